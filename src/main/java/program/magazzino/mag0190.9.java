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

public class mag0190 extends Application {
    
    public Connection conn = null;
    
    private String WHERE = Globs.DEF_STRING;
    private String OLD_WHERE = Globs.DEF_STRING;

    private MyTableInput table = null;
    private MyTableInputColumns table_model_col = null;
    private MyLabel lbl_countlista = null;

    public Lis_Form baseform = null;
    public Gest_Mag gestmag = null;
    
    
    // *********************************************************************************************************************
    // *********************************************************************************************************************
    // ************************************ CLASSE TABLE INTERNA ***********************************************************
    class MyTableModel extends AbstractTableModel {
        
        private static final long serialVersionUID = 1L;
        private MyTableInput TABLE = null;
        public ArrayList<MyHashMap> VETT = null;
        public String ORDERBY = " ORDER BY tesdoc_date DESC,tesdoc_num DESC"; 
        
        public MyTableModel(MyTableInput table) {
            VETT = new ArrayList<MyHashMap>();
            TABLE = table;
            if (TABLE != null) {
                TABLE.setModel(this);
            }
            table_model_col = new MyTableInputColumns();
            TABLE.setColumnModel(table_model_col);
            TABLE.createDefaultColumnsFromModel();
        }
        public void init(boolean force_refresh) {
            sizeColumns();
            setta_filtri(null);
            if (force_refresh) {
                addRows();
                setAllDocs(true);
            } else {
                if (!OLD_WHERE.equalsIgnoreCase(WHERE)) {
                    OLD_WHERE = WHERE;
                    addRows();
                    setAllDocs(true);
                }
            }
        }
        public void sizeColumns() {
            int x = 0;
            for (x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
                TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
                TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
                TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);                
            }
        }
        public int getColumnCount() {
            return (TABLE.lp.NAME_COLS == null) ? 0 : TABLE.lp.NAME_COLS.length;
        }
        public int getRowCount() {
            return (VETT == null) ? 0 : VETT.size();
        }
        public Integer getColIndexView(String columnName) {
            int columnIndex = -1;
            columnIndex = table_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(getColIndex(columnName).intValue()), true);
            return columnIndex;
        }
        public Integer getColIndex(String columnName) {
            int columnIndex = -1;
            for (int x = 0; x < TABLE.lp.DATA_COLS.length; x++) {
                if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
                    columnIndex = x;
                    break;
                }
            }
            return columnIndex;
        }
        public String getColName(int columnIndex) {
            if (columnIndex < 0 || columnIndex >= TABLE.lp.DATA_COLS.length) {
                return "";
            } 
            return TABLE.lp.DATA_COLS[columnIndex];
        }
        public Class getColumnClass(int columnIndex) {
            if (VETT == null) {
                return Object.class;
            } else {
                if (VETT.size() > 0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
                    if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
                        return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
                    } else {
                        return Object.class;
                    }
                } else { 
                    return Object.class;
                }
            }
        }
        public String getColumnName(int columnIndex) {
            return TABLE.lp.NAME_COLS[columnIndex];
        }
        public void setSelectedCell(int row,int col,boolean focustable) {
            if (row < 0 || row >= TABLE.getRowCount()) {
                return;
            }
            if (col < 0 || col >= TABLE.getColumnCount()) {
                return;
            }
            if (focustable) {
                TABLE.requestFocusInWindow();
            }
            TABLE.setRowSelectionInterval(row,row);
            TABLE.setColumnSelectionInterval(col,col);
            TABLE.scrollRectToVisible(TABLE.getCellRect(row,col,false));
        }
        public void searchText(String text) {
            if (TABLE.getRowCount() == 0) {
                return;
            }
            boolean trovato = false;
            int rowIndex = TABLE.getSelectedRow();
            if (rowIndex == -1) {
                rowIndex = 0;
            }
            if (rowIndex + 1 < TABLE.getRowCount()) {
                rowIndex++;
            } else {
                rowIndex = 0;
            }
            int findrow = rowIndex;
            int findcol = 0;
            String strtable = "";
            while (!trovato) {
                for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
                    strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
                    if (strtable != null) {
                        if (Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
                            trovato = true;
                            break;
                        }
                    }
                }
                if (trovato) {
                    setSelectedCell(findrow,findcol,false);
                    break;
                }
                findrow++;
                if (findrow == TABLE.getRowCount()) {
                    findrow = 0;
                }
                if (findrow == rowIndex) {
                    break;
                }
            }
        }        
        public MyHashMap getRowAt(int rowIndex) {
            if (VETT != null && rowIndex >= 0 && rowIndex < VETT.size()) {
                return VETT.get(rowIndex);
            } else {
                return null;
            }
        }
        public Object getValueAt(int rowIndex, int columnIndex) {
            Object ret = null;
            if (VETT == null || VETT.size() == 0) {
                return ret;
            }
            ret = VETT.get(rowIndex).get(getColName(columnIndex));
            return ret;
        }
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            if (rowIndex < VETT.size()) {
                VETT.get(rowIndex).put(getColName(columnIndex),aValue);
            }
            super.fireTableRowsUpdated(rowIndex,rowIndex);
        }
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }
        public void addRows() {
            // inserisce dati nella lista con thread secondario
            this.delAllRow();
            baseform.progress.init(0,100,0,true);
            class MyTask extends SwingWorker<Object, Object> {
                
                private String query = "";
                private String ret = Globs.RET_OK;
                private DatabaseActions tab = null;
                private ResultSet rs = null;
                
                @Override
                protected String doInBackground() {
                    String join_agg = " LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code";
                    Integer count_records = Globs.DB.countTab(conn,"tesdoc",join_agg + " " + WHERE);
                    lbl_countlista.setText("Totale records: " + count_records);
                    query = "SELECT * FROM tesdoc" + 
                            " LEFT JOIN clifor ON tesdoc_cliforcode = clifor_code AND tesdoc_typesogg = clifor_codetype" +
                            " LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code" +
                            WHERE + ORDERBY + " LIMIT 500";
                    setMessage(1,"Esecuzione Query...");
                    tab = new DatabaseActions(context,conn,"tesdoc",gl.applic,true,false,false);
                    for (final ActionListener act: baseform.progress.btn_annulla.getActionListeners()) {
                        baseform.progress.btn_annulla.removeActionListener(act);
                    }
                    baseform.progress.btn_annulla.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            if (baseform.progress.isCancel()) {
                                return;
                            }
                            Object[] opt = {"    Si    ","    No    "};
                            int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
                            if (retmsg != JOptionPane.YES_OPTION) {
                                return;
                            }
                            baseform.progress.btn_annulla.removeActionListener(this);
                            baseform.progress.setCancel(true);
                            try {
                                tab.ps_query.cancel();
                                ret = Globs.RET_CANCEL;
                            } catch (SQLException e1) {
                                Globs.gest_errore(null,e,true,false);
                            }
                        }
                    });
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            rs = tab.selectQuery(query);
                        }
                    });
                    t.start();
                    try {
                        t.join();
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    if (baseform.progress.isCancel()) {
                        return Globs.RET_CANCEL;
                    }
                    if (rs == null) {
                        return Globs.RET_NODATA;
                    }
                    try {
                        if (!rs.first()) {
                            return Globs.RET_NODATA;
                        }
                        MyHashMap row = null;
                        while(!rs.isAfterLast()) {
                            if (gestmag.abildocs_doc != null) {
                                if (!Abildocs.checkDocAut(context,rs.getString("tesdoc_code"),gestmag.abildocs_doc,null,false)) {
                                    rs.next();
                                    continue;
                                }
                            }
                            if (GlobsMag.check_block_pag(conn,rs.getString("tesdoc_codpag"),(MyComboBox)cmb_vett.get("docpagtype"),(MyTextField)txt_vett.get("docpaginiz"),(MyTextField)txt_vett.get("docpagfine"))) {
                                rs.next();
                                continue;
                            }
                            row = new MyHashMap();
                            row.putRowRS(rs,false);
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
                    setMessage(3,null);
                    try {
                        final String ret = (String)get();
                        if (VETT == null) {
                            VETT = new ArrayList<MyHashMap>();
                        }
                        fireTableDataChanged();
                        lbl_countlista.setText("Totale records visualizzati: " + VETT.size());
                    } catch (InterruptedException e) {
                        Globs.gest_errore(null,e,true,false);
                    } catch (ExecutionException e) {
                        Globs.gest_errore(null,e,true,false);
                    } catch (IllegalArgumentException e) {
                        Globs.gest_errore(null,e,true,false);
                    }
                }

                public void setMessage(int mode,String str) {
                    switch(mode) {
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
                super.fireTableRowsInserted(0,VETT.size());
            } else {
                super.fireTableRowsUpdated(numrow,numrow);                
            }
        }
        public void dupRow() {
        }
        public void delRow(int rowIndex) {
        }
        public void delAllRow() {
            VETT = new ArrayList<MyHashMap>();
            super.fireTableRowsDeleted(0,TABLE.getRowCount());
        }
    }

}
