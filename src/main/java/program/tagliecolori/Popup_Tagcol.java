/*
 * Shows a modal grid where the user either enters quantities for each size and colour of a product
 * or picks one size or colour code, and returns the result through the static valoresel field.
 * showDialog clears valoresel and builds the dialog. The constructor lays out the components,
 * wires the events, starts MyTableModel.init and then blocks in setVisible until the dialog is
 * disposed. init reads the size and colour groups and the stock levels on a SwingWorker; its done
 * step fills the model, resizes the dialog and selects the first data cell. Each cell is one
 * MyHashMap: the renderer draws it, the text editor writes qtadoc into it, and the Ok button and
 * the total label read it back.
 */
package program.tagliecolori;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.aziendali.Colgrp;
import program.db.aziendali.Taggrp;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyFocusPanelPolicy;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

/** elenco per visione/inserimento quantità taglie/colori
 **/

public class Popup_Tagcol extends JDialog implements FocusListener {

	private static final long serialVersionUID = 1L;

	/**
	 * The mode decides what is loaded, whether cells can be edited, which panels show and how the
	 * result is built. OPTMODE_INS returns one map per filled cell. The two selection modes return
	 * a single map holding codesel.
	 */
	public static int OPTMODE_INS = 0;				// inserimento valori
	public static int OPTMODE_SELTAG  = 1;			// selezione Taglia
	public static int OPTMODE_SELCOL  = 2;			// selezione Colore

	/**
	 * Outer reference used by nested classes and listeners for messages, setTitle and setBounds,
	 * where this would mean the inner object.
	 */
	private JDialog context = this;
	private Connection conn = null;
	private Gest_Lancio gl = null;		// x avere informazioni sullo stazionario
	private int optmode = OPTMODE_INS;	// modalità operativa
	
	/**
	 * Caller parameters; the keys read here are anapro_code, anapro_tabtaglia, anapro_tabcolore,
	 * tabdepos_code and pardoc_abilsconto_1 to 4.
	 */
	private MyHashMap values = null;				// valori passati x impostare lista 
	/**
	 * Earlier entries, each with codetag, codecol and tagcolqta. setQtaIniz matches them against
	 * cells to prefill quantities, and a non-empty list relabels the cancel button.
	 */
	private ArrayList<MyHashMap> vett_iniz = null;	// valori iniziali di tagcol

	private MyPanel panel_total = null;
	private MyLabel lbl_info = null;
	private MyPanel pnl_prezscon = null;
	private MyTextField txt_prezunit = null;
	private MyLabel lbl_sconto_1 = null;
	private MyTextField txt_sconto_1 = null;
	private MyLabel lbl_sconto_2 = null;
	private MyTextField txt_sconto_2 = null;
	private MyLabel lbl_sconto_3 = null;
	private MyTextField txt_sconto_3 = null;
	private MyLabel lbl_sconto_4 = null;
	private MyTextField txt_sconto_4 = null;
	private MyTableModel model = null;
	private MyTableInput table = null;
	private MyTableTextFieldEditor cellEdt = null;
	private MyPanel pnl_riepil = null;
	private MyLabel lbl_totqta_riep = null;
	private MyButton btn_conferma = null;
	private MyButton btn_annulla = null;
	
	/**
	 * Static result slot. The modal constructor returns only after dispose, so showDialog reads it
	 * afterwards. Null means cancelled, loading failed, or confirmed with no quantity entered.
	 */
	private static ArrayList<MyHashMap> valoresel = null;	// valori selezionati	
	private Gest_Color gc = null;
	
	/** costruttore
	 */
	@SuppressWarnings("rawtypes")
	private Popup_Tagcol(Component context, Connection conn, Gest_Lancio gl, String titolo, int optmode,
						 MyHashMap values, ArrayList<MyHashMap> vett_iniz) {
        // Passing true makes the dialog modal, so setVisible at the end of this constructor
        // returns only once the dialog is closed.
        super(Globs.MENUFRAME, titolo, true);
		this.conn = conn;
		this.gl = gl;
		this.optmode = optmode;
		this.values = values;
		this.vett_iniz = vett_iniz;
		gc = new Gest_Color(gl.applic);
        // Order matters: initialize creates every component, gc.setComponents colours them,
        // settaeventi needs the panels, buttons and table to exist, and model.init starts the
        // background load whose done step later overrides the packed size.
        initialize();
        gc.setComponents(this);
        settaeventi();
        model.init();
        pack();
        Globs.centerWindow(this);
        // Blocks here while the dialog is open; the loader's done step and all listeners run
        // during this wait.
        setVisible(true);
	}
	
	/** generazione e gestione dialog di classe
	 * @param context: frame
	 * @param gl: stazionario x info su db
	 */
	@SuppressWarnings("rawtypes")
	public static ArrayList<MyHashMap> showDialog(Component context, Connection conn, Gest_Lancio gl,
												  String titolo, int optmode, MyHashMap values, 
			                                      ArrayList<MyHashMap> vett_iniz) {	
       // Reset before opening so a result left by an earlier dialog is never returned.
       valoresel = null;
       new Popup_Tagcol(context, conn, gl, titolo, optmode, values, vett_iniz);
       return valoresel;
   	}
		
	/** impostazione eventi della finestra
	 */
	@SuppressWarnings("rawtypes")
	public void settaeventi() {
		
		// Every focusable component inside panel_total gets this dialog as focus listener, so the
		// field holding focus is painted with the focus background colour.
		List<Component> vettFocus = Globs.getFocusComponents(panel_total);
        panel_total.setFocusCycleRoot(true);
        panel_total.setFocusTraversalPolicy(new MyFocusPanelPolicy(vettFocus));
        for (int y=0;y < vettFocus.size();y++) {
            vettFocus.get(y).addFocusListener(this);
        }
         
        // INVIO sposta il focus in avanti come il TAB
        Set forwardKeys = panel_total.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
        // The existing key set is copied into a new HashSet before Enter is added, so Tab keeps
        // working alongside Enter.
        Set<KeyStroke> newForwardKeys = new HashSet<KeyStroke>(forwardKeys);
        newForwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        panel_total.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);

        // SHIFT-INVIO sposta il focus indietro come lo SHIFT-TAB
        Set backwardKeys = panel_total.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
        Set<KeyStroke> newBackwardKeys = new HashSet<KeyStroke>(backwardKeys);
        newBackwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK));
        panel_total.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
        
        // x uscita con ESC
        KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
        // Escape anywhere in the window clicks the cancel button, so valoresel ends as null.
        InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        inputMap.put(stroke, "ESCAPE");
        rootPane.getActionMap().put("ESCAPE", new AbstractAction() {public void actionPerformed(ActionEvent e) {btn_annulla.doClick();
        }});
        
        // In insert mode the price and discount panel stays only when a depot code is given. In
        // the selection modes it is always hidden and the info label is cleared.
        if (optmode == OPTMODE_INS) {		// solo x operazioni inserimento
           // se non presente magazzino x le giacenze nasconde prezzo/sconto
           if (values.getString("tabdepos_code").isEmpty())	Globs.setPanelCompVisible(pnl_prezscon, false);
        } else {							// solo modalità di lettura
   		   Globs.setPanelCompVisible(pnl_prezscon, false);	// nasconde prezzo / sconto	
   		   lbl_info.setText(Globs.DEF_STRING);
        }
        // A discount field is hidden when its document parameter is present and non-zero; a
        // missing key leaves it shown. Example: pardoc_abilsconto_2 = 1 hides both the label and
        // the field for Sconto 2.
        if (pnl_prezscon.isVisible()) {
	        // nasconde gli sconti in base ai parametri del documento
	        if (values.containsKey("pardoc_abilsconto_1") && !values.getInt("pardoc_abilsconto_1").equals(0)) {
		       lbl_sconto_1.setVisible(false);
		       txt_sconto_1.setVisible(false);	
	        }
	        if (values.containsKey("pardoc_abilsconto_2") && !values.getInt("pardoc_abilsconto_2").equals(0)) {
		       lbl_sconto_2.setVisible(false);
		       txt_sconto_2.setVisible(false);	
	        }
	        if (values.containsKey("pardoc_abilsconto_3") && !values.getInt("pardoc_abilsconto_3").equals(0)) {
		       lbl_sconto_3.setVisible(false);
		       txt_sconto_3.setVisible(false);	
	        }
	        if (values.containsKey("pardoc_abilsconto_4") && !values.getInt("pardoc_abilsconto_4").equals(0)) {
		       lbl_sconto_4.setVisible(false);
		       txt_sconto_4.setVisible(false);	
	        }
        }
        // gestione doppio click per selezione codici
        if (optmode == OPTMODE_SELTAG || optmode == OPTMODE_SELCOL) {
           // Selection modes only. Double-clicking a non-null cell returns that row's rowdes as
           // codesel and closes the dialog; single clicks only select. The Ok and cancel buttons
           // are hidden in these modes, so this is how a code is chosen.
           table.addMouseListener(new MouseListener() {
			   public void mousePressed(MouseEvent arg0) {}
			   public void mouseReleased(MouseEvent arg0) {}
			   public void mouseEntered(MouseEvent e) {}
			   public void mouseExited(MouseEvent e) {}
			   public void mouseClicked(MouseEvent e) {
					MyHashMap valrow = null;

				    if (!table.isEnabled()) return;
					int rowIndex = table.getSelectedRow();
					if (rowIndex == -1)	return;
					// Column 0 holds the row header map, whose rowdes is the same code, so
					// double-clicking the header cell picks the code as well.
					valrow = (MyHashMap) table.getValueAt(rowIndex, table.getSelectedColumn());
					if (valrow == null) return;
					if (e.getClickCount() == 2) {
					    valoresel = new ArrayList<MyHashMap>();	
					    MyHashMap values = new MyHashMap();
					    values.put("codesel", valrow.getString("rowdes"));
					    valoresel.add(values);
					    dispose();
				    }
			   }
		   });
        }
        
		// Ok scans every cell except column 0. Each cell whose qtadoc differs from
		// Globs.DEF_DOUBLE becomes a map with codetag and/or codecol, tagcolqta and the price and
		// discount values.
		btn_conferma.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				valoresel = new ArrayList<MyHashMap>();	
				for (int numcol=0;numcol < table.getColumnCount();numcol++) {
				    if (numcol > 0) {	// salta la prima colonna ke ha labels dextra
				       for (int numrow=0;numrow < table.getRowCount();numrow++) {
				    	    MyHashMap cell = null;
				     	    cell = (MyHashMap) model.getValueAt(numrow, numcol);
					        if (cell != null && !cell.getDouble("qtadoc").equals(Globs.DEF_DOUBLE)) {
					           MyHashMap defval = new MyHashMap();
					           // setta taglia
					           if (cell.getString("rowtyp").equalsIgnoreCase("taglie")) {
					    	       defval.put("codetag", cell.getString("rowdes"));
					               if (!cell.getString("coldes").equals("Quantità")) defval.put("codecol", cell.getString("coldes"));
					           } else if (cell.getString("rowtyp").equalsIgnoreCase("colori")) {
					    	          // setta colore
						              defval.put("codecol", cell.getString("rowdes"));
						              // A colour row mirrors the size case with the roles swapped.
						              // Colour-only grids in insert mode have just the Quantità
						              // column, so their entries carry codecol alone.
						              if (!cell.getString("coldes").equals("Quantità")) defval.put("codetag", cell.getString("coldes"));
					           }
					           defval.put("tagcolqta", cell.getDouble("qtadoc"));
					           // Price and the four discounts are copied into every
					           // returned entry.
					           defval.put("tagcol_prezunit", txt_prezunit.getDouble());
					           defval.put("tagcol_sconto_1", txt_sconto_1.getDouble());
					           defval.put("tagcol_sconto_2", txt_sconto_2.getDouble());
					           defval.put("tagcol_sconto_3", txt_sconto_3.getDouble());
					           defval.put("tagcol_sconto_4", txt_sconto_4.getDouble());
					           valoresel.add(defval);
				            }
			           }
				    }
				}
				// When no quantity was entered the user must confirm. No keeps the dialog open;
				// Yes closes it and returns null rather than an empty list.
				if (valoresel.isEmpty()) {
					Object[] opt = {"    Si    ", "    No    "};
					int retmsg = Globs.optbox(context, "Attenzione", "Non è stata specificata nessuna quantità per taglia / colore, Continuare comunque?",
							                  JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[1]);
					if (retmsg != JOptionPane.YES_OPTION) return;
					valoresel = null;
				}
				dispose();
			}
		});
		// Cancel discards every entered quantity and returns null, including any prefilled from
		// vett_iniz.
		btn_annulla.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				valoresel = null;
				dispose();
			}
		});	
	}
	
	/**
	 * colore di sfondo del campo con focus
	 */
	public void focusGained(FocusEvent arg0) {
		// Uses the colour set's field-focus background; focusLost restores the normal field
		// background from the same set.
		if (gc != null) {
			setSelCol((Component) arg0.getSource(), gc.vettcol.getColor("tabcol_colbg_fieldfocus"));
		}
	}
	public void focusLost(FocusEvent arg0) {
		if (gc != null) {
		   setSelCol((Component) arg0.getSource(), gc.vettcol.getColor("tabcol_colbg_field"));
		}
	}
	private void setSelCol(Component comp, Color col) {
		comp.setBackground(col);	
	}
	
	/**
	editor cella tabella testo */
	private class MyTableTextFieldEditor extends AbstractCellEditor implements TableCellEditor {
		
		private static final long serialVersionUID = 1L;
		/**
		 * This editor keeps its own listener Vector rather than the base class list.
		 * addCellEditorListener, removeCellEditorListener and both fire methods all use it,
		 * notifying listeners from last to first.
		 */
		protected transient Vector listeners = null;
		public TableCellEditor context = this;
		public MyTextField comp = null;
		private MyHashMap value = null;
		public JTable table = null;
		private int row;
		private int col;

		/**
		 * One MyTextField serves every editable column. Text auto-selection is switched off and
		 * the border is removed so the field sits flush in the cell.
		 */
		public MyTableTextFieldEditor(MyTextField comp) {
			super();
			comp.auto_select_text = false;
			this.comp = comp;
			comp.setBorder(BorderFactory.createEmptyBorder());
			listeners = new Vector();
		}
		public Object getCellEditorValue() {
			// This value reaches the model's setValueAt, which stores it unchanged as the cell's
			// qtadoc.
			return comp.getObject();
		}
		public boolean isCellEditable(EventObject anEvent) {
			// A mouse needs a double click to start editing, so single clicks only move the
			// selection. Keystrokes and any other event start editing at once.
			if (anEvent instanceof MouseEvent) {
				if (((MouseEvent) anEvent).getClickCount() >= 2) {
					return true;
				} else {
					return false;
				}
			}
			return true;
		}
		public boolean shouldSelectCell(EventObject anEvent) {
			return true;
		}
		public boolean stopCellEditing() {
			// Returns false and keeps editing when the field reports itself not valid. Otherwise
			// focus returns to the table before listeners are told, the table commits the value
			// through setValueAt, and then the field is cleared and hidden.
			if (comp.isValid() == false) return false;
			if (table != null) {
				table.requestFocusInWindow();
			}
			fireEditingStopped();
			comp.setText("");    
			comp.setVisible(false);
			return true;
		}
		public void cancelCellEditing() {
			// Cancelling tells listeners without storing anything, so the cell keeps its previous
			// qtadoc.
			fireEditingCanceled();
			comp.setVisible(false);
		}
		public void addCellEditorListener(CellEditorListener l) {
			listeners.addElement(l);
		}
		public void removeCellEditorListener(CellEditorListener l) {
			listeners.removeElement(l);
		}
		@SuppressWarnings("unchecked")
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			// Remembers the table and position, then loads the cell's current qtadoc into the
			// field as text. A cell with no quantity shows the text form of Globs.DEF_DOUBLE.
			this.table = table;
			this.row = row;
			this.col = column;
			this.value = (MyHashMap) value;
			comp.setFont(table.getFont());
			comp.setMyText(String.valueOf(this.value.getDouble("qtadoc")));
			comp.setVisible(true);
			comp.requestFocusInWindow();
			return comp;
		}

		protected void fireEditingCanceled() {
			ChangeEvent ce = new ChangeEvent(this);
			for (int i = listeners.size() - 1; i >= 0; i--) {
				((CellEditorListener) listeners.elementAt(i)).editingCanceled(ce);
			}
		}
		protected void fireEditingStopped() {
			ChangeEvent ce = new ChangeEvent(this);
			for (int i = listeners.size() - 1; i >= 0; i--) {
				((CellEditorListener) listeners.elementAt(i)).editingStopped(ce);
			}
		}
	}
	
	/**
	 * Draws every cell as centred HTML: the row header as a heading, other cells as stock and
	 * entered quantity. Colours and the focus border come from the colour set when it defines
	 * them.
	 */
	private class MyTableCellRenderer extends DefaultTableCellRenderer {
		
		private static final long serialVersionUID = 1L;
		private EmptyBorder border_nosel = null;
		private MatteBorder border_sel = null;
		
		public MyTableCellRenderer() {
			border_nosel = new EmptyBorder(new Insets(2,2,2,2));
			// The table must already exist when this runs. The focus border defaults to a darker
			// table selection colour and is replaced by tabcol_colbd_gridcellfocus when the colour
			// set has it.
			border_sel = new MatteBorder(new Insets(2,2,2,2), table.getSelectionBackground().darker());
			if (gc != null && gc.vettcol.getColor("tabcol_colbd_gridcellfocus") != null) {
			   border_sel = new MatteBorder(new Insets(2,2,2,2), gc.vettcol.getColor("tabcol_colbd_gridcellfocus"));
			}
		}

		public Component getTableCellRendererComponent(JTable table, Object value,
						                               boolean isSelected, boolean hasFocus, int row, int column) {
			
			JLabel cell = (JLabel) super.getTableCellRendererComponent(table, value,isSelected, hasFocus, row, column);
			String text = Globs.DEF_STRING;
			MyHashMap vettval = (MyHashMap) value;
			if (vettval != null) {
				// Column 0 shows only the row's size or colour code.
				if (column == 0) {
					// colonna descrizioni
			        text = "<HTML><CENTER>" + 
				           "<H3>" + vettval.getString("rowdes") + "</H3>" +
				           "</CENTER>" + 
				           "</HTML>";
				} else {
					// Stock is shown only when a depot code was given and the cell has stock or
					// quantity set. The entered quantity follows in large red bold. Example:
					// giacen 12 and qtadoc 3 render as a small Giac: 12 line above a red 3.
					String strgiac = Globs.DEF_STRING;
	                // se ho specificato il magazzino mostra la giacenza
					if (!values.getString("tabdepos_code").isEmpty()) {
	                   // se la giacenza è stata letta
		               if (!vettval.getDouble("giacen").equals(Globs.DEF_DOUBLE) ||
			  	           !vettval.getDouble("qtadoc").equals(Globs.DEF_DOUBLE)) {
		         	       strgiac = "<SMALL>" + "Giac: " + (Globs.convDouble(vettval.getDouble("giacen"), "###,##0", false)) + "</SMALL><BR>";
		               }
	                }
					String strqta = Globs.DEF_STRING;
					if (!vettval.getDouble("qtadoc").equals(Globs.DEF_DOUBLE)) {
						strqta = "<strong>" +
						         "<font color=" + "red" + " size=" + "\"5\"" + ">" + 
						         (Globs.convDouble(vettval.getDouble("qtadoc"), "###,##0", false)) +
						         "</font>" +
						         "</strong>";
					}
			        text = "<HTML><CENTER>" + 
			               strgiac +
			               strqta +
			               "</CENTER>" + 
			               "</HTML>";
				}
				// More than two columns means a size-by-colour grid, so the tooltip names both
				// codes of the cell.
				if (table.getColumnCount() > 2) {
					cell.setToolTipText("Taglia: " + vettval.getString("rowdes") + " - Colore: " + vettval.getString("coldes"));	
				}
			}
			cell.setFocusable(true);
			// Header cells cannot take focus, so keyboard moves land on data cells.
			if (column == 0) {
				cell.setFocusable(false);
			}
			cell.setText(String.valueOf(text));
			cell.setVerticalAlignment(SwingConstants.CENTER);
			cell.setHorizontalAlignment(SwingConstants.CENTER);
			// Normal grid colours are applied first; focus or selection colours then override
			// them, depending on the mode.
			setBackground(table.getBackground());
			cell.setBorder(border_nosel);	// bordo no select
			// colore riga normale
			if (gc != null && gc.vettcol.getColor("tabcol_colfg_grid") != null) {
				cell.setForeground(gc.vettcol.getColor("tabcol_colfg_grid"));
			}
			if (gc != null && gc.vettcol.getColor("tabcol_colbg_grid") != null) {
				cell.setBackground(gc.vettcol.getColor("tabcol_colbg_grid"));
			}
			// In insert mode the focused data cell gets the cell-focus colours and the matte
			// border. In the selection modes the selected cell gets the grid-focus colours
			// instead.
			if (optmode == OPTMODE_INS && column > 0) {
			   // gestione modifica celle
			   if (hasFocus) {
				   if (gc != null && gc.vettcol.getColor("tabcol_colbg_gridcellfocus") != null) {
					  cell.setBackground(gc.vettcol.getColor("tabcol_colbg_gridcellfocus"));
				   }
				   if (gc != null && gc.vettcol.getColor("tabcol_colfg_gridcellfocus") != null) {
					  cell.setForeground(gc.vettcol.getColor("tabcol_colfg_gridcellfocus"));
				   }
				   cell.setBorder(border_sel);	// bordo con selezione
			   }
			} else if (optmode == OPTMODE_SELTAG || optmode == OPTMODE_SELCOL) {
	            // gestione selezione codice
		        if (isSelected) {
			        setBackground(table.getBackground());
		        	if (gc != null && gc.vettcol.getColor("tabcol_colfg_gridfocus") != null) {
		        		cell.setForeground(gc.vettcol.getColor("tabcol_colfg_gridfocus"));
		        	}
		        	if (gc != null && gc.vettcol.getColor("tabcol_colbg_gridfocus") != null) {
		        		cell.setBackground(gc.vettcol.getColor("tabcol_colbg_gridfocus"));
		        	}
		     	}
		    }
			// Rows grow to fit the HTML content plus 5 pixels and are never shrunk here, so the
			// tallest rendered cell sets each row's height.
			if (cell.getPreferredSize().height > table.getRowHeight(row)) {
				table.setRowHeight(row, cell.getPreferredSize().height + 5);
			}
			return cell;
		}
	}
	
	/**
	 * classe gestione modello dati tabella */
	public class MyTableModel extends AbstractTableModel {
		
		private static final long serialVersionUID = 1L;
		/**
		 * Rows of cells. Each inner list starts with the header map at index 0, followed by one
		 * map per data column. All inner lists have the same length, which is why the column count
		 * is read from the last row.
		 */
		private ArrayList<ArrayList<MyHashMap>> VETT = null;
		private MyTableInput TABLE = null;
		private TableColumnModel COLMODEL = null;
		/**
		 * Preferred width for every column except the header of a two-column grid, which gets 200.
		 */
		private int COL_WIDTH = 90;

		@SuppressWarnings("rawtypes")
		public MyTableModel(MyTableInput table) {
			super();
			VETT = new ArrayList<ArrayList<MyHashMap>>();
			TABLE = table;
			if (TABLE != null) {
			   TABLE.setModel(this);
			   COLMODEL = TABLE.getColumnModel();
			}
		}
		/**
		 * impostazione dimensioni della dialog */
		public void sizeDialog() {

			// Width is the sum of preferred column widths plus 50; if that exceeds the screen, it
			// becomes 80 percent of the screen width. Height is half the screen and the dialog is
			// centred. Example: a 90 header plus five colours at 90 gives 590.
			int fWidth = 500;
			int fHeight = 500;
			
			// larghezza pari alla somma delle colonne
			fWidth = 0;
			for (int x=0;x < table.getColumnModel().getColumnCount();x++) {
			    fWidth = fWidth + table.getColumnModel().getColumn(x).getPreferredWidth();
			}
			fWidth = fWidth + 50;
			if (fWidth > Globs.SCREENRES.width) fWidth = Globs.SCREENRES.width - ((Globs.SCREENRES.width * 20) / 100);  // + larga max 80% dello schermo			
			// altezza dello schermo	
			fHeight = Globs.SCREENRES.height / 2;	// metà altezza dello schermo
				
			int x = (Globs.SCREENRES.width - fWidth) / 2;
			int y = (Globs.SCREENRES.height - fHeight) / 2;
				
			context.setBounds(x,y,fWidth,fHeight);
		}
		/**
		 * inizializzazione dati tabella
		 */
		public void init() {
			
		    // The worker reads the database off the event thread. done runs on the event thread
		    // and is the only place the rows reach the model.
		    class MyTask extends SwingWorker<Object, Object> {
		    	
		    	private String ret = Globs.RET_OK;
		    	
				private ArrayList<ArrayList<MyHashMap>> vett_rows = null;
			   
				public MyTask() {
				}
				/**
				 * thread in background x elaborazione dati
				 */
				@SuppressWarnings("rawtypes")
				protected Object doInBackground() throws Exception {
					
					// Each RET_NODATA return makes done show a warning and dispose, so showDialog
					// returns null.
					if (values == null || values.isEmpty()) {
						return Globs.RET_NODATA;	// nessun dato da leggere
					}
					if (Globs.checkNullEmpty(values.getString("anapro_code")) &&
						Globs.checkNullEmpty(values.getString("anapro_tabtaglia")) &&
						Globs.checkNullEmpty(values.getString("anapro_tabcolore"))) {
						return Globs.RET_NODATA;	// val insuff. x selez.
					}
					ResultSet anapro = null;
					ResultSet taggrp = null;
					ResultSet colgrp = null;
					
					try {
						String tabtaglia = values.getString("anapro_tabtaglia");
						String tabcolore = values.getString("anapro_tabcolore");
						// When neither group code is passed, both are read from the product record
						// for anapro_code.
						if (Globs.checkNullEmpty(tabtaglia) && Globs.checkNullEmpty(tabcolore)) {
							anapro = Anapro.findrecord(conn, values.getString("anapro_code"));
							if (anapro == null) return Globs.RET_NODATA;	// val insuff. x selez.
							tabtaglia = anapro.getString("anapro_tabtaglia");
							tabcolore = anapro.getString("anapro_tabcolore");
						}
						// Each mode needs its own group: insert accepts sizes or colours, size
						// selection needs sizes, and colour selection needs colours.
						if (optmode == OPTMODE_INS && tabtaglia.isEmpty() && tabcolore.isEmpty()) {
							return Globs.RET_NODATA;	// val insuff. x selez.
						}
						if (optmode == OPTMODE_SELTAG && tabtaglia.isEmpty()) {
							return Globs.RET_NODATA;	// val insuff. x selez.
						}
						if (optmode == OPTMODE_SELCOL && tabcolore.isEmpty()) {
							return Globs.RET_NODATA;	// val insuff. x selez.
						}
						// In insert mode with a product code, the title shows the product's code
						// and description, reusing the record if it was already read.
						if (optmode == OPTMODE_INS && !Globs.checkNullEmpty(values.getString("anapro_code"))) {
							if (anapro == null) {
							   anapro = Anapro.findrecord(conn, values.getString("anapro_code"));
							}
							if (anapro != null) {
	                            // aggiunge alla dialog i dati dell'articolo
								context.setTitle("Quantità Taglie / Colori per l'articolo " + anapro.getString("anapro_code") + " - " + anapro.getString("anapro_descript"));
								anapro.close();
							}
						}
						ArrayList<String> vett_taglie = null;
						ArrayList<String> vett_colori = null;
						// lettura taglie possibili
						if ((optmode == OPTMODE_INS || optmode == OPTMODE_SELTAG) && !tabtaglia.isEmpty()) {
							taggrp = Taggrp.findrecord(conn, tabtaglia);
							if (taggrp != null) {
								// Reads the group's 20 code slots in order, skipping empty ones,
								// so the grid follows the slot order.
								for (int x=1;x <= 20;x++) {
									if (!taggrp.getString("taggrp_codetag_" + x).isEmpty()) {
										if (vett_taglie == null) vett_taglie = new ArrayList<String>();
										vett_taglie.add(taggrp.getString("taggrp_codetag_" + x));
									}
								}
							}
						}
						// lettura colori possibili
						if ((optmode == OPTMODE_INS || optmode == OPTMODE_SELCOL) && !tabcolore.isEmpty()) {
							colgrp = Colgrp.findrecord(conn, tabcolore);
							if (colgrp != null) {
								for (int x=1;x <= 20;x++) {
									if (!colgrp.getString("colgrp_codecol_" + x).isEmpty()) {
										if (vett_colori == null) vett_colori = new ArrayList<String>();
										vett_colori.add(colgrp.getString("colgrp_codecol_" + x));
									}
								}
							}
						}
						// Both lists stay null when the groups are missing or every slot is empty.
						if (vett_taglie == null && vett_colori == null) {
							return Globs.RET_NODATA;	// val insuff. x selez.
						}
						vett_rows = new ArrayList<ArrayList<MyHashMap>>();
						// One query object serves every lookup. The four where keys are
						// overwritten before each select, so each read targets one product, depot,
						// size and colour.
						DatabaseActions tab_giacen = new DatabaseActions(context, conn, "giacen", gl.applic, true, false, false);

						MyHashMap val = null;
						// With sizes the rows are sizes; when colours exist too, each colour
						// becomes a column, otherwise there is one quantity column.
						if (vett_taglie != null) {
							for (int ntag=0;ntag < vett_taglie.size();ntag++) {
								ArrayList<MyHashMap> vett_cols = new ArrayList<MyHashMap>();
								// intestazione con taglia
								val = new MyHashMap();
								val.put("rowtyp", "taglie");
								val.put("rowdes", vett_taglie.get(ntag));
								if (vett_colori != null) {
									val.put("coldes", "Tg. / Col.");
								} else {
									val.put("coldes", "TAGLIE");
								}
								val.put("giacen", Globs.DEF_DOUBLE);
								val.put("qtadoc", Globs.DEF_DOUBLE);
								vett_cols.add(val);
								// descrizione colori
								if (vett_colori != null) {
									for (int ncol=0;ncol < vett_colori.size();ncol++) {
										// Stock is read only when both product and depot codes are
										// present; otherwise giacen keeps Globs.DEF_DOUBLE.
										Double giacen = Globs.DEF_DOUBLE;
										if (!values.getString("anapro_code").isEmpty() && !values.getString("tabdepos_code").isEmpty()) {
											tab_giacen.where.put("giacen_codepro", values.getString("anapro_code"));
											tab_giacen.where.put("giacen_codedep", values.getString("tabdepos_code"));
											tab_giacen.where.put("giacen_codetag", vett_taglie.get(ntag));
											tab_giacen.where.put("giacen_codecol", vett_colori.get(ncol));
											ResultSet rs = tab_giacen.select();
											if (rs != null) {
												giacen = rs.getDouble("giacen_giacatt");
												rs.close();
											}
										}
										// ciclo su colori
										val = new MyHashMap();
										val.put("rowtyp", "taglie");
										val.put("rowdes", vett_taglie.get(ntag));
										val.put("coldes", vett_colori.get(ncol));
										val.put("giacen", giacen);
										val.put("qtadoc", Globs.DEF_DOUBLE);
										setQtaIniz(val);	// imposta quantità iniziale
										vett_cols.add(val);
									}
								} else {
									// solo taglia
									Double giacen = Globs.DEF_DOUBLE;
									if (!values.getString("anapro_code").isEmpty() && !values.getString("tabdepos_code").isEmpty()) {
										tab_giacen.where.put("giacen_codepro", values.getString("anapro_code"));
										tab_giacen.where.put("giacen_codedep", values.getString("tabdepos_code"));
										tab_giacen.where.put("giacen_codetag", vett_taglie.get(ntag));
										tab_giacen.where.put("giacen_codecol", Globs.DEF_STRING);
										ResultSet rs = tab_giacen.select();
										if (rs != null) {
											giacen = rs.getDouble("giacen_giacatt");
											rs.close();
										}
									}
									val = new MyHashMap();
									val.put("rowtyp", "taglie");
									val.put("rowdes", vett_taglie.get(ntag));
									// The single column is titled Quantità in insert mode. Ok and
									// setQtaIniz compare against that exact text to know the cell
									// has no colour.
									if (optmode == OPTMODE_INS) {
									    val.put("coldes", "Quantità");
									} else {
										val.put("coldes", "Giacenza");
									}
									val.put("giacen", giacen);
									val.put("qtadoc", Globs.DEF_DOUBLE);
									setQtaIniz(val);	// imposta quantità iniziale
									vett_cols.add(val);
								}
								vett_rows.add(vett_cols);
							}
						} else {
							// solo intestazione colori
							for (int ncol=0;ncol < vett_colori.size();ncol++) {
								ArrayList<MyHashMap> vett_cols = new ArrayList<MyHashMap>();
								// intestazione con colore
								val = new MyHashMap();
								val.put("rowtyp", "colori");
								val.put("rowdes", vett_colori.get(ncol));
								val.put("coldes", "COLORI");
								val.put("giacen", Globs.DEF_DOUBLE);
								val.put("qtadoc", Globs.DEF_DOUBLE);
								vett_cols.add(val);
								// descrizione colori
								Double giacen = Globs.DEF_DOUBLE;
								if (!values.getString("anapro_code").isEmpty() && !values.getString("tabdepos_code").isEmpty()) {
									tab_giacen.where.put("giacen_codepro", values.getString("anapro_code"));
									tab_giacen.where.put("giacen_codedep", values.getString("tabdepos_code"));
									tab_giacen.where.put("giacen_codetag", Globs.DEF_STRING);
									tab_giacen.where.put("giacen_codecol", vett_colori.get(ncol));
									ResultSet rs = tab_giacen.select();
									if (rs != null) {
										giacen = rs.getDouble("giacen_giacatt");
										rs.close();
									}
								}
								val = new MyHashMap();
								val.put("rowtyp", "colori");
								val.put("rowdes", vett_colori.get(ncol));
								if (optmode == OPTMODE_INS) {
								    val.put("coldes", "Quantità");
								} else {
									val.put("coldes", "Giacenza");
								}
								val.put("giacen", giacen);
								val.put("qtadoc", Globs.DEF_DOUBLE);
								setQtaIniz(val);	// imposta quantità iniziale
								vett_cols.add(val);
								vett_rows.add(vett_cols);
							}
						}
					} catch (SQLException e) {
						 // SQL errors are reported through Globs.gest_errore, and the group result
						 // sets are closed in finally.
						 Globs.gest_errore(context, e, true, false);
					} finally {
						if (taggrp != null) taggrp.close();
						if (colgrp != null) colgrp.close();
					}
					return Globs.RET_OK;	// lettura ok.
				}
				/** impostazione quantità iniziale
				 * @param row da analiz.
				 */
				private void setQtaIniz(MyHashMap row) {
					
					// Prefills one cell from vett_iniz. The first matching entry wins and later
					// duplicates are ignored.
					if (vett_iniz == null || vett_iniz.isEmpty()) return;	// nient'altro da fare
					for (int x=0;x < vett_iniz.size();x++) {
					    MyHashMap cell = vett_iniz.get(x);
                        // Size rows need both codes to match, ignoring case, with a Quantità cell
                        // compared against Globs.DEF_STRING as its colour. Colour rows compare
                        // only codecol. Example: an entry with codetag M, codecol BLUE, tagcolqta
                        // 4 fills row M, column BLUE with 4.
                        if (row.getString("rowtyp").equalsIgnoreCase("taglie")) {
                        	// confronta taglia/colore
                            if (cell.getString("codetag").equalsIgnoreCase(row.getString("rowdes")) &&
                            		cell.getString("codecol").equalsIgnoreCase(row.getString("coldes").equals("Quantità") ? Globs.DEF_STRING : row.getString("coldes"))) {
                            	// imposta la quantità e esce
                            	row.put("qtadoc", cell.getDouble("tagcolqta"));
                            	return;
                            }
                        } else if (row.getString("rowtyp").equalsIgnoreCase("colori")) {
                        	// confronta colore
                        	if (cell.getString("codecol").equalsIgnoreCase(row.getString("rowdes"))) {
                        		// imposta la quantità e esce
                        		row.put("qtadoc", cell.getDouble("tagcolqta"));
                 				return;
                        	}
                        }
					}
				}
				/**
				 * terminazione thread in background
				 */
			    @SuppressWarnings("unused")
				protected void done() {
				    String ret = null;
			    	try {
			    		// get returns the status from doInBackground. RET_NODATA warns and
			    		// disposes; otherwise the rows are added, the dialog is resized and cell
			    		// (0,1), the first data cell, is selected with focus.
			    		ret = (String) get();
			    		if (ret.equals(Globs.RET_NODATA)) {
							Globs.mexbox(context, "Attenzione", "Errore nella lettura delle Taglie / Colori associate all'articolo!", JOptionPane.WARNING_MESSAGE);
			    			dispose();
			    			return;
			    		}
				        // aggiungo le righe
			    		model.addRows(vett_rows);
                        // ridimensiona la dialog
					    MyTableModel.this.sizeDialog();
					    model.setSelectedCell(0, 1, true);
			    	} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
				}
		    }
		    MyTask mytask = new MyTask();
		    // chiama il thread
		    mytask.execute();
		}
		/**
		 * ridefinizione metodo getColumnCount
		 */
		public int getColumnCount() {
			// Column count comes from the last row; with no rows the model reports Globs.DEF_INT.
			if (VETT == null || VETT.size() == 0) return Globs.DEF_INT;
			return VETT.get(VETT.size()-1).size();
		}
		/**
		 * ridefinizione metodo getRowCount
		 */
		public int getRowCount() {
			return (VETT == null ? 0: VETT.size());
		}
		/**
		 * ridefinizione metodo getColumnClass
		 */
		@SuppressWarnings("rawtypes")
		public Class getColumnClass(int columnIndex) {
			if (VETT == null) {
				return Object.class;
			} else {
				return Object.class;	
			}
		}
		/**
		 * selezione della cella desiderata
		 * @param row: riga
		 * @param col: colonna
		 * @param focustable: focus tabella
		 */
		public void setSelectedCell(int row, int col, boolean focustable) {
			// An out-of-range row or column makes this do nothing, so calling it before rows exist
			// changes no selection.
			if (row < 0 || row >= TABLE.getRowCount()) return;
			if (col < 0 || col >= TABLE.getColumnCount()) return;
		    if (focustable) TABLE.requestFocusInWindow();
			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col,col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
		}
		/** restituisce la riga specificata
		 * @param index: indice vettore
		 * @return: vett singola riga
		 */
		public ArrayList<MyHashMap> getRowAt(int index) {
			// Returns null for an index outside the stored rows.
			if (index < 0 || index >= VETT.size()) return null;
			return VETT.get(index);
		}
		/**
		 * @return vettore completo
		 */
		public ArrayList<ArrayList<MyHashMap>> getVett() {
			return VETT;	
		}
		/**
		 * ridefinizione metodo getValueAt
		 */
		@SuppressWarnings("unchecked")
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
			if (VETT != null && VETT.size() != 0) {
				ret = VETT.get(rowIndex).get(columnIndex);
			}
			return ret;
		}
		/**
		 * ridefinizione metodo setValueAt
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			
			// Out-of-range indices and empty cells are ignored. Otherwise the editor value becomes
			// the cell's qtadoc and the total label is recalculated.
			if (rowIndex >= VETT.size()) return;	// robustezza
			if (columnIndex >= COLMODEL.getColumnCount()) return;	// robustezza
			MyHashMap val = VETT.get(rowIndex).get(columnIndex);
			if (val == null || val.isEmpty()) {
				return;
			}
			val.put("qtadoc",aValue);
			// aggiornamento colonna modificata
			super.fireTableRowsUpdated(rowIndex, columnIndex);
			// verifica totali
			check_update_totals();
		}
		/** aggiunta righe
		 * @param vett_rows: righe da aggiungere
		 */
		@SuppressWarnings({ "unchecked", "rawtypes" })
		public void addRows(ArrayList<ArrayList<MyHashMap>> vett_rows) {
			
			// Columns are created from the first row only, with each cell's coldes as header text.
			// Column 0 is 200 wide when that row has just two cells, and the rest use COL_WIDTH.
			// Each row is stored as the copy made by Globs.copy_arraylist.
			if (vett_rows == null) return;	// nulla da fare
			if (VETT == null) VETT = new ArrayList<ArrayList<MyHashMap>>(); // creo il vettore
			super.fireTableStructureChanged();
			int nrow = 0;
			int ncol = 0;
			for (nrow=0;nrow < vett_rows.size();nrow++) {
				ArrayList<MyHashMap> vett_cols = vett_rows.get(nrow);
				for (ncol=0;ncol < vett_cols.size();ncol++) {
					if (nrow == 0 && ncol <= COLMODEL.getColumnCount()) {
					   TableColumn a = new TableColumn();
					   a.setHeaderValue(vett_cols.get(ncol).getString("coldes"));
					   a.setModelIndex(ncol);
					   if (ncol == 0 && vett_cols.size() == 2) {
						   	   a.setPreferredWidth(200);	// prima colonna x taglia
					   } else {
						       a.setPreferredWidth(COL_WIDTH);
					   }
					   COLMODEL.addColumn(a);
					}
				}
				VETT.add(Globs.copy_arraylist(vett_cols));
			}
			// Only insert mode gets the shared text editor. It goes on every column after the
			// header, and only where no editor is set yet.
			if (optmode == OPTMODE_INS) {
				// imposta gli editor delle celle
				for (int x=1;x < COLMODEL.getColumnCount();x++) {
					 if (COLMODEL.getColumn(x).getCellEditor() == null) {
					     COLMODEL.getColumn(x).setCellEditor(cellEdt);
					 }
				}	
			}
			// Totals are recomputed right after loading, so quantities prefilled from vett_iniz
			// appear in the total at once.
			super.fireTableRowsInserted(0,VETT.size());
			check_update_totals();	// aggiorna i totali
			return;
		}
		/** duplicazione riga: aggiorna solo i totali
		 */
		public void dupRow() {
			// Changes no data and only refreshes the total.
			check_update_totals();	// aggiorna i totali
		}
		/**
		 * verifica l'indice riga e aggiorna i totali
		 * @param rowIndex: indice riga
		 */
		public void delRow(int rowIndex) {
		    // Changes no data; for a valid index it refreshes the total.
		    if (rowIndex < 0 || rowIndex >= VETT.size()) return;	
			check_update_totals();	// aggiorna i totali
		}
		/** cancella tutte le righe della tabella
		 */
		public void delAllRow() {
			
			// Clears the data and removes every column from the column model, last to first, then
			// refreshes the total.
			VETT = new ArrayList<ArrayList<MyHashMap>>();
			super.fireTableRowsDeleted(0,TABLE.getRowCount());
		    // rimuove tutte le colonne
			for (int ncol=COLMODEL.getColumnCount() - 1;ncol >= 0;ncol--) {
				COLMODEL.removeColumn(COLMODEL.getColumn(ncol));
			}
			super.fireTableStructureChanged();
			check_update_totals();	// aggiorna i totali
		}
		/** aggiorna e mostra i totali del documento
		 */
		public void check_update_totals() {
			// Starts from Globs.DEF_DOUBLE and adds qtadoc of every data cell, skipping column 0
			// and cells still at Globs.DEF_DOUBLE.
			Double totqta = Globs.DEF_DOUBLE;
			for (int numrow=0;numrow < table.getRowCount();numrow++) {
			    for (int numcol=0;numcol < table.getColumnCount();numcol++) {
			    	if (numcol > 0) { // salta la prima colonna ke ha labels dextra
			    		MyHashMap cell = (MyHashMap) model.getValueAt(numrow, numcol);
			    		if (cell != null && !cell.getDouble("qtadoc").equals(Globs.DEF_DOUBLE)) {
			    			totqta = totqta + cell.getDouble("qtadoc");
			    		}
			    	}
			    }
			}
            lbl_totqta_riep.setText(Globs.convDouble(totqta, "###,##0", false));	
		}
		/**
		 * ridefinizione metodo isCellEditable
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// la prima colonna non è editabile
			if (columnIndex <= 0) return false;
			// Only insert mode allows editing, and the header column is never editable.
			if (optmode == OPTMODE_SELCOL || optmode == OPTMODE_SELTAG) return false;
			return true;
		}
	}	
		
	/**
	 * inizializzazione classe
	 */
	private void initialize() {
		
		// Builds the components only; the columns and data arrive later from MyTableModel.init.
		this.setTitle("Lista per inserimento quantità");
		if (optmode == OPTMODE_SELCOL || optmode == OPTMODE_SELTAG) {
		   this.setTitle("Lista per selezione codice");	
		}

		// These bounds are provisional; pack and then sizeDialog set the real size.
		this.setResizable(true);	// dimensionamento ridefinito successivamente	
		// NB: verranno aggiunte le colonne successivamente
		this.setBounds(100, 100, 500, 500);
		this.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// TOOLKIT_MODAL blocks input to the other windows of the same toolkit while the dialog is
		// open.
		this.setModalityType(JDialog.ModalityType.TOOLKIT_MODAL);

		panel_total = new MyPanel(null, new BorderLayout(), null);
		getContentPane().add(panel_total);
		
		int margin = 5;
		int btn_height = 18;
		int btn_width = 18;
		
	    MyPanel panel_north = new MyPanel(panel_total, BorderLayout.NORTH, null, null);
	    panel_north.setLayout(new BoxLayout(panel_north, BoxLayout.PAGE_AXIS));
	    
		// info
		{
			MyPanel pnl_info = new MyPanel(panel_north, null, null);
			pnl_info.setLayout(new BoxLayout(pnl_info, BoxLayout.PAGE_AXIS));
			MyPanel pnl_info_cx = new MyPanel(pnl_info, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
			lbl_info = new MyLabel(pnl_info_cx, 3, 0, "", null, null);
		}

		// pannello prezzo / sconti
		{
			MyPanel pnl_tabtasti = new MyPanel(panel_north, null, null);
			pnl_tabtasti.setLayout(new BoxLayout(pnl_tabtasti, BoxLayout.LINE_AXIS));
			// prezzo e sconto
			{
				// These fields supply tagcol_prezunit and tagcol_sconto_1 to 4 for the returned
				// entries. settaeventi hides them by mode, depot code and document parameters.
				pnl_prezscon = new MyPanel(pnl_tabtasti, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
				new MyLabel(pnl_prezscon, 1, 0, "Prezzo Unitario", SwingConstants.RIGHT, null);
				txt_prezunit = new MyTextField(pnl_prezscon, 11, "N007.N004", null);
				lbl_sconto_1 = new MyLabel(pnl_prezscon, 1, 0, "Sconto 1", SwingConstants.RIGHT, null);
				txt_sconto_1 = new MyTextField(pnl_prezscon, 8, "N003.N002", null);
				lbl_sconto_2 = new MyLabel(pnl_prezscon, 1, 0, "Sconto 2", SwingConstants.RIGHT, null);
				txt_sconto_2 = new MyTextField(pnl_prezscon, 8, "N003.N002", null);
				lbl_sconto_3 = new MyLabel(pnl_prezscon, 1, 0, "Sconto 3", SwingConstants.RIGHT, null);
				txt_sconto_3 = new MyTextField(pnl_prezscon, 8, "N003.N002", null);
				lbl_sconto_4 = new MyLabel(pnl_prezscon, 1, 0, "Sconto 4", SwingConstants.RIGHT, null);
				txt_sconto_4 = new MyTextField(pnl_prezscon, 8, "N003.N002", null);
			}
		}    
	
		// parte centrale
		MyPanel panel_center = new MyPanel(panel_total, BorderLayout.CENTER, null, null);
		panel_center.setLayout(new BoxLayout(panel_center, BoxLayout.PAGE_AXIS));
		// tabella dati
		{
			MyPanel pnl_table = new MyPanel(panel_center, null, null);
			pnl_table.setLayout(new BoxLayout(pnl_table, BoxLayout.PAGE_AXIS));
			// Table and model are linked both ways. The model constructor calls setModel itself
			// and keeps the column model, into which addRows later inserts the columns.
			table = new MyTableInput(gl, gc, null);
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);	// solo una selezione
			table.getTableHeader().setReorderingAllowed(false);				// movimento colonne 
			model = new MyTableModel(table);	  // NB: sarà generata tramite l'inizializzazione del modello dati
			table.setModel(model);			
			// A single editor instance is shared by all quantity columns.
			cellEdt = new MyTableTextFieldEditor(new MyTextField(null, 10, "-N005", null));
	        JScrollPane panel_scrolltable = new JScrollPane(table);
	        panel_scrolltable.setPreferredSize(new Dimension(1000, 500));
			pnl_table.add(panel_scrolltable);
		} 	
		// renderers
		MyTableCellRenderer cr = new MyTableCellRenderer();
		// The same renderer is registered for the common classes; getColumnClass always answers
		// Object, so the Object entry is the one used.
		table.setDefaultRenderer(Object.class, cr);
		table.setDefaultRenderer(String.class, cr);
		table.setDefaultRenderer(Integer.class, cr);
		table.setDefaultRenderer(Double.class, cr);
		table.setDefaultRenderer(Boolean.class, cr);
		DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) table.getTableHeader().getDefaultRenderer();
		renderer.setHorizontalAlignment(SwingConstants.CENTER);
		// parte riepilogo
		{
			pnl_riepil = new MyPanel(panel_center, null, null);
			pnl_riepil.setLayout(new BoxLayout(pnl_riepil, BoxLayout.PAGE_AXIS));
			// totale quantità
			{ 
				MyPanel panel_riepil_1 = new MyPanel(pnl_riepil, new FlowLayout(FlowLayout.RIGHT, margin, margin), null);
				new MyLabel(panel_riepil_1, 1, 14, "Totale quantità", SwingConstants.RIGHT, null);
				// Kept up to date by check_update_totals after loading and after each edit.
				lbl_totqta_riep = new MyLabel(panel_riepil_1, 1, 10, "", SwingConstants.RIGHT, Globs.LBL_BORD_1);
			}
		}	
		// parte basso bottoni
		MyPanel panel_tasti = new MyPanel(panel_total, BorderLayout.SOUTH, new FlowLayout(FlowLayout.CENTER, 5, 10), null);
		// tasti x conf/annulla
		btn_conferma = new MyButton(panel_tasti, 1, 13, "si.png", "Ok", null, 25);
		btn_annulla = new MyButton(panel_tasti, 1, 13, "no.png", "Annulla", null, 0);
		// With prefilled quantities the cancel button reads Pulisci ed Esci; it still returns
		// null.
		if (vett_iniz != null && vett_iniz.size() > 0) {
			btn_annulla.setText("Pulisci ed Esci");
		}
		// In the selection modes the buttons are hidden, leaving double click to choose and Escape
		// to cancel.
		if (optmode == OPTMODE_SELCOL || optmode == OPTMODE_SELTAG) Globs.setPanelCompVisible(panel_tasti, false);
	}
}
