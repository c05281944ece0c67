/*
 * Reads the menu table of the general database in two ways. findrecord joins menu entries to their
 * program rows, filtered and sorted, and returns the open result set. lista opens the shared list
 * dialog over the menu table. Both use Globs.DB.CONN_DBGEN, and findrecord returns null when that
 * connection is not set.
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
 * Menu degli utenti: ogni voce lega un programma o una cartella (menu_name, il progra_applic) alla
 * cartella padre (menu_parent, "root" in cima) dentro il menu menu_code, nell'ordine di menu_progr.
 */
public class Menu {
    
    public static int DB_TYPE =  Database.DBGEN;

    public static final String TABLE =        "menu";     // nome tabella

    public static final String CODE =             TABLE+"_code";
    public static final String PARENT =           TABLE+"_parent";
    public static final String NAME =             TABLE+"_name";
    public static final String PROGR =            TABLE+"_progr";
    public static final String ABIL =             TABLE+"_abil";
    public static final String PERSONALIZZ =      TABLE+"_personalizz";

    /**
     * The key is code, parent and name, so one name appears once under each parent of a menu but
     * may sit under several parents or menus. New rows start with abil 1 and personalizz 0.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
                    CODE + " VARCHAR(20) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
                    PARENT + " VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
                    NAME + " VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
                    PROGR + " INT DEFAULT 0, "+
                    ABIL + " BOOL DEFAULT 1, "+
                    PERSONALIZZ + " BOOL DEFAULT 0, "+
            "PRIMARY KEY ("+CODE+", "+PARENT+", "+NAME+")"+ 
            ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

    /**
     * Reads the enabled entries of menu code joined with their program rows (menu_name is the
     * progra_applic of the entry), in the order of menu_progr. parent and name, when not null,
     * narrow the entries. The result set is returned on its first row, or null.
     */
    public static ResultSet findrecord(String code, String parent, String name) {
        if (Globs.DB.CONN_DBGEN == null) {
            return null;
        }
        try  {   
            // The enabled test always comes first, so the first @AND always becomes WHERE. With
            // only code "main" given, the clause reads " WHERE menu_abil = ? AND menu_code = ?".
            String where = " @AND "+ABIL+" = ?";
            if (code != null) where = where + " @AND "+CODE+" = ?"; 
            if (parent != null) where = where + " @AND "+PARENT+" = ?"; 
            if (name != null) where = where + " @AND "+NAME+" = ?"; 
            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");

            // This is an inner join, so an entry whose name has no matching program row is left
            // out. Sorting by progr and then by name keeps entries with equal progr in a fixed
            // order.
            String query = "SELECT * FROM "+TABLE+" INNER JOIN "+Progra.TABLE+" ON "+NAME+" = "+Progra.APPLIC+
                           where+" ORDER BY "+CODE+", "+PARENT+", "+PROGR+", "+NAME;
            PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // Values are bound in the order their clauses were appended: enabled, code, parent,
            // name. If one sequence is reordered without the other, every later value lands on the
            // wrong placeholder.
            int x=1;
            ps.setBoolean(x++, true);
            if (code != null) ps.setString(x++, code);
            if (parent != null) ps.setString(x++, parent);
            if (name != null) ps.setString(x++, name);

            ResultSet rs = ps.executeQuery();
            if (rs.first()) {
                return rs;
            }
        }
        catch (SQLException err) {
            // After the error is reported, execution falls through to return null, the same result
            // as when no row matches.
            Globs.gest_errore(null, err, true, false);
        }
        return null;
    }    

    public static HashMap<String,String> lista(String progname, String titolo, ListParams lp) {
        // A null lp gets default parameters for this table. A null titolo keeps whatever title lp
        // already carries.
        if (lp == null) {
            lp = new ListParams(TABLE);
        }
        if (titolo != null) {
            lp.TITOLO = titolo;
        }

        return Popup_Lista.showDialog(Globs.DB.CONN_DBGEN, progname, TABLE, lp);

    }
    
}
