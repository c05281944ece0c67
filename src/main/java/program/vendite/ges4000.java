/*
 * Provides the Swing maintenance form for contract rows of the "contratti" table, whose key is
 * subject type, subject code and contract code. The constructor opens a connection. Then
 * initialize builds the list table (Gest_Table) and the form (Gest_Form) and fills the inherited
 * component maps keyed by column name. After that, settaeventi wires the listeners, and settacampi
 * copies the selected table row into those maps. Toolbar clicks pass through TBListener to the
 * toolbar's esegui. checkChiavi and scriviDB read the same maps to build key lists and the row
 * written by DatabaseActions, and focus loss on key fields calls settaText to refresh the subject
 * description.
 */
package program.vendite;

import java.awt.Component;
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
import java.util.Iterator;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Contratti;
import program.globs.Application;
import program.globs.ConvColumn;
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

public class ges4000 extends Application {

  private static final long serialVersionUID = 1L;

  private String progname = "ges4000";
  /**
   * Only ListParams reads this name; scriviDB passes "contratti" as a literal, so both have to
   * change together.
   */
  private String tablename = "contratti";

  /**
   * Opened in the constructor and shared by the list table, the form, the subject lookups and
   * every write; finalize closes it through Globs.DB.disconnetti.
   */
  public Connection conn = null;

  /**
   * A single instance is attached to the type combo, the subject code field and the contract code
   * field, so every focus loss on them ends up in settaText.
   */
  private MyFocusListener focusListener = new MyFocusListener();
  /**
   * Kept outside every component map, so settacampi never writes it; only the lookups in settaText
   * and the subject list button fill it.
   */
  private MyLabel lbl_clifor_desc = null;

  /**
   * Stays null when the connection fails, because the constructor returns before initialize;
   * settacampi checks for that case.
   */
  public Gest_Form baseform = null;

  // -------------
  // Costruttore
  // -------------
  public ges4000(Gest_Lancio gl, String args) {
    super();
    // The connection comes first because the table, the form and the lookups all use it; on
    // failure the error is shown and gl, gc and baseform are left unset.
    conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
    if (conn == null) {
      Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
      return;
    }
    this.gl = gl;
    gc = new Gest_Color(gl.applic);
    initialize();
    // set dei colori
    gc.setComponents(this);
    // Must follow initialize, since it fetches the combo, fields and button from the maps filled
    // there; settacampi then opens in view mode and loads the selected row.
    settaeventi();
    settacampi(Globs.MODE_VIS, true);
  }

  // --------------------------------------------------------------------------------------
  // Routine del form, sovrascritta: aggiorna la descrizione del soggetto
  // quando il codice soggetto cambia (o sempre se comp e' null)
  // --------------------------------------------------------------------------------------
  public void settaText(Component comp) {
    // Looks up the subject when called with null, as settacampi does, or when focus leaves the
    // subject code field after its text changed. Focus loss on the type combo or on the contract
    // code field does no lookup.
    if (comp == null || (comp.equals(txt_vett.get("contratti_cliforcode")) && txt_vett.get("contratti_cliforcode").isTextChanged())) {
      // The type combo's selected index and the code field together pick the subject, and the
      // result is written into lbl_clifor_desc.
      Clifor.findrecord_obj(conn, cmb_vett.get("contratti_clifortype").getSelectedIndex(), txt_vett.get("contratti_cliforcode"), lbl_clifor_desc, Globs.DEF_STRING);
    }
  }

  /**
   * Applies the form's two flags: stato_keys enables the key components (type combo, subject code,
   * contract code and the subject list button), and stato_dati enables every other component.
   */
  public void settaStato() {
    for (Iterator<Map.Entry<String, MyTextField>> it = txt_vett.entrySet().iterator(); it.hasNext();) {
      Map.Entry<String, MyTextField> entry = it.next();
      // Keys are compared case-insensitively, so the map names must match only in letters, not in
      // case.
      if (entry.getKey().equalsIgnoreCase("contratti_cliforcode")) {
        entry.getValue().setEnabled(baseform.stato_keys);
      }
      else if (entry.getKey().equalsIgnoreCase("contratti_code")) {
        entry.getValue().setEnabled(baseform.stato_keys);
      }
      else {
        entry.getValue().setEnabled(baseform.stato_dati);
      }
    }
    // No checkbox or text area belongs to the key, so all of them follow stato_dati.
    for (Iterator<Map.Entry<String, MyCheckBox>> it = chk_vett.entrySet().iterator(); it.hasNext();) {
      Map.Entry<String, MyCheckBox> entry = it.next();
      entry.getValue().setEnabled(baseform.stato_dati);
    }
    for (Iterator<Map.Entry<String, MyComboBox>> it = cmb_vett.entrySet().iterator(); it.hasNext();) {
      Map.Entry<String, MyComboBox> entry = it.next();
      if (entry.getKey().equalsIgnoreCase("contratti_clifortype")) {
        entry.getValue().setEnabled(baseform.stato_keys);
      }
      else {
        entry.getValue().setEnabled(baseform.stato_dati);
      }
    }
    for (Iterator<Map.Entry<String, MyTextArea>> it = txa_vett.entrySet().iterator(); it.hasNext();) {
      Map.Entry<String, MyTextArea> entry = it.next();
      entry.getValue().setEnabled(baseform.stato_dati);
    }
    // The button stored under the subject code key is the "Lista Soggetti" lookup, so it is
    // enabled together with the key fields.
    for (Iterator<Map.Entry<String, MyButton>> it = btn_vett.entrySet().iterator(); it.hasNext();) {
      Map.Entry<String, MyButton> entry = it.next();
      if (entry.getKey().equalsIgnoreCase("contratti_cliforcode")) {
        entry.getValue().setEnabled(baseform.stato_keys);
      }
      else {
        entry.getValue().setEnabled(baseform.stato_dati);
      }
    }

    // After the enable pass, every map goes to gl.setKeysData with OPT_NULL.
    gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
  }

  /**
   * settaval goes straight to setOpenMode. When that call returns false, only the enabled states
   * are refreshed and the field contents stay as they are.
   */
  public void settacampi(int openmode, boolean settaval) {
    if (baseform == null)
      return;
    boolean ret = baseform.setOpenMode(openmode, settaval);
    if (!ret) {
      settaStato();
      return;
    }

    try {
      // The row is read at the table's selected index; a null row sets puli, so every field below
      // is cleared instead of being read from a missing row.
      MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
      if (row == null)
        baseform.puli = true;
      // setto i campi testo
      for (Iterator<Map.Entry<String, MyTextField>> it = txt_vett.entrySet().iterator(); it.hasNext();) {
        Map.Entry<String, MyTextField> entry = it.next();
        // The same switch governs all four loops: when clearing, text fields and areas get "",
        // combos index 0 and checkboxes false.
        if (!baseform.puli) {
          entry.getValue().setMyText(row.getString(entry.getKey()));
        }
        else
          entry.getValue().setText("");
      }
      // setto i campi combo
      for (Iterator<Map.Entry<String, MyComboBox>> it = cmb_vett.entrySet().iterator(); it.hasNext();) {
        Map.Entry<String, MyComboBox> entry = it.next();
        if (!baseform.puli) {
          // Combos store the item index, as scriviDB writes getSelectedIndex; a stored 2 selects
          // the third item.
          entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
        }
        else
          entry.getValue().setSelectedIndex(0);
      }
      // setto i campi flag
      for (Iterator<Map.Entry<String, MyCheckBox>> it = chk_vett.entrySet().iterator(); it.hasNext();) {
        Map.Entry<String, MyCheckBox> entry = it.next();
        if (!baseform.puli) {
          entry.getValue().setSelected(row.getBoolean(entry.getKey()));
        }
        else
          entry.getValue().setSelected(false);
      }
      // setto i campi edit
      for (Iterator<Map.Entry<String, MyTextArea>> it = txa_vett.entrySet().iterator(); it.hasNext();) {
        Map.Entry<String, MyTextArea> entry = it.next();
        if (!baseform.puli) {
          entry.getValue().setText(row.getString(entry.getKey()));
        }
        else
          entry.getValue().setText("");
      }
      // Filling fields from code raises no focus event, so a null argument forces the description
      // lookup for the subject just loaded.
      settaText(null); // forza anche una edit della descrizione soggetto
      settaStato();
    }
    catch (Exception ex) {
      // The enabled states are refreshed even on failure, before the error is reported, so the
      // form matches its mode.
      settaStato();
      Globs.gest_errore(context, ex, true, true);
    }
  }

  // -------------------------------------------
  // Routine x il controllo della chiave
  // -------------------------------------------
  public Boolean checkChiavi() {
    // Checks the subject code first, then the contract code; the first empty one gets the warning
    // and the focus, and the method returns false.
    String msg = "Campo Obbligatorio";

    // controllo che il codice soggetto sia stato riempito
    // ------------------------------------------------
    if (txt_vett.get("contratti_cliforcode").getText().isEmpty()) {
      Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("contratti_cliforcode"));
      return false;
    }
    // controllo che il campo "code" sia stato riempito
    // ------------------------------------------------
    if (txt_vett.get("contratti_code").getText().trim().isEmpty()) {
      Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("contratti_code"));
      return false;
    }
    // controllo della chiave tramite la toolbar
    // ------------------------------------------------------------
    ArrayList<String> val_keys = new ArrayList<String>();
    val_keys.add(String.valueOf(cmb_vett.get("contratti_clifortype").getSelectedIndex()));
    val_keys.add(txt_vett.get("contratti_cliforcode").getText());
    val_keys.add(txt_vett.get("contratti_code").getText());
    // The duplicate-key check itself is run by the toolbar's btntb_checknew action on this list
    // and the list table.
    baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);

    // Returns true whenever both fields are filled; nothing from the esegui call changes the
    // result.
    return true;
  }

  // -------------------------------------
  // Routine x il controllo dei dati
  // -------------------------------------
  public Boolean checkDati() {
    // No data field is validated here, so every record that passes checkChiavi passes this step.
    return true;
  }

  // --------------------------------------------
  // Routine x la scrittura 1 record sul database
  // --------------------------------------------
  public Boolean scriviDB() {
    boolean ret = false;

    // values holds the columns to write and where holds the key columns; progname goes along with
    // the table name.
    DatabaseActions tab = new DatabaseActions(context, conn, "contratti", progname);

    // Key columns: the type as combo index, the subject code as an integer from getInt, and the
    // contract code trimmed, matching the trim in checkChiavi.
    tab.values.put("contratti_clifortype", cmb_vett.get("contratti_clifortype").getSelectedIndex()); // carico la chiave
    tab.values.put("contratti_cliforcode", txt_vett.get("contratti_cliforcode").getInt());           // carico la chiave
    tab.values.put("contratti_code", txt_vett.get("contratti_code").getText().trim());               // carico la chiave

    tab.values.put("contratti_descript", txt_vett.get("contratti_descript").getText());
    // Date fields are converted with getDateDB and numeric fields with getDouble. CIG, CUP, order
    // and electronic-invoice codes are trimmed, while description, number, line number and the two
    // text areas are stored as typed.
    tab.values.put("contratti_data", txt_vett.get("contratti_data").getDateDB());
    tab.values.put("contratti_numero", txt_vett.get("contratti_numero").getText());
    tab.values.put("contratti_numitem", txt_vett.get("contratti_numitem").getText());
    tab.values.put("contratti_typecontrat", cmb_vett.get("contratti_typecontrat").getSelectedIndex());
    tab.values.put("contratti_typeperiodo", cmb_vett.get("contratti_typeperiodo").getSelectedIndex());
    tab.values.put("contratti_dtiniz", txt_vett.get("contratti_dtiniz").getDateDB());
    tab.values.put("contratti_dtfine", txt_vett.get("contratti_dtfine").getDateDB());
    tab.values.put("contratti_totval", txt_vett.get("contratti_totval").getDouble());
    tab.values.put("contratti_fornsal", chk_vett.get("contratti_fornsal").isSelected());
    tab.values.put("contratti_codecig", txt_vett.get("contratti_codecig").getText().trim());
    tab.values.put("contratti_codecup", txt_vett.get("contratti_codecup").getText().trim());
    tab.values.put("contratti_codecommconv", txt_vett.get("contratti_codecommconv").getText().trim());
    tab.values.put("contratti_feltipodato", txt_vett.get("contratti_feltipodato").getText().trim());
    tab.values.put("contratti_felriftesto", txt_vett.get("contratti_felriftesto").getText().trim());
    tab.values.put("contratti_felrifnum", txt_vett.get("contratti_felrifnum").getDouble());
    tab.values.put("contratti_felrifdate", txt_vett.get("contratti_felrifdate").getDateDB());
    tab.values.put("contratti_causale", txa_vett.get("contratti_causale").getText());
    tab.values.put("contratti_note", txa_vett.get("contratti_note").getText());

    // The same three key values are repeated here so the write is tied to the key shown in the key
    // panel.
    tab.where.put("contratti_clifortype", cmb_vett.get("contratti_clifortype").getSelectedIndex());   // carico la chiave
    tab.where.put("contratti_cliforcode", txt_vett.get("contratti_cliforcode").getInt());             // carico la chiave
    tab.where.put("contratti_code", txt_vett.get("contratti_code").getText().trim());                 // carico la chiave

    // The boolean from insert with Globs.DB_ALL is returned unchanged.
    ret = tab.insert(Globs.DB_ALL);

    return ret;
  }

  // -----------------------------------------
  // gestione listener dei bottoni della form
  // -----------------------------------------
  private class TBListener implements ActionListener {
    /**
     * Dispatches by event source: btntb_progext is ignored, print and find-list are handled here,
     * and every other button goes to the toolbar's esegui.
     */
    public void actionPerformed(ActionEvent ev) {
      if (ev.getSource() == baseform.getToolBar().btntb_progext)
        return; // deve essere sempre ignorato
      else if (ev.getSource() == baseform.getToolBar().btntb_print) {
        // Printing launches lis3900 as a dialog only in view mode; in any other mode the click
        // does nothing.
        if (baseform.getOpenMode() == Globs.MODE_VIS)
          MyClassLoader.execPrg(context, "lis3900", "", Gest_Lancio.VISMODE_DLG);
        return;
      }

      // gestione ricerca lista via bottone
      else if (ev.getSource() == baseform.getToolBar().btntb_findlist) {
        // The chosen contract comes back as a map; an empty map or an empty contract code means
        // nothing was chosen, and the table keeps its current content.
        HashMap<String, String> valoresel = Contratti.lista(conn, gl.applic, "Lista contratti", null, null, null);
        if (valoresel.size() != 0 && !valoresel.get("contratti_code").isEmpty()) {
          // Builds a filter on the three key columns and reloads the table in view mode. Type and
          // subject code are inserted unquoted, and the contract code is quoted with its single
          // quotes doubled, so A'1 becomes 'A''1'.
          gest_table.DB_FILTRO = " @AND " + "contratti_clifortype" + " = " + valoresel.get("contratti_clifortype") +
                                 " @AND " + "contratti_cliforcode" + " = " + valoresel.get("contratti_cliforcode") +
                                 " @AND " + "contratti_code" + " = " + "'" + valoresel.get("contratti_code").replace("'", "''") + "'";
          gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
        }
        return;
      }
      // gestione degli altri bottoni della toolbar
      // ---------------------------------------------------------------------
      else {
        // Only the save button gets a key list, in the same order as checkChiavi; every other
        // button passes null.
        ArrayList<String> val_keys = null;
        if (ev.getSource() == baseform.getToolBar().btntb_salva) {
          val_keys = new ArrayList<String>();
          val_keys.add(String.valueOf(cmb_vett.get("contratti_clifortype").getSelectedIndex()));
          val_keys.add(txt_vett.get("contratti_cliforcode").getText());
          val_keys.add(txt_vett.get("contratti_code").getText());
        }
        baseform.getToolBar().esegui(context, conn, (MyButton) ev.getSource(), gest_table, val_keys);
      }
    }
  }

  // --------------------------------------
  // gestisco gli eventi del form
  // --------------------------------------
  public void settaeventi() {
    // Data fields get the shared focus listener through the form, then the subject list button is
    // set up with the type index read once, at this point.
    baseform.setDatiFocus(focusListener);
    Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("contratti_cliforcode"), cmb_vett.get("contratti_clifortype").getSelectedIndex(), txt_vett.get("contratti_cliforcode"), null, 0, lbl_clifor_desc);

    // Enter moves through the key fields: type combo, then subject code, then contract code, which
    // runs checkChiavi. Each also has the focus listener, so leaving a field with Enter still
    // reaches settaText.
    cmb_vett.get("contratti_clifortype").addFocusListener(focusListener); // x valorizzare dopo il keypressed
    cmb_vett.get("contratti_clifortype").addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) { }
      public void keyTyped(KeyEvent e) { }
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
          baseform.setFocus(txt_vett.get("contratti_cliforcode"));
      }
    });
    txt_vett.get("contratti_cliforcode").addFocusListener(focusListener); // x valorizzare dopo il keypressed
    txt_vett.get("contratti_cliforcode").addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) { }
      public void keyTyped(KeyEvent e) { }
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
          baseform.setFocus(txt_vett.get("contratti_code"));
      }
    });
    txt_vett.get("contratti_code").addFocusListener(focusListener); // x valorizzare dopo il keypressed
    txt_vett.get("contratti_code").addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) { }
      public void keyTyped(KeyEvent e) { }
      public void keyPressed(KeyEvent e) {
        // Enter on the last key field runs the key check directly instead of moving focus.
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
          checkChiavi();
      }
    });
  }

  // -----------------------------------------
  // Listener sui campi del form
  // -----------------------------------------
  class MyFocusListener implements FocusListener {
    public void focusGained(FocusEvent e) { }
    /**
     * Every focus loss is reported with its component, and settaText decides whether a lookup is
     * needed.
     */
    public void focusLost(FocusEvent e) {
      settaText(e.getComponent());
    }
  };

  public void initialize() {

    ListParams listPars = new ListParams(tablename);
    listPars.PRG_NAME = progname;
    // The five widths, headers and DB_COLS entries match by position, so a new column needs an
    // entry in all three arrays.
    listPars.LARGCOLS = new Integer[] { 90, 90, 300, 110, 350 };
    listPars.NAME_COLS = new String[] { "Tipo", "Soggetto", "Ragione Sociale", "Codice Contratto", "Descrizione" };
    listPars.DB_COLS = new String[] { "contratti_clifortype_desc", "clifor_code", "clifor_ragsoc", "contratti_code", "contratti_descript" };
    // Adds contratti_clifortype_desc, the converted type description shown in the first column.
    listPars.QUERY_COLS = "*, " + ConvColumn.convQueryCol("contratti_clifortype", "contratti_clifortype_desc");
    // The LEFT JOIN keeps contracts whose subject is missing from clifor, with an empty code and
    // name in the list.
    listPars.JOIN = " LEFT JOIN clifor ON contratti_clifortype = clifor_codetype AND contratti_cliforcode = clifor_code";
    listPars.GROUPBY = "";
    listPars.ORDERBY = " ORDER BY contratti_dtiniz";

    // The table is built before the form because Gest_Form receives it together with TBListener.
    gest_table = new Gest_Table(context, conn, gl, listPars, true);
    baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);

    // pannello chiave (obbligatorio)
    // ---------------------------------
    MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_keys1, 1, 25, "Tipo soggetto", 4, null);
    cmb_vett.put("contratti_clifortype", new MyComboBox(panel_keys1, 20, GlobsBase.CONTRATTI_CLIFORTYPE_ITEMS));

    MyPanel panel_keys2 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_keys2, 1, 25, "Codice Soggetto", 4, null);
    txt_vett.put("contratti_cliforcode", new MyTextField(panel_keys2, 8, "N007", null));
    btn_vett.put("contratti_cliforcode", new MyButton(panel_keys2, 0, 0, null, null, "Lista Soggetti", 0));
    // The description label sits beside the lookup button and is filled by the lookups, never by
    // the user.
    lbl_clifor_desc = new MyLabel(panel_keys2, 1, 40, null, null, Globs.LBL_BORD_1);

    MyPanel panel_keys3 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_keys3, 1, 25, "Codice contratto", 4, null);
    txt_vett.put("contratti_code", new MyTextField(panel_keys3, 15, "W010", null));
    // ---------- fine pannello chiave -------

    // pannello descrittivo in alto
    // --------------------
    baseform.panel_corpo.add(Box.createVerticalStrut(20));
    MyPanel panel_contratto = new MyPanel(baseform.panel_corpo, null, "Dati Contratto");
    panel_contratto.setLayout(new BoxLayout(panel_contratto, BoxLayout.PAGE_AXIS));

    MyPanel panel_contratto_1 = new MyPanel(panel_contratto, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_contratto_1, 1, 20, "Tipologia", null, null);
    cmb_vett.put("contratti_typecontrat", new MyComboBox(panel_contratto_1, 30, GlobsBase.CONTRATTI_TYPECONTRAT_ITEMS));

    MyPanel panel_contratto_2 = new MyPanel(panel_contratto, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_contratto_2, 1, 20, "Descrizione", null, null);
    txt_vett.put("contratti_descript", new MyTextField(panel_contratto_2, 70, "W100", null));
    txt_vett.get("contratti_descript").setControlloOrtografico(true);

    // riga "data documento, numero documento, numero linea"
    MyPanel panel_contratto_3 = new MyPanel(panel_contratto, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    // These three labels are put into lbl_vett, so unlike the other labels they reach
    // gl.setKeysData.
    lbl_vett.put("contratti_data", new MyLabel(panel_contratto_3, 1, 20, "Data Documento", 2, null));
    txt_vett.put("contratti_data", new MyTextField(panel_contratto_3, 10, "date", null));
    lbl_vett.put("contratti_numero", new MyLabel(panel_contratto_3, 1, 15, "Numero documento", 4, null));
    txt_vett.put("contratti_numero", new MyTextField(panel_contratto_3, 15, "W020", null));
    lbl_vett.put("contratti_numitem", new MyLabel(panel_contratto_3, 1, 12, "Numero Linea", 4, null));
    txt_vett.put("contratti_numitem", new MyTextField(panel_contratto_3, 10, "W020", null));

    // riga "periodo, data iniz, data fine"
    MyPanel panel_contratto_4 = new MyPanel(panel_contratto, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_contratto_4, 1, 20, "Periodicit\u00e0", 2, null);
    cmb_vett.put("contratti_typeperiodo", new MyComboBox(panel_contratto_4, 20, GlobsBase.CONTRATTI_TYPEPERIODO_ITEMS));

    new MyLabel(panel_contratto_4, 1, 13, "Data inizio", 4, null);
    txt_vett.put("contratti_dtiniz", new MyTextField(panel_contratto_4, 10, "date", null));

    new MyLabel(panel_contratto_4, 1, 10, "Data fine", 4, null);
    txt_vett.put("contratti_dtfine", new MyTextField(panel_contratto_4, 10, "date", null));

    // riga "Importo, "
    MyPanel panel_contratto_5 = new MyPanel(panel_contratto, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_contratto_5, 1, 20, "Valore contratto", 2, null);
    // The format string is built by appending Main.gv.decconto to a fixed prefix.
    txt_vett.put("contratti_totval", new MyTextField(panel_contratto_5, 15, "N007.N00" + Main.gv.decconto, null));
    panel_contratto_5.add(Box.createHorizontalStrut(20));
    // The SAL flag is saved as the checkbox state and is cleared to false when the form is
    // emptied.
    chk_vett.put("contratti_fornsal", new MyCheckBox(panel_contratto_5, 1, 0, "Il contratto prevede diverse fasi di Stato Avanzamento Lavori (SAL)", false));
    MyPanel panel_contratto_6 = new MyPanel(panel_contratto, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_contratto_6, 1, 20, "Codice CIG", 2, null);
    txt_vett.put("contratti_codecig", new MyTextField(panel_contratto_6, 25, "W020", null));
    new MyLabel(panel_contratto_6, 1, 15, "Codice CUP", 4, null);
    txt_vett.put("contratti_codecup", new MyTextField(panel_contratto_6, 25, "W020", null));

    MyPanel panel_contratto_7 = new MyPanel(panel_contratto, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_contratto_7, 1, 20, "Codice commessa/convenzione", 2, null);
    txt_vett.put("contratti_codecommconv", new MyTextField(panel_contratto_7, 70, "W100", null));


    baseform.panel_corpo.add(Box.createVerticalStrut(10));
    // Altri dati gestionali in fel
    // ---------------
    MyPanel panel_fattel = new MyPanel(baseform.panel_corpo, null, "Fattura Elettronica (Altri dati Gestionali)");
    panel_fattel.setLayout(new BoxLayout(panel_fattel, BoxLayout.PAGE_AXIS));

    MyPanel panel_feltipodato = new MyPanel(panel_fattel, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_feltipodato, 1, 20, "Tipo Dato", 2, null);
    txt_vett.put("contratti_feltipodato", new MyTextField(panel_feltipodato, 15, "W010", null));

    MyPanel panel_felriftesto = new MyPanel(panel_fattel, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_felriftesto, 1, 20, "Riferimento Testo", 2, null);
    txt_vett.put("contratti_felriftesto", new MyTextField(panel_felriftesto, 44, "W060", null));

    MyPanel panel_felrifnumdate = new MyPanel(panel_fattel, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_felrifnumdate, 1, 20, "Riferimento Numero", 2, null);
    // This value is written with getDouble, like the contract amount.
    txt_vett.put("contratti_felrifnum", new MyTextField(panel_felrifnumdate, 15, "N012.N008", null));
    new MyLabel(panel_felrifnumdate, 1, 15, "Riferimento Data", 4, null);
    txt_vett.put("contratti_felrifdate", new MyTextField(panel_felrifnumdate, 10, "date", null));

    baseform.panel_corpo.add(Box.createVerticalStrut(10));
    // Causale in fel
    // ---------------
    MyPanel panel_fattel2 = new MyPanel(baseform.panel_corpo, null, "Fattura Elettronica (Causale)");
    panel_fattel2.setLayout(new BoxLayout(panel_fattel2, BoxLayout.PAGE_AXIS));
    // causale
    // -------
    MyPanel panel_causale = new MyPanel(panel_fattel2, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
    // The causale area is stored as typed in contratti_causale, with spell checking enabled below.
    txa_vett.put("contratti_causale", new MyTextArea(panel_causale, 60, 4, 199, ""));
    txa_vett.get("contratti_causale").setControlloOrtografico(true);

    baseform.panel_corpo.add(Box.createVerticalStrut(10));
    // note
    // ----
    MyPanel panel_note = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 5), "Annotazioni");
    // The notes area is saved to contratti_note, and settacampi clears it with the other areas.
    txa_vett.put("contratti_note", new MyTextArea(panel_note, 60, 4, 60, 4, ""));
    txa_vett.get("contratti_note").setControlloOrtografico(true);

    // The first key focus is the type combo, the start of the Enter chain set up in settaeventi.
    baseform.setFirstKeyFocus(cmb_vett.get("contratti_clifortype"));
  }

  // -----------------------------------------
  // procedura finalize
  // -----------------------------------------
  public void finalize() {
    // Cleanup runs only while the exit button is enabled; otherwise the call does nothing.
    if (baseform.getToolBar().btntb_exit.isEnabled()) {
      // A form hosted in a JDialog is disposed; otherwise its panel is removed from Main.tabprog.
      if (context.getTopLevelAncestor().getClass() == JDialog.class) {
        ((JDialog) context.getTopLevelAncestor()).dispose();
      }
      else {
        Main.tabprog.remove(context);
      }
      System.out.println("Uscita " + gl.applic);
      // The connection is released after the window is gone, and the form is finalized last.
      Globs.DB.disconnetti(conn, false);
      if (baseform != null) {
        baseform.finalize();
      }
    }
  }
}
