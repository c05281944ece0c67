package program.globs.anteprima;

import java.awt.Color;
import java.awt.Component;
import java.awt.font.TextAttribute;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import program.base.GlobsBase;
import program.globs.Gest_Color;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;

public class LayoutManager extends JFrame {

	private int BORDERSEL_DIM = 3;

	private JFrame context = this;
	
	private ArrayList<ArrayList<MyHashMap>> vett_print = null;
	private ArrayList<ArrayList<MyHashMap>> vett_excel = null;
	private ArrayList<MyHashMap> vett_selobj = null;

	private int sheetsel = 0;
	
	private MyTableInput table_excel = null;
	private MyTableExcelModel table_excel_model = null;
	public MyTableInputColumns table_excel_model_col = null;


	private Gest_Color gc = null;
	
	class MyTableExcelModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		private MyTableInput TABLE = null;

		public MyTableExcelModel(MyTableInput table) {
			this.TABLE = table;
			if (this.TABLE != null) {
				this.TABLE.setModel(this);
			}
		}

		/**
		 * Setta dimensioni colonne
		 */
		public void sizeColumns() {
			// Regola dimensione colonne (viene considerato l'indice di colonna modificato)
			for (int x=0; x < table_excel_model_col.getColumnCount(false); x++) {
				// LARGCOLS must have at least as many entries as the model columns, in model
				// order.
				table_excel_model_col.getColumn(x,false).setMinWidth(TABLE.lp.LARGCOLS[x]);
				table_excel_model_col.getColumn(x,false).setWidth(TABLE.lp.LARGCOLS[x]);
				table_excel_model_col.getColumn(x,false).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}

		@Override
		public int getColumnCount() {
			return (TABLE.lp.NAME_COLS == null) ? 0 : TABLE.lp.NAME_COLS.length;
		}

		@Override
		public int getRowCount() {
			// Every access uses sheetsel as the current sheet; vett_excel must have an entry at
			// that index.
			return (vett_excel.get(sheetsel) == null) ? 0 : vett_excel.get(sheetsel).size(); 
		}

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

		public Integer getColIndexMod(String columnName) {
			return table_excel_model_col.convColIndexMod(getColIndex(columnName));
		}

		public Integer getColIndexVis(String columnName) {
			return table_excel_model_col.convColIndexVis(getColIndex(columnName));
		}
		
		public String getColName(int columnIndex) {
			if (columnIndex >= 0 && columnIndex < TABLE.lp.DATA_COLS.length) {
				return TABLE.lp.DATA_COLS[columnIndex];
			} else {
				return "";
			}
		}
		
		@Override
		public Class getColumnClass(int columnIndex) {
			if (vett_excel.get(sheetsel) == null) {
				return Object.class;
			} else {
				// The column type is taken from the first row only; an empty sheet, a missing key
				// or a null value gives Object.
				if ((vett_excel.get(sheetsel).size() > 0) && vett_excel.get(sheetsel).get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
					if (vett_excel.get(sheetsel).get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
						return vett_excel.get(sheetsel).get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
					} else {
						return Object.class;
					}
				} else {
					return Object.class;
				}
			}
		}

		@Override
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		/**
		 * Impostazione cella selezionata
		 * @param	row, col
		 * 			Posizione da impostare
		 * @param	focustable
		 * 			<code>true</code> Assegna il focus al componente
		 * 			<code>false</code> Non assegna il focus al componente
		 */
		public void setSelectedCell(int row, int col, boolean focustable) {
			if (row < 0 || row >= TABLE.getRowCount()) {
				return;
			}
			if (col < 0 || col >= TABLE.getColumnCount()) {
				return;
			}
			
			if (focustable) {
				TABLE.requestFocusInWindow();
			}

			// seleziona riga
			TABLE.setRowSelectionInterval(row, row);

			// seleziona colonna
			TABLE.setColumnSelectionInterval(col, col);

			// posiziona riga visibile
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, true));
		}

		/**
		 * Seleziona in tabella la cella che corrisponde al primo oggetto selezionato (per coordi_numprog)
		 */
		public void setSelectedCellVett() {
			if (vett_selobj == null || vett_selobj.isEmpty()) {
				return;
			}
			if (vett_excel.get(sheetsel) == null || vett_excel.get(sheetsel).isEmpty()) {
				return;
			}
			MyHashMap sel = vett_selobj.get(0);
			if (sel == null || sel.isEmpty()) {
				return;
			}
			
			int rowIndex = -1;
			int colIndex = -1;
			for (int x = 0; x < vett_excel.get(sheetsel).size(); x++) {

				// Stops the outer row scan once the inner loop has found a match; the inner break
				// exits only the cell loop.
				if (!(rowIndex == -1 || colIndex == -1)) {
					break;
				}
				
				// Scansione celle della riga fino a trovare coordi_numprog e indice di colonna
				for (Map.Entry<String,Object> entry : vett_excel.get(sheetsel).get(x).entrySet()) {
					// Each cell value in a row must be a MyHashMap; any other value type makes
					// this cast fail.
					MyHashMap cell = (MyHashMap)entry.getValue();
					if (cell != null && !cell.isEmpty()) {
						if (cell.containsKey("coordi_numprog")) {
							if (cell.getInt("coordi_numprog").equals(sel.getInt("coordi_numprog"))) {
								rowIndex = x;
								// The column comes from the cell's stored coordi_excelcol and not
								// from its position in the row map.
								colIndex = cell.getInt("coordi_excelcol");
								break;
							}
						}
					}
				}
			}
			if (rowIndex == -1 || colIndex == -1) {
				return;
			}
			
			setSelectedCell(rowIndex, colIndex, false);
		}
		
		public void searchText(String text) {
			if (TABLE.getRowCount() == 0) {
				return;
			}
			boolean trovato = false;
			int rowIndex = TABLE.getSelectedRow();
			if (rowIndex == -1) {
				rowIndex = 0;
			}
			// The search starts on the row after the selection and wraps to 0, so repeated calls
			// move on to the next match and do not stay on the current row.
			if (rowIndex + 1 < TABLE.getRowCount()) {
				rowIndex++;
			} else {
				rowIndex=0;
			}
			int findrow = rowIndex;
			int findcol = 0;
			while (!trovato) {
				// cerca su colonne
				for (findcol=0; findcol < TABLE.getColumnCount(); findcol++) {
					// String.valueOf never returns null, so a null cell is searched as the text
					// "null".
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					if (strtable != null) {
						// The text is quoted, so regex characters in it are matched literally and
						// case is ignored.
						Pattern pattern = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE);
						Matcher matcher = pattern.matcher(strtable);
						if (matcher.find()) {
							trovato = true;
							break;
						}
					}
				} 
				if (trovato) {
					setSelectedCell(findrow, findcol, false);
					break;
				} else {
					findrow++;
					if (findrow == TABLE.getRowCount()) {
						findrow = 0;
					}
					// The search stops after one full pass with no match, so a missing text cannot
					// loop forever.
					if (findrow == rowIndex) {
						break;
					}
				}		
			}
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
			// A missing key or a null cell map shows as an empty value; cells display their
			// coordi_param text.
			if (vett_excel.get(sheetsel).get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				MyHashMap cell = vett_excel.get(sheetsel).get(rowIndex).getMyHashMap(TABLE.lp.DATA_COLS[columnIndex]);
				if (cell != null) {
					ret = cell.getString("coordi_param");
				}
			}
			return ret;
		}
		
		public MyHashMap getMyHashMapAt(int rowIndex, int colIndex) {
			if (rowIndex == -1 || colIndex == -1) {
				return null;
			}
			if (vett_excel.get(sheetsel).get(rowIndex).containsKey(TABLE.lp.DATA_COLS[colIndex])) {
				MyHashMap cell = vett_excel.get(sheetsel).get(rowIndex).getMyHashMap(TABLE.lp.DATA_COLS[colIndex]);
				if (cell != null) {
					return cell;
				}
			}
			return null;
		}
		
		public MyHashMap getCoordiAt(int rowIndex, int colIndex) {
			
			// Individua la cella selezionata in tabella Excel
			MyHashMap cell = getMyHashMapAt(rowIndex, colIndex);
			if (cell == null || cell.isEmpty()) {
				return null;
			}
			
			// individua coordinate anteprima in base al numero di riferimento
			if (vett_print == null || vett_print.isEmpty()) {
				return null;
			}
			MyHashMap find_coordi = null;
			for (int x = 0; x < vett_print.get(0).size(); x++) {
				if (find_coordi != null) {
					break;
				}
				MyHashMap coordi = vett_print.get(0).get(x);
				if (coordi == null || coordi.isEmpty()) {
					continue;
				}
				for (Map.Entry<String,Object> entry2 : coordi.entrySet()) {
					// Matches the preview coordinate on coordi_numprog from the first print sheet
					// only; the result is a copy, so the caller can change it without affecting
					// vett_print.
					if (entry2.getKey().equals("coordi_numprog") && entry2.getValue().equals(cell.getInt("coordi_numprog"))) {
						find_coordi = Globs.copy_hashmap(coordi);
					}
				}
			}
			if (find_coordi != null) {
				return find_coordi;
			}
			return null;
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// aggiorna cella 
			super.fireTableRowsUpdated(rowIndex, rowIndex);
		}

		/**
		 * Inserisce riga
		 * @param  numrow: numero riga da aggiornare
		 * @param  row: vettore con dati da inserire nella tabella
		 * @return void
		 */
		public void addRow(Integer numrow, MyHashMap row) {
			if (row == null) {
				return;
			}
			if (numrow == null) {
				vett_excel.get(sheetsel).add(row);
				// Appending without a numrow adds the row at the end and selects it; with a numrow
				// the row at that index is replaced and must already exist.
				super.fireTableRowsInserted(0, vett_excel.get(sheetsel).size()-1);
				setSelectedCell(TABLE.getRowCount()-1, TABLE.getSelectedColumn(), true);
			} else {
				vett_excel.get(sheetsel).set(numrow, row);
				super.fireTableRowsUpdated(numrow, numrow);
				setSelectedCell(numrow, TABLE.getSelectedColumn(), true);
			}
		}

		/**
		 * Inserisce riga duplicata
		 * @param	void
		 * @return	void
		 */
		public void dupRow() {
			int rowIndex = TABLE.getSelectedRow();
			// getRowCount never returns a negative value, so only a missing selection (-1)
			// triggers the warning.
			if (TABLE.getRowCount() < 0 || rowIndex < 0) {
				Globs.mexbox(context, "Attenzione", "Nessuna riga selezionata!", JOptionPane.WARNING_MESSAGE);
				return;
			} else {
				// salva dati in vettore per riga selezionata
				MyHashMap copy = new MyHashMap();
				// clone is shallow: the duplicated row shares its cell maps with the source row.
				copy = (MyHashMap)vett_excel.get(sheetsel).get(rowIndex).clone();
				if (copy != null) {
					vett_excel.get(sheetsel).add(copy);
				}
				super.fireTableRowsInserted(0, vett_excel.get(sheetsel).size()-1);
				setSelectedCell(TABLE.getRowCount()-1, 0, true);
			}
		}

		/**
		 * Eliminazione riga
		 * @param	rowIndex
		 * 			Indice di riga da eliminare
		 * @return	void
		 */
		public void delRow(int rowIndex) {
			// The event is fired even when the index is beyond the list, and the selection is
			// clamped to the new last row. On an empty table setSelectedCell rejects -1.
			if (rowIndex < vett_excel.get(sheetsel).size()) {
				vett_excel.get(sheetsel).remove(rowIndex);
			}
			super.fireTableRowsDeleted(rowIndex, rowIndex);
			if (rowIndex >= TABLE.getRowCount()) {
				rowIndex = TABLE.getRowCount()-1;
			}
			setSelectedCell(rowIndex, TABLE.getSelectedColumn(), true);
		}

		/**
		 * Eliminazione di tutte le righe
		 * @param	void
		 * @return	void
		 */
		public void delAllRow() {
			vett_excel.get(sheetsel).clear();
			// Fired after the clear, so TABLE.getRowCount() is already 0 here.
			super.fireTableRowsDeleted(0, TABLE.getRowCount());
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		/**
		 * Euclid's algorithm, used only by rotate; gcd(i, 0) returns i.
		 */
		private int gcd(int i, int j) {
			return (j == 0) ? i : gcd(j, i%j);
		}

		// Ruota ciclicamente gli elementi di v nell'intervallo [a, b) di shift posizioni
		private void rotate(ArrayList<MyHashMap> v, int a, int b, int shift) {
			int size = b - a;
			int r = size - shift;
			// The gcd is the number of disjoint cycles; a single cycle would miss elements
			// whenever size and r share a factor, e.g. size 4 and r 2 give 2 cycles.
			int g = gcd(size, r);
			for (int i = 0; i < g; i++) {
				int to = i;
				MyHashMap tmp = v.get(a + to);
				// Each slot takes the element r positions ahead (mod size), so after the rotation
				// the element at a+i came from a+(i+r)%size.
				for (int from = (to + r) % size; from != i; from = (to + r) % size) {
					v.set(a + to, v.get(a + from));
					to = from;
				}
				v.set(a + to, tmp);
			}
		}
		
		// Sposta le righe da start a end nella posizione to
		public void moveRow(int start, int end, int to) {
			// A positive shift moves the block down and the rotated range runs from start to the
			// block's new last row. A negative shift moves it up and the range runs from to
			// through end. Example: start 2, end 3, to 5 gives shift 3 and range [2, 6].
			int shift = to - start;
			int first, last;
			if (shift < 0) {
				first = to;
				last = end;
			} else {
				first = start;
				last = to + end - start;
			}
			rotate(vett_excel.get(sheetsel), first, last + 1, shift);
			// Each row in the range may hold different data after the rotation, so the whole range
			// is refreshed and no insert or delete event is sent.
			super.fireTableRowsUpdated(first, last);
		}

	}

	private class MyTableCellRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 1L;
		
		private Border border_nosel = null;
		private Border border_sel = null;
		
		public MyTableCellRenderer() {
			border_nosel = new EmptyBorder(2, 5, 2, 5);
			// Default focus border is a darker selection color; the configured grid focus color
			// replaces it when present.
			border_sel = BorderFactory.createCompoundBorder(
					BorderFactory.createLineBorder(table_excel.getSelectionBackground().darker(), BORDERSEL_DIM),
					BorderFactory.createEmptyBorder(2, 3, 2, 3));
			if (gc.vettcol.getColor("tabcol_colbd_gridcellfocus") != null) {
				border_sel = BorderFactory.createCompoundBorder(
						BorderFactory.createLineBorder(gc.vettcol.getColor("tabcol_colbd_gridcellfocus"), BORDERSEL_DIM),
						BorderFactory.createEmptyBorder(2, 3, 2, 3));
			}
		}
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// refresh grid
			JLabel lbl = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			
			// colore del testo per colonna
			setBackground(Color.white);
			lbl.setBorder(border_nosel);
			if (gc.vettcol.getColor("tabcol_colfg_grid") != null) {
				lbl.setForeground(gc.vettcol.getColor("tabcol_colfg_grid"));
			}
			lbl.setBackground(Color.white);

			// cambio colore riga selezionata
			if (isSelected) {
				setBackground(table.getSelectionBackground());
				if (gc.vettcol.getColor("tabcol_colfg_gridfocus") != null) {
					lbl.setForeground(gc.vettcol.getColor("tabcol_colfg_gridfocus"));
				}
				lbl.setBackground(Color.white);
				lbl.setBorder(border_sel);
			}
			
			// colore in caso di contemporanea selezione riga e colonna has focu
			if (hasFocus) {
				if (gc.vettcol.getColor("tabcol_colfg_gridcellfocus") != null) {
					lbl.setForeground(gc.vettcol.getColor("tabcol_colfg_gridcellfocus"));
				}
				lbl.setBackground(Color.white);
				lbl.setBorder(border_sel);
			}

			
			// Determinazione colore testo e allineamento con dettaglio record (indiici in vista)
			MyHashMap nodo = table_excel_model.getCoordiAt(row, column);
			if (nodo == null) {
				if (value instanceof String) {
					lbl.setHorizontalAlignment(LEFT);
				} else if (value instanceof Boolean) {
					lbl.setHorizontalAlignment(CENTER);
				} else if (value instanceof Integer) {
					// Integer values are shown with two decimals, like the other amounts.
					value = Globs.convNumber(value, "###,##0.00", true, true);
					lbl.setText((String)value);
					lbl.setHorizontalAlignment(RIGHT);
				} else if (value instanceof Double) {
					// calcola precision valore corrente
					BigDecimal b = new BigDecimal(value.toString());
		    		String format="###,##0.";
		    		for (int x = 0; x < b.scale(); x++) {
		    			format = format.concat("0");
		    		}
					value = Globs.convNumber(value, format, true, false);
					lbl.setText((String)value);
					lbl.setHorizontalAlignment(RIGHT);
				}
				lbl.setToolTipText(null);
				if (value != null && !String.valueOf(value).isEmpty()) {
					lbl.setToolTipText(String.valueOf(value));
				}
			} else {
				
				// Setta tooltip
				lbl.setToolTipText("<html>"+
						"Tipo dato = "+GlobsBase.COORDI_OBJECT_ITEMS[nodo.getInt("coordi_object")]+"<br>"+
						"Tipo gestione = "+GlobsBase.COORDI_TYPE_ALL_ITEMS[nodo.getInt("coordi_type")]+
						"</html>");

				// allineamento
				if (nodo.getInt("coordi_align").equals(0)) {
					lbl.setHorizontalAlignment(LEFT);
				} else if (nodo.getInt("coordi_align").equals(1)) {
					lbl.setHorizontalAlignment(CENTER);
				} else if (nodo.getInt("coordi_align").equals(2)) {
					lbl.setHorizontalAlignment(RIGHT);
				}
				
				// font
				java.awt.Font font = new java.awt.Font(nodo.getString("coordi_fontname"), nodo.getInt("coordi_fonttype"), nodo.getInt("coordi_fontdim"));
				
				// attributi (UNDERLINE, CHARSPACE)
				Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
				// Font type 4 is treated as underline and is also passed as the font style above.
				if (nodo.getInt("coordi_fonttype").equals(4)) {																							// Underline
				    attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);											
				}
				// Globs.DEF_DOUBLE marks an unset spacing; any other value is applied as tracking.
				if (!nodo.getDouble("coordi_charspace").equals(Globs.DEF_DOUBLE)) {
					attributes.put(TextAttribute.TRACKING, (double)nodo.getDouble("coordi_charspace"));
				}
				// applica gli attributi al font
				if (attributes != null && !attributes.isEmpty()) {
					font = font.deriveFont(attributes);
				}	
				if (font != null) {
					lbl.setFont(font);
				}

				// colori
				Color fg = Color.decode("0x"+nodo.getString("coordi_colborder"));
				lbl.setForeground(fg);
				if (nodo.getBoolean("coordi_disable")) {
					lbl.setForeground(Color.decode("0xC0C0C0"));
				}
			}
			return lbl;
		}
	}	

}
