/*
 * Defines the macspecie table, one row per species code, holding per-species settings: text codes,
 * integer modes and day counts, boolean checks and a set of DOUBLE cost figures, all defaulting to
 * empty or zero. CREATE_TABLE and CREATE_INDEX are built from the column constants, and the index
 * statement assumes the table already exists. findrecord returns a cursor on the first row
 * matching a code. lista shows the table in a Popup_Lista dialog and adds no filter of its own.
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

public class Macspecie {
    
  /**
   * Not final; it holds Database.DBAZI unless reassigned elsewhere.
   */
  public static int DB_TYPE = Database.DBAZI;  
  
  public static final String TABLE             = "macspecie";
  
  // campi tabella
  public static final String CODE              = "macspecie_code";
  public static final String DESCRIPT          = "macspecie_descript";
  public static final String BDNCODE           = "macspecie_bdncode";
  public static final String PROTINT           = "macspecie_protint";
  public static final String PROTMAC           = "macspecie_protmac";
  public static final String PROTATT           = "macspecie_protatt";
  public static final String PROTSEZ           = "macspecie_protsez";
  public static final String PROTLAV           = "macspecie_protlav";
  public static final String MOVCAPIDOC        = "macspecie_movcapidoc";
  public static final String LOTMODE           = "macspecie_lotmode";
  public static final String LOTSIGLA          = "macspecie_lotsigla";
  public static final String LOTSIGLAPOS       = "macspecie_lotsiglapos";
  /**
   * CHECKNUMREG and CHECKNUMMAC are BOOL columns defaulting to 0, that is false.
   */
  public static final String CHECKNUMREG       = "macspecie_checknumreg";
  public static final String CHECKNUMMAC       = "macspecie_checknummac";
  /**
   * GGDTAURNASC and GGDTAURCURR are INT columns defaulting to 0.
   */
  public static final String GGDTAURNASC       = "macspecie_ggdtaurnasc";
  public static final String GGDTAURCURR       = "macspecie_ggdtaurcurr";
  /**
   * The nine cost columns, COSTORIT through COSTOVARI, are DOUBLE with default 0, so a species
   * saved without costs reads 0.0 for each.
   */
  public static final String COSTORIT          = "macspecie_costorit";
  public static final String COSTOMAC          = "macspecie_costomac";
  public static final String COSTOFARM         = "macspecie_costofarm";
  public static final String COSTOALIM         = "macspecie_costoalim";
  public static final String COSTOALIM_F       = "macspecie_costoalim_f";
  public static final String COSTODIPE         = "macspecie_costodipe";
  public static final String COSTOLIQU         = "macspecie_costoliqu";
  public static final String COSTOMORT         = "macspecie_costomort";
  public static final String COSTOVARI         = "macspecie_costovari";
  /**
   * DEFSESSO is a TINYINT defaulting to 0, so it stores a small integer code rather than text.
   */
  public static final String DEFSESSO          = "macspecie_defsesso";
  public static final String LAYOUTCERT        = "macspecie_layoutcert";
  public static final String CERTSTAREGNAS     = "macspecie_certstaregnas";
  public static final String NOTE              = "macspecie_note";  
  
  /**
   * CODE is the only NOT NULL column and the sole primary key column. With case-insensitive
   * collation, 'ab' and 'AB' cannot both exist.
   */
  public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" (" +
                                            CODE              + " VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', " +
                                            DESCRIPT          + " VARCHAR(128) DEFAULT '', " +
                                            BDNCODE           + " VARCHAR(20) DEFAULT '', " +
                                            PROTINT           + " VARCHAR(10) DEFAULT '', " +
                                            PROTMAC           + " VARCHAR(10) DEFAULT '', " +
                                            PROTATT           + " VARCHAR(10) DEFAULT '', " +
                                            PROTSEZ           + " VARCHAR(10) DEFAULT '', " +
                                            PROTLAV           + " VARCHAR(10) DEFAULT '', " +
                                            MOVCAPIDOC        + " VARCHAR(10) DEFAULT '', " +
                                            LOTMODE           + " INT DEFAULT 0, " +
                                            LOTSIGLA          + " VARCHAR(40) DEFAULT '', " +
                                            LOTSIGLAPOS       + " INT DEFAULT 0, " +                                                                                    
                                            CHECKNUMREG       + " BOOL DEFAULT 0, " +      
                                            CHECKNUMMAC       + " BOOL DEFAULT 0, " +    
                                            GGDTAURNASC       + " INT DEFAULT 0, " +    
                                            GGDTAURCURR       + " INT DEFAULT 0, " +                                                
                                            COSTORIT          + " DOUBLE DEFAULT 0, " +   
                                            COSTOMAC          + " DOUBLE DEFAULT 0, " +   
                                            COSTOFARM         + " DOUBLE DEFAULT 0, " +   
                                            COSTOALIM         + " DOUBLE DEFAULT 0, " +  
                                            COSTOALIM_F       + " DOUBLE DEFAULT 0, " +     
                                            COSTODIPE         + " DOUBLE DEFAULT 0, " +   
                                            COSTOLIQU         + " DOUBLE DEFAULT 0, " +   
                                            COSTOMORT         + " DOUBLE DEFAULT 0, " +   
                                            COSTOVARI         + " DOUBLE DEFAULT 0, " +  
                                            DEFSESSO          + " TINYINT DEFAULT 0, " +     
                                            LAYOUTCERT        + " VARCHAR(40) DEFAULT '', " +   
                                            CERTSTAREGNAS     + " VARCHAR(10) DEFAULT '', " +                                                  
                                            NOTE              + " VARCHAR(256) DEFAULT '', " +                                                                                        
                                            "PRIMARY KEY ("+CODE+"))" +
                                            " ENGINE = "+Database.DB_ENGINE_INNODB+
                                            " DEFAULT CHARSET="+Database.DB_CHARSET+
                                            " COLLATE="+Database.DB_COLLATE_CI+";";
  
  /**
   * Indexes CODE under the name macspecie_keys and DESCRIPT under its own column name, on a table
   * CREATE_TABLE must already have made.
   */
  public static final String CREATE_INDEX = "ALTER TABLE "+TABLE+" "+
                                            "ADD INDEX "+TABLE+"_keys ("+CODE+"),  "+
                                            "ADD INDEX "+DESCRIPT+" ("+DESCRIPT+")";                                              
    
  /**
   * Returns a scrollable read-only ResultSet on its first row, or null for a null or closed
   * connection, no matching row, or a SQLException. A null code selects all rows with no ORDER BY,
   * so the database decides which row comes first.
   */
  public static ResultSet findrecord(Connection conn, String code)  {
          
   ResultSet rs = null;
   try {
          if (conn == null || conn.isClosed()) return null;
        
          String where = "";
          // With code given, the clause becomes " WHERE macspecie_code = ?"; with null it stays
          // empty.
          if (code != null) where += " @AND "+Macspecie.CODE+" = ?";
          where = where.replaceFirst("@AND", "WHERE");
          where = where.replaceAll("@AND", "AND");
          
          // costruisco la query
          String query = "SELECT * FROM "+Macspecie.TABLE+where;
          // TYPE_SCROLL_INSENSITIVE is needed so that rs.first() below is permitted.
          PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
          int x = 1;
          // There is only one placeholder, so x is 1 whenever code is bound.
          if (code != null) ps.setString(x++, code);
          // eseguo
          rs = ps.executeQuery();
          // rs.first() returns false on an empty result, which falls through to the final null.
          if (rs != null && rs.first()) return rs;
          
   } catch (SQLException err)  {
          // Any SQL error, including a failed prepare, reaches the caller only as null, the same
          // as no match.
          return null;
   }
   
   return null;
  }
  
  /**
   * titolo overrides lp.TITOLO only when non-null. A supplied lp is changed in place and otherwise
   * passed to Popup_Lista as is, so any WHERE or ORDERBY it carries applies to the list.
   */
  public static HashMap <String,String> lista(Connection conn, String progname, String titolo, ListParams lp)  {
    
    // A fresh ListParams bound to this table name is used when the caller passes none.
    if (lp == null)  {
      lp = new ListParams(TABLE);
    }  
    
    if (titolo != null) lp.TITOLO = titolo;     
    
    // Lista Dialog con la descrizione
    return Popup_Lista.showDialog(conn, progname, TABLE, lp);
 }
}
