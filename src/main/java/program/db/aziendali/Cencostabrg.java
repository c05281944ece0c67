/*
 * Defines the schema and lookups for the cost-centre grouping table, where each group code holds
 * twenty slots pairing a cost-centre code with a percentage. findrecord fetches one row by code.
 * findrecord_obj uses it to show the group description in a label. btnrecord_obj wires a button to
 * a list dialog, opened through lista and Popup_Lista.showDialog, that fills a code field and
 * label from the row picked.
 */
package program.db.aziendali;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import program.db.Database;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.Popup_Lista;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;

public class Cencostabrg {
  
  /**
   * Ties this table to the Database.DBAZI database constant.
   */
  public static int DB_TYPE = Database.DBAZI;

  public static final String TABLE = "cencostabrg";
  /**
   * Column names carry the table name as prefix, e.g. "cencostabrg_code", so they do not clash
   * with the cost-centre table's columns.
   */
  public static final String CODE = TABLE+"_code";
  public static final String DESCRIPT = TABLE+"_descript";
  /**
   * Twenty code columns, each paired by its number with the PERCINCID column of the same index.
   */
  public static final String CODECOSTO_1 = TABLE+"_codecosto_1";
  public static final String CODECOSTO_2 = TABLE+"_codecosto_2";
  public static final String CODECOSTO_3 = TABLE+"_codecosto_3";
  public static final String CODECOSTO_4 = TABLE+"_codecosto_4";
  public static final String CODECOSTO_5 = TABLE+"_codecosto_5";
  public static final String CODECOSTO_6 = TABLE+"_codecosto_6";
  public static final String CODECOSTO_7 = TABLE+"_codecosto_7";
  public static final String CODECOSTO_8 = TABLE+"_codecosto_8";
  public static final String CODECOSTO_9 = TABLE+"_codecosto_9";
  public static final String CODECOSTO_10 = TABLE+"_codecosto_10";
  public static final String CODECOSTO_11 = TABLE+"_codecosto_11";
  public static final String CODECOSTO_12 = TABLE+"_codecosto_12";
  public static final String CODECOSTO_13 = TABLE+"_codecosto_13";
  public static final String CODECOSTO_14 = TABLE+"_codecosto_14";
  public static final String CODECOSTO_15 = TABLE+"_codecosto_15";
  public static final String CODECOSTO_16 = TABLE+"_codecosto_16";
  public static final String CODECOSTO_17 = TABLE+"_codecosto_17";
  public static final String CODECOSTO_18 = TABLE+"_codecosto_18";
  public static final String CODECOSTO_19 = TABLE+"_codecosto_19";
  public static final String CODECOSTO_20 = TABLE+"_codecosto_20";
  /**
   * Percentages matching the CODECOSTO slot with the same number; all default to 0 in the DDL.
   */
  public static final String PERCINCID_1 = TABLE+"_percincid_1";
  public static final String PERCINCID_2 = TABLE+"_percincid_2";
  public static final String PERCINCID_3 = TABLE+"_percincid_3";
  public static final String PERCINCID_4 = TABLE+"_percincid_4";
  public static final String PERCINCID_5  = TABLE+"_percincid_5";
  public static final String PERCINCID_6 = TABLE+"_percincid_6";
  public static final String PERCINCID_7 = TABLE+"_percincid_7";
  public static final String PERCINCID_8 = TABLE+"_percincid_8";
  public static final String PERCINCID_9 = TABLE+"_percincid_9";
  public static final String PERCINCID_10 = TABLE+"_percincid_10";
  public static final String PERCINCID_11 = TABLE+"_percincid_11";
  public static final String PERCINCID_12 = TABLE+"_percincid_12";
  public static final String PERCINCID_13 = TABLE+"_percincid_13";
  public static final String PERCINCID_14 = TABLE+"_percincid_14";
  public static final String PERCINCID_15 = TABLE+"_percincid_15";
  public static final String PERCINCID_16 = TABLE+"_percincid_16";
  public static final String PERCINCID_17 = TABLE+"_percincid_17";
  public static final String PERCINCID_18 = TABLE+"_percincid_18";
  public static final String PERCINCID_19 = TABLE+"_percincid_19";
  public static final String PERCINCID_20 = TABLE+"_percincid_20";
  public static final String NOTE = TABLE+"_note";  
  
  /**
   * IF NOT EXISTS lets this run on every start. CODE is the primary key, and the slot columns are
   * nullable with empty or zero defaults.
   */
  public static final String CREATE_TABLE =  "CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
      CODE+" VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
      DESCRIPT+" VARCHAR(128) DEFAULT '', "+      
      CODECOSTO_1+" VARCHAR(10) DEFAULT '', "+
      CODECOSTO_2+" VARCHAR(10) DEFAULT '', "+  
      CODECOSTO_3+" VARCHAR(10) DEFAULT '', "+  
      CODECOSTO_4+" VARCHAR(10) DEFAULT '', "+  
      CODECOSTO_5+" VARCHAR(10) DEFAULT '', "+  
      CODECOSTO_6+" VARCHAR(10) DEFAULT '', "+  
      CODECOSTO_7+" VARCHAR(10) DEFAULT '', "+  
      CODECOSTO_8+" VARCHAR(10) DEFAULT '', "+  
      CODECOSTO_9+" VARCHAR(10) DEFAULT '', "+  
      CODECOSTO_10+" VARCHAR(10) DEFAULT '', "+  
      CODECOSTO_11+" VARCHAR(10) DEFAULT '', "+  
      CODECOSTO_12+" VARCHAR(10) DEFAULT '', "+  
      CODECOSTO_13+" VARCHAR(10) DEFAULT '', "+  
      CODECOSTO_14+" VARCHAR(10) DEFAULT '', "+  
      CODECOSTO_15+" VARCHAR(10) DEFAULT '', "+  
      CODECOSTO_16+" VARCHAR(10) DEFAULT '', "+  
      CODECOSTO_17+" VARCHAR(10) DEFAULT '', "+  
      CODECOSTO_18+" VARCHAR(10) DEFAULT '', "+  
      CODECOSTO_19+" VARCHAR(10) DEFAULT '', "+  
      CODECOSTO_20+" VARCHAR(10) DEFAULT '', "+  
      PERCINCID_1+" DOUBLE DEFAULT 0, "+
      PERCINCID_2+" DOUBLE DEFAULT 0, "+
      PERCINCID_3+" DOUBLE DEFAULT 0, "+
      PERCINCID_4+" DOUBLE DEFAULT 0, "+
      PERCINCID_5+" DOUBLE DEFAULT 0, "+
      PERCINCID_6+" DOUBLE DEFAULT 0, "+
      PERCINCID_7+" DOUBLE DEFAULT 0, "+
      PERCINCID_8+" DOUBLE DEFAULT 0, "+
      PERCINCID_9+" DOUBLE DEFAULT 0, "+
      PERCINCID_10+" DOUBLE DEFAULT 0, "+
      PERCINCID_11+" DOUBLE DEFAULT 0, "+
      PERCINCID_12+" DOUBLE DEFAULT 0, "+
      PERCINCID_13+" DOUBLE DEFAULT 0, "+
      PERCINCID_14+" DOUBLE DEFAULT 0, "+
      PERCINCID_15+" DOUBLE DEFAULT 0, "+
      PERCINCID_16+" DOUBLE DEFAULT 0, "+
      PERCINCID_17+" DOUBLE DEFAULT 0, "+
      PERCINCID_18+" DOUBLE DEFAULT 0, "+
      PERCINCID_19+" DOUBLE DEFAULT 0, "+
      PERCINCID_20+" DOUBLE DEFAULT 0, "+
      NOTE+" VARCHAR(256) DEFAULT '', "+
      "PRIMARY KEY ("+CODE+")"+
      ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

  /**
   * The only extra index is on the description column, named after it.
   */
  public static final String CREATE_INDEX =  "ALTER TABLE "+TABLE+" "+
      "ADD INDEX "+DESCRIPT+" ("+DESCRIPT+")";

  /////////////////////////////////////////////////////////////////
  // TROVA IL RECORD DATO IL CODICE
  public static ResultSet findrecord(Connection conn, String code) {

    ResultSet rs = null;
    try {
      
      // A null or closed connection makes the lookup report null, just as for a missing code.
      if (conn == null || conn.isClosed())
        return null;
            
      String where = "";
      
      // The placeholder becomes WHERE for the first condition and AND for any others. A null code
      // gives no WHERE at all, and the first table row is returned.
      if (code != null) where += " @AND "+Cencostabrg.CODE+" = ?";
      
      where = where.replaceFirst("@AND","WHERE");      
      where = where.replaceAll("@AND","AND");
     
      String query = "SELECT * FROM "+TABLE+where;
    
      // The scroll-insensitive type is what makes the rs.first() call below valid.
      PreparedStatement ps = conn.prepareStatement(query,
                                                   ResultSet.TYPE_SCROLL_INSENSITIVE,
                                                   ResultSet.CONCUR_READ_ONLY);
      
      // Bind index that advances once per condition actually added.
      int x = 1;
      if (code != null) ps.setString(x++,code);
            
      rs = ps.executeQuery();

      // A found row is returned positioned on it, and the caller is responsible for closing it.
      if (rs.first())
        return rs;
    }
    catch (SQLException err) {
      // SQL errors collapse into null, so callers handle failure and absence the same way.
      return null;
    }

    return null;

  }

  ///////////////////////////////////////////////////
  public static void findrecord_obj(Connection conn, MyTextField objtxt, MyLabel objlbl, String strlbl) {

    // A null placeholder becomes empty text, so the label is always reset before the lookup.
    if (strlbl == null) strlbl = "";
    
    objlbl.setText(strlbl);
    
    try {
      // The query runs only when the code field holds text. Otherwise the label keeps strlbl.
      if (!objtxt.getText().isEmpty()) {
        ResultSet cencostabrg = findrecord(conn, objtxt.getText());
        // STR_NODATA stays when findrecord gives null, and is replaced by the description when a
        // row exists.
        objlbl.setText(Globs.STR_NODATA);
        if (cencostabrg != null) {
          objlbl.setText(cencostabrg.getString(Cencostabrg.DESCRIPT));
          cencostabrg.close();
        }
      }
    }
    catch (SQLException e) {
      // Errors reading the row are passed to the shared error handler rather than thrown to the
      // caller.
      Globs.gest_errore(null, e, true, false);
    }
    
  }
  
  ///////////////////////////////////////////////////
  public static void btnrecord_obj(Connection conn, String progname,
                                   MyButton objbtn,
                                   MyTextField objtxt1, MyTextField objtxt2, Integer filter,
                                   MyLabel objlbl) {

    // Rimuovo tutti gli action preesistenti
    ActionListener[] al = objbtn.getActionListeners();
    // Existing listeners are removed first so calling this again for the same button replaces the
    // handler instead of adding a second one.
    for (int x = 0; x < al.length; x++)
      objbtn.removeActionListener(al[x]);
    
    objbtn.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        
        if (objtxt1 == null)
          return;
        
        objtxt1.requestFocusInWindow();

        ListParams lp = null;
        
        // The code-range filter applies only when a second field and a filter value are both
        // supplied. Otherwise lista builds default parameters.
        if (objtxt1 != null && objtxt2 != null && filter != null) {
          lp = new ListParams(Cencostabrg.TABLE);
          if (objtxt2.isVisible() && !objtxt2.getText().isEmpty()) {
            // Codice escapato per l'uso nel literal SQL
            String codfiltro = objtxt2.getText().replace("\\", "\\\\").replace("'", "''");
            // Filter 0 shows codes up to the other field's value, and anything else codes from it
            // onward. With "G10" and filter 1 the clause is " @AND cencostabrg_code >= 'G10'".
            if (filter.equals(0))
              lp.WHERE = " @AND "+Cencostabrg.CODE+" <= '"+codfiltro+"'";
            else
              lp.WHERE = " @AND "+Cencostabrg.CODE+" >= '"+codfiltro+"'";
          }
        }
        
        HashMap<String,String> valoresel = lista(conn,
                                                 progname,
                                                 "Lista Tabella Raggruppamento Centri di Costo",
                                                 lp);
        
        // No selection returns an empty map and changes nothing. A selected row with an empty code
        // is also ignored.
        if (valoresel.size() == 0)
          return;
        else if (!valoresel.get(Cencostabrg.CODE).isEmpty()) {
          objtxt1.setText(valoresel.get(Cencostabrg.CODE));
          objlbl.setText(valoresel.get(Cencostabrg.DESCRIPT));
        }
        
      }
      
    });
    
  }
 
  /////////////////////////////////////////////////////////////////
  // Tabella Raggruppamento Centri di Costo
  public static HashMap<String,String> lista(Connection conn,
                                             String progname,
                                             String titolo,
                                             ListParams lp) {
    
    // Creates parameters for this table when none are given. A supplied title replaces lp's title.
    if (lp == null)
      lp = new ListParams(Cencostabrg.TABLE);
    
    if (titolo != null)
      lp.TITOLO = titolo;
    
    // The result is the dialog's map of the chosen row, keyed by column name.
    return Popup_Lista.showDialog(conn,progname,
                                                              Cencostabrg.TABLE, lp);
      
    
  }
  
}
