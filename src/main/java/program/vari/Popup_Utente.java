/*
 * Shows a modal dialog where the logged-in user views and edits their own account record in the
 * "utenti" table: password, favourites and homepage flags, language, secondary printer, menu type
 * and whether to reopen the last applications. The constructor builds the widgets, registering
 * each editable one in a map keyed by its column name. It then applies colours, wires the events
 * and fills the widgets from Globs.UTENTE before showing the dialog. Because the dialog is modal,
 * setVisible blocks until dispose, so showDialog reads the static valoresel only after the user
 * confirms or cancels. Confirm saves through scriviDB, while the password button writes the new
 * password to the database at once.
 */
package program.vari;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.HashMap;
import java.util.Map;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import program.db.DatabaseActions;
import program.db.generali.Lang;
import program.globs.Gest_Color;
import program.globs.Globs;
import program.globs.Popup_Password;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyPassField;
import program.globs.componenti.MyRadioButton;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.utility.GlobsUti;

public class Popup_Utente extends JDialog implements FocusListener {
  private static final long       serialVersionUID = 1L;

  /**
   * Text of the first entry in the printer combo; scriviDB treats index 0 as no secondary printer
   * and stores Globs.DEF_STRING instead of this label.
   */
  private String                  PRINTER_NULL     = Lang.traduci("Non selezionata");
    
  private JDialog                 context          = this;
  private String                  progname         = null;
  private MyLabel                 lbl_username     = null;
  private MyLabel                 lbl_passdate     = null;
  private MyPanel                 panel_total      = null;
  private MyButton                btn_annulla      = null;
  private MyButton                btn_conferma     = null;
  /**
   * Static so showDialog can still read the result after the instance is disposed; only the
   * confirm button sets it true, and only after scriviDB succeeds.
   */
  private static boolean          valoresel        = false;

  private Thread                  process          = null;
  private Gest_Color              gc               = null; 
  /**
   * Every widget map is keyed by a "utenti" column name: settacampi reads Globs.UTENTE with these
   * keys and scriviDB reads widgets by them, so a key that is not a column cannot be loaded.
   */
  protected HashMap<String, MyPanel>      pnl_vett         = new HashMap<String, MyPanel>();
  protected HashMap<String, MyLabel>      lbl_vett         = new HashMap<String, MyLabel>();
  protected HashMap<String, MyTextField>  txt_vett         = new HashMap<String, MyTextField>();
  protected HashMap<String, MyTextArea>   txa_vett          = new HashMap<String, MyTextArea>();
  protected HashMap<String, MyPassField>  txp_vett         = new HashMap<String, MyPassField>();
  protected HashMap<String, MyButton>     btn_vett         = new HashMap<String, MyButton>();
  protected HashMap<String, MyComboBox>   cmb_vett         = new HashMap<String, MyComboBox>();
  protected HashMap<String, MyCheckBox>   chk_vett         = new HashMap<String, MyCheckBox>();
  protected HashMap<String, MyRadioButton>   rad_vett         = new HashMap<String, MyRadioButton>();
  
  /**
   * initialize must run before gc.setComponents and settaeventi, which use the labels and buttons
   * it creates; if it throws, the error is reported and the constructor returns before the dialog
   * is shown, so showDialog returns false.
   */
  private Popup_Utente(String progname) {
    super(Globs.MENUFRAME, null, true);
    this.progname = progname;
    this.gc = new Gest_Color(progname);
    try {
      initialize();
    } catch (Exception e) {
      Globs.gest_errore(null, e, true, true);
      return;
    }
    gc.setComponents(this);
    settaeventi();
    settacampi();
    pack();
    Globs.centerWindow(this);
    // Modal, so this call does not return until a button or Escape disposes the dialog.
    setVisible(true);
  }

  public static boolean showDialog(String progname) {
    // Reset first because the static flag would otherwise keep true from an earlier confirmed
    // dialog.
    valoresel = false;
    new Popup_Utente(progname);
    return valoresel;
  }

  /**
   * Starts a new ProcessThread and, when attesa is true, keeps looping on isAlive until that
   * thread ends, so the caller is blocked for the whole run.
   */
  public void execThread(boolean attesa, int dir) {
    process = new ProcessThread();
    process.start();
    if (attesa)
      while (process.isAlive()) {
      }
  }

  class ProcessThread extends Thread {
    public ProcessThread() {
    }

    public void run() {
      // nulla
    }
  }
  
  /**
   * Fills every registered widget from the current user's record; with no user logged in it
   * returns and leaves all widgets at their initial values.
   */
  public void settacampi() {
    if (Globs.UTENTE == null)
      return;
    try {
      // setta le textfield
      for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
        entry.getValue().setMyText(Globs.UTENTE.getString(entry.getKey()));
      }
      // setta le passfield
      for (Map.Entry<String, MyPassField> entry : txp_vett.entrySet()) {
        entry.getValue().setText(Globs.UTENTE.getString(entry.getKey()));
      }
      // setta le label
      for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) {
        entry.getValue().setText(Globs.UTENTE.getString(entry.getKey()));
      }
      // setta le combo
      for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
        // Language and secondary printer are stored as strings, not indexes, so they are handled
        // separately from the other combos.
        if (entry.getKey().equals("utenti_language") || entry.getKey().equals("utenti_printagg")) {
          if (entry.getKey().equals("utenti_language")) {
            // The stored code is matched case-insensitively against LANGDB_ITEMS and shown as the
            // entry at the same index of LANGVIS_ITEMS; for example a code equal to
            // LANGDB_ITEMS[2] selects LANGVIS_ITEMS[2], while an empty or unknown code keeps
            // LANGVIS_ITEMS[0].
            String langvis = Lang.LANGVIS_ITEMS[0];
            if (!Globs.UTENTE.getString("utenti_language").isEmpty())
              for (int x = 0; x < Lang.LANGDB_ITEMS.length; x++) {
                if (Globs.UTENTE.getString("utenti_language").equalsIgnoreCase(Lang.LANGDB_ITEMS[x])) {
                  langvis = Lang.LANGVIS_ITEMS[x];
                  break;
                }
              }
            cmb_vett.get("utenti_language").setSelectedItem(langvis);
          } else {
            // Index 0 is chosen first so the placeholder stays selected when the stored printer
            // name is not among the listed entries, which a standard non-editable JComboBox
            // ignores in setSelectedItem.
            entry.getValue().setSelectedIndex(0);
            entry.getValue().setSelectedItem(Globs.UTENTE.getString(entry.getKey()));
          }
          continue;
        }
        // The remaining combos store their selected index as an integer, so the saved value must
        // lie within the combo's item count.
        entry.getValue().setSelectedIndex(Globs.UTENTE.getInt(entry.getKey()));
      }
      // setta le chk
      for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
        entry.getValue().setSelected(Globs.UTENTE.getBoolean(entry.getKey()));
      }
      // setta le txa
      for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
        entry.getValue().setText(Globs.UTENTE.getString(entry.getKey()));
      }
      // setta il nome
      if (Globs.UTENTE != null && !Globs.UTENTE.getString("utenti_name").isEmpty())
        lbl_username.setText("Utente: " + Globs.UTENTE.getString("utenti_name"));
      else
        lbl_username.setText("Utente: errore ricerca tabella utenti.");
      // setta la scadenza password
      if (Globs.UTENTE != null && !Globs.checkNullEmptyDate(Globs.UTENTE.getString("utenti_passdate")))
        lbl_passdate.setText("Scadenza Password: "
            + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, Globs.UTENTE.getString("utenti_passdate")));
      else
        lbl_passdate.setText("Scadenza Password: nessuna.");
    } catch (Exception e) {
      // Any failure while reading the record is reported, and widgets filled before the failure
      // keep their new values.
      Globs.gest_errore(this, e, true, true);
    }
  }

  /**
   * Collects every editable value, plus a where clause on the user name, and saves through
   * insert(Globs.DB_ALL); on failure it returns false and neither the config file nor Globs.UTENTE
   * is touched.
   */
  public Boolean scriviDB() {
    boolean ret = false;
    String printagg = Globs.DEF_STRING;
    // Index 0 is the PRINTER_NULL placeholder, so only a real printer name is stored.
    if (cmb_vett.get("utenti_printagg").getSelectedIndex()>0) 
      printagg = cmb_vett.get("utenti_printagg").getSelectedItem().toString();
    DatabaseActions tab = new DatabaseActions(this, Globs.DB.CONN_DBGEN, "utenti", progname);
    tab.values.put("utenti_name", Globs.UTENTE.getString("utenti_name"));
    // Taken from the hidden password field, which holds either the loaded password or the one just
    // set with the password button.
    tab.values.put("utenti_password", String.valueOf(txp_vett.get("utenti_password").getPassword()));
    tab.values.put("utenti_prefer", chk_vett.get("utenti_prefer").isSelected());
    tab.values.put("utenti_hometab", chk_vett.get("utenti_hometab").isSelected());
    tab.values.put("utenti_menutype", cmb_vett.get("utenti_menutype").getSelectedIndex());
    // Turns the visible index back into a stored code through the same parallel arrays used in
    // settacampi, so LANGVIS_ITEMS and LANGDB_ITEMS must keep the same order and length.
    tab.values.put("utenti_language", Lang.LANGDB_ITEMS [cmb_vett.get("utenti_language").getSelectedIndex()]);
    tab.values.put("utenti_appinit", chk_vett.get("utenti_appinit").isSelected());
    tab.values.put("utenti_printagg", printagg);
    tab.where.put("utenti_name", Globs.UTENTE.getString("utenti_name"));
    ret = tab.insert(Globs.DB_ALL);
    if (ret == true) {
      // After a successful save the language is also written to the config file under app_lang,
      // and the saved values are merged into Globs.UTENTE when the saved name is the current
      // user's.
      Globs.writeConfINI(context, Globs.CONFIG_FILENAME, "app_lang", Lang.LANGDB_ITEMS [cmb_vett.get("utenti_language").getSelectedIndex()]);
      if (tab.values.getString("utenti_name").equals(Globs.UTENTE.getString("utenti_name")))
        Globs.UTENTE.putAll(tab.values);
    }
    return ret;
  }

  public void settaeventi() {
    Border bord1 = BorderFactory.createEmptyBorder(5, 20, 5, 20);
    Border bord2 = BorderFactory.createLineBorder(Color.BLACK, 2);
    Border bord3 = BorderFactory.createCompoundBorder(bord2, bord1);
    // Enlarges the user-name heading by three points and frames it with a two-pixel black line
    // plus inner padding.
    lbl_username.setFont(lbl_username.getFont().deriveFont((float) (lbl_username.getFont().getSize() + 3)));
    lbl_username.setBorder(bord3);

    // Initial focus goes to the password button, because the password field itself is hidden.
    btn_vett.get("utenti_password").requestFocusInWindow();

    // Escape anywhere in the window clicks Annulla, so it follows the same cancel path and leaves
    // valoresel false.
    KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
    InputMap inputMap = this.rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
    inputMap.put(stroke, "ESCAPE");
    this.rootPane.getActionMap().put("ESCAPE", new AbstractAction() {
      private static final long serialVersionUID = 1L;

      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        btn_annulla.doClick();
      }
    });
    
    // Opens the password-change dialog with the current password and the complexity flag; a null
    // result means no change. A new password is updated in the database and Globs.UTENTE
    // immediately, so cancelling this dialog afterwards does not undo it.
    btn_vett.get("utenti_password").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        String oldpass = Globs.UTENTE.getString("utenti_password");
        String newpass = Popup_Password.showDialog(progname, "Procedura di variazione Password",
            "Immettere la vecchia e la nuova password nei campi corrispondenti.", Popup_Password.OPT_PASSCHANGE, Globs.UTENTE.getString("utenti_name"),
            oldpass, Globs.UTENTE.getBoolean("utenti_passcomplex"));
        if (newpass != null) {
          // Keeps the hidden field in step so a later confirm writes the same new password instead
          // of the old one.
          txp_vett.get("utenti_password").setText(newpass);
          DatabaseActions tab_utenti = new DatabaseActions(context, Globs.DB.CONN_DBGEN, "utenti", progname);
          tab_utenti.values.put("utenti_password", newpass);
          tab_utenti.where.put("utenti_name", Globs.UTENTE.getString("utenti_name"));
          tab_utenti.update();
          Globs.UTENTE.put("utenti_password", newpass);
        }
      }
    });

    btn_annulla.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        valoresel = false;
        dispose();
      }
    });

    // When scriviDB fails the dialog stays open, letting the user retry or cancel.
    btn_conferma.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (scriviDB() == false)
          return;
        Globs.mexbox(context, "Informazione",
            "Dati salvati correttamente! Le modifiche saranno effettive dal prossimo accesso al programma.", JOptionPane.INFORMATION_MESSAGE);
        valoresel = true;
        dispose();
      }
    });
  }

  /**
   * Swaps the focused component's background to the field-focus colour from the Gest_Color table;
   * focusLost restores the normal field colour.
   */
  public void focusGained(FocusEvent event) {
    if (gc != null)
      setSelCol((Component) event.getSource(), gc.vettcol.getColor("tabcol_colbg_fieldfocus"));
  }

  public void focusLost(FocusEvent event) {
    if (gc != null)
      setSelCol((Component) event.getSource(), gc.vettcol.getColor("tabcol_colbg_field"));
  }

  private void setSelCol(Component comp, Color col) {
    comp.setBackground(col);
  }

  /**
   * Builds the layout: the user name at the top, the credentials, options and menu groups in the
   * centre, and the Ok and Annulla buttons at the bottom.
   */
  private void initialize() {
    // A title is set only when none exists, so an existing one is kept.
    if (this.getTitle() == null)
      setTitle("Gestione Account Utente");
    setResizable(false);
    setBounds(100, 100, 500, 500);
    setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
    // Toolkit-modal, so while the dialog is open it blocks input to every other window of the
    // application.
    setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);

    panel_total = new MyPanel(null, new BorderLayout(), null);
    getContentPane().add(panel_total);

    MyPanel panel_north = new MyPanel(panel_total, BorderLayout.NORTH, null, null);
    panel_north.setLayout(new BoxLayout(panel_north, BoxLayout.PAGE_AXIS));

    MyPanel panel_username = new MyPanel(panel_north, null, new FlowLayout(FlowLayout.CENTER, 5, 15),
        null);
    lbl_username = new MyLabel(panel_username, 1, 0, Globs.DEF_STRING, SwingConstants.CENTER, null);

    MyPanel panel_dati = new MyPanel(panel_total, BorderLayout.CENTER, null, null);
    panel_dati.setLayout(new BoxLayout(panel_dati, BoxLayout.PAGE_AXIS));

    MyPanel panel_accessi = new MyPanel(panel_dati, null, "Credenziali");
    panel_accessi.setLayout(new BoxLayout(panel_accessi, BoxLayout.PAGE_AXIS));

    MyPanel panel_password = new MyPanel(panel_accessi, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_password, 1, 15, "Password di Accesso", null, null);
    txp_vett.put("utenti_password", new MyPassField(panel_password, 10, "Password associata all'utente"));
    // Hidden on purpose: it only carries the password between settacampi, the password button and
    // scriviDB.
    txp_vett.get("utenti_password").setVisible(false);
    btn_vett.put("utenti_password", new MyButton(panel_password, 1, 20, "sync.png", "Imposta password", "Impostazione password dell'utente", 10));

    MyPanel panel_passdate = new MyPanel(panel_accessi, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
    lbl_passdate = new MyLabel(panel_passdate, 1, 0, Globs.DEF_STRING, SwingConstants.CENTER, null);

    MyPanel panel_opzioni = new MyPanel(panel_dati, null, "Opzioni");
    panel_opzioni.setLayout(new BoxLayout(panel_opzioni, BoxLayout.PAGE_AXIS));
    MyPanel panel_abil = new MyPanel(panel_opzioni, new FlowLayout(FlowLayout.LEFT, 5, 15),null);
    chk_vett.put("utenti_prefer", new MyCheckBox(panel_abil, 1, 20, "Gestione Preferiti", false));
    chk_vett.put("utenti_hometab", new MyCheckBox(panel_abil, 1, 20, "Gestione Homepage", false));
    MyPanel panel_language = new MyPanel(panel_opzioni, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_language, 1, 15, "Lingua", SwingConstants.LEFT, null);
    cmb_vett.put("utenti_language", new MyComboBox(panel_language, 15, Lang.LANGVIS_ITEMS,false));
    MyPanel panel_printagg = new MyPanel(panel_opzioni, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_printagg, 1, 15, "Stampante Secondaria", null, null);
    cmb_vett.put("utenti_printagg", new MyComboBox(panel_printagg, 40, null));
    // The placeholder is added before any printer so it always sits at index 0, which settacampi
    // and scriviDB rely on.
    cmb_vett.get("utenti_printagg").addItem(PRINTER_NULL);
    // With no flavor and no attributes the lookup returns every print service the system offers,
    // and each service's name becomes a combo entry.
    PrintService[] ps = PrintServiceLookup.lookupPrintServices(null, null);
    if (ps != null) {
      for (PrintService print : ps) {
        cmb_vett.get("utenti_printagg").addItem(print.getName());
      }
    }
    MyPanel panel_datimenu = new MyPanel(panel_dati, null, "Menù");
    panel_datimenu.setLayout(new BoxLayout(panel_datimenu, BoxLayout.PAGE_AXIS));
    MyPanel panel_menutype = new MyPanel(panel_datimenu, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_menutype, 1, 20, "Tipo di Gestione del Menù", SwingConstants.LEFT, null);
    // Its selected index is what scriviDB stores as utenti_menutype.
    cmb_vett.put("utenti_menutype", new MyComboBox(panel_menutype, 25, GlobsUti.MENU_MENUTYPE_ITEMS));
    MyPanel panel_appinit = new MyPanel(panel_datimenu, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    chk_vett.put("utenti_appinit", new MyCheckBox(panel_appinit, 1, 0, "Apri le ultime applicazioni al Login successivo", true));

    MyPanel panel_tasti = new MyPanel(panel_total, BorderLayout.SOUTH, null, null);
    // Ok is placed before Annulla in the bottom panel; both buttons get their listeners later in
    // settaeventi.
    btn_conferma = new MyButton(panel_tasti, 1, 10, "si.png", "Ok", null, 20);
    btn_annulla = new MyButton(panel_tasti, 1, 10, "no.png", "Annulla", null, 0);
  }
}
