/*
 * Maps the libgior table, which holds at most one row per year since ANNO is its primary key, with
 * date, number and line columns, two DOUBLE columns, two INT counters, a BOOL flag and a note.
 * findrecord reads a year's row and, when none exists, inserts one through DatabaseActions with
 * only the year set and reads it again, so asking for a year creates it. lista opens the shared
 * list dialog on the whole table with an optional title.
 */
package program.db.aziendali;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import program.db.Database;
import program.db.DatabaseActions;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.Popup_Lista;

/**
 *
 *
 *  cod			     tipo valore		        obbligatorio		default
 * 1 libgior_anno		INT		                SI				    0
 * 2 libgior_dtpnota 	DATE		            NO				    0
 * 3 libgior_numpnota 	INT		                NO				    0
 * 4 libgior_rigpnota   INT		                NO				    0
 * 5 libgior_progrdare 	DOUBLE		            NO				    0
 * 6 libgior_progravere DOUBLE		            NO				    0
 * 7 libgior_rigagiorn  INT		                NO				    0
 * 8 libgior_pagegiorn  INT		                NO				    0
 * 9 libgior_progrprec	BOOL				    NO				    false
 * 10 libgior_note	    VARCHAR(256)            NO				    ''
 *
 **/
     
public class Libgior {

  public static int DB_TYPE         = Database.DBAZI; 
  public static final String TABLE          = "libgior";
  public static final String ANNO           = "libgior_anno";
  public static final String DTPNOTA        = "libgior_dtpnota";
  public static final String NUMPNOTA       = "libgior_numpnota";
  public static final String RIGPNOTA       = "libgior_rigpnota"; 
  public static final String PROGRDARE      = "libgior_progrdare"; 
  public static final String PROGRAVERE     = "libgior_progravere";
  public static final String RIGAGIORN      = "libgior_rigagiorn";
  public static final String PAGEGIORN      = "libgior_pagegiorn";
  public static final String PROGRPREC      = "libgior_progrprec";
  public static final String NOTE           = "libgior_note";
  
  /**
   * Only ANNO is NOT NULL; every other column takes the default given here, which is what a row
   * inserted by findrecord with only ANNO set ends up holding.
   */
  public static final String CREATE_TABLE = 
                  "CREATE TABLE IF NOT EXISTS "+TABLE+
                  " ("+ANNO+" INT NOT NULL DEFAULT 0, "+
                       DTPNOTA+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                       NUMPNOTA+" INT DEFAULT 0, "+
                       RIGPNOTA+" INT DEFAULT 0, "+
                       PROGRDARE+" DOUBLE DEFAULT 0, "+  
                       PROGRAVERE+" DOUBLE DEFAULT 0, "+
                       RIGAGIORN+" INT DEFAULT 0, "+
                       PAGEGIORN+" INT DEFAULT 0, "+
                       PROGRPREC+" BOOL DEFAULT 0,"+
                       NOTE+" VARCHAR(256) DEFAULT '', "+
                       "PRIMARY KEY ("+ANNO+")"+
                  ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

  public static final String CREATE_INDEX = 
      "ALTER TABLE "+TABLE+" ADD INDEX "+TABLE+"_keys ("+ANNO+")";    
  
 
  /**
   * Returns a set positioned on the year's row, or null on a null or closed connection, on
   * SQLException, or when the newly inserted row cannot be read back.
   */
  public static ResultSet findrecord(Connection conn,
                                      Integer anno) {
  ResultSet rs = null;
  try {
    if (conn == null || conn.isClosed()) return null;  
    String where = "";
    // A null year drops the filter, so any existing row is returned, and only an empty table leads
    // to the insert path with ANNO null.
    if (anno != null) where += " @AND "+ANNO+" = ?";
    where = where.replaceFirst("@AND", "WHERE"); 
    where = where.replaceAll("@AND", "AND"); 
    String query = "SELECT * FROM "+TABLE+where;
    PreparedStatement ps = conn.prepareStatement(query,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
    int x = 1;
    if (anno != null) ps.setInt(x++, anno);
    rs = ps.executeQuery();
    if (rs != null && rs.first()) return rs;
    else { //Insert record
           // Inserts a row with only ANNO filled, then calls findrecord again so the returned set
           // holds the stored row with its column defaults.
           DatabaseActions tab = new DatabaseActions(null,conn,TABLE,null,true,false,true);
           tab.values.put(ANNO,anno);
           // When the insert fails, the empty result set from the first query is returned instead
           // of null, so callers checking only for null still need rs.first().
           if (tab.insert(Globs.DB_INS)) {
              rs = findrecord(conn,anno);
              if (rs != null && rs.first()) return rs;
              else return null;
           }
           else return rs;
         }
  }
  catch (SQLException err) { return null; }
}


 /**
  * Sets no filter or ordering itself; a caller-supplied lp keeps its own WHERE and ORDERBY, and
  * only the title is overridden when given.
  */
 public static HashMap<String,String> lista (Connection conn,
                                             String    progname,
                                             String    titolo,
                                             ListParams lp)
 {
   if (lp == null) lp = new ListParams(TABLE);
   if (titolo  != null) lp.TITOLO = titolo;
   HashMap<String,String> valoresel = Popup_Lista.showDialog(conn, progname, TABLE, lp);
   return (valoresel);

}

 }
