package program.contabilitue0;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;
import program.base.GlobsBase;
import program.fattelettr.classi.fattura.FatturaElettronicaType;
import program.globs.Application;
import program.globs.Gest_Form;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

public class con0000 extends Application {

    private MyHashMap arcfel = null;
    private FatturaElettronicaType docxml = null;

    public  MyTableCorpoModel table_movcon_model = null;
    public  MyTableIvamovModel table_ivamov_model = null;

    private MyTextField txt_iva_totreg = null;

    private MyTextField cell_codiva = null;

    boolean check_ivabollato = false;

    private MyTableCencosContiModel table_cencos_conti_model = null;

    public  Gest_Form baseform = null;
    private Gest_Cont gestcon = null;

    // INIZIO CLASS MYTABLEIVAMOVMODEL
    class MyTableIvamovModel extends AbstractTableModel {

        private static final long serialVersionUID = 1L;

        private MyTableInput TABLE = null;

        public MyTableIvamovModel(MyTableInput table) {

            // gestcon must already exist when the model is built. Any IVA rows it held are
            // replaced by an empty list.
            gestcon.vett_ivamov = new ArrayList();

            TABLE = table;
            if (TABLE != null) {
                TABLE.setModel(this);
                sizeColumns();
            }
        }

        public void sizeColumns() {
            for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
                // LARGCOLS must have at least one width per column.
                TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
                TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
                TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
            }
        }

        @Override
        public int getColumnCount() {
            return (TABLE.lp.NAME_COLS == null) ? 0 : TABLE.lp.NAME_COLS.length;
        }

        @Override
        public int getRowCount() {
            return (gestcon.vett_ivamov == null) ? 0 : gestcon.vett_ivamov.size();
        }

        /**
         * This matches the displayed heading from NAME_COLS, while getColIndex matches the data
         * key in DATA_COLS.
         */
        public Integer getColIndexModel(String columnName) {
            int columnIndex = -1;
            columnIndex = table_ivamov_model.findColumn(columnName);
            return columnIndex;
        }

        public Integer getColIndex(String columnName) {

            int columnIndex = -1;

            // Returns -1 when the key is not among DATA_COLS.
            for (int x = 0; x < TABLE.lp.DATA_COLS.length; x++) {
                if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
                    columnIndex = x;
                    break;
                }
            }

            return columnIndex;
        }

        public String getColName(int columnIndex) {
            return TABLE.lp.DATA_COLS[columnIndex];
        }

        @SuppressWarnings("unchecked")
        @Override
        public Class getColumnClass(int columnIndex) {

            if (gestcon.vett_ivamov == null)
                return Object.class;

            // The column type is taken from the first row's value. It falls back to Object when
            // there are no rows, the key is missing or the value is null.
            if ((gestcon.vett_ivamov.size() > 0) && (gestcon.vett_ivamov.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex]))) {
                if (gestcon.vett_ivamov.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
                    return gestcon.vett_ivamov.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
                else
                    return Object.class;
            } else {
                return Object.class;
            }
        }

        @Override
        public String getColumnName(int columnIndex) {
            return TABLE.lp.NAME_COLS[columnIndex];
        }

        public void setSelectedCell(int row, int col, boolean focustable) {

            // Coordinates outside the table are ignored, so selecting 0,0 on an empty table does
            // nothing.
            if ((row < 0) || (row >= TABLE.getRowCount()))
                return;

            if ((col < 0) || (col >= TABLE.getColumnCount()))
                return;

            if (focustable) {
                baseform.setFocus(TABLE);
            }

            TABLE.setRowSelectionInterval (row,row);
            TABLE.setColumnSelectionInterval(col,col);

            TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, true));
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {

            Object ret = null;

            if (gestcon.vett_ivamov.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {

                Object value = gestcon.vett_ivamov.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);

                Integer val_integer = 0;
                Double  val_double  = Globs.DEF_DOUBLE;
                String  val_string  = "";

                if (value != null) {
                    if (value instanceof Integer) {
                        val_integer = (Integer)value;
                        val_string  = String.valueOf(val_integer);
                    } else
                    if (value instanceof Double) {
                        val_double  = (Double)value;
                        val_string  = String.valueOf(val_double);
                    } else
                    if (value instanceof String) {
                        val_string  = (String)value;
                        try {
                            val_integer = Integer.valueOf(val_string);
                        } catch (NumberFormatException e) { }
                    }

                    if (columnIndex == getColIndex("ivamov_typeoper")) {
                        ret = GlobsBase.TYPEOPER_ITEMS[val_integer];
                    } else {
                        ret = value;
                    }
                }
            }

            return ret;
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

            // An index past the list is not stored, but the updates below still run.
            if (rowIndex < gestcon.vett_ivamov.size())
                gestcon.vett_ivamov.get(rowIndex).put(table_ivamov_model.getColName(columnIndex), aValue);

            // Changing the taxable amount starts a chain of recomputation. The row's tax is
            // recomputed before the accounting rows are rebuilt from the IVA rows. Then the
            // subject or counterpart entry gets the document total, and the difference row, the
            // totals and the cost-centre amounts follow.
            if (getColName(columnIndex).equals("ivamov_imponibile")) {

                gestcon.calcola_imposta_riga(rowIndex, false);
                super.fireTableDataChanged();

                gestcon.calcola_movcon_righeiva(arcfel, docxml);

                // Only a type 2 register whose causale has causcon_contrdare_mm at DEF_INT uses
                // the subject entry here. Other type 2 registers post to the counterpart, and
                // every other register type posts to the subject.
                if ((gestcon.tabregiva != null) && gestcon.tabregiva.getInt("tabregiva_type").equals(2)) {
                    if ((gestcon.causcon != null) && gestcon.causcon.getInt("causcon_contrdare_mm").equals(Globs.DEF_INT)) {
                        gestcon.setSoggettoMovcon(null, null, txt_iva_totreg.getDouble(), ((MyTextField) txt_vett.get("regcon_rifdoccode")).getText(), ((MyTextField) txt_vett.get("regcon_rifdocdate")).getDateDB(), ((MyTextField) txt_vett.get("regcon_rifdocnum")).getInt(), ((MyTextField) txt_vett.get("regcon_rifdocgroup")).getText());
                    } else {
                        gestcon.setContrparMovcon(txt_iva_totreg.getDouble());
                    }
                } else {
                    gestcon.setSoggettoMovcon(null, null, txt_iva_totreg.getDouble(), ((MyTextField) txt_vett.get("regcon_rifdoccode")).getText(), ((MyTextField) txt_vett.get("regcon_rifdocdate")).getDateDB(), ((MyTextField) txt_vett.get("regcon_rifdocnum")).getInt(), ((MyTextField) txt_vett.get("regcon_rifdocgroup")).getText());
                }

                // Ricalcolo la riga di differenza dei movimenti
                table_movcon_model.setDiffRow(0, false, false);
                table_movcon_model.fireTableDataChanged();

                table_movcon_model.check_update_totals();

                table_ivamov_model.check_update_totals();

                // Aggiorno la tabella dei centri di costo e ricalcolo gli importi
                for (int x = 0; x < table_movcon_model.getRowCount(); x++) {
                    MyHashMap row = table_movcon_model.getRowAt(x);
                    if (row != null) {
                        if (!row.getDouble("importo_dare").equals(Globs.DEF_DOUBLE)) {
                            table_cencos_conti_model.ricalcola_importo(x+1, row.getDouble("importo_dare"));
                        } else
                        if (!row.getDouble("importo_avere").equals(Globs.DEF_DOUBLE)) {
                            table_cencos_conti_model.ricalcola_importo(x+1, row.getDouble("importo_avere"));
                        }
                    }
                }
            }

            super.fireTableCellUpdated (rowIndex, columnIndex);

            setSelectedCell(rowIndex, columnIndex, true);

            check_update_totals();
        }

        public void initRows() {
            super.fireTableDataChanged();
            setSelectedCell(0, 0, false);
            check_update_totals();
        }

        public void addRow(Integer numrow, ResultSet tabiva) {

            try {
                // Controllo che il codiva selezionato non abbia il reverse charge se è un
                // causale con intracomunitario
                if (    (tabiva != null) &&
                        !gestcon.causcon.getInt("causcon_abilintra").equals(0) &&
                        tabiva.getBoolean("tabiva_revcharge") ) {

                    Globs.mexbox(context, "Attenzione", "Non è possibile utilizzare codici iva con reverse charge in operazioni intra!", JOptionPane.WARNING_MESSAGE);

                    gestcon.add_ivamov_row(numrow, null, null);

                    return;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

            gestcon.add_ivamov_row(numrow, tabiva, null);

            // A null numrow appends a new row, otherwise row numrow is replaced. Either way the
            // row gets the document total as ivamov_impdoc.
            if (numrow == null) {
                gestcon.vett_ivamov.get(gestcon.vett_ivamov.size()-1).put("ivamov_impdoc", txt_iva_totreg.getDouble());
                super.fireTableRowsInserted(0, gestcon.vett_ivamov.size());
            } else {
                gestcon.vett_ivamov.get(numrow).put("ivamov_impdoc", txt_iva_totreg.getDouble());
                super.fireTableRowsUpdated(numrow, numrow);
            }

            check_update_totals();

            TABLE.requestFocusInWindow();

            // Without an IVA code the editor opens on the code cell of the last row. When a code
            // is given, the result set is closed here and the cursor moves to the taxable amount.
            if (tabiva == null) {

                TABLE.setRowSelectionInterval(TABLE.getRowCount()-1, TABLE.getRowCount()-1);
                TABLE.setColumnSelectionInterval(getColIndex("ivamov_codiva"), getColIndex("ivamov_codiva"));

                TABLE.scrollRectToVisible(TABLE.getCellRect(TABLE.getSelectedRow(), 0, false));

                TABLE.editCellAt(TABLE.getSelectedRow(), (int)getColIndex("ivamov_codiva"));
                cell_codiva.requestFocusInWindow();

            } else {

                try {
                    tabiva.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                TABLE.setColumnSelectionInterval(getColIndex("ivamov_imponibile"), getColIndex("ivamov_imponibile"));
            }

            // On a type 2 register with ventilazione the whole document total becomes the taxable
            // amount. Going through setValueAt runs the full recomputation chain.
            if ((gestcon.tabregiva != null) && gestcon.tabregiva.getInt("tabregiva_type").equals(2)) {
               if (gestcon.tabregiva.getBoolean("tabregiva_ventilaz")) {
                   if (numrow == null) {
                       setValueAt(txt_iva_totreg.getDouble(), TABLE.getRowCount()-1, getColIndex("ivamov_imponibile"));
                   } else {
                       setValueAt(txt_iva_totreg.getDouble(), numrow, getColIndex("ivamov_imponibile"));
                   }
               }
            }
        }

        public void dupRow() {

            int rowIndex = TABLE.getSelectedRow();

            if ((TABLE.getRowCount() < 0) || (rowIndex < 0)) {
                Globs.mexbox(context, "Attenzione", "Nessuna riga selezionata!", JOptionPane.WARNING_MESSAGE);
                return;
            }

            // The IVA rows share the accounting row limit MAX_MOVCON_ROW.
            if (TABLE.getRowCount() >= Gest_Cont.MAX_MOVCON_ROW) {
                Globs.mexbox(context, "Attenzione", "Limite massimo di righe raggiunto!", JOptionPane.WARNING_MESSAGE);
                return;
            }

            @SuppressWarnings("unchecked")
            MyHashMap copy = new MyHashMap();

            copy = (MyHashMap) gestcon.vett_ivamov.get(rowIndex).clone();

            if (copy != null) {
                // The copy goes to the end of the list, not after the selected row.
                gestcon.vett_ivamov.add(copy);
            }

            super.fireTableRowsInserted(0, gestcon.vett_ivamov.size());

            setSelectedCell(TABLE.getRowCount()-1, 0, true);

            check_update_totals();
        }

        public void delRow(int rowIndex) {

            // Stopping the editor commits the pending value to its row before the removal shifts
            // the rows.
            if (TABLE.isEditing()) {
                if (TABLE.getCellEditor() != null)
                    TABLE.getCellEditor().stopCellEditing();
            }

            if (rowIndex < gestcon.vett_ivamov.size())
                gestcon.vett_ivamov.remove(rowIndex);

            super.fireTableRowsDeleted(rowIndex, rowIndex);

            check_update_totals();

            if (TABLE.getRowCount() > 0) {
                // Selection moves to the row before the removed one, or to row 0 when none is
                // before it.
                if (rowIndex-1 <= 0) {
                    TABLE.setRowSelectionInterval(0,0);
                } else {
                    TABLE.setRowSelectionInterval(rowIndex-1,rowIndex-1);
                }
            }

            baseform.setFocus(TABLE);
        }

        public void delRows(int[] vettIndex) {

            if ((vettIndex == null) || (vettIndex.length == 0))
                return;

            int selcol = TABLE.getSelectedColumn();

            if (selcol < 0)
                selcol = 0;

            // Removing from the last index back keeps the lower indices still to be removed from
            // shifting. This assumes vettIndex is in ascending order.
            for (int x = vettIndex.length-1; x >= 0; x--) {
                if (vettIndex[x] < gestcon.vett_ivamov.size())
                    gestcon.vett_ivamov.remove(vettIndex[x]);
            }

            super.fireTableDataChanged();

            check_update_totals();

            // Selection goes to the last removed index, or to the last row when that index is now
            // past the end.
            if (vettIndex[vettIndex.length-1] >= TABLE.getRowCount()) {
                setSelectedCell(TABLE.getRowCount()-1, selcol, true);
            } else {
                setSelectedCell(vettIndex[vettIndex.length-1], selcol, true);
            }

            baseform.setFocus(TABLE);
        }

        public void delAllRow() {

            // The list is replaced without recomputing the totals.
            gestcon.vett_ivamov = new ArrayList();

            super.fireTableRowsDeleted(0, TABLE.getRowCount());
        }

        // Aggiorna i totali delle righe iva
        public void check_update_totals() {
            aggiorna_totali_ivamov();
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {

            // Rows are editable only in MODE_MOD. check_ivabollato locks every column, and under
            // ventilazione only the taxable amount can change.
            if (baseform.getOpenMode() != Globs.MODE_MOD)
                return false;

            if ((columnIndex >= 0) && (columnIndex < TABLE.lp.ABIL_COLS.length)) {

                if (check_ivabollato)
                    return false;

                if ((gestcon.tabregiva != null) && (gestcon.tabregiva.getBoolean("tabregiva_ventilaz"))) {
                    if (columnIndex != getColIndex("ivamov_imponibile")) {
                        return false;
                    } else {
                        return TABLE.lp.ABIL_COLS[columnIndex];
                    }
                } else {
                    return TABLE.lp.ABIL_COLS[columnIndex];
                }

            } else {
                return false;
            }
        }
    }
    // FINE CLASS MYTABLEIVAMOVMODEL
}
