/*
 * Defines the user-group table in the general database: its column names, the DDL that creates it
 * with the group name as primary key, and lookups by name. findrecord runs a single-row query on
 * Globs.DB.CONN_DBGEN and returns an open ResultSet that is already on its first row.
 * findrecord_obj uses that ResultSet to fill a label and then closes it, while lista opens the
 * shared list dialog on the same connection.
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
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;

/**
 * Gruppi di utenti: nome, descrizione e tipo (0 amministratori, 1 utenti, 2 utenti senza aggiornamenti).
 */
public class Utigroup {
    
    public static int DB_TYPE =  Database.DBGEN;

    public static final String TABLE =        "utigroup";     // nome tabella

    public static final String CODE =             TABLE+"_name";
    public static final String DESCRIPT =         TABLE+"_descript";
    public static final String TYPE =             TABLE+"_type";

    /**
     * The group name is the primary key, so a second group with the same name is rejected; the
     * description defaults to an empty string and the type to 0.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
                    CODE + " VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
                    DESCRIPT + " VARCHAR(128) DEFAULT '', "+
                    TYPE + " INT DEFAULT 0, "+
            "PRIMARY KEY ("+CODE+")"+ 
            ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

    public static final String CREATE_INDEX = "ALTER TABLE "+TABLE+" ADD INDEX "+TABLE+"_keys ("+CODE+"),  ADD INDEX "+DESCRIPT+" ("+DESCRIPT+")";

    /**
     * With a null code no WHERE clause is built and the first row of the whole table is returned.
     */
    public static ResultSet findrecord(String code) {
        if (Globs.DB.CONN_DBGEN == null) {
            return null;
        }

        try  {   
            String where = "";
            // Each condition is prefixed with the @AND placeholder, and then the first becomes
            // WHERE and any others AND; a code of "admin" yields " WHERE utigroup_name = ?", while
            // a null code leaves the query with no WHERE.
            if (code != null) where = where + " @AND "+CODE+" = ?"; 

            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");
            
            String query = "SELECT * FROM "+TABLE + where;
            // A scrollable cursor is requested because first() is called on it below.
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
        // Reached both when no row matches and when a SQLException is swallowed, so callers cannot
        // tell the two apart.
        return null;
    }    

    /**
     * Shows in the label the description of the user group whose code is in the text field. The label
     * starts with strlbl (empty when null) and keeps it when the field is empty.
     */
    public static void findrecord_obj(MyTextField objtxt, MyLabel objlbl, String strlbl) {
        
        if (strlbl == null) {
            strlbl = "";
        }
        if (objlbl == null) return;
        
        // The label is reset first, so an empty field leaves it showing only strlbl; objtxt must
        // not be null because getText is called on it.
        objlbl.setText(strlbl);

        try {
            // legge descrizione
            if (!objtxt.getText().isEmpty()) {

                ResultSet rs = Utigroup.findrecord(objtxt.getText());

                // Set before the result is checked, so a code with no row leaves the not-found
                // text in the label.
                objlbl.setText(Globs.STR_NODATA);
                if (rs != null) {
                    objlbl.setText(rs.getString(Utigroup.DESCRIPT));
                    // The ResultSet that findrecord returned is closed here, once the description
                    // has been read.
                    rs.close();            
                }
            }
        }
        catch (SQLException e) {
            Globs.gest_errore(null, e, true, false);
        }
    }

    /**
     * A null ListParams is replaced by a fresh one for this table, and a null title keeps whatever
     * title lp already has.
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
