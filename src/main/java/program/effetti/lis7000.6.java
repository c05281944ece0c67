package program.effetti;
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
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Bancheap;
import program.db.aziendali.Tabdoc;
import program.db.generali.Flussi;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.Popup_Flussi;
import program.utility.FlussiCBI.FlussiCBI;
import program.vari.Main;

public class lis7000 extends Application {
	
	public Connection conn = null;
	private String WHERE = "";
	
	public Lis_Form baseform = null;
	
	private Popup_Flussi pop_flussi = null;

	public boolean gen_telematico() {
		if (!checkDati()) return false;
		pop_flussi = Popup_Flussi.showDialog(Globs.DB.CONN_DBGEN, context, baseform.gl, "Generazione File Telematico", null, null, null);
		if (pop_flussi != null && pop_flussi.ret) {
			class MyTask extends SwingWorker <Object, Object> {
				private Statement st = null;
				private String query = "";
				private String ret = Globs.RET_OK;
				private DatabaseActions upd_effett = null;
				private ResultSet rs_nc = null;
				private ArrayList<MyHashMap> vett_nc = null;
				// riga testa flusso
				private String NOMESUPP = Globs.DEF_STRING;
				// riga contabile
				private Integer CC_RIGAINDEX = Globs.DEF_INT;
				private String CC_SOGGPICF = Globs.DEF_STRING;
				private String CC_RIFDEBITO = Globs.DEF_STRING;
				private Double CC_IMPRATA = Globs.DEF_DOUBLE;
				// riga totali flusso
				private Double CF_TOTIMPNEG = Globs.DEF_DOUBLE;
				private Double CF_TOTIMPPOS = Globs.DEF_DOUBLE;
				private Integer CF_RIGHEFILE = Globs.DEF_INT;
				@Override
				protected String doInBackground() {
					try {
						setta_filtri(null);
						ArrayList <String> fixcols = new ArrayList <String>();
						fixcols.add("*");
						String flussi_code = pop_flussi.getCode();
						String flussi_applic = pop_flussi.getApplic();
						// Without "reinvio" only effects with no flow date yet are chosen. The
						// update below sets effett_dtflusso, so the same effect is not sent twice.
						if (!chk_vett.get("reinvio").isSelected()) {
							WHERE = WHERE.concat(" AND effett_dtflusso = '" + Globs.DEF_DATE + "'");
						}
						query = Flussi.getQuery(flussi_code, flussi_applic, pop_flussi.TABNAME, fixcols, null, WHERE, null, getOrderByCol());
						
						System.out.println(query);
						if (query == null) return Globs.RET_NODATA;
						
						upd_effett = new DatabaseActions(context, conn, "effett", null, true, false, false);
						
						setMessage(1, "Esecuzione Query...");
						st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
						for (ActionListener act: baseform.progress.btn_annulla.getActionListeners())
							baseform.progress.btn_annulla.removeActionListener(act);
						baseform.progress.btn_annulla.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e2) {
								if (baseform.progress.isCancel()) return;
								Object[] opt =
									{"    Si    ", "    No    "};
								int retmsg =
									Globs.optbox(
										context,
										"Attenzione",
										"Confermi l'annullamento dell'operazione?",
										2,
										0,
										null,
										opt,
										opt[1]);
								if (retmsg != JOptionPane.YES_OPTION)
									return;
								baseform.progress.btn_annulla.removeActionListener(this);
								baseform.progress.setCancel(true);
								try {
									// Cancelling the statement stops the query running on the
									// worker thread, so join() returns and the cancel check after
									// it sends back RET_CANCEL.
									st.cancel();
									ret = Globs.RET_CANCEL;
								} catch (SQLException e) {
									Globs.gest_errore(null, e, true, false);
								}
							}
						});
						// The query runs on its own thread, and this thread waits on join(), so st
						// already exists when the cancel listener can call st.cancel() on it.
						Thread t = new Thread(new Runnable() { public void run() { try {
							pop_flussi.rs_dati = st.executeQuery(query);
							  // rettifiche detratte
							if (pop_flussi.rs_dati != null && cmb_vett.get("tipostampa").getSelectedIndex() == 3) {
								String query_nc = "";
								// The negative rates are read only when the generated query
								// filters on "effett_imprata >= 0". That same text is flipped to
								// "< 0", so both queries share one filter. Any other query leaves
								// vett_nc null and no offsetting is done.
								if (query.contains("effett_imprata >= 0")) {
									query_nc = query.replace("effett_imprata >= 0", "effett_imprata < 0");
									rs_nc = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY).executeQuery(query_nc);
									  // mappa a parte le rettifiche negative
									if (rs_nc != null && rs_nc.first()) {
										vett_nc = new ArrayList<MyHashMap>();
										// Negative rates that point to the same document (code,
										// date, number, group) are added into one entry. For
										// example, -30 and -20 against one invoice give a single
										// entry of -50.
										while (!rs_nc.isAfterLast()) {
									   						  // ci sono delle rettifiche
											boolean trovato = false;
											for (int x = 0; x < vett_nc.size(); x++) {
									   								  // effetto di riferimento
												if (rs_nc.getString("effett_rifdoccode").equalsIgnoreCase(vett_nc.get(x).getString("effett_rifdoccode"))
												 && rs_nc.getString("effett_rifdocdate").equalsIgnoreCase(vett_nc.get(x).getString("effett_rifdocdate"))
												 && rs_nc.getInt("effett_rifdocnum") == vett_nc.get(x).getInt("effett_rifdocnum").intValue()
												 && rs_nc.getString("effett_rifdocgroup").equalsIgnoreCase(vett_nc.get(x).getString("effett_rifdocgroup"))) {
													trovato = true;
													vett_nc.get(x).put("effett_imprata", vett_nc.get(x).getDouble("effett_imprata") + rs_nc.getDouble("effett_imprata"));
													break;
												}
											}
											if (!trovato) {
												MyHashMap row = new MyHashMap();
												row.put("effett_rifdoccode", rs_nc.getString("effett_rifdoccode"));
												row.put("effett_rifdocdate", rs_nc.getString("effett_rifdocdate"));
												row.put("effett_rifdocnum", rs_nc.getInt("effett_rifdocnum"));
												row.put("effett_rifdocgroup", rs_nc.getString("effett_rifdocgroup"));
												row.put("effett_imprata", rs_nc.getDouble("effett_imprata"));
												vett_nc.add(row);
											}
											rs_nc.next();
										}
										rs_nc.close();
									}
								}
							}
						} catch (SQLException e) {
							Globs.gest_errore(context, e, true, true);
						} }});
						t.start();
						t.join();
						// The cancel check must come before the checks on rs_dati, because a
						// cancelled query can leave rs_dati null and would otherwise be reported
						// as no data.
						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
						if (pop_flussi.rs_dati == null) return Globs.RET_NODATA;
						if (!pop_flussi.rs_dati.first()) return Globs.RET_NODATA;
						
						ResultSet flussi_ct = Flussi.findrecord(flussi_code, flussi_applic, 1, 1, 3);
						ResultSet flussi_cc = Flussi.findrecord(flussi_code, flussi_applic, 2, 1, 3);
						// Only the detail-row layout (type 2) is required. The header, totals and
						// fixed layouts may be null, and setta_flussi ignores a null layout.
						if (flussi_cc == null) return Globs.RET_ERROR;
						Flussi.findrecord(flussi_code, flussi_applic, 3, 1, 3);
						ResultSet flussi_cf = Flussi.findrecord(flussi_code, flussi_applic, 4, 1, 3);
						ResultSet flussi_ff = Flussi.findrecord(flussi_code, flussi_applic, 0, 1, 3);
						
						// calcolo riferimenti di testata
						setta_flussi(flussi_ff);
						pop_flussi.scrivi_fissi();
						pop_flussi.rs_dati.last();
						int totrecords = pop_flussi.rs_dati.getRow();
						baseform.progress.init(0, totrecords, 0, false);
						pop_flussi.rs_dati.first();
						boolean check_write = false;
						
						// Autocommit stays off until done() turns it back on. Turning it back on
						// commits the dtflusso updates even when the task ended with an error or a
						// cancel.
						Database.setCommit(conn, false);
						
						// The payment type of the first effect alone picks the path, bank transfer
						// or RIBA file, for every row in the result.
						MyHashMap tabdoc = DatabaseActions.getMyHashMapFromRS(Tabdoc.findrecord(conn, pop_flussi.rs_dati.getString("effett_typepag")), true);
						if (tabdoc == null) {
							Globs.mexbox(context, "Attenzione", "Manca il tipo di pagamento negli effetti!", JOptionPane.ERROR_MESSAGE);
							return Globs.RET_ERROR;
						}
						
						// bonifici
						if (tabdoc.getInt("tabdoc_typedoc").equals(50)) {
							ArrayList <MyHashMap> vett_effett = null;
							while (!pop_flussi.rs_dati.isAfterLast()) {
								if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
								baseform.progress.setval(pop_flussi.rs_dati.getRow());
								// Example: at row 25 of 200 this shows 12 %, since integer
								// division truncates.
								setMessage(0, (pop_flussi.rs_dati.getRow() * 100) / totrecords + " %");
								setMessage(1, "Elaborazione Record " + pop_flussi.rs_dati.getRow() + " di " + totrecords);
								String curreff = "\n\nDocumento: " + pop_flussi.rs_dati.getString("effett_code")
									+ " - " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, pop_flussi.rs_dati
										.getString("effett_date")) + " - " + Globs.getDocNum(pop_flussi.rs_dati.getInt("effett_num"),
										pop_flussi.rs_dati.getString("effett_group"),
										pop_flussi.rs_dati.getInt("effett_cliforcode"));
								curreff = curreff.concat(" - Rata " + pop_flussi.rs_dati.getString("effett_numrata"));
								curreff = curreff.concat("\nSoggetto: " + pop_flussi.rs_dati.getString("effett_clifordesc"));
								MyHashMap bancaapp = DatabaseActions.getMyHashMapFromRS(Bancheap.findrecord(conn, pop_flussi.rs_dati.getString("effett_bancaapp")), true);
								if (bancaapp == null) {
									Globs.mexbox(context, "Attenzione", "Manca la banca destinataria del bonifico!" + curreff, JOptionPane.ERROR_MESSAGE);
									return Globs.RET_ERROR;
								}
								if (Globs.checkNullEmpty(bancaapp.getString("bancheap_iban"))) {
									Globs.mexbox(context, "Attenzione", "Manca l'IBAN della banca destinataria del bonifico!" + curreff, JOptionPane.ERROR_MESSAGE);
									return Globs.RET_ERROR;
								}
								if (pop_flussi.rs_dati.getString("clifor_ragpiva").isEmpty() && pop_flussi.rs_dati.getString("clifor_ragcf").isEmpty()) {
									Globs.mexbox(context, "Attenzione", "Manca la partita iva / codice fiscale nei dati anagrafici del soggetto!" + curreff, JOptionPane.ERROR_MESSAGE);
									return Globs.RET_ERROR;
								}
								CC_IMPRATA = pop_flussi.rs_dati.getDouble("effett_imprata");
								if (vett_nc != null && cmb_vett.get("tipostampa").getSelectedIndex() == 3) {
									boolean escludi_rata = false;
									for (int x = 0; x < vett_nc.size(); x++) {
										  // effetto di riferimento
										if (vett_nc.get(x).getString("effett_rifdoccode").equalsIgnoreCase(pop_flussi.rs_dati.getString("effett_code"))
									  	 && vett_nc.get(x).getString("effett_rifdocdate").equalsIgnoreCase(pop_flussi.rs_dati.getString("effett_date"))
									  	 && vett_nc.get(x).getInt("effett_rifdocnum").equals(pop_flussi.rs_dati.getInt("effett_num"))
									  	 && vett_nc.get(x).getString("effett_rifdocgroup").equalsIgnoreCase(pop_flussi.rs_dati.getString("effett_group"))
									  	 && vett_nc.get(x).getDouble("effett_imprata").compareTo(Globs.DEF_DOUBLE) < 0) {
											CC_IMPRATA += vett_nc.get(x).getDouble("effett_imprata");
											// The entry is charged the whole rate, not just the
											// part it covered. Example: rate 100 with entry -30
											// leaves +70, and the compare < 0 above then keeps it
											// from lowering any later rate.
											vett_nc.get(x).put("effett_imprata", vett_nc.get(x).getDouble("effett_imprata") + pop_flussi.rs_dati.getDouble("effett_imprata"));
											if (CC_IMPRATA.compareTo(Globs.DEF_DOUBLE) <= 0) {
												escludi_rata = true;
												break;
											}
										}
									}
									// A rate that the negatives cancel out is not sent and gets no
									// dtflusso, so it is picked up again on the next run without
									// "reinvio".
									if (escludi_rata) {
										pop_flussi.rs_dati.next();
										continue;										
									}
								}
								
								// The row index counts only rates that are sent, so skipped rates
								// leave no gaps in the numbering.
								CC_RIGAINDEX++;
								// formatta l'importo
								CC_IMPRATA = Globs.DoubleRound(CC_IMPRATA, Main.gv.decconto);
								if (vett_effett == null)
									vett_effett = new ArrayList<MyHashMap>();
								MyHashMap effett = new MyHashMap();
								effett.putRowRS(pop_flussi.rs_dati, true);
								effett.put("CC_IMPRATA", CC_IMPRATA);
								vett_effett.add(effett);
								check_write = true;
								pop_flussi.rs_dati.next();
							}
							if (vett_effett != null && vett_effett.size() > 0) {
								FlussiCBI cbi = new FlussiCBI(context, conn);
								boolean err = cbi.creaBonifico(vett_effett, pop_flussi.file, baseform.progress);
								if (!err) {
									Globs.mexbox(context, "Attenzione", "Errore creazione file XML!", JOptionPane.ERROR_MESSAGE);
									return Globs.RET_ERROR;
								}
								// scrivi aggiornamenti
								for (int numeff = 0; numeff < vett_effett.size(); numeff++) {
									MyHashMap effett = vett_effett.get(numeff);
									if (effett != null) {
										upd_effett.values.put("effett_dtflusso", txt_vett.get("dtflusso").getDateDB());
										upd_effett.where.put("effett_code", effett.getString("effett_code"));
										upd_effett.where.put("effett_date", effett.getDateDB("effett_date"));
										upd_effett.where.put("effett_num", effett.getInt("effett_num"));
										upd_effett.where.put("effett_group", effett.getString("effett_group"));
										upd_effett.where.put("effett_type", effett.getInt("effett_type"));
										upd_effett.where.put("effett_cliforcode", effett.getInt("effett_cliforcode"));
										upd_effett.where.put("effett_numrata", effett.getInt("effett_numrata"));
										upd_effett.update();
									}
								}
							}
						}
						else {
							while (!pop_flussi.rs_dati.isAfterLast()) {
								if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
								baseform.progress.setval(pop_flussi.rs_dati.getRow());
								setMessage(0, (pop_flussi.rs_dati.getRow() * 100) / totrecords + " %");
								setMessage(1, "Elaborazione Record " + pop_flussi.rs_dati.getRow() + " di " + totrecords);
								if (cmb_vett.get("tipostampa").getSelectedIndex() == 3) {
									String curreff = "\n\nDocumento: " + pop_flussi.rs_dati.getString("effett_code") + " - "
										+ Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, pop_flussi.rs_dati.getString("effett_date")) + " - "
										+ pop_flussi.rs_dati.getString("effett_num") + " - ";
									if (!pop_flussi.rs_dati.getString("effett_group").isEmpty())
										curreff = curreff.concat(pop_flussi.rs_dati.getString("effett_group") + " - ");
									curreff = curreff.concat(" Rata " + pop_flussi.rs_dati.getString("effett_numrata"));
									curreff = curreff.concat("\nSoggetto: " + pop_flussi.rs_dati.getString("effett_clifordesc"));
									if (pop_flussi.rs_dati.getString("effett_bancadis").isEmpty()) {
										Globs.mexbox(context, "Attenzione", "Manca la banca di presentazione della distinta nell'effetto!" + curreff, JOptionPane.ERROR_MESSAGE);
										return Globs.RET_ERROR;
									}
									if (pop_flussi.rs_dati.getString("effett_abi").isEmpty() || pop_flussi.rs_dati.getString("effett_cab").isEmpty()) {
										Globs.mexbox(context, "Attenzione", "Mancano codici ABI/CAB nell'effetto!" + curreff, JOptionPane.ERROR_MESSAGE);
										return Globs.RET_ERROR;
									}
									if (pop_flussi.rs_dati.getString("clifor_ragpiva").isEmpty() && pop_flussi.rs_dati.getString("clifor_ragcf").isEmpty()) {
										Globs.mexbox(context, "Attenzione", "Manca la partita iva / codice fiscale nei dati anagrafici del soggetto!" + curreff, JOptionPane.ERROR_MESSAGE);
										return Globs.RET_ERROR;
									}
								}
								// The CSV header comes from the column names. The loop stops at
								// getColumnCount() - 1, so the last column never gets a name, and
								// no separator is written after the last name.
								if (pop_flussi.rs_dati.isFirst() && pop_flussi.flussi_expcolcsv) {
									ResultSetMetaData rsmd = pop_flussi.rs_dati.getMetaData();
									if (rsmd != null) {
										for (int x = 1; x < rsmd.getColumnCount(); x++) {
											if (rsmd.getColumnName(x) != null)
												pop_flussi.linetext.write(rsmd.getColumnName(x));
											if (x != rsmd.getColumnCount() - 1)
												pop_flussi.linetext.write(pop_flussi.flussi_sepcarcsv);
										}
										pop_flussi.add_rigafile();
									}
								}
								// The header row is written only on the first row, and NOMESUPP
								// takes its distinta number from that first effect.
								if (pop_flussi.rs_dati.isFirst()) {
									NOMESUPP = "RIBA-" + pop_flussi.rs_dati.getInt("effett_distinta");
									setta_flussi(flussi_ct);
									pop_flussi.scrivi_ciclici(flussi_ct);
									pop_flussi.add_rigafile();
								}
								// The partita IVA comes first, and the codice fiscale is used when
								// it is empty. If ragpiva is null, the value from the previous row
								// stays.
								if (pop_flussi.rs_dati.getString("clifor_ragpiva") != null) {
									CC_SOGGPICF = pop_flussi.rs_dati.getString("clifor_ragpiva");
									if (CC_SOGGPICF.isEmpty())
										CC_SOGGPICF = pop_flussi.rs_dati.getString("clifor_ragcf");
								}
								CC_RIFDEBITO = Globs.DEF_STRING;
								if (pop_flussi.rs_dati.getInt("effett_typerata") == 0)
									CC_RIFDEBITO = "Acconto ";
								else
									CC_RIFDEBITO = "Saldo ";
								
								CC_RIFDEBITO = CC_RIFDEBITO.concat("docum. num. " + pop_flussi.rs_dati.getInt("effett_num") + " del "
									+ Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, pop_flussi.rs_dati.getString("effett_date")));
								CC_IMPRATA = pop_flussi.rs_dati.getDouble("effett_imprata");
								if (vett_nc != null && cmb_vett.get("tipostampa").getSelectedIndex() == 3) {
									boolean escludi_rata = false;
									for (int x = 0; x < vett_nc.size(); x++) {
										  // effetto di riferimento
										if (vett_nc.get(x).getString("effett_rifdoccode").equalsIgnoreCase(pop_flussi.rs_dati.getString("effett_code"))
									  	 && vett_nc.get(x).getString("effett_rifdocdate").equalsIgnoreCase(pop_flussi.rs_dati.getString("effett_date"))
									  	 && vett_nc.get(x).getInt("effett_rifdocnum").equals(pop_flussi.rs_dati.getInt("effett_num"))
									  	 && vett_nc.get(x).getString("effett_rifdocgroup").equalsIgnoreCase(pop_flussi.rs_dati.getString("effett_group"))
									  	 && vett_nc.get(x).getDouble("effett_imprata").compareTo(Globs.DEF_DOUBLE) < 0) {
											CC_IMPRATA += vett_nc.get(x).getDouble("effett_imprata");
											vett_nc.get(x).put("effett_imprata", vett_nc.get(x).getDouble("effett_imprata") + pop_flussi.rs_dati.getDouble("effett_imprata"));
											if (CC_IMPRATA.compareTo(Globs.DEF_DOUBLE) <= 0) {
												escludi_rata = true;
												break;
											}
										}
									}
									if (escludi_rata) {
										pop_flussi.rs_dati.next();
										continue;										
									}
								}							
								CC_RIGAINDEX++;
								// formatta l'importo
								CC_IMPRATA = Globs.DoubleRound(CC_IMPRATA, Main.gv.decconto);
								// Both totals add up the same signed amounts, so they always hold
								// the same value.
								CF_TOTIMPNEG += CC_IMPRATA;
								CF_TOTIMPPOS += CC_IMPRATA;
								setta_flussi(flussi_cc);
								pop_flussi.scrivi_ciclici(flussi_cc);
								pop_flussi.add_rigafile();
								check_write = true;
								// scrivi aggiornamenti
								upd_effett.values.put("effett_dtflusso", txt_vett.get("dtflusso").getDateDB());
								upd_effett.where.put("effett_code", pop_flussi.rs_dati.getString("effett_code"));
								upd_effett.where.put("effett_date", pop_flussi.rs_dati.getString("effett_date"));
								upd_effett.where.put("effett_num", pop_flussi.rs_dati.getInt("effett_num"));
								upd_effett.where.put("effett_group", pop_flussi.rs_dati.getString("effett_group"));
								upd_effett.where.put("effett_type", pop_flussi.rs_dati.getInt("effett_type"));
								upd_effett.where.put("effett_cliforcode", pop_flussi.rs_dati.getInt("effett_cliforcode"));
								upd_effett.where.put("effett_numrata", pop_flussi.rs_dati.getInt("effett_numrata"));
								upd_effett.update();
								// The totals row is written only when the last row is actually
								// sent. If the last rate is skipped by the offsetting, the totals
								// row is never written.
								if (pop_flussi.rs_dati.isLast()) {
									// The +1 counts the totals row that is about to be added.
									CF_RIGHEFILE = pop_flussi.numlines + 1;
									if (flussi_cf != null) {
										setta_flussi(flussi_cf);
										pop_flussi.scrivi_ciclici(flussi_cf);
										pop_flussi.add_rigafile();
									}
								}
									
								pop_flussi.rs_dati.next();
							}
							pop_flussi.scrivi_fissi();
						}
						// When every rate was skipped or none met the conditions, the result is
						// RET_NODATA even though the file may already have fixed rows in it.
						if (!check_write) return Globs.RET_NODATA;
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
						return Globs.RET_CANCEL;
					}
					return ret;
				}
				/**
				 * done() runs on the Swing thread. It ends the progress bar, commits, and hands
				 * the task result to the popup so it can close the file.
				 */
				protected void done() {
					baseform.progress.finish();
					String ret;
					try {
						Database.setCommit(conn, true);
						ret = (String) get();
						pop_flussi.end_doc(ret);
					} catch (ExecutionException e) {
						pop_flussi.end_doc(Globs.RET_ERROR);
						Globs.gest_errore(context, e, true, false);
					} catch (CancellationException e) {
						pop_flussi.end_doc(Globs.RET_CANCEL);
						Globs.gest_errore(context, e, true, false);
					} catch (InterruptedException e) {
						pop_flussi.end_doc(Globs.RET_CANCEL);
						Globs.gest_errore(context, e, true, false);
					}
				} // Fine: done
				/**
				 * Fills vettdf (type 0) or vettdc (other types) from one layout. Object 2 is a
				 * computed parameter and object 1 is a column of the current effect. Rows with
				 * other object values are skipped.
				 */
				public void setta_flussi(ResultSet rs_flussi) {
					if (rs_flussi == null) return;
					try {
						String param = Globs.DEF_STRING;
						String valore = Globs.DEF_STRING;
						rs_flussi.first();
						while (!rs_flussi.isAfterLast()) {
							valore = Globs.DEF_STRING;
							if (rs_flussi.getInt("flussi_object") >= 1 && rs_flussi.getInt("flussi_object") <= 2) {
								param = rs_flussi.getString("flussi_param");
								if (rs_flussi.getInt("flussi_object") == 2) {
									if (param.equalsIgnoreCase("DATAINIZ"))
										valore = "";
									else if (param.equalsIgnoreCase("DATAFINE"))
										valore = "";
									else if (param.equalsIgnoreCase("RIGACORPOPROG"))
										valore = String.valueOf(CC_RIGAINDEX);
									else if (param.equalsIgnoreCase("DTFLUSSO"))
										valore = txt_vett.get("dtflusso").getDateDB();
									// riga testa flusso
									else if (param.equalsIgnoreCase("NOMESUPP"))
										valore = NOMESUPP;
									// riga contabile soggetto
									else if (param.equalsIgnoreCase("CC_IMPRATA"))
										valore = String.valueOf(CC_IMPRATA);
									else if (param.equalsIgnoreCase("CC_SOGGPICF"))
										valore = CC_SOGGPICF;
									else if (param.equalsIgnoreCase("CC_RIFDEBITO"))
										valore = CC_RIFDEBITO;
									// riga totali flusso
									else if (param.equalsIgnoreCase("CF_TOTIMPNEG"))
										valore = String.valueOf(CF_TOTIMPNEG);
									else if (param.equalsIgnoreCase("CF_TOTIMPPOS"))
										valore = String.valueOf(CF_TOTIMPPOS);
									else if (param.equalsIgnoreCase("CF_RIGHEFILE"))
										valore = CF_RIGHEFILE.toString();
								}
								else {
									// A zero effett_protpag is written as "1".
									if (param.equalsIgnoreCase("effett_protpag") && pop_flussi.rs_dati.getInt("effett_protpag") == 0) 
										valore = ConvColumn.convIntValues(param, "1");
									else 
										valore = ConvColumn.convIntValues(param, pop_flussi.rs_dati.getString(param));
								}
								if (rs_flussi.getInt("flussi_type") == 0)
									pop_flussi.vettdf.put(param, valore);
								else
									pop_flussi.vettdc.put(param, valore);
							}
							rs_flussi.next();
						}
						return;
					} catch (SQLException e) {
						Globs.gest_errore(context, e, true, false);
					}
				}
				/**
				 * Modes 0 to 2 set the message line of the same number, and mode 3 closes the
				 * progress bar. Any other mode does nothing.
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
					} // Fine: switch case
				}
			} // Fine: MyTask
			final MyTask taskprint = new MyTask();
			// execute() is started later on the Swing thread, so the progress init below runs
			// first. That way the task's own init, which is based on the record count, is not
			// overwritten.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					taskprint.execute();
				}
			});
			baseform.progress.init(0, 100, 0, true);
			return true;
		}
		else
			baseform.progress.finish();
		return false;
	}

}
