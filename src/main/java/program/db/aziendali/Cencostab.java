/*
 * Defines the schema and UI lookups for the cost-centre table: column-name constants, DDL strings,
 * and helpers that read a record by code and show its description in Swing fields. findrecord runs
 * the parameterised query. findrecord_obj calls it to fill a label or text field with the
 * description. btnrecord_obj attaches a button handler that goes through lista to
 * Popup_Lista.showDialog and writes the chosen code and description back into the given fields.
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

public class Cencostab {
  
  /**
   * Ties this table to the Database.DBAZI database constant.
   */
  public static int DB_TYPE = Database.DBAZI;

  public static final String TABLE = "cencostab";
  /**
   * Each column name is the table name plus a suffix, e.g. CODE is "cencostab_code", so the names
   * stay distinct from other tables' columns in a joined result.
   */
  public static final String CODE = TABLE+"_code";
  public static final String DESCRIPT = TABLE+"_descript";
  public static final String STATUS = TABLE+"_status";
  public static final String PERCEFFIC = TABLE+"_perceffic";
  public static final String CATCODE = TABLE+"_catcode";
  public static final String PCONTI_MM = TABLE+"_pconti_mm";
  public static final String PCONTI_CC = TABLE+"_pconti_cc";
  public static final String PCONTI_SS = TABLE+"_pconti_ss";
  public static final String UBICAZIONE = TABLE+"_ubicazione";
  public static final String COSTOMACCH = TABLE+"_costomacch";
  public static final String COSTOTIPMACC = TABLE+"_costotipmacc";
  public static final String OPERUTENTE = TABLE+"_operutente";
  public static final String COGNOME = TABLE+"_cognome";
  public static final String NOME = TABLE+"_nome";
  public static final String DTASSUNZ = TABLE+"_dtassunz";
  public static final String QUALIFICA = TABLE+"_qualifica";
  public static final String COSTOLAVORD = TABLE+"_costolavord";
  public static final String COSTOLAVSTR = TABLE+"_costolavstr";
  public static final String COSTOTIPLAV = TABLE+"_costotiplav";
  public static final String COSTOCOD_1 = TABLE+"_costocod_1";
  public static final String COSTOVAL_1 = TABLE+"_costoval_1";
  public static final String COSTOTIP_1 = TABLE+"_costotip_1";
  public static final String COSTOCOD_2 = TABLE+"_costocod_2";
  public static final String COSTOVAL_2 = TABLE+"_costoval_2";
  public static final String COSTOTIP_2 = TABLE+"_costotip_2";
  public static final String COSTOCOD_3 = TABLE+"_costocod_3";
  public static final String COSTOVAL_3 = TABLE+"_costoval_3";
  public static final String COSTOTIP_3 = TABLE+"_costotip_3";
  public static final String COSTOCOD_4 = TABLE+"_costocod_4";
  public static final String COSTOVAL_4 = TABLE+"_costoval_4";
  public static final String COSTOTIP_4 = TABLE+"_costotip_4";
  public static final String COSTOCOD_5 = TABLE+"_costocod_5";
  public static final String COSTOVAL_5 = TABLE+"_costoval_5";
  public static final String COSTOTIP_5 = TABLE+"_costotip_5";
  public static final String NOTE = TABLE+"_note";
  public static final String UTLASTAGG = TABLE+"_utlastagg";
  public static final String DTLASTAGG = TABLE+"_dtlastagg";
    
  /**
   * Values for the STATUS column; its DDL default of 0 equals STATUS_ATTIVO.
   */
  public static final int STATUS_ATTIVO = 0;     // ATTIVO
  public static final int STATUS_INATTIVO = 1;   // INATTIVO
  
  /**
   * Values for the QUALIFICA column; the NOT NULL default 0 in CREATE_TABLE equals QUALIFICA_NULL.
   */
  public static final int QUALIFICA_NULL = 0;   // Qualifica Null
  public static final int QUALIFICA_COM = 1;   // Comune
  public static final int QUALIFICA_QUAL = 2;   // Qualificato
  public static final int QUALIFICA_SPEC = 3;   // Specializzato

  /**
   * Cost-type codes 0 to 2; every NOT NULL TINYINT type column in CREATE_TABLE defaults to 0,
   * which equals COSTOTIP_ORA.
   */
  public static final int COSTOTIP_ORA = 0;   // Costo Orario
  public static final int COSTOTIP_QTA = 1;   // Costo per Qtà
  public static final int COSTOTIP_FIS = 2;   // Costo Fisso

  /**
   * IF NOT EXISTS lets this run against a database that already has the table; CODE is the primary
   * key, so each code appears at most once.
   */
  public static final String CREATE_TABLE =  "CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
      CODE+" VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
      DESCRIPT+" VARCHAR(128) DEFAULT '', "+
      STATUS+" INT DEFAULT 0, "+
      PERCEFFIC+" DOUBLE DEFAULT 0, "+      
      CATCODE+" VARCHAR(10) DEFAULT '', "+
      PCONTI_MM+" TINYINT DEFAULT 0, "+
      PCONTI_CC+" TINYINT DEFAULT 0, "+
      PCONTI_SS+" INT DEFAULT 0, "+
      UBICAZIONE+" VARCHAR(30) DEFAULT '', "+      
      COSTOMACCH+" DOUBLE DEFAULT 0, "+
      COSTOTIPMACC+" TINYINT NOT NULL DEFAULT 0, "+
      OPERUTENTE+" VARCHAR(40) DEFAULT '', "+
      COGNOME+" VARCHAR(40) DEFAULT '', "+
      NOME+" VARCHAR(40) DEFAULT '', "+
      DTASSUNZ+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+      
      QUALIFICA+" TINYINT NOT NULL DEFAULT 0, "+
      COSTOLAVORD+" DOUBLE DEFAULT 0, "+
      COSTOLAVSTR+" DOUBLE DEFAULT 0, "+
      COSTOTIPLAV+" TINYINT NOT NULL DEFAULT 0, "+
      COSTOCOD_1+" VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
      COSTOVAL_1+" DOUBLE DEFAULT 0, "+
      COSTOTIP_1+" TINYINT NOT NULL DEFAULT 0, "+
      COSTOCOD_2+" VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
      COSTOVAL_2+" DOUBLE DEFAULT 0, "+
      COSTOTIP_2+" TINYINT NOT NULL DEFAULT 0, "+
      COSTOCOD_3+" VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
      COSTOVAL_3+" DOUBLE DEFAULT 0, "+
      COSTOTIP_3+" TINYINT NOT NULL DEFAULT 0, "+
      COSTOCOD_4+" VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
      COSTOVAL_4+" DOUBLE DEFAULT 0, "+
      COSTOTIP_4+" TINYINT NOT NULL DEFAULT 0, "+
      COSTOCOD_5+" VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
      COSTOVAL_5+" DOUBLE DEFAULT 0, "+
      COSTOTIP_5+" TINYINT NOT NULL DEFAULT 0, "+
      NOTE+" VARCHAR(256) DEFAULT '', "+
      UTLASTAGG+" VARCHAR(40) DEFAULT '', "+
      DTLASTAGG+" DATETIME DEFAULT '"+Globs.DEF_DATETIME+"', "+
      "PRIMARY KEY ("+CODE+")"+
      ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

  /**
   * Adds two secondary indexes, each named after its column, so lookups by category code or by
   * qualification need not scan the table.
   */
  public static final String CREATE_INDEX =  "ALTER TABLE "+TABLE+" "+
      "ADD INDEX "+CATCODE+" ("+CATCODE+"), "+
      " ADD INDEX "+QUALIFICA+" ("+QUALIFICA+")";

  /////////////////////////////////////////////////////////////////
  // TROVA IL RECORD DATO IL CODICE
  public static ResultSet findrecord(Connection conn, String code) {

    ResultSet rs = null;
    PreparedStatement ps = null;
    try {
      
      // A missing or closed connection gives null, the same result as "no record".
      if (conn == null || conn.isClosed())
        return null;
            
      String where = "";
      
      // The "@AND" marker is rewritten below: the first becomes WHERE and any later ones AND. With
      // code "A1" the clause is " WHERE cencostab_code = ?". With a null code there is no clause
      // and the first row of the whole table is returned.
      if (code != null) where += " @AND "+Cencostab.CODE+" = ?";
      
      where = where.replaceFirst("@AND","WHERE");      
      where = where.replaceAll("@AND","AND");
     
      String query = "SELECT * FROM "+Cencostab.TABLE+where;
    
      // A scrollable result set is needed because rs.first() below is not allowed on a
      // forward-only one.
      ps = conn.prepareStatement(query,
                                 ResultSet.TYPE_SCROLL_INSENSITIVE,
                                 ResultSet.CONCUR_READ_ONLY);
      // Closing the returned result set then also closes this statement.
      ps.closeOnCompletion();
      
      // Running bind index, so more optional conditions can be added in the same order as their
      // "@AND" parts.
      int x = 1;
      if (code != null) ps.setString(x++,code);
            
      rs = ps.executeQuery();

      // On success the caller gets the result set already on its first row and must close it. When
      // there is no row it is closed here and null is returned.
      if (rs.first())
        return rs;
      rs.close();
    }
    catch (SQLException err) {
      // On an SQL error the statement is closed and null returned, so callers cannot tell a
      // failure from a missing record.
      if (ps != null)
        try { ps.close(); } catch (SQLException ignore) {}
      return null;
    }

    return null;

  }

  ///////////////////////////////////////////////////
  public static void findrecord_obj(Connection conn, MyTextField objtxt, Object objdesc, String strlbl) {

    // After this default strlbl is never null, so the block below always runs.
    if (strlbl == null) strlbl = "";
    
    if (strlbl != null) {
      // Any objdesc other than MyLabel or MyTextField ends the method before any query.
      if (objdesc instanceof MyLabel)
        ((MyLabel) objdesc).setText(strlbl);
      else
      if (objdesc instanceof MyTextField)
        ((MyTextField) objdesc).setText(strlbl);
      else
        return;  
    }
    
    try {
      
      // An empty code field leaves strlbl as the displayed text and skips the query.
      if (!objtxt.getText().isEmpty()) {
        ResultSet cencostab = findrecord(conn, objtxt.getText());
        // STR_NODATA is written first so it stays visible when findrecord returns null.
        if (objdesc instanceof MyLabel)
          ((MyLabel) objdesc).setText(Globs.STR_NODATA);
        else
        if (objdesc instanceof MyTextField)
          ((MyTextField) objdesc).setText(Globs.STR_NODATA);
        if (cencostab != null) {
          if (objdesc instanceof MyLabel)
            ((MyLabel) objdesc).setText(cencostab.getString(Cencostab.DESCRIPT));
          else
          if (objdesc instanceof MyTextField)
            ((MyTextField) objdesc).setText(cencostab.getString(Cencostab.DESCRIPT));
          // Closing the result set here also closes the statement behind it.
          cencostab.close();
        }
      }
      
    }
    catch (SQLException e) {
      // SQL errors while reading the description go to the shared handler instead of propagating.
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
    // Dropping earlier listeners keeps repeated calls on the same button from stacking handlers
    // that would each open a dialog.
    for (int x = 0; x < al.length; x++)
      objbtn.removeActionListener(al[x]);
    
    objbtn.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        
        if (objtxt1 == null)
          return;
        
        objtxt1.requestFocusInWindow();

        ListParams lp = null;
        
        // A range filter is built only when the second field and filter are both given. Otherwise
        // lp stays null and lista uses default parameters.
        if (objtxt1 != null && objtxt2 != null && filter != null) {
          lp = new ListParams(Cencostab.TABLE);
          if (objtxt2.isVisible() && !objtxt2.getText().isEmpty()) {
            // Codice escapato per l'uso nel literal SQL
            String codfiltro = objtxt2.getText().replace("\\", "\\\\").replace("'", "''");
            // Filter 0 limits the list to codes up to the other field's value, and any other value
            // to codes from it. With "M05" and filter 0 the clause is " @AND cencostab_code <=
            // 'M05'".
            if (filter.equals(0))
              lp.WHERE = " @AND "+Cencostab.CODE+" <= '"+codfiltro+"'";
            else
              lp.WHERE = " @AND "+Cencostab.CODE+" >= '"+codfiltro+"'";
          }
        }
        
        HashMap<String,String> valoresel = lista(conn,
                                                 progname,
                                                 "Lista Centri di Costo",
                                                 lp);
        
        // An empty map means nothing was chosen. A chosen row with an empty code also leaves both
        // fields untouched.
        if (valoresel.size() == 0)
          return;
        else if (!valoresel.get(Cencostab.CODE).isEmpty()) {
          objtxt1.setText(valoresel.get(Cencostab.CODE));
          objlbl.setText(valoresel.get(Cencostab.DESCRIPT));
        }
        
      }
      
    });
    
  }
 
  /////////////////////////////////////////////////////////////////
  // Tabella Centri di Costo
  public static HashMap<String,String> lista(Connection conn,
                                             String progname,
                                             String titolo,
                                             ListParams lp) {
    
    // A null lp is replaced by fresh parameters for this table, and a non-null title overrides the
    // one in lp.
    if (lp == null)
      lp = new ListParams(Cencostab.TABLE);
    
    if (titolo != null)
      lp.TITOLO = titolo;
    
    // Returns the map produced by the list dialog, which the button handler reads by the CODE and
    // DESCRIPT keys.
    return Popup_Lista.showDialog(conn, progname,
                                                              Cencostab.TABLE, lp);
      
    
  }
  
}
