/*
 * A modal picker that lists the accounting indices packed into one string, lets the user choose
 * one, and hands the chosen row back to the caller. showDialog resets the shared result map and
 * builds the dialog. The constructor lays out the components, wires the keys and buttons, loads
 * the rows through the inner table model, then blocks in setVisible until the dialog is disposed.
 * Confirming copies the selected row into the static valoresel map; Escape or Annulla sets it to
 * null; the caller reads whichever value is left after the dialog closes.
 */
package program.magazzino;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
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
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.table.AbstractTableModel;

import program.db.aziendali.Pconti;
import program.db.generali.Lang;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressBar;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;

public class Popup_Contrmerci extends JDialog {

	private static final long serialVersionUID = 1L;
	private Connection CONN = null;
	private Gest_Lancio GL = null;
	/**
	 * Raw input string: entries separated by "~", each holding mastro, conto and sottoconto
	 * separated by "-".
	 */
	public String CONTRMERCI = null;

	/**
	 * Lets the inner table model and the anonymous listeners reach the dialog as a window for
	 * sizing and message boxes.
	 */
	public JDialog context = this;

	private MyPanel panel_total;
	private MyPanel panel_ricerca;
	private MyLabel lbl_ricerca;
	private MyTextField txt_ricerca;
	private MyButton btn_ricerca;

	private MyPanel panel_table;
	private MyTableInput table;
	private MyTableModel table_model;
	private MyTableInputColumns table_model_col;

	private MyPanel panel_progress;
	private MyProgressBar progressBar;
	private MyButton btn_stop;
	public boolean isCancel;

	private MyButton btn_conferma;
	private MyButton btn_annulla;

	/**
	 * Set to true only by conferma, and to false by Escape or Annulla.
	 */
	public boolean ret;
	/**
	 * Screen size read once, when the dialog is built; sizeDialog uses it to cap the width and
	 * centre the window.
	 */
	private Dimension risoluzione = Toolkit.getDefaultToolkit().getScreenSize();
	/**
	 * Static so the static showDialog can return what the instance wrote; it is shared by every
	 * instance, so dialogs must not be open at the same time.
	 */
	private static MyHashMap valoresel = null;
	
	private Gest_Color gc;

	private Popup_Contrmerci(Connection conn, Gest_Lancio gl, String contrmerci) {

		/* finestra modale */
		super(Globs.MENUFRAME, true);
		CONN = conn;
		GL = gl;
		CONTRMERCI = contrmerci;
		gc = new Gest_Color(gl.progname);

		// Order matters: initialize creates the components that gc, the listeners and the table
		// model use, and the rows are loaded and the window sized before setVisible, because
		// setVisible on a modal dialog does not return until dispose.
		initialize();
		gc.setComponents(this);
		settaeventi();
		table_model.init();
		this.context.setVisible(true);

		return;
	}

	/** ritorna null se la selezione viene annullata */
	public static MyHashMap showDialog(Connection conn, Gest_Lancio gl, String contrmerci) {
		// A fresh empty map for each call; closing the window any way other than confirm, Escape
		// or Annulla leaves this empty map as the result.
		valoresel = new MyHashMap();
		new Popup_Contrmerci(conn, gl, contrmerci);
		return valoresel;
	}

	private void conferma() {
		// getSelectedRow returns -1 when nothing is selected, so the user is warned and the dialog
		// stays open.
		int rowIndex = this.table.getSelectedRow();
		if (rowIndex < 0) {
			Globs.mexbox(this.context, "Attenzione", "Selezionare una riga!", JOptionPane.WARNING_MESSAGE);
			return;
		}
		Integer mm = (Integer) this.table_model.getValueAt(rowIndex, this.table_model.getColIndex("pconti_mastro"));
		Integer cc = (Integer) this.table_model.getValueAt(rowIndex, this.table_model.getColIndex("pconti_conto"));
		Integer ss = (Integer) this.table_model.getValueAt(rowIndex, this.table_model.getColIndex("pconti_sottoconto"));

		// A zero part means the entry was empty or held a zero, e.g. the middle entry of
		// "1-2-3~~4-5-6", so that row cannot be chosen.
		if ( (mm == 0) || (cc == 0) || (ss == 0) ) {
			Globs.mexbox(this.context, "Attenzione", "Indice di contabilizzazione non valido!", JOptionPane.WARNING_MESSAGE);
			return;
		}
		// Keys match lp.DATA_COLS from initialize and the keys written by addRows; the caller
		// reads the result under these names.
		valoresel.put("INDICONTAB", (Integer) this.table_model.getValueAt(rowIndex, this.table_model.getColIndex("INDICONTAB")));
		valoresel.put("pconti_mastro", (Integer) this.table_model.getValueAt(rowIndex, this.table_model.getColIndex("pconti_mastro")));
		valoresel.put("pconti_conto", (Integer) this.table_model.getValueAt(rowIndex, this.table_model.getColIndex("pconti_conto")));
		valoresel.put("pconti_sottoconto", (Integer) this.table_model.getValueAt(rowIndex, this.table_model.getColIndex("pconti_sottoconto")));
		valoresel.put("pconti_descript", (String) this.table_model.getValueAt(rowIndex, this.table_model.getColIndex("pconti_descript")));
		ret = true;
		// Ends the modal wait in the constructor, so showDialog returns the filled map.
		dispose();
	}

	public void settaeventi() {

		// esc
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		@SuppressWarnings("serial")
		InputMap inputMap = this.rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		// WHEN_IN_FOCUSED_WINDOW makes Escape act wherever the focus is inside the dialog, not
		// only on the root pane.
		inputMap.put(stroke, "ESCAPE");
		rootPane.getActionMap().put("ESCAPE", new AbstractAction() {
			public void actionPerformed(ActionEvent actionEvent) {
				ret = false;
				valoresel = null;
				dispose();
			}
		});

		this.table.addMouseListener(new MouseListener() {
			public void mousePressed(MouseEvent arg0) {
			}

			public void mouseReleased(MouseEvent arg0) {
			}

			public void mouseEntered(MouseEvent arg0) {
			}

			public void mouseExited(MouseEvent arg0) {
			}

			public void mouseClicked(MouseEvent e) {
				// A double click goes through the OK button, so it takes the same checks as
				// pressing it.
				if (e.getClickCount() == 2) {
					btn_conferma.doClick();
				}
			}
		});

		this.table.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e) {
				// Enter on the table also confirms through the OK button.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					btn_conferma.doClick();
				}
			}
		});

		btn_ricerca.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (table.isEditing() && table.getCellEditor() != null)
					table.getCellEditor().stopCellEditing();

				// An empty search text does nothing; otherwise each click finds the next match
				// after the selected row.
				if (!txt_ricerca.getText().isEmpty()) {
					table_model.searchText(txt_ricerca.getText());
				}
			}
		});

		// F3 sul campo di ricerca cerca la riga successiva
		this.txt_ricerca.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e) {
				/* f3 */
				if (e.getKeyCode() == KeyEvent.VK_F3) {
					// The search button is not focusable, so after the click the focus stays in
					// the search field and F3 can be pressed again.
					btn_ricerca.doClick();
					return;
				}
			}
		});

		btn_annulla.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ret = false;
				valoresel = null;
				dispose();
			}
		});
		btn_conferma.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// conferma may return without closing, when no row is selected or the index has a
				// zero part.
				conferma();
			}
		});
	}

	/**
	 * Table model backed by VETT, one map per row keyed by the names in lp.DATA_COLS; the view
	 * column headers come from lp.NAME_COLS.
	 */
	class MyTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE;
		public ArrayList<MyHashMap> VETT = new ArrayList<MyHashMap>();

		public MyTableModel(MyTableInput table) {
			TABLE = table;
			if (TABLE != null)
				TABLE.setModel(this);

			// crea colonne sulla table
			table_model_col = new MyTableInputColumns();
			// A fresh column model is installed and filled from this model, so the columns follow
			// getColumnCount and getColumnName.
			TABLE.setColumnModel(table_model_col);
			TABLE.createDefaultColumnsFromModel();
		}

		public void init() {
			// Columns are sized before the rows load, and the dialog is sized after, because its
			// height depends on the row count.
			panel_progress.setVisible(true);
			sizeColumns();
			addRows();
			sizeDialog();
			panel_progress.setVisible(false);
		}
		
		public void sizeDialog() {
			/* larghezza della finestra */
			int fWidth = 500;
			// With LARGFORM at 0 the width is the sum of the column widths plus 50: with widths
			// 80, 50, 50, 80 and 400 that is 660 + 50 = 710.
			if (TABLE.lp.LARGFORM == 0) {
				fWidth = 0;
				for (int x = 0; x < table.getColumnModel().getColumnCount(); x++) {
					fWidth += table.getColumnModel().getColumn(x).getWidth();
				}
				fWidth += 50;
			} else {
				fWidth = TABLE.lp.LARGFORM;
			}

			// A width wider than the screen is cut to 80% of it, e.g. 1920 becomes 1536.
			if (fWidth > risoluzione.width) 
				fWidth = risoluzione.width - ((risoluzione.width * 20) / 100);

			/* altezza della finestra */
			int fHeight = 500;
			int tmp_fixheight = 350;
			// Fewer than 20 rows shrink the window to 350 plus one row height per row and one
			// more, e.g. 3 rows of 16 pixels give 350 + 64 = 414; no rows gives room for four; 20
			// or more keep 500.
			if (table.getRowCount() < 20) {
				if (table.getRowCount() == 0) {
					fHeight = tmp_fixheight + (table.getRowHeight() * 4);
				} else {
					fHeight = tmp_fixheight + (table.getRowHeight() * (table.getRowCount() + 1));
				}
			}

			// Centres the window on the screen.
			int x = (risoluzione.width - fWidth) / 2;
			int y = (risoluzione.height - fHeight) / 2;
			context.setBounds(x, y, fWidth, fHeight);
		}
		
		public void sizeColumns() {
			// Widths are taken from lp.LARGCOLS by position, so LARGCOLS needs one entry per
			// column; setting the minimum too keeps columns from shrinking below it.
			for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}

		public int getColumnCount() {
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}

		public int getRowCount() {
			return VETT == null ? 0 : VETT.size();
		}

		public Integer getColIndexView(String columnName) {
			int columnIndex = -1;
			columnIndex = table_model_col.getColumnIndex(
					TABLE.getColumnModel().getColumn(getColIndex(columnName)), true);
			return columnIndex;
		}

		/**
		 * Returns the model index of a data key, or -1 when no DATA_COLS entry matches.
		 */
		public Integer getColIndex(String columnName) {
			int columnIndex = -1;
			for (int x = 0; x < TABLE.lp.DATA_COLS.length; x++) {
				if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}
			return columnIndex;
		}

		public String getColName(int columnIndex) {
			if (columnIndex < 0 || columnIndex >= TABLE.lp.DATA_COLS.length)
				return "";
			return TABLE.lp.DATA_COLS[columnIndex];
		}

		/**
		 * The class comes from the first row's value, e.g. Integer for the index columns and
		 * String for the description; with no rows or a null value it falls back to Object.
		 */
		@SuppressWarnings("unchecked")
		public Class getColumnClass(int columnIndex) {
			if (VETT == null)
				return Object.class;
			if (VETT.size() > 0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
					return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				} else {
					return Object.class;
				}
			} else {
				return Object.class;
			}
		}

		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		public void setSelectedCell(int row, int col, boolean focustable) {
			// Out-of-range row or column indices are ignored, so callers need not check them
			// first.
			if (row < 0 || row >= TABLE.getRowCount())
				return;
			if (col < 0 || col >= TABLE.getColumnCount())
				return;
			if (focustable)
				TABLE.requestFocusInWindow();
			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
		}

		public void searchText(String text) {
			if (TABLE.getRowCount() == 0)
				return;
			String strtable = "";
			boolean trovato = false;
			// The search starts on the row after the selection and wraps to row 0 after the last;
			// with nothing selected it starts at row 1 and checks row 0 last.
			int rowIndex = TABLE.getSelectedRow();
			if (rowIndex == -1)
				rowIndex = 0;
			int findcol = 0;
			if (rowIndex + 1 < TABLE.getRowCount()) {
				rowIndex = rowIndex + 1;
			} else {
				rowIndex = 0;
			}
			int findrow = rowIndex;
			// Each pass checks every column of one row; the loop stops on a match or when it comes
			// back to the start row.
			while (trovato == false) {
				/* ricerca riga */
				for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
					strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					if (strtable != null) {
						// Pattern.quote makes the text match literally, without case, anywhere in
						// the cell, so "a.b" matches only "a.b".
						if (Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE)
								.matcher(strtable).find()) {
							trovato = true;
							break;
						}
					}
				}
				if (trovato == true) {
					// Selects the found cell without moving focus, so the next F3 goes on from
					// this match.
					setSelectedCell(findrow, findcol, false); // false = il
																// focus e' sulla
																// textfield di
																// ricerca
					break;
				} else {
					findrow++; // riga successiva
					if (findrow == TABLE.getRowCount())
						findrow = 0;
					if (findrow == rowIndex)
						break; // ho scandito tute le righe
				}
			}
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
			// With no rows the model reports null for every cell.
			if (VETT == null || VETT.size() == 0) {
				return ret;
			}
			ret = VETT.get(rowIndex).get(getColName(columnIndex));
			return ret;
		}

		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (rowIndex >= VETT.size()) {
				/* non cambia i dati ma mi da' un trigger per lo show della riga */
			} else {
				VETT.get(rowIndex).put(getColName(columnIndex), aValue);
			}
			super.fireTableRowsUpdated(rowIndex, rowIndex);
		}

		public void addRows() {

			// Rows are rebuilt from CONTRMERCI on each call.
			VETT = new ArrayList<MyHashMap>();
			MyHashMap values = null;
			String vett_contrmerci[] = null;
			String vett_mmccss[] = null;
			// The -1 limit keeps empty entries, e.g. "1-2-3~" gives two rows, the second with
			// zeros.
			vett_contrmerci = CONTRMERCI.split("~", -1);
			
			for (int x = 0; x < vett_contrmerci.length; x++) {
				
				values = new MyHashMap();
				Integer mm = 0;
				Integer cc = 0;
				Integer ss = 0;
				String desc = "";
				// Each non-empty entry is read as three dash-separated fields; an empty field
				// leaves its part at 0.
				if (vett_contrmerci[x]!=null && !vett_contrmerci[x].isEmpty()) {
					vett_mmccss = vett_contrmerci[x].split("-", -1);
					if (!Globs.checkNullEmpty(vett_mmccss[0])) mm = Integer.valueOf(vett_mmccss[0]);
					if (!Globs.checkNullEmpty(vett_mmccss[1])) cc = Integer.valueOf(vett_mmccss[1]);
					if (!Globs.checkNullEmpty(vett_mmccss[2])) ss = Integer.valueOf(vett_mmccss[2]);
				} 
				/* cerco la descrizione del m/c/s,s */
				ResultSet rs = Pconti.findrecord(CONN, mm, cc, ss, null);
				// The description stays empty when no account record is returned; an SQLException
				// while reading it is printed and the row is still added.
				if (rs!=null) {
					try {
						desc = rs.getString("pconti_descript");
					} catch (SQLException e) {
						e.printStackTrace();
					}  
				} 
				// INDICONTAB is the 1-based position of the entry in CONTRMERCI, e.g. 2 for the
				// second entry.
				values.put("INDICONTAB", x+1);
				values.put("pconti_mastro", mm);
				values.put("pconti_conto", cc);
				values.put("pconti_sottoconto", ss);
				values.put("pconti_descript", desc);
				VETT.add(values);
			}
			super.fireTableRowsInserted(0, VETT.size());
		}
		
		public void addRow(Integer numrow) {
			if (numrow == null) {
				super.fireTableRowsInserted(0, VETT.size());
			} else {
				super.fireTableRowsUpdated(numrow, numrow);
			}
		}

		public void dupRow() {
			int rowIndex = TABLE.getSelectedRow();
			if (TABLE.getRowCount() < 0 || rowIndex < 0) {
				Globs.mexbox(context, "Attenzione", "Nessuna riga selezionata!", JOptionPane.WARNING_MESSAGE);
				return;
			}
			MyHashMap copy = new MyHashMap();
			copy = (MyHashMap) VETT.get(rowIndex).clone();
			if (copy != null) {
				VETT.add(copy);
			}
			super.fireTableRowsInserted(0, VETT.size());
			setSelectedCell(TABLE.getRowCount() - 1, 0, true); // seleziona
																// l'ultima riga
		}

		public void delRow(int rowIndex) {
			if (rowIndex < VETT.size())
				VETT.remove(rowIndex);
			super.fireTableRowsDeleted(rowIndex, rowIndex);
			if (TABLE.getRowCount() > 0) {
				if (rowIndex - 1 <= 0)
					TABLE.setRowSelectionInterval(0, 0);
				else
					TABLE.setRowSelectionInterval(rowIndex - 1, rowIndex - 1);
			}
			TABLE.requestFocusInWindow();
		}

		public void delAllRow() {
			VETT = new ArrayList<MyHashMap>();
			super.fireTableRowsDeleted(0, TABLE.getRowCount());
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

	}

	public void initialize() {

		// The title goes through Lang.traduci, but the other labels here are set directly.
		this.setTitle(Lang.traduci("Indici di contabilizzazione"));
		this.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// Toolkit-modal blocks every window of the application while the dialog is open.
		this.setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
		panel_total = new MyPanel(null, new BorderLayout(), null);
		this.getContentPane().add(panel_total);

		// =============== TABLE =======================
		panel_table = new MyPanel(this.panel_total, "Center", null, "");
		panel_table.setLayout(new BoxLayout(panel_table, BoxLayout.PAGE_AXIS));
		MyPanel panel_funzlista = new MyPanel(panel_table, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		panel_funzlista.setLayout(new BoxLayout(panel_funzlista, BoxLayout.LINE_AXIS));

		MyPanel panel_ricerca = new MyPanel(panel_funzlista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		lbl_ricerca = new MyLabel(panel_ricerca, 1, 0, "Ricerca riga", 4, null);
		txt_ricerca = new MyTextField(panel_ricerca, 30, "W060",
				"Ricerca il testo nelle righe dei listini (F3 cerca il record successivo)");
		btn_ricerca = new MyButton(panel_ricerca, 0, 0, null, null,
				"Cerca il record successivo", 0);
		btn_ricerca.setFocusable(false);
		
		// Column setup: LARGCOLS, NAME_COLS and DATA_COLS are read in parallel by position, so the
		// three arrays must keep the same order and length.
		ListParams lp = new ListParams(null);
		lp.PRG_NAME = null;
		lp.LISTNAME = "table_indicontab";
		lp.LARGCOLS = new Integer[] { 80, 50, 50, 80, 400 };
		lp.NAME_COLS = new String[] { "Indice", "Mastro", "Conto","Sottoconto","Descrizione" };
		lp.DATA_COLS = new String[] { "INDICONTAB", "pconti_mastro", "pconti_conto","pconti_sottoconto","pconti_descript" };
		
		table = new MyTableInput(GL, gc, lp);
		table_model = new MyTableModel(table);

		// The scroll pane supplies the table header and scrolling; its preferred size is replaced
		// by sizeDialog's bounds once the rows are loaded.
		JScrollPane panel_scroll = new JScrollPane(table);
		panel_scroll.setPreferredSize(new Dimension(900, 300));
		panel_table.add(panel_scroll);

		// =============== TASTI =======================
		MyPanel panel_tasti = new MyPanel(panel_table, new FlowLayout(FlowLayout.RIGHT, 5, 10), null);
		btn_conferma = new MyButton(panel_tasti, 1, 10, "si.png", "Ok", null, 20);
		btn_annulla = new MyButton(panel_tasti, 1, 10, "no.png", "Annulla", null, 0);

		// =============== PROGRESSBAR =======================
		panel_progress = new MyPanel(panel_total, "South", new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		// The progress panel is shown only while init loads the rows and is hidden afterwards.
		progressBar = new MyProgressBar(panel_progress, new Dimension(300, 25), 0, 100, true);
		btn_stop = new MyButton(panel_progress, 25, 25, "toolbar"+Globs.PATH_SEP+"cancel.png", null, null, 0);

	}
}
