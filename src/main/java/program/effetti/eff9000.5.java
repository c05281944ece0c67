package program.effetti;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.DatabaseActions;
import program.db.aziendali.Coordi;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabprot;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

public class eff9000 extends Application {

	private String progname = "eff9000";
	public Connection conn = null;
	private String WHERE = "";
	
	private MyTableInput tableinput = null;
	private MyTableInputModel tableinput_model = null;
	public Lis_Form baseform = null;
		
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(final FocusEvent evt) {} 
		@Override
		public void focusLost(final FocusEvent evt) {
			settaText(evt.getComponent());
		};
	}

	public Boolean delpulieff() {
		baseform.progress.init(0, 100, 0, true);
		class MyTask extends SwingWorker<Object, Object> {
			private Statement st = null;
			private ResultSet rs = null;
			private String query = "";
			private ArrayList<String> fixcols = null;
			private String ret = Globs.RET_OK;
			private String coordi_code;
			private String coordi_appl;
	
			MyTask() {
				this.coordi_code = baseform.getToolBar().coordi_code;
				this.coordi_appl = gl.applic;
	        	}
		
			@Override
			protected String doInBackground(){
							
				try {
					setta_filtri(null);
					fixcols = new ArrayList<>();
					fixcols.add("effett_typeffet"); 
					String join_agg = "";
					String groupby = "";
					String orderby = getOrderByCol();
					
					// The typeffet column is always added to the selected columns, because the
					// loop reads it for every row.
					query = Coordi.getQuery(null, coordi_code, gl.applic, "effett", fixcols, join_agg,
							WHERE, groupby, orderby);
					// An empty query means no print coordinates are set up for this code and
					// application.
					if (Globs.checkNullEmpty(query) == true) {
						Globs.mexbox(context, "Attenzione", "Non sono presenti "
								+ "record nella tabella delle coordinate di Stampa!", JOptionPane.ERROR_MESSAGE); 
						return Globs.RET_ERROR;
					}

					System.out.println(query);
					
					setMessage(1,"Esecuzione Query...");
					st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

					// Toglie tutti gli action listener dal btn_annulla, gli aggiunge quello per l'annullamento della query
					for (final ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
						baseform.progress.btn_annulla.removeActionListener(act);
					}
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
		        				public void actionPerformed(ActionEvent e) {
							// Once the task is already cancelled, further clicks are ignored.
							if (baseform.progress.isCancel()) return;
							Object[] opt = {"    Si    ","    No    "};
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", 
									JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != JOptionPane.YES_OPTION) return;
							// The listener removes itself so that a cancel is confirmed only once.
							baseform.progress.btn_annulla.removeActionListener(this);	
							baseform.progress.setCancel(true);
							try {
								st.cancel();
								// ret is read at the end of doInBackground, so a cancelled query
								// ends with RET_CANCEL and not RET_OK.
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}
		        				}
					});
					// Esegue la query in un altro thread,
					Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								rs = st.executeQuery(query);
							} catch (SQLException e) {
								Globs.gest_errore(context, e, true, true);
							}
						}
					});
					t.start();
					t.join();
					// A cancel while the query was running takes precedence over any partial
					// result.
					if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
					// rs stays null when the query threw, because the error has already been
					// reported on the query thread.
					if (rs == null) return Globs.RET_NODATA;
					if (rs.first() == false) return Globs.RET_NODATA;

					//	Scorre il ResultSet dalla prima all'ultima riga
					rs.last();
					int totrecords = rs.getRow();
					baseform.progress.init(0, totrecords, 0, false);
					rs.first();
					while (rs.isAfterLast() == false) {
						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
						baseform.progress.setval(rs.getRow());
						// The percentage uses integer division. For example, row 3 of 8 shows 37
						// %.
						setMessage(2, ((rs.getRow() * 100) / totrecords) + " %");
						setMessage(1,"Elaborazione Record " + rs.getRow() + " di " + totrecords);

						DatabaseActions tab_effetti = new DatabaseActions(context, conn, "effett", 
								progname, false, false, false);
						String efferr = rs.getString("effett_code") + " del " + 
								Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs.getString("effett_date")) + 
								" num. " + rs.getString("effett_num") + " / " + rs.getString("effett_group") + 
								" rata " + rs.getString("effett_numrata");
						boolean err = false;
						
						// Index 0 of typeoper resets the columns selected in the table to their
						// DEFAULT. Index 1 deletes the whole effect.
						if (((MyComboBox) cmb_vett.get("typeoper")).getSelectedIndex() == 0) {
							String values = "";
							int[] selrows = tableinput.getSelectedRows();
							// Builds the SET list with a comma after each column except the last,
							// for example "a=DEFAULT,b=DEFAULT".
							for (int x = 0; x < selrows.length; x++) {
								String colname = tableinput_model.getRowAt(selrows[x]).getString("tabtit_namecol");
								if (x == (selrows.length - 1)) values = values.concat(colname + "=DEFAULT");
								else values = values.concat(colname + "=DEFAULT,");
							}
							String tmp_query = "UPDATE effett SET " + values + " WHERE " + 
									"effett_code" + " = ?" + 
									" AND " + "effett_date" + " = ?" + 
									" AND " + "effett_num" + " = ?" + 
									" AND " + "effett_group" + " = ?" + 
									" AND " + "effett_numrata" + " = ?";

							try (PreparedStatement ps_upd = conn.prepareStatement(tmp_query)) {
								ps_upd.setString(1, rs.getString("effett_code"));
								ps_upd.setObject(2, rs.getObject("effett_date"));
								ps_upd.setInt(3, rs.getInt("effett_num"));
								ps_upd.setString(4, rs.getString("effett_group"));
								ps_upd.setInt(5, rs.getInt("effett_numrata"));
								ps_upd.executeUpdate();
								// Here err is true when the update succeeded. The check below
								// treats false as an error, whichever branch set it.
								err = true;
							} catch (SQLException e_upd) {
								Globs.gest_errore(context, e_upd, true, false);
								err = false;
							}
							// For a type-2 effect, the linked effects are also handled, but only
							// when one of the accounting reference columns is among those being
							// reset to their default.
							if (rs.getInt("effett_typeffet") == 2 &&
									(values.contains("effett_causcontab") || values.contains("effett_dtcontab") ||
									values.contains("effett_numcontab") || values.contains("effett_rigcontab")))
								pulisci_rifriep(true);
						} else if (((MyComboBox) cmb_vett.get("typeoper")).getSelectedIndex() == 1) {
							tab_effetti.where.put("effett_code", rs.getString("effett_code"));
							tab_effetti.where.put("effett_date", rs.getString("effett_date"));
							tab_effetti.where.put("effett_num", rs.getInt("effett_num"));
							tab_effetti.where.put("effett_group", rs.getString("effett_group"));
							tab_effetti.where.put("effett_numrata", rs.getInt("effett_numrata"));
							// The delete key also uses type and customer/supplier code, on top of
							// the five fields used by the update.
							tab_effetti.where.put("effett_type", rs.getInt("effett_type"));
							tab_effetti.where.put("effett_cliforcode", rs.getInt("effett_cliforcode"));
							// The type-2 effect's linked effects are handled before the effect
							// itself is deleted, while the current ResultSet row still holds its
							// keys.
							if (rs.getInt("effett_typeffet") == 2) pulisci_rifriep(false);
							err = tab_effetti.delete();
						}

						// A failure on one effect asks whether to go on. Answering No ends the run
						// as a cancel.
						if (err == false) {
							Object[] opt = {"    Si    ", "    No    "};
							int retmsg = Globs.optbox(context, "Attenzione", "Errore su effetto:"
									+ "\n\n" + efferr + "\n\nVuoi proseguire l'elaborazione degli effetti successivi?",
									JOptionPane.ERROR_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != JOptionPane.YES_OPTION) return Globs.RET_CANCEL;
						} else {
							// Verifica se deve aggiornare il numero di tabprot
							if (rs.getInt("effett_typeffet") == 2 && rs.getInt("effett_numrata") == 1) {
								MyHashMap tabdoc = DatabaseActions.getMyHashMapFromRS(
										Tabdoc.findrecord(conn, rs.getString("effett_code")));
								// When no tabdoc record exists for the effect code, the protocol
								// is left alone.
								if (tabdoc != null) Tabprot.setLastProt(context, conn, tabdoc.getString("tabdoc_codeprot"), 
										Globs.getCampoData(1, rs.getString("effett_date")), rs.getInt("effett_num"));
							}
						}
						// Advancing at the end of the loop keeps the row current for every step
						// above, pulisci_rifriep included.
						rs.next();
					}
				} catch (SQLException e) {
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
				setMessage(3, null);
				String ret = null;
				try {
					// Only OK and NODATA show a message. Cancel and error results close the
					// progress bar without a message.
					ret = (String) get();
					if (ret.equals(Globs.RET_OK)) Globs.mexbox(context, "Informazione", 
							"Elaborazione terminata con successo!", JOptionPane.INFORMATION_MESSAGE);
					else if (ret.equals(Globs.RET_NODATA)) Globs.mexbox(context, "Errore", 
							"Nessun dato da elaborare!", JOptionPane.INFORMATION_MESSAGE);
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, true);
				} catch (ExecutionException e) {
					Globs.gest_errore(context, e, true, true);
				}
			}
			
			/**
			 * Modes 0 to 2 set progress text lines. Mode 3 closes the progress form.
			 */
			public void setMessage(int mode, String message) {
				switch (mode) {
					case 0:
						baseform.progress.setmex(0, message); break;
					case 1:
						baseform.progress.setmex(1, message); break;
					case 2:
						baseform.progress.setmex(2, message); break;
					case 3:
						baseform.progress.finish(); break;
				}
			}
			
			/**
			 * Looks up the type-1 effects whose docriep, dtriep and numriep point at the current
			 * row's code, date and number. They are merged back into normal effects, then the
			 * originals are deleted and the merged rows inserted. The work is done only when
			 * puli_contab is false.
			 */
			private void pulisci_rifriep(boolean puli_contab) {
				try {
					String tmp_query_sel = "SELECT * FROM effett WHERE effett_typeffet = 1 AND effett_docriep = ?" + 
							" AND " + "effett_dtriep" + " = ?" + 
							" AND " + "effett_numriep" + " = ?";
					if (puli_contab == false) {
						ArrayList<MyHashMap> vett_accu = null;
						try (PreparedStatement ps_sel = conn.prepareStatement(tmp_query_sel)) {
							ps_sel.setString(1, rs.getString("effett_code"));
							ps_sel.setObject(2, rs.getObject("effett_date"));
							ps_sel.setInt(3, rs.getInt("effett_num"));
							vett_accu = DatabaseActions.getArrayListFromRS(ps_sel.executeQuery(), null, true);
						}
						ArrayList<MyHashMap> vett_norm = new ArrayList<MyHashMap>();
						if (vett_accu != null && vett_accu.size() != 0) {
							// Rows that share code, date, number, group, type, customer/supplier
							// and original instalment number are merged into one normal row. Their
							// instalment amounts are summed, so 100.005 plus 50 becomes one row of
							// 150.005, rounded to decconto decimals.
							for (int numaccu = 0; numaccu < vett_accu.size(); numaccu++) {
								boolean exist = false;
								for (int numnorm = 0; numnorm < vett_norm.size(); numnorm++) {
									if (vett_norm.get(numnorm).getString("effett_code").equals(vett_accu.get(numaccu).getString("effett_code")) &&
										vett_norm.get(numnorm).getDateDB("effett_date").equals(vett_accu.get(numaccu).getDateDB("effett_date")) &&
										vett_norm.get(numnorm).getInt("effett_num").equals(vett_accu.get(numaccu).getInt("effett_num")) &&
										vett_norm.get(numnorm).getString("effett_group").equals(vett_accu.get(numaccu).getString("effett_group")) &&
										vett_norm.get(numnorm).getInt("effett_type").equals(vett_accu.get(numaccu).getInt("effett_type")) &&
										vett_norm.get(numnorm).getInt("effett_cliforcode").equals(vett_accu.get(numaccu).getInt("effett_cliforcode")) &&
										vett_norm.get(numnorm).getInt("effett_numrata").equals(vett_accu.get(numaccu).getInt("effett_orignumrata"))) {
										exist = true;
										Double acc_imprata = vett_norm.get(numnorm).getDouble("effett_imprata");
										acc_imprata = acc_imprata + vett_accu.get(numaccu).getDouble("effett_imprata");
										acc_imprata = Globs.DoubleRound(acc_imprata, Main.gv.decconto);
										vett_norm.get(numnorm).put("effett_imprata", acc_imprata);
									}
								}
								// The first row of each group becomes a normal effect: typeffet 0,
								// with the original instalment number and due date restored, and
								// the linking and original fields cleared to their defaults.
								if (exist == false) {
									MyHashMap rownorm = new MyHashMap();
									rownorm = Globs.copy_hashmap(vett_accu.get(numaccu));
									rownorm.put("effett_typeffet",0);
									rownorm.put("effett_numrata", vett_accu.get(numaccu).get("effett_orignumrata"));
									rownorm.put("effett_dtscaden", vett_accu.get(numaccu).get("effett_origdtscaden"));
									rownorm.put("effett_docriep",Globs.DEF_STRING);
									rownorm.put("effett_dtriep",Globs.DEF_DATE);
									rownorm.put("effett_numriep",Globs.DEF_INT);
									rownorm.put("effett_numratariep",Globs.DEF_INT);
									rownorm.put("effett_dtriep",Globs.DEF_DATE);
									rownorm.put("effett_origdtscaden",Globs.DEF_DATE);
									rownorm.put("effett_orignumrata",Globs.DEF_INT);
									vett_norm.add(rownorm);
								}
							}
							// Cancella gli effetti accumulati
							DatabaseActions del_effett = null;
							DatabaseActions ins_effett = null;
							boolean del_err = true;
							// All accumulated rows are deleted before any normal row is inserted.
							// On the first failed delete the method stops, so no inserts are made
							// for this effect.
							for (int numaccu = 0; numaccu < vett_accu.size(); numaccu++) {
								del_effett = new DatabaseActions(context, conn, "effett", 
										progname, false, false, false);
								del_effett.where.put("effett_code", vett_accu.get(numaccu).getString("effett_code"));
								del_effett.where.put("effett_date", vett_accu.get(numaccu).getDateDB("effett_date"));
								del_effett.where.put("effett_num", vett_accu.get(numaccu).getInt("effett_num"));
								del_effett.where.put("effett_group", vett_accu.get(numaccu).getString("effett_group"));
								del_effett.where.put("effett_type", vett_accu.get(numaccu).getInt("effett_type"));
								del_effett.where.put("effett_cliforcode", vett_accu.get(numaccu).getInt("effett_cliforcode"));
								del_effett.where.put("effett_numrata", vett_accu.get(numaccu).getInt("effett_numrata"));
								del_err = del_effett.delete();
								if (del_err == false) {
									Globs.mexbox(context, "Errore", "Errore cancellazione effetto accumulato", JOptionPane.ERROR_MESSAGE);
									return;
								}
							}
							// Inserisce gli effetti normali
							boolean ins_err = true;
							// On the first failed insert the method stops. Rows inserted before it
							// stay in place, and so do the deletes already done.
							for (int numnorm = 0; numnorm < vett_norm.size(); numnorm++) {
								ins_effett = new DatabaseActions(context, conn, "effett", 
										progname, false, false, false);
								ins_effett.values = Globs.copy_hashmap(vett_norm.get(numnorm));
								ins_err = ins_effett.insert(Globs.DB_INS);
								if (ins_err == false) {
									Globs.mexbox(context, "Errore", "Errore inserimento effetto normale", JOptionPane.ERROR_MESSAGE);
									return;
								}
							}
						}
					}
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, true);
					return;
				}					
			}
		}

		final MyTask task = new MyTask();				
		// The worker is started from the Swing event thread. This method returns true at once,
		// before any processing has run.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				task.execute();
			}
		});
		return true;
	}

}
