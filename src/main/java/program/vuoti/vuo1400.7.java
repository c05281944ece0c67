package program.vuoti;
import java.awt.Rectangle;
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

public class vuo1400 extends Application {

  public Connection conn = null;

  public Lis_Form baseform = null;

  /**
   * Modello della tabella input con l'elenco delle colonne della tabella
   * giavuo del database.
   */
  class MyTableInputModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;
    private MyTableInput TABLE = null;
    ArrayList<MyHashMap> vett = null;

    /**
     * Metodo costruttore. Setta <b>model</b> della tabella input di
     * riferimento e ne formatta le colonne.
     *
     * @param table oggetto Mytableinput di riferimento.
     */
    public MyTableInputModel(MyTableInput table) {
      TABLE = table;
      if (TABLE != null) {
        // The model must be set before sizeColumns(), because the column model only gets its
        // columns from this model's getColumnCount().
        TABLE.setModel(this);
        sizeColumns();
      }
    }

    /**
     * formatta le dimensioni delle colonne della tabella in base
     * all'arrayList: LARGCOLS.
     *
     */
    public void sizeColumns() {
      // LARGCOLS must have at least as many entries as there are columns, or indexing throws.
      for (int x = 0; x < (TABLE.getColumnModel().getColumnCount()); x++) {
        TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
        TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
        TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
      }
    }

    @Override
    public int getColumnCount() {
      // Column count follows NAME_COLS. DATA_COLS and LARGCOLS are indexed by the same position,
      // so they must line up with it.
      return (TABLE.lp.NAME_COLS == null) ? 0 : TABLE.lp.NAME_COLS.length;
    }

    @Override
    public int getRowCount() {
      return (vett == null) ? 0 : vett.size();
    }

    public MyHashMap getRowAt(int index) {
      if (index >= 0 && index < vett.size()) {
        return vett.get(index);
      } else {
        return null;
      }
    }

    /**
     * findColumn matches against header names from getColumnName, not against DATA_COLS keys. It
     * returns -1 when nothing matches.
     */
    public Integer getColIndexModel(String columnName) {
      int columnIndex = -1;
      columnIndex = findColumn(columnName);
      return columnIndex;
    }

    /**
     * Returns the first DATA_COLS entry equal to columnName, or -1 if there is none.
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
      return TABLE.lp.DATA_COLS[columnIndex];
    }

    /**
     * The class is taken from the first row's value only. With no rows, a missing key or a null
     * value, Object is used.
     */
    @Override
    public Class getColumnClass(int columnIndex) {
      if (vett == null) {
        return Object.class;
      }

      if (vett.size() > 0 && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
        if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
          return (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass());
        } else {
          return Object.class;
        }
      } else {
        return Object.class;
      }
    }

    @Override
    public String getColumnName(int columnIndex) {
      return TABLE.lp.NAME_COLS[columnIndex];
    }

    /**
     * Setta la riga e la colonna della tabella come selezionata con la
     * possibilità facoltativa di mettere il focus sulla tabella.
     *
     * @param row riga da selezionare.
     * @param col colonna da selezionare.
     * @param focustable true setta il focus sulla tabella.
     */
    public void setSelectedCell(int row, int col, boolean focustable) {
      Rectangle rect = null;
      // Coordinates outside the table are ignored silently, without moving focus or selection.
      if (row < 0 || row >= TABLE.getRowCount()) {
        return;
      }
      if (col < 0 || col >= TABLE.getColumnCount()) {
        return;
      }
      if (focustable) {
        baseform.setFocus(TABLE);
      }
      TABLE.setRowSelectionInterval(row, row);
      TABLE.setColumnSelectionInterval(col, col);
      rect = TABLE.getCellRect(row, col, false);
      TABLE.scrollRectToVisible(rect);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
      Object ret = null;
      String str_val = "";
      Integer int_val = 0;
      Double double_val = Globs.DEF_DOUBLE;
      Object value = null;

      // A row past the end of the list yields "" rather than throwing. A key missing from the row
      // yields null.
      if (rowIndex >= vett.size()) {
        return "";
      }

      if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
        value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
        if (value != null) {
          ret = value;
          // Integer, Double and String values are returned unchanged. Any other type is returned
          // as stored.
          if (value instanceof Integer) {
            int_val = (Integer) value;
            str_val = String.valueOf(int_val);
            ret = int_val;
          } else if (value instanceof Double) {
            double_val = (Double) value;
            str_val = String.valueOf(double_val);
            ret = double_val;
          } else if (value instanceof String) {
            str_val = (String) value;
            ret = str_val;
          }
        }
      }
      return ret;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      // The value is stored under the DATA_COLS key for the column. Out-of-range rows are ignored,
      // but the change event still fires.
      if (rowIndex < vett.size()) {
        vett.get(rowIndex).put(getColName(columnIndex), aValue);
      }
      // fireTableDataChanged makes the JTable drop its selection, so the cell is selected again
      // afterwards.
      super.fireTableDataChanged();
      setSelectedCell(rowIndex, columnIndex, false);
      TABLE.requestFocusInWindow();
    }

    /**
     * Metodo legge le colonne non chiave della tabella giavuo e carica una
     * riga per ciascuna colonna.
     */
    public void addRows() {
      vett = new ArrayList<MyHashMap>();
      String query = "";
      ResultSet rs_cols = null;
      MyHashMap row;
      String descript = "";

      try {
        //rileva i campi
        query = "SELECT * FROM information_schema.columns WHERE table_name = 'giavuo'"
                + " AND TABLE_SCHEMA = '" + Globs.DB.DBAZI_NAME + "'" + " AND COLUMN_KEY <> 'PRI'" + " ORDER BY COLUMN_NAME;";
        // A scroll-insensitive result set is needed because the loop starts with first() and tests
        // isAfterLast(). A forward-only result set would not allow first().
        rs_cols = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY).executeQuery(query);
        if (rs_cols != null) {
          // If the query returns no rows, first() is false and vett stays an empty list, so the
          // table shows no rows.
          if (rs_cols.first()) {
            while (!rs_cols.isAfterLast()) {
              row = new MyHashMap();

              // The description comes from Tabtit for the column name. A null or empty result
              // falls back to a translated placeholder.
              descript = Tabtit.findrecord("giavuo", rs_cols.getString("COLUMN_NAME"));
              if (descript == null || descript.isEmpty()) {
                descript = Lang.traduci("Descrizione non disponibile");
              }

              // Each new row's selection flag starts from the current state of the "allselectgiac"
              // checkbox.
              row.put("column_sel", ((MyCheckBox) chk_vett.get("allselectgiac")).isSelected());
              row.put("tabtit_namecol", rs_cols.getString("COLUMN_NAME"));
              row.put("tabtit_descript", descript);
              vett.add(row);

              rs_cols.next();
            }
          }
        }
      } catch (SQLException e) {
        Globs.gest_errore(null, e, true, false);
      } finally {
        try {
          if (rs_cols != null) {
            rs_cols.close();
          }
        } catch (SQLException e) {
          e.printStackTrace();
        }
      }
      // This runs after the finally block, so the table refreshes even when an SQLException stops
      // the load partway. It then shows the rows read so far.
      super.fireTableDataChanged();
    }

    /**
     * Metodo rimuove la riga rowIndex dalla tabella.
     *
     * @param rowIndex riga da eliminare.
     */
    public void delRow(int rowIndex) {
      if (rowIndex < vett.size()) {
        vett.remove(rowIndex);
      }
      // The deletion event fires even when rowIndex was out of range and nothing was removed.
      super.fireTableRowsDeleted(rowIndex, rowIndex);
    }

    /**
     * Metodo rimuove tutte le righe dalla tabella.
     */
    public void delAllRow() {
      vett = new ArrayList<MyHashMap>();
      super.fireTableDataChanged();
    }

    /**
     * Ritorna true se la cella alle coordinate rowIndex, columnIndex hanno una
     * colonna di tipo editor.
     *
     * @param rowIndex riga.
     * @param columnIndex colonna.
     * @return boolean.
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      if (rowIndex < 0 || vett == null) {
        return false;
      }
      // A cell is editable only when its column has an explicit cell editor assigned.
      if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) {
        return false;
      }
      return true;
    }
  }

}
