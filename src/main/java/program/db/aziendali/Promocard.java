/*
 * Describes the fidelity card table and offers lookups on it: a single-row search by card code,
 * tax/VAT code and suspension state, a helper that shows the holder's name and city in a label, a
 * button handler that opens the card list, and the list dialog. findrecord_obj uses findrecord,
 * and btnrecord_obj uses lista, which delegates to Popup_Lista.showDialog. Column names are the
 * table name plus a suffix, for example "promocard_code". The search builds its filter with " @AND
 * " markers that become WHERE and AND.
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

public class Promocard {
                
  /**
   * Not final, so any code can reassign the value; it starts as Database.DBAZI.
   */
  public static int DB_TYPE = Database.DBAZI;

  // Nomi campi tabella carte fidelity
  public static final String TABLE = "promocard";
  /**
   * Primary key of up to 40 characters; btnrecord_obj also compares it with <= and >= to build a
   * range filter.
   */
  public static final String CODE = TABLE+"_code";
  /**
   * Indexed by CREATE_INDEX, and combined with CITRES to form the text shown in labels.
   */
  public static final String DENOMINAZIONE = TABLE+"_denominazione";
  public static final String SESSO = TABLE+"_sesso";
  public static final String DTNASC = TABLE+"_dtnasc";
  public static final String CAPNASC = TABLE+"_capnasc";
  public static final String CITNASC = TABLE+"_citnasc";
  public static final String PVNASC = TABLE+"_pvnasc";
  public static final String NAZNASC = TABLE+"_naznasc";
  public static final String INDRES = TABLE+"_indres";
  public static final String CAPRES = TABLE+"_capres";
  public static final String CITRES = TABLE+"_citres";
  public static final String PVRES = TABLE+"_pvres";
  public static final String NAZRES = TABLE+"_nazres";
  /**
   * One of the three columns findrecord can filter on; it has its own index in CREATE_INDEX.
   */
  public static final String PIVACODFISC = TABLE+"_pivacodfisc";
  public static final String TELEFONO_1 = TABLE+"_telefono_1";
  public static final String TELEFONO_2 = TABLE+"_telefono_2";
  public static final String EMAIL_1 = TABLE+"_email_1";
  public static final String EMAIL_2 = TABLE+"_email_2";
  public static final String DTATTIV = TABLE+"_dtattiv";
  public static final String DTSCADEN = TABLE+"_dtscaden";
  /**
   * When findrecord is called with checksosp true, it matches only rows where this flag is false.
   */
  public static final String CARDSOSP = TABLE+"_cardsosp";
  /**
   * Stored as DOUBLE, so balances can hold fractional points; SALDOPUNTIDT is a DATETIME stored
   * alongside it.
   */
  public static final String SALDOPUNTI = TABLE+"_saldopunti";
  public static final String SALDOPUNTIDT = TABLE+"_saldopuntidt";
  public static final String GRUPPOCARD = TABLE+"_gruppocard";
  public static final String NOTE = TABLE+"_note";


  // Query per creare la tabella
  public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("
    + CODE+" VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "
    + DENOMINAZIONE+" VARCHAR(200) DEFAULT '', "
    + SESSO+" TINYINT DEFAULT 0, "
    + DTNASC+" DATE DEFAULT '"+Globs.DEF_DATE+"', "
    + CAPNASC+" VARCHAR(10) DEFAULT '', "
    + CITNASC+" VARCHAR(60) DEFAULT '', "
    + PVNASC+" VARCHAR(40) DEFAULT '', "
    + NAZNASC+" VARCHAR(10) DEFAULT '', "
    + INDRES+" VARCHAR(60) DEFAULT '', "
    + CAPRES+" VARCHAR(10) DEFAULT '', "
    + CITRES+" VARCHAR(60) DEFAULT '', "
    + PVRES+" VARCHAR(40) DEFAULT '', "
    + NAZRES+" VARCHAR(10) DEFAULT '', "
    + PIVACODFISC+" VARCHAR(28) DEFAULT '', "
    + TELEFONO_1+" VARCHAR(20) DEFAULT '', "
    + TELEFONO_2+" VARCHAR(20) DEFAULT '', "
    + EMAIL_1+" VARCHAR(60) DEFAULT '', "
    + EMAIL_2+" VARCHAR(60) DEFAULT '', "
    + DTATTIV+" DATE DEFAULT '"+Globs.DEF_DATE+"', "     // Data della prima attivazione
    + DTSCADEN+" DATE DEFAULT '"+Globs.DEF_DATE+"', "    // Data di scadenza della carta
    + CARDSOSP+" BOOL DEFAULT 0, "
    + SALDOPUNTI+" DOUBLE DEFAULT 0, "
    + SALDOPUNTIDT+" DATETIME DEFAULT '"+Globs.DEF_DATETIME+"', "
    + GRUPPOCARD+" VARCHAR(10) DEFAULT '', "
    + NOTE+" VARCHAR(256) DEFAULT '', "
    + "PRIMARY KEY ("+CODE+")"
    + ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

    // ALTER TABLE per creare indici
    public static final String CREATE_INDEX = "ALTER TABLE "+TABLE
      +" ADD INDEX "+DENOMINAZIONE+" ("+DENOMINAZIONE+")"
      +",  ADD INDEX "+DTNASC+" ("+DTNASC+")"
      +",  ADD INDEX "+CITNASC+" ("+CITNASC+")"
      +",  ADD INDEX "+CITRES+" ("+CITRES+")"
      +",  ADD INDEX "+PIVACODFISC+" ("+PIVACODFISC+")"
      +",  ADD INDEX "+TELEFONO_1+" ("+TELEFONO_1+")"
      +",  ADD INDEX "+EMAIL_1+" ("+EMAIL_1+")";

    
    
    
    //---------------------------------------------------------------------
    // Cerca un record con filtri
    public static ResultSet findrecord(Connection conn, String cardcode, String pivacodfis, boolean checksosp) {

      // Returns a result set placed on its first row, or null when the connection is missing or
      // closed, nothing matches, or an SQLException occurs.
      ResultSet rs = null;
      try {
        if (conn == null || conn.isClosed()) return null;

        // Where clause
        String where = Globs.DEF_STRING;
        if (cardcode!=null) where += " @AND "+CODE+" = ?";
        if (pivacodfis!=null) where += " @AND "+PIVACODFISC+" = ?";
        // Each filter is added only when requested. With cardcode and checksosp set, the text
        // becomes " WHERE promocard_code = ? AND promocard_cardsosp = ?", and no filter at all
        // selects every card.
        if (checksosp) where += " @AND "+CARDSOSP+" = ?";
        
        // Sostituisco AND con WHERE, con @ evito riferimenti ad altre variabili AND
        where = where.replaceFirst("@AND", "WHERE");
        where = where.replaceAll("@AND", "AND");
        
        // Query
        String query = "SELECT * FROM "+TABLE+where;
        // A scroll-insensitive type is needed so rs.first() can move to the first row.
        PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        
        // Variabili
        int x = 1;
        if (cardcode!=null) ps.setString(x++, cardcode);
        if (pivacodfis!=null) ps.setString(x++, pivacodfis);
        // The suspension filter always binds false, so checksosp true excludes suspended cards and
        // never selects them alone.
        if (checksosp) ps.setBoolean(x++, false);
        rs = ps.executeQuery();
        // On a match the caller gets the open result set on its first row and must close it.
        if (rs.first()) return rs;
      } catch (SQLException err) {
        return null;
      }
      return null;

    }

    
    
    //----------------------------------------------------------------------------
    //Aggiorna Oggetto con descrizione della carta
    public static void findrecord_obj(Connection conn, MyTextField objtxt, MyLabel objlbl, String strlbl) {
      if (strlbl==null) strlbl = "";
      // The label first shows strlbl, which remains when the field is empty.
      objlbl.setText(strlbl);

      try {
        // Cerco descrizione
        if (!objtxt.getText().isEmpty()) {
          // Looks up by code only, with checksosp false, so a suspended card still gets its name
          // shown.
          ResultSet promocard = Promocard.findrecord(conn, objtxt.getText(), null, false);
          // STR_NODATA is set before checking the result, so an unknown code leaves it visible.
          objlbl.setText(Globs.STR_NODATA);
          if (promocard!=null) {
            // Shows the name and city of residence separated by one space, then closes the result
            // set.
            objlbl.setText(promocard.getString(DENOMINAZIONE) + " " + promocard.getString(CITRES));
            promocard.close();
          }
        }
      } catch (SQLException e) {
        // SQLExceptions from reading or closing the row are reported through Globs.gest_errore.
        Globs.gest_errore(null, e, true, false);
      }
    }

    
    // Bottone lista
    public static void btnrecord_obj(Connection conn, String progname, MyButton objbtn, MyTextField objtxt1, MyTextField objtxt2, Integer filter, MyLabel objlbl1, MyLabel objlbl2) {

      ActionListener[] al = objbtn.getActionListeners();
      // Removes all existing listeners so calling this again on the same button does not add a
      // second handler.
      for (int x=0; x<al.length; x++) objbtn.removeActionListener(al[x]);
      objbtn.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          if (objtxt1 == null) return;

          // Assegno il Focus
          objtxt1.requestFocusInWindow();

          ListParams lp = null;
          // Filtrare alla lista?
          if (objtxt1!=null && objtxt2!=null && filter!=null) {
            lp = new ListParams(TABLE);
            if (objtxt2.isVisible() && !objtxt2.getText().isEmpty()) {
              // A filter of 0 bounds the list to codes up to the second field's value; any other
              // filter value gives codes from that value upward. The text from the field goes into
              // the SQL unescaped.
              if (filter.equals(0)) lp.WHERE = " @AND "+CODE+" <= '"+objtxt2.getText()+"'";
              else lp.WHERE = " @AND "+CODE+" >= '"+objtxt2.getText()+"'";
            }
          }

          // Richiamo la lista
          HashMap<String, String> valoresel = Promocard.lista(conn, progname, "Lista Carte Fidelity", null);
          // A selection is used only when the map is non-empty and its CODE entry is not empty.
          if (valoresel.size()!=0 && !valoresel.get(CODE).isEmpty()) {
            // Valori selezionati, imposto nel campo
            objtxt1.setText(valoresel.get(CODE));
            // Da - A?
            if (objtxt2!=null && ((e.getModifiers() & ActionEvent.SHIFT_MASK) != 0)) objtxt2.setText(valoresel.get(CODE));
            if (objlbl1 != null) objlbl1.setText(valoresel.get(DENOMINAZIONE) + " " + valoresel.get(CITRES));
            // Da - A?
            if (objlbl2!=null && ((e.getModifiers() & ActionEvent.SHIFT_MASK) != 0)) objlbl2.setText(valoresel.get(DENOMINAZIONE) + " " + valoresel.get(CITRES));           
          }
        }
      });
    }

    
    
    
    
    /**
     * Richiama la lista delle carte fidelity.<br>
     * <p>
     * @return i valori del record selezionato
     * @param conn la connessione al database
     * @param lp parametri aggiuntivi per la lista
     */
    public static HashMap<String, String> lista(Connection conn, String progname, String titolo, ListParams lp) {

      // Unlike Promocamp.lista, no filter is added here; only the title and the given lp reach the
      // dialog.
      if (lp==null) lp = new ListParams(TABLE);
      if (titolo!=null) lp.TITOLO = titolo;
      
      // chiamo la lista
      return Popup_Lista.showDialog(conn, progname, TABLE, lp);
    }


}
