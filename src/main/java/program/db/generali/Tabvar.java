/*
 * Describes the tabvar table in the general database and gives static helpers to read it. Column
 * names, the CREATE TABLE text and the index statement are all built from TABLE, so every name
 * carries the same prefix. findrecord fetches rows by program and variable name. getPrgTabvar
 * fills a combo box with the distinct values of one column. lista opens the Popup_Lista selection
 * dialog, optionally limited to one TYPE value.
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
import program.globs.componenti.MyComboBox;

public class Tabvar {
    
    public static int DB_TYPE =  Database.DBGEN;

    public static final String TABLE =        "tabvar";     // nome tabella

    public static final String PACKAGE =      TABLE+"_package";
    public static final String PROGRAM =      TABLE+"_program";
    public static final String VARNAME =      TABLE+"_varname";
    public static final String TYPE =         TABLE+"_type";
    
    public static final String DESCRIPT =     TABLE+"_descript";
    
    public static final String NOTE =         TABLE+"_note";

    /**
     * Codes stored in the TYPE column, which defaults to 0 (TYPE_ENV); lista can filter on them.
     */
    public static final int TYPE_ENV = 0;
    public static final int TYPE_OBJ = 1;
    
    /**
     * The primary key allows one row per package, program and variable name; program and varname
     * use the case-insensitive collation, so names differing only in case count as the same key.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
                    PACKAGE + " INT NOT NULL DEFAULT 0, "+
                    PROGRAM + " VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
                    VARNAME + " VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
                    
                    TYPE + " TINYINT DEFAULT 0, "+
                    
                    DESCRIPT + " VARCHAR(128) DEFAULT '', "+
                    
                    NOTE + " VARCHAR(1024) DEFAULT '', "+
            "PRIMARY KEY ("+PACKAGE+", "+PROGRAM+", "+VARNAME+")"+ 
            ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

    /**
     * Each extra index is named after its column, e.g. the one on tabvar_varname is also called
     * tabvar_varname.
     */
    public static final String CREATE_INDEX = "ALTER TABLE "+TABLE+" "+
                    "ADD INDEX "+TABLE+"_keys ("+PACKAGE+","+PROGRAM+","+VARNAME+"),  "+
                    "ADD INDEX "+PACKAGE+" ("+PACKAGE+"),  "+
                    "ADD INDEX "+PROGRAM+" ("+PROGRAM+"),  "+
                    "ADD INDEX "+VARNAME+" ("+VARNAME+"),  "+
                    "ADD INDEX "+DESCRIPT+" ("+DESCRIPT+")";
    

    /**
     * Returns the result set already positioned on its first row, or null when there is no
     * connection, no matching row or an SQLException; the caller reads the current row and must
     * close it. A null argument drops that filter, so with both null the first row of the whole
     * table comes back.
     */
    public static ResultSet findrecord(String program, String varname) {
        if (Globs.DB.CONN_DBGEN == null) {
            return null;
        }

        ResultSet rs = null;

        try  {   
            String where = "";
            // The first @AND becomes WHERE and the rest AND: with both arguments set the clause is
            // ' WHERE tabvar_program = ? AND tabvar_varname = ?'.
            if (program != null) where = where + " @AND "+PROGRAM+" = ?"; 
            if (varname != null) where = where + " @AND "+VARNAME+" = ?"; 

            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");
            
            String query = "SELECT * FROM "+TABLE + where;
            // A scrollable result set is required because first() is called on it below.
            PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            int x=1;
            if (program != null) ps.setString(x++, program);
            if (varname != null) ps.setString(x++, varname);

            rs = ps.executeQuery();
            if (rs.first()) {
                return rs;
            }
        }
        catch (SQLException err) {
        }
        return null;
    }    

    /**
     * Unless combo or column is null, adds two fixed translated entries first, so real values
     * start at index 2. For 'progra_package' it then lists the Globs.PACKAGE_ITEMS names without a
     * query; otherwise it adds one entry per distinct value in the table. SQL errors are ignored,
     * keeping whatever was added so far.
     */
    public static void getPrgTabvar(MyComboBox combo, String column) {
        if (combo == null) return;
        if (column == null) return;
        
        combo.addItem(new String(Lang.traduci("Tutte le Variabili")));
        combo.addItem(new String(Lang.traduci("Variabili Globali")));
        
        if (column.equals("progra_package")) {
            for (int x = 0; x < Globs.PACKAGE_ITEMS.length; x++) {
                combo.addItem(Lang.traduci(Globs.PACKAGE_ITEMS[x]));
            }
            return;
        }
        if (Globs.DB.CONN_DBGEN == null) {
            return;
        }

        ResultSet rs = null;
        
        try  {   
            String where = "";
            
            // For PROGRAM, binding '' to the <> condition skips rows whose program is empty; GROUP
            // BY then yields one row per distinct value.
            if (column.equals(PROGRAM)) {
                where = where + " @AND "+PROGRAM+" <> ?"; 
                where = where.replaceFirst("@AND", "WHERE");
                where = where.replaceAll("@AND", "AND");
            }
            
            String query = "SELECT * FROM "+TABLE + where+" GROUP BY " + column;
            PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            if (column.equals(PROGRAM)) {
                int x=1;
                ps.setString(x++, "");
            }
            rs = ps.executeQuery();
            if (rs != null) {
                if (rs.first()) {
                    while (!rs.isAfterLast()) {
                        
                        if (column.equals(PACKAGE)) {
                            // A stored package number is shown as its PACKAGE_ITEMS name; a number
                            // outside the array adds nothing.
                            for (int y = 0; y < Globs.PACKAGE_ITEMS.length; y++) {
                                if (y == rs.getInt(PACKAGE)) {
                                    combo.addItem(Globs.PACKAGE_ITEMS[y]);
                                    break;
                                }
                            }
                        }
                        else {
                            combo.addItem(rs.getString(column));
                        }
                            
                        rs.next();
                    }
                }
            }
        }
        catch (SQLException err) {
        }
    }    

    public static HashMap<String,String> lista(String progname, String titolo, Integer type, ListParams lp) {
        if (lp == null) {
            lp = new ListParams(TABLE);
        }
        if (titolo != null) {
            lp.TITOLO = titolo;
        }
        if (type != null) {
            // A non-null type replaces any WHERE already in lp, e.g. type 1 gives ' @AND
            // tabvar_type = 1'.
            lp.WHERE = " @AND "+TYPE+" = "+type;
        }

        return Popup_Lista.showDialog(Globs.DB.CONN_DBGEN, progname, TABLE, lp);

    }
    
}
