/*
 * Edits, in a modal dialog, the extra management data rows stored under "vett_altrdatigest" of a
 * document row. The constructor builds the form, applies the colours, wires the events and loads
 * the rows into the table model. Because the dialog is modal, setVisible blocks, so showDialog
 * returns only after the dialog is disposed. The model keeps its own vett_rows list, which the
 * cell editors and the list, add and delete buttons change; new rows always go through
 * Gest_Mag.add_felmovmag_row. Confirm validates the rows (except in view mode) and sets ret to
 * true, after which the caller reads getVett.
 */
package program.magazzino;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.table.AbstractTableModel;

import program.db.aziendali.Feldatigest;
import program.db.aziendali.Felmovmag;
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
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableComboEditor;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.globs.componenti.mytableinput.MyTableTextFieldEditor;

/**
 * Finestra modale con le righe di altri dati gestionali di una riga del documento (vett_altrdatigest
 * della riga). Il chiamante legge ret e getVett() alla chiusura; ret resta false con Esc o Annulla.
 */
public class Popup_Felmovmag extends JDialog {

	private static final long serialVersionUID = 1L;

	/* campi ricevuti */
	private Connection conn = null;
	/**
	 * Needed for gl.applic, which is passed to Gest_Color and to the predefined data list.
	 */
	private Gest_Lancio gl = null;

	/* variabili per i components */
	private JDialog context = this;

	private MyPanel panel_total = null;
	private MyPanel panel_table = null;
	private MyLabel lbl_info = null;

	/**
	 * The model orders its columns by lp.DATA_COLS, and the column editors are attached by looking
	 * up those keys.
	 */
	private MyTableInput table_corpo = null;
	private MyTableCorpoModel table_corpo_model = null;
	private MyTableInputColumns table_corpo_model_col = null;
	private MyButton btn_corpo_lis = null;
	private MyButton btn_corpo_del = null;
	private MyButton btn_corpo_add = null;

	/**
	 * Cell editors for the five columns. The type combo returns the chosen index, so
	 * felmovmag_type holds an int that getValueAt turns back into item text.
	 */
	private MyComboBox cell_type = null;
	private MyTextField cell_tipodato = null;
	private MyTextField cell_rifertesto = null;
	private MyTextField cell_rifernumer = null;
	private MyTextField cell_riferdata = null;

	private MyButton btn_conferma = null;
	private MyButton btn_annulla = null;

	/* variabili in ritorno */
	public boolean ret = false;

	/* variabili di servizio */
	public static int MODEDLG_MOD = 0; // modifica
	/**
	 * In view mode the list buttons are disabled, no cell is editable, and Confirm closes with ret
	 * true without validating.
	 */
	public static int MODEDLG_VIS = 1; // visualizza
	/**
	 * Used by sizeDialog to centre the dialog and to cap its width.
	 */
	private Dimension risoluzione = Toolkit.getDefaultToolkit().getScreenSize();
	private int modedlg = MODEDLG_MOD;
	private String strinfo = Globs.DEF_STRING;

	private Gest_Color gc = null;
	/**
	 * Built with the document code; it creates new rows and sets the row limit that the dialog
	 * height is based on.
	 */
	private Gest_Mag gestmag = null;

	// costruttore della classe
	private Popup_Felmovmag(Connection conn, Gest_Lancio gl, int modedlg, String strinfo, String doccode, MyHashMap rowmov) {
		// Modal and owned by the main frame; initialize later raises the modality to
		// TOOLKIT_MODAL.
		super(Globs.MENUFRAME, true);

		// controllo campi necessari
		if (conn == null || rowmov == null) return;

		// Reached only when both a connection and a row were given. Otherwise nothing is built,
		// the dialog never shows, ret stays false and getVett returns null.
		this.conn = conn;
		this.gl = gl;
		this.modedlg = modedlg;
		this.strinfo = strinfo;

		// classi
		gestmag = new Gest_Mag(conn, context, gl, doccode);
		// gl is dereferenced here, so it must not be null.
		gc = new Gest_Color(gl.applic);

		// costruisce il contenuto della form
		initialize();
		// Runs after initialize so the colours reach every component created there. settaeventi
		// must come next, because it uses the buttons and label that initialize creates.
		gc.setComponents(this);
		settaeventi();

		// inserisce le righe nella tabella (copia: il chiamante riceve le modifiche solo da getVett)
		@SuppressWarnings("unchecked")
		ArrayList<MyHashMap> vett = (ArrayList<MyHashMap>) rowmov.getArrayList("vett_altrdatigest");
		// init also sizes and centres the dialog from the column widths, so it has to follow
		// initialize.
		table_corpo_model.init(vett);

		// mostra il contenuto della form
		context.setVisible(true);
	}

	/**
	 * Ritorna solo alla chiusura della finestra; l'istanza serve a leggere ret e getVett().
	 */
	public static Popup_Felmovmag showDialog(Connection conn, Gest_Lancio gl, int modedlg, String info, String doccode, MyHashMap row) {
		// Does not return until the user closes the dialog, because the constructor blocks in
		// setVisible on a modal dialog.
		return new Popup_Felmovmag(conn, gl, modedlg, info, doccode, row);
	}

	/**
	 * Copia delle righe, o null se la tabella non e' stata costruita.
	 */
	public ArrayList<MyHashMap> getVett() {
		// Null only when the constructor returned early for a missing connection or row.
		if (table_corpo_model == null) return null;
		return Globs.copy_arraylist(table_corpo_model.vett_rows);
	}

	// controlla le righe: tipo dato obbligatorio, riferimento testo limitato per i riferimenti amministrazione
	private boolean check_table_corpo() {
		// Stops at the first failing row, shows a 1-based row number and selects the failing cell.
		// For example, a blank tipodato at index 2 reports "Riga 3". The 20-character limit is
		// checked on the untrimmed text.
		for (int x = 0; x < table_corpo_model.vett_rows.size(); x++) {
			MyHashMap row = table_corpo_model.vett_rows.get(x);
			if (row.getString("felmovmag_tipodato").trim().isEmpty()) {
				Globs.mexbox(context, "Attenzione", "Riga " + (x + 1) + ": il Tipo Dato e' obbligatorio!", JOptionPane.WARNING_MESSAGE);
				table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndex("felmovmag_tipodato"), true);
				return false;
			}
			if (row.getInt("felmovmag_type").equals(Felmovmag.TYPE_RIFERAMM) && row.getString("felmovmag_rifertesto").length() > 20) {
				Globs.mexbox(context, "Attenzione", "Riga " + (x + 1) + ": con la tipologia 'Riferimento Amministrazione' il campo Riferimento Testo non può superare i 20 caratteri.", JOptionPane.WARNING_MESSAGE);
				table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndex("felmovmag_rifertesto"), true);
				return false;
			}
		}
		return true;
	}

	// setta eventi sui components
	public void settaeventi() {

		if (modedlg == MODEDLG_VIS) {
			btn_conferma.setText("Ok");
			btn_corpo_lis.setEnabled(false);
			btn_corpo_del.setEnabled(false);
			btn_corpo_add.setEnabled(false);
		}

		// bordi per l'etichetta informativa
		Border bord1 = BorderFactory.createEmptyBorder(5, 20, 5, 20);
		Border bord2 = BorderFactory.createLineBorder(Color.BLACK, 2);
		// The info label is drawn 3 points larger, with a black 2-pixel frame around 5/20-pixel
		// padding.
		lbl_info.setFont(lbl_info.getFont().deriveFont(lbl_info.getFont().getSize() + 3.0f));
		lbl_info.setBorder(BorderFactory.createCompoundBorder(bord2, bord1));
		lbl_info.setText(strinfo);

		// eventi finestra
		InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		// Bound with WHEN_IN_FOCUSED_WINDOW so Escape works whatever has focus; like Cancel, it
		// leaves ret false.
		inputMap.put(KeyStroke.getKeyStroke("ESCAPE"), "ESCAPE");
		rootPane.getActionMap().put("ESCAPE", new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent actionEvent) {
				ret = false;
				dispose();
			}
		});
		inputMap.put(KeyStroke.getKeyStroke("F10"), "F10");
		rootPane.getActionMap().put("F10", new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent actionEvent) {
				// F10 goes through doClick, so it runs the same editing stop and validation as the
				// Confirm button.
				btn_conferma.doClick();
			}
		});

		// aggiunge una riga dalla lista degli altri dati gestionali predefiniti
		btn_corpo_lis.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Stopping an active edit first writes the typed value into the model, so the new
				// row and later checks see it.
				if (table_corpo.isEditing() && table_corpo.getCellEditor() != null)
					table_corpo.getCellEditor().stopCellEditing();
				HashMap<String, String> valoresel = Feldatigest.lista(conn, gl.applic, "Lista Altri Dati Gestionali", null, null);
				// Nothing is added if the list is closed without a choice or the chosen entry has
				// no tipodato.
				if (valoresel == null || valoresel.size() == 0 || Globs.checkNullEmpty(valoresel.get("feldatigest_tipodato")))
					return;
				MyHashMap values = new MyHashMap();
				// The type is converted to an int so it matches the combo index. The number is
				// parsed with chartodouble, and a missing text or date becomes DEF_STRING.
				values.put("felmovmag_type", Globs.chartoint(valoresel.get("feldatigest_type")));
				values.put("felmovmag_tipodato", valoresel.get("feldatigest_tipodato"));
				values.put("felmovmag_rifertesto", Globs.checkNullEmpty(valoresel.get("feldatigest_rifertesto")) ? Globs.DEF_STRING : valoresel.get("feldatigest_rifertesto"));
				values.put("felmovmag_rifernumer", Globs.chartodouble(valoresel.get("feldatigest_rifernumer")));
				values.put("felmovmag_riferdata", Globs.checkNullEmpty(valoresel.get("feldatigest_riferdata")) ? Globs.DEF_STRING : valoresel.get("feldatigest_riferdata"));
				table_corpo_model.addRow(values);
			}
		});

		// elimina riga
		btn_corpo_del.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (table_corpo.isEditing() && table_corpo.getCellEditor() != null)
					table_corpo.getCellEditor().stopCellEditing();
				int selrow = table_corpo.getSelectedRow();
				// Deleting needs a selected row.
				if (selrow == -1) return;
				Object[] opt = { "    Si    ", "    No    " };
				int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione della riga selezionata?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				// Only the first option, "Si" (index 0), deletes; any other answer keeps the row.
				if (retmsg != 0) return;
				table_corpo_model.delRow(selrow);
			}
		});

		// inserisce riga
		btn_corpo_add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (table_corpo.isEditing() && table_corpo.getCellEditor() != null)
					table_corpo.getCellEditor().stopCellEditing();
				// null asks Gest_Mag for an empty row.
				table_corpo_model.addRow(null);
			}
		});

		// bottone annulla
		btn_annulla.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ret = false;
				dispose();
			}
		});

		// bottone conferma
		btn_conferma.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The pending edit is committed before validation, so a value still being typed is
				// checked too.
				if (table_corpo.isEditing() && table_corpo.getCellEditor() != null)
					table_corpo.getCellEditor().stopCellEditing();
				// In view mode the button reads "Ok" and closes with ret true without checking.
				if (modedlg != MODEDLG_VIS && !check_table_corpo())
					return;
				ret = true;
				dispose();
			}
		});
	}

	/**
	 * Modello della tabella sulle righe di altri dati gestionali; la colonna x del modello e'
	 * lp.DATA_COLS[x].
	 */
	class MyTableCorpoModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		/**
		 * The table this model drives. Its lp gives the column names, data keys, widths and
		 * editable flags.
		 */
		private MyTableInput TABLE = null;
		/**
		 * The rows shown and edited; init replaces the whole list.
		 */
		private ArrayList<MyHashMap> vett_rows = new ArrayList<MyHashMap>();

		/**
		 * Registers itself as the table's model, so the table reads columns and rows from here.
		 */
		public MyTableCorpoModel(MyTableInput table) {
			TABLE = table;
			if (TABLE != null)
				TABLE.setModel(this);
		}

		/**
		 * A null list leaves the table empty. When rows exist, the first cell is selected and
		 * focused.
		 */
		public void init(ArrayList<MyHashMap> vett) {
			vett_rows = new ArrayList<MyHashMap>();
			if (vett != null)
				vett_rows = Globs.copy_arraylist(vett);
			fireTableDataChanged();
			sizeDialog();
			if (vett_rows.size() > 0)
				setSelectedCell(0, 0, true);
		}

		/**
		 * Width is 50 plus the current column widths. With 180+100+360+120+90 this gives 900; if
		 * that exceeds the screen, 80% of the screen width is used instead. Height is 250 plus one
		 * row height for each of MAX_FELMOVMAG_ROWS+1 rows, and the dialog is centred.
		 */
		public void sizeDialog() {
			int fWidth = 50;
			for (int x = 0; x < table_corpo.getColumnModel().getColumnCount(); x++)
				fWidth += table_corpo.getColumnModel().getColumn(x).getWidth();
			if (fWidth > risoluzione.width)
				fWidth = risoluzione.width - (risoluzione.width * 20 / 100);
			int fHeight = 250 + (table_corpo.getRowHeight() * (Gest_Mag.MAX_FELMOVMAG_ROWS + 1));
			context.setBounds((risoluzione.width - fWidth) / 2, (risoluzione.height - fHeight) / 2, fWidth, fHeight);
		}

		/**
		 * Sets the minimum, actual and preferred width of each column from LARGCOLS by position.
		 * The minimum keeps columns from shrinking below those widths.
		 */
		public void sizeColumns() {
			for (int x = 0; x < table_corpo_model_col.getColumnCount(false); x++) {
				table_corpo_model_col.getColumn(x, false).setMinWidth(TABLE.lp.LARGCOLS[x]);
				table_corpo_model_col.getColumn(x, false).setWidth(TABLE.lp.LARGCOLS[x]);
				table_corpo_model_col.getColumn(x, false).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}

		public int getColumnCount() {
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}

		public int getRowCount() {
			return vett_rows == null ? 0 : vett_rows.size();
		}

		/**
		 * Returns -1 for an unknown key; setSelectedCell then ignores the call.
		 */
		public Integer getColIndex(String columnName) {
			for (int x = 0; x < TABLE.lp.DATA_COLS.length; x++) {
				if (TABLE.lp.DATA_COLS[x].equals(columnName))
					return x;
			}
			return -1;
		}

		public String getColName(int columnIndex) {
			if (columnIndex >= 0 && columnIndex < TABLE.lp.DATA_COLS.length)
				return TABLE.lp.DATA_COLS[columnIndex];
			return "";
		}

		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		/**
		 * Row and column are used directly as view indices. Out-of-range values are ignored, so
		 * after the last row is deleted nothing is selected.
		 */
		public void setSelectedCell(int row, int col, boolean focustable) {
			if (row < 0 || row >= TABLE.getRowCount()) return;
			if (col < 0 || col >= TABLE.getColumnCount()) return;
			if (focustable)
				TABLE.requestFocusInWindow();
			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
		}

		// il tipo e' mostrato con la sua descrizione, la data nel formato di visualizzazione
		public Object getValueAt(int rowIndex, int columnIndex) {
			// A type index outside FELMOVMAG_TYPE_ITEMS shows as an empty string, and an empty
			// date shows as blank rather than formatted.
			if (rowIndex < 0 || rowIndex >= vett_rows.size()) return null;
			MyHashMap row = vett_rows.get(rowIndex);
			String colname = getColName(columnIndex);
			if (colname.equals("felmovmag_type")) {
				int type = row.getInt("felmovmag_type");
				if (type >= 0 && type < GlobsMag.FELMOVMAG_TYPE_ITEMS.length)
					return GlobsMag.FELMOVMAG_TYPE_ITEMS[type];
				return Globs.DEF_STRING;
			}
			if (colname.equals("felmovmag_riferdata")) {
				if (Globs.checkNullEmptyDate(row.getDateDB("felmovmag_riferdata")))
					return Globs.DEF_STRING;
				return row.getDateVIS("felmovmag_riferdata");
			}
			return row.get(colname);
		}

		/**
		 * Text columns are trimmed, and null becomes DEF_STRING. A number that arrives as text is
		 * parsed with chartodouble. Type and date are stored as the editor returns them.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (rowIndex < 0 || rowIndex >= vett_rows.size()) return;
			String colname = getColName(columnIndex);
			if (colname.equals("felmovmag_tipodato") || colname.equals("felmovmag_rifertesto"))
				aValue = aValue == null ? Globs.DEF_STRING : String.valueOf(aValue).trim();
			else if (colname.equals("felmovmag_rifernumer") && !(aValue instanceof Double))
				aValue = Globs.chartodouble(aValue == null ? Globs.DEF_STRING : String.valueOf(aValue));
			vett_rows.get(rowIndex).put(colname, aValue);
			fireTableRowsUpdated(rowIndex, rowIndex);
		}

		// aggiunge una riga in fondo, con i valori dati o vuota (limite Gest_Mag.MAX_FELMOVMAG_ROWS)
		public void addRow(MyHashMap values) {
			// A null result means no row was added, so no event is fired and the selection is
			// unchanged.
			Integer numrow = gestmag.add_felmovmag_row(vett_rows, false, null, null, values);
			if (numrow == null) return;
			fireTableRowsInserted(numrow, numrow);
			// The cursor goes to Tipo Dato, the one required column.
			setSelectedCell(numrow, getColIndex("felmovmag_tipodato"), true);
		}

		/**
		 * After removal the selection stays at the same index, or moves to the new last row. It
		 * keeps the selected column, or column 0 when none is selected.
		 */
		public void delRow(int rowIndex) {
			if (rowIndex < 0 || rowIndex >= vett_rows.size()) return;
			vett_rows.remove(rowIndex);
			fireTableRowsDeleted(rowIndex, rowIndex);
			if (rowIndex >= TABLE.getRowCount())
				rowIndex = TABLE.getRowCount() - 1;
			setSelectedCell(rowIndex, Math.max(TABLE.getSelectedColumn(), 0), true);
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// View mode overrides ABIL_COLS, so no cell can be edited.
			if (modedlg == MODEDLG_VIS) return false;
			return TABLE.lp.ABIL_COLS[columnIndex];
		}
	}

	// crea la form
	public void initialize() {

		setTitle(Lang.traduci("Altri Dati Gestionali"));
		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// Blocks input to every window of the application, not only the owner frame.
		setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);

		panel_total = new MyPanel(null, new BorderLayout(), null);
		getContentPane().add(panel_total);

		panel_table = new MyPanel(panel_total, BorderLayout.CENTER, null, "");
		panel_table.setLayout(new BoxLayout(panel_table, BoxLayout.PAGE_AXIS));

		// panel info
		MyPanel panel_info = new MyPanel(panel_table, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		lbl_info = new MyLabel(panel_info, 2, 0, "", Integer.valueOf(2), null);

		// tasti di funzione della lista
		MyPanel panel_tastilista = new MyPanel(panel_table, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		int btn_height = 18, btn_width = 18;
		btn_corpo_lis = new MyButton(panel_tastilista, btn_height, btn_width, "binocolo.png", null, "Aggiunge una riga dalla lista degli Altri Dati Gestionali", 30);
		btn_corpo_lis.setFocusable(false);
		btn_corpo_del = new MyButton(panel_tastilista, btn_height, btn_width, "segno_meno.png", null, "Elimina la riga selezionata", 5);
		btn_corpo_del.setFocusable(false);
		btn_corpo_add = new MyButton(panel_tastilista, btn_height, btn_width, "segno_piu.png", null, "Aggiunge una nuova riga", 30);
		btn_corpo_add.setFocusable(false);

		// crea la table del corpo
		ListParams lp = new ListParams(null);
		lp.PRG_NAME = "Popup_Felmovmag";
		lp.LISTNAME = "table_felmovmag";
		lp.LARGCOLS = new Integer[] { 180, 100, 360, 120, 90 };
		lp.NAME_COLS = new String[] { "Tipologia", "Tipo Dato", "Riferimento Testo", "Riferimento Numero", "Riferimento Data" };
		lp.DATA_COLS = new String[] { "felmovmag_type", "felmovmag_tipodato", "felmovmag_rifertesto", "felmovmag_rifernumer", "felmovmag_riferdata" };
		lp.ABIL_COLS = new Boolean[] { true, true, true, true, true };
		lp.ORDER_COLS = new Boolean[] { false, false, false, false, false };
		table_corpo = new MyTableInput(gl, gc, lp);
		// The model sets itself on the table. The custom column model is then filled from the
		// model's column count, and only then can widths be applied.
		table_corpo_model = new MyTableCorpoModel(table_corpo);
		table_corpo_model_col = new MyTableInputColumns();
		table_corpo.setColumnModel(table_corpo_model_col);
		table_corpo.createDefaultColumnsFromModel();
		table_corpo_model.sizeColumns();

		JScrollPane panel_scroll = new JScrollPane(table_corpo);
		panel_scroll.setPreferredSize(new Dimension(850, 200));
		panel_table.add(panel_scroll);

		/* campi per la table */
		cell_type = new MyComboBox(null, 10, GlobsMag.FELMOVMAG_TYPE_ITEMS);
		// RET_INDEX makes the combo store the chosen position, which getValueAt maps back to text.
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("felmovmag_type")).setCellEditor(new MyTableComboEditor(cell_type, MyTableComboEditor.RET_INDEX));
		cell_tipodato = new MyTextField(null, 10, "W010", null);
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("felmovmag_tipodato")).setCellEditor(new MyTableTextFieldEditor(cell_tipodato));
		cell_rifertesto = new MyTextField(null, 10, "W060", null);
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("felmovmag_rifertesto")).setCellEditor(new MyTableTextFieldEditor(cell_rifertesto));
		cell_rifernumer = new MyTextField(null, 10, "N012.N008", null);
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("felmovmag_rifernumer")).setCellEditor(new MyTableTextFieldEditor(cell_rifernumer));
		cell_riferdata = new MyTextField(null, 10, "date", null);
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("felmovmag_riferdata")).setCellEditor(new MyTableTextFieldEditor(cell_riferdata));

		// pannello tasti
		MyPanel panel_tasti = new MyPanel(panel_table, new FlowLayout(FlowLayout.RIGHT, 5, 10), null);
		// Its text changes to "Ok" in view mode, as set in settaeventi.
		btn_conferma = new MyButton(panel_tasti, 1, 10, "si.png", "Salva", "Salva le modifiche ed esci (F10)", 20);
		btn_annulla = new MyButton(panel_tasti, 1, 10, "no.png", "Annulla", "Uscita senza salvare le modifiche. (ESC)", 0);
	}
}
