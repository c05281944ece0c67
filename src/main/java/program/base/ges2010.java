/*
 * Edits the single company-configuration row of table aziconf through a tabbed Swing form built on
 * the Application framework. The constructor opens a connection, initialize builds a one-column
 * record list and six tabs and stores every widget in the inherited maps under its column name,
 * settaeventi wires lookups and listeners, and settacampi copies the selected row into the
 * widgets. When a changed code field loses focus, settaText refreshes its description label, and
 * TBListener either launches the program tied to the focused field or passes the click to the
 * toolbar. checkDati validates the values and can untick license-bound options, and scriviDB
 * writes every widget back and refreshes Globs.AZICONF. orig_aziconf, captured when an edit
 * starts, lets checkDati detect changes to supervisor-only fields.
 */
package program.base;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Causcon;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabprot;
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
import program.globs.componenti.MyPassField;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.utility.sms.SmsAPI;
import program.vari.Main;

/**
 * The inherited maps txt_vett, lbl_vett, btn_vett, chk_vett, cmb_vett, txa_vett and txp_vett hold
 * every widget under its column name. For a lookup field the same key is used in the text, button
 * and label maps. settaText, settaeventi and TBListener rely on that shared key to find the code
 * field, list button and description label that belong together, so a renamed key must change in
 * all three maps and in scriviDB.
 */
public class ges2010 extends Application {
  private static final long    serialVersionUID = 1L;
  /**
   * Passed as the program name to ListParams in initialize and to DatabaseActions in scriviDB, so
   * both the record list and the save identify themselves with it.
   */
  private String               progname         = "ges2010";
  /**
   * Table name, also used as the prefix for the key column aziconf_code when initialize builds the
   * list column and the hidden key field.
   */
  private String               tablename        = "aziconf";

  /**
   * Company-database connection opened in the constructor. It is shared by the record list, the
   * form, every lookup, the launched toolbar actions and the save, and finalize releases it. It
   * stays null when the connection fails.
   */
  public Connection            conn             = null;

  /**
   * A single listener instance that settaEventi hands to the form for all data fields; its
   * focusLost forwards the component to settaText.
   */
  private MyFocusListener      focusListener    = new MyFocusListener();
  /**
   * Snapshot of the selected row, taken when the modify button starts an edit of an existing
   * record. It is null during a new or duplicate flow and after a successful save, and while it is
   * null checkDati skips the supervisor-only comparisons.
   */
  private MyHashMap            orig_aziconf     = null;

  /**
   * Form built in initialize around the record list; its stato_dati and stato_keys flags drive
   * settaStato, and its toolbar buttons are read throughout the class.
   */
  public Gest_Form             baseform         = null;

  // costruttore
  public ges2010(final Gest_Lancio gl, String record_id) {
    // DBAZI selects the company database. A null result means no connection could be opened.
    this.conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
    // On failure the constructor returns before gl, gc and baseform are set. The screen then has
    // no widgets, and the null check on baseform at the top of settacampi turns later refreshes
    // into no-ops.
    if (this.conn == null) {
      Globs.mexbox(this.context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
      return;
    }
    // gl must be set before initialize, because Gest_Table and Gest_Form both receive it there.
    this.gl = gl;
    this.gc = new Gest_Color(gl.applic);
    this.initialize();
    // Runs after initialize so that the colour handler finds the widgets already created.
    this.gc.setComponents(this);
    // Only one configuration row is edited, so new, duplicate, delete, the find list and the
    // view-mode switch are disabled. The buttons left enabled reach TBListener.
    this.baseform.getToolBar().btntb_nuovo.setEnabled(false);
    this.baseform.getToolBar().btntb_duplica.setEnabled(false);
    this.baseform.getToolBar().btntb_delete.setEnabled(false);
    this.baseform.getToolBar().btntb_findlist.setEnabled(false);
    this.baseform.getToolBar().btntb_viewmode.setEnabled(false);
    // The events need the widgets and the form from initialize, so this call must follow it.
    this.settaeventi();
    // Opens the form in view mode with svuo set to true; settacampi loads the selected row, or
    // blanks every widget when no row is selected.
    this.settacampi(Globs.MODE_VIS, true);
    this.settacampi(Globs.MODE_VIS, true);
  }

  // verifica i testfield dopo il cambio text e aggiorna il resto
  @Override
  public void settaText(Component comp) {
    // A null comp refreshes every description label, as settacampi does after loading a row.
    // Otherwise only the field that just lost focus is refreshed, and only when isTextChanged
    // reports an edit, so tabbing through untouched fields sends no queries. Each call receives
    // the connection, the code field and the label stored under the same key, so the label's
    // content depends only on the current code.
    if (comp == null || (comp.equals(this.txt_vett.get("aziconf_causinc")) && this.txt_vett.get("aziconf_causinc").isTextChanged()))
      Causcon.findrecord_obj(this.conn, this.txt_vett.get("aziconf_causinc"), this.lbl_vett.get("aziconf_causinc"), null);
    if (comp == null || (comp.equals(this.txt_vett.get("aziconf_causpag")) && this.txt_vett.get("aziconf_causpag").isTextChanged()))
      Causcon.findrecord_obj(this.conn, this.txt_vett.get("aziconf_causpag"), this.lbl_vett.get("aziconf_causpag"), null);
    if (comp == null || (comp.equals(this.txt_vett.get("aziconf_causcomp")) && this.txt_vett.get("aziconf_causcomp").isTextChanged()))
      Causcon.findrecord_obj(this.conn, this.txt_vett.get("aziconf_causcomp"), this.lbl_vett.get("aziconf_causcomp"), null);
    if (comp == null || (comp.equals(this.txt_vett.get("aziconf_caustitposs")) && this.txt_vett.get("aziconf_caustitposs").isTextChanged()))
      Causcon.findrecord_obj(this.conn, this.txt_vett.get("aziconf_caustitposs"), this.lbl_vett.get("aziconf_caustitposs"), null);
    if (comp == null || (comp.equals(this.txt_vett.get("aziconf_causeco")) && this.txt_vett.get("aziconf_causeco").isTextChanged()))
      Causcon.findrecord_obj(this.conn, this.txt_vett.get("aziconf_causeco"), this.lbl_vett.get("aziconf_causeco"), null);
    if (comp == null || (comp.equals(this.txt_vett.get("aziconf_causpat")) && this.txt_vett.get("aziconf_causpat").isTextChanged()))
      Causcon.findrecord_obj(this.conn, this.txt_vett.get("aziconf_causpat"), this.lbl_vett.get("aziconf_causpat"), null);
    if (comp == null || (comp.equals(this.txt_vett.get("aziconf_causprof")) && this.txt_vett.get("aziconf_causprof").isTextChanged()))
      Causcon.findrecord_obj(this.conn, this.txt_vett.get("aziconf_causprof"), this.lbl_vett.get("aziconf_causprof"), null);
    if (comp == null || (comp.equals(this.txt_vett.get("aziconf_causperd")) && this.txt_vett.get("aziconf_causperd").isTextChanged()))
      Causcon.findrecord_obj(this.conn, this.txt_vett.get("aziconf_causperd"), this.lbl_vett.get("aziconf_causperd"), null);
    if (comp == null || (comp.equals(this.txt_vett.get("aziconf_causape")) && this.txt_vett.get("aziconf_causape").isTextChanged()))
      Causcon.findrecord_obj(this.conn, this.txt_vett.get("aziconf_causape"), this.lbl_vett.get("aziconf_causape"), null);

    // The two effects-slip protocol fields and promocardprot go through Tabprot, estcodiva goes
    // through Tabiva, and the remaining thirteen code fields go through Causcon. TBListener
    // launches programs by the same grouping.
    if (comp == null || (comp.equals(this.txt_vett.get("aziconf_distriba")) && this.txt_vett.get("aziconf_distriba").isTextChanged()))
      Tabprot.findrecord_obj(this.conn, this.txt_vett.get("aziconf_distriba"), this.lbl_vett.get("aziconf_distriba"), null);
    if (comp == null || (comp.equals(this.txt_vett.get("aziconf_distpag")) && this.txt_vett.get("aziconf_distpag").isTextChanged()))
      Tabprot.findrecord_obj(this.conn, this.txt_vett.get("aziconf_distpag"), this.lbl_vett.get("aziconf_distpag"), null);
    if (comp == null || (comp.equals(this.txt_vett.get("aziconf_causcondistcli")) && this.txt_vett.get("aziconf_causcondistcli").isTextChanged()))
      Causcon.findrecord_obj(this.conn, this.txt_vett.get("aziconf_causcondistcli"), this.lbl_vett.get("aziconf_causcondistcli"), null);
    if (comp == null || (comp.equals(this.txt_vett.get("aziconf_causcondistfor")) && this.txt_vett.get("aziconf_causcondistfor").isTextChanged()))
      Causcon.findrecord_obj(this.conn, this.txt_vett.get("aziconf_causcondistfor"), this.lbl_vett.get("aziconf_causcondistfor"), null);
    if (comp == null || (comp.equals(this.txt_vett.get("aziconf_causinscli")) && this.txt_vett.get("aziconf_causinscli").isTextChanged()))
      Causcon.findrecord_obj(this.conn, this.txt_vett.get("aziconf_causinscli"), this.lbl_vett.get("aziconf_causinscli"), null);
    if (comp == null || (comp.equals(this.txt_vett.get("aziconf_causinsfor")) && this.txt_vett.get("aziconf_causinsfor").isTextChanged()))
      Causcon.findrecord_obj(this.conn, this.txt_vett.get("aziconf_causinsfor"), this.lbl_vett.get("aziconf_causinsfor"), null);
    if (comp == null || (comp.equals(this.txt_vett.get("aziconf_estcodiva")) && this.txt_vett.get("aziconf_estcodiva").isTextChanged()))
      Tabiva.findrecord_obj(this.conn, this.txt_vett.get("aziconf_estcodiva"), this.lbl_vett.get("aziconf_estcodiva"), null);
    if (comp == null || (comp.equals(this.txt_vett.get("aziconf_promocardprot")) && this.txt_vett.get("aziconf_promocardprot").isTextChanged()))
      Tabprot.findrecord_obj(this.conn, this.txt_vett.get("aziconf_promocardprot"), this.lbl_vett.get("aziconf_promocardprot"), null);
  }

  // setta lo stato degli oggetti
  @Override
  public void settaStato() {
    // Labels follow stato_dati, the form's editable-data flag for the current mode, so
    // descriptions dim together with their fields.
    Iterator<Entry<String, MyLabel>> it = this.lbl_vett.entrySet().iterator();
    Map.Entry<String, MyLabel> me = null;
    while (it.hasNext()) {
      me = it.next();
      me.getValue().setEnabled(this.baseform.stato_dati);
    }
    Iterator<Entry<String, MyTextField>> it1 = this.txt_vett.entrySet().iterator();
    Map.Entry<String, MyTextField> me1 = null;
    while (it1.hasNext()) {
      me1 = it1.next();
      // The key field is the only widget governed by stato_keys; every other text field follows
      // stato_dati, so the hidden key can be locked while the data is editable.
      if (me1.getKey().equalsIgnoreCase("aziconf_code")) {
        me1.getValue().setEnabled(this.baseform.stato_keys);
      }
      else {
        me1.getValue().setEnabled(this.baseform.stato_dati);
      }
    }
    // The password field lives in its own map and needs its own loop; it follows the data flag
    // like the text fields.
    Iterator<Entry<String, MyPassField>> it2 = this.txp_vett.entrySet().iterator();
    Map.Entry<String, MyPassField> me2 = null;
    while (it2.hasNext()) {
      me2 = it2.next();
      me2.getValue().setEnabled(this.baseform.stato_dati);
    }
    // The list buttons follow the data flag, so the lookup lists can only be opened while their
    // fields are editable.
    Iterator<Entry<String, MyButton>> it3 = this.btn_vett.entrySet().iterator();
    Map.Entry<String, MyButton> me3 = null;
    while (it3.hasNext()) {
      me3 = it3.next();
      me3.getValue().setEnabled(this.baseform.stato_dati);
    }
    Iterator<Entry<String, MyCheckBox>> it4 = this.chk_vett.entrySet().iterator();
    Map.Entry<String, MyCheckBox> me4 = null;
    while (it4.hasNext()) {
      me4 = it4.next();
      me4.getValue().setEnabled(this.baseform.stato_dati);
    }
    Iterator<Entry<String, MyComboBox>> it5 = this.cmb_vett.entrySet().iterator();
    Map.Entry<String, MyComboBox> me5 = null;
    while (it5.hasNext()) {
      me5 = it5.next();
      me5.getValue().setEnabled(this.baseform.stato_dati);
    }
    Iterator<Entry<String, MyTextArea>> it6 = this.txa_vett.entrySet().iterator();
    Map.Entry<String, MyTextArea> me6 = null;
    while (it6.hasNext()) {
      me6 = it6.next();
      me6.getValue().setEnabled(this.baseform.stato_dati);
    }
    // Hands every widget map to the launcher with OPT_NULL; rad_vett and pnl_vett are passed as
    // they stand, since initialize adds nothing to them.
    this.gl.setKeysData(Gest_Lancio.OPT_NULL, this.lbl_vett, this.txt_vett, this.txa_vett, this.btn_vett, this.cmb_vett, this.chk_vett, this.rad_vett,
        this.pnl_vett);
  }

  // setta a video tutti i campi
  @Override
  public void settacampi(int nstato, boolean svuo) {
    // Guards against the failed-connection path in the constructor, where no form was built.
    if (this.baseform == null) return;
    // setOpenMode applies the requested mode; when it returns false, the widget contents are kept
    // and only their enabled states are refreshed.
    boolean ret = this.baseform.setOpenMode(nstato, svuo);
    if (ret == false) {
      this.settaStato();
      return;
    }
    try {
      // Reads the row behind the list's current selection; in this screen the list holds the
      // configuration records keyed by aziconf_code.
      MyHashMap row = this.gest_table.getModel().getRowAt(this.gest_table.getTable().getSelectedRow());
      // With no selected row puli is forced true, so none of the loops below reads from a null
      // row. In that case text fields and areas are blanked, combos go to index 0 and checkboxes
      // are cleared.
      if (row == null) this.baseform.puli = true; // nuovo inserimento
      Iterator<Entry<String, MyTextField>> it1 = this.txt_vett.entrySet().iterator();
      Map.Entry<String, MyTextField> me1 = null;
      while (it1.hasNext()) {
        me1 = it1.next();
        // setMyText is used for loaded text fields while blanking uses plain setText; the password
        // and text-area loops below use setText in both cases.
        if (this.baseform.puli == false)
          me1.getValue().setMyText(row.getString(me1.getKey()));
        else me1.getValue().setText("");
      }
      Iterator<Entry<String, MyPassField>> it2 = this.txp_vett.entrySet().iterator();
      Map.Entry<String, MyPassField> me2 = null;
      while (it2.hasNext()) {
        me2 = it2.next();
        if (this.baseform.puli == false)
          me2.getValue().setText(row.getString(me2.getKey()));
        else me2.getValue().setText("");
      }
      // Combo columns store the selected index as an integer, matching what scriviDB writes with
      // getSelectedIndex. A stored 2 selects the third item, so reordering an items array would
      // change the meaning of saved rows.
      Iterator<Entry<String, MyComboBox>> it5 = this.cmb_vett.entrySet().iterator();
      Map.Entry<String, MyComboBox> me5 = null;
      while (it5.hasNext()) {
        me5 = it5.next();
        if (this.baseform.puli == false)
          me5.getValue().setSelectedIndex(row.getInt(me5.getKey()));
        else me5.getValue().setSelectedIndex(0);
      }
      // Checkbox columns are read with getBoolean, matching the isSelected values scriviDB writes.
      Iterator<Entry<String, MyCheckBox>> it4 = this.chk_vett.entrySet().iterator();
      Map.Entry<String, MyCheckBox> me4 = null;
      while (it4.hasNext()) {
        me4 = it4.next();
        if (this.baseform.puli == false)
          me4.getValue().setSelected(row.getBoolean(me4.getKey()));
        else me4.getValue().setSelected(false);
      }
      Iterator<Entry<String, MyTextArea>> it6 = this.txa_vett.entrySet().iterator();
      Map.Entry<String, MyTextArea> me6 = null;
      while (it6.hasNext()) {
        me6 = it6.next();
        if (this.baseform.puli == false)
          me6.getValue().setText(row.getString(me6.getKey()));
        else me6.getValue().setText("");
      }
      // Description labels are not stored in the row; settaText(null) rebuilds all of them from
      // the codes just loaded, then settaStato applies the mode's enabled states.
      this.settaText(null);
      this.settaStato();
    }
    catch (Exception e) {
      // Enabled states are applied before the error is reported, so the form stays in a consistent
      // state even when loading failed halfway.
      this.settaStato();
      Globs.gest_errore(this.context, e, true, true);
    }
  }

  // controllo se i campi del record sono editabili
  @Override
  public Boolean checkChiavi() {
    // the one row's (hidden) key goes to the toolbar's check, which asks to insert it
    ArrayList<String> val_keys = new ArrayList<String>();
    // Whatever esegui decides, checkChiavi always returns true, so the outcome is carried by the
    // toolbar itself rather than by this return value.
    val_keys.add(this.txt_vett.get("aziconf_code").getText());
    this.baseform.getToolBar().esegui(this, this.conn, this.baseform.getToolBar().btntb_checknew, this.gest_table, val_keys);
    return true;
  }

  // controllo se i campi del record sono congrui
  @Override
  public Boolean checkDati() {
    @SuppressWarnings("unused")
    String msg = "Campo Obbligatorio";
    // License checks run only when LIC_CHECK is on. A missing license vector or a false package
    // flag unticks the box and shows a message, but the method does not return false, so
    // validation continues and scriviDB stores false for that option.
    if (this.chk_vett.get("aziconf_abiltitposs").isSelected() && Globs.LIC_CHECK) {
      if (Globs.GESLIC.getLicVett() == null || (Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_titposs") == false)) {
        Globs.mexbox(this.context, "Attenzione", "Modulo di licenza non disponibile per la gestione dei titoli in possesso!", JOptionPane.ERROR_MESSAGE);
        this.chk_vett.get("aziconf_abiltitposs").setSelected(false);
      }
    }
    // getInt yields an Integer that unboxes for this comparison. A maximum of 30 is refused and
    // focus moves to the field, while 25 passes.
    if (this.txt_vett.get("aziconf_codeproeditmax").getInt() > 25) {
      Globs.mexbox(this.context, "Attenzione", "La lunghezza massima del codice articolo non può superare i 25 caratteri.", JOptionPane.ERROR_MESSAGE);
      this.baseform.setFocus(this.txt_vett.get("aziconf_codeproeditmax"));
      return false;
    }
    // Compares the two Integers: minimum 10 with maximum 8 gives a positive result and is refused,
    // while equal values pass.
    if (this.txt_vett.get("aziconf_codeproeditmin").getInt().compareTo(this.txt_vett.get("aziconf_codeproeditmax").getInt()) > 0) {
      Globs.mexbox(this.context, "Attenzione", "La lunghezza minima del codice articolo non può essere maggiore a quella massima.",
          JOptionPane.ERROR_MESSAGE);
      this.baseform.setFocus(this.txt_vett.get("aziconf_codeproeditmin"));
      return false;
    }

    // Sums the lengths of prefix, suffix and starting progression number, which together must fit
    // in the maximum editable code length. Example: prefix AB (2), suffix X (1) and start 0001 (4)
    // give 7; a maximum of 6 is refused, a maximum of 8 passes.
    int lenpresuff = 0;
    lenpresuff += this.txt_vett.get("aziconf_codeproprefiss").getText().length();
    lenpresuff += this.txt_vett.get("aziconf_codeprosuffiss").getText().length();
    lenpresuff += this.txt_vett.get("aziconf_codeproprogmin").getText().length();
    // When the maximum equals Globs.DEF_INT this length check is skipped entirely, whatever the
    // sum.
    if ((this.txt_vett.get("aziconf_codeproeditmax").getInt().equals(Globs.DEF_INT) == false)
        && (lenpresuff > this.txt_vett.get("aziconf_codeproeditmax").getInt())) {
      Globs.mexbox(this.context, "Attenzione",
          "La somma dei caratteri compresi nei campi prefisso, suffisso e numero iniziale di progressione "
              + "non può essere maggiore a quella dei caratteri massimi editabili del codice articolo.",
          JOptionPane.ERROR_MESSAGE);
      this.baseform.setFocus(this.txt_vett.get("aziconf_codeproeditmax"));
      return false;
    }
    // Index 1 of the format combo is the one the messages call numeric. Only then must a non-empty
    // prefix and suffix pass Globs.checkStrNumber, and the prefix is checked first. Empty values
    // are accepted in every format.
    if (this.cmb_vett.get("aziconf_codeproformat").getSelectedIndex() == 1) {
      if (this.txt_vett.get("aziconf_codeproprefiss").getText().isEmpty() == false) {
        if (Globs.checkStrNumber(this.txt_vett.get("aziconf_codeproprefiss").getText()) == false) {
          Globs.mexbox(this.context, "Attenzione", "il prefisso del codice prodotto è incompatibile col formato numerico.", JOptionPane.ERROR_MESSAGE);
          this.baseform.setFocus(this.txt_vett.get("aziconf_codeproprefiss"));
          return false;
        }
      }
      if (this.txt_vett.get("aziconf_codeprosuffiss").getText().isEmpty() == false) {
        if (Globs.checkStrNumber(this.txt_vett.get("aziconf_codeprosuffiss").getText()) == false) {
          Globs.mexbox(this.context, "Attenzione", "il suffisso del codice prodotto è incompatibile col formato numerico.", JOptionPane.ERROR_MESSAGE);
          this.baseform.setFocus(this.txt_vett.get("aziconf_codeprosuffiss"));
          return false;
        }
      }
    }
    // Same rule as for the titles option: without the sizes-and-colours package the box is
    // unticked and the save goes on.
    if (this.chk_vett.get("aziconf_abiltagliecolori").isSelected() && Globs.LIC_CHECK) {
      if (Globs.GESLIC.getLicVett() == null || (Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_tagcol") == false)) {
        Globs.mexbox(this.context, "Attenzione", "Modulo di licenza non disponibile per la gestione delle taglie / colori!", JOptionPane.ERROR_MESSAGE);
        this.chk_vett.get("aziconf_abiltagliecolori").setSelected(false);
      }
    }
    // Same rule again for the promotions package.
    if (this.chk_vett.get("aziconf_abilpromozioni").isSelected() && Globs.LIC_CHECK) {
      if (Globs.GESLIC.getLicVett() == null || (Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_promozioni") == false)) {
        Globs.mexbox(this.context, "Attenzione", "Modulo di licenza non disponibile per la gestione delle promozioni!", JOptionPane.ERROR_MESSAGE);
        this.chk_vett.get("aziconf_abilpromozioni").setSelected(false);
      }
    }
    // Applies only when editing an existing row, after TBListener stored the starting values.
    // Changing the archive size limit or the deletion-day limit is refused unless the current
    // group's utigroup_type is 0, the value the messages tie to a supervisor. Leaving both
    // unchanged passes for any user.
    if (this.orig_aziconf != null) {
      if (!this.txt_vett.get("aziconf_arcdocsdimmax").getInt().equals(this.orig_aziconf.getInt("aziconf_arcdocsdimmax"))
          && !Globs.UTIGRP.getInt("utigroup_type").equals(0)) {
        Globs.mexbox(this.context, "Attenzione",
            "La dimensione massima dei documenti da archiviare può essere modificata solo da un utente Supervisore", JOptionPane.ERROR_MESSAGE);
        this.baseform.setFocus(this.txt_vett.get("aziconf_arcdocsdimmax"));
        return false;
      }
      if (!this.txt_vett.get("aziconf_arcdocsdaydel").getInt().equals(this.orig_aziconf.getInt("aziconf_arcdocsdaydel"))
          && !Globs.UTIGRP.getInt("utigroup_type").equals(0)) {
        Globs.mexbox(this.context, "Attenzione",
            "Il limite di giorni per la rimozione di un documento dall'archiviazione documentale può essere modificata solo da un utente Supervisore",
            JOptionPane.ERROR_MESSAGE);
        this.baseform.setFocus(this.txt_vett.get("aziconf_arcdocsdaydel"));
        return false;
      }
    }
    // Runs on every save, independent of the user: a set value above 15000 is refused, so 20000
    // fails while 15000 and 512 pass. A value equal to DEF_INT skips the bound.
    if (!this.txt_vett.get("aziconf_arcdocsdimmax").getInt().equals(Globs.DEF_INT)
        && (this.txt_vett.get("aziconf_arcdocsdimmax").getInt().compareTo(15000) > 0)) {
      Globs.mexbox(this.context, "Attenzione", "La dimensione massima dei documenti da archiviare non deve superare 15000 Kb", JOptionPane.ERROR_MESSAGE);
      this.baseform.setFocus(this.txt_vett.get("aziconf_arcdocsdimmax"));
      return false;
    }
    // Reached only when no check returned false; license options may have been unticked on the
    // way.
    return true;
  }

  // scrive i valori nel db
  @Override
  public Boolean scriviDB() {
    boolean ret = false;
    // DatabaseActions gathers column values in values and the key in where; it receives the
    // context, the connection, the table and the program name.
    DatabaseActions tab = new DatabaseActions(this.context, this.conn, "aziconf", this.progname);
    // Each column is filled from its widget: codes and single-line text are trimmed, numeric
    // fields go through getInt, combos are stored as selected index and checkboxes as booleans.
    // The key itself is taken untrimmed from the hidden field.
    tab.values.put("aziconf_code", this.txt_vett.get("aziconf_code").getText());
    tab.values.put("aziconf_typenumcli", this.cmb_vett.get("aziconf_typenumcli").getSelectedIndex());
    tab.values.put("aziconf_typenumfor", this.cmb_vett.get("aziconf_typenumfor").getSelectedIndex());
    tab.values.put("aziconf_startnumcli", this.txt_vett.get("aziconf_startnumcli").getInt());
    tab.values.put("aziconf_startnumfor", this.txt_vett.get("aziconf_startnumfor").getInt());
    tab.values.put("aziconf_nolistcli_perso", this.chk_vett.get("aziconf_nolistcli_perso").isSelected());
    tab.values.put("aziconf_nolistfor_perso", this.chk_vett.get("aziconf_nolistfor_perso").isSelected());
    tab.values.put("aziconf_cliforcheckdatift", this.chk_vett.get("aziconf_cliforcheckdatift").isSelected());
    tab.values.put("aziconf_causinc", this.txt_vett.get("aziconf_causinc").getText().trim());
    tab.values.put("aziconf_causpag", this.txt_vett.get("aziconf_causpag").getText().trim());
    tab.values.put("aziconf_causcomp", this.txt_vett.get("aziconf_causcomp").getText().trim());
    tab.values.put("aziconf_caustitposs", this.txt_vett.get("aziconf_caustitposs").getText().trim());
    tab.values.put("aziconf_causeco", this.txt_vett.get("aziconf_causeco").getText().trim());
    tab.values.put("aziconf_causpat", this.txt_vett.get("aziconf_causpat").getText().trim());
    tab.values.put("aziconf_causprof", this.txt_vett.get("aziconf_causprof").getText().trim());
    tab.values.put("aziconf_causperd", this.txt_vett.get("aziconf_causperd").getText().trim());
    tab.values.put("aziconf_causape", this.txt_vett.get("aziconf_causape").getText().trim());
    tab.values.put("aziconf_abiltitposs", this.chk_vett.get("aziconf_abiltitposs").isSelected());
    tab.values.put("aziconf_distriba", this.txt_vett.get("aziconf_distriba").getText().trim());
    tab.values.put("aziconf_distpag", this.txt_vett.get("aziconf_distpag").getText().trim());
    tab.values.put("aziconf_causcondistcli", this.txt_vett.get("aziconf_causcondistcli").getText().trim());
    tab.values.put("aziconf_causcondistfor", this.txt_vett.get("aziconf_causcondistfor").getText().trim());
    tab.values.put("aziconf_causinscli", this.txt_vett.get("aziconf_causinscli").getText().trim());
    tab.values.put("aziconf_causinsfor", this.txt_vett.get("aziconf_causinsfor").getText().trim());
    tab.values.put("aziconf_estcodiva", this.txt_vett.get("aziconf_estcodiva").getText().trim());
    tab.values.put("aziconf_estunimis", this.txt_vett.get("aziconf_estunimis").getText().trim());
    tab.values.put("aziconf_codeproformat", this.cmb_vett.get("aziconf_codeproformat").getSelectedIndex());
    tab.values.put("aziconf_codeproeditmin", this.txt_vett.get("aziconf_codeproeditmin").getInt());
    tab.values.put("aziconf_codeproeditmax", this.txt_vett.get("aziconf_codeproeditmax").getInt());
    tab.values.put("aziconf_codeproprefiss", this.txt_vett.get("aziconf_codeproprefiss").getText().trim());
    tab.values.put("aziconf_codeprosuffiss", this.txt_vett.get("aziconf_codeprosuffiss").getText().trim());
    tab.values.put("aziconf_codeproprogress", this.chk_vett.get("aziconf_codeproprogress").isSelected());
    tab.values.put("aziconf_codeproprogmin", this.txt_vett.get("aziconf_codeproprogmin").getText().trim());
    tab.values.put("aziconf_codeproprogmax", this.txt_vett.get("aziconf_codeproprogmax").getText().trim());
    tab.values.put("aziconf_riforncheckdigit", this.cmb_vett.get("aziconf_riforncheckdigit").getSelectedIndex());
    tab.values.put("aziconf_riforncheckexist", this.chk_vett.get("aziconf_riforncheckexist").isSelected());
    tab.values.put("aziconf_abiltagliecolori", this.chk_vett.get("aziconf_abiltagliecolori").isSelected());
    tab.values.put("aziconf_addtagdescprod", this.chk_vett.get("aziconf_addtagdescprod").isSelected());
    tab.values.put("aziconf_addcoldescprod", this.chk_vett.get("aziconf_addcoldescprod").isSelected());
    tab.values.put("aziconf_abilpromozioni", this.chk_vett.get("aziconf_abilpromozioni").isSelected());
    tab.values.put("aziconf_promocardprot", this.txt_vett.get("aziconf_promocardprot").getText().trim());
    tab.values.put("aziconf_arcdocsdimmax", this.txt_vett.get("aziconf_arcdocsdimmax").getInt());
    tab.values.put("aziconf_arcdocsdaydel", this.txt_vett.get("aziconf_arcdocsdaydel").getInt());
    tab.values.put("aziconf_arcdocsmaxfiles", this.txt_vett.get("aziconf_arcdocsmaxfiles").getInt());
    tab.values.put("aziconf_smsforn", this.cmb_vett.get("aziconf_smsforn").getSelectedIndex());
    tab.values.put("aziconf_smshost", this.txt_vett.get("aziconf_smshost").getText().trim());
    tab.values.put("aziconf_smsuser", this.txt_vett.get("aziconf_smsuser").getText().trim());
    // getPassword returns a char array that String.valueOf turns into text; unlike the other text
    // fields this value is not trimmed.
    tab.values.put("aziconf_smspass", String.valueOf(this.txp_vett.get("aziconf_smspass").getPassword()));
    tab.values.put("aziconf_smsalias", this.txt_vett.get("aziconf_smsalias").getText().trim());
    tab.values.put("aziconf_smsquality", this.cmb_vett.get("aziconf_smsquality").getSelectedIndex());
    tab.values.put("aziconf_openapi_user", this.txt_vett.get("aziconf_openapi_user").getText().trim());
    tab.values.put("aziconf_openapi_apikey", this.txt_vett.get("aziconf_openapi_apikey").getText().trim());
    tab.values.put("aziconf_mooxapi_email", this.txt_vett.get("aziconf_mooxapi_email").getText().trim());
    tab.values.put("aziconf_mooxapi_passw", this.txt_vett.get("aziconf_mooxapi_passw").getText().trim());
    // The free-text note is stored as typed, keeping leading and trailing whitespace.
    tab.values.put("aziconf_note", this.txa_vett.get("aziconf_note").getText());
    // The single key column identifies the configuration row; it comes from the hidden key field
    // that settacampi filled.
    tab.where.put("aziconf_code", this.txt_vett.get("aziconf_code").getText());
    // insert is called with DB_ALL; its boolean result decides whether the in-memory state below
    // is updated.
    ret = tab.insert(Globs.DB_ALL);
    // On success Globs.AZICONF is replaced by a copy of the values just written, so the global
    // configuration matches the saved row.
    if (ret) Globs.AZICONF = Globs.copy_hashmap(tab.values);
    // Clearing the snapshot forces the next edit to capture a fresh baseline through TBListener,
    // so supervisor checks compare against saved values.
    if (ret) this.orig_aziconf = null;
    // On failure Globs.AZICONF and orig_aziconf are left as they were, and false is returned to
    // the caller.
    return ret;
  }

  // Gestione Pulsanti (TOOLBAR)
  private class TBListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent event) {
      if (event.getSource() == ges2010.this.baseform.getToolBar().btntb_modifica_pers) {
        // The snapshot is cleared first, so a modify pressed during a new or duplicate flow leaves
        // it null and checkDati skips the supervisor comparisons.
        ges2010.this.orig_aziconf = null;
        if (!ges2010.this.baseform.getToolBar().check_nuovo && !ges2010.this.baseform.getToolBar().check_duplica) {
          // Stores the row currently selected, the same row settacampi loaded, as the values
          // checkDati compares against.
          ges2010.this.orig_aziconf = ges2010.this.gest_table.getModel().getRowAt(ges2010.this.gest_table.getTable().getSelectedRow());
        }
      }
      else if (event.getSource() == ges2010.this.baseform.getToolBar().btntb_progext) {
        // Opens, in dialog mode, the program tied to the focused field: ges2200 for the fields
        // whose buttons read Lista Causali Contabili, ges2270 for distriba, distpag and
        // promocardprot, and ges2600 for estcodiva. The focused component can match at most one
        // field, so branch order does not change the outcome.
        if (ges2010.this.getCompFocus() == ges2010.this.txt_vett.get("aziconf_causinc"))
          MyClassLoader.execPrg(ges2010.this.context, "ges2200", "", Gest_Lancio.VISMODE_DLG);
        else if (ges2010.this.getCompFocus() == ges2010.this.txt_vett.get("aziconf_causpag"))
          MyClassLoader.execPrg(ges2010.this.context, "ges2200", "", Gest_Lancio.VISMODE_DLG);
        else if (ges2010.this.getCompFocus() == ges2010.this.txt_vett.get("aziconf_causcomp"))
          MyClassLoader.execPrg(ges2010.this.context, "ges2200", "", Gest_Lancio.VISMODE_DLG);
        else if (ges2010.this.getCompFocus() == ges2010.this.txt_vett.get("aziconf_caustitposs"))
          MyClassLoader.execPrg(ges2010.this.context, "ges2200", "", Gest_Lancio.VISMODE_DLG);
        else if (ges2010.this.getCompFocus() == ges2010.this.txt_vett.get("aziconf_causeco"))
          MyClassLoader.execPrg(ges2010.this.context, "ges2200", "", Gest_Lancio.VISMODE_DLG);
        else if (ges2010.this.getCompFocus() == ges2010.this.txt_vett.get("aziconf_causpat"))
          MyClassLoader.execPrg(ges2010.this.context, "ges2200", "", Gest_Lancio.VISMODE_DLG);
        else if (ges2010.this.getCompFocus() == ges2010.this.txt_vett.get("aziconf_causprof"))
          MyClassLoader.execPrg(ges2010.this.context, "ges2200", "", Gest_Lancio.VISMODE_DLG);
        else if (ges2010.this.getCompFocus() == ges2010.this.txt_vett.get("aziconf_causperd"))
          MyClassLoader.execPrg(ges2010.this.context, "ges2200", "", Gest_Lancio.VISMODE_DLG);
        else if (ges2010.this.getCompFocus() == ges2010.this.txt_vett.get("aziconf_causape"))
          MyClassLoader.execPrg(ges2010.this.context, "ges2200", "", Gest_Lancio.VISMODE_DLG);
        else if (ges2010.this.getCompFocus() == ges2010.this.txt_vett.get("aziconf_distriba"))
          MyClassLoader.execPrg(ges2010.this.context, "ges2270", "", Gest_Lancio.VISMODE_DLG);
        else if (ges2010.this.getCompFocus() == ges2010.this.txt_vett.get("aziconf_distpag"))
          MyClassLoader.execPrg(ges2010.this.context, "ges2270", "", Gest_Lancio.VISMODE_DLG);
        else if (ges2010.this.getCompFocus() == ges2010.this.txt_vett.get("aziconf_causcondistcli"))
          MyClassLoader.execPrg(ges2010.this.context, "ges2200", "", Gest_Lancio.VISMODE_DLG);
        else if (ges2010.this.getCompFocus() == ges2010.this.txt_vett.get("aziconf_causcondistfor"))
          MyClassLoader.execPrg(ges2010.this.context, "ges2200", "", Gest_Lancio.VISMODE_DLG);
        else if (ges2010.this.getCompFocus() == ges2010.this.txt_vett.get("aziconf_causinscli"))
          MyClassLoader.execPrg(ges2010.this.context, "ges2200", "", Gest_Lancio.VISMODE_DLG);
        else if (ges2010.this.getCompFocus() == ges2010.this.txt_vett.get("aziconf_causinsfor"))
          MyClassLoader.execPrg(ges2010.this.context, "ges2200", "", Gest_Lancio.VISMODE_DLG);
        else if (ges2010.this.getCompFocus() == ges2010.this.txt_vett.get("aziconf_estcodiva"))
          MyClassLoader.execPrg(ges2010.this.context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
        else if (ges2010.this.getCompFocus() == ges2010.this.txt_vett.get("aziconf_promocardprot"))
          MyClassLoader.execPrg(ges2010.this.context, "ges2270", "", Gest_Lancio.VISMODE_DLG);
        // Focus is handed back to the component that had it; when no branch matched, nothing is
        // launched and only focus is restored.
        ges2010.this.getCompFocus().requestFocusInWindow();
      }
      else if (event.getSource() != ges2010.this.baseform.getToolBar().btntb_print &&
          event.getSource() != ges2010.this.baseform.getToolBar().btntb_findlist) {
        ArrayList<String> val_keys = null;
        ges2010.this.baseform.getToolBar().esegui(ges2010.this, ges2010.this.conn, (JButton) event.getSource(), ges2010.this.gest_table, null);
      }
    }
  }

  // setta gli eventi sugli oggetti
  @Override
  public void settaeventi() {
    // Registers the shared focus listener on the form's data fields, so focusLost on any of them
    // reaches settaText.
    this.baseform.setDatiFocus(this.focusListener);

    // btnrecord_obj binds each list button to its code field and description label, all taken
    // under the same key. The thirteen Causcon fields, the three Tabprot fields and the one Tabiva
    // field follow the grouping used in settaText.
    Causcon.btnrecord_obj(this.conn, this.gl.applic, this.btn_vett.get("aziconf_causinc"), this.txt_vett.get("aziconf_causinc"), null, null,
        this.lbl_vett.get("aziconf_causinc"));
    Causcon.btnrecord_obj(this.conn, this.gl.applic, this.btn_vett.get("aziconf_causpag"), this.txt_vett.get("aziconf_causpag"), null, null,
        this.lbl_vett.get("aziconf_causpag"));
    Causcon.btnrecord_obj(this.conn, this.gl.applic, this.btn_vett.get("aziconf_causcomp"), this.txt_vett.get("aziconf_causcomp"), null, null,
        this.lbl_vett.get("aziconf_causcomp"));
    Causcon.btnrecord_obj(this.conn, this.gl.applic, this.btn_vett.get("aziconf_caustitposs"), this.txt_vett.get("aziconf_caustitposs"), null,
        null, this.lbl_vett.get("aziconf_caustitposs"));
    Causcon.btnrecord_obj(this.conn, this.gl.applic, this.btn_vett.get("aziconf_causeco"), this.txt_vett.get("aziconf_causeco"), null, null,
        this.lbl_vett.get("aziconf_causeco"));
    Causcon.btnrecord_obj(this.conn, this.gl.applic, this.btn_vett.get("aziconf_causpat"), this.txt_vett.get("aziconf_causpat"), null, null,
        this.lbl_vett.get("aziconf_causpat"));
    Causcon.btnrecord_obj(this.conn, this.gl.applic, this.btn_vett.get("aziconf_causprof"), this.txt_vett.get("aziconf_causprof"), null, null,
        this.lbl_vett.get("aziconf_causprof"));
    Causcon.btnrecord_obj(this.conn, this.gl.applic, this.btn_vett.get("aziconf_causperd"), this.txt_vett.get("aziconf_causperd"), null, null,
        this.lbl_vett.get("aziconf_causperd"));
    Causcon.btnrecord_obj(this.conn, this.gl.applic, this.btn_vett.get("aziconf_causape"), this.txt_vett.get("aziconf_causape"), null, null,
        this.lbl_vett.get("aziconf_causape"));
    // Protocol fields use Tabprot for their lists, as in settaText.
    Tabprot.btnrecord_obj(this.conn, this.gl.applic, this.btn_vett.get("aziconf_distriba"), this.txt_vett.get("aziconf_distriba"), null, null,
        this.lbl_vett.get("aziconf_distriba"));
    Tabprot.btnrecord_obj(this.conn, this.gl.applic, this.btn_vett.get("aziconf_distpag"), this.txt_vett.get("aziconf_distpag"), null, null,
        this.lbl_vett.get("aziconf_distpag"));
    Causcon.btnrecord_obj(this.conn, this.gl.applic, this.btn_vett.get("aziconf_causcondistcli"), this.txt_vett.get("aziconf_causcondistcli"), null,
        null, this.lbl_vett.get("aziconf_causcondistcli"));
    Causcon.btnrecord_obj(this.conn, this.gl.applic, this.btn_vett.get("aziconf_causcondistfor"), this.txt_vett.get("aziconf_causcondistfor"), null,
        null, this.lbl_vett.get("aziconf_causcondistfor"));
    Causcon.btnrecord_obj(this.conn, this.gl.applic, this.btn_vett.get("aziconf_causinscli"), this.txt_vett.get("aziconf_causinscli"), null, null,
        this.lbl_vett.get("aziconf_causinscli"));
    Causcon.btnrecord_obj(this.conn, this.gl.applic, this.btn_vett.get("aziconf_causinsfor"), this.txt_vett.get("aziconf_causinsfor"), null, null,
        this.lbl_vett.get("aziconf_causinsfor"));
    // The IVA code field is the only one bound through Tabiva.
    Tabiva.btnrecord_obj(this.conn, this.gl.applic, this.btn_vett.get("aziconf_estcodiva"), this.txt_vett.get("aziconf_estcodiva"), null, null,
        this.lbl_vett.get("aziconf_estcodiva"));
    Tabprot.btnrecord_obj(this.conn, this.gl.applic, this.btn_vett.get("aziconf_promocardprot"), this.txt_vett.get("aziconf_promocardprot"), null,
        null, this.lbl_vett.get("aziconf_promocardprot"));
    // The starting client code is editable only when the progression type is index 0 and the
    // form's data flag is on; any other index disables it. Example: in edit mode with index 0
    // selected the field is enabled, and switching to index 1 disables it at once.
    this.cmb_vett.get("aziconf_typenumcli").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (ges2010.this.cmb_vett.get("aziconf_typenumcli").getSelectedIndex() == 0) {
          ges2010.this.txt_vett.get("aziconf_startnumcli").setEnabled(ges2010.this.baseform.stato_dati);
        }
        else ges2010.this.txt_vett.get("aziconf_startnumcli").setEnabled(false);
      }
    });
    // Same rule for suppliers: index 0 lets the starting supplier code follow the data flag, any
    // other index disables it.
    this.cmb_vett.get("aziconf_typenumfor").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (ges2010.this.cmb_vett.get("aziconf_typenumfor").getSelectedIndex() == 0) {
          ges2010.this.txt_vett.get("aziconf_startnumfor").setEnabled(ges2010.this.baseform.stato_dati);
        }
        else ges2010.this.txt_vett.get("aziconf_startnumfor").setEnabled(false);
      }
    });

    // gest_event ties each code field to its list button and to the toolbar's progext button. The
    // fields listed here are the same set TBListener handles for progext.
    Globs.gest_event(this.txt_vett.get("aziconf_causinc"), this.btn_vett.get("aziconf_causinc"), this.baseform.getToolBar().btntb_progext);
    Globs.gest_event(this.txt_vett.get("aziconf_causpag"), this.btn_vett.get("aziconf_causpag"), this.baseform.getToolBar().btntb_progext);
    Globs.gest_event(this.txt_vett.get("aziconf_causcomp"), this.btn_vett.get("aziconf_causcomp"), this.baseform.getToolBar().btntb_progext);
    Globs.gest_event(this.txt_vett.get("aziconf_caustitposs"), this.btn_vett.get("aziconf_caustitposs"), this.baseform.getToolBar().btntb_progext);
    Globs.gest_event(this.txt_vett.get("aziconf_causeco"), this.btn_vett.get("aziconf_causeco"), this.baseform.getToolBar().btntb_progext);
    Globs.gest_event(this.txt_vett.get("aziconf_causpat"), this.btn_vett.get("aziconf_causpat"), this.baseform.getToolBar().btntb_progext);
    Globs.gest_event(this.txt_vett.get("aziconf_causprof"), this.btn_vett.get("aziconf_causprof"), this.baseform.getToolBar().btntb_progext);
    Globs.gest_event(this.txt_vett.get("aziconf_causperd"), this.btn_vett.get("aziconf_causperd"), this.baseform.getToolBar().btntb_progext);
    Globs.gest_event(this.txt_vett.get("aziconf_causape"), this.btn_vett.get("aziconf_causape"), this.baseform.getToolBar().btntb_progext);
    Globs.gest_event(this.txt_vett.get("aziconf_distriba"), this.btn_vett.get("aziconf_distriba"), this.baseform.getToolBar().btntb_progext);
    Globs.gest_event(this.txt_vett.get("aziconf_distpag"), this.btn_vett.get("aziconf_distpag"), this.baseform.getToolBar().btntb_progext);
    Globs.gest_event(this.txt_vett.get("aziconf_causcondistcli"), this.btn_vett.get("aziconf_causcondistcli"),
        this.baseform.getToolBar().btntb_progext);
    Globs.gest_event(this.txt_vett.get("aziconf_causcondistfor"), this.btn_vett.get("aziconf_causcondistfor"),
        this.baseform.getToolBar().btntb_progext);
    Globs.gest_event(this.txt_vett.get("aziconf_causinscli"), this.btn_vett.get("aziconf_causinscli"), this.baseform.getToolBar().btntb_progext);
    Globs.gest_event(this.txt_vett.get("aziconf_causinsfor"), this.btn_vett.get("aziconf_causinsfor"), this.baseform.getToolBar().btntb_progext);
    Globs.gest_event(this.txt_vett.get("aziconf_estcodiva"), this.btn_vett.get("aziconf_estcodiva"), this.baseform.getToolBar().btntb_progext);
    Globs.gest_event(this.txt_vett.get("aziconf_promocardprot"), this.btn_vett.get("aziconf_promocardprot"),
        this.baseform.getToolBar().btntb_progext);
  }

  // classi per gestire gli eventi FOCUS
  class MyFocusListener implements FocusListener {
    @Override
    public void focusGained(FocusEvent arg0) {
    }

    @Override
    public void focusLost(FocusEvent arg0) {
      ges2010.this.settaText(arg0.getComponent());
    }
  }

  // nuovo datamodel x la tabella
  @Override
  public void initialize() {
    // Describes the record list: one column titled Codice, 300 wide, bound to aziconf_code, under
    // this program's name.
    ListParams lp = new ListParams(this.tablename);
    lp.PRG_NAME = this.progname;
    lp.LARGCOLS = new Integer[] { 300 };
    lp.NAME_COLS = new String[] { "Codice" };
    lp.DB_COLS = new String[] { this.tablename + "_code" };
    // The table is created first because Gest_Form receives it, and both use the same connection
    // and launcher.
    this.gest_table = new Gest_Table(this.context, this.conn, this.gl, lp, true);
    // Passing a new TBListener routes every toolbar click into the inner class above.
    this.baseform = new Gest_Form(this.context, this.conn, new TBListener(), this.gest_table, this.gl);
    // The key panel holds only the code field, and hiding it means the user never sees or types
    // the key. The field is still loaded by settacampi, read by checkChiavi and scriviDB, and its
    // enabled state follows stato_keys.
    MyPanel panel_keys1 = new MyPanel(this.baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 30), null);
    new MyLabel(panel_keys1, 1, 0, "Codice", null, null);
    this.txt_vett.put(this.tablename + "_code", new MyTextField(panel_keys1, 15, "W010", null));
    panel_keys1.setVisible(false);
    // PANNELLI DATI
    this.baseform.panel_corpo.add(Box.createVerticalStrut(20));
    // The tabbed pane fills the centre of panel_dati; the tab pages are created right after.
    this.baseform.tabbedpane = new MyTabbedPane(this.baseform.panel_dati, BorderLayout.CENTER, 1, false, false, false);
    // Tabs are created with indexes 0 to 5 and later fetched through panel_tabs.get with the same
    // numbers, so adding or reordering a tab requires changing both places.
    this.baseform.creapaneltabs(0, null, "Dati Soggetti");
    this.baseform.creapaneltabs(1, null, "Contabilità");
    this.baseform.creapaneltabs(2, null, "Portafoglio");
    this.baseform.creapaneltabs(3, null, "Magazzino");
    this.baseform.creapaneltabs(4, null, "Archivio Documentale");
    this.baseform.creapaneltabs(5, null, "Servizi Aggiuntivi");
    // ***** Dati Soggetti
    MyPanel panel_datisog = new MyPanel(this.baseform.panel_tabs.get(0), null, null);
    panel_datisog.setLayout(new BoxLayout(panel_datisog, BoxLayout.PAGE_AXIS));
    panel_datisog.add(Box.createVerticalStrut(20));
    MyPanel panel_codifsog = new MyPanel(panel_datisog, null, "Codifica Nuovi Soggetti");
    panel_codifsog.setLayout(new BoxLayout(panel_codifsog, BoxLayout.PAGE_AXIS));
    MyPanel panel_typenumcli = new MyPanel(panel_codifsog, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_typenumcli, 1, 25, "Progressione della Codifica Clienti", null, null);
    // Both progression combos share one item list; the selected index is saved as an integer, and
    // index 0 unlocks the starting code field beside it.
    this.cmb_vett.put("aziconf_typenumcli", new MyComboBox(panel_typenumcli, 30, GlobsBase.AZICONF_TYPENUMCLIFOR_ITEMS, false));
    new MyLabel(panel_typenumcli, 1, 15, "Codice di Partenza", 4, null);
    // Numeric starting code, read with getInt on save and enabled or disabled by the combo
    // listener in settaeventi.
    this.txt_vett.put("aziconf_startnumcli", new MyTextField(panel_typenumcli, 10, "N009", null));
    MyPanel panel_typenumfor = new MyPanel(panel_codifsog, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_typenumfor, 2, 25, "Progressione della Codifica Fornitori", null, null);
    this.cmb_vett.put("aziconf_typenumfor", new MyComboBox(panel_typenumfor, 30, GlobsBase.AZICONF_TYPENUMCLIFOR_ITEMS, false));
    new MyLabel(panel_typenumfor, 1, 15, "Codice di Partenza", 4, null);
    this.txt_vett.put("aziconf_startnumfor", new MyTextField(panel_typenumfor, 10, "N009", null));
    panel_datisog.add(Box.createRigidArea(new Dimension(0, 10)));
    MyPanel panel_listsog = new MyPanel(panel_datisog, null, "Liste Soggetti");
    panel_listsog.setLayout(new BoxLayout(panel_listsog, BoxLayout.PAGE_AXIS));
    MyPanel panel_nolistcli_perso = new MyPanel(panel_listsog, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    // Checkboxes are saved as booleans under their key and cleared when the form is blanked.
    this.chk_vett.put("aziconf_nolistcli_perso",
        new MyCheckBox(panel_nolistcli_perso, 1, 55, "Escludi i Clienti Inattivi dalle Liste dei Soggetti", false));
    MyPanel panel_nolistfor_perso = new MyPanel(panel_listsog, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    this.chk_vett.put("aziconf_nolistfor_perso",
        new MyCheckBox(panel_nolistfor_perso, 1, 55, "Escludi i Fornitori Inattivi dalle Liste dei Soggetti", false));
    panel_datisog.add(Box.createRigidArea(new Dimension(0, 10)));
    MyPanel panel_checkdatiftclifor = new MyPanel(panel_datisog, new FlowLayout(FlowLayout.LEFT, 5, 5), "Attivazione controllo campi obbligatori");
    this.chk_vett.put("aziconf_cliforcheckdatift",
        new MyCheckBox(panel_checkdatiftclifor, 1, 55, "Indirizzo - CAP - Comune - Nazione", false));
    // The large rigid area pushes the notes panel towards the bottom of the tab.
    panel_datisog.add(Box.createRigidArea(new Dimension(0, 200)));
    MyPanel panel_note = new MyPanel(panel_datisog, new FlowLayout(FlowLayout.CENTER, 5, 5), "Annotazioni");
    // The note is the only text area and lives in txa_vett; spell checking is switched on for it.
    this.txa_vett.put("aziconf_note", new MyTextArea(panel_note, 60, 4, 60, 4, ""));
    this.txa_vett.get("aziconf_note").setControlloOrtografico(true);
    // ***** Contabilita'
    MyPanel panel_daticont = new MyPanel(this.baseform.panel_tabs.get(1), null, null);
    panel_daticont.setLayout(new BoxLayout(panel_daticont, BoxLayout.PAGE_AXIS));
    panel_daticont.add(Box.createVerticalStrut(20));
    MyPanel panel_causincpag = new MyPanel(panel_daticont, null, "Causali di Incasso / Pagamento");
    panel_causincpag.setLayout(new BoxLayout(panel_causincpag, BoxLayout.PAGE_AXIS));
    // Each lookup row is built the same way: caption, code field, list button and a bordered
    // description label, all stored under one key. settaText fills the label and settaeventi wires
    // the button.
    MyPanel panel_causinc = new MyPanel(panel_causincpag, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_causinc, 1, 30, "Incasso Clienti", null, null);
    this.txt_vett.put("aziconf_causinc", new MyTextField(panel_causinc, 10, "W010", null));
    this.btn_vett.put("aziconf_causinc", new MyButton(panel_causinc, 0, 0, null, null, "Lista Causali Contabili", 0));
    this.lbl_vett.put("aziconf_causinc", new MyLabel(panel_causinc, 1, 50, "", null, Globs.LBL_BORD_1));
    MyPanel panel_causpag = new MyPanel(panel_causincpag, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_causpag, 1, 30, "Pagamento Fornitori", null, null);
    this.txt_vett.put("aziconf_causpag", new MyTextField(panel_causpag, 10, "W010", null));
    this.btn_vett.put("aziconf_causpag", new MyButton(panel_causpag, 0, 0, null, null, "Lista Causali Contabili", 0));
    this.lbl_vett.put("aziconf_causpag", new MyLabel(panel_causpag, 1, 50, "", null, Globs.LBL_BORD_1));
    MyPanel panel_causcomp = new MyPanel(panel_causincpag, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_causcomp, 1, 30, "Compensazione Partite Clienti/Fornitori", null, null);
    this.txt_vett.put("aziconf_causcomp", new MyTextField(panel_causcomp, 10, "W010", null));
    this.btn_vett.put("aziconf_causcomp", new MyButton(panel_causcomp, 0, 0, null, null, "Lista Causali Contabili", 0));
    this.lbl_vett.put("aziconf_causcomp", new MyLabel(panel_causcomp, 1, 50, "", null, Globs.LBL_BORD_1));
    MyPanel panel_caustitposs = new MyPanel(panel_causincpag, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_caustitposs, 1, 30, "Contabilizzazione Titoli in Possesso", null, null);
    this.txt_vett.put("aziconf_caustitposs", new MyTextField(panel_caustitposs, 10, "W010", null));
    this.btn_vett.put("aziconf_caustitposs", new MyButton(panel_caustitposs, 0, 0, null, null, "Lista Causali Contabili", 0));
    this.lbl_vett.put("aziconf_caustitposs", new MyLabel(panel_caustitposs, 1, 50, "", null, Globs.LBL_BORD_1));
    panel_daticont.add(Box.createRigidArea(new Dimension(0, 10)));
    MyPanel panel_causbil = new MyPanel(panel_daticont, null, "Causali di Chiusura e Apertura Bilancio");
    panel_causbil.setLayout(new BoxLayout(panel_causbil, BoxLayout.PAGE_AXIS));
    MyPanel panel_causeco = new MyPanel(panel_causbil, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_causeco, 1, 30, "Riepilogo Conti Economici", null, null);
    this.txt_vett.put("aziconf_causeco", new MyTextField(panel_causeco, 10, "W010", null));
    this.btn_vett.put("aziconf_causeco", new MyButton(panel_causeco, 0, 0, null, null, "Lista Causali Contabili", 0));
    this.lbl_vett.put("aziconf_causeco", new MyLabel(panel_causeco, 1, 50, "", null, Globs.LBL_BORD_1));
    MyPanel panel_causpat = new MyPanel(panel_causbil, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_causpat, 1, 30, "Riepilogo Conti Patrimoniali", null, null);
    this.txt_vett.put("aziconf_causpat", new MyTextField(panel_causpat, 10, "W010", null));
    this.btn_vett.put("aziconf_causpat", new MyButton(panel_causpat, 0, 0, null, null, "Lista Causali Contabili", 0));
    this.lbl_vett.put("aziconf_causpat", new MyLabel(panel_causpat, 1, 50, "", null, Globs.LBL_BORD_1));
    MyPanel panel_causprof = new MyPanel(panel_causbil, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_causprof, 1, 30, "Utile d'Esercizio", null, null);
    this.txt_vett.put("aziconf_causprof", new MyTextField(panel_causprof, 10, "W010", null));
    this.btn_vett.put("aziconf_causprof", new MyButton(panel_causprof, 0, 0, null, null, "Lista Causali Contabili", 0));
    this.lbl_vett.put("aziconf_causprof", new MyLabel(panel_causprof, 1, 50, "", null, Globs.LBL_BORD_1));
    MyPanel panel_causperd = new MyPanel(panel_causbil, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_causperd, 1, 30, "Perdita d'Esercizio", null, null);
    this.txt_vett.put("aziconf_causperd", new MyTextField(panel_causperd, 10, "W010", null));
    this.btn_vett.put("aziconf_causperd", new MyButton(panel_causperd, 0, 0, null, null, "Lista Causali Contabili", 0));
    this.lbl_vett.put("aziconf_causperd", new MyLabel(panel_causperd, 1, 50, "", null, Globs.LBL_BORD_1));
    MyPanel panel_causape = new MyPanel(panel_causbil, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_causape, 1, 30, "Apertura dei Conti", null, null);
    this.txt_vett.put("aziconf_causape", new MyTextField(panel_causape, 10, "W010", null));
    this.btn_vett.put("aziconf_causape", new MyButton(panel_causape, 0, 0, null, null, "Lista Causali Contabili", 0));
    this.lbl_vett.put("aziconf_causape", new MyLabel(panel_causape, 1, 50, "", null, Globs.LBL_BORD_1));
    panel_daticont.add(Box.createRigidArea(new Dimension(0, 10)));
    MyPanel panel_titposs = new MyPanel(panel_daticont, null, "Titoli in Possesso");
    panel_titposs.setLayout(new BoxLayout(panel_titposs, BoxLayout.PAGE_AXIS));
    MyPanel panel_titposs_1 = new MyPanel(panel_titposs, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_titposs_1, 1, 30, "Abilita la Gestione dei Titoli in Possesso", null, null);
    // This option is license-checked in checkDati and unticked when the titles package is missing.
    this.chk_vett.put("aziconf_abiltitposs", new MyCheckBox(panel_titposs_1, 1, 10, "", false));
    // ***** Portafoglio
    MyPanel panel_portaf = new MyPanel(this.baseform.panel_tabs.get(2), null, null);
    panel_portaf.setLayout(new BoxLayout(panel_portaf, BoxLayout.PAGE_AXIS));
    panel_portaf.add(Box.createVerticalStrut(20));
    MyPanel panel_disteff = new MyPanel(panel_portaf, null, "Codici Protocolli Distinte Effetti");
    panel_disteff.setLayout(new BoxLayout(panel_disteff, BoxLayout.PAGE_AXIS));
    MyPanel panel_distriba = new MyPanel(panel_disteff, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_distriba, 1, 30, "Distinta Effetti Attivi", null, null);
    // Protocol code fields; their lists and descriptions go through Tabprot.
    this.txt_vett.put("aziconf_distriba", new MyTextField(panel_distriba, 10, "W010", null));
    this.btn_vett.put("aziconf_distriba", new MyButton(panel_distriba, 0, 0, null, null, "Lista dei Protocolli", 0));
    this.lbl_vett.put("aziconf_distriba", new MyLabel(panel_distriba, 1, 50, "", null, Globs.LBL_BORD_1));
    MyPanel panel_distpag = new MyPanel(panel_disteff, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_distpag, 1, 30, "Distinta Effetti Passivi", null, null);
    this.txt_vett.put("aziconf_distpag", new MyTextField(panel_distpag, 10, "W010", null));
    this.btn_vett.put("aziconf_distpag", new MyButton(panel_distpag, 0, 0, null, null, "Lista dei Protocolli", 0));
    this.lbl_vett.put("aziconf_distpag", new MyLabel(panel_distpag, 1, 50, "", null, Globs.LBL_BORD_1));
    panel_portaf.add(Box.createRigidArea(new Dimension(0, 10)));
    MyPanel panel_causeff = new MyPanel(panel_portaf, null, "Causali Contabilizzazione Effetti");
    panel_causeff.setLayout(new BoxLayout(panel_causeff, BoxLayout.PAGE_AXIS));
    MyPanel panel_distcli = new MyPanel(panel_causeff, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_distcli, 1, 30, "Distinta Effetti Attivi", null, null);
    this.txt_vett.put("aziconf_causcondistcli", new MyTextField(panel_distcli, 10, "W010", null));
    this.btn_vett.put("aziconf_causcondistcli", new MyButton(panel_distcli, 0, 0, null, null, "Lista Causali Contabili", 0));
    this.lbl_vett.put("aziconf_causcondistcli", new MyLabel(panel_distcli, 1, 50, "", null, Globs.LBL_BORD_1));
    MyPanel panel_distfor = new MyPanel(panel_causeff, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_distfor, 1, 30, "Distinta Effetti Passivi", null, null);
    this.txt_vett.put("aziconf_causcondistfor", new MyTextField(panel_distfor, 10, "W010", null));
    this.btn_vett.put("aziconf_causcondistfor", new MyButton(panel_distfor, 0, 0, null, null, "Lista Causali Contabili", 0));
    this.lbl_vett.put("aziconf_causcondistfor", new MyLabel(panel_distfor, 1, 50, "", null, Globs.LBL_BORD_1));
    panel_portaf.add(Box.createRigidArea(new Dimension(0, 10)));
    MyPanel panel_causins = new MyPanel(panel_portaf, null, "Causali Rilevazione Insoluti");
    panel_causins.setLayout(new BoxLayout(panel_causins, BoxLayout.PAGE_AXIS));
    MyPanel panel_inscli = new MyPanel(panel_causins, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_inscli, 1, 30, "Insoluti Clienti", null, null);
    this.txt_vett.put("aziconf_causinscli", new MyTextField(panel_inscli, 10, "W010", null));
    this.btn_vett.put("aziconf_causinscli", new MyButton(panel_inscli, 0, 0, null, null, "Lista Causali Contabili", 0));
    this.lbl_vett.put("aziconf_causinscli", new MyLabel(panel_inscli, 1, 50, "", null, Globs.LBL_BORD_1));
    MyPanel panel_insfor = new MyPanel(panel_causins, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_insfor, 1, 30, "Insoluti Fornitori", null, null);
    this.txt_vett.put("aziconf_causinsfor", new MyTextField(panel_insfor, 10, "W010", null));
    this.btn_vett.put("aziconf_causinsfor", new MyButton(panel_insfor, 0, 0, null, null, "Lista Causali Contabili", 0));
    this.lbl_vett.put("aziconf_causinsfor", new MyLabel(panel_insfor, 1, 50, "", null, Globs.LBL_BORD_1));
    // ***** Magazzino
    MyPanel panel_magazz = new MyPanel(this.baseform.panel_tabs.get(3), null, null);
    panel_magazz.setLayout(new BoxLayout(panel_magazz, BoxLayout.PAGE_AXIS));
    panel_magazz.add(Box.createVerticalStrut(20));
    MyPanel panel_estemporanei = new MyPanel(panel_magazz, null, "Campi Predefiniti per Articoli Estemporanei");
    panel_estemporanei.setLayout(new BoxLayout(panel_estemporanei, BoxLayout.PAGE_AXIS));
    MyPanel panel_estcodiva = new MyPanel(panel_estemporanei, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_estcodiva, 1, 30, "Codice IVA", null, null);
    // IVA code for temporary articles; its description goes through Tabiva.
    this.txt_vett.put("aziconf_estcodiva", new MyTextField(panel_estcodiva, 10, "W010", null));
    this.btn_vett.put("aziconf_estcodiva", new MyButton(panel_estcodiva, 0, 0, null, null, "Lista dei Codici IVA", 0));
    this.lbl_vett.put("aziconf_estcodiva", new MyLabel(panel_estcodiva, 1, 50, "", null, Globs.LBL_BORD_1));
    MyPanel panel_estunimis = new MyPanel(panel_estemporanei, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_estunimis, 1, 30, "Unità di Misura", null, null);
    this.txt_vett.put("aziconf_estunimis", new MyTextField(panel_estunimis, 10, "W010", null));
    this.btn_vett.put("aziconf_estunimis", new MyButton(panel_estunimis, 0, 0, null, null, "Lista unità di misura", 0));
    this.lbl_vett.put("aziconf_estunimis", new MyLabel(panel_estunimis, 1, 50, "", null, Globs.LBL_BORD_1));
    panel_magazz.add(Box.createRigidArea(new Dimension(0, 10)));
    MyPanel panel_codiceprodotti = new MyPanel(panel_magazz, null, "Gestione Codifica dei Prodotti");
    panel_codiceprodotti.setLayout(new BoxLayout(panel_codiceprodotti, BoxLayout.PAGE_AXIS));
    MyPanel panel_codeproformat = new MyPanel(panel_codiceprodotti, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_codeproformat, 1, 30, "Formato Codice Prodotto", null, null);
    // The selected index is saved as an integer; index 1 is the format checkDati treats as numeric
    // for prefix and suffix.
    this.cmb_vett.put("aziconf_codeproformat", new MyComboBox(panel_codeproformat, 20, GlobsBase.AZICONF_CODEPROFORMAT_ITEMS));
    MyPanel panel_codeproeditmin = new MyPanel(panel_codiceprodotti, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_codeproeditmin, 1, 30, "Caratteri Minimi Editabili", null, null);
    // Minimum and maximum editable lengths; checkDati limits the maximum to 25 and requires the
    // minimum not to exceed it.
    this.txt_vett.put("aziconf_codeproeditmin", new MyTextField(panel_codeproeditmin, 5, "N002", null));
    MyPanel panel_codeproeditmax = new MyPanel(panel_codiceprodotti, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_codeproeditmax, 1, 30, "Caratteri Massimi Editabili", null, null);
    this.txt_vett.put("aziconf_codeproeditmax", new MyTextField(panel_codeproeditmax, 5, "N002", null));
    MyPanel panel_codeproprefiss = new MyPanel(panel_codiceprodotti, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_codeproprefiss, 1, 30, "Prefisso Codice Prodotto", null, null);
    // Prefix and suffix lengths count towards the sum checkDati compares with the maximum editable
    // length.
    this.txt_vett.put("aziconf_codeproprefiss", new MyTextField(panel_codeproprefiss, 20, "W020", null));
    MyPanel panel_codeprosuffiss = new MyPanel(panel_codiceprodotti, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_codeprosuffiss, 1, 30, "Suffisso Codice Prodotto", null, null);
    this.txt_vett.put("aziconf_codeprosuffiss", new MyTextField(panel_codeprosuffiss, 20, "W020", null));
    panel_codiceprodotti.add(Box.createRigidArea(new Dimension(0, 20)));
    MyPanel panel_codeproprogress = new MyPanel(panel_codiceprodotti, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_codeproprogress, 1, 30, "Progressione Codifica Prodotti", null, null);
    this.chk_vett.put("aziconf_codeproprogress", new MyCheckBox(panel_codeproprogress, 1, 5, "", false));
    MyPanel panel_codeproprogmin = new MyPanel(panel_codiceprodotti, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_codeproprogmin, 1, 30, "Numero Iniziale di Progressione", null, null);
    // The starting progression number also counts in that sum; the final number is stored without
    // any check.
    this.txt_vett.put("aziconf_codeproprogmin", new MyTextField(panel_codeproprogmin, 20, "W025", null));
    MyPanel panel_codeproprogmax = new MyPanel(panel_codiceprodotti, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_codeproprogmax, 1, 30, "Numero Finale di Progressione", null, null);
    this.txt_vett.put("aziconf_codeproprogmax", new MyTextField(panel_codeproprogmax, 20, "W025", null));
    panel_magazz.add(Box.createRigidArea(new Dimension(0, 10)));
    MyPanel panel_riferfornit = new MyPanel(panel_magazz, null, "Controllo Codice Riferimento Fornitore del Prodotto");
    panel_riferfornit.setLayout(new BoxLayout(panel_riferfornit, BoxLayout.PAGE_AXIS));
    MyPanel panel_riforncheckdigit = new MyPanel(panel_riferfornit, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_riforncheckdigit, 1, 30, "Verifica del Check Digit", null, null);
    // The check-digit choice is saved as its selected index.
    this.cmb_vett.put("aziconf_riforncheckdigit", new MyComboBox(panel_riforncheckdigit, 20, GlobsBase.AZICONF_RIFORNCHECKDIGIT_ITEMS));
    MyPanel panel_riforncheckexist = new MyPanel(panel_riferfornit, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_riforncheckexist, 1, 30, "Disabilita Controllo Associazione Multipla", null, null);
    this.chk_vett.put("aziconf_riforncheckexist", new MyCheckBox(panel_riforncheckexist, 1, 10, "", false));
    MyPanel panel_tagliecolori = new MyPanel(panel_magazz, null, "Taglie e Colori");
    panel_tagliecolori.setLayout(new BoxLayout(panel_tagliecolori, BoxLayout.PAGE_AXIS));
    MyPanel panel_abiltagliecolori = new MyPanel(panel_tagliecolori, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_abiltagliecolori, 1, 30, "Abilita la Gestione delle Taglie e Colori", null, null);
    // License-checked in checkDati and unticked when the sizes-and-colours package is missing.
    this.chk_vett.put("aziconf_abiltagliecolori", new MyCheckBox(panel_abiltagliecolori, 1, 10, "", false));
    MyPanel panel_addtagdescprod = new MyPanel(panel_tagliecolori, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_addtagdescprod, 1, 30, "Accoda la Taglia alla Descrizione del Prodotto", null, null);
    this.chk_vett.put("aziconf_addtagdescprod", new MyCheckBox(panel_addtagdescprod, 1, 5, "", false));
    // Both append options sit in the same row panel, panel_addtagdescprod, one beside the other.
    new MyLabel(panel_addtagdescprod, 1, 30, "Accoda il Colore alla Descrizione del Prodotto", null, null);
    this.chk_vett.put("aziconf_addcoldescprod", new MyCheckBox(panel_addtagdescprod, 1, 5, "", false));
    MyPanel pnl_promo = new MyPanel(panel_magazz, null, "Gestione Promozioni");
    pnl_promo.setLayout(new BoxLayout(pnl_promo, BoxLayout.PAGE_AXIS));
    MyPanel pnl_abilpromo = new MyPanel(pnl_promo, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(pnl_abilpromo, 1, 30, "Abilita la Gestione delle Promozioni di Vendita", null, null);
    // License-checked in checkDati and unticked when the promotions package is missing.
    this.chk_vett.put("aziconf_abilpromozioni", new MyCheckBox(pnl_abilpromo, 1, 10, "", false));
    MyPanel pnl_promocardprot = new MyPanel(pnl_promo, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(pnl_promocardprot, 1, 30, "Protocollo Carte Fedeltà", null, null);
    this.txt_vett.put("aziconf_promocardprot", new MyTextField(pnl_promocardprot, 10, "W010", null));
    this.btn_vett.put("aziconf_promocardprot", new MyButton(pnl_promocardprot, 0, 0, null, null, "Lista dei Protocolli", 0));
    this.lbl_vett.put("aziconf_promocardprot", new MyLabel(pnl_promocardprot, 1, 35, "", null, Globs.LBL_BORD_1));
    // ***** Archiviazione Documentale
    MyPanel panel_datiarc = new MyPanel(this.baseform.panel_tabs.get(4), null, null);
    panel_datiarc.setLayout(new BoxLayout(panel_datiarc, BoxLayout.PAGE_AXIS));
    panel_datiarc.add(Box.createVerticalStrut(60));
    MyPanel panel_arcdocs = new MyPanel(panel_datiarc, null, "Archiviazione Documentale");
    panel_arcdocs.setLayout(new BoxLayout(panel_arcdocs, BoxLayout.PAGE_AXIS));
    MyPanel panel_arcdocsdimmax = new MyPanel(panel_arcdocs, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
    new MyLabel(panel_arcdocsdimmax, 1, 40, "Dimensione Massima di un Documento da Archiviare (KB)", null, null);
    // Size limit in KB. checkDati refuses values above 15000 and lets only group type 0 change it
    // while editing an existing row; the tooltip text repeats that rule for users.
    this.txt_vett.put("aziconf_arcdocsdimmax", new MyTextField(panel_arcdocsdimmax, 10, "N005",
        "Questo campo serve per impostare la grandezza massima di un file da salvare nell'archivio documentale. "
            + "Si consiglia di impostare un valore basso (512 kb) per evitare di far crescere l'archivio. "
            + "Il dato può essere modificato solo da un utente Supervisore."));
    MyPanel panel_arcdocsdaydel = new MyPanel(panel_arcdocs, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
    new MyLabel(panel_arcdocsdaydel, 1, 40, "Limite di Giorni per Rimuovere un Documento dall'Archivio", null, null);
    // Day limit for deletions; like the size limit, only group type 0 may change it while editing
    // an existing row.
    this.txt_vett.put("aziconf_arcdocsdaydel", new MyTextField(panel_arcdocsdaydel, 10, "N004",
        "Questo campo serve per stabilire un limite di giorni entro i quali un documento può essere eliminato dall'archivio documentale. "
            + "Superati questi giorni non è più possibile eliminare il documento. "
            + "Il dato può essere modificato solo da un utente Supervisore."));
    MyPanel panel_arcdocsmaxfiles = new MyPanel(panel_arcdocs, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
    new MyLabel(panel_arcdocsmaxfiles, 1, 40, "Limite Massimo di Files da Importare Massivamente", null, null);
    // Limit on mass-imported files; it is saved with getInt and checkDati applies no bound to it.
    this.txt_vett.put("aziconf_arcdocsmaxfiles", new MyTextField(panel_arcdocsmaxfiles, 10, "N002",
        "Questo campo serve per stabilire il limite massimo di files che possono essere importati massivamente da una sorgente esterna."));
    // ***** Servizi Aggiuntivi
    MyPanel panel_datisms = new MyPanel(this.baseform.panel_tabs.get(5), null, null);
    panel_datisms.setLayout(new BoxLayout(panel_datisms, BoxLayout.PAGE_AXIS));
    panel_datisms.add(Box.createVerticalStrut(60));
    MyPanel panel_paramsms = new MyPanel(panel_datisms, null, "Parametri Invio SMS");
    panel_paramsms.setLayout(new BoxLayout(panel_paramsms, BoxLayout.PAGE_AXIS));
    MyPanel panel_smsforn = new MyPanel(panel_paramsms, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_smsforn, 1, 15, "Fornitore Servizio", null, null);
    // The provider choice is saved as its selected index.
    this.cmb_vett.put("aziconf_smsforn", new MyComboBox(panel_smsforn, 20, GlobsBase.AZICONF_SMSFORN_ITEMS));
    MyPanel panel_smshost = new MyPanel(panel_paramsms, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_smshost, 1, 15, "Host Servizio", null, null);
    this.txt_vett.put("aziconf_smshost", new MyTextField(panel_smshost, 50, "W128", null));
    MyPanel panel_smsalias = new MyPanel(panel_paramsms, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_smsalias, 1, 15, "Numero Mittente", null, null);
    this.txt_vett.put("aziconf_smsalias", new MyTextField(panel_smsalias, 20, "W013",
        "Intestazione Mittente SMS: Bisogna eseguire la registrazione Alias nel pannello relativo al proprio account."));
    new MyLabel(panel_smsalias, 1, 25, "(in alternativa inserire l'ALIAS)", null, null);
    MyPanel panel_smsuser = new MyPanel(panel_paramsms, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_smsuser, 1, 15, "Utente", null, null);
    this.txt_vett.put("aziconf_smsuser", new MyTextField(panel_smsuser, 35, "W060", null));
    MyPanel panel_smspass = new MyPanel(panel_paramsms, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_smspass, 1, 15, "Password", null, null);
    // Kept in txp_vett, so settacampi, settaStato and scriviDB handle it apart from the text
    // fields; scriviDB reads it through getPassword.
    this.txp_vett.put("aziconf_smspass", new MyPassField(panel_smspass, 35, null));
    MyPanel panel_smsquality = new MyPanel(panel_paramsms, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_smsquality, 1, 15, "Qualità Sms", null, null);
    // Quality items come from SmsAPI.QUALITY_ITEMS, and the selected index is what gets stored.
    this.cmb_vett.put("aziconf_smsquality", new MyComboBox(panel_smsquality, 20, SmsAPI.QUALITY_ITEMS));
    panel_datisms.add(Box.createVerticalStrut(25));
    MyPanel panel_openapi = new MyPanel(panel_datisms, null, "Parametri OpenAPI");
    panel_openapi.setLayout(new BoxLayout(panel_openapi, BoxLayout.PAGE_AXIS));
    MyPanel panel_openapiuser = new MyPanel(panel_openapi, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_openapiuser, 1, 15, "Utente", null, null);
    // Plain text fields in txt_vett, saved trimmed like the other single-line values.
    this.txt_vett.put("aziconf_openapi_user", new MyTextField(panel_openapiuser, 35, "W128", null));
    MyPanel panel_openapikey = new MyPanel(panel_openapi, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_openapikey, 1, 15, "API Key", null, null);
    this.txt_vett.put("aziconf_openapi_apikey", new MyTextField(panel_openapikey, 35, "W128", null));
    panel_datisms.add(Box.createVerticalStrut(25));
    MyPanel panel_mooxapi = new MyPanel(panel_datisms, null, "Parametri API Dispositivi GPS");
    panel_mooxapi.setLayout(new BoxLayout(panel_mooxapi, BoxLayout.PAGE_AXIS));
    MyPanel panel_mooxapiemail = new MyPanel(panel_mooxapi, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_mooxapiemail, 1, 15, "Email", null, null);
    this.txt_vett.put("aziconf_mooxapi_email", new MyTextField(panel_mooxapiemail, 35, "W128", null));
    MyPanel panel_mooxapipassw = new MyPanel(panel_mooxapi, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_mooxapipassw, 1, 15, "Password", null, null);
    this.txt_vett.put("aziconf_mooxapi_passw", new MyTextField(panel_mooxapipassw, 35, "W128", null));
    // setta focus
    this.baseform.setFirstKeyFocus(this.txt_vett.get(this.tablename + "_code"));
  }

  // controllo e arresto dal programma
  @Override
  public void finalize() {
    // Acts only while the exit button is enabled; otherwise the call leaves the window, the
    // connection and the form untouched.
    if (this.baseform.getToolBar().btntb_exit.isEnabled()) {
      // The class is compared exactly, so only a plain JDialog host is disposed. Any other host,
      // including a JDialog subclass, is treated as a tab and removed from Main.tabprog.
      if (this.context.getTopLevelAncestor().getClass() == JDialog.class) {
        ((JDialog) this.context.getTopLevelAncestor()).dispose();
      }
      else {
        Main.tabprog.remove(this.context);
      }
      System.out.println("Uscita " + this.gl.applic);
      // The connection is released only after the window or tab has been removed, and false is
      // passed to disconnetti.
      Globs.DB.disconnetti(this.conn, false);
      if (this.baseform != null) this.baseform.finalize();
    }
  }
}
