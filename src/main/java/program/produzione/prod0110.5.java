package program.produzione;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.aziendali.Clifor;
import program.db.aziendali.Giacen;
import program.db.aziendali.Gialot;
import program.db.aziendali.Tabdepos;
import program.globs.Application;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.magazzino.Popup_Listin;
import program.magazzino.Popup_RicercaProd;

@SuppressWarnings({ "unused", "rawtypes", "serial" })
public class prod0110 extends Application {	
	
	private String progname = "prod0110";
	public Connection conn = null;
	
	private MyFocusListener focusListener = new MyFocusListener();
		
	private MyLabel lbl_fasedesc = null;
	private MyLabel lbl_fasestat = null;
	
	private MyTableInput table_corpo = null;
    private MyTableCorpoModel table_corpo_model = null;
    public MyTableInputColumns table_corpo_model_col = null;
    private MyButton btn_corpo_lis; 
    private MyButton btn_corpo_del;
    private MyButton btn_corpo_add;
    private MyButton btn_corpo_ins;
    private MyButton btn_corpo_dup;
    private MyButton btn_corpo_up;
    private MyButton btn_corpo_dw;
    
    private MyTextField txt_corpo_find;
    private MyButton btn_corpo_find;
    private MyLabel lbl_corpo_countrow;
    private MyButton btn_corpo_giacen;
    
    private MyComboBox cell_typemov = null;
    private MyTextField cell_codepro = null;
	private MyTextArea cell_descpro = null;
	private MyTextField cell_codedep = null;
	private MyTextField cell_quantita = null;
	private MyTextField cell_preznettiva = null;
	private MyTextField cell_forncode = null;
	private MyTextField cell_fornlotto = null;

    public Prod_Form baseform = null;
	public Gest_Prod gestprod = null;
    
	// ************************** SET EVENTI SU CAMPI SCHEDA ***************************
	@Override
	public void settaeventi() {
		
		//Setta eventi per l'annullamento della variazione
		baseform.setDatiFocus(focusListener);
		if (baseform.tabbedpane != null) {
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					baseform.tabbedpane.getSelectedIndex();
				}
			} );
		}

	   // Shift+Invio: torna alla cella modificabile precedente, anche nella riga sopra
	   final Action enterPrev = new AbstractAction() {
		    @Override
			public void actionPerformed(ActionEvent e) {
		        // Any open edit is committed first, so the typed value is saved before the
		        // selection moves.
		        if (table_corpo.getCellEditor() != null) table_corpo.getCellEditor().stopCellEditing();
				int row = table_corpo.getSelectedRow();
				int col = table_corpo.getSelectedColumn();
				col--;
				// Walk left from the current column, skipping cells the model marks read-only;
				// past column 0 wrap to the last column of the row above. On row 0 with nothing
				// editable to the left, stop at column 0.
				while (true) {
					if (col >= 0) {
						// The view column index is turned into a model index before asking the
						// model, so the check stays right after the user drags columns into a new
						// order.
						if (!table_corpo_model.isCellEditable(row,table_corpo_model_col.convColIndexMod(col))) {
							col--;
							continue;
						}
					} else if (row > 0) {
						row--;
						// The view's column count is used, not the model's, because the cursor
						// moves in view coordinates.
						col = table_corpo.getColumnCount()-1;
						continue;
					} else {
						col = 0;
					}
					break;
				}
				table_corpo_model.setSelectedCell(row, col, true); 
		    }
		};
		// Invio: passa alla cella modificabile successiva, a fine tabella aggiunge una riga
		final Action enterNext = new AbstractAction() {
		    @Override
			public void actionPerformed(ActionEvent e) {
		        if (table_corpo.getCellEditor() != null) table_corpo.getCellEditor().stopCellEditing();
				int row = table_corpo.getSelectedRow();
				int col = table_corpo.getSelectedColumn();
				boolean newrow = false;
				// Scan right from the column after the current one for the first editable cell; if
				// none is found the loop ends with col equal to the column count.
				for(col++;col < table_corpo.getColumnCount();col++)
					if (table_corpo_model.isCellEditable(row,table_corpo_model_col.convColIndexMod(col))) 
						break;
				// Reaching the end of the row moves to column 0 of the next row. On the last row,
				// Enter adds a new row instead of moving, so Enter alone can grow the body of the
				// document.
				if (col == table_corpo.getColumnCount()) {
					if (row == table_corpo.getRowCount()-1) newrow = true;
					row++;
					col = 0;
				}
				// A new row goes through the Add button so it passes the same check_table_corpo
				// validation as a mouse click.
				if (newrow) btn_corpo_add.doClick();
				else table_corpo_model.setSelectedCell(row, col, true);
		    }
		};		
		// The bindings are set both for when a child editor has focus and for when the table
		// itself has focus. Otherwise Enter inside an open cell editor would fall back to the
		// default JTable move-down.
		table_corpo.getInputMap(table_corpo.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
		table_corpo.getInputMap(table_corpo.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
		table_corpo.getInputMap().put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
		table_corpo.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
		table_corpo.getActionMap().put("enterPrev", enterPrev);
		table_corpo.getActionMap().put("enterNext", enterNext);
		
		table_corpo.getTableHeader().addMouseListener(new MouseAdapter()	{
			@Override
			public void mouseReleased(MouseEvent evt) {		}
			@Override
			public void mouseClicked(MouseEvent evt) {
				if (!table_corpo.getTableHeader().isEnabled()) return;
				if (evt.getClickCount() !=1) return;
				TableColumnModel colModel = ((JTableHeader)evt.getSource()).getTable().getColumnModel();
				int col = colModel.getColumnIndexAtX(evt.getX());
				// Sort state is kept per column: 0 means unsorted, and 1 and 2 alternate on each
				// click on the same header. Clicking column 2 twice gives 1 then 2, and a third
				// click gives 1 again. Every other column is set back to 0 so only one column
				// shows a sort direction.
				if (table_corpo.ORDER_SAVE != null && table_corpo.ORDER_SAVE.length > 0) {
					// The loop bound comes from lp.ORDER_COLS while it writes into ORDER_SAVE, so
					// both arrays are expected to have the same length.
					for(int x=0;x<table_corpo.lp.ORDER_COLS.length;x++) {
						if (x!=col) table_corpo.ORDER_SAVE[x] = 0;							
					}					
					// getColumnIndexAtX returns -1 when the click lands past the last column. That
					// is why col is range-checked before indexing.
					if (col >= 0 && col < table_corpo.ORDER_SAVE.length) {
						if (table_corpo.ORDER_SAVE[col] == 0) table_corpo.ORDER_SAVE[col] = 1; 
						else if (table_corpo.ORDER_SAVE[col] == 1) table_corpo.ORDER_SAVE[col] = 2; 
						else if (table_corpo.ORDER_SAVE[col] == 2) table_corpo.ORDER_SAVE[col] = 1;
					}
				}
			    // ordinaRighe is still called with col even when col is -1 or no sort state
			    // exists.
			    table_corpo_model.ordinaRighe(col); 	
			}
		});
		
		table_corpo.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent event) {
				// Intermediate events fired during a drag-select are skipped, so the counter and
				// stock lookup run once per final selection.
				if (event.getValueIsAdjusting()) return;
				int row = table_corpo.getSelectedRow();
				table_corpo.getSelectedColumn();
				
				// The row is shown 1-based; with no selection row is -1 and the label reads "Riga:
				// 0 / n".
				lbl_corpo_countrow.setText("Riga: "+(row+1)+" / "+table_corpo.getRowCount());
				
    			calcola_giacen(row, false);
        	}
		});

									
		// *************************** KEY LISTENER ***********************************
		table_corpo.addKeyListener(new KeyListener() {
			@Override
			public void keyReleased(KeyEvent e) {		} 
			@Override
			public void keyTyped(KeyEvent e) {		}
			@Override
			public void keyPressed(KeyEvent e) {		
				int row = table_corpo.getSelectedRow();
				table_corpo.getSelectedColumn();
				// With no row selected, every key is swallowed so F2, F7 and others cannot act on
				// a missing row.
				if (row == -1) {
					e.consume();
					return;
				}
				if (e.getKeyCode() == KeyEvent.VK_F2) {
					e.consume();
					btn_corpo_lis.doClick();
				} else if(e.getKeyCode() == KeyEvent.VK_F7) {
					e.consume();
					baseform.getToolBar().btntb_progext.doClick();
				}
			}
		} );


		// *************************** MOUSE LISTENER ***********************************
		table_corpo.addMouseListener(new MouseAdapter() {			
			@Override
			public void mouseClicked(MouseEvent e) {
				table_corpo.getSelectedRow();
				int col = table_corpo.getColumnModel().getColumnIndexAtX(e.getX());
				// While the table is disabled clicks are consumed; if an editor is still open on
				// the product-code column, the code is validated first so a half-typed code is not
				// left unchecked.
				if (!table_corpo.isEnabled()) {
					if (table_corpo.getCellEditor() != null) {
						if (col == table_corpo_model.getColIndex("prodmov_procode")) controlla_codepro();
					} 
					e.consume();
					return;
				}
			}
		});

		
		// *************************** BUTTON LIS ***********************************
		btn_corpo_lis.addActionListener(new ActionListener() {
			@SuppressWarnings({ "deprecation", "static-access" })
			public void actionPerformed(ActionEvent e) {
				Integer typemov = null; 
				int selrow = table_corpo.getSelectedRow();
				int selcol = table_corpo.getSelectedColumn();
				// An F2 lookup on a read-only cell does nothing. The selected column is then
				// turned into a model index, because the column-name checks below work on model
				// columns.
				if (selrow != -1 && selcol != -1 && !table_corpo.isCellEditable(selrow,selcol)) return;
				selcol = table_corpo_model_col.convColIndexMod(selcol); 
				MyHashMap row = table_corpo_model.getRowAt(selrow); 
				if (row == null) return;
				typemov = row.getInt("prodmov_typemov");
				// The branch is chosen either by which editor component has focus or, when the
				// table itself has focus, by the model name of the selected column.
				if (getCompFocus() == cell_codepro || (getCompFocus().getClass() == MyTableInput.class && table_corpo_model.getColName(selcol).equals("prodmov_procode"))) {
					MyHashMap values = new MyHashMap();
					values.put("giacen_codedep", row.getString("prodmov_codedep"));
					// The product search is limited by movement type: type 0 shows only
					// TYPEPRO_MATPR products and type 2 only TYPEPRO_COMPO; any other type has no
					// model filter.
					if (row.getInt("prodmov_typemov").equals(0)) {
						values.put("anapro_modello", String.valueOf(GlobsProd.TYPEPRO_MATPR));
					} else if (row.getInt("prodmov_typemov").equals(2)) {
						values.put("anapro_modello", String.valueOf(GlobsProd.TYPEPRO_COMPO));
					}
					MyHashMap valoresel = Popup_RicercaProd.showDialog(
							conn, gl,
							"Ricerca articoli",
							Popup_RicercaProd.TYPE_SEL,
							cell_codepro.getText(),
							null,
							values);
					if (valoresel != null && valoresel.size() != 0) {
						DatabaseActions tab = new DatabaseActions(context, conn, "anapro", progname);
						tab.where.put("anapro_code", valoresel.get("anapro_code"));
						ResultSet anapro = tab.select();
						if (anapro != null) {
							// The open editor is stopped before addRow refills the row from the
							// chosen anapro record. Otherwise a later commit from the editor would
							// overwrite the loaded values.
							if (table_corpo.getCellEditor() != null) {
								table_corpo.getCellEditor().stopCellEditing();				
							}
							table_corpo_model.addRow(false, selrow, 0, anapro, null); 
						}
					}
				} else if(getCompFocus() == cell_descpro || (getCompFocus().getClass() == MyTableInput.class && table_corpo_model.getColName(selcol).equals("prodmov_prodesc"))) {
					String titolo = "Lista commenti";
					Integer commen_type = null;
					Object o = null;
				} else if(getCompFocus() == cell_codedep || (getCompFocus().getClass() == MyTableInput.class && table_corpo_model.getColName(selcol).equals("prodmov_codedep"))) {
					HashMap<String,String> valoresel = Tabdepos.lista(
							conn, gl.applic,
							"Lista Depositi Merce", 
							null); 
					if (valoresel.size() != 0) {
						if (table_corpo.getCellEditor() != null) {
							table_corpo.getCellEditor().stopCellEditing();				
						}
						table_corpo_model.setValueAt(valoresel.get("tabdepos_code"),selrow,table_corpo_model.getColIndex("prodmov_codedep")); 
					}
				} else if(getCompFocus() == cell_quantita || (getCompFocus().getClass() == MyTableInput.class && table_corpo_model.getColName(selcol).equals("prodmov_quantita"))) {
					btn_corpo_giacen.doClick();
				} else if(getCompFocus() == cell_preznettiva || (getCompFocus().getClass() == MyTableInput.class && table_corpo_model.getColName(selcol).equals("prodmov_preznettiva"))) {
					// Price lookup is skipped for movement type 1 and for rows that have no type.
					if (typemov == null || typemov.equals(1)) return;
					ArrayList<MyHashMap> tmpvett = new ArrayList<MyHashMap>();
					MyHashMap tmprow = new MyHashMap();
					tmprow.put("movmag_codepro",row.getString("prodmov_procode"));
					tmprow.put("movmag_descpro",row.getString("prodmov_prodesc"));
					tmpvett.add(tmprow);
					MyHashMap valoresel = Popup_Listin.showDialog(
							conn, gl,
							Popup_Listin.MODEDLG_PREZSEL,
							2,
							1,
							null,
							0,
							Globs.AZIENDA.getString("azienda_codlisint"),
							Globs.DEF_DOUBLE,
							Globs.DEF_DOUBLE,
							tmpvett,
							0);
					// A price equal to Globs.DEF_DOUBLE is taken to mean that no price was chosen,
					// and it is not written.
					if (valoresel != null && valoresel.size() != 0 && !valoresel.getDouble("prezz_prezzo").equals(Globs.DEF_DOUBLE)) {
						if (table_corpo.getCellEditor() != null) {
							table_corpo.getCellEditor().stopCellEditing();				
						}
						if (table_corpo_model.getColIndex("prodmov_preznettiva") != -1) {
							table_corpo_model.setValueAt(valoresel.get("prezz_prezzo"),selrow,table_corpo_model.getColIndex("prodmov_preznettiva")); 						
						}	
					}
				} else if (getCompFocus() == cell_fornlotto || (getCompFocus().getClass() == MyTableInput.class && table_corpo_model.getColName(selcol).equals("prodmov_fornlotto"))) {
					String codepro = (String) table_corpo_model.getValueAt(selrow, table_corpo_model.getColIndex("prodmov_procode"));
					String descpro = (String) table_corpo_model.getValueAt(selrow, table_corpo_model.getColIndex("prodmov_prodesc"));
					if (codepro == null || codepro.isEmpty()) return;
					String codedep = null;
					ListParams lp = new ListParams("gialot");
					lp.LISTNAME = "gialot_movmag";
					lp.TITOLO="Lista Giacenze dei lotti del prodotto "+codepro+" - "+descpro;
					lp.LARGCOLS=new Integer[]{60,280,160,160,130,130,100};
					lp.NAME_COLS=new String[]{"Deposito ","Descrizione Deposito","Lotto","Giacenza quantit\u00e0","Giacenza pezzi","Ultimo carico","Scadenza"};
					lp.DB_COLS=new String[]{"gialot_codedep","tabdepos_descript","gialot_numlotto","gialot_giacatt","gialot_giacpezatt","gialot_ultdtcar","gialot_scadenza"};
					lp.JOIN=" LEFT JOIN tabdepos ON gialot_codedep = tabdepos_code";
					// Only lots whose stock, rounded to 3 decimals, is above zero are listed, so
					// leftover rounding amounts do not show up. The oldest last load comes first.
					lp.WHERE += " @AND ROUND("+"gialot_giacatt"+", 3) > 0";
					lp.ORDERBY = " ORDER BY gialot_ultdtcar";
					// esclude i lotti gia' usati nelle altre righe
					for(int x=0;x<gestprod.vett_prodmov.size();x++) {
						if (x != selrow && !gestprod.vett_prodmov.get(x).getString("prodmov_fornlotto").isEmpty()) {
							lp.WHERE += " @AND "+"gialot_numlotto"+" <> '"+gestprod.vett_prodmov.get(x).getString("prodmov_fornlotto").replace("'", "''")+"'";
						}
					}
					HashMap<String,String> valoresel = Gialot.lista(
							conn, gl.applic,
							null,
							codepro,
							codedep,
							null,
							lp);		
					if (valoresel.size() != 0) {
						// The deposit goes through setValueVett rather than setValueAt, unlike the
						// lot and expiry date. The expiry date is turned from the database date
						// format into the display format.
						table_corpo_model.setValueVett(valoresel.get("gialot_codedep"),selrow, "prodmov_codedep"); 
						table_corpo_model.setValueAt(valoresel.get("gialot_numlotto"),selrow,table_corpo_model.getColIndex("prodmov_fornlotto")); 
						table_corpo_model.setValueAt(Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, valoresel.get("gialot_scadenza")),selrow,table_corpo_model.getColIndex("prodmov_fornlottscad")); 
					}
				} else if (getCompFocus() == cell_forncode || (getCompFocus().getClass() == MyTableInput.class && table_corpo_model.getColName(selcol).equals("prodmov_forncode"))) {
					Integer type_clifor = Clifor.TYPE_FOR;
					ListParams lp = new ListParams("clifor");
					lp.WHERE += " @AND "+"clifor_status"+" <> "+Clifor.STATUS_NONATT;
					HashMap<String,String> valoresel = Clifor.lista(
							conn, gl.applic,
							"Lista Soggetti", 
							type_clifor, 
							lp); 
					if (valoresel.size() != 0) {
						if (!valoresel.get("clifor_code").isEmpty()) {
							// The supplier is written only when the column exists and the list
							// parameters allow it to be edited.
							if (table_corpo_model.getColIndex("prodmov_forncode") != -1 && table_corpo.lp.ABIL_COLS[table_corpo_model.getColIndex("prodmov_forncode")] == true) {
								table_corpo_model.setValueAt(Globs.chartoint(valoresel.get("clifor_code")),selrow,table_corpo_model.getColIndex("prodmov_forncode")); 	
							}
						}
					}
				}
			}
		});
		
		// *************************** BUTTON DEL ***********************************
		btn_corpo_del.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (table_corpo.isEditing() && table_corpo.getCellEditor() != null) {
					table_corpo.getCellEditor().stopCellEditing();
				}
				int selrow = table_corpo.getSelectedRow();
				if (selrow == -1) return;
				Object[] opt = {"    Si    ","    No    "};
				int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione della riga selezionata?\n", 2, 0, null, opt, opt[1]);
				// Only an explicit "Si" deletes; "No" or closing the dialog leaves the row in
				// place.
				if (retmsg != JOptionPane.YES_OPTION) return;
				table_corpo_model.delRow(selrow); 
			}
		});
				
		// *************************** BUTTON INS ***********************************
		btn_corpo_ins.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent pevt) {
				// Insert, Add and Duplicate all validate the current rows first, so a new row
				// cannot be added while an existing one is invalid.
				if (!check_table_corpo(false)) return;
				int selrow = table_corpo.getSelectedRow();
				if (selrow < 0 || selrow >= table_corpo.getRowCount()) return;
				table_corpo_model.addRow(true, selrow, null, null, null);
			}
		});
		
				
		// *************************** BUTTON ADD ***********************************
		btn_corpo_add.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent evt) {
				if (!check_table_corpo(false)) return;
				table_corpo_model.addRow(false, null, null, null, null);
			}
		});
		
		
		// *************************** BUTTON DUP ***********************************
		btn_corpo_dup.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!check_table_corpo(false)) return;
				Object[] opt = {"    Si    ","    No    "};
				int retmsg = Globs.optbox(context, "Attenzione", "Confermi la duplica della riga selezionata?\n", 2, 0, null, opt, opt[1]);
				if (retmsg != JOptionPane.YES_OPTION) return;
				table_corpo_model.dupRow();
			}
		});

		
		// *************************** BUTTON UP ***********************************
		btn_corpo_up.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (table_corpo.isEditing() && table_corpo.getCellEditor() != null) {
					table_corpo.getCellEditor().stopCellEditing();
				}
				int selrow = table_corpo.getSelectedRow();
				// Up and Down move the row and keep the same column selected on the row's new
				// position, so repeated presses keep moving the same row.
				if (selrow > 0) {
					table_corpo_model.moveRow(selrow, selrow, selrow-1);
					table_corpo_model.setSelectedCell(selrow-1, table_corpo.getSelectedColumn(), true);
				}
			}
		});

				
		// *************************** BUTTON DW ***********************************
		btn_corpo_dw.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (table_corpo.isEditing() && table_corpo.getCellEditor() != null) {
					table_corpo.getCellEditor().stopCellEditing();
				}
				int selrow = table_corpo.getSelectedRow();
				// Down is blocked on the last row; up is blocked on row 0.
				if (selrow != -1 && selrow < table_corpo_model.getRowCount()-1) {
					table_corpo_model.moveRow(selrow, selrow, selrow+1);
					table_corpo_model.setSelectedCell(selrow+1, table_corpo.getSelectedColumn(), true);
				}
			}
		});

				
		// *********************** BUTTON TXT_CORPO_FIND *****************************
		btn_corpo_find.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (table_corpo.isEditing() && table_corpo.getCellEditor() != null) {
					table_corpo.getCellEditor().stopCellEditing();
				}
				if (!txt_corpo_find.getText().isEmpty()) {
					table_corpo_model.searchText(txt_corpo_find.getText());
				}
			}
		});

		
		// ********************* TEXTFIELD TXT_CORPO_FIND **************************
		Set forwardKeys = txt_corpo_find.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
		// Enter and Shift+Enter are taken out of the search field's focus-traversal keys, so that
		// Enter runs the search instead of moving focus away.
		Set newForwardKeys = new HashSet(forwardKeys);
		newForwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		txt_corpo_find.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
		Set backwardKeys = txt_corpo_find.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
		Set newBackwardKeys = new HashSet(backwardKeys);
		newBackwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK));
		txt_corpo_find.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
		txt_corpo_find.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {		}
			public void keyTyped(KeyEvent e) {		}
			public void keyPressed(KeyEvent e) { 
				if (e.getKeyCode() == KeyEvent.VK_ENTER)  {
					btn_corpo_find.doClick();
					return;
				}
			}
		});
		
		
		// ************************* BUTTON BTN_CORPO_GIACEN ***********************************	
		btn_corpo_giacen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (table_corpo.isEditing() && table_corpo.getCellEditor() != null) {
					table_corpo.getCellEditor().stopCellEditing();
				}
				int selrow = table_corpo.getSelectedRow();
				if (selrow == -1) return;
				String codepro = (String) table_corpo_model.getValueAt(selrow, table_corpo_model.getColIndex("prodmov_procode"));
				String codedep = (String) table_corpo_model.getValueAt(selrow, table_corpo_model.getColIndex("prodmov_codedep"));
				if (codepro == null || codepro.isEmpty()) return;
				HashMap<String,String> valoresel = Giacen.lista(
						conn, gl.applic,
						"Lista giacenze di tutti i depositi", 
						codepro, 
						null, 
						null);
				if (valoresel.size() != 0) {
					// The deposit picked from the stock list is applied only when the deposit
					// column can be edited; otherwise the user is told why nothing changed.
					// codedep is compared with equals directly, so the cell is expected to hold a
					// non-null value here.
					if (table_corpo.lp.ABIL_COLS[table_corpo_model.getColIndex("prodmov_codedep")] == true) {
						if (!codedep.equals(valoresel.get("giacen_codedep"))) {
							table_corpo_model.setValueAt(valoresel.get("giacen_codedep"),selrow,table_corpo_model.getColIndex("prodmov_codedep")); 	
						}
					} else {
						Globs.mexbox(context, "Informazione", "I parametri del documento non consentono la modifica del deposito!", JOptionPane.INFORMATION_MESSAGE);
					}
				}
			}
		});
				
		
		// ************************** COMBO TYPE MOVIMENTO ***************************************
		cell_typemov.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {				
				int rowsel = table_corpo.getSelectedRow(); 
				if (rowsel < 0 || rowsel >= table_corpo.getRowCount()) return;
				// Changing the type combo rebuilds the selected row through addRow with the new
				// type index.
				table_corpo_model.addRow(false, rowsel, cell_typemov.getSelectedIndex(), null, null);
			}
		});
									
		
		// *****************************************************************************
		// *************************** KEY LISTENER CODEPRO ****************************
		cell_codepro.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {		}
			public void keyTyped(KeyEvent e) {		}
			public void keyPressed(KeyEvent e) {
				// The product code is checked on both Enter and Tab, and the key is consumed so
				// the table's own Enter and Tab handling does not also move the cursor.
				if (e.getKeyCode() != KeyEvent.VK_ENTER && e.getKeyCode() != KeyEvent.VK_TAB) return;
				controlla_codepro();
				e.consume();
			}
		} );
					
									
		// *****************************************************************************
		// ************ COMBOBOX cmb_vett.get("prodtes_typelav") *****************
		cmb_vett.get("prodtes_typelav").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {				
				// Index 0 hides the subject panel and clears the code and description, so no stale
				// customer is kept. Index 1 shows the panel, and focuses it only in edit mode.
				if (cmb_vett.get("prodtes_typelav").getSelectedIndex() == 0) {				
					Globs.setPanelCompVisible(pnl_vett.get("pnl_soggetto"), false); 
					txt_vett.get("prodtes_cliforcode").setText(Globs.DEF_STRING);
					lbl_vett.get("prodtes_clifordesc").setText(Globs.DEF_STRING);
				} else if (cmb_vett.get("prodtes_typelav").getSelectedIndex() == 1) {
					Globs.setPanelCompVisible(pnl_vett.get("pnl_soggetto"), true);
					if (baseform.getOpenMode() == Globs.MODE_MOD) baseform.setFocus(txt_vett.get("prodtes_cliforcode"));
				}
			}
		});


		// *****************************************************************************
		// ************ COMBOBOX cmb_vett.get("prodtes_protype") *****************
		Globs.removeKeyFocus(cmb_vett.get("prodtes_protype"), KeyEvent.VK_ENTER);
		cmb_vett.get("prodtes_protype").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {		}
			public void keyTyped(KeyEvent e) {		}
			public void keyPressed(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_ENTER) btn_corpo_add.doClick();
			}
		} );

									
		// *****************************************************************************
		// ************ BUTTON btn_vett.get("prodtes_cliforcode") ************************	
		Clifor.btnrecord_obj(
				conn,
				gl.applic,
				btn_vett.get("prodtes_cliforcode"),
				Clifor.TYPE_CLI,
				txt_vett.get("prodtes_cliforcode"), 
				null, null,
				lbl_vett.get("prodtes_clifordesc"));
		
		
		// ******************************* BUTTON RICERCA procode ***************************************
		btn_vett.get("prodtes_procode").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {			
				txt_vett.get("prodtes_procode").requestFocusInWindow();
				ListParams lp = new ListParams("anapro");
				lp.LISTNAME = "anapro_famiglie";
				if (cmb_vett.get("prodtes_protype").getSelectedIndex() == 0) {
					// Index 0 lists only products of type TYPEPRO_FAMIG; index 1 lists products
					// whose anapro_modello equals Globs.DEF_STRING. Any other index uses the
					// default WHERE.
					lp.WHERE = " @AND anapro_modello = '"+GlobsProd.TYPEPRO_FAMIG+"'";
				} else if (cmb_vett.get("prodtes_protype").getSelectedIndex() == 1) {
					lp.WHERE = " @AND anapro_modello = '"+Globs.DEF_STRING+"'";
				}
				HashMap<String,String> valoresel = Anapro.lista(
						conn, gl.applic,
						"Lista", 
						null, 
						lp);
				if (valoresel.size() != 0) {
					txt_vett.get("prodtes_procode").setMyText(valoresel.get("anapro_code"));
					// setMyText is followed by settaText so the same handling as typing the code
					// runs.
					settaText(txt_vett.get("prodtes_procode"));
				}
			}
		});
		
		
		// ******************************* SET FONT LABEL fasedesc ***************************************
		lbl_fasedesc.setFont(lbl_fasedesc.getFont().deriveFont(lbl_fasedesc.getFont().getSize()+3f));
		// Bold is applied after the size increase, since each deriveFont works on the font just
		// set.
		lbl_fasedesc.setFont(lbl_fasedesc.getFont().deriveFont(lbl_fasedesc.getFont().BOLD));
				
		
		// ******************************* SET FONT LABEL fasestat ***************************************
		lbl_fasestat.setFont(lbl_fasestat.getFont().deriveFont(lbl_fasestat.getFont().getSize()+5f));
		lbl_fasestat.setFont(lbl_fasestat.getFont().deriveFont(lbl_fasestat.getFont().BOLD));
		
		
		// ******************************* TXT_VETT.GET("prodtes_DTLOTTOAPERT") ******************************
		txt_vett.get("prodtes_dtlottoapert").addFocusListener(focusListener);
		txt_vett.get("prodtes_dtlottoapert").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {		}
			public void keyTyped(KeyEvent e) {		}
			public void keyPressed(KeyEvent e) {			 
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					if (txt_vett.get("prodtes_numlotto").isEnabled()) {
						txt_vett.get("prodtes_numlotto").requestFocusInWindow();
					}
				}
			}
		} );
		
		
		// ******************************* TXT_VETT.GET("prodtes_NUMLOTTO") **************************************
		txt_vett.get("prodtes_numlotto").addFocusListener(focusListener);
		txt_vett.get("prodtes_numlotto").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {		}
			public void keyTyped(KeyEvent e) {		}
			public void keyPressed(KeyEvent e) {			 
				// Lot number and phase number both run checkChiavi on Enter.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) checkChiavi();	 		
			}
		} );
		
				
		// ******************************* TXT_VETT.GET("prodtes_NUMFASE") **************************************
		txt_vett.get("prodtes_numfase").addFocusListener(focusListener);
		txt_vett.get("prodtes_numfase").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {		}
			public void keyTyped(KeyEvent e) {		}
			public void keyPressed(KeyEvent e) {			 
				if (e.getKeyCode() == KeyEvent.VK_ENTER) checkChiavi();	 		
			}
		} );		
		

		// **************************** GESTIONE EVENTI BOTTONE PROGEXT ****************************
		Globs.gest_event(txt_vett.get("prodtes_procode"), btn_vett.get("prodtes_procode"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("prodtes_cliforcode"), btn_vett.get("prodtes_cliforcode"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(cell_codepro, btn_corpo_lis, baseform.getToolBar().btntb_progext);
		Globs.gest_event(cell_codedep, btn_corpo_lis, baseform.getToolBar().btntb_progext);
		
	}// FINE SETTA EVENTI
	
}
