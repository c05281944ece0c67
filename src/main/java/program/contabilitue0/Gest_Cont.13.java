package program.contabilitue0;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import javax.swing.JOptionPane;
import program.db.DatabaseActions;
import program.db.aziendali.Libgior;
import program.db.aziendali.Tabregiva;
import program.db.generali.Lang;
import program.globs.Globs;
import program.globs.MyHashMap;

public class Gest_Cont {

    public DatabaseActions tab_ivamov = null;

    public MyHashMap tabregiva = null;

    public static Boolean check_magazzino(java.sql.Connection conn, Component frame, String gest,
            String regdate, Integer regnum) {

        if (Globs.PARAMAZI != null) {
            if (Globs.PARAMAZI.getBoolean("paramazi_bloccontmag") == false) {
                return false;
            }
        }

        ResultSet tesdoc = null;
        DatabaseActions tab_tesdoc = new DatabaseActions(frame, conn, "tesdoc", gest, false, false, false);
        tab_tesdoc.where.put("tesdoc_dtregcon", regdate);
        tab_tesdoc.where.put("tesdoc_numregcon", regnum);
        try {
            tesdoc = tab_tesdoc.select();
            if (tesdoc != null) {
                String message
                        = (Lang.traduci("Registrazione num. ")) + regnum
                        + (Lang.traduci(" del ")) + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, regdate)
                        + (Lang.traduci(" non modificabile/annullabile perchè generata da un documento. "))
                        + "\n\n" + (Lang.traduci(" Documento ")) + tesdoc.getString("tesdoc_code")
                        + (Lang.traduci(" del ")) + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, tesdoc.getString("tesdoc_date"))
                        + (Lang.traduci(" numero ")) + Globs.getDocNum(tesdoc.getInt("tesdoc_num"), tesdoc.getString("tesdoc_group"), tesdoc.getInt("tesdoc_cliforcode"));

                Globs.mexbox(frame, "Attenzione", message, JOptionPane.WARNING_MESSAGE);
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                if (tesdoc != null) {
                    tesdoc.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static Boolean check_movconbollato(java.sql.Connection conn, Component frame, String gest, String regdate,
            Integer regnum) {
        DatabaseActions tab_movcon = new DatabaseActions(frame, conn, "movcon", gest, false, false, false);
        String query = "SELECT * FROM movcon WHERE movcon_date = '" + Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, regdate) + "'"
                + " AND " + "movcon_num" + " = " + regnum
                + " AND " + "movcon_numgiornale" + " <> 0";
        ResultSet movcon = null;
        try {
            movcon = tab_movcon.selectQuery(query);
            if (movcon == null) {
                return false;
            }
        } catch (Exception e) {
            Globs.gest_errore(frame, e, true, false);
            return false;
        } finally {
            try {
                if (movcon != null) {
                    movcon.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public static Boolean check_ivamovliquid(java.sql.Connection conn, Component frame, String gest, String codregiva, String regdate, Integer regnum,
            String dateregiva, boolean mex) {

        boolean ret = false;

        if (Globs.AZIENDA == null) {
            Globs.mexbox(frame, "Attenzione", "Errore ricerca tipo di liquidazione su tabella azienda!", JOptionPane.ERROR_MESSAGE);
            return ret;
        }

        // Without a VAT registration date, take it from the first row of the VAT movement
        if (Globs.checkNullEmptyDate(dateregiva) && !Globs.checkNullEmpty(codregiva) && !Globs.checkNullEmptyDate(regdate) && !Globs.checkNullZero(regnum)) {
            String query = "SELECT * FROM ivamov WHERE ivamov_codregiva = '" + codregiva + "'"
                    + " AND " + "ivamov_date" + " = '" + Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, regdate) + "'"
                    + " AND " + "ivamov_numregcon" + " = " + regnum
                    + " AND " + "ivamov_riga" + " = 1";
            DatabaseActions tab_ivamov = new DatabaseActions(frame, conn, "ivamov", gest, false, false, false);
            ResultSet ivamov = null;
            try {
                ivamov = tab_ivamov.selectQuery(query);
                if (ivamov == null) {
                    return ret;
                }
                dateregiva = ivamov.getString("ivamov_dateregiva");
            } catch (SQLException e) {
                Globs.gest_errore(frame, e, true, false);
                return ret;
            } finally {
                try {
                    if (ivamov != null) {
                        ivamov.close();
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

        if (Globs.checkNullEmptyDate(dateregiva)) {
            return ret;
        }

        Calendar caldate = Globs.chartocalendar(dateregiva);

        DatabaseActions tab_liqiva = new DatabaseActions(frame, conn, "liqiva", gest, true, false, false);
        tab_liqiva.where.put("liqiva_anno", caldate.get(Calendar.YEAR));

        MyHashMap liqiva = DatabaseActions.getMyHashMapFromRS(tab_liqiva.select());
        if (liqiva == null) {
            return ret;
        }

        int mese = caldate.get(Calendar.MONTH);
        Calendar dtliqiva = null;
        if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0)) {
            dtliqiva = Globs.chartocalendar(liqiva.getDateDB("liqiva_liqdate_" + (mese + 1)));
            // Controlliamo esclusivamente la data di liquidazione
            if (dtliqiva != null) {
                ret = true;
            }
        } else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1)) {
            if (mese >= 0 && mese <= 2) {
                dtliqiva = Globs.chartocalendar(liqiva.getDateDB("liqiva_liqdate_3"));
            } else if (mese >= 3 && mese <= 5) {
                dtliqiva = Globs.chartocalendar(liqiva.getDateDB("liqiva_liqdate_6"));
            } else if (mese >= 6 && mese <= 8) {
                dtliqiva = Globs.chartocalendar(liqiva.getDateDB("liqiva_liqdate_9"));
            } else if (mese >= 9 && mese <= 11) {
                dtliqiva = Globs.chartocalendar(liqiva.getDateDB("liqiva_liqdate_12"));
            }
            // Controlliamo esclusivamente la data di liquidazione
            if (dtliqiva != null) {
                ret = true;
            }
        }

        if (ret && mex == true) {
            Globs.mexbox(frame, "Attenzione", "Data di registrazione inferiore alla chiusura definitiva dell'iva, pertanto il documento non può essere registrato o annullato.", JOptionPane.WARNING_MESSAGE);
        }

        return ret;
    }

    public static Boolean check_ivamovbollato(java.sql.Connection conn, Component frame, String gest, String codregiva, String date, Integer numregcon) {
        DatabaseActions tab_ivamov = new DatabaseActions(frame, conn, "ivamov", null, false, false, false);
        String query = "SELECT * FROM ivamov WHERE ivamov_codregiva = '" + codregiva + "'"
                + " AND " + "ivamov_date" + " = '" + Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, date) + "'"
                + " AND " + "ivamov_numregcon" + " = " + numregcon
                + " AND " + "ivamov_stambollato" + " <> 0";
        ResultSet ivamov = tab_ivamov.selectQuery(query);
        try {
            if (ivamov == null || !ivamov.first()) {
                return false;
            }
        } catch (SQLException e) {
            Globs.gest_errore(frame, e, true, false);
            return false;
        } finally {
            try {
                if (ivamov != null) {
                    ivamov.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public static boolean check_dtnummovconbollato(java.sql.Connection conn, Component frame, String gest, String regcon_date,
            Integer regcon_num, boolean mex) {

        Calendar date1 = Globs.chartocalendar(regcon_date);
        if (date1 == null) {
            return true;
        }

        MyHashMap libgior = DatabaseActions.getMyHashMapFromRS(Libgior.findrecord(conn, date1.get(Calendar.YEAR)));
        if (libgior != null) {

            Calendar date2 = Globs.chartocalendar(libgior.getString("libgior_dtpnota"));

            if (date1 != null && date2 != null && date1.before(date2)) {
                if (mex == true) {
                    Globs.mexbox(frame, "Attenzione", "Data di registrazione contabile inferiore all'ultima data stampata in bollato, pertanto il documento non può essere registrato o annullato.", JOptionPane.WARNING_MESSAGE);
                }
                return false;
            } else if (date1 != null && date2 != null && date1.equals(date2) && regcon_num != null) {
                if (regcon_num <= libgior.getInt("libgior_numpnota")) {
                    if (mex == true) {
                        Globs.mexbox(frame, "Attenzione", "Numero di registrazione contabile inferiore all'ultimo numero stampato in bollato, pertanto il documento non può essere registrato o annullato.", JOptionPane.WARNING_MESSAGE);
                    }
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean check_dtnumivamovbollato(java.sql.Connection conn, Component frame, String gest, String regcon_date, String codregiva,
            Integer regcon_numregiva, boolean mex) {

        Calendar date1 = Globs.chartocalendar(regcon_date);

        if (codregiva != null) {
            MyHashMap tabregiva = DatabaseActions.getMyHashMapFromRS(Tabregiva.findrecord(conn, codregiva));

            if (tabregiva != null) {
                Calendar date2 = Globs.chartocalendar(tabregiva.getString("tabregiva_dateboll"));

                if (date1 != null && date2 != null && date1.before(date2)) {
                    if (mex == true) {
                        Globs.mexbox(frame, "Attenzione", "Data di registrazione movimento iva inferiore all'ultima data stampata in bollato, pertanto il documento non può essere registrato o annullato.", JOptionPane.WARNING_MESSAGE);
                    }
                    return false;
                } else if (date1 != null && date2 != null && date1.equals(date2) && regcon_numregiva != null) {
                    if (regcon_numregiva.compareTo(tabregiva.getInt("tabregiva_protboll")) <= 0) {
                        if (mex == true) {
                            Globs.mexbox(frame, "Attenzione", "Numero di registrazione movimento iva inferiore all'ultimo numero stampato in bollato, pertanto il documento non può essere registrato o annullato.", JOptionPane.WARNING_MESSAGE);
                        }
                        return false;
                    }
                }
            }
        }

        return true;
    }

    public static ArrayList<MyHashMap> getRegivadaPnota(java.sql.Connection conn, String regdate, Integer regnum, boolean regcomp) {
        DatabaseActions tab_ivamov = new DatabaseActions(null, conn, "ivamov", null, true, false, false);
        String query_sel = "SELECT * FROM ivamov WHERE ivamov_date = '" + regdate + "'"
                + " AND " + "ivamov_numregcon" + " = " + regnum;
        if (regcomp == true) {
            query_sel = query_sel + " AND ivamov_compreg = 1";
        } else {
            query_sel = query_sel + " AND ivamov_compreg = 0";
        }
        return DatabaseActions.getArrayListFromRS(tab_ivamov.selectQuery(query_sel), null, true);
    }

    public static boolean getNumPnotaLibero(java.sql.Connection conn, String regdate, Integer numprot) {

        boolean ret = true;

        try {
            String date1 = Globs.getCampoData(1, regdate) + "-01-01";
            String date2 = Globs.getCampoData(1, regdate) + "-12-31";

            DatabaseActions tab = new DatabaseActions(null, conn, "regcon", null);
            ResultSet rs = null;
            String query_sel = null;
            query_sel = "SELECT regcon_num FROM regcon WHERE regcon_date >= '" + date1 + "'"
                    + " AND " + "regcon_date" + " <= '" + date2 + "'"
                    + " AND " + "regcon_num" + " = " + numprot;
            rs = tab.selectQuery(query_sel);
            if (rs != null && rs.first()) {
                ret = false;
                rs.close();
            }
        } catch (SQLException e) {
        }
        return ret;
    }

    public static Integer getLastNumPnota(java.sql.Connection conn, String regdate) {
        Integer lastnum = 0;
        try {
            String date1 = Globs.getCampoData(1, regdate) + "-01-01";
            String date2 = Globs.getCampoData(1, regdate) + "-12-31";

            DatabaseActions tab = new DatabaseActions(null, conn, "regcon", null);
            ResultSet rs = null;
            String query_sel = null;
            query_sel = "SELECT MAX(regcon_num) FROM regcon WHERE regcon_date >= '" + date1 + "'"
                    + " AND " + "regcon_date" + " <= '" + date2 + "'";
            rs = tab.selectQuery(query_sel);
            if (rs != null) {
                if (rs.first()) {
                    lastnum = rs.getInt("MAX(regcon_num)");
                }
                rs.close();
            }
        } catch (SQLException e) {
            Globs.gest_errore(null, e, true, false);
        }
        return ++lastnum;
    }

    public static boolean getNumIvaLibero(java.sql.Connection conn, String codregiva, String regdate, Integer numregiva, int typedoc) {

        boolean ret = true;
        if (Globs.checkNullZero(numregiva)) {
            return false;
        }

        ResultSet rs_ivamov = null;
        try {
            String date1 = Globs.getCampoData(1, regdate) + "-01-01";
            String date2 = Globs.getCampoData(1, regdate) + "-12-31";

            String query_sel = null;
            if (typedoc == 7) {
                query_sel = "SELECT ivamov_numregiva FROM ivamov LEFT JOIN tabdoc ON ivamov_doccode = tabdoc_code WHERE tabdoc_typedoc = " + typedoc + " AND "
                        + "ivamov_codregiva" + " = '" + codregiva + "'"
                        + " AND " + "ivamov_date" + " >= '" + date1 + "'"
                        + " AND " + "ivamov_date" + " <= '" + date2 + "'"
                        + " AND " + "ivamov_numregiva" + " = " + numregiva;
            } else {
                query_sel = "SELECT ivamov_numregiva FROM ivamov LEFT JOIN tabdoc ON ivamov_doccode = tabdoc_code WHERE tabdoc_typedoc <> 7 AND "
                        + "ivamov_codregiva" + " = '" + codregiva + "'"
                        + " AND " + "ivamov_date" + " >= '" + date1 + "'"
                        + " AND " + "ivamov_date" + " <= '" + date2 + "'"
                        + " AND " + "ivamov_numregiva" + " = " + numregiva;
            }

            DatabaseActions tab_ivamov = new DatabaseActions(null, conn, "ivamov", null);
            rs_ivamov = tab_ivamov.selectQuery(query_sel);
            if (rs_ivamov != null) {
                ret = false;
            }
        } catch (Exception e) {
        } finally {
            try {
                if (rs_ivamov != null) {
                    rs_ivamov.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

}
