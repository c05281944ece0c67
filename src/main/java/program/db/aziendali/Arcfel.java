/*
 * Holds the schema text and column names for the arcfel table, plus two helpers that read it.
 * CREATE_TABLE and CREATE_INDEX are SQL strings built from the column constants, so a column
 * rename only needs to change the constant. findrecord builds a parameterized SELECT whose WHERE
 * clause holds only the non-null key arguments, and hands back the open result already on its
 * first row. lista opens a selection popup on the same table through Popup_Lista and can filter it
 * by document code.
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

// TABLE ARCFEL /////////////////////////////////////////////////////////////////////////////////////////////////////////
public class Arcfel {

  public static int DB_TYPE = Database.DBAZI;

  /**
   * Every column constant repeats the literal "arcfel_" prefix by hand rather than deriving it
   * from TABLE, and lista writes "arcfel_doccode" directly, so renaming the table means editing
   * all of them.
   */
  public static final String TABLE = "arcfel";
  public static final String DOCTYPE = "arcfel_doctype";
  public static final String DOCCODE = "arcfel_doccode";
  public static final String DOCDATE = "arcfel_docdate";
  public static final String DOCNUM = "arcfel_docnum";
  public static final String DOCGROUP = "arcfel_docgroup";
  public static final String CLIFORTYPE = "arcfel_clifortype";
  public static final String CLIFORCODE = "arcfel_cliforcode";
  public static final String NUMLOTTO = "arcfel_numlotto";
  public static final String IMPTOTDOC = "arcfel_imptotdoc";
  public static final String XMLNAME = "arcfel_xmlname";
  public static final String XMLFILE = "arcfel_xmlfile";
  public static final String XMLFORM = "arcfel_xmlform";
  public static final String XMLFRMNAME = "arcfel_xmlfrmname";
  public static final String XMLFRMFILE = "arcfel_xmlfrmfile";
  public static final String REGDATE = "arcfel_regdate";
  public static final String REGMAGAZ = "arcfel_regmagaz";
  public static final String REGNUM = "arcfel_regnum";
  public static final String DOCPRINT = "arcfel_docprint";
  public static final String INTXMLSEND = "arcfel_intxmlsend";
  public static final String INTXMLIDUP = "arcfel_intxmlidup";
  public static final String INTXMLIDFT = "arcfel_intxmlidft";
  public static final String INTXMLKEY = "arcfel_intxmlkey";
  public static final String INTMEXOK = "arcfel_intmexok";
  public static final String INTMEXID = "arcfel_intmexid";
  public static final String INTMEXNAME = "arcfel_intmexname";
  public static final String INTMEXFILE = "arcfel_intmexfile";
  public static final String INTMEXTEXT = "arcfel_intmextext";
  public static final String INTMEXDATE = "arcfel_intmexdate";
  public static final String SDIXMLSEND = "arcfel_sdixmlsend";
  public static final String SDIXMLDATE = "arcfel_sdixmldate";
  public static final String SDISENDMAIL = "arcfel_sdisendmail";
  public static final String SDIDESTMAIL = "arcfel_sdidestmail";
  public static final String SDIXMLIDFAT = "arcfel_sdixmlidfat";
  public static final String SDIXMLIDMEX = "arcfel_sdixmlidmex";
  public static final String SDIPROGR = "arcfel_sdiprogr";
  public static final String ARCHSENDED = "arcfel_archsended";
  public static final String ARCHFILEID = "arcfel_archfileid";
  public static final String UTENTE = "arcfel_utente";
  public static final String NOTE = "arcfel_note";

  /**
   * These are the values stored in the TINYINT DOCPRINT column, matching the 0 to 3 list written
   * next to that column in CREATE_TABLE.
   */
  public static final int DOCPRINT_NULL = 0;
  public static final int DOCPRINT_VISU = 1;
  public static final int DOCPRINT_EXPO = 2;
  public static final int DOCPRINT_SEND = 3;

  /**
   * IF NOT EXISTS makes the statement a no-op on an existing table. The primary key spans seven
   * columns, so one row is one document identified by type, code, date, number, group and
   * customer/supplier type and code. The key columns of type VARCHAR and DATE default to '' and
   * Globs.DEF_DATE rather than NULL.
   */
  public static final String CREATE_TABLE =
          "CREATE TABLE IF NOT EXISTS "+TABLE+" ("

          +DOCTYPE+" VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "
          +DOCCODE+" VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "
          +DOCDATE+" DATE NOT NULL DEFAULT '"+Globs.DEF_DATE+"', "
          +DOCNUM+" INT NOT NULL DEFAULT 0, "
          +DOCGROUP+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "
          +CLIFORTYPE+" INT DEFAULT 0, "
          +CLIFORCODE+" INT DEFAULT 0, "
          +NUMLOTTO+" VARCHAR(20) DEFAULT '', "
          +IMPTOTDOC+" DOUBLE DEFAULT 0, "
          +XMLNAME+" VARCHAR(60) DEFAULT '', "
          +XMLFILE+" MEDIUMBLOB, "
          +XMLFORM+" VARCHAR(10) DEFAULT '', "
          +XMLFRMNAME+" VARCHAR(60) DEFAULT '', "
          +XMLFRMFILE+" MEDIUMBLOB, "
          +REGDATE+" DATE DEFAULT '"+Globs.DEF_DATE+"', "
          +REGMAGAZ+" BOOL DEFAULT 0, "
          +REGNUM+" INT DEFAULT 0, "
          +DOCPRINT+" TINYINT DEFAULT 0, "   // 0 - niente, 1 - solo visual., 2 - esporta file, 3 - invio
          +INTXMLSEND+" BOOL DEFAULT 0, "
          +INTXMLIDUP+" VARCHAR(20) DEFAULT '', "
          +INTXMLIDFT+" VARCHAR(20) DEFAULT '', "
          +INTXMLKEY+" VARCHAR(20) DEFAULT '', "
          +INTMEXOK+" BOOL DEFAULT 0, "
          +INTMEXID+" VARCHAR(20) DEFAULT '', "
          +INTMEXNAME+" VARCHAR(60) DEFAULT '', "
          +INTMEXFILE+" MEDIUMBLOB, "
          +INTMEXTEXT+" VARCHAR(512) DEFAULT '', "
          +INTMEXDATE+" DATETIME DEFAULT '"+Globs.DEF_DATETIME+"', "
          +SDIXMLSEND+" BOOL DEFAULT 0, "
          +SDIXMLDATE+" DATETIME DEFAULT '"+Globs.DEF_DATETIME+"', "
          +SDISENDMAIL+" VARCHAR(60) DEFAULT '', "
          +SDIDESTMAIL+" VARCHAR(60) DEFAULT '', "
          +SDIXMLIDFAT+" VARCHAR(20) DEFAULT '', "
          +SDIXMLIDMEX+" VARCHAR(20) DEFAULT '', "
          +SDIPROGR+" VARCHAR(20) DEFAULT '', "
          +ARCHSENDED+" BOOL DEFAULT 0, "
          +ARCHFILEID+" INT DEFAULT 0, "
          +UTENTE+" VARCHAR(40) DEFAULT '', "
          +NOTE+" VARCHAR(1024) DEFAULT '', "

          +"PRIMARY KEY ("
          +DOCTYPE+","
          +DOCCODE+","
          +DOCDATE+","
          +DOCNUM+","
          +DOCGROUP+","
          +CLIFORTYPE+","
          +CLIFORCODE+""
          +")"

          +") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET
          +" COLLATE="+Database.DB_COLLATE_CI+";"
          ;

  /**
   * A single ALTER adds four secondary indexes, each named after its first column; the REGDATE
   * index is composite (REGDATE, REGNUM), so it serves filters on the date alone or on the date
   * and number together.
   */
  public static final String CREATE_INDEX =
          "ALTER TABLE "+TABLE
          +" ADD INDEX "+NUMLOTTO+" ("+NUMLOTTO+"), "
          +" ADD INDEX "+SDIXMLSEND+" ("+SDIXMLSEND+"), "
          +" ADD INDEX "+SDIXMLIDFAT+" ("+SDIXMLIDFAT+"), "
          +" ADD INDEX "+REGDATE+" ("+REGDATE+","+REGNUM+")"
          ;



  ////////////////////////////////////////////////////////////////////////////////////////////////////////////
  public static ResultSet findrecord(Connection conn, String doctype, String code,
                                     String date, Integer num, String group, Integer clifortype, Integer cliforcode) {
    // Both are declared outside the try so the catch block can close the statement.
    ResultSet rs = null;
    PreparedStatement ps = null;

    try {
      // A null or closed connection returns null, the same result as a missing record, so callers
      // cannot tell the two apart.
      if (conn == null || conn.isClosed()) return null;

      String where = "";
      if (doctype != null)   where+=" @AND "+DOCTYPE+" = ?";
      if (code != null)      where+=" @AND "+DOCCODE+" = ?";
      if (date != null)      where+=" @AND "+DOCDATE+" = ?";
      if (num != null)       where+=" @AND "+DOCNUM+" = ?";
      if (group != null)     where+=" @AND "+DOCGROUP+" = ?";
      if (clifortype != null)   where+=" @AND "+CLIFORTYPE+" = ?";
      if (cliforcode != null)   where+=" @AND "+CLIFORCODE+" = ?";

      where = where.replaceFirst("@AND", "WHERE");
      where = where.replaceAll("@AND", "AND");

      String query = "SELECT * FROM "+TABLE+where;
      // A scrollable type is required because the result is positioned with rs.first() below.
      ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      // x counts the placeholders. The bindings must run in the same order and under the same null
      // tests as the terms appended above, or values land on the wrong columns.
      int x = 1;
      if (doctype != null)     ps.setString(x++,doctype);
      if (code != null)        ps.setString(x++,code);
      // The date is bound as a string, so the caller must pass it in a form the database can
      // compare with a DATE column.
      if (date != null)        ps.setString(x++,date);
      if (num != null)         ps.setInt(x++,num);
      if (group != null)       ps.setString(x++,group);
      if (clifortype != null)  ps.setInt(x++,clifortype);
      if (cliforcode != null)  ps.setInt(x++,cliforcode);

      rs = ps.executeQuery();
      // On a match the statement stays open and the ResultSet comes back already on its first row.
      // The caller should read that row before calling next(), which would move straight to the
      // second row.
      if (rs.first()) return rs;
      // No rows: the statement is closed here and null is returned below.
      ps.close();
    }
    catch (SQLException err) {
      try { if (ps != null) ps.close(); } catch (SQLException e) {}
      return null;
    }

    return null;
  }




  /**
   * Shows the Popup_Lista dialog for table "arcfel" and returns whatever map that dialog produces.
   */
  public static HashMap<String,String> lista(Connection conn, String progname, String titolo,
                                             String code, ListParams lp) {
    if (lp == null) lp = new ListParams("arcfel");

    if (titolo != null) lp.TITOLO = titolo;
    // il codice viene inserito nel filtro come letterale SQL: apici e backslash vanno raddoppiati
    if (code != null && !code.isEmpty()) lp.WHERE = " @AND arcfel_doccode = '"+code.replace("\\", "\\\\").replace("'", "''")+"'";

    return Popup_Lista.showDialog(conn, progname, "arcfel", lp);
  }
  ////////////////////////////////////////////////////////////////////////////////////////////////////////////
}
// TABLE ARCFEL /////////////////////////////////////////////////////////////////////////////////////////////////////////
