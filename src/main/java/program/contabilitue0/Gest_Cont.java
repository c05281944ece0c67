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
import java.util.HashMap;
import program.db.aziendali.Clifor;
import program.db.aziendali.Felregcon;
import program.db.aziendali.Pconti;
import program.fattelettr.classi.fattura.DatiRiepilogoType;
import program.fattelettr.classi.fattura.FatturaElettronicaBodyType;
import program.fattelettr.classi.fattura.FatturaElettronicaType;
import program.globs.ListParams;
import program.vari.Main;
import java.sql.Statement;
import java.util.Date;
import program.centricosto.Gest_Cencos;
import program.db.aziendali.Tabprot;
import program.effetti.Gest_Eff;
import program.fattelettr.Fattel;
import program.fattelettr.classi.fattura.TipoDocumentoType;
import program.provvigioni.Gest_Provv;
import java.util.Calendar;
import program.db.Database;
import program.db.generali.Lang;
import java.sql.PreparedStatement;
import program.fattelettr.Popup_DocIntraRev;
import java.io.File;
import program.db.aziendali.Banchecc;
import program.db.aziendali.Abilcaus;
import program.db.aziendali.Cespcatfisc;
import program.db.aziendali.Cespmov;
import program.globs.componenti.MyProgressPanel;
import program.db.aziendali.Libgior;
import java.util.Collections;
import java.util.Comparator;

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

  /**
   * Calcola righe contabili IVA
   */
  public void calcola_movcon_righeiva(MyHashMap arcfel, FatturaElettronicaType docxml) {

    // With no VAT rows the method returns early, so vett_movcon is neither created nor changed.
    if((vett_ivamov == null) || (vett_ivamov.size() == 0)) {
      return;
    }
      
    // Check vettore movimenti contabili
    if(vett_movcon == null) {
      vett_movcon = new ArrayList<MyHashMap>();
    }
    
    // Conti standard documento
    MyHashMap row_ivamov = null;
    Double ivamov_imponibile = Globs.DEF_DOUBLE;
    Double ivamov_imposta = Globs.DEF_DOUBLE;
    Integer tabiva_typealiq = 0;

    // Accumulatori
    Double acc_impo = Globs.DEF_DOUBLE;
    Double acc_norm = Globs.DEF_DOUBLE;
    Double acc_noimpo = Globs.DEF_DOUBLE;
    Double acc_indetr = Globs.DEF_DOUBLE;
    Double acc_esente = Globs.DEF_DOUBLE;
    Double acc_esclus = Globs.DEF_DOUBLE;
    Double acc_speacc = Globs.DEF_DOUBLE;

    // Flag disp conti attivi
    boolean check_normal = false;
    boolean check_noimpo = false;
    boolean check_indetr = false;
    boolean check_esente = false;
    boolean check_esclus = false;
    boolean check_splitp = false;
    boolean check_speacc = false;
    
    // Flag reverse charge
    boolean check_revcharge = true;
    
    // Conto spese accessorie da fattura elettronica
    int speacc_mm = 0;
    int speacc_cc = 0;
    int speacc_ss = 0;

    for (int count_ivamov = 0; count_ivamov < vett_ivamov.size(); count_ivamov++) {

      row_ivamov = vett_ivamov.get(count_ivamov);
      
      // Rows flagged OLDROW take no part in any accumulator, in the reverse charge flag or in the
      // accessory expense search.
      if(row_ivamov.getBoolean("OLDROW")) {
        continue;
      }
      
      ivamov_imponibile = row_ivamov.getDouble("ivamov_imponibile");
      ivamov_imposta = row_ivamov.getDouble("ivamov_imposta");
      tabiva_typealiq = row_ivamov.getInt("tabiva_typealiq");
      
      // Under a type 2 VAT regime with ventilation, and below for an intra causale, only the
      // taxable amount is summed into the merchandise account. No VAT, exempt or excluded lines
      // are built for these rows.
      if((tabregiva != null) 
          && (tabregiva.getInt("tabregiva_type").equals(2))
          && tabregiva.getBoolean("tabregiva_ventilaz")) {
        acc_impo += ivamov_imponibile;
      }
      else if(!causcon.getInt("causcon_abilintra").equals(0)) {
        acc_impo += ivamov_imponibile;
      }
      else {

        // Calcolo reverse charge
        if(!row_ivamov.getInt("ivamov_typereg").equals(2)) {
          // A row that is not type 2 is enough to enable the separate VAT lines for the whole
          // document.
          check_revcharge = false;
        }

        // IVA, conto standard
        if(tabiva_typealiq.equals(0)) {
          // A zero account only raises a warning and processing goes on, so a line on account
          // 0/0/0 can still be created later.
          if((causcon.getInt("causcon_contriva_mm").equals(0)) && 
             (causcon.getInt("causcon_contriva_cc").equals(0)) && 
             (causcon.getInt("causcon_contriva_ss").equals(0))) {
            Globs.mexbox(context, "Attenzione", "Contropartita imposta non valida nella causale contabile.",  JOptionPane.WARNING_MESSAGE);
          }
          check_normal = true;
          acc_impo += ivamov_imponibile;
          if(!row_ivamov.getInt("ivamov_typereg").equals(2)) {
            // Type 2 rows keep their taxable amount but add no tax to the VAT account.
            acc_norm += ivamov_imposta;
          }
        }
        else if(tabiva_typealiq.equals(1)) {
          // Conti non imponibili
          if((causcon.getInt("causcon_contrnonimp_mm").equals(0)) && 
             (causcon.getInt("causcon_contrnonimp_cc").equals(0)) && 
             (causcon.getInt("causcon_contrnonimp_ss").equals(0))) {
            Globs.mexbox(context, "Attenzione", "Contropartita conti non imponibili non valida nella causale contabile.",  JOptionPane.WARNING_MESSAGE);
          }
          check_noimpo = true;
          acc_noimpo += ivamov_imponibile;
        }
        else if(tabiva_typealiq.equals(2)) {
          // Conti non detraibili
          if((causcon.getInt("causcon_contrindetr_mm").equals(0)) && 
             (causcon.getInt("causcon_contrindetr_cc").equals(0)) && 
             (causcon.getInt("causcon_contrindetr_ss").equals(0))) {
            Globs.mexbox(context, "Attenzione", "Contropartita conti indetraibili non valida nella causale contabile.",  JOptionPane.WARNING_MESSAGE);
          }
          check_indetr = true;
          // Logica associazione ai conti indetraibili
          if((causcon.getInt("causcon_contrindetr_mm").equals(causcon.getInt("causcon_contrmerci_mm"))) && 
             (causcon.getInt("causcon_contrindetr_cc").equals(causcon.getInt("causcon_contrmerci_cc"))) && 
             (causcon.getInt("causcon_contrindetr_ss").equals(causcon.getInt("causcon_contrmerci_ss")))) {
            acc_impo += (ivamov_imponibile+ivamov_imposta);
            if(!row_ivamov.getInt("ivamov_typereg").equals(2)) {
              acc_indetr += ivamov_imposta;
            }
          }
          else {
            if(!row_ivamov.getInt("ivamov_typereg").equals(2)) {
              // With a distinct non-deductible account, the whole amount goes there. For example,
              // 100 taxable and 22 tax give 122 in acc_indetr and nothing in acc_impo.
              acc_indetr += (ivamov_imponibile+ivamov_imposta);
            }
          }
        } // if detr
        else if(tabiva_typealiq.equals(3)) {
          // Conti esenti
          if((causcon.getInt("causcon_contresenti_mm").equals(0)) && 
             (causcon.getInt("causcon_contresenti_cc").equals(0)) && 
             (causcon.getInt("causcon_contresenti_ss").equals(0))) {
            Globs.mexbox(context, "Attenzione", "Contropartita conti esenti non valida nella causale contabile.",  JOptionPane.WARNING_MESSAGE);
          }
          
          // Exempt amounts that share the merchandise account are merged into acc_impo and raise
          // no separate flag.
          if((causcon.getInt("causcon_contresenti_mm").equals(causcon.getInt("causcon_contrmerci_mm"))) && 
             (causcon.getInt("causcon_contresenti_cc").equals(causcon.getInt("causcon_contrmerci_cc"))) && 
             (causcon.getInt("causcon_contresenti_ss").equals(causcon.getInt("causcon_contrmerci_ss")))) {
            acc_impo += ivamov_imponibile;
          }
          else {
            check_esente = true;
            acc_esente += ivamov_imponibile;
          }
        } // if esente
        else if(tabiva_typealiq.equals(4)) {
          // Conti esclusi
          if((causcon.getInt("causcon_contresclusi_mm").equals(0)) && 
             (causcon.getInt("causcon_contresclusi_cc").equals(0)) && 
             (causcon.getInt("causcon_contresclusi_ss").equals(0))) {
            Globs.mexbox(context, "Attenzione", "Contropartita conti esclusi non valida nella causale contabile.",  JOptionPane.WARNING_MESSAGE);
          }
          // The same merging applies to excluded amounts.
          if((causcon.getInt("causcon_contresclusi_mm").equals(causcon.getInt("causcon_contrmerci_mm"))) && 
             (causcon.getInt("causcon_contresclusi_cc").equals(causcon.getInt("causcon_contrmerci_cc"))) && 
             (causcon.getInt("causcon_contresclusi_ss").equals(causcon.getInt("causcon_contrmerci_ss")))) {
            acc_impo += ivamov_imponibile;
          }
          else {
            check_esclus = true;
            acc_esclus += ivamov_imponibile;
          }
        } // if escluso
        else if(tabiva_typealiq.equals(5)) {
          // Split payment, conto IVA standard
          if((causcon.getInt("causcon_contriva_mm").equals(0)) && 
             (causcon.getInt("causcon_contriva_cc").equals(0)) && 
             (causcon.getInt("causcon_contriva_ss").equals(0))) {
            Globs.mexbox(context, "Attenzione", "Contropartita imposta non valida nella causale contabile.",  JOptionPane.WARNING_MESSAGE);
          }
          check_splitp = true;
          // Split payment tax is added to acc_norm together with the ordinary VAT. It is posted
          // once and then reversed by the negated line further down.
          acc_impo += ivamov_imponibile;
          if(!row_ivamov.getInt("ivamov_typereg").equals(2)) {
            acc_norm += ivamov_imposta;
          }
        }
      }
      
      // Spese accessorie da fattura elettronica
      if((arcfel != null) && (docxml != null)) {

        // Only the first body of the electronic invoice is examined.
        FatturaElettronicaBodyType fattbody = docxml.getFatturaElettronicaBody().get(0);
        
        DatiRiepilogoType rigaiva = null;
        for(int numriep=0; numriep < fattbody.getDatiBeniServizi().getDatiRiepilogo().size(); numriep++) {

          rigaiva = fattbody.getDatiBeniServizi().getDatiRiepilogo().get(numriep);
          
          if(rigaiva == null) {
            continue;
          }
          
          // A summary is matched to the VAT row by exact Double equality on taxable amount and
          // tax. Any rounding difference means no match.
          if(!ivamov_imponibile.equals(rigaiva.getImponibileImporto().doubleValue())) {
            continue;
          }
          
          if(!ivamov_imposta.equals(rigaiva.getImposta().doubleValue())) {
            continue;
          }
          
          // The nature must match ignoring case, or the XML nature must be absent while the row's
          // nature is empty. Any other combination skips the summary.
          if(((rigaiva.getNatura() == null) || (!rigaiva.getNatura().value().equalsIgnoreCase(row_ivamov.getString("tabiva_naturaiva"))))
          && ((rigaiva.getNatura() != null) || !row_ivamov.getString("tabiva_naturaiva").isEmpty())) {
            continue;
          }
          
          // Summaries without accessory expenses, or with the default value, are passed over.
          if((rigaiva.getSpeseAccessorie() == null) || (rigaiva.getSpeseAccessorie().doubleValue() == Globs.DEF_DOUBLE.doubleValue())) {
            continue;
          }
              
          // Conto delle spese accessorie definito?
          MyHashMap felregcon = DatabaseActions.getMyHashMapFromRS(Felregcon.findrecord(conn, arcfel.getInt("arcfel_clifortype"), arcfel.getInt("arcfel_cliforcode"), arcfel.getString("arcfel_doctype")));
          if(felregcon != null) {
            if(!felregcon.getString("felregcon_contoacc").isEmpty()) {
              // The stored account has the form "mastro~conto~sottoconto". The -1 limit keeps
              // empty trailing fields.
              String tmp[] = felregcon.getString("felregcon_contoacc").split("~", -1);
              if(tmp.length > 0) {
                speacc_mm = Globs.chartoint(tmp[0]);
                speacc_cc = Globs.chartoint(tmp[1]);
                speacc_ss = Globs.chartoint(tmp[2]);
              }
            }
          }
          
          // Selezione del conto se non configurato
          if(speacc_mm == Globs.DEF_INT) {

            ListParams lp = new ListParams("pconti");
            lp.LARGCOLS = new Integer[] {70, 70, 100, 400};
            lp.NAME_COLS = new String[] {"Mastro", "Conto", "Sottoconto", "Descrizione"};
            lp.DB_COLS = new String[] {"pconti_mastro", "pconti_conto", "pconti_sottoconto", "pconti_descript"};
            lp.WHERE += " @AND "+"pconti_typeco"+" <> "+1+
                             " @AND "+"pconti_typeco"+" <> "+2+
                             " @AND "+"pconti_sottoconto"+" <> 0";
            
            // If the user closes the list without choosing, the map is empty and the accessory
            // expenses are not separated.
            HashMap<String,String> valoresel = Pconti.lista(conn, this.gl.applic, "Specificare un conto per le spese accessorie", lp);
            
            if(valoresel.size() != 0) {
              speacc_mm = Globs.chartoint(valoresel.get("pconti_mastro"));
              speacc_cc = Globs.chartoint(valoresel.get("pconti_conto"));
              speacc_ss = Globs.chartoint(valoresel.get("pconti_sottoconto"));
            }
            
            // Salvataggio del conto scelto
            if(speacc_mm != Globs.DEF_INT) {
              DatabaseActions tab = new DatabaseActions(this.context, this.conn, "felregcon", this.gl.applic, true, false, false);
              tab.values.put("felregcon_clifortype", arcfel.getInt("arcfel_clifortype"));
              tab.values.put("felregcon_cliforcode", arcfel.getInt("arcfel_cliforcode"));
              tab.values.put("felregcon_doccode", arcfel.getString("arcfel_doctype"));
              tab.values.put("felregcon_contoacc", speacc_mm + "~" + speacc_cc + "~" + speacc_ss);
              tab.where.put("felregcon_clifortype", tab.values.getInt("felregcon_clifortype"));
              tab.where.put("felregcon_cliforcode", tab.values.getInt("felregcon_cliforcode"));
              tab.insert(Globs.DB_ALL);
            }
          }
          if(speacc_mm != Globs.DEF_INT) {
            check_speacc = true;
            acc_speacc += rigaiva.getSpeseAccessorie().doubleValue();
            // Accessory expenses are taken out of the merchandise total and given their own
            // account. For example, 100 taxable with 10 of expenses gives 90 to merchandise and 10
            // to the expense account.
            acc_impo -= rigaiva.getSpeseAccessorie().doubleValue();
          }
          // Esco del ciclo for anche se non configurato...
          break;
        } // Cicla su tutti i dati riepilogo presenti nel xml
      }
    }

    // Contropartita merci 
    boolean check_contrmerci = false;

    // Controllo clifor
    if(!causcon.getInt("causcon_typesogg").equals(0) && !causcon.getInt("causcon_cliforcode").equals(Globs.DEF_INT)) {

      // Recupero archivio soggetto
      Integer movcon_tipoconto = 0;
      // Check vendita/acquisto
      if(causcon.getInt("causcon_typesogg").intValue() == 2) {
        // A causale with subject type 2 looks up the subject with account type 1. Every other
        // nonzero type uses 0.
        movcon_tipoconto = 1;
      }
      // Recupero contropartita merce
      ResultSet clifor = null;

      clifor = Clifor.findrecord(conn, movcon_tipoconto, causcon.getInt("causcon_cliforcode"));
      
      // Check resulset
      if(clifor != null) {
        try {
          // The subject's counterpart is used only when mastro, conto and sottoconto are all
          // nonzero and the account exists in pconti.
          if((clifor.getInt("clifor_contrpar_mm") != 0) && (clifor.getInt("clifor_contrpar_cc") != 0) && (clifor.getInt("clifor_contrpar_ss") != 0)) {
            ResultSet pconti = Pconti.findrecord(conn, clifor.getInt("clifor_contrpar_mm"), clifor.getInt("clifor_contrpar_cc"), clifor.getInt("clifor_contrpar_ss"), null);
            if(pconti != null) {
              // Contropartita del soggetto
              setContoMovcon(pconti.getInt("pconti_mastro"), pconti.getInt("pconti_conto"), pconti.getInt("pconti_sottoconto"), acc_impo, false);
              check_contrmerci = true;
              clifor.close();
            }
            else {
              Globs.mexbox(context, "Attenzione", "Contropartita non valida nei dati amministrativi del soggetto.",  JOptionPane.WARNING_MESSAGE);
            } // if pconti
          } // if clifor
        }
        catch(SQLException e ) {
          // A SQL error is only printed, and the causale's merchandise account is used as a
          // fallback.
          e.printStackTrace();
        }
      } // if clifor
    }
      
    // Chiudo contro merci
    if(!check_contrmerci) {
      // Creo movimento contropartita merci
      setContoMovcon(causcon.getInt("causcon_contrmerci_mm"), causcon.getInt("causcon_contrmerci_cc"), causcon.getInt("causcon_contrmerci_ss"), acc_impo, false);
    }
      
    // Separate VAT and accessory expense lines are built only outside reverse charge and only for
    // a non-intra causale.
    if((!check_revcharge) && causcon.getInt("causcon_abilintra").equals(0)) {
      
      // Spese accessorie nel caso in cui siano gestite e non si sia in reverse charge
      if(check_speacc) {
        setContoMovcon(speacc_mm, speacc_cc, speacc_ss, acc_speacc, false);
      }

      // IVA normale
      if(check_normal) {
        setContoMovcon(causcon.getInt("causcon_contriva_mm"), causcon.getInt("causcon_contriva_cc"), causcon.getInt("causcon_contriva_ss"), acc_norm, false);
      }
      
      // Split payment - Storno IVA
      if(check_splitp) {
        // The negated amount cancels the tax posted on the VAT account above, so the net split
        // payment VAT is zero. The true argument sets this line apart from the others.
        setContoMovcon(causcon.getInt("causcon_contriva_mm"), causcon.getInt("causcon_contriva_cc"), causcon.getInt("causcon_contriva_ss"), -acc_norm, true);
      }

      // Iva non imponibile
      if(check_noimpo) {
        setContoMovcon(causcon.getInt("causcon_contrnonimp_mm"), causcon.getInt("causcon_contrnonimp_cc"), causcon.getInt("causcon_contrnonimp_ss"), acc_noimpo, false);
      }
      
      // IVA non detraibile
      if(check_indetr) {
        // No line is created when the non-deductible account is the merchandise account, because
        // the amount is already included there.
        if(!causcon.getInt("causcon_contrindetr_mm").equals(causcon.getInt("causcon_contrmerci_mm")) 
        || !causcon.getInt("causcon_contrindetr_cc").equals(causcon.getInt("causcon_contrmerci_cc")) 
        || !causcon.getInt("causcon_contrindetr_ss").equals(causcon.getInt("causcon_contrmerci_ss"))) {
          setContoMovcon(causcon.getInt("causcon_contrindetr_mm"), causcon.getInt("causcon_contrindetr_cc"), causcon.getInt("causcon_contrindetr_ss"), acc_indetr, false);
        }
      }
      
      // Esente
      if(check_esente) {
        setContoMovcon(causcon.getInt("causcon_contresenti_mm"), causcon.getInt("causcon_contresenti_cc"), causcon.getInt("causcon_contresenti_ss"), acc_esente, false);
      }
      
      // Escluso
      if(check_esclus) {
        setContoMovcon(causcon.getInt("causcon_contresclusi_mm"), causcon.getInt("causcon_contresclusi_cc"), causcon.getInt("causcon_contresclusi_ss"), acc_esclus, false);
      }
    }
  }
  
  
  /**
   * Adds or updates the account row for mastro/conto/sottoconto. The call is skipped when mm is
   * null or zero, and the value is rounded to Main.gv.decconto.
   */
  private void setContoMovcon(Integer mm, Integer cc, Integer ss, Double valore, boolean forcesez) {
  	
  	ResultSet pconti = null;
  	Integer movcon_sezione = 0;
  	
  	if (Globs.checkNullZero(mm)) {
  		return;
  	}
  	String movcon_importo_col = "importo_dare";
  	
  	// The column is chosen from the register type (0, 1, 2) and whether the document type is 7.
  	// Type 7 flips the side, and this mapping is the opposite of the one used for the subject row.
  	// Any other register type keeps "importo_dare".
  	if (tabregiva.getInt("tabregiva_type").equals(1) && tabdoc.getInt("tabdoc_typedoc").equals(7))
  		movcon_importo_col = "importo_avere";  		       	
  	else
  		if (tabregiva.getInt("tabregiva_type").equals(1) && !tabdoc.getInt("tabdoc_typedoc").equals(7))
  			movcon_importo_col = "importo_dare";    			
  		else
  			if (tabregiva.getInt("tabregiva_type").equals(0) && tabdoc.getInt("tabdoc_typedoc").equals(7))
  				movcon_importo_col = "importo_dare";   			
    		else
    			if (tabregiva.getInt("tabregiva_type").equals(0) && !tabdoc.getInt("tabdoc_typedoc").equals(7))
    				movcon_importo_col = "importo_avere";   				
    			else
    				if (tabregiva.getInt("tabregiva_type").equals(2) && tabdoc.getInt("tabdoc_typedoc").equals(7))
    					movcon_importo_col = "importo_dare";    				
      			else
      				if (tabregiva.getInt("tabregiva_type").equals(2) && !tabdoc.getInt("tabdoc_typedoc").equals(7))
      					movcon_importo_col = "importo_avere";      				
  	  // Si effettua l'arrotondamento ai decimali del conto
  	  valore = Globs.DoubleRound(valore, Main.gv.decconto);
      // A negative amount is stored as its absolute value on the opposite side. For example,
      // -12.50 meant for importo_dare becomes 12.50 in importo_avere, so stored amounts are never
      // negative.
      if (valore.compareTo(Globs.DEF_DOUBLE) < 0) {
      	// --- Se numero negativo si prende il valore assoluto e si inverte la sezione
				valore = Math.abs(valore);
				if (movcon_importo_col.equals("importo_avere"))
					movcon_importo_col = "importo_dare"; 
				else
					movcon_importo_col = "importo_avere";
			}	                      	
    	if (movcon_importo_col.equals("importo_dare"))
    		movcon_sezione = 0;
    	else
    		movcon_sezione = 1;  	
    MyHashMap row_movcon = null;
    // --- Verifica se esistono righe dello stesso conto 
		int trovata = -1;
		for (int count_movcon = 0; count_movcon < vett_movcon.size(); count_movcon++) {
			row_movcon = vett_movcon.get(count_movcon);
			// With forcesez the same account can hold one row per side. Without it, a new value
			// overwrites the existing row's column whichever side it was on.
			if (forcesez) { // ** Con considerazione della sezione
				if (mm.equals(row_movcon.get("movcon_mastro")) && 
						cc.equals(row_movcon.get("movcon_conto")) && 
						ss.equals(row_movcon.get("movcon_sottoconto")) &&				    
						movcon_sezione.equals(row_movcon.get("movcon_sezione"))) {        					  
					trovata = count_movcon;
					break;
				}				                  	
			}
			else { // ** Senza considerazione della sezione
				if (mm.equals(row_movcon.get("movcon_mastro")) && 
						cc.equals(row_movcon.get("movcon_conto")) && 
						ss.equals(row_movcon.get("movcon_sottoconto"))) {       				    
					trovata = count_movcon;
					break;
				}				               	
				
			}
		}
		// A missing account row is appended as tipoconto 2 from the chart of accounts. It is
		// marked check_merci when it matches the causal's goods counter-account.
		if (trovata == -1) {
			pconti = Pconti.findrecord(conn, mm, cc, ss, null);
      add_movcon_row(false, null, 2, pconti);
			trovata = vett_movcon.size() - 1;
			// --- Se contropartita merci valorizza check_merci
			if (causcon.getInt("causcon_contrmerci_mm").equals(mm) && 
				  causcon.getInt("causcon_contrmerci_cc").equals(cc) && 
				  causcon.getInt("causcon_contrmerci_ss").equals(ss))
			   vett_movcon.get(trovata).put("check_merci", true);
     }																						
		// A zero value leaves the row without an amount, but a newly created row is still kept.
		if (!valore.equals(Globs.DEF_DOUBLE)) {
    	vett_movcon.get(trovata).put(movcon_importo_col, valore);
	    if (movcon_importo_col.equals("importo_dare"))
	    	vett_movcon.get(trovata).put("movcon_sezione", 0);
	    else
	    	vett_movcon.get(trovata).put("movcon_sezione", 1);	
		} 		
  }
  
  /**
   * Writes the customer/supplier total into the subject row. Registers of type 2 with ventilation
   * get no subject row.
   */
  public void setSoggettoMovcon(ResultSet clifor, Integer numrow, Double valore, 
                                String rifdoccode, String rifdocdate, Integer rifdocnum, String rifdocgroup) {
  	  	
  	if (tabregiva == null)
  		return;
  	
  	if (tabregiva.getInt("tabregiva_type").equals(2) && tabregiva.getBoolean("tabregiva_ventilaz"))
  		return;
  	
  	// --- Dichiarazioni
  	String col = "importo_dare";
  	
		// The side is the mirror of the one in setContoMovcon, so the subject and the
		// counter-accounts land on opposite sides.
		if (tabregiva.getInt("tabregiva_type").equals(1) && tabdoc.getInt("tabdoc_typedoc").equals(7))
    	col = "importo_dare";
			else if (tabregiva.getInt("tabregiva_type").equals(1) && !tabdoc.getInt("tabdoc_typedoc").equals(7))
				col = "importo_avere";
    		else if (tabregiva.getInt("tabregiva_type").equals(0) && tabdoc.getInt("tabdoc_typedoc").equals(7))
        	col = "importo_avere";
      			else if (tabregiva.getInt("tabregiva_type").equals(0) && !tabdoc.getInt("tabdoc_typedoc").equals(7))
        			col = "importo_dare";
	      		else if (tabregiva.getInt("tabregiva_type").equals(2) && tabdoc.getInt("tabdoc_typedoc").equals(7))
		        	col = "importo_avere";
      				else if (tabregiva.getInt("tabregiva_type").equals(2) && !tabdoc.getInt("tabdoc_typedoc").equals(7))
      					col = "importo_dare";  		
  	boolean check_splitpayment = false;
  	Double acc_imponibile = Globs.DEF_DOUBLE;
  	
  	// --- Verifica valore split payment
  	for (int count_ivamov = 0; count_ivamov < vett_ivamov.size(); count_ivamov++) {
  		MyHashMap row_ivamov = vett_ivamov.get(count_ivamov);
  		acc_imponibile = acc_imponibile + row_ivamov.getDouble("ivamov_imponibile");
  		// If any VAT row has typealiq 5 (split payment), the subject amount becomes the summed
  		// taxable total instead of the passed value.
  		if (row_ivamov.getInt("tabiva_typealiq").equals(5))
  		  check_splitpayment = true;
  	  }
  	// --- Se split payment prende come valore l'acc_imponibile
  	if (check_splitpayment)
		  valore = Globs.DoubleRound(acc_imponibile, Main.gv.decconto);
  	// --- Avanza/Inserisce movimento contabile
  	try {
  		int trovata = -1;
  		Integer clifor_code = Globs.DEF_INT;
  		if (clifor != null)
  			clifor_code = clifor.getInt("clifor_code");
    	MyHashMap row_movcon = null;
    	// --- Si esamina solo la prima riga con tipoconto diverso da 2
	    for (int count_movcon = 0; count_movcon < vett_movcon.size(); count_movcon++) {
	      row_movcon = vett_movcon.get(count_movcon);
	      if (row_movcon.getInt("movcon_tipoconto").equals(2))
	      	continue;
	      if (clifor_code.equals(Globs.DEF_INT) || clifor_code.equals(row_movcon.getInt("movcon_mastro")))
	      	trovata = count_movcon;
	      // Only the first row whose movcon_tipoconto is not 2 is examined. If its mastro differs
	      // from clifor_code, no new row is appended and the value is not written.
	      break;
	    }
	    if (trovata == -1) {
	    	if (tabregiva.getInt("tabregiva_type") == 1)
	    	  add_movcon_row(false, numrow, 1, clifor); 
	    	else
	    	  add_movcon_row(false, numrow, 0, clifor);   
	    	// If no row number is given, the row just appended is the target. If a row number is
	    	// given, that index is assumed to be the row add_movcon_row filled.
	    	if (numrow == null)
	    		numrow = vett_movcon.size() - 1;	
	    	vett_movcon.get(numrow).put(col, valore);	    	
	    	// Document references are stored only when a code is given, and the date is converted
	    	// from display format to the date type.
	    	if (!Globs.checkNullEmpty(rifdoccode)) {
		      vett_movcon.get(numrow).put("movcon_rifdoccode", rifdoccode);
	  		  vett_movcon.get(numrow).put("movcon_rifdocdate", Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rifdocdate));			  						      
	  		  vett_movcon.get(numrow).put("movcon_rifdocnum", rifdocnum);
	  		  vett_movcon.get(numrow).put("movcon_rifdocgroup", rifdocgroup);
	    	}
	    } 
  	} catch (SQLException e) {
  		Globs.gest_errore(context, e, true, false);
  	}
  }
  
  /**
   * Only registers of type 2 get a counter-account row. It uses the causal's dare or avere account
   * according to the side chosen below.
   */
  public void setContrparMovcon(Double valore) {
  	
  	if (tabregiva == null)
  		return;
  	
  	if (tabregiva.getInt("tabregiva_type").equals(2) && tabregiva.getBoolean("tabregiva_ventilaz"))
  		return;
  	
  	// --- Dichiarazioni
  	String col = "importo_dare";
  	
		if (tabregiva.getInt("tabregiva_type").equals(1) && tabdoc.getInt("tabdoc_typedoc").equals(7))
    	col = "importo_dare";
			else if (tabregiva.getInt("tabregiva_type").equals(1) && !tabdoc.getInt("tabdoc_typedoc").equals(7))
				col = "importo_avere";
    		else if (tabregiva.getInt("tabregiva_type").equals(0) && tabdoc.getInt("tabdoc_typedoc").equals(7))
        	col = "importo_avere";
      			else if (tabregiva.getInt("tabregiva_type").equals(0) && !tabdoc.getInt("tabdoc_typedoc").equals(7))
        			col = "importo_dare";
	      		else if (tabregiva.getInt("tabregiva_type").equals(2) && tabdoc.getInt("tabdoc_typedoc").equals(7))
		        	col = "importo_avere";
      				else if (tabregiva.getInt("tabregiva_type").equals(2) && !tabdoc.getInt("tabdoc_typedoc").equals(7))
      					col = "importo_dare";  		
  	boolean check_splitpayment = false;
  	Double acc_imponibile = Globs.DEF_DOUBLE;
  	
  	// --- Verifica valore split payment
  	for (int count_ivamov = 0; count_ivamov < vett_ivamov.size(); count_ivamov++) {
  		MyHashMap row_ivamov = vett_ivamov.get(count_ivamov);
  		acc_imponibile = acc_imponibile + row_ivamov.getDouble("ivamov_imponibile");
  		if (row_ivamov.getInt("tabiva_typealiq").equals(5))
  		  check_splitpayment = true;
  	  }
  	// --- Se split payment prende come valore l'acc_imponibile
  	if (check_splitpayment)
		  valore = Globs.DoubleRound(acc_imponibile, Main.gv.decconto);
  	// --- Avanza/Inserisce movimento contabile
  	try {
  		if (tabregiva.getInt("tabregiva_type").equals(2)) {
  			ResultSet pconti = null;
  			if (col.equals("importo_dare")) {
  	  		pconti = Pconti.findrecord(conn, causcon.getInt("causcon_contrdare_mm"), 
						causcon.getInt("causcon_contrdare_cc"), 
						causcon.getInt("causcon_contrdare_ss"), 
						null);
  				// If the counter-account is not in the chart of accounts, nothing is recorded.
  				if (pconti == null)
  					return;    
  			}
  			else {
  	  		pconti = Pconti.findrecord(conn, causcon.getInt("causcon_contravere_mm"), 
    			causcon.getInt("causcon_contravere_cc"), 
    			causcon.getInt("causcon_contravere_ss"), 
    			null); 	  			
  	  		if (pconti == null)
  	  			return;    
  			}
  			MyHashMap row_movcon = null;
  			int trovata = -1;
  	    for (int count_movcon = 0; count_movcon < vett_movcon.size(); count_movcon++) {
  	      row_movcon = vett_movcon.get(count_movcon);
  	      if (row_movcon.getInt("movcon_tipoconto").equals(2)
  	    		  && row_movcon.getInt("movcon_mastro").equals(pconti.getInt("pconti_mastro"))
  	    		  && row_movcon.getInt("movcon_conto").equals(pconti.getInt("pconti_conto"))
  	    		  && row_movcon.getInt("movcon_sottoconto").equals(pconti.getInt("pconti_sottoconto"))) {
  	      	trovata = count_movcon;
  	      	break;
  	      }
  	    }
  	    if (trovata == -1) {
  	    	add_movcon_row(false, null, 2, pconti);
  	  		trovata = vett_movcon.size() - 1; 	  			
  	    }
  	    // This overwrites the amount rather than adding to it, so repeated calls keep the last
  	    // value.
  	    vett_movcon.get(trovata).put(col, valore);
  		}
  	} catch (SQLException e) {
  		Globs.gest_errore(context, e, true, false);
  	}
  }
  
  /**
   * Computes VAT for one row, or for every row when numrow is null. The upper bound is taken
   * before the loop, so rows appended for non-deductible VAT are not recalculated in this pass.
   */
  public void calcola_imposta_riga(Integer numrow, boolean scorporo) {
  	
  	MyHashMap row = null;
  	Double imponib = Globs.DEF_DOUBLE;
  	Double imposta = Globs.DEF_DOUBLE;
  	Double percaliq = Globs.DEF_DOUBLE;
  	String codeindetr = null;
  	Double percindetr = Globs.DEF_DOUBLE;
  	Double imponib_indetr = Globs.DEF_DOUBLE;
  	Double imponib_detr = Globs.DEF_DOUBLE;
  	Double imposta_detr = Globs.DEF_DOUBLE;
  	Boolean calc_indetr = false;
  	int iniz = 0;
  	int fine = vett_ivamov.size();
  	
  	if (numrow != null) {
  		iniz = numrow;
  		fine = iniz + 1;
  	}
  	for (int count = iniz; count < fine; count++) {
  		row = vett_ivamov.get(count);
  		if (!row.getString("ivamov_codiva").isEmpty() && !row.getDouble("tabiva_percaliq").equals(Globs.DEF_DOUBLE)) {
  			imposta = Globs.DEF_DOUBLE;
  			imposta_detr = Globs.DEF_DOUBLE;
    		imponib = row.getDouble("ivamov_imponibile");
  			percaliq = row.getDouble("tabiva_percaliq");
  			codeindetr = row.getString("tabiva_codeindetr");
  			percindetr = row.getDouble("tabiva_percindetr");
  			calc_indetr = row.getBoolean("calc_indetr");
  			// For type 2 registers without ventilation, the taxable amount is treated as gross
  			// only while the tax is still zero. This keeps a second pass from splitting the amount
  			// again.
  			if (scorporo) // --- Scorporo richiesto
  			  imponib = GlobsBase.scorporo(imponib, percaliq);
        else // --- Scorporo se tabregiva di tipo corrispettivi senza ventilazione e imposta = 0
          if (tabregiva != null && tabregiva.getInt("tabregiva_type").equals(2) && !tabregiva.getBoolean("tabregiva_ventilaz"))
          	if (row.getDouble("ivamov_imposta").equals(Globs.DEF_DOUBLE))
          		imponib = GlobsBase.scorporo(imponib, percaliq);
          
  			// A partly non-deductible rate splits the row. For example, 100.00 at 22% with 40%
  			// non-deductible keeps 40.00 here with 8.80 tax. A new row for codeindetr gets 60.00
  			// with 22.00-8.80=13.20 tax.
  			if (!calc_indetr && !codeindetr.isEmpty() && !percindetr.equals(Globs.DEF_DOUBLE)) {
  				imponib = Globs.DoubleRound(imponib, Main.gv.decconto);
  				imponib_indetr = Globs.DoubleRound((imponib * percindetr / 100), Main.gv.decconto);
  				imponib_detr = imponib - imponib_indetr;
  				if (!imponib_indetr.equals(Globs.DEF_DOUBLE) && !percaliq.equals(Globs.DEF_DOUBLE)) {
  			  	imposta = Globs.DoubleRound(imponib_indetr * percaliq / 100, Main.gv.decconto);
  					// The deductible tax is the total tax minus the rounded non-deductible part,
  					// so the two tax amounts always add up to the full tax.
  					imposta_detr = Globs.DoubleRound((imponib * percaliq / 100) - (double) imposta, Main.gv.decconto);
  				}     						
    			row.put("ivamov_imponibile", Globs.DoubleRound(imponib_indetr, Main.gv.decconto));	
    			// calc_indetr stops the same row from being split again on a later call.
    			row.put("calc_indetr", true);
  			}
  			else {
  				if (!imponib.equals(Globs.DEF_DOUBLE) && !percaliq.equals(Globs.DEF_DOUBLE))
  			  	imposta = Globs.DoubleRound(imponib * percaliq / 100, Main.gv.decconto);
     			row.put("ivamov_imponibile", Globs.DoubleRound(imponib, Main.gv.decconto));
  			}
  			row.put("ivamov_imposta", imposta);
        vett_ivamov.set(count, row);
        // If codeindetr has no VAT table record, only the non-deductible part stays and the
        // remaining taxable amount is dropped.
        if (!calc_indetr && !codeindetr.isEmpty() && !percindetr.equals(Globs.DEF_DOUBLE)) {
        	ResultSet tmp_tabiva = Tabiva.findrecord(conn, codeindetr);
      		if (tmp_tabiva != null) {
      			add_ivamov_row(null, tmp_tabiva, Globs.DoubleRound(imponib_detr, Main.gv.decconto));
      			vett_ivamov.get(vett_ivamov.size() - 1).put("ivamov_imposta", imposta_detr);
            try {
							tmp_tabiva.close();
						} catch (SQLException e) {
              e.printStackTrace();
						} 
          }
        }
  		}  			
  	}
  }
  
  /**
   * Returns 0 when vett_ivamov is null or empty, and otherwise the rounded sum of the taxable
   * amounts.
   */
  public Double calcola_reg_totimp() {
  	  	
  	Double totimp = Globs.DEF_DOUBLE;
  	// --- Sommatoria vett_ivamov
  	if (vett_ivamov != null && vett_ivamov.size() != 0) {
    	for (int count = 0; count < vett_ivamov.size(); count++) {
    		totimp = totimp + vett_ivamov.get(count).getDouble("ivamov_imponibile");
    	}
    	return Globs.DoubleRound(totimp, Main.gv.decconto);
  	}
  	else
  		return totimp;
  }
  
  public Double calcola_reg_totiva() {
  	
  	Double totiva = Globs.DEF_DOUBLE;
  	// --- Sommatoria vett_ivamov
  	if (vett_ivamov != null && vett_ivamov.size() != 0) {
  		// --- Con causale intra abilitata l'imposta non si somma
  		if (causcon != null && !causcon.getInt("causcon_abilintra").equals(0))
  			return totiva;
  	    for (int count = 0; count < vett_ivamov.size(); count++) {
    	  	// Rows with ivamov_typereg 2 are left out of the tax total.
    	  	if (!vett_ivamov.get(count).getInt("ivamov_typereg").equals(2))
    	  		totiva = totiva + vett_ivamov.get(count).getDouble("ivamov_imposta");
    	  }
  		return Globs.DoubleRound(totiva, Main.gv.decconto);
  	}
  	else
  		return totiva;
  }
  
  public Double calcola_reg_totreg() {
  	
  	Double totdoc = Globs.DEF_DOUBLE;
  	// --- Sommatoria vett_ivamov
  	if (vett_ivamov != null && vett_ivamov.size() != 0) {
  		// Both parts are already rounded, and the sum is rounded again to drop floating-point
  		// residue.
  		totdoc = calcola_reg_totimp() + calcola_reg_totiva();
  		return Globs.DoubleRound(totdoc, Main.gv.decconto);
  	}
  	else
  		return totdoc;
  }

  //--------------------------------------------------------------------------
  public static boolean annulla_cont(Connection conn, Component context, Gest_Lancio gl, String regcon_date, Integer regcon_num, String regcon_codregiva, Integer regiva_num,
                                     boolean puli_effett, boolean agg_partite, boolean force, boolean deletereg)
  // annulla una registrazione contabile e le registrazioni iva collegate
  //--------------------------------------------------------------------------
  {
    // Cancels an accounting registration: its movements with their progressive totals, open items,
    // commissions and bills, then the linked VAT and compensation movements, and last the header.
    // Returns false on the first failed delete or protocol update; the earlier steps are not
    // undone.
    boolean ret = true;
    boolean check_time = false;
    if (check_time) System.out.println("annulla_cont() INIZIO = "+Globs.logdf.format(new Date()));
    DatabaseActions tab_regcon = null;
    DatabaseActions tab_movcon = null;
    DatabaseActions tab_ivamov = null;
    if (check_time) System.out.println("annulla_cont() passo 1 = "+Globs.logdf.format(new Date()));

    // With force set, the printed-ledger check is skipped and movements are deleted even if
    // already printed.
    if (!force && check_movconbollato(conn, context, gl.applic, regcon_date, regcon_num))
    {
      Globs.mexbox(context,"Attenzione","Movimenti contabili non annullabili perchè stampati in bollato!",JOptionPane.WARNING_MESSAGE);
      return false;
    }
    if (check_time) System.out.println("annulla_cont() passo 2 = "+Globs.logdf.format(new Date()));
    MyHashMap causcon = null;
    tab_movcon = new DatabaseActions(context,conn,"movcon",gl.applic,false,false,false);
    tab_movcon.where.put("movcon_date",Globs.convdate(Globs.DATE_DBS,Globs.TYPE_DATE,regcon_date));
    tab_movcon.where.put("movcon_num",regcon_num);
    ResultSet rs_movcon = tab_movcon.select();
    // A null result set skips the whole block, so causcon stays null and is passed as null to the
    // later cleanup calls.
    if (rs_movcon != null)
    {
      try
      {
        // The causal is read once from the first movement row and reused for every row, so all
        // movements of one registration are assumed to share the same causal.
        if (causcon == null)
        {
          causcon = DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(conn, rs_movcon.getString("movcon_causconta")));
        }
        Statement st_batch = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
        // Auto-commit is switched off before the delete, so the row deletion and the progressive
        // updates commit together at the final commit or are rolled back together on an
        // SQLException.
        conn.setAutoCommit(false);
        ret = tab_movcon.delete();
        // Returning here leaves auto-commit off until the finally block restores it, and the
        // delete is neither committed nor rolled back.
        if (!ret)
        {
          Globs.mexbox(context,"Errore","Errore eliminazione movimenti contabili!",JOptionPane.ERROR_MESSAGE);
          return false;
        }
        // The delete already ran, but the cursor keeps every deleted row, so each one can still be
        // read to reverse its progressive totals, open items, commissions and bills.
        while (rs_movcon.isAfterLast() == false)
        {
          MyHashMap values = new MyHashMap();
          values.put("movcon_date",rs_movcon.getString("movcon_date"));
          values.put("movcon_tipoconto",rs_movcon.getInt("movcon_tipoconto"));
          values.put("movcon_mastro",rs_movcon.getInt("movcon_mastro"));
          values.put("movcon_conto",rs_movcon.getInt("movcon_conto"));
          values.put("movcon_sottoconto",rs_movcon.getInt("movcon_sottoconto"));
          values.put("movcon_sezione",rs_movcon.getInt("movcon_sezione"));
          values.put("movcon_importo",rs_movcon.getDouble("movcon_importo"));
          aggiorna_progrcont(conn,context,gl.applic,st_batch,false,values,true);
          // Rows with account type 2 only update the progressive totals; open items, commissions
          // and bills apply only to other account types.
          if (rs_movcon.getInt("movcon_tipoconto") != 2)
          {
            if (agg_partite)
            {
              aggiorna_partite(conn,context,
                  gl.applic,
                  rs_movcon.getInt("movcon_tipoconto"),
                  rs_movcon.getInt("movcon_mastro"),
                  rs_movcon.getInt("movcon_conto"),
                  rs_movcon.getInt("movcon_sottoconto"),
                  rs_movcon.getString("movcon_rifdoccode"),
                  rs_movcon.getString("movcon_rifdocdate"),
                  rs_movcon.getInt("movcon_rifdocnum"),
                  rs_movcon.getString("movcon_rifdocgroup"),0,false);
            }
        
            // Commission payments are reversed only when the causal has commissions enabled with
            // value 2, the account type is 0 and the section is 1; the amount is negated to undo
            // the earlier increment.
            if (causcon.getInt("causcon_abilprovvig").equals(2) && rs_movcon.getInt("movcon_tipoconto") == 0  && rs_movcon.getInt("movcon_sezione") == 1)
            {
              Gest_Provv.incpag_provv(conn,context,
                  gl.applic,
                  rs_movcon.getString("movcon_rifdoccode"),                       
                  rs_movcon.getString("movcon_rifdocdate"),
                  rs_movcon.getInt("movcon_rifdocnum"),
                  rs_movcon.getString("movcon_rifdocgroup"),
                  regcon_date,
                  rs_movcon.getInt("movcon_tipoconto"),
                  rs_movcon.getInt("movcon_sottoconto"),
                  -rs_movcon.getDouble("movcon_importo"));
            }
        
            if (causcon.getInt("causcon_abileffett").equals(2))
            {
              Gest_Eff.annulla_effetti(conn,context,
                  gl.applic,
                  rs_movcon.getString("movcon_rifdoccode"),                       
                  rs_movcon.getString("movcon_rifdocdate"),
                  rs_movcon.getInt("movcon_rifdocnum"),
                  rs_movcon.getString("movcon_rifdocgroup"),
                  rs_movcon.getInt("movcon_tipoconto"),
                  rs_movcon.getInt("movcon_sottoconto"), true);
            }
          }
          rs_movcon.next();
        }
        // The final call with true and null values flushes what the per-row calls queued on
        // st_batch; it has to come before commit or those updates are lost.
        aggiorna_progrcont(conn,context,gl.applic,st_batch,true,null,true);
        conn.commit();
      }
      catch(SQLException err)
      {
        Globs.mexbox(context,"Errore","Errore procedura di annullamento movimenti contabili!\n\n"+err.getMessage(),JOptionPane.ERROR_MESSAGE);
        try
        {
          conn.rollback();
        }
        catch(SQLException e)
        {
          Globs.gest_errore(context,e,true,false);
        }
        return false;
      }
      finally
      {
        try
        {
          conn.setAutoCommit(true);
          rs_movcon.close();
        }
        catch(SQLException err)
        {
          Globs.gest_errore(context,err,true,false);
        }
      }
    }
    
    if (check_time) System.out.println("annulla_cont() passo 3 = "+Globs.logdf.format(new Date()));
    if (puli_effett)
    {
      Gest_Eff.pulisci_effetti_contab(conn,context,gl.applic,causcon,Globs.convdate(Globs.DATE_DBS,Globs.TYPE_DATE,regcon_date),regcon_num);
    }
    if (check_time) System.out.println("annulla_cont() passo 4 = "+Globs.logdf.format(new Date()));

    // VAT movements are handled only when a VAT register code is given; each check that fails
    // shows a warning and skips the VAT part, but the rest of the cancellation still runs.
    if (!Globs.checkNullEmpty(regcon_codregiva))
    {
      if (!force && check_ivamovliquid(conn, context, gl.applic, regcon_codregiva, regcon_date, regcon_num, null, false))
      {
        Globs.mexbox(context,"Attenzione","Movimenti iva non annullabili perchè già liquidati!",JOptionPane.WARNING_MESSAGE);
      }
      else
      if (!force && check_ivamovbollato(conn,context,gl.applic,regcon_codregiva,regcon_date,regcon_num))
      {
        Globs.mexbox(context,"Attenzione","Movimenti iva non annullabili perchè stampati in bollato!",JOptionPane.WARNING_MESSAGE);
      }
      else
      if (force || check_dtnumivamovbollato(conn,context,gl.applic,regcon_date,regcon_codregiva,regiva_num,true))
      {
        DatabaseActions tmp_regcon = new DatabaseActions(context,conn,"regcon",gl.applic,false,false,false);
        tmp_regcon.where.put("regcon_date",Globs.convdate(Globs.DATE_DBS,Globs.TYPE_DATE,regcon_date));
        tmp_regcon.where.put("regcon_num",regcon_num);
        // The header is read before anything is deleted, because its protocol fields are needed to
        // reset the last protocol numbers below.
        MyHashMap vett_regcon = DatabaseActions.getMyHashMapFromRS(tmp_regcon.select());

        tab_ivamov = new DatabaseActions(context,conn,"ivamov",gl.applic,false,false,false);
        tab_ivamov.where.put("ivamov_codregiva",regcon_codregiva);
        tab_ivamov.where.put("ivamov_date",Globs.convdate(Globs.DATE_DBS,Globs.TYPE_DATE,regcon_date));
        // Without a VAT number every VAT movement of that register, date and registration number
        // is deleted.
        if (regiva_num!= null)
        {
          tab_ivamov.where.put("ivamov_numregiva",regiva_num);
        }
        tab_ivamov.where.put("ivamov_numregcon",regcon_num);
        ret = tab_ivamov.delete();
        if (!ret)
        {
          Globs.mexbox(context,"Errore","Errore eliminazione movimenti iva!",JOptionPane.ERROR_MESSAGE);
          return false;
        }
        if (vett_regcon != null && !Globs.checkNullEmpty(vett_regcon.getString("regcon_protregiva")))
        {
          // The register protocol is set back to the number this registration had used, for the
          // year taken from the registration date.
          ret = Tabprot.setLastProt(context,conn,vett_regcon.getString("regcon_protregiva"),Globs.getCampoData(1,regcon_date),vett_regcon.getInt("regcon_numregiva"));
          if (!ret)
          {
            Globs.mexbox(context,"Errore","Errore salvataggio numero protocollo movimenti iva!",JOptionPane.ERROR_MESSAGE);
            return false;
          }
        }

        // A compensation register entry linked to the same registration is cancelled too; only the
        // first row returned is used.
        ArrayList<MyHashMap> tmp_comp = getRegivadaPnota(conn,regcon_date,regcon_num,true);
        if (tmp_comp != null && tmp_comp.size() > 0)
        {
          if (!force && check_ivamovbollato(conn,context,gl.applic,tmp_comp.get(0).getString("ivamov_codregiva"),regcon_date,regcon_num))
          {
            Globs.mexbox(context,"Attenzione","Movimenti iva del registro di compensazione non annullabili perchè stampati in bollato!",JOptionPane.WARNING_MESSAGE);
          }
          else
          if (force || check_dtnumivamovbollato(conn,context,gl.applic,regcon_date,tmp_comp.get(0).getString("ivamov_codregiva"),tmp_comp.get(0).getInt("ivamov_numregiva"),true))
          {
            tab_ivamov = new DatabaseActions(context,conn,"ivamov",gl.applic,false,false,false);
            tab_ivamov.where.put("ivamov_codregiva",tmp_comp.get(0).getString("ivamov_codregiva"));
            tab_ivamov.where.put("ivamov_date",Globs.convdate(Globs.DATE_DBS,Globs.TYPE_DATE,regcon_date));
            tab_ivamov.where.put("ivamov_numregiva",tmp_comp.get(0).getInt("ivamov_numregiva"));
            tab_ivamov.where.put("ivamov_numregcon",tmp_comp.get(0).getInt("ivamov_numregcon"));
            ret = tab_ivamov.delete();
            if (!ret)
            {
              Globs.mexbox(context,"Errore","Errore eliminazione movimenti iva del registro di compensazione!",JOptionPane.ERROR_MESSAGE);
              return false;
            }
            // When deletereg is set, the stored e-invoice records of types TD16 to TD19 and TD28
            // tied to this registration are also cancelled.
            if (deletereg)
            {
              DatabaseActions tab_arcfel = new DatabaseActions(context, conn, "arcfel", gl.applic, true, false, false);
              // Date and number are taken from the where map of the compensation delete, so they
              // match the rows just removed.
              ResultSet arcfel = tab_arcfel.selectQuery("SELECT * FROM arcfel WHERE "+
                                       "arcfel_regdate"+" = '"+tab_ivamov.where.getDateDB("ivamov_date")+"'"+" AND "+
                                       "arcfel_regnum"+" = "+tab_ivamov.where.getInt("ivamov_numregcon")+" AND ("+

                                       "arcfel_doctype"+" = '"+TipoDocumentoType.TD_16.value()+"'"+" OR "+
                                       "arcfel_doctype"+" = '"+TipoDocumentoType.TD_17.value()+"'"+" OR "+
                                       "arcfel_doctype"+" = '"+TipoDocumentoType.TD_18.value()+"'"+" OR "+
                                       "arcfel_doctype"+" = '"+TipoDocumentoType.TD_19.value()+"'"+" OR "+
                                       "arcfel_doctype"+" = '"+TipoDocumentoType.TD_28.value()+"')");
              if (arcfel != null)
              {
                MyHashMap keys = new MyHashMap();
                // Only the current row of the result set is turned into keys, so at most one
                // stored e-invoice record is cancelled.
                keys.putRowRS(arcfel, true);
                Fattel.cancella_arcfel(context, conn, gl, keys, true, false);
                
                try
                {
                  arcfel.close();
                }
                catch (SQLException e)
                {
                  e.printStackTrace();
                }
              }
            }
            if (vett_regcon != null && !Globs.checkNullEmpty(vett_regcon.getString("regcon_protregivacomp")))
            {
              ret = Tabprot.setLastProt(context,conn,vett_regcon.getString("regcon_protregivacomp"),Globs.getCampoData(1,regcon_date),vett_regcon.getInt("regcon_numregivacomp"));
              if (!ret)
              {
                Globs.mexbox(context,"Errore","Errore salvataggio numero protocollo movimenti iva di compensazione!",JOptionPane.ERROR_MESSAGE);
                return false;
              }
            }
          }
        }
      }
    }
    if (check_time) System.out.println("annulla_cont() passo 5 = "+Globs.logdf.format(new Date()));
    // Fixed-asset quotas, cost-centre movements and withholding movements are cleaned on every
    // call, even when the VAT steps were skipped by a warning.
    pulisci_contquoteamm(conn,context,gl.applic,causcon,Globs.convdate(Globs.DATE_DBS,Globs.TYPE_DATE,regcon_date),regcon_num);
    if (check_time) System.out.println("annulla_cont() passo 6 = "+Globs.logdf.format(new Date()));
    program.centricosto.Gest_Cencos.annulla_movimenti(conn,context,gl.applic,Globs.convdate(Globs.DATE_DBS,Globs.TYPE_DATE,regcon_date),regcon_num);
    if (check_time) System.out.println("annulla_cont() passo 7 = "+Globs.logdf.format(new Date()));
    Gest_Casrit.annulla_movimenti(conn,context,gl.applic,Globs.convdate(Globs.DATE_DBS,Globs.TYPE_DATE,regcon_date),regcon_num);
    if (check_time) System.out.println("annulla_cont() passo 8 = "+Globs.logdf.format(new Date()));
    // The header is deleted last, after every dependent movement, so a failure above leaves the
    // header in place and the registration can still be found.
    tab_regcon = new DatabaseActions(context,conn,"regcon",gl.applic,false,deletereg,false);
    tab_regcon.where.put("regcon_date",Globs.convdate(Globs.DATE_DBS,Globs.TYPE_DATE,regcon_date));
    tab_regcon.where.put("regcon_num",regcon_num);
    ret = tab_regcon.delete();
    if (!ret)
    {
      Globs.mexbox(context,"Errore","Errore eliminazione testata movimenti contabili!",JOptionPane.ERROR_MESSAGE);
      return false;
    }
    if (check_time) System.out.println("annulla_cont() FINE = "+Globs.logdf.format(new Date()));
    return ret;
  }

/**
 * Builds the accounting entries (prima nota, IVA movements, cost-centre rows, partite) for a
 * warehouse document, plus an optional separate payment/collection entry. The public fields are
 * filled by the caller (tabdoc via setCodeDoc, pardoc, causmag) and by this class during a save,
 * so their values reflect the last document processed.
 */

  /**
   * Return value: true means done, or skipped on purpose with a warning already shown; false means
   * an error or the user closed a lock prompt. The method always writes the main entry first (when
   * pardoc enables accounting) and the collection entry second, so a failure in the second part
   * leaves the first part already written. daticont is dereferenced without a null check for the
   * dates, so callers must pass a map, even an empty one.
   */
  public boolean salva_cont_magazz(MyHashMap tesdoc, ArrayList<MyHashMap> vett_indcont, ArrayList<MyHashMap> vett_aliqiva, ArrayList<MyHashMap> vett_cencos, ArrayList<MyHashMap> vett_casrit, MyHashMap daticont) {
    // RITORNA (boolean)
    //   - true se annullato o non richiesto
    //   - false se errore
    boolean ret         = true;
    // Keep this false in normal use: when true, every step prints a timestamp to standard output.
    boolean check_time  = false;   // SOLO PER VERIFICA TEMPI
    //_________________________________________________________________________________________________________________
    if (check_time) {
      System.out.println("salva_cont_magazz() INIZIO = " + Globs.logdf.format(new Date()));
    }
    //_______________________________________________________________________________________________
    //
    // Si rilegge la testata documento per avere i dati aggiornati e verificare che esista ancora
    //
    if (check_time) {
      System.out.println("salva_cont_magazz() passo 1 = " + Globs.logdf.format(new Date()));
    }
    // The document header is read again from the database so that registration numbers written by
    // an earlier save are used, not the possibly stale values the caller holds.
    DatabaseActions tab_tesdoc = new DatabaseActions(this.context, this.conn, "tesdoc", this.gl.applic);
    tab_tesdoc.where.put("tesdoc_code",         tesdoc.getString("tesdoc_code"));
    tab_tesdoc.where.put("tesdoc_date",         tesdoc.getDateDB("tesdoc_date"));
    tab_tesdoc.where.put("tesdoc_num",          tesdoc.getInt("tesdoc_num"));
    tab_tesdoc.where.put("tesdoc_group",        tesdoc.getString("tesdoc_group"));
    tab_tesdoc.where.put("tesdoc_typesogg",     tesdoc.getInt("tesdoc_typesogg"));
    tab_tesdoc.where.put("tesdoc_cliforcode",   tesdoc.getInt("tesdoc_cliforcode"));
    ResultSet tmp = tab_tesdoc.select();
    // If the select returns null, the tesdoc passed in is kept. A null map from getMyHashMapFromRS
    // means the row no longer exists, and that case is caught just below.
    if (tmp != null) {
      tesdoc = DatabaseActions.getMyHashMapFromRS(tmp);
      try { tmp.close(); } catch (SQLException e) { e.printStackTrace(); }
    }
    if (tesdoc == null) {
      Globs.mexbox(this.context, "Attenzione", "Testata documento inesistente, non verr\u00e0 eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
      return true;
    }
    //_____________________________________________________________
    //
    // Si imposta tabdoc in base al codice documento
    //
    if (check_time) {
      System.out.println("salva_cont_magazz() passo 2 = " + Globs.logdf.format(new Date()));
    }
    // setCodeDoc must set tabdoc (and the related maps used later, such as pardoc and causmag)
    // before anything else reads them.
    this.setCodeDoc(tesdoc.getString("tesdoc_code"));
    if (this.tabdoc == null) {
      Globs.mexbox(this.context, "Attenzione", "Codice documento inesistente, non verr\u00e0 eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
      return true;
    }
    //________________________________________________________________________________________________________________________________
    //
    // Variabili usate oltre la gestione contabile del documento
    //
    boolean check_pconti = true;
    // These variables live outside the accounting block because the collection-entry part further
    // down reuses them, in particular clifor and chiavelock_pnota.
    String regcon_date_old           = Globs.DEF_STRING;
    String regcon_date_new           = Globs.DEF_STRING;
    Integer regcon_num               = Globs.DEF_INT;
    String chiavelock_pnota          = Globs.DEF_STRING;
    MyHashMap clifor                 = null;

    if (check_time) {
      System.out.println("salva_cont_magazz() passo 3 = " + Globs.logdf.format(new Date()));
    }
    //_____________________________________________________________________________________________________________
    //
    // Dalla testata del documento si ricavano i dati necessari per definire la tipologia di registrazione contabile richiesta
    //
    if (this.pardoc != null && this.pardoc.getBoolean("pardoc_flagcontab")) {
            String regcon_codregiva_old      = Globs.DEF_STRING;
            String regcon_codregiva_new      = Globs.DEF_STRING;
            Integer regcon_numregiva_old     = Globs.DEF_INT;
            Integer regcon_numregiva_new     = Globs.DEF_INT;
            String regcon_protregiva         = Globs.DEF_STRING;
            // The compensation-register fields stay null rather than default values. The later
            // test for "compensation data still missing" relies on null.
            String regcon_codregiva_comp     = null;
            String regcon_protregiva_comp    = null;
            Integer regcon_numregiva_comp    = null;
            MyHashMap clifor_inv             = null;


            // check_regivacomp: 0 = no compensation register, 1 = intra, 2 = reverse charge.
            int check_regivacomp      = Globs.DEF_INT;
            boolean check_splitpayment = false;

            DatabaseActions tab_clifor     = null;
            //
            // Classe per la Gestione Centri di Costo
            //
            Gest_Cencos gestccs = null;

            String chiavelock_protiva   = Globs.DEF_STRING;
            String chiavelock_protivacomp  = Globs.DEF_STRING;

            //_________________________________________________________________________________________________
            //
            // Si verifica la presenza della causale contabile
            //
            this.causcon = DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(this.conn, tesdoc.getString("tesdoc_causconta")));
            // The causale on the document header takes priority. The one from the document table
            // is only a fallback when the header has none or it no longer exists.
            if (this.causcon == null) {
              this.causcon = DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(this.conn, this.tabdoc.getString("tabdoc_codecauscon")));
            }
            if (this.causcon == null) {
              Globs.mexbox(this.context, "Attenzione", "Causale contabile inesistente, non verr\u00e0 eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
              return true;
            }
            //__________________________________________________________________
            if (check_time) {
              System.out.println("salva_cont_magazz() passo 3.1 = " + Globs.logdf.format(new Date()));
            }
            //
            // Si legge la testata della registrazione per vedere se gia' esiste o meno
            //
            regcon_date_old = tesdoc.getDateDB("tesdoc_dtregcon");
            if (Globs.checkNullEmptyDate(regcon_date_old)) {
              regcon_date_old = tesdoc.getDateDB("tesdoc_date");
            }
            // daticont must not be null here, because it is dereferenced unconditionally.
            regcon_date_new = daticont.getDateDB("tesdoc_dtregcon"); //x quando e' cambiato dallo zoom
            if (Globs.checkNullEmptyDate(regcon_date_new)) {
              regcon_date_new = regcon_date_old;
            }
            regcon_num = tesdoc.getInt("tesdoc_numregcon");
            //____________________________________________________________________________________
            this.tab_regcon = new DatabaseActions(this.context, this.conn, "regcon", this.gl.applic, false, false, false);
            this.tab_regcon.where.put("regcon_date", regcon_date_new);
            this.tab_regcon.where.put("regcon_num",  regcon_num);
            // Lookup uses the new date. If the user moved the date, an existing registration under
            // the old date is not found, so the code takes the "new registration" path and
            // allocates numbers again.
            MyHashMap tmp_regcon = DatabaseActions.getMyHashMapFromRS(this.tab_regcon.select());
            if (tmp_regcon == null) {
              // A default number means the document was never posted, so a new prima nota number
              // is needed. The value -1 is only a marker until the protocol number is read below.
              if (regcon_num.equals(Globs.DEF_INT)) {
                regcon_num = -1;
                //
                // Si legge l'anagrafica azienda per verificare e attivare il numero protocollo prima nota
                //
                if (Globs.AZIENDA.getString("azienda_protnota").isEmpty()) {
                  Globs.mexbox(this.context, "Attenzione", "Protocollo prima nota non specificato in anagrafica azienda, non verr\u00e0 eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
                  return true;
                }
                //________________
                //
                // CONTROLLO LOCK
                //
                chiavelock_pnota = "tabprot" + Globs.AZIENDA.getString("azienda_protnota") + Globs.getCampoData(Calendar.YEAR, regcon_date_new);
                // Lock pattern: setLockDB is retried until it stops returning LOCK_SI. Each retry
                // shows the current holder. Any answer other than the "Riprova" button aborts with
                // false, and in that case the lock is not held.
                int isLock = Globs.DB.setLockDB(this.conn, this.gl.applic, chiavelock_pnota);
                while (isLock == Database.LOCK_SI) {
                  MyHashMap lock = Globs.DB.isLockDB(this.conn, chiavelock_pnota);
                  if (lock != null) {
                    String mex = Lang.traduci("Il Protocollo prima nota \u00e8 occupato dal seguente operatore:") + lock.getString("lockrec_mexinfo") + "\n\n";
                    Object[] btn = {Lang.traduci("    Riprova    ")};
                    int retmsg = Globs.optbox(this.context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, btn, btn[0], false);
                    if (retmsg != 0) {
                      return false;
                    }
                  }
                  isLock = Globs.DB.setLockDB(this.conn, this.gl.applic, chiavelock_pnota);
                }
                //________________________________
                //
                // FINE CONTROLLO LOCK PROTOCOLLO
                //
                MyHashMap tabprot = Tabprot.getLastCurrProt(this.context, this.conn, this.gl.applic, Globs.AZIENDA.getString("azienda_protnota"), Globs.getCampoData(Calendar.YEAR, regcon_date_new), null);
                // Every early return after this point must free chiavelock_pnota, otherwise the
                // prima nota protocol stays locked for other users.
                if (tabprot == null) {
                  Globs.DB.freeLockDB(this.conn, chiavelock_pnota);
                  Globs.mexbox(this.context, "Attenzione", "Protocollo prima nota inesistente, non verr\u00e0 eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
                  return true;
                }
                regcon_num = tabprot.getInt("tabprot_currprotint");
                // If the current protocol number is already used by a registration on that date,
                // the next free one from the movement table is used instead.
                if (!getNumPnotaLibero(this.conn, regcon_date_new, regcon_num)) {
                  regcon_num = getLastNumPnota(this.conn, regcon_date_new);
                }
              }
              //
              // Si prendono i dati relativi al protocollo iva e registro iva
              //
              regcon_codregiva_old = this.causcon.getString("causcon_codregiva");
              if (!tesdoc.getString("tesdoc_codregiva").isEmpty()) {  // si carica il codice registro iva contenuto nella testata del documento
                regcon_codregiva_old = tesdoc.getString("tesdoc_codregiva");
              }
              regcon_codregiva_new = regcon_codregiva_old;
              if (daticont != null && !daticont.getString("tesdoc_codregiva").isEmpty()) {
                regcon_codregiva_new = daticont.getString("tesdoc_codregiva"); //x quando e' cambiato dallo zoom
              }
              // An empty register code means an entry with no IVA. All of the IVA register and
              // protocol handling below is then skipped.
              if (!Globs.checkNullEmpty(regcon_codregiva_new)) {
                this.tabregiva = DatabaseActions.getMyHashMapFromRS(Tabregiva.findrecord(this.conn, regcon_codregiva_new));
                if (this.tabregiva == null) {
                  Globs.DB.freeLockDB(this.conn, chiavelock_pnota);
                  Globs.mexbox(this.context, "Attenzione", "Tabella registri iva inesistente, non verr\u00e0 eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
                  return true;
                }
                regcon_protregiva =  this.tabregiva.getString("tabregiva_protfatt");
                // For typedoc 7 (credit note) the credit-note protocol of the register is used
                // instead of the invoice protocol.
                if (this.tabdoc.getInt("tabdoc_typedoc").equals(7/*Nota credito*/)) {
                  regcon_protregiva =  this.tabregiva.getString("tabregiva_protncred");
                }

                if (regcon_protregiva == null || regcon_protregiva.isEmpty()) {
                  Globs.DB.freeLockDB(this.conn, chiavelock_pnota);
                  Globs.mexbox(this.context, "Attenzione", "Protocollo registro iva inesistente, non verr\u00e0 eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
                  return true;
                }
                //
                // Si prendono i dati relativi al numero protocollo registro iva
                //
                if (daticont != null && !daticont.getInt("ivamov_numregiva").equals(Globs.DEF_INT)) {
                  regcon_numregiva_old = daticont.getInt("ivamov_numregiva"); //x quando e' cambiato dallo zoom
                }
                else if (!this.tabregiva.getInt("tabregiva_type").equals(1)) {

                  regcon_numregiva_old = tesdoc.getInt("tesdoc_num");

                }
                regcon_numregiva_new = regcon_numregiva_old;
                //
                // Se il numero protocollo del registro iva non e' libero si prende il prossimo libero
                //
                if (!getNumIvaLibero(this.conn, regcon_codregiva_new, regcon_date_new, regcon_numregiva_new, this.tabdoc.getInt("tabdoc_typedoc"))) {
                  //____________________________
                  //
                  // CONTROLLO LOCK PROT IVA
                  //
                  chiavelock_protiva = "tabprot" + regcon_protregiva + Globs.getCampoData(Calendar.YEAR, regcon_date_new);
                  int isLock = Globs.DB.setLockDB(this.conn, this.gl.applic, chiavelock_protiva);
                  while (isLock == Database.LOCK_SI) {
                    MyHashMap lock = Globs.DB.isLockDB(this.conn, chiavelock_protiva);
                    if (lock != null) {
                      String mex = Lang.traduci("Il Protocollo registro iva \u00e8 occupato dal seguente operatore:") + lock.getString("lockrec_mexinfo") + "\n\n";
                      Object[] btn = {Lang.traduci("    Riprova    ")};
                      int retmsg = Globs.optbox(this.context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, btn, btn[0], false);
                      if (retmsg != 0) {
                        return false;
                      }
                    }
                    isLock = Globs.DB.setLockDB(this.conn, this.gl.applic, chiavelock_protiva);
                  }
                  //___________________________________
                  //
                  // FINE CONTROLLO PROTOCOLLO IVA
                  //
                  MyHashMap tabprot = Tabprot.getLastCurrProt(this.context, this.conn, this.gl.applic, regcon_protregiva, Globs.getCampoData(Calendar.YEAR, regcon_date_new), null);
                  // If no protocol row exists, the number stays as it was and is then checked
                  // again for being free.
                  if (tabprot != null) {
                    regcon_numregiva_new = tabprot.getInt("tabprot_currprotint");
                  }
                  if (!Gest_Cont.getNumIvaLibero(this.conn, regcon_codregiva_new, regcon_date_new, regcon_numregiva_new, this.tabdoc.getInt("tabdoc_typedoc"))) {
                    regcon_numregiva_new = Gest_Cont.getLastNumIvamov(this.conn, regcon_codregiva_new, regcon_date_new, this.tabdoc.getInt("tabdoc_typedoc"));
                  }
                }
                // A zero or missing number at this point means no valid protocol could be found,
                // so everything is released and nothing is written.
                if (Globs.checkNullZero(regcon_numregiva_new)) {
                  Globs.DB.freeLockDB(this.conn, chiavelock_pnota);
                  Globs.DB.freeLockDB(this.conn, chiavelock_protiva);
                  Globs.mexbox(this.context, "Attenzione", "Protocollo registro iva non valido, non verr\u00e0 eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
                  return true;
                }
              }
            }
            else {
              //
              // Registrazione gia' esistente: si riprendono i dati iva dalla testata registrazione
              //
              regcon_codregiva_old = tmp_regcon.getString("regcon_codregiva");
              regcon_codregiva_new = tmp_regcon.getString("regcon_codregiva");
              regcon_protregiva    = tmp_regcon.getString("regcon_protregiva");
              regcon_numregiva_old = tmp_regcon.getInt("regcon_numregiva");
              regcon_numregiva_new = tmp_regcon.getInt("regcon_numregiva");
              // equalsIgnoreCase means that a zoom value differing only in letter case is not
              // treated as a change.
              if (daticont != null && !daticont.getString("tesdoc_codregiva").equalsIgnoreCase(regcon_codregiva_old)) {
                regcon_codregiva_new = daticont.getString("tesdoc_codregiva"); //x quando e' cambiato dallo zoom
              }
              if (daticont != null && !daticont.getInt("ivamov_numregiva").equals(Globs.DEF_INT)) {
                regcon_numregiva_new = daticont.getInt("ivamov_numregiva"); //x quando e' cambiato dallo zoom
              }
              //
              // Se il numero protocollo iva e' cambiato e non e' libero si prende il prossimo libero
              //
              if (!regcon_numregiva_new.equals(regcon_numregiva_old) && !Gest_Cont.getNumIvaLibero(this.conn, regcon_codregiva_new, regcon_date_new, regcon_numregiva_new, this.tabdoc.getInt("tabdoc_typedoc"))) {
                MyHashMap tabprot = Tabprot.getLastCurrProt(this.context, this.conn, this.gl.applic, regcon_protregiva, Globs.getCampoData(Calendar.YEAR, regcon_date_new), null);
                if (tabprot != null) {
                  regcon_numregiva_new = tabprot.getInt("tabprot_currprotint");
                }
                if (!Gest_Cont.getNumIvaLibero(this.conn, regcon_codregiva_new, regcon_date_new, regcon_numregiva_new, this.tabdoc.getInt("tabdoc_typedoc"))) {
                  regcon_numregiva_new = Gest_Cont.getLastNumIvamov(this.conn, regcon_codregiva_new, regcon_date_new, this.tabdoc.getInt("tabdoc_typedoc"));
                }
              }
              //
              // Lettura impostazioni contabili X registro di compensazione
              //
              ArrayList<MyHashMap> tmp_comp = getRegivadaPnota(this.conn, regcon_date_new, regcon_num, true);
              if (tmp_comp != null && tmp_comp.size() > 0) {
                regcon_codregiva_comp  = tmp_comp.get(0).getString("ivamov_codregiva");
                if (regcon_codregiva_comp != null && !regcon_codregiva_comp.isEmpty()) {
                  this.tabregiva_comp = DatabaseActions.getMyHashMapFromRS(Tabregiva.findrecord(this.conn, regcon_codregiva_comp));
                }
                // This test uses the field, which may still hold a value from an earlier call. The
                // freshly read code only assigns the field when it is non-empty.
                if (tabregiva_comp == null) {
                  Globs.mexbox(this.context, "Errore", "Codice registro iva per compensazione non valido, non verr\u00e0 eseguita nessuna registrazione contabile!", JOptionPane.ERROR_MESSAGE);
                  // These returns happen before any lock is taken on this path, so there is
                  // nothing to free.
                  return true;
                }
                regcon_protregiva_comp =  this.tabregiva_comp.getString("tabregiva_protfatt");
                if (this.tabdoc.getInt("tabdoc_typedoc").equals(7/*Nota credito*/)) {
                  regcon_protregiva_comp =  this.tabregiva_comp.getString("tabregiva_protncred");
                }
                if (regcon_protregiva_comp == null || regcon_protregiva_comp.isEmpty()) {
                  Globs.mexbox(this.context, "Attenzione", "Protocollo registro iva per compensazione inesistente, non verr\u00e0 eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
                  return true;
                }
                regcon_numregiva_comp  = tmp_comp.get(0).getInt("ivamov_numregiva");
              }
            }
            //___________________________
            if (check_time) {
              System.out.println("salva_cont_magazz() passo 3.2 = " + Globs.logdf.format(new Date()));
            }
            //
            // Controllo reverse charge e registrazioni intra per il registro iva di tipo 1
            //
            if (this.tabdoc != null && this.tabregiva != null && this.tabregiva.getInt("tabregiva_type").equals(1)) {
              if (vett_aliqiva != null && vett_aliqiva.size() > 0) {
                for (int count_aliqiva=0; count_aliqiva < vett_aliqiva.size(); count_aliqiva++) {
                  // A single reverse-charge rate is enough to send the whole document to the
                  // reverse-charge compensation register.
                  if (vett_aliqiva.get(count_aliqiva).getBoolean("piede_revcharge")) {
                    check_regivacomp = 2;  // reverse charge
                    break;
                  }
                }
              }
              // An intra causale combined with a reverse-charge rate is rejected. Otherwise intra
              // always takes precedence, with value 1.
              if (!this.causcon.getInt("causcon_abilintra").equals(0)) {
                if (check_regivacomp==2) {  //reverse charge
                  Globs.DB.freeLockDB(this.conn, chiavelock_pnota);
                  Globs.DB.freeLockDB(this.conn, chiavelock_protiva);
                  Globs.mexbox(this.context, "Attenzione", "L'aliquota iva con reverse charge non \u00e8 valida per registrazioni intra, non verr\u00e0 eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
                  return true;
                }
                check_regivacomp = 1;
              }
            }

            //
            // Impostazione registro iva di compensazione
            //
            if (check_regivacomp!=0 && (regcon_codregiva_comp == null || regcon_protregiva_comp==null || regcon_numregiva_comp==null)) {
                  // Intra uses tabregiva_regcompintra. Reverse charge (2) uses
                  // tabregiva_regcomprevch. This relies on tabregiva being set, which
                  // check_regivacomp != 0 guarantees.
                  regcon_codregiva_comp = this.tabregiva.getString("tabregiva_regcompintra");
                  if (check_regivacomp == 2/*reverse charge*/) {
                    regcon_codregiva_comp =  this.tabregiva.getString("tabregiva_regcomprevch");
                  }
                  if (regcon_codregiva_comp != null && !regcon_codregiva_comp.isEmpty()) {
                    this.tabregiva_comp = DatabaseActions.getMyHashMapFromRS(Tabregiva.findrecord(this.conn, regcon_codregiva_comp));
                  }
                  if (tabregiva_comp == null) {
                    Globs.DB.freeLockDB(this.conn, chiavelock_pnota);
                    Globs.DB.freeLockDB(this.conn, chiavelock_protiva);
                    Globs.mexbox(this.context, "Errore", "Codice registro iva per compensazione non valido, non verr\u00e0 eseguita nessuna registrazione contabile!", JOptionPane.ERROR_MESSAGE);
                    return true;
                  }
                  regcon_protregiva_comp =  this.tabregiva_comp.getString("tabregiva_protfatt");
                  if (this.tabdoc.getInt("tabdoc_typedoc") == 7/*Nota credito*/) {
                    regcon_protregiva_comp =  this.tabregiva_comp.getString("tabregiva_protncred");
                  }
                  if (regcon_protregiva_comp == null || regcon_protregiva_comp.isEmpty()) {
                    Globs.DB.freeLockDB(this.conn, chiavelock_pnota);
                    Globs.DB.freeLockDB(this.conn, chiavelock_protiva);
                    Globs.mexbox(this.context, "Attenzione", "Protocollo registro iva per compensazione inesistente, non verr\u00e0 eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
                    return true;
                  }

                  //_____________________________
                  //
                  // CONTROLLO LOCK PROT IVA
                  //
                  chiavelock_protivacomp = "tabprot" + regcon_protregiva_comp + Globs.getCampoData(Calendar.YEAR, regcon_date_new);
                  // Unlike the other protocols, this one is checked with isLockDB and then locked
                  // with a separate setLockDB, so two users can pass the check at the same moment.
                  // The result of setLockDB is not tested.
                  MyHashMap lock = Globs.DB.isLockDB(this.conn, chiavelock_protivacomp);
                  while (lock != null) {
                    String mex = Lang.traduci("Il Protocollo registro iva di compensazione \u00e8 occupato dal seguente operatore: ") + lock.getString("lockrec_mexinfo") + "\n\n";
                    Object[] btn = {Lang.traduci("    Riprova    ")};
                    int retmsg = Globs.optbox(this.context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, btn, btn[0], false);
                    if (retmsg != 0) {
                      return false;
                    }
                    lock = Globs.DB.isLockDB(this.conn, chiavelock_protivacomp);
                  }
                  //
                  // Si blocca il protocollo iva di compensazione
                  //
                  Globs.DB.setLockDB(this.conn, this.gl.applic, chiavelock_protivacomp);
                  //___________________________________
                  //
                  // FINE CONTROLLO PROTOCOLLO IVA
                  //
                  MyHashMap tabprot = Tabprot.getLastCurrProt(this.context, this.conn, this.gl.applic, regcon_protregiva_comp, Globs.getCampoData(Calendar.YEAR, regcon_date_new), null);
                  if (tabprot != null) {
                    regcon_numregiva_comp = tabprot.getInt("tabprot_currprotint");
                  }
                  if (!Gest_Cont.getNumIvaLibero(this.conn, regcon_codregiva_comp, regcon_date_new, regcon_numregiva_comp, this.tabdoc.getInt("tabdoc_typedoc"))) {
                    regcon_numregiva_comp = Gest_Cont.getLastNumIvamov(this.conn, regcon_codregiva_comp, regcon_date_new, this.tabdoc.getInt("tabdoc_typedoc"));
                  }
              }
              // Split payment is only looked for when there is no compensation register. Type-5
              // rates set it.
              if (check_regivacomp == 0 && this.tabregiva!=null) {
                if (vett_aliqiva != null && vett_aliqiva.size() > 0) {
                  for (int x=0; x < vett_aliqiva.size(); x++) {
                    if (vett_aliqiva.get(x).getInt("piede_typealiq").equals(5/*Split Payment*/)) {
                      check_splitpayment = true;
                      break;
                    }
                  }
                }
              }
              if (check_time) {
                System.out.println("salva_cont_magazz() passo 3.3 = " + Globs.logdf.format(new Date()));
              }
              //
              // Si prendono codmast, conto, sottoconto e descrizione del cliente/fornitore
              //
              tab_clifor = new DatabaseActions(this.context, this.conn, "clifor", this.gl.applic);
              tab_clifor.where.put("clifor_codetype", tesdoc.getInt("tesdoc_typesogg"));
              tab_clifor.where.put("clifor_code",     tesdoc.getInt("tesdoc_cliforcode"));
              clifor = DatabaseActions.getMyHashMapFromRS(tab_clifor.select());
              if (clifor != null && check_regivacomp != 0) {
                // The "inverse" subject used in the compensation register: mode 2 for reverse
                // charge, mode 1 for intra.
                if (this.causcon.getInt("causcon_abilintra").equals(0)) {
                  clifor_inv = getCliforInverso(clifor.getInt("clifor_codetype"), clifor.getInt("clifor_code"), 2);
                }
                else {
                  clifor_inv = getCliforInverso(clifor.getInt("clifor_codetype"), clifor.getInt("clifor_code"), 1);
                }
              }
              //_____________________________________________________
              //
              // Test bollato su data e numero protocollo prima nota
              //
              ret = Gest_Cont.check_dtnummovconbollato(this.conn, this.context, this.gl.applic, regcon_date_new, regcon_num, true);
              if (!ret) {
                Globs.DB.freeLockDB(this.conn, chiavelock_pnota);
                Globs.DB.freeLockDB(this.conn, chiavelock_protiva);
                Globs.DB.freeLockDB(this.conn, chiavelock_protivacomp);
                return true;
              }
              //_______________________________________________________________________________________________
              if (check_time) {
                System.out.println("salva_cont_magazz() passo 3.4 = " + Globs.logdf.format(new Date()));
              }
              //
              // Si esegue l'operazione di annullamento con successiva creazione della registrazione contabile
              //
              ret = annulla_cont(this.conn, this.context, this.gl, regcon_date_old, regcon_num, regcon_codregiva_old, null, false, true, false, false);
              if (!ret) {
                Globs.DB.freeLockDB(this.conn, chiavelock_pnota);
                Globs.DB.freeLockDB(this.conn, chiavelock_protiva);
                Globs.DB.freeLockDB(this.conn, chiavelock_protivacomp);
                return false;
              }
              //
              // Controllo Valuta TESDOC
              //
              Double valcambio  = tesdoc.getDouble("tesdoc_valcambiodoc");
              Integer decimali  = Main.gv.decconto;

              if (check_time) {
                System.out.println("salva_cont_magazz() passo 3.5 = " + Globs.logdf.format(new Date()));
              }
              //__________________________________________
              //
              // Operazioni tabella REGCON (Testata Registrazione)
              //
              this.tab_regcon = new DatabaseActions(this.context, this.conn, "regcon", this.gl.applic);
              this.tab_regcon.values.put("regcon_date",           regcon_date_new);
              this.tab_regcon.values.put("regcon_num",            regcon_num);
              this.tab_regcon.values.put("regcon_dtcompetenza",   tesdoc.getDateDB("tesdoc_dtcompetenza"));
              this.tab_regcon.values.put("regcon_causconta",      this.causcon.getString("causcon_code"));
              this.tab_regcon.values.put("regcon_doccode",        tesdoc.getString("tesdoc_code"));
              this.tab_regcon.values.put("regcon_docdate",        tesdoc.getDateDB("tesdoc_date"));
              this.tab_regcon.values.put("regcon_docnum",         tesdoc.getInt("tesdoc_num"));
              this.tab_regcon.values.put("regcon_docgroup",       tesdoc.getString("tesdoc_group"));
              this.tab_regcon.values.put("regcon_rifdoccode",     tesdoc.getString("tesdoc_rifdoccode"));
              this.tab_regcon.values.put("regcon_rifdocdate",     tesdoc.getDateDB("tesdoc_rifdocdate"));
              this.tab_regcon.values.put("regcon_rifdocnum",      tesdoc.getInt("tesdoc_rifdocnum"));
              this.tab_regcon.values.put("regcon_rifdocgroup",    tesdoc.getString("tesdoc_rifdocgroup"));
              this.tab_regcon.values.put("regcon_codregiva",      regcon_codregiva_new);
              this.tab_regcon.values.put("regcon_protregiva",     regcon_protregiva);
              this.tab_regcon.values.put("regcon_numregiva",      regcon_numregiva_new);
              this.tab_regcon.values.put("regcon_codregivacomp",  regcon_codregiva_comp);
              this.tab_regcon.values.put("regcon_protregivacomp", regcon_protregiva_comp);
              this.tab_regcon.values.put("regcon_numregivacomp",  regcon_numregiva_comp);
              this.tab_regcon.values.put("regcon_valutadoc",      tesdoc.getString("tesdoc_valutadoc"));
              this.tab_regcon.values.put("regcon_valcambiodoc",   tesdoc.getDouble("tesdoc_valcambiodoc"));
              this.tab_regcon.values.put("regcon_dtvalutadoc",    null);
              this.tab_regcon.values.put("regcon_note",           null);
              this.tab_regcon.values.put("regcon_utlastagg",      tesdoc.getString("tesdoc_utlastagg"));
              this.tab_regcon.values.put("regcon_dtlastagg",      Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
              this.tab_regcon.where.put("regcon_date", this.tab_regcon.values.getDateDB("regcon_date"));
              this.tab_regcon.where.put("regcon_num",  this.tab_regcon.values.getInt("regcon_num"));
              ret = this.tab_regcon.insert(Globs.DB_ALL);
              if (!ret) {
                Globs.DB.freeLockDB(this.conn, chiavelock_pnota);
                Globs.DB.freeLockDB(this.conn, chiavelock_protiva);
                Globs.DB.freeLockDB(this.conn, chiavelock_protivacomp);
                Globs.mexbox(this.context, "Errore", "Errore salvataggio testata registrazione contabile!", JOptionPane.ERROR_MESSAGE);
                return false;
              }

              if (check_time) {
                System.out.println("salva_cont_magazz() passo 3.6 = " + Globs.logdf.format(new Date()));
              }
              //_____________________________________________________
              //
              // Operazioni tabella TESDOC (Testata Documento)
              // (Aggiunta estremi contabili alla testata magazzino)
              //
              tab_tesdoc = new DatabaseActions(this.context, this.conn, "tesdoc", this.gl.applic, true, false, false);
              tab_tesdoc.values.put("tesdoc_codregiva",   regcon_codregiva_new);
              tab_tesdoc.values.put("tesdoc_dtregcon",    regcon_date_new);
              tab_tesdoc.values.put("tesdoc_numregcon",   regcon_num);
              tab_tesdoc.where.put("tesdoc_code",         tesdoc.getString("tesdoc_code"));
              tab_tesdoc.where.put("tesdoc_date",         tesdoc.getDateDB("tesdoc_date"));
              tab_tesdoc.where.put("tesdoc_num",          tesdoc.getInt("tesdoc_num"));
              tab_tesdoc.where.put("tesdoc_group",        tesdoc.getString("tesdoc_group"));
              tab_tesdoc.where.put("tesdoc_typesogg",     tesdoc.getInt("tesdoc_typesogg"));
              tab_tesdoc.where.put("tesdoc_cliforcode",   tesdoc.getInt("tesdoc_cliforcode"));
              if (!tab_tesdoc.update()) {
                Globs.DB.freeLockDB(this.conn, chiavelock_pnota);
                Globs.DB.freeLockDB(this.conn, chiavelock_protiva);
                Globs.DB.freeLockDB(this.conn, chiavelock_protivacomp);
                Globs.mexbox(this.context, "Errore", "Errore salvataggio estremi contabili nella testata del documento, andare in modifica del documento ed effettuare nuovamente il salvataggio!!", JOptionPane.ERROR_MESSAGE);
                return false;
              }

              if (check_time) {
                System.out.println("salva_cont_magazz() passo 3.7 = " + Globs.logdf.format(new Date()));
              }
              //_________________________________________
              //
              // Operazioni tabella TABPROT (Tabella Protocolli)
              //
              ret = Tabprot.setLastProt(this.context, this.conn, Globs.AZIENDA.getString("azienda_protnota"), Globs.getCampoData(Calendar.YEAR, regcon_date_new), regcon_num, true);
              if (!ret) {
                Globs.DB.freeLockDB(this.conn, chiavelock_pnota);
                Globs.DB.freeLockDB(this.conn, chiavelock_protiva);
                Globs.DB.freeLockDB(this.conn, chiavelock_protivacomp);
                Globs.mexbox(this.context, "Errore", "Errore salvataggio numero protocollo registrazione contabile!", JOptionPane.ERROR_MESSAGE);
                return false;
              }
              //
              // Rilascio del lock al protocollo prima nota
              //
              Globs.DB.freeLockDB(this.conn, chiavelock_pnota);
              //
              // Rilascio del lock al protocollo iva
              //
              Globs.DB.freeLockDB(this.conn, chiavelock_protiva);
              //
              // Rilascio del lock al protocollo iva compensativo
              //
              Globs.DB.freeLockDB(this.conn, chiavelock_protivacomp);
              //
              //
              // Serve per stabilire se importi nel movimento cliente e cassa previdenziale devono essere DARE o AVERE
              //
              Integer sezione_clifor = 0;
              Integer sezione_contab = 0;
              if (this.causmag.getInt("causmag_typesogg").equals(0)) {
                if (this.tabdoc.getInt("tabdoc_typedoc").equals(7/*Nota credito*/)) {
                  sezione_clifor = 1;
                  sezione_contab = 0;
                }
                else {
                  sezione_clifor = 0;
                  sezione_contab = 1;
                }
              }
              else if (this.causmag.getInt("causmag_typesogg").equals(1)) {
                if (this.tabdoc.getInt("tabdoc_typedoc").equals(7/*Nota credito*/)) {
                  sezione_clifor = 0;
                  sezione_contab = 1;
                }
                else {
                  sezione_clifor = 1;
                  sezione_contab = 0;
                }
              }
              else {
                // This return comes after the header and protocol have been written, so a
                // registration header with no rows is left behind.
                Globs.mexbox(this.context, "Attenzione", "In questo documento non \u00e8 possibile eseguire nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
                return true;
              }
              if (check_time) {
                System.out.println("salva_cont_magazz() passo 3.8 = " + Globs.logdf.format(new Date()));
              }
              //________________________________________________________
              //
              // Operazioni tabella MOVCON (Movimenti Soggetti)
              // CLI/FOR
              //
              Double totrite = Globs.DEF_DOUBLE;
              Double totcass = Globs.DEF_DOUBLE;

              // Mode 0 is called before the rows are rewritten and mode 1 after them (further
              // down). Both calls happen only when pardoc_flagpartite is set.
              if (this.pardoc != null && this.pardoc.getBoolean("pardoc_flagpartite")) {
                aggiorna_partite(this.conn, this.context, this.gl.applic, clifor.getInt("clifor_codetype"), clifor.getInt("clifor_mastro"), clifor.getInt("clifor_conto"), clifor.getInt("clifor_code"), tesdoc.getString("tesdoc_rifdoccode"), tesdoc.getDateDB("tesdoc_rifdocdate"), tesdoc.getInt("tesdoc_rifdocnum"), tesdoc.getString("tesdoc_rifdocgroup"), 0, false);
              }

              //____________________________________________
              //
              // Movimenti Generali
              //
              Integer idxrow_movcon = 0;
              this.tab_movcon = new DatabaseActions(this.context, this.conn, "movcon", this.gl.applic);
              //
              // Si controlla se la gestione analitica e' attiva e poi si apre l'oggetto
              // per la gestione.
              //
              if (this.pardoc.getInt("pardoc_abilcentricosto").equals(0) || !causcon.getInt("causcon_abilcentricosto").equals(0)) {
                gestccs = new Gest_Cencos(this.conn, this.context, this.gl);
              }
              /////////////////////////////////////////////////////////////////////////////////////
              //
              // CALCOLO TOTALI RITENUTA D'ACCONTO E CASSA PREVIDENZIALE
              //
              if (vett_casrit != null) {
                for (int x=0; x < vett_casrit.size(); x++) {
                  if (vett_casrit.get(x).getInt("casritmov_typemov").equals(0/*Ritenuta d'Acconto*/)) {
                    totrite = totrite + vett_casrit.get(x).getDouble("casritmov_importo");
                  }
                  else if (vett_casrit.get(x).getInt("casritmov_typemov").equals(1/*Cassa Previdenziale*/)) {
                    totcass = totcass + vett_casrit.get(x).getDouble("casritmov_importo");
                  }
                }
              }
              if (check_time) {
                System.out.println("salva_cont_magazz() passo 3.9 = " + Globs.logdf.format(new Date()));
              }
              //
              // Tipo partita della riga cliente/fornitore
              //
              Integer movcon_typepartita = 0;
              // A document with a zero total gets typepartita 1 on the subject row as well, the
              // same value used by the counter-entry rows.
              if (tesdoc.getDouble("tesdoc_impdoc").equals(Globs.DEF_DOUBLE)) {
                movcon_typepartita = 1;
              }
              Double impdoc = tesdoc.getDouble("tesdoc_impdoc");
              Double impiva = tesdoc.getDouble("tesdoc_impiva");

              //
              // Con split payment o registrazione intra l'iva si toglie dall'importo documento
              //
              if (check_splitpayment || check_regivacomp==1) {
                impdoc = Globs.DoubleRound(impdoc - impiva, Main.gv.decconto);
              }

              //
              // Tolgo dall'importo riga la ritenuta d'acconto
              //
              if (!totrite.equals(Globs.DEF_DOUBLE)) {
                impdoc = Globs.DoubleRound(impdoc - totrite, Main.gv.decconto);
              }

              //
              // Sconto di piede: col tipo 1 si toglie dall'importo riga, col tipo 2 si aggiunge
              //
              if (tesdoc.getInt("tesdoc_scpiedetype").equals(1)) {
                impdoc = Globs.DoubleRound(impdoc - tesdoc.getDouble("tesdoc_scpiedeimpo"), Main.gv.decconto);
              }
              else if (tesdoc.getInt("tesdoc_scpiedetype").equals(2)) {
                impdoc = Globs.DoubleRound(impdoc + tesdoc.getDouble("tesdoc_scpiedeimpo"), Main.gv.decconto);
              }

              //
              // Aggiungo/Tolgo ad importo riga eventuali abbuoni
              //
              if (!tesdoc.getDouble("tesdoc_arrotdoc").equals(Globs.DEF_DOUBLE)) {
                impdoc = Globs.DoubleRound(impdoc + tesdoc.getDouble("tesdoc_arrotdoc"), Main.gv.decconto);
              }

              //
              // Controllo Valuta MOVCON
              //
              Double impdoc_val = Globs.DEF_DOUBLE;
              if (!impdoc.equals(Globs.DEF_DOUBLE) && !valcambio.equals(Globs.DEF_DOUBLE)) {
                // For example, 100.00 with valcambio 1.25 gives 80.00, which is stored in
                // movcon_valcambio. When valcambio is 0, no value is computed.
                impdoc_val = Globs.DoubleRound(impdoc / valcambio, decimali);  // tesdoc.importo in valuta / valcambio = tesdoc.importo in euro
              }

              // tab_movcon.values is reused for every following row. Each row overwrites only the
              // fields it changes and inherits the rest, for example date, number, causale and
              // document references.
              this.tab_movcon.values.put("movcon_date",           regcon_date_new);
              this.tab_movcon.values.put("movcon_num",            regcon_num);
              this.tab_movcon.values.put("movcon_riga",           ++idxrow_movcon);
              this.tab_movcon.values.put("movcon_dtcompetenza",   tesdoc.getDateDB("tesdoc_dtcompetenza"));
              this.tab_movcon.values.put("movcon_mastro",         clifor.getInt("clifor_mastro"));
              this.tab_movcon.values.put("movcon_conto",          clifor.getInt("clifor_conto"));
              this.tab_movcon.values.put("movcon_sottoconto",     clifor.getInt("clifor_code"));
              this.tab_movcon.values.put("movcon_descsottoconto", clifor.getString("clifor_ragsoc"));
              this.tab_movcon.values.put("movcon_causconta",      this.causcon.getString("causcon_code"));
              this.tab_movcon.values.put("movcon_doccode",        tesdoc.getString("tesdoc_code"));
              this.tab_movcon.values.put("movcon_docdate",        tesdoc.getDateDB("tesdoc_date"));
              this.tab_movcon.values.put("movcon_docnum",         tesdoc.getInt("tesdoc_num"));
              this.tab_movcon.values.put("movcon_docgroup",       tesdoc.getString("tesdoc_group"));
              this.tab_movcon.values.put("movcon_rifdoccode",     tesdoc.getString("tesdoc_rifdoccode"));
              this.tab_movcon.values.put("movcon_rifdocdate",     tesdoc.getDateDB("tesdoc_rifdocdate"));
              this.tab_movcon.values.put("movcon_rifdocnum",      tesdoc.getInt("tesdoc_rifdocnum"));
              this.tab_movcon.values.put("movcon_rifdocgroup",    tesdoc.getString("tesdoc_rifdocgroup"));
              this.tab_movcon.values.put("movcon_importo",        impdoc);
              this.tab_movcon.values.put("movcon_sezione",        sezione_clifor);
              this.tab_movcon.values.put("movcon_typepartita",    movcon_typepartita);
              this.tab_movcon.values.put("movcon_tipoconto",      tesdoc.getInt("tesdoc_typesogg"));
              this.tab_movcon.values.put("movcon_numgiornale",    new Integer(0));
              this.tab_movcon.values.put("movcon_valcambio",      impdoc_val);
              this.tab_movcon.values.put("movcon_noteriga",       new String(""));
              this.tab_movcon.where.put("movcon_date", regcon_date_new);
              this.tab_movcon.where.put("movcon_num",  regcon_num);
              this.tab_movcon.where.put("movcon_riga", idxrow_movcon);
              ret = this.tab_movcon.insert(Globs.DB_ALL);
              if (!ret) {
                Globs.mexbox(this.context, "Errore", "Errore salvataggio riga soggetto registrazione contabile!", JOptionPane.ERROR_MESSAGE);
                return false;
              }
              //
              // Si aggiornano i progressivi
              //
              ret = Gest_Cont.aggiorna_progrcont(this.conn, this.context, this.gl.applic, null, false, this.tab_movcon.values, false);
              if (!ret) {
                return false;
              }
              if (check_time) {
                System.out.println("salva_cont_magazz() passo 3.10 = " + Globs.logdf.format(new Date()));
              }
              //
              // Ciclo scrittura contropartite per ritenute d'acconto
              //
              if (!totrite.equals(Globs.DEF_DOUBLE)) {

                //
                // Si raggruppano per conto i totali da scrivere
                //
                ArrayList<MyHashMap> vett = new ArrayList<MyHashMap>();
                for (int x=0; x < vett_casrit.size(); x++) {
                  if (vett_casrit.get(x).getInt("casritmov_typemov").equals(0/*Ritenuta d'Acconto*/)) {
                    int trovato = -1;

                    Integer mm = this.tabdoc.getInt("tabdoc_contrritacc_mm");
                    Integer cc = this.tabdoc.getInt("tabdoc_contrritacc_cc");
                    Integer ss = this.tabdoc.getInt("tabdoc_contrritacc_ss");
                    if (!vett_casrit.get(x).getInt("casritmov_mastro").equals(Globs.DEF_INT) && !vett_casrit.get(x).getInt("casritmov_conto").equals(Globs.DEF_INT) && !vett_casrit.get(x).getInt("casritmov_sottoconto").equals(Globs.DEF_INT)) {
                      mm = vett_casrit.get(x).getInt("casritmov_mastro");
                      cc = vett_casrit.get(x).getInt("casritmov_conto");
                      ss = vett_casrit.get(x).getInt("casritmov_sottoconto");
                    }

                    // There is no break: if duplicates were ever present, the last match would be
                    // the one used.
                    for (int y=0; y < vett.size(); y++) {
                      if (vett.get(y).getInt("casritmov_mastro").equals(mm) && vett.get(y).getInt("casritmov_conto").equals(cc) && vett.get(y).getInt("casritmov_sottoconto").equals(ss)) {
                        trovato = y;
                      }
                    }

                    MyHashMap values = null;
                    if (trovato == -1) {
                      values = new MyHashMap();
                      values.put("casritmov_mastro",    mm);
                      values.put("casritmov_conto",     cc);
                      values.put("casritmov_sottoconto", ss);
                      values.put("casritmov_importo",   vett_casrit.get(x).getDouble("casritmov_importo"));
                      vett.add(values);
                    }
                    else {
                      values = vett.get(trovato);
                      values.put("casritmov_importo", values.getDouble("casritmov_importo") + vett_casrit.get(x).getDouble("casritmov_importo"));
                      vett.set(trovato, values);
                    }
                  }
                }

                for (int x=0; x < vett.size(); x++) {
                  Double imprite = vett.get(x).getDouble("casritmov_importo");
                  //
                  // Controllo Valuta MOVCON
                  //
                  Double imprite_val = Globs.DEF_DOUBLE;
                  if (!valcambio.equals(Globs.DEF_DOUBLE)) {
                    imprite_val = Globs.DoubleRound(imprite / valcambio, decimali);  // tesdoc.importo in valuta / valcambio = tesdoc.importo in euro
                  }
                  DatabaseActions tab_pconti = new DatabaseActions(this.context, this.conn, "pconti", this.gl.applic);
                  tab_pconti.where.put("pconti_mastro", vett.get(x).getInt("casritmov_mastro"));
                  tab_pconti.where.put("pconti_conto", vett.get(x).getInt("casritmov_conto"));
                  tab_pconti.where.put("pconti_sottoconto", vett.get(x).getInt("casritmov_sottoconto"));
                  MyHashMap pconti = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
                  if (pconti == null) {
                    // A missing account does not stop posting. The row is written with a
                    // placeholder description and checkPconti shows a warning afterwards.
                    pconti = new MyHashMap();
                    pconti.put("pconti_descript", Lang.traduci("Conto inesistente"));
                  }

                  // The document references are cleared: only the subject row carries them.
                  this.tab_movcon.values.put("movcon_riga",           ++idxrow_movcon);
                  this.tab_movcon.values.put("movcon_rifdoccode",     Globs.DEF_STRING);
                  this.tab_movcon.values.put("movcon_rifdocdate",     Globs.DEF_DATE);
                  this.tab_movcon.values.put("movcon_rifdocnum",      Globs.DEF_INT);
                  this.tab_movcon.values.put("movcon_rifdocgroup",    Globs.DEF_STRING);
                  this.tab_movcon.values.put("movcon_mastro",         vett.get(x).getInt("casritmov_mastro"));
                  this.tab_movcon.values.put("movcon_conto",          vett.get(x).getInt("casritmov_conto"));
                  this.tab_movcon.values.put("movcon_sottoconto",     vett.get(x).getInt("casritmov_sottoconto"));
                  this.tab_movcon.values.put("movcon_descsottoconto", pconti.getString("pconti_descript"));
                  this.tab_movcon.values.put("movcon_importo",        imprite);
                  this.tab_movcon.values.put("movcon_sezione",        sezione_clifor);
                  this.tab_movcon.values.put("movcon_typepartita",    1);
                  this.tab_movcon.values.put("movcon_tipoconto",      2);
                  this.tab_movcon.values.put("movcon_valcambio",      imprite_val);

                  ret = this.tab_movcon.insert(Globs.DB_ALL);
                  if (!ret) {
                    Globs.mexbox(this.context, "Errore", "Errore salvataggio riga contropartita ritenuta d'acconto della registrazione contabile!", JOptionPane.ERROR_MESSAGE);
                    return false;
                  }
                  //
                  // Si aggiornano i progressivi
                  //
                  ret = Gest_Cont.aggiorna_progrcont(this.conn, this.context, this.gl.applic, null, false, this.tab_movcon.values, false);
                  if (!ret) {
                    return false;
                  }
                  check_pconti = GlobsBase.checkPconti(this.conn, this.tab_movcon.values.getInt("movcon_mastro"), this.tab_movcon.values.getInt("movcon_conto"), this.tab_movcon.values.getInt("movcon_sottoconto"), true);
                  if (!check_pconti) {
                    Globs.mexbox(this.context, "Attenzione", "Contropartita ritenuta d'acconto non valida o inesistente!", JOptionPane.WARNING_MESSAGE);
                  }
                }
              }
              if (check_time) {
                System.out.println("salva_cont_magazz() passo 3.11 = " + Globs.logdf.format(new Date()));
              }
              //
              // Ciclo per scrittura contropartite merci
              //
              for (int x=0; x < vett_indcont.size(); x++) {

                Double imponettiva = vett_indcont.get(x).getDouble("movmag_imponettiva");

                //
                // Controllo Valuta MOVCON
                //
                Double imponettiva_val = Globs.DEF_DOUBLE;
                if (!imponettiva.equals(Globs.DEF_DOUBLE) && !valcambio.equals(Globs.DEF_DOUBLE)) {
                  // Unlike the other rows, the foreign-currency quotient here is not rounded until
                  // it is written below.
                  imponettiva_val = imponettiva / valcambio;
                }

                DatabaseActions tab_pconti = new DatabaseActions(this.context, this.conn, "pconti", this.gl.applic);
                tab_pconti.where.put("pconti_mastro",     vett_indcont.get(x).getInt("contrmerci_mm"));
                tab_pconti.where.put("pconti_conto",      vett_indcont.get(x).getInt("contrmerci_cc"));
                tab_pconti.where.put("pconti_sottoconto", vett_indcont.get(x).getInt("contrmerci_ss"));
                MyHashMap pconti = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
                if (pconti == null) {
                  pconti = new MyHashMap();
                  pconti.put("pconti_descript", Lang.traduci("Conto inesistente"));
                }
                this.tab_movcon.values.put("movcon_riga",           ++idxrow_movcon);
                this.tab_movcon.values.put("movcon_rifdoccode",     Globs.DEF_STRING);
                this.tab_movcon.values.put("movcon_rifdocdate",     Globs.DEF_DATE);
                this.tab_movcon.values.put("movcon_rifdocnum",      Globs.DEF_INT);
                this.tab_movcon.values.put("movcon_rifdocgroup",    Globs.DEF_STRING);
                this.tab_movcon.values.put("movcon_mastro",         vett_indcont.get(x).getInt("contrmerci_mm"));
                this.tab_movcon.values.put("movcon_conto",          vett_indcont.get(x).getInt("contrmerci_cc"));
                this.tab_movcon.values.put("movcon_sottoconto",     vett_indcont.get(x).getInt("contrmerci_ss"));
                this.tab_movcon.values.put("movcon_descsottoconto", pconti.getString("pconti_descript"));
                // A negative taxable amount is posted as a positive value on the opposite section,
                // the subject's. For example, −50.00 is written as 50.00 in sezione_clifor.
                if (imponettiva.compareTo(Globs.DEF_DOUBLE) < 0/*caso di Imponibile negativo*/) {
                  this.tab_movcon.values.put("movcon_importo",      Globs.DoubleRound(imponettiva * -1, decimali));
                  this.tab_movcon.values.put("movcon_sezione",      sezione_clifor);
                  this.tab_movcon.values.put("movcon_valcambio",    Globs.DoubleRound(imponettiva_val * -1, decimali));
                }
                else {
                  this.tab_movcon.values.put("movcon_importo",      Globs.DoubleRound(imponettiva, decimali));
                  this.tab_movcon.values.put("movcon_sezione",      sezione_contab);
                  this.tab_movcon.values.put("movcon_valcambio",    Globs.DoubleRound(imponettiva_val, decimali));
                }
                this.tab_movcon.values.put("movcon_typepartita",    1);
                this.tab_movcon.values.put("movcon_tipoconto",      2);

                ret = this.tab_movcon.insert(Globs.DB_ALL);
                if (!ret) {
                  Globs.mexbox(this.context, "Errore", "Errore salvataggio riga merce, all'indice di contabilizzazione " + vett_indcont.get(x).get("movmag_indicontab") + ", della registrazione contabile!", JOptionPane.ERROR_MESSAGE);
                  return false;
                }
                //
                // Si aggiornano i progressivi
                //
                ret = Gest_Cont.aggiorna_progrcont(this.conn, this.context, this.gl.applic, null, false, this.tab_movcon.values, false);
                if (!ret) {
                  return false;
                }
                check_pconti = GlobsBase.checkPconti(this.conn, this.tab_movcon.values.getInt("movcon_mastro"), this.tab_movcon.values.getInt("movcon_conto"), this.tab_movcon.values.getInt("movcon_sottoconto"), true);
                if (!check_pconti) {
                  Globs.mexbox(this.context, "Attenzione", "Contropartita merci \"" + this.tab_movcon.values.getInt("movcon_mastro") + "-" + this.tab_movcon.values.getInt("movcon_conto") + "-" + this.tab_movcon.values.getInt("movcon_sottoconto") + "\" all'indice di contabilizzazione " + vett_indcont.get(x).get("movmag_indicontab") + ", non valida o inesistente!", JOptionPane.WARNING_MESSAGE);
                }

                //_____________________________
                //
                // Movimenti Analitici
                //
                if (gestccs != null && pconti != null ) {

                  boolean checkCencosArt = false;
                  if(vett_cencos != null && !vett_cencos.isEmpty()) {
                    for(int c=0; c<vett_cencos.size(); c++) {
                      if(vett_cencos.get(c).getArrayList("vett_cencos") != null && vett_cencos.get(c).getArrayList("vett_cencos").size() > 0) {
                        checkCencosArt = true;
                        break;
                      }
                    }
                  }

                  // Allocation by item: the cost-centre entries whose account matches this row
                  // receive the row's data. This happens only if at least one of them has a
                  // non-empty vett_cencos list.
                  if (this.pardoc != null && this.pardoc.getInt("pardoc_abilcentricosto").equals(0) && checkCencosArt) {
                    for (int y=0; y < vett_cencos.size(); y++) {
                      if (
                        vett_cencos.get(y).getInt("movcon_mastro").equals(this.tab_movcon.values.getInt("movcon_mastro")) &&
                        vett_cencos.get(y).getInt("movcon_conto").equals(this.tab_movcon.values.getInt("movcon_conto")) &&
                        vett_cencos.get(y).getInt("movcon_sottoconto").equals(this.tab_movcon.values.getInt("movcon_sottoconto"))
                      ) {
                        vett_cencos.get(y).putAll(this.tab_movcon.values);
                        vett_cencos.get(y).putAll(pconti);
                        gestccs.add_movcon_row(null, vett_cencos.get(y));
                      }
                    }
                  }
                  else if(this.causcon != null && !this.causcon.getInt("causcon_abilcentricosto").equals(0)){
                    // tutto il resto
                    if(pconti.getInt("pconti_typeco") >= 3 && pconti.getInt("pconti_typeco") <= 4 && !pconti.getString("pconti_ragrcen").isEmpty()) {
                      // A copy is used because tab_movcon.values is changed again by the next row.
                      MyHashMap values = Globs.copy_hashmap(this.tab_movcon.values);
                      values.putAll(pconti);
                      gestccs.add_movcon_row(null, values);
                    }
                  }
                }
              }

              if (check_time) {
                System.out.println("salva_cont_magazz() passo 3.12 = " + Globs.logdf.format(new Date()));
              }
              //
              // Ciclo scrittura contropartite per cassa previdenziale
              //
              if (!totcass.equals(Globs.DEF_DOUBLE)) {
                //
                // Si raggruppano per conto i totali da scrivere
                //
                ArrayList<MyHashMap> vett = new ArrayList<MyHashMap>();
                for (int x=0; x < vett_casrit.size(); x++) {
                  if (vett_casrit.get(x).getInt("casritmov_typemov").equals(1/*Cassa Previdenziale*/)) {

                    int trovato = -1;
                    for (int y=0; y < vett.size(); y++) {
                      if (vett.get(y).getInt("casritmov_mastro").equals(vett_casrit.get(x).getInt("casritmov_mastro")) &&
                          vett.get(y).getInt("casritmov_conto").equals(vett_casrit.get(x).getInt("casritmov_conto")) &&
                          vett.get(y).getInt("casritmov_sottoconto").equals(vett_casrit.get(x).getInt("casritmov_sottoconto"))) {
                        trovato = y;
                      }
                    }

                    MyHashMap values = null;
                    if (trovato == -1) {
                      values = new MyHashMap();
                      values.put("casritmov_mastro",    vett_casrit.get(x).getInt("casritmov_mastro"));
                      values.put("casritmov_conto",     vett_casrit.get(x).getInt("casritmov_conto"));
                      values.put("casritmov_sottoconto", vett_casrit.get(x).getInt("casritmov_sottoconto"));
                      values.put("casritmov_importo",   vett_casrit.get(x).getDouble("casritmov_importo"));
                      vett.add(values);
                    }
                    else {
                      values = vett.get(trovato);
                      values.put("casritmov_importo", values.getDouble("casritmov_importo") + vett_casrit.get(x).getDouble("casritmov_importo"));
                      vett.set(trovato, values);
                    }
                  }
                }

                for (int x=0; x < vett.size(); x++) {
                  Double impcass = vett.get(x).getDouble("casritmov_importo");
                  //
                  // Controllo Valuta MOVCON
                  //
                  Double impcass_val = Globs.DEF_DOUBLE;
                  if (!valcambio.equals(Globs.DEF_DOUBLE)) {
                    impcass_val = Globs.DoubleRound(impcass / valcambio, decimali);  // tesdoc.importo in valuta / valcambio = tesdoc.importo in euro
                  }
                  DatabaseActions tab_pconti = new DatabaseActions(this.context, this.conn, "pconti", this.gl.applic);
                  tab_pconti.where.put("pconti_mastro", vett.get(x).getInt("casritmov_mastro"));
                  tab_pconti.where.put("pconti_conto", vett.get(x).getInt("casritmov_conto"));
                  tab_pconti.where.put("pconti_sottoconto", vett.get(x).getInt("casritmov_sottoconto"));
                  MyHashMap pconti = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
                  if (pconti == null) {
                    pconti = new MyHashMap();
                    pconti.put("pconti_descript", Lang.traduci("Conto inesistente"));
                  }
                  this.tab_movcon.values.put("movcon_riga", ++idxrow_movcon);
                  this.tab_movcon.values.put("movcon_rifdoccode", Globs.DEF_STRING);
                  this.tab_movcon.values.put("movcon_rifdocdate", Globs.DEF_DATE);
                  this.tab_movcon.values.put("movcon_rifdocnum",  Globs.DEF_INT);
                  this.tab_movcon.values.put("movcon_rifdocgroup", Globs.DEF_STRING);
                  this.tab_movcon.values.put("movcon_mastro", vett.get(x).getInt("casritmov_mastro"));
                  this.tab_movcon.values.put("movcon_conto", vett.get(x).getInt("casritmov_conto"));
                  this.tab_movcon.values.put("movcon_sottoconto", vett.get(x).getInt("casritmov_sottoconto"));
                  this.tab_movcon.values.put("movcon_descsottoconto", pconti.getString("pconti_descript"));
                  this.tab_movcon.values.put("movcon_importo", impcass);
                  this.tab_movcon.values.put("movcon_sezione", sezione_contab);
                  this.tab_movcon.values.put("movcon_typepartita", 1);
                  this.tab_movcon.values.put("movcon_tipoconto", 2);
                  this.tab_movcon.values.put("movcon_valcambio",      impcass_val);

                  ret = this.tab_movcon.insert(Globs.DB_ALL);
                  if (!ret) {
                    Globs.mexbox(this.context, "Errore", "Errore salvataggio riga contropartita cassa previdenziale della registrazione contabile!", JOptionPane.ERROR_MESSAGE);
                    return false;
                  }
                  //
                  // Si aggiornano i progressivi
                  //
                  ret = Gest_Cont.aggiorna_progrcont(this.conn, this.context, this.gl.applic, null, false, this.tab_movcon.values, false);
                  if (!ret) {
                    return false;
                  }
                  check_pconti = GlobsBase.checkPconti(this.conn, this.tab_movcon.values.getInt("movcon_mastro"), this.tab_movcon.values.getInt("movcon_conto"), this.tab_movcon.values.getInt("movcon_sottoconto"), true);
                  if (!check_pconti) {
                    Globs.mexbox(this.context, "Attenzione", "Contropartita cassa previdenziale non valida o inesistente!", JOptionPane.WARNING_MESSAGE);
                  }
                }
              }
              if (check_time) {
                System.out.println("salva_cont_magazz() passo 3.13 = " + Globs.logdf.format(new Date()));
              }
              //
              // Si crea l'eventuale mov. contabile per gli Omaggi
              //
              if (!tesdoc.getDouble("tesdoc_totomaggi").equals(Globs.DEF_DOUBLE)) {
                //
                // Controllo Valuta MOVCON
                //
                Double totomaggi_val = Globs.DEF_DOUBLE;
                if (!tesdoc.getDouble("tesdoc_totomaggi").equals(Globs.DEF_DOUBLE) && !valcambio.equals(Globs.DEF_DOUBLE)) {
                  totomaggi_val = Globs.DoubleRound(tesdoc.getDouble("tesdoc_totomaggi") / valcambio, decimali);  // tesdoc.importo in valuta / valcambio = tesdoc.importo in euro
                }

                DatabaseActions tab_pconti = new DatabaseActions(this.context, this.conn, "pconti", this.gl.applic);
                tab_pconti.where.put("pconti_mastro",     this.tabdoc.getInt("tabdoc_contromaggi_mm"));
                tab_pconti.where.put("pconti_conto",      this.tabdoc.getInt("tabdoc_contromaggi_cc"));
                tab_pconti.where.put("pconti_sottoconto", this.tabdoc.getInt("tabdoc_contromaggi_ss"));
                MyHashMap pconti = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
                if (pconti == null) {
                  pconti = new MyHashMap();
                  pconti.put("pconti_descript", Lang.traduci("Conto inesistente"));
                }
                this.tab_movcon.values.put("movcon_riga",           ++idxrow_movcon);
                this.tab_movcon.values.put("movcon_rifdoccode",     Globs.DEF_STRING);
                this.tab_movcon.values.put("movcon_rifdocdate",     Globs.DEF_DATE);
                this.tab_movcon.values.put("movcon_rifdocnum",      Globs.DEF_INT);
                this.tab_movcon.values.put("movcon_rifdocgroup",    Globs.DEF_STRING);
                this.tab_movcon.values.put("movcon_mastro",         this.tabdoc.getInt("tabdoc_contromaggi_mm"));
                this.tab_movcon.values.put("movcon_conto",          this.tabdoc.getInt("tabdoc_contromaggi_cc"));
                this.tab_movcon.values.put("movcon_sottoconto",     this.tabdoc.getInt("tabdoc_contromaggi_ss"));
                this.tab_movcon.values.put("movcon_descsottoconto", pconti.getString("pconti_descript"));
                this.tab_movcon.values.put("movcon_importo",        tesdoc.getDouble("tesdoc_totomaggi"));
                // Free goods are posted on the subject's section. The amount here is not
                // subtracted from impdoc.
                this.tab_movcon.values.put("movcon_sezione",        sezione_clifor);
                this.tab_movcon.values.put("movcon_typepartita",    1);
                this.tab_movcon.values.put("movcon_tipoconto",      2);
                this.tab_movcon.values.put("movcon_valcambio",      totomaggi_val);
                ret = this.tab_movcon.insert(Globs.DB_ALL);
                if (!ret) {
                  Globs.mexbox(this.context, "Errore", "Errore salvataggio riga contropartita omaggi della registrazione contabile!", JOptionPane.ERROR_MESSAGE);
                  return false;
                }
                //
                // Si aggiornano i progressivi
                //
                ret = Gest_Cont.aggiorna_progrcont(this.conn, this.context, this.gl.applic, null, false, this.tab_movcon.values, false);
                if (!ret) {
                  return false;
                }
                check_pconti = GlobsBase.checkPconti(this.conn, this.tab_movcon.values.getInt("movcon_mastro"), this.tab_movcon.values.getInt("movcon_conto"), this.tab_movcon.values.getInt("movcon_sottoconto"), true);
                if (!check_pconti) {
                  Globs.mexbox(this.context, "Attenzione", "Contropartita omaggi non valida o inesistente!", JOptionPane.WARNING_MESSAGE);
                }
              }
              //
              // Si crea l'eventuale mov. contabile per Arrotondamento/Abbuoni
              //
              if (!tesdoc.getDouble("tesdoc_arrotdoc").equals(Globs.DEF_DOUBLE)) {
                Integer sezione_arrot = 0;
                if (sezione_clifor.equals(0)) {
                  if (tesdoc.getDouble("tesdoc_arrotdoc").compareTo(Globs.DEF_DOUBLE) < 0) {
                    sezione_arrot = 0;
                  }
                  else if (tesdoc.getDouble("tesdoc_arrotdoc").compareTo(Globs.DEF_DOUBLE) > 0) {
                    sezione_arrot = 1;
                  }
                }
                else if (sezione_clifor.equals(1)) {
                  if (tesdoc.getDouble("tesdoc_arrotdoc").compareTo(Globs.DEF_DOUBLE) < 0) {
                    sezione_arrot = 1;
                  }
                  else if (tesdoc.getDouble("tesdoc_arrotdoc").compareTo(Globs.DEF_DOUBLE) > 0) {
                    sezione_arrot = 0;
                  }
                }
                //
                // Controllo Valuta Movcon
                //
                Double abbuoni_val = Globs.DEF_DOUBLE;
                if (!valcambio.equals(Globs.DEF_DOUBLE)) {
                  abbuoni_val = Globs.DoubleRound( (Math.abs(tesdoc.getDouble("tesdoc_arrotdoc"))) / valcambio, decimali);  // tesdoc.importo in valuta / valcambio = tesdoc.importo in euro
                }
                this.tab_movcon.values.put("movcon_riga",           ++idxrow_movcon);
                this.tab_movcon.values.put("movcon_rifdoccode",     Globs.DEF_STRING);
                this.tab_movcon.values.put("movcon_rifdocdate",     Globs.DEF_DATE);
                this.tab_movcon.values.put("movcon_rifdocnum",      Globs.DEF_INT);
                this.tab_movcon.values.put("movcon_rifdocgroup",    Globs.DEF_STRING);
                if (sezione_arrot.equals(0)) {
                  //
                  // IN DARE
                  //
                  DatabaseActions tab_pconti = new DatabaseActions(this.context, this.conn, "pconti", this.gl.applic);
                  tab_pconti.where.put("pconti_mastro",     this.causcon.getInt("causcon_contrdareabb_mm"));
                  tab_pconti.where.put("pconti_conto",      this.causcon.getInt("causcon_contrdareabb_cc"));
                  tab_pconti.where.put("pconti_sottoconto", this.causcon.getInt("causcon_contrdareabb_ss"));
                  MyHashMap pconti = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
                  if (pconti == null) {
                    pconti = new MyHashMap();
                    pconti.put("pconti_descript", Lang.traduci("Conto inesistente"));
                  }
                  this.tab_movcon.values.put("movcon_mastro",         this.causcon.getInt("causcon_contrdareabb_mm"));
                  this.tab_movcon.values.put("movcon_conto",          this.causcon.getInt("causcon_contrdareabb_cc"));
                  this.tab_movcon.values.put("movcon_sottoconto",     this.causcon.getInt("causcon_contrdareabb_ss"));
                  this.tab_movcon.values.put("movcon_descsottoconto", pconti.getString("pconti_descript"));
                  this.tab_movcon.values.put("movcon_importo",        Math.abs(tesdoc.getDouble("tesdoc_arrotdoc")));
                  this.tab_movcon.values.put("movcon_sezione",        0);
                }
                else {
                  //
                  // IN AVERE
                  //
                  DatabaseActions tab_pconti = new DatabaseActions(this.context, this.conn, "pconti", this.gl.applic);
                  tab_pconti.where.put("pconti_mastro",     this.causcon.getInt("causcon_contravereabb_mm"));
                  tab_pconti.where.put("pconti_conto",      this.causcon.getInt("causcon_contravereabb_cc"));
                  tab_pconti.where.put("pconti_sottoconto", this.causcon.getInt("causcon_contravereabb_ss"));
                  MyHashMap pconti = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
                  if (pconti == null) {
                    pconti = new MyHashMap();
                    pconti.put("pconti_descript", Lang.traduci("Conto inesistente"));
                  }
                  this.tab_movcon.values.put("movcon_mastro",         this.causcon.getInt("causcon_contravereabb_mm"));
                  this.tab_movcon.values.put("movcon_conto",          this.causcon.getInt("causcon_contravereabb_cc"));
                  this.tab_movcon.values.put("movcon_sottoconto",     this.causcon.getInt("causcon_contravereabb_ss"));
                  this.tab_movcon.values.put("movcon_descsottoconto", pconti.getString("pconti_descript"));
                  this.tab_movcon.values.put("movcon_importo",        Math.abs(tesdoc.getDouble("tesdoc_arrotdoc")));
                  this.tab_movcon.values.put("movcon_sezione",        1);
                }
                this.tab_movcon.values.put("movcon_typepartita",    1);
                this.tab_movcon.values.put("movcon_tipoconto",      2);
                this.tab_movcon.values.put("movcon_valcambio",      abbuoni_val);
                this.tab_movcon.values.put("movcon_noteriga",       Globs.DEF_STRING);
                ret = this.tab_movcon.insert(Globs.DB_ALL);
                if (!ret) {
                  Globs.mexbox(this.context, "Errore", "Errore salvataggio riga contropartita arrotondamenti della registrazione contabile!", JOptionPane.ERROR_MESSAGE);
                  return false;
                }
                //
                // Si aggiornano i progressivi
                //
                ret = Gest_Cont.aggiorna_progrcont(this.conn, this.context, this.gl.applic, null, false, this.tab_movcon.values, false);
                if (!ret) {
                  return false;
                }
                check_pconti = GlobsBase.checkPconti(this.conn, this.tab_movcon.values.getInt("movcon_mastro"), this.tab_movcon.values.getInt("movcon_conto"), this.tab_movcon.values.getInt("movcon_sottoconto"), true);
                if (!check_pconti) {
                  Globs.mexbox(this.context, "Attenzione", "Contropartita arrotondamenti non valida o inesistente nella causale contabile!", JOptionPane.WARNING_MESSAGE);
                }
              }
              if (check_time) {
                System.out.println("salva_cont_magazz() passo 3.14 = " + Globs.logdf.format(new Date()));
              }
              //
              // Si crea l'eventuale mov. contabile per gli Sconti
              //
              Double imposcontopiede = Globs.DEF_DOUBLE;
              // Type 0 (line discount): only the first rate with a discount is posted. With price
              // types 1 and 3 the amount includes IVA, so it is split out with scorporo first.
              // vett_aliqiva must not be null here.
              if (tesdoc.getInt("tesdoc_scpiedetype").equals(0)) {
                for (int x=0; x < vett_aliqiva.size(); x++) {
                  if (!vett_aliqiva.get(x).getDouble("piede_imposconto").equals(Globs.DEF_DOUBLE)) {
                    imposcontopiede = vett_aliqiva.get(x).getDouble("piede_imposconto");
                    if ( (this.pardoc.getInt("pardoc_typepreziva").equals(1)) || (this.pardoc.getInt("pardoc_typepreziva").equals(3)) ) {
                      if (!vett_aliqiva.get(x).getDouble("piede_perciva").equals(Globs.DEF_DOUBLE)) {
                        imposcontopiede = GlobsBase.scorporo(imposcontopiede, vett_aliqiva.get(x).getDouble("piede_perciva"));
                      }
                    }
                    break;  // si considera solo la prima aliquota con sconto
                  }
                }
              }
              else {
                imposcontopiede = tesdoc.getDouble("tesdoc_scpiedeimpo");
              }
              if (!imposcontopiede.equals(Globs.DEF_DOUBLE)) {
                //
                // Controllo Valuta MOVCON
                //
                Double imposcontopiede_val = Globs.DEF_DOUBLE;
                if (!imposcontopiede.equals(Globs.DEF_DOUBLE) && !valcambio.equals(Globs.DEF_DOUBLE)) {
                  imposcontopiede_val = Globs.DoubleRound(imposcontopiede / valcambio, decimali);  // tesdoc.importo in valuta / valcambio = tesdoc.importo in euro
                }

                // An account on the document takes priority. Only when the account part is the
                // default value are the document-table accounts used, one account for footer
                // discounts (types 1 and 2) and another for line discounts.
                int mm = tesdoc.getInt("tesdoc_scpiede_mm");
                int cc = tesdoc.getInt("tesdoc_scpiede_cc");
                int ss = tesdoc.getInt("tesdoc_scpiede_ss");
                if (tesdoc.getInt("tesdoc_scpiedetype").equals(1) || tesdoc.getInt("tesdoc_scpiedetype").equals(2)) {
                  if (mm==Globs.DEF_INT) {
                    mm = this.tabdoc.getInt("tabdoc_contrscotot_mm");
                    cc = this.tabdoc.getInt("tabdoc_contrscotot_cc");
                    ss = this.tabdoc.getInt("tabdoc_contrscotot_ss");
                  }
                }
                else {
                  if (mm==Globs.DEF_INT) {
                    mm = this.tabdoc.getInt("tabdoc_contrsconti_mm");
                    cc = this.tabdoc.getInt("tabdoc_contrsconti_cc");
                    ss = this.tabdoc.getInt("tabdoc_contrsconti_ss");
                  }
                }
                DatabaseActions tab_pconti = new DatabaseActions(this.context, this.conn, "pconti", this.gl.applic);
                tab_pconti.where.put("pconti_mastro", mm);
                tab_pconti.where.put("pconti_conto", cc);
                tab_pconti.where.put("pconti_sottoconto", ss);
                MyHashMap pconti = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
                if (pconti == null) {
                  pconti = new MyHashMap();
                  pconti.put("pconti_descript", Lang.traduci("Conto inesistente"));
                }
                this.tab_movcon.values.put("movcon_riga",           ++idxrow_movcon);
                this.tab_movcon.values.put("movcon_rifdoccode",     Globs.DEF_STRING);
                this.tab_movcon.values.put("movcon_rifdocdate",     Globs.DEF_DATE);
                this.tab_movcon.values.put("movcon_rifdocnum",      Globs.DEF_INT);
                this.tab_movcon.values.put("movcon_rifdocgroup",    Globs.DEF_STRING);
                this.tab_movcon.values.put("movcon_mastro",         mm);
                this.tab_movcon.values.put("movcon_conto",          cc);
                this.tab_movcon.values.put("movcon_sottoconto",     ss);
                this.tab_movcon.values.put("movcon_descsottoconto", pconti.getString("pconti_descript"));
                this.tab_movcon.values.put("movcon_importo",        imposcontopiede);
                this.tab_movcon.values.put("movcon_sezione",        sezione_clifor);
                // A type-2 discount raised the subject amount, so its row goes on the
                // counter-entry section instead of the subject's section.
                if (tesdoc.getInt("tesdoc_scpiedetype").equals(2)) {
                  this.tab_movcon.values.put("movcon_sezione",      sezione_contab);
                }
                this.tab_movcon.values.put("movcon_typepartita",    1);
                this.tab_movcon.values.put("movcon_tipoconto",      2);
                this.tab_movcon.values.put("movcon_valcambio",      imposcontopiede_val);
                ret = this.tab_movcon.insert(Globs.DB_ALL);
                if (!ret) {
                  Globs.mexbox(this.context, "Errore", "Errore salvataggio riga contropartita sconti della registrazione contabile!", JOptionPane.ERROR_MESSAGE);
                  return false;
                }
                //
                // Si aggiornano i progressivi
                //
                ret = Gest_Cont.aggiorna_progrcont(this.conn, this.context, this.gl.applic, null, false, this.tab_movcon.values, false);
                if (!ret) {
                  return false;
                }
                check_pconti = GlobsBase.checkPconti(this.conn, this.tab_movcon.values.getInt("movcon_mastro"), this.tab_movcon.values.getInt("movcon_conto"), this.tab_movcon.values.getInt("movcon_sottoconto"), true);
                if (!check_pconti) {
                  Globs.mexbox(this.context, "Attenzione", "Contropartita sconti non valida o inesistente!", JOptionPane.WARNING_MESSAGE);
                }
              }
              if (check_time) {
                System.out.println("salva_cont_magazz() passo 3.15 = " + Globs.logdf.format(new Date()));
              }
              //
              // Si crea l'eventuale mov. contabile per le Spese Accessorie Tot.
              //
              Double speacc = tesdoc.getDouble("tesdoc_speseassic") + tesdoc.getDouble("tesdoc_spesecontras") + tesdoc.getDouble("tesdoc_speseincasso") + tesdoc.getDouble("tesdoc_spesevarie");
              if (!speacc.equals(Globs.DEF_DOUBLE)) {
                //
                // Controllo Valuta Movcon
                //
                Double speacc_val = Globs.DEF_DOUBLE;
                if (!speacc.equals(Globs.DEF_DOUBLE) && !valcambio.equals(Globs.DEF_DOUBLE)) {
                  speacc_val = Globs.DoubleRound(speacc / valcambio, decimali);
                }
                DatabaseActions tab_pconti = new DatabaseActions(this.context, this.conn, "pconti", this.gl.applic);
                tab_pconti.where.put("pconti_mastro",         this.tabdoc.getInt("tabdoc_contrspeacc_mm"));
                tab_pconti.where.put("pconti_conto",          this.tabdoc.getInt("tabdoc_contrspeacc_cc"));
                tab_pconti.where.put("pconti_sottoconto",     this.tabdoc.getInt("tabdoc_contrspeacc_ss"));
                MyHashMap pconti = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
                if (pconti == null) {
                  pconti = new MyHashMap();
                  pconti.put("pconti_descript", Lang.traduci("Conto inesistente"));
                }
                this.tab_movcon.values.put("movcon_riga",           ++idxrow_movcon);
                this.tab_movcon.values.put("movcon_rifdoccode",     Globs.DEF_STRING);
                this.tab_movcon.values.put("movcon_rifdocdate",     Globs.DEF_DATE);
                this.tab_movcon.values.put("movcon_rifdocnum",      Globs.DEF_INT);
                this.tab_movcon.values.put("movcon_rifdocgroup",    Globs.DEF_STRING);
                this.tab_movcon.values.put("movcon_mastro",         this.tabdoc.getInt("tabdoc_contrspeacc_mm"));
                this.tab_movcon.values.put("movcon_conto",          this.tabdoc.getInt("tabdoc_contrspeacc_cc"));
                this.tab_movcon.values.put("movcon_sottoconto",     this.tabdoc.getInt("tabdoc_contrspeacc_ss"));
                this.tab_movcon.values.put("movcon_descsottoconto", pconti.getString("pconti_descript"));
                this.tab_movcon.values.put("movcon_importo",        speacc);
                this.tab_movcon.values.put("movcon_sezione",        sezione_contab);
                this.tab_movcon.values.put("movcon_typepartita",    1);
                this.tab_movcon.values.put("movcon_tipoconto",      2);
                this.tab_movcon.values.put("movcon_valcambio",      speacc_val);
                ret = this.tab_movcon.insert(Globs.DB_ALL);
                if (!ret) {
                  Globs.mexbox(this.context, "Errore", "Errore salvataggio riga contropartita spese accessorie della registrazione contabile!", JOptionPane.ERROR_MESSAGE);
                  return false;
                }
                //
                // Si aggiornano i progressivi
                //
                ret = Gest_Cont.aggiorna_progrcont(this.conn, this.context, this.gl.applic, null, false, this.tab_movcon.values, false);
                if (!ret) {
                  return false;
                }
                check_pconti = GlobsBase.checkPconti(this.conn, this.tab_movcon.values.getInt("movcon_mastro"), this.tab_movcon.values.getInt("movcon_conto"), this.tab_movcon.values.getInt("movcon_sottoconto"), true);
                if (!check_pconti) {
                  Globs.mexbox(this.context, "Attenzione", "Contropartita spese accessorie non valida o inesistente!", JOptionPane.WARNING_MESSAGE);
                }
              }
              if (check_time) {
                System.out.println("salva_cont_magazz() passo 3.16 = " + Globs.logdf.format(new Date()));
              }
              //
              // Si crea l'eventuale mov. contabile per le Spese di Trasporto
              //
              Double spetra = tesdoc.getDouble("tesdoc_spesetrasp");
              if (!spetra.equals(Globs.DEF_DOUBLE)) {
                //
                // Controllo Valuta Movcon
                //
                Double spetra_val = Globs.DEF_DOUBLE;
                if (!spetra.equals(Globs.DEF_DOUBLE) && !valcambio.equals(Globs.DEF_DOUBLE)) {
                  spetra_val = Globs.DoubleRound(spetra / valcambio, decimali);
                }
                DatabaseActions tab_pconti = new DatabaseActions(this.context, this.conn, "pconti", this.gl.applic);
                tab_pconti.where.put("pconti_mastro",         this.tabdoc.getInt("tabdoc_contrspetra_mm"));
                tab_pconti.where.put("pconti_conto",          this.tabdoc.getInt("tabdoc_contrspetra_cc"));
                tab_pconti.where.put("pconti_sottoconto",     this.tabdoc.getInt("tabdoc_contrspetra_ss"));
                MyHashMap pconti = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
                if (pconti == null) {
                  pconti = new MyHashMap();
                  pconti.put("pconti_descript", Lang.traduci("Conto inesistente"));
                }
                this.tab_movcon.values.put("movcon_riga",           ++idxrow_movcon);
                this.tab_movcon.values.put("movcon_rifdoccode",     Globs.DEF_STRING);
                this.tab_movcon.values.put("movcon_rifdocdate",     Globs.DEF_DATE);
                this.tab_movcon.values.put("movcon_rifdocnum",      Globs.DEF_INT);
                this.tab_movcon.values.put("movcon_rifdocgroup",    Globs.DEF_STRING);
                this.tab_movcon.values.put("movcon_mastro",         this.tabdoc.getInt("tabdoc_contrspetra_mm"));
                this.tab_movcon.values.put("movcon_conto",          this.tabdoc.getInt("tabdoc_contrspetra_cc"));
                this.tab_movcon.values.put("movcon_sottoconto",     this.tabdoc.getInt("tabdoc_contrspetra_ss"));
                this.tab_movcon.values.put("movcon_descsottoconto", pconti.getString("pconti_descript"));
                this.tab_movcon.values.put("movcon_importo",        spetra);
                this.tab_movcon.values.put("movcon_sezione",        sezione_contab);
                this.tab_movcon.values.put("movcon_typepartita",    1);
                this.tab_movcon.values.put("movcon_tipoconto",      2);
                this.tab_movcon.values.put("movcon_valcambio",      spetra_val);
                ret = this.tab_movcon.insert(Globs.DB_ALL);
                if (!ret) {
                  Globs.mexbox(this.context, "Errore", "Errore salvataggio riga contropartita spese di trasporto della registrazione contabile!", JOptionPane.ERROR_MESSAGE);
                  return false;
                }
                //
                // Si aggiornano i progressivi
                //
                ret = Gest_Cont.aggiorna_progrcont(this.conn, this.context, this.gl.applic, null, false, this.tab_movcon.values, false);
                if (!ret) {
                  return false;
                }
                check_pconti = GlobsBase.checkPconti(this.conn, this.tab_movcon.values.getInt("movcon_mastro"), this.tab_movcon.values.getInt("movcon_conto"), this.tab_movcon.values.getInt("movcon_sottoconto"), true);
                if (!check_pconti) {
                  Globs.mexbox(this.context, "Attenzione", "Contropartita spese di trasporto non valida o inesistente!", JOptionPane.WARNING_MESSAGE);
                }
              }
              if (check_time) {
                System.out.println("salva_cont_magazz() passo 3.17 = " + Globs.logdf.format(new Date()));
              }
              //
              // Si crea l'eventuale mov. contabile per le Spese Escluse
              //
              Double speesc = tesdoc.getDouble("tesdoc_speseescl");
              if (!speesc.equals(Globs.DEF_DOUBLE)) {
                //
                // Controllo Valuta Movcon
                //
                Double speesc_val = Globs.DEF_DOUBLE;
                if (!speesc.equals(Globs.DEF_DOUBLE) && !valcambio.equals(Globs.DEF_DOUBLE)) {
                  speesc_val = Globs.DoubleRound(speesc / valcambio, decimali);
                }
                DatabaseActions tab_pconti = new DatabaseActions(this.context, this.conn, "pconti", this.gl.applic);
                tab_pconti.where.put("pconti_mastro",         this.tabdoc.getInt("tabdoc_contrspeesc_mm"));
                tab_pconti.where.put("pconti_conto",          this.tabdoc.getInt("tabdoc_contrspeesc_cc"));
                tab_pconti.where.put("pconti_sottoconto",     this.tabdoc.getInt("tabdoc_contrspeesc_ss"));
                MyHashMap pconti = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
                if (pconti == null) {
                  pconti = new MyHashMap();
                  pconti.put("pconti_descript", Lang.traduci("Conto inesistente"));
                }
                this.tab_movcon.values.put("movcon_riga",           ++idxrow_movcon);
                this.tab_movcon.values.put("movcon_rifdoccode",     Globs.DEF_STRING);
                this.tab_movcon.values.put("movcon_rifdocdate",     Globs.DEF_DATE);
                this.tab_movcon.values.put("movcon_rifdocnum",      Globs.DEF_INT);
                this.tab_movcon.values.put("movcon_rifdocgroup",    Globs.DEF_STRING);
                this.tab_movcon.values.put("movcon_mastro",         this.tabdoc.getInt("tabdoc_contrspeesc_mm"));
                this.tab_movcon.values.put("movcon_conto",          this.tabdoc.getInt("tabdoc_contrspeesc_cc"));
                this.tab_movcon.values.put("movcon_sottoconto",     this.tabdoc.getInt("tabdoc_contrspeesc_ss"));
                this.tab_movcon.values.put("movcon_descsottoconto", pconti.getString("pconti_descript"));
                this.tab_movcon.values.put("movcon_importo",        speesc);
                this.tab_movcon.values.put("movcon_sezione",        sezione_contab);
                this.tab_movcon.values.put("movcon_typepartita",    1);
                this.tab_movcon.values.put("movcon_tipoconto",      2);
                this.tab_movcon.values.put("movcon_valcambio",      speesc_val);
                ret = this.tab_movcon.insert(Globs.DB_ALL);
                if (!ret) {
                  Globs.mexbox(this.context, "Errore", "Errore salvataggio riga contropartita spese escluse della registrazione contabile!", JOptionPane.ERROR_MESSAGE);
                  return false;
                }
                //
                // Si aggiornano i progressivi
                //
                ret = Gest_Cont.aggiorna_progrcont(this.conn, this.context, this.gl.applic, null, false, this.tab_movcon.values, false);
                if (!ret) {
                  return false;
                }
                check_pconti = GlobsBase.checkPconti(this.conn, this.tab_movcon.values.getInt("movcon_mastro"), this.tab_movcon.values.getInt("movcon_conto"), this.tab_movcon.values.getInt("movcon_sottoconto"), true);
                if (!check_pconti) {
                  Globs.mexbox(this.context, "Attenzione", "Contropartita spese escluse non valida o inesistente!", JOptionPane.WARNING_MESSAGE);
                }
              }
              if (check_time) {
                System.out.println("salva_cont_magazz() passo 3.18 = " + Globs.logdf.format(new Date()));
              }
              //
              // Si crea l'eventuale mov. contabile per l'Iva
              //
              if (!impiva.equals(Globs.DEF_DOUBLE) && check_regivacomp!=1) {
                //
                // Controllo Valuta Movcon
                //
                Double impiva_val = Globs.DEF_DOUBLE;
                if (!impiva.equals(Globs.DEF_DOUBLE) && !valcambio.equals(Globs.DEF_DOUBLE)) {
                  impiva_val = Globs.DoubleRound(impiva / valcambio, decimali);
                }
                DatabaseActions tab_pconti = new DatabaseActions(this.context, this.conn, "pconti", this.gl.applic);
                tab_pconti.where.put("pconti_mastro",         this.causcon.getInt("causcon_contriva_mm"));
                tab_pconti.where.put("pconti_conto",          this.causcon.getInt("causcon_contriva_cc"));
                tab_pconti.where.put("pconti_sottoconto",     this.causcon.getInt("causcon_contriva_ss"));
                MyHashMap pconti = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
                if (pconti == null) {
                  pconti = new MyHashMap();
                  pconti.put("pconti_descript", Lang.traduci("Conto inesistente"));
                }
                this.tab_movcon.values.put("movcon_riga",           ++idxrow_movcon);
                this.tab_movcon.values.put("movcon_rifdoccode",     Globs.DEF_STRING);
                this.tab_movcon.values.put("movcon_rifdocdate",     Globs.DEF_DATE);
                this.tab_movcon.values.put("movcon_rifdocnum",      Globs.DEF_INT);
                this.tab_movcon.values.put("movcon_rifdocgroup",    Globs.DEF_STRING);
                this.tab_movcon.values.put("movcon_mastro",         this.causcon.getInt("causcon_contriva_mm"));
                this.tab_movcon.values.put("movcon_conto",          this.causcon.getInt("causcon_contriva_cc"));
                this.tab_movcon.values.put("movcon_sottoconto",     this.causcon.getInt("causcon_contriva_ss"));
                this.tab_movcon.values.put("movcon_descsottoconto", pconti.getString("pconti_descript"));
                this.tab_movcon.values.put("movcon_importo",        impiva);
                this.tab_movcon.values.put("movcon_sezione",        sezione_contab);
                this.tab_movcon.values.put("movcon_typepartita",    1);
                this.tab_movcon.values.put("movcon_tipoconto",      2);
                this.tab_movcon.values.put("movcon_valcambio",      impiva_val);
                ret = this.tab_movcon.insert(Globs.DB_ALL);
                if (!ret) {
                  Globs.mexbox(this.context, "Errore", "Errore salvataggio riga contropartita iva della registrazione contabile!", JOptionPane.ERROR_MESSAGE);
                  return false;
                }
                //
                // Si aggiornano i progressivi
                //
                ret = Gest_Cont.aggiorna_progrcont(this.conn, this.context, this.gl.applic, null, false, this.tab_movcon.values, false);
                if (!ret) {
                  return false;
                }
                // Split payment: the same IVA amount is written a second time on the subject's
                // section, so the IVA row is balanced by the subject.
                if (check_splitpayment) {
                  this.tab_movcon.values.put("movcon_riga", ++idxrow_movcon);
                  this.tab_movcon.values.put("movcon_sezione",        sezione_clifor);
                  ret = this.tab_movcon.insert(Globs.DB_ALL);
                  if (!ret) {
                    Globs.mexbox(this.context, "Errore", "Errore salvataggio riga contropartita iva della registrazione contabile!", JOptionPane.ERROR_MESSAGE);
                    return false;
                  }
                  //
                  // Si aggiornano i progressivi
                  //
                  ret = Gest_Cont.aggiorna_progrcont(this.conn, this.context, this.gl.applic, null, false, this.tab_movcon.values, false);
                  if (!ret) {
                    return false;
                  }
                }
                check_pconti = GlobsBase.checkPconti(this.conn, this.tab_movcon.values.getInt("movcon_mastro"), this.tab_movcon.values.getInt("movcon_conto"), this.tab_movcon.values.getInt("movcon_sottoconto"), true);
                if (!check_pconti) {
                  Globs.mexbox(this.context, "Attenzione", "Contropartita iva non valida o inesistente!", JOptionPane.WARNING_MESSAGE);
                }
              }

              /////////////
              //
              // Aggiornamento PARTITE
              //
              if (this.pardoc != null && this.pardoc.getBoolean("pardoc_flagcontab") && this.pardoc.getBoolean("pardoc_flagpartite")) {
                aggiorna_partite(this.conn, this.context, this.gl.applic, clifor.getInt("clifor_codetype"), clifor.getInt("clifor_mastro"), clifor.getInt("clifor_conto"), clifor.getInt("clifor_code"), tesdoc.getString("tesdoc_rifdoccode"), tesdoc.getDateDB("tesdoc_rifdocdate"), tesdoc.getInt("tesdoc_rifdocnum"), tesdoc.getString("tesdoc_rifdocgroup"), 1, false);
              }
              //___________________________
              //
              // Movimenti IVA totali/riga
              //
              if (check_time) {
                System.out.println("salva_cont_magazz() passo 3.19 = " + Globs.logdf.format(new Date()));
              }
              if (this.tabregiva != null) {
                // A register of type 3 is not accepted for IVA movements. The entry stays without
                // IVA rows and the method still succeeds.
                if (this.tabregiva.getInt("tabregiva_type").equals(3)) {
                  Globs.mexbox(context, "Errore", "Tipo di registro iva errato, i movimenti iva non verranno registrati!", JOptionPane.ERROR_MESSAGE);
                }
                else {
                  //
                  // Test bollato su protocollo iva
                  //
                  boolean check_liquid = false;
                  if (daticont != null && daticont.containsKey("ivamov_dateregiva") && !Globs.checkNullEmptyDate(daticont.getDateDB("ivamov_dateregiva"))) {
                    check_liquid = Gest_Cont.check_ivamovliquid(this.conn, this.context, this.gl.applic, null, null, null, daticont.getDateDB("ivamov_dateregiva"), false);
                  }
                  else {
                    check_liquid = Gest_Cont.check_ivamovliquid(this.conn, this.context, this.gl.applic, regcon_codregiva_new, regcon_date_new, regcon_num, null, false);
                  }

                  // IVA rows are written only if the period is not already settled, the
                  // registration is not already printed, and the date/number is not printed.
                  // Otherwise they are skipped silently and the result stays true.
                  if (!check_liquid) {
                    if (!check_ivamovbollato(this.conn, this.context, this.gl.applic, regcon_codregiva_new, regcon_date_new, regcon_num)) {
                      if (check_dtnumivamovbollato(this.conn, this.context, this.gl.applic, regcon_date_new, regcon_codregiva_new, regcon_numregiva_new, false)) {
                        int riga_revcharge = 0;
                        this.tab_ivamov = new DatabaseActions(this.context, this.conn, "ivamov", this.gl.applic);
                        //
                        // Movimenti iva per imponibile e imposta divisi per aliquota
                        //
                        for (int count_aliqiva=0; count_aliqiva < vett_aliqiva.size(); count_aliqiva++) {
                          try  {
                            Integer ivamov_typereg = 0;
                            if (!this.causcon.getInt("causcon_abilintra").equals(0)) {
                              ivamov_typereg = 1;  /*Registrazione Intra*/
                            }
                            else {
                              if (vett_aliqiva.get(count_aliqiva).getBoolean("piede_revcharge")) {
                                ivamov_typereg = 2; /*Registrazione Reverse Charge*/
                              }
                            }
                            //
                            // Normal Data
                            //
                            this.tab_ivamov.values.put("ivamov_codregiva", regcon_codregiva_new);
                            this.tab_ivamov.values.put("ivamov_date", regcon_date_new);
                            this.tab_ivamov.values.put("ivamov_numregiva", regcon_numregiva_new);
                            this.tab_ivamov.values.put("ivamov_numregcon", regcon_num);
                            // IVA rows are numbered from 1 in the same order as vett_aliqiva.
                            this.tab_ivamov.values.put("ivamov_riga", count_aliqiva+1);
                            if (daticont != null && daticont.containsKey("ivamov_dateregiva") && !Globs.checkNullEmptyDate(daticont.getDateDB("ivamov_dateregiva"))) {
                              this.tab_ivamov.values.put("ivamov_dateregiva", daticont.getDateDB("ivamov_dateregiva")); //x quando e' cambiato dallo zoom
                            }
                            else if (this.tabregiva.getBoolean("tabregiva_liquidiff")) {
                              Calendar tmpdate = Globs.chartocalendar(regcon_date_new);
                              if (tmpdate != null) {
                                if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0/*Mensile*/)) {
                                  tmpdate.add(Calendar.MONTH, 1);
                                }
                                else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1/*Trimestrale*/)) {
                                  tmpdate.add(Calendar.MONTH, 3);
                                }
                                this.tab_ivamov.values.put("ivamov_dateregiva", Globs.calendartochar(tmpdate, Globs.DATE_DBS, Globs.TYPE_DATE));
                              }
                            }
                            else {
                              this.tab_ivamov.values.put("ivamov_dateregiva", regcon_date_new);
                            }
                            this.tab_ivamov.values.put("ivamov_type", this.tabregiva.getInt("tabregiva_type"));
                            this.tab_ivamov.values.put("ivamov_cliforcode", clifor.getInt("clifor_code"));
                            this.tab_ivamov.values.put("ivamov_clifordesc", clifor.getString("clifor_ragsoc"));
                            this.tab_ivamov.values.put("ivamov_doccode", tesdoc.getString("tesdoc_code"));
                            this.tab_ivamov.values.put("ivamov_docdate", tesdoc.getDateDB("tesdoc_date"));
                            this.tab_ivamov.values.put("ivamov_docnum", tesdoc.getInt("tesdoc_num"));
                            this.tab_ivamov.values.put("ivamov_docgroup", tesdoc.getString("tesdoc_group"));
                            this.tab_ivamov.values.put("ivamov_codiva", vett_aliqiva.get(count_aliqiva).getString("piede_aliqiva"));
                            this.tab_ivamov.values.put("ivamov_imponibile", Globs.DoubleRound(vett_aliqiva.get(count_aliqiva).getDouble("piede_imponibile"), Main.gv.decconto));
                            //
                            // Imposta del movimento iva arrotondata ai decimali contabili
                            //
                            this.tab_ivamov.values.put("ivamov_imposta", Globs.DoubleRound(vett_aliqiva.get(count_aliqiva).getDouble("piede_imposta"), Main.gv.decconto));
                            //
                            // Per le registrazioni intra l'importo documento e' al netto dell'iva
                            //
                            if (ivamov_typereg.equals(1)/*Registrazione Intra*/) {
                              this.tab_ivamov.values.put("ivamov_impdoc", Globs.DoubleRound(tesdoc.getDouble("tesdoc_impdoc") - tesdoc.getDouble("tesdoc_impiva"), Main.gv.decconto));
                            }
                            else {
                              this.tab_ivamov.values.put("ivamov_impdoc", Globs.DoubleRound(tesdoc.getDouble("tesdoc_impdoc"), Main.gv.decconto));
                            }
                            this.tab_ivamov.values.put("ivamov_stambollato", false);
                            this.tab_ivamov.values.put("ivamov_ivasospesa", this.causcon.getInt("causcon_abilfatsosp"));
                            this.tab_ivamov.values.put("ivamov_dtincass", Globs.DEF_DATE);
                            this.tab_ivamov.values.put("ivamov_typeoper", vett_aliqiva.get(count_aliqiva).getInt("piede_typeoper"));
                            this.tab_ivamov.values.put("ivamov_typereg", ivamov_typereg);
                            this.tab_ivamov.values.put("ivamov_compreg", false);
                            this.tab_ivamov.where.put("ivamov_codregiva", regcon_codregiva_new);
                            this.tab_ivamov.where.put("ivamov_date", regcon_date_new);
                            this.tab_ivamov.where.put("ivamov_numregiva", regcon_numregiva_new);
                            this.tab_ivamov.where.put("ivamov_numregcon", regcon_num);
                            this.tab_ivamov.where.put("ivamov_riga", count_aliqiva+1);
                            //____________________________________________________
                            //
                            // Controllo per zeri imponibile e imposta su riga IVA
                            //
                            if (this.tab_ivamov.values.getDouble("ivamov_imponibile").equals(Globs.DEF_DOUBLE) && this.tab_ivamov.values.getDouble("ivamov_imposta").equals(Globs.DEF_DOUBLE)) {
                              Globs.mexbox(this.context, "Attenzione", "Nella riga n. " + this.tab_ivamov.values.getInt("ivamov_riga") + " dei movimenti iva non risultano inseriti imponibile e/o imposta.", JOptionPane.WARNING_MESSAGE);
                            }
                            ret = this.tab_ivamov.insert(Globs.DB_ALL);
                            if (!ret) {
                              Globs.mexbox(this.context, "Errore", "Errore salvataggio riga " + (count_aliqiva+1) + " dei movimenti iva!", JOptionPane.ERROR_MESSAGE);
                              return false;
                            }
                            // Compensation row: the same values are inserted again under the
                            // compensation register with the inverse subject and compreg true.
                            // Reverse charge copies only the reverse-charge rates and numbers them
                            // with its own counter; intra copies every rate and keeps its original
                            // row number.
                            if (check_regivacomp != 0 && clifor_inv != null) {
                              if (this.causcon.getInt("causcon_abilintra").equals(0)) {
                                if (vett_aliqiva.get(count_aliqiva).getBoolean("piede_revcharge")) {
                                  this.tab_ivamov.values.put("ivamov_codregiva", regcon_codregiva_comp);
                                  this.tab_ivamov.values.put("ivamov_numregiva", regcon_numregiva_comp);
                                  this.tab_ivamov.values.put("ivamov_riga", ++riga_revcharge);
                                  this.tab_ivamov.values.put("ivamov_type", this.tabregiva_comp.getInt("tabregiva_type"));
                                  this.tab_ivamov.values.put("ivamov_cliforcode", clifor_inv.getInt("clifor_code"));
                                  this.tab_ivamov.values.put("ivamov_clifordesc", clifor_inv.getString("clifor_ragsoc"));
                                  this.tab_ivamov.values.put("ivamov_typereg", 2);
                                  this.tab_ivamov.values.put("ivamov_compreg", true);
                                  this.tab_ivamov.where.put("ivamov_codregiva", regcon_codregiva_comp);
                                  this.tab_ivamov.where.put("ivamov_numregiva", regcon_numregiva_comp);
                                  this.tab_ivamov.where.put("ivamov_riga", riga_revcharge);
                                  ret = this.tab_ivamov.insert(Globs.DB_ALL);
                                  if (!ret) {
                                    Globs.mexbox(this.context, "Errore", "Errore salvataggio riga " + this.tab_ivamov.values.getInt("ivamov_riga") + " dei movimenti iva nel registro di compensazione!", JOptionPane.ERROR_MESSAGE);
                                    return false;
                                  }
                                  // The compensation protocol is saved again for every copied row.
                                  // The number does not change, so this just repeats the same
                                  // save.
                                  ret = Tabprot.setLastProt(this.context, this.conn, regcon_protregiva_comp, Globs.getCampoData(Calendar.YEAR, regcon_date_new), regcon_numregiva_comp);
                                  if (!ret) {
                                    Globs.mexbox(this.context, "Errore", "Errore salvataggio numero protocollo movimenti iva del registro di compensazione!", JOptionPane.ERROR_MESSAGE);
                                    return false;
                                  }
                                }
                              }
                              else {
                                this.tab_ivamov.values.put("ivamov_codregiva", regcon_codregiva_comp);
                                this.tab_ivamov.values.put("ivamov_numregiva", regcon_numregiva_comp);
                                this.tab_ivamov.values.put("ivamov_riga", count_aliqiva+1);
                                this.tab_ivamov.values.put("ivamov_type", this.tabregiva_comp.getInt("tabregiva_type"));
                                this.tab_ivamov.values.put("ivamov_cliforcode", clifor_inv.getInt("clifor_code"));
                                this.tab_ivamov.values.put("ivamov_clifordesc", clifor_inv.getString("clifor_ragsoc"));
                                this.tab_ivamov.values.put("ivamov_typereg", 1);
                                this.tab_ivamov.values.put("ivamov_compreg", true);
                                this.tab_ivamov.where.put("ivamov_codregiva", regcon_codregiva_comp);
                                this.tab_ivamov.where.put("ivamov_numregiva", regcon_numregiva_comp);
                                this.tab_ivamov.where.put("ivamov_riga", count_aliqiva+1);
                                ret = this.tab_ivamov.insert(Globs.DB_ALL);
                                if (!ret) {
                                  Globs.mexbox(this.context, "Errore", "Errore salvataggio riga " + this.tab_ivamov.values.getInt("ivamov_riga") + " dei movimenti iva nel registro di compensazione!", JOptionPane.ERROR_MESSAGE);
                                  return false;
                                }
                                ret = Tabprot.setLastProt(this.context, this.conn, regcon_protregiva_comp, Globs.getCampoData(Calendar.YEAR, regcon_date_new), regcon_numregiva_comp);
                                if (!ret) {
                                  Globs.mexbox(this.context, "Errore", "Errore salvataggio numero protocollo movimenti iva del registro di compensazione!", JOptionPane.ERROR_MESSAGE);
                                  return false;
                                }
                              }
                            }
                          }
                          catch (Exception e) {
                            Globs.mexbox(this.context, "Errore", "Errore salvataggio riga " + this.tab_ivamov.values.getInt("ivamov_riga") + " dei movimenti iva nel registro di compensazione!", JOptionPane.ERROR_MESSAGE);
                            return false;
                          }
                        }
                        if (check_regivacomp != 0 && clifor_inv != null) {
                          Globs.mexbox(this.context, "Informazione", "Salvataggio movimenti iva nel registro di compensazione eseguito correttamente!", JOptionPane.INFORMATION_MESSAGE);
                        }
                        //
                        // Si aggiorna il progressivo del protocollo Iva
                        //
                        ret = Tabprot.setLastProt(this.context, this.conn, regcon_protregiva, Globs.getCampoData(Calendar.YEAR, regcon_date_new), regcon_numregiva_new);
                        if (!ret) {
                          Globs.mexbox(this.context, "Errore", "Errore salvataggio numero protocollo movimenti iva!", JOptionPane.ERROR_MESSAGE);
                          return false;
                        }
                      }
                    }
                  }
                }
              }
              if (check_time) {
                System.out.println("salva_cont_magazz() passo 3.20 = " + Globs.logdf.format(new Date()));
              }

              // The cost-centre movements are written last, using the row data collected above,
              // once the ledger rows exist.
              if(gestccs != null) {
                gestccs.scrivi_movimenti(this.conn, this.context, this.gl.applic, regcon_date_new, regcon_num, gestccs.vett_cencos);
              }
    }
    if (check_time) {
      System.out.println("salva_cont_magazz() passo 4 = " + Globs.logdf.format(new Date()));
    }

    // Collection/payment part: runs only when the document records a paid amount. Receipts
    // (scontrino) and documents generated from another document are skipped with true.
    if (!tesdoc.getDouble("tesdoc_imppag").equals(Globs.DEF_DOUBLE)) {
      if (tesdoc.getBoolean("tesdoc_checkscontrino")) {
        return true;
      }
      if (!tesdoc.getString("tesdoc_gendoccode").isEmpty()) {
        return true;
      }
      //
      // Si legge la causale contabile dell'incasso generato
      //
      MyHashMap causcon_inc = DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(this.conn, tesdoc.getString("tesdoc_causcontainc")));
      if (causcon_inc == null) {
        causcon_inc = DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(this.conn, this.tabdoc.getString("tabdoc_codecauscon")));
      }
      // A collection causale that carries an IVA register is replaced by its linked causale, or
      // rejected when it has none. Only causali without a register can post the collection.
      if (causcon_inc != null && !causcon_inc.getString("causcon_codregiva").isEmpty()) {
        if (!causcon_inc.getString("causcon_causcoll").isEmpty()) {
          causcon_inc = DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(this.conn, causcon_inc.getString("causcon_causcoll")));
        }
        else {
          causcon_inc = null;
        }
      }
      if (causcon_inc != null && causcon_inc.getString("causcon_codregiva").isEmpty()) {
        //
        // Serve per stabilire se importi nel movimento cliente e cassa previdenziale devono essere DARE o AVERE
        //
        Integer sezione_clifor = 0;
        Integer sezione_contab = 0;
        // The sections here are the reverse of the invoice: a collection credits the subject that
        // the invoice debited.
        if (this.causmag.getInt("causmag_typesogg").equals(0)) {
          if (this.tabdoc.getInt("tabdoc_typedoc").equals(7/*Nota credito*/)) {
            sezione_clifor = 0;
            sezione_contab = 1;
          }
          else {
            sezione_clifor = 1;
            sezione_contab = 0;
          }
        }
        else if (this.causmag.getInt("causmag_typesogg").equals(1)) {
          if (this.tabdoc.getInt("tabdoc_typedoc").equals(7/*Nota credito*/)) {
            sezione_clifor = 1;
            sezione_contab = 0;
          }
          else {
            sezione_clifor = 0;
            sezione_contab = 1;
          }
        }
        else {
          Globs.mexbox(this.context, "Attenzione", "In questo documento non \u00e8 possibile eseguire nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
          return true;
        }

        Integer imppag_mm = tesdoc.getInt("tesdoc_imppag_mm");
        Integer imppag_cc = tesdoc.getInt("tesdoc_imppag_cc");
        Integer imppag_ss = tesdoc.getInt("tesdoc_imppag_ss");

        // Account priority for cash/bank: the document, then the document table, then the causale
        // counter-entry on the cash side.
        if (
          imppag_mm.equals(Globs.DEF_INT) &&
          imppag_cc.equals(Globs.DEF_INT) &&
          imppag_ss.equals(Globs.DEF_INT)
        ) {
          imppag_mm = this.tabdoc.getInt("tabdoc_contrincass_mm");
          imppag_cc = this.tabdoc.getInt("tabdoc_contrincass_cc");
          imppag_ss = this.tabdoc.getInt("tabdoc_contrincass_ss");
        }
        //
        // Se non e' stato impostato ne' in documento ne' in tabdoc il conto incasso/pagamento
        // si prende la controparte sotto la causale contabile
        //
        if (
          imppag_mm.equals(Globs.DEF_INT) &&
          imppag_cc.equals(Globs.DEF_INT) &&
          imppag_ss.equals(Globs.DEF_INT)
        ) {
          if (sezione_contab.equals(0)) {
            imppag_mm = causcon_inc.getInt("causcon_contrdare_mm");
            imppag_cc = causcon_inc.getInt("causcon_contrdare_cc");
            imppag_ss = causcon_inc.getInt("causcon_contrdare_ss");
          }
          else if (sezione_contab.equals(1)) {
            imppag_mm = causcon_inc.getInt("causcon_contravere_mm");
            imppag_cc = causcon_inc.getInt("causcon_contravere_cc");
            imppag_ss = causcon_inc.getInt("causcon_contravere_ss");
          }
        }

        //__________________________________________________________
        //
        // Si legge la testata di incasso della registrazione
        //
        regcon_date_old = tesdoc.getDateDB("tesdoc_dtregconinc");

        if (Globs.checkNullEmptyDate(regcon_date_old)) {
          regcon_date_old = tesdoc.getDateDB("tesdoc_dtregcon");
        }
        if (Globs.checkNullEmptyDate(regcon_date_old)) {
          regcon_date_old = tesdoc.getDateDB("tesdoc_date");
        }

        regcon_date_new = daticont.getDateDB("tesdoc_dtregconinc"); //x quando e' cambiato dallo zoom
        if (Globs.checkNullEmptyDate(regcon_date_new)) {
          regcon_date_new = regcon_date_old;
        }

        regcon_num = tesdoc.getInt("tesdoc_numregconinc");

        boolean check_oldcampi = false;
        //
        // Senza causale con registro iva si riusano gli estremi della registrazione contabile gia' presenti in testata
        //
        if (
          (this.causcon == null || this.causcon.getString("causcon_codregiva").isEmpty())
          &&
          (
            !Globs.checkNullEmptyDate(tesdoc.getDateDB("tesdoc_dtregcon")) &&
            !Globs.checkNullZero(tesdoc.getInt("tesdoc_numregcon"))
          )
        ) {
          regcon_date_old  = tesdoc.getDateDB("tesdoc_dtregcon");
          regcon_date_new  = regcon_date_old;
          regcon_num       = tesdoc.getInt("tesdoc_numregcon");
          check_oldcampi   = true;
        }
        //____________________________________________________________________________________
        this.tab_regcon = new DatabaseActions(this.context, this.conn, "regcon", this.gl.applic, false, false, false);
        this.tab_regcon.where.put("regcon_date", regcon_date_new);
        this.tab_regcon.where.put("regcon_num",  regcon_num);
        MyHashMap tmp_regcon = DatabaseActions.getMyHashMapFromRS(this.tab_regcon.select());
        if (tmp_regcon == null) {
          if (regcon_num.equals(Globs.DEF_INT)) {
            regcon_num = -1;
            //
            // Si legge l'anagrafica azienda per verificare e attivare il numero protocollo prima nota
            //
            if (Globs.AZIENDA.getString("azienda_protnota").isEmpty()) {
              Globs.mexbox(this.context, "Attenzione", "Protocollo prima nota non specificato in anagrafica azienda, non verr\u00e0 eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
              return true;
            }
            //________________
            //
            // CONTROLLO LOCK
            //
            chiavelock_pnota = "tabprot" + Globs.AZIENDA.getString("azienda_protnota") + Globs.getCampoData(Calendar.YEAR, regcon_date_new);
            // Here the lock is checked and then taken without testing the result, unlike the retry
            // loop on setLockDB used for the main part.
            MyHashMap lock = Globs.DB.isLockDB(this.conn, chiavelock_pnota);
            while (lock != null) {
              String mex = Lang.traduci("Il Protocollo prima nota \u00e8 occupato dal seguente operatore:") + lock.getString("lockrec_mexinfo") + "\n\n";
              Object[] btn = {Lang.traduci("    Riprova    ")};
              int retmsg = Globs.optbox(this.context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, btn, btn[0], false);
              if (retmsg != 0) {
                return false;
              }
              lock = Globs.DB.isLockDB(this.conn, chiavelock_pnota);
            }
            //
            // Si blocca il protocollo prima nota
            //
            Globs.DB.setLockDB(this.conn, this.gl.applic, chiavelock_pnota);
            //________________________________
            //
            // FINE CONTROLLO LOCK PROTOCOLLO
            //
            MyHashMap tabprot = Tabprot.getLastCurrProt(this.context, this.conn, this.gl.applic, Globs.AZIENDA.getString("azienda_protnota"), Globs.getCampoData(Calendar.YEAR, regcon_date_new), null);
            if (tabprot == null) {
              Globs.DB.freeLockDB(this.conn, chiavelock_pnota);
              Globs.mexbox(this.context, "Attenzione", "Protocollo prima nota inesistente, non verr\u00e0 eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
              return true;
            }
            regcon_num = tabprot.getInt("tabprot_currprotint");
            if (!getNumPnotaLibero(this.conn, regcon_date_new, regcon_num)) {
              regcon_num = getLastNumPnota(this.conn, regcon_date_new);
            }
          }
        }
        //
        // Si prendono codmast, conto, sottoconto e descrizione del cliente/fornitore
        //
        if (clifor==null) {
          DatabaseActions tab_clifor = new DatabaseActions(this.context, this.conn, "clifor", this.gl.applic);
          tab_clifor.where.put("clifor_codetype", tesdoc.getInt("tesdoc_typesogg"));
          tab_clifor.where.put("clifor_code",     tesdoc.getInt("tesdoc_cliforcode"));
          clifor = DatabaseActions.getMyHashMapFromRS(tab_clifor.select());
        }
        //_____________________________________________________
        //
        // Test bollato su data e numero protocollo prima nota
        //
        ret = Gest_Cont.check_dtnummovconbollato(this.conn, this.context, this.gl.applic, regcon_date_new, regcon_num, true);
        if (!ret) {
          Globs.DB.freeLockDB(this.conn, chiavelock_pnota);
          return true;
        }
        //_______________________________________________________________________________________________
        //
        // Si esegue l'operazione di annullamento con successiva creazione della registrazione contabile
        //
        ret = annulla_cont(this.conn, this.context, this.gl, regcon_date_old, regcon_num, null, null, false, true, false, false);
        if (!ret) {
          Globs.DB.freeLockDB(this.conn, chiavelock_pnota);
          return false;
        }
        //
        // Controllo Valuta TESDOC
        //
        Double valcambio = tesdoc.getDouble("tesdoc_valcambiodoc");
        Integer decimali = Main.gv.decconto;

        //__________________________________________
        //
        // Operazioni tabella REGCON (Testata Registrazione)
        //
        this.tab_regcon = new DatabaseActions(this.context, this.conn, "regcon", this.gl.applic);
        this.tab_regcon.values.put("regcon_date",           regcon_date_new);
        this.tab_regcon.values.put("regcon_num",            regcon_num);
        // The competence date equals the registration date, not the document's competence date.
        this.tab_regcon.values.put("regcon_dtcompetenza",   tab_regcon.values.getDateDB("regcon_date"));
        this.tab_regcon.values.put("regcon_causconta",      causcon_inc.getString("causcon_code"));
        this.tab_regcon.values.put("regcon_doccode",        tesdoc.getString("tesdoc_code"));
        this.tab_regcon.values.put("regcon_docdate",        tesdoc.getDateDB("tesdoc_date"));
        this.tab_regcon.values.put("regcon_docnum",         tesdoc.getInt("tesdoc_num"));
        this.tab_regcon.values.put("regcon_docgroup",       tesdoc.getString("tesdoc_group"));
        this.tab_regcon.values.put("regcon_rifdoccode",     tesdoc.getString("tesdoc_rifdoccode"));
        this.tab_regcon.values.put("regcon_rifdocdate",     tesdoc.getDateDB("tesdoc_rifdocdate"));
        this.tab_regcon.values.put("regcon_rifdocnum",      tesdoc.getInt("tesdoc_rifdocnum"));
        this.tab_regcon.values.put("regcon_rifdocgroup",    tesdoc.getString("tesdoc_rifdocgroup"));
        this.tab_regcon.values.put("regcon_valutadoc",      tesdoc.getString("tesdoc_valutadoc"));
        this.tab_regcon.values.put("regcon_valcambiodoc",   tesdoc.getDouble("tesdoc_valcambiodoc"));
        this.tab_regcon.values.put("regcon_dtvalutadoc",    null);
        this.tab_regcon.values.put("regcon_note",           Globs.DEF_STRING);
        this.tab_regcon.values.put("regcon_utlastagg",      tesdoc.getString("tesdoc_utlastagg"));
        this.tab_regcon.values.put("regcon_dtlastagg",      Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
        this.tab_regcon.where.put("regcon_date", this.tab_regcon.values.getDateDB("regcon_date"));
        this.tab_regcon.where.put("regcon_num",  this.tab_regcon.values.getInt("regcon_num"));
        ret = this.tab_regcon.insert(Globs.DB_ALL);
        if (!ret) {
          Globs.DB.freeLockDB(this.conn, chiavelock_pnota);
          Globs.mexbox(this.context, "Errore", "Errore salvataggio testata registrazione contabile!", JOptionPane.ERROR_MESSAGE);
          return false;
        }
        //__________________________________________
        //
        // Operazioni tabella TESDOC (Testata Documento)
        //
        tab_tesdoc = new DatabaseActions(this.context, this.conn, "tesdoc", this.gl.applic, true, false, false);
        tab_tesdoc.values.put("tesdoc_causcontainc", causcon_inc.getString("causcon_code"));
        // The cash account is saved on the document only when the user left it empty, so an
        // account chosen by hand is never overwritten.
        if (
          tesdoc.getInt("tesdoc_imppag_mm").equals(Globs.DEF_INT) &&
          tesdoc.getInt("tesdoc_imppag_cc").equals(Globs.DEF_INT) &&
          tesdoc.getInt("tesdoc_imppag_ss").equals(Globs.DEF_INT)
        ) {
          tab_tesdoc.values.put("tesdoc_imppag_mm", imppag_mm);
          tab_tesdoc.values.put("tesdoc_imppag_cc", imppag_cc);
          tab_tesdoc.values.put("tesdoc_imppag_ss", imppag_ss);
        }

        tab_tesdoc.values.put("tesdoc_dtregconinc",      regcon_date_new);
        tab_tesdoc.values.put("tesdoc_numregconinc",     regcon_num);

        // The collection now owns the old registration number, so the main accounting references
        // are cleared to stop a later save from cancelling it twice.
        if (check_oldcampi) {
          tab_tesdoc.values.put("tesdoc_causconta",          Globs.DEF_STRING);
          tab_tesdoc.values.put("tesdoc_dtcompetenza",       Globs.DEF_DATE);
          tab_tesdoc.values.put("tesdoc_dtregcon",           Globs.DEF_DATE);
          tab_tesdoc.values.put("tesdoc_numregcon",          Globs.DEF_INT);
        }

        tab_tesdoc.where.put("tesdoc_code",     tesdoc.getString("tesdoc_code"));
        tab_tesdoc.where.put("tesdoc_date",     tesdoc.getDateDB("tesdoc_date"));
        tab_tesdoc.where.put("tesdoc_num",      tesdoc.getInt("tesdoc_num"));
        tab_tesdoc.where.put("tesdoc_group",    tesdoc.getString("tesdoc_group"));
        tab_tesdoc.where.put("tesdoc_typesogg", tesdoc.getInt("tesdoc_typesogg"));
        tab_tesdoc.where.put("tesdoc_cliforcode", tesdoc.getInt("tesdoc_cliforcode"));
        if (!tab_tesdoc.update()) {
          Globs.DB.freeLockDB(this.conn, chiavelock_pnota);
          Globs.mexbox(this.context, "Errore", "Errore salvataggio estremi contabili di incasso nella testata del documento, andare in modifica del documento ed effettuare nuovamente il salvataggio!!", JOptionPane.ERROR_MESSAGE);
          return false;
        }
        //_________________________________________
        //
        // Si aggiorna il progressivo del protocollo prima nota
        //
        ret = Tabprot.setLastProt(this.context, this.conn, Globs.AZIENDA.getString("azienda_protnota"), Globs.getCampoData(Calendar.YEAR, regcon_date_new), regcon_num, true);
        if (!ret) {
          Globs.DB.freeLockDB(this.conn, chiavelock_pnota);
          Globs.mexbox(this.context, "Errore", "Errore salvataggio numero protocollo registrazione contabile!", JOptionPane.ERROR_MESSAGE);
          return false;
        }
        //
        // Rilascio del lock al protocollo prima nota
        //
        Globs.DB.freeLockDB(this.conn, chiavelock_pnota);
        //________________________________________________________
        //
        // Operazioni tabella MOVCON (Movimenti Soggetti)
        //
        Integer idxrow_movcon = 0;

        if (this.pardoc != null && this.pardoc.getBoolean("pardoc_flagpartite")) {
          aggiorna_partite(this.conn, this.context, this.gl.applic, clifor.getInt("clifor_codetype"), clifor.getInt("clifor_mastro"), clifor.getInt("clifor_conto"), clifor.getInt("clifor_code"), tesdoc.getString("tesdoc_rifdoccode"), tesdoc.getDateDB("tesdoc_rifdocdate"), tesdoc.getInt("tesdoc_rifdocnum"), tesdoc.getString("tesdoc_rifdocgroup"), 0, false);
        }

        String str_doc   = " " + tesdoc.getString("tesdoc_rifdoccode") + " n. " + tesdoc.getInt("tesdoc_rifdocnum") + " del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, tesdoc.getString("tesdoc_rifdocdate"));
        String str_incass = "Incasso" + str_doc;
        String str_pagam  = "Pagamento" + str_doc;

        //
        // Tipo partita della riga cliente/fornitore
        //
        Integer movcon_typepartita = 0;
        if (tesdoc.getDouble("tesdoc_impdoc").equals(Globs.DEF_DOUBLE)) {
          movcon_typepartita = 1;
        }

        //
        // Controllo Valuta MOVCON
        //
        Double impdoc_val = Globs.DEF_DOUBLE;
        if (!tesdoc.getDouble("tesdoc_impdoc").equals(Globs.DEF_DOUBLE) && !valcambio.equals(Globs.DEF_DOUBLE)) {
          impdoc_val = Globs.DoubleRound(tesdoc.getDouble("tesdoc_impdoc") / valcambio, decimali);  // tesdoc.importo in valuta / valcambio = tesdoc.importo in euro
        }

        this.tab_movcon = new DatabaseActions(this.context, this.conn, "movcon", this.gl.applic);
        this.tab_movcon.values.put("movcon_date",           tab_regcon.values.getDateDB("regcon_date"));
        this.tab_movcon.values.put("movcon_num",            tab_regcon.values.getInt("regcon_num"));
        this.tab_movcon.values.put("movcon_riga",           ++idxrow_movcon);
        this.tab_movcon.values.put("movcon_dtcompetenza",   tab_movcon.values.getDateDB("movcon_date"));
        this.tab_movcon.values.put("movcon_mastro",         clifor.getInt("clifor_mastro"));
        this.tab_movcon.values.put("movcon_conto",          clifor.getInt("clifor_conto"));
        this.tab_movcon.values.put("movcon_sottoconto",     clifor.getInt("clifor_code"));
        this.tab_movcon.values.put("movcon_descsottoconto", clifor.getString("clifor_ragsoc"));
        this.tab_movcon.values.put("movcon_causconta",      tab_regcon.values.getString("regcon_causconta"));
        this.tab_movcon.values.put("movcon_doccode",        tesdoc.getString("tesdoc_code"));
        this.tab_movcon.values.put("movcon_docdate",        tesdoc.getDateDB("tesdoc_date"));
        this.tab_movcon.values.put("movcon_docnum",         tesdoc.getInt("tesdoc_num"));
        this.tab_movcon.values.put("movcon_docgroup",       tesdoc.getString("tesdoc_group"));
        this.tab_movcon.values.put("movcon_rifdoccode",     tesdoc.getString("tesdoc_rifdoccode"));
        this.tab_movcon.values.put("movcon_rifdocdate",     tesdoc.getDateDB("tesdoc_rifdocdate"));
        this.tab_movcon.values.put("movcon_rifdocnum",      tesdoc.getInt("tesdoc_rifdocnum"));
        this.tab_movcon.values.put("movcon_rifdocgroup",    tesdoc.getString("tesdoc_rifdocgroup"));
        this.tab_movcon.values.put("movcon_importo",        tesdoc.getDouble("tesdoc_imppag"));
        this.tab_movcon.values.put("movcon_sezione",        sezione_clifor);
        this.tab_movcon.values.put("movcon_typepartita",    movcon_typepartita);
        this.tab_movcon.values.put("movcon_tipoconto",      tesdoc.getInt("tesdoc_typesogg"));
        this.tab_movcon.values.put("movcon_numgiornale",    new Integer(0));
        this.tab_movcon.values.put("movcon_valcambio",      impdoc_val);
        if (this.causmag.getInt("causmag_typesogg").equals(0)) {
          if (this.tabdoc.getInt("tabdoc_typedoc").equals(7/*Nota credito*/)) {
            this.tab_movcon.values.put("movcon_noteriga",       str_pagam);
          }
          else {
            this.tab_movcon.values.put("movcon_noteriga",       str_incass);
          }
        }
        else if (this.causmag.getInt("causmag_typesogg").equals(1)) {
          if (this.tabdoc.getInt("tabdoc_typedoc").equals(7/*Nota credito*/)) {
            this.tab_movcon.values.put("movcon_noteriga",       str_incass);
          }
          else {
            this.tab_movcon.values.put("movcon_noteriga",       str_pagam);
          }
        }
        this.tab_movcon.where.put("movcon_date", regcon_date_new);
        this.tab_movcon.where.put("movcon_num",  regcon_num);
        this.tab_movcon.where.put("movcon_riga", idxrow_movcon);
        ret = this.tab_movcon.insert(Globs.DB_ALL);
        if (!ret) {
          Globs.mexbox(this.context, "Errore", "Errore salvataggio riga soggetto per incasso registrazione contabile!", JOptionPane.ERROR_MESSAGE);
          return false;
        }
        //
        // Si aggiornano i progressivi
        //
        ret = Gest_Cont.aggiorna_progrcont(this.conn, this.context, this.gl.applic, null, false, this.tab_movcon.values, false);
        if (!ret) {
          return false;
        }
        //
        // Controllo Valuta MOVCON
        //
        Double imppag_val = Globs.DEF_DOUBLE;
        if (!tesdoc.getDouble("tesdoc_imppag").equals(Globs.DEF_DOUBLE) && !valcambio.equals(Globs.DEF_DOUBLE)) {
          imppag_val = Globs.DoubleRound(tesdoc.getDouble("tesdoc_imppag") / valcambio, decimali);  // tesdoc.importo in valuta / valcambio = tesdoc.importo in euro
        }

        DatabaseActions tab_pconti = new DatabaseActions(this.context, this.conn, "pconti", this.gl.applic);
        tab_pconti.where.put("pconti_mastro",     imppag_mm);
        tab_pconti.where.put("pconti_conto",      imppag_cc);
        tab_pconti.where.put("pconti_sottoconto", imppag_ss);
        MyHashMap pconti = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
        if (pconti == null) {
          pconti = new MyHashMap();
          pconti.put("pconti_descript", Lang.traduci("Conto inesistente"));
        }
        this.tab_movcon.values.put("movcon_riga",           ++idxrow_movcon);
        this.tab_movcon.values.put("movcon_rifdoccode",     Globs.DEF_STRING);
        this.tab_movcon.values.put("movcon_rifdocdate",     Globs.DEF_DATE);
        this.tab_movcon.values.put("movcon_rifdocnum",      Globs.DEF_INT);
        this.tab_movcon.values.put("movcon_rifdocgroup",    Globs.DEF_STRING);
        this.tab_movcon.values.put("movcon_mastro",         imppag_mm);
        this.tab_movcon.values.put("movcon_conto",          imppag_cc);
        this.tab_movcon.values.put("movcon_sottoconto",     imppag_ss);
        this.tab_movcon.values.put("movcon_descsottoconto", pconti.getString("pconti_descript"));
        this.tab_movcon.values.put("movcon_importo",        tesdoc.getDouble("tesdoc_imppag"));
        this.tab_movcon.values.put("movcon_sezione",        sezione_contab);
        this.tab_movcon.values.put("movcon_typepartita",    1);
        this.tab_movcon.values.put("movcon_tipoconto",      2);
        this.tab_movcon.values.put("movcon_valcambio",      imppag_val);
        ret = this.tab_movcon.insert(Globs.DB_ALL);
        if (!ret) {
          Globs.mexbox(this.context, "Errore", "Errore salvataggio riga contropartita incasso della registrazione contabile!", JOptionPane.ERROR_MESSAGE);
          return false;
        }
        //
        // Si aggiornano i progressivi
        //
        ret = Gest_Cont.aggiorna_progrcont(this.conn, this.context, this.gl.applic, null, false, this.tab_movcon.values, false);
        if (!ret) {
          return false;
        }
        check_pconti = GlobsBase.checkPconti(this.conn, this.tab_movcon.values.getInt("movcon_mastro"), this.tab_movcon.values.getInt("movcon_conto"), this.tab_movcon.values.getInt("movcon_sottoconto"), true);
        if (!check_pconti) {
          Globs.mexbox(this.context, "Attenzione", "Contropartita incasso non valida o inesistente!", JOptionPane.WARNING_MESSAGE);
        }

        //
        // Aggiornamento PARTITE
        //
        if (this.pardoc != null && this.pardoc.getBoolean("pardoc_flagcontab") && this.pardoc.getBoolean("pardoc_flagpartite")) {
          aggiorna_partite(this.conn, this.context, this.gl.applic, clifor.getInt("clifor_codetype"), clifor.getInt("clifor_mastro"), clifor.getInt("clifor_conto"), clifor.getInt("clifor_code"), tesdoc.getString("tesdoc_rifdoccode"), tesdoc.getDateDB("tesdoc_rifdocdate"), tesdoc.getInt("tesdoc_rifdocnum"), tesdoc.getString("tesdoc_rifdocgroup"), 1, false);
        }
      }
      else {
        Globs.mexbox(this.context, "Attenzione", "Causale contabile inesistente o non valida, non verr\u00e0 eseguita nessuna registrazione contabile di incasso.", JOptionPane.WARNING_MESSAGE);
        return true;
      }
    }
    else if (!Globs.checkNullEmptyDate(daticont.getDateDB("tesdoc_dtregconinc"))) {  //x quando e' cambiato dallo zoom
      if (!Globs.checkNullZero(daticont.getInt("tesdoc_numregconinc"))) {
        ret = annulla_cont(this.conn, this.context, this.gl, daticont.getDateDB("tesdoc_dtregconinc"), daticont.getInt("tesdoc_numregconinc"), null, null, false, true, false, false);
        if (ret) {
          tab_tesdoc = new DatabaseActions(this.context, this.conn, "tesdoc", this.gl.applic, true, false, false);
          tab_tesdoc.values.put("tesdoc_causcontainc", Globs.DEF_STRING);
          tab_tesdoc.values.put("tesdoc_dtregconinc", Globs.DEF_DATE);
          tab_tesdoc.values.put("tesdoc_numregconinc", Globs.DEF_INT);
          tab_tesdoc.values.put("tesdoc_imppag_mm", Globs.DEF_INT);
          tab_tesdoc.values.put("tesdoc_imppag_cc", Globs.DEF_INT);
          tab_tesdoc.values.put("tesdoc_imppag_ss", Globs.DEF_INT);
          tab_tesdoc.where.put("tesdoc_code",     tesdoc.getString("tesdoc_code"));
          tab_tesdoc.where.put("tesdoc_date",     tesdoc.getDateDB("tesdoc_date"));
          tab_tesdoc.where.put("tesdoc_num",      tesdoc.getInt("tesdoc_num"));
          tab_tesdoc.where.put("tesdoc_group",    tesdoc.getString("tesdoc_group"));
          tab_tesdoc.where.put("tesdoc_typesogg", tesdoc.getInt("tesdoc_typesogg"));
          tab_tesdoc.where.put("tesdoc_cliforcode", tesdoc.getInt("tesdoc_cliforcode"));
          if (!tab_tesdoc.update()) {
            Globs.mexbox(this.context, "Errore", "Errore pulizia estremi contabili di incasso nella testata del documento, andare in modifica del documento ed effettuare nuovamente il salvataggio!!", JOptionPane.ERROR_MESSAGE);
            return false;
          }
        }
        else {
          Globs.mexbox(this.context, "Attenzione", "Errore annullamento registrazione contabile di incasso del documento!", JOptionPane.WARNING_MESSAGE);
        }
      }
    }
    if (check_time) {
      System.out.println("salva_cont_magazz() FINE = " + Globs.logdf.format(new Date()));
    }
    // Returns the last ret, which on the normal path is the result of the last check or write.
    return ret;
  }

/**
 * Saves an accounting registration (header, ledger movements and VAT movements). The caller must
 * set conn, context, gl, causcon and, where relevant, tabdoc and tabregiva before calling
 * salva_cont_contab. tabregiva_comp is filled by the method itself when a compensation register is
 * needed.
 */
/**
 * Writes one registration end to end. The header key (date, number) and the VAT register numbers
 * are recomputed here and written back into regcon. Any previous content is removed first, and the
 * movcon and ivamov rows are rebuilt from vett_movcon and vett_ivamov. It returns false after
 * showing a message when a step fails. The rows in vett_movcon are filled in place with the values
 * that were saved.
 */
public boolean salva_cont_contab(MyHashMap regcon,
		ArrayList<MyHashMap> vett_movcon,
		ArrayList<MyHashMap> vett_ivamov) {

	// Set to true to print timings for each step to standard output; it has no effect on what is
	// saved.
	boolean check_time = false;

	if (check_time) {
		System.out.println("salva_cont_contab() INIZIO = "+Globs.logdf.format(new java.util.Date()));
	}

	boolean ret = true;

	// regcon_date_old holds the date the registration had before editing. When it is empty (a new
	// insert), it equals the new date, so the "date changed" checks below are false.
	String regcon_date_old = regcon.getDateDB("regcon_date_old");
	String regcon_date_new = regcon.getDateDB("regcon_date");
	if (Globs.checkNullEmptyDate(regcon_date_old)) {
		regcon_date_old = regcon_date_new;
	}
	// The number starts equal to the old one and only changes when the prima nota protocol is
	// recomputed further down.
	Integer regcon_num_old = regcon.getInt("regcon_num");
	Integer regcon_num_new = regcon_num_old;
	String regcon_codregiva_old = Globs.DEF_STRING; // se e' un nuovo inserimento
	String regcon_codregiva_new = Globs.DEF_STRING;
	String regcon_protregiva = Globs.DEF_STRING;
	Integer regcon_numregiva_old = Globs.DEF_INT; // se e' un nuovo inserimento
	Integer regcon_numregiva_new = Globs.DEF_INT;
	Integer save_clifortype = 0;
	Integer save_cliforcode = Globs.DEF_INT;
	String save_clifordesc = Globs.DEF_STRING;
	MyHashMap clifor_reg = null;
	String regcon_codregiva_comp = Globs.DEF_STRING;
	String regcon_protregiva_comp = Globs.DEF_STRING;
	Integer regcon_numregiva_comp = Globs.DEF_INT;
	MyHashMap clifor_inv = null;
	int check_regivacomp = 0;

	String chiavelock_pnota = Globs.DEF_STRING;
	String chiavelock_protiva = Globs.DEF_STRING;
	String chiavelock_protivacomp = Globs.DEF_STRING;

	if (check_time) {
		System.out.println("salva_cont_contab() passo 1 = "+Globs.logdf.format(new java.util.Date()));
	}

	// check_regivacomp selects the compensation register: 0 means none, 1 means intra (the causale
	// has causcon_abilintra set), and 2 means reverse charge (at least one VAT row has
	// ivamov_typereg 2). It is only evaluated when the main register has tabregiva_type 1.
	if (tabregiva != null && tabregiva.getInt("tabregiva_type").equals(1)) {
		if (causcon.getInt("causcon_abilintra").equals(0)) {
			if (vett_ivamov != null && vett_ivamov.size() > 0) {
				for (int count_aliqiva = 0; count_aliqiva < vett_ivamov.size(); count_aliqiva++) {
					if (vett_ivamov.get(count_aliqiva).getInt("ivamov_typereg").equals(2)) {
						check_regivacomp = 2;
						break;
					}
				}
			}
		}
		else {
			check_regivacomp = 1;
		}
	}

	if (check_time) {
		System.out.println("salva_cont_contab() passo 2 = "+Globs.logdf.format(new java.util.Date()));
	}

	// Only the year part of each date is kept. A year change forces a new prima nota number,
	// because protocols are counted per year.
	String reganno_old = Globs.getCampoData(1, regcon_date_old);
	String reganno_new = Globs.getCampoData(1, regcon_date_new);

	/*
	 * verifico se la registrazione contabile esiste gia'
	 */
	tab_regcon = new DatabaseActions(context, conn, "regcon", gl.applic, false, false, false);        
	// Looks the registration up by its old key. A hit means this is an edit, and the stored VAT
	// register references are used as the starting point.
	tab_regcon.where.put("regcon_date", regcon_date_old);
	tab_regcon.where.put("regcon_num", regcon_num_old);
	MyHashMap tmp_regcon = DatabaseActions.getMyHashMapFromRS(tab_regcon.select());
	if (tmp_regcon != null) {
		regcon_codregiva_old = tmp_regcon.getString("regcon_codregiva");
		regcon_codregiva_new = regcon_codregiva_old;
		regcon_protregiva = tmp_regcon.getString("regcon_protregiva");
		regcon_numregiva_old = tmp_regcon.getInt("regcon_numregiva");
		regcon_numregiva_new = regcon_numregiva_old;
		if (!regcon.getString("regcon_codregiva").equalsIgnoreCase(regcon_codregiva_old)) {
			regcon_codregiva_new = regcon.getString("regcon_codregiva");
		}
		// DEF_INT in the incoming header means "keep the stored VAT number". Any other value is an
		// explicit request for a new number.
		if (!regcon.getInt("regcon_numregiva").equals(Globs.DEF_INT)) {
			regcon_numregiva_new = regcon.getInt("regcon_numregiva");
		}
		// A requested VAT number is accepted only if it is free. Otherwise the protocol's current
		// value is tried, and then the last number in use. typedoc defaults to 4 when no document
		// table is set.
		if (!regcon_numregiva_new.equals(regcon_numregiva_old)) {
			int typedoc = 4;
			if (tabdoc != null) {
				typedoc = tabdoc.getInt("tabdoc_typedoc");
			}
			if (getNumIvaLibero(conn, regcon_codregiva_new, regcon_date_new, regcon_numregiva_new, typedoc) == false) {
				MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, gl.applic, regcon_protregiva, Globs.getCampoData(1, regcon_date_new), null);
				if (tabprot != null) {
					regcon_numregiva_new = tabprot.getInt("tabprot_currprotint");
				}
				if (getNumIvaLibero(conn, regcon_codregiva_new, regcon_date_new, regcon_numregiva_new, typedoc) == false) {
					regcon_numregiva_new = getLastNumIvamov(conn, regcon_codregiva_new, regcon_date_new, typedoc);
				}
			}
		}
		regcon_codregiva_comp = tmp_regcon.getString("regcon_codregivacomp");
		regcon_protregiva_comp = tmp_regcon.getString("regcon_protregivacomp");
		regcon_numregiva_comp = tmp_regcon.getInt("regcon_numregivacomp");
	}

	/*
	 * se e' un nuovo inserimento o se e' cambiato l'anno di registrazione
	 * ricalcolo il numero di prima nota
	 */
	if (tmp_regcon == null || (tmp_regcon != null && (!reganno_old.equalsIgnoreCase(reganno_new)))) {
		if (Globs.AZIENDA.getString("azienda_protnota").isEmpty()) {
			Globs.mexbox(context, "Attenzione", "Protocollo prima nota non specificato in anagrafica azienda, non verrà eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		// lock
		chiavelock_pnota = "tabprot"+Globs.AZIENDA.getString("azienda_protnota")+Globs.getCampoData(1, regcon_date_new);
		int isLock = Globs.DB.setLockDB(conn, gl.applic, chiavelock_pnota);
		// Keeps trying to take the lock. The dialog offers only a retry button, and any answer
		// other than OK leaves the method.
		while (isLock == Database.LOCK_SI) {
			MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock_pnota);
			if (lock != null) {
				String mex = Lang.traduci("Il Protocollo prima nota è occupato dal seguente operatore:")+lock.getString("lockrec_mexinfo")+"\n\n";
				Object[] btn = {Lang.traduci("    Riprova    ")};
				int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.OK_OPTION, null, btn, btn[0], false);
				if (retmsg != JOptionPane.OK_OPTION) {
					return false;
				}
			}
			isLock = Globs.DB.setLockDB(conn, gl.applic, chiavelock_pnota);
		}
		MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, gl.applic, Globs.AZIENDA.getString("azienda_protnota"), Globs.getCampoData(1, regcon_date_new), null);
		if (tabprot == null) {
			Globs.DB.freeLockDB(conn, chiavelock_pnota);
			Globs.mexbox(context, "Attenzione", "Protocollo prima nota inesistente, non verrà eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		// On a year change of an existing registration, the old number is kept when the protocol
		// has tabprot_protprec set. Otherwise the current protocol value is taken, or the last
		// number if that one is already used.
		if (tmp_regcon == null || (tabprot.getBoolean("tabprot_protprec") == false)) {
			regcon_num_new = tabprot.getInt("tabprot_currprotint");
			if (getNumPnotaLibero(conn, regcon_date_new, regcon_num_new) == false) {
				regcon_num_new = getLastNumPnota(conn, regcon_date_new);
			}
		}
	}

	if (check_time) {
		System.out.println("salva_cont_contab() passo 3 = "+Globs.logdf.format(new java.util.Date()));
	}

	// Fills in the VAT register references when the stored header lacks any of them. The existing
	// ivamov rows of the old registration are used first, and the default register in tabregiva is
	// the fallback.
	if (tabregiva != null && tabdoc != null && (Globs.checkNullEmpty(regcon_codregiva_old) || Globs.checkNullEmpty(regcon_protregiva) || 
			(regcon_numregiva_old == null || regcon_numregiva_old.equals(Globs.DEF_INT)))) {
		ArrayList<MyHashMap> tmp_regiva = getRegivadaPnota(conn, regcon_date_old, regcon_num_old, false);
		if (tmp_regiva != null && tmp_regiva.size() > 0) {
			regcon_codregiva_old = tmp_regiva.get(0).getString("ivamov_codregiva");
			regcon_codregiva_new = tmp_regiva.get(0).getString("ivamov_codregiva");
			regcon_protregiva = tabregiva.getString("tabregiva_protfatt");
			// Document type 7 uses the register's credit-note protocol instead of the invoice
			// protocol. The same rule applies to the compensation register below.
			if (tabdoc.getInt("tabdoc_typedoc").equals(7)) {
				regcon_protregiva = tabregiva.getString("tabregiva_protncred");
			}
			if (regcon_protregiva == null || regcon_protregiva.isEmpty()) {
				Globs.DB.freeLockDB(conn, chiavelock_pnota);
				Globs.mexbox(context, "Attenzione", "Protocollo registro iva inesistente, non verrà eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
				return false;
			}
			regcon_numregiva_old = tmp_regiva.get(0).getInt("ivamov_numregiva");
			regcon_numregiva_new = regcon_numregiva_old;
		}
		else {
			regcon_codregiva_old = tabregiva.getString("tabregiva_code");
			regcon_codregiva_new = tabregiva.getString("tabregiva_code");
			regcon_protregiva = tabregiva.getString("tabregiva_protfatt");
			if (tabdoc.getInt("tabdoc_typedoc").equals(7)) {
				regcon_protregiva = tabregiva.getString("tabregiva_protncred");
			}
			if (regcon_protregiva == null || regcon_protregiva.isEmpty()) {
				Globs.DB.freeLockDB(conn, chiavelock_pnota);
				Globs.mexbox(context, "Attenzione", "Protocollo registro iva inesistente, non verrà eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
				return false;
			}
			// With no stored VAT rows, the number comes from the incoming header. The protocol
			// lock is taken only if that number is not free and a new one must be drawn.
			regcon_numregiva_old = regcon.getInt("regcon_numregiva");
			regcon_numregiva_new = regcon_numregiva_old;
			if (getNumIvaLibero(conn, regcon_codregiva_new, regcon_date_new, regcon_numregiva_new, tabdoc.getInt("tabdoc_typedoc")) == false) {
				// lock
				chiavelock_protiva = "tabprot"+regcon_protregiva+Globs.getCampoData(1, regcon_date_new);
				int isLock = Globs.DB.setLockDB(conn, gl.applic, chiavelock_protiva);
				while (isLock == Database.LOCK_SI) {
					MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock_protiva);
					if (lock != null) {
						String mex = Lang.traduci("Il Protocollo registro iva è occupato dal seguente operatore:")+lock.getString("lockrec_mexinfo")+"\n\n";
						Object[] btn = {Lang.traduci("    Riprova    ")};
						int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.OK_OPTION, null, btn, btn[0], false);
						if (retmsg != JOptionPane.OK_OPTION) {
							return false;
						}
					}
					isLock = Globs.DB.setLockDB(conn, gl.applic, chiavelock_protiva);
				}
				MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, gl.applic, regcon_protregiva, Globs.getCampoData(1, regcon_date_new), null);
				if (tabprot != null) {
					regcon_numregiva_new = tabprot.getInt("tabprot_currprotint");
				}
				if (getNumIvaLibero(conn, regcon_codregiva_new, regcon_date_new, regcon_numregiva_new, tabdoc.getInt("tabdoc_typedoc")) == false) {
					regcon_numregiva_new = getLastNumIvamov(conn, regcon_codregiva_new, regcon_date_new, tabdoc.getInt("tabdoc_typedoc"));
				}
			}
		}
	}

	if (check_time) {
		System.out.println("salva_cont_contab() passo 4 = "+Globs.logdf.format(new java.util.Date()));
	}

	// The compensation register also needs code, protocol and number. They are reused from the
	// stored header when all three are present. Otherwise they come from existing compensation
	// ivamov rows, or from a new protocol number.
	if (check_regivacomp != 0) {
		if (Globs.checkNullEmpty(regcon_codregiva_comp) || Globs.checkNullEmpty(regcon_protregiva_comp) || (regcon_numregiva_comp == null || regcon_numregiva_comp.equals(Globs.DEF_INT))) {
			ArrayList<MyHashMap> tmp_regivacomp = getRegivadaPnota(conn, regcon_date_old, regcon_num_old, true);
			if (tmp_regivacomp != null && tmp_regivacomp.size() > 0) {
				regcon_codregiva_comp = tmp_regivacomp.get(0).getString("ivamov_codregiva");
				if (!Globs.checkNullEmpty(regcon_codregiva_comp)) {
					tabregiva_comp = DatabaseActions.getMyHashMapFromRS(Tabregiva.findrecord(conn, regcon_codregiva_comp));
				}
				if (tabregiva_comp == null) {
					Globs.DB.freeLockDB(conn, chiavelock_pnota);
					Globs.DB.freeLockDB(conn, chiavelock_protiva);
					Globs.mexbox(context, "Errore", "Codice registro iva di compensazione non valido, non verrà eseguita nessuna registrazione contabile!", JOptionPane.ERROR_MESSAGE);
					return false;
				}
				regcon_protregiva_comp = tabregiva_comp.getString("tabregiva_protfatt");
				if (tabdoc.getInt("tabdoc_typedoc").equals(7)) {
					regcon_protregiva_comp = tabregiva_comp.getString("tabregiva_protncred");
				}
				if (Globs.checkNullEmpty(regcon_protregiva_comp)) {
					Globs.DB.freeLockDB(conn, chiavelock_pnota);
					Globs.DB.freeLockDB(conn, chiavelock_protiva);
					Globs.mexbox(context, "Attenzione", "Protocollo registro iva di compensazione inesistente, non verrà eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
					return false;
				}
				regcon_numregiva_comp = tmp_regivacomp.get(0).getInt("ivamov_numregiva");
			}
			else {
				// The register code is configured on the main register: tabregiva_regcompintra for
				// intra, and tabregiva_regcomprevch for reverse charge (check_regivacomp 2).
				regcon_codregiva_comp = tabregiva.getString("tabregiva_regcompintra");
				if (check_regivacomp == 2) {
					regcon_codregiva_comp = tabregiva.getString("tabregiva_regcomprevch");
				}
				if (!Globs.checkNullEmpty(regcon_codregiva_comp)) {
					tabregiva_comp = DatabaseActions.getMyHashMapFromRS(Tabregiva.findrecord(conn, regcon_codregiva_comp));
				}                    
				if (tabregiva_comp == null) {
					Globs.DB.freeLockDB(conn, chiavelock_pnota);
					Globs.DB.freeLockDB(conn, chiavelock_protiva);
					Globs.mexbox(context, "Errore", "Codice registro iva di compensazione non valido, non verrà eseguita nessuna registrazione contabile!", JOptionPane.ERROR_MESSAGE);
					return false;
				}
				regcon_protregiva_comp = tabregiva_comp.getString("tabregiva_protfatt");
				if (tabdoc.getInt("tabdoc_typedoc").intValue() == 7) {
					regcon_protregiva_comp = tabregiva_comp.getString("tabregiva_protncred");
				}
				if (regcon_protregiva_comp == null || regcon_protregiva_comp.isEmpty()) {
					Globs.DB.freeLockDB(conn, chiavelock_pnota);
					Globs.DB.freeLockDB(conn, chiavelock_protiva);
					Globs.mexbox(context, "Attenzione", "Protocollo registro iva di compensazione inesistente, non verrà eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
					return false;
				}
				// lock
				chiavelock_protivacomp = "tabprot"+regcon_protregiva_comp+Globs.getCampoData(1, regcon_date_new);
				int isLock = Globs.DB.setLockDB(conn, gl.applic, chiavelock_protivacomp);
				while (isLock == Database.LOCK_SI) {
					MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock_protivacomp);
					if (lock != null) {
						String mex = Lang.traduci("Il Protocollo registro iva di compensazione è occupato dal seguente operatore: ")+lock.getString("lockrec_mexinfo")+"\n\n";
						Object[] btn = {Lang.traduci("    Riprova    ")};
						int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.OK_OPTION, null, btn, btn[0], false);
						if (retmsg != JOptionPane.OK_OPTION) {
							return false;
						}
					}
					isLock = Globs.DB.setLockDB(conn, gl.applic, chiavelock_protivacomp);
				}
				MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, gl.applic, regcon_protregiva_comp, Globs.getCampoData(1, regcon_date_new), null);
				if (tabprot != null) {
					regcon_numregiva_comp = tabprot.getInt("tabprot_currprotint");
				}
				if (getNumIvaLibero(conn, regcon_codregiva_comp, regcon_date_new, regcon_numregiva_comp, tabdoc.getInt("tabdoc_typedoc")) == false) {
					regcon_numregiva_comp = getLastNumIvamov(conn, regcon_codregiva_comp, regcon_date_new, tabdoc.getInt("tabdoc_typedoc"));
				}
			}
		}
		else {
			// All three references are already stored, so only the register record is loaded; its
			// type is needed when writing the rows.
			tabregiva_comp = DatabaseActions.getMyHashMapFromRS(Tabregiva.findrecord(conn, regcon_codregiva_comp));
			if (tabregiva_comp == null) {
				Globs.DB.freeLockDB(conn, chiavelock_pnota);
				Globs.DB.freeLockDB(conn, chiavelock_protiva);
				Globs.DB.freeLockDB(conn, chiavelock_protivacomp);
				Globs.mexbox(context, "Errore", "Codice registro iva di compensazione non valido, non verrà eseguita nessuna registrazione contabile!", JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
	}

	if (check_time) {
		System.out.println("salva_cont_contab() passo 5 = "+Globs.logdf.format(new java.util.Date()));
	}

	// The customer/supplier of the registration is taken from the first movement whose tipoconto
	// is not 2. Later rows are not looked at. If every row has tipoconto 2, save_clifortype stays
	// 0 and save_cliforcode stays DEF_INT.
	for (int idxrow_movcon = 0; idxrow_movcon < vett_movcon.size(); idxrow_movcon++) {
		if (vett_movcon.get(idxrow_movcon).getInt("movcon_tipoconto").equals(2)) {                
			continue;
		}
		save_clifortype = vett_movcon.get(idxrow_movcon).getInt("movcon_tipoconto");
		save_cliforcode = vett_movcon.get(idxrow_movcon).getInt("movcon_sottoconto");
		save_clifordesc = vett_movcon.get(idxrow_movcon).getString("movcon_descsottoconto");
		DatabaseActions tab_clifor = new DatabaseActions(context, conn, "clifor", gl.applic, false, false, false);
		tab_clifor.where.put("clifor_codetype", save_clifortype);
		tab_clifor.where.put("clifor_code", save_cliforcode);
		clifor_reg = DatabaseActions.getMyHashMapFromRS(tab_clifor.select());
		break;
	}

	// Compensation rows are booked on the opposite-side counterpart of the customer/supplier. Mode
	// 2 is used for reverse charge and mode 1 for intra. With no counterpart, nothing is saved.
	if (check_regivacomp != 0) {
		if (causcon.getInt("causcon_abilintra").equals(0)) {
			clifor_inv = getCliforInverso(save_clifortype, save_cliforcode, 2);
		}
		else {
			clifor_inv = getCliforInverso(save_clifortype, save_cliforcode, 1);
		}
		if (clifor_inv == null) {
			Globs.DB.freeLockDB(conn, chiavelock_pnota);
			Globs.DB.freeLockDB(conn, chiavelock_protiva);
			Globs.DB.freeLockDB(conn, chiavelock_protivacomp);
			return false;
		}
	}

	if (check_time) {
		System.out.println("salva_cont_contab() passo 6 = "+Globs.logdf.format(new java.util.Date()));
	}

	// Checks the new date and number against the stamped (bollato) journal before anything is
	// deleted or written.
	ret = check_dtnummovconbollato(conn, context, gl.applic, regcon_date_new, regcon_num_new, true);
	if (!ret) {
		Globs.DB.freeLockDB(conn, chiavelock_pnota);
		Globs.DB.freeLockDB(conn, chiavelock_protiva);
		Globs.DB.freeLockDB(conn, chiavelock_protivacomp);
		return true;
	}

	if (check_time) {
		System.out.println("salva_cont_contab() passo 7 = "+Globs.logdf.format(new java.util.Date()));
	}

	/*
	 * verifico l'esistenza di una vecchia registrazione (nel caso di una modifica) per eliminare il vecchio contenuto
	 */
	if (regcon_num_old != null && !regcon_num_old.equals(Globs.DEF_INT)) {
		ret = annulla_cont(conn, context, gl, regcon_date_old, regcon_num_old, regcon_codregiva_old, regcon_numregiva_old, true, true, false, false);
	}
	if (!ret) {
		Globs.DB.freeLockDB(conn, chiavelock_pnota);
		Globs.DB.freeLockDB(conn, chiavelock_protiva);
		Globs.DB.freeLockDB(conn, chiavelock_protivacomp);
		return false;
	}

	if (check_time) {
		System.out.println("salva_cont_contab() passo 8 = "+Globs.logdf.format(new java.util.Date()));
	}

	/*
	 * salvo la testata
	 */
	Double valcambio = regcon.getDouble("regcon_valcambiodoc");
	Integer decimali = Main.gv.decconto;

	// imposto i riferimenti a quelli calcolati
	regcon.put("regcon_date", regcon_date_new);
	regcon.put("regcon_num", regcon_num_new);

	tab_regcon = new DatabaseActions(context, conn, "regcon", gl.applic);
	tab_regcon.values.put("regcon_date", regcon_date_new);
	tab_regcon.values.put("regcon_num", regcon_num_new);
	tab_regcon.values.put("regcon_dtcompetenza", regcon.getDateDB("regcon_dtcompetenza"));
	tab_regcon.values.put("regcon_causconta", this.causcon.getString("causcon_code"));
	tab_regcon.values.put("regcon_doccode", regcon.getString("regcon_doccode"));
	tab_regcon.values.put("regcon_docdate", regcon.getDateDB("regcon_docdate"));
	tab_regcon.values.put("regcon_docnum", regcon.getInt("regcon_docnum"));
	tab_regcon.values.put("regcon_docgroup", regcon.getString("regcon_docgroup"));
	tab_regcon.values.put("regcon_rifdoccode", regcon.getString("regcon_rifdoccode"));
	tab_regcon.values.put("regcon_rifdocdate", regcon.getDateDB("regcon_rifdocdate"));
	tab_regcon.values.put("regcon_rifdocnum", regcon.getInt("regcon_rifdocnum"));
	tab_regcon.values.put("regcon_rifdocgroup", regcon.getString("regcon_rifdocgroup"));
	tab_regcon.values.put("regcon_codregiva", regcon_codregiva_new);
	tab_regcon.values.put("regcon_protregiva", regcon_protregiva);
	tab_regcon.values.put("regcon_numregiva", regcon_numregiva_new);
	tab_regcon.values.put("regcon_codregivacomp", regcon_codregiva_comp);
	tab_regcon.values.put("regcon_protregivacomp", regcon_protregiva_comp);        
	tab_regcon.values.put("regcon_numregivacomp", regcon_numregiva_comp);        
	tab_regcon.values.put("regcon_valutadoc", regcon.getString("regcon_valutadoc"));
	tab_regcon.values.put("regcon_valcambiodoc", regcon.getDouble("regcon_valcambiodoc"));
	tab_regcon.values.put("regcon_dtvalutadoc", null);
	tab_regcon.values.put("regcon_note", regcon.getString("regcon_note"));

	tab_regcon.values.put("regcon_utlastagg", Globs.UTENTE.getString("utenti_name"));
	tab_regcon.values.put("regcon_dtlastagg", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));

	// The where clause repeats the new key for the insert with Globs.DB_ALL.
	tab_regcon.where.put("regcon_date", tab_regcon.values.getDateDB("regcon_date"));
	tab_regcon.where.put("regcon_num", tab_regcon.values.getInt("regcon_num"));

	ret = tab_regcon.insert(Globs.DB_ALL);
	if (!ret) {
		Globs.DB.freeLockDB(conn, chiavelock_pnota);
		Globs.DB.freeLockDB(conn, chiavelock_protiva);
		Globs.DB.freeLockDB(conn, chiavelock_protivacomp);
		Globs.mexbox(context, "Errore", "Errore salvataggio testata registrazione contabile!", JOptionPane.ERROR_MESSAGE);
		return false;
	}

	if (check_time) {
		System.out.println("salva_cont_contab() passo 9 = "+Globs.logdf.format(new java.util.Date()));
	}

	// Only a new registration advances the prima nota protocol, and the document numbering
	// protocol if the document has a date and number. An edit keeps the protocol values it already
	// had.
	if (tmp_regcon == null) {
		ret = Tabprot.setLastProt(context, conn, Globs.AZIENDA.getString("azienda_protnota"), Globs.getCampoData(1, tab_regcon.values.getDateDB("regcon_date")), tab_regcon.values.getInt("regcon_num"), true);
		if (!ret) {
			Globs.DB.freeLockDB(conn, chiavelock_pnota);
			Globs.DB.freeLockDB(conn, chiavelock_protiva);
			Globs.DB.freeLockDB(conn, chiavelock_protivacomp);
			Globs.mexbox(context, "Errore", "Errore salvataggio numero protocollo registrazione contabile!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (tabdoc != null && regcon != null && !Globs.checkNullEmptyDate(regcon.getDateDB("regcon_docdate"))
				&& !regcon.getInt("regcon_docnum").equals(Globs.DEF_INT)) {
			ret = Tabprot.setLastProt(context, conn, tabdoc.getString("tabdoc_codeprot"), Globs.getCampoData(1, regcon.getDateDB("regcon_docdate")), regcon.getInt("regcon_docnum"));
			if (ret == false) {
				Globs.mexbox(context, "Errore", "Errore aggiornamento protocollo di numerazione documento!", JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
	}
	else {
		// When the date changes, documents (tesdoc), collection/payment references and electronic
		// invoices (arcfel) that point to the old key are moved to the new one. The select only
		// tests whether any row exists; the update then uses the same where clause.
		if (!regcon_date_old.equalsIgnoreCase(regcon_date_new)) {
			DatabaseActions tab_tesdoc = new DatabaseActions(context, conn, "tesdoc", gl.applic, false, false, false);
			tab_tesdoc.where.put("tesdoc_dtregcon", regcon_date_old);
			tab_tesdoc.where.put("tesdoc_numregcon", regcon_num_old);
			ResultSet tesdoc = tab_tesdoc.select();
			if (tesdoc != null) {
				try {
					tesdoc.close();
				} catch (SQLException e) {        				
					e.printStackTrace();
				}
				tab_tesdoc.values.put("tesdoc_dtregcon", tab_regcon.values.getDateDB("regcon_date"));        			
				tab_tesdoc.values.put("tesdoc_dtcompetenza", tab_regcon.values.getDateDB("regcon_dtcompetenza"));        			
				tab_tesdoc.values.put("tesdoc_numregcon", tab_regcon.values.getInt("regcon_num"));
				ret = tab_tesdoc.update();
				if (ret == false) {
					Globs.DB.freeLockDB(conn, chiavelock_pnota);
					Globs.DB.freeLockDB(conn, chiavelock_protiva);
					Globs.DB.freeLockDB(conn, chiavelock_protivacomp);
					Globs.mexbox(context, "Errore", "Errore aggiornamento riferimenti della registrazione contabile nella testata del documento!", JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
			// Collection/payment references are moved only for registrations without a VAT
			// register.
			if (tabregiva == null) {
				tab_tesdoc = new DatabaseActions(context, conn, "tesdoc", gl.applic, false, false, false);            	
				tab_tesdoc.where.put("tesdoc_dtregconinc", regcon_date_old);
				tab_tesdoc.where.put("tesdoc_numregconinc", regcon_num_old);
				tesdoc = tab_tesdoc.select();
				if (tesdoc != null) {
					try {
						tesdoc.close();
					} catch (SQLException e) {        				
						e.printStackTrace();
					}
					tab_tesdoc.values.put("tesdoc_dtregconinc", tab_regcon.values.getDateDB("regcon_date"));
					tab_tesdoc.values.put("tesdoc_numregconinc", tab_regcon.values.getInt("regcon_num"));
					ret = tab_tesdoc.update();
					if (ret == false) {
						Globs.DB.freeLockDB(conn, chiavelock_pnota);
						Globs.DB.freeLockDB(conn, chiavelock_protiva);
						Globs.DB.freeLockDB(conn, chiavelock_protivacomp);
						Globs.mexbox(context, "Errore", "Errore aggiornamento riferimenti della registrazione contabile di incasso / pagamento nella testata del documento!", JOptionPane.ERROR_MESSAGE);
						return false;
					}
				}
			}
			DatabaseActions tab_arcfel = new DatabaseActions(context, conn, "arcfel", gl.applic, false, false, false);   
			tab_arcfel.where.put("arcfel_regdate", regcon_date_old);
			tab_arcfel.where.put("arcfel_regnum", regcon_num_old);
			ResultSet arcfel = tab_arcfel.select();
			if (arcfel != null) {
				try {
					arcfel.close();
				} catch (SQLException e) {        				
					e.printStackTrace();
				}
				tab_arcfel.values.put("arcfel_regdate", tab_regcon.values.getDateDB("regcon_date"));
				tab_arcfel.values.put("arcfel_regnum", tab_regcon.values.getInt("regcon_num"));
				ret = tab_arcfel.update();
				if (ret == false) {
					Globs.DB.freeLockDB(conn, chiavelock_pnota);
					Globs.DB.freeLockDB(conn, chiavelock_protiva);
					Globs.DB.freeLockDB(conn, chiavelock_protivacomp);
					Globs.mexbox(context, "Errore", "Errore aggiornamento riferimenti della registrazione contabile nella fattura elettronica!", JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
		}
		// arcdocs rows follow the key and the document references. Only the fields that actually
		// changed are updated.
		if (!regcon_date_old.equalsIgnoreCase(regcon_date_new) || 
				!tmp_regcon.getString("regcon_doccode").equalsIgnoreCase(regcon.getString("regcon_doccode")) ||
				!tmp_regcon.getDateDB("regcon_docdate").equalsIgnoreCase(regcon.getDateDB("regcon_docdate")) ||
				!tmp_regcon.getInt("regcon_docnum").equals(regcon.getInt("regcon_docnum")) ||
				!tmp_regcon.getString("regcon_docgroup").equalsIgnoreCase(regcon.getString("regcon_docgroup"))) {
			DatabaseActions tab_arcdocs = new DatabaseActions(context, conn, "arcdocs", gl.applic, false, false, false);
			tab_arcdocs.where.put("arcdocs_regdate", regcon_date_old);
			tab_arcdocs.where.put("arcdocs_regnum", regcon_num_old);
			if (!regcon_date_old.equalsIgnoreCase(regcon_date_new)) {
				tab_arcdocs.values.put("arcdocs_regdate", tab_regcon.values.getDateDB("regcon_date"));
			}
			if (!tmp_regcon.getString("regcon_doccode").equalsIgnoreCase(regcon.getString("regcon_doccode")) ||
					!tmp_regcon.getDateDB("regcon_docdate").equalsIgnoreCase(regcon.getDateDB("regcon_docdate")) ||
					!tmp_regcon.getInt("regcon_docnum").equals(regcon.getInt("regcon_docnum")) ||
					!tmp_regcon.getString("regcon_docgroup").equalsIgnoreCase(regcon.getString("regcon_docgroup"))) {
				tab_arcdocs.values.put("arcdocs_doccode", tab_regcon.values.getString("regcon_doccode"));       
				tab_arcdocs.values.put("arcdocs_docdate", tab_regcon.values.getDateDB("regcon_docdate"));
				tab_arcdocs.values.put("arcdocs_docnum", tab_regcon.values.getInt("regcon_docnum"));
				tab_arcdocs.values.put("arcdocs_docgroup", tab_regcon.values.getString("regcon_docgroup"));
			}
			tab_arcdocs.update();
		}
	}

	if (check_time) {
		System.out.println("salva_cont_contab() passo 10 = "+Globs.logdf.format(new java.util.Date()));
	}

	// All held locks are released once the header and the protocol numbers are stored. Movements
	// are written after this point without locks.
	Globs.DB.freeLockDB(conn, chiavelock_pnota);        
	Globs.DB.freeLockDB(conn, chiavelock_protiva);
	Globs.DB.freeLockDB(conn, chiavelock_protivacomp);

	if (check_time) {
		System.out.println("salva_cont_contab() passo 11 = "+Globs.logdf.format(new java.util.Date()));
	}

	/*
	 * salvo i movimenti contabili
	 */
	try {
		tab_movcon = null;
		Statement st_batch = null;

        // The movements, progressives, open items and commissions are written in one manual
        // transaction. Autocommit is restored in finally.
        conn.setAutoCommit(false);

        for (int idxrow_movcon = 0; idxrow_movcon < vett_movcon.size(); idxrow_movcon++) {
			MyHashMap row = vett_movcon.get(idxrow_movcon);
			if (row != null) {
				if (tab_movcon == null) {
					tab_movcon = new DatabaseActions(context, conn, "movcon", gl.applic);
				}
				tab_movcon.values.put("movcon_date", tab_regcon.values.getDateDB("regcon_date"));
				tab_movcon.values.put("movcon_num", tab_regcon.values.getInt("regcon_num"));
				// The row number is the list index plus one. Null entries are skipped but still
				// use up their number, so gaps can appear.
				tab_movcon.values.put("movcon_riga", idxrow_movcon + 1);
				tab_movcon.values.put("movcon_dtcompetenza", tab_regcon.values.getDateDB("regcon_dtcompetenza"));
				tab_movcon.values.put("movcon_mastro", row.getInt("movcon_mastro"));
				tab_movcon.values.put("movcon_conto", row.getInt("movcon_conto"));					
				tab_movcon.values.put("movcon_sottoconto", row.getInt("movcon_sottoconto"));
				tab_movcon.values.put("movcon_descsottoconto", row.getString("movcon_descsottoconto"));
				tab_movcon.values.put("movcon_causconta", this.causcon.getString("causcon_code"));
				tab_movcon.values.put("movcon_doccode", tab_regcon.values.getString("regcon_doccode"));
				tab_movcon.values.put("movcon_docdate", tab_regcon.values.getDateDB("regcon_docdate"));
				tab_movcon.values.put("movcon_docnum", tab_regcon.values.getInt("regcon_docnum"));
				tab_movcon.values.put("movcon_docgroup", tab_regcon.values.getString("regcon_docgroup"));
				tab_movcon.values.put("movcon_rifdoccode", Globs.DEF_STRING);
				tab_movcon.values.put("movcon_rifdocdate", Globs.DEF_DATE);
				tab_movcon.values.put("movcon_rifdocnum", Globs.DEF_INT);
				tab_movcon.values.put("movcon_rifdocgroup", Globs.DEF_STRING);
				// Rows with tipoconto 2 always keep empty document references. Other rows use
				// their own references if both code and date are set, and otherwise inherit the
				// header's references.
				if (!row.getInt("movcon_tipoconto").equals(2)) {
					if (Globs.checkNullEmpty(row.getString("movcon_rifdoccode")) ||
							Globs.checkNullEmptyDate(row.getString("movcon_rifdocdate"))) {             
						tab_movcon.values.put("movcon_rifdoccode", tab_regcon.values.getString("regcon_rifdoccode"));
						tab_movcon.values.put("movcon_rifdocdate", tab_regcon.values.getDateDB("regcon_rifdocdate"));
						tab_movcon.values.put("movcon_rifdocnum", tab_regcon.values.getInt("regcon_rifdocnum"));
						tab_movcon.values.put("movcon_rifdocgroup", tab_regcon.values.getString("regcon_rifdocgroup"));
					}
					else {
						tab_movcon.values.put("movcon_rifdoccode", row.getString("movcon_rifdoccode"));
						tab_movcon.values.put("movcon_rifdocdate", row.getDateDB("movcon_rifdocdate"));
						tab_movcon.values.put("movcon_rifdocnum", row.getInt("movcon_rifdocnum"));
						tab_movcon.values.put("movcon_rifdocgroup", row.getString("movcon_rifdocgroup"));            	
					}
				}
				// The default is the avere section (1) with importo_avere. A non-zero importo_dare
				// switches the row to the dare section (0) with that amount, so dare wins if both
				// amounts are filled.
				tab_movcon.values.put("movcon_importo", Globs.DoubleRound(row.getDouble("importo_avere"), decimali));
				tab_movcon.values.put("movcon_sezione", 1);
				if (!row.getDouble("importo_dare").equals(Globs.DEF_DOUBLE)) {
					tab_movcon.values.put("movcon_importo", Globs.DoubleRound(row.getDouble("importo_dare"), decimali));
					tab_movcon.values.put("movcon_sezione", 0);
				}
				// typepartita 1 is used for tipoconto 2 rows and for zero amounts, and 0
				// otherwise. On an edit, a row already marked 2 keeps the 2.
				tab_movcon.values.put("movcon_typepartita", 0);
				if (row.getInt("movcon_tipoconto").equals(2)) {
					tab_movcon.values.put("movcon_typepartita", 1);
				}
				else {
					if (tab_movcon.values.getDouble("movcon_importo").equals(Globs.DEF_DOUBLE)) {
						tab_movcon.values.put("movcon_typepartita", 1);
					}
				}
				if (tmp_regcon != null) {
					if (!row.getInt("movcon_tipoconto").equals(2)) {
						if (row.getInt("movcon_typepartita").equals(2)) {
							tab_movcon.values.put("movcon_typepartita", 2);
						}
					}
				}
				tab_movcon.values.put("movcon_tipoconto", row.getInt("movcon_tipoconto"));
				tab_movcon.values.put("movcon_numgiornale", row.getInt("movcon_numgiornale"));
				// A new registration starts with no journal number. An edit carries over the one
				// in the row.
				if (tmp_regcon == null) {
					tab_movcon.values.put("movcon_numgiornale", Globs.DEF_INT);
				}
				tab_movcon.values.put("movcon_valcambio", row.getDouble("movcon_valcambio"));
				// With a document exchange rate, the currency value is recomputed as amount /
				// rate, rounded to decconto. Example: 122.00 / 1.22 = 100.00. With a zero amount
				// or zero rate, the row's own value is kept.
				if (!tab_movcon.values.getDouble("movcon_importo").equals(Globs.DEF_DOUBLE) && !valcambio.equals(Globs.DEF_DOUBLE)) {
					tab_movcon.values.put("movcon_valcambio", Globs.DoubleRound((tab_movcon.values.getDouble("movcon_importo") / valcambio), decimali));
				}
				tab_movcon.values.put("movcon_noteriga", row.getString("movcon_noteriga"));
				if (tab_movcon.values.getString("movcon_noteriga").isEmpty()) {
					tab_movcon.values.put("movcon_noteriga", tab_regcon.values.getString("regcon_note"));
				}
				// Only queues the insert. The progressives are accumulated on st_batch per row,
				// and the row is refreshed with what was saved.
				tab_movcon.insertBatch(Globs.DB_INS, true, false);
				if (st_batch == null) {
					st_batch = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				}
				aggiorna_progrcont(conn, context, gl.applic, st_batch, false, tab_movcon.values, false);
				row.putAll(tab_movcon.values);
			}
        }

        if (check_time) {
        	System.out.println("salva_cont_contab() passo 11.1 = "+Globs.logdf.format(new java.util.Date()));
        }

        // Runs the queued inserts. If any statement reports EXECUTE_FAILED, the whole transaction
        // is rolled back.
        int[] log = tab_movcon.insertBatch(Globs.DB_INS, true, true);
    	for (int nlog = 0; nlog < log.length; nlog++) {
    		if (log[nlog] == Statement.EXECUTE_FAILED) {
    			Globs.mexbox(context, "Errore", "Errore salvataggio movimenti contabili!", JOptionPane.ERROR_MESSAGE);
    			conn.rollback();
    			return false;
    		}
    	}
        conn.commit();

        if (check_time) {
        	System.out.println("salva_cont_contab() passo 11.2 = "+Globs.logdf.format(new java.util.Date()));
        }

        // Flushes the accumulated progressive updates. This comes after the movement commit so the
        // totals match the rows written.
        if (st_batch != null) {
    		aggiorna_progrcont(conn, context, gl.applic, st_batch, true, null, false);
        }
        conn.commit();

        if (check_time) {
        	System.out.println("salva_cont_contab() passo 11.3 = "+Globs.logdf.format(new java.util.Date()));
        }

        // aggiorno le partite
        for (int idxrow_movcon = 0; idxrow_movcon < vett_movcon.size(); idxrow_movcon++) {
    		MyHashMap row = vett_movcon.get(idxrow_movcon);
    		if (row != null && !row.getInt("movcon_tipoconto").equals(2)) {
    			if (!Globs.checkNullEmpty(row.getString("movcon_rifdoccode")) && !Globs.checkNullEmptyDate(row.getDateDB("movcon_rifdocdate"))) {
    				if (!row.getInt("movcon_typepartita").equals(2)) {
    					aggiorna_partite(conn, context, gl.applic, 
                				row.getInt("movcon_tipoconto"), row.getInt("movcon_mastro"), row.getInt("movcon_conto"), row.getInt("movcon_sottoconto"), 
                				row.getString("movcon_rifdoccode"), row.getDateDB("movcon_rifdocdate"), row.getInt("movcon_rifdocnum"), row.getString("movcon_rifdocgroup"), 
                				1, false);
    				}
    			}
    		}
        }
        conn.commit();

        if (check_time) {
        	System.out.println("salva_cont_contab() passo 11.4 = "+Globs.logdf.format(new java.util.Date()));
        }

        // provvigioni
        if (causcon.getInt("causcon_abilprovvig").equals(2)) {
            for (int idxrow_movcon = 0; idxrow_movcon < vett_movcon.size(); idxrow_movcon++) {
        		MyHashMap row = vett_movcon.get(idxrow_movcon);
        		if (row != null && row.getInt("movcon_tipoconto").equals(0) && row.getInt("movcon_sezione").equals(1)) {
        			Gest_Provv.incpag_provv(conn, context, gl.applic,
        					row.getString("movcon_rifdoccode"), row.getDateDB("movcon_rifdocdate"), row.getInt("movcon_rifdocnum"), row.getString("movcon_rifdocgroup"), 
        					tab_regcon.values.getDateDB("regcon_date"), 
        					row.getInt("movcon_tipoconto"), row.getInt("movcon_sottoconto"), 
        					row.getDouble("movcon_importo"));
        		}
            }
        }
        conn.commit();
    }
    catch (Exception e) {
		try {
			conn.rollback();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		Globs.gest_errore(context, e, true, true);
		return false;
	}
    finally {
    	// Restores autocommit on every path, so later calls on the shared connection commit
    	// normally.
    	try {
			conn.setAutoCommit(true);
		} catch (SQLException e) {        				
			e.printStackTrace();
		}
    }

	if (check_time) {
		System.out.println("salva_cont_contab() passo 12 = "+Globs.logdf.format(new java.util.Date()));        
	}

	/*
	 * salvo i movimenti iva
	 */
	if (tabdoc != null && tabregiva != null && (vett_ivamov != null && vett_ivamov.size() > 0)) {
		// A register of type 3 is rejected. The ledger part is already saved, and only the VAT
		// rows are skipped.
		if (tabregiva.getInt("tabregiva_type").equals(3)) {
			Globs.mexbox(context, "Errore", "Tipo di registro iva errato, i movimenti iva non verranno registrati!", JOptionPane.ERROR_MESSAGE);
		}
		else {
			boolean check_liquid = false;
			// An explicit ivamov_dateregiva in the header is checked against the VAT settlement.
			// Without one, the check uses the register and the registration key.
			if (regcon.containsKey("ivamov_dateregiva") && !Globs.checkNullEmptyDate(regcon.getDateDB("ivamov_dateregiva"))) {
				check_liquid = check_ivamovliquid(conn, context, gl.applic, null, null, null, regcon.getDateDB("ivamov_dateregiva"), false);
			}
			else {
				check_liquid = check_ivamovliquid(conn, context, gl.applic, regcon_codregiva_new, tab_regcon.values.getDateDB("regcon_date"), tab_regcon.values.getInt("regcon_num"), null, false);        			
			}
			if (!check_liquid) {
				if (!check_ivamovbollato(conn, context, gl.applic, regcon_codregiva_new, tab_regcon.values.getDateDB("regcon_date"), tab_regcon.values.getInt("regcon_num"))) {
	        		if (check_dtnumivamovbollato(conn, context, gl.applic, tab_regcon.values.getDateDB("regcon_date"), regcon_codregiva_new, regcon_numregiva_new, false)) {
	    				Double acc_iva = Globs.DEF_DOUBLE;
    					tab_ivamov = new DatabaseActions(context, conn, "ivamov", gl.applic);
	    				for (int count_aliqiva = 0; count_aliqiva < vett_ivamov.size(); count_aliqiva++) {
	    					MyHashMap row = vett_ivamov.get(count_aliqiva);
	    					if (row != null) {
	    						// Running total of tax, rounded at every step. It is used later to
	    						// decide on the San Marino check.
	    						acc_iva = acc_iva + row.getDouble("ivamov_imposta");
	    						acc_iva = Globs.DoubleRound(acc_iva, Main.gv.decconto);
	    						tab_ivamov.values.put("ivamov_codregiva", regcon_codregiva_new);
	    						tab_ivamov.values.put("ivamov_date", tab_regcon.values.getDateDB("regcon_date"));
	    						tab_ivamov.values.put("ivamov_numregiva", regcon_numregiva_new);        						
	    						tab_ivamov.values.put("ivamov_numregcon", tab_regcon.values.getInt("regcon_num"));
	    						tab_ivamov.values.put("ivamov_riga", count_aliqiva + 1);
	    						if (regcon.containsKey("ivamov_dateregiva") && !Globs.checkNullEmptyDate(regcon.getDateDB("ivamov_dateregiva"))) {
	    							tab_ivamov.values.put("ivamov_dateregiva", regcon.getDateDB("ivamov_dateregiva"));
	    						}
	    						else {
	    							// Deferred settlement moves the VAT date forward: one month
	    							// when azienda_liqiva is 0 and three months when it is 1.
	    							// Example: the 10th of a month becomes the 10th of the
	    							// following month for value 0. For other values the date is
	    							// unchanged.
	    							if (tabregiva.getBoolean("tabregiva_liquidiff")) {
	    								Calendar tmpdate = Globs.chartocalendar(tab_regcon.values.getDateDB("regcon_date"));
	    								if (tmpdate != null) {
	    	        						if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0)) {
	    	    								tmpdate.add(Calendar.MONTH, 1);
	    	        						}
	    	        						else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1)) {
	    	    								tmpdate.add(Calendar.MONTH, 3);
	    	        						}
	    	    							tab_ivamov.values.put("ivamov_dateregiva", Globs.calendartochar(tmpdate, Globs.DATE_DBS, Globs.TYPE_DATE));
	    								}
	    							}
	    							else {
	    								tab_ivamov.values.put("ivamov_dateregiva", tab_regcon.values.getDateDB("regcon_date"));
	    							}
	    						}
	    						tab_ivamov.values.put("ivamov_type", tabregiva.getInt("tabregiva_type"));
	    						tab_ivamov.values.put("ivamov_cliforcode", save_cliforcode);
	    						tab_ivamov.values.put("ivamov_clifordesc", save_clifordesc);        						
	    						tab_ivamov.values.put("ivamov_doccode", tab_regcon.values.getString("regcon_doccode"));
	    						tab_ivamov.values.put("ivamov_docdate", tab_regcon.values.getDateDB("regcon_docdate"));
	    						tab_ivamov.values.put("ivamov_docnum", tab_regcon.values.getInt("regcon_docnum"));
	    						tab_ivamov.values.put("ivamov_docgroup", tab_regcon.values.getString("regcon_docgroup"));
	    						tab_ivamov.values.put("ivamov_codiva", row.getString("ivamov_codiva"));
	    						tab_ivamov.values.put("ivamov_imponibile", Globs.DoubleRound(row.getDouble("ivamov_imponibile"), Main.gv.decconto));
	    						tab_ivamov.values.put("ivamov_imposta", Globs.DoubleRound(row.getDouble("ivamov_imposta"), Main.gv.decconto));
	    						tab_ivamov.values.put("ivamov_impdoc", Globs.DoubleRound(row.getDouble("ivamov_impdoc"), Main.gv.decconto));
	    						tab_ivamov.values.put("ivamov_stambollato", false);
	    						tab_ivamov.values.put("ivamov_ivasospesa", causcon.getInt("causcon_abilfatsosp"));
	    						tab_ivamov.values.put("ivamov_dtincass", Globs.DEF_DATE);
	    						tab_ivamov.values.put("ivamov_typeoper", row.getInt("ivamov_typeoper"));
	    						tab_ivamov.values.put("ivamov_typereg", row.getInt("ivamov_typereg"));
	    						tab_ivamov.values.put("ivamov_compreg", row.getBoolean("ivamov_compreg"));
	    						tab_ivamov.where.put("ivamov_codregiva", tab_ivamov.values.getString("ivamov_codregiva"));
	    						tab_ivamov.where.put("ivamov_date", tab_ivamov.values.getDateDB("ivamov_date"));
	    						tab_ivamov.where.put("ivamov_numregiva", tab_ivamov.values.getInt("ivamov_numregiva"));
	    						tab_ivamov.where.put("ivamov_numregcon", tab_ivamov.values.getInt("ivamov_numregcon"));
	    						tab_ivamov.where.put("ivamov_riga", tab_ivamov.values.getInt("ivamov_riga"));
	    						// A row with no taxable amount and no tax is only warned about; it
	    						// is still inserted.
	    						if (tab_ivamov.values.getDouble("ivamov_imponibile").equals(Globs.DEF_DOUBLE) &&
	    								tab_ivamov.values.getDouble("ivamov_imposta").equals(Globs.DEF_DOUBLE)) {
	    							Globs.mexbox(context, "Attenzione", "Nella riga n. "+tab_ivamov.values.getInt("ivamov_riga")+" dei movimenti iva non risultano inseriti imponibile e/o imposta.", JOptionPane.WARNING_MESSAGE);
	    						}
	    						ret = tab_ivamov.insert(Globs.DB_ALL);
	    						if (ret == false) {
	    							Globs.mexbox(context, "Errore", "Errore salvataggio riga "+tab_ivamov.values.getInt("ivamov_riga")+" dei movimenti iva!", JOptionPane.ERROR_MESSAGE);
	    							return false;
	    						}
	    					}
	    				}
	    				// Advances the VAT protocol to the number used, for the year of the
	    				// registration date.
	    				ret = Tabprot.setLastProt(context, conn, regcon_protregiva, Globs.getCampoData(1, tab_regcon.values.getDateDB("regcon_date")), regcon_numregiva_new);
	    				if (ret == false) {
	    					Globs.mexbox(context, "Errore", "Errore salvataggio numero protocollo movimenti iva!", JOptionPane.ERROR_MESSAGE);
	    					return false;
	    				}	    				
	    				if (check_regivacomp != 0) {
	    					// For a supplier with clifor_ragnaz "SM" and non-zero tax, an
	    					// electronic invoice already stored for the same document with a type
	    					// other than TD_28 means no self-invoice document is prepared. The
	    					// compensation rows then keep the registration's own document
	    					// references.
	    					boolean regftint = true;
	    					if (clifor_reg != null && clifor_reg.getInt("clifor_codetype").equals(Clifor.TYPE_FOR)) {
	    						if (clifor_reg.getString("clifor_ragnaz").equalsIgnoreCase("SM")) {
	    							if (!acc_iva.equals(Globs.DEF_DOUBLE)) {
			    						String query = "SELECT * FROM arcfel" +
			    									   " WHERE arcfel_doctype <> ?" +
			    									   " AND "+"arcfel_doccode"+" = ?" +
			    									   " AND "+"arcfel_docdate"+" = ?" +
			    									   " AND "+"arcfel_docnum"+" = ?" +
			    									   " AND "+"arcfel_docgroup"+" = ?" +
			    									   " AND "+"arcfel_clifortype"+" = "+Clifor.TYPE_FOR +
			    									   " AND "+"arcfel_cliforcode"+" = ?";
			    						try (PreparedStatement ps_arcfel = conn.prepareStatement(query)) {
			    							ps_arcfel.setString(1, TipoDocumentoType.TD_28.value());
			    							ps_arcfel.setString(2, tab_regcon.values.getString("regcon_doccode"));
			    							ps_arcfel.setString(3, tab_regcon.values.getDateDB("regcon_docdate"));
			    							ps_arcfel.setInt(4, tab_regcon.values.getInt("regcon_docnum"));
			    							ps_arcfel.setString(5, tab_regcon.values.getString("regcon_docgroup"));
			    							ps_arcfel.setInt(6, save_cliforcode);
			    							try (ResultSet arcfel = ps_arcfel.executeQuery()) {
			    								if (arcfel.next()) {
			    									regftint = false;
			    								}
			    							}
			    						} catch (SQLException e) {        				
			    							e.printStackTrace();
			    						}
	    							}
	    						}
	    					}
	    					
	    					MyHashMap rifdoc = new MyHashMap();
	    					rifdoc.put("ivamov_doccode", tab_regcon.values.getString("regcon_doccode"));
	    					rifdoc.put("ivamov_docdate", tab_regcon.values.getDateDB("regcon_docdate"));
	    					rifdoc.put("ivamov_docnum", tab_regcon.values.getInt("regcon_docnum"));
	    					rifdoc.put("ivamov_docgroup", tab_regcon.values.getString("regcon_docgroup"));
	    					
	    					// Looks for a self-invoice already linked to this registration. If
	    					// there is none, the dialog prepares a new one. If one exists, it is
	    					// deleted first, and the dialog is opened with its references. The
	    					// compensation rows take the document chosen in the dialog.
	    					if (regftint == true) {
	    						String query = "SELECT * FROM arcfel WHERE arcfel_regdate = '"+tab_regcon.values.getDateDB("regcon_date")+"'" +
	    												" AND " +
	    												"arcfel_regnum"+" = "+tab_regcon.values.getInt("regcon_num")+
	    												" AND " +
	    												"(" +
	    												"arcfel_doctype"+" = '"+TipoDocumentoType.TD_16.value()+"'" +
	    												" OR " +
	    												"arcfel_doctype"+" = '"+TipoDocumentoType.TD_17.value()+"'" +
	    												" OR " +
	    												"arcfel_doctype"+" = '"+TipoDocumentoType.TD_18.value()+"'" +
	    												" OR " +
	    												"arcfel_doctype"+" = '"+TipoDocumentoType.TD_19.value()+"'" +
	    												" OR " +                        							
	    												"arcfel_doctype"+" = '"+TipoDocumentoType.TD_28.value()+"'" +
	    												")";
		    					DatabaseActions tab_arcfel = new DatabaseActions(context, conn, "arcfel", gl.applic, true, false, false);    						
	    						ResultSet arcfel = tab_arcfel.selectQuery(query);
	    						if (arcfel == null) {
	    							String docnum = Globs.getDocNum(tab_regcon.values.getInt("regcon_docnum"), tab_regcon.values.getString("regcon_docgroup"), save_cliforcode);
	    							MyHashMap values = new MyHashMap();
    								values.put("tesdoc_code", null);
    								values.put("tesdoc_date", tab_regcon.values.getDateDB("regcon_docdate"));
    								values.put("tesdoc_num", tab_regcon.values.getInt("regcon_docnum"));
    								values.put("tesdoc_group", tab_regcon.values.getString("regcon_docgroup"));
    								values.put("tesdoc_typesogg", 1);
    								values.put("tesdoc_cliforcode", save_cliforcode);
    								values.put("tesdoc_rifdoccode", tab_regcon.values.getDateDB("regcon_doccode"));
    								values.put("tesdoc_rifdocdate", tab_regcon.values.getDateDB("regcon_docdate"));
    								values.put("tesdoc_rifdocgroup", docnum);
    								values.put("movmag_descpro", "Riferimento documento num. "+docnum+" del "+tab_regcon.values.getDateVIS("regcon_docdate"));
    								values.put("arcfel_regdate", tab_regcon.values.getDateDB("regcon_date"));
    								values.put("arcfel_regnum", tab_regcon.values.getInt("regcon_num"));
    								values.put("causcon_abilintra", causcon.getInt("causcon_abilintra"));
    								values.put("vett_ivamov", vett_ivamov);
	    							Popup_DocIntraRev popup = Popup_DocIntraRev.showDialog(conn, context, gl, null, values);
	    							if (popup.getRet()) {
	    								MyHashMap docintrch = popup.getVal();
		    							if (docintrch != null) {
		    			        			rifdoc.put("ivamov_doccode", docintrch.getString("tesdoc_code"));
		    			        			rifdoc.put("ivamov_docdate", docintrch.getDateDB("tesdoc_date"));
		    			        			rifdoc.put("ivamov_docnum", docintrch.getInt("tesdoc_num"));
		    			        			rifdoc.put("ivamov_docgroup", docintrch.getString("tesdoc_group"));
		    							}
	    							}
	    						}
	    						else {
	    							try {
	    								MyHashMap keys = new MyHashMap();
	    								keys.putRowRS(arcfel, true);
	    			        			rifdoc.put("ivamov_doccode", arcfel.getString("arcfel_doccode"));
	    			        			rifdoc.put("ivamov_docdate", arcfel.getString("arcfel_docdate"));
	    			        			rifdoc.put("ivamov_docnum", arcfel.getInt("arcfel_docnum"));
	    			        			rifdoc.put("ivamov_docgroup", arcfel.getString("arcfel_docgroup"));
	    			        			arcfel.close();
			        					boolean checkdel = Fattel.cancella_arcfel(context, conn, gl, keys, true, false);
			        					if (checkdel) {	    								
			    							String docnum = Globs.getDocNum(tab_regcon.values.getInt("regcon_docnum"), tab_regcon.values.getString("regcon_docgroup"), save_cliforcode);
			    							MyHashMap values = new MyHashMap();
		    								values.put("tesdoc_code", keys.getString("arcfel_doccode"));
		    								values.put("tesdoc_date", keys.getDateDB("arcfel_docdate"));
		    								values.put("tesdoc_num", keys.getInt("arcfel_docnum"));
		    								values.put("tesdoc_group", keys.getString("arcfel_docgroup"));
		    								values.put("tesdoc_typesogg", 1);
		    								values.put("tesdoc_cliforcode", save_cliforcode);
		    								values.put("tesdoc_rifdoccode", tab_regcon.values.getDateDB("regcon_doccode"));
		    								values.put("tesdoc_rifdocdate", tab_regcon.values.getDateDB("regcon_docdate"));
		    								values.put("tesdoc_rifdocgroup", docnum);
		    								values.put("movmag_descpro", "Riferimento documento num. "+docnum+" del "+tab_regcon.values.getDateVIS("regcon_docdate"));
		    								values.put("arcfel_regdate", tab_regcon.values.getDateDB("regcon_date"));
		    								values.put("arcfel_regnum", tab_regcon.values.getInt("regcon_num"));
		    								values.put("causcon_abilintra", causcon.getInt("causcon_abilintra"));
		    								values.put("vett_ivamov", vett_ivamov);
			    							Popup_DocIntraRev popup = Popup_DocIntraRev.showDialog(conn, context, gl, null, values);
			    							if (popup.getRet()) {
			    								MyHashMap docintrch = popup.getVal();
				    							if (docintrch != null) {
				    			        			rifdoc.put("ivamov_doccode", docintrch.getString("tesdoc_code"));
				    			        			rifdoc.put("ivamov_docdate", docintrch.getDateDB("tesdoc_date"));
				    			        			rifdoc.put("ivamov_docnum", docintrch.getInt("tesdoc_num"));
				    			        			rifdoc.put("ivamov_docgroup", docintrch.getString("tesdoc_group"));
				    							}
			    							}

			        					}
	    							} catch (SQLException e) {
	    								Globs.gest_errore(context, e, true, false);
	    							}
	    						}	    							
	    					}
	    					
	    					// Intra rows keep their original row numbers. Reverse-charge rows take
	    					// only the typereg 2 rows and number them consecutively. Example: with
	    					// rows 1 to 3 where rows 2 and 3 are typereg 2, they are saved as rows
	    					// 1 and 2.
	    					int riga_revcharge = 0;
	    					for (int count_aliqiva = 0; count_aliqiva < vett_ivamov.size(); count_aliqiva++) {
	        					MyHashMap row = vett_ivamov.get(count_aliqiva);
	    						if (row != null) {
	    							if (causcon.getInt("causcon_abilintra").equals(0) && !row.getInt("ivamov_typereg").equals(2)) {
	    								continue;
	    							}
	    							tab_ivamov.values.put("ivamov_codregiva", regcon_codregiva_comp);
	    							tab_ivamov.values.put("ivamov_date", tab_regcon.values.getDateDB("regcon_date"));
	    							tab_ivamov.values.put("ivamov_numregiva", regcon_numregiva_comp);        						
	    							tab_ivamov.values.put("ivamov_numregcon", tab_regcon.values.getInt("regcon_num"));
	    							if (!causcon.getInt("causcon_abilintra").equals(0)) {
	    								tab_ivamov.values.put("ivamov_riga", count_aliqiva + 1);       								
	    							}
	    							else {
	    								tab_ivamov.values.put("ivamov_riga", ++riga_revcharge);
	    							}
	    							if (regcon.containsKey("ivamov_dateregiva") && !Globs.checkNullEmptyDate(regcon.getDateDB("ivamov_dateregiva"))) {
	    								tab_ivamov.values.put("ivamov_dateregiva", regcon.getDateDB("ivamov_dateregiva"));
	    							}
	    							else {
	    								tab_ivamov.values.put("ivamov_dateregiva", tab_regcon.values.getDateDB("regcon_date"));
	    							}
	    							// Compensation rows carry the compensation register's type and
	    							// the counterpart customer/supplier, and are always marked
	    							// ivamov_compreg.
	    							tab_ivamov.values.put("ivamov_type", tabregiva_comp.getInt("tabregiva_type"));
	    							tab_ivamov.values.put("ivamov_cliforcode", clifor_inv.getInt("clifor_code"));
	    							tab_ivamov.values.put("ivamov_clifordesc", clifor_inv.getString("clifor_ragsoc"));        						
	    							tab_ivamov.values.put("ivamov_doccode", rifdoc.getString("ivamov_doccode"));
	    							tab_ivamov.values.put("ivamov_docdate", rifdoc.getDateDB("ivamov_docdate"));
	    							tab_ivamov.values.put("ivamov_docnum", rifdoc.getInt("ivamov_docnum"));
	    							tab_ivamov.values.put("ivamov_docgroup", rifdoc.getString("ivamov_docgroup"));
	    							tab_ivamov.values.put("ivamov_codiva", row.getString("ivamov_codiva"));
	    							tab_ivamov.values.put("ivamov_imponibile", Globs.DoubleRound(row.getDouble("ivamov_imponibile"), Main.gv.decconto));
	    							tab_ivamov.values.put("ivamov_imposta", Globs.DoubleRound(row.getDouble("ivamov_imposta"), Main.gv.decconto));
	    							tab_ivamov.values.put("ivamov_impdoc", Globs.DoubleRound(row.getDouble("ivamov_impdoc"), Main.gv.decconto));
	    							tab_ivamov.values.put("ivamov_stambollato", false);
	    							tab_ivamov.values.put("ivamov_ivasospesa", causcon.getInt("causcon_abilfatsosp"));
	    							tab_ivamov.values.put("ivamov_dtincass", Globs.DEF_DATE);
	    							tab_ivamov.values.put("ivamov_typeoper", row.getInt("ivamov_typeoper"));
	    							tab_ivamov.values.put("ivamov_typereg", row.getInt("ivamov_typereg"));
	    							tab_ivamov.values.put("ivamov_compreg", true);
	    							tab_ivamov.where.put("ivamov_codregiva", tab_ivamov.values.getString("ivamov_codregiva"));
	    							tab_ivamov.where.put("ivamov_numregiva", tab_ivamov.values.getInt("ivamov_numregiva"));
	    							tab_ivamov.where.put("ivamov_riga", tab_ivamov.values.getInt("ivamov_riga"));
	    							ret = tab_ivamov.insert(Globs.DB_ALL);
	    							if (ret == false) {
	    								Globs.mexbox(context, "Errore", "Errore salvataggio riga "+tab_ivamov.values.getInt("ivamov_riga")+" dei movimenti iva nel registro di compensazione!", JOptionPane.ERROR_MESSAGE);
	    								return false;
	    							}
	    						}
	    					}
							// Advances the compensation protocol to the number used, for the year
							// of the registration date.
							ret = Tabprot.setLastProt(context, conn, regcon_protregiva_comp, Globs.getCampoData(1, tab_regcon.values.getDateDB("regcon_date")), regcon_numregiva_comp);
	    					if (ret == false) {    						
	    						Globs.mexbox(context, "Errore", "Errore salvataggio numero protocollo movimenti iva del registro di compensazione!", JOptionPane.ERROR_MESSAGE);
	    						return false;
	    					}
	    					Globs.mexbox(context, "Informazione", "Salvataggio movimenti iva nel registro di compensazione eseguito correttamente!", JOptionPane.INFORMATION_MESSAGE);
	    				}
	    			}
				}
			}
		}
	}
	
	if (check_time) {
		System.out.println("salva_cont_contab() FINE = "+Globs.logdf.format(new java.util.Date()));        
	}

	return ret;
}

/**
 * Looks up the counterpart subject of a registration: for a customer, the supplier with the same
 * VAT number, and vice versa.
 */
	/* Ottiene il clifor inverso a quello di input
	 */
	private MyHashMap getCliforInverso(Integer clifortype, Integer cliforcode, Integer typereg) {
		MyHashMap clifor_dest = null;
		
		// Individua il cliente/fornitore associato alla registrazione
		MyHashMap clifor_orig = DatabaseActions.getMyHashMapFromRS(Clifor.findrecord(conn, clifortype, cliforcode));
		if (clifor_orig != null) {
			
			DatabaseActions tab_clifor = new DatabaseActions(context, conn, "clifor", gl.applic);
			// Cerca il tipo opposto: fornitore se cliente, altrimenti cliente
			if (clifortype.equals(Clifor.TYPE_CLI)) {
				tab_clifor.where.put("clifor_codetype", Clifor.TYPE_FOR);
			}
			else {
				tab_clifor.where.put("clifor_codetype", Clifor.TYPE_CLI);
			}
			
			// An empty VAT number stops here, before any lookup, because matching on it would pair
			// unrelated subjects; null means no compensation movements.
			if (clifor_orig.getString("clifor_ragpiva").isEmpty()) {
				Globs.mexbox(context, "Attenzione", "Partita IVA non valida nell'anagrafica del soggetto, pertanto i movimenti iva del registro di compensazione non saranno registrati.", JOptionPane.WARNING_MESSAGE);
				return null;
			}
			
			tab_clifor.where.put("clifor_ragpiva", clifor_orig.getString("clifor_ragpiva"));
			// Only the first matching row is used when several subjects share the VAT number.
			clifor_dest = DatabaseActions.getMyHashMapFromRS(tab_clifor.select(), true);
			if (clifor_dest == null) {
				Globs.mexbox(context, "Attenzione", "Non \u00e8 stato trovato un soggetto con la partita iva uguale a quello della registrazione, pertanto sar\u00e0 creato automaticamente", JOptionPane.WARNING_MESSAGE);
				// Se non trova partita iva uguale
				//     Duplica clifor e seleziona clifor
				clifor_dest = GlobsBase.duplicaClifor(conn, context, gl, clifor_orig, true);
				if (clifor_dest == null) {
					Globs.mexbox(context, "Attenzione", "Errore creazione automatica del nuovo soggetto.\n\nPremere ok per selezionare un soggetto dalla lista.", JOptionPane.WARNING_MESSAGE);
					
					// The list is filtered by the opposite type already stored in the where
					// clause, so the user can only pick a valid counterpart.
					HashMap<String, String> valoresel = program.db.aziendali.Clifor.lista(conn, gl.applic, "Lista", tab_clifor.where.getInt("clifor_codetype"), null);
					if (valoresel != null && valoresel.size()>0) {
						// Memorizza il clifor selezionato
						clifor_dest = DatabaseActions.getMyHashMapFromRS(Clifor.findrecord(conn, Globs.chartoint(valoresel.get("clifor_codetype")), Globs.chartoint(valoresel.get("clifor_code"))));
					}
					// Reaching here with null means the registration cannot be saved until a
					// subject is chosen.
					if (clifor_dest == null)
						Globs.mexbox(context, "Attenzione", "Finch\u00e8 non si seleziona un soggetto valido la registrazione non pu\u00f2 essere salvata.", JOptionPane.WARNING_MESSAGE);
				}
			}
		}
		else {
			Globs.mexbox(context, "Errore", "Errore nella ricerca del soggetto della registrazione.", JOptionPane.ERROR_MESSAGE);
		}
		
		// Null when the original is missing, has no VAT number, or no counterpart was found,
		// created or selected.
		return clifor_dest;
	}
/**
 * Posts offsetting accounting entries for customer and supplier documents; relies on conn, context
 * and gl being set before compclifor_doc runs.
 */
  

	/**
  * compensazione dei documenti clienti/fornitori con registrazione contabile
  */
	public boolean compclifor_doc(ArrayList<MyHashMap> vett_clidocs, ArrayList<MyHashMap> vett_fordocs, String regcon_date, String note, String causcon_code, Integer contrpar_mm, Integer contrpar_cc, Integer contrpar_ss, boolean aggriftesdoc) {
  
    // Returns false on the first validation or insert failure; rows already inserted before that
    // point stay written.
    boolean ret = true;
  
		if (causcon_code == null) {
      Globs.mexbox(context,"Attenzione","Causale contabile non valida o inesistente!",JOptionPane.WARNING_MESSAGE);
      return false;
    }
  
    if (vett_clidocs == null || vett_clidocs.isEmpty()) {
      Globs.mexbox(context,"Attenzione","Nessun documento selezionato per il cliente!",JOptionPane.WARNING_MESSAGE);
      return false;
    }
    
    if (vett_fordocs == null || vett_fordocs.isEmpty()) {
      Globs.mexbox(context,"Attenzione","Nessun documento selezionato per il fornitore!",JOptionPane.WARNING_MESSAGE);
      return false;
    }

    Double saldo_cli = Globs.DEF_DOUBLE;
    Double saldo_for = Globs.DEF_DOUBLE;
    boolean check_abbuono = false;
    boolean check_seldocs = false;
    // saldo_cli sums incpag_saldo of selected customer documents only; unselected rows are ignored
    // here and in the posting loop.
    for(int x = 0; x < vett_clidocs.size(); x++) {
    
      if (vett_clidocs.get(x).getBoolean("incpag_seldoc") == true) { 
        saldo_cli = saldo_cli + vett_clidocs.get(x).getDouble("incpag_saldo");
        check_seldocs = true;
        
        if (vett_clidocs.get(x).getBoolean("incpag_abbuono") == true)
          check_abbuono = true;

      }  
    
    }
 
    // A non-empty list with nothing selected is rejected the same way as an empty list.
    if (check_seldocs == false) {
      Globs.mexbox(context,"Attenzione","Nessun documento selezionato per il cliente!",JOptionPane.WARNING_MESSAGE);
      return false;
    }
     
    // check_seldocs is reused for the supplier pass, so it must be reset; check_abbuono is not
    // reset and stays true if any document on either side has an abbuono.
    check_seldocs = false;
    for(int x = 0; x < vett_fordocs.size(); x++) {
    
      if (vett_fordocs.get(x).getBoolean("incpag_seldoc") == true) {
        saldo_for = saldo_for + vett_fordocs.get(x).getDouble("incpag_saldo");
        check_seldocs = true;
        
        if (vett_fordocs.get(x).getBoolean("incpag_abbuono") == true)
          check_abbuono = true;

      }  
  
    }
  
    if (check_seldocs == false) {
      Globs.mexbox(context,"Attenzione","Nessun documento selezionato per il fornitore!",JOptionPane.WARNING_MESSAGE);
      return false;
    }

    // The local causcon shadows the public field of the same name; the field is never assigned
    // here.
    MyHashMap causcon = DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(conn, causcon_code));
    if (causcon == null) {
      Globs.mexbox(context,"Attenzione","Causale contabile inesistente, non verr\u00e0 eseguita nessuna registrazione contabile.",JOptionPane.WARNING_MESSAGE);
	    return false;
    }

    // Null account parts are normalised to DEF_INT so the "no account given" test below can
    // compare all three uniformly.
    if (contrpar_mm == null)
      contrpar_mm = Globs.DEF_INT;
    
    if (contrpar_cc == null)
      contrpar_cc = Globs.DEF_INT;

    if (contrpar_ss == null)
      contrpar_ss = Globs.DEF_INT;

    // The counterpart account is taken from the causale only when the caller gave none: customer
    // balance higher uses the dare counterpart, supplier balance higher uses the avere
    // counterpart; with equal balances it stays at DEF_INT.
    if (contrpar_mm.equals(Globs.DEF_INT) && contrpar_cc.equals(Globs.DEF_INT) && contrpar_ss.equals(Globs.DEF_INT)) {
      if (saldo_cli.compareTo(saldo_for) > 0) {
        contrpar_mm = causcon.getInt("causcon_contrdare_mm");
        contrpar_cc = causcon.getInt("causcon_contrdare_cc");
        contrpar_ss = causcon.getInt("causcon_contrdare_ss");
      }
      else if (saldo_cli.compareTo(saldo_for) < 0) {
        contrpar_mm = causcon.getInt("causcon_contravere_mm");
        contrpar_cc = causcon.getInt("causcon_contravere_cc");
        contrpar_ss = causcon.getInt("causcon_contravere_ss");
      }
    }

    // The counterpart is checked only when balances differ, because with equal balances no
    // counterpart row is posted.
    if (!saldo_cli.equals(saldo_for) && !GlobsBase.checkPconti(conn, contrpar_mm, contrpar_cc, contrpar_ss, true)) {
      Globs.mexbox(context,"Attenzione",new StringBuilder("Contropartita (").append(contrpar_mm).append(" - ").append(contrpar_cc).append(" - ").append(contrpar_ss).append(") non valida o inesistente!").toString(),JOptionPane.WARNING_MESSAGE);
      return false;
    }

    // Both abbuono accounts are validated up front, before any row is written, because the sign of
    // each abbuono is known only during posting.
    if (check_abbuono == true) {
    
      if (!GlobsBase.checkPconti(conn, causcon.getInt("causcon_contrdareabb_mm"), causcon.getInt("causcon_contrdareabb_cc"), causcon.getInt("causcon_contrdareabb_ss"), true)) {
        Globs.mexbox(context,"Attenzione","Contropartita degli abbuoni in dare non valida o inesistente nella tabella delle causali contabili.",JOptionPane.WARNING_MESSAGE);
        return false;
      }

      if (!GlobsBase.checkPconti(conn, causcon.getInt("causcon_contravereabb_mm"), causcon.getInt("causcon_contravereabb_cc"), causcon.getInt("causcon_contravereabb_ss"), true)) {
        Globs.mexbox(context,"Attenzione","Contropartita degli abbuoni in avere non valida o inesistente nella tabella delle causali contabili.",JOptionPane.WARNING_MESSAGE);
        return false;
      }
    
    }
    
    // A missing date falls back to today, in database date format.
    if (regcon_date == null || regcon_date.isEmpty()) {
      regcon_date =  Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATE,false);
    }
  
		Integer regcon_num = Globs.DEF_INT;
    Integer idxrow_movcon = Globs.DEF_INT;
    Double cli_abbuono = Globs.DEF_DOUBLE;
    Double for_abbuono = Globs.DEF_DOUBLE;
    
   	String chiavelock_pnota = Globs.DEF_STRING;

    // regcon_num was just set to DEF_INT, so this block always runs.
    if (regcon_num.equals(Globs.DEF_INT)) {
   	
    	/*
			 * gestione del protocollo
    	 */
    	chiavelock_pnota = new StringBuilder("tabprot").append(Globs.AZIENDA.getString("azienda_protnota")).append(Globs.getCampoData(1, regcon_date)).toString();
    	
    	// Waits on the prima nota protocol lock for this protocol and year; the only button is
    	// Retry, and any other dialog result cancels the whole operation.
    	MyHashMap lock = Globs.DB.isLockDB(conn,chiavelock_pnota);
    	while (lock != null) {
    	
    		String mex = new StringBuilder(String.valueOf(Lang.traduci("Il Protocollo prima nota \u00e8 occupato dal seguente operatore: "))).append(lock.getString("lockrec_mexinfo")).append("\n\n").toString();
    		
        Object[] btn = {Lang.traduci("    Riprova    ")};
        int retmsg = Globs.optbox(context,Lang.traduci("Attenzione"),mex,JOptionPane.WARNING_MESSAGE,JOptionPane.OK_OPTION,null,btn,btn[0],false);
        if (retmsg != JOptionPane.OK_OPTION)
        	return false;
    		
    		lock = Globs.DB.isLockDB(conn,chiavelock_pnota);
    		
    	}

    	// The lock is taken here and must be freed on every exit path up to the protocol update.
    	Globs.DB.setLockDB(conn,gl.applic,chiavelock_pnota);
    	
      // Reads the current protocol number for the year; on failure the lock is released before
      // returning.
      MyHashMap tabprot = Tabprot.getLastCurrProt(context,conn,gl.applic,Globs.AZIENDA.getString("azienda_protnota"),Globs.getCampoData(1, regcon_date),null);
      if (tabprot == null) {
      	Globs.DB.freeLockDB(conn,chiavelock_pnota);
        Globs.mexbox(context,"Attenzione","Protocollo prima nota inesistente, non verr\u00e0 eseguita nessuna registrazione contabile.",JOptionPane.WARNING_MESSAGE);
	      return false;
      }
  
      regcon_num = tabprot.getInt("tabprot_currprotint");
    }
    
    // If the protocol number is already used for this date, the last free number from
    // getLastNumPnota is used instead.
    if (!getNumPnotaLibero(conn, regcon_date, regcon_num)) 
    	regcon_num = getLastNumPnota(conn, regcon_date); 

    // Section codes: 1 for the customer side and 0 for the supplier side; sezione_contab is the
    // opposite of whichever side has the larger balance, and null when they are equal.
    Integer sezione_cli = 1;
    Integer sezione_for = 0;
    Integer sezione_contab = null;
    
    if (saldo_cli.compareTo(saldo_for) > 0)
      sezione_contab = 0;
    else if (saldo_cli.compareTo(saldo_for) < 0)
      sezione_contab = 1;

    // Notes longer than 128 characters are cut to their first 127.
    if (!Globs.checkNullEmpty(note) && note.length() > 128)
      note = note.substring(0, 127);
    
		 tab_regcon = new DatabaseActions(context, conn, "regcon", gl.applic);
		         
		 tab_regcon.values.put("regcon_date", regcon_date);
		 tab_regcon.values.put("regcon_num", regcon_num);
		 tab_regcon.values.put("regcon_dtcompetenza", regcon_date);

     tab_regcon.values.put("regcon_causconta",causcon_code);
     
     tab_regcon.values.put("regcon_doccode",null);
     tab_regcon.values.put("regcon_docdate",null);
     tab_regcon.values.put("regcon_docnum",null);
     tab_regcon.values.put("regcon_docgroup",null);

     tab_regcon.values.put("regcon_rifdoccode",null);
     tab_regcon.values.put("regcon_rifdocdate",null);
     tab_regcon.values.put("regcon_rifdocnum",null);
     tab_regcon.values.put("regcon_rifdocgroup",null);

     tab_regcon.values.put("regcon_codregiva",null);
     tab_regcon.values.put("regcon_protregiva",null);
     tab_regcon.values.put("regcon_numregiva",null);

     tab_regcon.values.put("regcon_valutadoc", null);
     tab_regcon.values.put("regcon_valcambiodoc", null);
     tab_regcon.values.put("regcon_dtvalutadoc", null);

     tab_regcon.values.put("regcon_note", note);

		 tab_regcon.values.put("regcon_utlastagg",Globs.UTENTE.getString("utenti_name"));
		 tab_regcon.values.put("regcon_dtlastagg",Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATETIME,false));

		 // The where keys match the values, so the insert is keyed on date and number.
		 tab_regcon.where.put("regcon_date", regcon_date);
		 tab_regcon.where.put("regcon_num", regcon_num);
		 ret = tab_regcon.insert(Globs.DB_ALL);
  
		 if (ret == false) {

		 	// Releases the protocol lock before reporting the header insert failure.
		 	Globs.DB.freeLockDB(conn,chiavelock_pnota);

		  Globs.mexbox(context,"Errore","Errore salvataggio testata registrazione contabile!",JOptionPane.ERROR_MESSAGE);
		  return false;
		 }
  
     /*
      *  aggiornamento numero protocollo
      */
     ret = Tabprot.setLastProt(context,conn,Globs.AZIENDA.getString("azienda_protnota"),Globs.getCampoData(1, regcon_date),regcon_num,true);
  
     if (ret == false) {

     	Globs.DB.freeLockDB(conn,chiavelock_pnota);

      Globs.mexbox(context,"Errore","Errore salvataggio numero protocollo registrazione contabile!",JOptionPane.ERROR_MESSAGE);
      return false;
     }

   	 // The lock is released only after the header and the new protocol number are both stored;
   	 // later failures leave both in place.
   	 Globs.DB.freeLockDB(conn,chiavelock_pnota);
     
     // One DatabaseActions is reused for every movcon row, so fields set for one row stay in
     // values unless a later row overwrites them.
     tab_movcon = new DatabaseActions(context,conn,"movcon",gl.applic);

     Integer clifor_type = 0;

     // clifor_type 0 walks the customer documents and 1 the supplier documents; this assumes
     // TYPE_CLI and TYPE_FOR are 0 and 1.
     while (clifor_type <= 1)  {
     
       ArrayList<MyHashMap> vett = null; 
       if (clifor_type.equals(Clifor.TYPE_CLI))
         vett = vett_clidocs;
       else if (clifor_type.equals(Clifor.TYPE_FOR))
         vett = vett_fordocs;

       for(int x = 0; x < vett.size(); x++) {
    
        MyHashMap values = vett.get(x);
      
        if (values.getBoolean("incpag_seldoc") == true) {
  
    	     // Abbuono is the gap between the balance being closed and the document amount: for
    	     // customers saldo minus importo, for suppliers importo minus saldo, e.g. saldo 100
    	     // and importo 98 for a customer gives 2.
    	     if (values.containsKey("incpag_abbuono") && values.getBoolean("incpag_abbuono") == true) {
    	
      	     if (clifor_type.equals(Clifor.TYPE_CLI))
               cli_abbuono = cli_abbuono + (values.getDouble("incpag_saldo") - values.getDouble("movcon_importo"));
             else if (clifor_type.equals(Clifor.TYPE_FOR))
               for_abbuono = for_abbuono + (values.getDouble("movcon_importo") - values.getDouble("incpag_saldo"));
        
    	     }
      	
           String str_compdoc = new StringBuilder("Compensazione ").append(values.getString("movcon_rifdoccode")).append(" n. ").append(Globs.getDocNum(values.getInt("movcon_rifdocnum"), values.getString("movcon_rifdocgroup"),values.getInt("movcon_sottoconto"))).append(" del ").append(Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,values.getString("movcon_rifdocdate"))).toString();

           Double impdoc_val = Globs.DEF_DOUBLE;
      	
           tab_movcon.values.put("movcon_date",regcon_date);			
           tab_movcon.values.put("movcon_num",regcon_num);			
      			
           // Row numbers start at 1 and grow by one per inserted row across all sections of the
           // registration.
           tab_movcon.values.put("movcon_riga",idxrow_movcon = idxrow_movcon + 1);

      			// The effetti entries are changed in place in the caller's maps; nothing here
      			// writes them to the database.
      			ArrayList<MyHashMap> vett_effett = (ArrayList<MyHashMap>) values.getArrayList("vett_effett");
      
      			if (vett_effett != null) {
      			
        			for(int y = 0; y < values.getArrayList("vett_effett").size(); y++) {
        				
          			// With insoluti enabled by the causale, each effetto is marked unpaid;
          			// otherwise state 0 records posting and state 1 turns into 2 with the
          			// collection reference.
          			if (!causcon.getInt("causcon_abilinsoluti").equals(0)) {		

            			vett_effett.get(y).put("effett_effetinsol",1);       
            			vett_effett.get(y).put("effett_dtreginsol",regcon_date);       
            			vett_effett.get(y).put("effett_numreginsol",regcon_num);       
            			vett_effett.get(y).put("effett_rigreginsol",idxrow_movcon);       
            
          			} else {
            			if (vett_effett.get(y).getInt("effett_effetinsol").equals(0)) {
            				
              			vett_effett.get(y).put("effett_dtcontab",regcon_date);       
              			vett_effett.get(y).put("effett_numcontab",regcon_num);       
              			vett_effett.get(y).put("effett_rigcontab",idxrow_movcon);       
              			
            			} else if (vett_effett.get(y).getInt("effett_effetinsol").equals(1)) {
            			
              			vett_effett.get(y).put("effett_effetinsol",2);       
              			vett_effett.get(y).put("effett_dtincassins",regcon_date);       
              			vett_effett.get(y).put("effett_numincassins",regcon_num);       
              			vett_effett.get(y).put("effett_rigincassins",idxrow_movcon);       
              			
            			}
          			}
        			}
        			
      			}

      			tab_movcon.values.put("movcon_dtcompetenza",regcon_date);			
      
           tab_movcon.values.put("movcon_mastro",values.getInt("movcon_mastro"));
           tab_movcon.values.put("movcon_conto",values.getInt("movcon_conto"));
           tab_movcon.values.put("movcon_sottoconto",values.getInt("movcon_sottoconto"));
           tab_movcon.values.put("movcon_descsottoconto",values.getString("movcon_descsottoconto"));
   	
           tab_movcon.values.put("movcon_causconta",causcon_code);
   				
           tab_movcon.values.put("movcon_doccode",values.getString("movcon_doccode"));
           tab_movcon.values.put("movcon_docdate",values.getDateDB("movcon_docdate"));
           tab_movcon.values.put("movcon_docnum",values.getInt("movcon_docnum"));
           tab_movcon.values.put("movcon_docgroup",values.getString("movcon_docgroup"));

           tab_movcon.values.put("movcon_rifdoccode",values.getString("movcon_rifdoccode"));
           tab_movcon.values.put("movcon_rifdocdate",values.getDateDB("movcon_rifdocdate"));
           tab_movcon.values.put("movcon_rifdocnum",values.getInt("movcon_rifdocnum"));
           tab_movcon.values.put("movcon_rifdocgroup",values.getString("movcon_rifdocgroup"));

    	     // A document with an abbuono posts its full document amount; otherwise it posts the
    	     // selected balance. Both are made positive, and the sign is carried by the section.
    	     if (values.containsKey("incpag_abbuono") && values.getBoolean("incpag_abbuono") == true) {
    	     	tab_movcon.values.put("movcon_importo",Math.abs(values.getDouble("movcon_importo")));	    	     	
    	     } else {
    	
      	     tab_movcon.values.put("movcon_importo",Math.abs(values.getDouble("incpag_saldo")));
        
    	     }

      		  // The section follows the sign of the document amount: positive customer amounts go
      		  // to 1 and positive supplier amounts go to 0; negative amounts swap sides.
      		  if (clifor_type.equals(Clifor.TYPE_CLI) && values.getDouble("movcon_importo").compareTo(Globs.DEF_DOUBLE) >= 0)
      			   tab_movcon.values.put("movcon_sezione", sezione_cli);
      	   else if (clifor_type.equals(Clifor.TYPE_CLI) && values.getDouble("movcon_importo").compareTo(Globs.DEF_DOUBLE) < 0)
      			   tab_movcon.values.put("movcon_sezione", sezione_for);
      	   else if (clifor_type.equals(Clifor.TYPE_FOR) && values.getDouble("movcon_importo").compareTo(Globs.DEF_DOUBLE) >= 0)
      			   tab_movcon.values.put("movcon_sezione", sezione_for);
      	   else if (clifor_type.equals(Clifor.TYPE_FOR) && values.getDouble("movcon_importo").compareTo(Globs.DEF_DOUBLE) < 0)
      			   tab_movcon.values.put("movcon_sezione", sezione_cli);
      	   else
                 tab_movcon.values.put("movcon_sezione",sezione_contab);
   				
           tab_movcon.values.put("movcon_typepartita",0);
           tab_movcon.values.put("movcon_tipoconto",clifor_type);

           tab_movcon.values.put("movcon_numgiornale", new Integer(0));

           tab_movcon.values.put("movcon_valcambio",impdoc_val);
    	
           // Row notes are capped like the header notes; without a note, a generated
           // "Compensazione <doc> n. <num> del <date>" text is used.
           if (values.containsKey("movcon_noteriga") && !values.getString("movcon_noteriga").isEmpty()) {
             String noteriga = Globs.DEF_STRING;
             if (values.getString("movcon_noteriga").length() > 128)
               noteriga = values.getString("movcon_noteriga").substring(0, 127);
             else
               noteriga = values.getString("movcon_noteriga");
      			   tab_movcon.values.put("movcon_noteriga", noteriga);
      	   } else {
      			   tab_movcon.values.put("movcon_noteriga", str_compdoc);
      	   }
    	
           tab_movcon.where.put("movcon_date",regcon_date);
           tab_movcon.where.put("movcon_num",regcon_num);
           tab_movcon.where.put("movcon_riga",idxrow_movcon);
           ret = tab_movcon.insert(Globs.DB_ALL);

           if (ret == false) {
            Globs.mexbox(context,"Errore","Errore salvataggio riga soggetto della registrazione contabile!",JOptionPane.ERROR_MESSAGE);           
    	      return false;
           }
           
           // Account balances are updated after each row, so a later failure leaves earlier rows
           // and their balances already applied.
           if (!aggiorna_progrcont(conn, context, gl.applic, null, false, tab_movcon.values,false))
             return false;

      		// Commissions are updated only for customer rows in section 1 when the causale sets
      		// abilprovvig to 2.
      		if (causcon.getInt("causcon_abilprovvig").equals(2) && clifor_type.equals(Clifor.TYPE_CLI) && tab_movcon.values.getInt("movcon_sezione").equals(1))
       			Gest_Provv.incpag_provv(conn, context, gl.applic, values.getString("movcon_rifdoccode"), values.getDateDB("movcon_rifdocdate"), values.getInt("movcon_rifdocnum"), values.getString("movcon_rifdocgroup"), regcon_date, clifor_type, values.getInt("movcon_sottoconto"), values.getDouble("incpag_saldo"));
    	
           aggiorna_partite(conn,context,gl.applic,clifor_type,values.getInt("movcon_mastro"),values.getInt("movcon_conto"),values.getInt("movcon_sottoconto"),values.getString("movcon_rifdoccode"),values.getDateDB("movcon_rifdocdate"),values.getInt("movcon_rifdocnum"),values.getString("movcon_rifdocgroup"),null,false);

           if (aggriftesdoc == true) {
              DatabaseActions tab_tesdoc = new DatabaseActions(context,conn,"tesdoc",gl.applic);
              tab_tesdoc.values.put("tesdoc_causconta",causcon_code);
              tab_tesdoc.values.put("tesdoc_codregiva",Globs.DEF_STRING);
              tab_tesdoc.values.put("tesdoc_dtregcon",regcon_date);
              tab_tesdoc.values.put("tesdoc_numregcon",regcon_num);
             
              tab_tesdoc.where.put("tesdoc_code",values.getString("movcon_doccode"));
              tab_tesdoc.where.put("tesdoc_date",values.getDateDB("movcon_docdate"));
              tab_tesdoc.where.put("tesdoc_num",values.getInt("movcon_docnum"));
              tab_tesdoc.where.put("tesdoc_group",values.getString("movcon_docgroup"));
              // movcon_tipoconto is read from the caller's document map, not from clifor_type.
              tab_tesdoc.where.put("tesdoc_typesogg",values.getInt("movcon_tipoconto"));
              tab_tesdoc.where.put("tesdoc_cliforcode",values.getInt("movcon_sottoconto"));
              ret = tab_tesdoc.update();
           
              // A failed document header update is reported, but posting continues and the method
              // can still return true.
              if (ret == false) {
                Globs.mexbox(context,"Errore","Errore salvataggio estremi contabili nella testata del documento!",JOptionPane.ERROR_MESSAGE);           
              }
           }

        }

      }

      clifor_type ++;
      
    }
    
    // abbuoni
    
    if (!cli_abbuono.equals(Globs.DEF_DOUBLE) || !for_abbuono.equals(Globs.DEF_DOUBLE)) {
    
      DatabaseActions tab_pconti = null;
 
      tab_pconti = new DatabaseActions(context,conn,"pconti",gl.applic);
      tab_pconti.where.put("pconti_mastro", causcon.getInt("causcon_contrdareabb_mm"));
      tab_pconti.where.put("pconti_conto", causcon.getInt("causcon_contrdareabb_cc"));
      tab_pconti.where.put("pconti_sottoconto", causcon.getInt("causcon_contrdareabb_ss"));
      // A missing account row is replaced by a placeholder description so the posting can still go
      // ahead.
      MyHashMap pconti_dare = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
      if (pconti_dare == null) {
        pconti_dare = new MyHashMap();
        pconti_dare.put("pconti_descript",Lang.traduci("Conto inesistente"));
      }
      
      tab_pconti = new DatabaseActions(context,conn,"pconti",gl.applic);
      tab_pconti.where.put("pconti_mastro", causcon.getInt("causcon_contravereabb_mm"));
      tab_pconti.where.put("pconti_conto", causcon.getInt("causcon_contravereabb_cc"));
      tab_pconti.where.put("pconti_sottoconto", causcon.getInt("causcon_contravereabb_ss"));
      MyHashMap pconti_avere = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
      if (pconti_avere == null) {
        pconti_avere = new MyHashMap();
        pconti_avere.put("pconti_descript",Lang.traduci("Conto inesistente"));
      }

      clifor_type = 0;

      while (clifor_type <= 1)  {

        if ((clifor_type.equals(Clifor.TYPE_CLI) && cli_abbuono.equals(Globs.DEF_DOUBLE)) || (clifor_type.equals(Clifor.TYPE_FOR) && for_abbuono.equals(Globs.DEF_DOUBLE))) {
          clifor_type ++;
          continue;
        }
      
        Double abbuono_val = Globs.DEF_DOUBLE;
        
        // These rows do not set where keys; the insert depends on the where keys left from the
        // last document row, with only the row number changed here.
        tab_movcon.values.put("movcon_riga",idxrow_movcon = idxrow_movcon + 1);

        tab_movcon.values.put("movcon_rifdoccode",new String(Globs.DEF_STRING));
        tab_movcon.values.put("movcon_rifdocdate",new String(Globs.DEF_DATE));
        tab_movcon.values.put("movcon_rifdocnum",new Integer(Globs.DEF_INT));
        tab_movcon.values.put("movcon_rifdocgroup",new String(Globs.DEF_STRING));


       Double abbuono = Globs.DEF_DOUBLE;
       if (clifor_type.equals(Clifor.TYPE_CLI))
        abbuono = Globs.DoubleRound(cli_abbuono,Main.gv.decconto);
       else if (clifor_type.equals(Clifor.TYPE_FOR))
        abbuono = Globs.DoubleRound(for_abbuono,Main.gv.decconto);

       // A negative rounded abbuono posts its absolute value in dare (0) on the dare abbuono
       // account; zero or positive posts in avere (1) on the avere abbuono account.
       if (abbuono.compareTo(Globs.DEF_DOUBLE) < 0) {
    	
          tab_movcon.values.put("movcon_mastro",causcon.getInt("causcon_contrdareabb_mm"));
          tab_movcon.values.put("movcon_conto",causcon.getInt("causcon_contrdareabb_cc"));
          tab_movcon.values.put("movcon_sottoconto",causcon.getInt("causcon_contrdareabb_ss"));
          tab_movcon.values.put("movcon_descsottoconto",pconti_dare.getString("pconti_descript"));
        	tab_movcon.values.put("movcon_importo",Math.abs(abbuono));
        	tab_movcon.values.put("movcon_sezione",0);
        
        } else {
    	
          tab_movcon.values.put("movcon_mastro",causcon.getInt("causcon_contravereabb_mm"));
          tab_movcon.values.put("movcon_conto",causcon.getInt("causcon_contravereabb_cc"));
          tab_movcon.values.put("movcon_sottoconto",causcon.getInt("causcon_contravereabb_ss"));
          tab_movcon.values.put("movcon_descsottoconto",pconti_avere.getString("pconti_descript"));
        	tab_movcon.values.put("movcon_importo",abbuono);
        	tab_movcon.values.put("movcon_sezione",1);
        
        }
      
        tab_movcon.values.put("movcon_typepartita",1);
        // Type 2 marks a general ledger account row, and typepartita 1 sets it apart from the
        // document rows, which use 0.
        tab_movcon.values.put("movcon_tipoconto",2);
  
        tab_movcon.values.put("movcon_valcambio",abbuono_val);
      			   
      	tab_movcon.values.put("movcon_noteriga", note);
    	
        ret = tab_movcon.insert(Globs.DB_ALL);

        if (ret == false) {
          Globs.mexbox(context,"Errore","Errore salvataggio riga contropartita abbuoni della registrazione contabile!",JOptionPane.ERROR_MESSAGE);           
    	    return false;
        }
        
        if (!aggiorna_progrcont(conn, context, gl.applic, null, false, tab_movcon.values,false))
          return false;

        clifor_type ++;
        
      }
    
    }

 		// recupero contropartita incasso/pagamento
    
 		Double diffcomp = Globs.DEF_DOUBLE;
    
 		// The difference is always positive, e.g. customers 150 and suppliers 100 give 50; the
 		// side is carried by sezione_contab.
 		if (saldo_cli.compareTo(saldo_for) > 0)
 		  diffcomp = Globs.DoubleRound((saldo_cli - saldo_for),Main.gv.decconto);
 		else if (saldo_cli.compareTo(saldo_for) < 0)
 		  diffcomp = Globs.DoubleRound((saldo_for - saldo_cli),Main.gv.decconto);
			
    // With equal balances the compensation is already even and no counterpart row is written.
    if (!diffcomp.equals(Globs.DEF_DOUBLE)) {

      Double imppag_val = Globs.DEF_DOUBLE;
    
      DatabaseActions tab_pconti = new DatabaseActions(context, conn,"pconti",gl.applic);
    
       tab_pconti.where.put("pconti_mastro", contrpar_mm);
       tab_pconti.where.put("pconti_conto", contrpar_cc);
       tab_pconti.where.put("pconti_sottoconto", contrpar_ss);
       
       // If the counterpart account is not found, a placeholder description is used.
       MyHashMap pconti = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
       if (pconti == null) {
        pconti = new MyHashMap();
        pconti.put("pconti_descript",Lang.traduci("Conto inesistente"));
       }
    
      tab_movcon.values.put("movcon_date",regcon_date);			
      tab_movcon.values.put("movcon_num",regcon_num);			
      
      tab_movcon.values.put("movcon_riga",idxrow_movcon = idxrow_movcon + 1);

      tab_movcon.values.put("movcon_rifdoccode",new String(""));
      tab_movcon.values.put("movcon_rifdocdate",new String(Globs.DEF_DATE));
      tab_movcon.values.put("movcon_rifdocnum",new Integer(0));
      tab_movcon.values.put("movcon_rifdocgroup",new String(""));
      
      tab_movcon.values.put("movcon_mastro",contrpar_mm);
      tab_movcon.values.put("movcon_conto",contrpar_cc);
      tab_movcon.values.put("movcon_sottoconto",contrpar_ss);
      
      tab_movcon.values.put("movcon_descsottoconto",pconti.getString("pconti_descript"));

      tab_movcon.values.put("movcon_importo",diffcomp);

      tab_movcon.values.put("movcon_sezione",sezione_contab);

      tab_movcon.values.put("movcon_typepartita",1);
      tab_movcon.values.put("movcon_tipoconto",2);
  
      tab_movcon.values.put("movcon_valcambio",imppag_val);

      tab_movcon.values.put("movcon_noteriga", note);
    			
      // The where keys are set again so this insert is keyed on the new row number.
      tab_movcon.where.put("movcon_date",regcon_date);
      tab_movcon.where.put("movcon_num",regcon_num);
      tab_movcon.where.put("movcon_riga",idxrow_movcon);

      ret = tab_movcon.insert(Globs.DB_ALL);

      if (ret == false) {
        Globs.mexbox(context,"Errore","Errore salvataggio riga contropartita incasso/pagamento della registrazione contabile!",JOptionPane.ERROR_MESSAGE);           
    	  return false;
      }
       
      if (!aggiorna_progrcont(conn, context, gl.applic, null, false, tab_movcon.values, false))
        return false;
      
    }

    return true;
  
	}
/**
 * Writes accounting entries (header in regcon, rows in movcon) for collections and payments of
 * customer or supplier documents, reusing tab_regcon and tab_movcon so the caller can read the
 * last values written.
 */
  
  /**
   * Registra in prima nota l'incasso/pagamento dei documenti passati
   */
  public boolean incpag_doc(ArrayList<MyHashMap> vett_docs, String regcon_date, String note, String causcon_code, Integer clifor_type, Double spese, Integer contrpar_mm, Integer contrpar_cc, Integer contrpar_ss, boolean aggriftesdoc) {
    
    boolean ret = true;
    String chiavelock_pnota = Globs.DEF_STRING;
    
    // Checked before any lookup, since the code is used as a key.
    if (causcon_code == null) {
      Globs.mexbox(context, "Attenzione", "Causale contabile non valida o inesistente!", JOptionPane.WARNING_MESSAGE);
      return false;
    }
    
    // Null spese counts as none; later tests compare with DEF_DOUBLE.
    if (spese == null)
      spese = Globs.DEF_DOUBLE;
    
    // Prende la causale 
    MyHashMap causcon = DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(conn, causcon_code));
    // A code that does not exist fails here, before anything is locked.
    if (causcon == null) {
      Globs.mexbox(context, "Attenzione", "Causale contabile inesistente, non verr\u00e0 eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
      return false;
    }
    
    // Se le contropartite non sono passate le prende dalla causale contabile
    if (contrpar_mm == null)
      contrpar_mm = Globs.DEF_INT;
    if (contrpar_cc == null)
      contrpar_cc = Globs.DEF_INT;
    if (contrpar_ss == null)
      contrpar_ss = Globs.DEF_INT;
    
    // The causale accounts are used only when all three counterpart parts are empty. Customers
    // take the debit counterpart and suppliers the credit one. Any other type keeps empty values,
    // which the check below rejects.
    if (contrpar_mm.equals(Globs.DEF_INT) && contrpar_cc.equals(Globs.DEF_INT) && contrpar_ss.equals(Globs.DEF_INT)) {
      if (clifor_type.equals(Clifor.TYPE_CLI)) {
        contrpar_mm = causcon.getInt("causcon_contrdare_mm");
        contrpar_cc = causcon.getInt("causcon_contrdare_cc");
        contrpar_ss = causcon.getInt("causcon_contrdare_ss");
      }
      else if (clifor_type.equals(Clifor.TYPE_FOR)) {
        contrpar_mm = causcon.getInt("causcon_contravere_mm");
        contrpar_cc = causcon.getInt("causcon_contravere_cc");
        contrpar_ss = causcon.getInt("causcon_contravere_ss");
      }
    }
    
    if (GlobsBase.checkPconti(conn, contrpar_mm, contrpar_cc, contrpar_ss, true) == false) {
      Globs.mexbox(context, "Attenzione", "Contropartita (" +contrpar_mm+ " - " +contrpar_cc+ " - " +contrpar_ss+ ") non valida o inesistente!", JOptionPane.WARNING_MESSAGE);
      return false;
    }
    // The expense account is checked before any write, so missing setup stops the whole
    // registration.
    if (spese.equals(Globs.DEF_DOUBLE) == false) {
      if (GlobsBase.checkPconti(conn, causcon.getInt("causcon_contrmerci_mm"), causcon.getInt("causcon_contrmerci_cc"), causcon.getInt("causcon_contrmerci_ss"), true) == false) {
        Globs.mexbox(context, "Attenzione", "Inserire il conto delle spese nella contropartita merci/servizi della tabella delle causali contabili.", JOptionPane.WARNING_MESSAGE);
        return false;
      }
    }
    
    // Controlla se ci sono abbuoni e verifica le contropartite
    for (int x = 0; x < vett_docs.size(); x++) {
      if (vett_docs.get(x).getBoolean("incpag_abbuono") == false)
        continue;
      
      // Both allowance accounts are required, since the sign of the total is not known until all
      // rows are summed.
      if (GlobsBase.checkPconti(conn, causcon.getInt("causcon_contrdareabb_mm"), causcon.getInt("causcon_contrdareabb_cc"), causcon.getInt("causcon_contrdareabb_ss"), true) == false) {
        Globs.mexbox(context, "Attenzione", "Contropartita degli abbuoni in dare non valida o inesistente nella tabella delle causali contabili.", JOptionPane.WARNING_MESSAGE);
        return false;
      }
      if (GlobsBase.checkPconti(conn, causcon.getInt("causcon_contravereabb_mm"), causcon.getInt("causcon_contravereabb_cc"), causcon.getInt("causcon_contravereabb_ss"), true) == false) {
        Globs.mexbox(context, "Attenzione", "Contropartita degli abbuoni in avere non valida o inesistente nella tabella delle causali contabili.", JOptionPane.WARNING_MESSAGE);
        return false;
      }
      break;
    }
    
    // Se la data è nulla prende quella corrente
    if (Globs.checkNullEmptyDate(regcon_date))
      regcon_date = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
      
    Integer regcon_num = Globs.DEF_INT;             // Numero registrazione nel datastore
    Integer idxrow_movcon = Globs.DEF_INT;          // Numero riga nel datastore
    Double acc_abbuono = Globs.DEF_DOUBLE;          // Accumula l'importo degli abbuoni (sia in dare che in avere insieme)
    Double acc_importo = Globs.DEF_DOUBLE;          // Accumula gli importi di tutte le righe dei soggetti

    if (regcon_num.equals(Globs.DEF_INT)) {
      // Blocca l'accesso al protocollo prima-nota
      chiavelock_pnota = "tabprot" +Globs.AZIENDA.getString("azienda_protnota") +Globs.getCampoData(1, regcon_date);
      
      // Retries as long as another operator holds the journal protocol lock. The only button is
      // Retry, so any other result, such as closing the dialog, aborts before anything is written.
      for(MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock_pnota); lock != null; lock = Globs.DB.isLockDB(conn, chiavelock_pnota)) {
        String mex = Lang.traduci("Il Protocollo prima nota \u00e8 occupato dal seguente operatore: ") +lock.getString("lockrec_mexinfo") +"\n\n";
        final Object[] btn = {Lang.traduci("    Riprova    ")};
        int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, btn, btn[0], false);
        if (retmsg != 0)
          return false;
      }      
      // The lock is held from here until the protocol counter is saved. Every exit in between must
      // free it, which is why each early return below calls freeLockDB.
      Globs.DB.setLockDB(conn, gl.applic, chiavelock_pnota);
        
      MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, gl.applic, Globs.AZIENDA.getString("azienda_protnota"), Globs.getCampoData(1, regcon_date), null);
      // If no protocol is found, the lock is freed before returning, since nothing will be
      // written.
      if (tabprot == null) {
        Globs.DB.freeLockDB(conn, chiavelock_pnota);
        Globs.mexbox(context, "Attenzione", "Protocollo prima nota inesistente, non verr\u00e0 eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
        return false;
      }
      regcon_num = tabprot.getInt("tabprot_currprotint");
    }
    
    // If the number taken from the protocol is already used for this date, the one from
    // getLastNumPnota is used instead.
    if (getNumPnotaLibero(conn, regcon_date, regcon_num) == false)
      regcon_num = getLastNumPnota(conn, regcon_date);
    
    // Only customers and suppliers can be registered; any other type frees the lock and stops.
    Integer sezione_clifor = 0;
    Integer sezione_contab = 0;
    if (clifor_type.equals(Clifor.TYPE_CLI)) {
      sezione_clifor = 1;
      sezione_contab = 0;
    }
    else if (clifor_type.equals(Clifor.TYPE_FOR)) {
      sezione_clifor = 0;
      sezione_contab = 1;
    }
    else {
      Globs.DB.freeLockDB(conn, chiavelock_pnota);
      Globs.mexbox(context, "Attenzione", "In questo documento non \u00e8 possibile eseguire nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
      return false;
    }
    
    // Aggiunge i dati alla tabella RegCon
    if (Globs.checkNullEmpty(note) == false) {
      if (note.length() > 128)
        note = note.substring(0, 127);
    }
    tab_regcon = new DatabaseActions(context, conn, "regcon", gl.applic);
    tab_regcon.values.put("regcon_date", regcon_date);
    tab_regcon.values.put("regcon_num", regcon_num);
    tab_regcon.values.put("regcon_dtcompetenza", regcon_date);
    tab_regcon.values.put("regcon_causconta", causcon_code);
    tab_regcon.values.put("regcon_doccode", null);
    tab_regcon.values.put("regcon_docdate", null);
    tab_regcon.values.put("regcon_docnum", null);
    tab_regcon.values.put("regcon_docgroup", null);
    tab_regcon.values.put("regcon_rifdoccode", null);
    tab_regcon.values.put("regcon_rifdocdate", null);
    tab_regcon.values.put("regcon_rifdocnum", null);
    tab_regcon.values.put("regcon_rifdocgroup", null);
    tab_regcon.values.put("regcon_codregiva", null);
    tab_regcon.values.put("regcon_protregiva", null);
    tab_regcon.values.put("regcon_numregiva", null);
    tab_regcon.values.put("regcon_valutadoc", null);
    tab_regcon.values.put("regcon_valcambiodoc", null);
    tab_regcon.values.put("regcon_dtvalutadoc", null);
    tab_regcon.values.put("regcon_note", note);
    tab_regcon.values.put("regcon_utlastagg", Globs.UTENTE.getString("utenti_name"));
    tab_regcon.values.put("regcon_dtlastagg", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));

    tab_regcon.where.put("regcon_date", regcon_date);
    tab_regcon.where.put("regcon_num", regcon_num);

    // Inserisce il record registrazione contabile
    ret = tab_regcon.insert(Globs.DB_ALL);
    if (ret == false) {
      Globs.DB.freeLockDB(conn, chiavelock_pnota);
      Globs.mexbox(context, "Errore", "Errore salvataggio testata registrazione contabile!", JOptionPane.ERROR_MESSAGE);
      return false;
    }

    // Aggiorna il progressivo prima nota
    ret = Tabprot.setLastProt(context, conn, Globs.AZIENDA.getString("azienda_protnota"), Globs.getCampoData(1, regcon_date), regcon_num, true);
    if (ret == false) {
      Globs.DB.freeLockDB(conn, chiavelock_pnota);
      Globs.mexbox(context, "Errore", "Errore salvataggio numero protocollo registrazione contabile!", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    // Rows below are written without the lock; the header already reserves date and number.
    Globs.DB.freeLockDB(conn, chiavelock_pnota);
    
    tab_movcon = new DatabaseActions(context, conn, "movcon", gl.applic);
    for (int x = 0; x < vett_docs.size(); x++) {
      // Trova l'importo degli abbuoni 
      MyHashMap values = vett_docs.get(x);
      
      // Allowance per document, as paid minus recorded for customers and recorded minus paid for
      // suppliers. Example: customer saldo 100, importo 98 gives +2. The subject row then carries
      // 98 while acc_importo still adds 100, so the 2 allowance row closes the gap.
      if (values.containsKey("incpag_abbuono")) {
        if (values.getBoolean("incpag_abbuono")) {
          if (clifor_type.equals(Clifor.TYPE_CLI))
            acc_abbuono += (values.getDouble("incpag_saldo") - values.getDouble("movcon_importo"));
          else if (clifor_type.equals(Clifor.TYPE_FOR))
            acc_abbuono += (values.getDouble("movcon_importo") - values.getDouble("incpag_saldo"));
        }
      }
      
      // The full paid amount is added even for allowance documents, to balance against the reduced
      // row amount.
      acc_importo += values.getDouble("incpag_saldo");

      // Descrizione del documento di riferimento per la nota della riga
      String str_doc = " " +values.getString("movcon_rifdoccode")+ " n. " +Globs.getDocNum(values.getInt("movcon_rifdocnum"), values.getString("movcon_rifdocgroup"), values.getInt("movcon_sottoconto")) + " del " +Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, values.getString("movcon_rifdocdate"));
      String str_incass = "Incasso" +str_doc;
      String str_pagam = "Pagamento" +str_doc;
      
      Double impdoc_val = Globs.DEF_DOUBLE;

      tab_movcon.values.put("movcon_date", regcon_date);
      tab_movcon.values.put("movcon_num", regcon_num);
      // Rows are numbered consecutively by pre-increment. Effects and the where clause use the
      // same idxrow_movcon, so they point at this row.
      tab_movcon.values.put("movcon_riga", idxrow_movcon += 1);

      // Riporta gli estremi della registrazione contabile nel documento e nei suoi effetti
      values.put("regcon_date", regcon_date);
      values.put("regcon_num", regcon_num);
      ArrayList<MyHashMap> vett_effett = (ArrayList<MyHashMap>) values.getArrayList("vett_effett");

      if (vett_effett != null) {
        for (int y = 0; y < values.getArrayList("vett_effett").size(); y++) {
          // When the causale enables unpaid items, every effect is marked unpaid (1) with this
          // registration and the expenses. Otherwise an effect in state 0 gets its accounting
          // references, and one in state 1 moves to 2 with collection references. Other states are
          // left unchanged.
          if (causcon.getInt("causcon_abilinsoluti").equals(0) == false) {
            vett_effett.get(y).put("effett_effetinsol", 1);
            vett_effett.get(y).put("effett_dtreginsol", regcon_date);
            vett_effett.get(y).put("effett_numreginsol", regcon_num);
            vett_effett.get(y).put("effett_rigreginsol", idxrow_movcon);
            vett_effett.get(y).put("effett_speseinsol", spese);
          }
          else {
            if (vett_effett.get(y).getInt("effett_effetinsol").equals(0)) {
              vett_effett.get(y).put("effett_dtcontab", regcon_date);
              vett_effett.get(y).put("effett_numcontab", regcon_num);
              vett_effett.get(y).put("effett_rigcontab", idxrow_movcon);
            }
            else if (vett_effett.get(y).getInt("effett_effetinsol").equals(1)) {
              vett_effett.get(y).put("effett_effetinsol", 2);
              vett_effett.get(y).put("effett_dtincassins", regcon_date);
              vett_effett.get(y).put("effett_numincassins", regcon_num);
              vett_effett.get(y).put("effett_rigincassins", idxrow_movcon);
            }
          }
        }
      }
      
      tab_movcon.values.put("movcon_dtcompetenza", regcon_date);

      tab_movcon.values.put("movcon_mastro", values.getInt("movcon_mastro"));
      tab_movcon.values.put("movcon_conto", values.getInt("movcon_conto"));
      tab_movcon.values.put("movcon_sottoconto", values.getInt("movcon_sottoconto"));
      tab_movcon.values.put("movcon_descsottoconto", values.getString("movcon_descsottoconto"));
      tab_movcon.values.put("movcon_causconta", causcon_code);
      tab_movcon.values.put("movcon_doccode", values.getString("movcon_doccode"));
      tab_movcon.values.put("movcon_docdate", values.getDateDB("movcon_docdate"));
      tab_movcon.values.put("movcon_docnum", values.getInt("movcon_docnum"));
      tab_movcon.values.put("movcon_docgroup", values.getString("movcon_docgroup"));
      tab_movcon.values.put("movcon_rifdoccode", values.getString("movcon_rifdoccode"));
      tab_movcon.values.put("movcon_rifdocdate", values.getDateDB("movcon_rifdocdate"));
      tab_movcon.values.put("movcon_rifdocnum", values.getInt("movcon_rifdocnum"));
      tab_movcon.values.put("movcon_rifdocgroup", values.getString("movcon_rifdocgroup"));
      if (values.containsKey("incpag_abbuono")) {
        if (values.getBoolean("incpag_abbuono"))
          tab_movcon.values.put("movcon_importo", Math.abs(values.getDouble("movcon_importo")));
        else
          tab_movcon.values.put("movcon_importo", Math.abs(values.getDouble("incpag_saldo")));
      }
      else
        tab_movcon.values.put("movcon_importo", Math.abs(values.getDouble("incpag_saldo")));

      // Picks the section of each subject row. For a customer, a zero or positive amount goes to
      // sezione_clifor (1) and a negative one to sezione_contab (0). For a supplier the variables
      // are swapped, so a positive amount goes to 0. The sign is read from movcon_importo, while
      // the amount written is always absolute.
      if (clifor_type.equals(Clifor.TYPE_CLI) && values.getDouble("movcon_importo").compareTo(Globs.DEF_DOUBLE) >= 0)
        tab_movcon.values.put("movcon_sezione", sezione_clifor);
      else if (clifor_type.equals(Clifor.TYPE_CLI) && values.getDouble("movcon_importo").compareTo(Globs.DEF_DOUBLE) < 0)
        tab_movcon.values.put("movcon_sezione", sezione_contab);  
      else if (clifor_type.equals(Clifor.TYPE_FOR) && values.getDouble("movcon_importo").compareTo(Globs.DEF_DOUBLE) >= 0)
        tab_movcon.values.put("movcon_sezione", sezione_clifor);
      else if (clifor_type.equals(Clifor.TYPE_FOR) && values.getDouble("movcon_importo").compareTo(Globs.DEF_DOUBLE) < 0)
        tab_movcon.values.put("movcon_sezione", sezione_contab);
      else
        tab_movcon.values.put("movcon_sezione", sezione_clifor);

      tab_movcon.values.put("movcon_typepartita", 0); 
      tab_movcon.values.put("movcon_tipoconto", clifor_type);
      // Journal number starts at 0 for new rows.
      tab_movcon.values.put("movcon_numgiornale", new Integer(0)); 
      tab_movcon.values.put("movcon_valcambio", impdoc_val);
      
      // A caller-provided row note wins. Otherwise an automatic "Incasso"/"Pagamento" text is
      // built from the sign and the subject type, the reverse of the section rule above.
      if (values.containsKey("movcon_noteriga") && values.getString("movcon_noteriga").isEmpty() == false) {
        String noteriga = Globs.DEF_STRING;
        if (values.getString("movcon_noteriga").length() > 128)
          noteriga = values.getString("movcon_noteriga").substring(0, 127);
        else
          noteriga = values.getString("movcon_noteriga");
        tab_movcon.values.put("movcon_noteriga", noteriga);
      }
      else {
        // Nota di riga automatica di incasso o pagamento
        if (clifor_type.equals(Clifor.TYPE_CLI) && values.getDouble("movcon_importo").compareTo(Globs.DEF_DOUBLE) >= 0)
          tab_movcon.values.put("movcon_noteriga", str_incass);
        else if (clifor_type.equals(Clifor.TYPE_CLI) && values.getDouble("movcon_importo").compareTo(Globs.DEF_DOUBLE) < 0)
          tab_movcon.values.put("movcon_noteriga", str_pagam);
        else if (clifor_type.equals(Clifor.TYPE_FOR) && values.getDouble("movcon_importo").compareTo(Globs.DEF_DOUBLE) >= 0)
          tab_movcon.values.put("movcon_noteriga", str_pagam);
        else if (clifor_type.equals(Clifor.TYPE_FOR) && values.getDouble("movcon_importo").compareTo(Globs.DEF_DOUBLE) < 0)
          tab_movcon.values.put("movcon_noteriga", str_incass);
      }

      tab_movcon.where.put("movcon_date", regcon_date);
      tab_movcon.where.put("movcon_num", regcon_num);
      tab_movcon.where.put("movcon_riga", idxrow_movcon);

      // Inserisce il record riga soggetto nella registrazione contabile
      ret = tab_movcon.insert(Globs.DB_ALL);
      // Stops at the first failing subject row.
      if (ret == false) {
        Globs.mexbox(context, "Errore", "Errore salvataggio riga soggetto della registrazione contabile!", JOptionPane.ERROR_MESSAGE);
        return false;
      }
      
      // Updates account totals for the row just inserted; a failure stops the loop.
      if (aggiorna_progrcont(conn, context, gl.applic, null, false, tab_movcon.values, false) == false)
        return false;
      
      // Provvigioni sugli incassi dei clienti, se abilitate nella causale
      if (causcon.getInt("causcon_abilprovvig").equals(2) && clifor_type.equals(Clifor.TYPE_CLI) && sezione_clifor.equals(1)) {
        Gest_Provv.incpag_provv(conn, context, gl.applic, values.getString("movcon_rifdoccode"), values.getDateDB("movcon_rifdocdate"), values.getInt("movcon_rifdocnum"), values.getString("movcon_rifdocgroup"), regcon_date, clifor_type, values.getInt("movcon_sottoconto"), values.getDouble("incpag_saldo"));
      }

      // Aggiorna le partite del documento
      aggiorna_partite(conn, context, gl.applic, clifor_type, values.getInt("movcon_mastro"), values.getInt("movcon_conto"), values.getInt("movcon_sottoconto"), values.getString("movcon_rifdoccode"), values.getDateDB("movcon_rifdocdate"), values.getInt("movcon_rifdocnum"), values.getString("movcon_rifdocgroup"), null, false);
      
      // Aggiunge i riferimenti contabili del pagamento/incasso al documento
      if (aggriftesdoc) {
        DatabaseActions tab_tesdoc = new DatabaseActions(context, conn, "tesdoc", gl.applic);
        tab_tesdoc.values.put("tesdoc_causconta", causcon_code);
        tab_tesdoc.values.put("tesdoc_codregiva", Globs.DEF_STRING);
        tab_tesdoc.values.put("tesdoc_dtregcon", regcon_date);
        tab_tesdoc.values.put("tesdoc_numregcon", regcon_num);
        
        tab_tesdoc.where.put("tesdoc_code", tab_movcon.values.getString("movcon_doccode"));
        tab_tesdoc.where.put("tesdoc_date", tab_movcon.values.getDateDB("movcon_docdate"));
        tab_tesdoc.where.put("tesdoc_num", tab_movcon.values.getInt("movcon_docnum"));
        tab_tesdoc.where.put("tesdoc_group", tab_movcon.values.getString("movcon_docgroup"));
        tab_tesdoc.where.put("tesdoc_typesogg", tab_movcon.values.getInt("movcon_tipoconto"));
        tab_tesdoc.where.put("tesdoc_cliforcode", tab_movcon.values.getInt("movcon_sottoconto"));

        // Salva la registrazione contabile nel documento che l'ha generata
        boolean err = tab_tesdoc.update();
        // A failed document header update is reported but does not stop the registration.
        if (err == false)
          Globs.mexbox(context, "Errore", "Errore salvataggio estremi contabili nella testata del documento!", JOptionPane.ERROR_MESSAGE);
      }
      
      // Salva nella tabella di archiviazione il documento
      if (values.containsKey("incpag_arcdocsel") && values.getBoolean("incpag_arcdocsel")) {
        // The archive entry is written only if the file exists; its description is the row note
        // just stored.
        File file = new File(values.getString("incpag_arcdocpath"));
        if (file.exists()) {
          DatabaseActions tab = new DatabaseActions(context, conn, "arcdocs", gl.applic);
          tab.values.put("arcdocs_arcfileid", null);
          tab.values.put("arcdocs_arcfiledate", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
          tab.values.put("arcdocs_arcfilename", file.getName());
          tab.values.put("arcdocs_arcfileblob", Globs.filetoblob(file));
          tab.values.put("arcdocs_arcfiledesc", tab_movcon.values.getString("movcon_noteriga"));
          tab.values.put("arcdocs_arcapplic", gl.applic);
          tab.values.put("arcdocs_arcutente", Globs.UTENTE.getString("utenti_name"));
          tab.values.put("arcdocs_utlastmod", Globs.UTENTE.getString("utenti_name"));
          tab.values.put("arcdocs_dtlastmod", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
          tab.values.put("arcdocs_regdate", tab_movcon.values.getDateDB("movcon_date"));
          tab.values.put("arcdocs_regnum", tab_movcon.values.getInt("movcon_num"));
          tab.values.put("arcdocs_doccode", tab_movcon.values.getString("movcon_doccode"));
          tab.values.put("arcdocs_docdate", tab_movcon.values.getDateDB("movcon_docdate"));
          tab.values.put("arcdocs_docnum", tab_movcon.values.getInt("movcon_docnum"));
          tab.values.put("arcdocs_docgroup", tab_movcon.values.getString("movcon_docgroup"));
          tab.values.put("arcdocs_clifortype", tab_movcon.values.getInt("movcon_tipoconto"));
          tab.values.put("arcdocs_cliforcode", tab_movcon.values.getInt("movcon_sottoconto"));
          tab.values.put("arcdocs_folderid", Globs.DEF_INT);
          tab.values.put("arcdocs_archsended", false);      
          tab.values.put("arcdocs_archsenddt", Globs.DEF_DATETIME);
          tab.values.put("arcdocs_archricevok", false);
          tab.values.put("arcdocs_archricevname", Globs.DEF_STRING);
          tab.values.put("arcdocs_archricevfile", null);
          tab.values.put("arcdocs_archricevtext", Globs.DEF_STRING);
          tab.values.put("arcdocs_archricevdate", Globs.DEF_DATETIME);
          tab.values.put("arcdocs_archsendmail", Globs.DEF_STRING);
          tab.values.put("arcdocs_archdestmail", Globs.DEF_STRING);
          tab.values.put("arcdocs_note", Globs.DEF_STRING);

          boolean err = tab.insert(Globs.DB_ALL);
          if (err == false)
            Globs.mexbox(context, "Errore", "Errore salvataggio documento nella tabella di archiviazione!", JOptionPane.ERROR_MESSAGE);
        }
        else
          Globs.mexbox(context, "Errore", "Documento da salvare nella tabella di archiviazione non trovato!", JOptionPane.ERROR_MESSAGE);
      }
    }

    // Riga dettaglio spese
    if (spese.equals(Globs.DEF_DOUBLE) == false) {
      // Expense row. tab_movcon still holds the last subject row, so fields not reset here, such
      // as doccode and docdate, carry over from that document.
      Double spese_val = Globs.DEF_DOUBLE;
      
      DatabaseActions tab_pconti = new DatabaseActions(context, conn, "pconti", gl.applic);
      tab_pconti.where.put("pconti_mastro", causcon.getInt("causcon_contrmerci_mm"));
      tab_pconti.where.put("pconti_conto", causcon.getInt("causcon_contrmerci_cc"));
      tab_pconti.where.put("pconti_sottoconto", causcon.getInt("causcon_contrmerci_ss"));

      MyHashMap pconti = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
      if (pconti == null) {
        pconti = new MyHashMap();
        pconti.put("pconti_descript", Lang.traduci("Conto inesistente"));
      }
      
      tab_movcon.values.put("movcon_riga", idxrow_movcon += 1);
      // Reference fields are cleared so the counterpart rows are not tied to a single document.
      tab_movcon.values.put("movcon_rifdoccode", new String(""));
      tab_movcon.values.put("movcon_rifdocdate", new String(Globs.DEF_DATE));
      tab_movcon.values.put("movcon_rifdocnum", new Integer(0));
      tab_movcon.values.put("movcon_rifdocgroup", new String(""));
      tab_movcon.values.put("movcon_mastro", causcon.getInt("causcon_contrmerci_mm"));
      tab_movcon.values.put("movcon_conto", causcon.getInt("causcon_contrmerci_cc"));
      tab_movcon.values.put("movcon_sottoconto", causcon.getInt("causcon_contrmerci_ss"));
      tab_movcon.values.put("movcon_descsottoconto", pconti.getString("pconti_descript"));
      tab_movcon.values.put("movcon_importo", spese);
      // Expenses go in the subject section. Example for a customer: 100 collected plus 5 spese in
      // section 1, against 105 in the counterpart row.
      tab_movcon.values.put("movcon_sezione", sezione_clifor);
      tab_movcon.values.put("movcon_typepartita", 1); 
      // These rows use tipoconto 2, unlike subject rows, which carry clifor_type.
      tab_movcon.values.put("movcon_tipoconto", 2);
      tab_movcon.values.put("movcon_valcambio", spese_val);
      tab_movcon.values.put("movcon_noteriga", note);

      // Inserted with the keys already set for the last subject row in where; values carry the new
      // row number.
      ret = tab_movcon.insert(Globs.DB_ALL);
      if (ret == false) {
        Globs.mexbox(context, "Errore", "Errore salvataggio riga contropartita spese della registrazione contabile!", JOptionPane.ERROR_MESSAGE);
        return false;
      }
      if (aggiorna_progrcont(conn, context, gl.applic, null, false, tab_movcon.values, false) == false)
        return false;
    }
    
    // Riga dettaglio abbuoni
    if (acc_abbuono.equals(Globs.DEF_DOUBLE) == false) {
      // Rounded to the configured accounting decimals before sign test and write.
      acc_abbuono = Globs.DoubleRound(acc_abbuono, Main.gv.decconto);
      Double abbuoni_val = Globs.DEF_DOUBLE;
      DatabaseActions tab_pconti = null;
      
      tab_pconti = new DatabaseActions(context, conn, "pconti", gl.applic);
      tab_pconti.where.put("pconti_mastro", causcon.getInt("causcon_contrdareabb_mm"));
      tab_pconti.where.put("pconti_conto", causcon.getInt("causcon_contrdareabb_cc"));
      tab_pconti.where.put("pconti_sottoconto", causcon.getInt("causcon_contrdareabb_ss"));
      // A missing account only changes the description to "Conto inesistente"; the row is still
      // written.
      MyHashMap pconti_dare = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
      if (pconti_dare == null) {
        pconti_dare = new MyHashMap();
        pconti_dare.put("pconti_descript", Lang.traduci("Conto inesistente"));
      }

      tab_pconti = new DatabaseActions(context, conn, "pconti", gl.applic);
      tab_pconti.where.put("pconti_mastro", causcon.getInt("causcon_contravereabb_mm"));
      tab_pconti.where.put("pconti_conto", causcon.getInt("causcon_contravereabb_cc"));
      tab_pconti.where.put("pconti_sottoconto", causcon.getInt("causcon_contravereabb_ss"));
      MyHashMap pconti_avere = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
      if (pconti_avere == null) {
        pconti_avere = new MyHashMap();
        pconti_avere.put("pconti_descript", Lang.traduci("Conto inesistente"));
      }

      tab_movcon.values.put("movcon_riga", idxrow_movcon += 1);
      tab_movcon.values.put("movcon_rifdoccode", new String(Globs.DEF_STRING));
      tab_movcon.values.put("movcon_rifdocdate", new String(Globs.DEF_DATE));
      tab_movcon.values.put("movcon_rifdocnum", new Integer(Globs.DEF_INT.intValue()));
      tab_movcon.values.put("movcon_rifdocgroup", new String(Globs.DEF_STRING));
      // A negative allowance total goes, as an absolute value, to the debit allowance account in
      // section 0. Zero or positive goes to the credit allowance account in section 1. In the
      // 98/100 example, +2 lands in section 1 next to the 98 customer row, balancing the 100
      // counterpart.
      if (acc_abbuono.compareTo(Globs.DEF_DOUBLE) < 0) {
        tab_movcon.values.put("movcon_mastro", causcon.getInt("causcon_contrdareabb_mm"));
        tab_movcon.values.put("movcon_conto", causcon.getInt("causcon_contrdareabb_cc"));
        tab_movcon.values.put("movcon_sottoconto", causcon.getInt("causcon_contrdareabb_ss"));
        tab_movcon.values.put("movcon_descsottoconto", pconti_dare.getString("pconti_descript"));
        tab_movcon.values.put("movcon_importo", Math.abs(acc_abbuono));
        tab_movcon.values.put("movcon_sezione", 0);
      }
      else {
        tab_movcon.values.put("movcon_mastro", causcon.getInt("causcon_contravereabb_mm"));
        tab_movcon.values.put("movcon_conto", causcon.getInt("causcon_contravereabb_cc"));
        tab_movcon.values.put("movcon_sottoconto", causcon.getInt("causcon_contravereabb_ss"));
        tab_movcon.values.put("movcon_descsottoconto", pconti_avere.getString("pconti_descript"));
        tab_movcon.values.put("movcon_importo", acc_abbuono);
        tab_movcon.values.put("movcon_sezione", 1);
      }
      tab_movcon.values.put("movcon_typepartita", 1); 
      tab_movcon.values.put("movcon_tipoconto", 2);
      tab_movcon.values.put("movcon_valcambio", abbuoni_val);
      tab_movcon.values.put("movcon_noteriga", note);

      ret = tab_movcon.insert(Globs.DB_ALL);
      if (ret == false) {
        Globs.mexbox(context, "Errore", "Errore salvataggio riga contropartita abbuoni della registrazione contabile!", JOptionPane.ERROR_MESSAGE);
        return false;
      }
      if (aggiorna_progrcont(conn, context, gl.applic, null, false, tab_movcon.values, false) == false)
        return false;
    }

    // Aggiunge le spese al totale
    if (spese.equals(Globs.DEF_DOUBLE) == false)
      acc_importo += spese;
    // Rounded so small floating sums do not create a row or an imbalance. Example: with 2
    // decimals, 0.1+0.2 becomes 0.30.
    acc_importo = Globs.DoubleRound(acc_importo, Main.gv.decconto);
    
    // Riga contropartita incasso/pagamento
    if (acc_importo.equals(Globs.DEF_DOUBLE) == false) {
      Double imppag_val = Globs.DEF_DOUBLE;
      
      DatabaseActions tab_pconti = new DatabaseActions(context, conn, "pconti", gl.applic);
      tab_pconti.where.put("pconti_mastro", contrpar_mm);
      tab_pconti.where.put("pconti_conto", contrpar_cc);
      tab_pconti.where.put("pconti_sottoconto", contrpar_ss);
      MyHashMap pconti = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
      if (pconti == null) {
        pconti = new MyHashMap();
        pconti.put("pconti_descript", Lang.traduci("Conto inesistente"));
      }

      // Date and number are set again because this block can follow the expense or allowance rows
      // directly.
      tab_movcon.values.put("movcon_date", regcon_date);
      tab_movcon.values.put("movcon_num", regcon_num);
      tab_movcon.values.put("movcon_riga", idxrow_movcon += 1);
      tab_movcon.values.put("movcon_rifdoccode", new String(""));
      tab_movcon.values.put("movcon_rifdocdate", new String(Globs.DEF_DATE));
      tab_movcon.values.put("movcon_rifdocnum", new Integer(0));
      tab_movcon.values.put("movcon_rifdocgroup", new String(""));
      tab_movcon.values.put("movcon_mastro", contrpar_mm);
      tab_movcon.values.put("movcon_conto", contrpar_cc);
      tab_movcon.values.put("movcon_sottoconto", contrpar_ss);
      tab_movcon.values.put("movcon_descsottoconto", pconti.getString("pconti_descript"));
      tab_movcon.values.put("movcon_importo", Math.abs(acc_importo));
      // The counterpart row takes the section opposite to the subject rows, so the registration
      // balances. Example: a customer with documents paid 100 and 50 and spese 5 gives acc_importo
      // 155, written in section 0 against rows in section 1. A negative total flips both sides.
      if (clifor_type.equals(Clifor.TYPE_CLI) && acc_importo.compareTo(Globs.DEF_DOUBLE) >= 0)
        tab_movcon.values.put("movcon_sezione", sezione_contab);
      else if (clifor_type.equals(Clifor.TYPE_CLI) && acc_importo.compareTo(Globs.DEF_DOUBLE) < 0)
        tab_movcon.values.put("movcon_sezione", sezione_clifor);
      else if (clifor_type.equals(Clifor.TYPE_FOR) && acc_importo.compareTo(Globs.DEF_DOUBLE) >= 0)
        tab_movcon.values.put("movcon_sezione", sezione_contab);
      else if (clifor_type.equals(Clifor.TYPE_FOR) && acc_importo.compareTo(Globs.DEF_DOUBLE) < 0)
        tab_movcon.values.put("movcon_sezione", sezione_clifor);
      else
        tab_movcon.values.put("movcon_sezione", sezione_contab);
      
      tab_movcon.values.put("movcon_typepartita", 1); 
      tab_movcon.values.put("movcon_tipoconto", 2);
      tab_movcon.values.put("movcon_valcambio", imppag_val);
      tab_movcon.values.put("movcon_noteriga", note);

      tab_movcon.where.put("movcon_date", regcon_date);
      tab_movcon.where.put("movcon_num", regcon_num);
      tab_movcon.where.put("movcon_riga", idxrow_movcon);

      ret = tab_movcon.insert(Globs.DB_ALL);
      if (ret == false) {
        Globs.mexbox(context, "Errore", "Errore salvataggio riga contropartita incasso/pagamento della registrazione contabile!", JOptionPane.ERROR_MESSAGE);
        return false;
      }
      if (aggiorna_progrcont(conn, context, gl.applic, null, false, tab_movcon.values, false) == false)
        return false;
    }

    return true;
  }

	/**
	 * Effettua la registrazione contabile di incasso/pagamento
	 * degli effetti passati in 'vett_docs'
	 */
	public boolean incpag_eff(ArrayList<MyHashMap> vett_docs, String regcon_date, String note,
	                          String causcon_code, Integer effett_type, Double spese, 
	                          Integer contrpar_mm, Integer contrpar_cc, Integer contrpar_ss) {
		boolean ret = true;
		if (causcon_code == null) {
			Globs.mexbox(context,"Attenzione","Causale contabile non valida o inesistente!",JOptionPane.WARNING_MESSAGE);
			return false;
		}
		causcon = DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(conn, causcon_code));
		if ((causcon == null) || causcon.isEmpty()) {
			Globs.mexbox(context,"Attenzione","Causale contabile inesistente, non verrà eseguita nessuna registrazione contabile.",JOptionPane.WARNING_MESSAGE);
			return false;
		}
		if (contrpar_mm == null) contrpar_mm = 0;
		if (contrpar_cc == null) contrpar_cc = 0; 
		if (contrpar_ss == null) contrpar_ss = 0;
//		Se il conto non è specificato si prende quello della causale contabile 
		if (contrpar_mm.equals(Globs.DEF_INT) && contrpar_cc.equals(Globs.DEF_INT) && contrpar_ss.equals(Globs.DEF_INT)) {
    		if (effett_type == 0) {
    			contrpar_mm = causcon.getInt("causcon_contrdare_mm");
    			contrpar_cc = causcon.getInt("causcon_contrdare_cc");
    			contrpar_ss = causcon.getInt("causcon_contrdare_ss");
    		}
    		else if (effett_type == 1) {
    			contrpar_mm = causcon.getInt("causcon_contravere_mm");
    			contrpar_cc = causcon.getInt("causcon_contravere_cc");
    			contrpar_ss = causcon.getInt("causcon_contravere_ss");
    		}			
		}
//		Se è presente la banca di regolamento si utilizza quella		
		if ((vett_docs != null) && (vett_docs.size() > 0)) {
			String banchecc_code = vett_docs.get(0).getString("effett_bancadis");
			if (!banchecc_code.isEmpty()) {
				MyHashMap banchecc = DatabaseActions.getMyHashMapFromRS(Banchecc.findrecord(conn, banchecc_code), true);
				if (banchecc != null) {
					contrpar_mm = banchecc.getInt("banchecc_contabil_mm");
					contrpar_cc = banchecc.getInt("banchecc_contabil_cc");
					contrpar_ss = banchecc.getInt("banchecc_contabil_ss");
				}
			}
		}
		if (! GlobsBase.checkPconti(conn, contrpar_mm, contrpar_cc, contrpar_ss, true)) {
    		Globs.mexbox(context,"Attenzione","Contropartita ("+contrpar_mm+" - "+contrpar_cc+" - "+contrpar_ss+") non valida o inesistente!",JOptionPane.WARNING_MESSAGE);
    		return false;
    	}
		if (!spese.equals(Globs.DEF_DOUBLE)) {
			if (!GlobsBase.checkPconti(conn, causcon.getInt("causcon_contrmerci_mm"), causcon.getInt("causcon_contrmerci_cc"), causcon.getInt("causcon_contrmerci_ss"), true)) {
				Globs.mexbox(context,"Attenzione","Inserire nella contropartita merci/servizi della causale contabile il conto delle spese.",JOptionPane.WARNING_MESSAGE);
				return false;
			}
		} 
// Data registrazione contabile		
		if ((regcon_date == null) || regcon_date.isEmpty()) regcon_date = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
		Integer regcon_num = Globs.DEF_INT;
		Integer idxrow_movcon = Globs.DEF_INT;
		Double acc_importo = Globs.DEF_DOUBLE;
// Verifico se protocollo sezionale contabile esiste		
		String chiavelock_pnota = Globs.DEF_STRING;
		if (regcon_num.equals(Globs.DEF_INT)) {
//			###### INIZIO --> BLOCCO PROTOCOLLO SEZIONALE #################################
			chiavelock_pnota = "tabprot"+Globs.AZIENDA.getString("azienda_protnota")+Globs.getCampoData(1, regcon_date); 
			MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock_pnota);
			while (lock != null) {
				String mex = "";
				mex = mex + Lang.traduci("Il Protocollo prima nota è occupato dal seguente operatore: ")+lock.getString("lockrec_mexinfo")+"\n\n";
				Object btn[] = {Lang.traduci("    Riprova    ")};
				int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, 
						JOptionPane.YES_OPTION, null, btn, btn[0], false);
				if (retmsg != JOptionPane.YES_OPTION) {
					return false;
				}
				lock = Globs.DB.isLockDB(conn, chiavelock_pnota);
			}
			Globs.DB.setLockDB(conn, gl.applic, chiavelock_pnota);
			MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, gl.applic, Globs.AZIENDA.getString("azienda_protnota"),
					Globs.getCampoData(1, regcon_date), null);
			if (tabprot == null) {
				Globs.DB.freeLockDB(conn, chiavelock_pnota);
	    		Globs.mexbox(context,"Attenzione","Protocollo prima nota inesistente, non verrà eseguita nessuna registrazione contabile.",JOptionPane.WARNING_MESSAGE);
				return false;
			}
			regcon_num = tabprot.getInt("tabprot_currprotint");
//			###### FINE --> BLOCCO PROTOCOLLO SEZIONALE ###################################
		}
		if (!getNumPnotaLibero(conn, regcon_date, regcon_num)) {
			regcon_num = getLastNumPnota(conn, regcon_date);
		}
	    Integer sezione_clifor = 0;
	    Integer sezione_contab = 0;
	    if (effett_type.equals(0)) {
	    	sezione_clifor = 1;
	    	sezione_contab = 0;
	    }	    
	    else if (effett_type.equals(1)) {
	    	sezione_clifor = 0;
	    	sezione_contab = 1;
	    }
	    else {
	    	Globs.mexbox(context,"Attenzione","In questo documento non è possibile eseguire nessuna registrazione contabile.",JOptionPane.WARNING_MESSAGE);
	    	Globs.DB.freeLockDB(conn, chiavelock_pnota);
	    	return false;
	    }
		tab_regcon = new DatabaseActions(context, conn, "regcon", gl.applic);
        tab_regcon.values.put("regcon_date", regcon_date);
        tab_regcon.values.put("regcon_num", regcon_num);
        tab_regcon.values.put("regcon_dtcompetenza", regcon_date);
        tab_regcon.values.put("regcon_causconta", causcon_code);
        tab_regcon.values.put("regcon_doccode", null);
        tab_regcon.values.put("regcon_docdate", null);
        tab_regcon.values.put("regcon_docnum", null);
        tab_regcon.values.put("regcon_docgroup", null);
        tab_regcon.values.put("regcon_rifdoccode", null);
        tab_regcon.values.put("regcon_rifdocdate", null);
        tab_regcon.values.put("regcon_rifdocnum", null);
        tab_regcon.values.put("regcon_rifdocgroup", null);
        tab_regcon.values.put("regcon_codregiva", null);
        tab_regcon.values.put("regcon_protregiva", null);
        tab_regcon.values.put("regcon_numregiva", null);
        tab_regcon.values.put("regcon_valutadoc", null);
        tab_regcon.values.put("regcon_valcambiodoc", null);
        tab_regcon.values.put("regcon_dtvalutadoc", null);
        tab_regcon.values.put("regcon_note", note);
        tab_regcon.values.put("regcon_utlastagg", Globs.UTENTE.getString("utenti_name"));
        tab_regcon.values.put("regcon_dtlastagg", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
        tab_regcon.where.put("regcon_date", regcon_date);
        tab_regcon.where.put("regcon_num", regcon_num);
        ret = tab_regcon.insert(Globs.DB_ALL);        
        if (!ret) {
        	Globs.mexbox(context, "Errore", "Errore salvataggio testata registrazione contabile!", JOptionPane.ERROR_MESSAGE);
        	Globs.DB.freeLockDB(conn, chiavelock_pnota);
        	return false;
        }
//		############ BLOCCO PROTOCOLLO SEZIONALE ############################
		ret = Tabprot.setLastProt(context, conn, Globs.AZIENDA.getString("azienda_protnota"), 
				Globs.getCampoData(1, regcon_date), regcon_num, true);
        if (!ret) {
        	Globs.mexbox(context, "Errore", "Errore salvataggio numero protocollo registrazione contabile!",JOptionPane.ERROR_MESSAGE);
			Globs.DB.freeLockDB(conn, chiavelock_pnota);
        	return false;
        }
		Globs.DB.freeLockDB(conn, chiavelock_pnota);
//      ############ FINE BLOCCO PROTOCOLLO SEZIONALE #######################
        Double cli_abbuono = Globs.DEF_DOUBLE;
        Double for_abbuono = Globs.DEF_DOUBLE;
		tab_movcon = new DatabaseActions(context, conn, "movcon", gl.applic);
        for (int x = 0; x < vett_docs.size(); x++) {
        	MyHashMap roweff = vett_docs.get(x);
        	ArrayList<MyHashMap> vett_rows = new ArrayList<MyHashMap>();
//        	Se è un effetto riepilogativo prende l'insieme degli effetti elementari aggregati
        	if (roweff.getInt("effett_typeffet").equals(2)) {
    			DatabaseActions tmp_effett = new DatabaseActions(context, conn, "effett", gl.applic, false, false, false);
    			String tmp_query_sel  = "SELECT * FROM effett WHERE effett_typeffet "+"= 1"+
    		        	" AND " + "effett_docriep"+" = '" + roweff.getString("effett_code") + "'"+
    		        	" AND " + "effett_dtriep"+" = '" + roweff.getDateDB("effett_date") + "'"+
    		        	" AND " + "effett_numriep"+" = " + roweff.getInt("effett_num") +
    		        	" AND " + "effett_numratariep"+" = " + roweff.getInt("effett_numrata");
    			ArrayList<MyHashMap> vett_accu = DatabaseActions.getArrayListFromRS(tmp_effett.selectQuery(tmp_query_sel), null, true);
    			if (vett_accu == null) {
    				String mex = "Impossibile trovare le rate accumulate del seguente effetto riepilogativo: \n\n" +
    						roweff.getString("effett_code") + " del " + roweff.getString("effett_date") + " num. " +
    			        	roweff.getInt("effett_num") + " rata " + roweff.getInt("effett_numrata");
    				Globs.mexbox(context, "Errore", mex , JOptionPane.ERROR_MESSAGE);
    				return false;
    			}
    			// Salvo tutte le rate accumulate
    			for (int xaccu=0; xaccu < vett_accu.size(); xaccu++) {
    				vett_rows.add(vett_accu.get(xaccu));
    			}
        	}
        	else {
        		// Aggiungo l'effetto elementare
        		vett_rows.add(roweff);
        	}
        	for (int xrows=0; xrows < vett_rows.size(); xrows++) {
        		MyHashMap values = vett_rows.get(xrows);
	        	String movcon_noteriga = "Contabilizzazione effetto "+values.getString("effett_rifdoccode")+" n. "+
	           		 Globs.getDocNum(values.getInt("effett_rifdocnum"), values.getString("effett_rifdocgroup"), values.getInt("effett_cliforcode")) + " del "+
	           		 Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, values.getString("effett_rifdocdate"))+ " rata "+
	           		 values.getString("effett_numrata") + " Scadenza "+ 
	           		 Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, values.getString("effett_dtscaden"));
	           	if (!values.getInt("effett_distinta").equals(0)) {
	           		movcon_noteriga = movcon_noteriga.concat(" - Distinta " + values.getInt("effett_distinta") + "/" + values.getInt("effett_annodistinta"));
	           	}
	        	Double effett_imprata = values.getDouble("effett_imprata");
	        	acc_importo += effett_imprata;
	        	if (!values.getDouble("effett_impabbuono").equals(Globs.DEF_DOUBLE)) {
	        		effett_imprata += values.getDouble("effett_impabbuono");
	        		if (effett_type.equals(0)) {
	        			cli_abbuono += values.getDouble("effett_impabbuono");
	        		}
	        		else if (effett_type.equals(1)) {
	        			for_abbuono += values.getDouble("effett_impabbuono");
	        		}
	        	}
	        	Double impdoc_val = Globs.DEF_DOUBLE;
				DatabaseActions tab_clifor = new DatabaseActions(context, conn, "clifor", gl.applic);
			    tab_clifor.where.put("clifor_codetype", effett_type);
			    tab_clifor.where.put("clifor_code", values.getInt("effett_cliforcode"));
				MyHashMap clifor = DatabaseActions.getMyHashMapFromRS(tab_clifor.select());
			    
				tab_movcon.values.put("movcon_date", regcon_date);
				tab_movcon.values.put("movcon_num", regcon_num);
				tab_movcon.values.put("movcon_riga", idxrow_movcon += 1);
				tab_movcon.values.put("movcon_dtcompetenza", regcon_date);
				tab_movcon.values.put("movcon_mastro", clifor.getInt("clifor_mastro"));
				tab_movcon.values.put("movcon_conto", clifor.getInt("clifor_conto"));
				tab_movcon.values.put("movcon_sottoconto", clifor.getInt("clifor_code"));
				tab_movcon.values.put("movcon_descsottoconto", values.getString("effett_clifordesc"));
				tab_movcon.values.put("movcon_causconta", causcon_code);
				tab_movcon.values.put("movcon_doccode", values.getString("effett_code"));
				tab_movcon.values.put("movcon_docdate", values.getDateDB("effett_date"));
				tab_movcon.values.put("movcon_docnum", values.getInt("effett_num"));
				tab_movcon.values.put("movcon_docgroup", values.getString("effett_group"));
				tab_movcon.values.put("movcon_rifdoccode", values.getString("effett_rifdoccode"));
				tab_movcon.values.put("movcon_rifdocdate", values.getDateDB("effett_rifdocdate"));
				tab_movcon.values.put("movcon_rifdocnum", values.getInt("effett_rifdocnum"));
				tab_movcon.values.put("movcon_rifdocgroup", values.getString("effett_rifdocgroup"));
				tab_movcon.values.put("movcon_importo", effett_imprata);
				tab_movcon.values.put("movcon_sezione", sezione_clifor);
				tab_movcon.values.put("movcon_typepartita", 0);
				tab_movcon.values.put("movcon_tipoconto", effett_type);
				tab_movcon.values.put("movcon_numgiornale", new Integer(0));
				tab_movcon.values.put("movcon_valcambio", impdoc_val);
				tab_movcon.values.put("movcon_noteriga", movcon_noteriga);
	            tab_movcon.where.put("movcon_date", regcon_date);
	            tab_movcon.where.put("movcon_num", regcon_num);
	            tab_movcon.where.put("movcon_riga", idxrow_movcon);
				ret = tab_movcon.insert(Globs.DB_ALL);
		        if (!ret) {
		        	Globs.mexbox(context, "Errore", "Errore salvataggio riga soggetto della registrazione contabile!",JOptionPane.ERROR_MESSAGE);
		        	return false;
		        }
				ret = Gest_Cont.aggiorna_progrcont(conn, context, gl.applic, null, false, tab_movcon.values, false);
		        if (!ret) {
		        	return false;
		        }
				if (causcon.getInt("causcon_abilprovvig").equals(2) && (effett_type == Clifor.TYPE_CLI) && (sezione_clifor == 1)) {
		        	Gest_Provv.incpag_provv(conn, context, gl.applic, tab_movcon.values.getString("movcon_rifdoccode"),
							  		   		tab_movcon.values.getDateDB("movcon_rifdocdate"), tab_movcon.values.getInt("movcon_rifdocnum"), tab_movcon.values.getString("movcon_rifdocgroup"),
							  		   		regcon_date, effett_type, tab_movcon.values.getInt("movcon_sottoconto"), tab_movcon.values.getDouble("movcon_importo"));
		        }
		        aggiorna_partite(conn, context, gl.applic, effett_type, tab_movcon.values.getInt("movcon_mastro"), tab_movcon.values.getInt("movcon_conto"),
		        		tab_movcon.values.getInt("movcon_sottoconto"), tab_movcon.values.getString("movcon_rifdoccode"), tab_movcon.values.getDateDB("movcon_rifdocdate"),
		        		tab_movcon.values.getInt("movcon_rifdocnum"), tab_movcon.values.getString("movcon_rifdocgroup"), null, false);
		        // QUERY UPDATE DELL'EFFETTO
		        String query_upd = "UPDATE effett" + " SET " +
		                "effett_causcontab = '"+ tab_movcon.values.getString("movcon_causconta")+"'"+","+
		                "effett_dtcontab"+" = '" + tab_movcon.values.getDateDB("movcon_date")+"'"+","+
		                "effett_numcontab"+" = " + tab_movcon.values.getDateDB("movcon_num")+","+
		                "effett_rigcontab"+" = " + tab_movcon.values.getString("movcon_riga") +
		             " WHERE " + "effett_code"+" = '" + tab_movcon.values.getString("movcon_doccode") +"'"+
		             " AND " + "effett_date"+" = '" + tab_movcon.values.getDateDB("movcon_docdate") + "'" +
		             " AND " + "effett_num"+" = " + tab_movcon.values.getInt("movcon_docnum") +
		             " AND " + "effett_group"+" = '" + tab_movcon.values.getString("movcon_docgroup") + "'"+
		             " AND " + "effett_type"+" = " + effett_type +
		             " AND " + "effett_cliforcode"+" = " + tab_movcon.values.getInt("movcon_sottoconto")+
		             " AND " + "effett_numrata"+" = " + values.getInt("effett_numrata");
		        // SE E' UNA RATA INSOLUTA --> IMPOSTO COMUNQUE INCASSATA ED E' STATO FATTO IL MOVIMENTO DI INCASSO
		        if (values.getInt("effett_effetinsol").equals(1)) {
			        query_upd = "UPDATE effett" + " SET " +
		                "effett_effetinsol"+" = " + 2+","+
			        	"effett_dtincassins"+" = '" + tab_movcon.values.getDateDB("movcon_date")+"'"+","+
			            "effett_numincassins"+" = " + tab_movcon.values.getDateDB("movcon_num")+","+
			            "effett_rigincassins"+" = " + tab_movcon.values.getString("movcon_riga") +
			         " WHERE " + "effett_code"+" = '" + tab_movcon.values.getString("movcon_doccode") +"'"+
			         " AND " + "effett_date"+" = '" + tab_movcon.values.getDateDB("movcon_docdate") + "'" +
			         " AND " + "effett_num"+" = " + tab_movcon.values.getInt("movcon_docnum") +
			         " AND " + "effett_group"+" = '" + tab_movcon.values.getString("movcon_docgroup") + "'"+
			         " AND " + "effett_type"+" = " + effett_type +
			         " AND " + "effett_cliforcode"+" = " + tab_movcon.values.getInt("movcon_sottoconto")+
			         " AND " + "effett_numrata"+" = " + values.getInt("effett_numrata");
		        }
				DatabaseActions tmp_effett = new DatabaseActions(context, conn, "effett", gl.applic, false, false, false);
				ret = tmp_effett.insupddelQuery(query_upd);
		        if (!ret) {
		        	String err = " effetto "+ tab_movcon.values.getString("movcon_doccode")+" n. "+
		        			tab_movcon.values.getInt("movcon_docnum")+" del "+
		        			tab_movcon.values.getDateDB("movcon_docdate")+" rata "+values.getInt("effett_numrata");
		        	Globs.mexbox(context, "Errore", "Errore scrittura riferimenti: \n\n"+err, JOptionPane.ERROR_MESSAGE);
		        }	        	
        	}
        	// SE E' UN EFFETTO RIEPILOGATIVO aggiorno l'effetto
        	if (roweff.getInt("effett_typeffet").equals(2)) {
		        String query_upd = "UPDATE effett" + " SET " +
		                "effett_causcontab = '"+ causcon_code+"'"+","+
		                "effett_dtcontab"+" = '" + regcon_date+"'"+","+
		                "effett_numcontab"+" = " + regcon_num+","+
		                "effett_rigcontab"+" = " + 1 +
		             " WHERE " + "effett_code"+" = '" + roweff.getString("effett_code") +"'"+
		             " AND " + "effett_date"+" = '" + roweff.getDateDB("effett_date") + "'" +
		             " AND " + "effett_num"+" = " + roweff.getInt("effett_num") +
		             " AND " + "effett_group"+" = '" + roweff.getString("effett_group") + "'"+
		             " AND " + "effett_type"+" = " + effett_type +
		             " AND " + "effett_cliforcode"+" = " + roweff.getInt("effett_cliforcode")+
		             " AND " + "effett_numrata"+" = " + roweff.getInt("effett_numrata");
		        // SE E' UNA RATA INSOLUTA --> IMPOSTO COMUNQUE INCASSATA ED E' STATO FATTO IL MOVIMENTO DI INCASSO
		        if (roweff.getInt("effett_effetinsol").equals(1)) {
			        query_upd = "UPDATE effett" + " SET " +
		                "effett_effetinsol"+" = " + 2+","+
			        	"effett_dtincassins"+" = '" + regcon_date+"'"+","+
			            "effett_numincassins"+" = " + regcon_num+","+
			            "effett_rigincassins"+" = " + 1 +
			         " WHERE " + "effett_code"+" = '" + roweff.getString("effett_code") +"'"+
			         " AND " + "effett_date"+" = '" + roweff.getDateDB("effett_date") + "'" +
			         " AND " + "effett_num"+" = " + roweff.getInt("effett_num") +
			         " AND " + "effett_group"+" = '" + roweff.getString("effett_group") + "'"+
			         " AND " + "effett_type"+" = " + effett_type +
			         " AND " + "effett_cliforcode"+" = " + roweff.getInt("effett_cliforcode")+
			         " AND " + "effett_numrata"+" = " + roweff.getInt("effett_numrata");
		        }
				DatabaseActions tmp_effett = new DatabaseActions(context, conn, "effett", gl.applic, false, false, false);
				ret = tmp_effett.insupddelQuery(query_upd);
		        if (!ret) {
		        	String err = " effetto "+ roweff.getString("effett_code")+" n. "+
		        			roweff.getInt("effett_num")+" del "+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, roweff.getDateDB("effett_date"))+" rata "+
		        			roweff.getInt("effett_numrata");
		        	Globs.mexbox(context, "Errore", "Errore scrittura riferimenti: \n\n"+err, JOptionPane.ERROR_MESSAGE);
		        }	        	        		
        	}
        }
		// SPESE DI INCASSO
		if (!spese.equals(Globs.DEF_DOUBLE)) {
			Double spese_val = Globs.DEF_DOUBLE;
			DatabaseActions tab_pconti = new DatabaseActions(context, conn, "pconti", gl.applic);
			tab_pconti.where.put("pconti_mastro", causcon.getInt("causcon_contrmerci_mm"));
			tab_pconti.where.put("pconti_conto", causcon.getInt("causcon_contrmerci_cc"));
			tab_pconti.where.put("pconti_sottoconto", causcon.getInt("causcon_contrmerci_ss"));
			MyHashMap pconti = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
		    if (pconti == null) {
		    	pconti = new MyHashMap();
		    	pconti.put("pconti_descript", Lang.traduci("Conto inesistente"));
		    }
        	tab_movcon.values.put("movcon_riga", idxrow_movcon += 1);
        	tab_movcon.values.put("movcon_doccode", Globs.DEF_STRING);
        	tab_movcon.values.put("movcon_docdate", Globs.DEF_DATE);
        	tab_movcon.values.put("movcon_docnum", Globs.DEF_INT);
        	tab_movcon.values.put("movcon_docgroup", Globs.DEF_STRING);
        	tab_movcon.values.put("movcon_rifdoccode", Globs.DEF_STRING);
        	tab_movcon.values.put("movcon_rifdocdate", Globs.DEF_DATE);
        	tab_movcon.values.put("movcon_rifdocnum", Globs.DEF_INT);
        	tab_movcon.values.put("movcon_rifdocgroup", Globs.DEF_STRING);
        	tab_movcon.values.put("movcon_mastro", causcon.getInt("causcon_contrmerci_mm"));
        	tab_movcon.values.put("movcon_conto", causcon.getInt("causcon_contrmerci_cc"));
        	tab_movcon.values.put("movcon_sottoconto", causcon.getInt("causcon_contrmerci_ss"));
        	tab_movcon.values.put("movcon_descsottoconto", pconti.getString("pconti_descript"));
        	tab_movcon.values.put("movcon_importo", spese);
        	tab_movcon.values.put("movcon_sezione", sezione_clifor);
        	tab_movcon.values.put("movcon_typepartita", 1);
        	tab_movcon.values.put("movcon_tipoconto", 2);
        	tab_movcon.values.put("movcon_valcambio", spese_val);
        	tab_movcon.values.put("movcon_noteriga", note);
	        ret = tab_movcon.insert(Globs.DB_ALL);
	        if (!ret) {
	        	Globs.mexbox(context, "Errore", "Errore salvataggio riga contropartita spese della registrazione contabile!",JOptionPane.ERROR_MESSAGE);
	        	return false;
	        }
			ret = Gest_Cont.aggiorna_progrcont(conn, context, gl.applic, null, false, tab_movcon.values, false);
	        if (!ret) {
	        	return false;
	        }
		}
        // ABBUONI
        if (!cli_abbuono.equals(Globs.DEF_DOUBLE) || !for_abbuono.equals(Globs.DEF_DOUBLE)) {
        	DatabaseActions tab_pconti = null;
        	for (Integer clifor_type=0; clifor_type <= 1; clifor_type++) {
        		if ((clifor_type.equals(Clifor.TYPE_CLI) && cli_abbuono.equals(Globs.DEF_DOUBLE)) ||
        				(clifor_type.equals(Clifor.TYPE_FOR) && for_abbuono.equals(Globs.DEF_DOUBLE)))
        			continue;
        		tab_movcon.values.put("movcon_riga", idxrow_movcon += 1);
		        tab_movcon.values.put("movcon_rifdoccode", new String(Globs.DEF_STRING));
		        tab_movcon.values.put("movcon_rifdocdate", new String(Globs.DEF_DATE));
		        tab_movcon.values.put("movcon_rifdocnum", new Integer(Globs.DEF_INT));
		        tab_movcon.values.put("movcon_rifdocgroup", new String(Globs.DEF_STRING));
	        	Double abbuono = Globs.DEF_DOUBLE;
	        	if (clifor_type.equals(Clifor.TYPE_CLI)) {
	        		abbuono = Globs.DoubleRound(cli_abbuono, Main.gv.decconto);
	        	}
	        	else if (clifor_type.equals(Clifor.TYPE_FOR)) {
	        		abbuono = Globs.DoubleRound(for_abbuono, Main.gv.decconto);
	        	}
	        	Double abbuono_val = Globs.DEF_DOUBLE;
	        	if (abbuono.compareTo(Globs.DEF_DOUBLE) < 0) {
					tab_pconti = new DatabaseActions(context, conn, "pconti", gl.applic);
					tab_pconti.where.put("pconti_mastro", causcon.getInt("causcon_contrdareabb_mm"));
					tab_pconti.where.put("pconti_conto", causcon.getInt("causcon_contrdareabb_cc"));
					tab_pconti.where.put("pconti_sottoconto", causcon.getInt("causcon_contrdareabb_ss"));
					MyHashMap pconti_dare = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
				    if (pconti_dare == null) {
				    	pconti_dare = new MyHashMap();
				    	pconti_dare.put("pconti_descript", Lang.traduci("Conto inesistente"));
				    	Globs.mexbox(context,"Attenzione","Contropartita degli abbuoni in dare non valida o inesistente nella tabella delle causali contabili!\n\n"+
				    			"Si prega di ricontrollare la registrazione contabile.",JOptionPane.WARNING_MESSAGE);
				    }
		        	tab_movcon.values.put("movcon_mastro", causcon.getInt("causcon_contrdareabb_mm"));
		        	tab_movcon.values.put("movcon_conto", causcon.getInt("causcon_contrdareabb_cc"));
		        	tab_movcon.values.put("movcon_sottoconto", causcon.getInt("causcon_contrdareabb_ss"));
		        	tab_movcon.values.put("movcon_descsottoconto", pconti_dare.getString("pconti_descript"));
		        	tab_movcon.values.put("movcon_importo", Math.abs(abbuono));
		        	tab_movcon.values.put("movcon_sezione", 0);
	        	}
	        	else {
	        		tab_pconti = new DatabaseActions(context, conn, "pconti", gl.applic);
					tab_pconti.where.put("pconti_mastro", causcon.getInt("causcon_contravereabb_mm"));
					tab_pconti.where.put("pconti_conto", causcon.getInt("causcon_contravereabb_cc"));
					tab_pconti.where.put("pconti_sottoconto", causcon.getInt("causcon_contravereabb_ss"));
					MyHashMap pconti_avere = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
				    if (pconti_avere == null) {
				    	pconti_avere = new MyHashMap();
				    	pconti_avere.put("pconti_descript", Lang.traduci("Conto inesistente"));
				    	Globs.mexbox(context,"Attenzione","Contropartita degli abbuoni in avere non valida o inesistente nella tabella delle causali contabili!\n\n"+
				    			"Si prega di ricontrollare la registrazione contabile.",JOptionPane.WARNING_MESSAGE);
				    }
		        	tab_movcon.values.put("movcon_mastro", causcon.getInt("causcon_contravereabb_mm"));
		        	tab_movcon.values.put("movcon_conto", causcon.getInt("causcon_contravereabb_cc"));
		        	tab_movcon.values.put("movcon_sottoconto", causcon.getInt("causcon_contravereabb_ss"));
		        	tab_movcon.values.put("movcon_descsottoconto", pconti_avere.getString("pconti_descript"));
		        	tab_movcon.values.put("movcon_importo", abbuono);
		        	tab_movcon.values.put("movcon_sezione", 1);
	        	}
	        	tab_movcon.values.put("movcon_typepartita", 1);
	        	tab_movcon.values.put("movcon_tipoconto", 2);
	        	tab_movcon.values.put("movcon_valcambio", abbuono_val);
	        	tab_movcon.values.put("movcon_noteriga", note);
		        ret = tab_movcon.insert(Globs.DB_ALL);
		        if (!ret) {
		        	Globs.mexbox(context, "Errore", "Errore salvataggio riga contropartita abbuoni della registrazione contabile!",JOptionPane.ERROR_MESSAGE);
		        	return false;
		        }
				ret = Gest_Cont.aggiorna_progrcont(conn, context, gl.applic, null, false, tab_movcon.values, false);
		        if (!ret) {
		        	return false;
		        }
        	}
        	
        }
        // CONTROPARTITA INCASSO/PAGAMENTO
		Double imppag_val = Globs.DEF_DOUBLE;
		DatabaseActions tab_pconti = new DatabaseActions(context, conn, "pconti", gl.applic);
		tab_pconti.where.put("pconti_mastro", contrpar_mm);
		tab_pconti.where.put("pconti_conto", contrpar_cc);
		tab_pconti.where.put("pconti_sottoconto", contrpar_ss);
		MyHashMap pconti = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
	    if (pconti == null) {
	    	pconti = new MyHashMap();
	    	pconti.put("pconti_descript", Lang.traduci("Conto inesistente"));
	    }
//		Le spese si sommano all'importo della contropartita
		if (!spese.equals(Globs.DEF_DOUBLE)) {
			acc_importo += spese;
			
		}
		acc_importo = Globs.DoubleRound(acc_importo, Main.gv.decconto);
    	tab_movcon.values.put("movcon_date", regcon_date);
    	tab_movcon.values.put("movcon_num", regcon_num);
    	tab_movcon.values.put("movcon_riga", idxrow_movcon += 1);
    	tab_movcon.values.put("movcon_doccode", Globs.DEF_STRING);
    	tab_movcon.values.put("movcon_docdate", Globs.DEF_DATE);
    	tab_movcon.values.put("movcon_docnum", Globs.DEF_INT);
    	tab_movcon.values.put("movcon_docgroup", Globs.DEF_STRING);
    	tab_movcon.values.put("movcon_rifdoccode", Globs.DEF_STRING);
    	tab_movcon.values.put("movcon_rifdocdate", Globs.DEF_DATE);
    	tab_movcon.values.put("movcon_rifdocnum", Globs.DEF_INT);
    	tab_movcon.values.put("movcon_rifdocgroup", Globs.DEF_STRING);
    	tab_movcon.values.put("movcon_mastro", contrpar_mm);
    	tab_movcon.values.put("movcon_conto", contrpar_cc);
    	tab_movcon.values.put("movcon_sottoconto", contrpar_ss);
    	tab_movcon.values.put("movcon_descsottoconto", pconti.getString("pconti_descript"));
    	tab_movcon.values.put("movcon_importo", acc_importo);
    	tab_movcon.values.put("movcon_sezione", sezione_contab);
    	tab_movcon.values.put("movcon_typepartita", 1);
    	tab_movcon.values.put("movcon_tipoconto", 2);
    	tab_movcon.values.put("movcon_valcambio", imppag_val);
    	tab_movcon.values.put("movcon_noteriga", note);
	    tab_movcon.where.put("movcon_date", regcon_date);
	    tab_movcon.where.put("movcon_num", regcon_num);
	    tab_movcon.where.put("movcon_riga", idxrow_movcon);
        ret = tab_movcon.insert(Globs.DB_ALL);
        if (!ret) {
        	Globs.mexbox(context, "Errore", "Errore salvataggio riga contropartita incasso/pagamento della registrazione contabile!",JOptionPane.ERROR_MESSAGE);
        	return false;
        }
		ret = Gest_Cont.aggiorna_progrcont(conn, context, gl.applic, null, false, tab_movcon.values, false);
        if (!ret) {
        	return false;
        }		
		return true;
	}

	// --------------------------------------------------------------------------------------
	// Rilevo insoluto
	// --------------------------------------------------------------------------------------
	public boolean rilevinsol_eff(ArrayList<MyHashMap> vett_docs, String regcon_date, String note, String causcon_code, 
			Integer effett_type, Double spese, Integer contrpar_mm, Integer contrpar_cc, Integer contrpar_ss)
	{
		boolean ret = true;

		if (causcon_code == null)
		{
			Globs.mexbox(context, "Attenzione", "Causale contabile non valida o inesistente!", JOptionPane.WARNING_MESSAGE);
			return false;
		}

		// Contropartita delle spese
		int contrparspe_mm = Globs.DEF_INT, contrparspe_cc = Globs.DEF_INT, contrparspe_ss = Globs.DEF_INT;
		// A missing causale leads to the else branch at the end. Nothing is written in that case.
		causcon = DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(conn, causcon_code));
		if (causcon != null)
		{
			if (contrpar_mm == null)
				contrpar_mm = 0;
			if (contrpar_cc == null)
				contrpar_cc = 0;
			if (contrpar_ss == null)
				contrpar_ss = 0;
			// Zero and null are treated as "not given", assuming DEF_INT is the zero default. In
			// that case the contra account comes from the causale: the credit contra for type 0,
			// the debit contra for type 1.
			if (contrpar_mm.equals(Globs.DEF_INT) && contrpar_cc.equals(Globs.DEF_INT) && contrpar_ss.equals(Globs.DEF_INT))
			{
				if (effett_type != null && effett_type.equals(0))
				{
					contrpar_mm = causcon.getInt("causcon_contravere_mm");
					contrpar_cc = causcon.getInt("causcon_contravere_cc");
					contrpar_ss = causcon.getInt("causcon_contravere_ss");
				}
				else
				if (effett_type != null && effett_type.equals(1))
				{
					contrpar_mm = causcon.getInt("causcon_contrdare_mm");
					contrpar_cc = causcon.getInt("causcon_contrdare_cc");
					contrpar_ss = causcon.getInt("causcon_contrdare_ss");
				}
			}

			// The contra account is checked before any lock is taken or anything is written. A
			// failed check only warns.
			if (!GlobsBase.checkPconti(conn, contrpar_mm, contrpar_cc, contrpar_ss, true))
			{
				Globs.mexbox(context, "Attenzione", "Contropartita ("+contrpar_mm+" - "+contrpar_cc+" - "+contrpar_ss+") non valida o inesistente!", JOptionPane.WARNING_MESSAGE);
				return false;
			}
			// The expense account uses the opposite side of the causale from the one used for the
			// contra account. For any other type it uses the merci account.
			if (effett_type != null && effett_type.equals(0))
			{
				contrparspe_mm = causcon.getInt("causcon_contrdare_mm");
				contrparspe_cc = causcon.getInt("causcon_contrdare_cc");
				contrparspe_ss = causcon.getInt("causcon_contrdare_ss");
			}
			else
			if (effett_type != null && effett_type.equals(1))
			{
				contrparspe_mm = causcon.getInt("causcon_contravere_mm");
				contrparspe_cc = causcon.getInt("causcon_contravere_cc");
				contrparspe_ss = causcon.getInt("causcon_contravere_ss");
			}
			else
			{
				contrparspe_mm = causcon.getInt("causcon_contrmerci_mm");
				contrparspe_cc = causcon.getInt("causcon_contrmerci_cc");
				contrparspe_ss = causcon.getInt("causcon_contrmerci_ss");
			}

			// The expense account is required only when expenses are given. spese must not be null
			// here.
			if (!spese.equals(Globs.DEF_DOUBLE))
			{
				if (!GlobsBase.checkPconti(conn, contrparspe_mm, contrparspe_cc, contrparspe_ss, true))
				{
					Globs.mexbox(context, "Attenzione", "Inserire nella contropartita dare/avere o merci della causale contabile il conto delle spese.", JOptionPane.WARNING_MESSAGE);
					return false;
				}
			}

			if (regcon_date == null || regcon_date.isEmpty())
				regcon_date = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
			Integer regcon_num = Globs.DEF_INT;
			Integer idxrow_movcon = Globs.DEF_INT;
			Double acc_importo = Globs.DEF_DOUBLE;

			String chiavelock_pnota = Globs.DEF_STRING;

			// Controllo che non sia gia' stato fornito un numero di prima nota
			if (regcon_num.equals(Globs.DEF_INT))
			{
				// Calcolo il numero di prima nota dal protocollo, bloccandolo durante l'operazione
				chiavelock_pnota = "tabprot"+Globs.AZIENDA.getString("azienda_protnota")+Globs.getCampoData(1, regcon_date);
				MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock_pnota);
				// The dialog offers only a retry button, so the loop waits until the other
				// operator frees the lock. Any other dialog result leaves without writing and
				// without taking the lock.
				while (lock != null)
				{
					String mex = Lang.traduci("Il Protocollo prima nota è occupato dal seguente operatore: ")+lock.getString("lockrec_mexinfo")+"\n\n";
					Object[] btn = {Lang.traduci("    Riprova    ")};
					int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.OK_OPTION, null, btn, btn[0], false);
					if (retmsg == JOptionPane.OK_OPTION)
					{
						lock = Globs.DB.isLockDB(conn, chiavelock_pnota);
					}
					else
					{
						return false;
					}
				}
				// The lock is taken before the protocol is read and held until setLastProt has
				// stored the used number. Two sessions therefore cannot both take the same number.
				Globs.DB.setLockDB(conn, gl.applic, chiavelock_pnota);

				// Leggo il protocollo prima nota
				MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, gl.applic, Globs.AZIENDA.getString("azienda_protnota"), Globs.getCampoData(1, regcon_date), null);
				// Every exit between setLockDB and the release further down must call freeLockDB
				// first, or the protocol stays locked for other operators.
				if (tabprot == null)
				{
					Globs.DB.freeLockDB(conn, chiavelock_pnota);
					Globs.mexbox(context, "Attenzione", "Protocollo prima nota inesistente, non verrà eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
					return false;
				}
				regcon_num = tabprot.getInt("tabprot_currprotint");
			}
			// Controllo se il numero di registrazione prima nota è libero
			if (!getNumPnotaLibero(conn, regcon_date, regcon_num))
			{
				regcon_num = getLastNumPnota(conn, regcon_date);
			}


			Integer sezione_clifor = 0;
			Integer sezione_contab = 0;
			// Only 0 and 1 are accepted here: for 0 the customer/supplier rows go in section 0 and
			// the contra row in section 1, for 1 the reverse. Any other type ends the method
			// without writing, after the protocol lock is released. A null type fails before this
			// point.
			if (effett_type.equals(0))
			{
				sezione_clifor = 0;
				sezione_contab = 1;
			}
			else
			if (effett_type.equals(1))
			{
				sezione_clifor = 1;
				sezione_contab = 0;
			}
			else
			{
				Globs.mexbox(context, "Attenzione", "In questo documento non è possibile eseguire nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
				Globs.DB.freeLockDB(conn, chiavelock_pnota);
				return false;
			}


			// Inserisco la testata
			tab_regcon = new DatabaseActions(context, conn, "regcon", gl.applic);
			tab_regcon.values.put("regcon_date", regcon_date);
			tab_regcon.values.put("regcon_num", regcon_num);
			tab_regcon.values.put("regcon_dtcompetenza", regcon_date);
			tab_regcon.values.put("regcon_causconta", causcon_code);
			tab_regcon.values.put("regcon_doccode", null);
			tab_regcon.values.put("regcon_docdate", null);
			tab_regcon.values.put("regcon_docnum", null);
			tab_regcon.values.put("regcon_docgroup", null);
			tab_regcon.values.put("regcon_rifdoccode", null);
			tab_regcon.values.put("regcon_rifdocdate", null);
			tab_regcon.values.put("regcon_rifdocnum", null);
			tab_regcon.values.put("regcon_rifdocgroup", null);
			tab_regcon.values.put("regcon_codregiva", null);
			tab_regcon.values.put("regcon_protregiva", null);
			tab_regcon.values.put("regcon_numregiva", null);
			tab_regcon.values.put("regcon_valutadoc", null);
			tab_regcon.values.put("regcon_valcambiodoc", null);
			tab_regcon.values.put("regcon_dtvalutadoc", null);
			tab_regcon.values.put("regcon_note", note);
			tab_regcon.values.put("regcon_utlastagg", Globs.UTENTE.getString("utenti_name"));
			tab_regcon.values.put("regcon_dtlastagg", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));

			tab_regcon.where.put("regcon_date", regcon_date);
			tab_regcon.where.put("regcon_num", regcon_num);

			ret = tab_regcon.insert(Globs.DB_ALL);
			if (!ret)
			{
				Globs.mexbox(context, "Errore", "Errore salvataggio testata registrazione contabile!", JOptionPane.ERROR_MESSAGE);
				Globs.DB.freeLockDB(conn, chiavelock_pnota);
				return false;
			}

			// Aggiorno il numero di registrazione
			ret = Tabprot.setLastProt(context, conn, Globs.AZIENDA.getString("azienda_protnota"), Globs.getCampoData(1, regcon_date), regcon_num, true);
			if (!ret)
			{
				Globs.mexbox(context, "Errore", "Errore salvataggio numero protocollo registrazione contabile!", JOptionPane.ERROR_MESSAGE);
				Globs.DB.freeLockDB(conn, chiavelock_pnota);
				return false;
			}
			// The lock is released here, before the detail rows. A failure on a later row returns
			// false while the header and the protocol number are already written.
			Globs.DB.freeLockDB(conn, chiavelock_pnota);


			// Inserisco le righe contabili
			tab_movcon = new DatabaseActions(context, conn, "movcon", gl.applic);
			DatabaseActions tmp_effett = new DatabaseActions(context, conn, "effett", gl.applic, false, false, false);
			Double speseins_unit = Globs.DEF_DOUBLE;
			if (!Globs.checkNullZero(spese))
				speseins_unit = Globs.DoubleRound(spese/vett_docs.size(), Main.gv.decconto);

			// Righe dei soggetti
			for (int x=0; x < vett_docs.size(); x++)
			{
				MyHashMap roweff = vett_docs.get(x);

				String movcon_noteriga = "Registrazione insoluto ";
				if (!roweff.getInt("effett_distinta").equals(Globs.DEF_INT))
					movcon_noteriga = movcon_noteriga+"distinta "+roweff.getInt("effett_distinta")+"/"+roweff.getInt("effett_annodistinta")+" - ";
				movcon_noteriga = movcon_noteriga+"Scadenza "+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, roweff.getDateDB("effett_dtscaden"));
				// This accumulates every bill instalment, so the contra row balances the sum of
				// the customer/supplier rows.
				acc_importo += roweff.getDouble("effett_imprata");
				Double impdoc_val = Globs.DEF_DOUBLE;

				DatabaseActions tab_clifor = new DatabaseActions(context, conn, "clifor", gl.applic);
				tab_clifor.where.put("clifor_codetype", effett_type);
				tab_clifor.where.put("clifor_code", roweff.getInt("effett_cliforcode"));
				// The lookup uses effett_type as clifor_codetype, so a customer or supplier is
				// looked up to match the bill type. clifor must be found for this row's account
				// fields to be filled.
				MyHashMap clifor = DatabaseActions.getMyHashMapFromRS(tab_clifor.select());

				tab_movcon.values.put("movcon_date", regcon_date);
				tab_movcon.values.put("movcon_num", regcon_num);
				// Row numbers start from DEF_INT and are pre-incremented, so each row, including
				// the expense and contra rows, gets the next number in order under the same date
				// and number.
				tab_movcon.values.put("movcon_riga", ++idxrow_movcon);
				tab_movcon.values.put("movcon_dtcompetenza", regcon_date);
				tab_movcon.values.put("movcon_mastro", clifor.getInt("clifor_mastro"));
				tab_movcon.values.put("movcon_conto", clifor.getInt("clifor_conto"));
				tab_movcon.values.put("movcon_sottoconto", clifor.getInt("clifor_code"));
				tab_movcon.values.put("movcon_descsottoconto", roweff.getString("effett_clifordesc"));
				tab_movcon.values.put("movcon_causconta", causcon_code);
				tab_movcon.values.put("movcon_doccode", roweff.getString("effett_code"));
				tab_movcon.values.put("movcon_docdate", roweff.getDateDB("effett_date"));
				tab_movcon.values.put("movcon_docnum", roweff.getInt("effett_num"));
				tab_movcon.values.put("movcon_docgroup", roweff.getString("effett_group"));
				tab_movcon.values.put("movcon_rifdoccode", roweff.getString("effett_rifdoccode"));
				tab_movcon.values.put("movcon_rifdocdate", roweff.getDateDB("effett_rifdocdate"));
				tab_movcon.values.put("movcon_rifdocnum", roweff.getInt("effett_rifdocnum"));
				tab_movcon.values.put("movcon_rifdocgroup", roweff.getString("effett_rifdocgroup"));
				tab_movcon.values.put("movcon_importo", roweff.getDouble("effett_imprata"));
				tab_movcon.values.put("movcon_sezione", sezione_clifor);
				tab_movcon.values.put("movcon_typepartita", 0);
				tab_movcon.values.put("movcon_tipoconto", effett_type);
				tab_movcon.values.put("movcon_numgiornale", new Integer(0));
				tab_movcon.values.put("movcon_valcambio", impdoc_val);
				tab_movcon.values.put("movcon_noteriga", movcon_noteriga);

				tab_movcon.where.put("movcon_date", regcon_date);
				tab_movcon.where.put("movcon_num", regcon_num);
				tab_movcon.where.put("movcon_riga", idxrow_movcon);

				ret = tab_movcon.insert(Globs.DB_ALL);
				if (!ret)
				{
					Globs.mexbox(context, "Errore", "Errore salvataggio riga soggetto della registrazione contabile!", JOptionPane.ERROR_MESSAGE);
					return false;
				}
				
				// Aggiorno il progressivo contabile
				if (!aggiorna_progrcont(conn, context, gl.applic, null, false, tab_movcon.values, false))
				{
					return false;
				}

				// Aggiorno le partite
				aggiorna_partite(conn, context, gl.applic, effett_type, tab_movcon.values.getInt("movcon_mastro"), tab_movcon.values.getInt("movcon_conto"), tab_movcon.values.getInt("movcon_sottoconto"), 
						tab_movcon.values.getString("movcon_rifdoccode"), tab_movcon.values.getDateDB("movcon_rifdocdate"), tab_movcon.values.getInt("movcon_rifdocnum"), tab_movcon.values.getString("movcon_rifdocgroup"), 
						null, 
						false);

				// Aggiorno l'effetto inserendo le informazioni della registrazione d'insoluto
				String query_upd = 	"UPDATE effett SET effett_effetinsol = 1,"+
							"effett_dtreginsol = ?"+","+
							"effett_numreginsol"+" = "+tab_movcon.values.getDateDB("movcon_num")+","+
							"effett_rigreginsol"+" = "+tab_movcon.values.getString("movcon_riga")+","+
							"effett_speseinsol"+" = "+speseins_unit+
							" WHERE "+"effett_dtreginsol"+" = '"+Globs.DEF_DATE+"'"+
							" AND "+"effett_numreginsol"+" = "+Globs.DEF_INT+
							" AND "+"effett_rigreginsol"+" = "+Globs.DEF_INT+
							" AND "+"effett_dtincassins"+" = '"+Globs.DEF_DATE+"'"+
							" AND "+"effett_numincassins"+" = "+Globs.DEF_INT+
							" AND "+"effett_rigincassins"+" = "+Globs.DEF_INT+
							" AND "+"effett_code"+" = ?"+
							" AND "+"effett_date"+" = ?"+
							" AND "+"effett_num"+" = "+roweff.getInt("effett_num")+
							" AND "+"effett_group"+" = ?"+
							" AND "+"effett_type"+" = "+effett_type+
							" AND "+"effett_cliforcode"+" = "+roweff.getInt("effett_cliforcode")+
							" AND "+"effett_numrata"+" = "+roweff.getInt("effett_numrata");
				try (PreparedStatement ps_upd = conn.prepareStatement(query_upd))
				{
					ps_upd.setObject(1, tab_movcon.values.getDateDB("movcon_date"));
					ps_upd.setObject(2, roweff.getString("effett_code"));
					ps_upd.setObject(3, roweff.getDateDB("effett_date"));
					ps_upd.setObject(4, roweff.getString("effett_group"));
					ps_upd.executeUpdate();
					ret = true;
				}
				catch (SQLException e)
				{
					ret = false;
				}
				// A failed bill update shows a message but does not stop the loop. The accounting
				// rows already written stay.
				if (!ret)
				{
					String err = " effetto "+roweff.getString("effett_code")+" n. "+roweff.getInt("effett_num")+
							" del "+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, roweff.getDateDB("effett_date"))+
							" rata "+roweff.getInt("effett_numrata");
					Globs.mexbox(context, "Errore", "Errore aggiornamento estremi insoluto: \n\n"+err, JOptionPane.ERROR_MESSAGE);
				}
			}

			
			// Se sono state riportate le spese -> riga relativa alle spese
			if (!Globs.checkNullZero(spese))
			{
				Double spese_val = Globs.DEF_DOUBLE;

				// Riga del conto delle spese
				DatabaseActions tab_pconti = new DatabaseActions(context, conn, "pconti", gl.applic);
				tab_pconti.where.put("pconti_mastro", contrparspe_mm);
				tab_pconti.where.put("pconti_conto", contrparspe_cc);
				tab_pconti.where.put("pconti_sottoconto", contrparspe_ss);
				MyHashMap pconti = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
				if (pconti == null)
				{
					pconti = new MyHashMap();
					pconti.put("pconti_descript", Lang.traduci("Conto inesistente"));
				}

				// The expense row sits in the same section as the party rows. The contra row below
				// carries the expenses too, so the entry balances.
				tab_movcon.values.put("movcon_riga", ++idxrow_movcon);
				tab_movcon.values.put("movcon_doccode", Globs.DEF_STRING);
				tab_movcon.values.put("movcon_docdate", Globs.DEF_DATE);
				tab_movcon.values.put("movcon_docnum", Globs.DEF_INT);
				tab_movcon.values.put("movcon_docgroup", Globs.DEF_STRING);
				tab_movcon.values.put("movcon_rifdoccode", Globs.DEF_STRING);
				tab_movcon.values.put("movcon_rifdocdate", Globs.DEF_DATE);
				tab_movcon.values.put("movcon_rifdocnum", Globs.DEF_INT);
				tab_movcon.values.put("movcon_rifdocgroup", Globs.DEF_STRING);
				tab_movcon.values.put("movcon_mastro", contrparspe_mm);
				tab_movcon.values.put("movcon_conto", contrparspe_cc);
				tab_movcon.values.put("movcon_sottoconto", contrparspe_ss);
				tab_movcon.values.put("movcon_descsottoconto", pconti.getString("pconti_descript"));
				tab_movcon.values.put("movcon_importo", spese);
				// The expense row reuses the party section, but its where clause keeps the
				// previous row's number. Any change here must keep the key consistent.
				tab_movcon.values.put("movcon_sezione", sezione_clifor);
				tab_movcon.values.put("movcon_typepartita", 1);
				tab_movcon.values.put("movcon_tipoconto", 2);
				tab_movcon.values.put("movcon_valcambio", spese_val);
				tab_movcon.values.put("movcon_noteriga", note);

				ret = tab_movcon.insert(Globs.DB_ALL);
				if (!ret)
				{
					Globs.mexbox(context, "Errore", "Errore salvataggio riga contropartita spese della registrazione contabile!", JOptionPane.ERROR_MESSAGE);
					return false;
				}

				// Aggiorno il progressivo contabile
				if (!aggiorna_progrcont(conn, context, gl.applic, null, false, tab_movcon.values, false))
				{
					return false;
				}
			}

			
			// Riga della contropartita insoluto
			Double imppag_val = Globs.DEF_DOUBLE;

			DatabaseActions tab_pconti = new DatabaseActions(context, conn, "pconti", gl.applic);
			tab_pconti.where.put("pconti_mastro", contrpar_mm);
			tab_pconti.where.put("pconti_conto", contrpar_cc);
			tab_pconti.where.put("pconti_sottoconto", contrpar_ss);
			MyHashMap pconti = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
			if (pconti == null)
			{
				pconti = new MyHashMap();
				pconti.put("pconti_descript", Lang.traduci("Conto inesistente"));
			}

			// Se ho valorizzato le spese
			if (!spese.equals(Globs.DEF_DOUBLE))
				acc_importo += spese;

			// The total is rounded to the accounting decimals so that it matches the rounding used
			// on the posted amounts.
			acc_importo = Globs.DoubleRound(acc_importo, Main.gv.decconto);

			tab_movcon.values.put("movcon_date", regcon_date);
			tab_movcon.values.put("movcon_num", regcon_num);
			tab_movcon.values.put("movcon_riga", ++idxrow_movcon);
			tab_movcon.values.put("movcon_doccode", Globs.DEF_STRING);
			tab_movcon.values.put("movcon_docdate", Globs.DEF_DATE);
			tab_movcon.values.put("movcon_docnum", Globs.DEF_INT);
			tab_movcon.values.put("movcon_docgroup", Globs.DEF_STRING);
			tab_movcon.values.put("movcon_rifdoccode", Globs.DEF_STRING);
			tab_movcon.values.put("movcon_rifdocdate", Globs.DEF_DATE);
			tab_movcon.values.put("movcon_rifdocnum", Globs.DEF_INT);
			tab_movcon.values.put("movcon_rifdocgroup", Globs.DEF_STRING);
			tab_movcon.values.put("movcon_mastro", contrpar_mm);
			tab_movcon.values.put("movcon_conto", contrpar_cc);
			tab_movcon.values.put("movcon_sottoconto", contrpar_ss);
			tab_movcon.values.put("movcon_descsottoconto", pconti.getString("pconti_descript"));
			tab_movcon.values.put("movcon_importo", acc_importo);
			tab_movcon.values.put("movcon_sezione", sezione_contab);
			tab_movcon.values.put("movcon_typepartita", 1);
			tab_movcon.values.put("movcon_tipoconto", 2);
			tab_movcon.values.put("movcon_valcambio", imppag_val);
			tab_movcon.values.put("movcon_noteriga", note);

			tab_movcon.where.put("movcon_date", regcon_date);
			tab_movcon.where.put("movcon_num", regcon_num);
			tab_movcon.where.put("movcon_riga", idxrow_movcon);

			ret = tab_movcon.insert(Globs.DB_ALL);
			if (!ret)
			{
				Globs.mexbox(context, "Errore", "Errore salvataggio riga contropartita insoluto della registrazione contabile!", JOptionPane.ERROR_MESSAGE);
				return false;
			}

			// Aggiorno il progressivo contabile
			if (!aggiorna_progrcont(conn, context, gl.applic, null, false, tab_movcon.values, false))
			{
				return false;
			}

		}
		else
		{
			Globs.mexbox(context, "Attenzione", "Causale contabile inesistente, non verrà eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
			return false;
		}

		return true;
	}

    /**
     * Posts one asset depreciation entry per row of rscesp and/or copies the row's progressive
     * values back into the asset master record, depending on typecon. Returns false at the first
     * failure, after showing a message; earlier rows stay written, since no rollback is done here.
     */
    public boolean contabil_cespiti(ResultSet rscesp, 
    								String regcon_date,
    								/*0=tutto (Contabilizzazione + Aggiornamento in anagrafica),
    								  1=solo Contabilizzazione, 
    								  2=solo Aggiornamento in anagrafica)*/
    								int typecon,
    								MyProgressPanel progress
    								) {
    	boolean ret = true;
    	
    	try {
    		
    		//Controllo Abilitazioni per Causali Contabili
    		ArrayList<MyHashMap> abilcaus = Abilcaus.getCausAut(gl.applic);
    		
    		String causcon_code = Globs.DEF_STRING;
    		Integer regcon_num = Globs.DEF_INT;
    		DatabaseActions upd_cespanagr = null;
    		DatabaseActions upd_cespmov = null;
    		
    		// The cursor must already be positioned on the first row: the loop reads the current
    		// row before ever calling next(), and stops only once the cursor is past the last row.
    		// If the result set is empty and the cursor is not past the last row, the first read
    		// fails and is handled by the SQLException catch.
    		while (!rscesp.isAfterLast()) {

    			String strcesp = "Cespite: " + rscesp.getString("cespanagr_codecatfisc") + 
    					" - " + rscesp.getString("cespanagr_codecespite") + 
    					" - " + rscesp.getString("cespanagr_desccespite"); 
    			// The allocation code and description are appended only when the allocation
    			// description is non-empty; a null value here throws NullPointerException, which
    			// the SQLException catch does not handle.
    			if (!rscesp.getString("cespanagr_descdotaz").isEmpty())
    				strcesp = strcesp.concat(" / " + 
    						rscesp.getString("cespanagr_codedotaz") + 
	    					" - " + rscesp.getString("cespanagr_descdotaz"));
    			
    			String strcatgrp = "Gruppo fiscale = " + Globs.AZIENDA.getString("azienda_gruppocesp") + "\n" + 
    					"Categoria fiscale = " + rscesp.getString("cespanagr_codecatfisc") + "\n\n";
    			// cespmov_typeamm is used directly as an array index, so it must lie within the
    			// bounds of CESPMOV_TYPEAMM_ITEMS, otherwise ArrayIndexOutOfBoundsException is
    			// thrown.
    			String strtypeamm = GlobsBase.CESPMOV_TYPEAMM_ITEMS[rscesp.getInt("cespmov_typeamm")] + "\n\n";

    			if (typecon == 0 || typecon == 1) {

    				if (progress != null)
    					progress.setmex(1, "Contabilizzazione " + strcesp + "...");
    				
	    			//reperisce la causale contabile in base al tipo di ammortamento
    				causcon_code = null;
	    			ResultSet cespcatfisc = Cespcatfisc.findrecord(conn, rscesp.getString("cespmov_codecatfisc"));
	    			if (cespcatfisc == null) {
	    				Globs.mexbox(context, "Errore", "Categoria fiscale non valida o inesistente!\n\n" + strcesp + strcatgrp, JOptionPane.WARNING_MESSAGE);
	    				return false;
	    			}
	    			// The posting causal is chosen from the fiscal category according to the
	    			// depreciation type; any type that matches no branch leaves the code null and
	    			// stops the run below.
	    			if (rscesp.getInt("cespmov_typeamm") == Cespmov.TYPEAMM_NORM) {
	    				causcon_code = cespcatfisc.getString("cespcatfisc_causamm_norma");
	    			}
	    			else if (rscesp.getInt("cespmov_typeamm") == Cespmov.TYPEAMM_ANTIC) {
	    				causcon_code = cespcatfisc.getString("cespcatfisc_causamm_antic");
	    			}
	    			else if (rscesp.getInt("cespmov_typeamm") == Cespmov.TYPEAMM_RITARD) {
	    				causcon_code = cespcatfisc.getString("cespcatfisc_causamm_ritar");
	    			}
	    			else if (rscesp.getInt("cespmov_typeamm") == Cespmov.TYPEAMM_ACCEL) {
	    				causcon_code = cespcatfisc.getString("cespcatfisc_causamm_accel");
	    			}
	    			else if (rscesp.getInt("cespmov_typeamm") == Cespmov.TYPEAMM_ALTRO) {
	    				causcon_code = cespcatfisc.getString("cespcatfisc_causamm_altro");
	    			}
	    			cespcatfisc.close();
	    			if (Globs.checkNullEmpty(causcon_code)) {
	    				Globs.mexbox(context, "Errore", "Causale contabile non valida o inesistente!\n\n" + strcatgrp + strtypeamm, JOptionPane.ERROR_MESSAGE);
	    				return false;
	    			}
	        		// The causal authorisation check runs only when the application has an
	        		// authorisation list.
	        		if (abilcaus != null && !Abilcaus.checkAut(context, causcon_code, abilcaus, "abilcaus_causaut_ins", true))
	        			return false;
	        		causcon = DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(conn, causcon_code));
	    			if (causcon == null) { //Manca il record della causale
	    				Globs.mexbox(context, "Errore", "Causale contabile non valida o inesistente!\n\n" + strcatgrp + strtypeamm, JOptionPane.ERROR_MESSAGE);
	    				return false;
	    			}
	            
	    			//Controlla che i conti di Dare-Avere della causale siano validi o esistenti
	    			if (!GlobsBase.checkPconti(conn, causcon.getInt("causcon_contrdare_mm"), causcon.getInt("causcon_contrdare_cc"), causcon.getInt("causcon_contrdare_ss"), true)) {
	    				Globs.mexbox(context, "Errore", "Contropartita Dare (" +  
	    							causcon.getInt("causcon_contrdare_mm") + " - " + 
	    							causcon.getInt("causcon_contrdare_cc") + " - " + 
	    							causcon.getInt("causcon_contrdare_ss") + ") della causale contabile " +
	    							causcon.getString("causcon_code") + " non valida o inesistente!" + "\n\n" + strcatgrp + strtypeamm, JOptionPane.ERROR_MESSAGE);
	    				return false;
	    			}
	    			if (!GlobsBase.checkPconti(conn, causcon.getInt("causcon_contravere_mm"), causcon.getInt("causcon_contravere_cc"), causcon.getInt("causcon_contravere_ss"), true)) {
	    				Globs.mexbox(context, "Errore", "Contropartita Avere (" + 
	    						causcon.getInt("causcon_contravere_mm") + " - " +
	    						causcon.getInt("causcon_contravere_cc") + " - " + 
	    						causcon.getInt("causcon_contravere_ss") + ") della causale contabile " +
	    						causcon.getString("causcon_code") + " non valida o inesistente!" + "\n\n" + strcatgrp + strtypeamm, JOptionPane.ERROR_MESSAGE);
	    				return false;
	    			}
	            
	    			// An empty or null date falls back to today; because the parameter itself is
	    			// reassigned, every following row uses that same date.
	    			if (regcon_date == null || regcon_date.isEmpty())
	    				regcon_date = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
	                      
	        		//Lock del record di Prot Nota per protNota + Data
	            	String chiavelock_pnota = Globs.DEF_STRING;
	            	// The lock key combines the prima nota protocol code with a date part, so only
	            	// postings on the same protocol and the same date field contend for this lock.
	            	chiavelock_pnota = "tabprot" +
	                			Globs.AZIENDA.getString("azienda_protnota") +
	                			Globs.getCampoData(1, regcon_date);
	            	MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock_pnota);
	            	// Waits until the other operator frees the lock: the dialog offers only
	            	// "Riprova", and any other result, such as closing the dialog, aborts the
	            	// whole run.
	            	while (lock != null) {
	        		  	String mex = Lang.traduci("Il Protocollo prima nota è occupato dal seguente operatore: ") +
	 						lock.getString("lockrec_mexinfo") + "\n\n";
	    				Object options[] = {Lang.traduci("    Riprova    ")};
	    				int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"),
	    						mex,
	    						JOptionPane.WARNING_MESSAGE,
	    						JOptionPane.YES_NO_OPTION,
	    						null,
	    						options, options[0],
	    						false);
	    				if (retmsg != 0)
	    					return false;
	        		  	lock = Globs.DB.isLockDB(conn, chiavelock_pnota);
	    			}
	            	// From here until freeLockDB every exit path must free the lock; otherwise the
	            	// protocol stays blocked for other operators.
	            	Globs.DB.setLockDB(conn, gl.applic, chiavelock_pnota);
	        		
	               	regcon_num = Globs.DEF_INT;
	               	MyHashMap tabprot = Tabprot.getLastCurrProt(context,
	               												conn,
	               												gl.applic,
	               												Globs.AZIENDA.getString("azienda_protnota"),
	               												Globs.getCampoData(1, regcon_date),
	               												null);
	               	if (tabprot == null) {
	    				Globs.DB.freeLockDB(conn, chiavelock_pnota);
	               		Globs.mexbox(context, "Attenzione", "Protocollo prima nota inesistente, non verrà eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
	               		return false;
	               	}
					// Starts from the protocol's current number; if that number is already taken
					// on this date, it falls back to the number returned by getLastNumPnota.
					regcon_num = tabprot.getInt("tabprot_currprotint");
					if (!getNumPnotaLibero(conn, regcon_date, regcon_num)) {
						regcon_num = getLastNumPnota(conn, regcon_date);
					}
        			// Header row of the entry: every document, VAT and currency reference is
        			// explicitly null, because this is a pure depreciation posting, and the note
        			// records the depreciation type.
        			tab_regcon = new DatabaseActions(context, conn, "regcon", gl.applic);
        			tab_regcon.values.put("regcon_date", regcon_date);
        			tab_regcon.values.put("regcon_num", regcon_num);
        			tab_regcon.values.put("regcon_dtcompetenza", regcon_date);
        			tab_regcon.values.put("regcon_causconta", causcon_code);
        			tab_regcon.values.put("regcon_doccode", null);
        			tab_regcon.values.put("regcon_docdate", null);
        			tab_regcon.values.put("regcon_docnum", null);
        			tab_regcon.values.put("regcon_docgroup", null);
        			tab_regcon.values.put("regcon_rifdoccode", null);
        			tab_regcon.values.put("regcon_rifdocdate", null);
        			tab_regcon.values.put("regcon_rifdocnum", null);
        			tab_regcon.values.put("regcon_rifdocgroup", null);
        			tab_regcon.values.put("regcon_codregiva", null);
        			tab_regcon.values.put("regcon_protregiva", null);
        			tab_regcon.values.put("regcon_numregiva", null);
        			tab_regcon.values.put("regcon_valutadoc", null);
        			tab_regcon.values.put("regcon_valcambiodoc", null);
        			tab_regcon.values.put("regcon_dtvalutadoc", null);
        			tab_regcon.values.put("regcon_note", GlobsBase.CESPMOV_TYPEAMM_ITEMS[rscesp.getInt("cespmov_typeamm")]);
        			tab_regcon.values.put("regcon_utlastagg", Globs.UTENTE.getString("utenti_name"));
        			tab_regcon.values.put("regcon_dtlastagg", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
        			tab_regcon.where.put("regcon_date", regcon_date);
        			tab_regcon.where.put("regcon_num", regcon_num);
        			ret = tab_regcon.insert(Globs.DB_ALL); 
        			if (!ret) {
        				Globs.mexbox(context, "Errore", "Errore salvataggio testata registrazione contabile!", JOptionPane.ERROR_MESSAGE);
        				Globs.DB.freeLockDB(conn, chiavelock_pnota);
        				return false;
        			}
        			// The protocol counter is saved only after the header insert succeeds, so a
        			// failed insert does not use up a number.
        			ret = Tabprot.setLastProt(context, conn, Globs.AZIENDA.getString("azienda_protnota"), Globs.getCampoData(1, regcon_date), regcon_num, true);
        			if (!ret ) {
        				Globs.mexbox(context, "Errore", "Errore salvataggio numero protocollo registrazione contabile!", JOptionPane.ERROR_MESSAGE);
        				Globs.DB.freeLockDB(conn, chiavelock_pnota);
        				return false;
        			}
    				// The lock is released before the detail rows are written; the entry number is
    				// already reserved by the header and the protocol update.
    				Globs.DB.freeLockDB(conn, chiavelock_pnota);
        			
        			//+ Insert del record nel Dettaglio
        			Integer idxrow_movcon = Globs.DEF_INT;
        			// Writes exactly two lines, 0 = Dare (debit) and 1 = Avere (credit), both for
        			// the same amount cespmov_impoquota, so the entry balances. Row numbers run 1
        			// and 2.
        			for (int sezione = 0; sezione <= 1; sezione++) {
        				
        				int pconti_mm = causcon.getInt("causcon_contrdare_mm");
        				int pconti_cc = causcon.getInt("causcon_contrdare_cc");
        				int pconti_ss = causcon.getInt("causcon_contrdare_ss");
        				if (sezione == 1) {
        					pconti_mm = causcon.getInt("causcon_contravere_mm");
                    		pconti_cc = causcon.getInt("causcon_contravere_cc");
                    		pconti_ss = causcon.getInt("causcon_contravere_ss");
        				}
        				
        				//Dettaglio
        				String pconti_descript = Lang.traduci("Conto inesistente");
        				// When the account is not found, the line is still written, using the
        				// translated "Conto inesistente" description; the accounts were already
        				// validated above with checkPconti.
        				DatabaseActions tab_pconti = new DatabaseActions(context, conn, "pconti", gl.applic);
    					tab_pconti.where.put("pconti_mastro", pconti_mm);
    					tab_pconti.where.put("pconti_conto", pconti_cc);
    					tab_pconti.where.put("pconti_sottoconto", pconti_ss);
    					ResultSet pconti = tab_pconti.select();
    					if (pconti != null) {
							pconti_descript = pconti.getString("pconti_descript");
							pconti.close();
						}
    					tab_movcon = new DatabaseActions(context, conn, "movcon", gl.applic);
    					tab_movcon.values.put("movcon_date", tab_regcon.values.getDateDB("regcon_date"));
    					tab_movcon.values.put("movcon_num", tab_regcon.values.getInt("regcon_num"));
    					// The counter is incremented before it is stored, so it goes from the
    					// DEF_INT starting value to that value plus 1 for the first line.
    					tab_movcon.values.put("movcon_riga", idxrow_movcon = idxrow_movcon + 1);
    					tab_movcon.values.put("movcon_dtcompetenza", tab_regcon.values.getDateDB("regcon_dtcompetenza"));
    					tab_movcon.values.put("movcon_mastro", pconti_mm);
    					tab_movcon.values.put("movcon_conto", pconti_cc);
    					tab_movcon.values.put("movcon_sottoconto", pconti_ss);
    					tab_movcon.values.put("movcon_descsottoconto", pconti_descript);
    					tab_movcon.values.put("movcon_causconta", tab_regcon.values.getString("regcon_causconta"));
    					tab_movcon.values.put("movcon_doccode", Globs.DEF_STRING);
    					tab_movcon.values.put("movcon_docdate", Globs.DEF_DATE);
    					tab_movcon.values.put("movcon_docnum", Globs.DEF_INT);
    					tab_movcon.values.put("movcon_docgroup", Globs.DEF_STRING);
    					tab_movcon.values.put("movcon_rifdoccode", Globs.DEF_STRING);
    					tab_movcon.values.put("movcon_rifdocdate", Globs.DEF_DATE);
    					tab_movcon.values.put("movcon_rifdocnum", Globs.DEF_INT);
    					tab_movcon.values.put("movcon_rifdocgroup", Globs.DEF_STRING);
    					tab_movcon.values.put("movcon_importo", rscesp.getDouble("cespmov_impoquota"));
    					tab_movcon.values.put("movcon_sezione", sezione);
    					tab_movcon.values.put("movcon_typepartita", 1); //nessun’altra partita
    					tab_movcon.values.put("movcon_tipoconto", 2); //Partitario
    					tab_movcon.values.put("movcon_valcambio", Globs.DEF_DOUBLE); //Valore Cambio
    					// The asset description goes only on the debit line, truncated to the
    					// first 127 characters; for example, a 150-character text keeps characters
    					// 0–126.
    					if (sezione == 0) {
    						if (strcesp.length() > 127) {
    	    					tab_movcon.values.put("movcon_noteriga", strcesp.substring(0, 127)); //Solo in Dare
    						}
    						else {
        						tab_movcon.values.put("movcon_noteriga", strcesp); //Solo in Dare
    						}
    					}
    					else if (sezione == 1) {
    						tab_movcon.values.put("movcon_noteriga", Globs.DEF_STRING); //Solo in Dare
    					}
    					tab_movcon.where.put("movcon_date", tab_movcon.values.getDateDB("movcon_date"));
    					tab_movcon.where.put("movcon_num", tab_movcon.values.getInt("movcon_num"));
    					tab_movcon.where.put("movcon_riga", tab_movcon.values.getInt("movcon_riga"));
    					ret = tab_movcon.insert(Globs.DB_ALL);
    					if (!ret) {
    						if (sezione == 0)
    							Globs.mexbox(context, "Errore", "Errore salvataggio contropartita dare della registrazione contabile!", JOptionPane.ERROR_MESSAGE);
    						else if (sezione == 1)
    							Globs.mexbox(context, "Errore", "Errore salvataggio contropartita avere della registrazione contabile!", JOptionPane.ERROR_MESSAGE);
    						return false;
    					}
    					// The ledger running totals are updated after each line is inserted; a
    					// failure here stops the run with the entry already partly written.
    					if (!aggiorna_progrcont(conn, context, gl.applic, null, false, tab_movcon.values, false)) //progressivi
    	        			return false; 
        			}
        			//Fine Dettaglio
    			    			
					//Aggiorna in cespmov("cespmov_regconcaus")
					upd_cespmov = new DatabaseActions(context, conn, "cespmov", gl.applic);
					// Links the movement row back to the entry through causal, date and number;
					// the where clause repeats the full key of the cespmov row.
					upd_cespmov.values.put("cespmov_regconcaus", tab_regcon.values.getString("regcon_causconta"));
					upd_cespmov.values.put("cespmov_regcondate", tab_regcon.values.getDateDB("regcon_date"));
					upd_cespmov.values.put("cespmov_regconnum", tab_regcon.values.getInt("regcon_num"));
					upd_cespmov.where.put("cespmov_codecatfisc", rscesp.getString("cespmov_codecatfisc"));
					upd_cespmov.where.put("cespmov_codecespite", rscesp.getString("cespmov_codecespite"));
					upd_cespmov.where.put("cespmov_codedotaz", rscesp.getString("cespmov_codedotaz"));
					upd_cespmov.where.put("cespmov_dtoper", rscesp.getString("cespmov_dtoper"));
					upd_cespmov.where.put("cespmov_typemov", rscesp.getInt("cespmov_typemov"));
					upd_cespmov.where.put("cespmov_typeamm", rscesp.getInt("cespmov_typeamm"));
					boolean aggrifcont = upd_cespmov.update();
					if (!aggrifcont) {
						Globs.mexbox(context, "Errore", "Errore aggiornamento riferimenti contabili della movimentazione del cespite!" + strcesp, JOptionPane.ERROR_MESSAGE);
						return false;
					}
					
    			}

    			// It runs after posting when typecon is 0, and on its own when typecon is 2. In
    			// that case, if regcon_date was passed as null, the date fields stored below are
    			// null.
    			if (typecon == 0 || typecon == 2) {

    				if (progress != null)
    					progress.setmex(1, "Aggiornamento Anagrafica " + strcesp + "...");
    				
        			//con typecon == 0 || typecon == 2 (Aggiornamento in anagrafica)
        			//aggiorna in cespanagr i contatori in continuita con
        			//l’ultima riga di cespmov elaborata attivando in cespmov il campo booleano cespmov_aggcespite 
					upd_cespanagr = new DatabaseActions(context, conn, "cespanagr", gl.applic);
					// Only the fiscal or the civil set of progressive fields is updated, chosen by
					// the movement type; with any other type only the where clause is set.
					if (rscesp.getInt("cespmov_typemov") == Cespmov.TYPEMOV_FIS) {						
						upd_cespanagr.values.put("cespanagr_valcespite_fis", rscesp.getDouble("cespmov_valcespite"));
						upd_cespanagr.values.put("cespanagr_fondoammort_fis", rscesp.getDouble("cespmov_fondoammort"));
						upd_cespanagr.values.put("cespanagr_residammort_fis", rscesp.getDouble("cespmov_residammort"));
						upd_cespanagr.values.put("cespanagr_dtaggammort_fis", regcon_date);
					}
					else if (rscesp.getInt("cespmov_typemov") == Cespmov.TYPEMOV_CIV) {
						upd_cespanagr.values.put("cespanagr_valcespite_civ", rscesp.getDouble("cespmov_valcespite"));
						upd_cespanagr.values.put("cespanagr_fondoammort_civ", rscesp.getDouble("cespmov_fondoammort"));
						upd_cespanagr.values.put("cespanagr_residammort_civ", rscesp.getDouble("cespmov_residammort"));
						upd_cespanagr.values.put("cespanagr_dtaggammort_civ", regcon_date);
					}
					upd_cespanagr.where.put("cespanagr_codecatfisc", rscesp.getString("cespmov_codecatfisc"));
					upd_cespanagr.where.put("cespanagr_codecespite", rscesp.getString("cespmov_codecespite"));
					upd_cespanagr.where.put("cespanagr_codedotaz", rscesp.getString("cespmov_codedotaz"));
					boolean aggcespanagr = upd_cespanagr.update();
					if (!aggcespanagr) {
						Globs.mexbox(context, "Errore", "Errore aggiornamento progressivi ammortamento in anagrafica per il cespite!" + strcesp, JOptionPane.ERROR_MESSAGE);
						return false;
					}
					
					upd_cespmov = new DatabaseActions(context, conn, "cespmov", gl.applic);
					// Marks the movement as already carried into the master record, using the same
					// six-field key as the link update above.
					upd_cespmov.values.put("cespmov_aggcespite", true);
					upd_cespmov.where.put("cespmov_codecatfisc", rscesp.getString("cespmov_codecatfisc"));
					upd_cespmov.where.put("cespmov_codecespite", rscesp.getString("cespmov_codecespite"));
					upd_cespmov.where.put("cespmov_codedotaz", rscesp.getString("cespmov_codedotaz"));
					upd_cespmov.where.put("cespmov_dtoper", rscesp.getString("cespmov_dtoper"));
					upd_cespmov.where.put("cespmov_typemov", rscesp.getInt("cespmov_typemov"));
					upd_cespmov.where.put("cespmov_typeamm", rscesp.getInt("cespmov_typeamm"));
					boolean aggrifcont = upd_cespmov.update();
					if (!aggrifcont) {
						Globs.mexbox(context, "Errore", "Errore aggiornamento riferimenti contabili della movimentazione del cespite!" + strcesp, JOptionPane.ERROR_MESSAGE);
						return false;
					}
    				
    			}
     			
            	// The cursor moves forward only after both phases are done for the current row.
            	rscesp.next();
    		}
   		
    		return true;
    		
    	}
    	catch (SQLException ex) {
    		Globs.gest_errore(context, ex, true, true);
    		return false;
    	}
    	
    }

    public static Boolean check_magazzino(java.sql.Connection conn, Component frame, String gest,
            String regdate, Integer regnum) {

        if (Globs.PARAMAZI != null) {
            if (Globs.PARAMAZI.getBoolean("paramazi_bloccontmag") == false) {
                return false;
            }
        }

        ResultSet tesdoc = null;
        DatabaseActions tab_tesdoc = new DatabaseActions(frame, conn, "tesdoc", gest, false, false, false);
        tab_tesdoc.where.put("tesdoc_dtregcon", regdate);
        tab_tesdoc.where.put("tesdoc_numregcon", regnum);
        try {
            tesdoc = tab_tesdoc.select();
            if (tesdoc != null) {
                String message
                        = (Lang.traduci("Registrazione num. ")) + regnum
                        + (Lang.traduci(" del ")) + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, regdate)
                        + (Lang.traduci(" non modificabile/annullabile perchè generata da un documento. "))
                        + "\n\n" + (Lang.traduci(" Documento ")) + tesdoc.getString("tesdoc_code")
                        + (Lang.traduci(" del ")) + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, tesdoc.getString("tesdoc_date"))
                        + (Lang.traduci(" numero ")) + Globs.getDocNum(tesdoc.getInt("tesdoc_num"), tesdoc.getString("tesdoc_group"), tesdoc.getInt("tesdoc_cliforcode"));

                Globs.mexbox(frame, "Attenzione", message, JOptionPane.WARNING_MESSAGE);
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                if (tesdoc != null) {
                    tesdoc.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static Boolean check_movconbollato(java.sql.Connection conn, Component frame, String gest, String regdate,
            Integer regnum) {
        DatabaseActions tab_movcon = new DatabaseActions(frame, conn, "movcon", gest, false, false, false);
        String query = "SELECT * FROM movcon WHERE movcon_date = '" + Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, regdate) + "'"
                + " AND " + "movcon_num" + " = " + regnum
                + " AND " + "movcon_numgiornale" + " <> 0";
        ResultSet movcon = null;
        try {
            movcon = tab_movcon.selectQuery(query);
            if (movcon == null) {
                return false;
            }
        } catch (Exception e) {
            Globs.gest_errore(frame, e, true, false);
            return false;
        } finally {
            try {
                if (movcon != null) {
                    movcon.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public static Boolean check_ivamovliquid(java.sql.Connection conn, Component frame, String gest, String codregiva, String regdate, Integer regnum,
            String dateregiva, boolean mex) {

        boolean ret = false;

        if (Globs.AZIENDA == null) {
            Globs.mexbox(frame, "Attenzione", "Errore ricerca tipo di liquidazione su tabella azienda!", JOptionPane.ERROR_MESSAGE);
            return ret;
        }

        // Without a VAT registration date, take it from the first row of the VAT movement
        if (Globs.checkNullEmptyDate(dateregiva) && !Globs.checkNullEmpty(codregiva) && !Globs.checkNullEmptyDate(regdate) && !Globs.checkNullZero(regnum)) {
            String query = "SELECT * FROM ivamov WHERE ivamov_codregiva = '" + codregiva + "'"
                    + " AND " + "ivamov_date" + " = '" + Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, regdate) + "'"
                    + " AND " + "ivamov_numregcon" + " = " + regnum
                    + " AND " + "ivamov_riga" + " = 1";
            DatabaseActions tab_ivamov = new DatabaseActions(frame, conn, "ivamov", gest, false, false, false);
            ResultSet ivamov = null;
            try {
                ivamov = tab_ivamov.selectQuery(query);
                if (ivamov == null) {
                    return ret;
                }
                dateregiva = ivamov.getString("ivamov_dateregiva");
            } catch (SQLException e) {
                Globs.gest_errore(frame, e, true, false);
                return ret;
            } finally {
                try {
                    if (ivamov != null) {
                        ivamov.close();
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

        if (Globs.checkNullEmptyDate(dateregiva)) {
            return ret;
        }

        Calendar caldate = Globs.chartocalendar(dateregiva);

        DatabaseActions tab_liqiva = new DatabaseActions(frame, conn, "liqiva", gest, true, false, false);
        tab_liqiva.where.put("liqiva_anno", caldate.get(Calendar.YEAR));

        MyHashMap liqiva = DatabaseActions.getMyHashMapFromRS(tab_liqiva.select());
        if (liqiva == null) {
            return ret;
        }

        int mese = caldate.get(Calendar.MONTH);
        Calendar dtliqiva = null;
        if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0)) {
            dtliqiva = Globs.chartocalendar(liqiva.getDateDB("liqiva_liqdate_" + (mese + 1)));
            // Controlliamo esclusivamente la data di liquidazione
            if (dtliqiva != null) {
                ret = true;
            }
        } else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1)) {
            if (mese >= 0 && mese <= 2) {
                dtliqiva = Globs.chartocalendar(liqiva.getDateDB("liqiva_liqdate_3"));
            } else if (mese >= 3 && mese <= 5) {
                dtliqiva = Globs.chartocalendar(liqiva.getDateDB("liqiva_liqdate_6"));
            } else if (mese >= 6 && mese <= 8) {
                dtliqiva = Globs.chartocalendar(liqiva.getDateDB("liqiva_liqdate_9"));
            } else if (mese >= 9 && mese <= 11) {
                dtliqiva = Globs.chartocalendar(liqiva.getDateDB("liqiva_liqdate_12"));
            }
            // Controlliamo esclusivamente la data di liquidazione
            if (dtliqiva != null) {
                ret = true;
            }
        }

        if (ret && mex == true) {
            Globs.mexbox(frame, "Attenzione", "Data di registrazione inferiore alla chiusura definitiva dell'iva, pertanto il documento non può essere registrato o annullato.", JOptionPane.WARNING_MESSAGE);
        }

        return ret;
    }

    public static Boolean check_ivamovbollato(java.sql.Connection conn, Component frame, String gest, String codregiva, String date, Integer numregcon) {
        DatabaseActions tab_ivamov = new DatabaseActions(frame, conn, "ivamov", null, false, false, false);
        String query = "SELECT * FROM ivamov WHERE ivamov_codregiva = '" + codregiva + "'"
                + " AND " + "ivamov_date" + " = '" + Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, date) + "'"
                + " AND " + "ivamov_numregcon" + " = " + numregcon
                + " AND " + "ivamov_stambollato" + " <> 0";
        ResultSet ivamov = tab_ivamov.selectQuery(query);
        try {
            if (ivamov == null || !ivamov.first()) {
                return false;
            }
        } catch (SQLException e) {
            Globs.gest_errore(frame, e, true, false);
            return false;
        } finally {
            try {
                if (ivamov != null) {
                    ivamov.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public static boolean check_dtnummovconbollato(java.sql.Connection conn, Component frame, String gest, String regcon_date,
            Integer regcon_num, boolean mex) {

        Calendar date1 = Globs.chartocalendar(regcon_date);
        if (date1 == null) {
            return true;
        }

        MyHashMap libgior = DatabaseActions.getMyHashMapFromRS(Libgior.findrecord(conn, date1.get(Calendar.YEAR)));
        if (libgior != null) {

            Calendar date2 = Globs.chartocalendar(libgior.getString("libgior_dtpnota"));

            if (date1 != null && date2 != null && date1.before(date2)) {
                if (mex == true) {
                    Globs.mexbox(frame, "Attenzione", "Data di registrazione contabile inferiore all'ultima data stampata in bollato, pertanto il documento non può essere registrato o annullato.", JOptionPane.WARNING_MESSAGE);
                }
                return false;
            } else if (date1 != null && date2 != null && date1.equals(date2) && regcon_num != null) {
                if (regcon_num <= libgior.getInt("libgior_numpnota")) {
                    if (mex == true) {
                        Globs.mexbox(frame, "Attenzione", "Numero di registrazione contabile inferiore all'ultimo numero stampato in bollato, pertanto il documento non può essere registrato o annullato.", JOptionPane.WARNING_MESSAGE);
                    }
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean check_dtnumivamovbollato(java.sql.Connection conn, Component frame, String gest, String regcon_date, String codregiva,
            Integer regcon_numregiva, boolean mex) {

        Calendar date1 = Globs.chartocalendar(regcon_date);

        if (codregiva != null) {
            MyHashMap tabregiva = DatabaseActions.getMyHashMapFromRS(Tabregiva.findrecord(conn, codregiva));

            if (tabregiva != null) {
                Calendar date2 = Globs.chartocalendar(tabregiva.getString("tabregiva_dateboll"));

                if (date1 != null && date2 != null && date1.before(date2)) {
                    if (mex == true) {
                        Globs.mexbox(frame, "Attenzione", "Data di registrazione movimento iva inferiore all'ultima data stampata in bollato, pertanto il documento non può essere registrato o annullato.", JOptionPane.WARNING_MESSAGE);
                    }
                    return false;
                } else if (date1 != null && date2 != null && date1.equals(date2) && regcon_numregiva != null) {
                    if (regcon_numregiva.compareTo(tabregiva.getInt("tabregiva_protboll")) <= 0) {
                        if (mex == true) {
                            Globs.mexbox(frame, "Attenzione", "Numero di registrazione movimento iva inferiore all'ultimo numero stampato in bollato, pertanto il documento non può essere registrato o annullato.", JOptionPane.WARNING_MESSAGE);
                        }
                        return false;
                    }
                }
            }
        }

        return true;
    }

    public static ArrayList<MyHashMap> getRegivadaPnota(java.sql.Connection conn, String regdate, Integer regnum, boolean regcomp) {
        DatabaseActions tab_ivamov = new DatabaseActions(null, conn, "ivamov", null, true, false, false);
        String query_sel = "SELECT * FROM ivamov WHERE ivamov_date = '" + regdate + "'"
                + " AND " + "ivamov_numregcon" + " = " + regnum;
        if (regcomp == true) {
            query_sel = query_sel + " AND ivamov_compreg = 1";
        } else {
            query_sel = query_sel + " AND ivamov_compreg = 0";
        }
        return DatabaseActions.getArrayListFromRS(tab_ivamov.selectQuery(query_sel), null, true);
    }

    public static boolean getNumPnotaLibero(java.sql.Connection conn, String regdate, Integer numprot) {

        boolean ret = true;

        try {
            String date1 = Globs.getCampoData(1, regdate) + "-01-01";
            String date2 = Globs.getCampoData(1, regdate) + "-12-31";

            DatabaseActions tab = new DatabaseActions(null, conn, "regcon", null);
            ResultSet rs = null;
            String query_sel = null;
            query_sel = "SELECT regcon_num FROM regcon WHERE regcon_date >= '" + date1 + "'"
                    + " AND " + "regcon_date" + " <= '" + date2 + "'"
                    + " AND " + "regcon_num" + " = " + numprot;
            rs = tab.selectQuery(query_sel);
            if (rs != null && rs.first()) {
                ret = false;
                rs.close();
            }
        } catch (SQLException e) {
        }
        return ret;
    }

    public static Integer getLastNumPnota(java.sql.Connection conn, String regdate) {
        Integer lastnum = 0;
        try {
            String date1 = Globs.getCampoData(1, regdate) + "-01-01";
            String date2 = Globs.getCampoData(1, regdate) + "-12-31";

            DatabaseActions tab = new DatabaseActions(null, conn, "regcon", null);
            ResultSet rs = null;
            String query_sel = null;
            query_sel = "SELECT MAX(regcon_num) FROM regcon WHERE regcon_date >= '" + date1 + "'"
                    + " AND " + "regcon_date" + " <= '" + date2 + "'";
            rs = tab.selectQuery(query_sel);
            if (rs != null) {
                if (rs.first()) {
                    lastnum = rs.getInt("MAX(regcon_num)");
                }
                rs.close();
            }
        } catch (SQLException e) {
            Globs.gest_errore(null, e, true, false);
        }
        return ++lastnum;
    }

    public static boolean getNumIvaLibero(java.sql.Connection conn, String codregiva, String regdate, Integer numregiva, int typedoc) {

        boolean ret = true;
        if (Globs.checkNullZero(numregiva)) {
            return false;
        }

        ResultSet rs_ivamov = null;
        try {
            String date1 = Globs.getCampoData(1, regdate) + "-01-01";
            String date2 = Globs.getCampoData(1, regdate) + "-12-31";

            String query_sel = null;
            if (typedoc == 7) {
                query_sel = "SELECT ivamov_numregiva FROM ivamov LEFT JOIN tabdoc ON ivamov_doccode = tabdoc_code WHERE tabdoc_typedoc = " + typedoc + " AND "
                        + "ivamov_codregiva" + " = '" + codregiva + "'"
                        + " AND " + "ivamov_date" + " >= '" + date1 + "'"
                        + " AND " + "ivamov_date" + " <= '" + date2 + "'"
                        + " AND " + "ivamov_numregiva" + " = " + numregiva;
            } else {
                query_sel = "SELECT ivamov_numregiva FROM ivamov LEFT JOIN tabdoc ON ivamov_doccode = tabdoc_code WHERE tabdoc_typedoc <> 7 AND "
                        + "ivamov_codregiva" + " = '" + codregiva + "'"
                        + " AND " + "ivamov_date" + " >= '" + date1 + "'"
                        + " AND " + "ivamov_date" + " <= '" + date2 + "'"
                        + " AND " + "ivamov_numregiva" + " = " + numregiva;
            }

            DatabaseActions tab_ivamov = new DatabaseActions(null, conn, "ivamov", null);
            rs_ivamov = tab_ivamov.selectQuery(query_sel);
            if (rs_ivamov != null) {
                ret = false;
            }
        } catch (Exception e) {
        } finally {
            try {
                if (rs_ivamov != null) {
                    rs_ivamov.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

// Gestione Contabile
	// ritorna il progressivo del registro iva
	public static Integer getLastNumIvamov(Connection conn, String codregiva, String regdate, int typedoc) {
		//
		Integer lastnum = 0;
		// The number restarts every year: only rows dated from Jan 1 to Dec 31 of the year of
		// regdate are considered.
		String query_sel = null;

		// If no row matches, or the query fails, lastnum stays 0 and the method returns 1; an SQL
		// NULL from MAX also reads as 0 through getInt.
		try {
			//
			// limiti annuali
			//
			String date1 = Database.escapeWildcardsForMySQL(Globs.getCampoData(1, regdate) + "-01-01", false);
			String date2 = Database.escapeWildcardsForMySQL(Globs.getCampoData(1, regdate) + "-12-31", false);
			// codice registro iva
			String codregiva_esc = Database.escapeWildcardsForMySQL(codregiva, false);

			// database tabella
			DatabaseActions tab_ivamov = new DatabaseActions(null, conn, "ivamov", null);
			// recordset
			ResultSet rs_ivamov = null;
			// query di selezione
			if (typedoc != 7 && typedoc != 8)
				// tutti i documenti del registro
				query_sel = "SELECT MAX(ivamov_numregiva)" + " FROM ivamov" + " WHERE ivamov_codregiva = " + "'"
						+ codregiva_esc + "'" + " AND " + "ivamov_date" + " >= " + "'" + date1 + "'" + " AND " + "ivamov_date"
						+ " <= " + "'" + date2 + "'";
			else
				// solo i documenti del tipo indicato
				query_sel = "SELECT MAX(ivamov_numregiva)" + " FROM ivamov" + " LEFT JOIN tabdoc ON ivamov_doccode = tabdoc_code"
						+ " WHERE tabdoc_typedoc = " + typedoc + " AND " + "ivamov_codregiva" + " = " + "'"
						+ codregiva_esc + "'" + " AND " + "ivamov_date"
						+ " >= " + "'" + date1 + "'" + " AND " + "ivamov_date" + " <= " + "'" + date2 + "'";
			// esegue la query di selezione
			rs_ivamov = tab_ivamov.selectQuery(query_sel);
			// se il recordset è valido
			if (rs_ivamov != null) {
				// se il primo record esiste
				if (rs_ivamov.first()) {
					// num ultima registrazione iva
					lastnum = rs_ivamov.getInt("MAX(ivamov_numregiva)");
				}
				// chiude il recordset
				rs_ivamov.close();
			}
		} catch (SQLException e) {
			// The error is shown and the method still returns a number, so a failed read yields 1
			// rather than an exception.
			Globs.gest_errore(null, e, true, false);
		}

		// calcolo nuovo progressivo
		return ++lastnum;

	}

	// aggiornamento partite su tabella 'movcon'
	public static Boolean aggiorna_partite(Connection conn, Component context, String progname, Integer clifor_codetype,
			Integer mm, Integer cc, Integer ss, String rifdoccode, String rifdocdate, Integer rifdocnum,
			String rifdocgroup, Integer typepartita, boolean force) {
		// valore di ritorno
		boolean ret = true;

		// se parametri null o vuoti annulla tutto e ritorna
		if (Globs.checkNullEmpty(rifdoccode)) {
			// A reference without document code or date cannot identify an item, so nothing is
			// updated and the caller gets false rather than true.
			return (false);
		}
		if (Globs.checkNullEmptyDate(rifdocdate)) {
			return (false);
		}

		// se parametri null si imposta il default
		if (rifdocnum == null) {
			// Missing number and group are replaced by the same defaults in both the select and
			// the update where clause, so the two address the same rows.
			rifdocnum = Globs.DEF_INT;
		}
		if (rifdocgroup == null) {
			rifdocgroup = Globs.DEF_STRING;
		}

		// database tabella
		DatabaseActions tab_movcon = new DatabaseActions(context, conn, "movcon", progname, false, false, false);
		// query di selezione
		String query_sel = "SELECT *" + " FROM movcon" + " WHERE movcon_tipoconto = " + clifor_codetype + " AND "
				+ "movcon_mastro" + " = " + mm + " AND " + "movcon_conto" + " = " + cc + " AND " + "movcon_sottoconto"
				+ " = " + ss + " AND " + "movcon_rifdoccode" + " = " + "'"
				+ Database.escapeWildcardsForMySQL(rifdoccode, false) + "'" + " AND " + "movcon_rifdocdate" + " = "
				+ "'" + Database.escapeWildcardsForMySQL(Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, rifdocdate),
						false) + "'"
				+ " AND " + "movcon_rifdocnum" + " = " + rifdocnum + " AND " + "movcon_rifdocgroup" + " = " + "'"
				+ Database.escapeWildcardsForMySQL(rifdocgroup, false) + "'";
		// filtro su movcon_typepartita
		if (typepartita != null) {
			// se è uguale a 0 si pone un filtro opposto
			if (typepartita.equals(0)) {
				// se forza aggiornamento
				if (force) {
					// prendiamo tutte tranne quelle a 0, 0 = aperta
					query_sel = query_sel + " AND movcon_typepartita <> 0";
				} else {
					// solo quelle a 1, 0 = aperta
					query_sel = query_sel + " AND movcon_typepartita = 1";
				}
			} else {
				// se non forza aggiornamento
				if (!force) {
					// solo quelle aperte, 0 = aperta
					query_sel = query_sel + " AND movcon_typepartita = 0";
				}
			}
		} else {
			// NON gestita
			query_sel = query_sel + " AND movcon_typepartita <> 2";
		}
		// esegue la query di selezione
		ResultSet rs_movcon = tab_movcon.selectQuery(query_sel);
		// se il recordset è valido
		if (rs_movcon != null) {
			// The loop tests isAfterLast before reading and never calls first(), so it relies on
			// the cursor from selectQuery already being on the first row; on an empty result
			// isAfterLast is false under JDBC, so an empty set must not reach getInt here.
			try {

				// accumula avere e dare
				Double acc_dare = Globs.DEF_DOUBLE;
				Double acc_avere = Globs.DEF_DOUBLE;
				// cicla sulle scritture
				while (true) {
					// controlla se finito
					if (rs_movcon.isAfterLast())
						break;
					// accumula dare e avere
					if (rs_movcon.getInt("movcon_sezione") == 0)
						acc_dare += rs_movcon.getDouble("movcon_importo");
					else
						acc_avere += rs_movcon.getDouble("movcon_importo");
					// vai in avanti
					rs_movcon.next();
				}

				// arrotonda i totali
				acc_dare = Globs.DoubleRound(acc_dare, Main.gv.decconto);
				// Totals are rounded to the account decimals before the equals() checks below, so
				// float drift such as 0.1+0.2 versus 0.3 does not leave a balanced item open.
				acc_avere = Globs.DoubleRound(acc_avere, Main.gv.decconto);

				// where
				tab_movcon.where.put("movcon_tipoconto", clifor_codetype);
				tab_movcon.where.put("movcon_mastro", mm);
				tab_movcon.where.put("movcon_conto", cc);
				tab_movcon.where.put("movcon_sottoconto", ss);
				tab_movcon.where.put("movcon_rifdoccode", rifdoccode);
				tab_movcon.where.put("movcon_rifdocdate",
						Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, rifdocdate));
				tab_movcon.where.put("movcon_rifdocnum", rifdocnum);
				tab_movcon.where.put("movcon_rifdocgroup", rifdocgroup);

				// NON gestita
				if (typepartita == null) {
					// se accumuli entrambi a zero allora questo sotto conto non gestisce le partite
					if (acc_dare.equals(Globs.DEF_DOUBLE) && acc_avere.equals(Globs.DEF_DOUBLE)) {
						// esce
						return (true);
					} else {
						// se corrispondono chiuso altrimenti aperta
						if (acc_dare.equals(acc_avere)) {
							// With no type requested the status is derived from the balance: equal
							// debit and credit totals mark the item closed (1), any difference
							// marks it open (0).
							tab_movcon.values.put("movcon_typepartita", 1);
						} else {
							tab_movcon.values.put("movcon_typepartita", 0);
						}
						// esegue l'update
						ret = tab_movcon.update();
						// esce
						return (ret);
					}
				}

				// sotto conto APERTO
				else if (typepartita.equals(0)) {

					// lo apre sempre
					tab_movcon.values.put("movcon_typepartita", 0);
					// esegue l'update
					ret = tab_movcon.update();
					// esce
					return (ret);
				}

				// sotto conto CHIUSO OPPURE NON GESTITO, per il nongestito fa la stessa cosa di
				// chiuso a meno che $force non sia === true
				else if (typepartita.equals(1) || typepartita.equals(2)) {

					// imposta il tipo partita richiesto
					tab_movcon.values.put("movcon_typepartita", typepartita);
					// SE $force === true
					if (force) {
						// esegue l'update
						ret = tab_movcon.update();
					} else {
						// sotto conto CHIUSO
						if (acc_dare.equals(acc_avere)) {
							// esegue l'update
							ret = tab_movcon.update();
						}
					}
					// esce
					return (ret);
				}

			} catch (SQLException e) {
				// On a read error the result is false; the finally block still closes the
				// recordset.
				Globs.gest_errore(context, e, true, true);
				ret = false;
			} finally {
				// chiude il recordset
				try {
					rs_movcon.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

		// Reached when the select failed or typepartita is a value other than null, 0, 1 or 2, in
		// which case nothing is updated and true is returned.
		return (ret);

	}

	// aggiorna vecchi riferimenti a nuovi riferimenti nelle registrazioni
	public static Boolean aggiorna_riferimenti(Connection conn, Component context, String progname, MyHashMap rifdoc_old,
			MyHashMap rifdoc_new) {

		// valore di ritorno
		boolean ret = true;

		// database tabella
		DatabaseActions tab_regcon = new DatabaseActions(context, conn, "regcon", progname, false, false, false);
		// database tabella
		DatabaseActions tab_movcon = new DatabaseActions(context, conn, "movcon", progname, false, false, false);

		// regcon
		//
		// imposta i nuovi campi
		tab_regcon.values.put("regcon_rifdoccode", rifdoc_new.getString("tesdoc_code"));
		// Every registration carrying the old document reference is moved to the new one; the
		// where clause has no account filter for regcon.
		tab_regcon.values.put("regcon_rifdocdate", rifdoc_new.getDateDB("tesdoc_date"));
		tab_regcon.values.put("regcon_rifdocnum", rifdoc_new.getInt("tesdoc_num"));
		tab_regcon.values.put("regcon_rifdocgroup", rifdoc_new.getString("tesdoc_group"));
		//
		// where con i vecchi campi
		tab_regcon.where.put("regcon_rifdoccode", rifdoc_old.getString("tesdoc_code"));
		tab_regcon.where.put("regcon_rifdocdate", rifdoc_old.getDateDB("tesdoc_date"));
		// Null getters here would put nulls in the where clause; both maps are expected to hold
		// all four tesdoc keys.
		tab_regcon.where.put("regcon_rifdocnum", rifdoc_old.getInt("tesdoc_num"));
		tab_regcon.where.put("regcon_rifdocgroup", rifdoc_old.getString("tesdoc_group"));
		//
		// esegue l'update
		ret = tab_regcon.update();

		// movcon
		//
		// imposta i nuovi campi
		tab_movcon.values.put("movcon_rifdoccode", rifdoc_new.getString("tesdoc_code"));
		tab_movcon.values.put("movcon_rifdocdate", rifdoc_new.getDateDB("tesdoc_date"));
		tab_movcon.values.put("movcon_rifdocnum", rifdoc_new.getInt("tesdoc_num"));
		tab_movcon.values.put("movcon_rifdocgroup", rifdoc_new.getString("tesdoc_group"));
		//
		// where con i vecchi campi
		tab_movcon.where.put("movcon_rifdoccode", rifdoc_old.getString("tesdoc_code"));
		tab_movcon.where.put("movcon_rifdocdate", rifdoc_old.getDateDB("tesdoc_date"));
		tab_movcon.where.put("movcon_rifdocnum", rifdoc_old.getInt("tesdoc_num"));
		tab_movcon.where.put("movcon_rifdocgroup", rifdoc_old.getString("tesdoc_group"));
		//
		// tipo conto e sotto conto del soggetto
		tab_movcon.where.put("movcon_tipoconto", rifdoc_old.getInt("tesdoc_typesogg"));
		// Unlike regcon, movcon rows are limited to the document's subject, so lines of the same
		// registration on other accounts keep the old reference.
		tab_movcon.where.put("movcon_sottoconto", rifdoc_old.getInt("tesdoc_cliforcode"));
		//
		// esegue l'update
		ret = tab_movcon.update();

		// Only the movcon result is returned; the outcome of the regcon update is overwritten.
		return (ret);

	}

	// aggiorna il progressivo contabile
	public static boolean aggiorna_progrcont(Connection conn, Component context, String progname, Statement st_batch,
			boolean execbatch, MyHashMap values, boolean inverso) {

		// valore di ritorno
		boolean ret = true;

		// Calling with execbatch true only flushes statements queued by earlier calls; values is
		// ignored on that call.
		try {
			// se il parametro execbatch è true E il parametro $st_batch è valido si
			// deve eseguire il batch
			if (execbatch && st_batch != null) {
				// esegue il batch
				st_batch.executeBatch();
				// esce
				return (true);
			}
			// controlla la validità del vettore
			if (values == null || values.isEmpty()) {
				return (ret);
			}
			// controllo importo a zero
			if (Globs.checkNullZero(values.getDouble("movcon_importo"))) {
				// A zero amount would change nothing but the progress date, so the update is
				// skipped and true is returned.
				return (ret);
			}
			// forza importo con valore + o -
			Double importo = values.getDouble("movcon_importo");
			// inverso flips the sign so that removing an entry subtracts what adding it had added,
			// e.g. 100.0 becomes -100.0.
			if (inverso)
				importo = importo * -1.0;
			// query di update
			String queryupd = Globs.DEF_STRING;
			// aggiorna il progressivo
			if (values.getInt("movcon_tipoconto").equals(2)) {
				// colonna da cambiare
				String setcol = "pconti_prgdare";
				// se il progressivo da aggiornare è quello dell'AVERE
				if (values.getInt("movcon_sezione").equals(1)) {
					// colonna da cambiare
					setcol = "pconti_prgavere";
				}
				// query di update
				queryupd = "UPDATE pconti" + " SET " + "pconti_dtprogr" + " = " + "'"
						+ Database.escapeWildcardsForMySQL(values.getDateDB("movcon_date"), false) + "'" + "," + setcol
						+ " = (" + " CASE " + " WHEN (" + setcol
						+ " + " + importo + ")" + " < 0" + " THEN 0" + " ELSE (ROUND(" + setcol + " + " + importo + ","
						+ Main.gv.decconto + "))" + " END)" + " WHERE " + "pconti_mastro"
						+ " = " + values.getInt("movcon_mastro") + " AND " + "pconti_conto" + " = "
						+ values.getInt("movcon_conto") + " AND " + "pconti_sottoconto" + " = "
						+ values.getInt("movcon_sottoconto");
			} else {
				// colonna da cambiare
				String setcol = "clifor_prgdare";
				// se il progressivo da aggiornare è quello dell'AVERE
				if (values.getInt("movcon_sezione").equals(1)) {
					// colonna da cambiare
					setcol = "clifor_prgavere";
				}
				// query di update
				queryupd = "UPDATE clifor" + " SET " + "clifor_dtprogr" + " = " + "'"
						+ Database.escapeWildcardsForMySQL(values.getDateDB("movcon_date"), false) + "'" + "," + setcol
						+ " = (" + " CASE " + " WHEN (" + setcol
						+ " + " + importo + ")" + " < 0" + " THEN 0" + " ELSE (ROUND(" + setcol + " + " + importo + ","
						+ Main.gv.decconto + "))" + " END)" + "," + "clifor_espcontab"
						+ " = " + "(ROUND(" + "clifor_prgdare" + " - "
						+ "clifor_prgavere" + "," + Main.gv.decconto + "))"
						+ " WHERE " + "clifor_codetype" + " = " + values.getInt("movcon_tipoconto") + " AND "
						+ "clifor_code" + " = " + values.getInt("movcon_sottoconto");
			}
			// se la query è valida
			if (!Globs.checkNullEmpty(queryupd)) {
				// se il batch è valido
				if (st_batch != null) {
					// aggiunge la query al batch
					st_batch.addBatch(queryupd);
				} else {
					// esegue la query di update
					conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)
							.executeUpdate(queryupd);
				}
			}
		} catch (SQLException e) {
			// Failure is reported and turned into false; when batching, an error may surface only
			// later at executeBatch.
			Globs.gest_errore(context, e, true, true);
			ret = false;
		}

		return (ret);

	}

	// azzera i riferimenti alla registrazione contabile nei cespiti
	public static Boolean pulisci_contquoteamm(Connection conn, Component context, String progname, MyHashMap causcon,
			String regcon_date, Integer regcon_num) {
		// valore di ritorno
		boolean ret = true;

		// se parametri null o vuoti annulla tutto e ritorna
		if (Globs.checkNullEmptyDate(regcon_date)) {
			// Missing date, zero number or missing reason make this a no-op that still reports
			// true.
			return (ret);
		}
		if (Globs.checkNullZero(regcon_num)) {
			return (ret);
		}
		if (causcon == null || causcon.isEmpty()) {
			return (ret);
		}

		//
		// se non abilita la gestione cespiti
		//
		if (!causcon.getBoolean("causcon_abilcespiti")) {
			// Asset links are cleared only when the reason enables asset management; otherwise
			// true with no update.
			return (ret);
		}

		//
		// cespmov
		//
		DatabaseActions tab_cespmov = new DatabaseActions(context, conn, "cespmov", progname, false, false,
				false);
		// where
		tab_cespmov.where.put("cespmov_regconcaus", causcon.getString("causcon_code"));
		// Rows are matched by reason, date and number; the link fields are reset to their
		// defaults, not deleted.
		tab_cespmov.where.put("cespmov_regcondate", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, regcon_date));
		tab_cespmov.where.put("cespmov_regconnum", regcon_num);
		// set
		tab_cespmov.values.put("cespmov_regconcaus", Globs.DEF_STRING);
		tab_cespmov.values.put("cespmov_regcondate", Globs.DEF_DATE);
		tab_cespmov.values.put("cespmov_regconnum", Globs.DEF_INT);
		// esegue l'update
		ret = tab_cespmov.update(false);

		//
		// cespanagr
		//
		DatabaseActions tab_cespanagr = new DatabaseActions(context, conn, "cespanagr", progname, false, false,
				false);
		// where
		tab_cespanagr.where.put("cespanagr_venregdate", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, regcon_date));
		// The sale data on the asset is matched by date and number only, without the reason code.
		tab_cespanagr.where.put("cespanagr_venregnum", regcon_num);
		// set
		tab_cespanagr.values.put("cespanagr_venregdate", Globs.DEF_DATE);
		tab_cespanagr.values.put("cespanagr_venregnum", Globs.DEF_INT);
		tab_cespanagr.values.put("cespanagr_venfattdt", Globs.DEF_DATE);
		tab_cespanagr.values.put("cespanagr_venfattnum", Globs.DEF_INT);
		tab_cespanagr.values.put("cespanagr_venfattval", Globs.DEF_DOUBLE);
		// esegue l'update
		ret = tab_cespanagr.update(false);

		// Only the cespanagr result is returned; a failed cespmov update is not reported.
		return (ret);

	}

	// ritorna il totale incassato di un documento
	public static Double getDocTotIncass(Connection conn, Component context, String progname, Integer clifor_codetype,
			Integer mm, Integer cc, Integer ss, String rifdoccode, String rifdocdate, Integer rifdocnum,
			String rifdocgroup) {
		// valore di ritorno
		// inizializza il totale incassato
		Double totincass = Globs.DEF_DOUBLE;

		// database tabella
		DatabaseActions tab_movcon = new DatabaseActions(context, conn, "movcon", progname, false, false, false);

		// query di selezione
		String query_sel = "SELECT SUM(movcon_importo) AS movcon_importo" + " FROM movcon" + " WHERE "
				+ "movcon_tipoconto" + " = " + clifor_codetype + " AND " + "movcon_mastro" + " = " + mm + " AND "
				+ "movcon_conto" + " = " + cc + " AND " + "movcon_sottoconto" + " = " + ss + " AND "
				+ "movcon_rifdoccode" + " = " + "'" + Database.escapeWildcardsForMySQL(rifdoccode, false) + "'"
				+ " AND " + "movcon_rifdocdate" + " = " + "'"
				+ Database.escapeWildcardsForMySQL(Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, rifdocdate), false)
				+ "'" + " AND " + "movcon_rifdocnum" + " = " + rifdocnum + " AND " + "movcon_rifdocgroup" + " = "
				+ "'" + Database.escapeWildcardsForMySQL(rifdocgroup, false) + "'" + " AND "
				+ "movcon_sezione" + " = " + 1;

		// esegue la query di selezione
		ResultSet rs_movcon = tab_movcon.selectQuery(query_sel);

		// SUM over no rows gives SQL NULL, which getDouble reads as 0, so an unpaid document
		// yields 0.0.
		try {

			// se il recordset è valido
			if (rs_movcon != null) {

				// se il primo record esiste
				if (rs_movcon.first()) {

					// legge il totale incassato
					totincass = rs_movcon.getDouble("movcon_importo");
				}

				// chiude il recordset
				rs_movcon.close();
			}
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, true);
		}

		// Only credit lines (sezione 1) are summed; on error the default value is returned.
		return (totincass);
	}

    public static boolean getRiportoSaldo(Connection conn,Component context,String progname,MyHashMap values) {
        boolean ret = false;
        String tmpstring;
        String table = "movcon";
        DatabaseActions tab;
        if (values == null) return false;
        //se è impostato il primo dell'anno allora non calcolo il riporto del saldo
        Calendar datecal = Globs.chartocalendar(values.getDateDB("movcon_date"));
        if (datecal == null) return false;
        if (values.getInt("tipostampa").equals(0)) {
          if (datecal.get(Calendar.DAY_OF_MONTH) == 1 && datecal.get(Calendar.MONTH) == 0) {
            return false;
          }
        }
        tmpstring = "";
        if (values.containsKey("movcon_tipoconto")) tmpstring = tmpstring.concat(" @AND movcon_tipoconto")
                +" = "+values.getInt("movcon_tipoconto");
        if (values.containsKey("movcon_typepartita")) {
          if (!values.getInt("movcon_typepartita").equals(0)) {
          	tmpstring = tmpstring.concat(" @AND movcon_typepartita")+" <> "+0;
          }
          else tmpstring = tmpstring.concat(" @AND movcon_typepartita")
                +" = "+values.getInt("movcon_typepartita");
        }
        if (values.containsKey("movcon_mastro")) tmpstring = tmpstring.concat(" @AND movcon_mastro")
                +" = "+values.getInt("movcon_mastro");
        if (values.containsKey("movcon_conto")) tmpstring = tmpstring.concat(" @AND movcon_conto")
                +" = "+values.getInt("movcon_conto");
        if (values.containsKey("movcon_sottoconto")) tmpstring = tmpstring.concat(" @AND movcon_sottoconto")
                +" = "+values.getInt("movcon_sottoconto");
        if (values.containsKey("movcon_causconta")) tmpstring = tmpstring.concat(values.getString("movcon_causconta"));
        //con tipostampa 1 escludo i movimenti senza riferimento al documento
        if (values.getInt("tipostampa").equals(1)) {
            tmpstring = tmpstring.concat(" @AND movcon_rifdoccode <> '"+Globs.DEF_STRING+"'");
            tmpstring = tmpstring.concat(" @AND movcon_rifdocdate <> '"+Globs.DEF_DATE+"'");
        }
        //prendo i movimenti con data precedente a quella richiesta
        if (values.containsKey("movcon_date")) {
            if (values.getInt("tipostampa").equals(1)) tmpstring = tmpstring.concat(" @AND movcon_date > '"+Globs.DEF_DATE+"'");
            else tmpstring = tmpstring.concat(" @AND movcon_date >= '"+datecal.get(Calendar.YEAR)+"-01-01"+"'");
        	tmpstring = tmpstring.concat(" @AND movcon_date < '"+values.getDateDB("movcon_date")+"'");
        }
        tmpstring = tmpstring.replaceFirst("@AND", "WHERE");
        tmpstring = tmpstring.replaceAll("@AND", "AND");
        String query = "SELECT movcon_date,movcon_importo, "+
                       "CASE movcon_sezione "+
                       "WHEN 0 THEN movcon_importo "+
                       "END AS 'importo_dare',  "+
                       "CASE movcon_sezione "+
                       "WHEN 1 THEN movcon_importo "+
                       "END AS 'importo_avere' "+
                       "FROM "+table+tmpstring+" ORDER BY "+"movcon_date";
        tab = new DatabaseActions(context,conn,table,progname,true,false,false);
        ResultSet rs = tab.selectQuery(query);
        if (rs != null) {
          Double acc_dare = Globs.DEF_DOUBLE;
          Double acc_avere = Globs.DEF_DOUBLE;
          Double saldo = Globs.DEF_DOUBLE;
          try {
            while (!rs.isAfterLast()) {
              //salvo la data dell'ultimo movimento letto
              values.put("dtripsaldo",rs.getString("movcon_date"));
              acc_dare = acc_dare+rs.getDouble("importo_dare");
              acc_avere = acc_avere+rs.getDouble("importo_avere");
              rs.next();
            }
          }
          catch (SQLException e) {Globs.gest_errore(context,e,true,false);}
        acc_dare = Globs.DoubleRound(acc_dare,Main.gv.decconto);
        acc_avere = Globs.DoubleRound(acc_avere,Main.gv.decconto);
        saldo = Globs.DoubleRound(acc_dare-acc_avere,Main.gv.decconto);
        values.put("valripdare",acc_dare);
        values.put("valripavere",acc_avere);          
        values.put("valripsaldo",saldo);          
        ret = true;        
        }
        else {
          values.put("dtripsaldo",values.getString("movcon_date"));          
          values.put("valripdare",Globs.DEF_DOUBLE);
          values.put("valripavere",Globs.DEF_DOUBLE);          
          values.put("valripsaldo",Globs.DEF_DOUBLE);          
          ret = true;
        }
        return ret;
    }
    
    public static ArrayList<MyHashMap> calcola_ventilazione(Connection conn,Component context,String progname,String codregiva,Calendar dateiniz,Calendar datefine) {
      ArrayList<MyHashMap> vett_vent = null;
      DatabaseActions tab;
      String table;
      
      try {
      String dateinizanno = dateiniz.get(Calendar.YEAR)+"-01-01";
      //seleziono tutti i movimenti relativi al registro iva indicato
      table = "ivamov";
      String tmp_query = "SELECT * FROM "+table+
      " LEFT JOIN tabiva ON ivamov_codiva = tabiva_code"+
      " LEFT JOIN tabdoc ON ivamov_doccode = tabdoc_code";
      String tmpstring = " @AND ivamov_codregiva = '"+codregiva+"'";
      if (dateiniz != null)
        tmpstring = tmpstring+" @AND "+"ivamov_date"
            +" >= '"+Globs.calendartochar(dateiniz,Globs.DATE_DBS,Globs.TYPE_DATE)+"'";
      if (datefine != null)
        tmpstring = tmpstring+" @AND "+"ivamov_date"
            +" <= '"+Globs.calendartochar(datefine,Globs.DATE_DBS,Globs.TYPE_DATE)+"'";
      tmpstring = tmpstring.replaceFirst("@AND","WHERE");
      tmpstring = tmpstring.replaceAll("@AND","AND");
      tmp_query = tmp_query.concat(tmpstring);
      tmp_query = tmp_query.concat(" ORDER BY "+"ivamov_codiva");
      //calcolo l'imponibile totale del periodo da ripartire fra le aliquote di ventilazione
      int x;
      Double vent_imponib = Globs.DEF_DOUBLE;
      tab = new DatabaseActions(context,conn,table,progname,false,false,false);
      ResultSet rs_vent = tab.selectQuery(tmp_query);
      if (rs_vent != null) {
        while (!rs_vent.isAfterLast()) {
          vent_imponib = vent_imponib+rs_vent.getDouble("ivamov_imponibile");
          rs_vent.next();
        }
      }
      if (vent_imponib.equals(Globs.DEF_DOUBLE)) return vett_vent;
      //cerco il registro di acquisti relativo alla ventilazione iva
      tab = new DatabaseActions(context,conn,"tabvent",progname,false,false,false);
      ResultSet tabvent = tab.select();
      if (tabvent != null) {
        //seleziono tutti i movimenti relativi al registro iva acquisti con ventilazione    	
        table = "ivamov";
        tmpstring = " @AND ivamov_codregiva = '"+tabvent.getString("tabvent_code")+"'";
        if (dateinizanno != null && !dateinizanno.isEmpty())
          tmpstring = tmpstring+" @AND "+"ivamov_date"
            +" >= '"+dateinizanno+"'";
        if (datefine != null)
          tmpstring = tmpstring+" @AND "+"ivamov_date"
            +" <= '"+Globs.calendartochar(datefine,Globs.DATE_DBS,Globs.TYPE_DATE)+"'";
        tmpstring = tmpstring.replaceFirst("@AND","WHERE");
        tmpstring = tmpstring.replaceAll("@AND","AND");
        String acq_query = "SELECT * FROM "+table+
          " LEFT JOIN tabiva ON ivamov_codiva = tabiva_code"+
          " LEFT JOIN tabdoc ON ivamov_doccode = tabdoc_code"+
          tmpstring+" ORDER BY "+"ivamov_codiva";
        tab = new DatabaseActions(context,conn,table,progname,false,false,false);
        ResultSet rs_acq = tab.selectQuery(acq_query);
        if (rs_acq != null) {
          vett_vent = new ArrayList<>();  
          //creo la struttura dei dati generali
          for (x=1;x<10;x++) {
            if (!tabvent.getString("tabvent_codivaacq_"+x).isEmpty() && !tabvent.getString("tabvent_codivacor_"+x).isEmpty()) {
              MyHashMap valiva = new MyHashMap();
              valiva.put("CC_CODIVA",tabvent.getString("tabvent_codivacor_"+x));
              ResultSet tmpiva = Tabiva.findrecord(conn,valiva.getString("CC_CODIVA"));
              if (tmpiva != null) {
                valiva.put("CC_PERCIVA",tmpiva.getDouble("tabiva_percaliq"));
                valiva.put("CC_DESIVA",tmpiva.getString("tabiva_descript"));
                valiva.put("CC_IMPONALIQ",Globs.DEF_DOUBLE);
                valiva.put("CC_IMPOSALIQ",Globs.DEF_DOUBLE);
                valiva.put("CC_TOTALIQ",Globs.DEF_DOUBLE);
                valiva.put("CC_PERCTOT",Globs.DEF_DOUBLE);
                valiva.put("CC_CODIVAACQ",tabvent.getString("tabvent_codivaacq_"+x));
                tmpiva = Tabiva.findrecord(conn,valiva.getString("CC_CODIVAACQ"));
                if (tmpiva != null) {
                  valiva.put("CC_PERCIVAACQ",tmpiva.getDouble("tabiva_percaliq"));
                  valiva.put("CC_DESIVAACQ",tmpiva.getString("tabiva_descript"));
                  valiva.put("CC_IMPONACQ",Globs.DEF_DOUBLE);
                  valiva.put("CC_IMPOSACQ",Globs.DEF_DOUBLE);
                  valiva.put("CC_TOTACQ",Globs.DEF_DOUBLE);
                  vett_vent.add(valiva);
                }
              }
            }
          }
          //accumulo gli acquisti per codice iva di acquisto
          while (!rs_acq.isAfterLast()) {
            Double tmp_imponib = Globs.DEF_DOUBLE;
            Double tmp_imposta = Globs.DEF_DOUBLE; 
            //i documenti di tipo 7 vengono sempre sommati con segno negativo
            if (rs_acq.getInt("tabdoc_typedoc") == 7) {
              if (rs_acq.getDouble("ivamov_imponibile") <= Globs.DEF_DOUBLE)
                tmp_imponib = tmp_imponib+rs_acq.getDouble("ivamov_imponibile");
              else tmp_imponib = tmp_imponib+(-rs_acq.getDouble("ivamov_imponibile"));
              if (rs_acq.getDouble("ivamov_imposta") <= Globs.DEF_DOUBLE)
                tmp_imposta = tmp_imposta+rs_acq.getDouble("ivamov_imposta");
              else tmp_imposta = tmp_imposta+(-rs_acq.getDouble("ivamov_imposta"));
            }
            else {
              tmp_imponib = tmp_imponib+rs_acq.getDouble("ivamov_imponibile");
              tmp_imposta = tmp_imposta+rs_acq.getDouble("ivamov_imposta");
            }  
            int trovato = -1;
            for (x=0;x<vett_vent.size();x++) {
              if (vett_vent.get(x).getString("CC_CODIVAACQ").equalsIgnoreCase(rs_acq.getString("ivamov_codiva"))) trovato = x;    	        
            }
            if (trovato != -1) {
              vett_vent.get(trovato).put("CC_IMPONACQ",vett_vent.get(trovato).getDouble("CC_IMPONACQ")+tmp_imponib);
              vett_vent.get(trovato).put("CC_IMPOSACQ",vett_vent.get(trovato).getDouble("CC_IMPOSACQ")+tmp_imposta);
              vett_vent.get(trovato).put("CC_TOTACQ",vett_vent.get(trovato).getDouble("CC_TOTACQ")+tmp_imponib+tmp_imposta);
            }
            rs_acq.next();
          }
          //tolgo i tipi di ventilazione non utilizzati
          for (x=0;x<vett_vent.size();x++) {
            if (vett_vent.get(x).getDouble("CC_TOTACQ").equals(Globs.DEF_DOUBLE)) {
              vett_vent.remove(x);
              x--;
            }
          }
          //calcolo il totale acquisti su cui poi calcolare le percentuali
          Double totacquisti = Globs.DEF_DOUBLE;
          for (x=0;x<vett_vent.size();x++) {
            totacquisti = totacquisti+vett_vent.get(x).getDouble("CC_TOTACQ");    	    
          }
          //ordino secondo il codice iva
          Collections.sort(vett_vent,new Comparator<MyHashMap>() {
            @Override
            public int compare(MyHashMap o1, MyHashMap o2) {
              return o1.getString("CC_CODIVA").compareTo(o2.getString("CC_CODIVA"));
            }
          });
          //calcolo le percentuali dividendo le ventilazioni fra i vari tipi d'imposta
          //tutti gli arrotondamenti avvengono ora    	
          Double acc_totaliq = Globs.DEF_DOUBLE;
          Double acc_imponaliq = Globs.DEF_DOUBLE;
          Double acc_imposaliq = Globs.DEF_DOUBLE;
          for (x=0;x<vett_vent.size();x++) {
            vett_vent.get(x).put("CC_IMPONACQ",Globs.DoubleRound(vett_vent.get(x).getDouble("CC_IMPONACQ"),Main.gv.decconto));
            vett_vent.get(x).put("CC_IMPOSACQ",Globs.DoubleRound(vett_vent.get(x).getDouble("CC_IMPOSACQ"),Main.gv.decconto));
            vett_vent.get(x).put("CC_TOTACQ",Globs.DoubleRound(vett_vent.get(x).getDouble("CC_TOTACQ"),Main.gv.decconto));
            vett_vent.get(x).put("CC_PERCTOT",vett_vent.get(x).getDouble("CC_TOTACQ")/totacquisti*100.0);            
            Double totaliq = vent_imponib*vett_vent.get(x).getDouble("CC_PERCTOT")/100.0;
            Double imposaliq = Globs.DEF_DOUBLE;
            Double imponaliq = Globs.DEF_DOUBLE;
            if (!totaliq.equals(Globs.DEF_DOUBLE)) {
              imponaliq = totaliq/((100.0+vett_vent.get(x).getDouble("CC_PERCIVA"))/100.0);
              imposaliq = totaliq-imponaliq;    	            
            }
            acc_totaliq = acc_totaliq+totaliq;
            acc_imponaliq = acc_imponaliq+imponaliq;
            acc_imposaliq = acc_imposaliq+imposaliq;            
            vett_vent.get(x).put("CC_IMPONALIQ",Globs.DoubleRound(imponaliq,Main.gv.decconto));
            vett_vent.get(x).put("CC_IMPOSALIQ",Globs.DoubleRound(imposaliq,Main.gv.decconto));
            vett_vent.get(x).put("CC_TOTALIQ",Globs.DoubleRound(totaliq,Main.gv.decconto));
          }
          //riporto su ogni elemento i totali complessivi della ventilazione
          for (x=0;x<vett_vent.size();x++) {
            vett_vent.get(x).put("CC_IMPONREG",Globs.DoubleRound(acc_imponaliq,Main.gv.decconto));
            vett_vent.get(x).put("CC_IMPOSREG",Globs.DoubleRound(acc_imposaliq,Main.gv.decconto));
            vett_vent.get(x).put("CC_TOTREG",Globs.DoubleRound(acc_totaliq,Main.gv.decconto));
          }
        }
      } else {
          Globs.mexbox(context,"Errore","Errore ricerca registri nella tabella di ventilazione iva!",JOptionPane.ERROR_MESSAGE);
          vett_vent = null;      	    
      }
      } catch (SQLException e) {Globs.gest_errore(context,e,true,true);}
      return vett_vent;
    }

 
}
