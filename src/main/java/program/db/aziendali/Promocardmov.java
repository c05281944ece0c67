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
 * Questa classe gestisce i movimenti delle carte fidelity.
 */
public class Promocardmov {

  // Nomi campi tabella movimenti carte
  public static int DB_TYPE = Database.DBAZI;
  public static final String TABLE = "promocardmov";
  public static final String CODE = TABLE+"_code";
  public static final String NUMOPER = TABLE+"_numoper";
  public static final String CODEPV = TABLE+"_codepv";
  public static final String PROMOCODE = TABLE+"_promocode";
  public static final String UTENTEOPER = TABLE+"_utenteoper";
  public static final String DTOPER = TABLE+"_dtoper";
  public static final String DESCOPER = TABLE+"_descoper";
  public static final String RIFDOCCODE = TABLE+"_rifdoccode";
  public static final String RIFDOCDATE = TABLE+"_rifdocdate";
  public static final String RIFDOCNUM = TABLE+"_rifdocnum";
  public static final String RIFDOCGROUP = TABLE+"_rifdocgroup";
  public static final String IMPORTOCALC = TABLE+"_importocalc";
  public static final String PUNTI = TABLE+"_punti";


  
  // Query per creare la tabella
  public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("
    + CODE+" VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "
    + NUMOPER+" INT NOT NULL, "
    + CODEPV+" VARCHAR(10) DEFAULT '',"
    + PROMOCODE+" VARCHAR(20) DEFAULT '',"
    + UTENTEOPER+" VARCHAR(40) DEFAULT '', "
    + DTOPER+" DATETIME DEFAULT '"+Globs.DEF_DATETIME+"', "
    + DESCOPER+" VARCHAR(200) DEFAULT '', "
    + RIFDOCCODE+" VARCHAR(10) DEFAULT '',"
    + RIFDOCDATE+" DATE DEFAULT '"+Globs.DEF_DATE+"', "
    + RIFDOCNUM+" INT DEFAULT 0, "
    + RIFDOCGROUP+" VARCHAR(25) DEFAULT '',"
    + IMPORTOCALC+" DOUBLE DEFAULT 0, "
    + PUNTI+" DOUBLE DEFAULT 0, "
    + "PRIMARY KEY ("+CODE+","+NUMOPER+")"
    + ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

  // ALTER TABLE per creare gli indici
  public static final String CREATE_INDEX = "ALTER TABLE "+TABLE
    + " ADD INDEX promocardmov_rif ("+RIFDOCCODE+","+RIFDOCDATE+","+RIFDOCNUM+","+RIFDOCGROUP+"), "
    + "ADD INDEX "+DTOPER+" ("+DTOPER+")";

  
  
    //---------------------------------------------------------------------
    //
    // Verifica se esiste il record con il codice e numoper esistente
    //
    public static ResultSet findrecord(Connection conn, String code, Integer numoper) {
      
      ResultSet rs = null;
      PreparedStatement ps = null;
      try {
        if (conn == null || conn.isClosed()) return null;

        // Where clause
        String where = "";
        if (code!=null) where += " @AND "+CODE+" = ?";
        if (numoper!=null) where += " @AND "+NUMOPER+" = ?";
        
        // Sostituisco AND con WHERE, con @ evito riferimenti ad altre variabili AND
        where = where.replaceFirst("@AND", "WHERE");
        where = where.replaceAll("@AND", "AND");
        
        // Query
        String query = "SELECT * FROM "+TABLE+where;
        ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        
        // Variabili
        int x = 1;
        if (code!=null) ps.setString(x++, code);
        if (numoper!=null) ps.setInt(x++, numoper);
        rs = ps.executeQuery();
        if (rs.first()) return rs;
        ps.close();
      } catch (SQLException err) {
        try { if (ps != null) ps.close(); } catch (SQLException e) {}
        return null;
      }
      return null;

    }

    
    


    
    /**
     * Visualizza la lista dei movimenti delle carte.<br>
     * <p>
     * @return i valori del movimento selezionato
     * @param conn la connessione al database
     * @param lp parametri aggiuntivi per la lista
     */
    public static HashMap<String, String> lista(Connection conn, String progname, String titolo, ListParams lp) {

      if (lp==null) lp = new ListParams(TABLE);
      if (titolo!=null) lp.TITOLO = titolo;
      // chiamo la lista
      return Popup_Lista.showDialog(conn, progname, TABLE, lp);
    }
    


}
