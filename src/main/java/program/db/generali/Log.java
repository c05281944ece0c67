/*
 * Declares the general-database log table: column names, numeric operation codes and the DDL. Rows
 * are keyed by an auto-increment BIGINT id, so each insert gets a new id and identical entries
 * never collide.
 */
package program.db.generali;

import program.db.Database;
import program.globs.Globs;

/**
 * Registro delle operazioni degli utenti sulle tabelle (scritto da Globs.writeLog).
 */
public class Log {
    
    public static int DB_TYPE =  Database.DBGEN;

    public static final String TABLE =        "log";     // nome tabella

    public static final String ID =               TABLE+"_id";
    public static final String UTENTE =           TABLE+"_utente";
    public static final String PERIODO =          TABLE+"_periodo";
    public static final String DBNAME =           TABLE+"_dbname";
    public static final String TABLENAME =        TABLE+"_tablename";
    public static final String TYPE =             TABLE+"_type";
    public static final String APPLIC =           TABLE+"_applic";
    public static final String DATI =             TABLE+"_dati";

    // tipi di operazione registrati (voci di GlobsBase.LOG_LOGTYPE_ITEMS)
    public static final int TYPE_INSERT  = 0;
    /**
     * These codes are stored in the INT column TYPE; TYPE_INSERT equals the column default 0, so a
     * row written without a type reads as an insert.
     */
    public static final int TYPE_UPDATE  = 1;
    public static final int TYPE_DELETE  = 2;
    public static final int TYPE_PRINT   = 3;
    public static final int TYPE_ERROR   = 4;
    public static final int TYPE_RESTORE = 5;

    /**
     * PERIODO defaults to Globs.DEF_DATETIME rather than NULL, and DATI holds up to 16384
     * characters of detail.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
                    ID + " BIGINT NOT NULL AUTO_INCREMENT, "+
                    UTENTE + " VARCHAR(40) DEFAULT '', "+
                    PERIODO + " DATETIME DEFAULT '"+Globs.DEF_DATETIME+"', "+
                    DBNAME + " VARCHAR(40) DEFAULT '', "+
                    TABLENAME + " VARCHAR(40) DEFAULT '', "+
                    TYPE + " INT DEFAULT 0, "+
                    APPLIC + " VARCHAR(40) DEFAULT '', "+
                    DATI + " VARCHAR(16384) DEFAULT '', "+
            "PRIMARY KEY ("+ID+")"+ 
            ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";
    
}
