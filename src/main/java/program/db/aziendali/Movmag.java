/*
 * Holds the schema and lookup helpers for the warehouse movement table: column-name constants,
 * integer codes for some columns, DDL text for the table and its indexes, a keyed query and a
 * selection popup. CREATE_TABLE has to run before CREATE_INDEX, because the index text is an ALTER
 * TABLE on the existing table. findrecord turns each non-null argument into an equality filter and
 * binds the values in the same order. lista puts a title and filter into a ListParams and hands
 * them to Popup_Lista.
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

/**
 * ANAGRAFICA DEI MOVIMENTI DI MAGAZZINO
 */
public class Movmag {
  
  /**
   * DB_TYPE is static but not final, so a reassignment anywhere changes it for every user of this
   * class.
   */
  public static int DB_TYPE= Database.DBAZI;
  public static final String TABLE = "movmag";

  /**
   * Each column name carries the table prefix, so the names stay unique when queries join other
   * tables; the DDL strings and the query methods below are all built from these constants.
   */
  public static final String CODEMOV = "movmag_codemov";
  public static final String CODE = "movmag_code";
  public static final String DATE = "movmag_date";
  public static final String NUM = "movmag_num";
  public static final String GROUP = "movmag_group";
  public static final String RIGA = "movmag_riga";
  public static final String TYPESOGG = "movmag_typesogg";
  public static final String CLIFORCODE = "movmag_cliforcode";
  public static final String TYPEMOV = "movmag_typemov";
  public static final String CODEPRO = "movmag_codepro";
  public static final String DESCPRO = "movmag_descpro";
  public static final String CODEDEP = "movmag_codedep";
  public static final String CODIVA = "movmag_codiva";
  public static final String NUMLOTTO = "movmag_numlotto";
  public static final String UNITAMIS = "movmag_unitamis";
  public static final String QUANTITA = "movmag_quantita";
  public static final String QUANTITA2 = "movmag_quantita2";
  public static final String PESONETTO = "movmag_pesonetto";
  public static final String PESOLORDO = "movmag_pesolordo";
  public static final String NUMPEZZI = "movmag_numpezzi";
  public static final String NUMPEZZI2 = "movmag_numpezzi2";
  public static final String NUMCOLLI = "movmag_numcolli";
  public static final String COEFMOLTIP = "movmag_coefmoltip";
  public static final String PREZNETTIVA = "movmag_preznettiva";
  public static final String IMPONETTIVA = "movmag_imponettiva";
  public static final String PREZLORDIVA = "movmag_prezlordiva";
  public static final String IMPOLORDIVA = "movmag_impolordiva";
  public static final String OMAGGIO = "movmag_omaggio";
  public static final String TABSCONTOPRO = "movmag_tabscontopro";
  public static final String TABSCONTOCLF = "movmag_tabscontoclf";
  public static final String SCONTO_1 = "movmag_sconto_1";
  public static final String SCONTO_2 = "movmag_sconto_2";
  public static final String SCONTO_3 = "movmag_sconto_3";
  public static final String SCONTO_4 = "movmag_sconto_4";
  public static final String SCONTOMAX = "movmag_scontomax";
  public static final String IMPOSCONTO = "movmag_imposconto";
  public static final String UMMAGCOD = "movmag_ummagcod";
  public static final String UMMAGRPC = "movmag_ummagrpc";
  public static final String UMMAGQTA = "movmag_ummagqta";
  public static final String TABPROVVPRO = "movmag_tabprovvpro";
  public static final String TABPROVVCLF = "movmag_tabprovvclf";
  public static final String PERCPROVV = "movmag_percprovv";
  public static final String IMPOPROVV = "movmag_impoprovv";
  public static final String DTSCADENZA = "movmag_dtscadenza";
  public static final String VUOTICODE = "movmag_vuoticode";
  public static final String VUOTICONS = "movmag_vuoticons";
  public static final String VUOTIRESI = "movmag_vuotiresi";
  public static final String IMPVUOTICONS = "movmag_impvuoticons";
  public static final String IMPVUOTIRESI = "movmag_impvuotiresi";
  public static final String STATUSORDER = "movmag_statusorder";
  public static final String CODEDOCORDER = "movmag_codedocorder";
  public static final String DTDOCORDER = "movmag_dtdocorder";
  public static final String NUMDOCORDER = "movmag_numdocorder";
  public static final String GROUPDOCORDER = "movmag_groupdocorder";
  public static final String RIGADOCORDER = "movmag_rigadocorder";
  public static final String ORIGDOCCODE = "movmag_origdoccode";
  public static final String ORIGDOCDATE = "movmag_origdocdate";
  public static final String ORIGDOCNUM = "movmag_origdocnum";
  public static final String ORIGDOCGROUP = "movmag_origdocgroup";
  public static final String ORIGDOCRIGA = "movmag_origdocriga";
  public static final String DTCONS_1 = "movmag_dtcons_1";
  public static final String DTCONS_2 = "movmag_dtcons_2";
  public static final String INDICONTAB = "movmag_indicontab";
  public static final String CODELISTIN = "movmag_codelistin";
  public static final String STATUSGIAC = "movmag_statusgiac";
  public static final String TABTAGLIA = "movmag_tabtaglia";
  public static final String TABCOLORE = "movmag_tabcolore";
  public static final String ASSORTPRO = "movmag_assortpro";
  public static final String CONTRATTO = "movmag_contratto";
  public static final String NUMEROSAL = "movmag_numerosal";
  public static final String PROMOCODE = "movmag_promocode";
  public static final String PROMOTYPE = "movmag_promotype";
  public static final String PROMOPUNTI = "movmag_promopunti";
  public static final String NOTERIGA = "movmag_noteriga";
  
  /**
   * Values stored in the TYPESOGG column, which is part of the primary key.
   */
  public static final int TYPESOGG_CLI = 0;
  public static final int TYPESOGG_FOR = 1;
  public static final int TYPESOGG_NULL = 2;

  /**
   * Codes defined for the TYPEMOV column.
   */
  public static final int TYPEMOV_ART = 0;
  public static final int TYPEMOV_COM = 1;
  public static final int TYPEMOV_EST = 2;
  
  /**
   * Values stored in the STATUSORDER TINYINT column.
   */
  public static final int STATUSORDER_NULL = 0;
  public static final int STATUSORDER_INORDI = 1;
  public static final int STATUSORDER_CONSAC = 2;
  public static final int STATUSORDER_CONSAL = 3;
  
  /**
   * Values stored in the PROMOTYPE TINYINT column.
   */
  public static final int PROMOTYPE_NULL = 0;
  public static final int PROMOTYPE_PUNTI = 1;
  public static final int PROMOTYPE_PREMI = 2;

  /**
   * The primary key spans eight columns (CODEMOV, CODE, DATE, NUM, GROUP, RIGA, TYPESOGG,
   * CLIFORCODE), so the same row number may repeat within one document if the subject type or code
   * differs. IF NOT EXISTS lets this run on every start without failing. Product and empties codes
   * use Database.DB_COLLATE_CS, while the document key text columns use DB_COLLATE_CI. Date
   * columns default to Globs.DEF_DATE rather than NULL.
   */
  public static final String CREATE_TABLE ="CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
          CODEMOV+" VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
          CODE+" VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
          DATE+" DATE NOT NULL DEFAULT '"+Globs.DEF_DATE+"', "+
          NUM+" INT NOT NULL DEFAULT 0, "+
          GROUP+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
          RIGA+" INT NOT NULL DEFAULT 0, "+
          TYPESOGG+" TINYINT DEFAULT 0, "+
          CLIFORCODE+" INT DEFAULT 0, "+
          TYPEMOV+" VARCHAR(1) DEFAULT '', "+
          CODEPRO+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+
          DESCPRO+" VARCHAR(8192) DEFAULT '', "+
          CODEDEP+" VARCHAR(10) DEFAULT '', "+
          CODIVA+" VARCHAR(10) DEFAULT '', "+
          NUMLOTTO+" VARCHAR(20) DEFAULT '', "+
          UNITAMIS+" VARCHAR(10) DEFAULT '', "+
          QUANTITA+" DOUBLE DEFAULT 0, "+
          QUANTITA2+" DOUBLE DEFAULT 0, "+
          PESONETTO+" DOUBLE DEFAULT 0, "+
          PESOLORDO+" DOUBLE DEFAULT 0, "+
          NUMPEZZI+" DOUBLE DEFAULT 0, "+
          NUMPEZZI2+" DOUBLE DEFAULT 0, "+
          NUMCOLLI+" DOUBLE DEFAULT 0, "+
          COEFMOLTIP+" DOUBLE DEFAULT 0, "+
          PREZNETTIVA+" DOUBLE DEFAULT 0, "+
          IMPONETTIVA+" DOUBLE DEFAULT 0, "+
          PREZLORDIVA+" DOUBLE DEFAULT 0, "+
          IMPOLORDIVA+" DOUBLE DEFAULT 0, "+
          OMAGGIO+" BOOL DEFAULT 0, "+
          TABSCONTOPRO+" VARCHAR(10) DEFAULT '', "+
          TABSCONTOCLF+" VARCHAR(10) DEFAULT '', "+
          SCONTO_1+" DOUBLE DEFAULT 0, "+
          SCONTO_2+" DOUBLE DEFAULT 0, "+
          SCONTO_3+" DOUBLE DEFAULT 0, "+
          SCONTO_4+" DOUBLE DEFAULT 0, "+
          SCONTOMAX+" DOUBLE DEFAULT 0, "+
          IMPOSCONTO+" DOUBLE DEFAULT 0, "+
          UMMAGCOD+" VARCHAR(10) DEFAULT '', "+
          UMMAGRPC+" DOUBLE DEFAULT 0, "+
          UMMAGQTA+" DOUBLE DEFAULT 0, "+
          TABPROVVPRO+" VARCHAR(10) DEFAULT '', "+
          TABPROVVCLF+" VARCHAR(10) DEFAULT '', "+
          PERCPROVV+" DOUBLE DEFAULT 0, "+
          IMPOPROVV+" DOUBLE DEFAULT 0, "+
          DTSCADENZA+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
          VUOTICODE+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+
          VUOTICONS+" DOUBLE DEFAULT 0, "+
          VUOTIRESI+" DOUBLE DEFAULT 0, "+
          IMPVUOTICONS+" DOUBLE DEFAULT 0, "+
          IMPVUOTIRESI+" DOUBLE DEFAULT 0, "+
          STATUSORDER+" TINYINT DEFAULT 0, "+
          CODEDOCORDER+" VARCHAR(10) DEFAULT '', "+
          DTDOCORDER+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
          NUMDOCORDER+" INT DEFAULT 0, "+
          GROUPDOCORDER+" VARCHAR(25) DEFAULT ''," +
          RIGADOCORDER+" INT DEFAULT 0, "+
          ORIGDOCCODE+" VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
          ORIGDOCDATE+" DATE NOT NULL DEFAULT '"+Globs.DEF_DATE+"', "+
          ORIGDOCNUM+" INT NOT NULL DEFAULT 0, "+
          ORIGDOCGROUP+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
          ORIGDOCRIGA+" INT NOT NULL DEFAULT 0, "+
          DTCONS_1+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
          DTCONS_2+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
          INDICONTAB+" TINYINT DEFAULT 0, "+
          CODELISTIN+" VARCHAR(10) DEFAULT '', "+
          STATUSGIAC+" BOOL DEFAULT 0, "+
          TABTAGLIA+" VARCHAR(10) DEFAULT '', "+
          TABCOLORE+" VARCHAR(10) DEFAULT '', "+
          ASSORTPRO+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+
          CONTRATTO+" VARCHAR(10) DEFAULT '', "+
          NUMEROSAL+" INT DEFAULT 0, "+
          PROMOCODE+" VARCHAR(20) DEFAULT '', "+
          PROMOTYPE+" TINYINT DEFAULT 0, "+
          PROMOPUNTI+" DOUBLE DEFAULT 0, "+
          NOTERIGA+" VARCHAR(256) DEFAULT '', "+
          "PRIMARY KEY ("+
          CODEMOV+","+
          CODE+","+
          DATE+","+
          NUM+","+
          GROUP+","+
          RIGA+","+
          TYPESOGG+","+
          CLIFORCODE+")"+
          ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

  /**
   * Has no existence check, so it must run once, right after CREATE_TABLE. A second run finds the
   * index names already taken, and the database rejects the statement. _key2 leads with DATE for
   * date-ordered scans, _riforder matches the five order-reference columns, and _prodlott serves
   * lookups by product and lot together.
   */
  public static final String CREATE_INDEX ="ALTER TABLE "+TABLE+
          " ADD INDEX "+TABLE+"_codemov ("+CODEMOV+")"+
          ", ADD INDEX "+TABLE+"_code ("+CODE+")"+
          ", ADD INDEX "+TABLE+"_date ("+DATE+")"+
          ", ADD INDEX "+TABLE+"_num ("+NUM+")"+
          ", ADD INDEX "+TABLE+"_group ("+GROUP+")"+
          ", ADD INDEX "+TABLE+"_riga ("+RIGA+")"+
          ", ADD INDEX "+TABLE+"_codedep ("+CODEDEP+")"+
          ", ADD INDEX "+TABLE+"_key2 ("+
          DATE+","+
          NUM+","+
          CODE+","+
          GROUP+","+
          RIGA+")"+
          ", ADD INDEX "+TABLE+"_riforder ("+
          CODEDOCORDER+","+
          DTDOCORDER+","+
          NUMDOCORDER+","+
          GROUPDOCORDER+","+
          RIGADOCORDER+")"+
          ", ADD INDEX "+TABLE+"_dat_1 ("+
          TYPESOGG+","+
          CLIFORCODE+","+
          CODEPRO+")"+
          ", ADD INDEX "+TABLE+"_codepro ("+
          CODEPRO+")"+
          ", ADD INDEX "+TABLE+"_numlotto ("+
          NUMLOTTO+")"+
          ", ADD INDEX "+TABLE+"_prodlott ("+
          CODEPRO+","+
          NUMLOTTO+")";
  
  /**
   * Every null argument means "any value" for that column. The result set is scrollable and
   * read-only, ordered by RIGA and already positioned on its first row. The method returns null if
   * the connection is null or closed, if no row matches, or after an SQLException, which is passed
   * to Globs.gest_errore. The caller owns the returned set, and closing it also closes the
   * statement.
   */
  public static ResultSet findrecord(Connection conn, String codemov, String code, String date, Integer num, String group, Integer typesogg, Integer cliforcode, Integer riga)
  {
    ResultSet rs = null;
    PreparedStatement ps = null;
    try
    {
      if (conn == null || conn.isClosed())
        return null;

      // Each clause starts with the marker " @AND ". The first marker becomes WHERE and the rest
      // become AND. Example: code and num given gives " @AND movmag_code = ? @AND movmag_num = ?",
      // which becomes " WHERE movmag_code = ? AND movmag_num = ?". With every argument null, the
      // string stays empty and the whole table is selected.
      String where = "";
      if (codemov != null)
        where += " @AND "+CODEMOV+" = ?";
      if (code != null)
        where += " @AND "+CODE+" = ?";
      if (date != null)
        where += " @AND "+DATE+" = ?";
      if (num != null)
        where += " @AND "+NUM+" = ?";
      if (group != null)
        where += " @AND "+GROUP+" = ?";
      if (riga != null)
        where += " @AND "+RIGA+" = ?";
      if (typesogg != null)
        where += " @AND "+TYPESOGG+" = ?";
      if (cliforcode != null)
        where += " @AND "+CLIFORCODE+" = ?";

      where = where.replaceFirst("@AND", "WHERE");
      where = where.replaceAll("@AND", "AND");

      // The leading space in each clause keeps the table name and WHERE apart when they are
      // joined.
      String query="SELECT * FROM "+TABLE+where+" ORDER BY "+RIGA;

      // The scroll-insensitive type is needed for the rs.first() call below; a forward-only set
      // would not allow it.
      ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      // When the caller closes the returned result set, the statement closes with it, so nothing
      // else has to keep hold of ps.
      ps.closeOnCompletion();
      // x is the next placeholder index. The bindings must follow exactly the order used to build
      // the clauses, with riga before typesogg, or values land on the wrong columns.
      int x=1;
      if (codemov != null)
        ps.setString(x++, codemov);
      if (code != null)
        ps.setString(x++, code);
      // The date is bound as text, so it must already be in a form the database accepts when
      // comparing against a DATE column.
      if (date != null)
        ps.setString(x++, date);
      if (num != null)
        ps.setInt(x++, num);
      if (group != null)
        ps.setString(x++, group);
      if (riga != null)
        ps.setInt(x++, riga);
      if (typesogg != null)
        ps.setInt(x++, typesogg);
      if (cliforcode != null)
        ps.setInt(x++, cliforcode);

      rs = ps.executeQuery();

      // On an empty result, first() returns false and control falls through, so the statement is
      // closed and null is returned.
      if (rs.first())
        return rs;
    }
    catch (SQLException e) { Globs.gest_errore(null, e, true, false);}

    // Reached after an empty result or an exception; closing the statement also releases any
    // result set it produced.
    if (ps != null)
      try { ps.close(); } catch (SQLException e) {}
    return null;
  }

  /**
   * Opens the list dialog for this table and returns whatever map Popup_Lista.showDialog gives
   * back. magcode and magdate are skipped when null or empty.
   */
  public static HashMap<String,String> lista(Connection conn, String progname, String titolo, String magcode, String magdate, ListParams lp)
  {
    // A null lp gets a fresh ListParams for this table, so callers can pass null for the defaults.
    if (lp == null)
      lp = new ListParams(TABLE);

    // A null title leaves whatever title lp already carries.
    if (titolo != null)
      lp.TITOLO = titolo;
    // the filter is passed as raw SQL text, so the literal is escaped
    if (magcode != null && !magcode.isEmpty())
      lp.WHERE = " @AND "+CODE+" = '"+magcode.replace("\\", "\\\\").replace("'", "''")+"'";
    // The date is converted from Globs.TYPE_DATE to Globs.DATE_DBS format before being put into
    // the SQL text. It uses the same " @AND " prefix as the clauses in findrecord, and Popup_Lista
    // decides how that prefix is turned into SQL.
    if (magdate != null && !magdate.isEmpty())
      lp.WHERE = " @AND "+DATE+" = '"+Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, magdate)+"'";

    // lp is changed in place, so a caller that passed its own ListParams sees the new TITOLO and
    // WHERE after the call.
    return Popup_Lista.showDialog(conn, progname, TABLE, lp);
  }
}
