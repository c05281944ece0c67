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
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Coordi;
import program.db.aziendali.Listin;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

public class mag1400_p extends Application {

	private String progname = "mag1400";
	public Connection conn = null;
	private String WHERE = null;
	private MyLabel lbl_codedep_iniz_des = null;
	private MyLabel lbl_codedep_fine_des = null;
	private MyLabel lbl_codepro_iniz_des = null;
	private MyLabel lbl_codepro_fine_des = null;
	private MyTableInput tablerifprez = null;
	public Lis_Form baseform = null;
	private Print_Export export = null;

	@Override
	public Boolean stampa(String destin) {

		if (!checkDati())
			return false;

		export = new Print_Export(null, context, gl);
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin))
			return false;

		if (!export.settaFile()) {
			return false;
		}

		baseform.progress.init(0, 100, 0, true);

		class MyTask extends SwingWorker<Object, Object> {

			private Statement st = null;
			private String query = Globs.DEF_STRING;
			private String ret = Globs.RET_OK;
			private ArrayList<String> fixcols = null;

			private String coordi_code = baseform.getToolBar().coordi_code;
			private String coordi_appl = gl.applic;
			/**
			 * This is a second connection, opened when the task is built. It serves the lookups
			 * made while rs_dati is still streaming on conn: stock calculation, production lots,
			 * price lists and the fallback giacen read. done() closes it.
			 */
			private Connection conn_giacuff = Globs.DB.connetti(Database.DBAZI, true);
			private ResultSet coordi_ff = null;
			private ResultSet coordi_ct = null;
			private ResultSet coordi_cc = null;
			private ResultSet coordi_cr = null;
			private ResultSet coordi_cf = null;
			private String save_catprod = Globs.DEF_STRING;
			private String CT_VAR_1 = Globs.DEF_STRING;
			private String CT_VAR_2 = Globs.DEF_STRING;
			private String CT_VAR_3 = Globs.DEF_STRING;
			private String CC_DESCRIGA = Globs.DEF_STRING;
			private Double CC_GIACATT = Globs.DEF_DOUBLE;
			private Double CC_GIACINIZ = Globs.DEF_DOUBLE;
			private Double CC_ORDINATO = Globs.DEF_DOUBLE;
			private Double CC_IMPEGNATO = Globs.DEF_DOUBLE;
			private Double CC_DISPONIB = Globs.DEF_DOUBLE;
			private Double CC_SCORTAMIN = Globs.DEF_DOUBLE;
			private Double CC_MARGINE = Globs.DEF_DOUBLE;
			private Double CC_GIACPEZATT = Globs.DEF_DOUBLE;
			private Double CC_GIACPEZINIZ = Globs.DEF_DOUBLE;
			private Double CC_PEZORDFOR = Globs.DEF_DOUBLE;
			private Double CC_PEZIMPCLI = Globs.DEF_DOUBLE;
			private Double CC_PEZDISP = Globs.DEF_DOUBLE;
			private Double CC_QTAACQ = Globs.DEF_DOUBLE;
			private Double CC_QTAVEN = Globs.DEF_DOUBLE;
			private Double CC_QTARESIFOR = Globs.DEF_DOUBLE;
			private Double CC_QTARESICLI = Globs.DEF_DOUBLE;
			private Double CC_QTAINPROD = Globs.DEF_DOUBLE;
			private Double CC_QTADAPROD = Globs.DEF_DOUBLE;
			private Double CC_QTACALI = Globs.DEF_DOUBLE;
			private Double CC_QTAAUMEN = Globs.DEF_DOUBLE;
			private Double CC_QTASCARTI = Globs.DEF_DOUBLE;
			private Double CC_VALACQ = Globs.DEF_DOUBLE;
			private Double CC_VALVEN = Globs.DEF_DOUBLE;
			private Double CC_VALRESIFOR = Globs.DEF_DOUBLE;
			private Double CC_VALRESICLI = Globs.DEF_DOUBLE;
			private Double CC_VALINPROD = Globs.DEF_DOUBLE;
			private Double CC_VALDAPROD = Globs.DEF_DOUBLE;
			private Double CC_VALCALI = Globs.DEF_DOUBLE;
			private Double CC_VALAUMEN = Globs.DEF_DOUBLE;
			private Double CC_VALSCARTI = Globs.DEF_DOUBLE;
			private Double CC_UNITACQ = Globs.DEF_DOUBLE;
			private Double CC_UNITVEN = Globs.DEF_DOUBLE;
			private Double CC_UNITRESIFOR = Globs.DEF_DOUBLE;
			private Double CC_UNITRESICLI = Globs.DEF_DOUBLE;
			private Double CC_UNITINPROD = Globs.DEF_DOUBLE;
			private Double CC_UNITDAPROD = Globs.DEF_DOUBLE;
			private Double CC_UNITCALI = Globs.DEF_DOUBLE;
			private Double CC_UNITAUMEN = Globs.DEF_DOUBLE;
			private Double CC_UNITSCARTI = Globs.DEF_DOUBLE;
			private Double CC_VALUNIT = Globs.DEF_DOUBLE;
			private Double CC_VALATT_TOT = Globs.DEF_DOUBLE;
			private Double CC_VALINIZ_TOT = Globs.DEF_DOUBLE;
			private Double CC_INDROTAZ = Globs.DEF_DOUBLE;
			private Double CR_GIACATT = Globs.DEF_DOUBLE;
			private Double CR_GIACINIZ = Globs.DEF_DOUBLE;
			private Double CR_ORDINATO = Globs.DEF_DOUBLE;
			private Double CR_IMPEGNATO = Globs.DEF_DOUBLE;
			private Double CR_DISPONIB = Globs.DEF_DOUBLE;
			private Double CR_SCORTAMIN = Globs.DEF_DOUBLE;
			private Double CR_MARGINE = Globs.DEF_DOUBLE;
			private Double CR_GIACPEZATT = Globs.DEF_DOUBLE;
			private Double CR_GIACPEZINIZ = Globs.DEF_DOUBLE;
			private Double CR_PEZORDFOR = Globs.DEF_DOUBLE;
			private Double CR_PEZIMPCLI = Globs.DEF_DOUBLE;
			private Double CR_PEZDISP = Globs.DEF_DOUBLE;
			private Double CR_QTAACQ = Globs.DEF_DOUBLE;
			private Double CR_QTAVEN = Globs.DEF_DOUBLE;
			private Double CR_INDROTAZ = Globs.DEF_DOUBLE;
			private Double CR_VALACQ = Globs.DEF_DOUBLE;
			private Double CR_VALVEN = Globs.DEF_DOUBLE;
			private Double CR_VALATT_UNIT = Globs.DEF_DOUBLE;
			private Double CR_VALINIZ_UNIT = Globs.DEF_DOUBLE;
			private Double CR_VALATT_TOT = Globs.DEF_DOUBLE;
			private Double CR_VALINIZ_TOT = Globs.DEF_DOUBLE;
			private MyHashMap CT_VALUES = new MyHashMap();
			private MyHashMap CC_VALUES = new MyHashMap();
			private MyHashMap CR_VALUES = new MyHashMap(); // valori di riepilogo
			private MyHashMap CF_VALUES = new MyHashMap(); // totali di fine stampa

			@Override
			protected String doInBackground() {
				try {

					setta_filtri(null);

					st = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
					// With MIN_VALUE the driver streams rows one at a time instead of loading the
					// whole result, so the statement must stay forward-only and read-only, and no
					// other query may run on conn while rs_dati is open. This is why the other
					// lookups go through conn_giacuff.
					st.setFetchSize(Integer.MIN_VALUE);

					// Listeners left by an earlier run are removed first, so a click cancels only
					// this task and asks for confirmation only once.
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);

					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel()) {
								return;
							}
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione",
									"Confermi l'annullamento dell'operazione?", 2, 0, null, opt,
									opt[1]);
							if (retmsg != 0)
								return;
							// The listener removes itself after a confirmed cancel, so later
							// clicks do nothing. The isCancel check above covers clicks that
							// arrive before the removal.
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								// Statement.cancel is called from the event thread to stop a query
								// that is still running. The loop then returns RET_CANCEL when it
								// next checks isCancel.
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(context, e1, true, false);
							}
						}
					});

					// The stock values are computed on conn_giacuff before the report query is
					// built, so the query reads figures that are already up to date. Any result
					// other than RET_OK ends the task with that code.
					String ret = calcola_giacenze_mag(conn_giacuff);
					if (!ret.equals(Globs.RET_OK)) {
						return ret;
					}

					// FILTRI ORDINAMENTO
					fixcols = new ArrayList<String>();
					fixcols.add("*");

					String orderby = Globs.DEF_STRING;

					//////// SELEZIONE GIACENZE DI MAGAZZINO
					if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex() == 0)
					{
						if (getOrderByCol().contains("giacen_codepro"))
							orderby = "giacen_codepro ASC,giacen_codedep ASC";
						else if (getOrderByCol().contains("anapro_descript"))
							orderby = "anapro_descript ASC,giacen_codedep ASC";
					} else {
						
						if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex() == 1)
						{
							if (getOrderByCol().contains("giacen_codepro"))
								orderby = "giacen_codedep ASC,giacen_codepro ASC";
							else if (getOrderByCol().contains("anapro_descript"))
								orderby = "giacen_codedep ASC,anapro_descript ASC";
						} else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex() >= 2 && ((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex() <= 4)
						{
							if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex() == 2)
							{
								// These prefixes end with a comma on purpose, because the depot
								// and product or description columns are appended after them. If
								// neither order column is selected, the ORDER BY is left with a
								// trailing comma.
								orderby = "anapro_categ_1 ASC,anapro_categ_2 ASC,anapro_categ_3 ASC,";
							} else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex() == 3)
							{
								orderby = "anapro_categ_1 ASC,anapro_categ_2 ASC,";
							} else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex() == 4)
							{
								orderby = "anapro_categ_1 ASC,";
							}
	
							if (getOrderByCol().contains("giacen_codepro"))
								orderby = orderby.concat("giacen_codedep ASC,giacen_codepro ASC");
							else if (getOrderByCol().contains("anapro_descript"))
								orderby = orderby.concat("giacen_codedep ASC,anapro_descript ASC");
						}
					}

					// creazione della query da eseguire
					String groupby = Globs.DEF_STRING;
					query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"),
							fixcols, null, WHERE, groupby, orderby, false);

					System.out.println(query);

					setMessage(1, "Esecuzione Query...");

					// The query runs on a separate thread and this thread joins it. An interrupt
					// of the worker during join ends in the InterruptedException handler as
					// RET_CANCEL. An SQL error is only reported there, and it leaves rs_dati null,
					// which gives RET_NODATA.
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

					// A cancel during the query makes executeQuery fail or return early, so the
					// cancel flag is checked before rs_dati is looked at.
					if (baseform.progress.isCancel()) {
						return Globs.RET_CANCEL;
					}

					if (export.rs_dati == null) {
						return Globs.RET_NODATA;
					}

					// This first next() positions the cursor on row 1. The loop below then works
					// on the current row and advances at its end, and it stops when isAfterLast
					// becomes true.
					if (export.rs_dati.next() == false) {
						return Globs.RET_NODATA;
					}

					/////////////// INIZIO STAMPA
					coordi_ct = Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
					coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
					coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
					coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
					coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);

					setta_dati(coordi_ff);
					export.scrivi_fissi();

					// tot_row stays 0 because a streamed result cannot be counted in advance. The
					// progress bar therefore shows the current product code instead of a
					// percentage.
					export.tot_row = 0;
					baseform.progress.init(0, export.tot_row, 0, true);
					ResultSetMetaData rsmd = export.rs_dati.getMetaData();
					String save_change = Globs.DEF_STRING;
					String save_depos = Globs.DEF_STRING;

					while (export.rs_dati.isAfterLast() == false) {

						if (baseform.progress.isCancel()) {
							return Globs.RET_CANCEL;
						}

						export.cur_row++;

						if (export.tot_row > 0) {
							baseform.progress.setval(export.cur_row);
							setMessage(2, ((export.cur_row * 100) / export.tot_row) + " %");
							setMessage(1, "Elaborazione Record " + export.cur_row + " di " + export.tot_row);
						} else {
							setMessage(2, "Attendere...");
							setMessage(1, "Elaborazione Record " + export.rs_dati.getString("giacen_codepro") + " - "
									+ export.rs_dati.getString("anapro_descript"));
						}

						// RIGHE
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
							// In the text and HTML exports the header row is written only on the
							// first record, and the grouping, totals and layout sections are
							// skipped. Only the PDF or print layout uses calcola_righe.
							if (export.cur_row == 1) {
								if (export.expcolcsv) {
									for (int x = 1; x < rsmd.getColumnCount(); x++) {
										if (rsmd.getColumnName(x) != null)
											export.linetext.write(rsmd.getColumnName(x));
										if (x != rsmd.getColumnCount() - 1)
											export.linetext.write(export.sepcarcsv);
									}
									export.linetext.newLine();
									export.linetext.flush();
								}
							}

							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null)
									export.linetext.write(export.rs_dati.getString(x));
								if (x != rsmd.getColumnCount() - 1)
									export.linetext.write(export.sepcarcsv);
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
									export.linehtml.append("<td>" + (String) export.rs_dati.getString(x) + "</td>\n");
								} else {
									export.linehtml.append("<td></td>\n");
								}
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();
						} else {
							// The header variables are cleared on every row, so a group header
							// prints only the text set on the row where the group changes.
							CT_VAR_1 = Globs.DEF_STRING;
							CT_VAR_2 = Globs.DEF_STRING;
							CT_VAR_3 = Globs.DEF_STRING;

							String tmp_desc = export.rs_dati.getString("anapro_descript");
							if (tmp_desc == null)
								tmp_desc = Globs.STR_NODATA;

							CC_DESCRIGA = export.rs_dati.getString("giacen_codepro") + " - " + tmp_desc;

							if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex() == 0)
							{
		
								String anapro_descript = export.rs_dati.getString("anapro_descript");
								if (anapro_descript == null)
									anapro_descript = Globs.STR_NODATA;

								if (((MyComboBox)cmb_vett.get("print_analsint")).getSelectedIndex() == 0) { // Analitici
									if (export.rs_dati.getString("tabdepos_descript") != null) {
										CC_DESCRIGA = export.rs_dati.getString("tabdepos_code") + " - "
												+ export.rs_dati.getString("tabdepos_descript");
									} else
										CC_DESCRIGA = export.rs_dati.getString("tabdepos_code") + " - " + Globs.STR_NODATA;
								} else
									CC_DESCRIGA = "Tutti i depositi"; // sintetici

								// && binds tighter than ||, so this reads as (first row with empty
								// key) or (key changed). On the first row save_change is empty, so
								// the second test also fires, unless the key itself is an empty
								// string. The summary for the previous group is written before the
								// new header, and never before the first group.
								if (export.cur_row == 1 && save_change.isEmpty() || !save_change.equals(export.rs_dati.getString("giacen_codepro"))) {
									save_change = export.rs_dati.getString("giacen_codepro");
									if (export.cur_row > 1)
										scrivi_riepil();

									CT_VAR_1 = export.rs_dati.getString("giacen_codepro") + " - " + anapro_descript;

									// intestazione ciclica
									if (coordi_ct != null) {
										setta_dati(coordi_ct);
										export.scrivi_ciclici(coordi_ct);
									}
								}
							} else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex() == 1) {
								if (((MyComboBox)cmb_vett.get("print_analsint")).getSelectedIndex() == 0) { // Analitici
									if (export.cur_row == 1 && save_change.isEmpty() || !save_change.equals(export.rs_dati.getString("giacen_codedep"))) {
										save_change = export.rs_dati.getString("giacen_codedep");
										if (export.cur_row > 1)
											scrivi_riepil();

										// An empty depot code is shown as "Deposito non
										// specificato". A null depot code would throw here, so the
										// query is expected to return empty strings for missing
										// codes.
										if (export.rs_dati.getString("giacen_codedep").isEmpty()) {
											CT_VAR_1 = "Deposito non specificato";
										} else {
											CT_VAR_1 = export.rs_dati.getString("giacen_codedep") + " - "
													+ export.rs_dati.getString("tabdepos_descript");
										}

										// intestazione ciclica
										if (coordi_ct != null) {
											setta_dati(coordi_ct);
											export.scrivi_ciclici(coordi_ct);
										}
									}
								} else // sintetici
								{
									CT_VAR_1 = "Tutti i depositi";

									// In depot grouping with the summary (sintetici) view, only
									// one header is printed, on the first row. Every row then adds
									// to the same summary until the end.
									if (coordi_ct != null && export.cur_row == 1) {
										setta_dati(coordi_ct);
										export.scrivi_ciclici(coordi_ct);
									}
								}
							} else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex() >= 2 || ((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex() <= 4) {

								String curcat = Globs.DEF_STRING;

								// curcat joins the category codes for the selected depth, for
								// example "A"+"B"+"C" gives "ABC" at level 2. When category 1 is
								// null the key stays empty, so all rows without a category fall
								// into one group.
								if (export.rs_dati.getString("catpro1.catprod_code") != null) {
									if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex() == 2) // categ 1-2-3
									{
										curcat = export.rs_dati.getString("catpro1.catprod_code") + export.rs_dati.getString("catpro2.catprod_code") + export.rs_dati.getString("catpro3.catprod_code");
									} else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex() == 3) // categ 1-2
									{
										curcat = export.rs_dati.getString("catpro1.catprod_code") + export.rs_dati.getString("catpro2.catprod_code");
									} else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex() == 4) // categ 1
									{
										curcat = export.rs_dati.getString("catpro1.catprod_code");
									}
								}

								if (export.cur_row == 1 && save_change.isEmpty() || !save_change.equals(curcat)) {
									save_change = curcat;

									if (export.cur_row > 1)
										scrivi_riepil();

									if (export.rs_dati.getString("catpro1.catprod_code") != null)
										save_catprod = export.rs_dati.getString("catpro1.catprod_code");

									CT_VAR_1 = "Categoria non specificata";
									if (export.rs_dati.getString("catpro1.catprod_code") != null)
										CT_VAR_1 = "Categoria " + export.rs_dati.getString("catpro1.catprod_code") + " - "
												+ export.rs_dati.getString("catpro1.catprod_descript");
									if (export.rs_dati.getString("catpro2.catprod_code") != null)
										CT_VAR_2 = export.rs_dati.getString("catpro2.catprod_code") + " - "
												+ export.rs_dati.getString("catpro2.catprod_descript");
									if (export.rs_dati.getString("catpro3.catprod_code") != null)
										CT_VAR_3 = export.rs_dati.getString("catpro3.catprod_code") + " - "
												+ export.rs_dati.getString("catpro3.catprod_descript");

									if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex() == 3)
									{
										CT_VAR_3 = Globs.DEF_STRING;
									} else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex() == 4)
									{
										CT_VAR_2 = Globs.DEF_STRING;
										CT_VAR_3 = Globs.DEF_STRING;
									}

									// intestazione ciclica
									if (coordi_ct != null) {
										setta_dati(coordi_ct);
										export.scrivi_ciclici(coordi_ct);
									}

									// Clearing save_depos at each category change makes the first
									// depot inside a new category print its own sub-header, even
									// when it is the same depot as the last row of the previous
									// category.
									save_depos = Globs.DEF_STRING;
								}

								if (((MyComboBox)cmb_vett.get("print_analsint")).getSelectedIndex() == 0) { // Analitici
									if (export.cur_row == 1 && save_depos.isEmpty() || !save_depos.equals(export.rs_dati.getString("giacen_codedep"))) {
										CT_VAR_1 = Globs.DEF_STRING;
										CT_VAR_2 = Globs.DEF_STRING;
										CT_VAR_3 = Globs.DEF_STRING;
										save_depos = export.rs_dati.getString("giacen_codedep");

										if (export.rs_dati.getString("giacen_codedep").isEmpty()) {
											CT_VAR_1 = "   -Deposito non specificato";
										} else {
											CT_VAR_1 = "   -" + export.rs_dati.getString("giacen_codedep") + " - "
													+ export.rs_dati.getString("tabdepos_descript");
										}

										// intestazione ciclica
										if (coordi_ct != null) {
											setta_dati(coordi_ct);
											export.scrivi_ciclici(coordi_ct);
										}
									}
								}
							}

							// calcola_righe runs after any header for this row, so the summary
							// written at a group change holds only the rows of the group that just
							// ended.
							calcola_righe();
						}

						export.rs_dati.next();

						// fine del ciclo each del recordset
					}

					// This last summary closes the final group, since no key change follows the
					// last row. It also runs when the under-stock filter skipped every row of that
					// group.
					scrivi_riepil();

					// totali
					if (coordi_cf != null) {
						setta_dati(coordi_cf);
						export.scrivi_ciclici(coordi_cf);
					}

					// lastpage must be set before the last scrivi_fissi so the fixed parts print
					// their closing version.
					export.lastpage = true;
					export.scrivi_fissi();

				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} catch (IOException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				}
				catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				}

				return ret;
			}

			@Override
			protected void done() {
				baseform.progress.finish();
				try {

					// Everything is closed here, before get(), so it is released on normal end,
					// error and cancel alike. rs_dati is closed before st.
					Globs.DB.disconnetti(conn_giacuff, false);

					if (export.rs_dati != null)
						export.rs_dati.close();
					if (st != null)
						st.close();

					// The task's result code (OK, CANCEL, NODATA or ERROR) is passed to end_doc,
					// which decides how the output ends. Exceptions raised inside the worker
					// arrive here as ExecutionException.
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
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context, e, true, false);
				}
			}

			private void scrivi_riepil() {
				
				if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex() >= 2 || ((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex() <= 4)
				{		
					// The quantity still to produce for the current category is added to
					// CR_VALUES. It takes each phase 4 lot that is still open (the close date
					// equals DEF_DATE), adds its planned quantity and pieces, then subtracts every
					// movement of that lot. For example, a lot of 100 with movements of 30 and 20
					// adds 50 to CR_PRODQTA.
					if (!Globs.checkNullEmpty(save_catprod)) // aggiorno la
																							// quantità da
																							// produrre
					{
						ResultSet prodtes = null;
						ResultSet prodmov = null;
						PreparedStatement ps_prodtes = null;
						PreparedStatement ps_prodmov = null;

						try {

							ps_prodtes = conn_giacuff.prepareStatement("SELECT * FROM prodtes "
									+ "RIGHT JOIN prodcomp ON prodtes_procode = prodcomp_codepro " + "WHERE "
									+ "prodtes_numfase = 4 AND " + "prodtes_dtlottochiusd = '" + Globs.DEF_DATE + "'" + " AND "
									+ "prodcomp_categcomm" + " = ?" + " ORDER BY "
									+ "prodtes_dtlottoapert" + "," + "prodtes_numlotto" + "," + "prodtes_numfase");
							ps_prodtes.setString(1, save_catprod);

							ps_prodmov = conn_giacuff.prepareStatement("SELECT * FROM prodmov " + "WHERE "
									+ "prodmov_dtlottoapert" + " = ?" + " AND " + "prodmov_numlotto" + " = ?"
									+ " AND " + "prodmov_numfase" + " = ?" + " ORDER BY "
									+ "prodmov_numriga");

							prodtes = ps_prodtes.executeQuery();

							while (prodtes.next()) {

								CR_VALUES.put("CR_PRODQTA",
										CR_VALUES.getDouble("CR_PRODQTA") + prodtes.getDouble("prodtes_proqta"));
								CR_VALUES.put("CR_PRODPEZ",
										CR_VALUES.getDouble("CR_PRODPEZ") + prodtes.getDouble("prodtes_propez"));

								// Each lot reruns the prepared statement, so the earlier ResultSet
								// is closed before it is replaced.
								if (prodmov != null)
									prodmov.close();

								ps_prodmov.setString(1, prodtes.getString("prodtes_dtlottoapert"));
								ps_prodmov.setString(2, prodtes.getString("prodtes_numlotto"));
								ps_prodmov.setInt(3, prodtes.getInt("prodtes_numfase"));
								prodmov = ps_prodmov.executeQuery();

								while (prodmov.next()) {
									CR_VALUES.put("CR_PRODQTA", CR_VALUES.getDouble("CR_PRODQTA")
											- prodmov.getDouble("prodmov_quantita"));
									CR_VALUES.put("CR_PRODPEZ", CR_VALUES.getDouble("CR_PRODPEZ")
											- prodmov.getDouble("prodmov_numpezzi"));
								}
							}

						} catch (SQLException e) {
							Globs.gest_errore(context, e, true, false);
						}
						finally
						{
							try
							{
									if (prodtes != null)
										prodtes.close();
									if (prodmov != null)
										prodmov.close();
									if (ps_prodtes != null)
										ps_prodtes.close();
									if (ps_prodmov != null)
										ps_prodmov.close();
							} catch (SQLException e) 
							{
								Globs.gest_errore(context,e,true,false);
							}
						}
					}
				}

				if (coordi_cr != null) {
					setta_dati(coordi_cr);
					export.scrivi_ciclici(coordi_cr);
				}

				// The group totals are reset only after the summary section has been written from
				// them. CR_INDROTAZ is never accumulated, so it keeps its default value.
				CR_VALUES.clear();
				CR_GIACATT = Globs.DEF_DOUBLE;
				CR_GIACINIZ = Globs.DEF_DOUBLE;
				CR_ORDINATO = Globs.DEF_DOUBLE;
				CR_IMPEGNATO = Globs.DEF_DOUBLE;
				CR_SCORTAMIN = Globs.DEF_DOUBLE;
				CR_GIACPEZATT = Globs.DEF_DOUBLE;
				CR_GIACPEZINIZ = Globs.DEF_DOUBLE;
				CR_PEZORDFOR = Globs.DEF_DOUBLE;
				CR_PEZIMPCLI = Globs.DEF_DOUBLE;
				CR_PEZDISP = Globs.DEF_DOUBLE;
				CR_QTAACQ = Globs.DEF_DOUBLE;
				CR_QTAVEN = Globs.DEF_DOUBLE;
				CR_DISPONIB = Globs.DEF_DOUBLE;
				CR_MARGINE = Globs.DEF_DOUBLE;
				CR_VALACQ = Globs.DEF_DOUBLE;
				CR_VALVEN = Globs.DEF_DOUBLE;
				CR_VALATT_UNIT = Globs.DEF_DOUBLE;
				CR_VALINIZ_UNIT = Globs.DEF_DOUBLE;
				CR_VALATT_TOT = Globs.DEF_DOUBLE;
				CR_VALINIZ_TOT = Globs.DEF_DOUBLE;
			}

			private void calcola_righe() throws SQLException {
				// Every row starts from defaults, so no value of the previous product is carried
				// over. CC_UNITACQ and CC_UNITVEN are not reset here and keep the last computed
				// value when the quantity is zero.
				CC_VALUES.clear();
				CC_GIACATT = Globs.DEF_DOUBLE;
				CC_GIACINIZ = Globs.DEF_DOUBLE;
				CC_ORDINATO = Globs.DEF_DOUBLE;
				CC_IMPEGNATO = Globs.DEF_DOUBLE;
				CC_DISPONIB = Globs.DEF_DOUBLE;
				CC_SCORTAMIN = Globs.DEF_DOUBLE;
				CC_MARGINE = Globs.DEF_DOUBLE;
				CC_GIACPEZATT = Globs.DEF_DOUBLE;
				CC_GIACPEZINIZ = Globs.DEF_DOUBLE;
				CC_PEZORDFOR = Globs.DEF_DOUBLE;
				CC_PEZIMPCLI = Globs.DEF_DOUBLE;
				CC_PEZDISP = Globs.DEF_DOUBLE;
				CC_QTAACQ = Globs.DEF_DOUBLE;
				CC_QTAVEN = Globs.DEF_DOUBLE;
				CC_QTARESIFOR = Globs.DEF_DOUBLE;
				CC_QTARESICLI = Globs.DEF_DOUBLE;
				CC_QTAINPROD = Globs.DEF_DOUBLE;
				CC_QTADAPROD = Globs.DEF_DOUBLE;
				CC_QTACALI = Globs.DEF_DOUBLE;
				CC_QTAAUMEN = Globs.DEF_DOUBLE;
				CC_QTASCARTI = Globs.DEF_DOUBLE;
				CC_VALACQ = Globs.DEF_DOUBLE;
				CC_VALVEN = Globs.DEF_DOUBLE;
				CC_VALRESIFOR = Globs.DEF_DOUBLE;
				CC_VALRESICLI = Globs.DEF_DOUBLE;
				CC_VALINPROD = Globs.DEF_DOUBLE;
				CC_VALDAPROD = Globs.DEF_DOUBLE;
				CC_VALCALI = Globs.DEF_DOUBLE;
				CC_VALAUMEN = Globs.DEF_DOUBLE;
				CC_VALSCARTI = Globs.DEF_DOUBLE;
				CC_UNITRESIFOR = Globs.DEF_DOUBLE;
				CC_UNITRESICLI = Globs.DEF_DOUBLE;
				CC_UNITINPROD = Globs.DEF_DOUBLE;
				CC_UNITDAPROD = Globs.DEF_DOUBLE;
				CC_UNITCALI = Globs.DEF_DOUBLE;
				CC_UNITAUMEN = Globs.DEF_DOUBLE;
				CC_UNITSCARTI = Globs.DEF_DOUBLE;
				CC_VALUNIT = Globs.DEF_DOUBLE;
				CC_VALATT_TOT = Globs.DEF_DOUBLE;
				CC_VALINIZ_TOT = Globs.DEF_DOUBLE;
				CC_INDROTAZ = Globs.DEF_DOUBLE;

				CC_GIACATT = export.rs_dati.getDouble("giacen_giacatt");
				CC_GIACINIZ = export.rs_dati.getDouble("giacen_giaciniz");
				CC_ORDINATO = export.rs_dati.getDouble("giacen_qtaordfor");
				CC_IMPEGNATO = export.rs_dati.getDouble("giacen_qtaimpcli");
				CC_SCORTAMIN = export.rs_dati.getDouble("giacen_scortamin");
				CC_GIACPEZATT = export.rs_dati.getDouble("giacen_giacpezatt");
				CC_GIACPEZINIZ = export.rs_dati.getDouble("giacen_giacpeziniz");
				CC_PEZORDFOR = export.rs_dati.getDouble("giacen_pezordfor");
				CC_PEZIMPCLI = export.rs_dati.getDouble("giacen_pezimpcli");
				CC_QTAACQ = export.rs_dati.getDouble("giacen_qtaacq");
				CC_QTAVEN = export.rs_dati.getDouble("giacen_qtaven");
				CC_QTARESIFOR = export.rs_dati.getDouble("giacen_qtaresifor");
				CC_QTARESICLI = export.rs_dati.getDouble("giacen_qtaresicli");
				CC_QTAINPROD = export.rs_dati.getDouble("giacen_qtainprod");
				CC_QTADAPROD = export.rs_dati.getDouble("giacen_qtadaprod");
				CC_QTACALI = export.rs_dati.getDouble("giacen_qtacali");
				CC_QTAAUMEN = export.rs_dati.getDouble("giacen_qtaaumen");
				CC_QTASCARTI = export.rs_dati.getDouble("giacen_qtascarti");
				CC_VALACQ = export.rs_dati.getDouble("giacen_valacq");
				CC_VALVEN = export.rs_dati.getDouble("giacen_valven");
				CC_VALRESIFOR = export.rs_dati.getDouble("giacen_valresifor");
				CC_VALRESICLI = export.rs_dati.getDouble("giacen_valresicli");
				CC_VALINPROD = export.rs_dati.getDouble("giacen_valinprod");
				CC_VALDAPROD = export.rs_dati.getDouble("giacen_valdaprod");
				CC_VALCALI = export.rs_dati.getDouble("giacen_valcali");
				CC_VALAUMEN = export.rs_dati.getDouble("giacen_valaumen");
				CC_VALSCARTI = export.rs_dati.getDouble("giacen_valscarti");

				CC_VALUNIT = getValUnit(export.rs_dati);

				// Available = stock + ordered - |committed|. For example, 10 + 5 - |-3| = 12. The
				// margin instead subtracts committed as stored and then subtracts the minimum
				// stock: 10 + 5 - 3 - 4 = 8.
				CC_DISPONIB = Globs.DoubleRound((CC_GIACATT + CC_ORDINATO) - Math.abs((CC_IMPEGNATO)), 3);
				CC_PEZDISP = Globs.DoubleRound((CC_GIACPEZATT + CC_PEZORDFOR) - Math.abs((CC_PEZIMPCLI)), 3);
				CC_MARGINE = Globs.DoubleRound((CC_GIACATT + CC_ORDINATO - CC_IMPEGNATO) - CC_SCORTAMIN, 3);

				CC_VALATT_TOT = Globs.DoubleRound(CC_VALUNIT * CC_GIACATT, 3);
				CC_VALINIZ_TOT = Globs.DoubleRound(CC_VALUNIT * CC_GIACINIZ, 3);

				// Each unit value is divided only when its quantity is nonzero, which avoids an
				// Infinity or NaN result. With a zero quantity the field keeps its default value.
				if (!CC_QTAACQ.equals(Globs.DEF_DOUBLE))
					CC_UNITACQ = Globs.DoubleRound(CC_VALACQ / CC_QTAACQ, 3);
				if (!CC_QTAVEN.equals(Globs.DEF_DOUBLE))
					CC_UNITVEN = Globs.DoubleRound(CC_VALVEN / CC_QTAVEN, 3);
				if (!CC_QTARESIFOR.equals(Globs.DEF_DOUBLE))
					CC_UNITRESIFOR = Globs.DoubleRound(CC_VALRESIFOR / CC_QTARESIFOR, 3);
				if (!CC_QTARESICLI.equals(Globs.DEF_DOUBLE))
					CC_UNITRESICLI = Globs.DoubleRound(CC_VALRESICLI / CC_QTARESICLI, 3);
				if (!CC_QTAINPROD.equals(Globs.DEF_DOUBLE))
					CC_UNITINPROD = Globs.DoubleRound(CC_VALINPROD / CC_QTAINPROD, 3);
				if (!CC_QTADAPROD.equals(Globs.DEF_DOUBLE))
					CC_UNITDAPROD = Globs.DoubleRound(CC_VALDAPROD / CC_QTADAPROD, 3);
				if (!CC_QTACALI.equals(Globs.DEF_DOUBLE))
					CC_UNITCALI = Globs.DoubleRound(CC_VALCALI / CC_QTACALI, 3);
				if (!CC_QTAAUMEN.equals(Globs.DEF_DOUBLE))
					CC_UNITAUMEN = Globs.DoubleRound(CC_VALAUMEN / CC_QTAAUMEN, 3);
				if (!CC_QTASCARTI.equals(Globs.DEF_DOUBLE))
					CC_UNITSCARTI = Globs.DoubleRound(CC_VALSCARTI / CC_QTASCARTI, 3);

				if (!CC_GIACATT.equals(Globs.DEF_DOUBLE))
					CC_INDROTAZ = Globs.DoubleRound(CC_QTAVEN / CC_GIACATT, 3);

				// filtro sotto sottoscorta
				if (((MyComboBox)cmb_vett.get("sottoscorta")).isVisible() && ((MyComboBox)cmb_vett.get("sottoscorta")).getSelectedIndex() > 0) {
					if (((MyComboBox)cmb_vett.get("sottoscorta")).getSelectedIndex() == 1) // <= 0
					{
						if (CC_MARGINE.compareTo(Globs.DEF_DOUBLE) > 0)
							return;
					} else if (((MyComboBox)cmb_vett.get("sottoscorta")).getSelectedIndex() == 2) // = 0
					{
						if (CC_MARGINE.compareTo(Globs.DEF_DOUBLE) != 0)
							return;
					} else if (((MyComboBox)cmb_vett.get("sottoscorta")).getSelectedIndex() == 3) // < 0
					{
						if (CC_MARGINE.compareTo(Globs.DEF_DOUBLE) >= 0)
							return;
					}
				}

				// Body rows print only in the detailed (analitici) view. The summary view still
				// adds every row to the group and final totals.
				if (((MyComboBox)cmb_vett.get("print_analsint")).getSelectedIndex() == 0 && coordi_cc != null) {
					setta_dati(coordi_cc);
					export.scrivi_ciclici(coordi_cc);
				}

				CR_GIACATT = CR_GIACATT + CC_GIACATT;
				CR_GIACINIZ = CR_GIACINIZ + CC_GIACINIZ;
				CR_ORDINATO = CR_ORDINATO + CC_ORDINATO;
				CR_IMPEGNATO = CR_IMPEGNATO + CC_IMPEGNATO;
				CR_SCORTAMIN = CR_SCORTAMIN + CC_SCORTAMIN;
				CR_GIACPEZATT = CR_GIACPEZATT + CC_GIACPEZATT;
				CR_GIACPEZINIZ = CR_GIACPEZINIZ + CC_GIACPEZINIZ;
				CR_PEZORDFOR = CR_PEZORDFOR + CC_PEZORDFOR;
				CR_PEZIMPCLI = CR_PEZIMPCLI + CC_PEZIMPCLI;
				CR_PEZDISP = CR_PEZDISP + CC_PEZDISP;
				CR_QTAACQ = CR_QTAACQ + CC_QTAACQ;
				CR_QTAVEN = CR_QTAVEN + CC_QTAVEN;
				CR_DISPONIB = CR_DISPONIB + CC_DISPONIB;
				CR_MARGINE = CR_MARGINE + CC_MARGINE;
				CR_VALACQ = CR_VALACQ + CC_VALACQ;
				CR_VALVEN = CR_VALVEN + CC_VALVEN;
				CR_VALATT_TOT = CR_VALATT_TOT + CC_VALATT_TOT;
				CR_VALINIZ_TOT = CR_VALINIZ_TOT + CC_VALINIZ_TOT;

				// The average unit values of a group and of the whole report are recomputed from
				// the running totals on every row, rounded to 4 decimals. For example, a total
				// value of 150 over 60 units gives 2.5.
				if (!CR_GIACATT.equals(Globs.DEF_DOUBLE))
					CR_VALATT_UNIT = Globs.DoubleRound(CR_VALATT_TOT / CR_GIACATT, 4);
				if (!CR_GIACINIZ.equals(Globs.DEF_DOUBLE))
					CR_VALINIZ_UNIT = Globs.DoubleRound(CR_VALINIZ_TOT / CR_GIACINIZ, 4);

				// VAR DI FINE
				CF_VALUES.put("CF_GIACATT", CF_VALUES.getDouble("CF_GIACATT") + CC_GIACATT);
				CF_VALUES.put("CF_GIACINIZ", CF_VALUES.getDouble("CF_GIACINIZ") + CC_GIACINIZ);
				CF_VALUES.put("CF_GIACPEZATT", CF_VALUES.getDouble("CF_GIACPEZATT") + CC_GIACPEZATT);
				CF_VALUES.put("CF_GIACPEZINIZ", CF_VALUES.getDouble("CF_GIACPEZINIZ") + CC_GIACPEZINIZ);
				CF_VALUES.put("CF_PEZORDFOR", CF_VALUES.getDouble("CF_PEZORDFOR") + CC_PEZORDFOR);
				CF_VALUES.put("CF_PEZIMPCLI", CF_VALUES.getDouble("CF_PEZIMPCLI") + CC_PEZIMPCLI);
				CF_VALUES.put("CF_VALATT_TOT", CF_VALUES.getDouble("CF_VALATT_TOT") + CC_VALATT_TOT);
				CF_VALUES.put("CF_VALINIZ_TOT", CF_VALUES.getDouble("CF_VALINIZ_TOT") + CC_VALINIZ_TOT);

				if (!CF_VALUES.getDouble("CF_GIACATT").equals(Globs.DEF_DOUBLE))
					CF_VALUES.put("CF_VALATT_UNIT",
							Globs.DoubleRound(
									CF_VALUES.getDouble("CF_VALATT_TOT") / CF_VALUES.getDouble("CF_GIACATT"),
									4));
				if (!CF_VALUES.getDouble("CF_GIACINIZ").equals(Globs.DEF_DOUBLE))
					CF_VALUES.put("CF_VALINIZ_UNIT",
							Globs.DoubleRound(
									CF_VALUES.getDouble("CF_VALINIZ_TOT") / CF_VALUES.getDouble("CF_GIACINIZ"),
									4));

			}

			// ---------------------------------------------------------------------------------
			private Double getValUnit(ResultSet rs) {
				Double tmp_valunit = Globs.DEF_DOUBLE;

				if (rs == null)
					return tmp_valunit;

				try {
					// The first selected price reference that gives a nonzero value wins. Indexes
					// 0 to 2 read giacen columns, 3 and 4 always give zero, and 5 to 9 look up the
					// product in the price list rifprez_codlis.
					for (int x = 0; x < tablerifprez.getStdModel().getRowCount(); x++) {
						MyHashMap row = tablerifprez.getStdModel().getRowAt(x);

						if (row.getBoolean("rifprez_sel")) {
							if (row.getInt("rifprez_idx").equals(0))
								tmp_valunit = rs.getDouble("giacen_ultprezacq");
							else if (row.getInt("rifprez_idx").equals(1))
								tmp_valunit = rs.getDouble("giacen_ultprezven");
							else if (row.getInt("rifprez_idx").equals(2))
								tmp_valunit = rs.getDouble("giacen_costoiniz");
							else if (row.getInt("rifprez_idx").equals(3))
							{
								tmp_valunit = Globs.DEF_DOUBLE;
							} else if (row.getInt("rifprez_idx").equals(4))
							{
								tmp_valunit = Globs.DEF_DOUBLE;
							} else if (row.getInt("rifprez_idx").equals(5)
									|| row.getInt("rifprez_idx").equals(6)
									|| row.getInt("rifprez_idx").equals(7)
									|| row.getInt("rifprez_idx").equals(8)
									|| row.getInt("rifprez_idx").equals(9))
							{
								// LISTINI
								if (!row.getString("rifprez_codlis").isEmpty()) {
									ResultSet listin = Listin.findrecord(conn_giacuff, row.getString("rifprez_codlis"), 0,
											null, rs.getString("giacen_codepro"));

									if (listin != null)
										tmp_valunit = listin.getDouble("listin_prezatt");
								}
							}
						}

						if (!tmp_valunit.equals(Globs.DEF_DOUBLE)) {
							break;
						}
					}

					// senza prezzo di riferimento usa il costo iniziale o, in mancanza,
					// il costo medio d'acquisto della giacenza
					if (tmp_valunit.equals(Globs.DEF_DOUBLE)) {

						DatabaseActions tab_giacen2 = new DatabaseActions(context, conn_giacuff, "giacen", progname);
						tab_giacen2.where.put("giacen_codepro", rs.getString("giacen_codepro"));
						tab_giacen2.where.put("giacen_codedep", rs.getString("giacen_codedep"));

						ResultSet rsuff_giacen = tab_giacen2.select();
						if (rsuff_giacen != null) {
							
							tmp_valunit = rsuff_giacen.getDouble("giacen_costoiniz");

							if (tmp_valunit.equals(Globs.DEF_DOUBLE)) {
								if (rsuff_giacen.getDouble("giacen_qtaacq") != Globs.DEF_DOUBLE)
									tmp_valunit = Globs.DoubleRound(rsuff_giacen.getDouble("giacen_valacq")
											/ rsuff_giacen.getDouble("giacen_qtaacq"), 6);
							}
							
							rsuff_giacen.close();
						}
					}

				} catch (SQLException e) {
					// A failed price lookup is only printed, and the value found up to that point
					// is returned.
					e.printStackTrace();
				}

				return tmp_valunit;
			}

			// -----------------------------------------------------------------------
			public void setta_dati(ResultSet rs_coordi) {
				try {
					String param = "";
					// The layout ResultSet is read again from its first row on every call, so it
					// must be scrollable.
					rs_coordi.first();
					while (rs_coordi.isAfterLast() == false) {

						String valore = "";

						// Object 2 takes named values that the program computes, and object 1
						// takes a column of the current data row, with coded values turned into
						// text. Other object types are ignored. coordi_type 1 sends the value to
						// the fixed map and anything else to the cyclic map.
						if (rs_coordi.getInt("coordi_object") == 2 || rs_coordi.getInt("coordi_object") == 1) // altri valori
						{
							param = rs_coordi.getString("coordi_param");

							if (rs_coordi.getInt("coordi_object") == 2) {
								if (param.equalsIgnoreCase("DATAINIZ")) {
									valore = ((MyTextField)txt_vett.get("perdateiniz")).getText();
								} else if (param.equalsIgnoreCase("DATAFINE")) {
									valore = ((MyTextField)txt_vett.get("perdatefine")).getText();
								} else if (param.equalsIgnoreCase("CODE1_INIZ_DES")) {
									valore = lbl_codedep_iniz_des.getText();
								} else if (param.equalsIgnoreCase("CODE1_FINE_DES")) {
									valore = lbl_codedep_fine_des.getText();
								} else if (param.equalsIgnoreCase("CODE2_INIZ_DES")) {
									valore = lbl_codepro_iniz_des.getText();
								} else if (param.equalsIgnoreCase("CODE2_FINE_DES")) {
									valore = lbl_codepro_fine_des.getText();
								} else if (param.equalsIgnoreCase("CT_VAR_1")) {
									valore = CT_VAR_1;
								} else if (param.equalsIgnoreCase("CT_VAR_2")) {
									valore = CT_VAR_2;
								} else if (param.equalsIgnoreCase("CT_VAR_3")) {
									valore = CT_VAR_3;
								} else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
									valore = String.valueOf(export.cur_row);
								} else if (param.equalsIgnoreCase("CC_DESCRIGA")) {
									valore = CC_DESCRIGA;
								} else if (param.equalsIgnoreCase("CC_GIACATT")) {
									valore = CC_GIACATT.toString();
								} else if (param.equalsIgnoreCase("CC_GIACINIZ")) {
									valore = CC_GIACINIZ.toString();
								} else if (param.equalsIgnoreCase("CC_ORDINATO")) {
									valore = CC_ORDINATO.toString();
								} else if (param.equalsIgnoreCase("CC_IMPEGNATO")) {
									valore = CC_IMPEGNATO.toString();
								} else if (param.equalsIgnoreCase("CC_DISPONIB")) {
									valore = CC_DISPONIB.toString();
								} else if (param.equalsIgnoreCase("CC_SCORTAMIN")) {
									valore = CC_SCORTAMIN.toString();
								} else if (param.equalsIgnoreCase("CC_MARGINE")) {
									valore = CC_MARGINE.toString();
								} else if (param.equalsIgnoreCase("CC_GIACPEZATT")) {
									valore = CC_GIACPEZATT.toString();
								} else if (param.equalsIgnoreCase("CC_GIACPEZINIZ")) {
									valore = CC_GIACPEZINIZ.toString();
								} else if (param.equalsIgnoreCase("CC_PEZORDFOR")) {
									valore = CC_PEZORDFOR.toString();
								} else if (param.equalsIgnoreCase("CC_PEZIMPCLI")) {
									valore = CC_PEZIMPCLI.toString();
								} else if (param.equalsIgnoreCase("CC_PEZDISP")) {
									valore = CC_PEZDISP.toString();
								} else if (param.equalsIgnoreCase("CC_QTAACQ")) {
									valore = CC_QTAACQ.toString();
								} else if (param.equalsIgnoreCase("CC_QTAVEN")) {
									valore = CC_QTAVEN.toString();
								} else if (param.equalsIgnoreCase("CC_QTARESIFOR")) {
									valore = CC_QTARESIFOR.toString();
								} else if (param.equalsIgnoreCase("CC_QTARESICLI")) {
									valore = CC_QTARESICLI.toString();
								} else if (param.equalsIgnoreCase("CC_QTAINPROD")) {
									valore = CC_QTAINPROD.toString();
								} else if (param.equalsIgnoreCase("CC_QTADAPROD")) {
									valore = CC_QTADAPROD.toString();
								} else if (param.equalsIgnoreCase("CC_QTACALI")) {
									valore = CC_QTACALI.toString();
								} else if (param.equalsIgnoreCase("CC_QTAAUMEN")) {
									valore = CC_QTAAUMEN.toString();
								} else if (param.equalsIgnoreCase("CC_QTASCARTI")) {
									valore = CC_QTASCARTI.toString();
								} else if (param.equalsIgnoreCase("CC_VALACQ")) {
									valore = CC_VALACQ.toString();
								} else if (param.equalsIgnoreCase("CC_VALVEN")) {
									valore = CC_VALVEN.toString();
								} else if (param.equalsIgnoreCase("CC_VALRESIFOR")) {
									valore = CC_VALRESIFOR.toString();
								} else if (param.equalsIgnoreCase("CC_VALRESICLI")) {
									valore = CC_VALRESICLI.toString();
								} else if (param.equalsIgnoreCase("CC_VALINPROD")) {
									valore = CC_VALINPROD.toString();
								} else if (param.equalsIgnoreCase("CC_VALDAPROD")) {
									valore = CC_VALDAPROD.toString();
								} else if (param.equalsIgnoreCase("CC_VALCALI")) {
									valore = CC_VALCALI.toString();
								} else if (param.equalsIgnoreCase("CC_VALAUMEN")) {
									valore = CC_VALAUMEN.toString();
								} else if (param.equalsIgnoreCase("CC_VALSCARTI")) {
									valore = CC_VALSCARTI.toString();
								} else if (param.equalsIgnoreCase("CC_UNITACQ")) {
									valore = CC_UNITACQ.toString();
								} else if (param.equalsIgnoreCase("CC_UNITVEN")) {
									valore = CC_UNITVEN.toString();
								} else if (param.equalsIgnoreCase("CC_UNITRESIFOR")) {
									valore = CC_UNITRESIFOR.toString();
								} else if (param.equalsIgnoreCase("CC_UNITRESICLI")) {
									valore = CC_UNITRESICLI.toString();
								} else if (param.equalsIgnoreCase("CC_UNITINPROD")) {
									valore = CC_UNITINPROD.toString();
								} else if (param.equalsIgnoreCase("CC_UNITDAPROD")) {
									valore = CC_UNITDAPROD.toString();
								} else if (param.equalsIgnoreCase("CC_UNITCALI")) {
									valore = CC_UNITCALI.toString();
								} else if (param.equalsIgnoreCase("CC_UNITAUMEN")) {
									valore = CC_UNITAUMEN.toString();
								} else if (param.equalsIgnoreCase("CC_UNITSCARTI")) {
									valore = CC_UNITSCARTI.toString();
								} else if (param.equalsIgnoreCase("CC_INDROTAZ")) {
									valore = CC_INDROTAZ.toString();
								} else if (param.equalsIgnoreCase("CC_VALUNIT")) {
									valore = CC_VALUNIT.toString();
								} else if (param.equalsIgnoreCase("CC_VALATT_TOT")) {
									valore = CC_VALATT_TOT.toString();
								} else if (param.equalsIgnoreCase("CC_VALINIZ_TOT")) {
									valore = CC_VALINIZ_TOT.toString();
								} else if (param.equalsIgnoreCase("CR_GIACATT")) {
									valore = CR_GIACATT.toString();
								} else if (param.equalsIgnoreCase("CR_GIACINIZ")) {
									valore = CR_GIACINIZ.toString();
								} else if (param.equalsIgnoreCase("CR_ORDINATO")) {
									valore = CR_ORDINATO.toString();
								} else if (param.equalsIgnoreCase("CR_IMPEGNATO")) {
									valore = CR_IMPEGNATO.toString();
								} else if (param.equalsIgnoreCase("CR_DISPONIB")) {
									valore = CR_DISPONIB.toString();
								} else if (param.equalsIgnoreCase("CR_SCORTAMIN")) {
									valore = CR_SCORTAMIN.toString();
								} else if (param.equalsIgnoreCase("CR_MARGINE")) {
									valore = CR_MARGINE.toString();
								} else if (param.equalsIgnoreCase("CR_GIACPEZATT")) {
									valore = CR_GIACPEZATT.toString();
								} else if (param.equalsIgnoreCase("CR_GIACPEZINIZ")) {
									valore = CR_GIACPEZINIZ.toString();
								} else if (param.equalsIgnoreCase("CR_PEZORDFOR")) {
									valore = CR_PEZORDFOR.toString();
								} else if (param.equalsIgnoreCase("CR_PEZIMPCLI")) {
									valore = CR_PEZIMPCLI.toString();
								} else if (param.equalsIgnoreCase("CR_PEZDISP")) {
									valore = CR_PEZDISP.toString();
								} else if (param.equalsIgnoreCase("CR_QTAACQ")) {
									valore = CR_QTAACQ.toString();
								} else if (param.equalsIgnoreCase("CR_QTAVEN")) {
									valore = CR_QTAVEN.toString();
								} else if (param.equalsIgnoreCase("CR_VALACQ")) {
									valore = CR_VALACQ.toString();
								} else if (param.equalsIgnoreCase("CR_VALVEN")) {
									valore = CR_VALVEN.toString();
								} else if (param.equalsIgnoreCase("CR_INDROTAZ")) {
									valore = CR_INDROTAZ.toString();
								} else if (param.equalsIgnoreCase("CR_VALATT_UNIT")) {
									valore = CR_VALATT_UNIT.toString();
								} else if (param.equalsIgnoreCase("CR_VALINIZ_UNIT")) {
									valore = CR_VALINIZ_UNIT.toString();
								} else if (param.equalsIgnoreCase("CR_VALATT_TOT")) {
									valore = CR_VALATT_TOT.toString();
								} else if (param.equalsIgnoreCase("CR_VALINIZ_TOT")) {
									valore = CR_VALINIZ_TOT.toString();
								} else {
									// Names not listed above are looked up in CR_VALUES (for
									// example CR_PRODQTA) and then in CF_VALUES. An unknown name
									// gives an empty value.
									if (CR_VALUES.containsKey(param))
										valore = String.valueOf(CR_VALUES.get(param));
									else if (CF_VALUES.containsKey(param)) // ciclico di fine
										valore = String.valueOf(CF_VALUES.get(param));
								}
							} else {
								valore = export.rs_dati.getString(param);
								valore = ConvColumn.convIntValues(param, valore); // setta i valori a testo per i campi
							}

							if (rs_coordi.getInt("coordi_type") == 1) {
								export.vettdf.put(param, valore);
							} else
								export.vettdc.put(param, valore);
						}

						rs_coordi.next();
					}

				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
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

		final MyTask taskprint = new MyTask();

		// execute() is called from the event thread. stampa returns true at once, and the real
		// outcome is reported only through end_doc in done().
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				taskprint.execute();
			}
		});

		return true;
	}

}
