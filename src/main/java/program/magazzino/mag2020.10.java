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
import program.db.aziendali.Coordi;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;

public class mag2020 extends Application {
	private String WHERE = null;
	private MyHashMap FF_VALUES = null;
	private MyHashMap CT_VALUES = null;
	private MyHashMap CC_VALUES = null;
	private MyHashMap CR_VALUES = null;
	private MyHashMap CF_VALUES = null;
	private MyLabel lbl_vettore_1_iniz_des = null;
	private MyLabel lbl_vettore_2_iniz_des = null;
	public Lis_Form baseform = null;
	private Print_Export export = null;

	@Override
	public Boolean stampa(final String destin) {
		if (!checkDati())
			return false;

		export = new Print_Export(null, context, gl);
		if (!export.settaGenerali(
				baseform.getToolBar().coordi_code, gl.applic, destin))
			return false;
		if (!export.settaFile())
			return false;
		baseform.progress.init(0, 100, 0, true);

		class MyTask extends SwingWorker<Object, Object> {

			private String ret = Globs.RET_OK;
			private Connection conn_query = null;
			private Statement st = null;
			private String query = "";
			private String coordi_code;
			private String coordi_appl;

			MyTask() {
				coordi_code = baseform.getToolBar().coordi_code;
				coordi_appl = gl.applic;
			}

			@Override
			protected String doInBackground() {
				try {

					setta_filtri(null);
					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("*");
					String orderby = null;
					orderby = getOrderByCol();
					String groupby = null;

					query = Coordi.getQuery(null, coordi_code, gl.applic,
							export.coordi_gg.getString("coordi_tablegen"),
							fixcols, null, WHERE, groupby, orderby);
					System.out.println(query);
					setMessage(1, "Esecuzione Query...");

					conn_query = Globs.DB.connetti(Database.DBAZI, true);
					if (conn_query == null)
						return Globs.RET_ERROR;

					st = conn_query.createStatement(
							ResultSet.TYPE_FORWARD_ONLY,
							ResultSet.CONCUR_READ_ONLY);
					// Integer.MIN_VALUE is the fetch size MySQL Connector/J treats as a request to
					// stream rows one at a time instead of loading the whole result; it needs the
					// forward-only, read-only statement created just above.
					st.setFetchSize(Integer.MIN_VALUE);

					// Every run of this export adds its own cancel handler, so listeners left by
					// an earlier run are removed first; otherwise one click would cancel a
					// statement that is already closed.
					for (ActionListener act : baseform.progress.btn_annulla
							.getActionListeners()) {
						baseform.progress.btn_annulla.removeActionListener(act);
					}
					baseform.progress.btn_annulla
							.addActionListener(new ActionListener() {
								@Override
								public void actionPerformed(ActionEvent e) {
									if (baseform.progress.isCancel())
										return;
									Object[] opt = { "    Si    ",
											"    No    " };
									int retmsg = Globs.optbox(context,
											"Attenzione",
											"Confermi l'annullamento dell'operazione?",
											2, 0, null, opt,
											opt[1]);
									if (retmsg != 0)
										return;

									// The handler removes itself once cancelling is confirmed, so
									// a second click cannot cancel the statement twice.
									baseform.progress.btn_annulla
											.removeActionListener(this);
									baseform.progress.setCancel(true);
									try {
										// Cancelling the statement interrupts the query on the
										// worker thread; ret only becomes RET_CANCEL if the cancel
										// call does not throw.
										st.cancel();
										ret = Globs.RET_CANCEL;
									} catch (SQLException e1) {
										Globs.gest_errore(null, e, true,
												false);
									}
								}
							});

					// Query eseguita in un thread separato per poterla annullare
					Thread t = new Thread(new Runnable() {
						public void run() {
							try {
								export.rs_dati = st.executeQuery(query);
							} catch (SQLException e) {
								Globs.gest_errore(context, e, true, true);
							}
						};
					});
					t.start();
					// The background task waits for the query thread, so the code below reads
					// rs_dati only after executeQuery has returned or failed.
					t.join();

					// When the user cancels during the query, rs_dati may be empty or partial, so
					// the task stops before reading it.
					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;

					if (export.rs_dati == null)
						return Globs.RET_NODATA;
					// This first next() both checks for an empty result and puts the cursor on row
					// one, which the totcount read below relies on.
					if (!export.rs_dati.next())
						return Globs.RET_NODATA;

					// The result of this lookup for level 2 is not kept; only levels 1, 3, 4 and 5
					// are used below.
					Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
					ResultSet coordi_cc = Coordi.findrecord(null, coordi_code,
							gl.applic, 3, false, 1, 8);
					ResultSet coordi_cr = Coordi.findrecord(null, coordi_code,
							gl.applic, 4, false, 1, 8);
					ResultSet coordi_cf = Coordi.findrecord(null, coordi_code,
							gl.applic, 5, false, 1, 8);
					// All five maps are reset before setta_dati is first called, because
					// setta_dati looks values up in them.
					FF_VALUES = new MyHashMap();
					CT_VALUES = new MyHashMap();
					CC_VALUES = new MyHashMap();
					CR_VALUES = new MyHashMap();
					CF_VALUES = new MyHashMap();
					ResultSet coordi_ff = Coordi.findrecord(null, coordi_code,
							gl.applic, 1, false, 1, 8);
					setta_dati(coordi_ff);

					export.scrivi_fissi();

					// CALCOLO DEI TOTALI PER CICLI E FIGLI
					export.tot_row = export.rs_dati.getInt("totcount");
					baseform.progress.init(0, export.tot_row, 0, false);
					ResultSetMetaData rsmd = export.rs_dati.getMetaData();
					// The loop moves the cursor itself with next() at the end of each pass, so a
					// row is never read twice or skipped.
					while (!export.rs_dati.isAfterLast()) {
						if (baseform.progress.isCancel())
							return Globs.RET_CANCEL;
						export.cur_row++;
						baseform.progress.setval(export.cur_row);
						// Integer percentage: with 37 rows done out of 150 it shows 24 %.
						setMessage(2, (export.cur_row * 100) / export.tot_row
								+ " %");
						setMessage(1, "Elaborazione Record " + export.cur_row
								+ " di " + export.tot_row);
						
						
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
							if (export.cur_row == 1 && export.expcolcsv) {
								// The loop stops before the last column, so the last column of the
								// result is never written; in the text format the separator goes
								// only between the columns that are written.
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
						} else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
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
							// Only in print mode are product totals computed and the cycle section
							// written for each row; the text and HTML formats just copy the raw
							// columns.
							calcolaTotaliPerProdotto(export.rs_dati);
							if (coordi_cc != null) {
								setta_dati(coordi_cc);
								export.scrivi_ciclici(coordi_cc);
							}
						}

						export.rs_dati.next();
					}
					if (coordi_cr != null) {
						setta_dati(coordi_cr);
						export.scrivi_ciclici(coordi_cr);
					}
					// The totals are rounded to 3 decimals after all rows are added, so rounding
					// error does not build up on each row; for example 12.34567 becomes 12.346.
					CF_VALUES.put("CF_TOTPESOLORDO", Globs.DoubleRound(CF_VALUES.getDouble("CF_TOTPESOLORDO"),3));
					CF_VALUES.put("CF_TOTPESONETTO", Globs.DoubleRound(CF_VALUES.getDouble("CF_TOTPESONETTO"), 3));
					CF_VALUES.put("CF_TOTCOLLI", Globs.DoubleRound(CF_VALUES.getDouble("CF_TOTCOLLI"), 3));
					CF_VALUES.put("CF_TOTPEZZI", Globs.DoubleRound(CF_VALUES.getDouble("CF_TOTPEZZI"), 3));
					CF_VALUES.put("CF_TOTPALLET", Globs.DoubleRound(CF_VALUES.getDouble("CF_TOTPALLET"), 3));
					CF_VALUES.put("CF_TOTPALLSVR", Globs.DoubleRound(CF_VALUES.getDouble("CF_TOTPALLSVR"), 3));
					if (coordi_cf != null) {
						setta_dati(coordi_cf);
						export.scrivi_ciclici(coordi_cf);
					}
					// The fixed part is written a second time with lastpage set, so the page
					// closes after the closing sections.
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
				} finally {
					// The cleanup runs on success, error and cancel alike, closing the result set
					// before its statement and then releasing the connection.
					try {
						if (export.rs_dati != null)
							export.rs_dati.close();
						if (st != null)
							st.close();
						Globs.DB.disconnetti(conn_query, false);
					} catch (SQLException e) {
						Globs.gest_errore(context, e, true, false);
					}
				}
				return ret;
			}

			@Override
			protected void done() {
				baseform.progress.finish();
				try {
					// get() returns the String that doInBackground returned; end_doc gets
					// RET_ERROR or RET_CANCEL when the task threw or was cancelled.
					export.end_doc((String) get());
				} catch (ExecutionException e) {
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

			@SuppressWarnings("unchecked")
			public void setta_dati(ResultSet rs_coordi) {
				try {
					String param = Globs.DEF_STRING;
					rs_coordi.first();
					while (!rs_coordi.isAfterLast()) {
						String valore = Globs.DEF_STRING;
						if (rs_coordi.getInt("coordi_object") < 1
								|| rs_coordi.getInt("coordi_object") > 2) {
							rs_coordi.next();
							continue;
						}

						param = rs_coordi.getString("coordi_param");
						if (rs_coordi.getInt("coordi_object") == 2) {
							
							// The date parameters always get an empty value here.
							if (param.equalsIgnoreCase("DATAINIZ")) {
								valore = "";
								
							} 
							else if (param.equalsIgnoreCase("DATAFINE")) {
								valore = "";
							} 
							else if (param.equalsIgnoreCase("VETTORE_1_INIZ")) {
								if (!((MyTextField) txt_vett.get("vettore_1_iniz")).getText().isEmpty())
									valore = ((MyTextField) txt_vett.get("vettore_1_iniz")).getText() + " - " + lbl_vettore_1_iniz_des.getText();
							}
							else if (param.equalsIgnoreCase("VETTORE_2_INIZ")) {
								if (!((MyTextField) txt_vett.get("vettore_2_iniz")).getText().isEmpty())
									valore = ((MyTextField) txt_vett.get("vettore_2_iniz")).getText() + " - " + lbl_vettore_2_iniz_des.getText();
							} 
							else if (FF_VALUES.containsKey(param)) {
								valore = String.valueOf(FF_VALUES.get(param));
							}
							else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
								valore = String.valueOf(export.cur_row);
							}
							else if (CT_VALUES.containsKey(param))
								valore = String.valueOf(CT_VALUES.get(param));
							else if (CC_VALUES.containsKey(param))
								valore = String.valueOf(CC_VALUES.get(param));
							else if (CR_VALUES.containsKey(param))
								valore = String.valueOf(CR_VALUES.get(param));
							else if (CF_VALUES.containsKey(param))
								valore = String.valueOf(CF_VALUES.get(param));
							
							
						} else {
							// Object 1 takes the value from the column of the current data row
							// named by the parameter, so it must be called while rs_dati is on a
							// valid row.
							valore = ConvColumn.convIntValues(param,
									export.rs_dati.getString(param));
						}

						if (rs_coordi.getInt("coordi_type") == 1)
							export.vettdf.put(param, valore);
						else
							export.vettdc.put(param, valore);

						rs_coordi.next();
					}
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
				return;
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
		// execute() is started on the event thread, and stampa returns true at once without
		// waiting for the export to finish.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				taskprint.execute();
			}
		});
		return true;
	}
}
