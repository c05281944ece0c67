/*
 * Defines the column names and DDL for the external deposit table, plus helpers to look a deposit
 * up by code, show its description in a label, and bind a button to a picker popup. findrecord
 * runs a parameterised SELECT and returns a scrollable result positioned on its first row, or
 * null. findrecord_obj feeds it the code typed in a text field and writes the matching description
 * into a label. btnrecord_obj replaces a button's listeners with one that opens lista, optionally
 * limited to codes on one side of a second field's value, and copies the chosen code and
 * description back into the fields.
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

/**
   <h1>TABDEPOS</h1>
   Archivio dei Depositi Esterni
   <p>
   
TABLE('tabdepos')
  code                                         (VARCHAR 10, PRIMARY, NOT NULL, 'DEPO') Deposito Esterno
  descript                                     (VARCHAR 80, FIND NO EMPTY, 'DESCRIZIONE') Descrizione
  ragind                                       (VARCHAR 60, FIND, 'RAGIONE SOCIALE') Ragione Sociale
  ragnum                                       (VARCHAR 10, FIND, 'NUMERO') Numero civico
  ragcap                                       (VARCHAR 10, FIND, 'C.A.P.') C.A.P
  ragcom                                       (VARCHAR 60, FIND, 'COMUNE') Comune
  ragprv                                       (VARCHAR 40, FIND, 'PROVINCIA') Provincia
  ragnaz                                       (VARCHAR 10, FIND, 'NAZIONE') Nazione
  telefono_1                                   (VARCHAR 20, NO FIND, 'TELEFONO') Telefono 1
  telefono_2                                   (VARCHAR 20, NO FIND, 'TELEFONO') Telefono 2
  telefono_3                                   (VARCHAR 20, NO FIND, 'TELEFONO') Telefono 3
  telefono_4                                   (VARCHAR 20, NO FIND, 'TELEFONO') Telefono 4
  fax_1                                        (VARCHAR 20, NO FIND, 'FAX') Fax 1
  fax_2                                        (VARCHAR 20, NO FIND, 'FAX') Fax 2
  email                                        (VARCHAR 60, FIND, 'EMAIL') Email
  web                                          (VARCHAR 80, NO FIND, 'WEB') Sito Web
  zona                                         (VARCHAR 10, NO FIND, 'ZONA') Zona
  geolat                                       (DOUBLE 8, NO FIND) Latitudine
  geolon                                       (DOUBLE 8, NO FIND) Longitudine
  timezone                                     (VARCHAR 6, NO FIND) TimeZone
  chiusura                                     (TINYINT, YESNO, NO FIND, 'DEPOSITO CHIUSO') Deposito chiuso
  note                                         (VARCHAR 256, NO FIND) Note varie
INDEXS:
  INDEX (tabdepos_descript)
  INDEX (tabdepos_ragind)
  INDEX (tabdepos_ragcom)
  INDEX (tabdepos_email)
ENDTABLE

   </p>
 */
public class Tabdepos {
  
    public static int DB_TYPE = Database.DBAZI;
    
    public static final String TABLE = "tabdepos";
    
    /**
     * Every column constant carries the table name as a prefix, so the same strings serve as
     * result column labels and map keys, e.g. "tabdepos_descript" read in findrecord_obj and
     * btnrecord_obj.
     */
    public static final String CODE = "tabdepos_code";
    public static final String DESCRIPT = "tabdepos_descript";
    public static final String RAGIND = "tabdepos_ragind";
    public static final String RAGNUM = "tabdepos_ragnum";
    public static final String RAGCAP = "tabdepos_ragcap";
    public static final String RAGCOM = "tabdepos_ragcom";
    public static final String RAGPRV = "tabdepos_ragprv";
    public static final String RAGNAZ = "tabdepos_ragnaz";
    public static final String TELEFONO_1 = "tabdepos_telefono_1";
    public static final String TELEFONO_2 = "tabdepos_telefono_2";
    public static final String TELEFONO_3 = "tabdepos_telefono_3";
    public static final String TELEFONO_4 = "tabdepos_telefono_4";
    public static final String FAX_1 = "tabdepos_fax_1";
    public static final String FAX_2 = "tabdepos_fax_2";
    public static final String EMAIL = "tabdepos_email";
    public static final String WEB = "tabdepos_web";
    public static final String ZONA = "tabdepos_zona";
    public static final String GEOLAT = "tabdepos_geolat";
    public static final String GEOLON = "tabdepos_geolon";
    public static final String TIMEZONE = "tabdepos_timezone";
    public static final String CHIUSURA = "tabdepos_chiusura";
    public static final String NOTE = "tabdepos_note";
    
    /**
     * The code column gets an explicit case-insensitive collation and is the primary key; columns
     * left out of an insert get '' or 0 rather than NULL.
     */
    public static final String CREATE_TABLE = 
    "CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
    CODE+" VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '',"+
    " "+DESCRIPT+" VARCHAR(80) DEFAULT '',"+
    " "+RAGIND+" VARCHAR(60) DEFAULT '',"+
    " "+RAGNUM+" VARCHAR(10) DEFAULT '',"+
    " "+RAGCAP+" VARCHAR(10) DEFAULT '',"+
    " "+RAGCOM+" VARCHAR(60) DEFAULT '',"+
    " "+RAGPRV+" VARCHAR(40) DEFAULT '',"+
    " "+RAGNAZ+" VARCHAR(10) DEFAULT '',"+
    " "+TELEFONO_1+" VARCHAR(20) DEFAULT '',"+
    " "+TELEFONO_2+" VARCHAR(20) DEFAULT '',"+
    " "+TELEFONO_3+" VARCHAR(20) DEFAULT '',"+
    " "+TELEFONO_4+" VARCHAR(20) DEFAULT '',"+
    " "+FAX_1+" VARCHAR(20) DEFAULT '',"+
    " "+FAX_2+" VARCHAR(20) DEFAULT '',"+
    " "+EMAIL+" VARCHAR(60) DEFAULT '',"+
    " "+WEB+" VARCHAR(80) DEFAULT '',"+
    " "+ZONA+" VARCHAR(10) DEFAULT '',"+
    " "+GEOLAT+" DOUBLE DEFAULT 0,"+
    " "+GEOLON+" DOUBLE DEFAULT 0,"+
    " "+TIMEZONE+" VARCHAR(6) DEFAULT '',"+
    " "+CHIUSURA+" TINYINT DEFAULT 0,"+
    " "+NOTE+" VARCHAR(256) DEFAULT '',"+
    " PRIMARY KEY ("+CODE+")"+
    ") ENGINE = "+Database.DB_ENGINE_INNODB+
    " DEFAULT CHARSET="+Database.DB_CHARSET+
    " COLLATE="+Database.DB_COLLATE_CI+";";

    /**
     * Adds one index named after each searchable column, plus tabdepos_keys on the code.
     */
    public static final String CREATE_INDEX = 
    "ALTER TABLE "+TABLE+
    " ADD INDEX "+DESCRIPT+" ("+DESCRIPT+"), "+
    " ADD INDEX "+RAGIND+" ("+RAGIND+"), "+
    " ADD INDEX "+RAGCOM+" ("+RAGCOM+"), "+
    " ADD INDEX "+EMAIL+" ("+EMAIL+"), "+
    " ADD INDEX "+TABLE+"_keys ("+CODE+")";


    /**
     * Returns an open ResultSet already on its first row, which the caller must close; with a null
     * code no WHERE is added and the first row of the whole table comes back. An empty result or
     * an SQLException both yield null, with the error not reported.
     */
    public static ResultSet findrecord(Connection conn, String code) {
      ResultSet rs = null;
      try {
        if (conn == null || conn.isClosed()) 
          return null;
        String where = "";
        // Each condition is prefixed with @AND; the first is turned into WHERE and any others into
        // AND, e.g. " @AND tabdepos_code = ?" becomes " WHERE tabdepos_code = ?".
        if (code != null) where += " @AND "+CODE+" = ?";
        where = where.replaceFirst("@AND", "WHERE"); where = where.replaceAll("@AND", "AND"); 
        String query = "SELECT * FROM "+TABLE+where;
        // A scroll-insensitive result set is requested because rs.first() is called below;
        // closeOnCompletion closes the statement once the returned result set is closed.
        PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        ps.closeOnCompletion();
        // x tracks parameter positions and must follow the order in which conditions were
        // appended.
        int x = 1;
        if (code != null) ps.setString(x++, code);
        rs = ps.executeQuery();
        if (rs.first()) 
            return rs;
        rs.close();
       } catch (SQLException err) {}
       return null;
    }

    public static void findrecord_obj(Connection conn, 
                                      MyTextField objtxt, 
                                      MyLabel objlbl, 
                                      String strlbl) {
      // The label ends in one of three states: strlbl when the field is empty, STR_NODATA when no
      // deposit matches, or the deposit's description.
      if (strlbl == null) strlbl = "";
      objlbl.setText(strlbl); 
      try {
        if (! objtxt.getText().isEmpty()) {
          ResultSet tabdepos = findrecord(conn, objtxt.getText());
          // Set before checking the result so that an unknown code leaves the no-data text in
          // place.
          objlbl.setText(Globs.STR_NODATA);
          if (tabdepos != null) {
            objlbl.setText(tabdepos.getString("tabdepos_descript"));
            // Closing the result set also closes its statement through closeOnCompletion.
            tabdepos.close();
          }
        }
      } catch (SQLException e) { Globs.gest_errore(null, e, true, false); }
    }

    public static void btnrecord_obj(final Connection conn, 
                                     final String progname,
                                     MyButton objbtn, 
                                     final MyTextField objtxt1, 
                                     final MyTextField objtxt2, 
                                     final Integer filter,
                                     final MyLabel objlbl) {
      // action chiamata funzione
      ActionListener[] al = objbtn.getActionListeners();
      // Existing listeners are removed first so that calling this again for the same button does
      // not stack several popups on one click.
      for (int x = 0; x < al.length; x++)
        objbtn.removeActionListener(al[x]);
      objbtn.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) { // CHIAMATA POPUP
          if (objtxt1 == null) return;
          objtxt1.requestFocusInWindow();
          ListParams lp = null;
          // When objtxt2 or filter is null, lp stays null and lista builds a default, unfiltered
          // ListParams.
          if (objtxt1 == null | objtxt2 == null || filter == null) {
          } else {
            lp = new ListParams(Tabdepos.TABLE);
            if (objtxt2.isVisible() && ! objtxt2.getText().isEmpty()) {
              // escape the typed code before embedding it in the SQL literal
              String codefilter = objtxt2.getText().replace("\\", "\\\\").replace("'", "''");
              // filter 0 gives an upper bound and any other value a lower bound; e.g. objtxt2
              // "D05" with filter 0 yields " @AND tabdepos_code <= 'D05'". The clause is only set
              // when objtxt2 is visible and not empty.
              if (filter.equals(0)) lp.WHERE = " @AND "+Tabdepos.CODE+" <= '"+codefilter+"'";  
              else
                lp.WHERE = " @AND "+Tabdepos.CODE+" >= '"+codefilter+"'";
            }
          }
          HashMap<String, String> valoresel = Tabdepos.lista(conn, progname, "Lista dei Depositi", lp);
          // An empty map or an empty code means nothing was chosen, so both fields keep their
          // current text.
          if (valoresel.size() == 0) return;
          if (valoresel.get("tabdepos_code").isEmpty()) return;
          objtxt1.setText(valoresel.get("tabdepos_code"));
          objlbl.setText(valoresel.get("tabdepos_descript"));
        }
      });
    }

    /**
     * Builds a default ListParams for this table when none is given; the title is overridden only
     * when parTitolo is not null.
     */
    public static HashMap<String, String> lista(Connection conn, String progname, String parTitolo, ListParams lp) {      
      if (lp == null) lp = new ListParams(Tabdepos.TABLE);
      if (parTitolo != null) lp.TITOLO = parTitolo;
      return Popup_Lista.showDialog(conn, progname, Tabdepos.TABLE, lp);
    }

}
