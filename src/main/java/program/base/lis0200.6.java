package program.base;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.generali.Lang;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.magazzino.GlobsMag;

public class lis0200 extends Application {
	
	private String					progname = "lis0200"; //nome del programma
	public Connection				conn = null;
	private String					WHERE = "";				//clausola where base per tutte le query	
	public Lis_Form					baseform = null;		//form principale
	public Gest_Lancio				gl = null;				//dati per i lanci

	
	//MyFocusListener
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent arg0) {}
		public void focusLost(FocusEvent arg0) {
			settaText(arg0.getComponent());
		}
	}

	
	public Boolean eliminazione() {
		
		// When checkDati fails, nothing is scheduled and no transaction is opened.
		if (!checkDati()) return false;
		
		//progress bar
		baseform.progress.init(0,100,0,true);
		
		//task di background per l'elaborazione 
		class MyTask extends SwingWorker <Object, Object> {
			
			private Statement st = null;
			private ResultSet rs_dati = null;
			private String ret = Globs.RET_OK;
			private String coordi_code = baseform.getToolBar().coordi_code;
			private String coordi_appl = gl.applic;
			/**
			 * The start time is taken when the task is built, before execute() is called.
			 */
			private String dt_start = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false);
			private String dt_end = Globs.DEF_STRING;
			private Connection conn2 = Globs.DB.connetti(Database.DBAZI, true);
			private String chiavelock = Globs.DEF_STRING;
			private int count_del = 0;

			@Override
			protected String doInBackground() {
				try {

					// WHERE must be built before the query string is put together.
					setta_filtri(null);
					
					String orderby = Globs.DEF_STRING;
					
					String groupby = Globs.DEF_STRING;
					
					String query = "SELECT * FROM clifor"+WHERE+groupby+orderby;

					//eseguo la query
					System.out.println(query);
					setMessage(1,"Esecuzione Query...");
					st = conn2.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
					// Together with the forward-only, read-only statement, this is the hint some
					// drivers use to stream rows one by one instead of loading the whole result.
					// The scan stays on conn2 while all locks and deletes go through conn.
					st.setFetchSize(java.lang.Integer.MIN_VALUE);
					
					//lancio la query in un altro thread cosi' da poterla fermare in qualsiasi momento
					for(ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							//se è entrato gia' nell'else non entra piu'
							if (baseform.progress.isCancel()) return;
							Object[] opt = {"    Si    ","    No    "};
							int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
							if (retmsg != JOptionPane.YES_OPTION) return; //ha scelto no
							//ha premuto si
							baseform.progress.btn_annulla.removeActionListener(this); //tolgo il listener perchè devo bloccare l'applicazione fino al rollback
							baseform.progress.setCancel(true); //blocco la possibiltà di uscire un'altra volta
							setMessage(1,"Annullamento operazione in corso...");
					    	try {
						    	st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null,e,true,false);
							}
						}
					});
					// The query runs on its own thread so that st.cancel() from the cancel button
					// can interrupt it. join() keeps the worker waiting until the query returns,
					// fails or is cancelled.
					Thread t = new Thread(new java.lang.Runnable() {
						public void run() {
					    	try {
								rs_dati = st.executeQuery(query);
							} catch (SQLException e) {
								Globs.gest_errore(context,e,true,true);
							}
						}
					});
					t.start();
					t.join();

					//controllo se l'utente ha premuto annulla durante l'interrogazione
					if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
					// rs_dati stays null when executeQuery failed, because the error was already
					// reported inside the query thread.
					if (rs_dati == null) return Globs.RET_NODATA;
					
					baseform.progress.init(0,0,0,true);
					
					//disabilito l'autocommit
					Database.setCommit(conn,false);
					
					//inizializzo i DatabaseActions
					DatabaseActions tab_anacap = new DatabaseActions(context,conn,"anacap",progname,false,true,false);
					DatabaseActions tab_listin = new DatabaseActions(context,conn,"listin",progname,false,true,false);
					DatabaseActions tab_varind = new DatabaseActions(context,conn,"varind",progname,false,true,false);
					DatabaseActions tab_commen = new DatabaseActions(context,conn,"commen",progname,false,true,false);
					new DatabaseActions(context,conn,"giavuo",progname,false,true,false);
					DatabaseActions tab_clifor = new DatabaseActions(context,conn,"clifor",progname,false,true,false);

					//imposto l'azione da eseguire in caso di errore
					int actionerr = -1;
					
					ArrayList<String> name_keys = Globs.DB.getTableKeys("clifor");
					
					while (rs_dati.next()) {
						// The cancel flag is checked once per row. The current subject finishes
						// before the run stops.
						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
						String name_record = rs_dati.getString("clifor_code")+" - "+rs_dati.getString("clifor_ragsoc");
						baseform.progress.setmex(1,"Attendere prego...");
						baseform.progress.setmex(1,"Elaborazione soggetto: "+name_record);
						
						////////////////////////////////////////////////////
						///controllo se il blocco pagamento e'in essere
						////////////////////////////////////////////////////
						if (GlobsMag.check_block_pag(conn,rs_dati.getString("clifor_codpag"),cmb_vett.get("docpagtype"),txt_vett.get("docpaginiz"),txt_vett.get("docpagfine"))) continue;
						
						////////////////////////////////////////////////////
						//controllo se il codice fiscale e la partita iva sono stati forniti correttamente per le ditte italiane
						////////////////////////////////////////////////////
						if (cmb_vett.get("checkpivacf").getSelectedIndex() != 0) {
							boolean err = false;
							//controllo solo la partita iva
							if (cmb_vett.get("checkpivacf").getSelectedIndex() == 1) {
								// Non-Italian subjects never set err in modes 1 and 2, so they are
								// always skipped there.
								if (rs_dati.getString("clifor_ragnaz").equalsIgnoreCase("IT")) {
									//se e' privato controllo solo che ci sia la PIVA altrimenti controllo se il pariva e' presente e corretto
									if (rs_dati.getBoolean("clifor_ragprivat")) {
										if (!rs_dati.getString("clifor_ragpiva").isEmpty()) {
											err = true; //non deve esserci se e' privato
										}
									} else {
										if (rs_dati.getString("clifor_ragpiva").isEmpty() ||
											!GlobsBase.checkPI(rs_dati.getString("clifor_ragpiva"))) {
											err = true; //deve esserci se e'un'azienda
										}
									}
								}
							} else if (cmb_vett.get("checkpivacf").getSelectedIndex() == 2) {
								//controllo solo il codice fiscale
								if (rs_dati.getString("clifor_ragnaz").equalsIgnoreCase("IT")) {
									if (rs_dati.getBoolean("clifor_ragprivat")) {
										//deve esserci se e' una persona fisica
										if (rs_dati.getString("clifor_ragcf").isEmpty() || !GlobsBase.checkCF(rs_dati.getString("clifor_ragcf"))) err = true;
									} else {
										if (!rs_dati.getString("clifor_ragcf").isEmpty() &&
											rs_dati.getString("clifor_ragcf").length() != 11 &&
											!GlobsBase.checkCF(rs_dati.getString("clifor_ragcf"))) err = true; //codice fiscale presente ma sbagliato
									}
								}
							} else if (cmb_vett.get("checkpivacf").getSelectedIndex() == 3) {
								//controllo piva e codice fiscale
								if (rs_dati.getString("clifor_ragpiva").isEmpty() && rs_dati.getString("clifor_ragcf").isEmpty()) err = true; //pariva e codice fiscale non presenti
								// The rule above flags a subject with neither PIVA nor CF whatever
								// its nation. The rules below apply only to Italian subjects.
								if (rs_dati.getString("clifor_ragnaz").equalsIgnoreCase("IT")) {
									if (rs_dati.getBoolean("clifor_ragprivat")) {
										//controllo il codice fiscale... DEVE assolutamente esserci il codice fiscale e deve essere corretto se presente
										if (rs_dati.getString("clifor_ragcf").isEmpty() || !GlobsBase.checkCF(rs_dati.getString("clifor_ragcf"))) err = true;
										//---> inoltre non si deve inserire la partita iva					
										if (!rs_dati.getString("clifor_ragpiva").isEmpty()) err = true;
									} else {
										//controllo la partita iva... DEVE esserci e se c'e' DEVE essere valida
										if (rs_dati.getString("clifor_ragpiva").isEmpty() || !GlobsBase.checkPI(rs_dati.getString("clifor_ragpiva"))) err = true;
										//se c'e' il codice fiscale deve essere valido...
										if (rs_dati.getString("clifor_ragpiva").isEmpty()) {
											//se la partita iva non c'e' allora deve esserci il codice fiscale che DEVE corrispondere alla P.IVA
											if (!rs_dati.getString("clifor_ragcf").isEmpty()) {
												if (!rs_dati.getString("clifor_ragcf").startsWith("8") && !rs_dati.getString("clifor_ragcf").startsWith("9")) err = true; //se non corrisponde alla P.IVA
											} else err = true;
										} else {
											//se la partita iva c'e' ed e' valida il codice fiscale non MI FA PROBLEMA se non c'e' ma se c'e' deve essere valido
											if (!GlobsBase.checkPI(rs_dati.getString("clifor_ragpiva"))) err = true;
										}
										// A code fiscale of exactly 11 characters is never flagged
										// here. Only other lengths are passed to checkCF.
										if (!rs_dati.getString("clifor_ragcf").isEmpty() &&
											rs_dati.getString("clifor_ragcf").length() != 11 &&
											!GlobsBase.checkCF(rs_dati.getString("clifor_ragcf"))) err = true; //codice fiscale presente ma sbagliato
									}
								}
							} else if (cmb_vett.get("checkpivacf").getSelectedIndex() == 4) {
								//controllo se i dati anagrafici sono completi
								if (rs_dati.getString("clifor_ragnaz").equalsIgnoreCase("IT")) {
									//se il paese e' italia oltre al comune serve anche il cap
									if (rs_dati.getString("clifor_ragind").isEmpty() ||
										rs_dati.getInt("clifor_ragcap") == Globs.DEF_INT ||
										rs_dati.getString("clifor_ragcom").isEmpty() ||
										rs_dati.getString("clifor_ragnaz").isEmpty()) err = true;
								} else {
									//altrimenti non serve il cap
									if (rs_dati.getString("clifor_ragind").isEmpty() ||
										rs_dati.getString("clifor_ragcom").isEmpty() ||
										rs_dati.getString("clifor_ragnaz").isEmpty()) err = true;
								}
							}
							//se non c'e' nessun errore salto al prossimo
							if (!err) continue;
						}

						////////////////////////////////////////////////////
						///controllo se il soggetto e' movimentato
						///se e' movimentato salto
						////////////////////////////////////////////////////
						if (!check_movimentati(rs_dati.getInt("clifor_mastro"),rs_dati.getInt("clifor_conto"),rs_dati.getInt("clifor_code"))) continue;

						//////////////FINE DEI CHECK///////////////////
						///Ora posso finalmente eliminare il record///
						///Ora posso finalmente eliminare il record///
						///Ora posso finalmente eliminare il record///
						///////////////////////////////////////////

						//lockko il soggetto
						chiavelock = "clifor";
						// The lock key is "clifor" followed by the values of the table key
						// columns, joined with no separator. With key values 1 and 25 the key is
						// "clifor125".
						for(int i=0;i < name_keys.size();i++)
							chiavelock = chiavelock.concat(rs_dati.getString(name_keys.get(i)));
						
						//controllo se qualcun altro sta usando in soggetto sul db....
						int retmsg = 0;
						// retmsg 0 (Riprova) checks the lock again and asks again while it is
						// still held. 1 skips this subject and 2 cancels the whole run.
						MyHashMap lock = Globs.DB.isLockDB(conn,chiavelock);
						if (lock != null) {
							do {
								String mex = Lang.traduci("Il soggetto \n\n")+name_record+Lang.traduci("\n\n è occupato dal seguente operatore:")+lock.getString("lockrec_mexinfo")+"\n\n";
								Object[] btn = {Lang.traduci("    Riprova    "),Lang.traduci("    Salta    "),Lang.traduci("    Annulla    ")};
					    		if (retmsg == 0) retmsg = Globs.optbox(context,Lang.traduci("Attenzione"),mex,JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,btn,btn[0],false); //fisso l'ordine cosi' funziona anche il tasto invio
					    		if (retmsg != 0) break;
					    		lock = Globs.DB.isLockDB(conn,chiavelock);
					    	} while (lock != null);
						}
						if (retmsg == 1) continue;
						if (retmsg == 2) return Globs.RET_CANCEL;
						//lockko il soggetto mentre lo elimino
						Globs.DB.setLockDB(conn,gl.applic,chiavelock);
						
						String strerr = Globs.DEF_STRING;
						if (rs_dati.getInt("clifor_codetype") == Clifor.TYPE_CLI) {
							//cerco se il cliente e' esistente nella tabella anacap come vivo
							tab_anacap = new DatabaseActions(context,conn,"anacap",progname,false,true,false);
							tab_anacap.where.put("anacap_clivivo",rs_dati.getInt("clifor_code"));
							ResultSet rs = tab_anacap.select();
							//se l'ha trovato non permetto di eliminare il record
							if (rs != null) {
								strerr = "Soggetto non annullabile perchè movimentato nella gestione della macellazione!\n\n"+name_record;
								rs.close();
							}
						} else if (rs_dati.getInt("clifor_codetype") == Clifor.TYPE_FOR) {
							//cerco se il fornitore e' presente nella tabella anacap
							tab_anacap = new DatabaseActions(context,conn,"anacap",progname,false,true,false);
							tab_anacap.where.put("anacap_allevnasc",rs_dati.getInt("clifor_code"));
							tab_anacap.where.put("anacap_allevingr",rs_dati.getInt("clifor_code"));
							tab_anacap.where.put("anacap_propr",rs_dati.getInt("clifor_code"));
							tab_anacap.where.put("anacap_fiera",rs_dati.getInt("clifor_code"));
							tab_anacap.where.put("anacap_macell",rs_dati.getInt("clifor_code"));
							// For a supplier, one match in any of the five columns is enough to
							// block deletion.
							ResultSet rs = tab_anacap.select(DatabaseActions.OR,null);
							//se l'ha trovato non permetto di eliminare il record
							if (rs != null) {
								strerr = "Soggetto non annullabile perchè movimentato nella gestione della macellazione!\n\n"+name_record;
								rs.close();
							}
						}
						if (strerr.isEmpty()) {
							//*********************************************
							//LISTINI PERSONALIZZATI
							//*********************************************
							int listin_type = 1;
							// Listini use type 1 for customers and 2 for suppliers.
							if (rs_dati.getInt("clifor_codetype") == Clifor.TYPE_FOR) {
								listin_type = 2;
							}
							tab_listin.where.put("listin_type",listin_type);
							tab_listin.where.put("listin_clifor",rs_dati.getInt("clifor_code")); //numero di cliente
							if (!tab_listin.delete(false)) {
								strerr = "Errore eliminazione listino personalizzato del soggetto!\n\n"+name_record;
							}
						}
						
						//*********************************************
						//Indirizzi di destinazione
						//*********************************************
						if (strerr.isEmpty()) {
							// varind types come in pairs: the even value is for customers and the
							// next odd value for suppliers (0/1, 2/3, 4/5, 6/7, 8/9).
							int varind_type = 0;
							if (rs_dati.getInt("clifor_codetype") == Clifor.TYPE_FOR) {
								varind_type = 1;
							}
							// put replaces the values from the previous subject, so the same
							// tab_varind can be reused for every address type.
							tab_varind.where.put("varind_type",varind_type);
							tab_varind.where.put("varind_code",rs_dati.getInt("clifor_code"));
							if (!tab_varind.delete(false)) {
								strerr = "Errore eliminazione indirizzo di destinazione del soggetto!\n\n"+name_record;
							}
						}
						
						//*********************************************
						//Indirizzi di domiciliazione
						//*********************************************
						if (strerr.isEmpty()) {
							int varind_type = 2;
							if (rs_dati.getInt("clifor_codetype") == Clifor.TYPE_FOR) {
								varind_type = 3;
							}
							tab_varind.where.put("varind_type",varind_type);
							tab_varind.where.put("varind_code",rs_dati.getInt("clifor_code"));
							if (!tab_varind.delete(false)) {
								strerr = "Errore eliminazione indirizzo di domiciliazione del soggetto!\n\n"+name_record;
							}
						}
						
						//*********************************************
						//Indirizzi allegati
						//*********************************************
						if (strerr.isEmpty()) {
							int varind_type = 4;
							if (rs_dati.getInt("clifor_codetype") == Clifor.TYPE_FOR) {
								varind_type = 5;
							}
							tab_varind.where.put("varind_type",varind_type);
							tab_varind.where.put("varind_code",rs_dati.getInt("clifor_code"));
							if (!tab_varind.delete(false)) {
								strerr = "Errore eliminazione indirizzo per allegati del soggetto!\n\n"+name_record;
							}
						}
						
						//*********************************************
						//Indirizzi diversi
						//*********************************************
						if (strerr.isEmpty()) {
							int varind_type = 6;
							if (rs_dati.getInt("clifor_codetype") == Clifor.TYPE_FOR) {
								varind_type = 7;
							}
							tab_varind.where.put("varind_type",varind_type);
							tab_varind.where.put("varind_code",rs_dati.getInt("clifor_code"));
							if (!tab_varind.delete(false)) {
								strerr = "Errore eliminazione altri indirizzi del soggetto!\n\n"+name_record;
							}
						}
						
						//*********************************************
						//Indirizzi Codici uffici per la fattura elettronica
						//*********************************************
						if (strerr.isEmpty()) {
							int varind_type = 8;
							if (rs_dati.getInt("clifor_codetype") == Clifor.TYPE_FOR) {
								varind_type = 9;
							}
							tab_varind.where.put("varind_type",varind_type);
							tab_varind.where.put("varind_code",rs_dati.getInt("clifor_code"));
							if (!tab_varind.delete(false)) {
								strerr = "Errore eliminazione Codici Uffici Fattura Elettronica del soggetto!\n\n"+name_record;
							}
						}
						
						//*********************************************
						//Commenti personalizzati
						//*********************************************
						if (strerr.isEmpty()) {
							int commen_type = 1;
							if (rs_dati.getInt("clifor_codetype") == Clifor.TYPE_FOR) {
								commen_type = 2;
							}
							tab_commen.where.put("commen_codetype",commen_type);
							tab_commen.where.put("commen_code",rs_dati.getInt("clifor_code"));
							if (!tab_commen.delete(false)) {
								strerr = "Errore eliminazione commenti personalizzati del soggetto!\n\n"+name_record;
							}
						}
						
						//*********************************************
						//Elimino il record principale anagrafico
						//*********************************************
						if (strerr.isEmpty()) {
							// The master record is deleted last, and only after every dependent
							// delete has succeeded.
							tab_clifor.where.put("clifor_codetype",rs_dati.getInt("clifor_codetype"));
							tab_clifor.where.put("clifor_code",rs_dati.getInt("clifor_code"));
							if (!tab_clifor.delete(false)) {
								strerr = "Errore eliminazione soggetto!\n\n"+name_record;
							}
						}

						//lock del soggetto rimosso..
						Globs.DB.freeLockDB(conn,chiavelock);
						
						// Deletes already done for a subject that failed later are not undone on
						// their own. They are committed with the rest if the run ends with RET_OK.
						if (!strerr.isEmpty()) {
							// actionerr starts at -1, so the first error always asks. Answer 0
							// ("Si tutti") stops all further questions, 1 continues with the next
							// record, and 2 ends with RET_CANCEL, which rolls back everything.
							if (actionerr != 0) {
								Object[] opt = {"    Si tutti    ","    Si    ","    No    "};
								actionerr = Globs.optbox(context,"Attenzione",strerr+"\n\nDesideri continuare l'elaborazione dei record successivi?\n",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]); //fisso l'ordine cosi' funziona anche il tasto invio
								if (actionerr != 2) continue;
								return Globs.RET_CANCEL;
							}
						} else {
							count_del++;
						}
					}
					
					// When no subject was deleted, the run reports RET_NODATA and rolls back.
					if (count_del == 0) return Globs.RET_NODATA;
					
				} catch (SQLException e) {
					Globs.gest_errore(context,e,true,true);
					return Globs.RET_ERROR;
				} catch (InterruptedException e) {
					Globs.gest_errore(context,e,true,false);
					return Globs.RET_CANCEL;
				}
				
				// ret can hold RET_CANCEL, set by the cancel button while the query was running.
				return ret;
			}

			//quando finisce il task di background
			@Override
			protected void done() {
				
				baseform.progress.finish();
				
				//sblocco tutti i lock finali
				Globs.DB.freeLockDB(conn,chiavelock);

				// Result sets and statement are closed before get(), so they are released even
				// when get() throws.
				String ret = null;
				try {
					//chiudo i devoi oggetti del database...
					if (rs_dati != null) rs_dati.close();
					if (st != null) st.close();
					Globs.DB.disconnetti(conn2,false);
					ret = (String) get(); //succede se finisce normalmente
					dt_end = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false);
					// Only RET_OK reaches the commit. RET_CANCEL and RET_ERROR fall through to the
					// plain rollback with no message.
					if (ret.equals(Globs.RET_OK)) {
						//faccio il commit
						Database.setCommit(conn,true);
						String tmpstr = "Record eliminati = "+count_del+"\n";
						Globs.mexbox(context,"Informazione","Elaborazione terminata con successo!\n\n"
								+"Inizio = "+dt_start+"\n"
								+"Fine = "+dt_end+"\n\n"
								+tmpstr,JOptionPane.INFORMATION_MESSAGE);
					} else if (ret.equals(Globs.RET_NODATA)) {
						Database.setRollback(conn);
						Globs.mexbox(context,"Errore","Nessun dato da elaborare!",JOptionPane.INFORMATION_MESSAGE);
					} else {
						Database.setRollback(conn);
					}
				} catch (InterruptedException e) {
					//errore: annullo il tutto
					Database.setRollback(conn);
					Globs.gest_errore(context,e,true,true);
				} catch (ExecutionException e) {
					//errore: annullo il tutto
					Database.setRollback(conn);
					Globs.gest_errore(context,e,true,true);
				} catch (SQLException e) {
					//errore: annullo il tutto
					Database.setRollback(conn);
					Globs.gest_errore(context,e,true,true);
				}
			}

			/**
			 * @param mode = 0-->mode_all , 1-->elborazione_principale , 2-->elborazione_secondaria e 3-->finished
			 * @param str = stringa da scrivere nel relativo box
			 */
			public void setMessage(int mode,String str) {
				// Modes 0 to 2 write to the matching progress box, and mode 3 closes the bar. Any
				// other mode does nothing.
				switch (mode) {
					case 0:
						baseform.progress.setmex(0,str);
					break;
					case 1:
						baseform.progress.setmex(1,str);
					break;
					case 2:
						baseform.progress.setmex(2,str);
					break;
					case 3:
						baseform.progress.finish();
					break;
				}
			}
		}
		//FINE TASK

		final MyTask taskprint = new MyTask();
		
		// execute() is scheduled on the event thread, so the work runs after this method has
		// returned.
		SwingUtilities.invokeLater(new java.lang.Runnable() {
			public void run() {
				taskprint.execute();
			}
		});
		
		// true only means that the checks passed and the task was scheduled, not that anything was
		// deleted.
		return true;
	}
	
}
