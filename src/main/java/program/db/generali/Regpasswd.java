/*
 * Declares the general-database table of stored password values per user id, holding only column
 * names and DDL.
 */
package program.db.generali;

import program.db.Database;

/**
 * Storico delle password usate dagli utenti, per non ripeterle.
 */
public class Regpasswd {
    
    public static int DB_TYPE =  Database.DBGEN;

    public static final String TABLE =        "regpasswd";     // nome tabella

    public static final String USERID =           TABLE+"_userid";
    public static final String PASSWORD =         TABLE+"_password";

    /**
     * Both columns form the primary key, so a user can have many stored values but each value only
     * once.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
                    USERID + " VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
                    PASSWORD + " VARCHAR(128) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
            "PRIMARY KEY ("+USERID+", "+PASSWORD+")"+ 
            ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";
    
}
