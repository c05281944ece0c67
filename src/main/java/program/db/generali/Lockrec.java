/*
 * Defines the lockrec table of the general database, where each row records who holds a lock on
 * one key of one database, and reads a lock back. findrecord always queries through
 * Globs.DB.CONN_DBGEN. It uses the connection it is given only to learn which database the key
 * belongs to.
 */
package program.db.generali;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import program.db.Database;
import program.globs.Globs;

/**
 * Blocchi dei record e accessi degli utenti: una riga per database e chiave bloccata.
 * La chiave primaria fa fallire un secondo blocco sulla stessa chiave (vedi Database.setLockDB).
 */
public class Lockrec {
    
    public static int DB_TYPE =  Database.DBGEN;

    public static final String TABLE =        "lockrec";     // nome tabella

    public static final String DATABASE =         TABLE+"_database";
    public static final String CHIAVELOCK =       TABLE+"_chiavelock";
    public static final String UTENTE =           TABLE+"_utente";
    public static final String DTLOCK =           TABLE+"_dtlock";
    public static final String APPLIC =           TABLE+"_applic";
    public static final String NAMEPC =           TABLE+"_namepc";
    public static final String TSUSER =           TABLE+"_tsuser";

    /**
     * The key is the pair of database and lock key, so the same key may be locked once in each
     * database.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
                    DATABASE + " VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
                    CHIAVELOCK + " VARCHAR(255) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
                    UTENTE + " VARCHAR(40) DEFAULT '', "+
                    DTLOCK + " DATETIME DEFAULT '"+Globs.DEF_DATETIME+"', "+
                    APPLIC + " VARCHAR(40) DEFAULT '', "+
                    NAMEPC + " VARCHAR(128) DEFAULT '', "+
                    TSUSER + " VARCHAR(128) DEFAULT '', "+
            "PRIMARY KEY ("+DATABASE+", "+CHIAVELOCK+")"+ 
            ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

    /**
     * Reads the lock of chiavelock on the database of conn. The lock rows live in the general
     * database; the result set is returned on its first row, or null when there is no lock.
     */
    public static ResultSet findrecord(Connection conn, String chiavelock) {
        // All three are needed: the general connection to run the query, conn to name the
        // database, and the key itself.
        if (Globs.DB.CONN_DBGEN == null || conn == null || chiavelock == null) {
            return null;
        }
        try  {   
            String query = "SELECT * FROM "+TABLE+" WHERE "+DATABASE+" = ? AND "+CHIAVELOCK+" = ?";
            PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // getCatalog gives the current database name of conn, so a key locked in one database
            // is not seen from another.
            ps.setString(1, conn.getCatalog());
            ps.setString(2, chiavelock);
            ResultSet rs = ps.executeQuery();
            if (rs.first()) {
                return rs;
            }
            // When there is no lock, both the result set and the statement are closed here; when a
            // row is found, the caller must close the result set.
            rs.close();
            ps.close();
        }
        catch (SQLException err) {
            Globs.gest_errore(null, err, true, false);
        }
        return null;
    }    
    
}
