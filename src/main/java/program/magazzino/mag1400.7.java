package program.magazzino;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import javax.swing.JCheckBox;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Giacen;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;

public class mag1400 extends Application {

    private String progname = "mag1400";
    public Connection conn = null;
    private ArrayList<MyHashMap> vett_inve = null;
    private ArrayList<MyHashMap> vett_oldorders = null;

    private static int GIACMAG_PRINT = 0;
    private static int GIACMAG_RESTORE = 1;
    public Lis_Form baseform = null;

    /**
     * Rebuilds stock rows in giacen from warehouse movements, one product at a time. With
     * GIACMAG_PRINT it writes into a session-only copy of giacen; with GIACMAG_RESTORE it writes
     * into the permanent table. Returns a Globs.RET_* code.
     */
    private String calcola_giacenze_mag(Connection conn_giacuff, int opt_giacmag) throws SQLException {

        // Print type 0 needs no stock calculation.
        if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
            return Globs.RET_OK;
        }

        baseform.progress.setmex(1, "Calcolo giacenze da movimentazione di magazzino...");
        baseform.progress.setmex(2, "Attendere...");

        DatabaseActions tab_giacen = new DatabaseActions(this.context, this.conn, "giacen", progname);

        if ((((cmb_vett.get("tipostampa").getSelectedIndex() == 1) && (opt_giacmag == GIACMAG_PRINT))
                || ((cmb_vett.get("tipostampa").getSelectedIndex() == 2) && (opt_giacmag == GIACMAG_PRINT)))) {
            // A temporary table named giacen hides the permanent one for this connection only. A
            // print run therefore never changes stored stock.
            boolean err_tmp = tab_giacen.insupddelQuery(Giacen.CREATE_TABLE.replace("CREATE TABLE", "CREATE TEMPORARY TABLE"));
            if (err_tmp == false) {
                Globs.mexbox(this.context, "Attenzione", "Errore creazione tabella temporanea!", 0);
                return Globs.RET_ERROR;
            }
            // Clears rows left in the temporary table by an earlier run on the same connection.
            tab_giacen.insupddelQuery("TRUNCATE TABLE giacen");
        }
        if (opt_giacmag == GIACMAG_RESTORE) {
            // Dropping the temporary copy makes the later writes and pulisci_giacenze reach the
            // permanent giacen table.
            tab_giacen.insupddelQuery("DROP TEMPORARY TABLE giacen");
        }
        Connection conn_movmag = null;
        Statement st_movmag = null;
        ResultSet movmag = null;
        try {
            conn_movmag = Globs.DB.connetti(Database.DBAZI, true);
            if (conn_movmag == null) {
                return Globs.RET_ERROR;
            }
            int n = 0;
            String tmp_where = "";
            String query_inve = "";
            boolean checkmovprec = true;

            vett_inve = null;
            if (this.chk_vett.get("escmovpreinv").isSelected()) {
                tmp_where = setta_filtri_movmag();
                if (this.cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
                    tmp_where = tmp_where.replace("###DATAINIZ###", this.txt_vett.get("dtlastinve").getDateDB());
                    tmp_where = tmp_where.replace("###DATAFINE###", this.txt_vett.get("perdatefine").getDateDB());
                } else if (this.cmb_vett.get("tipostampa").getSelectedIndex() == 2) {
                    tmp_where = tmp_where.replace("###DATAINIZ###", this.txt_vett.get("docdateiniz").getDateDB());
                    tmp_where = tmp_where.replace("###DATAFINE###", this.txt_vett.get("docdatefine").getDateDB());
                }
                // Type 9 documents are the inventory counts. For each product, deposit, size and
                // colour, vett_inve keeps the earliest inventory date in the period.
                tmp_where += " AND tabdoc_typedoc = 9";
                query_inve = "SELECT movmag_codepro,movmag_codedep,movmag_tabtaglia,movmag_tabcolore,MIN(movmag_date) AS movmag_date FROM movmag"
                        + " LEFT JOIN tabdoc ON tabdoc_code = movmag_code" + tmp_where + " GROUP BY " + "movmag_codepro" + ","
                        + "movmag_codedep" + "," + "movmag_tabtaglia" + "," + "movmag_tabcolore"
                        + " ORDER BY " + "movmag_codepro" + " ASC," + "movmag_codedep" + " ASC,"
                        + "movmag_date" + " ASC";
                st_movmag = conn_movmag.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                ResultSet rs_inve = st_movmag.executeQuery(query_inve);
                if (rs_inve != null) {
                    vett_inve = DatabaseActions.getArrayListFromRS(rs_inve, null, true);
                    rs_inve.close();
                    st_movmag.close();
                }
            }

            tmp_where = setta_filtri_movmag();
            if (this.cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
                tmp_where = tmp_where.replace("###DATAINIZ###", this.txt_vett.get("dtlastinve").getDateDB());
                tmp_where = tmp_where.replace("###DATAFINE###", this.txt_vett.get("perdatefine").getDateDB());
            } else if (this.cmb_vett.get("tipostampa").getSelectedIndex() == 2) {
                tmp_where = tmp_where.replace("###DATAINIZ###", this.txt_vett.get("docdateiniz").getDateDB());
                tmp_where = tmp_where.replace("###DATAFINE###", this.txt_vett.get("docdatefine").getDateDB());
            }

            String query_movmag = "SELECT *"
                    + " FROM movmag"
                    + " LEFT JOIN tabdoc ON " + "movmag_code" + " = tabdoc_code"
                    + " LEFT JOIN causmag ON " + "movmag_codemov" + " = causmag_code"
                    + " LEFT JOIN anapro ON " + "movmag_codepro" + " = anapro_code" + tmp_where
                    + " ORDER BY " + "movmag_codepro" + " ASC," + "movmag_codedep" + " ASC," + "movmag_date" + " ASC, "
                    + "movmag_num" + " ASC";
            st_movmag = conn_movmag.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            // Forward-only, read-only and a fetch size of Integer.MIN_VALUE together ask drivers
            // such as MySQL's to stream rows one by one instead of loading the whole movement
            // history into memory. This statement cannot be reused while movmag is still open.
            st_movmag.setFetchSize(Integer.MIN_VALUE);
            movmag = st_movmag.executeQuery(query_movmag);
            if (movmag == null) {
                return Globs.RET_NODATA;
            }
            // Existing stock is cleared only once the movement query has returned a result.
            if (opt_giacmag == GIACMAG_RESTORE) {
                pulisci_giacenze(conn_giacuff, null);
            }
            ArrayList<MyHashMap> vett = new ArrayList<>();
            // Sets vett_oldorders to null at the start of each run.
            vett_oldorders = null;
            String save_record = Globs.DEF_STRING, curr_record = Globs.DEF_STRING;
            // Autocommit is off, so all inserts are committed together at the end. An SQLException
            // rolls the whole batch back.
            Database.setCommit(this.conn, false);
            while (movmag.next() == true) {
                if (baseform.progress.isCancel()) {
                    return Globs.RET_CANCEL;
                }
                String strdoc = Globs.DEF_STRING;
                strdoc = strdoc.concat("Articolo: " + movmag.getString("movmag_codepro") + " - " + movmag.getString("movmag_descpro"));
                baseform.progress.setmex(1, "Elaborazione " + strdoc);
                MyHashMap row_movmag = new MyHashMap();
                row_movmag.putRowRS(movmag, true);
                // Rows are ignored when they have no product or deposit, when no causmag or anapro
                // row matches, or when anapro_giacen is set on the product.
                if (!movmag.getString("movmag_codepro").isEmpty() && !movmag.getString("movmag_codedep").isEmpty() && (movmag.getString("causmag_code") != null) && (movmag.getString("anapro_code") != null) && (movmag.getBoolean("anapro_giacen") == false)) {
                    String ret_tmp = "";
                    if (vett_inve != null) {
                        int trovato = -1;
                        // This is a linear scan of every inventory row for each movement. Product
                        // codes are compared with case, while deposit, size and colour are
                        // compared without case.
                        for (n = 0; n < vett_inve.size(); n++) {
                            if (vett_inve.get(n).getString("movmag_codepro").equals(movmag.getString("movmag_codepro"))
                                    && vett_inve.get(n).getString("movmag_codedep").equalsIgnoreCase(movmag.getString("movmag_codedep"))
                                    && vett_inve.get(n).getString("movmag_tabtaglia").equalsIgnoreCase(movmag.getString("movmag_tabtaglia"))
                                    && vett_inve.get(n).getString("movmag_tabcolore").equalsIgnoreCase(movmag.getString("movmag_tabcolore"))) {
                                trovato = n;
                                break;
                            }
                        }
                        if (trovato != -1) {
                            // A non-inventory movement on the inventory date is counted on top of
                            // the inventory. The user is warned about this until they tick the
                            // box, which turns the warning off for the rest of the run.
                            if (checkmovprec == true && movmag.getInt("tabdoc_typedoc")!=9 && movmag.getString("movmag_date").compareTo(vett_inve.get(trovato).getDateDB("movmag_date")) == 0) {
                                String mex = "Articolo: " + movmag.getString("movmag_codepro") + " - " + movmag.getString("movmag_descpro") + "\n"
                                        + "Documento: " + Globs.getDocDesc(movmag.getString("movmag_code"), movmag.getString("movmag_date"), movmag.getInt("movmag_num"), movmag.getString("movmag_group"), movmag.getInt("movmag_cliforcode"))
                                        + "\n\n" + "Il movimento di entrata/uscita è stato registrato nella stessa data dell'inventario, pertanto si potrebbero verificare incongruenze nel calcolo della giacenza!";
                                JCheckBox checkbox = new JCheckBox("Non visualizzare il messaggio per gli articoli successivi");
                                Object[] opt = {"    Ok    ", checkbox};
                                Globs.optbox(this.context, "Attenzione", mex, 2, 0, null, opt, opt[0]);
                                if (checkbox.isSelected()==true) {
                                    checkmovprec = false;
                                }
                            }
                            // Movements dated before the inventory for the same key are skipped,
                            // so stock starts from the count. Movements on the inventory date and
                            // after it are still applied.
                            if (movmag.getString("movmag_date").compareTo(vett_inve.get(trovato).getDateDB("movmag_date")) < 0) {
                                continue;
                            }
                        }
                    }
                    // The ORDER BY puts all rows of one product next to each other. The buffer is
                    // written out when the product code changes, and the last product is written
                    // out after the loop.
                    curr_record = movmag.getString("movmag_codepro");
                    if (!save_record.equals(curr_record)) {
                        if (!save_record.isEmpty()) {
                            ret_tmp = scrivi_giacenza_table(vett, tab_giacen);
                            if (!ret_tmp.equals(Globs.RET_OK)) {
                                return ret_tmp;
                            }
                        }
                        save_record = curr_record;
                        vett = new ArrayList<>();
                        scrivi_giacenza_vett(conn_giacuff, opt_giacmag, vett, tab_giacen, row_movmag, false);
                    } else {
                        scrivi_giacenza_vett(conn_giacuff, opt_giacmag, vett, tab_giacen, row_movmag, false);
                    }
                }
            }
            String ret_tmp = scrivi_giacenza_table(vett, tab_giacen);
            if (!ret_tmp.equals(Globs.RET_OK)) {
                return ret_tmp;
            }
            Database.setCommit(this.conn, true);
        } catch (SQLException e) {
            Database.setRollback(this.conn);
            Globs.gest_errore(this.context, e, true, false);
            return Globs.RET_ERROR;
        } finally {
            if (movmag != null) {
                movmag.close();
            }
            if (st_movmag != null) {
                st_movmag.close();
            }
            Globs.DB.disconnetti(conn_movmag, false);
        }
        return Globs.RET_OK;
    }

    /**
     * Inserts every buffered stock row for one product. The where map is keyed by product,
     * deposit, size and colour. The first failed insert rolls back the connection and stops the
     * loop; a cancel stops it without rolling back.
     */
    private String scrivi_giacenza_table(ArrayList<MyHashMap> vett, DatabaseActions tab_giacen) {

        for (int xvett = 0; xvett < vett.size(); xvett++) {
            if (this.baseform.progress.isCancel()) {
                return Globs.RET_CANCEL;
            }
            tab_giacen.values = vett.get(xvett);
            tab_giacen.where.put("giacen_codepro", vett.get(xvett).getString("giacen_codepro"));
            tab_giacen.where.put("giacen_codedep", vett.get(xvett).getString("giacen_codedep"));
            tab_giacen.where.put("giacen_codetag", vett.get(xvett).getString("giacen_codetag"));
            tab_giacen.where.put("giacen_codecol", vett.get(xvett).getString("giacen_codecol"));
            if (tab_giacen.insert(Globs.DB_ALL) == false) {
                Database.setRollback(conn);
                return Globs.RET_ERROR;
            }
        }
        return Globs.RET_OK;
    }

}
