/*
 * Selects promocard records by ranges of code, name, locality, province and nation, plus the WHERE
 * text from ricavanz and gl.fixkeys. It shows up to 500 matches in a selectable list. The chosen
 * records become a layout-driven print, CSV or HTML export, or one document per record sent by
 * email or WhatsApp. The constructor builds the form, wires events, loads the default layout and
 * fills the list. setta_filtri rebuilds the shared WHERE field, and the list loader, the lookup
 * popups and stampa each call it before reading WHERE. Database work runs in SwingWorker tasks
 * that share one progress bar and its cancel button.
 */
package program.promozioni;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Coordi;
import program.db.aziendali.Promocard;
import program.db.generali.Paesi;
import program.db.generali.Parapps;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.Lis_Toolbar;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Popup_Filter;
import program.globs.RicAvanz;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.utility.sendemail.Popup_Mail;
import program.utility.sendemail.SendEmail;
import program.utility.whatsapp.WhatsAppDialog;
import program.utility.whatsapp.WhatsAppSend;
import program.vari.Main;

/**
 * Screen program built on Application. The component maps txt_vett, btn_vett, cmb_vett, chk_vett,
 * lbl_vett and pnl_vett come from the base class and are keyed by the strings used throughout. A
 * key renamed in initialize must also be renamed in setta_filtri, settaText, settaeventi and
 * setta_dati.
 */
public class prm5500 extends Application {

  private static final long serialVersionUID = 1L;
  /**
   * Program name handed to Lis_Form and to the toolbar's esegui, and used as PRG_NAME of the
   * selection list.
   */
  private String progname = "prm5500";
  
  /**
   * Company database connection opened in the constructor, used by every query here and released
   * in finalize.
   */
  public Connection conn = null;
  private MyFocusListener focusListener = new MyFocusListener();
  /**
   * Filter clause rebuilt by setta_filtri. Every clause this class adds starts with a space, so
   * the text is appended straight after the table name in the list query. The print task may
   * replace it with a clause on the selected card codes.
   */
  private String WHERE = "";
  /**
   * WHERE as of the last list load that was not forced. init(false) reloads only when the current
   * WHERE differs from it, ignoring case.
   */
  private String OLD_WHERE = "";

  /**
   * Description labels beside the range fields, filled by settaText through Promocard and Paesi
   * lookups. The two card-code labels also supply the CODE1_INIZ_DES and CODE1_FINE_DES layout
   * values in setta_dati.
   */
  private MyLabel lbl_card_code_iniz_des = null;
  private MyLabel lbl_card_code_fine_des = null;
  private MyLabel lbl_ragprv_iniz_des = null;
  private MyLabel lbl_ragprv_fine_des = null;
  private MyLabel lbl_ragnaz_iniz_des = null;
  private MyLabel lbl_ragnaz_fine_des = null;
  
  /**
   * Selection list on the second tab; its rows come from table_model.VETT.
   */
  private MyTableInput table = null;
  private MyTableModel table_model = null;
  /**
   * Column model created by MyTableModel's constructor and used by getColIndexView to map model
   * columns to view positions.
   */
  private MyTableInputColumns table_model_col = null;
  /**
   * Opens the single selected card in prm0100; a double-click on a row triggers it too.
   */
  private MyButton btn_tablesel_lis = null;
  /**
   * Text searched in the list. Enter runs btn_tablesel_find instead of moving focus.
   */
  private MyTextField txt_tablesel_find = null;
  private MyButton btn_tablesel_find = null;
  /**
   * Shows how many rows the last list load put in VETT.
   */
  private MyLabel lbl_countlista = null;

  // dichiarazioni
  private RicAvanz ricavanz = null;
  /**
   * Labels of the printorder combo. The index order must match getOrderByCol: 1 maps to
   * promocard_code, 2 to promocard_denominazione and 3 to promocard_citres.
   */
  private String[] ORDERBY_ITEMS = {
      "Nessun Ordinamento",
      "Codice Carta",
      "Denominazione",
      "Localit\u00E0"
  };
  
  /**
   * Form wrapper holding the tabs, toolbar and progress bar; finalize sets it to null, after which
   * settacampi returns at once.
   */
  public Lis_Form baseform = null;
  public Lis_Toolbar toolbar = null;
  private Gest_Color cf = null;
  /**
   * Launch settings: applic, titolo, parapps and fixkeys, plus the key data applied in settaPredef
   * and settaStato.
   */
  public Gest_Lancio gl = null;

  /**
   * Print/export session created anew by each stampa call and shared with its worker, which fills
   * rs_dati and the layout value maps.
   */
  private Print_Export export = null;

  // seleziona o deseleziona tutte le righe della lista
  public void setAllDocs(boolean state) {
    
    // Ticks or clears allselect even when called from code, then disables the table while all rows
    // are selected. While the table is disabled, mouseClicked ignores clicks, so the full
    // selection that stampa reads cannot be narrowed by a click.
    chk_vett.get("allselect").setSelected(state);
    table.setEnabled((chk_vett.get("allselect").isSelected() ? false : true));
    // An empty list keeps the checkbox state but has no interval to select;
    // setRowSelectionInterval(0, -1) would be out of range.
    if (table.getRowCount() <= 0) {
      return;
    }
    if (chk_vett.get("allselect").isSelected()) {
      table.setRowSelectionInterval(0, table.getRowCount() - 1);
    }
    else {
      table.clearSelection();
    }
  }

  // ===============================================================
  public prm5500(Gest_Lancio gl, String args) {
    // Opens the connection first. On failure it shows an error and returns before any component
    // exists, so the object is left without a form.
    conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
    if (conn == null) {
      Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
      return;
    }
    this.gl = gl;
    this.gc = new Gest_Color(gl.applic);

    // The order matters. initialize creates the components that gc.setComponents, settaeventi and
    // settacampi use, and the list is loaded last, once filters and defaults are set.
    initialize();
    gc.setComponents(this);

    settaeventi();
    settacampi(Globs.MODE_NOPRINT, true);
    settaPredef();
    
    // Forced load, because with no filters set setta_filtri leaves WHERE empty, equal to the
    // initial OLD_WHERE, and init(false) would skip the load.
    table_model.init(true);
  }

  @Override
  public void settaPredef() {
    
    // Applies gl's key data to all component maps before the layout is read.
    gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
    
    String maxdate = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
    String mindate = "01/01/" + Globs.AZIENDA.getString("azienda_annogest");
    maxdate = "31/12/" + Globs.AZIENDA.getString("azienda_annogest");

    ResultSet coordi = null;
    try {

      // A layout code saved in parapps_layout is used first; otherwise the program's predefined
      // layout is read. The first row found fills the toolbar's code, program and description.
      if (gl.parapps != null && !gl.parapps.getString("parapps_layout").isEmpty()) {
        coordi = Coordi.findtestata(conn, gl.parapps.getString("parapps_layout"), gl.applic);
      }
      else {
        coordi = Coordi.findpredef(conn, gl.applic);
      }
      // The null check and first() together skip the copy when no layout row exists.
      if (coordi != null && coordi.first()) {
        baseform.getToolBar().coordi_code = coordi.getString("coordi_code");
        baseform.getToolBar().coordi_progr = coordi.getString("coordi_progr");
        baseform.getToolBar().coordi_desc = coordi.getString("coordi_descript");
      }

      // Runs even when no layout row was found, so the label then shows whatever code and
      // description the toolbar already held.
      baseform.getToolBar().lbltb_layout.setText("<html>" + baseform.getToolBar().coordi_code + " - " + baseform.getToolBar().coordi_desc + "</html>");
    }
    catch (SQLException ex) {
      Globs.gest_errore(context, ex, true, false);
    }
    finally {
      // The result set is closed on every path, including after an SQLException in the lookup.
      try {
        if (coordi != null)
          coordi.close();
      }
      catch (SQLException ex) {
        ex.printStackTrace();
      }
    }
    // Clears the ricavanz filter so a reset does not keep its WHERE text.
    if (ricavanz != null) {
      ricavanz.clearWhere();
    }
  }

  public String getOrderByCol() {
    // Maps the printorder index to a promocard column. 0 gives an empty string, which stampa
    // treats as no ordering unless WHERE filters on promocard_denominazione. Any index above 3
    // also returns an empty string.
    String col = "";
    if (cmb_vett.get("printorder").getSelectedIndex() == 0)
      col = "";
    else if (cmb_vett.get("printorder").getSelectedIndex() == 1)
      col = "promocard_code";
    else if (cmb_vett.get("printorder").getSelectedIndex() == 2)
      col = "promocard_denominazione";
    else if (cmb_vett.get("printorder").getSelectedIndex() == 3)
      col = "promocard_citres";
    return col;
  }

  // ================================================================
  // gestione stato dei campi
  // ================================================================
  @Override
  public void settaStato() {
    
    // All text fields, buttons and combos follow baseform.stato_dati together; checkboxes are not
    // touched here.
    for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
      entry.getValue().setEnabled(baseform.stato_dati);
    }
    for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
      entry.getValue().setEnabled(baseform.stato_dati);
    }
    for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
      entry.getValue().setEnabled(baseform.stato_dati);
    }

    // Applied after the loops, so whatever gl's key data sets for a component is what remains.
    gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
  }

  // ================================================================
  // impostazioni varie sui campi
  // ================================================================
  @Override
  public void settaText(Component comp) {
    
    // visualizza descrizioni
    if (comp == null || comp.equals(txt_vett.get("card_code_iniz")) && txt_vett.get("card_code_iniz").isTextChanged()) {
      // Each test reads as comp == null || (comp is the field && its text changed), because &&
      // binds tighter than ||. A null comp refreshes all six labels, as settacampi does, while a
      // focus loss refreshes only an edited field. The locality fields have no description label
      // and no branch here.
      Promocard.findrecord_obj(conn, txt_vett.get("card_code_iniz"), lbl_card_code_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null || comp.equals(txt_vett.get("card_code_fine")) && txt_vett.get("card_code_fine").isTextChanged()) {
      Promocard.findrecord_obj(conn, txt_vett.get("card_code_fine"), lbl_card_code_fine_des, Globs.STR_CAMPOFINE);
    }
    if (comp == null || comp.equals(txt_vett.get("ragprv_iniz")) && txt_vett.get("ragprv_iniz").isTextChanged()) {
      // Province lookups pass the field in the fourth slot with value 2, and nation lookups pass
      // it in the second slot with 0. The list buttons in settaeventi pass the same values to
      // Paesi.lista.
      Paesi.findrecord_obj(conn, 2, null, null, txt_vett.get("ragprv_iniz"), null, lbl_ragprv_iniz_des, null);
    }
    if (comp == null || comp.equals(txt_vett.get("ragprv_fine")) && txt_vett.get("ragprv_fine").isTextChanged()) {
      Paesi.findrecord_obj(conn, 2, null, null, txt_vett.get("ragprv_fine"), null, lbl_ragprv_fine_des, null);
    }
    if (comp == null || comp.equals(txt_vett.get("ragnaz_iniz")) && txt_vett.get("ragnaz_iniz").isTextChanged()) {
      Paesi.findrecord_obj(conn, 0, txt_vett.get("ragnaz_iniz"), null, null, null, lbl_ragnaz_iniz_des, null);
    }
    if (comp == null || comp.equals(txt_vett.get("ragnaz_fine")) && txt_vett.get("ragnaz_fine").isTextChanged()) {
      Paesi.findrecord_obj(conn, 0, txt_vett.get("ragnaz_fine"), null, null, null, lbl_ragnaz_fine_des, null);
    }
  }

  @Override
  public void settacampi(int openmode, boolean settaval) {
    // Returns when there is no form, as after finalize.
    if (baseform == null) {
      return;
    }
    // setta valori in visualizzazione
    boolean ret = baseform.setOpenMode(openmode, settaval);
    // Both branches set the enable state; only a true result from setOpenMode also refreshes every
    // description label through settaText(null).
    if (!ret) {
      settaStato();
    }
    else {
      settaStato();
      // desclabel
      settaText(null);
    }
  }

  // controlla chiavi
  @Override
  public Boolean checkChiavi() {
    
    // No key checks apply to this screen, so the check always passes.
    return true;
  }

  // controlla dati
  @Override
  public Boolean checkDati() {
    
    // The range test runs only when neither card code reads as 0. For example, 20 to 10 is
    // rejected with focus back on the start field, while 20 to 0 passes unchecked.
    if (((txt_vett.get("card_code_iniz").getInt().equals(0)) || (txt_vett.get("card_code_fine").getInt().equals(0)) ? true : false) == false) {
      if (txt_vett.get("card_code_iniz").getInt().compareTo(txt_vett.get("card_code_fine").getInt()) > 0) {
        Globs.mexbox(context, "Attenzione", "Il codice carta iniziale non pu\u00F2 essere maggiore di quello finale!", JOptionPane.WARNING_MESSAGE);
        baseform.setFocus(txt_vett.get("card_code_iniz"));
        return false;
      }
    }

    return true;
  }

  // ritorna il filtro settato sui campi
  // sel_filters: seleziona #SOLO# i filtri selezionati
  public String setta_filtri(ArrayList<String> sel_filters) {
    
    // Builds two results at once. The shared WHERE collects every visible, non-empty field, while
    // the return string collects only the clauses whose field keys are in sel_filters. The return
    // keeps the raw @AND markers for the caller's ListParams, and only WHERE is converted at the
    // end. A null sel_filters returns an empty string.
    String tmp_where = "";
    String ret_filters = "";
    String popfilter = null;
    // WHERE is reset on every call, so it never carries clauses from an earlier call.
    WHERE = "";
    // filtri su codice carta iniziale
    if (txt_vett.get("card_code_iniz").isVisible() && txt_vett.get("card_code_iniz").getText().isEmpty() == false) {
      // Single quotes are doubled for the SQL literal, so O'1 becomes 'O''1'. A start code 10
      // gives " @AND promocard_code >= '10'", which ends as " WHERE promocard_code >= '10'" when
      // it is the first clause.
      tmp_where = " @AND promocard_code >= '" + txt_vett.get("card_code_iniz").getText().replace("'", "''") + "'";
      // Code-range clauses enter WHERE only while both name fields are empty. With a name range
      // set, the code range still reaches the return string when requested.
      if (txt_vett.get("card_ragsoc_iniz").getText().isEmpty() && txt_vett.get("card_ragsoc_fine").getText().isEmpty()) {
        WHERE += tmp_where;
      }
      // sel_filters names the fields whose clauses go to the return string. Each name popup passes
      // the code range and the opposite name bound.
      if (sel_filters != null && sel_filters.contains("card_code_iniz")) {
        ret_filters += tmp_where;
      }
    }
    // filtri su codice carta finale
    if (txt_vett.get("card_code_fine").isVisible() && txt_vett.get("card_code_fine").getText().isEmpty() == false) {
      tmp_where = " @AND promocard_code <= '" + txt_vett.get("card_code_fine").getText().replace("'", "''") + "'";
      if (txt_vett.get("card_ragsoc_iniz").getText().isEmpty() && txt_vett.get("card_ragsoc_fine").getText().isEmpty()) {
        WHERE += tmp_where;
      }
      if (sel_filters != null && sel_filters.contains("card_code_fine")) {
        ret_filters += tmp_where;
      }
    }
    // recupera filtri multipli dal Popup
    popfilter = btn_vett.get("card_lis").getFilterWhere("promocard_code", "promocard_code", Popup_Filter.TYPECOL_STR);
    // When the card_lis popup has a selection, its clause on promocard_code is added to WHERE
    // whatever the name fields hold.
    if (Globs.checkNullEmpty(popfilter) == false) {
      // aggiunge i filtri multipli al generale
      tmp_where = tmp_where.concat(popfilter);
      WHERE += tmp_where;
    }

    // filtri su denominazione iniziale
    if (txt_vett.get("card_ragsoc_iniz").isVisible() && txt_vett.get("card_ragsoc_iniz").getText().isEmpty() == false) {
      // Name-range clauses compare promocard_denominazione as text, so >= 'M' keeps names from M
      // onward in the database's ordering.
      tmp_where = " @AND promocard_denominazione >= '" + txt_vett.get("card_ragsoc_iniz").getText().replace("'", "''") + "'";
      WHERE += tmp_where;
      if (sel_filters != null && sel_filters.contains("card_ragsoc_iniz")) {
        ret_filters += tmp_where;
      }
    }
    // filtri su denominazione finale
    if (txt_vett.get("card_ragsoc_fine").isVisible() && txt_vett.get("card_ragsoc_fine").getText().isEmpty() == false) {
      tmp_where = " @AND promocard_denominazione <= '" + txt_vett.get("card_ragsoc_fine").getText().replace("'", "''") + "'";
      WHERE += tmp_where;
      if (sel_filters != null && sel_filters.contains("card_ragsoc_fine")) {
        ret_filters += tmp_where;
      }
    }

    // Locality, province and nation ranges work the same way on promocard_citres, promocard_capres
    // and promocard_nazres. When visible and filled, each is added to WHERE, and to the return
    // string when its key is requested.
    if (txt_vett.get("ragcom_iniz").isVisible() && txt_vett.get("ragcom_iniz").getText().isEmpty() == false) {
      tmp_where = " @AND promocard_citres >= '" + txt_vett.get("ragcom_iniz").getText().replace("'", "''") + "'";
      WHERE += tmp_where;
      if (sel_filters != null && sel_filters.contains("ragcom_iniz")) {
        ret_filters += tmp_where;
      }
    }
    if (txt_vett.get("ragcom_fine").isVisible() && txt_vett.get("ragcom_fine").getText().isEmpty() == false) {
      tmp_where = " @AND promocard_citres <= '" + txt_vett.get("ragcom_fine").getText().replace("'", "''") + "'";
      WHERE += tmp_where;
      if (sel_filters != null && sel_filters.contains("ragcom_fine")) {
        ret_filters += tmp_where;
      }
    }
    if (txt_vett.get("ragprv_iniz").isVisible() && txt_vett.get("ragprv_iniz").getText().isEmpty() == false) {
      tmp_where = " @AND promocard_capres >= '" + txt_vett.get("ragprv_iniz").getText().replace("'", "''") + "'";
      WHERE += tmp_where;
      if (sel_filters != null && sel_filters.contains("ragprv_iniz")) {
        ret_filters += tmp_where;
      }
    }
    if (txt_vett.get("ragprv_fine").isVisible() && txt_vett.get("ragprv_fine").getText().isEmpty() == false) {
      tmp_where = " @AND promocard_capres <= '" + txt_vett.get("ragprv_fine").getText().replace("'", "''") + "'";
      WHERE += tmp_where;
      if (sel_filters != null && sel_filters.contains("ragprv_fine")) {
        ret_filters += tmp_where;
      }
    }
    if (txt_vett.get("ragnaz_iniz").isVisible() && txt_vett.get("ragnaz_iniz").getText().isEmpty() == false) {
      tmp_where = " @AND promocard_nazres >= '" + txt_vett.get("ragnaz_iniz").getText().replace("'", "''") + "'";
      WHERE += tmp_where;
      if (sel_filters != null && sel_filters.contains("ragnaz_iniz")) {
        ret_filters += tmp_where;
      }
    }
    if (txt_vett.get("ragnaz_fine").isVisible() && txt_vett.get("ragnaz_fine").getText().isEmpty() == false) {
      tmp_where = " @AND promocard_nazres <= '" + txt_vett.get("ragnaz_fine").getText().replace("'", "''") + "'";
      WHERE += tmp_where;
      if (sel_filters != null && sel_filters.contains("ragnaz_fine")) {
        ret_filters += tmp_where;
      }
    }

    // =========================================================
    // Filtri stampa
    if (cmb_vett.get("typeprintmail").getSelectedIndex() == 1) {
      // Email mode (index 1) keeps only cards with at least one non-empty email field, and
      // WhatsApp mode (index 2) only cards with a phone. The same indexes switch the toolbar
      // buttons in settaeventi.
      WHERE = WHERE.concat(" @AND (promocard_email_1 <> '' OR promocard_email_2 <> '')");
    }
    else if (cmb_vett.get("typeprintmail").getSelectedIndex() == 2) {
      WHERE = WHERE.concat(" @AND (promocard_telefono_1 <> '' OR promocard_telefono_2 <> '')");
    }
    
    // =========================================================
    // Aggiorna la Where dai filtri personalizzati
    if (ricavanz != null) {
      // Text from ricavanz is appended as returned, after the field filters.
      if (!ricavanz.getWhere().isEmpty())
        WHERE = WHERE.concat(ricavanz.getWhere());
    }
    // campi fissi in cima al programma
    if (gl.fixkeys != null) {
      // Each key of gl.fixkeys holds a list of operator/value pairs, and each pair adds a clause.
      // Key promocard_code with operator = and value 5 adds " @AND promocard_code = '5'".
      for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
        @SuppressWarnings("unchecked")
        ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
        for (int x = 0; x < tmp_vett.size(); x++) {
          WHERE = WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + String.valueOf(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]).replace("'", "''") + "'");
        }
      }
    }
    // The first marker becomes WHERE and every later one AND, so each filter is written with a
    // leading " @AND" whatever its position. The mail/phone clauses from typeprintmail use the
    // same marker.
    WHERE = WHERE.replaceFirst("@AND", "WHERE");
    WHERE = WHERE.replaceAll("@AND", "AND");
    // Only the requested clauses are returned; the full WHERE reaches callers through the field.
    return ret_filters;
  }

  // ================================================================
  // gestione eventi
  // ================================================================
  private class TBListener implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent event) {
      
      // The external-program button opens prm0100 only while focus is on a card code or name
      // field. It then puts focus back on the focused component in every case.
      if (event.getSource() == baseform.getToolBar().btntb_progext) {
        if (getCompFocus() == txt_vett.get("card_code_iniz") || 
           getCompFocus() == txt_vett.get("card_code_fine") ||
           getCompFocus() == txt_vett.get("card_ragsoc_iniz") ||
           getCompFocus() == txt_vett.get("card_ragsoc_fine")) {
          MyClassLoader.execPrg(context, "prm0100", "", Gest_Lancio.VISMODE_DLG);
        }
        getCompFocus().requestFocusInWindow();
      }
      else if (event.getSource() == baseform.getToolBar().btntb_layout) {
        // Layout button: lists the layouts of this program and saves the chosen code as the
        // default in parapps_layout, which settaPredef reads on the next reset.
        ListParams lp = new ListParams("coordi");
        // The user's own layouts or the shared ones with an empty user, of this program and type 0.
        lp.WHERE = " @AND (coordi_utente = '" + String.valueOf(Globs.UTENTE.getString("utenti_name")).replace("'", "''") + "'" 
                  + " OR " + "coordi_utente" + " = '')" 
                  + " @AND " + "coordi_progr" + " = '" + gl.applic + "'" 
                  + " @AND " + "coordi_type" + " = " + 0;
        lp.LARGCOLS = new Integer[] { 120, 700, 80 };
        lp.NAME_COLS = new String[] { "Codice Layout", "Descrizione" };
        lp.DB_COLS = new String[] { "coordi_code", "coordi_descript" };

        HashMap<String, String> valoresel = Coordi.lista(conn, gl.applic, "Lista Layout per " + gl.titolo, null, lp);
        // An empty map means the list was closed without a choice, so the current layout stays.
        if (valoresel.size() == 0) {
          return;
        }
        // coordi_code and coordi_progr are what stampa later reads to build the query and the
        // layout.
        baseform.getToolBar().coordi_code = valoresel.get("coordi_code");
        baseform.getToolBar().coordi_progr = valoresel.get("coordi_progr");
        baseform.getToolBar().lbltb_layout.setText("<html>" + valoresel.get("coordi_code") + " - " + valoresel.get("coordi_descript") + "</html>");

        // aggiorna Layout Predefinito
        MyHashMap values = new MyHashMap();
        values.put("parapps_layout", baseform.getToolBar().coordi_code);
        Parapps.setRecord(null, gl.applic, values);

      }
      else {
        // se non sono legati ad una tabella
        baseform.getToolBar().esegui(prm5500.this, conn, (JButton) event.getSource(), progname);
      }
    }
  }

  @Override
  public void settaeventi() {
    
    // gestione eventi sui panel
    baseform.setDatiFocus(focusListener);

    // evento sul cambio di Tab
    if (baseform.tabbedpane != null) {
      // Switching to the list tab calls init(false), which reloads only when the filters changed
      // since the last unforced load.
      baseform.tabbedpane.addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
          if (baseform.tabbedpane.getSelectedIndex() != 0) {
            if (baseform.tabbedpane.getSelectedIndex() == 1) {
              table_model.init(false);
            }
          }
        }
      });
    }

    // The checkbox goes through setAllDocs so the table lock follows the tick.
    chk_vett.get("allselect").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        setAllDocs(chk_vett.get("allselect").isSelected());
      }
    });
    // Aggiorna forces a reload even when the filters are unchanged.
    btn_vett.get("table_aggiorna").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        table_model.init(true);
      }
    });
    // doppioclick apre la scheda selezionata della lista
    table.addMouseListener(new MouseListener() {
      @Override
      public void mouseReleased(MouseEvent e) {
      }

      @Override
      public void mousePressed(MouseEvent e) {
      }

      @Override
      public void mouseExited(MouseEvent e) {
      }

      @Override
      public void mouseEntered(MouseEvent e) {
      }

      @Override
      public void mouseClicked(MouseEvent e) {
        // Clicks while all rows are selected (table disabled) or with no selected row are ignored.
        // A double-click reuses the view button's handler.
        int row = table.getSelectedRow();
        int column = table.getColumnModel().getColumnIndexAtX(e.getX());
        if (!table.isEnabled() || row < 0) {
          return;
        }
        // doppioclick su una riga
        if (e.getClickCount() == 2) {
          btn_tablesel_lis.doClick();
          e.consume();
        }
      }
    });
    // gestisce visualizzazione della scheda
    btn_tablesel_lis.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Requires exactly one selected row. The card code is passed as a fixed key so prm0100
        // opens on that record: code 12 gives the value of Gest_Lancio.PAR_FIXKEYS followed by
        // =promocard_code=12.
        if (table.getRowCount() == 0 || table.getSelectedRow() == -1) {
          return;
        }

        int[] selrows = table.getSelectedRows();

        if (selrows.length > 1) {
          Globs.mexbox(context, "Attenzione", "Selezionare solo una riga!", JOptionPane.WARNING_MESSAGE);
          return;
        }

        MyHashMap rowsel = table_model.getRowAt(selrows[0]);
        if (rowsel != null) {
          // passa la chiave
          String param = Globs.DEF_STRING;
          param = Gest_Lancio.PAR_FIXKEYS + "=" + "promocard_code" + "=" + rowsel.getString("promocard_code");
          MyClassLoader.execPrg(context, "prm0100", param, Gest_Lancio.VISMODE_DLG);
        }
      }
    });
    // tasto Cerca nella tabella della lista carte
    btn_tablesel_find.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // An open cell editor is stopped first so the search reads committed values; an empty
        // search text does nothing.
        if (table.isEditing() && table.getCellEditor() != null) {
          table.getCellEditor().stopCellEditing();
        }
        if (!txt_tablesel_find.getText().isEmpty()) {
          table_model.searchText(txt_tablesel_find.getText());
        }
      }
    });
    // modifica traversal-keys del campo: toglie l'invio
    Set forwardKeys = txt_tablesel_find.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
    // Enter and Shift+Enter are removed from the field's focus traversal keys, so the key listener
    // below receives them and runs the search instead of moving focus.
    Set newForwardKeys = new HashSet(forwardKeys);
    newForwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
    txt_tablesel_find.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
    Set backwardKeys = txt_tablesel_find.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
    Set newBackwardKeys = new HashSet(backwardKeys);
    newBackwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK));
    txt_tablesel_find.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
    // traduce il keyevent in azione sul pulsante Cerca
    txt_tablesel_find.addKeyListener(new KeyAdapter() {
      @Override public void keyReleased(KeyEvent e) {}
      @Override public void keyTyped(KeyEvent e) {}
      @Override
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          // Enter clicks the search button, which finds the next match after the current row.
          btn_tablesel_find.doClick();
        }
      }
    });
  
    // Shows only the toolbar buttons for the chosen operation: index 0 shows print, preview and
    // export, 1 shows the mail button, and 2 shows the WhatsApp button.
    cmb_vett.get("typeprintmail").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        if (cmb_vett.get("typeprintmail").getSelectedIndex() == 0) {
          baseform.getToolBar().btntb_preview.setVisible(true);
          baseform.getToolBar().btntb_print.setVisible(true);
          baseform.getToolBar().btntb_export.setVisible(true);
          baseform.getToolBar().btntb_maildocs.setVisible(false);
          baseform.getToolBar().btntb_wasend.setVisible(false);
        }
        else if (cmb_vett.get("typeprintmail").getSelectedIndex() == 1) {
          baseform.getToolBar().btntb_preview.setVisible(false);
          baseform.getToolBar().btntb_print.setVisible(false);
          baseform.getToolBar().btntb_export.setVisible(false);
          baseform.getToolBar().btntb_maildocs.setVisible(true);
          baseform.getToolBar().btntb_wasend.setVisible(false);
        }
        else if (cmb_vett.get("typeprintmail").getSelectedIndex() == 2) {
          baseform.getToolBar().btntb_preview.setVisible(false);
          baseform.getToolBar().btntb_print.setVisible(false);
          baseform.getToolBar().btntb_export.setVisible(false);
          baseform.getToolBar().btntb_maildocs.setVisible(false);
          baseform.getToolBar().btntb_wasend.setVisible(true);
        }
      }
    });

    
    // Wires the card-code list buttons. Each call names its own field and label first and the
    // opposite range field and label second.
    Promocard.btnrecord_obj(conn, gl.applic, btn_vett.get("card_code_iniz"), txt_vett.get("card_code_iniz"), txt_vett.get("card_code_fine"), null, lbl_card_code_iniz_des, lbl_card_code_fine_des);
    Promocard.btnrecord_obj(conn, gl.applic, btn_vett.get("card_code_fine"), txt_vett.get("card_code_fine"), txt_vett.get("card_code_iniz"), null, lbl_card_code_fine_des, lbl_card_code_iniz_des);

    
    // eventi sui bottoni che aprono i popup per la ricerca
    // =========================================================
    // Denominazione Iniziale
    btn_vett.get("card_ragsoc_iniz").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        txt_vett.get("card_ragsoc_iniz").requestFocusInWindow();
        // The name lookup is narrowed by the code range and the other name bound through
        // setta_filtri's return value; the call also rebuilds the shared WHERE.
        ListParams lp = new ListParams("promocard");
        ArrayList<String> sel_filters = new ArrayList<String>();
        sel_filters.add("card_code_iniz");
        sel_filters.add("card_code_fine");
        sel_filters.add("card_ragsoc_fine");
        lp.WHERE = setta_filtri(sel_filters);
        lp.LISTNAME = "card_ragsoc_iniz";
        lp.ORDERBY = " ORDER BY promocard_denominazione";

        // The chosen record's name fills the field; closing the list without a choice leaves it
        // unchanged.
        HashMap<String, String> valoresel = Promocard.lista(conn, gl.applic, "Lista", lp);
        if (valoresel.size() == 0) {
          return;
        }
        txt_vett.get("card_ragsoc_iniz").setText(valoresel.get("promocard_denominazione"));
      }
    });
    // =========================================================
    // Denominazione Finale
    btn_vett.get("card_ragsoc_fine").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        txt_vett.get("card_ragsoc_fine").requestFocusInWindow();
        ListParams lp = new ListParams("promocard");
        ArrayList<String> sel_filters = new ArrayList<String>();
        sel_filters.add("card_code_iniz");
        sel_filters.add("card_code_fine");
        sel_filters.add("card_ragsoc_iniz");
        lp.WHERE = setta_filtri(sel_filters);
        lp.LISTNAME = "card_ragsoc_fine";
        lp.ORDERBY = " ORDER BY promocard_denominazione";

        HashMap<String, String> valoresel = Promocard.lista(conn, gl.applic, "Lista", lp);
        if (valoresel.size() == 0) {
          return;
        }
        txt_vett.get("card_ragsoc_fine").setText(valoresel.get("promocard_denominazione"));
      }
    });

    // =========================================================
    // Comuni
    btn_vett.get("ragcom_iniz").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        txt_vett.get("ragcom_iniz").requestFocusInWindow();
        // Locality lookups store the description text itself, which setta_filtri compares with
        // promocard_citres. A row with an empty description is ignored, and settaText has no label
        // to refresh for these fields.
        HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista Comuni", 3, null);
        if (valoresel.size() == 0 || valoresel.get("paesi_descript").isEmpty()) {
          return;
        }
        txt_vett.get("ragcom_iniz").setMyText(valoresel.get("paesi_descript"));
        settaText(txt_vett.get("ragcom_iniz"));
      }

    });
    btn_vett.get("ragcom_fine").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        txt_vett.get("ragcom_fine").requestFocusInWindow();
        HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista Comuni", 3, null);
        if (valoresel.size() == 0 || valoresel.get("paesi_descript").isEmpty()) {
          return;
        }
        txt_vett.get("ragcom_fine").setMyText(valoresel.get("paesi_descript"));
        settaText(txt_vett.get("ragcom_fine"));
      }
    });
    // =========================================================
    // Province
    btn_vett.get("ragprv_iniz").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        txt_vett.get("ragprv_iniz").requestFocusInWindow();
        HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista province", 2, null);
        if (valoresel.size() == 0 || valoresel.get("paesi_descript").isEmpty()) {
          return;
        }
        // Province lookups store paesi_codprv, the value compared with promocard_capres, and
        // refresh the description label at once.
        txt_vett.get("ragprv_iniz").setMyText(valoresel.get("paesi_codprv"));
        settaText(txt_vett.get("ragprv_iniz"));
      }
    });
    btn_vett.get("ragprv_fine").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        txt_vett.get("ragprv_fine").requestFocusInWindow();
        HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista province", 2, null);
        if (valoresel.size() == 0 || valoresel.get("paesi_descript").isEmpty()) {
          return;
        }
        txt_vett.get("ragprv_fine").setMyText(valoresel.get("paesi_codprv"));
        settaText(txt_vett.get("ragprv_fine"));
      }
    });
    // =========================================================
    // Nazioni
    btn_vett.get("ragnaz_iniz").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        txt_vett.get("ragnaz_iniz").requestFocusInWindow();
        HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista Nazioni", 0, null);
        if (valoresel.size() == 0 || valoresel.get("paesi_descript").isEmpty()) {
          return;
        }
        // Nation lookups store paesi_codnaz, the value compared with promocard_nazres, and refresh
        // the description label at once.
        txt_vett.get("ragnaz_iniz").setMyText(valoresel.get("paesi_codnaz"));
        settaText(txt_vett.get("ragnaz_iniz"));
      }
    });
    btn_vett.get("ragnaz_fine").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        txt_vett.get("ragnaz_fine").requestFocusInWindow();
        HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista Nazioni", 0, null);
        if (valoresel.size() == 0 || valoresel.get("paesi_descript").isEmpty()) {
          return;
        }
        txt_vett.get("ragnaz_fine").setMyText(valoresel.get("paesi_codnaz"));
        settaText(txt_vett.get("ragnaz_fine"));
      }
    });

    // =========================================================
    // Gestione del tab e del focus sui campi
    Globs.gest_event(txt_vett.get("card_code_iniz"), btn_vett.get("card_code_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("card_code_fine"), btn_vett.get("card_code_fine"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("card_ragsoc_iniz"), btn_vett.get("card_ragsoc_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("card_ragsoc_fine"), btn_vett.get("card_ragsoc_fine"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("ragcom_iniz"), btn_vett.get("ragcom_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("ragcom_fine"), btn_vett.get("ragcom_fine"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("ragprv_iniz"), btn_vett.get("ragprv_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("ragprv_fine"), btn_vett.get("ragprv_fine"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("ragnaz_iniz"), btn_vett.get("ragnaz_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("ragnaz_fine"), btn_vett.get("ragnaz_fine"), baseform.getToolBar().btntb_progext);
  }

  // ================================================================
  // chiamata quando perde il focus
  // ================================================================
  class MyFocusListener implements FocusListener {
    @Override
    public void focusGained(FocusEvent arg0) {
    }

    /**
     * Leaving a field refreshes its description label, and only when its text changed; see
     * settaText.
     */
    @Override
    public void focusLost(FocusEvent arg0) {
      // setta valori su eventuali DesLabel
      settaText(arg0.getComponent());
    }
  }

  // ================================================================
  // funzionalità di stampa
  // ================================================================
  @Override
  public Boolean stampa(String destin) {

    // Runs the data check first, then prepares the output from the toolbar's layout code and
    // program. Either setup step failing stops before any query.
    if (checkDati() == false) {
      return false;
    }

    String coordi_code = baseform.getToolBar().coordi_code;
    String coordi_appl = baseform.getToolBar().coordi_progr;
    // A new Print_Export per call gives each run fresh output state.
    export = new Print_Export(conn, context, gl);
    if (export.settaGenerali(coordi_code, coordi_appl, destin) == false) {
      return false;
    }
    if (export.settaFile() == false) {
      return false;
    }
    export.print_posyabs_endpage = false;
    baseform.progress.init(0, 100, 0, true);

    // Worker that runs the query and writes the output off the event thread. Its fields are shared
    // with the cancel listener and with invia_email and setta_dati.
    class MyTask extends SwingWorker<Object, Object> {

      /**
       * Statement kept as a field so the cancel handler can call cancel() on it while the query
       * runs.
       */
      private Statement st = null;
      private String query = "";
      /**
       * Result returned by doInBackground when no earlier return happens; the cancel handler sets
       * it to RET_CANCEL.
       */
      private String ret = Globs.RET_OK;
      private DatabaseActions tabupd = null;
      /**
       * Extra layout values looked up by setta_dati; cleared before each record.
       */
      private MyHashMap CC_VALUES = new MyHashMap();
      private SendEmail sm = null;
      private WhatsAppSend ws = null;     
      /**
       * Emails sent since the last pause; reset to 0 at each pause in invia_email.
       */
      private int countdocs = Globs.DEF_INT;
      
      public MyTask() {
      }

      @Override
      protected String doInBackground() {
        try {
          
          // Rebuilds WHERE from the current inputs, which may have changed since the list was
          // loaded.
          setta_filtri(null);
          
          // =======================================================
          // Cerca i record da selezionare
          if (chk_vett.get("allselect").isSelected() == false) {
            // aggiunge la selezione sulle righe della tabella
            WHERE = Globs.DEF_STRING;
            // Without Seleziona Tutti, the field filters are discarded and WHERE matches only the
            // selected codes. Rows A and B give " @AND (promocard_code = 'A') @AND (promocard_code
            // = 'B')" plus ")". Every @AND becomes OR, then the first OR becomes "@AND (", giving
            // " @AND ( (promocard_code = 'A') OR (promocard_code = 'B'))". The final step turns
            // this into " WHERE ( (promocard_code = 'A') OR (promocard_code = 'B'))".
            String tmp_where = "";
            int[] rowsel = table.getSelectedRows();
            MyHashMap row = null;
            for (int x = 0; x < rowsel.length; x++) {
              row = table_model.VETT.get(rowsel[x]);
              if (row != null) {
                tmp_where += " @AND (" + "promocard_code" + " = '" + String.valueOf(row.getString("promocard_code")).replace("'", "''") + "')";
              }
            }
            // No selected row mapped to a record, so nothing is printed.
            if (tmp_where.isEmpty()) {
              return Globs.RET_NODATA;
            }
            tmp_where += ")";
            tmp_where = tmp_where.replaceAll("@AND", "OR");
            tmp_where = tmp_where.replaceFirst("OR", "@AND (");
            WHERE += tmp_where;
            // =======================================================
            // aggiusta stringhe sql
            // =======================================================
            WHERE = WHERE.replaceFirst("@AND", "WHERE");
            WHERE = WHERE.replaceAll("@AND", "AND");
          }
          
          // "*" makes the query return every column; the CSV and HTML writers below output all of
          // them but the last.
          ArrayList<String> fixcols = new ArrayList<String>();
          fixcols.add("*"); // attiva tutti i campi nella sottoquery
          String orderby = getOrderByCol();
          // With no order chosen, a filter on the name orders the output by name.
          if (orderby.isEmpty() && WHERE.contains("promocard_denominazione")) {
            orderby = "promocard_denominazione";
          }
          // recupera il ResultSet dalla query
          String coordi_code = baseform.getToolBar().coordi_code;
          String coordi_appl = baseform.getToolBar().coordi_progr;

          // The query is built from the layout, the table named in the layout's coordi_tablegen,
          // WHERE and the order column.
          query = Coordi.getQuery(conn, coordi_code, coordi_appl, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, null, orderby);

          System.out.println(query);

          setMessage(1, "Esecuzione Query...");
          st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
          // cancella tutti gli action listeners dei pulsanti Annulla
          // del Progress
          for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
            baseform.progress.btn_annulla.removeActionListener(act);
          }
          // The progress cancel button is shared with the list loader, so earlier listeners are
          // removed above before this one is added.
          baseform.progress.btn_annulla.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
              // The handler asks for confirmation, removes itself, sets the cancel flag and
              // cancels the running statement; a press after the flag is set does nothing.
              if (baseform.progress.isCancel()) {
                return;
              }
              Object[] opt = { "    Si    ", "    No    " };
              int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
              if (retmsg != JOptionPane.YES_OPTION) {
                return;
              }
              baseform.progress.btn_annulla.removeActionListener(this);
              baseform.progress.setCancel(true);
              try {
                st.cancel();
                ret = Globs.RET_CANCEL;
              }
              catch (SQLException ex) {
                Globs.gest_errore(null, ex, true, false);
              }
            }
          });
          // inizia la query in un thread a parte
          Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
              try {
                export.rs_dati = st.executeQuery(query);
              }
              catch (SQLException ex) {
                Globs.gest_errore(context, ex, true, true);
              }
            }
          });
          // The query runs on its own thread, joined at once. The worker waits while the event
          // thread stays free to run the cancel handler that calls st.cancel().
          t.start();
          t.join();
          if (baseform.progress.isCancel()) {
            return Globs.RET_CANCEL;
          }
          // rs_dati stays null when executeQuery failed, the error having been shown in the query
          // thread. An empty result also gives RET_NODATA.
          if (export.rs_dati == null) {
            return Globs.RET_NODATA;
          }
          if (export.rs_dati.first() == false) {
            return Globs.RET_NODATA;
          }
          
          // Mail mode asks for the account and copy address. A null dialog is an error, a dialog
          // closed without confirming is a cancel, and an account that cannot be set stops with an
          // error.
          if (export.PRINTYPE.equals("MAILDOCS")) {

            Popup_Mail pop_mail = Popup_Mail.showDialog("Invio Email", null, true);
            if (pop_mail == null) {
              return Globs.RET_ERROR;
            }
            if (pop_mail.mailvalues == null || pop_mail.ret == false) {
              return Globs.RET_CANCEL;
            }
            sm = new SendEmail(gl);
            if (sm == null || sm.mailvalues == null || sm.mailvalues.getString(SendEmail.ACCOUNT).isEmpty()) {
              // messaggi di errore: vedi setAccount
              return Globs.RET_ERROR;
            }
            if (sm.setAccount(pop_mail.mailvalues.getString(SendEmail.ACCOUNT)) == false) {
              return Globs.RET_ERROR;
            }
            // imposta l'email di copia
            sm.mailvalues.put(SendEmail.DESTIN_CC, pop_mail.mailvalues.get(SendEmail.DESTIN_CC));
          }
          else if (export.PRINTYPE.equals("WASEND")) {
            // WhatsApp mode asks for the sending account; closing the dialog cancels the run.
            MyHashMap params = new MyHashMap();
            params.put("hidemexopt", true);
            MyHashMap account = WhatsAppDialog.showDialog(gl, params);
            if (account == null) {
              // stampa annullata dall'utente
              return Globs.RET_CANCEL;
            }
            ws = new WhatsAppSend(gl, account);
          }

          // carica i dati generali dalla tabella Coordinate
          ResultSet coordi_ff = Coordi.findrecord(conn, coordi_code, coordi_appl, 1, false, 1, 8);
          ResultSet coordi_gg = Coordi.findrecord(conn, coordi_code, coordi_appl, 3, false, 1, 8);
          ResultSet coordi_rg = Coordi.findrecord(conn, coordi_code, coordi_appl, 4, false, 1, 8);
          ResultSet coordi_rm = Coordi.findrecord(conn, coordi_code, coordi_appl, 5, false, 1, 8);

          // conta i record e si riposiziona sul primo
          export.rs_dati.last();
          // The scrollable result lets last() and getRow() count records before rewinding.
          // totrecords is at least 1 here because first() succeeded, so the percentage never
          // divides by zero. Record 3 of 12 shows 3 * 100 / 12 = 25 %.
          int totrecords = export.rs_dati.getRow();
          baseform.progress.init(0, totrecords, 0, false);
          export.rs_dati.first();
          ResultSetMetaData rsmd = export.rs_dati.getMetaData();
          boolean check_write = false;
          boolean scrivi_record = true;
          
          // Each pass writes one record and advances with next(). The cancel flag is checked
          // before any output for that record.
          while (export.rs_dati.isAfterLast() == false) {

            // controlla se è stato premuto il pulsante Annulla
            if (baseform.progress.isCancel()) {
              return Globs.RET_CANCEL;
            }

            baseform.progress.setval(export.rs_dati.getRow());
            setMessage(2, (export.rs_dati.getRow() * 100 / totrecords) + " %");
            setMessage(1, "Elaborazione Record " + export.rs_dati.getRow() + " di " + totrecords);
            
            CC_VALUES.clear();

            scrivi_record = true;

            // ==========================================================
            // scrittura file/invio mail
            if (scrivi_record) {
              // per l'invio via email/WhatsApp apre un nuovo file per ogni record
              if ((export.PRINTYPE.equals("MAILDOCS") || 
                  export.PRINTYPE.equals("WASEND")) &&
                   !export.settaFile("Modulo adesione fidelity card", null, true, null, null, null)) {
                // Mail and WhatsApp modes open a new file per record, so each document holds only
                // that card. Failure to open it stops the run with an error.
                return Globs.RET_ERROR;
              }
              
              // Marks that at least one record was handled; without it the run ends with
              // RET_NODATA.
              check_write = true;
              // ============================================
              // scrive la riga del record corrente
              // ============================================
              if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
                // scrive l'header per il file CSV
                if (export.rs_dati.isFirst() && export.expcolcsv == true) {
                  // The loop stops before getColumnCount(): the last column is the totcount helper
                  // that Coordi.getQuery adds. The separator is likewise skipped after column count-1.
                  for (int x = 1; x < rsmd.getColumnCount(); x++) {
                    if (rsmd.getColumnName(x) != null) {
                      export.linetext.write(rsmd.getColumnName(x));
                    }
                    if (x != rsmd.getColumnCount() - 1) {
                      export.linetext.write(export.sepcarcsv); // separatore
                    }

                  }
                  export.linetext.newLine();
                  export.linetext.flush();
                }
                // Each data row uses the same column range as the header. With 5 columns it writes
                // columns 1 to 4 with three separators, and a null value leaves an empty field.
                for (int x = 1; x < rsmd.getColumnCount(); x++) {
                  if (export.rs_dati.getString(x) != null) {
                    export.linetext.write(export.rs_dati.getString(x));
                  }
                  if (x != rsmd.getColumnCount() - 1) {
                    export.linetext.write(export.sepcarcsv); // separatore
                  }
                }
                export.linetext.newLine();
                export.linetext.flush();
              }
              else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
                // scrive l'header per il file HTML
                if (export.rs_dati.isFirst()) {
                  // The HTML header row is written once, on the first record, and a null column
                  // name gives an empty cell.
                  export.linehtml.append("<tr>\n");
                  for (int x = 1; x < rsmd.getColumnCount(); x++) {
                    if (rsmd.getColumnName(x) != null) {
                      export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
                    }
                    else
                      export.linehtml.append("<td></td>\n");
                  }
                  export.linehtml.append("</tr>\n");
                  export.linehtml.flush();
                }
                export.linehtml.append("<tr>\n");
                for (int x = 1; x < rsmd.getColumnCount(); x++) {
                  if (export.rs_dati.getString(x) != null) {
                    export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
                  }
                  else
                    export.linehtml.append("<td></td>\n");
                }
                export.linehtml.append("</tr>\n");
                export.linehtml.flush();
              }
              else {
                // scrive i dati generali utilizzando di volta in volta la
                // linea
                if (export.coordi_gg.getInt("coordi_pagenum").compareTo(Globs.DEF_INT) > 0) {
                  // When the layout sets a page count above Globs.DEF_INT, each record produces
                  // that many pages, each with the record's values and the fixed part for its page
                  // number.
                  for (int nmod = 1; nmod <= export.coordi_gg.getInt("coordi_pagenum"); nmod++) {
                    setta_dati(coordi_ff);
                    export.add_page(false);
                    export.scrivi_fissi(nmod);
                  }
                }
                else {
                  // scrive i dati generali utilizzando di volta in volta
                  // la linea
                  setta_dati(coordi_ff);
                  // Otherwise each record gets one page, and the fixed part is written only on the
                  // last record, before its page is added.
                  if (export.rs_dati.isLast())
                    export.scrivi_fissi();
                  export.add_page();
                }
                // ripristina la posizione della pagina
                if (check_write && !export.PRINTYPE.equals("MAILDOCS")) {
                  // After the last record's add_page the page counter is lowered by one.
                  // check_write is always true at this point, and mail mode keeps its count.
                  if (export.rs_dati.isLast()) {
                    export.npagina--;
                  }
                }
              }
              // invia email (se richiesto)
              invia_email(export.rs_dati);
            }
            export.rs_dati.next();
          }
          // se non è stato scritto nemmeno un record
          if (!check_write) {
            return Globs.RET_NODATA;
          }
          // aggiunge la parte fissa da scrivere nell'ultima pagina
          // se presente
          export.lastpage = true;
          // The final-page fixed part is written once with lastpage set, and the flag is cleared
          // again right after.
          export.scrivi_fissi();
          export.lastpage = false;

        }
        catch (SQLException ex) {
          // SQL and I/O failures are shown and become RET_ERROR; an interruption of the join
          // becomes RET_CANCEL.
          Globs.gest_errore(context, ex, true, false);
          return Globs.RET_ERROR;
        }
        catch (IOException ex) {
          Globs.gest_errore(context, ex, true, false);
          return Globs.RET_ERROR;
        }
        catch (InterruptedException ex) {
          Globs.gest_errore(context, ex, true, false);
          return Globs.RET_CANCEL;
        }
        // ret is RET_OK unless the cancel handler changed it.
        return ret;
      }

      @Override
      protected void done() {
        
        // Runs on the event thread after doInBackground and closes the progress bar first. On
        // success, mail and WhatsApp runs show their send reports, since each document was already
        // closed in invia_email, and other runs close the document. Any other result goes to
        // end_doc with that code.
        baseform.progress.finish();
        try {
          // get() rethrows a worker exception as ExecutionException, handled below with RET_ERROR.
          String ret = (String) get();
          if (ret.equals(Globs.RET_OK)) {
            if (export.PRINTYPE.equals("MAILDOCS")) {
              sm.report();
            }
            else if (export.PRINTYPE.equals("WASEND")) {
              ws.showReport();
            }
            else {
              export.end_doc(ret);
            }
            // Puts the fields back in the no-print state after a successful run.
            settacampi(Globs.MODE_NOPRINT, false);
          }
          else {
            export.end_doc(ret);
          }
        }
        catch (ExecutionException ex) {
          export.end_doc(Globs.RET_ERROR);
          Globs.gest_errore(context, ex, true, false);
        }
        catch (NoSuchMethodError ex) {
          export.end_doc(Globs.RET_ERROR);
          Globs.gest_errore(context, ex, true, false);
        }
        catch (CancellationException ex) {
          export.end_doc(Globs.RET_CANCEL);
          Globs.gest_errore(context, ex, true, false);
        }
        catch (InterruptedException ex) {
          export.end_doc(Globs.RET_CANCEL);
          Globs.gest_errore(context, ex, true, false);
        }
        
      }

      // task per l'attesa in coda
      class TaskDateTime extends Thread {
        /**
         * Countdown thread for the pause between email groups. It shows the remaining seconds once
         * per second and stops early if the run is cancelled. An interrupted sleep is reported and
         * the countdown goes on with the next second.
         */
        int secondi = 0;
        public TaskDateTime(int secondi) {
          this.secondi = secondi;
        }
        @Override
        public void run() {
          synchronized (this) {
            for (int x=secondi; x >= 1; x--) {
              setMessage(1, "Attesa di " + x + " secondi per limite invio emails...");
              if (baseform.progress.isCancel()) {
                // notify wakes any thread waiting on this object before the countdown ends.
                notify();
                return;
              }
              try {
                Thread.sleep(1000);
              }
              catch (InterruptedException e) {
                Globs.gest_errore(context, e, true, false);
                notify();
              }
            }
            notify();
          }
        }
      }
      
      // invio email al singolo destinatario
      private void invia_email(ResultSet rs) throws SQLException {
        
        // Sends the current record's document in mail or WhatsApp mode; other modes return at
        // once. The per-record file opened in the loop is closed first with end_doc so it can be
        // attached.
        if (export.PRINTYPE.equals("MAILDOCS") == false &&
            export.PRINTYPE.equals("WASEND") == false) {
          return;
        }
        if (rs == null) {
          return;
        }
        export.end_doc(Globs.RET_OK);
        settacampi(Globs.MODE_PRINT, false);
        // A null file after end_doc means the document was not produced; the record is skipped
        // with a message.
        if (export.file == null) {
          // messaggio che avvisa dell'errore nella generazione del documento
          Globs.mexbox(context, "Attenzione", "Errore nella generazione del documento!", JOptionPane.ERROR_MESSAGE);
        }
        else if (export.PRINTYPE.equals("MAILDOCS")) {
          // The second address is used only when the first is empty. If both are empty, no email
          // is sent.
          String email_dest = rs.getString("promocard_email_1");
          if (email_dest.isEmpty()) {
            email_dest = rs.getString("promocard_email_2");
          }

          // Nothing is sent without a sending session or when both addresses are empty.
          if (!rs.isAfterLast() && sm != null && Globs.checkNullEmpty(email_dest) == false) {
            setMessage(1, "Carta \"" + rs.getString("promocard_code") + "\" - Invio documento via email...");
            // Recipient, subject, body, attachment path and description are overwritten per record
            // on the same mailvalues, so the copy address set in doInBackground applies to every
            // message.
            sm.mailvalues.put(SendEmail.DESTIN_A, new String[] { email_dest });
            sm.mailvalues.put(SendEmail.OGGETTO, "Invio Modulo di adesione alla Fidelity Card e l'informativa sul trattamento dei dati personali (GDPR)");
            sm.mailvalues.put(SendEmail.TESTO, "Spett.le " + rs.getString("promocard_denominazione") + ",\n\n" +
                "La presente per inviarLe il documento specificato in oggetto.\n\n" + "Distinti saluti.\n\n" +
                Globs.AZIENDA.getString("azienda_ragsoc") + "\n");
            sm.mailvalues.put(SendEmail.ALLEGNAME, export.file.getAbsolutePath());
            sm.mailvalues.put(SendEmail.DESCRIZ, "Cliente " + rs.getString("promocard_code") + " - " + rs.getString("promocard_denominazione"));
            sm.sendMessage();
            
            // Counts each email. When group size and pause are both non-zero, with group 10 and
            // time 60 the tenth email resets the count and the worker waits 60 seconds before the
            // next record.
            countdocs++;
            if (sm.getGroupMail() != 0 && sm.getGroupTime() != 0) {
              if (countdocs == sm.getGroupMail()) {
                countdocs = 0;
                // mette in pausa il task per alcuni secondi
                TaskDateTime task = new TaskDateTime(sm.getGroupTime());
                task.start();
                // Holding task's monitor here does not block the countdown, because join waits on
                // the thread and releases the monitor while waiting.
                synchronized (task) {
                  // join() returns once the countdown thread has ended, even if it ended first.
                  try {
                    task.join();
                  }
                  catch (InterruptedException ex) {
                    Globs.gest_errore(context, ex, true, false);
                  }
                }
              }
            }
          }
        }
        else if (export.PRINTYPE.equals("WASEND")) {
          // Phone 1 is used, or phone 2 when phone 1 is empty. A valid number is formatted with
          // Globs.formatNumberSMS into a one-element recipient list.
          setMessage(1, "Invio messaggio via WhatsApp (" + rs.getString("promocard_denominazione") + ")...");
          String sendmex_destin = rs.getString("promocard_telefono_1");
          if (Globs.checkNullEmpty(sendmex_destin)) {
            sendmex_destin = rs.getString("promocard_telefono_2");
          }
          // An invalid number sets the recipient to null and shows a warning. With no number at
          // all, the recipient is set to null.
          ws.wavalues.put("whatsapparc_numdest", null);
          if (Globs.checkNullEmpty(sendmex_destin) == false) {
            if (Globs.checkNumberSMS(sendmex_destin)) {
              ArrayList<String> vett_dest = new ArrayList<String>();
              vett_dest.add(Globs.formatNumberSMS(sendmex_destin));
              ws.wavalues.put("whatsapparc_numdest", vett_dest);
            }
            else {
              ws.wavalues.put("whatsapparc_numdest", null);
              Globs.mexbox(context, "Attenzione", rs.getString("promocard_denominazione") + "\n\nNumero di telefono non valido! (" + sendmex_destin + ")", JOptionPane.WARNING_MESSAGE);
            }
          }
          
          // Text and attachment path are set for every record before ws.sendMessage, together with
          // the recipient list set just above.
          ws.wavalues.put("whatsapparc_testo", "Spett.le " + rs.getString("promocard_denominazione") + ",\n\n" +
              "Invio Modulo di adesione alla Fidelity Card e l'informativa sul trattamento dei dati personali (GDPR).\n\n" + "Distinti saluti.\n\n" +
              Globs.AZIENDA.getString("azienda_ragsoc") + "\n");
          ws.wavalues.put("whatsapparc_allegname_1", export.file.getAbsolutePath());
          ws.sendMessage(); 
        }
      }
      
      // carica i dati della carta
      public void setta_dati(ResultSet rs_coordi) {
        // Fills the layout value maps for the current record from the layout rows in rs_coordi; a
        // null set does nothing. Rows whose coordi_object is not 1 or 2 are skipped.
        if (rs_coordi == null) {
          return;
        }
        try {
          String param = Globs.DEF_STRING;
          String valore = Globs.DEF_STRING;

          // prende i parametri della testata
          rs_coordi.first();
          // The layout rows are read from the first each time, because the same set is reused for
          // every record and page.
          while (rs_coordi.isAfterLast() == false) {

            // =========================================================
            // Vengono cablati i tipi di oggetto
            // =========================================================
            // 1=Variabile
            // 2=Campo personalizzato
            // =========================================================

            if (rs_coordi.getInt("coordi_object") < 1 || rs_coordi.getInt("coordi_object") > 2) {
              rs_coordi.next();
              continue;
            }

            param = rs_coordi.getString("coordi_param");
            valore = Globs.DEF_STRING;

            // imposta le variabili del documento
            // =======================================================
            // variabili costanti
            // =======================================================
            if (rs_coordi.getInt("coordi_object") == 2) {
              // Object 2 rows take named values. CODE1_INIZ_DES gives the start code and its
              // label, such as "10 - " plus the label text. RIGACORPOPROG gives the record's
              // position in rs_dati, so the fourth record gives "4". Other names come from
              // CC_VALUES, or stay Globs.DEF_STRING when absent.
              if (param.equalsIgnoreCase("CODE1_INIZ_DES")) {
                valore = txt_vett.get("card_code_iniz").getText() + " - " + lbl_card_code_iniz_des.getText();
              }
              else if (param.equalsIgnoreCase("CODE1_FINE_DES")) {
                valore = txt_vett.get("card_code_fine").getText() + " - " + lbl_card_code_fine_des.getText();
              }
              // Numero della riga di corpo
              else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
                valore = String.valueOf(export.rs_dati.getRow());
              }
              else if (CC_VALUES.containsKey(param)) {
                valore = String.valueOf(CC_VALUES.get(param));
              }
            }
            // =======================================================
            // campi variabili
            // =======================================================
            else {
              // Object 1 rows read the column named by coordi_param from the current record,
              // passed through ConvColumn.convIntValues.
              valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
            }

            // se è una riga di testata
            if (rs_coordi.getInt("coordi_type") == 1) {
              // Values from rows with coordi_type 1 go to vettdf, and every other type goes to
              // vettdc.
              export.vettdf.put(param, valore);
            }
            else {
              export.vettdc.put(param, valore);
            }

            rs_coordi.next();
          }
        }
        catch (SQLException ex) {
          // An SQL error is shown and the remaining layout rows are skipped for this record.
          Globs.gest_errore(context, ex, true, false);
        }
      }

      public void setMessage(int mode, String str) {
        // Modes 0 to 2 write the progress bar's message slot of the same number, 3 closes the
        // progress bar, and any other mode is ignored.
        switch (mode) {
        case 0:
          baseform.progress.setmex(0, str);
          break;
        case 1:
          baseform.progress.setmex(1, str);
          break;
        case 2:
          baseform.progress.setmex(2, str);
          break;
        case 3:
          baseform.progress.finish();
          break;
        }
      }
      
    }  // MyTask
    
    
    // The task is started from the event thread and stampa returns true at once. The outcome is
    // reported by done(), not by this return value.
    final MyTask taskprint = new MyTask();
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        taskprint.execute();
      }
    });
    
    return true;
  }
  
  
  // =======================================================================
  // gestisce la tabella TableInput
  // =======================================================================
  class MyTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;
    /**
     * Table this model serves, set in the constructor.
     */
    private MyTableInput TABLE = null;
    /**
     * Rows loaded by addRows, one MyHashMap per promocard record keyed by column name. stampa
     * reads the selected rows from here by row index.
     */
    public ArrayList<MyHashMap> VETT = null;
    /**
     * Fixed ORDER BY used by addRows; printing uses getOrderByCol instead.
     */
    public String ORDERBY = " ORDER BY promocard_code";

    // modello della tabella
    public MyTableModel(MyTableInput table) {
      // Attaches itself as the table's model and creates a new column model, stored in the outer
      // table_model_col. It then builds the columns from getColumnCount and getColumnName.
      super();
      VETT = new ArrayList<MyHashMap>();
      TABLE = table;
      if (TABLE != null) {
        TABLE.setModel(this);
      }
      table_model_col = new MyTableInputColumns();
      TABLE.setColumnModel(table_model_col);
      TABLE.createDefaultColumnsFromModel();
    }

    /**
     * Sizes the columns and rebuilds WHERE, then reloads when forced or when WHERE differs from
     * OLD_WHERE ignoring case. Only the unforced path records WHERE in OLD_WHERE.
     */
    public void init(boolean force_refresh) {
      // prima di tutto setta le larghezze delle colonne
      sizeColumns();
      // recupera il WHERE e lo confronta con quello vecchio
      setta_filtri(null);
      if (force_refresh) {
        addRows();
      }
      else if (OLD_WHERE.equalsIgnoreCase(WHERE) == false) {
        OLD_WHERE = WHERE;
        addRows();
      }
    }

    /**
     * Applies LARGCOLS widths by column index, so LARGCOLS needs at least as many entries as the
     * column model has columns, six here.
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
      // The column count follows NAME_COLS, so NAME_COLS, DATA_COLS and LARGCOLS must be kept in
      // step.
      return (TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length);
    }

    @Override
    public int getRowCount() {
      return (VETT == null ? 0 : VETT.size());
    }

    /**
     * Returns the view position of the column whose data name is columnName: getColIndex picks the
     * model column and table_model_col reports where it is shown.
     */
    public Integer getColIndexView(String columnName) {

      int columnIndex = -1;
      columnIndex = table_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(getColIndex(columnName)), true);

      return columnIndex;
    }

    // ottiene l'indice della colonna
    public Integer getColIndex(String columnName) {

      // Linear search in DATA_COLS; -1 when the name is absent.
      int columnIndex = -1;
      for (int x = 0; x < TABLE.lp.DATA_COLS.length; x++) {
        if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
          columnIndex = x;
          break;
        }
      }
      return columnIndex;
    }

    // ottiene il nome della colonna
    public String getColName(int columnIndex) {
      // An index outside DATA_COLS yields an empty name.
      if (columnIndex >= 0 && columnIndex < TABLE.lp.DATA_COLS.length) {
        return TABLE.lp.DATA_COLS[columnIndex];
      }
      return "";
    }

    @Override
    public Class getColumnClass(int columnIndex) {
      // The class is taken from the value in the first row, so an empty list or a null first value
      // reports Object.
      if (VETT == null) {
        return Object.class;
      }
      if (VETT.size() > 0) {
        if (VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
          if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
            return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
          else
            return Object.class;
        }
        else {
          return Object.class;
        }
      }
      return Object.class;
    }

    @Override
    public String getColumnName(int columnIndex) {
      return TABLE.lp.NAME_COLS[columnIndex];
    }

    // imposta la selezione sulla cella della tabella
    public void setSelectedCell(int row, int col, boolean focustable) {
      // An out-of-range row or column leaves the selection as it is; otherwise the single cell is
      // selected and scrolled into view.
      if (row < 0 || row >= TABLE.getRowCount()) {
        return;
      }
      if (col < 0 || col >= TABLE.getColumnCount()) {
        return;
      }
      if (focustable) {
        TABLE.requestFocusInWindow();
      }
      TABLE.setRowSelectionInterval(row, row);
      TABLE.setColumnSelectionInterval(col, col);
      // scrolla alla posizione della riga;
      TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
    }

    // =======================================================================
    // funzioni per la selezione e la ricerca
    // =======================================================================
    public void searchText(String text) {
      // Searches from the row after the current selection, wrapping to the top, for a cell
      // containing text as a literal, case-insensitive match. With 5 rows and row 1 selected it
      // checks rows 2, 3, 4, 0 and 1. With no selection it starts at row 1 and checks row 0 last.
      if (TABLE.getRowCount() == 0) {
        return;
      }
      boolean trovato = false;
      int rowIndex = TABLE.getSelectedRow();
      if (rowIndex == -1) {
        rowIndex = 0; // a partire dall'inizio lista
      }
      if (rowIndex + 1 < TABLE.getRowCount()) {
        rowIndex++;
      }
      else {
        rowIndex = 0;
      }
      int findrow = rowIndex;
      int findcol = 0;
      while (trovato == false) {
        for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
          String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
          // Pattern.quote makes characters such as . or * match themselves; String.valueOf turns a
          // null cell into the text "null".
          if (strtable != null && Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
            trovato = true;
            break;
          }
        }
        if (trovato) {
          setSelectedCell(findrow, findcol, false);
          return;
        }
        // incrementa il conteggio della riga
        findrow++;
        // se arriva alla fine prende il riferimento della prima riga
        if (findrow == TABLE.getRowCount()) {
          findrow = 0;
        }
        // se la riga iniziale corrisponde al punto di inizio
        // significa che non ha trovato nulla.... esce
        if (findrow == rowIndex) {
          return;
        }
      }
    }

    // =======================================================================
    // Valori di selezione, aggiunta, del modello di tabella
    // =======================================================================
    public MyHashMap getRowAt(int rowIndex) {
      if (VETT == null || rowIndex > VETT.size()) {
        return null;
      }
      return VETT.get(rowIndex);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
      Object ret = null;
      // An empty list answers null for any cell; otherwise the value is looked up by the column's
      // DATA_COLS name.
      if (VETT == null || VETT.size() == 0) {
        return ret;
      }
      ret = VETT.get(rowIndex).get(getColName(columnIndex));
      return ret;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      if (rowIndex < VETT.size()) {
        VETT.get(rowIndex).put(getColName(columnIndex), aValue);
      }
      super.fireTableRowsUpdated(rowIndex, rowIndex);
    }

    public void addRows() {
      // Clears the list, then loads up to 500 rows in a SwingWorker. Rows appear only when done()
      // fires the data-changed event.
      delAllRow();

      // effettua lo SwingWorker
      baseform.progress.init(0, 100, 0, true);
      class MyTask extends SwingWorker<Object, Object> {

        private String query = "";
        private String ret = Globs.RET_OK;
        private DatabaseActions tab = null;
        private ResultSet rs = null;

        @Override
        protected String doInBackground() {
          setMessage(1, "Esecuzione Query...");
          tab = new DatabaseActions(context, conn, "promocard", gl.applic);
          // With WHERE " WHERE promocard_code >= '10'" this runs SELECT * FROM promocard WHERE
          // promocard_code >= '10' ORDER BY promocard_code LIMIT 500.
          query = "SELECT * FROM promocard" + WHERE + ORDERBY + " LIMIT 500";

          // Same shared cancel button as the print task. Earlier listeners are removed so only
          // this load's handler can cancel, and it cancels tab.ps_query.
          for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
            baseform.progress.btn_annulla.removeActionListener(act);
          }
          baseform.progress.btn_annulla.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
              if (baseform.progress.isCancel()) {
                return;
              }
              Object[] opt = { "    Si    ", "    No    " };
              int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
              if (retmsg != JOptionPane.YES_OPTION) {
                return;
              }
              baseform.progress.btn_annulla.removeActionListener(this);
              baseform.progress.setCancel(true);
              try {
                tab.ps_query.cancel();
                ret = Globs.RET_CANCEL;
              }
              catch (SQLException ex) {
                Globs.gest_errore(null, ex, true, false);
              }
            }
          });
          // The query runs on a separate thread that is joined at once, leaving the event thread
          // free to handle the cancel button.
          Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
              rs = tab.selectQuery(query);
            }
          });
          t.start();

          try {
            t.join();
          } catch (InterruptedException e1) {
            e1.printStackTrace();
          }

          if (baseform.progress.isCancel()) {
            return Globs.RET_CANCEL;
          }
          if (rs == null) {
            return Globs.RET_NODATA;
          }

          try {
            if (rs.first() == false) {
              return Globs.RET_NODATA;
            }
            MyHashMap row = null;
            // Each record is copied into its own MyHashMap, so the list no longer needs the result
            // set after the loop.
            while (rs.isAfterLast() == false) {
              row = new MyHashMap();
              row.putRowRS(rs, false);
              VETT.add(row);
              rs.next();
            }
          }
          catch (SQLException e) {
            e.printStackTrace();
          }
          
          return ret;
        }

        /**
         * On the event thread: closes the progress bar, notifies the table, selects all rows
         * through setAllDocs(true) and shows the row count. get() rethrows worker exceptions,
         * which are then shown.
         */
        @Override
        protected void done() {
          setMessage(3, null);

          try {
            String ret = (String) get();
            if (VETT == null) {
              VETT = new ArrayList<MyHashMap>();
            }
            fireTableDataChanged();
            // seleziona tutte le righe della lista
            setAllDocs(true);
            lbl_countlista.setText("Totale records visualizzati: " + VETT.size());
          }
          catch (InterruptedException ex) {
            Globs.gest_errore(null, ex, true, false);
          }
          catch (ExecutionException ex) {
            Globs.gest_errore(null, ex, true, false);
          }
          catch (IllegalArgumentException ex) {
            Globs.gest_errore(null, ex, true, false);
          }
        }

        /**
         * Same mode mapping as the print task's setMessage.
         */
        public void setMessage(int mode, String str) {
          switch (mode) {
          case 0:
            baseform.progress.setmex(0, str);
            break;
          case 1:
            baseform.progress.setmex(1, str);
            break;
          case 2:
            baseform.progress.setmex(2, str);
            break;
          case 3:
            baseform.progress.finish();
            break;
            }
        }
      }

      // Started from the event thread; addRows returns before any row is loaded.
      final MyTask task = new MyTask();
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          task.execute();
        }
      });
    }

    /**
     * A null row number announces rows 0 to VETT.size() as inserted; otherwise only that row is
     * announced as updated.
     */
    public void addRow(Integer numrow) {
      if (numrow == null) {
        super.fireTableRowsInserted(0, VETT.size());
      }
      else {
        super.fireTableRowsUpdated(numrow, numrow);
      }
    }

    public void dupRow() {
    }

    public void delRow(int rowIndex) {
    }

    public void delAllRow() {
      // VETT is replaced by a new empty list rather than cleared.
      VETT = new ArrayList<MyHashMap>();
      super.fireTableRowsDeleted(0, TABLE.getRowCount());
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      // Every cell is read-only; the list is only for selection and search.
      return false;
    }

  }
  
  // *******************************************************************************************
  // crea i componenti della maschera
  // *******************************************************************************************
  @Override
  public void initialize() {

    // Creates the form with TBListener for the toolbar buttons and three tabs. Tab 0 holds the
    // filters and print options, tab 1 the selection list, and tab 2 the ricavanz filter panel.
    baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);
    baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, 1, false, false, false);
    baseform.creapaneltabs(0, null, "Dati generali");
    baseform.creapaneltabs(1, null, "Lista di selezione");
    baseform.creapaneltabs(2, null, "Filtri Personalizzati");

    MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
    panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));

    MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null);
    panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));

    MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2), null, null);
    panel_tab2.setLayout(new BoxLayout(panel_tab2, BoxLayout.PAGE_AXIS));

    // ****************************************************+
    // crea i pannelli del TAB 0
    // ****************************************************+
    panel_tab0.add(Box.createRigidArea(new Dimension(0, 20)));

    MyPanel panel_dati_tab0 = new MyPanel(panel_tab0, null, null);
    panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0, BoxLayout.PAGE_AXIS));
    // ***********************************************************************************
    // tab tipo di operazione (email/esportazione/stampa)
    pnl_vett.put("printmail", new MyPanel(panel_dati_tab0, null, "Tipo di operazione"));
    pnl_vett.get("printmail").setLayout(new BoxLayout(pnl_vett.get("printmail"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("typeprintmail", new MyPanel(pnl_vett.get("printmail"), new FlowLayout(FlowLayout.CENTER, 5, 5), null));
    // The typeprintmail combo uses GlobsBase.PRINTMAIL_ITEMS. Its indexes 0, 1 and 2 drive both
    // the toolbar buttons in settaeventi and the email/phone clauses in setta_filtri.
    cmb_vett.put("typeprintmail", new MyComboBox(pnl_vett.get("typeprintmail"), 30, GlobsBase.PRINTMAIL_ITEMS, false));
    pnl_vett.get("typeprintmail").add(Box.createHorizontalStrut(20));
    // ***********************************************************************************

    // ***********************************************************************************
    // tab generali
    pnl_vett.put("tab_datigen", new MyPanel(panel_dati_tab0, null, null));
    pnl_vett.get("tab_datigen").setLayout(new BoxLayout(pnl_vett.get("tab_datigen"), BoxLayout.PAGE_AXIS));

    // ===========================================================================
    // pannello delle selezioni
    pnl_vett.put("pnl_selezioni", new MyPanel(pnl_vett.get("tab_datigen"), null, "Selezioni"));
    pnl_vett.get("pnl_selezioni").setLayout(new BoxLayout(pnl_vett.get("pnl_selezioni"), BoxLayout.PAGE_AXIS));
    // *****************************************************
    // pannello con codice carta
    // *****************************************************
    pnl_vett.put("pnl_card_code", new MyPanel(pnl_vett.get("pnl_selezioni"), null, null));
    pnl_vett.get("pnl_card_code").setLayout(new BoxLayout(pnl_vett.get("pnl_card_code"), BoxLayout.PAGE_AXIS));
    // ********************************************
    pnl_vett.put("card_code_iniz", new MyPanel(pnl_vett.get("pnl_card_code"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("card_code_iniz", new MyLabel(pnl_vett.get("card_code_iniz"), 1, 19, "Dal codice Carta", null, null));
    btn_vett.put("card_lis", new MyButton(pnl_vett.get("card_code_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    ListParams lp = new ListParams("promocard");
    // card_lis gets a filter query on promocard, and setta_filtri later reads the chosen codes
    // from it with getFilterWhere.
    btn_vett.get("card_lis").setFilterQuery(conn, gl, lp, "promocard", "card_lis");
    txt_vett.put("card_code_iniz", new MyTextField(pnl_vett.get("card_code_iniz"), 20, "W040", null));
    btn_vett.put("card_code_iniz", new MyButton(pnl_vett.get("card_code_iniz"), 0, 0, null, null, "Lista fidelity card", 10));
    lbl_card_code_iniz_des = new MyLabel(pnl_vett.get("card_code_iniz"), 1, 60, "", null, null);
    // ********************************************
    pnl_vett.put("card_code_fine", new MyPanel(pnl_vett.get("pnl_card_code"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("card_code_fine", new MyLabel(pnl_vett.get("card_code_fine"), 1, 19, "Al codice Carta", null, null));
    btn_vett.put("card_clr", new MyButton(pnl_vett.get("card_code_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("card_code_fine", new MyTextField(pnl_vett.get("card_code_fine"), 20, "W040", null));
    btn_vett.put("card_code_fine", new MyButton(pnl_vett.get("card_code_fine"), 0, 0, null, null, "Lista Fidelity Card", 10));
    lbl_card_code_fine_des = new MyLabel(pnl_vett.get("card_code_fine"), 1, 60, "", null, null);

    // pulisci i filtri
    MyButton btnclear = btn_vett.get("card_clr");
    // Each clear button empties the two fields of its range.
    btnclear.setFilterClear(context, txt_vett.get("card_code_iniz"), txt_vett.get("card_code_fine"), null, null, null, null);

    // *****************************************************
    // pannello con denominazione della carta
    // *****************************************************
    pnl_vett.put("pnl_card_ragsoc", new MyPanel(pnl_vett.get("pnl_selezioni"), null, null));
    pnl_vett.get("pnl_card_ragsoc").setLayout(new BoxLayout(pnl_vett.get("pnl_card_ragsoc"), BoxLayout.PAGE_AXIS));
    // ********************************************
    pnl_vett.put("card_ragsoc_iniz", new MyPanel(pnl_vett.get("pnl_card_ragsoc"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("card_ragsoc_iniz", new MyLabel(pnl_vett.get("card_ragsoc_iniz"), 1, 22, "Dalla Denominazione", null, null));
    txt_vett.put("card_ragsoc_iniz", new MyTextField(pnl_vett.get("card_ragsoc_iniz"), 40, "W080", null));
    btn_vett.put("card_ragsoc_iniz", new MyButton(pnl_vett.get("card_ragsoc_iniz"), 0, 0, null, null, "Lista Fidelity Card", 10));
    // ********************************************
    pnl_vett.put("card_ragsoc_fine", new MyPanel(pnl_vett.get("pnl_card_ragsoc"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("card_ragsoc_fine", new MyLabel(pnl_vett.get("card_ragsoc_fine"), 1, 19, "Alla Denominazione", null, null));
    btn_vett.put("card_ragsoc_clr", new MyButton(pnl_vett.get("card_ragsoc_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("card_ragsoc_fine", new MyTextField(pnl_vett.get("card_ragsoc_fine"), 40, "W080", null));
    btn_vett.put("card_ragsoc_fine", new MyButton(pnl_vett.get("card_ragsoc_fine"), 0, 0, null, null, "Lista Fidelity Card", 10));

    // pulisci i filtri
    btnclear = btn_vett.get("card_ragsoc_clr");
    btnclear.setFilterClear(context, txt_vett.get("card_ragsoc_iniz"), txt_vett.get("card_ragsoc_fine"), null, null, null, null);

    // ===================================================
    // pannelli sotto
    // ===================================================
    pnl_vett.put("pnl_riga1", new MyPanel(pnl_vett.get("tab_datigen"), null, null));
    pnl_vett.get("pnl_riga1").setLayout(new BoxLayout(pnl_vett.get("pnl_riga1"), BoxLayout.LINE_AXIS));
    // ***********************************************************************************
    // pnl_ragcom
    pnl_vett.put("pnl_ragcom", new MyPanel(pnl_vett.get("pnl_riga1"), null, "Localit\u00E0"));
    pnl_vett.get("pnl_ragcom").setLayout(new BoxLayout(pnl_vett.get("pnl_ragcom"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("ragcom_iniz", new MyPanel(pnl_vett.get("pnl_ragcom"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("ragcom_iniz", new MyLabel(pnl_vett.get("ragcom_iniz"), 1, 22, "Dalla localit\u00E0", null, null));
    txt_vett.put("ragcom_iniz", new MyTextField(pnl_vett.get("ragcom_iniz"), 40, "W060", null));
    btn_vett.put("ragcom_iniz", new MyButton(pnl_vett.get("ragcom_iniz"), 0, 0, null, null, "Lista localit\u00E0", 10));

    pnl_vett.put("ragcom_fine", new MyPanel(pnl_vett.get("pnl_ragcom"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("ragcom_fine", new MyLabel(pnl_vett.get("ragcom_fine"), 1, 19, "Alla localit\u00E0", null, null));
    btn_vett.put("ragcom_fine_clr", new MyButton(pnl_vett.get("ragcom_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("ragcom_fine", new MyTextField(pnl_vett.get("ragcom_fine"), 40, "W060", null));
    btn_vett.put("ragcom_fine", new MyButton(pnl_vett.get("ragcom_fine"), 0, 0, null, null, "Lista localit\u00E0", 10));

    // pulisci i filtri
    btnclear = btn_vett.get("ragcom_fine_clr");
    btnclear.setFilterClear(context, txt_vett.get("ragcom_iniz"), txt_vett.get("ragcom_fine"), null, null, null, null);

    // ***********************************************************************************
    // pnl_ragprv
    pnl_vett.put("pnl_ragprv", new MyPanel(pnl_vett.get("pnl_riga1"), null, "Provincia/Nazione (Sigla)"));
    pnl_vett.get("pnl_ragprv").setLayout(new BoxLayout(pnl_vett.get("pnl_ragprv"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("ragprv_iniz", new MyPanel(pnl_vett.get("pnl_ragprv"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("ragprv_iniz", new MyLabel(pnl_vett.get("ragprv_iniz"), 1, 13, "Dalla provincia", null, null));
    txt_vett.put("ragprv_iniz", new MyTextField(pnl_vett.get("ragprv_iniz"), 5, "W002", null));
    btn_vett.put("ragprv_iniz", new MyButton(pnl_vett.get("ragprv_iniz"), 0, 0, null, null, "Lista province", 10));
    lbl_ragprv_iniz_des = new MyLabel(pnl_vett.get("ragprv_iniz"), 1, 15, "", null, null);

    pnl_vett.put("ragprv_fine", new MyPanel(pnl_vett.get("pnl_ragprv"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("ragprv_fine", new MyLabel(pnl_vett.get("ragprv_fine"), 1, 10, "Alla provincia", null, null));
    btn_vett.put("ragprv_fine_clr", new MyButton(pnl_vett.get("ragprv_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("ragprv_fine", new MyTextField(pnl_vett.get("ragprv_fine"), 5, "W002", null));
    btn_vett.put("ragprv_fine", new MyButton(pnl_vett.get("ragprv_fine"), 0, 0, null, null, "Lista province", 10));
    lbl_ragprv_fine_des = new MyLabel(pnl_vett.get("ragprv_fine"), 1, 15, "", null, null);

    // pulisci i filtri
    btnclear = btn_vett.get("ragprv_fine_clr");
    btnclear.setFilterClear(context, txt_vett.get("ragprv_iniz"), txt_vett.get("ragprv_fine"), null, null, null, null);

    // nazione
    lbl_vett.put("ragnaz_iniz", new MyLabel(pnl_vett.get("ragprv_iniz"), 1, 13, "Dalla nazione", null, null));
    // The nation fields sit in the same panels as the province fields: start with start, end with
    // end.
    txt_vett.put("ragnaz_iniz", new MyTextField(pnl_vett.get("ragprv_iniz"), 5, "W002", null));
    btn_vett.put("ragnaz_iniz", new MyButton(pnl_vett.get("ragprv_iniz"), 0, 0, null, null, "Lista nazioni", 10));
    lbl_ragnaz_iniz_des = new MyLabel(pnl_vett.get("ragprv_iniz"), 1, 20, "", null, null);

    lbl_vett.put("ragnaz_fine", new MyLabel(pnl_vett.get("ragprv_fine"), 1, 10, "Alla nazione", null, null));
    btn_vett.put("ragnaz_fine_clr", new MyButton(pnl_vett.get("ragprv_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("ragnaz_fine", new MyTextField(pnl_vett.get("ragprv_fine"), 5, "W002", null));
    btn_vett.put("ragnaz_fine", new MyButton(pnl_vett.get("ragprv_fine"), 0, 0, null, null, "Lista nazioni", 10));
    lbl_ragnaz_fine_des = new MyLabel(pnl_vett.get("ragprv_fine"), 1, 20, "", null, null);

    btnclear = btn_vett.get("ragnaz_fine_clr");
    btnclear.setFilterClear(context, txt_vett.get("ragnaz_iniz"), txt_vett.get("ragnaz_fine"), null, null, null, null);
    
    // ===================================================
    // Parametri di stampa
    // ===================================================
    pnl_vett.put("pnl_parametri", new MyPanel(pnl_vett.get("tab_datigen"), null, "Parametri stampa"));
    pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 22, "Ordinamento per", null, null));
    // Combo items come from ORDERBY_ITEMS, in the index order getOrderByCol expects.
    cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));
    
    // ****************************************************+
    // crea i pannelli del TAB 1
    // ****************************************************+
    int btn_width = 18;
    int btn_height = 18;

    panel_tab1.add(Box.createRigidArea(new Dimension(0, 20)));

    MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);
    panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));
    // ***********************************************************************************
    // tab lista carte
    pnl_vett.put("cardlista", new MyPanel(panel_dati_tab1, null, "Selezione multipla"));
    pnl_vett.get("cardlista").setLayout(new BoxLayout(pnl_vett.get("cardlista"), BoxLayout.PAGE_AXIS));

    MyPanel panel_tastilista = new MyPanel(pnl_vett.get("cardlista"), null, null);
    panel_tastilista.setLayout(new BoxLayout(panel_tastilista, BoxLayout.LINE_AXIS));
    MyPanel panel_tasti_sx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    btn_tablesel_lis = new MyButton(panel_tasti_sx, btn_height, btn_width, "binocolo.png", null, "Visualizza i dati del record selezionato", 30);
    btn_tablesel_lis.setFocusable(false);
    new MyLabel(panel_tasti_sx, 1, 0, "Ricerca riga", 4, null);

    txt_tablesel_find = new MyTextField(panel_tasti_sx, 30, "W060", "Ricerca il testo nelle righe della lista (F3 cerca il record successivo)");
    btn_tablesel_find = new MyButton(panel_tasti_sx, 0, 0, null, null, "Cerca il record successivo", 0);
    btn_tablesel_find.setFocusable(false);
    MyPanel panel_tasti_dx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
    // check box che seleziona/deseleziona tutti i documenti della lista
    chk_vett.put("allselect", new MyCheckBox(panel_tasti_dx, 1, 25, "Seleziona Tutti", true));
    
    // Tasti a DX
    MyPanel panel_tastiorig_dx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
    btn_vett.put("table_aggiorna", new MyButton(panel_tastiorig_dx, 1, 15, "sync.png", "Aggiorna", "Aggiorna gli elementi della lista.", 0));
    btn_vett.get("table_aggiorna").setFocusable(false);

    // Crea la lista delle carte
    ListParams lp_table = new ListParams(null);
    // LARGCOLS, NAME_COLS and DATA_COLS are parallel by index, six entries each; DATA_COLS names
    // the promocard columns read from each row map.
    lp_table.PRG_NAME = progname;
    lp_table.LISTNAME = "table_card";
    lp_table.LARGCOLS = new Integer[] { 120, 300, 150, 200, 120, 200 };
    lp_table.NAME_COLS = new String[] { "Codice Carta", "Denominazione", "Codice Fiscale", "Città", "Telefono", "Email" };
    lp_table.DATA_COLS = new String[] { "promocard_code", "promocard_denominazione", "promocard_pivacodfisc", "promocard_citres", "promocard_telefono_1", "promocard_email_1" };
    table = new MyTableInput(gl, gc, lp_table);
    
    // crea il modello della tabella
    table_model = new MyTableModel(table);
    // Several intervals can be selected, as used by setAllDocs and by printing a chosen subset.
    table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

    JScrollPane panel_scroll_table = new JScrollPane(table);
    panel_scroll_table.setPreferredSize(new Dimension(1000, 300));
    pnl_vett.get("cardlista").add(panel_scroll_table);

    MyPanel panel_infolista = new MyPanel(pnl_vett.get("cardlista"), new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
    lbl_countlista = new MyLabel(panel_infolista, 1, 0, "Totale records: ", null, null);

    // ****************************************************+
    // crea i pannelli del TAB 2
    // ****************************************************+
    panel_tab2.add(Box.createRigidArea(new Dimension(0, 20)));

    MyPanel panel_dati_tab2 = new MyPanel(panel_tab2, null, null);
    panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2, BoxLayout.PAGE_AXIS));
    // ricavanz filters promocard; setta_filtri appends its getWhere text and settaPredef clears
    // it.
    ricavanz = new RicAvanz(context, gl, gc, "promocard", null);
    panel_dati_tab2.add(ricavanz.getRootPanel());
 
  }

  @Override
  public void finalize() {
    if (baseform.getToolBar().btntb_exit.isEnabled() == false)
      return; // esce dalla funzione se il programma era stato già
              // chiuso
    System.out.println("Uscita " + gl.applic);
    
    // ======
    if (context.getTopLevelAncestor() instanceof JDialog) {
      ((JDialog) context.getTopLevelAncestor()).dispose();
    }
    else {
      // rimuove il pannello dal contenitore dei TAB
      Main.tabprog.remove(context);
    }

    // Cleanup runs in this order: the window or tab is removed, the toolbar is finalized, the
    // connection is released, and then context and baseform are set to null.
    baseform.getToolBar().finalize();
    Globs.DB.disconnetti(conn, false);

    context = null;
    baseform = null;
  }
}
