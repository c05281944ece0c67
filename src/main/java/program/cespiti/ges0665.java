/*
 * Maintains fixed-asset records in the cespanagr table, keyed by fiscal category code, asset code
 * and equipment code, through a Swing form with key fields on top and tabs for purchase,
 * depreciation, sale and movement history. The constructor opens the database connection, builds
 * every component in initialize, wires listeners in settaeventi and loads the selected row with
 * settacampi. Form fields live in the keyed maps txt_vett, cmb_vett, chk_vett, txa_vett, btn_vett
 * and lbl_vett, so every method reads and writes fields by column name. The movement tab uses
 * MyTableModel, whose SwingWorker queries cespmov for the three current key values and the chosen
 * movement type, fills a row list and totals the quotas. scriviDB copies every field into a
 * DatabaseActions value map, with the three keys as its where map, and saves it.
 */
package program.cespiti;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Azisedi;
import program.db.aziendali.Cespanagr;
import program.db.aziendali.Cespcatfisc;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Form;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.vari.Main;

public class ges0665 extends Application {

	private static final long serialVersionUID = 1L;
	/**
	 * Program name, passed as PRG_NAME of the main list parameters and to DatabaseActions in
	 * scriviDB.
	 */
	private String progname = "ges0665";
	/**
	 * Table behind the main record list, passed to the ListParams built in initialize.
	 */
	private String tablename = "cespanagr";
	/**
	 * Opened in the constructor and shared by every lookup, the movement worker and scriviDB;
	 * finalize disconnects it.
	 */
	public Connection conn = null;
	/**
	 * One listener instance shared by the key and description fields; losing focus makes settaText
	 * refresh only the lookups tied to that field.
	 */
	private MyFocusListener fl = new MyFocusListener();
	/**
	 * Movement grid on the fourth tab; MyTableModel installs itself as its model.
	 */
	private MyTableInput table = null;
	private MyTableModel table_model = null;
	/**
	 * Assigned inside the MyTableModel constructor, not here, and used by getColIndexView to turn
	 * model indexes into view positions.
	 */
	private MyTableInputColumns table_model_col = null;
	/**
	 * Pressing it shows popup_funzvis at the mouse point; the two menu items below are both
	 * handled by PopupListener, which tells them apart by source.
	 */
	private MyButton btn_table_vis = null;
	private JPopupMenu popup_funzvis = null;
	private JMenuItem popup_funzvis_gesmov = null;
	private JMenuItem popup_funzvis_regcon = null;
	/**
	 * Shows the asset description, with the equipment description appended when present, above the
	 * movement grid; set in MyTableModel.init.
	 */
	private MyLabel lbl_table_cesp = null;
	/**
	 * Its selected index goes into the movement query unchanged as the cespmov_typemov value, so
	 * the item order must match the stored codes; changing it reloads the grid.
	 */
	private MyComboBox cmb_table_typemov = null;
	/**
	 * Both labels are written by the movement worker: the count in done, the quota total at the
	 * end of doInBackground.
	 */
	private MyLabel lbl_table_totcount = null;
	private MyLabel lbl_table_totquote = null;
	public Gest_Form baseform = null;

	/**
	 * Read-only table model over VETT, one MyHashMap per cespmov row; column titles come from
	 * TABLE.lp.NAME_COLS and row keys from TABLE.lp.DATA_COLS, matched by position. Rows are
	 * loaded in the background by MyTask, started from addRows.
	 */
	class MyTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE = null;
		/**
		 * Replaced with a new list by delAllRow rather than cleared; the worker appends to
		 * whatever list is in this field when it runs.
		 */
		private ArrayList<MyHashMap> VETT = null;
		/**
		 * Last worker started; addRows will not start another while this one is not done.
		 */
		private MyTask task = null;

		// ###########################################################################
		class MyTask extends SwingWorker<Object, Object> {
			/**
			 * Set before thread t starts and read by it; t.start makes the assignment visible to
			 * that thread.
			 */
			private String query = "";
			/**
			 * Stays RET_OK unless the cancel button's handler cancels the running statement, which
			 * sets it to RET_CANCEL.
			 */
			private String ret = Globs.RET_OK;
			private DatabaseActions tab = null;
			/**
			 * Written by thread t and read only after t.join returns, which makes the value
			 * visible to the worker thread.
			 */
			private ResultSet rs = null;

			@Override
			protected String doInBackground() {
				// Reset first so a cancelled or empty load never leaves the previous asset's total
				// on screen.
				lbl_table_totquote.setText("0.00");
				// Each condition is added with an @AND placeholder; after all four, the first
				// placeholder becomes WHERE and the rest AND, so " @AND a = 'x' @AND b = 'y'"
				// becomes " WHERE a = 'x' AND b = 'y'". Single quotes in the codes are doubled so
				// they stay inside the SQL literal.
				String where = Globs.DEF_STRING;
				// Categoria fiscale
				where = where.concat(" @AND cespmov_codecatfisc = '"
						+ txt_vett.get("cespanagr_codecatfisc").getText().replace("'", "''")
						+ "'");
				// Cespite
				where = where.concat(" @AND cespmov_codecespite = '"
						+ txt_vett.get("cespanagr_codecespite").getText().replace("'", "''")
						+ "'");
				// Dotazione
				where = where.concat(" @AND cespmov_codedotaz = '"
						+ txt_vett.get("cespanagr_codedotaz").getText().replace("'", "''") + "'");
				// Tipo movimento
				where = where.concat(" @AND cespmov_typemov = "
						+ cmb_table_typemov.getSelectedIndex());

				where = where.replaceFirst("@AND", "WHERE");
				where = where.replaceAll("@AND", "AND");
				// Oldest operation first, the order in which the grid shows the rows.
				String orderby = " ORDER BY cespmov_dtoper";
				// Computed column estremicont, listed in the grid's DATA_COLS: empty when the
				// registration date equals Globs.DEF_DATE, otherwise the date as day/month/year
				// followed by " num. " and the registration number.
				String estremicont = "CASE cespmov_regcondate"
						+ " WHEN '" + Globs.DEF_DATE + "'"
						+ " THEN ''"
						+ " ELSE CONCAT ("
						+ "DATE_FORMAT("
						+ "cespmov_regcondate"
						+ ", '%d/%m/%Y')"
						+ ",' num. ',"
						+ "cespmov_regconnum"
						+ ")" + " END AS estremicont";
				// All cespmov columns plus estremicont; at most 500 rows are loaded, so the count
				// and quota total cover only those rows.
				query = "SELECT *," + estremicont + " FROM "
						+ "cespmov"
						 + where + orderby + " LIMIT 500";
				// Mode 1 of setMessage forwards the text to the shared progress display of
				// baseform.
				setMessage(1, "Esecuzione Query...");
				// Its ps_query is the statement the cancel handler below cancels, so this object
				// must exist before that handler is attached.
				tab = new DatabaseActions(context, conn, "cespmov",
						gl.applic, false, false, false);
				// cancella tutti gli action listener e inserisce il nuovo oggetto listener
				for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
					baseform.progress.btn_annulla.removeActionListener(act);
				}
				// Asks for confirmation and, on yes, cancels the query still running in thread t;
				// a click after cancellation has begun is ignored.
				baseform.progress.btn_annulla.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (baseform.progress.isCancel())
							return;
						Object[] opt = { "    Si    ", "    No    " };
						// The default is the second option; index 0 is the first option, "Si", so
						// any other answer, including closing the dialog, keeps the query running.
						int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
						if (retmsg != 0) 
							return;
						
						// Removes itself before cancelling so a second click cannot ask again or
						// cancel twice.
						baseform.progress.btn_annulla.removeActionListener(this);
						baseform.progress.setCancel(true);
						try {
							// Statement.cancel is called from the event thread while thread t is
							// still inside selectQuery; the worker sees the cancel flag once
							// t.join returns.
							tab.ps_query.cancel();
							ret = Globs.RET_CANCEL;
						} catch (SQLException e1) {
							Globs.gest_errore(null, e1, true, false);
						}
					}
				});
				// The query runs on its own thread while this worker waits in join; that leaves
				// ps_query reachable for cancel while the statement executes.
				final Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						rs = tab.selectQuery(query);
					}
				});
				t.start();
				// An interruption only prints its trace; the code below then reads rs as it
				// stands.
				try { t.join();
				} catch (InterruptedException e1) { e1.printStackTrace(); }

				// Checked right after the join and before rs is read, so a cancelled load leaves
				// VETT as delAllRow left it, empty.
				if (baseform.progress.isCancel())
					return Globs.RET_CANCEL;
				
				// A null result gives RET_NODATA; done still runs, refreshes the grid and shows a
				// count of 0.
				if (rs == null)
					return Globs.RET_NODATA;
				try {
					// first() returns false on an empty result, which yields RET_NODATA; otherwise
					// every row is copied into a new MyHashMap until the cursor passes the last
					// row.
					if (rs.first()) {
						MyHashMap row = null;
						while (rs.isAfterLast() == false) {
							row = new MyHashMap();
							row.putRowRS(rs, false);
							VETT.add(row);
							rs.next();
						}
						if (rs != null)
							rs.close();
					} else
						return Globs.RET_NODATA;
				} catch (SQLException e) {
					e.printStackTrace();
				}
				if (VETT != null) {
					// Sums cespmov_impoquota over all loaded rows, rounds to Main.gv.decconto
					// decimals and formats with grouping and two decimals; quotas of 1200.5 and
					// 300.25 give 1500.75.
					Double totquote = Globs.DEF_DOUBLE;
					for (int rows = 0; rows < VETT.size(); rows++) {
						totquote = totquote + VETT.get(rows).getDouble("cespmov_impoquota");
					}
					lbl_table_totquote.setText(Globs.convDouble(Globs.DoubleRound(totquote, Main.gv.decconto), "###,##0.00", true));
				}
				// Reached only when rows were loaded; a cancel seen at the check above has already
				// returned RET_CANCEL.
				return ret;
			}

			/**
			 * Runs on the event thread after doInBackground, whatever it returned.
			 */
			@Override
			protected void done() {
				try {
					// get() rethrows an exception raised in doInBackground as ExecutionException,
					// which is reported by the handlers below instead of being lost.
					String ret = (String) get();
					if (VETT == null) VETT = new ArrayList<MyHashMap>();
					table_model.fireTableDataChanged();
					// Shows how many rows are in VETT; with the query's LIMIT this is at most 500.
					lbl_table_totcount.setText("Totale operazioni: " + VETT.size());
				} catch (InterruptedException e) {
					Globs.gest_errore(null, e, true, false);
				} catch (ExecutionException e) {
					Globs.gest_errore(null, e, true, false);
				} catch (IllegalArgumentException e) {
					Globs.gest_errore(null, e, true, false);
				}
				// Closes the progress bar even when get() threw, since each catch only reports the
				// error.
				setMessage(3, null);// chiude la progress bar
			}
			// imposta il messaggio del TaskBar
			public void setMessage(int mode, String str) {
				switch (mode) {
				case 0:
					baseform.progress.setmex(0, str);
					break;
				case 1:
					baseform.progress.setmex(1, str);
					break;
				case 2:
					baseform.progress.setmex(2, str);
					break;
				case 3:
					baseform.progress.finish();
					break;
				}
			}
		}
		// ###########################################################################

		public MyTableModel(MyTableInput table) {
			// Starts with an empty list so getRowCount is 0 before the first load, installs itself
			// as the grid's model and builds the columns from getColumnCount and getColumnName,
			// that is from lp.NAME_COLS.
			VETT = new ArrayList<MyHashMap>();
			TABLE = table;
			if (TABLE != null)
				TABLE.setModel(this);
			// The new column model is stored in the outer table_model_col and must be installed
			// before createDefaultColumnsFromModel so the columns are created in it.
			table_model_col = new MyTableInputColumns();
			TABLE.setColumnModel(table_model_col);
			TABLE.createDefaultColumnsFromModel();
		}
		// ---------------------------------------------------------------------------
		public void init() {
			// costruzione riga1
			String strcesp = txt_vett.get("cespanagr_desccespite").getText();
			// The header reads the asset description, or with an equipment description "asset -
			// equipment"; init then sizes the columns and reloads rows, and is called from
			// settacampi, on selecting the movement tab and on a movement type change.
			if (!txt_vett.get("cespanagr_descdotaz").getText().isEmpty())
				strcesp = strcesp.concat(" - " + txt_vett.get("cespanagr_descdotaz").getText());
			lbl_table_cesp.setBackground(Color.decode("#FFEFCE"));
			lbl_table_cesp.setText(strcesp);

			// Column widths are reapplied on each init, before the reload starts.
			sizeColumns();
			addRows();
		}
		// ---------------------------------------------------------------------------
		public void sizeColumns() {
			// Sets minimum, current and preferred width of each column from LARGCOLS by position,
			// so LARGCOLS needs at least as many entries as there are columns, nine here.
			for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}
		// ---------------------------------------------------------------------------
		@Override
		public int getColumnCount() {
			// No names means no columns.
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}
		// ---------------------------------------------------------------------------
		@Override
		public int getRowCount() {
			return (VETT == null) ? 0 : VETT.size();
		}
		// ---------------------------------------------------------------------------
		public Integer getColIndexView(String columnName) {
			// Maps a DATA_COLS name to its model index, then to the column's current position in
			// the view through table_model_col.
			int columnIndex = -1;
			columnIndex = table_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(getColIndex(columnName)), true);
			return columnIndex;
		}
		// ---------------------------------------------------------------------------
		public Integer getColIndex(String columnName) {
			// ritorna l'indice reale della colonna a partire dal nome
			int columnIndex = -1;
			// Linear search of DATA_COLS returning the first match, or -1 when the name is absent;
			// "cespmov_typeamm" gives 2 with the grid's column list.
			for (int x = 0; x < TABLE.lp.DATA_COLS.length; x++) {
				if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}
			return columnIndex;
		}
		// ---------------------------------------------------------------------------
		public String getColName(int columnIndex) {
			// Reverse of getColIndex; an index outside DATA_COLS gives an empty name.
			if (columnIndex >= 0 && columnIndex < TABLE.lp.DATA_COLS.length)
				return TABLE.lp.DATA_COLS[columnIndex];
			return "";
		}
		// ---------------------------------------------------------------------------
		@Override
		public Class getColumnClass(int columnIndex) {
			// The class is taken from the first row only; with no rows, a missing key or a null
			// value in row 0 the column is typed as Object.
			if (VETT == null)
				return Object.class;
			else if (VETT.size() > 0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
					return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				else
					return Object.class;
			} else
				return Object.class;
		}
		// ---------------------------------------------------------------------------
		@Override
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}
		// ---------------------------------------------------------------------------
		public void setSelectedCell(int row, int col, boolean focustable) {
			// Indexes outside the grid are ignored; otherwise the grid can take focus, then the
			// one cell is selected and scrolled into view.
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
		// ---------------------------------------------------------------------------
		public void searchText(String text) {
			// Searches forward from the row after the selection, wrapping to the top, for the
			// first cell whose text contains the search text; each row is checked at most once.
			if (TABLE.getRowCount() == 0)
				return;
			boolean trovato = false;
			// Without a selection the start is row 0, moved by the step below to row 1, so row 0
			// is checked last; with 3 rows the order is 1, 2, 0.
			int rowIndex = TABLE.getSelectedRow();
			if (rowIndex == -1)
				rowIndex = 0;
			// From the last row the search wraps to row 0; with a single row that row is the start
			// and is checked once.
			if (rowIndex + 1 < TABLE.getRowCount())
				rowIndex++;
			else
				rowIndex = 0;
			int findrow = rowIndex; int findcol = 0;
			while (trovato == false) {
				for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
					String strtable = String.valueOf(TABLE.getValueAt(findrow,findcol));
					if (strtable == null) continue;
					// Pattern.quote makes the text literal, so "10.5" matches only a real dot and
					// not any character.
					Pattern p = Pattern.compile(Pattern.quote(text),Pattern.CASE_INSENSITIVE); // stringa da cercare, senza distinzione maiuscole/minuscole
					Matcher m = p.matcher(strtable);
					if (m.find()) {
						trovato = true;
						break;
					}
				}
				// The hit is selected without moving focus into the grid, so the search field
				// stays usable for the next search.
				if (trovato) {
					setSelectedCell(findrow, findcol, false);
					return;
				}
				// Steps to the next row, wrapping after the last; reaching the start row again
				// means every row has been checked with no match.
				findrow++;
				if (findrow == TABLE.getRowCount())
					findrow = 0;
				// e' stata fatta la ricerca su tutta la tabella
				if (findrow == rowIndex)
					return;
			}
		}
		// ---------------------------------------------------------------------------
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Returns null when the row has no such key or the value is null; cespmov_typeamm
			// codes, whether Integer or numeric String, are shown as their label, so "2" becomes
			// CESPMOV_TYPEAMM_ITEMS[2], and other columns return the raw value.
			Object ret = null;
			if (VETT.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				Object value = VETT.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
				// Stays 0 when the value is neither an Integer nor a numeric String, so such a
				// type code shows the first label.
				Integer int_val = 0;
				String str_val = "";
				if (value != null) {
					if (value instanceof Integer) {
						int_val = (Integer) value;
						str_val = String.valueOf(int_val);
					} else if (value instanceof String) {
						str_val = (String) value;
						try {
							int_val = Integer.valueOf(str_val);
						} catch (NumberFormatException nfe) {
						}
					}
					if (columnIndex == getColIndex("cespmov_typeamm"))
						ret = GlobsBase.CESPMOV_TYPEAMM_ITEMS[int_val];
					else
						ret = value;
				}
			}
			return ret;
		}
		// ---------------------------------------------------------------------------
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// The grid is view only; rows are opened in their own programs from the popup.
			return false;
		}
		// ---------------------------------------------------------------------------
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Writes under the DATA_COLS name for the column; an index past the list stores
			// nothing but the row update event still fires.
			if (rowIndex < VETT.size()) 
				VETT.get(rowIndex).put(getColName(columnIndex), aValue);
			// notifica l'aggiornamento dei dati nella riga
			super.fireTableRowsUpdated(rowIndex, rowIndex);
		}
		// ---------------------------------------------------------------------------
		public void addRows() {
			// While a load is running a new request is dropped, not queued; task is assigned
			// before execution, so a second call in the same event cycle is dropped too.
			if (task != null && !task.isDone())
				return;
			// cancella tutti i record a video
			delAllRow();
			// aggiunge i nuovi record al model
			task = new MyTask();
			// execute is deferred to a later event cycle, after the deletion event has been
			// handled.
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					task.execute();
				}
			});
		}
		/**
		 * With null, reports rows 0 through VETT.size() as inserted; with a row number, reports
		 * that row as updated.
		 */
		public void addRow(Integer numrow) {
			// numrow e' il numero della riga da inserire
			if (numrow == null) 
				super.fireTableRowsInserted(0, VETT.size());
			else
				super.fireTableRowsUpdated(numrow, numrow);
		}
		public void dupRow() {

		}
		public void delRow(int rowIndex) {
		}

		public void delAllRow() {
			// A new list is installed, not the old one cleared; the deletion event uses the grid's
			// row count from before the replacement.
			VETT = new ArrayList<MyHashMap>();
			final int curRow = TABLE.getRowCount();
			super.fireTableRowsDeleted(0, curRow);
		}
	}
	// fine classe INTERNA MODELLO
	// ###########################################################################
	private String esempio() {
		return null;
	}

	// ###########################################################################
	public ges0665(Gest_Lancio gl, String args) {
		// Without a connection the form shows an error and returns before anything is built, so
		// baseform stays null.
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null) {
			String msg = "Errore nella connessione al Database!";
			Globs.mexbox(context, "Errore", msg, JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Order matters: initialize creates baseform and every component, gc.setComponents then
		// handles those components, settaeventi needs both, and settacampi loads data only once
		// listeners are in place.
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
		settaeventi();
		settacampi(Globs.MODE_VIS, true);
	}

	// ###########################################################################
	public void settaText(Component comp) {
		// blocco cespite
		if (baseform.getOpenMode() == Globs.MODE_NEW
				|| baseform.getOpenMode() == Globs.MODE_DUP) {
			// Asset and equipment descriptions are looked up only while creating or duplicating;
			// && binds tighter than ||, so each clause means "the event came from this field and
			// its text changed", and a null comp refreshes everything.
			if (comp == null
					|| comp.equals(txt_vett.get("cespanagr_codecatfisc"))
					&& txt_vett.get("cespanagr_codecatfisc").isTextChanged()
					|| comp.equals(txt_vett.get("cespanagr_codecespite"))
					&& txt_vett.get("cespanagr_codecespite").isTextChanged())
				Cespanagr.findrecord_obj(conn, txt_vett.get("cespanagr_codecatfisc"),
						txt_vett.get("cespanagr_codecespite"), null,
						0, txt_vett.get("cespanagr_desccespite"), Globs.DEF_STRING);

			// The equipment description lookup also depends on the equipment code, so a change in
			// any of the three key fields triggers it.
			if (comp == null
					|| comp.equals(txt_vett.get("cespanagr_codecatfisc"))
					&& txt_vett.get("cespanagr_codecatfisc").isTextChanged()
					|| comp.equals(txt_vett.get("cespanagr_codecespite"))
					&& txt_vett.get("cespanagr_codecespite").isTextChanged()
					|| comp.equals(txt_vett.get("cespanagr_codedotaz"))
					&& txt_vett.get("cespanagr_codedotaz").isTextChanged())
				Cespanagr.findrecord_obj(conn, txt_vett.get("cespanagr_codecatfisc"),
						txt_vett.get("cespanagr_codecespite"),
						txt_vett.get("cespanagr_codedotaz"),
						1, txt_vett.get("cespanagr_descdotaz"), Globs.DEF_STRING);
		}
		// The fiscal category, site and alternative category labels are refreshed in every mode,
		// each only when its own field changed or comp is null.
		if (comp == null
				|| comp.equals(txt_vett.get("cespanagr_codecatfisc"))
				&& txt_vett.get("cespanagr_codecatfisc").isTextChanged())
			Cespcatfisc.findrecord_obj(conn, txt_vett.get("cespanagr_codecatfisc"),
					lbl_vett.get("cespanagr_codecatfisc"), Globs.DEF_STRING);
		
		if (comp == null
				|| comp.equals(txt_vett.get("cespanagr_codesede"))
				&& txt_vett.get("cespanagr_codesede").isTextChanged())
			Azisedi.findrecord_obj(conn, txt_vett.get("cespanagr_codesede"),
					lbl_vett.get("cespanagr_codesede"), Globs.DEF_STRING);
		if (comp == null
				|| comp.equals(txt_vett.get("cespanagr_altcatfisc"))
				&& txt_vett.get("cespanagr_altcatfisc").isTextChanged())
			Cespcatfisc.findrecord_obj(conn, txt_vett.get("cespanagr_altcatfisc"),
					lbl_vett.get("cespanagr_altcatfisc"), Globs.DEF_STRING);
	}
	// ###########################################################################
	public void settaStato() {
		// Key fields and their list buttons follow baseform.stato_keys, so the key can be edited
		// only in modes that allow it; every other field, label, box and area follows
		// baseform.stato_dati.
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("cespanagr_codecatfisc"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else if (entry.getKey().equalsIgnoreCase("cespanagr_codecespite"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else if (entry.getKey().equalsIgnoreCase("cespanagr_codedotaz"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else
				entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("cespanagr_codecatfisc"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else if (entry.getKey().equalsIgnoreCase("cespanagr_codecespite"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else if (entry.getKey().equalsIgnoreCase("cespanagr_codedotaz"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else
				entry.getValue().setEnabled(baseform.stato_dati);
		}
		// Applied after the loops: with no equipment code the equipment description stays disabled
		// whatever the mode.
		if (txt_vett.get("cespanagr_codedotaz").getText().isEmpty())
				txt_vett.get("cespanagr_descdotaz").setEnabled(false);
		// Always enabled after the loops so the accounting registration can be opened in view
		// mode, when data fields are disabled.
		btn_vett.get("cespanagr_acqregnum").setEnabled(true);
		btn_vett.get("cespanagr_venregnum").setEnabled(true);
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}
	// ###########################################################################
	public void settacampi(int openmode, boolean settaval) {
		// Nothing to do if the constructor returned before initialize built baseform.
		if (baseform == null) return;
		// When setOpenMode returns false no field is reloaded; only the enabled states are applied
		// again.
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret) {
			settaStato();
			return;
		}
		try {
			// A null row, for example with nothing selected, forces puli so every field is cleared
			// instead of reading from the missing row.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row == null)
				baseform.puli = true;
			for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				if (baseform.puli == false)
					entry.getValue().setMyText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			}
			for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				// Combo boxes are restored from the integer stored in the row, the same index
				// scriviDB saves.
				if (baseform.puli == false)
					entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				else
					entry.getValue().setSelectedIndex(0);
			}
			for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
				if (baseform.puli == false)
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				else
					entry.getValue().setSelected(false);
			}
			for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
				if (baseform.puli == false)
					entry.getValue().setText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			}
			// setta le altre cose
			table_model.init();
			// With null every lookup label is refreshed for the values just loaded; settaStato
			// then applies the enabled states.
			settaText(null);
			settaStato();
		} catch (Exception e) {
			settaStato();
			Globs.gest_errore(context, e, true, true);
		}
	}
	// #################################################################
	public Boolean checkChiavi() {
		// Fiscal category and asset code must not be blank after trimming; the equipment code may
		// be empty, and the first missing field gets a warning and focus. Runs on Enter in the
		// equipment code field.
		JComponent c_err = null;
		String msg = "Campo Obbligatorio";
		// est1
		if (txt_vett.get("cespanagr_codecatfisc").getText().trim().isEmpty()) {
			c_err = txt_vett.get("cespanagr_codecatfisc");
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			c_err.requestFocusInWindow();
			return false;
		}
		// est2
		if (txt_vett.get("cespanagr_codecespite").getText().trim().isEmpty()) {
			c_err = txt_vett.get("cespanagr_codecespite");
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			c_err.requestFocusInWindow();
			return false;
		}

		// The three codes are passed untrimmed, in key order, to the toolbar's existence check
		// with btntb_checknew.
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("cespanagr_codecatfisc").getText());
		val_keys.add(txt_vett.get("cespanagr_codecespite").getText());
		val_keys.add(txt_vett.get("cespanagr_codedotaz").getText());
		// controlla l'esistenza della chiave primaria
		baseform.getToolBar().esegui(context, conn,
				baseform.getToolBar().btntb_checknew, gest_table,
				val_keys);
		return true;
	}
	// ###########################################################################
	public Boolean checkDati() {
		// The asset description must not be empty; it is not trimmed, so a value of only spaces
		// passes.
		JComponent c_err = null;
		String msg = "Campo Obbligatorio";
		// desc
		if (txt_vett.get("cespanagr_desccespite").getText().isEmpty()) {
			c_err = txt_vett.get("cespanagr_desccespite");
			Globs.mexbox(context, "Descrizione", msg, JOptionPane.ERROR_MESSAGE);
			c_err.requestFocusInWindow();
			return false;
		}
		return true;
	}
	// ###########################################################################
	public Boolean scriviDB() {
		// Every value goes into tab.values under its column name, read by field type: text, combo
		// index, checkbox state, getDateDB for dates, getInt or getDouble for numbers.
		boolean ret = false;
		DatabaseActions tab = new DatabaseActions(context, this.conn, "cespanagr", progname);
		// The three key values are trimmed both here and in the where map below, so they match the
		// keys typed with surrounding spaces; other text fields are stored as typed.
		tab.values.put("cespanagr_codecatfisc", txt_vett.get("cespanagr_codecatfisc").getText().trim());
		tab.values.put("cespanagr_codecespite", txt_vett.get("cespanagr_codecespite").getText().trim());
		tab.values.put("cespanagr_codedotaz", txt_vett.get("cespanagr_codedotaz").getText().trim());
		tab.values.put("cespanagr_desccespite", txt_vett.get("cespanagr_desccespite").getText());
		tab.values.put("cespanagr_descdotaz", txt_vett.get("cespanagr_descdotaz").getText());
		tab.values.put("cespanagr_codesede", txt_vett.get("cespanagr_codesede").getText());
		tab.values.put("cespanagr_tabcentricosto", txt_vett.get("cespanagr_tabcentricosto").getText());
		tab.values.put("cespanagr_typecespite", cmb_vett.get("cespanagr_typecespite").getSelectedIndex());
		tab.values.put("cespanagr_periodoamm", cmb_vett.get("cespanagr_periodoamm").getSelectedIndex());
		tab.values.put("cespanagr_matricola", txt_vett.get("cespanagr_matricola").getText());
		tab.values.put("cespanagr_contrassist", chk_vett.get("cespanagr_contrassist").isSelected());
		tab.values.put("cespanagr_usato", chk_vett.get("cespanagr_usato").isSelected());
		tab.values.put("cespanagr_promiscuo", chk_vett.get("cespanagr_promiscuo").isSelected());
		tab.values.put("cespanagr_leasing", chk_vett.get("cespanagr_leasing").isSelected());
		tab.values.put("cespanagr_esclstareg", chk_vett.get("cespanagr_esclstareg").isSelected());
		tab.values.put("cespanagr_altcatfisc", txt_vett.get("cespanagr_altcatfisc").getText());
		tab.values.put("cespanagr_note", txa_vett.get("cespanagr_note").getText());
		// Dates go through getDateDB and amounts through getDouble, so the database gets typed
		// values rather than the text shown in the fields.
		tab.values.put("cespanagr_acqregdate", txt_vett.get("cespanagr_acqregdate").getDateDB());
		tab.values.put("cespanagr_acqregnum", txt_vett.get("cespanagr_acqregnum").getInt());
		tab.values.put("cespanagr_acqfattdt", txt_vett.get("cespanagr_acqfattdt").getDateDB());
		tab.values.put("cespanagr_acqfattnum", txt_vett.get("cespanagr_acqfattnum").getText());
		tab.values.put("cespanagr_costostorico", txt_vett.get("cespanagr_costostorico").getDouble());
		tab.values.put("cespanagr_impodetraib", txt_vett.get("cespanagr_impodetraib").getDouble());
		tab.values.put("cespanagr_percindetr", txt_vett.get("cespanagr_percindetr").getDouble());
		tab.values.put("cespanagr_dtinizutil_fis", txt_vett.get("cespanagr_dtinizutil_fis").getDateDB());
		tab.values.put("cespanagr_valammort_fis", txt_vett.get("cespanagr_valammort_fis").getDouble());
		tab.values.put("cespanagr_percmanrip_fis", txt_vett.get("cespanagr_percmanrip_fis").getDouble());
		tab.values.put("cespanagr_valcespite_fis", txt_vett.get("cespanagr_valcespite_fis").getDouble());
		tab.values.put("cespanagr_fondoammort_fis", txt_vett.get("cespanagr_fondoammort_fis").getDouble());
		tab.values.put("cespanagr_residammort_fis", txt_vett.get("cespanagr_residammort_fis").getDouble());
		tab.values.put("cespanagr_dtaggammort_fis", txt_vett.get("cespanagr_dtaggammort_fis").getDateDB());
		tab.values.put("cespanagr_dtinizutil_civ", txt_vett.get("cespanagr_dtinizutil_civ").getDateDB());
		tab.values.put("cespanagr_valammort_civ", txt_vett.get("cespanagr_valammort_civ").getDouble());
		tab.values.put("cespanagr_valcespite_civ", txt_vett.get("cespanagr_valcespite_civ").getDouble());
		tab.values.put("cespanagr_fondoammort_civ", txt_vett.get("cespanagr_fondoammort_civ").getDouble());
		tab.values.put("cespanagr_residammort_civ", txt_vett.get("cespanagr_residammort_civ").getDouble());
		tab.values.put("cespanagr_dtaggammort_civ", txt_vett.get("cespanagr_dtaggammort_civ").getDateDB());
		tab.values.put("cespanagr_venregdate", txt_vett.get("cespanagr_venregdate").getDateDB());
		tab.values.put("cespanagr_venregnum", txt_vett.get("cespanagr_venregnum").getInt());
		tab.values.put("cespanagr_venfattdt", txt_vett.get("cespanagr_venfattdt").getDateDB());
		tab.values.put("cespanagr_venfattnum", txt_vett.get("cespanagr_venfattnum").getInt());
		tab.values.put("cespanagr_venfattval", txt_vett.get("cespanagr_venfattval").getDouble());
		tab.values.put("cespanagr_plusvalenza", txt_vett.get("cespanagr_plusvalenza").getDouble());
		tab.values.put("cespanagr_minusvalenza", txt_vett.get("cespanagr_minusvalenza").getDouble());

		// The where map carries the same trimmed primary key values for DatabaseActions.
		tab.where.put("cespanagr_codecatfisc", txt_vett.get("cespanagr_codecatfisc").getText().trim());
		tab.where.put("cespanagr_codecespite", txt_vett.get("cespanagr_codecespite").getText().trim());
		tab.where.put("cespanagr_codedotaz", txt_vett.get("cespanagr_codedotaz").getText().trim());

		// Returns the result of insert with Globs.DB_ALL unchanged.
		ret = tab.insert(Globs.DB_ALL);
		return ret;
	}

	// ###########################################################################
	private class TBListener implements ActionListener {
		/**
		 * Dispatches toolbar buttons by source; buttons not handled by name here fall through to
		 * the toolbar's own esegui, which on save also receives the three keys.
		 */
		public void actionPerformed(ActionEvent event) {
			// The program opened depends on which of the three lookup fields has focus, ges0650
			// for both category fields and ges2005 for the site; focus then returns to that field.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("cespanagr_codecatfisc")) {
					MyClassLoader.execPrg(context, "ges0650", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("cespanagr_codesede")) {
					MyClassLoader.execPrg(context, "ges2005", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("cespanagr_altcatfisc")) {
					MyClassLoader.execPrg(context, "ges0650", "", Gest_Lancio.VISMODE_DLG);
				}
				baseform.setFocus(getCompFocus());
			} else if (event.getSource() == baseform.getToolBar().btntb_checknew_pers) {
				// After the new-key check passes, focus moves on to the asset description.
				baseform.setFocus((Component)txt_vett.get("cespanagr_desccespite"));
			} else if (event.getSource() == baseform.getToolBar().btntb_print) {
				// Printing runs only in view mode; in other modes the button does nothing here.
				if (baseform.getOpenMode() == Globs.MODE_VIS)
					MyClassLoader.execPrg(context, "lis0665", "", Gest_Lancio.VISMODE_DLG);
			} else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				HashMap<String, String> valoresel = null;
				// An empty map means the list was closed without a choice.
				valoresel = Cespanagr.lista(conn, gl.applic, "Lista dei Cespiti", null, null, null);
				if (valoresel.size() == 0)
					return; // operazione interrotta
				// reinizializza la query per poi ricaricare la tabella
				gest_table.DB_FILTRO = " @AND cespanagr_codecatfisc = '" + valoresel.get("cespanagr_codecatfisc") + "'" +
														 " @AND " + "cespanagr_codecespite" + " = '" + valoresel.get("cespanagr_codecespite") + "'" +
														 " @AND " + "cespanagr_codedotaz" + " = '" + valoresel.get("cespanagr_codedotaz") + "'";
				gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
			} else {
				// Only save passes the key values; every other button gets null.
				ArrayList<String> val_keys = null;
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("cespanagr_codecatfisc").getText());
					val_keys.add(txt_vett.get("cespanagr_codecespite").getText());
					val_keys.add(txt_vett.get("cespanagr_codedotaz").getText());
				}
				baseform.getToolBar().esegui(context, conn, (MyButton) event
						.getSource(), gest_table, val_keys);
			}
		}
	}
	// ###########################################################################
	public void settaeventi() {
		// Attaches the shared focus listener to the data fields through baseform.
		baseform.setDatiFocus(fl);
		if (baseform.tabbedpane != null) {
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					// ricarica la movimentazione solo sul tab dedicato
					if (baseform.tabbedpane.getSelectedIndex() == 3) {
						table_model.init();
					}
				}
			});
		}
		// mousePressed is used so the menu opens at the click point; a disabled button shows
		// nothing.
		btn_table_vis.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (btn_table_vis.isEnabled() == false)
					return;
				popup_funzvis.show(e.getComponent(), e.getX(), e.getY());
			}
		});
		// Each new movement type reloads the grid; a change while a load is still running is
		// dropped by addRows.
		cmb_table_typemov.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				table_model.init();
			}
		});
		// Wire the list buttons to their fields: each call gets the button, the fields it reads or
		// fills and the description target to set.
		Cespanagr.btnrecord_obj(conn, 
				this.gl.applic,
				btn_vett.get("cespanagr_codecespite"),
				txt_vett.get("cespanagr_codecatfisc"),
				null,
				txt_vett.get("cespanagr_codecespite"),
				null,
				0, 0, txt_vett.get("cespanagr_desccespite"));
		Cespanagr.btnrecord_obj(conn, 
				this.gl.applic,
				btn_vett.get("cespanagr_codedotaz"),
				txt_vett.get("cespanagr_codecatfisc"),
				null,
				txt_vett.get("cespanagr_codedotaz"),
				null,
				1, 0, txt_vett.get("cespanagr_descdotaz"));
		Cespcatfisc.btnrecord_obj(conn, 
				this.gl.applic,
				btn_vett.get("cespanagr_codecatfisc"),
				txt_vett.get("cespanagr_codecatfisc"),
				null, 0,
				lbl_vett.get("cespanagr_codecatfisc"));
		Azisedi.btnrecord_obj(conn, 
				this.gl.applic, 
				btn_vett.get("cespanagr_codesede"),
				txt_vett.get("cespanagr_codesede"),
				null,
				0,
				lbl_vett.get("cespanagr_codesede"));
		Cespcatfisc.btnrecord_obj(conn, 
				this.gl.applic, 
				btn_vett.get("cespanagr_altcatfisc"),
				txt_vett.get("cespanagr_altcatfisc"),
				null,
				0,
				lbl_vett.get("cespanagr_altcatfisc"));
		// Needs both registration date and number; it then opens con0000 as a dialog with fixed
		// keys "regcon_date=<date>~regcon_num=<n>", built with getDateDB and getInt, and number 15
		// gives "regcon_num=15".
		btn_vett.get("cespanagr_acqregnum").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if ((txt_vett.get("cespanagr_acqregdate").getText().isEmpty()) || 
						(txt_vett.get("cespanagr_acqregnum").getText().isEmpty()) )
					return;
				String param = Gest_Lancio.PAR_FIXKEYS + "=" +
						"regcon_date" + "=" + 
						txt_vett.get("cespanagr_acqregdate").getDateDB() +
						"~" + 
						"regcon_num" + "=" + txt_vett.get("cespanagr_acqregnum").getInt();
				MyClassLoader.execPrg(context, 
						"con0000", 
						param, 
						Gest_Lancio.VISMODE_DLG);
			}
		});
		// Same as the purchase button, using the sale registration date and number.
		btn_vett.get("cespanagr_venregnum").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if ((txt_vett.get("cespanagr_venregdate").getText().isEmpty()) || 
						(txt_vett.get("cespanagr_venregnum").getText().isEmpty()) )
					return;
				String param = Gest_Lancio.PAR_FIXKEYS + "=" +
						"regcon_date" + "=" + 
						txt_vett.get("cespanagr_venregdate").getDateDB() +
						"~" + 
						"regcon_num" + "=" + txt_vett.get("cespanagr_venregnum").getInt();
				MyClassLoader.execPrg(context, 
						"con0000", 
						param, 
						Gest_Lancio.VISMODE_DLG);
			}
		});
		// Enter moves through the key fields in order, fiscal category, asset, equipment, each
		// step only if the next field is enabled; Enter on the equipment code runs checkChiavi.
		txt_vett.get("cespanagr_codecatfisc").addFocusListener(fl);
		txt_vett.get("cespanagr_codecatfisc").addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER
						&& txt_vett.get("cespanagr_codecespite").isEnabled())
					txt_vett.get("cespanagr_codecespite").requestFocusInWindow();
			}
			public void keyReleased(KeyEvent e) { }
			public void keyTyped(KeyEvent e) { }
		});
		txt_vett.get("cespanagr_codecespite").addFocusListener(fl);
		txt_vett.get("cespanagr_codecespite").addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER
						&& txt_vett.get("cespanagr_codedotaz").isEnabled())
					txt_vett.get("cespanagr_codedotaz").requestFocusInWindow();
			}
			public void keyReleased(KeyEvent e) { }
			public void keyTyped(KeyEvent e) {	}
		});
		txt_vett.get("cespanagr_codedotaz").addFocusListener(fl);
		txt_vett.get("cespanagr_codedotaz").addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					checkChiavi();
			}
			public void keyReleased(KeyEvent e) { }
			public void keyTyped(KeyEvent e) {	}
		});
		txt_vett.get("cespanagr_desccespite").addFocusListener(fl);
		txt_vett.get("cespanagr_desccespite").addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// From the asset description Enter goes to the equipment description when that
				// field is usable and an equipment code exists, otherwise to the first data field.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					if (txt_vett.get("cespanagr_descdotaz").isEnabled() && 
							!txt_vett.get("cespanagr_codedotaz").getText().isEmpty())
						txt_vett.get("cespanagr_descdotaz").requestFocusInWindow();
					else 
						baseform.setFirstDatoFocus(null);
				}
			}
			public void keyReleased(KeyEvent e) { }
			public void keyTyped(KeyEvent e) {	}
		});
		txt_vett.get("cespanagr_descdotaz").addFocusListener(fl);
		txt_vett.get("cespanagr_descdotaz").addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Enter on the equipment description ends the key area and moves to the first data
				// field.
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					baseform.setFirstDatoFocus(null);
			}
			public void keyReleased(KeyEvent e) { }
			public void keyTyped(KeyEvent e) {	}
		});
		// These are the three fields that the btntb_progext branch of TBListener recognises by
		// focus.
		Globs.gest_event(txt_vett.get("cespanagr_codecatfisc"), btn_vett.get("cespanagr_codecatfisc"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("cespanagr_codesede"), btn_vett.get("cespanagr_codesede"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("cespanagr_altcatfisc"), btn_vett.get("cespanagr_altcatfisc"), baseform.getToolBar().btntb_progext);

	} // end settaeventi

	// ###########################################################################
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent e) {	}
		/**
		 * Only the component that lost focus is passed, so settaText refreshes only the lookups
		 * tied to it.
		 */
		public void focusLost(FocusEvent e) {
			settaText(e.getComponent());
		}
	}
	// ###########################################################################

	private class PopupListener implements ActionListener {
		/**
		 * Both menu items need exactly one selected movement; the grid allows multi-selection, but
		 * these actions refuse more than one row.
		 */
		public void actionPerformed(ActionEvent e) {
			if ( !(e.getSource() instanceof JMenuItem))
				return;
			if (table.getSelectedRow() < 0) {
				Globs.mexbox(context, "Attenzione", "Selezionare un movimento!", JOptionPane.WARNING_MESSAGE);
				return;
			}
			if (table.getSelectedRows().length > 1) {
				Globs.mexbox(context, "Attenzione", "L'operazione pu\u00f2 essere eseguita solo per un singolo movimento!", JOptionPane.WARNING_MESSAGE);
				return;
			}
			int rowsel = table.getSelectedRow();
			// The selected view row is used directly as the VETT index; a row past the list does
			// nothing.
			if (table_model.VETT == null || rowsel >= table_model.VETT.size())
				return;
			JMenuItem menuItem = (JMenuItem) (e.getSource());
			if (menuItem == popup_funzvis_gesmov) { // apri gestione movimentazione
				// The fixed keys identify the movement by category, asset, equipment, operation
				// date, movement type and depreciation type, joined with "~" as "name=value"
				// pairs, for example "cespmov_typemov=1~cespmov_typeamm=0".
				String param = Gest_Lancio.PAR_FIXKEYS + "="
						+ "cespmov_codecatfisc" + "=" + table_model.VETT.get(rowsel).getString("cespmov_codecatfisc")
						+ "~" 
						+ "cespmov_codecespite" + "=" + table_model.VETT.get(rowsel).getString("cespmov_codecespite")
						+ "~" 
						+ "cespmov_codedotaz" + "=" + table_model.VETT.get(rowsel).getString("cespmov_codedotaz")
						+ "~" 
						+ "cespmov_dtoper" + "=" + table_model.VETT.get(rowsel).getDateDB("cespmov_dtoper")
						+ "~"
						+ "cespmov_typemov" + "=" + table_model.VETT.get(rowsel).getInt("cespmov_typemov")
						+ "~" 
						+ "cespmov_typeamm" + "=" + table_model.VETT.get(rowsel).getInt("cespmov_typeamm");
				MyClassLoader.execPrg(context,
						"ges0670", 
						param, 
						Gest_Lancio.VISMODE_DLG);
			}
			else if (menuItem == popup_funzvis_regcon) { // apri registrazione contabile
				// A null or empty registration date means the movement was never posted, so there
				// is no registration to open.
				if (Globs.checkNullEmptyDate(table_model.VETT.get(rowsel).getString("cespmov_regcondate")) == true) {
					Globs.mexbox(context, "Attenzione", "Movimento non contabilizzato!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// Same key format the purchase and sale buttons send to con0000.
				String param = Gest_Lancio.PAR_FIXKEYS + "="
						+ "regcon_date" + "=" + table_model.VETT.get(rowsel).getDateDB("cespmov_regcondate")
						+ "~" 
						+ "regcon_num" + "=" + table_model.VETT.get(rowsel).getInt("cespmov_regconnum");
				MyClassLoader.execPrg(context,
						"con0000", 
						param, 
						Gest_Lancio.VISMODE_DLG);
			}
		}
	}

	// ###########################################################################
	/*
	 * inizializza tutti i campi del programma
	 */
	public void initialize() {
		// The list's Descrizione column shows the asset description when the equipment code equals
		// Globs.DEF_STRING, otherwise the equipment description.
		String estremicespite = "CASE cespanagr_codedotaz" + " WHEN '" + Globs.DEF_STRING + "'" + " THEN "
				+ "cespanagr_desccespite" + " ELSE " + "cespanagr_descdotaz" + " END AS estremicespite";
		// Main list: five columns whose widths, titles and DB_COLS match by position; QUERY_COLS
		// adds the computed estremicespite used as the fourth column.
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		lp.LARGCOLS = new Integer[] { 150, 70, 90, 250, 130 };
		lp.NAME_COLS = new String[] { "Categoria", "Cespite", "Dotazione", "Descrizione", "Costo storico" };
		lp.DB_COLS = new String[] { "cespanagr_codecatfisc", "cespanagr_codecespite", "cespanagr_codedotaz",
				"estremicespite", "cespanagr_costostorico"};
		lp.QUERY_COLS = "*," + estremicespite;
		lp.GROUPBY = "";
		lp.ORDERBY = " ORDER BY cespanagr_codecatfisc,cespanagr_codecespite,cespanagr_codedotaz";

		// gest_table must exist first because Gest_Form receives it; TBListener becomes the
		// handler of the form's toolbar.
		gest_table = new Gest_Table(context, conn, gl, lp, true);
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);

		// Each key panel is a left-aligned row: label, code field, list button, then a description
		// label or field.
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout( FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_keys1, 1, 22, "Codice Categoria Fiscale", SwingConstants.RIGHT, null);
		txt_vett.put("cespanagr_codecatfisc", new MyTextField(panel_keys1, 12, "W010", null));
		btn_vett.put("cespanagr_codecatfisc", new MyButton(panel_keys1, 0, 0, null, null, "Lista Categorie Fiscali", 5));
		lbl_vett.put("cespanagr_codecatfisc", new MyLabel(panel_keys1, 1, 40, null, null, Globs.LBL_BORD_1));
		MyPanel panel_keys2 = new MyPanel(baseform.panel_keys, new FlowLayout( FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_keys2, 1, 22, "Codice Cespite", SwingConstants.RIGHT, null);
		txt_vett.put("cespanagr_codecespite", new MyTextField(panel_keys2, 12, "W010", null));
		btn_vett.put("cespanagr_codecespite", new MyButton(panel_keys2, 0, 0, null, null, "Lista Cespiti", 5));
		txt_vett.put("cespanagr_desccespite", new MyTextField(panel_keys2, 40, "W128", null));
		MyPanel panel_keys3 = new MyPanel(baseform.panel_keys, new FlowLayout( FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_keys3, 1, 22, "Codice Dotazione", SwingConstants.RIGHT, null);
		txt_vett.put("cespanagr_codedotaz", new MyTextField(panel_keys3, 12, "W010", null));
		btn_vett.put("cespanagr_codedotaz", new MyButton(panel_keys3, 0, 0, null, null, "Lista dotazioni", 5));
		txt_vett.put("cespanagr_descdotaz", new MyTextField(panel_keys3, 40, "W128", null));
		// The tabs are created with indexes 0 to 3; panel_tabs.get(i) below and the tab listener
		// in settaeventi rely on those indexes.
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati,
				BorderLayout.CENTER, SwingConstants.TOP, false, false, false);
		// aggiunge le label dei tab
		baseform.creapaneltabs(0, null, "Dati Acquisto");
		baseform.creapaneltabs(1, null, "Ammortamento");
		baseform.creapaneltabs(2, null, "Dati Vendita");
		baseform.creapaneltabs(3, null, "Movimentazione");
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 20)));
		// General data sits in panel_corpo, not on a tab, so it stays visible whichever tab is
		// shown.
		MyPanel panel_datigen = new MyPanel(baseform.panel_corpo, null, "Dati Generali");
		panel_datigen.setLayout(new BoxLayout(panel_datigen, BoxLayout.PAGE_AXIS));
		MyPanel panel_codesede = new MyPanel(panel_datigen, new FlowLayout( FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_codesede, 1, 25, "Codice sede", null, null);
		txt_vett.put("cespanagr_codesede", new MyTextField(panel_codesede, 10, "W010", null));
		btn_vett.put("cespanagr_codesede", new MyButton(panel_codesede, 0, 0, null, null, "Lista", 0));
		lbl_vett.put("cespanagr_codesede", new MyLabel(panel_codesede, 1, 40, "", null, Globs.LBL_BORD_1));
		MyPanel panel_tabcentricosto = new MyPanel(panel_datigen, new FlowLayout( FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_tabcentricosto, 1, 25, "Tabella centri di costo", null, null);
		txt_vett.put("cespanagr_tabcentricosto", new MyTextField(panel_tabcentricosto, 10, "W010", null));
		btn_vett.put("cespanagr_tabcentricosto", new MyButton(panel_tabcentricosto, 0, 0, null, null, "Lista", 0));
		lbl_vett.put("cespanagr_tabcentricosto", new MyLabel(panel_tabcentricosto, 1, 40, "", null, Globs.LBL_BORD_1));
		MyPanel panel_altcatfisc = new MyPanel(panel_datigen, new FlowLayout( FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_altcatfisc, 1, 25, "Categoria fiscale alternativa", null, null);
		txt_vett.put("cespanagr_altcatfisc", new MyTextField(panel_altcatfisc, 10, "W010", null));
		btn_vett.put("cespanagr_altcatfisc", new MyButton(panel_altcatfisc, 0, 0, null, null, "Lista", 0));
		lbl_vett.put("cespanagr_altcatfisc", new MyLabel(panel_altcatfisc, 1, 40, "", null, Globs.LBL_BORD_1));
		
		MyPanel panel_typeperiodo = new MyPanel(panel_datigen, new FlowLayout( FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_typeperiodo, 1, 25, "Tipo di bene", null, null);
		cmb_vett.put("cespanagr_typecespite", new MyComboBox(panel_typeperiodo, 18, GlobsBase.CESPANAGR_TYPECESPITE_ITEMS));
		new MyLabel(panel_typeperiodo, 1, 20, "Periodicit\u00e0 ammortamento", SwingConstants.RIGHT, null);
		cmb_vett.put("cespanagr_periodoamm", new MyComboBox(panel_typeperiodo, 18, GlobsBase.CESPANAGR_PERIODOAMM_ITEMS));
		MyPanel panel_matricola = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_matricola, 1, 25, "Codice matricola / targa", null, null);
		txt_vett.put("cespanagr_matricola", new MyTextField(panel_matricola, 18, "W020", null));
		panel_matricola.add(Box.createHorizontalStrut(20)); // space
		chk_vett.put("cespanagr_contrassist", new MyCheckBox(panel_matricola, 1, 0, "Contratto di Assistenza", false));
		
		MyPanel panel_datigen_1 = new MyPanel(panel_datigen, new FlowLayout( FlowLayout.LEFT, 5, 5), null);
		chk_vett.put("cespanagr_usato", new MyCheckBox(panel_datigen_1, 1, 0, "Bene usato", false));
		panel_datigen_1.add(Box.createHorizontalStrut(20)); // space
		chk_vett.put("cespanagr_promiscuo", new MyCheckBox(panel_datigen_1, 1, 0, "Uso Promiscuo", false));
		panel_datigen_1.add(Box.createHorizontalStrut(20)); // space
		chk_vett.put("cespanagr_leasing", new MyCheckBox(panel_datigen_1, 1, 0, "Leasing", false));
		panel_datigen_1.add(Box.createHorizontalStrut(20)); // space
		chk_vett.put("cespanagr_esclstareg", new MyCheckBox(panel_datigen_1, 1, 0, "Escludi dalla stampa del registro", false));
		MyPanel panel_note = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 5), "Annotazioni");
		// Note area with a limit of 255 and spell checking switched on below.
		txa_vett.put("cespanagr_note", new MyTextArea(panel_note, 60, 4, 255, ""));

		txa_vett.get("cespanagr_note").setControlloOrtografico(true);
		// Tab 0, purchase: accounting registration with a view button, invoice, historical cost,
		// then deductible amount and nondeductible percentage.
		MyPanel panel_datiacq = new MyPanel(baseform.panel_tabs.get(0), null, null);
		panel_datiacq.setLayout(new BoxLayout(panel_datiacq, BoxLayout.PAGE_AXIS));
		panel_datiacq.add(Box.createVerticalStrut(10)); // space
		MyPanel panel_datiacq_1 = new MyPanel( panel_datiacq, new FlowLayout(FlowLayout.LEFT, 5, 5), "Riferimenti di Acquisto");
		panel_datiacq_1.setLayout(new BoxLayout(panel_datiacq_1, BoxLayout.PAGE_AXIS));
		MyPanel panel_acqregcon = new MyPanel(panel_datiacq_1, new FlowLayout( FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_acqregcon, 1, 14, "Registrazione del",null, null);
		txt_vett.put("cespanagr_acqregdate", new MyTextField(panel_acqregcon, 12, "date", null));
		new MyLabel(panel_acqregcon, 1, 8, "numero", SwingConstants.RIGHT, null);
		txt_vett.put("cespanagr_acqregnum", new MyTextField(panel_acqregcon, 12, "N008", null));
		btn_vett.put("cespanagr_acqregnum", new MyButton(panel_acqregcon, 15, 15,
						"binocolo.png",	null, "Visualizza la registrazione contabile del cespite", -10));
		MyPanel panel_fattura = new MyPanel(panel_datiacq_1, new FlowLayout( FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_fattura, 1, 14, "Fattura del", null, null);
		txt_vett.put("cespanagr_acqfattdt", new MyTextField(panel_fattura, 12, "date", null));
		new MyLabel(panel_fattura, 1, 8, "numero", SwingConstants.RIGHT, null);
		txt_vett.put("cespanagr_acqfattnum", new MyTextField(panel_fattura, 12, "W025", null));
		MyPanel panel_costostorico = new MyPanel(panel_datiacq_1, new FlowLayout( FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_costostorico, 1, 14, "Costo storico", SwingConstants.LEFT, null);
		// The decimal part of the amount format ends with Main.gv.decconto, the same setting used
		// to round the quota total.
		txt_vett.put("cespanagr_costostorico", new MyTextField(panel_costostorico, 14, "N008.N00" + Main.gv.decconto, null));
		MyPanel panel_datiacq_2 = new MyPanel(panel_datiacq, null, "Altri Dati");
		panel_datiacq_2.setLayout(new BoxLayout(panel_datiacq_2, BoxLayout.PAGE_AXIS));
		MyPanel panel_altriacq_3 = new MyPanel(panel_datiacq_2, new FlowLayout( FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_altriacq_3, 1, 20, "Importo Detraibilit\u00e0", SwingConstants.LEFT, null);
		txt_vett.put("cespanagr_impodetraib", new MyTextField(panel_altriacq_3, 14, "N008.N00" + Main.gv.decconto, null));
		new MyLabel(panel_altriacq_3, 1, 20, "% indetraibile", SwingConstants.RIGHT, null);
		txt_vett.put("cespanagr_percindetr", new MyTextField(panel_altriacq_3, 8, "N002.N002", null));
		// Tab 1, depreciation: fiscal and civil columns side by side, each with start date,
		// depreciable value and a box of current values.
		MyPanel panel_ammortam = new MyPanel(baseform.panel_tabs.get(1), null, null);
		panel_ammortam.setLayout(new BoxLayout(panel_ammortam, BoxLayout.PAGE_AXIS));
		panel_ammortam.add(Box.createVerticalStrut(10)); // space
		MyPanel panel_ammort_orizz = new MyPanel(panel_ammortam, null, null);
		panel_ammort_orizz.setLayout(new BoxLayout(panel_ammort_orizz, BoxLayout.LINE_AXIS));
		MyPanel panel_ammort_fis = new MyPanel(panel_ammort_orizz, null, "Fiscale");
		panel_ammort_fis.setLayout(new BoxLayout(panel_ammort_fis, BoxLayout.PAGE_AXIS));
		MyPanel panel_ammort_fis_1 = new MyPanel( panel_ammort_fis, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_ammort_fis_1, 1, 20, "Data inizio utilizzo", null, null);
		txt_vett.put("cespanagr_dtinizutil_fis", new MyTextField(panel_ammort_fis_1, 12, "date", null));
		MyPanel panel_ammort_fis_2 = new MyPanel( panel_ammort_fis, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_ammort_fis_2, 1, 20, "Valore Ammortizzabile", SwingConstants.LEFT, null);
		txt_vett.put("cespanagr_valammort_fis", new MyTextField(panel_ammort_fis_2, 14, "N008.N00" + Main.gv.decconto, null));
		MyPanel panel_ammort_fis_3 = new MyPanel( panel_ammort_fis, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_ammort_fis_3, 1, 20, "% manutenzioni / riparazioni", SwingConstants.LEFT, null);
		txt_vett.put("cespanagr_percmanrip_fis", new MyTextField(panel_ammort_fis_3, 8, "N002.N002", null));
		MyPanel panel_valcurr_fis = new MyPanel(panel_ammort_fis, null, "Valori Correnti");
		panel_valcurr_fis.setLayout(new BoxLayout(panel_valcurr_fis, BoxLayout.PAGE_AXIS));
		MyPanel panel_ammort_fis_4 = new MyPanel( panel_valcurr_fis, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_ammort_fis_4, 1, 20, "Valore del Cespite", SwingConstants.LEFT, null);
		txt_vett.put("cespanagr_valcespite_fis", new MyTextField(panel_ammort_fis_4, 14, "N008.N00" + Main.gv.decconto, null));
		MyPanel panel_ammort_fis_5 = new MyPanel(panel_valcurr_fis, new FlowLayout( FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_ammort_fis_5, 1, 20, "Fondo di Ammortamento", SwingConstants.LEFT, null);
		txt_vett.put("cespanagr_fondoammort_fis", new MyTextField(panel_ammort_fis_5, 14, "N008.N00" + Main.gv.decconto, null));
		MyPanel panel_ammort_fis_6 = new MyPanel(panel_valcurr_fis, new FlowLayout( FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_ammort_fis_6, 1, 20, "Residuo da Ammortizzare", SwingConstants.LEFT, null);
		txt_vett.put("cespanagr_residammort_fis", new MyTextField(panel_ammort_fis_6, 14, "N008.N00" + Main.gv.decconto, null));
		MyPanel panel_ammort_fis_7 = new MyPanel(panel_valcurr_fis, new FlowLayout( FlowLayout.CENTER, 5, 5), null);
		new MyLabel(panel_ammort_fis_7, 1, 0, "Ultimo aggiornamento", SwingConstants.RIGHT, null);
		txt_vett.put("cespanagr_dtaggammort_fis", new MyTextField( panel_ammort_fis_7, 12, "date", null));
		MyPanel panel_ammort_civ = new MyPanel(panel_ammort_orizz, null, "Civilistico");
		panel_ammort_civ.setLayout(new BoxLayout(panel_ammort_civ, BoxLayout.PAGE_AXIS));
		MyPanel panel_ammort_civ_1 = new MyPanel( panel_ammort_civ, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_ammort_civ_1, 1, 20, "Data inizio utilizzo", null, null);
		txt_vett.put("cespanagr_dtinizutil_civ", new MyTextField(panel_ammort_civ_1, 12, "date", null));
		MyPanel panel_ammort_civ_2 = new MyPanel( panel_ammort_civ, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_ammort_civ_2, 1, 20, "Valore Ammortizzabile", SwingConstants.LEFT, null);
		txt_vett.put("cespanagr_valammort_civ", new MyTextField(panel_ammort_civ_2, 14, "N008.N00" + Main.gv.decconto, null));
		MyPanel panel_ammort_civ_3 = new MyPanel( panel_ammort_civ, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		// An empty label fills the row that holds the repair percentage on the fiscal side, which
		// the civil column lacks.
		new MyLabel(panel_ammort_civ_3, 1, 20, "", SwingConstants.LEFT, null);
		MyPanel panel_valcurr_civ = new MyPanel(panel_ammort_civ, null, "Valori Correnti");
		panel_valcurr_civ.setLayout(new BoxLayout(panel_valcurr_civ, BoxLayout.PAGE_AXIS));
		MyPanel panel_ammort_civ_4 = new MyPanel( panel_valcurr_civ, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_ammort_civ_4, 1, 20, "Valore del Cespite", SwingConstants.LEFT, null);
		txt_vett.put("cespanagr_valcespite_civ", new MyTextField(panel_ammort_civ_4, 14, "N008.N00" + Main.gv.decconto, null));
		MyPanel panel_ammort_civ_5 = new MyPanel(panel_valcurr_civ, new FlowLayout( FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_ammort_civ_5, 1, 20, "Fondo di Ammortamento", SwingConstants.LEFT, null);
		txt_vett.put("cespanagr_fondoammort_civ", new MyTextField(panel_ammort_civ_5, 14, "N008.N00" + Main.gv.decconto, null));
		MyPanel panel_ammort_civ_6 = new MyPanel(panel_valcurr_civ, new FlowLayout( FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_ammort_civ_6, 1, 20, "Residuo da Ammortizzare", SwingConstants.LEFT, null);
		txt_vett.put("cespanagr_residammort_civ", new MyTextField(panel_ammort_civ_6, 14, "N008.N00" + Main.gv.decconto, null));
		MyPanel panel_ammort_civ_7 = new MyPanel(panel_valcurr_civ, new FlowLayout( FlowLayout.CENTER, 5, 5), null);
		new MyLabel(panel_ammort_civ_7, 1, 0, "Ultimo aggiornamento", SwingConstants.RIGHT, null);
		txt_vett.put("cespanagr_dtaggammort_civ", new MyTextField( panel_ammort_civ_7, 12, "date", null));
		// Tab 2, sale: registration with a view button, invoice, sale value, capital loss and
		// capital gain.
		MyPanel panel_dativen = new MyPanel(baseform.panel_tabs.get(2), null, null);
		panel_dativen.setLayout(new BoxLayout(panel_dativen, BoxLayout.PAGE_AXIS));
		panel_dativen.add(Box.createVerticalStrut(10)); // space
		MyPanel panel_dativen_1 = new MyPanel(panel_dativen, new FlowLayout( FlowLayout.LEFT, 5, 5), "Riferimenti di Vendita");
		panel_dativen_1.setLayout(new BoxLayout(panel_dativen_1, BoxLayout.PAGE_AXIS));
		MyPanel panel_venregcon = new MyPanel(panel_dativen_1, new FlowLayout( FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_venregcon, 1, 14, "Registrazione del",null, null);
		txt_vett.put("cespanagr_venregdate", new MyTextField(panel_venregcon, 12, "date", null));
		new MyLabel(panel_venregcon, 1, 8, "numero", SwingConstants.RIGHT, null);
		txt_vett.put("cespanagr_venregnum", new MyTextField(panel_venregcon, 12, "N008", null));
		btn_vett.put("cespanagr_venregnum", new MyButton(panel_venregcon, 15, 15,
				"binocolo.png", null, "Visualizza la registrazione contabile del cespite", -10));
		MyPanel panel_vendoc = new MyPanel(panel_dativen_1, new FlowLayout( FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_vendoc, 1, 14, "Fattura del", null, null);
		txt_vett.put("cespanagr_venfattdt", new MyTextField(panel_vendoc, 12, "date", null));
		new MyLabel(panel_vendoc, 1, 8, "numero", SwingConstants.RIGHT, null);
		txt_vett.put("cespanagr_venfattnum", new MyTextField(panel_vendoc, 12, "N008", null));
		MyPanel panel_altriven = new MyPanel(panel_dativen, null, "Altri dati");
		panel_altriven.setLayout(new BoxLayout(panel_altriven, BoxLayout.PAGE_AXIS));
		MyPanel panel_altriven_1 = new MyPanel(panel_altriven, new FlowLayout( FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_altriven_1, 1, 15, "Valore di vendita", SwingConstants.LEFT, null);
		txt_vett.put("cespanagr_venfattval", new MyTextField(panel_altriven_1, 12, "N008.N00" + Main.gv.decconto, null));
		MyPanel panel_altriven_2 = new MyPanel(panel_altriven, new FlowLayout( FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_altriven_2, 1, 15, "Minusvalenza", SwingConstants.LEFT, null);
		txt_vett.put("cespanagr_minusvalenza", new MyTextField(panel_altriven_2, 12, "N008.N00" + Main.gv.decconto, null));
		new MyLabel(panel_altriven_2, 1, 15, "Plusvalenza", SwingConstants.RIGHT, null);
		txt_vett.put("cespanagr_plusvalenza", new MyTextField(panel_altriven_2, 12, "N008.N00" + Main.gv.decconto, null));
		
		// Tab 3, movements: a bar with the popup button, asset header and type filter, then the
		// grid and a totals row.
		MyPanel panel_movimentaz = new MyPanel(baseform.panel_tabs.get(3), null, null);
		panel_movimentaz.setLayout(new BoxLayout(panel_movimentaz, BoxLayout.PAGE_AXIS));
		panel_movimentaz.add(Box.createVerticalStrut(10)); // space
		MyPanel panel_lista = new MyPanel(panel_movimentaz, null, "Lista movimentazione cespite");
		panel_lista.setLayout(new BoxLayout(panel_lista, BoxLayout.PAGE_AXIS));
		MyPanel panel_opt_orizz = new MyPanel(panel_lista, null, null);
		panel_opt_orizz.setLayout(new BoxLayout(panel_opt_orizz, BoxLayout.LINE_AXIS));
		int btn_height = 18, btn_width = 18;
		MyPanel panel_opt_sx = new MyPanel(panel_opt_orizz, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		btn_table_vis = new MyButton(panel_opt_sx, btn_height, btn_width, "binocolo.png", null, "Visualizza il dettaglio della riga selezionata", 10);
		popup_funzvis = new JPopupMenu();
		popup_funzvis_gesmov = new JMenuItem("Apri gestione movimentazione");
		// A separate PopupListener per item, each dispatching on the event source.
		popup_funzvis_gesmov.addActionListener(new PopupListener());
		popup_funzvis.add(popup_funzvis_gesmov);
		popup_funzvis_regcon = new JMenuItem("Apri registrazione contabile");
		popup_funzvis_regcon.addActionListener(new PopupListener());
		popup_funzvis.add(popup_funzvis_regcon);

		MyPanel panel_opt_cx = new MyPanel(panel_opt_orizz, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		lbl_table_cesp = new MyLabel(panel_opt_cx, 1, 40, "", SwingConstants.CENTER, Globs.LBL_BORD_1);
		MyPanel panel_opt_dx = new MyPanel(panel_opt_orizz, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
		new MyLabel(panel_opt_dx, 1, 0, "Tipo movimento: ", null, null);
		cmb_table_typemov = new MyComboBox(panel_opt_dx, 18, GlobsBase.CESPMOV_TYPEMOV_ITEMS);

		// Movement grid: LARGCOLS, NAME_COLS and DATA_COLS must keep the same length and order,
		// since the model and sizeColumns index them by position; estremicont is the column
		// computed by MyTask's query.
		ListParams lp_table = new ListParams("cespmov");
		lp_table.LARGCOLS = new Integer[] { 90, 40, 200, 130, 90, 160, 170, 200, 200 };
		lp_table.NAME_COLS = new String[] { "Data", "Agg.", "Tipo Ammortamento", "Importo quota", "% Quota", "Fondo Ammortamento", "Residuo da Ammortizzare", "Estremi Contabilizzazione", "Note" };
		lp_table.DATA_COLS = new String[] { "cespmov_dtoper", "cespmov_aggcespite", "cespmov_typeamm", "cespmov_impoquota", "cespmov_percquota", "cespmov_fondoammort", "cespmov_residammort", "estremicont", "cespmov_note"};
		lp_table.GROUPBY = "";
		lp_table.ORDERBY = " ORDER BY cespmov_dtoper";
		
		// The model constructor installs itself and its column model on this grid, so it must
		// follow the grid's creation.
		table = new MyTableInput(gl, gc, lp_table);
		table_model = new MyTableModel(table);
		// Multiple selection lets the search and highlighting work on ranges, but the popup
		// actions still accept one row only.
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JScrollPane panel_scroll_table = new JScrollPane(table);
		panel_scroll_table.setPreferredSize(new Dimension(1000, 200));
		panel_lista.add(panel_scroll_table);

		MyPanel panel_riep_orizz = new MyPanel(panel_lista, null, null);
		panel_riep_orizz.setLayout(new BoxLayout(panel_riep_orizz, BoxLayout.LINE_AXIS));
		MyPanel panel_riep_sx = new MyPanel(panel_riep_orizz, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		// Starts at 0 and is rewritten by each completed load.
		lbl_table_totcount = new MyLabel(panel_riep_sx, 1, 0, "Totale operazioni: " + 0, null, null);
		Border bord_totval1 = BorderFactory.createEmptyBorder(0, 2, 0, 2);
		Border bord_totval2 = BorderFactory.createLineBorder(Color.BLACK, 2);
		// Black 2-pixel line outside, 2 pixels of horizontal padding inside, around the quota
		// total.
		Border bord_totval3 = BorderFactory.createCompoundBorder(bord_totval2, bord_totval1);
		MyPanel panel_riep_dx = new MyPanel(panel_riep_orizz, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
		new MyLabel(panel_riep_dx, 1, 0, "Totale quote: ", null, null);
		lbl_table_totquote = new MyLabel(panel_riep_dx, 1, 12, "", SwingConstants.RIGHT, bord_totval3);

		// The fiscal category field is where focus starts in the key area.
		baseform.setFirstKeyFocus(txt_vett.get("cespanagr_codecatfisc"));
	} // end initialize

	// ###########################################################################
	/*
	 * distrugge tutti gli oggetti precedentemente creati
	 */
	public void finalize() {
		// Closes only while the exit button is enabled: an exact JDialog top-level ancestor is
		// disposed, any other container is removed from Main.tabprog, then the connection is
		// released and baseform finalized.
		if (baseform.getToolBar().btntb_exit.isEnabled()) {
			// The class is compared exactly, so a JDialog subclass takes the tab-removal branch.
			if (context.getTopLevelAncestor().getClass() == JDialog.class)
				((JDialog)context.getTopLevelAncestor()).dispose();
			else
				Main.tabprog.remove(context);
			System.out.println("Uscita " + gl.applic);
			Globs.DB.disconnetti(conn, false);
			if (baseform != null)
				baseform.finalize();
		}
	}

	// fine classe
}
