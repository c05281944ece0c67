/*
 * Defines the schema of the macsezioni table, whose rows are keyed by a species code plus a
 * section code, and gives two ways to read it. The DDL strings are built from the column-name
 * constants. CREATE_INDEX alters the table, so it only works after CREATE_TABLE has run.
 * findrecord binds optional filters to a scrollable query and returns a cursor already on the
 * first row. lista opens Popup_Lista on the same table, optionally narrowed to one species.
 */
package program.db.aziendali;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import program.db.Database;
import program.globs.ListParams;
import program.globs.Popup_Lista;

public class Macsezioni {

  /**
   * Not final: it holds Database.DBAZI unless other code reassigns it.
   */
  public static int DB_TYPE = Database.DBAZI;  
  
  public static final String TABLE                 = "macsezioni";
  
  // campi tabella
  public static final String CODESPECIE            = "macsezioni_codespecie";
  public static final String CODESEZIONE           = "macsezioni_codesezione";
  public static final String DESCRIPT              = "macsezioni_descript";
  public static final String NUMETIC               = "macsezioni_numetic";
  public static final String GRPSTAMP              = "macsezioni_grpstamp";
  public static final String NOTE                  = "macsezioni_note";  
  
  /**
   * Both key columns use the case-insensitive collation, so two codes that differ only in letter
   * case count as the same key.
   */
  public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" (" +
                                            CODESPECIE      + " VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', " +
                                            CODESEZIONE     + " VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', " +
                                            DESCRIPT        + " VARCHAR(128) DEFAULT '', " +
                                            NUMETIC         + " INT DEFAULT 0, " +  
                                            GRPSTAMP        + " BOOL DEFAULT 0, " +
                                            NOTE            + " VARCHAR(256) DEFAULT '', " +
                                            "PRIMARY KEY ("+CODESPECIE+","+CODESEZIONE+"))" +
                                            " ENGINE = "+Database.DB_ENGINE_INNODB+
                                            " DEFAULT CHARSET="+Database.DB_CHARSET+
                                            " COLLATE="+Database.DB_COLLATE_CI+";";
  
  public static final String CREATE_INDEX = "ALTER TABLE "+TABLE+" "+
                                            "ADD INDEX "+TABLE+"_keys ("+CODESPECIE+","+CODESEZIONE+"),  "+  
                                            "ADD INDEX "+CODESPECIE+" ("+CODESPECIE+"),  "+    
                                            "ADD INDEX "+CODESEZIONE+" ("+CODESEZIONE+"),  "+    
                                            "ADD INDEX "+DESCRIPT+" ("+DESCRIPT+")";                                            
  
  /**
   * Returns the ResultSet on its first row, or null for a null or closed connection, no match, or
   * a SQLException. A null argument drops its filter, so passing both as null selects every row.
   */
  public static ResultSet findrecord(Connection conn, String codespecie, String codesezione)  {
          
   ResultSet rs = null;
   PreparedStatement ps = null;
   try {
          if (conn == null || conn.isClosed()) return null;
        
          String where = "";
          // The first @AND becomes WHERE and the rest become AND. For example, giving both codes
          // yields " WHERE macsezioni_codespecie = ? AND macsezioni_codesezione = ?".
          if (codespecie != null) where += " @AND "+Macsezioni.CODESPECIE+" = ?";  
          if (codesezione != null) where += " @AND "+Macsezioni.CODESEZIONE+" = ?";  
          where = where.replaceFirst("@AND", "WHERE");
          where = where.replaceAll("@AND", "AND");
          
          // costruisco la query
          String query = "SELECT * FROM "+Macsezioni.TABLE+where; 
          // The scrollable type is required for the rs.first() call below.
          ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);         
          // Indexes follow the order in which filters were appended; with only codesezione given,
          // it binds to index 1.
          int x = 1;
          if (codespecie != null) ps.setString(x++, codespecie);
          if (codesezione != null) ps.setString(x++, codesezione);
          // eseguo
          rs = ps.executeQuery();
          if (rs.first()) return rs;
          
   } catch (SQLException err)  {
          // The statement is closed only on the null paths; a returned ResultSet keeps it open for
          // the caller.
          closeStatement(ps);
          return null;
   }
   
   closeStatement(ps);
   return null;
  }

  private static void closeStatement(PreparedStatement ps) {
    if (ps == null) return;
    try { ps.close(); } catch (SQLException e) { }
  }

  /**
   * When codespecie is given, lp.WHERE is replaced rather than appended to, using an escaped
   * literal: a code O'K becomes 'O''K'.
   */
  public static HashMap <String,String> lista(Connection conn, String progname, String titolo, String codespecie, ListParams lp)  {

    if (lp == null)  {
      lp = new ListParams(TABLE);
    }  
    
    if (titolo != null) lp.TITOLO = titolo;    
    
    // il valore viene inserito in un letterale SQL: backslash e apici vanno raddoppiati
    if (codespecie != null) lp.WHERE = " @AND "+Macsezioni.CODESPECIE+" = '"+codespecie.replace("\\", "\\\\").replace("'", "''")+"'";
    
    // Lista Dialog con la descrizione
    return Popup_Lista.showDialog(conn, progname, TABLE, lp);
 }
  
}
