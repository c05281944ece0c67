package program.magazzino;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import program.db.Database;
import program.db.aziendali.Anapro;
import program.db.aziendali.Catprod;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpprod;
import program.db.aziendali.Listin;
import program.db.aziendali.Tabdepos;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabmarca;
import program.db.aziendali.Tabmodello;
import program.db.aziendali.Tabprovv;
import program.db.aziendali.Tabscon;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.Popup_ConfMulti;
import program.globs.Popup_Lista;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

public class mag1405 extends Application {

	// variabili programma
	private String progname = "mag1410";
	public Connection conn = null;
	private MyFocusListener focusListener = new MyFocusListener();
	private String WHERE = null;

	// opzioni calcolo giacenze
	private static int GIACMAG_RESTORE = 1;

	// bottoni di gestione
	private MyButton btn_ripristinogiac = null;

	private MyLabel lbl_codedep_iniz_des = null;
	private MyLabel lbl_codedep_fine_des = null;
	private MyLabel lbl_codepro_iniz_des = null;
	private MyLabel lbl_codepro_fine_des = null;

	private MyTableInput tablerifprez = null;
	private MyButton btn_rifprez_up = null;
	private MyButton btn_rifprez_dw = null;

	private MyTableInputModel tableinput_model = null;

	private MyLabel lbl_catpro_1_iniz_des = null;
	private MyLabel lbl_catpro_1_fine_des = null;
	private MyLabel lbl_catpro_2_iniz_des = null;
	private MyLabel lbl_catpro_2_fine_des = null;
	private MyLabel lbl_catpro_3_iniz_des = null;
	private MyLabel lbl_catpro_3_fine_des = null;
	private MyLabel lbl_gruppo_pro_iniz_des = null;
	private MyLabel lbl_gruppo_pro_fine_des = null;
	private MyLabel lbl_fornabit_1_iniz_des = null;
	private MyLabel lbl_fornabit_1_fine_des = null;
	private MyLabel lbl_fornabit_2_iniz_des = null;
	private MyLabel lbl_fornabit_2_fine_des = null;

	private MyLabel lbl_sconto_pro_iniz_des = null;
	private MyLabel lbl_sconto_pro_fine_des = null;
	private MyLabel lbl_provv_pro_iniz_des = null;
	private MyLabel lbl_provv_pro_fine_des = null;
	private MyLabel lbl_codiva_pro_iniz_des = null;
	private MyLabel lbl_codiva_pro_fine_des = null;
	private MyLabel lbl_marca_pro_iniz_des = null;
	private MyLabel lbl_modello_pro_iniz_des = null;
	
	// tabella articoli
	private MyTableModel table_model = null;

	// frame base
	public Lis_Form baseform = null;
	
	// classe per esportazione del prospetto
	private Print_Export export = null;

	@Override
	public void settaeventi() {

		// listener per focus out
		baseform.setDatiFocus(focusListener);
		
		// evento per cambio tab
		if (baseform.tabbedpane != null) {
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					// Tabs 0 to 2 need no refresh. Tab 3 reloads the item table each time it is
					// selected.
					if (baseform.tabbedpane.getSelectedIndex() == 0 || 
						baseform.tabbedpane.getSelectedIndex() == 1 ||
						baseform.tabbedpane.getSelectedIndex() == 2) {
						// non fa nulla
					} else if (baseform.tabbedpane.getSelectedIndex() == 3) {
						table_model.init(false);
					}
				}
			});
		}
		
		chk_vett.get("allselectgiac").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Ticking allselectgiac adds rows to the input table. The checkbox state is not
				// read here.
				tableinput_model.addRows();
			}
		});

		tablerifprez.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// The row is read from the current selection, so a click that also changes the
				// selection uses the newly selected row.
				int row = tablerifprez.getSelectedRow();
				int column = tablerifprez.getColumnModel().getColumnIndexAtX(e.getX());

				// A disabled table ignores clicks, including the double-click that picks a price
				// list.
				if (!tablerifprez.isEnabled()) return;

				MyHashMap rowsel = tablerifprez.getStdModel().getRowAt(row);

				// Rows whose rifprez_idx is below 5 are fixed price references. Only rows from
				// index 5 up can take a price list chosen by double-click.
				if (rowsel.getInt("rifprez_idx").compareTo(5) < 0)
					return;

				if (e.getClickCount() == 2) {
					HashMap<String,String> valoresel = Listin.lista(conn,progname,
							                                    "Listini Prodotti",
							                                    null,
							                                    "",null);
					// An empty map or an empty listin_code means nothing was chosen, so the row is
					// left as it was.
					if (valoresel.size() == 0 || valoresel.get("listin_code").isEmpty())
						return;

					// A chosen price list marks the row as selected and shows its text as "Listino
					// <code> - <description>".
					tablerifprez.getStdModel().setValueAt(true,row,"rifprez_sel");
					tablerifprez.getStdModel().setValueAt(valoresel.get("listin_code"),row,"rifprez_codlis");
					tablerifprez.getStdModel().setValueAt("Listino "+valoresel.get("listin_code")+" - "+valoresel.get("listin_descript"),row,"rifprez_campo");
				}
			}
		});

		btn_rifprez_up.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Any cell being edited is committed before the move, so the edited value goes
				// with its row and is not written into the row that takes its place.
				if (tablerifprez.isEditing()) {
					if (tablerifprez.getCellEditor() != null)
						tablerifprez.getCellEditor().stopCellEditing();
				}

				int selrow = tablerifprez.getSelectedRow();
				// Row 0 cannot move up, and -1 (no selection) fails the same test.
				if (selrow > 0) {
					tablerifprez.getStdModel().moveRow(selrow, selrow, selrow - 1);
					tablerifprez.setRowSelectionInterval(selrow - 1, selrow - 1);
				}
				tablerifprez.requestFocusInWindow();
			}
		});

		btn_rifprez_dw.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (tablerifprez.isEditing()) {
					if (tablerifprez.getCellEditor() != null)
						tablerifprez.getCellEditor().stopCellEditing();
				}

				int selrow = tablerifprez.getSelectedRow();
				// The last row cannot move down, and -1 (no selection) is skipped.
				if (selrow != -1 && selrow < tablerifprez.getStdModel().getRowCount() - 1) {
					tablerifprez.getStdModel().moveRow(selrow, selrow, selrow + 1);
					tablerifprez.setRowSelectionInterval(selrow + 1, selrow + 1);
				}
				tablerifprez.requestFocusInWindow();
			}
		});
		
		chk_vett.get("allselect").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Applies the new state of the allselect checkbox to every row.
				setAllDocs(((MyCheckBox) chk_vett.get("allselect")).isSelected());
			}
		});

		btn_ripristinogiac.addActionListener(new ActionListener() {

			// task di background
			class MyTask extends SwingWorker<Object, Object> {
				// variabili
				private String ret = Globs.RET_OK;
				/**
				 * The background task opens its own company-database connection instead of using
				 * the form's conn. done() always closes it, on success and on error alike.
				 */
				private Connection conn_giacuff = Globs.DB.connetti(Database.DBAZI,true);

				// background
				@Override
				protected String doInBackground() {
					String ret1 = null;
					try {
						// rimuove gli eventi del bottone di annullamento
						for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
							baseform.progress.btn_annulla.removeActionListener(act);

						// aggiunge quello personalizzato
						baseform.progress.btn_annulla.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								if (baseform.progress.isCancel()) return;
								Object[] opt = { "    Si    ","    No    " };
								int retmsg = Globs.optbox(context,
										                  "Attenzione",
										                  "Confermi l'annullamento dell'operazione?",
				                                          JOptionPane.WARNING_MESSAGE,
				                                          JOptionPane.YES_OPTION,
				                                          null,opt,opt[1]);
								// Index 0 is the first option ("Si"). Any other answer, including
								// closing the dialog, leaves the task running.
								if (retmsg != 0) return;
								// After a confirmed cancel this listener removes itself, so a
								// second click cannot ask again. The isCancel check above covers
								// clicks that arrive before the progress bar reacts.
								baseform.progress.btn_annulla.removeActionListener(this);
								baseform.progress.setCancel(true);
								// ret is written here on the event thread and read in
								// doInBackground on the worker thread. RET_CANCEL reaches the
								// caller only if the restore returns RET_OK afterwards. A non-OK
								// result from calcola_giacenze_mag is returned first and wins over
								// the cancel.
								ret = Globs.RET_CANCEL;
							}
						});

						// ripristino giacenze di magazzino
						ret1 = calcola_giacenze_mag(conn_giacuff,GIACMAG_RESTORE);
						// A non-OK result from the restore is passed through unchanged. done()
						// then shows the success message only for RET_OK, so cancel and error
						// finish silently.
						if (!ret1.equals(Globs.RET_OK)) return ret1;

					} catch(SQLException e) {
						Globs.gest_errore(context,e,true,true);
						return Globs.RET_ERROR;
					}
					return ret;
				}

				// done
				@Override
				protected void done() {
					baseform.progress.finish();
					try {
						Globs.DB.disconnetti(conn_giacuff,false);
						// get() rethrows what doInBackground threw, wrapped in ExecutionException.
						// A cancelled worker raises CancellationException instead.
						String ret = (String) get();
						if (ret.equals(Globs.RET_OK))
							Globs.mexbox(context,"Informazione","Elaborazione terminata correttamente!",JOptionPane.INFORMATION_MESSAGE);
					} catch (ExecutionException ex) {
						export.end_doc(Globs.RET_ERROR);
						Globs.gest_errore(context,ex,true,false);
					} catch (CancellationException ex) {
						export.end_doc(Globs.RET_CANCEL);
						Globs.gest_errore(context,ex,true,false);
					} catch (InterruptedException ex) {
						export.end_doc(Globs.RET_CANCEL);
						Globs.gest_errore(context,ex,true,false);
					}
				}
			}

			@Override
			public void actionPerformed(ActionEvent arg0) {

				// Restoring stock levels needs all three rights at once: insert, modify and
				// delete. Missing any one of them blocks the operation.
				if (!gl.inserimento || !gl.modifica || !gl.cancellazione) {
					Globs.mexbox(context,"Accesso Negato","L'utente non è autorizzato ad eseguire questa operazione.",JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				if (! Popup_ConfMulti.showDialog(conn,gl.applic,null))
					return;

				baseform.progress.init(0,100,0,true);
				final MyTask taskprint = new MyTask();
				// execute() is queued on the event thread so that progress.init above takes effect
				// before the worker starts.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						taskprint.execute();
					}
				});
			}
		});

		// ricerca proposta per codice deposito iniziale
		Tabdepos.btnrecord_obj(conn,gl.applic,btn_vett.get("codedep_iniz"),
				                               txt_vett.get("codedep_iniz"),
						                       txt_vett.get("codedep_fine"),
						                       0,lbl_codedep_iniz_des);

		// ricerca proposta per codice deposito finale
		Tabdepos.btnrecord_obj(conn,gl.applic,btn_vett.get("codedep_fine"),
				                               txt_vett.get("codedep_fine"),
						                       txt_vett.get("codedep_iniz"),
						                       1,lbl_codedep_fine_des);

		// ricerca lista articoli per codice iniziale
		Anapro.btnrecord_obj(conn,gl.applic,btn_vett.get("codepro_iniz"),
											 txt_vett.get("codepro_iniz"),
											 txt_vett.get("codepro_fine"),
											 0,lbl_codepro_iniz_des);

		// ricerca lista articoli per codice finale
		Anapro.btnrecord_obj(conn,gl.applic,btn_vett.get("codepro_fine"),
											 txt_vett.get("codepro_fine"),
											 txt_vett.get("codepro_iniz"),
											 1,lbl_codepro_fine_des);

		// ricerca lista articoli per descrizione iniziale
		btn_vett.get("descpro_iniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				
				// Focus moves to the field before the list opens, so focus-out handling runs on
				// the other range fields first.
				txt_vett.get("descpro_iniz").requestFocusInWindow();
				
				// parametri per lista
				ListParams lp = new ListParams("anapro");
				
				// imposta eventuale "where" per descrizione
				if (
						((MyTextField) txt_vett.get("descpro_fine")).isVisible() &&
						!((MyTextField )txt_vett.get("descpro_fine")).getText().isEmpty()
				)
					lp.WHERE = " @AND anapro_descript <= '"+((MyTextField) txt_vett.get("descpro_fine")).getText().replace("'", "''")+"'";
				
				lp.LISTNAME = "descpro_iniz";
				lp.ORDERBY = " ORDER BY anapro_descript";
				
				// visualizza la lista
				HashMap<String,String> valoresel = Anapro.lista(conn,gl.applic,"Lista",null,lp);
				// An empty map means the list was closed without a choice, so the field keeps its
				// text.
				if (valoresel.size() == 0) return;
				((MyTextField) txt_vett.get("descpro_iniz")).setText(valoresel.get("anapro_descript"));
			}
		});

		// ricerca lista articoli per descrizione finale
		btn_vett.get("descpro_fine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("descpro_fine").requestFocusInWindow();
				
				// parametri per lista
				ListParams lp = new ListParams("anapro");
				
				// imposta eventuale "where" per descrizione
				if (
						((MyTextField) txt_vett.get("descpro_iniz")).isVisible() &&
						!((MyTextField )txt_vett.get("descpro_iniz")).getText().isEmpty()
				)
					lp.WHERE = " @AND anapro_descript >= '"+((MyTextField) txt_vett.get("descpro_iniz")).getText().replace("'", "''")+"'";
				
				lp.LISTNAME = "descpro_fine";
				lp.ORDERBY = " ORDER BY anapro_descript";
				
				// visualizza la lista
				HashMap<String,String> valoresel = Anapro.lista(conn,gl.applic,"Lista",null,lp);
				if (valoresel.size() == 0) return;
				((MyTextField) txt_vett.get("descpro_fine")).setText(valoresel.get("anapro_descript"));
			}
		});

		// ricerca lista articoli per lotto iniziale
		btn_vett.get("lotto_iniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("lotto_iniz").requestFocusInWindow();
				
				// parametri per lista
				ListParams lp = new ListParams("gialot");
				
				// imposta condizioni per codice prodotto
				if (
						((MyTextField) txt_vett.get("codepro_iniz")).isVisible() &&
						!((MyTextField) txt_vett.get("codepro_iniz")).getText().isEmpty()
				)
					lp.WHERE += " @AND "+"gialot_codepro"+" >= '"+((MyTextField) txt_vett.get("codepro_iniz")).getText().replace("'", "''")+"'";
				if (
						((MyTextField) txt_vett.get("codepro_fine")).isVisible() &&
						!((MyTextField) txt_vett.get("codepro_fine")).getText().isEmpty()
				)
					lp.WHERE += " @AND "+"gialot_codepro"+" <= '"+((MyTextField) txt_vett.get("codepro_fine")).getText().replace("'", "''")+"'";

				// imposta condizioni per lotto
				if (
						((MyTextField) txt_vett.get("lotto_fine")).isVisible() &&
						!((MyTextField) txt_vett.get("lotto_fine")).getText().isEmpty()
				)
					lp.WHERE += " @AND "+"gialot_numlotto"+" <= '"+((MyTextField) txt_vett.get("lotto_fine")).getText().replace("'", "''")+"'";
					
				lp.LISTNAME = "lotto_iniz";
				// Six widths are given for five columns. Only the five names and the five db
				// columns are matched one to one.
				lp.LARGCOLS = new Integer[] {200,120,300,80,300,200};
				lp.NAME_COLS = new String[] {"Lotto",
						                     "Prodotto",
						                     "Descrizione Prodotto",
						                     "Deposito ",
						                     "Descrizione Deposito"
				};
	  	        lp.DB_COLS = new String[] {"gialot_numlotto",
					                       "gialot_codepro",
					                       "anapro_descript",
	  				                       "gialot_codedep",
	  				                       "tabdepos_descript"
				};
	  	        // Grouping by lot number lists each lot once, even when it exists for several
	  	        // items or depots.
	  	        lp.GROUPBY = " GROUP BY gialot_numlotto";
	  	        lp.ORDERBY = " ORDER BY gialot_numlotto";
	  	        // visualizza la lista
				HashMap<String,String> valoresel = Popup_Lista.showDialog(conn,progname,"gialot",lp);
				if (valoresel.size() == 0) return;
				((MyTextField) txt_vett.get("lotto_iniz")).setText(valoresel.get("gialot_numlotto"));
			}
		});
		
		// ricerca lista articoli per lotto finale
		btn_vett.get("lotto_fine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("lotto_fine").requestFocusInWindow();
				
				// parametri per lista
				ListParams lp = new ListParams("gialot");
				
				// imposta condizioni per codice prodotto
				if (
						((MyTextField) txt_vett.get("codepro_iniz")).isVisible() &&
						!((MyTextField) txt_vett.get("codepro_iniz")).getText().isEmpty()
				)
					lp.WHERE += " @AND "+"gialot_codepro"+" >= '"+((MyTextField) txt_vett.get("codepro_iniz")).getText().replace("'", "''")+"'";
				if (
						((MyTextField) txt_vett.get("codepro_fine")).isVisible() &&
						!((MyTextField) txt_vett.get("codepro_fine")).getText().isEmpty()
				)
					lp.WHERE += " @AND "+"gialot_codepro"+" <= '"+((MyTextField) txt_vett.get("codepro_fine")).getText().replace("'", "''")+"'";

				// imposta condizioni per lotto
				if (
						((MyTextField) txt_vett.get("lotto_iniz")).isVisible() &&
						!((MyTextField) txt_vett.get("lotto_iniz")).getText().isEmpty()
				)
					lp.WHERE += " @AND "+"gialot_numlotto"+" >= '"+((MyTextField) txt_vett.get("lotto_iniz")).getText().replace("'", "''")+"'";
					
				// This list reuses the name "lotto_iniz" rather than "lotto_fine", so both lot
				// lists share one list name.
				lp.LISTNAME = "lotto_iniz";
				lp.LARGCOLS = new Integer[] {200,120,300,80,300,200};
				lp.NAME_COLS = new String[] {"Lotto",
						                     "Prodotto",
						                     "Descrizione Prodotto",
						                     "Deposito ",
						                     "Descrizione Deposito"
				};
	  	        lp.DB_COLS = new String[] {"gialot_numlotto",
	    		                           "gialot_codepro",
	    		                           "anapro_descript",
	    			                       "gialot_codedep",
	    			                       "tabdepos_descript"
				};
	  	        lp.GROUPBY = " GROUP BY gialot_numlotto";
	  	        lp.ORDERBY = " ORDER BY gialot_numlotto";
	  	        // visualizza la lista
				HashMap<String,String> valoresel = Popup_Lista.showDialog(conn,progname,"gialot",lp);
				if (valoresel.size() == 0) return;
				((MyTextField) txt_vett.get("lotto_fine")).setText(valoresel.get("gialot_numlotto"));
			}
		});

		// ricerca proposta per categoria prodotto iniziale livello 1
		Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_1_iniz"),
											 txt_vett.get("catpro_1_iniz"),
											 txt_vett.get("catpro_1_fine"),
							                 0,lbl_catpro_1_iniz_des);
		// ricerca proposta per categoria prodotto finale livello 1
		Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_1_fine"),
											 txt_vett.get("catpro_1_fine"),
											 txt_vett.get("catpro_1_iniz"),
							                 1,lbl_catpro_1_fine_des);
		// ricerca proposta per categoria prodotto iniziale livello 2
		Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_2_iniz"),
											 txt_vett.get("catpro_2_iniz"),
											 txt_vett.get("catpro_2_fine"),
							                 0,lbl_catpro_2_iniz_des);
		// ricerca proposta per categoria prodotto finale livello 2
		Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_2_fine"),
											 txt_vett.get("catpro_2_fine"),
											 txt_vett.get("catpro_2_iniz"),
							                 1,lbl_catpro_2_fine_des);
		// ricerca proposta per categoria prodotto iniziale livello 3
		Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_3_iniz"),
											 txt_vett.get("catpro_3_iniz"),
											 txt_vett.get("catpro_3_fine"),
							                 0,lbl_catpro_3_iniz_des);
		// ricerca proposta per categoria prodotto finale livello 3
		Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_3_fine"),
				                             txt_vett.get("catpro_3_fine"),
				                             txt_vett.get("catpro_3_iniz"),
							                 1,lbl_catpro_3_fine_des);
		// ricerca proposta per gruppo prodotto iniziale
		Grpprod.btnrecord_obj(conn,gl.applic,btn_vett.get("gruppo_pro_iniz"),
											 txt_vett.get("gruppo_pro_iniz"),
				                             txt_vett.get("gruppo_pro_fine"),
				                             0,lbl_gruppo_pro_iniz_des);
		// ricerca proposta per gruppo prodotto finale
		Grpprod.btnrecord_obj(conn,gl.applic,btn_vett.get("gruppo_pro_fine"),
				                             txt_vett.get("gruppo_pro_fine"),
				                             txt_vett.get("gruppo_pro_iniz"),
				                             1,lbl_gruppo_pro_fine_des);
		// ricerca proposta per fornitore abituale iniziale
		Clifor.btnrecord_obj(conn,gl.applic,btn_vett.get("fornabit_1_iniz"),
											Clifor.TYPE_FOR,
											txt_vett.get("fornabit_1_iniz"),
											txt_vett.get("fornabit_1_fine"),
											0,lbl_fornabit_1_iniz_des);
		// ricerca proposta per fornitore abituale finale
		Clifor.btnrecord_obj(conn,gl.applic,btn_vett.get("fornabit_1_fine"),
										    Clifor.TYPE_FOR,
				                            txt_vett.get("fornabit_1_fine"),
				                            txt_vett.get("fornabit_1_iniz"),
				                            1,lbl_fornabit_1_fine_des);

		// ricerca proposta per secondo fornitore abituale iniziale
		Clifor.btnrecord_obj(conn,gl.applic,btn_vett.get("fornabit_2_iniz"),
											Clifor.TYPE_FOR,
											txt_vett.get("fornabit_2_iniz"),
											txt_vett.get("fornabit_2_fine"),
											0,lbl_fornabit_2_iniz_des);
		// ricerca proposta per secondo fornitore abituale finale
		Clifor.btnrecord_obj(conn,gl.applic,btn_vett.get("fornabit_2_fine"),
										    Clifor.TYPE_FOR,
				                            txt_vett.get("fornabit_2_fine"),
				                            txt_vett.get("fornabit_2_iniz"),
				                            1,lbl_fornabit_2_fine_des);

		// ricerca proposta per scontistica prodotto iniziale
		Tabscon.btnrecord_obj(conn,gl.applic,1,btn_vett.get("sconto_pro_iniz"),
										 null,
				                         "tabscon_codepro",
				                         null,
				                         txt_vett.get("sconto_pro_iniz"),
				                         lbl_sconto_pro_iniz_des);
		// ricerca proposta per scontistica prodotto finale
		Tabscon.btnrecord_obj(conn,gl.applic,1,btn_vett.get("sconto_pro_fine"),
				                         null,
				                         "tabscon_codepro",
				                         null,
				                         txt_vett.get("sconto_pro_fine"),
				                         lbl_sconto_pro_fine_des);
		
		// ricerca proposta per provvigioni prodotto iniziale
		Tabprovv.btnrecord_obj(conn,gl.applic,1,btn_vett.get("provv_pro_iniz"),
				                         null,
				                         "tabprovv_codepro",
				                         null,
				                         txt_vett.get("provv_pro_iniz"),
				                         lbl_provv_pro_iniz_des);
		// ricerca proposta per provvigioni prodotto finale
		Tabprovv.btnrecord_obj(conn,gl.applic,1,btn_vett.get("provv_pro_fine"),
						                         null,
						                         "tabprovv_codepro",
						                         null,
						                         txt_vett.get("provv_pro_fine"),
						                         lbl_provv_pro_fine_des);
		
		// ricerca proposta per codice iva prodotto iniziale
		Tabiva.btnrecord_obj(conn,gl.applic,btn_vett.get("codiva_pro_iniz"),
											 txt_vett.get("codiva_pro_iniz"),
											 txt_vett.get("codiva_pro_fine"),
											 0,lbl_codiva_pro_iniz_des);
		// ricerca proposta per codice iva prodotto finale
		Tabiva.btnrecord_obj(conn,gl.applic,btn_vett.get("codiva_pro_fine"),
										    txt_vett.get("codiva_pro_fine"),
											txt_vett.get("codiva_pro_iniz"),
											1,lbl_codiva_pro_fine_des);

		// ricerca proposta per marca prodotto iniziale
		Tabmarca.btnrecord_obj(conn,gl.applic,btn_vett.get("marca_pro_iniz"),
											  txt_vett.get("marca_pro_iniz"),
										      null,
										      0,lbl_marca_pro_iniz_des);

		// ricerca proposta per modello prodotto iniziale
		Tabmodello.btnrecord_obj(conn,gl.applic,btn_vett.get("modello_pro_iniz"),
			                                     txt_vett.get("modello_pro_iniz"),
			                                     null,
			                                     0,lbl_modello_pro_iniz_des);

		// effetto etichetta
		Globs.gest_event(txt_vett.get("codedep_iniz"),
						               btn_vett.get("codedep_iniz"),
				                       baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codedep_fine"),
				                       btn_vett.get("codedep_fine"),
				                       baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codepro_iniz"),
				                       btn_vett.get("codepro_iniz"),
				                       baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codepro_fine"),
				                       btn_vett.get("codepro_fine"),
				                       baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_1_iniz"),
				                       btn_vett.get("catpro_1_iniz"),
				                       baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_1_fine"),
				                       btn_vett.get("catpro_1_fine"),
				                       baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_2_iniz"),
				                       btn_vett.get("catpro_2_iniz"),
				                       baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_2_fine"),
				                       btn_vett.get("catpro_2_fine"),
				                       baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_3_iniz"),
				                       btn_vett.get("catpro_3_iniz"),
				                       baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_3_fine"),
				                       btn_vett.get("catpro_3_fine"),
				                       baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_pro_iniz"),
				                       btn_vett.get("gruppo_pro_iniz"),
				                       baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_pro_fine"),
				                       btn_vett.get("gruppo_pro_fine"),
				                       baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_1_iniz"),
				                       btn_vett.get("fornabit_1_iniz"),
				                       baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_1_fine"),
				                       btn_vett.get("fornabit_1_fine"),
				                       baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_2_iniz"),
				                       btn_vett.get("fornabit_2_iniz"),
				                       baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_2_fine"),
				                       btn_vett.get("fornabit_2_fine"),
				                       baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("sconto_pro_iniz"),
				                       btn_vett.get("sconto_pro_iniz"),
				                       baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("sconto_pro_fine"),
				                       btn_vett.get("sconto_pro_fine"),
				                       baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("provv_pro_iniz"),
				                       btn_vett.get("provv_pro_iniz"),
				                       baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("provv_pro_fine"),
				                       btn_vett.get("provv_pro_fine"),
				                       baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codiva_pro_iniz"),
				                       btn_vett.get("codiva_pro_iniz"),
				                       baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codiva_pro_fine"),
				                       btn_vett.get("codiva_pro_fine"),
				                       baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("marca_pro_iniz"),
				                       btn_vett.get("marca_pro_iniz"),
				                       baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("modello_pro_iniz"),
				                       btn_vett.get("modello_pro_iniz"),
				                       baseform.getToolBar().btntb_progext);
	}
	
	/**
	 * Only focus loss matters: settaText runs on the component that lost focus. Focus gain does
	 * nothing.
	 */
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent arg0) {
			
		}
		@Override
		public void focusLost(FocusEvent arg0) {
			settaText(arg0.getComponent());
		}
	}

}
