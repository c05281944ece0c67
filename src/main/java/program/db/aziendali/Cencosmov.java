/*
 * Defines the cencosmov table, keyed by date, number, row and cost row, with column and index
 * statements. It also provides two ways to read it. findrecord binds any combination of the four
 * key parts as parameters and returns a scrollable result set on its first row, ordered by row
 * then cost row. lista adds the same key parts to a ListParams filter, sets a default sort and
 * opens the list popup. Both methods are static and take the connection from the caller.
 */
package program.db.aziendali;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import program.db.Database;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.Popup_Lista;

public class Cencosmov
{
    public static int DB_TYPE = Database.DBAZI;
    
    // Tabella e campi
    public static final String TABLE               = "cencosmov";
    /**
     * DATE, NUM, RIGA and RIGACOSTO form the primary key, so passing all four to findrecord yields
     * at most one row.
     */
    public static final String DATE                = "cencosmov_date";
    public static final String NUM                 = "cencosmov_num"; 
    public static final String RIGA                = "cencosmov_riga";
    public static final String RIGACOSTO           = "cencosmov_rigacosto";    
    public static final String CODECOSTO           = "cencosmov_codecosto";
    public static final String DESCCOSTO           = "cencosmov_desccosto";
    public static final String DTCOMPETENZAINI     = "cencosmov_dtcompetenzaini";
    public static final String DTCOMPETENZAFIN     = "cencosmov_dtcompetenzafin";
    public static final String MASTRO              = "cencosmov_mastro";
    public static final String CONTO               = "cencosmov_conto";
    public static final String SOTTOCONTO          = "cencosmov_sottoconto";    
    public static final String DESCSOTTOCONTO      = "cencosmov_descsottoconto";
    public static final String IMPORTO             = "cencosmov_importo";
    public static final String TYPE                = "cencosmov_type";    
    public static final String NOTERIGA            = "cencosmov_noteriga";
    
    /**
     * These are stored in the TYPE TINYINT column, which defaults to 0 (TYPE_SPESA).
     */
    public static final int TYPE_SPESA = 0;
    public static final int TYPE_RICAVO = 1;
    
    // Create TABLE
    public static final String CREATE_TABLE = 
     "CREATE TABLE IF NOT EXISTS " + TABLE + 
     " (" +
      DATE + " DATE NOT NULL DEFAULT '" + Globs.DEF_DATE + "', " +
      NUM + " INT NOT NULL DEFAULT 0, " +
      RIGA + " INT NOT NULL DEFAULT 0, " +
      RIGACOSTO + " INT NOT NULL DEFAULT 0, " +
      CODECOSTO + " VARCHAR(10) DEFAULT '', " +
      DESCCOSTO + " VARCHAR(128) DEFAULT '', " +
      DTCOMPETENZAINI + " DATE DEFAULT '" + Globs.DEF_DATE + "', " +
      DTCOMPETENZAFIN + " DATE DEFAULT '" + Globs.DEF_DATE + "', " +
      MASTRO + " TINYINT DEFAULT 0, " +
      CONTO + " TINYINT DEFAULT 0, " +
      SOTTOCONTO + " INT DEFAULT 0, " +
      DESCSOTTOCONTO + " VARCHAR(80) DEFAULT '', " +
      IMPORTO + " DOUBLE DEFAULT 0, " +
      TYPE + " TINYINT DEFAULT 0, " +
      NOTERIGA + " VARCHAR(128) DEFAULT '', " +      
      "PRIMARY KEY (" + DATE + "," + NUM + "," + RIGA + "," + RIGACOSTO + ")" +
     ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";
    
    // Create INDEX
    public static final String CREATE_INDEX =
      "ALTER TABLE " + TABLE + 
      " ADD INDEX "+CODECOSTO+" ("+CODECOSTO+"), " +
      " ADD INDEX "+DTCOMPETENZAINI+" ("+DTCOMPETENZAINI+"), " +
      " ADD INDEX "+DTCOMPETENZAFIN+" ("+DTCOMPETENZAFIN+"), " +
      " ADD INDEX "+IMPORTO+" ("+IMPORTO+"), " +
      " ADD INDEX "+TYPE+" ("+TYPE+"), " +
      " ADD INDEX "+CONTO+" ("+MASTRO+","+CONTO+","+SOTTOCONTO+")";

    // 
    // Cerca Record
    // 
    public static ResultSet findrecord(Connection conn,String date,Integer num,Integer riga,Integer rigacosto)
    {
        ResultSet rs = null;
        try
        {
            if(conn == null || conn.isClosed()) return null;
            // Each non-null argument appends one @AND condition. For example, with a null date,
            // num 5 and riga 2 the clause becomes " WHERE cencosmov_num = ? AND cencosmov_riga =
            // ?".
            String where = "";         
            if(date != null) where = where + " @AND "+DATE+" = ?";
            if(num != null) where = where + " @AND "+NUM+" = ?";
            if(riga != null) where = where + " @AND "+RIGA+" = ?";
            if(rigacosto != null) where = where + " @AND "+RIGACOSTO+" = ?";
            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");
            String query =
              "SELECT * FROM "+TABLE+
              where+
              " ORDER BY "+RIGA+","+RIGACOSTO;
            PreparedStatement ps = conn.prepareStatement(query,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
            // x advances only for arguments that are present, so in that example num binds to
            // index 1 and riga to index 2.
            int x = 1;         
            // The date is bound as text, so it must be in a form the database accepts for a DATE
            // comparison.
            if(date != null) ps.setString(x++,date);
            if(num != null) ps.setInt(x++,num);
            if(riga != null) ps.setInt(x++,riga);
            if(rigacosto != null) ps.setInt(x++,rigacosto);
            rs = ps.executeQuery();            
            // The set is returned on its first row. It is null when no row matches or an SQL error
            // occurs.
            if(rs.first()) return rs;
            else return null;
        }
        catch(SQLException err)
        {
            return null;
        }
    }    

    // Richiama La lista
    public static HashMap<String,String> lista(Connection conn,String progname,String titolo,String date,Integer num,Integer riga,Integer rigacosto,ListParams lp)
    {
        if(lp == null) lp = new ListParams(TABLE);
        if(titolo != null) lp.TITOLO = titolo;
        // An empty date string adds no condition. Otherwise quotes and backslashes are doubled
        // inside the literal; for example, O'X becomes O''X.
        if(date != null && !date.isEmpty()) lp.WHERE += " @AND " + DATE + " = '"+date.replace("\\", "\\\\").replace("'", "''")+"'";
        // Numeric parts are appended unquoted. Each condition uses the @AND marker form, and each
        // is added to any WHERE the caller already set.
        if(num != null) lp.WHERE += " @AND " + NUM + " = " + num;
        if(riga != null) lp.WHERE += " @AND " + RIGA + " = " + riga;
        if(rigacosto != null) lp.WHERE += " @AND " + RIGACOSTO + " = " + rigacosto;
        // Ordinamento di default
        lp.ORDERBY = "" + 
         " ORDER BY " + DATE + " DESC, " + NUM + " DESC, " + RIGA + " ASC,"+RIGACOSTO+" ASC";        
        // Any ORDERBY the caller set was just replaced. The list shows the newest date and number
        // first, then rows and cost rows in ascending order.
        return Popup_Lista.showDialog(conn, progname, TABLE, lp);
    }
}
