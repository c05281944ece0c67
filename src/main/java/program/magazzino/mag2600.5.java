package program.magazzino;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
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
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdepos;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabmarca;
import program.db.aziendali.Tabmodello;
import program.db.aziendali.Tabprovv;
import program.db.aziendali.Tabscon;
import program.db.aziendali.Tesdoc;
import program.db.generali.Valute;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.Popup_ConfMulti;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

/**
 * Form that builds a new price list from an existing one, filtered by documents, subjects,
 * products and stores. The calculation runs on its own connection in a background worker, so the
 * form stays responsive while it works.
 */
public class mag2600 extends Application {

	private String progname = "mag2600";
	public Connection conn = null;
	/**
	 * Separate connection used only by the background calculation. It is opened inside
	 * doInBackground and closed in done(), so conn keeps serving the lookups on the event thread.
	 */
	private Connection conn_agglis = null;
	
	private MyFocusListener focusListener = new MyFocusListener();
	private String WHERE = null;
	/**
	 * Subject type taken from the document type. The subject lookups return early when it is null
	 * or 2, so no list opens until a type is set.
	 */
	private Integer TESDOC_TYPE = null;
	
	private MyTableInput tablerifprez = null;
	private MyButton btn_rifprez_up = null;
	private MyButton btn_rifprez_dw = null;
	private MyTableInputModel tableinput_model = null;
	private MyLabel lbl_codedep_des = null;
	private MyLabel lbl_doccodefine_des = null;
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	private MyLabel lbl_listinorig_des = null;
	private MyLabel lbl_listinorig_clifor_des = null;
	private MyLabel lbl_listinnew_clifor_des = null;
	private MyLabel lbl_codepro_iniz_des = null;
	private MyLabel lbl_codepro_fine_des = null;
	private MyLabel lbl_codedep_iniz_des = null;
	private MyLabel lbl_codedep_fine_des = null;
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
	
	public Lis_Form baseform = null;
	
	private Print_Export export = null;
	
	/**
	 * Wires every listener and lookup button of the form. It reads the widget maps, the tables and
	 * the labels, so it must run after they are built and after the connection in conn is open.
	 */
	public void settaeventi() {
		
		// Registers the form's focus listener on all data fields before any other handler is
		// added.
		baseform.setDatiFocus(focusListener);
		
		if(baseform.tabbedpane != null) {
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					// The branch only reads the selected index and discards it, so changing tab
					// has no effect on state.
					if(baseform.tabbedpane.getSelectedIndex() != 0 && baseform.tabbedpane.getSelectedIndex() != 1) {
						baseform.tabbedpane.getSelectedIndex();
					}
				}
			});
		}
		/**
		 * Aggiunge tutte le righe alla tabella delle colonne da aggiornare
		 */
		chk_vett.get("allselectcols").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				tableinput_model.addRows();
			}
		});
		/**
		 * Doppio click su una riga con indice da 5 in su: apre la selezione del listino di riferimento
		 */
		tablerifprez.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int row = tablerifprez.getSelectedRow();
				// The column index is computed and discarded, so a double click anywhere on the
				// row counts, not on a given column.
				tablerifprez.getColumnModel().getColumnIndexAtX(e.getX());
				// A disabled table ignores clicks before any row data is read.
				if(!tablerifprez.isEnabled()) return;
				MyHashMap rowsel = tablerifprez.getStdModel().getRowAt(row);
				// Rows with rifprez_idx below 5 are fixed price fields; only rows from 5 up can be
				// linked to a reference price list. For example, idx 4 returns here and idx 5
				// opens the lookup.
				if(rowsel.getInt("rifprez_idx").compareTo(Integer.valueOf(5)) < 0) return;
				if(e.getClickCount() == 2) {
					HashMap<String,String> valoresel = Listin.lista(conn, progname, "Listini Prodotti", null, "", null);
		            // An empty map means the user closed the list without choosing, and an empty
		            // code is treated the same way. In both cases the row is left unchanged.
		            if(valoresel.size() == 0) return;
		            if(valoresel.get("listin_code").isEmpty()) return;
		            // Choosing a list also ticks the row, so the chosen reference is used without
		            // a second click.
		            tablerifprez.getStdModel().setValueAt(Boolean.valueOf(true),row,"rifprez_sel");
		            tablerifprez.getStdModel().setValueAt(valoresel.get("listin_code"),row,"rifprez_codlis");
		            tablerifprez.getStdModel().setValueAt("Listino "+valoresel.get("listin_code")+" - "+valoresel.get("listin_descript"),row,"rifprez_campo");
				}
			}
		});
		/**
		 * Sposta in alto la riga selezionata
		 */
		btn_rifprez_up.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Any edit in progress is committed first; moving the row while a cell editor is
				// open could write the edited value into the wrong row.
				if(tablerifprez.isEditing() && tablerifprez.getCellEditor() != null) {
					tablerifprez.getCellEditor().stopCellEditing();
				}
				int selrow = tablerifprez.getSelectedRow();
				// Row 0 cannot move up, and -1 (no selection) also fails this test, so both are
				// ignored.
				if(selrow > 0) {
					// The selection follows the moved row, so repeated clicks keep moving the same
					// entry. The row order is the priority order of the reference prices.
					tablerifprez.getStdModel().moveRow(selrow, selrow, selrow-1);
					tablerifprez.setRowSelectionInterval(selrow-1, selrow-1);
				}
				tablerifprez.requestFocusInWindow();
			}
		});
		/**
		 * Sposta in basso la riga selezionata
		 */
		btn_rifprez_dw.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if(tablerifprez.isEditing() && tablerifprez.getCellEditor() != null) {
					tablerifprez.getCellEditor().stopCellEditing();
				}
				int selrow = tablerifprez.getSelectedRow();
				// Needs a selection, and the last row cannot move down. For example, with 6 rows
				// only rows 0 to 4 move.
				if(selrow != -1) {
					if(selrow < tablerifprez.getStdModel().getRowCount()-1) {
						tablerifprez.getStdModel().moveRow(selrow, selrow, selrow+1);
						tablerifprez.setRowSelectionInterval(selrow+1, selrow+1);
					}
				}
				tablerifprez.requestFocusInWindow();
			}
		});
		/**
		 * Determina il tipo del documento e lo stato dei campi quando si modifica il combo box nel pannello filtri
		 */
		cmb_vett.get("doctype").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// The type is set before settaStato so that field enabling reads the new
				// TESDOC_TYPE.
				setType();
				settaStato();
			}
		});
		cmb_vett.get("movmag_typesogg").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				setType();
				settaStato();
			}
		});
		/**
		 * Resetta il soggetto del listino quando si cambia il tipo del listino
		 */
		cmb_vett.get("listinorig_type").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField)txt_vett.get("listinorig_clifor")).setText(Globs.DEF_STRING);lbl_listinorig_clifor_des.setText(Globs.DEF_STRING);settaStato();
			}
		});
		cmb_vett.get("listinnew_type").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField)txt_vett.get("listinnew_clifor")).setText(Globs.DEF_STRING);lbl_listinnew_clifor_des.setText(Globs.DEF_STRING);settaStato();
			}
		});
		cmb_vett.get("modprezz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField)txt_vett.get("modprezz")).setText(Globs.DEF_STRING);
				if(((MyComboBox)cmb_vett.get("modprezz")).getSelectedIndex() == 0) {
					((MyTextField)txt_vett.get("modprezz")).setEnabled(false);
				} else {
					((MyTextField)txt_vett.get("modprezz")).setEnabled(true);
				}
			}
		});
		/**
		 * Bottone Calcola
		 */
		btn_vett.get("genlistin").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// All three rights (insert, modify, delete) are required; missing any one of them
				// blocks the calculation.
				if(!gl.inserimento || !gl.modifica || !gl.cancellazione) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa " +
							"operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// Checks the inputs and asks for confirmation before any progress bar or
				// connection is set up, so cancelling here leaves nothing to clean up.
				if(!checkDati()) return;
				boolean ret = Popup_ConfMulti.showDialog(conn, gl.applic, null);
		        if(ret == false) return;
				
				// Range 0 to 100; calcola_listino advances it, and done() closes it on every
				// outcome.
				baseform.progress.init(0, 100, 0, true);
				
				class MyTask extends SwingWorker<Object, Object> {
					@Override
					protected String doInBackground() {
						// Opened with the root credentials on the company database for the write
						// work. It is used only inside this worker.
						conn_agglis = Globs.DB.connetti(Globs.DB.DBAZI_NAME, Database.DBUSER_ROOT, Database.DBPASS_ROOT, true);
						String ret = Globs.RET_OK;
						try {
							// The argument false is passed through to calcola_listino. Any
							// SQLException is reported here and mapped to RET_ERROR, so done()
							// shows the error message and not an exception.
							ret = calcola_listino(false);
						} catch (SQLException e) {
							Globs.gest_errore(context, e, true, true);
							ret = Globs.RET_ERROR;
						}
						return ret;
					}
					@Override
					protected void done() {
						baseform.progress.finish();
						// Always runs before the result is read, so the worker connection is
						// closed on success, cancel and failure alike.
						Globs.DB.disconnetti(conn_agglis, false);
						try {
							// Any other return value shows no message at all.
							String ret = (String) get();
							if(ret.equals(Globs.RET_OK)) {	
								Globs.mexbox(context, "Info", "Elaborazione terminata correttamente!", JOptionPane.INFORMATION_MESSAGE);
							} else if(ret.equals(Globs.RET_CANCEL)) {
								Globs.mexbox(context, "Info", "Elaborazione interrotta dall'utente", JOptionPane.WARNING_MESSAGE);
							} else if(ret.equals(Globs.RET_ERROR)) {
								Globs.mexbox(context, "Info", "Si sono verificati errori in fase di elaborazione!", JOptionPane.ERROR_MESSAGE);
							}
						} catch (ExecutionException e) {
							// These catch branches call end_doc on export, which this file only
							// ever sets to null, while done() shows a result message only in the
							// normal path.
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
				final MyTask task = new MyTask();
				// Started through invokeLater so that execute runs on the event thread after the
				// current handler returns.
				SwingUtilities.invokeLater(new Runnable(){ public void run(){ task.execute(); }});
			}
		});
		/**
		 * Seleziona il soggetto (cliente o fornitore) del listino di origine
		 */
		btn_vett.get("listinorig_clifor").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField)txt_vett.get("listinorig_clifor")).requestFocusInWindow();
				int clifor_type = Clifor.TYPE_CLI;
				// Combo index 2 selects suppliers; any other index looks up customers.
				if(((MyComboBox)cmb_vett.get("listinorig_type")).getSelectedIndex() == 2) {
					clifor_type = Clifor.TYPE_FOR;
				}
				HashMap<String,String> valoresel = Clifor.lista(conn, gl.applic, "Lista Soggetti", clifor_type, null);
                if(valoresel.size() == 0) return;
                ((MyTextField)txt_vett.get("listinorig_clifor")).setMyText(valoresel.get("clifor_code"));
                // settaText is called so the description label is filled the same way as for a
                // code typed by hand.
                settaText((Component)txt_vett.get("listinorig_clifor"));
			}
		});
		/**
		 * Seleziona il soggetto (cliente o fornitore) del nuovo listino
		 */
		btn_vett.get("listinnew_clifor").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField)txt_vett.get("listinnew_clifor")).requestFocusInWindow();
				int clifor_type = Clifor.TYPE_CLI;
				if(((MyComboBox)cmb_vett.get("listinnew_type")).getSelectedIndex() == 2) {
					clifor_type = Clifor.TYPE_FOR;
				}
				HashMap<String,String> valoresel = Clifor.lista(conn, gl.applic, "Lista Soggetti", clifor_type, null);
                if(valoresel.size() == 0) return;
                ((MyTextField)txt_vett.get("listinnew_clifor")).setMyText(valoresel.get("clifor_code"));
                settaText((Component)txt_vett.get("listinnew_clifor"));
			}
		});
		/**
		 * Elenco dei campi con i bottoni relativi
		 */
		Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("giacen_codedep"), txt_vett.get("giacen_codedep"), null, 0, lbl_codedep_des);
		Listin.btnrecord_obj(conn, gl.applic, btn_vett.get("listinorig_code"), txt_vett.get("listinorig_code"), null, Integer.valueOf(0), lbl_listinorig_des);
		Listin.btnrecord_obj(conn, gl.applic, btn_vett.get("listinnew_code"), txt_vett.get("listinnew_code"), null, Integer.valueOf(0), txt_vett.get("listinnew_desc"));
		Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agente_iniz"), txt_vett.get("agente_iniz"), null, 0, lbl_vett.get("agente_iniz"));
		btn_vett.get("descpro_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField)txt_vett.get("descpro_iniz")).requestFocusInWindow();
				ListParams lp = new ListParams("anapro");
				// The end description limits the list only when it is visible and not empty.
				// Quotes are doubled so that a name containing ' stays inside the SQL literal.
				if(((MyTextField)txt_vett.get("descpro_fine")).isVisible() && !((MyTextField)txt_vett.get("descpro_fine")).getText().isEmpty()) {
					lp.WHERE = " @AND anapro_descript <= '"+((MyTextField)txt_vett.get("descpro_fine")).getText().replace("'", "''")+"'";
				}
				lp.LISTNAME = "descpro_iniz";
				lp.ORDERBY = " ORDER BY anapro_descript";
                HashMap<String,String> valoresel = Anapro.lista(conn, gl.applic, "Lista", null, lp);
                if(valoresel.size() == 0) return;
                ((MyTextField)txt_vett.get("descpro_iniz")).setText(valoresel.get("anapro_descript"));
            }
		});
		btn_vett.get("descpro_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField)txt_vett.get("descpro_fine")).requestFocusInWindow();
				ListParams lp = new ListParams("anapro");
				if(((MyTextField)txt_vett.get("descpro_iniz")).isVisible() && !((MyTextField)txt_vett.get("descpro_iniz")).getText().isEmpty()) {
					lp.WHERE = " @AND anapro_descript >= '"+((MyTextField)txt_vett.get("descpro_iniz")).getText().replace("'", "''")+"'";
				}
				lp.LISTNAME = "descpro_fine";
				lp.ORDERBY = " ORDER BY anapro_descript";
                HashMap<String,String> valoresel = Anapro.lista(conn, gl.applic, "Lista", null, lp);
                if(valoresel.size() == 0) return;
                ((MyTextField)txt_vett.get("descpro_fine")).setText(valoresel.get("anapro_descript"));
            }
		});
		btn_vett.get("doccodeiniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField)txt_vett.get("doccodeiniz")).requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				// The code list is filtered by the chosen document type and by the other end of
				// the range.
				sel_filters.add("doctype"); sel_filters.add("doccodefine");
				ListParams lp = new ListParams("tabdoc");
				lp.WHERE = setta_filtri(sel_filters);
                HashMap<String,String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
                if(valoresel.size() == 0) return;
                ((MyTextField)txt_vett.get("doccodeiniz")).setMyText(valoresel.get("tabdoc_code"));
                settaText((Component)txt_vett.get("doccodeiniz"));
            }
		});
		btn_vett.get("doccodefine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField)txt_vett.get("doccodefine")).requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype"); sel_filters.add("doccodeiniz");
				ListParams lp = new ListParams("tabdoc");
				lp.WHERE = setta_filtri(sel_filters);
                HashMap<String,String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
                if(valoresel.size() == 0) return;
                ((MyTextField)txt_vett.get("doccodefine")).setText(valoresel.get("tabdoc_code"));
                // Here the description is written straight to the label, while the start field
                // fills it through settaText.
                lbl_doccodefine_des.setText(valoresel.get("tabdoc_descript"));
            }
		});
		btn_vett.get("btn_dociniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField)txt_vett.get("docdateiniz")).requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				// The start document is limited by every other filter and by the end document's
				// date, number and group, so the lookup cannot pick a start after the chosen end.
				sel_filters.add("doctype"); sel_filters.add("movmag_typesogg");
				sel_filters.add("clifor_iniz"); sel_filters.add("clifor_fine");
				sel_filters.add("doccodeiniz"); sel_filters.add("doccodefine"); 
				sel_filters.add("docdatefine"); sel_filters.add("docnumfine"); sel_filters.add("docgroupfine");
				ListParams lp = new ListParams("tesdoc");
				lp.LISTNAME = "docdateiniz";
				// The join on tabdoc is there so the document type filter can apply to the
				// document headers.
				lp.JOIN += " LEFT JOIN "+"tabdoc"+" ON "+"tesdoc_code"+" = "+"tabdoc_code";
				lp.WHERE = setta_filtri(sel_filters);
                HashMap<String,String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null, null, lp);
                if(valoresel.size() == 0) return;
                ((MyTextField)txt_vett.get("docdateiniz")).setMyText(valoresel.get("tesdoc_date"));
                ((MyTextField)txt_vett.get("docnuminiz")).setMyText(valoresel.get("tesdoc_num"));
                ((MyTextField)txt_vett.get("docgroupiniz")).setMyText(valoresel.get("tesdoc_group"));
            }
		});
		btn_vett.get("btn_docfine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField)txt_vett.get("docdatefine")).requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype"); sel_filters.add("movmag_typesogg");
				sel_filters.add("clifor_iniz"); sel_filters.add("clifor_fine");
				sel_filters.add("doccodeiniz"); sel_filters.add("doccodefine"); 
				// This mirrors the start lookup: the end document is bounded below by the start
				// date, number and group.
				sel_filters.add("docdateiniz"); sel_filters.add("docnuminiz"); sel_filters.add("docgroupiniz");
				ListParams lp = new ListParams("tesdoc");
				lp.LISTNAME = "docdatefine";
				lp.JOIN += " LEFT JOIN "+"tabdoc"+" ON "+"tesdoc_code"+" = "+"tabdoc_code";
				lp.WHERE = setta_filtri(sel_filters);
                HashMap<String,String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null, null, lp);
                if(valoresel.size() == 0) return;
                ((MyTextField)txt_vett.get("docdatefine")).setMyText(valoresel.get("tesdoc_date"));
                ((MyTextField)txt_vett.get("docnumfine")).setMyText(valoresel.get("tesdoc_num"));
                ((MyTextField)txt_vett.get("docgroupfine")).setMyText(valoresel.get("tesdoc_group"));
            }
		});
		btn_vett.get("clifor_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField)txt_vett.get("clifor_iniz")).requestFocusInWindow();
				// No subject list opens until a document type is known, or when the type is 2.
				if(TESDOC_TYPE == null || TESDOC_TYPE.equals(2)) return;
				ListParams lp = new ListParams("clifor");
				// A code of 0 means no bound. The code is appended unquoted because getInt returns
				// a number.
				if(((MyTextField)txt_vett.get("clifor_fine")).isVisible() && ((MyTextField)txt_vett.get("clifor_fine")).getInt() != 0) {
					lp.WHERE = " @AND clifor_code <= "+((MyTextField)txt_vett.get("clifor_fine")).getInt();
				}
				lp.LISTNAME = "clifor_iniz";
				lp.ORDERBY = " ORDER BY clifor_code";
                HashMap<String,String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TESDOC_TYPE, lp);
                if(valoresel.size() == 0) return;
                ((MyTextField)txt_vett.get("clifor_iniz")).setText(valoresel.get("clifor_code"));
                lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));
            }
		});
		btn_vett.get("clifor_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField)txt_vett.get("clifor_fine")).requestFocusInWindow();
				if(TESDOC_TYPE == null || TESDOC_TYPE.equals(2)) return;
				ListParams lp = new ListParams("clifor");
				if(((MyTextField)txt_vett.get("clifor_iniz")).isVisible() && ((MyTextField)txt_vett.get("clifor_iniz")).getInt() != 0) {
					lp.WHERE = " @AND clifor_code >= "+((MyTextField)txt_vett.get("clifor_iniz")).getInt();
				}
	            lp.LISTNAME = "clifor_fine";
	            lp.ORDERBY = " ORDER BY clifor_code";
	            HashMap<String,String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TESDOC_TYPE, lp);
	            if(valoresel.size() == 0) return;
	            ((MyTextField)txt_vett.get("clifor_fine")).setText(valoresel.get("clifor_code"));
	            lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));
	        }
		});
		Valute.btnrecord_obj(gl.applic, btn_vett.get("listin_valuta"), txt_vett.get("listin_valuta"), null, 0, lbl_vett.get("listin_valuta"));
		// Each range pair passes its partner field with 0 for a start and 1 for an end.
		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_iniz"), txt_vett.get("codepro_iniz"), txt_vett.get("codepro_fine"), 0, lbl_codepro_iniz_des);
		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_fine"), txt_vett.get("codepro_fine"), txt_vett.get("codepro_iniz"), 1, lbl_codepro_fine_des);
		Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_iniz"), txt_vett.get("codedep_iniz"), txt_vett.get("codedep_fine"), 0, lbl_codedep_iniz_des);
		Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_fine"), txt_vett.get("codedep_fine"), txt_vett.get("codedep_iniz"), 1, lbl_codedep_fine_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_fine"), 0, lbl_catpro_1_iniz_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_fine"), txt_vett.get("catpro_1_fine"), txt_vett.get("catpro_1_iniz"), 1, lbl_catpro_1_fine_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_fine"), 0, lbl_catpro_2_iniz_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_fine"), txt_vett.get("catpro_2_fine"), txt_vett.get("catpro_2_iniz"), 1, lbl_catpro_2_fine_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_fine"), 0, lbl_catpro_3_iniz_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_fine"), txt_vett.get("catpro_3_fine"), txt_vett.get("catpro_3_iniz"), 1, lbl_catpro_3_fine_des);
		Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_fine"), 0, lbl_gruppo_pro_iniz_des);
		Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_fine"), txt_vett.get("gruppo_pro_fine"), txt_vett.get("gruppo_pro_iniz"), 1, lbl_gruppo_pro_fine_des);
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_iniz"), Clifor.TYPE_FOR, 
				txt_vett.get("fornabit_1_iniz"), txt_vett.get("fornabit_1_fine"), 0, lbl_fornabit_1_iniz_des);
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_fine"), Clifor.TYPE_FOR, 
				txt_vett.get("fornabit_1_fine"), txt_vett.get("fornabit_1_iniz"), 1, lbl_fornabit_1_fine_des);
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_iniz"), Clifor.TYPE_FOR, 
				txt_vett.get("fornabit_2_iniz"), txt_vett.get("fornabit_2_fine"), 0, lbl_fornabit_2_iniz_des);
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_fine"), Clifor.TYPE_FOR, 
				txt_vett.get("fornabit_2_fine"), txt_vett.get("fornabit_2_iniz"), 1, lbl_fornabit_2_fine_des);
		// The discount and commission lookups share one call shape, with the literal 1 and the
		// product-level key column.
		Tabscon.btnrecord_obj(conn, gl.applic, 1, btn_vett.get("sconto_pro_iniz"), null, 
				"tabscon_codepro", null, txt_vett.get("sconto_pro_iniz"), lbl_sconto_pro_iniz_des);
		Tabscon.btnrecord_obj(conn, gl.applic, 1, btn_vett.get("sconto_pro_fine"), null,
				"tabscon_codepro", null, txt_vett.get("sconto_pro_fine"), lbl_sconto_pro_fine_des);
		Tabprovv.btnrecord_obj(conn, gl.applic, 1, btn_vett.get("provv_pro_iniz"), null, 
				"tabprovv_codepro", null, txt_vett.get("provv_pro_iniz"), lbl_provv_pro_iniz_des);
		Tabprovv.btnrecord_obj(conn, gl.applic, 1, btn_vett.get("provv_pro_fine"), null, 
				"tabprovv_codepro", null, txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des);
		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_fine"), 0, lbl_codiva_pro_iniz_des);
		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_fine"), txt_vett.get("codiva_pro_fine"), txt_vett.get("codiva_pro_iniz"), 1, lbl_codiva_pro_fine_des);
		Tabmarca.btnrecord_obj(conn, gl.applic, btn_vett.get("marca_pro_iniz"), txt_vett.get("marca_pro_iniz"), null, 0, lbl_marca_pro_iniz_des);
		Tabmodello.btnrecord_obj(conn, gl.applic, btn_vett.get("modello_pro_iniz"), txt_vett.get("modello_pro_iniz"), null, 0, lbl_modello_pro_iniz_des);
		/**
		 * Gestione eventi di un programma esterno sui campi 
		 */
		Globs.gest_event(txt_vett.get("giacen_codedep"), btn_vett.get("giacen_codedep"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codepro_iniz"), btn_vett.get("codepro_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codepro_fine"), btn_vett.get("codepro_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("listinorig_code"), btn_vett.get("listinorig_code"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("listinnew_code"), btn_vett.get("listinnew_code"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("listinorig_clifor"), btn_vett.get("listinorig_clifor"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("listinnew_clifor"), btn_vett.get("listinnew_clifor"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("listin_valuta"), btn_vett.get("listin_valuta"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("doccodeiniz"), btn_vett.get("doccodeiniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("doccodefine"), btn_vett.get("doccodefine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_iniz"), btn_vett.get("clifor_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_fine"), btn_vett.get("clifor_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("agente_iniz"), btn_vett.get("agente_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_1_iniz"), btn_vett.get("catpro_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_1_fine"), btn_vett.get("catpro_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_2_iniz"), btn_vett.get("catpro_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_2_fine"), btn_vett.get("catpro_2_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_3_iniz"), btn_vett.get("catpro_3_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_3_fine"), btn_vett.get("catpro_3_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_pro_iniz"), btn_vett.get("gruppo_pro_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_pro_fine"), btn_vett.get("gruppo_pro_fine"), baseform.getToolBar().btntb_progext);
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
	}
	
}
