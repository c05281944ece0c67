package program.db.generali;

import java.awt.Component;

import program.db.Database;
import program.db.DatabaseActions;
import program.globs.Globs;

/**
 * Rubrica degli indirizzi email usati da ogni utente.
 */
public class Arcindmail {
    
    public static int DB_TYPE =  Database.DBGEN;

    public static final String TABLE =        "arcindmail";     // nome tabella

    public static final String MAILADDRESS =      TABLE+"_mailaddress";
    public static final String UTENTE =           TABLE+"_utente";
    public static final String DATABASE =         TABLE+"_database";

    /**
     * The key is address plus user, so each user keeps an address once. Under the case-insensitive
     * collation, addresses that differ only in case count as the same.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
                    MAILADDRESS + " VARCHAR(128) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
                    UTENTE + " VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
                    DATABASE + " VARCHAR(40) DEFAULT '', "+
            "PRIMARY KEY ("+MAILADDRESS+", "+UTENTE+")"+ 
            ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

    /**
     * Adds the address to the current user's address book; an address already there is left as
     * it is. An empty address or no user adds nothing.
     */
    public static boolean addRecord(Component context, String address) {
        // Nothing is written without the general connection, a logged-in user and a non-empty
        // address.
        if (Globs.DB.CONN_DBGEN == null || Globs.UTENTE == null || Globs.checkNullEmpty(address)) return false;
        DatabaseActions tab = new DatabaseActions(context, Globs.DB.CONN_DBGEN, TABLE, null, false, false, false);
        // The trimmed address goes into both values and where, so the key that is looked up is the
        // same key that is stored.
        tab.values.put(MAILADDRESS, address.trim());
        tab.values.put(UTENTE, Globs.UTENTE.getString("utenti_name"));
        tab.values.put(DATABASE, Globs.DB.DBAZI_NAME);
        tab.where.put(MAILADDRESS, address.trim());
        tab.where.put(UTENTE, Globs.UTENTE.getString("utenti_name"));
        return tab.insert(Globs.DB_ALL);
    }
    
}
