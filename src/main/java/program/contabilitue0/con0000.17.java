package program.contabilitue0;

import java.sql.Connection;
import java.util.ArrayList;
import javax.swing.table.AbstractTableModel;
import program.base.GlobsBase;
import program.effetti.Gest_Eff;
import program.globs.Application;
import program.globs.Gest_Form;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.mytableinput.MyTableInput;

/**
 * Form holding two editable table models: payment installment rows kept in gesteff.vett_effett and
 * casrit rows kept in gestcpr.vett_casrit.
 */
public class con0000 extends Application {
    
    public Connection conn = null;
    
    private String EFFETT_CODPAG = Globs.DEF_STRING;
    
    public MyTableCorpoModel table_movcon_model = null;
    private MyTableEffettModel table_effetti_model = null;
    
    public Gest_Form baseform = null;
    
    private Gest_Cont gestcon = null;
    private Gest_Eff gesteff = null;
    private Gest_Casrit gestcpr = null;

    /**
     * ****************************************************************************
     *
     * GESTIONE TABELLA EFFETTI
     *
     * *****************************************************************************
     */
    class MyTableEffettModel extends AbstractTableModel {

        private static final long serialVersionUID = 1L;
        private MyTableInput TABLE = null;

        /**
         * Rows live in gesteff, not in this model, so gesteff must already exist. A null table
         * leaves the model unattached, but most other methods use TABLE.
         */
        public MyTableEffettModel(MyTableInput table) {
            gesteff.vett_effett = new ArrayList<MyHashMap>();
            TABLE = table;
            if (TABLE != null) {
                TABLE.setModel(this);
            }
        }

        /**
         * LARGCOLS needs at least one width per column in the column model.
         */
        public void sizeColumns() {
            for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
                TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
                TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
                TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
            }
        }

        @Override
        public int getColumnCount() {
            // The column count comes from NAME_COLS, and DATA_COLS is read with the same index, so
            // it must be at least as long.
            return (TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length);
        }

        @Override
        public int getRowCount() {
            return (gesteff.vett_effett == null ? 0 : gesteff.vett_effett.size());
        }

        public Integer getColIndexModel(String columnName) {
            int columnIndex = -1;
            // findColumn matches display headers (NAME_COLS), not data keys. It returns -1 when
            // nothing matches.
            columnIndex = table_effetti_model.findColumn(columnName);
            return columnIndex;
        }

        /**
         * Matches the data key in DATA_COLS. The first match wins, and -1 means not found.
         */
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
            return (String) TABLE.lp.DATA_COLS[columnIndex];
        }

        /**
         * The type is taken from row 0 only. With no rows, a missing key or a null value it is
         * Object, so the reported class can change once rows arrive.
         */
        @Override
        public Class getColumnClass(int columnIndex) {
            if (gesteff.vett_effett == null) {
                return Object.class;
            }
            if (gesteff.vett_effett.size() > 0 && gesteff.vett_effett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
                if (gesteff.vett_effett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
                    return gesteff.vett_effett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
                } else {
                    return Object.class;
                }
            } else {
                return Object.class;
            }
        }

        @Override
        public String getColumnName(int columnIndex) {
            return (String) TABLE.lp.NAME_COLS[columnIndex];
        }

        /**
         * Out-of-range cells are ignored, so selecting (0,0) on an empty table does nothing.
         */
        public void setSelectedCell(int row, int col, boolean focustable) {
            if (row < 0 || row >= TABLE.getRowCount()) {
                return;
            }
            if (col < 0 || col >= TABLE.getColumnCount()) {
                return;
            }
            if (focustable) {
                baseform.setFocus(TABLE);
            }
            TABLE.setRowSelectionInterval(row, row);
            TABLE.setColumnSelectionInterval(col, col);
            TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, true));
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            Object ret = null;
            // The raw map value is returned, and a key missing from the row gives null.
            if (gesteff.vett_effett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
                Object value = gesteff.vett_effett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
                Integer int_val = 0;
                String str_val = "";
                if (value != null) {
                    if (value instanceof Integer) {
                        int_val = (Integer) value;
                        str_val = String.valueOf(int_val);
                    } else if (value instanceof String) {
                        str_val = (String) value;
                        try {
                            int_val = Integer.valueOf(str_val);
                        } catch (NumberFormatException e) {
                        }
                    }
                }
                ret = value;
            }
            return ret;
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            // An index past the end stores nothing, but the recalculation below still runs.
            if (rowIndex < gesteff.vett_effett.size()) {
                gesteff.vett_effett.get(rowIndex).put(table_effetti_model.getColName(columnIndex), aValue);
            }
            // ricalcolo percentuale importo effetto
            ArrayList<MyHashMap> clifor = table_movcon_model.getSoggetti();
            // Installments are recalculated only when a first subject row exists. Its
            // movcon_importo and escpag values drive all rows.
            if (clifor.size() > 0 && clifor.get(0) != null) {
                Double imponib = gestcon.calcola_reg_totimp();
                Double imposta = gestcon.calcola_reg_totiva();
                gesteff.aggiorna_effetti_percimptot(rowIndex, clifor.get(0).getDouble("movcon_importo"), Globs.DEF_DOUBLE);
                gesteff.aggiorna_effetti_tot(clifor.get(0).getInt("clifor_escpag_1"), clifor.get(0).getInt("clifor_escpag_2"),
                        null, clifor.get(0).getDouble("movcon_importo"), imponib, imposta);
                // Recalculation can change every row, so the whole table is refreshed, not just
                // the edited row.
                super.fireTableDataChanged();
            }
            super.fireTableRowsUpdated(rowIndex, rowIndex);
            check_update_totals();
            // Reselects and refocuses the edited cell after the full refresh.
            setSelectedCell(rowIndex, columnIndex, true);
        }

        public void initRows() {
            // Commits any pending edit into the current rows before gesteff is replaced.
            if (TABLE.isEditing() && TABLE.getCellEditor() != null) {
                TABLE.getCellEditor().stopCellEditing();
            }
            // A new Gest_Eff discards the old rows, and any reference still held to the old
            // vett_effett stops tracking the table.
            gesteff = new Gest_Eff(conn, context, gl.applic);
            EFFETT_CODPAG = Globs.DEF_STRING;
            super.fireTableDataChanged();
            setSelectedCell(0, 0, false);
            check_update_totals();
        }

        public void addRow(Integer numrow, String codedoc, String datescad, Double imposcad,
                Double totdoc) {
            // The limit is 12 rows: with 11 the add goes through, with 12 it is refused. The check
            // also runs when numrow is given.
            if (gesteff.vett_effett.size() > 11) {
                Globs.mexbox(context, "Attenzione", "Raggiunto il numero massimo di rate!", 1);
                return;
            }
            Double totimp = gestcon.calcola_reg_totimp();
            Double totiva = gestcon.calcola_reg_totiva();
            gesteff.add_effett_row(numrow, codedoc, datescad, imposcad, null, totdoc, totimp, totiva, Gest_Eff.TYPEIMPDOC_TOT);
            // A null numrow is notified as rows 0 to size-1 inserted. Otherwise only row numrow is
            // reported updated.
            if (numrow==null) {
                super.fireTableRowsInserted(0, gesteff.vett_effett.size() - 1);
            } else {
                super.fireTableRowsUpdated(numrow, numrow);
            }
            check_update_totals();
        }

        public void delRow(int rowIndex) {
            if (TABLE.isEditing() && TABLE.getCellEditor() != null) {
                TABLE.getCellEditor().stopCellEditing();
            }
            if (rowIndex < gesteff.vett_effett.size()) {
                gesteff.vett_effett.remove(rowIndex);
            }     
            super.fireTableRowsDeleted(rowIndex, rowIndex);
            check_update_totals();
        }

        /**
         * Unlike delRow, totals are not recalculated here.
         */
        public void delAllRow() {
            if (TABLE.isEditing() && TABLE.getCellEditor() != null) {
                TABLE.getCellEditor().stopCellEditing();
            }
            gesteff.vett_effett = new ArrayList<MyHashMap>();
            super.fireTableRowsDeleted(0, TABLE.getRowCount());
        }

        public void check_update_totals() {
            aggiorna_totali_effetti();
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Cells are editable only in modify mode, and only in columns that have their own cell
            // editor.
            if (baseform.getOpenMode()!=Globs.MODE_MOD) {
                return false;
            }
            if (rowIndex < 0 || gesteff.vett_effett==null) {
                return false;
            }
            // verifica se l'editor è stato definito o meno
            return TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null ? false : true;
        }
    }

    /**
     * ****************************************************************************
     *
     * GESTIONE TABELLA CASRIT
     *
     * *****************************************************************************
     */
    class MyTableCasritModel extends AbstractTableModel {

        private static final long serialVersionUID = 1L;
        private MyTableInput TABLE = null;

        /**
         * gestcpr must exist before this model is built, because the rows are stored there.
         */
        public MyTableCasritModel(MyTableInput table) {
            gestcpr.vett_casrit = new ArrayList<MyHashMap>();
            TABLE = table;
            if (TABLE != null) {
                TABLE.setModel(this);
            }
        }

        /**
         * Only the list is replaced; gestcpr itself is kept.
         */
        public void initRows() {
            gestcpr.vett_casrit = new ArrayList<MyHashMap>();
            super.fireTableDataChanged();
            setSelectedCell(0, 0, false);
            check_update_totals();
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
            return (TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length);
        }

        @Override
        public int getRowCount() {
            return (gestcpr.vett_casrit == null ? 0 : gestcpr.vett_casrit.size());
        }

        public Integer getColIndexModel(String columnName) {
            int columnIndex = -1;
            columnIndex = findColumn(columnName);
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
            return (String) TABLE.lp.DATA_COLS[columnIndex];
        }

        @Override
        public Class getColumnClass(int columnIndex) {
            if (gestcpr.vett_casrit == null) {
                return Object.class;
            }
            if (gestcpr.vett_casrit.size() > 0 && gestcpr.vett_casrit.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
                if (gestcpr.vett_casrit.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
                    return gestcpr.vett_casrit.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
                } else {
                    return Object.class;
                }
            } else {
                return Object.class;
            }
        }

        @Override
        public String getColumnName(int columnIndex) {
            return (String) TABLE.lp.NAME_COLS[columnIndex];
        }

        public void setSelectedCell(int row, int col, boolean focustable) {
            if (row < 0 || row >= TABLE.getRowCount()) {
                return;
            }
            if (col < 0 || col >= TABLE.getColumnCount()) {
                return;
            }

            if (focustable) {
                baseform.setFocus(TABLE);
            }
            TABLE.setRowSelectionInterval(row, row);
            TABLE.setColumnSelectionInterval(col, col);
            TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, true));

        }

        /**
         * This is the live list, not a copy, so changes made through it fire no table events.
         */
        public ArrayList<MyHashMap> getVett() {
            return gestcpr.vett_casrit;
        }

        /**
         * Returns null past the end or when the list is null. A negative index still reaches
         * ArrayList.get and throws.
         */
        public MyHashMap getRowAt(int rowIndex) {
            MyHashMap row = null;
            if (gestcpr.vett_casrit != null && rowIndex < gestcpr.vett_casrit.size()) {
                row = gestcpr.vett_casrit.get(rowIndex);
            }
            return row;
        }

        /**
         * Replaces existing rows only and never appends.
         */
        public void setRowAt(int rowIndex, MyHashMap row) {
            if (gestcpr.vett_casrit != null && rowIndex < gestcpr.vett_casrit.size()) {
                gestcpr.vett_casrit.set(rowIndex, row);
                super.fireTableRowsUpdated(rowIndex, rowIndex);
            }
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            Object ret = null;
            if (gestcpr.vett_casrit.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
                Object value = gestcpr.vett_casrit.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
                Integer int_val = 0;
                String str_val = "";
                if (value != null) {
                    if (value instanceof Integer) {
                        int_val = (Integer) value;
                        str_val = String.valueOf(int_val);
                    } else if (value instanceof String) {
                        str_val = (String) value;
                        try {
                            int_val = Integer.valueOf(str_val);
                        } catch (NumberFormatException e) {
                        }
                    }
                    // The type column shows the label at the stored code's position in
                    // CASRITTAB_TYPE_ITEMS, e.g. a stored 2 or "2" shows CASRITTAB_TYPE_ITEMS[2].
                    // A non-numeric string falls back to index 0, and a code outside the array
                    // throws.
                    if (columnIndex == getColIndex("casritmov_typemov").intValue()) {
                        ret = GlobsBase.CASRITTAB_TYPE_ITEMS[int_val.intValue()];
                    } else {
                        ret = value;
                    }
                }
            }
            return ret;
        }

        
    }
}
