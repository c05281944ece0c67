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
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.generali.Lang;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.Popup_Filter;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.vari.Main;

public class con2100 extends Application {

	public Connection conn = null;
	private String WHERE = "";

	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	private MyLabel lbl_pconti_iniz_des = null;
	private MyLabel lbl_pconti_fine_des = null;

	public Lis_Form baseform = null;
	private Print_Export export = null;

	@Override
	public Boolean stampa(String destin) {

		if (!checkDati())
			return false;

		export = new Print_Export(null, context, gl);

		if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin))
			return false;

		// Detail mode (index 0) reads movcon. Balance mode (index 1) reads clifor for index 0 or 1
		// of tipoconto, or pconti for index 2.
		String tablegen = "movcon";
		if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
			if (cmb_vett.get("tipoconto").getSelectedIndex() != 2)
				tablegen = "clifor";
			else
				tablegen = "pconti";
		}

		if (!export.settaFile())
			return false;

		baseform.progress.init(0, 100, 0, true);

		class MyTask extends SwingWorker<Object, Object> {

			private String ret;
			private Statement st;
			private String query;
			private ArrayList<String> fixcols;

			private String coordi_code;
			private String coordi_appl;
			private String tablegen;
			private String tmp_query;
			private ResultSet tmp_rs;
			private ResultSet coordi_ct;
			private ResultSet coordi_cc;
			private ResultSet coordi_cr;
			private ResultSet coordi_cf;
			private ResultSet coordi_ff;

			  // dati per ciclo totali
		    private String CT_RIPDATE;
		    private Double CT_RIPDARE;
		    private Double CT_RIPAVERE;
		    private Double CT_RIPSALDO;

		    // dati per ciclo conto
		    private String CC_MASTRO;
		    private String CC_CONTO;
		    private String CC_SOTTOCONTO;
		    private String CC_DESCRIPT;
		    private Double CC_TOTDARE;
		    private Double CC_TOTAVERE;
		    private Double CC_SALDODARE;
		    private Double CC_SALDOAVERE;
		    private String CC_DTSALDO;
		    private Double CC_TITIMPO; // riportati dai titoli

		    // dati per ciclo totale finale
		    private Double CF_TITIMPO; // importo riportato dai titoli
		    private Double CF_TOTDARE;
		    private Double CF_TOTAVERE;
		    private Double CF_SALDODARE;
		    private Double CF_SALDOAVERE;

		    public MyTask(String tablegen) {
				ret = Globs.RET_OK;
				st = null;
				query = "";
				fixcols = null;
				coordi_code = baseform.getToolBar().coordi_code;
				coordi_appl = gl.applic;
				this.tablegen = null;
				tmp_query = "";
				tmp_rs = null;
				coordi_ct = null;
				coordi_cc = null;
				coordi_cr = null;
				coordi_cf = null;
				coordi_ff = null;
				CT_RIPDATE = Globs.DEF_STRING;
		        CT_RIPDARE = Globs.DEF_DOUBLE;
		        CT_RIPAVERE = Globs.DEF_DOUBLE;
		        CT_RIPSALDO = Globs.DEF_DOUBLE;
		        CC_MASTRO = Globs.DEF_STRING;
		        CC_CONTO = Globs.DEF_STRING;
		        CC_SOTTOCONTO = Globs.DEF_STRING;
		        CC_DESCRIPT = Globs.DEF_STRING;
		        CC_TOTDARE = Globs.DEF_DOUBLE;
		        CC_TOTAVERE = Globs.DEF_DOUBLE;
		        CC_SALDODARE = Globs.DEF_DOUBLE;
		        CC_SALDOAVERE = Globs.DEF_DOUBLE;
		        CC_DTSALDO = Globs.DEF_STRING;
		        CC_TITIMPO = Globs.DEF_DOUBLE;
		        CF_TITIMPO = Globs.DEF_DOUBLE;
		        CF_TOTDARE = Globs.DEF_DOUBLE;
		        CF_TOTAVERE = Globs.DEF_DOUBLE;
		        CF_SALDODARE = Globs.DEF_DOUBLE;
		        CF_SALDOAVERE = Globs.DEF_DOUBLE;
		        this.tablegen = tablegen;
			}

			@Override
			protected String doInBackground() {

				try {

					// imposto i filtri della stampa
					setta_filtri(null);

					fixcols = new ArrayList<String>();
					fixcols.add("*");

					String join_agg = Globs.DEF_STRING;
					String groupby = Globs.DEF_STRING;

					if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
						// For clifor the code is matched against movcon_sottoconto and the
						// codetype against the tipoconto index. pconti is joined at sottoconto 0,
						// so it gives the description of the conto, not of the single account.
						if (cmb_vett.get("tipoconto").getSelectedIndex() != 2) {
							join_agg = " LEFT JOIN clifor "
								+ "ON clifor_code = movcon_sottoconto "
								+ "AND clifor_codetype = " + cmb_vett.get("tipoconto").getSelectedIndex() + " "
								+ "LEFT JOIN pconti "
								+ "ON pconti_mastro"
								+ " = movcon_mastro"
								+ " AND pconti_conto"
								+ " = movcon_conto"
								+ " AND pconti_sottoconto"
								+ " = 0";
						}
						else
							join_agg = " LEFT JOIN pconti "
								+ "ON pconti_mastro"
								+ " = movcon_mastro"
								+ " AND pconti_conto"
								+ " = movcon_conto"
								+ " AND pconti_sottoconto"
								+ " = movcon_sottoconto";
						// The grouping gives one row per mastro, conto and sottoconto.
						// calcolaTotaliRiga then reads that account's movements again to build its
						// totals.
						groupby = "movcon_mastro"
								+ ",movcon_conto"
								+ ",movcon_sottoconto";
					}

					String orderby = getOrderByCol();

					query = Coordi.getQuery(
							null,
							coordi_code,
							gl.applic,
							tablegen,
							fixcols,
							join_agg,
							WHERE,
							groupby,
							orderby);

					System.out.println(query);

					setMessage(1,"Esecuzione Query...");

					st = conn.createStatement(
						ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY
					);

					// aggiungo l'action listener al bottone annulla della progress bar
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
						baseform.progress.btn_annulla.removeActionListener(act);
					}
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel())
								return;
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(
									context,
									"Attenzione",
									"Confermi l'annullamento dell'operazione?",
											2, 0, null, opt, opt[1]);
							if (retmsg != 0)
								return;
							// The listener removes itself once the user confirms, so later clicks
							// do nothing; the isCancel test above covers clicks that arrive before
							// the removal.
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								st.cancel();
								// ret is only changed here. doInBackground returns it at the end
								// if the loop runs to completion after the cancel.
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e, true, false);
							}
						}
					});

					// eseguo la query in un thread separato
		            Thread t = new Thread( new Runnable() {
		                public void run() {
		        			try {
		        				export.rs_dati = st.executeQuery(query);
		        			} catch (SQLException e) {
		        				Globs.gest_errore(context, e, true, true);
		        			}
		                }
		            } );
		            t.start();
		            t.join();

		            // After a cancel, executeQuery usually ends with an SQLException and rs_dati
		            // stays null, so the cancel flag has to be checked before the null test or the
		            // run would be reported as no data.
		            if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;

					if (export.rs_dati == null)
						return Globs.RET_NODATA;

					// se il resultset è vuoto
					if (!export.rs_dati.first())
						return Globs.RET_NODATA;

					// leggo il coordi_ct post stampa totali
					coordi_ct = Coordi.findrecord(
							null,
							coordi_code,
							gl.applic,
							2,
							false,
							1,
							8);

					// leggo il coordi_cc post riga corpo (del singolo conto)
					coordi_cc = Coordi.findrecord(
							null,
							coordi_code,
							gl.applic,
							3,
							false,
							1,
							8);

					// leggo il coordi_cr post corpo
					coordi_cr = Coordi.findrecord(
							null,
							coordi_code,
							gl.applic,
							4,
							false,
							1,
							8);

					// leggo il coordi_cf post riga totali dei dati presenti nel resultset
					coordi_cf = Coordi.findrecord(
							null,
							coordi_code,
							gl.applic,
							5,
							false,
							1,
							8);

					// leggo il coordi_ff post totali
					coordi_ff = Coordi.findrecord(
							null,
							coordi_code,
							gl.applic,
							1,
							false,
							1,
							8);

					// stampo i dati fissi iniziali del coordi_ff
					setta_dati(coordi_ff, export.rs_dati);
					export.scrivi_fissi();

					// The statement is scrollable, so the row count comes from jumping to the last
					// row; first() then rewinds before the loop. A forward-only statement would
					// fail on last() and first().
					export.rs_dati.last();
					int totrecords = export.rs_dati.getRow();

					baseform.progress.init(0, totrecords, 0, false);

					export.rs_dati.first();

					ResultSetMetaData rsmd = export.rs_dati.getMetaData();

					String save_key = "";
					String curr_key = "";

					while (!export.rs_dati.isAfterLast()) {

						if (baseform.progress.isCancel())
							return Globs.RET_CANCEL;
						baseform.progress.setval(export.rs_dati.getRow());
						// Integer division, so the percentage is truncated: row 3 of 8 gives 300 /
						// 8 = 37 %. totrecords is at least 1 here, because an empty result set
						// already returned RET_NODATA.
						setMessage(2, export.rs_dati.getRow() * 100 / totrecords + " %");
						setMessage(1, "Elaborazione Record " + export.rs_dati.getRow() + " di " + totrecords);

						// salto alla prossima riga se prgdare e prgavere coincidono
						// e non si devono stampare i conti con movimenti a zero
						if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
							if (!chk_vett.get("zeromov").isSelected()) {
								if (cmb_vett.get("tipoconto").getSelectedIndex() != 2) {
									if (export.rs_dati.getDouble("clifor_prgdare") == export.rs_dati.getDouble("clifor_prgavere")) {
										export.rs_dati.next();
										continue;
									}
								}
								else {
									if (export.rs_dati.getDouble("pconti_prgdare") == export.rs_dati.getDouble("pconti_prgavere")) {
										export.rs_dati.next();
										continue;
									}
								}
							}
						}

						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {

							// The header is written while the first row is current. If the
							// zero-movement filter skips the first row, isFirst() is never true
							// again and no header is written.
							if (export.rs_dati.isFirst() && export.expcolcsv) {
								// Column indexes start at 1 and stop before getColumnCount(), so
								// the last column is never written. The separator is left out
								// after the last column that is written.
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null)
										export.linetext.write(rsmd.getColumnName(x));
									if (x == rsmd.getColumnCount() - 1)
										continue;
									export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();
							}

							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null)
									export.linetext.write(export.rs_dati.getString(x));
								if (x == rsmd.getColumnCount() - 1)
									continue;
								export.linetext.write(export.sepcarcsv);
							}
							export.linetext.newLine();
							export.linetext.flush();

						}
						else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {

							if  (export.rs_dati.isFirst()) {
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

						}
						else {

							// stampo il ciclico di tipo 2 - totali - solo se è la prima riga dei dati
							// del resultset (export.rs_dati)
							if (export.rs_dati.isFirst() && coordi_ct != null) {
								// In detail mode the totals cycle is also written again at the
								// first key change below, since save_key starts empty and the
								// first row always counts as a new account.
								setta_dati(coordi_ct, export.rs_dati);
								export.scrivi_ciclici(coordi_ct);
							}

							// stampo il ciclico di tipo 3 - conto - solo se si tratta del singolo conto
							if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
								// The key joins the three numbers with no separator, so mastro 1,
								// conto 23 and mastro 12, conto 3 both give "123..." and can count
								// as the same account. The key is compared with the one saved from
								// the previous row.
								curr_key = String.valueOf(export.rs_dati.getInt("movcon_mastro"))
										+ export.rs_dati.getInt("movcon_conto")
										+ export.rs_dati.getInt("movcon_sottoconto");
								if (!save_key.equalsIgnoreCase(curr_key)) {
									// On every change of account the carried-forward fields are
									// reset, so an account with no carried-forward balance does
									// not show the previous account's values.
									if (coordi_ct != null) {

										CT_RIPDATE = "";
										CT_RIPDARE = Globs.DEF_DOUBLE;
										CT_RIPAVERE = Globs.DEF_DOUBLE;
										CT_RIPSALDO = Globs.DEF_DOUBLE;

										MyHashMap values = new MyHashMap();
										values.put("tipostampa", cmb_vett.get("tipostampa").getSelectedIndex());
										values.put("movcon_tipoconto", export.rs_dati.getInt("movcon_tipoconto"));
										values.put("movcon_mastro", export.rs_dati.getInt("movcon_mastro"));
										values.put("movcon_conto", export.rs_dati.getInt("movcon_conto"));
										values.put("movcon_sottoconto", export.rs_dati.getInt("movcon_sottoconto"));
										values.put("movcon_date", txt_vett.get("regdateiniz").getDateDB());

										// The CT fields are filled only when getRiportoSaldo
										// succeeds. The saldo check reads CT_RIPSALDO just after
										// the reset above, so it still holds DEF_DOUBLE at that
										// point.
										if (Gest_Cont.getRiportoSaldo(conn, context, gl.applic, values) &&
											!CT_RIPSALDO.equals(Globs.DEF_DOUBLE)) {
											CT_RIPDATE = "Riporto saldi al " + Globs.convdate(
												Globs.DATE_VIS,
												Globs.TYPE_DATE,
												values.getString("dtripsaldo"));
											CT_RIPDARE = Globs.DoubleRound(values.getDouble("valripdare"), Main.gv.decconto);
											CT_RIPAVERE = Globs.DoubleRound(values.getDouble("valripavere"), Main.gv.decconto);
											CT_RIPSALDO = Globs.DoubleRound(values.getDouble("valripsaldo"), Main.gv.decconto);
										}

										setta_dati(coordi_ct, export.rs_dati);
										export.scrivi_ciclici(coordi_ct);
									}
									save_key = curr_key;
								}
							}

							// stampo il ciclico di tipo 4 - riga corpo - per ogni riga del resultset corrente

							// leggo il coordi_cc post riga corpo (del singolo conto o del cliente/fornitore)
							calcolaTotaliRiga(export.rs_dati, query);

						}
						export.rs_dati.next();

					} // fine while

					// When the loop ends the cursor is after the last row, so values read from
					// dati in setta_dati for the closing cycles can fail or come back empty.
					if (coordi_cr != null) {

							setta_dati(coordi_cr, export.rs_dati);
							export.scrivi_ciclici(coordi_cr);
						}

					if (coordi_cf != null) {

						// stampo il ciclico di tipo 5 - totale finale
						setta_dati(coordi_cf, export.rs_dati);
						export.scrivi_ciclici(coordi_cf);
					}

					// stampo i dati fissi finali; lastpage imposta la fine del foglio
					export.lastpage = true;
					export.scrivi_fissi();

				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} catch (IOException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;
				}
				 catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				} finally {
					try {
						if (export.rs_dati != null)
							export.rs_dati.close();
						if (st != null)
							st.close();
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
					// The task returns a String status, and end_doc receives it unchanged. When
					// get() throws, RET_ERROR or RET_CANCEL is passed in its place.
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

			/**
			 * Fills the CC_ fields for the current row. It prints the row cycle and adds the row
			 * to the CF_ totals, unless the balance is zero and zero movements are not requested.
			 */
			public void calcolaTotaliRiga(ResultSet dati, String query) throws SQLException {

				// The fields are reset on every call so values from the previous row never reach
				// this row.
				CC_MASTRO = Globs.DEF_STRING;
				CC_CONTO = Globs.DEF_STRING;
				CC_SOTTOCONTO = Globs.DEF_STRING;
				CC_DESCRIPT = Globs.DEF_STRING;
				CC_TOTDARE = Globs.DEF_DOUBLE;
				CC_TOTAVERE = Globs.DEF_DOUBLE;
				CC_SALDODARE = Globs.DEF_DOUBLE;
				CC_SALDOAVERE = Globs.DEF_DOUBLE;
				CC_DTSALDO = Globs.DEF_STRING;
				CC_TITIMPO = Globs.DEF_DOUBLE;

				if (cmb_vett.get("tipoconto").getSelectedIndex() != 2) {
					CC_MASTRO = dati.getString("clifor_mastro");
					CC_CONTO = dati.getString("clifor_conto");
					CC_SOTTOCONTO = dati.getString("clifor_code");
					CC_DESCRIPT = dati.getString("clifor_ragsoc");
					CC_DTSALDO = Globs.convdate(
							Globs.DATE_VIS,
							Globs.TYPE_DATE,
							dati.getString("clifor_dtprogr"));
				}
				else {
					CC_MASTRO = dati.getString("pconti_mastro");
					CC_CONTO = dati.getString("pconti_conto");
					CC_SOTTOCONTO = dati.getString("pconti_sottoconto");
					CC_DESCRIPT = dati.getString("pconti_descript");
					CC_DTSALDO = Globs.convdate(
							Globs.DATE_VIS,
							Globs.TYPE_DATE,
							dati.getString("pconti_dtprogr"));
				}

				if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
					DatabaseActions tab = new DatabaseActions(context, conn,
							"movcon",
							null,
							true,
							false,
							false);
					String tmp_query = "SELECT * FROM movcon";
					String tmp_where = Globs.DEF_STRING;
					if (txt_vett.get("regdateiniz").isVisible() && !txt_vett.get("regdateiniz").getText().isEmpty())
						tmp_where += " @AND "
								+ "movcon_date >= '"
								+ txt_vett.get("regdateiniz").getDateDB() + "'";
					if (txt_vett.get("regdatefine").isVisible() && !txt_vett.get("regdatefine").getText().isEmpty())
						tmp_where += " @AND "
								+ "movcon_date <= '"
								+ txt_vett.get("regdatefine").getDateDB() + "'";
					if (txt_vett.get("regnuminiz").isVisible() && !txt_vett.get("regnuminiz").getInt().equals(0))
						tmp_where += " @AND "
								+ "movcon_num >= " + txt_vett.get("regnuminiz").getInt();
					if (txt_vett.get("regnumfine").isVisible() && !txt_vett.get("regnumfine").getInt().equals(0))
						tmp_where += " @AND "
								+ "movcon_num <= " + txt_vett.get("regnumfine").getInt();
					tmp_where += " @AND "
							+ "movcon_mastro = " + dati.getString("movcon_mastro");
					tmp_where += " @AND "
							+ "movcon_conto = " + dati.getString("movcon_conto");
					tmp_where += " @AND "
							+ "movcon_sottoconto = " + dati.getString("movcon_sottoconto");
					String popfilter = ((MyButton) btn_vett.get("causali_lis")).getFilterWhere(
						"causcon_code",
						"movcon_causconta",
						Popup_Filter.TYPECOL_STR);
					if (!Globs.checkNullEmpty(popfilter))
						tmp_where += popfilter;
					// Each condition is added with the "@AND" marker. The first marker becomes
					// WHERE and the others become AND. This query always has at least the three
					// account conditions, so WHERE is always present.
					tmp_where = tmp_where.replaceFirst("@AND", "WHERE");
					tmp_where = tmp_where.replaceAll("@AND", "AND");
					tmp_query += tmp_where;
					ResultSet rs = tab.selectQuery(tmp_query);
					if (rs != null) {
						while (!rs.isAfterLast()) {
							// The date of the last row read is kept. That is the date of the last
							// movement of the account, not a balance date.
							if (rs.isLast())
								CC_DTSALDO = Globs.convdate(
										Globs.DATE_VIS,
										Globs.TYPE_DATE,
										rs.getString("movcon_date")); // in realtà è la data dell'ultimo movimento
							// Section 0 adds positive amounts to dare and negative amounts to
							// avere, and any other section does the reverse. Example: section 0
							// with -50 adds 50 to CC_TOTAVERE. Amounts equal to DEF_DOUBLE add
							// nothing.
							if (rs.getInt("movcon_sezione") == 0) {
								if (rs.getDouble("movcon_importo") > Globs.DEF_DOUBLE)
									CC_TOTDARE += rs.getDouble("movcon_importo");
								else if (rs.getDouble("movcon_importo") < Globs.DEF_DOUBLE)
									CC_TOTAVERE += Math.abs(rs.getDouble("movcon_importo"));
							} else {
								if (rs.getDouble("movcon_importo") > Globs.DEF_DOUBLE)
									CC_TOTAVERE += rs.getDouble("movcon_importo");
								else if (rs.getDouble("movcon_importo") < Globs.DEF_DOUBLE)
									CC_TOTDARE += Math.abs(rs.getDouble("movcon_importo"));
							}
							rs.next();
						}
						rs.close();
					}
				}
				else {

					if (cmb_vett.get("tipoconto").getSelectedIndex() != 2) {
						CC_TOTDARE = dati.getDouble("clifor_prgdare");
						CC_TOTAVERE = dati.getDouble("clifor_prgavere");
					}
					else {
						CC_TOTDARE = dati.getDouble("pconti_prgdare");
						CC_TOTAVERE = dati.getDouble("pconti_prgavere");
					}

				} // fine if (cmb_vett.get("tipostampa").getSelectedIndex() == 0)

				// The totals are rounded to Main.gv.decconto decimals and made positive, so every
				// later sum works on magnitudes.
				CC_TOTDARE = Math.abs(Globs.DoubleRound(CC_TOTDARE, Main.gv.decconto));
				CC_TOTAVERE = Math.abs(Globs.DoubleRound(CC_TOTAVERE, Main.gv.decconto));

				// se è spuntata la casella dei titoli in possesso aggiungo i loro importi
		        if (chk_vett.get("checktitposs").isSelected() && cmb_vett.get("tipoconto").getSelectedIndex() != 2) {
		        	// leggo prima la somma dei titoli da riportare
		        	Double titpossimp = Globs.DEF_DOUBLE;
		        	String querytit = "SELECT SUM(titoliposstes_importo)"
		                     + " FROM titoliposstes"
		                     + " WHERE titoliposstes_clifortype = " + dati.getInt("clifor_codetype")
		                     + " AND titoliposstes_cliforcode = " + dati.getInt("clifor_code")
		                     + " AND titoliposstes_dtcontab = '" + Globs.DEF_DATE + "'";
		            DatabaseActions tab = new DatabaseActions(context, conn, "titoliposstes", gl.applic);
		        	ResultSet titposs = tab.selectQuery(querytit);
		        	// solo se i dati sono stati trovati
		        	if (titposs != null) {
		        		// getDouble is read with no next() call, so the code relies on selectQuery
		        		// returning the cursor already on the single SUM row.
		        		titpossimp = titposs.getDouble(1);
		        		titposs.close();
		        	}
		        	if (!titpossimp.equals(Globs.DEF_DOUBLE)) {
		        		// For a customer the title sum goes to avere, and for a supplier it goes
		        		// to dare. Other types change neither total, but CC_TITIMPO is still set.
		        		if (dati.getInt("clifor_codetype") == Clifor.TYPE_CLI)
		        			CC_TOTAVERE += titpossimp;
		        		else if (dati.getInt("clifor_codetype") == Clifor.TYPE_FOR)
		        			CC_TOTDARE += titpossimp;
		        		CC_TOTDARE = Math.abs(Globs.DoubleRound(CC_TOTDARE, Main.gv.decconto));
		        		CC_TOTAVERE = Math.abs(Globs.DoubleRound(CC_TOTAVERE, Main.gv.decconto));
		        		CC_TITIMPO = titpossimp;
		        	}
		        } // fine titoli

		        // Example with two decimals: dare 120.00 and avere 150.50 give -30.50. That lands
		        // in CC_SALDOAVERE, and the abs() below makes it 30.50.
		        Double tmpsaldo = Globs.DoubleRound(CC_TOTDARE - CC_TOTAVERE, Main.gv.decconto);

				if (tmpsaldo.compareTo(Globs.DEF_DOUBLE) > 0)
					CC_SALDODARE = tmpsaldo;
				else if (tmpsaldo.compareTo(Globs.DEF_DOUBLE) < 0)
					CC_SALDOAVERE = tmpsaldo;
				// se il saldo è a zero esco, a meno che non si debbano stampare comunque i conti senza saldo
				else if (!chk_vett.get("zeromov").isSelected())
					return;

				CC_SALDODARE = Math.abs(Globs.DoubleRound(CC_SALDODARE, Main.gv.decconto));
				CC_SALDOAVERE = Math.abs(Globs.DoubleRound(CC_SALDOAVERE, Main.gv.decconto));

				// aggiorno i dati del ciclico di tipo 5 - totale finale
				CF_TOTDARE += CC_TOTDARE;
				CF_TOTAVERE += CC_TOTAVERE;
				CF_SALDODARE += CC_SALDODARE;
				CF_SALDOAVERE += CC_SALDOAVERE;
				CF_TITIMPO += CC_TITIMPO;

				// stampo il ciclico post riga
				if (coordi_cc != null) {
					setta_dati(coordi_cc, dati);
					export.scrivi_ciclici(coordi_cc);
				}

			}

			/**
			 * Walks every layout row of rs_coordi and puts the value for each object 1 or 2 into
			 * vettdf (coordi_type 1) or vettdc (any other type). Other object types are skipped.
			 */
			public void setta_dati(ResultSet rs_coordi, ResultSet dati) {

				 try {

					 rs_coordi.first();
					 while (!rs_coordi.isAfterLast()) {
						 String valore = "";
						 // Object 2 takes its value from a named constant or a computed field.
						 // Object 1 reads the column called param from dati through ConvColumn.
						 if (rs_coordi.getInt("coordi_object") >= 1
								 && rs_coordi.getInt("coordi_object") <= 2) {
							 String param = rs_coordi.getString("coordi_param");
							 if (rs_coordi.getInt("coordi_object") == 2) {
								 // COORDI_CONST
								 if (param.equalsIgnoreCase("FF_TIPOSALDI"))
									 valore = cmb_vett.get("tipostampa").getSelectedItem().toString();
								 else if (param.equalsIgnoreCase("TIPOCONTO")) {
									 if (cmb_vett.get("tipoconto").getSelectedIndex() == 2)
										 valore = Lang.traduci("Piano dei Conti");
									 else if (cmb_vett.get("tipoconto").getSelectedIndex() == 0)
										 valore = Lang.traduci("Clienti");
									 else if (cmb_vett.get("tipoconto").getSelectedIndex() == 1)
										 valore = Lang.traduci("Fornitori");
								 }
								 else if (param.equalsIgnoreCase("REGDATEINIZ")) {
									 if (txt_vett.get("regdateiniz").getText().isEmpty())
										 valore = Globs.STR_CAMPOINIZ;
									 else
										 valore = txt_vett.get("regdateiniz").getText();
								 }
								 else if (param.equalsIgnoreCase("REGDATEFINE")) {
									 if (txt_vett.get("regdatefine").getText().isEmpty())
										 valore = Globs.STR_CAMPOFINE;
									 else
										 valore = txt_vett.get("regdatefine").getText();
								 }
								 else if (param.equalsIgnoreCase("REGNUMINIZ")) {
									 if (txt_vett.get("regnuminiz").getInt().equals(0))
										 valore = Globs.STR_CAMPOPRI;
									 else
										 valore = txt_vett.get("regnuminiz").getText();
								 }
								 else if (param.equalsIgnoreCase("REGNUMFINE")) {
									 if (txt_vett.get("regnumfine").getInt().equals(0))
										 valore = Globs.STR_CAMPOULT;
									 else
										 valore = txt_vett.get("regnumfine").getText();
								 }
								 else if (param.equalsIgnoreCase("DTCOMPETENZAINIZ")) {
									 if (((MyTextField) txt_vett.get("dtcompetenza_iniz")).getText().isEmpty())
										 valore = Globs.STR_CAMPOINIZ;
									 else
										 valore = ((MyTextField) txt_vett.get("dtcompetenza_iniz")).getText();
								 }
								 else if (param.equalsIgnoreCase("DTCOMPETENZAFINE")) {
									 if (((MyTextField) txt_vett.get("dtcompetenza_fine")).getText().isEmpty())
										 valore = Globs.STR_CAMPOFINE;
									 else
										 valore = ((MyTextField) txt_vett.get("dtcompetenza_fine")).getText();
								 }
								 else if (param.equalsIgnoreCase("CONTO_INIZ")) {
									 if (cmb_vett.get("tipoconto").getSelectedIndex() != 2)
										 valore = lbl_clifor_iniz_des.getText();
									 else
										 valore = lbl_pconti_iniz_des.getText();
								 }
								 else if (param.equalsIgnoreCase("CONTO_FINE")) {
									 if (cmb_vett.get("tipoconto").getSelectedIndex() != 2)
										 valore = lbl_clifor_fine_des.getText();
									 else
										 valore = lbl_pconti_fine_des.getText();
								 }
								 // COORDI_CT
								 else if (param.equalsIgnoreCase("CT_RIPDATE"))
									 valore = CT_RIPDATE;
								 else if (param.equalsIgnoreCase("CT_RIPDARE"))
									 valore = String.valueOf(CT_RIPDARE);
								 else if (param.equalsIgnoreCase("CT_RIPAVERE"))
									 valore = String.valueOf(CT_RIPAVERE);
								 else if (param.equalsIgnoreCase("CT_RIPSALDO"))
									 valore = String.valueOf(CT_RIPSALDO);
								 // COORDI_CC
								 else if (param.equalsIgnoreCase("RIGACORPOPROG"))
									 valore = String.valueOf(dati.getRow());
								 else if (param.equalsIgnoreCase("CC_MASTRO"))
									 valore = CC_MASTRO;
								 else if (param.equalsIgnoreCase("CC_CONTO"))
									 valore = CC_CONTO;
								 else if (param.equalsIgnoreCase("CC_SOTTOCONTO"))
									 valore = CC_SOTTOCONTO;
								 else if (param.equalsIgnoreCase("CC_DESCRIPT"))
									 valore = CC_DESCRIPT;
								 else if (param.equalsIgnoreCase("CC_TOTDARE"))
									 valore = String.valueOf(CC_TOTDARE);
								 else if (param.equalsIgnoreCase("CC_TOTAVERE"))
									 valore = String.valueOf(CC_TOTAVERE);
								 else if (param.equalsIgnoreCase("CC_SALDODARE"))
									 valore = String.valueOf(CC_SALDODARE);
								 else if (param.equalsIgnoreCase("CC_SALDOAVERE"))
									 valore = String.valueOf(CC_SALDOAVERE);
								 else if (param.equalsIgnoreCase("CC_DTSALDO"))
									 valore = CC_DTSALDO;
								 else if (param.equalsIgnoreCase("CC_TITIMPO")) { // importo riportato dai titoli
									 if (!CC_TITIMPO.equals(Globs.DEF_DOUBLE))
										 valore = String.valueOf(CC_TITIMPO);
									 else
										 valore = Globs.DEF_STRING;
								 }
								 // COORDI_CF
								 else if (param.equalsIgnoreCase("CF_TOTDARE"))
									 valore = String.valueOf(CF_TOTDARE);
								 else if (param.equalsIgnoreCase("CF_TOTAVERE"))
									 valore = String.valueOf(CF_TOTAVERE);
								 else if (param.equalsIgnoreCase("CF_SALDODARE"))
									 valore = String.valueOf(CF_SALDODARE);
								 else if (param.equalsIgnoreCase("CF_SALDOAVERE"))
									 valore = String.valueOf(CF_SALDOAVERE);
								 else if (param.equalsIgnoreCase("CF_DIFFSALDO"))
									 valore = String.valueOf(CF_SALDODARE-CF_SALDOAVERE);
								 else if (param.equalsIgnoreCase("CF_TITIMPO")) { // importo riportato dai titoli
									 if (!CF_TITIMPO.equals(Globs.DEF_DOUBLE))
										 valore = String.valueOf(CF_TITIMPO);
									 else
										 valore = Globs.DEF_STRING;
								 }
								 else if (param.equalsIgnoreCase("CF_TITLORD")) { // saldo comprensivo dei titoli
									 // Left empty when the title total is zero, so layouts do not
									 // print a balance that includes titles when there are none.
									 if (!CF_TITIMPO.equals(Globs.DEF_DOUBLE))
										 valore = String.valueOf(CF_SALDODARE-CF_SALDOAVERE+CF_TITIMPO);
									 else
										 valore = Globs.DEF_STRING;
								 }
							 }

							 else
								 valore = ConvColumn.convIntValues(param, dati.getString(param));

							 // scrive su due campi diversi a seconda del coordi_type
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

		}
		MyTask taskprint = new MyTask(tablegen);
		// execute() is started on the event thread. stampa returns true straight away, and the
		// result is reported later in done().
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				taskprint.execute();
			}
		});

		return true;

	}

}
