package program.magazzino;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.Connection;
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
import program.globs.componenti.MyLabel;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

public class mag1405 extends Application {

	public Connection conn = null;

	// Queries
	private String WHERE = null;

	private static int GIACMAG_PRINT = 0;
	private MyLabel lbl_codedep_iniz_des = null;
	private MyLabel lbl_codedep_fine_des = null;
	private MyLabel lbl_codepro_iniz_des = null;
	private MyLabel lbl_codepro_fine_des = null;

	private MyTableInput tablerifprez = null;
	public Lis_Form baseform = null;

	private Print_Export export = null;

	/**
	 * Abilita Stampante per tabulati nell'evento
	 **/
	@Override
	public Boolean stampa(String destin) {

		// The input data is validated before any export resource is created.
		if (!checkDati())
			return false;

		export = new Print_Export(null, context, gl);

		// Setta impostazioni generali per la stampa
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin))
			return false;

		// Recupera Modulo, File di Configurazione, etc...
		if (!export.settaFile())
			return false;

		// The bar starts as indeterminate and is switched to a real range only after the row count
		// is known.
		baseform.progress.init(0, 100, 0, true);

		class MyTask extends SwingWorker<Object, Object> {

			private Statement st = null;
			private String query = Globs.DEF_STRING;
			private String ret = Globs.RET_OK;
			private String groupby = null;
			private ArrayList<String> fixcols = null;

			private String coordi_code;
			private String coordi_appl;
			private Connection conn_giacuff;
			private ResultSet coordi_ff;
			private ResultSet coordi_ct;
			private ResultSet coordi_cc;
			private ResultSet coordi_cr;
			private ResultSet coordi_cf;

			private MyHashMap CT_VALUES;
			private MyHashMap CC_VALUES;
			private MyHashMap CR_VALUES;
			private MyHashMap CF_VALUES;

			MyTask() {

				coordi_code = baseform.getToolBar().coordi_code;
				coordi_appl = gl.applic;
				conn_giacuff = Globs.DB.connetti(Database.DBAZI, true);
				coordi_ff = null;
				coordi_ct = null;
				coordi_cc = null;
				coordi_cr = null;
				coordi_cf = null;

				CT_VALUES = new MyHashMap();
				CC_VALUES = new MyHashMap();
				CR_VALUES = new MyHashMap();
				CF_VALUES = new MyHashMap();
			}

			@Override
			protected String doInBackground() {

				try {

					setta_filtri(null);

					st = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
					// A fetch size of Integer.MIN_VALUE, together with a forward-only, read-only
					// statement, makes the MySQL driver stream rows one at a time instead of
					// loading the whole result into memory. Changing the statement type breaks
					// this streaming mode.
					st.setFetchSize(Integer.MIN_VALUE);

					// Annulla operazione
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
						baseform.progress.btn_annulla.removeActionListener(act);
					}
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {

							// If cancellation is already in progress, the button does nothing.
							if (baseform.progress.isCancel())
								return;

							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?",
									2, 0, null, opt, opt[1]);
							if (retmsg != 0)
								return;

							// The listener removes itself and sets the cancel flag before
							// cancelling the statement, so a second press cannot ask for
							// confirmation again. The running loop sees the flag and stops.
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}
						}
					});

					// Calcola giacenze di magazzino
					String ret1 = calcola_giacenze_mag(conn_giacuff, GIACMAG_PRINT);
					if (!ret1.equals(Globs.RET_OK))
						return ret1;

					// Qualsiasi colonna
					fixcols = new ArrayList<String>();
					fixcols.add("*");

					String orderby = "";
					if (cmb_vett.get("printraggr").getSelectedIndex() == 0) { // Articoli
						if (getOrderByCol().contains("gialot_codepro"))
							orderby = "gialot_codepro ASC,gialot_numlotto ASC,gialot_codedep ASC";
						else if (getOrderByCol().contains("anapro_descript"))
							orderby = "anapro_descript ASC,gialot_numlotto ASC,gialot_codedep ASC";
					} else if (cmb_vett.get("printraggr").getSelectedIndex() == 1) { // Lotti
						if (getOrderByCol().contains("gialot_codepro"))
							orderby = "gialot_numlotto ASC,gialot_codepro ASC,gialot_codedep ASC";
						else if (getOrderByCol().contains("anapro_descript"))
							orderby = "gialot_numlotto ASC,anapro_descript ASC,gialot_codedep ASC";
					} else if (cmb_vett.get("printraggr").getSelectedIndex() == 2) { // Categ
						orderby = "anapro_categ_1 ASC,anapro_categ_2 ASC,anapro_categ_3 ASC,";
						if (getOrderByCol().contains("gialot_codepro"))
							orderby = "anapro_categ_1 ASC,anapro_categ_2 ASC,anapro_categ_3 ASC,gialot_codedep ASC,gialot_codepro ASC";
						else if (getOrderByCol().contains("anapro_descript"))
							orderby = "anapro_categ_1 ASC,anapro_categ_2 ASC,anapro_categ_3 ASC,gialot_codedep ASC,anapro_descript ASC";
					}

					// In synthetic mode the rows are grouped by product, and the quantities are
					// totalled in calcola_righe.
					if (cmb_vett.get("print_analsint").getSelectedIndex() == 1) // Sintetica
						groupby = "gialot_codepro";

					// The row counter is skipped for the historical and consistency prints,
					// because those modes do not read it.
					boolean abil_totcount = true;
					if (cmb_vett.get("tipostampa").getSelectedIndex() == 1
							|| cmb_vett.get("tipostampa").getSelectedIndex() == 2) // Storico Inventario o Consistenza
						abil_totcount = false;

					query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, groupby, orderby, abil_totcount);
					System.out.println(query);

					setMessage(1, "Esecuzione Query...");

					// Faccio partire thread esecuzione query
					Thread t = new Thread(new Runnable() {
						public void run() {
							try {
								// The query runs on a separate thread so that the cancel button
								// can call st.cancel() while it is still executing. join() then
								// blocks this worker until the query returns or is cancelled.
								export.rs_dati = st.executeQuery(query);
							} catch (SQLException e) {
								Globs.gest_errore(context, e, true, true);
							}
						}
					});

					t.start();
					t.join();

					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;

					// If the query fails, the error is handled inside the thread and rs_dati stays
					// null, so this reports no data rather than an error. The next() here
					// positions the cursor on the first row, which the loop below relies on.
					if (export.rs_dati == null)
						return Globs.RET_NODATA;
					else if (!export.rs_dati.next())
						return Globs.RET_NODATA;

					// Recupero query coordi per i ciclici e generali
					coordi_ct = Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
					coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
					coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
					coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
					coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);

					// Scrive Funzioni fissi generale
					setta_dati(coordi_ff);
					export.scrivi_fissi();

					// Imposta barra progresso
					if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) { // Valorizzato
						// totcount is read from the first row. It is only requested when
						// tipostampa is 0 (abil_totcount), so reading it in the other modes would
						// fail.
						export.tot_row = export.rs_dati.getInt("totcount");
						baseform.progress.init(0, export.tot_row, 0, false);
					} else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1)// Storico Inventario
						// Ignoro barra di avanzamento
						baseform.progress.init(0, (export.tot_row = 0), 0, true);

					// --- Scrive Righe Dettalgio e Ciclici di Riga e di Corpo --- //

					ResultSetMetaData rsmd = export.rs_dati.getMetaData();
					String save_change = "";
					String save_dep = "";
					String save_lot = "";
					// The loop reads the current row first and advances at the end, because the
					// cursor is already on row one. isAfterLast() ends the loop once next() moves
					// past the last row.
					while (!export.rs_dati.isAfterLast()) {

						// Controlla se operazione annullata
						if (baseform.progress.isCancel())
							return Globs.RET_CANCEL;

						export.cur_row++;
						// Cambia barra progresso da libreria
						baseform.progress.setval(export.cur_row);

						// When tot_row is 0 (Storico Inventario, or Consistenza which never sets
						// it), there is no total. In that case the product being processed is
						// shown instead of a percentage. Example: with cur_row 25 and tot_row 200,
						// the bar shows 12 %.
						if (export.tot_row > 0) { // Barra progresso normale
							// Cambia barra progresso da libreria
							setMessage(2, ((export.cur_row * 100) / export.tot_row) + " %");
							setMessage(1, "Elaborazione Record " + export.cur_row + " di " + export.tot_row);
						} else { // Barra progresso indeterminata
							setMessage(2, "Attendere...");
							setMessage(1, "Elaborazione Record " + export.rs_dati.getString("gialot_codepro") + " - " + export.rs_dati.getString("anapro_descript"));
						}

						if ((export.PRINTYPE).equalsIgnoreCase(Print_Export.EXP_TEXT)) {

							if (export.cur_row == 1 && export.expcolcsv) {
								// The loop stops at getColumnCount()-1, so the last column of the
								// result is never exported. This is presumably the totcount column
								// added by Coordi.getQuery. The separator test uses the same
								// bound, so no trailing separator is written.
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null) {
										export.linetext.write(rsmd.getColumnName(x));
									}
									if (x != rsmd.getColumnCount() - 1) {
										export.linetext.write(export.sepcarcsv);
									}
								}
								export.linetext.newLine();
								export.linetext.flush();
							}

							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null) {
									export.linetext.write(export.rs_dati.getString(x));
								}
								if (x != rsmd.getColumnCount() - 1) {
									export.linetext.write(export.sepcarcsv);
								}
							}

							export.linetext.newLine();
							export.linetext.flush();

						} else if ((export.PRINTYPE).equalsIgnoreCase(Print_Export.EXP_HTML)) {

							if (export.cur_row == 1) {
								export.linehtml.append("<tr>\n");
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null) {
										export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
									} else
										export.linehtml.append("<td></td>\n");
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							}

							export.linehtml.append("<tr>\n");
							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null) {
									export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
								} else
									export.linehtml.append("<td></td>\n");
							}

							export.linehtml.append("</tr>\n");
							export.linehtml.flush();

						} else { // Stampa

							boolean change = false;
							CT_VALUES.put("CT_VAR_1", Globs.DEF_STRING);
							CT_VALUES.put("CT_VAR_2", Globs.DEF_STRING);
							CT_VALUES.put("CT_VAR_3", Globs.DEF_STRING);

							CC_VALUES.clear();

							String tmp_desc = export.rs_dati.getString("anapro_descript");
							if (tmp_desc == null) tmp_desc = Globs.STR_NODATA;

							CC_VALUES.put("CC_DESCRIGA1", export.rs_dati.getString("gialot_codepro") + " - " + tmp_desc);
							if (export.rs_dati.getString("tabdepos_descript") != null) {
								CC_VALUES.put("CC_DESCRIGA2", export.rs_dati.getString("tabdepos_code") + " - " + export.rs_dati.getString("tabdepos_descript"));
							} else {
								CC_VALUES.put("CC_DESCRIGA2", export.rs_dati.getString("tabdepos_code") + " - " + Globs.STR_NODATA);
							}

							// CtrlGroup
							if (cmb_vett.get("printraggr").getSelectedIndex() == 0) { // Articoli

								String anapro_descript = export.rs_dati.getString("anapro_descript");
								if (anapro_descript == null) anapro_descript = Globs.STR_NODATA;

								if (cmb_vett.get("print_analsint").getSelectedIndex() == 0) { // Analitica
									CC_VALUES.put("CC_DESCRIGA1", "Lotto: " + export.rs_dati.getString("gialot_numlotto"));
									if (export.rs_dati.getString("tabdepos_descript") != null)
										CC_VALUES.put("CC_DESCRIGA2", export.rs_dati.getString("tabdepos_code") + " - " + export.rs_dati.getString("tabdepos_descript"));
									else
										CC_VALUES.put("CC_DESCRIGA2", export.rs_dati.getString("tabdepos_code") + " - " + Globs.STR_NODATA);
								} else
									CC_VALUES.put("CC_DESCRIGA2", "Tutti i depositi");

								// A group break occurs on the first row, or whenever the product
								// code differs from the previous row. The previous group's summary
								// is written before the new header, so it is skipped only on row
								// one. The query's ORDER BY must keep equal product codes
								// adjacent, or one product produces several groups.
								if ((export.cur_row == 1 && save_change.isEmpty()) || !save_change.equals(export.rs_dati.getString("gialot_codepro"))) { // MasterCol
									save_change = export.rs_dati.getString("gialot_codepro");
									change = true;

									if (export.cur_row > 1) scrivi_riepil();

									CT_VALUES.put("CT_VAR_1", export.rs_dati.getString("gialot_codepro") + " - " + anapro_descript);
									if (coordi_ct != null) {
										setta_dati(coordi_ct);
										export.scrivi_ciclici(coordi_ct);
									}
								}

							} else if (cmb_vett.get("printraggr").getSelectedIndex() == 1) { // Lotti

								if (cmb_vett.get("print_analsint").getSelectedIndex() == 0) { // Analitica
									if ((export.cur_row == 1 && save_change.isEmpty()) || !save_change.equals(export.rs_dati.getString("gialot_numlotto"))) { // MasterCol
										save_change = export.rs_dati.getString("gialot_numlotto");
										change = true;

										if (export.cur_row > 1) scrivi_riepil();

										if (export.rs_dati.getString("gialot_numlotto").isEmpty())
											CT_VALUES.put("CT_VAR_1", "Lotto non specificato");
										else
											CT_VALUES.put("CT_VAR_1", "Lotto: " + export.rs_dati.getString("gialot_numlotto"));

										if (coordi_ct != null) {
											setta_dati(coordi_ct);
											export.scrivi_ciclici(coordi_ct);
										}
									}
								} else {
									CT_VALUES.put("CT_VAR_1", "Tutti i lotti");
									if (coordi_ct != null && export.cur_row == 1) {
										setta_dati(coordi_ct);
										export.scrivi_ciclici(coordi_ct);
									}
								}

							} else if (cmb_vett.get("printraggr").getSelectedIndex() == 2) { // Categ

								if (cmb_vett.get("print_analsint").getSelectedIndex() == 0) { // Analitica
									if (export.rs_dati.getString("tabdepos_descript") != null)
										CC_VALUES.put("CC_DESCRIGA2", export.rs_dati.getString("tabdepos_code") + " - " + export.rs_dati.getString("tabdepos_descript"));
									else
										CC_VALUES.put("CC_DESCRIGA2", export.rs_dati.getString("tabdepos_code") + " - " + Globs.STR_NODATA);
								} else
									CC_VALUES.put("CC_DESCRIGA2", "Tutti i depositi");

								String curcat = "";
								// The category key is the three codes joined together. Its value
								// depends on whether catpro1 is present, so a row with no
								// first-level category gets the empty key. If the first row has an
								// empty key, it still triggers a break because of the cur_row == 1
								// check.
								if (export.rs_dati.getString("catpro1.catprod_code") != null)
									curcat = export.rs_dati.getString("catpro1.catprod_code") + export.rs_dati.getString("catpro2.catprod_code") + export.rs_dati.getString("catpro3.catprod_code");

								if ((export.cur_row == 1 && save_change.isEmpty()) || !save_change.equals(curcat)) { // MasterCol
									save_change = curcat;
									change = true;

									if (export.cur_row > 1) scrivi_riepil();

									CT_VALUES.put("CT_VAR_1", "Categoria non specificata");
									if (export.rs_dati.getString("catpro1.catprod_code") != null)
										CT_VALUES.put("CT_VAR_1", "Categoria " + export.rs_dati.getString("catpro1.catprod_code") + " - " + export.rs_dati.getString("catpro1.catprod_descript"));
									if (export.rs_dati.getString("catpro2.catprod_code") != null)
										CT_VALUES.put("CT_VAR_2", export.rs_dati.getString("catpro2.catprod_code") + " - " + export.rs_dati.getString("catpro2.catprod_descript"));
									if (export.rs_dati.getString("catpro3.catprod_code") != null)
										CT_VALUES.put("CT_VAR_3", export.rs_dati.getString("catpro3.catprod_code") + " - " + export.rs_dati.getString("catpro3.catprod_descript"));

									if (coordi_ct != null) {
										setta_dati(coordi_ct);
										export.scrivi_ciclici(coordi_ct);
									}
								}

								// The lot sub-header is tracked separately in save_lot, so a new
								// lot inside the same category still prints a header. The CT
								// variables are reset first so that category text is not repeated
								// on the lot line.
								if ((export.cur_row == 1 && save_lot.isEmpty()) || !save_lot.equals(export.rs_dati.getString("gialot_numlotto"))) { // MasterCol
									CT_VALUES.put("CT_VAR_1", Globs.DEF_STRING);
									CT_VALUES.put("CT_VAR_2", Globs.DEF_STRING);
									CT_VALUES.put("CT_VAR_3", Globs.DEF_STRING);

									save_lot = export.rs_dati.getString("gialot_numlotto");
									if (cmb_vett.get("print_analsint").getSelectedIndex() == 0) { // Analitica
										if (export.rs_dati.getString("gialot_numlotto").isEmpty())
											CT_VALUES.put("CT_VAR_1", "   -Lotto non specificato");
										else
											CT_VALUES.put("CT_VAR_1", "   -Lotto: " + export.rs_dati.getString("gialot_numlotto"));
									} else
										CT_VALUES.put("CT_VAR_1", "   -Tutti i lotti");

									if (coordi_ct != null) {
										setta_dati(coordi_ct);
										export.scrivi_ciclici(coordi_ct);
									}
								}
							}

							// CtrlBook
							calcola_righe();
						}
						export.rs_dati.next();
					}

					// The last group's summary is written here, because a summary is only
					// triggered by a change to the next group.
					if (coordi_cr != null) {
						setta_dati(coordi_cr);
						export.scrivi_ciclici(coordi_cr);
					}

					if (coordi_cf != null) {
						setta_dati(coordi_cf);
						export.scrivi_ciclici(coordi_cf);
					}

					// lastpage must be set before the fixed parts are written for the last time,
					// so the closing page layout is used.
					export.lastpage = true;
					export.scrivi_fissi();

				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} catch (IOException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				}

				return ret;
			}

			@Override
			protected void done() {

				baseform.progress.finish();

				try {

					// Resources are released here on the UI thread, after the worker finishes or
					// fails. The stock connection opened in the constructor is always closed.
					Globs.DB.disconnetti(conn_giacuff, false);

					if (export.rs_dati != null) export.rs_dati.close();
					if (st != null) st.close();

					// get() rethrows any failure from doInBackground as ExecutionException, and
					// cancellation as CancellationException. Each case ends the document with the
					// matching status.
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

			private void scrivi_riepil() {

				if (coordi_cr != null) {
					setta_dati(coordi_cr);
					export.scrivi_ciclici(coordi_cr);
				}
				CR_VALUES.clear();
			}

			/**
			 * In synthetic mode the CC values come from summing every gialot row of the current
			 * product. In analytic mode they come from the current row only. In both modes the row
			 * line is then written, and the row is added to the group (CR) and final (CF) totals.
			 */
			private void calcola_righe() throws SQLException {

				if (cmb_vett.get("print_analsint").getSelectedIndex() == 1) {

					// Apici raddoppiati per non alterare la query
					String tmp_where = " WHERE gialot_codepro = '" + String.valueOf(export.rs_dati.getString("gialot_codepro")).replace("'", "''") + "'";
					String tmp_query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, tmp_where, null, null);
					System.out.println(tmp_query);

					DatabaseActions tab = new DatabaseActions(context, conn, "gialot", null);
					ResultSet rs = tab.selectQuery(tmp_query);
					if (rs != null) {

						while (!rs.isAfterLast()) {

							// These sums rely on CC_VALUES having been cleared for each row, so
							// each product starts from zero.
							CC_VALUES.put("CC_GIACATT", CC_VALUES.getDouble("CC_GIACATT") + rs.getDouble("gialot_giacatt"));
							CC_VALUES.put("CC_GIACINIZ", CC_VALUES.getDouble("CC_GIACINIZ") + rs.getDouble("gialot_giaciniz"));
							CC_VALUES.put("CC_GIACPEZATT", CC_VALUES.getDouble("CC_GIACPEZATT") + rs.getDouble("gialot_giacpezatt"));
							CC_VALUES.put("CC_GIACPEZINIZ", CC_VALUES.getDouble("CC_GIACPEZINIZ") + rs.getDouble("gialot_giacpeziniz"));
							CC_VALUES.put("CC_VALUNIT", CC_VALUES.getDouble("CC_VALUNIT") + getValUnit(rs));
							rs.next();
						}
						rs.close();
					}
				} else {
					CC_VALUES.put("CC_GIACATT", export.rs_dati.getDouble("gialot_giacatt"));
					CC_VALUES.put("CC_GIACINIZ", export.rs_dati.getDouble("gialot_giaciniz"));

					CC_VALUES.put("CC_GIACPEZATT", export.rs_dati.getDouble("gialot_giacpezatt"));
					CC_VALUES.put("CC_GIACPEZINIZ", export.rs_dati.getDouble("gialot_giacpeziniz"));
					
					CC_VALUES.put("CC_QTAENT", export.rs_dati.getDouble("gialot_qtaentrata"));
					CC_VALUES.put("CC_QTAUSC", export.rs_dati.getDouble("gialot_qtauscita"));
					
					CC_VALUES.put("CC_VALUNIT", getValUnit(export.rs_dati));
				}

				// Elimino numeri binari da totali
				CC_VALUES.put("CC_GIACATT", Globs.DoubleRound(CC_VALUES.getDouble("CC_GIACATT"), 3));
				CC_VALUES.put("CC_GIACINIZ", Globs.DoubleRound(CC_VALUES.getDouble("CC_GIACINIZ"), 3));

				CC_VALUES.put("CC_GIACPEZATT", Globs.DoubleRound(CC_VALUES.getDouble("CC_GIACPEZATT"), 3));
				CC_VALUES.put("CC_GIACPEZINIZ", Globs.DoubleRound(CC_VALUES.getDouble("CC_GIACPEZINIZ"), 3));

				// The in and out quantities are always taken from the current main row, even in
				// synthetic mode. In that mode they are not summed.
				CC_VALUES.put("CC_QTAENT", Globs.DoubleRound(export.rs_dati.getDouble("gialot_qtaentrata"), 3));
				CC_VALUES.put("CC_QTAUSC", Globs.DoubleRound(export.rs_dati.getDouble("gialot_qtauscita"), 3));

				// The total value is unit value times stock, rounded to the company's decimals.
				// For example, 2.5 × 4.0 = 10.00 when decconto is 2.
				CC_VALUES.put("CC_VALATT_TOT", Globs.DoubleRound(CC_VALUES.getDouble("CC_VALUNIT") * CC_VALUES.getDouble("CC_GIACATT"), Main.gv.decconto));
				CC_VALUES.put("CC_VALINIZ_TOT", Globs.DoubleRound(CC_VALUES.getDouble("CC_VALUNIT") * CC_VALUES.getDouble("CC_GIACINIZ"), Main.gv.decconto));

				if (coordi_cc != null) {
					setta_dati(coordi_cc);
					export.scrivi_ciclici(coordi_cc);
				}

				CR_VALUES.put("CR_GIACATT", CR_VALUES.getDouble("CR_GIACATT") + CC_VALUES.getDouble("CC_GIACATT"));
				CR_VALUES.put("CR_GIACINIZ", CR_VALUES.getDouble("CR_GIACINIZ") + CC_VALUES.getDouble("CC_GIACINIZ"));

				CR_VALUES.put("CR_GIACPEZATT", CR_VALUES.getDouble("CR_GIACPEZATT") + CC_VALUES.getDouble("CC_GIACPEZATT"));
				CR_VALUES.put("CR_GIACPEZINIZ", CR_VALUES.getDouble("CR_GIACPEZINIZ") + CC_VALUES.getDouble("CC_GIACPEZINIZ"));
				
				CR_VALUES.put("CR_QTAENT", CR_VALUES.getDouble("CR_QTAENT") + CC_VALUES.getDouble("CC_QTAENT"));
				CR_VALUES.put("CR_QTAUSC", CR_VALUES.getDouble("CR_QTAUSC") + CC_VALUES.getDouble("CC_QTAUSC"));
				
				CR_VALUES.put("CR_VALATT_TOT", Globs.DoubleRound(CR_VALUES.getDouble("CR_VALATT_TOT") + CC_VALUES.getDouble("CC_VALATT_TOT"), Main.gv.decconto));
				CR_VALUES.put("CR_VALINIZ_TOT", Globs.DoubleRound(CR_VALUES.getDouble("CR_VALINIZ_TOT") + CC_VALUES.getDouble("CC_VALINIZ_TOT"), Main.gv.decconto));

				CF_VALUES.put("CF_GIACATT", CF_VALUES.getDouble("CF_GIACATT") + CC_VALUES.getDouble("CC_GIACATT"));
				CF_VALUES.put("CF_GIACINIZ", CF_VALUES.getDouble("CF_GIACINIZ") + CC_VALUES.getDouble("CC_GIACINIZ"));

				CF_VALUES.put("CF_GIACPEZATT", CF_VALUES.getDouble("CF_GIACPEZATT") + CC_VALUES.getDouble("CC_GIACPEZATT"));
				CF_VALUES.put("CF_GIACPEZINIZ", CF_VALUES.getDouble("CF_GIACPEZINIZ") + CC_VALUES.getDouble("CC_GIACPEZINIZ"));

				CF_VALUES.put("CF_QTAENT", CF_VALUES.getDouble("CF_QTAENT") + CC_VALUES.getDouble("CC_QTAENT"));
				CF_VALUES.put("CF_QTAUSC", CF_VALUES.getDouble("CF_QTAUSC") + CC_VALUES.getDouble("CC_QTAUSC"));
				
				CF_VALUES.put("CF_VALATT_TOT", Globs.DoubleRound(CF_VALUES.getDouble("CF_VALATT_TOT") + CC_VALUES.getDouble("CC_VALATT_TOT"), Main.gv.decconto));
				CF_VALUES.put("CF_VALINIZ_TOT", Globs.DoubleRound(CF_VALUES.getDouble("CF_VALINIZ_TOT") + CC_VALUES.getDouble("CC_VALINIZ_TOT"), Main.gv.decconto));
			}

			/**
			 * This returns the first nonzero price found among the selected reference rows, in
			 * table order. Indexes 3 and 4 always give the default value, so the search moves on.
			 * Indexes 5 to 9 read the price list whose code is set on the row. If nothing matches,
			 * the default double is returned.
			 */
			private Double getValUnit(ResultSet rs) {

				Double tmp_valunit = Globs.DEF_DOUBLE;
				if (rs == null) return tmp_valunit;

				try {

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
								tmp_valunit = Globs.DEF_DOUBLE;
							else if (row.getInt("rifprez_idx").equals(4))
								tmp_valunit = Globs.DEF_DOUBLE;
							else if (row.getInt("rifprez_idx").equals(5) || row.getInt("rifprez_idx").equals(6) || row.getInt("rifprez_idx").equals(7) || row.getInt("rifprez_idx").equals(8)
									|| row.getInt("rifprez_idx").equals(9)) {
								// Listini
								if (!row.getString("rifprez_codlis").isEmpty()) {
									ResultSet listin = Listin.findrecord(conn, row.getString("rifprez_codlis"), 0, null, rs.getString("giacen_codepro"));
									if (listin != null) tmp_valunit = listin.getDouble("listin_prezatt");
								}
							}
						}

						if (!tmp_valunit.equals(Globs.DEF_DOUBLE)) return tmp_valunit;
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}

				return tmp_valunit;
			}

			/**
			 * This fills the document variables from the coordi layout rows. Object 1 copies a
			 * column of the current data row, and object 2 resolves a named parameter. coordi_type
			 * 1 sends the value to the fixed map and any other type to the cyclic map. The cursor
			 * is rewound with first() because the same ResultSet is reused for every row.
			 */
			public void setta_dati(ResultSet rs_coordi) {

				String param = "", valore = "";

				try {

					rs_coordi.first();
					while (!rs_coordi.isAfterLast()) {

						valore = "";
						if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {

							param = rs_coordi.getString("coordi_param");

							if (rs_coordi.getInt("coordi_object") == 2) {

								if (param.equalsIgnoreCase("DATAINIZ")) {
									if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) // Storico
										valore = txt_vett.get("dtlastinve").getText();
									else if (cmb_vett.get("tipostampa").getSelectedIndex() == 2) // Consistenza
										valore = txt_vett.get("docdateiniz").getText();
								} else if (param.equalsIgnoreCase("DATAFINE")) {
									if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) // Storico
										valore = txt_vett.get("perdatefine").getText();
									else if (cmb_vett.get("tipostampa").getSelectedIndex() == 2) // Consistenza
										valore = txt_vett.get("docdatefine").getText();
								} else if (param.equalsIgnoreCase("DATAINVE"))
									valore = txt_vett.get("dtlastinve").getText();

								else if (param.equalsIgnoreCase("CODE1_INIZ_DES")) // !Hide
									valore = lbl_codedep_iniz_des.getText();
								else if (param.equalsIgnoreCase("CODE1_FINE_DES")) // !Hide
									valore = lbl_codedep_fine_des.getText();

								else if (param.equalsIgnoreCase("CODE2_INIZ_DES")) // !Hide
									valore = lbl_codepro_iniz_des.getText();
								else if (param.equalsIgnoreCase("CODE2_FINE_DES")) // !Hide
									valore = lbl_codepro_fine_des.getText();

								else if (param.equalsIgnoreCase("LOTTO_INIZ")) {
									if (txt_vett.get("lotto_iniz").getText().isEmpty())
										valore = Globs.STR_CAMPOINIZ;
									else
										valore = txt_vett.get("lotto_iniz").getText();
								} else if (param.equalsIgnoreCase("LOTTO_FINE")) {
									if (txt_vett.get("lotto_fine").getText().isEmpty())
										valore = Globs.STR_CAMPOFINE;
									else
										valore = txt_vett.get("lotto_fine").getText();
								}

								else if (param.equalsIgnoreCase("DTSCAD_INIZ")) {
									if (txt_vett.get("dtscad_iniz").getText().isEmpty())
										valore = Globs.STR_CAMPOINIZ;
									else
										valore = txt_vett.get("dtscad_iniz").getText();
								} else if (param.equalsIgnoreCase("DTSCAD_FINE")) {
									if (txt_vett.get("dtscad_fine").getText().isEmpty())
										valore = Globs.STR_CAMPOFINE;
									else
										valore = txt_vett.get("dtscad_fine").getText();
								}

								else if (CT_VALUES.containsKey(param))
									valore = CT_VALUES.get(param).toString();
								else if (param.equalsIgnoreCase("RIGACORPOPROG"))
									valore = String.valueOf(export.cur_row);

								else if (CC_VALUES.containsKey(param))
									valore = CC_VALUES.get(param).toString();

								else if (CR_VALUES.containsKey(param))
									valore = CR_VALUES.get(param).toString();

								else if (CF_VALUES.containsKey(param))
									valore = CF_VALUES.get(param).toString();

							} else {
								valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
							}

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

		// The task is started on the event thread. stampa returns true straight away, and the
		// result is reported later by done().
		final MyTask taskprint = new MyTask();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				taskprint.execute();
			}
		});

		return true;
	}

}
