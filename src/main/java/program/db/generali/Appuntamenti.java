/*
 * Holds the schema of the appuntamenti table in the general database as a CREATE TABLE string
 * built from the column name constants. It also has a lista method that opens the selection dialog
 * on that table. Unlike Tabport, whose methods take a connection, lista always uses
 * Globs.DB.CONN_DBGEN.
 */
package program.db.generali;

import java.util.HashMap;

import program.db.Database;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.Popup_Lista;

/**
 * Appuntamenti dell'agenda degli utenti, con cliente o fornitore collegato e notifica.
 */
public class Appuntamenti {
    
    public static int DB_TYPE =  Database.DBGEN;

    public static final String TABLE =        "appuntamenti";     // nome tabella

    /**
     * Every column name is the table name plus a suffix, so renaming TABLE also renames all the
     * columns.
     */
    public static final String ID =               TABLE+"_id";
    public static final String UTENTE =           TABLE+"_utente";
    public static final String DTREGAPP =         TABLE+"_dtregapp";
    public static final String DESCRIPT =         TABLE+"_descript";
    public static final String LUOGO =            TABLE+"_luogo";
    public static final String INIZDATE =         TABLE+"_inizdate";
    public static final String INIZTIME =         TABLE+"_iniztime";
    public static final String FINEDATE =         TABLE+"_finedate";
    public static final String FINETIME =         TABLE+"_finetime";
    public static final String CLIFORTYPE =       TABLE+"_clifortype";
    public static final String CLIFORCODE =       TABLE+"_cliforcode";
    public static final String TYPEVIS =          TABLE+"_typevis";
    public static final String CATEGCOL =         TABLE+"_categcol";
    public static final String NOTIFCHECK =       TABLE+"_notifcheck";
    public static final String NOTIFTYPE =        TABLE+"_notiftype";
    public static final String NOTIFTEMP =        TABLE+"_notiftemp";
    public static final String NOTIFDIV =         TABLE+"_notifdiv";
    public static final String NOTIFDATE =        TABLE+"_notifdate";
    public static final String NOTE =             TABLE+"_note";

    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
                    ID + " INT NOT NULL AUTO_INCREMENT, "+
                    UTENTE + " VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
                    DTREGAPP + " DATETIME DEFAULT '"+Globs.DEF_DATETIME+"', "+
                    DESCRIPT + " VARCHAR(256) DEFAULT '', "+
                    LUOGO + " VARCHAR(128) DEFAULT '', "+
                    INIZDATE + " DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                    INIZTIME + " TIME DEFAULT '"+Globs.DEF_TIME+"', "+
                    FINEDATE + " DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                    FINETIME + " TIME DEFAULT '"+Globs.DEF_TIME+"', "+
                    CLIFORTYPE + " INT DEFAULT 0, "+
                    CLIFORCODE + " INT DEFAULT 0, "+
                    TYPEVIS + " INT DEFAULT 0, "+
                    CATEGCOL + " INT DEFAULT 0, "+
                    NOTIFCHECK + " BOOL DEFAULT 0, "+
                    NOTIFTYPE + " INT DEFAULT 0, "+
                    NOTIFTEMP + " INT DEFAULT 0, "+
                    NOTIFDIV + " INT DEFAULT 0, "+
                    NOTIFDATE + " DATETIME DEFAULT '"+Globs.DEF_DATETIME+"', "+
                    NOTE + " VARCHAR(1024) DEFAULT '', "+
            "PRIMARY KEY ("+ID+")"+ 
            ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

    public static HashMap<String,String> lista(String progname, String titolo, ListParams lp) {
        // A null lp gets the default list parameters of this table; a title that is not null
        // overrides the one in lp, whether lp was passed in or built here.
        if (lp == null) {
            lp = new ListParams(TABLE);
        }
        if (titolo != null) {
            lp.TITOLO = titolo;
        }

        return Popup_Lista.showDialog(Globs.DB.CONN_DBGEN, progname, TABLE, lp);

    }
    
}
