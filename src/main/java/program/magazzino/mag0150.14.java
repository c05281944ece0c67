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
import program.db.aziendali.Abildocs;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;

/**
 * Document list screen. The table model loads the documents in the background,
 * applies the filters and lets the user search the grid.
 */
public class mag0150 extends Application {

  public  Connection conn = null;
  private String  WHERE = Globs.DEF_STRING;
  private String  OLD_WHERE1 = Globs.DEF_STRING;
  private MyTableInput table = null;
  private MyTableInputColumns table_model_col = null;
  private MyLabel lbl_countlista = null;
  public  Lis_Form baseform = null;
  public  Gest_Mag  gestmag = null;

  // classe modello dei record che visualizza la tabella e l'archivio locale
  class MyTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;
    private MyTableInput TABLE = null;
    public ArrayList<MyHashMap> VETT = null;
    
    public String ORDERBY = " ORDER BY tesdoc_date DESC,tesdoc_num DESC";
    
    public MyTableModel(MyTableInput table) {
      super();
      this.VETT = new ArrayList<MyHashMap>();
      this.TABLE = table;
      // setModel depends on the null check, but the column lines after it also use TABLE, so a
      // null table is not supported.
      if (this.TABLE != null)
        this.TABLE.setModel(this);
    	table_model_col = new MyTableInputColumns();
    	this.TABLE.setColumnModel(table_model_col);
    	this.TABLE.createDefaultColumnsFromModel();
    }
    
    // inizializzo la tabella
    public void init(boolean force_refresh) {
    	sizeColumns();
  	  // Filters are set before the check so WHERE is current when compared with OLD_WHERE1.
  	  setta_filtri(null);
    	if (force_refresh) {
    	  addRows();
    	  setAllDocs(true);
    	}
    	else {
        // Without force_refresh the rows reload only when the filter text changed since the last
        // load, compared ignoring case.
        if (! OLD_WHERE1.equalsIgnoreCase(WHERE)) {
        	OLD_WHERE1 = WHERE;
          addRows();
          setAllDocs(true);
        }    		
    	}
    }
    
    // setta la dimensione delle colonne
    public void sizeColumns() {
      for (int x=0; x < TABLE.getColumnModel().getColumnCount(); x++) {
        // LARGCOLS must have at least as many entries as there are columns.
        TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
        TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
        TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
      }    	
    }
    
    // conta le colonne
    public int getColumnCount() {
      return (TABLE.lp.NAME_COLS == null ? 0 :TABLE.lp.NAME_COLS.length);
    }
    
    // conta le righe
    public int getRowCount() {
      return (VETT == null ? 0 :VETT.size());
    }

    // ritorna l'indice di vista della colonna di nome columnName
    public Integer getColIndexView(String columnName) {
      int columnIndex = -1;
      // Turns the model index into a view index; a name not in DATA_COLS gives -1, which getColumn
      // does not accept.
      columnIndex = table_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(getColIndex(columnName)), true);
      return columnIndex;
    }

    // ritorna l'indice della colonna di nome columnName 
    public Integer getColIndex(String columnName) {
      int columnIndex = -1;
      for (int x=0; x < TABLE.lp.DATA_COLS.length; x++) 
      	if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
      		columnIndex = x;
      		break;
      	}
      return columnIndex;
    }

    // ritorna il nome della colonna numero columnIndex
    public String getColName(int columnIndex) {
      return (columnIndex >=0 && columnIndex < TABLE.lp.DATA_COLS.length ? TABLE.lp.DATA_COLS[columnIndex] :"");
    }

    // ritorna la classe della colonna columnIndex
    public Class getColumnClass(int columnIndex) {
      if (VETT == null)
        return Object.class;
      else {
        // The class comes from the first row's value; empty data, a missing key or a null value
        // give Object.
        if (VETT.size() > 0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
          if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
            return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
          else
            return Object.class;
        }
        else
          return Object.class;
      }
    }
    
    //  restituisce il nome della colonna columnIndex
    public String getColumnName(int columnIndex) {
        return TABLE.lp.NAME_COLS[columnIndex];
    }

    //------------------------------------------------------------
    // seleziona la cella indicata e la rende visibile
    //------------------------------------------------------------
    public void setSelectedCell(int row, int col, boolean focustable) {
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

    //------------------------------------------------------------
    // funzione per la ricerca di una stringa nella griglia
    //------------------------------------------------------------
    public void searchText(String text) {
      if (TABLE.getRowCount() == 0)
        return;

      boolean trovato = false;

      int rowIndex = 0;
      rowIndex = TABLE.getSelectedRow();
      if (rowIndex == -1)
        rowIndex = 0;

      // The search starts on the row after the selection, or row 1 with no selection, wrapping to
      // 0 at the end; for example with 5 rows and row 4 selected it begins at row 0.
      if (rowIndex + 1 < TABLE.getRowCount())
        rowIndex ++;
      else
        rowIndex = 0;

      int findrow = rowIndex;
      int findcol = 0;
      while (! trovato) {
        for (findcol =0; findcol < TABLE.getColumnCount(); findcol++) {
          // String.valueOf never returns null, so a null cell is searched as the text "null".
          String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
          // The text is quoted, so regex characters in it match literally.
          if (strtable != null && Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
            trovato = true;
            break;
          }          
        }
        if (trovato)
          break;
        findrow ++;
        if (findrow == TABLE.getRowCount())
          findrow = 0;
        // It stops after one full lap back to the start row; with one row that row is checked
        // once.
        if (findrow == rowIndex)
          break;
      }
      if (trovato) {
        setSelectedCell(findrow,findcol,false);
      }
    }

    /**
     * ritorna l'oggetto MyHashMap in posizione rowIndex
     * @param rowIndex
     * @return MyHashMap
     */
    public MyHashMap getRowAt(int rowIndex) {
      return (VETT!=null && rowIndex >=0 && rowIndex < VETT.size() ? VETT.get(rowIndex) :null);
    }
    
    /**
     * ritorna il valore dell'oggetto
     * @param rowIndex
     * @param columnIndex
     * @return Object
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
      Object ret = null;
      if (VETT == null || VETT.size()==0)
        return ret;
      // rowIndex is not range checked here; only an empty list returns null.
      ret = VETT.get(rowIndex).get(getColName(columnIndex));
      return ret;
    }

    /**
     * modifica il valore dell'oggetto
     * @param rowIndex
     * @param columnIndex
     * @param aValue
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      // An index past the end changes nothing, but an update event is still fired.
      if (rowIndex < VETT.size()) {
        String colname = getColName(columnIndex);
        VETT.get(rowIndex).put(colname, aValue);
      }
      super.fireTableRowsUpdated(rowIndex, rowIndex);
    }

    /**
     * riempie la tabella con i dati provenienti dal server (massimo 500 record)
     */
    public void addRows() {
      // Rows are cleared at once, so the grid is empty while the background query runs.
      delAllRow();
      baseform.progress.init(0,100,0,true);
      
      class MyTask extends SwingWorker<Object,Object> {
        private String query = "";
        private String ret = Globs.RET_OK;
        private DatabaseActions tab = null;
        private ResultSet rs = null;
        
        @Override
        protected String doInBackground() {
            String join = " LEFT JOIN clifor ON tesdoc_cliforcode = clifor_code AND tesdoc_typesogg = clifor_codetype";
            join = join.concat(" LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code");
            // The destination join uses typesogg 0 and 1 as the address type; any other value maps
            // to -1 so no address row is joined.
            join = join.concat(" LEFT JOIN varind ON varind_type = (CASE WHEN tesdoc_typesogg = 0 THEN 0 WHEN tesdoc_typesogg = 1 THEN 1 ELSE -1 END) AND varind_cliforcode = tesdoc_cliforcode");
            join = join + " AND " + "varind_code" + " = " + "tesdoc_coddes_1";
            join = join.concat(" LEFT JOIN tabsped ON tesdoc_codspedoc = tabsped_code");
            join = join.concat(" LEFT JOIN azienda.tabvett ON tesdoc_codvett_1 = tabvett_code");
            
            // prendiamo il numero totale di record di questa query
            Integer count_records = Globs.DB.countTab(conn,"tesdoc",join+" "+WHERE);
            lbl_countlista.setText("Totale records: " + count_records);
            query = "SELECT * FROM tesdoc" + join + WHERE + ORDERBY;
            // At most 500 rows are fetched; with the default ORDERBY these are the most recent by
            // date and number.
            query = query + " LIMIT 500";
            setMessage(1,"Esecuzione Query...");
            this.tab = new DatabaseActions(context, conn,"tesdoc",gl.applic,true,false,false);

            // assegna al bottone di annulla la funzione per fermare la query sul server
            for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) 
          	  baseform.progress.btn_annulla.removeActionListener(act);
            baseform.progress.btn_annulla.addActionListener(new ActionListener() {

              public void actionPerformed(ActionEvent e)
              {
                if (baseform.progress.isCancel())
                  return;
                Object[] opt = {"    Si    ", "    No    "};
                int retmsg = Globs.optbox(context, "Attenzione","Confermi l'annullamento dell'operazione?", 
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, null, opt, opt[1]);
                if (retmsg != 0)
                  return;
                // The listener removes itself once confirmed, so a second click cannot cancel
                // again; the isCancel check above covers clicks that arrive before removal.
                baseform.progress.btn_annulla.removeActionListener(this);
                baseform.progress.setCancel(true);
                try
                {
                  tab.ps_query.cancel();
                  MyTask.this.ret = Globs.RET_CANCEL;
                }
                catch (SQLException e1)
                {
                  Globs.gest_errore(null, e1, true, false);
                }
              }
            });            
        	  
            // The query runs on a separate thread so this worker can join it while the cancel
            // button, on the event thread, can still call cancel on the running statement.
            Thread t = new Thread(new Runnable() {
              public void run() {
                rs = tab.selectQuery(query);
              }
            });
            t.start();
            try
            {
              t.join();
            }
            catch (InterruptedException e)
            {
              e.printStackTrace();
            }
            // Cancel is checked before rs, because a cancelled statement may still leave a result
            // set or null; either way the outcome is RET_CANCEL.
            if (baseform.progress.isCancel())
              return Globs.RET_CANCEL;
            if (rs == null)
              return Globs.RET_NODATA;
            try
            {
              if (! rs.first())
                return Globs.RET_NODATA;
              MyHashMap row = null;
              while (!rs.isAfterLast()) {
                if (gestmag.abildocs_doc != null)
                {
                  // Documents the user is not enabled for are skipped; rs.next() must run before
                  // continue or the loop would never advance.
                  if (! Abildocs.checkDocAut(context,rs.getString("tesdoc_code"), gestmag.abildocs_doc, null, false))
                  {
                    rs.next();
                    continue;
                  }
                }
                // Rows blocked by the payment filter in the docpagtype, docpaginiz and docpagfine
                // fields are dropped too, so the shown count can be lower than the server total.
                if (GlobsMag.check_block_pag(conn, rs.getString("tesdoc_codpag"), 
                    (MyComboBox) cmb_vett.get("docpagtype"),(MyTextField) txt_vett.get("docpaginiz"), (MyTextField) txt_vett.get("docpagfine")))
                {
                  rs.next();
                  continue;
                }
                row = new MyHashMap();
                row.putRowRS(rs, false);
                VETT.add(row);
                rs.next();
              }
            }
            catch (SQLException e)
            {
              e.printStackTrace();
            }
          return this.ret;
        }
        
        @Override
        protected void done() {
          setMessage(3, null);
          try {
           String ret = (String) get();
           if (VETT == null)
             VETT = new ArrayList<MyHashMap>();
           fireTableDataChanged();
           lbl_countlista.setText("Totale records visualizzati: " + VETT.size());
          } catch (InterruptedException e) {
            Globs.gest_errore(null, e, true, false);
          } catch (ExecutionException e) {
            Globs.gest_errore(null, e, true, false);
          } catch (IllegalArgumentException e) {
            Globs.gest_errore(null, e, true, false);
          }
        }
        
        public void setMessage(int mode, String str) {
           switch (mode) {
             case 0 :
              baseform.progress.setmex(0, str);
              break;
             case 1 :
              baseform.progress.setmex(1, str);
              break;
             case 2 :
               baseform.progress.setmex(2, str);
               break;
             case 3 :
               baseform.progress.finish();
               break;
            }
         }
      }
      final MyTask task = new MyTask();
      // execute is posted to the event thread so the worker starts after the current event, once
      // delAllRow and the progress setup are done.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          task.execute();
        }
      });
    }

    /**
     * aggiunge/aggiorna la riga
     * @param numrow
     */
    public void addRow(Integer numrow) {
      // A null numrow announces rows 0 to VETT.size() as inserted.
      if (numrow == null)
        super.fireTableRowsInserted(0, VETT.size());
      else
        super.fireTableRowsUpdated(numrow, numrow);
    }

    public void dupRow() {
    }

    public void delRow(int rowIndex) {
    }

    /**
     * Cancella tutte le righe dalla griglia
     */
    public void delAllRow() {
      this.VETT = new ArrayList<MyHashMap>();
      // The deleted range uses the table's row count, read after VETT is replaced.
      super.fireTableRowsDeleted(0, TABLE.getRowCount());
    }

    /**
     * nessuna cella e' editabile
     * @param rowIndex
     * @param columnIndex
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      return false;
    }

  }

}
