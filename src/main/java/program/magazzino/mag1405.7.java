package program.magazzino;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Map;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Gialot;
import program.db.aziendali.Tabdoc;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.componenti.mytableinput.MyTableInput;

public class mag1405 extends Application {
    public  Connection conn         = null;

    private String progname = "mag1410";
    private ArrayList<MyHashMap> vett_oldorders = null;
    private static int GIACMAG_PRINT = 0;
    private static int GIACMAG_RESTORE = 1;

    private MyTableInput tableinput = null;
    private MyTableInputModel tableinput_model = null;

    public  Lis_Form    baseform    = null;

    // calcolo giacenze magazzino
    private String calcola_giacenze_mag(Connection conn_giacuff, int opt_giacmag) throws SQLException {
        // Print type index 0 needs no stock calculation, so the method succeeds without touching
        // any table.
        if (cmb_vett.get("tipostampa").getSelectedIndex()==0) return Globs.RET_OK;

        baseform.progress.setmex(1,"Calcolo giacenze da movimentazione di magazzino...");
        baseform.progress.setmex(2,"Attendere...");

        DatabaseActions tab_gialot = new DatabaseActions(context,conn,"gialot",progname);
        // crea la tabella temporanea solo se l'operazione è di tipo PRINT
        if ((cmb_vett.get("tipostampa").getSelectedIndex()==1 && opt_giacmag==GIACMAG_PRINT)
        || (cmb_vett.get("tipostampa").getSelectedIndex()==2 && opt_giacmag==GIACMAG_PRINT)) {
            boolean err_tmp = tab_gialot.insupddelQuery(Gialot.CREATE_TABLE.replace("CREATE TABLE","CREATE TEMPORARY TABLE"));
            if (!err_tmp) {
                Globs.mexbox(context,"Attenzione","Errore creazione tabella temporanea!",0);
                return Globs.RET_ERROR;
            }
            tab_gialot.insupddelQuery("TRUNCATE TABLE gialot");
            
        }
        // elimina la tabella temporanea se l'operazione è di tipo RESTORE
        if (opt_giacmag==GIACMAG_RESTORE) tab_gialot.insupddelQuery("DROP TEMPORARY TABLE gialot");

        Connection conn_movmag = null;
        Statement st_movmag = null;
        ResultSet movmag = null;

        try {
            String tmp_where = setta_filtri_movmag();
            // The filter string holds ###DATAINIZ### and ###DATAFINE### placeholders, replaced
            // here with the range that matches the print type: from the last inventory date to the
            // end of the period, or the document date range.
            if (cmb_vett.get("tipostampa").getSelectedIndex()==1) { // giacenze di magazzino BY INVENTARIO
                tmp_where = tmp_where.replace("###DATAINIZ###", txt_vett.get("dtlastinve").getDateDB());
                tmp_where = tmp_where.replace("###DATAFINE###", txt_vett.get("perdatefine").getDateDB());
            } else if (cmb_vett.get("tipostampa").getSelectedIndex()==2) { // giacenze di magazzino BY DATE DOCUMENTI
                tmp_where = tmp_where.replace("###DATAINIZ###", txt_vett.get("docdateiniz").getDateDB());
                tmp_where = tmp_where.replace("###DATAFINE###", txt_vett.get("docdatefine").getDateDB());
            }

            // Rows are ordered by product first, because the loop flushes the accumulated totals
            // each time the product code changes; within a product the order by warehouse, lot,
            // date and number makes movements apply in time order to each lot.
            String query_movmag = "SELECT * FROM movmag "
                    + "LEFT JOIN causmag ON movmag_codemov = causmag_code "
                    + "LEFT JOIN anapro ON movmag_codepro = anapro_code"
                    + tmp_where
                    + " ORDER BY "
                    + "movmag_codepro"+" ASC,"
                    + "movmag_codedep"+" ASC,"
                    + "movmag_numlotto"+" ASC,"
                    + "movmag_date"+" ASC, "
                    + "movmag_num"+" ASC";

            System.out.println("Query movmag = "+query_movmag);

            conn_movmag = Globs.DB.connetti(Database.DBAZI,true);
            st_movmag = conn_movmag.createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
            // Integer.MIN_VALUE as fetch size makes the MySQL driver stream rows one at a time
            // instead of loading the whole result, so large movmag tables do not exhaust memory;
            // the statement must stay forward-only and read-only for this to work.
            st_movmag.setFetchSize(Integer.MIN_VALUE);
            movmag = st_movmag.executeQuery(query_movmag);

            if (movmag==null) return Globs.RET_NODATA;

            // In RESTORE mode the selected columns are reset before any movement is added up; in
            // per-lot mode (typerestore 0) this call does nothing and each lot is cleared when
            // first met.
            if (opt_giacmag==GIACMAG_RESTORE) pulisci_giacenze(conn_giacuff, null);

            ArrayList<MyHashMap> vett = new ArrayList<>();
            vett_oldorders = null;
            
            String save_record = Globs.DEF_STRING;
            String curr_record = Globs.DEF_STRING;
            
            // Autocommit is turned off so that all lot writes form one transaction, committed only
            // after the last product and rolled back on an SQL error.
            Database.setCommit(conn, false);
            
            while (movmag.next()) {
                // Cancelling returns straight away with autocommit still off and nothing
                // committed.
                if (baseform.progress.isCancel()) {
                    return Globs.RET_CANCEL;
                }

                String strdoc = Globs.DEF_STRING;
                strdoc = strdoc.concat("Articolo: "+movmag.getString("movmag_codepro")+" - "+movmag.getString("movmag_descpro"));
                baseform.progress.setmex(1, "Elaborazione "+strdoc);
                
                MyHashMap row_movmag = new MyHashMap();
                row_movmag.putRowRS(movmag,true);

                // Movements with no product or warehouse, with a reason or product code missing
                // from the joined tables, or whose product has anapro_giacen set are skipped and
                // never reach the totals.
                if (movmag.getString("movmag_codepro").isEmpty() || movmag.getString("movmag_codedep").isEmpty()
                || movmag.getString("causmag_code")==null || movmag.getString("anapro_code")==null || movmag.getBoolean("anapro_giacen")) {
                    continue;
                }
                
                // Control break on product code: when the code changes, the previous product's
                // lots are written and a new list is started, so vett only ever holds the lots of
                // one product.
                curr_record = movmag.getString("movmag_codepro");
                if (!save_record.equals(curr_record)) {
                    // save_record starts empty, so the first valid row only starts the list
                    // without writing anything.
                    if (!save_record.isEmpty()) { // altrimenti scrive sulla tabella per ogni movimento di magazzino...
                        String ret_tmp = scrivi_giacenza_table(vett, tab_gialot);
                        if (!ret_tmp.equals(Globs.RET_OK)) return ret_tmp;
                    }
                    save_record = curr_record;
                    vett = new ArrayList<>();
                    scrivi_giacenza_vett(conn_giacuff, opt_giacmag, vett, tab_gialot, row_movmag, false);
                } else {
                    scrivi_giacenza_vett(conn_giacuff, opt_giacmag, vett, tab_gialot, row_movmag, false);
                }
            }
            
            // scrive le giacenze dell'ultimo articolo elaborato
            String ret_tmp = scrivi_giacenza_table(vett, tab_gialot);
            if (!ret_tmp.equals(Globs.RET_OK)) return ret_tmp;
            
            Database.setCommit(conn, true);

        } catch (SQLException e) {
            Database.setRollback(conn);
            Globs.gest_errore(context, e, true, false);
            return Globs.RET_ERROR;
        } finally {
            if (movmag != null) movmag.close();
            if (st_movmag != null) st_movmag.close();
            Globs.DB.disconnetti(conn_movmag, false);
        }

        return Globs.RET_OK;
    }
    
    // scrivi la giacenza sulla tabella temporanea
    private String scrivi_giacenza_table(ArrayList<MyHashMap> vett, DatabaseActions tab_gialot) {
        for (int xvett = 0; xvett < vett.size(); xvett++) {
            if (baseform.progress.isCancel()) {
                return Globs.RET_CANCEL;
            }
            tab_gialot.values = vett.get(xvett);
            tab_gialot.where.put("gialot_codepro", vett.get(xvett).getString("gialot_codepro"));
            tab_gialot.where.put("gialot_codedep", vett.get(xvett).getString("gialot_codedep"));
            tab_gialot.where.put("gialot_numlotto", vett.get(xvett).getString("gialot_numlotto"));
            if (!tab_gialot.insert(Globs.DB_ALL)) {
                Database.setRollback(conn);
                return Globs.RET_ERROR;
            }
        }
        return Globs.RET_OK;
    }

    // calcola la giacenza in base al tipo operazione
    private boolean scrivi_giacenza_vett(Connection conn_giacuff, int opt_giacmag, ArrayList<MyHashMap> vett, DatabaseActions tab_gialot, MyHashMap row, boolean inverso) {
        boolean ret = true;
        try {
            String movmag_date = row.getDateDB("movmag_date");
            String movmag_codepro = row.getString("movmag_codepro");
            String movmag_codedep = row.getString("movmag_codedep");
            String movmag_numlotto = row.getString("movmag_numlotto");
            String movmag_dtscadenza = row.getDateDB("movmag_dtscadenza");
            Double movmag_quantita = row.getDouble("movmag_quantita");
            Double movmag_numpezzi = row.getDouble("movmag_numpezzi");
            
            String gialot_ultdtcar = Globs.DEF_DATE;
            String gialot_ultdtscar = Globs.DEF_DATE;
            String gialot_scadenza = Globs.DEF_DATE;
            Double gialot_giaciniz = Globs.DEF_DOUBLE;
            Double gialot_giacatt = Globs.DEF_DOUBLE;
            Double gialot_giacpeziniz = Globs.DEF_DOUBLE;
            Double gialot_giacpezatt = Globs.DEF_DOUBLE;
            Double gialot_qtaentrata = Globs.DEF_DOUBLE;
            Double gialot_qtauscita = Globs.DEF_DOUBLE;
            
            tab_gialot.values = new MyHashMap();
            tab_gialot.where = new MyHashMap();
            
            tab_gialot.values.put("gialot_codepro", movmag_codepro);
            tab_gialot.values.put("gialot_codedep", movmag_codedep);
            tab_gialot.values.put("gialot_numlotto", movmag_numlotto);
            tab_gialot.where.put("gialot_codepro", movmag_codepro);
            tab_gialot.where.put("gialot_codedep", movmag_codedep);
            tab_gialot.where.put("gialot_numlotto", movmag_numlotto);
            
            // Linear search on the three key fields; it stays short because vett holds only one
            // product's lots.
            int trovato = -1;
            for (int xvett=0; xvett < vett.size(); xvett++) {
                boolean check_equals = true; 
                for (Map.Entry<String, Object> entry : tab_gialot.where.entrySet()) {
                    if (!vett.get(xvett).get(entry.getKey()).equals(entry.getValue())) {
                        check_equals = false;
                        break;
                    }
                }
                if (check_equals) {
                    trovato = xvett;
                    break;
                }
            }
            
            Integer flag_giaciniz = row.getInt("causmag_lotqtainiz");
            if (trovato==-1) {
                // With typerestore 2 a lot seen for the first time starts from the totals already
                // stored in gialot, so movements are added on top of them rather than rebuilding
                // from zero.
                if (cmb_vett.get("typerestore").getSelectedIndex()==2) {
                    DatabaseActions tab_gialot2 = new DatabaseActions(context,conn_giacuff,"gialot",progname);
                    ResultSet rs_gialot = tab_gialot2.select();
                    if (rs_gialot!=null) {
                        gialot_ultdtcar = rs_gialot.getString("gialot_ultdtcar");
                        gialot_ultdtscar = rs_gialot.getString("gialot_ultdtscar");
                        gialot_scadenza = rs_gialot.getString("gialot_scadenza");
                        gialot_giaciniz = Globs.DoubleRound(rs_gialot.getDouble("gialot_giaciniz"),3);
                        gialot_giacatt = Globs.DoubleRound(rs_gialot.getDouble("gialot_giacatt"),3);
                        gialot_giacpeziniz = rs_gialot.getDouble("gialot_giacpeziniz");
                        gialot_giacpezatt = rs_gialot.getDouble("gialot_giacpezatt");
                        gialot_qtaentrata = Globs.DoubleRound(rs_gialot.getDouble("gialot_qtaentrata"),3);
                        gialot_qtauscita = Globs.DoubleRound(rs_gialot.getDouble("gialot_qtauscita"),3);
                        tab_gialot2.close();
                    }
                } else if (cmb_vett.get("typerestore").getSelectedIndex()==0 && opt_giacmag==GIACMAG_RESTORE) {
                    pulisci_giacenze(conn_giacuff, tab_gialot.where);
                }
            } else {
                gialot_ultdtcar = vett.get(trovato).getDateDB("gialot_ultdtcar");
                gialot_ultdtscar = vett.get(trovato).getDateDB("gialot_ultdtscar");
                gialot_scadenza = vett.get(trovato).getDateDB("gialot_scadenza");
                gialot_giaciniz = vett.get(trovato).getDouble("gialot_giaciniz");
                gialot_giacatt = vett.get(trovato).getDouble("gialot_giacatt");
                gialot_giacpeziniz = vett.get(trovato).getDouble("gialot_giacpeziniz");
                gialot_giacpezatt = vett.get(trovato).getDouble("gialot_giacpezatt");
                gialot_qtaentrata = vett.get(trovato).getDouble("gialot_qtaentrata");
                gialot_qtauscita = vett.get(trovato).getDouble("gialot_qtauscita");
            }
            
            if (!inverso) {
                // Reason flag 3 sets the last load date to the movement date and flag 4 resets it
                // to the default date; any other value keeps the date carried so far.
                if (row.getInt("causmag_ultdtcar").equals(3)) {
                    tab_gialot.values.put("gialot_ultdtcar", movmag_date);
                } else if (row.getInt("causmag_ultdtcar").equals(4)) {
                    tab_gialot.values.put("gialot_ultdtcar", Globs.DEF_DATE);
                } else {
                    tab_gialot.values.put("gialot_ultdtcar", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, gialot_ultdtcar));
                }

                if (row.getInt("causmag_ultdtscar").equals(3)) {
                    tab_gialot.values.put("gialot_ultdtscar", movmag_date);
                } else if (row.getInt("causmag_ultdtscar").equals(4)) {
                    tab_gialot.values.put("gialot_ultdtscar", Globs.DEF_DATE);
                } else {
                    tab_gialot.values.put("gialot_ultdtscar", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, gialot_ultdtscar));
                }

                // The expiry date is always taken from the current movement, so the last processed
                // movement of the lot decides it.
                tab_gialot.values.put("gialot_scadenza", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, movmag_dtscadenza));
            } else {
                tab_gialot.values.put("gialot_ultdtcar", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, gialot_ultdtcar));
                tab_gialot.values.put("gialot_ultdtscar", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, gialot_ultdtscar));
                tab_gialot.values.put("gialot_scadenza", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, gialot_scadenza));
            }
            
            // la giacenza
            Integer flag_giacatt = row.getInt("causmag_lotqtaatt");
            Integer flag_giacpezatt = row.getInt("causmag_giacpezatt");
            
            Integer typedoc = Tabdoc.getTypeDoc(conn,row.getString("movmag_code"));
            // For document type 9 the current quantity and piece counts are always updated with
            // flag 1, whatever the reason says.
            if (typedoc!=null && typedoc.equals(9)) {
                flag_giacatt = 1;
                flag_giacpezatt = 1;
            }
            
            // Only the columns ticked in the table are computed; unticked ones are left out of
            // values and so never written by the insert.
            for (int numrow=0; numrow < tableinput.getRowCount(); numrow++) {
                MyHashMap col = tableinput_model.getRowAt(numrow);
                if (col != null) {
                    if (col.getBoolean("column_sel")) {
                        if (col.getString("tabtit_namecol").equalsIgnoreCase("gialot_giaciniz")) {
                            tab_gialot.values.put("gialot_giaciniz", Gest_Mag.calcola_giacenza(flag_giaciniz,gialot_giaciniz,movmag_quantita,3,inverso)); 
                        } else if (col.getString("tabtit_namecol").equalsIgnoreCase("gialot_giacatt")) {
                            tab_gialot.values.put("gialot_giacatt", Gest_Mag.calcola_giacenza(flag_giacatt,gialot_giacatt,movmag_quantita,3,inverso)); 
                        } else if (col.getString("tabtit_namecol").equalsIgnoreCase("gialot_giacpeziniz")) {
                            tab_gialot.values.put("gialot_giacpeziniz", Gest_Mag.calcola_giacenza(row.getInt("causmag_giacpeziniz"),gialot_giacpeziniz,movmag_numpezzi,3,inverso));
                        } else if (col.getString("tabtit_namecol").equalsIgnoreCase("gialot_giacpezatt")) {
                            tab_gialot.values.put("gialot_giacpezatt", Gest_Mag.calcola_giacenza(flag_giacpezatt,gialot_giacpezatt,movmag_numpezzi,3,inverso)); 
                        } else if (col.getString("tabtit_namecol").equalsIgnoreCase("gialot_qtaentrata")) {
                            tab_gialot.values.put("gialot_qtaentrata", gialot_qtaentrata); 
                            // Inbound quantity moves only for reason type 1 and outbound only for
                            // type 2; otherwise the carried value is copied unchanged.
                            if (row.getInt("causmag_typemov").equals(1)) {
                                tab_gialot.values.put("gialot_qtaentrata", Gest_Mag.calcola_giacenza(row.getInt("causmag_lotqtaatt"),gialot_qtaentrata,movmag_quantita,3,inverso)); 
                            }
                        } else if (col.getString("tabtit_namecol").equalsIgnoreCase("gialot_qtauscita")) {
                            tab_gialot.values.put("gialot_qtauscita", gialot_qtauscita); 
                            if (row.getInt("causmag_typemov").equals(2)) {
                                tab_gialot.values.put("gialot_qtauscita", Gest_Mag.calcola_giacenza(row.getInt("causmag_lotqtaatt"),gialot_qtauscita,movmag_quantita,3,inverso));
                            }
                        }
                    }
                }
            }
            
            if (trovato==-1) {
                // values is a new map on every call, so the map stored in vett is never shared
                // with the next movement.
                vett.add(tab_gialot.values);
            } else {
                vett.set(trovato, tab_gialot.values);
            }

        } catch (SQLException e) {
            Globs.gest_errore(context, e, true, false);
            ret = false;
        }
        return ret;
    }
    
    // pulisci le giacenze
    private String pulisci_giacenze(Connection conn_giacuff, MyHashMap gialot) {
        if (cmb_vett.get("typerestore").getSelectedIndex()==2) {
            return Globs.RET_OK;
        }
        if (cmb_vett.get("typerestore").getSelectedIndex()==0 && gialot==null) {
            return Globs.RET_OK;
        }

        DatabaseActions tab_gialot = new DatabaseActions(context,conn_giacuff,"gialot",progname);
        try {
            baseform.progress.setmex(1,"Pulizia dati giacenze di magazzino...");
            baseform.progress.setmex(2,"Attendere...");
            
            String upd_cols = Globs.DEF_STRING;
            for (int numrow=0; numrow < tableinput.getRowCount(); numrow++) {
                MyHashMap col = tableinput_model.getRowAt(numrow);
                if (col != null) {
                    if (col.getBoolean("column_sel")) {
                        // se è la data
                        if (col.getString("tabtit_namecol").equalsIgnoreCase("gialot_scadenza") || col.getString("tabtit_namecol").equalsIgnoreCase("gialot_ultdtcar")
                        || col.getString("tabtit_namecol").equalsIgnoreCase("gialot_ultdtscar")) {
                            upd_cols = upd_cols.concat(col.getString("tabtit_namecol")+" = '"+Globs.DEF_DATE+"'");
                        } else if (col.getString("tabtit_namecol").equalsIgnoreCase("gialot_ubicazione") || col.getString("tabtit_namecol").equalsIgnoreCase("gialot_matricola")) {
                            upd_cols = upd_cols.concat(col.getString("tabtit_namecol")+" = '"+Globs.DEF_STRING+"'");
                        } else {
                            upd_cols = upd_cols.concat(col.getString("tabtit_namecol")+" = "+Globs.DEF_DOUBLE);
                        }
                        // A comma is added after every ticked column except the last table row, so
                        // a list that ends before the last row keeps a trailing comma, which is
                        // removed below.
                        if (numrow < tableinput.getRowCount()-1) upd_cols = upd_cols.concat(",");
                    }
                }
            }
            
            // With no column ticked there would be nothing to SET, so the user is asked to pick at
            // least one column and an error is returned.
            if (upd_cols.isEmpty()) {
                Globs.mexbox(context,"Attenzione","Selezionare almeno una colonna da modificare!",2);
                return Globs.RET_ERROR;
            }
            
            // se l'ultima colonna selezionata non è l'ultima riga la stringa finisce con la virgola
            if (upd_cols.endsWith(",")) upd_cols = upd_cols.substring(0, upd_cols.lastIndexOf(","));
            
            String query_upd = Globs.DEF_STRING;
            String where_upd = Globs.DEF_STRING;
            
            if (cmb_vett.get("typerestore").getSelectedIndex()==0) {
                // gli apici nei valori vengono raddoppiati
                where_upd = " WHERE "
                        +"gialot_codepro"+" = '"+String.valueOf(gialot.getString("gialot_codepro")).replace("'", "''") +"'"
                        +" AND "+"gialot_codedep"+" = '"+String.valueOf(gialot.getString("gialot_codedep")).replace("'", "''")+"'"
                        +" AND "+"gialot_numlotto"+" = '"+String.valueOf(gialot.getString("gialot_numlotto")).replace("'", "''")+"'";
                query_upd = "UPDATE gialot SET "+upd_cols+where_upd;
            } else if (cmb_vett.get("typerestore").getSelectedIndex()==1) {
                where_upd = setta_filtri_anapro();
                query_upd = "UPDATE gialot "
                        + "LEFT JOIN anapro ON "+"gialot_codepro"+" = "+"anapro_code"+" "
                        + "SET "+upd_cols
                        + where_upd;
            }

            // The update runs in its own transaction on conn_giacuff, committed on success and
            // rolled back on any failure.
            Database.setCommit(conn_giacuff, false);
            
            boolean ret = tab_gialot.insupddelQuery(query_upd);
            if (!ret) {
                Globs.mexbox(context,"Attenzione","Errore nella pulizia dei campi delle giacenze!",0);
                Database.setRollback(conn_giacuff);
                tab_gialot.close();
                return Globs.RET_ERROR;
            }
            
            Database.setCommit(conn_giacuff, true);
            tab_gialot.close();
        } catch (Exception e) {
            Database.setRollback(conn_giacuff);
            tab_gialot.close();
            Globs.gest_errore(context, e, true, false);
            return Globs.RET_ERROR;
        }
        return Globs.RET_OK;
    }
}
