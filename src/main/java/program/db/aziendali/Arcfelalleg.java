/*
 * Holds the schema text and column names for arcfelalleg, which stores the attachments of a
 * document. Its key is the same seven document fields as arcfel plus a progressive number, so one
 * document can have several attachment rows. findrecord runs a parameterized SELECT filtered by
 * the non-null arguments and ordered by that number, and returns the result already on its first
 * row. lista opens the Popup_Lista selection dialog on this table, with an optional filter on the
 * document code.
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

// TABLE ARCFELALLEG ///////////////////////////////////////////////////////////////////////////////////////////////////
public class Arcfelalleg {

  public static int DB_TYPE = Database.DBAZI;

  /**
   * Column names are built from TABLE, so each carries the "arcfelalleg_" prefix automatically.
   */
  public static final String TABLE = "arcfelalleg";

  public static final String DOCTYPE = TABLE+"_doctype";
  public static final String DOCCODE = TABLE+"_doccode";
  public static final String DOCDATE = TABLE+"_docdate";
  public static final String DOCNUM = TABLE+"_docnum";
  public static final String DOCGROUP = TABLE+"_docgroup";
  public static final String CLIFORTYPE = TABLE+"_clifortype";
  public static final String CLIFORCODE = TABLE+"_cliforcode";
  /**
   * The progressive number is the eighth key column; it tells apart the attachments of one
   * document.
   */
  public static final String NUMPROGR = TABLE+"_numprogr";
  public static final String ALLEGFILE = TABLE+"_allegfile";
  public static final String ALLEGNAME = TABLE+"_allegname";
  public static final String ALLEGDESC = TABLE+"_allegdesc";


  // TABLE ARCFELALLEG ////////////////////////////////////////////////////////////////////////////////////////////////////
  public static final String CREATE_TABLE =
          "CREATE TABLE IF NOT EXISTS "+TABLE+" ("

          +DOCTYPE+" VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "
          +DOCCODE+" VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "
          +DOCDATE+" DATE NOT NULL DEFAULT '"+Globs.DEF_DATE+"', "
          +DOCNUM+" INT NOT NULL DEFAULT 0, "
          +DOCGROUP+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "
          +CLIFORTYPE+" TINYINT NOT NULL DEFAULT 0, "
          +CLIFORCODE+" INT NOT NULL DEFAULT 0, "
          +NUMPROGR+" INT NOT NULL DEFAULT 0, "
          +ALLEGFILE+" MEDIUMBLOB, "
          +ALLEGNAME+" VARCHAR(60) DEFAULT '', "
          +ALLEGDESC+" VARCHAR(128) DEFAULT '', "

          +"PRIMARY KEY ("
          +DOCTYPE+","
          +DOCCODE+","
          +DOCDATE+","
          +DOCNUM+","
          +DOCGROUP+","
          +CLIFORTYPE+","
          +CLIFORCODE+","
          +NUMPROGR+""
          +")"

          +") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET
          +" COLLATE="+Database.DB_COLLATE_CI+";"
          ;

  /**
   * Adds one index on NUMPROGR alone, named after the column.
   */
  public static final String CREATE_INDEX =
          "ALTER TABLE "+TABLE
          +" ADD INDEX "+NUMPROGR+" ("+NUMPROGR+")"
          ;
  // TABLE ARCFELALLEG ////////////////////////////////////////////////////////////////////////////////////////////////////



  ////////////////////////////////////////////////////////////////////////////////////////////////////////////
  /**
   * Cerca gli allegati del documento, ordinati per numero progressivo
   */
  public static ResultSet findrecord(Connection conn, String doctype, String code, String date,
                              Integer num, String group, Integer numprogr, Integer clifortype, Integer cliforcode) {
    ResultSet rs = null;

    try {
      if (conn == null || conn.isClosed()) return null;

      String where = "";
      if (doctype != null)   where+=" @AND "+DOCTYPE+" = ?";
      if (code != null)      where+=" @AND "+DOCCODE+" = ?";
      if (date != null)      where+=" @AND "+DOCDATE+" = ?";
      if (num != null)       where+=" @AND "+DOCNUM+" = ?";
      if (group != null)     where+=" @AND "+DOCGROUP+" = ?";
      if (clifortype != null)   where+=" @AND "+CLIFORTYPE+" = ?";
      if (cliforcode != null)   where+=" @AND "+CLIFORCODE+" = ?";
      // numprogr is the sixth parameter in the signature, but its term is appended last. The
      // bindings below follow this append order, not the parameter order.
      if (numprogr != null)  where+=" @AND "+NUMPROGR+" = ?";

      where = where.replaceFirst("@AND", "WHERE");
      where = where.replaceAll("@AND", "AND");

      // Ordering by NUMPROGR puts the lowest progressive number on the first row. Passing only the
      // document fields with numprogr null returns every attachment of that document in sequence.
      String query = "SELECT * FROM "+TABLE+where+" ORDER BY "+NUMPROGR;
      PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      int x = 1;
      if (doctype != null)     ps.setString(x++,doctype);
      if (code != null)        ps.setString(x++,code);
      if (date != null)        ps.setString(x++,date);
      if (num != null)         ps.setInt(x++,num);
      if (group != null)       ps.setString(x++,group);
      if (clifortype != null)  ps.setInt(x++,clifortype);
      if (cliforcode != null)  ps.setInt(x++,cliforcode);
      if (numprogr != null)    ps.setInt(x++,numprogr);

      rs = ps.executeQuery();
      // The ResultSet comes back already on its first row, so the caller should read that row
      // before calling next(). No rows gives null.
      if (rs != null && rs.first()) return rs;
    }
    catch (SQLException err) {
      // An SQL error gives null, the same as no match.
      return null;
    }

    return null;
  }



  /**
   * Shows the Popup_Lista dialog for table "arcfelalleg" and returns the map that dialog produces.
   */
  public static HashMap<String,String> lista(Connection conn, String progname, String titolo,
                                             String code, ListParams lp) {
    if (lp == null) lp = new ListParams("arcfelalleg");

    if (titolo != null) lp.TITOLO = titolo;
    // il codice viene inserito nel filtro come letterale SQL: apici e backslash vanno raddoppiati
    if (code != null && !code.isEmpty()) lp.WHERE = " @AND arcfelalleg_doccode = '"+code.replace("\\", "\\\\").replace("'", "''")+"'";

    return Popup_Lista.showDialog(conn, progname, "arcfelalleg", lp);
  }
  ////////////////////////////////////////////////////////////////////////////////////////////////////////////
}
// TABLE ARCFELALLEG ///////////////////////////////////////////////////////////////////////////////////////////////////
