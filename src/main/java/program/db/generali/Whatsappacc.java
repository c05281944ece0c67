/*
 * Declares the table of messaging accounts in the general database, keyed by sender, with columns
 * for the service provider, its host, its credentials and a few per-account settings, and reads
 * accounts back from it. findrecord returns an open ResultSet positioned on the matching row, and
 * lista opens the shared list dialog on this table. Both use Globs.DB.CONN_DBGEN.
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
 * Account WhatsApp: numero mittente, fornitore del servizio e sue credenziali.
 */
public class Whatsappacc {
    
    public static int DB_TYPE =  Database.DBGEN;

    public static final String TABLE =        "whatsappacc";     // nome tabella

    public static final String CODE =             TABLE+"_mittente";
    public static final String DESCRIPT =         TABLE+"_descript";
    public static final String API_FORN =         TABLE+"_api_forn";
    public static final String API_HOST =         TABLE+"_api_host";
    public static final String API_USER =         TABLE+"_api_user";
    public static final String API_PASS =         TABLE+"_api_pass";
    public static final String API_TOKEN =        TABLE+"_api_token";
    public static final String API_PROID =        TABLE+"_api_proid";
    public static final String API_DEVID =        TABLE+"_api_devid";
    public static final String MAX_ALLEG =        TABLE+"_max_alleg";
    public static final String ARCHMEX =          TABLE+"_archmex";
    public static final String LOGABIL =          TABLE+"_logabil";

    // fornitori del servizio (indici della lista in wa1500)
    public static final int FORN_WHATSAPPWEB = 0;
    public static final int FORN_FACEBOOK    = 1;
    public static final int FORN_MAYTAPI     = 2;
    public static final int FORN_ULTRAMSG    = 3;
    public static final int FORN_WASSENGER   = 4;

    /**
     * API_FORN defaults to 0, the value of FORN_WHATSAPPWEB, so a row inserted without a provider
     * counts as that provider; MAX_ALLEG defaults to 0 and the two BOOL flags to false.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
                    CODE + " VARCHAR(60) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
                    DESCRIPT + " VARCHAR(128) DEFAULT '', "+
                    API_FORN + " INT DEFAULT 0, "+
                    API_HOST + " VARCHAR(100) DEFAULT '', "+
                    API_USER + " VARCHAR(60) DEFAULT '', "+
                    API_PASS + " VARCHAR(128) DEFAULT '', "+
                    API_TOKEN + " VARCHAR(128) DEFAULT '', "+
                    API_PROID + " VARCHAR(60) DEFAULT '', "+
                    API_DEVID + " VARCHAR(60) DEFAULT '', "+
                    MAX_ALLEG + " INT DEFAULT 0, "+
                    ARCHMEX + " BOOL DEFAULT 0, "+
                    LOGABIL + " BOOL DEFAULT 0, "+
            "PRIMARY KEY ("+CODE+")"+ 
            ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

    /**
     * Only the sender column is indexed here, whereas the other tables also index their
     * description.
     */
    public static final String CREATE_INDEX = "ALTER TABLE "+TABLE+" ADD INDEX "+TABLE+"_keys ("+CODE+")";

    /**
     * Reads the account by its sender number; a null number returns the first account.
     */
    public static ResultSet findrecord(String code) {
        if (Globs.DB.CONN_DBGEN == null) {
            return null;
        }

        try  {   
            String where = "";
            // A sender number yields " WHERE whatsappacc_mittente = ?"; with null the query has no
            // WHERE, and first() then gives whichever row the database returns first.
            if (code != null) where = where + " @AND "+CODE+" = ?"; 

            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");
            
            String query = "SELECT * FROM "+TABLE + where;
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
        // Null covers a missing connection, no matching row and a swallowed SQLException alike.
        return null;
    }    

    /**
     * A null ListParams is replaced by a fresh one for this table, and a null title keeps the
     * title already in lp.
     */
    public static HashMap<String,String> lista(String progname, String titolo, ListParams lp) {
        if (lp == null) {
            lp = new ListParams(TABLE);
        }
        if (titolo != null) {
            lp.TITOLO = titolo;
        }

        return Popup_Lista.showDialog(Globs.DB.CONN_DBGEN, progname, TABLE, lp);

    }
    
}
