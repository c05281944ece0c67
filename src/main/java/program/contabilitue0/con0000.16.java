package program.contabilitue0;
import java.sql.ResultSet;
import java.util.ArrayList;
import javax.swing.table.AbstractTableModel;
import program.centricosto.Gest_Cencos;
import program.globs.Application;
import program.globs.Gest_Form;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

public class con0000 extends Application{

	private MyTableInput table_cencos_conti = null;
	private MyTableCencosContiModel table_cencos_conti_model = null;
	private MyTextField cell_codecosto = null;
	public Gest_Form baseform = null;
	private Gest_Cencos gestccs = null;
	
	
	
	class MyTableCencosModel extends AbstractTableModel{
		private static final long serialVersionUID = 1L;

		private MyTableInput TABLE = null;
		private ArrayList<MyHashMap> vett = null;

		public MyTableCencosModel(MyTableInput table) {
			super();
			this.vett = new ArrayList<MyHashMap>();
			this.TABLE = table;
			if (this.TABLE != null)this.TABLE.setModel(this);
		}
		
		public void sizeColumns(){
			for (int x = 0; x < this.TABLE.getColumnModel().getColumnCount(); x++) {
				// LARGCOLS needs at least one width per column in the column model.
				this.TABLE.getColumnModel().getColumn(x).setMinWidth(this.TABLE.lp.LARGCOLS[x]);
				this.TABLE.getColumnModel().getColumn(x).setWidth(this.TABLE.lp.LARGCOLS[x]);
				this.TABLE.getColumnModel().getColumn(x).setPreferredWidth(this.TABLE.lp.LARGCOLS[x]);
			}
		}

		@Override
		public int getColumnCount() {
			return (this.TABLE.lp.NAME_COLS == null ? 0 : this.TABLE.lp.NAME_COLS.length);
		}

		@Override
		public int getRowCount() {
			return (this.vett == null ? 0 : this.vett.size());
		}

		/**
		 * findColumn matches the display names from getColumnName, not the DATA_COLS keys. Use
		 * getColIndex for data keys.
		 */
		public Integer getColIndexModel(String columnName){
			int columnIndex = -1;
			columnIndex = this.findColumn(columnName);
			return columnIndex;
		}
		
		public Integer getColIndex(String columnName){
			int columnIndex = -1;
			// Returns -1 when the key is not a data column.
			for (int x = 0; x < this.TABLE.lp.DATA_COLS.length; x++) {
				if (this.TABLE.lp.DATA_COLS[x].equals(columnName)){
					columnIndex = x;
					break;
				}				
			}			
			return columnIndex;
		}
		
		public String getColName(int columnIndex){
			return this.TABLE.lp.DATA_COLS[columnIndex];
		}
		
		/**
		 * The class comes from the first row's value. A column that is missing or null in row 0 is
		 * reported as Object.
		 */
		public Class getColumnClass(int columnIndex) {
			if (this.vett == null) {
				return Object.class;
			}
			if (this.vett.size() > 0){
				if (this.vett.get(0).containsKey(this.TABLE.lp.DATA_COLS[columnIndex])){
					if (this.vett.get(0).get(this.TABLE.lp.DATA_COLS[columnIndex]) != null){
						return (this.vett.get(0).get(this.TABLE.lp.DATA_COLS[columnIndex])).getClass();
					} else {
						return Object.class;						
					}
				} else {
					return Object.class;	
				}
			} else {
				return Object.class;	
			}
		}
		
		
		public String getColumnName(int columnIndex) {
			return this.TABLE.lp.NAME_COLS[columnIndex];
		}
		
		/**
		 * Out-of-range cells are ignored silently, so this is a no-op on an empty table.
		 */
		public void setSelectedCell(int row, int col, boolean focustable) {
			if (row < 0){
				return;
			}
			if (row >= this.TABLE.getRowCount()){
				return;
			}
			if (col < 0){
				return;
			}
			if (col >= this.TABLE.getColumnCount()){
				return;
			}
			if (focustable){
				baseform.setFocus(this.TABLE);
			}
			this.TABLE.setRowSelectionInterval(row, row);
			this.TABLE.setColumnSelectionInterval(col, col);
			this.TABLE.scrollRectToVisible((this.TABLE.getCellRect(row, col, true)));			
		}		
		

		public ArrayList<MyHashMap> getVett() {
			return vett;
		}
		
		public MyHashMap getRowAt(int rowIndex) {
			
			if (vett == null){
				return null;
			}
			if ((rowIndex < vett.size())){		

				return vett.get(rowIndex);				
				
			} 
			return null;
		}	
		
		public void setRowAt(int rowIndex, MyHashMap row) {
			
			if (vett == null){
				return;
			}
			if ((rowIndex < vett.size())){		

				vett.set(rowIndex, row);
				super.fireTableRowsUpdated(rowIndex, rowIndex);
			} 
		}		
	
		public Object getValueAt(int rowIndex, int columnIndex) {

			/* Gestisco il valore */
			Object value;
			Object ret = (Object)null;
			
			// A key missing from the row shows as an empty cell (null).
			if (!vett.get(rowIndex).containsKey(this.TABLE.lp.DATA_COLS[columnIndex])){
				return ret;
			}
			
			value = vett.get(rowIndex).get(this.TABLE.lp.DATA_COLS[columnIndex]);
			
			Integer int_val = 0;
			String str_val = "";
			
			if (value != null){
					if (value instanceof Integer){
						int_val = (Integer)value;
						str_val = String.valueOf(int_val);
					} else if (value instanceof String){
						str_val = (String)value;
						try {
							int_val = Integer.valueOf(str_val);
						} catch (NumberFormatException numberFormatException) {
						}
					}
			
				ret = value;
			} 			

			return ret;
		}
		
		/**
		 * The new value is stored before the checks below, so getDiffPerc and getDiffImpo already
		 * include it.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			
			if (rowIndex < vett.size()){
				vett.get(rowIndex).put(getColName(columnIndex), aValue);
			}
			
			if (getColName(columnIndex).equalsIgnoreCase("cencosmov_percbase")){
				
				// If the percentages now add up to more than 100, the edited row is reset rather
				// than clamped.
				if (getDiffPerc().compareTo(Globs.DEF_DOUBLE) < 0){
					
					Globs.mexbox(context, "Attenzione", "Raggiunto l'importo del conto!", 1);
					vett.get(rowIndex).put("cencosmov_percbase", Globs.DEF_DOUBLE);
					vett.get(rowIndex).put("cencosmov_importo", Globs.DEF_DOUBLE);
					super.fireTableDataChanged();
					return;
					
				}
				
				Double importo_cont = Globs.DEF_DOUBLE;
				if (table_cencos_conti_model.getRowAt(table_cencos_conti.getSelectedRow()) != null){
					importo_cont = table_cencos_conti_model.getRowAt(table_cencos_conti.getSelectedRow()).getDouble("movcon_importo");
				}
				if (!importo_cont.equals(Globs.DEF_DOUBLE)){
					Double importo = Globs.DEF_DOUBLE;
					// The editor must deliver a Double here, or the cast throws.
					Double percbase = (Double)aValue;
					if (percbase.compareTo(Double.valueOf(100.00)) > 0){
						percbase = 100.00;
						vett.get(rowIndex).put("cencosmov_percbase", percbase);						
					}
					// Percentage to amount, rounded to the account decimals: an account of 250.00
					// at 40 gives 100.00.
					importo = Globs.DoubleRound(((importo_cont * percbase) / 100), Main.gv.decconto);
					vett.get(rowIndex).put("cencosmov_importo", importo);
				}				
				
				
			} else if (getColName(columnIndex).equalsIgnoreCase("cencosmov_importo")){
				
				if (getDiffImpo().compareTo(Globs.DEF_DOUBLE) < 0){
					
					Globs.mexbox(context, "Attenzione", "Raggiunto l'importo del conto!", 1);
					vett.get(rowIndex).put("cencosmov_percbase", Globs.DEF_DOUBLE);
					vett.get(rowIndex).put("cencosmov_importo", Globs.DEF_DOUBLE);
					super.fireTableDataChanged();
					return;
					
				}
				
				Double importo_cont = Globs.DEF_DOUBLE;
				if (table_cencos_conti_model.getRowAt(table_cencos_conti.getSelectedRow()) != null){
					importo_cont = table_cencos_conti_model.getRowAt(table_cencos_conti.getSelectedRow()).getDouble("movcon_importo");
				}
				if (!importo_cont.equals(Globs.DEF_DOUBLE)){
					Double importo = (Double)aValue;
					Double percbase = Globs.DEF_DOUBLE;
					// Amount to percentage, rounded to 3 decimals: 100.00 of 250.00 gives 40.000.
					percbase = Globs.DoubleRound(((importo / importo_cont) * 100), 3);
					vett.get(rowIndex).put("cencosmov_percbase", percbase);
				}				
			}
			
	        super.fireTableDataChanged();
	        check_update_totals();
		    setSelectedCell(rowIndex, columnIndex, true);					
		}
		
		public void initRows(){
			
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
		    this.setSelectedCell(0, 0, false);					
			this.check_update_totals();
		}
		
		public void aggiornaLista(){
			
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
			
			if (table_cencos_conti.getRowCount() == 0){
				return;
			}
			if (table_cencos_conti.getSelectedRow() == -1){
				return;
			}
			if (table_cencos_conti_model.getRowAt(table_cencos_conti.getSelectedRow()) == null){
				return;
			}
			if (table_cencos_conti_model.getRowAt(table_cencos_conti.getSelectedRow()).get("vett_cencos") == null){
				return;
			}
			
			// The list is the account row's own "vett_cencos" object, so edits made here change
			// that account row directly.
			vett = (ArrayList<MyHashMap>) table_cencos_conti_model.getRowAt(table_cencos_conti.getSelectedRow()).get("vett_cencos");
			super.fireTableDataChanged();
		    setSelectedCell(0, 0, false);					
			check_update_totals();
		}
		
		public Double getDiffPerc(){
			
			Double acc_percbase = Globs.DEF_DOUBLE;
			
			for (int x = 0; x < vett.size(); x++){
				acc_percbase += vett.get(x).getDouble("cencosmov_percbase");
			}
			
			// Rounding to 3 decimals absorbs floating drift in the sum. Three rows of 33.333 leave
			// 0.001.
			return Globs.DoubleRound(100.00 - acc_percbase, 3);			
		}

		public Double getDiffImpo(){
			
			Double acc_importo = Globs.DEF_DOUBLE;
			
			for (int x = 0; x < vett.size(); x++){
				acc_importo += vett.get(x).getDouble("cencosmov_importo");
			}
			
			// Precondition: a row must be selected in the accounts table.
			return Globs.DoubleRound(table_cencos_conti_model.getRowAt(table_cencos_conti.getSelectedRow()).getDouble("movcon_importo") - acc_importo, Main.gv.decconto);	
		}
		
		public void addRow(Integer numrow, ResultSet cencos, MyHashMap values) {				
	        
			if (vett == null){
		        vett = new ArrayList<MyHashMap>();				
			}
			if (vett.size() > Gest_Cencos.MAX_CENCOS_ROWS){

				Globs.mexbox(context, "Attenzione", "Raggiunto il numero massimo di centri di costo!", 1);
				return;
			}			
			if (table_cencos_conti_model.getRowCount() == 0){
				return;
			}
    		if (values == null){
    			values = new MyHashMap();
    		}
    		values.put("cencosmov_date", ((MyTextField)txt_vett.get("regcon_date")).getDateDB());
            values.put("cencosmov_num", ((MyTextField)txt_vett.get("regcon_num")).getInt());
			values.put("cencosmov_dtcompetenzaini", ((MyTextField)txt_vett.get("regcon_date")).getText());
			values.put("cencosmov_dtcompetenzafin", ((MyTextField)txt_vett.get("regcon_date")).getText());
    		// A new row starts with whatever percentage and amount of the account are still
    		// unassigned.
    		values.put("cencosmov_percbase", getDiffPerc());
    		values.put("cencosmov_importo", getDiffImpo());    		
            
    		MyHashMap rowcont = table_cencos_conti_model.getRowAt(table_cencos_conti.getSelectedRow());
            if (rowcont != null){
            	
            	Integer cencosmov_type = 0;
            	if (rowcont.getInt("pconti_typeco").intValue() == 4){
            		cencosmov_type = 1;
            	}
            	
            	values.put("cencosmov_mastro", rowcont.getInt("movcon_mastro"));
            	values.put("cencosmov_conto", rowcont.getInt("movcon_conto"));
            	values.put("cencosmov_sottoconto", rowcont.getInt("movcon_sottoconto"));
            	values.put("cencosmov_descsottoconto", rowcont.getString("movcon_descsottoconto"));
            	values.put("cencosmov_type", cencosmov_type);

            }
			
	        // A null numrow appends a row; otherwise that row is filled in. A null result means
	        // nothing was changed.
	        Integer ret = gestccs.add_cencos_row(vett, false, numrow, cencos, values);	
			if (ret == null){
				return;
			}
	        
			if (numrow == null){	        
	            super.fireTableRowsInserted(0, vett.size()-1);
	        } else {
	            super.fireTableRowsUpdated(numrow, numrow);
	        }
	        // Writes the list back so the selected account keeps its cost-centre rows.
	        table_cencos_conti_model.getRowAt(table_cencos_conti.getSelectedRow()).put("vett_cencos", vett);
			check_update_totals();
			this.TABLE.requestFocusInWindow();
			if (numrow == null){
				numrow = this.TABLE.getRowCount() - 1;
			}
			// Without a cost centre, the code cell editor is opened so the user can type one in.
			// Otherwise the cursor goes to the percentage.
			if (cencos == null){
				this.TABLE.setRowSelectionInterval(numrow, numrow);
				this.TABLE.setColumnSelectionInterval(getColIndex("cencosmov_codecosto"), getColIndex("cencosmov_codecosto"));
		        this.TABLE.scrollRectToVisible((this.TABLE.getCellRect(numrow, 0, false)));					
		        this.TABLE.editCellAt(numrow, getColIndex("cencosmov_codecosto"));
		        cell_codecosto.requestFocusInWindow();				
			} else {
				this.TABLE.setColumnSelectionInterval(getColIndex("cencosmov_percbase"), getColIndex("cencosmov_percbase"));				
			}
	    }
			        
		public void dupRow(){

	        int rowIndex = TABLE.getSelectedRow();
			
	    	if (this.TABLE.getRowCount() >= 0){
	    		if (rowIndex >= 0){
	    			if (this.TABLE.getRowCount() >= Gest_Cencos.MAX_CENCOS_ROWS){
			    		Globs.mexbox(context, "Attenzione", "Limite massimo di righe raggiunto!", 2);
		    			return;
			    	}
	    			
	    			MyHashMap copy = new MyHashMap();
	    			// The copy is appended at the end, not placed after the source row.
	    			copy = (MyHashMap)vett.get(rowIndex).clone();
	    			if (copy != null){
	    				vett.add(copy);
	    			}
		            super.fireTableRowsInserted(0, vett.size());
			        this.setSelectedCell(TABLE.getRowCount() - 1, 0, true);
		            check_update_totals();	    			
	    		} else {
	    			Globs.mexbox(context, "Attenzione", "Nessuna riga selezionata!", 2);		
	    		}
	    	}
		}
		
        public void delRow(int rowIndex) {
        	
       		// Editing is stopped first so a pending editor value is not written into a row that is
       		// removed or shifted.
       		if (TABLE.isEditing() && TABLE.getCellEditor() != null)TABLE.getCellEditor().stopCellEditing();
			if (rowIndex < vett.size()){
				vett.remove(rowIndex);
			}
			super.fireTableRowsDeleted(rowIndex, rowIndex);
	        this.setSelectedCell(TABLE.getRowCount() - 1, 0, true);
            check_update_totals();
        }
        
        public void delAllRow(){
        	vett = new ArrayList<MyHashMap>();
        	super.fireTableRowsDeleted(0, this.TABLE.getRowCount());
        }
        
        public void check_update_totals(){
        }
        
    	/**
    	 * Cells are editable only in Globs.MODE_MOD, and only for columns that have a cell editor.
    	 */
    	@Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
        	
        	if (baseform.getOpenMode() != Globs.MODE_MOD){
        		return false;
        	}
        	
        	if ((rowIndex < 0) || (vett == null)){
        		return false;
        	}
        	
        	if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null){
        		return false;
        	}
        	
        	return true;
        }
    	
		private int gcd(int i, int j) {
		    return j == 0 ? i : gcd(j, i % j);
		}

		/**
		 * Rotates the half-open range v[a, b) right by shift using cycle leaders: gcd(size, r)
		 * independent cycles, each walked once, so no second list is needed. For a=1, b=6,
		 * shift=3: size 5, r 2, one cycle, and the old rows 1..2 end up at rows 4..5. With shift
		 * 0, r equals size and nothing moves.
		 */
		private void rotate(ArrayList<MyHashMap> v, int a, int b, int shift) {
		    int size = b - a;
		    int r = size - shift;
		    int g = gcd(size, r);
		    for (int i = 0; i < g; i++) {
		        int to = i;
		        MyHashMap tmp = v.get(a + to);
		        // Each slot takes the element r places ahead (mod size), which is the same as
		        // moving every element shift places forward.
		        for (int from = (to + r) % size; from != i; from = (to + r) % size) {
		            v.set(a + to, v.get(a + from));
		            to = from;
		        }
		        v.set(a + to, tmp);
		    }
		}
		
		/**
		 * Moves rows start..end so the block begins at row "to". Only rows first..last change, and
		 * the row count stays the same, so an update event is enough. For start=3, end=4, to=1:
		 * shift -2, range 1..4, and rows 3..4 become rows 1..2.
		 */
		public void moveRow(int start, int end, int to) {
			
		    int rowCount = end-start+1;
		    int shift = to-start;
		    int first, last;
		    if (shift < 0) {
		        first = to;
		        last = end;
		    } else {
		        first = start;
		        last = to+rowCount-1;
		    }
		    rotate(vett, first, last+1, shift);
		    super.fireTableRowsUpdated(first, last);	    
		}
   }
}
