/*
 * Keeps per-user, per-application window and list settings in the general database and reads or
 * writes them. Every method works on Globs.DB.CONN_DBGEN and keys rows by the current user's name
 * from Globs.UTENTE, returning null or false when either is missing. findrecord loads one
 * application's row into a MyHashMap and findappinit lists the rows flagged APPINIT. setRecord
 * writes through DatabaseActions, either on one application's row or on all of the user's rows.
 */
package program.db.generali;

import java.awt.Component;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import program.db.Database;
import program.db.DatabaseActions;
import program.globs.Globs;
import program.globs.MyHashMap;

/**
 * Parametri delle applicazioni per utente: dimensioni e posizioni delle finestre, layout, modalita' di lista,
 * percorsi e applicazioni da riaprire al login.
 */
public class Parapps {
    
    public static int DB_TYPE =  Database.DBGEN;

    public static final String TABLE =        "parapps";     // nome tabella

    public static final String UTENTE =           TABLE+"_utente";
    public static final String APPLIC =           TABLE+"_applic";
    public static final String DLGDIMW =          TABLE+"_dlgdimw";
    public static final String DLGDIMH =          TABLE+"_dlgdimh";
    public static final String DLGPOSX =          TABLE+"_dlgposx";
    public static final String DLGPOSY =          TABLE+"_dlgposy";
    public static final String DLGDIVPOS =        TABLE+"_dlgdivpos";
    public static final String DIVIDERPOS =       TABLE+"_dividerpos";
    public static final String LISTMODE =         TABLE+"_listmode";
    public static final String DEFCOLRIC =        TABLE+"_defcolric";
    public static final String LAYOUT =           TABLE+"_layout";
    public static final String PATHFILE =         TABLE+"_pathfile";
    public static final String FLUSSO =           TABLE+"_flusso";
    public static final String ARCFOLDER =        TABLE+"_arcfolder";
    public static final String APPINIT =          TABLE+"_appinit";
    public static final String APPORDER =         TABLE+"_apporder";

    /**
     * The primary key (UTENTE, APPLIC) allows one settings row per user and application, which is
     * the row findrecord and setRecord address.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
                    UTENTE + " VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
                    APPLIC + " VARCHAR(128) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
                    DLGDIMW + " INT DEFAULT 0, "+
                    DLGDIMH + " INT DEFAULT 0, "+
                    DLGPOSX + " INT DEFAULT 0, "+
                    DLGPOSY + " INT DEFAULT 0, "+
                    DLGDIVPOS + " INT DEFAULT 0, "+
                    DIVIDERPOS + " INT DEFAULT 0, "+
                    LISTMODE + " INT DEFAULT 0, "+
                    DEFCOLRIC + " INT DEFAULT 0, "+
                    LAYOUT + " VARCHAR(40) DEFAULT '', "+
                    PATHFILE + " VARCHAR(512) DEFAULT '', "+
                    FLUSSO + " VARCHAR(40) DEFAULT '', "+
                    ARCFOLDER + " INT DEFAULT 0, "+
                    APPINIT + " BOOL DEFAULT 0, "+
                    APPORDER + " INT DEFAULT 0, "+
            "PRIMARY KEY ("+UTENTE+", "+APPLIC+")"+ 
            ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

    /**
     * Reads the parameters of applic for the current user, or null when none are saved.
     */
    public static MyHashMap findrecord(String applic) {
        // Unlike setRecord, a null applic is refused here, because a read needs one application.
        if (Globs.DB.CONN_DBGEN == null || Globs.UTENTE == null || applic == null) {
            return null;
        }
        try  {   
            String query = "SELECT * FROM "+TABLE+" WHERE "+UTENTE+" = ? AND "+APPLIC+" = ?";
            PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, Globs.UTENTE.getString("utenti_name"));
            ps.setString(2, applic);
            // Closing ps also closes its ResultSet under JDBC, so getMyHashMapFromRS must read the
            // row before the close on the next line.
            MyHashMap row = DatabaseActions.getMyHashMapFromRS(ps.executeQuery());
            ps.close();
            return row;
        }
        catch (SQLException err) {
            // The error goes to Globs.gest_errore with no parent component, and the method then
            // falls through to return null.
            Globs.gest_errore(null, err, true, false);
        }
        return null;
    }    

    /**
     * The applications the current user left open at the last logout, in their tab order.
     */
    public static ArrayList<MyHashMap> findappinit() {
        if (Globs.DB.CONN_DBGEN == null || Globs.UTENTE == null) {
            return null;
        }
        try  {   
            // APPINIT is bound with setBoolean(true) to match the BOOL column; ORDER BY APPORDER
            // sorts ascending, and rows with equal APPORDER come back in no fixed order.
            String query = "SELECT * FROM "+TABLE+" WHERE "+UTENTE+" = ? AND "+APPINIT+" = ? ORDER BY "+APPORDER;
            PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, Globs.UTENTE.getString("utenti_name"));
            ps.setBoolean(2, true);
            ArrayList<MyHashMap> vett = DatabaseActions.getArrayListFromRS(ps.executeQuery(), null, false);
            ps.close();
            // Apart from what getArrayListFromRS returns, null from this method means a missing
            // connection or user, or an SQL error.
            return vett;
        }
        catch (SQLException err) {
            Globs.gest_errore(null, err, true, false);
        }
        return null;
    }    

    /**
     * Saves values for applic and the current user without reporting errors.
     */
    public static boolean setRecord(Component context, String applic, MyHashMap values) {
        return setRecord(context, applic, values, false);
    }

    /**
     * Saves values for applic and the current user, adding the row when it is missing. With a
     * null applic the values are written on every row of the current user. errabil shows the
     * database errors to the user.
     */
    public static boolean setRecord(Component context, String applic, MyHashMap values, boolean errabil) {
        // A null values map returns false before any DatabaseActions is built.
        if (Globs.DB.CONN_DBGEN == null || Globs.UTENTE == null || values == null) {
            return false;
        }
        DatabaseActions tab = new DatabaseActions(context, Globs.DB.CONN_DBGEN, TABLE, null, errabil, false, false);
        // Caller values are copied in first, so the UTENTE and APPLIC put afterwards override any
        // key columns the caller included.
        tab.values.putAll(values);
        // The user filter is set on both paths, so neither path can change another user's rows.
        tab.where.put(UTENTE, Globs.UTENTE.getString("utenti_name"));
        // With no applic, APPLIC never enters where, and update(false) applies the values to every
        // row of this user.
        if (applic == null) {
            return tab.update(false);
        }
        // Key columns go into values as well as where, so insert has them when it must create the
        // row.
        tab.values.put(UTENTE, Globs.UTENTE.getString("utenti_name"));
        tab.values.put(APPLIC, applic);
        tab.where.put(APPLIC, applic);
        return tab.insert(Globs.DB_ALL);
    }
    
}
