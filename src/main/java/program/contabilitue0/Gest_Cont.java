package program.contabilitue0;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import program.base.GlobsBase;
import program.db.DatabaseActions;
import program.db.aziendali.Causcon;
import program.db.aziendali.Causmag;
import program.db.aziendali.Pardoc;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabregiva;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;

public class Gest_Cont {

  private Connection conn = null;
  private Component  context = null;
  private Gest_Lancio gl = null;

  public ArrayList<MyHashMap> vett_regcon = null;
  public ArrayList<MyHashMap> vett_movcon = null;
  public ArrayList<MyHashMap> vett_ivamov = null;

  public DatabaseActions tab_regcon = null;
  public DatabaseActions tab_movcon = null;
  public DatabaseActions tab_ivamov = null;

  public MyHashMap tabdoc = null;
  public MyHashMap pardoc = null;
  public MyHashMap causcon = null;
  public MyHashMap causmag = null;
  public MyHashMap tabregiva = null;
  public MyHashMap tabregiva_comp = null;

  static public Double MAX_DEBIVAPREC = 25.82;
  static public Double MAX_ACCONTVP13 = 103.29;
  
  /**
   * Rows per accounting registration; used elsewhere as the limit.
   */
  static public int MAX_MOVCON_ROW = 1000;

  //
  // Costruttore
  //
  public Gest_Cont(Connection conn, Component context, Gest_Lancio gl, String tesdoc_code) {
    this.conn = conn;
    this.context = context;
    this.gl = gl;
    // inizializziamo i vettori movimecon movimento iva e regcon registrazione contabile
    this.vett_regcon = new ArrayList<MyHashMap>();
    this.vett_movcon = new ArrayList<MyHashMap>();
    this.vett_ivamov = new ArrayList<MyHashMap>();
    // A null or empty code leaves tabdoc, causmag and pardoc null; each lookup runs only when the
    // record before it was found.
    if (tesdoc_code != null && !tesdoc_code.isEmpty()) {
      // Carichiamo il tipo documento etc
      this.tabdoc = DatabaseActions.getMyHashMapFromRS(Tabdoc.findrecord(conn, tesdoc_code));
      if (this.tabdoc != null) {
        this.causmag = DatabaseActions.getMyHashMapFromRS(Causmag.findrecord(conn, this.tabdoc.getString("tabdoc_codecausmag")));
        if (this.causmag != null) {
          this.pardoc = Pardoc.findrecordutigrp(conn, tesdoc_code);
          // In mancanza di parametri specifici carichiamo quelli di default
          if (this.pardoc == null) {
            String pardoc_code = GlobsBase.getPardocDefaultCode(this.causmag.getInt("causmag_typesogg"), this.tabdoc.getInt("tabdoc_typedoc"));
            if (pardoc_code != null)
              this.pardoc = Pardoc.findrecordutigrp(conn, pardoc_code);
          }
        }
      }
    }
  }
  
  // Settiamo il codice del documento (TABDOC)
  public  void      setCodeDoc(String tabdoc_code) {
    // Ignores null or empty codes and keeps the previous tabdoc.
    if (tabdoc_code != null && !tabdoc_code.isEmpty()) {
      // Carichiamo la tabdoc con il tipo documento etc
      this.tabdoc = DatabaseActions.getMyHashMapFromRS(Tabdoc.findrecord(conn, tabdoc_code));      
    }
  }
  
  
  // Settiamo il codice della causale contabile (CAUSCON)
  public  boolean      setCauscon(String causcon_code) {
    if (causcon_code != null && !causcon_code.isEmpty()) {
      // Carichiamo la causale contabile
      this.causcon = DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(conn, causcon_code));
      // An unknown code still returns true with causcon null, so checkRequisitiDoc must be called
      // to catch it. tabdoc and tabregiva are overwritten from the causale even when its codes are
      // empty.
      if (this.causcon != null) {
        // Carichiamo il tipo documento e il registro iva associati alla causale
        this.tabdoc = DatabaseActions.getMyHashMapFromRS(Tabdoc.findrecord(conn, this.causcon.getString("causcon_doccode")));
        this.tabregiva = DatabaseActions.getMyHashMapFromRS(Tabregiva.findrecord(conn, this.causcon.getString("causcon_codregiva")));
      }
      return true;
    }
    return false;
  }
  
  // Settiamo il codice del registro IVA (TABREGIVA)
  public  boolean      setTabregiva(String tabregiva_code) {
    // Returns true for any non-empty code, even when no register is found and tabregiva becomes
    // null.
    if (tabregiva_code != null && !tabregiva_code.isEmpty()) {
      // Carichiamo il registro iva
      this.tabregiva = DatabaseActions.getMyHashMapFromRS(Tabregiva.findrecord(conn, tabregiva_code));
      return true;
    }
    return false;
  }
  
  
  public boolean checkRequisitiDoc() {
    // Controlla che sia giusta la combinazione di TABDOC, CAUSCON etc
    boolean ret = true;
    // Each branch shows one warning and returns false, so only the first problem found is
    // reported.
    if (causcon == null) {
      Globs.mexbox(context, "Attenzione", "Causale contabile non valida o inesistente!", JOptionPane.WARNING_MESSAGE);
      ret = false;
    } else {
      // A VAT register code in the causale with no matching record is an error; an empty code
      // skips this check.
      if (!causcon.getString("causcon_codregiva").isEmpty() && tabregiva == null) {
        Globs.mexbox(context, "Attenzione", "Codice registro iva non valido nella causale contabile!", JOptionPane.WARNING_MESSAGE);
        ret = false;
      } else {
        if (!causcon.getString("causcon_doccode").isEmpty()) {
          // ---------------- controllo documento
          if (tabdoc == null) {
            Globs.mexbox(context, "Attenzione", "Documento non valido o mancante nella causale contabile!", JOptionPane.WARNING_MESSAGE);
            ret = false;
          } else {
            if (tabdoc.getString("tabdoc_codeprot").isEmpty()) {
              Globs.mexbox(context, "Attenzione", "Protocollo numerazione documento inesistente!", JOptionPane.WARNING_MESSAGE);
              ret = false;
            } else {
              // ---------------- controllo registro iva
              if (tabregiva != null) {
                // Register types 0 and 1 accept document types 4, 7 and 8; type 2 also accepts 5
                // and 6. Other register types are not checked.
                if (tabregiva.getInt("tabregiva_type").equals(1) || tabregiva.getInt("tabregiva_type").equals(0)) {
                  if (!tabdoc.getInt("tabdoc_typedoc").equals(4) && !tabdoc.getInt("tabdoc_typedoc").equals(7)
                      && !tabdoc.getInt("tabdoc_typedoc").equals(8)) {
                    Globs.mexbox(context, "Attenzione", "Tipo di documento errato nella causale contabile!", JOptionPane.WARNING_MESSAGE);
                    ret = false;
                  }
                } else {
                  if (tabregiva.getInt("tabregiva_type").equals(2)) {
                    if (!tabdoc.getInt("tabdoc_typedoc").equals(4) 
                     && !tabdoc.getInt("tabdoc_typedoc").equals(7)
                     && !tabdoc.getInt("tabdoc_typedoc").equals(8)
                     && !tabdoc.getInt("tabdoc_typedoc").equals(6)
                     && !tabdoc.getInt("tabdoc_typedoc").equals(5)) {
                      Globs.mexbox(context, "Attenzione", "Tipo di documento errato nella causale contabile!", JOptionPane.WARNING_MESSAGE);
                      ret = false;
                    }
                  }
                }
              }
            }
          }
        } else {
          // Documento null nella causale
          if (tabregiva != null) {
            // Tipo documento obbligatorio se la causale prevede iva
            Globs.mexbox(context, "Attenzione", "Documento non valido o mancante nella causale contabile!", JOptionPane.WARNING_MESSAGE);
            ret = false;
          }
        }
      }
    }
    return ret;
  }
  
  public void add_movcon_RS(ResultSet rs, boolean delete_rows, MyHashMap new_values) {
    if (delete_rows)
        this.vett_movcon = new ArrayList<MyHashMap>();
    try {
      // Reading starts from first(), so rs must be scrollable. Rows are appended to the current
      // list unless delete_rows is true, and new_values is not read.
      if (rs != null && rs.first()) {
        MyHashMap row = null;
        while (!rs.isAfterLast()) {
          row = new MyHashMap();
          row.putRowRS(rs,false);
          row.put("importo_dare" , new Double(Globs.DEF_DOUBLE.doubleValue()));
          row.put("importo_avere", new Double(Globs.DEF_DOUBLE.doubleValue()));
          // sezione 0 = dare, 1 = avere
          if (rs.getInt("movcon_sezione") == 0)
              row.put("importo_dare", rs.getDouble("movcon_importo"));
          else if (rs.getInt("movcon_sezione") == 1)
                row.put("importo_avere", rs.getDouble("movcon_importo"));
          // Riga di costo contropartita merci
          if (causcon != null && rs.getInt("movcon_tipoconto") == 2)
            if (causcon.getInt("causcon_contrmerci_mm").equals(rs.getInt("movcon_mastro")) &&
                causcon.getInt("causcon_contrmerci_cc").equals(rs.getInt("movcon_conto"))  &&
                causcon.getInt("causcon_contrmerci_ss").equals(rs.getInt("movcon_sottoconto"))) {
              row.put("check_merci", true);
            }
          this.vett_movcon.add(row);
          rs.next();
        }
      }  
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }
  
  public void add_movcon_row(boolean insert, Integer numrow, Integer tipoconto, ResultSet rs) {
    // la primma cosa è carire il vettore dei movimenti contabili 
    MyHashMap   row = null;
    try {
      row = new MyHashMap();
      row.put("movcon_dtcompetenza" , new String(""));
      row.put("movcon_mastro"       , new Integer(0));
      row.put("movcon_conto"        , new Integer(0));
      row.put("movcon_sottoconto"   , new Integer(0));
      row.put("movcon_descsottoconto",new String(""));
      // Requires causcon to be loaded first through setCauscon; a null causcon throws
      // NullPointerException here, the outer catch prints it and no row is added.
      row.put("movcon_causconta"    , this.causcon.getString("causcon_code"));
      row.put("movcon_doccode"      , new String(""));
      row.put("movcon_docdate"      , new String(""));
      row.put("movcon_docnum"       , new Integer(0));
      row.put("movcon_docgroup"     , new String(""));
      row.put("movcon_rifdoccode"   , new String(""));
      row.put("movcon_rifdocdate"   , new String(""));
      row.put("movcon_rifdocnum"    , new Integer(0));
      row.put("movcon_rifdocgroup"  , new String(""));
      row.put("movcon_importo"      , new Double(Globs.DEF_DOUBLE.doubleValue()));
      row.put("movcon_sezione"      , 0);
      row.put("movcon_typepartita"  , 0);
      row.put("movcon_tipoconto"    , tipoconto);
      row.put("movcon_numgiornale"  , new Integer(0));
      row.put("movcon_valcambio"    , new Double(Globs.DEF_DOUBLE.doubleValue()));
      row.put("movcon_noteriga"     , new String(""));
      if (rs != null) {
        try {
          // tipo conto 2 = piano dei conti, altrimenti cliente/fornitore
          if (row.getInt("movcon_tipoconto").equals(2)) {
            row.put("movcon_mastro"       , rs.getInt("pconti_mastro"));
            row.put("movcon_conto"        , rs.getInt("pconti_conto"));
            row.put("movcon_sottoconto"   , rs.getInt("pconti_sottoconto"));
            row.put("movcon_descsottoconto",rs.getString("pconti_descript"));
          } else {
            row.put("movcon_mastro"       , rs.getInt("clifor_mastro"));
            row.put("movcon_conto"        , rs.getInt("clifor_conto"));
            row.put("movcon_sottoconto"   , rs.getInt("clifor_code"));
            row.put("movcon_descsottoconto",rs.getString("clifor_ragsoc"));
          }
        } catch (SQLException e) {
          e.printStackTrace();
        }
      }
      row.put("importo_dare", new Double(Globs.DEF_DOUBLE.doubleValue()));
      row.put("importo_avere",new Double(Globs.DEF_DOUBLE.doubleValue()));
      row.put("OLDROW",new Boolean(false));
      // With insert false and numrow set, the row at numrow is replaced; only check_merci survives
      // from the old row, every amount and account field is reset to its default.
      if (numrow  != null && !insert) { // Modifica riga
        boolean check_merci = false;
        // An out-of-range numrow gives check_merci false here, but the set call below then throws
        // IndexOutOfBoundsException, which the outer catch prints, so the list stays unchanged.
        if (numrow >= 0 && numrow < this.vett_movcon.size()) {
          check_merci = this.vett_movcon.get(numrow).getBoolean("check_merci");
        }
        // movcon_riga is one-based while the list index is zero-based: numrow 0 is stored as riga
        // 1.
        row.put("movcon_riga", numrow+1);
        this.vett_movcon.set(numrow, row);
        this.vett_movcon.get(numrow).put("check_merci", check_merci);
      } else {  // Inserimento riga
        // A null numrow appends at the end; an explicit numrow with insert true shifts later rows
        // down without renumbering their movcon_riga.
        if (numrow   == null){
            numrow = this.vett_movcon.size();
        }
        row.put("movcon_riga", numrow+1);
        this.vett_movcon.add(numrow, row);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }   
  }


  public void add_ivamov_RS(ResultSet rs, boolean delete_rows, MyHashMap new_values) {
    if (delete_rows)
        this.vett_ivamov = new ArrayList<MyHashMap>();
    try {
      if (rs != null && rs.first()) {
        MyHashMap row = null;
        while (!rs.isAfterLast()) {
          row = new MyHashMap();
          row.putRowRS(rs,false);
          // Rows read from the database are marked OLDROW and calc_indetr true, while rows built
          // by add_ivamov_row get false for both; callers use this to tell stored rows from new
          // ones.
          row.put("OLDROW"     , new Boolean(true));
          row.put("calc_indetr", new Boolean(true));
          // One lookup per row for its VAT code; when the code is not found the row is still
          // added, without the tabiva_ fields.
          ResultSet tabiva = Tabiva.findrecord(conn, row.getString("ivamov_codiva"));
          if (tabiva != null) {
            row.put("tabiva_descript"   ,tabiva.getString("tabiva_descript"));
            row.put("tabiva_percaliq"   ,tabiva.getDouble("tabiva_percaliq"));
            row.put("tabiva_typealiq"   ,tabiva.getInt("tabiva_typealiq"));
            row.put("tabiva_percindetr" ,tabiva.getDouble("tabiva_percindetr"));
            row.put("tabiva_codeindetr" ,tabiva.getString("tabiva_codeindetr"));
            row.put("tabiva_naturaiva"  ,tabiva.getString("tabiva_naturaiva"));
            // The lookup result is closed only when it is found, after its fields are copied into
            // the row.
            tabiva.close();
          }
          this.vett_ivamov.add(row);
          rs.next();
        }
      }  
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }
  
  // Aggiunge una riga iva in coda (numrow null) o sostituisce la riga numrow
  public void add_ivamov_row(Integer numrow, ResultSet tabiva, Double imponibile) {
    MyHashMap   row = null;
    try {
      row = new MyHashMap();
      // Requires both tabregiva and causcon to be loaded; if either is null the
      // NullPointerException is not a SQLException, so it is not caught here and reaches the
      // caller.
      row.put("ivamov_type"        , this.tabregiva.getInt("tabregiva_type"));
      row.put("ivamov_cliforcode"  , new Integer(0));
      row.put("ivamov_clifordesc"  , new String(""));
      row.put("ivamov_doccode"     , new String(""));
      row.put("ivamov_docdate"     , new String(Globs.DEF_DATE));
      row.put("ivamov_docnum"      , new Integer(0));
      row.put("ivamov_docgroup"    , new String(""));
      if (tabiva != null)
          row.put("ivamov_codiva"      , tabiva.getString("tabiva_code"));
      else
          row.put("ivamov_codiva"      , new String(""));
      if (imponibile != null)
         row.put("ivamov_imponibile"  , imponibile);
      else
          row.put("ivamov_imponibile"  , new Double(Globs.DEF_DOUBLE.doubleValue()));
      row.put("ivamov_imposta"     , new Double(Globs.DEF_DOUBLE.doubleValue()));
      row.put("ivamov_impdoc"      , new Double(Globs.DEF_DOUBLE.doubleValue()));
      row.put("ivamov_stambollato" , false);
      row.put("ivamov_ivasospesa"  , this.causcon.getInt("causcon_abilfatsosp"));
      row.put("ivamov_dtincass"    , Globs.DEF_DATE);
      row.put("ivamov_typeoper"    , new Integer(0));
      if (tabiva != null)
          row.put("ivamov_typeoper", tabiva.getInt("tabiva_typeoper"));
      row.put("ivamov_typereg"     , 0);
        // 1 = intracomunitario, 2 = reverse charge
        if (this.causcon.getInt("causcon_abilintra").equals(0)) {
          if (tabiva != null && tabiva.getBoolean("tabiva_revcharge")) {
              row.put("ivamov_typereg"     , 2);
          }
        } else {
           row.put("ivamov_typereg"     , 1);
        }
      row.put("ivamov_compreg"     , false);
      if (tabiva != null) {
          row.put("tabiva_descript"   ,tabiva.getString("tabiva_descript"));
          row.put("tabiva_percaliq"   ,tabiva.getDouble("tabiva_percaliq"));
          row.put("tabiva_typealiq"   ,tabiva.getInt("tabiva_typealiq"));
          row.put("tabiva_percindetr" ,tabiva.getDouble("tabiva_percindetr"));
          row.put("tabiva_codeindetr" ,tabiva.getString("tabiva_codeindetr"));
          row.put("tabiva_naturaiva"  ,tabiva.getString("tabiva_naturaiva"));
      }
      row.put("OLDROW"             , new Boolean(false));
      row.put("calc_indetr"        , new Boolean(false));
      // A null numrow appends the row; numrow is set to the last index before the add and is not
      // used afterwards. A non-null numrow must be an existing index, since set does not grow the
      // list.
      if (numrow  == null){
          numrow = this.vett_ivamov.size()-1;
          this.vett_ivamov.add(row);
      } else
          this.vett_ivamov.set(numrow, row);
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

 
}
