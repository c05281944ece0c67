package program.base;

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

public class lis1600 extends Application
{
//******************************************************************************
  private String progname = "lis1600";
  
  public  Connection conn = null;
  private String WHERE = "";
  private String OLD_WHERE = "";
	
  private MyTableInput table = null;
	
  private MyTableInputColumns table_model_col = null;
  private MyLabel lbl_countlista = null;
	
  public Lis_Form baseform = null;
  public Gest_Lancio gl = null;

 /*---------------------------------------------------------------------------------*\
  |*							Metodo Check_movimentati							    *|                        
  \*---------------------------------------------------------------------------------*/
  private boolean check_movimentati(int mastro, int conto, int sottoconto)
  {
    try
    {
      // An index of 0 or less means no filter on movements, so every account passes without a
      // database lookup.
      if(cmb_vett.get("movimentati").getSelectedIndex()<=0)
        return true;
          
      DatabaseActions tab_movcon = new DatabaseActions( context, conn, "movcon", progname, false, false, false);
      String where_movcon = Globs.DEF_STRING;
      where_movcon += " @AND movcon_mastro = "+mastro;
      where_movcon += " @AND movcon_conto = "+conto;
      where_movcon += " @AND movcon_sottoconto = "+sottoconto;
      
      // Only choices 3 and 4 limit the lookup to the document date range. Choices 1 and 2 test
      // whether movements exist at any date. An empty date field leaves that side of the range
      // open.
      if( cmb_vett.get("movimentati").getSelectedIndex()==3 || 
          cmb_vett.get("movimentati").getSelectedIndex()==4  )
      {
        if(!txt_vett.get("docdateiniz").getText().isEmpty())
          where_movcon += " @AND movcon_date >= '"+txt_vett.get("docdateiniz").getDateDB()+"'";
        
        if(!txt_vett.get("docdatefine").getText().isEmpty())
          where_movcon += " @AND movcon_date <= '"+txt_vett.get("docdatefine").getDateDB()+"'";          
      }
      // The first "@AND" becomes WHERE and the rest become AND. For example, " @AND a=1 @AND b=2"
      // turns into " WHERE a=1 AND b=2". Because the mastro condition is always added, the clause
      // is never empty.
      where_movcon = where_movcon.replaceFirst("@AND", "WHERE");
      where_movcon = where_movcon.replaceAll("@AND", "AND");
      
      String query_movcon = "SELECT * FROM movcon" + where_movcon+" LIMIT 1";
      
      ResultSet movcon = tab_movcon.selectQuery(query_movcon);
      boolean salto = false;
      
      // salto means the account is excluded. Choices 1 and 4 drop accounts that have a movement.
      // Choices 2 and 3 drop accounts that have none. This relies on selectQuery returning null
      // when nothing matches.
      if( cmb_vett.get("movimentati").getSelectedIndex() == 1)
      {
        if(movcon!=null)
          salto = true;
      }
      else
        if( cmb_vett.get("movimentati").getSelectedIndex() == 2)
        {
          if(movcon==null)
            salto = true; 
        }
        else
          if( cmb_vett.get("movimentati").getSelectedIndex() == 3)
          {
              if(movcon == null)
                salto = true; 
          }
        else
        if( cmb_vett.get("movimentati").getSelectedIndex() == 4)
        {
            if(movcon != null)
              salto = true; 
        }
      
      if(movcon!=null)
        movcon.close();
      
      if(!salto) 
        return true;
      return false;      
    }
    catch (SQLException e)
    {
      Globs.gest_errore(context, e, true, true);
      // On a database error the account is kept rather than hidden. The error is still reported
      // through gest_errore.
      return true;
    }
    

  }
 /*---------------------------------------------------------------------------------*\
  |*						Fine Metodo Check_movimentati							*|                        
  \*---------------------------------------------------------------------------------*/

  class MyTableModel extends AbstractTableModel
  {
    private static final long serialVersionUID = 1L;
    private MyTableInput TABLE;      
    public java.util.ArrayList<MyHashMap> VETT;
    public String ORDERBY = " ORDER BY clifor_code";

    public MyTableModel(MyTableInput table)
    {
      VETT = new java.util.ArrayList<MyHashMap>();
      this.TABLE=table;
      if(TABLE!=null)
        TABLE.setModel(this);
      // The column model is created after setModel. createDefaultColumnsFromModel then builds one
      // column per NAME_COLS entry. Unlike setModel, the two calls that follow are not guarded
      // against a null table.
      table_model_col = new MyTableInputColumns();
      TABLE.setColumnModel(table_model_col);        
      TABLE.createDefaultColumnsFromModel();
    }
    
 
    public void init(boolean force_refresh)
    { 
      sizeColumns();
      setta_filtri(null); 
      
      if(force_refresh) 
        addRows();
      else 
      {
          // Without force_refresh, the rows are reloaded only when the filter built by
          // setta_filtri differs from the last one loaded. OLD_WHERE is updated before the reload
          // starts.
          if(!OLD_WHERE.equalsIgnoreCase(WHERE))
          {
            OLD_WHERE = WHERE; 
            addRows();  
          }            
      }
    }
    
    public void sizeColumns()
    {
      for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) 
      {
        // Minimum, current and preferred widths are all set from LARGCOLS. This assumes LARGCOLS
        // has at least as many entries as the column model.
        TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);      
        TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
        TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
      }
    }

    
    @Override
    public int getColumnCount() 
    {
      return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
    }

    @Override
    public int getRowCount() 
    {
      return VETT == null ? 0 : VETT.size();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) 
    {
      return false;
    }
    
    public Integer getColIndexView(String columnName)
    {
      int columnIndex = -1;
      columnIndex = table_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(getColIndex(columnName)),true);
      return columnIndex;
    }
    
    public Integer getColIndex(String columnName)
    {
      int columnIndex = -1;

      for(int x=0; x < TABLE.lp.DATA_COLS.length; x++) 
      {
        if(TABLE.lp.DATA_COLS[x].equals(columnName))
        {
          columnIndex = x;
          break;
        }
      }
      return columnIndex;
    }
    
    public String getColName(int columnIndex)
    {
      if(columnIndex>=0 && columnIndex < TABLE.lp.DATA_COLS.length)
        return TABLE.lp.DATA_COLS[columnIndex];
      
      return "";
    }

    @Override
    public Class getColumnClass(int columnIndex) 
    {
      if(VETT == null)
        return Object.class; 
      
      // The column type is taken from the first row's value, so rendering depends on that row.
      // When there are no rows or the value is null, the column is treated as Object.
      if(VETT.size()>0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex]))
      {
        if(VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex])!=null)
          return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
        else
          return Object.class;
      }
      else
        return Object.class;
    }
	
    @Override
    public String getColumnName(int columnIndex) 
    {
      return TABLE.lp.NAME_COLS[columnIndex];
    }
    
    public void setSelectedCell(int row, int col, boolean focustable)
    {
      // Indexes out of range are ignored silently, so callers may pass a row or column that has
      // not been checked.
      if (row < 0 || row >= TABLE.getRowCount()) 
        return;                                
      if (col < 0 || col >= TABLE.getColumnCount())
        return;
      
       if(focustable)
        TABLE.requestFocusInWindow();    
      
      TABLE.setRowSelectionInterval(row,row);
      TABLE.setColumnSelectionInterval(col,col);
                 
      TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
    }
    
    public void searchText(String text)
    {
      if(TABLE.getRowCount()==0)
        return;
      
      boolean trovato = false;
      int rowIndex = TABLE.getSelectedRow();      
      if (rowIndex == -1) 
        rowIndex = 0;

      // The search starts on the row after the current selection, or on row 1 when nothing is
      // selected, and wraps past the end. With 5 rows and row 4 selected, it checks 0, 1, 2, 3, 4
      // in that order.
      if ((rowIndex + 1) < TABLE.getRowCount()) 
        rowIndex++;
      else
        rowIndex = 0;
      
      int findrow = rowIndex;
      int findcol = 0;

      while(!trovato)
      {
        for(int col=0; col<TABLE.getColumnCount(); col++)
        {
          String strtable = String.valueOf(TABLE.getValueAt(findrow, col));
          if(strtable!=null)
            if(Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find())
            {
              trovato = true;
              findcol = col;
              break;
            }
        }
        
        if(trovato)
          break;
        
        findrow++;
        if(findrow==TABLE.getRowCount()) 
          findrow = 0;
        
        // The loop stops after one full pass back to the starting row, so a text that is not found
        // cannot loop forever.
        if(findrow==rowIndex)
          break;
      }
     
      if(trovato)
        setSelectedCell(findrow, findcol, false);
    }
    
    public MyHashMap getRowAt(int rowIndex) 
    {
      if(VETT!=null && rowIndex>=0 && rowIndex<VETT.size())
        return VETT.get(rowIndex);
      
      return null;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) 
    {
      Object ret = null;
      if(VETT==null || VETT.size()==0)
        return ret;
      // Cells are looked up by the DATA_COLS name of the column, so a row missing that key shows
      // as null.
      ret = VETT.get(rowIndex).get(getColName(columnIndex));
      return ret;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) 
    {
      // setValueAt writes only when the row exists, but the update event fires in every case.
      if(rowIndex<VETT.size())
        VETT.get(rowIndex).put(getColName(columnIndex), aValue);
      super.fireTableRowsUpdated(rowIndex, rowIndex);

    }
    
    /**
     * The old rows are cleared and the progress bar is reset on the calling thread. The worker is
     * started later on the event thread, and done() fills the table from VETT once loading ends.
     */
    public void addRows()
    {           
      delAllRow();

      baseform.progress.init(0, 100, 0, true);

   
      class MyTask extends SwingWorker<Object, Object>
      {
        private String QUERY = "";
        private String RET = Globs.RET_OK;
        private DatabaseActions TAB = null;
        private java.sql.ResultSet RS = null;
          
        @Override
        protected String doInBackground() 
        {
          setMessage(1,"Esecuzione Query...");

          TAB = new DatabaseActions(context, conn, "clifor", gl.applic);
          // The result is limited to 500 rows. Customers blocked by the payment-type or
          // payment-range filter are skipped afterwards, so the table can show fewer than 500 rows
          // even when more customers match.
          QUERY = "SELECT * FROM clifor" + WHERE + ORDERBY + " LIMIT 500";      

          // Every earlier listener is removed first, so that each load leaves exactly one cancel
          // handler. Without this, a click would ask for confirmation once per previous load.
          for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) 
          {
            baseform.progress.btn_annulla.removeActionListener(act);            
          }
        
          baseform.progress.btn_annulla.addActionListener(new ActionListener() 
          {
            @Override
            public void actionPerformed(ActionEvent e) 
            {
              if(baseform.progress.isCancel())
                return;
    
              Object[] opt = { "    Si    ", "    No    " };                 
              int retmsg  = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", 2, 0, null, opt, opt[1]);
              
              if(retmsg!=0)
                return;
                
              // The listener removes itself and sets the cancel flag before cancelling the
              // statement. A second click then returns early at the isCancel check and does not
              // ask again.
              baseform.progress.btn_annulla.removeActionListener(this);
              baseform.progress.setCancel(true);
                  
              try 
              {
                TAB.ps_query.cancel();             
                RET = Globs.RET_CANCEL;
              } 
              catch (SQLException e1) 
              {
                Globs.gest_errore(null, e1, true, false);
              }
            }
          });
        
          // the query runs in its own thread so that the cancel button can stop it
          Thread t = new Thread(new Runnable() 
          {
                @Override
                public void run() 
                {    
                    RS = TAB.selectQuery(QUERY);
                }
          });
      
          t.start();
          try {
                t.join();
          } catch (InterruptedException e1) {
                e1.printStackTrace();
          }
        
          // Checked after the join: once cancel is confirmed, the half-read result is dropped and
          // the task reports RET_CANCEL, even if the query had already returned rows.
          if(baseform.progress.isCancel())
            return Globs.RET_CANCEL;

          if(RS==null)
            return Globs.RET_NODATA;

          try 
          {
            if(!RS.first())
              return Globs.RET_NODATA;
			    
            MyHashMap row = null;
          
            // Every path through the loop calls RS.next(), including the skip branch. Without that
            // call, a blocked row would repeat forever.
            while(!RS.isAfterLast())
            {
				
              if(GlobsMag.check_block_pag(conn, RS.getString("clifor_codpag"), (MyComboBox) cmb_vett.get("docpagtype"), (MyTextField) txt_vett.get("docpaginiz"), (MyTextField) txt_vett.get("docpagfine")))
              {
                RS.next();
                continue;
              }

              row = new MyHashMap();
              row.putRowRS(RS,false);              
              VETT.add(row);
              RS.next();
            } 
          } 
          catch (SQLException e) 
          {            
            e.printStackTrace();
          }

          return RET;
        }
       
        @Override
        protected void done() 
        {
          setMessage(3,null);

          String ret;
          try 
          {
            // get() is called only to raise any exception from the background work. Whatever its
            // status, the table is refreshed and the count label shows the rows collected so far.
            ret = (String) get();

            if(VETT==null)
              VETT = new ArrayList<MyHashMap>();
            
            fireTableDataChanged();
            setAllDocs(true);
            lbl_countlista.setText("Totale records visualizzati: "+VETT.size());            
          } 
          catch (InterruptedException e) 
          {
            Globs.gest_errore(null, e, true, false);
          }
          catch (ExecutionException e) 
          {
            Globs.gest_errore(null, e, true, false);
          }
            catch (IllegalArgumentException e) 
          {
                Globs.gest_errore(null, e, true, false);
          }
      

        }
        public void setMessage(int mode, String str)
        {        
          switch(mode)
          {
            case 0 :
            {
              baseform.progress.setmex(0,str);
              break;
            }
            case 1 :
            {
              baseform.progress.setmex(1,str);
              break;
            }
            case 2 :
            {
              baseform.progress.setmex(2,str);
              break;
            }
            case 3 :
            {
              baseform.progress.finish();
              break;
            }
          }          
        }
      } 
      MyTask task = new MyTask();
          
      SwingUtilities.invokeLater(new Runnable() 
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
      // A null row number reports the whole list as inserted. Any other value reports that single
      // row as updated.
      if(numrow==null)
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

    public void delAllRow() 
    {
      VETT = new ArrayList<MyHashMap>();
      // The deletion event uses the table's row count from before VETT was replaced. With no rows,
      // the range is 0 to 0.
      super.fireTableRowsDeleted(0, TABLE.getRowCount());
    }
  }
/*---------------------------------------------------------------------------------*\
 |*						 fine MyTableModel 										*|
 \*---------------------------------------------------------------------------------*/      

}
