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
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.componenti.MyLabel;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;

@SuppressWarnings("serial")
public class mag5600 extends Application 
{
	
	public Connection conn = null;
	
	private String WHERE = null;
	private String OLD_WHERE = "";
	
	private MyTableInput table       = null;
	private MyTableModel     table_model     = null;
	private MyTableInputColumns table_model_col = null;
	private MyLabel lbl_countlista = null;
	
	//variabili globali di questa classe
	public Lis_Form baseform = null;
	
	@SuppressWarnings("rawtypes")
	class MyTableModel extends AbstractTableModel
	{
		private static final long serialVersionUID = 1L;
		static private final int ROW_LIMIT = 2000;

		private MyTableInput TABLE = null;
	    
		public ArrayList<MyHashMap> VETT = null;
	    
		//costruttore per la tabella
		public MyTableModel(MyTableInput table)
		{
			this.VETT = new ArrayList<>();
			
			TABLE = table;
			if(TABLE != null)
				TABLE.setModel(this);
			
			// The column model is stored in the outer field table_model_col, which getColIndexView
			// reads.
			table_model_col = new MyTableInputColumns();
			TABLE.setColumnModel(table_model_col);
			TABLE.createDefaultColumnsFromModel();
			
		}
	
		/**
		 * With force_refresh the rows are always reloaded; otherwise they are reloaded only when
		 * WHERE differs from the last filter used, compared ignoring case.
		 */
		public void init(boolean force_refresh)
		{
			sizeColumns();
			setta_filtri(null);
	
			if(force_refresh)
			{
				addRows();
				setAllDocs(true);
			}
			else
			{
				if(!OLD_WHERE.equalsIgnoreCase(WHERE))
				{
					// The new filter is remembered before the load, so a repeat call with the same
					// filter does nothing even while this load is still running.
					OLD_WHERE = WHERE;
					addRows();
					setAllDocs(true);
				}
			}
		}
		
		/**
		 * LARGCOLS must have at least as many widths as the table has columns.
		 */
		public void sizeColumns()
		{
			for (int x=0; x < TABLE.getColumnModel().getColumnCount(); x++)
			{
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}
		
	    public int getColumnCount()
	    {
	    	return TABLE.lp.NAME_COLS==null?0:TABLE.lp.NAME_COLS.length;
	    }

	    public int getRowCount()
	    {
	    	return VETT==null?0:VETT.size();
	    }
	    
		/**
		 * Converts a data column name to its current position in the view, which can differ after
		 * columns are moved.
		 */
		public Integer getColIndexView(String columnName)
		{
			int columnIndex = -1; //l'indice nella vista
		     columnIndex = table_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(this.getColIndex(columnName)),true);
		    return columnIndex;
		}

	    /**
	     * Returns -1 when no data column has that name; DATA_COLS gives the model index, not the
	     * position in the view.
	     */
	    public Integer getColIndex(String columnName)
	    {
	    	int columnIndex = -1; //l'indice del modello
	    	
	    	  for(int x=0;x<TABLE.lp.DATA_COLS.length;x++)
	  	    {
	  	    	if (TABLE.lp.DATA_COLS[x].equals(columnName))
	  	    	{
	  	        	columnIndex = x; 
	  	        	break;
	  	    	}
	  	    }
	    	  
	    	return columnIndex;
	    }

	    public String getColName(int columnIndex)
	    {
	    	if(columnIndex >= 0 && columnIndex < TABLE.lp.DATA_COLS.length)
	    		return TABLE.lp.DATA_COLS[columnIndex];
	    	else
	    		return "";
	    }
	    
	    
		/**
		 * The column class comes from the value in the first row; with no rows, a missing key or a
		 * null value it falls back to Object.
		 */
		@Override
	   	public Class getColumnClass(int columnIndex)
	   	{
			if(VETT==null) return Object.class;
			
	   		if(VETT.size() > 0)
	   		{
	   			if(((MyHashMap)VETT.get(0)).containsKey(TABLE.lp.DATA_COLS[columnIndex]))
			   {
			    	if(((MyHashMap)VETT.get(0)).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
			    		return ((MyHashMap)VETT.get(0)).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
			    	else
			    		return Object.class;
			   }
			    else
			    	return Object.class;
	   		}
	   		else
	   			return Object.class;
	   	}

	    public String getColumnName(int columnIndex)
	    {
	    	return TABLE.lp.NAME_COLS[columnIndex];
	    }
	    
	    /**
	     * Rows and columns outside the table are ignored; focustable requests focus so the scroll
	     * to the cell takes effect.
	     */
	    public void setSelectedCell(int row,int col, boolean focustable)
	    {
	    	if((row < 0) || row >= TABLE.getRowCount())
	    		return;

	    	if((col < 0) || col >= TABLE.getColumnCount())
	    		return;

        	//focus per lo scroll
	    	if(focustable) TABLE.requestFocusInWindow();
        	//seleziona riga
	    	TABLE.setRowSelectionInterval(row,row);
	    	//seleziona colonna
	    	TABLE.setColumnSelectionInterval(col, col);
	    	//scroll orizzontale
	    	TABLE.scrollRectToVisible(TABLE.getCellRect(row,col,false));
	    }

	    /**
	     * The search begins on the row after the selection (row 1 if nothing is selected), wraps
	     * past the last row to row 0, and stops after one full turn without a match.
	     */
	    public void searchText(String text)
	    {

	    	if(TABLE.getRowCount()==0) return;
	    	
	    	boolean trovato=false;
	    	
	    	int rowIndex = TABLE.getSelectedRow();
	    	if(rowIndex == -1)
	    		rowIndex = 0;
	    	if(rowIndex + 1 < TABLE.getRowCount())
	    		rowIndex++;
	    	else
	    		rowIndex = 0;
	    	
	    	int findrow = rowIndex;
	    	int findcol = 0;
	    	
	    	while(!trovato)
	    	{
		    	for(int x=0;x < TABLE.getColumnCount(); x++)
		    	{
		    		// String.valueOf turns a null cell into the text "null", so searching for
		    		// "null" can match empty cells.
		    		String strtable = String.valueOf(TABLE.getValueAt(findrow, x));
		    		if(strtable != null)
		    		{
			    		// Pattern.quote makes the search text literal, so characters such as "."
			    		// or "*" match themselves, ignoring case.
			    		if(Pattern.compile(Pattern.quote(text),Pattern.CASE_INSENSITIVE).matcher(strtable).find())
			    		{
			    			trovato = true;
			    			findcol = x;
			    			break;
			    		}
		    		}
		    	}
	    	if(trovato)
			{
	    		setSelectedCell(findrow,findcol,false);
				break;
			}
	    	else
	    	{
	    		findrow++;
	    		if(findrow == TABLE.getRowCount())
	    			findrow = 0;
	    		
	    		if(findrow == rowIndex)
	    			break;
	    	}
	      }
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			Object ret=null;
	    	
	    	// An empty list gives null for any cell.
	    	if(VETT == null || VETT.size() == 0) return ret;
	    	
	    	ret = ((MyHashMap)VETT.get(rowIndex)).get(getColName(columnIndex));
	    	
	    	return ret;
	    }


		public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	    {
	    	if(rowIndex < VETT.size())
	    		((MyHashMap)VETT.get(rowIndex)).put(getColName(columnIndex), aValue);
	    	
	    	super.fireTableRowsUpdated(rowIndex,rowIndex);
	    }
	    
		public void addRows()
	    {
			//progress
			baseform.progress.init(0,100,0,true);
	        
	        class MyTask extends SwingWorker<Object, Object>
	        {
		        private String query = Globs.DEF_STRING;
		        private ResultSet rs = null;
		        private String ret=Globs.RET_OK;
				@Override
				protected String doInBackground()
				{
				    // VETT is replaced at the start of the load, but the table is told only in
				    // done() through fireTableDataChanged.
				    VETT = new ArrayList<>();
				    
			        setta_filtri(null);
			        
			        //ottieni la query
			        ArrayList<String> fixcols = new ArrayList<String>();
			        fixcols.add("*");
			        
			        query = Coordi.getQuery(null, baseform.getToolBar().coordi_code, gl.applic, "tesdoc",fixcols,null, WHERE,null, null);
			        
			        // The LIMIT caps the load at ROW_LIMIT (2000) documents; any further rows
			        // matching WHERE are not shown, and the count label reports only what was
			        // loaded.
			        query = query.concat(" LIMIT "+ROW_LIMIT);

			        setMessage(1,"Esecuzione Query...");
			        
			        final DatabaseActions tab=new DatabaseActions(context, conn, "movmag", gl.applic);

			        //stacca i listener di default
					for(ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);
					
					baseform.progress.btn_annulla.addActionListener(new ActionListener()
			        {
						public void actionPerformed(ActionEvent e)
						{
							// A press after cancellation is already set is ignored.
							if(baseform.progress.isCancel())
								return;
							//messaggio di avviso
							Object[] opt = { "    Si    ", "    No    "};
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", 2, 0, null, opt, opt[1]);
							if(retmsg != 0)
								return;

			                //elimina il listener
			                baseform.progress.btn_annulla.removeActionListener(this);
			                
							baseform.progress.setCancel(true);
							
							try
							{
								tab.ps_query.cancel();
								ret = Globs.RET_CANCEL;
							}
							catch (SQLException e1)
							{
								Globs.gest_errore(null, e1, true, false);
							}
							
						}
			        });
					
					//la query viene eseguita in un thread separato in attesa del suo termine
					Thread t = new Thread(new Runnable()
					{
						public void run()
						{
							rs = tab.selectQuery(query);
						}
					});
					t.start();
					try
					{
						t.join();
					}
					catch (InterruptedException e1)
					{
						e1.printStackTrace();
						return Globs.RET_CANCEL;
					}

					// A cancel that arrives during the query wins over any rows it returned.
					if(baseform.progress.isCancel())
						return Globs.RET_CANCEL;
					
					if(rs == null) return Globs.RET_NODATA;
					
        			try
					{
        				MyHashMap values=null;
                	
        				// first() and isAfterLast() move freely within the result set, so
        				// selectQuery has to return a scrollable one; an empty result ends with
        				// RET_NODATA.
        				if(!rs.first())
        					return Globs.RET_NODATA;
				    
        				while(!rs.isAfterLast())
        				{
        					// Cancellation is checked for each row, so a long read stops partway
        					// and keeps the rows read so far in VETT.
        					if(baseform.progress.isCancel())
        						return Globs.RET_CANCEL;
					    
        					values = new MyHashMap();
        					values.putRowRS(rs, false);
        					
        					//estremi del documento
        					values.put("estremidoc",  	
        							Globs.getDocDesc(
        									values.getString("tesdoc_code"),
        									values.getDateDB("tesdoc_date"),
        									values.getInt("tesdoc_num"),
        									values.getString("tesdoc_group"),          
        									values.getInt("tesdoc_cliforcode")
        									)
        							);
        					//data di consegna solo se diversa dalla data del documento
        					values.put("dtconstass",Globs.DEF_STRING);
        					// dtconstass stays an empty string unless the first delivery date is
        					// set and differs from the document date; when shown it is converted
        					// to display format.
        					if(!Globs.checkNullEmptyDate(
        							values.getDateDB("tesdoc_dtcons_1")) 
        							&& !values.getDateDB("tesdoc_dtcons_1").equalsIgnoreCase(values.getString("tesdoc_date")))
        						values.put("dtconstass", Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, values.getDateDB("tesdoc_dtcons_1")));

      					
        					VETT.add(values);

        					rs.next();
        				}
					}
        			catch (SQLException e)
					{
						return Globs.RET_ERROR;
					}
        			// ret is RET_OK unless the cancel handler set RET_CANCEL after stopping the
        			// statement.
        			return ret;
				}//doinbackground
			
				@Override
				protected void done()
	            {
	            	setMessage(3,null);
					try
					{
						get();
						
						if(VETT == null)
							VETT = new ArrayList<>();
				        
				        // Runs on the event thread, after the worker has finished, so the view is
				        // refreshed with the complete list.
				        table_model.fireTableDataChanged();

						lbl_countlista.setText("Totale records visualizzati: " + VETT.size());
						
					}
	                catch (InterruptedException e)
	                {
	                	Globs.gest_errore(null, e, true, false);
	                }
	                catch (ExecutionException e)
	                {
	                	Globs.gest_errore(null, e, true, false);
	                }
	                catch(java.lang.IllegalArgumentException e)
	                {
	                	Globs.gest_errore(null, e, true, false);
	                }
	            }
	            
	            /**
	             * Modes 0 to 2 set the progress message of that level; mode 3 closes the progress
	             * display.
	             */
	            public void setMessage(int mode, String str)
	            {
	                switch(mode)
	                {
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
	        };
	        final MyTask task = new MyTask();

			// execute() is queued on the event thread, so the worker starts after the current
			// event is handled.
			SwingUtilities.invokeLater(new Runnable() {
   			 public void run() {
      			task.execute();
   			 	}
			});
			
	    }

	    /**
	     * A null numrow reports the whole list as inserted; otherwise only that row is reported as
	     * changed.
	     */
	    public void addRow(Integer numrow)
	    {
	    	if(numrow == null)
	    		super.fireTableRowsInserted(0,VETT.size());
	    	else
		        super.fireTableRowsUpdated(numrow,numrow);
	    }

	    public void dupRow()
	    {
	    }

	    public void delRow(int rowIndex)
	    {
	    }

	    public void delAllRow()
	    {
	    	VETT = new ArrayList<>();
	    	
    		super.fireTableRowsDeleted(0,TABLE.getRowCount());
	    }
	    
	    /**
	     * Every cell is read-only.
	     */
	    public boolean isCellEditable(int rowIndex, int columnIndex) {return false;}
		
	} //class MyTableModel extends AbstractTableModel

}
