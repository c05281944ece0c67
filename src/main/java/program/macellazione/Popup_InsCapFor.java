/*
 * Shows a modal dialog for editing the animal rows attached to one stock movement, in a table with
 * validation, per-column pick lists and label printing. The constructor builds the UI, restores
 * the saved label layout, wires events and queues the load of the rows from rowmov's "vett_macmov"
 * list into the inner table model, then shows the dialog. Because the dialog is modal, showDialog
 * returns only once the dialog is closed. The caller then reads ret and getVett(). modedlg decides
 * what can be edited: VIS locks everything, PES leaves only the weight column open, and the other
 * modes allow full editing.
 */
package program.macellazione;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import java.util.regex.Matcher;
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
import javax.swing.JTable;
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
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.aziendali.Maccatspe;
import program.db.aziendali.Macspecie;
import program.db.aziendali.Tabprot;
import program.db.aziendali.Varind;
import program.db.generali.Lang;
import program.db.generali.Parapps;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Toolbar;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyRadioButton;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableComboEditor;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.globs.componenti.mytableinput.MyTableTextFieldEditor;
import program.magazzino.Gest_Mag;

@SuppressWarnings("serial")
public class Popup_InsCapFor extends JDialog {

	private static final long serialVersionUID = 1L;

	private Connection conn = null;
	private Gest_Lancio gl = null;
	
	/**
	 * Parent for message boxes and sub-programs, and the window the model resizes in sizeDialog.
	 */
	private JDialog context = this;
	
	private MyPanel panel_total = null;
	private MyPanel panel_ricerca = null;
	private MyLabel lbl_ricerca = null;
	private MyTextField txt_ricerca = null;
	private MyButton btn_ricerca = null;
	
	private MyLabel lbl_info = null;
	
	private MyPanel panel_table = null;
	private MyTableInput table_inscapi = null;
	private MyTableCorpoModel table_inscapi_model = null;
	private MyTableInputColumns table_inscapi_model_col = null;
	private MyComboBox cell_specie = null;

	private MyButton btn_corpo_lis = null;
	private MyButton btn_corpo_del = null;
	private MyButton btn_corpo_add = null;
	private MyButton btn_corpo_clr = null;

	private MyButton btn_corpo_etc = null;
	private MyButton btn_corpo_etc_layout = null;
	private MyTextField txt_corpo_etc_layout = null;
	private MyLabel lbl_corpo_etc_layout = null;

	private MyButton btn_conferma = null;
	private MyButton btn_annulla = null;

	/**
	 * Set true only by the OK button (or by F10, which clicks it). Cancel, ESC and the failed
	 * species-table check leave it false.
	 */
	public boolean ret = false;

	private MyProgressPanel progress = null;
	
	/**
	 * Dialog modes compared against modedlg. They are public and non-final, so callers pass one of
	 * these values to showDialog.
	 */
	public static int MODEDLG_INS = 0;
	public static int MODEDLG_MOD = 1;
	public static int MODEDLG_PES = 2;
	public static int MODEDLG_VIS = 3;
	
	private Dimension risoluzione = Toolkit.getDefaultToolkit().getScreenSize();
	/**
	 * Replaced by the constructor argument, so this default only holds when the constructor
	 * returns early on a null connection.
	 */
	private int modedlg = Popup_InsCapFor.MODEDLG_MOD; 
	/**
	 * Reference date in DB format. Its year (Globs.getCampoData(1, dtcons)) drives the protocol
	 * lookup, the macmov_anno column and the lot code.
	 */
	private String dtcons = Globs.DEF_STRING;
	/**
	 * Fallback numbering seed: when no row yet has a number, new rows start at maxnumint + 1.
	 */
	private int maxnumint = Globs.DEF_INT;
	/**
	 * Movement row the animals belong to. Keys read here are movmag_date, movmag_codepro,
	 * movmag_descpro, movmag_cliforcode and vett_macmov.
	 */
	private MyHashMap rowmov = null;
	
	/**
	 * Set by the model's setValueAt when a bovine code fails validation. The next Enter or
	 * Shift+Enter clears it and keeps the cursor on that cell instead of moving on.
	 */
	private boolean block_cell = false;
	
	/**
	 * Per-program settings looked up by this class's simple name. Only parapps_layout is used, as
	 * the default label layout.
	 */
	private MyHashMap parapps = null;
	
	/**
	 * Named component registries. update_row_totals reads the summary labels back from lbl_vett by
	 * these keys, so renaming a key in initialize breaks the totals.
	 */
	protected HashMap<String, MyPanel> pnl_vett = new HashMap<String, MyPanel>();
	protected HashMap<String, MyLabel> lbl_vett = new HashMap<String, MyLabel>();
	protected HashMap<String, MyTextField> txt_vett = new HashMap<String, MyTextField>();
	protected HashMap<String, MyTextArea> txa_vett = new HashMap<String, MyTextArea>();
	protected HashMap<String, MyButton> btn_vett = new HashMap<String, MyButton>();
	protected HashMap<String, MyComboBox> cmb_vett = new HashMap<String, MyComboBox>();
	protected HashMap<String, MyCheckBox> chk_vett = new HashMap<String, MyCheckBox>();
	protected HashMap<String, MyRadioButton> rad_vett = new HashMap<String, MyRadioButton>();

	private Gest_Color gc = null;
	

	/**
	 * Everything happens in the constructor, and it blocks in setVisible until the modal dialog
	 * closes. The order matters: initialize creates the components that Gest_Color, the species
	 * combo fill and settaeventi all need, and the row load is queued before the dialog is shown.
	 */
	private Popup_InsCapFor(Connection conn, Gest_Lancio gl, Integer modedlg, String dtcons, int maxnumint, MyHashMap rowmov) {
		super(Globs.MENUFRAME, true);
		
		// With no connection, no component is built and the dialog is never shown; ret stays
		// false.
		if(conn == null) return;
		
		this.conn = conn;
		this.gl = gl;
		
		this.modedlg = modedlg;
		this.dtcons = dtcons;
		this.maxnumint = maxnumint;
		this.rowmov = rowmov;
		
		// An empty dtcons falls back to the movement date, then to today. In that case rowmov must
		// not be null.
		if(Globs.checkNullEmptyDate(this.dtcons)) {
			this.dtcons = rowmov.getDateDB("movmag_date");
			if(Globs.checkNullEmptyDate(this.dtcons)) this.dtcons = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
		}
		
		gc = new Gest_Color(gl.progname);
		
		initialize();
		gc.setComponents(this);
		
		// The species combo is the cell editor for the species column. If it cannot be filled from
		// the database, a warning is shown and the dialog is disposed with ret false.
		if(GlobsMac.setComboSpecie(conn, cell_specie) == false) {
			Globs.mexbox(context, "Attenzione", "Non esiste la tabella della Specie e Categorie Animali!", JOptionPane.WARNING_MESSAGE);
			this.ret = false;
			this.dispose();
		}
		
		// A saved layout fills the hidden code field. The label shows Globs.STR_NODATA unless a
		// Coordi record for that code and this class provides a description.
		parapps = Parapps.findrecord(context.getClass().getSimpleName());
		if(parapps!=null && parapps.getString("parapps_layout").isEmpty() == false) {
			txt_corpo_etc_layout.setText(parapps.getString("parapps_layout"));
			lbl_corpo_etc_layout.setText(Globs.STR_NODATA);
			MyHashMap coordi_gg = DatabaseActions.getMyHashMapFromRS(Coordi.findrecord(null, parapps.getString("parapps_layout"), context.getClass().getSimpleName(), 0, false, null, null));
			if(coordi_gg != null) lbl_corpo_etc_layout.setText(coordi_gg.getString("coordi_descript"));
		}

		settaeventi();
		
		// Queued on the event thread: the modal setVisible below runs its own event loop, so this
		// load runs while the dialog is already on screen.
		SwingUtilities.invokeLater(new Runnable() {
		      @SuppressWarnings("unchecked")
			public void run() {
		    	  table_inscapi_model.init((ArrayList<MyHashMap>)rowmov.get("vett_macmov"));
		      }
		 });
		
		// Blocks here until dispose is called from a button, ESC or F10, because the dialog is
		// modal.
		context.setVisible(true);
	}
	
	
	/**
	 * Static entry point. The returned instance is already closed, so callers only use its ret
	 * flag and getVett().
	 */
	public static Popup_InsCapFor showDialog(Connection conn, Gest_Lancio gl, Integer modedlg, String dtcons, int maxnumint, MyHashMap rowmov) {
		return new Popup_InsCapFor(conn, gl, modedlg, dtcons, maxnumint, rowmov);
		
	}
	
	/**
	 * Result of Globs.copy_arraylist on the model's current rows. It includes any rows added,
	 * edited or deleted in the dialog, whether or not OK was pressed, so callers should check ret
	 * first.
	 */
	public ArrayList<MyHashMap> getVett() {
		return Globs.copy_arraylist(table_inscapi_model.getVett());
	}

	/**
	 * Validates either every row (numrow null) or the single row numrow. It stops at the first
	 * failing rule, shows a warning, selects the offending cell and returns false. For example,
	 * numrow 3 gives iniz 3 and fine 4, so only row 3 is checked.
	 */
	public boolean check_table_corpo(Integer numrow, boolean savedoc) {
		MyHashMap row = null;

		// Commits any cell still in its editor, so the value being typed is part of the check.
		if(table_inscapi.isEditing() && table_inscapi.getCellEditor() != null) table_inscapi.getCellEditor().stopCellEditing();
		
		int iniz = 0;
		int fine = table_inscapi.getRowCount();
		
		// numrow is a model row index, and the loop reads rows through getRowAt, which returns
		// null outside the list.
		if(numrow != null) {
			iniz = numrow;
			fine = iniz + 1;
		}

		for(int x=iniz; x<fine; x++) {
			row = table_inscapi_model.getRowAt(x);
			if(row == null) continue;
			
			//CODICE CAPO VALIDO
			if(row.getString("macmov_specie").equals(GlobsMac.SPEC_BOV) && GlobsMac.checkIdentificativo(row.getString("macmov_codcapo")) == false) {
				// Only rows whose species equals GlobsMac.SPEC_BOV have their animal code checked,
				// so an empty code on another species passes.
				Globs.mexbox(context, "Attenzione", "Codice identificativo non valido!", JOptionPane.WARNING_MESSAGE);
				table_inscapi_model.setSelectedCell(x, table_inscapi_model.getColIndexVis("macmov_codcapo"), true);
				return false;
			}
			
			//CONFRONTO DATA NASCITA DATA MACELLAZIONE
			if(Globs.checkNullEmptyDate(row.getDateDB("anacap_dtnasc")) == false && Globs.checkNullEmptyDate(row.getDateDB("anacap_dtmac")) == false) {
				// Both dates are compared as the DB-format strings from getDateDB, and the check
				// only runs when both are filled.
				if(row.getDateDB("anacap_dtnasc").compareTo(row.getDateDB("anacap_dtmac")) > 0) {
					Globs.mexbox(context, "Attenzione", "La data di nascita non può essere superiore alla data di macellazione!", JOptionPane.WARNING_MESSAGE);
					table_inscapi_model.setSelectedCell(x, table_inscapi_model.getColIndexVis("anacap_dtnasc"), true);
					return false;
				}
			}
			
			//QUANTITA
			if(row.getDouble("macmov_quantita").compareTo(new Double(9999)) > 0) {
				// The upper bound is exclusive of equality: 9999 passes and 9999.001 fails. There
				// is no lower bound check here.
				Globs.mexbox(context, "Attenzione", "Quantità non valida!", JOptionPane.WARNING_MESSAGE);
				table_inscapi_model.setSelectedCell(x, table_inscapi_model.getColIndexVis("macmov_quantita"), true);
				return false;
			}
						
		}
		
		return true;		
	}
	
	/**
	 * Always returns true, so confirming depends only on check_table_corpo.
	 */
	private boolean checkDati() {
		return true;
				
	}

	/**
	 * Wires keys, buttons, table listeners and the species combo. It must run after initialize,
	 * since every handler refers to components created there.
	 */
	public void settaeventi() {
		
		// In display and weighing modes the row add, delete, clear and list buttons are disabled.
		// isCellEditable applies the matching cell rules.
		if(modedlg == MODEDLG_VIS || modedlg == MODEDLG_PES) {
			btn_corpo_lis.setEnabled(false);
			btn_corpo_del.setEnabled(false);
			btn_corpo_add.setEnabled(false);
			btn_corpo_clr.setEnabled(false);
		}

		Border bord1 = BorderFactory.createEmptyBorder(5, 20, 5, 20);
		Border bord2 = BorderFactory.createLineBorder(Color.BLACK, 2);
		Border bord3 = BorderFactory.createCompoundBorder(bord2, bord1);
		
		String strinfo = Globs.DEF_STRING;
		// Heading built from the movement's article code and description. It stays empty when no
		// movement row was given.
		if(rowmov != null) strinfo = "Articolo: " + rowmov.getString("movmag_codepro") + " - " + rowmov.getString("movmag_descpro");
		lbl_info.setFont(lbl_info.getFont().deriveFont(lbl_info.getFont().getSize() + 3.0f));
		lbl_info.setBorder(bord3);
		lbl_info.setText(strinfo);
		
		KeyStroke stroke = null;
		InputMap inputMap = null;
		
		//TASTO ESCAPE
		stroke = KeyStroke.getKeyStroke("ESCAPE");
		// WHEN_IN_FOCUSED_WINDOW makes ESC close the dialog as Cancel from any focused component.
		// The same inputMap then also receives F1 to F12.
		inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(stroke, "ESCAPE");
		rootPane.getActionMap().put("ESCAPE", new AbstractAction() {
			public void actionPerformed(ActionEvent actionEvent) {
				ret = false;
				dispose();
			}
		});
		
		//FUNZIONE TASTI F (F1 - F12)
		for(int x=1; x<13; x++) inputMap.put(KeyStroke.getKeyStroke("F" + x), "F" + x);
		
		// Of the twelve function-key bindings only F10 has an action. It clicks OK, so it goes
		// through the same checks.
		rootPane.getActionMap().put("F10", new AbstractAction() {
			public void actionPerformed(ActionEvent actionEvent) {
				btn_conferma.doClick();
			}
		});
		
		// Shift+Enter moves to the previous editable cell. When it passes the first column, it
		// continues from the last column of the row above. On row 0 it stops at column 0 even if
		// that cell is not editable.
		Action enterPrev = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if(table_inscapi.getCellEditor() != null) table_inscapi.getCellEditor().stopCellEditing();
				// block_cell makes this press only commit the edit and stay on the rejected cell.
				if(block_cell) {block_cell = false; return;}
				int row = table_inscapi.getSelectedRow();
				int col = table_inscapi.getSelectedColumn();
				col --;
				// Worked case: from row 2, column 0, col becomes -1, so row becomes 1 and col 12.
				// The loop then steps left past non-editable columns of row 1.
				while(true) {
					if(col >= 0) {
						if(table_inscapi_model.isCellEditable(row, table_inscapi_model_col.convColIndexMod(col)) == false) {
							col --;
							continue;
						}
					}else {
						if(row > 0) {
							row --;
							col = table_inscapi.getColumnCount()-1;
							continue;
						}
						col = 0;
					}
					break;
				}
				// Column indexes here are view indexes; editability is tested after converting
				// them with convColIndexMod.
				table_inscapi_model.setSelectedCell(row, col, true);
			}
		};
		
		// Enter moves to the next editable cell on the same row. Past the last column it jumps to
		// column 0 of the next row, and from the last row to row 0, column 0.
		Action enterNext = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if(table_inscapi.getCellEditor() != null) table_inscapi.getCellEditor().stopCellEditing();
				if(block_cell) {block_cell = false; return;}
				int row = table_inscapi.getSelectedRow();
				int col = table_inscapi.getSelectedColumn();
				col ++;
				// Example: from column 10 with columns 11 and 12 not editable, col ends at 13, the
				// column count, which triggers the wrap below.
				while(col < table_inscapi.getColumnCount()) {
					if(table_inscapi_model.isCellEditable(row, table_inscapi_model_col.convColIndexMod(col)) == false) {
						col ++;
						continue;
					}
					break;
				}
				// On wrap, column 0 is selected without an editability check.
				if(col == table_inscapi.getColumnCount()) {
					if(row == table_inscapi.getRowCount()-1) {
						row = 0;
						col = 0;
					}else {
						row ++;
						col = 0;
					}
				}
				table_inscapi_model.setSelectedCell(row, col, true);
			}
		};
		
		// Bound both for the ancestor-of-focus map and the table's own focus map, so the custom
		// moves also replace JTable's default Enter handling while a cell editor has focus.
		table_inscapi.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");		
		table_inscapi.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "enterNext");

		table_inscapi.getInputMap().put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");		
		table_inscapi.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "enterNext");

		table_inscapi.getActionMap().put("enterPrev", enterPrev);
		table_inscapi.getActionMap().put("enterNext", enterNext);
		
		//*********** TABELLA CAPI **************
		table_inscapi.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
		   public void valueChanged(ListSelectionEvent event) {
		        // Ignores intermediate selection events. Each settled selection change recomputes
		        // the totals from all rows.
		        if(event.getValueIsAdjusting()) return;
				int rowIndex = table_inscapi.getSelectedRow();
				int colIndex = table_inscapi.getSelectedColumn();
				table_inscapi_model.update_row_totals(rowIndex);
		    }
		});
		
		table_inscapi.addMouseListener(new MouseListener() {
			public void mousePressed(MouseEvent e) {}
			public void mouseReleased(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) {}
			public void mouseExited(MouseEvent e) {}
			public void mouseClicked(MouseEvent e) {
				int rowIndex = table_inscapi.getSelectedRow();
				int colIndex = table_inscapi.getColumnModel().getColumnIndexAtX(e.getX());
				if(e.getButton() == MouseEvent.BUTTON1) {
					if(e.getClickCount() == 2) {
					}
				}
			}
		});
		
		// Key shortcuts only act when a row is selected; with no selection every key is consumed.
		table_inscapi.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {}
			public void keyReleased(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				int row = table_inscapi.getSelectedRow();
				int col = table_inscapi.getSelectedColumn();

				if(row == -1) {
					e.consume();
					return;
				}
				
				// F2 works like the list button and is subject to its editability check.
				if(e.getKeyCode() == KeyEvent.VK_F2) {			//LISTA
					e.consume();
					
					btn_corpo_lis.doClick();

				}else
				if(e.getKeyCode() == KeyEvent.VK_F7) {			//ANAGRAFICHE
					e.consume();
					
					// F7 opens a registry program in dialog mode according to the selected
					// column's name: "mac0800" for the category column, "mac0100" for either farm
					// column. On other columns it does nothing. col is a view index passed to
					// getColName.
					if(table_inscapi_model.getColName(col).equals("desc_anacap_catspec")) {
						MyClassLoader.execPrg(context, "mac0800", "", Gest_Lancio.VISMODE_DLG);
					}else
					if(table_inscapi_model.getColName(col).equals("desc_anacap_allevnasc")) {
						MyClassLoader.execPrg(context, "mac0100", "", Gest_Lancio.VISMODE_DLG);
					}else
					if(table_inscapi_model.getColName(col).equals("desc_anacap_allevingr")) {
						MyClassLoader.execPrg(context, "mac0100", "", Gest_Lancio.VISMODE_DLG);
					}

					return;
				}else
				if(e.getKeyCode() == KeyEvent.VK_TAB) {
					// Tab is not consumed; it only moves the focus request to the OK button.
					btn_conferma.requestFocusInWindow();
				}
			}
		});
		
		//COMBO SPECIE
		cell_specie.addActionListener(new ActionListener() {
			// Each action on the species combo renumbers the selected row with the next internal
			// number. The same three-step rule is used by addRow.
			public void actionPerformed(ActionEvent evt) {		
				int selrow = table_inscapi.getSelectedRow();
				if(selrow == -1) return;

				String specie = cell_specie.getSelectedItem().toString();

				int numint = Globs.DEF_INT;
				
				// Step one takes the highest macmov_numint in the table plus one. For example,
				// rows numbered 4 and 7 give 8.
				if(table_inscapi_model.vett_rows != null && table_inscapi_model.vett_rows.size() > 0) {
					for(int x=0; x<table_inscapi_model.vett_rows.size(); x++) {
						if(table_inscapi_model.vett_rows.get(x).getInt("macmov_numint").compareTo(numint) > 0) {
							numint = table_inscapi_model.vett_rows.get(x).getInt("macmov_numint");
						}
					}
					if(numint > Globs.DEF_INT) numint ++;
				}
				// Step two applies when no row has a number: the number becomes maxnumint + 1, for
				// example 13 when maxnumint is 12.
				if(numint == Globs.DEF_INT) {
					if(maxnumint != Globs.DEF_INT) {
						numint = maxnumint + 1;
					}
				}
				
				//CALCOLO PROSSIMA PROTOCOLLAZIONE
				if(numint == 0) {
					// Step three applies when the result is 0: the next protocol for the species
					// is read from Tabprot for the year of dtcons. That is tabprot_lastprot + 1,
					// unless tabprot_typenum is 2, in which case the number stays 0.
					MyHashMap macspecie = DatabaseActions.getMyHashMapFromRS(Macspecie.findrecord(conn, specie));
					if(macspecie != null) {
						MyHashMap protnumint = Tabprot.getLastCurrProt(context, conn, gl.applic, macspecie.getString("macspecie_protint"), Globs.getCampoData(1, dtcons), null);
						if(protnumint != null) {
							if(protnumint.getInt("tabprot_typenum").equals(2) == false) numint = protnumint.getInt("tabprot_lastprot") + 1;						
						}
					}
				}
				
				//SETTA LE PROPRIETA' DELLA SPECIE
				table_inscapi.setValueAt(numint, selrow, table_inscapi_model.getColIndex("macmov_numint"));
			}
		});

		//BUTTON LISTA
		btn_corpo_lis.addActionListener(new ActionListener() {
			// Opens the pick list that fits the selected column and writes the chosen value into
			// the row. Hidden keys hold the codes and the visible column holds the text.
			public void actionPerformed(ActionEvent e) {
				MyHashMap row = null;
				Integer selrow = table_inscapi.getSelectedRow();
				Integer selcol = table_inscapi.getSelectedColumn();
				
				// Non-editable cells get no list, so in VIS and PES modes only the weight column
				// would pass, and it has no list.
				if(selrow != -1 && selcol != -1 && table_inscapi.isCellEditable(selrow, selcol) == false) return;

				// From here selcol is a model index, matching the DATA_COLS names getColName uses.
				selcol = table_inscapi_model_col.convColIndexMod(selcol);
				
				row = table_inscapi_model.getRowAt(selrow);
				if(row == null) return;
				
				//CODICE CAPO: NESSUNA LISTA
				if(table_inscapi_model.getColName(selcol).equals("macmov_codcapo")) {
					
				//LISTA CATEGORIE
				}else
				if(table_inscapi_model.getColName(selcol).equals("desc_anacap_catspec")) {
					
					// Categories are filtered by the row's own species. An empty result or an
					// empty code leaves the row unchanged.
					HashMap<String, String> valoresel = Maccatspe.lista(conn, gl.applic, null, row.getString("macmov_specie"), null);
					if(valoresel.size() == 0 || valoresel.get("maccatspe_codecatspe").isEmpty()) return;
					
				    // The code goes into the hidden anacap_catspec key and "code - description"
				    // into the visible column. setValueAt then refreshes the row and the totals.
				    table_inscapi_model.vett_rows.get(selrow).put("anacap_catspec", valoresel.get("maccatspe_codecatspe"));
					table_inscapi_model.setValueAt(valoresel.get("maccatspe_codecatspe") + " - " + valoresel.get("maccatspe_descript"), selrow, selcol);
					
				//LISTA ALLEVAMENTO NASCITA O INGRASSO
				}else
				if(table_inscapi_model.getColName(selcol).equals("desc_anacap_allevnasc") || table_inscapi_model.getColName(selcol).equals("desc_anacap_allevingr")) {
					
					String title = "Lista allevamenti";
					ListParams lp = new ListParams("clifor");
					lp.LARGCOLS = new Integer[]{60,400,140,120,80,100,140};
					lp.NAME_COLS = new String[]{"Codice", "Ragione Sociale", "Codice Aziendale", "Città", "Nazione" , "Partita IVA", "Codice Fiscale"};
					lp.DB_COLS = new String[]{"clifor_code", "clifor_ragsoc", "clifor_macazi", "clifor_ragcom", "clifor_ragnaz", "clifor_ragpiva", "clifor_ragcf"};
					lp.ORDERBY = " ORDER BY clifor_code";
					
					// Suppliers (Clifor.TYPE_FOR) serve as the farm list for both the birth and
					// the fattening column.
					HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, title, Clifor.TYPE_FOR, lp);
					if(valoresel.size() == 0) return;
					
					if(table_inscapi_model.getColName(selcol).equals("desc_anacap_allevnasc")) {
						// The farm code is stored as an Integer through Globs.chartoint, matching
						// the Globs.DEF_INT default addRow puts in these keys.
						table_inscapi_model.vett_rows.get(selrow).put("anacap_allevnasc", Globs.chartoint(valoresel.get("clifor_code")));
					}else {
						table_inscapi_model.vett_rows.get(selrow).put("anacap_allevingr", Globs.chartoint(valoresel.get("clifor_code")));
					}
					table_inscapi_model.setValueAt(valoresel.get("clifor_ragsoc") + " (" + valoresel.get("clifor_ragnaz") + ")", selrow, selcol);
					
				//LISTA AUTORIZZAZIONE MACELLO
				}else
				if(table_inscapi_model.getColName(selcol).equals("anacap_oldauric")) {			
					String title = "Lista Autorizzazioni Macello";
					ListParams lp = new ListParams("varind");
					lp.LARGCOLS = new Integer[]{60,150};
					lp.NAME_COLS = new String[]{"Codice", "Aut. Macello"};
					lp.DB_COLS = new String[]{"varind_code", "varind_ragsoc"};
					lp.ORDERBY = " ORDER BY varind_ragsoc";
					// Authorisations are listed for the row's supplier. If the row has none, the
					// movement's supplier is used.
					int cliforcode = row.getInt("macmov_cliforcode");
					if(cliforcode == Globs.DEF_INT && rowmov != null) cliforcode = rowmov.getInt("movmag_cliforcode");

					HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, title, 1, cliforcode, lp);
					if(valoresel.size() == 0 || valoresel.get("varind_code").isEmpty()) return;
					
					// Only the authorisation text is stored; no code is kept for this column.
					table_inscapi_model.setValueAt(valoresel.get("varind_ragsoc"), selrow, selcol);					
				}
			}
		});
		
		//BUTTON CANCELLA RIGA
		btn_corpo_del.addActionListener(new ActionListener() {
			// Commits any pending edit, asks for confirmation (default "No") and removes the
			// selected row through delRow, which refuses rows flagged OLDROW.
			public void actionPerformed(ActionEvent e) {
				if(table_inscapi.isEditing() && table_inscapi.getCellEditor() != null) table_inscapi.getCellEditor().stopCellEditing();

				int selrow = table_inscapi.getSelectedRow();
				if(selrow == -1) return;
				
				//MESSAGGIO CONFERMA
				Object[] opt = {"    Si    ", "    No    "};
				int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione della riga selezionata?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if(retmsg != JOptionPane.YES_OPTION) return;
				
				// selrow is a view row index; it equals the model row because the model exposes
				// vett_rows without any sorter.
				table_inscapi_model.delRow(selrow);
			}
		});

		//BUTTON AGGIUNGI RIGA
		btn_corpo_add.addActionListener(new ActionListener() {
			// A new row is only added after every existing row passes validation, so an invalid
			// row must be fixed first.
			public void actionPerformed(ActionEvent e) {
				if(check_table_corpo(null, false) == false) return;
				
				table_inscapi_model.addRow(false, null, null);
			}
		});

		//BUTTON CANCELLA RIGHE
		btn_corpo_clr.addActionListener(new ActionListener() {
			// Clearing asks for confirmation with "No" as the default, then replaces the whole row
			// list.
			public void actionPerformed(ActionEvent e) {
				//MESSAGGIO CONFERMA
				Object[] opt = {"    Si    ", "    No    "};
				int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione di tutte le righe inserite?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if(retmsg != JOptionPane.YES_OPTION) return;
				
				table_inscapi_model.delAllRow();
			}
		});
				
		//BUTTON ETICHETTE
		btn_corpo_etc.addActionListener(new ActionListener() {
			// Prints labels for the selected rows using the layout code held in the hidden field,
			// which may be empty if none was picked or saved.
			public void actionPerformed(ActionEvent e) {
				if(table_inscapi.isEditing() && table_inscapi.getCellEditor() != null) table_inscapi.getCellEditor().stopCellEditing();
				
				int[] selrows = table_inscapi.getSelectedRows();
				if(selrows.length == 0) {
					Globs.mexbox(context, "Attenzione", "Selezionare le righe per la stampa delle etichette!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				ArrayList<MyHashMap> vett_sel = new ArrayList<MyHashMap>();
				// Rows are collected in the order getSelectedRows returns them, and passed as the
				// model's own maps.
				for(int x=0; x<selrows.length; x++) vett_sel.add(table_inscapi_model.getRowAt(selrows[x]));
				
				GlobsMac.stampaEtichette(conn, context, gl, progress, txt_corpo_etc_layout.getText(), context.getClass().getSimpleName(), vett_sel);
			}
		});
				
		//BUTTON ETICHETTE LAYOUT
		btn_corpo_etc_layout.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(table_inscapi.isEditing() && table_inscapi.getCellEditor() != null) table_inscapi.getCellEditor().stopCellEditing();
				
				ListParams lp = new ListParams("coordi");
				// Offers layouts of type 0 for this class that belong to the current user or to no
				// user. Single quotes in the user name are doubled, so the name cannot end the SQL
				// string literal early.
				lp.WHERE = " @AND (coordi_utente = '" + Globs.UTENTE.getString("utenti_name").replace("'", "''") + "'"   
						 + " OR coordi_utente = '')"
						 + " @AND coordi_progr = '" + context.getClass().getSimpleName() + "'"  
						 + " @AND coordi_type = " + 0; 
				lp.LARGCOLS = new Integer[] {120,350}; 
				lp.NAME_COLS = new String[] {"Codice Layout", "Descrizione"};
				lp.DB_COLS = new String[] {"coordi_code", "coordi_descript"};
				
				HashMap<String, String> valoresel = Coordi.lista(null, gl.applic, "Lista Layout", null, lp);
				if(valoresel.size() == 0) return;

				// The hidden field holds the code used for printing; the label shows "code -
				// description" wrapped in HTML.
				txt_corpo_etc_layout.setText(valoresel.get("coordi_code"));
				lbl_corpo_etc_layout.setText("<html>" + valoresel.get("coordi_code") + " - " + valoresel.get("coordi_descript") + "</html>");

			}
		});

		// Button Annulla
		btn_annulla.addActionListener(new ActionListener() {
			// Cancel only closes the dialog. The rows already edited in the model stay in place
			// and can still be read through getVett.
			public void actionPerformed(ActionEvent e) {
				ret = false;
				dispose();
			}
		});

		// Button Ok
		btn_conferma.addActionListener(new ActionListener() {
			// In VIS mode OK closes with ret true without validating. Otherwise the full table
			// check and checkDati must both pass before ret is set.
			public void actionPerformed(ActionEvent e) {
				
				if(modedlg == MODEDLG_VIS) {
					ret = true;
					dispose();
					return;
				}				
				
				//CHECK TABELLA
				if(check_table_corpo(null, true) == false) return;
				
				//CHECK DATI
				if(checkDati() == false) return;
				
				ret = true;
				dispose();
			}
		});
	}
	
/**
 * Table model over vett_rows. Each row is a MyHashMap keyed by the DATA_COLS names, plus hidden
 * keys such as anacap_catspec, anacap_allevnasc and anacap_allevingr. As an inner class it reads
 * the dialog's fields directly (table_inscapi, modedlg, rowmov, progress and others), so it only
 * works inside this dialog.
 */
class MyTableCorpoModel extends AbstractTableModel {
	
	private static final long serialVersionUID = 1L;

	private MyTableInput TABLE = null;
	
	/**
	 * Backing list. delAllRow replaces it with a new list instead of clearing it, so references
	 * taken earlier through getVett keep the old rows.
	 */
	private ArrayList<MyHashMap> vett_rows = null;
	
	/**
	 * Registers itself as the model of the given table. initialize sets it again afterwards, which
	 * has the same effect.
	 */
	public MyTableCorpoModel(MyTableInput table) {
		if(vett_rows == null) vett_rows = new ArrayList<MyHashMap>();
		
		this.TABLE = table;
		if(this.TABLE != null) this.TABLE.setModel(this);
	}
	
	/**
	 * Starts the background load and sizes the dialog right away, without waiting for the load to
	 * finish.
	 */
	public void init(ArrayList<MyHashMap> vett) {
		addRows(vett);
		sizeDialog();
	}

	/**
	 * The width is the sum of the current column widths plus 50, or LARGFORM when that is set.
	 * With the widths from initialize that is 1360 + 50 = 1410. If the width exceeds the screen it
	 * becomes 80% of the screen, for example 1536 on a 1920-pixel screen.
	 */
	public void sizeDialog() {
		int fWidth = 500;
		int fHeight = 500;
		
		if(TABLE.lp.LARGFORM == 0) {
			fWidth = 0;
			for(int x=0; x<table_inscapi.getColumnModel().getColumnCount(); x++) {
				fWidth += table_inscapi.getColumnModel().getColumn(x).getWidth();
			}
			fWidth += 50;
	    }else{
			fWidth = TABLE.lp.LARGFORM;
	    }
		if(fWidth > risoluzione.width) fWidth = risoluzione.width - ((risoluzione.width*20)/100);
		
		//SIZE ALTEZZA
		int tmp_fixheight = 400;
		// With 20 or more rows the height stays 500. Fewer rows give 400 plus one row height per
		// row plus one, for example 400 + 16 × 6 = 496 for 5 rows of 16 pixels. An empty table
		// reserves 7 row heights.
		if(table_inscapi.getRowCount() < 20) {
			if(table_inscapi.getRowCount() == 0) {
				fHeight = tmp_fixheight + (table_inscapi.getRowHeight()*7);
			}else {
				fHeight = tmp_fixheight + (table_inscapi.getRowHeight()*(table_inscapi.getRowCount()+1));
			}
		}
		
	    // The dialog is centred on the screen.
	    int x = (risoluzione.width - fWidth)/2;
	    int y = (risoluzione.height - fHeight)/2;
	    context.setBounds(x, y, fWidth, fHeight);
	}
	
	/**
	 * Gives each column the width from LARGCOLS as its minimum, current and preferred width.
	 * LARGCOLS needs at least as many entries as there are columns, and here both have 13.
	 */
	public void sizeColumns() {
		for(int x=0; x<table_inscapi_model_col.getColumnCount(false); x++) {
			table_inscapi_model_col.getColumn(x,false).setMinWidth(TABLE.lp.LARGCOLS[x]);
			table_inscapi_model_col.getColumn(x,false).setWidth(TABLE.lp.LARGCOLS[x]);
			table_inscapi_model_col.getColumn(x,false).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
		}
	}
	
	/**
	 * Copies the NAME_COLS captions back into the column headers and repaints the header.
	 */
	public void aggiornaHeader() {
		for(int x=0; x<table_inscapi_model_col.getColumnCount(false); x++) table_inscapi_model_col.getColumn(x,false).setHeaderValue(getColumnName(x));
		table_inscapi.getTableHeader().repaint();
	}
	
	/**
	 * The column count comes from NAME_COLS, while values and names are looked up in DATA_COLS.
	 * Both arrays must stay the same length and order.
	 */
	public int getColumnCount() {
		return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
	}

	public int getRowCount() {
		return vett_rows == null ? 0 : vett_rows.size();
	}
	
	/**
	 * Model index of a DATA_COLS name, or -1 if the name is not there. getColIndexMod and
	 * getColIndexVis pass that result through the column model's conversions.
	 */
	public Integer getColIndex(String columnName) {
		int columnIndex = -1;
		for(int x=0; x<TABLE.lp.DATA_COLS.length; x++) {
			if(TABLE.lp.DATA_COLS[x].equals(columnName)) {columnIndex = x; break;}
		}
		return columnIndex;
	}
	
	public Integer getColIndexMod(String columnName) {
		return table_inscapi_model_col.convColIndexMod(getColIndex(columnName));
	}
	
	public Integer getColIndexVis(String columnName) {
		return table_inscapi_model_col.convColIndexVis(getColIndex(columnName));
	}
	
	/**
	 * Returns "" for an index out of range, so callers that compare the result against a column
	 * name simply find no match.
	 */
	public String getColName(int columnIndex) {
		String colName = "";
		if(columnIndex >= 0 && columnIndex < TABLE.lp.DATA_COLS.length) {
			colName = TABLE.lp.DATA_COLS[columnIndex];
		}
		return colName;
	}

	/**
	 * The column type is the class of that column's value in row 0. It falls back to Object when
	 * the table is empty or the value is missing or null.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Class getColumnClass(int columnIndex) {
		if(vett_rows == null) return Object.class;
		if(vett_rows.size() > 0 && vett_rows.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
			if(vett_rows.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) return vett_rows.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
		}
		return Object.class;
	}
	
	public String getColumnName(int columnIndex) {
	  return TABLE.lp.NAME_COLS[columnIndex];
	}

	/**
	 * VIS makes every cell read-only. Otherwise a cell is editable when the table returns a cell
	 * editor for it, and in PES mode only macmov_quantita is editable.
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if(modedlg == MODEDLG_VIS) return false;
		
		boolean abil = false;
		
		if(table_inscapi.getCellEditor(rowIndex, columnIndex) != null) abil = true;
		
		if(modedlg == MODEDLG_PES) {
			if(getColName(columnIndex).equals("macmov_quantita")) {
				abil = true;
				
			}else {
				abil = false;
			}
		}
		
		return abil;
	}
	
	/**
	 * Out-of-range row or column indexes are ignored. The cell is selected, scrolled into view
	 * and, if focustable is true, the table gets the focus first.
	 */
	public void setSelectedCell(int row, int col, boolean focustable) {
		if(row < 0 || row >= TABLE.getRowCount()) return;
		if(col < 0 || col >= TABLE.getColumnCount()) return;
		if(focustable) table_inscapi.requestFocusInWindow();
		table_inscapi.setRowSelectionInterval(row, row);
		table_inscapi.setColumnSelectionInterval(col, col);
		table_inscapi.scrollRectToVisible(table_inscapi.getCellRect(row, col, true));
	}
	
	/**
	 * Finds the next cell whose text contains the given string literally, ignoring case, and
	 * selects it.
	 */
	public void searchText(String text) {
		if(TABLE.getRowCount() == 0) return;
		
		boolean trovato = false;
		int rowIndex = TABLE.getSelectedRow();
		if(rowIndex == -1) rowIndex = 0;
		// The search starts on the row after the selection and wraps around. With 5 rows and row 4
		// selected it starts at row 0; with no selection it starts at row 1.
		if(rowIndex+1 < TABLE.getRowCount()) {
			rowIndex ++;
		}else {
			rowIndex = 0;
		}
		int findrow = rowIndex;
		int findcol = 0;
		while(trovato == false) {
			for(findcol=0; findcol<TABLE.getColumnCount(); findcol++) {
				String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
				if(strtable != null) {
					// Pattern.quote makes characters such as "." or "*" in the search text match
					// themselves.
					Matcher matcher = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable);
					if(matcher.find()) {
						trovato = true;
						break;
					}
				}
			}
			if(trovato) {setSelectedCell(findrow, findcol, false); break;}
			
			// The search stops after one full cycle without a match, once findrow returns to the
			// start row.
			findrow ++;
			if(findrow == TABLE.getRowCount()) findrow = 0;
			if(findrow == rowIndex) break;
		}
	}

	/**
	 * Returns the live list. The dialog's own getVett wraps this in Globs.copy_arraylist.
	 */
	public ArrayList<MyHashMap> getVett() {
		return vett_rows;
	}
	
	/**
	 * Bounds-checked access: returns null for a negative index, an index past the end, or a
	 * missing list.
	 */
	public MyHashMap getRowAt(int rowIndex) {
		if(vett_rows != null && rowIndex >= 0 && rowIndex < vett_rows.size()) return vett_rows.get(rowIndex);
		return null;
	}
	
	/**
	 * Returns the stored value as it is (Integer, Double or String). A key missing from the row
	 * gives null.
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
					int_val = (Integer)value;
					str_val = String.valueOf(int_val);
					ret = int_val;
				}
				if(value instanceof Double) {
					double_val = (Double)value;
					str_val = String.valueOf(int_val);
					ret = double_val;
				}else
				if(value instanceof String) {
					str_val = (String)value;
					int_val = Globs.chartoint(str_val);
					ret = str_val;
				}
				
				//GESTIONE CELLE
				if(columnIndex == this.getColIndex("anacap_dtnasc") || columnIndex == this.getColIndex("anacap_dtmac")) {
					// Birth and slaughter dates are stored in DB format and converted to the
					// display format here, so edits on these columns store whatever text the
					// editor returns.
					ret = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, str_val);
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Stores the value under the column's DATA_COLS name, refreshes that row and recomputes the
	 * totals. Indexes outside the list are ignored.
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if(rowIndex < 0 || rowIndex >= vett_rows.size()) return;

		Object last_val = vett_rows.get(rowIndex).get(getColName(columnIndex));
		
		if(getColName(columnIndex).equals("macmov_codcapo")) {
			// An invalid non-empty code on a bovine row shows a warning and sets block_cell, but
			// the value is still stored. check_table_corpo rejects it on confirm.
			if(vett_rows.get(rowIndex).getString("macmov_specie").equals(GlobsMac.SPEC_BOV) && (Globs.checkNullEmpty((String)aValue) == false && GlobsMac.checkIdentificativo((String)aValue) == false)) {
				Globs.mexbox(context, "Attenzione", "Codice identificativo non valido!", JOptionPane.WARNING_MESSAGE);
				block_cell = true;
			}
		
		}

		vett_rows.get(rowIndex).put(getColName(columnIndex), aValue);
		super.fireTableRowsUpdated(rowIndex, rowIndex);

		update_row_totals(rowIndex);
	}

	/**
	 * Copies each incoming map with Globs.copy_hashmap into vett_rows on a SwingWorker. The copies
	 * are added after any rows already present, so calling this twice appends twice.
	 */
	public void addRows(ArrayList<MyHashMap> vett) {
		// TASK ----------------------------------------------------
		class MyTask extends SwingWorker<Object, Object> {
			/**
			 * A null input list adds nothing and still returns RET_OK.
			 */
			@Override
			protected String doInBackground() {
				
				if(vett_rows == null) vett_rows = new ArrayList<MyHashMap>();
				if(vett != null) {
					for(int x=0; x<vett.size(); x++) vett_rows.add(Globs.copy_hashmap(vett.get(x)));
				}
				
				return Globs.RET_OK;
			}
			/**
			 * Runs on the event thread: it refreshes the whole table, closes the progress panel
			 * and, if rows were loaded, selects the weight cell of the first row.
			 */
			@Override
			protected void done() {
				table_inscapi_model.fireTableDataChanged();
				setMessage(3, null);
				try {
					String ret = (String)get();
					if(ret.equals(Globs.RET_OK) && vett_rows != null && vett_rows.size() > 0) {
						table_inscapi_model.setSelectedCell(0, table_inscapi_model.getColIndex("macmov_quantita"), true);
					}
				}catch(InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
				}catch(ExecutionException e) {
					Globs.gest_errore(context, e, true, false);
				}
			}
			/**
			 * Modes 0 to 2 forward a message to the progress panel and mode 3 finishes it; any
			 * other mode does nothing.
			 */
			public void setMessage(int mode, String str) {
				switch(mode){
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
				}
			}
		}
		MyTask task = new MyTask();
		// The worker is started from a later event, so progress.init below runs before the worker
		// starts.
		SwingUtilities.invokeLater(new Runnable() {
		      public void run() {
		    	  task.execute();
		      }
		});
		progress.init(0, 100, 0, true);
    }
	
	/**
	 * Appends a new row to the end of the list, built from defaults unless values is given, then
	 * selects its first input cell and opens the editor. insert and numrow only decide which table
	 * event is fired.
	 */
	public void addRow(boolean insert, Integer numrow, MyHashMap values) {
		
		//RICERCA SPECIE
		String specie = GlobsMac.SPEC_BOV;
		String categ_code = Globs.DEF_STRING;
		String categ_desc = Globs.DEF_STRING;
		// Species and category come from the movement's article: anapro_modello is used, or
		// anapro_categ_3 when that is empty. The species defaults to GlobsMac.SPEC_BOV when
		// nothing matches.
		if(rowmov != null) {
			ResultSet anapro = Anapro.findrecord(conn, rowmov.getString("movmag_codepro"));
			if(anapro != null) {
				try {
					String code = anapro.getString("anapro_modello");
					if(Globs.checkNullEmpty(code)) code = anapro.getString("anapro_categ_3");
					//1 - CASO CATEGORIA UNICA
					ResultSet maccatspe = Maccatspe.findrecord(conn, null, code);
					if(maccatspe != null) {
						// When the code is a category code, both the category and its species are
						// taken from it.
						specie = maccatspe.getString("maccatspe_codespecie");
						categ_code = maccatspe.getString("maccatspe_codecatspe");
						categ_desc = maccatspe.getString("maccatspe_descript");
						maccatspe.close();
					//2 - CASO SPECIE
					}else {
						// Otherwise the code is tried as a species code, and only the species is
						// set.
						maccatspe = Maccatspe.findrecord(conn, code, null);
						if(maccatspe != null) {
							specie = maccatspe.getString("maccatspe_codespecie");
							maccatspe.close();
						}
					}
					anapro.close();
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
			}
		}
		
		if(values == null) {
			//CALCOLO PROSSIMO NUMINT
			int numint = Globs.DEF_INT;
			// Same numbering as the species combo: highest existing number plus one, else
			// maxnumint + 1, else the Tabprot protocol.
			if(vett_rows != null && vett_rows.size() > 0) {
				for(int x=0; x<vett_rows.size(); x++) {
					if(vett_rows.get(x).getInt("macmov_numint").compareTo(numint) > 0) {
						numint = vett_rows.get(x).getInt("macmov_numint");
					}
				}
				if(numint > Globs.DEF_INT) numint ++;
			}
			if(numint == Globs.DEF_INT) {
				if(maxnumint != Globs.DEF_INT) {
					numint = maxnumint + 1;
				}
			}
			
			//CALCOLO PROSSIMA PROTOCOLLAZIONE
			if(numint == 0) {
				MyHashMap protnumint = null;
				MyHashMap macspecie = DatabaseActions.getMyHashMapFromRS(Macspecie.findrecord(conn, specie));
				if(macspecie != null) {
					protnumint = Tabprot.getLastCurrProt(context, conn, gl.applic, macspecie.getString("macspecie_protint"), Globs.getCampoData(1, dtcons), null);
					if(protnumint != null && protnumint.getInt("tabprot_typenum").equals(2) == false) numint = protnumint.getInt("tabprot_lastprot") + 1;						
				}
			}
			
			// If every source still gives 0, numbering starts at 1.
			if(numint == 0) numint = 1;
			
			// Every column key gets a default, so getValueAt and getColumnClass find each key in a
			// new row.
			values = new MyHashMap();		
			values.put("macmov_specie", specie);
			values.put("macmov_codcapo", Globs.DEF_STRING);
			values.put("macmov_anno", Globs.getCampoData(1, dtcons));
			values.put("macmov_numint", numint);
			values.put("anacap_catspec", categ_code);
			values.put("desc_anacap_catspec", categ_desc);
			// The lot code is derived from the species, the internal number and dtcons, so it
			// depends on the numbering above.
			values.put("macmov_lotmac", GlobsMac.getLottoCode(conn, context, gl.applic, values.getString("macmov_specie"), null, values.getString("macmov_numint"), dtcons, "IMOS1"));
			values.put("macmov_quantita", Globs.DEF_DOUBLE);
			values.put("macmov_numpezzi", new Integer(1));
			values.put("anacap_dtnasc", Globs.DEF_STRING);
			values.put("anacap_dtmac", Globs.DEF_STRING);
			values.put("anacap_oldauric", Globs.DEF_STRING);
			values.put("anacap_allevnasc", Globs.DEF_INT);
			values.put("anacap_allevingr", Globs.DEF_INT);
			values.put("desc_anacap_allevnasc", Globs.DEF_STRING);
			values.put("desc_anacap_allevingr", Globs.DEF_STRING);
	
			//CARICA ALLEVAMENTO
			if(rowmov != null && rowmov.getInt("movmag_cliforcode").equals(Globs.DEF_INT) == false) {
				// When the movement has a supplier, it becomes the default birth and fattening
				// farm. Its destination code, if any, selects the authorisation text from Varind.
				ResultSet clifor = null;
				ResultSet varind = null;
				
				try {
					clifor = Clifor.findrecord(conn, Clifor.TYPE_FOR, rowmov.getInt("movmag_cliforcode"));
					if(clifor != null) {
						values.put("anacap_allevnasc", clifor.getInt("clifor_code"));
						values.put("anacap_allevingr", clifor.getInt("clifor_code"));
						values.put("desc_anacap_allevnasc", clifor.getString("clifor_ragsoc") + " (" + clifor.getString("clifor_ragnaz") + ")");
						values.put("desc_anacap_allevingr", clifor.getString("clifor_ragsoc") + " (" + clifor.getString("clifor_ragnaz") + ")");
						
						//CARICA AUTORIZZAZIONE MACELLO
						if(clifor.getString("clifor_coddes").isEmpty() == false) {
							varind = Varind.findrecord(conn, 1, rowmov.getInt("movmag_cliforcode"), clifor.getString("clifor_coddes"));
							if(varind != null) {
								if(Globs.checkNullEmpty(varind.getString("varind_ragsoc")) == false) {
									values.put("anacap_oldauric", varind.getString("varind_ragsoc"));
								}
								varind.close();
							}
						}
						
						clifor.close();
					}
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
			}
		}
		
		// The row is always appended at the end, whatever insert and numrow say.
		vett_rows.add(values);
		// A given numrow with insert false fires an update for that row; every other case fires an
		// insert event covering the whole list.
		if(numrow != null && insert == false) {
			super.fireTableRowsUpdated(numrow, numrow);
		}else {
			super.fireTableRowsInserted(0, vett_rows.size()-1);
		}
		update_row_totals(null);
		
		//SELEZIONA LA RIGA AGGIUNTA E INIZIA L'EDITING
		if(numrow == null) numrow = TABLE.getRowCount()-1;
		// Editing starts on the animal code for bovine rows and on the birth date for other
		// species. Both are model indexes, used here as view indexes.
		int selcol = table_inscapi_model.getColIndex("macmov_codcapo");
		if(specie.equals(GlobsMac.SPEC_BOV) == false) selcol = table_inscapi_model.getColIndex("anacap_dtnasc");
		setSelectedCell(TABLE.getRowCount()-1, selcol, true);
		
		TABLE.editCellAt(TABLE.getRowCount()-1, selcol);	//ATTIVA EDITOR CELLA
		
	}
	
	/**
	 * Copies the selected row with MyHashMap.clone, inserts the copy at position or at the end,
	 * and selects column 0 of the new row. Gest_Mag.MAX_MOVMAG_ROWS caps the row count.
	 */
	public void dupRow(Integer position) {
		int rowIndex = TABLE.getSelectedRow();
		if(TABLE.getRowCount() < 0 || rowIndex < 0) {
			Globs.mexbox(context, "Attenzione", "Nessuna riga selezionata!", JOptionPane.WARNING_MESSAGE);
			return;
		}
		if(TABLE.getRowCount() >= Gest_Mag.MAX_MOVMAG_ROWS) {
			Globs.mexbox(context, "Attenzione", "Limite massimo di righe raggiunto!", JOptionPane.WARNING_MESSAGE);
			return;
		}
		MyHashMap copy = new MyHashMap();

		copy = (MyHashMap)vett_rows.get(rowIndex).clone();
		if(copy != null) {
			if(position != null) {
				vett_rows.add(position, copy);
			}else {
				vett_rows.add(copy);
			}
		}
		if(position != null) {
			super.fireTableRowsInserted(position, position);
		}else {
			super.fireTableRowsInserted(0, vett_rows.size()-1);
		}
		update_row_totals(null);
		
		//SELEZIONA LA RIGA AGGIUNTA
		if(position != null) {
			setSelectedCell(position, 0, true);
		}else {
			setSelectedCell(TABLE.getRowCount()-1, 0, true);
		}		
	}

	/**
	 * Rows flagged OLDROW cannot be deleted; they get a warning and stay selected.
	 */
	public void delRow(int rowIndex) {
		if(rowIndex < 0 || rowIndex >= vett_rows.size()) return;
		if(vett_rows.get(rowIndex).getBoolean("OLDROW")) {
			Globs.mexbox(context, "Attenzione", "La riga selezionata non può essere eliminata!", JOptionPane.WARNING_MESSAGE);
			setSelectedCell(rowIndex, TABLE.getSelectedColumn(), true);
			return;
		}
		vett_rows.remove(rowIndex);
		super.fireTableRowsDeleted(rowIndex, rowIndex);
		update_row_totals(null);
		// After deleting the last row, the selection moves to the new last row. When the table is
		// empty, setSelectedCell ignores the -1 index.
		if(rowIndex >= TABLE.getRowCount()) rowIndex = TABLE.getRowCount()-1;
		setSelectedCell(rowIndex, TABLE.getSelectedColumn(), true);
	}

	/**
	 * Drops all rows by swapping in a new empty list, then fires a deletion event and recomputes
	 * the totals.
	 */
	public void delAllRow() {
		vett_rows = new ArrayList<MyHashMap>();
		super.fireTableRowsDeleted(0, TABLE.getRowCount());
		update_row_totals(null);
	}
	
	/**
	 * Recomputes the summary labels from every row: the row count, the piece total as an integer
	 * and the weight total with two decimals. For example, weights 120.5 and 98 give 218.5, shown
	 * through the pattern ###,##0.00. Both fields are read with getDouble, so an Integer in
	 * macmov_numpezzi is summed as a double.
	 */
	public void update_row_totals(Integer rowIndex) {
		int numrighe = table_inscapi.getRowCount();
		double numpezzi = Globs.DEF_DOUBLE;
		double totquant = Globs.DEF_DOUBLE;
		for(int x=0; x<table_inscapi.getRowCount(); x++) {
			numpezzi += table_inscapi_model.getRowAt(x).getDouble("macmov_numpezzi");
			totquant += table_inscapi_model.getRowAt(x).getDouble("macmov_quantita");
		}
		
		lbl_vett.get("lbl_riep_numrighe").setText(numrighe + "");
		lbl_vett.get("lbl_riep_numpezzi").setText(Globs.convDouble(numpezzi, "###,##0", false));
		lbl_vett.get("lbl_riep_totquant").setText(Globs.convDouble(totquant, "###,##0.00", false));
	}
	/**
	 * Sorts only when ORDER_COLS allows the column and there are rows. Afterwards it refreshes the
	 * table and selects row 0 in that column.
	 */
	public void ordinaRighe(int columnIndex) {
		if(TABLE.lp.ORDER_COLS == null) return;
		if(columnIndex < 0 || columnIndex >= TABLE.lp.ORDER_COLS.length) return;
		if(TABLE.lp.ORDER_COLS[columnIndex] == false) return;

		if(vett_rows == null || vett_rows.size() == 0) return;

		String colname = getColName(columnIndex);
		if(Globs.checkNullEmpty(colname)) return;

		Collections.sort(vett_rows, new Comparator<MyHashMap>() {
			@Override
			public int compare( MyHashMap o1, MyHashMap o2 ) {
				int c = 0;
				// ORDER_SAVE holds 1 for ascending and 2 for descending. Any other value returns
				// 0, which leaves the order as it is. Numbers are compared as numbers, other
				// values as strings.
				if(table_inscapi.ORDER_SAVE[columnIndex] == 1) {
					c = Globs.compareValues(o1, o2, colname);
				}else if(table_inscapi.ORDER_SAVE[columnIndex] == 2) {
					c = Globs.compareValues(o2, o1, colname);
				}
				return c;
			}
		});
		super.fireTableDataChanged();
		setSelectedCell(0, columnIndex, true);
	}
	
	/**
	 * Euclid's greatest common divisor, used by rotate to count its cycles.
	 */
	private int gcd(int i, int j) {
	    return j == 0 ? i: gcd(j, i% j);
	}

	/**
	 * Rotates the range [a, b) of v right by shift places in place, moving each element once along
	 * gcd(size, size - shift) cycles.
	 */
	private void rotate(ArrayList<MyHashMap> v, int a, int b, int shift) {
	    int size = b - a;
	    int r = size - shift;
	    int g = gcd(size, r);
	    for(int i = 0; i < g; i++) {
	        int to = i;
	        MyHashMap tmp = v.get(a + to);
	        // Each slot takes the element r places ahead, which is the one shift places behind.
	        // For example, a = 1, b = 4, shift = 2 turns A,B,C,D into A,C,D,B.
	        for(int from = (to + r) % size; from != i; from = (to + r) % size) {
	            v.set(a + to, v.get(a + from));
	            to = from;
	        }
	        v.set(a + to, tmp);
	    }
	}

	/**
	 * Moves the block of rows from start to end so that it begins at to, by rotating the span
	 * between them. For example, start 3, end 3, to 1 rotates rows 1 to 3 by -2, turning A,B,C,D
	 * into A,D,B,C.
	 */
	public void moveRow(int start, int end, int to) {
	    // ruota le righe nell'intervallo [first, last] di shift posizioni
	    int shift = to - start;
	    int first, last;
	    // A negative shift moves the block up, so the span runs from to to end. A positive shift
	    // moves it down, so the span runs from start to the block's new last row.
	    if (shift < 0)
	    {
	        first = to;
	        last = end;
	    }
	    else
	    {
	        first = start;
	        last = to + end - start;
	    }

	    rotate(vett_rows, first, last + 1, shift);
	    super.fireTableRowsUpdated(first, last);
	}

}
	
	/**
	 * Builds every component the rest of the class uses. It must run before settaeventi and before
	 * the model methods that read lbl_vett, progress or table_inscapi.
	 */
	public void initialize() {
		
		setTitle(Lang.traduci("Elenco Capi per Etichette"));
		
		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// TOOLKIT_MODAL blocks all windows of the application while the dialog is open.
		setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
		
		panel_total = new MyPanel(null, new BorderLayout(), null);
		getContentPane().add(panel_total);
		
		panel_table = new MyPanel(panel_total, BorderLayout.CENTER, null, null);
		panel_table.setLayout(new BoxLayout(panel_table, BoxLayout.PAGE_AXIS));
		
		MyPanel panel_info = new MyPanel(panel_table, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		lbl_info = new MyLabel(panel_info, 2, 0, "", 2, null);
		
		MyPanel panel_lista = new MyPanel(panel_table, null, "Elenco Capi per Etichette");
		panel_lista.setLayout(new BoxLayout(panel_lista, BoxLayout.PAGE_AXIS));
		
		MyPanel panel_funzlista = new MyPanel(panel_lista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		panel_funzlista.setLayout(new BoxLayout(panel_funzlista, BoxLayout.LINE_AXIS));
		
		MyPanel panel_ricerca = new MyPanel(panel_funzlista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		lbl_ricerca = new MyLabel(panel_ricerca, 1, 0, "Ricerca riga", 4, null);
		txt_ricerca = new MyTextField(panel_ricerca, 30, "W060", "Ricerca il testo nelle righe dei listini (F3 cerca il record successivo)");
		btn_ricerca = new MyButton(panel_ricerca, 0, 0 ,null, null, "Cerca il record successivo", 0);
		btn_ricerca.setFocusable(false);
		// The search panel is created but hidden, so searchText has no visible trigger in this
		// dialog.
		panel_ricerca.setVisible(false);
		
		MyPanel panel_tastilista = new MyPanel(panel_funzlista, new FlowLayout(FlowLayout.LEFT, 0, 0), null);
		panel_tastilista.setLayout(new BoxLayout(panel_tastilista, BoxLayout.LINE_AXIS));

		MyPanel panel_tastilista_sx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.LEFT, 2, 2), null);

		int btn_height = 18;
		int btn_width = 18;
		btn_corpo_lis = new MyButton(panel_tastilista_sx, btn_height, btn_width, "binocolo.png", null, "Visualizza la lista relativa alla colonna selezionata", -10);
		btn_corpo_lis.setFocusable(false);

		btn_corpo_del = new MyButton(panel_tastilista_sx, btn_height, btn_width, "segno_meno.png", null, "Elimina la riga selezionata", -30);
		btn_corpo_del.setFocusable(false);

		btn_corpo_add = new MyButton(panel_tastilista_sx, btn_height, btn_width, "segno_piu.png", null, "Aggiunge una nuova riga alla fine della lista", -5);
		btn_corpo_add.setFocusable(false);

		btn_corpo_clr = new MyButton(panel_tastilista_sx, btn_height, btn_width, "clean.png", null, "Cancella tutte le righe", -30);
		btn_corpo_clr.setFocusable(false);
		
		MyPanel panel_tastilista_dx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);

		btn_corpo_etc_layout = new MyButton(panel_tastilista_dx, btn_height, btn_width, "search_r.png", null, "Ricerca Layout di Stampa", 0);
		// Hidden field that holds the layout code used for printing; the label next to it shows
		// the description.
		txt_corpo_etc_layout = new MyTextField(panel_tastilista_dx, 10, null, null);
		txt_corpo_etc_layout.setVisible(false);
		lbl_corpo_etc_layout = new MyLabel(panel_tastilista_dx, 1, 30, Lis_Toolbar.NO_LAYOUT, 0, Globs.LBL_BORD_1);

		btn_corpo_etc = new MyButton(panel_tastilista_dx, btn_height, btn_width, "barcode.png", null, "Stampa le etichette relative alle righe selezionate", 0);
		btn_corpo_etc.setFocusable(false);
		
		// The three arrays are aligned by index: column i has width LARGCOLS[i], caption
		// NAME_COLS[i] and row key DATA_COLS[i].
		ListParams lp_inscapi = new ListParams(null);
		lp_inscapi.LISTNAME = "table_inscapfor";
		lp_inscapi.LARGCOLS = new Integer[] {90,180,60,80,110,100,70,70,120,120,120,120,120};
		lp_inscapi.NAME_COLS = new String[] {"Specie", "Codice Capo", "Anno", "Num. Int.", "Categoria", "Lotto", "Peso (Kg)", "Pezzi", "Data Nascita", "Data Macellazione", "Aut. Macello", "Paese di Nascita", "Paese di Ingrasso"};
		lp_inscapi.DATA_COLS = new String[] {"macmov_specie", "macmov_codcapo", "macmov_anno", "macmov_numint", "desc_anacap_catspec", "macmov_lotmac", "macmov_quantita", "macmov_numpezzi", "anacap_dtnasc", "anacap_dtmac", "anacap_oldauric", "desc_anacap_allevnasc", "desc_anacap_allevingr"};
		
		table_inscapi = new MyTableInput(gl, gc,  lp_inscapi);
		table_inscapi.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table_inscapi.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		table_inscapi_model = new MyTableCorpoModel(table_inscapi);
		table_inscapi.setModel(table_inscapi_model);
		table_inscapi_model_col = new MyTableInputColumns();
		table_inscapi.setColumnModel(table_inscapi_model_col);
		// Columns are created only after the custom column model is installed, so they belong to
		// MyTableInputColumns, whose index conversions the key handlers rely on.
		table_inscapi.createDefaultColumnsFromModel();
		table_inscapi_model.sizeColumns();

		JScrollPane panel_scroll = new JScrollPane(table_inscapi);
		panel_scroll.setPreferredSize(new Dimension(1100, 230));
		panel_lista.add(panel_scroll);
		
		//COMBOBOX SPECIE
		cell_specie = new MyComboBox(null, 10, null);
		// Editors are attached by model index, which equals the view index right after the columns
		// are created. Columns with no editor set here rely on whatever the table supplies, and
		// the list button fills them.
		table_inscapi.getColumnModel().getColumn(table_inscapi_model.getColIndex("macmov_specie")).setCellEditor(new MyTableComboEditor(cell_specie, MyTableComboEditor.RET_ITEM));
		
		//TESTI
		table_inscapi.getColumnModel().getColumn(table_inscapi_model.getColIndex("macmov_codcapo")).setCellEditor(new MyTableTextFieldEditor(new MyTextField(null, 10, ">W014", null)));
		table_inscapi.getColumnModel().getColumn(table_inscapi_model.getColIndex("macmov_anno")).setCellEditor(new MyTableTextFieldEditor(new MyTextField(null, 10, "Z004", null)));
		table_inscapi.getColumnModel().getColumn(table_inscapi_model.getColIndex("macmov_numint")).setCellEditor(new MyTableTextFieldEditor(new MyTextField(null, 10, "N006", null)));
		table_inscapi.getColumnModel().getColumn(table_inscapi_model.getColIndex("macmov_lotmac")).setCellEditor(new MyTableTextFieldEditor(new MyTextField(null, 10, "W020", null)));
		table_inscapi.getColumnModel().getColumn(table_inscapi_model.getColIndex("macmov_quantita")).setCellEditor(new MyTableTextFieldEditor(new MyTextField(null, 10, "N006.N003", null)));
		table_inscapi.getColumnModel().getColumn(table_inscapi_model.getColIndex("macmov_numpezzi")).setCellEditor(new MyTableTextFieldEditor(new MyTextField(null, 10, "N006", null)));

		//DATE
		table_inscapi.getColumnModel().getColumn(table_inscapi_model.getColIndex("anacap_dtnasc")).setCellEditor(new MyTableTextFieldEditor(new MyTextField(null, 10, "date", null)));
		table_inscapi.getColumnModel().getColumn(table_inscapi_model.getColIndex("anacap_dtmac")).setCellEditor(new MyTableTextFieldEditor(new MyTextField(null, 10, "date", null)));
		
		//AUT. MACELLO
		table_inscapi.getColumnModel().getColumn(table_inscapi_model.getColIndex("anacap_oldauric")).setCellEditor(new MyTableTextFieldEditor(new MyTextField(null, 10, "W020", null)));

		// Panel riepilogo
		MyPanel panel_corpo_riepil = new MyPanel(panel_lista, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		panel_corpo_riepil.setLayout(new BoxLayout(panel_corpo_riepil, BoxLayout.PAGE_AXIS));

			// The summary labels are registered under the keys update_row_totals reads back.
			pnl_vett.put("pnl_total", new MyPanel(panel_corpo_riepil, null, "Totali"));
			pnl_vett.get("pnl_total").setLayout(new BoxLayout(pnl_vett.get("pnl_total"), BoxLayout.PAGE_AXIS));
			
			pnl_vett.put("pnl_total_orizz", new MyPanel(pnl_vett.get("pnl_total"), null, null));
			pnl_vett.get("pnl_total_orizz").setLayout(new BoxLayout(pnl_vett.get("pnl_total_orizz"), BoxLayout.LINE_AXIS));
			
				// Sinistra
				pnl_vett.put("pnl_total_sx", new MyPanel(pnl_vett.get("pnl_total_orizz"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
				lbl_vett.put("lbl_riep_numrighe_desc", new MyLabel(pnl_vett.get("pnl_total_sx"), 1, 0, "Numero Righe", 4, null));
				lbl_vett.put("lbl_riep_numrighe", new MyLabel(pnl_vett.get("pnl_total_sx"), 1, 10, "", 4, Globs.LBL_BORD_1));

				// Destra
				pnl_vett.put("pnl_total_dx", new MyPanel(pnl_vett.get("pnl_total_orizz"), new FlowLayout(FlowLayout.RIGHT, 2, 2), null));
				lbl_vett.put("lbl_riep_numpezzi_desc", new MyLabel(pnl_vett.get("pnl_total_dx"), 1, 0, "Totale Pezzi", 4, null));
				lbl_vett.put("lbl_riep_numpezzi", new MyLabel(pnl_vett.get("pnl_total_dx"), 1, 10, "", 4, Globs.LBL_BORD_1));
				lbl_vett.put("lbl_riep_totquant_desc", new MyLabel(pnl_vett.get("pnl_total_dx"), 1, 12, "Totale Quantità", 4, null));
				lbl_vett.put("lbl_riep_totquant", new MyLabel(pnl_vett.get("pnl_total_dx"), 1, 10, "", 4, Globs.LBL_BORD_1));

		// Panel bottoni
		MyPanel panel_tasti = new MyPanel(panel_table, new FlowLayout(FlowLayout.RIGHT, 5, 10), null);

		btn_conferma = new MyButton(panel_tasti, 1, 10, "si.png", "Ok", "Conferma i dati ed esci (F10)", 20);

		btn_annulla = new MyButton(panel_tasti, 1, 10, "no.png", "Annulla", "Esci senza salvare le modifiche. (ESC)", 0);
		
		// Progress panel docked at the bottom, shared by the background row load and label
		// printing.
		progress = new MyProgressPanel(null);
		panel_total.add(progress, BorderLayout.SOUTH);
	}
	
}
