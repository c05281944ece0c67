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
import program.db.DatabaseActions;
import program.db.aziendali.Cencostab;
import program.db.aziendali.Clifor;
import program.db.aziendali.Pconti;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabprot;
import program.db.generali.Casrittab;
import program.vari.Main;
import java.sql.PreparedStatement;
import program.db.aziendali.Tabpag;
import program.fattelettr.adapters.DateAdapter;
import program.fattelettr.classi.fattura.DatiPagamentoType;
import program.fattelettr.classi.fattura.DettaglioPagamentoType;
import program.fattelettr.classi.fattura.FatturaElettronicaBodyType;
import program.fattelettr.classi.fattura.ModalitaPagamentoType;
import program.globs.componenti.MyCheckBox;
import java.awt.Component;
import java.util.Calendar;
import program.db.aziendali.Azisedi;
import program.db.aziendali.Bancheap;
import program.db.aziendali.Causcon;
import program.db.aziendali.Cespanagr;
import program.db.aziendali.Cespcatfisc;
import program.db.aziendali.Tabregiva;
import program.db.generali.Abicab;
import program.effetti.Popup_IncPagRate;
import javax.swing.SwingUtilities;
import program.db.aziendali.Tabiva;
import program.db.generali.Causpagrit;
import program.db.aziendali.Cespmov;
import program.db.aziendali.Felregcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import javax.swing.JButton;
import program.archiviazione.Gest_Arcdocs;
import program.base.GlobsBase;
import program.db.aziendali.Arcfel;
import program.db.aziendali.Regcon;
import program.db.generali.Lang;
import program.db.generali.Parapps;
import program.fattelettr.Popup_FelDocImp;
import program.fattelettr.classi.fattura.DatiCassaPrevidenzialeType;
import program.fattelettr.classi.fattura.DatiRiepilogoType;
import program.fattelettr.classi.fattura.DatiRitenutaType;
import program.fattelettr.classi.fattura.EsigibilitaIVAType;
import program.fattelettr.classi.fattura.NaturaType;
import program.fattelettr.classi.fattura.TipoDocumentoType;
import program.globs.Check_Delete;
import program.globs.Gest_Table;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.Popup_ConfMulti;
import program.globs.componenti.mytableinput.MyTableComboEditor;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import program.archiviazione.Popup_ArcdocLis;
import program.effetti.Popup_GestScadDoc;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.table.AbstractTableModel;
import program.db.aziendali.Cencostabrg;
import program.db.aziendali.Cencosmov;
import java.awt.Dimension;
import java.awt.FlowLayout;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.mytableinput.MyTableTextAreaEditor;
import program.globs.componenti.mytableinput.MyTableTextFieldEditor;

/**
 * Form for accounting registrations (regcon). Loading a record fills the movement, IVA, effects,
 * cost-centre and retention grids through the Gest_* helper classes on one shared connection.
 */
public class con0000 extends Application {

  private static final long serialVersionUID = 1L;

  public Gest_Form baseform = null;

  public ArrayList<Gest_Lancio> gl_vett = null;

  // text fields
  private MyTextField txt_iva_totreg = null;

  private MyLabel lbl_effetti_doctot = null;

  private MyLabel lbl_effetti_pagtot = null;

  private MyLabel lbl_effetti_differ = null;

  private MyLabel lbl_movcon_saldoscheda = null;

  // obj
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

      txt_vett.get("ivamov_dateregiva").setText(Globs.DEF_STRING);
      txt_iva_totreg.setText("0.00");

      txt_vett.get("effett_codpag").setMyText(Globs.DEF_STRING);
      txt_vett.get("effett_dtdecpag").setMyText(Globs.DEF_STRING);
      txt_vett.get("effett_bancaapp").setMyText(Globs.DEF_STRING);
      txt_vett.get("effett_abi").setMyText(Globs.DEF_STRING);
      txt_vett.get("effett_cab").setMyText(Globs.DEF_STRING);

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
        gestcon.setCauscon(txt_vett.get("regcon_causconta").getText());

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
              txt_vett.get("ivamov_dateregiva").setMyText(ivamov.getString("ivamov_dateregiva"));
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
        txt_vett.get("regcon_date").selectAll();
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

  // program
  private String progname = "con0000";

  private String tablename = "regcon";

  // db connection
  public Connection conn = null;

  private MyFocusListener focusListener = new MyFocusListener();

  /**
   * A null list means no causale authorization checks. The first entry also holds the user's
   * default causale.
   */
  private ArrayList<MyHashMap> abilcaus = null;

  /**
   * Kept across Duplicate and reset on New.
   */
  private String EFFETT_CODPAG = Globs.DEF_STRING;

  private MyHashMap regcon = null;

  /**
   * Document keys from before an edit, used to relink effects and cleared once effects are saved.
   */
  private MyHashMap save_doc_old = null;

  private String SAVE_LASTDATE = Globs.DEF_STRING;

  private MyTaskDati taskDati = null;

  // Oggetto contenente il documento elettronico in elaborazione
  private MyHashMap arcfel = null;

  private Fattel fattel = null;

  // Oggetto contenente il documento xml arrivato da processare
  private FatturaElettronicaType docxml = null;

  // table movcon
  private MyTableInput table_movcon = null;
  // Tabelle generali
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

  // table ivamov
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
  // booleans
  boolean check_ivabollato = false;
  /**
   * When true, the subject lookup for non-PCO movement rows is skipped.
   */
  boolean check_titposs = false;

  private MyTableInput table_effetti = null;
  //riga_effetti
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

  
  /**
   * Tabs 1–4 and the header panels follow the flags of the loaded causal; with no causal loaded
   * nothing is touched. Tab 3 needs both an IVA register code and causcon_abileffett exactly 1.
   */
  private void setObjectsAbil()
  {
    boolean visible = true;
    boolean enabled = true;

    if(gestcon == null || gestcon.causcon == null) return;
    
    baseform.tabbedpane.setEnabledAt(1,true);
    if(gestcon.causcon.getInt("causcon_abilcentricosto").equals(0)) baseform.tabbedpane.setEnabledAt(1,false);
    baseform.tabbedpane.setEnabledAt(2,true);
    if(gestcon.causcon.getInt("causcon_abilcespiti").equals(0))     baseform.tabbedpane.setEnabledAt(2,false);
    baseform.tabbedpane.setEnabledAt(3,true);
    if(gestcon.causcon.getString("causcon_codregiva").isEmpty() 
       || !gestcon.causcon.getInt("causcon_abileffett").equals(1))           baseform.tabbedpane.setEnabledAt(3,false);
    baseform.tabbedpane.setEnabledAt(4,true);
    if(gestcon.causcon.getInt("causcon_abilritacc").equals(0))     baseform.tabbedpane.setEnabledAt(4,false);

    // Each panel starts from baseform.stato_dati, so a causal flag can only disable a panel, never
    // enable one on a read-only form.
    enabled = baseform.stato_dati; visible = true;
    if(gestcon.causcon.getInt("causcon_abildtcomp").equals(0)) { enabled = false; visible = false; }
    Globs.setPanelCompEnabled(pnl_vett.get("pnl_dtcomp"),enabled);
    Globs.setPanelCompVisible(pnl_vett.get("pnl_dtcomp"),visible);
    enabled = baseform.stato_dati;
    if(gestcon.causcon.getInt("causcon_abildoc").equals(0)) enabled = false;
    Globs.setPanelCompEnabled(pnl_vett.get("pnl_datidoc"),enabled);
    enabled = baseform.stato_dati;
    if(gestcon.causcon.getInt("causcon_abilrifdoc").equals(0)) enabled = false;
    Globs.setPanelCompEnabled(pnl_vett.get("pnl_datirif"),enabled);
    enabled = baseform.stato_dati;
    if(gestcon.causcon.getString("causcon_codregiva").isEmpty()) enabled = false;
    Globs.setPanelCompEnabled(pnl_vett.get("pnl_datiiva"),enabled);
    txt_vett.get("regcon_codregiva").setEditable(false);
    
    btn_movcon_effett.setVisible(true);
    // The effects button is shown only when no IVA register is loaded.
    if(gestcon.tabregiva != null) btn_movcon_effett.setVisible(false);

    // If the current tab was just disabled, the first enabled tab is selected instead; if none is
    // enabled, the selection stays as it is.
    if(!baseform.tabbedpane.isEnabledAt(baseform.tabbedpane.getSelectedIndex()))
    {
      for(int count_tabs = 0; count_tabs < baseform.tabbedpane.getTabCount(); count_tabs++)
        if(baseform.tabbedpane.isEnabledAt(count_tabs))
          { baseform.tabbedpane.setSelectedIndex(count_tabs); break; }
    }
  }
  



  
  


  /**
   * A changed or empty code is looked up again; an unknown code opens the lookup list. An
   * unchanged code drops the edit and moves the cursor to the taxable-amount cell of the same row.
   */
  public void controlla_codiva()
  {
    int rowsel = table_ivamov.getSelectedRow();
    String codiva = cell_codiva.getText();
    String old_codiva = gestcon.vett_ivamov.get(rowsel).getString("ivamov_codiva");
    if(codiva.isEmpty() || !codiva.equals(old_codiva))
    {
      DatabaseActions tab = new DatabaseActions(context,conn,"tabiva",progname);
      tab.where.put("tabiva_code",codiva);
      ResultSet tabiva = tab.select();
      if(tabiva != null)
      {
        // The pending edit is committed before addRow fills the row, so the editor does not write
        // its value over the looked-up data afterwards.
        if(table_ivamov.getCellEditor() != null) table_ivamov.getCellEditor().stopCellEditing();
        table_ivamov_model.addRow(rowsel, tabiva);
      }
      else btn_iva_lis.doClick();
    }
    else
    {
      // Cancelling rather than stopping keeps the cell value untouched when the code did not
      // change.
      if (table_ivamov.getCellEditor() != null) table_ivamov.getCellEditor().cancelCellEditing();
      baseform.setFocus(table_ivamov);    
      if (rowsel >= 0)
      {
        table_ivamov.setRowSelectionInterval(rowsel, rowsel);
        table_ivamov.setColumnSelectionInterval(table_ivamov_model.getColIndex("ivamov_imponibile"),table_ivamov_model.getColIndex("ivamov_imponibile"));
      }
    }
  }
  
  
  public void controlla_codecosto()
  {
    int rowsel = table_cencos.getSelectedRow();
    String codepro = cell_codecosto.getText();
    String old_codepro = (String) table_cencos_model.getValueAt(rowsel,table_cencos_model.getColIndex("cencosmov_codecosto"));
    if(codepro.isEmpty() || !codepro.equals(old_codepro))
    {
      ResultSet cencos = Cencostab.findrecord(conn, codepro);
      if(cencos != null)
      {
        if(table_cencos.getCellEditor() != null) table_cencos.getCellEditor().stopCellEditing();
        table_cencos_model.addRow(rowsel, cencos, null);
        // The result set is closed only after addRow has read it.
        try {
          cencos.close();
        } catch (SQLException e) {
          e.printStackTrace();
        }
      }
      else btn_cencos_lis.doClick();
    }
    else
    {
      if (table_cencos.getCellEditor() != null) table_cencos.getCellEditor().cancelCellEditing();
      baseform.setFocus(table_cencos);    
      if (rowsel >= 0)
      {
        table_cencos.setRowSelectionInterval(rowsel, rowsel);
        table_cencos.setColumnSelectionInterval(table_cencos_model.getColIndex("cencosmov_importo"),table_cencos_model.getColIndex("cencosmov_importo"));
      }
    }
  }


  public void controlla_codecasrit()
  {
    int rowsel = table_casrit.getSelectedRow();
    String codepro = cell_codecosto.getText();
    String old_codepro = (String) table_casrit_model.getValueAt(rowsel,table_casrit_model.getColIndex("casritmov_code"));
    if(codepro.isEmpty() || !codepro.equals(old_codepro))
    {
      ResultSet casrittab = Casrittab.findrecord(codepro);
      if(casrittab != null)
      {
        if(table_casrit.getCellEditor() != null) table_casrit.getCellEditor().stopCellEditing();
        table_casrit_model.addRow(rowsel, casrittab, null);
        table_casrit.requestFocusInWindow();
        try {
          casrittab.close();
        } catch (SQLException e) {
          e.printStackTrace();
        }
      }
      else btn_casrit_lis.doClick();
    }
    else
    {
      if (table_casrit.getCellEditor() != null) table_casrit.getCellEditor().cancelCellEditing();
      baseform.setFocus(table_casrit);    
      if (rowsel >= 0)
      {
        table_casrit.setRowSelectionInterval(rowsel, rowsel);
        table_casrit.setColumnSelectionInterval(table_casrit_model.getColIndex("casritmov_importo"),table_casrit_model.getColIndex("casritmov_importo"));
      }
    }
  }
  

/**
 * Returns false only after a lookup has failed and a message has been shown. Missing code, date or
 * field returns true and leaves the number as it is. Unless force is set, it runs only while
 * creating or duplicating a record.
 */
public boolean aggiorna_numprotdoc(String codedoc, String datedoc, MyTextField comp, boolean force)
{
  boolean ret = true;
  
  if(force == false && !baseform.getToolBar().check_nuovo && !baseform.getToolBar().check_duplica) return ret;

  if(codedoc == null || codedoc.isEmpty())
  {
    return ret;
  }

  if(Globs.checkNullEmptyDate(datedoc)) return ret;
  
  if(comp == null) return ret;
  
  String tmp_codedoc = codedoc;
  String tmp_codeprot = codedoc;
  // For the IVA register number field, the protocol comes from the register loaded in gestcon.
  // This relies on gestcon.tabdoc and gestcon.tabregiva already being set.
  if(!comp.equals(txt_vett.get("regcon_numregiva")))
  {
    gestcon.tabdoc = DatabaseActions.getMyHashMapFromRS(Tabdoc.findrecord(conn, codedoc));
    if(gestcon.tabdoc == null) { Globs.mexbox(context,"Errore","Codice documento non valido o inesistente!",JOptionPane.ERROR_MESSAGE); return false; }
    tmp_codedoc = gestcon.tabdoc.getString("tabdoc_code");
    tmp_codeprot = gestcon.tabdoc.getString("tabdoc_codeprot");
    if(tmp_codeprot.isEmpty()) { Globs.mexbox(context,"Errore","Codice protocollo mancante nella tabella dei documenti!",JOptionPane.ERROR_MESSAGE); return false; }
  }
  else    
  {
    String regcon_protregiva = gestcon.tabregiva.getString("tabregiva_protfatt");
    // Document type 7 takes the register's protncred protocol; every other type takes protfatt.
    if(gestcon.tabdoc.getInt("tabdoc_typedoc").intValue() == 7) regcon_protregiva = gestcon.tabregiva.getString("tabregiva_protncred");
    tmp_codedoc = gestcon.tabregiva.getString("tabregiva_code");
    tmp_codeprot = regcon_protregiva;
    if(tmp_codeprot.isEmpty()) {  Globs.mexbox(context,"Errore","Codice protocollo registro iva mancante nella tabella dei registri iva!",JOptionPane.ERROR_MESSAGE); return false; }
  }
  MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, tmp_codeprot, Globs.getCampoData(1,datedoc), tmp_codedoc);
  if(tabprot == null) { Globs.mexbox(context,"Errore","Codice protocollo non valido o inesistente!",JOptionPane.ERROR_MESSAGE); return false; } 
  // Numbering types 0, 1 and 3 fill an empty number from the current protocol. Type 2 only enables
  // the field, and any other type leaves the field as it is.
  if(tabprot.getInt("tabprot_typenum").equals(0) || tabprot.getInt("tabprot_typenum").equals(3) || tabprot.getInt("tabprot_typenum").equals(1))
  {
    // Numbering type 1 is assigned automatically, so the number fields are locked
    if(tabprot.getInt("tabprot_typenum").equals(1))   
    {
      comp.setEnabled(false);
      txt_vett.get("regcon_docgroup").setEnabled(false);
      txt_vett.get("regcon_rifdocgroup").setEnabled(false);
    }
    else 
    {
      comp.setEnabled(true);
      txt_vett.get("regcon_docgroup").setEnabled(true);
      txt_vett.get("regcon_rifdocgroup").setEnabled(true);
    }
    // A number the user already typed is kept; only an empty field gets the current protocol
    // number.
    if(comp.getText().isEmpty())
    {
      comp.setText(tabprot.getString("tabprot_currprotint"));
    }
    else
    {
        Tabprot.getProtAlfa(tabprot, comp.getInt(), tmp_codedoc);
    }
    // The alphanumeric group is written only for the document and reference number fields; the IVA
    // register number has no group field here.
    if(comp.equals(txt_vett.get("regcon_docnum")))
    {
      txt_vett.get("regcon_docgroup").setText(tabprot.getString("tabprot_currprotstr"));
    }
    else if(comp.equals(txt_vett.get("regcon_rifdocnum")))
    {
      txt_vett.get("regcon_rifdocgroup").setText(tabprot.getString("tabprot_currprotstr"));
    }
  } 
  else if(tabprot.getInt("tabprot_typenum").equals(2))
  {
    comp.setEnabled(true);
  }


  return ret;
}


  
  /**
   * A row index outside the table does nothing, so the labels keep their previous values.
   */
  private void calcola_saldoscheda(Integer numrow) 
  {
    if (numrow.intValue() >= 0 && numrow.intValue() < table_movcon.getRowCount()) 
    {
      Double saldoscheda = Globs.DEF_DOUBLE;
      MyHashMap row = table_movcon_model.getRowAt(numrow);
      try 
      {
        // Account type 2 is read from the chart of accounts and needs mastro, conto and sottoconto
        // all non-zero. Any other type is read from clifor by type and sottoconto. A zero key
        // leaves the balance at the default.
        if(!row.getInt("movcon_tipoconto").equals(2)) 
        {
          if(!row.getInt("movcon_sottoconto").equals(0))
          {
            ResultSet clifor = Clifor.findrecord(conn, row.getInt("movcon_tipoconto"), row.getInt("movcon_sottoconto"));
            if(clifor!=null) 
            {
              saldoscheda = clifor.getDouble("clifor_prgdare") - clifor.getDouble("clifor_prgavere");
              clifor.close();
            }
          }
        } 
        else 
        {
          if (!row.getInt("movcon_mastro").equals(0) && !row.getInt("movcon_conto").equals(0) && !row.getInt("movcon_sottoconto").equals(0)) 
          {
            ResultSet pconti = Pconti.findrecord(conn, row.getInt("movcon_mastro"), row.getInt("movcon_conto"), row.getInt("movcon_sottoconto"), null);
            if (pconti != null) 
            {
              saldoscheda = pconti.getDouble("pconti_prgdare") - pconti.getDouble("pconti_prgavere");
              pconti.close();
            }
          }
        }
      } catch (SQLException e) {
        e.printStackTrace();
      }
      saldoscheda = Globs.DoubleRound(saldoscheda, Main.gv.decconto);

      // The balance is prgdare minus prgavere: 1200.00 - 800.00 = 400.00 shows "in avere", while
      // zero or below shows "in dare".
      if (saldoscheda.compareTo(Globs.DEF_DOUBLE) <= 0) lbl_movcon_saldoscheda_desc.setText("Saldo scheda in dare");
      else lbl_movcon_saldoscheda_desc.setText("Saldo scheda in avere");
      lbl_movcon_saldoscheda.setText(Globs.convDouble(saldoscheda, "###,##0.00", true));
    }
  }

  public void aggiorna_totali_movcon() 
  {
    Double totdare = Globs.DEF_DOUBLE;
    Double totavere = Globs.DEF_DOUBLE;
    Double totdiffer = Globs.DEF_DOUBLE;

    // The default colour is restored first, so a previous imbalance highlight clears once the
    // totals match.
    lbl_movcon_differ.setBackground(gc.vettcol.getColor("tabcol_colbg_label"));

    for (int x = 0; x < gestcon.vett_movcon.size(); x++) 
    {
      totdare += gestcon.vett_movcon.get(x).getDouble("importo_dare");
      totavere += gestcon.vett_movcon.get(x).getDouble("importo_avere");
    }
    totdare = Globs.DoubleRound(totdare, Main.gv.decconto);
    totavere = Globs.DoubleRound(totavere, Main.gv.decconto);
    // Both totals are rounded before subtracting, and the difference is absolute: dare 1000.00 and
    // avere 950.00 give 50.00, highlighted.
    totdiffer = Globs.DoubleRound(Math.abs(totdare-totavere), Main.gv.decconto);
    
    if (!totdiffer.equals(Globs.DEF_DOUBLE)) lbl_movcon_differ.setBackground(Gest_Color.DEFCOL_VALNEG);
    lbl_movcon_differ.setText(Globs.convDouble(totdiffer, "###,##0.00", true));
    lbl_movcon_totdare.setText(Globs.convDouble(totdare, "###,##0.00", true));
    lbl_movcon_totavere.setText(Globs.convDouble(totavere, "###,##0.00", true));
  }

  
  public void aggiorna_totali_ivamov()
  {
    Double ivamov_totimp = Globs.DEF_DOUBLE;
    Double ivamov_totiva = Globs.DEF_DOUBLE;
    Double ivamov_impdoc = Globs.DEF_DOUBLE;
    Double differ_impdoc = Globs.DEF_DOUBLE;
    
    lbl_iva_differ.setBackground(gc.vettcol.getColor("tabcol_colbg_label"));
    
    // Totals are computed only when the form holds data and the causal has an IVA register;
    // otherwise they stay at the default.
    if(!baseform.puli && gestcon != null && gestcon.causcon != null && !gestcon.causcon.getString("causcon_codregiva").isEmpty())
    {
      if(gestcon.vett_ivamov != null && gestcon.vett_ivamov.size() > 0)
      {
        // The document total is taken from the first IVA row only; the rows are expected to carry
        // the same value.
        ivamov_impdoc = gestcon.vett_ivamov.get(0).getDouble("ivamov_impdoc");
        for(int x = 0; x < gestcon.vett_ivamov.size(); x++)
        {
          ivamov_totimp += gestcon.vett_ivamov.get(x).getDouble("ivamov_imponibile");
          // Tax is summed only for non-intra causals and for rows whose ivamov_typereg is not 2.
          if(gestcon.causcon.getInt("causcon_abilintra").equals(0) && !gestcon.vett_ivamov.get(x).getInt("ivamov_typereg").equals(2))
            ivamov_totiva += gestcon.vett_ivamov.get(x).getDouble("ivamov_imposta");
        }
      }
    }

    // In modify mode, the total typed in the field overrides the value stored in the rows.
    if(baseform.getOpenMode() == Globs.MODE_MOD)
      ivamov_impdoc = Double.valueOf(txt_iva_totreg.getDouble());

    if(gestcon != null) 
      differ_impdoc = ivamov_impdoc - gestcon.calcola_reg_totreg();

    ivamov_totimp = Globs.DoubleRound(ivamov_totimp, Main.gv.decconto);
    ivamov_totiva = Globs.DoubleRound(ivamov_totiva, Main.gv.decconto);
    differ_impdoc = Globs.DoubleRound(differ_impdoc, Main.gv.decconto);

    if(!differ_impdoc.equals(Globs.DEF_DOUBLE)) lbl_iva_differ.setBackground(Gest_Color.DEFCOL_VALNEG);
    lbl_iva_totimp.setText(Globs.convDouble(ivamov_totimp,"###,##0.00",true));
    lbl_iva_totiva.setText(Globs.convDouble(ivamov_totiva,"###,##0.00",true));
    lbl_iva_differ.setText(Globs.convDouble(differ_impdoc,"###,##0.00",true));
    // Writing the total back keeps the field in step with the value used for the difference.
    txt_iva_totreg.setMyText(ivamov_impdoc.toString());
  }

  
  public void aggiorna_totali_effetti()
  {
    Double tot_documento = Globs.DEF_DOUBLE;
    Double tot_imporate = Globs.DEF_DOUBLE;
    Double tot_differen = Globs.DEF_DOUBLE;
    if(gesteff.vett_effett != null && gesteff.vett_effett.size() > 0)
    {
      ArrayList<MyHashMap> clifor = table_movcon_model.getSoggetti();
      // The document total is the amount of the first subject row; with no subject it stays at the
      // default.
      if(clifor.size() > 0 && clifor.get(0) != null)
        tot_documento = clifor.get(0).getDouble("movcon_importo");
      for(int count = 0; count < gesteff.vett_effett.size(); count++)
        tot_imporate += gesteff.vett_effett.get(count).getDouble("effett_imprata");
      // Instalment amounts may be negative, so only their absolute sum is compared: document
      // 1000.00 with instalments -600.00 and -400.00 gives a difference of 0.00.
      tot_differen = tot_documento - Math.abs(tot_imporate);
    }
    
    lbl_effetti_doctot.setText(Globs.convDouble(Globs.DoubleRound(tot_documento,Main.gv.decconto),"###,##0.00",true));
    lbl_effetti_pagtot.setText(Globs.convDouble(Globs.DoubleRound(tot_imporate,Main.gv.decconto),"###,##0.00",true));
    lbl_effetti_differ.setText(Globs.convDouble(Globs.DoubleRound(tot_differen,Main.gv.decconto),"###,##0.00",true));

    lbl_effetti_differ.setBackground(gc.vettcol.getColor("tabcol_colbg_label")); 
    if(!tot_differen.equals(Globs.DEF_DOUBLE)) lbl_effetti_differ.setBackground(Gest_Color.DEFCOL_VALNEG);
  }
    
    public void setTabCespiti(MyHashMap tabcesp) {
        
        // Does nothing when the accounting causal does not enable assets.
        if (gestcon.causcon.getInt("causcon_abilcespiti").equals(0)) {
            return;
        }
        try {            
            DatabaseActions tab_cesp = null;
            ResultSet cesp = null;
            
            String where = Globs.DEF_STRING;
            String query = Globs.DEF_STRING;
            List<Object> params = new ArrayList<Object>();
            
            // With no asset passed in, the asset is reloaded from the current registration.
            // Register type 1 matches the acquisition date and number, and type 0 matches the sale
            // date and number. No VAT register means a depreciation movement, which is joined to
            // the asset registry on category, asset and allotment codes. Any other register type
            // leaves tab_cesp null and the method returns.
            if (tabcesp == null) {
                if (gestcon.tabregiva != null && gestcon.tabregiva.getInt("tabregiva_type").equals(1)) {
                    // Every condition is prefixed with "@AND". The first is then turned into WHERE
                    // and the rest into AND, so the order of params must follow the order of the
                    // concat calls.
                    tab_cesp = new DatabaseActions(context, conn, "cespanagr", gl.applic);
                    where = where.concat(" @AND cespanagr_acqregdate = ?");
                    params.add(txt_vett.get("regcon_date").getDateDB());
                    where = where.concat(" @AND cespanagr_acqregnum = ?");
                    params.add(txt_vett.get("regcon_num").getText());
                    where = where.replaceFirst("@AND", "WHERE");
                    where = where.replaceAll("@AND", "AND");
                    query = new StringBuilder("SELECT * FROM cespanagr").append(where).toString();
                }
                else if (gestcon.tabregiva != null && gestcon.tabregiva.getInt("tabregiva_type").equals(0)) {
                    tab_cesp = new DatabaseActions(context, conn, "cespanagr", gl.applic);
                    where = where.concat(" @AND cespanagr_venregdate = ?");
                    params.add(txt_vett.get("regcon_date").getDateDB());
                    where = where.concat(" @AND cespanagr_venregnum = ?");
                    params.add(txt_vett.get("regcon_num").getText());
                    where = where.replaceFirst("@AND", "WHERE");
                    where = where.replaceAll("@AND", "AND");
                    query = new StringBuilder("SELECT * FROM cespanagr").append(where).toString();
                }
                else if (gestcon.tabregiva == null) {
                    tab_cesp = new DatabaseActions(context, conn, "cespmov", gl.applic);
                    where = where.concat(" @AND cespmov_regconcaus = ?");
                    params.add(txt_vett.get("regcon_causconta").getText());
                    where = where.concat(" @AND cespmov_regcondate = ?");
                    params.add(txt_vett.get("regcon_date").getDateDB());
                    where = where.concat(" @AND cespmov_regconnum = ?");
                    params.add(txt_vett.get("regcon_num").getText());
                    where = where.replaceFirst("@AND", "WHERE");
                    where = where.replaceAll("@AND", "AND");
                    query = new StringBuilder("SELECT * FROM cespmov LEFT JOIN cespanagr ON cespmov_codecatfisc = cespanagr_codecatfisc AND cespmov_codecespite = cespanagr_codecespite AND cespmov_codedotaz = cespanagr_codedotaz").append(where).toString();
                }
                
                if (tab_cesp == null) {
                    return;
                }
                
                cesp = selectQueryParams(query, params.toArray());
            }
            else {
                tab_cesp = new DatabaseActions(context, conn, "cespanagr", gl.applic);
                tab_cesp.where.put("cespanagr_codecatfisc", tabcesp.getString("cespanagr_codecatfisc"));
                tab_cesp.where.put("cespanagr_codecespite", tabcesp.getString("cespanagr_codecespite"));
                tab_cesp.where.put("cespanagr_codedotaz", tabcesp.getString("cespanagr_codedotaz"));
                cesp = tab_cesp.select();
                
                if (cesp == null) {
                    return;
                }
                
                // A purchase cannot be attached to an asset that already has an acquisition date,
                // number or historical cost. Clearing cesp makes the form wipe the asset fields
                // below.
                if (gestcon.tabregiva != null && gestcon.tabregiva.getInt("tabregiva_type").equals(1)) {
                    if (!Globs.checkNullEmptyDate(cesp.getString("cespanagr_acqregdate")) || cesp.getInt("cespanagr_acqregnum") != Globs.DEF_INT || cesp.getDouble("cespanagr_costostorico") != Globs.DEF_DOUBLE) {
                        Globs.mexbox(context, "Attenzione", "Il cespite selezionato è già stato registrato!", JOptionPane.WARNING_MESSAGE);
                        cesp.close();
                        cesp = null;
                    }
                }
                else if (gestcon.tabregiva == null) {
                    // A depreciation movement is refused if the asset already has a cespmov row
                    // with an operation date inside the year of the registration date. The bounds
                    // are field 1 of that date followed by "-01-01" and "-12-31".
                    String where_cespmov = Globs.DEF_STRING;
                    List<Object> params_cespmov = new ArrayList<Object>();
                    where_cespmov = where_cespmov.concat(" @AND cespmov_codecatfisc = ?");
                    params_cespmov.add(cesp.getString("cespanagr_codecatfisc"));
                    where_cespmov = where_cespmov.concat(" @AND cespmov_codecespite = ?");
                    params_cespmov.add(cesp.getString("cespanagr_codecespite"));
                    where_cespmov = where_cespmov.concat(" @AND cespmov_codedotaz = ?");
                    params_cespmov.add(cesp.getString("cespanagr_codedotaz"));
                    where_cespmov = where_cespmov.concat(" @AND cespmov_dtoper >= ?");
                    params_cespmov.add(new StringBuilder().append(Globs.getCampoData(1, txt_vett.get("regcon_date").getDateDB())).append("-01-01").toString());
                    where_cespmov = where_cespmov.concat(" @AND cespmov_dtoper <= ?");
                    params_cespmov.add(new StringBuilder().append(Globs.getCampoData(1, txt_vett.get("regcon_date").getDateDB())).append("-12-31").toString());
                    where_cespmov = where_cespmov.replaceFirst("@AND", "WHERE");
                    where_cespmov = where_cespmov.replaceAll("@AND", "AND");
                    String query_cespmov = new StringBuilder("SELECT * FROM cespmov").append(where_cespmov).toString();
                    ResultSet cespmov = selectQueryParams(query_cespmov, params_cespmov.toArray());
                    
                    if (cespmov != null) {
                        Globs.mexbox(context, "Attenzione", "Il cespite selezionato ha già una quota calcolata nell'anno!", JOptionPane.WARNING_MESSAGE);
                        cespmov.close();
                        // Clearing cesp here, as at line 120, routes the form into the wipe branch
                        // below.
                        cesp = null;
                    }
                }
            }
            
            MyHashMap row = null;
            if (cesp != null) {
                row = new MyHashMap();
                row.putRowRS(cesp, true);
                cesp.close();
            }
            
            // With no row, only fields whose keys start with "cespanagr_" are cleared, and the
            // registration fields are kept. With a row, only fields whose key exists in the row
            // are overwritten.
            boolean puli = false;
            if (row == null) {
                puli = true;
            }
            
            for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
                if (!puli) {
                    if (row.containsKey(entry.getKey())) {
                        entry.getValue().setMyText(row.getString(entry.getKey()));
                    }
                }
                else {
                    if (entry.getKey().startsWith("cespanagr_")) {
                        entry.getValue().setText(Globs.DEF_STRING);
                    } 
                }
            }
            
            for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
                if (!puli) {
                    if (row.containsKey(entry.getKey())) {
                        entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
                    }
                }
                else {
                    if (entry.getKey().startsWith("cespanagr_")) {
                        entry.getValue().setSelectedIndex(0);
                    } 
                }
            }

            for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
                if (!puli) {
                    if (row.containsKey(entry.getKey())) {
                        entry.getValue().setSelected(row.getBoolean(entry.getKey()));
                    }
                }
                else {
                    if (entry.getKey().startsWith("cespanagr_")) {
                        entry.getValue().setSelected(false);
                    } 
                }
            }
            
            for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
                if (!puli) {
                    if (row.containsKey(entry.getKey())) {
                        entry.getValue().setText(row.getString(entry.getKey()));
                    }
                }
                else {
                    if (entry.getKey().startsWith("cespanagr_")) {
                        entry.getValue().setText(Globs.DEF_STRING);
                    } 
                }
            }
            
            // The quota fields are reset on every call. Without a VAT register they are refilled
            // from the first movement row, using the debit amount or, when that is the default,
            // the credit amount. After a wipe they show the default value.
            txt_vett.get("cespanagr_impoquota_fis").setText("0.00");
            txt_vett.get("cespanagr_impoquota_civ").setText("0.00");
            
            if (gestcon.tabregiva == null) {
                
                Double impoquota = Globs.DEF_DOUBLE;
                
                if (!puli) {
                    impoquota = table_movcon_model.getRowAt(0).getDouble("importo_dare");
                    if (impoquota.equals(Globs.DEF_DOUBLE)) {
                        impoquota = table_movcon_model.getRowAt(0).getDouble("importo_avere"); 
                    }
                }
                
                txt_vett.get("cespanagr_impoquota_fis").setText(impoquota.toString());
                txt_vett.get("cespanagr_impoquota_civ").setText(impoquota.toString());
            }
        }
        catch (SQLException e) {
            Globs.gest_errore(context, e, true, false);
        }
    }
    
    /**
     * Runs a parameterised query and returns null when it yields no rows. Otherwise the cursor is
     * already on the first row, so callers read it without calling next(). The statement closes
     * itself once the result set is closed.
     */
    private ResultSet selectQueryParams(String query, Object[] params) throws SQLException {
        // A scroll-insensitive cursor lets callers reposition on rows already read.
        PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        for (int i = 0; i < params.length; i++) {
            ps.setObject(i + 1, params[i]);
        }
        ResultSet rs = ps.executeQuery();
        if (!rs.next()) {
            rs.close();
            ps.close();
            return null;
        }
        // Ties the statement's lifetime to the returned result set, so callers only need to close
        // the result set.
        ps.closeOnCompletion();
        return rs;
    }
    
    /**
     * Pre-fills asset fields from the registration, but only those still empty or at their default
     * value, so values typed by the user survive. A null causal does not stop it here. It always
     * returns true.
     */
    private boolean setDatiNewCesp() {
        
        if (gestcon.causcon != null && gestcon.causcon.getInt("causcon_abilcespiti").equals(0)) {
            return true;
        }
        
        if (gestcon.tabregiva != null && gestcon.tabregiva.getInt("tabregiva_type").equals(1)) {
            
            // Cost and depreciation values take the taxable total of the registration, and
            // start-of-use dates take the document date. This happens only while creating or
            // duplicating.
            if (baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica) {
                
                String imponibile = String.valueOf(gestcon.calcola_reg_totimp());
                
                if (txt_vett.get("cespanagr_costostorico").getDouble().equals(Globs.DEF_DOUBLE)) {
                    txt_vett.get("cespanagr_costostorico").setText(imponibile);
                }
                if (txt_vett.get("cespanagr_dtinizutil_fis").getText().isEmpty()) {
                    txt_vett.get("cespanagr_dtinizutil_fis").setMyText(txt_vett.get("regcon_docdate").getDateDB());
                }
                if (txt_vett.get("cespanagr_valammort_fis").getDouble().equals(Globs.DEF_DOUBLE)) {
                    txt_vett.get("cespanagr_valammort_fis").setText(imponibile);
                }
                if (txt_vett.get("cespanagr_dtinizutil_civ").getText().isEmpty()) {
                    txt_vett.get("cespanagr_dtinizutil_civ").setMyText(txt_vett.get("regcon_docdate").getDateDB());
                }
                if (txt_vett.get("cespanagr_valammort_civ").getDouble().equals(Globs.DEF_DOUBLE)) {
                    txt_vett.get("cespanagr_valammort_civ").setText(imponibile);
                }
            }
        }
        else if (gestcon.tabregiva != null && gestcon.tabregiva.getInt("tabregiva_type").equals(0)) {
            
            if (baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica) {
                
                String imponibile = String.valueOf(gestcon.calcola_reg_totimp());
                
                if (txt_vett.get("cespanagr_venfattval").getDouble().equals(Globs.DEF_DOUBLE)) {
                    txt_vett.get("cespanagr_venfattval").setText(imponibile);
                }
            }
        }
        else if (gestcon.tabregiva == null) {
            
            // Same rule as in setTabCespiti: debit of the first movement row, falling back to
            // credit.
            Double impoquota = table_movcon_model.getRowAt(0).getDouble("importo_dare");
            if (impoquota.equals(Globs.DEF_DOUBLE)) {
                impoquota = table_movcon_model.getRowAt(0).getDouble("importo_avere"); 
            }
            
            if (txt_vett.get("cespanagr_impoquota_fis").getDouble().equals(Globs.DEF_DOUBLE)) {
                txt_vett.get("cespanagr_impoquota_fis").setText(impoquota.toString());
            }
            if (txt_vett.get("cespanagr_impoquota_civ").getDouble().equals(Globs.DEF_DOUBLE)) {
                txt_vett.get("cespanagr_impoquota_civ").setText(impoquota.toString());
            }
        }
        
        return true;
    }
    
    /**
     * Rebuilds the payment-effects section. Rows come from effett when it has any. Otherwise, in
     * modify mode with effects enabled on the causal, they are derived from the first subject of
     * the movements, from the electronic invoice, or from the payment code.
     */
    public void setTabEffetti(ResultSet effett, boolean change_codpag, boolean savedoc) {
        
        try {
            // Commits a pending cell edit before the rows are replaced, so the typed value is not
            // lost or applied to the wrong row.
            if (table_effetti.isEditing() && table_effetti.getCellEditor() != null) {
                table_effetti.getCellEditor().stopCellEditing();
            }
            
            // first() also rewinds a cursor that a caller has already advanced.
            if (effett != null && effett.first()) {
                txt_vett.get("effett_codpag").setMyText(effett.getString("effett_codpag"));
                txt_vett.get("effett_dtdecpag").setMyText(effett.getString("effett_dtdecpag"));
                txt_vett.get("effett_bancaapp").setMyText(effett.getString("effett_bancaapp"));
                txt_vett.get("effett_abi").setMyText(effett.getString("effett_abi"));
                txt_vett.get("effett_cab").setMyText(effett.getString("effett_cab"));
                gesteff.add_effett_RS(effett, true, null);
            }
            else {
                if (baseform.getOpenMode() == Globs.MODE_MOD && gesteff != null && gestcon != null && gestcon.causcon != null && gestcon.causcon.getInt("causcon_abileffett").equals(1)) {
                    ArrayList<MyHashMap> clifor = table_movcon_model.getSoggetti();

                    if (clifor != null && clifor.size() > 0 && clifor.get(0) != null) {
                        Double imponib = gestcon.calcola_reg_totimp();
                        Double imposta = gestcon.calcola_reg_totiva();
                        
                        // The subject's payment code is copied only when the field is empty.
                        // EFFETT_CODPAG keeps the copied value, and the label shows STR_NODATA
                        // when the code is not in the payment table.
                        if (txt_vett.get("effett_codpag").getText().isEmpty() && !clifor.get(0).getString("clifor_codpag").isEmpty()) {
                            txt_vett.get("effett_codpag").setText(clifor.get(0).getString("clifor_codpag"));
                            EFFETT_CODPAG = txt_vett.get("effett_codpag").getText();
                            ResultSet tabpag = Tabpag.findrecord(conn, txt_vett.get("effett_codpag").getText());
                            lbl_effetti_descpag.setText(Globs.STR_NODATA);
                            if (tabpag != null) {
                                lbl_effetti_descpag.setText(tabpag.getString("tabpag_descript"));
                                tabpag.close();
                            }
                        }
                        
                        // Start date for due-date calculation, falling back from the effect's own
                        // date to the document date and then to the registration date.
                        String dtdecpag = txt_vett.get("effett_dtdecpag").getText();
                        if (dtdecpag.isEmpty()) {
                            dtdecpag = txt_vett.get("regcon_docdate").getText();
                        }
                        if (dtdecpag.isEmpty()) {
                            dtdecpag = txt_vett.get("regcon_date").getText();
                        }
                        
                        // Installments from the electronic invoice are used only on a plain load.
                        // A payment-code change or a save skips them.
                        if (docxml != null && !change_codpag && !savedoc) {
                            // with several bodies, pick the one matching the archived document's date and number
                            FatturaElettronicaBodyType fattbody = null;
                            if (docxml.getFatturaElettronicaBody().size() > 1) {
                                for (int x = 0; x < docxml.getFatturaElettronicaBody().size(); x++) {
                                    String fteldat = Globs.DEF_DATE;
                                    // If the date cannot be marshalled, fteldat stays at the
                                    // default date and this body cannot match.
                                    try {
                                        fteldat = Fattel.dateadp.marshal(docxml.getFatturaElettronicaBody().get(x).getDatiGenerali().getDatiGeneraliDocumento().getData());
                                    } 
                                    catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    String ftelnum = docxml.getFatturaElettronicaBody().get(x).getDatiGenerali().getDatiGeneraliDocumento().getNumero();
                                    if (fteldat.equals(arcfel.getDateDB("arcfel_docdate")) && (ftelnum.equals(arcfel.getString("arcfel_docnum")) || ftelnum.equals(arcfel.getString("arcfel_docgroup")))) {
                                        fattbody = docxml.getFatturaElettronicaBody().get(x);
                                        break;
                                    }
                                }
                            }
                            else {
                                fattbody = docxml.getFatturaElettronicaBody().get(0);
                            }
                            
                            List<DatiPagamentoType> vett_datipag = fattbody.getDatiPagamento();
                            
                            for (int ndatipag = 0; ndatipag < vett_datipag.size(); ndatipag++) {
                                DatiPagamentoType row_datipag = vett_datipag.get(ndatipag);

                                if (row_datipag != null && !row_datipag.getDettaglioPagamento().isEmpty()) {
                                    List<DettaglioPagamentoType> vett_dettpag = row_datipag.getDettaglioPagamento();

                                    for (int ndettpag = 0; ndettpag < vett_dettpag.size(); ndettpag++) {
                                        DettaglioPagamentoType row_dettpag = vett_dettpag.get(ndettpag);
                                        
                                        if (row_dettpag != null) {
                                            // Bank, ABI and CAB are filled only while empty, so
                                            // the first installment carrying them wins. An IBAN
                                            // without a match in bancheap leaves the bank empty.
                                            if (txt_vett.get("effett_bancaapp").getText().isEmpty() && !Globs.checkNullEmpty(row_dettpag.getIBAN())) {
                                                DatabaseActions tab_bancheap = new DatabaseActions(context, conn, "bancheap", gl.applic, false, false, false);
                                                tab_bancheap.where.put("bancheap_iban", row_dettpag.getIBAN());
                                                MyHashMap bancheap = DatabaseActions.getMyHashMapFromRS(tab_bancheap.select());
                                                if (bancheap != null) {
                                                    txt_vett.get("effett_bancaapp").setMyText(bancheap.getString("bancheap_code"));
                                                }
                                            }
                                            if (txt_vett.get("effett_abi").getText().isEmpty() && !Globs.checkNullEmpty(row_dettpag.getABI())) {
                                                txt_vett.get("effett_abi").setMyText(row_dettpag.getABI());
                                            }
                                            if (txt_vett.get("effett_cab").getText().isEmpty() && !Globs.checkNullEmpty(row_dettpag.getCAB())) {
                                                txt_vett.get("effett_cab").setMyText(row_dettpag.getCAB());
                                            }
                                            
                                            ModalitaPagamentoType mpcode = vett_dettpag.get(ndettpag).getModalitaPagamento();
                                            MyHashMap tabdoc = Fattel.finddocdamp(context, conn, mpcode);

                                            // An installment whose payment method maps to no
                                            // document type is skipped. The warning numbers it
                                            // from 1 within its own DatiPagamento block.
                                            if (tabdoc != null && !tabdoc.getString("tabdoc_code").isEmpty()) {
                                                String datascad = null;
                                                
                                                try {
                                                    datascad = new DateAdapter(null).marshal(row_dettpag.getDataScadenzaPagamento());
                                                } 
                                                catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                
                                                // A missing or unmarshallable due date falls back to
                                                // the start date worked out above.
                                                if (Globs.checkNullEmptyDate(datascad)) {
                                                    datascad = dtdecpag;
                                                }
                                                
                                                Double imporata = row_dettpag.getImportoPagamento().doubleValue();
                                                // Installment share of the subject's amount, e.g.
                                                // 250 of 1000 gives 25. A subject amount of 0 yields
                                                // Infinity or NaN in double arithmetic rather than
                                                // an exception.
                                                Double percrata = (imporata / clifor.get(0).getDouble("movcon_importo"))*100;
                                                
                                                gesteff.add_effett_row(null, tabdoc.getString("tabdoc_code"), datascad, imporata, percrata, clifor.get(0).getDouble("movcon_importo"), imponib, imposta, Gest_Eff.TYPEIMPDOC_TOT);
                                            }
                                            else {
                                                Globs.mexbox(context, "Attenzione", new StringBuilder("Non è stato trovato un documento da associare alla rata ").append(ndettpag + 1).append(" della fattura elettronica!").toString(), JOptionPane.WARNING_MESSAGE);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        
                        // The standard schedule from the payment code is generated only when no
                        // effect exists yet or the code was just changed. It is never generated
                        // while saving.
                        if (gesteff.vett_effett.size() == 0 || change_codpag) {
                            if (txt_vett.get("effett_codpag").getText().isEmpty()) {
                                txt_vett.get("effett_codpag").setMyText(clifor.get(0).getString("clifor_codpag"));
                            }
                            if (!savedoc) {
                                gesteff.add_effett_vett(txt_vett.get("regcon_doccode").getText(), txt_vett.get("effett_codpag").getText(), dtdecpag, clifor.get(0).getDouble("movcon_importo"), imposta);
                            }
                        }
                        // Header fields still empty after the invoice data are completed from the
                        // subject's record.
                        if (txt_vett.get("effett_dtdecpag").getText().isEmpty()) {                           
                            txt_vett.get("effett_dtdecpag").setMyText(dtdecpag);
                        }
                        if (txt_vett.get("effett_bancaapp").getText().isEmpty()) {                           
                            txt_vett.get("effett_bancaapp").setMyText(clifor.get(0).getString("clifor_banca"));
                        }
                        if (txt_vett.get("effett_abi").getText().isEmpty()) {
                            txt_vett.get("effett_abi").setMyText(clifor.get(0).getString("clifor_abi"));
                        }
                        if (txt_vett.get("effett_cab").getText().isEmpty()) {
                            txt_vett.get("effett_cab").setMyText(clifor.get(0).getString("clifor_cab"));
                        }
                        check_effetti_pagalter();
                        // Totals are recomputed only after every row has been added, using the
                        // subject's amount and the registration's taxable and tax totals.
                        gesteff.aggiorna_effetti_tot(clifor.get(0).getInt("clifor_escpag_1"), clifor.get(0).getInt("clifor_escpag_2"), null, clifor.get(0).getDouble("movcon_importo"), imponib, imposta);
                    }
                }
            }
            
            // Runs in every branch so the table and its totals reflect the rows just loaded or
            // generated.
            table_effetti_model.fireTableDataChanged();
            table_effetti_model.check_update_totals();
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
    }

	public void check_effetti_pagalter(){
	}
	
	
	/**
	 * @param selrow indice della riga in gestcon.vett_movcon
	 */
	private void lista_effetti(int selrow) {
		// Rows with account type 2, and rows without a sottoconto below, cannot be linked to
		// effects.
		Integer movcon_tipoconto = gestcon.vett_movcon.get(selrow).getInt("movcon_tipoconto");
		if (movcon_tipoconto.equals(2)) {
			Globs.mexbox(context, "Attenzione","Operazione non consentita per la riga selezionata!",JOptionPane.WARNING_MESSAGE);
			return;			
		}
		Integer movcon_mastro = gestcon.vett_movcon.get(selrow).getInt("movcon_mastro");
		Integer movcon_conto = gestcon.vett_movcon.get(selrow).getInt("movcon_conto");
		Integer movcon_sottoconto = gestcon.vett_movcon.get(selrow).getInt("movcon_sottoconto");
		if (movcon_sottoconto.equals(Globs.DEF_INT)) {
			Globs.mexbox(context, "Attenzione","Operazione non consentita per la riga selezionata!",JOptionPane.WARNING_MESSAGE);
			return;
		}
		Calendar datareg_fine = Globs.chartocalendar(txt_vett.get("regcon_date").getDateDB());
		Calendar datareg_iniz = (Calendar) datareg_fine.clone();
		// The search window runs from two months before the registration date up to it, inclusive;
		// a registration on the 15th of May looks at due dates from the 15th of March to the 15th
		// of May.
		datareg_iniz.add(Calendar.MONTH, -2);
		String WHERE = Globs.DEF_STRING;
		if (!gestcon.causcon.getInt("causcon_abilinsoluti").equals(0)) {
			//PRENDO I CLIENTI PER TUTTI GLI INSOLUTI ASSOCIATI ALLA REGISTRAZIONE IN ESAME
			if (movcon_tipoconto.equals(0)) {
				// Customer insoluti: only effects that are in a distinta, are already posted to
				// the accounts and are not yet marked as insoluto.
				WHERE = WHERE.concat(" @AND " + "effett_type" + " = " + movcon_tipoconto) +
					   " @AND " + "effett_cliforcode" + " = " + movcon_sottoconto +
					   " @AND "	+ "effett_distinta" + " <> " + Globs.DEF_INT +
					   " @AND "	+ "effett_annodistinta" + " <> " + Globs.DEF_INT + 
					   " @AND "	+ "effett_dtscaden" + " >= " + "'" + Globs.calendartochar(datareg_iniz, Globs.DATE_DBS, Globs.TYPE_DATE) + "'" +
					   " @AND "	+ "effett_dtscaden" + " <= " + "'" + Globs.calendartochar(datareg_fine, Globs.DATE_DBS, Globs.TYPE_DATE) + "'" +
					   " @AND "	+ "effett_causcontab" + " <> " + "'" + Globs.DEF_STRING + "'" +
					   " @AND "	+ "effett_dtcontab" + " <> " + "'" + Globs.DEF_DATE + "'" +
					   " @AND "	+ "effett_numcontab" + " <> " + Globs.DEF_INT +
					   " @AND "	+ "effett_rigcontab" + " <> " + Globs.DEF_INT +
					   " @AND "	+ "effett_effetinsol" + " = " + 0 +
					   " @AND "	+ "effett_dtreginsol" + " = " + "'" + Globs.DEF_DATE + "'"; 
			} else if (movcon_tipoconto.equals(1)) {
				// Supplier insoluti: same posted, not yet insoluto rule, with no distinta check,
				// limited by document type.
				WHERE = WHERE.concat(" @AND " + "effett_type" + " = " + movcon_tipoconto) +
				       " @AND " + "effett_cliforcode" + " = " + movcon_sottoconto +
				  	   " @AND "	+ "effett_dtscaden" + " >= " + "'" + Globs.calendartochar(datareg_iniz, Globs.DATE_DBS, Globs.TYPE_DATE) + "'" +
				       " @AND "	+ "effett_dtscaden" + " <= " + "'" + Globs.calendartochar(datareg_fine, Globs.DATE_DBS, Globs.TYPE_DATE) + "'" +
				       " @AND "	+ "effett_causcontab" + " <> " + "'" + Globs.DEF_STRING + "'" +
				       " @AND "	+ "effett_dtcontab" + " <> " + "'" + Globs.DEF_DATE + "'" +
					   " @AND "	+ "effett_numcontab" + " <> " + Globs.DEF_INT +
					   " @AND "	+ "effett_rigcontab" + " <> " + Globs.DEF_INT +			     
				       " @AND "	+ "effett_effetinsol" + " = " + 0 +
				       " @AND "	+ "effett_dtreginsol" + " = " + "'" + Globs.DEF_DATE + "'" + 
				       " @AND " + "tabdoc_typedoc" + " = " + 55;
			}	
		} else {
			//PRENDO I CLIENTI E FORNITORI NORMALMENTE
			WHERE = WHERE.concat(" @AND " + "effett_type" + " = " + movcon_tipoconto) +
 		   		   " AND " + "effett_cliforcode" + " = " + movcon_sottoconto +
				   " AND " +
					"(" + "(" + "effett_effetinsol" + " = " + 0 + " AND " + "effett_dtcontab" + " = '" + Globs.DEF_DATE + "')" +
					" OR " + "(" + "effett_effetinsol" + " = " + 1 + " AND " + "effett_dtincassins" + " = '" + Globs.DEF_DATE + "')" 
					+ ")";
		}
		// Every clause starts with the "@AND" marker so the first one can become WHERE and the
		// rest AND, whichever branch built the string; a new clause must use the marker or a plain
		// " AND ".
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");

		String estremidoc = "CONCAT ("
				+ "effett_code"
				+ ",' - '"
				+ ",DATE_FORMAT(effett_date, '%d/%m/%Y')"
				+ ",' - '"
				+ ",effett_num"
				+ ",' '"
				+ ",effett_group"
				+ ") AS estremidoc";
		String query = "SELECT *, "
				+ estremidoc
				+ " FROM " + "effett"
				+ " LEFT JOIN " + "tabdoc" + " ON " + "effett_typepag"
				+ " = " + "tabdoc_code"
				+ WHERE + " ORDER BY " + "effett_dtscaden";
		DatabaseActions tab = new DatabaseActions(context, conn, "effett", gl.applic);
		ArrayList<MyHashMap> vett_effett = DatabaseActions.getArrayListFromRS(tab.selectQuery(query), null, false);
		if (vett_effett == null || vett_effett.size() == 0) {
			Globs.mexbox(context, "Attenzione","Non sono stati trovati effetti!",JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(table_movcon);
			return;
		}
		
		/**
		 * MATCH TRA QUELLI USATI NELLE VARIE RIGHE E QUELLI VISUALIZZATI
		 * LI ELIMINO DAI VISUALIZZATI
		 */
		effetti:
		for (int x = vett_effett.size()-1; x >= 0; x--) {
			vett_effett.get(x).put("effett_incpagsel", false);
			for (int y = 0; y < gestcon.vett_movcon.size(); y++) {
				if (gestcon.vett_movcon.get(y).getArrayList("vett_effett") != null) {
					for (int z = 0; z < gestcon.vett_movcon.get(y).getArrayList("vett_effett").size(); z++) {
						MyHashMap curr_eff = (MyHashMap) gestcon.vett_movcon.get(y).getArrayList("vett_effett").get(z);
						// An effect counts as already used when code, date, number, group and
						// instalment number all match an effect attached to any movement row, so
						// the same instalment cannot be picked twice in one registration.
						if (curr_eff.get("effett_code").equals(vett_effett.get(x).get("effett_code")) 
							&& curr_eff.get("effett_date").equals(vett_effett.get(x).get("effett_date"))
							&& curr_eff.get("effett_num").equals(vett_effett.get(x).get("effett_num"))
							&& curr_eff.get("effett_group").equals(vett_effett.get(x).get("effett_group"))
							&& curr_eff.get("effett_numrata").equals(vett_effett.get(x).get("effett_numrata"))) {
							vett_effett.remove(x);
							continue effetti;
						}						
					}					
				}	
			}
		}
		
		vett_effett = Popup_IncPagRate.showDialog(conn, gl, null, vett_effett, Popup_IncPagRate.OPT_RATESEL);

		// A cancelled popup or one with nothing returned leaves the table as it was, since no row
		// has been deleted yet.
		if (vett_effett == null || vett_effett.size() == 0) {
			return;
		}
		
		// The selected row is replaced by one new row for each effect ticked in the popup; each
		// new row holds a one-element list with its own effect.
		table_movcon_model.delRow(table_movcon.getSelectedRow());
		for (int x = 0; x < vett_effett.size(); x++) {
			if (vett_effett.get(x).getBoolean("effett_incpagsel")) {
				ArrayList<MyHashMap> tmp_effett = new ArrayList<MyHashMap>();
				MyHashMap row_eff = Globs.copy_hashmap(vett_effett.get(x));
				tmp_effett.add(row_eff);
				/**
				 * AGGIUNGO LA RIGA
				 */
				table_movcon_model.addRow(false, null, movcon_tipoconto, null);
				String noteriga = Globs.DEF_STRING;
				// The distinta number is added to the note only when the effect has one.
				if (!vett_effett.get(x).getInt("effett_distinta").equals(Globs.DEF_INT)) {
					noteriga = noteriga.concat("distinta " + vett_effett.get(x).getInt("effett_distinta") + "/" + vett_effett.get(x).getInt("effett_annodistinta") + " - ");
				}
				noteriga = noteriga.concat("Scadenza " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, vett_effett.get(x).getDateDB("effett_dtscaden")));
				if (!gestcon.causcon.getInt("causcon_abilinsoluti").equals(0)) {
					noteriga = "Registrazione insoluto " + noteriga;
				} else {
					String str_insoluto = Globs.DEF_STRING;
					if (vett_effett.get(x).getInt("effett_effetinsol").equals(1)) {
						str_insoluto = "insoluto ";
					}
					if (movcon_tipoconto.equals(1)) {
						noteriga = "Pagato effetto " + str_insoluto + noteriga;
					} else {
						noteriga = "Incassato effetto " + str_insoluto + noteriga;
					}
				}
				MyHashMap row = table_movcon_model.getRowAt(table_movcon_model.getRowCount()-1);
				row.put("vett_effett", tmp_effett);
				row.put("movcon_mastro", movcon_mastro);
				row.put("movcon_conto", movcon_conto);
				row.put("movcon_sottoconto", movcon_sottoconto);
				row.put("movcon_descsottoconto", vett_effett.get(x).getString("effett_clifordesc"));
				row.put("movcon_noteriga", noteriga);
				row.put("movcon_rifdoccode", vett_effett.get(x).getString("effett_rifdoccode"));
				row.put("movcon_rifdocdate", Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, vett_effett.get(x).getDateDB("effett_rifdocdate")));				
				row.put("movcon_rifdocnum", vett_effett.get(x).getInt("effett_rifdocnum"));
				row.put("movcon_rifdocgroup", vett_effett.get(x).getString("effett_rifdocgroup"));					
				row.put("movcon_importo", vett_effett.get(x).getDouble("effett_imprata"));
				// Side rule for a positive amount: with insoluti enabled a customer goes to dare
				// and a supplier to avere; otherwise a customer goes to avere and a supplier to
				// dare. A negative amount takes the other side as its absolute value, e.g. a
				// customer instalment of -100 with insoluti off gives dare 100, avere 0.
				if (!gestcon.causcon.getInt("causcon_abilinsoluti").equals(0)) {
					if (movcon_tipoconto.equals(0)) {
						if (row.getDouble("movcon_importo").compareTo(Globs.DEF_DOUBLE) >= 0) {
							row.put("importo_dare", row.getDouble("movcon_importo"));
							row.put("importo_avere", Globs.DEF_DOUBLE);
						} else {
							row.put("importo_dare", Globs.DEF_DOUBLE);
							row.put("importo_avere", Math.abs(row.getDouble("movcon_importo")));
						}
					} else {
						if (row.getDouble("movcon_importo").compareTo(Globs.DEF_DOUBLE) >= 0) {
							row.put("importo_dare", Globs.DEF_DOUBLE);
							row.put("importo_avere", row.getDouble("movcon_importo"));
						} else {
							row.put("importo_dare", Math.abs(row.getDouble("movcon_importo")));
							row.put("importo_avere", Globs.DEF_DOUBLE);
						}
					}					
				} else {
					if (movcon_tipoconto.equals(0)) {
						if (row.getDouble("movcon_importo").compareTo(Globs.DEF_DOUBLE) >= 0) {
							row.put("importo_dare", Globs.DEF_DOUBLE);
							row.put("importo_avere", row.getDouble("movcon_importo"));
						} else {
							row.put("importo_dare", Math.abs(row.getDouble("movcon_importo")));
							row.put("importo_avere", Globs.DEF_DOUBLE);
						}
					} else {
						if (row.getDouble("movcon_importo").compareTo(Globs.DEF_DOUBLE) >= 0) {
							row.put("importo_dare", row.getDouble("movcon_importo"));
							row.put("importo_avere", Globs.DEF_DOUBLE);
						} else {
							row.put("importo_dare", Globs.DEF_DOUBLE);
							row.put("importo_avere", Math.abs(row.getDouble("movcon_importo")));
						}
					}
				}
				// This runs only after dare and avere are set, because those tests read the sign;
				// from here on the stored amount is never negative.
				if (row.getDouble("movcon_importo").compareTo(Globs.DEF_DOUBLE) < 0) {
					row.put("movcon_importo", Math.abs(row.getDouble("movcon_importo")));
				}
				table_movcon_model.setRowAt(table_movcon_model.getRowCount()-1, row);
			}	
		}
		// Totals are recomputed once, after all the new rows are in place.
		table_movcon_model.check_update_totals();
		return;
	}

	@Override
	public void settaText(Component comp) {
		try {
			//per il dettaglio movimento:
			ResultSet tabpag = null;
			ResultSet bancheap = null;
			ResultSet abicab = null;
				// A null component refreshes every lookup; otherwise only the lookups fed by the
				// changed field run.
				if(
				   comp == null || 
				   comp.equals(txt_vett.get("regcon_causconta")) && txt_vett.get("regcon_causconta").isTextChanged()){
					   Causcon.findrecord_obj(conn, txt_vett.get("regcon_causconta"), lbl_vett.get("regcon_causconta"), null);
				}
				if(
				   comp == null || 
				   comp.equals(txt_vett.get("regcon_doccode")) && txt_vett.get("regcon_doccode").isTextChanged()){
					   Tabdoc.findrecord_obj(conn, txt_vett.get("regcon_doccode"), lbl_vett.get("regcon_doccode"), null);
				}
				if(
				   comp == null || 
				   comp.equals(txt_vett.get("regcon_rifdoccode")) && txt_vett.get("regcon_rifdoccode").isTextChanged()){
					   Tabdoc.findrecord_obj(conn, txt_vett.get("regcon_rifdoccode"), lbl_vett.get("regcon_rifdoccode"), null);
				}
				if(
				   comp == null || 
				   comp.equals(txt_vett.get("regcon_codregiva")) && txt_vett.get("regcon_codregiva").isTextChanged()){
					   Tabregiva.findrecord_obj(conn, txt_vett.get("regcon_codregiva"), lbl_vett.get("regcon_codregiva"), null);
				}
			    if(comp == null || comp.equals(txt_vett.get("effett_codpag")) && txt_vett.get("effett_codpag").isTextChanged()){
					if (!txt_vett.get("effett_codpag").getText().isEmpty()) {
						// EFFETT_CODPAG holds the last payment code looked up, so the lookup and
						// the effects table rebuild happen only when the code really changes,
						// ignoring case.
						if (EFFETT_CODPAG.isEmpty() || !EFFETT_CODPAG.equalsIgnoreCase(txt_vett.get("effett_codpag").getText())) {
							EFFETT_CODPAG = txt_vett.get("effett_codpag").getText();
							tabpag = Tabpag.findrecord(conn, EFFETT_CODPAG);
							// The no-data text is set first, so it stays when the code is not
							// found.
							lbl_effetti_descpag.setText(Globs.STR_NODATA);
							if (tabpag != null) {
								// The effects table is rebuilt only in modify mode.
								if (baseform.getOpenMode() == Globs.MODE_MOD) {
									setTabEffetti(null, true, false);
								}
								lbl_effetti_descpag.setText(tabpag.getString("tabpag_descript"));
							}
						}	
					} else {
						// Clearing the field also clears the cached code, so entering the same
						// code again triggers a new lookup.
						EFFETT_CODPAG = Globs.DEF_STRING;
						lbl_effetti_descpag.setText(Globs.DEF_STRING);
					}
				}					
				// Both labels are cleared first so an old bank description and IBAN do not stay
				// after the code is emptied or not found.
				if (comp == null || comp.equals(txt_vett.get("effett_bancaapp")) && txt_vett.get("effett_bancaapp").isTextChanged()) {
					lbl_banca_desc.setText(Globs.DEF_STRING);
					lbl_iban_desc.setText(Globs.DEF_STRING);
					if (!txt_vett.get("effett_bancaapp").getText().isEmpty()) {
						bancheap = Bancheap.findrecord(conn, txt_vett.get("effett_bancaapp").getText());
						lbl_banca_desc.setText(Globs.STR_NODATA);
						if (bancheap != null) {
							lbl_banca_desc.setText(bancheap.getString("bancheap_descript"));
							lbl_iban_desc.setText(bancheap.getString("bancheap_iban"));
						}
					}
				}				
				// A change to either ABI or CAB refreshes the label: with a CAB it shows the bank
				// and branch, with only ABI just the bank, with empty ABI nothing.
				if(
						comp == null ||	
						comp.equals(txt_vett.get("effett_abi")) && txt_vett.get("effett_abi").isTextChanged() ||
						comp.equals(txt_vett.get("effett_cab")) && txt_vett.get("effett_cab").isTextChanged()
				){					
					lbl_abicab_desc.setText(Globs.DEF_STRING);
					if (!txt_vett.get("effett_abi").getText().isEmpty()) {
						String abicab_desc = Globs.DEF_STRING;
						if (!txt_vett.get("effett_cab").getText().isEmpty()) {
							abicab = Abicab.findrecord(txt_vett.get("effett_abi").getText(), txt_vett.get("effett_cab").getText());
							if (abicab != null) {
								abicab_desc = abicab.getString("abicab_ragsoc") + " - " + abicab.getString("abicab_ragfil");
							}
						} else {
							abicab = Abicab.findrecord(txt_vett.get("effett_abi").getText(), null);
							if (abicab != null) {
								abicab_desc = abicab.getString("abicab_ragsoc");
							}
						}
						lbl_abicab_desc.setText(abicab_desc);
					}
				}					
				
				// The asset description depends on category and asset code, so a change to either
				// refreshes it.
				if(
						comp == null ||	
						comp.equals(txt_vett.get("cespanagr_codecatfisc")) && txt_vett.get("cespanagr_codecatfisc").isTextChanged() ||
						comp.equals(txt_vett.get("cespanagr_codecespite")) && txt_vett.get("cespanagr_codecespite").isTextChanged()
				){
					Cespanagr.findrecord_obj(conn, txt_vett.get("cespanagr_codecatfisc"), txt_vett.get("cespanagr_codecespite"), null,0,txt_vett.get("cespanagr_desccespite"),Globs.DEF_STRING);
				}
				// The item description depends on category, asset and item code together.
				if(
						comp == null ||	
						comp.equals(txt_vett.get("cespanagr_codecatfisc")) && txt_vett.get("cespanagr_codecatfisc").isTextChanged() ||
						comp.equals(txt_vett.get("cespanagr_codecespite")) && txt_vett.get("cespanagr_codecespite").isTextChanged() ||
						comp.equals(txt_vett.get("cespanagr_codedotaz")) && txt_vett.get("cespanagr_codedotaz").isTextChanged()
				){
					Cespanagr.findrecord_obj(conn, txt_vett.get("cespanagr_codecatfisc"), txt_vett.get("cespanagr_codecespite"), txt_vett.get("cespanagr_codedotaz"),1,txt_vett.get("cespanagr_descdotaz"),Globs.DEF_STRING);
				}
				if(
						comp == null ||	
						comp.equals(txt_vett.get("cespanagr_codecatfisc")) && txt_vett.get("cespanagr_codecatfisc").isTextChanged()
				){
					Cespcatfisc.findrecord_obj(conn, txt_vett.get("cespanagr_codecatfisc"), lbl_vett.get("cespanagr_codecatfisc"),Globs.DEF_STRING);
				}
				if(
						comp == null ||	
						comp.equals(txt_vett.get("cespanagr_codesede")) && txt_vett.get("cespanagr_codesede").isTextChanged()
				){
					Azisedi.findrecord_obj(conn, txt_vett.get("cespanagr_codesede"), lbl_vett.get("cespanagr_codesede"),Globs.DEF_STRING);
				}
				if(
						comp == null ||	
						comp.equals(txt_vett.get("cespanagr_altcatfisc")) && txt_vett.get("cespanagr_altcatfisc").isTextChanged()
				){
					Cespcatfisc.findrecord_obj(conn, txt_vett.get("cespanagr_altcatfisc"), lbl_vett.get("cespanagr_altcatfisc"),Globs.DEF_STRING);
				}
			// The result sets are closed only after all lookups are done.
			if (tabpag != null) {
				tabpag.close();
			}
			if (bancheap != null) {
				bancheap.close();
			}
			if (abicab != null) {
				abicab.close();
			}			
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
		}
	}

    @Override
    public void settaStato() {
        for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
            entry.getValue().setEnabled(baseform.stato_dati);
        }
        for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
            if (entry.getKey().equalsIgnoreCase("regcon_num")) {
                entry.getValue().setEnabled(baseform.stato_keys);
            } else if (entry.getKey().equalsIgnoreCase("regcon_causconta")) {
                entry.getValue().setEnabled(baseform.stato_keys);
            } else {
                entry.getValue().setEnabled(baseform.stato_dati);
            }
        }
        for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
            entry.getValue().setEnabled(baseform.stato_dati);
        }
        for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
            if (entry.getKey().equalsIgnoreCase("regcon_causconta")) {
                entry.getValue().setEnabled(baseform.stato_keys);
            } else {
                entry.getValue().setEnabled(baseform.stato_dati);
            }
        }
        for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
            entry.getValue().setEnabled(baseform.stato_dati);
        }
        // setObjectsAbil runs before the overrides below, so they take precedence over anything it
        // enables.
        setObjectsAbil();
        // The date is editable only in new, modify or duplicate mode. A bollato IVA registration
        // locks it again further down, so that block must stay after this one.
        txt_vett.get("regcon_date").setEnabled(false);
        if (baseform.getOpenMode() == Globs.MODE_NEW || baseform.getOpenMode() == Globs.MODE_MOD || baseform.getOpenMode() == Globs.MODE_DUP) {
            txt_vett.get("regcon_date").setEnabled(true);
        }
        // The number is always disabled, overriding the stato_keys setting given in the loop
        // above.
        txt_vett.get("regcon_num").setEnabled(false);
        txt_vett.get("regcon_codregiva").setEditable(false);
        if (check_ivabollato) {
            // pannello dati numerazione
            txt_vett.get("regcon_date").setEnabled(false);
            // pannello documenti
            Globs.setPanelCompEnabled(pnl_vett.get("pnl_documenti"), false);
            // pannello dati iva
            Globs.setPanelCompEnabled(pnl_vett.get("pnl_datiiva"), false);
        }
        btn_vett.get("arcdocs_vis").setEnabled(true);
        btn_vett.get("fattel_vis").setEnabled(true);
        // table delle righe contabili
        table_movcon.setEnabled(true);
        btn_movcon_lis.setEnabled(baseform.stato_dati);
        btn_movcon_del.setEnabled(baseform.stato_dati);
        btn_movcon_add.setEnabled(baseform.stato_dati);
        btn_movcon_dup.setEnabled(baseform.stato_dati);
        btn_movcon_up.setEnabled(baseform.stato_dati);
        btn_movcon_dw.setEnabled(baseform.stato_dati);
        btn_movcon_scheda.setEnabled(baseform.stato_dati);
        btn_movcon_effett.setEnabled(baseform.stato_dati);
        // table della contabilita' iva
        boolean enable_iva = baseform.stato_dati;
        // When a causale is loaded but has no IVA register, the IVA actions stay off even in
        // data-edit state.
        if (gestcon != null && gestcon.causcon != null && gestcon.tabregiva == null) {
            enable_iva = false;
        }
        if (check_ivabollato) {
            enable_iva = false;
        }
        // The tables are enabled in every state; only their buttons follow the edit state.
        table_ivamov.setEnabled(true);
        btn_iva_lis.setEnabled(enable_iva);
        btn_iva_del.setEnabled(enable_iva);
        btn_iva_add.setEnabled(enable_iva);
        btn_iva_dup.setEnabled(enable_iva);
        btn_iva_up.setEnabled(enable_iva);
        btn_iva_dw.setEnabled(enable_iva);
        btn_iva_scorp.setEnabled(enable_iva);
        txt_iva_totreg.setEnabled(enable_iva);
        // table centri di costo
        table_cencos.setEnabled(true);
        btn_cencos_lis.setEnabled(baseform.stato_dati);
        btn_cencos_del.setEnabled(baseform.stato_dati);
        btn_cencos_add.setEnabled(baseform.stato_dati);
        btn_cencos_dup.setEnabled(baseform.stato_dati);
        btn_cencos_up.setEnabled(baseform.stato_dati);
        btn_cencos_dw.setEnabled(baseform.stato_dati);
        // table scadenze di pagamento
        table_effetti.setEnabled(true);
        btn_effetti_lis.setEnabled(baseform.stato_dati);
        btn_effetti_del.setEnabled(baseform.stato_dati);
        btn_effetti_add.setEnabled(baseform.stato_dati);
        btn_effetti_agg.setEnabled(baseform.stato_dati);
        // pannello cespiti
        if (!baseform.getToolBar().check_nuovo && !baseform.getToolBar().check_duplica) {
            txt_vett.get("cespanagr_codecatfisc").setEnabled(false);
            btn_vett.get("cespanagr_codecatfisc").setEnabled(false);
            txt_vett.get("cespanagr_codecespite").setEnabled(false);
            btn_vett.get("cespanagr_codecespite").setEnabled(false);
            txt_vett.get("cespanagr_desccespite").setEnabled(false);
            txt_vett.get("cespanagr_codedotaz").setEnabled(false);
            btn_vett.get("cespanagr_codedotaz").setEnabled(false);
            txt_vett.get("cespanagr_descdotaz").setEnabled(false);
        }
        // table cassa/ritenute
        table_casrit.setEnabled(true);
        btn_casrit_lis.setEnabled(baseform.stato_dati);
        btn_casrit_del.setEnabled(baseform.stato_dati);
        btn_casrit_addrit.setEnabled(baseform.stato_dati);
        btn_casrit_addcas.setEnabled(baseform.stato_dati);
        btn_casrit_dup.setEnabled(baseform.stato_dati);
        btn_casrit_up.setEnabled(baseform.stato_dati);
        btn_casrit_dw.setEnabled(baseform.stato_dati);
    }

    @Override
    public void settacampi(int openmode, boolean settaval) {
        if (baseform == null) {
            return;
        }
        // A call made while the previous load task is still running is dropped, not queued.
        if (taskDati != null && taskDati.isDone() == false) {
            return;
        }
        // When the open mode is not applied, only the enable state is refreshed.
        boolean ret = baseform.setOpenMode(openmode, settaval);
        if (ret == false) {
            settaStato();
            return;
        }
        try {
            // With no selected row, the form is forced into clear mode. The row is read only when
            // puli is false, so a null row is never dereferenced below.
            MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
            if (row == null) {
                baseform.puli = true;
            }
            for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
                if (!baseform.puli) {
                    if (row.containsKey(entry.getKey())) {
                        entry.getValue().setMyText(row.getString(entry.getKey()));
                    }
                } else {
                    entry.getValue().setText("");
                }
            }
            for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
                if (!baseform.puli) {
                    if (row.containsKey(entry.getKey())) {
                        entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
                    }
                } else {
                    entry.getValue().setSelectedIndex(0);
                }
            }
            for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
                if (!baseform.puli) {
                    if (row.containsKey(entry.getKey())) {
                        entry.getValue().setSelected(row.getBoolean(entry.getKey()));
                    }
                } else {
                    entry.getValue().setSelected(false);
                }
            }
            for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
                if (!baseform.puli) {
                    if (row.containsKey(entry.getKey())) {
                        entry.getValue().setText(row.getString(entry.getKey()));
                    }
                } else {
                    entry.getValue().setText("");
                }
            }
            // The task gets the same row, possibly null. It is started through invokeLater, so it
            // runs after this pass has filled or cleared the fields.
            taskDati = new MyTaskDati(row);
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    taskDati.execute();
                }
            });
        } catch (Exception e) {
            // The enable state is restored before the error is reported, so the form is not left
            // half-updated.
            settaStato();
            Globs.gest_errore(context, e, true, true);
        }
    }

    @Override
    public Boolean checkChiavi() {
        int ret;
        Object[] opt;
        String msg = "Campo Obbligatorio";
        if (txt_vett.get("regcon_date").getText().isEmpty()) {
            Globs.mexbox(context, "Data registrazione", msg, JOptionPane.WARNING_MESSAGE);
            txt_vett.get("regcon_date").requestFocusInWindow();
            return false;
        }
        if (txt_vett.get("regcon_causconta").getText().isEmpty()) {
            Globs.mexbox(context, "Causale contabile", msg, JOptionPane.WARNING_MESSAGE);
            txt_vett.get("regcon_causconta").requestFocusInWindow();
            return false;
        }
        // simulo l'evento aggiornamento della gestione
        if (baseform.getOpenMode() != Globs.MODE_DUP) {
            if (setGestClass() == false) {
                txt_vett.get("regcon_causconta").requestFocusInWindow();
                return false;
            }
        }
        // controllo l'autorizzazione all'inserimento per questa causale
        if (abilcaus != null && Abilcaus.checkAut(context, txt_vett.get("regcon_causconta").getText(), abilcaus, "abilcaus_causaut_ins", true) == false) {
            return false;
        }
        // Controllo se la chiave e' duplicata
        ArrayList<String> val_keys = new ArrayList<>();
        val_keys.add(txt_vett.get("regcon_date").getDateDB());
        val_keys.add(txt_vett.get("regcon_num").getText());
        // Table keys are paired by index with val_keys (date, then number). The table must list
        // them in that order, with no more than two keys.
        ArrayList<String> name_keys = Globs.DB.getTableKeys(gest_table.TAB_NAME);
        // An existing key turns into a view of that record instead of an insert. The conditions
        // are appended to whatever DB_FILTRO already holds, and quotes are doubled.
        if (Globs.DB.findTabRecord(conn, gest_table.TAB_NAME, val_keys) == true) {
            // Query di visualizzazione
            for (int x = 0; x < name_keys.size(); x++) {
                if (val_keys.get(x) != null) {
                    gest_table.DB_FILTRO = gest_table.DB_FILTRO.concat(" @AND ".concat(name_keys.get(x)).concat(" = '").concat(val_keys.get(x).replace("'", "''")).concat("'"));
                }
            }
            gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
            return false;
        }
        // anno registrazione diverso da anno gestione
        if (Globs.getCampoData(1, txt_vett.get("regcon_date").getDateDB()).equals(Globs.AZIENDA.getString("azienda_annogest")) == false) {
            // paramazi_blocannocont: 1 asks for confirmation, 2 blocks. Any other value lets a
            // different year through here without a message.
            if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(1)) {
                // solo msg.
                opt = new Object[]{"    Si    ", "    No    "};
                ret = Globs.optbox(context, "Attenzione", "L'anno di inserimento \u00e8 diverso dall'anno di gestione, Continuare comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                if (ret != 0) {
                    txt_vett.get("regcon_date").requestFocusInWindow();
                    return false;
                }
            } else if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(2)) {
                // blocco.
                txt_vett.get("regcon_date").requestFocusInWindow();
                Globs.mexbox(context, "Attenzione", "Non \u00e8 consentito l'inserimento di registrazioni contabili con l'anno diverso dall'anno di gestione in anagrafica azienda!", JOptionPane.WARNING_MESSAGE);
                return false;
            }
            // Even after confirmation, a year more than one past the management year is refused.
            // With a management year of N, N+1 passes and N+2 is refused. Earlier years are not
            // caught here.
            int annoreg = Globs.chartoint(Globs.getCampoData(1, txt_vett.get("regcon_date").getDateDB()));
            int annoges = Globs.chartoint(Globs.AZIENDA.getString("azienda_annogest"));
            if (annoreg > (annoges + 1)) {
                Globs.mexbox(context, "Attenzione",
                        "Non \u00e8 consentita la registrazione di operazioni nell'anno specificato! ("
                        + String.valueOf(annoreg) + ")"
                        + "\n\nPer effettuare la registrazione \u00e8 necessario modificare l'anno di gestione in anagrafica azienda.",
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        // Warns when the date falls before the last balance close. The DB-format date strings are
        // compared lexically, and the check is skipped when no close date is set.
        if ((Globs.AZIENDA != null && !Globs.checkNullEmptyDate(Globs.AZIENDA.getDateDB("azienda_dtultbil"))) && txt_vett.get("regcon_date").getDateDB().compareTo(Globs.AZIENDA.getDateDB("azienda_dtultbil")) < 0) {
            opt = new Object[]{"    Si    ", "    No    "};
            ret = Globs.optbox(context, "Attenzione", "La data della registrazione \u00e8 antecedente alla data di chiusura dell'ultimo bilancio, continuare comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
            if (ret != 0) {
                return false;
            }
        }
        // controllo se data/numero e' bollato
        if (Gest_Cont.check_dtnummovconbollato(conn, context, gl.applic, txt_vett.get("regcon_date").getDateDB(), null, true) == false) {
            return false;
        }
        // The IVA bollato check runs only when the causale has an IVA register, using that
        // causale's register code.
        if (gestcon.tabregiva != null) {
            // controllo se data/numero e' bollato
            if (Gest_Cont.check_dtnumivamovbollato(conn, context, gl.applic, txt_vett.get("regcon_date").getDateDB(), gestcon.causcon.getString("causcon_codregiva"), null, true) == false) {
                return false;
            }
        }
        opt = new Object[]{"    Si    ", "    No    "};
        ret = Globs.optbox(context, "Attenzione", "Record inesistente, vuoi inserirlo?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
        // Declining cancels the whole operation through the toolbar, not just this check.
        if (ret != 0) {
            // annulla
            baseform.getToolBar().btntb_annulla.doClick();
            return false;
        }
        // imposta la modalità edit
        baseform.getToolBar().setOpenMode(Globs.MODE_MOD);
        settacampi(Globs.MODE_MOD, false);
        // forza il check della chiave
        baseform.getToolBar().btntb_checknew_pers.doClick();
        return true;
    }

    // ~ Methods
    // --------------------------------------------------------------------

    // check_table_movcon
    // --------------------------------------------------------------------------------------------------------------------------------------------------------

    /** i controlli del salvataggio: movimenti contabili, movimenti iva, effetti (dove la causale li salva), centri di costo, ritenute e casse */
    @Override
    public Boolean checkDati() {
        return check_table_movcon(true) && check_table_ivamov(true)
            && (gestcon.tabregiva == null || !gestcon.causcon.getInt("causcon_abileffett").equals(1) || check_table_effetti(true))
            && check_table_cencos(true) && check_table_casrit(true);
    }

    public boolean check_table_movcon(boolean savedoc) {
        // Commits the cell being edited, so the values read from vett_movcon include the user's
        // last input.
        if (table_movcon.isEditing() && table_movcon.getCellEditor()!=null) {
            table_movcon.getCellEditor().stopCellEditing();
        }
        boolean check_soggetto = false;
        if (savedoc) {
            boolean check_movcon = true;
            // A type 2 register with ventilaz may be saved with no accounting rows at all.
            if (gestcon.tabregiva!=null && gestcon.tabregiva.getInt("tabregiva_type").equals(2) && gestcon.tabregiva.getBoolean("tabregiva_ventilaz")) {
                check_movcon = false;
            }
            if (check_movcon && table_movcon_model.getRowCount()<=0) { // controllo se movcon è una tabella con dentro almeno una riga
                Globs.mexbox(context, "Attenzione", "La tabella dei movimenti contabili non può essere vuota.", JOptionPane.WARNING_MESSAGE);
                return false;
            }
        }
        Double totdare = Globs.DEF_DOUBLE;
        Double totavere = Globs.DEF_DOUBLE;
        // Iterates on the table row count but reads vett_movcon by the same index; the two are
        // expected to stay aligned.
        for (int x=0; x<table_movcon.getRowCount(); x++) {
            // controllo contenuto di conto mastro/conto/sottoconto se tipo conto = 2 -------------------------------------
            MyHashMap row = gestcon.vett_movcon.get(x);
            if (row!=null) {
                totdare = totdare+row.getDouble("importo_dare");
                totavere = totavere+row.getDouble("importo_avere");
                if (row.getInt("movcon_tipoconto").equals(2)) {
                    if (savedoc) {
                        // On save, a trailing row with mastro, conto and sottoconto all unset is
                        // discarded silently; without savedoc the same row is reported as an
                        // invalid account.
                        if (x==table_movcon.getRowCount()-1 &&
                            row.getInt("movcon_mastro").equals(Globs.DEF_INT) &&
                            row.getInt("movcon_conto").equals(Globs.DEF_INT) &&
                            row.getInt("movcon_sottoconto").equals(Globs.DEF_INT)) {
                            // se è l'unico caso di ultima riga vuota la elimino senza avvisi e vado oltre, senza fare altri controlli
                            table_movcon_model.delRow(x);
                            continue;
                        }
                        if (row.getInt("movcon_mastro").equals(Globs.DEF_INT) ||
                            row.getInt("movcon_conto").equals(Globs.DEF_INT) ||
                            row.getInt("movcon_sottoconto").equals(Globs.DEF_INT)) {
                            Globs.mexbox(context, "Attenzione", "Conto non valido o inesistente!", JOptionPane.WARNING_MESSAGE);
                            table_movcon_model.setSelectedCell(x, table_movcon_model.getColIndex("movcon_sottoconto"), true);
                            return false;
                        }
                    } else {
                        if (row.getInt("movcon_mastro").equals(Globs.DEF_INT) ||
                            row.getInt("movcon_conto").equals(Globs.DEF_INT) ||
                            row.getInt("movcon_sottoconto").equals(Globs.DEF_INT)) {
                            Globs.mexbox(context, "Attenzione", "Conto non valido o inesistente!", JOptionPane.WARNING_MESSAGE);
                            table_movcon_model.setSelectedCell(x, table_movcon_model.getColIndex("movcon_sottoconto"), true);
                            return false;
                        }
                    }
                } else { // se il tipo conto è <> 2 allora sottointendo che è un conto soggetto che ritorna true
                    // Any row whose tipoconto is not 2 counts as a subject row for the
                    // mandatory-subject check below.
                    check_soggetto = true;
                }
                // controllo contenuto del dare/avere
                if (row.getDouble("importo_dare").equals(Globs.DEF_DOUBLE) && row.getDouble("importo_avere").equals(Globs.DEF_DOUBLE)) {
                    Globs.mexbox(context, "Attenzione", "Inserire un importo valido!", JOptionPane.WARNING_MESSAGE);
                    table_movcon_model.setSelectedCell(x, table_movcon_model.getColIndex("importo_dare"), true);
                    return false;
                }
            }
        }
        // Subject, document reference and balance checks run only on save; otherwise only the
        // per-row checks apply.
        if (savedoc) {
            if (gestcon.tabregiva!=null) {
                // controllo obbligatorietà soggetto (in base al tipo del registro iva e alla ventilazione)
                if (!check_soggetto &&
                    (!(gestcon.tabregiva.getInt("tabregiva_type").equals(2) &&
                    gestcon.tabregiva.getBoolean("tabregiva_ventilaz"))) &&
                    (!(gestcon.tabregiva.getInt("tabregiva_type").equals(2) &&
                    !gestcon.tabregiva.getBoolean("tabregiva_ventilaz")))) {
                    Globs.mexbox(context, "Attenzione", "Soggetto della registrazione obbligatorio!", JOptionPane.WARNING_MESSAGE);
                    table_movcon_model.setSelectedCell(0, 0, true);
                    return false;
                }
                // Only the first subject returned is compared with the header references and with
                // the stored subject.
                ArrayList<MyHashMap> clifor = table_movcon_model.getSoggetti();
                if (clifor.size()>0 && clifor.get(0)!=null) {
                    // controllo se il soggetto mi cambia rispetto al sottoconto originale del movimento di iva (se iva bollata)
                    if (check_ivabollato) {
                        // query confronto tipoconto e sottoconto nella riga del conto soggetto con quella del movcon con ivabollato=true
                        String query = "SELECT "+"movcon_tipoconto"+","+"movcon_sottoconto"+" FROM "+"movcon"+" WHERE "+
                                       "movcon_date"+" = '"+txt_vett.get("regcon_date").getDateDB()+"'"+" AND "+
                                       "movcon_num"+" = "+txt_vett.get("regcon_num").getInt()+" AND "+
                                       "movcon_tipoconto"+" <> "+2;
                        DatabaseActions tab = new DatabaseActions(context, conn, "movcon", progname);
                        ResultSet movcon = tab.selectQuery(query);
                        if (movcon!=null) {
                            // se i risultati di tipoconto/sottoconto associato agli estremi del documento sono differenti da quelli indicati in prima nota
                            try {
                                if (movcon.getInt("movcon_tipoconto")!=clifor.get(0).getInt("clifor_codetype") ||
                                    movcon.getInt("movcon_sottoconto")!=clifor.get(0).getInt("clifor_code")) {
                                    Globs.mexbox(context, "Attenzione", "I movimenti iva non sono modificabili, pertanto il soggetto non può essere cambiato" +
                                                                        " nei movimenti contabili!\n\n" +
                                                                        "Finchè non viene reimpostato il soggetto originale la registrazione non può essere salvata.\n\n", JOptionPane.WARNING_MESSAGE);
                                    table_movcon_model.setSelectedCell(0, 0, true);
                                    movcon.close();
                                    return false;
                                }
                                movcon.close();
                            } catch (SQLException e) {
                                Globs.gest_errore(
                                    context, e, true, false);
                            }
                        }
                    }
                    // controllo riferimenti documento
                    if (!clifor.get(0).getString("movcon_rifdoccode").equalsIgnoreCase(txt_vett.get("regcon_rifdoccode").getText())
                        || !clifor.get(0).getDateDB("movcon_rifdocdate").equalsIgnoreCase(txt_vett.get("regcon_rifdocdate").getDateDB())
                        || !clifor.get(0).getInt("movcon_rifdocnum").equals(txt_vett.get("regcon_rifdocnum").getInt())
                        || !clifor.get(0).getString("movcon_rifdocgroup").equalsIgnoreCase(txt_vett.get("regcon_rifdocgroup").getText())) {
                        // When causcon_abilrifdoc is 2, the user may only update the references or
                        // go back; saving with mismatched references is not offered.
                        if (gestcon.causcon.getInt("causcon_abilrifdoc").equals(2)) {
                            Object[] opt = {"    Aggiorna i riferimenti e salva    ", "    Ritorna alla registrazione    "};
                            int retmsg = Globs.optbox(context, "Attenzione", "I riferimenti della testata del documento non corrispondono " +
                                                                             "con quelli della riga del soggetto.\n\nSelezionare l'operazione da eseguire?\n\n",
                                                                             JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION,null, opt, opt[0]);
                            // With two options, index 0 is YES_OPTION and index 1 ("return") is
                            // NO_OPTION; closing the dialog gives CLOSED_OPTION, which is also
                            // treated as a refusal.
                            if (retmsg==JOptionPane.NO_OPTION || retmsg==JOptionPane.CLOSED_OPTION) {
                                // indico il punto dell'errore tra i due campi
                                if (!clifor.get(0).getString("movcon_rifdoccode").equalsIgnoreCase(txt_vett.get("regcon_rifdoccode").getText())) {
                                     // movcon_riga is 1-based, hence the minus one to get the
                                     // model row. Only the first mismatching field is selected, in
                                     // the same order as the test above.
                                     table_movcon_model.setSelectedCell(clifor.get(0).getInt("movcon_riga")-1, table_movcon_model.getColIndex("movcon_rifdoccode"), true);
                                } else if (!clifor.get(0).getDateDB("movcon_rifdocdate").equalsIgnoreCase(txt_vett.get("regcon_rifdocdate").getDateDB())) {
                                    table_movcon_model.setSelectedCell(clifor.get(0).getInt("movcon_riga")-1, table_movcon_model.getColIndex("movcon_rifdocdate"), true);
                                } else if (!clifor.get(0).getInt("movcon_rifdocnum").equals(txt_vett.get("regcon_rifdocnum").getInt())) {
                                    table_movcon_model.setSelectedCell(clifor.get(0).getInt("movcon_riga")-1, table_movcon_model.getColIndex("movcon_rifdocnum"), true);
                                } else if (!clifor.get(0).getString("movcon_rifdocgroup").equalsIgnoreCase(txt_vett.get("regcon_rifdocgroup").getText())) {
                                    table_movcon_model.setSelectedCell(clifor.get(0).getInt("movcon_riga")-1, table_movcon_model.getColIndex("movcon_rifdocgroup"), true);
                                }
                                return false;
                            } else if (retmsg==JOptionPane.YES_OPTION) {
                                if (!clifor.get(0).getString("movcon_rifdoccode").equalsIgnoreCase(txt_vett.get("regcon_rifdoccode").getText())) {
                                    // Copies the header references into the subject row; the date
                                    // goes in as display text although the comparison uses the DB
                                    // format.
                                    table_movcon_model.setValueAt(txt_vett.get("regcon_rifdoccode").getText(), clifor.get(0).getInt("movcon_riga")-1, table_movcon_model.getColIndex("movcon_rifdoccode"));
                                }
                                if (!clifor.get(0).getDateDB("movcon_rifdocdate").equalsIgnoreCase(txt_vett.get("regcon_rifdocdate").getDateDB())) {
                                    table_movcon_model.setValueAt(txt_vett.get("regcon_rifdocdate").getText(), clifor.get(0).getInt("movcon_riga")-1, table_movcon_model.getColIndex("movcon_rifdocdate"));
                                }
                                if (!clifor.get(0).getInt("movcon_rifdocnum").equals(txt_vett.get("regcon_rifdocnum").getInt())) {
                                    table_movcon_model.setValueAt(txt_vett.get("regcon_rifdocnum").getInt(), clifor.get(0).getInt("movcon_riga")-1, table_movcon_model.getColIndex("movcon_rifdocnum"));
                                }
                                if (!clifor.get(0).getString("movcon_rifdocgroup").equalsIgnoreCase(txt_vett.get("regcon_rifdocgroup").getText())) {
                                    table_movcon_model.setValueAt(txt_vett.get("regcon_rifdocgroup").getText(), clifor.get(0).getInt("movcon_riga")-1, table_movcon_model.getColIndex("movcon_rifdocgroup"));
                                }
                            }
                        } else {
                            // in alternativa ammetto anche il salvataggio senza aggiornare i riferimenti
                          Object[] opt = {"    Aggiorna i riferimenti e salva    ", "    Salva senza aggiornare i riferimenti    ", "    Ritorna alla registrazione    "};
                            int retmsg = Globs.optbox(context, "Attenzione", "I riferimenti della testata del documento non corrispondono " +
                                                                             "con quelli della riga del soggetto.\n\nSelezionare l'operazione da eseguire?\n\n",
                                                                             JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION,null, opt, opt[0]);
                            // With three options optbox returns the chosen index, so index 1 (save
                            // without updating) equals NO_OPTION and falls through both branches,
                            // letting the save go on with the rows unchanged.
                            if (retmsg==JOptionPane.CANCEL_OPTION || retmsg==JOptionPane.CLOSED_OPTION) {
                                // indico il punto dell'errore tra i due campi
                                if (!clifor.get(0).getString("movcon_rifdoccode").equalsIgnoreCase(txt_vett.get("regcon_rifdoccode").getText())) {
                                    table_movcon_model.setSelectedCell(clifor.get(0).getInt("movcon_riga")-1, table_movcon_model.getColIndex("movcon_rifdoccode"), true);
                                } else if (!clifor.get(0).getDateDB("movcon_rifdocdate").equalsIgnoreCase(txt_vett.get("regcon_rifdocdate").getDateDB())) {
                                    table_movcon_model.setSelectedCell(clifor.get(0).getInt("movcon_riga")-1, table_movcon_model.getColIndex("movcon_rifdocdate"), true);
                                } else if (!clifor.get(0).getInt("movcon_rifdocnum").equals(txt_vett.get("regcon_rifdocnum").getInt())) {
                                    table_movcon_model.setSelectedCell(clifor.get(0).getInt("movcon_riga")-1, table_movcon_model.getColIndex("movcon_rifdocnum"), true);
                                } else if (!clifor.get(0).getString("movcon_rifdocgroup").equalsIgnoreCase(txt_vett.get("regcon_rifdocgroup").getText())) {
                                    table_movcon_model.setSelectedCell(clifor.get(0).getInt("movcon_riga")-1, table_movcon_model.getColIndex("movcon_rifdocgroup"), true);
                                }
                                return false;
                            } else if (retmsg==JOptionPane.YES_OPTION) {
                                if (!clifor.get(0).getString("movcon_rifdoccode").equalsIgnoreCase(txt_vett.get("regcon_rifdoccode").getText())) {
                                    table_movcon_model.setValueAt(txt_vett.get("regcon_rifdoccode").getText(), clifor.get(0).getInt("movcon_riga")-1, table_movcon_model.getColIndex("movcon_rifdoccode"));
                                }
                                if (!clifor.get(0).getDateDB("movcon_rifdocdate").equalsIgnoreCase(txt_vett.get("regcon_rifdocdate").getDateDB())) {
                                    table_movcon_model.setValueAt(txt_vett.get("regcon_rifdocdate").getText(), clifor.get(0).getInt("movcon_riga")-1, table_movcon_model.getColIndex("movcon_rifdocdate"));
                                }
                                if (!clifor.get(0).getInt("movcon_rifdocnum").equals(txt_vett.get("regcon_rifdocnum").getInt())) {
                                    table_movcon_model.setValueAt(txt_vett.get("regcon_rifdocnum").getInt(), clifor.get(0).getInt("movcon_riga")-1, table_movcon_model.getColIndex("movcon_rifdocnum"));
                                }
                                if (!clifor.get(0).getString("movcon_rifdocgroup").equalsIgnoreCase(txt_vett.get("regcon_rifdocgroup").getText())) {
                                    table_movcon_model.setValueAt(txt_vett.get("regcon_rifdocgroup").getText(), clifor.get(0).getInt("movcon_riga")-1, table_movcon_model.getColIndex("movcon_rifdocgroup"));
                                }
                            }
                        }
                    }
                }
            }
            // controllo quadratura dare/avere
            totdare = Globs.DoubleRound(totdare, Main.gv.decconto);
            totavere = Globs.DoubleRound(totavere, Main.gv.decconto);
            if (totdare.compareTo(totavere)!=0) {
                Object[] opt = {"    Si    ", "    No    "};
                // The default button is "No", and any answer other than "Si", including closing
                // the dialog, stops the save.
                int retmsg = Globs.optbox(context, "Attenzione", "Il totale dare non " +
                                                                 "corrisponde al totale avere della registrazione.\n\nConfermi comunque la registrazione?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION,null, opt, opt[1]);
                if (retmsg!=JOptionPane.YES_OPTION) {
                    return false;
                }
            }
        }
        return true;
    }
    
    // check_table_ivamov
    // --------------------------------------------------------------------------------------------------------------------------------------------------------

    public boolean check_table_ivamov(boolean savedoc) {
        // Commits the cell being edited before the row vectors are read.
        if (table_ivamov.isEditing() && table_ivamov.getCellEditor()!=null) {
            table_ivamov.getCellEditor().stopCellEditing();
        }
        // Without a VAT register no VAT row is checked and the result is always true.
        if (gestcon.tabregiva==null) {
            return true;
        }
        // An empty VAT table is refused on save even for a type 2 register with ventilaz, unlike
        // the accounting table.
        if (savedoc && table_ivamov_model.getRowCount()<=0) { // controllo se ivamov è una tabella con dentro almeno una riga
            Globs.mexbox(context, "Attenzione", "La tabella dei movimenti iva non può essere vuota.", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        // Loops over vett_ivamov, so row x here is taken to be table row x when selecting a cell.
        for (int x=0; x<gestcon.vett_ivamov.size(); x++) {
            // Runs on every row before any check, even when savedoc is false or a later row fails,
            // so ivamov_impdoc always ends up equal to the registration total.
            gestcon.vett_ivamov.get(x).put("ivamov_impdoc", txt_iva_totreg.getDouble()); // aggiorno importo documento col totale registrazione
            // The code is trimmed only for the emptiness test; the lookup uses it untrimmed.
            if (!Globs.checkNullEmpty(gestcon.vett_ivamov.get(x).getString("ivamov_codiva").trim())) {
                final ResultSet tabiva = Tabiva.findrecord(conn, gestcon.vett_ivamov.get(x).getString("ivamov_codiva"));
                // A null result means the code was not found.
                if (tabiva==null) {
                    Globs.mexbox(context, "Attenzione", "Codice Iva non valido!", JOptionPane.WARNING_MESSAGE);
                    table_ivamov_model.setSelectedCell(x, table_ivamov_model.getColIndex("ivamov_codiva"), true);
                    return false;
                }
                try {
                    // The record is opened only to prove the code exists and is closed straight
                    // away.
                    tabiva.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // A zero taxable amount is allowed only after explicit confirmation; the default
                // answer is "No".
                if (gestcon.vett_ivamov.get(x).getDouble("ivamov_imponibile").equals(Globs.DEF_DOUBLE)) {
                    Object[] opt = {"    Si    ", "    No    "};
                    int retmsg = Globs.optbox(context, "Attenzione", "Valore dell'imponibile " +
                                                                     "a zero nella riga "+(x+1)+" dei movimenti IVA.\n\nProsegui comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION,null, opt, opt[1]);
                    if (retmsg!=JOptionPane.YES_OPTION) {
                        table_ivamov_model.setSelectedCell(x, table_ivamov_model.getColIndex("ivamov_imponibile"), true);
                        return false;
                    }
                }
                // A zero tax amount is only questioned when the rate is non-zero, so a code with a
                // zero rate and zero tax passes without a prompt.
                if (!gestcon.vett_ivamov.get(x).getDouble("tabiva_percaliq").equals(Globs.DEF_DOUBLE) && gestcon.vett_ivamov.get(x).getDouble("ivamov_imposta").equals(Globs.DEF_DOUBLE)) {
                    Object[] opt = {"    Si    ", "    No    "};
                    int retmsg = Globs.optbox(context, "Attenzione", "Valore dell'imposta " +
                                                                     "a zero nella riga "+(x+1)+" dei movimenti IVA.\n\nProsegui comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION,null, opt, opt[1]);
                    if (retmsg!=JOptionPane.YES_OPTION) {
                        table_ivamov_model.setSelectedCell(x, table_ivamov_model.getColIndex("ivamov_imposta"), true);
                        return false;
                    }
                }
            } else {
                // codice iva vuoto ammesso solo per registro di tipo 2 con ventilazione
                if (!(gestcon.tabregiva.getInt("tabregiva_type").equals(2) && gestcon.tabregiva.getBoolean("tabregiva_ventilaz")))  {
                    Globs.mexbox(context, "Attenzione", "Codice IVA non può essere vuoto!", JOptionPane.WARNING_MESSAGE);
                    table_ivamov_model.setSelectedCell(x, table_ivamov_model.getColIndex("ivamov_codiva"), true);
                    return false;
                }
            }
        }
        return true;
    }

  // Controllo sulla tabella degli effetti (pagamenti)
  public boolean check_table_effetti(boolean savedoc) {
    // Commits any cell still being edited into the model, so the checks below read the value just
    // typed.
    if (table_effetti.isEditing() && table_effetti.getCellEditor() != null) table_effetti.getCellEditor().stopCellEditing();
    Double totdoc = Globs.DEF_DOUBLE;
    ArrayList<MyHashMap> clifor = table_movcon_model.getSoggetti();
    // The document total is taken from the first subject row; with no subject rows it stays at the
    // default value and counts as a zero total.
    if (clifor.size() > 0 && clifor.get(0) != null) totdoc = clifor.get(0).getDouble("movcon_importo");
    if (savedoc) {
      // Controllo importo totale del documento
      if (Globs.PARAMAZI != null && !Globs.PARAMAZI.getBoolean("paramazi_fatimpzero")) {
        // Only runs when company parameters exist and forbid zero-amount documents; with no
        // parameters loaded, the zero-amount branch below applies.
        if (table_effetti.getRowCount() <= 0 || totdoc.equals(Globs.DEF_DOUBLE)) {
          Globs.mexbox(context, "Errore", "Il documento non contiene effetti per il pagamento, pertanto non può essere registrato!", JOptionPane.ERROR_MESSAGE);
          baseform.setFocus(table_effetti);
          return false;
        }
      } else { // Se il totale documento e' zero ed è permesso registrare documenti a zero, togliamo gli effetti eventualmente creati
        // Zero total with leftover installments: they are dropped and the save is accepted at
        // once, skipping the payment code check and all row checks below.
        if (totdoc.equals(Globs.DEF_DOUBLE) && table_effetti.getRowCount() > 0) {
          table_effetti_model.delAllRow();
          return true;
        }
      }
    }
    // Runs on every call, not only on save.
    if (txt_vett.get("effett_codpag").getText().isEmpty()) {
      Globs.mexbox(context, "Attenzione", "Manca il codice pagamento!", JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("effett_codpag"));
      return false;
    }
    // Salvataggio documento: i controlli sulla fattura elettronica e sulla tabella tabpag vengono eseguiti se sono presenti degli effetti.
    if (savedoc) {
      //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
      // Controllo il dettaglio pagamento della fattura elettronica con la tabella degli effetti da registrare
      if (gesteff.vett_effett.size() > 0) {
        // fatt elettroniche
        if (docxml != null) {
          FatturaElettronicaBodyType fattbody = null;
          // Controllo quale delle fbody e' il documento corrente
          if (docxml.getFatturaElettronicaBody().size() > 1) {
            for (int x = 0; x < docxml.getFatturaElettronicaBody().size(); x++) {
              String fteldat = Globs.DEF_DATE;
              try {
                // If the date cannot be converted, the default date is kept and the body only
                // matches if the document date equals it.
                fteldat = Fattel.dateadp.marshal(docxml.getFatturaElettronicaBody().get(x).getDatiGenerali().getDatiGeneraliDocumento().getData());
              } catch (Exception e) {
                e.printStackTrace();
              }
              String ftelnum = docxml.getFatturaElettronicaBody().get(x).getDatiGenerali().getDatiGeneraliDocumento().getNumero();
              if (fteldat.equals(arcfel.getDateDB("arcfel_docdate")) && (ftelnum.equals(arcfel.getString("arcfel_docnum")) || ftelnum.equals(arcfel.getString("arcfel_docgroup")))) {
                fattbody = docxml.getFatturaElettronicaBody().get(x);
                break;
              }
            }
          } else fattbody = docxml.getFatturaElettronicaBody().get(0);
          // Nessun corpo corrispondente al documento corrente: nessun dettaglio da confrontare
          List<DatiPagamentoType> vett_datipag = fattbody != null ? fattbody.getDatiPagamento() : new ArrayList<DatiPagamentoType>();
          for (int ndatipag = 0; ndatipag < vett_datipag.size(); ndatipag++) {
            DatiPagamentoType row_datipag = vett_datipag.get(ndatipag);
            if (row_datipag != null && !row_datipag.getDettaglioPagamento().isEmpty()) {
              List<DettaglioPagamentoType> vett_dettpag = row_datipag.getDettaglioPagamento();
              for (int ndettpag = 0; ndettpag < vett_dettpag.size(); ndettpag++) {
                DettaglioPagamentoType row_dettpag = vett_dettpag.get(ndettpag);
                if (row_dettpag != null) {
                    // Dati su fattura elettronica parte corpo
                    String ftelcode = Globs.DEF_STRING;
                    String datascad = Globs.DEF_STRING;
                    Double imporata = Globs.DEF_DOUBLE;
                    try {
                      ModalitaPagamentoType mpcode = vett_dettpag.get(ndettpag).getModalitaPagamento();
                      if (mpcode != null) ftelcode = mpcode.value();
                      datascad = new DateAdapter(null).marshal(row_dettpag.getDataScadenzaPagamento());
                      imporata = row_dettpag.getImportoPagamento().doubleValue();
                      // Controllo la riga corrispondente dal vett_effett
                      if (ndettpag < gesteff.vett_effett.size()) {
                        String mex = Globs.DEF_STRING;
                        MyHashMap row = gesteff.vett_effett.get(ndettpag);
                        if (row != null) {
                          ResultSet tabdoc = Tabdoc.findrecord(conn, row.getString("effett_typepag"));
                          MyHashMap tb = DatabaseActions.getMyHashMapFromRS(tabdoc);
                          // Only the first difference is reported for each installment, tested in
                          // the order payment type, amount, due date; the amount must match
                          // exactly, with no rounding.
                          if (tb != null && !tb.getString("tabdoc_ftelcodepag").equalsIgnoreCase(ftelcode))
                            mex = "Il tipo di pagamento della rata n. " + (ndettpag + 1) + " è diverso da quello specificato nella fattura elettronica.";
                          else if (!row.getDouble("effett_imprata").equals(imporata))
                            mex = "L'importo della rata n. " + (ndettpag + 1) + " è diverso da quello specificato nella fattura elettronica.";
                          else if (!row.getDateDB("effett_dtscaden").equals(datascad))
                            mex = "La data di scadenza della rata n. " + (ndettpag + 1) + " è diversa da quella specificata nella fattura elettronica.";
                        }
                        if (!mex.isEmpty()) {
                          Object[] opt = { "    Si    ", "    No    " };
                          int retmsg = Globs.optbox(context, "Attenzione", mex + "\n\nContinuare comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                          // "Si" moves on to the next detail, so a later installment can still
                          // raise its own warning; "No" stops the save.
                          if (retmsg == JOptionPane.YES_OPTION) continue; else return false;
                        }
                      }
                    } 
                    catch (Exception e) { Globs.gest_errore(context, e, true, false); }
                }
              }
            }
          }
        }
        //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
        // Controllo il codice pagamento applicato
        ArrayList<MyHashMap> tabpag = DatabaseActions.getArrayListFromRS(Tabpag.findrecord(conn, txt_vett.get("effett_codpag").getText()), null, true);
        if (tabpag != null) {
          String mex = Globs.DEF_STRING;
          int numratepag = 0;
          // The payment table defines at most 12 installments in columns suffixed 1 to 12; the
          // first empty document code ends the list.
          for (int numrata = 0; numrata < 12; numrata++) {
            if (tabpag.get(0).getString("tabpag_codedoc_" + (numrata + 1)).isEmpty()) break;
            numratepag++;
            // The slot is counted before this test, so a payment table with more installments than
            // the effects ends with a count one higher and fails the count check below.
            if (numrata >= gesteff.vett_effett.size()) break;
            if (!gesteff.vett_effett.get(numrata).getString("effett_typepag").equalsIgnoreCase(tabpag.get(0).getString("tabpag_codedoc_" + (numrata + 1))))
              mex = "Il tipo di pagamento della rata n. " + (numrata + 1) + " è diverso da quello specificato nella tabella dei pagamenti.";
            // Expected due date is recomputed from the start date with this installment's days,
            // the fixed due day and the extra days, so the stored date must match exactly.
            String datascad = Gest_Eff.calcola_dtscaden(txt_vett.get("effett_dtdecpag").getDateDB(), tabpag.get(0).getInt("tabpag_gioscad_" + (numrata + 1)), tabpag.get(0).getInt("tabpag_scadfiss"), tabpag.get(0).getInt("tabpag_gioaddscad"), true, Globs.DATE_DBS);
            // If both type and date differ on the same installment, this date message replaces the
            // type message.
            if (!datascad.equalsIgnoreCase(gesteff.vett_effett.get(numrata).getDateDB("effett_dtscaden"))) mex = "La data di scadenza della rata n. " + (numrata + 1) + " è diversa da quella calcolata dalla tabella dei pagamenti.";
            // Stops at the first installment with a difference.
            if (!mex.isEmpty()) break;
          }
          // A count mismatch is only reported when no installment differs.
          if (mex.isEmpty() && numratepag != gesteff.vett_effett.size()) mex = "Il numero di rate impostate non corrisponde al numero di rate specificate nella tabella dei pagamenti.";
          if (!mex.isEmpty()) {
            Object[] opt = { "    Si    ", "    No    " };
            int retmsg = Globs.optbox(context, "Attenzione", mex + "\n\nContinuare comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
            if (retmsg != JOptionPane.YES_OPTION) return false;
          }
        }
      }
      //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
      // Se il soggetto non ha il codice pagamento impostato proponiamo di impostarlo al codice pagamento degli effetti
      if (clifor.get(0).getString("clifor_codpag").isEmpty()) {
        Object[] opt = { "    Si    ", "    No    " };
        int retmsg = Globs.optbox(context, "Attenzione", "Il soggetto corrente non dispone di un codice pagamento predefinito in anagrafica.\n\nSi vuole impostare il codice pagamento del documento corrente come predefinito per il soggetto?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
        if (retmsg == JOptionPane.YES_OPTION) {
          DatabaseActions tab = new DatabaseActions(context, conn, "clifor", progname);
          tab.values.put("clifor_codpag", txt_vett.get("effett_codpag").getText());
          tab.where.put("clifor_codetype", clifor.get(0).getInt("clifor_codetype"));
          tab.where.put("clifor_code", clifor.get(0).getInt("clifor_code"));
          if (!tab.update()) Globs.mexbox(context, "Errore", "Errore aggiornamento dati su tabella clienti/fornitori!", JOptionPane.ERROR_MESSAGE);
        }
      }
    }
    // Controlli sulle righe effetti
    Calendar datecur = null;
    Calendar dateold = null;
    boolean check_riba = false;
    boolean check_bonif = false;
    // Rows are read from the effects list by table index, so the list and the table must hold the
    // same rows in the same order.
    for (int x = 0; x < table_effetti.getRowCount(); x++) {
      boolean check_codedoc = true;
      MyHashMap row = gesteff.vett_effett.get(x);
      if (!row.getString("effett_typepag").isEmpty()) {
        ResultSet tabdoc = Tabdoc.findrecord(conn, row.getString("effett_typepag"));
        if (tabdoc != null) {
          try {
            // Document types below 12 are not accepted as payment documents.
            if (tabdoc.getInt("tabdoc_typedoc") < 12) check_codedoc = false;
            // Verifica se sono presenti rate con Riba (clienti) o con bonifico (fornitori)
            if (clifor.get(0).getInt("clifor_codetype").equals(Clifor.TYPE_CLI) && tabdoc.getInt("tabdoc_typedoc") == 55) check_riba = true;
            if (clifor.get(0).getInt("clifor_codetype").equals(Clifor.TYPE_FOR) && tabdoc.getInt("tabdoc_typedoc") == 50) check_bonif = true;
            // The result set is closed only on success; after an exception the row still counts as
            // valid.
            tabdoc.close();
          } catch (SQLException e) {
            e.printStackTrace();
          }
        } else check_codedoc = false;
      } else check_codedoc = false;
      if (!check_codedoc) {
        Globs.mexbox(context, "Attenzione", "Inserire un codice documento di pagamento valido!", JOptionPane.WARNING_MESSAGE);
        table_effetti_model.setSelectedCell(x, table_effetti_model.getColIndex("effett_typepag"), true);
        return false;
      } else if (row.getString("effett_dtscaden").isEmpty()) {
        Globs.mexbox(context, "Attenzione", "Inserire una data valida!", JOptionPane.WARNING_MESSAGE);
        table_effetti_model.setSelectedCell(x, table_effetti_model.getColIndex("effett_dtscaden"), true);
        return false;
      } else if (row.getDouble("effett_imprata").equals(Globs.DEF_DOUBLE)) {
        Globs.mexbox(context, "Attenzione", "Inserire un importo valido!", JOptionPane.WARNING_MESSAGE);
        table_effetti_model.setSelectedCell(x, table_effetti_model.getColIndex("effett_imprata"), true);
        return false;
      } else {
        // Controllo il progredire del pagamento con la data effetto
        datecur = Globs.chartocalendar(row.getString("effett_dtscaden"));
        // Due dates must not decrease from one row to the next; equal dates are allowed because
        // the test is strict.
        if (dateold != null) {
          if (datecur.before(dateold)) {
            Globs.mexbox(context, "Attenzione", "La data di scadenza della rata numero " + (x + 1) + " non può essere inferiore alla precedente!", JOptionPane.WARNING_MESSAGE);
            table_effetti_model.setSelectedCell(x, table_effetti_model.getColIndex("effett_dtscaden"), true);
            return false;
          } else dateold = (Calendar) datecur.clone();
        } else dateold = Globs.chartocalendar(row.getString("effett_dtscaden"));
      }
    }
    // Controllo dati bancari
    if (check_riba && (txt_vett.get("effett_abi").getText().isEmpty() || txt_vett.get("effett_cab").getText().isEmpty())) {
      Object[] opt = { "    Si    ", "    No    " };
      int retmsg = Globs.optbox(context, "Attenzione", "Non sono stati inseriti i codici Abi/Cab per il pagamento con Riba. \nSi vuole salvare comunque il documento?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
      if (retmsg != JOptionPane.YES_OPTION) {
        baseform.setFocus(txt_vett.get("effett_abi"));
        return false;
      }
    }
    if (check_bonif && txt_vett.get("effett_bancaapp").getText().isEmpty()) {
      Object[] opt = { "    Si    ", "    No    " };
      int retmsg = Globs.optbox(context, "Attenzione", "Banca d'appoggio non specificata per pagamento con bonifico. \nSi vuole salvare comunque il documento?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
      if (retmsg != JOptionPane.YES_OPTION) {
        baseform.setFocus(txt_vett.get("effett_bancaapp"));
        return false;
      }
    }
    return true;
  }

  // Controllo sulla tabella delle ritenute d'acconto e casse previdenziali
  public boolean check_table_casrit(boolean savedoc) {
    if (table_casrit.isEditing() && table_casrit.getCellEditor() != null) table_casrit.getCellEditor().stopCellEditing();
    // Runs only when the withholding manager, the VAT register and a causal are present and the
    // causal enables withholdings; otherwise every row passes.
    if (gestcpr != null && gestcon.tabregiva != null && gestcon.causcon != null && !gestcon.causcon.getInt("causcon_abilritacc").equals(0)) {
      for (int x = 0; x < table_casrit.getRowCount(); x++) {
        MyHashMap row = table_casrit_model.getRowAt(x);
        if (row != null) {
          // Type 0 rows are withholdings and type 1 rows are pension fund contributions; other
          // types are not checked.
          if (row.getInt("casritmov_typemov").equals(0)) {
            // Controllo sui dati ritenute d'acconto in oggetto
            if (row.getDouble("casritmov_importo").equals(Globs.DEF_DOUBLE)) {
              Globs.mexbox(context, "Attenzione", "Importo della ritenuta non valido!", JOptionPane.WARNING_MESSAGE);
              table_casrit_model.setSelectedCell(x, table_casrit_model.getColIndex("casritmov_importo"), true);
              return false;
            }
            // A null result means the code was not found; a found record is only used to confirm
            // existence and is closed at once.
            ResultSet rs = Causpagrit.findrecord(row.getString("casritmov_causpagrit"));
            if (rs == null) {
              Globs.mexbox(context, "Attenzione", "Codice causale pagamento ritenuta per MODCU non valido!", JOptionPane.WARNING_MESSAGE);
              table_casrit_model.setSelectedCell(x, table_casrit_model.getColIndex("casritmov_causpagrit"), true);
              return false;
            } else {
              try { rs.close(); } catch (SQLException e) { e.printStackTrace(); }
            }
          } else if (row.getInt("casritmov_typemov").equals(1)) {
            // Controllo sui dati casse previdenziali in oggetto
            if (row.getDouble("casritmov_importo").equals(Globs.DEF_DOUBLE)) {
              Globs.mexbox(context, "Attenzione", "Importo della cassa previdenziale non valido!", JOptionPane.WARNING_MESSAGE);
              table_casrit_model.setSelectedCell(x, table_casrit_model.getColIndex("casritmov_importo"), true);
              return false;
            }
            ResultSet rs = Tabiva.findrecord(conn, row.getString("casritmov_aliqiva"));
            if (rs == null) {
              Globs.mexbox(context, "Attenzione", "Codice IVA cassa previdenziale non valido!", JOptionPane.WARNING_MESSAGE);
              table_casrit_model.setSelectedCell(x, table_casrit_model.getColIndex("casritmov_aliqiva"), true);
              return false;
            } else {
              try { rs.close(); } catch (SQLException e) { e.printStackTrace(); }
            }
          }
        }
      }
    }
    return true;
  }

  // Controllo sui centri di costo
  private boolean check_table_cencos(boolean savedoc) {
    // Only checked when the current causal enables cost centres.
    if (gestcon.causcon != null && !gestcon.causcon.getInt("causcon_abilcentricosto").equals(0)) {
      Double importo_cencos = Globs.DEF_DOUBLE;
      for (int x = 0; x < table_cencos_conti_model.getRowCount(); x++) {
        MyHashMap row1 = table_cencos_conti_model.getRowAt(x);
        Double importo_contab = row1.getDouble("movcon_importo");
        // Lines without cost centre allocations are skipped.
        ArrayList<MyHashMap> vett = (ArrayList<MyHashMap>) row1.get("vett_cencos");
        if (vett != null && vett.size() > 0) {
          importo_cencos = Globs.DEF_DOUBLE;
          for (int y = 0; y < vett.size(); y++) {
            importo_cencos += vett.get(y).getDouble("cencosmov_importo");
          }
          // Both sides are rounded to the accounting decimals before comparing, so float drift in
          // the sum does not trigger the error, e.g. 0.1 + 0.2 = 0.30000000000000004 rounds to
          // 0.30.
          importo_cencos = Globs.DoubleRound(importo_cencos, Main.gv.decconto);
          importo_contab = Globs.DoubleRound(importo_contab, Main.gv.decconto);
          // Allocating less than the line amount is accepted; only an excess is rejected, e.g.
          // 33.33 × 3 = 99.99 against 100.00 passes.
          if (importo_cencos.compareTo(importo_contab) > 0) {
            Globs.mexbox(context, "Attenzione", "L'importo dei centri di costo non può superare l'importo della riga contabile!", JOptionPane.WARNING_MESSAGE);
            table_cencos_conti_model.setSelectedCell(x, table_cencos_conti_model.getColIndex("movcon_importo"), true);
            return false;
          }
        }
      }
    }
    return true;
  }

  /**
   * Returns false without writing when a check or the main save fails. Later failures leave the
   * registration stored.
   */
  @Override
  public Boolean scriviDB() 
  {
    // Set to true to print a timestamp at each step.
    boolean check_time = false; // per controllo tempi
    
    if (check_time)
      System.out.println("scriviDB INIZIO = " + Globs.logdf.format(new Date()));

    boolean ret = false;
    Double valcambio = Globs.DEF_DOUBLE;
    Integer decimali = Main.gv.decconto;
    MyHashMap firstclifor = null;
    int numclifor = 0;

    if (check_time)
      System.out.println("scriviDB passo 1 = " + Globs.logdf.format(new Date()));

    // rinumera le righe di movcon e dei centri di costo collegati
    if (baseform.getToolBar().check_nuovo || (baseform.getToolBar().check_duplica && !gestcon.causcon.getInt("causcon_abilcentricosto").equals(0)))
    {
      // Cost-centre rows are matched on the row's old movcon_riga before line 67 overwrites it.
      // Swapping the two steps would leave the cost-centre rows pointing at numbers that no longer
      // exist.
      for (int x=0; x<gestcon.vett_movcon.size();x++)
      {
        // assegno a riga movcon il valore del x+1
        ArrayList<MyHashMap> vett_cencos_conti = table_cencos_conti_model.getVett();
        for (int y=0; y<vett_cencos_conti.size();y++) 
        {
          if (gestcon.vett_movcon.get(x).getInt("movcon_riga").equals(vett_cencos_conti.get(y).getInt("movcon_riga")))
            vett_cencos_conti.get(y).put("movcon_riga",x+1);
        }
        gestcon.vett_movcon.get(x).put("movcon_riga",x+1);
      }
    }

    if (check_time)
      System.out.println("scriviDB passo 2 = " + Globs.logdf.format(new Date()));

    // Only edits of an existing record read the previously stored date.
    String dateold = Globs.DEF_DATE;
    if (!baseform.getToolBar().check_nuovo && !baseform.getToolBar().check_duplica)
    {
      MyHashMap old_regcon = this.gest_table.getSelected();

      if (old_regcon != null)
        dateold = old_regcon.getDateDB("regcon_date");
    }
    
    // controlla se anno registrazione e anno gestione coincidono
    if (!Globs.checkNullEmptyDate(dateold) && !dateold.equalsIgnoreCase(this.txt_vett.get("regcon_date").getDateDB()))
    {
      // paramazi_blocannocont 1 asks for confirmation and 2 refuses; any other value passes
      // silently. The limit at line 108 then applies in every case: with management year N, year
      // N+1 is accepted and N+2 refused.
      if (!Globs.getCampoData(1,this.txt_vett.get("regcon_date").getDateDB()).equals(Globs.AZIENDA.getString("azienda_annogest")))
      {
        if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(1))
        {
          Object[] opt = { "    Si    ", "    No    " };
          // Only choice 0 ("Si") continues. "No", the default, or closing the box aborts the save
          // with focus on the date.
          int retmsg = Globs.optbox(this.context, "Attenzione", "L'anno di inserimento è diverso dall'anno di gestione, Continuare comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);    
          if (retmsg != 0) 
          {
            this.baseform.setFocus(this.txt_vett.get("regcon_date"));
            return false;
          }
        }
        else if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(2))
        {
          this.txt_vett.get("regcon_date").requestFocusInWindow();
          Globs.mexbox(this.context, "Attenzione", "Non è consentito l'inserimento di registrazioni contabili con l'anno diverso dall'anno di gestione in anagrafica azienda!", JOptionPane.WARNING_MESSAGE);
          return false;
        }
        
        int annoreg = Globs.chartoint(Globs.getCampoData(1,this.txt_vett.get("regcon_date").getDateDB()));
        int annoges = Globs.chartoint(Globs.AZIENDA.getString("azienda_annogest"));

        if (annoreg > annoges+1)
        {
          Globs.mexbox(this.context, "Attenzione", "Non è consentita la registrazione di operazioni nell'anno specificato! ("+String.valueOf(annoreg)+")"+
                                                   "\n\nPer effettuare la registrazione è necessario modificare l'anno di gestione in anagrafica azienda.", JOptionPane.ERROR_MESSAGE);
          return false;
        }
      }

      // se la data di registrazione è minore della data ultimo bilancio richiede conferma
      if (Globs.AZIENDA != null && !Globs.checkNullEmptyDate(Globs.AZIENDA.getDateDB("azienda_dtultbil")) && this.txt_vett.get("regcon_date").getDateDB().compareTo(Globs.AZIENDA.getDateDB("azienda_dtultbil")) < 0)
      {
        Object[] opt = { "    Si    ", "    No    " };
        int retmsg = Globs.optbox(this.context, "Attenzione", "La data della registrazione è antecedente alla data di chiusura dell'ultimo bilancio, continuare comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);    
        if (retmsg != 0) 
        {
          this.baseform.setFocus(this.txt_vett.get("regcon_date"));
          return false;
        }
      }

      // controlla bollati registrazioni contabili
      if (!Gest_Cont.check_dtnummovconbollato(this.conn, this.context, gl.applic, this.txt_vett.get("regcon_date").getDateDB(), null, true))
        return false;

      // controlla bollati stampa registri iva
      if (!Gest_Cont.check_dtnumivamovbollato(this.conn, this.context, gl.applic, this.txt_vett.get("regcon_date").getDateDB(), this.gestcon.causcon.getString("causcon_codregiva"), null, true))
        return false;
    }

    // Rebuilt on every save. Protocol, currency and exchange rate are always null on this path.
    regcon = new MyHashMap();

    // The previous date travels with the record.
    regcon.put("regcon_date_old", dateold);
    regcon.put("ivamov_dateregiva", this.txt_vett.get("ivamov_dateregiva").getDateDB());
    regcon.put("regcon_date",this.txt_vett.get("regcon_date").getDateDB());
    regcon.put("regcon_num",this.txt_vett.get("regcon_num").getInt());
    regcon.put("regcon_dtcompetenza",this.txt_vett.get("regcon_dtcompetenza").getDateDB());
    regcon.put("regcon_doccode",this.txt_vett.get("regcon_doccode").getText());
    regcon.put("regcon_docdate",this.txt_vett.get("regcon_docdate").getDateDB());
    regcon.put("regcon_docnum",this.txt_vett.get("regcon_docnum").getInt());
    regcon.put("regcon_docgroup",this.txt_vett.get("regcon_docgroup").getText());
    regcon.put("regcon_rifdoccode",this.txt_vett.get("regcon_rifdoccode").getText());
    regcon.put("regcon_rifdocdate",this.txt_vett.get("regcon_rifdocdate").getDateDB());
    regcon.put("regcon_rifdocnum",this.txt_vett.get("regcon_rifdocnum").getInt());
    regcon.put("regcon_rifdocgroup",this.txt_vett.get("regcon_rifdocgroup").getText());

    regcon.put("regcon_codregiva",this.txt_vett.get("regcon_codregiva").getText());
    regcon.put("regcon_protregiva",null);
    regcon.put("regcon_numregiva",this.txt_vett.get("regcon_numregiva").getInt());
    regcon.put("regcon_valutadoc",null);
    regcon.put("regcon_valcambiodoc",null);
    regcon.put("regcon_note",this.txt_vett.get("regcon_note").getText());
    
    // Everything above can abort without writing. From here on the registration itself is stored,
    // and later steps add related data to it.
    ret = gestcon.salva_cont_contab(regcon, gestcon.vett_movcon, gestcon.vett_ivamov);
    
    // A failed save returns before any effects, archive, cost-centre, asset or withholding data is
    // written.
    if (!ret)
      return false;
    
    if (check_time)
      System.out.println("scriviDB passo 3 = " + Globs.logdf.format(new Date()));

    // estrae primo cliente/fornitore della registrazione e conta le righe clienti/fornitori
    for (int x=0; x<this.gestcon.vett_movcon.size();x++)
    {
      MyHashMap row = this.table_movcon_model.getRowAt(x);

      if (!row.getInt("movcon_tipoconto").equals(2))
      {
        numclifor++;
        
        if (firstclifor == null)
        {
          // Only the first client/supplier row is looked up. If no map comes back, firstclifor
          // stays null and the next such row is tried.
          firstclifor = DatabaseActions.getMyHashMapFromRS(Clifor.findrecord(this.conn, row.getInt("movcon_tipoconto"), row.getInt("movcon_sottoconto")));

          if (firstclifor != null)
          {
            // The debit amount wins over the credit amount. When both are unset, movcon_importo is
            // not stored.
            if (!row.getDouble("importo_dare").equals(Globs.DEF_DOUBLE))
              firstclifor.put("movcon_importo", row.getDouble("importo_dare"));
            else if (!row.getDouble("importo_avere").equals(Globs.DEF_DOUBLE))
              firstclifor.put("movcon_importo", row.getDouble("importo_avere"));
            // x+1 matches the row numbers assigned by the renumbering above.
            firstclifor.put("movcon_riga", x+1);

            // dati di riferimento posizione contabile
            firstclifor.put("movcon_rifdoccode",row.getString("movcon_rifdoccode"));
            firstclifor.put("movcon_rifdocdate",row.getDateDB("movcon_rifdocdate"));
            firstclifor.put("movcon_rifdocnum",row.getInt("movcon_rifdocnum"));
            firstclifor.put("movcon_rifdocgroup",row.getString("movcon_rifdocgroup"));
          }
        }          
      }
    }

    if (check_time)
      System.out.println("scriviDB passo 4 = " + Globs.logdf.format(new Date()));

    if (arcfel != null)
    {
      // The archive record is matched on document keys plus client/supplier and gets the
      // registration date and number.
      DatabaseActions tab = new DatabaseActions(this.context, conn, "arcfel", progname);
      
      tab.values.put("arcfel_doctype",arcfel.getString("arcfel_doctype"));
      tab.values.put("arcfel_doccode",arcfel.getString("arcfel_doccode"));
      tab.values.put("arcfel_docdate",arcfel.getDateDB("arcfel_docdate"));
      tab.values.put("arcfel_docnum",arcfel.getInt("arcfel_docnum"));
      tab.values.put("arcfel_docgroup",arcfel.getString("arcfel_docgroup"));

      // Client/supplier fields are filled only when a first client/supplier was found.
      if (firstclifor != null && !firstclifor.isEmpty())
      {
        tab.values.put("arcfel_clifortype",firstclifor.getInt("clifor_codetype"));
        tab.values.put("arcfel_cliforcode",firstclifor.getInt("clifor_code"));
      }
      
      tab.values.put("arcfel_regdate",regcon.getDateDB("regcon_date"));
      tab.values.put("arcfel_regnum",regcon.getInt("regcon_num"));
      
      tab.where.put("arcfel_doctype",tab.values.getString("arcfel_doctype")); 
      tab.where.put("arcfel_doccode",tab.values.getString("arcfel_doccode"));
      tab.where.put("arcfel_docdate",tab.values.getDateDB("arcfel_docdate"));
      tab.where.put("arcfel_docnum",tab.values.getInt("arcfel_docnum"));
      tab.where.put("arcfel_docgroup",tab.values.getString("arcfel_docgroup"));
      tab.where.put("arcfel_clifortype",tab.values.getInt("arcfel_clifortype")); 
      tab.where.put("arcfel_cliforcode",tab.values.getInt("arcfel_cliforcode"));
      
      ret = tab.update();
      
      // A failed archive update only shows a message. The registration is already saved and the
      // method carries on.
      if (!ret)
        Globs.mexbox(context, "Errore", "Errore salvataggio estremi della registrazione in archivio fatture elettroniche!", JOptionPane.ERROR_MESSAGE);

      if (firstclifor != null && !firstclifor.isEmpty())
      {
        // legge le aliquote già memorizzate per cliente/fornitore e tipo documento
        String aliqiva = Globs.DEF_STRING;
        // Rates already recorded for this client/supplier and document type are kept, and new ones
        // are appended.
        MyHashMap felregcon = DatabaseActions.getMyHashMapFromRS(Felregcon.findrecord(this.conn, firstclifor.getInt("clifor_codetype"), firstclifor.getInt("clifor_code"), arcfel.getString("arcfel_doctype")));

        if (felregcon != null && !felregcon.getString("felregcon_aliqiva").isEmpty())
          aliqiva = felregcon.getString("felregcon_aliqiva"); // valore già esistente
        

        tab = new DatabaseActions(context,conn, "felregcon", progname, true, false, false);

        tab.values.put("felregcon_clifortype",firstclifor.getInt("clifor_codetype"));
        tab.values.put("felregcon_cliforcode",firstclifor.getInt("clifor_code"));
        // The document type goes into felregcon_doccode, the same key used by the lookup at line
        // 238.
        tab.values.put("felregcon_doccode",arcfel.getString("arcfel_doctype"));
        tab.values.put("felregcon_causcon",this.txt_vett.get("regcon_causconta").getText());
            
        // Without IVA rows, felregcon_aliqiva is not put into values.
        if (this.gestcon.vett_ivamov != null && this.gestcon.vett_ivamov.size() > 0)
        {
          for (int riga=0; riga < this.gestcon.vett_ivamov.size(); riga++)
          {
             // Each rate entry is percentage=nature=code, and entries are joined with "~". If the
             // stored value is "22.0=X=A" and the IVA rows give "22.0=X=A" and "10.0=Y=B", the
             // stored value becomes "22.0=X=A~10.0=Y=B".
             String aliqiva_new = this.gestcon.vett_ivamov.get(riga).getDouble("tabiva_percaliq")+"="+this.gestcon.vett_ivamov.get(riga).getString("tabiva_naturaiva")+"="+this.gestcon.vett_ivamov.get(riga).getString("ivamov_codiva");
             
             // Presence is tested with contains() on the whole joined string.
             if (!aliqiva.contains(aliqiva_new))
             {
               if (!aliqiva.isEmpty() && !aliqiva.endsWith("~"))
                 aliqiva = aliqiva.concat("~");
               
               aliqiva = aliqiva.concat(aliqiva_new+"~");
             }
          }

          // Drops the trailing separator added by the last append.
          if (!aliqiva.isEmpty() && aliqiva.endsWith("~"))
            aliqiva = aliqiva.substring(0,aliqiva.length()-1);

          tab.values.put("felregcon_aliqiva",aliqiva);
        }

        tab.where.put("felregcon_clifortype",tab.values.getInt("felregcon_clifortype"));
        tab.where.put("felregcon_cliforcode",tab.values.getInt("felregcon_cliforcode"));
        tab.where.put("felregcon_doccode",tab.values.getString("felregcon_doccode"));

        tab.insert(Globs.DB_ALL);
      }
    }
    
    if (check_time)
      System.out.println("scriviDB passo 5 = " + Globs.logdf.format(new Date()));
    
    // =======================================================================
    // salvataggio effetti
    // =======================================================================
    
    if (gestcon.tabregiva != null && gestcon.causcon.getInt("causcon_abileffett").equals(1) && firstclifor != null && !firstclifor.isEmpty())
    {
      MyHashMap effetti = new MyHashMap();

      if (save_doc_old != null && save_doc_old.containsKey("regcon_doccode"))
      {
        effetti.put("effett_code_old",save_doc_old.getString("regcon_doccode"));
        effetti.put("effett_date_old",save_doc_old.getDateDB("regcon_docdate"));
        effetti.put("effett_num_old",save_doc_old.getInt("regcon_docnum"));
        effetti.put("effett_group_old",save_doc_old.getString("regcon_docgroup"));
      }
      
      effetti.put("effett_code",regcon.getString("regcon_doccode"));
      effetti.put("effett_date",regcon.getDateDB("regcon_docdate"));
      effetti.put("effett_num",regcon.getInt("regcon_docnum"));
      effetti.put("effett_group",regcon.getString("regcon_docgroup")); 
      effetti.put("effett_rifdoccode",firstclifor.getString("movcon_rifdoccode"));
      effetti.put("effett_rifdocdate",firstclifor.getDateDB("movcon_rifdocdate"));
      effetti.put("effett_rifdocnum",firstclifor.getInt("movcon_rifdocnum"));
      effetti.put("effett_rifdocgroup",firstclifor.getString("movcon_rifdocgroup")); 
      effetti.put("effett_type",firstclifor.getInt("clifor_codetype"));
      effetti.put("effett_cliforcode",firstclifor.getInt("clifor_code"));
      effetti.put("effett_clifordesc",firstclifor.getString("clifor_ragsoc"));
      effetti.put("effett_codpag",this.txt_vett.get("effett_codpag").getText());
      effetti.put("effett_bancaapp",this.txt_vett.get("effett_bancaapp").getText());
      effetti.put("effett_abi",this.txt_vett.get("effett_abi").getText());
      effetti.put("effett_cab",this.txt_vett.get("effett_cab").getText());
      effetti.put("effett_dtdecpag",this.txt_vett.get("effett_dtdecpag").getText());
      effetti.put("effett_impdoc",firstclifor.getDouble("movcon_importo"));
      effetti.put("effett_valutadoc",null);
      
      ret = this.gesteff.salva_effetti(effetti);
      
      // Returning here leaves the registration saved and save_doc_old still set, so the old keys
      // are available on the next attempt.
      if (!ret)
        return false;
    }

    // The old document keys are cleared only after the effects step has passed.
    save_doc_old = null;

    if (check_time)
      System.out.println("scriviDB passo 6 = " + Globs.logdf.format(new Date()));

    // =======================================================================
    // incasso / pag effetti in causale accredito/addebito
    // =======================================================================

    if (!gestcon.causcon.getInt("causcon_abileffett").equals(2))
    {
      // spese degli insoluti divise per numero clienti/fornitori
      Double spese_tot = Globs.DEF_DOUBLE;
      Double spese_rat = Globs.DEF_DOUBLE;

      // Unpaid-effect expenses are found on the counterpart row of the causale and split evenly
      // across client/supplier rows. Clients use the debit counterpart, suppliers the credit one,
      // anything else the goods account. With 10.00 over 3 rows, each gets 3.33 at 2 decimals, and
      // the 0.01 left over is not reassigned.
      if (!gestcon.causcon.getInt("causcon_abilinsoluti").equals(0) && numclifor>0)
      {
        int contrparspe_mm = Globs.DEF_INT;
        int contrparspe_cc = Globs.DEF_INT;
        int contrparspe_ss = Globs.DEF_INT;

        if (firstclifor != null && !firstclifor.isEmpty() && firstclifor.getInt("clifor_codetype").equals(Clifor.TYPE_CLI))
        {
          contrparspe_mm = gestcon.causcon.getInt("causcon_contrdare_mm");
          contrparspe_cc = gestcon.causcon.getInt("causcon_contrdare_cc");
          contrparspe_ss = gestcon.causcon.getInt("causcon_contrdare_ss");
        }
        else if (firstclifor != null && !firstclifor.isEmpty() && firstclifor.getInt("clifor_codetype").equals(Clifor.TYPE_FOR))
        {
          contrparspe_mm = gestcon.causcon.getInt("causcon_contravere_mm");
          contrparspe_cc = gestcon.causcon.getInt("causcon_contravere_cc");
          contrparspe_ss = gestcon.causcon.getInt("causcon_contravere_ss");
        }
        else
        {
          contrparspe_mm = gestcon.causcon.getInt("causcon_contrmerci_mm");
          contrparspe_cc = gestcon.causcon.getInt("causcon_contrmerci_cc");
          contrparspe_ss = gestcon.causcon.getInt("causcon_contrmerci_ss");
        }

        // se le spese sono tra le contropartite le divide per numero clienti/fornitori
        if (contrparspe_mm != Globs.DEF_INT)
        {
          int x1 = 0;
          // Only the first matching general-ledger row counts. Its debit amount is used, or its
          // credit amount when the debit is unset.
          while (x1 < gestcon.vett_movcon.size())
          {
            MyHashMap row = this.table_movcon_model.getRowAt(x1);

            if (row.getInt("movcon_tipoconto").equals(2) && 
                row.getInt("movcon_mastro").equals(contrparspe_mm) && row.getInt("movcon_conto").equals(contrparspe_cc) &&
                row.getInt("movcon_sottoconto").equals(contrparspe_ss))
            {
              spese_tot = row.getDouble("importo_dare");
              if (row.getDouble("importo_dare").equals(Globs.DEF_DOUBLE))
                spese_tot = row.getDouble("importo_avere");
              break;
            }
            else
            {
              x1++;
              continue;
            }
          }
          
          // With no matching row, spese_rat stays Globs.DEF_DOUBLE.
          if (!spese_tot.equals(Globs.DEF_DOUBLE))
            spese_rat = Globs.DoubleRound(spese_tot/numclifor, Main.gv.decconto);
        }
      }
      
      for (int x1=0; x1<gestcon.vett_movcon.size();x1++)
      {
        MyHashMap row = this.table_movcon_model.getRowAt(x1);

        if (!row.getInt("movcon_tipoconto").equals(2))
        {
          ArrayList<MyHashMap> vett_effett = (ArrayList<MyHashMap>)row.getArrayList("vett_effett");
          
          if (vett_effett != null)
          {
            // The order of these branches matters. With unpaid handling on, every effect is marked
            // unpaid (effetinsol 1) by this row, with its share of expenses. Otherwise, effects
            // already booked by this same registration are re-pointed first: their date matches
            // dateold and their number matches regcon_num. Only then does the state decide: 0
            // becomes collected (typeincas 0) and 1 becomes collected after being unpaid
            // (effetinsol 2, typeincas 2).
            for (int y=0; y<vett_effett.size(); y++)
            {
              if (!gestcon.causcon.getInt("causcon_abilinsoluti").equals(0))
              {
                vett_effett.get(y).put("effett_effetinsol", 1);
                vett_effett.get(y).put("effett_dtreginsol", regcon.getDateDB("regcon_date"));
                vett_effett.get(y).put("effett_numreginsol", regcon.getInt("regcon_num"));
                vett_effett.get(y).put("effett_rigreginsol",x1+1);
                vett_effett.get(y).put("effett_speseinsol",spese_rat);
                vett_effett.get(y).put("effett_incpagsel",true);
              }
              else if (!Globs.checkNullEmptyDate(vett_effett.get(y).getDateDB("effett_dtcontab")) &&
                !vett_effett.get(y).getInt("effett_numcontab").equals(Globs.DEF_INT) &&
                !vett_effett.get(y).getInt("effett_rigcontab").equals(Globs.DEF_INT) && 
                vett_effett.get(y).getDateDB("effett_dtcontab").equals(dateold) &&
                vett_effett.get(y).getInt("effett_numcontab").equals(regcon.getInt("regcon_num"))) // numero corrisponde alla registrazione
              {
                vett_effett.get(y).put("effett_dtcontab", regcon.getDateDB("regcon_date"));
                vett_effett.get(y).put("effett_numcontab", regcon.getInt("regcon_num"));
                vett_effett.get(y).put("effett_rigcontab",x1+1);
                vett_effett.get(y).put("effett_typeincas",0);
                vett_effett.get(y).put("effett_incpagsel",true);                
              }
              else if (!Globs.checkNullEmptyDate(vett_effett.get(y).getDateDB("effett_dtincassins")) &&
                !vett_effett.get(y).getInt("effett_numincassins").equals(Globs.DEF_INT) &&
                !vett_effett.get(y).getInt("effett_rigcontab").equals(Globs.DEF_INT) && 
                vett_effett.get(y).getDateDB("effett_dtincassins").equals(dateold) &&
                vett_effett.get(y).getInt("effett_numincassins").equals(regcon.getInt("regcon_num"))) // numero corrisponde alla registrazione
              {
                vett_effett.get(y).put("effett_effetinsol",2);
                vett_effett.get(y).put("effett_dtincassins",regcon.getDateDB("regcon_date"));
                vett_effett.get(y).put("effett_numincassins",regcon.getInt("regcon_num"));
                vett_effett.get(y).put("effett_rigincassins",x1+1);
                vett_effett.get(y).put("effett_typeincas",2);
                vett_effett.get(y).put("effett_incpagsel",true); 
              }
              else if (vett_effett.get(y).getInt("effett_effetinsol").equals(0))
              {
                vett_effett.get(y).put("effett_dtcontab", regcon.getDateDB("regcon_date"));
                vett_effett.get(y).put("effett_numcontab", regcon.getInt("regcon_num"));
                vett_effett.get(y).put("effett_rigcontab",x1+1);
                vett_effett.get(y).put("effett_typeincas",0);
                vett_effett.get(y).put("effett_incpagsel",true);                
              }
              else if (vett_effett.get(y).getInt("effett_effetinsol").equals(1))
              {
                vett_effett.get(y).put("effett_effetinsol",2);                
                vett_effett.get(y).put("effett_dtincassins",regcon.getDateDB("regcon_date"));
                vett_effett.get(y).put("effett_numincassins",regcon.getInt("regcon_num"));
                vett_effett.get(y).put("effett_rigincassins",x1+1);
                vett_effett.get(y).put("effett_typeincas",2);
                vett_effett.get(y).put("effett_incpagsel",true); 
              }
            }
            
            // The debit amount wins over the credit amount.
            Double importo  = Globs.DEF_DOUBLE;
            if (!row.getDouble("importo_dare").equals(Globs.DEF_DOUBLE))
              importo = row.getDouble("importo_dare");
            else if (!row.getDouble("importo_avere").equals(Globs.DEF_DOUBLE))
              importo = row.getDouble("importo_avere");

            // Called once per client/supplier row that has effects, with that row's debit amount,
            // or its credit amount when the debit is unset.
            this.gesteff.incpag_effett(vett_effett, regcon.getDateDB("regcon_date"), this.gestcon.causcon.getString("causcon_code"), row.getInt("movcon_tipoconto"), importo, false);
          }
        }
      }
    }
    else // salva le scadenze legate alle righe cliente/fornitore della registrazione
    {
      // This branch creates a new Gest_Eff for each row, shadowing the field. Its first effect
      // supplies the payment terms, and an empty, non-null vett_effett throws at get(0).
      for (int x1=0; x1<gestcon.vett_movcon.size();x1++)
      {
        MyHashMap row = this.table_movcon_model.getRowAt(x1);
        
        if (!row.getInt("movcon_tipoconto").equals(2))
        {
          ArrayList<MyHashMap> vett_effett = (ArrayList<MyHashMap>)row.getArrayList("vett_effett");
          
          if (vett_effett != null)
          {
            Gest_Eff gesteff = new Gest_Eff(this.conn, this.context, gl.applic);
            gesteff.vett_effett.addAll(vett_effett);
            MyHashMap effetti = new MyHashMap();

            effetti.put("effett_code",row.getString("movcon_rifdoccode"));
            effetti.put("effett_date",row.getDateDB("movcon_rifdocdate"));
            effetti.put("effett_num",row.getInt("movcon_rifdocnum"));
            effetti.put("effett_group",row.getString("movcon_rifdocgroup")); 
            
            effetti.put("effett_rifdoccode",row.getString("movcon_rifdoccode"));
            effetti.put("effett_rifdocdate",row.getDateDB("movcon_rifdocdate"));
            effetti.put("effett_rifdocnum",row.getInt("movcon_rifdocnum"));
            effetti.put("effett_rifdocgroup",row.getString("movcon_rifdocgroup")); 

            effetti.put("effett_type",row.getInt("movcon_tipoconto"));
            effetti.put("effett_cliforcode",row.getInt("movcon_sottoconto"));
            effetti.put("effett_clifordesc",row.getString("movcon_descsottoconto"));
            effetti.put("effett_codpag",gesteff.vett_effett.get(0).getString("effett_codpag"));
            effetti.put("effett_bancaapp",gesteff.vett_effett.get(0).getString("effett_bancaapp"));
            effetti.put("effett_abi",gesteff.vett_effett.get(0).getString("effett_abi"));
            effetti.put("effett_cab",gesteff.vett_effett.get(0).getString("effett_cab"));
            effetti.put("effett_dtdecpag",gesteff.vett_effett.get(0).getDateDB("effett_dtdecpag"));
            effetti.put("effett_impdoc",gesteff.vett_effett.get(0).getDouble("effett_impdoc"));
            // The currency is fixed to "EUR" here, while the other effects path stores null.
            effetti.put("effett_valutadoc","EUR");
                        
            // se code,date,num,group dell'effetto cambiano, imposto i campi old per associare in update
            if (!gesteff.vett_effett.get(0).getString("effett_code").equalsIgnoreCase(row.getString("movcon_rifdoccode")) ||
                !gesteff.vett_effett.get(0).getDateDB("effett_date").equalsIgnoreCase(row.getDateDB("movcon_rifdocdate")) ||
                !gesteff.vett_effett.get(0).getInt("effett_num").equals(row.getInt("movcon_rifdocnum")) ||
                !gesteff.vett_effett.get(0).getString("effett_group").equalsIgnoreCase(row.getString("movcon_rifdocgroup")))
            {
              effetti.put("effett_code_old",gesteff.vett_effett.get(0).getString("effett_code"));
              effetti.put("effett_date_old",gesteff.vett_effett.get(0).getDateDB("effett_date"));
              effetti.put("effett_num_old",gesteff.vett_effett.get(0).getInt("effett_num"));
              effetti.put("effett_group_old",gesteff.vett_effett.get(0).getString("effett_group"));
            }

            // se è stato variato il sottoconto cli/for va modificato
            if (!gesteff.vett_effett.get(0).getInt("effett_cliforcode").equals(row.getInt("movcon_sottoconto")))
              effetti.put("effett_cliforcode_old",gesteff.vett_effett.get(0).getInt("effett_cliforcode"));

            // The result is not checked, so a failure here does not stop the save.
            gesteff.salva_effetti(effetti);
          }
        }
      }
    }
    
    
    if (check_time)
      System.out.println("scriviDB passo 7 = " + Globs.logdf.format(new Date()));

    // =======================================================================
    // centri di costo - se la causale li prevede
    // =======================================================================
    if (!gestcon.causcon.getInt("causcon_abilcentricosto").equals(0))
    {
      boolean ret_cencos = gestccs.scrivi_movimenti(conn, context, progname, regcon.getDateDB("regcon_date"), regcon.getInt("regcon_num"), table_cencos_conti_model.getVett());

      if (!ret_cencos)
        Globs.mexbox(context, "Errore", "Errore salvataggio movimenti dei centri di costo!", JOptionPane.ERROR_MESSAGE);
    }

    if (check_time)
      System.out.println("scriviDB passo 8 = " + Globs.logdf.format(new Date()));

    // =======================================================================
    // cespiti associati a causale
    // =======================================================================
    if (!gestcon.causcon.getInt("causcon_abilcespiti").equals(0) && !this.txt_vett.get("cespanagr_codecatfisc").getText().isEmpty() && !this.txt_vett.get("cespanagr_codecespite").getText().isEmpty()) 
    {
      if (gestcon.tabregiva != null && gestcon.tabregiva.getInt("tabregiva_type").equals(1)) // acquisti
      {
        DatabaseActions tab = new DatabaseActions(context, conn, "cespanagr", progname);
        
        tab.values.put("cespanagr_codecatfisc",this.txt_vett.get("cespanagr_codecatfisc").getText()); // dati cespite 
        tab.values.put("cespanagr_codecespite",this.txt_vett.get("cespanagr_codecespite").getText());
        tab.values.put("cespanagr_codedotaz",this.txt_vett.get("cespanagr_codedotaz").getText());
        
        tab.values.put("cespanagr_desccespite",this.txt_vett.get("cespanagr_desccespite").getText());
        tab.values.put("cespanagr_descdotaz",this.txt_vett.get("cespanagr_descdotaz").getText());
        tab.values.put("cespanagr_codesede",this.txt_vett.get("cespanagr_codesede").getText());
        tab.values.put("cespanagr_tabcentricosto",this.txt_vett.get("cespanagr_tabcentricosto").getText());
        
        tab.values.put("cespanagr_typecespite",this.cmb_vett.get("cespanagr_typecespite").getSelectedIndex());
        tab.values.put("cespanagr_periodoamm",this.cmb_vett.get("cespanagr_periodoamm").getSelectedIndex());
        tab.values.put("cespanagr_matricola",this.txt_vett.get("cespanagr_matricola").getText());
        tab.values.put("cespanagr_contrassist",this.chk_vett.get("cespanagr_contrassist").isSelected());
        tab.values.put("cespanagr_usato",this.chk_vett.get("cespanagr_usato").isSelected());
        tab.values.put("cespanagr_promiscuo",this.chk_vett.get("cespanagr_promiscuo").isSelected());
        tab.values.put("cespanagr_leasing",this.chk_vett.get("cespanagr_leasing").isSelected());
        tab.values.put("cespanagr_esclstareg",this.chk_vett.get("cespanagr_esclstareg").isSelected());
        tab.values.put("cespanagr_altcatfisc",this.txt_vett.get("cespanagr_altcatfisc").getText());

        tab.values.put("cespanagr_acqregdate",regcon.getDateDB("regcon_date"));
        tab.values.put("cespanagr_acqregnum",regcon.getInt("regcon_num"));
        tab.values.put("cespanagr_acqfattdt",this.txt_vett.get("regcon_docdate").getDateDB());
        // The purchase number combines number and group through getDocNum, while the sale number
        // at line 607 is stored raw.
        tab.values.put("cespanagr_acqfattnum",Globs.getDocNum(this.txt_vett.get("regcon_docnum").getInt(), this.txt_vett.get("regcon_docgroup").getText(),null));        
        tab.values.put("cespanagr_costostorico",this.txt_vett.get("cespanagr_costostorico").getDouble());
        
        tab.values.put("cespanagr_impodetraib",this.txt_vett.get("cespanagr_impodetraib").getDouble());
        tab.values.put("cespanagr_percindetr",this.txt_vett.get("cespanagr_percindetr").getDouble());
        
        tab.values.put("cespanagr_dtinizutil_fis",this.txt_vett.get("cespanagr_dtinizutil_fis").getDateDB());
        tab.values.put("cespanagr_valammort_fis",this.txt_vett.get("cespanagr_valammort_fis").getDouble());
        tab.values.put("cespanagr_percmanrip_fis",this.txt_vett.get("cespanagr_percmanrip_fis").getDouble());
        
        tab.values.put("cespanagr_dtinizutil_civ",this.txt_vett.get("cespanagr_dtinizutil_civ").getDateDB());
        tab.values.put("cespanagr_valammort_civ",this.txt_vett.get("cespanagr_valammort_civ").getDouble());

        tab.where.put("cespanagr_codecatfisc",this.txt_vett.get("cespanagr_codecatfisc").getText());
        tab.where.put("cespanagr_codecespite",this.txt_vett.get("cespanagr_codecespite").getText());
        tab.where.put("cespanagr_codedotaz",this.txt_vett.get("cespanagr_codedotaz").getText());
        
        ret = tab.insert(Globs.DB_ALL);          
      }
      else if (gestcon.tabregiva != null && gestcon.tabregiva.getInt("tabregiva_type").equals(0)) // vendite
      {
        DatabaseActions tab = new DatabaseActions(context, conn, "cespanagr", progname);
        
        tab.values.put("cespanagr_codecatfisc",this.txt_vett.get("cespanagr_codecatfisc").getText()); // dati cespite 
        tab.values.put("cespanagr_codecespite",this.txt_vett.get("cespanagr_codecespite").getText());
        tab.values.put("cespanagr_codedotaz",this.txt_vett.get("cespanagr_codedotaz").getText());
        
        tab.values.put("cespanagr_venregdate",regcon.getDateDB("regcon_date")); // documento di vendita
        tab.values.put("cespanagr_venregnum",regcon.getInt("regcon_num"));
        tab.values.put("cespanagr_venfattdt",this.txt_vett.get("regcon_docdate").getDateDB());
        tab.values.put("cespanagr_venfattnum",this.txt_vett.get("regcon_docnum").getInt());
        tab.values.put("cespanagr_venfattval",this.txt_vett.get("cespanagr_venfattval").getDouble());

        tab.where.put("cespanagr_codecatfisc",this.txt_vett.get("cespanagr_codecatfisc").getText());
        tab.where.put("cespanagr_codecespite",this.txt_vett.get("cespanagr_codecespite").getText());
        tab.where.put("cespanagr_codedotaz",this.txt_vett.get("cespanagr_codedotaz").getText());
        
        ret = tab.insert(Globs.DB_ALL);          
      }      
      else if (gestcon.tabregiva == null) // causale con gestione cespiti senza registro iva: registra le quote di ammortamento
      {
        DatabaseActions tab_cespmov = new DatabaseActions(context, conn, "cespmov", progname);
        DatabaseActions tab_cespanagr = new DatabaseActions(context, conn, "cespanagr", progname);

        tab_cespanagr.where.put("cespanagr_codecatfisc",this.txt_vett.get("cespanagr_codecatfisc").getText());
        tab_cespanagr.where.put("cespanagr_codecespite",this.txt_vett.get("cespanagr_codecespite").getText());
        tab_cespanagr.where.put("cespanagr_codedotaz",this.txt_vett.get("cespanagr_codedotaz").getText());

        ResultSet cespanagr = tab_cespanagr.select();
        
        if (cespanagr != null)
        {
          try
          {
            // Runs the fiscal pass and then the civil pass, swapping the column set used for each.
            for (int civfis=Cespmov.TYPEMOV_FIS; civfis<=Cespmov.TYPEMOV_CIV; civfis++)
            {
              String col_dtinizutil = "cespanagr_dtinizutil_fis";
              String col_valammort = "cespanagr_valammort_fis";
              String col_valcespite = "cespanagr_valcespite_fis";
              String col_fondoammort = "cespanagr_fondoammort_fis";   
              String col_residammort = "cespanagr_residammort_fis";
              String col_dtaggammort = "cespanagr_dtaggammort_fis";

              if (civfis == Cespmov.TYPEMOV_CIV)
              {
                col_dtinizutil = "cespanagr_dtinizutil_civ";
                col_valammort = "cespanagr_valammort_civ";
                col_valcespite = "cespanagr_valcespite_civ";
                col_fondoammort = "cespanagr_fondoammort_civ";   
                col_residammort = "cespanagr_residammort_civ";
                col_dtaggammort = "cespanagr_dtaggammort_civ";
              }

              // data inizio utilizzo non successiva alla data di registrazione
              if (!Globs.checkNullEmptyDate(cespanagr.getString(col_dtinizutil)) && cespanagr.getString(col_dtinizutil).compareTo(regcon.getDateDB("regcon_date")) <= 0)
              {
                Double impoquota = Globs.DEF_DOUBLE;
                Double percquota = Globs.DEF_DOUBLE;
                Double fondoammort = Globs.DEF_DOUBLE;
                Double residammort = Globs.DEF_DOUBLE;

                impoquota = this.txt_vett.get("cespanagr_impoquota_fis").getDouble(); // quota fiscale da campo registrazione
                if (civfis == Cespmov.TYPEMOV_CIV)
                  impoquota = this.txt_vett.get("cespanagr_impoquota_civ").getDouble(); // quota civile da campo registrazione
                
                // Percentage of the depreciable value, rounded to 6 decimals: 1500 on 10000 gives
                // 15.0. A zero valammort yields Infinity or NaN in Double arithmetic, not an
                // exception.
                percquota = (impoquota*100) / cespanagr.getDouble(col_valammort);
                percquota = Globs.DoubleRound(percquota,6);
                
                // The last movement up to the registration date, when present, drives the figures,
                // and the quota is capped at its residual. With residual 800, fund 9200 and quota
                // 1500, the quota becomes 800, the residual 0 and the fund 10000.
                MyHashMap lastquota = Cespmov.getLastMov(this.conn, this.context, this.progname,
                                                     cespanagr.getString("cespanagr_codecatfisc"), 
                                                     cespanagr.getString("cespanagr_codecespite"), 
                                                     cespanagr.getString("cespanagr_codedotaz"), regcon.getDateDB("regcon_date"), civfis);

                if (lastquota != null)
                {
                  if (!lastquota.getDouble("cespmov_residammort").equals(Globs.DEF_DOUBLE))
                  {
                    if (impoquota.compareTo(lastquota.getDouble("cespmov_residammort")) > 0)
                      impoquota = lastquota.getDouble("cespmov_residammort");

                    residammort = Globs.DoubleRound(lastquota.getDouble("cespmov_residammort") - impoquota,Main.gv.decconto);
                  }
                  if (!lastquota.getDouble("cespmov_fondoammort").equals(Globs.DEF_DOUBLE))
                  {
                    fondoammort = Globs.DoubleRound(lastquota.getDouble("cespmov_fondoammort") + impoquota,Main.gv.decconto);
                  }
                }
                
                // If no previous movement supplied a fund, the running totals stored on the asset
                // record are used instead, with the same cap on the quota.
                if (fondoammort.equals(Globs.DEF_DOUBLE))
                {
                  if (cespanagr.getDouble(col_residammort) != Globs.DEF_DOUBLE)
                  {
                    if (impoquota.compareTo(cespanagr.getDouble(col_residammort)) > 0)
                      impoquota = cespanagr.getDouble(col_residammort);

                    residammort = Globs.DoubleRound(cespanagr.getDouble(col_residammort) - impoquota,Main.gv.decconto);
                  }
                  if (cespanagr.getDouble(col_fondoammort) != Globs.DEF_DOUBLE)
                  {
                    fondoammort = Globs.DoubleRound(cespanagr.getDouble(col_fondoammort) + impoquota,Main.gv.decconto);
                  }
                }

                // controllo che residuo sia maggiore di zero per inserire quota
                if (residammort.compareTo(Globs.DEF_DOUBLE) > 0)
                {
                  // This is reached only when a residual was derived but no fund was. It treats
                  // the quota as the first one: with valammort 10000 and quota 1500, the residual
                  // is 8500 and the fund is 1500.
                  if (fondoammort.equals(Globs.DEF_DOUBLE))
                  {
                    // se non esiste un ammortamento precedente allora si fa semplicemente la differenza valcespite - totalequota
                    residammort = Globs.DoubleRound(cespanagr.getDouble(col_valammort) - impoquota,Main.gv.decconto);
                    fondoammort = impoquota;
                  }

                  // step 1: inserisce la riga del movimento
                  // step 2: aggiorna il totale valcespite, fondoamm, residuo
                  // step 3: aggiorna data ultimo ammortamento

                  tab_cespmov.values.put("cespmov_codecatfisc",cespanagr.getString("cespanagr_codecatfisc"));
                  tab_cespmov.values.put("cespmov_codecespite",cespanagr.getString("cespanagr_codecespite"));
                  tab_cespmov.values.put("cespmov_codedotaz",cespanagr.getString("cespanagr_codedotaz"));
                  tab_cespmov.values.put("cespmov_dtoper",regcon.getDateDB("regcon_date"));
                  tab_cespmov.values.put("cespmov_typemov",civfis);
                  tab_cespmov.values.put("cespmov_typeamm",Cespmov.TYPEAMM_NORM);
                  tab_cespmov.values.put("cespmov_regconcaus",this.txt_vett.get("regcon_causconta").getText());
                  tab_cespmov.values.put("cespmov_regcondate",regcon.getDateDB("regcon_date"));
                  tab_cespmov.values.put("cespmov_regconnum",regcon.getInt("regcon_num"));
                  tab_cespmov.values.put("cespmov_valcespite",cespanagr.getDouble(col_valammort));
                  tab_cespmov.values.put("cespmov_impoquota",impoquota);
                  tab_cespmov.values.put("cespmov_percquota",percquota);
                  tab_cespmov.values.put("cespmov_fondoammort",fondoammort);
                  tab_cespmov.values.put("cespmov_residammort",residammort);

                  tab_cespmov.where.put("cespmov_codecatfisc",cespanagr.getString("cespanagr_codecatfisc"));
                  tab_cespmov.where.put("cespmov_codecespite",cespanagr.getString("cespanagr_codecespite"));
                  tab_cespmov.where.put("cespmov_codedotaz",cespanagr.getString("cespanagr_codedotaz"));
                  tab_cespmov.where.put("cespmov_dtoper",regcon.getDateDB("regcon_date"));
                  tab_cespmov.where.put("cespmov_typemov",civfis);
                  tab_cespmov.where.put("cespmov_typeamm",Cespmov.TYPEAMM_NORM);

                  ret = tab_cespmov.insert(Globs.DB_ALL);

                  // Totals are refreshed only after the movement is inserted and only when this
                  // date is later than the last depreciation date, so a back-dated quota does not
                  // overwrite newer totals. tab_cespanagr.values persists across both loop passes,
                  // so the civil update also rewrites the fiscal columns set in the first pass.
                  if (ret && (Globs.checkNullEmptyDate(cespanagr.getString(col_dtaggammort)) || regcon.getDateDB("regcon_date").compareTo(cespanagr.getString(col_dtaggammort)) > 0))
                  {
                    // aggiorna importi globali e data ultimo ammortamento
                    tab_cespanagr.values.put(col_valcespite,cespanagr.getDouble(col_valammort));
                    tab_cespanagr.values.put(col_fondoammort,fondoammort);
                    tab_cespanagr.values.put(col_residammort,residammort);
                    tab_cespanagr.values.put(col_dtaggammort,regcon.getDateDB("regcon_date"));

                    boolean aggcespanagr = tab_cespanagr.update();

                    if (!aggcespanagr)
                      Globs.mexbox(context, "Errore", "Errore aggiornamento progressivi ammortamento in anagrafica del cespite!", JOptionPane.ERROR_MESSAGE);
                  }
                }
              }
            }            
          }
          catch (SQLException e)
          {
            // An SQL error is reported but not rethrown. The method goes on to withholdings, and
            // ret keeps its last value.
            Globs.gest_errore(this.context, e, true, false);
          }
        }
      }
    }

    if (check_time)
      System.out.println("scriviDB passo 9 = " + Globs.logdf.format(new Date()));

    // =======================================================================
    // ritenute d'acconto caso abilitazione ritenute
    // =======================================================================
    if (!gestcon.causcon.getInt("causcon_abilritacc").equals(0) && gestcpr!=null && gestcon.tabregiva != null && !gestcon.tabregiva.getInt("tabregiva_type").equals(2) && !gestcon.tabregiva.getInt("tabregiva_type").equals(3))
    {
      if (gestcpr.vett_casrit != null && firstclifor != null && !firstclifor.isEmpty())
      {
        // assegna il documento giusto alle ritenute d'acconto
        for (int x1 = 0; x1 < gestcpr.vett_casrit.size(); x1++)
        {
          gestcpr.vett_casrit.get(x1).put("casritmov_doccode",firstclifor.getString("movcon_rifdoccode"));
          gestcpr.vett_casrit.get(x1).put("casritmov_docdate",firstclifor.getDateDB("movcon_rifdocdate"));
          gestcpr.vett_casrit.get(x1).put("casritmov_docnum",firstclifor.getInt("movcon_rifdocnum"));
          gestcpr.vett_casrit.get(x1).put("casritmov_docgroup",firstclifor.getString("movcon_rifdocgroup"));
          gestcpr.vett_casrit.get(x1).put("casritmov_clifortype",firstclifor.getInt("clifor_codetype"));
          gestcpr.vett_casrit.get(x1).put("casritmov_cliforcode",firstclifor.getInt("clifor_code"));
        }
      }

      // Runs even when firstclifor is null, and then the references are not reassigned. The result
      // is not checked.
      gestcpr.scrivi_movimenti(this.conn, this.context, gl.applic, regcon.getDateDB("regcon_date"), regcon.getInt("regcon_num"), null);
    }

    if (check_time)
      System.out.println("scriviDB FINE = " + Globs.logdf.format(new Date()));

    // ret holds whatever the last step that assigned it returned: the main save, the archive
    // update, the effects save or an asset insert.
    return ret;
  }
    
	/**
	 * Wires every listener of the form. The tables, buttons, cell editors and txt_vett/btn_vett
	 * entries are used without null checks, so all of them must exist before this runs; only
	 * baseform.tabbedpane is optional.
	 */
	@Override
	public void settaeventi() {
		baseform.setDatiFocus(focusListener);

		if (baseform.tabbedpane != null) {
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {

					// ### _cencos_ ###
					if (baseform.tabbedpane.getSelectedIndex() == 1) {
						table_cencos_conti_model.setSelectedCell(0, 0, true);
						table_cencos_model.aggiornaLista();
					}
					// ### _cespiti_ ###
					else if (baseform.tabbedpane.getSelectedIndex() == 2) {
						setDatiNewCesp();
					}
					// _effetti_
					else if (baseform.tabbedpane.getSelectedIndex() == 3) {
						// Tab 3 rebuilds the instalments only in MODE_MOD; in other modes the tab
						// is just shown.
						if (baseform.getOpenMode() != Globs.MODE_MOD)
							return;

						// recupera soggetto movcon
						ArrayList<MyHashMap> clifor = table_movcon_model.getSoggetti();
						// The first subject returned from the movement rows supplies the payment
						// parameters and the amount; without one the user is sent back to the
						// movement table.
						if (clifor.size() <= 0 || clifor.get(0)==null) {
							Globs.mexbox(context, "Attenzione", "Manca il soggetto nella registrazione!", JOptionPane.WARNING_MESSAGE);
							baseform.setFocus(table_movcon);
							return;
						}
	
						// controllo codice pagamento
						if (txt_vett.get("effett_codpag").getText().isEmpty()) {
							Globs.mexbox(context, "Attenzione", "Manca il codice pagamento!", JOptionPane.WARNING_MESSAGE);
							baseform.setFocus((Component) txt_vett.get("effett_codpag"));
							return;
						}

						// imponibile e imposta
						Double imponib = gestcon.calcola_reg_totimp();
						Double imposta = gestcon.calcola_reg_totiva();
						
						// controllo effetti parametri pagalter
						check_effetti_pagalter();
						
						// rigenera tutte le rate
						gesteff.aggiorna_effetti_tot(clifor.get(0).getInt("clifor_escpag_1"), 
											 		 clifor.get(0).getInt("clifor_escpag_2"), 
											 		 null, 
											 		 clifor.get(0).getDouble("movcon_importo"),
											 		 imponib, 
											 		 imposta);
						
						aggiorna_totali_effetti();
					}

				}
			});
		}

		Action enterPrev = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
                // The value being typed is committed before the selection moves away from its
                // cell.
                if (table_movcon.getCellEditor()!=null)
                    table_movcon.getCellEditor().stopCellEditing();
				int row = table_movcon.getSelectedRow();
				int col = table_movcon.getSelectedColumn();

				// Walks leftwards to the nearest editable cell, converting each view column to the
				// model index before asking isCellEditable.
				col--; // cella precedente
				do {
					if (col >= 0 && 
						table_movcon_model.isCellEditable(row, table_movcon_model_col.convColIndexMod(col))) {
						break; // cella valida trovata
					}
					else if (col >= 0) {
						col--; // cella non valida, continua ricerca cella precedente
					}
					if (col<0) {
						// inizio lista, pianifica ritorno a fine lista in riga precedente
						if (row > 0) {
							row--;
							// From column 0 of row 3, Shift+Enter restarts at the importo_avere
							// column of row 2; that column is still tested and the walk keeps
							// going left if it is not editable.
							col = table_movcon_model.getColIndex("importo_avere"); // fine lista
							continue;
						}
						else {
							// On row 0, with nothing editable to the left, the selection falls
							// back to column 0, which is then selected whether or not it is
							// editable.
							col = 0;
							break; // col 0, row 0, massima larghezza raggiunta
						}
					}
				} while (true);

				table_movcon.requestFocusInWindow();
				table_movcon.setRowSelectionInterval(row, row);
				table_movcon.setColumnSelectionInterval(col, col);
				table_movcon.scrollRectToVisible(table_movcon.getCellRect(row, col, false));
			}
		};

		Action enterNext = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
                if (table_movcon.getCellEditor()!=null)
                	table_movcon.getCellEditor().stopCellEditing();
				int row = table_movcon.getSelectedRow();
				int col = table_movcon.getSelectedColumn();
				boolean newrow = false;

				col++; // cella successiva
				do {
					if (col < table_movcon.getColumnCount()) {
						// The column just left is tested, not the new one. Leaving importo_avere
						// wraps to the next row and lands on importo_dare without an editability
						// check. If importo_avere is at index 6, Enter from column 6 of row 2
						// selects row 3 at the importo_dare column, so Enter never stops on a
						// column to the right of importo_avere.
						if ((col-1) == table_movcon_model.getColIndex("importo_avere")) {
							// passa a nuova riga
							if (row == table_movcon.getRowCount() - 1)
								newrow = true;
							row++;
							col = table_movcon_model.getColIndex("importo_dare"); // inizio riga
							break;
						}
						else {
							if (!table_movcon_model.isCellEditable(row, table_movcon_model_col.convColIndexMod(col))) {
								col++; // controlla cella successiva
								continue;
							}
							else
								break; // cella valida trovata
						}
					}
					// Reached only when no editable cell is left to the right; this wrap goes to
					// column 0 of the next row, unlike the importo_avere wrap, which lands on
					// importo_dare.
					if (col == table_movcon.getColumnCount()) {
						// fine lista, passa a nuova riga
						if (row == table_movcon.getRowCount() - 1)
							newrow = true;
						row++;
						col = 0; // torna in prima colonna
						break;
					}
				} while (true);

				// The row is added through btn_movcon_add, so check_table_movcon can still refuse
				// it; in that case nothing is selected and the selection stays on the current
				// cell.
				if (newrow == true) {
					// al termine aggiunge nuova riga
					btn_movcon_add.doClick();
				}
				else {
					// seleziona prossima editabile
					table_movcon_model.setSelectedCell(row, col, true);
				}

			}
		};

		// The bindings go into both the ancestor map, used while a cell editor component has
		// focus, and the table's own map, so Enter and Shift+Enter run this navigation in both
		// cases in place of the table's default Enter handling.
		table_movcon.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
		table_movcon.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke("ENTER"), "enterNext");
		table_movcon.getInputMap().put(KeyStroke.getKeyStroke("shift ENTER"),
				"enterPrev");
		table_movcon.getInputMap().put(KeyStroke.getKeyStroke("ENTER"),
				"enterNext");
		table_movcon.getActionMap().put("enterPrev", enterPrev);
		table_movcon.getActionMap().put("enterNext", enterNext);

		table_movcon.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				// ignore extra messages
				if (event.getValueIsAdjusting())
					return;
				int row = table_movcon.getSelectedRow();
				int col = table_movcon.getSelectedColumn();
				
				// update saldoscheda
				calcola_saldoscheda(row);
				
				if (table_movcon.getRowCount()==0) {
					lbl_movcon_countrow.setText("Nessuna riga");
				}
				else {
					lbl_movcon_countrow.setText("Riga: " + (row+1) + " / " + table_movcon.getRowCount());
				}
			}
		});
		table_movcon.addKeyListener(new KeyListener() {
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				int row = table_movcon.getSelectedRow();
				int col = table_movcon.getSelectedColumn();
				// With no selected row every key is swallowed, so F2 and F7 never run without a
				// row.
				if (row==-1) {
					e.consume();
					return;
				}
				if (e.getKeyCode() == KeyEvent.VK_F2) {
					e.consume();
					btn_movcon_lis.doClick();
				}
				else if (e.getKeyCode()== KeyEvent.VK_F7) {					
					e.consume();
					baseform.getToolBar().btntb_progext.doClick();
				}
			}
		});
		table_movcon.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				table_movcon.getSelectedRow();
				table_movcon.getColumnModel().getColumnIndexAtX(e.getX());
			}
		});
		
		btn_movcon_lis.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int selrow = table_movcon.getSelectedRow();
				int selcol = table_movcon.getSelectedColumn();
				if (selrow == -1 || selcol == -1)
					return;
				
				// The selected column is a view index; it is converted to the model index because
				// getColName and the name checks below work on the model.
				selcol = table_movcon_model_col.convColIndexMod(selcol);
                
	            // stop edit
	            if (table_movcon.getCellEditor()!=null)
	            	table_movcon.getCellEditor().stopCellEditing();
				
				// mastro
				if (getCompFocus() == cell_mastro || (getCompFocus().getClass() == MyTableInput.class && 
					table_movcon_model.getColName(selcol).equals("movcon_mastro") )) {
					
					// The mastro and conto lookups apply only to tipoconto 2 rows. Other types
					// take a subject code in sottoconto (see the branch below), so nothing opens
					// here.
					if (!gestcon.vett_movcon.get(selrow).getInt("movcon_tipoconto").equals(2))
						return;
					
					ListParams lp = new ListParams("pconti");
						// Only mastro-level entries are listed: mastro set, conto and sottoconto
						// zero, and pconti_typeco neither 1 nor 2.
						lp.WHERE += " @AND " + "pconti_typeco" + " <> " + 1 + " @AND " + "pconti_typeco" + " <> " + 2
								+ " @AND " + "pconti_mastro" + " <> 0" 
								+ " @AND " + "pconti_conto" + " = 0"
								+ " @AND " + "pconti_sottoconto" + " = 0";
					lp.LISTNAME = "cell_mastro";
						lp.LARGCOLS = new Integer[] { 70, 400 };
						lp.NAME_COLS = new String[] { "Mastro", "Descrizione" };
						lp.DB_COLS = new String[] { "pconti_mastro", "pconti_descript" };
					HashMap<String,String> valoresel = Pconti.lista(conn, gl.applic, "Lista piano dei conti", lp);
					if (valoresel.size() != 0) {
						// An empty map means the list was closed without a choice, and the cell
						// keeps its value.
						table_movcon_model.setValueAt(Integer.valueOf(valoresel.get("pconti_mastro")), selrow, table_movcon_model.getColIndex("movcon_mastro") );
					}
				}
				// conto
				else if (getCompFocus() == cell_conto || (getCompFocus().getClass() == MyTableInput.class && 
						table_movcon_model.getColName(selcol).equals("movcon_conto") )) {
						
					if (!gestcon.vett_movcon.get(selrow).getInt("movcon_tipoconto").equals(2))
						return;
					
					ListParams lp = new ListParams("pconti");
						// Only conto-level entries are listed (conto set, sottoconto zero). They
						// are narrowed to the row's mastro when one is entered, and choosing one
						// fills the mastro too, so a conto can be picked before its mastro.
						lp.WHERE += " @AND " + "pconti_typeco" + " <> " + 1 + " @AND " + "pconti_typeco" + " <> " + 2
								+ " @AND " + "pconti_conto" + " <> 0"
								+ " @AND " + "pconti_sottoconto" + " = 0";
					if (!gestcon.vett_movcon.get(selrow).getInt("movcon_mastro").equals(0))
						lp.WHERE += " @AND " + "pconti_mastro" + " = " + gestcon.vett_movcon.get(selrow).getInt("movcon_mastro");
							lp.LISTNAME = "cell_mastro";
							lp.LARGCOLS = new Integer[] { 70, 70, 400 };
							lp.NAME_COLS = new String[] { "Mastro", "Conto", "Descrizione" };
							lp.DB_COLS = new String[] { "pconti_mastro", "pconti_conto", "pconti_descript" };
						HashMap<String,String> valoresel = Pconti.lista(conn, gl.applic, "Lista piano dei conti", lp);
						if (valoresel.size() != 0) {
							table_movcon_model.setValueAt(Integer.valueOf(valoresel.get("pconti_mastro")), selrow, table_movcon_model.getColIndex("movcon_mastro") );
							table_movcon_model.setValueAt(Integer.valueOf(valoresel.get("pconti_conto")), selrow, table_movcon_model.getColIndex("movcon_conto") );
						}
				}
				// sottoconto
				else if (getCompFocus() == cell_sottoconto || (getCompFocus().getClass() == MyTableInput.class && 
						table_movcon_model.getColName(selcol).equals("movcon_sottoconto") ) ||
						getCompFocus().getClass() == MyTableInput.class && 
						table_movcon_model.getColName(selcol).equals("movcon_descsottoconto") ) {
					
					Integer movcon_tipoconto = gestcon.vett_movcon.get(selrow).getInt("movcon_tipoconto");
					if (movcon_tipoconto.equals(2)) {
						ListParams lp = new ListParams("pconti");
							lp.WHERE += " @AND "+ "pconti_typeco" + " <> " + 1 + " @AND " + "pconti_typeco" + " <> " + 2 + " @AND " + "pconti_sottoconto" + " <> 0"; // sottoconto
						// The mastro/conto narrowing applies only from the sottoconto column;
						// opening the list from movcon_descsottoconto searches every leaf account.
						if (getCompFocus() == cell_sottoconto || (getCompFocus().getClass() == MyTableInput.class && 
							table_movcon_model.getColName(selcol).equals("movcon_sottoconto") ))
						{
							if (!gestcon.vett_movcon.get(selrow).getInt("movcon_mastro").equals(0))
								lp.WHERE += " @AND " + "pconti_mastro" + " = " + gestcon.vett_movcon.get(selrow).getInt("movcon_mastro");
							if (!gestcon.vett_movcon.get(selrow).getInt("movcon_conto").equals(0))
								lp.WHERE += " @AND " + "pconti_conto" + " = " + gestcon.vett_movcon.get(selrow).getInt("movcon_conto");
						}
                        lp.LISTNAME = "cell_sottoconto";
						lp.LARGCOLS = new Integer[] { 70, 70, 100, 400 };
						lp.NAME_COLS = new String[] { "Mastro", "Conto", "Sottoconto", "Descrizione" };
						lp.DB_COLS = new String[] { "pconti_mastro", "pconti_conto", "pconti_sottoconto", "pconti_descript" };
						HashMap<String,String> valoresel = Pconti.lista(conn, gl.applic, "Lista piano dei conti", lp);
						if (valoresel.size() != 0) {
							// All three keys are written, so picking a sottoconto overwrites a
							// mastro or conto typed earlier.
							table_movcon_model.setValueAt(Integer.valueOf(valoresel.get("pconti_mastro")), selrow, table_movcon_model.getColIndex("movcon_mastro"));
							table_movcon_model.setValueAt(Integer.valueOf(valoresel.get("pconti_conto")), selrow, table_movcon_model.getColIndex("movcon_conto"));
							table_movcon_model.setValueAt(Integer.valueOf(valoresel.get("pconti_sottoconto")), selrow, table_movcon_model.getColIndex("movcon_sottoconto"));
						}
					}				
					else { // qualsiasi altro tipoconto tranne PCO
						// With check_titposs set, no subject list opens for non-PCO rows.
						if (check_titposs) {
							// nothing
						}
						else {
							ListParams lp = new ListParams("clifor");
								// Subjects with status Clifor.STATUS_NONATT are excluded, and the
								// list is limited to the row's tipoconto.
								lp.WHERE += " @AND " + "clifor_status" + " <> " + Clifor.STATUS_NONATT;
							HashMap<String,String> valoresel = Clifor.lista(conn, gl.applic, "Lista soggetti", movcon_tipoconto, lp);
							// The empty-code check keeps Integer.valueOf from throwing
							// NumberFormatException on a blank selection.
							if (valoresel.size() != 0 && !valoresel.get("clifor_code").isEmpty()) {
								table_movcon_model.setValueAt(Integer.valueOf(valoresel.get("clifor_code")), selrow, table_movcon_model.getColIndex("movcon_sottoconto"));
							}
						}
					}
				}

				// dare/avere			
				else if (getCompFocus()==cell_dare || (getCompFocus().getClass() == MyTableInput.class && 
						table_movcon_model.getColName(selcol).equals("importo_dare") ) || 
						getCompFocus()==cell_avere || (getCompFocus().getClass() == MyTableInput.class && 
						table_movcon_model.getColName(selcol).equals("importo_avere") )) {
					// nothing
				}
								
				// doc_rif
				else if (getCompFocus()==cell_rifdoccode || (getCompFocus().getClass() == MyTableInput.class && 
						table_movcon_model.getColName(selcol).equals("movcon_rifdoccode") )) {
					Integer movcon_tipoconto = gestcon.vett_movcon.get(selrow).getInt("movcon_tipoconto");
					
					ListParams lp = new ListParams("movcon");

					lp.LISTNAME = "cell_rifdoccode";
					lp.LARGCOLS = new Integer[] { 70, 100, 80, 90, 300, 120 };
					lp.NAME_COLS = new String[] { "Codice", "Data", "Numero", "Alfa", "Descrizione", "Importo" };
					lp.DB_COLS = new String[] { "movcon_rifdoccode", "movcon_rifdocdate", "movcon_rifdocnum", "movcon_rifdocgroup", "movcon_descsottoconto", "movcon_importo" };

						// Only references booked on the same tipoconto, mastro, conto and
						// sottoconto as this row are offered. The GROUP BY collapses the movement
						// lines of one document into a single entry.
						lp.WHERE += " @AND " + "movcon_tipoconto" + " = " + movcon_tipoconto;
						lp.WHERE += " @AND " + "movcon_mastro" + " = " + gestcon.vett_movcon.get(selrow).getInt("movcon_mastro");
						lp.WHERE += " @AND " + "movcon_conto" + " = " + gestcon.vett_movcon.get(selrow).getInt("movcon_conto");
						lp.WHERE += " @AND " + "movcon_sottoconto" + " = " + gestcon.vett_movcon.get(selrow).getInt("movcon_sottoconto");
					lp.GROUPBY = " GROUP BY movcon_rifdoccode,movcon_rifdocdate,movcon_rifdocnum,movcon_rifdocgroup";
					HashMap<String,String> valoresel = Movcon.lista(conn, gl.applic, "Lista riferimenti", null,null,null, lp);
					if (valoresel.size() != 0) {
						table_movcon_model.setValueAt(valoresel.get("movcon_rifdoccode"), selrow, table_movcon_model.getColIndex("movcon_rifdoccode"));
						// The stored date comes back in database format and is converted to the
						// display format before it goes into the cell.
						table_movcon_model.setValueAt(Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, valoresel.get("movcon_rifdocdate")), selrow, table_movcon_model.getColIndex("movcon_rifdocdate"));
						table_movcon_model.setValueAt(Integer.valueOf(valoresel.get("movcon_rifdocnum")), selrow, table_movcon_model.getColIndex("movcon_rifdocnum"));
						table_movcon_model.setValueAt(valoresel.get("movcon_rifdocgroup"), selrow, table_movcon_model.getColIndex("movcon_rifdocgroup"));	
					}				
				}
			}
		});

		btn_movcon_del.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
	            // The open editor is stopped before rows are removed, so no edit stays open on a
	            // row about to be deleted.
	            if (table_movcon.isEditing() && table_movcon.getCellEditor()!=null)
	            	table_movcon.getCellEditor().stopCellEditing();				
				int[] selrows = table_movcon.getSelectedRows();
				if (selrows.length == 0) {
					Globs.mexbox(context, "Attenzione", "Selezionare una o più righe da eliminare!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// The dialog defaults to opt[1] (No). Only 0 (Si) goes on, so closing the dialog
				// also cancels.
				Object[] opt = { "    Si    ", "    No    " };
				int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione delle righe selezionate?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != 0)
					return;
				table_movcon_model.delRows(selrows);
			}
		});
		btn_movcon_add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// controllo righe presenti
                if (!check_table_movcon(false)) {
                    return;
                }
				table_movcon_model.addRow(false, null, null, null);
			}
		});
		btn_movcon_dup.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// controllo righe presenti
                if (!check_table_movcon(false)) {
                    return;
                }
				int[] selrows = table_movcon.getSelectedRows();
				// A selection of more than one row is refused.
				if (selrows.length > 1) {
					Globs.mexbox(context, "Attenzione", "Selezionare solo una riga!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				Object[] opt = { "    Si    ", "    No    " };
				int retmsg = Globs.optbox(context, "Attenzione", "Confermi la duplica della riga selezionata?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != 0)
					return;
				table_movcon_model.dupRow();
			}
		});			
		btn_movcon_up.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
	            if (table_movcon.isEditing() && table_movcon.getCellEditor()!=null)
	            	table_movcon.getCellEditor().stopCellEditing();
				// Rows can be reordered only while the toolbar is in new or duplicate mode.
				if (!baseform.getToolBar().check_nuovo && !baseform.getToolBar().check_duplica) {
					Globs.mexbox(context, "Attenzione", "La funzione può essere utilizzata solo per le nuove registrazioni!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				int[] selrows = table_movcon.getSelectedRows();
				if (selrows.length > 1) {
					Globs.mexbox(context, "Attenzione", "Selezionare solo una riga!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				if (selrows.length == 0) {
					Globs.mexbox(context, "Attenzione", "Selezionare una riga!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// The first row cannot move up; focus still returns to the table.
				if (selrows[0] > 0) {
					table_movcon_model.moveRow(selrows[0], selrows[0], selrows[0] - 1);
					table_movcon.setRowSelectionInterval(selrows[0] - 1, selrows[0] - 1);
				}
				table_movcon.requestFocusInWindow();
			}
		});
		btn_movcon_dw.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
	            if (table_movcon.isEditing() && table_movcon.getCellEditor()!=null)
	            	table_movcon.getCellEditor().stopCellEditing();
				if (!baseform.getToolBar().check_nuovo && !baseform.getToolBar().check_duplica) {
					Globs.mexbox(context, "Attenzione", "La funzione può essere utilizzata solo per le nuove registrazioni!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				int[] selrows = table_movcon.getSelectedRows();
				if (selrows.length > 1) {
					Globs.mexbox(context, "Attenzione", "Selezionare solo una riga!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				if (selrows.length == 0) {
					Globs.mexbox(context, "Attenzione", "Selezionare una riga!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// The last row cannot move down.
				if (selrows[0] != -1 && selrows[0] < table_movcon_model.getRowCount() - 1) {
					table_movcon_model.moveRow(selrows[0], selrows[0], selrows[0] + 1);
					table_movcon.setRowSelectionInterval(selrows[0] + 1, selrows[0] + 1);
				}
				table_movcon.requestFocusInWindow();
			}
		});

		btn_movcon_scheda.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
	            if (table_movcon.isEditing() && table_movcon.getCellEditor()!=null)
	            	table_movcon.getCellEditor().stopCellEditing();
				int[] selrows = table_movcon.getSelectedRows();
				if (selrows.length > 1) {
					Globs.mexbox(context, "Attenzione", "Selezionare solo una riga!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				if (selrows.length == 0) {
					Globs.mexbox(context, "Attenzione", "Selezionare una riga!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				if (selrows[0] == -1)
					return;
				MyHashMap row = table_movcon_model.getRowAt(selrows[0]);
				
				// piano dei conti senza sottoconto
				if (row.getInt("movcon_sottoconto").equals(0))
					return;

				String tmp_titolo = "";		
				// Non-PCO rows open the subject's movements. PCO rows filter on movcon_typepartita
				// 1 and put mastro, conto and sottoconto in the title.
				if (!row.getInt("movcon_tipoconto").equals(2)) {
					MyHashMap values = new MyHashMap();
					values.put("movcon_tipoconto", row.getInt("movcon_tipoconto"));				        
					values.put("movcon_mastro", row.getInt("movcon_mastro")); 
					values.put("movcon_conto", row.getInt("movcon_conto")); 
					values.put("movcon_sottoconto", row.getInt("movcon_sottoconto")); 
					tmp_titolo = "Lista movimenti contabili del soggetto " + row.getString("movcon_descsottoconto");
					Popup_MovconList.showDialog(conn, gl, tmp_titolo, Popup_MovconList.TYPE_CLIFOR_PAR, values, true); 
				}
				else {
					MyHashMap values = new MyHashMap();
					values.put("movcon_tipoconto", row.getInt("movcon_tipoconto"));				        
					values.put("movcon_typepartita", 1);
					values.put("movcon_mastro", row.getInt("movcon_mastro")); 
					values.put("movcon_conto", row.getInt("movcon_conto")); 
					values.put("movcon_sottoconto", row.getInt("movcon_sottoconto")); 
					tmp_titolo = "Lista movimenti contabili del conto " + row.getInt("movcon_mastro") + " - " + row.getInt("movcon_conto") + " - " + row.getInt("movcon_sottoconto") + " - " + row.getString("movcon_descsottoconto");
					Popup_MovconList.showDialog(conn, gl, tmp_titolo, Popup_MovconList.TYPE_PCO, values, true); 
				}
			}
		});
		btn_movcon_effett.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (!btn_movcon_effett.isEnabled())
					return;
				// Nothing happens until a causale is loaded and the movement rows exist.
				if (gestcon==null || gestcon.causcon == null || gestcon.vett_movcon == null)
					return;
				int selrow = table_movcon.getSelectedRow();
				if (selrow == -1) {
					Globs.mexbox(context, "Attenzione", "Selezionare una riga!", JOptionPane.WARNING_MESSAGE);
					return;
				}			
				// apre gestione effetti da registrazione
				if (gestcon.causcon.getInt("causcon_abileffett").equals(2)) {
					// Rows with tipoconto 2 and rows without a sottoconto are refused.
					if (gestcon.vett_movcon.get(selrow).getInt("movcon_tipoconto").equals(2)) {
						Globs.mexbox(context, "Attenzione", "Operazione non consentita per la riga selezionata!", JOptionPane.WARNING_MESSAGE);
						return;
					}
					if (gestcon.vett_movcon.get(selrow).getInt("movcon_sottoconto").equals(Globs.DEF_INT)) {
						Globs.mexbox(context, "Attenzione", "Operazione non consentita per la riga selezionata!", JOptionPane.WARNING_MESSAGE);
						return;
					}
				    // A reference needs both code and date, plus either a number or a group.
				    // Example: code and date filled, number 0 and group "A" passes; number 0 with
				    // an empty group fails, and the cursor moves to movcon_rifdoccode.
				    if ((Globs.checkNullEmpty(gestcon.vett_movcon.get(selrow).getString("movcon_rifdoccode")) ||
				         Globs.checkNullEmptyDate(gestcon.vett_movcon.get(selrow).getDateDB("movcon_rifdocdate"))) ||
				    	(Globs.checkNullZero(gestcon.vett_movcon.get(selrow).getInt("movcon_rifdocnum")) &&
			    		 Globs.checkNullEmpty(gestcon.vett_movcon.get(selrow).getString("movcon_rifdocgroup")))) {
				    	Globs.mexbox(context, "Attenzione", "Riferimenti documento non validi!", JOptionPane.WARNING_MESSAGE);
						table_movcon_model.setSelectedCell(selrow, table_movcon_model.getColIndex("movcon_rifdoccode"), true);
				    	return;
				    }
					
					MyHashMap params = new MyHashMap();
					// The row's entries are copied into a new map that is passed as the popup
					// parameters.
					params.putAll(gestcon.vett_movcon.get(selrow));

					ArrayList<MyHashMap> ret = Popup_GestScadDoc.showDialog(gl, null, params);
					// A null result, as from a cancelled popup, leaves the row's previous
					// vett_effett untouched.
					if (ret != null) {
						// set array in movcon row
						gestcon.vett_movcon.get(selrow).put("vett_effett", ret);
					}
				}
				else {
					lista_effetti(selrow);
				}
			}
		});
		
		
		
		btn_movcon_find.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
	            if (table_movcon.isEditing() && table_movcon.getCellEditor()!=null)
	            	table_movcon.getCellEditor().stopCellEditing();
				// An empty search text does nothing.
				if (!txt_movcon_find.getText().isEmpty())
					table_movcon_model.searchText(txt_movcon_find.getText());
			}
		});
		
		// Enter is removed from the find field's traversal keys so the key listener below receives
		// it and runs the search instead of moving focus. The sets are copied into new HashSets,
		// edited, and passed back.
		Set forwardKeys = txt_movcon_find.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
		Set newForwardKeys = new HashSet(forwardKeys);
		newForwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		txt_movcon_find.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,newForwardKeys);
	
		Set backwardKeys = txt_movcon_find.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
		Set newBackwardKeys = new HashSet(backwardKeys);
		// Shift+Enter likewise stays in the field.
		newBackwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,KeyEvent.SHIFT_DOWN_MASK));
		txt_movcon_find.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,newBackwardKeys);	

		txt_movcon_find.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					btn_movcon_find.doClick();
				}
			}
		});
			
			
			
		// The client property makes Swing's combo UI treat the combo as a table cell editor, which
		// changes how it handles keys such as Enter.
		cell_tipoconto.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);				
		cell_tipoconto.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent arg0) {
				int rowsel = table_movcon.getSelectedRow();
				// Returns when no row is selected and also on the first row.
				if (rowsel <= 0)
					return;
                if (table_movcon.getCellEditor()!=null)	{
					// addRow receives the chosen index before the editor stops. The cursor then
					// jumps to the first key that type needs: mastro for index 2, sottoconto for
					// any other.
					table_movcon_model.addRow(false, rowsel, cell_tipoconto.getSelectedIndex(), null);
					table_movcon.getCellEditor().stopCellEditing();
					if (cell_tipoconto.getSelectedIndex() == 2) {
						table_movcon.setColumnSelectionInterval(table_movcon_model.getColIndex("movcon_mastro"), table_movcon_model.getColIndex("movcon_mastro"));
					}
					else {
						table_movcon.setColumnSelectionInterval(table_movcon_model.getColIndex("movcon_sottoconto"), table_movcon_model.getColIndex("movcon_sottoconto"));
					}
                }
                else {
                	// Without an active editor, the selection just returns to the tipoconto
                	// column.
                	table_movcon.setColumnSelectionInterval(table_movcon_model.getColIndex("movcon_tipoconto"), table_movcon_model.getColIndex("movcon_tipoconto"));
                }
			}
		});		
		
		
		
		// The field is taken out of the Tab and Enter focus cycle; its own key listener sends
		// focus to txt_iva_totreg instead.
		baseform.removeObjFromFocusCycle(txt_vett.get("regcon_rifdocgroup"), KeyEvent.VK_TAB);
		baseform.removeObjFromFocusCycle(txt_vett.get("regcon_rifdocgroup"), KeyEvent.VK_ENTER);

		txt_vett.get("regcon_rifdocgroup").addKeyListener(new KeyListener() {
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_TAB) {
					baseform.setFocus(txt_iva_totreg);
				}
			}
		});

		
		
		table_ivamov.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				// ignore extra messages
				if (event.getValueIsAdjusting())
					return;
				int row = table_ivamov.getSelectedRow();
				int col = table_ivamov.getSelectedColumn();
				if (table_ivamov.getRowCount()==0) {
					lbl_iva_countrow.setText("Nessuna riga");
				}
				else {
					lbl_iva_countrow.setText("Riga: " + (row+1) + " / " + table_ivamov.getRowCount());
				}
			}
		});
		table_ivamov.addKeyListener(new KeyListener() {
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				int row = table_ivamov.getSelectedRow();
				int col = table_ivamov.getSelectedColumn();
				if (row==-1) {
					e.consume();
					return;
				}
				if (e.getKeyCode() == KeyEvent.VK_F2) {
					e.consume();
					btn_iva_lis.doClick();
				}
				else if (e.getKeyCode() == KeyEvent.VK_F4) {
					e.consume();
					btn_iva_scorp.doClick();
				}
				else if (e.getKeyCode()== KeyEvent.VK_F7) {
					e.consume();
					baseform.getToolBar().btntb_progext.doClick();
				}
			}
		});
		
		btn_iva_lis.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int selrow = table_ivamov.getSelectedRow();
				int selcol = table_ivamov.getSelectedColumn();
				if (selrow == -1 || selcol == -1)
					return;
				
				// Editability is checked on the view index before conversion; non-editable cells
				// open no list.
				if (!table_ivamov.isCellEditable(selrow, selcol))
					return;
				
				selcol = table_ivamov_model_col.convColIndexMod(selcol);
    
				// aliquota iva
				if (getCompFocus() == cell_codiva || (getCompFocus().getClass() == MyTableInput.class && 
					table_ivamov_model.getColName(selcol).equals("ivamov_codiva") )) {
					HashMap<String,String> valoresel = Tabiva.lista(conn, gl.applic, "Lista Aliquote IVA", null);
					if (valoresel.size() != 0) {
						// The chosen code is read back as a full tabiva record so addRow can fill
						// the row from it; the edit is stopped only when the record is found.
						DatabaseActions tab = new DatabaseActions(context, conn, "tabiva", progname);
							tab.where.put("tabiva_code", valoresel.get("tabiva_code"));
						ResultSet tabiva = tab.select();
						if (tabiva != null) {
				            // stop edit
						    if (table_ivamov.getCellEditor()!=null)
						    	table_ivamov.getCellEditor().stopCellEditing();
							table_ivamov_model.addRow(selrow, tabiva);
						}
					}
				}
			}
		});
		
		btn_iva_add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// controllo righe presenti
                if (!check_table_ivamov(false)) {
                    return;
                }
                table_ivamov_model.addRow(null, null);
			}
		});
		
		btn_iva_dup.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// controllo righe presenti
                if (!check_table_ivamov(false)) {
                    return;
                }
                int[] selrows = table_ivamov.getSelectedRows();
				if (selrows.length > 1) {
					Globs.mexbox(context, "Attenzione", "Selezionare solo una riga!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				else if (selrows.length == 0) {
					Globs.mexbox(context, "Attenzione", "Selezionare una riga!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				Object[] opt = { "    Si    ", "    No    " };
				int retmsg = Globs.optbox(context, "Attenzione", "Confermi la duplica della riga selezionata?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != 0)
					return;
				table_ivamov_model.dupRow();				
			}
		});
		
		btn_iva_del.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
	            if (table_ivamov.isEditing() && table_ivamov.getCellEditor()!=null)
	            	table_ivamov.getCellEditor().stopCellEditing();				
				int[] selrows = table_ivamov.getSelectedRows();
				if (selrows.length == 0) {
					Globs.mexbox(context, "Attenzione", "Selezionare una o più righe da eliminare!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				if (selrows[0] == -1)
					return;
				Object[] opt = { "    Si    ", "    No    " };
				int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione delle righe selezionate?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != 0)
					return;
				
				table_ivamov_model.delRows(selrows);
			}
		});
		
		btn_iva_scorp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
	            if (table_ivamov.isEditing() && table_ivamov.getCellEditor()!=null)
	            	table_ivamov.getCellEditor().stopCellEditing();
				int selrow = table_ivamov.getSelectedRow();
				int selcol = table_ivamov.getSelectedColumn();
				if (selrow == -1)
					return;
				
				// se imponibile vuoto recupera imponibile differenza
				if (gestcon.vett_ivamov.get(selrow).getDouble("ivamov_imponibile").equals(Globs.DEF_DOUBLE)) {
					Double differ_impdoc = txt_iva_totreg.getDouble() - gestcon.calcola_reg_totreg();
					gestcon.vett_ivamov.get(selrow).put("ivamov_imponibile", differ_impdoc);
				}
				
				// calcola imposta in riga
				gestcon.calcola_imposta_riga(selrow, true);
				table_ivamov_model.fireTableDataChanged();
				table_ivamov_model.check_update_totals();
			
				// aggiorna movcon
				gestcon.calcola_movcon_righeiva(arcfel, docxml);
				
				// aggiorna movcon controparte
				if ( gestcon.tabregiva != null && gestcon.tabregiva.getInt("tabregiva_type").equals(2) ) {
					if ( gestcon.causcon != null && gestcon.causcon.getInt("causcon_contrdare_mm").equals(Globs.DEF_INT) ) {
						gestcon.setSoggettoMovcon(null, null, txt_iva_totreg.getDouble(),
							txt_vett.get("regcon_rifdoccode").getText(),
							txt_vett.get("regcon_rifdocdate").getDateDB(),
							txt_vett.get("regcon_rifdocnum").getInt(),
							txt_vett.get("regcon_rifdocgroup").getText());
					}
					else {
						gestcon.setContrparMovcon(txt_iva_totreg.getDouble());
					}
				}
				else {
					gestcon.setSoggettoMovcon(null, null, txt_iva_totreg.getDouble(),
						txt_vett.get("regcon_rifdoccode").getText(),
						txt_vett.get("regcon_rifdocdate").getDateDB(),
						txt_vett.get("regcon_rifdocnum").getInt(),
						txt_vett.get("regcon_rifdocgroup").getText());
				}
				table_movcon_model.fireTableDataChanged();
				table_movcon_model.check_update_totals();
				
				// ricalcola importi centri di costo
				for (int x = 0; x < table_movcon_model.getRowCount(); x++) {
					MyHashMap row = table_movcon_model.getRowAt(x);
					if (row == null)
						continue;
					// importo
					if (!row.getDouble("importo_dare").equals(Globs.DEF_DOUBLE))
						table_cencos_conti_model.ricalcola_importo(x+1, row.getDouble("importo_dare"));
					else if (!row.getDouble("importo_avere").equals(Globs.DEF_DOUBLE))						
						table_cencos_conti_model.ricalcola_importo(x+1, row.getDouble("importo_avere"));
				}		
				
				// The selection is restored because fireTableDataChanged clears it.
				table_ivamov_model.setSelectedCell(selrow, selcol, true);
			}
		});

		cell_codiva.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				int rowsel = table_ivamov.getSelectedRow();
				if (rowsel < 0)
					return;	
				// Enter and Tab validate the typed code first and are consumed so the table does
				// not move to another cell.
				if ((e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_TAB)) {
                    controlla_codiva();
                    e.consume();
                }
			}
		});

		cell_imponib.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				int rowsel = table_ivamov.getSelectedRow();
				if (rowsel < 0)
					return;	
				// The editor is stopped before the F4 action so the imponibile just typed is in
				// the row when the calculation reads it.
				if (e.getKeyCode() == KeyEvent.VK_F4) {
					e.consume();
		            if (table_ivamov.getCellEditor()!=null)
		            	table_ivamov.getCellEditor().stopCellEditing();
					btn_iva_scorp.doClick();
					return;
				}
			}
		});
		
		
        table_cencos_conti.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent event) {
                // ignore extra messages
                if (event.getValueIsAdjusting()) return;
                int row = table_cencos_conti.getSelectedRow();
                int col = table_cencos_conti.getSelectedColumn();
                // The cost-centre list follows the selected movement line.
                table_cencos_model.aggiornaLista();
            }
        });
        table_cencos.addKeyListener(new KeyListener() {
            public void keyReleased(KeyEvent e) {}
            public void keyTyped(KeyEvent e) {}
            public void keyPressed(KeyEvent e) {
			    int row = table_cencos.getSelectedRow();
			    int col = table_cencos.getSelectedColumn();
			    if (row==-1) {
			        e.consume();
			        return;
			    }
	            if (e.getKeyCode() == KeyEvent.VK_F2) {
	                e.consume();
	                btn_cencos_lis.doClick();
	            }
	            else if (e.getKeyCode()== KeyEvent.VK_F7) {
	                e.consume();
	                baseform.getToolBar().btntb_progext.doClick();
	            }
            }
        });
		table_cencos.addMouseListener(new MouseAdapter() {
	          public void mouseClicked(MouseEvent e) {
	              table_cencos.getSelectedRow();
	              int col = table_cencos.getColumnModel().getColumnIndexAtX(e.getX()); // use the column
	              // bloccato mouse click su tab centri di costo
	              if (!table_cencos.isEnabled()) {
	            	  // buttone centri di costo
		              if (table_cencos.getCellEditor()!=null && col == table_cencos_model.getColIndex("cencosmov_codecosto")) {
				    	  // controlla codice centro di costo
						  controlla_codecosto();
		              }
	                  e.consume();
	                  return;
	              }
	          }
	    });
        
		btn_cencos_lis.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
	            int selrow = table_cencos.getSelectedRow();
	            int selcol = table_cencos.getSelectedColumn();
	            if (selrow != -1 && selcol != -1) {
	                // stop edit
		            if (table_cencos.isEditing() && table_cencos.getCellEditor()!=null)
		            	table_cencos.getCellEditor().stopCellEditing();	           
		            // centro di costo
		            if (getCompFocus() == cell_codecosto || 
		            	getCompFocus().getClass() == MyTableInput.class && table_cencos_model.getColName(selcol).equals("cencosmov_codecosto") ) {
						HashMap<String,String> valoresel = Cencostab.lista(conn, progname, "Lista centri di costo", null);
						if (valoresel.size() != 0) {
                            ResultSet cencos = Cencostab.findrecord(conn, valoresel.get("cencostab_code"));
                            if (cencos!=null) {
                                // addRow reads the ResultSet before it is closed below; a failure
                                // to close is only printed.
                                table_cencos_model.addRow(selrow, cencos, null);
                                try {
                                    cencos.close();
                                } 
                                catch (SQLException e1) {
                                    e1.printStackTrace();
                                }                                
                            }
						}
		            }
	            }
			}
		});	
		btn_cencos_del.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
					if (table_cencos.isEditing() && table_cencos.getCellEditor()!=null)
						table_cencos.getCellEditor().stopCellEditing();
				int selrow = table_cencos.getSelectedRow();
				if (selrow == -1)
                    return;
                Object[] opt = {"    Si    ", "    No    "};
                int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione della riga selezionata?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                if (retmsg != 0) return;
                // Only the lead selected row is deleted.
                table_cencos_model.delRow(selrow);
			}
		});	
		btn_cencos_add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				table_cencos_model.addRow(null, null, null);
			}
		});
		btn_cencos_dup.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object[] opt = {"    Si    ", "    No    "};
                int retmsg = Globs.optbox(context, "Attenzione", "Confermi la duplica della riga selezionata?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                if (retmsg != 0) return;
                table_cencos_model.dupRow();				
			}
		});			
		btn_cencos_up.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (table_cencos.isEditing() && table_cencos.getCellEditor()!=null)
					table_cencos.getCellEditor().stopCellEditing();
				int selrow = table_cencos.getSelectedRow();
	            // The first row cannot move up; the last cannot move down in the handler below.
	            if (selrow > 0) {
	                table_cencos_model.moveRow(selrow, selrow, selrow - 1);
	                table_cencos.setRowSelectionInterval(selrow - 1, selrow - 1);
	            }
	            table_cencos.requestFocusInWindow();			}
		});
		btn_cencos_dw.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (table_cencos.isEditing() && table_cencos.getCellEditor()!=null)
					table_cencos.getCellEditor().stopCellEditing();
				int selrow = table_cencos.getSelectedRow();
	            if (selrow != -1 && selrow < table_cencos_model.getRowCount() - 1) {
	                table_cencos_model.moveRow(selrow, selrow, selrow + 1);
	                table_cencos.setRowSelectionInterval(selrow + 1, selrow + 1);
	            }
	            table_cencos.requestFocusInWindow();
			}
		});
		cell_codecosto.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				// Enter and Tab validate the typed code and are consumed so focus does not move on
				// an unchecked code.
				if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_TAB) {
					// controlla codice centro di costo
					controlla_codecosto();
					e.consume();
				}
			}
		});
		
		
		
        table_effetti.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent event) {
                // ignore extra messages
                if (event.getValueIsAdjusting()) return;
                int row = table_effetti.getSelectedRow();
                int col = table_effetti.getSelectedColumn();
            }
        });
        table_effetti.addKeyListener(new KeyListener() {
            public void keyReleased(KeyEvent e) {}
            public void keyTyped(KeyEvent e) {}
            public void keyPressed(KeyEvent e) {
                int row = table_effetti.getSelectedRow();
			    int col = table_effetti.getSelectedColumn();
			    if (row==-1) {
                    e.consume();
                    return;
                }
			    // invio, tab a fine lista
				if (e.getKeyCode() == KeyEvent.VK_TAB || e.getKeyCode() == KeyEvent.VK_ENTER) {
					// Tab or Enter on the last cell of the last row appends an instalment instead
					// of leaving the table.
					if (row == table_effetti.getRowCount() - 1 &&
	            		col == table_effetti.getColumnCount() - 1)
	            	{
	            		btn_effetti_add.doClick();
                        e.consume();
                        return;
	            	}
				}
			    if (e.getKeyCode() == KeyEvent.VK_F2) {
			    	e.consume();
			    	btn_effetti_lis.doClick();
                }
			    else if (e.getKeyCode()== KeyEvent.VK_F7) {
			    	baseform.getToolBar().btntb_progext.doClick();
                }
            }
        });
        table_effetti.addMouseListener(new MouseAdapter() {
              @Override
              public void mouseClicked(MouseEvent e) {
                  table_effetti.getSelectedRow();
                  table_effetti.getColumnModel().getColumnIndexAtX(e.getX());
                  if (!table_effetti.isEnabled()) {
                      e.consume();
                      return;
                  }
                  // A double-click opens the same lookup as F2.
                  if (e.getClickCount() == 2) {
                      btn_effetti_lis.doClick();
                  }
              }
        });
		
		btn_effetti_lis.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int selrow = table_effetti.getSelectedRow();
				int selcol = table_effetti.getSelectedColumn();
				
				if (getCompFocus() == cell_codedoc || 
					(getCompFocus().getClass() == MyTableInput.class && 
					table_effetti_model.getColName(selcol).equals("effett_typepag")) ) {
					// The cell is put into editing first so the chosen code lands in cell_codedoc
					// and is committed by stopCellEditing.
					if (getCompFocus().getClass() == MyTableInput.class)
						table_effetti.editCellAt(selrow, selcol); // goto
					ListParams lp = new ListParams("tabdoc");
					lp.LISTNAME = ""; // per listnonames in tabdoc
					lp.WHERE = GlobsBase.TABDOC_WHERE_DOCPAG;
						lp.LARGCOLS = new Integer[] { 90, 300, 100 };
						lp.NAME_COLS = new String[] { "Codice", "Descrizione", "Tipo Pagamento" };
						lp.DB_COLS = new String[] { "tabdoc_code", "tabdoc_descript", "tabdoc_typedoc" };
					HashMap<String,String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista Documenti di Pagamento", lp);
					// A cancelled list stops the editing and returns focus without changing the
					// cell.
					if (valoresel == null || valoresel.size() == 0) {
						if (table_effetti.getCellEditor()!=null)
							table_effetti.getCellEditor().stopCellEditing();
						baseform.setFocus(table_effetti);
						return;
					}
					cell_codedoc.setText(valoresel.get("tabdoc_code"));
					if (table_effetti.getCellEditor()!=null) {
						table_effetti.getCellEditor().stopCellEditing();
					}
				}

				// nel caso di label grafica dopo la modifica in cell
				// seleziona la riga
                if (getCompFocus().getClass() != MyTableInput.class && table_effetti.getRowCount()>0) {
					table_effetti.setRowSelectionInterval(selrow,selrow);
					if (selcol+1 < table_effetti.getColumnCount())
						table_effetti.setColumnSelectionInterval(selcol+1,selcol+1);
				}
				baseform.setFocus(table_effetti);
			}
		});
		btn_effetti_del.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (table_effetti.getCellEditor()!=null)
				    table_effetti.getCellEditor().stopCellEditing();
			  	int selrow = table_effetti.getSelectedRow();
			  	if (selrow != -1) {
			  		table_effetti_model.delRow(selrow);
			  		if (table_effetti.getRowCount()>0) {
			  			// After a deletion the previous row is selected, or row 0 when the first
			  			// or second row was removed. Example: deleting row 4 selects 3, deleting
			  			// row 1 selects 0.
			  			if (selrow-1 <= 0)
			  				table_effetti.setRowSelectionInterval(0,0);
			  			else
			  				table_effetti.setRowSelectionInterval(selrow-1,selrow-1);
			  		}
			  	}
		        baseform.setFocus(table_effetti);
			}
		});	
		btn_effetti_add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (table_effetti.getCellEditor()!=null)
			    	table_effetti.getCellEditor().stopCellEditing();
                // controllo righe presenti
				if (!check_table_effetti(false))
					return;	

				// aggiunge nuova riga effetto
				Double totreg = gestcon.calcola_reg_totreg();
				// A new instalment starts with the balance still to cover, which
				// gesteff.calcola_saldo computes from the registration total.
				table_effetti_model.addRow(null, null, null, gesteff.calcola_saldo(totreg), totreg);
				baseform.setFocus(table_effetti);
				table_effetti.setRowSelectionInterval(table_effetti.getRowCount()-1,table_effetti.getRowCount()-1);
				// The new last row opens on effett_typepag with focus in cell_codedoc, ready for a
				// payment document code.
				table_effetti.editCellAt(table_effetti.getSelectedRow(), 
						table_effetti_model.getColIndex("effett_typepag") );
				cell_codedoc.requestFocusInWindow();
			}
		});	
		btn_effetti_agg.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int retmsg = 0;
				if (table_effetti.isEditing() && table_effetti.getCellEditor()!=null)
					table_effetti.getCellEditor().stopCellEditing();	
				
				// controlla se da aggiornare sulla base del documento xml ricevuto e salvato
				if (docxml!=null) {
            		
            		String mex = "Selezionare l'opzione di ricalcolo delle rate:";
        			Object[] opt = { "    Ricalcola da Documento XML    ", "    Ricalcola da Codice Pagamento    ", "    Annulla    " };
        			retmsg = Globs.optbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
        			if (retmsg==0) {
        				// ricalcola da documento XML
    	            	mex = "Le rate presenti nella lista verranno cancellate e ricalcolate, continuare comunque?";
    	            	opt = new Object[] { "    Si    ", "    No    " };
    					retmsg = Globs.optbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
    					if (retmsg != 0) return;

    	            	// The instalment list is emptied before setTabEffetti refills it; the
    	            	// second argument is false here and true in the payment-code path below.
    	            	gesteff.vett_effett = new ArrayList<MyHashMap>();
                		setTabEffetti(null, false, false);
                		return;
        			}
        			else if (retmsg==1) {
        				// ricalcola da codice pagamento
        			}
        			else {
        				// annulla
        				return;
        			}
            	}

            	String mex = "Le rate presenti nella lista verranno cancellate e ricalcolate, continuare comunque?";
    			Object[] opt = new Object[] { "    Si    ", "    No    " };
    			retmsg = Globs.optbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
    			if (retmsg != 0) return;

    			gesteff.vett_effett = new ArrayList<MyHashMap>();
    			setTabEffetti(null, true, false);
			}
		});	
		
		
		
		table_casrit.addKeyListener(new KeyListener() {
            public void keyReleased(KeyEvent e) {}
            public void keyTyped(KeyEvent e) {}
            public void keyPressed(KeyEvent e) {
			    int row = table_casrit.getSelectedRow();
			    int col = table_casrit.getSelectedColumn();
			    if (row==-1) {
			        e.consume();
			        return;
			    }
	            if (e.getKeyCode() == KeyEvent.VK_F2) {
	                e.consume();
	                btn_casrit_lis.doClick();
	            }
	            else if (e.getKeyCode()== KeyEvent.VK_F7) {
	                e.consume();
	                baseform.getToolBar().btntb_progext.doClick();
	            }
            }
        });

		table_casrit.addMouseListener(new MouseAdapter() {
	          public void mouseClicked(MouseEvent e) {
	              table_casrit.getSelectedRow();
	              int col = table_casrit.getColumnModel().getColumnIndexAtX(e.getX()); // use the column
	              // bloccato mouse click su tab ritenute e casse
	              if (!table_casrit.isEnabled()) {
		              // While the table is disabled, clicks are consumed; a click on the code
		              // column with an editor open still validates the typed code.
		              if (table_casrit.getCellEditor()!=null && col == table_casrit_model.getColIndex("casritmov_code")) {
				    	  // controlla codice ritenuta / cassa
						  controlla_codecasrit();
		              }
	                  e.consume();
	                  return;
	              }
	          }
	    });
        
		btn_casrit_lis.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
	            int selrow = table_casrit.getSelectedRow();
	            int selcol = table_casrit.getSelectedColumn();
	            if (selrow != -1 && selcol != -1) {
	                // stop edit
		            if (table_casrit.isEditing() && table_casrit.getCellEditor()!=null)
		            	table_casrit.getCellEditor().stopCellEditing();	           

		            // codice ritenuta / cassa
		            if (getCompFocus() == cell_casrit_code || 
			            	getCompFocus().getClass() == MyTableInput.class && table_casrit_model.getColName(selcol).equals("casritmov_code") ) {		            	
	                	ListParams lp = new ListParams("casrittab");
							lp.LARGCOLS = new Integer[] { 80, 600, 100, 120 };
							lp.NAME_COLS = new String[] { "Codice", "Descrizione", "Codice FE", "Aliquota Base" };
							lp.DB_COLS = new String[] { "casrittab_code", "casrittab_descript", "casrittab_ftelcode", "casrittab_aliqimpdef" };
							lp.ORDERBY = " ORDER BY casrittab_code";
							MyHashMap row = table_casrit_model.getRowAt(selrow);
							// Codes are filtered by row type: typemov 0 rows list casrittab_type 0
							// and typemov 1 rows list casrittab_type 1.
							if (row!=null && row.getInt("casritmov_typemov").equals(0))
								lp.WHERE = lp.WHERE.concat(" @AND casrittab_type = 0");
							else if (row!=null && row.getInt("casritmov_typemov").equals(1))
								lp.WHERE = lp.WHERE.concat(" @AND casrittab_type = 1");
	                	HashMap<String, String> valoresel = Casrittab.lista(progname, "Lista codici Ritenute e Casse previdenziali", lp);
	                	if (valoresel.size() != 0) {
	                		ResultSet rs = Casrittab.findrecord(valoresel.get("casrittab_code"));
                            if (rs!=null) {
                                // addRow reads the ResultSet before it is closed below; a failure
                                // to close is only printed.
                                table_casrit_model.addRow(selrow, rs, null);
                                table_casrit.requestFocusInWindow();
                                try {
                                    rs.close();
								} 
                                catch (SQLException e1) {
                                	e1.printStackTrace();
								}                                
                            }
	                	}
	            	}
		            
	            	// tipo causale ritenuta
		            else if (getCompFocus() == cell_casrit_causpag || 
		            		getCompFocus().getClass() == MyTableInput.class && table_casrit_model.getColName(selcol).equals("casritmov_causpagrit") ) {
						MyHashMap row = table_casrit_model.getRowAt(selrow);
						if (row==null)
							return;
						// casritmov_causpagrit is entered only on typemov 0 rows.
						if (row.getInt("casritmov_typemov").equals(1))
							return; // non gestito					
						HashMap<String,String> valoresel = Causpagrit.lista(progname, "Lista Causali di Pagamento Ritenute", null);
						if (valoresel.size() != 0 && !valoresel.get("causpagrit_code").isEmpty()) {
			                // stop edit
						    if (table_casrit.getCellEditor()!=null)
						    	table_casrit.getCellEditor().stopCellEditing();
						    table_casrit_model.setValueAt(valoresel.get("causpagrit_code"), selrow, table_casrit_model.getColIndex("casritmov_causpagrit"));
						}
		            }

	            	// tipo aliquota iva
		            else if (getCompFocus() == cell_casrit_aliqiva || 
		            		getCompFocus().getClass() == MyTableInput.class && table_casrit_model.getColName(selcol).equals("casritmov_aliqiva") ) {
						MyHashMap row = table_casrit_model.getRowAt(selrow);
						if (row==null)
							return;
						// casritmov_aliqiva is entered only on typemov 1 rows.
						if (row.getInt("casritmov_typemov").equals(0))
							return; // non gestito			
						HashMap<String,String> valoresel = Tabiva.lista(conn, gl.applic, "Lista Aliquote IVA", null);
						if (valoresel.size() != 0) {
	                        // stop edit
						    if (table_casrit.getCellEditor()!=null)
						    	table_casrit.getCellEditor().stopCellEditing();
						    table_casrit_model.setValueAt(valoresel.get("tabiva_code"), selrow, table_casrit_model.getColIndex("casritmov_aliqiva"));
						}
		            }
	            }
			}
		});	
		btn_casrit_del.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (table_casrit.isEditing() && table_casrit.getCellEditor()!=null)
					table_casrit.getCellEditor().stopCellEditing();
				int selrow = table_casrit.getSelectedRow();
				if (selrow == -1)
                    return;
                Object[] opt = {"    Si    ", "    No    "};
                int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione della riga selezionata?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                if (retmsg != 0) return;
                table_casrit_model.delRow(selrow);
			}
		});	

		btn_casrit_addrit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ArrayList<MyHashMap> clifor = table_movcon_model.getSoggetti();
				// Refused only when a first subject exists and clifor_soggrit is off; with no
				// subject in the movements the row is still allowed.
				if (clifor!=null && clifor.size() > 0 && clifor.get(0)!=null && 
					!clifor.get(0).getBoolean("clifor_soggrit")) {
					Globs.mexbox(context, "Attenzione", 
						"Il soggetto della registrazione non è abilitato alla gestione della ritenuta d'acconto! \n\nSi prega di controllare la relativa opzione nella scheda dei dati amministrativi in anagrafica.", JOptionPane.WARNING_MESSAGE);
					return;
				}
                if (!check_table_casrit(false)) {
                    return;
                }
				// controlla numero voci
				int count = 0;
				for (int x = 0; x < table_casrit.getRowCount(); x++) {
					MyHashMap row = table_casrit_model.getRowAt(x);
					if (row == null || !row.getInt("casritmov_typemov").equals(0))
						continue;
					count++;
				}		
				if (count >= Gest_Casrit.MAX_RITE_ROWS) {
					Globs.mexbox(context, "Attenzione", "Superato il numero massimo di ritenute d'acconto.", JOptionPane.WARNING_MESSAGE);
					return;
				}
 				MyHashMap values = new MyHashMap();
					// The new row is typed 0, which later decides which codes its lookups offer.
					values.put("casritmov_typemov", 0);
				table_casrit_model.addRow(null, null, values);
				table_casrit.requestFocusInWindow();
			}
		});
		btn_casrit_addcas.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ArrayList<MyHashMap> clifor = table_movcon_model.getSoggetti();
				if (clifor!=null && clifor.size() > 0 && clifor.get(0)!=null && 
					!clifor.get(0).getBoolean("clifor_soggrit")) {
					Globs.mexbox(context, "Attenzione", 
						"Il soggetto della registrazione non è abilitato alla gestione della ritenuta d'acconto! \n\nSi prega di controllare la relativa opzione nella scheda dei dati amministrativi in anagrafica.", JOptionPane.WARNING_MESSAGE);
					return;
				}
                if (!check_table_casrit(false)) {
                    return;
                }
				// controlla numero voci
				int count = 0;
				// Only typemov 1 rows count toward Gest_Casrit.MAX_CASS_ROWS.
				for (int x = 0; x < table_casrit.getRowCount(); x++) {
					MyHashMap row = table_casrit_model.getRowAt(x);
					if (row == null || !row.getInt("casritmov_typemov").equals(1))
						continue;
					count++;
				}		
				if (count >= Gest_Casrit.MAX_CASS_ROWS) {
					Globs.mexbox(context, "Attenzione", "Superato il numero massimo di casse previdenziali.", JOptionPane.WARNING_MESSAGE);
					return;
				}
 				MyHashMap values = new MyHashMap();
					// The new row is typed 1.
					values.put("casritmov_typemov", 1);
				table_casrit_model.addRow(null, null, values);
				table_casrit.requestFocusInWindow();
			}
		});
		btn_casrit_dup.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object[] opt = {"    Si    ", "    No    "};
                int retmsg = Globs.optbox(context, "Attenzione", "Confermi la duplica della riga selezionata?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                if (retmsg != 0) return;
                table_casrit_model.dupRow();				
			}
		});			
		btn_casrit_up.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (table_casrit.isEditing() && table_casrit.getCellEditor()!=null)
					table_casrit.getCellEditor().stopCellEditing();
				int selrow = table_casrit.getSelectedRow();
	            // The first row cannot move up; the last cannot move down in the handler below.
	            if (selrow > 0) {
	                table_casrit_model.moveRow(selrow, selrow, selrow - 1);
	                table_casrit.setRowSelectionInterval(selrow - 1, selrow - 1);
	            }
	            table_casrit.requestFocusInWindow();			}
		});
		btn_casrit_dw.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (table_casrit.isEditing() && table_casrit.getCellEditor()!=null)
					table_casrit.getCellEditor().stopCellEditing();
				int selrow = table_casrit.getSelectedRow();
	            if (selrow != -1 && selrow < table_casrit_model.getRowCount() - 1) {
	                table_casrit_model.moveRow(selrow, selrow, selrow + 1);
	                table_casrit.setRowSelectionInterval(selrow + 1, selrow + 1);
	            }
	            table_casrit.requestFocusInWindow();
			}
		});
		cell_casrit_code.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				// Enter and Tab validate the typed code and are consumed so focus does not move on
				// an unchecked code.
				if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_TAB) {
					// controlla codice ritenuta / cassa
					controlla_codecasrit();
					e.consume();
				}
			}
		});
		
		
		
		btn_vett.get("regcon_doccode").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("regcon_doccode").requestFocusInWindow();
				HashMap<String,String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista Tipi Documento", null);
				if (valoresel.size() != 0) {
					txt_vett.get("regcon_doccode").setMyText(valoresel.get("tabdoc_code"));
					settaText((Component) txt_vett.get("regcon_doccode"));
				}		
			}
		});			
		btn_vett.get("regcon_rifdoccode").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("regcon_rifdoccode").requestFocusInWindow();
				HashMap<String,String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista Tipi Documento", null);
				if (valoresel.size() != 0) {
					txt_vett.get("regcon_rifdoccode").setMyText(valoresel.get("tabdoc_code"));
					settaText((Component) txt_vett.get("regcon_rifdoccode"));
				}		
			}
		});		
		btn_vett.get("regcon_codregiva").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("regcon_codregiva").requestFocusInWindow();
				if (gestcon==null || gestcon.tabregiva == null)
					return;
				ListParams lp = new ListParams("tabregiva");
				// Only registers of the same tabregiva_type as the current one are listed.
				lp.WHERE = lp.WHERE.concat(" @AND tabregiva_type") + " = " + gestcon.tabregiva.getInt("tabregiva_type");
				HashMap<String,String> valoresel = Tabregiva.lista(conn, gl.applic, "Lista registri iva", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("regcon_codregiva").setMyText(valoresel.get("tabregiva_code"));
					// gestcon is switched to the new register before aggiorna_numprotdoc
					// recomputes the protocol number from that register and the registration date.
					gestcon.setTabregiva(txt_vett.get("regcon_codregiva").getText());
					settaText((Component) txt_vett.get("regcon_codregiva"));
					aggiorna_numprotdoc(txt_vett.get("regcon_codregiva").getText(), 
										txt_vett.get("regcon_date").getDateDB(), 
										txt_vett.get("regcon_numregiva"), true);
				}		
			}
		});		
		btn_vett.get("arcdocs_vis").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				MyHashMap params = new MyHashMap();
				params.put("arcdocs_regdate", txt_vett.get("regcon_date").getDateDB());
				params.put("arcdocs_regnum", txt_vett.get("regcon_num").getInt());
				params.put("arcdocs_doccode", txt_vett.get("regcon_doccode").getText());
				params.put("arcdocs_docdate", txt_vett.get("regcon_docdate").getDateDB());
				params.put("arcdocs_docnum", txt_vett.get("regcon_docnum").getInt());
				params.put("arcdocs_docgroup", txt_vett.get("regcon_docgroup").getText());
				Popup_ArcdocLis.showDialog(conn, context, gl, null, Popup_ArcdocLis.TYPE_NORM, params);			
			}
		});
		
		btn_vett.get("fattel_vis").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// With licence checking on, a missing licence vector counts as not enabled.
				if (Globs.LIC_CHECK && (Globs.GESLIC.getLicVett()==null || !Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_fattel")) ) {
					Globs.mexbox(context, "Attenzione", "Licenza per fatture elettroniche non abilitata!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// A registration must be selected in the list, and its header must have an IVA
				// register code.
				int rowsel = gest_table.getTable().getSelectedRow();
				if (rowsel==-1) {
					Globs.mexbox(context, "Errore", "Selezionare una registrazione contabile!", JOptionPane.ERROR_MESSAGE);
					return;
				}
				if ( txt_vett.get("regcon_codregiva").getText().isEmpty() ) {
					Globs.mexbox(context, "Errore", "La registrazione selezionata non contiene fatture elettroniche!", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// glob task
				class MyTask extends SwingWorker<Object, Object> {
					/**
					 * The open mode is read on the event thread when the task is created; done
					 * restores it and re-enables the button in finally, whatever the outcome.
					 */
					private int save_openmode = -1;
					public MyTask() {
						save_openmode = baseform.getOpenMode();
						btn_vett.get("fattel_vis").setEnabled(false);
					}
					@Override
					protected String doInBackground() {
						MyHashMap row = null;
						// The first non-PCO movement row is used. With no rows, or only PCO rows,
						// row ends up null and the task reports RET_ERROR.
						for (int x = 0; x < table_movcon_model.getRowCount(); x++) {
							row = table_movcon_model.getRowAt(x);
							if (row.getInt("movcon_tipoconto").equals(2)) {
								row = null; // cerca conto ma non pco
								continue;
							}
							break;
						}
						if (row==null)
							return Globs.RET_ERROR;
						DatabaseActions tab_arcfel = null;
						MyHashMap values = null;
						// The first lookup uses registration date and number, and only runs when
						// the row has a date.
						if (!Globs.checkNullEmptyDate(row.getDateDB("movcon_date"))) {
							tab_arcfel = new DatabaseActions(context, conn, "arcfel", gl.applic, true, false, false);
								tab_arcfel.where.put("arcfel_regdate", row.getDateDB("movcon_date"));
								tab_arcfel.where.put("arcfel_regnum", row.getInt("movcon_num"));
							values = DatabaseActions.getMyHashMapFromRS(tab_arcfel.select());
						}
						// The fallback searches by document date, number and group plus the
						// subject type and code. The document type is added only when the tabdoc
						// record has a non-empty tabdoc_ftelcodedoc.
						if (values==null) {
							tab_arcfel = new DatabaseActions(context, conn, "arcfel", gl.applic, true, false, false);
							ResultSet tabdoc = Tabdoc.findrecord(conn, row.getString("movcon_doccode"));
							if (tabdoc!=null) {
								try {
									if (!tabdoc.getString("tabdoc_ftelcodedoc").isEmpty())
										tab_arcfel.where.put("arcfel_doctype", tabdoc.getString("tabdoc_ftelcodedoc"));
									tabdoc.close();
								} catch (SQLException e) {
									e.printStackTrace();
								}
							}
							tab_arcfel.where.put("arcfel_docdate", row.getDateDB("movcon_rifdocdate"));
							tab_arcfel.where.put("arcfel_docnum", row.getInt("movcon_rifdocnum"));
							tab_arcfel.where.put("arcfel_docgroup", row.getString("movcon_rifdocgroup"));
							tab_arcfel.where.put("arcfel_clifortype", row.getInt("movcon_tipoconto"));
							tab_arcfel.where.put("arcfel_cliforcode", row.getInt("movcon_sottoconto"));
							values = DatabaseActions.getMyHashMapFromRS(tab_arcfel.select());
						}
						// No match means the invoice is not in arcfel, which is reported as
						// RET_NODATA.
						if (values==null || values.isEmpty())
							return Globs.RET_NODATA;
						ArrayList<MyHashMap> vettsel = new ArrayList<MyHashMap>();
						vettsel.add(values);
						Fattel fattel = new Fattel(context, conn, gl);
						int ret = fattel.visExpXmlPdf(null,vettsel,0,baseform.progress);
						// A return of -1 from visExpXmlPdf counts as a failure.
						if (ret==-1)
							return Globs.RET_ERROR;
						return Globs.RET_OK;
					}
					protected void done() {
						// The progress display is closed before the result is read, so any message
						// appears after it.
						setMessage(3, null);
						try {
							// get() rethrows a failure inside doInBackground as
							// ExecutionException.
							String ret = (String) get();
							if (ret.equals(Globs.RET_ERROR))
								Globs.mexbox(context, "Errore", "Errore nella generazione del PDF della fattura elettronica!", JOptionPane.ERROR_MESSAGE);
							else if (ret.equals(Globs.RET_NODATA))
								Globs.mexbox(context, "Errore", "Il documento non è registrato in archivio fatture elettroniche!", JOptionPane.ERROR_MESSAGE);
						} catch (InterruptedException e) {
							Globs.gest_errore(context, e, true, false);
						} catch (ExecutionException e) {
							Globs.gest_errore(context, e, true, false);
						} finally {
							baseform.setOpenMode(save_openmode, false);
					    	btn_vett.get("fattel_vis").setEnabled(true);
						}
					}
					public void setMessage(int mode, String str) {
						switch(mode) {
						case 0: baseform.progress.setmex(0, str); break;
						case 1: baseform.progress.setmex(1, str); break;
						case 2: baseform.progress.setmex(2, str); break;
						case 3: baseform.progress.finish(); break;					
						}
					}
				}
				final MyTask task = new MyTask();
				// task
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						task.execute();	
					}
				});
			}
		});
		
		btn_vett.get("effett_codpag").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (table_effetti.getCellEditor()!=null)
				    table_effetti.getCellEditor().stopCellEditing();
				txt_vett.get("effett_codpag").requestFocusInWindow();
				HashMap<String,String> valoresel = Tabpag.lista(conn, gl.applic, "Lista Condizioni di Pagamento", null);
				// A selection with an empty code leaves the field unchanged.
				if (valoresel.size() != 0 && !valoresel.get("tabpag_code").isEmpty()) {
					txt_vett.get("effett_codpag").setMyText(valoresel.get("tabpag_code"));
					settaText((Component) txt_vett.get("effett_codpag"));
				}		
			}
		});	
		btn_vett.get("effett_bancaapp").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (table_effetti.getCellEditor()!=null)
				    table_effetti.getCellEditor().stopCellEditing();
				txt_vett.get("effett_bancaapp").requestFocusInWindow();
				HashMap<String,String> valoresel = Bancheap.lista(conn, gl.applic, "Lista Banche d'Appoggio", null);
				if (valoresel.size() != 0 && !valoresel.get("bancheap_code").isEmpty()) {
					txt_vett.get("effett_bancaapp").setMyText(valoresel.get("bancheap_code"));
					settaText((Component) txt_vett.get("effett_bancaapp"));
				}		
			}
		});	
		btn_vett.get("effett_abi").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (table_effetti.getCellEditor()!=null)
				    table_effetti.getCellEditor().stopCellEditing();
				txt_vett.get("effett_abi").requestFocusInWindow();
				String codabi = null;
				// An ABI already typed narrows the list; ABI and CAB are written only when both
				// come back non-empty.
				if (!txt_vett.get("effett_abi").getText().isEmpty())
					codabi = txt_vett.get("effett_abi").getText();	
				HashMap<String,String> valoresel = Abicab.lista(gl.applic, "Lista ABI / CAB Banche", codabi, null);
				if (valoresel.size() != 0 && 
					!valoresel.get("abicab_codabi").isEmpty() &&
					!valoresel.get("abicab_codcab").isEmpty()) {
					txt_vett.get("effett_abi").setMyText(valoresel.get("abicab_codabi"));
					txt_vett.get("effett_cab").setMyText(valoresel.get("abicab_codcab"));
					settaText((Component) txt_vett.get("effett_abi"));
					settaText((Component) txt_vett.get("effett_cab"));
				}		
			}
		});	
		
		
        Cespanagr.btnrecord_obj(conn, gl.applic, btn_vett.get("cespanagr_codecespite"), txt_vett.get("cespanagr_codecatfisc"), txt_vett.get("cespanagr_codecespite"), null, null, 0, 0 , txt_vett.get("cespanagr_desccespite"));
        Cespanagr.btnrecord_obj(conn, gl.applic, btn_vett.get("cespanagr_codedotaz"), txt_vett.get("cespanagr_codecatfisc"), txt_vett.get("cespanagr_codedotaz"), null, null, 1, 0, txt_vett.get("cespanagr_descdotaz") );
        Cespcatfisc.btnrecord_obj(conn, gl.applic, btn_vett.get("cespanagr_codecatfisc"), txt_vett.get("cespanagr_codecatfisc"), null, 0, lbl_vett.get("cespanagr_codecatfisc"));
        Azisedi.btnrecord_obj(conn, gl.applic, btn_vett.get("cespanagr_codesede"), txt_vett.get("cespanagr_codesede"), null, 0, lbl_vett.get("cespanagr_codesede"));
        Cespcatfisc.btnrecord_obj(conn, gl.applic, btn_vett.get("cespanagr_altcatfisc"), txt_vett.get("cespanagr_altcatfisc"), null, 0, lbl_vett.get("cespanagr_altcatfisc"));
		
		txt_vett.get("cespanagr_codedotaz").addFocusListener(focusListener);
				
		txt_vett.get("regcon_date").addFocusListener(focusListener);
		txt_vett.get("regcon_date").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				// Enter skips disabled fields: regcon_num first, then regcon_causconta, otherwise
				// regcon_dtcompetenza.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					if (txt_vett.get("regcon_num").isEnabled())
						txt_vett.get("regcon_num").requestFocusInWindow();
					else if (txt_vett.get("regcon_causconta").isEnabled())
						txt_vett.get("regcon_causconta").requestFocusInWindow();
					else
						txt_vett.get("regcon_dtcompetenza").requestFocusInWindow();
				}
			}
		});
		txt_vett.get("regcon_num").addFocusListener(focusListener);
		txt_vett.get("regcon_num").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					txt_vett.get("regcon_causconta").requestFocusInWindow();
				}
			}
		});
		txt_vett.get("regcon_causconta").addFocusListener(focusListener);
		txt_vett.get("regcon_causconta").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					// Enter in the causale runs checkChiavi.
					checkChiavi();
				}
			}
		});		
		btn_vett.get("regcon_causconta").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("regcon_causconta").requestFocusInWindow();
				HashMap<String,String> valoresel = Causcon.lista(conn, gl.applic, "Lista causali contabili", null);
				if (valoresel.size() != 0) {
					txt_vett.get("regcon_causconta").setMyText(valoresel.get("causcon_code"));
					settaText((Component) txt_vett.get("regcon_causconta"));
				}		
			}
		});
		
		
		
		Globs.gest_event(txt_vett.get("regcon_causconta"), btn_vett.get("regcon_causconta"), baseform.getToolBar().btntb_progext);					
		Globs.gest_event(txt_vett.get("regcon_doccode"), btn_vett.get("regcon_doccode"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("regcon_rifdoccode"), btn_vett.get("regcon_rifdoccode"), baseform.getToolBar().btntb_progext);		

		// The number fields share the lookup button of their document code field.
		Globs.gest_event(txt_vett.get("regcon_docnum"), btn_vett.get("regcon_doccode"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("regcon_rifdocnum"), btn_vett.get("regcon_rifdoccode"), baseform.getToolBar().btntb_progext);
		
		Globs.gest_event(txt_vett.get("regcon_codregiva"), btn_vett.get("regcon_codregiva"), baseform.getToolBar().btntb_progext);
		// The IVA register number has no lookup button.
		Globs.gest_event(txt_vett.get("regcon_numregiva"), null, baseform.getToolBar().btntb_progext);
					
		Globs.gest_event(cell_mastro, btn_movcon_lis, baseform.getToolBar().btntb_progext);
		Globs.gest_event(cell_conto, btn_movcon_lis, baseform.getToolBar().btntb_progext);
		Globs.gest_event(cell_sottoconto, btn_movcon_lis, baseform.getToolBar().btntb_progext);
			
		Globs.gest_event(cell_codiva, btn_iva_lis, baseform.getToolBar().btntb_progext);
		Globs.gest_event(cell_codecosto, btn_cencos_lis, baseform.getToolBar().btntb_progext);
		Globs.gest_event(cell_codedoc, btn_effetti_lis, baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("effett_codpag"), btn_vett.get("effett_codpag"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("effett_bancaapp"), btn_vett.get("effett_bancaapp"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("effett_abi"), btn_vett.get("effett_abi"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("effett_cab"), btn_vett.get("effett_cab"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("cespanagr_codecatfisc"), btn_vett.get("cespanagr_codecatfisc"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("cespanagr_codesede"), btn_vett.get("cespanagr_codesede"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("cespanagr_altcatfisc"), btn_vett.get("cespanagr_altcatfisc"), baseform.getToolBar().btntb_progext);
        
        Globs.gest_event(cell_casrit_code, btn_casrit_lis, baseform.getToolBar().btntb_progext);
	}

  /**
   * Builds the whole screen. The main list sits over regcon with date, number and causale as key
   * fields, followed by the header panels for notes, documents and the IVA register. Below them
   * come five tabs: accounting movements with their IVA rows, cost centres, depreciable assets,
   * payment instalments, and withholdings with pension funds.
   */
  @Override
  public void initialize() {
    // LARGCOLS, NAME_COLS and DB_COLS are parallel arrays: entry i of each describes the same list
    // column. All three must keep the same length, 4 here, and the same order.
    ListParams lp = new ListParams(tablename);
    lp.PRG_NAME    = progname;
    lp.LARGCOLS    = new Integer[] { 80, 60, 55, 300 };
    lp.NAME_COLS   = new String[]  { "Data",     "Numero", "Causale", "Descrizione" };
    // The fourth column carries the causcon_ prefix rather than regcon_, unlike the other three.
    lp.DB_COLS     = new String[]  { "regcon_date", "regcon_num", "regcon_causconta", "causcon_descript" };
    // Newest registrations come first. On equal dates the higher number comes first, so 15/03 n.12
    // precedes 15/03 n.11, which precedes 14/03 n.30. The string starts with a space so it can
    // follow other SQL text directly.
    lp.ORDERBY = " ORDER BY regcon_date DESC, regcon_num DESC";
    // gest_table must exist before the Gest_Form below is built, because the form receives it as a
    // constructor argument.
    this.gest_table = new Gest_Table(context, conn, gl, lp, true);
    baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);
    // The key fields go into baseform.panel_keys. The keys used with txt_vett, btn_vett and
    // lbl_vett are column names, and one key ties a field to its "Lista" button and to its
    // description label. All puts for the same column must therefore use exactly the same string.
    MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 2, 5), "");
      new MyLabel  (panel_keys1, 1, 20, "Data registrazione", 2, null);
      txt_vett.put("regcon_date", new MyTextField(panel_keys1, 12, "date", null));
      new MyLabel  (panel_keys1, 1, 10, "Numero", 4, null);
      txt_vett.put("regcon_num", new MyTextField(panel_keys1, 8, "N007", null));
      new MyLabel  (panel_keys1, 1, 10, "Causale", 4, null);
      txt_vett.put("regcon_causconta", new MyTextField(panel_keys1, 8, "W010", null));
      btn_vett.put("regcon_causconta",new MyButton(panel_keys1, 0, 0, null, null, "Lista", 0));
      lbl_vett.put("regcon_causconta",new MyLabel(panel_keys1,  1, 40, "", null, Globs.LBL_BORD_1));
  
    MyPanel panel_testata = new MyPanel(baseform.panel_corpo, null, null);
    // A BoxLayout must be built for the very container it is set on. Passing a different panel
    // makes Swing throw an AWTError ("BoxLayout can't be shared") when that panel is laid out. The
    // same rule holds for every setLayout(new BoxLayout(...)) in this method.
    panel_testata.setLayout(new BoxLayout(panel_testata, BoxLayout.PAGE_AXIS));
    
    panel_testata.add(Box.createVerticalStrut(10));
    MyPanel panel_testa_1 = new MyPanel(panel_testata, null, null);
    panel_testa_1.setLayout(new BoxLayout(panel_testa_1, BoxLayout.LINE_AXIS));
      
      pnl_vett.put("pnl_note",new MyPanel(panel_testa_1, new FlowLayout(FlowLayout.CENTER, 0, 0), "Note"));
        txt_vett.put("regcon_note",new MyTextField(pnl_vett.get("pnl_note"), 65, "W080", null));
        txt_vett.get("regcon_note").setControlloOrtografico(true);

      pnl_vett.put("pnl_dtcomp",new MyPanel(panel_testa_1, new FlowLayout(FlowLayout.CENTER, 0, 0), "Data Competenza"));
        txt_vett.put("regcon_dtcompetenza",new MyTextField(pnl_vett.get("pnl_dtcomp"), 12, "date", null));
        
      pnl_vett.put("pnl_arcdocs",new MyPanel(panel_testa_1, new FlowLayout(FlowLayout.CENTER, 0, 0), "Archiviaz. Docum."));
        btn_vett.put("arcdocs_vis",new MyButton(pnl_vett.get("pnl_arcdocs"), 18, 18, "toolbar" + Globs.PATH_SEP + "search_verde.png", null, "Inserisci / Visualizza i documenti"
            + " in Archivio Documentale relativi alla registrazione corrente.", 0));
        
      pnl_vett.put("pnl_fattel",new MyPanel(panel_testa_1, new FlowLayout(FlowLayout.CENTER, 0, 0), "Fatt. Elettr."));
        btn_vett.put("fattel_vis",new MyButton(pnl_vett.get("pnl_fattel"), 18, 18, "xml_vis.png", null, "Visualizza il PDF della fattura elettronica relativa alla registrazione corrente.", 0));

        
    pnl_vett.put("pnl_documenti",new MyPanel(panel_testata, new FlowLayout(FlowLayout.CENTER, 2, 2), "Documenti"));
    // From here on the panel arranges its children with this BoxLayout. Any layout the constructor
    // set up from the FlowLayout argument is replaced, so changing those FlowLayout values has no
    // effect on this panel. The same applies to every panel below that is given a FlowLayout and
    // then a BoxLayout.
    pnl_vett.get("pnl_documenti").setLayout(new BoxLayout(pnl_vett.get("pnl_documenti"), BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("pnl_datidoc",new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
      new MyLabel  (pnl_vett.get("pnl_datidoc"), 1, 12, "Documento", null, null);
      txt_vett.put("regcon_doccode",new MyTextField(pnl_vett.get("pnl_datidoc"), 10, "W010", null));
      btn_vett.put("regcon_doccode",new MyButton(pnl_vett.get("pnl_datidoc"), 0, 0, null, null, "Lista", 0));
      lbl_vett.put("regcon_doccode",new MyLabel(pnl_vett.get("pnl_datidoc"),  1, 35, "", null, Globs.LBL_BORD_1));
      new MyLabel  (pnl_vett.get("pnl_datidoc"), 1, 0, "Data", 4, null);
      txt_vett.put("regcon_docdate", new MyTextField(pnl_vett.get("pnl_datidoc"), 12, "date", null));
      new MyLabel  (pnl_vett.get("pnl_datidoc"), 1, 0, "Numero", 4, null);
      txt_vett.put("regcon_docnum", new MyTextField(pnl_vett.get("pnl_datidoc"), 9, "N010", null));
      new MyLabel  (pnl_vett.get("pnl_datidoc"), 1, 0, "Alfa", 4, null);
      txt_vett.put("regcon_docgroup", new MyTextField(pnl_vett.get("pnl_datidoc"), 15, "W025", null));
  
    pnl_vett.put("pnl_datirif",new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
      new MyLabel  (pnl_vett.get("pnl_datirif"), 1, 12, "Riferimento", null, null);
      txt_vett.put("regcon_rifdoccode",new MyTextField(pnl_vett.get("pnl_datirif"), 10, "W010", null));
      btn_vett.put("regcon_rifdoccode",new MyButton(pnl_vett.get("pnl_datirif"), 0, 0, null, null, "Lista", 0));
      lbl_vett.put("regcon_rifdoccode",new MyLabel(pnl_vett.get("pnl_datirif"),  1, 35, "", null, Globs.LBL_BORD_1));
      new MyLabel  (pnl_vett.get("pnl_datirif"), 1, 0, "Data", 4, null);
      txt_vett.put("regcon_rifdocdate", new MyTextField(pnl_vett.get("pnl_datirif"), 12, "date", null));
      new MyLabel  (pnl_vett.get("pnl_datirif"), 1, 0, "Numero", 4, null);
      txt_vett.put("regcon_rifdocnum", new MyTextField(pnl_vett.get("pnl_datirif"), 9, "N010", null));
      new MyLabel  (pnl_vett.get("pnl_datirif"), 1, 0, "Alfa", 4, null);
      txt_vett.put("regcon_rifdocgroup", new MyTextField(pnl_vett.get("pnl_datirif"), 15, "W025", null));
      
      
      MyPanel panel_arc_iva = new MyPanel(panel_testata, null, null);
        panel_arc_iva.setLayout(new BoxLayout(panel_arc_iva, BoxLayout.LINE_AXIS));
        
        pnl_vett.put("pnl_datiiva",new MyPanel(panel_arc_iva, new FlowLayout(FlowLayout.LEFT, 2, 0), "Registro iva"));
          new MyLabel  (pnl_vett.get("pnl_datiiva"), 1, 12, "Codice registro", null, null);
          txt_vett.put("regcon_codregiva",new MyTextField(pnl_vett.get("pnl_datiiva"), 10, "W010", null));
          btn_vett.put("regcon_codregiva",new MyButton(pnl_vett.get("pnl_datiiva"), 0, 0, null, null, "Lista registri iva", 0));
          lbl_vett.put("regcon_codregiva",new MyLabel(pnl_vett.get("pnl_datiiva"),  1, 35, "", null, Globs.LBL_BORD_1));
          new MyLabel  (pnl_vett.get("pnl_datiiva"), 1, 8, "Protocollo", 4, null);
          txt_vett.put("regcon_numregiva", new MyTextField(pnl_vett.get("pnl_datiiva"), 8, "N007", null));
          pnl_vett.get("pnl_datiiva").add(Box.createHorizontalStrut(14));
          new MyLabel  (pnl_vett.get("pnl_datiiva"), 1, 0, "Data registrazione IVA", 4, null);
          txt_vett.put("ivamov_dateregiva", new MyTextField(pnl_vett.get("pnl_datiiva"), 12, "date", null));

          
    // The five tab bodies are created with a null parent. They are attached to their tabs by the
    // panel_tabs.get(i).add(...) calls below, and until then they are not in any container.
    MyPanel panel_pnota       = new MyPanel(null, null, null);
      panel_pnota.setLayout(new BoxLayout(panel_pnota, BoxLayout.PAGE_AXIS));
    MyPanel panel_centricosto = new MyPanel(null, null, null);
      panel_centricosto.setLayout(new BoxLayout(panel_centricosto, BoxLayout.PAGE_AXIS));
    MyPanel panel_cespiti     = new MyPanel(null, null, null);
      panel_cespiti.setLayout(new BoxLayout(panel_cespiti, BoxLayout.PAGE_AXIS));
    MyPanel panel_effetti     = new MyPanel(null, null, null);
      panel_effetti.setLayout(new BoxLayout(panel_effetti, BoxLayout.PAGE_AXIS));
    MyPanel panel_casrit      = new MyPanel(null, null, null);
      panel_casrit.setLayout(new BoxLayout(panel_casrit, BoxLayout.PAGE_AXIS));

    // The tabbed pane is assigned to baseform.tabbedpane before any creapaneltabs call. Tabs are
    // created in index order 0 to 4. Each panel_tabs.get(i) reads the entry for the index just
    // passed to creapaneltabs, so both calls must use the same index, or a body ends up on another
    // tab.
    baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, null, 1, false, false, false);
      baseform.creapaneltabs(0, null, "Movimenti contabili");
        baseform.panel_tabs.get(0).add(panel_pnota);
        
      baseform.creapaneltabs(1, null, "Centri di Costo");
        baseform.panel_tabs.get(1).add(panel_centricosto);
        
      baseform.creapaneltabs(2, null, "Cespiti ammortizzabili");
        baseform.panel_tabs.get(2).add(panel_cespiti);
        
      baseform.creapaneltabs(3, null, "Portafoglio Effetti");
        baseform.panel_tabs.get(3).add(panel_effetti);
        
      baseform.creapaneltabs(4, null, "Ritenute / Casse Prev.");
        baseform.panel_tabs.get(4).add(panel_casrit);
    MyPanel panel_dati_movcon = new MyPanel(panel_pnota, null, "Movimenti Contabili");
    panel_dati_movcon.setLayout(new BoxLayout(panel_dati_movcon, BoxLayout.PAGE_AXIS));
        MyPanel panel_funzlista = new MyPanel(panel_dati_movcon, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
        panel_funzlista.setLayout(new BoxLayout(panel_funzlista, BoxLayout.LINE_AXIS));
      // Both values are 18 and are shared by the icon buttons of all five sections. As long as
      // they stay equal, the order in which they are passed to MyButton does not change the
      // result.
      int btn_height = 18;
      int btn_width  = 18;    
        MyPanel panel_tastilista_sx = new MyPanel(panel_funzlista, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
        btn_movcon_lis = new MyButton(panel_tastilista_sx, btn_height, btn_width, "binocolo.png",       null, "Visualizza la lista dei record del dato selezionato", 30);
          // A non-focusable button does not take keyboard focus when it is clicked, so focus stays
          // in the table or field the user was working in. Every list button in this method is set
          // up the same way.
          btn_movcon_lis.setFocusable(false);
        btn_movcon_del = new MyButton(panel_tastilista_sx, btn_height, btn_width, "segno_meno.png",     null, "Elimina la riga selezionata",           5);
          btn_movcon_del.setFocusable(false);
        btn_movcon_add = new MyButton(panel_tastilista_sx, btn_height, btn_width, "segno_piu.png",      null, "Aggiunge una nuova riga",               3);
          btn_movcon_add.setFocusable(false);
        btn_movcon_dup = new MyButton(panel_tastilista_sx, btn_height, btn_width, "duplica2.png",       null, "Duplica la riga selezionata",           20);
          btn_movcon_dup.setFocusable(false);
        btn_movcon_up  = new MyButton(panel_tastilista_sx, btn_height, btn_width, "arrow_up.png",       null, "Sposta la riga in alto",                3);
          btn_movcon_up.setFocusable(false);
        btn_movcon_dw  = new MyButton(panel_tastilista_sx, btn_height, btn_width, "arrow_dw.png",       null, "Sposta la riga in basso",               40);
          btn_movcon_dw.setFocusable(false);
        btn_movcon_scheda = new MyButton(panel_tastilista_sx, 1, 15, "binocolo.png",     "Scheda contabile", "Visualizza i movimenti contabili del conto selezionato", 20);
          btn_movcon_scheda.setFocusable(false);
        btn_movcon_effett = new MyButton(panel_tastilista_sx, 1, 12, "calendar_blu.png",     "Scadenze", "Visualizza le scadenze del soggetto selezionato", 20);
          btn_movcon_effett.setFocusable(false);

        MyPanel panel_tastilista_cx = new MyPanel(panel_funzlista, new FlowLayout(FlowLayout.CENTER, 2, 2), null);
        new MyLabel  (panel_tastilista_cx, 1, 0, "Ricerca riga", 4, null);
        txt_movcon_find = new MyTextField(panel_tastilista_cx, 20, "W060", "Ricerca il testo nelle righe della lista (F3 cerca il record successivo)");
        btn_movcon_find = new MyButton(panel_tastilista_cx, 0, 0, null, null, "Cerca il record successivo", 0);
        btn_movcon_find.setFocusable(false);
        
        MyPanel panel_tastilista_dx = new MyPanel(panel_funzlista, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
        lbl_movcon_countrow  = new MyLabel(panel_tastilista_dx,  1, 20, "", 4, null);
      
      // Each embedded list gets its own LISTNAME under the same PRG_NAME. The five names used in
      // this method are all different and should stay so.
      ListParams lp_movcon = new ListParams(null);
      lp_movcon.PRG_NAME    = progname;
      lp_movcon.LISTNAME    = "table_movcon";
      // LARGCOLS, NAME_COLS, DATA_COLS and ABIL_COLS are parallel arrays of 12 entries each, and
      // index i in every array refers to the same column. Adding or moving a column means changing
      // all four arrays together. movcon_descsottoconto, at index 4, is the only entry set false
      // in ABIL_COLS.
      lp_movcon.LARGCOLS    = new Integer[] { 80, 60, 60, 80, 300, 100, 100, 300, 90, 100, 80, 80 };
      lp_movcon.NAME_COLS   = new String[]  { "Tipo", "Mastro", "Conto", "Sottoconto", "Descrizione",  "Dare", "Avere", "Note riga", "Riferimento", "Data", "Numero", "Alfa" };
      lp_movcon.DATA_COLS   = new String[]  { "movcon_tipoconto", "movcon_mastro", "movcon_conto", "movcon_sottoconto", 
                                              "movcon_descsottoconto", "importo_dare", "importo_avere", "movcon_noteriga", "movcon_rifdoccode", "movcon_rifdocdate",
                                              "movcon_rifdocnum", "movcon_rifdocgroup" };  
      lp_movcon.ABIL_COLS   = new Boolean[] { true, true, true,  true,  false, true, true, true, true, true, true, true };
  
      table_movcon = new MyTableInput(gl, gc, lp_movcon);
        // 2 is ListSelectionModel.MULTIPLE_INTERVAL_SELECTION, so any set of rows, contiguous or
        // not, can be selected at once.
        table_movcon.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      table_movcon_model = new MyTableCorpoModel(table_movcon);
      table_movcon_model_col = new MyTableInputColumns();
      // Order matters here. The column model is installed first, then the columns are created from
      // the table model, then they are sized. The editor bindings further down look columns up in
      // this model, so they must run after createDefaultColumnsFromModel.
      table_movcon.setColumnModel(table_movcon_model_col);
      table_movcon.createDefaultColumnsFromModel();
      table_movcon_model.sizeColumns();
      // Inside a JScrollPane the table shows its column header, and rows beyond the 250-pixel
      // preferred height are reached by scrolling.
      JScrollPane panel_lista = new JScrollPane(table_movcon);
      panel_lista.setPreferredSize(new Dimension(900, 250));
      panel_dati_movcon.add(panel_lista);
      
        MyPanel panel_movcon_riepil  = new MyPanel(panel_dati_movcon, new FlowLayout(FlowLayout.LEFT, 2, 0), null);
          MyPanel panel_movcon_saldoscheda = new MyPanel(panel_movcon_riepil, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
            lbl_movcon_saldoscheda_desc = new MyLabel  (panel_movcon_saldoscheda, 1, 15, "Saldo scheda", 2, null);
            lbl_movcon_saldoscheda = new MyLabel  (panel_movcon_saldoscheda, 1, 15, "", 4, Globs.LBL_BORD_2);
          panel_movcon_riepil.add(Box.createHorizontalStrut(20));
          MyPanel panel_movcon_totdare  = new MyPanel(panel_movcon_riepil, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
            new MyLabel  (panel_movcon_totdare, 1, 0, "Totale dare", 4, null);
            lbl_movcon_totdare = new MyLabel  (panel_movcon_totdare, 1, 10, "", 4, Globs.LBL_BORD_2);
          MyPanel panel_movcon_totavere = new MyPanel(panel_movcon_riepil, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
            new MyLabel  (panel_movcon_totavere, 1, 0, "Totale avere", 4, null);
            lbl_movcon_totavere = new MyLabel  (panel_movcon_totavere, 1, 10, "", 4, Globs.LBL_BORD_2);
          MyPanel panel_movcon_diff     = new MyPanel(panel_movcon_riepil, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
            new MyLabel  (panel_movcon_diff, 1, 15, "Differenza", 4, null);
            lbl_movcon_differ = new MyLabel  (panel_movcon_diff, 1, 10, "", 4, Globs.LBL_BORD_2);

      // Each editor finds its column by passing the DATA_COLS name to getColIndex. If a DATA_COLS
      // entry is renamed, the matching string in these bindings must be changed too. The combo
      // editor is built with MyTableComboEditor.RET_INDEX, the same option used for
      // ivamov_typeoper.
      cell_tipoconto   = new  MyComboBox(null, 10, GlobsBase.MOVCON_TIPOCONTO2_ITEMS);
        table_movcon.getColumnModel().getColumn(table_movcon_model.getColIndex("movcon_tipoconto")).setCellEditor( new MyTableComboEditor(cell_tipoconto, MyTableComboEditor.RET_INDEX));
      // Editor components are created with a null parent. They are placed in no panel and show up
      // only inside the table while a cell is being edited.
      cell_mastro   = new  MyTextField(null, 10, "N003", null);
        table_movcon.getColumnModel().getColumn(table_movcon_model.getColIndex("movcon_mastro")).setCellEditor( new MyTableTextFieldEditor(cell_mastro));
      cell_conto     = new  MyTextField(null, 10, "N003", null);
        table_movcon.getColumnModel().getColumn(table_movcon_model.getColIndex("movcon_conto")).setCellEditor( new MyTableTextFieldEditor(cell_conto));
      cell_sottoconto= new  MyTextField(null, 10, "N007", null);
        table_movcon.getColumnModel().getColumn(table_movcon_model.getColIndex("movcon_sottoconto")).setCellEditor( new MyTableTextFieldEditor(cell_sottoconto));
      // The mask is built at run time from Main.gv.decconto. With decconto equal to 2, this string
      // becomes "-N009.N002". Every amount mask in this screen appends the same suffix, so all
      // amount fields and cells follow that one setting.
      cell_dare  = new  MyTextField(null, 10, "-N009.N00" + Main.gv.decconto, null);
        table_movcon.getColumnModel().getColumn(table_movcon_model.getColIndex("importo_dare")).setCellEditor( new MyTableTextFieldEditor(cell_dare));
      cell_avere  = new  MyTextField(null, 10, "-N009.N00" + Main.gv.decconto, null);
        table_movcon.getColumnModel().getColumn(table_movcon_model.getColIndex("importo_avere")).setCellEditor( new MyTableTextFieldEditor(cell_avere));

      cell_noteriga    = new MyTextArea(null, 10, 10, 127, "");
        cell_noteriga.setControlloOrtografico(true);
        table_movcon.getColumnModel().getColumn(table_movcon_model.getColIndex("movcon_noteriga")).setCellEditor( new MyTableTextAreaEditor(cell_noteriga));
      cell_rifdoccode    = new  MyTextField(null, 10, "W010", null);
        table_movcon.getColumnModel().getColumn(table_movcon_model.getColIndex("movcon_rifdoccode")).setCellEditor( new MyTableTextFieldEditor(cell_rifdoccode));
      cell_rifdocdate    = new  MyTextField(null, 10, "date", null);
        table_movcon.getColumnModel().getColumn(table_movcon_model.getColIndex("movcon_rifdocdate")).setCellEditor( new MyTableTextFieldEditor(cell_rifdocdate));
      cell_rifdocnum     = new  MyTextField(null, 10, "N010", null);
        table_movcon.getColumnModel().getColumn(table_movcon_model.getColIndex("movcon_rifdocnum")).setCellEditor( new MyTableTextFieldEditor(cell_rifdocnum));
     cell_rifdocgroup     = new  MyTextField(null, 10, "W025", null);
        table_movcon.getColumnModel().getColumn(table_movcon_model.getColIndex("movcon_rifdocgroup")).setCellEditor( new MyTableTextFieldEditor(cell_rifdocgroup));

      panel_pnota.add(Box.createRigidArea(new Dimension(0, 5)));
    MyPanel panel_dati_iva = new MyPanel(panel_pnota, new FlowLayout(FlowLayout.LEFT, 2, 2), "Movimenti IVA");
      panel_dati_iva.setLayout(new BoxLayout(panel_dati_iva, BoxLayout.PAGE_AXIS));
        MyPanel panel_funzlista_iva = new MyPanel(panel_dati_iva, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
        panel_funzlista_iva.setLayout(new BoxLayout(panel_funzlista_iva, BoxLayout.LINE_AXIS));
        MyPanel panel_tastilista_iva = new MyPanel(panel_funzlista_iva, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
      btn_iva_lis = new MyButton(panel_tastilista_iva, btn_height, btn_width, "binocolo.png",      null, "Visualizza la lista dei record del dato selezionato", 30);
        btn_iva_lis.setFocusable(false);
      btn_iva_del = new MyButton(panel_tastilista_iva, btn_height, btn_width, "segno_meno.png",    null, "Elimina la riga selezionata",           5);
        btn_iva_del.setFocusable(false);
      btn_iva_add = new MyButton(panel_tastilista_iva, btn_height, btn_width, "segno_piu.png",     null, "Aggiunge una nuova riga",               3);
        btn_iva_add.setFocusable(false);
      btn_iva_dup = new MyButton(panel_tastilista_iva, btn_height, btn_width, "duplica2.png",      null, "Duplica la riga selezionata",           20);
        btn_iva_dup.setFocusable(false);
      btn_iva_up  = new MyButton(panel_tastilista_iva, btn_height, btn_width, "arrow_up.png",      null, "Sposta la riga in alto",                3);
        btn_iva_up.setFocusable(false);
      btn_iva_dw  = new MyButton(panel_tastilista_iva, btn_height, btn_width, "arrow_dw.png",      null, "Sposta la riga in basso",               40);
        btn_iva_dw.setFocusable(false);
      btn_iva_scorp  = new MyButton(panel_tastilista_iva, btn_height, btn_width, "percent_nera.png", null, "Scorpora l'imponibile (F4)", 20);
        btn_iva_scorp.setFocusable(false);
        
        new MyPanel(panel_funzlista_iva, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
        lbl_iva_countrow  = new MyLabel(panel_funzlista_iva, 1, 20, "", 4, null);
      
      ListParams lp_iva = new ListParams(null);
      lp_iva.PRG_NAME    = progname;
      lp_iva.LISTNAME    = "table_ivamov";
      lp_iva.LARGCOLS    = new Integer[] { 90, 110, 100,             80,              70,                            250,           200 };
      lp_iva.NAME_COLS   = new String[]  { "Codice iva",  "Imponibile", "Imposta", "% indetraibile", "Aliquota",      "Descrizione", "Tipo operazione" };
      lp_iva.DATA_COLS   = new String[]  { "ivamov_codiva", "ivamov_imponibile", "ivamov_imposta", "tabiva_percindetr", "tabiva_percaliq", "tabiva_descript", "ivamov_typeoper" };  
      // The IVA list has 7 entries in each parallel array. ABIL_COLS is true exactly for the four
      // ivamov_ columns and false for the three tabiva_ columns. Keep that alignment when columns
      // are added or reordered.
      lp_iva.ABIL_COLS   = new Boolean[] { true,            true,                             true,             false,                        false,       false,              true};
  
      table_ivamov  = new MyTableInput (gl, gc, lp_iva);
        // Same selection mode as the movement table, MULTIPLE_INTERVAL_SELECTION. The steps that
        // follow use the same order as there: install the column model, create the columns, size
        // them, then attach the editors.
        table_ivamov.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      table_ivamov_model  = new MyTableIvamovModel(table_ivamov);
      table_ivamov_model_col = new MyTableInputColumns();
      table_ivamov.setColumnModel(table_ivamov_model_col);
      table_ivamov.createDefaultColumnsFromModel();
      table_ivamov_model.sizeColumns();
      JScrollPane panel_lista_iva = new JScrollPane(table_ivamov);
      panel_lista_iva.setPreferredSize(new Dimension(900, 100));
      panel_dati_iva.add(panel_lista_iva);
      
        MyPanel panel_iva_riepil  = new MyPanel(panel_dati_iva, new FlowLayout(FlowLayout.LEFT, 2, 0), null);
          MyPanel panel_iva_totimp = new MyPanel(panel_iva_riepil, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
            new MyLabel  (panel_iva_totimp, 1, 0, "Totale imponibile", 4, null); 
            lbl_iva_totimp = new MyLabel  (panel_iva_totimp, 1, 15, "", 4, Globs.LBL_BORD_2);
          MyPanel panel_iva_totiva  = new MyPanel(panel_iva_riepil, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
            new MyLabel  (panel_iva_totiva, 1, 0, "Totale imposta", 4, null); 
            lbl_iva_totiva  = new MyLabel  (panel_iva_totiva, 1, 10, "", 4, Globs.LBL_BORD_2);
          MyPanel panel_iva_diff    = new MyPanel(panel_iva_riepil, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
            new MyLabel  (panel_iva_diff, 1, 15, "Differenza", 4, null);
            lbl_iva_differ  = new MyLabel  (panel_iva_diff, 1, 10, "", 4, Globs.LBL_BORD_2);
          MyPanel panel_iva_totreg  = new MyPanel(panel_iva_riepil, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
            new MyLabel  (panel_iva_totreg, 1, 0, "Totale documento", 4, null);
            // This total is typed into a plain field outside the table. It uses the same mask as
            // the imponibile and imposta cells, so it accepts the same range of values.
            txt_iva_totreg = new MyTextField(panel_iva_totreg, 15, "-N007.N00" + Main.gv.decconto, null);
            
      cell_codiva  = new  MyTextField(null, 10, "W010", null);
        table_ivamov.getColumnModel().getColumn(table_ivamov_model.getColIndex("ivamov_codiva")).setCellEditor( new MyTableTextFieldEditor(cell_codiva));
      cell_imponib = new  MyTextField(null, 10, "-N007.N00" + Main.gv.decconto, null);
        table_ivamov.getColumnModel().getColumn(table_ivamov_model.getColIndex("ivamov_imponibile")).setCellEditor( new MyTableTextFieldEditor(cell_imponib));
      cell_imposta = new  MyTextField(null, 10, "-N007.N00" + Main.gv.decconto, null);
        table_ivamov.getColumnModel().getColumn(table_ivamov_model.getColIndex("ivamov_imposta")).setCellEditor( new MyTableTextFieldEditor(cell_imposta));
      cell_typeoper = new MyComboBox(null, 10, GlobsBase.TYPEOPER_ITEMS);
        table_ivamov.getColumnModel().getColumn(table_ivamov_model.getColIndex("ivamov_typeoper")).setCellEditor( new MyTableComboEditor(cell_typeoper, MyTableComboEditor.RET_INDEX));
          
      panel_cespiti.add(Box.createRigidArea(new Dimension(0, 20)));
      MyPanel panel_keycesp = new MyPanel(panel_cespiti, null, "Dati cespite");
      panel_keycesp.setLayout(new BoxLayout(panel_keycesp, BoxLayout.PAGE_AXIS));

        MyPanel panel_codecatfisc  = new MyPanel(panel_keycesp, new FlowLayout(FlowLayout.LEFT, 5, 2), null);
        new MyLabel  (panel_codecatfisc, 1, 20, "Codice Categoria Fiscale", 4, null);
        txt_vett.put("cespanagr_codecatfisc", new MyTextField(panel_codecatfisc, 12, "W010", null));
        btn_vett.put("cespanagr_codecatfisc",new MyButton(panel_codecatfisc, 0, 0, null, null, "Lista Categorie Fiscali", 5));
        lbl_vett.put("cespanagr_codecatfisc",new MyLabel(panel_codecatfisc, 1, 37, null,  null, Globs.LBL_BORD_1));

        MyPanel panel_codecespite  = new MyPanel(panel_keycesp, new FlowLayout(FlowLayout.LEFT, 5, 2), null);
        new MyLabel  (panel_codecespite, 1, 20, "Codice Cespite", 4, null);
        txt_vett.put("cespanagr_codecespite", new MyTextField(panel_codecespite, 12, "W010", null));
        btn_vett.put("cespanagr_codecespite",new MyButton(panel_codecespite, 0, 0, null, null, "Lista Cespiti", 5));
        txt_vett.put("cespanagr_desccespite", new MyTextField(panel_codecespite, 40, "W128", null));
        
        MyPanel panel_codedotaz  = new MyPanel(panel_keycesp, new FlowLayout(FlowLayout.LEFT, 5, 2), null);
        new MyLabel  (panel_codedotaz, 1, 20, "Codice Dotazione", 4, null);
        txt_vett.put("cespanagr_codedotaz", new MyTextField(panel_codedotaz, 12, "W010", null));
        btn_vett.put("cespanagr_codedotaz",new MyButton(panel_codedotaz, 0, 0, null, null, "Lista dotazioni", 5));
        txt_vett.put("cespanagr_descdotaz", new MyTextField(panel_codedotaz, 40, "W128", null));
        
    MyPanel panel_datigen  = new MyPanel(panel_cespiti, null, "Dati Generali");
    panel_datigen.setLayout(new BoxLayout(panel_datigen, BoxLayout.PAGE_AXIS));    
        
        MyPanel panel_codesede = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT, 5, 2), null);
        new MyLabel  (panel_codesede, 1, 20, "Codice sede", null, null);
        txt_vett.put("cespanagr_codesede", new MyTextField(panel_codesede, 10, "W010", null));
        btn_vett.put("cespanagr_codesede",new MyButton(panel_codesede, 0, 0, null, null, "Lista", 0));
        lbl_vett.put("cespanagr_codesede",new MyLabel(panel_codesede,  1, 40, "", null, Globs.LBL_BORD_1));
        MyPanel panel_tabcentricosto = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT, 5, 2), null);
        new MyLabel  (panel_tabcentricosto, 1, 20, "Tabella centri di costo", null, null);
        txt_vett.put("cespanagr_tabcentricosto", new MyTextField(panel_tabcentricosto, 10, "W010", null));
        btn_vett.put("cespanagr_tabcentricosto",new MyButton(panel_tabcentricosto, 0, 0, null, null, "Lista", 0));
        lbl_vett.put("cespanagr_tabcentricosto",new MyLabel(panel_tabcentricosto,  1, 40, "", null, Globs.LBL_BORD_1));
        MyPanel panel_altcatfisc  = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT, 5, 2), null);
        new MyLabel  (panel_altcatfisc, 1, 20, "Categoria fiscale alternativa", null, null);
        txt_vett.put("cespanagr_altcatfisc", new MyTextField(panel_altcatfisc, 10, "W010", null));
        btn_vett.put("cespanagr_altcatfisc",new MyButton(panel_altcatfisc, 0, 0, null, null, "Lista", 0));
        lbl_vett.put("cespanagr_altcatfisc",new MyLabel(panel_altcatfisc,  1, 40, "", null, Globs.LBL_BORD_1));
        MyPanel panel_typeperiodo  = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT, 5, 2), null);
        new MyLabel  (panel_typeperiodo, 1, 20, "Tipo di bene", null, null);
        cmb_vett.put("cespanagr_typecespite", new MyComboBox(panel_typeperiodo, 18, GlobsBase.CESPANAGR_TYPECESPITE_ITEMS));
        new MyLabel  (panel_typeperiodo, 1, 20, "Periodicit\u00e0 ammortamento", 4, null);
        cmb_vett.put("cespanagr_periodoamm", new MyComboBox(panel_typeperiodo, 18, GlobsBase.CESPANAGR_PERIODOAMM_ITEMS));
        MyPanel panel_matricola  = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT, 5, 2), null);
        new MyLabel  (panel_matricola, 1, 20, "Codice matricola / targa", null, null);
        txt_vett.put("cespanagr_matricola", new MyTextField(panel_matricola, 18, "W020", null));
        panel_matricola.add(Box.createHorizontalStrut(20));
        chk_vett.put("cespanagr_contrassist",new MyCheckBox(panel_matricola, 1, 0, "Contratto di Assistenza", false));
        
        MyPanel panel_datigen_1= new MyPanel(panel_datigen, new FlowLayout(FlowLayout.CENTER, 5, 2), null);
        chk_vett.put("cespanagr_usato",new MyCheckBox(panel_datigen_1, 1, 0, "Bene usato", false));
        panel_datigen_1.add(Box.createHorizontalStrut(20));
        chk_vett.put("cespanagr_promiscuo",new MyCheckBox(panel_datigen_1, 1, 0, "Uso Promiscuo", false));
        panel_datigen_1.add(Box.createHorizontalStrut(20));
        chk_vett.put("cespanagr_leasing",new MyCheckBox(panel_datigen_1, 1, 0, "Leasing", false));
        panel_datigen_1.add(Box.createHorizontalStrut(20));
        chk_vett.put("cespanagr_esclstareg",new MyCheckBox(panel_datigen_1, 1, 0, "Escludi dalla stampa del registro", false));
    // Tab order inside the asset section follows the aggiungiTab calls: Dati Acquisto,
    // Ammortamento, Dati Vendita.
    MyTabbedPane tabcespiti = new MyTabbedPane(panel_cespiti, "Center", 1, false, false, false);
    MyPanel panel_datiacq  = new MyPanel(panel_cespiti, null, null);
    panel_datiacq.setLayout(new BoxLayout(panel_datiacq, BoxLayout.PAGE_AXIS));
    tabcespiti.aggiungiTab("Dati Acquisto", panel_datiacq);
        MyPanel panel_altriacq_2  = new MyPanel(panel_datiacq, new FlowLayout(FlowLayout.LEFT, 5, 2), "Valore di Acquisto");
        new MyLabel  (panel_altriacq_2, 1, 20, "Costo storico", 2, null);
        // Asset amounts use the N008 form with the decconto suffix and carry no leading "-",
        // unlike the amount masks of the movement and IVA lists.
        txt_vett.put("cespanagr_costostorico", new MyTextField(panel_altriacq_2, 14, "N008.N00" + Main.gv.decconto, null));
        MyPanel panel_altriacq_3  = new MyPanel(panel_datiacq, new FlowLayout(FlowLayout.LEFT, 5, 2), "Altri Dati");
        new MyLabel  (panel_altriacq_3, 1, 20, "Importo Detraibilit\u00e0", 2, null);
        txt_vett.put("cespanagr_impodetraib", new MyTextField(panel_altriacq_3, 14, "N008.N00" + Main.gv.decconto, null));
        new MyLabel  (panel_altriacq_3, 1, 20, "% indetraibile", 4, null);
        txt_vett.put("cespanagr_percindetr", new MyTextField(panel_altriacq_3, 8, "N002.N002", null));

    MyPanel panel_datiamm  = new MyPanel(panel_cespiti, null, null);
    panel_datiamm.setLayout(new BoxLayout(panel_datiamm, BoxLayout.PAGE_AXIS));
    tabcespiti.aggiungiTab("Ammortamento", panel_datiamm);

        MyPanel panel_ammort_orizz  = new MyPanel(panel_datiamm, null, null);
        panel_ammort_orizz.setLayout(new BoxLayout(panel_ammort_orizz, BoxLayout.LINE_AXIS));
        
          MyPanel panel_ammort_fis  = new MyPanel(panel_ammort_orizz, null, "Fiscale");
          panel_ammort_fis.setLayout(new BoxLayout(panel_ammort_fis, BoxLayout.PAGE_AXIS));

            MyPanel panel_ammort_fis_1  = new MyPanel(panel_ammort_fis, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
            new MyLabel  (panel_ammort_fis_1, 1, 20, "Data inizio utilizzo", null, null);
            txt_vett.put("cespanagr_dtinizutil_fis", new MyTextField(panel_ammort_fis_1, 12, "date", null));
            MyPanel panel_ammort_fis_2  = new MyPanel(panel_ammort_fis, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
            new MyLabel  (panel_ammort_fis_2, 1, 20, "Valore Ammortizzabile", 2, null);
            txt_vett.put("cespanagr_valammort_fis", new MyTextField(panel_ammort_fis_2, 14,"N008.N00" + Main.gv.decconto, null));
            MyPanel panel_ammort_fis_3  = new MyPanel(panel_ammort_fis, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
            new MyLabel  (panel_ammort_fis_3, 1, 20, "% manutenzioni / riparazioni", 2, null);
            txt_vett.put("cespanagr_percmanrip_fis", new MyTextField(panel_ammort_fis_3, 8, "N002.N002", null));
            MyPanel panel_ammort_fis_4  = new MyPanel(panel_ammort_fis, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
            new MyLabel  (panel_ammort_fis_4, 1, 20, "Importo quota", 2, null);
            txt_vett.put("cespanagr_impoquota_fis", new MyTextField(panel_ammort_fis_4, 14, "N008.N00" + Main.gv.decconto, null));
            
            
          MyPanel panel_ammort_civ  = new MyPanel(panel_ammort_orizz, null, "Civilistico");
          panel_ammort_civ.setLayout(new BoxLayout(panel_ammort_civ, BoxLayout.PAGE_AXIS));

            MyPanel panel_ammort_civ_1  = new MyPanel(panel_ammort_civ, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
            new MyLabel  (panel_ammort_civ_1, 1, 20, "Data inizio utilizzo", null, null);
            txt_vett.put("cespanagr_dtinizutil_civ", new MyTextField(panel_ammort_civ_1, 12, "date", null));
            MyPanel panel_ammort_civ_2  = new MyPanel(panel_ammort_civ, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
            new MyLabel  (panel_ammort_civ_2, 1, 20, "Valore Ammortizzabile", 2, null);
            txt_vett.put("cespanagr_valammort_civ", new MyTextField(panel_ammort_civ_2, 14,"N008.N00" + Main.gv.decconto, null));
            MyPanel panel_ammort_civ_3  = new MyPanel(panel_ammort_civ, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
            new MyLabel  (panel_ammort_civ_3, 1, 20, "Importo quota", 2, null);
            txt_vett.put("cespanagr_impoquota_civ", new MyTextField(panel_ammort_civ_3, 14, "N008.N00" + Main.gv.decconto, null));

    MyPanel panel_dativen = new MyPanel(panel_cespiti, null, null);
    panel_dativen.setLayout(new BoxLayout(panel_dativen, BoxLayout.PAGE_AXIS));
    tabcespiti.aggiungiTab("Dati Vendita", panel_dativen);
        MyPanel panel_altriven  = new MyPanel(panel_dativen, null, "Valori di Vendita");    
        panel_altriven.setLayout(new BoxLayout(panel_altriven, BoxLayout.PAGE_AXIS));
        
        MyPanel panel_altriven_0  = new MyPanel(panel_altriven, new FlowLayout(FlowLayout.LEFT, 5, 2), null);
        new MyLabel  (panel_altriven_0, 1, 15, "Valore di vendita", 2, null);
        txt_vett.put("cespanagr_venfattval", new MyTextField(panel_altriven_0, 12,"N008.N00" + Main.gv.decconto, null));
        MyPanel panel_altriven_1  = new MyPanel(panel_altriven, new FlowLayout(FlowLayout.LEFT, 5, 2), null);
        new MyLabel  (panel_altriven_1, 1, 15, "Minusvalenza", 2, null);
        txt_vett.put("cespanagr_minusvalenza", new MyTextField(panel_altriven_1, 12,"N008.N00" + Main.gv.decconto, null));
        new MyLabel  (panel_altriven_1, 1, 15, "Plusvalenza", 4, null);
        txt_vett.put("cespanagr_plusvalenza", new MyTextField(panel_altriven_1, 12, "N008.N00" + Main.gv.decconto, null));
          
      panel_effetti.add(Box.createRigidArea(new Dimension(0, 20)));
        MyPanel panel_dati_orizz = new MyPanel(panel_effetti, null, null);
        panel_dati_orizz.setLayout(new BoxLayout(panel_dati_orizz, BoxLayout.LINE_AXIS));
          MyPanel panel_effetti_lista = new MyPanel(panel_dati_orizz, new FlowLayout(FlowLayout.LEFT, 2, 2), "Lista rate");
          panel_effetti_lista.setLayout(new BoxLayout(panel_effetti_lista, BoxLayout.PAGE_AXIS));
            
            MyPanel panel_effetti_tasti_oriz  = new MyPanel(panel_effetti_lista, null, null);
            panel_effetti_tasti_oriz.setLayout(new BoxLayout(panel_effetti_tasti_oriz, BoxLayout.LINE_AXIS));
              MyPanel panel_effetti_tasti_sx = new MyPanel(panel_effetti_tasti_oriz, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
              btn_effetti_lis = new MyButton(panel_effetti_tasti_sx, btn_height, btn_width, "binocolo.png",   null, "Visualizza la lista dei codici documenti di pagamento", 10);
                btn_effetti_lis.setFocusable(false);
              btn_effetti_del = new MyButton(panel_effetti_tasti_sx, btn_height, btn_width, "segno_meno.png", null, "Elimina la riga selezionata",   0);
                btn_effetti_del.setFocusable(false);
              btn_effetti_add = new MyButton(panel_effetti_tasti_sx, btn_height, btn_width, "segno_piu.png",  null, "Aggiunge una nuova riga",       3);
                btn_effetti_add.setFocusable(false);
            
            MyPanel panel_effetti_tasti_dx  = new MyPanel(panel_effetti_tasti_oriz, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
              btn_effetti_agg = new MyButton(panel_effetti_tasti_dx, 1, 16, "sync.png",  "Ricalcola", "Elimina tutte le rate e le rigenera", 10);
                btn_effetti_agg.setFocusable(false);      
          
          ListParams lp_effett = new ListParams(null);
          lp_effett.PRG_NAME    = progname;
          lp_effett.LISTNAME    = "table_effett";
          // Five parallel entries per array. No ABIL_COLS array is set for this list, unlike the
          // movement and IVA lists.
          lp_effett.LARGCOLS    = new Integer[] { 60,               80,               100,             130,             110 };
          lp_effett.NAME_COLS   = new String[]  { "Rata",           "Tipo",           "Scadenza",      "Importo Rata",  "Contabilizzazione" };
          lp_effett.DATA_COLS   = new String[]  { "effett_numrata", "effett_typepag", "effett_dtscaden", "effett_imprata", "effett_dtcontab" };
          table_effetti = new MyTableInput(gl, gc, lp_effett);
            // 4 is JTable.AUTO_RESIZE_ALL_COLUMNS. When the table width changes, all columns are
            // widened or narrowed proportionally instead of a horizontal scrollbar appearing.
            table_effetti.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
          table_effetti_model = new MyTableEffettModel(table_effetti);
          table_effetti_model.sizeColumns();
          JScrollPane scrollpane_effett_lista = new JScrollPane(table_effetti);
          scrollpane_effett_lista.setPreferredSize(new Dimension(500, 150));
          
          panel_effetti_lista.add(scrollpane_effett_lista);
          MyPanel panel_effetti_totval  = new MyPanel(panel_dati_orizz, new FlowLayout(FlowLayout.LEFT, 2, 2), "Riepilogo");
          panel_effetti_totval.setLayout(new BoxLayout(panel_effetti_totval, BoxLayout.PAGE_AXIS));
            MyPanel panel_effetti_imptot  = new MyPanel(panel_effetti_totval, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
              new MyLabel  (panel_effetti_imptot, 1, 15, "Netto da Pagare", 4, null);   
              lbl_effetti_doctot = new MyLabel  (panel_effetti_imptot, 1, 10, "", 4, Globs.LBL_BORD_2);
            MyPanel panel_effetti_ivatot   = new MyPanel(panel_effetti_totval, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
              new MyLabel  (panel_effetti_ivatot, 1, 15, "Totale Rate", 4, null); 
              lbl_effetti_pagtot  = new MyLabel  (panel_effetti_ivatot, 1, 10, "", 4, Globs.LBL_BORD_2);
            MyPanel panel_effetti_doctot   = new MyPanel(panel_effetti_totval, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
              new MyLabel  (panel_effetti_doctot, 1, 15, "Differenza", 4, null); 
              lbl_effetti_differ = new MyLabel  (panel_effetti_doctot, 1, 10, "", 4, Globs.LBL_BORD_2);
 
        MyPanel panel_effetti_riepil_vert  = new MyPanel(panel_effetti, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
        panel_effetti_riepil_vert.setLayout(new BoxLayout(panel_effetti_riepil_vert, BoxLayout.PAGE_AXIS));
          MyPanel panel_effetti_riepil_orizz  = new MyPanel(panel_effetti_riepil_vert, null, null);
          panel_effetti_riepil_orizz.setLayout(new BoxLayout(panel_effetti_riepil_orizz, BoxLayout.LINE_AXIS));
            
            
            MyPanel panel_effetti_pagamento = new MyPanel(panel_effetti_riepil_orizz, null, "Dati Pagamento");
            panel_effetti_pagamento.setLayout(new BoxLayout(panel_effetti_pagamento, BoxLayout.PAGE_AXIS));
              pnl_vett.put("pnl_descpag",new MyPanel(panel_effetti_pagamento, new FlowLayout(FlowLayout.LEFT, 2, 2), null));
                new MyLabel  (pnl_vett.get("pnl_descpag"), 1, 15, "Pagamento", 2, null);
                txt_vett.put("effett_codpag",new MyTextField(pnl_vett.get("pnl_descpag"), 10, "W010", null));
                btn_vett.put("effett_codpag",new MyButton(pnl_vett.get("pnl_descpag"), 0, 0, null, null, "Lista pagamenti", 0));
                // Unlike most lookup labels in this screen, the payment description label is held
                // in a field rather than stored under effett_codpag in lbl_vett. Code that walks
                // lbl_vett will not reach it.
                lbl_effetti_descpag = new MyLabel(pnl_vett.get("pnl_descpag"), 1, 53, "", null,  Globs.LBL_BORD_1);
              pnl_vett.put("pnl_dtdecpag",new MyPanel(panel_effetti_pagamento, new FlowLayout(FlowLayout.LEFT, 2, 2), null));
                new MyLabel  (pnl_vett.get("pnl_dtdecpag"), 1, 15, "Decorrenza Pagamento", 2, null);
                txt_vett.put("effett_dtdecpag",new MyTextField(pnl_vett.get("pnl_dtdecpag"), 12, "date", null));
              pnl_vett.put("pnl_bancheap",new MyPanel(panel_effetti_pagamento, new FlowLayout(FlowLayout.LEFT, 2, 2), null));
                new MyLabel  (pnl_vett.get("pnl_bancheap"), 1, 15, "Banca di Appoggio", null, null);
                txt_vett.put("effett_bancaapp",new MyTextField(pnl_vett.get("pnl_bancheap"), 10, "W010", null));
                btn_vett.put("effett_bancaapp",new MyButton(pnl_vett.get("pnl_bancheap"), 0, 0, null, null, "Lista Banche d'Appoggio", 0));
                MyPanel panel_bancaiban =  new MyPanel(pnl_vett.get("pnl_bancheap"), null, "");
                panel_bancaiban.setLayout(new BoxLayout(panel_bancaiban, BoxLayout.PAGE_AXIS));
                // The bank name and IBAN labels are also held in fields. effett_bancaapp has an
                // entry in btn_vett but none in lbl_vett.
                lbl_banca_desc = new MyLabel(panel_bancaiban, 1, 42, "", null,  null);
                lbl_iban_desc = new MyLabel(panel_bancaiban, 1, 42, "", null,  null);
              pnl_vett.put("pnl_abicab",new MyPanel(panel_effetti_pagamento, new FlowLayout(FlowLayout.LEFT, 2, 2), "Dati Riba"));
                new MyLabel  (pnl_vett.get("pnl_abicab"), 1, 9, "ABI / CAB", null, null);
                txt_vett.put("effett_abi", new MyTextField(pnl_vett.get("pnl_abicab"), 7, "W005", null));
                new MyLabel  (pnl_vett.get("pnl_abicab"), 1,  0, " / ", null, null);
                txt_vett.put("effett_cab", new MyTextField(pnl_vett.get("pnl_abicab"), 7, "W005", null));

                // Only effett_abi gets an entry in btn_vett; effett_cab has no button of its own.
                btn_vett.put("effett_abi",new MyButton(pnl_vett.get("pnl_abicab"), 0, 0, null, null, "Lista Codici ABI", 0));
                lbl_abicab_desc = new MyLabel(pnl_vett.get("pnl_abicab"), 1, 42, "", null,  Globs.LBL_BORD_1);

      cell_codedoc = new  MyTextField(null, 10, "W010", null);
        // The editor named cell_codedoc is bound to the effett_typepag column. effett_numrata and
        // effett_dtcontab get no editor in this method.
        table_effetti.getColumnModel().getColumn(table_effetti_model.getColIndex("effett_typepag")).setCellEditor( new MyTableTextFieldEditor(cell_codedoc));
      cell_datascad = new  MyTextField(null, 10, "date", null);
        table_effetti.getColumnModel().getColumn(table_effetti_model.getColIndex("effett_dtscaden")).setCellEditor( new MyTableTextFieldEditor(cell_datascad));        
      cell_imporata = new  MyTextField(null, 10, "-N007.N00" + Main.gv.decconto, null);
        table_effetti.getColumnModel().getColumn(table_effetti_model.getColIndex("effett_imprata")).setCellEditor( new MyTableTextFieldEditor(cell_imporata));
        
    panel_centricosto.add(Box.createRigidArea(new Dimension(0, 20)));
    MyPanel panel_dati_centricosto = new MyPanel(panel_centricosto, new FlowLayout(FlowLayout.LEFT, 2, 2), "");
    panel_dati_centricosto.setLayout(new BoxLayout(panel_dati_centricosto, BoxLayout.PAGE_AXIS));

    MyPanel panel_cencos_conti_lista = new MyPanel(panel_centricosto, new FlowLayout(FlowLayout.LEFT, 2, 2), "Lista Conti");
    panel_cencos_conti_lista.setLayout(new BoxLayout(panel_cencos_conti_lista, BoxLayout.PAGE_AXIS));

      new MyPanel(panel_cencos_conti_lista, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
      
      ListParams lp_cencos_conti = new ListParams(null);
      lp_cencos_conti.PRG_NAME    = progname;
      lp_cencos_conti.LISTNAME    = "table_cencos_conti";
      // Six parallel entries per array. This list has a single movcon_importo column, where the
      // movement list splits amounts into importo_dare and importo_avere.
      lp_cencos_conti.LARGCOLS    = new Integer[] { 60,           60,           80,               300,                   90,             110 };
      lp_cencos_conti.NAME_COLS   = new String[]  { "Mastro",     "Conto",      "Sottoconto",     "Descrizione",         "Importo",      "Tipo conto" };
      lp_cencos_conti.DATA_COLS   = new String[]  { "movcon_mastro", "movcon_conto", "movcon_sottoconto", "movcon_descsottoconto", "movcon_importo", "pconti_typeco"};
      table_cencos_conti = new MyTableInput(gl, gc, lp_cencos_conti);
      table_cencos_conti_model = new MyTableCencosContiModel(table_cencos_conti);
      table_cencos_conti_model.sizeColumns();
      JScrollPane scrollpane_cencos_conti_lista = new JScrollPane(table_cencos_conti);
      scrollpane_cencos_conti_lista.setPreferredSize(new Dimension(900, 120));
      
      panel_cencos_conti_lista.add(scrollpane_cencos_conti_lista);
    MyPanel panel_cencos_lista = new MyPanel(panel_centricosto, new FlowLayout(FlowLayout.LEFT, 2, 2), "Lista Centri di Costo");
    panel_cencos_lista.setLayout(new BoxLayout(panel_cencos_lista, BoxLayout.PAGE_AXIS));
        MyPanel panel_cencos_tasti = new MyPanel(panel_cencos_lista, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
        btn_cencos_lis = new MyButton(panel_cencos_tasti, btn_height, btn_width, "binocolo.png",        null, "Visualizza la lista dei record del dato selezionato", 30);
          btn_cencos_lis.setFocusable(false);
        btn_cencos_del = new MyButton(panel_cencos_tasti, btn_height, btn_width, "segno_meno.png",     null, "Elimina la riga selezionata",            5);
          btn_cencos_del.setFocusable(false);
        btn_cencos_add = new MyButton(panel_cencos_tasti, btn_height, btn_width, "segno_piu.png",      null, "Aggiunge una nuova riga",                3);
          btn_cencos_add.setFocusable(false);
        btn_cencos_dup = new MyButton(panel_cencos_tasti, btn_height, btn_width, "duplica2.png",       null, "Duplica la riga selezionata",           20);
          btn_cencos_dup.setFocusable(false);
        btn_cencos_up  = new MyButton(panel_cencos_tasti, btn_height, btn_width, "arrow_up.png",       null, "Sposta la riga in alto",                3);
          btn_cencos_up.setFocusable(false);
        btn_cencos_dw  = new MyButton(panel_cencos_tasti, btn_height, btn_width, "arrow_dw.png",       null, "Sposta la riga in basso",               40);
          btn_cencos_dw.setFocusable(false);
        
      ListParams lp_cencos = new ListParams(null);
      lp_cencos.PRG_NAME    = progname;
      lp_cencos.LISTNAME    = "table_cencos";
      // Six parallel entries per array. The importo cell below uses the decconto suffix like the
      // other amount fields, but without the leading "-" found on the movement, IVA and instalment
      // masks.
      lp_cencos.LARGCOLS    = new Integer[] { 70,             300,           60,              100,            90,                  90};
      lp_cencos.NAME_COLS   = new String[]  { "Codice CDC",   "Descrizione", "% Base",        "Importo",      "Inizio Competenza", "Fine Competenza" };
      lp_cencos.DATA_COLS   = new String[]  { "cencosmov_codecosto", "cencosmov_desccosto", "cencosmov_percbase", "cencosmov_importo", 
              "cencosmov_dtcompetenzaini", "cencosmov_dtcompetenzafin"};
      table_cencos = new MyTableInput(gl, gc, lp_cencos);
      table_cencos_model = new MyTableCencosModel(table_cencos);
      table_cencos_model.sizeColumns();
      JScrollPane scrollpane_cencos_lista = new JScrollPane(table_cencos);
      scrollpane_cencos_lista.setPreferredSize(new Dimension(1000, 220));
      
      panel_cencos_lista.add(scrollpane_cencos_lista);
      
      
      cell_codecosto = new  MyTextField(null, 10, "W010", null);
        table_cencos.getColumnModel().getColumn(table_cencos_model.getColIndex("cencosmov_codecosto")).setCellEditor( new MyTableTextFieldEditor(cell_codecosto));
      cell_percbase = new  MyTextField(null, 10, "N003.N003", null);
        table_cencos.getColumnModel().getColumn(table_cencos_model.getColIndex("cencosmov_percbase")).setCellEditor( new MyTableTextFieldEditor(cell_percbase));
      cell_importo  = new  MyTextField(null, 10, "N007.N00" + Main.gv.decconto, null);
        table_cencos.getColumnModel().getColumn(table_cencos_model.getColIndex("cencosmov_importo")).setCellEditor( new MyTableTextFieldEditor(cell_importo));
      cell_dtcompini  = new  MyTextField(null, 10, "date", null);
        table_cencos.getColumnModel().getColumn(table_cencos_model.getColIndex("cencosmov_dtcompetenzaini")).setCellEditor( new MyTableTextFieldEditor(cell_dtcompini));
      cell_dtcompfin  = new  MyTextField(null, 10, "date", null);
        table_cencos.getColumnModel().getColumn(table_cencos_model.getColIndex("cencosmov_dtcompetenzafin")).setCellEditor( new MyTableTextFieldEditor(cell_dtcompfin));
        
    panel_casrit.add(Box.createRigidArea(new Dimension(0, 20)));
    MyPanel panel_dati_casrit = new MyPanel(panel_casrit, new FlowLayout(FlowLayout.LEFT, 2, 2), "");
    panel_dati_casrit.setLayout(new BoxLayout(panel_dati_casrit, BoxLayout.PAGE_AXIS));

    MyPanel panel_casrit_lista = new MyPanel(panel_casrit, new FlowLayout(FlowLayout.LEFT, 2, 2), "Lista Ritenute d'Acconto e Casse Previdenziali");
    panel_casrit_lista.setLayout(new BoxLayout(panel_casrit_lista, BoxLayout.PAGE_AXIS));

      MyPanel panel_casrit_tasti = new MyPanel(panel_casrit_lista, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
      btn_casrit_lis = new MyButton(panel_casrit_tasti, btn_height, btn_width, "binocolo.png",        null, "Visualizza la lista dei record del dato selezionato", 30);
        btn_casrit_lis.setFocusable(false);
      btn_casrit_del = new MyButton(panel_casrit_tasti, btn_height, btn_width, "segno_meno.png",     null, "Elimina la riga selezionata",            5);
        btn_casrit_del.setFocusable(false);
      btn_casrit_dup = new MyButton(panel_casrit_tasti, btn_height, btn_width, "duplica2.png",       null, "Duplica la riga selezionata",           20);
        btn_casrit_dup.setFocusable(false);
      // Withholding rows and pension-fund rows share one list, so each kind has its own add button
      // instead of the single add button the other lists use.
      btn_casrit_addrit = new MyButton(panel_casrit_tasti, 1, 20, "segno_piu.png",   "Ritenuta d'Acconto", "Aggiunge una nuova riga per ritenuta d'acconto",                3);
        btn_casrit_addrit.setFocusable(false);
      btn_casrit_addcas = new MyButton(panel_casrit_tasti, 1, 20, "segno_piu.png",   "Cassa Previdenziale", "Aggiunge una nuova riga per cassa previdenziale",                3);
        btn_casrit_addcas.setFocusable(false);
      btn_casrit_up  = new MyButton(panel_casrit_tasti, btn_height, btn_width, "arrow_up.png",       null, "Sposta la riga in alto",                3);
        btn_casrit_up.setFocusable(false);
      btn_casrit_dw  = new MyButton(panel_casrit_tasti, btn_height, btn_width, "arrow_dw.png",       null, "Sposta la riga in basso",               40);
        btn_casrit_dw.setFocusable(false);
        
      ListParams lp_casrit = new ListParams(null);
      lp_casrit.PRG_NAME    = progname;
      lp_casrit.LISTNAME    = "table_casrit";
      // Ten parallel entries per array. Editors are attached below only to code, percimp, imponib,
      // aliqimp, importo, causpagrit and aliqiva. typemov, desc and imposta get no editor in this
      // method.
      lp_casrit.LARGCOLS    = new Integer[] { 110,               70,              250,            65,               75,            55,         75,               75,               75,                 90};
      lp_casrit.NAME_COLS   = new String[]  { "Tipo Movimento",  "Codice",        "Descrizione",  "% Imponibile",   "Imponibile",  "% Base",   "Importo",        "Caus.Pag.Rit.",  "Codice IVA",       "Totale Imposta" };
      lp_casrit.DATA_COLS   = new String[]  { "casritmov_typemov", "casritmov_code", "casritmov_desc", "casritmov_percimp", "casritmov_imponib", "casritmov_aliqimp", "casritmov_importo", "casritmov_causpagrit", "casritmov_aliqiva", "casritmov_imposta"};
      table_casrit = new MyTableInput(gl, gc, lp_casrit);
      table_casrit_model = new MyTableCasritModel(table_casrit);
      table_casrit_model.sizeColumns();
      JScrollPane scrollpane_casrit_lista = new JScrollPane(table_casrit);
      scrollpane_casrit_lista.setPreferredSize(new Dimension(1100, 220));
      
      panel_casrit_lista.add(scrollpane_casrit_lista);

      cell_casrit_code = new  MyTextField(null, 10, "W010", null);
        table_casrit.getColumnModel().getColumn(table_casrit_model.getColIndex("casritmov_code")).setCellEditor( new MyTableTextFieldEditor(cell_casrit_code));
      cell_casrit_percimp = new  MyTextField(null, 10, "N003.N003", null);
        table_casrit.getColumnModel().getColumn(table_casrit_model.getColIndex("casritmov_percimp")).setCellEditor( new MyTableTextFieldEditor(cell_casrit_percimp));
      cell_casrit_imponib  = new  MyTextField(null, 10, "N007.N00" + Main.gv.decconto, null);
        table_casrit.getColumnModel().getColumn(table_casrit_model.getColIndex("casritmov_imponib")).setCellEditor( new MyTableTextFieldEditor(cell_casrit_imponib));
      cell_casrit_aliqimp = new  MyTextField(null, 10, "N003.N003", null);
        table_casrit.getColumnModel().getColumn(table_casrit_model.getColIndex("casritmov_aliqimp")).setCellEditor( new MyTableTextFieldEditor(cell_casrit_aliqimp));
      cell_casrit_importo  = new  MyTextField(null, 10, "N007.N00" + Main.gv.decconto, null);
        table_casrit.getColumnModel().getColumn(table_casrit_model.getColIndex("casritmov_importo")).setCellEditor( new MyTableTextFieldEditor(cell_casrit_importo));
      cell_casrit_causpag  = new  MyTextField(null, 10, "W010", null);
        table_casrit.getColumnModel().getColumn(table_casrit_model.getColIndex("casritmov_causpagrit")).setCellEditor( new MyTableTextFieldEditor(cell_casrit_causpag));
      cell_casrit_aliqiva  = new  MyTextField(null, 10, "W010", null);
        table_casrit.getColumnModel().getColumn(table_casrit_model.getColIndex("casritmov_aliqiva")).setCellEditor( new MyTableTextFieldEditor(cell_casrit_aliqiva));
        
      MyPanel panel_totritcas = new MyPanel(panel_casrit, new FlowLayout(FlowLayout.RIGHT, 2, 2), "Riepilogo");
      MyPanel panel_totrit = new MyPanel(panel_totritcas, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
      new MyLabel  (panel_totrit, 1, 0, "Totale Ritenute", null, null);
      lbl_riep_totrit = new MyLabel  (panel_totrit, 1, 10, "", 4, Globs.LBL_BORD_2);
      MyPanel panel_totcas = new MyPanel(panel_totritcas, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
      new MyLabel  (panel_totcas, 1, 0, "Totale Casse Prev.", null, null);
      lbl_riep_totcas = new MyLabel  (panel_totcas, 1, 10, "", 4, Globs.LBL_BORD_2);

    
    // Focus starts on the registration date, the first field of the key panel.
    baseform.setFirstKeyFocus(txt_vett.get("regcon_date"));
   
  }
  
  /**
   * Teardown runs only while the toolbar exit button is enabled. When it is disabled, the call
   * returns without closing the dialog or tab, without releasing the connection and without
   * finalizing the form. Every release step sits inside that check, so anything added here that
   * must always run has to go outside it.
   */
  @Override
  public void finalize() {
    if (baseform.getToolBar().btntb_exit.isEnabled()) {
      // The class test is exact: only a plain JDialog is disposed here. A subclass of JDialog, a
      // JFrame or any other window takes the else branch, and the context panel is removed from
      // Main.tabprog instead. getTopLevelAncestor() returns null when context is not inside any
      // window, so context must still be attached to its window when this runs.
      if (context.getTopLevelAncestor().getClass() == JDialog.class) {
        ((JDialog)context.getTopLevelAncestor()).dispose();
      }
      else {
        // Only this branch touches Main.tabprog. The dialog branch above disposes the window and
        // leaves the tab container as it is.
        Main.tabprog.remove(this.context);
      }
      System.out.println("Uscita " + gl.applic);
      // The connection is handed to Globs.DB.disconnetti before baseform.finalize() is called, so
      // whatever the form does during its own teardown happens after conn has been released.
      Globs.DB.disconnetti(conn, false);
      if (baseform != null) {
        baseform.finalize();
      }
    }
  }


/**
 * Listener dei bottoni della toolbar
 */

private class TBListener implements ActionListener
{ 	
  /**
   * Pending cell edits are closed first so the table models hold the typed values before any
   * action reads them.
   */
  @Override
  public void actionPerformed(ActionEvent event) 
	{
	  // Se sta editando una cella chiude l'editor
	  if (table_movcon.isEditing() &&  table_movcon.getCellEditor() != null) 
	  {
		  // A combo editor is cancelled, which discards its pending choice. Other editors are
		  // stopped, which commits their value.
		  if (table_movcon.getCellEditor() instanceof MyTableComboEditor)
			  table_movcon.getCellEditor().cancelCellEditing();
		  else
		  {
			  table_movcon.getCellEditor().stopCellEditing();
		  }	  
	  }
	  // The other tables are stopped whenever they have an editor, not only while editing.
	  if (table_ivamov.getCellEditor() != null)
		  table_ivamov.getCellEditor().stopCellEditing();
	  if (table_effetti.getCellEditor() != null)
		  table_effetti.getCellEditor().stopCellEditing();
	  if (table_cencos.getCellEditor() != null)
		  table_cencos.getCellEditor().stopCellEditing();
	  
	  // A new or duplicated registration has no printed VAT rows or linked securities, so both
	  // flags start false.
	  if (event.getSource() == baseform.getToolBar().btntb_nuovo_pers || event.getSource() == baseform.getToolBar().btntb_duplica_pers)
	  {
		  check_ivabollato = false;
		  check_titposs = false;
		  
		  txt_vett.get("regcon_date").setMyText(Globs.getCurrDateTime(Globs.DATE_VIS,0,true));
		  if (!SAVE_LASTDATE.isEmpty())  txt_vett.get("regcon_date").setMyText(SAVE_LASTDATE);

		  
		  // Duplicate clears the number so the copy does not carry the source one.
		  if (event.getSource() == baseform.getToolBar().btntb_duplica_pers) txt_vett.get("regcon_num").setMyText("");
		  
		  // The payment code is reset only on New. Duplicate keeps it.
		  if (event.getSource() == baseform.getToolBar().btntb_nuovo_pers)  EFFETT_CODPAG = Globs.DEF_STRING;
		  
		  // Preimposta la causale: da fatture elettroniche (felregcon) oppure quella predefinita dell'utente
		  if (arcfel != null)
		  {
			  	// The causale comes from the felregcon mapping for the invoice's subject and
			  	// document type. Without a mapping the field is left as it is.
			  	MyHashMap felregcon = DatabaseActions.getMyHashMapFromRS(Felregcon.findrecord(conn, arcfel.getInt("arcfel_clifortype"), arcfel.getInt("arcfel_cliforcode"), arcfel.getString("arcfel_doctype")));
				if (felregcon != null)
					txt_vett.get("regcon_causconta").setText(felregcon.getString("felregcon_causcon"));
		  }
		  else
		  if (abilcaus != null && !Globs.checkNullEmpty(abilcaus.get(0).getString("abilcaus_causpredef")))
		  {
			  txt_vett.get("regcon_causconta").setText(abilcaus.get(0).getString("abilcaus_causpredef"));
		  }  
	  }
	  else
	  if (event.getSource() == baseform.getToolBar().btntb_checknew_pers)
	  {
		  try
		  {
			  // docxml is rebuilt from the stored XML bytes on every pass. A parse error goes to
			  // the general catch below.
			  docxml = null;
			  if (arcfel != null)
			  {
				  docxml = (FatturaElettronicaType) fattel.unmarshallXml(arcfel.getBytes("arcfel_xmlfile"));
			  }
			  if (!baseform.getToolBar().check_duplica) // Se è in duplica ha già settato i campi
			  {
				  txt_vett.get("regcon_dtcompetenza").setMyText(txt_vett.get("regcon_date").getDateDB());
				  txt_vett.get("ivamov_dateregiva").setMyText(txt_vett.get("regcon_date").getDateDB());
				  
				  // Se è una fattura elettronica mette la data dell'sdi
				  if (arcfel != null)
				  {
					  // Only the first 10 characters are kept, the date part of a date-time value.
					  // A null or empty date leaves the VAT date equal to the registration date.
					  String sdixmldate = arcfel.getDateDB("arcfel_sdixmldate");
					  if (sdixmldate != null) sdixmldate = sdixmldate.substring(0, 10);
					  if (!Globs.checkNullEmptyDate(sdixmldate))
						  txt_vett.get("ivamov_dateregiva").setMyText(sdixmldate);
				  }
				  
				  // A non-zero causcon_abildoc enables the document fields. With an e-invoice,
				  // document date, number and group come from arcfel and are copied into the
				  // reference fields. Otherwise the document date is the registration date and the
				  // number is proposed for the code.
				  if (!gestcon.causcon.getInt("causcon_abildoc").equals(0))
				  {
					  txt_vett.get("regcon_doccode").setMyText(gestcon.causcon.getString("causcon_doccode"));
					  if (docxml != null && arcfel != null)
					  {  
						  txt_vett.get("regcon_docdate").setMyText(arcfel.getString("arcfel_docdate"));
					  	  txt_vett.get("regcon_docnum").setText(arcfel.getString("arcfel_docnum"));
					  	  txt_vett.get("regcon_docgroup").setText(arcfel.getString("arcfel_docgroup"));
					  	  
					  	  txt_vett.get("regcon_rifdocdate").setMyText(txt_vett.get("regcon_docdate").getText());
					  	  txt_vett.get("regcon_rifdocnum").setText(txt_vett.get("regcon_docnum").getText());
					  	  txt_vett.get("regcon_rifdocgroup").setText(txt_vett.get("regcon_docgroup").getText());
					  }
					  else
					  {
						  txt_vett.get("regcon_docdate").setMyText(txt_vett.get("regcon_date").getDateDB());
						  aggiorna_numprotdoc(txt_vett.get("regcon_doccode").getText(), txt_vett.get("regcon_docdate").getDateDB(), txt_vett.get("regcon_docnum"), false);
					  }
				  }
	  
				  if (!gestcon.causcon.getInt("causcon_abilrifdoc").equals(0))
					  txt_vett.get("regcon_rifdoccode").setMyText(txt_vett.get("regcon_doccode").getText());
				   
				  txt_vett.get("regcon_codregiva").setMyText(gestcon.causcon.getString("causcon_codregiva"));
	  			  aggiorna_numprotdoc(txt_vett.get("regcon_codregiva").getText(), txt_vett.get("regcon_date").getDateDB(), txt_vett.get("regcon_numregiva"), false);
	  			   			
				  // Movimenti predefiniti dalla causale
				  if (gestcon != null && gestcon.causcon != null)
				  {
					  try
					  {
						  // Default journal rows are appended in a fixed order: debit account,
						  // credit account, subject, goods counterpart, then the document's goods
						  // counterparts. Later steps depend on this order. The first row that is
						  // not an account (tipoconto 2) is taken as the subject row, and the row
						  // flagged "check_merci" is where the pension fund contribution is taken
						  // off. Globs.DEF_INT in the mastro field means "no account".
						  if (!gestcon.causcon.getInt("causcon_contrdare_mm").equals(Globs.DEF_INT))
						  {
							  ResultSet pconti = Pconti.findrecord(conn, gestcon.causcon.getInt("causcon_contrdare_mm"), gestcon.causcon.getInt("causcon_contrdare_cc"), gestcon.causcon.getInt("causcon_contrdare_ss"), null);
							  if (pconti != null)
							  {  
								  table_movcon_model.addRow(false, null, 2, pconti); // tipo 2 = conto
								  pconti.close();
							  }
						  }
						  if (!gestcon.causcon.getInt("causcon_contravere_mm").equals(Globs.DEF_INT))
						  {
							  ResultSet pconti = Pconti.findrecord(conn, gestcon.causcon.getInt("causcon_contravere_mm"), gestcon.causcon.getInt("causcon_contravere_cc"), gestcon.causcon.getInt("causcon_contravere_ss"), null);
							  if (pconti != null)
							  {  
								  table_movcon_model.addRow(false, null, 2, pconti); // tipo 2 = conto
								  pconti.close();
							  }  
						  }
						  boolean check_contrmerci = false; // contropartita merci presa dal soggetto
						  if (!gestcon.causcon.getInt("causcon_typesogg").equals(0) && !gestcon.causcon.getInt("causcon_cliforcode").equals(Globs.DEF_INT))
						  {
							  // causcon_typesogg 2 maps to tipoconto 1. Any other non-zero value
							  // maps to 0. The same value is used both to look up the clifor
							  // record and as the row type.
							  Integer movcon_tipoconto = 0;
							  if (gestcon.causcon.getInt("causcon_typesogg") == 2) movcon_tipoconto = 1;
							  // Soggetto indicato dalla causale contabile
							  ResultSet clifor = Clifor.findrecord(conn, movcon_tipoconto, gestcon.causcon.getInt("causcon_cliforcode"));
							  if (clifor != null)
							  {
								  table_movcon_model.addRow(false, null, movcon_tipoconto, clifor);
								  // Contropartita merci del soggetto (se definita)
								  if (clifor.getInt("clifor_contrpar_mm") != 0)
								  {
									  ResultSet pconti = Pconti.findrecord(conn, clifor.getInt("clifor_contrpar_mm"), clifor.getInt("clifor_contrpar_cc"), clifor.getInt("clifor_contrpar_ss"), null);
									  if (pconti != null)
									  {
										  table_movcon_model.addRow(false, null, 2, pconti);
										  // This relies on addRow appending to
										  // gestcon.vett_movcon, so the last element is the row
										  // just added. The flag is read later to find the goods
										  // counterpart row.
										  gestcon.vett_movcon.get(gestcon.vett_movcon.size() - 1).put("check_merci", true); // marco la riga di contropartita merci
										  check_contrmerci = true;
										  pconti.close();
									  }
								  }  
								  clifor.close();
							  }
						  }  
						  
						  // The causale's own goods counterpart is used only when the subject
						  // supplied none, so at most one of the two is added and flagged.
						  if (!check_contrmerci && !gestcon.causcon.getInt("causcon_contrmerci_mm").equals(0)) // Contropartita merci della causale
						  {  
							  ResultSet pconti = Pconti.findrecord(conn, gestcon.causcon.getInt("causcon_contrmerci_mm"), gestcon.causcon.getInt("causcon_contrmerci_cc"), gestcon.causcon.getInt("causcon_contrmerci_ss"), null);
							  if (pconti != null)
							  {
								  table_movcon_model.addRow(false, null, 2, pconti);
								  gestcon.vett_movcon.get(gestcon.vett_movcon.size() - 1).put("check_merci", true); // marco la riga di contropartita merci
								  pconti.close();
							  }  
						  }
						  
						  // Senza registro iva aggiunge le contropartite merci del documento
						  if (gestcon.tabregiva == null && gestcon.tabdoc != null)
						  {
							  ArrayList<MyHashMap> vett_contrmerci = GlobsBase.getContrMerci(conn, gestcon.tabdoc);
							  if (vett_contrmerci != null)
							  {
								  for (int x=0;x<vett_contrmerci.size();x++)
								  {	
									  if (!vett_contrmerci.get(x).getInt("contrmerci_mm").equals(0))
									  {
										  ResultSet pconti = Pconti.findrecord(conn, vett_contrmerci.get(x).getInt("contrmerci_mm"), vett_contrmerci.get(x).getInt("contrmerci_cc"), vett_contrmerci.get(x).getInt("contrmerci_ss"), null);
										  if (pconti != null)
										  {
											  table_movcon_model.addRow(false, null, 2, pconti);
											  pconti.close();
										  }  
									  }	  
								  }	  
							  }	  			
						  }
					  } 
					  catch (SQLException e)
					  {
						  // SQL errors are only printed. The form keeps whatever default rows were
						  // already added.
						  e.printStackTrace();
					  }	  			  
				  }
			  }
			  settaText(null);
				
			  if (gestcon.tabregiva != null) 
			  {  
				  // With deferred settlement (tabregiva_liquidiff) the VAT date moves forward 1
				  // month when azienda_liqiva is 0 and 3 months when it is 1. Other values keep
				  // the registration date. Calendar.add clamps to month end, so January 31 plus
				  // one month gives the last day of February.
				  if (gestcon.tabregiva.getBoolean("tabregiva_liquidiff"))
				  { 
					   	Calendar tmpdate = Globs.chartocalendar(txt_vett.get("regcon_date").getDateDB());
						if (tmpdate != null)
						{  
							if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0))
								tmpdate.add(Calendar.MONTH, 1);
							else
							if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1))
								tmpdate.add(Calendar.MONTH, 3);
							txt_vett.get("ivamov_dateregiva").setMyText(Globs.calendartochar(tmpdate, Globs.DATE_DBS, Globs.TYPE_DATE));
						}	
				  }
				  // Focus is placed only when no e-invoice is loaded. With one, the rows are
				  // filled below.
				  if (docxml == null)
				  {	  
					  if (!gestcon.causcon.getInt("causcon_abildoc").equals(0))
					  {
						  if (txt_vett.get("regcon_doccode").getText().isEmpty())
							  baseform.setFocus((Component)txt_vett.get("regcon_doccode"));
						  else
							  baseform.setFocus((Component)txt_vett.get("regcon_docdate"));
					  }
					  else
					  if (!gestcon.causcon.getInt("causcon_abilrifdoc").equals(0) && txt_vett.get("regcon_rifdocnum").getInt().equals(Globs.DEF_INT))
						  baseform.setFocus((Component)txt_vett.get("regcon_rifdocnum"));
					  else
						  baseform.setFocus(txt_iva_totreg); // va sulla registrazione IVA
				  }  
			  }
			  else
			  {	  
				  // Without a VAT register, focus goes to the first empty required number.
				  // Otherwise it goes to the amount column of row 0 that matches the account the
				  // causale fills.
				  if (!gestcon.causcon.getInt("causcon_abildoc").equals(0) && txt_vett.get("regcon_docnum").getInt().equals(Globs.DEF_INT))
					  baseform.setFocus((Component)txt_vett.get("regcon_docnum"));
				  else
				  if (!gestcon.causcon.getInt("causcon_abilrifdoc").equals(0) && txt_vett.get("regcon_rifdocnum").getInt().equals(Globs.DEF_INT))
					  baseform.setFocus((Component)txt_vett.get("regcon_rifdocnum"));
				  else
				  if (!gestcon.causcon.getInt("causcon_contrdare_mm").equals(Globs.DEF_INT)) // Conto del Dare compilato: va sulla colonna dare
					  table_movcon_model.setSelectedCell(0, table_movcon_model.getColIndex("importo_dare"), true);
				  else
				  if (!gestcon.causcon.getInt("causcon_contravere_mm").equals(Globs.DEF_INT)) // Conto dell'Avere compilato: va sulla colonna avere
					  table_movcon_model.setSelectedCell(0, table_movcon_model.getColIndex("importo_avere"), true);
			  }  
			  
			  // Fatture Elettroniche: importi totali, righe iva, ritenute e casse previdenziali
			  if (docxml != null)
			  {	  
				  // Se il file xml ha più di un body, prende quello con data e numero (o gruppo) del documento
				  FatturaElettronicaBodyType fattbody = null;
				  // With several bodies in the file, the first body whose date matches
				  // arcfel_docdate and whose number matches either arcfel_docnum or
				  // arcfel_docgroup is used.
				  if (docxml.getFatturaElettronicaBody().size() > 1)
				  {	  
					  for (int x=0;x<docxml.getFatturaElettronicaBody().size();x++)
					  {
						  // The XML date is formatted with Fattel.dateadp so it compares as text
						  // with the DB form returned by getDateDB.
						  String fteldat = Fattel.dateadp.marshal(docxml.getFatturaElettronicaBody().get(x).getDatiGenerali().getDatiGeneraliDocumento().getData());
						  String ftelnum = docxml.getFatturaElettronicaBody().get(x).getDatiGenerali().getDatiGeneraliDocumento().getNumero();
						  
						  if (fteldat.equals(arcfel.getDateDB("arcfel_docdate")) && 
							 (ftelnum.equals(arcfel.getString("arcfel_docnum"))   || 
					          ftelnum.equals(arcfel.getString("arcfel_docgroup"))   ))
						  {
							fattbody = docxml.getFatturaElettronicaBody().get(x);
							break;
						  }	 
					  }	  
				  }
				  else
				  {
					  fattbody = docxml.getFatturaElettronicaBody().get(0);
				  }	  
				  
				  // Two totals are kept. imptotdoc is shown to the operator and is made positive
				  // for TD_04 credit notes. imptotdoc_sign keeps the sign from the XML and
				  // decides, further on, whether VAT row amounts are flipped.
				  Double imptotdoc = Globs.DEF_DOUBLE; 			// importo totale documento (senza segno per le note di credito)
				  Double imptotdoc_sign = Globs.DEF_DOUBLE; 	// importo totale documento con segno
				  
				  // Without ImportoTotaleDocumento the total is rebuilt from the summary lines:
				  // taxable amount plus tax, except that tax with EsigibilitaIVA S is left out.
				  // Example: 100 + 22 ordinary and 50 + 11 split payment give 100 + 22 + 50 = 172.
				  if (fattbody.getDatiGenerali().getDatiGeneraliDocumento().getImportoTotaleDocumento() == null)
				  {	  
					  // Importo totale documento calcolato dai riepiloghi
					  for (int numriep=0;numriep<fattbody.getDatiBeniServizi().getDatiRiepilogo().size();numriep++)
					  {	 
						  Double imponib = (fattbody.getDatiBeniServizi().getDatiRiepilogo().get(numriep).getImponibileImporto()).doubleValue();
						  Double imposta = (fattbody.getDatiBeniServizi().getDatiRiepilogo().get(numriep).getImposta()).doubleValue();
						  
						  imptotdoc = imptotdoc + imponib;
						  imptotdoc_sign = imptotdoc_sign + imponib;
						  
						  // Con esigibilità split payment l'imposta non entra nel totale
						  if (fattbody.getDatiBeniServizi().getDatiRiepilogo().get(numriep).getEsigibilitaIVA() != EsigibilitaIVAType.S)
						  {
							  imptotdoc = imptotdoc + imposta;
							  imptotdoc_sign = imptotdoc_sign + imposta;
						  }	  	  
					  }	  
				  }
				  else
				  {  
					  imptotdoc = fattbody.getDatiGenerali().getDatiGeneraliDocumento().getImportoTotaleDocumento().doubleValue();
					  imptotdoc_sign = fattbody.getDatiGenerali().getDatiGeneraliDocumento().getImportoTotaleDocumento().doubleValue();
					  // For a TD_04 with a negative declared total, only the unsigned total is
					  // flipped. Example: -122 gives imptotdoc 122 and imptotdoc_sign -122.
					  if (fattbody.getDatiGenerali().getDatiGeneraliDocumento().getTipoDocumento().equals(TipoDocumentoType.TD_04) && fattbody.getDatiGenerali().getDatiGeneraliDocumento().getImportoTotaleDocumento().doubleValue() < 0D) 
						  imptotdoc = imptotdoc * -1D; // senza segno se è una nota di credito
				  }	  	  
				  
				  // This second check covers totals rebuilt from the summaries. A total already
				  // flipped above is positive, so it is not flipped back.
				  if (fattbody.getDatiGenerali().getDatiGeneraliDocumento().getTipoDocumento().equals(TipoDocumentoType.TD_04) && imptotdoc.compareTo(Globs.DEF_DOUBLE) < 0) 
					  imptotdoc = imptotdoc * -1D; // senza segno se è una nota di credito
				  
				  txt_iva_totreg.setText(String.valueOf(imptotdoc));
				  
				  for (int numriep=0;numriep<fattbody.getDatiBeniServizi().getDatiRiepilogo().size();numriep++)
				  {	  
					  DatiRiepilogoType rigaiva = fattbody.getDatiBeniServizi().getDatiRiepilogo().get(numriep);
					  if (rigaiva != null)
					  {	  
						  Double aliqiva = rigaiva.getAliquotaIVA().doubleValue();
						  
						  // A fresh DatabaseActions is used for each summary line so where clauses
						  // do not carry over.
						  DatabaseActions tab = new DatabaseActions(context, conn, "tabiva", gl.applic, true, false, false);
						  ResultSet tabiva = null;
						  
						  // Cerca prima l'aliquota nelle associazioni della tabella felregcon (voci "percentuale=natura=codice" separate da "~")
						  MyHashMap felregcon = DatabaseActions.getMyHashMapFromRS(Felregcon.findrecord(conn, arcfel.getInt("arcfel_clifortype"), arcfel.getInt("arcfel_cliforcode"), arcfel.getString("arcfel_doctype")));
						  if (felregcon != null)
						  {
							  // felregcon_aliqiva holds entries "percentage=natura=tabiva code"
							  // separated by "~", for example "22==C22~0=N6.3=R63". An empty
							  // middle part stands for "no natura". The -1 limit keeps trailing
							  // empty parts. The first entry that matches wins.
							  String[] aliqiva_vett = felregcon.getString("felregcon_aliqiva").split("~", -1);
							  if (aliqiva_vett.length > 0)
							  {
								  for (int x=0;x<aliqiva_vett.length;x++)
								  {  
									  String aliqiva_vals[] = aliqiva_vett[x].split("=", -1);
									  // For a natura starting with N6, only the natura text is
									  // compared (ignoring case) and the percentage is ignored.
									  // This lets a reverse-charge row at 0% pick the mapped code.
									  if (rigaiva.getNatura() != null && rigaiva.getNatura().value().startsWith(NaturaType.N_6.value()) && aliqiva_vals[1].equalsIgnoreCase(rigaiva.getNatura().value())) // Con natura N6 (reverse charge) non controlla la percentuale
									  {												  
										  tab.where.put("tabiva_code", aliqiva_vals[2]);
										  tabiva = tab.select();
										  break;
									  }
									  else
									  {	 
										  String strnatura = Globs.DEF_STRING;
										  if (rigaiva.getNatura() != null)
											  strnatura = rigaiva.getNatura().value();
										  // For other rows, both the percentage (exact Double
										  // equality after chartodouble) and the natura must
										  // match. A row with no natura matches only entries with
										  // an empty natura part.
										  if (aliqiva.equals(Globs.chartodouble(aliqiva_vals[0])) && aliqiva_vals[1].equalsIgnoreCase(strnatura))
										  {	  
											  tab.where.put("tabiva_code", aliqiva_vals[2]);
											  tabiva = tab.select();
											  break;
										  }			  
									  }	  
								  }
							  }  
						  }	  
						  
						  // Se non l'ha trovata in felregcon cerca per percentuale e natura
						  if (tabiva == null)
						  {
							  tab = new DatabaseActions(context, conn, "tabiva", gl.applic, true, false, false);
							  tab.where.put("tabiva_percaliq", aliqiva);
							  if (rigaiva.getNatura() != null)
								  tab.where.put("tabiva_naturaiva", rigaiva.getNatura().value());
							  else
								  tab.where.put("tabiva_naturaiva", Globs.DEF_STRING);
							  tabiva = tab.select();
							  
							  // Con natura N6 (reverse charge) fa scegliere all'operatore un'aliquota di natura N6
							  if (tabiva == null && rigaiva.getNatura() != null && rigaiva.getNatura().value().startsWith(NaturaType.N_6.value()))
							  {
								  ListParams lp = new ListParams("tabiva");
								  lp.WHERE = lp.WHERE.concat(" @AND tabiva_naturaiva LIKE '" + NaturaType.N_6.value() + "%'"); 
								  
								  HashMap<String, String> valoresel = Tabiva.lista(conn, gl.applic, "Seleziona un aliquota IVA di Natura N6 (Reverse Charge)", lp);
								  if (valoresel.size() != 0)
								  {
									  tab = new DatabaseActions(context, conn, "tabiva", gl.applic, true, false, false);
									  tab.where.put("tabiva_code", valoresel.get("tabiva_code"));
									  tabiva = tab.select();
								  }	  
							  }	  
						  }	

						  if (tabiva != null)
						  {	  
							  	Double imponib = rigaiva.getImponibileImporto().doubleValue();
							  	Double imposta = rigaiva.getImposta().doubleValue();
							  	
							  	// The sign is removed only on TD_04 documents whose signed total
							  	// is negative. Even then, only negative row amounts change (-100
							  	// becomes 100). Positive rows on the same document are left as
							  	// they are.
							  	if (fattbody.getDatiGenerali().getDatiGeneraliDocumento().getTipoDocumento().equals(TipoDocumentoType.TD_04) && imptotdoc_sign.compareTo(Globs.DEF_DOUBLE) < 0) 
									if (imponib.compareTo(Globs.DEF_DOUBLE) < 0) imponib = imponib * -1D; // senza segno se è una nota di credito
							  	
							  	if (fattbody.getDatiGenerali().getDatiGeneraliDocumento().getTipoDocumento().equals(TipoDocumentoType.TD_04) && imptotdoc_sign.compareTo(Globs.DEF_DOUBLE) < 0) 
									if (imposta.compareTo(Globs.DEF_DOUBLE) < 0) imposta = imposta * -1D; // senza segno se è una nota di credito
							  	
							  	int typealiq = tabiva.getInt("tabiva_typealiq");
							  	
							  	table_ivamov_model.addRow(null, tabiva);
							  	table_ivamov_model.setValueAt(imponib, table_ivamov.getRowCount()-1, table_ivamov_model.getColIndex("ivamov_imponibile"));
							  	
							  	// Se l'imposta calcolata non coincide con quella dell'xml, mette quella dell'xml e ricalcola i movimenti
							  	if (typealiq != 2 && !((Double) table_ivamov_model.getValueAt(table_ivamov.getRowCount()-1, table_ivamov_model.getColIndex("ivamov_imposta"))).equals(imposta))
							  	{	
							  		table_ivamov_model.setValueAt(imposta, table_ivamov.getRowCount()-1, table_ivamov_model.getColIndex("ivamov_imposta"));
							  		gestcon.calcola_movcon_righeiva(arcfel, docxml);
							  	}	
						  }	
						  else
						  {
							  String natura = "Nessuna";
							  if (rigaiva.getNatura() != null) natura = rigaiva.getNatura().value();
							  Globs.mexbox(context, "Attenzione", "Non è stata trovata un aliquota IVA corrispondente alla fattura elettronica.\n\nPercentuale IVA: "+aliqiva+"%\nNatura: "+natura+"\n\nLa riga IVA dovrà essere inserita manualmente.", JOptionPane.WARNING_MESSAGE);
							  
							  // An empty VAT row is added so the count of rows still follows the
							  // XML summaries. The operator fills it in by hand.
							  table_ivamov_model.addRow(null, null); // riga vuota da compilare a mano
							  if (table_ivamov.isEditing() && table_ivamov.getCellEditor() != null) table_ivamov.getCellEditor().stopCellEditing();
						  }	  
					  }	  
				  }	  
				
				  // Only the first non-account row is treated as the subject. Its sottoconto is
				  // replaced with the invoice's clifor code. If there is none, rowsogg stays -1
				  // and the withholding is not subtracted from any subject row.
				  int rowsogg = -1; // riga del soggetto
				  for (int x=0;x<gestcon.vett_movcon.size();x++)
				  {			  
					  MyHashMap row = table_movcon_model.getRowAt(x);
					  if (!row.getInt("movcon_tipoconto").equals(2))
					  {	  
						  rowsogg = x;
						  break;
					  }	  
				  }
				  if (rowsogg != -1) table_movcon_model.setValueAt(arcfel.getInt("arcfel_cliforcode"), rowsogg, table_movcon_model.getColIndex("movcon_sottoconto")); // Metto il soggetto della fattura
				  
				  // Ritenute e casse previdenziali (solo se abilitate dalla causale)
				  if (!gestcon.causcon.getInt("causcon_abilritacc").equals(0))
				  {
					  if (fattbody.getDatiGenerali().getDatiGeneraliDocumento() != null)
					  {	  
						  List<DatiRitenutaType> vettrit = fattbody.getDatiGenerali().getDatiGeneraliDocumento().getDatiRitenuta();
						  if (vettrit != null)
						  {	  
							  for (int numrit=0;numrit<vettrit.size();numrit++)
							  {
								  // Withholding codes come from casrittab on the general database
								  // connection, not the company one. The search is first by
								  // e-invoice code and percentage, then by code alone.
								  DatabaseActions tab = new DatabaseActions(context, Globs.DB.CONN_DBGEN, "casrittab", gl.applic, true, false, false);
								  tab.where.put("casrittab_ftelcode", vettrit.get(numrit).getTipoRitenuta().value());
								  tab.where.put("casrittab_aliqimpdef", vettrit.get(numrit).getAliquotaRitenuta().doubleValue());
								  ResultSet casrittab = tab.select();
								  if (casrittab == null)
								  {
									  tab = new DatabaseActions(context, Globs.DB.CONN_DBGEN, "casrittab", gl.applic, true, false, false);
									  tab.where.put("casrittab_ftelcode", vettrit.get(numrit).getTipoRitenuta().value());
									  casrittab = tab.select(); // se non lo trova per codice e percentuale, prova per solo codice
								  }
								  if (casrittab != null)
								  {
									  table_casrit_model.addRow(null, casrittab, null);
									  
									  // The XML percentage is written only when the casrittab row
									  // has none (Globs.DEF_DOUBLE). A percentage already on the
									  // code is kept.
									  if (table_casrit_model.getValueAt(table_casrit_model.getRowCount()-1, table_casrit_model.getColIndex("casritmov_aliqimp")).equals(Globs.DEF_DOUBLE)) // Percentuale non presente nella riga casrittab
										  table_casrit_model.setValueAt(vettrit.get(numrit).getAliquotaRitenuta().doubleValue(), table_casrit_model.getRowCount()-1, table_casrit_model.getColIndex("casritmov_aliqimp"));
									  
									  table_casrit_model.setValueAt(vettrit.get(numrit).getImportoRitenuta().doubleValue(), table_casrit_model.getRowCount()-1, table_casrit_model.getColIndex("casritmov_importo"));
									  
									  // Causale Pagamento (Modello CU)
									  if (vettrit.get(numrit).getCausalePagamento() != null)
										  table_casrit_model.setValueAt(vettrit.get(numrit).getCausalePagamento().value(), table_casrit_model.getRowCount()-1, table_casrit_model.getColIndex("casritmov_causpagrit"));
									  
									  
									  if (casrittab.getInt("casrittab_contrpar_ss") != Globs.DEF_INT) // Conto di contropartita della ritenuta: lo aggiunge ai movimenti contabili
									  {	  
										  ResultSet pconti = Pconti.findrecord(conn, casrittab.getInt("casrittab_contrpar_mm"), casrittab.getInt("casrittab_contrpar_cc"), casrittab.getInt("casrittab_contrpar_ss"), null);
										  if (pconti != null)
										  {  
											  table_movcon_model.addRow(false, null, 2, pconti);
											  pconti.close();
											  
											  // The withholding's counterpart column depends on
											  // the register type and on whether tabdoc_typedoc is
											  // 7. Type 1 with 7 gives debit, type 1 otherwise
											  // credit, type 0 with 7 credit, type 0 otherwise
											  // debit. The pension fund block below uses the
											  // opposite column for each case. This block reads
											  // gestcon.tabregiva and gestcon.tabdoc without null
											  // checks, so it needs both to be set when the
											  // causale enables withholdings.
											  String col = "importo_dare";
											  if (gestcon.tabregiva.getInt("tabregiva_type").equals(1) && gestcon.tabdoc.getInt("tabdoc_typedoc").equals(7))
												  col = "importo_dare";
											  else
											  if (gestcon.tabregiva.getInt("tabregiva_type").equals(1) && !gestcon.tabdoc.getInt("tabdoc_typedoc").equals(7))
												  col = "importo_avere";
											  else
											  if (gestcon.tabregiva.getInt("tabregiva_type").equals(0) && gestcon.tabdoc.getInt("tabdoc_typedoc").equals(7))
												  col = "importo_avere";
											  else
											  if (gestcon.tabregiva.getInt("tabregiva_type").equals(0) && !gestcon.tabdoc.getInt("tabdoc_typedoc").equals(7))
												  col = "importo_dare";
											  
											  table_movcon_model.setValueAt(vettrit.get(numrit).getImportoRitenuta().doubleValue(), table_movcon_model.getRowCount()-1, table_movcon_model.getColIndex(col));
											  
											  if (rowsogg != -1)
											  {	  
												  // Toglie la ritenuta dall'importo del soggetto
												  table_movcon_model.setValueAt(Globs.DoubleRound((Double) table_movcon_model.getValueAt(rowsogg, table_movcon_model.getColIndex(col)) - vettrit.get(numrit).getImportoRitenuta().doubleValue(), Main.gv.decconto), rowsogg, table_movcon_model.getColIndex(col));
												  
												  table_movcon_model.moveRow(rowsogg, rowsogg, rowsogg+1);
												  table_movcon_model.setSelectedCell(table_movcon_model.getRowCount()-1, 0, false);
											  }	  
										  }   
									  }   
									  casrittab.close();
								  }
								  else
								  {
									  Globs.mexbox(context, "Attenzione", "Non è stato trovato un codice corrispondente alla ritenuta d'acconto della fattura elettronica.\n\nTipo Ritenuta: "+vettrit.get(numrit).getTipoRitenuta().value()+"\nPercentuale: "+vettrit.get(numrit).getAliquotaRitenuta().doubleValue()+"%\nCausale Pagamento (MODCU): "+vettrit.get(numrit).getCausalePagamento().value()+"\n\nLa ritenuta dovrà essere inserita manualmente.", JOptionPane.WARNING_MESSAGE);
								  }	  
							  }	  	  
						  }	  
					 	
						  // Casse previdenziali
						  if (fattbody.getDatiGenerali().getDatiGeneraliDocumento().getDatiCassaPrevidenziale() != null)
						  {	  
							  for (int numcass=0;numcass<fattbody.getDatiGenerali().getDatiGeneraliDocumento().getDatiCassaPrevidenziale().size();numcass++)
							  {	  
								  DatiCassaPrevidenzialeType daticas = fattbody.getDatiGenerali().getDatiGeneraliDocumento().getDatiCassaPrevidenziale().get(numcass);
								  if (daticas != null)
								  {
									  DatabaseActions tab = new DatabaseActions(context, Globs.DB.CONN_DBGEN, "casrittab", gl.applic, true, false, false);
									  tab.where.put("casrittab_ftelcode", daticas.getTipoCassa().value());
									  tab.where.put("casrittab_aliqimpdef", daticas.getAlCassa().doubleValue());
									  ResultSet casrittab = tab.select();
									  if (casrittab == null)
									  {
										  tab = new DatabaseActions(context, Globs.DB.CONN_DBGEN, "casrittab", gl.applic, true, false, false);
										  tab.where.put("casrittab_ftelcode", daticas.getTipoCassa().value());
										  casrittab = tab.select(); // se non lo trova per codice e percentuale, prova per solo codice
									  }
									  if (casrittab != null)
									  {
										  table_casrit_model.addRow(null, casrittab, null);
										  
										  // For pension funds the XML percentage is written
										  // whenever the row has none or a different one, so the
										  // XML value always ends up on the row.
										  if (table_casrit_model.getValueAt(table_casrit_model.getRowCount()-1, table_casrit_model.getColIndex("casritmov_aliqimp")).equals(Globs.DEF_DOUBLE) ||
												 !((Double) table_casrit_model.getValueAt(table_casrit_model.getRowCount()-1, table_casrit_model.getColIndex("casritmov_aliqimp"))).equals(daticas.getAlCassa().doubleValue()))
											  	table_casrit_model.setValueAt(daticas.getAlCassa().doubleValue(), table_casrit_model.getRowCount()-1, table_casrit_model.getColIndex("casritmov_aliqimp"));
										  
										  // The fund's taxable amount is preferred. The
										  // contribution amount is written only when there is no
										  // taxable amount, and a zero value counts as absent.
										  if (daticas.getImponibileCassa() != null && daticas.getImponibileCassa().doubleValue() != Globs.DEF_DOUBLE.doubleValue())
											  table_casrit_model.setValueAt(daticas.getImponibileCassa().doubleValue(), table_casrit_model.getRowCount()-1, table_casrit_model.getColIndex("casritmov_imponib"));
										  else
										  if (daticas.getImportoContributoCassa() != null && daticas.getImportoContributoCassa().doubleValue() != Globs.DEF_DOUBLE.doubleValue())
											  table_casrit_model.setValueAt(daticas.getImportoContributoCassa().doubleValue(), table_casrit_model.getRowCount()-1, table_casrit_model.getColIndex("casritmov_importo"));
										  
										  {  
											  // Aliquota iva della cassa previdenziale
											  DatabaseActions tab2 = new DatabaseActions(context, conn, "tabiva", gl.applic, true, false, false);
											  // The fund's VAT code is looked up by exact
											  // percentage and natura, with Globs.DEF_STRING when
											  // there is no natura. If nothing is found, the row
											  // keeps an empty VAT code and the operator is
											  // warned.
											  tab2.where.put("tabiva_percaliq",daticas.getAliquotaIVA().doubleValue());
											  if (daticas.getNatura() != null)
												  tab2.where.put("tabiva_naturaiva", daticas.getNatura().value());
											  else
												  tab2.where.put("tabiva_naturaiva", Globs.DEF_STRING); // Senza natura iva
											  
											  ResultSet tabiva = tab2.select();
											  if (tabiva != null)
											  {	  
												  table_casrit_model.setValueAt(tabiva.getString("tabiva_code"), table_casrit_model.getRowCount()-1, table_casrit_model.getColIndex("casritmov_aliqiva"));
												  tabiva.close();
											  }
											  else
											  {
												  String natura = "Nessuna";
												  if (daticas.getNatura() != null) natura = daticas.getNatura().value();
												  Globs.mexbox(context, "Attenzione", "Non è stata trovata un aliquota IVA per la cassa previdenziale.\n\nCassa Previdenziale: "+daticas.getTipoCassa().value()+"\nPercentuale IVA: "+daticas.getAliquotaIVA().doubleValue()+"%\nNatura: "+natura+"\n\nL'aliquota IVA della cassa previdenziale dovrà essere inserita manualmente.", JOptionPane.WARNING_MESSAGE);
											  }	  
										  }	  
											  
										  // A journal row for the fund is added only when a goods
										  // counterpart row flagged "check_merci" exists. Without
										  // one, the fund appears only in the casrit table.
										  if (casrittab.getInt("casrittab_contrpar_ss") != Globs.DEF_INT.intValue()) // Conto di contropartita della cassa: lo aggiunge ai movimenti contabili
										  {	  
											  int rowmerci = -1; // riga di contropartita merci
											  for (int x=0;x<gestcon.vett_movcon.size();x++)
											  {				  
												  MyHashMap row = table_movcon_model.getRowAt(x);
												  if (row.getBoolean("check_merci"))
												  {	  
													  rowmerci = x;
													  break;
												  }	  
											  }
											  
											  if (rowmerci != -1)
											  {	  
												  ResultSet pconti = Pconti.findrecord(conn, casrittab.getInt("casrittab_contrpar_mm"), casrittab.getInt("casrittab_contrpar_cc"), casrittab.getInt("casrittab_contrpar_ss"), null);
												  if (pconti != null)
												  {  
													  table_movcon_model.addRow(false, null, 2, pconti);
													  pconti.close();
													  
													  String col = "importo_dare";
													  if (gestcon.tabregiva.getInt("tabregiva_type").equals(1) && gestcon.tabdoc.getInt("tabdoc_typedoc").equals(7))
														  col = "importo_avere";
													  else
													  if (gestcon.tabregiva.getInt("tabregiva_type").equals(1) && !gestcon.tabdoc.getInt("tabdoc_typedoc").equals(7))
														  col = "importo_dare";
													  else
													  if (gestcon.tabregiva.getInt("tabregiva_type").equals(0) && gestcon.tabdoc.getInt("tabdoc_typedoc").equals(7))
														  col = "importo_dare";
													  else
													  if (gestcon.tabregiva.getInt("tabregiva_type").equals(0) && !gestcon.tabdoc.getInt("tabdoc_typedoc").equals(7))
														  col = "importo_avere";
													  
													  table_movcon_model.setValueAt(daticas.getImportoContributoCassa().doubleValue(), table_movcon_model.getRowCount()-1, table_movcon_model.getColIndex(col));
													  
													  // Toglie il contributo cassa dalla riga di contropartita merci
													  table_movcon_model.setValueAt(Globs.DoubleRound((Double) table_movcon_model.getValueAt(rowmerci, table_movcon_model.getColIndex(col)) - daticas.getImportoContributoCassa().doubleValue(), Main.gv.decconto), rowmerci, table_movcon_model.getColIndex(col));
													  
													  // Sposta la nuova riga subito dopo la riga di contropartita merci
													  table_movcon_model.moveRow(table_movcon_model.getRowCount()-1, table_movcon_model.getRowCount()-1, rowmerci+1);
													  table_movcon_model.setSelectedCell(table_movcon_model.getRowCount()-1, 0, false);
												  }
											  }  
										  }
										  casrittab.close();
									  }
									  else
									  {
										  Globs.mexbox(context, "Attenzione", "Non è stato trovato un codice corrispondente alla cassa previdenziale della fattura elettronica.\n\nTipo Cassa: "+daticas.getTipoCassa().value()+"\nPercentuale: "+daticas.getAlCassa().doubleValue()+"%\n\nLa cassa previdenziale dovrà essere inserita manualmente.", JOptionPane.WARNING_MESSAGE);
									  }	  
								  }	  
							  }	  	
						  }
					  }	  
				  }	
			  }	  
		  }  
		  catch (Exception e)
		  {
			  // Any error shows a message. The form keeps whatever was filled before the failure.
			  Globs.gest_errore(context, e, true, true);
		  }	   
	  }
	  else
	  if (event.getSource() == baseform.getToolBar().btntb_modifica_pers) 
	  {		  
		  // Checks that must pass before a registration enters modify mode run off the event
		  // thread. On RET_OK the form switches state. Anything else frees baseform's record lock
		  // and goes back to view mode.
		  class MyTaskModif extends SwingWorker<Object,Object> 
		  {
			  /**
			   * Set to true to print timestamps of each step to standard output.
			   */
			  private boolean check_time = false;
			  private boolean checkfine = false;
			  
			  public MyTaskModif()
			  {
				  if (baseform.progress != null)
				  {
					  baseform.progress.init(0,100,0,true);
					  baseform.progress.setmex(2, "Attendere...");
					  baseform.progress.setmex(1, "Controllo registrazione...");
				  }
			  }
			  
			  @Override
			  protected String doInBackground()  
			  { 
				publish("Attendere, controllo registrazione...");
				if (check_time) System.out.println("MyTaskModif INIZIO = "+Globs.logdf.format(new java.util.Date()));
					
				try
				{
					if (check_time) System.out.println("MyTaskModif passo 1 = "+Globs.logdf.format(new java.util.Date()));

					if (abilcaus != null)
					{
						if (Abilcaus.checkAut(context, txt_vett.get("regcon_causconta").getText(), abilcaus, "abilcaus_causaut_mod", true) == false) // Controllo se autorizzato alla modifica della causale contabile
							return Globs.RET_ERROR;
					}		
					
					// Controllo se risulta un anno di esercizio diverso da quello in gestione
					if (Globs.getCampoData(1, txt_vett.get("regcon_date").getDateDB()).equals(Globs.AZIENDA.getString("azienda_annogest")) == false)
					{
						if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(1)) // 1-Presenta un messaggio di attenzione all'operatore ma permette il salvataggio
						{  
							Object[] opt=new Object[]{"    Si    ","    No    "};
							int retmsg = Globs.optbox(context, "Attenzione","La data della registrazione è relativa a un anno diverso da quello di gestione, Continuare comunque?",
								JOptionPane.WARNING_MESSAGE,JOptionPane.OK_OPTION,null,opt,opt[1]);
							   
							if (retmsg != 0) 
								return Globs.RET_ERROR;
						}
						else if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(2)) // 2-Non permette il salvataggio
						{
							Globs.mexbox(context, "Attenzione", "Non è consentita la modifica di registrazioni contabili con l'anno diverso dall'anno di gestione in anagrafica azienda!", JOptionPane.WARNING_MESSAGE);
							return Globs.RET_ERROR;
						}	
					}	
					
					// Controllo data della registrazione contabile inferiore all'ultimo bilancio (se indicato)
					if (Globs.AZIENDA != null && 
						Globs.checkNullEmptyDate(Globs.AZIENDA.getDateDB("azienda_dtultbil")) == false && 
						txt_vett.get("regcon_date").getDateDB().compareTo(Globs.AZIENDA.getDateDB("azienda_dtultbil")) < 0)
					{
						Object[] opt=new Object[]{"    Si    ","    No    "};
						int retmsg = Globs.optbox(context, "Attenzione","La data della registrazione è antecedente alla data di chiusura dell'ultimo bilancio, continuare comunque?",
												JOptionPane.WARNING_MESSAGE,JOptionPane.OK_OPTION,null,opt,opt[1]);
						if (retmsg != 0) return Globs.RET_ERROR;
					}
					
					if (Gest_Cont.check_magazzino(conn, context, progname, txt_vett.get("regcon_date").getDateDB(), txt_vett.get("regcon_num").getInt()) == true)
						return Globs.RET_ERROR;				
					
					if (gestcon.tabregiva != null)
					{
						save_doc_old = new MyHashMap();
						save_doc_old.put("regcon_doccode", txt_vett.get("regcon_doccode").getText());
						save_doc_old.put("regcon_docdate", txt_vett.get("regcon_docdate").getDateDB());
						save_doc_old.put("regcon_docnum", txt_vett.get("regcon_docnum").getInt());
						save_doc_old.put("regcon_docgroup", txt_vett.get("regcon_docgroup").getText());
					}	
					
					// The flag is reset here and set by each VAT or e-invoice warning before the
					// operator answers. Answering No makes ret false and aborts the modify.
					check_ivabollato = false;
					boolean ret = true;
					// Journal rows printed in the official book block the modify outright, with no
					// option to continue.
					ret = Gest_Cont.check_movconbollato(conn, context, gl.applic, txt_vett.get("regcon_date").getDateDB(), txt_vett.get("regcon_num").getInt());
					
					if (ret == true)
					{
						Globs.mexbox(context, "Attenzione", "Movimenti contabili non modificabili perchè stampati in bollato!", JOptionPane.WARNING_MESSAGE);
						ret = false;	
					}
					else
					{
						ret = Gest_Cont.check_dtnummovconbollato(conn, context, gl.applic, txt_vett.get("regcon_date").getDateDB(), txt_vett.get("regcon_num").getInt(), true);
						
						// Controllo liquidazione e stampa in bollato dei movimenti iva
						if (ret == true && txt_vett.get("regcon_codregiva").getText().isEmpty() == false && txt_vett.get("regcon_numregiva").getInt().equals(Globs.DEF_INT) == false)
						{
							if (!Globs.checkNullEmptyDate(txt_vett.get("ivamov_dateregiva").getDateDB()))
								ret = Gest_Cont.check_ivamovliquid(conn, context, progname, null, null, null, txt_vett.get("ivamov_dateregiva").getDateDB(), false);
							else
								ret = Gest_Cont.check_ivamovliquid(conn, context, progname, txt_vett.get("regcon_codregiva").getText(), txt_vett.get("regcon_date").getDateDB(), txt_vett.get("regcon_num").getInt(), null, false);

							if (ret == true)
							{
								check_ivabollato = true;
								Object[] opt=new Object[]{"    Si    ","    No    "};
								int retmsg = Globs.optbox(context, "Attenzione","Rilevata liquidazione e chiusura iva definitiva, movimenti iva non modificabili, continuando si possono creare scompensi con i movimenti contabili.\n\nProseguire comunque?",
											  JOptionPane.WARNING_MESSAGE,JOptionPane.OK_OPTION, null, opt,opt[1]);
								   
								if (retmsg != 0) 
									ret = false;
								else
									ret = true;
							}
							else
							{
								ret = Gest_Cont.check_ivamovbollato(conn, context, progname, txt_vett.get("regcon_codregiva").getText(), (txt_vett.get("regcon_date").getDateDB()), txt_vett.get("regcon_num").getInt());
								if (ret == true)
								{
									check_ivabollato = true;
									Object[] opt=new Object[]{"    Si    ","    No    "};
									int retmsg = Globs.optbox(context, "Attenzione","Movimenti iva già stampati in bollato, continuando con la modifica si possono creare scompensi con i movimenti contabili.\n\nProseguire comunque?",
												  JOptionPane.WARNING_MESSAGE,JOptionPane.OK_OPTION,null,opt,opt[1]);
									   
									if (retmsg != 0) 
										ret = false;
									else
										ret = true;
								}	
								else
								{
									// Data o numero del movimento iva inferiori all'ultima stampa in bollato
									ret = Gest_Cont.check_dtnumivamovbollato(conn, context, progname, txt_vett.get("regcon_date").getDateDB(), txt_vett.get("regcon_codregiva").getText(), txt_vett.get("regcon_numregiva").getInt(), false);
									// Polarity differs from the checks above:
									// check_dtnumivamovbollato returns false when the date or
									// number falls before the last printed one.
									if (ret == false)
									{
										check_ivabollato = true;
										Object[] opt=new Object[]{"    Si    ","    No    "};
										int retmsg = Globs.optbox(context, "Attenzione","Data o numero di registrazione movimento iva inferiore all'ultima data stampata in bollato, continuando con la modifica si possono creare scompensi con i movimenti contabili.\n\nProseguire comunque?",
													  JOptionPane.WARNING_MESSAGE,JOptionPane.OK_OPTION,null,opt,opt[1]);
										   
										if (retmsg != 0) 
											ret = false;
										else
											ret = true;
									}
								}
							}
						}
						
						// Fatture Elettroniche: controllo lo stato del documento trasmesso o ricevuto
						if (gestcon.tabregiva != null)
						{	
							String ftelcodedoc = null;
							MyHashMap tabdoc = DatabaseActions.getMyHashMapFromRS(Tabdoc.findrecord(conn, txt_vett.get("regcon_doccode").getText()));
							if (tabdoc != null && !tabdoc.getString("tabdoc_ftelcodedoc").isEmpty())
								ftelcodedoc = tabdoc.getString("tabdoc_ftelcodedoc");
							
							MyHashMap keys = new MyHashMap();
							keys.put("arcfel_doctype", ftelcodedoc);
							keys.put("arcfel_doccode", txt_vett.get("regcon_doccode").getText());
							keys.put("arcfel_docdate", txt_vett.get("regcon_docdate").getDateDB());
							keys.put("arcfel_docnum", txt_vett.get("regcon_docnum").getInt());
							keys.put("arcfel_docgroup", txt_vett.get("regcon_docgroup").getText());
							
							ArrayList<MyHashMap> clifor = table_movcon_model.getSoggetti();
							if (clifor != null && clifor.size() > 0)
							{
								keys.put("arcfel_clifortype", clifor.get(0).getInt("clifor_codetype"));
								keys.put("arcfel_cliforcode", clifor.get(0).getInt("clifor_code"));
							}	
	
							ResultSet arcfel = Arcfel.findrecord(conn, keys.getString("arcfel_doctype"), keys.getString("arcfel_doccode"), keys.getDateDB("arcfel_docdate"), keys.getInt("arcfel_docnum"), keys.getString("arcfel_docgroup"), keys.getInt("arcfel_clifortype"), keys.getInt("arcfel_cliforcode"));
							if (arcfel != null)
							{
								try
								{
									int status = Fattel.check_arcfel(context, conn, gl, keys);
									
									if (arcfel.getInt("arcfel_clifortype") == Clifor.TYPE_CLI)
									{									
										// For customers, only status 3, 4 and 5 warn: awaiting
										// notification, accepted, and suspended, as the messages
										// state. For suppliers any positive status warns, and
										// check_ivabollato is not set.
										if (status >= 3 && status <= 5)
											{
												String strmex = Globs.DEF_STRING;
												if (status == 3)
													strmex = "Il documento è stato TRASMESSO al Sistema di Interscambio (SdI) ed è in ATTESA di una notifica, pertanto il soggetto e i movimenti iva non saranno modificabili.\nProseguendo con la modifica si potrebbero creare scompensi con i movimenti contabili e/o con i dati trasmessi all' SdI.\n\nProseguire comunque?";
												else
												if (status == 4)
													strmex = "Il documento è stato TRASMESSO e ACCETTATO dal Sistema di Interscambio (SdI), pertanto il soggetto e i movimenti iva non saranno modificabili.\nProseguendo con la modifica si potrebbero creare scompensi con i movimenti contabili e/o con i dati trasmessi all' SdI.\n\nProseguire comunque?";				
												else
												if (status == 5)
													strmex = "Il documento è in stato di SOSPENSIONE a causa di un errore di invio al Sistema di Interscambio (SdI), pertanto il soggetto e i movimenti iva non saranno modificabili.\nProseguendo con la modifica si potrebbero creare scompensi con i movimenti contabili e/o con i dati trasmessi all' SdI.\n\nProseguire comunque?";
												
												check_ivabollato = true;
	
												Object[] opt=new Object[]{"    Si    ","    No    "};
												int retmsg = Globs.optbox(context, "Attenzione",strmex,
															  JOptionPane.WARNING_MESSAGE,JOptionPane.OK_OPTION,null,opt,opt[1]);
												   
												if (retmsg != 0) 
													ret = false;
												else
													ret = true;
											}	
									}
									else
									if (arcfel.getInt("arcfel_clifortype") == Clifor.TYPE_FOR && status > 0)
									{
										String strmex = "Il documento è stato TRASMESSO dal Sistema di Interscambio (SdI), pertanto risulta FISCALMENTE emesso.\nProseguendo con la modifica si potrebbero creare scompensi con i movimenti contabili e/o con i dati trasmessi all' SdI.\n\nProseguire comunque?";
	
										Object[] opt=new Object[]{"    Si    ","    No    "};
										int retmsg = Globs.optbox(context, "Attenzione",strmex,
													  JOptionPane.WARNING_MESSAGE,JOptionPane.OK_OPTION,null,opt,opt[1]);
										   
										if (retmsg != 0) 
											ret = false;
										else
											ret = true;
									}	
								}	
								catch (SQLException e)
								{
									Globs.gest_errore(context, e, true, false);
								}
								finally
								{
									try
									{
										if (arcfel != null) arcfel.close();
									}
									catch (SQLException e)
									{
										e.printStackTrace();
									}
								}		
							}	
						}
					}			
					
					if (ret == false)
						return Globs.RET_ERROR;

					// Without a VAT register, linked bills are loaded onto each subject row that
					// has a reference date. With causcon_abilinsoluti set, they are matched by the
					// unpaid-registration keys. With causcon_abileffett 2, they are matched by
					// document reference. Otherwise they are matched first by collection keys,
					// then by the accounting keys.
					if (gestcon.tabregiva == null)
					{
						if (!gestcon.causcon.getInt("causcon_abilinsoluti").equals(0))
						{							
							DatabaseActions tab = null;
							// Effetti insoluti collegati alle righe della registrazione
							for (int x=0;x<gestcon.vett_movcon.size();x++)
							{
								if (gestcon.vett_movcon.get(x).getInt("movcon_tipoconto").equals(2) == false && !Globs.checkNullEmptyDate(gestcon.vett_movcon.get(x).getDateDB("movcon_rifdocdate"))) // Solo righe di soggetto con riferimento al documento
							    {
									tab = new DatabaseActions(context, conn, "effett", gl.applic);
									tab.where.put("effett_type", gestcon.vett_movcon.get(x).getInt("movcon_tipoconto"));
									tab.where.put("effett_cliforcode", gestcon.vett_movcon.get(x).getInt("movcon_sottoconto"));
									tab.where.put("effett_dtreginsol", txt_vett.get("regcon_date").getDateDB());
									tab.where.put("effett_numreginsol", txt_vett.get("regcon_num").getInt());
									tab.where.put("effett_rigreginsol", gestcon.vett_movcon.get(x).getInt("movcon_riga"));
									
									ArrayList<MyHashMap> vett_effett = DatabaseActions.getArrayListFromRS(tab.select(), null, true);
									if (vett_effett != null)
										gestcon.vett_movcon.get(x).put("vett_effett", vett_effett); // Effetti associati alla riga
							    }
							}
						}
						else
						{
							DatabaseActions tab = new DatabaseActions(context, conn, "effett", gl.applic, true, false, false);
							for (int x=0;x<gestcon.vett_movcon.size();x++)
			    			{
								if (gestcon.vett_movcon.get(x).getInt("movcon_tipoconto").equals(2) == false && !Globs.checkNullEmptyDate(gestcon.vett_movcon.get(x).getDateDB("movcon_rifdocdate"))) // Solo righe di soggetto con riferimento al documento
									{
										String query = null;
										ArrayList<MyHashMap> vett_effett = null;
										
										if (gestcon.causcon.getInt("causcon_abileffett").equals(2)) // Effetti cercati per riferimento al documento
										{
											if (gestcon.vett_movcon.get(x).getString("movcon_rifdoccode").isEmpty() == false)
											{
												DatabaseActions tab_rifdoc = new DatabaseActions(context, conn, "effett", gl.applic, true, false, false);
												tab_rifdoc.where.put("effett_code", gestcon.vett_movcon.get(x).getString("movcon_rifdoccode"));
												tab_rifdoc.where.put("effett_date", gestcon.vett_movcon.get(x).getDateDB("movcon_rifdocdate"));
												tab_rifdoc.where.put("effett_num", gestcon.vett_movcon.get(x).getInt("movcon_rifdocnum"));
												tab_rifdoc.where.put("effett_group", gestcon.vett_movcon.get(x).getString("movcon_rifdocgroup"));
												tab_rifdoc.where.put("effett_type", gestcon.vett_movcon.get(x).getInt("movcon_tipoconto"));
												tab_rifdoc.where.put("effett_cliforcode", gestcon.vett_movcon.get(x).getInt("movcon_sottoconto"));
												vett_effett = DatabaseActions.getArrayListFromRS(tab_rifdoc.select(), null, true);
												if (vett_effett != null)
													gestcon.vett_movcon.get(x).put("vett_effett", vett_effett); // Effetti associati alla riga
											}	
										}
										else	
										{
											// FORCE INDEX is MySQL syntax and names indexes that
											// must exist on effett.
											query = "SELECT * FROM effett FORCE INDEX (effett_incinsol) WHERE effett_dtincassins = '"+txt_vett.get("regcon_date").getDateDB()+"'"+
												" AND "+"effett_numincassins"+" = "+txt_vett.get("regcon_num").getInt()+
												" AND "+"effett_rigincassins"+" = "+gestcon.vett_movcon.get(x).getInt("movcon_riga");
								
											vett_effett = DatabaseActions.getArrayListFromRS(tab.selectQuery(query), null, true);
											if (vett_effett == null) // Se non trova effetti incassati dalla registrazione, cerca quelli contabilizzati
		    								{
													query = "SELECT * FROM effett FORCE INDEX (effett_contab) WHERE effett_dtcontab = '"+txt_vett.get("regcon_date").getDateDB()+"'"+
														" AND "+"effett_numcontab"+" = "+txt_vett.get("regcon_num").getInt()+
														" AND "+"effett_rigcontab"+" = "+gestcon.vett_movcon.get(x).getInt("movcon_riga");
													vett_effett = DatabaseActions.getArrayListFromRS(tab.selectQuery(query), null, true);

		    										if (vett_effett != null)
		    											gestcon.vett_movcon.get(x).put("vett_effett", vett_effett); // Effetti associati alla riga
		    								}	
											else
												gestcon.vett_movcon.get(x).put("vett_effett", vett_effett); // Effetti associati alla riga
										}
									}	
			    			}
						}
					}
					// Controllo se la registrazione ha titoli in possesso collegati
					check_titposs = false;
					DatabaseActions tab_titposs = new DatabaseActions(context, conn, "titoliposstes", progname, true, false, false);	
					tab_titposs.where.put("titoliposstes_dtcontab", txt_vett.get("regcon_date").getDateDB());
					tab_titposs.where.put("titoliposstes_numcontab", txt_vett.get("regcon_num").getInt());
					ResultSet titposs = tab_titposs.select();
					if (titposs != null) 
					{	
						check_titposs = true;
						titposs.close();
					}				
				} 
				catch (Exception e) 
				{
					// Any exception ends with RET_ERROR, so done() frees the record lock and
					// returns the form to view mode.
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;
				}
				
				return Globs.RET_OK; 
			  }
			  @Override
			  protected void done() 
			  {			  
				  if (baseform.progress != null)
					  baseform.progress.finish();

				  String ret=null;
				  try 
				  {
					  ret=(String) get();
					  if (ret.equals(Globs.RET_OK))
					  {
						  settaStato();
					  }	  
					  else
					  {	  
						  Globs.DB.freeLockDB(conn, baseform.getToolBar().chiavelock);
						  settacampi(Globs.MODE_VIS, true);
					  }	  
				  } 
				  catch (InterruptedException e) 
	              {
					  Globs.gest_errore(context, e, true, false);
	              }
				  catch (ExecutionException e) 
				  {
					  Globs.gest_errore(context, e, true, false);
				  }	 
				  finally
				  {
					  if (check_time) System.out.println("MyTaskModif FINE = "+Globs.logdf.format(new java.util.Date()));
				  }	  
			  }
			  
			  @Override
			  protected void process(List<Object> messages) 
			  {
				  if (baseform != null && baseform.progress != null)
				  {
					  try 
					  { 
						  for (int num =0;num<messages.size();num++)
							  baseform.progress.setmex(1, (String) messages.get(num));
					  } 
					  catch (Exception e) 
					  {
					      Globs.gest_errore(context, e, true, false);
					  }
				  }  
			  }
		  }
		  MyTaskModif task = new MyTaskModif();
		  javax.swing.SwingUtilities.invokeLater(new Runnable() 
		  {
		      public void run() 
		      {
		          task.execute();
		      }
		  });
	  }
	  else
	  if (event.getSource() == baseform.getToolBar().btntb_annulla_pers)
	  {
		  // The lock key concatenates the arcfel table name with doctype, doccode, docdate,
		  // docnum, docgroup, clifortype and cliforcode, in that order. It must match, character
		  // for character, the key built at import and on save; if it differs, the lock taken on
		  // the electronic invoice is never released.
		  if (arcfel != null)
			  Globs.DB.freeLockDB(conn, "arcfel"+arcfel.getString("arcfel_doctype")+arcfel.getString("arcfel_doccode")+arcfel.getString("arcfel_docdate")+arcfel.getString("arcfel_docnum")+arcfel.getString("arcfel_docgroup")+arcfel.getString("arcfel_clifortype")+arcfel.getString("arcfel_cliforcode"));
		  
		  arcfel = null;
		  docxml = null;
		  if (fattel != null && fattel.getPrintExport() != null && fattel.getPrintExport().preview != null)
			  fattel.getPrintExport().preview.dispose();
	  }
	  else
	  if (event.getSource() == baseform.getToolBar().btntb_salva) 
	  {
		// Save in modify mode runs in the background. New and Duplicate go through checkChiavi
		// instead.
		if (baseform.getOpenMode() != Globs.MODE_NEW && baseform.getOpenMode() != Globs.MODE_DUP)
		{	
		  	class MyTask extends SwingWorker<Object, Object> 
			{
				public MyTask()
				{
			  		if (baseform.progress != null)
			  		{
			  			baseform.progress.init(0,100,0,true);
			  			baseform.progress.setmex(2, "Attendere...");
			  			baseform.progress.setmex(1, "Controllo movimenti...");
			  		}	
				}
				@Override
				protected String doInBackground() 
				{
	    			publish("Controllo movimenti...");
	    			// A failed checkDati returns RET_CANCEL and re-enables Save. A failed scriviDB
	    			// returns RET_ERROR and puts the fields back in modify mode.
	    			if (checkDati() == false) 
	    				return Globs.RET_CANCEL;
	    			
	    			publish("Salvataggio movimenti...");
			        try 
					{
						if (scriviDB() == false)
							return Globs.RET_ERROR;
					}
					catch (IllegalArgumentException e) 
					{
						e.printStackTrace();
						return Globs.RET_ERROR;
					}
			        
			        return Globs.RET_OK; 
			    }

			    @Override
			    protected void done()
			    {
			    	if (baseform.progress != null)
			    		baseform.progress.finish();
			    	
					String ret;
					try 
					{
						ret = (String) get();
		              
						if (ret.equals(Globs.RET_OK))
						{
							// Fatture Elettroniche: libera il lock del documento importato
							if (arcfel != null)
								Globs.DB.freeLockDB(conn, "arcfel"+arcfel.getString("arcfel_doctype")+arcfel.getString("arcfel_doccode")+arcfel.getString("arcfel_docdate")+arcfel.getString("arcfel_docnum")+arcfel.getString("arcfel_docgroup")+arcfel.getString("arcfel_clifortype")+arcfel.getString("arcfel_cliforcode"));
							
							arcfel = null;
							docxml = null;
							if (fattel != null && fattel.getPrintExport() != null && fattel.getPrintExport().preview != null)
								fattel.getPrintExport().preview.dispose();
							
							// regcon is set by the save. A plain modify frees the record lock and
							// reloads the current row. New or Duplicate keeps the date for the
							// next entry and reloads the list up to the saved record.
							if (regcon != null)
							{
								if (baseform.getToolBar().check_nuovo == false && baseform.getToolBar().check_duplica == false)
								{		
									Globs.DB.freeLockDB(conn, baseform.getToolBar().chiavelock);
									if (gest_table != null)
								    	gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
								}  							
								else
								{	

									SAVE_LASTDATE = regcon.getDateDB("regcon_date"); // memorizzo l'ultima data inserita
									if (gest_table != null)							
									{	
										// The count is raised for the new row. Background list
										// updates are paused while the query runs and resumed
										// after it.
										if (gest_table.countRecords != null) gest_table.countRecords++;
										gest_table.task_updlist.setPause(true);
										// The key is the DB date followed by the number with no
										// padding. Date D and number 15 give D followed by "15".
										String tmpkey = regcon.getDateDB("regcon_date")+regcon.getInt("regcon_num");
										gest_table.DB_FILTRO = " @AND CONCAT(regcon_date,regcon_num) <= '"+tmpkey+"'";
			    						gest_table.execQuery(-1, null, Globs.MODE_VIS, true, false);
			    						gest_table.task_updlist.setPause(false);
									}	
								}
								regcon = null;
							}	
							
							// The new and duplicate flags are cleared only after a successful
							// save.
							baseform.getToolBar().check_nuovo = false;
							baseform.getToolBar().check_duplica = false;
						}
						else
						if (ret.equals(Globs.RET_CANCEL))
						{
							baseform.getToolBar().btntb_salva.setEnabled(true);
						}
						else
						{
							settacampi(Globs.MODE_MOD, false); // setta i campi in modifica
						}			
					}
					catch (InterruptedException e) 
					{
						e.printStackTrace();
					} 
					catch (ExecutionException e) 
					{
						e.printStackTrace();
					}
			    }	
			    @Override
			    protected void process(List<Object> messages) 
			    {
			    	if (baseform != null && baseform.progress != null)
			    	{  
				        try 
				        {
		    		    	for (int num =0;num<messages.size();num++)
		    		    		baseform.progress.setmex(1, (String) messages.get(num));
				        }
				        catch (Exception e) 
						{
					        Globs.gest_errore(context, e, true, false);
						}
			    	}	
			    }	
			}					    
			MyTask task = new MyTask();
			javax.swing.SwingUtilities.invokeLater(new Runnable() 
			{
			      public void run() 
			      {
			          task.execute();
			      }
			});
			// Save is disabled at once so a second click cannot start another task. It is
			// re-enabled only on RET_CANCEL.
			baseform.getToolBar().btntb_salva.setEnabled(false);
		}
		else
		{
			checkChiavi();
		}
	  }
	  else 
	  if (event.getSource() == baseform.getToolBar().btntb_delete || event.getSource() == baseform.getToolBar().btntb_delete_confmulti)
	  {

		  // Deletion needs gl.cancellazione. Deleting more than one row also needs gl.multicanc.
		  if (gl.cancellazione == false)
		  {
			  Globs.mexbox(context, "Accesso Negato","L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
			  return;
		  }
		  if (baseform.getTable().getSelectedRow() == -1)
			  return;
		  
		  final int[] selitems = baseform.getTable().getSelectedRows();
		  if (selitems.length <= 0) 
			  return;
		  else
		  {	
			  if (selitems.length > 1 && gl.multicanc == false)
			  {
				  Globs.mexbox(context, "Accesso Negato","L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
				  return;
			  }
			  
			  if (Popup_ConfMulti.showDialog(conn, gl.applic, null) == false)
				  return;
			  
			  // Conferma della cancellazione
	          Object[] opt=new Object[]{"    Si    ","    No    "};
	          int retmsg = Globs.optbox(context,"Attenzione","Confermi la cancellazione dei dati selezionati?",JOptionPane.WARNING_MESSAGE,JOptionPane.OK_OPTION,null,opt,opt[1]);
	          if (retmsg != 0) 
	        	  return;					  

	          class MyTask extends SwingWorker<Object, Object> 
	          {
	        	  	Connection conn;
					Component context;
					Gest_Table panel_table;
					final int[] selitems;

					public MyTask(Connection conn, Component context, Gest_Table panel_table, int[] selitems)
					{
						this.conn = conn;
						this.context = context;
						this.panel_table = panel_table;
						this.selitems = selitems;
					}
	        	  
	    		    @Override
	    		    protected String doInBackground() 
	    		    {
		        		setMessage(1,"Eliminazione dati...");
						
						String tablename = panel_table.TAB_NAME;
						ArrayList<String> name_keys = null; 
						Check_Delete check_delete = new Check_Delete(context, conn, tablename, panel_table.TAB_KEY1);
	                    
	                    // List refresh is paused for the whole batch. It is resumed in done(), or
	                    // in the catch when a row fails.
	                    panel_table.task_updlist.setPause(true);
						
					    DatabaseActions tab = null;
					    name_keys = Globs.DB.getTableKeys(tablename); // Chiavi primarie della tabella
					    String chiavelock = null;
					    String name_format = Lang.traduci("Registrazione contabile n. ")+"%d"+Lang.traduci(" del ")+"%s";
					    String name_record = name_format;
					    
					    // Each selected row is checked and deleted on its own. A failed check
					    // shows a message and moves to the next row, and finally still frees that
					    // row's lock.
					    for (int x=0;x<selitems.length;x++)
					    {
					        try
					        {   
					        	// gest_table is the same table passed in as panel_table, so
					        	// selected indexes refer to its model.
					        	MyHashMap row = gest_table.getModel().getRowAt(selitems[x]);
					        	name_record = String.format(name_format, row.getInt("regcon_num"), Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, row.getString("regcon_date")));
					            setMessage(1,"Eliminazione "+name_record+" ( "+(x+1)+" di "+selitems.length+" ) ...");
					            
								if (abilcaus != null)
								{
									if (Abilcaus.checkAut(context, row.getString("regcon_causconta"), abilcaus, "abilcaus_causaut_del", true) == false) // Controllo se autorizzato all'eliminazione della causale contabile
										continue; // salta la cancellazione del record
								}										
								
								// Controllo se risulta un anno di esercizio diverso da quello in gestione
								if (Globs.getCampoData(1, row.getDateDB("regcon_date")).equals(Globs.AZIENDA.getString("azienda_annogest")) == false)
								{
									if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(1)) // 1-Presenta un messaggio di attenzione all'operatore ma permette l'eliminazione
									{  
										Object[] opt1=new Object[]{"    Si    ","    No    "};
										int retmsg = Globs.optbox(context, "Attenzione",name_record+"\n\n"+"La data della registrazione è relativa a un anno diverso da quello di gestione, Continuare comunque?",
											JOptionPane.WARNING_MESSAGE,JOptionPane.OK_OPTION,null,opt1,opt1[1]);
										   
										if (retmsg != 0) 
											continue; // salta la cancellazione del record
									}
									else if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(2)) // 2-Non permette l'eliminazione
									{
										Globs.mexbox(context, "Attenzione",name_record+"\n\n"+"Non è consentita l'eliminazione di registrazioni contabili con l'anno diverso dall'anno di gestione in anagrafica azienda!", JOptionPane.WARNING_MESSAGE);
										continue; // salta la cancellazione del record
									}	
								}	
								
								// Controllo data della registrazione contabile inferiore all'ultimo bilancio (se indicato)
								if (Globs.AZIENDA != null && Globs.checkNullEmptyDate(Globs.AZIENDA.getDateDB("azienda_dtultbil")) == false && row.getDateDB("regcon_date").compareTo(Globs.AZIENDA.getDateDB("azienda_dtultbil")) < 0)
								{
									Object[] opt1=new Object[]{"    Si    ","    No    "};
									int retmsg = Globs.optbox(context, "Attenzione","La data della registrazione è antecedente alla data di chiusura dell'ultimo bilancio, continuare comunque?",
											JOptionPane.WARNING_MESSAGE,JOptionPane.OK_OPTION,null,opt1,opt1[1]);
										   
									if (retmsg != 0) 
										continue;
								}
								
								if (Gest_Cont.check_magazzino(conn, context, gl.applic, row.getDateDB("regcon_date"), row.getInt("regcon_num")) == true)
									continue; // salta la cancellazione del record
								
								// Movimenti contabili stampati in bollato
		           				if (Gest_Cont.check_movconbollato(conn, context, gl.applic, row.getDateDB("regcon_date"), row.getInt("regcon_num")) == true)
		           				{
		           					Globs.mexbox(context, Lang.traduci("Attenzione"),name_record+"\n\n"+"La registrazione contabile non può essere annullata perchè i movimenti contabili risultano stampati in bollato.", JOptionPane.WARNING_MESSAGE);
								    continue; // salta la cancellazione del record
		           				}	

								// Here false blocks, unlike check_movconbollato just above, where
								// true blocks.
								if (Gest_Cont.check_dtnummovconbollato(conn, context, gl.applic, row.getDateDB("regcon_date"), row.getInt("regcon_num"), false) == false)
		           				{
		           					Globs.mexbox(context, Lang.traduci("Attenzione"),name_record+"\n\n"+"La registrazione contabile non può essere annullata perchè la data e/o il numero, dei movimenti contabili, risultano precedenti all'ultima registrazione stampata in bollato.", JOptionPane.WARNING_MESSAGE);
								    continue; // salta la cancellazione del record
		           				}	
								
		           				// Unlike the modify flow, every VAT check here blocks deletion
		           				// with no option to continue.
		           				if (row.getString("regcon_codregiva").isEmpty() == false && row.getInt("regcon_numregiva").equals(Globs.DEF_INT) == false)
		           				{	
									if (Gest_Cont.check_ivamovliquid(conn, context, gl.applic, row.getString("regcon_codregiva"), row.getDateDB("regcon_date"), row.getInt("regcon_num"), null, false) == true)
									{
										Globs.mexbox(context, Lang.traduci("Attenzione"),name_record+"\n\n"+"La registrazione contabile non può essere annullata perchè la data dei movimenti iva è inferiore alla chiusura definitiva dell'iva.", JOptionPane.WARNING_MESSAGE);
										continue;
									}	
				    			
									if (Gest_Cont.check_ivamovbollato(conn, context, gl.applic, row.getString("regcon_codregiva"), row.getDateDB("regcon_date"), row.getInt("regcon_num")) == true)
				           			{
										Globs.mexbox(context, Lang.traduci("Attenzione"),name_record+"\n\n"+"La registrazione contabile non può essere annullata perchè i movimenti iva risultano stampati in bollato.", JOptionPane.WARNING_MESSAGE);
										continue; // salta la cancellazione del record
				           			}	
									
                    				if (Gest_Cont.check_dtnumivamovbollato(conn, context, gl.applic, row.getDateDB("regcon_date"), row.getString("regcon_codregiva"), row.getInt("regcon_numregiva"), false) == false)
				    				{
										Globs.mexbox(context, Lang.traduci("Attenzione"),name_record+"\n\n"+"La registrazione contabile non può essere annullata perchè la data e/o il numero, dei movimenti iva, risultano precedenti all'ultima registrazione stampata in bollato.", JOptionPane.WARNING_MESSAGE);
										continue;
				    				}	
		           				}
		           				
		           				// Controlli sui movimenti iva di compensazione
		           				if (row.getString("regcon_codregivacomp").isEmpty() == false && row.getInt("regcon_numregivacomp").equals(Globs.DEF_INT) == false)
		           				{	
									if (Gest_Cont.check_ivamovbollato(conn, context, gl.applic, row.getString("regcon_codregivacomp"), row.getDateDB("regcon_date"), row.getInt("regcon_num")) == true)
				           			{
										Globs.mexbox(context, Lang.traduci("Attenzione"),name_record+"\n\n"+"La registrazione contabile non può essere annullata perchè i movimenti iva di compensazione risultano stampati in bollato.", JOptionPane.WARNING_MESSAGE);
										continue; // salta la cancellazione del record
				           			}	
				    				
                    				if (Gest_Cont.check_dtnumivamovbollato(conn, context, gl.applic, row.getDateDB("regcon_date"), row.getString("regcon_codregivacomp"), row.getInt("regcon_numregivacomp"), false) == false)
				    				{
										Globs.mexbox(context, Lang.traduci("Attenzione"),name_record+"\n\n"+"La registrazione contabile non può essere annullata perchè la data e/o il numero, dei movimenti iva di compensazione, risultano precedenti all'ultima registrazione stampata in bollato.", JOptionPane.WARNING_MESSAGE);
										continue;
				    				}	
		           				}	
		           				
								// The lock key is the table name followed by every primary key
								// value in key order, and the same values form the where clause.
								tab = new DatabaseActions(context, conn, panel_table.TAB_NAME, gl.program_2);
								chiavelock = panel_table.TAB_NAME;
								
								for (int i=0;i<name_keys.size();i++)  
								{
									chiavelock = chiavelock.concat(row.getString(name_keys.get(i)));
									tab.where.put(name_keys.get(i), row.getString(name_keys.get(i))); 
								}	
								
								// Deletion goes on only when check_delete.check returns true.
								if (check_delete.check(tab.where)) // Controlla se il record è collegato ad altri archivi
								{	
									int retmsg = 0;
									// Retry (0) re-reads the lock. The loop ends with retmsg 0
									// when the lock disappears, which lets deletion go ahead. Any
									// other choice leaves retmsg non-zero and this record is
									// skipped.
									MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);
					    			if (lock != null)
					    			do 
					    			{	
					    			    if (retmsg != 0)
					    			    	break;
					    			    lock = Globs.DB.isLockDB(conn, chiavelock); // ricerco il lock
					    			    if (lock == null)
					    			    	break;
					    			    
										String mex = name_record+Lang.traduci("\n occupata dal seguente operatore:")+lock.getString("lockrec_mexinfo")+"\n\n";
					    			    Object[] btn=new Object[]{Lang.traduci("    Riprova    "),Lang.traduci("    Salta    "),Lang.traduci("    Annulla    ")};
					    			    retmsg = Globs.optbox(context, Lang.traduci("Attenzione"),mex,JOptionPane.WARNING_MESSAGE,JOptionPane.OK_OPTION,null,btn,btn[0],false);
					    			} while (retmsg == 0);

									if (retmsg == 0) // cancellazione confermata
									{
										// The full record is re-read, so the checks below use
										// stored values, not the list row.
										MyHashMap regcon = DatabaseActions.getMyHashMapFromRS(tab.select(), true);
										if (regcon != null)
										{
											// Soggetto principale (per il controllo degli effetti)
					    					Integer clifortype = Globs.DEF_INT;
					    					Integer cliforcode = Globs.DEF_INT;
					    					ArrayList<MyHashMap> clifor = table_movcon_model.getSoggetti();
					    					if (clifor != null && clifor.size() > 0)
					    					{  
					    						clifortype = clifor.get(0).getInt("clifor_codetype"); 
					    						cliforcode = clifor.get(0).getInt("clifor_code");
					    					}	

											// Payment, collection-list and summary-bill checks run
											// only when the record has a document date. Only the
											// first positive check is asked about.
											if (Globs.checkNullEmptyDate(regcon.getDateDB("regcon_docdate")) == false)
											{
					    						if (Gest_Eff.check_effetticontab(conn, context, gl.applic, regcon.getString("regcon_doccode"), regcon.getString("regcon_docdate"), regcon.getInt("regcon_docnum"), regcon.getString("regcon_docgroup"), clifortype, cliforcode) == true)
	    										{
	    											Object[] btn=new Object[]{"    Si    ","    No    "};
	    											retmsg = Globs.optbox(context, Lang.traduci("Attenzione"),name_record+"\n\n"+"Risultano dei pagamenti riferiti al documento, annullare comunque?",JOptionPane.WARNING_MESSAGE,JOptionPane.OK_OPTION,null,btn,btn[1],false);
						    			    			    if (retmsg != 0) 
						    			    			    	continue;
	    										}
	    										else
												if (Gest_Eff.check_distinta(conn, context, gl.applic, regcon.getString("regcon_doccode"), regcon.getString("regcon_docdate"), regcon.getInt("regcon_docnum"), regcon.getString("regcon_docgroup"), clifortype, cliforcode) == true)
					    						{
	    											Object[] btn=new Object[]{"    Si    ","    No    "};
	    											retmsg = Globs.optbox(context, Lang.traduci("Attenzione"),name_record+"\n\n"+"Risultano effetti presenti in distinta riferiti al documento, annullare comunque?",JOptionPane.WARNING_MESSAGE,JOptionPane.OK_OPTION,null,btn,btn[1],false);
						    			    			    if (retmsg != 0) 
						    			    			    	continue;
	    										}	
											    else
												if (Gest_Eff.check_effettiaccriep(conn, context, gl.applic, regcon.getString("regcon_doccode"), regcon.getString("regcon_docdate"), regcon.getInt("regcon_docnum"), regcon.getString("regcon_docgroup"), clifortype, cliforcode) == true)
		    									{
	    											Object[] btn=new Object[]{"    Si    ","    No    "};
	    											retmsg = Globs.optbox(context, Lang.traduci("Attenzione"),name_record+"\n\n"+"Risultano degli effetti accumulati o riepilogativi riferiti al documento, annullare comunque?",JOptionPane.WARNING_MESSAGE,JOptionPane.OK_OPTION,null,btn,btn[1],false);
						    			    			if (retmsg != 0) 
						    			    				continue;
		    									}	
											}	
				    						// The lock is set before the e-invoice check and the
				    						// deletion. It is released in finally on every path,
				    						// including continue.
				    						Globs.DB.setLockDB(conn, gl.applic, chiavelock);
				    						
											boolean ret = true;
											// Fatture Elettroniche: controllo lo stato del documento collegato
											if (Globs.checkNullEmptyDate(regcon.getDateDB("regcon_docdate")) == false)
											{
												MyHashMap keys = new MyHashMap();
												keys.put("arcfel_doccode", regcon.getString("regcon_doccode"));
												keys.put("arcfel_docdate", regcon.getDateDB("regcon_docdate"));
												keys.put("arcfel_docnum", regcon.getInt("regcon_docnum"));
												keys.put("arcfel_docgroup", regcon.getString("regcon_docgroup"));
												
												keys.put("arcfel_clifortype", clifortype);
												keys.put("arcfel_cliforcode", cliforcode);
												
												ResultSet arcfel = Arcfel.findrecord(conn, null, keys.getString("arcfel_doccode"), keys.getDateDB("arcfel_docdate"), keys.getInt("arcfel_docnum"), keys.getString("arcfel_docgroup"), keys.getInt("arcfel_clifortype"), keys.getInt("arcfel_cliforcode"));
												if (arcfel != null)
												{
														int status = Fattel.check_arcfel(context, conn, gl, keys);
														
														if (arcfel.getInt("arcfel_clifortype") == Clifor.TYPE_CLI)
														{														
															// For customers, status 3 to 5 blocks deletion with
															// no option. For suppliers, any positive status only
															// asks.
															if (status >= 3 && status <= 5)
															{
																String strmex = Globs.DEF_STRING;
																if (status == 3)
																	strmex = "Il documento è stato TRASMESSO al Sistema di Interscambio (SdI) ed è in ATTESA di una notifica, pertanto non può essere eliminato.";
																else
																if (status == 4)
																	strmex = "Il documento è stato TRASMESSO e ACCETTATO dal Sistema di Interscambio (SdI), pertanto non può essere eliminato.";				
																else
																if (status == 5)
																	strmex = "Il documento è in stato di SOSPENSIONE a causa di un errore di invio al Sistema di Interscambio (SdI), pertanto non può essere eliminato finchè non viene risolto il problema.";
																
																Globs.mexbox(context, "Errore", strmex, JOptionPane.ERROR_MESSAGE);
																
																arcfel.close();
																continue;
															}	
														}
														else
														if (arcfel.getInt("arcfel_clifortype") == Clifor.TYPE_FOR)
						    			    			{							
															if (status > 0)
															{													
																String strmex = "Il documento è stato TRASMESSO al Sistema di Interscambio (SdI), annullare comunque?";
	
																Object[] btn=new Object[]{"    Si    ","    No    "};
							    			    			    retmsg = Globs.optbox(context, "Attenzione", strmex,
								    									  JOptionPane.WARNING_MESSAGE,JOptionPane.OK_OPTION,null,btn,btn[1]);
								    			                if (retmsg != 0) 
								    			                	continue;
							    			    			}	
						    			    			}	
														 arcfel.close();
												}	
											}	
										
											ret = Gest_Cont.annulla_cont(conn, context, gl, regcon.getString("regcon_date"), regcon.getInt("regcon_num"), regcon.getString("regcon_codregiva"), null, true, true, false, true);

											// After the journal is cancelled, the registration
											// references are cleared in the e-invoice archive, the
											// document archive and the held-securities archive. A
											// failed update is only reported.
											if (ret == true)
											{
					            				// Pulisce gli estremi della registrazione in archivio fatture elettroniche
					            				DatabaseActions tab_arcfel = new DatabaseActions(context, conn, "arcfel", progname, true, false, false);
					            				tab_arcfel.values.put("arcfel_regdate", Globs.DEF_DATE);
					            				tab_arcfel.values.put("arcfel_regnum", Globs.DEF_INT);
					            				tab_arcfel.where.put("arcfel_regdate", regcon.getDateDB("regcon_date"));
					            				tab_arcfel.where.put("arcfel_regnum", regcon.getInt("regcon_num"));
					            				
					            				ret = tab_arcfel.update(false);
												if (ret == false)
												{
													Globs.mexbox(context,"Errore","Errore pulizia estremi della registrazione in archivio fatture elettroniche!",JOptionPane.ERROR_MESSAGE);
												}
												
												MyHashMap where = new MyHashMap();
												where.put("arcdocs_regdate", regcon.getString("regcon_date"));
												where.put("arcdocs_regnum", regcon.getInt("regcon_num"));
												Gest_Arcdocs.annulla_arcdocs(conn, context, gl.applic, where, true, true, false);
					            				
												// Pulisce gli estremi della registrazione nell'archivio titoli in possesso
												DatabaseActions tab_titposs = new DatabaseActions(context, conn, "titoliposstes", progname, true, false, false);	
												tab_titposs.values.put("titoliposstes_dtcontab", Globs.DEF_DATE);
												tab_titposs.values.put("titoliposstes_numcontab", Globs.DEF_INT);
												tab_titposs.where.put("titoliposstes_dtcontab", regcon.getDateDB("regcon_date"));
												tab_titposs.where.put("titoliposstes_numcontab", regcon.getInt("regcon_num"));
												
												ret = tab_titposs.update(false);
												if (ret == false)
													Globs.mexbox(context,"Errore","Errore pulizia estremi della registrazione contabile in archivio titoli in possesso!",JOptionPane.ERROR_MESSAGE);
											}	
											
			    							ret = Gest_Eff.annulla_effetti(conn, context, gl.applic, regcon.getString("regcon_doccode"), regcon.getString("regcon_docdate"), regcon.getInt("regcon_docnum"), regcon.getString("regcon_docgroup"), clifortype, cliforcode, true);
				            				if (ret != true) continue;
										}
										Globs.DB.freeLockDB(conn,chiavelock);
				    				}
								}
  							}
				            catch (Exception e)
				            {
				            	// This path also resumes list refresh. The lock is freed again in
				            	// finally.
				            	Globs.DB.freeLockDB(conn,chiavelock);
								panel_table.task_updlist.setPause(false);
								
								Globs.mexbox(context,"Attenzione","Errore nella cancellazione del Record!",JOptionPane.ERROR_MESSAGE);
								Globs.gest_errore(context, e, true, false);
				            }
					        finally 
				            {
					        	Globs.DB.freeLockDB(conn,chiavelock);
				            }	
					    }

	    		    	// The task always returns RET_OK, so done() always reloads the list and
	    		    	// resumes refresh.
	    		    	return Globs.RET_OK;
	    		    }
	    		    @Override
	                protected void done() 
	                {
	    		    	try
	    		    	{
	    		    		if (get().equals(Globs.RET_OK))
	    		    		{
	    		    			panel_table.execQuery(0, null, Globs.MODE_VIS, true, false);
	    		    			panel_table.task_updlist.setPause(false);
	    		    		}	
	    		    	}	
	    		    	catch (InterruptedException e) 
	    		    	{
	    		    		e.printStackTrace();
	    		    	} 
	    		    	catch (ExecutionException e) 
	    		    	{
	    		    		e.printStackTrace();
	    		    	}
	    		    	setMessage(3,null);
	                }	
	    		    public void setMessage(int mode, String str)
					{
						switch (mode)
						{
							case 0 : baseform.progress.setmex(0, str); 
									 break; 
							case 1:  baseform.progress.setmex(1, str);
									 break;
							case 2:  baseform.progress.setmex(2, str);
									 break;
							case 3:  baseform.progress.finish();
									 break;
						}
					}
				}	 
				
				MyTask task = new MyTask(conn, context, gest_table, selitems);
				javax.swing.SwingUtilities.invokeLater(new Runnable() 
				{
				      public void run() 
				      {
				          task.execute();
				      }
				});	  			 
				// The task is queued with invokeLater, so the progress bar is initialized before
				// it starts.
				baseform.progress.init(0,100,0,true);
	   	  }
	    }
	  else
	  if (event.getSource() == baseform.getToolBar().btntb_progext)
	  { 
		  int row = -1;
		  int col = -1;
		  // row and col stay -1 unless a table has focus. The column is converted from view order
		  // to model order.
		  if (getCompFocus().getClass() == MyTableInput.class)
		  {
			  row = ((MyTableInput)getCompFocus()).getSelectedRow();
			  col = table_movcon_model_col.convColIndexMod(((MyTableInput)getCompFocus()).getSelectedColumn());
		  }
		  
		  if (getCompFocus().getClass() == MyTableInput.class && getCompFocus() == table_movcon)
		  {
			  if (table_movcon_model.getColName(col).equals("movcon_mastro") || table_movcon_model.getColName(col).equals("movcon_conto") || table_movcon_model.getColName(col).equals("movcon_sottoconto"))
			  {
				  if (table_movcon_model.getRowAt(row).getInt("movcon_tipoconto").equals(2))
					  MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);
				  else
				  if (table_movcon_model.getRowAt(row).getInt("movcon_tipoconto").equals(0))
					  MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
				  else
				  if (table_movcon_model.getRowAt(row).getInt("movcon_tipoconto").equals(1))
					  MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
			  }   
		  }
		  else
		  if (getCompFocus().getClass() == MyTableInput.class && getCompFocus() == table_cencos)
		  {
			  if (table_cencos_model.getColName(col).equals("cencosmov_codecosto"))
				  MyClassLoader.execPrg(context, "cos2850", "", Gest_Lancio.VISMODE_DLG);
		  }
		  else
		  if (getCompFocus().getClass() == MyTableInput.class && getCompFocus() == table_ivamov && table_ivamov_model.getColName(col).equals("ivamov_codiva") || getCompFocus() == cell_codiva)
		  {
			  MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
		  }
		  else
		  if (getCompFocus() == txt_vett.get("regcon_causconta"))
		  {
			  MyClassLoader.execPrg(context, "ges2200", "", Gest_Lancio.VISMODE_DLG);
		  }
		  else
		  if (getCompFocus() == txt_vett.get("regcon_doccode"))
		  {
			  MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
		  }
		  else
		  if (getCompFocus() == txt_vett.get("regcon_rifdoccode"))
		  {
			  MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
		  }  
		  else
		  if (getCompFocus() == txt_vett.get("regcon_codregiva"))
		  {  
			  MyClassLoader.execPrg(context, "ges3200", "", Gest_Lancio.VISMODE_DLG);
		  }						
		  else
		  if (getCompFocus() == txt_vett.get("regcon_docnum"))
		  {
			  MyClassLoader.execPrg(context, "ges2270", "", Gest_Lancio.VISMODE_DLG);
		  }
		  else
		  if (getCompFocus() == txt_vett.get("regcon_rifdocnum"))
		  {
			  MyClassLoader.execPrg(context, "ges2270", "", Gest_Lancio.VISMODE_DLG);
		  }  
		  else
	      if (getCompFocus() == txt_vett.get("regcon_numregiva"))  
	      {
	    	  MyClassLoader.execPrg(context, "ges2270", "", Gest_Lancio.VISMODE_DLG);
	      }	
		  else
	      if (getCompFocus() == txt_vett.get("effett_codpag"))
	      {  
	    	  MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG);
	      }	
		  else
		  if (getCompFocus() == txt_vett.get("cespanagr_codecatfisc"))
	      {  
	    	  MyClassLoader.execPrg(context, "ges0650", "", Gest_Lancio.VISMODE_DLG);
	      }		 
		  else
		  if (getCompFocus() == txt_vett.get("cespanagr_codesede"))
	      {  
	    	  MyClassLoader.execPrg(context, "ges2005", "", Gest_Lancio.VISMODE_DLG);
	      }
	      else
	      if (getCompFocus() == txt_vett.get("cespanagr_altcatfisc"))
	      {
	    	  MyClassLoader.execPrg(context, "ges0650", "", Gest_Lancio.VISMODE_DLG);
		  }
		  else
	      if (getCompFocus().getClass() == MyTableInput.class && getCompFocus() == table_casrit)
	      {
	    	  if (table_casrit_model.getColName(col).equals("casritmov_code"))
		    	  MyClassLoader.execPrg(context, "rit0100", "", Gest_Lancio.VISMODE_DLG);
	    	  else
	    	  if (table_casrit_model.getColName(col).equals("casritmov_aliqiva")) 
				  MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
	      }
		  
		  // Focus goes back to the field after the dialog. Tables keep their own selection.
		  if (getCompFocus().getClass() != MyTableInput.class)
			  getCompFocus().requestFocusInWindow();
	  }
	  else
	  if (event.getSource() == baseform.getToolBar().btntb_print) 
	  {
		  // Printing is available only in view mode.
		  if (baseform.getOpenMode() == Globs.MODE_VIS)
			  MyClassLoader.execPrg(context, "con0100", "", Gest_Lancio.VISMODE_DLG);
	  }
	  else
	  if (event.getSource() == baseform.getToolBar().btntb_findlist) 
	  {
		  // An empty map means nothing was chosen. Otherwise the list is filtered to that date and
		  // number.
		  HashMap<String,String> valoresel = Regcon.lista(conn, gl.applic, "Lista registrazioni", null, null, null);
		  if (valoresel.size() != 0)
		  {
			  gest_table.DB_FILTRO = " @AND regcon_date = '"+valoresel.get("regcon_date")+"'"+
			  						 " @AND regcon_num = "+valoresel.get("regcon_num");
			  gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
		  }
	  }
      else
      if (event.getSource() == baseform.getToolBar().btntb_ftelimp) // Importa una fattura elettronica da registrare
      {
    	  arcfel = null;
    	  docxml = null;
    	  
    	  // With licence checks on, import needs the licenze_pkg_ftelpnota module.
    	  if (Globs.LIC_CHECK == true && (Globs.GESLIC.getLicVett() == null || Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_ftelpnota") == false)) 
    	  {
    		  Globs.mexbox(context, "Attenzione", "Applicativo non abilitato nei moduli della licenza!", JOptionPane.ERROR_MESSAGE);
    		  return;
    	  }
    	  
    	  class MyTask extends SwingWorker<Object, Object> 
		  {
    		  String chiavelock = null;
    		  
    		  public MyTask()
    		  {
    			  baseform.progress.init(0,0,0,true);
    		  }
    		  
    		  @Override
    		  protected String doInBackground() 
    		  {
    			setMessage(2, "Attendere");
    			setMessage(1, "Ricerca documenti da registrare...");
    			MyHashMap valoresel = Popup_FelDocImp.showDialog(conn, gl, "Lista fatture da registrare", Popup_FelDocImp.TYPE_CON, null);
    			if (valoresel != null && !valoresel.isEmpty())
    			{	
    				setMessage(1, "Generazione anteprima del file XML in corso...");
    				arcfel = DatabaseActions.getMyHashMapFromRS(Arcfel.findrecord(conn, valoresel.getString("arcfel_doctype"), valoresel.getString("arcfel_doccode"), valoresel.getDateDB("arcfel_docdate"), valoresel.getInt("arcfel_docnum"), valoresel.getString("arcfel_docgroup"), valoresel.getInt("arcfel_clifortype"), valoresel.getInt("arcfel_cliforcode")));
    				if (arcfel != null)
    				{  
    					// This key is rebuilt identically on Cancel and after a successful save.
    					// If a field or the order changes here, change those two places as well,
    					// or the document stays locked for other operators.
    					chiavelock = "arcfel"+arcfel.getString("arcfel_doctype")+arcfel.getString("arcfel_doccode")+arcfel.getString("arcfel_docdate")+arcfel.getString("arcfel_docnum")+arcfel.getString("arcfel_docgroup")+arcfel.getString("arcfel_clifortype")+arcfel.getString("arcfel_cliforcode");
    					MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);
    					
    					int retmsg = 0;
    					// Retry re-reads the lock and loops while another operator holds it.
    					// Cancel returns RET_CANCEL without locking, so done() only shows
    					// "Operazione annullata".
    					while (lock != null)
    					{
			    			String mex = Lang.traduci("Il documento è occupato dal seguente operatore:")+lock.getString("lockrec_mexinfo")+"\n\n";
			    		    Object[] btn=new Object[]{Lang.traduci("    Riprova    "),Lang.traduci("    Annulla    ")};
			    		    retmsg = Globs.optbox(context, Lang.traduci("Attenzione"),mex,JOptionPane.WARNING_MESSAGE,JOptionPane.OK_OPTION,null,btn,btn[0],false);
			    		    	if (retmsg != 0)
			    		    		return Globs.RET_CANCEL;
			    		    lock = Globs.DB.isLockDB(conn, chiavelock);
    					}
    					// The lock taken here stays held while the registration is filled in. It
    					// is released by Cancel, by a successful save, or by done() when the task
    					// ends with an error. A RET_CANCEL return leaves this method before the
    					// lock is set.
    					Globs.DB.setLockDB(conn, gl.applic, chiavelock);
    					
    					// -1 means the XML could not be shown. arcfel is cleared, and done() frees
    					// the lock on RET_ERROR.
    					int ret = fattel.visExpXmlPdf(context, arcfel, 2, null);

						if (ret == -1)
						{
			        		 arcfel = null;
			        		 docxml = null;
							 return Globs.RET_ERROR;
						}	
						
						// Preview position and size are restored from the Parapps entry
						// "PreviewFattel". Without one, it opens 600 pixels wide and 20 pixels
						// shorter than the menu frame. The bounds are saved again when the window
						// closes.
						if (fattel.getPrintExport().preview != null) // Posizione e dimensioni dell'anteprima salvate in Parapps
						{
							MyHashMap parapps = Parapps.findrecord("PreviewFattel");
							if (parapps != null)
								fattel.getPrintExport().preview.setBounds(parapps.getInt("parapps_dlgposx"), parapps.getInt("parapps_dlgposy"), parapps.getInt("parapps_dlgdimw"), parapps.getInt("parapps_dlgdimh"));
							else
								fattel.getPrintExport().preview.setBounds(0, 0, 600, Globs.MENUFRAME.getHeight()-20);
							
							fattel.getPrintExport().preview.setZoom(3);
							fattel.getPrintExport().preview.addWindowListener(new WindowAdapter()
							{
				                @Override
				                public void windowClosed(WindowEvent e)
				                {
				                	MyHashMap values = new MyHashMap();
				                	values.put("parapps_dlgposx", e.getComponent().getBounds().getBounds().x);
				                	values.put("parapps_dlgposy", e.getComponent().getBounds().getBounds().y);
				                	values.put("parapps_dlgdimw", e.getComponent().getBounds().getBounds().width);
				                	values.put("parapps_dlgdimh", e.getComponent().getBounds().getBounds().height);
				                	Parapps.setRecord(context, "PreviewFattel", values);
				                }
							});
							Globs.MENUFRAME.toFront();
						}	
    				}	
    			}
    			else
    				return Globs.RET_NODATA;
    			
    			return Globs.RET_OK;
    		  }
    		  
    		  public void setMessage(int mode, String str)
    		  {
    			  switch (mode)
    			  {
    			  	  case 0 : baseform.progress.setmex(0, str); 
    			  			   break; 
    			  	  case 1:  baseform.progress.setmex(1, str);
    			  			   break;
    			  	  case 2:  baseform.progress.setmex(2, str);
    			  			   break;
    			  	  case 3:  baseform.progress.finish();
    			  			   break;
    			  }
    		  }
        
    		  @Override
    		  protected void done() 
    		  {
    			  setMessage(3,null);
    			
    			  try 
    			  {
    				  String ret = (String) get();
    				  if (ret.equals(Globs.RET_OK))
	        		  {
    					  // On success the New button is clicked. The new-record flow then sees
    					  // arcfel set, takes the causale from felregcon, and fills totals and VAT
    					  // rows from the parsed XML.
    					  baseform.getToolBar().btntb_nuovo.doClick();
		    		  }
			        else
				    if (ret.equals(Globs.RET_CANCEL))
				    {	
					  Globs.mexbox(context, "Informazione", "Operazione annullata!", JOptionPane.WARNING_MESSAGE);
				    }	
				    else
			        if (!ret.equals(Globs.RET_NODATA))
				    {	
						Globs.DB.freeLockDB(conn, chiavelock);
				    		Globs.mexbox(context, "Errore", "Errori durante l'elaborazione del file XML!", JOptionPane.ERROR_MESSAGE);
				    }	
    			  }
    			  catch (InterruptedException e) 
    			  {
    				  Globs.gest_errore(context, e, true, true);
    			  } 
    			  catch (ExecutionException e) 
    			  {
    				  Globs.gest_errore(context, e, true, true);
    			  }
    		  }	
    	  }    
    		
    	  MyTask task = new MyTask();
    	  javax.swing.SwingUtilities.invokeLater(new Runnable() 
    	  {
    		  public void run() 
    		  {
    			  task.execute();
    		  }
    	  });
      }
      else
      {
       	ArrayList<String> val_keys = null;
       	if (event.getSource() == baseform.getToolBar().btntb_salva)
       	{
       		val_keys = new ArrayList<String>();
       		val_keys.add(txt_vett.get("regcon_date").getDateDB());
       		val_keys.add(txt_vett.get("regcon_num").getText());
       	}

       	// Every other button goes through the toolbar's common handling.
       	baseform.getToolBar().esegui(context, conn, (JButton)event.getSource(), gest_table, null);
      }	
    }
  }
	
	class MyFocusListener implements FocusListener {	
		String datedoc_old = null;
		String dtdecpag_old = null;
		
		@Override
		public void focusGained(FocusEvent arg0) {
			if(!(arg0.getSource() instanceof MyTextField)) return;			
			MyTextField obj = (MyTextField) arg0.getSource();			
			// The date is kept only while valid, so focusLost compares the new date against the
			// last valid one.
			if(obj==txt_vett.get("regcon_docdate") && obj.isValid()) {				
				datedoc_old = txt_vett.get("regcon_docdate").getText();
			}			
			if(obj==txt_vett.get("effett_dtdecpag") && !obj.getText().isEmpty() && obj.isValid()) {				
				dtdecpag_old = txt_vett.get("effett_dtdecpag").getDateDB();
			}
		}
		
		@Override
		public void focusLost(FocusEvent arg0) {
			if(!(arg0.getSource() instanceof MyTextField)) return;			
			MyTextField obj = (MyTextField) arg0.getSource();			
			if(obj==txt_vett.get("effett_dtdecpag") && !obj.getText().isEmpty() && obj.isValid()) {
				if(Globs.checkNullEmptyDate(dtdecpag_old) || !dtdecpag_old.equalsIgnoreCase(txt_vett.get("effett_dtdecpag").getDateDB())) {
					// With no previous decorrenza date, the document date is the base for
					// recalculating due dates.
					if(dtdecpag_old==null || dtdecpag_old.isEmpty() || dtdecpag_old.equalsIgnoreCase(Globs.DEF_DATE)) {
						dtdecpag_old = txt_vett.get("regcon_docdate").getDateDB();
					}
					ArrayList<MyHashMap> clifor = table_movcon_model.getSoggetti();
					// Payment terms and amount come only from the first subject row.
					if(clifor.size()>0 && clifor.get(0)!=null) {
						gesteff.calcola_datascad_decorr(txt_vett.get("effett_codpag").getText(), dtdecpag_old, txt_vett.get("effett_dtdecpag").getText());
						Double imponib = gestcon.calcola_reg_totimp();
						Double imposta = gestcon.calcola_reg_totiva();
						gesteff.aggiorna_effetti_tot(clifor.get(0).getInt("clifor_escpag_1"), clifor.get(0).getInt("clifor_escpag_2"), null, clifor.get(0).getDouble("movcon_importo"), imponib, imposta);
						table_effetti_model.fireTableDataChanged();
						aggiorna_totali_effetti();						
					}
				}
			} else if(obj==txt_vett.get("regcon_docdate")) {
				// The document number is cleared only when part 1 of the date changes, before
				// aggiorna_numprotdoc runs. Other date edits keep it.
				if(datedoc_old != null && !Globs.getCampoData(1, datedoc_old).equals(Globs.getCampoData(1, txt_vett.get("regcon_docdate").getDateDB()))) {
					txt_vett.get("regcon_docnum").setText(Globs.DEF_STRING);
				}
				aggiorna_numprotdoc(txt_vett.get("regcon_doccode").getText(), txt_vett.get("regcon_docdate").getDateDB(), txt_vett.get("regcon_docnum"), false);
				// Reference fields are copied from the document fields only while they are empty,
				// so entries the user typed are kept.
				if(txt_vett.get("regcon_rifdocdate").getText().isEmpty()) {
					txt_vett.get("regcon_rifdocdate").setMyText(txt_vett.get("regcon_docdate").getDateDB());
				}
			} else if(obj==txt_vett.get("regcon_docnum")) {
				aggiorna_numprotdoc(txt_vett.get("regcon_doccode").getText(), txt_vett.get("regcon_docdate").getDateDB(), txt_vett.get("regcon_docnum"), false);
				if(txt_vett.get("regcon_rifdocdate").getText().isEmpty()) {
					txt_vett.get("regcon_rifdocdate").setMyText(txt_vett.get("regcon_docdate").getDateDB());
				}
				if(txt_vett.get("regcon_rifdocnum").getText().isEmpty()) {
					txt_vett.get("regcon_rifdocnum").setMyText(txt_vett.get("regcon_docnum").getText());
				}
			} else if(obj==txt_vett.get("regcon_docgroup")) {
				if(txt_vett.get("regcon_rifdocdate").getText().isEmpty()) {
					txt_vett.get("regcon_rifdocdate").setMyText(txt_vett.get("regcon_docdate").getDateDB());
				}
				if(txt_vett.get("regcon_rifdocnum").getText().isEmpty()) {
					txt_vett.get("regcon_rifdocnum").setMyText(txt_vett.get("regcon_docnum").getText());
				}
				if(txt_vett.get("regcon_rifdocgroup").getText().isEmpty()) {
					txt_vett.get("regcon_rifdocgroup").setMyText(txt_vett.get("regcon_docgroup").getText());
				}
				// Focus jumps to the IVA total when references are disabled (0). When they are
				// enabled, it jumps only once the reference code and date are filled.
				if(!gestcon.causcon.getInt("causcon_abilrifdoc").equals(0) && !txt_vett.get("regcon_rifdoccode").getText().isEmpty() && !txt_vett.get("regcon_rifdocdate").getText().isEmpty()) {
					baseform.setFocus(txt_iva_totreg);
				} else if(gestcon.causcon.getInt("causcon_abilrifdoc").equals(0)) {
					baseform.setFocus(txt_iva_totreg);
				}
			} else if(obj==txt_vett.get("regcon_rifdocdate")) {
				aggiorna_numprotdoc(txt_vett.get("regcon_rifdoccode").getText(), txt_vett.get("regcon_rifdocdate").getDateDB(), txt_vett.get("regcon_rifdocnum"), false);
			} else if(obj==txt_vett.get("regcon_codregiva")) {
				// The IVA register number is keyed on the registration date, not the document
				// date.
				aggiorna_numprotdoc(txt_vett.get("regcon_codregiva").getText(), txt_vett.get("regcon_date").getDateDB(), txt_vett.get("regcon_numregiva"), false);
			} else if(obj==txt_iva_totreg) {
				// A nonzero total adds the first IVA row through the button when the table is
				// empty. Otherwise the existing rows are rechecked against the total.
				if(!txt_iva_totreg.getDouble().equals(Globs.DEF_DOUBLE)) {
					table_ivamov.requestFocusInWindow();
					if(table_ivamov.getRowCount()==0) {
						btn_iva_add.doClick();
					} else {
						table_ivamov_model.check_update_totals();						
					}
				}
			} else if(obj==txt_vett.get("cespanagr_codedotaz") && !txt_vett.get("cespanagr_codecatfisc").getText().isEmpty() && !txt_vett.get("cespanagr_codecespite").getText().isEmpty()) {
				MyHashMap keys = new MyHashMap();
				keys.put("cespanagr_codecatfisc", txt_vett.get("cespanagr_codecatfisc").getText());
				keys.put("cespanagr_codecespite", txt_vett.get("cespanagr_codecespite").getText());
				keys.put("cespanagr_codedotaz", txt_vett.get("cespanagr_codedotaz").getText());
				setTabCespiti(keys);
			}
			
			// This runs for every MyTextField that loses focus, including fields with no branch
			// above.
			settaText(arg0.getComponent()); //aggiorna_tutto_anche_caldo
		}
	}
	
	//MODELLO_RIGA_DETTAGLIO_CORPO_REGISTRAZIONE 
	class MyTableCorpoModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		
		private MyTableInput TABLE = null;

		public MyTableCorpoModel(MyTableInput table) {
			// Building the model replaces vett_movcon with an empty list, so any existing lines
			// are dropped. gestcon must already be set.
			gestcon.vett_movcon=new ArrayList<MyHashMap>();
			TABLE = table;
			
			// Without a table the model stays detached. The other methods read TABLE.lp, so they
			// need a table.
			if(TABLE!=null) {
				TABLE.setModel(this);
				return;
			}		 
		}

		public void sizeColumns() {
			for(int x=0; x<table_movcon_model_col.getColumnCount(false); x++) {
				// LARGCOLS needs at least as many entries as there are visible columns.
				table_movcon_model_col.getColumn(x, false).setMinWidth(TABLE.lp.LARGCOLS[x]);
				table_movcon_model_col.getColumn(x, false).setWidth(TABLE.lp.LARGCOLS[x]);
				table_movcon_model_col.getColumn(x, false).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}
		
		@Override
		public int getColumnCount() {
			return TABLE.lp.NAME_COLS==null ? 0 : TABLE.lp.NAME_COLS.length;
		}

		@Override
		public int getRowCount() {
			return gestcon.vett_movcon==null ? 0 : gestcon.vett_movcon.size();
		}

		/**
		 * Returns -1 when the name is not in DATA_COLS.
		 */
		public Integer getColIndex(String columnName) {
			int columnIndex = -1;
			for(int x=0;x<TABLE.lp.DATA_COLS.length;x++) {
				if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}
			return columnIndex;
		}

		public String getColName(int columnIndex) {
			if(columnIndex>=0 && columnIndex<TABLE.lp.DATA_COLS.length) {
				return TABLE.lp.DATA_COLS[columnIndex];
			}
			return "";
		}

		@Override
		public Class getColumnClass(int columnIndex) {
			if(gestcon.vett_movcon==null) {
				return Object.class;
			} else {				
				// The column class comes from the value type in the first row. An empty table, a
				// missing key or a null value gives Object.
				if(gestcon.vett_movcon.size()>0 && gestcon.vett_movcon.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
					if(gestcon.vett_movcon.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
						return gestcon.vett_movcon.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
					} else {
						return Object.class;
					}
				} else {
					return Object.class;					
				}
			}
		}
		
		@Override
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}
		
		public void setSelectedCell(int row, int col, boolean focustable) {
			if(row<0 || row>=TABLE.getRowCount()) return;
			if(col<0 || col>=TABLE.getColumnCount()) return;
			
			if(focustable) {
				baseform.setFocus(TABLE);
			}
			TABLE.setRowSelectionInterval(row,row);
			TABLE.setColumnSelectionInterval(col,col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, true));
		}
		
		public void searchText(String text) {
			if(TABLE.getRowCount()==0) return;
			boolean trovato = false;
			int rowIndex = TABLE.getSelectedRow();
			int findrow = 0;
			int findcol = 0;
			findrow = rowIndex==-1 ? 0 : rowIndex;
			// The search starts on the row after the selection and wraps to row 0 after the last
			// row. With nothing selected it starts on row 1.
			if(findrow+1 < TABLE.getRowCount()) findrow++; else findrow=0;
			rowIndex = findrow;
			
			while(!trovato) {
				for(findcol=0; findcol<TABLE.getColumnCount(); findcol++) {
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					if(strtable!=null) {
						// Pattern.quote makes the typed text match literally, so characters like
						// '.' or '*' are not treated as regex syntax. The match is a
						// case-insensitive substring.
						Pattern pattern = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE);
						Matcher engineTo = pattern.matcher(strtable);
						if(engineTo.find()) {
							trovato=true;
							break;
						}
					}
				}
				if(trovato) break;				
				findrow++;
				if(findrow==TABLE.getRowCount()) findrow=0;				
				// Once the scan wraps back to its starting row, every row has been checked, so it
				// returns with the selection unchanged.
				if(findrow == rowIndex) return;
			}
			
			setSelectedCell(findrow,findcol,false);
		}
		
		public ArrayList<MyHashMap> getSoggetti() {
			ArrayList<MyHashMap> soggetti = new ArrayList<MyHashMap>();
			
			for(int x=0; x<gestcon.vett_movcon.size(); x++) {
				MyHashMap row = table_movcon_model.getRowAt(x);
				
				if(!row.getInt("movcon_tipoconto").equals(2)) {
					//SOLO_SE_TIPOCONTO!=GENERICO
					MyHashMap tmp_sogg = DatabaseActions.getMyHashMapFromRS(Clifor.findrecord(
						conn, 
						row.getInt("movcon_tipoconto"), 
						row.getInt("movcon_sottoconto")
					));
					// Collection stops at the first non-generic row whose account has no record.
					// Rows after it are not collected, even if they have records.
					if(tmp_sogg==null) return soggetti; 
					
					//IMPORTO
					if(!row.getDouble("importo_dare").equals(Globs.DEF_DOUBLE)) {
						tmp_sogg.put("movcon_importo", row.getDouble("importo_dare"));
					} else if(!row.getDouble("importo_avere").equals(Globs.DEF_DOUBLE)) {
						tmp_sogg.put("movcon_importo", row.getDouble("importo_avere"));						
					}
					
					// The row number is 1-based: table index 0 is stored as 1.
					tmp_sogg.put("movcon_riga", x+1);
					tmp_sogg.put("movcon_rifdoccode", row.getString("movcon_rifdoccode"));
					tmp_sogg.put("movcon_rifdocdate", row.getDateDB("movcon_rifdocdate"));
					tmp_sogg.put("movcon_rifdocnum", row.getInt("movcon_rifdocnum"));
					tmp_sogg.put("movcon_rifdocgroup", row.getString("movcon_rifdocgroup"));
					soggetti.add(tmp_sogg);
				}
			}
			
			return soggetti;
		}

		public MyHashMap getRowAt(int rowIndex) {
			if(gestcon.vett_movcon!=null && rowIndex<gestcon.vett_movcon.size()) {
				return gestcon.vett_movcon.get(rowIndex);				
			} else {
				return null;
			}
		}

		public void setRowAt(int rowIndex, MyHashMap row) {
			if(gestcon.vett_movcon!=null && rowIndex<gestcon.vett_movcon.size()) {
				gestcon.vett_movcon.set(rowIndex, row);				
				// Only the replaced row is repainted. An index past the end is ignored.
				super.fireTableRowsUpdated(rowIndex, rowIndex);
			} else {
				return;
			}
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
				
			if(gestcon.vett_movcon.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {				
				Object value = gestcon.vett_movcon.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
				//RECUPERO_IL_VALORE
				Integer val_integer = 0;
				Double val_double = Globs.DEF_DOUBLE;
				String val_string = "";
				if(value!=null) {
					if(value instanceof Integer) {
						val_integer = (Integer) value;
						val_string = String.valueOf(val_integer);
					} else if(value instanceof Double) {
						val_double = (Double) value;
						val_string = String.valueOf(val_double);
					} else if(value instanceof String) {
						val_string = (String) value;
						try {
							val_integer = Integer.valueOf(val_string);
						} catch (java.lang.NumberFormatException e) {
							//LASCIO_VERO_VALORE
						}
					}
					
					//TIPO_CONTO_CHE_ESPRIME_DUE_CAMPI_[CF_V/CF_A]
					if(columnIndex==getColIndex("movcon_tipoconto")) {
						// The account type stored in the row is used as an index into
						// MOVCON_TIPOCONTO2_ITEMS to get the shown label. A null or non-numeric
						// value, or a Double, leaves the index at 0. A type outside the array
						// bounds throws.
						ret = GlobsBase.MOVCON_TIPOCONTO2_ITEMS[val_integer];
					} else {
						//CAMPO_SEMPLICE
						ret = value;
					}
				}
			}
			return ret;
		}
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			MyHashMap  	row = gestcon.vett_movcon.get(rowIndex);
			if(row == null) return;
			// The previous amount is read before the put below overwrites it, so the side switch
			// further down can compare old and new.
			Double oldimp = Globs.DEF_DOUBLE;
			if(getColName(columnIndex).equalsIgnoreCase("importo_dare") ||
				 getColName(columnIndex).equalsIgnoreCase("importo_avere")) {
					oldimp = row.getDouble(getColName(columnIndex));					
				}
			if(rowIndex < gestcon.vett_movcon.size()) 
				row.put(getColName(columnIndex),aValue);
			// Account lookups and the debit/credit logic run only in this open mode. In any other
			// mode the value is stored and the totals are refreshed.
			if(baseform.getOpenMode() == Globs.MODE_MOD) {					
					if(getColName(columnIndex).equals("movcon_mastro")
					|| getColName(columnIndex).equals("movcon_conto") 
					|| getColName(columnIndex).equals("movcon_sottoconto")) {
							try {
								// Type 2 is looked up in Pconti by mastro, conto and sottoconto.
								// Any other type is looked up in Clifor by type and sottoconto.
								if(row.getInt("movcon_tipoconto") == 2) {
									ResultSet pconti = Pconti.findrecord(conn, row.getInt("movcon_mastro"), row.getInt("movcon_conto"), row.getInt("movcon_sottoconto"), null);
									if(pconti != null) {
										row.put("movcon_descsottoconto", pconti.getString("pconti_descript"));
										addCencos(rowIndex);
									}
									else row.put("movcon_descsottoconto", Lang.traduci("Conto inesistente!"));
								}
								else {
									ResultSet clifor = Clifor.findrecord(conn, row.getInt("movcon_tipoconto"), row.getInt("movcon_sottoconto"));
									if(clifor != null) {
										// An inactive subject resets the whole account key and the
										// description, so the row keeps no partial reference.
										if(clifor.getInt("clifor_status") == Clifor.STATUS_NONATT) {
											Globs.mexbox(context, "Attenzione", "Soggetto non attivo, impossibile emettere documenti!", JOptionPane.WARNING_MESSAGE);
											row.put("movcon_mastro", Globs.DEF_INT);
											row.put("movcon_conto", Globs.DEF_INT);
											row.put("movcon_sottoconto", Globs.DEF_INT);
											row.put("movcon_descsottoconto", Globs.DEF_STRING);
											
										}
										else if(gestcon.tabregiva != null && gestcon.tabdoc != null) {
											gestcon.setSoggettoMovcon(clifor, rowIndex, txt_iva_totreg.getDouble(), txt_vett.get("regcon_rifdoccode").getText(),
												txt_vett.get("regcon_rifdocdate").getDateDB(), txt_vett.get("regcon_rifdocnum").getInt(), txt_vett.get("regcon_rifdocgroup").getText());
											// For register types other than 2, a goods
											// counter-entry is needed. The subject's own
											// counterpart is used only when all three of its parts
											// are non-zero. Otherwise the causal's default is
											// used.
											if(! gestcon.tabregiva.getInt("tabregiva_type").equals(2)) {
												//CONTO MERCI
												ResultSet pconti = null;
												// controllo se esiste un conto di contropartita a livello clifor
												if(clifor.getInt("clifor_contrpar_mm") != 0 && clifor.getInt("clifor_contrpar_cc") != 0 && clifor.getInt("clifor_contrpar_ss") != 0)
													pconti = Pconti.findrecord(conn, clifor.getInt("clifor_contrpar_mm"), clifor.getInt("clifor_contrpar_cc"), clifor.getInt("clifor_contrpar_ss"),null);
												if(pconti == null) pconti = Pconti.findrecord(conn, gestcon.causcon.getInt("causcon_contrmerci_mm"), gestcon.causcon.getInt("causcon_contrmerci_cc"), gestcon.causcon.getInt("causcon_contrmerci_ss"),null);												
												if(pconti != null) {
														Integer trovata = null;
														// The first row flagged check_merci is rewritten in
														// place, so repeated edits never stack extra goods
														// rows.
														for(int count_movcon=0;count_movcon < gestcon.vett_movcon.size();count_movcon++) {
															MyHashMap row_movcon = gestcon.vett_movcon.get(count_movcon);
															if(row_movcon.getBoolean("check_merci")) {
																trovata = count_movcon;
																break;
															}
														}
														if(trovata != null) this.addRow(false, trovata, 2, pconti);
														else if(baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica) {
															// Inserting at index 0 pushes the edited row down by
															// one, which is why the selection moves to
															// rowIndex+1.
															this.addRow(true, 0, 2, pconti);
															table_movcon.setRowSelectionInterval(rowIndex+1, rowIndex+1);
														}
												}
												else Globs.mexbox(context, "Attenzione", "Contropartita merci non trovata o non valida!", JOptionPane.WARNING_MESSAGE);
											}
										}
										else this.addRow(false, rowIndex, gestcon.vett_movcon.get(rowIndex).getInt("movcon_tipoconto"), clifor); 
										// Closed only after every branch that reads the clifor
										// result set.
										clifor.close();
									}
									else row.put("movcon_descsottoconto", Lang.traduci("Soggetto inesistente!"));
									// The effects table is rebuilt only when the sottoconto
									// changes, not on mastro or conto edits.
									if(getColName(columnIndex).equals("movcon_sottoconto")) setTabEffetti(null, false,false);
									settaText(null);
								}
								setSelectedCell(TABLE.getSelectedRow(), TABLE.getSelectedColumn(), true);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
					else {
						// calcolo dare e avere se previsto e si è in modifica
						if(getColName(columnIndex).equals("importo_dare")) {
							// A side switch happens only when the amount moves between the default
							// value and a real value. Old 0 and new 100 sets the debit side
							// (section 0), clears the credit amount and copies 100 into
							// movcon_importo. Old 50 and new 80 leaves the side and movcon_importo
							// as they are.
							if((! oldimp.equals(Globs.DEF_DOUBLE) && ((Double)aValue).equals(Globs.DEF_DOUBLE)) || (oldimp.equals(Globs.DEF_DOUBLE) && ! ((Double)aValue).equals(Globs.DEF_DOUBLE)) ) {
								gestcon.vett_movcon.get(rowIndex).put("movcon_sezione", 0);
								gestcon.vett_movcon.get(rowIndex).put("importo_avere",new Double(Globs.DEF_DOUBLE.doubleValue()));
								gestcon.vett_movcon.get(rowIndex).put("movcon_importo", aValue);
							}
							table_cencos_conti_model.ricalcola_importo(gestcon.vett_movcon.get(rowIndex).getInt("movcon_riga"), (Double)aValue);
							this.setDiffRow(rowIndex,false,false);
						}
						else if(getColName(columnIndex).equals("importo_avere")) {
							if((! oldimp.equals(Globs.DEF_DOUBLE) && ((Double)aValue).equals(Globs.DEF_DOUBLE)) || (oldimp.equals(Globs.DEF_DOUBLE) && ! ((Double)aValue).equals(Globs.DEF_DOUBLE)) ) {
								gestcon.vett_movcon.get(rowIndex).put("movcon_sezione", 1);
								gestcon.vett_movcon.get(rowIndex).put("importo_dare",new Double(Globs.DEF_DOUBLE.doubleValue()));
								gestcon.vett_movcon.get(rowIndex).put("movcon_importo", aValue);
							}
							table_cencos_conti_model.ricalcola_importo(gestcon.vett_movcon.get(rowIndex).getInt("movcon_riga"), (Double)aValue);
							this.setDiffRow(rowIndex,false,false);
						}						
					}
				}
			super.fireTableRowsUpdated(rowIndex, rowIndex);
			this.check_update_totals();
		}
		public void setDiffRow(Integer numrow, boolean newrow, boolean updateTable) {
			Double totdare = Globs.DEF_DOUBLE,
			totavere = Globs.DEF_DOUBLE,
			totdiffer = Globs.DEF_DOUBLE;
			for(int x = 0;x < gestcon.vett_movcon.size();x++) {
				totdare += gestcon.vett_movcon.get(x).getDouble("importo_dare");
				totavere += gestcon.vett_movcon.get(x).getDouble("importo_avere");
			}
			// The difference is rounded to the account decimals before the zero test, so tiny
			// floating leftovers count as balanced. When balanced, the method returns without
			// refreshing totals.
			totdiffer = Globs.DoubleRound((totdare - totavere),Main.gv.decconto);
			if(totdiffer.equals(Globs.DEF_DOUBLE)) return;
			if(numrow != null) {
				// A new row takes the difference on the opposite side. Debit 100 and credit 150
				// gives -50, so the row gets debit 50 and section 0.
				if(newrow) {
					if(totdiffer < 0) {
						gestcon.vett_movcon.get(numrow).put("importo_dare", Math.abs(totdiffer));
						gestcon.vett_movcon.get(numrow).put("importo_avere", new Double(Globs.DEF_DOUBLE.doubleValue()));
						gestcon.vett_movcon.get(numrow).put("movcon_importo", Math.abs(totdiffer));
						gestcon.vett_movcon.get(numrow).put("movcon_sezione", 0);
					}
					else if(totdiffer > 0) {
						gestcon.vett_movcon.get(numrow).put("importo_avere", Math.abs(totdiffer));
						gestcon.vett_movcon.get(numrow).put("importo_dare", new Double(Globs.DEF_DOUBLE.doubleValue()));
						gestcon.vett_movcon.get(numrow).put("movcon_importo", Math.abs(totdiffer));
						gestcon.vett_movcon.get(numrow).put("movcon_sezione", 1);
					}
				}
				else {
						// numrow now points to the following row, and the refresh at the end of
						// the method uses this shifted value.
						numrow = numrow + 1;
						if(numrow < gestcon.vett_movcon.size()) {
							for(int x = numrow;x < gestcon.vett_movcon.size();x++) {
								if(gestcon.vett_movcon.get(x).getDouble("importo_dare").equals(Globs.DEF_DOUBLE) &&
									gestcon.vett_movcon.get(x).getDouble("importo_avere").equals(Globs.DEF_DOUBLE)) {
									if(totdiffer < 0) {
										gestcon.vett_movcon.get(x).put("importo_dare", Math.abs(totdiffer));
										gestcon.vett_movcon.get(x).put("importo_avere", Globs.DEF_DOUBLE);
										gestcon.vett_movcon.get(x).put("movcon_importo", Math.abs(totdiffer));
										gestcon.vett_movcon.get(x).put("movcon_sezione", 0);
										super.fireTableRowsUpdated(x, x);
									}
									else if(totdiffer > 0) {
										gestcon.vett_movcon.get(x).put("importo_avere", Math.abs(totdiffer));
										gestcon.vett_movcon.get(x).put("importo_dare", Globs.DEF_DOUBLE);
										gestcon.vett_movcon.get(x).put("movcon_importo", Math.abs(totdiffer));
										gestcon.vett_movcon.get(x).put("movcon_sezione", 1);
										super.fireTableRowsUpdated(x, x);
									}
									break;
								}
							}							
						}
					}
				if(updateTable) super.fireTableRowsUpdated(numrow, numrow);
				check_update_totals();				
			}
		}
		public void initRows() {
			super.fireTableDataChanged();
			setSelectedCell(0, 0, false);
			this.check_update_totals();		
		}
		public void addRow(boolean insert, Integer numrow, Integer tipoconto, ResultSet rs) {
			// The cap is checked before anything is added, so the row list never grows past
			// MAX_MOVCON_ROW.
			if(TABLE.getRowCount() >= Gest_Cont.MAX_MOVCON_ROW) {
				Globs.mexbox(context, "Attenzione", "Limite massimo di righe raggiunto!", JOptionPane.WARNING_MESSAGE);;
				return;
			}
			if(tipoconto == null) tipoconto = 2;
			gestcon.add_movcon_row(insert, numrow, tipoconto, rs);
			// A null numrow means the row was appended, so its index is the last one.
			int rowIndex = (numrow==null ? gestcon.vett_movcon.size()-1 : numrow);
			setDiffRow(rowIndex,true,false);
			// An existing row rewritten in place only needs an update event. Inserts and appends
			// notify a range covering the whole list.
			if(numrow != null && ! insert) {
				super.fireTableRowsUpdated(numrow, numrow);
			}
			else super.fireTableRowsInserted(0, gestcon.vett_movcon.size());
			this.check_update_totals();
			TABLE.requestFocusInWindow();
			// A row with no result set is typed by hand. For type 2, the document references are
			// cleared and the cursor goes to mastro. For other types, the references are copied
			// from the header fields and the cursor goes to sottoconto.
			if(rs == null) {
				TABLE.setRowSelectionInterval(TABLE.getRowCount()-1, TABLE.getRowCount()-1);
				if(tipoconto.intValue() == 2) {
					setValueAt(Globs.DEF_STRING, rowIndex, getColIndex("movcon_rifdoccode"));
					setValueAt(Globs.DEF_STRING, rowIndex, getColIndex("movcon_rifdocdate"));
					setValueAt(Globs.DEF_INT, rowIndex, getColIndex("movcon_rifdocnum"));
					setValueAt(Globs.DEF_STRING, rowIndex, getColIndex("movcon_rifdocgroup"));	
					TABLE.setColumnSelectionInterval(getColIndex("movcon_mastro"),getColIndex("movcon_mastro"));
				}
				else {
					setValueAt(txt_vett.get("regcon_rifdoccode").getMyText(), rowIndex, getColIndex("movcon_rifdoccode"));
					setValueAt(txt_vett.get("regcon_rifdocdate").getText(), rowIndex, getColIndex("movcon_rifdocdate"));
					setValueAt(txt_vett.get("regcon_rifdocnum").getInt(), rowIndex, getColIndex("movcon_rifdocnum"));
					setValueAt(txt_vett.get("regcon_rifdocgroup").getMyText(), rowIndex, getColIndex("movcon_rifdocgroup"));
					TABLE.setColumnSelectionInterval(getColIndex("movcon_sottoconto"),getColIndex("movcon_sottoconto"));
				}
			}
			else {
				// A row built from a lookup already has its account, so the cursor goes straight
				// to the debit amount.
				TABLE.setColumnSelectionInterval(getColIndex("importo_dare"),getColIndex("importo_dare"));
				if(tipoconto.equals(2)) addCencos(rowIndex);
			}
			TABLE.scrollRectToVisible(TABLE.getCellRect(TABLE.getSelectedRow(),TABLE.getSelectedColumn(), true));
		}
		public void dupRow() {
			int rowIndex = TABLE.getSelectedRow();
			if(TABLE.getRowCount() >= 0 && rowIndex >= 0) {
				if(TABLE.getRowCount() >= Gest_Cont.MAX_MOVCON_ROW) {
					Globs.mexbox(context, "Attenzione", "Limite massimo di righe raggiunto!", JOptionPane.WARNING_MESSAGE);;
					return;
				}
				MyHashMap copy = new MyHashMap();
				// The copy is appended at the end of the list, not right after the selected row.
				copy = (MyHashMap) gestcon.vett_movcon.get(rowIndex).clone();
				if(copy != null) gestcon.vett_movcon.add(copy);
				super.fireTableRowsInserted(0, gestcon.vett_movcon.size());
				setSelectedCell(TABLE.getRowCount()-1,0,true);
				this.check_update_totals();				
			}
			else Globs.mexbox(context, "Attenzione", "Nessuna riga selezionata!", JOptionPane.WARNING_MESSAGE);			
		}
		public void delRow(int rowIndex) {
			if(rowIndex < gestcon.vett_movcon.size()) {
				// This runs while the row is still in the list at rowIndex.
				delCencos(rowIndex);
				gestcon.vett_movcon.remove(rowIndex);
			}
			super.fireTableRowsDeleted(rowIndex, rowIndex);
			this.check_update_totals();				
			if(TABLE.getRowCount() > 0 ) {
				// The selection moves to the previous row, but never before row 0.
				if(rowIndex - 1 <= 0) TABLE.setRowSelectionInterval(0, 0);
				else TABLE.setRowSelectionInterval(rowIndex-1, rowIndex-1);
			}
			baseform.setFocus(TABLE);
		}
		public void delRows(int [] vettIndex) {
			if(vettIndex == null || vettIndex.length == 0) return;
			int selcol = TABLE.getSelectedColumn();
			if(selcol < 0 ) selcol = 0;
			// Removing from the highest index down keeps the lower indices valid while the list
			// shrinks, given ascending input.
			for(int x=vettIndex.length-1;x>=0;x--) {
				if(vettIndex[x] < gestcon.vett_movcon.size()) {
					// When check_titposs is set, any row that is not type 2 stops the deletion
					// with a message.
					if(check_titposs) {
						if(! gestcon.vett_movcon.get(vettIndex[x]).getInt("movcon_tipoconto").equals(2)) {
							Globs.mexbox(context, "Attenzione", "Righe non annullabili / modificabili perch\u00e8 fanno riferimento a un titolo in possesso!", JOptionPane.WARNING_MESSAGE);
							return;
						}						
					}
					delCencos(vettIndex[x]);
					gestcon.vett_movcon.remove(vettIndex[x]);
				}
			}
			super.fireTableDataChanged();
			this.check_update_totals();				
			// The last index is used to place the selection, falling back to the last remaining
			// row when it is past the end.
			if(vettIndex[vettIndex.length-1] >= TABLE.getRowCount()) setSelectedCell(TABLE.getRowCount() - 1, selcol, true);
			else setSelectedCell(vettIndex[vettIndex.length-1], selcol, true);
		}
		public void delAllRow() {
			gestcon.vett_movcon = new ArrayList<MyHashMap>();
			super.fireTableRowsDeleted(0, TABLE.getRowCount());
			delCencos(null);
			this.check_update_totals();				
		}
		public void check_update_totals() {
      // A null row list skips the totals update.
      if(gestcon.vett_movcon == null) return;
			aggiorna_totali_movcon();
		}

        public void addCencos(int rowIndex) {
            // Cost-centre rows are kept only when a causale is loaded and it enables cost centres.
            // Otherwise the call does nothing.
            if (gestcon.causcon != null && !gestcon.causcon.getInt("causcon_abilcentricosto").equals(0)) {
                try {
                    int trovato = -1;
                    // The cost-centre row is matched by movcon_riga, not by position, because the
                    // two tables need not have the same rows in the same order.
                    for (int x = 0; x < table_cencos_conti.getRowCount(); x++) {
                        if (gestcon.vett_movcon.get(rowIndex).getInt("movcon_riga").equals(table_cencos_conti_model.getRowAt(x).getInt("movcon_riga"))) {
                            trovato = x;
                            break;
                        }
                    }
                    // Dare takes precedence. Avere is used only when dare is at its default, and
                    // if both are at default the amount stays at default.
                    Double movcon_importo = Globs.DEF_DOUBLE;
                    if (!gestcon.vett_movcon.get(rowIndex).getDouble("importo_dare").equals(Globs.DEF_DOUBLE)) {
                        movcon_importo = gestcon.vett_movcon.get(rowIndex).getDouble("importo_dare");
                    } else if (!gestcon.vett_movcon.get(rowIndex).getDouble("importo_avere").equals(Globs.DEF_DOUBLE)) {
                        movcon_importo = gestcon.vett_movcon.get(rowIndex).getDouble("importo_avere");
                    }
                    if (trovato == -1) {
                        ResultSet pconti = Pconti.findrecord(conn, gestcon.vett_movcon.get(rowIndex).getInt("movcon_mastro"),
                                gestcon.vett_movcon.get(rowIndex).getInt("movcon_conto"), gestcon.vett_movcon.get(rowIndex).getInt("movcon_sottoconto"), null);
                        // Only accounts with pconti_typeco 3 or 4 get a cost-centre row. Any other
                        // account leaves the cost-centre table unchanged here.
                        if (pconti != null && pconti.getInt("pconti_typeco") >= 3 && pconti.getInt("pconti_typeco") <= 4) {
                            MyHashMap values = new MyHashMap();
                            values.put("movcon_riga", gestcon.vett_movcon.get(rowIndex).getInt("movcon_riga"));
                            values.put("movcon_mastro", gestcon.vett_movcon.get(rowIndex).getInt("movcon_mastro"));
                            values.put("movcon_conto", gestcon.vett_movcon.get(rowIndex).getInt("movcon_conto"));
                            values.put("movcon_sottoconto", gestcon.vett_movcon.get(rowIndex).getInt("movcon_sottoconto"));
                            values.put("movcon_descsottoconto", gestcon.vett_movcon.get(rowIndex).getString("movcon_descsottoconto"));
                            values.put("movcon_importo", movcon_importo);
                            values.put("pconti_typeco", pconti.getInt("pconti_typeco"));
                            ArrayList<MyHashMap> vett_cencos = new ArrayList<MyHashMap>();
                            if (!pconti.getString("pconti_ragrcen").isEmpty()) {
                                ResultSet cencostabrg = Cencostabrg.findrecord(conn, pconti.getString("pconti_ragrcen"));
                                if (cencostabrg != null) {
                                    // The grouping holds up to 20 slots. Empty codes and codes
                                    // missing from Cencostab are skipped.
                                    for (int x = 1; x <= 20; x++) {
                                        if (!cencostabrg.getString("cencostabrg_codecosto_" + x).isEmpty()) {
                                            ResultSet cencostab = Cencostab.findrecord(conn, cencostabrg.getString("cencostabrg_codecosto_" + x));
                                            if (cencostab != null) {
                                                // The share is amount × percentage / 100, rounded to
                                                // decconto decimals. For example, 100 × 33.33 / 100
                                                // = 33.33. Each share is rounded by itself.
                                                Double importo = Globs.DoubleRound(movcon_importo * cencostabrg.getDouble("cencostabrg_percincid_" + x) / 100, Main.gv.decconto);
                                                Integer cencosmov_type = 0;
                                                // Type 4 accounts produce cencosmov_type 1, and type
                                                // 3 produces 0.
                                                if (pconti.getInt("pconti_typeco") == 4) {
                                                    cencosmov_type = 1;
                                                }
                                                MyHashMap row = new MyHashMap();
                                                row.put("cencosmov_percbase", cencostabrg.getDouble("cencostabrg_percincid_" + x));
                                                row.put("cencosmov_codecosto", cencostab.getString("cencostab_code"));
                                                row.put("cencosmov_desccosto", cencostab.getString("cencostab_descript"));
                                                // Both the start and end of competence default to
                                                // the registration date.
                                                row.put("cencosmov_dtcompetenzaini", txt_vett.get("regcon_date").getText());
                                                row.put("cencosmov_dtcompetenzafin", txt_vett.get("regcon_date").getText());
                                                row.put("cencosmov_mastro", gestcon.vett_movcon.get(rowIndex).getInt("movcon_mastro"));
                                                row.put("cencosmov_conto", gestcon.vett_movcon.get(rowIndex).getInt("movcon_conto"));
                                                row.put("cencosmov_sottoconto", gestcon.vett_movcon.get(rowIndex).getInt("movcon_sottoconto"));
                                                row.put("cencosmov_descsottoconto", gestcon.vett_movcon.get(rowIndex).getString("movcon_descsottoconto"));
                                                row.put("cencosmov_importo", importo);
                                                row.put("cencosmov_type", cencosmov_type);
                                                row.put("cencosmov_noteriga", Globs.DEF_STRING);
                                                vett_cencos.add(row);
                                                cencostab.close();
                                            }
                                        }
                                    }
                                    cencostabrg.close();
                                }
                            }
                            values.put("vett_cencos", vett_cencos);
                            pconti.close();
                            table_cencos_conti_model.addRow(null, values);
                        }
                    } else {
                        MyHashMap oldvalues = table_cencos_conti_model.getRowAt(trovato);
                        // If the same account is still on the line, only the amounts are
                        // recalculated, which keeps the existing split.
                        if (oldvalues != null
                                && oldvalues.getInt("movcon_mastro").equals(gestcon.vett_movcon.get(rowIndex).getInt("movcon_mastro"))
                                && oldvalues.getInt("movcon_conto").equals(gestcon.vett_movcon.get(rowIndex).getInt("movcon_conto"))
                                && oldvalues.getInt("movcon_sottoconto").equals(gestcon.vett_movcon.get(rowIndex).getInt("movcon_sottoconto"))) {
                            table_cencos_conti_model.ricalcola_importo(gestcon.vett_movcon.get(rowIndex).getInt("movcon_riga"), movcon_importo);
                        } else {
                            ResultSet pconti = Pconti.findrecord(conn, gestcon.vett_movcon.get(rowIndex).getInt("movcon_mastro"),
                                    gestcon.vett_movcon.get(rowIndex).getInt("movcon_conto"), gestcon.vett_movcon.get(rowIndex).getInt("movcon_sottoconto"), null);
                            if (pconti != null && pconti.getInt("pconti_typeco") >= 3 && pconti.getInt("pconti_typeco") <= 4) {
                                MyHashMap values = new MyHashMap();
                                values.put("movcon_riga", gestcon.vett_movcon.get(rowIndex).getInt("movcon_riga"));
                                values.put("movcon_mastro", gestcon.vett_movcon.get(rowIndex).getInt("movcon_mastro"));
                                values.put("movcon_conto", gestcon.vett_movcon.get(rowIndex).getInt("movcon_conto"));
                                values.put("movcon_sottoconto", gestcon.vett_movcon.get(rowIndex).getInt("movcon_sottoconto"));
                                values.put("movcon_descsottoconto", gestcon.vett_movcon.get(rowIndex).getString("movcon_descsottoconto"));
                                values.put("movcon_importo", movcon_importo);
                                values.put("pconti_typeco", pconti.getInt("pconti_typeco"));
                                // The account changed, so the row is replaced at the same index,
                                // taking its split from the movement row.
                                values.put("vett_cencos", gestcon.vett_movcon.get(rowIndex).get("vett_cencos"));
                                pconti.close();
                                table_cencos_conti_model.addRow(trovato, values);
                            } else {
                                // The new account takes no cost centres, so its row is dropped.
                                table_cencos_conti_model.delRow(trovato);
                            }
                        }
                    }
                } catch (SQLException e) {
                    // SQL errors are printed and swallowed. In that case the table may keep its
                    // previous state for this line.
                    e.printStackTrace();
                }
            }
        }

        public void delCencos(Integer rowIndex) {
            if (gestcon.causcon != null && !gestcon.causcon.getInt("causcon_abilcentricosto").equals(0)) {
                // A null index clears every cost-centre row.
                if (rowIndex != null) {
                    int trovato = -1;
                    for (int x = 0; x < table_cencos_conti.getRowCount(); x++) {
                        if (gestcon.vett_movcon.get(rowIndex).getInt("movcon_riga").equals(table_cencos_conti_model.getRowAt(x).getInt("movcon_riga"))) {
                            trovato = x;
                            break;
                        }
                    }
                    if (trovato != -1) {
                        table_cencos_conti_model.delRow(trovato);
                    }
                } else {
                    table_cencos_conti_model.delAllRow();
                }
            }
        }

        @Override
        public boolean isCellEditable(int rowIndex, int colIndex) {
            // Nothing is editable unless the form is in modify mode.
            if (baseform.getOpenMode() != Globs.MODE_MOD) {
                return false;
            }
            // Indexes outside vett_movcon are never editable.
            if (rowIndex >= 0 && rowIndex < gestcon.vett_movcon.size()) {
                Integer tipoconto = gestcon.vett_movcon.get(rowIndex).getInt("movcon_tipoconto");
                // For movement rows of type 0 or 1, mastro and conto are always locked. Every
                // column is locked when check_titposs is set, and the amounts are locked when the
                // causale enables insoluti. Any other case falls back to the table's per-column
                // flags.
                if (tipoconto.equals(0) || tipoconto.equals(1)) {
                    if (colIndex == getColIndex("movcon_mastro") || colIndex == getColIndex("movcon_conto")) {
                        return false;
                    } else if (check_titposs) {
                        return false;
                    } else if (!gestcon.causcon.getInt("causcon_abilinsoluti").equals(0)
                            && (colIndex == getColIndex("importo_dare") || colIndex == getColIndex("importo_avere"))) {
                        return false;
                    }
                }
                return TABLE.lp.ABIL_COLS[colIndex];
            } else {
                return false;
            }
        }

        private int gcd(int i, int j) {
            return j == 0 ? i : gcd(j, i % j);
        }

        // Rotates the elements in [a, b) by shift positions, following cycles of length size/gcd
        private void rotate(ArrayList<MyHashMap> v, int a, int b, int shift) {
            int size = b - a;
            // The slot at offset i receives the element at (i + r) % size, so every element moves
            // forward by shift, wrapping inside [a, b). With size 5 and shift 2, r is 3 and g is
            // 1: old offset 0 ends at 2 and old offset 3 ends at 0. A negative shift gives r >
            // size, and because to + r stays positive, % still wraps correctly. For example, size
            // 3 and shift -1 give r 4, so each element moves back by one.
            int r = size - shift;
            // There are g independent cycles, each of length size / g. Every cycle starts at a
            // different offset below g, so each element is moved exactly once.
            int g = gcd(size, r);
            for (int i = 0; i < g; i++) {
                int to = i;
                MyHashMap tmp = v.get(a + to);
                for (int from = (to + r) % size; from != i; from = (to + r) % size) {
                    v.set(a + to, v.get(a + from));
                    to = from;
                }
                v.set(a + to, tmp);
            }
        }

        /**
         * The block [start, end] ends up starting at to. Only the span between the old and new
         * positions is rotated. For example, start 4, end 5, to 1 gives shift -3 over rows 1..5,
         * so row 4 lands at 1. Likewise, start 1, end 2, to 3 gives shift 2 over rows 1..4.
         */
        public void moveRow(int start, int end, int to) {
            int first = 0;
            int last = 0;

            int shift = to - start;
            if (shift < 0) {
                first = to;
                last = end;
            } else {
                first = start;
                last = to + end - start;
            }
            rotate(gestcon.vett_movcon, first, last + 1, shift);
            // Row count is unchanged, so an update event for the touched span is enough.
            super.fireTableRowsUpdated(first, last);
        }

		
	}

    // INIZIO CLASS MYTABLEIVAMOVMODEL
    class MyTableIvamovModel extends AbstractTableModel {

        private static final long serialVersionUID = 1L;

        private MyTableInput TABLE = null;

        public MyTableIvamovModel(MyTableInput table) {

            // gestcon must already exist when the model is built. Any IVA rows it held are
            // replaced by an empty list.
            gestcon.vett_ivamov = new ArrayList();

            TABLE = table;
            if (TABLE != null) {
                TABLE.setModel(this);
                sizeColumns();
            }
        }

        public void sizeColumns() {
            for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
                // LARGCOLS must have at least one width per column.
                TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
                TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
                TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
            }
        }

        @Override
        public int getColumnCount() {
            return (TABLE.lp.NAME_COLS == null) ? 0 : TABLE.lp.NAME_COLS.length;
        }

        @Override
        public int getRowCount() {
            return (gestcon.vett_ivamov == null) ? 0 : gestcon.vett_ivamov.size();
        }

        /**
         * This matches the displayed heading from NAME_COLS, while getColIndex matches the data
         * key in DATA_COLS.
         */
        public Integer getColIndexModel(String columnName) {
            int columnIndex = -1;
            columnIndex = table_ivamov_model.findColumn(columnName);
            return columnIndex;
        }

        public Integer getColIndex(String columnName) {

            int columnIndex = -1;

            // Returns -1 when the key is not among DATA_COLS.
            for (int x = 0; x < TABLE.lp.DATA_COLS.length; x++) {
                if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
                    columnIndex = x;
                    break;
                }
            }

            return columnIndex;
        }

        public String getColName(int columnIndex) {
            return TABLE.lp.DATA_COLS[columnIndex];
        }

        @SuppressWarnings("unchecked")
        @Override
        public Class getColumnClass(int columnIndex) {

            if (gestcon.vett_ivamov == null)
                return Object.class;

            // The column type is taken from the first row's value. It falls back to Object when
            // there are no rows, the key is missing or the value is null.
            if ((gestcon.vett_ivamov.size() > 0) && (gestcon.vett_ivamov.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex]))) {
                if (gestcon.vett_ivamov.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
                    return gestcon.vett_ivamov.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
                else
                    return Object.class;
            } else {
                return Object.class;
            }
        }

        @Override
        public String getColumnName(int columnIndex) {
            return TABLE.lp.NAME_COLS[columnIndex];
        }

        public void setSelectedCell(int row, int col, boolean focustable) {

            // Coordinates outside the table are ignored, so selecting 0,0 on an empty table does
            // nothing.
            if ((row < 0) || (row >= TABLE.getRowCount()))
                return;

            if ((col < 0) || (col >= TABLE.getColumnCount()))
                return;

            if (focustable) {
                baseform.setFocus(TABLE);
            }

            TABLE.setRowSelectionInterval (row,row);
            TABLE.setColumnSelectionInterval(col,col);

            TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, true));
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {

            Object ret = null;

            if (gestcon.vett_ivamov.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {

                Object value = gestcon.vett_ivamov.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);

                Integer val_integer = 0;
                Double  val_double  = Globs.DEF_DOUBLE;
                String  val_string  = "";

                if (value != null) {
                    if (value instanceof Integer) {
                        val_integer = (Integer)value;
                        val_string  = String.valueOf(val_integer);
                    } else
                    if (value instanceof Double) {
                        val_double  = (Double)value;
                        val_string  = String.valueOf(val_double);
                    } else
                    if (value instanceof String) {
                        val_string  = (String)value;
                        try {
                            val_integer = Integer.valueOf(val_string);
                        } catch (NumberFormatException e) { }
                    }

                    if (columnIndex == getColIndex("ivamov_typeoper")) {
                        ret = GlobsBase.TYPEOPER_ITEMS[val_integer];
                    } else {
                        ret = value;
                    }
                }
            }

            return ret;
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

            // An index past the list is not stored, but the updates below still run.
            if (rowIndex < gestcon.vett_ivamov.size())
                gestcon.vett_ivamov.get(rowIndex).put(table_ivamov_model.getColName(columnIndex), aValue);

            // Changing the taxable amount starts a chain of recomputation. The row's tax is
            // recomputed before the accounting rows are rebuilt from the IVA rows. Then the
            // subject or counterpart entry gets the document total, and the difference row, the
            // totals and the cost-centre amounts follow.
            if (getColName(columnIndex).equals("ivamov_imponibile")) {

                gestcon.calcola_imposta_riga(rowIndex, false);
                super.fireTableDataChanged();

                gestcon.calcola_movcon_righeiva(arcfel, docxml);

                // Only a type 2 register whose causale has causcon_contrdare_mm at DEF_INT uses
                // the subject entry here. Other type 2 registers post to the counterpart, and
                // every other register type posts to the subject.
                if ((gestcon.tabregiva != null) && gestcon.tabregiva.getInt("tabregiva_type").equals(2)) {
                    if ((gestcon.causcon != null) && gestcon.causcon.getInt("causcon_contrdare_mm").equals(Globs.DEF_INT)) {
                        gestcon.setSoggettoMovcon(null, null, txt_iva_totreg.getDouble(), txt_vett.get("regcon_rifdoccode").getText(), txt_vett.get("regcon_rifdocdate").getDateDB(), txt_vett.get("regcon_rifdocnum").getInt(), txt_vett.get("regcon_rifdocgroup").getText());
                    } else {
                        gestcon.setContrparMovcon(txt_iva_totreg.getDouble());
                    }
                } else {
                    gestcon.setSoggettoMovcon(null, null, txt_iva_totreg.getDouble(), txt_vett.get("regcon_rifdoccode").getText(), txt_vett.get("regcon_rifdocdate").getDateDB(), txt_vett.get("regcon_rifdocnum").getInt(), txt_vett.get("regcon_rifdocgroup").getText());
                }

                // Ricalcolo la riga di differenza dei movimenti
                table_movcon_model.setDiffRow(0, false, false);
                table_movcon_model.fireTableDataChanged();

                table_movcon_model.check_update_totals();

                table_ivamov_model.check_update_totals();

                // Aggiorno la tabella dei centri di costo e ricalcolo gli importi
                for (int x = 0; x < table_movcon_model.getRowCount(); x++) {
                    MyHashMap row = table_movcon_model.getRowAt(x);
                    if (row != null) {
                        if (!row.getDouble("importo_dare").equals(Globs.DEF_DOUBLE)) {
                            table_cencos_conti_model.ricalcola_importo(x+1, row.getDouble("importo_dare"));
                        } else
                        if (!row.getDouble("importo_avere").equals(Globs.DEF_DOUBLE)) {
                            table_cencos_conti_model.ricalcola_importo(x+1, row.getDouble("importo_avere"));
                        }
                    }
                }
            }

            super.fireTableCellUpdated (rowIndex, columnIndex);

            setSelectedCell(rowIndex, columnIndex, true);

            check_update_totals();
        }

        public void initRows() {
            super.fireTableDataChanged();
            setSelectedCell(0, 0, false);
            check_update_totals();
        }

        public void addRow(Integer numrow, ResultSet tabiva) {

            try {
                // Controllo che il codiva selezionato non abbia il reverse charge se è un
                // causale con intracomunitario
                if (    (tabiva != null) &&
                        !gestcon.causcon.getInt("causcon_abilintra").equals(0) &&
                        tabiva.getBoolean("tabiva_revcharge") ) {

                    Globs.mexbox(context, "Attenzione", "Non è possibile utilizzare codici iva con reverse charge in operazioni intra!", JOptionPane.WARNING_MESSAGE);

                    gestcon.add_ivamov_row(numrow, null, null);

                    return;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

            gestcon.add_ivamov_row(numrow, tabiva, null);

            // A null numrow appends a new row, otherwise row numrow is replaced. Either way the
            // row gets the document total as ivamov_impdoc.
            if (numrow == null) {
                gestcon.vett_ivamov.get(gestcon.vett_ivamov.size()-1).put("ivamov_impdoc", txt_iva_totreg.getDouble());
                super.fireTableRowsInserted(0, gestcon.vett_ivamov.size());
            } else {
                gestcon.vett_ivamov.get(numrow).put("ivamov_impdoc", txt_iva_totreg.getDouble());
                super.fireTableRowsUpdated(numrow, numrow);
            }

            check_update_totals();

            TABLE.requestFocusInWindow();

            // Without an IVA code the editor opens on the code cell of the last row. When a code
            // is given, the result set is closed here and the cursor moves to the taxable amount.
            if (tabiva == null) {

                TABLE.setRowSelectionInterval(TABLE.getRowCount()-1, TABLE.getRowCount()-1);
                TABLE.setColumnSelectionInterval(getColIndex("ivamov_codiva"), getColIndex("ivamov_codiva"));

                TABLE.scrollRectToVisible(TABLE.getCellRect(TABLE.getSelectedRow(), 0, false));

                TABLE.editCellAt(TABLE.getSelectedRow(), (int)getColIndex("ivamov_codiva"));
                cell_codiva.requestFocusInWindow();

            } else {

                try {
                    tabiva.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                TABLE.setColumnSelectionInterval(getColIndex("ivamov_imponibile"), getColIndex("ivamov_imponibile"));
            }

            // On a type 2 register with ventilazione the whole document total becomes the taxable
            // amount. Going through setValueAt runs the full recomputation chain.
            if ((gestcon.tabregiva != null) && gestcon.tabregiva.getInt("tabregiva_type").equals(2)) {
               if (gestcon.tabregiva.getBoolean("tabregiva_ventilaz")) {
                   if (numrow == null) {
                       setValueAt(txt_iva_totreg.getDouble(), TABLE.getRowCount()-1, getColIndex("ivamov_imponibile"));
                   } else {
                       setValueAt(txt_iva_totreg.getDouble(), numrow, getColIndex("ivamov_imponibile"));
                   }
               }
            }
        }

        public void dupRow() {

            int rowIndex = TABLE.getSelectedRow();

            if ((TABLE.getRowCount() < 0) || (rowIndex < 0)) {
                Globs.mexbox(context, "Attenzione", "Nessuna riga selezionata!", JOptionPane.WARNING_MESSAGE);
                return;
            }

            // The IVA rows share the accounting row limit MAX_MOVCON_ROW.
            if (TABLE.getRowCount() >= Gest_Cont.MAX_MOVCON_ROW) {
                Globs.mexbox(context, "Attenzione", "Limite massimo di righe raggiunto!", JOptionPane.WARNING_MESSAGE);
                return;
            }

            @SuppressWarnings("unchecked")
            MyHashMap copy = new MyHashMap();

            copy = (MyHashMap) gestcon.vett_ivamov.get(rowIndex).clone();

            if (copy != null) {
                // The copy goes to the end of the list, not after the selected row.
                gestcon.vett_ivamov.add(copy);
            }

            super.fireTableRowsInserted(0, gestcon.vett_ivamov.size());

            setSelectedCell(TABLE.getRowCount()-1, 0, true);

            check_update_totals();
        }

        public void delRow(int rowIndex) {

            // Stopping the editor commits the pending value to its row before the removal shifts
            // the rows.
            if (TABLE.isEditing()) {
                if (TABLE.getCellEditor() != null)
                    TABLE.getCellEditor().stopCellEditing();
            }

            if (rowIndex < gestcon.vett_ivamov.size())
                gestcon.vett_ivamov.remove(rowIndex);

            super.fireTableRowsDeleted(rowIndex, rowIndex);

            check_update_totals();

            if (TABLE.getRowCount() > 0) {
                // Selection moves to the row before the removed one, or to row 0 when none is
                // before it.
                if (rowIndex-1 <= 0) {
                    TABLE.setRowSelectionInterval(0,0);
                } else {
                    TABLE.setRowSelectionInterval(rowIndex-1,rowIndex-1);
                }
            }

            baseform.setFocus(TABLE);
        }

        public void delRows(int[] vettIndex) {

            if ((vettIndex == null) || (vettIndex.length == 0))
                return;

            int selcol = TABLE.getSelectedColumn();

            if (selcol < 0)
                selcol = 0;

            // Removing from the last index back keeps the lower indices still to be removed from
            // shifting. This assumes vettIndex is in ascending order.
            for (int x = vettIndex.length-1; x >= 0; x--) {
                if (vettIndex[x] < gestcon.vett_ivamov.size())
                    gestcon.vett_ivamov.remove(vettIndex[x]);
            }

            super.fireTableDataChanged();

            check_update_totals();

            // Selection goes to the last removed index, or to the last row when that index is now
            // past the end.
            if (vettIndex[vettIndex.length-1] >= TABLE.getRowCount()) {
                setSelectedCell(TABLE.getRowCount()-1, selcol, true);
            } else {
                setSelectedCell(vettIndex[vettIndex.length-1], selcol, true);
            }

            baseform.setFocus(TABLE);
        }

        public void delAllRow() {

            // The list is replaced without recomputing the totals.
            gestcon.vett_ivamov = new ArrayList();

            super.fireTableRowsDeleted(0, TABLE.getRowCount());
        }

        // Aggiorna i totali delle righe iva
        public void check_update_totals() {
            aggiorna_totali_ivamov();
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {

            // Rows are editable only in MODE_MOD. check_ivabollato locks every column, and under
            // ventilazione only the taxable amount can change.
            if (baseform.getOpenMode() != Globs.MODE_MOD)
                return false;

            if ((columnIndex >= 0) && (columnIndex < TABLE.lp.ABIL_COLS.length)) {

                if (check_ivabollato)
                    return false;

                if ((gestcon.tabregiva != null) && (gestcon.tabregiva.getBoolean("tabregiva_ventilaz"))) {
                    if (columnIndex != getColIndex("ivamov_imponibile")) {
                        return false;
                    } else {
                        return TABLE.lp.ABIL_COLS[columnIndex];
                    }
                } else {
                    return TABLE.lp.ABIL_COLS[columnIndex];
                }

            } else {
                return false;
            }
        }
    }
	
	// Table model of the accounting lines with their cost-centre allocations
	class MyTableCencosContiModel extends AbstractTableModel {
	
		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE = null;
		private ArrayList<MyHashMap> vett = null;
	
		public MyTableCencosContiModel(MyTableInput table) {
			vett = new ArrayList<MyHashMap>();
			this.TABLE = table;
			if (this.TABLE != null) this.TABLE.setModel(this);
		}
	
		public void sizeColumns() {
			for (int x = 0; x < this.TABLE.getColumnModel().getColumnCount(); x++) {
				this.TABLE.getColumnModel().getColumn(x).setMinWidth(this.TABLE.lp.LARGCOLS[x]);
				this.TABLE.getColumnModel().getColumn(x).setWidth(this.TABLE.lp.LARGCOLS[x]);
				this.TABLE.getColumnModel().getColumn(x).setPreferredWidth(this.TABLE.lp.LARGCOLS[x]);
			}
		}
	
		@Override
		public int getColumnCount() {
			return this.TABLE.lp.NAME_COLS == null ? 0 : this.TABLE.lp.NAME_COLS.length;
		}
	
		@Override
		public int getRowCount() {
			return vett == null ? 0 : vett.size();
		}

		public Integer getColIndexModel(String columnName) {
			int columnIndex = -1;		
			columnIndex = this.findColumn(columnName);
			return columnIndex;
		}

		/**
		 * Searches the data keys in DATA_COLS. getColIndexModel instead goes through findColumn,
		 * which matches the header names from getColumnName.
		 */
		public Integer getColIndex(String columnName) {
			int columnIndex = -1;		
			for (int x = 0; x < this.TABLE.lp.DATA_COLS.length; x++) {
				if (this.TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}				
			}
			return columnIndex;
		}
		
		public String getColName(int columnIndex) {
			return this.TABLE.lp.DATA_COLS[columnIndex];
		}
	
		@SuppressWarnings("unchecked")
		@Override
		public Class getColumnClass(int columnIndex) {
			if (vett == null) return Object.class;
			// The column class comes from the first row's value. With no rows or a null value it
			// is Object.
			if (vett.size() > 0 && vett.get(0).containsKey(this.TABLE.lp.DATA_COLS[columnIndex])) {
	    		if (vett.get(0).get(this.TABLE.lp.DATA_COLS[columnIndex]) != null) {
	    			return vett.get(0).get(this.TABLE.lp.DATA_COLS[columnIndex]).getClass();
	    		}
	    		else return Object.class;
			}
			else return Object.class;
		}
	
		@Override
		public String getColumnName(int columnIndex) {
			return this.TABLE.lp.NAME_COLS[columnIndex];
		}
		
		public void setSelectedCell(int row, int col, boolean focustable) {
			if (row < 0 || row >= this.TABLE.getRowCount()) {
				return;
			}
			if (col < 0 || col >= this.TABLE.getColumnCount()) {
				return;
			}
			if (focustable) baseform.setFocus(this.TABLE);
			this.TABLE.setRowSelectionInterval(row, row);
			this.TABLE.setColumnSelectionInterval(col, col);
			this.TABLE.scrollRectToVisible(this.TABLE.getCellRect(row, col, true)); //Rende visibile la cella selezionata
		}		

		public ArrayList<MyHashMap> getVett() {
			return this.vett;
		}

		public MyHashMap getRowAt(int rowIndex) {
			if (vett != null && rowIndex >= 0 && rowIndex < vett.size()) 
				return vett.get(rowIndex);
			else return null;
		}
		
		public void setRowAt(int rowIndex, MyHashMap row) {
			if (vett != null && rowIndex >= 0 && rowIndex < vett.size()) {
				vett.set(rowIndex,row);
				super.fireTableRowsUpdated(rowIndex, rowIndex);
			}
		}
		
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
			Object value;
			if (vett.get(rowIndex).containsKey(this.TABLE.lp.DATA_COLS[columnIndex])) {
				value = vett.get(rowIndex).get(this.TABLE.lp.DATA_COLS[columnIndex]);
				Integer int_val = 0;
				String str_val = "";
				if (value != null) {
					if (value instanceof Integer) {
						int_val = (Integer) value;
						str_val = String.valueOf(int_val);						
					} else if (value instanceof String) {
						str_val = (String) value;
						try {
							int_val = Integer.valueOf(str_val);
						} catch (NumberFormatException nfe) {
						}
					}
					ret = value;
				}
				if (columnIndex == this.getColIndex("pconti_typeco")) {
					// The type code is shown through its label. A null or non-numeric value falls
					// back to index 0, and any other value must be a valid index into
					// PCONTI_TYPECO_ITEMS.
					ret = GlobsBase.PCONTI_TYPECO_ITEMS[int_val];
				}			
			}
			return ret;
		}
		
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Even when the row is out of range, totals are still checked and the cell is
			// reselected, which setSelectedCell ignores.
			if (rowIndex < vett.size()) {
				vett.get(rowIndex).put(getColName(columnIndex), aValue);
			}
			this.check_update_totals();			
			setSelectedCell(rowIndex,columnIndex,true);
		}
	
		public void initRows() {
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
			// The table is cleared first, so it stays empty when the causal has cost centres
			// disabled or there are no lines.
			if (gestcon == null || gestcon.causcon == null ||
					gestcon.causcon.getInt("causcon_abilcentricosto").equals(0)){
				return;
			}
			if (gestcon == null || gestcon.vett_movcon == null ||
					gestcon.vett_movcon.size() == 0){
				return;
			}
			for (int x=0; x < gestcon.vett_movcon.size(); x++) {
				// Only lines with account type 2 whose account has type code 3 or 4 get a row.
				if (gestcon.vett_movcon.get(x).getInt("movcon_tipoconto").equals(2)) {
					ResultSet pconti = Pconti.findrecord(conn,
							gestcon.vett_movcon.get(x).getInt("movcon_mastro"),
							gestcon.vett_movcon.get(x).getInt("movcon_conto"),
							gestcon.vett_movcon.get(x).getInt("movcon_sottoconto"),
							null);
					if (pconti != null) {
						try {
							if (pconti.getInt("pconti_typeco") == 3
							||  pconti.getInt("pconti_typeco") == 4) {
								MyHashMap values = new MyHashMap();
								values.put("movcon_riga",gestcon.vett_movcon.get(x).getInt("movcon_riga"));
								values.put("movcon_mastro",gestcon.vett_movcon.get(x).getInt("movcon_mastro"));
								values.put("movcon_conto",gestcon.vett_movcon.get(x).getInt("movcon_conto"));
								values.put("movcon_sottoconto",gestcon.vett_movcon.get(x).getInt("movcon_sottoconto"));
								values.put("movcon_descsottoconto",gestcon.vett_movcon.get(x).getString("movcon_descsottoconto"));
								values.put("movcon_importo",gestcon.vett_movcon.get(x).getDouble("movcon_importo"));
								values.put("pconti_typeco", pconti.getInt("pconti_typeco"));
								ResultSet cencosmov = Cencosmov.findrecord(conn,
										gestcon.vett_movcon.get(x).getDateDB("movcon_date"),
										gestcon.vett_movcon.get(x).getInt("movcon_num"),
										gestcon.vett_movcon.get(x).getInt("movcon_riga"),
										null);
								ArrayList<MyHashMap> rows = new ArrayList<MyHashMap>();
								if (cencosmov != null) {
									// The allocations are copied into maps before the ResultSet is
									// closed.
									rows = DatabaseActions.getArrayListFromRS(cencosmov,null,false);
									cencosmov.close();
								}
								for (int numcc=0; numcc < rows.size(); numcc++) {
									// Percentage of the line amount carried by this cost centre,
									// rounded to 3 decimals: 25.00 on a 200.00 line gives 12.5. A
									// zero line amount gives an infinite or NaN percentage.
									Double percbase = Globs.DoubleRound((rows.get(numcc).getDouble("cencosmov_importo")/gestcon.vett_movcon.get(x).getDouble("movcon_importo"))*100,3);
									rows.get(numcc).put("cencosmov_percbase", percbase);
								}
								values.put("vett_cencos",rows);
								this.addRow(null, values);
							}
							pconti.close();
						} catch (SQLException e) {
							e.printStackTrace();
						}					
					}
				}
			}
			// This does nothing when no row was added, because setSelectedCell checks the bounds.
			setSelectedCell(0, 0, false);
			this.check_update_totals();
		}
		
		public void ricalcola_importo(Integer numriga,Double importo) {
			Double newimporto;
			for (int x = 0; x < vett.size(); x++) {
				if (vett.get(x).getInt("movcon_riga").equals(numriga)) {
					vett.get(x).put("movcon_importo", importo);
					// The allocation list is held by reference, so the updates below change the
					// row's own list.
					ArrayList<MyHashMap> vett_cencos = (ArrayList<MyHashMap>) vett.get(x).get("vett_cencos");
					if (vett_cencos != null) {
						for (int y=0; y < vett_cencos.size(); y++) {
							// Allocations are rebuilt from the stored percentages, each rounded to
							// Main.gv.decconto decimals: 12.5% of 300.00 gives 37.5. Because each
							// one is rounded separately, the total can differ from the new amount
							// by the rounding.
							newimporto = Globs.DoubleRound(importo * vett_cencos.get(y).getDouble("cencosmov_percbase") / 100.0,Main.gv.decconto);
							vett_cencos.get(y).put("cencosmov_importo",newimporto);
						}
					}
					break;
				}
			}
		}

		public void addRow(Integer numrow, MyHashMap values) {
			// The limit is checked before both appending and replacing.
			if (vett.size() > Gest_Cencos.MAX_CENCOS_ROWS) {
				Globs.mexbox(context,"Attenzione",
						"Raggiunto il numero massimo di conti!",
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			if (numrow == null) {
				vett.add(values);
			} else {
				// numrow must be an existing index.
				vett.set(numrow, values);
			}
			if (numrow == null) {
				super.fireTableRowsInserted(0, vett.size()-1);
			} else {
				super.fireTableRowsUpdated(numrow, numrow);
			}
			this.check_update_totals();
		}
		
		public void delRow(int rowIndex) {
			// Editing is stopped before removal so a pending edit is not written into a shifted
			// row.
			if (this.TABLE.isEditing() && this.TABLE.getCellEditor() != null ) this.TABLE.getCellEditor().stopCellEditing();
			if (rowIndex < vett.size()) {
				vett.remove(rowIndex);
			}
			super.fireTableRowsDeleted(rowIndex, rowIndex);
			this.check_update_totals();
		}

		public void delAllRow() {
			vett = new ArrayList<MyHashMap>();
			super.fireTableRowsDeleted(0, this.TABLE.getRowCount());
		}
		
		public void check_update_totals() {
		}
		
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Cells are editable only in modify mode and only in columns that have a cell editor.
			if (baseform.getOpenMode() != Globs.MODE_MOD)
				return false;
			else if (rowIndex < 0 || vett == null)
				return false;
			else if (this.TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null)
				return false;
			else
				return true;
		}
	
	}
	
	
	
	class MyTableCencosModel extends AbstractTableModel{
		private static final long serialVersionUID = 1L;

		private MyTableInput TABLE = null;
		private ArrayList<MyHashMap> vett = null;

		public MyTableCencosModel(MyTableInput table) {
			super();
			this.vett = new ArrayList<MyHashMap>();
			this.TABLE = table;
			if (this.TABLE != null)this.TABLE.setModel(this);
		}
		
		public void sizeColumns(){
			for (int x = 0; x < this.TABLE.getColumnModel().getColumnCount(); x++) {
				// LARGCOLS needs at least one width per column in the column model.
				this.TABLE.getColumnModel().getColumn(x).setMinWidth(this.TABLE.lp.LARGCOLS[x]);
				this.TABLE.getColumnModel().getColumn(x).setWidth(this.TABLE.lp.LARGCOLS[x]);
				this.TABLE.getColumnModel().getColumn(x).setPreferredWidth(this.TABLE.lp.LARGCOLS[x]);
			}
		}

		@Override
		public int getColumnCount() {
			return (this.TABLE.lp.NAME_COLS == null ? 0 : this.TABLE.lp.NAME_COLS.length);
		}

		@Override
		public int getRowCount() {
			return (this.vett == null ? 0 : this.vett.size());
		}

		/**
		 * findColumn matches the display names from getColumnName, not the DATA_COLS keys. Use
		 * getColIndex for data keys.
		 */
		public Integer getColIndexModel(String columnName){
			int columnIndex = -1;
			columnIndex = this.findColumn(columnName);
			return columnIndex;
		}
		
		public Integer getColIndex(String columnName){
			int columnIndex = -1;
			// Returns -1 when the key is not a data column.
			for (int x = 0; x < this.TABLE.lp.DATA_COLS.length; x++) {
				if (this.TABLE.lp.DATA_COLS[x].equals(columnName)){
					columnIndex = x;
					break;
				}				
			}			
			return columnIndex;
		}
		
		public String getColName(int columnIndex){
			return this.TABLE.lp.DATA_COLS[columnIndex];
		}
		
		/**
		 * The class comes from the first row's value. A column that is missing or null in row 0 is
		 * reported as Object.
		 */
		public Class getColumnClass(int columnIndex) {
			if (this.vett == null) {
				return Object.class;
			}
			if (this.vett.size() > 0){
				if (this.vett.get(0).containsKey(this.TABLE.lp.DATA_COLS[columnIndex])){
					if (this.vett.get(0).get(this.TABLE.lp.DATA_COLS[columnIndex]) != null){
						return (this.vett.get(0).get(this.TABLE.lp.DATA_COLS[columnIndex])).getClass();
					} else {
						return Object.class;						
					}
				} else {
					return Object.class;	
				}
			} else {
				return Object.class;	
			}
		}
		
		
		public String getColumnName(int columnIndex) {
			return this.TABLE.lp.NAME_COLS[columnIndex];
		}
		
		/**
		 * Out-of-range cells are ignored silently, so this is a no-op on an empty table.
		 */
		public void setSelectedCell(int row, int col, boolean focustable) {
			if (row < 0){
				return;
			}
			if (row >= this.TABLE.getRowCount()){
				return;
			}
			if (col < 0){
				return;
			}
			if (col >= this.TABLE.getColumnCount()){
				return;
			}
			if (focustable){
				baseform.setFocus(this.TABLE);
			}
			this.TABLE.setRowSelectionInterval(row, row);
			this.TABLE.setColumnSelectionInterval(col, col);
			this.TABLE.scrollRectToVisible((this.TABLE.getCellRect(row, col, true)));			
		}		
		

		public ArrayList<MyHashMap> getVett() {
			return vett;
		}
		
		public MyHashMap getRowAt(int rowIndex) {
			
			if (vett == null){
				return null;
			}
			if ((rowIndex < vett.size())){		

				return vett.get(rowIndex);				
				
			} 
			return null;
		}	
		
		public void setRowAt(int rowIndex, MyHashMap row) {
			
			if (vett == null){
				return;
			}
			if ((rowIndex < vett.size())){		

				vett.set(rowIndex, row);
				super.fireTableRowsUpdated(rowIndex, rowIndex);
			} 
		}		
	
		public Object getValueAt(int rowIndex, int columnIndex) {

			/* Gestisco il valore */
			Object value;
			Object ret = (Object)null;
			
			// A key missing from the row shows as an empty cell (null).
			if (!vett.get(rowIndex).containsKey(this.TABLE.lp.DATA_COLS[columnIndex])){
				return ret;
			}
			
			value = vett.get(rowIndex).get(this.TABLE.lp.DATA_COLS[columnIndex]);
			
			Integer int_val = 0;
			String str_val = "";
			
			if (value != null){
					if (value instanceof Integer){
						int_val = (Integer)value;
						str_val = String.valueOf(int_val);
					} else if (value instanceof String){
						str_val = (String)value;
						try {
							int_val = Integer.valueOf(str_val);
						} catch (NumberFormatException numberFormatException) {
						}
					}
			
				ret = value;
			} 			

			return ret;
		}
		
		/**
		 * The new value is stored before the checks below, so getDiffPerc and getDiffImpo already
		 * include it.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			
			if (rowIndex < vett.size()){
				vett.get(rowIndex).put(getColName(columnIndex), aValue);
			}
			
			if (getColName(columnIndex).equalsIgnoreCase("cencosmov_percbase")){
				
				// If the percentages now add up to more than 100, the edited row is reset rather
				// than clamped.
				if (getDiffPerc().compareTo(Globs.DEF_DOUBLE) < 0){
					
					Globs.mexbox(context, "Attenzione", "Raggiunto l'importo del conto!", JOptionPane.INFORMATION_MESSAGE);
					vett.get(rowIndex).put("cencosmov_percbase", Globs.DEF_DOUBLE);
					vett.get(rowIndex).put("cencosmov_importo", Globs.DEF_DOUBLE);
					super.fireTableDataChanged();
					return;
					
				}
				
				Double importo_cont = Globs.DEF_DOUBLE;
				if (table_cencos_conti_model.getRowAt(table_cencos_conti.getSelectedRow()) != null){
					importo_cont = table_cencos_conti_model.getRowAt(table_cencos_conti.getSelectedRow()).getDouble("movcon_importo");
				}
				if (!importo_cont.equals(Globs.DEF_DOUBLE)){
					Double importo = Globs.DEF_DOUBLE;
					// The editor must deliver a Double here, or the cast throws.
					Double percbase = (Double)aValue;
					if (percbase.compareTo(Double.valueOf(100.00)) > 0){
						percbase = 100.00;
						vett.get(rowIndex).put("cencosmov_percbase", percbase);						
					}
					// Percentage to amount, rounded to the account decimals: an account of 250.00
					// at 40 gives 100.00.
					importo = Globs.DoubleRound(((importo_cont * percbase) / 100), Main.gv.decconto);
					vett.get(rowIndex).put("cencosmov_importo", importo);
				}				
				
				
			} else if (getColName(columnIndex).equalsIgnoreCase("cencosmov_importo")){
				
				if (getDiffImpo().compareTo(Globs.DEF_DOUBLE) < 0){
					
					Globs.mexbox(context, "Attenzione", "Raggiunto l'importo del conto!", JOptionPane.INFORMATION_MESSAGE);
					vett.get(rowIndex).put("cencosmov_percbase", Globs.DEF_DOUBLE);
					vett.get(rowIndex).put("cencosmov_importo", Globs.DEF_DOUBLE);
					super.fireTableDataChanged();
					return;
					
				}
				
				Double importo_cont = Globs.DEF_DOUBLE;
				if (table_cencos_conti_model.getRowAt(table_cencos_conti.getSelectedRow()) != null){
					importo_cont = table_cencos_conti_model.getRowAt(table_cencos_conti.getSelectedRow()).getDouble("movcon_importo");
				}
				if (!importo_cont.equals(Globs.DEF_DOUBLE)){
					Double importo = (Double)aValue;
					Double percbase = Globs.DEF_DOUBLE;
					// Amount to percentage, rounded to 3 decimals: 100.00 of 250.00 gives 40.000.
					percbase = Globs.DoubleRound(((importo / importo_cont) * 100), 3);
					vett.get(rowIndex).put("cencosmov_percbase", percbase);
				}				
			}
			
	        super.fireTableDataChanged();
	        check_update_totals();
		    setSelectedCell(rowIndex, columnIndex, true);					
		}
		
		public void initRows(){
			
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
		    this.setSelectedCell(0, 0, false);					
			this.check_update_totals();
		}
		
		public void aggiornaLista(){
			
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
			
			if (table_cencos_conti.getRowCount() == 0){
				return;
			}
			if (table_cencos_conti.getSelectedRow() == -1){
				return;
			}
			if (table_cencos_conti_model.getRowAt(table_cencos_conti.getSelectedRow()) == null){
				return;
			}
			if (table_cencos_conti_model.getRowAt(table_cencos_conti.getSelectedRow()).get("vett_cencos") == null){
				return;
			}
			
			// The list is the account row's own "vett_cencos" object, so edits made here change
			// that account row directly.
			vett = (ArrayList<MyHashMap>) table_cencos_conti_model.getRowAt(table_cencos_conti.getSelectedRow()).get("vett_cencos");
			super.fireTableDataChanged();
		    setSelectedCell(0, 0, false);					
			check_update_totals();
		}
		
		public Double getDiffPerc(){
			
			Double acc_percbase = Globs.DEF_DOUBLE;
			
			for (int x = 0; x < vett.size(); x++){
				acc_percbase += vett.get(x).getDouble("cencosmov_percbase");
			}
			
			// Rounding to 3 decimals absorbs floating drift in the sum. Three rows of 33.333 leave
			// 0.001.
			return Globs.DoubleRound(100.00 - acc_percbase, 3);			
		}

		public Double getDiffImpo(){
			
			Double acc_importo = Globs.DEF_DOUBLE;
			
			for (int x = 0; x < vett.size(); x++){
				acc_importo += vett.get(x).getDouble("cencosmov_importo");
			}
			
			// Precondition: a row must be selected in the accounts table.
			return Globs.DoubleRound(table_cencos_conti_model.getRowAt(table_cencos_conti.getSelectedRow()).getDouble("movcon_importo") - acc_importo, Main.gv.decconto);	
		}
		
		public void addRow(Integer numrow, ResultSet cencos, MyHashMap values) {				
	        
			if (vett == null){
		        vett = new ArrayList<MyHashMap>();				
			}
			if (vett.size() > Gest_Cencos.MAX_CENCOS_ROWS){

				Globs.mexbox(context, "Attenzione", "Raggiunto il numero massimo di centri di costo!", JOptionPane.INFORMATION_MESSAGE);
				return;
			}			
			if (table_cencos_conti_model.getRowCount() == 0){
				return;
			}
    		if (values == null){
    			values = new MyHashMap();
    		}
    		values.put("cencosmov_date", txt_vett.get("regcon_date").getDateDB());
            values.put("cencosmov_num", txt_vett.get("regcon_num").getInt());
			values.put("cencosmov_dtcompetenzaini", txt_vett.get("regcon_date").getText());
			values.put("cencosmov_dtcompetenzafin", txt_vett.get("regcon_date").getText());
    		// A new row starts with whatever percentage and amount of the account are still
    		// unassigned.
    		values.put("cencosmov_percbase", getDiffPerc());
    		values.put("cencosmov_importo", getDiffImpo());    		
            
    		MyHashMap rowcont = table_cencos_conti_model.getRowAt(table_cencos_conti.getSelectedRow());
            if (rowcont != null){
            	
            	Integer cencosmov_type = 0;
            	if (rowcont.getInt("pconti_typeco").intValue() == 4){
            		cencosmov_type = 1;
            	}
            	
            	values.put("cencosmov_mastro", rowcont.getInt("movcon_mastro"));
            	values.put("cencosmov_conto", rowcont.getInt("movcon_conto"));
            	values.put("cencosmov_sottoconto", rowcont.getInt("movcon_sottoconto"));
            	values.put("cencosmov_descsottoconto", rowcont.getString("movcon_descsottoconto"));
            	values.put("cencosmov_type", cencosmov_type);

            }
			
	        // A null numrow appends a row; otherwise that row is filled in. A null result means
	        // nothing was changed.
	        Integer ret = gestccs.add_cencos_row(vett, false, numrow, cencos, values);	
			if (ret == null){
				return;
			}
	        
			if (numrow == null){	        
	            super.fireTableRowsInserted(0, vett.size()-1);
	        } else {
	            super.fireTableRowsUpdated(numrow, numrow);
	        }
	        // Writes the list back so the selected account keeps its cost-centre rows.
	        table_cencos_conti_model.getRowAt(table_cencos_conti.getSelectedRow()).put("vett_cencos", vett);
			check_update_totals();
			this.TABLE.requestFocusInWindow();
			if (numrow == null){
				numrow = this.TABLE.getRowCount() - 1;
			}
			// Without a cost centre, the code cell editor is opened so the user can type one in.
			// Otherwise the cursor goes to the percentage.
			if (cencos == null){
				this.TABLE.setRowSelectionInterval(numrow, numrow);
				this.TABLE.setColumnSelectionInterval(getColIndex("cencosmov_codecosto"), getColIndex("cencosmov_codecosto"));
		        this.TABLE.scrollRectToVisible((this.TABLE.getCellRect(numrow, 0, false)));					
		        this.TABLE.editCellAt(numrow, getColIndex("cencosmov_codecosto"));
		        cell_codecosto.requestFocusInWindow();				
			} else {
				this.TABLE.setColumnSelectionInterval(getColIndex("cencosmov_percbase"), getColIndex("cencosmov_percbase"));				
			}
	    }
			        
		public void dupRow(){

	        int rowIndex = TABLE.getSelectedRow();
			
	    	if (this.TABLE.getRowCount() >= 0){
	    		if (rowIndex >= 0){
	    			if (this.TABLE.getRowCount() >= Gest_Cencos.MAX_CENCOS_ROWS){
			    		Globs.mexbox(context, "Attenzione", "Limite massimo di righe raggiunto!", JOptionPane.WARNING_MESSAGE);
		    			return;
			    	}
	    			
	    			MyHashMap copy = new MyHashMap();
	    			// The copy is appended at the end, not placed after the source row.
	    			copy = (MyHashMap)vett.get(rowIndex).clone();
	    			if (copy != null){
	    				vett.add(copy);
	    			}
		            super.fireTableRowsInserted(0, vett.size());
			        this.setSelectedCell(TABLE.getRowCount() - 1, 0, true);
		            check_update_totals();	    			
	    		} else {
	    			Globs.mexbox(context, "Attenzione", "Nessuna riga selezionata!", JOptionPane.WARNING_MESSAGE);		
	    		}
	    	}
		}
		
        public void delRow(int rowIndex) {
        	
       		// Editing is stopped first so a pending editor value is not written into a row that is
       		// removed or shifted.
       		if (TABLE.isEditing() && TABLE.getCellEditor() != null)TABLE.getCellEditor().stopCellEditing();
			if (rowIndex < vett.size()){
				vett.remove(rowIndex);
			}
			super.fireTableRowsDeleted(rowIndex, rowIndex);
	        this.setSelectedCell(TABLE.getRowCount() - 1, 0, true);
            check_update_totals();
        }
        
        public void delAllRow(){
        	vett = new ArrayList<MyHashMap>();
        	super.fireTableRowsDeleted(0, this.TABLE.getRowCount());
        }
        
        public void check_update_totals(){
        }
        
    	/**
    	 * Cells are editable only in Globs.MODE_MOD, and only for columns that have a cell editor.
    	 */
    	@Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
        	
        	if (baseform.getOpenMode() != Globs.MODE_MOD){
        		return false;
        	}
        	
        	if ((rowIndex < 0) || (vett == null)){
        		return false;
        	}
        	
        	if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null){
        		return false;
        	}
        	
        	return true;
        }
    	
		private int gcd(int i, int j) {
		    return j == 0 ? i : gcd(j, i % j);
		}

		/**
		 * Rotates the half-open range v[a, b) right by shift using cycle leaders: gcd(size, r)
		 * independent cycles, each walked once, so no second list is needed. For a=1, b=6,
		 * shift=3: size 5, r 2, one cycle, and the old rows 1..2 end up at rows 4..5. With shift
		 * 0, r equals size and nothing moves.
		 */
		private void rotate(ArrayList<MyHashMap> v, int a, int b, int shift) {
		    int size = b - a;
		    int r = size - shift;
		    int g = gcd(size, r);
		    for (int i = 0; i < g; i++) {
		        int to = i;
		        MyHashMap tmp = v.get(a + to);
		        // Each slot takes the element r places ahead (mod size), which is the same as
		        // moving every element shift places forward.
		        for (int from = (to + r) % size; from != i; from = (to + r) % size) {
		            v.set(a + to, v.get(a + from));
		            to = from;
		        }
		        v.set(a + to, tmp);
		    }
		}
		
		/**
		 * Moves rows start..end so the block begins at row "to". Only rows first..last change, and
		 * the row count stays the same, so an update event is enough. For start=3, end=4, to=1:
		 * shift -2, range 1..4, and rows 3..4 become rows 1..2.
		 */
		public void moveRow(int start, int end, int to) {
			
		    int rowCount = end-start+1;
		    int shift = to-start;
		    int first, last;
		    if (shift < 0) {
		        first = to;
		        last = end;
		    } else {
		        first = start;
		        last = to+rowCount-1;
		    }
		    rotate(vett, first, last+1, shift);
		    super.fireTableRowsUpdated(first, last);	    
		}
   }

    /**
     * ****************************************************************************
     *
     * GESTIONE TABELLA EFFETTI
     *
     * *****************************************************************************
     */
    class MyTableEffettModel extends AbstractTableModel {

        private static final long serialVersionUID = 1L;
        private MyTableInput TABLE = null;

        /**
         * Rows live in gesteff, not in this model, so gesteff must already exist. A null table
         * leaves the model unattached, but most other methods use TABLE.
         */
        public MyTableEffettModel(MyTableInput table) {
            gesteff.vett_effett = new ArrayList<MyHashMap>();
            TABLE = table;
            if (TABLE != null) {
                TABLE.setModel(this);
            }
        }

        /**
         * LARGCOLS needs at least one width per column in the column model.
         */
        public void sizeColumns() {
            for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
                TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
                TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
                TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
            }
        }

        @Override
        public int getColumnCount() {
            // The column count comes from NAME_COLS, and DATA_COLS is read with the same index, so
            // it must be at least as long.
            return (TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length);
        }

        @Override
        public int getRowCount() {
            return (gesteff.vett_effett == null ? 0 : gesteff.vett_effett.size());
        }

        public Integer getColIndexModel(String columnName) {
            int columnIndex = -1;
            // findColumn matches display headers (NAME_COLS), not data keys. It returns -1 when
            // nothing matches.
            columnIndex = table_effetti_model.findColumn(columnName);
            return columnIndex;
        }

        /**
         * Matches the data key in DATA_COLS. The first match wins, and -1 means not found.
         */
        public Integer getColIndex(String columnName) {
            int columnIndex = -1;
            for (int x = 0; x < TABLE.lp.DATA_COLS.length; x++) {
                if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
                    columnIndex = x;
                    break;
                }
            }
            return columnIndex;
        }

        public String getColName(int columnIndex) {
            return TABLE.lp.DATA_COLS[columnIndex];
        }

        /**
         * The type is taken from row 0 only. With no rows, a missing key or a null value it is
         * Object, so the reported class can change once rows arrive.
         */
        @Override
        public Class getColumnClass(int columnIndex) {
            if (gesteff.vett_effett == null) {
                return Object.class;
            }
            if (gesteff.vett_effett.size() > 0 && gesteff.vett_effett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
                if (gesteff.vett_effett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
                    return gesteff.vett_effett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
                } else {
                    return Object.class;
                }
            } else {
                return Object.class;
            }
        }

        @Override
        public String getColumnName(int columnIndex) {
            return TABLE.lp.NAME_COLS[columnIndex];
        }

        /**
         * Out-of-range cells are ignored, so selecting (0,0) on an empty table does nothing.
         */
        public void setSelectedCell(int row, int col, boolean focustable) {
            if (row < 0 || row >= TABLE.getRowCount()) {
                return;
            }
            if (col < 0 || col >= TABLE.getColumnCount()) {
                return;
            }
            if (focustable) {
                baseform.setFocus(TABLE);
            }
            TABLE.setRowSelectionInterval(row, row);
            TABLE.setColumnSelectionInterval(col, col);
            TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, true));
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            Object ret = null;
            // The raw map value is returned, and a key missing from the row gives null.
            if (gesteff.vett_effett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
                Object value = gesteff.vett_effett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
                Integer int_val = 0;
                String str_val = "";
                if (value != null) {
                    if (value instanceof Integer) {
                        int_val = (Integer) value;
                        str_val = String.valueOf(int_val);
                    } else if (value instanceof String) {
                        str_val = (String) value;
                        try {
                            int_val = Integer.valueOf(str_val);
                        } catch (NumberFormatException e) {
                        }
                    }
                }
                ret = value;
            }
            return ret;
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            // An index past the end stores nothing, but the recalculation below still runs.
            if (rowIndex < gesteff.vett_effett.size()) {
                gesteff.vett_effett.get(rowIndex).put(table_effetti_model.getColName(columnIndex), aValue);
            }
            // ricalcolo percentuale importo effetto
            ArrayList<MyHashMap> clifor = table_movcon_model.getSoggetti();
            // Installments are recalculated only when a first subject row exists. Its
            // movcon_importo and escpag values drive all rows.
            if (clifor.size() > 0 && clifor.get(0) != null) {
                Double imponib = gestcon.calcola_reg_totimp();
                Double imposta = gestcon.calcola_reg_totiva();
                gesteff.aggiorna_effetti_percimptot(rowIndex, clifor.get(0).getDouble("movcon_importo"), Globs.DEF_DOUBLE);
                gesteff.aggiorna_effetti_tot(clifor.get(0).getInt("clifor_escpag_1"), clifor.get(0).getInt("clifor_escpag_2"),
                        null, clifor.get(0).getDouble("movcon_importo"), imponib, imposta);
                // Recalculation can change every row, so the whole table is refreshed, not just
                // the edited row.
                super.fireTableDataChanged();
            }
            super.fireTableRowsUpdated(rowIndex, rowIndex);
            check_update_totals();
            // Reselects and refocuses the edited cell after the full refresh.
            setSelectedCell(rowIndex, columnIndex, true);
        }

        public void initRows() {
            // Commits any pending edit into the current rows before gesteff is replaced.
            if (TABLE.isEditing() && TABLE.getCellEditor() != null) {
                TABLE.getCellEditor().stopCellEditing();
            }
            // A new Gest_Eff discards the old rows, and any reference still held to the old
            // vett_effett stops tracking the table.
            gesteff = new Gest_Eff(conn, context, gl.applic);
            EFFETT_CODPAG = Globs.DEF_STRING;
            super.fireTableDataChanged();
            setSelectedCell(0, 0, false);
            check_update_totals();
        }

        public void addRow(Integer numrow, String codedoc, String datescad, Double imposcad,
                Double totdoc) {
            // The limit is 12 rows: with 11 the add goes through, with 12 it is refused. The check
            // also runs when numrow is given.
            if (gesteff.vett_effett.size() > 11) {
                Globs.mexbox(context, "Attenzione", "Raggiunto il numero massimo di rate!", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            Double totimp = gestcon.calcola_reg_totimp();
            Double totiva = gestcon.calcola_reg_totiva();
            gesteff.add_effett_row(numrow, codedoc, datescad, imposcad, null, totdoc, totimp, totiva, Gest_Eff.TYPEIMPDOC_TOT);
            // A null numrow is notified as rows 0 to size-1 inserted. Otherwise only row numrow is
            // reported updated.
            if (numrow==null) {
                super.fireTableRowsInserted(0, gesteff.vett_effett.size() - 1);
            } else {
                super.fireTableRowsUpdated(numrow, numrow);
            }
            check_update_totals();
        }

        public void delRow(int rowIndex) {
            if (TABLE.isEditing() && TABLE.getCellEditor() != null) {
                TABLE.getCellEditor().stopCellEditing();
            }
            if (rowIndex < gesteff.vett_effett.size()) {
                gesteff.vett_effett.remove(rowIndex);
            }     
            super.fireTableRowsDeleted(rowIndex, rowIndex);
            check_update_totals();
        }

        /**
         * Unlike delRow, totals are not recalculated here.
         */
        public void delAllRow() {
            if (TABLE.isEditing() && TABLE.getCellEditor() != null) {
                TABLE.getCellEditor().stopCellEditing();
            }
            gesteff.vett_effett = new ArrayList<MyHashMap>();
            super.fireTableRowsDeleted(0, TABLE.getRowCount());
        }

        public void check_update_totals() {
            aggiorna_totali_effetti();
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Cells are editable only in modify mode, and only in columns that have their own cell
            // editor.
            if (baseform.getOpenMode()!=Globs.MODE_MOD) {
                return false;
            }
            if (rowIndex < 0 || gesteff.vett_effett==null) {
                return false;
            }
            // verifica se l'editor è stato definito o meno
            return TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null ? false : true;
        }
    }

    /**
     * ****************************************************************************
     *
     * GESTIONE TABELLA CASRIT
     *
     * *****************************************************************************
     */
    class MyTableCasritModel extends AbstractTableModel {

        private static final long serialVersionUID = 1L;
        private MyTableInput TABLE = null;

        /**
         * gestcpr must exist before this model is built, because the rows are stored there.
         */
        public MyTableCasritModel(MyTableInput table) {
            gestcpr.vett_casrit = new ArrayList<MyHashMap>();
            TABLE = table;
            if (TABLE != null) {
                TABLE.setModel(this);
            }
        }

        /**
         * Only the list is replaced; gestcpr itself is kept.
         */
        public void initRows() {
            gestcpr.vett_casrit = new ArrayList<MyHashMap>();
            super.fireTableDataChanged();
            setSelectedCell(0, 0, false);
            check_update_totals();
        }

        public void sizeColumns() {
            for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
                TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
                TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
                TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
            }
        }

        @Override
        public int getColumnCount() {
            return (TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length);
        }

        @Override
        public int getRowCount() {
            return (gestcpr.vett_casrit == null ? 0 : gestcpr.vett_casrit.size());
        }

        public Integer getColIndexModel(String columnName) {
            int columnIndex = -1;
            columnIndex = findColumn(columnName);
            return columnIndex;
        }

        public Integer getColIndex(String columnName) {
            int columnIndex = -1;
            for (int x = 0; x < TABLE.lp.DATA_COLS.length; x++) {
                if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
                    columnIndex = x;
                    break;
                }
            }
            return columnIndex;
        }

        public String getColName(int columnIndex) {
            return TABLE.lp.DATA_COLS[columnIndex];
        }

        @Override
        public Class getColumnClass(int columnIndex) {
            if (gestcpr.vett_casrit == null) {
                return Object.class;
            }
            if (gestcpr.vett_casrit.size() > 0 && gestcpr.vett_casrit.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
                if (gestcpr.vett_casrit.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
                    return gestcpr.vett_casrit.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
                } else {
                    return Object.class;
                }
            } else {
                return Object.class;
            }
        }

        @Override
        public String getColumnName(int columnIndex) {
            return TABLE.lp.NAME_COLS[columnIndex];
        }

        public void setSelectedCell(int row, int col, boolean focustable) {
            if (row < 0 || row >= TABLE.getRowCount()) {
                return;
            }
            if (col < 0 || col >= TABLE.getColumnCount()) {
                return;
            }

            if (focustable) {
                baseform.setFocus(TABLE);
            }
            TABLE.setRowSelectionInterval(row, row);
            TABLE.setColumnSelectionInterval(col, col);
            TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, true));

        }

        /**
         * This is the live list, not a copy, so changes made through it fire no table events.
         */
        public ArrayList<MyHashMap> getVett() {
            return gestcpr.vett_casrit;
        }

        /**
         * Returns null past the end or when the list is null. A negative index still reaches
         * ArrayList.get and throws.
         */
        public MyHashMap getRowAt(int rowIndex) {
            MyHashMap row = null;
            if (gestcpr.vett_casrit != null && rowIndex < gestcpr.vett_casrit.size()) {
                row = gestcpr.vett_casrit.get(rowIndex);
            }
            return row;
        }

        /**
         * Replaces existing rows only and never appends.
         */
        public void setRowAt(int rowIndex, MyHashMap row) {
            if (gestcpr.vett_casrit != null && rowIndex < gestcpr.vett_casrit.size()) {
                gestcpr.vett_casrit.set(rowIndex, row);
                super.fireTableRowsUpdated(rowIndex, rowIndex);
            }
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            Object ret = null;
            if (gestcpr.vett_casrit.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
                Object value = gestcpr.vett_casrit.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
                Integer int_val = 0;
                String str_val = "";
                if (value != null) {
                    if (value instanceof Integer) {
                        int_val = (Integer) value;
                        str_val = String.valueOf(int_val);
                    } else if (value instanceof String) {
                        str_val = (String) value;
                        try {
                            int_val = Integer.valueOf(str_val);
                        } catch (NumberFormatException e) {
                        }
                    }
                    // The type column shows the label at the stored code's position in
                    // CASRITTAB_TYPE_ITEMS, e.g. a stored 2 or "2" shows CASRITTAB_TYPE_ITEMS[2].
                    // A non-numeric string falls back to index 0, and a code outside the array
                    // throws.
                    if (columnIndex == getColIndex("casritmov_typemov").intValue()) {
                        ret = GlobsBase.CASRITTAB_TYPE_ITEMS[int_val.intValue()];
                    } else {
                        ret = value;
                    }
                }
            }
            return ret;
        }
		
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (rowIndex < gestcpr.vett_casrit.size()) {
				gestcpr.vett_casrit.get(rowIndex).put(getColName(columnIndex), aValue);
			}
			if (getColName(columnIndex).equalsIgnoreCase("casritmov_percimp")) {
				Double impdoc = gestcon.calcola_reg_totimp();
				if (impdoc.equals(Globs.DEF_DOUBLE) == false && ((Double) aValue).equals(Globs.DEF_DOUBLE) == false) {
					// Percentage of the document's taxable total becomes this row's base, e.g. 20%
					// of 1000 gives 200; with a rate of 20 the amount is then 40.
					gestcpr.vett_casrit.get(rowIndex).put("casritmov_imponib", Globs.DoubleRound((((Double) aValue * impdoc)/100), Main.gv.decconto));
					if (gestcpr.vett_casrit.get(rowIndex).getDouble("casritmov_aliqimp").equals(Globs.DEF_DOUBLE) == false) {
						gestcpr.vett_casrit.get(rowIndex).put("casritmov_importo", Globs.DoubleRound(((gestcpr.vett_casrit.get(rowIndex).getDouble("casritmov_imponib") * gestcpr.vett_casrit.get(rowIndex).getDouble("casritmov_aliqimp"))/100),Main.gv.decconto));
					}
				}
			}
			else if (getColName(columnIndex).equalsIgnoreCase("casritmov_imponib")) {
				Double impdoc = gestcon.calcola_reg_totimp();
				if (impdoc.equals(Globs.DEF_DOUBLE) == false && ((Double) aValue).equals(Globs.DEF_DOUBLE) == false) {
					// The reverse of the percentage rule, e.g. 200 out of 1000 gives 20. It is
					// kept to 4 decimals and skipped when the total is zero, so there is no
					// division by zero.
					gestcpr.vett_casrit.get(rowIndex).put("casritmov_percimp", Globs.DoubleRound((((Double) aValue * 100)/impdoc), 4));
				}
				if (gestcpr.vett_casrit.get(rowIndex).getDouble("casritmov_aliqimp").equals(Globs.DEF_DOUBLE) == false) {
					gestcpr.vett_casrit.get(rowIndex).put("casritmov_importo", Globs.DoubleRound((((Double) aValue * gestcpr.vett_casrit.get(rowIndex).getDouble("casritmov_aliqimp"))/100),Main.gv.decconto));
				}
			}
			else if (getColName(columnIndex).equalsIgnoreCase("casritmov_aliqimp")) {
				if (gestcpr.vett_casrit.get(rowIndex).getDouble("casritmov_imponib").equals(Globs.DEF_DOUBLE) == false) {
					Double percbase = (Double) aValue;
					// Rates above 100 are capped at 100, and the capped value is written back into
					// the row.
					if (percbase.compareTo(100D) > 0) {
						percbase = 100D;
						gestcpr.vett_casrit.get(rowIndex).put("casritmov_aliqimp", percbase);
					}
					gestcpr.vett_casrit.get(rowIndex).put("casritmov_importo", Globs.DoubleRound(((gestcpr.vett_casrit.get(rowIndex).getDouble("casritmov_imponib") * percbase)/100),Main.gv.decconto));
				}
			}
			else if (getColName(columnIndex).equalsIgnoreCase("casritmov_importo")) {
				if (gestcpr.vett_casrit.get(rowIndex).getDouble("casritmov_imponib").equals(Globs.DEF_DOUBLE) == false && gestcpr.vett_casrit.get(rowIndex).getDouble("casritmov_aliqimp").equals(Globs.DEF_DOUBLE)) {
					// With only a base set, the amount fixes the rate, e.g. 40 on 200 gives 20.
					gestcpr.vett_casrit.get(rowIndex).put("casritmov_aliqimp", Globs.DoubleRound((((Double) aValue / gestcpr.vett_casrit.get(rowIndex).getDouble("casritmov_imponib"))*100),4));
				}
				else if (gestcpr.vett_casrit.get(rowIndex).getDouble("casritmov_imponib").equals(Globs.DEF_DOUBLE) && gestcpr.vett_casrit.get(rowIndex).getDouble("casritmov_aliqimp").equals(Globs.DEF_DOUBLE) == false) {
					// With only a rate set, the amount fixes the base, e.g. 40 at 20 gives 200,
					// kept to 4 decimals.
					gestcpr.vett_casrit.get(rowIndex).put("casritmov_imponib", Globs.DoubleRound((((Double) aValue *100)/gestcpr.vett_casrit.get(rowIndex).getDouble("casritmov_aliqimp")),4));
				}
				else if (gestcpr.vett_casrit.get(rowIndex).getDouble("casritmov_imponib").equals(Globs.DEF_DOUBLE) == false && gestcpr.vett_casrit.get(rowIndex).getDouble("casritmov_aliqimp").equals(Globs.DEF_DOUBLE) == false) {
					// When both are set, the base wins and the rate is recalculated from it.
					gestcpr.vett_casrit.get(rowIndex).put("casritmov_aliqimp", Globs.DoubleRound((((Double) aValue / gestcpr.vett_casrit.get(rowIndex).getDouble("casritmov_imponib"))*100),4));
				}
				else {
					// With neither set, the amount is taken as the base at a 100 rate.
					gestcpr.vett_casrit.get(rowIndex).put("casritmov_imponib", (Double) aValue);
					gestcpr.vett_casrit.get(rowIndex).put("casritmov_aliqimp", 100D);
				}
			}
			else if (getColName(columnIndex).equalsIgnoreCase("casritmov_causpagrit")) {
				ResultSet causpagrit = Causpagrit.findrecord((String) aValue);
				if (causpagrit != null) {
					try {
						// Stores the code as read from the record, not the raw input.
						gestcpr.vett_casrit.get(rowIndex).put("casritmov_causpagrit", causpagrit.getString("causpagrit_code"));
						causpagrit.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				else {
					// Empty input clears the field without a warning. Only non-empty unknown codes
					// warn.
					if (Globs.checkNullEmpty((String) aValue) == false) {
						Globs.mexbox(context, "Attenzione", "Causale pagamento ritenute per MODCU non valida!", JOptionPane.WARNING_MESSAGE);
					}
					gestcpr.vett_casrit.get(rowIndex).put("casritmov_causpagrit", Globs.DEF_STRING);
				}
			}
			else if (getColName(columnIndex).equalsIgnoreCase("casritmov_aliqiva")) {
				ResultSet tabiva = Tabiva.findrecord(conn, (String) aValue);
				if (tabiva != null) {
					try {
						// Tax is worked out only when both the rate and the amount are non-zero.
						// Otherwise the previous tax stays.
						if (tabiva.getDouble("tabiva_percaliq") != Globs.DEF_DOUBLE) {					
							if (gestcpr.vett_casrit.get(rowIndex).getDouble("casritmov_importo").equals(Globs.DEF_DOUBLE) == false) {
								gestcpr.vett_casrit.get(rowIndex).put("casritmov_imposta", Globs.DoubleRound(((gestcpr.vett_casrit.get(rowIndex).getDouble("casritmov_importo") * tabiva.getDouble("tabiva_percaliq"))/100), Main.gv.decconto));				
							}
						}
						tabiva.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				else {
					if (Globs.checkNullEmpty((String) aValue) == false) {
						Globs.mexbox(context, "Attenzione", "Aliquota IVA non valida!", JOptionPane.WARNING_MESSAGE);
					}
					gestcpr.vett_casrit.get(rowIndex).put("casritmov_aliqiva", Globs.DEF_STRING);
					gestcpr.vett_casrit.get(rowIndex).put("casritmov_imposta", Globs.DEF_DOUBLE);
				}
			}
			// Any change to base, rate or amount recomputes the row's VAT after the fields above
			// are settled.
			if (getColName(columnIndex).equalsIgnoreCase("casritmov_imponib") || 
				getColName(columnIndex).equalsIgnoreCase("casritmov_aliqimp") || 
				getColName(columnIndex).equalsIgnoreCase("casritmov_importo")) {
				gestcpr.calcola_iva_riga(gestcpr.vett_casrit, rowIndex);
			}
			super.fireTableDataChanged();
			check_update_totals();
			setSelectedCell(rowIndex, columnIndex, false);
		}

		public void addRow(Integer numrow, ResultSet casrittab, MyHashMap values) {

			if (gestcpr.vett_casrit == null) {
				gestcpr.vett_casrit = new ArrayList<MyHashMap>();
			}
			if (values == null) {
				values = new MyHashMap();
			}
			
			values.put("casritmov_date", txt_vett.get("regcon_date").getDateDB());
			values.put("casritmov_num", txt_vett.get("regcon_num").getInt());
			values.put("imponibile_casrit", gestcon.calcola_reg_totimp());

			// A null result aborts the add before any table event or total update.
			Integer ret = gestcpr.add_casrit_row(null, false, numrow, casrittab, values);
			if (ret == null) return;
			
			// A null row number means a new row was appended. Otherwise the given row was
			// refilled.
			if (numrow == null) {
				super.fireTableRowsInserted(0, gestcpr.vett_casrit.size()-1);
			}
			else {
				super.fireTableRowsUpdated(numrow, numrow);
			}
			check_update_totals();
			if (numrow == null) numrow = (TABLE.getRowCount()-1);
			// A blank row puts the user in the code cell. A row filled from a record goes to the
			// base column.
			if (casrittab == null) {
				TABLE.setRowSelectionInterval(numrow, numrow);
				TABLE.setColumnSelectionInterval(getColIndex("casritmov_code"), getColIndex("casritmov_code"));
				TABLE.scrollRectToVisible(TABLE.getCellRect(numrow, 0, false));
				TABLE.editCellAt(numrow, getColIndex("casritmov_code"));
				cell_casrit_code.requestFocusInWindow();
			}
			else {
				TABLE.setColumnSelectionInterval(getColIndex("casritmov_imponib"), getColIndex("casritmov_imponib"));
			}
		}

		public void dupRow() {
			int rowIndex = TABLE.getSelectedRow();
			if (TABLE.getRowCount() >= 0 && rowIndex >= 0) {
				// The row cap is shared with the cost-centre rows limit.
				if (TABLE.getRowCount() >= Gest_Cencos.MAX_CENCOS_ROWS) {
					Globs.mexbox(context, "Attenzione", "Limite massimo di righe raggiunto!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				MyHashMap copy = new MyHashMap();
				copy = (MyHashMap) gestcpr.vett_casrit.get(rowIndex).clone();
				if (copy != null) {
					// The copy is appended at the end, not next to the source row.
					gestcpr.vett_casrit.add(copy);
				}
				super.fireTableRowsInserted(0, gestcpr.vett_casrit.size());
				setSelectedCell((TABLE.getRowCount()-1), 0, true);
				check_update_totals();
			}
			else {
				Globs.mexbox(context, "Attenzione", "Nessuna riga selezionata!", JOptionPane.WARNING_MESSAGE);
			}
		}
		
		public void delRow(int rowIndex) {
			// Editing is stopped first so a pending editor value is committed before the row is
			// removed.
			if (TABLE.isEditing() && TABLE.getCellEditor()!= null) {
				TABLE.getCellEditor().stopCellEditing();
			}
			if (rowIndex < gestcpr.vett_casrit.size()) {
				gestcpr.vett_casrit.remove(rowIndex);
			}
			super.fireTableRowsDeleted(rowIndex, rowIndex);
			setSelectedCell((TABLE.getRowCount()-1), 0, true);
			check_update_totals();
		}

		public void delAllRow() {
			gestcpr.vett_casrit = new ArrayList<MyHashMap>();
			super.fireTableRowsDeleted(0, (TABLE.getRowCount()));			
		}
		
		public void check_update_totals() {
			Double totrit = Globs.DEF_DOUBLE;
			Double totcas = Globs.DEF_DOUBLE;
			for (int x=0; x < getRowCount(); x++) {
				MyHashMap row = getRowAt(x);
				// A null row stops the loop, and the labels keep their previous totals.
				if (row == null) return;
				// Type 0 adds into the first total and type 1 into the second. Other types are
				// counted in neither.
				if (row.getInt("casritmov_typemov").equals(0)) {
					totrit = totrit + row.getDouble("casritmov_importo");
				}
				else if (row.getInt("casritmov_typemov").equals(1)) {
					totcas = totcas + row.getDouble("casritmov_importo");	
				}
			}
			lbl_riep_totrit.setText(Globs.convDouble(totrit, "###,##0.00", true));
			lbl_riep_totcas.setText(Globs.convDouble(totcas, "###,##0.00", true));
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (baseform.getOpenMode() != Globs.MODE_MOD) return false;
			if (rowIndex < 0 || gestcpr.vett_casrit == null) return false;
			if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) return false;
			MyHashMap row = getRowAt(rowIndex);
			if (row == null) return false;
			// Type 0 rows never edit the VAT code, and type 1 rows never edit the payment reason.
			if (row.getInt("casritmov_typemov").equals(0) && 
				getColName(columnIndex).equalsIgnoreCase("casritmov_aliqiva"))
				return false;
			if (row.getInt("casritmov_typemov").equals(1) && 
				getColName(columnIndex).equalsIgnoreCase("casritmov_causpagrit"))
				return false;
			return true;
		}
		
		//Get greatest common divisor
		private int gcd(int i, int j) {
			return j == 0 ? i : gcd (j, i % j);
		}

		// Rotate the elements of a list from begin (inclusive) to finish (exclusive) by shift positions
		private void rotate(ArrayList<MyHashMap> list, int begin, int finish, int shift) {
			int size = finish - begin;
			int r = size - shift;
			int g = gcd (size, r);
			for (int i = 0; i < g; ++i) {
				int to = i;
				MyHashMap tmp = list.get(begin + to);
				// Every slot takes the element r ahead (mod size), i.e. shift behind. r exceeds
				// size for negative shifts, and the modulo still holds.
				for (int from = (to + r) % size; from != i; from = (to + r) % size) {
					list.set(begin + to, list.get(begin + from));
					to = from;
				}
				list.set(begin + to, tmp);
			}
		}

		public void moveRow(int start, int end, int to) {

			// Row start..end moves to to. Moving up rotates [to, end], and moving down rotates
			// [start, to+end-start]. For example, moving row 5 to 2 rotates rows 2..5 by -3.
			int shift = to - start;
			int first;
			int last;
			if (shift < 0) {
				first = to;
				last = end;
			}
			else {
				first = start;
				last = to + end - start;
			} 
			rotate(gestcpr.vett_casrit, first, last + 1, shift);
			super.fireTableRowsUpdated(first, last);
			
		}

        
    }
}
