package program.magazzino;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import program.base.GlobsBase;
import program.db.aziendali.Catprod;
import program.db.aziendali.Clifor;
import program.db.aziendali.Colgrp;
import program.db.aziendali.Grpprod;
import program.db.aziendali.Tabdepos;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabmarca;
import program.db.aziendali.Tabmodello;
import program.db.aziendali.Tabprovv;
import program.db.aziendali.Tabscon;
import program.db.aziendali.Taggrp;
import program.globs.Application;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.Pers_Form;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

public class mag4700 extends Application {

	public  Connection conn = null;

	private MyFocusListener focusListener = new MyFocusListener();

	private int ROW_POSITION = 0;
	private int ROW_LIMIT = 100;
	private MyTableInput tableins = null;
	private MyTableInputModel tableins_model = null;
	
	private MyTextField txt_ricerca = null;
	private MyButton btn_ricerca = null;
	private MyComboBox cmb_ricerca = null;
	private MyComboBox cmb_orderby = null;
	public MyButton btntab_first = null;
	public MyButton btntab_last = null;
	public MyButton btntab_prev = null;
	public MyButton btntab_next = null;
	private MyButton btn_agglist = null;
	
	public Pers_Form baseform = null;
	
	@Override
	public void settaeventi() {

		baseform.setDatiFocus(focusListener);
		
		// tabella
		Action enterPrev = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// stoppa eventuale editing
				if (tableins.getCellEditor() != null)
					tableins.getCellEditor().stopCellEditing();
				// ottiene riga e colonna selezionata
				int row = tableins.getSelectedRow();
				int col = tableins.getSelectedColumn();
				col = col - 1;
				// cerca la prima cella editabile verso sinistra
				while (true) {
					// Stepping past column 0 on row 0 stops at cell (0,0) even when that cell is
					// not editable, so the walk always ends.
					if (col < 0) {
						if (row > 0) {
							row--;
							col = tableins.getColumnCount() - 1;
						} else {
							col = 0;
							break;
						}
					} else if (tableins_model.isCellEditable(row, col))
						break;
					else
						col--;
				}
				tableins_model.setSelectedCell(row, col, true);
			}
		};
		Action enterNext = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// stoppa eventuale editing
				if (tableins.getCellEditor() != null)
					tableins.getCellEditor().stopCellEditing();
				// ottiene riga e colonna selezionata
				int row = tableins.getSelectedRow();
				int col = tableins.getSelectedColumn();
				boolean newrow = false;
				// Starts from the cell after the current one and moves right until an editable
				// cell is found or the row runs out.
				col = col + 1;
				// cerca la prima cella editabile verso destra
				while (true) {
					// se ha raggiunto l'ultima colonna va a capo
					if (col < tableins.getColumnCount()) {
						if (tableins_model.isCellEditable(row, col))
							break;
						else
							col++;
					} else if (col == tableins.getColumnCount()) {
						// On the last row the next row does not exist yet, so newrow suppresses
						// the selection below instead of selecting past the table.
						if (row == tableins.getRowCount()-1)
							newrow=true;
						row++;
						for (col = 0; col < tableins.getColumnCount(); col++)
							if (tableins_model.isCellEditable(row, col))
								break;
						break;
					}
				}
				if (!newrow)
					tableins_model.setSelectedCell(row, col, true);
			}
		};
		// Bound in both the ancestor and the focused input maps, so Enter and Shift+Enter move
		// between cells whether the table or a child editor holds focus.
		tableins.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
		tableins.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke("ENTER"), "enterNext");
		tableins.getInputMap().put(KeyStroke.getKeyStroke("shift ENTER"),"enterPrev");
		tableins.getInputMap().put(KeyStroke.getKeyStroke("ENTER"),"enterNext");
		tableins.getActionMap().put("enterPrev", enterPrev);
		tableins.getActionMap().put("enterNext", enterNext);
		tableins.addKeyListener(new KeyListener() {
			@Override
			public void keyReleased(KeyEvent e) {}
			@Override
			public void keyTyped(KeyEvent e) {}
			@Override
			public void keyPressed(KeyEvent e) {
				int row = tableins.getSelectedRow();
				// The column is read but not used; only the row decides whether the key is
				// handled.
				tableins.getSelectedColumn();
				// With no row selected every key is consumed, so F2 and F7 do nothing until a row
				// is chosen.
				if (row == -1) {
					e.consume();
					return;
				}
				// F2 is consumed here, so the table's default start-editing action never runs.
				if (e.getKeyCode() == KeyEvent.VK_F2) {
					e.consume();
				} else if (e.getKeyCode() == KeyEvent.VK_F7) {
					e.consume();
					// barra strumenti: avvia
					baseform.getToolBar().btntb_progext.doClick();
				}
			}
		});
		btntab_first.addActionListener(new ActionListener() {
			// Paging keeps ROW_POSITION as the offset of the first row of the page and reloads
			// through addRows. For example, with ROW_LIMIT 100, three presses of next give offsets
			// 100, 200 and 300.
			public void actionPerformed(ActionEvent arg0) {
				ROW_POSITION = 0;
				tableins_model.addRows();
			}
		});
		btntab_prev.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Going back is allowed only from a positive offset, and the step equals the page
				// size, so the offset stays a multiple of ROW_LIMIT and never drops below 0.
				if (ROW_POSITION > 0) {
					ROW_POSITION=ROW_POSITION-ROW_LIMIT;
					tableins_model.addRows();
				}
			}
		});
		btntab_next.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// A full page (row count equal to ROW_LIMIT) is taken to mean more rows may
				// follow; a shorter page is treated as the end.
				if (tableins.getRowCount() == ROW_LIMIT) {
					ROW_POSITION=ROW_POSITION+ROW_LIMIT;
					tableins_model.addRows();
				}
			}
		});
		btntab_last.addActionListener(new ActionListener() {
			// This resets the offset to 0 in the same way as the first-page button.
			public void actionPerformed(ActionEvent arg0) {
				ROW_POSITION = 0;
				tableins_model.addRows();
			}
		});
		
		// Enter and Shift+Enter are removed from the focus traversal keys of the search field, so
		// they reach the key listener below and run the search instead of moving focus.
		Set forwardKeys = txt_ricerca.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
		Set newForwardKeys = new HashSet(forwardKeys);
		newForwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		txt_ricerca.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
		Set backwardKeys = txt_ricerca.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
		Set newBackwardKeys = new HashSet(backwardKeys);
		newBackwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK));
		txt_ricerca.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
		txt_ricerca.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {}
			@Override
			public void keyTyped(KeyEvent e) {}
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					btn_ricerca.doClick();
			}
		});
		cmb_ricerca.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// A new search criterion restarts from the first page. A change of sort order only
				// reloads and keeps the current offset.
				ROW_POSITION = 0;
				tableins_model.addRows();
			}
		});
		btn_ricerca.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				ROW_POSITION = 0;
				tableins_model.addRows();
			}
		});
		cmb_orderby.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				tableins_model.addRows();
			}
		});
		cmb_vett.get("filter_reorder").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				tableins_model.addRows();
			}
		});
		btn_agglist.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// passa al tabellare
				if (baseform.tabbedpane.getSelectedIndex() != 0)
					baseform.tabbedpane.setSelectedIndex(0);
				tableins_model.addRows();
			}
		});

		/***** CATEGORIE *****/
		Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_1_iniz"),txt_vett.get("catpro_1_iniz"),txt_vett.get("catpro_1_fine"),0,lbl_vett.get("catpro_1_iniz_desc"));
		Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_1_fine"),txt_vett.get("catpro_1_fine"),txt_vett.get("catpro_1_iniz"),1,lbl_vett.get("catpro_1_fine_desc"));
		Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_2_iniz"),txt_vett.get("catpro_2_iniz"),txt_vett.get("catpro_2_fine"),0,lbl_vett.get("catpro_2_iniz_desc"));
		Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_2_fine"),txt_vett.get("catpro_2_fine"),txt_vett.get("catpro_2_iniz"),1,lbl_vett.get("catpro_2_fine_desc"));
		Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_3_iniz"),txt_vett.get("catpro_3_iniz"),txt_vett.get("catpro_3_fine"),0,lbl_vett.get("catpro_3_iniz_desc"));
		Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_3_fine"),txt_vett.get("catpro_3_fine"),txt_vett.get("catpro_3_iniz"),1,lbl_vett.get("catpro_3_fine_desc"));

		/***** GRUPPI *****/
		Grpprod.btnrecord_obj(conn,gl.applic,btn_vett.get("gruppo_pro_iniz"),txt_vett.get("gruppo_pro_iniz"),txt_vett.get("gruppo_pro_fine"),0,lbl_vett.get("gruppo_pro_iniz_desc"));
		Grpprod.btnrecord_obj(conn,gl.applic,btn_vett.get("gruppo_pro_fine"),txt_vett.get("gruppo_pro_fine"),txt_vett.get("gruppo_pro_iniz"),1,lbl_vett.get("gruppo_pro_fine_desc"));

		/***** FORNITORI *****/
		Clifor.btnrecord_obj(conn,gl.applic,btn_vett.get("fornabit_1_iniz"),Clifor.TYPE_FOR,txt_vett.get("fornabit_1_iniz"),txt_vett.get("fornabit_1_fine"),0,lbl_vett.get("fornabit_1_iniz_desc"));
		Clifor.btnrecord_obj(conn,gl.applic,btn_vett.get("fornabit_1_fine"),Clifor.TYPE_FOR,txt_vett.get("fornabit_1_fine"),txt_vett.get("fornabit_1_iniz"),1,lbl_vett.get("fornabit_1_fine_desc"));
		Clifor.btnrecord_obj(conn,gl.applic,btn_vett.get("fornabit_2_iniz"),Clifor.TYPE_FOR,txt_vett.get("fornabit_2_iniz"),txt_vett.get("fornabit_2_fine"),0,lbl_vett.get("fornabit_2_iniz_desc"));
		Clifor.btnrecord_obj(conn,gl.applic,btn_vett.get("fornabit_2_fine"),Clifor.TYPE_FOR,txt_vett.get("fornabit_2_fine"),txt_vett.get("fornabit_2_iniz"),1,lbl_vett.get("fornabit_2_fine_desc"));

		/***** SCONTI *****/
		Tabscon.btnrecord_obj(conn,gl.applic,1,btn_vett.get("sconto_pro_iniz"),null,"tabscon_codepro",null,txt_vett.get("sconto_pro_iniz"),lbl_vett.get("sconto_pro_iniz_desc"));
		Tabscon.btnrecord_obj(conn,gl.applic,1,btn_vett.get("sconto_pro_fine"),null,"tabscon_codepro",null,txt_vett.get("sconto_pro_fine"),lbl_vett.get("sconto_pro_fine_desc"));

		/***** PROVVIGIONI *****/
		Tabprovv.btnrecord_obj(conn,gl.applic,1,btn_vett.get("provv_pro_iniz"),null,"tabprovv_codepro",null,txt_vett.get("provv_pro_iniz"),lbl_vett.get("provv_pro_iniz_desc"));
		Tabprovv.btnrecord_obj(conn,gl.applic,1,btn_vett.get("provv_pro_fine"),null,"tabprovv_codepro",null,txt_vett.get("provv_pro_fine"),lbl_vett.get("provv_pro_fine_desc"));

		/***** ALIQUOTE IVA *****/
		Tabiva.btnrecord_obj(conn,gl.applic,btn_vett.get("codiva_pro_iniz"),txt_vett.get("codiva_pro_iniz"),txt_vett.get("codiva_pro_fine"),0,lbl_vett.get("codiva_pro_iniz_desc"));
		Tabiva.btnrecord_obj(conn,gl.applic,btn_vett.get("codiva_pro_fine"),txt_vett.get("codiva_pro_fine"),txt_vett.get("codiva_pro_iniz"),1,lbl_vett.get("codiva_pro_fine_desc"));

		/***** VARI *****/
		Tabmarca.btnrecord_obj(conn,gl.applic,btn_vett.get("marca_pro_iniz"),txt_vett.get("marca_pro_iniz"),null,0,lbl_vett.get("marca_pro_iniz_desc"));
		Tabmodello.btnrecord_obj(conn,gl.applic,btn_vett.get("modello_pro_iniz"),txt_vett.get("modello_pro_iniz"),null,0,lbl_vett.get("modello_pro_iniz_desc"));
		Taggrp.btnrecord_obj(conn,gl.applic,btn_vett.get("taglia_pro_iniz"),txt_vett.get("taglia_pro_iniz"),null,0,lbl_vett.get("taglia_pro_iniz_desc"));
		Colgrp.btnrecord_obj(conn,gl.applic,btn_vett.get("colore_pro_iniz"),txt_vett.get("colore_pro_iniz"),null,0,lbl_vett.get("colore_pro_iniz_desc"));

		/***** RIORDINO ARTICOLI *****/
		
		// destinazione ordini di riordino
		btn_vett.get("codedocdest").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				baseform.setFocus(txt_vett.get("codedocdest"));
				ListParams lp = new ListParams("tabdoc");
				lp.WHERE=GlobsBase.TABDOC_WHERE_DOCUM;
				// sovrascrive la where in funzione delle condizioni impostate in confapp
				// - tipo documento
				// - tipo soggetto
				String tmp_where = "";
				ArrayList<Integer> vett_docgen_typedoc = null;
				ArrayList<Integer> vett_docgen_typesogg = null;
				// carica variabili confapp
				if (gl.confapp != null) {
					for (Map.Entry<String, Object> entry : gl.confapp.entrySet()) {
						// Each confapp entry is expected to be a list of String arrays whose first
						// element is an integer code; a non-numeric code throws
						// NumberFormatException.
						if (entry.getKey().equalsIgnoreCase("docgen_typedoc")) {
							vett_docgen_typedoc = new ArrayList<Integer>();
							@SuppressWarnings("unchecked")
							ArrayList<String[]> tmp_vett = (ArrayList<String[]>)entry.getValue();
							for (int x=0; x<tmp_vett.size(); x++)
								vett_docgen_typedoc.add(Integer.valueOf(tmp_vett.get(x)[0]));
						} else if (entry.getKey().equalsIgnoreCase("docgen_typesogg")) {
							vett_docgen_typesogg = new ArrayList<Integer>();
							@SuppressWarnings("unchecked")
							ArrayList<String[]> tmp_vett = (ArrayList<String[]>)entry.getValue();
							for (int x=0; x<tmp_vett.size(); x++)
								vett_docgen_typesogg.add(Integer.valueOf(tmp_vett.get(x)[0]));
						}
					}
				}
				// gestione tipo documento
				if (vett_docgen_typedoc != null && vett_docgen_typedoc.size() > 0) {
					tmp_where = ""; 
					for (int x=0; x<vett_docgen_typedoc.size(); x++)
						tmp_where = tmp_where.concat(" @AND tabdoc_typedoc = "+vett_docgen_typedoc.get(x));
					tmp_where = tmp_where.concat(")");
					tmp_where = tmp_where.replaceAll("@AND", "OR");
					tmp_where = tmp_where.replaceFirst("OR", "@AND (");
					lp.WHERE=tmp_where;
				}
				// gestione tipo soggetto
				if (vett_docgen_typesogg != null && vett_docgen_typesogg.size() > 0) {
					tmp_where = ""; 
					for (int x=0; x<vett_docgen_typesogg.size(); x++)
						tmp_where = tmp_where.concat(" @AND causmag_typesogg = "+vett_docgen_typesogg.get(x));
					tmp_where = tmp_where.concat(")");
					tmp_where = tmp_where.replaceAll("@AND", "OR");
					tmp_where = tmp_where.replaceFirst("OR", "@AND (");
					// If no document-type filter was set, the subject-type filter replaces the
					// default condition; otherwise it is appended, so both groups must hold.
					if (lp.WHERE.equals(GlobsBase.TABDOC_WHERE_DOCUM))
						lp.WHERE=tmp_where;
					else
						lp.WHERE=lp.WHERE.concat(tmp_where);
				}
				HashMap<String,String> valoresel = Tabdoc.lista(conn,gl.applic,"Lista documenti",lp);
				// An empty map means the list was closed without a choice, so the current fields
				// are left as they are.
				if (valoresel.size()!=0) {
					((MyTextField) txt_vett.get("codedocdest")).setText(valoresel.get("tabdoc_code"));
					((MyTextField) txt_vett.get("numdocdest")).setText(Globs.DEF_STRING);
					((MyTextField) txt_vett.get("groupdocdest")).setText(Globs.DEF_STRING);
					aggiorna_numprot();
				}
			}
		});
		btn_vett.get("btn_genorder").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Generation needs a depot and at least one selected row; each check shows its own
				// message and stops.
				if (txt_vett.get("giacen_codedep").getText().isEmpty()) {
					Globs.mexbox(context,"Errore","Codice deposito mancante!",0);
					baseform.setFocus(txt_vett.get("giacen_codedep"));
					return;
				}
				if (tableins_model.getRowSelCount() == 0) {
					Globs.mexbox(context,"Errore","Nessun articolo da riordinare!",0);
					return;
				}
				Object[] opt = {"    Si    ","    No    "};
				int retmsg = Globs.optbox(context,"Attenzione","Confermi la generazione degli ordini relativi agli articoli selezionati?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
				// Any answer other than the first option, including closing the dialog, cancels
				// the generation.
				if (retmsg != JOptionPane.OK_OPTION)
					return;
				// The progress bar and form state are set before the task is scheduled; the task
				// itself runs later through invokeLater.
				baseform.progress.init(0,100,0,true);
				settaStato();
				final TaskGendoc task = new TaskGendoc();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						task.execute();
					}
				});
			}
		});

		/***** BARRA DEPOSITO *****/
		
		txt_vett.get("giacen_codedep").addFocusListener(focusListener);
		txt_vett.get("giacen_codedep").addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {}
			@Override
			public void keyTyped(KeyEvent e) {}
			@Override
			public void keyPressed(KeyEvent e) {
				// Enter in the depot field applies the code and reloads the list with the new
				// depot, the same as choosing a depot from the lookup.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					settaText(txt_vett.get("giacen_codedep"));
					btn_agglist.doClick();
				}
			}
	    });
		btn_vett.get("giacen_codedep").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				HashMap<String,String> valoresel = Tabdepos.lista(conn,gl.applic,"Lista depositi",null);
				if (valoresel.size()!=0) {
					((MyTextField) txt_vett.get("giacen_codedep")).setMyText(valoresel.get("tabdepos_code"));
					settaText(txt_vett.get("giacen_codedep"));
					btn_agglist.doClick();
				}
			}
		});

		/***** GESTIONE EVENTI CAMPI *****/

		Globs.gest_event(txt_vett.get("giacen_codedep"),btn_vett.get("giacen_codedep"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_1_iniz"),btn_vett.get("catpro_1_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_1_fine"),btn_vett.get("catpro_1_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_2_iniz"),btn_vett.get("catpro_2_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_2_fine"),btn_vett.get("catpro_2_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_3_iniz"),btn_vett.get("catpro_3_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_3_fine"),btn_vett.get("catpro_3_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_pro_iniz"),btn_vett.get("gruppo_pro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_pro_fine"),btn_vett.get("gruppo_pro_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_1_iniz"),btn_vett.get("fornabit_1_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_1_fine"),btn_vett.get("fornabit_1_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_2_iniz"),btn_vett.get("fornabit_2_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_2_fine"),btn_vett.get("fornabit_2_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("sconto_pro_iniz"),btn_vett.get("sconto_pro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("sconto_pro_fine"),btn_vett.get("sconto_pro_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("provv_pro_iniz"),btn_vett.get("provv_pro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("provv_pro_fine"),btn_vett.get("provv_pro_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codiva_pro_iniz"),btn_vett.get("codiva_pro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codiva_pro_fine"),btn_vett.get("codiva_pro_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("marca_pro_iniz"),btn_vett.get("marca_pro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("modello_pro_iniz"),btn_vett.get("modello_pro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("taglia_pro_iniz"),btn_vett.get("taglia_pro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("colore_pro_iniz"),btn_vett.get("colore_pro_iniz"),baseform.getToolBar().btntb_progext);
	}
	
}
