/*
 * Describes the tabtit table of column titles and reads it in several shapes. A row with an empty
 * column name holds the description of the table itself. findtabtit is the shared query:
 * findrecord takes one translated title from it, and getTableColumns turns all rows of a table
 * into a column-to-title map. lista and lista_tabell open the list dialog on column rows or on
 * table rows.
 */
package program.db.generali;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import program.db.Database;
import program.db.DatabaseActions;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.Popup_Lista;

/**
 * Titoli delle colonne delle tabelle (e, con il nome colonna vuoto, la descrizione della tabella).
 */
public class Tabtit {
    
    public static int DB_TYPE =  Database.DBGEN;

    public static final String TABLE =        "tabtit";     // nome tabella

    public static final String TABELL =           TABLE+"_tabell";
    public static final String NAMECOL =          TABLE+"_namecol";
    public static final String DESCRIPT =         TABLE+"_descript";
    public static final String NOTE =             TABLE+"_note";

    /**
     * The key is table plus column, so each column of a table has one title and each table one
     * description row.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
                    TABELL + " VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
                    NAMECOL + " VARCHAR(60) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
                    DESCRIPT + " VARCHAR(128) DEFAULT '', "+
                    NOTE + " VARCHAR(1024) DEFAULT '', "+
            "PRIMARY KEY ("+TABELL+", "+NAMECOL+")"+ 
            ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

    /**
     * Reads the title rows of tabell and namecol; a null argument is not filtered (namecol ''
     * is the row that describes the table itself). The result set is on its first row, or null.
     */
    public static ResultSet findtabtit(String tabell, String namecol) {
        if (Globs.DB.CONN_DBGEN == null) {
            return null;
        }
        try  {   
            String where = "";
            if (tabell != null) where = where + " @AND "+TABELL+" = ?"; 
            if (namecol != null) where = where + " @AND "+NAMECOL+" = ?"; 
            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");
            // The ORDER BY makes the first row predictable: findrecord(null, "x") returns the
            // title from the first table, in that order, that has a column x.
            String query = "SELECT * FROM "+TABLE + where + " ORDER BY "+TABELL+", "+NAMECOL;
            PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            int x=1;
            if (tabell != null) ps.setString(x++, tabell);
            if (namecol != null) ps.setString(x++, namecol);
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
     * The translated title of the column namecol of tabell (of any table when tabell is null), or
     * an empty string when it has none.
     */
    public static String findrecord(String tabell, String namecol) {
        // ret keeps Globs.DEF_STRING when no row is found or the read fails.
        String ret = Globs.DEF_STRING;
        ResultSet rs = findtabtit(tabell, namecol);
        if (rs == null) return ret;
        try {
            ret = Lang.traduci(rs.getString(DESCRIPT));
            rs.close();
        }
        catch (SQLException e) {
            Globs.gest_errore(null, e, true, false);
        }
        return ret;
    }

    /**
     * The translated titles of the columns of tabell, keyed by column name, or null when the table
     * has none.
     */
    public static MyHashMap getTableColumns(String tabell) {
        if (tabell == null) return null;
        // findtabtit returns null when the table has no title rows or the query fails; a null list
        // here ends the method with null.
        ArrayList<MyHashMap> vett = DatabaseActions.getArrayListFromRS(findtabtit(tabell, null), null, false);
        if (vett == null) return null;
        MyHashMap cols = new MyHashMap();
        for (int x = 0; x < vett.size(); x++) {
            // Skips the row with an empty column name, which describes the table, so only real
            // columns appear as keys.
            if (vett.get(x).getString(NAMECOL).isEmpty()) continue;
            cols.put(vett.get(x).getString(NAMECOL), Lang.traduci(vett.get(x).getString(DESCRIPT)));
        }
        return cols;
    }

    /**
     * The list of the columns, of tabell only when it is not null.
     */
    public static HashMap<String,String> lista(String progname, String titolo, String tabell, ListParams lp) {
        if (lp == null) {
            lp = new ListParams(TABLE);
        }
        if (titolo != null) {
            lp.TITOLO = titolo;
        }
        if (tabell != null) {
            // The table name is put into a quoted literal, so backslashes and single quotes are
            // doubled first.
            lp.WHERE = lp.WHERE + " @AND "+TABELL+" = '"+tabell.replace("\\", "\\\\").replace("'", "''")+"'";
        }
        // Always appended, so this list never shows table-description rows.
        lp.WHERE = lp.WHERE + " @AND "+NAMECOL+" <> ''";

        return Popup_Lista.showDialog(Globs.DB.CONN_DBGEN, progname, TABLE, lp);

    }

    /**
     * The list of the tables: the rows with an empty column name describe a table.
     */
    public static HashMap<String,String> lista_tabell(String progname, String titolo, ListParams lp) {
        if (lp == null) {
            lp = new ListParams(TABLE);
        }
        if (titolo != null) {
            lp.TITOLO = titolo;
        }
        // The reverse of lista: only rows with an empty column name, that is one row per table.
        lp.WHERE = lp.WHERE + " @AND "+NAMECOL+" = ''";

        return Popup_Lista.showDialog(Globs.DB.CONN_DBGEN, progname, TABLE, lp);

    }
    
}
