/*
 * Defines the price-list table (column names, numeric codes, and the CREATE TABLE and index
 * statements) and the lookups that screens use to read it. findrecord builds a parameterized
 * SELECT from whichever key parts are non-null and returns a scrollable result set already on its
 * first row, or null. The findrecord_obj overloads use it to show a list's description, and the
 * btnrecord_obj overloads bind a button to lista, which opens a Popup_Lista dialog and copies the
 * chosen code and description back. duplicate_All copies a list's product rows under a new code,
 * type and customer/supplier with one INSERT ... SELECT.
 */
package program.db.aziendali;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import program.db.Database;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.Popup_Lista;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;

public class Listin {

  public static int DB_TYPE = Database.DBAZI;
  
  public static final String TABLE = "listin";
  
  public static final String CODE = "listin_code";
  public static final String TYPE = "listin_type";
  public static final String CLIFOR = "listin_clifor";
  public static final String PRO = "listin_pro";
  public static final String DESCRIPT = "listin_descript";
  public static final String PREZATT = "listin_prezatt";
  public static final String RICARATT = "listin_ricaratt";
  public static final String SCONTOATT_1 = "listin_scontoatt_1";
  public static final String SCONTOATT_2 = "listin_scontoatt_2";
  public static final String SCONTOATT_3 = "listin_scontoatt_3";
  public static final String SCONTOATT_4 = "listin_scontoatt_4";
  public static final String DTAGG = "listin_dtagg";
  public static final String PREZFUT = "listin_prezfut";
  public static final String RICARFUT = "listin_ricarfut";
  public static final String SCONTOFUT_1 = "listin_scontofut_1", SCONTOFUT_2 = "listin_scontofut_2", SCONTOFUT_3 = "listin_scontofut_3", SCONTOFUT_4 = "listin_scontofut_4";
  public static final String DTVIG = "listin_dtvig";
  public static final String PREZMIN = "listin_prezmin";
  public static final String ARROTOND = "listin_arrotond";
  public static final String VALUTA = "listin_valuta";
  public static final String STORICO = "listin_storico";
  public static final String LORDIVA = "listin_lordiva";
  public static final String SCONQTA_1 = "listin_sconqta_1", SCONQTA_2 = "listin_sconqta_2", SCONQTA_3 = "listin_sconqta_3", SCONQTA_4 = "listin_sconqta_4";
  public static final String QTASCON_1 = "listin_qtascon_1", QTASCON_2 = "listin_qtascon_2", QTASCON_3 = "listin_qtascon_3", QTASCON_4 = "listin_qtascon_4";
  public static final String PRENDI = "listin_prendi";
  public static final String PAGHI = "listin_paghi";
  public static final String UNITAMIS = "listin_unitamis";
  public static final String RAPPCONV = "listin_rappconv";
  public static final String COEFMOLTIP = "listin_coefmoltip";
  public static final String SCONTPREVAL = "listin_scontpreval";
  public static final String TYPEPREZSCO = "listin_typeprezsco";
  public static final String NOTE = "listin_note";

  /**
   * Values of the TYPE column; for TYPE_CLI and TYPE_FOR, findrecord refuses to query unless
   * CLIFOR is a non-zero code.
   */
  public static final int TYPE_GEN = 0;
  public static final int TYPE_CLI = 1;
  public static final int TYPE_FOR = 2;
  
  public static final int SCONTPREVAL_TAB = 0;
  public static final int SCONTPREVAL_LIS  = 1;
  
  public static final int TYPEPREZSCO_LORDO = 0;
  public static final int TYPEPREZSCO_NETTO = 1;
  public static final int TYPEPREZSCO_NULL   = 2;
  
  public static final String CREATE_TABLE;
  static {
    // The primary key spans code, type, customer/supplier and product, so one list holds at most
    // one row per product for each customer or supplier. Rows whose product is empty are the ones
    // the pickers below show, and duplicate_All skips them.
    CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE +
        " (" + 
        CODE + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', " +
        TYPE + " TINYINT NOT NULL DEFAULT 0, "+
        CLIFOR + " INT NOT NULL DEFAULT 0, " +
        PRO + " VARCHAR(25) COLLATE " + Database.DB_COLLATE_CS + " NOT NULL DEFAULT '', " + 
        DESCRIPT + " VARCHAR(128) DEFAULT ''," +
        PREZATT + " DOUBLE DEFAULT 0, " +
        RICARATT + " DOUBLE DEFAULT 0, " +
        SCONTOATT_1 + " DOUBLE DEFAULT 0, " +
        SCONTOATT_2 + " DOUBLE DEFAULT 0, " +
        SCONTOATT_3 + " DOUBLE DEFAULT 0, " +
        SCONTOATT_4 + " DOUBLE DEFAULT 0, " +
        DTAGG + " DATE DEFAULT '" + Globs.DEF_DATE + "', " +
        PREZFUT + " DOUBLE DEFAULT 0, " + 
        RICARFUT + " DOUBLE DEFAULT 0, " +
        SCONTOFUT_1 + " DOUBLE DEFAULT 0, " +
        SCONTOFUT_2 + " DOUBLE DEFAULT 0, " +
        SCONTOFUT_3 + " DOUBLE DEFAULT 0, " +
        SCONTOFUT_4 + " DOUBLE DEFAULT 0, " +
        DTVIG + " DATE DEFAULT '" + Globs.DEF_DATE + "', " +
        PREZMIN + " DOUBLE DEFAULT 0, " + 
        ARROTOND + " TINYINT DEFAULT 0, " +
        VALUTA + " VARCHAR(10) DEFAULT '', " +
        STORICO + " BOOL DEFAULT 0, " +
        LORDIVA + " BOOL DEFAULT 0, " +
        SCONQTA_1 + " DOUBLE DEFAULT 0, " +
        SCONQTA_2 + " DOUBLE DEFAULT 0, " +
        SCONQTA_3 + " DOUBLE DEFAULT 0, " +
        SCONQTA_4 + " DOUBLE DEFAULT 0, " +
        QTASCON_1 + " DOUBLE DEFAULT 0, " +
        QTASCON_2 + " DOUBLE DEFAULT 0, " +
        QTASCON_3 + " DOUBLE DEFAULT 0, " +
        QTASCON_4 + " DOUBLE DEFAULT 0, " +
        PRENDI + " INT DEFAULT 0, " +
        PAGHI + " INT DEFAULT 0, " +
        UNITAMIS + " VARCHAR(10) DEFAULT '', " +
        RAPPCONV + " DOUBLE DEFAULT 0, " + 
        COEFMOLTIP + " DOUBLE DEFAULT 0, " +
        SCONTPREVAL + " TINYINT DEFAULT 0, " +
        TYPEPREZSCO + " TINYINT DEFAULT 0, " +
        NOTE + " VARCHAR(128) DEFAULT '', " + 
        "PRIMARY KEY (" + CODE + "," + TYPE + "," + CLIFOR + "," + PRO + ")" +
        ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";
  }

  /**
   * Alters an existing table, so it can only run after CREATE_TABLE; it adds the composite key
   * index plus one index per listed column.
   */
  public static final String CREATE_INDEX = "ALTER TABLE " + TABLE +
      " ADD INDEX " + TABLE + "_keys (" + CODE + "," + TYPE + "," + CLIFOR + "," + PRO + "), " +
      " ADD INDEX " + CODE + " (" + CODE + "), " + 
      " ADD INDEX " + TYPE + " (" + TYPE + "), " + 
      " ADD INDEX " + CLIFOR + " (" + CLIFOR + "), " + 
      " ADD INDEX " + PRO + " (" + PRO + "), " + 
      " ADD INDEX " + DESCRIPT + " (" + DESCRIPT + "), " +
      " ADD INDEX " + LORDIVA + " (" + LORDIVA + ")";

  // raddoppia backslash e apici per l'uso in un letterale SQL
  private static String sqlEscape(String value) {
    // Used wherever user text is concatenated into a quoted literal instead of bound as a
    // parameter; for example O'Neil becomes O''Neil and a\b becomes a\\b.
    return value.replace("\\", "\\\\").replace("'", "''");
  }

  /**
   * Each null argument drops its condition, so all four null selects every row. Returns null on a
   * closed or null connection, on no match or on an SQLException; otherwise the caller receives
   * the open result set and must close it.
   */
  public static ResultSet findrecord(Connection conn, String liscode, Integer listype, Integer lisclifor, String lispro) {
    ResultSet rs = null;
    // Se il codice listino riguarda i clienti o i fornitori allora diventa obbligatorio il codice del cliente/fornitore
    if (listype != null && (listype == Listin.TYPE_CLI || listype == Listin.TYPE_FOR) && (lisclifor == null || lisclifor.equals(0))) {
      // Customer or supplier lists without a code would match every customer's rows, so the lookup
      // stops here without touching the database.
      return null;
    }
    try {
      if (conn == null  || conn.isClosed()) {
        return null;
      }
      // Every condition is prefixed with the @AND marker; the first marker becomes WHERE and the
      // rest AND, so code plus product gives " WHERE listin_code = ? AND listin_pro = ?".
      String where = "";
      if (liscode != null) {
        where += " @AND " + Listin.CODE + " = ?";
      }
      if (listype != null) {
        where += " @AND " + Listin.TYPE + " = ?";
      }
      if (lisclifor != null) {
        where += " @AND " + Listin.CLIFOR + " = ?";
      }
      if (lispro != null) {
        where += " @AND " + Listin.PRO + " = ?";
      }
      where = where.replaceFirst("@AND", "WHERE");
      where = where.replaceAll("@AND", "AND");
      String query = "SELECT * FROM " + Listin.TABLE + where;
      PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      // Parameters are bound under the same null checks and in the same order as the clauses
      // above, so the ? positions line up; changing one list without the other misbinds values.
      int x = 1;
      if (liscode != null) {
        ps.setString(x++, liscode);
      }
      if (listype != null) {
        ps.setInt(x++, listype);
      }
      if (lisclifor != null) {
        ps.setInt(x++, lisclifor);
      }
      if (lispro != null) {
        ps.setString(x++, lispro);
      }
      rs = ps.executeQuery();
      // first() needs the scroll-insensitive type chosen above, and leaves the set on the first
      // row so callers can read columns directly.
      if (rs.first()) {
        return rs;
      } else {
        return null;
      }
    } catch (SQLException err) {
      return null;
    }

  }
  
  /**
   * The label first gets strlbl (empty when null). If the field has text it becomes STR_NODATA,
   * and is replaced by the description only when a row matches with any type and customer/supplier
   * and with product DEF_STRING.
   */
  public static void findrecord_obj(Connection conn, MyTextField objtxt, MyLabel objlbl, String strlbl) {
    
    if (strlbl == null) strlbl = "";
    objlbl.setText(strlbl);
    try {
      // An empty code leaves the default text in place and does no query.
      if (objtxt.getText().isEmpty()) {
      } else {
        ResultSet listin = Listin.findrecord(conn, objtxt.getText(), null, null, Globs.DEF_STRING);
        objlbl.setText(Globs.STR_NODATA);
        if (listin != null) {
          objlbl.setText(listin.getString(Listin.DESCRIPT));
          listin.close();
        }
      }
    } catch (SQLException err) {
      // findrecord already turns its own SQL errors into null, so this catch only sees failures
      // from reading the description or closing the set.
      Globs.gest_errore(null, err, true, false);
    }
  
  }

  /**
   * Same lookup as the label overload, writing the result into a text field instead.
   */
  public static void findrecord_obj(Connection conn, MyTextField objtxt, MyTextField objdesc, String strlbl) {
    
    if (strlbl == null) strlbl = "";
    objdesc.setText(strlbl);
    try {
      if (objtxt.getText().isEmpty()) {
      } else {
        ResultSet listin = Listin.findrecord(conn, objtxt.getText(), null, null, Globs.DEF_STRING);
        objdesc.setText(Globs.STR_NODATA);
        if (listin != null) {
          objdesc.setText(listin.getString(Listin.DESCRIPT));
          listin.close();
        }
      }
    } catch (SQLException err) {
      Globs.gest_errore(null, err, true, false);
    }
  
  }
  
  /**
   * Existing listeners are removed first, so calling this again on the same button replaces the
   * handler rather than adding a second dialog launch.
   */
  public static void btnrecord_obj(final Connection conn, final String progname, MyButton objbtn, final MyTextField objtxt1, final MyTextField objtxt2, final Integer filter, final MyLabel objlbl) {
    ActionListener[] al = objbtn.getActionListeners();
    for (int x=0; x < al.length; x++) {
      objbtn.removeActionListener(al[x]);
    }
    objbtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (objtxt1 == null) return;
        objtxt1.requestFocusInWindow();
        ListParams lp = null;
        // With a second field and a filter, a visible non-empty objtxt2 limits the choice to lists
        // whose code is at most (filter 0) or at least (any other filter) that value, as for a
        // from/to range; e.g. filter 0 and "L05" allow codes up to L05.
        if (objtxt1 != null && objtxt2 != null && filter != null) {
          lp = new ListParams(Listin.TABLE);
          if (objtxt2.isVisible() && !objtxt2.getText().isEmpty()) {
            if (filter.equals(0)) {
              lp.WHERE = " @AND " + Listin.CODE + " <= '" + sqlEscape(objtxt2.getText()) + "'" + " @AND " + Listin.PRO + " = ''";
            } else {
              lp.WHERE = " @AND " + Listin.CODE + " >= '" + sqlEscape(objtxt2.getText()) + "'" + " @AND " + Listin.PRO + " = ''";
            }
          }
        }
        // lispro is null when the range filter is set, because a non-null lispro makes lista
        // overwrite lp.WHERE; the range clause already requires an empty product. Otherwise ""
        // makes lista restrict the list to rows with an empty product.
        HashMap<String, String> valoresel = Listin.lista(conn, progname, "Listini Prodotti", null, (lp != null && objtxt2.isVisible() && !objtxt2.getText().isEmpty()) ? null : "", lp);
        // An empty map or an empty code means nothing was picked, so both fields keep their
        // values.
        if (valoresel.size() == 0) return;
        if (valoresel.get(Listin.CODE).isEmpty()) return;
        objtxt1.setText(valoresel.get(Listin.CODE));
        objlbl.setText(valoresel.get(Listin.DESCRIPT));
      }
    });
  }

  /**
   * Mirrors the label overload, but the chosen description goes into a text field.
   */
  public static void btnrecord_obj (final Connection conn, final String progname, MyButton objbtn, final MyTextField objtxt1, final MyTextField objtxt2, final Integer filter, final MyTextField objdesc) {
    ActionListener[] al = objbtn.getActionListeners();
    for (int x=0; x < al.length; x++) {
      objbtn.removeActionListener(al[x]);
    }
    objbtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (objtxt1 == null) return;
        objtxt1.requestFocusInWindow();
        ListParams lp = null;
        if (objtxt1 != null && objtxt2 != null && filter != null) {
          lp = new ListParams(Listin.TABLE);
          if (objtxt2.isVisible() && !objtxt2.getText().isEmpty()) {
            if (filter.equals(0)) {
              lp.WHERE = " @AND " + Listin.CODE + " <= '" + sqlEscape(objtxt2.getText()) + "'" + " @AND " + Listin.PRO + " = ''";
            } else {
              lp.WHERE = " @AND " + Listin.CODE + " >= '" + sqlEscape(objtxt2.getText()) + "'" + " @AND " + Listin.PRO + " = ''";
            }
          }
        }
        HashMap<String, String> valoresel = Listin.lista(conn, progname, "Listini Prodotti", null, (lp != null && objtxt2.isVisible() && !objtxt2.getText().isEmpty()) ? null : "", lp);
        if (valoresel.size() == 0) return;
        if (valoresel.get(Listin.CODE).isEmpty()) return;
        objtxt1.setText(valoresel.get(Listin.CODE));
        objdesc.setText(valoresel.get(Listin.DESCRIPT));
      }
    });
  }

  /**
   * The WHERE clause uses the non-null old keys plus a product condition. The SELECT list is the
   * table's own column list with the code replaced by a placeholder and the type and
   * customer/supplier replaced by the new values as literals. Returns true once the insert runs;
   * any SQL error, including a duplicate key when the target rows already exist, is reported and
   * gives false. new_type and new_clifor are unboxed, so they must not be null.
   */
  public static boolean duplicate_All(Connection conn, String old_code, Integer old_type, Integer old_clifor, String new_code, Integer new_type, Integer new_clifor) {
    if (conn == null) return false;
    ResultSet rs = null;
    try {
      String where = "";
      if (old_code != null)
        where += " @AND " + Listin.CODE + " = ?";
      if (old_type != null)
        where += " @AND " + Listin.TYPE + " = ?";
      if (old_clifor != null)
        where += " @AND " + Listin.CLIFOR + " = ?";
      // copia solo le righe con prodotto valorizzato
      where += " @AND " + Listin.PRO + " <> ?";
      where = where.replaceFirst("@AND", "WHERE");
      where = where.replaceAll("@AND", "AND");
      
      // Joins every column name from getTableCols with commas and no trailing comma, e.g.
      // "listin_code,listin_type,...,listin_note"; the same list names the insert targets and
      // feeds the SELECT.
      String old_cols = "";
      String new_cols = "";
      ArrayList<String> vett_cols = Globs.DB.getTableCols(conn, Listin.TABLE);
      for (int i=0; i < vett_cols.size(); i++) {
        if (i == vett_cols.size() - 1) {
          old_cols = old_cols.concat(vett_cols.get(i));
        } else {
          old_cols = old_cols.concat(vett_cols.get(i) + ",");
        }
      }
      
      // sostituisce codice, tipo e cliente/fornitore con i nuovi valori
      new_cols = old_cols;
      // Replacements match only a name followed by a comma, so the column in last position would
      // be copied unchanged. codeParam tells whether a placeholder was inserted, which decides
      // whether the first ? belongs to the new code.
      boolean codeParam = new_cols.contains(Listin.CODE + ",");
      new_cols = new_cols.replace(Listin.CODE + ",", "?,");
      new_cols = new_cols.replace(Listin.TYPE +  ",", new_type.intValue() + ",");
      new_cols = new_cols.replace(Listin.CLIFOR + ",", new_clifor.intValue() + ",");

      // For example, with type 1 and customer 42 this yields "SELECT ?,1,42,listin_pro,... FROM
      // listin WHERE listin_code = ? AND listin_pro <> ?".
      String query = "INSERT INTO " + Listin.TABLE + " (" + old_cols + ")" + " SELECT " + new_cols + " FROM " + Listin.TABLE + where;
      System.out.println("old_code = " + old_code + " - old_type = " + old_type + " - old_clifor = " + old_clifor + " - new_code = " + new_code + " - new_type = " + new_type + " - new_clifor = " + new_clifor);
      System.out.println(query);
      PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      // The placeholder in the SELECT list comes before the WHERE placeholders, so the new code is
      // bound first and then the old keys, in the order they were added to the clause.
      int x = 1;
      if (codeParam) {
        ps.setString(x++, String.valueOf(new_code));
      }
      if (old_code != null) {
        ps.setString(x++, old_code);
      }
      if (old_type != null) {
        ps.setInt(x++, old_type);
      }
      if (old_clifor != null) {
        ps.setInt(x++, old_clifor);
      }
      // Binds the product condition to the empty string, so only rows with a product are copied.
      ps.setString(x++, "");
      ps.executeUpdate();
      return true;
    } catch (SQLException err) {
      Globs.gest_errore(null, err, true, false);
    }
    return false;
  }

  /**
   * Fills in or creates the dialog parameters and returns the map that Popup_Lista gives back,
   * which callers treat as empty when nothing was chosen. Both filters assign lp.WHERE instead of
   * appending, so a non-null lispro replaces a code filter or any WHERE the caller put in lp.
   */
  public static HashMap<String, String> lista (Connection conn, String progname, String titolo, String liscode, String lispro, ListParams lp) {
    if (lp == null) {
      lp = new ListParams(Listin.TABLE);
    }
    if (titolo != null) lp.TITOLO = titolo;
    if (liscode != null)
      lp.WHERE = " @AND " + Listin.CODE + " = '" + sqlEscape(liscode) + "'";
    if (lispro != null)
      lp.WHERE = " @AND " + Listin.PRO + " = '" + sqlEscape(lispro) + "'";
    return Popup_Lista.showDialog(conn, progname, Listin.TABLE, lp);
  }

}
