package program.effetti;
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
import program.db.generali.Lang;
import program.db.generali.Tabtit;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.componenti.MyLabel;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;

public class eff9000 extends Application {
	
	public Connection conn = null;
	private String WHERE = "";
	private String OLD_WHERE = "";
	private MyTableInputColumns table_sel_model_col = null; /* modello colonne della tabella di selezione */
	private MyLabel lbl_countlista = null;
	public Lis_Form baseform = null;
	
	class MyTableSelModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
        private final static int ROW_LIMIT = 2000;
        private MyTableInput TABLE;
        public  ArrayList<MyHashMap> VETT = new ArrayList<MyHashMap>();
        
        public MyTableSelModel(MyTableInput table) {
        	TABLE = table;
        	if (TABLE!=null) TABLE.setModel(this);
        	table_sel_model_col = new MyTableInputColumns();
        	TABLE.setColumnModel(table_sel_model_col);
        	TABLE.createDefaultColumnsFromModel();
        }
        public void init(boolean force_refresh){

        	TABLE.lp.LARGCOLS=  new Integer[] {80, 60, 300};
        	TABLE.lp.NAME_COLS= new String[] {"Scadenza","Rata","Soggetto"};
        	TABLE.lp.DATA_COLS = new String[] {"effett_dtscaden","effett_numrata","clifor_ragsoc"};
        	TABLE.lp.ABIL_COLS = new Boolean[] {false,false,false};
        	// Column count and headers come from the lp arrays set above, so the arrays must be
        	// assigned before the structure change is fired.
        	super.fireTableStructureChanged(); // delete tutto e aggiunge 
        	sizeColumns();
        	setta_filtri(null);
        	// se si forza il refresh o è cambiato il where
        	if (force_refresh) addRows();
        	else if (!OLD_WHERE.equalsIgnoreCase(WHERE)){
        		OLD_WHERE = WHERE;		
        		addRows();
        	}
        	
        }
        public void sizeColumns(){
        	// LARGCOLS must have at least as many entries as the column model, otherwise an index
        	// error is thrown.
        	for (int x=0;x<TABLE.getColumnModel().getColumnCount();x++){
	       		TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
	       		TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
	       		TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
        	}
        }
	    @Override
	    public int getColumnCount() {return TABLE.lp.NAME_COLS==null?0:TABLE.lp.NAME_COLS.length;}
	    @Override
	    public int getRowCount() {return VETT==null?0:VETT.size();}
	    
	    public Integer getColIndexView(String columnName){
			   int columnIndex = -1;
			   // usa il modello colonne di MyTableInputColumns 
			   columnIndex = table_sel_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(getColIndex(columnName)), true);
		  	   return (Integer) columnIndex;
	   }
	   public Integer getColIndex(String columnName){
		   int columnIndex = -1;
		   for (int x=0;x<TABLE.lp.DATA_COLS.length;x++){
			   if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
				   columnIndex = x;
				   break;
			   }
		   }
		   return (Integer) columnIndex;
	   }
	   public String getColName(int columnIndex){
		   if (columnIndex >=0 && columnIndex < TABLE.lp.DATA_COLS.length) return TABLE.lp.DATA_COLS[columnIndex];
		   else 
			   return "";
	   }
	   @Override
	   public Class getColumnClass(int columnIndex) {
		   if (VETT==null) return Object.class;
		   if (VETT.size()<=0) return Object.class;
		   // The column class comes from the first row only; a null or missing value there makes
		   // the whole column Object.
		   if (!VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) return Object.class;
		   if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex])!=null) return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
		   else return Object.class;
	   }
	   @Override
	   public String getColumnName(int columnIndex) {return TABLE.lp.NAME_COLS[columnIndex];}
	   public void setSelectedCell(int row, int col, boolean focustable){
		   if (row < 0 || row >= TABLE.getRowCount()) return;
		   if (col < 0 || col >= TABLE.getColumnCount()) return;
		   if (focustable) TABLE.requestFocusInWindow();
		   TABLE.setRowSelectionInterval(row, row);
		   TABLE.setColumnSelectionInterval(col, col);
		   TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
	       
	   }
	   public void searchText(String text){
		    if (TABLE.getRowCount()==0) return;
			boolean trovato = false;
			String strtable;
	    	int findrow, findcol;

	    	int rowIndex = TABLE.getSelectedRow();
	    	// The search starts one row after the selection; with no selection it starts at row 1,
	    	// so row 0 is checked last.
	    	if (rowIndex == -1) {rowIndex = 0;} 
			if (rowIndex+1 < TABLE.getRowCount()) rowIndex++;
			else rowIndex = 0;
	    	findrow =rowIndex;
	    	findcol = 0;
	    	// cerca il campo all'interno dei dati
    		while (!trovato) {
    			for (findcol=0; findcol< TABLE.getColumnCount(); findcol++) {
    			   	// String.valueOf never returns null (a null cell becomes "null"), so the check
    			   	// below never skips a cell and a search for "null" matches empty cells.
    			   	strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
    			   
    			   	if (strtable==null) continue;
    			   	// case insensitive
    			   	if ((Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable)).find()){
    			   		trovato = true;
    			   		break;
    			   	}
    		    }
    		    
    			if (trovato) break;
    			
	    		findrow++;
    		    if (findrow==TABLE.getRowCount()) findrow=0;
    		    // The scan stops after one full wrap back to the starting row, so every row is
    		    // visited at most once.
    		    if (findrow == rowIndex){
    		    	break; //riferimento a se stesso
    		    }
    		}
    		if (trovato) {
    		    setSelectedCell(findrow,findcol, false);
    		}
	   }
	   
	   public MyHashMap getRowAt(int rowIndex) {
		   if (VETT==null) return null;
		   if(rowIndex >= 0 && rowIndex < VETT.size()) { return VETT.get(rowIndex); }
		   else return null;
	   }
	   public Object getValueAt(int rowIndex, int columnIndex) {
		   Object ret = null;
		   if (VETT==null || VETT.size()==0) {
			   return ret;
		   }
		   // A row index at or past VETT's size throws here; only an empty list returns null.
		   ret = VETT.get(rowIndex).get(getColName(columnIndex));
		   
		   return ret;
	   }
	   @Override
	   public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		    // The update event is fired even when the row does not exist and no value was stored.
		    if (rowIndex < VETT.size()) {
		   	 	VETT.get(rowIndex).put(getColName(columnIndex),aValue);
		    }
		    super.fireTableRowsUpdated(rowIndex, rowIndex);
	   }
	   public void addRows(){ 
		   // pulisce la tabella e poi lavora sul vettore
		   delAllRow();
		   // The progress panel must be ready before the worker starts, because the worker writes
		   // its message to it and rebinds its cancel button.
		   baseform.progress.init(0, 100, 0, true);
		   
		   class MyTask extends SwingWorker<Object,Object> {
			    private String query="";
			    private String ret = Globs.RET_OK;
				private DatabaseActions tab = null;
				private ResultSet rs = null;
			    @Override
			    protected String doInBackground() {
			    	
			    	ArrayList<String> fixcols=new ArrayList<String>();
			    	String orderby = getOrderByCol();
			    	String groupby = null;
			    	String join_agg = "";
			    	query = Coordi.getQuery(null, baseform.getToolBar().coordi_code, gl.applic, "effett", fixcols, join_agg, WHERE, groupby, orderby);
			    	
			    	setMessage(1, "Esecuzione Query...");
				    tab = new DatabaseActions(context, conn, "effett", gl.applic, true, false, false);
				    // togli tutti gli eventi sul bottone annulla
			    	for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
			    		baseform.progress.btn_annulla.removeActionListener(act);
					}
				    baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						
						@Override
						public void actionPerformed(ActionEvent arg0) {
							// A second click after the cancel flag is set does nothing, so the
							// dialog is shown only once per load.
							if (baseform.progress.isCancel()) return;
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione","Confermi l'annullamento dell'operazione?", 2, 0, null, opt, opt[1]);
							if (retmsg != 0) return;
							// The listener removes itself once the user confirms, so the cancel
							// request reaches the statement only once.
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								tab.ps_query.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e) {
								Globs.gest_errore(null, e, true, false);
							}
						}
					});
			        Thread t = new Thread(new Runnable(){
			            public void run() {
			                rs = tab.selectQuery(query);
			            }
			        });
			        t.start();
			        // The query runs on its own thread and this worker thread blocks in join, so
			        // the cancel listener can call cancel on the statement from the event thread
			        // while the query is still executing.
			        try{ // wait until the new thread terminate
			            t.join();
			        } catch (InterruptedException e1) {
		 				e1.printStackTrace();
		 			}

				    
				    // A cancel confirmed during the query wins over any result set: the rows are
				    // discarded and the table stays empty.
				    if(baseform.progress.isCancel()) return Globs.RET_CANCEL;
				    if (rs==null) return Globs.RET_NODATA;
				    // At most ROW_LIMIT (2000) rows are loaded into VETT; any further rows in the
				    // result set are not shown.
				    VETT = DatabaseActions.getArrayListFromRS(rs, ROW_LIMIT, false);
				    
			        return ret;
			    }
			    
			    @Override
			    protected void done(){
			    	setMessage(3, null);
			    	try {
						// get() rethrows any exception thrown in doInBackground as
						// ExecutionException, which is reported through gest_errore in the catch
						// below.
						String ret = (String) get();
						// A missing result set leaves VETT null here; it is replaced with an empty
						// list so the row count and the label below read zero rows.
						if (MyTableSelModel.this.VETT == null) {
							MyTableSelModel.this.VETT = new ArrayList<MyHashMap>();
						}
						MyTableSelModel.this.fireTableDataChanged();
						setAllDocs(true);
						lbl_countlista.setText("Totale records visualizzati: "+VETT.size());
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
					default:
						break;
					}
				}
	
			}
		   final MyTask task = new MyTask();
		   // The worker is started on the event thread, after delAllRow and the progress setup
		   // have already been applied.
		   SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
				    task.execute();
				}
			});
		   
	   }
	   public void addRow(Integer numrow){
		   if (numrow == null) {
			   // The range runs from 0 to VETT.size(), one past the last row index.
			   super.fireTableRowsInserted(0,VETT.size()); 
		   }
		   else super.fireTableRowsUpdated(numrow, numrow);
	   }
	   public void dupRow(){
	   }
	    public void delRow(int rowIndex) {
	    }
		public void delAllRow(){
			VETT = new ArrayList<MyHashMap>();
			// The range uses the table's row count as reported after VETT has been cleared, so it
			// may cover no rows.
			super.fireTableRowsDeleted(0,TABLE.getRowCount());
		}
	   
	   public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
	   }
	   
	}
	
	
	
	
class MyTableInputModel extends AbstractTableModel {
	    private static final long serialVersionUID = 1L;
	    private MyTableInput TABLE;
	    ArrayList<MyHashMap> vett = null;
	    
	    
        public MyTableInputModel(MyTableInput table) {
        	TABLE = table;
        	if (TABLE !=null) {
        		TABLE.setModel(this);
        		sizeColumns();
        	}
        }
        public void sizeColumns(){
       		for (int x=0;x<TABLE.getColumnModel().getColumnCount();x++){
       			TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
       			TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
       			TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
       		}
        }
	    @Override
	    public int getColumnCount() {return TABLE.lp.NAME_COLS==null?0:TABLE.lp.NAME_COLS.length;}

	    @Override
	    public int getRowCount() {return vett==null?0:vett.size();}

	   public MyHashMap getRowAt(int index) {
	       if(index >= 0 && index < vett.size()) { return vett.get(index); }
	       else return null;
	   }
	   public Integer getColIndexModel(String columnName){
		   int columnIndex = -1;
		   columnIndex = findColumn(columnName);
		   return (Integer) columnIndex;
	   }
	   public Integer getColIndex(String columnName){
		   int columnIndex = -1;
		   for (int x=0;x<TABLE.lp.DATA_COLS.length;x++){
			   if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
				   columnIndex = x;
				   break;
			   }
		   }
		   return (Integer) columnIndex;
	   }
	   public String getColName(int columnIndex){return TABLE.lp.DATA_COLS[columnIndex];}
	   @Override
	   public Class getColumnClass(int columnIndex) {
		   if (vett==null) return Object.class;
		   if (vett.size()<=0) return Object.class;
		   if (!vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) return Object.class;
		   if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex])!=null) return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
		   else return Object.class;
	   }
	   @Override
	   public String getColumnName(int columnIndex) {return TABLE.lp.NAME_COLS[columnIndex];}
	   public void setSelectedCell(int row, int col, boolean focustable){
		   if (row < 0 || row >= TABLE.getRowCount()) return;
		   if (col < 0 || col >= TABLE.getColumnCount()) return;
		   if (focustable) baseform.setFocus(TABLE);
		   TABLE.setRowSelectionInterval(row, row);
		   TABLE.setColumnSelectionInterval(col, col);
		   TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));   
	   }

	   @Override
	   public Object getValueAt(int rowIndex, int columnIndex) {
		   Object ret = null;
		   // A row index past the end gives an empty string instead of throwing; a null or missing
		   // value gives null.
		   if (rowIndex >= vett.size()) {
			   return "";
		   }

		   if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
			   Object value =vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]) ;
			   Integer int_val=0;
			   Double double_val=Globs.DEF_DOUBLE;
			   String str_val = "";
			   if (value == null) return ret;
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
			   else {
				   if (value instanceof String) {
					   str_val = (String) value;
					   ret = str_val;
				   }
			   }
		   }
		   return ret;
	   }
	   public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		   if (rowIndex < vett.size()) {
			   vett.get(rowIndex).put(getColName(columnIndex),aValue);
		   }
		   // ridisegna tutta la tabella
		   super.fireTableDataChanged();
		    
		   setSelectedCell(rowIndex,columnIndex,false);
		   TABLE.requestFocusInWindow();
	   }
	   public void addRows(){
		   vett = new ArrayList<MyHashMap>();
		   ResultSet rs_cols = null;
		   try {
			// Lists the non-primary-key columns of the effett table in the company schema. Each
			// row pairs the column name with its Tabtit description, or a translated placeholder
			// when none is found.
			String query = "SELECT * FROM information_schema.columns WHERE table_name = 'effett' AND TABLE_SCHEMA = '"+Globs.DB.DBAZI_NAME+"'"+
							" AND COLUMN_KEY <> 'PRI'"+
			   				";";
			// A scrollable result set is required because first() is called on it.
			rs_cols = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY).executeQuery(query);
			if (rs_cols != null && rs_cols.first()) {
				while(!rs_cols.isAfterLast()) {
					MyHashMap row = new MyHashMap();
					String descript = Tabtit.findrecord("effett", rs_cols.getString("COLUMN_NAME"));
					if (descript == null || descript.isEmpty()) descript = Lang.traduci("Descrizione non disponibile");
					row.put("tabtit_namecol", rs_cols.getString("COLUMN_NAME"));
					row.put("tabtit_descript", descript); 
					vett.add(row);
					// isAfterLast ends the loop after next() moves past the last row.
					rs_cols.next();
				}
			}
		} catch (SQLException e) {
			Globs.gest_errore(null, e, true, false);
		}
		finally {
		   	try {
		   		if (rs_cols!=null) rs_cols.close();
		   	}
		   	catch (SQLException s) {s.printStackTrace();}
		}
		   super.fireTableDataChanged();
	   }
	   public void delRow(int rowIndex) {
		   if (rowIndex < vett.size()) {
			   vett.remove(rowIndex);
		   }
		   // The delete event is fired even when no row was removed.
		   super.fireTableRowsDeleted(rowIndex, rowIndex);
	   }
	   public void delAllRow(){
		   vett = new ArrayList<MyHashMap>();
   		   super.fireTableDataChanged();
	   }
	   @Override
	   public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (rowIndex <0 || vett ==null) return false;
		// A cell is editable only when its column has its own cell editor.
		if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) return false;
		else return true;
	   }
	}

}
