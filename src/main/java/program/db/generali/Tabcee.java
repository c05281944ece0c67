/*
 * Defines a table of codes keyed by section, macroclass, class, item and subitem, and gives two
 * ways to read it through Globs.DB.CONN_DBGEN. findrecord builds a parameterised SELECT from
 * whichever keys are non-null and returns a cursor already on its first row. lista appends the
 * same filters as literal SQL to a ListParams WHERE string and passes it to Popup_Lista for a
 * selection dialog.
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

public class Tabcee {

    public static int         DB_TYPE       = Database.DBGEN;

    public final static String TABLE        = "tabcee";
    public final static String SEZIONE      = "tabcee_sezione";
    public final static String MACROCLASSE  = "tabcee_macroclasse";
    public final static String CLASSE       = "tabcee_classe";
    public final static String VOCE         = "tabcee_voce";
    public final static String SOTTOVOCE    = "tabcee_sottovoce";
    public final static String DESCRIPT     = "tabcee_descript";
    public final static String ETICSTAMPA   = "tabcee_eticstampa";

    /**
     * Values stored in the TINYINT section column; 0 is that column's default.
     */
    public final static int SEZIONE_NULL     = 0;
    public final static int SEZIONE_ATTIVO   = 1;
    public final static int SEZIONE_PASSIVO  = 2;
    public final static int SEZIONE_ECONOMICO  = 3;
    public final static int SEZIONE_ORDINEATT = 4;
    public final static int SEZIONE_ORDINEPAS = 5;

    /**
     * The primary key spans all five code columns, so rows must differ in at least one of them;
     * the string key parts default to '' rather than NULL.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("+
    		SEZIONE+      " TINYINT DEFAULT "+ SEZIONE_NULL + ", "+
            MACROCLASSE+  " VARCHAR(2) DEFAULT ''" + ", "+
            CLASSE+       " TINYINT DEFAULT 0" + ", "+
            VOCE+         " TINYINT DEFAULT 0" + ", "+
            SOTTOVOCE+    " VARCHAR(2) DEFAULT ''" + ", "+
            DESCRIPT+     " VARCHAR(256) DEFAULT ''" + ", "+
            ETICSTAMPA+   " VARCHAR(40) DEFAULT ''" + ", "+
    
            "PRIMARY KEY ("+
    				SEZIONE+","+
    				MACROCLASSE+","+
    				CLASSE+","+
    				VOCE+","+
    				SOTTOVOCE+
    				")"+
    				
            ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";

	/**
	 * An ALTER statement for a table that already exists; the composite index repeats the primary
	 * key columns in the same order.
	 */
	public static final String CREATE_INDEX =
	        "ALTER TABLE "+ TABLE +
	        " ADD INDEX "+SEZIONE+" ("+SEZIONE+")"+
     		",  ADD INDEX "+MACROCLASSE+" ("+MACROCLASSE+")"+
    		",  ADD INDEX "+CLASSE+" ("+CLASSE+")"+
    		",  ADD INDEX "+VOCE+" ("+VOCE+")"+
    		",  ADD INDEX "+SOTTOVOCE+" ("+SOTTOVOCE+")"
       	+",  ADD INDEX "+TABLE+"_keys ("+
			        SEZIONE+","+
    				MACROCLASSE+","+
    				CLASSE+","+
    				VOCE+","+
    				SOTTOVOCE+")";
    
    /**
     * Returns null when there is no connection, no matching row or an SQLException; on a match the
     * statement stays open, since closing it would also close the returned ResultSet.
     */
    public static ResultSet findrecord(Integer sezione, String macroclasse, Integer classe, Integer voce, String sottovoce) {
        ResultSet rs = null;
        PreparedStatement ps = null;
        if (Globs.DB.CONN_DBGEN == null) return rs;
        try {
            // Each non-null key adds a placeholder prefixed by an @AND marker; the first marker
            // becomes WHERE and the rest AND. For example sezione=1 and voce=3 give " WHERE
            // tabcee_sezione = ? AND tabcee_voce = ?"; with all keys null every row is selected.
            String where = "";
            if (sezione != null) where += " @AND " + Tabcee.SEZIONE + " = ?";
            if (macroclasse != null) where += " @AND " + Tabcee.MACROCLASSE + " = ?";
            if (classe != null) where += " @AND " + Tabcee.CLASSE + " = ?";
            if (voce != null) where += " @AND " + Tabcee.VOCE + " = ?";
            if (sottovoce != null) where += " @AND " + Tabcee.SOTTOVOCE + " = ?";
            
            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");
            String query = "SELECT * FROM " + Tabcee.TABLE + where;
            
            // A scroll-insensitive cursor is needed so that rs.first() can reposition it.
            ps = Globs.DB.CONN_DBGEN.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // Placeholder index; the setters must follow the same order as the clauses appended
            // above.
            int x = 1;
            if (sezione != null) ps.setInt(x++, sezione);
            if (macroclasse != null) ps.setString(x++, macroclasse);
            if (classe != null) ps.setInt(x++, classe);
            if (voce != null) ps.setInt(x++, voce);
            if (sottovoce != null) ps.setString(x++, sottovoce);
            rs = ps.executeQuery();
            if (rs.first()) return rs;
        } catch (SQLException err) {
        }
        // Reached when the query found no rows or failed.
        try {
            if (ps != null) ps.close();
        } catch (SQLException err) {
        }
        return null;
    }
    
    /**
     * Shows the selection popup for the tabcee table, filtered by the given fields.
     * 
     * @return the selected values, as returned by Popup_Lista
     */            
    static public HashMap<String, String> lista (String progname, String titolo, Integer sezione, String macroclasse,
    			Integer classe, Integer voce, String sottovoce, ListParams lp) {

		// Filters are appended to any WHERE text already in lp; the @AND markers are left
		// unreplaced here.
		if (lp == null) lp = new ListParams(Tabcee.TABLE);
		if (titolo != null) lp.TITOLO = titolo;

       	if (sezione != null)
    		lp.WHERE = lp.WHERE + " @AND "+ Tabcee.SEZIONE+" = " + sezione; 
		// Unlike findrecord, an empty string adds no filter. Backslashes and then quotes are
		// doubled, so A'B becomes 'A''B'.
		if (macroclasse != null && ! macroclasse.isEmpty())
			lp.WHERE = lp.WHERE + " @AND "+ Tabcee.MACROCLASSE+" = '" + macroclasse.replace("\\", "\\\\").replace("'", "''") + "'"; 
		if (classe != null)
			lp.WHERE = lp.WHERE + " @AND "+ Tabcee.CLASSE+" = " + classe; 
		if (voce != null)
			lp.WHERE = lp.WHERE + " @AND "+ Tabcee.VOCE+" = " + voce; 
		if (sottovoce != null && ! sottovoce.isEmpty())
			lp.WHERE = lp.WHERE + " @AND "+ Tabcee.SOTTOVOCE+" = '" + sottovoce.replace("\\", "\\\\").replace("'", "''") + "'";
		return Popup_Lista.showDialog(Globs.DB.CONN_DBGEN, progname, Tabcee.TABLE, lp);
    }


}
