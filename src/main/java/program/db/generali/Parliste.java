/*
 * Stores saved list layouts in the general database and reads them back. Each row is keyed by
 * program, table, user, list name, list type and two extra keys. findrecord fetches the layout for
 * the current user or the shared one and returns it as a MyHashMap. lista opens the list dialog
 * over the layout table itself. Both depend on Globs.DB.CONN_DBGEN, and findrecord returns null
 * when it is unset.
 */
package program.db.generali;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import program.db.Database;
import program.db.DatabaseActions;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.Popup_Lista;

/**
 * Liste personalizzate per programma, tabella, utente, nome e tipo (fissa, popup, griglia):
 * colonne, larghezze, ordinamenti, unioni e limiti di righe.
 */
public class Parliste {
    
    public static int DB_TYPE =  Database.DBGEN;

    public static final String TABLE =        "parliste";     // nome tabella

    public static final String APPLIC =           TABLE+"_applic";
    public static final String TABELL =           TABLE+"_tabell";
    public static final String UTENTE =           TABLE+"_utente";
    public static final String LISTNAME =         TABLE+"_listname";
    public static final String LISTYPE =          TABLE+"_listype";
    public static final String KEY1 =             TABLE+"_key1";
    public static final String KEY2 =             TABLE+"_key2";
    public static final String TITLIST =          TABLE+"_titlist";
    /**
     * Column names, descriptions, sizes and order are each held as one text value of up to 4096
     * characters. Nothing in this class splits them.
     */
    public static final String COLS_NAME =        TABLE+"_cols_name";
    public static final String COLS_DESC =        TABLE+"_cols_desc";
    public static final String COLS_SIZE =        TABLE+"_cols_size";
    public static final String COLS_ORDER =       TABLE+"_cols_order";
    public static final String JOINPAR =          TABLE+"_joinpar";
    public static final String RICTYPE =          TABLE+"_rictype";
    public static final String SEARCHADV =        TABLE+"_searchadv";
    public static final String ROW_LIMIT =        TABLE+"_row_limit";
    public static final String ROW_TOTAL =        TABLE+"_row_total";
    public static final String WLISTA =           TABLE+"_wlista";

    /**
     * The seven-part key includes the user. A user can therefore keep a personal layout next to
     * the shared row that has the same other key parts.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
                    APPLIC + " VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
                    TABELL + " VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
                    UTENTE + " VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
                    LISTNAME + " VARCHAR(20) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
                    LISTYPE + " INT NOT NULL DEFAULT 0, "+
                    KEY1 + " VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
                    KEY2 + " VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
                    TITLIST + " VARCHAR(128) DEFAULT '', "+
                    COLS_NAME + " VARCHAR(4096) DEFAULT '', "+
                    COLS_DESC + " VARCHAR(4096) DEFAULT '', "+
                    COLS_SIZE + " VARCHAR(4096) DEFAULT '', "+
                    COLS_ORDER + " VARCHAR(4096) DEFAULT '', "+
                    JOINPAR + " VARCHAR(4096) DEFAULT '', "+
                    RICTYPE + " INT DEFAULT 0, "+
                    SEARCHADV + " BOOL DEFAULT 0, "+
                    ROW_LIMIT + " INT DEFAULT 0, "+
                    ROW_TOTAL + " INT DEFAULT 0, "+
                    WLISTA + " INT DEFAULT 0, "+
            "PRIMARY KEY ("+APPLIC+", "+TABELL+", "+UTENTE+", "+LISTNAME+", "+LISTYPE+", "+KEY1+", "+KEY2+")"+ 
            ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

    /**
     * Reads the list layout saved for the program, table, list name, list type and keys. A row of
     * the current user wins over the common row (empty user); null keys match empty ones.
     */
    public static MyHashMap findrecord(String applic, String tabell, String listname, Integer listype, String key1, String key2) {
        if (Globs.DB.CONN_DBGEN == null) {
            return null;
        }
        // When there is no logged-in user, both user parameters become DEF_STRING, so only the
        // shared row can match.
        String utente = Globs.DEF_STRING;
        if (Globs.UTENTE != null) utente = Globs.UTENTE.getString("utenti_name");
        try  {   
            // The OR on the user column lets at most two rows match: the user's own and the shared
            // one. The descending sort on user fixes which of them comes first in the result
            // passed to getMyHashMapFromRS.
            String query = "SELECT * FROM "+TABLE+" WHERE "+APPLIC+" = ? AND "+TABELL+" = ? AND "+LISTNAME+" = ?"+
                           " AND "+LISTYPE+" = ? AND "+KEY1+" = ? AND "+KEY2+" = ? AND ("+UTENTE+" = ? OR "+UTENTE+" = ?)"+
                           " ORDER BY "+UTENTE+" DESC";
            PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            int x = 1;
            // Nulls are replaced by DEF_STRING or 0 before binding. A column compared with = to
            // SQL NULL never matches, so a null would make the query return nothing.
            ps.setString(x++, applic == null ? Globs.DEF_STRING : applic);
            ps.setString(x++, tabell == null ? Globs.DEF_STRING : tabell);
            ps.setString(x++, listname == null ? Globs.DEF_STRING : listname);
            ps.setInt(x++, listype == null ? 0 : listype);
            ps.setString(x++, key1 == null ? Globs.DEF_STRING : key1);
            ps.setString(x++, key2 == null ? Globs.DEF_STRING : key2);
            ps.setString(x++, utente);
            ps.setString(x++, Globs.DEF_STRING);
            // The map is built before the statement is closed. Closing the statement also closes
            // its result set, so the caller receives plain values and nothing stays open, unlike
            // the findrecord methods that return a ResultSet.
            MyHashMap row = DatabaseActions.getMyHashMapFromRS(ps.executeQuery());
            ps.close();
            return row;
        }
        catch (SQLException err) {
            // The error is reported through gest_errore, and the method then returns null, the
            // same value as for a missing connection.
            Globs.gest_errore(null, err, true, false);
        }
        return null;
    }    

    public static HashMap<String,String> lista(String progname, String titolo, ListParams lp) {
        // A null lp becomes default parameters for this table. A null titolo leaves the title
        // already in lp.
        if (lp == null) {
            lp = new ListParams(TABLE);
        }
        if (titolo != null) {
            lp.TITOLO = titolo;
        }

        return Popup_Lista.showDialog(Globs.DB.CONN_DBGEN, progname, TABLE, lp);

    }
    
}
