/*
 * Describes the stock-on-consignment table, one row per customer or supplier and product, holding
 * quantities and values delivered and returned. It pairs DDL strings with two access paths.
 * findrecord runs a parameterised lookup and returns an open result set on its first match. lista
 * opens the Popup_Lista dialog with literal filters. The two CODETYPE constants tell whether
 * CLIFORCODE refers to a customer or a supplier.
 */
package program.db.aziendali;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import program.db.Database;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.Popup_Lista;

/* Tipo DB : AZIENDA */
/* Giacenze in consegna */
public class Giavuo
{
  public static int DB_TYPE = Database.DBAZI;  
  
  public static final String TABLE = "giavuo";
  public static final String CODETYPE = TABLE+"_codetype";              // Tipo cliente/forntire
  public static final String CLIFORCODE = TABLE+"_cliforcode";          // Codice Cliente/Fornitore
  public static final String CODEPRO = TABLE+"_codepro";                // Codice Prodotto
  public static final String ULTPREZACQ = TABLE+"_ultprezacq";          // Ultimo prezzo di acquisto
  public static final String ULTPREZVEN = TABLE+"_ultprezven";          // Ultimo prezzo di vendita
  public static final String GIACINIZ = TABLE+"_giaciniz";              // Giacenza iniziale
  public static final String GIACATT = TABLE+"_giacatt";                // Giacenza attuale
  public static final String ULTDTCONS = TABLE+"_ultdtcons";            // Ultima data di consegna
  public static final String ULTDTRESO = TABLE+"_ultdtreso";            // Ultima data di reso
  public static final String QTACONS = TABLE+"_qtacons";                // Quantità Consegnata
  public static final String QTARESO = TABLE+"_qtareso";                // Quantità Resa
  public static final String VALCONS = TABLE+"_valcons";                // Valore Consegnato
  public static final String VALRESO = TABLE+"_valreso";                // Valore Reso
  public static final String CAUZIONE = TABLE+"_cauzione";              // Importo Cauzione
  
  
  /**
   * Values stored in the CODETYPE column; because the type is part of the primary key, the same
   * CLIFORCODE number can exist once as a customer and once as a supplier.
   */
  public static final int CODETYPE_CLI = 0;
  public static final int CODETYPE_FOR = 1;
  
  
  /**
   * Only the product code uses the case-sensitive collation; type and account are numeric columns.
   */
  public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("
          + CODETYPE+" TINYINT NOT NULL DEFAULT 0, "
          + CLIFORCODE+" INT NOT NULL DEFAULT 0, "
          + CODEPRO+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" NOT NULL DEFAULT '', "   
          + ULTPREZACQ+" DOUBLE DEFAULT 0, "  
          + ULTPREZVEN+" DOUBLE DEFAULT 0, "   
          + GIACINIZ+" DOUBLE DEFAULT 0, "
          + GIACATT+" DOUBLE DEFAULT 0, "
          + ULTDTCONS+" DATE DEFAULT '"+Globs.DEF_DATE+"', "  
          + ULTDTRESO+" DATE DEFAULT '"+Globs.DEF_DATE+"', "       
          + QTACONS+" DOUBLE DEFAULT 0, "          
          + QTARESO+" DOUBLE DEFAULT 0, "        
          + VALCONS+" DOUBLE DEFAULT 0, "        
          + VALRESO+" DOUBLE DEFAULT 0, "
          + CAUZIONE+" DOUBLE DEFAULT 0, "        
          + "PRIMARY KEY ("+CODETYPE+","+CLIFORCODE+","+CODEPRO+")"   
    + ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

  public static final String CREATE_INDEX = "ALTER TABLE "+TABLE+" "
          + "ADD INDEX "+CODETYPE+" ("+CODETYPE+"),  "
          + "ADD INDEX "+CLIFORCODE+" ("+CLIFORCODE+"),  "
          + "ADD INDEX "+CODEPRO+" ("+CODEPRO+"),  "
          + "ADD INDEX "+CAUZIONE+" ("+CAUZIONE+")";

  /**
   * Null arguments drop their condition, so findrecord(conn, CODETYPE_CLI, 42, null) returns the
   * first row for customer 42 across all products. It returns null when the connection is
   * unusable, nothing matches, or SQL fails.
   */
  public static ResultSet findrecord(Connection conn, Integer codetype, Integer cliforcode, String codepro)
  {
    ResultSet rs = null;
    PreparedStatement ps = null;
    try
    {
      if (conn == null || conn.isClosed())
        return null;
      
      // The first @AND becomes WHERE and later ones become AND, giving for example ' WHERE
      // giavuo_codetype = ? AND giavuo_cliforcode = ?'.
      String where = "";
      if (codetype != null)
        where += " @AND "+CODETYPE+" = ?";
      if (cliforcode != null)
        where += " @AND "+CLIFORCODE+" = ?";
      if (codepro != null)
        where += " @AND "+CODEPRO+" = ?";

      where = where.replaceFirst("@AND", "WHERE");
      where = where.replaceAll("@AND", "AND");
      String query = "SELECT * FROM "+TABLE+where;
      
      // Scrollable so first() can be called; the parameters below are bound under the same null
      // tests, keeping x aligned with the placeholders.
      ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      int x=1;
      if (codetype != null)
        ps.setInt(x++, codetype);
      if (cliforcode != null)
        ps.setInt(x++, cliforcode);
      if (codepro != null)
        ps.setString(x++, codepro);
    
      rs = ps.executeQuery();
      // On success the cursor already sits on the first row, and the caller must close the result
      // set and its statement.
      if (rs.first())
        return rs;
    }
    catch (SQLException err) {}
    
    // Reached on no match or an SQLException; only the statement is closed here.
    try { if (ps != null) ps.close(); } catch (SQLException err) {}
    return null;
  }
  
  
  /**
   * Type and account are Integers, so null means no filter while 0 is a real value. They are
   * inlined as quoted numbers such as '1', which need no escaping, while codepro goes through
   * sqlText.
   */
  public static java.util.HashMap<String,String> lista(Connection conn, String progname, String titolo, Integer codetype, Integer cliforcode, String codepro, ListParams lp)
  {
    if (lp == null)
      lp = new ListParams(TABLE);
    if (titolo != null)
      lp.TITOLO = titolo;
    
    if (codetype != null)
      lp.WHERE += " @AND "+CODETYPE+" = '"+codetype+"'";
    if (cliforcode != null)
      lp.WHERE += " @AND "+CLIFORCODE+" = '"+cliforcode+"'";  
    if (codepro != null && !codepro.isEmpty())
      lp.WHERE += " @AND "+CODEPRO+" = '"+sqlText(codepro)+"'";  

    return Popup_Lista.showDialog(conn, progname, TABLE, lp);
  }

  /**
   * Doubles backslashes and single quotes so the value fits inside a quoted SQL literal.
   */
  private static String sqlText(String s)
  {
    return s.replace("\\", "\\\\").replace("'", "''");
  }

}
