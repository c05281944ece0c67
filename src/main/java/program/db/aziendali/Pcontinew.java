/*
 * Describes the pcontinew table and gives static helpers over it. The table mirrors pconti column
 * for column under a pcontinew_ prefix and adds three text columns: OLD_MM, OLD_CC and OLD_SS. The
 * column constants feed the CREATE TABLE and index DDL and the lookup queries. findrecord builds a
 * parameterised SELECT from the non-null key arguments and returns a result set positioned on its
 * first row. findrecord_obj uses findrecord to fill a label from three text fields. getDtCalcBil
 * reads one balance date that differs from the default, and lista opens the shared selection popup
 * on this table.
 */
package program.db.aziendali;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import program.db.Database;
import program.db.DatabaseActions;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.Popup_Lista;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;

/**
 * All members are static, so callers use it without creating instances.
 */
public class Pcontinew {
    /* Database */
    public static int DB_TYPE = Database.DBAZI;

    /* Tabella */
    public static final String TABLE = "pcontinew";
    
    /* Campi db */
    public static final String MASTRO = "pcontinew_mastro";
    /**
     * With MASTRO and SOTTOCONTO this column makes up the composite primary key, so each
     * mastro/conto/sottoconto triple appears at most once.
     */
    public static final String CONTO = "pcontinew_conto";
    public static final String SOTTOCONTO = "pcontinew_sottoconto";
    public static final String DESCRIPT = "pcontinew_descript";
    public static final String SEZBIL = "pcontinew_sezbil";
        /**
         * Integer codes kept in SEZBIL; 0 is also that column's default.
         */
        public static final int SEZBIL_NULL = 0;
        public static final int SEZBIL_PAT = 1;
        public static final int SEZBIL_ECO = 2;
        public static final int SEZBIL_ORD = 3;
    public static final String TYPECO = "pcontinew_typeco";
        /**
         * Integer codes kept in TYPECO, usable as the typeco argument of findrecord; 0 matches the
         * column default.
         */
        public static final int TYPECO_NULL = 0;
        public static final int TYPECO_CLI = 1;
        public static final int TYPECO_FOR = 2;
        public static final int TYPECO_SPE = 3;
        public static final int TYPECO_RIC = 4;
    public static final String RAGRCEN = "pcontinew_ragrcen";
    public static final String DTCALCBIL = "pcontinew_dtcalcbil";
    public static final String BILDARE = "pcontinew_bildare";
    public static final String BILAVERE = "pcontinew_bilavere";
    public static final String DTCALCBIL_P = "pcontinew_dtcalcbil_p";
    public static final String BILDARE_P = "pcontinew_bildare_p";
    public static final String BILAVERE_P = "pcontinew_bilavere_p";
    public static final String DTPROGR = "pcontinew_dtprogr";
    public static final String PRGDARE = "pcontinew_prgdare";
    public static final String PRGAVERE = "pcontinew_prgavere";
    public static final String SEZIONE = "pcontinew_sezione";
    public static final String MACROCLASSE = "pcontinew_macroclasse";
    public static final String CLASSE = "pcontinew_classe";
    public static final String VOCE = "pcontinew_voce";
    public static final String SOTTOVOCE = "pcontinew_sottovoce";
    public static final String SEGNO = "pcontinew_segno";
        /**
         * Integer codes kept in SEGNO; 0 matches the column default.
         */
        public static final int SEGNO_NULL = 0;
        public static final int SEGNO_ADD = 1;
        public static final int SEGNO_DEL = 2;
    /**
     * These three extra columns are VARCHAR(100) and are not part of the key or of any index.
     */
    public static final String OLD_MM = "pcontinew_old_mm";
    public static final String OLD_CC = "pcontinew_old_cc";
    public static final String OLD_SS = "pcontinew_old_ss";

    /* Crea tabella */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE
        + " (" +
        MASTRO + " TINYINT NOT NULL DEFAULT 0, " +
        CONTO + " TINYINT NOT NULL DEFAULT 0, " +
        SOTTOCONTO + " INT NOT NULL DEFAULT 0, " +
        DESCRIPT + " VARCHAR(80) DEFAULT '', " +
        SEZBIL + " TINYINT DEFAULT 0, " +
        TYPECO + " TINYINT DEFAULT 0, " +                                       // tipo conto 1=CLIENTE, 2=FORNITORE, 3=SPESA, 4=RICAVO
        RAGRCEN + " VARCHAR(10) DEFAULT '', " +
        DTCALCBIL + " DATE DEFAULT '"+Globs.DEF_DATE+"', " +
        BILDARE + " DOUBLE DEFAULT 0, " +
        BILAVERE + " DOUBLE DEFAULT 0, " +
        DTCALCBIL_P + " DATE DEFAULT '"+Globs.DEF_DATE+"', " +
        BILDARE_P + " DOUBLE DEFAULT 0, " +
        BILAVERE_P + " DOUBLE DEFAULT 0, " +
        DTPROGR + " DATE DEFAULT '"+Globs.DEF_DATE+"', " +
        PRGDARE + " DOUBLE DEFAULT 0, " +
        PRGAVERE + " DOUBLE DEFAULT 0, " +
        SEZIONE + " TINYINT DEFAULT 0, " +
        MACROCLASSE + " VARCHAR(2) DEFAULT '', " +
        CLASSE + " TINYINT DEFAULT 0, " +
        VOCE + " TINYINT DEFAULT 0, " +
        SOTTOVOCE + " VARCHAR(2) DEFAULT '', " +
        SEGNO + " TINYINT DEFAULT 0, " +
        OLD_MM + " VARCHAR(100) DEFAULT '', " +
        OLD_CC + " VARCHAR(100) DEFAULT '', " +
        OLD_SS + " VARCHAR(100) DEFAULT '', " +
        "PRIMARY KEY (" + MASTRO + "," + CONTO + "," + SOTTOCONTO + ")" +          // in questo caso è Mastro/Conto/Sottoconto
            ") ENGINE = "+ Database.DB_ENGINE_INNODB +" DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE="+Database.DB_COLLATE_CI+";";

    /* Crea indici */
    public static final String CREATE_INDEX = "ALTER TABLE "+TABLE
        +" ADD INDEX "+MASTRO+" ("+MASTRO+")"
        +",  ADD INDEX "+CONTO+" ("+CONTO+")"
        +",  ADD INDEX "+SOTTOCONTO+" ("+SOTTOCONTO+")"
        +",  ADD INDEX "+SEZIONE+" ("+SEZIONE+")"
        +",  ADD INDEX "+MACROCLASSE+" ("+MACROCLASSE+")"
        +",  ADD INDEX "+CLASSE+" ("+CLASSE+")"
        +",  ADD INDEX "+VOCE+" ("+VOCE+")"
        +",  ADD INDEX "+SOTTOVOCE+" ("+SOTTOVOCE+")"
        +",  ADD INDEX "+TABLE+"_keys ("+MASTRO+","+CONTO+","+SOTTOCONTO+")";

    /*
     * Cerca singolo record (può utilizzare parametri parziali solo se va a cercare più di un conto<br>
     * @param conn connessione da utilizzare
     * @param mastro mastro
     * @param conto conto
     * @param sottoconto sottoconto
     * @param typeco tipo conto
     * @return il resultset trovato
     */
    public static ResultSet findrecord(Connection conn, Integer mastro, Integer conto, Integer sottoconto, Integer typeco) {
        // ps is declared outside the try block so the catch block can close it.
        PreparedStatement ps = null;
        try {
            ResultSet rs = null;

            // A null or closed connection returns null without touching the database.
            if (conn == null || conn.isClosed()) return rs;
            
            // Each non-null argument appends " @AND col = ?"; the first marker then turns into
            // WHERE and the others into AND. For example, sottoconto=15 and typeco=1 with the rest
            // null give " WHERE pcontinew_sottoconto = ? AND pcontinew_typeco = ?". With every
            // argument null the whole table is selected.
            String where = "";
            if (mastro != null) where += " @AND " + MASTRO + " = ?";
            if (conto != null) where += " @AND " + CONTO + " = ?";
            if (sottoconto != null) where += " @AND " + SOTTOCONTO + " = ?";
            if (typeco != null) where += " @AND " + TYPECO + " = ?";
            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");

            String query = "SELECT * FROM " + TABLE + where;
            // Scroll-insensitive mode is requested because rs.first() below positions the cursor
            // explicitly.
            ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // Set before execution, so the statement closes as soon as rs is closed, whether by
            // the caller or in the no-row branch below.
            ps.closeOnCompletion();
            
            // Binding follows the same order as the clauses, keeping x aligned with the
            // placeholders; in the example above sottoconto goes to 1 and typeco to 2.
            int x = 1;
            if (mastro != null) ps.setInt(x++, mastro);
            if (conto != null) ps.setInt(x++, conto);
            if (sottoconto != null) ps.setInt(x++, sottoconto);
            if (typeco != null) ps.setInt(x++, typeco);

            rs = ps.executeQuery();

            // When rows exist the caller owns rs and must close it. When none exist only rs is
            // closed here, and the statement follows because of closeOnCompletion.
            if (rs.first()) return rs;
            else { rs.close(); return null; }
        } catch (SQLException err) {
            // On an SQL error the statement is closed explicitly, any failure while closing is
            // ignored, and null is returned.
            try { if (ps != null) ps.close(); } catch (SQLException e) { }
            return null;
        }
    }

    /*
     * Restituisce la data di elaborazione e salvataggio puntatore calcolo bilancio, null se errore.
     */
    public static String getDtCalcBil(Connection conn) {
        if (conn == null) return null;

        String dtcalcbil = null;
        ResultSet pcontinew = null;

        try {
            DatabaseActions tab_pcontinew = new DatabaseActions(null, conn, Pcontinew.TABLE, null, false, false, false);
            // The date filter compares with Globs.DEF_DATE, the default of the date columns, and
            // LIMIT 1 keeps a single matching row.
            String query_pcontinew = "SELECT " + Pcontinew.DTCALCBIL + " FROM " + Pcontinew.TABLE + " WHERE " + Pcontinew.DTCALCBIL + " <> " + Globs.DEF_DATE + " LIMIT 1";
            pcontinew = tab_pcontinew.selectQuery(query_pcontinew);
            // Only one value is read; when selectQuery yields null the method returns null.
            if (pcontinew != null) dtcalcbil = pcontinew.getString(Pcontinew.DTCALCBIL);
        } catch (SQLException e) {
            // SQL errors are passed to the shared error handler and the method returns null.
            Globs.gest_errore(null, e, true, false);
        } finally {
            try {
                // Closed in finally so the result set is released whether or not reading
                // succeeded.
                if (pcontinew != null) pcontinew.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return dtcalcbil;
    }

    /*
     * Cerca descript record<br>
     * @param objtxt_mm objMyTextField
     * @param objtxt_cc objMyTextField
     * @param objtxt_ss objMyTextField
     * @param objlbl objMyLabel
     */
    public static void findrecord_obj(Connection conn, Integer typeco, MyTextField objtxt_mm, MyTextField objtxt_cc, MyTextField objtxt_ss, MyLabel objlbl, String strlbl) {
        // The label shows strlbl, or empty text when it is null, until a lookup replaces it.
        if (strlbl == null) strlbl = ""; objlbl.setText(strlbl);

        try {
            // objtxt_mm, objtxt_cc and objtxt_ss must all be non-null, since each is read
            // directly. The lookup is skipped when the mastro field holds Globs.DEF_INT.
            if (!objtxt_mm.getInt().equals(Globs.DEF_INT)) {
                // Conto and sottoconto are always passed as filters, so a field holding
                // Globs.DEF_INT only matches rows whose column has that value.
                ResultSet pcontinew = Pcontinew.findrecord(conn, objtxt_mm.getInt(), objtxt_cc.getInt(), objtxt_ss.getInt(), typeco);
                // Set first so that, when findrecord returns null, the label ends up showing
                // Globs.STR_NODATA.
                objlbl.setText(Globs.STR_NODATA);
                // Closing the result set also releases its statement, because findrecord marked
                // the statement closeOnCompletion.
                if (pcontinew != null) { objlbl.setText(pcontinew.getString("pcontinew_descript")); pcontinew.close(); }
            }
        } catch (SQLException e) {
            Globs.gest_errore(null, e, true, false);
        }
    }

    /**
     * A null lp is replaced by default parameters for pcontinew and a non-null titolo overrides
     * the title. The result is whatever map Popup_Lista.showDialog returns for this table.
     */
    public static HashMap<String, String> lista(Connection conn, String progname, String titolo, ListParams lp) {
        if (lp == null) lp = new ListParams(Pcontinew.TABLE);
        if (titolo != null) lp.TITOLO = titolo;

        return Popup_Lista.showDialog(conn, progname, Pcontinew.TABLE, lp);

    }

}
