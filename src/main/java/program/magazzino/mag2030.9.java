package program.magazzino;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;
import program.db.DatabaseActions;
import program.db.aziendali.Abildocs;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.componenti.MyLabel;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

public class mag2030 extends Application {

	private String progname = "mag2030";
	public Connection conn = null;
	private String WHERE = null;
	private ArrayList<MyHashMap> abildocs_doc = null;
	private MyTableInput table = null;
	private MyLabel lbl_countlista = null;
	private MyLabel lbl_tot_doc = null;
	public Lis_Form baseform = null;

	class MyTableModel extends AbstractTableModel {

		public ArrayList<MyHashMap> VETT = new ArrayList<MyHashMap>();
		private MyTableInput TABLE = null;

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		public void addRows() {
			class MyTask extends SwingWorker<Object, Object> {

				private String ret = Globs.RET_OK;
				private DatabaseActions tab = null;
				private ResultSet rs = null;
				private String query = Globs.DEF_STRING;
				private ArrayList<MyHashMap> vett_nc = null;

				public MyTask() {
					super();
					delAllRow();
					if (cmb_vett.get("doctype").getSelectedIndex() == 0) {
						TABLE.lp.LARGCOLS = new Integer[] { 280, 250, 100, 250, 100, 200, 200, 180 };
						TABLE.lp.NAME_COLS = new String[] { "Soggetto", "Estremi Documento", "Totale",
								"Estremi D.d.T", "Totale D.d.T", "Modalit\u00E0 Pagamento", "Estremi Pagamento",
								"Data Invio Email" };
						TABLE.lp.DATA_COLS = new String[] { "doc_soggetto", "doc_estremi", "doc_imptot",
								"fattdiff_estremi", "fattdiff_imptot", "tabpag_descript", "estremipag_desc",
								"estremimail" };
					} else if (cmb_vett.get("doctype").getSelectedIndex() == 1) {
						TABLE.lp.LARGCOLS = new Integer[] { 280, 250, 100, 250, 100, 200, 200, 180 };
						TABLE.lp.NAME_COLS = new String[] { "Soggetto", "Estremi Documento", "Totale",
								"Estremi Fattura", "Totale Fattura", "Modalit\u00E0 Pagamento", "Estremi Pagamento",
								"Data Invio Email" };
						TABLE.lp.DATA_COLS = new String[] { "doc_soggetto", "doc_estremi", "doc_imptot",
								"fattdiff_estremi", "fattdiff_imptot", "tabpag_descript", "estremipag_desc",
								"estremimail" };
					}
					fireTableStructureChanged();
					sizeColumns();
					baseform.progress.init(0, 100, 0, true);
				}

				@Override
				protected String doInBackground() {
					table.resetCellRendererParams();
					String ORDERBY = new StringBuilder(" ORDER BY ").append(getOrderByCol()).toString();
					if (cmb_vett.get("doctype").getSelectedIndex() == 0) {
						String JOIN = " LEFT JOIN tabdoc ON tabdoc_code = effett_code LEFT JOIN clifor ON clifor_codetype = effett_type AND clifor_code = effett_cliforcode LEFT JOIN tabpag ON tabpag_code = effett_codpag";
						query = new StringBuilder("SELECT * , (SELECT COUNT(*) FROM effett ")
								.append(JOIN).append(WHERE).append(") AS totcount").append(" FROM ").append("effett")
								.append(JOIN).append(WHERE).append(ORDERBY).append(" LIMIT 1000").toString();
					} else if (cmb_vett.get("doctype").getSelectedIndex() == 1) {
						String JOIN = " LEFT JOIN tabdoc ON tabdoc_code = tesdoc_code LEFT JOIN clifor ON clifor_codetype = tesdoc_typesogg AND clifor_code = tesdoc_cliforcode LEFT JOIN tabpag ON tabpag_code = tesdoc_codpag";
						query = new StringBuilder("SELECT *, (SELECT COUNT(*) FROM tesdoc ").append(JOIN)
								.append(WHERE).append(") AS totcount").append(" FROM ").append("tesdoc")
								.append(JOIN).append(WHERE).append(ORDERBY).append(" LIMIT 1000").toString();
					}
					System.out.println(query);
					setMessage(1, "Esecuzione Query...");
					tab = new DatabaseActions(context, conn, "tesdoc", gl.applic, true, false, false);
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {

						@Override
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel())
								return;
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?",
									2, 0, null, opt, opt[1]);
							if (retmsg != 0)
								return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								tab.ps_query.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}
						}
					});
					// the query runs in its own thread so that the cancel button can abort it
					Thread t = new Thread(new Runnable() {

						@Override
						public void run() {
							rs = tab.selectQuery(query);
						}
					});
					t.start();
					try {
						t.join();
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					try {
						if (baseform.progress.isCancel())
							return Globs.RET_CANCEL;
						if (rs == null || !rs.first())
							return Globs.RET_NODATA;
						DatabaseActions tab = null;
						MyHashMap row = null;
						while (!rs.isAfterLast()) {
							if (cmb_vett.get("doctype").getSelectedIndex() == 0) {
								if (abildocs_doc != null
										&& !Abildocs.checkDocAut(context, rs.getString("effett_code"),
												abildocs_doc, null, false)) {
									rs.next();
									continue;
								}
								if (GlobsMag.check_block_pag(conn,
										rs.getString("effett_codpag"),
										cmb_vett.get("docpagtype"), txt_vett.get("docpaginiz"),
										txt_vett.get("docpagfine"))) {
									rs.next();
									continue;
								}
							} else if (cmb_vett.get("doctype").getSelectedIndex() == 1) {
								if (abildocs_doc != null
										&& !Abildocs.checkDocAut(context, rs.getString("tesdoc_code"),
												abildocs_doc, null, false)) {
									rs.next();
									continue;
								}
								if (GlobsMag.check_block_pag(conn,
										rs.getString("tesdoc_codpag"),
										cmb_vett.get("docpagtype"), txt_vett.get("docpaginiz"),
										txt_vett.get("docpagfine"))) {
									rs.next();
									continue;
								}
							}
							row = new MyHashMap();
							row.putRowRS(rs, false);
							if (cmb_vett.get("doctype").getSelectedIndex() == 0) {
								row.put("doc_estremi", Globs.getDocDesc(rs.getString("effett_code"),
										rs.getString("effett_date"),
										rs.getInt("effett_num"),
										rs.getString("effett_group"),
										rs.getInt("effett_cliforcode")));
								row.put("doc_soggetto",
										new StringBuilder(String.valueOf(rs.getString("effett_cliforcode")))
												.append(" - ")
												.append(rs.getString("effett_clifordesc"))
												.toString());
								row.put("doc_imptot", rs.getDouble("effett_imprata"));
								row.put("fattdiff_estremi", Globs.DEF_STRING);
								row.put("fattdiff_imptot", Globs.DEF_STRING);
								row.put("estremipag_regdate", Globs.DEF_STRING);
								row.put("estremipag_regnum", Globs.DEF_INT);
								row.put("estremipag_desc", Globs.DEF_STRING);
								row.put("estremimail", Globs.DEF_STRING);
								// document generated from this one
								String query = new StringBuilder("SELECT * FROM tesdoc WHERE ")
										.append("tesdoc_gendoccode").append(" = '")
										.append(rs.getString("effett_code")).append("'")
										.append(" AND ").append("tesdoc_gendocdate").append(" = '")
										.append(rs.getString("effett_date")).append("'")
										.append(" AND ").append("tesdoc_gendocnum").append(" = ")
										.append(rs.getInt("effett_num")).append(" AND ")
										.append("tesdoc_gendocgroup").append(" = '")
										.append(rs.getString("effett_group")).append("'")
										.append(" AND ").append("tesdoc_typesogg").append(" = ")
										.append(rs.getInt("effett_type")).append(" AND ")
										.append("tesdoc_cliforcode").append(" = ")
										.append(rs.getInt("effett_cliforcode")).toString();
								if (tab == null)
									tab = new DatabaseActions(context, conn, null, progname, false, false, false);
								MyHashMap estremi_buono = null;
								ResultSet tmp = tab.selectQuery(query);
								if (tmp != null) {
									estremi_buono = new MyHashMap();
									estremi_buono.put("tesdoc_code", tmp.getString("tesdoc_code"));
									estremi_buono.put("tesdoc_date", tmp.getString("tesdoc_date"));
									estremi_buono.put("tesdoc_num", tmp.getInt("tesdoc_num"));
									estremi_buono.put("tesdoc_group", tmp.getString("tesdoc_group"));
									row.put("fattdiff_estremi",
											Globs.getDocDesc(tmp.getString("tesdoc_code"), tmp.getString("tesdoc_date"),
													tmp.getInt("tesdoc_num"), tmp.getString("tesdoc_group"),
													tmp.getInt("tesdoc_cliforcode")));
									row.put("fattdiff_imptot", tmp.getDouble("tesdoc_impdoc"));
									tmp.close();
								}
								// negative instalments referring to this document are summed once per document
								boolean trovato = false;
								if (vett_nc != null && vett_nc.size() > 0)
									for (int x = 0; x < vett_nc.size(); x++)
										if (vett_nc.get(x).getString("effett_rifdoccode")
												.equalsIgnoreCase(rs.getString("effett_code"))
												&& vett_nc.get(x).getString("effett_rifdocdate").equalsIgnoreCase(
														rs.getString("effett_date"))
												&& vett_nc.get(x).getInt("effett_rifdocnum")
														.equals(rs.getInt("effett_num"))
												&& vett_nc.get(x).getString("effett_rifdocgroup").equalsIgnoreCase(
														rs.getString("effett_group"))
												&& vett_nc.get(x).getInt("effett_type")
														.equals(rs.getInt("effett_type"))
												&& vett_nc.get(x).getInt("effett_cliforcode")
														.equals(rs.getInt("effett_cliforcode"))) {
											trovato = true;
											break;
										}
								if (!trovato) {
									String query_nc = new StringBuilder("SELECT * FROM effett WHERE ")
											.append("effett_rifdoccode").append(" = '")
											.append(rs.getString("effett_code")).append("'")
											.append(" AND ").append("effett_rifdocdate").append(" = '")
											.append(rs.getString("effett_date")).append("'")
											.append(" AND ").append("effett_rifdocnum").append(" = ")
											.append(rs.getInt("effett_num")).append(" AND ")
											.append("effett_rifdocgroup").append(" = '")
											.append(rs.getString("effett_group")).append("'")
											.append(" AND ").append("effett_type").append(" = ")
											.append(rs.getInt("effett_type")).append(" AND ")
											.append("effett_cliforcode").append(" = ")
											.append(rs.getInt("effett_cliforcode")).append(" AND ")
											.append("effett_imprata").append(" < 0").toString();
									ResultSet rs_nc = tab.selectQuery(query_nc);
									if (rs_nc != null) {
										if (vett_nc == null)
											vett_nc = new ArrayList<MyHashMap>();
										Double acc_imprata = Globs.DEF_DOUBLE;
										while (!rs_nc.isAfterLast()) {
											acc_imprata += Math.abs(rs_nc.getDouble("effett_imprata"));
											rs_nc.next();
										}
										rs_nc.close();
										MyHashMap row_nc = new MyHashMap();
										row_nc.put("effett_rifdoccode", rs.getString("effett_code"));
										row_nc.put("effett_rifdocdate", rs.getString("effett_date"));
										row_nc.put("effett_rifdocnum", rs.getInt("effett_num"));
										row_nc.put("effett_rifdocgroup", rs.getString("effett_group"));
										row_nc.put("effett_type", rs.getInt("effett_type"));
										row_nc.put("effett_cliforcode",
												rs.getInt("effett_cliforcode"));
										row_nc.put("effett_imprata", acc_imprata);
										vett_nc.add(row_nc);
									}
								}
								// the summed amount is netted once against the document total, or excludes the instalment
								boolean escludi_rata = false;
								if (vett_nc != null)
									for (int x = 0; x < vett_nc.size(); x++)
										if (vett_nc.get(x).getString("effett_rifdoccode")
												.equalsIgnoreCase(rs.getString("effett_code"))
												&& vett_nc.get(x).getString("effett_rifdocdate").equalsIgnoreCase(
														rs.getString("effett_date"))
												&& vett_nc.get(x).getInt("effett_rifdocnum")
														.equals(rs.getInt("effett_num"))
												&& vett_nc.get(x).getString("effett_rifdocgroup").equalsIgnoreCase(
														rs.getString("effett_group"))
												&& vett_nc.get(x).getInt("effett_type")
														.equals(rs.getInt("effett_type"))
												&& vett_nc.get(x).getInt("effett_cliforcode")
														.equals(rs.getInt("effett_cliforcode")))
											if (vett_nc.get(x).getDouble("effett_imprata").equals(Globs.DEF_DOUBLE)) {
												escludi_rata = true;
												break;
											} else if (vett_nc.get(x).getDouble("effett_imprata")
													.compareTo(rs.getDouble("effett_impdoc")) >= 0) {
												escludi_rata = true;
												break;
											} else {
												row.put("doc_imptot",
														Globs.DoubleRound(
																rs.getDouble("effett_impdoc")
																		- vett_nc.get(x).getDouble("effett_imprata"),
																Main.gv.decconto));
												vett_nc.get(x).put("effett_imprata", Globs.DEF_DOUBLE);
											}
								if (escludi_rata) {
									rs.next();
									continue;
								}
								String query_pag = new StringBuilder("SELECT movcon_date,movcon_num,movcon_noteriga FROM movcon WHERE (")
										.append("movcon_rifdoccode").append(" = '")
										.append(rs.getString("effett_code")).append("'")
										.append(" AND ").append("movcon_rifdocdate").append(" = '")
										.append(rs.getString("effett_date")).append("'")
										.append(" AND ").append("movcon_rifdocnum").append(" = ")
										.append(rs.getInt("effett_num")).append(" AND ")
										.append("movcon_rifdocgroup").append(" = '")
										.append(rs.getString("effett_group")).append("'")
										.append(" AND ").append("movcon_tipoconto").append(" = ")
										.append(1).append(" AND ").append("movcon_sottoconto")
										.append(" = ")
										.append(rs.getInt("effett_cliforcode"))
										.append(" AND ").append("movcon_sezione").append(" = ")
										.append(0).append(")").toString();
								if (estremi_buono != null)
									query_pag = query_pag
											.concat(new StringBuilder(" OR (").append("movcon_rifdoccode").append(" = '")
													.append(estremi_buono.getString("tesdoc_code")).append("'")
													.append(" AND ").append("movcon_rifdocdate").append(" = '")
													.append(estremi_buono.getString("tesdoc_date")).append("'")
													.append(" AND ").append("movcon_rifdocnum").append(" = ")
													.append(estremi_buono.getInt("tesdoc_num")).append(" AND ")
													.append("movcon_rifdocgroup").append(" = '")
													.append(estremi_buono.getString("tesdoc_group")).append("'")
													.append(" AND ").append("movcon_tipoconto").append(" = ")
													.append(1).append(" AND ")
													.append("movcon_sottoconto").append(" = ")
													.append(rs.getInt("effett_cliforcode"))
													.append(" AND ").append("movcon_sezione").append(" = ")
													.append(0).append(")").toString());
								tmp = tab.selectQuery(query_pag);
								if (tmp != null) {
									String noteriga = tmp.getString("movcon_noteriga");
									if (noteriga.contains("A/B") && noteriga.contains(" - "))
										noteriga = noteriga.substring(0, noteriga.indexOf(" - "));
									noteriga = noteriga.concat(new StringBuilder(" - Reg. n. ")
											.append(tmp.getString("movcon_num")).append(" del ")
											.append(Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE,
													tmp.getString("movcon_date")))
											.toString());
									row.put("estremipag_regdate", tmp.getString("movcon_date"));
									row.put("estremipag_regnum", tmp.getInt("movcon_num"));
									row.put("estremipag_desc", noteriga);
									tmp.close();
									if (cmb_vett.get("docpag").getSelectedIndex() == 2) {
										rs.next();
										continue;
									}
								} else if (cmb_vett.get("docpag").getSelectedIndex() == 1) {
									rs.next();
									continue;
								}
							} else if (cmb_vett.get("doctype").getSelectedIndex() == 1) {
								row.put("doc_estremi", Globs.getDocDesc(rs.getString("tesdoc_code"),
										rs.getString("tesdoc_date"),
										rs.getInt("tesdoc_num"),
										rs.getString("tesdoc_group"),
										rs.getInt("tesdoc_cliforcode")));
								row.put("doc_soggetto",
										new StringBuilder(String.valueOf(rs.getString("tesdoc_cliforcode")))
												.append(" - ")
												.append(rs.getString("tesdoc_clifordesc"))
												.toString());
								row.put("doc_imptot", rs.getDouble("tesdoc_impdoc"));
								row.put("fattdiff_estremi", Globs.DEF_STRING);
								row.put("fattdiff_imptot", Globs.DEF_STRING);
								row.put("estremipag_regdate", Globs.DEF_STRING);
								row.put("estremipag_regnum", Globs.DEF_INT);
								row.put("estremipag_desc", Globs.DEF_STRING);
								row.put("estremimail", Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATETIME,
										rs.getString("tesdoc_sendmaildt")));
								if (tab == null)
									tab = new DatabaseActions(context, conn, "movcon", progname, false, false,
											false);
								if (!rs.getString("tesdoc_gendoccode").isEmpty()) {
									String query_estremifatt = new StringBuilder("SELECT * FROM movcon LEFT JOIN regcon ON movcon_date = regcon_date AND movcon_num = regcon_num WHERE ")
											.append("movcon_doccode").append(" = '")
											.append(rs.getString("tesdoc_gendoccode")).append("'")
											.append(" AND ").append("movcon_docdate").append(" = '")
											.append(rs.getString("tesdoc_gendocdate"))
											.append("'").append(" AND ").append("movcon_docnum").append(" = ")
											.append(rs.getInt("tesdoc_gendocnum"))
											.append(" AND ").append("movcon_docgroup").append(" = '")
											.append(rs.getString("tesdoc_gendocgroup"))
											.append("'").append(" AND ").append("movcon_tipoconto").append(" = ")
											.append(rs.getInt("tesdoc_typesogg"))
											.append(" AND ").append("movcon_sottoconto").append(" = ")
											.append(rs.getInt("tesdoc_cliforcode"))
											.append(" AND ").append("regcon_codregiva").append(" <> '")
											.append(Globs.DEF_STRING).append("'").toString();
									ResultSet tmp = tab.selectQuery(query_estremifatt);
									if (tmp != null) {
										row.put("fattdiff_estremi",
												Globs.getDocDesc(tmp.getString("movcon_doccode"),
														tmp.getString("movcon_docdate"), tmp.getInt("movcon_docnum"),
														tmp.getString("movcon_docgroup"),
														tmp.getInt("movcon_sottoconto")));
										row.put("fattdiff_imptot", tmp.getDouble("movcon_importo"));
										tmp.close();
									}
								}
								String query_pag = new StringBuilder("SELECT movcon_date,movcon_num,movcon_noteriga FROM movcon WHERE (")
										.append("movcon_rifdoccode").append(" = '")
										.append(rs.getString("tesdoc_code")).append("'")
										.append(" AND ").append("movcon_rifdocdate").append(" = '")
										.append(rs.getString("tesdoc_date")).append("'")
										.append(" AND ").append("movcon_rifdocnum").append(" = ")
										.append(rs.getInt("tesdoc_num")).append(" AND ")
										.append("movcon_rifdocgroup").append(" = '")
										.append(rs.getString("tesdoc_group")).append("'")
										.append(" AND ").append("movcon_tipoconto").append(" = ")
										.append(1).append(" AND ").append("movcon_sottoconto")
										.append(" = ")
										.append(rs.getInt("tesdoc_cliforcode"))
										.append(" AND ").append("movcon_sezione").append(" = ")
										.append(0).append(")").toString();
								if (!rs.getString("tesdoc_gendoccode").isEmpty())
									query_pag = query_pag
											.concat(new StringBuilder(" OR (").append("movcon_rifdoccode").append(" = '")
													.append(rs.getString("tesdoc_gendoccode"))
													.append("'").append(" AND ").append("movcon_rifdocdate")
													.append(" = '")
													.append(rs.getString("tesdoc_gendocdate"))
													.append("'").append(" AND ").append("movcon_rifdocnum")
													.append(" = ")
													.append(rs.getInt("tesdoc_gendocnum"))
													.append(" AND ").append("movcon_rifdocgroup").append(" = '")
													.append(rs.getString("tesdoc_gendocgroup"))
													.append("'").append(" AND ").append("movcon_tipoconto").append(" = ")
													.append(1).append(" AND ")
													.append("movcon_sottoconto").append(" = ")
													.append(rs.getInt("tesdoc_cliforcode"))
													.append(" AND ").append("movcon_sezione").append(" = ")
													.append(0).append(")").toString());
								ResultSet tmp = tab.selectQuery(query_pag);
								if (tmp != null) {
									String noteriga = tmp.getString("movcon_noteriga");
									if (noteriga.contains("A/B") && noteriga.contains(" - "))
										noteriga = noteriga.substring(0, noteriga.indexOf(" - "));
									noteriga = noteriga.concat(new StringBuilder(" - Reg. n. ")
											.append(tmp.getString("movcon_num")).append(" del ")
											.append(Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE,
													tmp.getString("movcon_date")))
											.toString());
									row.put("estremipag_regdate", tmp.getString("movcon_date"));
									row.put("estremipag_regnum", tmp.getInt("movcon_num"));
									row.put("estremipag_desc", noteriga);
									tmp.close();
									if (cmb_vett.get("docpag").getSelectedIndex() == 2) {
										rs.next();
										continue;
									}
								} else if (cmb_vett.get("docpag").getSelectedIndex() == 1) {
									rs.next();
									continue;
								}
							}
							VETT.add(row);
							// highlight totals that differ from the linked document
							if (!row.getString("fattdiff_estremi").isEmpty()
									&& !row.getDouble("doc_imptot").equals(row.getDouble("fattdiff_imptot"))) {
								MyHashMap params = new MyHashMap();
								params.put("setBackgroundCell", gc.vettcol.getColor("tabcol_colbg_valneg"));
								table.setCellRendererParams(VETT.size() - 1, getColIndex("doc_imptot"), params);
								table.setCellRendererParams(VETT.size() - 1, getColIndex("fattdiff_imptot"), params);
							}
							rs.next();
						}
					} catch (SQLException e) {
						Globs.gest_errore(null, e, true, true);
						return Globs.RET_ERROR;
					} finally {
						try {
							if (rs != null)
								rs.close();
							if (tab != null)
								tab.close();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
					return ret;
				}

				@Override
				protected void done() {
					setMessage(3, null);
					try {
						String ret = (String) get();
						if (VETT == null)
							VETT = new ArrayList<MyHashMap>();
						fireTableDataChanged();
						setAllDocs(chk_vett.get("allselect").isSelected());
						lbl_tot_doc.setText("0.00");
						if (VETT != null) {
							Double tot_doc = Globs.DEF_DOUBLE;
							for (int rows = 0; rows < VETT.size(); rows++)
								tot_doc += VETT.get(rows).getDouble("doc_imptot");
							lbl_tot_doc
									.setText(Globs.convDouble(Globs.DoubleRound(tot_doc, Main.gv.decconto), "###,##0.00", true));
						}
						lbl_countlista.setText(new StringBuilder("Totale records visualizzati: ")
								.append(VETT.size()).toString());
					} catch (InterruptedException e) {
						Globs.gest_errore(null, e, true, false);
					} catch (ExecutionException e) {
						Globs.gest_errore(null, e, true, false);
					} catch (IllegalArgumentException e) {
						Globs.gest_errore(null, e, true, false);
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
					case 3:
						baseform.progress.finish();
						break;
					}
				}

			}
			final MyTask task = new MyTask();

			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					task.execute();
				}
			});
		}

		public void addRow(Integer numrow) {
			if (numrow == null)
				super.fireTableRowsInserted(0, VETT.size());
			else
				super.fireTableRowsUpdated(numrow, numrow);
		}

		public void dupRow() {
		}

		public void delRow(int rowIndex) {
		}

		public void delAllRow() {
			VETT = new ArrayList<MyHashMap>();
			table.resetCellRendererParams();
			super.fireTableRowsDeleted(0, TABLE.getRowCount());
		}

	}

}
