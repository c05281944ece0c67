/*
 * Shows a modal, paged list of document headers from tesdoc, joined to tabdoc, and returns the row
 * the user confirms. showDialog builds the dialog, and the constructor builds both screens in
 * initialize, loads the authorised document codes, presets a six-month date range and wires the
 * handlers in settaeventi. It then schedules table_model.init, which runs the first search. Every
 * search goes through addRows, which clears the rows and starts a new MyTask. The worker builds
 * the WHERE from the authorisations, the caller's fixed values, the quick-search text and the
 * filter widgets, runs the query on its own thread so it can be cancelled, and puts the rows into
 * table_model.vett. The handlers and the worker share ROW_POSITION, ORDERBY, ROW_TOTAL and
 * tab_cols, and the chosen row goes back to the caller through the static valoresel.
 */
package program.magazzino;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import program.archiviazione.Popup_ArcdocLis;
import program.base.GlobsBase;
import program.base.Popup_FlusDoc;
import program.db.DatabaseActions;
import program.db.aziendali.Abildocs;
import program.db.aziendali.Clifor;
import program.db.aziendali.Movmag;
import program.db.aziendali.Tabdoc;
import program.db.generali.Lang;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyFocusPanelPolicy;
import program.globs.componenti.MyImageView;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyPassField;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyRadioButton;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

/**
 * The dialog is modal, so the constructor's setVisible(true) blocks until the dialog is disposed.
 * The table screen (panel_total_table) and the filter screen (panel_total_search) take turns as
 * the only child of the content pane.
 */
public class Popup_Documenti extends JDialog {

	private static final long serialVersionUID = 1L;

	// Contiene le colonne della tabella valide per la tabella del DB
	private ArrayList<String> 							tab_cols 			= null;

	// Bottoni principali
	private MyButton 									btn_search 			= null;
	/**
	 * Switches back from the filter screen to the table without running a new search.
	 */
	private MyButton 									btn_undotable 		= null;
	/**
	 * Runs the search from the filter screen, using only the filter widgets, because it clears the
	 * quick-search text first.
	 */
	private MyButton 									btn_table 			= null;

	// Tabella che visualizza i risultati della ricerca
	private MyTableInput 								table 				= null;
	/**
	 * Table model over vett, a list of MyHashMap rows keyed by database column name. TABLE.lp
	 * supplies three parallel arrays: NAME_COLS for headers, DATA_COLS for the row keys and
	 * LARGCOLS for widths. Index x in one array must match index x in the other two.
	 */
	class MyTableInputModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE;
		/**
		 * Null until init runs, and getRowCount reports 0 in that state. delAllRow replaces the
		 * whole list, and so does MyTask when a query returns, so never keep a reference to an old
		 * list.
		 */
		ArrayList<MyHashMap> vett = null;

		/**
		 * Registers itself as the table's model at once, so the JTable takes its column count and
		 * headers from this object from the start.
		 */
		public MyTableInputModel(MyTableInput table) {
			TABLE = table;
			if (TABLE != null) {
				TABLE.setModel(this);
			}
		}

		/**
		 * Runs once, on the event thread, after the dialog is shown. The order is needed: the
		 * structure change rebuilds the columns from NAME_COLS, sizeColumns then applies LARGCOLS
		 * to those new columns, and sizeDialog adds up the resulting widths. Only after that is
		 * the first search started.
		 */
		public void init() {
			vett = new ArrayList<MyHashMap>();

			// In any other mode the lp arrays keep the values they already had.
			if (TYPE_OPT.equals(TYPE_SEL) || TYPE_OPT.equals(TYPE_VIS)) {
				TABLE.lp.LARGCOLS = new Integer[] {80,90,60,60,90,80,200,150};
				TABLE.lp.NAME_COLS = new String[] {"Documento","Data","Numero","Alfa","Tipo",			"Codice","Denominazione","Importo"};
				TABLE.lp.DATA_COLS = new String[] {"tesdoc_code","tesdoc_date","tesdoc_num","tesdoc_group","tesdoc_typesogg_desc","tesdoc_cliforcode","tesdoc_clifordesc","tesdoc_impdoc"};
			}

			// Must come before sizeColumns, which reads one LARGCOLS entry per column in the
			// column model. If the model still had old columns, the widths would be applied to the
			// wrong columns.
			super.fireTableStructureChanged();
			sizeColumns();
			sizeDialog();

			// Esegue la prima ricerca
			addRows(true, 0);
		}

		/**
		 * Width is the sum of the column widths plus 50 when LARGFORM is 0; otherwise it is
		 * LARGFORM. With the widths set in init the sum is 810, so the width is 860. Anything
		 * wider than the screen becomes 80% of the screen width: an 800-pixel screen turns 860
		 * into 800 - 160 = 640. Height is half the screen height, and the bounds are centred
		 * before pack() and setLocationRelativeTo(null) place the window again.
		 */
		public void sizeDialog() {
			// Calcolo la larghezza sulla base del modello
			int fWidth = 500;
			int fHeight = 500;
			if (TABLE.lp.LARGFORM == 0) {
				fWidth = 0;
				for (int x = 0; x < table.getColumnModel().getColumnCount(); x++) {
					fWidth += table.getColumnModel().getColumn(x).getWidth();
				}
				fWidth += 50;
			} else {
				fWidth = TABLE.lp.LARGFORM;
			}
			if (fWidth > risoluzione.width) {
				fWidth = risoluzione.width - ((risoluzione.width * 20) / 100);
			}
			fHeight = risoluzione.height / 2;
			int x = (risoluzione.width - fWidth) / 2;
			int y = (risoluzione.height - fHeight) / 2;
			context.setBounds(x, y, fWidth, fHeight);
			context.pack();
			context.setLocationRelativeTo(null);
		}

		/**
		 * Assumes LARGCOLS has at least as many entries as there are columns. The minimum, current
		 * and preferred widths are all set, so auto-resize cannot shrink a column below its listed
		 * width.
		 */
		public void sizeColumns() {
			for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}

		/**
		 * Returns 0 while NAME_COLS is still null, which leaves the table with no columns.
		 */
		public int getColumnCount() {
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}

		public int getRowCount() {
			return vett == null ? 0 : vett.size();
		}

		/**
		 * AbstractTableModel.findColumn compares against getColumnName, that is, the NAME_COLS
		 * headers. It returns -1 when no header matches.
		 */
		public Integer getColIndexModel (String columnName) {
			int columnIndex = -1;
			columnIndex = findColumn(columnName);
			return columnIndex;
		}

		/**
		 * Looks up a database key rather than a header, for example "tesdoc_num" gives 2. Returns
		 * -1 when the key is not in DATA_COLS.
		 */
		public Integer getColIndex (String columnName) {
			int columnIndex = -1;
			for (int x = 0; x < TABLE.lp.DATA_COLS.length; x++) {
				if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}
			return columnIndex;
		}

		public String getColName (int columnIndex) {
			return TABLE.lp.DATA_COLS[columnIndex];
		}

		/**
		 * The column class comes from the value in the first row, so a column holding Integer or
		 * Double values is sorted and rendered as numbers. With no rows, a missing key or a null
		 * value, the result is Object.
		 */
		public Class getColumnClass(int columnIndex) {
			if (vett == null) return Object.class;
			else if (vett.size() > 0 && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
					return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				}
				else return Object.class;
			} else return Object.class;
		}

		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		/**
		 * A row or column out of range is ignored silently. Otherwise one cell is selected and
		 * scrolled into view, and focus moves to the table only when focustable is true.
		 */
		public void setSelectedCell(int row, int col, boolean focustable) {
			if (row < 0 || row >= TABLE.getRowCount()) return;
			if (col < 0 || col >= TABLE.getColumnCount()) return;
			if (focustable) TABLE.requestFocusInWindow();
			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
		}

		/**
		 * Searches cyclically, case-insensitively and for the literal text (Pattern.quote),
		 * starting at the row after the selection. With 5 rows and row 1 selected, it checks rows
		 * 2, 3, 4, 0 and 1, then stops when findrow comes back to 2. With the last row selected,
		 * or with no selection and a single row, it starts at row 0.
		 */
		public void searchText(String text) {

			if (TABLE.getRowCount() == 0) return;

			// Recupero l'indice della riga corrente
			boolean trovato = false;
			int rowIndex = TABLE.getSelectedRow();
			if (rowIndex == -1) rowIndex = 0;
			if (rowIndex + 1 < TABLE.getRowCount()) rowIndex = rowIndex + 1;
			else rowIndex = 0;
			final int startin = rowIndex; // riga di partenza della ricerca
			int findrow = rowIndex; // riga da cui parte la ricerca
			int findcol = 0;

			while(trovato == false) {

				// Scorro le celle della riga
				for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {

					// Recupero il valore della cella nella tabella
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					if (strtable == null) continue;

					// Verifico se contiene il testo da cercare e si ferma alla prima occorenza
					if (Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
						trovato = true;
						break;
					}
				}

				// Se la riga e' stata trovata si posiziona su di essa
				if (trovato == true) {
					// The first matching cell in the row is selected; focus stays in the search
					// field.
					setSelectedCell(findrow, findcol, false);
					return;
				}

				findrow++;
				// Wraps past the last row back to row 0; the check against startin ends the search
				// after one full lap.
				if (findrow == TABLE.getRowCount()) findrow = 0;
				if (findrow == startin) {
					// Fine ricerca e non trovato
					return;
				}

			} // fine while ricerca

		}

		/**
		 * Returns null for -1, which is what getSelectedRow gives when nothing is selected. Each
		 * button handler turns that null into its "select a document" warning.
		 */
		public MyHashMap getRowAt(int rowIndex) {
			if (vett == null || rowIndex < 0 || rowIndex >= vett.size()) return null;
			else return vett.get(rowIndex);
		}

		/**
		 * Integer, Double and String values are returned with their own type so numeric columns
		 * sort as numbers. A missing key or a null value gives null, and a row index past the end
		 * of vett gives an empty string.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {

			Object ret = null;
			if (rowIndex >= vett.size()) return "";

			if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				Object value  = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
				Integer int_val = 0;
				Double double_val  = Globs.DEF_DOUBLE;
				String str_val = "";
				if (value != null) {
					ret = value;

					// Serve per ordinare correttamente le colonne numeriche
					if (value instanceof Integer) {
						int_val = (Integer) value;
						str_val = String.valueOf(int_val);
						ret = int_val;
					} else if (value instanceof Double) {
						double_val = (Double) value;
						str_val = String.valueOf(double_val);
						ret = double_val;
					} else if(value instanceof String) {
						str_val = (String) value;
						ret = str_val;
					}
				}

			}
			return ret;
		}

		/**
		 * Stores the value under the DATA_COLS key of the column and fires a full data change
		 * rather than a single-cell update. It then selects the edited cell again and gives focus
		 * back to the table.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (rowIndex < vett.size()) vett.get(rowIndex).put(getColName(columnIndex), aValue);
			super.fireTableDataChanged();
			setSelectedCell(rowIndex,columnIndex,false);
			TABLE.requestFocusInWindow();
			return;
		}

		/**
		 * Clears the rows at once so the old page disappears, and replaces tasklist. The worker
		 * starts from a later event, so progress.init runs before the worker's first message. The
		 * caller must set ROW_POSITION and, if needed, ORDERBY before calling, because the query
		 * reads those fields and not dir.
		 */
		public void addRows(boolean init, Integer dir) {
			delAllRow(); // Cancello le righe quando eseguo una nuova ricerca
			// The paging buttons check tasklist.isDone(), so a new page request is ignored while
			// this task is still running.
			tasklist = new MyTask(init, dir);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					tasklist.execute();
				}
			});
			progress.init(0, 100, 0, true);
		}

		/**
		 * Removes a single row and fires a deletion event for that index only.
		 */
		public void delRow(int rowIndex) {
			if (rowIndex < vett.size()) vett.remove(rowIndex);
			super.fireTableRowsDeleted(rowIndex,rowIndex);
		}

		/**
		 * Replaces the list with a new one instead of clearing it.
		 */
		public void delAllRow() {
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
			return;
		}

		/**
		 * A cell is editable only when its column has its own cell editor.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (rowIndex < 0 || vett == null) return false;
			if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) return false;
			else return true;
		}

	}
	/**
	 * Created in initialize once the table exists; every handler and the worker reach the rows
	 * through this field.
	 */
	private MyTableInputModel							table_model			= null;

	// Navigazione avanti indietro e limitazione righe
	public MyLabel 										lbltab_pages 		= null;
	public MyButton 									btntab_first 		= null;
	public MyButton 									btntab_last 		= null;
	public MyButton 									btntab_prev 		= null;
	public MyButton 									btntab_next 		= null;

	// Costanti di navigazione nella table
	private static int 									TABLE_FIRST 		= -2;
	/**
	 * These values are passed to addRows as dir; the page itself is chosen by ROW_POSITION and
	 * ORDERBY.
	 */
	private static int 									TABLE_PREV 			= -1;
	private static int 									TABLE_NEXT 			= 1;
	private static int 									TABLE_LAST 			= 2;

	// Tipi di modalità con cui puo' essere aperto il form
	public static Integer 								TYPE_SEL 			= 0; // Seleziona per aggiunta in una lista
	/**
	 * TYPE_VIS removes the Ok/Uscita panel in initialize, so ESC and the window close button are
	 * then the only ways out.
	 */
	public static Integer 								TYPE_VIS 			= 1; // Visualizza (es: documenti movmag)
	/**
	 * Chooses the instruction text in initialize and the column setup in MyTableInputModel.init.
	 */
	private Integer										TYPE_OPT 			= TYPE_SEL;

	/**
	 * Passed through Lang.traduci when the dialog title is set.
	 */
	private String 										TITOLO 				= "Lista";					// Titolo form
	/**
	 * Empty until the first search calls setOrderBy(false). The First and Last buttons rewrite it,
	 * and every later query reuses whatever it last held.
	 */
	private String 										ORDERBY	 			= "";

	/**
	 * Offset for the query LIMIT. It moves in steps of ROW_LIMIT, so page n (counting from 0)
	 * starts at n * 100.
	 */
	private int 										ROW_POSITION 		= 0;
	/**
	 * Page size. The Next button also uses it to tell whether the current page is full.
	 */
	private int 										ROW_LIMIT 			= 100;
	/**
	 * Total number of matching rows, read from the totcount column of the last query.
	 */
	private int 										ROW_TOTAL 			= 0;

	public JDialog 										context 			= this;						// Contesto grafico dialog
	/**
	 * Used for every query and lookup this dialog makes.
	 */
	private Connection 									conn 				= null;						// Connessione DB
	/**
	 * Its applic value goes to DatabaseActions and to the list dialogs.
	 */
	private Gest_Lancio 								GL					= null;						// Gestione del lancio che contiene i privilegi
	/**
	 * Its DATA_COLS fill the quick-search column combo and choose the columns the quick search
	 * matches.
	 */
	private ListParams 									LP					= null;						// Parametri di accesso al DB
	/**
	 * Fixed conditions from the caller. MyTask reads the keys tesdoc_code, tesdoc_typesogg,
	 * tesdoc_cliforcode, tabdoc_typedoc and escldocpag.
	 */
	private MyHashMap									values				= null;						// Serve per aggiungere where fissi
	/**
	 * Null until the first addRows. The paging handlers call isDone on it, and all of them are
	 * wired in settaeventi.
	 */
	private MyTask 										tasklist			= null;						// Avvia il thread MyTask
	/**
	 * Built in initialize but not added to the content pane there. btn_search swaps it in when the
	 * user asks for the filter screen.
	 */
	private MyPanel										panel_total_search	= null;						// Panel form ricerca filtri
	private MyPanel										panel_total_table	= null;						// Panel form ricerca risultati

	// Ricerca sui filtri
	private MyPanel 									panel_ricerca 		= null;
	private MyLabel 									lbl_ricerca 		= null;
	private MyButton 									btn_ricpuli 		= null;
	private MyTextField									txt_ricerca 		= null;
	private MyButton 									btn_ricerca 		= null;
	private MyComboBox									cmb_ricerca			= null;

	// Pulsanti operazioni
	private MyButton 									btn_arcdocs 		= null;
	private MyButton 									btn_flussdocs 		= null;
	private MyButton									btn_dettdocs		= null;

	// Panel
	private MyProgressPanel 							progress 			= null;

	// Pulsanti conferma e annulla
	private MyButton 									btn_conferma 		= null;
	private MyButton 									btn_esci 			= null;

	/**
	 * Set to true only by the Ok button; ESC and Uscita set it to false.
	 */
	public boolean 										ret 				= false;					// true se l'utente ha confermato la selezione
	private MyFocusListener 							focusListener 		= new MyFocusListener();	// Eventi sulla gestione del focus
	/**
	 * Screen size read once at construction; sizeDialog uses it to limit and centre the window.
	 */
	private Dimension 									risoluzione 		= Toolkit.getDefaultToolkit().getScreenSize();

	/**
	 * Static, so it is shared by every instance. showDialog sets it to an empty map before opening
	 * the dialog. Ok puts the selected row in it, and ESC or Uscita set it to null. Closing the
	 * window with its close button, or a failure in initialize, leaves the empty map.
	 */
	private static MyHashMap 							valoresel 			= null; 					// Riga selezionata dall'utente

	// Elementi grafici
	private HashMap<String, MyPanel> 					pnl_vett 			= new HashMap<String, MyPanel>();
	/**
	 * The maps are keyed by filter name, such as "doccode_iniz" or "clifor_fine". MyTask,
	 * settaText and the handlers look widgets up by the same keys, so renaming a key means
	 * changing every lookup.
	 */
	private HashMap<String, MyLabel> 					lbl_vett  			= new HashMap<String, MyLabel>();
	private HashMap<String, MyTextField> 				txt_vett 			= new HashMap<String, MyTextField>();
	private HashMap<String, MyPassField> 				txp_vett 			= new HashMap<String, MyPassField>();
	private HashMap<String, MyTextArea> 				txa_vett 			= new HashMap<String, MyTextArea>();
	private HashMap<String, MyButton>	 				btn_vett 			= new HashMap<String, MyButton>();
	private HashMap<String,MyComboBox> 					cmb_vett 			= new HashMap<String,MyComboBox>();
	private HashMap<String,MyCheckBox> 					chk_vett 			= new HashMap<String,MyCheckBox>();
	private HashMap<String,MyRadioButton> 				rad_vett 			= new HashMap<String,MyRadioButton>();
	private HashMap<String, MyImageView>				img_vett			= new HashMap<String, MyImageView>();

	// LABEL DESCRIZIONI FILTRI RICERCHE
	private MyLabel 									lbl_doccode_iniz_des= null;
	/**
	 * Description labels that sit next to the range fields; the list buttons and settaText fill
	 * them.
	 */
	private MyLabel 									lbl_doccode_fine_des= null;
	private MyLabel 									lbl_clifor_iniz_des = null;
	private MyLabel 									lbl_clifor_fine_des = null;

	// Opzioni ricerca nuovo primo livello
	private static String[] 							OPER_ITEMS			= { "Contiene", "Inizia per"};

	/**
	 * Document codes the application is allowed to see, loaded in the constructor. When the list
	 * is null or empty, no restriction on tesdoc_code is added.
	 */
	private ArrayList<MyHashMap> 						abildocs_doc 		= null;

	private Gest_Color 									gc;														// Gestione cattura colore sfondo

	/**
	 * Runs one search. doInBackground builds the SQL and runs it off the event thread, and done
	 * refreshes the table and the page label on the event thread. A new instance is created for
	 * every addRows call.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	class MyTask extends SwingWorker<Object, Object> {
		private String 									query				= "";
		private String									ret					= Globs.RET_OK;
		// Created anew for each search. The cancel listener reaches the running statement through
		// its ps_query.
		private DatabaseActions							tab					= null;
		// Written by the query thread and read only after join(), which makes the thread's write
		// visible to the worker.
		private ResultSet 								rs					= null;
		// True only for the first search. It loads tab_cols and sets the default order.
		private boolean 								init				= false;
		private Integer									DIR					= 0;
		@SuppressWarnings("unused")
		private MyHashMap 								values_ripsaldi		= null;

		public MyTask(boolean init, Integer dir) {
			this.init = init;
			this.DIR = dir;
		}

		// Every condition is added as " @AND ...", and afterwards the first marker becomes WHERE
		// and the rest become AND. For example, " @AND a = 1 @AND b = 2" becomes " WHERE a = 1 AND
		// b = 2", and with no conditions the WHERE stays empty.
		public String doInBackground() {
			try {

				// Cursore di attesa
				setMessage(1, "Esecuzione query...");

				// A LEFT JOIN keeps documents that have no tabdoc row. The join is also needed for
				// the tabdoc_typedoc conditions.
				String join = " LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code";

				String where = Globs.DEF_STRING;
				// Builds one bracketed OR group of the authorised codes, such as " @AND
				// (tesdoc_code = 'A' OR tesdoc_code = 'B')". The bracket opens on the first code
				// and closes on the last, so a single code gives "(tesdoc_code = 'A')".
				if (abildocs_doc != null && abildocs_doc.size() > 0) {
					for (int x = 0; x < abildocs_doc.size(); x++) {
						if (x == 0) {
							where = where.concat(" @AND (tesdoc_code = '" + abildocs_doc.get(x).getString("abildocs_docaut_code") + "'");
						} else {
							where = where.concat(" OR tesdoc_code = '" + abildocs_doc.get(x).getString("abildocs_docaut_code") + "'");
						}
						// Also true when x is 0 and there is only one code, which closes the
						// bracket opened in the same pass.
						if (x == (abildocs_doc.size() - 1)) {
							where = where.concat(")");
						}
					}
				}

				// Se vengono passati dei parametri inizializzo il where diversamente
				if (values != null) {
					// The caller's fixed conditions are added ahead of the user's filters. Numeric
					// keys are inserted through getInt, while the document code is wrapped in
					// quotes.
					if (values.containsKey("tesdoc_code")) 		where = where.concat(" @AND tesdoc_code" + " = '" + values.getString("tesdoc_code") + "'");
					if (values.containsKey("tesdoc_typesogg"))	where = where.concat(" @AND tesdoc_typesogg" + " = " + values.getInt("tesdoc_typesogg"));
					if (values.containsKey("tesdoc_cliforcode"))where = where.concat(" @AND tesdoc_cliforcode" + " = " + values.getInt("tesdoc_cliforcode"));
					if (values.containsKey("tabdoc_typedoc")) 	where = where.concat(" @AND tabdoc_typedoc" + " = " + values.getInt("tabdoc_typedoc"));

					// Keeps only rows whose tesdoc_imppag is zero or differs from tesdoc_impdoc.
					if (values.containsKey("escldocpag") && values.getBoolean("escldocpag")) {
						where = where.concat(" @AND (tesdoc_imppag = 0 OR tesdoc_imppag <> tesdoc_impdoc)");
					}

				}

				// Column names are fetched only on the first search, from LP.TAB_NAME plus tesdoc.
				// The quick search later uses them to pick the DATA_COLS that can appear in a LIKE
				// condition.
				if (init) {
					tab_cols = Globs.DB.getTableCols(conn, LP.TAB_NAME);
					ArrayList<String> add_cols = Globs.DB.getTableCols(conn, "tesdoc");
					if (add_cols != null) {
						tab_cols.addAll(add_cols);
					}
				}

				// Ricostruisco le colonne sulla quale applicare la ricerca
				ArrayList<String> ric_cols = new ArrayList<String>();
				// Combo index 0 ("Tutte le colonne") searches every DATA_COLS column found in
				// tab_cols. Index k searches only DATA_COLS[k-1]; for example, index 3 ("Numero")
				// searches tesdoc_num. If the chosen column is not in tab_cols, ric_cols stays
				// empty and the text is ignored.
				if (cmb_ricerca.getSelectedIndex() <= 0) {
					for (int x = 0; x < LP.DATA_COLS.length; x++) {
						if (tab_cols.contains(LP.DATA_COLS[x])) {
							ric_cols.add(LP.DATA_COLS[x]);
						}
					}
				} else {
					if (tab_cols != null && ((cmb_ricerca.getSelectedIndex() - 1) < LP.DATA_COLS.length)) {
						if (tab_cols.contains(LP.DATA_COLS[cmb_ricerca.getSelectedIndex() - 1])) {
							ric_cols.add(LP.DATA_COLS[cmb_ricerca.getSelectedIndex() - 1]);
						}
					}
				}

				// Serve per la tabella
				String RICERCA = "";
				// Text of the form dd/mm/yyyy (10 characters, with slashes at positions 2 and 5)
				// is rewritten as yyyy-mm-dd to match the database date format. Backslashes are
				// doubled, and each single quote becomes two quotes.
				if (!txt_ricerca.getText().isEmpty()) {
					String txtricerca = txt_ricerca.getText();
					if (txtricerca.length() == 10 && (txtricerca.charAt(2) == '/' && txtricerca.charAt(5) == '/')) {
						txtricerca = txtricerca.substring(6) + "-" + txtricerca.substring(3,5) + "-" + txtricerca.substring(0,2);
					}
					txtricerca = txtricerca.replace("\\", "\\\\");
					txtricerca = txtricerca.replaceAll("'", "\\'\\'");

					if (ric_cols != null && ric_cols.size() > 0) {
						// Produces one bracketed OR group, such as " @AND (c1 LIKE '%t%' OR c2
						// LIKE '%t%')". The closing bracket is added with the last column.
						RICERCA = RICERCA.concat(" @AND (");
						for (int x = 0; x < ric_cols.size(); x++) {
							if (x == ric_cols.size() - 1) {
								RICERCA = RICERCA.concat(ric_cols.get(x) + " LIKE '%" + txtricerca + "%')");
							} else {
								RICERCA = RICERCA.concat(ric_cols.get(x) + " LIKE '%" + txtricerca + "%' OR ");
							}
						}
					}
				}

				// SCRIVO LA WHERE CON I NUOVI PARAMETRI DI RICERCA FILTRI IMPOSTATI
				where = where.concat(RICERCA);

				// Combo index 0 means "all". Index k filters on tabdoc_typedoc = k - 1, so the
				// combo items must stay in the order of the stored codes.
				if (cmb_vett.get("tabdoc_typedoc").getSelectedIndex() > 0) {
					where = where.concat(" @AND tabdoc_typedoc = " + (cmb_vett.get("tabdoc_typedoc").getSelectedIndex() - 1));
				}
				// Inside the quotes of the document code range, each single quote is doubled.
				if (!txt_vett.get("doccode_iniz").getText().isEmpty()) {
					where = where.concat(" @AND tesdoc_code >= '" + txt_vett.get("doccode_iniz").getText().replace("'", "''") + "'");
				}
				if (!txt_vett.get("doccode_fine").getText().isEmpty()) {
					where = where.concat(" @AND tesdoc_code <= '" + txt_vett.get("doccode_fine").getText().replace("'", "''") + "'");
				}
				// getDateDB gives the date in database form for the range bounds.
				if (!txt_vett.get("docdate_iniz").getText().isEmpty()) {
					where = where.concat(" @AND tesdoc_date >= '" + txt_vett.get("docdate_iniz").getDateDB() + "'");
				}
				if (!txt_vett.get("docdate_fine").getText().isEmpty()) {
					where = where.concat(" @AND tesdoc_date <= '" + txt_vett.get("docdate_fine").getDateDB() + "'");
				}
				// The document number bounds are inserted exactly as typed.
				if (!txt_vett.get("docnum_iniz").getText().isEmpty()) {
					where = where.concat(" @AND tesdoc_num >= " + txt_vett.get("docnum_iniz").getText());
				}
				if (!txt_vett.get("docnum_fine").getText().isEmpty()) {
					where = where.concat(" @AND tesdoc_num <= " + txt_vett.get("docnum_fine").getText());
				}
				// Index k filters on tesdoc_typesogg = k - 1. The subject code range is applied
				// only inside this branch, so with index 0 any text left in the range fields is
				// ignored.
				if (cmb_vett.get("tesdoc_typesogg").getSelectedIndex() > 0) {
					where = where.concat(" @AND tesdoc_typesogg = " + (cmb_vett.get("tesdoc_typesogg").getSelectedIndex() - 1));

					if (!txt_vett.get("clifor_iniz").getText().isEmpty()) {
						where = where.concat(" @AND tesdoc_cliforcode >= " + txt_vett.get("clifor_iniz").getInt());
					}
					if (!txt_vett.get("clifor_fine").getText().isEmpty()) {
						where = where.concat(" @AND tesdoc_cliforcode <= " + txt_vett.get("clifor_fine").getInt());
					}
				}
				where = where.replaceFirst("@AND", "WHERE");
				where = where.replaceAll("@AND", "AND");

				// Creo la query
				String count = ", (SELECT COUNT(*) FROM tesdoc" + join + where + ") AS totcount";
				// LIMIT offset,count: with ROW_POSITION 200 the query returns matching rows 201 to
				// 300 in the current order.
				String limit = " LIMIT " + ROW_POSITION + "," + ROW_LIMIT;
				// The default order (newest date first, then highest number) is set on the first
				// search only. Later searches keep the order the paging buttons chose.
				if (init) {
					setOrderBy(false);
				}

				// Adds a computed column tesdoc_code_pers of the form "code - dd/mm/yyyy - number
				// group".
				String tesdoc_estremidoc = "CONCAT (tesdoc_code,' - ',DATE_FORMAT(tesdoc_date, '%d/%m/%Y'),' - ',tesdoc_num,' ',tesdoc_group) AS tesdoc_code_pers";
				// The totcount subquery repeats the join and the WHERE without LIMIT, so every row
				// carries the total number of matches. That total drives the page label.
				query = "SELECT *, " + tesdoc_estremidoc + "," +
								ConvColumn.convQueryCol("tesdoc_typesogg", "tesdoc_typesogg_desc") +
						count + " FROM " + "tesdoc" + join + where + ORDERBY + limit;

				tab = new DatabaseActions(context, conn, "tesdoc", GL.applic);
				// The query runs on a separate thread so this worker can wait on it while the
				// cancel button calls ps_query.cancel() on the statement that is running.
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						rs = tab.selectQuery(query);
					}
				});

				// On a click it asks for confirmation. If the answer is No it registers itself
				// again; if Yes it marks the progress panel cancelled and cancels the statement.
				// Clicks after cancellation are ignored by the isCancel check.
				progress.btn_annulla.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent event) {
						if (progress.isCancel()) return;
						progress.btn_annulla.removeActionListener(this);

						Object[] opt = { "    Si    ", "    No    "};
						int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
						if (retmsg != 0) { progress.btn_annulla.addActionListener(this); return; }

						progress.setCancel(true);
						try {
							tab.ps_query.cancel();
							ret = Globs.RET_CANCEL;
						} catch (SQLException e) {
							Globs.gest_errore(null, e, true, false);
						}
					}
				});

				// Esegue la query
				t.start();
				try {
					// Blocks the worker, not the event thread, until the query returns or is
					// cancelled.
					t.join();
				} catch (InterruptedException e) {
					return Globs.RET_CANCEL;
				}
				// When cancelled, the worker returns before touching vett, so the table stays as
				// empty as addRows left it.
				if (progress.isCancel()) return Globs.RET_CANCEL;
				if (rs == null) return Globs.RET_NODATA;

				// Ottengo le righe totali
				ROW_TOTAL = rs.getInt("totcount");
				// The result set becomes the model's list here; done() then fires the change on
				// the event thread.
				table_model.vett = DatabaseActions.getArrayListFromRS(rs, null, false);
				if (progress.isCancel()) return Globs.RET_CANCEL;
				if (table_model.vett == null) return Globs.RET_NODATA;

			} catch (SQLException e) {
				// SQL errors are reported to the user, and the worker ends with RET_ERROR.
				Globs.gest_errore(context, e, true, true);
				return Globs.RET_ERROR;
			}

			return Globs.RET_OK;
		}

		// Runs on the event thread. get() rethrows any failure from doInBackground as an
		// ExecutionException. The label counts from 1: with ROW_POSITION 100, 100 rows shown and
		// 250 in total it reads "101 - 200 di 250", and with no rows it reads "1 - 0 di 0".
		public void done() {

			// Ripristino la grafica legata al lavoro su database
			setMessage(3, null);

			try {
				String ret = (String) get();
				table_model.fireTableDataChanged();
				lbltab_pages.setText(String.valueOf((ROW_POSITION + 1)) + " - " + (ROW_POSITION + table.getRowCount()) + " di " + ROW_TOTAL);

			} catch (InterruptedException e) {
				Globs.gest_errore(context, e, true, false);
			} catch (ExecutionException e) {
				Globs.gest_errore(context, e, true, false);
			}
		}

		// Modes 0 to 2 pass the text to the matching progress.setmex level; mode 3 closes the
		// progress display.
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
			}
		}

	}

	/**
	 * The dialog is modal with Globs.MENUFRAME as its owner. initialize must come first, because
	 * gc.setComponents, the default dates and settaeventi all use widgets it creates. If
	 * initialize throws, the error is shown and the dialog is never displayed.
	 */
	private Popup_Documenti(Connection conn, Gest_Lancio gl, final String titolo, final Integer opt, MyHashMap values) {
		super(Globs.MENUFRAME, true);

		this.conn = conn;
		GL = gl;
		TYPE_OPT = opt;
		this.values = values;
		if (titolo != null && !titolo.isEmpty()) TITOLO = titolo;

		gc = new Gest_Color(gl.progname);
        try {
        	initialize();
		} catch (Exception e) {
			Globs.gest_errore(context, e, true, true);
			return;
		}
		// Both screens are registered, because the filter screen is not yet inside the dialog.
		gc.setComponents(this);
		gc.setComponents(panel_total_search);
		
		String applic = null;
		if (GL != null) applic = GL.applic;
		
		abildocs_doc = Abildocs.getDocAut(conn, applic);
		
		// The range is preset to the last six months: the end is today, and the start is six
		// months earlier. This is done before init runs, so the first query is already limited to
		// that range.
		Calendar curdate = Calendar.getInstance();
		txt_vett.get("docdate_fine").setText(Globs.calendartochar(curdate, Globs.DATE_VIS, Globs.TYPE_DATE));
		curdate.add(Calendar.MONTH, -6);
		txt_vett.get("docdate_iniz").setText(Globs.calendartochar(curdate, Globs.DATE_VIS, Globs.TYPE_DATE));

        settaeventi();
        
        // Deferred so it runs through the event queue. The modal setVisible below keeps events
        // flowing, so the first search starts while the dialog is on screen.
        SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				table_model.init();
			}
		});
        // Returns only after dispose(); showDialog then reads valoresel.
        context.setVisible(true);
	}
	
	/** SCRIVE IL LABEL DELLE DESCRIZIONI FILTRI */
	public void settaText(Component comp) {
		
		// RAGIONE SOCIALE DA CAMPO CLIFOR_CODE
		if (cmb_vett.get("tesdoc_typesogg").getSelectedIndex() == 0 || cmb_vett.get("tesdoc_typesogg").getSelectedIndex() == 3) {
			// Subject type combo indexes 0 and 3 apply no subject range, so both labels go back to
			// the generic start and end texts.
			lbl_clifor_iniz_des.setText(Globs.STR_CAMPOINIZ);
			lbl_clifor_fine_des.setText(Globs.STR_CAMPOFINE);
		} else if (cmb_vett.get("tesdoc_typesogg").getSelectedIndex() >= 1 && cmb_vett.get("tesdoc_typesogg").getSelectedIndex() <= 2) {
			// Looks up the subject when comp is null (called from the combo handler), or when this
			// field lost focus with changed text. The combo index minus one is passed as the
			// subject type, so index 1 gives 0 and index 2 gives 1.
			if (comp == null || (comp.equals(txt_vett.get("clifor_iniz")) && txt_vett.get("clifor_iniz").isTextChanged()))
				Clifor.findrecord_obj(conn, (cmb_vett.get("tesdoc_typesogg").getSelectedIndex() - 1), txt_vett.get("clifor_iniz"), lbl_clifor_iniz_des, Globs.STR_CAMPOINIZ);
			if (comp == null || (comp.equals(txt_vett.get("clifor_fine")) && txt_vett.get("clifor_fine").isTextChanged()))
				Clifor.findrecord_obj(conn, (cmb_vett.get("tesdoc_typesogg").getSelectedIndex() - 1), txt_vett.get("clifor_fine"), lbl_clifor_fine_des, Globs.STR_CAMPOFINE);
		}
	}
	
	/**
	 * Enables the archive button only when arcdocs holds records that match all six key fields of
	 * the selected document. When no row is selected, the button keeps its previous state.
	 */
	public void abilbtnArcdocs() {
		int rowsel = table.getSelectedRow(); // recupero la riga su cui è posizionato il cursore sulla tabella
		if (rowsel == -1) return;
		MyHashMap row = table_model.getRowAt(rowsel);
		if (row == null) return;
		
		int curr_countRecords;
		String where = Globs.DEF_STRING;
		
		where = where.concat(" @AND arcdocs_doccode" + " = '" + row.getString("tesdoc_code") + "'");
		where = where.concat(" @AND arcdocs_docdate" + " = '" + row.getDateDB("tesdoc_date") + "'");
		where = where.concat(" @AND arcdocs_docnum" + " = " + row.getInt("tesdoc_num"));
		where = where.concat(" @AND arcdocs_docgroup" + " = '" + row.getString("tesdoc_group") + "'");
		where = where.concat(" @AND arcdocs_clifortype" + " = " + row.getInt("tesdoc_typesogg"));
		where = where.concat(" @AND arcdocs_cliforcode" + " = " + row.getInt("tesdoc_cliforcode"));
		// Counts the arcdocs rows that match the selected document's keys.
		curr_countRecords = Globs.DB.countTab(conn, "arcdocs", where);
		
		if (curr_countRecords == 0) btn_arcdocs.setEnabled(false);
		else btn_arcdocs.setEnabled(true);
	}
	
	/**
	 * Returns null when gl or opt is null. Otherwise it returns once the modal dialog has closed,
	 * with the selected row (Ok), null (ESC or Uscita) or an empty map (window closed with its
	 * close button, or construction failed).
	 */
	public static MyHashMap showDialog(Connection conn, Gest_Lancio gl, String titolo, Integer opt, MyHashMap values) {
		if (gl == null || opt == null) return null;
		valoresel = new MyHashMap();
		new Popup_Documenti(conn, gl, titolo, opt, values);
		return valoresel;
	}

	/** CREA UN ORDER BY SULLA TABELLA IN BASE ALL'ORDINE DEL DB */
	public void setOrderBy(boolean inverso) {
		// The default order is always restored first. With inverso true, each comma-separated term
		// is flipped: " ORDER BY tesdoc_date DESC" and "tesdoc_num DESC" become " ORDER BY
		// tesdoc_date ASC,tesdoc_num ASC". A term with neither keyword gets DESC. The Last button
		// uses this to read the end of the list from offset 0.
		ORDERBY = " ORDER BY tesdoc_date DESC,tesdoc_num DESC";

		if (!inverso) return;

		// Ottengo gli order by
		String[] tmp_orderby = ORDERBY.split(",", -1);
		if (tmp_orderby == null) return;

		// Rebuild orderby
		ORDERBY = "";
		for (int x = 0; x < tmp_orderby.length; x++) {
			if (tmp_orderby[x].contains(" ASC")) {
				tmp_orderby[x] = tmp_orderby[x].replace(" ASC", " DESC");
			} else if (tmp_orderby[x].contains(" DESC")) {
				tmp_orderby[x] = tmp_orderby[x].replace(" DESC", " ASC");
			} else {
				tmp_orderby[x] = tmp_orderby[x].concat(" DESC");
			}
			if (x == tmp_orderby.length - 1) {
				ORDERBY = ORDERBY.concat(tmp_orderby[x]);
			} else {
				ORDERBY = ORDERBY.concat(tmp_orderby[x] + ",");
			}
		}
	}

	/**
	 * Must run after initialize, because every listener is attached to widgets created there.
	 */
	public void settaeventi() {

		// Gestisco le trasversalita' dei componenti
		List<Component> vettFocus = Globs.getFocusComponents(panel_total_search);
		// Keeps focus cycling inside the filter screen over the components
		// Globs.getFocusComponents returns. Only those components get the focus listener that
		// refreshes the descriptions.
		panel_total_search.setFocusCycleRoot(true);
		panel_total_search.setFocusTraversalPolicy(new MyFocusPanelPolicy(vettFocus));

		// Listeners solo per i componenti portati in vettFocus
		for (int y = 0; y < vettFocus.size(); y++) {
			vettFocus.get(y).addFocusListener(focusListener);
		}

		// Aggiungo il tasto INVIO come trasversale
	    Set forwardKeys = panel_total_search.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
	    // The traversal key sets are copied because getFocusTraversalKeys returns an unmodifiable
	    // set. Enter moves forward and Shift+Enter moves back.
	    Set<KeyStroke> newForwardKeys = new HashSet<KeyStroke>(forwardKeys);
	    newForwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
	    panel_total_search.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);

	    // Aggiungo il tasto SHIFT+INVIO come trasversale all'indietro
	    Set backwardKeys = panel_total_search.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
	    Set<KeyStroke> newBackwardKeys = new HashSet<KeyStroke>(backwardKeys);
	    newBackwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK));
	    panel_total_search.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);

	    // Gestisco la pressione di un tasto
	    KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
	    // ESC closes the dialog from any focused component, leaving null as the result.
	    InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
	    inputMap.put(stroke, "ESCAPE");
	    rootPane.getActionMap().put("ESCAPE", new AbstractAction() {
			public void actionPerformed(ActionEvent actionEvent) {
				ret = false;
				valoresel = null;
				context.dispose();
			}
	    });

		// Intermediate events are skipped, so the archive lookup runs once per settled selection.
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent event) {
                if (event.getValueIsAdjusting()) return;
                table.getSelectedRow();
                table.getSelectedColumn();
                abilbtnArcdocs();
            }
        });

		// Up on the first row loads the previous page, and Down on the last row loads the next
		// page. The event is consumed so the table does not also move the selection. Page Up and
		// Page Down page on key release.
		table.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent ev) {

			}
			public void keyPressed(KeyEvent ev) {
				if (ev.getKeyCode() == KeyEvent.VK_UP) {
					if (table.getSelectedRow() == 0) {
						btntab_prev.doClick();
						ev.consume();
					}
				} else if (ev.getKeyCode() == KeyEvent.VK_DOWN) {
					if (table.getSelectedRow() == (table.getRowCount() - 1)){
						btntab_next.doClick();
						ev.consume();
					}
				}
			}
			public void keyReleased(KeyEvent ev) {
				if (ev.getKeyCode() == KeyEvent.VK_PAGE_UP) {
					btntab_prev.doClick();
					ev.consume();
				} else if (ev.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
					btntab_next.doClick();
					ev.consume();
				}
			}
		});

		// A double click opens mag0100 in dialog mode for the selected document. Its keys are
		// passed as "key=value" pairs joined by "~" in the --tmpkeys argument.
		table.addMouseListener(new MouseListener() {
			public void mousePressed(MouseEvent ev) {

			}
			public void mouseReleased(MouseEvent ev) {

			}
			public void mouseEntered(MouseEvent e) {

			}
			public void mouseExited(MouseEvent e) {

			}
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {

					// Recupero la riga corrente se altrimenti ho un eccezione
					int rowsel = table.getSelectedRow(); // recupero la riga su cui è posizionato il cursore sulla tabella
					if (rowsel == -1) return;
					MyHashMap row = table_model.getRowAt(rowsel);
					if (row == null) return;

					String param = " --tmpkeys=tesdoc_code=" + row.getString("tesdoc_code") + "~"
							+ "tesdoc_date=" + row.getDateDB("tesdoc_date") + "~"
							+ "tesdoc_num=" + row.getInt("tesdoc_num") + "~"
							+ "tesdoc_group=" + row.getString("tesdoc_group") + "~"
							+ "tesdoc_typesogg=" + row.getInt("tesdoc_typesogg") + "~"
							+ "tesdoc_cliforcode=" + row.getInt("tesdoc_cliforcode");
					MyClassLoader.execPrg(context, "mag0100", param, Gest_Lancio.VISMODE_DLG);
				}
			}
		});

		// PULSANTE AVVIA RICERCA IN MODALITA NORM
		btn_ricerca.addActionListener(new java.awt.event.ActionListener() {
			// Starts again from the first page, but keeps the current ORDERBY.
			public void actionPerformed(java.awt.event.ActionEvent ev) {
				ROW_POSITION = 0;
				table_model.addRows(false, 0);
			}
		});

		// ABILITO LA PRESSIONE DEL TASTO INVIO DURANTE LA DIGITAZIONE DELLA CASELLA DI TESTO RICERCA NELLA TABLE
		txt_ricerca.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			// Enter in the quick-search field runs the same search as the button.
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) btn_ricerca.doClick();
			}
		});

		// PULSANTE PER ANNULLARE LA RICERCA CORRENTE IN MODALITA NORM E INCR
		btn_ricpuli.addActionListener(new java.awt.event.ActionListener() {
			// Clears the text, puts focus back in the field and reloads the first page without a
			// text condition.
			public void actionPerformed(java.awt.event.ActionEvent ev) {
				txt_ricerca.setText(Globs.DEF_STRING);
				txt_ricerca.requestFocusInWindow();
				ROW_POSITION = 0;
				table_model.addRows(false, TABLE_FIRST);
			}
		});

		// COMBO NUOVA RICERCA IN MODALITA NORM E INCR
		cmb_ricerca.addActionListener(new java.awt.event.ActionListener() {
			// Changing the column to search reruns the search at once.
			public void actionPerformed(java.awt.event.ActionEvent ev) {
				ROW_POSITION = 0;
				table_model.addRows(false, 0);
			}
		});
		
		// BOTTONE RICERCA AVANZATA
		btn_search.addActionListener(new java.awt.event.ActionListener() {
			// Swaps the filter screen into the dialog. revalidate and repaint are needed for the
			// change to show after removeAll.
			public void actionPerformed(java.awt.event.ActionEvent ev) {
				getContentPane().removeAll();
				getContentPane().add(panel_total_search);
				getContentPane().repaint();
				getContentPane().revalidate();
			}
		});

		// BOTTONE PER ESEGUIRE LA RICERCA DALLA SCHERMATA DEI FILTRI
		btn_table.addActionListener(new java.awt.event.ActionListener() {
			// Clears the quick-search text so only the filters apply, swaps the table screen back
			// and runs the search through btn_ricerca.
			public void actionPerformed(java.awt.event.ActionEvent ev) {
				txt_ricerca.setText("");
				getContentPane().removeAll();
				getContentPane().add(panel_total_table);
				getContentPane().repaint();
				getContentPane().revalidate();
				btn_ricerca.doClick();
			}
		});

		// BOTTONE PER TORNARE ALLA TABELLA DALLA SCHERMATA DEI FILTRI
		btn_undotable.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent ev) {
				getContentPane().removeAll();
				getContentPane().add(panel_total_table);
				getContentPane().repaint();
				getContentPane().revalidate();
			}
		});

		// BOTTONE PER ANDARE AL PRIMO RECORD DELLA TABLE
		btntab_first.addActionListener(new java.awt.event.ActionListener() {
			// Ignored while a search is running. It restores the default order and goes back to
			// offset 0.
			public void actionPerformed(java.awt.event.ActionEvent ev) {
				if (!tasklist.isDone()) return;
				setOrderBy(false);
				ROW_POSITION = 0;
				table_model.addRows(false, TABLE_FIRST);
			}
		});

		// BOTTONE PER ANDARE AL RECORD PRECEDENTE DELLA TABLE
		btntab_prev.addActionListener(new java.awt.event.ActionListener() {
			// Steps back one page while the offset is positive, for example from 200 to 100.
			public void actionPerformed(java.awt.event.ActionEvent ev) {
				if (!tasklist.isDone()) return;
				if (ROW_POSITION > 0) {
					ROW_POSITION = ROW_POSITION - ROW_LIMIT;
					table_model.addRows(false, TABLE_PREV);
				}
			}
		});

		// BOTTONE PER ANDARE AL RECORD SUCCESSIVO DELLA TABLE
		btntab_next.addActionListener(new java.awt.event.ActionListener() {
			// Moves on only when the current page is full (100 rows), for example from offset 100
			// to 200.
			public void actionPerformed(java.awt.event.ActionEvent ev) {
				if (!tasklist.isDone()) return;
				if (table.getRowCount() == ROW_LIMIT) {
					ROW_POSITION = ROW_POSITION + ROW_LIMIT;
					table_model.addRows(false, TABLE_NEXT);
				}
			}
		});

		// BOTTONE PER ANDARE ALL'ULTIMO RECORD DELLA TABLE
		btntab_last.addActionListener(new java.awt.event.ActionListener() {
			// Reverses the order and starts from offset 0, so the first page shows the end of the
			// list. Prev and Next then page through that reversed order.
			public void actionPerformed(java.awt.event.ActionEvent ev) {
				if (!tasklist.isDone()) return;
				setOrderBy(true);
				ROW_POSITION = 0;
				table_model.addRows(false, TABLE_LAST);
			}
		});

		// BOTTONE DETTAGLI DOCUMENTO
		btn_dettdocs.addActionListener(new ActionListener() {
			// Checks that the user has access and view rights on mag0100 before the lines are
			// shown. It then lists the movmag lines of the selected document, matched on its
			// movement code and key fields.
			public void actionPerformed(ActionEvent event) {
				MyHashMap row = table_model.getRowAt(table.getSelectedRow());
				if (row == null) {
					Globs.mexbox(context, "Attenzione", "Selezionare un documento!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				// Testa se utente ha accesso al programma selezionato
				Gest_Lancio gl = new Gest_Lancio("mag0100");
				if (gl.accesso == false || gl.visualizzazione == false) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				// Colonne dettagli documento corpo
				String typemov_desc = "CASE movmag_typemov";
				// Builds a CASE that maps each movmag_typemov index to its translated label, for
				// example "CASE movmag_typemov WHEN 0 THEN '...' WHEN 1 THEN '...' END".
				for (int x = 0; x < GlobsMag.MOVMAG_TYPEMOV_ITEMS.length; x++) {
					typemov_desc = typemov_desc.concat(" WHEN " + x + " THEN '" + Lang.traduci(GlobsMag.MOVMAG_TYPEMOV_ITEMS[x]) + "'");
				}
				typemov_desc = typemov_desc.concat(" END AS 'movmag_typemov_desc'");
				
				ListParams lp = new ListParams("movmag");
				lp.LARGCOLS = new Integer[] {140,150,   300,  100,100,55,  55,  55,  100};
				lp.NAME_COLS = new String[] {"Tipo Riga", "Codice", "Descrizione", "Quantità", "Prezzo", "Sc. 1", "Sc. 2", "Sc. 3", "Importo"};
				lp.DB_COLS = new String[]   {"movmag_typemov_desc", "movmag_codepro", "movmag_descpro", "movmag_quantita", "movmag_preznettiva", "movmag_sconto_1", "movmag_sconto_2", "movmag_sconto_3", "movmag_imponettiva"};
				lp.QUERY_COLS = "*,"+typemov_desc;
				lp.ORDERBY = " ORDER BY movmag_riga ASC";
				lp.RICTYPE = Globs.RICTYPE_ENTER;
				// The document code and group have their quotes doubled; the movement code, date,
				// number, subject type and subject code are inserted unchanged.
				lp.WHERE = lp.WHERE.concat(" @AND movmag_codemov = '" + row.getString("tesdoc_codmovmag") + "'");
				lp.WHERE = lp.WHERE.concat(" @AND movmag_code = '" + row.getString("tesdoc_code").replace("'", "''") + "'");
				lp.WHERE = lp.WHERE.concat(" @AND movmag_date = '" + row.getDateDB("tesdoc_date") + "'");
				lp.WHERE = lp.WHERE.concat(" @AND movmag_num = " + row.getString("tesdoc_num"));
				lp.WHERE = lp.WHERE.concat(" @AND movmag_group = '" + row.getString("tesdoc_group").replace("'", "''") + "'");
				lp.WHERE = lp.WHERE.concat(" @AND movmag_typesogg = " + row.getString("tesdoc_typesogg"));
				lp.WHERE = lp.WHERE.concat(" @AND movmag_cliforcode = " + row.getString("tesdoc_cliforcode"));

				Movmag.lista(conn, gl.applic, "Dettagli Documento", null, null, lp);
				table.requestFocusInWindow();
			}
		});
		
		// BOTTONE APERTURA SCHEDA ARCHIVIO DOCUMENTALE
		btn_arcdocs.addActionListener(new ActionListener() {
			// Opens the document archive list filtered on the same six key fields that
			// abilbtnArcdocs counts.
			public void actionPerformed(ActionEvent event) {
				
				MyHashMap row = table_model.getRowAt(table.getSelectedRow());
				if (row == null) {
					Globs.mexbox(context, "Attenzione", "Selezionare un documento!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				MyHashMap params = new MyHashMap();
				params.put("arcdocs_doccode", row.getString("tesdoc_code"));
				params.put("arcdocs_docdate", row.getDateDB("tesdoc_date"));
				params.put("arcdocs_docnum", row.getInt("tesdoc_num"));
				params.put("arcdocs_docgroup", row.getString("tesdoc_group"));
				params.put("arcdocs_clifortype", row.getInt("tesdoc_typesogg"));
				params.put("arcdocs_cliforcode", row.getInt("tesdoc_cliforcode"));
				
				Popup_ArcdocLis.showDialog(conn, context, GL, null, Popup_ArcdocLis.TYPE_NORM, params); // Lista Archivio Documentale
				table.requestFocusInWindow();
				
			}
		});

		// BOTTONE APERTURA FLUSSO DOCUMENTI
		btn_flussdocs.addActionListener(new ActionListener() {
			// Passes the whole selected row to the document flow dialog.
			public void actionPerformed(ActionEvent event) {
				MyHashMap row = table_model.getRowAt(table.getSelectedRow());
				if (row == null) {
					Globs.mexbox(context, "Attenzione", "Selezionare un documento!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				Popup_FlusDoc.showDialog(conn, GL, null, row);
			}
		});

		// AL CAMBIAMENTO DELLA COMBO CANCELLA I CAMPI CLIFORCODE INIZIO E FINE
		cmb_vett.get("tesdoc_typesogg").addActionListener(new java.awt.event.ActionListener() { 
			// Clears both subject codes because a code belongs to one subject type. Indexes 0 and
			// 3 disable the range fields; settaText(null) then refreshes both labels.
			public void actionPerformed(java.awt.event.ActionEvent ev) {
				txt_vett.get("clifor_iniz").setText(Globs.DEF_STRING);
				txt_vett.get("clifor_fine").setText(Globs.DEF_STRING);
				if (cmb_vett.get("tesdoc_typesogg").getSelectedIndex() == 0 || cmb_vett.get("tesdoc_typesogg").getSelectedIndex() == 3) {
					txt_vett.get("clifor_iniz").setEnabled(false);
					txt_vett.get("clifor_fine").setEnabled(false);
				} else {
					txt_vett.get("clifor_iniz").setEnabled(true);
					txt_vett.get("clifor_fine").setEnabled(true);
				}
				settaText(null);
			}
		});

		// PULSANTE PER LA LISTA A COMBO DEL CAMPO DOCCODE INIZIO
		btn_vett.get("doccode_iniz").addActionListener(new ActionListener() {
			// An empty result map means the list was closed without a choice, so the field and its
			// label stay as they were.
			public void actionPerformed(ActionEvent ev) {
				txt_vett.get("doccode_iniz").requestFocusInWindow();
				ListParams lp = new ListParams("tabdoc");
				lp.WHERE = lp.WHERE.concat(GlobsBase.TABDOC_WHERE_DOCUM);
				HashMap<String, String> valoresel = Tabdoc.lista(conn, GL.applic, "Lista", lp);
				if (valoresel.size() == 0) return;
				txt_vett.get("doccode_iniz").setText(valoresel.get("tabdoc_code"));
				lbl_doccode_iniz_des.setText(valoresel.get("tabdoc_descript"));
			}
		});
		
		// PULSANTE PER LA LISTA A COMBO DEL CAMPO DOCCODE FINE
		btn_vett.get("doccode_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				txt_vett.get("doccode_fine").requestFocusInWindow();
				ListParams lp = new ListParams("tabdoc");
				lp.WHERE = lp.WHERE.concat(GlobsBase.TABDOC_WHERE_DOCUM);
				HashMap<String, String> valoresel = Tabdoc.lista(conn, GL.applic, "Lista", lp);
				if (valoresel.size() == 0) return;
				txt_vett.get("doccode_fine").setText(valoresel.get("tabdoc_code"));
				lbl_doccode_fine_des.setText(valoresel.get("tabdoc_descript"));
			}
		});

		// PULSANTE PER LA LISTA A COMBO DEL CAMPO CLIFOR_CODE INIZIO
		btn_vett.get("clifor_iniz").addActionListener(new ActionListener() {
			// Does nothing for subject type indexes 0 and 3. When an end code is set, the list is
			// limited to codes up to that end, so the range cannot be inverted.
			public void actionPerformed(ActionEvent ev) {
				txt_vett.get("clifor_iniz").requestFocusInWindow();
				if (cmb_vett.get("tesdoc_typesogg").getSelectedIndex() == 0 || cmb_vett.get("tesdoc_typesogg").getSelectedIndex() == 3) return;
				ListParams lp = new ListParams("clifor");
				if (txt_vett.get("clifor_fine").isVisible() && txt_vett.get("clifor_fine").getInt() != 0)
					lp.WHERE = " @AND clifor_code <= " + txt_vett.get("clifor_fine").getInt();
				lp.LISTNAME = "clifor_iniz";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String, String> valoresel = Clifor.lista(conn, GL.applic, "Lista", (cmb_vett.get("tesdoc_typesogg").getSelectedIndex() - 1), lp);
				if (valoresel.size() == 0) return;
				txt_vett.get("clifor_iniz").setText(valoresel.get("clifor_code"));
				lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));
			}
		});

		// PULSANTE PER LA LISTA A COMBO DEL CAMPO CLIFOR_CODE FINE
		btn_vett.get("clifor_fine").addActionListener(new ActionListener() {
			// Mirrors the start button, limiting the list to codes from the start code upward.
			public void actionPerformed(ActionEvent ev) {
				txt_vett.get("clifor_fine").requestFocusInWindow();
				if (cmb_vett.get("tesdoc_typesogg").getSelectedIndex() == 0 || cmb_vett.get("tesdoc_typesogg").getSelectedIndex() == 3) return;
				ListParams lp = new ListParams("clifor");
				if (txt_vett.get("clifor_iniz").isVisible() && txt_vett.get("clifor_iniz").getInt() != 0)
					lp.WHERE = " @AND clifor_code >= " + txt_vett.get("clifor_iniz").getInt();
				lp.LISTNAME = "clifor_fine";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String, String> valoresel = Clifor.lista(conn, GL.applic, "Lista", (cmb_vett.get("tesdoc_typesogg").getSelectedIndex() - 1), lp);
				if (valoresel.size() == 0) return;
				txt_vett.get("clifor_fine").setText(valoresel.get("clifor_code"));
				lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));
			}
		});

		// PULSANTE PER CONFERMARE LA SCELTA DEL DOCUMENTO
		btn_conferma.addActionListener(new ActionListener() {
			// An empty selection shows a warning and keeps the dialog open.
			public void actionPerformed(ActionEvent e) {
				valoresel = table_model.getRowAt(table.getSelectedRow());
				if (valoresel == null) {
					Globs.mexbox(context, "Attenzione", "Selezionare una riga!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				ret = true;
				context.dispose();
			}
		});

		// PULSANTE PER ESCI DAL PROGRAMMA SENZA ESEGUIRE LA SCELTA
		btn_esci.addActionListener(new ActionListener() {
			// Leaves null as the result, the same as ESC.
			public void actionPerformed(ActionEvent e) {
				valoresel =  null;
				ret = false;
				context.dispose();
			}
		});

		// LISTENER SULLA RICERCA PER CAMPO CLIENTE
		Globs.gest_event(txt_vett.get("clifor_iniz"), btn_vett.get("clifor_iniz"), null);
		Globs.gest_event(txt_vett.get("clifor_fine"), btn_vett.get("clifor_fine"), null);

	}

	/**
	 * Only MyTextField sources matter. focusGained does nothing else, and focusLost refreshes the
	 * filter descriptions for the field that lost focus.
	 */
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent ev) {

			// Verifico se il componente può interessarmi
			if (!(ev.getSource() instanceof MyTextField)) return;
			MyTextField obj = (MyTextField) ev.getSource();

		}

		/**
		 * Passes the component that lost focus, so settaText looks up only that subject field, and
		 * only when its text changed.
		 */
		public void focusLost(FocusEvent ev) {
			if (!(ev.getSource() instanceof MyTextField)) return;
			@SuppressWarnings("unused")
			MyTextField obj = (MyTextField) ev.getSource();

			// Aggiorna le descrizioni dei filtri
			settaText(ev.getComponent());

		}
	}

	/**
	 * Only the table screen is added to the content pane. The filter screen is built here but
	 * shown only when btn_search swaps it in.
	 */
	public void initialize() {

		this.setTitle(Lang.traduci(TITOLO));
		this.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// TOOLKIT_MODAL blocks input to the application's other windows while the list is open.
		this.setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		///////////////////////////////////////////////////////////////////////
		//
		// PANEL PRINCIPALE SCHERMATA TABLE
		//
		///////////////////////////////////////////////////////////////////////
		panel_total_table = new MyPanel(null, new BorderLayout(), null);
		getContentPane().add(panel_total_table);

		//////////////////////////
		// PANEL NORTH --> TITOLO 
		//////////////////////////
		MyPanel panel_north = new MyPanel(panel_total_table, BorderLayout.NORTH, null, "");
		panel_north.setLayout(new BoxLayout(panel_north, BoxLayout.PAGE_AXIS));

		String text = Globs.DEF_STRING;
		// The instruction text depends on the mode; TYPE_VIS has no Ok button, so it mentions only
		// the double click.
		if (TYPE_OPT.equals(TYPE_SEL)) text = "<html><center>Selezionare un documento dall'elenco e premere il tasto Ok.<br>Doppio click per visualizzare il documento</center><html>";
		else if (TYPE_OPT.equals(TYPE_VIS)) text = "<html><center>Doppio click per visualizzare il documento</center><html>";
		MyPanel panel_info = new MyPanel(panel_north, new FlowLayout(FlowLayout.CENTER,5,5), null);
		new MyLabel(panel_info, 1, 0, text, SwingConstants.CENTER, null);

		//////////////////////////////
		// PANEL CENTER --> TABELLONE 
		//////////////////////////////
		MyPanel panel_table = new MyPanel(panel_total_table, BorderLayout.CENTER, null, "");
	    panel_table.setLayout(new BoxLayout(panel_table, BoxLayout.PAGE_AXIS));

	    ///////////////////////////
		// PANEL riga filtri/ricerca 
		///////////////////////////
		MyPanel panel_funzlista = new MyPanel(panel_table, null, null);
		panel_funzlista.setLayout(new BoxLayout(panel_funzlista, BoxLayout.LINE_AXIS));

			panel_ricerca = new MyPanel(panel_funzlista, null, null, null);
			panel_ricerca.setLayout(new BoxLayout(panel_ricerca, BoxLayout.PAGE_AXIS));

				MyPanel panel_ricerca_1 = new MyPanel(panel_ricerca, new FlowLayout(FlowLayout.LEFT,5,5), null);

				lbl_ricerca = new MyLabel(panel_ricerca_1, 0, 0, "Ricerca", SwingConstants.LEFT, null);
				btn_ricpuli = new MyButton(panel_ricerca_1, 12, 12, "no.png", null, "Annulla la ricerca corrente", 0);
				txt_ricerca = new MyTextField(panel_ricerca_1, 15, "W030", "Inserisci il testo da ricercare. (Per la ricerca di una data è necessario digitarla per intero Es.\"01/01/2000\")");
				txt_ricerca.setName("txt_ricerca");
				btn_ricerca = new MyButton(panel_ricerca_1, 0, 0, "search_r.png", null, "Inizia Ricerca", 5);
				cmb_ricerca = new MyComboBox(panel_ricerca_1, 25, null);
				cmb_ricerca.setToolTipText("Ricerca solo nella colonna specificata.");
				btn_search = new MyButton(panel_ricerca_1, 1, 15, null, "Ricerca avanzata", "Visualizza i filtri per eseguire una ricerca avanzata", -10);
				btn_search.setFocusable(false);

			MyPanel panel_funz_dx = new MyPanel(panel_funzlista, null, null, null);
			panel_funz_dx.setLayout(new BoxLayout(panel_funz_dx, BoxLayout.PAGE_AXIS));

				MyPanel panel_dx1 = new MyPanel(panel_funz_dx, new FlowLayout(FlowLayout.RIGHT,5,5), null);
				btn_arcdocs = new MyButton(panel_dx1, 1, 20, "toolbar"+Globs.PATH_SEP+"search_verde.png", "Archivio documentale", "Visualizza i documenti registrati nell'Archivio Documentale relativi alla registrazione corrente.", 20);
				btn_flussdocs = new MyButton(panel_dx1, 1, 20, "listmulti.png", "Flusso documenti", "Visualizza il flusso del documento selezionato.", 0);
				
				MyPanel panel_dx2 = new MyPanel(panel_funz_dx, new FlowLayout(FlowLayout.RIGHT,5,5), null);
				btn_dettdocs = new MyButton(panel_dx2, 1, 20, "treeopen_blu.png", "Dettagli Documento", "Visualizza le righe del corpo del documento selezionato.", 0);

		//////////////////////
		// INSERIMENTO TABELLA
		//////////////////////
	    LP = new ListParams("tesdoc");
		// The combo adds NAME_COLS after "Tutte le colonne", so combo index k matches
		// DATA_COLS[k-1]. MyTask depends on that offset.
		LP.LARGCOLS = new Integer[] {80,90,60,60,90,    80,200,150};
		LP.NAME_COLS= new String[] {"Documento","Data","Numero","Alfa","Tipo", "Codice","Denominazione","Importo"};
		LP.DATA_COLS= new String[] {"tesdoc_code","tesdoc_date","tesdoc_num","tesdoc_group","tesdoc_typesogg_desc", "tesdoc_cliforcode","tesdoc_clifordesc","tesdoc_impdoc"};
		cmb_ricerca.addItem("Tutte le colonne");
		for (int x = 0; x < LP.NAME_COLS.length; x++) {
			cmb_ricerca.addItem(LP.NAME_COLS[x]);
		}

		// The table receives LP, and MyTableInputModel reads its column lists through table.lp.
		table = new MyTableInput(GL, gc, LP);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS); // DEFAULT
		// The model must be created after the table, because its constructor sets itself as the
		// table's model.
		table_model = new MyTableInputModel(table);
		JScrollPane panel_scroll = new JScrollPane(table);
		panel_scroll.setPreferredSize(new Dimension(900, 300));
		panel_table.add(panel_scroll);

	    ////////////////////
		// BARRA NAVIGAZIONE
	    ////////////////////
		progress = new MyProgressPanel(panel_table);

		int btn_width = 18;
		int btn_height = 18;

		MyPanel panel_controls = new MyPanel(panel_table, BorderLayout.SOUTH, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		btntab_first = new MyButton(panel_controls, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"freccia_primo_blu.png", null, "Primo", 0);
		btntab_prev = new MyButton(panel_controls, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"freccia_indietro_blu.png", null, "Precedente", 0);
		lbltab_pages = new MyLabel(panel_controls, 1, 0, "", SwingConstants.CENTER, null);
		btntab_next = new MyButton(panel_controls, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"freccia_avanti_blu.png", null, "Successivo", 0);
		btntab_last = new MyButton(panel_controls, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"freccia_ultimo_blu.png", null, "Ultimo", 0);

		MyPanel panel_tasti = new MyPanel(panel_table, new FlowLayout(FlowLayout.RIGHT,5,10), null);
		btn_conferma = new MyButton(panel_tasti, 1, 10, "si.png", "Ok", null, 20);
		btn_esci = new MyButton(panel_tasti, 1, 10, "no.png", "Uscita", null, 0);
		// In view mode the Ok and exit buttons are removed after they were created; their
		// listeners are still attached by settaeventi.
		if (TYPE_OPT.equals(TYPE_VIS)) panel_table.remove(panel_tasti);


		///////////////////////////////////////////////////////////////////////
		//
		// PANEL PRINCIPALE SCHERMATA RICERCE AVANZATE
		//
		///////////////////////////////////////////////////////////////////////
		panel_total_search = new MyPanel(null, new BorderLayout(), null);

		//////////////////////////
		// PANEL NORTH --> TITOLO 
		//////////////////////////
		MyPanel panel_north2 = new MyPanel(panel_total_search, BorderLayout.NORTH, null, null);
		panel_north2.setLayout(new BoxLayout(panel_north2, BoxLayout.PAGE_AXIS));

		MyPanel panel_info2 = new MyPanel(panel_north2, new FlowLayout(FlowLayout.CENTER,5,5), null);
		btn_undotable = new MyButton(panel_info2, 1, 15, "toolbar"+Globs.PATH_SEP+"annulla3.png", "Torna alla lista", "Torna alla lista articoli senza eseguire la ricerca", 0);
		btn_undotable.setFocusable(false);
		btn_table = new MyButton(panel_info2, 1, 15, null, "Ricerca", "Esegui ricerca", 0);
		btn_table.setFocusable(false);

		//////////////////////////////
		// PANEL CENTER --> FILTRI 
		//////////////////////////////
		MyPanel panel_center = new MyPanel(panel_total_search, BorderLayout.CENTER, null, "");
		panel_center.setLayout(new BoxLayout(panel_center, BoxLayout.PAGE_AXIS));

		// Container for all the filter rows, each of which is registered in pnl_vett under its
		// filter key.
		pnl_vett.put("filtriagg", new MyPanel(panel_center, null, "Selezioni"));
		pnl_vett.get("filtriagg").setLayout(new BoxLayout(pnl_vett.get("filtriagg"), BoxLayout.PAGE_AXIS));

			//======================================= TIPI DI DOCUMENTI
			if (true) {
				pnl_vett.put("tabdoc_typedoc", new MyPanel(pnl_vett.get("filtriagg"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("tabdoc_typedoc", new MyLabel(pnl_vett.get("tabdoc_typedoc"), 1, 15, "Tipi di documenti", SwingConstants.LEFT, null));
					// MyTask treats index 0 as "all" and index k as type k - 1, so the first item
					// filled in here must mean no filter.
					cmb_vett.put("tabdoc_typedoc", new MyComboBox(pnl_vett.get("tabdoc_typedoc"), 25, null, false));
					GlobsMag.setComboTabdoc(cmb_vett.get("tabdoc_typedoc"), 1, 1);
			}

			//======================================= RANGE CODICE DOCUMENTO
			if (true) {
				pnl_vett.put("doccode_iniz", new MyPanel(pnl_vett.get("filtriagg"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("doccode_iniz", new MyLabel(pnl_vett.get("doccode_iniz"), 1, 15, "Dal codice documento", null, null));
					txt_vett.put("doccode_iniz", new MyTextField(pnl_vett.get("doccode_iniz"), 10, "W010", null));
					btn_vett.put("doccode_iniz", new MyButton(pnl_vett.get("doccode_iniz"), 0, 0, null, null, "Lista", 10));
					lbl_doccode_iniz_des = new MyLabel(pnl_vett.get("doccode_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

				pnl_vett.put("doccode_fine", new MyPanel(pnl_vett.get("filtriagg"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("doccode_fine", new MyLabel(pnl_vett.get("doccode_fine"), 1, 15, "al codice documento", null, null));
					txt_vett.put("doccode_fine", new MyTextField(pnl_vett.get("doccode_fine"), 10, "W010", null));
					btn_vett.put("doccode_fine", new MyButton(pnl_vett.get("doccode_fine"), 0, 0, null, null, "Lista", 10));
					lbl_doccode_fine_des = new MyLabel(pnl_vett.get("doccode_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
			}

			//======================================= RANGE DATA E NUMERO DOCUMENTO
			if (true) {
				pnl_vett.put("docdate_iniz", new MyPanel(pnl_vett.get("filtriagg"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("docdate_iniz", new MyLabel(pnl_vett.get("docdate_iniz"), 1, 15, "Dalla data", null, null));
					// Fields of type "date" are read with getDateDB when the query is built; the
					// constructor presets both of them.
					txt_vett.put("docdate_iniz", new MyTextField(pnl_vett.get("docdate_iniz"), 10, "date", null));
					lbl_vett.put("docnum_iniz", new MyLabel(pnl_vett.get("docdate_iniz"), 1, 10, "numero", SwingConstants.RIGHT, null));
					// Number bounds are inserted into the query as typed.
					txt_vett.put("docnum_iniz", new MyTextField(pnl_vett.get("docdate_iniz"), 9, "N009", null));

				pnl_vett.put("docdate_fine", new MyPanel(pnl_vett.get("filtriagg"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("docdate_fine", new MyLabel(pnl_vett.get("docdate_fine"), 1, 15, "alla data", null, null));
					txt_vett.put("docdate_fine", new MyTextField(pnl_vett.get("docdate_fine"), 10, "date", null));
					lbl_vett.put("docnum_fine", new MyLabel(pnl_vett.get("docdate_fine"), 1, 10, "numero", SwingConstants.RIGHT, null));
					txt_vett.put("docnum_fine", new MyTextField(pnl_vett.get("docdate_fine"), 9, "N009", null));
			}

			//======================================= TIPO DI SOGGETTO
			if (true) {
				pnl_vett.put("tesdoc_typesogg", new MyPanel(pnl_vett.get("filtriagg"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("tesdoc_typesogg", new MyLabel(pnl_vett.get("tesdoc_typesogg"), 1, 15, "Tipi di soggetto", SwingConstants.LEFT, null));
					// Indexes 0 and 3 of these items mean no subject range, in the query and in
					// the handlers; indexes 1 and 2 become subject types 0 and 1.
					cmb_vett.put("tesdoc_typesogg", new MyComboBox(pnl_vett.get("tesdoc_typesogg"), 15, GlobsBase.CAUSMAG_TYPESOGG_ALL_ITEMS, false));
					
			}

			//======================================= RANGE SOGGETTO
			if (true) {
				pnl_vett.put("clifor_iniz", new MyPanel(pnl_vett.get("filtriagg"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("clifor_iniz", new MyLabel(pnl_vett.get("clifor_iniz"), 1, 15, "dal soggetto", null, null));
					txt_vett.put("clifor_iniz", new MyTextField(pnl_vett.get("clifor_iniz"), 10, "W010", null));
					btn_vett.put("clifor_iniz", new MyButton(pnl_vett.get("clifor_iniz"), 0, 0, null, null, "Lista", 10));
					lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

				pnl_vett.put("clifor_fine", new MyPanel(pnl_vett.get("filtriagg"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("clifor_fine", new MyLabel(pnl_vett.get("clifor_fine"), 1, 15, "al soggetto", null, null));
					txt_vett.put("clifor_fine", new MyTextField(pnl_vett.get("clifor_fine"), 10, "W010", null));
					btn_vett.put("clifor_fine", new MyButton(pnl_vett.get("clifor_fine"), 0, 0, null, null, "Lista", 10));
					lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
			}

	}
}
