/*
 * Stores each user's favourite programs in the general database and reads them together with their
 * program rows. Both columns form the primary key, so a program appears only once per user.
 */
package program.db.generali;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import program.db.Database;
import program.globs.Globs;

/**
 * Programmi preferiti di ogni utente.
 */
public class Prefer {
    
    public static int DB_TYPE =  Database.DBGEN;

    public static final String TABLE =        "prefer";     // nome tabella

    public static final String UTENTE =           TABLE+"_utente";
    public static final String PREFER =           TABLE+"_prefer";

    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
                    UTENTE + " VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
                    PREFER + " VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
            "PRIMARY KEY ("+UTENTE+", "+PREFER+")"+ 
            ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

    /**
     * Reads the favourites of the current user joined with their program rows; applic, when not
     * null, narrows to that program. The result set is returned on its first row, or null.
     */
    public static ResultSet findrecord(String applic) {
        if (Globs.DB.CONN_DBGEN == null || Globs.UTENTE == null) {
            return null;
        }
        try  {   
            // The INNER JOIN on Progra.APPLIC leaves out favourites whose program has no row in
            // the program table.
            String query = "SELECT * FROM "+TABLE+" INNER JOIN "+Progra.TABLE+" ON "+PREFER+" = "+Progra.APPLIC+
                           " WHERE "+UTENTE+" = ?";
            if (applic != null) query += " AND "+PREFER+" = ?";
            // Rows come sorted by program description, not by favourite code.
            query += " ORDER BY "+Progra.DESCRIPT;
            PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, Globs.UTENTE.getString("utenti_name"));
            // The second parameter is bound only when its AND clause was appended, keeping
            // placeholders and bindings in step.
            if (applic != null) ps.setString(2, applic);
            ResultSet rs = ps.executeQuery();
            // first() needs the scroll-insensitive type chosen above; an empty result, or an
            // SQLException dropped by the empty catch, ends in null.
            if (rs.first()) {
                return rs;
            }
        }
        catch (SQLException err) {
        }
        return null;
    }    
    
}
