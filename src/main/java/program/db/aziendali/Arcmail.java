/*
 * Defines the arcmail table of mails in the company database and a reader for it. The column
 * constants build the CREATE TABLE and index statements. findrecord builds a filter from its
 * non-null arguments and returns a scrollable set already on its first row, or null. lista opens
 * the shared selection popup on the table.
 */
package program.db.aziendali;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import program.db.Database;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.Popup_Lista;

public class Arcmail {
    
    public static int DB_TYPE = Database.DBAZI;
    
    public static final String TABLE = "arcmail";

    public static final String ID = "arcmail_id";
    public static final String UTENTE = "arcmail_utente";
    public static final String DTMAIL = "arcmail_dtmail";
    public static final String MITTENTE = "arcmail_mittente";
    public static final String TYPEMAIL = "arcmail_typemail";
    public static final String OGGETTO = "arcmail_oggetto";
    public static final String TESTO = "arcmail_testo";
    public static final String ALLEGNAME = "arcmail_allegname";
    public static final String ALLEGFILE = "arcmail_allegfile";
    public static final String ALLEGALTRI = "arcmail_allegaltri";
    public static final String ESITO = "arcmail_esito";
    
    /**
     * Values for the TYPEMAIL column: TYPEMAIL_SEND is 0 and TYPEMAIL_RICE is 1. The column
     * default of 0 therefore equals TYPEMAIL_SEND.
     */
    public static final int TYPEMAIL_SEND = 0;
    public static final int TYPEMAIL_RICE = 1;


    /**
     * ID auto-increments and is the first column of the primary key, which InnoDB requires for an
     * AUTO_INCREMENT column. User, date and sender are also in the key and are declared NOT NULL
     * with empty or default values.
     */
    public static final String CREATE_TABLE
            = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
            + ID + " INT NOT NULL AUTO_INCREMENT, "
            + UTENTE + " VARCHAR(40) COLLATE "+ Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
            + DTMAIL + " DATETIME NOT NULL DEFAULT '" + Globs.DEF_DATETIME + "', "
            + MITTENTE + " VARCHAR(60) COLLATE "+ Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
            + TYPEMAIL + " TINYINT DEFAULT 0, "
            + OGGETTO + " VARCHAR(1024) DEFAULT '', "
            + TESTO + " VARCHAR(2048) DEFAULT '', "
            + ALLEGNAME + " VARCHAR(256) DEFAULT '', "
            + ALLEGFILE + " MEDIUMBLOB, "
            + ALLEGALTRI + " VARCHAR(2048) DEFAULT '', "
            + ESITO + " VARCHAR(1024) DEFAULT '', "
            + "PRIMARY KEY (" + ID + "," + UTENTE + "," + DTMAIL + "," + MITTENTE + ")"
            + ") ENGINE = " + Database.DB_ENGINE_INNODB 
                    + " DEFAULT CHARSET="+Database.DB_CHARSET
                    +" COLLATE="+Database.DB_COLLATE_CI+";";

    /**
     * Single-column indexes let lookups by user, date or sender alone avoid a full scan; ID needs
     * none because it leads the primary key.
     */
    public static final String CREATE_INDEX
            = "ALTER TABLE " + TABLE + " "
            + "ADD INDEX " + UTENTE + " (" + UTENTE + "), "
            + "ADD INDEX " + DTMAIL + " (" + DTMAIL + "), "
            + "ADD INDEX " + MITTENTE + " (" + MITTENTE + ")";


    /**
     * Null arguments are not filtered on. With only id set, the query is "SELECT * FROM arcmail
     * WHERE arcmail_id = ?" and id is bound at index 1. dtmail is bound as a string, so its text
     * must match the DATETIME format.
     */
    public static ResultSet findrecord(Connection conn,
                                       Integer id,
                                       String utente,
                                       String dtmail,
                                       String mittente) {
        ResultSet rs = null;
        try {
            if (conn == null || conn.isClosed()) {
                return null;
            }
            String where = "";
            if (id != null)
                where += " @AND " + ID + " = ?";
            if (utente != null)
                where += " @AND " + UTENTE + " = ?";
            if (dtmail != null)
                where += " @AND " + DTMAIL + " = ?";
            if (mittente != null)
                where += " @AND " + MITTENTE + " = ?";
            // the first placeholder becomes WHERE, the others AND
            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");
            String query = "SELECT * FROM " + TABLE + where;
            // Scrollable so that first() can test for a row and leave the set positioned on it.
            PreparedStatement ps = conn.prepareStatement(query,
                                                         ResultSet.TYPE_SCROLL_INSENSITIVE,
                                                         ResultSet.CONCUR_READ_ONLY);
            int x = 1;
            if (id != null)
                ps.setInt(x++, id);
            if (utente != null)
                ps.setString(x++, utente);
            if (dtmail != null)
                ps.setString(x++, dtmail);
            if (mittente != null)
                ps.setString(x++, mittente);
            rs = ps.executeQuery();
            // No matching row gives null, and so does any SQLException caught below, so callers
            // cannot tell an error from no match.
            if (rs == null || !rs.first()) {
                return null;
            }
            return rs;
        }
        catch (SQLException err) {
            return null;
        }
    }
    
    public static HashMap<String, String> lista(Connection conn, 
                                                String progname,
                                                String titolo,
                                                ListParams lp) {
        // A given ListParams is reused as it is, apart from TITOLO, which is replaced only when
        // titolo is non-null.
        if (lp == null)
            lp = new ListParams("arcmail");
        if (titolo != null)
            lp.TITOLO = titolo;
        return Popup_Lista.showDialog(conn,
                                                                   progname,
                                                                   "arcmail",
                                                                   lp);
    }

}
