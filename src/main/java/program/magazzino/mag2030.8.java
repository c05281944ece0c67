package program.magazzino;
import java.util.ArrayList;
import java.util.regex.Pattern;
import javax.swing.table.AbstractTableModel;
import program.globs.Application;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;

public class mag2030 extends Application {

	private String WHERE = null; 
	private String OLD_WHERE = "";
	private String OLD_DOCPAG = Globs.DEF_STRING;	
	
	private MyTableInputColumns table_model_col = null;
	
	
	/**
	 * Table model for this screen. Rows live in VETT as maps keyed by the DATA_COLS names. Headers
	 * come from NAME_COLS.
	 */
	class MyTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		private MyTableInput  TABLE  = null;
		public ArrayList<MyHashMap> VETT = new ArrayList<MyHashMap>();


		/**
		 * The model is set on the table before the column model is replaced.
		 * createDefaultColumnsFromModel then builds the columns from this model's getColumnCount
		 * and getColumnName.
		 */
		public MyTableModel(MyTableInput table) {
			super();
			TABLE = table;	
			if (TABLE != null) {
				TABLE.setModel(this); 	
			}
			table_model_col = new MyTableInputColumns();
			TABLE.setColumnModel(table_model_col);
			TABLE.createDefaultColumnsFromModel();
		}


		/**
		 * Reloads rows only when the filters or the doc-page settings differ from the last load,
		 * unless force_refresh is set.
		 */
		public void init(boolean force_refresh) {
			
			// Filters are rebuilt first so that WHERE is current for the comparison below.
			setta_filtri(null);
			
			if (force_refresh) {
				addRows();
				return;
			}

			// Key is the combo index followed by both field texts. For example, index 2 with "10"
			// and "20" gives "21020".
			String CUR_DOCPAG = String.valueOf(((MyComboBox) cmb_vett.get("docpagtype")).getSelectedIndex()) + ((MyTextField) txt_vett.get("docpaginiz")).getText() + ((MyTextField) txt_vett.get("docpagfine")).getText();

			if (!OLD_WHERE.equalsIgnoreCase(WHERE) || !OLD_DOCPAG.equalsIgnoreCase(CUR_DOCPAG)) {	
				OLD_WHERE = WHERE;
				OLD_DOCPAG = CUR_DOCPAG;
				addRows();
			}
		}

		/**
		 * LARGCOLS is read by column position, so it needs at least one width per column.
		 */
		public void sizeColumns() {
			for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}

		@Override
		public int getColumnCount() {
			return (TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length);
		}

		@Override
		public int getRowCount() {
			return (VETT==null?0:VETT.size());
		}

		public Integer getColIndexView(String columnName) {
			int columnIndex = -1;
			columnIndex = table_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(getColIndex(columnName)), true);
			return columnIndex;
		}

		/**
		 * Returns the first matching index, or -1 when the name is not in DATA_COLS.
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
			if (columnIndex >= 0 && columnIndex < TABLE.lp.DATA_COLS.length) {
				return TABLE.lp.DATA_COLS[columnIndex];
			}
			return "";
		}

		/**
		 * The class comes from the first row's value. It falls back to Object when there are no
		 * rows, the key is absent, or the value is null.
		 */
		@SuppressWarnings({ "rawtypes" })
		@Override
		public Class getColumnClass(int columnIndex) {
			if (VETT == null) {
				return Object.class;
			} else if (VETT.size() > 0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
					return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				}
				return Object.class;
			} else {
				return Object.class;
			}
		}

		@Override
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		public void setSelectedCell(int row, int col, boolean focustable) {  
			if (row < 0 || row >= TABLE.getRowCount()) return; 
			if (col < 0 || col >= TABLE.getColumnCount()) return;
			if (focustable) TABLE.requestFocusInWindow();
			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
		}
		
		/**
		 * The search starts on the row after the selection and wraps to row 0, so the selected row
		 * is checked last. With 5 rows and row 4 selected, it starts at 0. The text is quoted, so
		 * regex symbols match literally.
		 */
		public void searchText(String text) {

			if (TABLE.getRowCount() == 0) 
				return;
			
			boolean trovato = false;
			int rowIndex  = TABLE.getSelectedRow();
			if (rowIndex == -1) rowIndex = 0;
			if (rowIndex + 1 < TABLE.getRowCount()) rowIndex++; else rowIndex = 0;
			
			int findrow = rowIndex;
			int findcol = 0;
			
			LOOP:while (!trovato) {
				for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol)); 
					if (strtable != null) {
						if (Pattern.compile(Pattern.quote(text) ,Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
							trovato = true;
							break LOOP;
						}
					}
				}
				findrow++;
				if (findrow == TABLE.getRowCount())
					findrow = 0; 
				// A full lap with no match ends the search and leaves the selection unchanged.
				if (findrow == rowIndex) 
					break LOOP;
			}
			if (trovato) {
				setSelectedCell(findrow, findcol, false);
			}
		}
		
		public MyHashMap getRowAt(int rowIndex) {
			if (VETT!=null && (rowIndex>=0 && rowIndex<VETT.size())) {
				return VETT.get(rowIndex);
			}
			return null;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
			// An empty model returns null for any cell.
			if (VETT == null || VETT.size() == 0) {
				return ret;
			} 
			ret = VETT.get(rowIndex).get(getColName(columnIndex));
		
			return ret;
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// An out-of-range row is ignored, but the update event is still fired.
			if (rowIndex < VETT.size()) {
				VETT.get(rowIndex).put(getColName(columnIndex), aValue);
			}
			super.fireTableRowsUpdated(rowIndex, rowIndex);
		}
	}
}
