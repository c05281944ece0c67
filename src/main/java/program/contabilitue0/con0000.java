package program.contabilitue0;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;
import program.centricosto.Gest_Cencos;
import program.db.Database;
import program.db.aziendali.Abilcaus;
import program.db.aziendali.Casritmov;
import program.db.aziendali.Effett;
import program.db.aziendali.Ivamov;
import program.db.aziendali.Movcon;
import program.effetti.Gest_Eff;
import program.fattelettr.Fattel;
import program.fattelettr.classi.fattura.FatturaElettronicaType;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Form;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.provvigioni.Gest_Provv;

/**
 * Form for accounting registrations (regcon). Loading a record fills the movement, IVA, effects,
 * cost-centre and retention grids through the Gest_* helper classes on one shared connection.
 */
public class con0000 extends Application {

  private static final long serialVersionUID = 1L;

  public Gest_Form baseform = null;

  public ArrayList<Gest_Lancio> gl_vett = null;

  private MyTextField txt_iva_totreg = null;

  private MyLabel lbl_effetti_doctot = null;

  private MyLabel lbl_effetti_pagtot = null;

  private MyLabel lbl_effetti_differ = null;

  private MyLabel lbl_movcon_saldoscheda = null;

  private Gest_Cont gestcon = null;

  private Gest_Eff gesteff = null;

  private Gest_Provv gestprovv = null;

  private Gest_Cencos gestccs = null;

  private Gest_Casrit gestcpr = null;

  /**
   * Loads the selected registration in the background. Grids are cleared in the constructor,
   * filled in doInBackground and refreshed on the event thread in done().
   */
  class MyTaskDati extends SwingWorker<Object, Object> {

    private MyHashMap row = null;

    private boolean checkfine = false;

    public MyTaskDati(MyHashMap row) {

      this.row = row;

      // The progress panel appears only if loading is still running after DELAYPROGRESS.
      // checkfine, set in done(), stops a late timer from opening it over a finished load.
      if (Globs.TYPEPROGRESS == 0 && row != null && baseform.progress != null) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
          @Override
          public void run() {
            // The timer fires once. If the task has already finished, it does nothing.
            if (!checkfine) {
              baseform.progress.init(0, 100, 0, true);
              baseform.progress.setmex(2, "Attendere...");
              baseform.progress.setmex(1, "Caricamento dati registrazione...");
            }
          }
        }, Globs.DELAYPROGRESS);
      }

      // In list mode, the list panel stays disabled while loading and is re-enabled in done().
      if (baseform.stato_lista) {
        Globs.setPanelCompEnabled(baseform.gest_table, false);
      }

      ((MyTextField) txt_vett.get("ivamov_dateregiva")).setText(Globs.DEF_STRING);
      txt_iva_totreg.setText("0.00");

      ((MyTextField) txt_vett.get("effett_codpag")).setMyText(Globs.DEF_STRING);
      ((MyTextField) txt_vett.get("effett_dtdecpag")).setMyText(Globs.DEF_STRING);
      ((MyTextField) txt_vett.get("effett_bancaapp")).setMyText(Globs.DEF_STRING);
      ((MyTextField) txt_vett.get("effett_abi")).setMyText(Globs.DEF_STRING);
      ((MyTextField) txt_vett.get("effett_cab")).setMyText(Globs.DEF_STRING);

      // The constructor runs on the calling thread. It clears every grid and field before the
      // background load, so a failed or skipped load leaves an empty record instead of the
      // previous one.
      gestcon.add_movcon_RS(null, true, null);
      table_movcon_model.initRows();

      gestcon.add_ivamov_RS(null, true, null);
      table_ivamov_model.initRows();

      gesteff.add_effett_RS(null, true, null);
      table_effetti_model.initRows();

      table_cencos_model.delAllRow();
      table_cencos_conti_model.delAllRow();

      table_casrit_model.delAllRow();

    }

    @Override
    protected String doInBackground() {

      publish("Caricamento dati registrazione...");

      boolean check_time = false;

      // check_time is fixed to false. Setting it to true prints a timestamp for each loading step.
      if (check_time) {
        System.out.println("MyTaskDati INIZIO = " + Globs.logdf.format(new Date()));
      }

      ResultSet movcon = null;
      ResultSet ivamov = null;
      ResultSet effett = null;
      ResultSet casritmov = null;

      Integer clifortype;
      Integer cliforcode;

      try {

        if (check_time) {
          System.out.println("MyTaskDati passo 1 = " + Globs.logdf.format(new Date()));
        }

        // The accounting causal is set first, before any movement rows are loaded.
        gestcon.setCauscon(((MyTextField) txt_vett.get("regcon_causconta")).getText());

        // A blank record (puli) loads nothing and keeps the emptied grids.
        if (!baseform.puli) {

          if (check_time) {
            System.out.println("MyTaskDati passo 2 = " + Globs.logdf.format(new Date()));
          }

          movcon = Movcon.findrecord(conn, row.getDateDB("regcon_date"), row.getInt("regcon_num"), null);
          gestcon.add_movcon_RS(movcon, true, null);

          if (check_time) {
            System.out.println("MyTaskDati passo 3 = " + Globs.logdf.format(new Date()));
          }

          ivamov = Ivamov.findrecord(conn, row.getString("regcon_codregiva"), row.getDateDB("regcon_date"), row.getInt("regcon_numregiva"), row.getInt("regcon_num"), null);

          clifortype = Globs.DEF_INT;
          cliforcode = Globs.DEF_INT;
          // If no IVA record is found or reading it fails, the customer/supplier type and code
          // keep DEF_INT and are passed that way to the effects lookup below.
          if (ivamov != null) {
            try {
              ((MyTextField) txt_vett.get("ivamov_dateregiva")).setMyText(ivamov.getString("ivamov_dateregiva"));
              clifortype = ivamov.getInt("ivamov_type");
              cliforcode = ivamov.getInt("ivamov_cliforcode");
            } catch (SQLException e) {
              e.printStackTrace();
            }
          }
          gestcon.add_ivamov_RS(ivamov, true, null);

          if (check_time) {
            System.out.println("MyTaskDati passo 4 = " + Globs.logdf.format(new Date()));
          }

          // This must run after the IVA lookup, because it needs the customer/supplier type and
          // code read from ivamov.
          effett = Effett.findrecord(conn, row.getString("regcon_doccode"), row.getDateDB("regcon_docdate"), row.getInt("regcon_docnum"), row.getString("regcon_docgroup"), null, clifortype, cliforcode);
          setTabEffetti(effett, true, false);

          if (check_time) {
            System.out.println("MyTaskDati passo 5 = " + Globs.logdf.format(new Date()));
          }

          setTabCespiti(null);

          if (check_time) {
            System.out.println("MyTaskDati passo 6 = " + Globs.logdf.format(new Date()));
          }

          table_cencos_conti_model.initRows();

          if (check_time) {
            System.out.println("MyTaskDati passo 7 = " + Globs.logdf.format(new Date()));
          }

          casritmov = Casritmov.findrecord(conn, row.getDateDB("regcon_date"), row.getInt("regcon_num"), null);
          gestcpr.add_casrit_RS(casritmov, true, false, null, null);

        }

      } catch (Exception e) {
        // Errors are reported here and the task still returns RET_OK, so done() always runs its UI
        // refresh.
        Globs.gest_errore(context, e, true, false);
      } finally {
        // The result sets are closed whether loading succeeded or failed. Those never opened stay
        // null and are skipped.
        try {
          if (movcon != null) {
            movcon.close();
          }
          if (ivamov != null) {
            ivamov.close();
          }
          if (effett != null) {
            effett.close();
          }
          if (casritmov != null) {
            casritmov.close();
          }
        } catch (SQLException e) {
          Globs.gest_errore(context, e, true, false);
        }
      }

      return Globs.RET_OK;

    }

    @Override
    protected void done() {

      // riassegno il modello alle tabelle
      table_movcon_model.initRows();
      table_ivamov_model.initRows();
      table_cencos_model.aggiornaLista();
      table_casrit_model.fireTableDataChanged();
      // The first retention cell is selected and totals are recomputed after the data change.
      table_casrit_model.setSelectedCell(0, 0, false);
      table_casrit_model.check_update_totals();

      if (baseform.stato_lista) {
        Globs.setPanelCompEnabled(baseform.gest_table, true);
        baseform.setFocus(baseform.gest_table.getTable());
      }

      settaText(null);

      if (Globs.TYPEPROGRESS == 0) {
        // Marks loading finished before closing the progress panel, so a pending timer cannot
        // reopen it.
        checkfine = true;
        if (baseform.progress != null) {
          baseform.progress.finish();
        }
      }

      settaStato();

      // On a new record, the date is selected first so typing replaces it.
      if (baseform.puli && baseform.getToolBar().check_nuovo) {
        ((MyTextField) txt_vett.get("regcon_date")).selectAll();
      }

    }

    /**
     * Each published message overwrites progress line 1, so only the last of a batch stays
     * visible.
     */
    @Override
    protected void process(List<Object> messages) {

      if (baseform != null && baseform.progress != null) {
        try {
          for (int num = 0; num < messages.size(); num++) {
            baseform.progress.setmex(1, (String) messages.get(num));
          }
        } catch (Exception e) {
          Globs.gest_errore(context, e, true, false);
        }
      }
    }

  }

  private String progname = "con0000";

  private String tablename = "regcon";

  public Connection conn = null;

  private MyFocusListener focusListener = new MyFocusListener();

  private ArrayList<MyHashMap> abilcaus = null;

  private String EFFETT_CODPAG = Globs.DEF_STRING;

  private MyHashMap regcon = null;

  private MyHashMap save_doc_old = null;

  private String SAVE_LASTDATE = Globs.DEF_STRING;

  private MyTaskDati taskDati = null;

  private MyHashMap arcfel = null;

  private Fattel fattel = null;

  private FatturaElettronicaType docxml = null;

  private MyTableInput table_movcon = null;
  public MyTableCorpoModel table_movcon_model = null;
  public MyTableInputColumns table_movcon_model_col = null;
  private MyButton btn_movcon_lis = null;
  private MyButton btn_movcon_del = null;
  private MyButton btn_movcon_add = null;
  private MyButton btn_movcon_dup = null;
  private MyButton btn_movcon_up = null;
  private MyButton btn_movcon_dw = null;
  private MyButton btn_movcon_scheda = null;
  private MyButton btn_movcon_effett = null;
  private MyTextField txt_movcon_find = null;
  private MyButton btn_movcon_find = null;
  private MyLabel lbl_movcon_countrow = null;
  private MyLabel lbl_movcon_saldoscheda_desc = null;
  private MyLabel lbl_movcon_totdare = null;
  private MyLabel lbl_movcon_totavere = null;
  private MyLabel lbl_movcon_differ = null;
  private MyComboBox cell_tipoconto = null;
  private MyTextField cell_mastro = null;
  private MyTextField cell_conto = null;
  private MyTextField cell_sottoconto = null;
  private MyTextField cell_dare = null;
  private MyTextField cell_avere = null;
  private MyTextArea cell_noteriga = null;
  private MyTextField cell_rifdoccode = null;
  private MyTextField cell_rifdocdate = null;
  private MyTextField cell_rifdocnum = null;
  private MyTextField cell_rifdocgroup = null;

  private MyTableInput table_ivamov = null;
  public MyTableIvamovModel table_ivamov_model = null;
  public MyTableInputColumns table_ivamov_model_col = null;
  private MyButton btn_iva_lis = null;
  private MyButton btn_iva_del = null;
  private MyButton btn_iva_add = null;
  private MyButton btn_iva_dup = null;
  private MyButton btn_iva_up = null;
  private MyButton btn_iva_dw = null;
  private MyButton btn_iva_scorp = null;
  private MyLabel lbl_iva_countrow = null;
  private MyLabel lbl_iva_totimp = null;
  private MyLabel lbl_iva_totiva = null;
  private MyLabel lbl_iva_differ = null;
  private MyTextField cell_codiva = null;
  private MyTextField cell_imponib = null;
  private MyTextField cell_imposta = null;
  private MyComboBox cell_typeoper = null;
  boolean check_ivabollato = false;
  boolean check_titposs = false;

  private MyTableInput table_effetti = null;
  private MyTableEffettModel table_effetti_model = null;
  private MyButton btn_effetti_lis = null;
  private MyButton btn_effetti_add = null;
  private MyButton btn_effetti_del = null;
  private MyButton btn_effetti_agg = null;
  private MyLabel lbl_banca_desc = null;
  private MyLabel lbl_iban_desc = null;
  private MyLabel lbl_abicab_desc = null;
  private MyLabel lbl_effetti_descpag = null;
  private MyTextField cell_codedoc = null;
  private MyTextField cell_datascad = null;
  private MyTextField cell_imporata = null;

  private MyTableInput table_cencos_conti = null;
  private MyTableCencosContiModel table_cencos_conti_model = null;
  private MyTableInput table_cencos = null;
  private MyTableCencosModel table_cencos_model = null;
  private MyButton btn_cencos_lis = null;
  private MyButton btn_cencos_del = null;
  private MyButton btn_cencos_add = null;
  private MyButton btn_cencos_dup = null;
  private MyButton btn_cencos_up = null;
  private MyButton btn_cencos_dw = null;
  private MyTextField cell_codecosto = null;
  private MyTextField cell_percbase = null;
  private MyTextField cell_importo = null;
  private MyTextField cell_dtcompini = null;
  private MyTextField cell_dtcompfin = null;

  private MyTableInput table_casrit = null;
  private MyTableCasritModel table_casrit_model = null;
  private MyButton btn_casrit_lis = null;
  private MyButton btn_casrit_del = null;
  private MyButton btn_casrit_addrit = null;
  private MyButton btn_casrit_addcas = null;
  private MyButton btn_casrit_dup = null;
  private MyButton btn_casrit_up = null;
  private MyButton btn_casrit_dw = null;
  private MyTextField cell_casrit_code = null;
  private MyTextField cell_casrit_percimp = null;
  private MyTextField cell_casrit_imponib = null;
  private MyTextField cell_casrit_aliqimp = null;
  private MyTextField cell_casrit_importo = null;
  private MyTextField cell_casrit_causpag = null;
  private MyTextField cell_casrit_aliqiva = null;
  private MyLabel lbl_riep_totrit = null;
  private MyLabel lbl_riep_totcas = null;

  // --------------------------------------------------------------------------------------
  public con0000(Gest_Lancio gl, String args) {

    // If the connection fails, the constructor returns right away and leaves every field and
    // component uninitialised.
    conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
    if (conn == null) {
      Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
      return;
    }

    this.gl = gl;

    // Runs before initialize(), so the Gest_* helpers exist before any component is built. Its
    // boolean result is not checked here, so the form is built whatever it returns.
    setGestClass();

    fattel = new Fattel(context, conn, gl);

    gc = new Gest_Color(gl.applic);

    // The causals the user is enabled for. Later they restrict WHERE to those causals.
    abilcaus = Abilcaus.getCausAut(this.gl.applic);

    initialize();

    gc.setComponents(this);

    // nascondo il tasto di importazione standard
    baseform.getToolBar().btntb_import.setVisible(false);

    // nascondo il tasto di esportazione standard
    baseform.getToolBar().btntb_export.setVisible(false);

    // visualizzo il tasto di importazione delle fatture elettroniche
    baseform.getToolBar().btntb_ftelimp.setVisible(true);

    settaeventi();

    // imposto campi
    settacampi(Globs.MODE_VIS, true);

    // definisco la query per fissare i parametri passati dalla gest_lancio
    if (gl.fixkeys != null) {
      // WHERE is reset only when fixed keys exist, so each filter term is appended as " @AND
      // <column> <operator> '<value>'". For example, key "movcon_num" with operator "=" and value
      // "5" adds " @AND regcon_num = '5'". The value is always single-quoted.
      this.gest_table.WHERE = "";
      // scandisco tutte le chiavi
      for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
        // fixkeys memorizza i valori con i nomi fisici del DB devo sostituirli da movcon_ a regcon_
        String col = entry.getKey().replace("movcon_", "regcon_");
        // estraggo l'array statico contenete i parametri del filtro
        ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
        // scandisco l'array statico contenete i parametri del filtro
        for (int x = 0; x < tmp_vett.size(); x++) {
          // aggiungo l'espressione alla WHERE
          this.gest_table.WHERE = this.gest_table.WHERE.concat(" @AND " + col + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]
              + "'");
        }
      }
    }

    // aggiungo i criteri per filtro per le chiavi temporanee dalla gestlancio
    if (gl.tmpkeys != null) {
      // scandisco tutte le chiavi
      for (Map.Entry<String, Object> entry : gl.tmpkeys.entrySet()) {

        // salto la chiave se presente anche nel fixkeys
        if (gl.fixkeys != null && gl.fixkeys.containsKey(entry.getKey())) {
          // A key present in both maps is filtered only through fixkeys (WHERE), so the fixed
          // value takes precedence over the temporary one.
          continue;
        }

        // tmpkeys memorizza i valori con i nomi fisici del DB devo sostituirli da movcon_ a regcon_
        String col = entry.getKey().replace("movcon_", "regcon_");
        // estraggo l'array statico contenete i parametri del filtro
        ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
        // scandisco l'array statico contenete i parametri del filtro
        for (int x = 0; x < tmp_vett.size(); x++) {
          // aggiungo l'espressione al filtro
          this.gest_table.DB_FILTRO = this.gest_table.DB_FILTRO.concat(" @AND " + col + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]
              + "'");
        }
      }
    }

    // definisco la query per le causali abilitate all'utente
    if (abilcaus != null) {
      // This is appended to whatever WHERE holds. When fixkeys is null, WHERE is not reset first.
      String aut_query = Abilcaus.getAutQuery(abilcaus, "regcon_causconta");
      if (!Globs.checkNullEmpty(aut_query)) {
        this.gest_table.WHERE = this.gest_table.WHERE.concat(aut_query);
      }
    }

    // assegno i valori di default ai componenti
    gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
  }

  // ***********************************************************************

  private boolean setGestClass() {

    boolean ret = true;

    // istanzio la classe di gestione scadenziario
    gesteff = new Gest_Eff(conn, context, gl.applic);

    // istanzio la classe di gestione provvigioni
    gestprovv = new Gest_Provv(conn, context, gl.applic);

    // istanzio la classe di gestione contabile
    gestcon = new Gest_Cont(conn, context, gl, null);

    // Instanzio la classe di gestione centri di costo
    gestccs = new Gest_Cencos(conn, context, gl);

    // Instanzio la classe di gestione casrit
    gestcpr = new Gest_Casrit(conn, context, gl);

    // se il campo della causale contabile non esiste ritorno
    if (this.txt_vett.get("regcon_causconta") == null) {
      // The helper classes above are already created at this point, even when the method returns
      // false.
      return false;
    }

    // setto la causale contabile per la gestione del movconcont
    ret = gestcon.setCauscon(this.txt_vett.get("regcon_causconta").getText());

    // Controllo se ci sono tutti i dati richiesti e se sono configurati correttamente
    if (!ret) {
      return false;
    }

    // Controllo i requisiti del documento
    ret = gestcon.checkRequisitiDoc();

    // Controllo se ci sono tutti i dati richiesti e se sono configurati correttamente
    if (!ret) {
      return false;
    }

    // imposto gli oggetti abilitati
    this.setObjectsAbil();

    return true;
  }

}
