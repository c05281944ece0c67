package program.magazzino;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;
import program.db.DatabaseActions;
import program.db.aziendali.Coordi;
import program.db.generali.Lang;
import program.db.generali.Tabtit;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;

public class mag1405 extends Application {

  public Connection conn = null;

  private String WHERE = null;
  private String OLD_WHERE = "";
  private MyTableInput table = null;
  private MyTableModel table_model = null;
  private MyTableInputColumns table_model_col = null;
  private MyLabel lbl_countlista = null;
  public Lis_Form baseform = null;

  // Definisce il model della tabella
  class MyTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;
    private static final int ROW_LIMIT = 2000;

    private MyTableInput TABLE = null;
    public ArrayList <MyHashMap> VETT = null;

    public MyTableModel(MyTableInput table) {
      VETT = new ArrayList <MyHashMap>();
      TABLE = table;
      if (TABLE != null) {
        TABLE.setModel(this);
      }
      // The model, column model and default columns are bound to the table here, so the table must
      // not be null even though the check above allows it.
      table_model_col = new MyTableInputColumns();
      TABLE.setColumnModel(table_model_col);
      TABLE.createDefaultColumnsFromModel();
    }

    public void init(boolean force_refresh) {
      sizeColumns();
      setta_filtri(null);
      if (force_refresh==true) {
        addRows();
        setAllDocs(true);
      }
      else {
        // Without force_refresh the query runs again only when the filter text changed since the
        // last load; OLD_WHERE starts as "" so a first call with a non-empty filter always loads.
        if (OLD_WHERE.equalsIgnoreCase(WHERE) == false) {
          OLD_WHERE = WHERE;
          addRows();
          setAllDocs(true);
        }
      }
    }

    public void sizeColumns() {
      for(int x=0; x<TABLE.getColumnModel().getColumnCount(); x++) {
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
      return (VETT == null ? 0 : VETT.size());
    }

    public Integer getColIndexView(String columnName) {
      int columnIndex = -1;
      // Converts a data column name to its position in the current view, so it still holds after
      // the user reorders columns; an unknown name gives getColIndex -1 and getColumn fails.
      columnIndex = table_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(getColIndex(columnName)), true);
      return columnIndex;
    }

    /**
     * Returns -1 when the name is not among DATA_COLS.
     */
    public Integer getColIndex(String columnName) {
      int columnIndex = -1;
      for(int x=0; x<TABLE.lp.DATA_COLS.length; x++) {
        if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
          columnIndex = x;
          break;
        }
      }
      return columnIndex;
    }

    public String getColName(int columnIndex) {
      if ((columnIndex >=0) && (columnIndex < TABLE.lp.DATA_COLS.length))
        return TABLE.lp.DATA_COLS[columnIndex];
      else
        return "";
    }

    /**
     * The column class comes from the value in the first row; an empty table, a missing key or a
     * null in row 0 gives Object.class.
     */
    @Override
    public Class getColumnClass(int columnIndex) {
      if (VETT == null)
        return Object.class;

      if (VETT.size() > 0) {
        if (VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
          if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
            return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
          else
            return Object.class;
        }
        else {
          return Object.class;
        }
      }
      else {
        return Object.class;
      }
    }

    @Override
    public String getColumnName(int columnIndex) {
      return TABLE.lp.NAME_COLS[columnIndex];
    }

    // Seleziona una cella
    public void setSelectedCell(int row, int col, boolean focustable) {
      if ((row >=0) && (row < TABLE.getRowCount())) {
        if ((col >=0) && (col < TABLE.getColumnCount())) {
          if (focustable)
            TABLE.requestFocusInWindow();
          TABLE.setRowSelectionInterval(row, row);
          TABLE.setColumnSelectionInterval(col,col);
          TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
        }
      }
    }

    // Ricerca un testo (e si posiziona)
    public void searchText(String text) {
      if (TABLE.getRowCount() == 0)
        return;
      boolean trovato = false;
      String strtable = null;
      int rowIndex = TABLE.getSelectedRow();
      if (rowIndex == -1) {
        rowIndex = 0;
      }
      if (rowIndex + 1 < TABLE.getRowCount()) {
        // Search starts one row below the current selection, or at row 1 when nothing is selected,
        // so repeated calls step to the next match; wraps to row 0 after the last row.
        rowIndex++;
      }
      else {
        rowIndex = 0;
      }
      int col = 0;
      int findrow = rowIndex;
      int findcol = 0;
      while (trovato == false) {
        for(col=0; col<TABLE.getColumnCount(); col++) {
          strtable = String.valueOf(TABLE.getValueAt(findrow, col));
          if (strtable == null)
            continue;
          else {
            // Pattern.quote makes the search text literal, so characters like "." or "*" typed by
            // the user match themselves, compared without regard to case.
            if (Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
              trovato = true;
              findcol = col;
              break;
            }
          }
        }
        if (trovato) {
          setSelectedCell(findrow, findcol, false);
          break;
        }
        else {
          findrow++;
          if (findrow == TABLE.getRowCount())
            findrow = 0;
          // Stops after one full lap back to the starting row, so a text that is nowhere in the
          // table ends the loop instead of cycling forever. The starting row itself is only tested
          // last.
          if (findrow == rowIndex) {
            break;
          }
        }
      }
      return;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
      Object ret = null;
      if ((VETT != null) && (VETT.size() != 0)) {
        ret = VETT.get(rowIndex).get(getColName(columnIndex));
      }
      return ret;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      if (rowIndex < VETT.size()) {
        VETT.get(rowIndex).put(getColName(columnIndex), aValue);
      }
      super.fireTableRowsUpdated(rowIndex,rowIndex);
    }

    public void addRows() {

      baseform.progress.init(0,100,0,true);

      //thread per il task che disegna la tabella
      class MyTask extends SwingWorker<Object, Object> {

        private String query = "";
        private String ret = Globs.RET_OK;

          @Override
        protected String doInBackground() {

          VETT = new ArrayList();
          setta_filtri(null);

          final ArrayList <String> fixcols = new ArrayList();
          fixcols.add("gialot_codepro");
          fixcols.add("gialot_codedep");
          fixcols.add("tabdepos_descript");
          fixcols.add("clifor_code");
          fixcols.add("clifor_codetype");
          fixcols.add("clifor_ragsoc");
          fixcols.add("catpro1.catprod_code");
          fixcols.add("catpro2.catprod_code");
          fixcols.add("catpro3.catprod_code");
          fixcols.add("catpro1.catprod_descript");
          fixcols.add("catpro2.catprod_descript");
          fixcols.add("catpro3.catprod_descript");

          query = Coordi.getQuery(null,baseform.getToolBar().coordi_code,gl.applic,"gialot",fixcols,null,WHERE,"gialot_codepro",null);
          // The same ROW_LIMIT caps both the SQL and the conversion of the result set, so at most
          // 2000 rows ever reach VETT.
          query = query.concat(" LIMIT " +String.valueOf(ROW_LIMIT));

          setMessage(1, "Esecuzione Query...");
          final DatabaseActions tab = new DatabaseActions(context,conn,"gialot", gl.applic);
          // Listeners from earlier loads are removed first, otherwise each reload would stack one
          // more cancel handler on the same button and ask the confirmation several times.
          for (ActionListener act : baseform.progress.btn_annulla.getActionListeners() ) {
            baseform.progress.btn_annulla.removeActionListener(act);
          }
          baseform.progress.btn_annulla.addActionListener(new ActionListener() {
            @Override
                          public void actionPerformed(ActionEvent e) {
                              // A second press after cancelling is ignored; the handler also
                              // removes itself once the user confirms.
                              if (baseform.progress.isCancel())
                                 return;
                              Object[] opt = {"    Si    ","    No    "};
                              int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                              if (retmsg != JOptionPane.YES_OPTION)
                                 return;
                              baseform.progress.btn_annulla.removeActionListener(this);
                              baseform.progress.setCancel(true);
                              try {
                                // Cancelling the running statement from the UI thread makes
                                // selectQuery return early in the worker thread, which is why the
                                // query runs in its own thread and is joined.
                                tab.ps_query.cancel();
                              ret = Globs.RET_CANCEL;
                              }
                              catch (SQLException e1) {
                                Globs.gest_errore(null,e,true,false);
                              }
                          }
                      });

          // The query runs in a separate thread and doInBackground waits for it with join, so a
          // cancel can reach ps_query while the statement is still executing.
          Thread t = new Thread(new Runnable() {
              @Override
              public void run() {
                  VETT = DatabaseActions.getArrayListFromRS(tab.selectQuery(query),ROW_LIMIT,false);
              }
          });
          t.start();
          try {
              t.join();
          } catch (InterruptedException e) {
              e.printStackTrace();
              return Globs.RET_CANCEL;
          }

          // The cancel flag is checked before VETT, so a cancelled load reports RET_CANCEL even
          // when some rows were returned.
          if (baseform.progress.isCancel()) {
              return Globs.RET_CANCEL;
          }
          else {
              // A null list from the query is reported as RET_NODATA; done() then replaces it with
              // an empty list so the row count and label show zero.
              if (VETT == null) {
                  return Globs.RET_NODATA;
                  }
             else {
                  return ret;
              }
          }
        }

        @Override
        protected void done() {
          setMessage(3, null);
          try {
            String ret = (String) get();
            if (VETT==null) {
              VETT = new ArrayList <MyHashMap>();
            }
            // fireTableDataChanged is called from done(), on the event dispatch thread, after VETT
            // has been replaced by the background thread.
            table_model.fireTableDataChanged();
            lbl_countlista.setText("Totale records visualizzati: " + String.valueOf(VETT.size()));
          }
          catch (InterruptedException e) {
            Globs.gest_errore(null,e,true,false);
          }
          catch (ExecutionException e) {
            Globs.gest_errore(null,e,true,false);
          }
          catch (IllegalArgumentException e) {
            Globs.gest_errore(null,e,true,false);
            }
          }

          public void setMessage(int mode, String str) {
            switch(mode) {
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

      final MyTask task = new MyTask();
      // execute is posted to the event dispatch thread so the worker starts after the progress bar
      // set up above is shown.
      SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            task.execute();
          }
      });
    }

    /**
     * With no row number every row from 0 to the list size is reported as inserted; otherwise only
     * that row is refreshed.
     */
    public void addRow(Integer numrow) {
      if (numrow == null)
        super.fireTableRowsInserted(0, VETT.size());
      else {
        super.fireTableRowsUpdated(numrow,numrow);
      }
    }

    public void dupRow() {

    }

    public void delRow(int rowIndex) {
    }

    public void delAllRow() {
      VETT = new ArrayList <MyHashMap>();
      // The old row count is read from the table before the event, since VETT is already replaced
      // by the empty list.
      super.fireTableRowsDeleted(0, TABLE.getRowCount());
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      return false;
      }

  }

  // Definisce il model della tabella scelta colonne
  class MyTableInputModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;
    private MyTableInput TABLE;
    ArrayList<MyHashMap> vett = null;

    public MyTableInputModel(MyTableInput table) {
      TABLE = table;
      if (TABLE != null) {
        TABLE.setModel(this);
        sizeColumns();
      }
    }

    public void sizeColumns() {
      for(int x=0; x<TABLE.getColumnModel().getColumnCount(); x++) {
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
      return (vett == null ? 0 : vett.size());
    }

    public MyHashMap getRowAt(int index) {
      MyHashMap ret = null;
      if ((index >= 0) && (index < vett.size())) {
        ret = vett.get(index);
      }
      return ret;
    }

    public Integer getColIndexModel(String columnName) {
      int columnIndex = -1;
      columnIndex = findColumn(columnName);
      return columnIndex;
    }

    public Integer getColIndex(String columnName) {
      int columnIndex = -1;
      for(int x=0; x<TABLE.lp.DATA_COLS.length; x++) {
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

    @Override
    public Class getColumnClass(int columnIndex) {
      if (vett == null)
        return Object.class;

      if (vett.size() > 0) {
        if (vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
          if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
            return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
          else
            return Object.class;
        }
        else {
          return Object.class;
        }
      }
      else {
        return Object.class;
      }
    }

    @Override
    public String getColumnName(int columnIndex) {
      return TABLE.lp.NAME_COLS[columnIndex];
    }

    // Seleziona una cella
    public void setSelectedCell(int row, int col, boolean focustable) {
      if ((row >=0) && (row < TABLE.getRowCount())) {
        if ((col >=0) && (col < TABLE.getColumnCount())) {
          if (focustable)
            baseform.setFocus(TABLE);
          TABLE.setRowSelectionInterval(row, row);
          TABLE.setColumnSelectionInterval(col,col);
          TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
          }
      }
    }

    /**
     * Rows past the end of the list show an empty string; a missing key or a null value gives
     * null.
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
      Object ret = null;
      if (rowIndex >= vett.size())
        return "";

      if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
        final Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
        Integer int_val = 0;
        Double double_val = Globs.DEF_DOUBLE;
        String str_val = "";
        if (value != null) {
          ret = value;
          if (value instanceof Integer) {
            int_val = (Integer) value;
            str_val = String.valueOf(int_val);
            ret = int_val;
            }
          else if (value instanceof Double) {
            double_val = (Double) value;
            str_val = String.valueOf(double_val);
            ret = double_val;
          }
          else if (value instanceof String) {
            str_val = (String) value;
            ret = str_val;
          }
        }
      }
      return ret;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      if (rowIndex < vett.size()) {
        vett.get(rowIndex).put(getColName(columnIndex), aValue);
      }
      super.fireTableDataChanged();
      setSelectedCell(rowIndex, columnIndex, false);
      TABLE.requestFocusInWindow();
    }

    public void addRows() {
      vett = new ArrayList();

      ResultSet rs_cols = null;
      // Lists the columns of gialot in the company schema, without primary keys and sorted by
      // name, to offer them for selection.
      String query = "SELECT * FROM information_schema.columns WHERE table_name = 'gialot' AND TABLE_SCHEMA = '" + Globs.DB.DBAZI_NAME + "'" +
                 " AND COLUMN_KEY <> 'PRI'" +   // escluse le chiavi primarie
                 " ORDER BY COLUMN_NAME;";

      try {
        rs_cols = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY).executeQuery(query);
        if (rs_cols != null) {
          if (rs_cols.first()) {
            while (rs_cols.isAfterLast() == false) {
              // These two columns are never offered; the cursor still has to advance before
              // continue, or the loop would not end.
              if ( (rs_cols.getString("COLUMN_NAME").equals("gialot_ubicazione")) || (rs_cols.getString("COLUMN_NAME").equals("gialot_matricola")))
                {
                rs_cols.next();
                continue;
              }
              MyHashMap row = new MyHashMap();
              String descript = Tabtit.findrecord("gialot",rs_cols.getString("COLUMN_NAME"));
              // A column with no title, or an empty one, gets a translated placeholder
              // description.
              if ( (descript == null) || (descript.isEmpty()) ) {
                descript = Lang.traduci("Descrizione non disponibile");
                }
              // Every new row starts ticked or unticked following the "allselectgiac" check box.
              row.put("column_sel", ((MyCheckBox) chk_vett.get("allselectgiac")).isSelected());
              row.put("tabtit_namecol", rs_cols.getString("COLUMN_NAME"));
              row.put("tabtit_descript", descript);
              vett.add(row);
              rs_cols.next();
            }
          }
        }
      }
      catch (SQLException e) {
        Globs.gest_errore(null,e,true,false);
      }
      finally {
        try {
          if (rs_cols!=null)
            rs_cols.close();
          }
        catch (SQLException e) {
          e.printStackTrace();
        }
      }
      super.fireTableDataChanged();
    }

    public void delRow(int rowIndex) {
      // The delete event is fired even when the index is out of range and nothing was removed.
      if (rowIndex < vett.size())
        vett.remove(rowIndex);
      super.fireTableRowsDeleted(rowIndex, rowIndex);
    }

    public void delAllRow() {
      vett = new ArrayList();
      super.fireTableDataChanged();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      if ( (rowIndex < 0) || (vett == null) ) {
        return false;
      }

      // A cell is editable only when its column has its own cell editor set.
      if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) {
        return false;
      }
      return true;
    }
  }

}
