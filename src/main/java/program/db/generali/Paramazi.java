/*
 * Defines the paramazi table, which holds one row of settings per user keyed by UTENTE: boolean
 * switches, small coded modes and integer counts for various checks and notices. The schema
 * strings describe the table and its index. findrecord reads a user's row and lista opens the
 * generic selection popup over the table, both through Globs.DB.CONN_DBGEN. The int constants name
 * the values kept in the coded TINYINT columns.
 */
package program.db.generali;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import program.db.Database;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.Popup_Lista;

/**
 * <p>Title: Paramazi</p> * <p>Description: File tabella parametri aziendali</p>
 */

public class Paramazi {

  /**
   * Tags the table as part of the Database.DBGEN group, matching the connection that findrecord
   * and lista use.
   */
  public static int DB_TYPE = Database.DBGEN;

  // costanti per definizione tabella
  public static final String TABLE = "paramazi";
  
  /**
   * Primary key column; every other column is one setting for that user.
   */
  public static final String UTENTE = "paramazi_utente";
  public static final String FATIMPZERO = "paramazi_fatimpzero";
  public static final String CTRDOCRIF = "paramazi_ctrdocrif";
  public static final String BLOCANNOGEST = "paramazi_blocannogest";
  public static final String BLOCANNOCONT = "paramazi_blocannocont";
  public static final String BLOCDDTFAT = "paramazi_blocddtfat";
  public static final String BLOCCONTMAG = "paramazi_bloccontmag";
  public static final String DTCONFORDDOC = "paramazi_dtconforddoc";
  public static final String CHECKDTINCPAG = "paramazi_checkdtincpag";
  public static final String CHECKDTDOCINCPAG = "paramazi_checkdtdocincpag";
  public static final String FLAGRICINCPAG = "paramazi_flagricincpag";
  public static final String FLAGDATEREGIVA = "paramazi_flagdateregiva";
  public static final String CHECKDTINSDOC = "paramazi_checkdtinsdoc";
  public static final String ABILSPELLCHECK = "paramazi_abilspellcheck";
  public static final String ABILHOMERUBR = "paramazi_abilhomerubr";
  public static final String ABILHOMENEWS = "paramazi_abilhomenews";
  public static final String EFFSCADUTO_FOR = "paramazi_effscaduto_for";
  public static final String EFFSCADERE_FOR = "paramazi_effscadere_for";
  public static final String EFFSCADUTO_CLI = "paramazi_effscaduto_cli";
  public static final String EFFSCADERE_CLI = "paramazi_effscadere_cli";

  public static final String FTELSENDXML = "paramazi_ftelsendxml";
  public static final String FTELATT_AVVINV = "paramazi_ftelatt_avvinv";
  public static final String FTELATT_GIORIT = "paramazi_ftelatt_giorit";
  public static final String FTELATT_AVVRIC = "paramazi_ftelatt_avvric";
  public static final String FTELATT_GIORIC = "paramazi_ftelatt_gioric";
  public static final String FTELATT_AVVSCA = "paramazi_ftelatt_avvsca";

  public static final String FTELPAS_AVVREG = "paramazi_ftelpas_avvreg";
  public static final String FTELPAS_GIORIT = "paramazi_ftelpas_giorit";

  public static final String TITOLIPOSS_AVVSCAD = "paramazi_titoliposs_avvscad";
  public static final String TITOLIPOSS_GIOSCAD = "paramazi_titoliposs_gioscad";

  public static final String TRASPMEZZI_AVVSCAD = "paramazi_traspmezzi_avvscad";
  public static final String TRASPMEZZI_ANTESCAD = "paramazi_traspmezzi_antescad";
  public static final String TRASPMEZZI_POSTSCAD = "paramazi_traspmezzi_postscad";

  public static final String PROMEMORIA = "paramazi_promemoria";
  public static final String NOTE = "paramazi_note";

  /**
   * Values 0, 1 and 2, named NULL, CHECK and BLOCK, for the BLOCANNOGEST and BLOCANNOCONT TINYINT
   * columns.
   */
  public static final int BLOCANNOGEST_NULL = 0;
  public static final int BLOCANNOGEST_CHECK = 1;
  public static final int BLOCANNOGEST_BLOCK = 2;

  public static final int BLOCANNOCONT_NULL = 0;
  public static final int BLOCANNOCONT_CHECK = 1;
  public static final int BLOCANNOCONT_BLOCK = 2;

  /**
   * Three code sets that share the values 0 to 3 under separate names, so each group of notice
   * settings has its own constants to compare against.
   */
  public static final int FTELAVVISO_NULL = 0;
  public static final int FTELAVVISO_ALL = 1;
  public static final int FTELAVVISO_ENT = 2;
  public static final int FTELAVVISO_USC = 3;

  public static final int TITAVVISO_NULL = 0;
  public static final int TITAVVISO_ALL = 1;
  public static final int TITAVVISO_ENT = 2;
  public static final int TITAVVISO_USC = 3;

  public static final int TRASPAVVISO_NULL = 0;
  public static final int TRASPAVVISO_ALL = 1;
  public static final int TRASPAVVISO_ENT = 2;
  public static final int TRASPAVVISO_USC = 3;

  public static final String CREATE_TABLE;
  static {

    // Every setting has a default, so a row inserted with only UTENTE is complete. Switches start
    // off, except DTCONFORDDOC, ABILSPELLCHECK, ABILHOMERUBR and ABILHOMENEWS, which start on; all
    // counts and codes start at 0.
    CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE +
           " ("
           +
         UTENTE + " VARCHAR(40) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT ''"
             + ", " +
         FATIMPZERO + " BOOL DEFAULT 0"
             + ", " +
         CTRDOCRIF + " BOOL DEFAULT 0"
             + ", " +
         BLOCANNOGEST + " TINYINT DEFAULT 0"
             + ", " +
         BLOCANNOCONT + " TINYINT DEFAULT 0"
             + ", " +
         BLOCDDTFAT + " BOOL DEFAULT 0"
             + ", " +
         BLOCCONTMAG + " BOOL DEFAULT 0"
             + ", " +
         DTCONFORDDOC + " BOOL DEFAULT 1"
             + ", " +
         CHECKDTINCPAG + " BOOL DEFAULT 0"
             + ", " +
         CHECKDTDOCINCPAG + " BOOL DEFAULT 0"
             + ", " +
         FLAGRICINCPAG + " BOOL DEFAULT 0"
             + ", " +
         FLAGDATEREGIVA + " BOOL DEFAULT 0"
             + ", " +
         CHECKDTINSDOC + " BOOL DEFAULT 0"
             + ", " +
         ABILSPELLCHECK + " BOOL DEFAULT 1"
             + ", " +
         ABILHOMERUBR + " BOOL DEFAULT 1"
             + ", " +
         ABILHOMENEWS + " BOOL DEFAULT 1"
             + ", " +
         EFFSCADUTO_FOR + " INT DEFAULT 0"
             + ", " +
         EFFSCADERE_FOR + " INT DEFAULT 0"
             + ", " +
         EFFSCADUTO_CLI + " INT DEFAULT 0"
             + ", " +
         EFFSCADERE_CLI + " INT DEFAULT 0"
             + ", " +

         FTELSENDXML + " TINYINT DEFAULT 0"
             + ", " +

         FTELATT_AVVINV + " TINYINT DEFAULT 0"
             + ", " +
         FTELATT_GIORIT + " INT DEFAULT 0"
             + ", " +
         FTELATT_AVVRIC + " TINYINT DEFAULT 0"
             + ", " +
         FTELATT_GIORIC + " INT DEFAULT 0"
             + ", " +
         FTELATT_AVVSCA + " TINYINT DEFAULT 0"
             + ", " +

         FTELPAS_AVVREG + " TINYINT DEFAULT 0"
             + ", " +
         FTELPAS_GIORIT + " INT DEFAULT 0"
             + ", " +

         TITOLIPOSS_AVVSCAD + " TINYINT DEFAULT 0"
             + ", " +
         TITOLIPOSS_GIOSCAD + " INT DEFAULT 0"
             + ", " +

         TRASPMEZZI_AVVSCAD + " TINYINT DEFAULT 0"
             + ", " +
         TRASPMEZZI_ANTESCAD + " INT DEFAULT 0"
             + ", " +
         TRASPMEZZI_POSTSCAD + " INT DEFAULT 0"
             + ", " +

         PROMEMORIA + " BOOL DEFAULT 0"
             + ", " +
         NOTE + " VARCHAR(256) DEFAULT ''"
             + ", " +
         "PRIMARY KEY (" + UTENTE +  ")"
           +
           ")" +
           " ENGINE = " + Database.DB_ENGINE_INNODB +
           " DEFAULT CHARSET=" + Database.DB_CHARSET +
           " COLLATE=" + Database.DB_COLLATE_CI +
           ";";
  }

  /**
   * Adds the index paramazi_keys on UTENTE, alongside the primary key on that same column.
   */
  public static final String CREATE_INDEX = "ALTER TABLE " + TABLE +
      " ADD INDEX paramazi_keys (" + UTENTE + ")";

  /**
   * Returns a scrollable result set on the first row for utente, or null when there is no
   * connection, no row or an SQLException. A null utente drops the filter, so the first row of the
   * whole table is returned. The caller must close the returned set, and its statement is not set
   * to close on completion here.
   */
  public static ResultSet findrecord(String utente) {

    if (Globs.DB.CONN_DBGEN == null) {
      return null;
    }

    ResultSet rs = null;
    PreparedStatement ps = null;
    try {

      // Builds the clause from Globs.DEF_STRING and turns the @AND placeholder into WHERE, the
      // same pattern Paesi.findrecord uses.
      String where = Globs.DEF_STRING;
      if (utente != null) where += " @AND " + Paramazi.UTENTE + " = ?";

      where = where.replaceFirst("@AND", "WHERE");
      where = where.replaceAll("@AND", "AND");

      String query = "SELECT * FROM " + Paramazi.TABLE + where;

      // The scrollable type is required by rs.first() below.
      ps = Globs.DB.CONN_DBGEN.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE,
          ResultSet.CONCUR_READ_ONLY);

      int j = 1;
      if (utente != null) ps.setString(j++, utente);

      rs = ps.executeQuery();
      // A found row returns here with the statement still open; only the no-row and error paths
      // reach the close below.
      if (rs.first()) return rs;

    }
    catch (SQLException err) {
      // After the error is reported, execution falls through to close the statement and return
      // null.
      Globs.gest_errore(null, err, true, false);
    }

    // Failures while closing are ignored, since the method returns null either way.
    if (ps != null) {
      try {
        ps.close();
      }
      catch (SQLException err) {
      }
    }

    return null;
  }

  /**
   * Opens the selection popup over the paramazi table with the caller's list parameters, or fresh
   * ones built from the table name, and sets only the title. Columns and filters come from lp as
   * given, and the popup's map is returned unchanged.
   */
  public static HashMap<String, String> lista(String progname, String titolo, ListParams lp) {

    if (lp == null) lp = new ListParams(Paramazi.TABLE);
    if (titolo != null) lp.TITOLO = titolo;

    return Popup_Lista.showDialog(Globs.DB.CONN_DBGEN, progname, Paramazi.TABLE, lp);

  }

}
