package program.magazzino;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.contabilitue0.Gest_Cont;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Listin;
import program.db.aziendali.Movmag;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabprot;
import program.db.aziendali.Tesdoc;
import program.db.generali.Lang;
import program.effetti.Gest_Eff;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.Popup_Password;
import program.globs.componenti.mytableinput.MyTableInput;
import program.provvigioni.Gest_Provv;

/**
 * Generates warehouse documents in bulk from the giacen rows, one article row per document line,
 * splitting into several documents when a row limit is reached.
 */
public class mag5500 extends Application {
	public Connection conn = null;	
	private Connection temp_conn = null;
	private Statement st = null;
	private String WHERE = "";
	private String TESDOC_CODE = "";				// Codice causale documento
	private Integer TESDOC_TYPE = 2;				// Tipo del documento
	
    private ArrayList<MyHashMap> vett_tesdoc_print = null; // Vettore lista documenti da stampare
	/**
	 * Keyed by document code; each value holds tabprot_code, the next number to use
	 * (tabprot_lastprot), coordi_code and coordi_progr. freeLockProt and the protocol update in
	 * done() both walk this map, so every code used must be in it.
	 */
	private MyHashMap numdocs = null;				// Lista Documenti generati key = codetipo, dati = key2 = tabprot_code, data = lastprot - key3 = coordi_code, rows = coordi_progr
	private MyTableInput tablerifprez = null;
			
	public Lis_Form baseform = null;
	public Gest_Mag gestmag = null;
	public Gest_Cont gestcon = null;
	public Gest_Eff gesteff = null;
	public Gest_Provv gestprovv = null;
	
	/**
	 * Genera i documenti 
	 * @return
	 */
	public boolean gendoc() {
		setGestClass();
		// Controllo se l'utente ha i permessi per poter creare in generazione automatica i documenti
		if (gl.inserimento && gl.modifica && gl.cancellazione) {
			if (!checkDati())
				return false;
			Object[] opt = { "    Si    ", "    No    " };
			int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'elaborazione con i dati selezionati?\n", JOptionPane.WARNING_MESSAGE, 0, null, opt, opt[1]);
			if (retmsg != 0)
				return true;
			else {
				// The progress bar is reset before the worker starts so the cancel button and
				// messages belong to this run.
				baseform.progress.init(0, 100, 0, true);				
				
				class MyTask extends SwingWorker<Object, Object> {
					private Connection conn_query = null;
					private Statement st_dati = null;
					private ResultSet rs_dati = null;
					private String query = "";
					private String ret = Globs.RET_OK;
					private String dtesec = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false);
					private Statement upddatfin = null;

					@Override
					protected String doInBackground() {
						try {
							// Controllo la password
							String userpass = Globs.UTENTE.getString("utenti_name");
							// pardoc_password 0 asks for nothing. 1 checks the current user's own
							// password, and only when that user has one set. 2 asks for any
							// password and stores it as the author written to tesdoc_utlastagg.
							if (gestmag != null && gestmag.pardoc != null && !gestmag.pardoc.getInt("pardoc_password").equals(0)) {
								if (gestmag.pardoc.getInt("pardoc_password").equals(1)) {
									if (!Globs.UTENTE.getString("utenti_password").isEmpty()) {
										String password = Popup_Password.showDialog(gl.applic, "Richiesta Password", "L'azione selezionata richiede di immettere la password dell'utente corrente.", Popup_Password.OPT_PASSCHECK, null, null, false);
										if (password == null)
											return Globs.RET_CANCEL;
										else if (!password.equals(Globs.UTENTE.getString("utenti_password"))) {
											Globs.mexbox(context, "Attenzione", "Password errata.", JOptionPane.WARNING_MESSAGE);
											return Globs.RET_CANCEL;
										}
									}
								} else if (gestmag.pardoc.getInt("pardoc_password").equals(2)) {
									userpass = Popup_Password.showDialog(gl.applic, "Richiesta Password", "L'azione selezionata richiede di immettere una password.", Popup_Password.OPT_PASSUTRET, null, null, false);
									if (Globs.checkNullEmpty(userpass)) {
										Globs.mexbox(context, "Attenzione", "Password errata.", JOptionPane.WARNING_MESSAGE);
										return Globs.RET_CANCEL;
									}
								}	
								
							}
							
							// Builds WHERE, which is appended to the query below, so it must run
							// first.
							setta_filtri(null);
																		
							setMessage(1, "Esecuzione Query...");
							query = "SELECT * FROM giacen LEFT JOIN anapro ON giacen_codepro = anapro_code" + WHERE + " ORDER BY " + "giacen_codepro";
							System.out.println(query);
												
							conn_query = Globs.DB.connetti(Globs.DB.DBAZI_NAME, Database.DBUSER_ROOT, Database.DBPASS_ROOT, true);
							// Forward-only and read-only, with a fetch size of Integer.MIN_VALUE.
							// The loop below only ever calls next() once, so this statement must
							// not be turned scrollable.
							st_dati = conn_query.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
							st_dati.setFetchSize(Integer.MIN_VALUE);
							
							// Listeners left from an earlier run are removed so one press fires a
							// single confirmation and cancels only this run's statement.
							for (ActionListener act: baseform.progress.btn_annulla.getActionListeners())
								baseform.progress.btn_annulla.removeActionListener(act);
							
							baseform.progress.btn_annulla.addActionListener(new ActionListener() {
								@Override
								public void actionPerformed(ActionEvent e) {
									// Once cancelling has started, further presses are ignored so
									// the confirmation is not shown twice.
									if (baseform.progress.isCancel())
										return;		// Se sono in stato di cancellazione, ritorno
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, 0, null, opt, opt[1]);
									if (retmsg != 0)
										return;
									
									// The listener removes itself so the statement is cancelled
									// only once.
									baseform.progress.btn_annulla.removeActionListener(this);
									baseform.progress.setCancel(true);
									try {
										// Cancelling the running statement makes the blocked
										// executeQuery in the helper thread return, so the join
										// below can finish.
										st_dati.cancel();
										ret = Globs.RET_CANCEL;
									} catch (SQLException e1) {
										Globs.gest_errore(null, e, true, false);
									}									
								}
							});							
														
							String ret1 = Globs.RET_OK;
							// Index 0 uses the stored stock as is. Index 1 recalculates real stock
							// on the query connection before reading it.
							if (cmb_vett.get("typegiac").getSelectedIndex() == 0)	// Giacenze non aggiornate
								ret1 = Globs.RET_OK;
							else if (cmb_vett.get("typegiac").getSelectedIndex() == 1)	// Calcola giacenze reali
								ret1 = calcola_giacenze_mag(conn_query);
							
							if (!ret1.equals(Globs.RET_OK))
								return ret1;
							
							// The query runs on its own thread and the worker waits on join. While
							// it waits, the cancel button can still stop the statement, and
							// isCancel is checked right after.
							Thread t = new Thread(new Runnable() {
							     public void run() {
							        try {
							        	rs_dati = st_dati.executeQuery(query);		
							        } catch (Exception e) {
										Globs.gest_errore(context, e, true, true);
										ret = Globs.RET_ERROR;
							        }
							      }
							    });
							t.start();
							t.join();
								
							if (baseform.progress.isCancel())
								return Globs.RET_CANCEL;
							
							// rs_dati stays null when executeQuery threw.
							if (rs_dati == null)
								return Globs.RET_NODATA;
														
							// Index 0 (trial run) creates temporary tesdoc and movmag tables on a
							// separate connection. Every write in this run then lands there and is
							// dropped with that connection, and history logging is off. Index 1
							// writes on conn itself and, in done(), commits the numbering.
							if (cmb_vett.get("stampaprouff").getSelectedIndex() == 0) {
								temp_conn = Globs.DB.connetti(Globs.DB.DBAZI_NAME, Database.DBUSER_ROOT, Database.DBPASS_ROOT, true);
								if (temp_conn == null)
									return Globs.RET_ERROR;
								
								st = temp_conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
								try {
									st.executeUpdate(Tesdoc.CREATE_TABLE.replace("CREATE TABLE", "CREATE TEMPORARY TABLE"));
									st.executeUpdate(Movmag.CREATE_TABLE.replace("CREATE TABLE", "CREATE TEMPORARY TABLE"));
								} catch (SQLException e) {
									Globs.mexbox(context, "Attenzione", "Errore creazione tabella temporanea!", JOptionPane.ERROR_MESSAGE);
									Globs.gest_errore(context, e, true, false);
									return Globs.RET_ERROR;
								}
							} else {
								temp_conn = conn;
								st = temp_conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
							}
							
							// The lock key joins the protocol code with the year part of the
							// destination date, so each protocol is locked per year. freeLockProt
							// rebuilds the same key.
							String chiavelock = "tabprot" + gestmag.tabdoc.getString("tabdoc_codeprot") + Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB());
							MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);
							if (lock != null) {
								// Waits until another operator releases the protocol or the user
								// gives up. Afterwards aggiorna_numprot reloads the numbering,
								// because the other operator may have used numbers in the
								// meantime.
								while (lock != null) {
									String mex = Lang.traduci("Il Protocollo documento è occupato dal seguente operatore:") + lock.getString("lockrec_mexinfo") + "\n\n";
									Object[] btn = { Lang.traduci("    Riprova    "), Lang.traduci("    Annulla    ") };
									int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, 0, null, btn, btn[0], false);
									if (retmsg != JOptionPane.YES_OPTION)
										return Globs.RET_CANCEL;
									lock = Globs.DB.isLockDB(conn, chiavelock);
								}
								
								aggiorna_numprot();
							}
							// The lock is taken before any document number is assigned. Every exit
							// path reaching done() releases it through freeLockProt.
							Globs.DB.setLockDB(conn, gl.applic, chiavelock);
							
							vett_tesdoc_print = new ArrayList<MyHashMap>();
							MyHashMap new_tesdoc = null;
							MyHashMap spese = new MyHashMap();

							String docdest_code = txt_vett.get("codedocdest").getText().toUpperCase();
							String docdest_date = txt_vett.get("dtdocdest").getDateDB();
							Integer docdest_num = txt_vett.get("numdocdest").getInt();
							String docdest_group = Globs.DEF_STRING;							
							
							// Starts at the number typed by the user. Each split increases it by
							// one.
							numdocs = new MyHashMap();
							MyHashMap tmprow = new MyHashMap();
							tmprow.put("tabprot_code", gestmag.tabdoc.getString("tabdoc_codeprot"));
							tmprow.put("tabprot_lastprot", docdest_num);
							tmprow.put("coordi_code", baseform.getToolBar().coordi_code);
							tmprow.put("coordi_progr", baseform.getToolBar().coordi_progr);
							numdocs.put(docdest_code, tmprow);

							gestmag.vett_movmag = new ArrayList<MyHashMap>();									
							MyHashMap clifor = new MyHashMap();
							
							// With type 2, or no type, there is no customer or supplier record.
							// Only clifor_copiedoc is set, and every other clifor_* field read
							// later is missing.
							if (TESDOC_TYPE == null || TESDOC_TYPE.equals(2)) {
								clifor.put("clifor_copiedoc", new Integer(1));
							} else {
								clifor = DatabaseActions.getMyHashMapFromRS(Clifor.findrecord(conn, TESDOC_TYPE, txt_vett.get("cliforiniz").getInt()));
								if (clifor == null)
									return Globs.RET_ERROR;
							}							
							
							int x = 0;
							// Rows per document. A value typed in sepdocrows is used only when it
							// is above DEF_INT and below MAX_MOVMAG_ROWS, otherwise the maximum
							// applies. Example: with a maximum of 100, 30 gives 30-row documents
							// and 150 gives 100.
							int sepdocrows = Gest_Mag.MAX_MOVMAG_ROWS;
							
							// Setto il numero di righe di documenti
							if (txt_vett.get("sepdocrows").getInt() > Globs.DEF_INT && txt_vett.get("sepdocrows").getInt() < Gest_Mag.MAX_MOVMAG_ROWS && txt_vett.get("sepdocrows").getInt() != Gest_Mag.MAX_MOVMAG_ROWS)
								sepdocrows = txt_vett.get("sepdocrows").getInt();								
							
							// One giacen row per article, warehouse, size and colour, read
							// strictly in order. The progress cancel flag is checked on every row.
							while (rs_dati.next()) {
								if (baseform.progress.isCancel())
									return Globs.RET_CANCEL;
								
								x++;
								setMessage(2, "Record " + x + "...");
								setMessage(1, "Elaborazione Articolo " + rs_dati.getString("giacen_codepro") + " - " + rs_dati.getString("anapro_descript"));
								
								Double qtariga = Globs.DEF_DOUBLE;
								Double pezriga = Globs.DEF_DOUBLE;
																
								// Supplier order (typedoc 1): orders only when availability,
								// meaning stock + on order − |committed|, is below minimum stock.
								// Example: stock 5, on order 2, committed −3 gives availability 4.
								// With a minimum of 10 and an economic lot of 0 it orders 6. With
								// a lot of 8, since 4 < 8 < 10, it still orders 6. With a lot of
								// 12 it orders 12.
								if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(1)) {		// Ordinato a fornitore
									Double disponibilita = rs_dati.getDouble("giacen_giacatt") + rs_dati.getDouble("giacen_qtaordfor") - Math.abs(rs_dati.getDouble("giacen_qtaimpcli"));
									// Se il sottoscorta è maggiore della disponibilità
									if (disponibilita.compareTo(rs_dati.getDouble("giacen_scortamin")) < 0) {
										// Se il lotto economico è = a 0, imposto la qta_ord al valore necessario per arrivare allo scorta minimo
										if (rs_dati.getDouble("giacen_lottoecon") == Globs.DEF_DOUBLE) {
											// With a lot of 0 and no positive minimum, the order
											// equals the availability. The abs below then makes a
											// negative availability a positive quantity.
											if (rs_dati.getDouble("giacen_scortamin") > Globs.DEF_DOUBLE)
												qtariga = rs_dati.getDouble("giacen_scortamin") - disponibilita;
											else
												qtariga = disponibilita;
										} else {
											// Se il lotto economico è maggiore della disponibilità e minore del sottoscorta
											if (rs_dati.getDouble("giacen_lottoecon") > disponibilita && 
													rs_dati.getDouble("giacen_lottoecon") < rs_dati.getDouble("giacen_scortamin")) { 
												qtariga = rs_dati.getDouble("giacen_scortamin") - disponibilita;
											} else {
												// Se la disponibilità è minore di 0 allora la qta_ord è uguale alla disponibilità
												if (disponibilita.compareTo(Globs.DEF_DOUBLE) < 0)
													qtariga = disponibilita;
												else
													qtariga = rs_dati.getDouble("giacen_lottoecon");
											}
										}
									        
										if (Math.abs(qtariga) > rs_dati.getDouble("giacen_lottoecon"))
											qtariga = Math.abs(qtariga);
									        
										// The ordered quantity is always positive. A negative
										// availability of −4 becomes 4.
										qtariga = Math.abs(qtariga);
									} else
										continue;
								} else if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(9)) // Rettifica da inventario
									qtariga = rs_dati.getDouble("giacen_giacatt");
								else {
									qtariga = rs_dati.getDouble("giacen_giacatt");
									pezriga = rs_dati.getDouble("giacen_giacpezatt");
								}
								
								// Salto le righe con quantità uguale a 0
								if (qtariga.compareTo(Globs.DEF_DOUBLE) == 0)
									continue;

								// When negative stock is accepted, a non-zero giacnegval replaces
								// every negative quantity. Otherwise negative quantities pass
								// through unchanged. When it is not accepted, zero and negative
								// rows are skipped.
								if (chk_vett.get("giacneg").isSelected()) {
									if (qtariga.compareTo(Globs.DEF_DOUBLE) < 0 && !txt_vett.get("giacnegval").getDouble().equals(Globs.DEF_DOUBLE))
										qtariga = txt_vett.get("giacnegval").getDouble();
								} else if (qtariga.compareTo(Globs.DEF_DOUBLE) <= 0)
									continue;
								
								MyHashMap values = new MyHashMap();
								values.put("movmag_code", docdest_code);
								values.put("movmag_date", docdest_date);
								values.put("movmag_num", docdest_num);
								values.put("movmag_cliforcode", txt_vett.get("cliforiniz").getInt());
								values.put("movmag_codedep", rs_dati.getString("giacen_codedep"));
								values.put("movmag_quantita", qtariga);
								values.put("movmag_codelistin", clifor.getString("clifor_codlis"));
								values.put("movmag_tabprovvclf", clifor.getString("clifor_codprovvig"));
								values.put("movmag_tabscontoclf", clifor.getString("clifor_codsco"));
								values.put("movmag_sconto_1", clifor.getDouble("clifor_sconto_1"));
								values.put("movmag_sconto_2", clifor.getDouble("clifor_sconto_2"));
								values.put("movmag_sconto_3", clifor.getDouble("clifor_sconto_3"));
								values.put("movmag_codiva", clifor.getString("clifor_codesiva"));
								values.put("movmag_tabtaglia", rs_dati.getString("giacen_codetag"));
								values.put("movmag_tabcolore", rs_dati.getString("giacen_codecol"));
								// add_movmag_row returns null when it appends rather than reusing
								// a row, so the index falls back to the last element.
								Integer numrow = gestmag.add_movmag_row(false, null, 0, rs_dati, values);
								if (numrow == null)
									numrow = gestmag.vett_movmag.size() - 1;
								
								gestmag.vett_movmag.get(numrow).put("movmag_numpezzi", pezriga);
															
	            				// The price is set before calcola_prezzo, calcola_importo_riga and
	            				// calcola_iva_riga, which derive the line amount and VAT from it.
	            				// Their order matters.
	            				Double prezzval = getValUnit(rs_dati);
	            				gestmag.vett_movmag.get(numrow).put("movmag_preznettiva", prezzval);
	            					            				
			        			gestmag.calcola_prezzo(numrow, 0);
			        			gestmag.calcola_importo_riga(gestmag.vett_movmag, numrow);
			        			gestmag.calcola_iva_riga(gestmag.vett_movmag, numrow, null);
			        			
			        			// Controllo il numero di righe del documento
								if (gestmag.vett_movmag.size() >= sepdocrows) {																												
									new_tesdoc = new MyHashMap();
									new_tesdoc.put("tesdoc_code", docdest_code);
									new_tesdoc.put("tesdoc_date", docdest_date);
									// The number comes from numdocs, not from docdest_num, so each
									// split gets the next number.
									new_tesdoc.put("tesdoc_num", numdocs.getMyHashMap(docdest_code).getInt("tabprot_lastprot"));
									new_tesdoc.put("tesdoc_group", docdest_group);
									new_tesdoc.put("tesdoc_typesogg", TESDOC_TYPE);
									new_tesdoc.put("tesdoc_cliforcode", clifor.getInt("clifor_code"));
								
									// Delivery dates, and the order confirmation date when the
									// company setting asks for it, default to the document date.
									new_tesdoc.put("tesdoc_dtcons_1", new_tesdoc.getDateDB("tesdoc_date"));
									new_tesdoc.put("tesdoc_dtcons_2", new_tesdoc.getDateDB("tesdoc_date"));
						
									if (Globs.PARAMAZI != null && Globs.PARAMAZI.getBoolean("paramazi_dtconforddoc"))
										new_tesdoc.put("tesdoc_dtconford", new_tesdoc.getDateDB("tesdoc_date"));
									else
										new_tesdoc.put("tesdoc_dtconford", Globs.DEF_DATE);

									// The document references itself as its own source document.
									new_tesdoc.put("tesdoc_rifdoccode", new_tesdoc.getString("tesdoc_code"));
									new_tesdoc.put("tesdoc_rifdocdate", new_tesdoc.getDateDB("tesdoc_date"));
									new_tesdoc.put("tesdoc_rifdocnum", new_tesdoc.getInt("tesdoc_num"));
									new_tesdoc.put("tesdoc_rifdocgroup", new_tesdoc.getString("tesdoc_group"));
									new_tesdoc.put("tesdoc_clifordesc", clifor.getString("clifor_ragsoc"));
									new_tesdoc.put("tesdoc_codemepa", clifor.getString("clifor_ftelcode"));
									new_tesdoc.put("tesdoc_codmovmag", gestmag.causmag.getString("causmag_code"));
									
									// Accounting fields are set only when the document type posts
									// to accounting. The registration date, number and VAT
									// register stay null until posting.
									if (gestmag.pardoc.getBoolean("pardoc_flagcontab")) {
										new_tesdoc.put("tesdoc_causconta", gestmag.tabdoc.getString("tabdoc_codecauscon"));
										new_tesdoc.put("tesdoc_dtregcon", null);			// Data registrazione contabile
										new_tesdoc.put("tesdoc_numregcon", null); 			// Numero registrazione contabile
										new_tesdoc.put("tesdoc_dtcompetenza", txt_vett.get("dtcompetenza").getDateDB());
										new_tesdoc.put("tesdoc_codregiva", null);
									}
									
									// Pagamento
									new_tesdoc.put("tesdoc_codpag", clifor.getString("clifor_codpag"));
									new_tesdoc.put("tesdoc_addspedoc", clifor.getBoolean("clifor_addspe"));
									new_tesdoc.put("tesdoc_codpordoc", clifor.getString("clifor_codpor"));
									new_tesdoc.put("tesdoc_codspedoc", clifor.getString("clifor_codspe"));
									new_tesdoc.put("tesdoc_valutadoc", clifor.getString("clifor_valuta"));
									new_tesdoc.put("tesdoc_codvett_1", clifor.getString("clifor_codvet_1"));
									new_tesdoc.put("tesdoc_codvett_2", clifor.getString("clifor_codvet_2"));
									new_tesdoc.put("tesdoc_escpagdoc_1", clifor.getInt("clifor_escpag_1"));
									new_tesdoc.put("tesdoc_escpagdoc_2", clifor.getInt("clifor_escpag_2"));
									new_tesdoc.put("tesdoc_raggrddt", clifor.getInt("clifor_raggrddt"));
									new_tesdoc.put("tesdoc_dtdecpag", docdest_date);
									new_tesdoc.put("tesdoc_bancapp", clifor.getString("clifor_banca"));
									new_tesdoc.put("tesdoc_coddes_1", clifor.getString("clifor_coddes"));
									new_tesdoc.put("tesdoc_codage", clifor.getString("clifor_codage"));

									new_tesdoc.put("tesdoc_copiedoc", clifor.getInt("clifor_copiedoc"));
									// A copy count set on the document parameters overrides the
									// customer's own.
									if (!gestmag.pardoc.getInt("pardoc_copiedoc").equals(Globs.DEF_INT))
										new_tesdoc.put("tesdoc_copiedoc", gestmag.pardoc.getInt("pardoc_copiedoc"));
									
									new_tesdoc.put("tesdoc_ivacompresa", false);
		        					// pardoc_typepreziva 1 and 3 mean prices already include VAT.
		        					if (gestmag.pardoc.getInt("pardoc_typepreziva").equals(1) || gestmag.pardoc.getInt("pardoc_typepreziva").equals(3))
		        						new_tesdoc.put("tesdoc_ivacompresa", true);
		        					new_tesdoc.put("tesdoc_scpiedegen", 1);
		        					new_tesdoc.put("tesdoc_utlastagg", userpass);
		        					new_tesdoc.put("tesdoc_dtlastagg", dtesec);

		        					
									// Extra charges start at zero. scrivi_documento may replace
									// the collection charge from the payment terms.
									spese = new MyHashMap();
									spese.put("tesdoc_speseincasso", Globs.DEF_DOUBLE);
									spese.put("tesdoc_spesetrasp", Globs.DEF_DOUBLE);
									spese.put("tesdoc_speseassic", Globs.DEF_DOUBLE);
									spese.put("tesdoc_speseescl", Globs.DEF_DOUBLE);
									spese.put("tesdoc_spesecontras", Globs.DEF_DOUBLE);
									spese.put("tesdoc_spesevarie", Globs.DEF_DOUBLE);
									
									ret = scrivi_documento(new_tesdoc, spese);	// Scrivo il documento
									if (!ret.equals(Globs.RET_OK))
										return ret;

									// From the second document on, the code comes from
									// TESDOC_CODE, not from the field the user typed.
									docdest_code = TESDOC_CODE.toUpperCase();
									
									// Forzo la creazione di una nuova classe per i documenti per poter automaticamente azzerare tutte le strutture dati
									gesteff = new Gest_Eff(conn, context, gl.applic);
									gestprovv = new Gest_Provv(conn, context, gl.applic);
									gestcon = new Gest_Cont(conn, context, gl, docdest_code);
									gestmag = new Gest_Mag(conn, context, gl, docdest_code);
									
									tmprow = numdocs.getMyHashMap(docdest_code);
									// The next document takes the number after the one just
									// written. done() stores this value as the protocol's last
									// number.
									tmprow.put("tabprot_lastprot", new_tesdoc.getInt("tesdoc_num") + 1);
									numdocs.put(docdest_code, tmprow);									
								}
							}
												
							// x counts rows read, including skipped ones. So an empty query gives
							// RET_NODATA, but rows that were all skipped still reach the final
							// write.
							if (x == 0) 
								return Globs.RET_NODATA;																																		

							// Writes the rows remaining after the last split, with the same header
							// rules as the split branch.
							new_tesdoc = new MyHashMap();
							new_tesdoc.put("tesdoc_code", docdest_code);
							new_tesdoc.put("tesdoc_date", docdest_date);
							new_tesdoc.put("tesdoc_num", numdocs.getMyHashMap(docdest_code).getInt("tabprot_lastprot"));
							new_tesdoc.put("tesdoc_group", docdest_group);
							new_tesdoc.put("tesdoc_typesogg", TESDOC_TYPE);
							new_tesdoc.put("tesdoc_cliforcode", clifor.getInt("clifor_code"));
						
							new_tesdoc.put("tesdoc_dtcons_1", new_tesdoc.getDateDB("tesdoc_date"));
							new_tesdoc.put("tesdoc_dtcons_2", new_tesdoc.getDateDB("tesdoc_date"));
				
							if (Globs.PARAMAZI != null && Globs.PARAMAZI.getBoolean("paramazi_dtconforddoc"))
								new_tesdoc.put("tesdoc_dtconford", new_tesdoc.getDateDB("tesdoc_date"));
							else
								new_tesdoc.put("tesdoc_dtconford", Globs.DEF_DATE);

							new_tesdoc.put("tesdoc_rifdoccode", new_tesdoc.getString("tesdoc_code"));
							new_tesdoc.put("tesdoc_rifdocdate", new_tesdoc.getDateDB("tesdoc_date"));
							new_tesdoc.put("tesdoc_rifdocnum", new_tesdoc.getInt("tesdoc_num"));
							new_tesdoc.put("tesdoc_rifdocgroup", new_tesdoc.getString("tesdoc_group"));
							new_tesdoc.put("tesdoc_clifordesc", clifor.getString("clifor_ragsoc"));
							new_tesdoc.put("tesdoc_codemepa", clifor.getString("clifor_ftelcode"));
							new_tesdoc.put("tesdoc_codmovmag", gestmag.causmag.getString("causmag_code"));
							
							if (gestmag.pardoc.getBoolean("pardoc_flagcontab")) {
								new_tesdoc.put("tesdoc_causconta", gestmag.tabdoc.getString("tabdoc_codecauscon"));
								new_tesdoc.put("tesdoc_dtregcon", null);			// Data registrazione contabile
								new_tesdoc.put("tesdoc_numregcon", null); 			// Numero registrazione contabile
								new_tesdoc.put("tesdoc_dtcompetenza", txt_vett.get("dtcompetenza").getDateDB());
								new_tesdoc.put("tesdoc_codregiva", null);
							}
							
							// Pagamento
							new_tesdoc.put("tesdoc_codpag", clifor.getString("clifor_codpag"));
							new_tesdoc.put("tesdoc_addspedoc", clifor.getBoolean("clifor_addspe"));
							new_tesdoc.put("tesdoc_codpordoc", clifor.getString("clifor_codpor"));
							new_tesdoc.put("tesdoc_codspedoc", clifor.getString("clifor_codspe"));
							new_tesdoc.put("tesdoc_valutadoc", clifor.getString("clifor_valuta"));
							new_tesdoc.put("tesdoc_codvett_1", clifor.getString("clifor_codvet_1"));
							new_tesdoc.put("tesdoc_codvett_2", clifor.getString("clifor_codvet_2"));
							new_tesdoc.put("tesdoc_escpagdoc_1", clifor.getInt("clifor_escpag_1"));
							new_tesdoc.put("tesdoc_escpagdoc_2", clifor.getInt("clifor_escpag_2"));
							new_tesdoc.put("tesdoc_raggrddt", clifor.getInt("clifor_raggrddt"));
							new_tesdoc.put("tesdoc_dtdecpag", docdest_date);
							new_tesdoc.put("tesdoc_bancapp", clifor.getString("clifor_banca"));
							new_tesdoc.put("tesdoc_coddes_1", clifor.getString("clifor_coddes"));
							new_tesdoc.put("tesdoc_codage", clifor.getString("clifor_codage"));

							new_tesdoc.put("tesdoc_copiedoc", clifor.getInt("clifor_copiedoc"));
							if (!gestmag.pardoc.getInt("pardoc_copiedoc").equals(Globs.DEF_INT))
								new_tesdoc.put("tesdoc_copiedoc", gestmag.pardoc.getInt("pardoc_copiedoc"));
							
							new_tesdoc.put("tesdoc_ivacompresa", false);
        					if (gestmag.pardoc.getInt("pardoc_typepreziva").equals(1) || gestmag.pardoc.getInt("pardoc_typepreziva").equals(3))
        						new_tesdoc.put("tesdoc_ivacompresa", true);
        					new_tesdoc.put("tesdoc_scpiedegen", 1);
        					new_tesdoc.put("tesdoc_utlastagg", userpass);
        					new_tesdoc.put("tesdoc_dtlastagg", dtesec);

        					
							spese = new MyHashMap();
							spese.put("tesdoc_speseincasso", Globs.DEF_DOUBLE);
							spese.put("tesdoc_spesetrasp", Globs.DEF_DOUBLE);
							spese.put("tesdoc_speseassic", Globs.DEF_DOUBLE);
							spese.put("tesdoc_speseescl", Globs.DEF_DOUBLE);
							spese.put("tesdoc_spesecontras", Globs.DEF_DOUBLE);
							spese.put("tesdoc_spesevarie", Globs.DEF_DOUBLE);
							
							ret = scrivi_documento(new_tesdoc, spese);	// Scrivo il documento
							if (!ret.equals(Globs.RET_OK))
								return ret;									
															
						} catch (SQLException e) {
							Globs.gest_errore(context, e, true, true);
							return Globs.RET_ERROR;							
						} catch (InterruptedException e) {
							Globs.gest_errore(context, e, true, false);
							return Globs.RET_CANCEL;				
						} catch (Exception e) {
							Globs.gest_errore(context, e, true, true);
							return Globs.RET_ERROR;
						}
						return ret;
					}
					
					/**
					 * Computes the footer, charges, instalments and totals from gestmag's current
					 * rows. It then inserts the header on temp_conn, queues it for printing and
					 * writes the rows. Returns RET_OK or RET_ERROR.
					 */
					public String scrivi_documento(MyHashMap new_tesdoc, MyHashMap spese) {
					    boolean ret = true;
					    
					    setMessage(1, "Generazione documento " + new_tesdoc.getString("tesdoc_code") + " numero " + new_tesdoc.getInt("tesdoc_num") + " del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, new_tesdoc.getDateDB("tesdoc_date")) + "...");							
						// Footer totals must be computed before charges and VAT are added to them.
						gestmag.calcola_piede_doc();						
						
						// Prima di inserire le spese, controllo se devo impostare le spese di incasso in base a quanto impostato nel pagamento
						if (new_tesdoc.getBoolean("tesdoc_addspedoc")) {  
							ResultSet tabpag = Tabpag.findrecord(conn, new_tesdoc.getString("tesdoc_codpag"));
							try {
								if (tabpag != null && tabpag.getDouble("tabpag_spefisse") != Globs.DEF_DOUBLE)
									spese.put("tesdoc_speseincasso", tabpag.getDouble("tabpag_spefisse"));
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}
						gestmag.calcola_piede_spese(spese);
															
						Double impiva = gestmag.calcola_piede_totiva();
						Double imponibile = gestmag.calcola_piede_totimp(true);
						Double impdoc = gestmag.calcola_piede_netpag(true);
						gesteff.add_effett_vett(new_tesdoc.getString("tesdoc_code"), new_tesdoc.getString("tesdoc_codpag"), new_tesdoc.getDateDB("tesdoc_date"),
								imponibile, impiva);
				
						// Instalments are split on the document total, or on the taxable amount
						// when the first VAT rate has type 5.
						Integer typeimptot = Gest_Eff.TYPEIMPDOC_TOT; 
						if (gestmag.vett_aliqiva.size() > 0 && gestmag.vett_aliqiva.get(0).getInt("piede_typealiq").equals(5))
							typeimptot = Gest_Eff.TYPEIMPDOC_IMP;
						gesteff.aggiorna_effetti_tot(new_tesdoc.getInt("tesdoc_escpagdoc_1"), new_tesdoc.getInt("tesdoc_escpagdoc_2"), typeimptot, impdoc, imponibile, impiva);
						MyHashMap totali = gestmag.calcola_totali_tesdoc();
						
						boolean logabil = true;
						// The trial run (index 0) writes without history logging, since its tables
						// are temporary.
						if (cmb_vett.get("stampaprouff").getSelectedIndex() == 0)
							logabil = false;
						
						DatabaseActions tab_tesdoc_new = new DatabaseActions(context, temp_conn, "tesdoc", gl.applic, true, logabil, false);
						tab_tesdoc_new.values = new_tesdoc;
						tab_tesdoc_new.values.put("tesdoc_impiva", impiva);
						tab_tesdoc_new.values.put("tesdoc_impdoc", impdoc);				
						tab_tesdoc_new.values.put("tesdoc_imppag", Globs.DEF_DOUBLE);
						tab_tesdoc_new.values.put("tesdoc_scpiedeperc", Globs.DEF_DOUBLE);	
						tab_tesdoc_new.values.put("tesdoc_scpiedeimpo", Globs.DEF_DOUBLE);
						
						tab_tesdoc_new.values.put("tesdoc_speseincasso", spese.getDouble("tesdoc_speseincasso"));
						tab_tesdoc_new.values.put("tesdoc_spesetrasp", spese.getDouble("tesdoc_spesetrasp"));
						tab_tesdoc_new.values.put("tesdoc_speseassic", spese.getDouble("tesdoc_speseassic"));
						tab_tesdoc_new.values.put("tesdoc_speseescl", spese.getDouble("tesdoc_speseescl"));
						tab_tesdoc_new.values.put("tesdoc_spesecontras", spese.getDouble("tesdoc_spesecontras"));
						tab_tesdoc_new.values.put("tesdoc_spesevarie", spese.getDouble("tesdoc_spesevarie"));
						tab_tesdoc_new.values.put("tesdoc_totomaggi", gestmag.calcola_piede_omaggi());
						
						// Passo i totali colli, pesi e pezzi alla testata del documento
						if (totali != null) {
							tab_tesdoc_new.values.put("tesdoc_totcolli", totali.getDouble("tesdoc_totcolli"));
							tab_tesdoc_new.values.put("tesdoc_totpezzi", totali.getDouble("tesdoc_totpezzi"));
							tab_tesdoc_new.values.put("tesdoc_totpesonetto", totali.getDouble("tesdoc_totpesonetto"));
							tab_tesdoc_new.values.put("tesdoc_totpesolordo", totali.getDouble("tesdoc_totpesolordo"));
						}

						ret = tab_tesdoc_new.insert(Globs.DB_INS);
						if (!ret) {
							Globs.mexbox(context, "Errore", "Errore salvataggio testata documento!", JOptionPane.ERROR_MESSAGE);
							return Globs.RET_ERROR;
						}
						
	    				// Key fields only. The print, preview and export buttons use this list to
	    				// find the generated documents.
	    				MyHashMap tmp_tesdoc_print = new MyHashMap();
	    				tmp_tesdoc_print.put("tesdoc_code", tab_tesdoc_new.values.getString("tesdoc_code"));
	    				tmp_tesdoc_print.put("tesdoc_date", tab_tesdoc_new.values.getDateDB("tesdoc_date"));
	    				tmp_tesdoc_print.put("tesdoc_num", tab_tesdoc_new.values.getInt("tesdoc_num"));
	    				tmp_tesdoc_print.put("tesdoc_group", tab_tesdoc_new.values.getString("tesdoc_group"));
	    				tmp_tesdoc_print.put("tesdoc_codmovmag", tab_tesdoc_new.values.getString("tesdoc_codmovmag"));
	    				tmp_tesdoc_print.put("tesdoc_typesogg", tab_tesdoc_new.values.getInt("tesdoc_typesogg"));
	    				tmp_tesdoc_print.put("tesdoc_cliforcode", tab_tesdoc_new.values.getInt("tesdoc_cliforcode"));
	    				tmp_tesdoc_print.put("tesdoc_clifordesc", tab_tesdoc_new.values.getString("tesdoc_clifordesc"));
	    				vett_tesdoc_print.add(tmp_tesdoc_print);
	    				
						boolean scrivi_giac = false;
						// Stock quantities are updated only in a real run. The trial run writes
						// movements without touching stock.
						if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) {
							scrivi_giac = true;
						}																		
	    				
						ret = gestmag.scrivi_magazzino(temp_conn, context, gl.applic, new_tesdoc, false, scrivi_giac);
						if (!ret)
							return Globs.RET_ERROR;								
	    						    				
	    				return Globs.RET_OK;
					}					
					
					@Override
					protected void done() {
						// Runs on the event thread. Closes the query connection first, then either
						// undoes the run or saves the numbering and offers printing.
						baseform.progress.finish();
						Globs.DB.disconnetti(conn_query, false);
						
						try {
							// get() returns doInBackground's code and rethrows anything it threw
							// as ExecutionException.
							String ret = (String) get();
							
							if (!ret.equals(Globs.RET_OK)) {
								if (ret.equals(Globs.RET_CANCEL)) {
									Globs.mexbox(context, "Informazione", "Operazione Annullata. Non è stato generato nessun documento.", JOptionPane.INFORMATION_MESSAGE);
								} else if (ret.equals(Globs.RET_ERROR)) {
									Globs.mexbox(context, "Errore", "Errore durante l'elaborazione dei documenti. Non è stato generato nessun documento.", JOptionPane.ERROR_MESSAGE);								
								} else if (ret.equals(Globs.RET_NODATA)) {
									Globs.mexbox(context, "Informazione", "L' elaborazione richiesta non contiene dati!", JOptionPane.ERROR_MESSAGE);
								}
								
								// Only a real run (index 1) wrote to conn, so only then is it
								// rolled back. Trial data lives in temporary tables.
								if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) {
									Database.setRollback(temp_conn);
								}
								
								freeLockProt();
								
								annulla_documenti();
								return;
							}
							
							if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) {																
								// Saves the last number used per document code. tabprot_lastprot
								// already holds the next free number after each split.
								for (Map.Entry<String, Object> entry : numdocs.entrySet()) {									
									MyHashMap row = (MyHashMap) entry.getValue();
									
									// err is true on success.
									boolean err = Tabprot.setLastProt(context, conn, row.getString("tabprot_code"), Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB()), row.getInt("tabprot_lastprot"));
									if (!err) {
										Globs.mexbox(context, "Errore", "Errore aggiornamento protocollo di numerazione per il documento " + entry.getKey() + "!", JOptionPane.ERROR_MESSAGE);										
										return;
									}											
								}																						
								
								// The protocol is reloaded only after every code has been saved.
								aggiorna_numprot();
								
							}
							
							// Sblocco i protocolli di numerazione
							freeLockProt();	
									
							// Controllo quale tipo di stampa è stata selezionata
							Integer valoresel = Popup_Savedoc.showDialog(context, conn, gl, null, null);
							if (valoresel != null) {
								if (valoresel.equals(Popup_Savedoc.RET_PREVIEW))
									baseform.getToolBar().btntb_preview.doClick();
								else if (valoresel.equals(Popup_Savedoc.RET_PRINT))
									baseform.getToolBar().btntb_print.doClick();
								else if (valoresel.equals(Popup_Savedoc.RET_EXPORT))
									baseform.getToolBar().btntb_export.doClick();
								return;
							} else {
								annulla_documenti();
								return;
							}
						} catch (ExecutionException e) {
							// Any failure surfacing here rolls back conn and releases the protocol
							// locks, regardless of the run type.
							Globs.gest_errore(context, e, true, false);
							Database.setRollback(conn);
							freeLockProt();
							return;
						} catch (CancellationException e) {
							Globs.gest_errore(context, e, true, false);
							Database.setRollback(conn);
							freeLockProt();
							return;
						} catch (InterruptedException e) {
							Globs.gest_errore(context, e, true, false);
							Database.setRollback(conn);
							freeLockProt();
							return;
						}
					}
					
					// Ritorna il prezzo unitario del riferimento indicato in rifprez
					private Double getValUnit(ResultSet rs) {
						Double tmp_valunit = Globs.DEF_DOUBLE;
						
						if (rs == null)
							return tmp_valunit;
						
						try {
	            			for (int x=0; x < tablerifprez.getStdModel().getRowCount(); x++) {
	            				MyHashMap row = tablerifprez.getStdModel().getRowAt(x);
	            				if (row.getBoolean("rifprez_sel")) {
		            				if (row.getInt("rifprez_idx").equals(0))
			            				tmp_valunit = rs.getDouble("giacen_ultprezacq");
			            			else if (row.getInt("rifprez_idx").equals(1))
				        				tmp_valunit = rs.getDouble("giacen_ultprezven");
				        			else if (row.getInt("rifprez_idx").equals(2))
					            		tmp_valunit = rs.getDouble("giacen_costoiniz");
				        			else if (row.getInt("rifprez_idx").equals(3)) {
				        				// P.M.
				        				tmp_valunit = Globs.DEF_DOUBLE;
				        			} else if (row.getInt("rifprez_idx").equals(4)) {	
		        						// Inventario  
		        						tmp_valunit = Globs.DEF_DOUBLE;
	        						} else if ((row.getInt("rifprez_idx").equals(5) || row.getInt("rifprez_idx").equals(6) || row.getInt("rifprez_idx").equals(7) ||
	        								row.getInt("rifprez_idx").equals(8) || row.getInt("rifprez_idx").equals(9)) && !row.getString("rifprez_codlis").isEmpty()) {	    
		        				        ResultSet listin = Listin.findrecord(conn, row.getString("rifprez_codlis"), 0, null, rs.getString("giacen_codepro"));
		        				        if (listin != null)
		        				        	tmp_valunit = listin.getDouble("listin_prezatt");
	        						}					            		
				        		}
	            				if (!tmp_valunit.equals(Globs.DEF_DOUBLE))
	            					return tmp_valunit;	        				
	            			}
						} catch (SQLException e) {
							e.printStackTrace();
						}
						return tmp_valunit;
					}
					
					/**
					 * Releases one lock per protocol in numdocs, using the same key built when it
					 * was taken. Does nothing before numdocs exists.
					 */
					private void freeLockProt() {
						if (numdocs != null) {					
							for (Map.Entry<String, Object> entry : numdocs.entrySet()) {									
								MyHashMap row = (MyHashMap) entry.getValue();
								String chiavelock = "tabprot" + row.getString("tabprot_code") + Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB());
									
								Globs.DB.freeLockDB(conn, chiavelock); // sblocco il campo					
							}
						}
					}
					
					/**
					 * Modes 0 to 2 write to the progress text lines, 3 closes the progress bar,
					 * and other values are ignored.
					 */
					public void setMessage(int mode, String str) {
						switch (mode) {
							case 0: baseform.progress.setmex(0, str); break;
							case 1: baseform.progress.setmex(1, str); break;
							case 2: baseform.progress.setmex(2, str); break;
							case 3: baseform.progress.finish(); break;
							default: break;
						}
					}
				}
				
				final MyTask taskprint = new MyTask();
				// execute() is called from the event thread. gendoc therefore returns before any
				// document is written.
				SwingUtilities.invokeLater(new Runnable() {
		            public void run() {
		            	taskprint.execute();
		            }
		        });
			}
		} else {
			Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}	
}
