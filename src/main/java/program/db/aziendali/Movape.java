/*
 * Defines the movape table, with one row per combination of mastro, conto, sottoconto and
 * tipoconto. Each row carries DESCSOTTOCONTO, a document reference of code, date, number and
 * group, IMPORTO with its SEZIONE, and the VALUTADOC and VALCAMBIO fields. The int constants give
 * the codes stored in SEZIONE and TIPOCONTO. findrecord returns the first row matching any subset
 * of the key, ordered by TIPOCONTO, and lista opens the table in a Popup_Lista dialog.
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

public class Movape {
    
  /**
   * Not final; it holds Database.DBAZI unless reassigned.
   */
  public static int DB_TYPE = Database.DBAZI;  
  
  // tabella
  public static final String TABLE             = "movape";
  
  // campi tabella
  public static final String MASTRO            = "movape_mastro"; 
  public static final String CONTO             = "movape_conto";
  public static final String SOTTOCONTO        = "movape_sottoconto";
  public static final String TIPOCONTO         = "movape_tipoconto";
  public static final String DESCSOTTOCONTO    = "movape_descsottoconto";
  public static final String RIFDOCCODE        = "movape_rifdoccode";
  public static final String RIFDOCDATE        = "movape_rifdocdate";
  public static final String RIFDOCNUM         = "movape_rifdocnum";
  public static final String RIFDOCGROUP       = "movape_rifdocgroup";  
  public static final String IMPORTO           = "movape_importo";
  public static final String SEZIONE           = "movape_sezione";
  public static final String VALUTADOC         = "movape_valutadoc";
  public static final String VALCAMBIO         = "movape_valcambio";
  
  // valori fissi di sezione
  public static final int SEZIONE_DARE            = 0;
  /**
   * SEZIONE_DARE (0) and SEZIONE_AVERE (1) are the values stored in the SEZIONE TINYINT column,
   * whose default of 0 equals SEZIONE_DARE.
   */
  public static final int SEZIONE_AVERE           = 1; 
  
  // valori fissi di tipoconto
  public static final int TIPOCONTO_CLI           = 0;
  /**
   * TIPOCONTO_CLI, TIPOCONTO_FOR and TIPOCONTO_PCO are 0, 1 and 2 in the TIPOCONTO column. A row
   * inserted without a type gets 0, the same as TIPOCONTO_CLI.
   */
  public static final int TIPOCONTO_FOR           = 1;
  public static final int TIPOCONTO_PCO           = 2;  
  
  /**
   * The same mastro, conto and sottoconto may appear once per TIPOCONTO value. MASTRO and CONTO
   * are TINYINT, so as signed values they range from -128 to 127.
   */
  public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("+                                                       		
                                            MASTRO            + " TINYINT DEFAULT 0, "+
                                            CONTO             + " TINYINT DEFAULT 0, "+
                                            SOTTOCONTO        + " INT DEFAULT 0, "+
                                            TIPOCONTO         + " TINYINT DEFAULT 0, "+
                                            DESCSOTTOCONTO    + " VARCHAR(80) DEFAULT '', "+
                                            RIFDOCCODE        + " VARCHAR(10) DEFAULT '',"+
                                            RIFDOCDATE        + " DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                                            RIFDOCNUM         + " INT DEFAULT 0, "+
                                            RIFDOCGROUP       + " VARCHAR(25) DEFAULT '',"+
                                            IMPORTO           + " DOUBLE DEFAULT 0, "+                                          
                                            SEZIONE           + " TINYINT DEFAULT 0, "+
                                            VALUTADOC         + " VARCHAR(10) DEFAULT '',"+
                                            VALCAMBIO         + " DOUBLE DEFAULT 0, " +                                      
                                            "PRIMARY KEY ("+MASTRO+","+CONTO+","+SOTTOCONTO+","+TIPOCONTO+"))"+
                                            " ENGINE = "+Database.DB_ENGINE_INNODB+
                                            " DEFAULT CHARSET="+Database.DB_CHARSET+
                                            " COLLATE="+Database.DB_COLLATE_CI+";";        
  
  /**
   * The _rif and _rif2 indexes hold the same four reference columns in two orders. A lookup led by
   * RIFDOCCODE and one led by RIFDOCDATE and RIFDOCNUM can each use a leftmost index prefix, while
   * _conti covers the first three key columns.
   */
  public static final String CREATE_INDEX = "ALTER TABLE "+TABLE+" "+
                                            "ADD INDEX "+MASTRO+" ("+MASTRO+"),  "+ 
                                            "ADD INDEX "+CONTO+" ("+CONTO+"),  "+  
                                            "ADD INDEX "+SOTTOCONTO+" ("+SOTTOCONTO+"),  "+                                              
                                            "ADD INDEX "+TIPOCONTO+" ("+TIPOCONTO+"),  "+
                                            "ADD INDEX "+TABLE+"_keys ("+MASTRO+","+CONTO+","+SOTTOCONTO+","+TIPOCONTO+"),  "+  
                                            "ADD INDEX "+TABLE+"_rif ("+RIFDOCCODE+","+RIFDOCDATE+","+RIFDOCNUM+","+RIFDOCGROUP+"),  "+   
                                            "ADD INDEX "+TABLE+"_rif2 ("+RIFDOCDATE+","+RIFDOCNUM+","+RIFDOCCODE+","+RIFDOCGROUP+"),  "+    
                                            "ADD INDEX "+TABLE+"_conti ("+MASTRO+","+CONTO+","+SOTTOCONTO+")";
  
  /**
   * Integer arguments may be null to drop that filter. Returns the ResultSet on its first row, or
   * null on a null or closed connection, no match or a SQLException. With only mastro and conto
   * given, rows for every sottoconto and tipoconto match, sorted by TIPOCONTO.
   */
  public static ResultSet findrecord(Connection conn, Integer mastro, Integer conto, Integer sottoconto, Integer typeco)  {
          
     ResultSet rs = null;
     try {
            if (conn == null || conn.isClosed()) return null;
          
            String where = "";
            if (mastro != null) where += " @AND "+Movape.MASTRO+" = ?";
            if (conto != null) where += " @AND "+Movape.CONTO+" = ?";
            if (sottoconto != null) where += " @AND "+Movape.SOTTOCONTO+" = ?";
            if (typeco != null) where += " @AND "+Movape.TIPOCONTO+" = ?";
            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");
            
            // costruisco la query
            String query = "SELECT * FROM "+Movape.TABLE+where+" ORDER BY "+Movape.TIPOCONTO; 
            // Scrollable so that rs.first() is permitted. x then binds only the non-null
            // arguments, in the order their filters were appended.
            PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);         
            int x = 1;
            if (mastro != null) ps.setInt(x++, mastro);
            if (conto != null) ps.setInt(x++, conto); 
            if (sottoconto != null) ps.setInt(x++, sottoconto); 
            if (typeco != null) ps.setInt(x++, typeco); 
            // eseguo
            rs = ps.executeQuery();
            // An empty result returns null through the final return, as does any SQL error.
            if (rs.first()) return rs;
            
      } catch (SQLException err)  {
             return null;
      }
     
     return null;
    }
    
    /**
     * Adds no filter of its own: any WHERE and ORDERBY in lp pass through to Popup_Lista
     * unchanged, and only a non-null titolo replaces lp.TITOLO.
     */
    public static HashMap <String,String> lista(Connection conn, String progname, String titolo, ListParams lp)  {

      if (lp == null)  {
        lp = new ListParams(TABLE);
      }  
      
      if (titolo != null) lp.TITOLO = titolo;
      
      // Lista Dialog con la descrizione
      return Popup_Lista.showDialog(conn, progname, TABLE, lp);
   }
}
