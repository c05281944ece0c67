/*
 * Describes the umproconv table, which holds conversion ratios per product code and pair of units,
 * and provides the SQL text to create the table and its index plus two lookups. findrecord builds
 * a parameterized SELECT from whichever of the three key values are non-null. It returns a result
 * set already on the first match, or null. lista narrows a ListParams to one product code and
 * hands it to Popup_Lista.showDialog, returning the map that dialog gives back.
 */
package program.db.aziendali;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import program.db.Database;
import program.globs.ListParams;
import program.globs.Popup_Lista;

/**
 * UM PRO CONV STRUCTURE
 */
public class Umproconv {
    
    /**
     * The database the table belongs to, taken from Database.DBAZI; it is a mutable static, not a
     * final constant.
     */
    public static int      DB_TYPE   = Database.DBAZI;
    
    // TABELLA MYSQL
    public static final String TABLE           = "umproconv";
    // CAMPI TABELLA
    public static final String CODEPRO         = "umproconv_code";
    /**
     * The two unit columns form the primary key together with CODEPRO, so a product has at most
     * one row per ordered unit pair. They use the case-insensitive collation, while CODEPRO uses
     * the case-sensitive one.
     */
    public static final String UMPRO_1         = "umproconv_umpro_1";
    public static final String UMPRO_2         = "umproconv_umpro_2";
    /**
     * Conversion factors, stored as DOUBLE columns that CREATE_TABLE gives defaults of 1 and 2
     * respectively.
     */
    public static final String RAPPCONV_1      = "umproconv_rappconv_1";
    public static final String RAPPCONV_2      = "umproconv_rappconv_2";
    
    // SQL CREAZIONE TABLE & INDEX
    public static final String CREATE_TABLE 
            = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
            + CODEPRO + " VARCHAR(25) COLLATE "  + Database.DB_COLLATE_CS + " NOT NULL DEFAULT '', "
            + UMPRO_1 + " VARCHAR(10) COLLATE "  + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
            + UMPRO_2 + " VARCHAR(10) COLLATE "  + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
            + RAPPCONV_1 + " DOUBLE DEFAULT 1, "
            + RAPPCONV_2 + " DOUBLE DEFAULT 2, "
            + "PRIMARY KEY (" + CODEPRO + "," + UMPRO_1 + "," + UMPRO_2 + ")"
            + ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";
    /**
     * Adds an index named umproconv_keys over the same three columns as the primary key; it alters
     * an existing table, so it must run after CREATE_TABLE.
     */
    public static final String CREATE_INDEX
            = "ALTER TABLE " + TABLE
            + " ADD INDEX " + TABLE + "_keys (" + CODEPRO + "," + UMPRO_1 + "," + UMPRO_2 + ")";

    /*****************************************************************************************************************
       ______  _           _ _   _                               _
      |  ____|(_)         | | | (_)                             | |      
      | |__    _  _ __   __| | | _  _ __    ___  ___   ___  _ __| |  ___ 
      |  __|  | || '_ \ / _` | | || '__|  / _ \/ __| / _ \| '__| | / __|
      | |     | || | | || (_| | | || |    |  __/ (__ | (_) | |  | || (__ 
      |_|     |_||_| |_| \__,_| |_||_|     \___|\___| \___/|_|  |_| \___|
                                                                          
    ****************************************************************************************************************/
    /**
     * FIND RECORD by codice prodotto e unita' di misura (parametri null ignorati)
     * @param conn
     * @param codepro
     * @param umpro1
     * @param umpro2
     * @return 
     */
    public static java.sql.ResultSet findrecord(Connection conn, String codepro, String umpro1, String umpro2){
        if(conn == null)  return null;
        java.sql.ResultSet rs = null;
        try{
            if(conn == null || conn.isClosed()) return null;
            String where = "";
            // Each supplied filter is appended behind a placeholder; the first becomes WHERE and
            // the rest AND. For example, codepro and umpro2 set gives " WHERE umproconv_code = ?
            // AND umproconv_umpro_2 = ?", and all three null gives no WHERE, selecting every row.
            if(codepro != null) where += " @AND " + CODEPRO + " = ?";
            if(umpro1 != null) where += " @AND " + UMPRO_1 + " = ?";
            if(umpro2 != null) where += " @AND " + UMPRO_2 + " = ?";

            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");

            String query = "SELECT * FROM " + TABLE + where;
            // A scroll-insensitive type is needed because rs.first() below moves the cursor.
            java.sql.PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // The statement closes itself when the caller closes the returned result set, so the
            // caller owns rs and must close it.
            ps.closeOnCompletion();
            int x = 1;
            // Parameters are bound in the same order the conditions were appended, with x holding
            // the next placeholder index.
            if(codepro != null) ps.setString(x++, codepro);
            if(umpro1 != null) ps.setString(x++, umpro1);
            if(umpro2 != null) ps.setString(x++, umpro2);
            rs = ps.executeQuery();
            // Null means no row matched, the connection was null or closed, or an SQLException
            // occurred; callers cannot tell these cases apart.
            if(rs == null || !rs.first()) { ps.close(); return null; }

        }catch(SQLException err){ return null; }     
        return rs;
    }    
    
    /**
     * LISTA
     * @param conn
     * @param progname
     * @param titolo
     * @param codepro
     * @param lp
     * @return
     */
    public static HashMap<String, String> lista(Connection conn, String progname, String titolo, String codepro, ListParams lp){
        if(lp == null) lp = new ListParams(TABLE);
        if(titolo != null) lp.TITOLO = titolo;
        // Single quotes in codepro are doubled before it goes inside the SQL literal, so A'B
        // becomes 'A''B'. A null or empty code adds no filter.
        if(codepro != null && !codepro.isEmpty()) lp.WHERE += " @AND " + CODEPRO +" = '" + codepro.replace("'", "''") + "'";
        return Popup_Lista.showDialog(conn, progname, TABLE, lp);
    }
   
    
}
