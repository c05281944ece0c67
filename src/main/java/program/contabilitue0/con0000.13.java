package program.contabilitue0;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import javax.swing.table.AbstractTableModel;
import program.db.aziendali.Cencostab;
import program.db.aziendali.Cencostabrg;
import program.db.aziendali.Pconti;
import program.globs.Application;
import program.globs.Gest_Form;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

public class con0000 extends Application {
    public Connection conn = null;
    boolean check_titposs = false;

    private MyTableInput table_cencos_conti = null;
    private MyTableCencosContiModel table_cencos_conti_model = null;
    public Gest_Form baseform = null;
    private Gest_Cont gestcon = null;

    class MyTableCorpoModel extends AbstractTableModel {

        private MyTableInput TABLE;

        public void addCencos(int rowIndex) {
            // Cost-centre rows are kept only when a causale is loaded and it enables cost centres.
            // Otherwise the call does nothing.
            if (gestcon.causcon != null && !gestcon.causcon.getInt("causcon_abilcentricosto").equals(0)) {
                try {
                    int trovato = -1;
                    // The cost-centre row is matched by movcon_riga, not by position, because the
                    // two tables need not have the same rows in the same order.
                    for (int x = 0; x < table_cencos_conti.getRowCount(); x++) {
                        if (gestcon.vett_movcon.get(rowIndex).getInt("movcon_riga").equals(table_cencos_conti_model.getRowAt(x).getInt("movcon_riga"))) {
                            trovato = x;
                            break;
                        }
                    }
                    // Dare takes precedence. Avere is used only when dare is at its default, and
                    // if both are at default the amount stays at default.
                    Double movcon_importo = Globs.DEF_DOUBLE;
                    if (!gestcon.vett_movcon.get(rowIndex).getDouble("importo_dare").equals(Globs.DEF_DOUBLE)) {
                        movcon_importo = gestcon.vett_movcon.get(rowIndex).getDouble("importo_dare");
                    } else if (!gestcon.vett_movcon.get(rowIndex).getDouble("importo_avere").equals(Globs.DEF_DOUBLE)) {
                        movcon_importo = gestcon.vett_movcon.get(rowIndex).getDouble("importo_avere");
                    }
                    if (trovato == -1) {
                        ResultSet pconti = Pconti.findrecord(conn, gestcon.vett_movcon.get(rowIndex).getInt("movcon_mastro"),
                                gestcon.vett_movcon.get(rowIndex).getInt("movcon_conto"), gestcon.vett_movcon.get(rowIndex).getInt("movcon_sottoconto"), null);
                        // Only accounts with pconti_typeco 3 or 4 get a cost-centre row. Any other
                        // account leaves the cost-centre table unchanged here.
                        if (pconti != null && pconti.getInt("pconti_typeco") >= 3 && pconti.getInt("pconti_typeco") <= 4) {
                            MyHashMap values = new MyHashMap();
                            values.put("movcon_riga", gestcon.vett_movcon.get(rowIndex).getInt("movcon_riga"));
                            values.put("movcon_mastro", gestcon.vett_movcon.get(rowIndex).getInt("movcon_mastro"));
                            values.put("movcon_conto", gestcon.vett_movcon.get(rowIndex).getInt("movcon_conto"));
                            values.put("movcon_sottoconto", gestcon.vett_movcon.get(rowIndex).getInt("movcon_sottoconto"));
                            values.put("movcon_descsottoconto", gestcon.vett_movcon.get(rowIndex).getString("movcon_descsottoconto"));
                            values.put("movcon_importo", movcon_importo);
                            values.put("pconti_typeco", pconti.getInt("pconti_typeco"));
                            ArrayList<MyHashMap> vett_cencos = new ArrayList<MyHashMap>();
                            if (!pconti.getString("pconti_ragrcen").isEmpty()) {
                                ResultSet cencostabrg = Cencostabrg.findrecord(conn, pconti.getString("pconti_ragrcen"));
                                if (cencostabrg != null) {
                                    // The grouping holds up to 20 slots. Empty codes and codes
                                    // missing from Cencostab are skipped.
                                    for (int x = 1; x <= 20; x++) {
                                        if (!cencostabrg.getString("cencostabrg_codecosto_" + x).isEmpty()) {
                                            ResultSet cencostab = Cencostab.findrecord(conn, cencostabrg.getString("cencostabrg_codecosto_" + x));
                                            if (cencostab != null) {
                                                // The share is amount × percentage / 100, rounded to
                                                // decconto decimals. For example, 100 × 33.33 / 100
                                                // = 33.33. Each share is rounded by itself.
                                                Double importo = Globs.DoubleRound(movcon_importo * cencostabrg.getDouble("cencostabrg_percincid_" + x) / 100, Main.gv.decconto);
                                                Integer cencosmov_type = 0;
                                                // Type 4 accounts produce cencosmov_type 1, and type
                                                // 3 produces 0.
                                                if (pconti.getInt("pconti_typeco") == 4) {
                                                    cencosmov_type = 1;
                                                }
                                                MyHashMap row = new MyHashMap();
                                                row.put("cencosmov_percbase", cencostabrg.getDouble("cencostabrg_percincid_" + x));
                                                row.put("cencosmov_codecosto", cencostab.getString("cencostab_code"));
                                                row.put("cencosmov_desccosto", cencostab.getString("cencostab_descript"));
                                                // Both the start and end of competence default to
                                                // the registration date.
                                                row.put("cencosmov_dtcompetenzaini", ((MyTextField) txt_vett.get("regcon_date")).getText());
                                                row.put("cencosmov_dtcompetenzafin", ((MyTextField) txt_vett.get("regcon_date")).getText());
                                                row.put("cencosmov_mastro", gestcon.vett_movcon.get(rowIndex).getInt("movcon_mastro"));
                                                row.put("cencosmov_conto", gestcon.vett_movcon.get(rowIndex).getInt("movcon_conto"));
                                                row.put("cencosmov_sottoconto", gestcon.vett_movcon.get(rowIndex).getInt("movcon_sottoconto"));
                                                row.put("cencosmov_descsottoconto", gestcon.vett_movcon.get(rowIndex).getString("movcon_descsottoconto"));
                                                row.put("cencosmov_importo", importo);
                                                row.put("cencosmov_type", cencosmov_type);
                                                row.put("cencosmov_noteriga", Globs.DEF_STRING);
                                                vett_cencos.add(row);
                                                cencostab.close();
                                            }
                                        }
                                    }
                                    cencostabrg.close();
                                }
                            }
                            values.put("vett_cencos", vett_cencos);
                            pconti.close();
                            table_cencos_conti_model.addRow(null, values);
                        }
                    } else {
                        MyHashMap oldvalues = table_cencos_conti_model.getRowAt(trovato);
                        // If the same account is still on the line, only the amounts are
                        // recalculated, which keeps the existing split.
                        if (oldvalues != null
                                && oldvalues.getInt("movcon_mastro").equals(gestcon.vett_movcon.get(rowIndex).getInt("movcon_mastro"))
                                && oldvalues.getInt("movcon_conto").equals(gestcon.vett_movcon.get(rowIndex).getInt("movcon_conto"))
                                && oldvalues.getInt("movcon_sottoconto").equals(gestcon.vett_movcon.get(rowIndex).getInt("movcon_sottoconto"))) {
                            table_cencos_conti_model.ricalcola_importo(gestcon.vett_movcon.get(rowIndex).getInt("movcon_riga"), movcon_importo);
                        } else {
                            ResultSet pconti = Pconti.findrecord(conn, gestcon.vett_movcon.get(rowIndex).getInt("movcon_mastro"),
                                    gestcon.vett_movcon.get(rowIndex).getInt("movcon_conto"), gestcon.vett_movcon.get(rowIndex).getInt("movcon_sottoconto"), null);
                            if (pconti != null && pconti.getInt("pconti_typeco") >= 3 && pconti.getInt("pconti_typeco") <= 4) {
                                MyHashMap values = new MyHashMap();
                                values.put("movcon_riga", gestcon.vett_movcon.get(rowIndex).getInt("movcon_riga"));
                                values.put("movcon_mastro", gestcon.vett_movcon.get(rowIndex).getInt("movcon_mastro"));
                                values.put("movcon_conto", gestcon.vett_movcon.get(rowIndex).getInt("movcon_conto"));
                                values.put("movcon_sottoconto", gestcon.vett_movcon.get(rowIndex).getInt("movcon_sottoconto"));
                                values.put("movcon_descsottoconto", gestcon.vett_movcon.get(rowIndex).getString("movcon_descsottoconto"));
                                values.put("movcon_importo", movcon_importo);
                                values.put("pconti_typeco", pconti.getInt("pconti_typeco"));
                                // The account changed, so the row is replaced at the same index,
                                // taking its split from the movement row.
                                values.put("vett_cencos", gestcon.vett_movcon.get(rowIndex).get("vett_cencos"));
                                pconti.close();
                                table_cencos_conti_model.addRow(trovato, values);
                            } else {
                                // The new account takes no cost centres, so its row is dropped.
                                table_cencos_conti_model.delRow(trovato);
                            }
                        }
                    }
                } catch (SQLException e) {
                    // SQL errors are printed and swallowed. In that case the table may keep its
                    // previous state for this line.
                    e.printStackTrace();
                }
            }
        }

        public void delCencos(Integer rowIndex) {
            if (gestcon.causcon != null && !gestcon.causcon.getInt("causcon_abilcentricosto").equals(0)) {
                // A null index clears every cost-centre row.
                if (rowIndex != null) {
                    int trovato = -1;
                    for (int x = 0; x < table_cencos_conti.getRowCount(); x++) {
                        if (gestcon.vett_movcon.get(rowIndex).getInt("movcon_riga").equals(table_cencos_conti_model.getRowAt(x).getInt("movcon_riga"))) {
                            trovato = x;
                            break;
                        }
                    }
                    if (trovato != -1) {
                        table_cencos_conti_model.delRow(trovato);
                    }
                } else {
                    table_cencos_conti_model.delAllRow();
                }
            }
        }

        @Override
        public boolean isCellEditable(int rowIndex, int colIndex) {
            // Nothing is editable unless the form is in modify mode.
            if (baseform.getOpenMode() != Globs.MODE_MOD) {
                return false;
            }
            // Indexes outside vett_movcon are never editable.
            if (rowIndex >= 0 && rowIndex < gestcon.vett_movcon.size()) {
                Integer tipoconto = gestcon.vett_movcon.get(rowIndex).getInt("movcon_tipoconto");
                // For movement rows of type 0 or 1, mastro and conto are always locked. Every
                // column is locked when check_titposs is set, and the amounts are locked when the
                // causale enables insoluti. Any other case falls back to the table's per-column
                // flags.
                if (tipoconto.equals(0) || tipoconto.equals(1)) {
                    if (colIndex == getColIndex("movcon_mastro") || colIndex == getColIndex("movcon_conto")) {
                        return false;
                    } else if (check_titposs) {
                        return false;
                    } else if (!gestcon.causcon.getInt("causcon_abilinsoluti").equals(0)
                            && (colIndex == getColIndex("importo_dare") || colIndex == getColIndex("importo_avere"))) {
                        return false;
                    }
                }
                return TABLE.lp.ABIL_COLS[colIndex];
            } else {
                return false;
            }
        }

        private int gcd(int i, int j) {
            return j == 0 ? i : gcd(j, i % j);
        }

        // Rotates the elements in [a, b) by shift positions, following cycles of length size/gcd
        private void rotate(ArrayList<MyHashMap> v, int a, int b, int shift) {
            int size = b - a;
            // The slot at offset i receives the element at (i + r) % size, so every element moves
            // forward by shift, wrapping inside [a, b). With size 5 and shift 2, r is 3 and g is
            // 1: old offset 0 ends at 2 and old offset 3 ends at 0. A negative shift gives r >
            // size, and because to + r stays positive, % still wraps correctly. For example, size
            // 3 and shift -1 give r 4, so each element moves back by one.
            int r = size - shift;
            // There are g independent cycles, each of length size / g. Every cycle starts at a
            // different offset below g, so each element is moved exactly once.
            int g = gcd(size, r);
            for (int i = 0; i < g; i++) {
                int to = i;
                MyHashMap tmp = v.get(a + to);
                for (int from = (to + r) % size; from != i; from = (to + r) % size) {
                    v.set(a + to, v.get(a + from));
                    to = from;
                }
                v.set(a + to, tmp);
            }
        }

        /**
         * The block [start, end] ends up starting at to. Only the span between the old and new
         * positions is rotated. For example, start 4, end 5, to 1 gives shift -3 over rows 1..5,
         * so row 4 lands at 1. Likewise, start 1, end 2, to 3 gives shift 2 over rows 1..4.
         */
        public void moveRow(int start, int end, int to) {
            int first = 0;
            int last = 0;

            int shift = to - start;
            if (shift < 0) {
                first = to;
                last = end;
            } else {
                first = start;
                last = to + end - start;
            }
            rotate(gestcon.vett_movcon, first, last + 1, shift);
            // Row count is unchanged, so an update event for the touched span is enough.
            super.fireTableRowsUpdated(first, last);
        }
    }
}
