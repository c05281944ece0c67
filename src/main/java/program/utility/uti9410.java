/*
 * Maintains the records of the utenti table in the general database through a Swing form. The form
 * has a grid of users, key fields (name and description) and data panels for group, password,
 * options, menu, company links, signature file, secondary printer and two lists of email and
 * WhatsApp accounts. The constructor builds the form in initialize, wires the listeners in
 * settaeventi and loads the selected row with settacampi, which then calls settaText to fill the
 * lookup descriptions and settaStato to enable the fields. Toolbar clicks reach TBListener, which
 * either runs the shared toolbar action or the user-specific deletions, duplication and search;
 * saving goes through checkChiavi, checkDati and scriviDB. Each account list is kept in its own
 * inner table model and is stored in the database as one string joined with '~'.
 */
package program.utility;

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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

import program.base.GlobsBase;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Tabage;
import program.db.generali.Lang;
import program.db.generali.Menu;
import program.db.generali.Opercassa;
import program.db.generali.Progra;
import program.db.generali.Tabdbs;
import program.db.generali.Tabmail;
import program.db.generali.Utenti;
import program.db.generali.Utigroup;
import program.db.generali.Whatsappacc;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Form;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Popup_Password;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyPassField;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

/**
 * Form program for user records. The component maps (txt_vett, lbl_vett, cmb_vett, chk_vett,
 * txp_vett, txa_vett, btn_vett), gest_table, gl, gc and context are not declared here, so they are
 * inherited. Every method reads and writes those maps by the utenti_* keys created in initialize,
 * and those keys match the column names of the stored row.
 */
public class uti9410 extends Application {

  private static final long serialVersionUID = 1L;

  private String esempio() {
    return null;
  }

  /**
   * Translated text for the first entry of the secondary printer combo. Index 0 stands for no
   * secondary printer, and in that case scriviDB stores Globs.DEF_STRING rather than this text.
   */
  private String PRINTER_NULL = Lang.traduci("Non selezionata");

  /**
   * Passed as the program name to DatabaseActions, ListParams and Popup_Password, so it must stay
   * the same wherever those calls identify this form.
   */
  private String progname = "uti9410";
  /**
   * Table whose rows fill the main grid, through the ListParams built in initialize.
   */
  private String tablename = "utenti";

  /**
   * Connection to the general database, copied from Globs.DB.CONN_DBGEN. The utenti writes and the
   * deletions in general tables use it, while company tables go through Globs.DB.CONN_DBAZI;
   * finalize disconnects it.
   */
  public Connection conn = null;
  
  /**
   * One listener instance is shared by every data field: baseform.setDatiFocus installs it, and it
   * is also added to the name and description fields.
   */
  private MyFocusListener focusListener = new MyFocusListener();

  /**
   * Name of the source user, captured when the personalised duplicate button fires. After a
   * successful save of the copy, scriviDB copies that user's tabcol settings to the new user and
   * resets this field; an empty value means there is nothing to copy.
   */
  private String savedupl_utente = Globs.DEF_STRING;
  
  /**
   *  - Costruttore.
   *
   * @parameter gl Lancio
   * @parameter args Parametri
   *
   * @return nothing
   */

  public uti9410(Gest_Lancio gl, String args) {
    // Every later step needs the general database connection. When it is null an error box is
    // shown and the constructor returns, leaving gl, baseform and all components unset.
    conn = Globs.DB.CONN_DBGEN;
    if (conn == null) {
      Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
      return;
    }
    // The order matters: initialize creates baseform and the components, gc.setComponents and
    // settaeventi then work on them, and settacampi runs last to load the selected grid row in
    // view mode.
    this.gl = gl;
    gc = new Gest_Color(gl.applic);
    initialize();
    gc.setComponents(this);
    settaeventi();
    settacampi(Globs.MODE_VIS, true);
  }
  
  /**
   * Refreshes the lookup descriptions whenever a field loses focus. It passes the field to
   * settaText, which uses it to limit the per-field lookups to the one the user just left.
   */
  class MyFocusListener implements FocusListener {
          
    public void focusGained(FocusEvent e) {
    }

    public void focusLost(FocusEvent e) {
      settaText(e.getComponent());
    }

  }

  /**
   * Description labels kept outside lbl_vett, so the loops in settacampi never touch them and
   * scriviDB never saves them. They are filled only by settaText and by the list button handlers.
   */
  private MyLabel lbl_menufirstdesc = null;
  private MyLabel lbl_menulastdesc = null;
  private MyLabel lbl_dbaziendadesc = null;
  private MyLabel lbl_agedesc = null;
  private MyLabel lbl_clifordesc = null;
  
  private MyButton btn_autoriz = null;

  /**
   * Email account list: a MyTableInput backed by MyTableMailModel. The buttons below replace the
   * selected row from a list, append from a list, move the row up or down, delete one row and
   * clear all rows.
   */
  private MyTableInput tabmail = null;
  private MyTableMailModel tabmail_model = null;
  private MyButton btn_tabmail_lis = null;
  private MyButton btn_tabmail_add = null;
  private MyButton btn_tabmail_up = null;
  private MyButton btn_tabmail_dw = null;
  private MyButton btn_tabmail_del = null;
  private MyButton btn_tabmail_clr = null;

  /**
   * WhatsApp account list, built the same way as the email list but backed by MyTableWaModel.
   */
  private MyTableInput tabwa = null;
  private MyTableWaModel tabwa_model = null;
  private MyButton btn_tabwa_lis = null;
  private MyButton btn_tabwa_add = null;
  private MyButton btn_tabwa_up = null;
  private MyButton btn_tabwa_dw = null;
  private MyButton btn_tabwa_del = null;
  private MyButton btn_tabwa_clr = null;

  /**
   * Form frame created in initialize. It owns the toolbar, the key and body panels, the openmode
   * and the stato_keys, stato_dati and puli flags that settaStato and settacampi read.
   */
  public Gest_Form baseform = null;
  
  /**
   * - setta le descrizioni collegate ai campi compilati.
   * 
   * @parameter comp
   * 
   * @return nothing
   */

  public void settaText(Component comp) {
    // The three fixed description labels are cleared first, so a code that is now empty leaves no
    // stale description; each code that is not empty is then looked up again.
    String key = "";
    lbl_menufirstdesc.setText(Globs.DEF_STRING);
    lbl_menulastdesc.setText(Globs.DEF_STRING);
    lbl_dbaziendadesc.setText(Globs.DEF_STRING);
    try {
      ResultSet progra = null;
      ResultSet tabdbs = null;
      // The first-branch code is read from a label, not a text field, because it is set only
      // through its list button. Its progra lookup passes 1 as the first argument, while the
      // last-branch lookup below passes null.
      if (!lbl_vett.get("utenti_menufirst").getText().isEmpty()) {
        key = lbl_vett.get("utenti_menufirst").getText();
        progra = Progra.findrecord(1, key);
        if (progra != null && !progra.getString("progra_descript").isEmpty())
          lbl_menufirstdesc.setText(progra.getString("progra_descript"));
      }
      if (!lbl_vett.get("utenti_menulast").getText().isEmpty()) {
        key = lbl_vett.get("utenti_menulast").getText();
        progra = Progra.findrecord(null, key);
        if (progra != null && !progra.getString("progra_descript").isEmpty())
          lbl_menulastdesc.setText(progra.getString("progra_descript"));
      }
      // The company database code is looked up in Tabdbs, and its description shows next to the
      // field when it is not empty.
      if (!txt_vett.get("utenti_dbazienda").getText().isEmpty()) {
        key = txt_vett.get("utenti_dbazienda").getText();
        tabdbs = Tabdbs.findrecord(key, null);
        if (tabdbs != null && !tabdbs.getString("tabdbs_descript").isEmpty())
          lbl_dbaziendadesc.setText(tabdbs.getString("tabdbs_descript"));
      }
      // Because && binds tighter than ||, each of these lookups runs when comp is null (a full
      // refresh, as after loading a row or changing the subject type), or when comp is that field
      // and its text changed. A focus loss on any other field skips the lookup.
      if (comp == null || comp.equals(txt_vett.get("utenti_gruppo")) && txt_vett.get("utenti_gruppo").isTextChanged())
        Utigroup.findrecord_obj(txt_vett.get("utenti_gruppo"), lbl_vett.get("utenti_gruppo"), Globs.DEF_STRING);
      if (comp == null || comp.equals(txt_vett.get("utenti_codage")) && txt_vett.get("utenti_codage").isTextChanged())
        Tabage.findrecord_obj(Globs.DB.CONN_DBAZI, txt_vett.get("utenti_codage"), lbl_agedesc, Globs.DEF_STRING);
      // The subject lookup uses the selected index of the type combo together with the code field,
      // on the company connection, so changing either one changes the description shown.
      if (comp == null || comp.equals(txt_vett.get("utenti_clifortype")) && txt_vett.get("utenti_clifortype").isTextChanged())
        Clifor.findrecord_obj(Globs.DB.CONN_DBAZI, cmb_vett.get("utenti_clifortype").getSelectedIndex(), txt_vett.get("utenti_cliforcode"),
                              lbl_clifordesc, Globs.DEF_STRING);
      if (comp == null || comp.equals(txt_vett.get("utenti_opercassa")) && txt_vett.get("utenti_opercassa").isTextChanged())
        Opercassa.findrecord_obj(txt_vett.get("utenti_opercassa"), lbl_vett.get("utenti_opercassa"), Globs.DEF_STRING);
      // Closes the result sets still held in the local variables once all descriptions are set.
      if (progra != null) progra.close();
      if (tabdbs != null) tabdbs.close();
    }
    catch (SQLException e) {
      Globs.gest_errore(context, e, true, false);
      return;
    }
  }

  /**
   * - imposta l'abilitazione dei campi e dei pulsanti in base
   * allo stato della maschera.
   *
   * @parameter nothing
   * @return nothing
   */

  public void settaStato() {
    // The user name is the record key, so it follows stato_keys and is editable only while a key
    // is being entered. Every other text field follows stato_dati.
    for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
      if (entry.getKey().equalsIgnoreCase("utenti_name"))
        entry.getValue().setEnabled(baseform.stato_keys);
      else
        entry.getValue().setEnabled(baseform.stato_dati);
    }
    // Password fields, combos, check boxes and text areas all follow stato_dati alone.
    for (Map.Entry<String, MyPassField> entry : txp_vett.entrySet())
      entry.getValue().setEnabled(baseform.stato_dati);
    for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
      entry.getValue().setEnabled(baseform.stato_dati);
    for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
      entry.getValue().setEnabled(baseform.stato_dati);
    for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())
      entry.getValue().setEnabled(baseform.stato_dati);
    // Buttons follow stato_dati, except one keyed utenti_name, which stays enabled in every state.
    for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
      if (entry.getKey().equalsIgnoreCase("utenti_name"))
        entry.getValue().setEnabled(true);
      else
        entry.getValue().setEnabled(baseform.stato_dati);
    }
    // Whatever the state, the hidden password field stays disabled while its button stays enabled.
    // The password changes only through the dialog that button opens, and that dialog checks the
    // mode itself. The authorisation button is likewise always available.
    txp_vett.get("utenti_password").setEnabled(false);
    btn_vett.get("utenti_password").setEnabled(true);
    btn_vett.get("btn_autoriz").setEnabled(true);
    // The account tables and all their buttons follow stato_dati, so the lists can be edited only
    // while the data panels are editable.
    tabmail.setEnabled(baseform.stato_dati);
    btn_tabmail_lis.setEnabled(baseform.stato_dati);
    btn_tabmail_add.setEnabled(baseform.stato_dati);
    btn_tabmail_up.setEnabled(baseform.stato_dati);
    btn_tabmail_dw.setEnabled(baseform.stato_dati);
    btn_tabmail_del.setEnabled(baseform.stato_dati);
    btn_tabmail_clr.setEnabled(baseform.stato_dati);
    tabwa.setEnabled(baseform.stato_dati);
    btn_tabwa_lis.setEnabled(baseform.stato_dati);
    btn_tabwa_add.setEnabled(baseform.stato_dati);
    btn_tabwa_up.setEnabled(baseform.stato_dati);
    btn_tabwa_dw.setEnabled(baseform.stato_dati);
    btn_tabwa_del.setEnabled(baseform.stato_dati);
    btn_tabwa_clr.setEnabled(baseform.stato_dati);
    // After enabling is settled, every component map is handed to gl.setKeysData with
    // Gest_Lancio.OPT_NULL.
    gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
  }

  /**
   * - setta i campi in base al modo di apertura della maschera
   * e alla riga selezionata.
   *
   * @parameter openmode Open Mode
   * @parameter settaval imposta i valori
   *
   * @return nothing
   */

  public void settacampi(int openmode, boolean settaval) {
    // Returns at once when the form was never built.
    if (baseform == null) return;
    // When setOpenMode returns false, the current values are left as they are and only the
    // enabling is refreshed.
    boolean ret = baseform.setOpenMode(openmode, settaval);
    if (!ret) { settaStato(); return; }
    try {
      // The row comes from the grid's current selection. When it is null, puli is forced on, so
      // every component below is cleared instead of read from the row.
      MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
      if (row == null) baseform.puli = true;
      // Each map is filled from the row column that has the same key. With puli set, the fields
      // are emptied instead.
      for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
        if (!baseform.puli)
          entry.getValue().setMyText(row.getString(entry.getKey()));
        else
          entry.getValue().setText("");
      }
      for (Map.Entry<String, MyPassField> entry : txp_vett.entrySet()) {
        if (!baseform.puli)
          entry.getValue().setText(row.getString(entry.getKey()));
        else
          entry.getValue().setText("");
      }
      // Only the three menu code labels carry stored values. The other labels in lbl_vett show
      // descriptions that settaText fills after the loop.
      for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) {
        if (entry.getKey().equals("utenti_menu") || entry.getKey().equals("utenti_menufirst") || entry.getKey().equals("utenti_menulast")) {
          if (!baseform.puli)
            entry.getValue().setText(row.getString(entry.getKey()));
          else
            entry.getValue().setText("");
        }
      }
      // Language and secondary printer are stored as text and selected by item. Every other combo
      // is stored as its index, so it is restored with setSelectedIndex.
      for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
        if (entry.getKey().equals("utenti_language") || entry.getKey().equals("utenti_printagg")) {
          // Index 0 is set first, so the first item is the starting choice before the stored value
          // is applied, and it stays selected when puli is on.
          entry.getValue().setSelectedIndex(0);
          if (!baseform.puli) {
            if (entry.getKey().equals("utenti_language")) {
              // The stored language is matched without case against LANGDB_ITEMS, and the visible
              // item at the same position is selected. For example, a stored value equal to
              // LANGDB_ITEMS[2] selects LANGVIS_ITEMS[2]; an empty or unmatched value keeps
              // LANGVIS_ITEMS[0].
              String langvis = Lang.LANGVIS_ITEMS[0];
              if (!row.getString("utenti_language").isEmpty()) {
                for (int x = 0; x < Lang.LANGDB_ITEMS.length; x++) {
                  if (row.getString("utenti_language").equalsIgnoreCase(Lang.LANGDB_ITEMS[x])) {
                    langvis = Lang.LANGVIS_ITEMS[x];
                    break;
                  }
                }
              }
              cmb_vett.get("utenti_language").setSelectedItem(langvis);
            }
            else
              entry.getValue().setSelectedItem(row.getString(entry.getKey()));
          }
        }
        else {
          // The stored integer is used directly as the position. For example, a utenti_clifortype
          // of 1 selects the second entry of CLIFOR_TYPE_ITEMS.
          if (!baseform.puli)
            entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
          else
            entry.getValue().setSelectedIndex(0);
        }
      }
      for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
        if (!baseform.puli)
          entry.getValue().setSelected(row.getBoolean(entry.getKey()));
        else
          entry.getValue().setSelected(false);
      }
      for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
        if (!baseform.puli)
          entry.getValue().setText(row.getString(entry.getKey()));
        else
          entry.getValue().setText("");
      }
      // The signature file's bytes are kept inside its button, which scriviDB reads back when a
      // file name is present.
      if (!baseform.puli)
        btn_vett.get("utenti_firmafile").setBytes(row.getBytes("utenti_firmafile"));
      else
        btn_vett.get("utenti_firmafile").setBytes(null);
      // Each account list is rebuilt from its '~'-joined column. A null argument gives an empty
      // list.
      if (!baseform.puli)
        tabmail_model.init(row.getString("utenti_email"));
      else
        tabmail_model.init(null);
      if (!baseform.puli)
        tabwa_model.init(row.getString("utenti_whatsapp"));
      else
        tabwa_model.init(null);
      // The full lookup refresh comes after all values are in place, because settaText reads the
      // codes from the fields just filled; settaStato then sets the enabling for the new mode.
      settaText(null);
      settaStato();
    }
    catch (Exception e) {
      // On any exception the enabling is still applied, so the form stays usable with whatever
      // values were already set, and only then is the error shown.
      settaStato();
      Globs.gest_errore(context, e, true, true);
      return;
    }
  }

  /**
   * - Esegue verifica validita chiavi.
   * controlla che il nome utente non sia vuoto e lancia
   * la verifica di esistenza sul db.
   *
   * @parameter nothing
   * @return Boolean true o false
   */

  public Boolean checkChiavi() {
    // A name that is empty or made only of spaces is rejected, and focus goes back to the name
    // field.
    if (txt_vett.get("utenti_name").getText().trim().isEmpty()) {
      Globs.mexbox(context, "Attenzione", "Il Nome Utente non può essere vuoto!", JOptionPane.WARNING_MESSAGE);
      txt_vett.get("utenti_name").requestFocusInWindow();
      return false;
    }
    // The key list holds the name as typed, without trimming, and is passed with gest_table to the
    // toolbar's btntb_checknew action. This method returns true once the name is not blank,
    // whatever that action decides.
    ArrayList<String> val_keys = new ArrayList<String>();
    val_keys.add(txt_vett.get("utenti_name").getText());
    // lancia il check sulle chiavi
    baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
    return true;
  }

  /**
   * - Esegue verifica validita dei dati: campi obbligatori e
   * limite di applicazioni attive.
   *
   * @parameter nothing
   * @return Boolean true o false
   */

  public Boolean checkDati() {
    // Checks run in a fixed order: group, menu, company database and then the application limit.
    // The first failure shows a message titled with the field, moves focus there and returns
    // false.
    String msg = "Campo Obbligatorio";
    if (txt_vett.get("utenti_gruppo").getText().isEmpty()) {
      Globs.mexbox(context, "Gruppo Utente", msg, JOptionPane.ERROR_MESSAGE);
      txt_vett.get("utenti_gruppo").requestFocusInWindow();
      return false;
    }
    // The menu is held in a label, so focus goes to its list button, the only way to set it.
    if (lbl_vett.get("utenti_menu").getText().isEmpty()) {
      Globs.mexbox(context, "Menù collegato", msg, JOptionPane.ERROR_MESSAGE);
      btn_vett.get("utenti_menu").requestFocusInWindow();
      return false;
    }
    if (txt_vett.get("utenti_dbazienda").getText().isEmpty()) {
      Globs.mexbox(context, "Database Azienda", msg, JOptionPane.ERROR_MESSAGE);
      txt_vett.get("utenti_dbazienda").requestFocusInWindow();
      return false;
    }
    // A value equal to Globs.DEF_INT skips the check; any other value above 20 is refused. For
    // example, 25 fails and 20 passes.
    if (!txt_vett.get("utenti_maxapps").getInt().equals(Globs.DEF_INT) && txt_vett.get("utenti_maxapps").getInt().compareTo(20) > 0) {
      Globs.mexbox(context, "Attenzione", "Il limite di applicazioni attive non può essere superiore a 20", JOptionPane.ERROR_MESSAGE);
      txt_vett.get("utenti_maxapps").requestFocusInWindow();
      return false;
    }
    return true;
  }

  /**
   * - Scrive i dati dell'utente a DB; in caso di duplicazione copia
   * anche le impostazioni colonne dell'utente di origine.
   *
   * @parameter nothing
   * @return Boolean true o false
   */
  public Boolean scriviDB() {
    // Builds every utenti column from the form, writes the row, and on success refreshes the
    // session data and, after a duplication, copies the source user's column settings.
    boolean ret = false;
    String emailacc = Globs.DEF_STRING;
    // The rows of the email table are joined with '~' and no separator after the last one. For
    // example, two rows a@x and b@y give "a@x~b@y", and no rows give Globs.DEF_STRING;
    // MyTableMailModel.init splits the same format back into rows.
    for (int count = 0; count < tabmail.getRowCount(); count++) {
      emailacc = emailacc.concat(String.valueOf(tabmail_model.getValueAt(count, tabmail_model.getColIndex("utenti_email").intValue())));
      if (count < tabmail.getRowCount() - 1)
        emailacc = emailacc.concat("~");
    }
    String whatsappacc = Globs.DEF_STRING;
    // The WhatsApp rows are joined the same way from column utenti_whatsapp.
    for (int count = 0; count < tabwa.getRowCount(); count++) {
      whatsappacc = whatsappacc.concat(String.valueOf(tabwa_model.getValueAt(count, tabwa_model.getColIndex("utenti_whatsapp").intValue())));
      if (count < tabwa.getRowCount() - 1)
        whatsappacc = whatsappacc.concat("~");
    }
    // Index 0 is the "none selected" entry, so only a real printer name is stored.
    String printagg = Globs.DEF_STRING;
    if (cmb_vett.get("utenti_printagg").getSelectedIndex() > 0)
      printagg = cmb_vett.get("utenti_printagg").getSelectedItem().toString();
    // The password is taken from the hidden field that settacampi filled from the row. When the
    // toolbar is duplicating, it is replaced by Globs.DEF_STRING, so the copy is saved without the
    // source user's password.
    String password = String.valueOf(txp_vett.get("utenti_password").getPassword());
    if (baseform.getToolBar().check_duplica)
      password = Globs.DEF_STRING;
    // The values map holds every column to write, and the where map is keyed on the trimmed name.
    // Both are handed to insert with the flag Globs.DB_ALL.
    DatabaseActions tab = new DatabaseActions(context, conn, "utenti", progname);
    // The name is trimmed both here and in the where clause, so surrounding spaces are never
    // stored.
    tab.values.put("utenti_name", txt_vett.get("utenti_name").getText().trim());
    tab.values.put("utenti_descript", txt_vett.get("utenti_descript").getText());
    tab.values.put("utenti_password", password);
    tab.values.put("utenti_passcomplex", chk_vett.get("utenti_passcomplex").isSelected());
    tab.values.put("utenti_passdate", txt_vett.get("utenti_passdate").getDateDB());
    tab.values.put("utenti_prefer", chk_vett.get("utenti_prefer").isSelected());
    tab.values.put("utenti_abil", chk_vett.get("utenti_abil").isSelected());
    tab.values.put("utenti_gruppo", txt_vett.get("utenti_gruppo").getText());
    tab.values.put("utenti_codage", txt_vett.get("utenti_codage").getText().trim());
    tab.values.put("utenti_clifortype", cmb_vett.get("utenti_clifortype").getSelectedIndex());
    tab.values.put("utenti_cliforcode", txt_vett.get("utenti_cliforcode").getInt());
    tab.values.put("utenti_dbazienda", txt_vett.get("utenti_dbazienda").getText());
    tab.values.put("utenti_menu", lbl_vett.get("utenti_menu").getText());
    tab.values.put("utenti_menutype", cmb_vett.get("utenti_menutype").getSelectedIndex());
    tab.values.put("utenti_menufirst", lbl_vett.get("utenti_menufirst").getText());
    tab.values.put("utenti_menulast", lbl_vett.get("utenti_menulast").getText());
    tab.values.put("utenti_email", emailacc);
    tab.values.put("utenti_whatsapp", whatsappacc);
    tab.values.put("utenti_whatsappweb", chk_vett.get("utenti_whatsappweb").isSelected());
    tab.values.put("utenti_ricrapid", chk_vett.get("utenti_ricrapid").isSelected());
    tab.values.put("utenti_hometab", chk_vett.get("utenti_hometab").isSelected());
    tab.values.put("utenti_logabil", chk_vett.get("utenti_logabil").isSelected());
    tab.values.put("utenti_webabil", chk_vett.get("utenti_webabil").isSelected());
    tab.values.put("utenti_smsabil", chk_vett.get("utenti_smsabil").isSelected());
    tab.values.put("utenti_mexabil", chk_vett.get("utenti_mexabil").isSelected());
    // The language is stored by position: the visible combo index picks the matching entry of
    // LANGDB_ITEMS. This works only while LANGVIS_ITEMS and LANGDB_ITEMS stay in the same order,
    // which settacampi also relies on.
    tab.values.put("utenti_language", Lang.LANGDB_ITEMS[cmb_vett.get("utenti_language").getSelectedIndex()]);
    tab.values.put("utenti_appinit", chk_vett.get("utenti_appinit").isSelected());
    tab.values.put("utenti_maxapps", txt_vett.get("utenti_maxapps").getInt());
    tab.values.put("utenti_opercassa", txt_vett.get("utenti_opercassa").getText().trim());
    tab.values.put("utenti_printagg", printagg);
    tab.values.put("utenti_firmaname", txt_vett.get("utenti_firmaname").getText());
    // With no signature file name, a one-element byte array is written instead of the button's
    // bytes.
    if (txt_vett.get("utenti_firmaname").getText().isEmpty())
      tab.values.put("utenti_firmafile", new byte[1]);
    else
      tab.values.put("utenti_firmafile", btn_vett.get("utenti_firmafile").getBytes());
    tab.where.put("utenti_name", txt_vett.get("utenti_name").getText().trim());
    ret = tab.insert(Globs.DB_ALL);
    if (ret) {
      // After any successful save, the saved user's language is written as app_lang to the
      // configuration file, even when the saved user is not the one logged in.
      Globs.writeConfINI(context, Globs.CONFIG_FILENAME, "app_lang", Lang.LANGDB_ITEMS[cmb_vett.get("utenti_language").getSelectedIndex()]);
      // When the saved user is the logged-in user, Globs.UTENTE is replaced with a copy of the
      // saved values. The group record in Globs.UTIGRP is reloaded only when the group name
      // differs, compared without case.
      if (tab.values.getString("utenti_name").equals(Globs.UTENTE.getString("utenti_name"))) {
        Globs.UTENTE = Globs.copy_hashmap(tab.values);
        if (!tab.values.getString("utenti_gruppo").equalsIgnoreCase(Globs.UTIGRP.getString("utigroup_name")))
          Globs.UTIGRP = DatabaseActions.getMyHashMapFromRS(Utigroup.findrecord(tab.values.getString("utenti_gruppo")));
      }
      // Runs only when saving a duplicate whose source name was captured by btntb_duplica_pers.
      // The tabcol rows selected are those of the source user with tabcol_progr equal to
      // Globs.DEF_STRING.
      if (baseform.getToolBar().check_duplica && !savedupl_utente.isEmpty()) {
        DatabaseActions tab_tabcol = new DatabaseActions(context, conn, "tabcol", progname);
        tab_tabcol.where.put("tabcol_utente", savedupl_utente);
        tab_tabcol.where.put("tabcol_progr", Globs.DEF_STRING);
        ResultSet tabcol = tab_tabcol.select();
        if (tabcol != null) {
          try {
            // The selected tabcol data becomes the new values. The user column is then switched to
            // the new name in both the values and the where map before inserting with
            // Globs.DB_INS.
            tab_tabcol.values = DatabaseActions.getMyHashMapFromRS(tabcol, true);
            tab_tabcol.values.put("tabcol_utente", tab.values.getString("utenti_name"));
            tab_tabcol.where.put("tabcol_utente", tab.values.getString("utenti_name"));
            tab_tabcol.where.put("tabcol_progr", Globs.DEF_STRING);
            tab_tabcol.insert(Globs.DB_INS);
            tabcol.close();
          }
          catch (SQLException e) {
            e.printStackTrace();
          }
        }
      }
      // Cleared after every successful save, so a later plain save never copies settings again.
      savedupl_utente = Globs.DEF_STRING;
    }
    return ret;
  }
  
  /**
   * - ToolBarListener.
   */

  private class TBListener implements ActionListener {
    /**
     * Dispatches the toolbar buttons by event source. The external-program and user-specific
     * buttons are handled here; every other button goes to the toolbar's own esegui.
     */
    public void actionPerformed(ActionEvent event) {
      // Opens the maintenance program that matches the field holding focus, as a dialog. For the
      // group field, the current code is passed as a temporary key; for example, group ADMIN gives
      // Gest_Lancio.PAR_TMPKEYS + "=utigroup_name=ADMIN".
      if (event.getSource() == baseform.getToolBar().btntb_progext) {
        if (getCompFocus() == txt_vett.get("utenti_gruppo"))
          MyClassLoader.execPrg(context, "uti9420", Gest_Lancio.PAR_TMPKEYS+"="+"utigroup_name"+"="+txt_vett.get("utenti_gruppo").getText(), Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("utenti_email"))
          MyClassLoader.execPrg(context, "uti1500", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("utenti_codage"))
          MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("utenti_cliforcode")) {
          // The subject program depends on the type combo: TYPE_CLI opens ges0200, TYPE_FOR opens
          // ges0300, and any other type opens nothing.
          if (cmb_vett.get("utenti_clifortype").getSelectedIndex() == Clifor.TYPE_CLI)
            MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
          else if (cmb_vett.get("utenti_clifortype").getSelectedIndex() == Clifor.TYPE_FOR)
            MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("utenti_dbazienda"))
          MyClassLoader.execPrg(context, "uti0550", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("utenti_opercassa"))
          MyClassLoader.execPrg(context, "ges2910", "", Gest_Lancio.VISMODE_DLG);
        // Focus goes back to the field that started the call once the dialog returns.
        getCompFocus().requestFocusInWindow();
      }
      else if (event.getSource() == baseform.getToolBar().btntb_nuovo || event.getSource() == baseform.getToolBar().btntb_modifica ||
               event.getSource() == baseform.getToolBar().btntb_duplica || event.getSource() == baseform.getToolBar().btntb_delete) {
        // New, modify, duplicate and delete are refused when the logged-in user's group has
        // utigroup_type 2. The check is skipped when Globs.UTIGRP is null.
        if (Globs.UTIGRP != null && Globs.UTIGRP.getInt("utigroup_type").equals(2)) {
          Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
          return;
        }
        // Otherwise the shared toolbar action runs with no key list.
        baseform.getToolBar().esegui(context, conn, (JButton)event.getSource(), gest_table, null);
      }
      else if (event.getSource() == baseform.getToolBar().btntb_delete_pers) {
        // apici raddoppiati per l'uso del nome nelle query
        String utente = txt_vett.get("utenti_name").getText().replace("'", "''");
        // Removes the user's rows from the per-user tables: first in the general database, then on
        // a second DatabaseActions built on the company connection. Single quotes in the name are
        // doubled before it is placed between quotes; for example, a'b becomes a''b.
        DatabaseActions tab = new DatabaseActions(context, conn, null, progname, false, false, false);
        tab.insupddelQuery("DELETE FROM accessi WHERE accessi_utente" + " = '" + utente + "'");
        // From appuntamenti, only rows with appuntamenti_typevis 0 are deleted; all other rows of
        // that user stay.
        tab.insupddelQuery("DELETE FROM appuntamenti WHERE appuntamenti_utente = '" + utente + "'"+ " AND appuntamenti_typevis = " + 0);
        tab.insupddelQuery("DELETE FROM arcindmail WHERE arcindmail_utente" + " = '" + utente + "'");
        tab.insupddelQuery("DELETE FROM paramazi WHERE paramazi_utente" + " = '" + utente + "'");
        tab.insupddelQuery("DELETE FROM parapps WHERE parapps_utente" + " = '" + utente + "'");
        tab.insupddelQuery("DELETE FROM parliste WHERE parliste_utente" + " = '" + utente + "'");
        tab.insupddelQuery("DELETE FROM postit WHERE postit_utente" + " = '" + utente + "'");
        tab.insupddelQuery("DELETE FROM prefer WHERE prefer_utente" + " = '" + utente + "'");
        tab.insupddelQuery("DELETE FROM regpasswd WHERE regpasswd_userid" + " = '" + utente + "'");
        tab.insupddelQuery("DELETE FROM tabcol WHERE tabcol_utente" + " = '" + utente + "'");
        // The same DELETE pattern is repeated on the company database tables.
        tab = new DatabaseActions(context, Globs.DB.CONN_DBAZI, null, progname, false, false, false);
        tab.insupddelQuery("DELETE FROM abilcaus WHERE abilcaus_utente" + " = '" + utente + "'");
        tab.insupddelQuery("DELETE FROM abildocs WHERE abildocs_utente" + " = '" + utente + "'");
        tab.insupddelQuery("DELETE FROM arcdirsauth WHERE arcdirsauth_utente" + " = '" + utente + "'");
        tab.insupddelQuery("DELETE FROM arcmovprez WHERE arcmovprez_utente" + " = '" + utente + "'");
        tab.insupddelQuery("DELETE FROM pardoc WHERE pardoc_utente" + " = '" + utente + "'");
      }
      else if (event.getSource() == baseform.getToolBar().btntb_duplica_pers) {
        // Stores the source name before the duplication proceeds, so that scriviDB can later copy
        // the source user's tabcol settings.
        savedupl_utente = txt_vett.get("utenti_name").getText();
      }
      else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
        // Picks a user from the list and filters the grid to that single name, with quotes
        // doubled. The query then runs again in view mode; an empty or cancelled pick changes
        // nothing.
        HashMap<String, String> valoresel = Utenti.lista(gl.applic, "Lista Utenti", null);
        if (valoresel.size() != 0 && !valoresel.get("utenti_name").isEmpty()) {
          gest_table.DB_FILTRO = " @AND utenti_name = '"+valoresel.get("utenti_name").replace("'", "''")+"'";
          gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
        }
      }
      else {
        // Only Save passes the key list (the untrimmed name). Every other button passes null.
        ArrayList<String> val_keys = null;
        if (event.getSource() == baseform.getToolBar().btntb_salva) {
          val_keys = new ArrayList<String>();
          val_keys.add(txt_vett.get("utenti_name").getText());
        }
        baseform.getToolBar().esegui(context, conn, (JButton)event.getSource(), gest_table, val_keys);
      }
    }
  }

  @Override
  public void settaeventi() {
    // aggiorna le descrizioni alla perdita del focus
    baseform.setDatiFocus(focusListener);
    // A change of subject type alters both the meaning of the code and its description, so every
    // description is refreshed.
    cmb_vett.get("utenti_clifortype").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        settaText(null);
      }
    });
    Clifor.btnrecord_obj(Globs.DB.CONN_DBAZI, gl.applic, btn_vett.get("utenti_cliforcode"), cmb_vett.get("utenti_clifortype"),
                         txt_vett.get("utenti_cliforcode"), null, 0, lbl_clifordesc);
    btn_vett.get("utenti_firmafile").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // A cancelled dialog or no selected file leaves both the file name and the stored bytes
        // unchanged.
        JFileChooser fc = new JFileChooser();
        int ret = fc.showOpenDialog(context);
        if (fc.getSelectedFile() == null || ret == JFileChooser.CANCEL_OPTION) return;
        // Only the file name is shown in the read-only field, while its content is loaded into the
        // button's bytes. scriviDB saves the bytes only while this name is not empty.
        txt_vett.get("utenti_firmaname").setText(fc.getSelectedFile().getName());
        btn_vett.get("utenti_firmafile").setBytes(Globs.filetoblob(fc.getSelectedFile()));
      }
    });
    btn_tabmail_lis.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Any cell edit in progress is stopped first, so the pending value is committed before the
        // rows change.
        if (tabmail.getCellEditor() != null) tabmail.getCellEditor().stopCellEditing();
        int selrow = tabmail.getSelectedRow();
        tabmail.getSelectedColumn();
        HashMap<String, String> valoresel = Tabmail.lista(gl.applic, "Lista degli Accounts Email", null);
        // With no selected row the chosen address is appended; otherwise it replaces the selected
        // row. A cancelled list returns an empty map and changes nothing.
        if (valoresel.size() != 0)
          tabmail_model.addRow(selrow == -1 ? null : selrow, valoresel.get("tabmail_address"), true);
      }
    });
    btn_tabmail_add.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Always appends. If the address is already in the list, addRow adds nothing and selects
        // the first cell.
        HashMap<String, String> valoresel = Tabmail.lista(gl.applic, "Lista degli Accounts Email", null);
        if (valoresel.size() != 0)
          tabmail_model.addRow(null, valoresel.get("tabmail_address"), true);
      }
    });
    btn_tabmail_up.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Editing is committed before moving, so the typed value moves together with its row.
        if (tabmail.isEditing()) {
          if (tabmail.getCellEditor() != null) tabmail.getCellEditor().stopCellEditing();
        }
        int selrow = tabmail.getSelectedRow();
        // The first row or no selection moves nothing; focus still returns to the table. Otherwise
        // the row swaps with the one above and stays selected.
        if (selrow > 0) {
          tabmail_model.moveRow(selrow, selrow, selrow-1);
          tabmail.setRowSelectionInterval(selrow-1, selrow-1);
        }
        tabmail.requestFocusInWindow();
      }
    });
    btn_tabmail_dw.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (tabmail.isEditing()) {
          if (tabmail.getCellEditor() != null) tabmail.getCellEditor().stopCellEditing();
        }
        int selrow = tabmail.getSelectedRow();
        // Moves only when a row is selected and it is not the last one, then keeps the moved row
        // selected.
        if (selrow != -1) {
          if (selrow < tabmail_model.getRowCount() - 1) {
            tabmail_model.moveRow(selrow, selrow, selrow+1);
            tabmail.setRowSelectionInterval(selrow+1, selrow+1);
          }
        }
        tabmail.requestFocusInWindow();
      }
    });
    btn_tabmail_del.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // No selected row means nothing to delete. The confirmation defaults to the second option,
        // and only the first option (index 0) goes on to delete.
        int selrow = tabmail.getSelectedRow();
        if (selrow == -1) return;
        Object[] opt = { "    Si    ", "    No    "};
        int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione della riga selezionata?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
        if (retmsg != 0) return;
        tabmail_model.delRow(selrow);
      }
    });
    btn_tabmail_clr.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Confirmation works as for a single row; on yes the whole list is replaced by an empty
        // one.
        Object[] opt = { "    Si    ", "    No    "};
        int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione di tutte le righe della lista?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
        if (retmsg != 0) return;
        tabmail_model.delAllRow();
      }
    });
    btn_tabwa_lis.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Same flow as the email list button: commit the edit, then replace the selected row or
        // append. The value taken from the list is whatsappacc_mittente.
        if (tabwa.getCellEditor() != null) tabwa.getCellEditor().stopCellEditing();
        int selrow = tabwa.getSelectedRow();
        tabwa.getSelectedColumn();
        HashMap<String, String> valoresel = Whatsappacc.lista(gl.applic, "Lista degli Accounts WhatsApp", null);
        if (valoresel.size() != 0)
          tabwa_model.addRow(selrow == -1 ? null : selrow, valoresel.get("whatsappacc_mittente"), true);
      }
    });
    btn_tabwa_add.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Appends the chosen sender. Addresses already present are ignored by addRow.
        HashMap<String, String> valoresel = Whatsappacc.lista(gl.applic, "Lista degli Accounts WhatsApp", null);
        if (valoresel.size() != 0)
          tabwa_model.addRow(null, valoresel.get("whatsappacc_mittente"), true);
      }
    });
    btn_tabwa_up.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Commits any cell edit, then swaps the selected row with the one above when it is not the
        // first.
        if (tabwa.isEditing()) {
          if (tabwa.getCellEditor() != null) tabwa.getCellEditor().stopCellEditing();
        }
        int selrow = tabwa.getSelectedRow();
        if (selrow > 0) {
          tabwa_model.moveRow(selrow, selrow, selrow-1);
          tabwa.setRowSelectionInterval(selrow-1, selrow-1);
        }
        tabwa.requestFocusInWindow();
      }
    });
    btn_tabwa_dw.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Commits any cell edit, then swaps the selected row with the one below when it is not the
        // last.
        if (tabwa.isEditing()) {
          if (tabwa.getCellEditor() != null) tabwa.getCellEditor().stopCellEditing();
        }
        int selrow = tabwa.getSelectedRow();
        if (selrow != -1) {
          if (selrow < tabwa_model.getRowCount() - 1) {
            tabwa_model.moveRow(selrow, selrow, selrow+1);
            tabwa.setRowSelectionInterval(selrow+1, selrow+1);
          }
        }
        tabwa.requestFocusInWindow();
      }
    });
    btn_tabwa_del.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Asks before deleting the selected row; the default answer is the second option.
        int selrow = tabwa.getSelectedRow();
        if (selrow == -1) return;
        Object[] opt = { "    Si    ", "    No    "};
        int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione della riga selezionata?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
        if (retmsg != 0) return;
        tabwa_model.delRow(selrow);
      }
    });
    btn_tabwa_clr.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Asks before emptying the whole WhatsApp list.
        Object[] opt = { "    Si    ", "    No    "};
        int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione di tutte le righe della lista?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
        if (retmsg != 0) return;
        tabwa_model.delAllRow();
      }
    });
    btn_vett.get("utenti_gruppo").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Focus moves to the group field before the list opens, so the focus-loss refresh in
        // settaText is tied to that field. A pick fills both the code and its description label.
        txt_vett.get("utenti_gruppo").requestFocusInWindow();
        HashMap<String, String> valoresel = Utigroup.lista(gl.applic, "Lista Gruppi Utenti", null);
        if (valoresel.size() != 0 && !valoresel.get("utigroup_name").isEmpty()) {
          txt_vett.get("utenti_gruppo").setText(valoresel.get("utigroup_name"));
          lbl_vett.get("utenti_gruppo").setText(valoresel.get("utigroup_descript"));
        }
      }
    });
    btn_vett.get("utenti_menu").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The menu code is kept in a label, not a text field, so this button is the only way to
        // set it. An empty pick leaves it unchanged.
        HashMap<String, String> valoresel = Menu.lista(gl.applic, "Lista dei Menù", null);
        if (valoresel.size() != 0 && !valoresel.get("menu_code").isEmpty())
          lbl_vett.get("utenti_menu").setText(valoresel.get("menu_code"));
      }
    });
    btn_vett.get("utenti_menufirst").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Restricts the list to program types 0 and 1 by extending the WHERE clause. For an empty
        // base it becomes " @AND (progra_type = '0' OR progra_type = '1')".
        ListParams lp = new ListParams("progra");
        lp.WHERE = lp.WHERE+" @AND ("+"progra_type"+" = '"+0+"' OR "+"progra_type"+" = '"+1+"')";
        HashMap<String, String> valoresel = Progra.lista(gl.applic, "Lista Cartelle Applicazioni", null, null, lp);
        if (valoresel.size() != 0 && !valoresel.get("progra_applic").isEmpty()) {
          lbl_vett.get("utenti_menufirst").setText(valoresel.get("progra_applic"));
          lbl_menufirstdesc.setText(valoresel.get("progra_descript"));
        }
      }
    });
    btn_vett.get("utenti_dbazienda").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // A pick fills the read-only company database field and its description. The "1" argument
        // is passed to Tabdbs.lista unchanged.
        HashMap<String, String> valoresel = Tabdbs.lista(gl.applic, "Lista dei Database Aziendali", "1", null);
        if (valoresel.size() != 0 && !valoresel.get("tabdbs_name").isEmpty()) {
          txt_vett.get("utenti_dbazienda").setText(valoresel.get("tabdbs_name"));
          lbl_dbaziendadesc.setText(valoresel.get("tabdbs_descript"));
        }
      }
    });
    btn_vett.get("utenti_password").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // A password change is refused while the record is being modified, and also when the
        // launcher lacks modify rights.
        if (baseform.getOpenMode() == Globs.MODE_MOD) {
          Globs.mexbox(context, "Attenzione", "L'operazione non può essere eseguita in fase di modifica", JOptionPane.WARNING_MESSAGE);
          return;
        }
        if (!gl.modifica) {
          Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
          return;
        }
        // The old password is read from the grid row currently selected, not from the form, and
        // the dialog compares against it. The complexity check box tells the dialog whether a
        // complex password is required.
        String oldpass = gest_table.getSelected().getString("utenti_password");
        String newpass = Popup_Password.showDialog(progname, "Procedura di variazione Password",
                                                   "Immettere la vecchia e la nuova password nei campi corrispondenti.", Popup_Password.OPT_PASSCHANGE,
                                                   txt_vett.get("utenti_name").getText(), oldpass, chk_vett.get("utenti_passcomplex").isSelected());
        // A null result means the dialog was cancelled. Otherwise the new password goes into the
        // hidden field and is written at once with an update keyed on the name, without waiting
        // for Save.
        if (newpass != null) {
          txp_vett.get("utenti_password").setText(newpass);
          DatabaseActions tab_utenti = new DatabaseActions(context, Globs.DB.CONN_DBGEN, "utenti", gl.applic);
          tab_utenti.values.put("utenti_password", newpass);
          tab_utenti.where.put("utenti_name", txt_vett.get("utenti_name").getText());
          tab_utenti.update();
        }
      }
    });
    btn_vett.get("btn_autoriz").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Opens the program-authorisation maintenance as a dialog; nothing on this form depends on
        // its result.
        MyClassLoader.execPrg(context, "uti0100", "", Gest_Lancio.VISMODE_DLG);
      }
    });
    btn_vett.get("utenti_codage").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Focus moves to the agent field first; the agent list is read from the company database.
        txt_vett.get("utenti_codage").requestFocusInWindow();
        HashMap<String, String> valoresel = Tabage.lista(Globs.DB.CONN_DBAZI, gl.applic, "Lista degli Agenti", null);
        if (valoresel.size() != 0 && !valoresel.get("tabage_code").isEmpty()) {
          txt_vett.get("utenti_codage").setText(valoresel.get("tabage_code"));
          lbl_agedesc.setText(valoresel.get("tabage_ragsoc"));
        }
      }
    });
    Opercassa.btnrecord_obj(progname, btn_vett.get("utenti_opercassa"), txt_vett.get("utenti_opercassa"), null, null, lbl_vett.get("utenti_opercassa"));
    // Enter in the name field runs the key check at once, instead of waiting for the toolbar.
    txt_vett.get("utenti_name").addFocusListener(focusListener);
    txt_vett.get("utenti_name").addKeyListener(new KeyAdapter() {
      @Override
      public void keyTyped(KeyEvent e) {
      }
      @Override
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) checkChiavi();
      }
      @Override
      public void keyReleased(KeyEvent e) {
      }
    });
    txt_vett.get("utenti_descript").addFocusListener(focusListener);
    txt_vett.get("utenti_descript").addKeyListener(new KeyAdapter() {
      @Override
      public void keyTyped(KeyEvent e) {
      }
      @Override
      public void keyPressed(KeyEvent e) {
        // Enter in the description moves focus to the first component of the body panel, following
        // its focus traversal policy.
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
          baseform.setFocus(baseform.panel_corpo.getFocusTraversalPolicy().getFirstComponent(baseform.panel_corpo));
      }
      @Override
      public void keyReleased(KeyEvent e) {
      }
    });
    // Each lookup field is passed to Globs.gest_event together with its list button and the
    // toolbar's btntb_progext, the same button whose clicks TBListener routes by the focused
    // field.
    Globs.gest_event(txt_vett.get("utenti_gruppo"), btn_vett.get("utenti_gruppo"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("utenti_codage"), btn_vett.get("utenti_codage"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("utenti_cliforcode"), btn_vett.get("utenti_cliforcode"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("utenti_opercassa"), btn_vett.get("utenti_opercassa"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("utenti_dbazienda"), btn_vett.get("utenti_dbazienda"), baseform.getToolBar().btntb_progext);
  }
  
  /**
   * Table model for the email accounts. Rows are MyHashMaps with the single key utenti_email, kept
   * in vett. Keys come from the table's ListParams DATA_COLS, headers from NAME_COLS and widths
   * from LARGCOLS.
   */
  class MyTableMailModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;
    private MyTableInput TABLE = null;
    private ArrayList<MyHashMap> vett = null;
    public MyTableMailModel(MyTableInput table) {
      // The model installs itself on the table and starts empty. init(null) adds no rows, so the
      // outer tabmail_model field that init uses for adding is not yet needed here.
      this.TABLE = table;
      if (TABLE != null) TABLE.setModel(this);
      init(null);
    }
    public void init(String accounts) {
      // The list is replaced, not merged. Rows are added through the outer tabmail_model field, so
      // init with a non-empty string works only after initialize has assigned that field.
      vett = new ArrayList<MyHashMap>();
      if (accounts != null && !accounts.isEmpty()) {
        // The split keeps empty parts because of the -1 limit. "a~~b" gives a, an empty row and b;
        // a second empty part would be treated as a duplicate and dropped by addRow.
        String[] vett_accounts = accounts.split("~", -1);
        for (int count = 0; count < vett_accounts.length; count++)
          tabmail_model.addRow(null, vett_accounts[count], false);
      }
      super.fireTableDataChanged();
    }
    public void sizeColumns() {
      // Each column gets the width from LARGCOLS at the same position as its minimum, current and
      // preferred width. For the single email column that is 350.
      for(int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
        TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
        TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
        TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
      }
    }
    @Override
    public int getColumnCount() {
      // The column count follows NAME_COLS, which must be at least as long as DATA_COLS and
      // LARGCOLS, because those are indexed by the same position.
      return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
    }
    @Override
    public int getRowCount() {
      return vett == null ? 0 : vett.size();
    }
    public Integer getColIndexModel(String columnName) {
      int columnIndex = -1;
      // findColumn matches header names returned by getColumnName. So "Account Email" gives 0
      // here, while getColIndex matches data keys, where "utenti_email" gives 0.
      columnIndex = findColumn(columnName);
      return columnIndex;
    }
    public Integer getColIndex(String columnName) {
      int columnIndex = -1;
      // A linear search over DATA_COLS that returns -1 when the key is absent. scriviDB relies on
      // it returning 0 for utenti_email.
      for(int x = 0; x < TABLE.lp.DATA_COLS.length; x++) {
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
      // The class is taken from the first row's value for that column. An empty list, a missing
      // key or a null value gives Object.
      if (vett == null)
        return Object.class;
      if (vett.size() > 0) {
        if (vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
          if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
            return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
          else
            return Object.class;
        }
        else
          return Object.class;
      }
      else
        return Object.class;
    }
    @Override
    public String getColumnName(int columnIndex) {
      return TABLE.lp.NAME_COLS[columnIndex];
    }
    public void setSelectedCell(int row, int col, boolean focustable) {
      // A row or column out of range is ignored, which also covers an empty table. Focus moves to
      // the table only when asked.
      if (row < 0 || row >= TABLE.getRowCount()) return;
      if (col < 0 || col >= TABLE.getColumnCount()) return;
      if (focustable) baseform.setFocus(TABLE);
      TABLE.setRowSelectionInterval(row, row);
      TABLE.setColumnSelectionInterval(col, col);
      TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
    }
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
      Object ret = null;
      // A row past the end gives an empty string. A missing key or a null value gives null; any
      // other value is returned as the stored object, whatever its type.
      if (rowIndex >= vett.size()) return "";
      if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
        Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
        Integer int_val = 0;
        Double double_val = Globs.DEF_DOUBLE;
        String str_val = "";
        if (value != null) {
          ret = value;
          if (value instanceof Integer) {
            int_val = (Integer) value;
            str_val = String.valueOf(int_val);
            ret = int_val;
          }
          else if (value instanceof Double) {
            double_val = (Double) value;
            str_val = String.valueOf(double_val);
            ret = double_val;
          }
          else if (value instanceof String) {
            str_val = (String) value;
            ret = str_val;
          }
        }
      }
      return ret;
    }
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      // The value is written only when the row exists, yet the change notice, reselection and
      // refocus always run.
      if (rowIndex < vett.size())
        vett.get(rowIndex).put(getColName(columnIndex), aValue);
      super.fireTableDataChanged();
      setSelectedCell(rowIndex, columnIndex, false);
      TABLE.requestFocusInWindow();
    }
    public void addRow(Integer numrow, String address, boolean focustable) {
      // A null address adds nothing. Each new row holds only the utenti_email key, so a duplicate
      // is found by comparing with vett.contains.
      if (address == null) return;
      MyHashMap row = new MyHashMap();
      row.put("utenti_email", address);
      // With no row number, the address is appended and selected only when it is not already
      // present; a duplicate just selects the first cell. With a row number, that row is replaced
      // in place.
      if (numrow == null && !vett.contains(row)) {
        vett.add(row);
        super.fireTableRowsInserted(0, vett.size());
        setSelectedCell(TABLE.getRowCount()-1, 0, focustable);
      }
      else if (numrow != null) {
        vett.set(numrow, row);
        super.fireTableRowsUpdated(numrow, numrow);
        setSelectedCell(numrow, 0, focustable);
      }
      else
        setSelectedCell(0, 0, focustable);
    }
    public void delRow(int rowIndex) {
      // The removal is skipped for an index past the end, but the deletion notice is always sent.
      if (rowIndex < vett.size())
        vett.remove(rowIndex);
      super.fireTableRowsDeleted(rowIndex, rowIndex);
    }
    public void delAllRow() {
      // A fresh empty list replaces the old one, followed by one full-data notice.
      vett = new ArrayList<MyHashMap>();
      super.fireTableDataChanged();
    }
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      // A cell is editable only when its view column has its own cell editor installed; a negative
      // row or no list gives false.
      if (rowIndex < 0 || vett == null)
        return false;
      if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() != null)
        return true;
      return false;
    }
    // a service routine: Greatest Common Divisor functtion
    private int gcd(int i, int j) { return j == 0 ? i : gcd(j, i % j); }
    // moves the elements between indexes startIdx and endIdx-1, inclusive,
    // by positive number of shift
    private void rotate(ArrayList<MyHashMap> rows, int startIdx, int endIdx, int shift) {
      // Rotates rows[startIdx..endIdx-1] by following cycles of stride r; gcd(size, r) cycles
      // cover every slot once. For size 3 and shift -2: r is 5, gcd is 1, and [A,B,C] becomes
      // [C,A,B], so the row at offset 2 reaches offset 0.
      int size = endIdx - startIdx;
      int r = size - shift;
      int g = gcd(size, r);
      for (int i = 0; i < g; i++) {
        int to = i;
        MyHashMap tmp = rows.get(startIdx + to);
        // The saved first element fills the last slot reached in each cycle. The loop stops when
        // (to + r) % size returns to the cycle's start i.
        for (int from = (to + r) % size; from != i; from = (to + r) % size) {
          rows.set(startIdx + to, rows.get(startIdx + from));
          to = from;
        }
        rows.set(startIdx + to, tmp);
      }
    }
    public void moveRow(int start, int end, int to) {
      int first, last;
      int shift = to - start; // number of steps to rotate, positive is down
      // A move up rotates the range from the target down to the end; a move down rotates from the
      // start to the target. For example, moveRow(3,3,2) gives shift -1 and range 2..3, which
      // swaps rows 2 and 3.
      if (shift < 0) {
        first = to;
        last = end;
      }
      else {
        first = start;
        last = to + end - start;
      }
      // rotate takes an exclusive end, so last + 1 is passed. Only the rows from first to last are
      // announced as updated.
      rotate(vett, first, last + 1, shift);
      super.fireTableRowsUpdated(first, last);
    }
  }
  
  /**
   * Same model as MyTableMailModel, but each row holds the single key utenti_whatsapp. Its init
   * adds rows through the outer tabwa_model field, so it works on a non-empty string only after
   * initialize assigns that field.
   */
  class MyTableWaModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;
    private MyTableInput TABLE = null;
    private ArrayList<MyHashMap> vett = null;
    public MyTableWaModel(MyTableInput table) {
      this.TABLE = table;
      if (TABLE != null) TABLE.setModel(this);
      init(null);
    }
    public void init(String accounts) {
      // Rebuilds the list from the '~'-joined column. Empty parts are kept, and duplicates are
      // dropped by addRow.
      vett = new ArrayList<MyHashMap>();
      if (accounts != null && !accounts.isEmpty()) {
        String[] vett_accounts = accounts.split("~", -1);
        for (int count = 0; count < vett_accounts.length; count++)
          tabwa_model.addRow(null, vett_accounts[count], false);
      }
      super.fireTableDataChanged();
    }
    public void sizeColumns() {
      // Applies the LARGCOLS width at each column's position as minimum, current and preferred
      // width.
      for(int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
        TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
        TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
        TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
      }
    }
    @Override
    public int getColumnCount() {
      return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
    }
    @Override
    public int getRowCount() {
      return vett == null ? 0 : vett.size();
    }
    public Integer getColIndexModel(String columnName) {
      int columnIndex = -1;
      // Looks up by header name, such as "Account WhatsApp", unlike getColIndex, which searches
      // the data keys.
      columnIndex = findColumn(columnName);
      return columnIndex;
    }
    public Integer getColIndex(String columnName) {
      int columnIndex = -1;
      // Returns the position of the key in DATA_COLS, or -1 when absent; scriviDB asks for
      // utenti_whatsapp.
      for(int x = 0; x < TABLE.lp.DATA_COLS.length; x++) {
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
      // The type of the first row's value decides the column class; otherwise Object.
      if (vett == null)
        return Object.class;
      if (vett.size() > 0) {
        if (vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
          if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
            return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
          else
            return Object.class;
        }
        else
          return Object.class;
      }
      else
        return Object.class;
    }
    @Override
    public String getColumnName(int columnIndex) {
      return TABLE.lp.NAME_COLS[columnIndex];
    }
    public void setSelectedCell(int row, int col, boolean focustable) {
      // Ignores cells outside the table's current rows and columns, then selects the cell and
      // scrolls it into view.
      if (row < 0 || row >= TABLE.getRowCount()) return;
      if (col < 0 || col >= TABLE.getColumnCount()) return;
      if (focustable) baseform.setFocus(TABLE);
      TABLE.setRowSelectionInterval(row, row);
      TABLE.setColumnSelectionInterval(col, col);
      TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
    }
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
      Object ret = null;
      // Rows past the end read as an empty string; a missing key or a null value reads as null.
      if (rowIndex >= vett.size()) return "";
      if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
        Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
        Integer int_val = 0;
        Double double_val = Globs.DEF_DOUBLE;
        String str_val = "";
        if (value != null) {
          ret = value;
          if (value instanceof Integer) {
            int_val = (Integer) value;
            str_val = String.valueOf(int_val);
            ret = int_val;
          }
          else if (value instanceof Double) {
            double_val = (Double) value;
            str_val = String.valueOf(double_val);
            ret = double_val;
          }
          else if (value instanceof String) {
            str_val = (String) value;
            ret = str_val;
          }
        }
      }
      return ret;
    }
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      // Writes only existing rows, then refreshes and reselects the edited cell.
      if (rowIndex < vett.size())
        vett.get(rowIndex).put(getColName(columnIndex), aValue);
      super.fireTableDataChanged();
      setSelectedCell(rowIndex, columnIndex, false);
      TABLE.requestFocusInWindow();
    }
    public void addRow(Integer numrow, String address, boolean focustable) {
      // Appends only addresses not yet present, replaces the given row when a number is passed,
      // and otherwise selects the first cell.
      if (address == null) return;
      MyHashMap row = new MyHashMap();
      row.put("utenti_whatsapp", address);
      if (numrow == null && !vett.contains(row)) {
        vett.add(row);
        super.fireTableRowsInserted(0, vett.size());
        setSelectedCell(TABLE.getRowCount()-1, 0, focustable);
      }
      else if (numrow != null) {
        vett.set(numrow, row);
        super.fireTableRowsUpdated(numrow, numrow);
        setSelectedCell(numrow, 0, focustable);
      }
      else
        setSelectedCell(0, 0, focustable);
    }
    public void delRow(int rowIndex) {
      // Removes the row when it exists and announces the deletion.
      if (rowIndex < vett.size())
        vett.remove(rowIndex);
      super.fireTableRowsDeleted(rowIndex, rowIndex);
    }
    public void delAllRow() {
      vett = new ArrayList<MyHashMap>();
      super.fireTableDataChanged();
    }
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      // A cell is editable only when its view column carries its own editor.
      if (rowIndex < 0 || vett == null)
        return false;
      if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() != null)
        return true;
      return false;
    }
    // a service routine: Greatest Common Divisor functtion
    private int gcd(int i, int j) { return j == 0 ? i : gcd(j, i % j); }
    // moves the elements between indexes startIdx and endIdx-1, inclusive,
    // by positive number of shift
    private void rotate(ArrayList<MyHashMap> rows, int startIdx, int endIdx, int shift) {
      // Same cycle rotation as the email model. For size 2 and shift 1 (a move down), r is 1 and
      // the two rows swap.
      int size = endIdx - startIdx;
      int r = size - shift;
      int g = gcd(size, r);
      for (int i = 0; i < g; i++) {
        int to = i;
        MyHashMap tmp = rows.get(startIdx + to);
        for (int from = (to + r) % size; from != i; from = (to + r) % size) {
          rows.set(startIdx + to, rows.get(startIdx + from));
          to = from;
        }
        rows.set(startIdx + to, tmp);
      }
    }
    public void moveRow(int start, int end, int to) {
      int first, last;
      int shift = to - start; // number of steps to rotate, positive is down
      // Picks the rotated range from the direction of the move. For example, moveRow(0,0,1) gives
      // range 0..1 and shift 1.
      if (shift < 0) {
        first = to;
        last = end;
      }
      else {
        first = start;
        last = to + end - start;
      }
      // Passes an exclusive end to rotate and announces the range first..last as updated.
      rotate(vett, first, last + 1, shift);
      super.fireTableRowsUpdated(first, last);
    }
  }
  
  /**
   * - Inizializza tabella, form, pannelli e componenti della maschera.
   *
   * @parameter nothing
   *
   * @return nothing
   */

  public void initialize() {
    // The main grid shows six columns of utenti, ordered by name. LARGCOLS, NAME_COLS and DB_COLS
    // are matched by position, so all three must keep the same length and order.
    ListParams lp = new ListParams(tablename);
    lp.PRG_NAME = progname;
    lp.LARGCOLS = new Integer[] { 150, 150, 300, 120, 60, 100 };
    lp.NAME_COLS = new String[] { "Nome utente", "Codice Azienda", "E-mail", "Scadenza Password", "Abilitato", "Menù Collegato" };
    lp.DB_COLS = new String[] { "utenti_name", "utenti_dbazienda", "utenti_email", "utenti_passdate", "utenti_abil", "utenti_menu" };
    lp.QUERY_COLS = "*";
    lp.WHERE = "";
    lp.JOIN = "";
    lp.GROUPBY = "";
    lp.ORDERBY = " ORDER BY utenti_name";
    // gest_table is built first because baseform receives it together with TBListener, which is
    // how toolbar clicks reach this class.
    gest_table = new Gest_Table(context, conn, gl, lp, true);
    baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);

    // KEYS
    // primo pannello keys
    MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 30), null);
    // The key panel holds only the name, which is the record key, and the description; settaStato
    // enables the name field alone by stato_keys.
    new MyLabel(panel_keys1, 1, 15, "Nome Utente", SwingConstants.RIGHT, null);
    txt_vett.put("utenti_name", new MyTextField(panel_keys1, 20, "W040", null));
    txt_vett.put("utenti_descript", new MyTextField(panel_keys1, 45, "W128", null));

    // DATI
    int hgap = 3;
    int vgap = 3;

    MyPanel panel_gruppo = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT, 5, 5), "Gruppo di Appartenenza");
    new MyLabel(panel_gruppo, 1, 25, "Nome Gruppo *", null, null);
    // The group code cannot be typed: it is set through its list button, and the label beside it
    // shows the description.
    txt_vett.put("utenti_gruppo", new MyTextField(panel_gruppo, 20, "W040", null));
    txt_vett.get("utenti_gruppo").setEditable(false);
    btn_vett.put("utenti_gruppo", new MyButton(panel_gruppo, 0, 0, null, null, "Lista Gruppi Utenti", 0));
    lbl_vett.put("utenti_gruppo", new MyLabel(panel_gruppo, 1, 30, "", null, Globs.LBL_BORD_1));
    new MyLabel(panel_gruppo, 1, 8, "Lingua", SwingConstants.RIGHT, null);
    // The combo shows LANGVIS_ITEMS, whose positions must match LANGDB_ITEMS for the stored
    // language to map correctly.
    cmb_vett.put("utenti_language", new MyComboBox(panel_gruppo, 15, Lang.LANGVIS_ITEMS, false));
    
    MyPanel panel_accessi = new MyPanel(baseform.panel_corpo, null, "Accessi");
    panel_accessi.setLayout(new BoxLayout(panel_accessi, BoxLayout.PAGE_AXIS));
    MyPanel panel_password = new MyPanel(panel_accessi, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_password, 1, 25, "Password di Accesso", null, null);
    // The password field is created but hidden. It only carries the current value for scriviDB,
    // while changes happen through the button's dialog.
    txp_vett.put("utenti_password", new MyPassField(panel_password, 10, "Password associata all'utente"));
    txp_vett.get("utenti_password").setVisible(false);
    btn_vett.put("utenti_password", new MyButton(panel_password, 1, 15, "sync.png", "Imposta password", "Impostazione password dell'utente", 10));
    chk_vett.put("utenti_passcomplex", new MyCheckBox(panel_password, 1, 17, "Password Complessa", false));
    new MyLabel(panel_password, 1, 15, "Scadenza Password", SwingConstants.RIGHT, null);
    txt_vett.put("utenti_passdate", new MyTextField(panel_password, 10, "date", null));
    MyPanel panel_autoriz = new MyPanel(panel_accessi, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
    btn_vett.put("btn_autoriz", new MyButton(panel_autoriz, 2, 25, "lock_user.png", "Autorizzazioni Applicativi", "Avvia La Gestione Autorizzazione degli accessi ai programmi", 0));
    
    MyPanel panel_funzioni = new MyPanel(baseform.panel_corpo, null, "Opzioni");
    panel_funzioni.setLayout(new BoxLayout(panel_funzioni, BoxLayout.PAGE_AXIS));

    MyPanel panel_abil_1 = new MyPanel(panel_funzioni, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    // A new record starts with the user enabled and the option to reopen the last applications
    // checked; the other options start unchecked.
    chk_vett.put("utenti_abil", new MyCheckBox(panel_abil_1, 1, 20, "Utente Abilitato", true));
    chk_vett.put("utenti_prefer", new MyCheckBox(panel_abil_1, 1, 20, "Gestione Preferiti", false));
    chk_vett.put("utenti_ricrapid", new MyCheckBox(panel_abil_1, 1, 20, "Ricerca Rapida", false));
    chk_vett.put("utenti_hometab", new MyCheckBox(panel_abil_1, 1, 20, "Homepage", false));
    chk_vett.put("utenti_logabil", new MyCheckBox(panel_abil_1, 1, 20, "Gestione LOG", false));

    MyPanel panel_abil_2 = new MyPanel(panel_funzioni, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    chk_vett.put("utenti_webabil", new MyCheckBox(panel_abil_2, 1, 20, "Accesso Web", false));
    chk_vett.put("utenti_smsabil", new MyCheckBox(panel_abil_2, 1, 20, "Invio Sms", false));
    chk_vett.put("utenti_mexabil", new MyCheckBox(panel_abil_2, 1, 20, "Ricezione Comunicazioni", false));
    chk_vett.get("utenti_mexabil").setToolTipText("Abilita la ricezione delle comunicazioni inviate dal produttore del software");

    MyPanel panel_datimenu = new MyPanel(baseform.panel_corpo, null, "Menù");
    panel_datimenu.setLayout(new BoxLayout(panel_datimenu, BoxLayout.PAGE_AXIS));
    MyPanel panel_menu = new MyPanel(panel_datimenu, new FlowLayout(FlowLayout.LEFT, hgap, vgap), null);
    new MyLabel(panel_menu, 1, 25, "Menù Collegato", null, null);
    // Menu codes live in bordered labels, so they are set only by list buttons and saved from the
    // label text. The last branch has no button and is only shown.
    lbl_vett.put("utenti_menu", new MyLabel(panel_menu, 1, 25, "", null, Globs.LBL_BORD_1));
    btn_vett.put("utenti_menu", new MyButton(panel_menu, 0, 0, null, null, "Lista Menu", 0));
    new MyLabel(panel_menu, 1, 21, "Tipo di Gestione del Menù", SwingConstants.RIGHT, null);
    cmb_vett.put("utenti_menutype", new MyComboBox(panel_menu, 25, GlobsUti.MENU_MENUTYPE_ITEMS));
    MyPanel panel_menufirst = new MyPanel(panel_datimenu, new FlowLayout(FlowLayout.LEFT, hgap, vgap), null);
    new MyLabel(panel_menufirst, 1, 25, "Ramo iniziale del Menù ", null, null);
    lbl_vett.put("utenti_menufirst", new MyLabel(panel_menufirst, 1, 25, "", null, Globs.LBL_BORD_1));
    btn_vett.put("utenti_menufirst", new MyButton(panel_menufirst, 0, 0, null, null, "Lista Menu", 0));
    lbl_menufirstdesc = new MyLabel(panel_menufirst, 1, 40, "", null, Globs.LBL_BORD_1);
    MyPanel panel_menulast = new MyPanel(panel_datimenu, new FlowLayout(FlowLayout.LEFT, hgap, vgap), null);
    new MyLabel(panel_menulast, 1, 25, "Ultimo ramo eseguito ", null, null);
    lbl_vett.put("utenti_menulast", new MyLabel(panel_menulast, 1, 25, "", null, Globs.LBL_BORD_1));
    panel_menulast.add(Box.createHorizontalStrut(20));
    lbl_menulastdesc = new MyLabel(panel_menulast, 1, 40, "", null, Globs.LBL_BORD_1);
    MyPanel panel_appinit = new MyPanel(panel_datimenu, new FlowLayout(FlowLayout.LEFT, hgap, vgap), null);
    new MyLabel(panel_appinit, 1, 25, "Limite massimo di applicazioni attive", null, null);
    // Limit of active applications; checkDati refuses values above 20.
    txt_vett.put("utenti_maxapps", new MyTextField(panel_appinit, 5, "N002", null));
    panel_appinit.add(Box.createHorizontalStrut(20));
    chk_vett.put("utenti_appinit", new MyCheckBox(panel_appinit, 1, 0, "Apri le ultime applicazioni al Login successivo", true));

    MyPanel panel_azienda = new MyPanel(baseform.panel_corpo, null, "Azienda");
    panel_azienda.setLayout(new BoxLayout(panel_azienda, BoxLayout.PAGE_AXIS));
    MyPanel panel_dbazienda = new MyPanel(panel_azienda, new FlowLayout(FlowLayout.LEFT, hgap, vgap), null);
    new MyLabel(panel_dbazienda, 1, 25, "Database Azienda *", null, null);
    txt_vett.put("utenti_dbazienda", new MyTextField(panel_dbazienda, 12, "W040", null));
    // The company database code is read-only, like the group, and is filled from its list.
    txt_vett.get("utenti_dbazienda").setEditable(false);
    btn_vett.put("utenti_dbazienda", new MyButton(panel_dbazienda, 0, 0, null, null, "Lista Database Aziende", 0));
    lbl_dbaziendadesc = new MyLabel(panel_dbazienda, 1, 45, "", null, Globs.LBL_BORD_1);
    MyPanel panel_codage = new MyPanel(panel_azienda, new FlowLayout(FlowLayout.LEFT, hgap, vgap), null);
    new MyLabel(panel_codage, 1, 25, "Agente Associato", null, null);
    txt_vett.put("utenti_codage", new MyTextField(panel_codage, 12, "W010", null));
    btn_vett.put("utenti_codage", new MyButton(panel_codage, 0, 0, null, null, "Lista Agenti", 0));
    lbl_agedesc = new MyLabel(panel_codage, 1, 45, "", null, Globs.LBL_BORD_1);
    MyPanel panel_clifor = new MyPanel(panel_azienda, new FlowLayout(FlowLayout.LEFT, hgap, vgap), null);
    new MyLabel(panel_clifor, 1, 25, "Soggetto Associato", null, null);
    // The subject type combo selects between customer and supplier for the code beside it, and is
    // stored as its index.
    cmb_vett.put("utenti_clifortype", new MyComboBox(panel_clifor, 12, GlobsBase.CLIFOR_TYPE_ITEMS));
    txt_vett.put("utenti_cliforcode", new MyTextField(panel_clifor, 10, "N007", null));
    btn_vett.put("utenti_cliforcode", new MyButton(panel_clifor, 0, 0, null, null, "Lista Soggetti", 0));
    lbl_clifordesc = new MyLabel(panel_clifor, 1, 36, "", null, Globs.LBL_BORD_1);
    MyPanel panel_opercassa = new MyPanel(panel_azienda, new FlowLayout(FlowLayout.LEFT, hgap, vgap), null);
    new MyLabel(panel_opercassa, 1, 25, "Operatore di Cassa", null, null);
    txt_vett.put("utenti_opercassa", new MyTextField(panel_opercassa, 12, "W040", null));
    btn_vett.put("utenti_opercassa", new MyButton(panel_opercassa, 0, 0, null, null, "Lista Opreatori Registratore di Cassa", 0));
    lbl_vett.put("utenti_opercassa", new MyLabel(panel_opercassa, 1, 45, "", null, Globs.LBL_BORD_1));
    MyPanel panel_firma = new MyPanel(panel_azienda, new FlowLayout(FlowLayout.LEFT, hgap, vgap), null);
    new MyLabel(panel_firma, 1, 25, "Firma Utente", SwingConstants.LEFT, null);
    txt_vett.put("utenti_firmaname", new MyTextField(panel_firma, 26, "W080", null));
    // The file name field is read-only; only the file chooser on the button next to it fills it.
    txt_vett.get("utenti_firmaname").setEditable(false);
    btn_vett.put("utenti_firmafile", new MyButton(panel_firma, 14, 14, "search_r.png", null, "Seleziona un file dal PC.", 0));
    MyPanel panel_printagg = new MyPanel(panel_azienda, new FlowLayout(FlowLayout.LEFT, hgap, vgap), null);
    new MyLabel(panel_printagg, 1, 25, "Stampante Secondaria", null, null);
    cmb_vett.put("utenti_printagg", new MyComboBox(panel_printagg, 50, null));
    // The first entry means no printer. The remaining entries are the names of every print service
    // the JVM finds, listed with no attribute filter.
    cmb_vett.get("utenti_printagg").addItem(PRINTER_NULL);
    PrintService[] ps = PrintServiceLookup.lookupPrintServices(null, null);
    if (ps != null) {
      for (PrintService print : ps) {
        cmb_vett.get("utenti_printagg").addItem(print.getName());
      }
    }

    // Places the email and WhatsApp account lists side by side.
    MyPanel panel_accounts_orizz = new MyPanel(baseform.panel_corpo, null, null);
    panel_accounts_orizz.setLayout(new BoxLayout(panel_accounts_orizz, BoxLayout.LINE_AXIS));

    MyPanel panel_mailacc = new MyPanel(panel_accounts_orizz, null, "Accounts Email associati");
    panel_mailacc.setLayout(new BoxLayout(panel_mailacc, BoxLayout.PAGE_AXIS));

    int btn_height = 18;
    int btn_width = 18;
    MyPanel panel_tabmail = new MyPanel(panel_mailacc, null, null);
    panel_tabmail.setLayout(new BoxLayout(panel_tabmail, BoxLayout.PAGE_AXIS));
    MyPanel pnl_tabmail_tasti = new MyPanel(panel_tabmail, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    // The list buttons are not focusable, so clicking them leaves focus, and the selected table
    // row, where they were.
    btn_tabmail_lis = new MyButton(pnl_tabmail_tasti, btn_height, btn_width, "binocolo.png", null, null, 10);
    btn_tabmail_lis.setFocusable(false);
    btn_tabmail_add = new MyButton(pnl_tabmail_tasti, btn_height, btn_width, "segno_piu.png", null, null, 40);
    btn_tabmail_add.setFocusable(false);
    btn_tabmail_up = new MyButton(pnl_tabmail_tasti, btn_height, btn_width, "arrow_up.png", null, "Sposta la riga in alto", 3);
    btn_tabmail_up.setFocusable(false);
    btn_tabmail_dw = new MyButton(pnl_tabmail_tasti, btn_height, btn_width, "arrow_dw.png", null, "Sposta la riga in basso", 40);
    btn_tabmail_dw.setFocusable(false);
    btn_tabmail_del = new MyButton(pnl_tabmail_tasti, btn_height, btn_width, "segno_meno.png", null, null, 40);
    btn_tabmail_del.setFocusable(false);
    btn_tabmail_clr = new MyButton(pnl_tabmail_tasti, btn_height, btn_width, "no.png", null, null, 0);
    btn_tabmail_clr.setFocusable(false);
    // The single DATA_COLS key must equal the key used by addRow and the one scriviDB asks
    // getColIndex for.
    ListParams lp_mail = new ListParams(null);
    lp_mail.PRG_NAME = progname;
    lp_mail.LISTNAME = "table_accounts";
    lp_mail.LARGCOLS = new Integer[] { 350 };
    lp_mail.NAME_COLS = new String[] { "Account Email" };
    lp_mail.DATA_COLS = new String[] { "utenti_email" };
    tabmail = new MyTableInput(gl, gc, lp_mail);
    // The model sets itself on the table in its constructor; column widths are applied only after
    // that, once the table has its columns.
    tabmail_model = new MyTableMailModel(tabmail);
    tabmail_model.sizeColumns();
    JScrollPane scrollpane_tabmail = new JScrollPane(tabmail);
    scrollpane_tabmail.setPreferredSize(new Dimension(250, 150));
    panel_tabmail.add(scrollpane_tabmail);

    MyPanel panel_tabwa = new MyPanel(panel_accounts_orizz, null, "Accounts WhatsApp Associati");
    panel_tabwa.setLayout(new BoxLayout(panel_tabwa, BoxLayout.PAGE_AXIS));

    MyPanel pnl_tabwa_tasti = new MyPanel(panel_tabwa, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    btn_tabwa_lis = new MyButton(pnl_tabwa_tasti, btn_height, btn_width, "binocolo.png", null, null, 10);
    btn_tabwa_lis.setFocusable(false);
    btn_tabwa_add = new MyButton(pnl_tabwa_tasti, btn_height, btn_width, "segno_piu.png", null, null, 30);
    btn_tabwa_add.setFocusable(false);
    btn_tabwa_up = new MyButton(pnl_tabwa_tasti, btn_height, btn_width, "arrow_up.png", null, "Sposta la riga in alto", 3);
    btn_tabwa_up.setFocusable(false);
    btn_tabwa_dw = new MyButton(pnl_tabwa_tasti, btn_height, btn_width, "arrow_dw.png", null, "Sposta la riga in basso", 30);
    btn_tabwa_dw.setFocusable(false);
    btn_tabwa_del = new MyButton(pnl_tabwa_tasti, btn_height, btn_width, "segno_meno.png", null, null, 30);
    btn_tabwa_del.setFocusable(false);
    btn_tabwa_clr = new MyButton(pnl_tabwa_tasti, btn_height, btn_width, "no.png", null, null, 10);
    btn_tabwa_clr.setFocusable(false);
    // This check box sits in the WhatsApp button row but belongs to chk_vett, so it is loaded,
    // enabled and saved like the other options.
    chk_vett.put("utenti_whatsappweb", new MyCheckBox(pnl_tabwa_tasti, 1, 0, "WhatsApp WEB", false));
    ListParams lp_wa = new ListParams(null);
    lp_wa.PRG_NAME = progname;
    lp_wa.LISTNAME = "table_accounts";
    lp_wa.LARGCOLS = new Integer[] { 350 };
    lp_wa.NAME_COLS = new String[] { "Account WhatsApp" };
    lp_wa.DATA_COLS = new String[] { "utenti_whatsapp" };
    tabwa = new MyTableInput(gl, gc, lp_wa);
    tabwa_model = new MyTableWaModel(tabwa);
    tabwa_model.sizeColumns();
    JScrollPane scrollpane_tabwa = new JScrollPane(tabwa);
    scrollpane_tabwa.setPreferredSize(new Dimension(250, 150));
    panel_tabwa.add(scrollpane_tabwa);

    // Sets where focus goes first in the key panel and in the data panels.
    baseform.setFirstKeyFocus(txt_vett.get("utenti_name"));
    baseform.setFirstDatoFocus(txt_vett.get("utenti_descript"));
  }

  /**
   * - Finalize.
   */

  public void finalize() {
    // Cleans up only while the exit button is enabled. A dialog host is disposed; otherwise the
    // form is removed from the main tab container. The connection is then disconnected and the
    // base form finalised.
    if (baseform.getToolBar().btntb_exit.isEnabled()) {
      if (context.getTopLevelAncestor().getClass() == JDialog.class)
        ((JDialog) context.getTopLevelAncestor()).dispose();
      else
        Main.tabprog.remove(context);
      System.out.println("Uscita "+gl.applic);
      Globs.DB.disconnetti(conn, false);
      if (baseform != null) baseform.finalize();
    }
  }

}
