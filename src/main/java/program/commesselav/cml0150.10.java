package program.commesselav;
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
import program.db.aziendali.Abildocs;
import program.db.aziendali.Clifor;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.componenti.MyLabel;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.magazzino.Gest_Mag;

public class cml0150 extends Application {

	public Connection conn= null;
	
	private String WHERE = Globs.DEF_STRING;
	private String OLD_WHERE = Globs.DEF_STRING;
	private MyTableInput table = null;
	private MyTableInputColumns table_model_col = null;
	private MyLabel lbl_countlista = null;
	public Lis_Form baseform = null;
	private Gest_Mag gestmag = null;
	
	class MyTableModel extends AbstractTableModel {
		
		private static final long serialVersionUID = 1L;
		
		private MyTableInput TABLE = null;
		public ArrayList<MyHashMap> VETT = null;
		public String ORDERBY = " ORDER BY comlavtes_docdate DESC,comlavtes_docnum DESC";
		
		
		public MyTableModel(MyTableInput table) {
			super();
			VETT = new ArrayList<MyHashMap>();
			this.TABLE = table;
			if (this.TABLE != null)
				TABLE.setModel(this);
			
			//serve per riordinare le colonne
			table_model_col = new MyTableInputColumns();
			TABLE.setColumnModel(table_model_col);
			TABLE.createDefaultColumnsFromModel();
			
		}
		/**
		 * Column widths are applied before filters are set and rows loaded.
		 */
		public void init(boolean force_refresh) {
			sizeColumns();
			
			setta_filtri (null);

			if (force_refresh) {
				addRows();
				setAllDocs(true);
			} else {
				// Without a forced refresh, the data is reloaded only when the filter text has
				// changed, compared ignoring case; OLD_WHERE is updated before reloading so an
				// unchanged filter does nothing.
				if (!OLD_WHERE.equalsIgnoreCase(WHERE)) {
					OLD_WHERE = WHERE;
					addRows();
					setAllDocs(true);
				}
			}
		}
		public void sizeColumns() {
			for (int x=0; x<TABLE.getColumnModel().getColumnCount(); x++) {
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}
		public int getColumnCount() {
			return (TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length);
		}
		public int getRowCount() {
			return (VETT == null ? 0 : VETT.size());
		}
		public Integer getColIndexView (String columnName) {
			int columnIndex = -1;
			// This converts a data column name to its position in the view, which can differ once
			// columns have been reordered.
			columnIndex = table_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(getColIndex(columnName).intValue()), true);
			return columnIndex;
		}
		/**
		 * Returns -1 when no data column has the given name.
		 */
		public Integer getColIndex (String columnName) {
			int columnIndex = -1;
			for (int x=0; x<TABLE.lp.DATA_COLS.length; x++) {
				if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}
			return columnIndex;
		}
		public String getColName(int columnIndex) {
			if (columnIndex>=0 && columnIndex < TABLE.lp.DATA_COLS.length) {
				return TABLE.lp.DATA_COLS[columnIndex];
			}
			return "";
		}
		public Class getColumnClass(int columnIndex) {
			if (VETT==null) return Object.class;
			// A column's class is taken from the value in the first row; an empty list, a missing
			// key or a null value gives Object.
			if (VETT.size()>0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex])!=null)
					return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				else
					return Object.class;
			} else
				return Object.class;
		}
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}
		public void setSelectedCell (int row, int col, boolean focustable) {
			if (row>=0 && row<TABLE.getRowCount()) {
				if (col>=0 && col<TABLE.getColumnCount()) {
					if (focustable)
						TABLE.requestFocusInWindow();
					TABLE.setRowSelectionInterval(row, row);
					TABLE.setColumnSelectionInterval(col, col);
					TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
				} else
					return;		
			} else
				return;
		}
		public void searchText (String text) {
			if (TABLE.getRowCount()==0) return;

			boolean trovato = false;
			int rowIndex = TABLE.getSelectedRow();
			if (rowIndex==-1) rowIndex=0;
			// The search starts on the row after the current selection, or row 1 when nothing is
			// selected, and wraps to row 0 after the last row.
			if (rowIndex+1<TABLE.getRowCount())
				rowIndex+=1;
			else
				rowIndex=0;
			int findrow = rowIndex;
			int findcol = 0;
			
			while (!trovato) {
				for (findcol=0; findcol<TABLE.getColumnCount(); findcol++) {
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					// The text is quoted, so it is matched literally and without regard to case
					// rather than read as a regular expression.
					if (strtable!=null && Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
						trovato=true;
						break;
					}
				}
				if (trovato) {
					setSelectedCell (findrow, findcol, false);
					break;
				} else {
					findrow++;
					if (findrow==TABLE.getRowCount()) findrow=0;
					// The search stops after one full pass that returns to the starting row, so it
					// ends even when nothing matches.
					if (findrow==rowIndex) break;
				}
			}
		}
		
		public Object getValueAt(int rowIndex, int columnIndex) {
			if (VETT==null || VETT.size() == 0) return null;
			return VETT.get(rowIndex).get(getColName(columnIndex));
		}
		
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// A row index beyond the list leaves the data unchanged, yet the update event is still
			// fired.
			if (rowIndex < VETT.size())
				VETT.get(rowIndex).put(getColName(columnIndex), aValue); 
			super.fireTableRowsUpdated(rowIndex, rowIndex);
		}

		public void addRows () {

			delAllRow();
			
			// Parte di lettura asincrona
			baseform.progress.init(0, 100, 0, true);
			
			class MyTask extends SwingWorker <Object, Object> {
				
				private String query = "";
				private String ret = Globs.RET_OK; 
				private DatabaseActions tab = null;
				private ResultSet rs = null;
				
				@Override
				protected String doInBackground() {
				
	    			String join = new StringBuilder(" LEFT JOIN clifor ON comlavtes_cliforcode = clifor_code AND clifor_codetype = ").append(Clifor.TYPE_CLI).toString();
	    			join = join.concat(" LEFT JOIN tabdoc ON comlavtes_doccode = tabdoc_code");
					String col_estremidoc = "CONCAT ('Doc. ',comlavtes_doccode,' del ',DATE_FORMAT(comlavtes_docdate, '%d/%m/%Y'),' n. ',comlavtes_docnum) AS estremidoc";
	    				    			
					// The count uses the same join and filter as the main query but without the
					// 500-row limit, so the label may report more records than are loaded.
					Integer count_records = Globs.DB.countTab(conn, "comlavtes", join+" "+WHERE);
					lbl_countlista.setText("Totale records: "+count_records);
					
	    			query = new StringBuilder("SELECT *, ")
	    											.append(col_estremidoc).append(" FROM ")
	    											.append("comlavtes").append(join).append(WHERE)
	    											.append(ORDERBY).append(" LIMIT 500").toString();//Per motivi di efficienza carico al massimo 500 record        					
	    			setMessage(1, "Esecuzione Query...");
	    			
	    			tab = new DatabaseActions(context,conn,"comlavtes",gl.applic, true, false, false);
	    			
	    			// Listeners are cleared first so that each reload leaves exactly one cancel
	    			// handler on the shared button, bound to this task's statement and result
	    			// code.
	    			for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
	    				baseform.progress.btn_annulla.removeActionListener(act);
	
	    			baseform.progress.btn_annulla.addActionListener(new ActionListener() {
	        			
	    				public void actionPerformed(ActionEvent e) {
	    					
	    					if (baseform.progress.isCancel()) return;
	    					Object[] opt = {"    Si    ","    No    "};
	    					int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", 2, 0, null, opt, opt[1]);
	    					if (retmsg!=0) return;
	    					
	    					// The handler removes itself and sets the cancel flag before
	    					// cancelling, so a second click returns early instead of asking again.
	    					baseform.progress.btn_annulla.removeActionListener(this);
	    					baseform.progress.setCancel(true);
	    					try {
								tab.ps_query.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e, true, false);
							}
	    				}
	    			});
	    			
	    			Thread t = new Thread(new Runnable() {							
						public void run() {
							// The query runs on its own thread, which the worker then joins, so it
							// blocks until the result set arrives; meanwhile the cancel listener
							// can call cancel on the prepared statement from the event thread.
							rs = tab.selectQuery(query);
						}
					});
					t.start();
					try {
						t.join();
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
	    		
					// Cancelling from the progress button takes priority over any rows already
					// fetched: the result is reported as cancelled and the rows are never read.
					if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
					if (rs == null) return Globs.RET_NODATA;
					
					try {
						if (!rs.first()) {
							return Globs.RET_NODATA;
						}

						MyHashMap row = null;
						
						while (!rs.isAfterLast()) {
							
							// When document permissions are set, rows for document codes the user
							// may not see are skipped; the displayed count can therefore be lower
							// than the total records counted.
							if (gestmag.abildocs_doc!=null) {
								if (!Abildocs.checkDocAut(context, rs.getString("comlavtes_doccode"), gestmag.abildocs_doc, null, false)) {
									rs.next();
									continue;
								}
							}
							
							row = new MyHashMap();
							row.putRowRS(rs, false);
							VETT.add(row);		
							rs.next();	
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}

					return ret;
				}
				
				@Override
				protected void done() {
					setMessage(3, null);
					try {
						String ret = (String) get();
						// This runs on the event thread once the worker finishes, also after a
						// cancel or empty result, so the table and the displayed count always
						// refresh and the progress dialog is closed.
						if (VETT==null) VETT = new ArrayList<MyHashMap>();
						fireTableDataChanged();
						lbl_countlista.setText("Totale records visualizzati: "+VETT.size());
					} catch (InterruptedException e) {
						Globs.gest_errore(null, e, true, false);
					} catch (ExecutionException e) {
						Globs.gest_errore(null, e, true, false);
					} catch (IllegalArgumentException e) {
						Globs.gest_errore(null, e, true, false);
					}
				}
				public void setMessage (int mode, String str) {
					switch (mode) {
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
			// The worker is started on the event thread after the rows have been cleared.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					task.execute();
				}
			});
		}
		
		public void addRow (Integer numrow) {
			
			if (numrow==null)
	    		super.fireTableRowsInserted(0,VETT.size());
	    	else
	    		super.fireTableRowsUpdated(numrow, numrow);
		}
		
		public void dupRow () {
		}
		
		public void delRow (int rowIndex) {
		}
		
		public void delAllRow () {
			// A new list replaces the old one instead of clearing it in place, so any earlier
			// reference to the list keeps its rows.
			VETT = new ArrayList<MyHashMap>();
	    	super.fireTableRowsDeleted(0,TABLE.getRowCount());
		}
		
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
		
	}
	
}
