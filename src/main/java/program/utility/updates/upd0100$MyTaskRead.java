package program.utility.updates;

import static program.globs.Globs.*;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Base64;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import program.globs.MyHashMap;

class MyTaskRead extends SwingWorker<Object, Object> {

    private String ret = RET_OK;


    public MyTaskRead() {
      super();
    }

    @Override
    protected String doInBackground() {
			for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
			{
				baseform.progress.btn_annulla.removeActionListener(act);
			}
			baseform.progress.btn_annulla.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (baseform.progress.isCancel()) {
						return;
					}
					Object[] opt = { "    Si    ", "    No    " };
					int retmsg = optbox(getParentWindow(), "Attenzione",
							"Confermi l'annullamento dell'operazione?",
							JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null,
							opt, opt[1]);
					if (retmsg != 0) {
						return;
					}
					baseform.progress.btn_annulla.removeActionListener(this);
					baseform.progress.setCancel(true);
					ret = RET_CANCEL;
				}
			});
			setMessage(2,"Attendere...");
			setMessage(1,"Scaricamento delle informazioni in corso...");
			HttpURLConnection httpConn = null;
			BufferedReader responseReader = null;
      try {
      	// richiedo i dati aggiornati dal server
				for (int oper = 1; oper <= 2; oper++) {
					URL url = new URL(getServerUrl()); // connessione al server
					httpConn = (HttpURLConnection) url.openConnection();
					httpConn.setConnectTimeout(2000); // forza il timeout a 2 secondi			
					httpConn.setRequestMethod("POST"); // imposta il metodo di invio dati
					httpConn.setDoOutput(true);
					String query = DEF_STRING;
					if (oper == 1) { // versione app
						query = "SELECT * FROM version_app";
					} else
						if (oper == 2) { // tabdata_upd
						query = "SELECT * FROM tabdata_upd ORDER BY codlic DESC,typedb,tabname";		
					}
					StringBuffer paramsBuilder = new StringBuffer();
					paramsBuilder.append(new StringBuilder("query=").append(query).toString()); // parametro
					PrintWriter requestWriter = new PrintWriter(httpConn.getOutputStream() , true);
					requestWriter.print(paramsBuilder.toString());  // invio richiesta
					requestWriter.close();
					if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						mexbox(getParentWindow(), "Errore","Errore nella connessione al server."
								+ "\n\nErrore: " + httpConn.getResponseCode() + " - " + httpConn.getResponseMessage(), 
								JOptionPane.WARNING_MESSAGE);
						return RET_ERROR;
					}
					responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream())); // lettura risposta
					String receivedLine = null;
		    	while ((receivedLine = responseReader.readLine()) != null) {
		    		if (receivedLine.startsWith("KO|")) {
							mexbox(getParentWindow(), "Errore", "Errore: " + receivedLine.substring(3),
									JOptionPane.WARNING_MESSAGE);
							return RET_ERROR;
						}
		    		if (ret.equalsIgnoreCase(RET_CANCEL)) {
		    			return ret;
		    		}
		    		// mappo i risultati della query
		    		String[] vett_line = receivedLine.split("\\|",-2);
		        if (vett_line != null && vett_line.length > 0) {
		        	MyHashMap row_info = new MyHashMap(); 
		        	for (int x = 0; x < vett_line.length; x++) {
		        		if (vett_line[x].indexOf("~") != -1) {
			        		String key =  vett_line[x].substring(0,vett_line[x].indexOf("~"));
					    String val = vett_line[x].substring(vett_line[x].indexOf("~") + 1);
					    val = val.replaceAll("\\\\n", "\n"); // reinserisco i caratteri di new line nella stringa decodificata
				    if (key.equalsIgnoreCase("abilagg") || key.equalsIgnoreCase("abilagg")) {
				    	row_info.put(key, chartobool(val));
				    } else
				    if (key.equalsIgnoreCase("noteagg")) {
				    	row_info.put(key, new String(Base64.getDecoder().decode(val)));
				    } else
				    if (key.equalsIgnoreCase("dateagg") || key.equalsIgnoreCase("datedisp") ||
				    	key.equalsIgnoreCase("dateagg") || key.equalsIgnoreCase("datedisp") ) {
				       	row_info.put(key, convdate(DATE_DBS, TYPE_DATETIME, val));
				    } else {
				    	row_info.put(key, val);
				    }
						}
		        	}
		        	// inserisce la riga nella tabella
		        	if (!row_info.isEmpty()) {
		        		if(oper==1) {
		        			getAppTable().addRow(row_info,null,false);
		        		} else
		        			if(oper==2) {
		        			getTabTable().addRow(row_info,null,false);
		        		}
		        	}
		        }
		    	}
		    	if (responseReader != null)
						responseReader.close();
				if (httpConn != null)
					httpConn.disconnect();				 
				} // for oper
      } catch (MalformedURLException e) {
			gest_errore(getParentWindow(),e,true,true);
      	ret = RET_ERROR;
      } catch (IOException e) {
			gest_errore(getParentWindow(),e,true,true);
      	ret = RET_ERROR;
      } catch (Exception e) {
			gest_errore(getParentWindow(),e,true,true);
			ret = RET_ERROR;
      } finally {
				try {
					if (responseReader != null)
						responseReader.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				if (httpConn != null)
					httpConn.disconnect();				 
			}
      return ret;
    } // doInBackground

    @Override
    protected void done() {
    	setMessage(3,null);
    	try {
  			getAppTable().fireTableDataChanged(); // ridisegna la tabella
  			getAppTable().check_update_totals(); // forza il ricalcolo dei totali dell'update app
  			getAppTable().setSelectedCell(0, 0, true); // seleziona la prima cella
  			getTabTable().fireTableDataChanged(); // ridisegna la tabella
  			getTabTable().check_update_totals(); // forza il ricalcolo dei totali dell'update tabelle
  			getTabTable().setSelectedCell(0, 0, true); // seleziona la prima cella
				ret = (String) this.get();
				if (ret.equals(RET_CANCEL)) {
					mexbox(getParentWindow(), "Attenzione", "Elaborazione annullata dall'utente", 
						JOptionPane.WARNING_MESSAGE);
				} else if (ret.equals(RET_ERROR)) {
					mexbox(getParentWindow(), "Attenzione",	"Elaborazione terminata con errori", 
							JOptionPane.WARNING_MESSAGE);				
				} // if ret
				settaStato();
	    } catch (ExecutionException e) {
			gest_errore(getParentWindow(),e,true,false);
		} catch (CancellationException e) {
			gest_errore(getParentWindow(),e,true,false);
	    } catch (InterruptedException e) {
			gest_errore(getParentWindow(),e,true,false);
	    } catch (Exception e) {
			gest_errore(getParentWindow(),e,true,false);
		}
 	 }
    
    public void setMessage(int mode, String str) {
  		switch (mode) {
  		case 0:
  			baseform.progress.setmex(0, str);
  		  	break;
  		case 1:
  			baseform.progress.setmex(1, str);
  		  	break;
  		case 2:
      		baseform.progress.setmex(2, str);
  		  	break;
  		case 3: // termina operazioni
  			baseform.progress.finish();
    	  	break;
  		} // switch
    }
    
  }
