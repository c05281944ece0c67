package program.magazzino;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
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
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;

// Table models that load and display the warehouse stock rows and the list of
// selectable stock columns.
public class mag1400_p extends Application {


    public Connection conn=null;
    private String WHERE = null;
    private String OLD_WHERE = "";
    private MyTableInput table = null;
    private MyTableModel table_model = null;
    private MyTableInputColumns table_model_col = null;
    private MyLabel lbl_countlista = null;
    public Lis_Form baseform = null;



    class MyTableModel extends AbstractTableModel{
        private static final long serialVersionUID = 1L;
        private static final int ROW_LIMIT = 2000;
        private MyTableInput TABLE = null;
        public ArrayList<MyHashMap> VETT = null;

        public MyTableModel(MyTableInput table) {
            this.VETT = new ArrayList<MyHashMap>();
            this.TABLE = table;
            if(this.TABLE != null) this.TABLE.setModel(this);
            table_model_col = new MyTableInputColumns();
            TABLE.setColumnModel(table_model_col);
            TABLE.createDefaultColumnsFromModel();
        }

        public void init(boolean force_refresh) {
            sizeColumns();
            // setta_filtri rebuilds WHERE before the comparison below, so the check always uses
            // the current filters.
            setta_filtri(null);
            if(force_refresh){
                addRows();
                setAllDocs(true);
            }
            else{
                // Without a forced refresh the rows are reloaded only when the filter text
                // changed, compared case-insensitively; an equal WHERE keeps the current rows.
                if(!OLD_WHERE.equalsIgnoreCase(WHERE)){
                    OLD_WHERE = WHERE;
                    addRows();
                    setAllDocs(true);
                }
            }
        }

        public void sizeColumns() {
            for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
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

        public Integer getColIndexView(String columnName) {
            int columnIndex = -1;
            // Turns a data column name into its position in the view, which can differ from the
            // model index once columns are moved or hidden; an unknown name gives -1 from
            // getColIndex, which getColumn does not accept.
            columnIndex = table_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(getColIndex(columnName)), true);
            return columnIndex;
        }

        public Integer getColIndex(String columnName) {
            int columnIndex = -1;
            for(int x = 0; x < TABLE.lp.DATA_COLS.length; x++) {
                if(TABLE.lp.DATA_COLS[x].equals(columnName)) {
                    columnIndex = x;
                    break;
                }
            }
            return columnIndex;
        }

        /**
         * Out-of-range indexes return an empty key, so getValueAt and setValueAt read or write the
         * "" entry instead of throwing.
         */
        public String getColName(int columnIndex) {
            if(columnIndex >= 0 && columnIndex < TABLE.lp.DATA_COLS.length) {
                return TABLE.lp.DATA_COLS[columnIndex];
            }
            return "";
        }

        /**
         * The type of a column is taken from the value in the first row; with no rows, a missing
         * key or a null value it falls back to Object.
         */
        @SuppressWarnings("rawtypes")
        public Class getColumnClass(int columnIndex) {
            if(VETT == null) {
                return Object.class;
            }
            if(VETT.size() > 0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
                if(VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
                    return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
                }
                return Object.class;
            }
            else {
                return Object.class;
            }
        }

        @Override
        public String getColumnName(int columnIndex) {
            return TABLE.lp.NAME_COLS[columnIndex];
        }

        public void setSelectedCell(int row, int col, boolean focustable) {
        	if(row < 0 || row >= TABLE.getRowCount()) return;
        	if(col < 0 || col >= TABLE.getColumnCount()) return;
        	if(focustable) TABLE.requestFocusInWindow();
        	TABLE.setRowSelectionInterval(row, row);
        	TABLE.setColumnSelectionInterval(col, col);
        	TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
        }

        /**
         * Search starts on the row after the selection, or on row 1 when nothing is selected, and
         * wraps round to row 0; it stops after one full lap with the selection unchanged when no
         * cell matches.
         */
        public void searchText(String text) {
            if(TABLE.getRowCount() == 0) return;
            boolean trovato = false;
            int rowIndex = TABLE.getSelectedRow();
            if(rowIndex == -1) rowIndex = 0;
            // With a single row rowIndex wraps to 0, so only that row is searched once before the
            // loop ends.
            if(rowIndex + 1 < TABLE.getRowCount()) rowIndex++;
            else rowIndex = 0;
            int findrow = rowIndex;
            int findcol = 0;
            while(!trovato) {
                for(findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
                    // String.valueOf never returns null, so an empty cell is matched as the text
                    // "null".
                    String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
                    if(strtable == null) continue;
                    // The text is quoted, so regex characters in the search are matched literally
                    // and without regard to case.
                    Pattern patt = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE);
                    Matcher mather = patt.matcher(strtable);
                    if(mather.find()) {
                        trovato = true;
                        break;
                    }
                }
                if(trovato) {
                    setSelectedCell(findrow, findcol, false);
                    break;
                }
                findrow++;
                if(findrow == TABLE.getRowCount()) findrow = 0;
                if(findrow == rowIndex) break;
            }
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            Object ret = null;
            if(VETT == null || VETT.size() == 0) return ret;
            Object rt = VETT.get(rowIndex).get(getColName(columnIndex));
            return rt;
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            // Writes past the end of VETT are ignored, but the update event is still fired for
            // that row.
            if(rowIndex < VETT.size()) VETT.get(rowIndex).put(getColName(columnIndex), aValue);
            super.fireTableRowsUpdated(rowIndex, rowIndex);
        }

        public void addRows() {
        	baseform.progress.init(0, 100, 0, true);

        	class MyTask extends SwingWorker<Object, Object> {
        		private String query = "";
        		private String ret =  Globs.RET_OK;

        	    @Override
        	    protected String doInBackground() {
        	    	// VETT is replaced rather than cleared, so the table sees an empty list until
        	    	// the query thread assigns the new result and done() fires the change.
        	    	VETT = new ArrayList<MyHashMap>();
        	    	setta_filtri(null);
        	        ArrayList<String> fixcols = new ArrayList<String>();
                    fixcols.add("giacen_codepro");
                    fixcols.add("giacen_codedep");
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
                    query = Coordi.getQuery(null, baseform.getToolBar().coordi_code, gl.applic, "giacen", fixcols, null, WHERE, "giacen_codepro", null);
                    // ROW_LIMIT caps the rows at 2000 both in SQL and in getArrayListFromRS, so
                    // the count label never shows more than 2000 even when more stock rows match.
                    query = query.concat(" LIMIT " + ROW_LIMIT);
                    setMessage(1, "Esecuzione Query...");
                    final DatabaseActions tab = new DatabaseActions(context, conn, "giacen", gl.applic);

                    // Every call to addRows registers a new cancel listener; removing the old ones
                    // first keeps one click from cancelling a query that has already finished or
                    // asking for confirmation twice.
                    ActionListener[] actionListeners = baseform.progress.btn_annulla.getActionListeners();
                    for (ActionListener act : actionListeners) {
                    	baseform.progress.btn_annulla.removeActionListener(act);
                    }

                    baseform.progress.btn_annulla.addActionListener(new ActionListener() {

    					@Override
    					public void actionPerformed(ActionEvent e) {
    						// A second click after cancel has been confirmed does nothing; the
    						// listener also removes itself before setting the cancel flag so it
    						// cannot run again.
    						if(baseform.progress.isCancel()) return;
    						final Object[] opt = {"    Si    ", "    No    "};
    						int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", 2, 0, null, opt, opt[1]);
    						if(retmsg != 0) return;
    						baseform.progress.btn_annulla.removeActionListener(this);
    						baseform.progress.setCancel(true);
    						try {
                                tab.ps_query.cancel();
                                // ret is only changed here, so a cancelled query reports
                                // RET_CANCEL even if the result list came back non-null.
                                ret = Globs.RET_CANCEL;
                            } catch (SQLException e1) {
                                Globs.gest_errore(null, e1, true, false);
                            }
    					}
                    });

                    // The query runs on its own thread and this worker blocks in join(), so the
                    // cancel listener can call ps_query.cancel() from the event thread while the
                    // statement is still executing.
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            VETT = DatabaseActions.getArrayListFromRS( tab.selectQuery(query), ROW_LIMIT, false);
                        }
                    });
                    t.start();
                    try {
                        t.join();
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                        return Globs.RET_CANCEL;
                    }

        	        // The cancel flag is checked after join so that a query interrupted by
        	        // cancel() is reported as cancelled rather than as empty or successful.
        	        if(baseform.progress.isCancel()) return Globs.RET_CANCEL;
        	        // getArrayListFromRS returning null is reported as RET_NODATA; done() then
        	        // replaces the null with an empty list so getRowCount and the label keep
        	        // working.
        	        if(VETT == null) return Globs.RET_NODATA;
        	        return ret;
        	    }

        	    @Override
        	    protected void done() {
        	        setMessage(3, null);
        	        try {
        	            String ret = (String) this.get();
        	            // A null VETT at this point becomes an empty list, so the label reads 0
        	            // instead of throwing.
        	            if(VETT == null) VETT = new ArrayList<MyHashMap>();
        	            table_model.fireTableDataChanged();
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
        	// execute is posted to the event thread so the progress window is initialised and
        	// shown before the background work starts.
        	SwingUtilities.invokeLater(new Runnable() {
        	    @Override
        	    public void run() {
        	        task.execute();
        	    }
        	});
        }

        public void addRow(Integer numrow) {
            if(numrow == null) {
                // With no row number every row from 0 to the list size is announced as inserted;
                // otherwise only that single row is refreshed.
                super.fireTableRowsInserted(0, VETT.size());
            }
            else {
                super.fireTableRowsUpdated(numrow, numrow);
            }
        }

        public void dupRow() {

        }

        public void delRow(int rowIndex) {

        }

        public void delAllRow() {
            VETT = new ArrayList<MyHashMap>();
            // The deleted range is taken from the table's row count before the event, which
            // already points at the new empty list through the model.
            super.fireTableRowsDeleted(0, TABLE.getRowCount());
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }
    }

    /**
     * Model for the list of giacen columns that can be selected: one row per column with a check
     * flag, the column name and its title.
     */
    class MyTableInputModel extends AbstractTableModel{
        private static final long serialVersionUID = 1L;
        private MyTableInput TABLE;
        ArrayList<MyHashMap> vett = null;

        public MyTableInputModel(MyTableInput table) {
            this.TABLE = table;
            if(this.TABLE != null) {
                this.TABLE.setModel(this);
                sizeColumns();
            }
        }

        public void sizeColumns() {
            for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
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
            if(index < 0 || index >= vett.size()) return null;
            return vett.get(index);
        }

        public Integer getColIndexModel(String columnName) {
            int columnIndex = -1;
            columnIndex = this.findColumn(columnName);
            return columnIndex;
        }

        public Integer getColIndex(String columnName) {
            int columnIndex = -1;
            for(int x = 0; x < TABLE.lp.DATA_COLS.length; x++) {
                if(TABLE.lp.DATA_COLS[x].equals(columnName)) {
                    columnIndex = x;
                    break;
                }
            }
            return columnIndex;
        }

        public String getColName(int columnIndex) {
            return TABLE.lp.DATA_COLS[columnIndex];
        }

        @SuppressWarnings("rawtypes")
        public Class getColumnClass(int columnIndex) {
            if(vett == null) {
                return Object.class;
            }
            if(vett.size() > 0 && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
                if(vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
                    return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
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

        public void setSelectedCell(int row, int col, boolean focustable) {
            if(row < 0 || row >= TABLE.getRowCount()) return;
            if(col < 0 || col >= TABLE.getColumnCount()) return;
            if(focustable) baseform.setFocus(TABLE);
            TABLE.setRowSelectionInterval(row, row);
            TABLE.setColumnSelectionInterval(col, col);
            TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
        }

        /**
         * Returns "" for rows past the end, and null for a missing key or a null value; Integer,
         * Double and String values are returned with their own type.
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {

            Object value;
            Integer int_val = 0;
            Double double_val = Globs.DEF_DOUBLE;
            String str_val = "";
            Object ret = null;

            if(rowIndex >= vett.size()) return "";


            if(!vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) return ret;

            value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);

            if(value == null) return ret;
            ret = value;
            if(value instanceof Integer) {
                int_val = (Integer) value;
                str_val = String.valueOf(int_val);
                ret = int_val;
            }
            else if(value instanceof Double) {
                double_val = (Double) value;
                str_val = String.valueOf(double_val);
                ret = double_val;
            }
            else if(value instanceof String) {
                str_val = (String) value;
                ret = str_val;
            }

            return ret;
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            // After an edit the whole table is redrawn and the edited cell stays selected and
            // focused, so editing the check column keeps the user's place.
            if(rowIndex < vett.size()) vett.get(rowIndex).put(getColName(columnIndex), aValue);
            super.fireTableDataChanged();
            setSelectedCell(rowIndex, columnIndex, false);
            TABLE.requestFocusInWindow();
            return;
        }

        public void addRows() {
            vett = new ArrayList<MyHashMap>();

            ResultSet rs_cols = null;

            try {
                // Reads the giacen columns of the company database from information_schema,
                // leaving out primary key columns and sorting them by name.
                String query = "SELECT * FROM information_schema.columns WHERE table_name = 'giacen' AND TABLE_SCHEMA = '" + Globs.DB.DBAZI_NAME +  "'" +
                    " AND COLUMN_KEY <> 'PRI'" +
                    " ORDER BY COLUMN_NAME;";
                rs_cols = conn.createStatement(java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY).executeQuery(query);

                if(rs_cols != null && rs_cols.first()) {
                    while(!rs_cols.isAfterLast()){

                        // These three columns are never offered in the list; the cursor is
                        // advanced before continue so the loop does not read the same row forever.
                        if(rs_cols.getString("COLUMN_NAME").equals("giacen_ubicazione")
                            || rs_cols.getString("COLUMN_NAME").equals("giacen_scortamin")
                            || rs_cols.getString("COLUMN_NAME").equals("giacen_lottoecon")) {
                            rs_cols.next();
                            continue;
                        }

                        MyHashMap row = new MyHashMap();
                        String descript = Tabtit.findrecord("giacen", rs_cols.getString("COLUMN_NAME"));
                        // Columns with no title in Tabtit get a translated placeholder so the
                        // description cell is never empty.
                        if(descript == null || descript.isEmpty()) {
                            descript = Lang.traduci("Descrizione non disponibile");
                        }

                        // Each new row starts checked or unchecked to match the select-all
                        // checkbox at load time.
                        row.put("column_sel", ((MyCheckBox) chk_vett.get("allselectgiac")).isSelected());
                        row.put("tabtit_namecol", rs_cols.getString("COLUMN_NAME"));
                        row.put("tabtit_descript", descript);
                        vett.add(row);
                        rs_cols.next();
                    }
                }
            }
            catch (SQLException e) {
               Globs.gest_errore(null, e, true, false);
            }
            finally {
                try {
                    if(rs_cols != null) rs_cols.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            super.fireTableDataChanged();
        }

        public void delRow(int rowIndex) {
            // The delete event fires even when rowIndex is past the end and nothing was removed.
            if(rowIndex < vett.size()) vett.remove(rowIndex);
            super.fireTableRowsDeleted(rowIndex, rowIndex);
        }

        public void delAllRow() {
            vett = new ArrayList<MyHashMap>();
            super.fireTableDataChanged();
        }

        /**
         * Only cells whose column has its own cell editor can be edited; the other columns stay
         * read-only.
         */
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            if (rowIndex < 0 || vett == null) return false;
            if(TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) return false;
            return true;
        }
    }
}
