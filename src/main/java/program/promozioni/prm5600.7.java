package program.promozioni;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import program.base.GlobsBase;
import program.db.Database;
import program.db.aziendali.Abildocs;
import program.db.aziendali.Coordi;
import program.db.aziendali.Varind;
import program.db.generali.Lang;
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
import program.globs.componenti.mytableinput.MyTableInput;
import program.magazzino.GlobsMag;

public class prm5600 extends Application {

	//variabili globali classe
	public Connection conn = null;
	private String WHERE = null;
	private ArrayList<MyHashMap> abildocs_doc = null;

	//	formule
	private String MOVMAG_IMPORTO = Globs.DEF_STRING;
	private String MOVMAG_PREZZO = Globs.DEF_STRING;
	private Double CF_TOTDOC = Globs.DEF_DOUBLE;

	//Components
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	private MyLabel lbl_card_code_iniz_des = null;
	private MyLabel lbl_card_code_fine_des = null;
	private MyLabel lbl_agenteiniz_des = null;
	private MyLabel lbl_agentefine_des = null;
	private MyTableInput table = null;
	private MyTableModel table_model = null;
	public Lis_Form baseform = null;

	//Variabili di appoggio
	private Print_Export export = null;

	@SuppressWarnings("rawtypes")
	@Override
	public Boolean stampa(String destin) {
		if (!checkDati()) {
			return false;
		}
		CF_TOTDOC = Globs.DEF_DOUBLE;
		export = new Print_Export(null, context, gl);
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin)) {
			return false;
		}
		if (!export.settaFile()) {
			return false;
		}
		baseform.progress.init(0, 100, 0, true);
		class MyTask extends SwingWorker <Object, Object> {
			private Statement st = null;
			private String query = Globs.DEF_STRING;
			private String ret = Globs.RET_OK;
			private String coordi_code;
			private String coordi_appl;
			private MyHashMap CT_VALUES;
			private MyHashMap CR_VALUES;
			private String CC_CODEPRO;
			private Connection conn_query;
			private String str_estemp;
			private String str_commen;

			public MyTask() {
				this.coordi_code = baseform.getToolBar().coordi_code;
				this.coordi_appl = gl.applic;
				this.CT_VALUES = new MyHashMap();
				this.CR_VALUES = new MyHashMap();
				this.CC_CODEPRO = Globs.DEF_STRING;
				this.conn_query = null;
				this.str_estemp = Lang.traduci("Estemporaneo");
				this.str_commen = Lang.traduci("Commento");
			}

			@Override
			protected String doInBackground() {
				try {
					//precaricamento delle variabili
					setta_filtri(null);
					if (!((MyCheckBox)chk_vett.get("allselect")).isSelected()) {
						String tmp_where = "";
						int [] rowsel = table.getSelectedRows();
						MyHashMap row = null;
						for (int x = 0; x < rowsel.length; x++) {

							row = table_model.VETT.get(rowsel[x]);
							if (row != null) {
								// Each selected row adds its own "@AND (...)" group that matches
								// one document by its full key. The placeholder is rewritten after
								// the loop, so the groups can be joined with OR and linked to the
								// existing filter.
								tmp_where += " @AND (" +
												"tesdoc_code" + " = '" + row.getString("tesdoc_code") + "'" +
												  " AND " +
												"tesdoc_date" + " = '" + row.getDateDB("tesdoc_date") + "'" +
												  " AND " +
												"tesdoc_num" + " = " + row.getString("tesdoc_num") +
												  " AND " +
												"tesdoc_group" + " = '" + row.getString("tesdoc_group") + "'" +
												  " AND " +
												"tesdoc_typesogg" + " = " + row.getInt("tesdoc_typesogg") +
												  " AND " +
												"tesdoc_cliforcode" + " = " + row.getInt("tesdoc_cliforcode") + ")";
							}
						}
						// No selected row could be read, so the export stops before any query is
						// built.
						if (tmp_where.isEmpty()) {
							return Globs.RET_NODATA;
						}
						// Rewrite of the selection groups: all "@AND" become "OR" and the first
						// "OR" becomes "@AND (", which opens one outer bracket around the OR-list.
						// Closing it here keeps the selection as a single term. Two rows give
						// "@AND ((a) OR (b))".
						tmp_where = tmp_where.concat(")");
						tmp_where = tmp_where.replaceAll("@AND", "OR");
						tmp_where = tmp_where.replaceFirst("OR", "@AND (");
						WHERE = tmp_where;
						// If the filter had no earlier condition, the first "@AND" starts the
						// clause as WHERE and any later ones become AND. With a filter already
						// set, the leading "@AND" in WHERE is the one turned into WHERE.
						WHERE = WHERE.replaceFirst("@AND", "WHERE");
						WHERE = WHERE.replaceAll("@AND", "AND");
					}

					ArrayList <String> fixcols = new ArrayList<String>();
					fixcols.add("*");

					String orderby = Globs.DEF_STRING;
					// The user's sort column comes first. Date, number and group follow so that
					// rows of the same document stay next to each other, which the header/footer
					// break below relies on.
					if (!getOrderByCol().isEmpty()) {
						orderby += getOrderByCol() + ",";
					}
					orderby += "tesdoc_date" 		+ " ASC," +
					   		   "tesdoc_num" 			+ " ASC," +
					   		   "tesdoc_group" 		+ " ASC";

					this.query = Coordi.getQuery(null, this.coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"),
							fixcols, null, WHERE, null, orderby);
					System.out.println(query);
					setMessage(1, "Esecuzione Query...");
					this.conn_query = Globs.DB.connetti(Database.DBAZI, true);
					this.st = conn_query.createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
					// A forward-only, read-only statement with fetch size Integer.MIN_VALUE lets a
					// streaming JDBC driver hand over rows one by one. Because of this, the loop
					// below only moves forward with next().
					st.setFetchSize(Integer.MIN_VALUE);
					//Gestione dell'annullamento dell'operazione
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);
					// Any listener left from an earlier run is removed first, so one click
					// confirms and cancels only this statement. The listener also removes itself
					// after confirming, so cancel runs once.
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel()) {
								return;
							}
							Object[] opt = {"    Si    ", "    No    "};
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[opt.length - 1]);
							if (retmsg != 0) {
								return;
							}
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								// Cancelling the running statement makes executeQuery on the
								// helper thread fail. The worker then returns RET_CANCEL because
								// the progress cancel flag is checked after join.
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e, true, false);
							}
						}
					});
					//esecuzione query di estrazione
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
					t.join();

					if (baseform.progress.isCancel()) {
						return Globs.RET_CANCEL;
					}
					// rs_dati stays null when executeQuery threw, so an error and an empty result
					// both end as RET_NODATA here.
					if (export.rs_dati == null) {
						return Globs.RET_NODATA;
					}
					//posizionamento sul primo record
					if (export.rs_dati.next()) {
						//preparazione dei riferimenti ai componenti
						ResultSet coordi_ct = Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
						ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
						ResultSet coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
						ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
						ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);
						//scrittura dei dati nel documento usando il picture e il testo come paragrafo
						setta_dati(coordi_ff);
						export.scrivi_fissi();

						// totcount is read from the first row and sets the progress range and the
						// percentage. If totcount is 0, the percentage division throws and the
						// export ends through the generic error path.
						export.tot_row = export.rs_dati.getInt("totcount");
						baseform.progress.init(0, export.tot_row, 0, false);
						ResultSetMetaData rsmd = export.rs_dati.getMetaData();
						boolean check_write = false;
						String str_cur = Globs.DEF_STRING;
						String str_old = Globs.DEF_STRING;
						// The loop ends only through isAfterLast, which is checked at the top.
						// Every branch that skips a row must call next() itself before continue,
						// or the same row is processed forever.
						while (true) {
							if (export.rs_dati.isAfterLast()) {
								// Footers are written only after at least one row has been
								// written. If every row was filtered out, the export returns
								// RET_NODATA and no last page is produced.
								if (check_write) {
									if (coordi_cr != null) {
										//scrivere il piede di ultima pagina delle righe
										setta_dati(coordi_cr);
										export.scrivi_ciclici(coordi_cr);
									}
									if (coordi_cf != null) {
										//scrivere il piede di ultima pagina
										setta_dati(coordi_cf);
										export.scrivi_ciclici(coordi_cf);
									}
								}
								if (!check_write) {
									return Globs.RET_NODATA;
								} else {
									export.lastpage = true;
									export.scrivi_fissi();
								}
								break;
							}
							if (baseform.progress.isCancel()) {
								return Globs.RET_CANCEL;
							}
							export.cur_row++;
							baseform.progress.setval(export.cur_row);
							setMessage(2, String.valueOf(((export.cur_row * 100) / export.tot_row)) + " %");
							setMessage(1, "Elaborazione Record " + export.cur_row + " di " + export.tot_row);

							if (abildocs_doc != null) {
								// Rows of document types the user is not enabled for are skipped
								// but still counted in progress, so cur_row can advance past rows
								// that never print.
								if (!Abildocs.checkDocAut(context, export.rs_dati.getString("tesdoc_code"), abildocs_doc, null, false)) {
									export.rs_dati.next();
									continue;
								}
							}
							if (GlobsMag.check_block_pag(conn, export.rs_dati.getString("tesdoc_codpag"),
									(MyComboBox)cmb_vett.get("docpagtype"),
									(MyTextField)txt_vett.get("docpaginiz"),
									(MyTextField)txt_vett.get("docpagfine"))) {
								export.rs_dati.next();
								continue;
							}
							////////////////////////////////////////////////////////
							str_cur = export.rs_dati.getString("tesdoc_code")
									+ export.rs_dati.getString("tesdoc_date")
									+ export.rs_dati.getString("tesdoc_num")
									+ export.rs_dati.getString("tesdoc_group")
									+ export.rs_dati.getString("tesdoc_typesogg")
									+ export.rs_dati.getString("tesdoc_cliforcode");
							// The text and HTML exports write one line per row and ignore document
							// breaks and footers. The loop runs x from 1 to getColumnCount()-1, so
							// the last result column is never written.
							if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
								// cur_row is 1 only on the first row read. If that row was skipped
								// above, the header line for the CSV or HTML export is never
								// written.
								if (export.cur_row == 1) { //forzo la visualizzazione delle intestazioni prima della prima riga
									if (export.expcolcsv) {
										for (int x = 1; x < rsmd.getColumnCount(); x++) {
											if (rsmd.getColumnName(x) != null) {
												export.linetext.write(rsmd.getColumnName(x));
											}
											if (x != (rsmd.getColumnCount() - 1)) {
												export.linetext.write(export.sepcarcsv);
											}
										}
										export.linetext.newLine();
										export.linetext.flush();
									}
								}
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (export.rs_dati.getString(x) != null) {
										export.linetext.write(export.rs_dati.getString(x));
									}
									if (x != (rsmd.getColumnCount() - 1)) {
										export.linetext.write(export.sepcarcsv);
									}
								}
								export.linetext.newLine();
								export.linetext.flush();
							} else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
								if (export.cur_row == 1) {
									export.linehtml.append("<tr>\n");
									for (int x = 1; x < rsmd.getColumnCount(); x++) {
										if (rsmd.getColumnName(x) != null) {
											export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
										} else {
											export.linehtml.append("<td></td>\n");
										}
									}
									export.linehtml.append("</tr>\n");
									export.linehtml.flush();
								}
								export.linehtml.append("<tr>\n");
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (export.rs_dati.getString(x) != null) {
										export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
									} else {
										export.linehtml.append("<td></td>\n");
									}
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							} else {
								if (!str_cur.equalsIgnoreCase(str_old)) {
									str_old = str_cur;
									// The footer of the previous document is written only after
									// one document has already been output, so the first header
									// has no footer before it.
									if (check_write) {
										if (coordi_cr != null) {
											//scrivere il piede del documento corrente
											setta_dati(coordi_cr);
											export.scrivi_ciclici(coordi_cr);
										}
										//reset dei dati del piede documento
										for (Map.Entry entry : CR_VALUES.entrySet()) {
											CR_VALUES.put((String) entry.getKey(), Globs.DEF_STRING);
										}
										if (((MyCheckBox)chk_vett.get("pagedoc")).isSelected()) {
											export.add_page(true);
										}
									}
									if (coordi_ct != null) {
										//reset dei dati dell'intestazione documento
										for (Map.Entry entry : CT_VALUES.entrySet()) {
											CT_VALUES.put((String) entry.getKey(), Globs.DEF_STRING);
										}
										// TABDOC_TYPEDOC_ITEMS is indexed directly by
										// tabdoc_typedoc, so the value must lie inside that
										// array's range.
										CT_VALUES.put("CT_DOCUMENTO", GlobsBase.TABDOC_TYPEDOC_ITEMS[export.rs_dati.getInt("tabdoc_typedoc")] + " (" + export.rs_dati.getString("movmag_code") + ")" + " del " +
												Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, export.rs_dati.getString("movmag_date")) + " num. " + Globs.getDocNum(export.rs_dati.getInt("movmag_num"), export.rs_dati.getString("movmag_group"), export.rs_dati.getInt("movmag_cliforcode")));
										CT_VALUES.put("CT_SOGGETTO", "Soggetto: " + export.rs_dati.getString("movmag_cliforcode") + " - " + export.rs_dati.getString("clifor_ragsoc") + "\n" +
												export.rs_dati.getString("clifor_ragind") + ", " + export.rs_dati.getString("clifor_ragnum") + "\n" +
												export.rs_dati.getString("clifor_ragcap") + " " + export.rs_dati.getString("clifor_ragcom") + "(" +
												export.rs_dati.getString("clifor_ragprv") + ")" + "\n");
										// The ship-to address is added only for a customer
										// (typesogg 0) or a supplier (typesogg 1) that has a
										// destination code. It is otherwise left empty by the
										// reset above.
										if (!export.rs_dati.getString("tesdoc_coddes_1").isEmpty()) {
											Integer varind_type = null;
											if (export.rs_dati.getInt("tesdoc_typesogg") == 0) { //cliente
												varind_type = 0;
											} else if (export.rs_dati.getInt("tesdoc_typesogg") == 1) { //fornitore
												varind_type = 1;
											}
											if (varind_type != null) {
												ResultSet varind = Varind.findrecord(conn, varind_type, export.rs_dati.getInt("tesdoc_cliforcode"), export.rs_dati.getString("tesdoc_coddes_1"));
												if (varind != null) {
													CT_VALUES.put("CT_DESTINAZIONE", "Destinazione: " + varind.getString("varind_ragsoc") + "\n" +
															varind.getString("varind_ragind") + ", " + varind.getString("varind_ragnum") + "\n" +
															varind.getString("varind_ragcap") + " " + varind.getString("varind_ragcom") + "(" +
															varind.getString("varind_ragprv") + ")" + "\n");
													varind.close();
												}
											}
										}
										//scrivere l'intestazione del nuovo documento
										setta_dati(coordi_ct);
										export.scrivi_ciclici(coordi_ct);
									}
								}
								CC_CODEPRO = export.rs_dati.getString("movmag_codepro");
								// typemov 2 and 1 replace the product code with the translated
								// labels read once in the constructor.
								if (export.rs_dati.getInt("movmag_typemov") == 2) {
									CC_CODEPRO = str_estemp;
								} else if (export.rs_dati.getInt("movmag_typemov") == 1) {
									CC_CODEPRO = str_commen;
								}
								if (coordi_cc != null) {
									//scrivi i dati della riga
									setta_dati(coordi_cc);
									export.scrivi_ciclici(coordi_cc);
								}
								check_write = true;
							}
							//////////////////////////////////////////////////////////////
							//per ogni record eseguo il progress incrementando il CR dei dati @CR_******
							CR_VALUES.put("CR_TOTQTA", CR_VALUES.getDouble("CR_TOTQTA") + export.rs_dati.getDouble("movmag_quantita"));
							CR_VALUES.put("CR_TOTPEZ", CR_VALUES.getDouble("CR_TOTPEZ") + export.rs_dati.getDouble("movmag_numpezzi"));
							CR_VALUES.put("CR_TOTPUN", CR_VALUES.getDouble("CR_TOTPUN") + export.rs_dati.getDouble("movmag_promopunti"));
							CR_VALUES.put("CR_TOTCOL", CR_VALUES.getDouble("CR_TOTCOL") + export.rs_dati.getDouble("movmag_numcolli"));
							CR_VALUES.put("CR_VALCOMP", CR_VALUES.getDouble("CR_VALCOMP") + export.rs_dati.getDouble("movmag_imponettiva"));
							CR_VALUES.put("CR_VALCOMPL", CR_VALUES.getDouble("CR_VALCOMPL") + export.rs_dati.getDouble("movmag_impolordiva"));
							export.rs_dati.next();
						}
					} else {
						return Globs.RET_NODATA;
					}
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;
				} catch (IOException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				} catch (Exception e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;
				}
				return ret;
			}

			@Override
			protected void done() {
				baseform.progress.finish();
					try {
						if (st != null) {
							st.close();
						}
						Globs.DB.disconnetti(this.conn_query, false);
						// get() returns the string from doInBackground. Each exception path still
						// closes the document, with an error or cancel result, so end_doc runs
						// once on every path.
						export.end_doc((String)get());
					} catch (ExecutionException e) {
						export.end_doc(Globs.RET_ERROR);
						Globs.gest_errore(context, e, true, false);
					} catch (SQLException e) {
						export.end_doc(Globs.RET_ERROR);
						Globs.gest_errore(context, e, true, false);
					} catch (CancellationException e) {
						export.end_doc(Globs.RET_CANCEL);
						Globs.gest_errore(context, e, true, false);
					} catch (InterruptedException e) {
						export.end_doc(Globs.RET_CANCEL);
						Globs.gest_errore(context, e, true, false);
					} catch (Exception e) {
						export.end_doc(Globs.RET_ERROR);
						Globs.gest_errore(context, e, true, false);
					}
			}

			//Funzione che scorre il coordi per visualizzare i dati
			public void setta_dati(ResultSet rs_coordi) {
				try {
					String param = Globs.DEF_STRING;
					String valore = Globs.DEF_STRING;
					// The coordinate set is read again from its first row on every call, so the
					// same ResultSet can be reused for each document and each row.
					rs_coordi.first();
					while (rs_coordi.isAfterLast() == false) {
						param = Globs.DEF_STRING;
						valore = Globs.DEF_STRING;
						// Only objects 1 and 2 carry a value. Type 2 is computed in this method,
						// and type 1 is read directly from the current data row under the column
						// named by coordi_param.
						if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {
							param = rs_coordi.getString("coordi_param");
							if (rs_coordi.getInt("coordi_object") == 2) { //stringa
								if (param.equalsIgnoreCase("DATAINIZ")) {
									valore = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, ((MyTextField)txt_vett.get("docdateiniz")).getText());
								} else if (param.equalsIgnoreCase("DATAFINE")) {
									valore = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, ((MyTextField)txt_vett.get("docdatefine")).getText());
								} else if (param.equalsIgnoreCase("CLIFOR_INIZ")) {
									valore = lbl_clifor_iniz_des.getText();
								} else if (param.equalsIgnoreCase("CLIFOR_FINE")) {
									valore = lbl_clifor_fine_des.getText();
								} else if (param.equalsIgnoreCase("AGENTE_INIZ")) {
									valore = lbl_agenteiniz_des.getText();
								} else if (param.equalsIgnoreCase("AGENTE_FINE")) {
									valore = lbl_agentefine_des.getText();
								}  else if (param.equalsIgnoreCase("FF_PROMOINIZ")) {
									valore = "Dall'inizio";
									if (!((MyTextField)txt_vett.get("promocode_iniz")).getText().isEmpty()) {
										valore = ((MyTextField)txt_vett.get("promocode_iniz")).getText();
									}
								} else if (param.equalsIgnoreCase("FF_PROMOFINE")) {
									valore = "Alla fine";
									if (!((MyTextField)txt_vett.get("promocode_fine")).getText().isEmpty()) {
										valore = ((MyTextField)txt_vett.get("promocode_fine")).getText();
									}
								} else if (param.equalsIgnoreCase("FF_CARDINIZ")) {
									valore = "Dall'inizio";
									if (!((MyTextField)txt_vett.get("card_code_iniz")).getText().isEmpty()) {
										valore = ((MyTextField)txt_vett.get("card_code_iniz")).getText() + " - " + lbl_card_code_iniz_des.getText();
									}
								} else if (param.equalsIgnoreCase("FF_CARDFINE")) {
									valore = "Alla fine";
									if (!((MyTextField)txt_vett.get("card_code_fine")).getText().isEmpty()) {
										valore = ((MyTextField)txt_vett.get("card_code_fine")).getText() + " - " + lbl_card_code_fine_des.getText();
									}
								} else if (CT_VALUES.containsKey(param)) {
									//dati di intestazione documento
									valore = CT_VALUES.get(param).toString();
								} else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
									valore = String.valueOf(export.rs_dati.getRow());
								} else if (param.equalsIgnoreCase("MOVMAG_IMPORTO")) {
									valore = MOVMAG_IMPORTO;
								} else if (param.equalsIgnoreCase("MOVMAG_PREZZO")) {
									valore = MOVMAG_PREZZO;
								} else if (param.equalsIgnoreCase("CC_CODEPRO")) {
									valore = CC_CODEPRO;
								} else if (CR_VALUES.containsKey(param)) {
									//totali del piede documento
									valore = CR_VALUES.get(param).toString();
								} else if (param.equalsIgnoreCase("CF_TOTDOC")) {
									valore = CF_TOTDOC.toString();
								}
							} else {
								valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
							}
							// coordi_type 1 goes into the fixed-data map and every other type into
							// the cyclic one.
							if (rs_coordi.getInt("coordi_type") == 1) {
								export.vettdf.put(param, valore);
							} else {
								export.vettdc.put(param, valore);
							}
						}
						rs_coordi.next();
					}
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
			}

			//utility per la gestione dei messaggi del progress e controllo dell'interruzione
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
				}
				return;
			}
		};
		final MyTask taskprint = new MyTask();
		// execute is posted to the event thread. stampa returns true at once, and the real outcome
		// is reported only through end_doc in done.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				taskprint.execute();
			}
		});
		return true;
	}
}
