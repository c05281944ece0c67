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
import program.db.generali.Lang;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.vari.Main;

public class mag2000 extends Application
{
	public Connection conn=null;
	
	private String WHERE = null;
	private String OLD_WHERE = "";
	private ArrayList<MyHashMap> abildocs_doc=null;

	private MyTableInput table = null;
	private MyTableInputColumns table_model_col = null;
	private MyLabel lbl_countlista= null;
	

	private MyLabel lbl_tot_imp= null;
	private MyLabel lbl_tot_iva= null;
	private MyLabel lbl_tot_doc= null;
	
	public Lis_Form baseform=null; 

	class MyTableModel extends AbstractTableModel
	{
		private static final long serialVersionUID = 1L;
		
		private MyTableInput TABLE = null; 

		public ArrayList<MyHashMap> VETT = null;
		public MyTableModel(MyTableInput t)
		{
			VETT = new ArrayList<MyHashMap>();
			TABLE = t;
			if(TABLE!=null)
			{
				TABLE.setModel(this);
			}
			table_model_col = new MyTableInputColumns();
			TABLE.setColumnModel(table_model_col);
			TABLE.createDefaultColumnsFromModel();		
		}
		
		public void init(boolean force_refresh)
		{			
			sizeColumns();
			setta_filtri(null);
			if(force_refresh)
			{
				addRows();
				// The second refresh trigger reloads when the filter text has changed, or on every
				// call while the ctrldocs combo is at index 1, since that check depends on more
				// than WHERE.
				setAllDocs(true);
			}else if(!OLD_WHERE.equalsIgnoreCase(WHERE) || ((MyComboBox)cmb_vett.get("ctrldocs")).getSelectedIndex()==1)
			{
				// OLD_WHERE is updated only on this branch; a forced refresh leaves it as it was,
				// so the next normal init compares against the last unforced filter.
				OLD_WHERE=WHERE;
				addRows();
				setAllDocs(true);
			}
		}
		
		public void sizeColumns()
		{
			for( int x=0; x< TABLE.getColumnModel().getColumnCount(); x++)
			{
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}						
		}


		@Override
		public int getColumnCount()
		{
			return TABLE.lp.NAME_COLS == null?0:TABLE.lp.NAME_COLS.length;
		}

		@Override
		public int getRowCount()
		{
			return VETT==null?0:VETT.size();
		}

		public Integer getColIndexView(String columnName)
		{
			int columnIndex=-1;
			// This maps the column's model index to its view index, so it stays right after the
			// user drags columns around; an unknown name gives -1 from getColIndex.
			columnIndex = table_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(getColIndex(columnName)),true);			
			return columnIndex;
		}
		
		public Integer getColIndex(String columnName)
		{
			int columnIndex=-1;
			for(int x=0; x < TABLE.lp.DATA_COLS.length ;x++)
			{
				if(TABLE.lp.DATA_COLS[x].equals(columnName))
				{
					columnIndex=x;
					break;
				}
			}			
			return columnIndex;
		}
		
		public String getColName(int columnIndex)
		{
			if(columnIndex >= 0 && columnIndex<TABLE.lp.DATA_COLS.length)
				return TABLE.lp.DATA_COLS[columnIndex];
			else
				return "";
				
		}
		
		@Override
		public Class getColumnClass(int columnIndex)
		{
			// The column class comes from the first row's value, so an empty table or a null in
			// row 0 makes the column Object.
			if(VETT==null)
				return Object.class;
			
			if(VETT.size()>0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex]))
			{
				if(VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
					return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				else
					return Object.class;
			}else
				return Object.class;
		}		

		@Override
		public String getColumnName(int columnIndex)
		{
			return TABLE.lp.NAME_COLS[columnIndex];
		}
		
		
		public void setSelectedCell(int row, int col,boolean focustable)
		{
			if(row < 0 || row >= TABLE.getRowCount())
				return;
			if(col < 0 || col >= TABLE.getColumnCount())
				return;
			if(focustable)
				TABLE.requestFocusInWindow();
			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row,col,false));			  
		}

		/*
		* Cerca una cella a partire dalla riga successiva a quella selezionata
		*/
		public void searchText(String text)
		{
			if(TABLE.getRowCount()==0)
				return;
			boolean trovato=false;
			int rowIndex = TABLE.getSelectedRow();
			// With no row selected the search starts at row 1, not row 0, because it always begins
			// from the row after the current one.
			if(rowIndex==-1)
				rowIndex=0;
			int findrow=0;
			int findcol=0;
			if(rowIndex+1<TABLE.getRowCount())
				rowIndex=rowIndex+1;
			else
				rowIndex=0;
			findrow=rowIndex;
			while(!trovato)
			{
				for( findcol=0; findcol<TABLE.getColumnCount();findcol++)
				{
					// String.valueOf turns a null cell into "null", so a search for "null" matches
					// empty cells.
					String strtable = String.valueOf(TABLE.getValueAt(findrow,findcol));
					
					if(strtable!=null && Pattern.compile(Pattern.quote(text),Pattern.CASE_INSENSITIVE).matcher(strtable).find())
					{
						trovato=true;
						break;
					}
				}

				if(trovato)
				{
					setSelectedCell(findrow,findcol,false);
					break;
				}else
				{
					findrow=findrow+1;
					if(findrow==TABLE.getRowCount())
						findrow=0;
					// The search wraps around past the last row and stops after it has checked
					// every row once, the starting row included.
					if(findrow==rowIndex)
						break;
				}
			}
		}
		
		@Override
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			Object ret=null;
			if(VETT==null || VETT.size()==0)
				return ret;

			ret=VETT.get(rowIndex).get(getColName(columnIndex));
			return ret;
		}
		
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex)
		{
			// A row index beyond VETT is not written, but an update event is still fired for it.
			if(rowIndex < VETT.size())
				VETT.get(rowIndex).put(getColName(columnIndex),aValue);
			super.fireTableRowsUpdated(rowIndex, rowIndex);
		}

		public void addRows()
		{
			delAllRow();
			baseform.progress.init(0,100,0,true);	
						
			// The task pulls up to 500 rows from tesdoc in the background, drops the ones filtered
			// out on the client side and fills VETT, then refreshes the table in done().
			class MyTask extends SwingWorker<Object, Object>
			{
				private String query = "";
				private String ret = Globs.RET_OK;
				private DatabaseActions tab = null;
				private ResultSet  rs=null;
				
				@Override
				protected String doInBackground()
				{
					final String join_agg = " LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code"+
											" LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code"+
											" LEFT JOIN clifor ON tesdoc_cliforcode = clifor_code AND tesdoc_typesogg = clifor_codetype";
					
					String orderby = " ORDER BY ";
					// The user's sort column comes first; date and number then fix the order of
					// documents that share that value.
					if(!getOrderByCol().isEmpty())
						orderby+=getOrderByCol()+",";
					orderby+="tesdoc_date"+" ASC,"+
							 "tesdoc_num"+" ASC";
					
					// The CASE has no branch for a tesdoc_typesogg other than 0, 1 or 2, so any
					// other value gives a NULL clifor_ragsoc_pers.
					String tmp_tesdoc_type = "CASE tesdoc_typesogg WHEN 0 THEN CONCAT (clifor_code,' - ',clifor_ragsoc) "+
														"WHEN 1 THEN CONCAT (clifor_code,' - ',clifor_ragsoc) "+
														"WHEN 2 THEN '"+Lang.traduci("Nessuno")+"'"+" END AS '"+"clifor_ragsoc"+"_pers'";
					
					
					// An empty tesdoc_gendoccode gives an empty column instead of a string of
					// separators with nothing between them.
					String tmp_tesdoc_gendoc = "CASE tesdoc_gendoccode WHEN '' THEN '' ELSE CONCAT (tesdoc_gendoccode,' - ',DATE_FORMAT(tesdoc_gendocdate, '%d/%m/%Y'),' - ',tesdoc_gendocnum,' ',tesdoc_gendocgroup) END AS 'tesdoc_gendoccode_pers'";
					
					String tmp_tesdoc_rifdoc = "CASE tesdoc_rifdoccode WHEN '' THEN '' ELSE CONCAT (tesdoc_rifdoccode,' - ',DATE_FORMAT(tesdoc_rifdocdate, '%d/%m/%Y'),' - ',tesdoc_rifdocnum,' ',tesdoc_rifdocgroup) END AS 'tesdoc_rifdoccode_pers'";
					
					query=
						"SELECT *,"+tmp_tesdoc_type+","+tmp_tesdoc_gendoc+","+tmp_tesdoc_rifdoc+
						" FROM "+"tesdoc"+
						" LEFT JOIN "+"clifor"+
						" ON "+"tesdoc_cliforcode"+" = "+"clifor_code"+
						" AND "+"tesdoc_typesogg"+" = "+"clifor_codetype"+
						" LEFT JOIN "+"tabdoc"+
						" ON "+"tesdoc_code"+" = "+"tabdoc_code"+
						" LEFT JOIN "+"tabpag"+
						" ON "+"tesdoc_codpag"+" = "+"tabpag_code"+
						" LEFT JOIN "+"causmag"+
						" ON "+"tabdoc_codecausmag"+" = "+"causmag_code"+
						WHERE+		
						orderby+
						" LIMIT 500";
					
					setMessage(1,"Esecuzione Query...");
					
					tab = new DatabaseActions(context,conn,"tesdoc",gl.applic,true,false,false);									
					
					// Listeners left by an earlier load are removed first, so one click on cancel
					// does not fire once for each past refresh.
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);

					baseform.progress.btn_annulla.addActionListener(new ActionListener()
					{
						@Override
						public void actionPerformed(ActionEvent e)
						{
							if(baseform.progress.isCancel())
								return;
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg=Globs.optbox(context,"Attenzione", "Confermi l'annullamento dell'operazione?",JOptionPane.WARNING_MESSAGE,0,null, opt,opt[1]);
							if(retmsg!=0)
								return;
							
							// The listener removes itself once the user confirms, so later clicks
							// on the same button cannot cancel a query that has already stopped.
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);						
							try
							{
								tab.ps_query.cancel();
								ret=Globs.RET_CANCEL;
							} catch (SQLException e1)
							{
								Globs.gest_errore(null,e,true,false);
							}
						}
					});	
					
					// The query runs on its own thread so that a cancel from the progress dialog
					// can call ps_query.cancel() while selectQuery is still blocked; this worker
					// waits in join() until it returns.
					Thread t = new Thread(new Runnable()
					{
						public void run()
						{
							rs=tab.selectQuery(query);
						}
					});
					t.start();
					
					try
					{
						t.join();
					} catch (InterruptedException e1)
					{
						e1.printStackTrace();
					}

					// A cancel makes the blocked query return early, so this check has to come
					// before rs is read, or a partial or null result would be taken as "no data".
					if(baseform.progress.isCancel())
						return Globs.RET_CANCEL;

					if(rs==null)
						return Globs.RET_NODATA;
					try
					{
						// An empty result set returns RET_NODATA here, and done() still refreshes
						// the table to show zero rows.
						if(!rs.first())
							return Globs.RET_NODATA;

						MyHashMap row = null;
						// Every branch must call rs.next() before continue, or the loop would
						// never reach the end of the result set.
						while(!rs.isAfterLast())
						{
							if(abildocs_doc!=null && !Abildocs.checkDocAut(context, rs.getString("tesdoc_code"), abildocs_doc,null,false))
							{
								rs.next();
								continue;								
							}

							if(GlobsMag.check_block_pag(conn, rs.getString("tesdoc_codpag"), (MyComboBox)cmb_vett.get("docpagtype"), (MyTextField)txt_vett.get("docpaginiz"), (MyTextField)txt_vett.get("docpagfine")))
							{
								rs.next();
								continue;
							}

							if(check_ctrldocs(conn,rs))
							{
								rs.next();
								continue;								
							}
							
							row = new MyHashMap();
							row.putRowRS(rs,false);
							VETT.add(row);
							rs.next();
						}
					} catch (SQLException e)
					{
						e.printStackTrace();
					}

					lbl_tot_imp.setText("0.00");
					lbl_tot_iva.setText("0.00");
					lbl_tot_doc.setText("0.00");
					if(VETT!=null)
					{
						Double tot_iva=0.00;
						Double tot_doc=0.00;
						// The taxable total is worked out as document total minus VAT, not read
						// from a column; for example totals of 122.00 and 22.00 show 100.00.
						for(int rows=0;rows < VETT.size();rows++)
						{
							tot_iva+=VETT.get(rows).getDouble("tesdoc_impiva");
							tot_doc+=VETT.get(rows).getDouble("tesdoc_impdoc");
						}
						lbl_tot_imp.setText(Globs.convDouble(Globs.DoubleRound(tot_doc-tot_iva, Main.gv.decconto),"###,##0.00",true));
						lbl_tot_iva.setText(Globs.convDouble(Globs.DoubleRound(tot_iva, Main.gv.decconto),"###,##0.00",true));
						lbl_tot_doc.setText(Globs.convDouble(Globs.DoubleRound(tot_doc, Main.gv.decconto),"###,##0.00",true));
					}					

					return ret;
				}

				protected void done()
				{						
					setMessage(3,null); 
					try
					{
						// ret is read only so that get() rethrows any exception from
						// doInBackground; the table is refreshed whatever its value.
						String ret = (String)get();
						
							if(VETT==null)
								VETT = new ArrayList<MyHashMap>();
							fireTableDataChanged();
							lbl_countlista.setText("Totale records visualizzati: "+VETT.size());
					} catch (InterruptedException e)
					{
						Globs.gest_errore(null,e,true,false);					
					} catch (ExecutionException e)
					{
						Globs.gest_errore(null,e,true,false);										
					} catch (IllegalArgumentException e)
					{
						Globs.gest_errore(null,e,true,false);													
					}						
				}

				public void setMessage(int mode, String message)
				{
					switch(mode)
					{
						case 0:
							baseform.progress.setmex(0, message);
							break;
						case 1:
							baseform.progress.setmex(1, message);
							break;
						case 2:
							baseform.progress.setmex(2, message);
							break;
						case 3:
							baseform.progress.finish();
							break;
					}
				}
			}			
			
			final MyTask task = new MyTask();
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					task.execute();
				}
			});			
		}

		/**
		 * Aggiunge righe alla tabella o rinfresca la riga indicata (se numrow è diverso da null)
		 */
		public void addRow(Integer numrow)
		{
			if(numrow == null)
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
			// The deleted range is taken from the table's row count, since VETT has already been
			// replaced by an empty list.
			super.fireTableRowsDeleted(0, TABLE.getRowCount());
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			return false;
		}
		
	}	
}
