/*
 * Modal dialog for editing the component rows of a production movement: type, product code,
 * description, quantity, price, amount, supplier lot and lot expiry. showDialog builds the window,
 * wires its keys and listeners, and loads the caller's rows through a background task. It then
 * blocks until the dialog is closed, after which the caller reads ret and getVett. The inner table
 * model owns the row list, and cell edits go through its setValueAt, which recomputes the amount,
 * the lot stock label and the totals. An entered product code is resolved against anapro or the
 * barcode table, and its quantity can be spread over the lots in stock, oldest last load first.
 */
package program.produzione;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.aziendali.Commen;
import program.db.aziendali.Gialot;
import program.db.aziendali.Prodfasi;
import program.db.aziendali.Prodmovcomp;
import program.db.generali.Lang;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableComboEditor;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.globs.componenti.mytableinput.MyTableTextAreaEditor;
import program.globs.componenti.mytableinput.MyTableTextFieldEditor;
import program.magazzino.Gest_Mag;
import program.magazzino.Popup_Commen;
import program.magazzino.Popup_RicercaProd;
import program.vari.Main;

/**
 * Top-level dialog class; the fields below hold its widgets, the cell editors of the table and the
 * helpers shared by every listener.
 */
@SuppressWarnings("serial")
public class Popup_MovComp extends JDialog {
	
	private static final long serialVersionUID = 1L;
	
	private Connection conn 							= null;
	private Gest_Lancio gl 								= null;
	/**
	 * Self-reference so anonymous listeners and the inner model can pass the dialog as parent
	 * window and dispose it.
	 */
	private JDialog context								= this;

	private MyPanel panel_total 						= null;
	private MyPanel panel_ricerca 						= null;
	private MyLabel lbl_ricerca							= null;
	private MyTextField txt_ricerca 					= null;
	private MyButton btn_ricerca						= null;
	private MyLabel lbl_info							= null;
	
	private MyPanel panel_table 						= null;
	private MyTableInput table 							= null;
	/**
	 * Model that owns the row list; row reads and cell writes go through it.
	 */
	private MyTableCorpoModel table_model 				= null;
	/**
	 * Column model used to translate between view and model column indexes with convColIndexMod
	 * and convColIndexVis, which keyboard navigation and column selection rely on.
	 */
	private MyTableInputColumns table_model_col 		= null;
	private MyButton btn_corpo_lis 						= null;
	private MyButton btn_corpo_del 						= null;
	private MyButton btn_corpo_add 						= null;
	
	/* inizio editor delle celle */
	private MyComboBox cell_comptype					= null;
	private MyTextField cell_codepro 					= null;
	private MyTextArea cell_descpro 					= null;
	private MyTextField cell_lotto 						= null;
	private MyTextField cell_dtscad 					= null;
	private MyTextField cell_qta 						= null;
	private MyTextField cell_preznettiva 				= null;
	/* fine editor delle celle */
	
	private MyLabel lbl_totqta 							= null;
	private MyLabel lbl_totimp 							= null;
	private MyLabel lbl_gialot_att 						= null;
	
	/* pulsanti */
	private MyButton btn_conferma 						= null;
	private MyButton btn_annulla 						= null;
	
	/**
	 * Result flag read by the caller after the modal dialog closes: true after confirm (Ok in view
	 * mode), false after Annulla or Escape.
	 */
	public boolean ret 									= false;
	
	private MyProgressPanel progress					= null;
	
	/* Modo di lavoro della form */
	public static int MODEDLG_MOD						= 0; // modifica
	/**
	 * In view mode the confirm button becomes Ok, the row buttons are disabled and no cell is
	 * editable.
	 */
	public static int MODEDLG_VIS						= 1; // visualizza
	
	/**
	 * Screen size, used by sizeDialog to cap the window width and to centre the window.
	 */
	private Dimension risoluzione 						= Toolkit.getDefaultToolkit().getScreenSize();
	private int modedlg 								= MODEDLG_MOD;
	private String strinfo 								= Globs.DEF_STRING;
	/**
	 * When true, the next Enter or Shift+Enter only clears this flag and leaves the selected cell
	 * where it is.
	 */
	private boolean block_cell 							= false;
	
	/* general controller */
	private Gest_Color gc								= null;
	/**
	 * gestprod builds component rows and fills supplier data from a lot; gestmag supplies the
	 * pardoc settings that choose the lookup mode, the header text and the description column
	 * width.
	 */
	private Gest_Prod gestprod 							= null;
	private Gest_Mag gestmag 							= null;
	
	/**
	 * Returns early, leaving the dialog unbuilt and unshown with ret false, when there is no
	 * connection or no Prodfasi record; that record's prodfasi_doccode configures Gest_Mag.
	 * initialize must run before gc.setComponents and settaeventi, which work on the components it
	 * creates. The rows are loaded in a later event so that setVisible, which blocks for a modal
	 * dialog, opens the window first; the load then runs while the dialog is waiting.
	 */
	private Popup_MovComp(Connection conn, Gest_Lancio gl, Integer modedlg, String info, final ArrayList<MyHashMap> vett_rows) {
		super(Globs.MENUFRAME, true);

		if(conn == null)
			return;
		this.conn = conn;
		this.gl = gl;
		this.modedlg = modedlg;
		this.strinfo = info;
		MyHashMap prodfasi = Prodfasi.findrecord(conn);
		if(prodfasi == null)
			return;

		gestprod = new Gest_Prod(conn, context, gl, 0);
		gestmag = new Gest_Mag(conn, context, gl, prodfasi.getString("prodfasi_doccode"));
		gc = new Gest_Color(gl.progname);

		initialize();
		
	    gc.setComponents(this);
	    
	    String applic = null;
	    if(gl != null)
	    	applic = gl.applic;

		settaeventi();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				table_model.init(vett_rows);
			}
		});
		context.setVisible(true);
	}
	
	/**
	 * Because the constructor shows the dialog modally, this returns only after the window is
	 * closed, so the returned object can be queried straight away for ret and getVett.
	 */
	public static Popup_MovComp showDialog(Connection conn, Gest_Lancio gl, Integer modedlg, String info, final ArrayList<MyHashMap> vett_rows) {
		return new Popup_MovComp(conn, gl, modedlg, info, vett_rows);
	}
	
	/**
	 * Rows as edited in the table, passed through Globs.copy_arraylist; meaningful once the dialog
	 * has closed with ret true.
	 */
	public ArrayList<MyHashMap> getVett() {
		return Globs.copy_arraylist(table_model.getVett());
	}
	
	/**
	 * Refreshes the Giacenza Attuale label for one row and returns valid, which no branch changes.
	 * The label stays 0.00 for an empty table, an out-of-range row, a row without component code
	 * or depot, or a row without lot. With a lot, the stock read from Gialot is corrected by the
	 * quantity this same row already has in Prodmovcomp, so the label shows the lot stock as it
	 * would stand after the edit.
	 */
	private boolean calcola_giacen(Integer numrow, boolean controllo) {
		lbl_gialot_att.setText("0.00");
		// calcolo le giacenze attuali del prodotto
		boolean valid = true;

		if(table.getRowCount() <= 0 || numrow < 0)
			return valid;

		if(numrow >= table_model.getRowCount())
			return valid;
		
		MyHashMap row = table_model.getRowAt(numrow);
		if(row.getString("prodmovcomp_compcode").isEmpty())
			return valid;
		if(row.getString("prodmovcomp_compdep").isEmpty())
			return valid;
		
		ResultSet giacen = null;
		ResultSet gialot = null;
		try {
			Double gialot_giacatt = Globs.DEF_DOUBLE;
			if(row.getString("prodmovcomp_fornlotto").isEmpty() == false) {
				gialot = Gialot.findrecord(conn, row.getString("prodmovcomp_compcode"), row.getString("prodmovcomp_compdep"), row.getString("prodmovcomp_fornlotto"));
				if(gialot != null) {
					gialot_giacatt = Globs.DoubleRound(gialot.getDouble("gialot_giacatt"), 3);

					Double qta_old = Globs.DEF_DOUBLE;
					Double qta_new = Globs.DEF_DOUBLE;
					Double qta_dif = Globs.DEF_DOUBLE;
					// Finds the row as already saved, keyed by lot opening date, lot number,
					// phase, production row and component row; when no saved record exists qta_old
					// keeps Globs.DEF_DOUBLE.
					ResultSet prodmovcomp = Prodmovcomp.findrecord(conn, row.getDateDB("prodmovcomp_dtlottoapert"), row.getString("prodmovcomp_numlotto"),
																		  row.getInt("prodmovcomp_numfase"), row.getInt("prodmovcomp_numrigaprod"), row.getInt("prodmovcomp_numrigacomp"));
					if(prodmovcomp != null) {
						qta_old = prodmovcomp.getDouble("prodmovcomp_compqta");
						try {
							prodmovcomp.close();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
					qta_new = row.getDouble("prodmovcomp_compqta");
					// Example: lot stock 10, saved quantity 4, edited quantity 6 gives 10 + (4 -
					// 6) = 8, rounded to two decimals.
					qta_dif = (qta_old - qta_new);
					if(qta_dif.equals(Globs.DEF_DOUBLE) == false) {
						gialot_giacatt = Globs.DoubleRound(gialot_giacatt + (qta_old - qta_new), 2);
					}
				}
			}
			
			lbl_gialot_att.setText(Globs.convDouble(gialot_giacatt, "###,##0.00", false));
			
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
		} finally {
			try {
				if (giacen != null) giacen.close();
				if (gialot != null) gialot.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return valid;
	}
	
	/**
	 * Validates the code typed in the code editor of the selected row. An unchanged non-empty code
	 * only cancels the edit and moves the selection to the quantity column. Otherwise the code is
	 * looked up according to pardoc_typericprod; a found product is handed to addRow, which also
	 * assigns lots. A code that matches nothing, or a lookup mode other than 0 and 2, opens the
	 * search popup by clicking the list button.
	 */
	public void controlla_codepro() {
		int rowsel = table.getSelectedRow();
		String codepro = cell_codepro.getText();
		String old_codepro = table_model.getRowAt(rowsel).getString("prodmovcomp_compcode");
		if(codepro.isEmpty() == false && codepro.equals(old_codepro)) {
			/* .. setta il fuoco sulla casella quantità */
			if(table.getCellEditor() != null)
				table.getCellEditor().cancelCellEditing();
			table.requestFocusInWindow();
			if(rowsel >= 0) {
				table.setRowSelectionInterval(rowsel, rowsel);
				table.setColumnSelectionInterval(table_model.getColIndex("prodmovcomp_compqta"), table_model.getColIndex("prodmovcomp_compqta"));
			}
			return;
		}
		
		DatabaseActions tab = null;
		ResultSet anapro = null;

		if(gestmag.pardoc != null) {
			// Mode 0: exact product code, excluding obsolete products and products whose
			// anapro_modello differs from Globs.DEF_STRING.
			if(gestmag.pardoc.getInt("pardoc_typericprod") == 0) {
				tab = new DatabaseActions(context, conn, "anapro", context.getClass().getSimpleName());
				tab.where.put("anapro_code", codepro);
				tab.where.put("anapro_obsoleto", false);
				tab.where.put("anapro_modello", Globs.DEF_STRING);
				anapro = tab.select();
			} else if(gestmag.pardoc.getInt("pardoc_typericprod") == 2) {
				tab = new DatabaseActions(context, conn, "anapro", context.getClass().getSimpleName());
				/* inizio codice per la versione con i prodotti codificati con 2 o più barcode */
				tab.where.put("anapro_riforn", codepro);
				anapro = tab.select(DatabaseActions.AND, "anapro_riforn");
				if(anapro == null) {
					tab = new DatabaseActions(context, conn, "anapro", context.getClass().getSimpleName());
					tab.where.put("anapro_code", codepro);
					anapro = tab.select();
					if(anapro == null) {
						tab = new DatabaseActions(context, conn, "barcode", context.getClass().getSimpleName());
						tab.where.put("barcode_barcode", codepro);
						MyHashMap barcode = DatabaseActions.getMyHashMapFromRS(tab.select());
						if(barcode != null) {
							tab = new DatabaseActions(context, conn, "anapro", context.getClass().getSimpleName());
							tab.where.put("anapro_code", barcode.getString("barcode_code"));
							tab.where.put("anapro_obsoleto", false);
							tab.where.put("anapro_modello", Globs.DEF_STRING);
							anapro = tab.select();
						}
					}
				}
				/* fine codice per la versione con i prodotti codificati con 2 o più barcode */
			}
		} else {
			// Without pardoc settings the lookup is the same as mode 0.
			tab = new DatabaseActions(context, conn, "anapro", context.getClass().getSimpleName());
			tab.where.put("anapro_code", codepro);
			tab.where.put("anapro_obsoleto", false);
			tab.where.put("anapro_modello", Globs.DEF_STRING);
			anapro = tab.select();
		}

		// The editor is stopped before addRow so its text is committed first and then superseded
		// by the values addRow writes into the row.
		if(anapro != null) {
			if(table.getCellEditor() != null)
				table.getCellEditor().stopCellEditing();
			table_model.addRow(false, rowsel, 0, anapro);
		} else {
			btn_corpo_lis.doClick();
		}
	}
	
	/**
	 * Validates one row (numrow) or, when numrow is null, every row, after committing any open
	 * edit. A row without component code fails at once with its code cell selected. A quantity
	 * equal to Globs.DEF_DOUBLE, reported as zero, asks for confirmation: answer 0 sets
	 * retmex_evas so later such rows are not asked about, 1 keeps asking on each later one, and 2
	 * or -1 (dialog closed) fails with the quantity cell selected.
	 */
	public boolean check_table_corpo(Integer numrow, boolean savedoc) {
		if(table.isEditing() == true && table.getCellEditor() != null)
			table.getCellEditor().stopCellEditing();
					
		int retmex_evas = -1;
		int start = 0; int end = table.getRowCount();
		if(numrow != null) { start = numrow; end = (start + 1); }
		for(int x=start; x<end; x++) {
			MyHashMap row = table_model.getRowAt(x);
			if(row == null) continue;
			if(row.getString("prodmovcomp_compcode").isEmpty()) {
				Globs.mexbox(context, "Attenzione", "Componente non valido!", JOptionPane.WARNING_MESSAGE);
				table_model.setSelectedCell(x, table_model.getColIndex("prodmovcomp_compcode"), true);
				return false;
			}
			String mex = "Componente alla riga "+(x+1)+": "+row.getString("prodmovcomp_compcode")+" - "+row.getString("prodmovcomp_compdesc")+"\n\n";
			
			if(row.getDouble("prodmovcomp_compqta").equals(Globs.DEF_DOUBLE)) {
				if(retmex_evas == 1 || retmex_evas == -1) {
					Object[] opt = { "    Si Tutti   ", "    Si    ", "    No    " };
					retmex_evas = Globs.optbox(context, "Attenzione", mex+"Quantità uguale a zero!"+"\n\n"+"Continuare comunque?\n", 
							                   JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[2]);
					if(retmex_evas == 2 || retmex_evas == -1) {
						table_model.setSelectedCell(x, table_model.getColIndex("prodmovcomp_compqta"), true);
						return false;
					}
				}
			}
		}

		return true; 
	}
	
	private boolean checkDati() {
		return true;

	}

	/**
	 * Wires keys and listeners; must run after initialize. Escape cancels, F10 clicks confirm,
	 * Enter and Shift+Enter walk the editable cells, F2 opens the lookup for the current column,
	 * and the cell editors validate codes and sum quantities.
	 */
	public void settaeventi() {
		if(modedlg == MODEDLG_VIS) {
			btn_conferma.setText("Ok");
			btn_corpo_lis.setEnabled(false); 
			btn_corpo_del.setEnabled(false); 
			btn_corpo_add.setEnabled(false);		
		}
		
		Border bord1 = BorderFactory.createEmptyBorder(5, 20, 5, 20);
	    Border bord2 = BorderFactory.createLineBorder(Color.BLACK, 2);
	    Border bord3 = BorderFactory.createCompoundBorder(bord2, bord1);
	    
		lbl_info.setFont(lbl_info.getFont().deriveFont(lbl_info.getFont().getSize()+3.0f));
        lbl_info.setBorder(bord3);
		lbl_info.setText(strinfo);
        
        lbl_totqta.setFont(lbl_totqta.getFont().deriveFont(lbl_totqta.getFont().getSize()+5.0f));
        lbl_totqta.setFont(lbl_totqta.getFont().deriveFont(Font.BOLD));
        lbl_totimp.setFont(lbl_totimp.getFont().deriveFont(lbl_totimp.getFont().getSize()+5.0f));
        lbl_totimp.setFont(lbl_totimp.getFont().deriveFont(Font.BOLD));
        lbl_gialot_att.setFont(lbl_gialot_att.getFont().deriveFont(lbl_gialot_att.getFont().getSize()+5.0f));
        lbl_gialot_att.setFont(lbl_gialot_att.getFont().deriveFont(Font.BOLD));
		
		// permette di chiudere la finestra premendo il tasto ESCAPE
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(stroke, "ESCAPE");
		rootPane.getActionMap().put("ESCAPE", new AbstractAction() {
			public void actionPerformed(ActionEvent actionEvent) {
				ret = false;
				context.dispose();
			}
		});
		/* inizio gestione del tasto funzione F10 (si/salva) */
		for(int x=1; x<13; x++)
			inputMap.put(KeyStroke.getKeyStroke("F"+x), "F"+x);
		// F1 to F12 are named in the window input map above, but only F10 gets an action here: it
		// clicks confirm.
		rootPane.getActionMap().put("F10", new AbstractAction() {
			public void actionPerformed(ActionEvent actionEvent) {
				btn_conferma.doClick();
			}
		});
		// Moves left to the previous editable column; before the first column it wraps to the last
		// column of the previous row and keeps moving left, and on row 0 with nothing editable to
		// the left it stops at column 0. With the columns in model order, Shift+Enter on Quantità
		// skips the read-only description and lands on the code.
		Action enterPrev = new AbstractAction() {
	        public void actionPerformed(ActionEvent e) {
	        	if(table.getCellEditor() != null)
	        		table.getCellEditor().stopCellEditing();
	        	if(block_cell == true) {
	        		block_cell = false;
	        		return;
	        	}
	        	int row = table.getSelectedRow();
	        	int col = table.getSelectedColumn();
	        	col--;
	        	while(true) {
	        		if(col >= 0) {
	        			if(table_model.isCellEditable(row, table_model_col.convColIndexMod(col)) == false) {
	        				col--;
	        				continue;
	        			}
	        		} else if(row > 0) {
	        			row--;
	        			col = table.getColumnCount()-1;
	        			continue;
	        		} else
	        			col = 0;
	        		break;
	        	}
	 			table_model.setSelectedCell(row, col, true);
			}
	    };
	    // Moves right to the next editable column. With the columns in model order, Enter on
	    // Scadenza Lotto skips Fornitore and Denominazione, reaches the column count and so moves
	    // to column 0 of the next row.
	    Action enterNext = new AbstractAction() {
	        public void actionPerformed(ActionEvent e) {
	        	if(table.getCellEditor() != null)
	        		table.getCellEditor().stopCellEditing();
	        	if(block_cell == true) {
	        		block_cell = false;
	        		return;
	        	}
	 			int row = table.getSelectedRow();
	        	int col = table.getSelectedColumn();
	        	col++;
	        	while(col < table.getColumnCount()) {
	        		if(table_model.isCellEditable(row, table_model_col.convColIndexMod(col)) == false &&
	        		   table_model_col.convColIndexMod(col) != table_model_col.convColIndexMod(table_model.getColIndex("readbarcode"))) {
	        			col++;
	        			continue;
	        		} else
	        			break;
	        	}
	        	// Past the last column the cursor moves to the next row, or back to row 0 from the
	        	// last row, at the first column.
	        	if(col == table.getColumnCount()) {
	        		if(row == table.getRowCount()-1) { row = 0; col = 0; }
	        		else { row++; col = 0; }
	        	}
	 			table_model.setSelectedCell(row, col, true);
			}
	    };
	    // Bound in both the ancestor and the focused input maps so Enter navigates whether the
	    // table itself or one of its editors has focus.
	    table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
		table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
	    table.getInputMap().put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
	    table.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
	    table.getActionMap().put("enterPrev", enterPrev);
	    table.getActionMap().put("enterNext", enterNext);
		/* fine gestione degli eventi ENTER/ENTERPREV */

		/* table listeners */
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
	        // Each settled selection change refreshes the totals and the stock label for the newly
	        // selected row.
	        public void valueChanged(ListSelectionEvent event) {
	            if (event.getValueIsAdjusting()) return;
	            int rowIndex = table.getSelectedRow();
	            int columnIndex = table.getSelectedColumn();
	            table_model.update_row_totals(rowIndex);
	            calcola_giacen(rowIndex, false);
	        }
	    });
		table.addMouseListener(new MouseListener() {
			public void mouseReleased(MouseEvent e) {}
			public void mousePressed(MouseEvent e) {}
			public void mouseExited(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) {}
			public void mouseClicked(MouseEvent e) {
				int row = table.getSelectedRow();
				int column = table.getColumnModel().getColumnIndexAtX(e.getX());
				if(e.getButton() == MouseEvent.BUTTON1) {
					@SuppressWarnings("unused")
					int clickCount = e.getClickCount();
				}
			}
		});
		// With no row selected every key is swallowed. F2 opens the lookup for the current column,
		// and Tab moves focus to the confirm button without consuming the event.
		table.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {}
			public void keyReleased(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				int row = table.getSelectedRow();
				int column = table.getSelectedColumn();
				if(row == -1) { /* consumo l'evento */ e.consume();
					return; 
				}
				if(e.getKeyCode() == KeyEvent.VK_F2) {
					e.consume(); // consumo l'evento
					btn_corpo_lis.doClick();
				} else if(e.getKeyCode() == KeyEvent.VK_TAB) {
					btn_conferma.requestFocusInWindow();
				}
			}
		});
		
		/* inizio listeners delle celle editor */
		cell_comptype.addActionListener (new ActionListener () {
		    // Choosing a component type passes the selected row to addRow with the chosen index as
		    // type and no product; addRow then opens the code cell for editing.
		    public void actionPerformed(ActionEvent e) {
				int rowsel = table.getSelectedRow();
				if(rowsel < 0 || rowsel >= table.getRowCount()) return;
				table_model.addRow(false, rowsel, cell_comptype.getSelectedIndex(), null);
		    }
		});
		cell_codepro.addKeyListener(new KeyAdapter() {
			public void keyTyped(java.awt.event.KeyEvent evt) { }
			public void keyReleased(java.awt.event.KeyEvent evt) { }
			// Enter or Tab in the code editor validates the code; the event is consumed so the
			// table's Enter binding does not also move the selection.
			public void keyPressed(java.awt.event.KeyEvent evt) {
				if(evt.getKeyCode() != KeyEvent.VK_ENTER && evt.getKeyCode() != KeyEvent.VK_TAB) return;
				/* controllo il codice del prodotto */
				controlla_codepro();
				evt.consume();
			}
		});
		cell_qta.addKeyListener(new KeyAdapter() {
			public void keyTyped(java.awt.event.KeyEvent evt) { }
			public void keyReleased(java.awt.event.KeyEvent evt) { }
			public void keyPressed(java.awt.event.KeyEvent e) {
				int rowsel = table.getSelectedRow();
				if(rowsel < 0 || rowsel >= table.getRowCount()) return;
				// Keypad + adds the typed amount to the stored quantity and cancels the edit, so
				// the typed value itself is not written. Example: stored 2.5, typed 1.5, then +
				// stores 4.0 rounded to three decimals; a typed value equal to Globs.DEF_DOUBLE
				// does nothing.
				if(e.getKeyCode() == KeyEvent.VK_ADD) {
					/* il tasto + somma il valore digitato alla quantità della riga */
					Double qta = table_model.getRowAt(rowsel).getDouble("prodmovcomp_compqta");
					if(qta == null) qta = Globs.DEF_DOUBLE;
					if(cell_qta.getDouble().equals(Globs.DEF_DOUBLE) == true) return;
					qta = qta + cell_qta.getDouble();
					table_model.setValueAt(Globs.DoubleRound(qta, 3), rowsel, table_model.getColIndex("prodmovcomp_compqta"));
					if(table.getCellEditor() != null)
						table.getCellEditor().cancelCellEditing();
					e.consume();
				}
			}
		});
		/* fine listeners delle celle editor */

		btn_corpo_lis.addActionListener(new ActionListener() {
			// Lookup for the focused editor or the selected column: product search for the code,
			// comment list for the description, lot list for the lot. A selected cell that is not
			// editable is ignored, and selcol is turned into a model index before its name is
			// checked.
			public void actionPerformed(ActionEvent e) {
				ResultSet anapro = null;
				int selrow = table.getSelectedRow();
				int selcol = table.getSelectedColumn();
				if(selrow != -1 && selcol != -1 && table.isCellEditable(selrow, selcol) == false) return;
				selcol = table_model_col.convColIndexMod(selcol);
				if(cell_codepro.isFocusOwner() == true || (table.isFocusOwner() == true && table_model.getColName(selcol).equals("prodmovcomp_compcode") == true)) {
	    			MyHashMap values = new MyHashMap();
	    			// The search popup gets the row's depot and the pardoc search mode; the chosen
	    			// product is reloaded from anapro and handed to addRow like a typed code.
	    			values.put("giacen_codedep", table_model.getRowAt(selrow).getString("prodmovcomp_compdep"));
	    			if(gestmag.pardoc != null)
	    				values.put("pardoc_modericprod", gestmag.pardoc.getInt("pardoc_modericprod"));	
	    			values.put("anapro_modello", Globs.DEF_STRING);
	    			values = Popup_RicercaProd.showDialog(conn, gl, "Ricerca articoli", Popup_RicercaProd.TYPE_SEL, cell_codepro.getText(), null, values);
	    			if(values == null || values.size() == 0) return;
					DatabaseActions tab = new DatabaseActions(context, conn, "anapro", context.getClass().getSimpleName());
					tab.where.put("anapro_code", values.get("anapro_code"));
					anapro = tab.select();
					if(anapro == null) return;
					if(table.getCellEditor() != null)
		        		table.getCellEditor().stopCellEditing();
					table_model.addRow(false, selrow, 0, anapro);
				} else if(cell_descpro.isFocusOwner() == true || (table.isFocusOwner() == true && table_model.getColName(selcol).equals("prodmovcomp_compdesc") == true)) {
					String titolo = "Lista commenti";
		    		Integer commen_type = null;
		    		String commen_codetype = null;
					// Popup_Commen returns the comment type: -1 goes back to the description cell,
					// 3 lists comments of the product on the row above (or of all products when
					// that row has no code), 4 is rejected; other values are passed on with no
					// product code.
					commen_type = Popup_Commen.showDialog(conn, gl.applic, null);
					if(commen_type.equals(-1)) {
						table_model.setSelectedCell(selrow, table_model.getColIndex("prodmovcomp_compdesc"), true);
						return;
					} else if(commen_type.equals(3)) {
		    			commen_codetype = "";
						if(selrow >= 1)
							commen_codetype = (String) table_model.getValueAt(selrow - 1, table_model.getColIndex("prodmovcomp_compcode"));
						if(commen_codetype != null && commen_codetype.isEmpty() == false)
							titolo = "Lista commenti del prodotto: "+commen_codetype;
						else
							titolo = "Lista commenti di tutti i prodotti";
					} else if(commen_type.equals(4)) {
		                Globs.mexbox(context, "Attenzione", "Tipo di commento non valido!", JOptionPane.WARNING_MESSAGE);
						return;
					}
					ListParams lp = new ListParams("commen");
					lp.LARGCOLS = new Integer[] { 60, 200, 300 };
					lp.NAME_COLS = new String[] { "Codice", "Descrizione", "Testo" };
					lp.DB_COLS = new String[] { "commen_code", "commen_descript", "commen_testo" };
					HashMap<String, String> valoresel = Commen.lista(conn, gl.applic, titolo, null, commen_type, commen_codetype, lp);
					if(valoresel == null || valoresel.size() <= 0) {
						table_model.setSelectedCell(selrow, table_model.getColIndex("prodmovcomp_compdesc"), true);
						return;
					}
					// The chosen comment text is appended to the current description after a
					// newline, not substituted for it.
					String commen_testo = "";
	    			commen_testo = (String) table_model.getValueAt(selrow, table_model.getColIndex("prodmovcomp_compdesc"));
					commen_testo = commen_testo.concat("\n"+valoresel.get("commen_testo"));
					if(table.getCellEditor() != null)
		        		table.getCellEditor().stopCellEditing();
					table_model.setValueAt(commen_testo, selrow, table_model.getColIndex("prodmovcomp_compdesc"));
					table_model.setSelectedCell(selrow, table_model.getColIndex("prodmovcomp_compdesc"), true);
				} else if(cell_lotto.isFocusOwner() == true || (table.isFocusOwner() == true && table_model.getColName(selcol).equals("prodmovcomp_fornlotto") == true)) {
					String codepro = (String) table_model.getValueAt(selrow, table_model.getColIndex("prodmovcomp_compcode"));
					String descpro = (String) table_model.getValueAt(selrow, table_model.getColIndex("prodmovcomp_compdesc"));
					if(codepro == null || codepro.isEmpty()) return;
					String codedep = null;
					ListParams lp = new ListParams("gialot");
					lp.LISTNAME = "gialot_movmag";
					lp.TITOLO = "Lista Giacenze dei lotti del prodotto "+codepro+" - "+descpro;
					lp.LARGCOLS = new Integer[] { 60, 280, 160, 160, 130, 130, 100 };
					lp.NAME_COLS = new String[] { "Deposito ", "Descrizione Deposito", "Lotto", "Giacenza quantità", "Giacenza pezzi", "Ultimo carico", "Scadenza" };
					lp.DB_COLS = new String[] { "gialot_codedep", "tabdepos_descript", "gialot_numlotto", "gialot_giacatt", 
							"gialot_giacpezatt", "gialot_ultdtcar", "gialot_scadenza" };
					lp.JOIN = " LEFT JOIN tabdepos ON gialot_codedep = tabdepos_code";
					lp.WHERE = lp.WHERE + " @AND ROUND(gialot_giacatt, 3) > 0";
					lp.ORDERBY = " ORDER BY gialot_ultdtcar";
					// escludo dalla ricerca i lotti già selezionati nelle altre righe
					for(int x=0; x<table_model.getRowCount(); x++) {
						if(x == selrow) continue;
						if(table_model.getRowAt(x).getString("prodmovcomp_fornlotto").isEmpty()) continue;
						lp.WHERE = lp.WHERE + " @AND gialot_numlotto <> '"+table_model.getRowAt(x).getString("prodmovcomp_fornlotto").replace("'", "''")+"'";
					}
					HashMap<String, String> valoresel = Gialot.lista(conn, gl.applic, null, codepro, codedep, null, lp);
					if(valoresel.size() == 0) return;
					table_model.setValueAt(valoresel.get("gialot_codedep"), selrow, table_model.getColIndex("prodmovcomp_compdep"));
					table_model.setValueAt(valoresel.get("gialot_numlotto"), selrow, table_model.getColIndex("prodmovcomp_fornlotto"));
					table_model.setValueAt(Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, valoresel.get("gialot_scadenza")), selrow, table_model.getColIndex("prodmovcomp_fornlottscad"));
				} 
			}
		});
		// Commits any open edit first, then deletes the selected row only after a Si answer; No is
		// the default choice, and delRow refuses rows marked OLDROW.
		btn_corpo_del.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(table.isEditing() == true) {
					if(table.getCellEditor() != null)
						table.getCellEditor().stopCellEditing();
				}
				int selrow = table.getSelectedRow();
				if(selrow == -1) return;
				Object[] opt = { "    Si    ", "    No    " };
				int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione della riga selezionata?\n", 
						                    JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if(retmsg != 0) return;
				table_model.delRow(selrow);
			}
		});
		// A new row is appended only when all existing rows pass check_table_corpo.
		btn_corpo_add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(check_table_corpo(null, false) == false) return;
				table_model.addRow(false, null, null, null);
			}
		});
		/* fine azione dei pulsanti edit del corpo del documento */
		
		/* inizio gestione del click dei pulsanti */
		btn_annulla.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ret = false;
				context.dispose();
			}
		});
		// In edit mode the rows must pass check_table_corpo and checkDati before ret is set and
		// the dialog closes.
		btn_conferma.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(modedlg == MODEDLG_VIS) { /* caso in modalita 'visualizza' */
					ret = true;
					context.dispose();
					return;
				}
				if(check_table_corpo(null, true) == false) return;
				if(checkDati() == false) return;
				ret = true;
				context.dispose();
			}
		});
		/* fine gestione del click dei pulsanti */
	}
	
	/**
	 * Table model over a list of MyHashMap rows with one key per column. Column titles, data keys
	 * and editable flags come from the ListParams of the table, and model column indexes are
	 * positions in DATA_COLS.
	 */
	class MyTableCorpoModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE 						= null;
		private ArrayList<MyHashMap> vett_rows 			= null;

		/**
		 * Registers itself as the model of the given table; vett_rows starts as an empty list, so
		 * the table is empty until addRows completes.
		 */
		public MyTableCorpoModel(MyTableInput table) {
			if(vett_rows == null ) vett_rows = new ArrayList<MyHashMap>();
			TABLE = table;
			if (TABLE != null) TABLE.setModel(this);
		}
		
		/**
		 * Sizes columns, starts the asynchronous load and sizes the window. addRows defers the
		 * load to a later event, so sizeDialog sees the rows present at call time, not the loaded
		 * ones.
		 */
		public void init(ArrayList<MyHashMap> vett) {
			sizeColumns();
			addRows(vett);
			sizeDialog();
		}

		/**
		 * Width is LARGFORM when set, else the sum of column widths plus 50 added once (the
		 * default widths sum to 1350, giving 1400); anything wider than the screen becomes 80
		 * percent of the screen width. Height stays 500 for 20 or more rows, otherwise it is 400
		 * plus one row height per row plus one, or plus seven for an empty table. The window is
		 * then centred.
		 */
		public void sizeDialog() {
			int fWidth = 500;
			int fHeight = 500;
			if(TABLE.lp.LARGFORM == 0) {
				fWidth = 0;
				for(int x=0; x<table.getColumnModel().getColumnCount(); x++)
					fWidth = fWidth + table.getColumnModel().getColumn(x).getWidth();
					fWidth = fWidth + 50;
			} else
				fWidth = (int) TABLE.lp.LARGFORM;
			if(fWidth > risoluzione.width)
				fWidth = risoluzione.width - ((risoluzione.width * 20) / 100);
			
			int tmp_fixheight = 400;
			if(table.getRowCount() < 20) {
				if(table.getRowCount() == 0)
					fHeight = tmp_fixheight + (table.getRowHeight() * 7);
				else
					fHeight = tmp_fixheight + (table.getRowHeight() * (table.getRowCount()+1));
			}
			int x = (risoluzione.width - fWidth) / 2;
			int y = (risoluzione.height - fHeight) / 2;
			context.setBounds(x, y, fWidth, fHeight);
		}

		/**
		 * Applies LARGCOLS to minimum, current and preferred width; the description column uses
		 * pardoc_dimcoldescpro instead when that setting is not 0.
		 */
		public void sizeColumns() {
			for(int x=0; x<table_model_col.getColumnCount(false); x++) {
				table_model_col.getColumn(x, false).setMinWidth(TABLE.lp.LARGCOLS[x]);
				table_model_col.getColumn(x, false).setWidth(TABLE.lp.LARGCOLS[x]);
				table_model_col.getColumn(x, false).setPreferredWidth(TABLE.lp.LARGCOLS[x]);

				/* adesso verifico se devo settare la dimensione della colonna relativa alla descrizione del prodotto */
				if(x == getColIndex("prodmovcomp_compdesc") && gestmag != null && gestmag.pardoc != null) {
					if(gestmag.pardoc.getInt("pardoc_dimcoldescpro") != 0) {
						table_model_col.getColumn(x, false).setMinWidth(gestmag.pardoc.getInt("pardoc_dimcoldescpro"));
						table_model_col.getColumn(x, false).setWidth(gestmag.pardoc.getInt("pardoc_dimcoldescpro"));
						table_model_col.getColumn(x, false).setPreferredWidth(gestmag.pardoc.getInt("pardoc_dimcoldescpro"));
					}
				}
			}
		}
		
		/**
		 * In barcode mode (pardoc_typericprod 2) only the code header is renamed to Codice a Barre
		 * and the other headers are left as they are; otherwise every header is reset from
		 * NAME_COLS.
		 */
		public void aggiornaHeader() {
			for(int x=0; x<table_model_col.getColumnCount(false); x++) {
				if(gestmag != null && gestmag.pardoc != null && gestmag.pardoc.getInt("pardoc_typericprod") == 2) {
					if(x == getColIndex("prodmovcomp_compcode"))
						table_model_col.getColumn(x, false).setHeaderValue("Codice a Barre");
				} else
					table_model_col.getColumn(x, false).setHeaderValue(getColumnName(x));
			}
			table.getTableHeader().repaint();
		}
		
		@Override
		public int getColumnCount() {
			return (TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length);
		}

		@Override
		public int getRowCount() {
			return vett_rows == null ? 0 : vett_rows.size();
		}
		
		/**
		 * Linear search of DATA_COLS; -1 for names not in it.
		 */
		public Integer getColIndex(String columnName) {
			int columnIndex = -1;
			for(int x=0; x<TABLE.lp.DATA_COLS.length; x++) {
				if(TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}
			return columnIndex;
		}
		
		/**
		 * Variants that pass the DATA_COLS position through the column model's conversions; addRow
		 * uses the Vis form to select a column in the view.
		 */
		public Integer getColIndexMod(String columnName) {
			return table_model_col.convColIndexMod(getColIndex(columnName));
		}
		
		public Integer getColIndexVis(String columnName) {
			return table_model_col.convColIndexVis(getColIndex(columnName));
		}
		
		/**
		 * Returns empty text for out-of-range indexes, so name comparisons on -1 simply fail.
		 */
		public String getColName(int columnIndex) {
			if(columnIndex < 0 || columnIndex >= TABLE.lp.DATA_COLS.length) return "";
			return TABLE.lp.DATA_COLS[columnIndex];
		}
		
		/**
		 * The class is taken from the first row's value; with no rows, a missing key or a null
		 * value it falls back to Object.
		 */
		public Class<?> getColumnClass(int columnIndex) {
			if(vett_rows == null) return Object.class;
			if(vett_rows.size() > 0 && vett_rows.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				if(vett_rows.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
					return vett_rows.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				else
					return Object.class;
			} else
				return Object.class;
		}

		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}
		
		/**
		 * Out-of-range coordinates are ignored; otherwise a single cell is selected and scrolled
		 * into view, with focus moved to the table when asked.
		 */
		public void setSelectedCell(int row, int col, boolean focustable) {
			if(row < 0 || row >= TABLE.getRowCount()) return;
			if(col < 0 || col >= TABLE.getColumnCount()) return;
			if(focustable == true)
				TABLE.requestFocusInWindow();
			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, true));
		}
		
		/**
		 * Finds the first later row whose prodmovcomp_comptype is 0, returning rowstart when there
		 * is none or rowstart is out of range. Example: types 0,1,1,0 searched from row 0 give row
		 * 3.
		 */
		public int getNextRowArt(int rowstart) {
			if(rowstart < 0 || rowstart >= TABLE.getRowCount()) return rowstart;
			if((rowstart + 1) >= TABLE.getRowCount()) return rowstart;
			int rownext = rowstart;
			for(int x=rowstart+1; x<table.getRowCount(); x++) {
				MyHashMap row = getRowAt(x);
				if(row == null) continue;
				if(row.getInt("prodmovcomp_comptype") == 0) {
					rownext = x;
					break;
				}
			}
			return rownext;
		}

		/**
		 * Case-insensitive literal search starting from the row after the selection (row 1 with no
		 * selection, row 0 after the last row), wrapping round so each row is checked once, the
		 * selected one last. Each row is scanned column by column, and the first match is selected
		 * without taking focus.
		 */
		public void searchText(String text) {
			if(TABLE.getRowCount() == 0) return;
			boolean trovato = false;
			int rowIndex = TABLE.getSelectedRow();
			if(rowIndex == -1)
				rowIndex = 0;
			if(rowIndex+1 < TABLE.getRowCount()) rowIndex++; // Comincia la ricerca alla riga seguente a quella correntemente selezionata nella tabella
			else rowIndex = 0;
			int findrow = rowIndex; 
			int findcol = 0;
			while(!trovato) {
				for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					if(strtable != null) {
						if (Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
							trovato = true;
							break;
						}
					}
				}
				if(trovato)
					break;
				findrow++;
				if(findrow == TABLE.getRowCount()) findrow = 0;
				if(findrow == rowIndex) break; //Se la ricerca torna al punto di partenza allora non ha trovato nulla
			}
			if(trovato)
				setSelectedCell(findrow, findcol, false);
		}

		/**
		 * Returns the live list held by the model; the dialog's getVett is the accessor for
		 * callers.
		 */
		public ArrayList<MyHashMap> getVett() {
			return vett_rows;
		}
		
		public MyHashMap getRowAt(int rowIndex) {
			if(vett_rows == null || rowIndex < 0 || rowIndex >= vett_rows.size()) return null;
			return vett_rows.get(rowIndex);
		}

		/**
		 * Returns the stored value, or null when the row has no key for the column. The type
		 * column shows the entry of GlobsProd.PRODMOVCOMP_COMPTYPE_ITEMS at the stored index, and
		 * the expiry column is converted by Globs.convdate to display form.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
			if(vett_rows.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				Object value = vett_rows.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
				Integer int_val = Globs.DEF_INT;
				Double double_val = Globs.DEF_DOUBLE;
				String str_val = "";
				ret = value;
				if(value != null) {
					if(value instanceof Integer) {
						int_val = (Integer) value;
						str_val = String.valueOf(int_val);
						ret = int_val;
					} if(value instanceof Double) {
						double_val = (Double) value;
						str_val = String.valueOf(int_val);
						ret = double_val;
					} else if(value instanceof String) {
						str_val = (String) value;
						int_val = Globs.chartoint(str_val);
						ret = str_val;
					}

					if(columnIndex == getColIndex("prodmovcomp_comptype"))
						ret = GlobsProd.PRODMOVCOMP_COMPTYPE_ITEMS[int_val];
					else if(columnIndex == getColIndex("prodmovcomp_fornlottscad"))
						ret = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, str_val);
				}
			}
			return ret;
		}
		
		/**
		 * Write path for cell edits. Out-of-range rows are ignored, an empty code is ignored and a
		 * code not found in anapro is stored as Globs.DEF_STRING. Depot, quantity and lot changes
		 * refresh the stock label; quantity and price recompute the amount rounded to
		 * Main.gv.decconto decimals (3 x 2.50 = 7.50); a lot change clears supplier code and name
		 * and, for a non-empty lot, lets gestprod.setFornLotto refill the row. The table and
		 * totals are then updated.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if(rowIndex < 0 || rowIndex >= vett_rows.size()) return;

			if(getColName(columnIndex).equals("prodmovcomp_compcode") == true) {
				String codepro = (String) aValue;
				if(codepro == null || codepro.isEmpty()) return;
				ResultSet anapro = Anapro.findrecord(conn, codepro);
				if(anapro == null) {
					aValue = Globs.DEF_STRING;
				}
			}
			
			Object old_value = vett_rows.get(rowIndex).get(getColName(columnIndex));
			vett_rows.get(rowIndex).put(getColName(columnIndex), aValue);
			if(getColName(columnIndex).equals("prodmovcomp_compdep") == true || 
			   getColName(columnIndex).equals("prodmovcomp_compqta") == true ||
			   getColName(columnIndex).equals("prodmovcomp_fornlotto") == true) {
				calcola_giacen(rowIndex, true);
			}
			if(getColName(columnIndex).equals("prodmovcomp_compqta") == true ||
			   getColName(columnIndex).equals("prodmovcomp_preznettiva") == true) {
				vett_rows.get(rowIndex).put("prodmovcomp_imponettiva", Globs.DoubleRound(vett_rows.get(rowIndex).getDouble("prodmovcomp_compqta") * 
																								   vett_rows.get(rowIndex).getDouble("prodmovcomp_preznettiva"), Main.gv.decconto));
			} else if(getColName(columnIndex).equals("prodmovcomp_fornlotto") == true) {
				vett_rows.get(rowIndex).put("prodmovcomp_forncode", Globs.DEF_STRING);
				vett_rows.get(rowIndex).put("prodmovcomp_forndesc", Globs.DEF_STRING);
				if(vett_rows.get(rowIndex).getString("prodmovcomp_fornlotto").isEmpty() == false)
					gestprod.setFornLotto(vett_rows.get(rowIndex));
			}
			
			super.fireTableRowsUpdated(rowIndex, rowIndex);
			update_row_totals(rowIndex);
		}
		
		/**
		 * Loads rows on a SwingWorker: doInBackground swaps in the list produced by
		 * Globs.copy_arraylist, and done, on the event thread, notifies the table, closes the
		 * progress panel and selects the quantity of row 0 when rows exist. progress.init runs
		 * before the task starts, because execute is itself posted to a later event, so finish
		 * comes after init.
		 */
		public void addRows(final ArrayList<MyHashMap> vett) {
			class MyTask extends SwingWorker<Object, Object> {
		        
		        public MyTask() {
		        }
			   
		        protected String doInBackground() {
		        	if(vett_rows == null) vett_rows = new ArrayList<MyHashMap>();
					if(vett != null) {
						vett_rows = Globs.copy_arraylist(vett);
					}
		            
		            return Globs.RET_OK;
		        }

		        protected void done() {
		        	table_model.fireTableDataChanged();
		        	setMessage(3, null);
		            try {
		            	String ret = (String) get();
						if(ret.equals(Globs.RET_OK) == true) {
							if(vett_rows != null && vett_rows.size() > 0)
								table_model.setSelectedCell(0, table_model.getColIndex("prodmovcomp_compqta"), true);
						}
					} catch (InterruptedException e) {
						Globs.gest_errore(context, e, true, false);
					} catch (ExecutionException e) {
						Globs.gest_errore(context, e, true, false);
					}
		        }
		        
		        /**
		         * Modes 0 to 2 pass the mode and text to progress.setmex, 3 closes the progress
		         * panel, other modes do nothing.
		         */
		        public void setMessage(int mode, String str) {
					switch(mode) {
						case 0:
							progress.setmex(0, str);
							break;
						case 1:
							progress.setmex(1, str);
							break;
						case 2:
							progress.setmex(2, str);
							break;
						case 3:
							progress.finish();
							break;
						default:
							break;
					}
		        }
			}
			final MyTask task = new MyTask();
			javax.swing.SwingUtilities.invokeLater(new Runnable() {
			    public void run() {
			        task.execute();
			    }
			});
			progress.init(0, 100, 0, true);
		}
		
		/**
		 * Hands the row list, position, insert flag, product and type (0 when null) to
		 * gestprod.add_prodmovcomp_row; a null result ends the call. Without a product the code
		 * cell of the row is opened for typing. With a product the row's lot fields are cleared
		 * and its quantity can be spread over the lots in stock.
		 */
		public void addRow(boolean insert, Integer numrow, Integer typemov, ResultSet anapro) {
			if(typemov == null)
				typemov = 0;
			MyHashMap values = new MyHashMap();
			values.put("prodmovcomp_comptype", typemov);
			Integer ret = gestprod.add_prodmovcomp_row(vett_rows, insert, numrow, anapro, values);
			if(ret == null)
				return;
			// A given row updated in place is repainted alone; other cases are announced as an
			// insertion.
			if(numrow != null && insert == false)
				super.fireTableRowsUpdated(numrow, numrow);
			else
				super.fireTableRowsInserted(0, gestmag.vett_movmag.size()-1);
			
			update_row_totals(null);
			TABLE.requestFocusInWindow();
			// A null position means the row to work on is the last one.
			if(numrow == null)	numrow = TABLE.getRowCount()-1;
			if(anapro == null) {
				TABLE.setRowSelectionInterval(numrow, numrow);
				TABLE.setColumnSelectionInterval(getColIndex("prodmovcomp_compcode"), getColIndex("prodmovcomp_compcode"));
				TABLE.scrollRectToVisible(TABLE.getCellRect(numrow, 0, false));
				TABLE.editCellAt(numrow, getColIndex("prodmovcomp_compcode"));
				cell_codepro.requestFocusInWindow();
			} else {
				// salto direttamente alla colonna quantità
				TABLE.setColumnSelectionInterval(getColIndexVis("prodmovcomp_compqta"), getColIndexVis("prodmovcomp_compqta"));

				calcola_giacen(numrow, true);
				ResultSet gialot = null;
				try {
					vett_rows.get(numrow).put("prodmovcomp_fornlotto", Globs.DEF_STRING);
					vett_rows.get(numrow).put("prodmovcomp_fornlottscad", Globs.DEF_STRING);
					vett_rows.get(numrow).put("prodmovcomp_forncode", Globs.DEF_INT);
					vett_rows.get(numrow).put("prodmovcomp_forndesc", Globs.DEF_STRING);

					// Selects lots of the row's product and depot that have a lot code and
					// positive stock, skipping lots already used by other rows of the same
					// product. Conditions are built with @AND markers; the first becomes WHERE and
					// the rest AND, so no condition needs to know whether it comes first.
					DatabaseActions tab = new DatabaseActions(context, conn, "gialot", null, true, false, false);
					String where = Globs.DEF_STRING;
					where = where.concat(" @AND gialot_codepro = '"+vett_rows.get(numrow).getString("prodmovcomp_compcode").replace("'", "''")+"'");
					where = where.concat(" @AND gialot_codedep = '"+vett_rows.get(numrow).getString("prodmovcomp_compdep").replace("'", "''")+"'");
					where = where.concat(" @AND gialot_numlotto <> '"+Globs.DEF_STRING+"'");
					where = where.concat(" @AND ROUND(gialot_giacatt, 3) > 0");
					// elimino i lotti già utilizzati dalle altre righe dello stesso prodotto
					for(int x=0; x<vett_rows.size(); x++) {
						if(x == numrow) continue;
						if(vett_rows.get(x).getString("prodmovcomp_compcode").equals(vett_rows.get(numrow).getString("prodmovcomp_compcode")) == true)
							where = where.concat(" @AND gialot_numlotto <> '"+vett_rows.get(x).getString("prodmovcomp_fornlotto").replace("'", "''")+"'");
					}
					where = where.replaceFirst("@AND","WHERE");
					where = where.replaceAll("@AND","AND");
					String query = "SELECT * FROM gialot"+where+" ORDER BY gialot_ultdtcar ASC";
					gialot = tab.selectQuery(query);
					// Lot allocation: while the remaining quantity exceeds the current lot's
					// stock, the current row takes the whole lot, a new row for the same product
					// is added and the cursor moves to the next lot; the first lot that covers the
					// rest takes it. If lots run out, the last new row keeps the remainder with no
					// lot. Example: 10 with lots A 4 and B 3 gives rows A 4, B 3 and a lotless 3.
					if(gialot != null) {
						Double pro_qta = Globs.DEF_DOUBLE;
						Integer rowcur = numrow;
						if(vett_rows.get(rowcur).getDouble("prodmovcomp_compqta").equals(Globs.DEF_DOUBLE) == false) {
							pro_qta = vett_rows.get(rowcur).getDouble("prodmovcomp_compqta");
							while(gialot.isAfterLast() == false) {
								Double gialot_giacatt = Globs.DoubleRound(gialot.getDouble("gialot_giacatt"), 3);
								if(pro_qta.compareTo(gialot_giacatt) <= 0) {
									setValueAt(Globs.DoubleRound(pro_qta, 4), rowcur, table_model.getColIndex("prodmovcomp_compqta"));
									setValueAt(gialot.getString("gialot_numlotto"), rowcur, table_model.getColIndex("prodmovcomp_fornlotto"));
									setValueAt(Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, gialot.getString("gialot_scadenza")), rowcur, table_model.getColIndex("prodmovcomp_fornlottscad"));
									break;
								}
								pro_qta = pro_qta - gialot_giacatt;
								setValueAt(gialot_giacatt, rowcur, table_model.getColIndex("prodmovcomp_compqta"));
								setValueAt(gialot.getString("gialot_numlotto"), rowcur, table_model.getColIndex("prodmovcomp_fornlotto"));
								setValueAt(Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, gialot.getString("gialot_scadenza")), rowcur, table_model.getColIndex("prodmovcomp_fornlottscad"));
								Integer newrow = gestprod.add_prodmovcomp_row(vett_rows, false, null, anapro, null);
								if(newrow == null) break;
								rowcur = newrow;
								super.fireTableRowsInserted(newrow, newrow);
								// Peeks at the next lot to fill the new row provisionally
								// (quantity of the lot just used, next lot code and expiry), then
								// steps back; the next pass overwrites the quantity with the
								// remainder or with that lot's stock.
								if(gialot.next() == true) {
									setValueAt(gialot_giacatt, newrow, table_model.getColIndex("prodmovcomp_compqta"));
									setValueAt(gialot.getString("gialot_numlotto"), newrow, table_model.getColIndex("prodmovcomp_fornlotto"));
									setValueAt(Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, gialot.getString("gialot_scadenza")), newrow, table_model.getColIndex("prodmovcomp_fornlottscad"));
									gialot.previous();
								} else {
									setValueAt(Globs.DoubleRound(pro_qta, 4), newrow, table_model.getColIndex("prodmovcomp_compqta"));
									setValueAt(Globs.DEF_STRING, newrow, table_model.getColIndex("prodmovcomp_fornlotto"));
									setValueAt(Globs.DEF_STRING, newrow, table_model.getColIndex("prodmovcomp_fornlottscad"));
								}
								gialot.next();
							}
						} else {
							// With a quantity equal to Globs.DEF_DOUBLE, the row just gets the
							// first lot and its expiry.
							setValueAt(gialot.getString("gialot_numlotto"), rowcur, table_model.getColIndex("prodmovcomp_fornlotto"));
							setValueAt(Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, gialot.getString("gialot_scadenza")), rowcur, table_model.getColIndex("prodmovcomp_fornlottscad"));
						}
					}
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				} finally {
					try {
						if(gialot != null) gialot.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				/* se la ricerca del prodotto è per codice a barre aggiunge subito una nuova riga */
				if(gestmag != null && gestmag.pardoc != null && gestmag.pardoc.getInt("pardoc_typericprod") == 2)
					btn_corpo_add.doClick();
			}
		}
		
		/**
		 * Duplicates the selected row at position, or at the end when position is null, refusing
		 * when nothing is selected or the table already has Gest_Mag.MAX_MOVMAG_ROWS rows; the
		 * copy comes from MyHashMap.clone, and the selection moves to its first column.
		 */
		public void dupRow(Integer position) {
			 int rowIndex = TABLE.getSelectedRow();
			if(TABLE.getRowCount() < 0 || rowIndex < 0) {
				Globs.mexbox(context, "Attenzione", "Nessuna riga selezionata!", JOptionPane.WARNING_MESSAGE);
				return;
			} else if(TABLE.getRowCount() >= Gest_Mag.MAX_MOVMAG_ROWS) {
				Globs.mexbox(context, "Attenzione", "Limite massimo di righe raggiunto!", JOptionPane.WARNING_MESSAGE);
				return;
			}
			MyHashMap copy = new MyHashMap();
			copy = (MyHashMap) vett_rows.get(rowIndex).clone();
			if(copy != null) {
				if(position != null)
					vett_rows.add(position, copy);
				else {
					vett_rows.add(copy);
				}
			}
			if(position != null)
				super.fireTableRowsInserted(position, position);
			else
				super.fireTableRowsInserted(0, vett_rows.size()-1);
			update_row_totals(null);
			if(position != null)
				setSelectedCell(position, 0, true);
			else
				setSelectedCell(TABLE.getRowCount()-1, 0, true);
		}
		
		/**
		 * Rows flagged OLDROW are refused with a warning. After removal the selection stays at the
		 * same index, or moves to the new last row when the deleted row was last.
		 */
		public void delRow(int rowIndex) {
			if(rowIndex < 0 || rowIndex >= vett_rows.size()) return;
			
			if(vett_rows.get(rowIndex).getBoolean("OLDROW") == true) {
				Globs.mexbox(context, "Attenzione", "La riga selezionata non può essere eliminata!", JOptionPane.WARNING_MESSAGE);
				setSelectedCell(rowIndex, TABLE.getSelectedColumn(), true);
				return;
			}

			vett_rows.remove(rowIndex);
			super.fireTableRowsDeleted(rowIndex, rowIndex);
			update_row_totals(null);
			if(rowIndex >= TABLE.getRowCount())
				rowIndex = TABLE.getRowCount()-1;
			setSelectedCell(rowIndex, TABLE.getSelectedColumn(), true);
		}
		
		/**
		 * Replaces the list with an empty one and resets the totals.
		 */
		public void delAllRow() {
			vett_rows = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
			update_row_totals(null);
		}
		
		/**
		 * Both labels are reset to 0.00 first and stay so unless rowIndex, or the selected row
		 * when rowIndex is null, is a valid index. The totals sum quantity and amount over all
		 * rows, shown with three and two decimals: quantities 1.5 and 2.25 give 3.750.
		 */
		public void update_row_totals(Integer rowIndex) {
			lbl_totqta.setText("0.00");
			lbl_totimp.setText("0.00");
			if(vett_rows == null) return;
			if(rowIndex == null) rowIndex = table.getSelectedRow();
			if(rowIndex < 0 || rowIndex >= vett_rows.size()) return;

			Double totqta = Globs.DEF_DOUBLE;
			Double totimp = Globs.DEF_DOUBLE;
			for(int numrow=0; numrow<table.getRowCount(); numrow++) {
				MyHashMap row = getRowAt(numrow);
				if(row == null) return;
				totqta = totqta + row.getDouble("prodmovcomp_compqta");
				totimp = totimp + row.getDouble("prodmovcomp_imponettiva");
			}
			lbl_totqta.setText(Globs.convDouble(Globs.DoubleRound(totqta, 3), "###,##0.000", false));
			lbl_totimp.setText(Globs.convDouble(Globs.DoubleRound(totimp, 2), "###,##0.00", true));
		}

		/**
		 * View mode locks every cell; otherwise ABIL_COLS decides per model column, so
		 * Descrizione, Importo, Fornitore and Denominazione are read-only.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if(modedlg == MODEDLG_VIS) return false;
			return table.lp.ABIL_COLS[columnIndex];
		}

		/**
		 * Sorts the list in place for columns enabled in ORDER_COLS, with the direction taken from
		 * table.ORDER_SAVE, then refreshes the table and selects the first row of that column.
		 */
		public void ordinaRighe(final int columnIndex) {
			if (TABLE.lp.ORDER_COLS == null) return;
			if (columnIndex < 0 || columnIndex >= TABLE.lp.ORDER_COLS.length) return;
			if (TABLE.lp.ORDER_COLS[columnIndex] == false) return;
			if(vett_rows == null || vett_rows.size() == 0) return;
			final String colname = getColName(columnIndex);
			if(Globs.checkNullEmpty(colname)) return;
			Collections.sort(vett_rows, new Comparator<MyHashMap>() {
			    public int compare(MyHashMap o1, MyHashMap o2) {
		    		int c = 0;
		    		// ORDER_SAVE 1 sorts ascending and 2 descending; any other value leaves the
		    		// order unchanged. Numbers are compared as numbers, other values as text.
		    		if(table.ORDER_SAVE[columnIndex].intValue() == 1)
		    			c = Globs.compareValues(o1, o2, colname);
		    		else if(table.ORDER_SAVE[columnIndex].intValue() == 2)
		    			c = Globs.compareValues(o2, o1, colname);
			        return c;
			    }
			});
			super.fireTableDataChanged();
			setSelectedCell(0, columnIndex, true);
		}
		
		/**
		 * Euclid's algorithm: gcd(10, 4) -> gcd(4, 2) -> gcd(2, 0) = 2.
		 */
		private int gcd(int i, int j) {
		    return j == 0 ? i : gcd(j, i%j);
		}
		
		/**
		 * Rotates rows[begin, finish) in place by shift positions toward the end, wrapping: each
		 * position takes the element r places ahead modulo size, with r = size - shift, over
		 * gcd(size, r) cycles so each element moves once. Example: a,b,c,d,e with shift 2 gives
		 * d,e,a,b,c in one cycle.
		 */
		private void rotate(ArrayList<MyHashMap> rows, int begin, int finish, int shift)  {
		    final int size = finish - begin;
		    final int r = size - shift;
		    final int g = gcd(size, r);
		    for(int i = 0; i < g; i++) {
		        int to = i;
		        MyHashMap tmp = rows.get(begin+to);
		        for(int from = (to + r) % size; from != i; from = (to + r) % size) {
		            rows.set(begin+to, rows.get(begin+from));
		            to = from;
		        }
		        rows.set(begin+to, tmp);
		    }
		}
		
		/**
		 * Moves the inclusive block start..end so it begins at to, by rotating only the span
		 * covering the block and its target. Moving up, start 3, end 4, to 1 rotates rows 1..4 by
		 * -2: b,c,d,e becomes d,e,b,c. Moving down, start 1, end 2, to 3 rotates rows 1..4 by 2
		 * with the same result.
		 */
		public void moveRow(int start, int end, int to) {
		    final int shift = to - start;
		    int first, last; // first e last stanno sempre l'uno minore dell'altro
		    if(shift < 0) { first = to; last = end; }
		    else { first = start; last = to + end - start; }

	        rotate(vett_rows, first, last+1, shift);
	        super.fireTableRowsUpdated(first, last);
		}
	}
	
	/**
	 * Builds the window: info label, hidden search bar, row buttons, table with its cell editors,
	 * totals and lot stock panels, confirm and cancel buttons, and the progress panel used by
	 * addRows.
	 */
	public void initialize() {
		setTitle(Lang.traduci("Gestione Imballi Primari"));
		this.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		this.setModalityType(ModalityType.TOOLKIT_MODAL);
		
		/* inizio pannello principale */
		panel_total = new MyPanel(null, new BorderLayout(), null);
		getContentPane().add(panel_total);
		
		panel_table = new MyPanel(panel_total, BorderLayout.CENTER, null, "");
		panel_table.setLayout(new BoxLayout(panel_table, BoxLayout.PAGE_AXIS));

		MyPanel panel_info = new MyPanel(panel_table, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		lbl_info = new MyLabel(panel_info, 2, 0, "", 2, null);
		
		MyPanel panel_funzlista = new MyPanel(panel_table, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		panel_funzlista.setLayout(new BoxLayout(panel_funzlista, BoxLayout.LINE_AXIS));

		// inserisco la parte relativa alla ricerca
		MyPanel panel_ricerca = new MyPanel(panel_funzlista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		lbl_ricerca = new MyLabel(panel_ricerca, 1, 0, "Ricerca riga", 4, null);
    	txt_ricerca = new MyTextField(panel_ricerca, 30, "W060", "Ricerca il testo nelle righe dei listini (F3 cerca il record successivo)");
    	btn_ricerca = new MyButton(panel_ricerca, 0, 0, null, null, "Cerca il record successivo", 0);
    	btn_ricerca.setFocusable(false);
    	// The search bar is built but hidden.
    	panel_ricerca.setVisible(false);
		
    	MyPanel panel_tastilista = new MyPanel(panel_funzlista, new FlowLayout(FlowLayout.LEFT, 0, 0), null);
	 	panel_tastilista.setLayout(new BoxLayout(panel_tastilista, BoxLayout.LINE_AXIS));
		
		/* definisco la dimensione delle icone */
	 	MyPanel panel_tastilista_sx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		int btn_height = 18; int btn_width = 18;
		btn_corpo_lis = new MyButton(panel_tastilista_sx, btn_height, btn_width, "binocolo.png", null, "Visualizza la lista dei record del dato selezionato", 30);
		btn_corpo_lis.setFocusable(false);
		btn_corpo_del = new MyButton(panel_tastilista_sx, btn_height, btn_width, "segno_meno.png", null, "Elimina la riga selezionata", 5);
		btn_corpo_del.setFocusable(false);
	 	btn_corpo_add = new MyButton(panel_tastilista_sx, btn_height, btn_width, "segno_piu.png", null, "Aggiunge una nuova riga alla fine del documento", 30);
	 	btn_corpo_add.setFocusable(false);
	 	new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.CENTER, 2, 2), null);
	 	
		// The column arrays are parallel: position x of NAME_COLS, DATA_COLS, ABIL_COLS and
		// LARGCOLS describes the same column, and DATA_COLS positions are the model indexes found
		// by getColIndex.
		ListParams lp = new ListParams(null);
	 	String htmlcol = "<html><center>#COL#</center></html>";
	 	lp.PRG_NAME = context.getClass().getSimpleName();
	 	lp.LISTNAME = "table_corpo";
		lp.LARGCOLS = new Integer[] { 95, 110, 300, 100, 90, 95, 110, 85, 65, 300 };
		lp.NAME_COLS = new String[] { 
									  htmlcol.replace("#COL#", "Tipo<BR>Componente"), 
									  htmlcol.replace("#COL#", "Codice<BR>Componente"), 
									  htmlcol.replace("#COL#", "Descrizione<BR>Componente"), 
									  htmlcol.replace("#COL#", "Quantità"), 
									  htmlcol.replace("#COL#", "Prezzo<BR>Unitario"),
									  htmlcol.replace("#COL#", "Importo"),
									  htmlcol.replace("#COL#", "Codice<BR>Lotto"),
									  htmlcol.replace("#COL#", "Scadenza<BR>Lotto"),
									  htmlcol.replace("#COL#", "Fornitore<BR>Lotto"),
									  htmlcol.replace("#COL#", "Denominazione"),
		                            };
		lp.DATA_COLS = new String[] { 
									  "prodmovcomp_comptype",
									  "prodmovcomp_compcode",
									  "prodmovcomp_compdesc",
									  "prodmovcomp_compqta",
									  "prodmovcomp_preznettiva",
									  "prodmovcomp_imponettiva",
									  "prodmovcomp_fornlotto",
									  "prodmovcomp_fornlottscad",
									  "prodmovcomp_forncode",
									  "prodmovcomp_forndesc",
		                            };	
		lp.ABIL_COLS = new Boolean[] { 
									   true,	
									   true,	
									   false,	
									   true,
									   true,	
									   false,
									   true,
									   true,
									   false,
									   false
		                             };	
		// Order matters: the model binds itself to the table, the custom column model is
		// installed, the columns are created from the model's column count, and only then can
		// sizeColumns and the editors below address them.
		table = new MyTableInput(gl, gc, lp);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table_model = new MyTableCorpoModel(table);
		table_model_col = new MyTableInputColumns();
		table.setColumnModel(table_model_col);
		table.createDefaultColumnsFromModel();
		table_model.sizeColumns();
		
		JScrollPane panel_scroll = new JScrollPane(table);
		panel_scroll.setPreferredSize(new Dimension(900, 500));
		panel_table.add(panel_scroll);
		
		MyPanel panel_orig_riepil = new MyPanel(panel_table, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		panel_orig_riepil.setLayout(new BoxLayout(panel_orig_riepil, BoxLayout.LINE_AXIS));
		MyPanel pnl_table_riep_2 = new MyPanel(panel_orig_riepil, new FlowLayout(FlowLayout.LEFT, 2, 2), "Riepilogo");
		pnl_table_riep_2.setLayout(new BoxLayout(pnl_table_riep_2, BoxLayout.LINE_AXIS));
		MyPanel panel_orig_totcount = new MyPanel(pnl_table_riep_2, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
		new MyLabel(panel_orig_totcount, 1, 15, "Totale quantità", 4, null);
		lbl_totqta = new MyLabel(panel_orig_totcount, 1, 15, "0.00", 4, Globs.LBL_BORD_1);
		new MyLabel(panel_orig_totcount, 1, 15, "Totale importi", 4, null);
		lbl_totimp = new MyLabel(panel_orig_totcount, 1, 15, "0.00", 4, Globs.LBL_BORD_1);

		MyPanel pnl_corpo_gialot = new MyPanel(panel_orig_riepil, null, "Giacenze Lotto");
		pnl_corpo_gialot.setLayout(new BoxLayout(pnl_corpo_gialot, BoxLayout.PAGE_AXIS));
		MyPanel panel_corpo_totgialot_1 = new MyPanel(pnl_corpo_gialot, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
		new MyLabel(panel_corpo_totgialot_1, 1, 14, "Giacenza Attuale", 4, null);
		lbl_gialot_att = new MyLabel(panel_corpo_totgialot_1, 1, 15, "", 4, Globs.LBL_BORD_1);

		/* inizio preparo l'editor della colonna tipo componente della tabella */
		cell_comptype = new MyComboBox(null, 10, GlobsProd.PRODMOVCOMP_COMPTYPE_ITEMS);
		// The type editor is set up with MyTableComboEditor.RET_INDEX, and getValueAt uses the
		// stored number as an index into the same item list.
		table.getColumnModel().getColumn(table_model.getColIndex("prodmovcomp_comptype")).setCellEditor(new MyTableComboEditor(cell_comptype, MyTableComboEditor.RET_INDEX));
		
		/* inizio preparo l'editor della colonna codice del prodotto della tabella */
		cell_codepro = new MyTextField(null, 10, "W025", null);
		table.getColumnModel().getColumn(table_model.getColIndex("prodmovcomp_compcode")).setCellEditor(new MyTableTextFieldEditor(cell_codepro));

		/* inizio preparo l'editor della colonna descrizione del prodotto della tabella */
		cell_descpro = new MyTextArea(null, 10, 10, 8192, "");
		table.getColumnModel().getColumn(table_model.getColIndex("prodmovcomp_compdesc")).setCellEditor(new MyTableTextAreaEditor(cell_descpro));
		
		/* inizio preparo l'editor della colonna quantita della tabella */
		cell_qta = new MyTextField(null, 10, "N006.N003", null);
		table.getColumnModel().getColumn(table_model.getColIndex("prodmovcomp_compqta")).setCellEditor(new MyTableTextFieldEditor(cell_qta));
		
		/* inizio preparo l'editor della colonna prezzo netto ivato della tabella */
		cell_preznettiva = new MyTextField(null, 10, "N006.N003", null);
		table.getColumnModel().getColumn(table_model.getColIndex("prodmovcomp_preznettiva")).setCellEditor(new MyTableTextFieldEditor(cell_preznettiva));

		/* inizio preparo l'editor della colonna lotto della tabella */
		cell_lotto = new MyTextField(null, 10, "W020", null);
		table.getColumnModel().getColumn(table_model.getColIndex("prodmovcomp_fornlotto")).setCellEditor(new MyTableTextFieldEditor(cell_lotto));

		/* inizio preparo l'editor della colonna scadenza lotto della tabella */
		cell_dtscad = new MyTextField(null, 10, "date", null);
		table.getColumnModel().getColumn(table_model.getColIndex("prodmovcomp_fornlottscad")).setCellEditor(new MyTableTextFieldEditor(cell_dtscad));
		
		MyPanel panel_tasti = new MyPanel(panel_table, new FlowLayout(FlowLayout.RIGHT, 5, 10), null);
		btn_conferma = new MyButton(panel_tasti, 1, 10, "si.png", "Salva", "Salva le modifiche ed esci (F10)", 20);
		btn_annulla = new MyButton(panel_tasti, 1, 10, "no.png", "Annulla", "Uscita senza salvare le modifiche. (ESC)", 0);
		
		/* inizializzo il pannello di progresso */
		progress = new MyProgressPanel(null);
		// Progress panel at the bottom of the window; addRows starts it and closes it when loading
		// ends.
		panel_total.add(progress, BorderLayout.SOUTH);
	}
}
