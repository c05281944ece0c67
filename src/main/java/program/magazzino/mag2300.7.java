package program.magazzino;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;
import program.db.DatabaseActions;
import program.db.aziendali.Coordi;
import program.db.aziendali.Tabdoc;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.componenti.MyLabel;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;

/**
 * <p>Description: Pagina elenco dei movimenti di magazzino</p>
 */
public class mag2300 extends Application {
  public Connection conn = null;
  private String WHERE = null;
  private String OLD_WHERE = Globs.DEF_STRING;
  private String PROVUO_COL = "movmag_codepro";
  private MyTableInput table = null;
  private MyTableModel table_model = null;
  private MyTableInputColumns table_model_col = null;
  private MyLabel lbl_countlista = null;
  public Lis_Form baseform = null;

  class MyTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;
    private static final int ROW_LIMIT = 2000;
    private MyTableInput TABLE = null;
    public ArrayList<MyHashMap> VETT = null;

    public  MyTableModel(MyTableInput table) {
      super();
      VETT = new ArrayList<>();
      TABLE = table;
      if (TABLE!=null)
        TABLE.setModel(this);
      table_model_col = new MyTableInputColumns();
      TABLE.setColumnModel(table_model_col);
      TABLE.createDefaultColumnsFromModel();
    }

    /** Inizializza il modello
     *
     */
    public void init(boolean refresh) {
      sizeColumns();
      setta_filtri(null);
      if (refresh) {
        addRows();
        setAllDocs(true);
      }
      else {
        // Without refresh, rows are reloaded only when the filter text differs from the last
        // loaded one, ignoring case. OLD_WHERE starts as Globs.DEF_STRING, so the first call loads
        // unless WHERE equals that value.
        if (!OLD_WHERE.equalsIgnoreCase(WHERE)) {
          OLD_WHERE = WHERE;
          addRows();
          setAllDocs(true);
        }
      }
    }

    public void sizeColumns() {
      for (int x = 0;x<TABLE.getColumnModel().getColumnCount();x++) {
        TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
        TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
        TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
      }
    }

    @Override
    public int getColumnCount() {
      return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
    }

    @Override
    public int getRowCount() {
      return VETT == null ? 0 : VETT.size();
    }

    /**
     * Ritorna l'indice, nella View, della colonna identificata dal parametro columnName
     * facendo riferimento anche alle colonne nascoste
     * @param columnName - Nome della colonna DATA_COLS del layout
     * @return - Restituisce l'indice disponibile all'interno della View
     */
    public Integer getColIndexView(String columnName) {
      // The column is found among the layout columns by name and then mapped to its place in the
      // view, with hidden columns counted. An unknown name gives -1, which getColumn does not
      // accept.
      int columnIndex = -1;
      columnIndex = table_model_col.getColumnIndex(TABLE.getColumnModel().
          getColumn(getColIndex(columnName)),true);
      return columnIndex;
    }

    public Integer getColIndex(String columnName) {
      int columnIndex = -1;
      for (int x = 0;x<TABLE.lp.DATA_COLS.length;x++) {
        if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
          columnIndex = x;
          break;
        }
      }
      return columnIndex;
    }

    public String getColName(int columnIndex) {
      if (columnIndex>=0 && columnIndex<TABLE.lp.DATA_COLS.length) {
        return TABLE.lp.DATA_COLS[columnIndex];
      }
      else return "";
    }


    @Override
    public Class getColumnClass(int columnIndex) {
      if (VETT == null) return Object.class;
      // The column class is taken from the value in the first row only. A missing key or a null
      // value gives Object, so the renderer can change after each reload.
      if (VETT.size()>0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
        if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
          return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
        else
          return Object.class;
      }
      else
        return Object.class;
    }

    @Override
    public String getColumnName(int columnIndex) {
      return TABLE.lp.NAME_COLS[columnIndex];
    }

    public void setSelectedCell(int row, int col, boolean focustable) {
      if (row>=0 && row<TABLE.getRowCount()) {
        if (col>=0 && col<TABLE.getColumnCount()) {
          if (focustable)
            TABLE.requestFocusInWindow();
          TABLE.setRowSelectionInterval(row, row);
          TABLE.setColumnSelectionInterval(col, col);
          TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
        }
      }
    }

    public void searchText(String text) {
      if (TABLE.getRowCount()==0) return;
      boolean trovato = false;
      int rowIndex = TABLE.getSelectedRow();
      if (rowIndex==-1) rowIndex = 0;
      // The search starts from the row after the selection and wraps to row 0 after the last row,
      // so pressing search again moves on to the next match.
      if (rowIndex+1<TABLE.getRowCount()) rowIndex++;
      else rowIndex = 0;
      int findrow = rowIndex;
      int findcol = 0;
      while (!trovato) {
        for (findcol=0;findcol<TABLE.getColumnCount();findcol++) {
          String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
          if (strtable!=null) {
            // The text is quoted, so regex characters in it match as themselves, and the match
            // ignores case. Because of String.valueOf, an empty cell is compared as "null".
            if (java.util.regex.Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
              trovato = true;
              break;
            }
          }
        }
        if (trovato) break;
        findrow++;
        if (findrow==TABLE.getRowCount()) findrow = 0;
        // The search stops once it comes back to its first row, so it visits each row at most
        // once. The starting row itself is checked only on the first pass.
        if (findrow==rowIndex) return;
      }
      setSelectedCell(findrow, findcol, false);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
      Object ret = null;
      // With an empty list every cell reads as null. Otherwise rowIndex must be within VETT,
      // because it is not checked here.
      if (VETT == null || VETT.size()==0) return ret;
      ret = VETT.get(rowIndex).get(getColName(columnIndex));
      return ret;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex,
        int columnIndex) {
      if (rowIndex<VETT.size())
        VETT.get(rowIndex).put(getColName(columnIndex),aValue);
      // The update event is sent even when rowIndex is past the end and nothing was stored.
      super.fireTableRowsUpdated(rowIndex, rowIndex);
    }

    public void addRows() {
      baseform.progress.init(0, 100, 0, true);
      class MyTask extends SwingWorker<Object, Object> {
        private String query = "";
        private String ret = Globs.RET_OK;

        public  MyTask() {
          super();
        }

        @Override
        protected String doInBackground() {
          // VETT is replaced at once, so the table may show an empty list until done fires the
          // change event.
          VETT = new ArrayList<>();
          setta_filtri(null);
          ArrayList<String> fixcols = new ArrayList<>();
          fixcols.add("movmag_typesogg");
          fixcols.add("movmag_cliforcode");
          fixcols.add("movmag_codepro");
          fixcols.add("movmag_vuoticode");
          fixcols.add("movmag_descpro");
          fixcols.add("movmag_codedep");
          fixcols.add("movmag_quantita");
          fixcols.add("movmag_imponettiva");
          fixcols.add("movmag_numlotto");
          fixcols.add("movmag_tabtaglia");
          fixcols.add("movmag_tabcolore");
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
          fixcols.add("causmag_typemov");
          fixcols.add("tesdoc_codage");
          fixcols.add("tabage_ragsoc");
          query = Coordi.getQuery(
              null,baseform.getToolBar().coordi_code,
              gl.applic,
              "movmag",
              fixcols,
              null,
              WHERE,
              PROVUO_COL,
              null);
          // The query is capped at ROW_LIMIT rows, and getArrayListFromRS below reads with the
          // same limit, so at most 2000 movements are ever shown and the rest are dropped without
          // notice.
          query = query.concat(" LIMIT "+ROW_LIMIT);
          setMessage(1,"Esecuzione Query...");
          final DatabaseActions tab = new DatabaseActions(context, conn, "movmag", gl.applic);
          // Listeners from an earlier run are removed first, so one press of the cancel button
          // asks for confirmation and cancels only the statement of the current run.
          for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
            baseform.progress.btn_annulla.removeActionListener(act);
          baseform.progress.btn_annulla.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
              if (baseform.progress.isCancel()) return;
              Object[] opt = {"    Si    ","    No    "};
              int retmsg = Globs.optbox(context,"Attenzione",
                  "Confermi l'annullamento dell'operazione?", 2, 0,
                  null, opt, opt[1]);
              if (retmsg!=0) return;
              //Tolgo l'action listener di questo button per non chiedere
              //conferma dopo un annullamento.
              baseform.progress.btn_annulla.removeActionListener(this);
              baseform.progress.setCancel(true);
              try {
                // Cancelling the running statement makes selectQuery on the worker thread return
                // early, so the join below can finish without waiting for the whole result.
                tab.ps_query.cancel();
                ret = Globs.RET_CANCEL;
              }
              catch (SQLException ex) {
                Globs.gest_errore(null, ex, true, false);
              }
            }
          });
          // The query runs on its own thread while doInBackground waits in join, so the cancel
          // listener can still reach tab.ps_query while the statement is running.
          Thread t = new Thread(new Runnable() { @Override
            public void run() {
            VETT = DatabaseActions.getArrayListFromRS(
                tab.selectQuery(query),ROW_LIMIT,false);
            }
          });
          t.start();
          try {
            t.join();
          }
          catch (InterruptedException e1) {
            e1.printStackTrace();
            return Globs.RET_CANCEL;
          }
          // A cancel always wins over a result that has already been read, so a finished query
          // that the user cancelled is still reported as RET_CANCEL.
          if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
          // VETT is null when the read gives no list, and this is reported as RET_NODATA rather
          // than as an empty list.
          if (VETT == null) return Globs.RET_NODATA;
          return ret;
        }

        @Override
        protected void done() {
          setMessage(3, null);
          try {
            String ret = (String) get();
            // done runs on the event thread, and VETT is replaced with an empty list here so
            // getRowCount and the count label never see null.
            if (VETT == null) VETT = new ArrayList<>();
            table_model.fireTableDataChanged();
            lbl_countlista.setText("Totale records visualizzati: "+VETT.size());
          }
          catch (InterruptedException | ExecutionException | IllegalArgumentException ex) {
            Globs.gest_errore(null, ex, true, false);
          }
        }

        public void setMessage(int mode, String str) {
          switch (mode) {
            case 0:
              baseform.progress.setmex(0,str);
              break;
            case 1:
              baseform.progress.setmex(1,str);
              break;
            case 2:
              baseform.progress.setmex(2,str);
              break;
            case 3:
              baseform.progress.finish();
              break;
          }
        }
      }
      final MyTask task = new MyTask();
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          task.execute();
        }
      });
    }

    public void addRow(Integer numrow) {
      if (numrow == null) {
        // With no row number, the whole list is reported as inserted, from 0 through VETT.size().
        super.fireTableRowsInserted(0, VETT.size());
      }
      else {
        super.fireTableRowsUpdated(numrow,numrow);
      }
    }

    public void dupRow() {
    }

    public void delRow(int rowIndex) {
    }

    public void delAllRow() {
      VETT = new ArrayList<>();
      // The delete range is read from the table after VETT has been replaced. It is still the old
      // count, because no event has been sent yet.
      super.fireTableRowsDeleted(0, TABLE.getRowCount());
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      return false;
    }

  }

  class MyTableInputModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;
    private MyTableInput TABLE = null;
    ArrayList<MyHashMap> vett = null;

    public  MyTableInputModel(MyTableInput table) {
      super();
      TABLE = table;
      if (TABLE!=null)
        TABLE.setModel(this);
      init(null);
    }

    /**
     * Svuota il modello e aggiorna la tabella
     */
    public void init(String delfrom) {
      vett = new ArrayList<>();
      super.fireTableDataChanged();
    }

    public void sizeColumns() {
      for (int x = 0;x<TABLE.getColumnModel().getColumnCount();x++) {
        TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
        TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
        TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
      }
    }

    @Override
    public int getColumnCount() {
      return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
    }

    @Override
    public int getRowCount() {
      return vett == null ? 0 : vett.size();
    }

    public MyHashMap getRowAt(int index) {
      if (index>=0 && index<vett.size())
        return vett.get(index);
      else
        return null;
    }

    /**
     * Ritorna l'indice, nel modello, della colonna identificata dal parametro columnName
     * @param columnName - Nome della colonna
     * @return - Restituisce l'indice disponibile all'interno del modello
     */
    public Integer getColIndexModel(String columnName) {
      int columnIndex = -1;
      columnIndex = findColumn(columnName);
      return columnIndex;
    }

    /**
     * Ritorna l'indice, nella collezione, della colonna in base al nome
     * @param columnName - Nome della colonna DATA_COLS del layout
     * @return - Restituisce l'indice disponibile all'interno della collezione
     */
    public Integer getColIndex(String columnName) {
      int columnIndex = -1;
      for (int x = 0;x<TABLE.lp.DATA_COLS.length;x++) {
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
      if (vett == null) return Object.class;
      if (vett.size()>0 && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
        if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
          return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
        else
          return Object.class;
      }
      else
        return Object.class;
    }

    @Override
    public String getColumnName(int columnIndex) {
      return TABLE.lp.NAME_COLS[columnIndex];
    }

    public void setSelectedCell(int row, int col, boolean focustable) {
      if (row>=0 && row<TABLE.getRowCount()) {
        if (col>=0 && col<TABLE.getColumnCount()) {
          if (focustable)
            baseform.setFocus(TABLE);
          TABLE.setRowSelectionInterval(row, row);
          TABLE.setColumnSelectionInterval(col, col);
          TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
        }
      }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
      Object ret = null;
      // Only known keys in rows that exist give a value. A row past the end gives "" and not null.
      if (rowIndex<vett.size()) {
      if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
        Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
        Integer int_val = 0;
        Double double_val = Globs.DEF_DOUBLE;
        String str_val = "";
        if (value != null) {
          ret = value;
          if (value instanceof java.lang.Integer) {
            int_val = (Integer)value;
            str_val = String.valueOf(int_val);
            ret = int_val;
          }
          else if (value instanceof java.lang.Double) {
            double_val = (Double)value;
            str_val = String.valueOf(double_val);
            ret = double_val;
          }
          else if (value instanceof java.lang.String) {
            str_val = (String)value;
            ret = str_val;
          }
        }
        }
      }
      if (rowIndex>=vett.size()) { ret = "";}
      return ret;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex,
        int columnIndex) {
      if (rowIndex<vett.size())
        vett.get(rowIndex).put(getColName(columnIndex),aValue);

      // Changing the document code looks up its description again. If no record is found, the
      // description stays at STR_NODATA.
      if (columnIndex==getColIndex("tabdoc_code")) {
        String code = vett.get(rowIndex).getString("tabdoc_code");
        ResultSet rs =  Tabdoc.findrecord(conn, code);
        vett.get(rowIndex).put("tabdoc_descript",Globs.STR_NODATA);
        if (rs!=null) {
          try {
            vett.get(rowIndex).put("tabdoc_descript",rs.getString("tabdoc_descript"));
            rs.close();
          }
          catch (SQLException e) {
            e.printStackTrace();
          }
        }
      }
      super.fireTableDataChanged();
      setSelectedCell(rowIndex, columnIndex, false);
      TABLE.requestFocusInWindow();
    }

    public void addRow(Integer numrow,String code) {
      if (code == null) return;
      MyHashMap row = new MyHashMap();
      row.put("tabdoc_code",code);
      row.put("tabdoc_descript",new String(""));
      ResultSet rs =  Tabdoc.findrecord(conn, code);
      row.put("tabdoc_descript",Globs.STR_NODATA);
      if (rs!=null) {
        row.put("tabdoc_code",code);
        try {
          row.put("tabdoc_descript",rs.getString("tabdoc_descript"));
          rs.close();
        }
        catch (SQLException e) {
          e.printStackTrace();
        }
      }
      // A row without a number is added only if an equal row is not already there. Otherwise the
      // selection goes back to the first cell and nothing is added.
      if (numrow == null && !vett.contains(row)) {
        vett.add(row);
        super.fireTableRowsInserted(0, vett.size());
        setSelectedCell(TABLE.getRowCount()-1, 0, false);
      }
      else if (numrow != null) {
        // With a row number, the row at that place is replaced, so numrow must already be within
        // vett.
        vett.set(numrow, row);
        super.fireTableRowsUpdated(numrow,numrow);
        setSelectedCell(numrow, 0, false);
      }
      else
        setSelectedCell(0, 0, false);
      TABLE.requestFocusInWindow();
    }

    public void delRow(int rowIndex) {
      if (rowIndex<vett.size())
        vett.remove(rowIndex);
      // The delete event is sent even when rowIndex was out of range and nothing was removed.
      super.fireTableRowsDeleted(rowIndex, rowIndex);
    }

    public void delAllRow() {
      vett = new ArrayList<>();
      super.fireTableDataChanged();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      if (rowIndex<0 || vett == null) return false;
      // A cell can be edited only when its column has its own cell editor. This depends on how the
      // column model is set up, not on the data.
      if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null)
        return false;
      return true;
    }

  }

}
