/*
 * Defines a per-folder permission table keyed by user, group and folder id, with three flag
 * columns. CREATE_INDEX alters the table, so CREATE_TABLE must run first. findrecord reads rows
 * filtered by any subset of the key, and lista opens a selection popup over the same table.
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

public class Arcdirsauth {

    public static int DB_TYPE = Database.DBAZI;

    public static final String TABLE = "arcdirsauth";
    
    public static final String UTENTE = "arcdirsauth_utente";
    public static final String GRUPPO = "arcdirsauth_gruppo";
    public static final String IDFOLDER = "arcdirsauth_idfolder";
    public static final String AUTH_V = "arcdirsauth_auth_v";
    public static final String AUTH_R = "arcdirsauth_auth_r";
    public static final String AUTH_W = "arcdirsauth_auth_w";
    
    /**
     * The composite primary key allows only one row per user, group and folder triple, and each
     * permission flag is 0 when an insert omits it.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE +
            " (" +
            UTENTE + " VARCHAR(40) NOT NULL, " +
            GRUPPO + " VARCHAR(40) NOT NULL, " +
            IDFOLDER + " INT NOT NULL, "+
            AUTH_V + " TINYINT DEFAULT 0, " +
            AUTH_R + " TINYINT DEFAULT 0, " +
            AUTH_W + " TINYINT DEFAULT 0, "+
            "PRIMARY KEY (" + UTENTE + "," + GRUPPO + "," + IDFOLDER + ")" +
            ") ENGINE = " + Database.DB_ENGINE_INNODB +
            " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";

    /**
     * The folder id is the last primary-key column, so a lookup by folder alone cannot use the key
     * prefix and relies on this separate index.
     */
    public static final String CREATE_INDEX = "ALTER TABLE " + TABLE + " " +
            "ADD INDEX " + TABLE + "_idfolder (" + IDFOLDER + ")";    
    
    
    /**
     * Returns the result set already moved to its first row. It returns null when the connection
     * is missing or closed, when nothing matches, or when the query fails, and in that last case
     * the error goes to Globs.gest_errore.
     */
    public static ResultSet findrecord(Connection conn, String utente, String gruppo, Integer idfolder) {
        ResultSet rs = null;
        try {
            if (conn == null || conn.isClosed()){
                return null;
            }
            
            // Each clause starts with an @AND marker that is rewritten below: the first becomes
            // WHERE and the rest become AND. With utente and idfolder set, the clauses read WHERE
            // utente = ? AND idfolder = ?.
            String where = Globs.DEF_STRING;
            if (utente != null)  where +=  " @AND " + UTENTE + " = ?";
            if (gruppo != null)  where +=  " @AND " + GRUPPO + " = ?";
            if (idfolder != null)  where +=  " @AND " + IDFOLDER + " = ?";
            where = where.replaceFirst("@AND","WHERE");
            where = where.replaceAll("@AND","AND");

            String query = "SELECT * FROM " + TABLE + where;
            PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // Parameters are bound in the order the clauses were appended, so changing one order
            // without the other pairs values with the wrong columns.
            int x = 1;
            if (utente != null)  ps.setString(x++, utente);
            if (gruppo != null)  ps.setString(x++, gruppo);
            if (idfolder != null)  ps.setInt(x++, idfolder);
            rs = ps.executeQuery();
            if (rs == null){ return null; }
            else if (!rs.first()){ return null; }
        } catch (SQLException e) {
            Globs.gest_errore(null, e, true, false);
            return null;
        }
        return rs;
    }    
    
    
    /**
     * Uses default list parameters for this table when lp is null, replaces the title only when
     * one is given, and returns whatever the popup returns.
     */
    public static HashMap<String,String> lista(Connection conn, String progname, String titolo, ListParams lp) {
        if (lp == null){
           lp = new ListParams(Arcdirsauth.TABLE);
        }
        if (titolo != null){
            lp.TITOLO = titolo;
        }
        return Popup_Lista.showDialog(conn, progname, Arcdirsauth.TABLE, lp);
    }
    
}
