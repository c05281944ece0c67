/*
 * Swing maintenance screen for agent records in the tabage table, combining a searchable list
 * (Gest_Table) with an edit form (Gest_Form). The constructor opens the connection, then
 * initialize builds the list and every field, settaeventi wires listeners, and settacampi loads
 * the selected row into the fields. The maps txt_vett, cmb_vett, chk_vett, txa_vett, btn_vett and
 * lbl_vett are keyed by table column names, and that one key set is shared by layout, loading,
 * validation and writing. Toolbar clicks go through TBListener, which either handles the button
 * here or hands it to the toolbar's esegui together with the key values.
 */
package program.provvigioni;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabzone;
import program.db.generali.Paesi;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Form;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.vari.Main;

public class ges0100 extends Application {
  private static final long serialVersionUID = 1L;
  /**
   * Program name passed to ListParams and DatabaseActions; tablename names the table the list
   * reads.
   */
  private String progname = "ges0100";
  private String tablename = "tabage";
  /**
   * Opened in the constructor and closed in finalize; every lookup and write on this screen goes
   * through it.
   */
  public Connection conn = null;
  /**
   * A single instance shared by the form's data fields and the key field, so any of them losing
   * focus reaches settaText.
   */
  private MyFocusListener focusListener = new MyFocusListener();
  /**
   * Stays null until initialize runs; settacampi checks for null and returns early.
   */
  public Gest_Form baseform = null;

  public ges0100(Gest_Lancio lanc, String applicaz) {
    
    // Connects to the company database; on failure the constructor shows an error and returns, so
    // nothing is built and baseform stays null.
    conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
    if (conn == null) { Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE); return; }
    
    // gl must be assigned before initialize, because initialize passes it to both Gest_Table and
    // Gest_Form.
    gl = lanc;
    gc = new Gest_Color(gl.applic);
    
    // Order matters: initialize creates baseform and fills the field maps, settaeventi then reads
    // both, and settacampi loads the first view in MODE_VIS.
    initialize();
    gc.setComponents(this);
    settaeventi();
    settacampi(Globs.MODE_VIS, true);
  }
  
  @Override
  public void settaText(Component comp) {
    // A null comp refreshes all four decoded labels; otherwise only the field that lost focus is
    // looked up, and only if its text changed. For example, leaving tabage_zona after editing it
    // runs only the Tabzone lookup. Fields not listed here, such as tabage_code, trigger no
    // lookup.
    if (comp == null || (comp.equals(txt_vett.get("tabage_ragnaz")) && txt_vett.get("tabage_ragnaz").isTextChanged()))
      Paesi.findrecord_obj(conn, 0, txt_vett.get("tabage_ragnaz"), null, null, null, lbl_vett.get("tabage_ragnaz"), null);
    
    if (comp == null || (comp.equals(txt_vett.get("tabage_zona")) && txt_vett.get("tabage_zona").isTextChanged()))
      Tabzone.findrecord_obj(conn, txt_vett.get("tabage_zona"), lbl_vett.get("tabage_zona"), null); 
    
    if (comp == null || (comp.equals(txt_vett.get("tabage_codefor")) && txt_vett.get("tabage_codefor").isTextChanged()))
      Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("tabage_codefor"), lbl_vett.get("tabage_codefor"), null);
    
    if (comp == null || (comp.equals(txt_vett.get("tabage_capoarea")) && txt_vett.get("tabage_capoarea").isTextChanged()))
      Tabage.findrecord_obj(conn, txt_vett.get("tabage_capoarea"), lbl_vett.get("tabage_capoarea"), null);
  }

  @Override
  public void settaStato() {
    // The key field follows stato_keys and every other field follows stato_dati, so one mode can
    // lock the code while the data stays editable, or the reverse.
    for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
      if (entry.getKey().equalsIgnoreCase("tabage_code")) entry.getValue().setEnabled(baseform.stato_keys);
      else entry.getValue().setEnabled(baseform.stato_dati);
    }
    for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
    for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
    for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
    for (Map.Entry<String, MyButton> entry : btn_vett.entrySet())   entry.getValue().setEnabled(baseform.stato_dati);
    // Passes all component maps to the launcher after their enabled states are set.
    gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
  }  
  
  @Override
  public void settacampi(int openmode, boolean settaval) {
    // Guards calls made before initialize, or after a failed connection.
    if (baseform == null) return;
    boolean ret = baseform.setOpenMode(openmode, settaval);
    // When setOpenMode reports false, the field contents are kept and only the enabled states are
    // refreshed.
    if (ret == false) { settaStato(); return; }
    
    try {
      // Reads the row selected in the list; if there is none, puli is forced true and every field
      // is cleared instead of loaded.
      MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
      if (row == null) baseform.puli = true;
      
      for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
        if (!baseform.puli) entry.getValue().setMyText(row.getString(entry.getKey()));
        else entry.getValue().setText("");
      }
      
      for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
        // Combo selection is stored as the index position, matching scriviDB, which writes
        // getSelectedIndex; clearing selects index 0.
        if (!baseform.puli) entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
        else entry.getValue().setSelectedIndex(0);
      }

      for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
        if (!baseform.puli) entry.getValue().setSelected(row.getBoolean(entry.getKey()));
        else entry.getValue().setSelected(false);
      }
      
      for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
        if (!baseform.puli) entry.getValue().setText(row.getString(entry.getKey()));
        else entry.getValue().setText("");
      }
      // After the raw codes are loaded, the null argument makes settaText decode all four lookup
      // labels together.
      settaText(null);
      settaStato();
    }
    catch (Exception e) { settaStato(); Globs.gest_errore(context, e, true, true); }
  }
  
  @Override
  public Boolean checkChiavi() {
    String msg = "Campo Obbligatorio";
    
    // The code is trimmed here, so a code made only of spaces counts as missing; focus goes back
    // to the field and false is returned.
    if (txt_vett.get("tabage_code").getText().trim().isEmpty()) {
      Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
      txt_vett.get("tabage_code").requestFocusInWindow();
      return false;
    }

    ArrayList<String> val_keys = new ArrayList<String>();
    // The key list carries only the code, and the toolbar's check-new action receives it together
    // with gest_table.
    val_keys.add(txt_vett.get("tabage_code").getText());
    // Controlla chiavi
    baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
    // Returns true once the code is non-blank; the outcome of the check-new action is not read
    // here.
    return true;  
  } 
  
  @Override
  public Boolean checkDati() {
    String msg = "Campo Obbligatorio";
    
    // Unlike the key check, this one does not trim, so a name made only of spaces passes.
    if (txt_vett.get("tabage_ragsoc").getText().isEmpty()) {
      Globs.mexbox(context, "Descrizione", msg, javax.swing.JOptionPane.ERROR_MESSAGE);
      txt_vett.get("tabage_ragsoc").requestFocusInWindow();
      return false;
    }

    return true;
  }

  @Override
  public Boolean scriviDB() {
    boolean ret = false;
    // Collects each column value in tab.values and the key in tab.where, then writes through
    // tab.insert.
    DatabaseActions tab = new DatabaseActions(context, conn, "tabage", progname);
    
    // The code, nation, both e-mails and capoarea are trimmed before writing; the other text
    // fields are stored exactly as typed.
    tab.values.put("tabage_code",         txt_vett.get("tabage_code").getText().trim());
    tab.values.put("tabage_ragsoc",       txt_vett.get("tabage_ragsoc").getText());
    tab.values.put("tabage_ragind",       txt_vett.get("tabage_ragind").getText());
    tab.values.put("tabage_ragnum",       txt_vett.get("tabage_ragnum").getText());
    tab.values.put("tabage_ragcap",       txt_vett.get("tabage_ragcap").getText());
    tab.values.put("tabage_ragcom",       txt_vett.get("tabage_ragcom").getText());
    tab.values.put("tabage_ragprv",       txt_vett.get("tabage_ragprv").getText());
    tab.values.put("tabage_ragnaz",       txt_vett.get("tabage_ragnaz").getText().trim());
    tab.values.put("tabage_telefono_1",   txt_vett.get("tabage_telefono_1").getText());
    tab.values.put("tabage_telefono_2",   txt_vett.get("tabage_telefono_2").getText());
    tab.values.put("tabage_telefono_3",   txt_vett.get("tabage_telefono_3").getText());
    tab.values.put("tabage_telefono_4",   txt_vett.get("tabage_telefono_4").getText());
    tab.values.put("tabage_fax_1",        txt_vett.get("tabage_fax_1").getText());
    tab.values.put("tabage_fax_2",        txt_vett.get("tabage_fax_2").getText());
    tab.values.put("tabage_email_1",      txt_vett.get("tabage_email_1").getText().trim());
    tab.values.put("tabage_email_2",      txt_vett.get("tabage_email_2").getText().trim());
    tab.values.put("tabage_web",          txt_vett.get("tabage_web").getText());
    tab.values.put("tabage_zona",         txt_vett.get("tabage_zona").getText());
    // The supplier code is written as an integer, the relationship type as the combo index, and
    // the two dates through getDateDB.
    tab.values.put("tabage_codefor",      txt_vett.get("tabage_codefor").getInt());
    tab.values.put("tabage_capoarea",     txt_vett.get("tabage_capoarea").getText().trim());
    tab.values.put("tabage_typerapp",     cmb_vett.get("tabage_typerapp").getSelectedIndex());
    tab.values.put("tabage_dtrappini",    txt_vett.get("tabage_dtrappini").getDateDB());
    tab.values.put("tabage_dtrappfin",    txt_vett.get("tabage_dtrappfin").getDateDB());
    tab.values.put("tabage_enasarco",     txt_vett.get("tabage_enasarco").getText());
    tab.values.put("tabage_note",         txa_vett.get("tabage_note").getText());
    
    tab.where.put("tabage_code", txt_vett.get("tabage_code").getText());
    // The write's result is returned as the save outcome.
    ret = tab.insert(Globs.DB_ALL);
    return ret;
  }
  
  /**
   * Handles each toolbar click: progext, print and findlist are served here, and every other
   * button is delegated to esegui.
   */
  private class TBListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent event) {
      // Which program opens depends on the field that has focus. Zone opens ges3500, supplier
      // opens ges0300, and capoarea opens this same program in dialog mode. With any other field
      // focused, nothing happens.
      if (event.getSource() == baseform.getToolBar().btntb_progext) {
        if (getCompFocus() == txt_vett.get("tabage_zona")) MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("tabage_codefor")) MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("tabage_capoarea")) MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG);
      }        
      else if (event.getSource() == baseform.getToolBar().btntb_print) {
        // Printing launches lis0100, and only in view mode.
        if (baseform.getOpenMode() == Globs.MODE_VIS)
          MyClassLoader.execPrg(context, "lis0100", "", Gest_Lancio.VISMODE_DLG);
      }  
      else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
        /* Lista selezione */
        HashMap<String,String> valoresel = Tabage.lista(conn, gl.applic, "Lista Agenti", null);
        // Filters only when the list returned a non-empty code; closing the list without a choice
        // leaves the current query unchanged.
        if (valoresel.size() != 0 && !valoresel.get("tabage_code").isEmpty()) {
          // The selected code is concatenated into the filter text with any quote doubled.
          gest_table.DB_FILTRO = " @AND tabage_code = '" + valoresel.get("tabage_code").replace("'", "''") + "'";
          // Reruns the list query so the filter takes effect.
          gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
        }
      }
      else {
        // Only the save button receives the key list, holding just the code; every other delegated
        // button passes null.
        ArrayList<String> val_keys = null;
        if (event.getSource() == baseform.getToolBar().btntb_salva) {
          val_keys = new ArrayList<String>();
          val_keys.add(txt_vett.get("tabage_code").getText());
        }
        baseform.getToolBar().esegui(ges0100.this, conn, (MyButton) event.getSource(), gest_table, val_keys);
      }  
    }
  }  

  @Override
  public void settaeventi() {
    // Hands the shared focus listener to the form, so leaving a data field triggers its label
    // lookup.
    baseform.setDatiFocus(focusListener);
    
    // The field gets focus before the list opens. On a choice, the code and its description are
    // written straight into the field and label, so no lookup follows.
    btn_vett.get("tabage_ragnaz").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        txt_vett.get("tabage_ragnaz").requestFocusInWindow();
        HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista Nazioni", 0, null);  
        // A choice counts only when its description is non-empty.
        if (valoresel.size() != 0 && !valoresel.get("paesi_descript").isEmpty()) {
          txt_vett.get("tabage_ragnaz").setText(valoresel.get("paesi_codnaz"));
          lbl_vett.get("tabage_ragnaz").setText(valoresel.get("paesi_descript"));
        }
      }
    });
    
    // Choosing a city fills postcode, city, province and nation together from the chosen entry.
    btn_vett.get("tabage_ragcom").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        txt_vett.get("tabage_ragcom").requestFocusInWindow();
        HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista Comuni", 3, null);  
        if (valoresel.size() != 0 && !valoresel.get("paesi_descript").isEmpty()) {
          txt_vett.get("tabage_ragcap").setMyText(valoresel.get("paesi_codcap"));
          txt_vett.get("tabage_ragcom").setMyText(valoresel.get("paesi_descript"));
          txt_vett.get("tabage_ragprv").setMyText(valoresel.get("paesi_codprv"));
          txt_vett.get("tabage_ragnaz").setMyText(valoresel.get("paesi_codnaz"));
          // Of these four calls, only the one for tabage_ragnaz matches a branch in settaText, and
          // it runs the lookup only if that field's text changed.
          settaText(txt_vett.get("tabage_ragcap"));
          settaText(txt_vett.get("tabage_ragcom"));
          settaText(txt_vett.get("tabage_ragprv"));
          settaText(txt_vett.get("tabage_ragnaz"));
        }
      }
    });
    
    // Wires the zone, supplier and capoarea lookup buttons to their text fields and description
    // labels; the supplier list is limited to Clifor.TYPE_FOR.
    Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("tabage_zona"), txt_vett.get("tabage_zona"), null, null, lbl_vett.get("tabage_zona"));
    Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("tabage_codefor"), Clifor.TYPE_FOR, txt_vett.get("tabage_codefor"), null, null, lbl_vett.get("tabage_codefor"));
    Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("tabage_capoarea"), txt_vett.get("tabage_capoarea"), null, null, lbl_vett.get("tabage_capoarea"));
    
    // The key field shares the focus listener, but settaText has no branch for tabage_code, so
    // losing focus here decodes nothing.
    txt_vett.get("tabage_code").addFocusListener(focusListener);
    txt_vett.get("tabage_code").addKeyListener(new KeyAdapter() {
      @Override public void keyTyped(KeyEvent e) { }
      @Override public void keyReleased(KeyEvent e) { }
      @Override
      public void keyPressed(KeyEvent e) {
        // Pressing Enter in the code field runs the key check, which opens the check-new path when
        // the code is not blank.
        if (e.getKeyCode() == java.awt.event.KeyEvent.VK_ENTER) checkChiavi();
      }
    });
    
    // Ties each field to its list button and to the toolbar's progext button; postcode, city and
    // province all use the city list button.
    Globs.gest_event(txt_vett.get("tabage_ragcap"), btn_vett.get("tabage_ragcom"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("tabage_ragcom"), btn_vett.get("tabage_ragcom"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("tabage_ragprv"), btn_vett.get("tabage_ragcom"), baseform.getToolBar().btntb_progext);  
    Globs.gest_event(txt_vett.get("tabage_ragnaz"), btn_vett.get("tabage_ragnaz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("tabage_zona"), btn_vett.get("tabage_zona"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("tabage_codefor"), btn_vett.get("tabage_codefor"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("tabage_capoarea"), btn_vett.get("tabage_capoarea"), baseform.getToolBar().btntb_progext);
  }

  /**
   * Forwards the component that lost focus to settaText, so only that field's lookup can run.
   */
  class MyFocusListener implements FocusListener {
    @Override public void focusGained(FocusEvent arg0) { }
    @Override
    public void focusLost(FocusEvent arg0) {
      // Passes the specific component, never null, so one focus change cannot refresh all labels.
      settaText(arg0.getComponent());
    }
  }

  @Override
  public void initialize() {

    ListParams lp = new ListParams(this.tablename);
    lp.PRG_NAME    = this.progname;
    // Widths, headings and DB_COLS are matched by position, eight entries each; changing one array
    // means changing all three.
    lp.LARGCOLS    = new Integer[]{100, 300, 300, 300, 100, 100, 100, 100};
    lp.NAME_COLS   = new String[]{"Codice Agente", "Descrizione", "Indirizzo", "Citt\u00e0", "Telefono 1", "Telefono 2", "Telefono 3", "Telefono 4"};
    lp.DB_COLS     = new String[]{"tabage_code", "tabage_ragsoc", "tabage_ragind", "tabage_ragcom", "tabage_telefono_1", "tabage_telefono_2", "tabage_telefono_3", "tabage_telefono_4"};

    lp.QUERY_COLS  = "*";
    lp.GROUPBY = "";
    // The list is always sorted by agent code.
    lp.ORDERBY = " ORDER BY tabage_code"; 
    
    // gest_table is created first because Gest_Form takes it, along with the TBListener that
    // serves the toolbar.
    gest_table = new Gest_Table(context, conn, gl, lp, true);    
    baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);
    
    // keys
    MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 15), null);
    new MyLabel(panel_keys1, 1, 15, "Codice Agente", SwingConstants.RIGHT, null);
    // Each field's map key equals its column name; settacampi reads row values and scriviDB writes
    // columns by those same keys.
    txt_vett.put("tabage_code", new MyTextField(panel_keys1, 15, "W010", null));
    
    // dati dell'agente
    baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,5)));
    MyPanel panel_anagraf = new MyPanel(baseform.panel_corpo, null, "Dati Anagrafici");
    panel_anagraf.setLayout(new BoxLayout(panel_anagraf, BoxLayout.PAGE_AXIS));
    
    MyPanel panel_ragsoc = new MyPanel(panel_anagraf, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    // The asterisk marks the one data field required by checkDati.
    new MyLabel(panel_ragsoc, 1, 22, "Denominazione *", null, null);
    txt_vett.put("tabage_ragsoc", new MyTextField(panel_ragsoc, 60, "W080", null));
    
    MyPanel panel_ragind = new MyPanel(panel_anagraf, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_ragind, 1, 22, "Indirizzo", null, null);
    txt_vett.put("tabage_ragind", new MyTextField(panel_ragind, 45, "W060", null));
    new MyLabel(panel_ragind, 1, 0, "Numero", SwingConstants.RIGHT, null);
    txt_vett.put("tabage_ragnum", new MyTextField(panel_ragind, 5, ">W006", null));
    
    MyPanel panel_ragcap = new MyPanel(panel_anagraf, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_ragcap, 1, 22, "Cap", null, null);
    txt_vett.put("tabage_ragcap", new MyTextField(panel_ragcap, 5, "L005", null));
    new MyLabel(panel_ragcap, 1, 0, "Citt\u00e0", SwingConstants.RIGHT, null);
    txt_vett.put("tabage_ragcom", new MyTextField(panel_ragcap, 45, "W060", null));
    new MyLabel(panel_ragcap, 1, 0, "Provincia", SwingConstants.RIGHT, null);
    txt_vett.put("tabage_ragprv", new MyTextField(panel_ragcap, 4, "W002", null));
    // This button is stored under the city key but fills all four address fields (postcode, city,
    // province and nation) when a city is chosen.
    btn_vett.put("tabage_ragcom", new MyButton(panel_ragcap, 0, 0, null, null, "Lista Comuni", 0));
    
    MyPanel panel_ragstato = new MyPanel(panel_anagraf, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_ragstato, 1, 22, "Stato", SwingConstants.LEFT, null);
    txt_vett.put("tabage_ragnaz", new MyTextField(panel_ragstato, 5, ">W002", null));
    btn_vett.put("tabage_ragnaz", new MyButton(panel_ragstato, 0, 0, null, null, "Lista Nazioni", 0));
    // Labels in lbl_vett hold the decoded descriptions that settaText and the list buttons fill;
    // they are not written to the table.
    lbl_vett.put("tabage_ragnaz", new MyLabel(panel_ragstato, 1, 40, "", null, Globs.LBL_BORD_1));
    
    baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,5)));
    MyPanel panel_contatti = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT, 5, 5), "Contatti");
    panel_contatti.setLayout(new BoxLayout(panel_contatti, BoxLayout.PAGE_AXIS));
    
    MyPanel panel_telefoni = new MyPanel(panel_contatti, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_telefoni, 1, 22, "Telefoni", null, null);
    txt_vett.put("tabage_telefono_1", new MyTextField(panel_telefoni, 15, "W020", null));
    txt_vett.put("tabage_telefono_2", new MyTextField(panel_telefoni, 15, "W020", null));
    txt_vett.put("tabage_telefono_3", new MyTextField(panel_telefoni, 15, "W020", null));
    txt_vett.put("tabage_telefono_4", new MyTextField(panel_telefoni, 15, "W020", null));
    
    MyPanel panel_fax = new MyPanel(panel_contatti, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_fax, 1, 22, "Fax", null, null);
    txt_vett.put("tabage_fax_1", new MyTextField(panel_fax, 15, "W020", null));
    txt_vett.put("tabage_fax_2", new MyTextField(panel_fax, 15, "W020", null));
    
    MyPanel panel_email = new MyPanel(panel_contatti, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_email, 1, 22, "E-mail", null, null);
    txt_vett.put("tabage_email_1", new MyTextField(panel_email, 28, "W060", null));
    txt_vett.put("tabage_email_2", new MyTextField(panel_email, 28, "W060", null));

    MyPanel panel_web = new MyPanel(panel_contatti, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_web, 1, 22, "Sito Web", null, null);
    txt_vett.put("tabage_web", new MyTextField(panel_web, 57, "W080", null));

    baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,5)));
    MyPanel  panel_altridati = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT, 5, 5), "Altri Dati");
    panel_altridati.setLayout(new BoxLayout(panel_altridati, BoxLayout.PAGE_AXIS));
    
    MyPanel panel_zona = new MyPanel(panel_altridati, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_zona, 1, 22, "Zona Geografica", null, null);
    txt_vett.put("tabage_zona", new MyTextField(panel_zona, 10, "W010", null));
    btn_vett.put("tabage_zona", new MyButton(panel_zona, 0, 0, null, null, "Lista Zone Geografiche", 0));
    lbl_vett.put("tabage_zona", new MyLabel(panel_zona, 1, 40, "", null, Globs.LBL_BORD_1));

    MyPanel  panel_fornit_dep = new MyPanel(panel_altridati, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    panel_fornit_dep.setLayout(new BoxLayout(panel_fornit_dep, BoxLayout.PAGE_AXIS));    
    MyPanel panel_codefor = new MyPanel(panel_fornit_dep, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_codefor, 1, 22, "Fornitore per Fatturazione", null, null);
    txt_vett.put("tabage_codefor", new MyTextField(panel_codefor, 10, "W010", null));
    btn_vett.put("tabage_codefor", new MyButton(panel_codefor, 0, 0, null, null, "Lista Soggetti", 0));
    lbl_vett.put("tabage_codefor", new MyLabel(panel_codefor, 1, 40, "", null, Globs.LBL_BORD_1));

    MyPanel  panel_capoarea_ag = new MyPanel(panel_altridati, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    panel_capoarea_ag.setLayout(new BoxLayout(panel_capoarea_ag, BoxLayout.PAGE_AXIS));
    MyPanel panel_capoarea = new MyPanel(panel_capoarea_ag, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_capoarea, 1, 22, "Codice Capoarea", null, null);
    txt_vett.put("tabage_capoarea", new MyTextField(panel_capoarea, 10, "W010", null));
    btn_vett.put("tabage_capoarea", new MyButton(panel_capoarea, 0, 0, null, null, "Lista Agenti", 0));
    lbl_vett.put("tabage_capoarea", new MyLabel(panel_capoarea, 1, 40, "", null, Globs.LBL_BORD_1));
    
    MyPanel panel_rapporto = new MyPanel(panel_altridati, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    panel_rapporto.setLayout(new BoxLayout(panel_rapporto, BoxLayout.PAGE_AXIS));
    MyPanel panel_typerapp = new MyPanel(panel_rapporto, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_typerapp, 1, 22, "Tipo di Rapporto", null, null);
    // Items come from GlobsBase, and the row stores the selected index, so reordering the items
    // changes the meaning of stored values.
    cmb_vett.put("tabage_typerapp", new MyComboBox(panel_typerapp, 15, GlobsBase.TABAGE_TYPERAPP_ITEMS));
    new MyLabel(panel_typerapp, 1, 15, "Data Inizio Rapporto", SwingConstants.RIGHT, null);
    // Both date fields are read back through getDateDB when saving.
    txt_vett.put("tabage_dtrappini", new MyTextField(panel_typerapp, 10, "date", null));
    new MyLabel(panel_typerapp, 1, 15, "Data Fine Rapporto", SwingConstants.RIGHT, null);
    txt_vett.put("tabage_dtrappfin", new MyTextField(panel_typerapp, 10, "date", null));
    MyPanel panel_enasarco = new MyPanel(panel_rapporto, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_enasarco, 1, 22, "Posizione Enasarco", null, null);
    txt_vett.put("tabage_enasarco", new MyTextField(panel_enasarco, 15, "W020", null));
    
    baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,5)));
    MyPanel  panel_note = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 5), "Annotazioni");
    // The notes area lives in txa_vett, which settacampi loads and clears like the other maps.
    txa_vett.put("tabage_note", new MyTextArea(panel_note, 60, 4, 60, 4, ""));
    txa_vett.get("tabage_note").setControlloOrtografico(true);
    
    // Sets the code field as the form's first key focus.
    baseform.setFirstKeyFocus(txt_vett.get("tabage_code"));
  }  

  @Override
  public void finalize(){
    // Teardown runs only while the exit button is enabled; otherwise this method does nothing.
    if (baseform.getToolBar().btntb_exit.isEnabled()) {
      // The class is compared exactly, so a JDialog subclass takes the tab-removal branch.
      if (context.getTopLevelAncestor().getClass() == javax.swing.JDialog.class)
        ((JDialog) context.getTopLevelAncestor()).dispose();
      else Main.tabprog.remove(context);
      
      System.out.println("Uscita " + gl.applic);
      // Closes the connection opened in the constructor before the form releases its own
      // resources.
      Globs.DB.disconnetti(conn, false);
      
      if (baseform != null) baseform.finalize();
    }
  }
}
