/*
 * Holds the schema of the dizionario table, which pairs a language with a word, and offers two
 * lookups over it through Globs.DB.CONN_DBGEN: findrecord fetches matching rows with a
 * parameterised query, and lista opens a Popup_Lista dialog limited to one language.
 */
package program.db.generali;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import program.db.Database;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.Popup_Lista;

public class Dizionario {

    public static int DB_TYPE = Database.DBGEN;
    public static final String TABLE = "dizionario";
    public static final String LINGUA = "dizionario_lingua";
    public static final String PAROLA = "dizionario_parola";
    public static final String FLAGPERS = "dizionario_flagpers";
    public static final String DTAGG = "dizionario_dtagg";

    /**
     * The primary key is (LINGUA, PAROLA), so each word appears once per language; PAROLA uses
     * Database.DB_COLLATE_CS while LINGUA and the table default use DB_COLLATE_CI.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
            + LINGUA + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
            + PAROLA + " VARCHAR(300) COLLATE " + Database.DB_COLLATE_CS + " NOT NULL DEFAULT '', "
            + FLAGPERS + " BOOL DEFAULT 0, "
            + DTAGG + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
            + "PRIMARY KEY (" + LINGUA + "," + PAROLA + ")"
            + ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";
    public static final String CREATE_INDEX = "ALTER TABLE " + TABLE + " ADD INDEX " + TABLE + "_keys (" + LINGUA + "," + PAROLA + ")";

    /**
     * Returns the result set already placed on its first row, or null when there is no connection,
     * no row matches or an SQLException occurs; a null argument drops its condition, so both null
     * selects the whole table.
     */
    public static ResultSet findrecord(String lingua, String parola) {
        // cerca un record partendo dalla lingua e dalla parola
        if (Globs.DB.CONN_DBGEN == null) {
            return null;
        }
        ResultSet rs = null;
        try {
            String where = Globs.DEF_STRING;
            // Each condition gets the @AND marker and the first marker then becomes WHERE and the
            // rest AND, e.g. lingua "it" and parola "casa" give " WHERE dizionario_lingua = ? AND
            // dizionario_parola = ?".
            if (lingua != null) {
                where += " @AND " + LINGUA + " = ?";
            }
            if (parola != null) {
                where += " @AND " + PAROLA + " = ?";
            }
            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");
            String query = "SELECT * FROM " + TABLE + where;
            // A scrollable type is required because rs.first() is called below.
            PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement(query,
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            // Parameters are bound in the same order the conditions were appended, with x as the
            // next placeholder index.
            int x = 1;
            if (lingua != null) {
                ps.setString(x++, lingua);
            }
            if (parola != null) {
                ps.setString(x++, parola);
            }
            rs = ps.executeQuery();
            if (rs.first()) {
                return rs;
            } else {
                rs.close();
                ps.close();
                return null;
            }
        } catch (SQLException err) {
            return null;
        }
    }

    public static HashMap<String, String> lista(String progname, String titolo, String lingua, ListParams lp) {
        // lista del dizionario
        if (lp == null) {
            lp = new ListParams(TABLE);
        }
        // imposta il titolo
        if (titolo != null) {
            lp.TITOLO = titolo;
        }
        // imposta una clausola where per visualizzare solo le parole di una lingua
        if (lingua != null) {
            // The language goes into the clause as a literal, so backslashes and single quotes are
            // doubled, e.g. l'a becomes l''a.
            String valore = lingua.replace("\\", "\\\\").replace("'", "''");
            lp.WHERE = " @AND " + LINGUA + " = '" + valore + "'";
        }

        // mostra la lista
        return Popup_Lista.showDialog(Globs.DB.CONN_DBGEN, progname, TABLE, lp);

    }
}
