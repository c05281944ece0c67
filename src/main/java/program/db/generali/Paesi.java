/*
 * Describes and queries the paesi table, which holds a place hierarchy in one table: each row is a
 * nation, region, province or municipality, depending on how many of its four code columns are
 * filled. The schema strings define the table and its indexes. findrecord looks rows up by any mix
 * of codes, findrecord_obj uses it to sync text fields and a description label, and lista opens a
 * selection popup filtered to a single level. All queries go through Globs.DB.CONN_DBGEN, while
 * btnrecord_obj rewires a search button to pick from the Tabdoc list.
 */
package program.db.generali;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import program.db.Database;
import program.db.aziendali.Tabdoc;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.Popup_Lista;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;

public class Paesi {

  /**
   * Tags the table as part of the Database.DBGEN group. Unlike the other constants it is a mutable
   * static.
   */
  public static int DB_TYPE = Database.DBGEN;

  // costanti per definizione tabella
  public static final String TABLE = "paesi";
  
  /**
   * The four code columns form the hierarchy path. A row for a coarser level leaves the finer
   * codes empty, and this is how lista tells nations, regions, provinces and municipalities apart.
   */
  public static final String CODNAZ = "paesi_codnaz";
  public static final String CODREG = "paesi_codreg";
  public static final String CODPRV = "paesi_codprv";
  public static final String CODCOM = "paesi_codcom";
  public static final String CODCAP = "paesi_codcap";

  public static final String DESCRIPT = "paesi_descript";
  public static final String CODISO_1 = "paesi_codiso_1";
  public static final String CODISO_3 = "paesi_codiso_3";

  public static final String CODUNICO = "paesi_codunico";
  
  public static final String MEMBROUE = "paesi_membroue";
  public static final String BLACKLIST = "paesi_blacklist";
  public static final String CAPNAZ = "paesi_capnaz";
  public static final String CAPREG = "paesi_capreg";
  public static final String CAPPRV = "paesi_capprv";
  public static final String PREFTEL = "paesi_preftel";
  public static final String CODFIS = "paesi_codfis";
  public static final String POPOLAZ = "paesi_popolaz";

  /**
   * Hierarchy levels used by findrecord_obj and lista, from the coarsest (0) to the finest (3).
   */
  public static final int TYPE_NAZ = 0;
  public static final int TYPE_REG = 1;
  public static final int TYPE_PRV = 2;
  public static final int TYPE_COM = 3;

  // stringa interna per la creazione della tabella
  public static final String CREATE_TABLE;
  static {

    // The primary key covers the four codes plus CODCAP, so the same code path can appear once per
    // CODCAP value. The code columns are NOT NULL with an empty default, so an unused level is
    // stored as empty rather than null.
    CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE +
           " ("
           +
         CODNAZ + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT ''"
             + ", " +
         CODREG + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT ''"
             + ", " +
         CODPRV + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT ''"
             + ", " +
         CODCOM + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT ''"
             + ", " +
         CODCAP + " VARCHAR(10) DEFAULT ''"
             + ", " +
         DESCRIPT + " VARCHAR(128) DEFAULT ''"
             + ", " +
         CODISO_1 + " VARCHAR(10) DEFAULT ''"
             + ", " +
         CODISO_3 + " VARCHAR(10) DEFAULT ''"
             + ", " +
         CODUNICO + " VARCHAR(10) DEFAULT ''"
             + ", " +
         MEMBROUE + " BOOL DEFAULT 0"
             + ", " +
         BLACKLIST + " BOOL DEFAULT 0"
             + ", " +
         CAPNAZ + " BOOL DEFAULT 0"
             + ", " +
         CAPREG + " BOOL DEFAULT 0"
             + ", " +
         CAPPRV + " BOOL DEFAULT 0"
             + ", " +
         PREFTEL + " VARCHAR(10) DEFAULT ''"
             + ", " +
         CODFIS + " VARCHAR(10) DEFAULT ''"
             + ", " +
         POPOLAZ + " INT DEFAULT 0"
             + ", " +
         "PRIMARY KEY (" + CODNAZ + "," + CODREG + "," + CODPRV + "," + CODCOM + "," + CODCAP + ")"
           +
           ")" +
           " ENGINE = " + Database.DB_ENGINE_INNODB +
           " DEFAULT CHARSET=" + Database.DB_CHARSET +
           " COLLATE=" + Database.DB_COLLATE_CI +
           ";";
  }

  /**
   * Adds a separate index for each code column, named after that column, so a filter on a code
   * other than the leading CODNAZ can still use an index.
   */
  public static final String CREATE_INDEX = "ALTER TABLE " + TABLE +
      " ADD INDEX " + CODNAZ + " (" + CODNAZ + ")" +
      ", " +
      " ADD INDEX " + CODREG + " (" + CODREG + ")" +
      ", " +
      " ADD INDEX " + CODPRV + " (" + CODPRV + ")" +
      ", " +
      " ADD INDEX " + CODCOM + " (" + CODCOM + ")";

  /**
   * Returns a scrollable result set already on its first matching row, or null when there is no
   * connection, no match or an SQLException. Null arguments are left out of the filter, while any
   * non-null value, empty included, must match exactly; with all four null every row is read. The
   * caller owns the result set and must close it, which also closes its statement.
   */
  public static ResultSet findrecord(String codnaz, String codreg, String codprv, String codcom) {

    if (Globs.DB.CONN_DBGEN == null) {
      return null;
    }

    // risultati
    ResultSet rs = null;
    try {

      // Each condition is prefixed with @AND, then the first becomes WHERE and the rest AND. For
      // example, codnaz and codprv given yields " WHERE paesi_codnaz = ? AND paesi_codprv = ?".
      String where = "";
      if (codnaz != null) where += " @AND " + Paesi.CODNAZ + " = ?";
      if (codreg != null) where += " @AND " + Paesi.CODREG + " = ?";
      if (codprv != null) where += " @AND " + Paesi.CODPRV + " = ?";
      if (codcom != null) where += " @AND " + Paesi.CODCOM + " = ?";

      where = where.replaceFirst("@AND", "WHERE");
      where = where.replaceAll("@AND", "AND");

      String query = "SELECT * FROM " + Paesi.TABLE + where;

      // The scroll-insensitive type is needed because rs.first() below moves the cursor.
      PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE,
          ResultSet.CONCUR_READ_ONLY);

      // Bind order must mirror the order in which conditions were appended above, so j advances
      // only for non-null arguments.
      int j = 1;
      if (codnaz != null) ps.setString(j++, codnaz);
      if (codreg != null) ps.setString(j++, codreg);
      if (codprv != null) ps.setString(j++, codprv);
      if (codcom != null) ps.setString(j++, codcom);

      rs = ps.executeQuery();
      // On no match the statement is closed here and null is returned, so callers only ever get a
      // result set positioned on a row.
      if (rs != null && ! rs.first()) {
        ps.close();
        return null;
      }
      // Lets the statement close itself once the returned result set is closed.
      ps.closeOnCompletion();

    }
    catch (SQLException e) {
      Globs.gest_errore(null, e, true, false);
      return null;
    }

    return rs;
  }

  /**
   * Looks up the place whose codes are typed in the given fields, then writes the stored codes
   * back into them and its description into objlbl. objlbl must not be null; the other fields may
   * be null, and type decides which missing levels still enter the filter. conn is not read,
   * because the lookup always goes through findrecord.
   */
  public static void findrecord_obj(Connection conn, int type, MyTextField objnaz, MyTextField objreg, MyTextField objprv, MyTextField objcom, MyLabel objlbl, String strlbl) {

    // recupero dati associati
    if (strlbl == null) strlbl = "";
    String naz = null;
    String reg = null;
    String prv = null;
    String com = null;

    // Levels finer than type that have no field get Globs.DEF_STRING instead of null, so
    // findrecord filters on them rather than skipping them. For example, TYPE_REG with only nation
    // and region fields also constrains province and municipality.
    if (type == TYPE_NAZ) {
      reg = Globs.DEF_STRING;
      prv = Globs.DEF_STRING;
      com = Globs.DEF_STRING;
    }
    else if (type == TYPE_REG) {
      prv = Globs.DEF_STRING;
      com = Globs.DEF_STRING;
    }
    else if (type == TYPE_PRV) {
      com = Globs.DEF_STRING;
    }

    if (objnaz != null) naz = objnaz.getText();
    if (objreg != null) reg = objreg.getText();
    if (objprv != null) prv = objprv.getText();
    if (objcom != null) com = objcom.getText();
    // The label starts as strlbl and keeps it when every present field is empty, since then no
    // query runs.
    objlbl.setText(strlbl);
    if ((objnaz != null && ! objnaz.getText().isEmpty())
        || (objreg != null && ! objreg.getText().isEmpty())
        || (objprv != null && ! objprv.getText().isEmpty())
        || (objcom != null && ! objcom.getText().isEmpty())) {
      try {
        ResultSet paesi = Paesi.findrecord(naz, reg, prv, com);
        // Presets the label to Globs.STR_NODATA under the Globs.checkNullEmpty test. A found row
        // overwrites it, so the no-data text remains only on a miss.
        if (objnaz != null && ! Globs.checkNullEmpty(naz)) objlbl.setText(Globs.STR_NODATA);
        if (objreg != null && ! Globs.checkNullEmpty(reg)) objlbl.setText(Globs.STR_NODATA);
        if (objprv != null && ! Globs.checkNullEmpty(prv)) objlbl.setText(Globs.STR_NODATA);
        if (objcom != null && ! Globs.checkNullEmpty(com)) objlbl.setText(Globs.STR_NODATA);
        if (paesi != null) {
          if (objnaz != null) objnaz.setText(paesi.getString(Paesi.CODNAZ));
          if (objreg != null) objreg.setText(paesi.getString(Paesi.CODREG));
          if (objprv != null) objprv.setText(paesi.getString(Paesi.CODPRV));
          if (objcom != null) objcom.setText(paesi.getString(Paesi.CODCOM));
          objlbl.setText(paesi.getString(Paesi.DESCRIPT));
          // Closing the result set also closes its statement, through the closeOnCompletion set in
          // findrecord.
          paesi.close();
        }
      }
      catch (SQLException e) {
        Globs.gest_errore(null, e, true, false);
      }
    }
  }

  /**
   * Replaces every listener on objbtn with one that opens the Tabdoc list, then copies the chosen
   * tabdoc_code into objtxt1 and tabdoc_descript into objlbl. Removing the old listeners first
   * lets the method be called repeatedly on the same button without stacking several searches.
   */
  public static void btnrecord_obj(final Connection conn, final String progname, MyButton objbtn, final MyTextField objtxt1, final MyTextField objtxt2, final Integer filter, final MyLabel objlbl) {

    // rimozione di tutti gli oggetti ActionListener
    ActionListener[] al = objbtn.getActionListeners();
    for (int i = 0; i < al.length; i++) objbtn.removeActionListener(al[i]);

    // impostazione dell'oggetto BottoneCerca per simulare ricerche
    objbtn.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // verifiche
        if (objtxt1 == null) return;

        objtxt1.requestFocusInWindow();

        ListParams lp = null;
        // A bound taken from objtxt2 applies only when objtxt2 and filter are given and objtxt2 is
        // visible with non-empty text. filter 0 keeps codes up to objtxt2; any other value keeps
        // codes from objtxt2 upward.
        if (objtxt1 != null && objtxt2 != null && filter != null) {
          lp = new ListParams("tabdoc");
          if (objtxt2.isVisible() && ! objtxt2.getText().isEmpty()) {
            if (filter.equals(0))
              lp.WHERE = " @AND tabdoc_code <= '" + objtxt2.getText() + "'";
            else
              lp.WHERE = " @AND tabdoc_code >= '" + objtxt2.getText() + "'";
          }
        }

        HashMap<String, String> valoresel = Tabdoc.lista(conn, progname, "Lista Tabella Documenti", lp);

        // Nothing is written when the returned map is empty or its tabdoc_code is empty, so the
        // fields keep their previous values.
        if (valoresel.size() == 0) return;
        if (valoresel.get("tabdoc_code").isEmpty()) return;

        objtxt1.setText(valoresel.get("tabdoc_code"));
        objlbl.setText(valoresel.get("tabdoc_descript"));

      }
    });
  }

  // metodi di liste
  public static HashMap<String, String> lista(String progname, String titolo, int type, ListParams lp) {

    // Opens the selection popup on the paesi table, restricted to one hierarchy level, and returns
    // the popup's result map. The level conditions are appended to lp.WHERE in @AND form, so any
    // filters a caller already placed there are kept.
    if (lp == null) lp = new ListParams(Paesi.TABLE);
    if (titolo != null) lp.TITOLO = titolo;

    // Each level requires its own code and every coarser one to be non-empty and every finer one
    // to be empty; for example, TYPE_REG selects rows with nation and region set but no province
    // or municipality. Only the nation and region lists set their own columns; the other levels
    // keep whatever lp already holds.
    if (type == TYPE_NAZ) {
      lp.LARGCOLS = new Integer[] { 60, 300 };
      lp.NAME_COLS = new String[] { "Codice", "Denominazione" };
      lp.DB_COLS = new String[] { Paesi.CODNAZ, Paesi.DESCRIPT };
      lp.WHERE += " @AND " + Paesi.CODNAZ + " <> ''" + " @AND " + Paesi.CODREG + " = ''" + " @AND " + Paesi.CODPRV + " = ''" + " @AND " + Paesi.CODCOM + " = ''";
    }
    else if (type == TYPE_REG) {
      lp.LARGCOLS = new Integer[] { 60, 300, 60 };
      lp.NAME_COLS = new String[] { "Codice", "Denominazione", "Stato" };
      lp.DB_COLS = new String[] { Paesi.CODREG, Paesi.DESCRIPT, Paesi.CODNAZ };
      lp.WHERE += " @AND " + Paesi.CODNAZ + " <> ''" + " @AND " + Paesi.CODREG + " <> ''" + " @AND " + Paesi.CODPRV + " = ''" + " @AND " + Paesi.CODCOM + " = ''";
    }
    else if (type == TYPE_PRV) {
      lp.WHERE += " @AND " + Paesi.CODNAZ + " <> ''" + " @AND " + Paesi.CODREG + " <> ''" + " @AND " + Paesi.CODPRV + " <> ''" + " @AND " + Paesi.CODCOM + " = ''";
    }
    else if (type == TYPE_COM) {
      lp.WHERE += " @AND " + Paesi.CODNAZ + " <> ''" + " @AND " + Paesi.CODREG + " <> ''" + " @AND " + Paesi.CODPRV + " <> ''" + " @AND " + Paesi.CODCOM + " <> ''";
    }

    return Popup_Lista.showDialog(Globs.DB.CONN_DBGEN, progname, Paesi.TABLE, lp);

  }

}
