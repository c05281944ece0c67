/*
 * Maps the imgpro table, which keys four image blobs and two further blobs by a single code, and
 * offers two ways to read it. CREATE_TABLE and then CREATE_INDEX build the table. findrecord
 * fetches rows by code through a bound parameter, while lista opens the shared list dialog
 * filtered by the same code written as a quoted literal.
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

/**
 *
 *  cod		      tipo valore		obbligatorio		default
 * 1 imgpro_code		VARCHAR(25)		SI			''
 * 2 imgpro_image_1	MEDIUMBLOB		NO			NULL
 * 3 imgpro_image_2	MEDIUMBLOB		NO			NULL
 * 4 imgpro_image_3	MEDIUMBLOB		NO			NULL
 * 5 imgpro_image_4	MEDIUMBLOB		NO			NULL
 * 6 imgpro_schedatec	MEDIUMBLOB		NO			NULL
 * 7 imgpro_schedasic	MEDIUMBLOB		NO			NULL
 *
 **/
     
public class Imgpro {

  public static int DB_TYPE       = Database.DBAZI;
  public static final String TABLE        = "imgpro";
  public static final String CODE         = "imgpro_code";
  public static final String IMAGE_1      = "imgpro_image_1";
  public static final String IMAGE_2      = "imgpro_image_2";
  public static final String IMAGE_3      = "imgpro_image_3";
  public static final String IMAGE_4      = "imgpro_image_4";
  public static final String SCHEDATEC    = "imgpro_schedatec";
  public static final String SCHEDASIC    = "imgpro_schedasic";
  
  /**
   * The code column uses Database.DB_COLLATE_CS while the table default is DB_COLLATE_CI, so key
   * comparisons on the code follow the first collation; every blob column is nullable.
   */
  public static final String CREATE_TABLE = 
                  "CREATE TABLE IF NOT EXISTS "+TABLE+
                  " ("+CODE+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" NOT NULL DEFAULT '', "+
                       IMAGE_1+" MEDIUMBLOB, "+
                       IMAGE_2+" MEDIUMBLOB, "+
                       IMAGE_3+" MEDIUMBLOB, "+
                       IMAGE_4+" MEDIUMBLOB, "+
                       SCHEDATEC+" MEDIUMBLOB, "+
                       SCHEDASIC+" MEDIUMBLOB, "+
                       "PRIMARY KEY ("+CODE+")"+
                  ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

  /**
   * Runs as a separate ALTER TABLE, so it can only succeed after CREATE_TABLE has created the
   * table.
   */
  public static final String CREATE_INDEX = 
      "ALTER TABLE "+TABLE+" ADD INDEX "+TABLE+"_keys ("+CODE+")";
          

  
  
  public static ResultSet findrecord(Connection conn,
                                      String procode
                                     ) {
  ResultSet rs = null;
  try {
    if (conn == null || conn.isClosed()) return null;  
    String where = "";
    // Each filter carries the @AND marker; the first becomes WHERE and any later ones AND, so a
    // code of "A1" yields " WHERE imgpro_code = ?", and a null code leaves no filter and selects
    // every row.
    if (procode != null) where += " @AND "+CODE+" = ?";
    where = where.replaceFirst("@AND", "WHERE"); 
    where = where.replaceAll("@AND", "AND"); 
    String query = "SELECT * FROM "+TABLE+where;
    // A scrollable result set is needed for rs.first() below; with closeOnCompletion the statement
    // closes when the caller closes the returned set, and when no row matches it is closed here
    // before returning null.
    PreparedStatement ps = conn.prepareStatement(query,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
    ps.closeOnCompletion();
    int x = 1;
    if (procode != null) ps.setString(x++, procode);
    rs = ps.executeQuery();
    if (rs.first()) return rs;
    else { ps.close(); return null; }
  }
  catch (SQLException err) { return null; }
}


  public static HashMap<String,String> lista (Connection conn,
                                              String    progname,
                                              String    titolo,
                                              String    procode,
                                              ListParams lp)
  {
    if (lp == null) lp = new ListParams(TABLE);
    if (titolo  != null) lp.TITOLO = titolo;
    if (procode != null && !procode.isEmpty()) {
       // Replaces any WHERE already in lp; the code is embedded as a literal rather than bound,
       // hence quoteLiteral.
       lp.WHERE = " @AND "+ CODE+" = '"+quoteLiteral(procode)+"'";
    }
    HashMap<String,String> valoresel = Popup_Lista.showDialog(conn, progname, TABLE, lp);
    return (valoresel); 
    
 }

  /**
   * Doubles backslashes and single quotes so the value stays inside a '...' literal, e.g. a'b
   * becomes a''b.
   */
  private static String quoteLiteral(String value) {
    return value.replace("\\", "\\\\").replace("'", "''");
  }
  

 }
