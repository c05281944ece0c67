/*
 * Describes the tabmail table of mail accounts and offers a lookup and a list over it. Each
 * account is keyed by its address and holds SMTP and IMAP settings plus signature and archive
 * flags. findrecord returns a scrollable result set on its first row for the caller to read and
 * close; lista opens the list dialog over every account.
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

/**
 * Account email: server SMTP e IMAP, credenziali, firma, conferme e archiviazione.
 */
public class Tabmail {
    
    /**
     * Tags the table as living in the general database; findrecord and lista use
     * Globs.DB.CONN_DBGEN directly.
     */
    public static int DB_TYPE =  Database.DBGEN;

    public static final String TABLE =        "tabmail";     // nome tabella

    /**
     * CODE is the address column, not a separate code, so accounts are identified by their email
     * address.
     */
    public static final String CODE =             TABLE+"_address";
    public static final String DESCRIPT =         TABLE+"_descript";
    public static final String MODEL =            TABLE+"_model";
    public static final String SMTPNAME =         TABLE+"_smtpname";
    /**
     * Ports are stored as text of up to six characters, not as numbers, so they come back from
     * getString.
     */
    public static final String SMTPPORT =         TABLE+"_smtpport";
    public static final String SMTPAUTH =         TABLE+"_smtpauth";
    public static final String SMTPUSER =         TABLE+"_smtpuser";
    public static final String SMTPPASS =         TABLE+"_smtppass";
    public static final String SMTPTIME =         TABLE+"_smtptime";
    public static final String IMAPNAME =         TABLE+"_imapname";
    public static final String IMAPPORT =         TABLE+"_imapport";
    public static final String IMAPAUTH =         TABLE+"_imapauth";
    public static final String IMAPUSER =         TABLE+"_imapuser";
    public static final String IMAPPASS =         TABLE+"_imappass";
    public static final String FOLDERSENT =       TABLE+"_foldersent";
    public static final String EMAILPEC =         TABLE+"_emailpec";
    public static final String CONFLETT =         TABLE+"_conflett";
    public static final String CONFRICE =         TABLE+"_confrice";
    public static final String CONFMAIL =         TABLE+"_confmail";
    public static final String COPIAMAIL =        TABLE+"_copiamail";
    public static final String GROUPMAIL =        TABLE+"_groupmail";
    public static final String GROUPTIME =        TABLE+"_grouptime";
    public static final String FIRMAABIL =        TABLE+"_firmaabil";
    public static final String FIRMATEXT =        TABLE+"_firmatext";
    public static final String ARCEMAILS =        TABLE+"_arcemails";
    public static final String SYNCEMAILS =       TABLE+"_syncemails";
    public static final String ABILDEBUG =        TABLE+"_abildebug";

    // tipi di autenticazione dei server (indici della lista in uti1500)
    public static final int SMTPAUTH_NULL = 0;
    /**
     * SMTP and IMAP use the same values 0 to 3, so a stored auth value means the same choice for
     * either server.
     */
    public static final int SMTPAUTH_NORM = 1;
    public static final int SMTPAUTH_SSL  = 2;
    public static final int SMTPAUTH_TLS  = 3;
    public static final int IMAPAUTH_NULL = 0;
    public static final int IMAPAUTH_NORM = 1;
    public static final int IMAPAUTH_SSL  = 2;
    public static final int IMAPAUTH_TLS  = 3;

    /**
     * The address alone is the primary key, so two accounts cannot share an address.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
                    CODE + " VARCHAR(60) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
                    DESCRIPT + " VARCHAR(128) DEFAULT '', "+
                    MODEL + " INT DEFAULT 0, "+
                    SMTPNAME + " VARCHAR(60) DEFAULT '', "+
                    SMTPPORT + " VARCHAR(6) DEFAULT '', "+
                    SMTPAUTH + " INT DEFAULT 0, "+
                    SMTPUSER + " VARCHAR(60) DEFAULT '', "+
                    SMTPPASS + " VARCHAR(128) DEFAULT '', "+
                    SMTPTIME + " INT DEFAULT 0, "+
                    IMAPNAME + " VARCHAR(60) DEFAULT '', "+
                    IMAPPORT + " VARCHAR(6) DEFAULT '', "+
                    IMAPAUTH + " INT DEFAULT 0, "+
                    IMAPUSER + " VARCHAR(60) DEFAULT '', "+
                    IMAPPASS + " VARCHAR(128) DEFAULT '', "+
                    FOLDERSENT + " VARCHAR(40) DEFAULT '', "+
                    EMAILPEC + " BOOL DEFAULT 0, "+
                    CONFLETT + " BOOL DEFAULT 0, "+
                    CONFRICE + " BOOL DEFAULT 0, "+
                    CONFMAIL + " VARCHAR(60) DEFAULT '', "+
                    COPIAMAIL + " VARCHAR(60) DEFAULT '', "+
                    GROUPMAIL + " INT DEFAULT 0, "+
                    GROUPTIME + " INT DEFAULT 0, "+
                    FIRMAABIL + " BOOL DEFAULT 0, "+
                    FIRMATEXT + " VARCHAR(4096) DEFAULT '', "+
                    ARCEMAILS + " BOOL DEFAULT 0, "+
                    SYNCEMAILS + " BOOL DEFAULT 0, "+
                    ABILDEBUG + " BOOL DEFAULT 0, "+
            "PRIMARY KEY ("+CODE+")"+ 
            ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

    /**
     * Adds two indexes: tabmail_keys on the address, and one named after the description column
     * itself, tabmail_descript. Unlike CREATE_TABLE, it has no IF NOT EXISTS guard.
     */
    public static final String CREATE_INDEX = "ALTER TABLE "+TABLE+" ADD INDEX "+TABLE+"_keys ("+CODE+"),  ADD INDEX "+DESCRIPT+" ("+DESCRIPT+")";

    /**
     * Reads the account by its email address; a null address returns the first account.
     */
    public static ResultSet findrecord(String code) {
        if (Globs.DB.CONN_DBGEN == null) {
            return null;
        }

        try  {   
            String where = "";
            // With a code the placeholder becomes " WHERE tabmail_address = ?". Without one the
            // query reads the whole table, and its first row is the account handed back.
            if (code != null) where = where + " @AND "+CODE+" = ?"; 

            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");
            
            String query = "SELECT * FROM "+TABLE + where;
            // The scroll-insensitive type lets rs.first() move to the first row; a missing row, no
            // connection or an SQLException all give null.
            PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            int x=1;
            if (code != null) ps.setString(x++, code);

            ResultSet rs = ps.executeQuery();
            if (rs.first()) {
                return rs;
            }
        }
        catch (SQLException err) {
        }
        return null;
    }    

    /**
     * param is kept for the callers that hand in their own filters; the list shows every account.
     */
    public static HashMap<String,String> lista(String progname, String titolo, HashMap<String,String> param) {
        // A fresh ListParams is built on each call, so, unlike the other tables' lista, no caller
        // WHERE reaches the dialog.
        ListParams lp = new ListParams(TABLE);
        if (titolo != null) {
            lp.TITOLO = titolo;
        }

        return Popup_Lista.showDialog(Globs.DB.CONN_DBGEN, progname, TABLE, lp);

    }
    
}
