/*
 * Describes the per-lot stock table, keyed by product, warehouse and lot, and gives two ways to
 * reach its rows. The column constants feed both the DDL strings and the queries, so a rename here
 * changes schema and lookups together. findrecord returns an open result set already on its first
 * match, while lista puts literal filters on a ListParams and opens the Popup_Lista selection
 * dialog.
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
/* Giacenze per Lotto */
public class Gialot
{
  public static int DB_TYPE = Database.DBAZI;  
  
  public static final String TABLE = "gialot";
  public static final String CODEPRO = TABLE+"_codepro";              // Codice Prodotto
  public static final String CODEDEP = TABLE+"_codedep";              // Codice Deposito
  public static final String NUMLOTTO = TABLE+"_numlotto";            // Numero Lotto
  public static final String UBICAZIONE = TABLE+"_ubicazione";        // Codice Ubicazione
  public static final String SCADENZA = TABLE+"_scadenza";            // Scadenza
  public static final String MATRICOLA = TABLE+"_matricola";          // Matricola
  public static final String GIACINIZ = TABLE+"_giaciniz";            // Giacenza iniziale
  public static final String GIACATT = TABLE+"_giacatt";              // Giacenza attuale
  public static final String GIACPEZINIZ = TABLE+"_giacpeziniz";      // Giacenza iniziale in pezzi
  public static final String GIACPEZATT = TABLE+"_giacpezatt";        // Giacenza attuale in pezzi
  public static final String ULTDTCAR = TABLE+"_ultdtcar";            // Ultima data di carico
  public static final String ULTDTSCAR = TABLE+"_ultdtscar";          // Ultima data di scarico
  public static final String QTAENTRATA = TABLE+"_qtaentrata";        // Quantità Entrata
  public static final String QTAUSCITA = TABLE+"_qtauscita";          // Quantità Uscita
  
  
  /**
   * Product code is compared case-sensitively but warehouse and lot case-insensitively, so in the
   * composite key 'abc' and 'ABC' are two products but one lot.
   */
  public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("
          + CODEPRO+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" NOT NULL DEFAULT '', "
          + CODEDEP+" VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "
          + NUMLOTTO+" VARCHAR(20) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "
          + UBICAZIONE+" VARCHAR(30) DEFAULT '', "
          + SCADENZA+" DATE DEFAULT '"+Globs.DEF_DATE+"', "    
          + MATRICOLA+" VARCHAR(20) DEFAULT '', "
          + GIACINIZ+" DOUBLE DEFAULT 0, "    
          + GIACATT+" DOUBLE DEFAULT 0, "        
          + GIACPEZINIZ+" DOUBLE DEFAULT 0, "  
          + GIACPEZATT+" DOUBLE DEFAULT 0, "          
          + ULTDTCAR+" DATE DEFAULT '"+Globs.DEF_DATE+"', "  
          + ULTDTSCAR+" DATE DEFAULT '"+Globs.DEF_DATE+"', "       
          + QTAENTRATA+" DOUBLE DEFAULT 0, "          
          + QTAUSCITA+" DOUBLE DEFAULT 0, "          
          + "PRIMARY KEY ("+CODEPRO+","+CODEDEP+","+NUMLOTTO+")"   
    + ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

  /**
   * Needs the table from CREATE_TABLE to exist; each index takes its column's name, so running it
   * a second time fails on the duplicate names.
   */
  public static final String CREATE_INDEX = "ALTER TABLE "+TABLE+" "
          + "ADD INDEX "+CODEPRO+" ("+CODEPRO+"),  "
          + "ADD INDEX "+CODEDEP+" ("+CODEDEP+"),  "
          + "ADD INDEX "+NUMLOTTO+" ("+NUMLOTTO+"),  "
          + "ADD INDEX "+SCADENZA+" ("+SCADENZA+"),  "
          + "ADD INDEX "+MATRICOLA+" ("+MATRICOLA+"),  "
          + "ADD INDEX "+UBICAZIONE+" ("+UBICAZIONE+")";

  /**
   * Returns null if the connection is null or closed, nothing matches, or SQL fails, and a null
   * argument drops that column from the filter. On success the caller owns the result set and its
   * statement and must close them.
   */
  public static ResultSet findrecord(Connection conn, String codepro, String codedep, String numlotto)
  {
    ResultSet rs = null;
    PreparedStatement ps = null;
    try
    {
      if (conn == null || conn.isClosed())
        return null;
      
      // The first @AND marker becomes WHERE and the rest become AND: codepro P1, codedep null,
      // numlotto L3 gives ' WHERE gialot_codepro = ? AND gialot_numlotto = ?', and P1 and L3 are
      // bound below as parameters 1 and 2.
      String where = "";
      if (codepro != null)
        where += " @AND "+CODEPRO+" = ?";
      if (codedep != null)
        where += " @AND "+CODEDEP+" = ?";
      if (numlotto != null)
        where += " @AND "+NUMLOTTO+" = ?";

      where = where.replaceFirst("@AND", "WHERE");
      where = where.replaceAll("@AND", "AND");
      String query = "SELECT * FROM "+TABLE+where;
      
      // A scroll-insensitive cursor is needed because first() throws on a forward-only result set.
      ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      int x=1;
      if (codepro != null)
        ps.setString(x++, codepro);
      if (codedep != null)
        ps.setString(x++, codedep);
      if (numlotto != null)
        ps.setString(x++, numlotto);
    
      rs = ps.executeQuery();
      // first() both tests for a row and moves onto it, so callers read columns without calling
      // next().
      if (rs.first())
        return rs;
    }
    catch (SQLException err) {}
    
    // Reached on no match or an SQLException; separate try blocks let the statement close even if
    // closing the result set fails.
    try
    {
      if (rs != null)
        rs.close();
    }
    catch (SQLException err) {}
    try
    {
      if (ps != null)
        ps.close();
    }
    catch (SQLException err) {}
    return null;
  }
  
  
  public static java.util.HashMap<String,String> lista(Connection conn, String progname, String titolo, String codepro, String codedep, String numlotto, ListParams lp)
  {
    if (lp == null)
      lp = new ListParams(TABLE);
    if (titolo != null)
      lp.TITOLO = titolo;
    
    // Null or empty keys add no filter; values are inlined as quoted literals behind the @AND
    // marker and appended to any WHERE already in lp.
    if (codepro != null && !codepro.isEmpty())
      lp.WHERE += " @AND "+CODEPRO+" = '"+sqlText(codepro)+"'";
    if (codedep != null && !codedep.isEmpty())
      lp.WHERE += " @AND "+CODEDEP+" = '"+sqlText(codedep)+"'";  
    if (numlotto != null && !numlotto.isEmpty())
      lp.WHERE += " @AND "+NUMLOTTO+" = '"+sqlText(numlotto)+"'";  

    return Popup_Lista.showDialog(conn, progname, TABLE, lp);
  }

  /**
   * Doubles backslashes and single quotes so the value stays one string literal: O'Brien becomes
   * O''Brien.
   */
  private static String sqlText(String s)
  {
    return s.replace("\\", "\\\\").replace("'", "''");
  }

}
