/*
 * Provides a Swing form that resets or restores the "bollato" (stamped) flags on registrations
 * within a date range and optional number range, working either on IVA movements (`ivamov`) or on
 * accounting movements (`movcon`), depending on the chosen operation. The constructor builds the
 * components, wires the events and fills in default dates. The Elabora button runs `checkDati`,
 * asks for confirmation, then calls `elabora`. `elabora` starts a `SwingWorker` that queries the
 * first row of each registration, locks, updates and unlocks each one inside a single transaction,
 * and commits or rolls back in `done()` according to the returned code. The shared connection
 * `conn` is opened in the constructor and closed in `finalize`.
 */
package program.contabilitue0;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Tabregiva;
import program.db.generali.Lang;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.Popup_ConfMulti;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.vari.Main;

public class con0230 extends Application {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Program key passed to the toolbar, to `Pers_Form`, to `DatabaseActions` and to
	 * `Popup_ConfMulti`.
	 */
	private String progname = "con0230";
	/**
	 * Company database connection used by every query, lookup and update here; `finalize` releases
	 * it.
	 */
	public Connection conn = null;
	
	private MyFocusListener focusListener = new MyFocusListener();
	private MyButton btn_elabora = null;
	
	/**
	 * Index order matters: the code tests `getSelectedIndex()` 0 and 1 for the IVA register flag
	 * (0 writes `ivamov_stambollato` = 0, 1 writes 1) and 2 for the journal flag on `movcon`.
	 */
	private String[] 	TYPEOPER_ITEMS = {"Cancellazione Flag Bollato IVA","Ripristino Flag Bollato IVA","Cancellazione Flag Giornale Bollato"};
	
	public Pers_Form baseform = null;
	
	
	public con0230(Gest_Lancio gl, String args) {
		this.gl=gl;
		// If the connection fails, the form shows an error and calls `finalize` before any
		// component exists, which is why `finalize` checks `baseform` for null.
		this.conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn);
		if(this.conn == null) {
			Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
			finalize();
			return;
		}
		
		gc = new Gest_Color(gl.applic);
		// `initialize` must run before `gc.setComponents`, `settaeventi` and `settaPredef`,
		// because those read the component maps it fills.
		initialize();
		gc.setComponents(this);

		settaeventi();
		settacampi(Globs.MODE_VIS,true);
		settaPredef();
	}
	
	@Override
	public void settaPredef() {
		// Start date is January 1 of the managed year, built by appending "-01-01" to
		// `azienda_annogest`; the end date is the current date.
		String docdateiniz = Globs.AZIENDA.getString("azienda_annogest") + "-01-01";
		String docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);

		if(txt_vett.get("regdateiniz").isVisible()) txt_vett.get("regdateiniz").setMyText(docdateiniz);
		if(txt_vett.get("regdatefine").isVisible()) txt_vett.get("regdatefine").setMyText(docdatefine);

	}
	
	/**
	 *  Il campo ha perso il focus.
	 *  Aggiorna la descrizione del registro iva.
	 */
	@Override
	public void settaText(Component comp) {
		// By operator precedence this reads `comp == null || (comp is codregiva && its text
		// changed)`, so a null component forces the description refresh unconditionally.
		if (comp == null || comp.equals(txt_vett.get("codregiva")) && txt_vett.get("codregiva").isTextChanged()) {
			Tabregiva.findrecord_obj(conn, txt_vett.get("codregiva"), lbl_vett.get("codregiva"), Globs.DEF_STRING);
		}
	}
	
	@Override
	public void settaStato() {
		gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
	}
	
	@Override
	public void settacampi(int openmode, boolean settaval) {
		
	}

	@Override
	public Boolean checkChiavi() {
		return true;
	}
	
	
	@Override
	public Boolean checkDati() {
		
		String msg = "Campo Obbligatorio";
		
		// The register code is checked only for operations 0 and 1; for operation 2 its panel is
		// hidden and the code is ignored.
		if (cmb_vett.get("typeoper").getSelectedIndex() == 0 || cmb_vett.get("typeoper").getSelectedIndex() == 1) {
			MyHashMap tabregiva = DatabaseActions.getMyHashMapFromRS(Tabregiva.findrecord(conn, txt_vett.get("codregiva").getText()));
			if (tabregiva == null) {
				Globs.mexbox(context, "Attenzione", "Codice registro iva non valido!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("codregiva"));
				return false;
			}
		}
		
		// A null result from `chartocalendar` is treated as an unparseable date.
		Calendar data_iniz = Globs.chartocalendar(txt_vett.get("regdateiniz").getText());
		Calendar data_fine = Globs.chartocalendar(txt_vett.get("regdatefine").getText());
		
		if (data_iniz == null) {
			Globs.mexbox(context, "Attenzione", "Data iniziale non valida!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("regdateiniz"));
			return false;			
		}		
		if(data_fine == null) {
			Globs.mexbox(context, "Attenzione", "Data finale non valida!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("regdatefine"));
			return false;			
		}
		
		if (data_iniz.compareTo(data_fine) > 0) {
			Globs.mexbox(context, "Attenzione", "Data finale non può essere antecedente a data iniziale!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("regdatefine"));
			return false;			
		}
		
		// Both dates must fall in the same year; for example, a range from December of one year to
		// January of the next is rejected here even though it passes the order check above.
		if (data_iniz.get(Calendar.YEAR) != data_fine.get(Calendar.YEAR)) {
			Globs.mexbox(context, "Attenzione", "Non è possibile cancellare / ripristinare iil flag di bollato a cavallo di anni diversi!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("regdateiniz"));
			return false;			
		}

		return true;
	}

	@Override
	public Boolean scriviDB() {
		
		return false;
	
	}

	
	/**
	 *  ActionPerformed listeners per la toolbar (baseform).
	 */
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			// The external-program toolbar button opens the IVA register table only when the
			// register code field has focus, then returns focus to the previously focused
			// component.
			if (event.getSource()==baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("codregiva")) 		MyClassLoader.execPrg(context,"ges3200","",Gest_Lancio.VISMODE_DLG);
				
				getCompFocus().requestFocusInWindow();
			} else 
				baseform.getToolBar().esegui(context,conn,(JButton)event.getSource(),progname);
		}
	}
	
	/**
	 * Inizializza gli eventi del form.
	 */
	@Override
	public void settaeventi() {
		// Hands the focus listener to the base form so that leaving a data field triggers
		// `settaText`.
		baseform.setDatiFocus(focusListener);
		
		btn_vett.get("codregiva").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {				
				// Focus moves to the code field before the list opens, so the focus-dependent
				// toolbar logic sees the right field.
				txt_vett.get("codregiva").requestFocusInWindow();
				HashMap<String,String> valoresel = Tabregiva.lista(conn,gl.applic,"Lista Tabella Registri Iva",null);
				
				// An empty map, or a selection with an empty code, leaves the field unchanged.
				if (valoresel.size() != 0) {
					if (valoresel.get("tabregiva_code").isEmpty()) return;
					txt_vett.get("codregiva").setMyText(valoresel.get("tabregiva_code"));
					settaText(txt_vett.get("codregiva"));
				}
			}
		});

		// Order matters: validation, then the multi-confirmation popup, and only if both pass does
		// the background job start.
		btn_elabora.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				if (!checkDati()) return;
				
				if (!Popup_ConfMulti.showDialog(conn,progname,null)) return;
				
				elabora();
			}
		});
		
		cmb_vett.get("typeoper").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Switching operation shows or hides the register code panel and relabels the
				// number fields to match the column `elabora` filters on: `ivamov_numregiva` for
				// 0/1, `movcon_num` for 2.
				if (cmb_vett.get("typeoper").getSelectedIndex() == 0 || cmb_vett.get("typeoper").getSelectedIndex() == 1) {
					Globs.setPanelCompVisible((Container) pnl_vett.get("codregiva"), true);
					lbl_vett.get("regnuminiz").setText("Numero protocollo iniziale");
					lbl_vett.get("regnumfine").setText("Numero protocollo finale");
				} else if (cmb_vett.get("typeoper").getSelectedIndex() == 2) {
					Globs.setPanelCompVisible((Container) pnl_vett.get("codregiva"), false);
					lbl_vett.get("regnuminiz").setText("Numero prima nota iniziale");
					lbl_vett.get("regnumfine").setText("Numero prima nota finale");
				} 

			}
		});
		
		// collega campo, bottone lista e programma esterno
		Globs.gest_event(txt_vett.get("codregiva"),btn_vett.get("codregiva"),baseform.getToolBar().btntb_progext);
	}
	
	/**
	 * Refreshes dependent descriptions whenever a field registered through `setDatiFocus` loses
	 * focus.
	 */
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent event) {}
		public void focusLost(FocusEvent event) {
			settaText(event.getComponent());
		}
	}

	
	/**
	 * Validation and confirmation have already run; this method only configures and starts the
	 * worker, then disables the Elabora button until `done()` re-enables it.
	 */
	private void elabora() {
		
		class MyTask extends SwingWorker<Object, Object> {
			
			/**
			 * Holds the running prepared statement so the cancel button handler can interrupt the
			 * query.
			 */
			private Statement st = null;
			private ResultSet rs = null;
			private String query = null;
			private ArrayList<String> params = new ArrayList<String>();
			/**
			 * Stays `RET_OK` unless the cancel handler succeeds in cancelling the statement.
			 */
			private String ret = Globs.RET_OK;
			
			protected String doInBackground() {
				
				setMessage(2,"Attendere...");
				setMessage(1,"Inizio elaborazione...");
				
				try {
					
					setMessage(1,"Esecuzione Query...");
					
					if (cmb_vett.get("typeoper").getSelectedIndex() == 0 || cmb_vett.get("typeoper").getSelectedIndex() == 1) {
						
						// Each condition is added with an "@AND" placeholder; the first is then
						// turned into WHERE and the rest into AND, so " @AND a = ? @AND b >= ?"
						// becomes " WHERE a = ? AND b >= ?".
						String where = Globs.DEF_STRING;
						where = where.concat(" @AND ivamov_codregiva = ?");
						params.add(txt_vett.get("codregiva").getText());
						where = where.concat(" @AND ivamov_date >= ?");
						params.add(txt_vett.get("regdateiniz").getDateDB());
						where = where.concat(" @AND ivamov_date <= ?");
						params.add(txt_vett.get("regdatefine").getDateDB());
						// A number bound equal to `Globs.DEF_INT` is treated as not entered and
						// adds no condition.
						if (!txt_vett.get("regnuminiz").getInt().equals(Globs.DEF_INT)) where = where.concat(" @AND ivamov_numregiva >= " + txt_vett.get("regnuminiz").getInt());
						if (!txt_vett.get("regnumfine").getInt().equals(Globs.DEF_INT)) where = where.concat(" @AND ivamov_numregiva <= " + txt_vett.get("regnumfine").getInt());
						where = where.concat(" @AND ivamov_riga = 1");
						
						where = where.replaceFirst("@AND", "WHERE");
						where = where.replaceAll("@AND", "AND");
						
						// Date/number ordering makes row positions match the visible progress
						// sequence.
						query = "SELECT * FROM ivamov" + where + 
								" ORDER BY " + "ivamov_date" + " ASC, " + "ivamov_numregiva" +" ASC";

					} else if (cmb_vett.get("typeoper").getSelectedIndex() == 2) {
						
						String where = Globs.DEF_STRING;

						where = where.concat(" @AND movcon_date >= ?");
						params.add(txt_vett.get("regdateiniz").getDateDB());
						where = where.concat(" @AND movcon_date <= ?");
						params.add(txt_vett.get("regdatefine").getDateDB());
						if (!txt_vett.get("regnuminiz").getInt().equals(Globs.DEF_INT)) where = where.concat(" @AND movcon_num >= " + txt_vett.get("regnuminiz").getInt());
						if (!txt_vett.get("regnumfine").getInt().equals(Globs.DEF_INT)) where = where.concat(" @AND movcon_num <= " + txt_vett.get("regnumfine").getInt());
						where = where.concat(" @AND movcon_riga = 1");
						
						where = where.replaceFirst("@AND", "WHERE");
						where = where.replaceAll("@AND", "AND");
						
						query = "SELECT * FROM movcon" + where + 
								" ORDER BY " + "movcon_date" + " ASC, " + "movcon_num" +" ASC";
					
					}	
					
					// A scroll-insensitive result set is needed because the row count is taken
					// with `last()` and the cursor is then rewound with `first()`.
					PreparedStatement ps = conn.prepareStatement(query,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
					// Parameters are bound in the order they were added, which matches the order
					// of the "?" placeholders in the built WHERE clause.
					for (int i = 0; i < params.size(); i++) ps.setString(i + 1, params.get(i));
					st = ps;
					
					// Listeners left by earlier runs are removed so that only this run's statement
					// is cancelled.
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) baseform.progress.btn_annulla.removeActionListener(act);
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							
							// Ignores further presses once cancellation has already been
							// requested.
							if (baseform.progress.isCancel() == true) return;
							
							Object[] opt = {"    Si    ","    No    "};
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
							if (retmsg != 0) return;
							baseform.progress.btn_annulla.removeActionListener(this);
							// The cancel flag is also polled by the update loops, so cancelling
							// after the query has finished still stops processing at the next row.
							baseform.progress.setCancel(true);
							try {
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null,e1,true,false);
							}
						}
					});
					
					// The query runs on a separate thread while this worker blocks in `join()`;
					// `st` is already set, so the cancel handler can call `st.cancel()` during
					// execution.
					Thread t = new Thread(new Runnable() {
						public void run() {
							try {
								rs = ((PreparedStatement) st).executeQuery();
							} catch (SQLException e) {
								// On a query failure `rs` stays null, and the check below turns
								// that into `RET_NODATA`.
								Globs.gest_errore(context,e,true,true);
							}
						}
					});
					t.start();
					t.join();
					
					/*
					* ricerco il numero dei records
					*/
					int tot_row = Globs.DEF_INT;
					
					if(rs == null) return Globs.RET_NODATA;
					
					// After `last()`, `getRow()` gives the total number of rows, used as the
					// progress maximum.
					if (rs.last()) tot_row = rs.getRow();
						
					if(!rs.first()) return Globs.RET_NODATA;
				
					baseform.progress.init(0,tot_row,0,false);
					int nr = 0;

					if (cmb_vett.get("typeoper").getSelectedIndex() == 0 || cmb_vett.get("typeoper").getSelectedIndex() == 1) {

						DatabaseActions tab_ivamov = new DatabaseActions(context,conn,"ivamov",progname,true,false,false);
						
						// Auto-commit is switched off so that all updates form one transaction,
						// which `done()` commits on `RET_OK` or rolls back otherwise.
						Database.setCommit(conn, false);
						
						while(!rs.isAfterLast()) {
	
							// Returning early leaves the earlier updates uncommitted; `done()`
							// then rolls them back.
							if (baseform.progress.isCancel() == true) return Globs.RET_CANCEL;
							
							nr = rs.getRow();
													
							String strdoc = rs.getString("ivamov_numregcon") + " del " + Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,rs.getString("ivamov_date"));
							
							baseform.progress.setval(rs.getRow());
							// Integer percentage: row 3 of 8 gives 300 / 8 = 37 %.
							setMessage(2,(nr * 100 / tot_row) + " %");
							setMessage(1,"Elaborazione registrazione " + strdoc + " (" + nr + " di " + tot_row + ")");
							
							if (cmb_vett.get("typeoper").getSelectedIndex() == 0) {
								tab_ivamov.values.put("ivamov_stambollato",0);
							} else if (cmb_vett.get("typeoper").getSelectedIndex() == 1) {
								tab_ivamov.values.put("ivamov_stambollato",1);
							}
							
							// The update key has no row column, while the query selected only rows
							// with `ivamov_riga` = 1.
							tab_ivamov.where.put("ivamov_codregiva", rs.getString("ivamov_codregiva"));
							tab_ivamov.where.put("ivamov_date", rs.getString("ivamov_date"));
							tab_ivamov.where.put("ivamov_numregcon", rs.getInt("ivamov_numregcon"));
							tab_ivamov.where.put("ivamov_numregiva", rs.getInt("ivamov_numregiva"));
							
							// String concatenation, so the trailing 1 is appended as the text "1";
							// for example, register R1, date D, accounting number 12 and IVA
							// number 5 give "ivamovR1D1251".
							String chiavelock = "ivamov" + rs.getString("ivamov_codregiva") + rs.getString("ivamov_date") + rs.getInt("ivamov_numregcon") + rs.getInt("ivamov_numregiva") + 1;
							MyHashMap lock = Globs.DB.isLockDB(conn,chiavelock); // restituisce null se non locckato
							
							// Keeps asking while another session holds the record: Riprova checks
							// the lock again, Annulla ends the job with `RET_CANCEL`.
							while (lock != null) {
								String mex = Lang.traduci("Il movimento iva è occupato dal seguente operatore:") + lock.getString("lockrec_mexinfo") + "\n\n";
								Object[] btn = {Lang.traduci("    Riprova    "),Lang.traduci("    Annulla    ")};
								int retmsg = Globs.optbox(context,Lang.traduci("Attenzione"),mex,JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,btn,btn[0],false);
								if(retmsg == 0) {
									lock = Globs.DB.isLockDB(conn,chiavelock);
								} else {
									return Globs.RET_CANCEL;
								}
							}
							
							Globs.DB.setLockDB(conn,gl.applic,chiavelock); // locka
							
							// A false result from `update()` is handled as a failure.
							boolean err = tab_ivamov.update();
							
							if(!err) {
								Globs.mexbox(context,"Errore","Errore ripristino / cancellazione flag bollato nei movimenti iva!" + "\n\n" + "Registrazione: " + strdoc + "\n\n",JOptionPane.ERROR_MESSAGE);
								// The lock is released before returning so the record does not
								// stay held after the rollback.
								Globs.DB.freeLockDB(conn,chiavelock);
								return Globs.RET_ERROR;
							}
							
							Globs.DB.freeLockDB(conn,chiavelock); // unlock
							
							// Advances the cursor; the loop ends when `isAfterLast()` becomes
							// true.
							rs.next();
						}
						
					} else if (cmb_vett.get("typeoper").getSelectedIndex() == 2) {
						
						// Same row-by-row flow as the IVA branch, but on `movcon`, keyed by date
						// and number, always writing 0 to `movcon_numgiornale`.
						DatabaseActions tab_movcon = new DatabaseActions(context,conn,"movcon",progname,true,false,false);
						
						Database.setCommit(conn, false);
						
						while(!rs.isAfterLast()) {
	
							if (baseform.progress.isCancel() == true) return Globs.RET_CANCEL;
							
							nr = rs.getRow();
													
							String strdoc = rs.getString("movcon_num") + " del " + Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,rs.getString("movcon_date"));
							
							baseform.progress.setval(rs.getRow());
							setMessage(2,(nr * 100 / tot_row) + " %");
							setMessage(1,"Elaborazione registrazione " + strdoc + " (" + nr + " di " + tot_row + ")");
							
							tab_movcon.values.put("movcon_numgiornale",0);
							
							tab_movcon.where.put("movcon_date", rs.getString("movcon_date"));
							tab_movcon.where.put("movcon_num", rs.getInt("movcon_num"));
							
							// Built like the IVA key: for date D and number 7 the key is
							// "movconD71".
							String chiavelock = "movcon" + rs.getString("movcon_date") + rs.getInt("movcon_num") + 1;
							MyHashMap lock = Globs.DB.isLockDB(conn,chiavelock); // restituisce null se non locckato
							
							while (lock != null) {
								String mex = Lang.traduci("Il movimento contabile è occupato dal seguente operatore:") + lock.getString("lockrec_mexinfo") + "\n\n";
								Object[] btn = {Lang.traduci("    Riprova    "),Lang.traduci("    Annulla    ")};
								int retmsg = Globs.optbox(context,Lang.traduci("Attenzione"),mex,JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,btn,btn[0],false);
								if(retmsg == 0) {
									lock = Globs.DB.isLockDB(conn,chiavelock);
								} else {
									return Globs.RET_CANCEL;
								}
							}
							
							Globs.DB.setLockDB(conn,gl.applic,chiavelock); // locka
							
							boolean err = tab_movcon.update();
							
							if(!err) {
								Globs.mexbox(context,"Errore","Errore ripristino / cancellazione flag giornale bollato nei movimenti contabili!" + "\n\n" + "Registrazione: " + strdoc + "\n\n",JOptionPane.ERROR_MESSAGE);
								Globs.DB.freeLockDB(conn,chiavelock);
								return Globs.RET_ERROR;
							}
							
							Globs.DB.freeLockDB(conn,chiavelock); // unlock
							
							rs.next();
						}
						
					}
					
			    } catch (SQLException e) {
			    	Globs.gest_errore(context,e,true,true);
			    	return Globs.RET_ERROR;
				} catch (InterruptedException e1) {
					// An interrupted `join()` is reported as a cancellation, so `done()` rolls
					// back.
					e1.printStackTrace();
					return Globs.RET_CANCEL;
				}
			    return ret;
			}
			
			@Override
			protected void done() {
				try {
					setMessage(3,null);
					btn_elabora.setEnabled(true);
					// `get()` returns the code produced by `doInBackground`; any value other than
					// `RET_OK` triggers the rollback before the message is shown.
					String ret = (String) get();
					if (!ret.equals(Globs.RET_OK)) {
						Database.setRollback(conn);
						if (ret.equals(Globs.RET_CANCEL)) 		Globs.mexbox(context,"Informazione","Operazione Annullata.",JOptionPane.INFORMATION_MESSAGE);
						else if(ret.equals(Globs.RET_ERROR))	Globs.mexbox(context,"Errore","Errore Generico durante l'elaborazione.",JOptionPane.ERROR_MESSAGE);
						else if(ret.equals(Globs.RET_NODATA))	Globs.mexbox(context,"Stampa","L'elaborazione richiesta non contiene dati!",JOptionPane.ERROR_MESSAGE);
					} else {
						// Re-enabling auto-commit completes the transaction opened in the update
						// loop.
						Database.setCommit(conn, true);
						Globs.mexbox(context,"Informazione","Elaborazione terminata con successo!",JOptionPane.INFORMATION_MESSAGE);
					}
			    } catch (InterruptedException e) {
					e.printStackTrace();
					setMessage(2,null);
			    } catch (ExecutionException e) {
					e.printStackTrace();
					setMessage(2,null);
				} 
			}

			/**
			 * Modes 0 to 2 write to the matching message slot of the progress panel, mode 3 closes
			 * it, and any other mode does nothing.
			 */
			public void setMessage(int mode,String str) {
				switch(mode) {
				case 0:
					baseform.progress.setmex(0,str);
					break;
				case 1:
					baseform.progress.setmex(1,str);
					break;
				case 2:
					baseform.progress.setmex(2,str);
					break;
				case 3:
					baseform.progress.finish();
					break;
				}
			}
		}
		
		
		final MyTask task = new MyTask();
		// `execute()` is posted to the event thread; the button and progress setup below run first
		// within the current call.
		SwingUtilities.invokeLater( new Runnable() {
			public void run() {
				task.execute();
			}
		});
		
		btn_elabora.setEnabled(false);
		baseform.progress.setCancelEnabled(false);
		// Provisional 0–100 range; `doInBackground` re-initialises it with the real row count once
		// the query returns.
		baseform.progress.init(0,100,0,true);
	}
	
	
	@Override
	public void initialize() {
		
		context.setLayout(new BoxLayout(context, BoxLayout.PAGE_AXIS));
		
		baseform = new Pers_Form(context,conn,progname,this,new TBListener(),gl,false);

		baseform.panel_corpo.add(Box.createVerticalStrut(30));
		
		pnl_vett.put("typeoper", new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.CENTER,5,15),null));
		lbl_vett.put("typeoper", new MyLabel(pnl_vett.get("typeoper"), 1, 0, "Tipo di elaborazione", null, null));
		cmb_vett.put("typeoper", new MyComboBox(pnl_vett.get("typeoper"), 35, TYPEOPER_ITEMS, false));
		
		// The Elabora button sits in the same panel as the operation combo box.
		btn_elabora = new MyButton(pnl_vett.get("typeoper"),1,13,"toolbar\\ok_verde.png","Elabora","Elabora le operazioni selezionate",-20);
		
		pnl_vett.put("pnl_registrazioni", new MyPanel(baseform.panel_corpo,null,"Registrazioni"));
		pnl_vett.get("pnl_registrazioni").setLayout(new BoxLayout(pnl_vett.get("pnl_registrazioni"), BoxLayout.PAGE_AXIS));
		
		// codregiva
		pnl_vett.put("codregiva", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("codregiva"), 1, 20, "Codice Registro Iva", null, null);
		// Field type "W010" and the list button share the key "codregiva", which `gest_event` uses
		// to link the field, the list and the external program.
		txt_vett.put("codregiva", new MyTextField(pnl_vett.get("codregiva"), 12, "W010", null));
		btn_vett.put("codregiva", new MyButton(pnl_vett.get("codregiva"), 0, 0, null, null, "Lista Tabella Registri Iva", 0));
		lbl_vett.put("codregiva", new MyLabel(pnl_vett.get("codregiva"), 1, 35, "", null, Globs.LBL_BORD_1));
		
		// regdateiniz
		pnl_vett.put("regdateiniz", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("regdateiniz", new MyLabel(pnl_vett.get("regdateiniz"), 1, 20, "Dalla data reg. contabile", null, null));
		txt_vett.put("regdateiniz", new MyTextField(pnl_vett.get("regdateiniz"), 10, "date", null));	
		
		// regdatefine
		pnl_vett.put("regdatefine", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("regdatefine", new MyLabel(pnl_vett.get("regdatefine"), 1, 20, "Alla data reg. contabile", null, null));
		txt_vett.put("regdatefine", new MyTextField(pnl_vett.get("regdatefine"), 10, "date", null));
		
		// regnuminiz
		pnl_vett.put("regnuminiz", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("regnuminiz", new MyLabel(pnl_vett.get("regnuminiz"), 1, 20, "Numero protocollo iniziale", null, null));
		// Numeric fields whose default value (`Globs.DEF_INT`) means "no bound" in `elabora`.
		txt_vett.put("regnuminiz", new MyTextField(pnl_vett.get("regnuminiz"), 10, "N006", null));
		
		// regnumfine
		pnl_vett.put("regnumfine", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("regnumfine", new MyLabel(pnl_vett.get("regnumfine"), 1, 20, "Numero protocollo finale", null, null));
		txt_vett.put("regnumfine", new MyTextField(pnl_vett.get("regnumfine"), 10, "N006", null));

	}

	@Override
	public void finalize() {
		// Refuses to close while the toolbar exit button is disabled.
		if(baseform != null && !baseform.getToolBar().btntb_exit.isEnabled()) return;
		System.out.println("Uscita "+this.gl.applic);
		// The form may be hosted in a dialog or as a tab of the main window, so it is released in
		// whichever container holds it.
		if(context.getTopLevelAncestor() instanceof JDialog) {
			((JDialog)context.getTopLevelAncestor()).dispose();
		} else 
			Main.tabprog.remove(context);
		
		if(gest_table!=null) gest_table.finalize();
		if(baseform != null) baseform.getToolBar().finalize();
		Globs.DB.disconnetti(conn,false);
		// Clearing `context` and `baseform` releases the UI references once the connection has
		// been closed.
		context = null;
		baseform = null;
	}

}
