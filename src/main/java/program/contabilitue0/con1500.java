package program.contabilitue0;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import javax.swing.SwingWorker;
import program.db.DatabaseActions;
import program.db.aziendali.Coordi;
import program.db.aziendali.Tabprot;
import program.db.aziendali.Tabregiva;
import program.db.generali.Lang;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * Print program for the periodic IVA liquidation, run in the background by MyTaskPrint. The
 * printout is built from the Coordi layout records, whose sections are written in this order: the
 * fixed part (1), the cycle header (2), the cycle body (3), the cycle summary (4) and the cycle
 * footer (5).
 */
public class con1500 extends Application {
	@SuppressWarnings("hiding")
	private String progname = "con1500";
	public Connection conn = null;
	private String WHERE = null;
	private MyHashMap liqiva = null;
	private MyHashMap tabregiva = null;
	private Calendar dateiniz = null;
	private Calendar datefine = null;
	private MyHashMap FF_VALUES = null;
	private MyHashMap CT_VALUES = null;
	private MyHashMap CC_VALUES = null;
	private MyHashMap CR_VALUES = null;
	private MyHashMap CF_VALUES = null;

	public Lis_Form baseform = null;
	private Print_Export export = null;
	private static final long serialVersionUID = 1L;

	/**
	 * Background job that fills export and returns one of the Globs.RET_* codes. It reads the form
	 * controls (cmb_vett, txt_vett, chk_vett) and writes to the outer FF/CT/CC/CR/CF_VALUES maps,
	 * so only one task can run at a time.
	 */
	class MyTaskPrint extends SwingWorker<Object, Object> {
		private ArrayList<String> fixcols = null;
		private Statement st = null;
		private String query = Globs.DEF_STRING;
		private String ret = Globs.RET_OK;
		private String coordi_code = null;
		private String coordi_appl = null;

		private ResultSet coordi_ct = null;
		private ResultSet coordi_cc = null;
		private ResultSet coordi_cr = null;
		private ResultSet coordi_cf = null;
		private ResultSet coordi_ff = null;
		private ArrayList<MyHashMap> vett_vent = null;
		private ArrayList<MyHashMap> vett_riep = null;
		private DatabaseActions tab_liqiva = null;
		private boolean check_liquidiff = false;
		private boolean check_fattel = true;
		private boolean archpdf = false;
		private String annoliquid = Globs.DEF_STRING;

		/**
		 * The layout code, the application and the liquidation year are all fixed when the task is
		 * built. Later sub-prints replace coordi_code and coordi_appl while the task runs.
		 */
		public MyTaskPrint(boolean archpdf) {
			this.coordi_code = baseform.getToolBar().coordi_code;
			this.coordi_appl = gl.applic;
			this.archpdf = archpdf;

			// When tipoliquid index 13 is selected, the year comes from the period end date and
			// the annoliquid text field is ignored. Every other index takes the year typed in the
			// field.
			if (((MyComboBox) cmb_vett.get("tipoliquid")).getSelectedIndex() == 13) {
				annoliquid = String.valueOf(datefine.get(Calendar.YEAR));
			} else {
				annoliquid = ((MyTextField) txt_vett.get("annoliquid")).getText();
			}
		}

		@Override
		protected String doInBackground() {
			try {
				// These maps are recreated on every run so that totals from an earlier run never
				// carry over into this one.
				FF_VALUES = new MyHashMap();
				CT_VALUES = new MyHashMap();
				CC_VALUES = new MyHashMap();
				CR_VALUES = new MyHashMap();
				CF_VALUES = new MyHashMap();

				// ############## Stampa Liquidazione ######################
				if (((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex() == 0) {
					// The liquidation print needs both period dates, because they bound the ivamov
					// query and the ventilation calculation.
					if (dateiniz == null || datefine == null)
						return Globs.RET_ERROR;

					// With stampaprouff index 1, page numbering continues from the last protocol
					// stored for the register's page counter in this year. If no protocol is
					// found, numbering starts from Globs.DEF_INT.
					if (((MyComboBox) cmb_vett.get("stampaprouff")).getSelectedIndex() == 1) {
						export.npagina_iniz = Globs.DEF_INT;
						MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, tabregiva.getString("tabregiva_protpage"), annoliquid, null);
						if (tabprot != null)
							export.npagina_iniz = tabprot.getInt("tabprot_lastprot");
					}

					setta_filtri(null); // Non devo passare filtri
					// The general layout record keeps the codes of the additional prints 1, 2 and
					// 3, which are read after the main print.
					final ResultSet coordi_gg = Coordi.findrecord(null, coordi_code, coordi_appl, 0, false, 0, 0);

					// These fixed columns are always selected, because the row loop below reads
					// them directly by name.
					fixcols = new ArrayList<>();
					fixcols.add("tabregiva_type");
					fixcols.add("tabregiva_ventilaz");
					fixcols.add("tabregiva_liquidiff");
					String groupby = null;
					String orderby = getOrderByCol();
					query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, groupby, orderby);
					System.out.println(query);

					setMessage(1, "Esecuzione Query...");

					// Deve essere scrollabile ma sola lettura
					st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					// All existing listeners are removed before a new one is added, so that each
					// click runs only the handler bound to the current Statement st.
					for (final ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						// Rimuove eventuali altri stoplistener
						baseform.progress.btn_annulla.removeActionListener(act);
					// The handler asks for confirmation, sets the cancel flag and cancels the
					// running statement. It then removes itself, so a second click does nothing.
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel())
								return;
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", 2, 0, null, opt, opt[1]);
							if (retmsg != 0)
								return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e, true, false);
							}
						}
					});
					// The query runs on its own thread, and join blocks this worker until that
					// thread ends. A cancel can therefore interrupt the statement while the worker
					// waits.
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

					// Cancel is checked before the empty-result checks, so a cancelled query
					// reports RET_CANCEL and not RET_NODATA.
					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;

					if (export.rs_dati == null)
						return Globs.RET_NODATA;

					if (!export.rs_dati.first())
						return Globs.RET_NODATA;

					coordi_ct = Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
					coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
					coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
					coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
					coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);
					setta_dati(coordi_ff, export.rs_dati);
					export.scrivi_fissi();

					// The row count is taken by jumping to the last row and back to the first.
					// This only works because the statement was created scrollable.
					export.rs_dati.last();
					int totrecords = export.rs_dati.getRow();
					baseform.progress.init(0, totrecords, 0, false);
					export.rs_dati.first();
					ResultSetMetaData rsmd = export.rs_dati.getMetaData();
					while (!export.rs_dati.isAfterLast()) {
						if (baseform.progress.isCancel())
							return Globs.RET_CANCEL;
						baseform.progress.setval(export.rs_dati.getRow());
						// The percentage uses integer division. For example, row 3 of 8 shows 37
						// %.
						setMessage(2, String.valueOf(export.rs_dati.getRow() * 100 / totrecords) + " %");
						setMessage(1, "Elaborazione Record " + export.rs_dati.getRow() + " di " + totrecords);

						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
							if (export.rs_dati.isFirst() && export.expcolcsv) {
								// Only columns 1 to count-1 are exported. No separator is written
								// after column count-1, so no line ends with a separator.
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null)
										export.linetext.write(rsmd.getColumnName(x));
									if (x != (rsmd.getColumnCount() - 1))
										export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();
							}
							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null)
									export.linetext.write(export.rs_dati.getString(x));
								if (x != (rsmd.getColumnCount() - 1))
									export.linetext.write(export.sepcarcsv);
							}
							export.linetext.newLine();
							export.linetext.flush();

						} else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
							// The HTML header row is written once, before the first data row.
							if (export.rs_dati.isFirst()) {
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
							export.linehtml.append("<tr>\n");
							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null)
									export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
								else
									export.linehtml.append("<td></td>\n");
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();

						} else {
							// CT, CC and CR are reset for each register. CR starts at zero so that
							// a register without movements still prints zero totals.
							CT_VALUES.clear();
							CC_VALUES.clear();
							CR_VALUES.clear();

							CR_VALUES.put("CR_IMPONREG", Globs.DEF_DOUBLE);
							CR_VALUES.put("CR_IMPOSREG", Globs.DEF_DOUBLE);
							CR_VALUES.put("CR_TOTREG", Globs.DEF_DOUBLE);

							// A ventilated register takes its totals from calcola_ventilazione.
							// Element 0 of the result carries the register totals, which are
							// reused here as the summary.
							if (export.rs_dati.getBoolean("tabregiva_ventilaz")) {
								vett_vent = Gest_Cont.calcola_ventilazione(conn, context, gl.applic, export.rs_dati.getString("tabregiva_code"), dateiniz, datefine);
								if (vett_vent != null && vett_vent.size() > 0) {

									// vett_riep collects one total entry per register. Additional
									// print 2 reads it later to match rows by tabregiva_code.
									if (vett_riep == null)
										vett_riep = new ArrayList<>();
									MyHashMap riep = new MyHashMap();
									riep.put("tabregiva_code", export.rs_dati.getString("tabregiva_code"));
									riep.put("CC_IMPONREG", vett_vent.get(0).getDouble("CC_IMPONREG"));
									riep.put("CC_IMPOSREG", vett_vent.get(0).getDouble("CC_IMPOSREG"));
									riep.put("CC_TOTREG", vett_vent.get(0).getDouble("CC_TOTREG"));
									vett_riep.add(riep);

									CR_VALUES.put("CR_IMPONREG", Globs.DoubleRound(vett_vent.get(0).getDouble("CR_IMPONREG"), Main.gv.decconto));
									CR_VALUES.put("CR_IMPOSREG", Globs.DoubleRound(vett_vent.get(0).getDouble("CR_IMPOSREG"), Main.gv.decconto));
									CR_VALUES.put("CR_TOTREG", Globs.DoubleRound(vett_vent.get(0).getDouble("CR_TOTREG"), Main.gv.decconto));

									if (coordi_ct != null) {
										// For registers with deferred liquidation, the header is
										// labelled with the previous month or quarter, depending
										// on azienda_liqiva (0 or 1).
										if (export.rs_dati.getBoolean("tabregiva_liquidiff")) {
											if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0))
												CT_VALUES.put("CT_DESC1", Lang.traduci("(Dati del mese precedente)"));
											else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1))
												CT_VALUES.put("CT_DESC1", Lang.traduci("(Dati del trimestre precedente)"));
										}
										setta_dati(coordi_ct, export.rs_dati);
										export.scrivi_ciclici(coordi_ct);
									}

									for (int x = 0; x < vett_vent.size(); x++) {
										if (coordi_cc != null) {
											setta_dati(coordi_cc, export.rs_dati);
											export.vettdc.put("CC_CODIVA", vett_vent.get(x).getString("CC_CODIVA"));
											export.vettdc.put("CC_DESIVA", vett_vent.get(x).getString("CC_DESIVA"));
											export.vettdc.put("CC_IMPONALIQ", vett_vent.get(x).getDouble("CC_IMPONALIQ").toString());
											export.vettdc.put("CC_IMPOSALIQ", vett_vent.get(x).getDouble("CC_IMPOSALIQ").toString());
											export.vettdc.put("CC_TOTALIQ", vett_vent.get(x).getDouble("CC_TOTALIQ").toString());

											export.vettdc.put("CR_IMPONREG", vett_vent.get(x).getDouble("CC_IMPONREG").toString());
											export.vettdc.put("CR_IMPOSREG", vett_vent.get(x).getDouble("CC_IMPOSREG").toString());
											export.vettdc.put("CR_TOTREG", vett_vent.get(x).getDouble("CC_TOTREG").toString());

											export.scrivi_ciclici(coordi_cc);
										}
									}
								}
							} else {
								// Once any register with deferred liquidation is seen,
								// check_liquidiff stays true, and that later disables the
								// quarterly interest.
								if (export.rs_dati.getBoolean("tabregiva_liquidiff"))
									check_liquidiff = true;

								// Each condition starts with the "@AND" placeholder. The first one
								// becomes WHERE and the rest become AND, giving " WHERE a AND b
								// AND c".
								String where = " @AND ivamov_codregiva = '" + export.rs_dati.getString("tabregiva_code") + "'";
								where = where.concat(" @AND ivamov_dateregiva >= '" + Globs.calendartochar(dateiniz, Globs.DATE_DBS, Globs.TYPE_DATE) + "'");
								where = where.concat(" @AND ivamov_dateregiva <= '" + Globs.calendartochar(datefine, Globs.DATE_DBS, Globs.TYPE_DATE) + "'");
								where = where.replaceFirst("@AND", "WHERE");
								where = where.replaceAll("@AND", "AND");
								final String tmp_query = "SELECT * FROM ivamov LEFT JOIN tabiva ON ivamov_codiva = tabiva_code LEFT JOIN tabdoc ON ivamov_doccode = tabdoc_code" + where + " ORDER BY " + "ivamov_codiva";

								final DatabaseActions tab = new DatabaseActions(context, conn, "ivamov", progname, false, false, false);
								final ResultSet rs = tab.selectQuery(tmp_query);
								if (rs != null) {
									final ArrayList<MyHashMap> aliqiva = new ArrayList<>();

									// The selectQuery result is used from its current row with no
									// call to first() beforehand.
									while (!rs.isAfterLast()) {
										// checkFattel must return 0 or 1, and any other value
										// aborts the print. After the first 0, the check is
										// skipped for the remaining rows of all registers.
										if (check_fattel) {
											final int check1 = checkFattel(rs);
											if (check1 != 0 && check1 != 1)
												return Globs.RET_ERROR;
											else if (check1 == 0)
												check_fattel = false;
										}

										Double tmp_imponib = Globs.DEF_DOUBLE;
										Double tmp_imposta = Globs.DEF_DOUBLE;
										// For documents of tabdoc_typedoc 7 both amounts change
										// sign. For example, 100 becomes -100 and -50 becomes 50,
										// while 0 stays 0.
										if (rs.getInt("tabdoc_typedoc") == 7) {
											if (rs.getDouble("ivamov_imponibile") <= Globs.DEF_DOUBLE)
												tmp_imponib += Math.abs(rs.getDouble("ivamov_imponibile"));
											else
												tmp_imponib += -(rs.getDouble("ivamov_imponibile"));
											if (rs.getDouble("ivamov_imposta") <= Globs.DEF_DOUBLE)
												tmp_imposta += Math.abs(rs.getDouble("ivamov_imposta"));
											else
												tmp_imposta += -(rs.getDouble("ivamov_imposta"));
										} else {
											tmp_imponib += rs.getDouble("ivamov_imponibile");
											tmp_imposta += rs.getDouble("ivamov_imposta");
										}

										// A single row that fails checkIvamovRow stops the whole
										// print with RET_ERROR.
										final boolean check = checkIvamovRow(rs);
										if (!check)
											return Globs.RET_ERROR;

										// The taxable amount counts toward the register total
										// unless the row is a compensation row. Rows with an N1 or
										// N2 nature are also left out unless includinat is
										// checked.
										boolean addtotimponib = true;
										if (rs.getBoolean("ivamov_compreg"))
											addtotimponib = false;
										if (!((MyCheckBox) chk_vett.get("includinat")).isSelected()) {
											if (rs.getString("tabiva_naturaiva").startsWith("N1") || rs.getString("tabiva_naturaiva").startsWith("N2"))
												addtotimponib = false;
										}
										if (addtotimponib)
											CR_VALUES.put("CR_IMPONREG", CR_VALUES.getDouble("CR_IMPONREG") + tmp_imponib);

										// The tax is left out of the register total for rate type
										// 2. It is also left out for rate type 5 on registers of
										// type 0 or 2.
										boolean addtotimposta = true;
										if (rs.getInt("tabiva_typealiq") == 2)
											addtotimposta = false;
										if ((export.rs_dati.getInt("tabregiva_type") == 0 || export.rs_dati.getInt("tabregiva_type") == 2) && rs.getInt("tabiva_typealiq") == 5)
											addtotimposta = false;

										if (addtotimposta)
											CR_VALUES.put("CR_IMPOSREG", CR_VALUES.getDouble("CR_IMPOSREG") + tmp_imposta);

										// Rows are grouped by VAT code without regard to case. If
										// several entries matched, the last one would win, but
										// only one entry is ever added per code.
										int trovato = -1;
										for (int x = 0; x < aliqiva.size(); x++) {
											if (aliqiva.get(x).getString("CC_CODIVA").equalsIgnoreCase(rs.getString("ivamov_codiva")))
												trovato = x;
										}
										if (trovato == -1) {
											final MyHashMap valiva = new MyHashMap();
											valiva.put("CC_CODIVA", rs.getString("ivamov_codiva"));
											valiva.put("CC_PERCIVA", rs.getDouble("tabiva_percaliq"));
											valiva.put("CC_NATURAIVA", rs.getString("tabiva_naturaiva"));
											valiva.put("CC_DESIVA", rs.getString("tabiva_descript"));
											valiva.put("CC_IMPONALIQ", tmp_imponib);
											valiva.put("CC_IMPOSALIQ", tmp_imposta);
											// Register type 1 splits the amounts into intra-EU
											// compensation and intra-EU other. Type 2 keeps only
											// its compensation part. Other types add nothing to
											// these sub-totals.
											if (rs.getInt("ivamov_typereg") == 1) {
												if (rs.getBoolean("ivamov_compreg")) {
													valiva.put("CC_IMPOINTRACOMP", tmp_imponib);
													valiva.put("CC_IVAINTRACOMP", tmp_imposta);
												} else {
													valiva.put("CC_IMPOINTRA", tmp_imponib);
													valiva.put("CC_IVAINTRA", tmp_imposta);
												}
											} else if (rs.getInt("ivamov_typereg") == 2) {
												if (rs.getBoolean("ivamov_compreg")) {
													valiva.put("CC_IMPOREVCHCOMP", tmp_imponib);
													valiva.put("CC_IVAREVCHCOMP", tmp_imposta);
												}
											}
											// The agricultural percentage is stored only for
											// registers of type 0 or 2. For other types
											// CC_PERCAGRI stays at its default, which skips the
											// compensation at the agricultural step.
											if (export.rs_dati.getInt("tabregiva_type") == 0 || export.rs_dati.getInt("tabregiva_type") == 2)
												valiva.put("CC_PERCAGRI", rs.getDouble("tabiva_percagri"));
											aliqiva.add(valiva);
										} else {
											aliqiva.get(trovato).put("CC_IMPONALIQ", aliqiva.get(trovato).getDouble("CC_IMPONALIQ") + tmp_imponib);
											aliqiva.get(trovato).put("CC_IMPOSALIQ", aliqiva.get(trovato).getDouble("CC_IMPOSALIQ") + tmp_imposta);
											if (rs.getInt("ivamov_typereg") == 1) {
												if (rs.getBoolean("ivamov_compreg")) {
													aliqiva.get(trovato).put("CC_IMPOINTRACOMP", aliqiva.get(trovato).getDouble("CC_IMPOINTRACOMP") + tmp_imponib);
													aliqiva.get(trovato).put("CC_IVAINTRACOMP", aliqiva.get(trovato).getDouble("CC_IVAINTRACOMP") + tmp_imposta);
												} else {
													aliqiva.get(trovato).put("CC_IMPOINTRA", aliqiva.get(trovato).getDouble("CC_IMPOINTRA") + tmp_imponib);
													aliqiva.get(trovato).put("CC_IVAINTRA", aliqiva.get(trovato).getDouble("CC_IVAINTRA") + tmp_imposta);
												}
											} else if (rs.getInt("ivamov_typereg") == 2) {
												if (rs.getBoolean("ivamov_compreg")) {
													aliqiva.get(trovato).put("CC_IMPOREVCHCOMP", aliqiva.get(trovato).getDouble("CC_IMPOREVCHCOMP") + tmp_imponib);
													aliqiva.get(trovato).put("CC_IVAREVCHCOMP", aliqiva.get(trovato).getDouble("CC_IVAREVCHCOMP") + tmp_imposta);
												}
											}
										}
										rs.next();
									}

									// Both totals are rounded first and the total is computed from
									// the rounded values. For example, 100.004 and 22.004 round to
									// 100.00 and 22.00, which gives 122.00.
									CR_VALUES.put("CR_IMPONREG", Globs.DoubleRound(CR_VALUES.getDouble("CR_IMPONREG"), Main.gv.decconto));
									CR_VALUES.put("CR_IMPOSREG", Globs.DoubleRound(CR_VALUES.getDouble("CR_IMPOSREG"), Main.gv.decconto));
									CR_VALUES.put("CR_TOTREG", Globs.DoubleRound(CR_VALUES.getDouble("CR_IMPONREG").doubleValue() + CR_VALUES.getDouble("CR_IMPOSREG").doubleValue(), Main.gv.decconto));

									if (vett_riep == null)
										vett_riep = new ArrayList<>();
									final MyHashMap riep = new MyHashMap();
									riep.put("tabregiva_code", export.rs_dati.getString("tabregiva_code"));
									riep.put("CC_IMPONREG", CR_VALUES.getDouble("CR_IMPONREG"));
									riep.put("CC_IMPOSREG", CR_VALUES.getDouble("CR_IMPOSREG"));
									riep.put("CC_TOTREG", CR_VALUES.getDouble("CC_TOTREG"));
									vett_riep.add(riep);

									// The code groups are printed in ascending code order,
									// compared with case.
									Collections.sort(aliqiva, new Comparator<MyHashMap>() {
										@Override
										public int compare(MyHashMap o1, MyHashMap o2) {
											return o1.getString("CC_CODIVA").compareTo(o2.getString("CC_CODIVA"));
										}
									});
									if (coordi_ct != null) {
										if (export.rs_dati.getBoolean("tabregiva_liquidiff")) {
											if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0))
												CT_VALUES.put("CT_DESC1", Lang.traduci("(Dati del mese precedente)"));
											else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1))
												CT_VALUES.put("CT_DESC1", Lang.traduci("(Dati del trimestre precedente)"));
										}
										setta_dati(coordi_ct, export.rs_dati);
										export.scrivi_ciclici(coordi_ct);
									}

									for (int x = 0; x < aliqiva.size(); x++) {
										// Each rate is rounded to decconto before its total is
										// computed, so each row adds up exactly as printed.
										aliqiva.get(x).put("CC_IMPONALIQ", Globs.DoubleRound(aliqiva.get(x).getDouble("CC_IMPONALIQ"), Main.gv.decconto));
										aliqiva.get(x).put("CC_IMPOSALIQ", Globs.DoubleRound(aliqiva.get(x).getDouble("CC_IMPOSALIQ"), Main.gv.decconto));
										aliqiva.get(x).put("CC_TOTALIQ", Globs.DoubleRound(aliqiva.get(x).getDouble("CC_IMPONALIQ").doubleValue() + aliqiva.get(x).getDouble("CC_IMPOSALIQ").doubleValue(), Main.gv.decconto));
										aliqiva.get(x).put("CC_IMPOINTRA", Globs.DoubleRound(aliqiva.get(x).getDouble("CC_IMPOINTRA"), Main.gv.decconto));
										aliqiva.get(x).put("CC_IVAINTRA", Globs.DoubleRound(aliqiva.get(x).getDouble("CC_IVAINTRA"), Main.gv.decconto));

										// The agricultural compensation adds taxable × percentage
										// / 100 for each rate. For example, 1000 at 4 % adds 40 to
										// CF_IMPOAGRPROFOR.
										if (Globs.AZIENDA.getBoolean("azienda_liqagricoli") && !aliqiva.get(x).getDouble("CC_PERCAGRI").equals(Globs.DEF_DOUBLE)) {
											CF_VALUES.put("CF_IMPOAGRPROFOR", CF_VALUES.getDouble("CF_IMPOAGRPROFOR") + (aliqiva.get(x).getDouble("CC_IMPONALIQ") * aliqiva.get(x).getDouble("CC_PERCAGRI") / 100));
										}
										if (coordi_cc != null) {
											// The body fields are filled from the ivamov result
											// set and then overwritten with the figures of this
											// rate.
											setta_dati(coordi_cc, rs);
											export.vettdc.put("CC_CODIVA", aliqiva.get(x).getString("CC_CODIVA"));
											export.vettdc.put("CC_PERCIVA", aliqiva.get(x).getDouble("CC_PERCIVA").toString());
											export.vettdc.put("CC_NATURAIVA", aliqiva.get(x).getString("CC_NATURAIVA"));
											export.vettdc.put("CC_DESIVA", aliqiva.get(x).getString("CC_DESIVA"));
											export.vettdc.put("CC_IMPONALIQ", aliqiva.get(x).getDouble("CC_IMPONALIQ").toString());
											export.vettdc.put("CC_IMPOSALIQ", aliqiva.get(x).getDouble("CC_IMPOSALIQ").toString());
											export.vettdc.put("CC_TOTALIQ", aliqiva.get(x).getDouble("CC_TOTALIQ").toString());

											export.vettdc.put("CR_IMPONREG", CR_VALUES.getDouble("CR_IMPONREG").toString());
											export.vettdc.put("CR_IMPOSREG", CR_VALUES.getDouble("CR_IMPOSREG").toString());
											export.vettdc.put("CR_TOTREG", Globs.DoubleRound(CR_VALUES.getDouble("CR_IMPONREG").doubleValue() + CR_VALUES.getDouble("CR_IMPOSREG").doubleValue(), Main.gv.decconto).toString());

											export.scrivi_ciclici(coordi_cc);

											// The "di cui" rows are printed only when their
											// taxable amount or tax is non-zero.
											if (!aliqiva.get(x).getDouble("CC_IMPOINTRA").equals(Globs.DEF_DOUBLE) || !aliqiva.get(x).getDouble("CC_IVAINTRA").equals(Globs.DEF_DOUBLE)) {
												setta_dati(coordi_cc, rs);
												export.vettdc.put("CC_CODIVA", Globs.DEF_STRING);
												export.vettdc.put("CC_DESIVA", Lang.traduci("di cui operazioni intracomunitarie"));
												export.vettdc.put("CC_IMPONALIQ", aliqiva.get(x).getDouble("CC_IMPOINTRA").toString());
												export.vettdc.put("CC_IMPOSALIQ", aliqiva.get(x).getDouble("CC_IVAINTRA").toString());
												export.vettdc.put("CC_TOTALIQ", Globs.DoubleRound(aliqiva.get(x).getDouble("CC_IMPOINTRA").doubleValue() + aliqiva.get(x).getDouble("CC_IVAINTRA").doubleValue(), Main.gv.decconto).toString());
												export.scrivi_ciclici(coordi_cc);
											}
											if (!aliqiva.get(x).getDouble("CC_IMPOINTRACOMP").equals(Globs.DEF_DOUBLE) || !aliqiva.get(x).getDouble("CC_IVAINTRACOMP").equals(Globs.DEF_DOUBLE)) {
												setta_dati(coordi_cc, rs);
												export.vettdc.put("CC_CODIVA", Globs.DEF_STRING);
												export.vettdc.put("CC_DESIVA", Lang.traduci("di cui operazioni intracomunitarie (di compensazione)"));
												export.vettdc.put("CC_IMPONALIQ", aliqiva.get(x).getDouble("CC_IMPOINTRACOMP").toString());
												export.vettdc.put("CC_IMPOSALIQ", aliqiva.get(x).getDouble("CC_IVAINTRACOMP").toString());
												export.vettdc.put("CC_TOTALIQ", Globs.DoubleRound(aliqiva.get(x).getDouble("CC_IMPOINTRACOMP").doubleValue() + aliqiva.get(x).getDouble("CC_IVAINTRACOMP").doubleValue(), Main.gv.decconto).toString());
												export.scrivi_ciclici(coordi_cc);
											}
											if (!aliqiva.get(x).getDouble("CC_IMPOREVCHCOMP").equals(Globs.DEF_DOUBLE) || !aliqiva.get(x).getDouble("CC_IVAREVCHCOMP").equals(Globs.DEF_DOUBLE)) {
												setta_dati(coordi_cc, rs);
												export.vettdc.put("CC_CODIVA", Globs.DEF_STRING);
												export.vettdc.put("CC_DESIVA", Lang.traduci("di cui operazioni reverse charge (di compensazione)"));
												export.vettdc.put("CC_IMPONALIQ", aliqiva.get(x).getDouble("CC_IMPOREVCHCOMP").toString());
												export.vettdc.put("CC_IMPOSALIQ", aliqiva.get(x).getDouble("CC_IVAREVCHCOMP").toString());
												export.vettdc.put("CC_TOTALIQ", Globs.DoubleRound(aliqiva.get(x).getDouble("CC_IMPOREVCHCOMP").doubleValue() + aliqiva.get(x).getDouble("CC_IVAREVCHCOMP").doubleValue(), Main.gv.decconto).toString());
												export.scrivi_ciclici(coordi_cc);
											}
										}
									}
									if (coordi_cr != null) {
										setta_dati(coordi_cr, export.rs_dati);
										export.scrivi_ciclici(coordi_cr);
									}

								} else if (!((MyCheckBox) chk_vett.get("escludizero")).isSelected()) {
									if (coordi_ct != null) {
										if (export.rs_dati.getBoolean("tabregiva_liquidiff")) {
											if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0))
												CT_VALUES.put("CT_DESC1", Lang.traduci("(Dati del mese precedente)"));
											else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1))
												CT_VALUES.put("CT_DESC1", Lang.traduci("(Dati del trimestre precedente)"));
										}
										setta_dati(coordi_ct, export.rs_dati);
										export.scrivi_ciclici(coordi_ct);
									}
									if (vett_riep == null)
										vett_riep = new ArrayList<>();
									final MyHashMap riep = new MyHashMap();
									riep.put("tabregiva_code", export.rs_dati.getString("tabregiva_code"));
									riep.put("CC_IMPONREG", Globs.DEF_DOUBLE);
									riep.put("CC_IMPOSREG", Globs.DEF_DOUBLE);
									riep.put("CC_TOTREG", Globs.DEF_DOUBLE);
									vett_riep.add(riep);
									if (coordi_cr != null) {
										setta_dati(coordi_cr, export.rs_dati);
										export.scrivi_ciclici(coordi_cr);
									}
								}
							}
						}
						export.rs_dati.next();
					}
					// The footer is written once, after all registers.
					if (coordi_cf != null) {
						setta_dati(coordi_cf, export.rs_dati);
						export.scrivi_ciclici(coordi_cf);
					}
					// lastpage is raised only while the fixed part is rewritten, so the last-page
					// content appears only on this final page.
					export.lastpage = true;
					export.scrivi_fissi();
					export.lastpage = false;

					// Stampa aggiuntiva 1: dettaglio della ventilazione
					if (coordi_gg.getString("coordi_codeagg_1").isEmpty())
						return Globs.RET_OK;
					// Print 1 uses vett_vent, which holds the last ventilated register computed,
					// and prints it only if that register had data.
					if (vett_vent != null && vett_vent.size() > 0) {
						coordi_code = coordi_gg.getString("coordi_codeagg_1");
						coordi_appl = coordi_gg.getString("coordi_applagg_1");
						// settaGenerali switches export to the additional layout, and the section
						// records are then reloaded for it.
						if (!export.settaGenerali(coordi_code, coordi_appl, export.PRINTYPE))
							return Globs.RET_ERROR;

						coordi_ct = Coordi.findrecord(null, coordi_code, coordi_appl, 2, false, 1, 8);
						coordi_cc = Coordi.findrecord(null, coordi_code, coordi_appl, 3, false, 1, 8);
						coordi_cr = Coordi.findrecord(null, coordi_code, coordi_appl, 4, false, 1, 8);
						coordi_cf = Coordi.findrecord(null, coordi_code, coordi_appl, 5, false, 1, 8);
						coordi_ff = Coordi.findrecord(null, coordi_code, coordi_appl, 1, false, 1, 8);
						setta_dati(coordi_ff, null);
						export.add_page();

						totrecords = vett_vent.size();
						baseform.progress.init(0, totrecords, 0, false);
						if (coordi_ct != null) {
							setta_dati(coordi_ct, null);
							export.scrivi_ciclici(coordi_ct);
						}

						for (int x = 0; x < vett_vent.size(); x++) {
							if (baseform.progress.isCancel())
								return Globs.RET_CANCEL;
							// Progress here counts from 0, so the last item shows (size-1) of
							// size.
							baseform.progress.setval(x);
							setMessage(2, String.valueOf(x * 100 / totrecords) + " %");
							setMessage(1, "Elaborazione Record " + x + " di " + totrecords);

							// The ventilation detail is written only for layout output, never for
							// text or HTML export.
							if (!export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT) && !export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
								if (coordi_cc != null) {
									setta_dati(coordi_cc, null);
									export.vettdc.put("CC_CODIVAACQ", vett_vent.get(x).getString("CC_CODIVAACQ"));
									export.vettdc.put("CC_PERCIVAACQ", vett_vent.get(x).getDouble("CC_PERCIVAACQ").toString());
									export.vettdc.put("CC_DESIVAACQ", vett_vent.get(x).getString("CC_DESIVAACQ"));
									export.vettdc.put("CC_IMPONACQ", vett_vent.get(x).getDouble("CC_IMPONACQ").toString());
									export.vettdc.put("CC_IMPOSACQ", vett_vent.get(x).getDouble("CC_IMPOSACQ").toString());
									export.vettdc.put("CC_TOTACQ", vett_vent.get(x).getDouble("CC_TOTACQ").toString());

									export.vettdc.put("CC_CODIVA", vett_vent.get(x).getString("CC_CODIVA"));
									export.vettdc.put("CC_PERCIVA", vett_vent.get(x).getDouble("CC_PERCIVA").toString());
									export.vettdc.put("CC_DESIVA", vett_vent.get(x).getString("CC_DESIVA"));
									export.vettdc.put("CC_IMPONALIQ", vett_vent.get(x).getDouble("CC_IMPONALIQ").toString());
									export.vettdc.put("CC_IMPOSALIQ", vett_vent.get(x).getDouble("CC_IMPOSALIQ").toString());
									export.vettdc.put("CC_TOTALIQ", vett_vent.get(x).getDouble("CC_TOTALIQ").toString());
									export.vettdc.put("CC_PERCTOT", vett_vent.get(x).getDouble("CC_PERCTOT").toString());

									export.scrivi_ciclici(coordi_cc);
								}
							}
						}
						if (coordi_cr != null) {
							setta_dati(coordi_cr, null);
							export.scrivi_ciclici(coordi_cr);
						}
						if (coordi_cf != null) {
							setta_dati(coordi_cf, null);
							export.scrivi_ciclici(coordi_cf);
						}
						export.lastpage = true;
						export.scrivi_fissi();
						export.lastpage = false;

					}
					if (coordi_gg.getString("coordi_codeagg_2").isEmpty())
						return Globs.RET_OK;
					// The maps are cleared so that values from print 1 do not appear in print 2.
					// CF_VALUES is kept because it already holds the agricultural totals.
					FF_VALUES.clear();
					CT_VALUES.clear();
					CC_VALUES.clear();
					CR_VALUES.clear();

					// Stampa aggiuntiva 2: riepilogo per registro IVA e totali della liquidazione
					coordi_code = coordi_gg.getString("coordi_codeagg_2");
					coordi_appl = coordi_gg.getString("coordi_applagg_2");
					if (!export.settaGenerali(coordi_code, coordi_appl, export.PRINTYPE))
						return Globs.RET_ERROR;

					fixcols = new ArrayList<>();
					fixcols.add("*");
					groupby = null;
					orderby = getOrderByCol();
					// Print 2 uses the same filters and order as the main query, applied to the
					// print 2 layout.
					query = Coordi.getQuery(null, coordi_code, coordi_appl, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, groupby, orderby);
					System.out.println(query);

					setMessage(1, "Esecuzione Query...");

					// Deve essere scrollabile ma sola lettura
					st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					for (final ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						// Rimuove eventuali altri stoplistener
						baseform.progress.btn_annulla.removeActionListener(act);
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel())
								return;
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", 2, 0, null, opt, opt[1]);
							if (retmsg != 0)
								return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e, true, false);
							}
						}
					});
					final Thread t1 = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								export.rs_dati = st.executeQuery(query);
							} catch (final SQLException e) {
								Globs.gest_errore(context, e, true, true);
							}
						}
					});
					t1.start();
					t1.join();

					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;

					if (export.rs_dati == null)
						return Globs.RET_NODATA;

					if (!export.rs_dati.first())
						return Globs.RET_NODATA;

					coordi_ct = Coordi.findrecord(null, coordi_code, coordi_appl, 2, false, 1, 8);
					coordi_cc = Coordi.findrecord(null, coordi_code, coordi_appl, 3, false, 1, 8);
					coordi_cr = Coordi.findrecord(null, coordi_code, coordi_appl, 4, false, 1, 8);
					coordi_cf = Coordi.findrecord(null, coordi_code, coordi_appl, 5, false, 1, 8);
					coordi_ff = Coordi.findrecord(null, coordi_code, coordi_appl, 1, false, 1, 8);
					setta_dati(coordi_ff, export.rs_dati);
					export.add_page();

					export.rs_dati.last();
					int totrecords1 = export.rs_dati.getRow();
					baseform.progress.init(0, totrecords1, 0, false);
					export.rs_dati.first();
					rsmd = export.rs_dati.getMetaData();
					while (!export.rs_dati.isAfterLast()) {
						if (baseform.progress.isCancel())
							return Globs.RET_CANCEL;
						baseform.progress.setval(export.rs_dati.getRow());
						setMessage(2, String.valueOf(export.rs_dati.getRow() * 100 / totrecords1) + " %");
						setMessage(1, "Elaborazione Record " + export.rs_dati.getRow() + " di " + totrecords1);

						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
							if (export.rs_dati.isFirst() && export.expcolcsv) {
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null)
										export.linetext.write(rsmd.getColumnName(x));
									if (x != (rsmd.getColumnCount() - 1))
										export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();
							}
							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null)
									export.linetext.write(export.rs_dati.getString(x));
								if (x != (rsmd.getColumnCount() - 1))
									export.linetext.write(export.sepcarcsv);
							}
							export.linetext.newLine();
							export.linetext.flush();

						} else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
							if (export.rs_dati.isFirst()) {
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
							export.linehtml.append("<tr>\n");
							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null)
									export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
								else
									export.linehtml.append("<td></td>\n");
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();

						} else {
							if (coordi_ct != null) {
								setta_dati(coordi_ct, export.rs_dati);
								export.scrivi_ciclici(coordi_ct);
							}

							CC_VALUES.clear();
							boolean regzero = true;

							// The row is matched to its vett_riep entry by register code without
							// regard to case. If no entry matches, regzero stays true and all
							// amounts stay zero.
							if (vett_riep != null) {
								for (int x = 0; x < vett_riep.size(); x++) {
									CC_VALUES.put("CC_IMPONREG", Globs.DEF_DOUBLE);
									CC_VALUES.put("CC_IMPOSREG", Globs.DEF_DOUBLE);
									CC_VALUES.put("CC_TOTREG", Globs.DEF_DOUBLE);
									if (vett_riep.get(x).getString("tabregiva_code").equalsIgnoreCase(export.rs_dati.getString("tabregiva_code"))) {
										regzero = false;
										CC_VALUES.put("CC_IMPONREG", vett_riep.get(x).getDouble("CC_IMPONREG"));
										CC_VALUES.put("CC_IMPOSREG", vett_riep.get(x).getDouble("CC_IMPOSREG"));
										CC_VALUES.put("CC_TOTREG", Globs.DoubleRound(CC_VALUES.getDouble("CC_IMPONREG").doubleValue() + CC_VALUES.getDouble("CC_IMPOSREG").doubleValue(), Main.gv.decconto));

										// The sign of each register's tax depends on the company
										// regime. Registers of type 0 or 2 always subtract their
										// tax. Register type 1 adds its tax to the declaration in
										// the ordinary regime, but only feeds the pro-rata base
										// when the company is pro-rata.
										if (Globs.AZIENDA.getBoolean("azienda_liqagricoli")) {
											if (export.rs_dati.getInt("tabregiva_type") == 0 || export.rs_dati.getInt("tabregiva_type") == 2) {
												CF_VALUES.put("CF_IMPODENUNCIA", CF_VALUES.getDouble("CF_IMPODENUNCIA") + (-CC_VALUES.getDouble("CC_IMPOSREG")));
											}
										} else if (Globs.AZIENDA.getBoolean("azienda_liqprorata")) { // azienda pro-rata
											if (export.rs_dati.getInt("tabregiva_type") == 0 || export.rs_dati.getInt("tabregiva_type") == 2) {
												CF_VALUES.put("CF_IMPODENUNCIA", CF_VALUES.getDouble("CF_IMPODENUNCIA") + (-CC_VALUES.getDouble("CC_IMPOSREG")));
											} else if (export.rs_dati.getInt("tabregiva_type") == 1) {
												CF_VALUES.put("CF_IMPOAGRPROFOR", CF_VALUES.getDouble("CF_IMPOAGRPROFOR") + (CC_VALUES.getDouble("CC_IMPOSREG")));
											}
										} else if (Globs.AZIENDA.getBoolean("azienda_liqforfett")) { // azienda forfettaria
											if (export.rs_dati.getInt("tabregiva_type") == 0 || export.rs_dati.getInt("tabregiva_type") == 2) {
												CF_VALUES.put("CF_IMPODENUNCIA", CF_VALUES.getDouble("CF_IMPODENUNCIA") + (-CC_VALUES.getDouble("CC_IMPOSREG")));
											}
										} else {
											if (export.rs_dati.getInt("tabregiva_type") == 1) {
												CF_VALUES.put("CF_IMPODENUNCIA", CF_VALUES.getDouble("CF_IMPODENUNCIA") + CC_VALUES.getDouble("CC_IMPOSREG"));
											} else if (export.rs_dati.getInt("tabregiva_type") == 0 || export.rs_dati.getInt("tabregiva_type") == 2) {
												CF_VALUES.put("CF_IMPODENUNCIA", CF_VALUES.getDouble("CF_IMPODENUNCIA") + (-CC_VALUES.getDouble("CC_IMPOSREG")));
											}
										}
										break;
									}
								}
							}
							// next() is called before continue, because the continue skips the
							// next() at the end of the loop.
							if (((MyCheckBox) chk_vett.get("escludizero")).isSelected() && regzero) { // salto il record
								export.rs_dati.next();
								continue;
							}
							if (coordi_cc != null) {
								setta_dati(coordi_cc, export.rs_dati);
								export.scrivi_ciclici(coordi_cc);
							}

							if (coordi_cr != null) {
								setta_dati(coordi_cr, export.rs_dati);
								export.scrivi_ciclici(coordi_cr);
							}
						}
						export.rs_dati.next();
					}

					CF_VALUES.put("CF_DESCDENUNCIA", Lang.traduci("Importo della denuncia"));
					// CF_IMPODEBCRED starts from the declaration amount, and every adjustment
					// below changes it in order.
					CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODENUNCIA"));

					if (Globs.AZIENDA.getBoolean("azienda_liqagricoli")) {
						CF_VALUES.put("CF_DESCDENUNCIA", Lang.traduci("Importo IVA emessa"));
						CF_VALUES.put("CF_DESCAGRPROFOR", Lang.traduci("IVA da compensare"));
						CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") + CF_VALUES.getDouble("CF_IMPOAGRPROFOR"));
					} else if (Globs.AZIENDA.getBoolean("azienda_liqprorata")) { // azienda pro-rata
						CF_VALUES.put("CF_DESCDENUNCIA", Lang.traduci("Importo IVA sulle operazioni imponibili"));
						CF_VALUES.put("CF_DESCAGRPROFOR", Lang.traduci("Iva detraibile operazioni esenti PRO-RATA del " + Globs.AZIENDA.getDouble("azienda_percprorata") + "%"));
						// The pro-rata base is scaled by azienda_percprorata. For example, 1000 at
						// 30 % gives 300, which is added to the balance.
						CF_VALUES.put("CF_IMPOAGRPROFOR", CF_VALUES.getDouble("CF_IMPOAGRPROFOR") * Globs.AZIENDA.getDouble("azienda_percprorata") / 100);
						CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") + CF_VALUES.getDouble("CF_IMPOAGRPROFOR"));
					} else if (Globs.AZIENDA.getBoolean("azienda_liqforfett")) { // azienda forfettaria
						CF_VALUES.put("CF_DESCDENUNCIA", Lang.traduci("Importo IVA sulle operazioni imponibili"));
						CF_VALUES.put("CF_DESCAGRPROFOR", Lang.traduci("Iva forfettaria del " + Globs.AZIENDA.getDouble("azienda_percforfet") + "%"));
						// In the flat-rate regime the balance is replaced by the flat-rate
						// percentage of the declaration. For example, -2000 at 50 % gives -1000.
						CF_VALUES.put("CF_IMPOAGRPROFOR", CF_VALUES.getDouble("CF_IMPODENUNCIA") * Globs.AZIENDA.getDouble("azienda_percforfet") / 100);
						CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPOAGRPROFOR"));
					}

					// At tipoliquid index 12 the annual adjustments from the form are used.
					// Amounts equal to Globs.DEF_DOUBLE are skipped, carried credit is added and
					// credits used are subtracted.
					if (((MyComboBox) cmb_vett.get("tipoliquid")).getSelectedIndex() == 12) {
						if (!((MyTextField) txt_vett.get("versperiod")).getDouble().equals(Globs.DEF_DOUBLE)) {
							CF_VALUES.put("CF_DESCVERSPER", Lang.traduci("Versamenti periodici eseguiti"));
							CF_VALUES.put("CF_IMPOVERSPER", ((MyTextField) txt_vett.get("versperiod")).getDouble());
							CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") + CF_VALUES.getDouble("CF_IMPOVERSPER"));
						}
						if (!((MyTextField) txt_vett.get("credann_iniz")).getDouble().equals(Globs.DEF_DOUBLE)) {
							CF_VALUES.put("CF_DESCCREDINIZ", Lang.traduci("Credito IVA anno precedente"));
							CF_VALUES.put("CF_IMPOCREDINIZ", ((MyTextField) txt_vett.get("credann_iniz")).getDouble());
							CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") + CF_VALUES.getDouble("CF_IMPOCREDINIZ"));
						}
						if (!((MyTextField) txt_vett.get("credann_f24")).getDouble().equals(Globs.DEF_DOUBLE)) {
							CF_VALUES.put("CF_DESCCREDF24", Lang.traduci("Credito IVA anno precedente compensato con F24"));
							CF_VALUES.put("CF_IMPOCREDF24", ((MyTextField) txt_vett.get("credann_f24")).getDouble());
							CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") - CF_VALUES.getDouble("CF_IMPOCREDF24"));
						}
						if (!((MyTextField) txt_vett.get("credann_rim")).getDouble().equals(Globs.DEF_DOUBLE)) {
							CF_VALUES.put("CF_DESCCREDRIM", Lang.traduci("Credito IVA anno precedente chiesto a rimborso"));
							CF_VALUES.put("CF_IMPOCREDRIM", ((MyTextField) txt_vett.get("credann_rim")).getDouble());
							CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") - CF_VALUES.getDouble("CF_IMPOCREDRIM"));
						}
						if (!((MyTextField) txt_vett.get("credinfr_f24_ann")).getDouble().equals(Globs.DEF_DOUBLE)) {
							CF_VALUES.put("CF_DESCCREDINFRF24", Lang.traduci("Credito IVA infrannuale compensato con F24"));
							CF_VALUES.put("CF_IMPOCREDINFRF24", ((MyTextField) txt_vett.get("credinfr_f24_ann")).getDouble());
							CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") - CF_VALUES.getDouble("CF_IMPOCREDINFRF24"));
						}
						if (!((MyTextField) txt_vett.get("credinfr_rim_ann")).getDouble().equals(Globs.DEF_DOUBLE)) {
							CF_VALUES.put("CF_DESCCREDINFRRIM", Lang.traduci("Credito IVA infrannuale chiesto a rimborso"));
							CF_VALUES.put("CF_IMPOCREDINFRRIM", ((MyTextField) txt_vett.get("credinfr_rim_ann")).getDouble());
							CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") - CF_VALUES.getDouble("CF_IMPOCREDINFRRIM"));
						}
						if (!((MyTextField) txt_vett.get("debivaprecann")).getDouble().equals(Globs.DEF_DOUBLE)) {
							CF_VALUES.put("CF_DESCDEBCREDPREC", Lang.traduci("Debito periodo precedente (VP7)"));
							CF_VALUES.put("CF_IMPODEBCREDPREC", ((MyTextField) txt_vett.get("debivaprecann")).getDouble());
							CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") - CF_VALUES.getDouble("CF_IMPODEBCREDPREC"));
						}
					} else {
						// For the other periods VP7 is checked first, and VP8 is used only when
						// VP7 is zero.
						if (!((MyTextField) txt_vett.get("vp7")).getDouble().equals(Globs.DEF_DOUBLE)) {
							CF_VALUES.put("CF_DESCDEBCREDPREC", Lang.traduci("Debito periodo precedente (VP7)"));
							CF_VALUES.put("CF_IMPODEBCREDPREC", ((MyTextField) txt_vett.get("vp7")).getDouble());
							CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") - CF_VALUES.getDouble("CF_IMPODEBCREDPREC"));
						} else if (!((MyTextField) txt_vett.get("vp8_tot")).getDouble().equals(Globs.DEF_DOUBLE)) {
							// When no infra-annual credit was used, all of VP8 is carried.
							// Otherwise only the residual vp8_res is added.
							if (((MyTextField) txt_vett.get("credinfr_f24")).getDouble().equals(Globs.DEF_DOUBLE) && ((MyTextField) txt_vett.get("credinfr_rim")).getDouble().equals(Globs.DEF_DOUBLE)) {
								CF_VALUES.put("CF_DESCDEBCREDPREC_TOT", Lang.traduci("Credito periodo precedente da riportare (VP8)"));
								CF_VALUES.put("CF_IMPODEBCREDPREC_TOT", ((MyTextField) txt_vett.get("vp8_tot")).getDouble());
								CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") + CF_VALUES.getDouble("CF_IMPODEBCREDPREC_TOT"));
							} else {
								CF_VALUES.put("CF_DESCDEBCREDPREC_TOT", Lang.traduci("Credito periodo precedente (VP8)"));
								CF_VALUES.put("CF_IMPODEBCREDPREC_TOT", ((MyTextField) txt_vett.get("vp8_tot")).getDouble());

								if (!((MyTextField) txt_vett.get("credinfr_f24")).getDouble().equals(Globs.DEF_DOUBLE)) {
									CF_VALUES.put("CF_DESCCREDINFRF24", Lang.traduci("Credito infrannuale compensato con F24"));
									CF_VALUES.put("CF_IMPOCREDINFRF24", ((MyTextField) txt_vett.get("credinfr_f24")).getDouble());
								}
								if (!((MyTextField) txt_vett.get("credinfr_rim")).getDouble().equals(Globs.DEF_DOUBLE)) {
									CF_VALUES.put("CF_DESCCREDINFRRIM", Lang.traduci("Credito infrannuale chiesto a rimborso"));
									CF_VALUES.put("CF_IMPOCREDINFRRIM", ((MyTextField) txt_vett.get("credinfr_rim")).getDouble());
								}

								if (!((MyTextField) txt_vett.get("credinfr_f24")).getDouble().equals(Globs.DEF_DOUBLE) || !((MyTextField) txt_vett.get("credinfr_rim")).getDouble().equals(Globs.DEF_DOUBLE)) {
									CF_VALUES.put("CF_DESCDEBCREDPREC_RES", Lang.traduci("Credito periodo precedente da riportare (VP8)"));
									CF_VALUES.put("CF_IMPODEBCREDPREC_RES", ((MyTextField) txt_vett.get("vp8_res")).getDouble());
								}

								CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") + CF_VALUES.getDouble("CF_IMPODEBCREDPREC_RES"));
							}
						}
						if (!((MyTextField) txt_vett.get("vp9")).getDouble().equals(Globs.DEF_DOUBLE)) {
							CF_VALUES.put("CF_DESCCREDVP09", Lang.traduci("Credito anno precedente (VP9)"));
							CF_VALUES.put("CF_IMPOCREDVP09", ((MyTextField) txt_vett.get("vp9")).getDouble());
							CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") + CF_VALUES.getDouble("CF_IMPOCREDVP09"));
						}
						if (!((MyTextField) txt_vett.get("vp10")).getDouble().equals(Globs.DEF_DOUBLE)) {
							CF_VALUES.put("CF_DESCCREDVP10", Lang.traduci("Versamenti auto UE (VP10)"));
							CF_VALUES.put("CF_IMPOCREDVP10", ((MyTextField) txt_vett.get("vp10")).getDouble());
							CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") + CF_VALUES.getDouble("CF_IMPOCREDVP10"));
						}
						if (!((MyTextField) txt_vett.get("vp11")).getDouble().equals(Globs.DEF_DOUBLE)) {
							CF_VALUES.put("CF_DESCCREDVP11", Lang.traduci("Crediti d'imposta (VP11)"));
							CF_VALUES.put("CF_IMPOCREDVP11", ((MyTextField) txt_vett.get("vp11")).getDouble());
							CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") + CF_VALUES.getDouble("CF_IMPOCREDVP11"));
						}
						if (!((MyTextField) txt_vett.get("vp13")).getDouble().equals(Globs.DEF_DOUBLE)) {
							CF_VALUES.put("CF_DESCACCONTO", Lang.traduci("Acconto dovuto (VP13)"));
							CF_VALUES.put("CF_IMPOACCONTO", ((MyTextField) txt_vett.get("vp13")).getDouble());
							CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") + CF_VALUES.getDouble("CF_IMPOACCONTO"));
						}
					}
					CF_VALUES.put("CF_DESCDEBCRED", Lang.traduci("Credito d'imposta"));
					// A negative balance is a tax debt, and a zero or positive balance is labelled
					// as a credit.
					if (CF_VALUES.getDouble("CF_IMPODEBCRED").compareTo(Globs.DEF_DOUBLE) < 0) {
						CF_VALUES.put("CF_DESCDEBCRED", Lang.traduci("Debito d'imposta"));

						// Quarterly interest applies only to a quarterly company outside index 12,
						// with no deferred register, and with a non-zero liqiva_percint. For
						// example, -1000 at 1 % gives -10 of interest, for a total of -1010.
						if (((MyComboBox) cmb_vett.get("tipoliquid")).getSelectedIndex() != 12 && !check_liquidiff && Globs.AZIENDA.getInt("azienda_liqiva").equals(1) && !liqiva.getDouble("liqiva_percint").equals(Globs.DEF_DOUBLE)) {
							CF_VALUES.put("CF_DESCPERCINT", Lang.traduci("Importo interessi trimestrali " + liqiva.getDouble("liqiva_percint") + "%"));
							CF_VALUES.put("CF_IMPOPERCINT", Globs.DoubleRound(CF_VALUES.getDouble("CF_IMPODEBCRED") * liqiva.getDouble("liqiva_percint") / 100, Main.gv.decconto));
							CF_VALUES.put("CF_DESCTOTVERS", Lang.traduci("Totale importo da versare"));
							CF_VALUES.put("CF_IMPOTOTVERS", CF_VALUES.getDouble("CF_IMPODEBCRED") + CF_VALUES.getDouble("CF_IMPOPERCINT"));
						}
					}

					// controllo importo disponibile crediti infrannuali
					Double totcredinfr = Globs.DEF_DOUBLE;
					// For monthly companies, index+1 is compared with the zero-based
					// Calendar.MONTH. For example, index 0 matches entries dated in the second
					// month of the year.
					if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0)) { // mese
						int mesesucc = -1;
						if (((MyComboBox) cmb_vett.get("tipoliquid")).getSelectedIndex() >= 0 && ((MyComboBox) cmb_vett.get("tipoliquid")).getSelectedIndex() < 12)
							mesesucc = ((MyComboBox) cmb_vett.get("tipoliquid")).getSelectedIndex() + 1;
						for (int x = 1; x <= 30; x++) {
							// Only compensation types 15 and 16 are counted toward the
							// infra-annual credit used. Their slots run from 1 to 30 in liqiva.
							if (liqiva.getInt("liqiva_compcredtype_" + x).intValue() == 15 || liqiva.getInt("liqiva_compcredtype_" + x).intValue() == 16) {
								Calendar date = Globs.chartocalendar(liqiva.getString("liqiva_compcreddate_" + x));
								if (date != null && (date.get(Calendar.MONTH) == mesesucc)) {
									totcredinfr += liqiva.getDouble("liqiva_compcredimpo_" + x);
								}
							}
						}
					} else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1)) { // trimestre
						int trim_iniz = -1;
						int trim_fine = -1;
						// For quarterly companies, indexes 2, 5 and 8 map to the zero-based months
						// 3–5, 6–8 and 9–11. Any other index leaves totcredinfr at zero, so the
						// check below never blocks.
						if (((MyComboBox) cmb_vett.get("tipoliquid")).getSelectedIndex() == 2 || ((MyComboBox) cmb_vett.get("tipoliquid")).getSelectedIndex() == 5 || ((MyComboBox) cmb_vett.get("tipoliquid")).getSelectedIndex() == 8) {
							trim_iniz = 3;
							trim_fine = 5;
							if (((MyComboBox) cmb_vett.get("tipoliquid")).getSelectedIndex() == 5) {
								trim_iniz = 6;
								trim_fine = 8;
							} else if (((MyComboBox) cmb_vett.get("tipoliquid")).getSelectedIndex() == 8) {
								trim_iniz = 9;
								trim_fine = 11;
							}
							for (int x = 1; x <= 30; x++) {
								if (liqiva.getInt("liqiva_compcredtype_" + x).intValue() == 15 || liqiva.getInt("liqiva_compcredtype_" + x).intValue() == 16) {
									Calendar date = Globs.chartocalendar(liqiva.getString("liqiva_compcreddate_" + x));
									if (date != null && ((date.get(Calendar.MONTH) >= trim_iniz) && (date.get(Calendar.MONTH) <= trim_fine))) {
										totcredinfr += liqiva.getDouble("liqiva_compcredimpo_" + x);
									}
								}
							}
						}
					}
					// The print stops with RET_NODATA when more infra-annual credit was used than
					// the period balance. The user must then correct the compensation amounts in
					// the table.
					if (!totcredinfr.equals(Globs.DEF_DOUBLE) && totcredinfr.compareTo(CF_VALUES.getDouble("CF_IMPODEBCRED")) > 0) {
						Globs.mexbox(context, "Attenzione", "L'importo della liquidazione del periodo (" + Globs.convDouble(CF_VALUES.getDouble("CF_IMPODEBCRED"), "###,##0.00", false) + ")" + " è inferiore all'importo utilizzato per la compensazione del credito infrannuale (" + Globs.convDouble(totcredinfr, "###,##0.00", false) + ")." + "\n\nPer poter stampare la liquidazione è necessario correggere l'importo di compensazione, nella tabella versamenti e crediti IVA", 0);
						return Globs.RET_NODATA;
					}

					// devo aggiornare la liquidazione ..

					int idxliq = ((MyComboBox) cmb_vett.get("tipoliquid")).getSelectedIndex() + 1;
					if (idxliq >= 0 && idxliq <= 13) {
						final Calendar dtagg;
						if (idxliq == 13)
							idxliq = 12;
						tab_liqiva = new DatabaseActions(context, conn, "liqiva", progname, true, false, false);
						// The closing date is written only for the office print (index 0) with
						// chiusuradef checked. It is the last day of the slot's month, for example
						// 28 or 29 for slot 2.
						if (((MyComboBox) cmb_vett.get("stampaprouff")).getSelectedIndex() == 0) {
							if (((MyCheckBox) chk_vett.get("chiusuradef")).isSelected()) {
								dtagg = new GregorianCalendar(Globs.chartoint(annoliquid), idxliq - 1, 1);
								dtagg.set(Calendar.DATE, dtagg.getActualMaximum(Calendar.DATE));
								tab_liqiva.values.put("liqiva_liqdate_" + idxliq, Globs.calendartochar(dtagg, Globs.DATE_DBS, Globs.TYPE_DATE));
							}
						}
						// The signed balance is saved before the absolute value below, so the
						// database keeps the debit or credit sign.
						tab_liqiva.values.put("liqiva_liqimpo_" + idxliq, Globs.DoubleRound(CF_VALUES.getDouble("CF_IMPODEBCRED"), Main.gv.decconto));
						tab_liqiva.where.put("liqiva_anno", ((MyTextField) txt_vett.get("annoliquid")).getInt());
						if (!tab_liqiva.update())
							Globs.mexbox(context, "Attenzione", "Errore aggiornamento tabella versamenti e crediti IVA!", 0);
					}

					// The amount is printed without its sign, and the label chosen above tells
					// debit from credit.
					CF_VALUES.put("CF_IMPODEBCRED", Math.abs(CF_VALUES.getDouble("CF_IMPODEBCRED")));
					if (coordi_cf != null) {
						setta_dati(coordi_cf, export.rs_dati);
						export.scrivi_ciclici(coordi_cf);
					}
					export.lastpage = true;
					export.scrivi_fissi();
					export.lastpage = false;

					// The annual liquidation (index 12) has no credit situation print.
					if (((MyComboBox) cmb_vett.get("tipoliquid")).getSelectedIndex() == 12)
						return Globs.RET_OK;

					// ******* Situazione crediti anni precedenti *******
					if (coordi_gg.getString("coordi_codeagg_3").isEmpty())
						return Globs.RET_OK;
					FF_VALUES.clear();
					CT_VALUES.clear();
					CC_VALUES.clear();
					CR_VALUES.clear();
					coordi_code = coordi_gg.getString("coordi_codeagg_3");
					coordi_appl = coordi_gg.getString("coordi_applagg_3");
					if (!export.settaGenerali(coordi_code, coordi_appl, export.PRINTYPE))
						return Globs.RET_ERROR;

					fixcols = new ArrayList<>();
					fixcols.add("*");
					// Print 3 reads only the liqiva row of the liquidation year, with no other
					// filters.
					String tmp_where = " WHERE liqiva_anno = " + ((MyTextField) txt_vett.get("annoliquid")).getInt();
					groupby = null;
					orderby = null;
					query = Coordi.getQuery(null, coordi_code, coordi_appl, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, tmp_where, groupby, orderby);
					System.out.println(query);

					setMessage(1, "Esecuzione Query...");

					// Deve essere scrollabile ma sola lettura
					st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					for (final ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						// Rimuove eventuali altri stoplistener
						baseform.progress.btn_annulla.removeActionListener(act);
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel())
								return;
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", 2, 0, null, opt, opt[1]);
							if (retmsg != 0)
								return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e, true, false);
							}
						}
					});
					final Thread t4 = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								export.rs_dati = st.executeQuery(query);
							} catch (SQLException e) {
								Globs.gest_errore(context, e, true, true);
							}
						}
					});
					t4.start();
					t4.join();

					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;

					if (export.rs_dati == null)
						return Globs.RET_NODATA;

					if (!export.rs_dati.first())
						return Globs.RET_NODATA;

					coordi_ff = Coordi.findrecord(null, coordi_code, coordi_appl, 1, false, 1, 8);
					coordi_ct = Coordi.findrecord(null, coordi_code, coordi_appl, 2, false, 1, 8);
					coordi_cc = Coordi.findrecord(null, coordi_code, coordi_appl, 3, false, 1, 8);
					coordi_cr = Coordi.findrecord(null, coordi_code, coordi_appl, 4, false, 1, 8);
					coordi_cf = Coordi.findrecord(null, coordi_code, coordi_appl, 5, false, 1, 8);
					// The previous-year credit section is filled only when liqiva_crediniz is
					// non-zero. Its residual is the starting credit minus the amounts used in
					// liquidations, with F24 and refunds.
					if (!liqiva.getDouble("liqiva_crediniz").equals(Globs.DEF_DOUBLE)) {
						FF_VALUES.put("FF_TITCRED_ANN", "Situazione utilizzo credito IVA anno precedente (" + (((MyTextField) txt_vett.get("annoliquid")).getInt() - 1) + ")");
						FF_VALUES.put("FF_DESCCREDINIZ", Lang.traduci("Credito disponibile a inizio anno " + export.rs_dati.getInt("liqiva_anno")));
						FF_VALUES.put("FF_DESCCREDCOMPLIQ", Lang.traduci("Credito compensato in liquidazioni fino a ") + ((MyComboBox) cmb_vett.get("tipoliquid")).getSelectedItem().toString());
						FF_VALUES.put("FF_DESCCREDCOMPF24", Lang.traduci("Credito compensato con F24 fino a ") + ((MyComboBox) cmb_vett.get("tipoliquid")).getSelectedItem().toString());
						FF_VALUES.put("FF_DESCCREDRIMBORS", Lang.traduci("Credito chiesto a rimborso fino a ") + ((MyComboBox) cmb_vett.get("tipoliquid")).getSelectedItem().toString());
						FF_VALUES.put("FF_DESCCREDRES", Lang.traduci("Credito residuo"));

						FF_VALUES.put("FF_IMPOCREDINIZ", export.rs_dati.getDouble("liqiva_crediniz"));
						FF_VALUES.put("FF_IMPOCREDCOMPLIQ", Globs.DEF_DOUBLE);
						FF_VALUES.put("FF_IMPOCREDCOMPF24", Globs.DEF_DOUBLE);
						FF_VALUES.put("FF_IMPOCREDRIMBORS", Globs.DEF_DOUBLE);
						FF_VALUES.put("FF_IMPOCREDRES", export.rs_dati.getDouble("liqiva_crediniz"));

						for (int x = 1; x <= 30; x++) {
							// Compensation types up to index+1 are amounts used in liquidations up
							// to the selected period. Type 13 (F24) and type 14 (refund) are
							// counted when their month is within the period.
							if (export.rs_dati.getInt("liqiva_compcredtype_" + x) <= (((MyComboBox) cmb_vett.get("tipoliquid")).getSelectedIndex() + 1)) {
								FF_VALUES.put("FF_IMPOCREDCOMPLIQ", FF_VALUES.getDouble("FF_IMPOCREDCOMPLIQ") + export.rs_dati.getDouble("liqiva_compcredimpo_" + x));
							} else if (export.rs_dati.getInt("liqiva_compcredtype_" + x) == 13) {
								Calendar date = Globs.chartocalendar(export.rs_dati.getString("liqiva_compcreddate_" + x));
								if (date != null && date.get(Calendar.MONTH) <= ((MyComboBox) cmb_vett.get("tipoliquid")).getSelectedIndex()) {
									FF_VALUES.put("FF_IMPOCREDCOMPF24", FF_VALUES.getDouble("FF_IMPOCREDCOMPF24") + export.rs_dati.getDouble("liqiva_compcredimpo_" + x));
								}
							} else if (export.rs_dati.getInt("liqiva_compcredtype_" + x) == 14) {
								Calendar date = Globs.chartocalendar(export.rs_dati.getString("liqiva_compcreddate_" + x));
								if (date != null && date.get(Calendar.MONTH) <= ((MyComboBox) cmb_vett.get("tipoliquid")).getSelectedIndex()) {
									FF_VALUES.put("FF_IMPOCREDRIMBORS", FF_VALUES.getDouble("FF_IMPOCREDRIMBORS") + export.rs_dati.getDouble("liqiva_compcredimpo_" + x));
								}
							}
						}
						// For example, 5000 of starting credit minus 1000 used in liquidations,
						// 500 with F24 and 0 refunded leaves 3500.
						FF_VALUES.put("FF_IMPOCREDRES", FF_VALUES.getDouble("FF_IMPOCREDRES") - FF_VALUES.getDouble("FF_IMPOCREDCOMPLIQ") - FF_VALUES.getDouble("FF_IMPOCREDCOMPF24") - FF_VALUES.getDouble("FF_IMPOCREDRIMBORS"));
					}

					// Situazione crediti infrannuali dell'anno
					boolean credinfr = false;
					for (int x = 1; x <= 30; x++) {
						if (export.rs_dati.getInt("liqiva_compcredtype_" + x) == 15) { // compensazione F24
							Calendar date = Globs.chartocalendar(export.rs_dati.getString("liqiva_compcreddate_" + x));
							// Entries of type 15 and 16 are counted only up to the selected period
							// and only when their amount is non-zero.
							if (date != null && date.get(Calendar.MONTH) <= ((MyComboBox) cmb_vett.get("tipoliquid")).getSelectedIndex()
									&& export.rs_dati.getDouble("liqiva_compcredimpo_" + x) != Globs.DEF_DOUBLE) {
								FF_VALUES.put("FF_IMPOCREDF24_INFR", FF_VALUES.getDouble("FF_IMPOCREDF24_INFR") + export.rs_dati.getDouble("liqiva_compcredimpo_" + x));
							}
						} else if (export.rs_dati.getInt("liqiva_compcredtype_" + x) == 16) { // rimborso
							Calendar date = Globs.chartocalendar(export.rs_dati.getString("liqiva_compcreddate_" + x));
							if (date != null && date.get(Calendar.MONTH) <= ((MyComboBox) cmb_vett.get("tipoliquid")).getSelectedIndex()
									&& export.rs_dati.getDouble("liqiva_compcredimpo_" + x) != Globs.DEF_DOUBLE) {
								FF_VALUES.put("FF_IMPOCREDRIM_INFR", FF_VALUES.getDouble("FF_IMPOCREDRIM_INFR") + export.rs_dati.getDouble("liqiva_compcredimpo_" + x));
							}
						}
					}
					if (!FF_VALUES.getDouble("FF_IMPOCREDF24_INFR").equals(Globs.DEF_DOUBLE) || !FF_VALUES.getDouble("FF_IMPOCREDRIM_INFR").equals(Globs.DEF_DOUBLE)) {
						credinfr = true;
						FF_VALUES.put("FF_TITCRED_INFR", "Situazione utilizzo credito IVA infrannuale " + ((MyTextField) txt_vett.get("annoliquid")).getInt());
						FF_VALUES.put("FF_DESCCREDF24_INFR", Lang.traduci("Credito infrannuale compensato con F24 fino a ") + ((MyComboBox) cmb_vett.get("tipoliquid")).getSelectedItem().toString());
						FF_VALUES.put("FF_DESCCREDRIM_INFR", Lang.traduci("Credito infrannuale richiesto a rimborso fino a ") + ((MyComboBox) cmb_vett.get("tipoliquid")).getSelectedItem().toString());
						FF_VALUES.put("FF_DESCCREDRES_INFR", Lang.traduci("Credito infrannuale utilizzato fino a ") + ((MyComboBox) cmb_vett.get("tipoliquid")).getSelectedItem().toString());
						FF_VALUES.put("FF_IMPOCREDRES_INFR", Globs.DoubleRound(FF_VALUES.getDouble("FF_IMPOCREDF24_INFR") + FF_VALUES.getDouble("FF_IMPOCREDRIM_INFR"), Main.gv.decconto));
					}
					// The page is added only when there is previous-year credit or infra-annual
					// credit usage to show.
					if (!liqiva.getDouble("liqiva_crediniz").equals(Globs.DEF_DOUBLE) || credinfr) {
						setta_dati(coordi_ff, export.rs_dati);
						export.add_page();
					}

				} else if (((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex() == 1) {
					FF_VALUES.clear();
					CT_VALUES.clear();
					CC_VALUES.clear();
					CR_VALUES.clear();
					CF_VALUES.clear();

					setta_filtri(null); // Non devo passare filtri

					setMessage(1, "Esecuzione Query...");

					// The communication print reads all IVA registers directly, with no layout
					// query and no cancel handler.
					export.rs_dati = Tabregiva.findrecord(conn, null);

					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;

					if (export.rs_dati == null)
						return Globs.RET_NODATA;
					if (!export.rs_dati.first())
						return Globs.RET_NODATA;

					coordi_ct = Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
					coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
					coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
					coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
					coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);
					export.scrivi_fissi();
					setta_dati_comuni(0, coordi_ff, export.rs_dati);

					export.add_page(false);
					export.scrivi_fissi(2);

					FF_VALUES.put("FF_MODULO", Integer.valueOf(1));

					// Clones are used so that changing the month per module never moves dateiniz
					// or datefine.
					Calendar tmp_dateiniz = (Calendar) dateiniz.clone();
					Calendar tmp_datefine = (Calendar) datefine.clone();

					if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0)) { // mese
						// The loop runs over month numbers within one calendar year, one module
						// per month.
						for (int mese = dateiniz.get(Calendar.MONTH); mese <= datefine.get(Calendar.MONTH); mese++) {
							tmp_dateiniz.set(Calendar.MONTH, mese);
							// DATE is set to 1 before MONTH changes, to avoid rollover. For
							// example, 31 January moved to February would otherwise become early
							// March.
							tmp_dateiniz.set(Calendar.DATE, 1);
							tmp_datefine.set(Calendar.DATE, 1);
							tmp_datefine.set(Calendar.MONTH, mese);
							tmp_datefine.set(Calendar.DATE, tmp_datefine.getActualMaximum(Calendar.DATE));

							// Only RET_ERROR stops the loop, and any other result from
							// calcola_comliqiva lets the module be printed.
							String err = calcola_comliqiva(export.rs_dati, tmp_dateiniz, tmp_datefine, mese, !archpdf);
							if (err.equals(Globs.RET_ERROR))
								return err;

							// FF_MESE is 1-based, so the zero-based month 0 prints as 1.
							FF_VALUES.put("FF_MESE", Integer.valueOf(mese + 1));
							setta_dati_comuni(0, coordi_ff, export.rs_dati);
							export.add_page(false);
							export.scrivi_fissi(3);

							FF_VALUES.put("FF_MODULO", Integer.valueOf(FF_VALUES.getInt("FF_MODULO").intValue() + 1));
						}
					} else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1)) { // trimestre
						String err = calcola_comliqiva(export.rs_dati, tmp_dateiniz, tmp_datefine, null, !archpdf);
						if (err.equals(Globs.RET_ERROR))
							return err;

						final int ivadiff = Tabregiva.findLiqivaDiff(conn);
						// For the December quarter with ivadiff not equal to 2, the annual VP
						// fields are blanked. When subforn is checked, only VP12 is blanked.
						if (tmp_datefine.get(Calendar.MONTH) == 11 && (ivadiff != 2)) {
							if (!((MyCheckBox) chk_vett.get("subforn")).isSelected()) {
								CC_VALUES.put("CC_VP11", Globs.DEF_STRING);
								CC_VALUES.put("CC_VP12", Globs.DEF_STRING);
								CC_VALUES.put("CC_VP14D", Globs.DEF_STRING);
								CC_VALUES.put("CC_VP14C", Globs.DEF_STRING);
							} else {
								CC_VALUES.put("CC_VP12", Globs.DEF_STRING);
							}
						}
						setta_dati_comuni(0, coordi_ff, export.rs_dati);
						export.add_page(false);
						export.scrivi_fissi(3);

						// With ivadiff 2 in December an extra module is added, with FF_TRIM set to
						// 5 and the same VP field blanking.
						if (ivadiff == 2 && tmp_datefine.get(Calendar.MONTH) == 11) {
							FF_VALUES.put("FF_TRIM", Integer.valueOf(5));
							FF_VALUES.put("FF_MODULO", Integer.valueOf(FF_VALUES.getInt("FF_MODULO").intValue() + 1));
							if (!((MyCheckBox) chk_vett.get("subforn")).isSelected()) {
								CC_VALUES.put("CC_VP11", Globs.DEF_STRING);
								CC_VALUES.put("CC_VP12", Globs.DEF_STRING);
								CC_VALUES.put("CC_VP14D", Globs.DEF_STRING);
								CC_VALUES.put("CC_VP14C", Globs.DEF_STRING);
							} else {
								CC_VALUES.put("CC_VP12", Globs.DEF_STRING);
							}

							setta_dati_comuni(0, coordi_ff, export.rs_dati);
							export.add_page(false);
							export.scrivi_fissi(3);
						}

					}
				}

			} catch (SQLException e) {
				Globs.gest_errore(context, e, true, true);
				return Globs.RET_ERROR;
			} catch (IOException e) {
				Globs.gest_errore(context, e, true, false);
				return Globs.RET_ERROR;
			} catch (InterruptedException e) {
				Globs.gest_errore(context, e, true, false);
				// An interrupted wait for the query thread is reported as a cancel, not as an
				// error.
				return Globs.RET_CANCEL;
			}
			// ret is RET_OK unless the cancel handler set RET_CANCEL while the query was running.
			return ret;
		}
	}

}
