package program.contabilitue0;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import javax.swing.table.AbstractTableModel;
import program.base.GlobsBase;
import program.centricosto.Gest_Cencos;
import program.db.DatabaseActions;
import program.db.aziendali.Cencosmov;
import program.db.aziendali.Pconti;
import program.globs.Application;
import program.globs.Gest_Form;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

public class con0000 extends Application {

	public Connection conn = null;
	public Gest_Form baseform = null;
	private Gest_Cont gestcon = null;
	
	// Table model of the accounting lines with their cost-centre allocations
	class MyTableCencosContiModel extends AbstractTableModel {
	
		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE = null;
		private ArrayList<MyHashMap> vett = null;
	
		public MyTableCencosContiModel(MyTableInput table) {
			vett = new ArrayList<MyHashMap>();
			this.TABLE = table;
			if (this.TABLE != null) this.TABLE.setModel(this);
		}
	
		public void sizeColumns() {
			for (int x = 0; x < this.TABLE.getColumnModel().getColumnCount(); x++) {
				this.TABLE.getColumnModel().getColumn(x).setMinWidth(this.TABLE.lp.LARGCOLS[x]);
				this.TABLE.getColumnModel().getColumn(x).setWidth(this.TABLE.lp.LARGCOLS[x]);
				this.TABLE.getColumnModel().getColumn(x).setPreferredWidth(this.TABLE.lp.LARGCOLS[x]);
			}
		}
	
		@Override
		public int getColumnCount() {
			return this.TABLE.lp.NAME_COLS == null ? 0 : this.TABLE.lp.NAME_COLS.length;
		}
	
		@Override
		public int getRowCount() {
			return vett == null ? 0 : vett.size();
		}

		public Integer getColIndexModel(String columnName) {
			int columnIndex = -1;		
			columnIndex = this.findColumn(columnName);
			return columnIndex;
		}

		/**
		 * Searches the data keys in DATA_COLS. getColIndexModel instead goes through findColumn,
		 * which matches the header names from getColumnName.
		 */
		public Integer getColIndex(String columnName) {
			int columnIndex = -1;		
			for (int x = 0; x < this.TABLE.lp.DATA_COLS.length; x++) {
				if (this.TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}				
			}
			return columnIndex;
		}
		
		public String getColName(int columnIndex) {
			return this.TABLE.lp.DATA_COLS[columnIndex];
		}
	
		@SuppressWarnings("unchecked")
		@Override
		public Class getColumnClass(int columnIndex) {
			if (vett == null) return Object.class;
			// The column class comes from the first row's value. With no rows or a null value it
			// is Object.
			if (vett.size() > 0 && vett.get(0).containsKey(this.TABLE.lp.DATA_COLS[columnIndex])) {
	    		if (vett.get(0).get(this.TABLE.lp.DATA_COLS[columnIndex]) != null) {
	    			return vett.get(0).get(this.TABLE.lp.DATA_COLS[columnIndex]).getClass();
	    		}
	    		else return Object.class;
			}
			else return Object.class;
		}
	
		@Override
		public String getColumnName(int columnIndex) {
			return this.TABLE.lp.NAME_COLS[columnIndex];
		}
		
		public void setSelectedCell(int row, int col, boolean focustable) {
			if (row < 0 || row >= this.TABLE.getRowCount()) {
				return;
			}
			if (col < 0 || col >= this.TABLE.getColumnCount()) {
				return;
			}
			if (focustable) baseform.setFocus(this.TABLE);
			this.TABLE.setRowSelectionInterval(row, row);
			this.TABLE.setColumnSelectionInterval(col, col);
			this.TABLE.scrollRectToVisible(this.TABLE.getCellRect(row, col, true)); //Rende visibile la cella selezionata
		}		

		public ArrayList<MyHashMap> getVett() {
			return this.vett;
		}

		public MyHashMap getRowAt(int rowIndex) {
			if (vett != null && rowIndex >= 0 && rowIndex < vett.size()) 
				return vett.get(rowIndex);
			else return null;
		}
		
		public void setRowAt(int rowIndex, MyHashMap row) {
			if (vett != null && rowIndex >= 0 && rowIndex < vett.size()) {
				vett.set(rowIndex,row);
				super.fireTableRowsUpdated(rowIndex, rowIndex);
			}
		}
		
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
			Object value;
			if (vett.get(rowIndex).containsKey(this.TABLE.lp.DATA_COLS[columnIndex])) {
				value = vett.get(rowIndex).get(this.TABLE.lp.DATA_COLS[columnIndex]);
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
					ret = value;
				}
				if (columnIndex == this.getColIndex("pconti_typeco")) {
					// The type code is shown through its label. A null or non-numeric value falls
					// back to index 0, and any other value must be a valid index into
					// PCONTI_TYPECO_ITEMS.
					ret = GlobsBase.PCONTI_TYPECO_ITEMS[int_val];
				}			
			}
			return ret;
		}
		
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Even when the row is out of range, totals are still checked and the cell is
			// reselected, which setSelectedCell ignores.
			if (rowIndex < vett.size()) {
				vett.get(rowIndex).put(getColName(columnIndex), aValue);
			}
			this.check_update_totals();			
			setSelectedCell(rowIndex,columnIndex,true);
		}
	
		public void initRows() {
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
			// The table is cleared first, so it stays empty when the causal has cost centres
			// disabled or there are no lines.
			if (gestcon == null || gestcon.causcon == null ||
					gestcon.causcon.getInt("causcon_abilcentricosto").equals(0)){
				return;
			}
			if (gestcon == null || gestcon.vett_movcon == null ||
					gestcon.vett_movcon.size() == 0){
				return;
			}
			for (int x=0; x < gestcon.vett_movcon.size(); x++) {
				// Only lines with account type 2 whose account has type code 3 or 4 get a row.
				if (gestcon.vett_movcon.get(x).getInt("movcon_tipoconto").equals(2)) {
					ResultSet pconti = Pconti.findrecord(conn,
							gestcon.vett_movcon.get(x).getInt("movcon_mastro"),
							gestcon.vett_movcon.get(x).getInt("movcon_conto"),
							gestcon.vett_movcon.get(x).getInt("movcon_sottoconto"),
							null);
					if (pconti != null) {
						try {
							if (pconti.getInt("pconti_typeco") == 3
							||  pconti.getInt("pconti_typeco") == 4) {
								MyHashMap values = new MyHashMap();
								values.put("movcon_riga",gestcon.vett_movcon.get(x).getInt("movcon_riga"));
								values.put("movcon_mastro",gestcon.vett_movcon.get(x).getInt("movcon_mastro"));
								values.put("movcon_conto",gestcon.vett_movcon.get(x).getInt("movcon_conto"));
								values.put("movcon_sottoconto",gestcon.vett_movcon.get(x).getInt("movcon_sottoconto"));
								values.put("movcon_descsottoconto",gestcon.vett_movcon.get(x).getString("movcon_descsottoconto"));
								values.put("movcon_importo",gestcon.vett_movcon.get(x).getDouble("movcon_importo"));
								values.put("pconti_typeco", pconti.getInt("pconti_typeco"));
								ResultSet cencosmov = Cencosmov.findrecord(conn,
										gestcon.vett_movcon.get(x).getDateDB("movcon_date"),
										gestcon.vett_movcon.get(x).getInt("movcon_num"),
										gestcon.vett_movcon.get(x).getInt("movcon_riga"),
										null);
								ArrayList<MyHashMap> rows = new ArrayList<MyHashMap>();
								if (cencosmov != null) {
									// The allocations are copied into maps before the ResultSet is
									// closed.
									rows = DatabaseActions.getArrayListFromRS(cencosmov,null,false);
									cencosmov.close();
								}
								for (int numcc=0; numcc < rows.size(); numcc++) {
									// Percentage of the line amount carried by this cost centre,
									// rounded to 3 decimals: 25.00 on a 200.00 line gives 12.5. A
									// zero line amount gives an infinite or NaN percentage.
									Double percbase = Globs.DoubleRound((rows.get(numcc).getDouble("cencosmov_importo")/gestcon.vett_movcon.get(x).getDouble("movcon_importo"))*100,3);
									rows.get(numcc).put("cencosmov_percbase", percbase);
								}
								values.put("vett_cencos",rows);
								this.addRow(null, values);
							}
							pconti.close();
						} catch (SQLException e) {
							e.printStackTrace();
						}					
					}
				}
			}
			// This does nothing when no row was added, because setSelectedCell checks the bounds.
			setSelectedCell(0, 0, false);
			this.check_update_totals();
		}
		
		public void ricalcola_importo(Integer numriga,Double importo) {
			Double newimporto;
			for (int x = 0; x < vett.size(); x++) {
				if (vett.get(x).getInt("movcon_riga").equals(numriga)) {
					vett.get(x).put("movcon_importo", importo);
					// The allocation list is held by reference, so the updates below change the
					// row's own list.
					ArrayList<MyHashMap> vett_cencos = vett.get(x).get("vett_cencos");
					if (vett_cencos != null) {
						for (int y=0; y < vett_cencos.size(); y++) {
							// Allocations are rebuilt from the stored percentages, each rounded to
							// Main.gv.decconto decimals: 12.5% of 300.00 gives 37.5. Because each
							// one is rounded separately, the total can differ from the new amount
							// by the rounding.
							newimporto = Globs.DoubleRound(importo * vett_cencos.get(y).getDouble("cencosmov_percbase") / 100.0,Main.gv.decconto);
							vett_cencos.get(y).put("cencosmov_importo",newimporto);
						}
					}
					break;
				}
			}
		}

		public void addRow(Integer numrow, MyHashMap values) {
			// The limit is checked before both appending and replacing.
			if (vett.size() > Gest_Cencos.MAX_CENCOS_ROWS) {
				Globs.mexbox(context,"Attenzione",
						"Raggiunto il numero massimo di conti!",
						1);
				return;
			}
			if (numrow == null) {
				vett.add(values);
			} else {
				// numrow must be an existing index.
				vett.set(numrow, values);
			}
			if (numrow == null) {
				super.fireTableRowsInserted(0, vett.size()-1);
			} else {
				super.fireTableRowsUpdated(numrow, numrow);
			}
			this.check_update_totals();
		}
		
		public void delRow(int rowIndex) {
			// Editing is stopped before removal so a pending edit is not written into a shifted
			// row.
			if (this.TABLE.isEditing() && this.TABLE.getCellEditor() != null ) this.TABLE.getCellEditor().stopCellEditing();
			if (rowIndex < vett.size()) {
				vett.remove(rowIndex);
			}
			super.fireTableRowsDeleted(rowIndex, rowIndex);
			this.check_update_totals();
		}

		public void delAllRow() {
			vett = new ArrayList<MyHashMap>();
			super.fireTableRowsDeleted(0, this.TABLE.getRowCount());
		}
		
		public void check_update_totals() {
		}
		
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Cells are editable only in modify mode and only in columns that have a cell editor.
			if (baseform.getOpenMode() != Globs.MODE_MOD)
				return false;
			else if (rowIndex < 0 || vett == null)
				return false;
			else if (this.TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null)
				return false;
			else
				return true;
		}
	
	}
	
}
