package program.magazzino;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.DatabaseActions;
import program.db.aziendali.Coordi;
import program.db.aziendali.Giacen;
import program.db.aziendali.Listin;
import program.db.aziendali.Tabage;
import program.db.aziendali.Varind;
import program.db.generali.Tabvett;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.vari.Main;

public class mag5000 extends Application {

	public Connection conn = null;
	private String WHERE = null;

	// descrizioni stato evasione
	private static String STR_EVADTOT = "Completa";
	private static String STR_EVADPAR = "Parziale";
	private static String STR_EVADNO = "Inevadibile";
	private static String STR_EVASO = "Gi\u00e0 evaso";

	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	private MyLabel lbl_vettore_1_iniz_des = null;
	private MyLabel lbl_vettore_1_fine_des = null;

	public Lis_Form baseform = null;
	
	private Print_Export export = null;
	
	@Override
	public Boolean stampa(String destin) {
		// controllo campi
		if (!checkDati()) {
			return false;
		}

		export = new Print_Export(null, context, gl);
		if (!export.settaGenerali(this.baseform.getToolBar().coordi_code, this.gl.applic, destin)) {
			return false;
		}
		if (!export.settaFile())
			return false;

		// inizializzo progress bar di stampa
		this.baseform.progress.init(0, 100, 0, true);

		// TASK PER CREAZIONE DEL REPORT
		class MyTask extends SwingWorker<Object, Object> {
			private Statement st = null;
			private String query = "";
			private String ret = Globs.RET_OK;

			private String coordi_code;
			private String coordi_appl;

			// righe ordine del documento corrente
			private ResultSet rs_ordrows = null;
			
			private MyHashMap CT_VALUES = new MyHashMap();
			private MyHashMap CC_VALUES = new MyHashMap();
			private MyHashMap CR_VALUES = new MyHashMap();
			private MyHashMap CF_VALUES = new MyHashMap();

			MyTask() {				
				coordi_code = baseform.getToolBar().coordi_code;
				coordi_appl = gl.applic;
			}

			// elaborazione in background
			@Override
			protected String doInBackground() {
				try {
					// This builds the shared WHERE used by the main query. It must run before
					// Coordi.getQuery reads it.
					setta_filtri(null);

					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("*");

					String orderby = Globs.DEF_STRING;
					if (!getOrderByCol().isEmpty())
						orderby += getOrderByCol() + ",";
					orderby += "tesdoc_date" + " ASC,";
					orderby += "tesdoc_num" + " ASC";
					
					String groupby = null;

					// compongo query generica
					query = Coordi.getQuery(null, coordi_code, gl.applic,
						export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, groupby, orderby);
					
					// Each document read here drives the whole report. Rows are ordered by the
					// optional user column first, then by document date and number, for example
					// "col,tesdoc_date ASC,tesdoc_num ASC". The per-document queries below depend
					// on that ordering only for page order, not for correctness.
					System.out.println(query);

					// segnalo allo user
					setMessage(1, "Esecuzione Query...");
					
					st = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
					st.setFetchSize(100);
					
					// modifico azione del pulsante annulla
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							// Once cancellation has been confirmed, further clicks return at once
							// so the user is not asked again.
							if (baseform.progress.isCancel())
								return;
							
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", 2, 0, null, opt, opt[1]);
							if (retmsg != 0)
								return;
							
							// The listener removes itself after confirmation, so a second click
							// while the cancel is in progress does nothing.
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							setMessage(1, "Annullamento operazione in corso...");
							try {
								// Cancelling the statement makes the blocked executeQuery on the
								// worker thread return with an error. The task then sees
								// isCancel() after join() and returns RET_CANCEL.
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException ex) {
								Globs.gest_errore(null, ex, true, false);
							}
						}
					});
					
					// The main query runs on its own thread so that the cancel button can call
					// st.cancel() while executeQuery is still blocking. This thread then waits on
					// join(). If executeQuery fails or is cancelled, rs_dati stays null and the
					// no-data path is taken.
					Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								export.rs_dati = st.executeQuery(query);
							} catch (SQLException e) {
								Globs.gest_errore(context, e, true, true);
							}
						}
					});
					t.start();

					// attendo fine query
					t.join();
					
					// se cancellato interrompo subito
					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;

					// nessun dato
					if (export.rs_dati == null) {
						return Globs.RET_NODATA;
					}
					else if (!export.rs_dati.next()) {
						return Globs.RET_NODATA;
					}
					
					// The layout sections are loaded once here and reused for every document in
					// the loop. Any of the four cyclic sections may be null, and each use below
					// checks for that.
					ResultSet coordi_ct = Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
					ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
					ResultSet coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
					ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
					ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);
					// The fixed fields are filled from the first data row before the first page's
					// fixed part is written. That is why rs_dati must already be positioned by
					// next() at this point.
					setta_dati(coordi_ff, export.rs_dati, null);

					// stampo fissi sulla prima pagina
					export.scrivi_fissi();
					
					// apro avanzamento progress - adesso che so quanti dati ho
					export.tot_row = export.rs_dati.getInt("totcount");
					baseform.progress.init(0, export.tot_row, 0, false);

					ResultSetMetaData rsmd = export.rs_dati.getMetaData();
					
					// variabili ausiliarie
					String save_change = Globs.DEF_STRING;
					// This becomes true only when a document actually produced printed output. If
					// it is still false after the loop, the whole run reports no data even when
					// rows were read.
					boolean check_write = false;

					// Every path through the body must advance rs_dati exactly once. The early
					// continue statements call next() themselves for this reason, and the loop
					// ends when the cursor passes the last row.
					while (!export.rs_dati.isAfterLast()) {
						if (baseform.progress.isCancel())
							return Globs.RET_CANCEL;

						export.cur_row++;
						baseform.progress.setval(export.cur_row);
						setMessage(2, ((export.cur_row * 100) / export.tot_row) + " %");
						setMessage(1, "Elaborazione Record " + export.cur_row + " di " + export.tot_row);

						// tipo di stampa evasioni
						if (((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex() == 0) {
							// This query fetches the movements that fulfil the current order. It
							// uses a row reference greater than the default and a status greater
							// than 1, and the order keys come from the current document.
							String query_docevas =
								" SELECT * FROM movmag FORCE INDEX (movmag_riforder)" +
								" WHERE movmag_date >= ?" +
								" AND movmag_typesogg = ?" +
								" AND movmag_cliforcode = ?" +
								" AND movmag_codedocorder = ?" +
								" AND movmag_dtdocorder = ?" +
								" AND movmag_numdocorder = ?" +
								" AND movmag_groupdocorder = ?" +
								" AND movmag_rigadocorder > " + Globs.DEF_INT +
								" AND movmag_statusorder > " + 1;
							
							ResultSet rs_docevas = selectRows(query_docevas,
								export.rs_dati.getString("tesdoc_date"),
								export.rs_dati.getInt("tesdoc_typesogg"),
								export.rs_dati.getInt("tesdoc_cliforcode"),
								export.rs_dati.getString("tesdoc_code"),
								export.rs_dati.getString("tesdoc_date"),
								export.rs_dati.getInt("tesdoc_num"),
								export.rs_dati.getString("tesdoc_group"));
							if (rs_docevas != null) {
								while (!rs_docevas.isAfterLast()) {
									// controllo consegna completa
									if (((MyComboBox) cmb_vett.get("typecons")).getSelectedIndex() != 0) {
										if (((MyComboBox) cmb_vett.get("typecons")).getSelectedIndex() == 1 &&
											rs_docevas.getInt("movmag_statusorder") == 3) {
											rs_docevas.next();
											continue;
										}
										else if (((MyComboBox) cmb_vett.get("typecons")).getSelectedIndex() == 2 &&
											rs_docevas.getInt("movmag_statusorder") == 2) {
											rs_docevas.next();
											continue;
										}
									}

									if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
										// se esportazione csv e se prima riga
										// preparo intestazione (nome colonne)
										if (export.cur_row == 1 && export.expcolcsv) {
											// Column names and values are written for columns 1 up
											// to count-1. A separator goes between them, and none
											// is written after the last one written.
											for (int x = 1; x < rsmd.getColumnCount(); x++) {
												if (rsmd.getColumnName(x) != null)
													export.linetext.write(rsmd.getColumnName(x));
												if (x != rsmd.getColumnCount()-1)
													export.linetext.write(export.sepcarcsv);
											}
											export.linetext.newLine();
											export.linetext.flush();
										}

										// scrivo i valori della riga per indice
										for (int x = 1; x < rsmd.getColumnCount(); x++) {
											if (export.rs_dati.getString(x) != null)
												export.linetext.write(export.rs_dati.getString(x));
											if (x != rsmd.getColumnCount()-1)
												export.linetext.write(export.sepcarcsv);
										}
										
										export.linetext.newLine();
										export.linetext.flush();
									}
									else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
										// se esportazione html
										// se prima riga preparo intestazione (nome colonne)
										if (export.cur_row == 1) {
											export.linehtml.append("<tr>\n");
											for (int x = 1; x < rsmd.getColumnCount(); x++) {
												if (rsmd.getColumnName(x) != null)
													export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
												else
													export.linehtml.append("<td></td>\n");
											}
											export.linehtml.append("</tr>\n");
											export.linehtml.flush();
										}
										
										// riga vera e propria
										export.linehtml.append("<tr>\n");
										for (int x = 1; x < rsmd.getColumnCount(); x++) {
											if (export.rs_dati.getString(x) != null)
												export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
											else
												export.linehtml.append("<td></td>\n");
										}
										export.linehtml.append("</tr>\n");
										export.linehtml.flush();
									}
									else {
										// The document header is built only on the first
										// fulfilment row, so it prints once per document.
										if (rs_docevas.isFirst()) {
											CT_VALUES.put("CT_VAR_1", Globs.DEF_STRING);
											CT_VALUES.put("CT_VAR_2", Globs.DEF_STRING);

											CT_VALUES.put("CT_VAR_1", "Documento (" + rs_docevas.getString("movmag_code") + ")" +
												" num. " + rs_docevas.getString("movmag_num") +
												" del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs_docevas.getString("movmag_date")));
											CT_VALUES.put("CT_VAR_2", rs_docevas.getString("movmag_cliforcode") + " - " + export.rs_dati.getString("clifor_ragsoc"));
											
											// stampo soggetto documento (cliente)
											if (coordi_ct != null) {
												setta_dati(coordi_ct, rs_docevas, null);
												export.scrivi_ciclici(coordi_ct);
											}
										}
										
										// stampo rigo/riepilogo con totali
										calcolaTotaliRiga(rs_docevas);
										if (coordi_cc != null) {
											setta_dati(coordi_cc, rs_docevas, null);
											export.scrivi_ciclici(coordi_cc);
										}

										check_write = true;
									}
									
									rs_docevas.next();
								}
								
								// stampo spezzoni finali
								if (coordi_cr != null) {
									setta_dati(coordi_cr, rs_docevas, null);
									export.scrivi_ciclici(coordi_cr);
								}
								if (coordi_cf != null) {
									setta_dati(coordi_cf, rs_docevas, null);
									export.scrivi_ciclici(coordi_cf);
									CF_VALUES.clear();
								}
								
								// lastpage is set only for this call to scrivi_fissi, so that only
								// the closing fixed part sees it.
								export.lastpage = true;
								export.scrivi_fissi();
								export.lastpage = false;
								
								// aggiungo nuova pagina di stampa se non ultimo record
								if (!export.rs_dati.isLast())
									export.add_page();
								
								rs_docevas.close();
							}
						}
							
						
						// tipo di stampa ordini 
						else if (((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex() == 1 ||
							((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex() == 4) {
							String where = Globs.DEF_STRING;
							where = where.concat(" @AND movmag_code = ?");
							where = where.concat(" @AND movmag_date = ?");
							where = where.concat(" @AND movmag_num = ?");
							where = where.concat(" @AND movmag_group = ?");
							where = where.concat(" @AND movmag_typesogg = ?");
							where = where.concat(" @AND movmag_cliforcode = ?");
							String where_anapro = setta_filtri_anapro();
							if (!Globs.checkNullEmpty(where_anapro))
								where = where.concat(where_anapro);
							where = where.replaceFirst("@AND", "WHERE");
							where = where.replaceAll("@AND", "AND");

							String query_movmag =
								" SELECT * FROM movmag LEFT JOIN anapro ON anapro_code = movmag_codepro" +
								where;

							boolean print_doc = false;
							
							ResultSet rs_movmag = selectRows(query_movmag,
								export.rs_dati.getString("tesdoc_code"),
								export.rs_dati.getString("tesdoc_date"),
								export.rs_dati.getInt("tesdoc_num"),
								export.rs_dati.getString("tesdoc_group"),
								export.rs_dati.getInt("tesdoc_typesogg"),
								export.rs_dati.getInt("tesdoc_cliforcode"));
							if (rs_movmag != null) {
								// tipocons pianeta
								boolean check_rigaevas = false;
								// For index 4, a first pass checks whether any typemov 0 row
								// carries a lot number. The result changes which rows without a
								// lot number are skipped in the second pass.
								if (((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex() == 4) {
									while (!rs_movmag.isAfterLast()) {
										if (rs_movmag.getInt("movmag_typemov") == 0 &&
											!rs_movmag.getString("movmag_numlotto").isEmpty()) {
											check_rigaevas = true;
										}
										rs_movmag.next();
									}
								}
								
								// This rewinds for the second pass. It works because selectRows
								// opens scroll-insensitive result sets.
								rs_movmag.first();
								while (!rs_movmag.isAfterLast()) {
									// controllo consegna completa
									if (((MyComboBox) cmb_vett.get("typecons")).getSelectedIndex() != 0) {
										if (((MyComboBox) cmb_vett.get("typecons")).getSelectedIndex() == 1 &&
											rs_movmag.getInt("movmag_statusorder") == 3) {
											rs_movmag.next();
											continue;
										}
										else if (((MyComboBox) cmb_vett.get("typecons")).getSelectedIndex() == 2 &&
											rs_movmag.getInt("movmag_statusorder") == 2) {
											rs_movmag.next();
											continue;
										}
									}
									
									// ordini default pianeta
									if (((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex() == 4) {
										// For index 4, typemov 1 rows are never printed.
										if (rs_movmag.getInt("movmag_typemov") == 1) {
											rs_movmag.next();
											continue;
										}
										else {
											// ordine ancora da evadere
											Double pezdiff = Globs.DEF_DOUBLE;
											if (!((MyCheckBox) chk_vett.get("pianeta_checkord")).isSelected()) {
												if (rs_movmag.getString("movmag_numlotto").isEmpty()) {
													// Rows whose remaining pieces floor to zero are
													// skipped. For example, numpezzi 10 and numpezzi2
													// 9.6 give floor(0.4) = 0, so the row is skipped.
													// Rows without a lot number are also skipped
													// whenever no row with a lot number was found in the
													// first pass, unless pianeta_checkord is selected.
													if (!check_rigaevas ||
														((pezdiff = Math.floor(rs_movmag.getDouble("movmag_numpezzi") -
															rs_movmag.getDouble("movmag_numpezzi2"))).equals(Globs.DEF_DOUBLE))) {
														rs_movmag.next();
														continue;
													}
												}
												else if ((pezdiff = Math.floor(rs_movmag.getDouble("movmag_numpezzi") - rs_movmag.getDouble("movmag_numpezzi2"))).equals(Globs.DEF_DOUBLE)) {
														rs_movmag.next();
														continue;
												}
											}
											else {
												if ((pezdiff = Math.floor(rs_movmag.getDouble("movmag_numpezzi") - rs_movmag.getDouble("movmag_numpezzi2"))).equals(Globs.DEF_DOUBLE)) {
													rs_movmag.next();
													continue;
												}
											}
										}
									}
									
									if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
										// se esportazione csv e se prima riga
										// preparo intestazione (nome colonne)
										if (export.cur_row == 1 && export.expcolcsv) {
											for (int x = 1; x < rsmd.getColumnCount(); x++) {
												if (rsmd.getColumnName(x) != null)
													export.linetext.write(rsmd.getColumnName(x));
												if (x != rsmd.getColumnCount()-1)
													export.linetext.write(export.sepcarcsv);
											}
											export.linetext.newLine();
											export.linetext.flush();
										}

										// scrivo i valori della riga per indice
										for (int x = 1; x < rsmd.getColumnCount(); x++) {
											if (export.rs_dati.getString(x) != null)
												export.linetext.write(export.rs_dati.getString(x));
											if (x != rsmd.getColumnCount()-1)
												export.linetext.write(export.sepcarcsv);
										}
										
										export.linetext.newLine();
										export.linetext.flush();
									}
									else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
										// se esportazione html
										// se prima riga preparo intestazione (nome colonne)
										if (export.cur_row == 1) {
											export.linehtml.append("<tr>\n");
											for (int x = 1; x < rsmd.getColumnCount(); x++) {
												if (rsmd.getColumnName(x) != null)
													export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
												else
													export.linehtml.append("<td></td>\n");
											}
											export.linehtml.append("</tr>\n");
											export.linehtml.flush();
										}
										
										// riga vera e propria
										export.linehtml.append("<tr>\n");
										for (int x = 1; x < rsmd.getColumnCount(); x++) {
											if (export.rs_dati.getString(x) != null)
												export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
											else
												export.linehtml.append("<td></td>\n");
										}
										export.linehtml.append("</tr>\n");
										export.linehtml.flush();
									}
									else {
										// The header is built and printed only before the first
										// row actually printed for this document. Rows skipped
										// above do not trigger it.
										if (!print_doc) {
											CT_VALUES.put("CT_DOCUMENTO", Globs.DEF_STRING);
											CT_VALUES.put("CT_SOGGETTO", Globs.DEF_STRING);
											CT_VALUES.put("CT_DESTINAZIONE", Globs.DEF_STRING);
											CT_VALUES.put("CT_VETTORE", Globs.DEF_STRING);
											CT_VALUES.put("CT_AGENTE", Globs.DEF_STRING);
											CT_VALUES.put("CT_COMMENTO", Globs.DEF_STRING);
											
											// stampo documento (ordine/consegna)
											CT_VALUES.put("CT_DOCUMENTO", "Ordine (" + rs_movmag.getString("movmag_code") + ")" +
												" del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs_movmag.getString("movmag_date")) +
												" num. " + Globs.getDocNum(
													rs_movmag.getInt("movmag_num"),
													rs_movmag.getString("movmag_group"),
													rs_movmag.getInt("movmag_cliforcode")));
											
											// stampo soggetto documento (cliente)
											CT_VALUES.put("CT_SOGGETTO", "Soggetto: " + rs_movmag.getString("movmag_cliforcode") + " - " + export.rs_dati.getString("clifor_ragsoc") + "\n" +
												export.rs_dati.getString("clifor_ragind") + ", " +
												export.rs_dati.getString("clifor_ragnum") + "\n" +
												export.rs_dati.getString("clifor_ragcap") + " " +
												export.rs_dati.getString("clifor_ragcom") + "(" +
												export.rs_dati.getString("clifor_ragprv") + ")" +
												"\n");
											
											// stampo destinazione diversa documento (sede/deposito)
											if (!export.rs_dati.getString("tesdoc_coddes_1").isEmpty()) {
												// A delivery address is looked up only for typesogg
												// 0 or 1. For any other value, CT_DESTINAZIONE keeps
												// the empty string set above.
												Integer varind_type = null;
												if (export.rs_dati.getInt("tesdoc_typesogg") == 0)
													varind_type = 0;
												else if (export.rs_dati.getInt("tesdoc_typesogg") == 1)
													varind_type = 1;
												if (varind_type != null) {
													ResultSet varind = Varind.findrecord(conn, varind_type,
														export.rs_dati.getInt("tesdoc_cliforcode"),
														export.rs_dati.getString("tesdoc_coddes_1"));
													if (varind != null) {
														CT_VALUES.put("CT_DESTINAZIONE", "Destinazione: " + varind.getString("varind_ragsoc") + "\n" +
															varind.getString("varind_ragind") + ", " +
															varind.getString("varind_ragnum") + "\n" +
															varind.getString("varind_ragcap") + " " +
															varind.getString("varind_ragcom") + "(" +
															varind.getString("varind_ragprv") + ")" +
															"\n");
													}
												}
											}
											else if (!export.rs_dati.getString("tesdoc_descdes_1").isEmpty())
												CT_VALUES.put("CT_DESTINAZIONE", "Destinazione: " + export.rs_dati.getString("tesdoc_descdes_1"));
											
											// stampo vettore documento
											if (!export.rs_dati.getString("tesdoc_codvett_1").isEmpty()) {
												ResultSet tabvett = Tabvett.findrecord(export.rs_dati.getString("tesdoc_codvett_1"));
												if (tabvett != null) {
													CT_VALUES.put("CT_VETTORE", "Vettore: " + tabvett.getString("tabvett_descript") + "\n" +
														tabvett.getString("tabvett_ragind") + ", " +
														tabvett.getString("tabvett_ragnum") + "\n" +
														tabvett.getString("tabvett_ragcap") + " " +
														tabvett.getString("tabvett_ragcom") + "(" +
														tabvett.getString("tabvett_ragprv") + ")" +
														"\n");
												}
											}
											
											// stampo agente documento (se presente)
											if (!export.rs_dati.getString("tesdoc_codage").isEmpty()) {
												ResultSet tabage = Tabage.findrecord(conn, export.rs_dati.getString("tesdoc_codage"));
												if (tabage != null) {
													CT_VALUES.put("CT_AGENTE", "Agente: " + tabage.getString("tabage_ragsoc") + "\n" +
														tabage.getString("tabage_ragind") + ", " +
														tabage.getString("tabage_ragnum") + "\n" +
														tabage.getString("tabage_ragcap") + " " +
														tabage.getString("tabage_ragcom") + "(" +
														tabage.getString("tabage_ragprv") + ")" +
														"\n");
												}
											}
											
											// stampo testata documento
											if (coordi_ct != null) {
												setta_dati(coordi_ct, export.rs_dati, null);
												export.scrivi_ciclici(coordi_ct);
											}
										}
										
										// stampo rigo/riepilogo con totali
										calcolaTotaliRiga(rs_movmag);
										if (coordi_cc != null) {
											setta_dati(coordi_cc, rs_movmag, null);
											export.scrivi_ciclici(coordi_cc);
										}
										
										print_doc = true;
										check_write = true;
									}
									
									rs_movmag.next();
								}
							}
							
							// Closing sections and the fixed part are written only if at least one
							// row of this document was printed. A fully filtered document leaves
							// no trace.
							if (print_doc) {
								// stampo spezzoni finali
								if (coordi_cr != null) {
									setta_dati(coordi_cr, rs_movmag, null);
									export.scrivi_ciclici(coordi_cr);
								}
								if (coordi_cf != null) {
									setta_dati(coordi_cf, export.rs_dati, null);
									export.scrivi_ciclici(coordi_cf);
									CF_VALUES.clear();
								}
								
								export.lastpage = true;
								export.scrivi_fissi();
								export.lastpage = false;
								
								// aggiungo nuova pagina di stampa se non ultimo record
								if (!export.rs_dati.isLast()) {
									if (((MyCheckBox) chk_vett.get("saltopag")).isSelected())
										export.add_page();
								}
							}
						}

						
						// tipo di stampa evasioni
						else if (((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex() == 2 ||
							((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex() == 3) {
							// seleziono ordine
							String querycurr = "SELECT * FROM movmag" +
								" WHERE movmag_codemov = ?" +
								" AND movmag_code = ?" +
								" AND movmag_date = ?" +
								" AND movmag_num = ?" +
								" AND movmag_group = ?" +
								" AND movmag_typesogg = ?" +
								" AND movmag_cliforcode = ?";
							// solo movimenti con typemov 0
							if (((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex() == 3) {
								// For index 3, only typemov 0 movements make up the order.
								querycurr += " AND movmag_typemov = 0";
							}

							// seleziono eventuali evasioni
							String queryevas =
								"SELECT * FROM movmag FORCE INDEX (movmag_riforder)" +
								" WHERE movmag_date >= ?" +
								" AND movmag_typesogg = ?" +
								" AND movmag_cliforcode = ?" +
								" AND movmag_codedocorder = ?" +
								" AND movmag_dtdocorder = ?" +
								" AND movmag_numdocorder = ?" +
								" AND movmag_groupdocorder = ?" +
								" AND movmag_rigadocorder > " + Globs.DEF_INT +
								" AND movmag_statusorder > " + 1;

							ResultSet tmprs = null;
							// ordine corrente
							ArrayList<MyHashMap> vett_ordcurr = null;
							tmprs = selectRows(querycurr,
								export.rs_dati.getString("tesdoc_codmovmag"),
								export.rs_dati.getString("tesdoc_code"),
								export.rs_dati.getString("tesdoc_date"),
								export.rs_dati.getInt("tesdoc_num"),
								export.rs_dati.getString("tesdoc_group"),
								export.rs_dati.getInt("tesdoc_typesogg"),
								export.rs_dati.getInt("tesdoc_cliforcode"));
							// selectRows returns a result set already on its first row. first() is
							// checked again before copying the rows into maps.
							if (tmprs != null) {
								if (tmprs.first()) {
									vett_ordcurr = DatabaseActions.getArrayListFromRS(tmprs, null, true);
									tmprs.close();
								}
							}
							
							// controlli se necessari
							if (vett_ordcurr == null || vett_ordcurr.size() == 0) {
								export.rs_dati.next();
								continue;
							}
							
							// riscrivo su elenco corrente stato evasione
							for (int x = 0; x < vett_ordcurr.size(); x++) {
								vett_ordcurr.get(x).put("movmag_statusorder", 3);
								vett_ordcurr.get(x).put("movmag_codedocorder", export.rs_dati.getString("tesdoc_code"));
								vett_ordcurr.get(x).put("movmag_dtdocorder", export.rs_dati.getString("tesdoc_date"));
								vett_ordcurr.get(x).put("movmag_numdocorder", export.rs_dati.getInt("tesdoc_num"));
								vett_ordcurr.get(x).put("movmag_groupdocorder", export.rs_dati.getString("tesdoc_group"));
								vett_ordcurr.get(x).put("movmag_rigadocorder", vett_ordcurr.get(x).getInt("movmag_riga"));
								vett_ordcurr.get(x).put("CC_QTAEVASA", Globs.DEF_DOUBLE);
								vett_ordcurr.get(x).put("CC_QTADAEVADERE", vett_ordcurr.get(x).getDouble("movmag_quantita"));
								if (((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex() == 3) {
									vett_ordcurr.get(x).put("CC_QTAEVADIBILE", GlobsMag.calcola_disponibprod(conn,
										vett_ordcurr.get(x).getString("movmag_codepro"),
										vett_ordcurr.get(x).getString("movmag_codedep"),
										vett_ordcurr.get(x).getString("movmag_tabtaglia"),
										vett_ordcurr.get(x).getString("movmag_tabcolore")));
								}
							}
							
							// elenco evasioni
							ArrayList<MyHashMap> vett_ordevas = null;
							tmprs = selectRows(queryevas,
								export.rs_dati.getString("tesdoc_date"),
								export.rs_dati.getInt("tesdoc_typesogg"),
								export.rs_dati.getInt("tesdoc_cliforcode"),
								export.rs_dati.getString("tesdoc_code"),
								export.rs_dati.getString("tesdoc_date"),
								export.rs_dati.getInt("tesdoc_num"),
								export.rs_dati.getString("tesdoc_group"));
							if (tmprs != null) {
								if (tmprs.first()) {
									vett_ordevas = DatabaseActions.getArrayListFromRS(tmprs, null, true);
									tmprs.close();
								}
							}
							
							// controlli se necessari
							// se chiedo solo ordini evasi, e non ne ho, salto subito
							if (((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex() == 2) {
								if (((MyComboBox) cmb_vett.get("ordevas")).getSelectedIndex() == 1 ||
									((MyComboBox) cmb_vett.get("ordevas")).getSelectedIndex() == 3) {
									if (vett_ordevas == null) {
										export.rs_dati.next();
										continue;
									}
								}
								else if (((MyComboBox) cmb_vett.get("ordevas")).getSelectedIndex() == 2) {
									// se chiedo solo ordini NON evasi, e ne ho, salto subito
									if (vett_ordevas != null) {
										export.rs_dati.next();
										continue;
									}
								}
							}

							// aggiorno stato evasione righe ordine dalle evasioni trovate
							if (vett_ordevas != null && vett_ordevas.size() > 0) {
								// A fulfilment matches an order row on code, date, number, group
								// and row number. A total match (status 3, or fulfilled quantity
								// at least the ordered quantity) stops the scan for that row. A
								// partial match keeps scanning, so a later match overwrites it.
								for (int x = 0; x < vett_ordcurr.size(); x++) {
									for (int y = 0; y < vett_ordevas.size(); y++) {
										// confronto ordine/evasione
										if (vett_ordevas.get(y).getString("movmag_codedocorder").equalsIgnoreCase(vett_ordcurr.get(x).getString("movmag_code")) &&
											vett_ordevas.get(y).getDateDB("movmag_dtdocorder").equalsIgnoreCase(vett_ordcurr.get(x).getDateDB("movmag_date")) &&
											vett_ordevas.get(y).getInt("movmag_numdocorder").equals(vett_ordcurr.get(x).getInt("movmag_num")) &&
											vett_ordevas.get(y).getString("movmag_groupdocorder").equalsIgnoreCase(vett_ordcurr.get(x).getString("movmag_group")) &&
											vett_ordevas.get(y).getInt("movmag_rigadocorder").equals(vett_ordcurr.get(x).getInt("movmag_riga"))) {
											if (vett_ordevas.get(y).getInt("movmag_statusorder").equals(3)) {
												// totale se evasione con evaso totale
												vett_ordcurr.get(x).put("movmag_statusorder", 3);
												vett_ordcurr.get(x).put("CC_QTAEVASA", vett_ordevas.get(y).getDouble("movmag_quantita"));
												vett_ordcurr.get(x).put("CC_QTADAEVADERE", Globs.DEF_DOUBLE);
												break;
											}
											else {
												if (vett_ordevas.get(y).getDouble("movmag_quantita").compareTo(vett_ordcurr.get(x).getDouble("movmag_quantita")) >= 0) {
													// totale se evasione con evaso uguale/maggiore dell'ordine
													vett_ordcurr.get(x).put("movmag_statusorder", 3);
													vett_ordcurr.get(x).put("CC_QTAEVASA", vett_ordevas.get(y).getDouble("movmag_quantita"));
													vett_ordcurr.get(x).put("CC_QTADAEVADERE", Globs.DEF_DOUBLE);
													break;
												}
												else {
													// For a partial match, the remainder is ordered
													// minus fulfilled, rounded to 3 decimals. For
													// example, ordered 10 and fulfilled 4 give status 2
													// with 6 still to fulfil.
													Double diff_qta = Globs.DoubleRound(vett_ordcurr.get(x).getDouble("movmag_quantita") -
														vett_ordevas.get(y).getDouble("movmag_quantita"), 3);
													vett_ordcurr.get(x).put("movmag_statusorder", 2);
													vett_ordcurr.get(x).put("CC_QTAEVASA", vett_ordevas.get(y).getDouble("movmag_quantita"));
													vett_ordcurr.get(x).put("CC_QTADAEVADERE", diff_qta);
												}
											}
										}
									}
								}
							}
							
							// controlli se necessari
							if (((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex() == 2) {
								// se chiedo solo ordini completamente evasi, e non lo sono, salto subito
								if (((MyComboBox) cmb_vett.get("ordevas")).getSelectedIndex() == 1) {
									// An order counts as completely fulfilled when none of its
									// rows has status 2. Index 1 keeps only those orders, and
									// index 3 keeps only the others.
									boolean check_evaso = true;
									for (int x = 0; x < vett_ordcurr.size(); x++) {
										if (vett_ordcurr.get(x).getInt("movmag_statusorder").equals(2))
											check_evaso = false;
									}
									if (!check_evaso) {
										export.rs_dati.next();
										continue;
									}
								}
								else if (((MyComboBox) cmb_vett.get("ordevas")).getSelectedIndex() == 3) {
									// se chiedo solo ordini parzialmente evasi, e non lo sono, salto subito
									boolean check_evaso = true;
									for (int x = 0; x < vett_ordcurr.size(); x++) {
										if (vett_ordcurr.get(x).getInt("movmag_statusorder").equals(2))
											check_evaso = false;
									}
									if (check_evaso) {
										export.rs_dati.next();
										continue;
									}
								}
							}

							// controllo evadibilita' ordine
							if (((MyComboBox) cmb_vett.get("ctrlevad")).getSelectedIndex() > 0) {
								// These three flags classify the whole order: fully fulfilled,
								// fully fulfillable and fully unfulfillable.
								boolean check_totevaso = true;
								boolean check_totevadib = true;
								boolean check_totinevadib = true;
								
								// riga con qta residua da evadere
								for (int x = vett_ordcurr.size()-1; x >= 0; x--) {
									if (vett_ordcurr.get(x).getDouble("CC_QTADAEVADERE").compareTo(Globs.DEF_DOUBLE) != 0) {
										check_totevaso = false;
										break;
									}
								}
								if (!check_totevaso) {
									// riga totalmente evadibile/inevadibile
									for (int x = vett_ordcurr.size()-1; x >= 0; x--) {
										if (vett_ordcurr.get(x).getDouble("CC_QTADAEVADERE").compareTo(Globs.DEF_DOUBLE) == 0)
											check_totevadib = false;
										else if (vett_ordcurr.get(x).getDouble("CC_QTAEVADIBILE").compareTo(Globs.DEF_DOUBLE) == 0)
											check_totevadib = false;
										else if (vett_ordcurr.get(x).getDouble("CC_QTAEVADIBILE").compareTo(vett_ordcurr.get(x).getDouble("CC_QTADAEVADERE")) < 0) {
											check_totevadib = false;
										}
										else if (vett_ordcurr.get(x).getDouble("CC_QTAEVADIBILE").compareTo(vett_ordcurr.get(x).getDouble("CC_QTADAEVADERE")) >= 0)
											check_totinevadib = false;
									}
								}
								else {
									check_totevadib = false;
									check_totinevadib = false;
								}

								// ctrlevad 1 keeps only mixed orders. Indexes 2, 3 and 4 keep only
								// fully fulfillable, fully unfulfillable and fully fulfilled
								// orders respectively.
								if (((MyComboBox) cmb_vett.get("ctrlevad")).getSelectedIndex() == 1) {
									if (check_totinevadib ||
										check_totevadib ||
										check_totevaso) {
										export.rs_dati.next();
										continue;
									}
								}
								else if (((MyComboBox) cmb_vett.get("ctrlevad")).getSelectedIndex() == 2) {
									if (!check_totevadib) {
										export.rs_dati.next();
										continue;
									}
								}
								else if (((MyComboBox) cmb_vett.get("ctrlevad")).getSelectedIndex() == 3) {
									if (!check_totinevadib) {
										export.rs_dati.next();
										continue;
									}
								}
								else if (((MyComboBox) cmb_vett.get("ctrlevad")).getSelectedIndex() == 4) {
									if (!check_totevaso) {
										export.rs_dati.next();
										continue;
									}
								}
							}
							
							// forzo nuova pagina
							if (!export.rs_dati.isFirst() && check_write)
								export.add_page();

							// stampo ordine corrente
							MyHashMap row = null;
							for (int idx = 0; idx < vett_ordcurr.size(); idx++) {
								row = vett_ordcurr.get(idx);

								// Text and HTML exports write nothing for this print type.
								if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT) || export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML))
									continue;
								
								// per prima riga/ordine
								if (idx == 0) {
									CT_VALUES.put("CT_DOCUMENTO", Globs.DEF_STRING);
									CT_VALUES.put("CT_SOGGETTO", Globs.DEF_STRING);
									CT_VALUES.put("CT_DESTINAZIONE", Globs.DEF_STRING);
									CT_VALUES.put("CT_VETTORE", Globs.DEF_STRING);
									CT_VALUES.put("CT_AGENTE", Globs.DEF_STRING);
									CT_VALUES.put("CT_COMMENTO", Globs.DEF_STRING);
									
									// stampo documento (ordine/consegna)
									CT_VALUES.put("CT_DOCUMENTO", "Ordine (" + row.getString("movmag_code") + ")" +
										" del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, row.getString("movmag_date")) +
										" num. " + Globs.getDocNum(
											row.getInt("movmag_num"),
											row.getString("movmag_group"),
											row.getInt("movmag_cliforcode")));
									
									// stampo soggetto documento (cliente)
									CT_VALUES.put("CT_SOGGETTO", "Soggetto: " +
										row.getString("movmag_cliforcode") + " - " + export.rs_dati.getString("clifor_ragsoc") + "\n" +
										export.rs_dati.getString("clifor_ragind") + ", " +
										export.rs_dati.getString("clifor_ragnum") + "\n" +
										export.rs_dati.getString("clifor_ragcap") + " " +
										export.rs_dati.getString("clifor_ragcom") + "(" +
										export.rs_dati.getString("clifor_ragprv") + ")" +
										"\n");

									// stampo destinazione diversa documento (sede/deposito)
									if (!export.rs_dati.getString("tesdoc_coddes_1").isEmpty()) {
										Integer varind_type = null;
										if (export.rs_dati.getInt("tesdoc_typesogg") == 0)
											varind_type = 0;
										else if (export.rs_dati.getInt("tesdoc_typesogg") == 1)
											varind_type = 1;
										if (varind_type != null) {
											ResultSet varind = Varind.findrecord(conn, varind_type,
												export.rs_dati.getInt("tesdoc_cliforcode"),
												export.rs_dati.getString("tesdoc_coddes_1"));
											if (varind != null) {
												CT_VALUES.put("CT_DESTINAZIONE", "Destinazione: " + varind.getString("varind_ragsoc") + "\n" +
													varind.getString("varind_ragind") + ", " +
													varind.getString("varind_ragnum") + "\n" +
													varind.getString("varind_ragcap") + " " +
													varind.getString("varind_ragcom") + "(" +
													varind.getString("varind_ragprv") + ")" +
													"\n");
											}
										}
									}
									else if (!export.rs_dati.getString("tesdoc_descdes_1").isEmpty())
										CT_VALUES.put("CT_DESTINAZIONE", "Destinazione: " + export.rs_dati.getString("tesdoc_descdes_1"));
									
									// stampo vettore documento
									if (!export.rs_dati.getString("tesdoc_codvett_1").isEmpty()) {
										ResultSet tabvett = Tabvett.findrecord(export.rs_dati.getString("tesdoc_codvett_1"));
										if (tabvett != null) {
											CT_VALUES.put("CT_VETTORE", "Vettore: " + tabvett.getString("tabvett_descript") + "\n" +
												tabvett.getString("tabvett_ragind") + ", " +
												tabvett.getString("tabvett_ragnum") + "\n" +
												tabvett.getString("tabvett_ragcap") + " " +
												tabvett.getString("tabvett_ragcom") + "(" +
												tabvett.getString("tabvett_ragprv") + ")" +
												"\n");
										}
									}

									// stampo agente documento (se presente)
									if (!export.rs_dati.getString("tesdoc_codage").isEmpty()) {
										ResultSet tabage = Tabage.findrecord(conn, export.rs_dati.getString("tesdoc_codage"));
										if (tabage != null) {
											CT_VALUES.put("CT_AGENTE", "Agente: " + tabage.getString("tabage_ragsoc") + "\n" +
												tabage.getString("tabage_ragind") + ", " +
												tabage.getString("tabage_ragnum") + "\n" +
												tabage.getString("tabage_ragcap") + " " +
												tabage.getString("tabage_ragcom") + "(" +
												tabage.getString("tabage_ragprv") + ")" +
												"\n");
										}
									}
								
									// stampo testata documento
									if (coordi_ct != null) {
										setta_dati(coordi_ct, export.rs_dati, null);
										export.scrivi_ciclici(coordi_ct);
									}
								}
								
								// stampo rigo/riepilogo con totali
								CC_VALUES.put("CC_DOCNUM", Globs.getDocNum(row.getInt("movmag_num"), row.getString("movmag_group"), row.getInt("movmag_cliforcode")));
								CC_VALUES.put("CC_DOCDESC", Globs.getDocDesc(row.getString("movmag_code"), row.getString("movmag_date"), row.getInt("movmag_num"), row.getString("movmag_group"), row.getInt("movmag_cliforcode")));
								CC_VALUES.put("CC_QTAEVASA", Globs.DEF_DOUBLE);
								CC_VALUES.put("CC_QTADAEVADERE", Globs.DEF_DOUBLE);
								CC_VALUES.put("CC_QTAEVADIBILE", Globs.DEF_DOUBLE);

								// setto somme
								CC_VALUES.put("CC_QTAEVASA", row.getDouble("CC_QTAEVASA"));
								CC_VALUES.put("CC_QTADAEVADERE", row.getDouble("CC_QTADAEVADERE"));
								CC_VALUES.put("CC_QTAEVADIBILE", row.getDouble("CC_QTAEVADIBILE"));

								// evasione
								CC_VALUES.put("CC_DESCEVADIB", Globs.DEF_STRING);
								// The status label follows from remainder and availability. A
								// remainder of 0 gives "Già evaso". Otherwise, nothing available
								// gives "Inevadibile", and for example a remainder of 6 with 4
								// available gives "Parziale", while 6 or more available gives
								// "Completa".
								if (CC_VALUES.getDouble("CC_QTADAEVADERE").compareTo(Globs.DEF_DOUBLE) == 0) {
									CC_VALUES.put("CC_DESCEVADIB", STR_EVASO);
								}
								else {
									if (CC_VALUES.getDouble("CC_QTAEVADIBILE").compareTo(Globs.DEF_DOUBLE) == 0)
										CC_VALUES.put("CC_DESCEVADIB", STR_EVADNO);
									else if (CC_VALUES.getDouble("CC_QTAEVADIBILE").compareTo(CC_VALUES.getDouble("CC_QTADAEVADERE")) < 0) {
										CC_VALUES.put("CC_DESCEVADIB", STR_EVADPAR);
									}
									else if (CC_VALUES.getDouble("CC_QTAEVADIBILE").compareTo(CC_VALUES.getDouble("CC_QTADAEVADERE")) >= 0)
										CC_VALUES.put("CC_DESCEVADIB", STR_EVADTOT);
								}
								
								// stampo rigo/riepilogo con totali
								if (coordi_cc != null) {
									setta_dati(coordi_cc, null, row);
									export.scrivi_ciclici(coordi_cc);
								}
								
								// ripercorro i totali
								CF_VALUES.put("CF_QUANTITA", CF_VALUES.getDouble("CF_QUANTITA") + row.getDouble("movmag_quantita"));
								CF_VALUES.put("CF_QTAEVASA", CF_VALUES.getDouble("CF_QTAEVASA") + CC_VALUES.getDouble("CC_QTAEVASA"));
								CF_VALUES.put("CF_QTADAEVADERE", CF_VALUES.getDouble("CF_QTADAEVADERE") + CC_VALUES.getDouble("CC_QTADAEVADERE"));
								
								CF_VALUES.put("CF_IMPONETTIVA", CF_VALUES.getDouble("CF_IMPONETTIVA") + row.getDouble("movmag_imponettiva"));
								CF_VALUES.put("CF_IMPOLORDIVA", CF_VALUES.getDouble("CF_IMPOLORDIVA") + row.getDouble("movmag_impolordiva"));

								check_write = true;
							}
							
							// The closing sections receive the last order row as their map. Their
							// totals come from CF_VALUES, not from that row.
							if (coordi_cr != null) {
								setta_dati(coordi_cr, null, row);
								export.scrivi_ciclici(coordi_cr);
							}
							
							if (coordi_cf != null) {
								setta_dati(coordi_cf, null, row);
								export.scrivi_ciclici(coordi_cf);
								CF_VALUES.clear();
							}
							
							export.lastpage = true;
							export.scrivi_fissi();
							export.lastpage = false;
						}

						// This is the single shared advance for documents that reach the end of a
						// branch.
						export.rs_dati.next();
					}

					// nessuna riga scritta
					if (!check_write)
						return Globs.RET_NODATA;
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} catch (IOException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} catch (InterruptedException e) {
					// An interrupted join is reported as a cancellation, not as an error.
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				}

				return ret;
			}

			// fine elaborazione
			@Override
			protected void done() {
				baseform.progress.finish();

				// The main result set and statement are closed before get(), so they are released
				// whatever the task returned.
				try {
					// chiudo risultato query
					if (export.rs_dati != null)
						export.rs_dati.close();
					if (st != null)
						st.close();
					
					// get() rethrows any failure from doInBackground. Each outcome ends the
					// document with a matching return code.
					String ret = (String) get();
					
					export.end_doc(ret);
				} catch (ExecutionException e) {
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context, e, true, false);
				} catch (CancellationException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				} catch (InterruptedException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				} catch (SQLException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				}
			}

			/**
			 * esegue una query parametrizzata e restituisce il risultato
			 * posizionato sulla prima riga, null se nessuna riga
			 */
			private ResultSet selectRows(String sql, Object... params) throws SQLException {
				// The result set is scroll-insensitive because callers use first(), isFirst() and
				// rewind it for a second pass. Parameters are bound in order, starting from index
				// 1.
				PreparedStatement ps = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				for (int i = 0; i < params.length; i++)
					ps.setObject(i + 1, params[i]);
				ResultSet rs = ps.executeQuery();
				// When there are no rows, both the result set and the statement are closed and
				// null is returned. Callers must close any non-null result they receive.
				if (!rs.first()) {
					rs.close();
					ps.close();
					return null;
				}
				return rs;
			}

			/**
			 * metodo che esegue calcolo valori rigo (CC)
			 */
			public void calcolaTotaliRiga(ResultSet rs_rows) throws SQLException {
				if (rs_rows == null)
					return;

				// pulisco valori precedenti
				CC_VALUES.clear();

				// documento
				CC_VALUES.put("CC_DOCNUM", Globs.getDocNum(rs_rows.getInt("movmag_num"), rs_rows.getString("movmag_group"), rs_rows.getInt("movmag_cliforcode")));
				CC_VALUES.put("CC_DOCDESC", Globs.getDocDesc(rs_rows.getString("movmag_code"), rs_rows.getString("movmag_date"), rs_rows.getInt("movmag_num"), rs_rows.getString("movmag_group"), rs_rows.getInt("movmag_cliforcode")));

				// azzero valori di default
				CC_VALUES.put("CC_CARTONI", Globs.DEF_DOUBLE);
				CC_VALUES.put("CC_QTAIMPE", Globs.DEF_DOUBLE);
				CC_VALUES.put("CC_QTACONS", Globs.DEF_DOUBLE);
				CC_VALUES.put("CC_VALIMPE", Globs.DEF_DOUBLE);
				CC_VALUES.put("CC_VALEVAD", Globs.DEF_DOUBLE);
				CC_VALUES.put("CC_VALUNIT", rs_rows.getDouble("movmag_preznettiva"));
				
				// evasioni progressive
				if (((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex() == 0) {
					String query_ordrows =
						" SELECT * FROM movmag" +
						" WHERE movmag_code = ?" +
						" AND movmag_date = ?" +
						" AND movmag_num = ?" +
						" AND movmag_group = ?" +
						" AND movmag_typesogg = ?" +
						" AND movmag_cliforcode = ?" +
						" AND movmag_codepro = ?";

					rs_ordrows = selectRows(query_ordrows,
						export.rs_dati.getString("tesdoc_code"),
						export.rs_dati.getString("tesdoc_date"),
						export.rs_dati.getInt("tesdoc_num"),
						export.rs_dati.getString("tesdoc_group"),
						export.rs_dati.getInt("tesdoc_typesogg"),
						export.rs_dati.getInt("tesdoc_cliforcode"),
						rs_rows.getString("movmag_codepro"));

					if (rs_ordrows != null) {
						CC_VALUES.put("CC_QTAIMPE", rs_ordrows.getDouble("movmag_quantita"));
						if (rs_ordrows.getDouble("movmag_quantita") != Globs.DEF_DOUBLE &&
							rs_ordrows.getDouble("movmag_imponettiva") != Globs.DEF_DOUBLE)
							CC_VALUES.put("CC_VALIMPE", Globs.DoubleRound(rs_ordrows.getDouble("movmag_quantita") * rs_ordrows.getDouble("movmag_imponettiva"), Main.gv.decconto));
					}

					CC_VALUES.put("CC_QTACONS", rs_rows.getDouble("movmag_quantita"));					
					
					Double qta_daevad = Globs.DoubleRound(CC_VALUES.getDouble("CC_QTAIMPE") - CC_VALUES.getDouble("CC_QTACONS"), Main.gv.decconto);
					if (!qta_daevad.equals(Globs.DEF_DOUBLE) && rs_rows.getDouble("movmag_imponettiva") != Globs.DEF_DOUBLE)
						CC_VALUES.put("CC_VALEVAD", Globs.DoubleRound(qta_daevad * rs_rows.getDouble("movmag_imponettiva"), Main.gv.decconto));
				}
				
				// ordini cliente
				else if (((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex() == 1 ||
					((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex() == 4) {
					CC_VALUES.put("CC_CARTONI", rs_rows.getDouble("movmag_numcolli"));
					CC_VALUES.put("CC_QTAIMPE", rs_rows.getDouble("movmag_quantita"));
					
					if (rs_rows.getInt("movmag_typemov") == 0) {
						// When a typemov 0 row has no quantity, it falls back to pieces times
						// gross weight. For example, 12 pieces at 0.5 give 6.
						if (CC_VALUES.getDouble("CC_QTAIMPE").equals(Globs.DEF_DOUBLE) &&
							!Globs.checkNullEmpty(rs_rows.getString("anapro_code")))
							CC_VALUES.put("CC_QTAIMPE", rs_rows.getDouble("movmag_numpezzi") * rs_rows.getDouble("anapro_pesolordo"));
						
						if (CC_VALUES.getDouble("CC_CARTONI").equals(Globs.DEF_DOUBLE) &&
							!Globs.checkNullEmpty(rs_rows.getString("anapro_code"))) {
							// Cartons are pieces divided by volume, or by pieces per package when
							// volume is zero. For example, 24 / 6 = 4. A zero divisor is never
							// used.
							if (rs_rows.getDouble("anapro_volume") != Globs.DEF_DOUBLE) {
								CC_VALUES.put("CC_CARTONI", rs_rows.getDouble("movmag_numpezzi") / rs_rows.getDouble("anapro_volume"));
							}
							else if (rs_rows.getDouble("anapro_numpezzi") != Globs.DEF_DOUBLE) {
								CC_VALUES.put("CC_CARTONI", rs_rows.getDouble("movmag_numpezzi") / rs_rows.getDouble("anapro_numpezzi"));
							}
						}
					}
	
					// selezione valore prezzo unitario per giacenze
					if (((MyComboBox) cmb_vett.get("valprezzo")).getSelectedIndex() == 1 ||
						((MyComboBox) cmb_vett.get("valprezzo")).getSelectedIndex() == 2 ||
						((MyComboBox) cmb_vett.get("valprezzo")).getSelectedIndex() == 3 ||
						((MyComboBox) cmb_vett.get("valprezzo")).getSelectedIndex() == 4 ||
						((MyComboBox) cmb_vett.get("valprezzo")).getSelectedIndex() == 5) {
						ResultSet giacen = Giacen.findrecord(conn, rs_rows.getString("movmag_codepro"), rs_rows.getString("movmag_codedep"), rs_rows.getString("movmag_tabtaglia"), rs_rows.getString("movmag_tabcolore"));
						if (giacen != null) {
							if (((MyComboBox) cmb_vett.get("valprezzo")).getSelectedIndex() == 1)
								CC_VALUES.put("CC_VALUNIT", giacen.getDouble("giacen_ultprezven"));
							else if (((MyComboBox) cmb_vett.get("valprezzo")).getSelectedIndex() == 2) {
								// The average price is value divided by quantity, for example 150
								// / 30 = 5. It is computed only when both are non-zero, and
								// otherwise the net price is kept.
								if (giacen.getDouble("giacen_valven") != Globs.DEF_DOUBLE &&
									giacen.getDouble("giacen_qtaven") != Globs.DEF_DOUBLE)
									CC_VALUES.put("CC_VALUNIT", giacen.getDouble("giacen_valven") / giacen.getDouble("giacen_qtaven"));
							}
							else if (((MyComboBox) cmb_vett.get("valprezzo")).getSelectedIndex() == 3)
								CC_VALUES.put("CC_VALUNIT", giacen.getDouble("giacen_ultprezacq"));
							else if (((MyComboBox) cmb_vett.get("valprezzo")).getSelectedIndex() == 4) {
								if (giacen.getDouble("giacen_valacq") != Globs.DEF_DOUBLE &&
									giacen.getDouble("giacen_qtaacq") != Globs.DEF_DOUBLE)
									CC_VALUES.put("CC_VALUNIT", giacen.getDouble("giacen_valacq") / giacen.getDouble("giacen_qtaacq"));
							}
							else if (((MyComboBox) cmb_vett.get("valprezzo")).getSelectedIndex() == 5)
								CC_VALUES.put("CC_VALUNIT", giacen.getDouble("giacen_costoiniz"));

							giacen.close();
						}
					}
					// prezzo da listino
					else if (((MyComboBox) cmb_vett.get("valprezzo")).getSelectedIndex() == 6) {
						// The list price comes from the list code typed in codlis.
						ResultSet listin = Listin.findrecord(conn, ((MyTextField) txt_vett.get("codlis")).getText(), 0, null, rs_rows.getString("movmag_codepro"));
						if (listin != null) {
							CC_VALUES.put("CC_VALUNIT", listin.getDouble("listin_prezatt"));
							listin.close();
						}
					}
					
					// valori progressivi di evasione
					if (rs_rows.getInt("movmag_typemov") != 1) {
						CC_VALUES.put("CC_PEZORDI", Globs.DEF_DOUBLE);
						CC_VALUES.put("CC_QTAORDI", Globs.DEF_DOUBLE);
						CC_VALUES.put("CC_PEZEVAS", Globs.DEF_DOUBLE);
						CC_VALUES.put("CC_QTAEVAS", Globs.DEF_DOUBLE);
						CC_VALUES.put("CC_PEZDIFF", Globs.DEF_DOUBLE);
						CC_VALUES.put("CC_QTADIFF", Globs.DEF_DOUBLE);
						
						// Without a lot number, the ordered values are the row's own values and
						// nothing is counted as fulfilled. With a lot number, the values marked 2
						// are the ordered ones and the plain values are the fulfilled ones.
						if (rs_rows.getString("movmag_numlotto").isEmpty()) {
							CC_VALUES.put("CC_PEZORDI", rs_rows.getDouble("movmag_numpezzi"));
							CC_VALUES.put("CC_QTAORDI", rs_rows.getDouble("movmag_quantita"));
						}
						else {
							CC_VALUES.put("CC_PEZORDI", rs_rows.getDouble("movmag_numpezzi2"));
							CC_VALUES.put("CC_QTAORDI", rs_rows.getDouble("movmag_quantita2"));
							CC_VALUES.put("CC_PEZEVAS", rs_rows.getDouble("movmag_numpezzi"));
							CC_VALUES.put("CC_QTAEVAS", rs_rows.getDouble("movmag_quantita"));
						}
						CC_VALUES.put("CC_PEZDIFF", CC_VALUES.getDouble("CC_PEZORDI") - CC_VALUES.getDouble("CC_PEZEVAS"));
						CC_VALUES.put("CC_QTADIFF", CC_VALUES.getDouble("CC_QTAORDI") - CC_VALUES.getDouble("CC_QTAEVAS"));
					}
					else {
						// For typemov 1, the progressive fields are empty strings, so the printed
						// cells stay blank.
						CC_VALUES.put("CC_PEZORDI", Globs.DEF_STRING);
						CC_VALUES.put("CC_QTAORDI", Globs.DEF_STRING);
						CC_VALUES.put("CC_PEZEVAS", Globs.DEF_STRING);
						CC_VALUES.put("CC_QTAEVAS", Globs.DEF_STRING);
						CC_VALUES.put("CC_PEZDIFF", Globs.DEF_STRING);
						CC_VALUES.put("CC_QTADIFF", Globs.DEF_STRING);
					}
				}
				
				// scrivo prezzo netto scontato se diverso
				Double tmp_valunit = CC_VALUES.getDouble("CC_VALUNIT");
				// The four discounts apply in sequence, each to the price left by the previous
				// one. For example, 100 with 10% and then 5% gives 90 and then 85.5.
				if (!tmp_valunit.equals(Globs.DEF_DOUBLE)) {
					// applico sconti
					if (rs_rows.getDouble("movmag_sconto_1") != Globs.DEF_DOUBLE)
						tmp_valunit = tmp_valunit - ((tmp_valunit * rs_rows.getDouble("movmag_sconto_1")) / 100.0);
					if (rs_rows.getDouble("movmag_sconto_2") != Globs.DEF_DOUBLE)
						tmp_valunit = tmp_valunit - ((tmp_valunit * rs_rows.getDouble("movmag_sconto_2")) / 100.0);
					if (rs_rows.getDouble("movmag_sconto_3") != Globs.DEF_DOUBLE)
						tmp_valunit = tmp_valunit - ((tmp_valunit * rs_rows.getDouble("movmag_sconto_3")) / 100.0);
					if (rs_rows.getDouble("movmag_sconto_4") != Globs.DEF_DOUBLE)
						tmp_valunit = tmp_valunit - ((tmp_valunit * rs_rows.getDouble("movmag_sconto_4")) / 100.0);
				}
				// se prezzo finale variato lo scrivo
				if (!tmp_valunit.equals(rs_rows.getDouble("movmag_preznettiva")))
					CC_VALUES.put("CC_PREZNETSCON", tmp_valunit);
				
				// valore complessivo: prezzo scontato * quantita'
				CC_VALUES.put("CC_VALCOMP", Globs.DoubleRound(tmp_valunit * CC_VALUES.getDouble("CC_QTAIMPE"), Main.gv.decconto));

				CF_VALUES.put("CF_CARTONI", CF_VALUES.getDouble("CF_CARTONI") + CC_VALUES.getDouble("CC_CARTONI"));
				CF_VALUES.put("CF_QTAIMPE", CF_VALUES.getDouble("CF_QTAIMPE") + CC_VALUES.getDouble("CC_QTAIMPE"));
				CF_VALUES.put("CF_NUMPEZZI", CF_VALUES.getDouble("CF_NUMPEZZI") + rs_rows.getDouble("movmag_numpezzi"));
				CF_VALUES.put("CF_NUMCOLLI", CF_VALUES.getDouble("CF_NUMCOLLI") + rs_rows.getDouble("movmag_numcolli"));
				CF_VALUES.put("CF_VALCOMP", CF_VALUES.getDouble("CF_VALCOMP") + CC_VALUES.getDouble("CC_VALCOMP"));
				CF_VALUES.put("CF_PEZORDI", CF_VALUES.getDouble("CF_PEZORDI") + CC_VALUES.getDouble("CC_PEZORDI"));
				CF_VALUES.put("CF_QTAORDI", CF_VALUES.getDouble("CF_QTAORDI") + CC_VALUES.getDouble("CC_QTAORDI"));
				CF_VALUES.put("CF_PEZEVAS", CF_VALUES.getDouble("CF_PEZEVAS") + CC_VALUES.getDouble("CC_PEZEVAS"));
				CF_VALUES.put("CF_QTAEVAS", CF_VALUES.getDouble("CF_QTAEVAS") + CC_VALUES.getDouble("CC_QTAEVAS"));
				CF_VALUES.put("CF_PEZDIFF", CF_VALUES.getDouble("CF_PEZDIFF") + CC_VALUES.getDouble("CC_PEZDIFF"));
				CF_VALUES.put("CF_QTADIFF", CF_VALUES.getDouble("CF_QTADIFF") + CC_VALUES.getDouble("CC_QTADIFF"));
			}

			/**
			 * metodo che passa tutti i valori stampabili della riga corrente ai
			 * due hash-map dell'export per la composizione del report
			 */
			public void setta_dati(ResultSet rs_coordi, ResultSet rs_dati, MyHashMap row) {
				try {
					String param = Globs.DEF_STRING;
					String valore = Globs.DEF_STRING;

					// The section is always rewound, because the same result set is reused for
					// every document.
					rs_coordi.first();
					while (!rs_coordi.isAfterLast()) {
						// scrivo singolo campo (solo dove ho la scelta)
						valore = Globs.DEF_STRING;
						// Only objects 1 and 2 produce a value. Object 2 is a computed parameter
						// or a CT/CC/CR/CF key, and object 1 is a column read from rs_dati, or
						// from row when rs_dati is null.
						if (rs_coordi.getInt("coordi_object") >= 1 &&
							rs_coordi.getInt("coordi_object") <= 2) {
							param = rs_coordi.getString("coordi_param");

							// parametro calcolato oppure campo da RS/riga
							if (rs_coordi.getInt("coordi_object") == 2) {
								if (param.equalsIgnoreCase("DATAINIZ"))
									valore = ((MyTextField) txt_vett.get("docdateiniz")).getText();
								else if (param.equalsIgnoreCase("DATAFINE"))
									valore = ((MyTextField) txt_vett.get("docdatefine")).getText();
								else if (param.equalsIgnoreCase("CLIFOR_INIZ"))
									valore = lbl_clifor_iniz_des.getText();
								else if (param.equalsIgnoreCase("CLIFOR_FINE"))
									valore = lbl_clifor_fine_des.getText();
								else if (param.equalsIgnoreCase("VETTORE1_INIZ")) {
									valore = "Non Selezionato";
									if (!((MyTextField) txt_vett.get("vettore_1_iniz")).getText().isEmpty())
										valore = lbl_vettore_1_iniz_des.getText();
								}
								else if (param.equalsIgnoreCase("VETTORE1_FINE")) {
									valore = "Non Selezionato";
									if (!((MyTextField) txt_vett.get("vettore_1_fine")).getText().isEmpty())
										valore = lbl_vettore_1_fine_des.getText();
								}
								else if (param.equalsIgnoreCase("CATPROD1_INIZ")) {
									valore = "Non Selezionato";
									if (!((MyTextField) txt_vett.get("catpro_1_iniz")).getText().isEmpty())
										valore = ((MyLabel) lbl_vett.get("catpro_1_iniz_des")).getText();
								}
								else if (param.equalsIgnoreCase("CATPROD1_FINE")) {
									valore = "Non Selezionato";
									if (!((MyTextField) txt_vett.get("catpro_1_fine")).getText().isEmpty())
										valore = ((MyLabel) lbl_vett.get("catpro_1_fine_des")).getText();
								}
								else if (param.equalsIgnoreCase("ORDEVAS"))
									valore = ((MyComboBox) cmb_vett.get("ordevas")).getSelectedItem().toString();
								else if (param.equalsIgnoreCase("RIGACORPOPROG"))
									valore = String.valueOf(export.cur_row);
								else if (param.equalsIgnoreCase("PIANETA_ULTSCAD")) {
									if (row != null) {
										MyHashMap ultscad = Gest_Mag.check_scadprec(conn, context, gl.applic, row);
										if (ultscad != null)
											valore = ultscad.getDateVIS("movmag_dtscadenza");
									}
									else {
										// With no row map, the current result row is copied into a
										// map so the same lookup can be used.
										MyHashMap tmprow = new MyHashMap();
										tmprow.putRowRS(rs_dati, true);
										
										MyHashMap ultscad = Gest_Mag.check_scadprec(conn, context, gl.applic, tmprow);
										if (ultscad != null)
											valore = ultscad.getDateVIS("movmag_dtscadenza");
									}
								}
								
								// controllo clausole CT/CC/CR/CF
								else if (CT_VALUES.containsKey(param))
									valore = String.valueOf(CT_VALUES.get(param));
								else if (CC_VALUES.containsKey(param))
									valore = String.valueOf(CC_VALUES.get(param));
								else if (CR_VALUES.containsKey(param))
									valore = String.valueOf(CR_VALUES.get(param));
								else if (CF_VALUES.containsKey(param))
									valore = String.valueOf(CF_VALUES.get(param));
							}
							else {
								if (rs_dati != null) {
									// controllo se codici stringa corrispondenti in DB
									valore = ConvColumn.convIntValues(param, rs_dati.getString(param));
								}
								else if (row != null)
									valore = ConvColumn.convIntValues(param, row.getString(param));
							}
								
							// li attacco al report
							if (rs_coordi.getInt("coordi_type") == 1)
								export.vettdf.put(param, valore);
							else
								export.vettdc.put(param, valore);
						}
						
						rs_coordi.next();
					}
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
			}

			/**
			 * Modes 0 to 2 set the message slot with the same index, and mode 3 closes the
			 * progress bar. Any other value is ignored.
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
					case 3:
						baseform.progress.finish();
						break;
					default:
						break;
				}
			}
		}

		// avvio task
		final MyTask taskprint = new MyTask();
		// The task is started on the event thread. stampa returns true at once, before the report
		// is produced, and the outcome is reported later in done().
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				taskprint.execute();
			}
		});

		return true;
	}

}
