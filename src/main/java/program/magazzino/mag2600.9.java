package program.magazzino;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import javax.swing.table.AbstractTableModel;
import program.db.generali.Lang;
import program.db.generali.Tabtit;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.mytableinput.MyTableInput;

public class mag2600 extends Application {

  // connettore al database ......
  public Connection conn = null;
  private MyTableInput tableinput = null;
  private MyTableInputModel tableinput_model=null;

  public Lis_Form baseform;

  /**
   * Table model that lists the columns of the listin table for selection.
   */
  class MyTableInputModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    //table model for listin menu ......
    private MyTableInput TABLE;    // table in table model ....

    ArrayList<MyHashMap> vett = null;

    /**
     * Constructor.
     */
    public MyTableInputModel(MyTableInput table) {
      super();

      TABLE = table;
      if (TABLE != null) {
        TABLE.setModel(this); // set swing table model
        sizeColumns(); // size the table columns.
      }
    }

    public void sizeColumns() {
      /** Procedura di impostazione della larghezze
       *  delle colonne
       */
      for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
        // The LARGCOLS array must have at least as many entries as the column model has columns.
        TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
        TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
        TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
      }
    }

    /**
     * This method returns the number of columns.
     */
    @Override
    public int getColumnCount() {
      // With no column names the table shows no columns at all, which keeps getColumnName from
      // being reached with an index.
      return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
    }

    /**
     * This method returns the number of rows in the ArrayList.
     */
    @Override
    public int getRowCount() {
      return vett == null ? 0 : vett.size();
    }

    /**
     * This method returns the Row of index "index".
     * @param index -- index
     * @return return the Row
     */
    public MyHashMap getRowAt(int index) {
      // vett must already be set here, because a null list throws instead of returning null.
      if (index >= 0 && index < vett.size()) {
        return (MyHashMap) vett.get(index);
      } else {
        return null;
      }
    }

    /**
     * This method returns the ColumnIndex -- given the ColumnName.
     * <p>
     * @param columnName -- the column name
     * @return the column index
     */
    public Integer getColIndexModel(String columnName) {
      int columnIndex = -1;

      columnIndex = findColumn(columnName);
      return columnIndex;
    }

    /**
     * This method returns the ColumnIndex -- given the ColumnName.
     * <p>
     * @param columnName -- the column name
     * @return the column index
     */
    public Integer getColIndex(String columnName) {
      int columnIndex = -1;
      // An unknown name returns -1, which callers must check before using it as an index.
      for (int x = 0; x < TABLE.lp.DATA_COLS.length; x++) {
        if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
          columnIndex = x;
          break;
        }
      }
      return columnIndex;
    }


    /**
     * This method returns the Column Name -- given the Column Model Index.
     * <p>
     * @param columnIndex -- the column index
     * @return the column name
     */
    public String getColName(int columnIndex) {
      return TABLE.lp.DATA_COLS[columnIndex];
    }

    /**
     * This method returns the CLASS of an ColumnIndex.
     * <p>
     * @param columnIndex -- the column index
     * @return the column class
     */
    @Override
    public Class getColumnClass(int columnIndex) {
    	if (vett == null)
    		return Object.class;
    	else {
    		/** se la colonna esiste nel vettore prendi la classe
    		 * altrimenti restituisci Object ..........
    		 */
    		if (vett.size() > 0 && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
    			if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
    				return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
    			else
    				return Object.class;
    		} else {
    			return Object.class;
    		}
    	}
    }

    /**
     * This method returns the NAME of an ColumnIndex.
     * <p>
     * @param columnIndex -- the column index
     * @return the column name
     */
    @Override
    public String getColumnName(int columnIndex) {
      return TABLE.lp.NAME_COLS[columnIndex];
    }


    /**
     * This method changes the selected cell to the position input.
     */
    public void setSelectedCell(int row, int col, boolean focustable) {
      // Bounds are checked against the view's counts, so selection requests outside the table are
      // ignored silently.
      if (row < 0 || row >= TABLE.getRowCount()) // verifica su righe ..
        return;
      if (col < 0 || col >= TABLE.getColumnCount()) // verifica su colonne ...
        return;
      if(focustable==true)
    	baseform.setFocus(TABLE);
      TABLE.setRowSelectionInterval(row, row);
      TABLE.setColumnSelectionInterval(col, col);
      /* scroll table to visible */
      TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
    }

    public boolean isColumnSelected(String colname) {
    	if(Globs.checkNullEmpty(colname))
    		return false;
    	// This scans the outer tableinput and its model, not TABLE, and the first row whose name
    	// matches without regard to case decides the result.
    	for(int numrow=0;numrow<tableinput.getRowCount();numrow++) {
    		MyHashMap col = tableinput_model.getRowAt(numrow);
    		if(col!=null && col.getString("tabtit_namecol").equalsIgnoreCase(colname))
    			return col.getBoolean("column_sel");
    	}
    	return false;
    }

    /**
     * This method returns the value at position (rowIndex, columnIndex).
     */
    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {
      Object value, ret;
      Integer int_val = 0;
      Double double_val = Globs.DEF_DOUBLE;
      String str_val = "";
      ret = null;

      // A row past the end yields an empty string instead of throwing, while a missing key or a
      // null value yields null.
      if (rowIndex >= vett.size())
        return "";

      if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
        value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
        if (value != null) {
          ret = value;
          /* se e' un intero */
          if (value instanceof Integer) {
            int_val = ((Integer) value).intValue();
            str_val = String.valueOf(int_val);
            ret = (int_val);
          } else if (value instanceof Double) {
            double_val = ((Double) value).doubleValue();
            str_val = (String) String.valueOf(double_val);
            ret = double_val;
          } else if (value instanceof String) {
            str_val = (String) value;
            ret = str_val;
          }

        }
      }
      return ret;
    }

    /**
     * This method set the value at position (rowIndex, columnIndex).
     * @param aValue -- the passed value
     * @param rowIndex -- the row index
     * @param columnIndex -- the column index
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      // An out-of-range row is ignored, but the change is still fired and the selection is still
      // attempted, and setSelectedCell then returns early on bad indices.
      if (rowIndex < vett.size())
        vett.get(rowIndex).put(getColName(columnIndex), aValue);
      super.fireTableDataChanged();
      setSelectedCell(rowIndex, columnIndex,false);
      TABLE.requestFocusInWindow();
    }

    /**
     * This method function add rows.
     */
   
    public void addRows() {
      // The list is always replaced, even when the query then fails, so a reload never keeps rows
      // from an earlier call.
      vett = new ArrayList<MyHashMap>();

      ResultSet rs_cols = null;
      
      try {
        /** vediamo le colonne che sono effettivamente presenti 
         * nella tabella 
         */
        String query = "SELECT * FROM information_schema.columns WHERE table_name = 'listin' AND TABLE_SCHEMA = '" +
            Globs.DB.DBAZI_NAME + "'" + " AND COLUMN_KEY <> 'PRI'" + " ORDER BY COLUMN_NAME;";
        
        String descript=""; 	  
  	    // The cursor is created scroll-insensitive because the loop starts with first() and stops
  	    // on isAfterLast(), and neither call is allowed on a forward-only result set.
  	    rs_cols = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY).executeQuery(query);
  	    // If first() is false the query returned no columns, so the model stays with an empty list
  	    // and zero rows.
  	    if (rs_cols != null && rs_cols.first()) {
  	 	  
  	 	  while(!rs_cols.isAfterLast()) {
  	 	    MyHashMap row = new MyHashMap();
  	 	    
  	 	    // When the column has no title, or an empty one, it gets a translated placeholder, so
  	 	    // a row never shows a null description.
  	 	    descript = Tabtit.findrecord("listin", rs_cols.getString("COLUMN_NAME"));
  	 	    
  	 	    if(descript == null || descript.isEmpty()) {
  	 	      descript = Lang.traduci("Descrizione non disponibile");  	 	    
  	 	    }
  	 	      
  	 	    // Each new row starts checked or unchecked according to the current state of the
  	 	    // "allselectcols" checkbox, and a cast failure there is not caught.
  	 	    row.put("column_sel", ((MyCheckBox) chk_vett.get("allselectcols")).isSelected());
  		        row.put("tabtit_namecol", rs_cols.getString("COLUMN_NAME"));
  		        row.put("tabtit_descript", descript);    		        
  		        vett.add(row);
  	 	    
  	 	    rs_cols.next();
  	 	  }
  	    }
        
      } catch (SQLException e) {
    	// A SQL error is reported and not rethrown, and the rows read before the failure stay in
    	// the model.
    	Globs.gest_errore(null, e, true, false);
        
      } finally {
        try {
          if (rs_cols != null)
            rs_cols.close();
        } catch (SQLException e) {
           e.printStackTrace();
        }
      }


      /**
       * This method function notify all the listeners that this number
       * of rows have been added.
       */
      super.fireTableDataChanged();
    }

    /**
     * This method function del rows with index.
     * @param rowIndex -- the row index to be deleted
     */
    public void delRow(int rowIndex) {
      // The deleted event is fired even when the index is out of range and nothing was removed.
      if (rowIndex < vett.size())
        vett.remove(rowIndex);
      super.fireTableRowsDeleted(rowIndex, rowIndex);
    }

    /**
     * This method removes all rows.
     */
    public void delAllRow() {
      vett = new ArrayList<MyHashMap>();
      super.fireTableDataChanged();
    }

    /**
     * This method overloads  isCellEditable.
     * @return boolean -- true is editable, false is not.
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      // A cell is editable only when its column has its own cell editor, so columns that have none
      // stay read-only.
      if (rowIndex < 0 || vett == null)
        return false;
      if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null )
        return false;
      else
        return true;
    }
  }
}
