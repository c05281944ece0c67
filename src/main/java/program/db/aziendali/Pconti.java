/*
 * Describes the pconti table of the company database and gives static helpers over it. The
 * column-name constants are used to build the CREATE TABLE and index DDL and the queries in the
 * lookup methods. findrecord builds a parameterised SELECT from whichever of mastro, conto,
 * sottoconto and typeco are non-null, and returns a result set already on its first row.
 * findrecord_obj feeds findrecord from text fields and puts the found description in a label.
 * getDtCalcBil reads one balance date that differs from the default through DatabaseActions, and
 * lista opens the shared selection popup on this table.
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
 * Holds only static members, so callers use it without creating instances.
 */
public class Pconti {
    /* Database */
    public static int DB_TYPE = Database.DBAZI;

    /* Tabella */
    public static final String TABLE = "pconti";

    /* Campi db */
    public static final String MASTRO = "pconti_mastro";
    /**
     * Together with MASTRO and SOTTOCONTO this column forms the composite primary key, so the
     * table holds one row per mastro/conto/sottoconto triple.
     */
    public static final String CONTO = "pconti_conto";
    public static final String SOTTOCONTO = "pconti_sottoconto";
    public static final String DESCRIPT = "pconti_descript";
    public static final String SEZBIL = "pconti_sezbil";
        /**
         * Integer codes stored in the SEZBIL column; 0 is also that column's default.
         */
        public static final int SEZBIL_NULL = 0;
        public static final int SEZBIL_PAT = 1;
        public static final int SEZBIL_ECO = 2;
        public static final int SEZBIL_ORD = 3;
    public static final String TYPECO = "pconti_typeco";
        /**
         * Integer codes stored in TYPECO and accepted by findrecord's typeco filter; 0 matches the
         * column default.
         */
        public static final int TYPECO_NULL = 0;
        public static final int TYPECO_CLI = 1;
        public static final int TYPECO_FOR = 2;
        public static final int TYPECO_SPE = 3;
        public static final int TYPECO_RIC = 4;
    public static final String RAGRCEN = "pconti_ragrcen";
    public static final String DTCALCBIL = "pconti_dtcalcbil";
    public static final String BILDARE = "pconti_bildare";
    public static final String BILAVERE = "pconti_bilavere";
    public static final String DTCALCBIL_P = "pconti_dtcalcbil_p";
    public static final String BILDARE_P = "pconti_bildare_p";
    public static final String BILAVERE_P = "pconti_bilavere_p";
    public static final String DTPROGR = "pconti_dtprogr";
    public static final String PRGDARE = "pconti_prgdare";
    public static final String PRGAVERE = "pconti_prgavere";
    public static final String SEZIONE = "pconti_sezione";
    public static final String MACROCLASSE = "pconti_macroclasse";
    public static final String CLASSE = "pconti_classe";
    public static final String VOCE = "pconti_voce";
    public static final String SOTTOVOCE = "pconti_sottovoce";
    public static final String SEGNO = "pconti_segno";
        /**
         * Integer codes stored in SEGNO; 0 matches the column default.
         */
        public static final int SEGNO_NULL = 0;
        public static final int SEGNO_ADD = 1;
        public static final int SEGNO_DEL = 2;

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
        // Each non-null argument adds one "@AND col = ?" clause, then the first marker becomes
        // WHERE and the rest become AND. For mastro=6, conto=1 and the others null, the clause is
        // " WHERE pconti_mastro = ? AND pconti_conto = ?". When all four are null no WHERE is
        // added and the whole table is read. The caller owns the returned result set and must
        // close it.
        try {
            if (conn == null || conn.isClosed()) return null;
            ResultSet rs = null;

            String where = "";
            if (mastro != null) where += " @AND " + MASTRO + " = ?";
            if (conto != null) where += " @AND " + CONTO + " = ?";
            if (sottoconto != null) where += " @AND " + SOTTOCONTO + " = ?";
            if (typeco != null) where += " @AND " + TYPECO + " = ?";
            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");

            String query = "SELECT * FROM " + TABLE + where;
            // A scrollable result set is requested because rs.first() below moves the cursor to
            // the first row explicitly.
            PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

            // Parameters are bound in the same order the clauses were appended, so x stays aligned
            // with the placeholders; in the example above mastro goes to index 1 and conto to
            // index 2.
            int x = 1;
            if (mastro != null) ps.setInt(x++, mastro);
            if (conto != null) ps.setInt(x++, conto);
            if (sottoconto != null) ps.setInt(x++, sottoconto);
            if (typeco != null) ps.setInt(x++, typeco);

            rs = ps.executeQuery();

            // With no row the statement is closed at once and null is returned. Otherwise
            // closeOnCompletion ties the statement to the result set, so closing rs also releases
            // the statement.
            if (rs == null || !rs.first()) { ps.close(); return null; }
            else { ps.closeOnCompletion(); return rs; }
        } catch (SQLException err) {
            // Any SQL error, including one from the connection check, yields null, so callers see
            // an error the same way as a missing record.
            return null;
        }
    }

    /*
     *  Restituisce la data di elaborazione e salvataggio bilancio, null se errore.
     */
    public static String getDtCalcBil(Connection conn) {
        if (conn == null) return null;

        String dtcalcbil = null;
        ResultSet pconti = null;

        try {
            DatabaseActions tab_pconti = new DatabaseActions(null, conn, Pconti.TABLE, null, false, false, false);
            // The filter compares against Globs.DEF_DATE, the value the date columns default to;
            // LIMIT 1 takes any single row whose date differs from it.
            String query_pconti = "SELECT " + Pconti.DTCALCBIL + " FROM " + Pconti.TABLE + " WHERE " + Pconti.DTCALCBIL + " <> " + Globs.DEF_DATE + " LIMIT 1";
            pconti = tab_pconti.selectQuery(query_pconti);
            // Only one value is read; a null result set from selectQuery leaves the return value
            // null.
            if (pconti != null) dtcalcbil = pconti.getString(Pconti.DTCALCBIL);
        } catch (SQLException e) {
            // SQL errors go to the shared error handler and the method then returns null.
            Globs.gest_errore(null, e, true, false);
        } finally {
            try {
                // Closed in finally so the result set is released on both the normal and the error
                // path.
                if (pconti != null) pconti.close();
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
        // The label is first reset to strlbl, which becomes empty when null, so it keeps that text
        // whenever the lookup is skipped.
        if (strlbl == null) strlbl = ""; objlbl.setText(strlbl);

        try {
            // The lookup runs only when the mastro field exists and holds a value other than
            // Globs.DEF_INT.
            if (objtxt_mm != null && !objtxt_mm.getInt().equals(Globs.DEF_INT)) {
                // A missing conto or sottoconto field becomes Globs.DEF_INT. That value is still
                // passed as a filter, so the query then matches only rows whose column equals
                // Globs.DEF_INT.
                int cc = Globs.DEF_INT; if (objtxt_cc != null) cc = objtxt_cc.getInt();
                int ss = Globs.DEF_INT; if (objtxt_ss != null) ss = objtxt_ss.getInt();
                ResultSet pconti = Pconti.findrecord(conn, objtxt_mm.getInt(), cc, ss, typeco);
                // Set before the result is read, so a missing record leaves Globs.STR_NODATA in
                // the label.
                objlbl.setText(Globs.STR_NODATA);
                // The description replaces the placeholder. The result set is closed here, which
                // also closes its statement through closeOnCompletion.
                if (pconti != null) { objlbl.setText(pconti.getString("pconti_descript")); pconti.close(); }
            }
        } catch (SQLException e) {
            Globs.gest_errore(null, e, true, false);
        }
    }

    /**
     * Returns the map produced by Popup_Lista.showDialog for this table. A null lp is replaced
     * with default parameters for pconti, and a non-null titolo overrides the title.
     */
    public static HashMap<String, String> lista(Connection conn, String progname, String titolo, ListParams lp) {
        if (lp == null) lp = new ListParams(Pconti.TABLE);
        if (titolo != null) lp.TITOLO = titolo;

        return Popup_Lista.showDialog(conn, progname, Pconti.TABLE, lp);

    }

}
