package program.base;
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
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.magazzino.GlobsMag;

public class lis0200 extends Application
{
   private String progname = "lis0200";
   public Connection conn = null;
   private String WHERE = "";
   private String OLD_WHERE = "";
   
   private MyTableInput table = null;
   private MyTableInputColumns table_model_col = null;
   private MyLabel lbl_countlista = null;
   
   public Lis_Form baseform = null;
   public Gest_Lancio gl = null;
   
   /**
    * Returns true when the account should be listed. Index 0 applies no filter. Index 1 keeps
    * accounts with no movements at all, and index 2 keeps accounts with at least one. Index 3
    * keeps accounts moved within the date range, and index 4 keeps accounts not moved within it.
    * On an SQL error the account is kept.
    */
   private boolean check_movimentati(int mastro, int conto, int sottoconto)
   {
      try
      {
         if (! (cmb_vett.get("movimentati").getSelectedIndex() > 0) ) return true;

         boolean salto = false;

         DatabaseActions tab_movcon = new DatabaseActions(this.context,conn,"movcon",progname,false,false,false);
         String where_movcon = Globs.DEF_STRING;
         where_movcon = where_movcon.concat(" @AND movcon_mastro = "+mastro);
         where_movcon = where_movcon.concat(" @AND movcon_conto = "+conto);
         where_movcon = where_movcon.concat(" @AND movcon_sottoconto = "+sottoconto);
         // Only the date-bounded choices restrict movements by date. An empty bound leaves that
         // side of the range open.
         if ( cmb_vett.get("movimentati").getSelectedIndex() == 3 || cmb_vett.get("movimentati").getSelectedIndex() == 4)
         {
            if (! txt_vett.get("docdateiniz").getText().isEmpty())
               where_movcon = where_movcon.concat(" @AND movcon_date >= '"+txt_vett.get("docdateiniz").getDateDB()+"'");
            if (! txt_vett.get("docdatefine").getText().isEmpty())
               where_movcon = where_movcon.concat(" @AND movcon_date <= '"+txt_vett.get("docdatefine").getDateDB()+"'");
         }

         // The first marker becomes WHERE and the rest become AND, so " @AND a = 1 @AND b = 2"
         // turns into " WHERE a = 1 AND b = 2".
         where_movcon = where_movcon.replaceFirst("@AND", "WHERE");

         where_movcon = where_movcon.replaceAll("@AND", "AND");

         // Only whether a movement exists matters, so one row is enough.
         String query_movcon = "SELECT * FROM movcon"+where_movcon+" LIMIT 1";
         ResultSet movcon = tab_movcon.selectQuery(query_movcon);

         if (cmb_vett.get("movimentati").getSelectedIndex() == 1)
         {
            if (movcon != null) salto = true;
         }
         else if (cmb_vett.get("movimentati").getSelectedIndex() == 2)
         {
            if (movcon == null) salto = true;
         }
         else if (cmb_vett.get("movimentati").getSelectedIndex() == 3)
         {
            if (movcon == null) salto = true;
         }
         else if (cmb_vett.get("movimentati").getSelectedIndex() == 4)
         {
            if (movcon != null) salto = true;
         }

         if (movcon != null) movcon.close();

         if (! salto) return true;
         else return false;
      }
      catch (SQLException e)
      {
         Globs.gest_errore(this.context, e, true, true);
         return true;
      }
   }
   
   class MyTableModel extends AbstractTableModel
   {
      private static final long serialVersionUID = 1L;
      private MyTableInput TABLE = null;
      public ArrayList<MyHashMap> VETT = new ArrayList<MyHashMap>();
      public String ORDERBY = Globs.DEF_STRING;

      /**
       * Installs this model and a new column model on the table, then builds the columns from
       * NAME_COLS.
       */
      public MyTableModel(MyTableInput table)
      {
         TABLE = table;
         if (TABLE != null) TABLE.setModel(this);
         table_model_col = new MyTableInputColumns(); 
         TABLE.setColumnModel(table_model_col);
         TABLE.createDefaultColumnsFromModel();
      }

      public void init(boolean force_refresh)
      { 
         sizeColumns();
         
         // setta_filtri rebuilds WHERE. Without force_refresh the rows are reloaded only when
         // WHERE differs from the last loaded filter, ignoring case.
         lis0200.this.setta_filtri(null);

         if (force_refresh) addRows();
         else
         {
            if (! OLD_WHERE.equalsIgnoreCase(WHERE))
            {
               OLD_WHERE = WHERE;
               addRows();
            }
         }
      }

      public void sizeColumns()
      {
         for (int x=0; x<TABLE.getColumnModel().getColumnCount(); x++)
         {
            // LARGCOLS must have an entry for every column in the column model.
            TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
            TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
            TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);            
         }
      }

      @Override public int getColumnCount()
      {
         return (TABLE.lp.NAME_COLS == null) ? 0 : TABLE.lp.NAME_COLS.length;
      }

      @Override public int getRowCount()
      {
         return (VETT == null) ? 0 : VETT.size();
      }
      
      public Integer getColIndexView(String columnName)
      {
         int columnIndex = -1;
         columnIndex = table_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(getColIndex(columnName)), true);
         return columnIndex;
      }
      
      /**
       * Linear search over DATA_COLS. Returns -1 when the name is not found.
       */
      public Integer getColIndex(String columnName)
      {
         int columnIndex = -1;
         for (int x=0; x<TABLE.lp.DATA_COLS.length; x++)
            if (TABLE.lp.DATA_COLS[x].equals(columnName))
            {
               columnIndex = x;
               break;
            }
         return columnIndex;
      }
      
      /**
       * An index outside DATA_COLS gives "", so getValueAt looks up that key.
       */
      public String getColName(int columnIndex)
      {
         if (columnIndex>=0 && columnIndex<TABLE.lp.DATA_COLS.length) return TABLE.lp.DATA_COLS[columnIndex];
         else return "";
      }
      
      /**
       * The column type is taken from the value in the first row. It falls back to Object when the
       * list is empty, the key is missing or the value is null.
       */
      @Override public Class getColumnClass(int columnIndex)
      {
         if (VETT == null)
            return Object.class;
         if (VETT.size()>0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex]))
         {
            if ((VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex])) != null)
            {
                return (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex])).getClass();
            }

            else return Object.class;
         }
         else return Object.class;
      }

      @Override public String getColumnName(int columnIndex) 
      { 
         return TABLE.lp.NAME_COLS[columnIndex]; 
      }
      
      public void setSelectedCell(int row,int col,boolean focustable)
      {
         // Out-of-range row or column indexes make this call do nothing.
         if (row<0 || row >= TABLE.getRowCount()) return;
         if (col<0 || col >= TABLE.getColumnCount()) return;

         if (focustable) TABLE.requestFocusInWindow();
         TABLE.setRowSelectionInterval(row, row);
         TABLE.setColumnSelectionInterval(col, col);
         TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
      }

      /**
       * The search starts on the row after the selection and wraps to row 0 after the last row.
       * With 5 rows and row 4 selected, it starts at row 0. When nothing is selected it starts at
       * row 1. The selected row is checked last. The search stops without moving the selection
       * once it is back at the starting row.
       */
      public void searchText(String text)
      {
         if (TABLE.getRowCount()==0) return;

         boolean trovato = false;
         int rowIndex = TABLE.getSelectedRow();
         if (rowIndex == -1) rowIndex = 0;
         if (rowIndex+1 < TABLE.getRowCount()) rowIndex++; else rowIndex=0;

         int findrow = rowIndex;
         int findcol = 0;
         String strtable;
         while (!trovato)
         {
            for (findcol=0; findcol<TABLE.getColumnCount(); findcol++)
            {
               strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
               if (strtable !=null)
               {
                  // The text is quoted so it is matched literally and without regard to case.
                  if (Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find())
                  {
                     trovato = true;
                     break;
                  }
               }
            }
            if (trovato) break;
            findrow++;
            if (findrow == TABLE.getRowCount()) findrow = 0;
            if (findrow == rowIndex) return;
         }
         
         setSelectedCell(findrow,findcol,false);            
      }
      
      public MyHashMap getRowAt(int rowIndex)
      {
         if (VETT != null && rowIndex < VETT.size())
            return VETT.get(rowIndex);
         return null;
      }

      @Override
      public Object getValueAt(int rowIndex, int columnIndex)
      {
         Object ret = null;
         if (VETT != null && VETT.size() != 0)
         {
            ret = VETT.get(rowIndex).get(getColName(columnIndex));
         }
         return ret;
      }

      @Override
      public void setValueAt(Object aValue, int rowIndex, int columnIndex)
      {
         if (rowIndex < VETT.size())
            VETT.get(rowIndex).put(getColName(columnIndex), aValue);
         super.fireTableRowsUpdated(rowIndex, rowIndex);
      }


      public void addRows()
      {
         delAllRow();
        
         baseform.progress.init(0,100, 0, true);

         class MyTask extends SwingWorker<Object, Object>
         {
            private String query = "";
            private String ret = Globs.RET_OK;
            private DatabaseActions tab = null;
            private ResultSet rs = null;
            @Override
            protected String doInBackground()
            {
               setMessage(1, "Esecuzione Query...");
               ORDERBY = getOrderByCol();
               if (! ORDERBY.isEmpty()) ORDERBY = " ORDER BY " + ORDERBY;
               
               tab = new DatabaseActions(context,conn,"clifor",gl.applic);
               // At most 500 accounts are loaded. Payment-type filtering below can leave fewer.
               query = "SELECT * FROM clifor"+WHERE+ORDERBY+" LIMIT 500";

               // Listeners from earlier loads are removed first, so each press of the cancel
               // button runs only one confirmation and cancels only the current statement.
               for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
                  baseform.progress.btn_annulla.removeActionListener(act);
               baseform.progress.btn_annulla.addActionListener(new java.awt.event.ActionListener()
               {
                  @Override
                  public void actionPerformed(java.awt.event.ActionEvent e)
                  {
                     if (baseform.progress.isCancel()) return;
                     Object[] opt = {"    Si    ", "    No    "};
                     int retmsg = Globs.optbox(context,
                                               "Attenzione",
                                               "Confermi l\'annullamento dell\'operazione?",
                                               JOptionPane.WARNING_MESSAGE,
                                               JOptionPane.YES_OPTION,
                                               null,
                                               opt,
                                               opt[1]);
                     if (retmsg != 0) return;

                     baseform.progress.btn_annulla.removeActionListener(this);
                     baseform.progress.setCancel(true);
                     try
                     {
                        tab.ps_query.cancel();
                        ret = Globs.RET_CANCEL;
                     }
                     catch (SQLException ex)
                     {
                        Globs.gest_errore(null, ex, true, false);
                     }
                  }
               });
               
               // The query runs on its own thread and this worker waits on join, so that the
               // cancel listener above can call cancel on the running statement while it is still
               // executing.
               Thread t = new Thread(new Runnable()
               {
                   @Override
                   public void run()
                   {
                      rs = tab.selectQuery(query);
                   }
               });
               t.start();
               try { t.join(); } catch (InterruptedException e) { e.printStackTrace(); }

               // A cancel is checked before the result, so a cancelled load reports RET_CANCEL
               // even if rows came back.
               if (baseform.progress.isCancel())
               {
                  return Globs.RET_CANCEL;
               }
               if (rs == null)
               {
                  return Globs.RET_NODATA;
               }
               try
               {
                  // Needs a scrollable result set, because it uses first and isAfterLast.
                  if (!rs.first())
                  {
                     return Globs.RET_NODATA;
                  }
                  
                  MyHashMap row = null;
                  while (!rs.isAfterLast())
                  {
                     if (GlobsMag.check_block_pag(conn,rs.getString("clifor_codpag"),(MyComboBox)cmb_vett.get("docpagtype"),(MyTextField)txt_vett.get("docpaginiz"),(MyTextField)txt_vett.get("docpagfine")))
                     {
                        // The cursor has to be advanced before continue, or a skipped record would
                        // be read again forever.
                        rs.next();
                        continue;
                     }

                     row = new MyHashMap();
                     row.putRowRS(rs,false);
                     VETT.add(row);

                     rs.next();
                  }
               }
               catch (SQLException e)
               {
                  e.printStackTrace();
               }
               
               return ret;
            }

            @Override
            protected void done()
            {
               setMessage(3,null);

               try
               {
                  String ret = (String)get();
                  if (VETT == null) VETT = new ArrayList<MyHashMap>();
                  // done runs on the event thread, so the table is refreshed from here and not
                  // from doInBackground.
                  fireTableDataChanged();
                  setAllDocs(true);
                  lbl_countlista.setText("Totale records visualizzati: "+VETT.size());
               }
               catch (InterruptedException e) { Globs.gest_errore(null, e, true, false); }
               catch (ExecutionException e) { Globs.gest_errore(null, e, true, false); }
               catch (IllegalArgumentException e) { Globs.gest_errore(null, e, true, false); }
            }

            public void setMessage(int mode, String str)
            {
               switch (mode)
               {
                  case 0 :baseform.progress.setmex(0,str);break;
                  case 1 :baseform.progress.setmex(1,str);break;
                  case 2 :baseform.progress.setmex(2,str);break;
                  case 3 :baseform.progress.finish();break;
               }
            }
         }

         final MyTask task = new MyTask();
         javax.swing.SwingUtilities.invokeLater(new Runnable()
           {
              @Override
              public void run()
              {
                 task.execute();
              }
           });
      }
      
      public void addRow(Integer numrow)
      {
         // A null row number reports the whole list as inserted.
         if (numrow == null)
            super.fireTableRowsInserted(0, VETT.size());
         else
            super.fireTableRowsUpdated(numrow, numrow);
      }
      
      public void dupRow()
      {
      }

      public void delRow(int rowIndex)
      {
      }

      /**
       * The list is replaced, not cleared. The deleted range uses the row count the table reports
       * at this point.
       */
      public void delAllRow()
      {
         VETT = new ArrayList<MyHashMap>();
         super.fireTableRowsDeleted(0, TABLE.getRowCount());
      }

      /**
       * Every cell is read-only.
       */
      @Override public boolean isCellEditable(int rowIndex, int columnIndex) { return false; }


   }
   
}
