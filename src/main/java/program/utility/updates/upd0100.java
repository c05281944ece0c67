/*
 * Edits the update records published on a server: "leggi" clears both tables and runs MyTaskRead,
 * which posts two SELECT queries over HTTP and turns each response line of key~value fields into a
 * row. The user edits the non-key columns, then "pubblica" commits any open cell edit, asks for
 * confirmation and runs MyTaskWrite, which posts one UPDATE per row, first for version_app and
 * then for tabdata_upd. Both workers share the Lis_Form progress dialog and its cancel button, and
 * their done methods refresh the tables and call settaStato, which enables "pubblica" only while
 * there are rows. Two MyTableModel instances hold the rows as maps keyed by the column data names
 * and keep the summary labels current.
 */
package program.utility.updates;

import static program.globs.Globs.*;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Base64;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

import program.db.Database;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.vari.Main;

/**
 * Pubblicazione degli aggiornamenti sul server: legge le righe di version_app (versioni
 * dell'applicazione) e di tabdata_upd (flussi delle tabelle), le fa modificare in tabella e le
 * riscrive sul server.
 */
public class upd0100 extends Application {

	private static final long serialVersionUID = 1L;

	/**
	 * Program name handed to Lis_Form, to each ListParams and to the toolbar commands.
	 */
	private String progname = "upd0100";
	public Connection conn = null;
	public Lis_Form baseform = null;

	private MyTableInput apptable = null;
	private MyTableModel apptable_model = null;
	private MyTableInput tabtable = null;
	private MyTableModel tabtable_model = null;

	/**
	 * Without a connection the constructor returns before initialize, so baseform stays null;
	 * settaStato and settacampi check for that. initialize must run before settaeventi, because it
	 * creates the buttons that settaeventi looks up.
	 */
	public upd0100(Gest_Lancio gl, String args) {
		conn = DB.CONN_DBGEN;
		if (conn == null) {
			mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		this.gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
		settaeventi();
		settacampi(MODE_NOPRINT, true);
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	/** La finestra di riferimento dei messaggi e della toolbar: questa maschera. */
	private Application getParentWindow() {
		return context;
	}

	/** Il programma per cui la toolbar esegue i comandi. */
	private String getDbInfo() {
		return progname;
	}

	/** Indirizzo del server che esegue le query sulle tabelle degli aggiornamenti. */
	private String getServerUrl() {
		// Both workers post their SQL text to this single endpoint.
		return SERVERAGG + "updates_actions.php";
	}

	private MyTableModel getAppTable() {
		return apptable_model;
	}

	private MyTableModel getTabTable() {
		return tabtable_model;
	}

	@Override
	public void settaStato() {
		if (baseform == null) return;
		// Si pubblica solo quando ci sono righe lette dal server.
		boolean righe = getAppTable().getRowCount() > 0 || getTabTable().getRowCount() > 0;
		btn_vett.get("leggi").setEnabled(baseform.stato_dati);
		btn_vett.get("pubblica").setEnabled(baseform.stato_dati && righe);
		apptable.setEnabled(baseform.stato_dati);
		tabtable.setEnabled(baseform.stato_dati);
	}

	@Override
	public void settacampi(int openmode, boolean settaval) {
		if (baseform == null) return;
		baseform.setOpenMode(openmode, settaval);
		settaStato();
	}

	/**
	 * The progext button moves focus to the current component, the print button is ignored, and
	 * every other toolbar button is passed to the toolbar's esegui for this program.
	 */
	class TBListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent event) {  
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				getCompFocus().requestFocusInWindow();
			} else
				if (event.getSource() != baseform.getToolBar().btntb_print) {
				baseform.getToolBar().esegui(getParentWindow(), conn, (JButton) event.getSource(), getDbInfo());
			}

		}

	}

	@Override
	public void settaeventi() {
		btn_vett.get("leggi").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Emptying first keeps a second read from appending its rows after the rows of the
				// previous one.
				getAppTable().delAllRow();
				getTabTable().delAllRow();
				baseform.progress.init(0, 100, 0, true);
				new MyTaskRead().execute();
			}
		});
		btn_vett.get("pubblica").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// An edit still open in a cell has not reached the row map yet; stopping it
				// commits the value so it is included in the UPDATE.
				if (apptable.getCellEditor() != null) apptable.getCellEditor().stopCellEditing();
				if (tabtable.getCellEditor() != null) tabtable.getCellEditor().stopCellEditing();
				Object[] opt = { "    Si    ", "    No    " };
				int ret = optbox(getParentWindow(), "Pubblicazione aggiornamenti",
						"Le righe in tabella saranno scritte sul server.\n\n Procedere con la pubblicazione?",
						JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				// optbox returns the index of the chosen option: 0 is "Si"; "No" (the default) or
				// closing the dialog stops here.
				if (ret != 0) return;
				baseform.progress.init(0, 100, 0, true);
				new MyTaskWrite().execute();
			}
		});
	}

	/**
	 * ret is written both by the worker thread and by the cancel listener running on the event
	 * thread; the worker checks it while reading response lines.
	 */
	class MyTaskRead extends SwingWorker<Object, Object> {

	    private String ret = RET_OK;


	    public MyTaskRead() {
	      super();
	    }

	    @Override
	    protected String doInBackground() {
				// The progress cancel button is shared, so listeners left by an earlier task are
				// removed; otherwise a click would set that old task's ret instead of this one.
				for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
				{
					baseform.progress.btn_annulla.removeActionListener(act);
				}
				baseform.progress.btn_annulla.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Once cancellation is set, further clicks do nothing.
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
						// The listener removes itself after a confirmed cancel, so the question is
						// asked only once.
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
						// The 2000 ms limit applies to opening the connection.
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
						// The request body is the single form field query with the SQL text
						// appended as it is.
						paramsBuilder.append(new StringBuilder("query=").append(query).toString()); // parametro
						PrintWriter requestWriter = new PrintWriter(httpConn.getOutputStream() , true);
						requestWriter.print(paramsBuilder.toString());  // invio richiesta
						requestWriter.close();
						// A non-200 answer stops the read; rows already added from pass 1 stay in
						// the table and done still shows them.
						if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
							mexbox(getParentWindow(), "Errore","Errore nella connessione al server."
									+ "\n\nErrore: " + httpConn.getResponseCode() + " - " + httpConn.getResponseMessage(), 
									JOptionPane.WARNING_MESSAGE);
							return RET_ERROR;
						}
						responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream())); // lettura risposta
						String receivedLine = null;
			    	while ((receivedLine = responseReader.readLine()) != null) {
			    		// A line beginning with "KO|" carries the server error, shown without its
			    		// three-character prefix.
			    		if (receivedLine.startsWith("KO|")) {
								mexbox(getParentWindow(), "Errore", "Errore: " + receivedLine.substring(3),
										JOptionPane.WARNING_MESSAGE);
								return RET_ERROR;
							}
			    		// Cancellation is only noticed here, once per received line, so it takes
			    		// effect at the next line.
			    		if (ret.equalsIgnoreCase(RET_CANCEL)) {
			    			return ret;
			    		}
			    		// mappo i risultati della query
			    		String[] vett_line = receivedLine.split("\\|",-2);
			        if (vett_line != null && vett_line.length > 0) {
			        	MyHashMap row_info = new MyHashMap(); 
			        	for (int x = 0; x < vett_line.length; x++) {
			        		if (vett_line[x].indexOf("~") != -1) {
				        		// Split at the first "~" only, so a value may itself contain "~".
				        		String key =  vett_line[x].substring(0,vett_line[x].indexOf("~"));
						    String val = vett_line[x].substring(vett_line[x].indexOf("~") + 1);
						    // The regex matches a literal backslash followed by n, turning each
						    // such pair back into a real newline.
						    val = val.replaceAll("\\\\n", "\n"); // reinserisco i caratteri di new line nella stringa decodificata
					    if (key.equalsIgnoreCase("abilagg") || key.equalsIgnoreCase("abilagg")) {
					    	// Stored as a boolean so getBoolean works for the totals and for the
					    	// 0/1 value written back.
					    	row_info.put(key, chartobool(val));
					    } else
					    if (key.equalsIgnoreCase("noteagg")) {
					    	// noteagg arrives Base64-encoded; the decoded bytes become a String
					    	// with the platform default charset.
					    	row_info.put(key, new String(Base64.getDecoder().decode(val)));
					    } else
					    if (key.equalsIgnoreCase("dateagg") || key.equalsIgnoreCase("datedisp") ||
					    	key.equalsIgnoreCase("dateagg") || key.equalsIgnoreCase("datedisp") ) {
					       	// Dates arrive in DATE_DBS format and are kept in the TYPE_DATETIME
					       	// form used by the table.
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
			    	// Closed here because the next pass reassigns both variables; the finally
			    	// block closes whatever is still open after an early return or an exception.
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
					// Also runs after the early returns above, so the reader and connection of the
					// interrupted pass are always released.
					try {
						if (responseReader != null)
							responseReader.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					if (httpConn != null)
						httpConn.disconnect();				 
				}
	      // RET_OK unless an exception set RET_ERROR or a confirmed cancel set RET_CANCEL.
	      return ret;
	    } // doInBackground

	    @Override
	    protected void done() {
	    	// Closes the progress dialog first. The tables are then redrawn even after an error or
	    	// a cancel, showing the rows read up to that point.
	    	setMessage(3,null);
	    	try {
	  			getAppTable().fireTableDataChanged(); // ridisegna la tabella
	  			getAppTable().check_update_totals(); // forza il ricalcolo dei totali dell'update app
	  			getAppTable().setSelectedCell(0, 0, true); // seleziona la prima cella
	  			getTabTable().fireTableDataChanged(); // ridisegna la tabella
	  			getTabTable().check_update_totals(); // forza il ricalcolo dei totali dell'update tabelle
	  			getTabTable().setSelectedCell(0, 0, true); // seleziona la prima cella
					// get returns doInBackground's value; for the early RET_ERROR returns the
					// detailed message was already shown, and the generic one follows here.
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
    
	    /**
	     * Modes 0 to 2 set the matching message line of the progress dialog, and mode 3 closes it;
	     * any other mode does nothing.
	     */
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

	class MyTaskWrite extends SwingWorker<Object, Object> {

	    /**
	     * Taken when the task object is created, that is when the user confirms the publish.
	     */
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
					if (ret.equalsIgnoreCase(RET_CANCEL)) {
						return ret;
					}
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
					// The row is matched by codlic and appname, which are not editable in the
					// table, and every other column is overwritten with the table's value. dateagg
					// is written as a date only, datedisp as date and time.
					String query = "UPDATE version_app SET version = '" + Database.escapeSqlLiteral(row.getString("version")) + "'," +
					"clientname" + " = '" + Database.escapeSqlLiteral(row.getString("clientname")) + "'," + 
					"dateagg" + " = '" + row.getDateDB("dateagg") + "'," + // aggiorno solo data
					"datedisp" + " = '" + row.getDatetimeDB("datedisp") + "'," +
					"typeagg" + " = " + row.getString("typeagg") + "," +
					"urlagg" + " = '" + Database.escapeSqlLiteral(row.getString("urlagg")) + "'," +
					"abilagg" + " = " + abilagg + "," +
					"noteagg" + " = '" + Database.escapeSqlLiteral(row.getString("noteagg")) + "'" + // antepone il backslash ad apici e backslash
					" WHERE " + "codlic" + " = '" + Database.escapeSqlLiteral(row.getString("codlic")) + "'" +
				    " AND " + "appname" + " = '" + Database.escapeSqlLiteral(row.getString("appname")) + "'";
				  StringBuffer paramsBuilder = new StringBuffer();
				  paramsBuilder.append(new StringBuilder("query=").append(query).toString()); // parametro
				  PrintWriter requestWriter = new PrintWriter(httpConn.getOutputStream() , true);
				  requestWriter.print(paramsBuilder.toString());  // invio richiesta
				  requestWriter.close();
				  // Stops at the first failing row: earlier rows are already updated and later
				  // rows are never sent.
				  if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				  	mexbox(getParentWindow(), "Errore","Errore server remoto." + 
				  			"\n\nErrore: " + httpConn.getResponseCode() + " - " + httpConn.getResponseMessage(), 
				  			JOptionPane.WARNING_MESSAGE);
				  	return RET_ERROR;
				  }
				  responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream())); // lettura risposta
				  String receivedLine = null;
				  // The whole response is read; only a "KO|" line counts as failure, and any other
				  // line is ignored.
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

				// The tabdata_upd phase starts only after every version_app row has been sent
				// without error.
				setMessage(1,"Pubblicazione flussi tabelle in corso...");
				// aggiorno la tabella tabdata_upd sul server
				for (int numrow = 0; numrow < getTabTable().getRowCount(); numrow++) {
					if (ret.equalsIgnoreCase(RET_CANCEL)) {
						return ret;
					}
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
					// Matched by codlic, typedb and tabname, the three non-editable columns.
					// typeagg, action and typedb are read with getInt and written as numbers; both
					// dates keep their time.
					String query = "UPDATE tabdata_upd SET " +
					"clientname" + " = '" + Database.escapeSqlLiteral(row.getString("clientname")) + "'," + 
					"dateagg" + " = '" + row.getDatetimeDB("dateagg") + "'," +
					"datedisp" + " = '" + row.getDatetimeDB("datedisp") + "'," +
					"typeagg" + " = " + row.getInt("typeagg") + "," +
					"action" + " = " + row.getInt("action") + "," +
					"urlagg" + " = '" + Database.escapeSqlLiteral(row.getString("urlagg")) + "'," +
					"abilagg" + " = " + abilagg + 
					" WHERE " + "codlic" + " = '" + Database.escapeSqlLiteral(row.getString("codlic")) + "'" +
					" AND " + "typedb" + " = " + row.getInt("typedb") + "" + 
					" AND " + "tabname" + " = '" + Database.escapeSqlLiteral(row.getString("tabname")) + "'";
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
	    	// On RET_OK both tables are emptied, so settaStato disables "pubblica" until the next
	    	// read. RET_ERROR gets no summary here, because its message was already shown where
	    	// the error occurred.
	    	setMessage(3,null);
	    	try {
					String ret = (String) this.get();
					// The end time is taken when the worker finishes, and both times appear in the
					// final message.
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

	/**
	 * Righe di una tabella del server: le colonne chiave (ABIL_COLS false) restano fisse, le altre
	 * si modificano in tabella; il riepilogo conta le righe e quelle abilitate.
	 */
	class MyTableModel extends AbstractTableModel {

		/**
		 * The ListParams arrays are indexed by view column: NAME_COLS for headers, DATA_COLS for
		 * row map keys, ABIL_COLS for editability, LARGCOLS for widths; all four must be the same
		 * length.
		 */
		private static final long serialVersionUID = 1L;

		private MyTableInput TABLE = null;
		private String lblname = null;
		private ArrayList<MyHashMap> VETT = new ArrayList<MyHashMap>();

		/**
		 * The model is set before the column model, so createDefaultColumnsFromModel builds the
		 * columns from getColumnCount and getColumnName, and each one then gets its width from
		 * LARGCOLS.
		 */
		public MyTableModel(MyTableInput table, String lblname) {
			TABLE = table;
			this.lblname = lblname;
			TABLE.setModel(this);
			MyTableInputColumns model_col = new MyTableInputColumns();
			TABLE.setColumnModel(model_col);
			TABLE.createDefaultColumnsFromModel();
			for (int x = 0; x < model_col.getColumnCount(false); x++) {
				model_col.getColumn(x, false).setMinWidth(TABLE.lp.LARGCOLS[x]);
				model_col.getColumn(x, false).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}

		public int getColumnCount() {
			return TABLE.lp.NAME_COLS.length;
		}

		public int getRowCount() {
			return VETT.size();
		}

		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		/**
		 * The class comes from the first row's value, so a Boolean abilagg gets JTable's check-box
		 * renderer. An empty table, or a null value in the first row, gives Object.
		 */
		public Class<?> getColumnClass(int columnIndex) {
			if (VETT.size() > 0 && VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
				return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
			return Object.class;
		}

		public MyHashMap getRowAt(int rowIndex) {
			if (rowIndex < 0 || rowIndex >= VETT.size()) return null;
			return VETT.get(rowIndex);
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			return VETT.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
		}

		/**
		 * Key columns are marked false in ABIL_COLS, so they cannot be edited and the WHERE
		 * clauses always use the values read from the server.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return TABLE.lp.ABIL_COLS[columnIndex];
		}

		/**
		 * Writes into the row map under the column's data key, then recounts, so ticking abilagg
		 * updates the summary label at once.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (rowIndex < 0 || rowIndex >= VETT.size()) return;
			VETT.get(rowIndex).put(TABLE.lp.DATA_COLS[columnIndex], aValue);
			fireTableRowsUpdated(rowIndex, rowIndex);
			check_update_totals();
		}

		/** index null aggiunge in fondo; update ridisegna, seleziona la riga e ricalcola i totali. */
		public void addRow(MyHashMap row, Integer index, boolean update) {
			// index null appends; an index past the end is ignored. With 3 rows, index 3 appends
			// and index 5 adds nothing.
			if (row == null || (index != null && index > VETT.size())) return;
			if (index == null) index = VETT.size();
			VETT.add(index.intValue(), row);
			if (update) {
				fireTableRowsInserted(index, index);
				setSelectedCell(index, 0, true);
				check_update_totals();
			}
		}

		public void delAllRow() {
			// A new list replaces the old one, and the table and totals are refreshed at once.
			VETT = new ArrayList<MyHashMap>();
			fireTableDataChanged();
			check_update_totals();
		}

		public void setSelectedCell(int row, int col, boolean focustable) {
			// Out-of-range cells are ignored, so selecting (0, 0) after a read that returned no
			// rows does nothing.
			if (row < 0 || row >= TABLE.getRowCount() || col < 0 || col >= TABLE.getColumnCount()) return;
			if (focustable) TABLE.requestFocusInWindow();
			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, true));
		}

		/**
		 * Counts rows whose abilagg is true: 5 rows with 3 enabled show "Righe 5 - abilitate 3".
		 * The label under lblname must already be in lbl_vett.
		 */
		public void check_update_totals() {
			int abil = 0;
			for (MyHashMap row : VETT)
				if (row.getBoolean("abilagg")) abil++;
			lbl_vett.get(lblname).setText("Righe " + VETT.size() + " - abilitate " + abil);
		}
	}

	/**
	 * Builds the ListParams that MyTableInput and MyTableModel read, and puts the table in a
	 * 1100x220 scroll pane inside parent.
	 */
	private MyTableInput creaTabella(MyPanel parent, String listname, Integer[] largcols, String[] namecols, String[] datacols, Boolean[] abilcols) {
		ListParams lp = new ListParams(listname);
		lp.PRG_NAME = progname;
		lp.LISTNAME = listname;
		lp.LARGCOLS = largcols;
		lp.NAME_COLS = namecols;
		lp.DATA_COLS = datacols;
		lp.ABIL_COLS = abilcols;
		MyTableInput table = new MyTableInput(gl, gc, lp);
		JScrollPane scroll = new JScrollPane(table);
		scroll.setPreferredSize(new Dimension(1100, 220));
		parent.add(scroll);
		return table;
	}

	@Override
	public void initialize() {
		// Lis_Form comes first: its panel_corpo holds every panel below, and the toolbar listener
		// and the progress dialog belong to it.
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);

		MyPanel panel_app = new MyPanel(baseform.panel_corpo, null, "Aggiornamenti applicazione (version_app)");
		panel_app.setLayout(new javax.swing.BoxLayout(panel_app, javax.swing.BoxLayout.PAGE_AXIS));
		// codlic and appname are the keys used by the version_app UPDATE, so only those two
		// columns are read-only.
		apptable = creaTabella(panel_app, "version_app",
				new Integer[] {80, 100, 70, 120, 130, 130, 50, 200, 60, 300},
				new String[] {"Licenza", "Applicazione", "Versione", "Cliente", "Data agg.", "Disponibile dal", "Tipo", "Url", "Abilitato", "Note"},
				new String[] {"codlic", "appname", "version", "clientname", "dateagg", "datedisp", "typeagg", "urlagg", "abilagg", "noteagg"},
				new Boolean[] {false, false, true, true, true, true, true, true, true, true});
		// The model is created before its summary label exists, which is fine because the model
		// constructor never updates the totals.
		apptable_model = new MyTableModel(apptable, "riep_app");
		MyPanel panel_riepapp = new MyPanel(panel_app, new FlowLayout(FlowLayout.LEFT, 5, 2), null);
		lbl_vett.put("riep_app", new MyLabel(panel_riepapp, 1, 30, "", 2, null));

		MyPanel panel_tab = new MyPanel(baseform.panel_corpo, null, "Aggiornamenti tabelle (tabdata_upd)");
		panel_tab.setLayout(new javax.swing.BoxLayout(panel_tab, javax.swing.BoxLayout.PAGE_AXIS));
		// codlic, typedb and tabname are the tabdata_upd update keys and are read-only.
		tabtable = creaTabella(panel_tab, "tabdata_upd",
				new Integer[] {80, 60, 120, 120, 130, 130, 50, 60, 250, 60},
				new String[] {"Licenza", "Database", "Tabella", "Cliente", "Data agg.", "Disponibile dal", "Tipo", "Azione", "Url", "Abilitato"},
				new String[] {"codlic", "typedb", "tabname", "clientname", "dateagg", "datedisp", "typeagg", "action", "urlagg", "abilagg"},
				new Boolean[] {false, false, false, true, true, true, true, true, true, true});
		tabtable_model = new MyTableModel(tabtable, "riep_tab");
		MyPanel panel_rieptab = new MyPanel(panel_tab, new FlowLayout(FlowLayout.LEFT, 5, 2), null);
		lbl_vett.put("riep_tab", new MyLabel(panel_rieptab, 1, 30, "", 2, null));

		MyPanel panel_btn = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 10, 10), null);
		btn_vett.put("leggi", new MyButton(panel_btn, 1, 16, "sync.png", "Leggi dal server", "Legge dal server gli aggiornamenti pubblicati", 10));
		btn_vett.put("pubblica", new MyButton(panel_btn, 1, 16, "toolbar" + PATH_SEP + "ok_verde.png", "Pubblica", "Scrive sul server le righe in tabella", 0));
		// Runs only after both summary labels are registered, because check_update_totals looks
		// them up by name.
		getAppTable().check_update_totals();
		getTabTable().check_update_totals();
	}

	@Override
	public void finalize() {
		// Does nothing while the toolbar's exit button is disabled. Otherwise it closes the
		// enclosing dialog or removes the tab, releases the toolbar, closes the connection and
		// drops the references.
		if (!baseform.getToolBar().btntb_exit.isEnabled()) return;
		System.out.println("Uscita " + gl.applic);
		if (context.getTopLevelAncestor() instanceof JDialog)
			((JDialog) context.getTopLevelAncestor()).dispose();
		else
			Main.tabprog.remove(context);
		baseform.getToolBar().finalize();
		DB.disconnetti(conn, false);
		context = null;
		baseform = null;
	}
}
