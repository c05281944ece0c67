/*
 * Describes the promotional campaign table and offers lookups on it: a single-row search by code
 * and/or reference date, a helper that shows a campaign's description in a label, a button handler
 * that opens the campaign list, and the list dialog itself. findrecord_obj relies on findrecord,
 * and btnrecord_obj relies on lista, which hands a ListParams to Popup_Lista.showDialog. Every
 * column name is the table name plus a suffix, so PROMOCODE is "promocamp_promocode". The searches
 * build their WHERE text from " @AND" markers.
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

public class Promocamp {
                
  /**
   * Not final, so any code can reassign the value; it starts as Database.DBAZI.
   */
  public static int DB_TYPE = Database.DBAZI;

  // Nomi campi tabella campagne promozionali
  public static final String TABLE = "promocamp";
  /**
   * Primary key of the table, so a code can appear only once; up to 20 characters.
   */
  public static final String PROMOCODE = TABLE+"_promocode"; // Codice campagna
  public static final String PROMODESC = TABLE+"_promodesc"; // Descrizione
  /**
   * findrecord and lista treat DTVALIDINIZ and DTVALIDFINE as inclusive bounds, so a campaign
   * whose start or end equals the reference date still matches.
   */
  public static final String DTVALIDINIZ = TABLE+"_dtvalidiniz"; //Data inizio validita
  public static final String DTVALIDFINE = TABLE+"_dtvalidfine"; //Data fine validita
  public static final String FLAGSOSPESA = TABLE+"_flagsospesa"; // Flag campagna sospesa
  /**
   * All seven weekday flags default to true in CREATE_TABLE, so a new campaign is usable every day
   * unless a flag is cleared.
   */
  public static final String FLAGVAL_LUN = TABLE+"_flagval_lun"; // Utilizzabile lunedi
  public static final String FLAGVAL_MAR = TABLE+"_flagval_mar"; // Utilizzabile martedi
  public static final String FLAGVAL_MER = TABLE+"_flagval_mer"; // Utilizzabile mercoledi
  public static final String FLAGVAL_GIO = TABLE+"_flagval_gio"; // Utilizzabile giovedi
  public static final String FLAGVAL_VEN = TABLE+"_flagval_ven"; // Utilizzabile venerdi
  public static final String FLAGVAL_SAB = TABLE+"_flagval_sab"; // Utilizzabile sabato
  public static final String FLAGVAL_DOM = TABLE+"_flagval_dom"; // Utilizzabile domenica
  public static final String DTRITPREMINIZ = TABLE+"_dtritpreminiz"; //Data inizio validita ritiro prodotti omaggio
  public static final String DTRITPREMFINE = TABLE+"_dtritpremfine"; //Data fine validita ritiro prodotti omaggio
  /**
   * Holds several document types in one VARCHAR(1000), joined with DOCSABIL_SEP, for example two
   * types A and B stored as "A~B".
   */
  public static final String DOCSABIL = TABLE+"_docsabil"; //Tipi documento in cui può essere usata la campagna (separati da DOCSABIL_SEP)
  public static final String NOTE = TABLE+"_note";  //Note

  //Tipo descrizione
  public static final int TYPEDESC_CLI = 0;  //Solo descrizione per clienti
  public static final int TYPEDESC_PRO = 1;  //Solo descrizione per promoter
  /**
   * Separator used inside DOCSABIL; a document type that itself contained "~" would split into two
   * entries.
   */
  public static final String DOCSABIL_SEP = "~";

  
  // Query per creare la tabella
  public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("
      + PROMOCODE+" VARCHAR(20) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "
      + PROMODESC+" VARCHAR(200) DEFAULT '', "      
      + DTVALIDINIZ+" DATE NOT NULL DEFAULT '"+Globs.DEF_DATE+"', "
      + DTVALIDFINE+" DATE NOT NULL DEFAULT '"+Globs.DEF_DATE+"', "
      + FLAGSOSPESA+" BOOL DEFAULT 0, "
      + FLAGVAL_LUN+" BOOL DEFAULT 1, "
      + FLAGVAL_MAR+" BOOL DEFAULT 1, "
      + FLAGVAL_MER+" BOOL DEFAULT 1, "
      + FLAGVAL_GIO+" BOOL DEFAULT 1, "
      + FLAGVAL_VEN+" BOOL DEFAULT 1, "
      + FLAGVAL_SAB+" BOOL DEFAULT 1, "
      + FLAGVAL_DOM+" BOOL DEFAULT 1, "
      + DTRITPREMINIZ+" DATE NOT NULL DEFAULT '"+Globs.DEF_DATE+"', "
      + DTRITPREMFINE+" DATE NOT NULL DEFAULT '"+Globs.DEF_DATE+"', "
      + DOCSABIL+" VARCHAR(1000) DEFAULT '', "
      + NOTE+" VARCHAR(256) DEFAULT '', "      
      + "PRIMARY KEY ("+PROMOCODE+")"
      + ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

  // ALTER TABLE per creare indici
  public static final String CREATE_INDEX = Globs.DEF_STRING;
  
    
    
    //---------------------------------------------------------------------
    // Cerca un record con filtri
    public static ResultSet findrecord(Connection conn, String codepromo, String date) {

      // Returns a result set already placed on its first row, or null when there is no connection,
      // no match or an SQLException; callers cannot tell these cases apart.
      ResultSet rs = null;
      try {
        if (conn == null || conn.isClosed()) return null;

        // Where clause
        String where = Globs.DEF_STRING;
        // A null code skips this filter, but an empty string does not and matches only an empty
        // code.
        if (codepromo!=null) where += " @AND "+PROMOCODE+" = ?";
        // One date string is bound twice, once against each bound. With both a code and a date the
        // text becomes " WHERE promocamp_promocode = ? AND promocamp_dtvalidiniz <= ? AND
        // promocamp_dtvalidfine >= ?".
        if (!Globs.checkNullEmptyDate(date)) {
          where += " @AND "+DTVALIDINIZ+" <= ?";
          where += " @AND "+DTVALIDFINE+" >= ?";
        }  
        
        // Sostituisco AND con WHERE, con @ evito riferimenti ad altre variabili AND
        where = where.replaceFirst("@AND", "WHERE");
        where = where.replaceAll("@AND", "AND");
        
        // Query
        String query = "SELECT * FROM "+TABLE+where;
        // A scrollable type is required for rs.first() below, which would throw on a forward-only
        // result set.
        PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        
        // Variabili
        int x = 1;
        // Parameters are bound in the same order the placeholders were appended, so x stays
        // aligned with the "?" marks; date goes into two slots.
        if (codepromo!=null) ps.setString(x++, codepromo);
        if (!Globs.checkNullEmptyDate(date)) {
          ps.setString(x++, date); 
          ps.setString(x++, date);
        }
        rs = ps.executeQuery();
        // The caller reads the current row without calling next() and is responsible for closing
        // the result set.
        if (rs != null && rs.first()) return rs;
      } catch (SQLException err) {
        return null;
      }
      return null;

    }

    
    
    //----------------------------------------------------------------------------
    //Aggiorna Oggetto con descrizione del campagna
    public static void findrecord_obj(Connection conn, MyTextField objtxt, MyLabel objlbl, String strlbl) {
      if (strlbl==null) strlbl = "";
      // The label first shows strlbl, which stays in place when the field is empty or missing.
      objlbl.setText(strlbl);

      try {

        // Cerco descrizione
        String codepromo = null;
        // Only a non-empty field triggers a lookup; the search uses the code alone, with no date
        // filter.
        if (objtxt!=null && !objtxt.getText().isEmpty()) codepromo = objtxt.getText();
        if (codepromo != null) {
          ResultSet promo = Promocamp.findrecord(conn, codepromo, null);
          // STR_NODATA is set before checking the result, so a code with no matching row leaves
          // that text visible.
          objlbl.setText(Globs.STR_NODATA);
          if (promo!=null) {
            // Reads the description from the first row where findrecord left the cursor, then
            // closes the result set.
            objlbl.setText(promo.getString(PROMODESC));
            promo.close();
          }
        }

      } catch (SQLException e) {
        // SQLExceptions from reading or closing the row are passed to Globs.gest_errore with no
        // parent component.
        Globs.gest_errore(null, e, true, false);
      }

    }

    
    // Bottone lista
    public static void btnrecord_obj(Connection conn, String progname, MyButton objbtn, MyTextField objtxt1, MyTextField objtxt2, Integer filter, MyLabel objlbl1, MyLabel objlbl2) {
      // Without a button there is nothing to attach, so the call returns at once.
      if (objbtn == null) return;
      
      ActionListener[] al = objbtn.getActionListeners();
      // Removes every existing listener so repeated calls on the same button do not stack several
      // handlers that would each open the list.
      for (int x=0; x<al.length; x++) objbtn.removeActionListener(al[x]);
      objbtn.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          // Without a target field the click does nothing.
          if (objtxt1 == null) return;

          // Assegno il Focus
          objtxt1.requestFocusInWindow();

          ListParams lp = null;
          // Filtrare alla lista?
          if (objtxt1!=null && objtxt2!=null && filter!=null) {
            lp = new ListParams(Promocard.TABLE);
            if (objtxt2.isVisible() && !objtxt2.getText().isEmpty()) {
              if (filter.equals(0)) lp.WHERE = " @AND "+Promocard.CODE+" <= '"+objtxt2.getText()+"'";
              else lp.WHERE = " @AND "+Promocard.CODE+" >= '"+objtxt2.getText()+"'";
            }
          }

          // Richiamo la lista
          HashMap<String, String> valoresel = Promocamp.lista(conn, progname, "Lista Promozioni", null, null, null);
          // An empty map means nothing was chosen, and every field is left unchanged.
          if (valoresel.size()!=0) {          
            // Valori selezionati, imposto nel campo
            objtxt1.setText(valoresel.get(PROMOCODE));
            // Da - A?
            if (objtxt2!=null && ((e.getModifiers() & ActionEvent.SHIFT_MASK) != 0)) objtxt2.setText(valoresel.get(PROMOCODE));
            if (objlbl1 != null) objlbl1.setText(valoresel.get(PROMODESC));
            // Da - A?
            if (objlbl2!=null && ((e.getModifiers() & ActionEvent.SHIFT_MASK) != 0)) objlbl2.setText(valoresel.get(PROMODESC));            
          }
        }
      });
    }
    
    
    
    
    /**
     * Richiama la lista delle Promozioni.<br>
     * <p>
     * @return i valori del record selezionato
     * @param conn la connessione al database
     * @param lp parametri aggiuntivi per la lista
     */
    public static HashMap<String, String> lista(Connection conn, String progname, String titolo, String codepromo, String daterif, ListParams lp) {

      // A caller-supplied lp is changed in place: its title and WHERE text are overwritten or
      // extended.
      if (lp==null) lp = new ListParams(TABLE);
      if (titolo!=null) lp.TITOLO = titolo;
      // Aggiunge i filtri alla where clause (valori con apici e backslash raddoppiati)
      if (codepromo!=null) lp.WHERE += " @AND "+PROMOCODE+" = '"+codepromo.replace("\\", "\\\\").replace("'", "''")+"'";
      if (!Globs.checkNullEmptyDate(daterif)) {
        String daterifsql = daterif.replace("\\", "\\\\").replace("'", "''");
        // Appends both validity bounds with the same " @AND " markers findrecord uses, comparing
        // the escaped date as a quoted string.
        lp.WHERE += " @AND "+DTVALIDINIZ+" <= '"+daterifsql+"'"+" @AND "+DTVALIDFINE+" >= '"+daterifsql+"'";    
      }
      
      // chiamo la lista
      return Popup_Lista.showDialog(conn, progname, TABLE, lp);
    }



}
