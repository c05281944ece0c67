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
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import program.globs.MyHashMap;

	class MyTaskWrite extends SwingWorker<Object, Object> {

	    private String dt_start = getCurrDateTime(DATE_VIS,TYPE_DATETIME,false);
	    private String dt_end = "";
	    private String ret = RET_OK;

	    public MyTaskWrite() {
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
			setMessage(1,"Pubblicazione aggiornamento in corso...");
			HttpURLConnection httpConn = null;
			BufferedReader responseReader = null;
			try {
				setMessage(1,"Pubblicazione applicazione in corso...");
				// aggiorno la tabella version_app sul server
				for (int numrow = 0; numrow < getAppTable().getRowCount(); numrow++) {
					MyHashMap row = getAppTable().getRowAt(numrow);
					if (row == null || row.isEmpty()) {
						continue; // riga vuota o null
					}
					URL url = new URL(getServerUrl()); // connessione al server
					httpConn = (HttpURLConnection) url.openConnection();
					httpConn.setConnectTimeout(2000); // forza il timeout a 2 secondi			
					httpConn.setRequestMethod("POST"); // imposta il metodo di invio dati
					httpConn.setDoOutput(true);
					// costruisco la query
					String abilagg = "0";
					if (row.getBoolean("abilagg")) {
				 		abilagg = "1";
				 	}
					String query = "UPDATE version_app SET version = '" + row.getString("version") + "'," +
					"clientname" + " = '" + row.getString("clientname") + "'," + 
					"dateagg" + " = '" + row.getDateDB("dateagg") + "'," + // aggiorno solo data
					"datedisp" + " = '" + row.getDatetimeDB("datedisp") + "'," +
					"typeagg" + " = " + row.getString("typeagg") + "," +
					"urlagg" + " = '" + row.getString("urlagg") + "'," +
					"abilagg" + " = " + abilagg + "," +
					"noteagg" + " = '" + row.getString("noteagg").replaceAll("'","\\\\'") + "'" + // antepone il backslash agli apici
					" WHERE " + "codlic" + " = '" + row.getString("codlic") + "'" +
				    " AND " + "appname" + " = '" + row.getString("appname") + "'";
				  StringBuffer paramsBuilder = new StringBuffer();
				  paramsBuilder.append(new StringBuilder("query=").append(query).toString()); // parametro
				  PrintWriter requestWriter = new PrintWriter(httpConn.getOutputStream() , true);
				  requestWriter.print(paramsBuilder.toString());  // invio richiesta
				  requestWriter.close();
				  if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				  	mexbox(getParentWindow(), "Errore","Errore server remoto." + 
				  			"\n\nErrore: " + httpConn.getResponseCode() + " - " + httpConn.getResponseMessage(), 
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
		    	} // while
				  if (responseReader != null)
				  	responseReader.close();
				  if (httpConn != null)
				  	httpConn.disconnect();				 
				} // for numrow

				setMessage(1,"Pubblicazione flussi tabelle in corso...");
				// aggiorno la tabella tabdata_upd sul server
				for (int numrow = 0; numrow < getTabTable().getRowCount(); numrow++) {
					MyHashMap row = getTabTable().getRowAt(numrow);
					if (row == null || row.isEmpty()) {
						continue; // riga vuota o null
					}
					URL url = new URL(getServerUrl()); // connessione al server
					httpConn = (HttpURLConnection) url.openConnection();
					httpConn.setConnectTimeout(2000); // forza il timeout a 2 secondi			
					httpConn.setRequestMethod("POST"); // imposta il metodo di invio dati
					httpConn.setDoOutput(true);
					// costruisco la query
					String abilagg = "0";
					if (row.getBoolean("abilagg")) {
				 		abilagg = "1";
				 	}
					String query = "UPDATE tabdata_upd SET " +
					"clientname" + " = '" + row.getString("clientname") + "'," + 
					"dateagg" + " = '" + row.getDatetimeDB("dateagg") + "'," +
					"datedisp" + " = '" + row.getDatetimeDB("datedisp") + "'," +
					"typeagg" + " = " + row.getInt("typeagg") + "," +
					"action" + " = " + row.getInt("action") + "," +
					"urlagg" + " = '" + row.getString("urlagg") + "'," +
					"abilagg" + " = " + abilagg + 
					" WHERE " + "codlic" + " = '" + row.getString("codlic") + "'" +
					" AND " + "typedb" + " = " + row.getInt("typedb") + "" + 
					" AND " + "tabname" + " = '" + row.getString("tabname") + "'";
					StringBuffer paramsBuilder = new StringBuffer();
					paramsBuilder.append(new StringBuilder("query=").append(query).toString()); // parametro
					PrintWriter requestWriter = new PrintWriter(httpConn.getOutputStream() , true);
					requestWriter.print(paramsBuilder.toString());  // invio richiesta
					requestWriter.close();
					if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						mexbox(getParentWindow(), "Errore","Errore server remoto." + 
								"\n\nErrore: " + httpConn.getResponseCode() + " - " + httpConn.getResponseMessage(), 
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
					} // while
					if (responseReader != null)
						responseReader.close();
					if (httpConn != null)
						httpConn.disconnect();				 
				} // for numrow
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
					String ret = (String) this.get();
					dt_end = getCurrDateTime(DATE_VIS,TYPE_DATETIME,false);
					if (ret.equals(RET_OK)) {
						mexbox(getParentWindow(), "Informazione", "Elaborazione terminata con successo!" +
								"\n\nInizio = " + dt_start +
								"\n" + "Fine = " + dt_end +"\n",
								JOptionPane.INFORMATION_MESSAGE);
						getAppTable().delAllRow(); // svuota tabella
						getTabTable().delAllRow(); // svuota tabella
					} else
						if (ret.equals(RET_CANCEL)) {
							mexbox(getParentWindow(), "Attenzione", "Elaborazione interrotta dall'utente!" +
								"\n\nInizio = " + dt_start +
								"\n" + "Fine = " + dt_end +"\n",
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
	    
	  } // MyTaskWrite
