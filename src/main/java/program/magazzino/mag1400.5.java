package program.magazzino;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import program.db.aziendali.Colgrp;
import program.db.aziendali.Grpprod;
import program.db.aziendali.Listin;
import program.db.aziendali.Tabdepos;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabmarca;
import program.db.aziendali.Tabmodello;
import program.db.aziendali.Tabprovv;
import program.db.aziendali.Tabscon;
import program.db.aziendali.Taggrp;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.Popup_ConfMulti;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

@SuppressWarnings("serial")
public class mag1400 extends Application {

    private String  progname        = "mag1400";
    public Connection conn = null;
	
	private MyFocusListener focusListener = new MyFocusListener();
	
	private String WHERE = null;

    // flag ripristinogiac
	private static int GIACMAG_RESTORE  = 1;

    private MyButton btn_ripristinogiac = null;

    private MyLabel lbl_codedep_iniz_des = null;
    private MyLabel lbl_codedep_fine_des = null;

    private MyLabel lbl_codepro_iniz_des = null;
    private MyLabel lbl_codepro_fine_des = null;

    private MyTableInput tablerifprez       = null;
    private MyButton btn_rifprez_up  = null;
	private MyButton btn_rifprez_dw  = null;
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

    private MyLabel lbl_taglia_pro_iniz_des = null;
    private MyLabel lbl_colore_pro_iniz_des = null;

    private MyLabel lbl_marca_pro_iniz_des = null;
    private MyLabel lbl_modello_pro_iniz_des = null;

    private MyTableModel table_model = null;
    
    // oggetti standard
    public Lis_Form baseform        = null;
	private Print_Export export = null;

	@Override
    public void settaeventi() {
		baseform.setDatiFocus(focusListener);
		
//////////////////////////////////////
////  SETTA EVENTI PER I COMPONENTI DI GESTIONE MODIFICA  (deroga x evento cambio tab)
//////////////////////////////////////
        if (baseform.tabbedpane != null) {
            baseform.tabbedpane.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(final ChangeEvent e) {
                    // Tabs 0 to 2 need no refresh. Tab 3 rebuilds table_model with init(false)
                    // every time it is selected.
                    if (baseform.tabbedpane.getSelectedIndex() == 0
                    ||  baseform.tabbedpane.getSelectedIndex() == 1
                    ||  baseform.tabbedpane.getSelectedIndex() == 2) {
                    } else {
                        if (baseform.tabbedpane.getSelectedIndex() == 3) {
                            table_model.init(false);
                        }
                    }
                }
            });
        }

		
		this.chk_vett.get("allselectgiac").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Toggling this checkbox rebuilds the rows of the stock input table.
				tableinput_model.addRows();
			}
		});

		this.tablerifprez.addMouseListener(new MouseAdapter() {
		    @Override
			public void mouseClicked(final MouseEvent e) {
				final int row = tablerifprez.getSelectedRow();                                // riga selezionata
				tablerifprez.getColumnModel().getColumnIndexAtX(e.getX());
				if (!tablerifprez.isEnabled())
				    return;
				final MyHashMap rowsel = tablerifprez.getStdModel().getRowAt(row);
				// Rows whose rifprez_idx is below 5 are fixed entries. Only rows from index 5 up
				// can be bound to a price list by double-click.
				if (rowsel.getInt("rifprez_idx").compareTo(5) < 0)
					return;
				if(e.getClickCount() == 2) {
					final HashMap<String, String> valoresel = Listin.lista(conn, progname, "Listini Prodotti", null, "", null);
					// An empty map means the lookup was dismissed. An empty code is ignored too,
					// so the row keeps its previous list.
					if (valoresel.size() != 0 && !valoresel.get("listin_code").isEmpty()) {
						// The row is marked selected, stores the list code, and shows a label such
						// as "Listino 02 - Retail" built from code and description.
						tablerifprez.getStdModel().setValueAt(true, row, "rifprez_sel");
						tablerifprez.getStdModel().setValueAt(valoresel.get("listin_code"), row, "rifprez_codlis");
						tablerifprez.getStdModel().setValueAt("Listino " + valoresel.get("listin_code") + " - " + valoresel.get("listin_descript"), row, "rifprez_campo");
					}
				}
			}
		});
		this.btn_rifprez_up.addActionListener(new ActionListener() {
		    @Override
			public void actionPerformed(final ActionEvent e) {
				// Any pending cell edit is committed first, so the edited value stays with its own
				// row when the rows are moved.
				if (tablerifprez.isEditing()) {
					if (tablerifprez.getCellEditor() != null)
						tablerifprez.getCellEditor().stopCellEditing();
				}
				final int selrow = tablerifprez.getSelectedRow();
				// The first row cannot move up. A value of -1 (no selection) also fails this test.
				if (selrow > 0) {
				    tablerifprez.getStdModel().moveRow(selrow, selrow, selrow - 1);
					tablerifprez.setRowSelectionInterval(selrow - 1, selrow - 1);
				}
				tablerifprez.requestFocusInWindow();
			}
		});
		this.btn_rifprez_dw.addActionListener(new ActionListener() {
		    @Override
			public void actionPerformed(final ActionEvent e) {
				if (tablerifprez.isEditing()) {
					if (tablerifprez.getCellEditor() != null)
						tablerifprez.getCellEditor().stopCellEditing();
				}
				final int selrow = tablerifprez.getSelectedRow();
				// A move is blocked when there is no selection (-1) or when the last row is
				// selected.
				if (selrow != -1 && selrow < tablerifprez.getStdModel().getRowCount() - 1) {
                    tablerifprez.getStdModel().moveRow(selrow, selrow, selrow + 1);
                    tablerifprez.setRowSelectionInterval(selrow + 1, selrow + 1);
				}
				tablerifprez.requestFocusInWindow();
			}
		});

		this.chk_vett.get("allselect").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				setAllDocs(MyCheckBox.class.cast(chk_vett.get("allselect")).isSelected());
			}
		});

		this.chk_vett.get("raggrtaglia").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
                // Size and colour filters are editable only while grouping by size is on.
                // Unchecking also clears them, so values no longer visible cannot still act as
                // filters.
                if (MyCheckBox.class.cast(chk_vett.get("raggrtaglia")).isSelected()) {
                    MyTextField.class.cast(txt_vett.get("taglia_iniz")).setEnabled(true);
                    MyTextField.class.cast(txt_vett.get("colore_iniz")).setEnabled(true);
                } else if (!MyCheckBox.class.cast(chk_vett.get("raggrtaglia")).isSelected()) {
                    MyTextField.class.cast(txt_vett.get("taglia_iniz")).setText(Globs.DEF_STRING);
                    MyTextField.class.cast(txt_vett.get("colore_iniz")).setText(Globs.DEF_STRING);
                    MyTextField.class.cast(txt_vett.get("taglia_iniz")).setEnabled(false);
                    MyTextField.class.cast(txt_vett.get("colore_iniz")).setEnabled(false);
                }
			}
		});

		this.btn_ripristinogiac.addActionListener(new ActionListener() {
		    @Override
			public void actionPerformed(final ActionEvent arg0) {
				
                // The restore needs all three rights at once (insert, modify and delete). Lacking
                // any one of them stops it here, before the confirmation dialog.
                if( (!gl.inserimento) || (!gl.modifica) || (!gl.cancellazione) ) {
                    Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
                    return;
                }
                
                // A false result from the confirmation popup aborts before any connection or
                // worker is created.
                if (!Popup_ConfMulti.showDialog(conn, gl.applic, null))
                    return;
                
                // The progress bar runs from 0 to 100 and starts at 0. The last flag makes the
                // operation cancellable through btn_annulla.
                baseform.progress.init(0, 100, 0, true);
				
				class MyTask extends SwingWorker<Object, Object> {
					
					private String ret = Globs.RET_OK; 
					/**
					 * This connection opens when MyTask is constructed, which happens on the event
					 * thread before execute(). It is used only by the background computation and
					 * is released in done().
					 */
					private Connection conn_giacuff = Globs.DB.connetti(Database.DBAZI, true);

					@Override
					protected String doInBackground()
					{
					    try {
						    // sostituisce le azioni del bottone annulla con la richiesta di conferma
						    for (final ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						        baseform.progress.btn_annulla.removeActionListener(act);
						    baseform.progress.btn_annulla.addActionListener(new ActionListener() {
                                @Override
								public void actionPerformed(final ActionEvent e) {
							        // A second click after cancellation has already been confirmed
							        // does nothing.
							        if (baseform.progress.isCancel())
							            return;
							        final Object[] opt = {"    Si    ", "    No    "};
							        final int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?",
							                                        2, 0, null, opt, opt[1]);
							        if (retmsg != JOptionPane.YES_OPTION)
							            return;
							        // After confirmation the listener removes itself, so no
							        // further dialogs appear. ret becomes RET_CANCEL, and that is
							        // returned only if the computation itself finishes with
							        // RET_OK.
							        baseform.progress.btn_annulla.removeActionListener(this);
							        baseform.progress.setCancel(true);
							        ret = Globs.RET_CANCEL;
							    }
							});
							
							// GIACMAG_RESTORE selects the restore mode of the stock computation.
							// Any result other than RET_OK is returned as-is and takes precedence
							// over a pending cancel.
							final String ret1 = calcola_giacenze_mag(conn_giacuff,GIACMAG_RESTORE);
							if (!ret1.equals(Globs.RET_OK))
							    return ret1;
							
						} catch (SQLException e) {
						    Globs.gest_errore(context, e, true, true);
						    return Globs.RET_ERROR;
						}
						
						// This is RET_OK, or RET_CANCEL if the user confirmed cancellation while
						// the computation ran.
						return ret;
						
					}
					
					@Override
					protected void done() {
						baseform.progress.finish();
						try {
							// The connection is closed before get() is called, so it is released
							// even when get() throws the execution, cancellation or interrupt
							// exceptions handled below.
							Globs.DB.disconnetti(conn_giacuff, false);
							// Only RET_OK produces the completion message. RET_CANCEL and
							// RET_ERROR end silently here, since errors were already reported in
							// doInBackground.
							final String ret = (String) get();
							if (ret.equals(Globs.RET_OK))
                                Globs.mexbox(context, "Informazione", "Elaborazione terminata correttamente!", JOptionPane.INFORMATION_MESSAGE);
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
				}
				
				final MyTask taskprint = new MyTask();
				// execute() is queued on the event thread, so the worker starts after this
				// listener returns.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						taskprint.execute();
					}
				});

			}    
		});

		// Each range bound is linked to its opposite field. Index 0 marks the start bound and 1
		// the end bound, so a lookup can take the other end into account.
		Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_iniz"), txt_vett.get("codedep_iniz"), txt_vett.get("codedep_fine"), 0, lbl_codedep_iniz_des);
		Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_fine"), txt_vett.get("codedep_fine"), txt_vett.get("codedep_iniz"), 1, lbl_codedep_fine_des);
		
		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_iniz"), txt_vett.get("codepro_iniz"), txt_vett.get("codepro_fine"), 0, lbl_codepro_iniz_des);
		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_fine"), txt_vett.get("codepro_fine"), txt_vett.get("codepro_iniz"), 1, lbl_codepro_fine_des);
		
        btn_vett.get("descpro_iniz").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent arg0) {
            	MyTextField.class.cast(txt_vett.get("descpro_iniz")).requestFocusInWindow();
                final ListParams lp = new ListParams("anapro");
                // The start lookup lists only descriptions up to the end bound, when one is shown
                // and filled. Single quotes are doubled for the SQL literal, so O'Neil becomes
                // O''Neil.
                if (MyTextField.class.cast(txt_vett.get("descpro_fine")).isVisible() && !MyTextField.class.cast(txt_vett.get("descpro_fine")).getText().isEmpty())
                	lp.WHERE = " @AND anapro_descript <= '" + MyTextField.class.cast(txt_vett.get("descpro_fine")).getText().replace("'", "''") + "'";
                lp.LISTNAME = "descpro_iniz";
                lp.ORDERBY = " ORDER BY anapro_descript";
                final HashMap<String,String> valoresel = Anapro.lista(conn, gl.applic, "Lista", null, lp);
                // An empty map means nothing was chosen, and the field keeps its text.
                if (valoresel.size() != 0)
                	MyTextField.class.cast(txt_vett.get("descpro_iniz")).setText(valoresel.get("anapro_descript"));
            }
        });
		btn_vett.get("descpro_fine").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent arg0) {
            	MyTextField.class.cast(txt_vett.get("descpro_fine")).requestFocusInWindow();
                final ListParams lp = new ListParams("anapro");
                // The end lookup mirrors the start one, listing only descriptions from the start
                // bound onward.
                if (MyTextField.class.cast(txt_vett.get("descpro_iniz")).isVisible() && !MyTextField.class.cast(txt_vett.get("descpro_iniz")).getText().isEmpty())
                	lp.WHERE = " @AND anapro_descript >= '" + MyTextField.class.cast(txt_vett.get("descpro_iniz")).getText().replace("'", "''") + "'";
                lp.LISTNAME = "descpro_fine";
                lp.ORDERBY = " ORDER BY anapro_descript";
                final HashMap<String,String> valoresel = Anapro.lista(conn, gl.applic, "Lista", null, lp);
                if (valoresel.size() != 0)
                	MyTextField.class.cast(txt_vett.get("descpro_fine")).setText(valoresel.get("anapro_descript"));
            }
        });

		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_fine"), 0, lbl_catpro_1_iniz_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_fine"), txt_vett.get("catpro_1_fine"), txt_vett.get("catpro_1_iniz"), 1, lbl_catpro_1_fine_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_fine"), 0, lbl_catpro_2_iniz_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_fine"), txt_vett.get("catpro_2_fine"), txt_vett.get("catpro_2_iniz"), 1, lbl_catpro_2_fine_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_fine"), 0, lbl_catpro_3_iniz_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_fine"), txt_vett.get("catpro_3_fine"), txt_vett.get("catpro_3_iniz"), 1, lbl_catpro_3_fine_des);
		
		Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_fine"), 0, lbl_gruppo_pro_iniz_des);
		Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_fine"), txt_vett.get("gruppo_pro_fine"), txt_vett.get("gruppo_pro_iniz"), 1, lbl_gruppo_pro_fine_des);
		
        Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_iniz"), Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"), txt_vett.get("fornabit_1_fine"), 0, lbl_fornabit_1_iniz_des);
        Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_fine"), Clifor.TYPE_FOR, txt_vett.get("fornabit_1_fine"), txt_vett.get("fornabit_1_iniz"), 1, lbl_fornabit_1_fine_des);
        Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_iniz"), Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"), txt_vett.get("fornabit_2_fine"), 0, lbl_fornabit_2_iniz_des);
        Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_fine"), Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"), txt_vett.get("fornabit_2_iniz"), 1, lbl_fornabit_2_fine_des);
        
        // Discount and commission codes take no opposite-bound field, so each end is looked up on
        // its own with the codepro key.
        Tabscon.btnrecord_obj(conn, gl.applic, 1, btn_vett.get("sconto_pro_iniz"), null, "tabscon_codepro", null, txt_vett.get("sconto_pro_iniz"), lbl_sconto_pro_iniz_des);
        Tabscon.btnrecord_obj(conn, gl.applic, 1, btn_vett.get("sconto_pro_fine"), null, "tabscon_codepro", null, txt_vett.get("sconto_pro_fine"), lbl_sconto_pro_fine_des);
        
        Tabprovv.btnrecord_obj(conn, gl.applic, 1, btn_vett.get("provv_pro_iniz"), null, "tabprovv_codepro", null, txt_vett.get("provv_pro_iniz"), lbl_provv_pro_iniz_des);
        Tabprovv.btnrecord_obj(conn, gl.applic, 1, btn_vett.get("provv_pro_fine"), null, "tabprovv_codepro", null, txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des);

        Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_fine"), 0, lbl_codiva_pro_iniz_des);
        Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_fine"), txt_vett.get("codiva_pro_fine"), txt_vett.get("codiva_pro_iniz"), 1, lbl_codiva_pro_fine_des);
        
        // Brand, model, size and colour are single values, not ranges, so no opposite field is
        // passed.
        Tabmarca.btnrecord_obj(conn, gl.applic, btn_vett.get("marca_pro_iniz"), txt_vett.get("marca_pro_iniz"), null, 0, lbl_marca_pro_iniz_des);
        Tabmodello.btnrecord_obj(conn, gl.applic, btn_vett.get("modello_pro_iniz"), txt_vett.get("modello_pro_iniz"), null, 0, lbl_modello_pro_iniz_des);
        Taggrp.btnrecord_obj(conn, gl.applic, btn_vett.get("taglia_pro_iniz"), txt_vett.get("taglia_pro_iniz"), null, 0, lbl_taglia_pro_iniz_des);
        Colgrp.btnrecord_obj(conn, gl.applic, btn_vett.get("colore_pro_iniz"), txt_vett.get("colore_pro_iniz"), null, 0, lbl_colore_pro_iniz_des);

        ////////////////////////////////////////////////////////////////////////
        // SETTA EVENTO FOCUS-LOST E PROG-2-EXT PER OGNI COMPONENTE
        ////////////////////////////////////////////////////////////////////////

        Globs.gest_event(txt_vett.get("codedep_iniz"), btn_vett.get("codedep_iniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("codedep_fine"), btn_vett.get("codedep_fine"), baseform.getToolBar().btntb_progext);
        
        Globs.gest_event(txt_vett.get("codepro_iniz"), btn_vett.get("codepro_iniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("codepro_fine"), btn_vett.get("codepro_fine"), baseform.getToolBar().btntb_progext);
        
        Globs.gest_event(txt_vett.get("catpro_1_iniz"), btn_vett.get("catpro_1_iniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("catpro_1_fine"), btn_vett.get("catpro_1_fine"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("catpro_2_iniz"), btn_vett.get("catpro_2_iniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("catpro_2_fine"), btn_vett.get("catpro_2_fine"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("catpro_3_iniz"), btn_vett.get("catpro_3_iniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("catpro_3_fine"), btn_vett.get("catpro_3_fine"), baseform.getToolBar().btntb_progext);
        
        Globs.gest_event(txt_vett.get("gruppo_pro_iniz"), btn_vett.get("gruppo_pro_iniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("gruppo_pro_fine"), btn_vett.get("gruppo_pro_fine"), baseform.getToolBar().btntb_progext);
        
        // forn. abit.
        Globs.gest_event(txt_vett.get("fornabit_1_iniz"), btn_vett.get("fornabit_1_iniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("fornabit_1_fine"), btn_vett.get("fornabit_1_fine"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("fornabit_2_iniz"), btn_vett.get("fornabit_2_iniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("fornabit_2_fine"), btn_vett.get("fornabit_2_fine"), baseform.getToolBar().btntb_progext);
        
        Globs.gest_event(txt_vett.get("sconto_pro_iniz"), btn_vett.get("sconto_pro_iniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("sconto_pro_fine"), btn_vett.get("sconto_pro_fine"), baseform.getToolBar().btntb_progext);
        
        Globs.gest_event(txt_vett.get("provv_pro_iniz"), btn_vett.get("provv_pro_iniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("provv_pro_fine"), btn_vett.get("provv_pro_fine"), baseform.getToolBar().btntb_progext);
        
        Globs.gest_event(txt_vett.get("codiva_pro_iniz"), btn_vett.get("codiva_pro_iniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("codiva_pro_fine"), btn_vett.get("codiva_pro_fine"), baseform.getToolBar().btntb_progext);
        
        Globs.gest_event(txt_vett.get("marca_pro_iniz"), btn_vett.get("marca_pro_iniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("modello_pro_iniz"), btn_vett.get("modello_pro_iniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("taglia_pro_iniz"), btn_vett.get("taglia_pro_iniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("colore_pro_iniz"), btn_vett.get("colore_pro_iniz"), baseform.getToolBar().btntb_progext);

    }
}
