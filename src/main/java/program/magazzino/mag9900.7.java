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
import program.db.aziendali.Abildocs;
import program.db.aziendali.Coordi;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;

// This file is an excerpt of a larger class. It shows the printing routine, which runs a
// background task that queries the data, writes rows and summary records to the export,
// and closes the document. The rest of the class is in other files.
// Members used here and declared elsewhere in the class:
//   public String getOrderByCol()
//   public Boolean checkDati()
//   public String setta_filtri(ArrayList<String> sel_filters)
public class mag9900 extends Application {
	public Connection conn = null;
	private String WHERE = null;
	private ArrayList<MyHashMap> abildocs_doc = null;
	private Double CF_TOTDOC = Globs.DEF_DOUBLE;
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	private MyLabel lbl_agenteiniz_des = null;
	private MyLabel lbl_agentefine_des = null;
	public Lis_Form baseform = null;
	private Print_Export export = null;

	@Override
	public Boolean stampa(final String destin) {
		if (!checkDati())
			return false;
		CF_TOTDOC = Globs.DEF_DOUBLE;
		export = new Print_Export(null, context, gl);
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin))
			return false;
		if (!export.settaFile())
			return false;
		baseform.progress.init(0, 100, 0, true);
		class MyTask extends SwingWorker<Object, Object> {
			private Connection tmpconn = null;
			private Statement st = null;
			private String query = "";
			private String ret = Globs.RET_OK;
			private String coordi_code = baseform.getToolBar().coordi_code;
			private String coordi_appl = gl.applic;
			private Integer CC_COUNTDELETE = Globs.DEF_INT;

			@Override
			protected String doInBackground() {
				try {
					setta_filtri(null);
					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("*");
					String orderby = Globs.DEF_STRING;
					if (!getOrderByCol().isEmpty())
						orderby += getOrderByCol() + ",";
					orderby += "tesdoc_date" + " ASC," + "tesdoc_num" + " ASC";
					query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, null,
							WHERE, null, orderby);
					System.out.println(query);
					setMessage(1, "Esecuzione Query...");
					st = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
					// Integer.MIN_VALUE as fetch size asks the MySQL driver to stream rows one at
					// a time instead of loading the whole result; it requires the forward-only,
					// read-only statement created above.
					st.setFetchSize(Integer.MIN_VALUE);
					// Listeners from earlier runs are removed first, otherwise one click would
					// also fire handlers bound to old statements.
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel())
								return;
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", 2,
									0, null, opt, opt[1]);
							if (retmsg != 0)
								return;
							// The listener removes itself once the user confirms, so a second
							// click cannot ask again or cancel twice.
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
					// The query runs on its own thread so that the cancel button can call
					// st.cancel() while executeQuery is still blocking; join() then waits for it
					// to return or be aborted.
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
					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;
					// rs_dati stays null when executeQuery failed; the error was already reported
					// on the query thread.
					if (export.rs_dati == null)
						return Globs.RET_NODATA;
					// This next() positions the cursor on the first row, which the loop below
					// reads before advancing, so the loop ends on isAfterLast rather than on
					// next().
					if (!export.rs_dati.next())
						return Globs.RET_NODATA;
					Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
					ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
					ResultSet coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
					ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
					ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);
					setta_dati(coordi_ff);
					export.scrivi_fissi();
					// The total is taken from the totcount column of the first row, so the query
					// must supply it on every row; a zero value would make the percentage below
					// divide by zero.
					export.tot_row = export.rs_dati.getInt("totcount");
					baseform.progress.init(0, export.tot_row, 0, false);
					tmpconn = Globs.DB.connetti(Database.DBAZI, true);
					ResultSetMetaData rsmd = null;
					boolean check_write = false;
					rsmd = export.rs_dati.getMetaData();
					while (!export.rs_dati.isAfterLast()) {
						if (baseform.progress.isCancel())
							return Globs.RET_CANCEL;
						export.cur_row++;
						baseform.progress.setval(export.cur_row);
						// Percent is integer division, e.g. row 37 of 150 gives 3700/150 = 24 %.
						setMessage(2, new StringBuilder(String.valueOf((export.cur_row * 100) / export.tot_row)).append(" %").toString());
						setMessage(1, new StringBuilder("Elaborazione Record ").append(export.cur_row).append(" di ")
								.append(export.tot_row).toString());
						// controlli
						if (abildocs_doc != null)
							if (!Abildocs.checkDocAut(context, export.rs_dati.getString("tesdoc_code"), abildocs_doc, null, false)) {
								// Every skip must advance the cursor itself, otherwise the loop
								// would read the same row forever.
								export.rs_dati.next();
								continue;
							}
						if (GlobsMag.check_block_pag(tmpconn, export.rs_dati.getString("tesdoc_codpag"), (MyComboBox) cmb_vett.get("docpagtype"),
								(MyTextField) txt_vett.get("docpaginiz"), (MyTextField) txt_vett.get("docpagfine"))) {
							export.rs_dati.next();
							continue;
						}
						// stampe
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
							// The CSV header is written only when the first counted row is
							// printed; cur_row counts skipped rows too, so if row 1 is filtered
							// out no header appears.
							if (export.cur_row == 1 && export.expcolcsv) {
								// Loops stop at getColumnCount() - 1, so the last column of the
								// result is never written; the separator test matches this bound
								// so no trailing separator is emitted.
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null)
										export.linetext.write(rsmd.getColumnName(x));
									if (x != rsmd.getColumnCount() - 1)
										export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();
							}
							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null)
									export.linetext.write(export.rs_dati.getString(x));
								if (x != rsmd.getColumnCount() - 1)
									export.linetext.write(export.sepcarcsv);
							}
							export.linetext.newLine();
							export.linetext.flush();
						} else
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
							if (export.cur_row == 1) {
								export.linehtml.append("<tr>\n");
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null)
										export.linehtml.append(new StringBuilder("<td>").append(rsmd.getColumnName(x)).append("</td>\n").toString());
									else
										export.linehtml.append("<td></td>\n");
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							}
							export.linehtml.append("<tr>\n");
							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null)
									export.linehtml.append(new StringBuilder("<td>").append(export.rs_dati.getString(x)).append("</td>\n").toString());
								else
									export.linehtml.append("<td></td>\n");
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();
						} else {
							// Only the layout branch sets check_write, so text and HTML exports
							// always end with RET_NODATA even when rows were written.
							CC_COUNTDELETE++;
							if (coordi_cc != null) {
								setta_dati(coordi_cc);
								export.scrivi_ciclici(coordi_cc);
							}
							check_write = true;
						}
						// The total is accumulated for every printed row in all formats and is
						// exposed to the layout as the CF_TOTDOC variable.
						CF_TOTDOC += export.rs_dati.getDouble("tesdoc_impdoc");
						export.rs_dati.next();
					}
					// Summary records are written after the loop, so CF_TOTDOC and CC_COUNTDELETE
					// hold their final values when setta_dati reads them.
					if (coordi_cr != null) {
						setta_dati(coordi_cr);
						export.scrivi_ciclici(coordi_cr);
					}
					if (coordi_cf != null) {
						setta_dati(coordi_cf);
						export.scrivi_ciclici(coordi_cf);
					}
					if (!check_write)
						return Globs.RET_NODATA;
					else {
						// lastpage must be set before the second scrivi_fissi call so the fixed
						// part is written as the closing page.
						export.lastpage = true;
						export.scrivi_fissi();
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
				}
				return ret;
			}

			@Override
			protected void done() {
				baseform.progress.finish();
				try {
					// done() runs on the event thread after doInBackground, so resources are
					// released here whatever result the task returned.
					Globs.DB.disconnetti(tmpconn, false);
					if (st != null)
						st.close();
					// get() returns the string from doInBackground and rethrows its failure as
					// ExecutionException, which closes the document with RET_ERROR.
					export.end_doc((String) get());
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
				}
			}

			/**
			 * Copies layout parameters into the export maps: coordi_object 1 reads a column of the
			 * current data row, 2 a named variable; other values are skipped. coordi_type 1 goes
			 * to vettdf, anything else to vettdc.
			 */
			public void setta_dati(ResultSet rs_coordi) {
				try {
					String param = Globs.DEF_STRING;
					String valore = Globs.DEF_STRING;
					// first() requires the layout result sets to be scrollable; each call rereads
					// them from the start.
					for (rs_coordi.first(); !rs_coordi.isAfterLast(); rs_coordi.next()) {
						param = Globs.DEF_STRING;
						valore = Globs.DEF_STRING;
						if (rs_coordi.getInt("coordi_object") < 1 || rs_coordi.getInt("coordi_object") > 2)
							continue;
						param = rs_coordi.getString("coordi_param");
						if (rs_coordi.getInt("coordi_object") == 2) { // variabili
							if (param.equalsIgnoreCase("DATAINIZ"))
								valore = "";
							else if (param.equalsIgnoreCase("DATAFINE"))
								valore = "";
							else if (param.equalsIgnoreCase("CLIFOR_INIZ"))
								valore = lbl_clifor_iniz_des.getText();
							else if (param.equalsIgnoreCase("CLIFOR_FINE"))
								valore = lbl_clifor_fine_des.getText();
							else if (param.equalsIgnoreCase("AGENTE_INIZ"))
								valore = lbl_agenteiniz_des.getText();
							else if (param.equalsIgnoreCase("AGENTE_FINE"))
								valore = lbl_agentefine_des.getText();
							else if (param.equalsIgnoreCase("RIGACORPOPROG"))
								valore = String.valueOf(export.rs_dati.getRow());
							else if (param.equalsIgnoreCase("CC_COUNTDELETE"))
								valore = String.valueOf(CC_COUNTDELETE);
							else if (param.equalsIgnoreCase("CF_TOTDOC"))
								valore = CF_TOTDOC.toString();
						} else
							valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param)); //campi
						if (rs_coordi.getInt("coordi_type") == 1)
							export.vettdf.put(param, valore);
						else
							export.vettdc.put(param, valore);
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
						// Mode 3 closes the progress window instead of setting a message; unknown
						// modes do nothing.
						baseform.progress.finish();
						break;
				}
			}
		}
		;
		final MyTask taskprint = new MyTask();
		// execute() is scheduled on the event thread so the progress window initialised above is
		// shown before the work starts; stampa returns true before any data is read.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				taskprint.execute();
			}
		});
		return true;
	}
}
