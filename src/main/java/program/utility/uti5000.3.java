package program.utility;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.aziendali.Clifor;
import program.db.aziendali.Pconti;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Pers_Form;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTextField;

public class uti5000 extends Application {

	private String progname = "uti5000";

	public Connection conn = null;

	private MyButton btn_elabora = null;

	public Pers_Form baseform = null;

	// -------------------------------------------------------------------
	// Routine di elaborazione
	// -------------------------------------------------------------------
	private void elabora() {

		class MyTask extends SwingWorker<Object, Object> {
			private String ret = Globs.RET_OK;

			@Override
			protected String doInBackground() {

				// Modes 2 and 1 set two separate message lines of the progress dialog; mode 3
				// closes it (see setMessage).
				setMessage(2, "Attendere...");
				setMessage(1, "Elaborazione in corso...");

				try {

					// The index of typeoper chooses the work: 0 is the chart of accounts, 1 is
					// clients/suppliers, 2 is articles. Any other value does nothing and reports
					// success.
					if (((MyComboBox) cmb_vett.get("typeoper")).getSelectedIndex() == 0) {

						DatabaseActions tab_pcontiold = new DatabaseActions(context, conn, "pconti", progname, true, false, false);
						DatabaseActions tab_pcontinew = new DatabaseActions(context, conn, "pcontinew", progname, true, false, false);

						// When checked, every row of pcontinew becomes a new account, and its
						// old_mm/old_cc/old_ss lists name the accounts to move onto it. Otherwise
						// a single old account is moved to a single new one.
						if (((MyCheckBox) chk_vett.get("pconti_newtab")).isSelected()) {
							// Inserisce i nuovi conti della tabella pcontinew e aggiorna
							// i riferimenti ai vecchi conti

							// Caricamento tabella nuovi conti in un result set
							ResultSet pcontinew = tab_pcontinew.select();
							// A null result set means pcontinew has no rows. The old chart is left
							// untouched because the delete comes after this check.
							if (pcontinew == null) return Globs.RET_NODATA;

							// Cancellazione tabella vecchi conti
							if (((MyCheckBox) chk_vett.get("pconti_delold")).isSelected()) {
								// delete() returns true on success, so false here means the old
								// chart could not be cleared and nothing is inserted.
								boolean err = tab_pcontiold.delete();
								if (!err) {
									Globs.mexbox(context, "Attenzione", "Errore cancellazione del vecchio piano dei conti, elaborazione interrotta!", 1);
									return Globs.RET_ERROR;
								}
							}

							// Reistanzio l'oggetto della tabella pconti
							tab_pcontiold = new DatabaseActions(context, conn, "pconti", progname, true, false, false);

							// Ciclo di scorrimento della tabella pcontinew
							while (!pcontinew.isAfterLast()) {

								// Cancellation is checked once per new account. Rows already
								// inserted and references already moved stay as they are.
								if (baseform.progress.isCancel()) return Globs.RET_CANCEL;

								tab_pcontiold.values.clear();

								tab_pcontiold.values.put("pconti_mastro", pcontinew.getInt("pcontinew_mastro")); // pconti_mastro
								tab_pcontiold.values.put("pconti_conto", pcontinew.getInt("pcontinew_conto")); // pconti_conto
								tab_pcontiold.values.put("pconti_sottoconto", pcontinew.getInt("pcontinew_sottoconto")); // pconti_sottoconto

								tab_pcontiold.values.put("pconti_descript", pcontinew.getString("pcontinew_descript")); // pconti_descript
								tab_pcontiold.values.put("pconti_sezbil", pcontinew.getInt("pcontinew_sezbil")); // pconti_sezbil
								tab_pcontiold.values.put("pconti_typeco", pcontinew.getInt("pcontinew_typeco")); // pconti_typeco
								tab_pcontiold.values.put("pconti_ragrcen", pcontinew.getString("pcontinew_ragrcen")); // pconti_ragrcen
								tab_pcontiold.values.put("pconti_dtcalcbil", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, pcontinew.getString("pcontinew_dtcalcbil"))); // pconti_dtcalcbil
								tab_pcontiold.values.put("pconti_bildare", pcontinew.getDouble("pcontinew_bildare")); // pconti_bildare
								tab_pcontiold.values.put("pconti_bilavere", pcontinew.getDouble("pcontinew_bilavere")); // pconti_bilavere
								tab_pcontiold.values.put("pconti_dtcalcbil_p", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, pcontinew.getString("pcontinew_dtcalcbil_p"))); // pconti_dtcalcbil_p
								tab_pcontiold.values.put("pconti_bildare_p", pcontinew.getDouble("pcontinew_bildare_p")); // pconti_bildare_p
								tab_pcontiold.values.put("pconti_bilavere_p", pcontinew.getDouble("pcontinew_bilavere_p")); // pconti_bilavere_p
								tab_pcontiold.values.put("pconti_dtprogr", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, pcontinew.getString("pcontinew_dtprogr"))); // pconti_dtprogr
								tab_pcontiold.values.put("pconti_prgdare", pcontinew.getDouble("pcontinew_prgdare")); // pconti_prgdare
								tab_pcontiold.values.put("pconti_prgavere", pcontinew.getDouble("pcontinew_prgavere")); // pconti_prgavere
								tab_pcontiold.values.put("pconti_sezione", pcontinew.getInt("pcontinew_sezione")); // pconti_sezione
								tab_pcontiold.values.put("pconti_macroclasse", pcontinew.getString("pcontinew_macroclasse")); // pconti_macroclasse
								tab_pcontiold.values.put("pconti_classe", pcontinew.getInt("pcontinew_classe")); // pconti_classe
								tab_pcontiold.values.put("pconti_voce", pcontinew.getInt("pcontinew_voce")); // pconti_voce
								tab_pcontiold.values.put("pconti_sottovoce", pcontinew.getString("pcontinew_sottovoce")); // pconti_sottovoce
								tab_pcontiold.values.put("pconti_segno", pcontinew.getInt("pcontinew_segno")); // pconti_segno

								// The insert happens before the old references are moved, so
								// agg_pconti can find the new account through Pconti.findrecord.
								boolean err = tab_pcontiold.insert(Globs.DB_INS);
								if (!err) return Globs.RET_ERROR;

								// The split uses limit -1 so trailing empty entries are kept and
								// position N in each list still matches position N in the others.
								// For example "1~2~" gives three entries, the last one empty.
								String[] vett_oldmm = pcontinew.getString("pcontinew_old_mm").split("~", -1);
								String[] vett_oldcc = pcontinew.getString("pcontinew_old_cc").split("~", -1);
								String[] vett_oldss = pcontinew.getString("pcontinew_old_ss").split("~", -1);

								// The loop is driven by the mastro list; a shorter conto or
								// sottoconto list leaves the missing positions at 0.
								for (int count = 0; count < vett_oldmm.length; count++) {
									int mm = 0, cc = 0, ss = 0;

									if (count < vett_oldmm.length) mm = Globs.chartoint(vett_oldmm[count]);
									if (count < vett_oldcc.length) cc = Globs.chartoint(vett_oldcc[count]);
									if (count < vett_oldss.length) ss = Globs.chartoint(vett_oldss[count]);

									// A position with no readable mastro or conto is skipped. The
									// sottoconto may still be DEF_INT, which agg_pconti then
									// treats as an incomplete account.
									if ((mm == Globs.DEF_INT) || (cc == Globs.DEF_INT)) continue;

									// Every old account listed on the row is moved onto this row's
									// new account, so several old accounts can merge into one new
									// one.
									err = agg_pconti(mm, cc, ss, pcontinew.getInt("pcontinew_mastro"), pcontinew.getInt("pcontinew_conto"), pcontinew.getInt("pcontinew_sottoconto"));
									if (!err) return Globs.RET_ERROR;
								}

								// This advances the cursor. Without it, isAfterLast never becomes
								// true and the loop never ends.
								pcontinew.next();

							} // Fine while (!eof)

						} else {
							// Aggiorna il singolo conto indicato

							boolean err = agg_pconti(
									((MyTextField) txt_vett.get("pconti_old_mm")).getInt(),
									((MyTextField) txt_vett.get("pconti_old_cc")).getInt(),
									((MyTextField) txt_vett.get("pconti_old_ss")).getInt(),
									((MyTextField) txt_vett.get("pconti_new_mm")).getInt(),
									((MyTextField) txt_vett.get("pconti_new_cc")).getInt(),
									((MyTextField) txt_vett.get("pconti_new_ss")).getInt());
							if (!err) return Globs.RET_ERROR;

						}
						
					} else if (((MyComboBox) cmb_vett.get("typeoper")).getSelectedIndex() == 1) {

						// Aggiornamento clienti / fornitori
						boolean err = agg_clifor(((MyComboBox) cmb_vett.get("clifor_type")).getSelectedIndex(),
								((MyTextField) txt_vett.get("clifor_old")).getInt(),
								((MyTextField) txt_vett.get("clifor_new")).getInt());
						if (!err) return Globs.RET_ERROR;

					} else if (((MyComboBox) cmb_vett.get("typeoper")).getSelectedIndex() == 2) {

						// Aggiornamento articoli
						boolean err = agg_codepro(
								((MyTextField) txt_vett.get("codepro_old")).getText(),
								((MyTextField) txt_vett.get("codepro_new")).getText());
						if (!err) return Globs.RET_ERROR;
						
					}

				} catch (SQLException e) {
					// Any exception ends the task with RET_ERROR after being reported, so done()
					// always receives a string.
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} catch (Exception e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				}

				return ret;
			}

			@Override
			protected void done() {
				try {
					// The progress dialog is closed and the button re-enabled before the result is
					// read, so both happen even if get() throws.
					setMessage(3, null);
					btn_elabora.setEnabled(true);

					// get() returns the string from doInBackground. Its exceptions are caught
					// below and lead to a rollback on conn.
					String ret = (String) get();

					if (ret.equals(Globs.RET_NODATA)) {
						Globs.mexbox(context, "Attenzione", "Nessun dato da elaborare!", 1);
					} else if (ret.equals(Globs.RET_CANCEL)) {
						Globs.mexbox(context, "Attenzione", "Operazione annullata!", 2);
					} else if (ret.equals(Globs.RET_ERROR)) {
						Globs.mexbox(context, "Attenzione", "Si sono verificati errori durante l'elaborazione!", 0);
					} else {
						Globs.mexbox(context, "Informazione", "Elaborazione terminata con successo!", 1);
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
					setMessage(2, null);
					// On interruption or failure inside the task, the work done on conn is rolled
					// back.
					Database.setRollback(conn);
				} catch (ExecutionException e) {
					e.printStackTrace();
					setMessage(2, null);
					Database.setRollback(conn);
				}
			}

			
			/**
			 * Mode 0, 1 or 2 sets that progress message line; mode 3 closes the dialog; any other
			 * mode is ignored.
			 */
			public void setMessage(int mode, String message) {
				switch (mode) {
				case 0:
					baseform.progress.setmex(0, message);
					break;
				case 1:
					baseform.progress.setmex(1, message);
					break;
				case 2:
					baseform.progress.setmex(2, message);
					break;
				case 3: //Termina
					baseform.progress.finish();
					break;
				default:
					break;
				}
			}
			

			/**
			 * Sposta i riferimenti dal vecchio conto al nuovo nelle tabelle collegate
			 */
			private boolean agg_pconti(int old_mm, int old_cc, int old_ss, int new_mm, int new_cc, int new_ss) {

				boolean ret = true;
				ResultSet pconti = null;

				// An old account with all three parts unset identifies nothing, so there is
				// nothing to move and the call counts as success.
				if (old_mm == Globs.DEF_INT && old_cc == Globs.DEF_INT && old_ss == Globs.DEF_INT) return ret;

				// Legge il nuovo conto dal piano dei conti
				pconti = Pconti.findrecord(conn, new_mm, new_cc, new_ss, null);
				// If the new account is not in the chart, nothing is moved and the call still
				// reports success.
				if (pconti == null) return ret;

				try {
					String desc = pconti.getString("pconti_descript");

					// When the new account lacks any part, it is treated as a mastro/conto pair.
					// Only clienti/fornitori anagrafiche and their movements are moved, and only
					// when the account's typeco is 1 or 2.
					if ((new_mm == Globs.DEF_INT || new_cc == Globs.DEF_INT || new_ss == Globs.DEF_INT)) {

						// -------------------------------------------------------------------
						// --- Nuovo conto non completo, aggiorno solo mastro e conto
						// di clienti / fornitori
						// -------------------------------------------------------------------

						if ((pconti.getInt("pconti_typeco") == 1) || (pconti.getInt("pconti_typeco") == 2)) {

							DatabaseActions tab = new DatabaseActions(context, conn, "clifor", progname, true, false, false);
							tab.where.put("clifor_mastro", old_mm);
							tab.where.put("clifor_conto", old_cc);
							tab.where.put("clifor_codetype", Clifor.TYPE_CLI);
							// This replaces the clienti codetype set just above, so typeco 2
							// selects only fornitori.
							if (pconti.getInt("pconti_typeco") == 2) tab.where.put("clifor_codetype", Clifor.TYPE_FOR);

							ResultSet rs = tab.select();
							// tab.select() is used only to check that matching rows exist;
							// tab.update() then reuses the same where.
							if (rs != null) {
								tab.values.put("clifor_mastro", new_mm);
								tab.values.put("clifor_conto", new_cc);
								ret = tab.update();
								if (!ret) {
									// In every "continue anyway" prompt the default is opt[1]
									// ("No"). Only an explicit 0 ("Si") resets ret and continues;
									// any other answer aborts the whole operation.
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento mastro e conto su tabella clienti / fornitori.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}

							if (((MyCheckBox) chk_vett.get("aggpconti_movcon")).isSelected()) {
								DatabaseActions tab2 = new DatabaseActions(context, conn, "movcon", progname, true, false, false);
								String where = Globs.DEF_STRING;
								where += " @AND movcon_mastro = " + old_mm;
								where += " @AND movcon_conto = " + old_cc;
								// typeco 1 maps to movcon_tipoconto 0 and typeco 2 to 1. The date
								// range is always applied here, because the start and end fields
								// are read without an emptiness check.
								if (pconti.getInt("pconti_typeco") == 1) {
									where += " @AND movcon_tipoconto = 0";
								} else if (pconti.getInt("pconti_typeco") == 2) {
									where += " @AND movcon_tipoconto = 1";
								}
								where += " @AND movcon_date >= '" + ((MyTextField) txt_vett.get("aggpconti_movconiniz")).getDateDB() + "'";
								where += " @AND movcon_date <= '" + ((MyTextField) txt_vett.get("aggpconti_movconfine")).getDateDB() + "'";
								where = where.replaceFirst("@AND", "WHERE");
								where = where.replaceAll("@AND", "AND");
								// Only mastro and conto are rewritten; the sottoconto of each
								// movement (the client or supplier code) is kept.
								ret = tab2.insupddelQuery("UPDATE movcon SET movcon_mastro = " + new_mm + "," + "movcon_conto" + " = " + new_cc + where);
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento mastro e conto clienti / fornitori nei movimenti contabili.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
							}
						}

					} else {

						// -------------------------------------------------------------------
						// --- Nuovo conto completo, aggiorno tutti i campi
						// collegati al vecchio conto spostandolo sul nuovo
						// -------------------------------------------------------------------

						if (((MyCheckBox) chk_vett.get("aggpconti_banchecc")).isSelected()) {

							// -------------------------------------------------------------------
							// Banche C/C
							// -------------------------------------------------------------------
							DatabaseActions tab = new DatabaseActions(context, conn, "banchecc", progname, true, false, false);
							tab.where.put("banchecc_contabil_mm", old_mm);
							tab.where.put("banchecc_contabil_cc", old_cc);
							tab.where.put("banchecc_contabil_ss", old_ss);

							ResultSet rs = tab.select();
							if (rs != null) {
								tab.values.put("banchecc_contabil_mm", new_mm);
								tab.values.put("banchecc_contabil_cc", new_cc);
								tab.values.put("banchecc_contabil_ss", new_ss);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento conto su tabella c/c bancari.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}

						}

						if (((MyCheckBox) chk_vett.get("aggpconti_cencos")).isSelected()) {

							// -------------------------------------------------------------------
							// Centri di costo
							// -------------------------------------------------------------------
							DatabaseActions tab = new DatabaseActions(context, conn, "cencostab", progname, true, false, false);
							tab.where.put("cencostab_pconti_mm", old_mm);
							tab.where.put("cencostab_pconti_cc", old_cc);
							tab.where.put("cencostab_pconti_ss", old_ss);

							ResultSet rs = tab.select();
							if (rs != null) {
								tab.values.put("cencostab_pconti_mm", new_mm);
								tab.values.put("cencostab_pconti_cc", new_cc);
								tab.values.put("cencostab_pconti_ss", new_ss);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento conto su tabella centri di costo.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}

							tab = new DatabaseActions(context, conn, "cencosmov", progname, true, false, false);
							tab.where.put("cencosmov_mastro", old_mm);
							tab.where.put("cencosmov_conto", old_cc);
							tab.where.put("cencosmov_sottoconto", old_ss);

							rs = tab.select();
							if (rs != null) {
								tab.values.put("cencosmov_mastro", new_mm);
								tab.values.put("cencosmov_conto", new_cc);
								tab.values.put("cencosmov_sottoconto", new_ss);
								// cencosmov also stores the account description, which is
								// refreshed from the new account so the two stay in step.
								tab.values.put("cencosmov_descsottoconto", desc);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento conto su tabella movimentazione centri di costo.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}

						}

						if (((MyCheckBox) chk_vett.get("aggpconti_cespiti")).isSelected()) {

							// -------------------------------------------------------------------
							// Cespiti
							// -------------------------------------------------------------------
							DatabaseActions tab = new DatabaseActions(context, conn, "cespcatfisc", progname, true, false, false);
							tab.where.put("cespcatfisc_pcontirif_mm", old_mm);
							tab.where.put("cespcatfisc_pcontirif_cc", old_cc);
							tab.where.put("cespcatfisc_pcontirif_ss", old_ss);

							ResultSet rs = tab.select();
							if (rs != null) {
								tab.values.put("cespcatfisc_pcontirif_mm", new_mm);
								tab.values.put("cespcatfisc_pcontirif_cc", new_cc);
								tab.values.put("cespcatfisc_pcontirif_ss", new_ss);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento conto su tabella categorie fiscali cespiti.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}

						}

						if (((MyCheckBox) chk_vett.get("aggpconti_clifor")).isSelected()) {

							// -------------------------------------------------------------------
							// Clienti / Fornitori
							// -------------------------------------------------------------------
							DatabaseActions tab = new DatabaseActions(context, conn, "clifor", progname, true, false, false);
							tab.where.put("clifor_contrpar_mm", old_mm);
							tab.where.put("clifor_contrpar_cc", old_cc);
							tab.where.put("clifor_contrpar_ss", old_ss);

							ResultSet rs = tab.select();
							if (rs != null) {
								tab.values.put("clifor_contrpar_mm", new_mm);
								tab.values.put("clifor_contrpar_cc", new_cc);
								tab.values.put("clifor_contrpar_ss", new_ss);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento conto della contropartita contabile su tabella clienti / fornitori.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}

						}

						if (((MyCheckBox) chk_vett.get("aggpconti_tabdoc")).isSelected()) {

							// The old account can appear in two textual forms inside
							// tabdoc_contrmerci. For 5,3,12 these are "05-03-0012" (zero-padded)
							// and "5-3-12". Either one is replaced by the unpadded new form.
							String oldstr1 = String.format("%02d-%02d-%04d", old_mm, old_cc, old_ss);
							String oldstr2 = String.format("%d-%d-%d", old_mm, old_cc, old_ss);
							String newstr = String.format("%d-%d-%d", new_mm, new_cc, new_ss);

							// -------------------------------------------------------------------
							// Documenti
							// -------------------------------------------------------------------
							DatabaseActions tab = new DatabaseActions(context, conn, "tabdoc", progname, true, false, false);
							ResultSet rs = tab.select();
							if (rs != null) {
								while (!rs.isAfterLast()) {

									if (!Globs.checkNullEmpty(rs.getString("tabdoc_contrmerci"))) {

										// The list is "~"-separated; limit -1 keeps empty slots so
										// their positions survive the rejoin below.
										String[] vett = rs.getString("tabdoc_contrmerci").split("~", -1);
										if (vett.length > 0) {
											boolean change = false;
											for (int x = 0; x < vett.length; x++) {

												if (vett[x].equalsIgnoreCase(oldstr1) || vett[x].equalsIgnoreCase(oldstr2)) {
													vett[x] = newstr;
													change = true;
												}

											}
											if (change) {
												// This rebuilds the list with "~" between entries
												// and none after the last, so the entry count is
												// unchanged. For example ["a","","b"] becomes
												// "a~~b".
												String contrmerci = Globs.DEF_STRING;
												for (int x = 0; x < vett.length; x++) {
													contrmerci = contrmerci.concat(vett[x]);
													if (x < vett.length - 1) contrmerci = contrmerci.concat("~");
												}
												// where is keyed per document code. put overwrites
												// the previous row's key, so each update touches
												// only the current row.
												tab.where.put("tabdoc_code", rs.getString("tabdoc_code"));
												tab.values.put("tabdoc_contrmerci", contrmerci);
												ret = tab.update();
												if (!ret) {
													Object[] opt = { "    Si    ", "    No    " };
													int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento contropartite merci su tabella documenti.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
													if (retmsg != 0) {
														return false;
													} else {
														ret = true;
													}
												}
											}
										}
									}
									// The cursor advances whether or not the row changed; skipping
									// this would loop forever on the same row.
									rs.next();
								}
								rs.close();
							}

							// A new DatabaseActions is created for each reference column so the
							// tabdoc_code where from the loop above does not narrow these updates.
							tab = new DatabaseActions(context, conn, "tabdoc", progname, true, false, false);
							tab.where.put("tabdoc_contrsconti_mm", old_mm);
							tab.where.put("tabdoc_contrsconti_cc", old_cc);
							tab.where.put("tabdoc_contrsconti_ss", old_ss);

							rs = tab.select();
							if (rs != null) {
								tab.values.put("tabdoc_contrsconti_mm", new_mm);
								tab.values.put("tabdoc_contrsconti_cc", new_cc);
								tab.values.put("tabdoc_contrsconti_ss", new_ss);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento conto della contropartita sconti su tabella documenti.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}

							tab = new DatabaseActions(context, conn, "tabdoc", progname, true, false, false);
							tab.where.put("tabdoc_contromaggi_mm", old_mm);
							tab.where.put("tabdoc_contromaggi_cc", old_cc);
							tab.where.put("tabdoc_contromaggi_ss", old_ss);

							rs = tab.select();
							if (rs != null) {
								tab.values.put("tabdoc_contromaggi_mm", new_mm);
								tab.values.put("tabdoc_contromaggi_cc", new_cc);
								tab.values.put("tabdoc_contromaggi_ss", new_ss);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento conto della contropartita omaggi su tabella documenti.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}

							tab = new DatabaseActions(context, conn, "tabdoc", progname, true, false, false);
							tab.where.put("tabdoc_contrspeacc_mm", old_mm);
							tab.where.put("tabdoc_contrspeacc_cc", old_cc);
							tab.where.put("tabdoc_contrspeacc_ss", old_ss);

							rs = tab.select();
							if (rs != null) {
								tab.values.put("tabdoc_contrspeacc_mm", new_mm);
								tab.values.put("tabdoc_contrspeacc_cc", new_cc);
								tab.values.put("tabdoc_contrspeacc_ss", new_ss);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento conto della contropartita spese accessorie su tabella documenti.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}

							tab = new DatabaseActions(context, conn, "tabdoc", progname, true, false, false);
							tab.where.put("tabdoc_contrspetra_mm", old_mm);
							tab.where.put("tabdoc_contrspetra_cc", old_cc);
							tab.where.put("tabdoc_contrspetra_ss", old_ss);

							rs = tab.select();
							if (rs != null) {
								tab.values.put("tabdoc_contrspetra_mm", new_mm);
								tab.values.put("tabdoc_contrspetra_cc", new_cc);
								tab.values.put("tabdoc_contrspetra_ss", new_ss);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento conto della contropartita spese trasporto/contrassegno/assicurazioni su tabella documenti.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}

							tab = new DatabaseActions(context, conn, "tabdoc", progname, true, false, false);
							tab.where.put("tabdoc_contrspeesc_mm", old_mm);
							tab.where.put("tabdoc_contrspeesc_cc", old_cc);
							tab.where.put("tabdoc_contrspeesc_ss", old_ss);

							rs = tab.select();
							if (rs != null) {
								tab.values.put("tabdoc_contrspeesc_mm", new_mm);
								tab.values.put("tabdoc_contrspeesc_cc", new_cc);
								tab.values.put("tabdoc_contrspeesc_ss", new_ss);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento conto della contropartita spese escluse su tabella documenti.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}

							tab = new DatabaseActions(context, conn, "tabdoc", progname, true, false, false);
							tab.where.put("tabdoc_contrincass_mm", old_mm);
							tab.where.put("tabdoc_contrincass_cc", old_cc);
							tab.where.put("tabdoc_contrincass_ss", old_ss);

							rs = tab.select();
							if (rs != null) {
								tab.values.put("tabdoc_contrincass_mm", new_mm);
								tab.values.put("tabdoc_contrincass_cc", new_cc);
								tab.values.put("tabdoc_contrincass_ss", new_ss);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento conto della contropartita incassi su tabella documenti.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}

							tab = new DatabaseActions(context, conn, "tabdoc", progname, true, false, false);
							tab.where.put("tabdoc_contrritacc_mm", old_mm);
							tab.where.put("tabdoc_contrritacc_cc", old_cc);
							tab.where.put("tabdoc_contrritacc_ss", old_ss);

							rs = tab.select();
							if (rs != null) {
								tab.values.put("tabdoc_contrritacc_mm", new_mm);
								tab.values.put("tabdoc_contrritacc_cc", new_cc);
								tab.values.put("tabdoc_contrritacc_ss", new_ss);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento conto della contropartita ritenute d'acconto su tabella documenti.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}

						}

						if (((MyCheckBox) chk_vett.get("aggpconti_causcon")).isSelected()) {

							// -------------------------------------------------------------------
							// Causali contabili
							// -------------------------------------------------------------------
							DatabaseActions tab = new DatabaseActions(context, conn, "causcon", progname, true, false, false);
							tab.where.put("causcon_contrdare_mm", old_mm);
							tab.where.put("causcon_contrdare_cc", old_cc);
							tab.where.put("causcon_contrdare_ss", old_ss);

							ResultSet rs = tab.select();
							if (rs != null) {
								tab.values.put("causcon_contrdare_mm", new_mm);
								tab.values.put("causcon_contrdare_cc", new_cc);
								tab.values.put("causcon_contrdare_ss", new_ss);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento conto della contropartita dare su tabella causali contabili.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}

							tab = new DatabaseActions(context, conn, "causcon", progname, true, false, false);
							tab.where.put("causcon_contravere_mm", old_mm);
							tab.where.put("causcon_contravere_cc", old_cc);
							tab.where.put("causcon_contravere_ss", old_ss);

							rs = tab.select();
							if (rs != null) {
								tab.values.put("causcon_contravere_mm", new_mm);
								tab.values.put("causcon_contravere_cc", new_cc);
								tab.values.put("causcon_contravere_ss", new_ss);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento conto della contropartita avere su tabella causali contabili.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}

							tab = new DatabaseActions(context, conn, "causcon", progname, true, false, false);
							tab.where.put("causcon_contrmerci_mm", old_mm);
							tab.where.put("causcon_contrmerci_cc", old_cc);
							tab.where.put("causcon_contrmerci_ss", old_ss);

							rs = tab.select();
							if (rs != null) {
								tab.values.put("causcon_contrmerci_mm", new_mm);
								tab.values.put("causcon_contrmerci_cc", new_cc);
								tab.values.put("causcon_contrmerci_ss", new_ss);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento conto della contropartita merci/servizi su tabella causali contabili.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}

							tab = new DatabaseActions(context, conn, "causcon", progname, true, false, false);
							tab.where.put("causcon_contriva_mm", old_mm);
							tab.where.put("causcon_contriva_cc", old_cc);
							tab.where.put("causcon_contriva_ss", old_ss);

							rs = tab.select();
							if (rs != null) {
								tab.values.put("causcon_contriva_mm", new_mm);
								tab.values.put("causcon_contriva_cc", new_cc);
								tab.values.put("causcon_contriva_ss", new_ss);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento conto della contropartita conti iva su tabella causali contabili.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}

							tab = new DatabaseActions(context, conn, "causcon", progname, true, false, false);
							tab.where.put("causcon_contrnonimp_mm", old_mm);
							tab.where.put("causcon_contrnonimp_cc", old_cc);
							tab.where.put("causcon_contrnonimp_ss", old_ss);

							rs = tab.select();
							if (rs != null) {
								tab.values.put("causcon_contrnonimp_mm", new_mm);
								tab.values.put("causcon_contrnonimp_cc", new_cc);
								tab.values.put("causcon_contrnonimp_ss", new_ss);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento conto della contropartita conti non imponibili su tabella causali contabili.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}

							tab = new DatabaseActions(context, conn, "causcon", progname, true, false, false);
							tab.where.put("causcon_contresenti_mm", old_mm);
							tab.where.put("causcon_contresenti_cc", old_cc);
							tab.where.put("causcon_contresenti_ss", old_ss);

							rs = tab.select();
							if (rs != null) {
								tab.values.put("causcon_contresenti_mm", new_mm);
								tab.values.put("causcon_contresenti_cc", new_cc);
								tab.values.put("causcon_contresenti_ss", new_ss);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento conto della contropartita conti esenti su tabella causali contabili.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}

							tab = new DatabaseActions(context, conn, "causcon", progname, true, false, false);
							tab.where.put("causcon_contresclusi_mm", old_mm);
							tab.where.put("causcon_contresclusi_cc", old_cc);
							tab.where.put("causcon_contresclusi_ss", old_ss);

							rs = tab.select();
							if (rs != null) {
								tab.values.put("causcon_contresclusi_mm", new_mm);
								tab.values.put("causcon_contresclusi_cc", new_cc);
								tab.values.put("causcon_contresclusi_ss", new_ss);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento conto della contropartita conti esclusi su tabella causali contabili.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}

							tab = new DatabaseActions(context, conn, "causcon", progname, true, false, false);
							tab.where.put("causcon_contrindetr_mm", old_mm);
							tab.where.put("causcon_contrindetr_cc", old_cc);
							tab.where.put("causcon_contrindetr_ss", old_ss);

							rs = tab.select();
							if (rs != null) {
								tab.values.put("causcon_contrindetr_mm", new_mm);
								tab.values.put("causcon_contrindetr_cc", new_cc);
								tab.values.put("causcon_contrindetr_ss", new_ss);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento conto della contropartita conti indetraibili su tabella causali contabili.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}

						}

						// Movements are moved only inside the given date range. The description is
						// refreshed and escaped because it is written inside quotes.
						if (((MyCheckBox) chk_vett.get("aggpconti_movcon")).isSelected()) {

							// -------------------------------------------------------------------
							// Movcon
							// -------------------------------------------------------------------
							DatabaseActions tab = new DatabaseActions(context, conn, "movcon", progname, true, false, false);
							String where = Globs.DEF_STRING;
							where += " @AND movcon_mastro = " + old_mm;
							where += " @AND movcon_conto = " + old_cc;
							where += " @AND movcon_sottoconto = " + old_ss;
							where += " @AND movcon_date >= '" + ((MyTextField) txt_vett.get("aggpconti_movconiniz")).getDateDB() + "'";
							where += " @AND movcon_date <= '" + ((MyTextField) txt_vett.get("aggpconti_movconfine")).getDateDB() + "'";
							where = where.replaceFirst("@AND", "WHERE");
							where = where.replaceAll("@AND", "AND");
							// The description is escaped before being placed between the quotes of
							// the SQL literal.
							ret = tab.insupddelQuery("UPDATE movcon SET movcon_mastro = " + new_mm + "," + "movcon_conto" + " = " + new_cc + "," + "movcon_sottoconto" + " = " + new_ss + "," + "movcon_descsottoconto" + " = '" + Database.escapeWildcardsForMySQL(desc, false) + "'" + where);
							if (!ret) {
								Object[] opt = { "    Si    ", "    No    " };
								// Unlike the other prompts, this message shows both accounts so
								// the user can tell which pair failed when many are processed in a
								// loop.
								int retmsg = Globs.optbox(context, "Attenzione",
										"Vecchio conto " + old_mm + "-" + old_cc + "-" + old_ss + "\n" +
										"Nuovo conto " + new_mm + "-" + new_cc + "-" + new_ss + " " + desc + "\n\n" +
										"Conto non trovato nei movimenti contabili.\n\n" +
										"Continuare comunque?", 2, 0, null, opt, opt[1]);
								if (retmsg != 0) {
									return false;
								} else {
									ret = true;
								}
							}

						}
					}

				} catch (SQLException e) {
					// An SQL failure aborts with false. The finally block still closes the pconti
					// result set.
					Globs.gest_errore(context, e, true, true);
					return false;
				} finally {
					try {
						if (pconti != null) pconti.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}

				return ret;
			}

			
			/**
			 * Moves everything linked to client/supplier oldcode onto newcode, within the type
			 * given by clifortype. If the newcode anagrafica does not exist, nothing happens and
			 * true is returned.
			 */
			private boolean agg_clifor(int clifortype, int oldcode, int newcode) {

				boolean ret = true;
				ResultSet clifor = null;

				// Legge l'anagrafica cliente/fornitore associata al nuovo codice
				clifor = Clifor.findrecord(conn, clifortype, newcode);
				if (clifor == null) return ret;

				try {
					// The company name of the new subject replaces the stored description wherever
					// a table keeps one.
					String desc = clifor.getString("clifor_ragsoc");

					if (((MyCheckBox) chk_vett.get("aggclifor_movmag")).isSelected()) {

						// -------------------------------------------------------------------
						// Tesdoc. Collegata a tabella clifor
						// -------------------------------------------------------------------
						DatabaseActions tab = new DatabaseActions(context, conn, "tesdoc", progname, true, false, false);
						String where = Globs.DEF_STRING;
						where += " @AND tesdoc_typesogg = " + clifor.getInt("clifor_codetype");
						where += " @AND tesdoc_cliforcode = '" + oldcode + "'";
						// An empty date field adds no bound, so either end of the range may be
						// left open. The bounds are inclusive.
						if (!((MyTextField) txt_vett.get("aggclifor_movmaginiz")).getText().isEmpty()) where += " @AND tesdoc_date >= '" + ((MyTextField) txt_vett.get("aggclifor_movmaginiz")).getDateDB() + "'";
						if (!((MyTextField) txt_vett.get("aggclifor_movmagfine")).getText().isEmpty()) where += " @AND tesdoc_date <= '" + ((MyTextField) txt_vett.get("aggclifor_movmagfine")).getDateDB() + "'";
						where = where.replaceFirst("@AND", "WHERE");
						where = where.replaceAll("@AND", "AND");
						ret = tab.insupddelQuery("UPDATE tesdoc SET tesdoc_cliforcode = " + newcode + "," + "tesdoc_clifordesc" + " = '" + Database.escapeWildcardsForMySQL(desc, false) + "'" + where);
						if (!ret) {
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento soggetto nelle testate dei documenti di magazzino.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
							if (retmsg != 0) {
								return false;
							} else {
								ret = true;
							}
						}

						
						// -------------------------------------------------------------------
						// Movmag. Collegata a tabella clifor
						// -------------------------------------------------------------------
						tab = new DatabaseActions(context, conn, "movmag", progname, true, false, false);
						where = Globs.DEF_STRING;
						where += " @AND movmag_typesogg = " + clifor.getInt("clifor_codetype");
						where += " @AND movmag_cliforcode = " + oldcode;
						if (!((MyTextField) txt_vett.get("aggclifor_movmaginiz")).getText().isEmpty()) where += " @AND movmag_date >= '" + ((MyTextField) txt_vett.get("aggclifor_movmaginiz")).getDateDB() + "'";
						if (!((MyTextField) txt_vett.get("aggclifor_movmagfine")).getText().isEmpty()) where += " @AND movmag_date <= '" + ((MyTextField) txt_vett.get("aggclifor_movmagfine")).getDateDB() + "'";
						where = where.replaceFirst("@AND", "WHERE");
						where = where.replaceAll("@AND", "AND");
						ret = tab.insupddelQuery("UPDATE movmag SET movmag_cliforcode = " + newcode + where);
						if (!ret) {
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento soggetto nei movimenti di magazzino.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
							if (retmsg != 0) {
								return false;
							} else {
								ret = true;
							}
						}

						// -------------------------------------------------------------------
						// Provvig. Collegata a tabella clifor
						// -------------------------------------------------------------------
						tab = new DatabaseActions(context, conn, "provvig", progname, true, false, false);
						where = Globs.DEF_STRING;
						where += " @AND provvig_cliencode = " + oldcode;
						if (!((MyTextField) txt_vett.get("aggclifor_movmaginiz")).getText().isEmpty()) where += " @AND provvig_date >= '" + ((MyTextField) txt_vett.get("aggclifor_movmaginiz")).getDateDB() + "'";
						if (!((MyTextField) txt_vett.get("aggclifor_movmagfine")).getText().isEmpty()) where += " @AND provvig_date <= '" + ((MyTextField) txt_vett.get("aggclifor_movmagfine")).getDateDB() + "'";
						where = where.replaceFirst("@AND", "WHERE");
						where = where.replaceAll("@AND", "AND");
						ret = tab.insupddelQuery("UPDATE provvig SET provvig_cliencode = " + newcode + where);
						if (!ret) {
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento soggetto nella tabella delle provvigioni.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
							if (retmsg != 0) {
								return false;
							} else {
								ret = true;
							}
						}

					}

					if (((MyCheckBox) chk_vett.get("aggclifor_movcon")).isSelected()) {

						// -------------------------------------------------------------------
						// Movcon. Collegata a tabella clifor
						// -------------------------------------------------------------------
						DatabaseActions tab = new DatabaseActions(context, conn, "movcon", progname, true, false, false);
						String where = Globs.DEF_STRING;
						where += " @AND movcon_tipoconto = " + clifor.getInt("clifor_codetype");
						where += " @AND movcon_sottoconto = " + oldcode;
						if (!((MyTextField) txt_vett.get("aggclifor_movconiniz")).getText().isEmpty()) where += " @AND movcon_date >= '" + ((MyTextField) txt_vett.get("aggclifor_movconiniz")).getDateDB() + "'";
						if (!((MyTextField) txt_vett.get("aggclifor_movconfine")).getText().isEmpty()) where += " @AND movcon_date <= '" + ((MyTextField) txt_vett.get("aggclifor_movconfine")).getDateDB() + "'";
						where = where.replaceFirst("@AND", "WHERE");
						where = where.replaceAll("@AND", "AND");
						ret = tab.insupddelQuery("UPDATE movcon SET movcon_sottoconto = " + newcode + "," + "movcon_descsottoconto" + " = '" + Database.escapeWildcardsForMySQL(desc, false) + "'" + where);
						if (!ret) {
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento soggetto nei movimenti contabili.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
							if (retmsg != 0) {
								return false;
							} else {
								ret = true;
							}
						}

						// -------------------------------------------------------------------
						// Ivamov. Collegata a tabella clifor
						// -------------------------------------------------------------------
						tab = new DatabaseActions(context, conn, "ivamov", progname, true, false, false);
						where = Globs.DEF_STRING;
						// ivamov_type 1 marks supplier entries; every other type is treated as a
						// client entry.
						if (clifor.getInt("clifor_codetype") == Clifor.TYPE_CLI) {
							where += " @AND ivamov_type <> 1";
						} else {
							where += " @AND ivamov_type = 1";
						}
						where += " @AND ivamov_cliforcode = " + oldcode;
						if (!((MyTextField) txt_vett.get("aggclifor_movconiniz")).getText().isEmpty()) where += " @AND ivamov_date >= '" + ((MyTextField) txt_vett.get("aggclifor_movconiniz")).getDateDB() + "'";
						if (!((MyTextField) txt_vett.get("aggclifor_movconfine")).getText().isEmpty()) where += " @AND ivamov_date <= '" + ((MyTextField) txt_vett.get("aggclifor_movconfine")).getDateDB() + "'";
						where = where.replaceFirst("@AND", "WHERE");
						where = where.replaceAll("@AND", "AND");
						ret = tab.insupddelQuery("UPDATE ivamov SET ivamov_cliforcode = " + newcode + "," + "ivamov_clifordesc" + " = '" + Database.escapeWildcardsForMySQL(desc, false) + "'" + where);
						if (!ret) {
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento soggetto nei movimenti iva.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
							if (retmsg != 0) {
								return false;
							} else {
								ret = true;
							}
						}

						// -------------------------------------------------------------------
						// Effett. Collegata a tabella clifor
						// -------------------------------------------------------------------
						tab = new DatabaseActions(context, conn, "effett", progname, true, false, false);
						where = Globs.DEF_STRING;
						where += " @AND effett_type = " + clifor.getInt("clifor_codetype");
						where += " @AND effett_cliforcode = " + oldcode;
						if (!((MyTextField) txt_vett.get("aggclifor_movconiniz")).getText().isEmpty()) where += " @AND effett_date >= '" + ((MyTextField) txt_vett.get("aggclifor_movconiniz")).getDateDB() + "'";
						if (!((MyTextField) txt_vett.get("aggclifor_movconfine")).getText().isEmpty()) where += " @AND effett_date <= '" + ((MyTextField) txt_vett.get("aggclifor_movconfine")).getDateDB() + "'";
						where = where.replaceFirst("@AND", "WHERE");
						where = where.replaceAll("@AND", "AND");
						ret = tab.insupddelQuery("UPDATE effett SET effett_cliforcode = " + newcode + "," + "effett_clifordesc" + " = '" + Database.escapeWildcardsForMySQL(desc, false) + "'" + where);
						if (!ret) {
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento soggetto nella tabella effetti.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
							if (retmsg != 0) {
								return false;
							} else {
								ret = true;
							}
						}

					}

					// Commesse di lavorazione are moved only for clients; for suppliers this block
					// is skipped even when checked.
					if (((MyCheckBox) chk_vett.get("aggclifor_movcml")).isSelected() && clifor.getInt("clifor_codetype") == Clifor.TYPE_CLI) {

						// -------------------------------------------------------------------
						// Comlavtes. Collegata a tabella clifor
						// -------------------------------------------------------------------
						DatabaseActions tab = new DatabaseActions(context, conn, "comlavtes", progname, true, false, false);
						String where = Globs.DEF_STRING;
						where += " @AND comlavtes_cliforcode = " + oldcode;
						if (!((MyTextField) txt_vett.get("aggclifor_movcmliniz")).getText().isEmpty()) where += " @AND comlavtes_docdate >= '" + ((MyTextField) txt_vett.get("aggclifor_movcmliniz")).getDateDB() + "'";
						if (!((MyTextField) txt_vett.get("aggclifor_movcmlfine")).getText().isEmpty()) where += " @AND comlavtes_docdate <= '" + ((MyTextField) txt_vett.get("aggclifor_movcmlfine")).getDateDB() + "'";
						where = where.replaceFirst("@AND", "WHERE");
						where = where.replaceAll("@AND", "AND");
						ret = tab.insupddelQuery("UPDATE comlavtes SET comlavtes_cliforcode = " + newcode + "," + "comlavtes_clifordesc" + " = '" + Database.escapeWildcardsForMySQL(desc, false) + "'" + where);
						if (!ret) {
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento soggetto nelle testate delle commesse di lavorazione.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
							if (retmsg != 0) {
								return false;
							} else {
								ret = true;
							}
						}
						
						// -------------------------------------------------------------------
						// Comlavmov. Collegata a tabella clifor
						// -------------------------------------------------------------------
						tab = new DatabaseActions(context, conn, "comlavmov", progname, true, false, false);
						where = Globs.DEF_STRING;
						where += " @AND comlavmov_cliforcode = " + oldcode;
						if (!((MyTextField) txt_vett.get("aggclifor_movcmliniz")).getText().isEmpty()) where += " @AND comlavmov_docdate >= '" + ((MyTextField) txt_vett.get("aggclifor_movcmliniz")).getDateDB() + "'";
						if (!((MyTextField) txt_vett.get("aggclifor_movcmlfine")).getText().isEmpty()) where += " @AND comlavmov_docdate <= '" + ((MyTextField) txt_vett.get("aggclifor_movcmlfine")).getDateDB() + "'";
						where = where.replaceFirst("@AND", "WHERE");
						where = where.replaceAll("@AND", "AND");
						ret = tab.insupddelQuery("UPDATE comlavmov SET comlavmov_cliforcode = " + newcode + where);
						if (!ret) {
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento soggetto nei movimenti delle commesse di lavorazione.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
							if (retmsg != 0) {
								return false;
							} else {
								ret = true;
							}
						}

						// -------------------------------------------------------------------
						// Comlavdet. Collegata a tabella clifor
						// -------------------------------------------------------------------
						tab = new DatabaseActions(context, conn, "comlavdet", progname, true, false, false);
						where = Globs.DEF_STRING;
						where += " @AND comlavdet_cliforcode = " + oldcode;
						if (!((MyTextField) txt_vett.get("aggclifor_movcmliniz")).getText().isEmpty()) where += " @AND comlavdet_docdate >= '" + ((MyTextField) txt_vett.get("aggclifor_movcmliniz")).getDateDB() + "'";
						if (!((MyTextField) txt_vett.get("aggclifor_movcmlfine")).getText().isEmpty()) where += " @AND comlavdet_docdate <= '" + ((MyTextField) txt_vett.get("aggclifor_movcmlfine")).getDateDB() + "'";
						where = where.replaceFirst("@AND", "WHERE");
						where = where.replaceAll("@AND", "AND");
						ret = tab.insupddelQuery("UPDATE comlavdet SET comlavdet_cliforcode = " + newcode + where);
						if (!ret) {
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento soggetto nei dettagli dei movimenti delle commesse di lavorazione.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
							if (retmsg != 0) {
								return false;
							} else {
								ret = true;
							}
						}

					}

					if (((MyCheckBox) chk_vett.get("aggclifor_arcdocs")).isSelected()) {

						// -------------------------------------------------------------------
						// Arcdocs. Collegata a tabella clifor
						// -------------------------------------------------------------------
						DatabaseActions tab = new DatabaseActions(context, conn, "arcdocs", progname, true, false, false);
						String where = Globs.DEF_STRING;
						where += " @AND arcdocs_clifortype = " + clifor.getInt("clifor_codetype");
						where += " @AND arcdocs_cliforcode = " + oldcode;
						if (!((MyTextField) txt_vett.get("aggclifor_arcdocsiniz")).getText().isEmpty()) where += " @AND arcdocs_arcfiledate >= '" + ((MyTextField) txt_vett.get("aggclifor_arcdocsiniz")).getDateDB() + "'";
						if (!((MyTextField) txt_vett.get("aggclifor_arcdocsfine")).getText().isEmpty()) where += " @AND arcdocs_arcfiledate <= '" + ((MyTextField) txt_vett.get("aggclifor_arcdocsfine")).getDateDB() + "'";
						where = where.replaceFirst("@AND", "WHERE");
						where = where.replaceAll("@AND", "AND");
						ret = tab.insupddelQuery("UPDATE arcdocs SET arcdocs_cliforcode = " + newcode + where);
						if (!ret) {
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento soggetto in archiviazione documentale.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
							if (retmsg != 0) {
								return false;
							} else {
								ret = true;
							}
						}
						
					}

					if (((MyCheckBox) chk_vett.get("aggclifor_arcmail")).isSelected()) {
						
						// -------------------------------------------------------------------
						// Arcmaildest. Collegata a tabella clifor
						// -------------------------------------------------------------------
						DatabaseActions tab = new DatabaseActions(context, conn, "arcmaildest", progname, true, false, false);
						String where = Globs.DEF_STRING;
						where += " @AND arcmaildest_clifortype = " + clifor.getInt("clifor_codetype");
						where += " @AND arcmaildest_cliforcode = " + oldcode;
						// The date lives in arcmail, not arcmaildest, so the update below joins
						// arcmail to apply the range.
						if (!((MyTextField) txt_vett.get("aggclifor_arcmailiniz")).getText().isEmpty()) where += " @AND arcmail_dtmail >= '" + ((MyTextField) txt_vett.get("aggclifor_arcmailiniz")).getDateDB() + "'";
						if (!((MyTextField) txt_vett.get("aggclifor_arcmailfine")).getText().isEmpty()) where += " @AND arcmail_dtmail <= '" + ((MyTextField) txt_vett.get("aggclifor_arcmailfine")).getDateDB() + "'";
						where = where.replaceFirst("@AND", "WHERE");
						where = where.replaceAll("@AND", "AND");
						// The LEFT JOIN makes arcmail_dtmail available to the WHERE while only
						// arcmaildest_cliforcode is changed.
						ret = tab.insupddelQuery("UPDATE arcmaildest LEFT JOIN arcmail ON arcmaildest_idmail = arcmail_id SET arcmaildest_cliforcode = " + newcode + where);
						if (!ret) {
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento soggetto in archivio destinatari email.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
							if (retmsg != 0) {
								return false;
							} else {
								ret = true;
							}
						}
						
					}

				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, true);
					return false;
				} finally {
					try {
						if (clifor != null) clifor.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}

				return ret;
			}

			
			/**
			 * Moves every reference from article oldcode to newcode in the checked tables. If the
			 * newcode anagrafica does not exist, nothing happens and true is returned.
			 */
			private boolean agg_codepro(String oldcode, String newcode) {

				boolean ret = true;
				ResultSet anapro = null;

				// Legge l'anagrafica articolo associata al nuovo codice
				anapro = Anapro.findrecord(conn, newcode);
				if (anapro == null) return ret;

				try {
					String desc = anapro.getString("anapro_descript");

					if (((MyCheckBox) chk_vett.get("agganapro_barcode")).isSelected()) {

						// -------------------------------------------------------------------
						// Barcode. Collegata a tabella anapro
						// -------------------------------------------------------------------
						DatabaseActions tab = new DatabaseActions(context, conn, "barcode", progname, true, false, false);
						tab.where.put("barcode_code", oldcode);

						ResultSet rs = tab.select();
						if (rs != null) {
							tab.values.put("barcode_code", newcode);
							ret = tab.update();
							if (!ret) {
								Object[] opt = { "    Si    ", "    No    " };
								int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo su tabella codici a barre.\n\nContinuare comunque?", 2, 0, null, opt, opt[1]);
								if (retmsg != 0) {
									return false;
								} else {
									ret = true;
								}
							}
							rs.close();
						}
						
					}

					if (((MyCheckBox) chk_vett.get("agganapro_equival")).isSelected()) {
						
						// -------------------------------------------------------------------
						// Equival. Collegata a tabella anapro
						// -------------------------------------------------------------------
						DatabaseActions tab = new DatabaseActions(context, conn, "equival", progname, true, false, false);
						tab.where.put("equival_code", oldcode);

						ResultSet rs = tab.select();
						if (rs != null) {
							tab.values.put("equival_code", newcode);
							ret = tab.update();
							if (!ret) {
								Object[] opt = { "    Si    ", "    No    " };
								int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo su tabella equivalenti.\n\nContinuare comunque?", 2, 0, null, opt, opt[1]);
								if (retmsg != 0) {
									return false;
								} else {
									ret = true;
								}
							}
							rs.close();
						}
						
					}

					if (((MyCheckBox) chk_vett.get("agganapro_imgprod")).isSelected()) {

						// -------------------------------------------------------------------
						// Imgpro. Collegata a tabella anapro
						// -------------------------------------------------------------------
						DatabaseActions tab = new DatabaseActions(context, conn, "imgpro", progname, true, false, false);
						tab.where.put("imgpro_code", oldcode);

						ResultSet rs = tab.select();
						if (rs != null) {
							tab.values.put("imgpro_code", newcode);
							ret = tab.update();
							if (!ret) {
								Object[] opt = { "    Si    ", "    No    " };
								int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo su tabella immagini prodotto.\n\nContinuare comunque?", 2, 0, null, opt, opt[1]);
								if (retmsg != 0) {
									return false;
								} else {
									ret = true;
								}
							}
							rs.close();
						}
						
					}

					if (((MyCheckBox) chk_vett.get("agganapro_commen")).isSelected()) {

						// -------------------------------------------------------------------
						// Commen. Collegata a tabella anapro
						// -------------------------------------------------------------------
						DatabaseActions tab = new DatabaseActions(context, conn, "commen", progname, true, false, false);
						// Only comments of type 3 are matched; commen_codetype holds the article
						// code for that type.
						tab.where.put("commen_type", 3);
						tab.where.put("commen_codetype", oldcode);

						ResultSet rs = tab.select();
						if (rs != null) {
							tab.values.put("commen_codetype", newcode);
							ret = tab.update();
							if (!ret) {
								Object[] opt = { "    Si    ", "    No    " };
								int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo su tabella commenti predefiniti.\n\nContinuare comunque?", 2, 0, null, opt, opt[1]);
								if (retmsg != 0) {
									return false;
								} else {
									ret = true;
								}
							}
							rs.close();
						}
						
					}

					if (((MyCheckBox) chk_vett.get("agganapro_listin")).isSelected()) {

						// -------------------------------------------------------------------
						// Listin. Collegata a tabella anapro
						// -------------------------------------------------------------------
						DatabaseActions tab = new DatabaseActions(context, conn, "listin", progname, true, false, false);
						tab.where.put("listin_pro", oldcode);

						ResultSet rs = tab.select();
						if (rs != null) {
							tab.values.put("listin_pro", newcode);
							ret = tab.update();
							if (!ret) {
								Object[] opt = { "    Si    ", "    No    " };
								int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo su tabella prezzi di listino.\n\nContinuare comunque?", 2, 0, null, opt, opt[1]);
								if (retmsg != 0) {
									return false;
								} else {
									ret = true;
								}
							}
							rs.close();
						}

						// -------------------------------------------------------------------
						// Arcmovprez. Collegata a tabella anapro
						// -------------------------------------------------------------------
						tab = new DatabaseActions(context, conn, "arcmovprez", progname, true, false, false);
						tab.where.put("arcmovprez_anaprocode", oldcode);

						rs = tab.select();
						if (rs != null) {
							tab.values.put("arcmovprez_anaprocode", newcode);
							ret = tab.update();
							if (!ret) {
								Object[] opt = { "    Si    ", "    No    " };
								int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo su archivio modifiche prezzi di listino.\n\nContinuare comunque?", 2, 0, null, opt, opt[1]);
								if (retmsg != 0) {
									return false;
								} else {
									ret = true;
								}
							}
							rs.close();
						}

						// -------------------------------------------------------------------
						// Ultprezdoc. Collegata a tabella anapro
						// -------------------------------------------------------------------
						tab = new DatabaseActions(context, conn, "ultprezdoc", progname, true, false, false);
						tab.where.put("ultprezdoc_procode", oldcode);

						rs = tab.select();
						if (rs != null) {
							tab.values.put("ultprezdoc_procode", newcode);
							ret = tab.update();
							if (!ret) {
								Object[] opt = { "    Si    ", "    No    " };
								int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo su tabella ultimi prezzi da documenti.\n\nContinuare comunque?", 2, 0, null, opt, opt[1]);
								if (retmsg != 0) {
									return false;
								} else {
									ret = true;
								}
							}
							rs.close();
						}
						
					}

					if (((MyCheckBox) chk_vett.get("agganapro_felprod")).isSelected()) {

						// -------------------------------------------------------------------
						// Felprod. Collegata a tabella anapro
						// -------------------------------------------------------------------
						DatabaseActions tab = new DatabaseActions(context, conn, "felprod", progname, true, false, false);
						tab.where.put("felprod_codeintern", oldcode);

						ResultSet rs = tab.select();
						if (rs != null) {
							tab.values.put("felprod_codeintern", newcode);
							ret = tab.update();
							if (!ret) {
								Object[] opt = { "    Si    ", "    No    " };
								int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo su tabella correlazione articoli clienti/fornitori.\n\nContinuare comunque?", 2, 0, null, opt, opt[1]);
								if (retmsg != 0) {
									return false;
								} else {
									ret = true;
								}
							}
							rs.close();
						}
						
					}

					// -------------------------------------------------------------------
					// Movimenti di magazzino
					// -------------------------------------------------------------------
					if (((MyCheckBox) chk_vett.get("agganapro_movmag")).isSelected()) {
						// With no date range, every movement is renamed and the stock tables below
						// are also rebuilt. With a range, only dated movements are moved and stock
						// is left alone.
						if (((MyTextField) txt_vett.get("agganapro_movmaginiz")).getText().isEmpty() && ((MyTextField) txt_vett.get("agganapro_movmagfine")).getText().isEmpty()) {
							
							// -------------------------------------------------------------------
							// Movmag. Collegata a tabella anapro
							// -------------------------------------------------------------------
							DatabaseActions tab = new DatabaseActions(context, conn, "movmag", progname, true, false, false);
							tab.where.put("movmag_codepro", oldcode);

							ResultSet rs = tab.select();
							if (rs != null) {
								tab.values.put("movmag_codepro", newcode);
								tab.values.put("movmag_descpro", desc);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nei movimenti di magazzino.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}

							// -------------------------------------------------------------------
							// Movmag. Collegata a tabella anapro (Vuoti)
							// -------------------------------------------------------------------
							tab = new DatabaseActions(context, conn, "movmag", progname, true, false, false);
							tab.where.put("movmag_vuoticode", oldcode);

							rs = tab.select();
							if (rs != null) {
								tab.values.put("movmag_vuoticode", newcode);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nel campo dei vuoti nei movimenti di magazzino.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}
							
							// -------------------------------------------------------------------
							// Movpes. Collegata a tabella anapro
							// -------------------------------------------------------------------
							tab = new DatabaseActions(context, conn, "movpes", progname, true, false, false);
							tab.where.put("movpes_codepro", oldcode);

							rs = tab.select();
							if (rs != null) {
								tab.values.put("movpes_codepro", newcode);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nei movimenti delle pesate di magazzino.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}
							

							// -------------------------------------------------------------------
							// Giacen. Collegata a tabella anapro
							// -------------------------------------------------------------------
							tab = new DatabaseActions(context, conn, "giacen", progname, true, false, false);

							// Verifica se esistono gia' giacenze con il nuovo articolo
							tab.where.put("giacen_codepro", newcode);

							// Existing stock rows under newcode are deleted first, then the
							// oldcode rows are renamed, so afterwards only the renamed oldcode
							// stock remains under newcode.
							rs = tab.select();
							if (rs != null) {
								// Esistono gia' record con il nuovo codice articolo: li cancello e rinomino quelli col vecchio codice
								rs.close();
								// This delete uses the where on newcode set just above.
								ret = tab.delete();

								// If the delete fails, the rename is skipped silently and ret
								// stays false.
								if (ret) {
									// put replaces the newcode key, so the rename selects the
									// oldcode rows.
									tab.where.put("giacen_codepro", oldcode);
									rs = tab.select();
									if (rs != null) {
										tab.values.put("giacen_codepro", newcode);
										ret = tab.update();
										if (!ret) {
											Object[] opt = { "    Si    ", "    No    " };
											int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nelle giacenze di magazzino.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
											if (retmsg != 0) {
												return false;
											} else {
												ret = true;
											}
										}
										rs.close();
									}
								}

							} else {
								// Non esiste la giacenza con il nuovo articolo, posso cambiare codice a quella col vecchio codice
								tab.where.put("giacen_codepro", oldcode);
								rs = tab.select();
								if (rs != null) {
									tab.values.put("giacen_codepro", newcode);
									ret = tab.update();
									if (!ret) {
										Object[] opt = { "    Si    ", "    No    " };
										int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nelle giacenze di magazzino.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
										if (retmsg != 0) {
											return false;
										} else {
											ret = true;
										}
									}
									rs.close();
								}
							}

							// -------------------------------------------------------------------
							// Gialot. Collegata a tabella anapro
							// -------------------------------------------------------------------
							tab = new DatabaseActions(context, conn, "gialot", progname, true, false, false);

							// Verifica se esistono gia' giacenze dei lotti con il nuovo articolo
							tab.where.put("gialot_codepro", newcode);

							// Same replace-then-rename rule as giacen, applied to lot stock.
							rs = tab.select();
							if (rs != null) {
								// Esistono gia' record con il nuovo codice articolo: li cancello e rinomino quelli col vecchio codice
								rs.close();
								ret = tab.delete();

								if (ret) {
									tab.where.put("gialot_codepro", oldcode);
									rs = tab.select();
									if (rs != null) {
										tab.values.put("gialot_codepro", newcode);
										ret = tab.update();
										if (!ret) {
											Object[] opt = { "    Si    ", "    No    " };
											int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nelle giacenze dei lotti di magazzino.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
											if (retmsg != 0) {
												return false;
											} else {
												ret = true;
											}
										}
										rs.close();
									}
								}

							} else {
								// Non esiste il lotto con il nuovo articolo, posso cambiare codice a quella col vecchio codice
								tab.where.put("gialot_codepro", oldcode);
								rs = tab.select();
								if (rs != null) {
									tab.values.put("gialot_codepro", newcode);
									ret = tab.update();
									if (!ret) {
										Object[] opt = { "    Si    ", "    No    " };
										int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nelle giacenze dei lotti di magazzino.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
										if (retmsg != 0) {
											return false;
										} else {
											ret = true;
										}
									}
									rs.close();
								}
							}
							
							// -------------------------------------------------------------------
							// Giavuo. Collegata a tabella anapro
							// -------------------------------------------------------------------
							tab = new DatabaseActions(context, conn, "giavuo", progname, true, false, false);

							// Verifica se esistono gia' giacenze dei vuoti con il nuovo articolo
							tab.where.put("giavuo_codepro", newcode);

							// Same replace-then-rename rule as giacen, applied to empties stock.
							rs = tab.select();
							if (rs != null) {
								// Esistono gia' record con il nuovo codice articolo: li cancello e
								// rinomino quelli col vecchio codice
								rs.close();
								ret = tab.delete();

								if (ret) {
									tab.where.put("giavuo_codepro", oldcode);
									rs = tab.select();
									if (rs != null) {
										tab.values.put("giavuo_codepro", newcode);
										ret = tab.update();
										if (!ret) {
											Object[] opt = { "    Si    ", "    No    " };
											int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nelle giacenze dei lotti di magazzino.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
											if (retmsg != 0) {
												return false;
											} else {
												ret = true;
											}
										}
										rs.close();
									}
								}

							} else {
								// Non esiste la giacenza con il nuovo articolo, posso cambiare codice a
								// quella col vecchio codice
								tab.where.put("giavuo_codepro", oldcode);
								rs = tab.select();
								if (rs != null) {
									tab.values.put("giavuo_codepro", newcode);
									ret = tab.update();
									if (!ret) {
										Object[] opt = { "    Si    ", "    No    " };
										int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nelle giacenze dei lotti di magazzino.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
										if (retmsg != 0) {
											return false;
										} else {
											ret = true;
										}
									}
									rs.close();
								}

							}
						} else {
							// -------------------------------------------------------------------
							// Movmag. Collegata a tabella anapro
							// -------------------------------------------------------------------
							DatabaseActions tab = new DatabaseActions(context, conn, "movmag", progname, true, false, false);
							String where = Globs.DEF_STRING;
							where += " @AND movmag_codepro = '" + Database.escapeWildcardsForMySQL(oldcode, false) + "'";
							if (!((MyTextField) txt_vett.get("agganapro_movmaginiz")).getText().isEmpty()) where += " @AND movmag_date >= '" + ((MyTextField) txt_vett.get("agganapro_movmaginiz")).getDateDB() + "'";
							if (!((MyTextField) txt_vett.get("agganapro_movmagfine")).getText().isEmpty()) where += " @AND movmag_date <= '" + ((MyTextField) txt_vett.get("agganapro_movmagfine")).getDateDB() + "'";
							where = where.replaceFirst("@AND", "WHERE");
							where = where.replaceAll("@AND", "AND");
							ret = tab.insupddelQuery("UPDATE movmag SET movmag_codepro = '" + Database.escapeWildcardsForMySQL(newcode, false) + "'," + "movmag_descpro" + " = '" + Database.escapeWildcardsForMySQL(desc, false) + "'" + where);
							if (!ret) {
								Object[] opt = { "    Si    ", "    No    " };
								int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nei movimenti di magazzino.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
								if (retmsg != 0) {
									return false;
								} else {
									ret = true;
								}
							}

							// -------------------------------------------------------------------
							// Movmag. Collegata a tabella anapro (Vuoti)
							// -------------------------------------------------------------------
							tab = new DatabaseActions(context, conn, "movmag", progname, true, false, false);
							where = Globs.DEF_STRING;
							where += " @AND movmag_vuoticode = '" + Database.escapeWildcardsForMySQL(oldcode, false) + "'";
							if (!((MyTextField) txt_vett.get("agganapro_movmaginiz")).getText().isEmpty()) where += " @AND movmag_date >= '" + ((MyTextField) txt_vett.get("agganapro_movmaginiz")).getDateDB() + "'";
							if (!((MyTextField) txt_vett.get("agganapro_movmagfine")).getText().isEmpty()) where += " @AND movmag_date <= '" + ((MyTextField) txt_vett.get("agganapro_movmagfine")).getDateDB() + "'";
							where = where.replaceFirst("@AND", "WHERE");
							where = where.replaceAll("@AND", "AND");
							ret = tab.insupddelQuery("UPDATE movmag SET movmag_vuoticode = '" + Database.escapeWildcardsForMySQL(newcode, false) + "'" + where);
							if (!ret) {
								Object[] opt = { "    Si    ", "    No    " };
								int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nel campo dei vuoti nei movimenti di magazzino.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
								if (retmsg != 0) {
									return false;
								} else {
									ret = true;
								}
							}

							// -------------------------------------------------------------------
							// Movpes. Collegata a tabella anapro
							// -------------------------------------------------------------------
							tab = new DatabaseActions(context, conn, "movpes", progname, true, false, false);
							where = Globs.DEF_STRING;
							where += " @AND movpes_codepro = '" + Database.escapeWildcardsForMySQL(oldcode, false) + "'";
							if (!((MyTextField) txt_vett.get("agganapro_movmaginiz")).getText().isEmpty()) where += " @AND movpes_date >= '" + ((MyTextField) txt_vett.get("agganapro_movmaginiz")).getDateDB() + "'";
							if (!((MyTextField) txt_vett.get("agganapro_movmagfine")).getText().isEmpty()) where += " @AND movpes_date <= '" + ((MyTextField) txt_vett.get("agganapro_movmagfine")).getDateDB() + "'";
							where = where.replaceFirst("@AND", "WHERE");
							where = where.replaceAll("@AND", "AND");
							ret = tab.insupddelQuery("UPDATE movpes SET movpes_codepro = '" + Database.escapeWildcardsForMySQL(newcode, false) + "'" + where);
							if (!ret) {
								Object[] opt = { "    Si    ", "    No    " };
								int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nei movimenti delle pesate di magazzino.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
								if (retmsg != 0) {
									return false;
								} else {
									ret = true;
								}
							}
							
						}

						// datfinmag is moved only together with movmag. With a range, it is moved
						// only when the start begins with "01/01" or the end begins with "31/12".
						if (((MyCheckBox) chk_vett.get("agganapro_datfinmag")).isSelected()) {
							if (((MyTextField) txt_vett.get("agganapro_movmaginiz")).getText().isEmpty() && ((MyTextField) txt_vett.get("agganapro_movmagfine")).getText().isEmpty()) {
								
								// -------------------------------------------------------------------
								// Datfinmag. Collegata a tabella anapro
								// -------------------------------------------------------------------
								DatabaseActions tab = new DatabaseActions(context, conn, "datfinmag", progname, true, false, false);
								tab.where.put("datfinmag_codepro", oldcode);

								ResultSet rs = tab.select();
								if (rs != null) {
									tab.values.put("datfinmag_codepro", newcode);
									ret = tab.update();
									if (!ret) {
										Object[] opt = { "    Si    ", "    No    " };
										int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nei dati finali di magazzino.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
										if (retmsg != 0) {
											return false;
										} else {
											ret = true;
										}
									}
									rs.close();
								}
								
							} else if (((MyTextField) txt_vett.get("agganapro_movmaginiz")).getText().startsWith("01/01") || ((MyTextField) txt_vett.get("agganapro_movmagfine")).getText().startsWith("31/12")) {

								// -------------------------------------------------------------------
								// Datfinmag. Collegata a tabella anapro
								// -------------------------------------------------------------------
								DatabaseActions tab = new DatabaseActions(context, conn, "datfinmag", progname, true, false, false);
								String where = Globs.DEF_STRING;
								where += " @AND datfinmag_codepro = '" + Database.escapeWildcardsForMySQL(oldcode, false) + "'";
								// The inclusive bounds compare datfinmag_anno with the part that
								// Globs.getCampoData(1, ...) extracts from each date. An empty
								// field adds no bound.
								if (!((MyTextField) txt_vett.get("agganapro_movmaginiz")).getText().isEmpty()) where += " @AND datfinmag_anno >= '" + Globs.getCampoData(1, ((MyTextField) txt_vett.get("agganapro_movmaginiz")).getDateDB()) + "'";
								if (!((MyTextField) txt_vett.get("agganapro_movmagfine")).getText().isEmpty()) where += " @AND datfinmag_anno <= '" + Globs.getCampoData(1, ((MyTextField) txt_vett.get("agganapro_movmagfine")).getDateDB()) + "'";
								where = where.replaceFirst("@AND", "WHERE");
								where = where.replaceAll("@AND", "AND");
								ret = tab.insupddelQuery("UPDATE datfinmag SET datfinmag_codepro = '" + Database.escapeWildcardsForMySQL(newcode, false) + "'" + where);
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nei dati finali di magazzino.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								
							}
						}

					}

					// -------------------------------------------------------------------
					// Movimenti di produzione
					// -------------------------------------------------------------------
					if (((MyCheckBox) chk_vett.get("agganapro_movprod")).isSelected()) {
						if (((MyTextField) txt_vett.get("agganapro_movprodiniz")).getText().isEmpty() && ((MyTextField) txt_vett.get("agganapro_movprodfine")).getText().isEmpty()) {

							// -------------------------------------------------------------------
							// Prodtes. Collegata a tabella anapro
							// -------------------------------------------------------------------
							DatabaseActions tab = new DatabaseActions(context, conn, "prodtes", progname, true, false, false);
							tab.where.put("prodtes_procode", oldcode);

							ResultSet rs = tab.select();
							if (rs != null) {
								tab.values.put("prodtes_procode", newcode);
								tab.values.put("prodtes_prodesc", desc);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nelle testate dei lotti di produzione.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}
							
							// -------------------------------------------------------------------
							// Prodmov. Collegata a tabella anapro
							// -------------------------------------------------------------------
							tab = new DatabaseActions(context, conn, "prodmov", progname, true, false, false);
							tab.where.put("prodmov_procode", oldcode);

							rs = tab.select();
							if (rs != null) {
								tab.values.put("prodmov_procode", newcode);
								tab.values.put("prodmov_prodesc", desc);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nei movimenti dei lotti di produzione.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}

							// -------------------------------------------------------------------
							// Prodmovcomp. Collegata a tabella anapro
							// -------------------------------------------------------------------
							tab = new DatabaseActions(context, conn, "prodmovcomp", progname, true, false, false);
							tab.where.put("prodmovcomp_procode", oldcode);

							rs = tab.select();
							if (rs != null) {
								tab.values.put("prodmovcomp_procode", newcode);
								tab.values.put("prodmovcomp_prodesc", desc);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nei movimenti dei componenti dei lotti di produzione.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}

						} else {
							// -------------------------------------------------------------------
							// Prodtes. Collegata a tabella anapro
							// -------------------------------------------------------------------
							DatabaseActions tab = new DatabaseActions(context, conn, "prodtes", progname, true, false, false);
							String where = Globs.DEF_STRING;
							where += " @AND prodtes_procode = '" + Database.escapeWildcardsForMySQL(oldcode, false) + "'";
							if (!((MyTextField) txt_vett.get("agganapro_movprodiniz")).getText().isEmpty()) where += " @AND prodtes_dtlottoapert >= '" + ((MyTextField) txt_vett.get("agganapro_movprodiniz")).getDateDB() + "'";
							if (!((MyTextField) txt_vett.get("agganapro_movprodfine")).getText().isEmpty()) where += " @AND prodtes_dtlottoapert <= '" + ((MyTextField) txt_vett.get("agganapro_movprodfine")).getDateDB() + "'";
							where = where.replaceFirst("@AND", "WHERE");
							where = where.replaceAll("@AND", "AND");
							ret = tab.insupddelQuery("UPDATE prodtes SET prodtes_procode = '" + Database.escapeWildcardsForMySQL(newcode, false) + "'," + "prodtes_prodesc" + " = '" + Database.escapeWildcardsForMySQL(desc, false) + "'" + where);
							if (!ret) {
								Object[] opt = { "    Si    ", "    No    " };
								int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nelle testate dei lotti di produzione.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
								if (retmsg != 0) {
									return false;
								} else {
									ret = true;
								}
							}

							// -------------------------------------------------------------------
							// Prodmov. Collegata a tabella anapro
							// -------------------------------------------------------------------
							tab = new DatabaseActions(context, conn, "prodmov", progname, true, false, false);
							where = Globs.DEF_STRING;
							where += " @AND prodmov_procode = '" + Database.escapeWildcardsForMySQL(oldcode, false) + "'";
							if (!((MyTextField) txt_vett.get("agganapro_movprodiniz")).getText().isEmpty()) where += " @AND prodmov_dtlottoapert >= '" + ((MyTextField) txt_vett.get("agganapro_movprodiniz")).getDateDB() + "'";
							if (!((MyTextField) txt_vett.get("agganapro_movprodfine")).getText().isEmpty()) where += " @AND prodmov_dtlottoapert <= '" + ((MyTextField) txt_vett.get("agganapro_movprodfine")).getDateDB() + "'";
							where = where.replaceFirst("@AND", "WHERE");
							where = where.replaceAll("@AND", "AND");
							ret = tab.insupddelQuery("UPDATE prodmov SET prodmov_procode = '" + Database.escapeWildcardsForMySQL(newcode, false) + "'," + "prodmov_prodesc" + " = '" + Database.escapeWildcardsForMySQL(desc, false) + "'" + where);
							if (!ret) {
								Object[] opt = { "    Si    ", "    No    " };
								int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nei movimenti dei lotti di produzione.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
								if (retmsg != 0) {
									return false;
								} else {
									ret = true;
								}
							}

							// -------------------------------------------------------------------
							// Prodmovcomp. Collegata a tabella anapro
							// -------------------------------------------------------------------
							tab = new DatabaseActions(context, conn, "prodmovcomp", progname, true, false, false);
							where = Globs.DEF_STRING;
							where += " @AND prodmovcomp_procode = '" + Database.escapeWildcardsForMySQL(oldcode, false) + "'";
							if (!((MyTextField) txt_vett.get("agganapro_movprodiniz")).getText().isEmpty()) where += " @AND prodmovcomp_dtlottoapert >= '" + ((MyTextField) txt_vett.get("agganapro_movprodiniz")).getDateDB() + "'";
							if (!((MyTextField) txt_vett.get("agganapro_movprodfine")).getText().isEmpty()) where += " @AND prodmovcomp_dtlottoapert <= '" + ((MyTextField) txt_vett.get("agganapro_movprodfine")).getDateDB() + "'";
							where = where.replaceFirst("@AND", "WHERE");
							where = where.replaceAll("@AND", "AND");
							ret = tab.insupddelQuery("UPDATE prodmovcomp SET prodmovcomp_procode = '" + Database.escapeWildcardsForMySQL(newcode, false) + "'," + "prodmovcomp_prodesc" + " = '" + Database.escapeWildcardsForMySQL(desc, false) + "'" + where);
							if (!ret) {
								Object[] opt = { "    Si    ", "    No    " };
								int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nei movimenti dei componenti dei lotti di produzione.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
								if (retmsg != 0) {
									return false;
								} else {
									ret = true;
								}
							}

						}

						// A prodcomp row can hold the article in many columns; each one is renamed
						// separately.
						if (((MyCheckBox) chk_vett.get("agganapro_prodcomp")).isSelected()) {

							// -------------------------------------------------------------------
							// Prodcomp. Collegata a tabella anapro
							// -------------------------------------------------------------------
							boolean err = true;
							// nome_campo, vecchio codice, nuovo codice
							err = aggprodcomp("prodcomp_codepro", oldcode, newcode);
							// A column that fails and is not confirmed stops the whole operation,
							// leaving the columns done so far already renamed.
							if (!err) return false;

							// There are 5 codepromp columns, 16 codeprosal columns and 10
							// codeprocomp columns, suffixed 1..N.
							for (int x = 1; x <= 5; x++) {
								err = aggprodcomp("prodcomp_codepromp_" + x, oldcode, newcode);
								if (!err) return false;
							}
							for (int x = 1; x <= 16; x++) {
								err = aggprodcomp("prodcomp_codeprosal_" + x, oldcode, newcode);
								if (!err) return false;
							}
							err = aggprodcomp("prodcomp_codeeticcart", oldcode, newcode);
							if (!err) return false;
							err = aggprodcomp("prodcomp_codeeticpeso", oldcode, newcode);
							if (!err) return false;
							err = aggprodcomp("prodcomp_codeeticmarchio", oldcode, newcode);
							if (!err) return false;
							err = aggprodcomp("prodcomp_codeeticaltro", oldcode, newcode);
							if (!err) return false;
							err = aggprodcomp("prodcomp_sacccode", oldcode, newcode);
							if (!err) return false;
							err = aggprodcomp("prodcomp_cartcode", oldcode, newcode);
							if (!err) return false;
							for (int x = 1; x <= 10; x++) {
								err = aggprodcomp("prodcomp_codeprocomp_" + x, oldcode, newcode);
								if (!err) return false;
							}

						}

						if (((MyCheckBox) chk_vett.get("agganapro_prodcosti")).isSelected()) {

							// -------------------------------------------------------------------
							// Prodcosti. Collegata a tabella anapro
							// -------------------------------------------------------------------
							DatabaseActions tab = new DatabaseActions(context, conn, "prodcosti", progname, true, false, false);
							tab.where.put("prodcosti_codepro", oldcode);

							ResultSet rs = tab.select();
							if (rs != null) {
								tab.values.put("prodcosti_codepro", newcode);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nella tabella costi di produzione.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}
							
						}

					}

					// -------------------------------------------------------------------
					// Movimenti di macellazione
					// -------------------------------------------------------------------
					if (((MyCheckBox) chk_vett.get("agganapro_movmac")).isSelected()) {
						if (((MyTextField) txt_vett.get("agganapro_movmaciniz")).getText().isEmpty() && ((MyTextField) txt_vett.get("agganapro_movmacfine")).getText().isEmpty()) {
							
							// -------------------------------------------------------------------
							// Macmov. Collegata a tabella anapro
							// -------------------------------------------------------------------
							DatabaseActions tab = new DatabaseActions(context, conn, "macmov", progname, true, false, false);
							tab.where.put("macmov_codepro", oldcode);

							ResultSet rs = tab.select();
							if (rs != null) {
								tab.values.put("macmov_codepro", newcode);
								tab.values.put("macmov_descpro", desc);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nei movimenti di macellazione.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}
							
						} else {
							// -------------------------------------------------------------------
							// Macmov. Collegata a tabella anapro
							// -------------------------------------------------------------------
							DatabaseActions tab = new DatabaseActions(context, conn, "macmov", progname, true, false, false);
							String where = Globs.DEF_STRING;
							where += " @AND macmov_codepro = '" + Database.escapeWildcardsForMySQL(oldcode, false) + "'";
							if (!((MyTextField) txt_vett.get("agganapro_movmaciniz")).getText().isEmpty()) where += " @AND macmov_date >= '" + ((MyTextField) txt_vett.get("agganapro_movmaciniz")).getDateDB() + "'";
							if (!((MyTextField) txt_vett.get("agganapro_movmacfine")).getText().isEmpty()) where += " @AND macmov_date <= '" + ((MyTextField) txt_vett.get("agganapro_movmacfine")).getDateDB() + "'";
							where = where.replaceFirst("@AND", "WHERE");
							where = where.replaceAll("@AND", "AND");
							ret = tab.insupddelQuery("UPDATE macmov SET macmov_codepro = '" + Database.escapeWildcardsForMySQL(newcode, false) + "'," + "macmov_descpro" + " = '" + Database.escapeWildcardsForMySQL(desc, false) + "'" + where);
							if (!ret) {
								Object[] opt = { "    Si    ", "    No    " };
								int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nei movimenti di macellazione.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
								if (retmsg != 0) {
									return false;
								} else {
									ret = true;
								}
							}

						}
					}

					// -------------------------------------------------------------------
					// Movimenti delle commesse di lavorazione
					// -------------------------------------------------------------------
					if (((MyCheckBox) chk_vett.get("agganapro_movcml")).isSelected()) {
						if (((MyTextField) txt_vett.get("agganapro_movcmliniz")).getText().isEmpty() && ((MyTextField) txt_vett.get("agganapro_movcmlfine")).getText().isEmpty()) {

							// -------------------------------------------------------------------
							// Comlavmov. Collegata a tabella anapro
							// -------------------------------------------------------------------
							DatabaseActions tab = new DatabaseActions(context, conn, "comlavmov", progname, true, false, false);
							tab.where.put("comlavmov_procode", oldcode);

							ResultSet rs = tab.select();
							if (rs != null) {
								tab.values.put("comlavmov_procode", newcode);
								tab.values.put("comlavmov_prodesc", desc);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nei movimenti delle commesse di lavorazione.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}
							
							// -------------------------------------------------------------------
							// Comlavdet. Collegata a tabella anapro
							// -------------------------------------------------------------------
							tab = new DatabaseActions(context, conn, "comlavdet", progname, true, false, false);
							tab.where.put("comlavdet_procode", oldcode);

							rs = tab.select();
							if (rs != null) {
								tab.values.put("comlavdet_procode", newcode);
								tab.values.put("comlavdet_prodesc", desc);
								ret = tab.update();
								if (!ret) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nei dettagli dei movimenti delle commesse di lavorazione.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
									if (retmsg != 0) {
										return false;
									} else {
										ret = true;
									}
								}
								rs.close();
							}
						
						} else {
							// -------------------------------------------------------------------
							// Comlavmov. Collegata a tabella anapro
							// -------------------------------------------------------------------
							DatabaseActions tab = new DatabaseActions(context, conn, "comlavmov", progname, true, false, false);
							String where = Globs.DEF_STRING;
							where += " @AND comlavmov_procode = '" + Database.escapeWildcardsForMySQL(oldcode, false) + "'";
							if (!((MyTextField) txt_vett.get("agganapro_movcmliniz")).getText().isEmpty()) where += " @AND comlavmov_docdate >= '" + ((MyTextField) txt_vett.get("agganapro_movcmliniz")).getDateDB() + "'";
							if (!((MyTextField) txt_vett.get("agganapro_movcmlfine")).getText().isEmpty()) where += " @AND comlavmov_docdate <= '" + ((MyTextField) txt_vett.get("agganapro_movcmlfine")).getDateDB() + "'";
							where = where.replaceFirst("@AND", "WHERE");
							where = where.replaceAll("@AND", "AND");
							ret = tab.insupddelQuery("UPDATE comlavmov SET comlavmov_procode = '" + Database.escapeWildcardsForMySQL(newcode, false) + "'," + "comlavmov_prodesc" + " = '" + Database.escapeWildcardsForMySQL(desc, false) + "'" + where);
							if (!ret) {
								Object[] opt = { "    Si    ", "    No    " };
								int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nei movimenti delle commesse di lavorazione.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
								if (retmsg != 0) {
									return false;
								} else {
									ret = true;
								}
							}

							// -------------------------------------------------------------------
							// Comlavdet. Collegata a tabella anapro
							// -------------------------------------------------------------------
							tab = new DatabaseActions(context, conn, "comlavdet", progname, true, false, false);
							where = Globs.DEF_STRING;
							where += " @AND comlavdet_procode = '" + Database.escapeWildcardsForMySQL(oldcode, false) + "'";
							if (!((MyTextField) txt_vett.get("agganapro_movcmliniz")).getText().isEmpty()) where += " @AND comlavdet_docdate >= '" + ((MyTextField) txt_vett.get("agganapro_movcmliniz")).getDateDB() + "'";
							if (!((MyTextField) txt_vett.get("agganapro_movcmlfine")).getText().isEmpty()) where += " @AND comlavdet_docdate <= '" + ((MyTextField) txt_vett.get("agganapro_movcmlfine")).getDateDB() + "'";
							where = where.replaceFirst("@AND", "WHERE");
							where = where.replaceAll("@AND", "AND");
							ret = tab.insupddelQuery("UPDATE comlavdet SET comlavdet_procode = '" + Database.escapeWildcardsForMySQL(newcode, false) + "'," + "comlavdet_prodesc" + " = '" + Database.escapeWildcardsForMySQL(desc, false) + "'" + where);
							if (!ret) {
								Object[] opt = { "    Si    ", "    No    " };
								int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nei dettagli dei movimenti delle commesse di lavorazione.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
								if (retmsg != 0) {
									return false;
								} else {
									ret = true;
								}
							}
							
						}
						
					}
					
					
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, true);
					return false;
				} finally {
					try {
						if (anapro != null) anapro.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}

				return ret;
			}

			
			/**
			 * Renames the article in one prodcomp column. The select only checks that matches
			 * exist; its result set is closed at once and update() reuses the same where.
			 */
			private boolean aggprodcomp(String colname, String oldcode, String newcode) {
				boolean ret = true;
				String table = "prodcomp";
				DatabaseActions tab = new DatabaseActions(context, conn, table, progname, true, false, false);

				tab.where.put(colname, oldcode);
				ResultSet rs = tab.select();
				if (rs != null) {
					try {
						rs.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}

					tab.values.put(colname, newcode);
					ret = tab.update();
					if (!ret) {
						Object[] opt = { "    Si    ", "    No    " };
						// The same message is used for every prodcomp column, so it does not say
						// which column failed.
						int retmsg = Globs.optbox(context, "Attenzione", "Errore aggiornamento articolo nella tabella costi di produzione.\n\nContinuare comunque", 2, 0, null, opt, opt[1]);
						if (retmsg != 0) {
							return false;
						} else {
							ret = true;
						}
					}
				}
				return ret;
			}

		} // mytask class

		final MyTask task = new MyTask();
		// execute() is queued on the event thread, so the button and progress setup below run
		// before the task starts.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				task.execute();
			}
		});

		btn_elabora.setEnabled(false);
		// Progress dialog personalizzato
		baseform.progress.setCancelEnabled(false);
		// The progress bar runs from 0 to 100 starting at 0. The last argument is passed as true,
		// and this code gives no per-row step.
		baseform.progress.init(0, 100, 0, true);

	}

}
