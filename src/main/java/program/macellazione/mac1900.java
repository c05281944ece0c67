/*
 * A Swing filter form for the slaughter module that selects animal (anacap) records, then prints
 * them or writes them to a data file. The constructor connects to the company database, then calls
 * initialize, settaeventi and settaPredef in that order. initialize registers every widget under
 * string keys, which the listeners, settaText and setta_filtri then look up. setta_filtri turns
 * the widget values into the shared WHERE field, and stampa and gen_telematico both rebuild it
 * before querying. stampa writes through Print_Export and Coordi layouts, gen_telematico through
 * Popup_Flussi and Flussi layouts. Each runs the query on a separate thread inside a SwingWorker,
 * with a progress bar and a cancel button.
 */
package program.macellazione;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import javax.swing.JOptionPane;

import program.db.Database;
import program.db.aziendali.Clifor;
import program.db.aziendali.Maccatspe;
import program.db.aziendali.Macdef;
import program.db.aziendali.Maclocstaz;
import program.db.aziendali.Tabmat;
import program.db.generali.Lang;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.Popup_Flussi;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import java.util.Calendar;
import java.util.ArrayList;
import program.globs.MyHashMap;
import program.globs.Popup_Filter;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import program.globs.MyClassLoader;
import java.util.HashMap;
import program.db.aziendali.Anacap;
import program.globs.ListParams;
import java.io.IOException;
import java.sql.Statement;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.generali.Flussi;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import program.db.aziendali.Coordi;
import java.awt.Dimension;
import java.awt.FlowLayout;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import program.globs.componenti.MyPanel;
import program.vari.Main;

/**
 * Filter form for a macellazione print, whose checkDati validates the start/end ranges and the
 * reference date before it is accepted.
 *
 * Filter form for slaughtered animals (anacap rows); each lookup button opens a picker list and
 * copies the chosen value back into the matching text field.
 *
 * Generazione del file telematico a partire dai dati estratti dalla query.
 *
 * Filter form for the printed list of animals in the slaughter module: initialize() builds the
 * filter panels on a Lis_Form and finalize() tears the form down. The widgets are registered in
 * the inherited maps pnl_vett, lbl_vett, txt_vett, cmb_vett and btn_vett under string keys, so a
 * key must not be renamed without renaming every reader of that key.
 */
public class mac1900 extends Application {
  private static final long serialVersionUID = 1L;
  /**
   * Program code handed to Lis_Form in initialize and to the toolbar's esegui in TBListener.
   */
  private String progname = "mac1900";
  // connessioni
  public Connection conn = null;
  // variabili
  private String WHERE = null;
  // variabili TAB
  private MyLabel lbl_allevnasc_des = null;
  /**
   * Description labels shown beside the lookup fields. settaText fills them from the database and
   * the pickers in settaeventi set them directly. stampa's setta_dati copies their current text
   * into the printed layout, so what they show when printing starts is what the report heading
   * prints.
   */
  private MyLabel lbl_allevingr_des = null;
  private MyLabel lbl_propr_des = null;
  private MyLabel lbl_fiera_des = null;
  private MyLabel lbl_catspec_des = null;
  private MyLabel lbl_locstaz_des = null;
  private MyLabel lbl_capoiniz_des = null;
  private MyLabel lbl_capofine_des = null;
  private MyLabel lbl_macell_des = null;
  private MyLabel lbl_matmac_des = null;

  // variabili ORDINAMENTO STAMPA
  private String[] ORDERBY_ITEMS = {
    "Nessun Ordinamento", 
    "Specie", "Codice Capo", "Numero Interno", 
    "Macellatore", "Proprietario", "Data di Macellazione",
    "Località di Stazionamento"
  };

  /**
   * ATTRIBUTI PUBLIC
   */
  public Lis_Form baseform = null;

  // EXPORT 
  private Print_Export export = null;

  /**
   * ATTRIBUTI proprio del call
   */
  private Popup_Flussi pop_flussi = null;
  
  /**
   * Focus Listener
   */
  class MyFocusListener implements FocusListener {

    @Override
    public void focusGained(FocusEvent arg0) {
    }

    /**
     * Fires for every data field, because settaeventi registers this single listener through
     * baseform.setDatiFocus.
     */
    @Override
    public void focusLost(FocusEvent arg0) {
      // Passing the component that lost focus makes settaText refresh only the description block
      // tied to that field, and only if its text changed.
      settaText(arg0.getComponent());
    }
  }

  /**
   * One instance is shared by all fields. It holds no state, so sharing it has no effect on
   * behaviour.
   */
  private MyFocusListener focusListener = new MyFocusListener();

  /**
   * CONSTRUTTORE
   */
  public mac1900(Gest_Lancio gl, String args) {
    // connessioni
    conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
    // On a failed connection the constructor returns before initialize, so baseform stays null and
    // no widgets are built. The calls that follow need that order: gc.setComponents and
    // settaeventi read widgets created by initialize, and the species combo must exist before the
    // entry for all species is added and the list filled.
    if (conn == null) {
      // The message goes to the inherited context component, which at this point has not been
      // linked to a Lis_Form.
      Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
      return;
    }

    // variabili globali
    this.gl = gl;
    // gestione colori programma
    gc = new Gest_Color(gl.applic);

    // inizializzo i componenti
    initialize();

    // setta i colori
    gc.setComponents(this);

    // imposto eventi
    settaeventi();

    // voce iniziale della combo delle specie
    cmb_vett.get("anacap_specie").addItem(new String(Lang.traduci("TUTTE LE SPECIE")));

    // setto la combo con i valori costanti di Specie
    if (!GlobsMac.setComboSpecie(conn, cmb_vett.get("anacap_specie"))) {
      // When GlobsMac.setComboSpecie reports failure, the form opens in MODE_VIS_NULL without
      // loading default values. Otherwise it opens in MODE_NOPRINT and loads them. settaPredef
      // runs in both cases.
      Globs.mexbox(context, "Attenzione", "Non esiste la tabella della Specie e Categorie Animali!", JOptionPane.WARNING_MESSAGE);
      
      // setto il modo di visualizzazione nessun dato
      settacampi(Globs.MODE_VIS_NULL, false);
    }
    else
      // setta i valori di default nei text,combo,chk,rad
      settacampi(Globs.MODE_NOPRINT, true);

    // setta Valori predefiniti
    settaPredef();
  }

  /**
   * VALORI PREDEFINITI
   */
  private static String MACDEF_SPECIE = "";
  /**
   * These defaults are static, so values read by one instance stay visible to every other instance
   * of this form in the same JVM until settaPredef runs again.
   */
  private static String MACDEF_MATMAC = "";
  /**
   * Filled with today's date in display format (DATE_VIS), the same format the text fields show.
   */
  private static String VAL_DTRIFER = "";

  /**
   * Reads the predefined slaughter settings and puts them into visible widgets. It then defaults
   * both mod4car dates to today. Last, it lets the launcher apply keys passed in through
   * Gest_Lancio, so launcher values are applied after the form's own defaults and override them.
   */
  @Override
  public void settaPredef() {
    // aggiungo i Valori dei predefiniti
    ResultSet macdef = Macdef.findpredef(conn);
    // If Macdef.findpredef returns null, the species and reference-date defaults are skipped. The
    // mod4car dates and the launcher keys below are still applied.
    if (macdef != null) {
      try {
        // The result set is read straight away, with no positioning call in this method.
        MACDEF_SPECIE = macdef.getString("macdef_defspecie");
        MACDEF_MATMAC = macdef.getString("macdef_defmatmac");
        VAL_DTRIFER=Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, false);

        // setto i predefiniti se posso farlo
        if (cmb_vett.get("anacap_specie").isVisible()) cmb_vett.get("anacap_specie").setSelectedItem(MACDEF_SPECIE);
        // A default goes only into a visible widget, so a field hidden by the form configuration
        // keeps whatever it held.
        if (txt_vett.get("dtrifer").isVisible()) txt_vett.get("dtrifer").setMyText(VAL_DTRIFER);
        // close resource
        macdef.close();
      }
      catch (SQLException e) {
        // The error is shown but not rethrown. macdef.close is skipped in that case, while the
        // date defaults and setKeysData below still run.
        Globs.gest_errore(context, e, true, false);
      }
    }
    // setto le date correnti
    if (txt_vett.get("dtmod4cariniz").isVisible()) txt_vett.get("dtmod4cariniz").setMyText(Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, false));
    // Both mod4car date fields start at today. setta_filtri adds a bound for each visible,
    // non-empty one, so a new form filters anacap_dtmod4car to today's date unless the user clears
    // or changes these fields.
    if (txt_vett.get("dtmod4carfine").isVisible()) txt_vett.get("dtmod4carfine").setMyText(Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, false));

    // carico i dati predefiniti, se ci sono
    gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
  }

  /**
   * Colonna di ordinamento scelta nella combo
   */
  public String getOrderByCol() {
    // The index of the printorder combo picks the column. The mapping must stay aligned with
    // ORDERBY_ITEMS: index 2, "Codice Capo", gives anacap_codcapo, and index 6, "Data di
    // Macellazione", gives anacap_dtmac.
    String col = "";
    // Index 0, "Nessun Ordinamento", gives an empty column. That empty string is what
    // Coordi.getQuery and Flussi.getQuery receive when no ordering is wanted.
    if (cmb_vett.get("printorder").getSelectedIndex() == 0) col = "";
    else if (cmb_vett.get("printorder").getSelectedIndex() == 1) col = "anacap_specie";
    else if (cmb_vett.get("printorder").getSelectedIndex() == 2) col = "anacap_codcapo";
    else if (cmb_vett.get("printorder").getSelectedIndex() == 3) col = "anacap_numint";
    else if (cmb_vett.get("printorder").getSelectedIndex() == 4) col = "anacap_macell";
    else if (cmb_vett.get("printorder").getSelectedIndex() == 5) col = "anacap_propr";
    else if (cmb_vett.get("printorder").getSelectedIndex() == 6) col = "anacap_dtmac";
    else if (cmb_vett.get("printorder").getSelectedIndex() == 7) col = "anacap_locstaz";

    // Any index outside 1 to 7 also falls through to the empty string.
    return col;
  }

  /**
   * SETTA STATO per compatibilità con baseform
   */
  @Override
  public void settaStato() {
    // imposto lo stato dei componenti
    for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
      entry.getValue().setEnabled(baseform.stato_dati);
    // Buttons and combos take the same baseform.stato_dati flag as the text fields above. Labels,
    // check boxes, radio buttons and text areas are not touched here.
    for (Map.Entry<String, MyButton> entry : btn_vett.entrySet())
      entry.getValue().setEnabled(baseform.stato_dati);
    for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
      entry.getValue().setEnabled(baseform.stato_dati);
  }

  /**
   * SETTA i Labels di descrizioni
   */
  @Override
  public void settaText(Component comp) {
    // comp == null refreshes every description block, which is what settacampi uses after changing
    // mode. A given component refreshes only its own block, and only when isTextChanged reports an
    // edit. The two capo range labels at the end are rebuilt on every call whatever comp is. For
    // example, codcapo AB1, anno 19 and numint 5 give "AB1 - 19/5".
    try {
      // The result sets are declared before all the blocks so the closing step after the last
      // block can reach them.
      ResultSet clifor = null;
      ResultSet tabmat = null;
      ResultSet maclocstaz = null;
      ResultSet maccatspe = null;

      // Allevamento di nascita
      if (comp == null || (comp.equals(txt_vett.get("anacap_allevnasc")) && txt_vett.get("anacap_allevnasc").isTextChanged())) {
        // The label passes through up to three states. It starts with the text for all farms,
        // switches to STR_NODATA once a code is typed, and shows the found record only if
        // Clifor.findrecord returns one. An unknown code therefore leaves STR_NODATA visible, and
        // the field keeps its value.
        lbl_allevnasc_des.setText(Lang.traduci("Tutti gli allevamenti"));
        // DEF_INT marks an empty numeric field. getInt returns an object here, so equals is used
        // rather than ==.
        if (!txt_vett.get("anacap_allevnasc").getInt().equals(Globs.DEF_INT)) {
          lbl_allevnasc_des.setText(Globs.STR_NODATA);	
          clifor = Clifor.findrecord(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_allevnasc").getInt());
          if (clifor != null) {
            // A filled clifor_macazi is shown before the company name, for example macazi X12 with
            // ragsoc Farm gives "X12 - Farm". Otherwise only ragsoc is shown.
            if (!Globs.checkNullEmpty(clifor.getString("clifor_macazi"))) 
              lbl_allevnasc_des.setText(clifor.getString("clifor_macazi") + " - "+ clifor.getString("clifor_ragsoc"));
            else
              lbl_allevnasc_des.setText(clifor.getString("clifor_ragsoc"));
          }
        }
      }
      // Allevamento d'ingrasso
      if (comp == null || (comp.equals(txt_vett.get("anacap_allevingr")) && txt_vett.get("anacap_allevingr").isTextChanged())) {
        // Same three-state lookup as the birth-farm block, applied to the fattening-farm field and
        // its label.
        lbl_allevingr_des.setText(Lang.traduci("Tutti gli allevamenti"));
        if (!txt_vett.get("anacap_allevingr").getInt().equals(Globs.DEF_INT)) {
          lbl_allevingr_des.setText(Globs.STR_NODATA);
          clifor = Clifor.findrecord(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_allevingr").getInt());
          if (clifor != null) {
            if (!Globs.checkNullEmpty(clifor.getString("clifor_macazi"))) 
              lbl_allevingr_des.setText(clifor.getString("clifor_macazi") + " - "+ clifor.getString("clifor_ragsoc"));
            else
              lbl_allevingr_des.setText(clifor.getString("clifor_ragsoc"));
          }
        }
      }
      // Proprietario
      if (comp == null || (comp.equals(txt_vett.get("anacap_propr")) && txt_vett.get("anacap_propr").isTextChanged())) {
        // Same lookup again for the owner. Owners are searched with Clifor.TYPE_FOR like the
        // farms.
        lbl_propr_des.setText(Lang.traduci("Tutti i proprietari"));
        if (!txt_vett.get("anacap_propr").getInt().equals(Globs.DEF_INT)) {
          lbl_propr_des.setText(Globs.STR_NODATA);
          clifor = Clifor.findrecord(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_propr").getInt());
          if (clifor != null) {
            if (!Globs.checkNullEmpty(clifor.getString("clifor_macazi"))) 
              lbl_propr_des.setText(clifor.getString("clifor_macazi") + " - "+ clifor.getString("clifor_ragsoc"));
            else
              lbl_propr_des.setText(clifor.getString("clifor_ragsoc"));
          }
        }
      }
      // Fiera
      if (comp == null || (comp.equals(txt_vett.get("anacap_fiera")) && txt_vett.get("anacap_fiera").isTextChanged())) {
        // The fair field uses the same supplier lookup, so a fair is also a Clifor record of
        // TYPE_FOR.
        lbl_fiera_des.setText(Lang.traduci("Tutte le fiere"));
        if (!txt_vett.get("anacap_fiera").getInt().equals(Globs.DEF_INT)) {
          lbl_fiera_des.setText(Globs.STR_NODATA);
          clifor = Clifor.findrecord(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_fiera").getInt());
          if (clifor != null) {
            if (!Globs.checkNullEmpty(clifor.getString("clifor_macazi"))) 
              lbl_fiera_des.setText(clifor.getString("clifor_macazi") + " - "+ clifor.getString("clifor_ragsoc"));
            else
              lbl_fiera_des.setText(clifor.getString("clifor_ragsoc"));
          }
        }
      }
      
      // Categoria Spec.
      if (comp == null || (comp.equals(txt_vett.get("anacap_catspec")) && txt_vett.get("anacap_catspec").isTextChanged())) {
        // Category codes are text, so an empty field is tested with isEmpty instead of DEF_INT.
        lbl_catspec_des.setText(Lang.traduci("Tutte le categorie"));
        if (!txt_vett.get("anacap_catspec").getText().isEmpty()) {
          // The lookup pairs the typed category with the species currently selected in the combo.
          // The same code can resolve under one species and fail under another.
          maccatspe = Maccatspe.findrecord(conn, cmb_vett.get("anacap_specie").getSelectedItem().toString(), txt_vett.get("anacap_catspec").getText());
          // An unknown category empties the text field and leaves the label saying all categories,
          // so setta_filtri then adds no anacap_catspec condition.
          if (maccatspe != null) 
            lbl_catspec_des.setText(maccatspe.getString("maccatspe_descript"));
          else
            txt_vett.get("anacap_catspec").setText("");
        }
      }
      
      // Localita di Stazionamento
      if (comp == null || (comp.equals(txt_vett.get("anacap_locstaz")) && txt_vett.get("anacap_locstaz").isTextChanged())) {
        // Location codes are text and are looked up by code alone, not by species.
        lbl_locstaz_des.setText(Lang.traduci("Tutte le località"));
        if (!txt_vett.get("anacap_locstaz").getText().isEmpty()) {
          // As with categories, a code that Maclocstaz.findrecord cannot resolve is wiped from the
          // field below, so it never reaches setta_filtri.
          maclocstaz = Maclocstaz.findrecord(conn, txt_vett.get("anacap_locstaz").getText());
          if (maclocstaz != null) 
            lbl_locstaz_des.setText(maclocstaz.getString("maclocstaz_descript"));
          else 
            txt_vett.get("anacap_locstaz").setText("");
        }
      }
      
      // Mattatoio
      if (comp == null || (comp.equals(txt_vett.get("anacap_matmac")) && txt_vett.get("anacap_matmac").isTextChanged())) {  
        // Preparo la label del mattatoio
        lbl_matmac_des.setText(Lang.traduci("Tutti i mattatoi"));
        // An empty slaughterhouse field keeps the label just set, showing all slaughterhouses.
        if (!txt_vett.get("anacap_matmac").getText().isEmpty()) {
          tabmat = Tabmat.findrecord(conn, txt_vett.get("anacap_matmac").getText());
          if (tabmat != null) 
            lbl_matmac_des.setText(tabmat.getString("tabmat_ragsoc"));
          else {
            // Clearing an unknown slaughterhouse code means setta_filtri applies no anacap_matmac
            // condition. The label is set back to the text for all slaughterhouses.
            txt_vett.get("anacap_matmac").setText("");
            lbl_matmac_des.setText(Lang.traduci("Tutti i mattatoi"));
          }
        } 
      }
      
      // Macellatore
      if (comp == null || (comp.equals(txt_vett.get("anacap_macell")) && txt_vett.get("anacap_macell").isTextChanged())) 
       Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_macell"), lbl_macell_des, "Tutti i macellatori");
      
      // Capo da
      if(txt_vett.get("codcapoiniz").getText().isEmpty() 
          && txt_vett.get("annoiniz").getText().isEmpty() && txt_vett.get("numintiniz").getText().isEmpty())
        lbl_capoiniz_des.setText(Globs.STR_CAMPOINIZ);
      else 
        lbl_capoiniz_des.setText( txt_vett.get("codcapoiniz").getText() + " - " + txt_vett.get("annoiniz").getText() + "/" + txt_vett.get("numintiniz").getText());
      
      // Capo a
      if(txt_vett.get("codcapofine").getText().isEmpty() 
          && txt_vett.get("annofine").getText().isEmpty() && txt_vett.get("numintfine").getText().isEmpty())
        lbl_capofine_des.setText(Globs.STR_CAMPOFINE);
      else 
        lbl_capofine_des.setText( txt_vett.get("codcapofine").getText() + " - " + txt_vett.get("annofine").getText() + "/" + txt_vett.get("numintfine").getText());
      
      // CLOSE RESOURCE
      if (clifor != null) clifor.close();
      // Closing happens once, after every block has run.
      if (tabmat != null) tabmat.close();
      if (maclocstaz != null) maclocstaz.close();
      if (maccatspe != null) maccatspe.close();
    
    }
    catch (SQLException ex) {
      // An SQLException stops the blocks that follow, so their labels keep their previous text.
      Globs.gest_errore(context, ex, true, false);
    }
  }

    @Override
    public void settacampi(int openmode, boolean settaval) {
        // A null baseform makes this call do nothing, which covers calls before initialize or
        // after finalize has cleared it.
        if (baseform == null) {
            return;
        }
        // When setOpenMode returns false, only the enabled state is refreshed. When it returns
        // true, settaText(null) also reloads every description label for the new mode.
        boolean ret = baseform.setOpenMode(openmode, settaval);

        if(!ret) {
            // settaStato reads baseform.stato_dati, which setOpenMode has just updated.
            settaStato();
            return;
        }
        
        settaStato();
        settaText(null);
    }

    /**
     * This filter form has no key fields to check, so the key step always passes.
     */
    @Override
    public Boolean checkChiavi() {
        return true;
    }

    @Override
    public Boolean checkDati() {
        // The checks run in a fixed order and stop at the first failure, which shows a message and
        // moves focus to the field at fault. Both stampa and gen_telematico start with this method
        // and abort when it returns false.
        for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
            // Which fields are required comes from each MyTextField's isObblig flag, set outside
            // this class. When several are empty, the iteration order of txt_vett decides which
            // one gets focus.
            if ((entry.getValue().isObblig()) && (entry.getValue().getMyText().isEmpty())) {
                Globs.mexbox(context, "Attenzione", "Campo obbligatorio!", JOptionPane.WARNING_MESSAGE);
                // Focus goes through baseform.setFocus here. The range checks below call
                // requestFocusInWindow directly.
                baseform.setFocus(entry.getValue());
                return false;
            }
        }
        
        // Only the codcapo parts are compared, and as text without regard to case. "B10" is
        // accepted before "B9" because '1' sorts before '9'. anno and numint take no part in this
        // check.
        if (!txt_vett.get("codcapoiniz").getText().isEmpty() && !txt_vett.get("codcapofine").getText().isEmpty()) {
            // A result above zero means the start code sorts after the end code. Equal codes pass.
            if (txt_vett.get("codcapoiniz").getText().compareToIgnoreCase(txt_vett.get("codcapofine").getText()) > 0) {
                Globs.mexbox(context, "Attenzione", "Il codice capo iniziale non può essere maggiore di quello finale!", JOptionPane.WARNING_MESSAGE);
                txt_vett.get("codcapoiniz").requestFocusInWindow();
                return false;
            }
        }
        
        // A date range is checked only when its end field is visible and both ends are filled.
        // chartocalendar parses the displayed text of both fields.
        if (txt_vett.get("dtmacfine").isVisible() && !txt_vett.get("dtmaciniz").getText().isEmpty() && !txt_vett.get("dtmacfine").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmaciniz").getText());
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtmacfine").getText());
            // Same-day start and end pass. Only a start strictly after the end is rejected.
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context, "Data Macellazione", "Data di inizio non può essere superiore a Data di fine!", JOptionPane.WARNING_MESSAGE);
                txt_vett.get("dtmaciniz").requestFocusInWindow();
                return false;
            }
        }
        
        // Zero counts as empty here, so a range with either end blank or zero is not checked. For
        // example, 50 to 40 is rejected and 40 to 0 is accepted.
        if (txt_vett.get("macnuminiz").isVisible() && !txt_vett.get("macnuminiz").getInt().equals(0) && !txt_vett.get("macnumfine").getInt().equals(0)) {
            // Both values are unboxed for the numeric comparison.
            if (txt_vett.get("macnuminiz").getInt()> txt_vett.get("macnumfine").getInt()) {
                Globs.mexbox(context, "Numero Macellazione", "Numero Macellazione iniziale non può essere superiore a Numero Macellazione finale!", JOptionPane.WARNING_MESSAGE);
                txt_vett.get("macnuminiz").requestFocusInWindow();
                return false;
            }
        }
        
        // Birth dates follow the same rule as slaughter dates: visible end field, both ends
        // filled, start not after end.
        if (txt_vett.get("dtnascfine").isVisible() && !txt_vett.get("dtnasciniz").getText().isEmpty() && !txt_vett.get("dtnascfine").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtnasciniz").getText());
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtnascfine").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context, "Data di Nascita", "Data di inizio non può essere superiore a Data di fine!", JOptionPane.WARNING_MESSAGE);
                txt_vett.get("dtnasciniz").requestFocusInWindow();
                return false;
            }
        }
        
        // Death dates use the same start/end rule.
        if (txt_vett.get("dtmortefine").isVisible() && !txt_vett.get("dtmorteiniz").getText().isEmpty() && !txt_vett.get("dtmortefine").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmorteiniz").getText());
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtmortefine").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context, "Data di Morte", "Data di inizio non può essere superiore a Data di fine!", JOptionPane.WARNING_MESSAGE);
                txt_vett.get("dtmorteiniz").requestFocusInWindow();
                return false;
            }
        }
        
        // Stall entry dates use the same start/end rule.
        if (txt_vett.get("dtingstafine").isVisible() && !txt_vett.get("dtingstainiz").getText().isEmpty() && !txt_vett.get("dtingstafine").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtingstainiz").getText());
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtingstafine").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context, "Data Ingresso in Stalla", "Data di inizio non può essere superiore a Data di fine!", JOptionPane.WARNING_MESSAGE);
                txt_vett.get("dtingstainiz").requestFocusInWindow();
                return false;
            }
        }
        
        // Stall exit dates use the same start/end rule.
        if (txt_vett.get("dtuscstafine").isVisible() && !txt_vett.get("dtuscstainiz").getText().isEmpty() && !txt_vett.get("dtuscstafine").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtuscstainiz").getText());
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtuscstafine").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context, "Data Uscita da Stalla", "Data di inizio non può essere superiore a Data di fine!", JOptionPane.WARNING_MESSAGE);
                txt_vett.get("dtuscstainiz").requestFocusInWindow();
                return false;
            }
        }
        
        // Both sides are in DATE_DBS format and compared as strings. A reference date equal to
        // today passes, and only a later one is rejected.
        if (txt_vett.get("dtrifer").isVisible() && !txt_vett.get("dtrifer").getText().isEmpty()) {
            String dtcurr = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
            if (txt_vett.get("dtrifer").getDateDB().compareTo(dtcurr) > 0) {
                Globs.mexbox(context, "Attenzione", "La data di riferimento stampa non può essere superiore alla data odierna!", JOptionPane.WARNING_MESSAGE);
                txt_vett.get("dtrifer").requestFocusInWindow();
                return false;
            }
        }
        
        // The reference date may not fall before the slaughter range. The end date is used when it
        // is visible and filled, otherwise the start date. A range ending on day 10 with a
        // reference on day 5 of the same month fails, and a reference on day 10 passes.
        if (txt_vett.get("dtmaciniz").isVisible() && !txt_vett.get("dtmaciniz").getText().isEmpty() && txt_vett.get("dtrifer").isVisible() && !txt_vett.get("dtrifer").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmaciniz").getText());
            if (txt_vett.get("dtmacfine").isVisible() && !txt_vett.get("dtmacfine").getText().isEmpty()) {
                data1 = Globs.chartocalendar(txt_vett.get("dtmacfine").getText());
            }
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context, "Data Riferimento", "Data di Riferimento non può essere inferiore a Data di Macellazione!", JOptionPane.WARNING_MESSAGE);
                txt_vett.get("dtrifer").requestFocusInWindow();
                return false;
            }
        }
        
        // Same comparison against the birth range: the later of the filled birth bounds must not
        // be after the reference date.
        if (txt_vett.get("dtnasciniz").isVisible() && !txt_vett.get("dtnasciniz").getText().isEmpty() && txt_vett.get("dtrifer").isVisible() && !txt_vett.get("dtrifer").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtnasciniz").getText());
            if (txt_vett.get("dtnascfine").isVisible() && !txt_vett.get("dtnascfine").getText().isEmpty()) {
                data1 = Globs.chartocalendar(txt_vett.get("dtnascfine").getText());
            }
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context, "Data Riferimento", "Data di Riferimento non può essere inferiore a Data di Nascita!", JOptionPane.WARNING_MESSAGE);
                txt_vett.get("dtrifer").requestFocusInWindow();
                return false;
            }
        }
        
        // Same comparison against the death range.
        if (txt_vett.get("dtmorteiniz").isVisible() && !txt_vett.get("dtmorteiniz").getText().isEmpty() && txt_vett.get("dtrifer").isVisible() && !txt_vett.get("dtrifer").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmorteiniz").getText());
            if (txt_vett.get("dtmortefine").isVisible() && !txt_vett.get("dtmortefine").getText().isEmpty()) {
                data1 = Globs.chartocalendar(txt_vett.get("dtmortefine").getText());
            }
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context, "Data Riferimento", "Data di Riferimento non può essere inferiore a Data di Morte!", JOptionPane.WARNING_MESSAGE);
                txt_vett.get("dtrifer").requestFocusInWindow();
                return false;
            }
        }
        
        // Same comparison against the stall entry range.
        if (txt_vett.get("dtingstainiz").isVisible() && !txt_vett.get("dtingstainiz").getText().isEmpty() && txt_vett.get("dtrifer").isVisible() && !txt_vett.get("dtrifer").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtingstainiz").getText());
            if (txt_vett.get("dtingstafine").isVisible() && !txt_vett.get("dtingstafine").getText().isEmpty()) {
                data1 = Globs.chartocalendar(txt_vett.get("dtingstafine").getText());
            }
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context, "Data Riferimento", "Data di Riferimento non può essere inferiore a Data Ingresso in Stalla!", JOptionPane.WARNING_MESSAGE);
                txt_vett.get("dtrifer").requestFocusInWindow();
                return false;
            }
        }
        
        // Same comparison against the stall exit range. It is the last check, so passing it means
        // every rule above held.
        if (txt_vett.get("dtuscstainiz").isVisible() && !txt_vett.get("dtuscstainiz").getText().isEmpty() && txt_vett.get("dtrifer").isVisible() && !txt_vett.get("dtrifer").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtuscstainiz").getText());
            if (txt_vett.get("dtuscstafine").isVisible() && !txt_vett.get("dtuscstafine").getText().isEmpty()) {
                data1 = Globs.chartocalendar(txt_vett.get("dtuscstafine").getText());
            }
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context, "Data Riferimento", "Data di Riferimento non può essere inferiore a Data Uscita da Stalla!", JOptionPane.WARNING_MESSAGE);
                txt_vett.get("dtrifer").requestFocusInWindow();
                return false;
            }
        }
        return true;
    }

	/**
	 * Escapes a value for a single-quoted SQL literal by doubling each backslash and each single
	 * quote. For example, ab'c becomes ab''c, and a\b becomes a\\b. Null is returned as null.
	 */
	private static String sqlString(String value) {
		if(value==null)
			return null;
		return value.replace("\\", "\\\\").replace("'", "''");
	}
	
	/*
	 * Setta i filtri relativi alle varie form del Programma e compone la WHERE
	 * 		Ritorna una stringa che contiene i filtri effettivamente compilati nella finestra
	 */
	public String setta_filtri(ArrayList<String> sel_filters) {
		// Two strings are built in one pass. WHERE collects every active condition for the full
		// query. ret_filters collects only the conditions whose key is listed in sel_filters, plus
		// the reference-date conditions that are always added. ret_filters becomes the WHERE of a
		// lookup picker. With sel_filters null, ret_filters gets only those reference-date
		// conditions.
		String tmp_where = "";
		String ret_filters = "";
		String popfilter = null;
		
		// WHERE is rebuilt from scratch on every call. Each picker call replaces it too, which is
		// why stampa and gen_telematico call this method again with null before they query.
		WHERE = "";
		
		// Caratteristica specie
		if(txt_vett.get("anacap_catspec").isVisible()&&!txt_vett.get("anacap_catspec").getText().isEmpty()) {
			// Every condition starts with " @AND". The end of the method turns the first one into
			// WHERE and the rest into AND, so conditions can be added in any order. Category V1,
			// for example, gives " @AND anacap_catspec = 'V1'".
			tmp_where = " @AND anacap_catspec = '" + sqlString(txt_vett.get("anacap_catspec").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters!=null&&sel_filters.contains("anacap_catspec"))
				ret_filters += tmp_where;
		}

		// Location conditions go into the SQL only when there is no reference date. With a
		// reference date, stampa's checkLocstazRifer decides location per record from the location
		// history.
		if(txt_vett.get("dtrifer").getText().isEmpty()) {

			// Codice azienda di stallamento
			if(txt_vett.get("anacap_locstaz").isVisible()&&!txt_vett.get("anacap_locstaz").getText().isEmpty()) {
				tmp_where = " @AND anacap_locstaz = '" + sqlString(txt_vett.get("anacap_locstaz").getText()) + "'";
				WHERE += tmp_where;
				if(sel_filters!=null&&sel_filters.contains("anacap_locstaz"))
					ret_filters += tmp_where;
			}

			// The multi-select button builds a condition from the entries picked in its popup,
			// mapping maclocstaz_code onto anacap_locstaz as a text column. A null or empty result
			// adds nothing.
			popfilter = btn_vett.get("locstaz_lis").getFilterWhere("maclocstaz_code","anacap_locstaz",Popup_Filter.TYPECOL_STR);
			if(!Globs.checkNullEmpty(popfilter)) {
				tmp_where = tmp_where.concat(popfilter);
				WHERE += tmp_where;
			}
		}

		// Specie di allevamento
		if(cmb_vett.get("anacap_specie").getSelectedIndex()!=0) {
			tmp_where = " @AND anacap_specie = '" + sqlString(cmb_vett.get("anacap_specie").getSelectedItem().toString()) + "'";
			WHERE += tmp_where;
			if(sel_filters!=null&&sel_filters.contains("anacap_specie"))
				ret_filters += tmp_where;
		}

		// Sesso
		if(cmb_vett.get("anacap_sesso").getSelectedIndex()!=0) {
			// The stored value is the combo index minus one. Index 1 gives anacap_sesso = 0 and
			// index 2 gives 1, while index 0 adds no condition.
			tmp_where = " @AND anacap_sesso = " + (cmb_vett.get("anacap_sesso").getSelectedIndex() - 1);
			WHERE += tmp_where;
			if(sel_filters!=null&&sel_filters.contains("anacap_sesso"))
				ret_filters += tmp_where;
		}

		if(cmb_vett.get("anacap_albgen").getSelectedIndex()!=0) {
			// The genealogy combo uses the same index-minus-one encoding, unquoted because the
			// column is compared as a number.
			tmp_where = " @AND anacap_albgen = " + (cmb_vett.get("anacap_albgen").getSelectedIndex() - 1);
			WHERE += tmp_where;
			if(sel_filters!=null&&sel_filters.contains("anacap_albgen"))
				ret_filters += tmp_where;
		}


		// Codice capo da ... a ...
		if(
				!txt_vett.get("codcapoiniz").getText().isEmpty()||
				!txt_vett.get("annoiniz").getText().isEmpty()||
				!txt_vett.get("numintiniz").getText().isEmpty()
		) {
			// The three parts are joined with no separator and compared, as a string, with CONCAT
			// of the same three columns. For example, code AB, anno 19 and numint 7 give the bound
			// '>= AB197'. Filling any one part is enough to apply the bound.
			String tmpkey = txt_vett.get("codcapoiniz").getText() + txt_vett.get("annoiniz").getText() + txt_vett.get("numintiniz").getText(); 
			tmp_where = " @AND CONCAT(anacap_codcapo,anacap_anno,anacap_numint) >= '" + sqlString(tmpkey) + "'";
			WHERE += tmp_where;
			if(sel_filters!=null&&sel_filters.contains("codcapoiniz"))
				ret_filters += tmp_where;
		}
		if(
				!txt_vett.get("codcapofine").getText().isEmpty()||
				!txt_vett.get("annofine").getText().isEmpty()||
				!txt_vett.get("numintfine").getText().isEmpty()
		) {
			String tmpkey = txt_vett.get("codcapofine").getText() + txt_vett.get("annofine").getText() + txt_vett.get("numintfine").getText(); 
			// Upper bound built the same way from the three end fields.
			tmp_where = " @AND CONCAT(anacap_codcapo,anacap_anno,anacap_numint) <= '" + sqlString(tmpkey) + "'";
			WHERE += tmp_where;
			if(sel_filters!=null&&sel_filters.contains("codcapofine"))
				ret_filters += tmp_where;
		}

		// Azienda di nascita
		if(txt_vett.get("anacap_allevnasc").isVisible()&&!txt_vett.get("anacap_allevnasc").getInt().equals(Globs.DEF_INT)) {
			// Numeric supplier codes go in without quotes, and only when the field differs from
			// DEF_INT.
			tmp_where = " @AND anacap_allevnasc = " + txt_vett.get("anacap_allevnasc").getInt();
			WHERE += tmp_where;
			if(sel_filters!=null&&sel_filters.contains("anacap_allevnasc"))
				ret_filters += tmp_where;
		}

		// The multi-select popup for birth farms maps clifor_code onto anacap_allevnasc as an
		// integer column. It applies whether or not a single code is also typed.
		popfilter = btn_vett.get("anacap_allevnasc_lis").getFilterWhere("clifor_code","anacap_allevnasc",Popup_Filter.TYPECOL_INT);
		if(!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// Azienda di ingresso
		if(txt_vett.get("anacap_allevingr").isVisible()&&!txt_vett.get("anacap_allevingr").getInt().equals(Globs.DEF_INT)) {
			// Same numeric condition for the fattening farm.
			tmp_where = " @AND anacap_allevingr = " + txt_vett.get("anacap_allevingr").getInt();
			WHERE += tmp_where;
			if(sel_filters!=null&&sel_filters.contains("anacap_allevingr"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("anacap_allevingr_lis").getFilterWhere("clifor_code","anacap_allevingr",Popup_Filter.TYPECOL_INT);
		if(!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// Proprietario
		if(txt_vett.get("anacap_propr").isVisible()&&!txt_vett.get("anacap_propr").getInt().equals(Globs.DEF_INT)) {
			// Same numeric condition for the owner. mod4car pickers pass anacap_propr in
			// sel_filters, so this condition also narrows their lists.
			tmp_where = " @AND anacap_propr = " + txt_vett.get("anacap_propr").getInt();
			WHERE += tmp_where;
			if(sel_filters!=null&&sel_filters.contains("anacap_propr"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("anacap_propr_lis").getFilterWhere("clifor_code","anacap_propr",Popup_Filter.TYPECOL_INT);
		if(!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// Luogo delle fiere
		if(txt_vett.get("anacap_fiera").isVisible()&&!txt_vett.get("anacap_fiera").getInt().equals(Globs.DEF_INT)) {
			// Same numeric condition for the fair.
			tmp_where = " @AND anacap_fiera = " + txt_vett.get("anacap_fiera").getInt();
			WHERE += tmp_where;
			if(sel_filters!=null&&sel_filters.contains("anacap_fiera"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("anacap_fiera_lis").getFilterWhere("clifor_code","anacap_fiera",Popup_Filter.TYPECOL_INT);
		if(!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// Data nascita
		if(Globs.checkvisible(txt_vett.get("dtnasciniz"))&&!txt_vett.get("dtnasciniz").getText().isEmpty()) {
			// getDateDB turns the displayed date into database format for the literal. The birth
			// bounds test visibility through Globs.checkvisible, while most other date fields call
			// isVisible directly.
			tmp_where = " @AND anacap_dtnasc >= '" + txt_vett.get("dtnasciniz").getDateDB() + "'";
			WHERE += tmp_where;
			if(sel_filters!=null&&sel_filters.contains("dtnasciniz"))
				ret_filters += tmp_where;
		}
		if(Globs.checkvisible(txt_vett.get("dtnascfine"))&&!txt_vett.get("dtnascfine").getText().isEmpty()) {
			tmp_where = " @AND anacap_dtnasc <= '" + txt_vett.get("dtnascfine").getDateDB() + "'";
			WHERE += tmp_where;
			if(sel_filters!=null&&sel_filters.contains("dtnascfine"))
				ret_filters += tmp_where;
		}

		// Data di morte
		if(txt_vett.get("dtmorteiniz").isVisible()&&!txt_vett.get("dtmorteiniz").getText().isEmpty()) {
			// Death-date bounds. Each end applies on its own, so a start alone gives an open-ended
			// range.
			tmp_where = " @AND anacap_dtmorte >= '" + txt_vett.get("dtmorteiniz").getDateDB() + "'";
			WHERE += tmp_where;
			if(sel_filters!=null&&sel_filters.contains("dtmorteiniz"))
				ret_filters += tmp_where;
		}
		if(txt_vett.get("dtmortefine").isVisible()&&!txt_vett.get("dtmortefine").getText().isEmpty()) {
			tmp_where = " @AND anacap_dtmorte <= '" + txt_vett.get("dtmortefine").getDateDB() + "'";
			WHERE += tmp_where;
			if(sel_filters!=null&&sel_filters.contains("dtmortefine"))
				ret_filters += tmp_where;
		}

		// Data di ingresso
		if(txt_vett.get("dtingstainiz").isVisible()&&!txt_vett.get("dtingstainiz").getText().isEmpty()) {
			// Stall entry bounds, built like the death-date bounds.
			tmp_where = " @AND anacap_dtingsta >= '" + txt_vett.get("dtingstainiz").getDateDB() + "'";
			WHERE += tmp_where;
			if(sel_filters!=null&&sel_filters.contains("dtingstainiz"))
				ret_filters += tmp_where;
		}
		if(txt_vett.get("dtingstafine").isVisible()&&!txt_vett.get("dtingstafine").getText().isEmpty()) {
			tmp_where = " @AND anacap_dtingsta <= '" + txt_vett.get("dtingstafine").getDateDB() + "'";
			WHERE += tmp_where;
			if(sel_filters!=null&&sel_filters.contains("dtingstafine"))
				ret_filters += tmp_where;
		}

		// Data di uscita dallo stallamento
		if(txt_vett.get("dtuscstainiz").isVisible()&&!txt_vett.get("dtuscstainiz").getText().isEmpty()) {
			// Stall exit bounds, built the same way.
			tmp_where = " @AND anacap_dtuscsta >= '" + txt_vett.get("dtuscstainiz").getDateDB() + "'";
			WHERE += tmp_where;
			if(sel_filters!=null&&sel_filters.contains("dtuscstainiz"))
				ret_filters += tmp_where;
		}
		if(txt_vett.get("dtuscstafine").isVisible()&&!txt_vett.get("dtuscstafine").getText().isEmpty()) {
			tmp_where = " @AND anacap_dtuscsta <= '" + txt_vett.get("dtuscstafine").getDateDB() + "'";
			WHERE += tmp_where;
			if(sel_filters!=null&&sel_filters.contains("dtuscstafine"))
				ret_filters += tmp_where;
		}

		// Data mod4car
		if(txt_vett.get("dtmod4cariniz").isVisible()&&!txt_vett.get("dtmod4cariniz").getText().isEmpty()) {
			// settaPredef fills these mod4car date fields with today, so they apply unless the
			// user clears them.
			tmp_where = " @AND anacap_dtmod4car >= '" + txt_vett.get("dtmod4cariniz").getDateDB() + "'";
			WHERE += tmp_where;
			if(sel_filters!=null&&sel_filters.contains("dtmod4cariniz"))
				ret_filters += tmp_where;
		}
		if(txt_vett.get("dtmod4carfine").isVisible()&&!txt_vett.get("dtmod4carfine").getText().isEmpty()) {
			tmp_where = " @AND anacap_dtmod4car <= '" + txt_vett.get("dtmod4carfine").getDateDB() + "'";
			WHERE += tmp_where;
			if(sel_filters!=null&&sel_filters.contains("dtmod4carfine"))
				ret_filters += tmp_where;
		}

		// Codice mod4car: senza campo finale visibile si cerca il valore esatto
		if(txt_vett.get("mod4cariniz").isVisible()&&!txt_vett.get("mod4cariniz").getText().isEmpty()) {
			if(txt_vett.get("mod4carfine").isVisible())
				tmp_where = " @AND anacap_mod4car >= '" + sqlString(txt_vett.get("mod4cariniz").getText()) + "'";
			else
				tmp_where = " @AND anacap_mod4car = '" + sqlString(txt_vett.get("mod4cariniz").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters!=null&&sel_filters.contains("mod4cariniz"))
				ret_filters += tmp_where;
		}
		if(txt_vett.get("mod4carfine").isVisible()&&!txt_vett.get("mod4carfine").getText().isEmpty()) {
			// The upper mod4car bound is added only when its field is visible and filled, as text
			// compared with <=.
			tmp_where = " @AND anacap_mod4car <= '" + sqlString(txt_vett.get("mod4carfine").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters!=null&&sel_filters.contains("mod4carfine"))
				ret_filters += tmp_where;
		}

		/* Se il filtro relativo agli animali macellati è impostato su macellati:
		 * 	- non visualizzo le date di macellazione vuote
		 *  - visualizzo animali con data di macellazione compresa nel range
		 */
		if(cmb_vett.get("abilmac").getSelectedIndex()!=1) { // Se diverso da Solo non macellati
			if(Globs.checkvisible(txt_vett.get("dtrifer"))&&!txt_vett.get("dtrifer").getText().isEmpty()) {

				// With a reference date and abilmac at index 0, a record passes if it has no
				// slaughter date (DEF_DATE) or was slaughtered after the reference date, meaning
				// it was still alive then. Any other index in this branch needs a slaughter date,
				// and one after the reference date.
				if(cmb_vett.get("abilmac").getSelectedIndex()==0) // Se non è stato selezionato nessun valore nella combo
					tmp_where = " @AND (anacap_dtmac = '" + Globs.DEF_DATE + "' OR " +
							"anacap_dtmac > '" + txt_vett.get("dtrifer").getDateDB() + "')";
				else
					tmp_where = " @AND anacap_dtmac <> '" + Globs.DEF_DATE + "' @AND " +
							"anacap_dtmac > '" + txt_vett.get("dtrifer").getDateDB() + "'";
				WHERE += tmp_where;
				// This condition goes into ret_filters whatever sel_filters holds, so every
				// picker's list also respects the reference date.
				ret_filters += tmp_where;
			};

			//	Partita di macellazione
			if(txt_vett.get("anacap_matmac").isVisible()&&!txt_vett.get("anacap_matmac").getText().isEmpty()) {
				// Slaughterhouse codes are text and are quoted after escaping.
				tmp_where = " @AND anacap_matmac = '" + sqlString(txt_vett.get("anacap_matmac").getText()) + "'";
				WHERE += tmp_where;
				if(sel_filters!=null&&sel_filters.contains("anacap_matmac"))
					ret_filters += tmp_where;
			}

			// Macello
			if(txt_vett.get("anacap_macell").isVisible()&&!txt_vett.get("anacap_macell").getInt().equals(Globs.DEF_INT)) {
				// The slaughterer is a numeric supplier code, compared without quotes.
				tmp_where = " @AND anacap_macell = " + txt_vett.get("anacap_macell").getInt();
				WHERE += tmp_where;
				if(sel_filters!=null&&sel_filters.contains("anacap_macell"))
					ret_filters += tmp_where;
			}

			// Data di macellazione
			if(txt_vett.get("dtmaciniz").isVisible()&&!txt_vett.get("dtmaciniz").getText().isEmpty()) {
				// The slaughter-date bounds apply only in this branch, so they have no effect
				// while abilmac is at index 1.
				tmp_where = " @AND anacap_dtmac >= '" + txt_vett.get("dtmaciniz").getDateDB() + "'";
				WHERE += tmp_where;
				if(sel_filters!=null&&sel_filters.contains("dtmaciniz"))
					ret_filters += tmp_where;
			}
			if(txt_vett.get("dtmacfine").isVisible()&&!txt_vett.get("dtmacfine").getText().isEmpty()) {
				tmp_where = " @AND anacap_dtmac <= '" + txt_vett.get("dtmacfine").getDateDB() + "'";
				WHERE += tmp_where;
				if(sel_filters!=null&&sel_filters.contains("dtmacfine"))
					ret_filters += tmp_where;
			}

			// Numero partita
			if(txt_vett.get("macnuminiz").isVisible()&&!txt_vett.get("macnuminiz").getText().isEmpty()) {
				// Numeric bounds skip a field whose text is empty. A typed 0 still adds a
				// condition, unlike in checkDati, which treats 0 as empty.
				tmp_where = " @AND anacap_macnum >= " + txt_vett.get("macnuminiz").getInt();
				WHERE += tmp_where;
				if(sel_filters!=null&&sel_filters.contains("macnuminiz"))
					ret_filters += tmp_where;
			}
			if(txt_vett.get("macnumfine").isVisible()&&!txt_vett.get("macnumfine").getText().isEmpty()) {
				tmp_where = " @AND anacap_macnum <= " + txt_vett.get("macnumfine").getInt();
				WHERE += tmp_where;
				if(sel_filters!=null&&sel_filters.contains("macnumfine"))
					ret_filters += tmp_where;
			}

			// Lotto
			if(txt_vett.get("lotmaciniz").isVisible()) {
				if(!txt_vett.get("lotmaciniz").getText().isEmpty()) {
					tmp_where = tmp_where.concat(" @AND anacap_lotmac >= '" + sqlString(txt_vett.get("lotmaciniz").getText()) + "'");
				}
				WHERE += tmp_where;
				if(sel_filters!=null&&sel_filters.contains("lotmaciniz"))
					ret_filters += tmp_where + " @AND anacap_lotmac <> ''";
			}
			if(txt_vett.get("lotmacfine").isVisible()) {
				if(!txt_vett.get("lotmacfine").getText().isEmpty()) {
					tmp_where = " @AND anacap_lotmac <= '" + sqlString(txt_vett.get("lotmacfine").getText()) + "'";
				}
				WHERE += tmp_where;
				if(sel_filters!=null&&sel_filters.contains("lotmacfine"))
					ret_filters += tmp_where + " @AND anacap_lotmac <> ''";
			}

		} else {

			// Se è stato impostato l'elenco dei non macellati allora controllo che la data macellazione sia vuota
			tmp_where = " @AND anacap_dtmac = '" + Globs.DEF_DATE + "'";
			// In the branch for animals not slaughtered, every slaughter field is ignored
			// (slaughterhouse, slaughterer, dates, numbers, lots). The only condition is an empty
			// slaughter date.
			WHERE += tmp_where;
			if(sel_filters!=null&&sel_filters.contains("abilmac"))
				ret_filters += tmp_where;
		}

		// Se la data rilevamento dati si può vedere e ha contenuto effettivamente allora estraggo tutti i capi vivi alla data inserita
		if(Globs.checkvisible(txt_vett.get("dtrifer"))&&!txt_vett.get("dtrifer").getText().isEmpty()) {

			// Data di nascita
			{
				boolean check_dtnasc = false;
				// Ages in months become birth-date bounds counted back from the reference date. A
				// minimum age of 6 moves the reference date back six months, and the animal must
				// be born on or before that day. A maximum age of 24 moves it back 24 months, and
				// the animal must be born on or after that day.
				if(txt_vett.get("etamin").isVisible()&&!txt_vett.get("etamin").getInt().equals(0)) {
					check_dtnasc = true;
					Calendar dtrifer_min = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
					// chartocalendar builds a new Calendar for each bound, so subtracting for the
					// minimum does not shift the date used for the maximum.
					dtrifer_min.add(Calendar.MONTH,-txt_vett.get("etamin").getInt().intValue());
					tmp_where = " @AND anacap_dtnasc <= '" + Globs.calendartochar(dtrifer_min,Globs.DATE_DBS, Globs.TYPE_DATE) + "'";
					WHERE += tmp_where;
					if(sel_filters!=null&&sel_filters.contains("etamin"))
						ret_filters += tmp_where;
				}
				if(txt_vett.get("etamax").isVisible()&&!txt_vett.get("etamax").getInt().equals(0)) {
					check_dtnasc = true;
					Calendar dtrifer_max = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
					dtrifer_max.add(Calendar.MONTH,-txt_vett.get("etamax").getInt().intValue());
					tmp_where = " @AND anacap_dtnasc >= '" + Globs.calendartochar(dtrifer_max,Globs.DATE_DBS, Globs.TYPE_DATE) + "'";
					WHERE += tmp_where;
					if(sel_filters!=null&&sel_filters.contains("etamax"))
						ret_filters += tmp_where;
				}
				if(!check_dtnasc) { // Se non ho controllato la data di nascita allora uso quella di default
					// Without age limits, only animals born by the reference date are kept, and
					// this condition is always passed to pickers.
					tmp_where = " @AND anacap_dtnasc <= '" + txt_vett.get("dtrifer").getDateDB() + "'";
					WHERE += tmp_where;
					ret_filters += tmp_where;
				}
			}

			// Data di morte
			tmp_where = " @AND (anacap_dtmorte = '" + Globs.DEF_DATE + "' OR anacap_dtmorte > '" + txt_vett.get("dtrifer").getDateDB() + "')";
			// An animal counts as alive on the reference date if its death date is DEF_DATE or
			// falls after the reference date. This condition goes into ret_filters whatever
			// sel_filters holds.
			WHERE += tmp_where;
			ret_filters += tmp_where;

			// Data di ingresso nella stalla
			{
				boolean check_dtingsta = false;
				// Months in the stall work like the age limits, applied to the stall entry date. A
				// minimum of 3 means the animal entered on or before the reference date less three
				// months.
				if(txt_vett.get("mesistallamin").isVisible()&&!txt_vett.get("mesistallamin").getInt().equals(0)) {
					check_dtingsta = true;
					Calendar dtrifer_min = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
					dtrifer_min.add(Calendar.MONTH,-txt_vett.get("mesistallamin").getInt().intValue());
					tmp_where = " @AND anacap_dtingsta <= '" + Globs.calendartochar(dtrifer_min,Globs.DATE_DBS, Globs.TYPE_DATE) + "'";
					WHERE += tmp_where;
					if(sel_filters!=null&&sel_filters.contains("mesistallamin"))
						ret_filters += tmp_where;
				}
				// A maximum of months in the stall means the animal entered on or after the
				// reference date less that many months.
				if(txt_vett.get("mesistallamax").isVisible()&&!txt_vett.get("mesistallamax").getInt().equals(0)) {
					check_dtingsta = true;
					Calendar dtrifer_max = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
					dtrifer_max.add(Calendar.MONTH,-txt_vett.get("mesistallamax").getInt().intValue());
					tmp_where = " @AND anacap_dtingsta >= '" + Globs.calendartochar(dtrifer_max,Globs.DATE_DBS, Globs.TYPE_DATE) + "'";
					WHERE += tmp_where;
					if(sel_filters!=null&&sel_filters.contains("mesistallamax"))
						ret_filters += tmp_where;
				}
				/*
				 * Se non ho controllato la data di ingresso nella stalla 	allora
				 * uso quella di default SOLO SE NON ho impostato un filtro sulla locazione
				 */
				if(!check_dtingsta) {
					ArrayList<MyHashMap> filtervett = btn_vett.get("locstaz_lis").getFilterVett();
					// The default bound, entry into the stall by the reference date, is added only
					// when no location is chosen, neither typed nor picked in the multi-select
					// popup. With a location, stampa's checkLocstazRifer checks the record against
					// the location history.
					if((filtervett==null||filtervett.size()==0)&&txt_vett.get("anacap_locstaz").getText().isEmpty()) {
						tmp_where = " @AND anacap_dtingsta <= '" + txt_vett.get("dtrifer").getDateDB() + "'";
						WHERE += tmp_where;
						ret_filters += tmp_where;
					}
				}
			}

			// Mesi dall'ultimo parto
			if(txt_vett.get("mesilastparto").isVisible()&&!txt_vett.get("mesilastparto").getInt().equals(0)) {
				// The last parto date must be on or before the reference date less the given
				// months. For example, 2 means at least two months before it.
				Calendar dtrifer_min = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
				dtrifer_min.add(Calendar.MONTH,-txt_vett.get("mesilastparto").getInt().intValue());
				tmp_where = " @AND anacap_dtparto <= '" + Globs.calendartochar(dtrifer_min,Globs.DATE_DBS, Globs.TYPE_DATE) + "'";
				WHERE += tmp_where;
				if(sel_filters!=null&&sel_filters.contains("mesistallamin"))
					ret_filters += tmp_where;
			}

			// Data di uscita dalla stalla
			tmp_where = " @AND (anacap_dtuscsta = '" + Globs.DEF_DATE + "' OR anacap_dtuscsta > '" + txt_vett.get("dtrifer").getDateDB() + "')";
			// Still in the stall on the reference date means an exit date of DEF_DATE or one after
			// the reference date. Like the death rule, it is always passed to pickers.
			WHERE += tmp_where;
			ret_filters += tmp_where;
		}

		// In ogni query applico i filtri fissi: completo la WHERE con i filtri fissi impostati
		if(gl.fixkeys!=null) {
			// gl.fixkeys maps a column name to a list of operator/value pairs supplied at launch.
			// Each pair becomes " @AND column operator 'value'" and goes only into WHERE, never
			// into ret_filters.
			for(Map.Entry<String,Object> entry: gl.fixkeys.entrySet()) {
				// Each entry's value is cast to a list of string arrays indexed by
				// Gest_Lancio.PAR_OPER and PAR_VALUE, so any other value type would fail this
				// cast.
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>)entry.getValue();
				for(int x=0; x<tmp_vett.size(); x++)
					WHERE = WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + sqlString(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]) + "'");
			}
		}

		// Sostituisco la prima congiunzione con la parola WHERE e le altre con AND
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");
		// ret_filters is returned with its "@AND" placeholders unchanged. Callers place it in
		// ListParams.WHERE, the same placeholder style that initialize adds to lp.WHERE.
		return ret_filters;
	}




	/*
	 * Serve a settare gli eventi dei bottoni, delle liste e delle textbox
	 */
	@Override
	public void settaeventi() {


		// Must run after initialize. Each listener here is attached to a widget found by key in
		// btn_vett or txt_vett, so a key not registered there cannot be found.
		baseform.setDatiFocus(focusListener);
		btn_vett.get("anacap_allevnasc").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Focus moves to the field before the picker opens, so the field has focus once
				// the dialog closes.
				txt_vett.get("anacap_allevnasc").requestFocusInWindow();
				HashMap<String, String> valoresel = Clifor.lista(conn,gl.applic,"Lista allevamenti di nascita",Clifor.TYPE_FOR, null);
				// An empty map means the picker closed with no choice, and the field stays as it
				// was. Otherwise the chosen clifor_code is written and settaText refreshes only
				// this field's label.
				if (valoresel.size() != 0 ) {
					txt_vett.get("anacap_allevnasc").setMyText(valoresel.get("clifor_code") );
					settaText(txt_vett.get("anacap_allevnasc"));
				}

			}
		});
		btn_vett.get("anacap_allevingr").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("anacap_allevingr").requestFocusInWindow();
				// This picker, unlike the other supplier pickers here, gets a ListParams for
				// clifor instead of null.
				ListParams lp = new ListParams("clifor");
				HashMap<String, String> valoresel = Clifor.lista(conn,gl.applic,"Lista allevamenti di ingrasso",Clifor.TYPE_FOR, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("anacap_allevingr").setMyText(valoresel.get("clifor_code") );
					settaText(txt_vett.get("anacap_allevingr"));
				}

			}
		});
		btn_vett.get("anacap_propr").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("anacap_propr").requestFocusInWindow();
				// The owner list, like the other supplier pickers, searches Clifor.TYPE_FOR.
				HashMap<String, String> valoresel = Clifor.lista(conn,gl.applic,"Lista proprietari",Clifor.TYPE_FOR, null);
				if (valoresel.size() != 0) {
					txt_vett.get("anacap_propr").setText(valoresel.get("clifor_code") );
					settaText(txt_vett.get("anacap_propr"));
				}

			}
		});


		btn_vett.get("anacap_fiera").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("anacap_fiera").requestFocusInWindow();
				// Fairs are picked from the same supplier list, under their own title.
				HashMap<String, String> valoresel = Clifor.lista(conn,gl.applic,"Lista Fiere o Mercati",Clifor.TYPE_FOR, null);
				if (valoresel.size() != 0) {
					txt_vett.get("anacap_fiera").setMyText(valoresel.get("clifor_code") );
					settaText(txt_vett.get("anacap_fiera"));
				}

			}
		});
		btn_vett.get("anacap_matmac").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("anacap_matmac").requestFocusInWindow();
				// The slaughterhouse picker sets both the code and the label straight from the
				// chosen row, so the Tabmat lookup in settaText is not repeated.
				HashMap<String, String> valoresel = Tabmat.lista(conn,gl.applic,"Lista Mattatoi", null);
				if(valoresel.size()!=0) {
					// A row whose tabmat_code is empty counts as no choice.
					if (!valoresel.get("tabmat_code").isEmpty()) {
						txt_vett.get("anacap_matmac").setText(valoresel.get("tabmat_code"));
						lbl_matmac_des.setText(valoresel.get("tabmat_ragsoc"));
					}
				}
			}
		});
		btn_vett.get("anacap_macell").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("anacap_macell").requestFocusInWindow();
				HashMap<String, String> valoresel = Clifor.lista(conn,gl.applic,"Lista macellatori",Clifor.TYPE_FOR, null);
				if(valoresel.size()!=0) {
					// The slaughterer label takes clifor_ragsoc from the picked row. settaText
					// builds the same label through Clifor.findrecord_obj.
					txt_vett.get("anacap_macell").setText(valoresel.get("clifor_code"));
					lbl_macell_des.setText(valoresel.get("clifor_ragsoc"));
				}

			}
		});

		btn_vett.get("anacap_catspec").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("anacap_catspec").requestFocusInWindow();

				// The category list is limited to the species selected in the combo, passed as its
				// displayed text. Choosing a species first narrows the categories offered.
				HashMap<String, String> valoresel = Maccatspe.lista(conn,gl.applic,null,cmb_vett.get("anacap_specie").getSelectedItem().toString(),null);
				if(valoresel.size()!=0) {
					if (!valoresel.get("maccatspe_codecatspe").isEmpty()) {
						txt_vett.get("anacap_catspec").setText(valoresel.get("maccatspe_codecatspe"));
						lbl_catspec_des.setText(valoresel.get("maccatspe_descript"));
					}
				}
			}
		});

		btn_vett.get("anacap_locstaz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("anacap_locstaz").requestFocusInWindow();

				HashMap<String, String> valoresel = Maclocstaz.lista(conn,gl.applic,null,null);
				if(valoresel.size()!=0) {
					if (!valoresel.get("maclocstaz_code").isEmpty()) {
						// The picked location code and description go straight into the field and
						// label, and no filter popup is involved.
						txt_vett.get("anacap_locstaz").setText(valoresel.get("maclocstaz_code"));
						lbl_locstaz_des.setText(valoresel.get("maclocstaz_descript"));
					}
				}
			}
		});

		btn_vett.get("codcapoiniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("codcapoiniz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				// sel_filters names the filters the capo list must respect: species, category,
				// sex, slaughterhouse and the other end of the capo range. A start picked from
				// this list therefore cannot lie above an end already entered.
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("codcapofine");
				// This call also rebuilds the WHERE field as a side effect. Only the returned
				// string limits the list.
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "codcapoiniz";
				// Capi are listed with the most recent slaughter date first.
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";


				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if(valoresel.size()!=0) {
					// A row with an empty anacap_specie counts as no choice.
					if (!valoresel.get("anacap_specie").isEmpty()) {
						txt_vett.get("codcapoiniz").setMyText(valoresel.get("anacap_codcapo"));
						txt_vett.get("annoiniz").setMyText(valoresel.get("anacap_anno"));
						txt_vett.get("numintiniz").setMyText(valoresel.get("anacap_numint"));
						// settaText is called for each of the three parts. None of these fields
						// has its own description block, so each call only rebuilds the two capo
						// range labels.
						settaText(txt_vett.get("codcapoiniz"));
						settaText(txt_vett.get("annoiniz"));
						settaText(txt_vett.get("numintiniz"));
					}
				}

			}
		});



		btn_vett.get("codcapofine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("codcapofine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("codcapoiniz");
				// The end picker mirrors the start picker: it respects codcapoiniz, so the end
				// offered cannot sort below the chosen start.
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "codcapofine";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";



				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if(valoresel.size()!=0) {
					// The chosen code, anno and numint go into the end fields together, so all
					// three parts come from the same capo.
					if (!valoresel.get("anacap_specie").isEmpty()) {
						txt_vett.get("codcapofine").setMyText(valoresel.get("anacap_codcapo"));
						txt_vett.get("annofine").setMyText(valoresel.get("anacap_anno"));
						txt_vett.get("numintfine").setMyText(valoresel.get("anacap_numint"));
						settaText(txt_vett.get("codcapofine"));
						settaText(txt_vett.get("annofine"));
						settaText(txt_vett.get("numintfine"));
					}
				}

			}
		});
		btn_vett.get("dtnasciniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("dtnasciniz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtnascfine");
				// Birth-date pickers also respect the capo range, so the dates offered belong to
				// capi inside it.
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");

				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtnasciniz";
				// Two columns, 120 wide, show species and birth date. The date list is built from
				// the columns named in DB_COLS.
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie","Data Nascita"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtnasc"};
				// Grouping by the date gives one list row per distinct birth date, newest first.
				lp.GROUPBY = " GROUP BY anacap_dtnasc";
				lp.ORDERBY = " ORDER BY anacap_dtnasc DESC";


				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if(valoresel.size()!=0) {
					// Rows whose date checkNullEmptyDate reports as empty are ignored, so an empty
					// date never replaces a typed bound.
					if (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtnasc"))) {
						txt_vett.get("dtnasciniz").setMyText(valoresel.get("anacap_dtnasc"));

					}
				}

			}
		});

		btn_vett.get("dtnascfine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("dtnascfine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtnasciniz");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");


				// The end-date picker respects the start date, so only dates from the start onward
				// are offered.
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtnascfine";
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie","Data Nascita"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtnasc"};
				lp.GROUPBY = " GROUP BY anacap_dtnasc";
				lp.ORDERBY = " ORDER BY anacap_dtnasc DESC";



				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if(valoresel.size()!=0) {
					if (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtnasc"))) {
						txt_vett.get("dtnascfine").setMyText(valoresel.get("anacap_dtnasc"));


					}
				}

			}
		});
		btn_vett.get("dtmorteiniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("dtmorteiniz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtmortefine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				// Death-date pickers follow the birth-date pattern with anacap_dtmorte.
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtmorteiniz";
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie","Data Morte"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtmorte"};
				// One row per distinct death date, listed newest first.
				lp.GROUPBY = " GROUP BY anacap_dtmorte";
				lp.ORDERBY = " ORDER BY anacap_dtmorte DESC";



				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if(valoresel.size()!=0) {
					if (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtmorte"))) {
						txt_vett.get("dtmorteiniz").setMyText(valoresel.get("anacap_dtmorte"));

					}
				}

			}
		});
		btn_vett.get("dtmortefine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("dtmortefine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtmorteiniz");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				// The end picker respects dtmorteiniz, so it lists only dates from the chosen
				// start onward.
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtmortefine";
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie","Data Morte"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtmorte"};
				lp.GROUPBY = " GROUP BY anacap_dtmorte";
				lp.ORDERBY = " ORDER BY anacap_dtmorte DESC";



				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if(valoresel.size()!=0) {
					if (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtmorte"))) {
						txt_vett.get("dtmortefine").setMyText(valoresel.get("anacap_dtmorte"));

					}
				}

			}
		});
		btn_vett.get("dtingstainiz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("dtingstainiz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtingstafine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				// Stall entry pickers follow the same pattern with anacap_dtingsta.
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtingstainiz";
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie","Data Ingresso Stalla"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtingsta"};
				// Distinct stall entry dates, listed newest first.
				lp.GROUPBY = " GROUP BY anacap_dtingsta";
				lp.ORDERBY = " ORDER BY anacap_dtingsta DESC";



				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if(valoresel.size()!=0) {
					if (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtingsta"))) {
						txt_vett.get("dtingstainiz").setMyText(valoresel.get("anacap_dtingsta"));

					}
				}

			}
		});
		btn_vett.get("dtingstafine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("dtingstafine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtingstainiz");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");

				// The end picker respects dtingstainiz.
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtingstafine";
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie","Data Ingresso Stalla"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtingsta"};
				lp.GROUPBY = " GROUP BY anacap_dtingsta";
				lp.ORDERBY = " ORDER BY anacap_dtingsta DESC";



				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if(valoresel.size()!=0) {
					if (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtingsta"))) {
						txt_vett.get("dtingstafine").setMyText(valoresel.get("anacap_dtingsta"));

					}
				}

			}
		});
		btn_vett.get("dtuscstainiz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("dtuscstainiz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtuscstafine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");

				// Stall exit pickers follow the same pattern with anacap_dtuscsta.
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtuscstainiz";
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie","Data Uscita Stalla"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtuscsta"};
				// One row per distinct stall exit date, listed newest first.
				lp.GROUPBY = " GROUP BY anacap_dtuscsta";
				lp.ORDERBY = " ORDER BY anacap_dtuscsta DESC";


				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if(valoresel.size()!=0) {
					if (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtuscsta"))) {
						txt_vett.get("dtuscstainiz").setMyText(valoresel.get("anacap_dtuscsta"));

					}
				}

			}
		});
		btn_vett.get("dtuscstafine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("dtuscstafine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtuscstainiz");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				// The end picker respects dtuscstainiz.
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtuscstafine";
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie","Data Uscita Stalla"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtuscsta"};
				lp.GROUPBY = " GROUP BY anacap_dtuscsta";
				lp.ORDERBY = " ORDER BY anacap_dtuscsta DESC";



				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if(valoresel.size()!=0) {
					if (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtuscsta"))) {
						txt_vett.get("dtuscstafine").setMyText(valoresel.get("anacap_dtuscsta"));

					}
				}

			}
		});

		btn_vett.get("mod4cariniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("mod4cariniz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				// The mod4car lists are narrowed only by owner and by the other end of the range,
				// not by species, category or dates. The reference-date conditions still apply
				// through ret_filters.
				sel_filters.add("anacap_propr");
				sel_filters.add("mod4carfine");

				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "mod4cariniz";
				lp.LARGCOLS = new Integer[]{200};
				lp.NAME_COLS = new String[]{"Modello 4"};
				lp.DB_COLS = new String[]{"anacap_mod4car"};

				// One 200-wide column lists each distinct mod4car value once, in descending order.
				lp.ORDERBY = " ORDER BY anacap_mod4car DESC";
				lp.GROUPBY = " GROUP BY anacap_mod4car";



				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Modelli 4 di carico",lp);
				if(valoresel.size()!=0) {
					// setText puts the chosen value into the field as it is, with no empty-value
					// check.
					txt_vett.get("mod4cariniz").setText(valoresel.get("anacap_mod4car"));

				}

			}
		});
		btn_vett.get("mod4carfine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("mod4carfine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_propr");
				sel_filters.add("mod4cariniz");

				// The end picker respects mod4cariniz, so it lists only values from the start
				// onward.
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "mod4carfine";
				lp.LARGCOLS = new Integer[]{200};
				lp.NAME_COLS = new String[]{"Modello 4"};
				lp.DB_COLS = new String[]{"anacap_mod4car"};

				lp.ORDERBY = " ORDER BY anacap_mod4car DESC";
				lp.GROUPBY = " GROUP BY anacap_mod4car";



				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Modelli 4 di carico",lp);
				if(valoresel.size()!=0) {
					txt_vett.get("mod4carfine").setText(valoresel.get("anacap_mod4car"));

				}

			}
		});
		btn_vett.get("dtmaciniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("dtmaciniz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtmacfine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");

				// The slaughter-date picker keeps the capo range and slaughter filters. Because
				// the slaughter conditions in setta_filtri apply only when abilmac is not at index
				// 1, this list follows that combo too.
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtmaciniz";
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie","Data Macellazione"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtmac"};
				lp.GROUPBY = " GROUP BY anacap_dtmac";
				// Distinct slaughter dates are offered newest first.
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";



				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if(valoresel.size()!=0) {
					if (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtmac"))) {
						txt_vett.get("dtmaciniz").setMyText(valoresel.get("anacap_dtmac"));

					}
				}

			}
		});
		btn_vett.get("dtmacfine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("dtmacfine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtmaciniz");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				// The end picker respects dtmaciniz.
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtmacfine";
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie","Data Macellazione"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtmac"};
				lp.GROUPBY = " GROUP BY anacap_dtmac";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";



				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if(valoresel.size()!=0) {
					if (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtmac"))) {
						txt_vett.get("dtmacfine").setMyText(valoresel.get("anacap_dtmac"));

					}
				}

			}
		});

		btn_vett.get("lotmaciniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("lotmaciniz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtmaciniz");
				sel_filters.add("dtmacfine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				// Lot pickers include both slaughter-date bounds, so only lots slaughtered within
				// that range are offered.
				sel_filters.add("lotmacfine");

				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "lotmaciniz";
				lp.LARGCOLS = new Integer[]{120,120,200};
				lp.NAME_COLS = new String[]{"Specie","Data Macellazione","Lotto"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtmac","anacap_lotmac"};
				// Grouping by lot gives one row per lot. The list is ordered by slaughter date,
				// newest first.
				lp.GROUPBY = " GROUP BY anacap_lotmac";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";


				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Lotti di Macellazione",lp);
				if(valoresel.size()!=0) {
					// A row with an empty lot counts as no choice.
					if (!valoresel.get("anacap_lotmac").isEmpty()) {
						txt_vett.get("lotmaciniz").setMyText(valoresel.get("anacap_lotmac"));
					}
				}

			}
		});

		btn_vett.get("lotmacfine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("lotmacfine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtmaciniz");
				sel_filters.add("dtmacfine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				sel_filters.add("lotmaciniz");

				// The end-lot list respects lotmaciniz along with the slaughter dates and the capo
				// range.
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "lotmacfine";
				lp.LARGCOLS = new Integer[]{120,120,200};
				lp.NAME_COLS = new String[]{"Specie","Data Macellazione","Lotto"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtmac","anacap_lotmac"};
				lp.GROUPBY = " GROUP BY anacap_lotmac";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";


				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Lotti di Macellazione",lp);
				if(valoresel.size()!=0) {
					if (!valoresel.get("anacap_lotmac").isEmpty()) {
						txt_vett.get("lotmacfine").setMyText(valoresel.get("anacap_lotmac"));
					}
				}

			}
		});
		btn_vett.get("generacsv").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// The boolean returned by gen_telematico is not used. Failures are reported inside
				// it through the progress bar and error dialogs.
				gen_telematico();
			}
		});



		//Serve a settare le liste

		Globs.gest_event(txt_vett.get("anacap_catspec"), btn_vett.get("anacap_catspec"), baseform.getToolBar().btntb_progext);
		// Globs.gest_event pairs each lookup field with its list button and the toolbar's
		// btntb_progext button. The slaughterhouse, slaughterer and lot pairings follow below.
		Globs.gest_event(txt_vett.get("codcapoiniz"), btn_vett.get("codcapoiniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codcapofine"), btn_vett.get("codcapofine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_allevnasc"), btn_vett.get("anacap_allevnasc"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_allevingr"), btn_vett.get("anacap_allevingr"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_propr"), btn_vett.get("anacap_propr"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_fiera"), btn_vett.get("anacap_fiera"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("mod4cariniz"), btn_vett.get("mod4cariniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("mod4carfine"), btn_vett.get("mod4carfine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_matmac"), btn_vett.get("anacap_matmac"), baseform.getToolBar().btntb_progext);

		// Slaughterer and lot fields get the same pairing. TBListener maps each of them to a
		// program when btntb_progext is pressed.
		Globs.gest_event(txt_vett.get("anacap_macell"), btn_vett.get("anacap_macell"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("lotmaciniz"), btn_vett.get("lotmaciniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("lotmacfine"), btn_vett.get("lotmacfine"), baseform.getToolBar().btntb_progext);

	}
	
	/**
	 * Writes the filtered records to a file described by a Flussi layout that the user picks in
	 * Popup_Flussi. It returns true once the background task is queued, before any record is
	 * written, and false if validation fails or the dialog is not confirmed. The outcome of the
	 * work itself reaches pop_flussi.end_doc from done.
	 */
	@SuppressWarnings(value = "unchecked")
	public boolean gen_telematico()
	{
		// controllo campi necessari
		if (!checkDati())
			return false;
		// The progress bar starts before the dialog opens, so every early return from here on has
		// to call finish.
		baseform.progress.init(0, 100, 0, true);
		// The dialog uses the general database connection (CONN_DBGEN), not this form's company
		// connection. A null result or ret false means the user did not confirm.
		pop_flussi = Popup_Flussi.showDialog(Globs.DB.CONN_DBGEN, context, gl, "Generazione File Telematico", null, null, null);
		if (pop_flussi == null || pop_flussi.ret == false)
		{
			baseform.progress.finish();
			return false;
		}
		
		// A local SwingWorker. doInBackground builds the query, runs it and writes the file off
		// the event thread. done runs on the event thread and passes the result code to end_doc.
		class MyTask extends SwingWorker<Object, Object>
		{
			/**
			 * Starts as RET_OK. The cancel handler sets it to RET_CANCEL, and it is what
			 * doInBackground returns when the loop finishes normally.
			 */
			private String ret         = Globs.RET_OK;
			/**
			 * Kept in a field so the cancel handler can call cancel on the same statement that the
			 * query thread is running.
			 */
			private Statement      st  = null;
			/**
			 * Holds the values computed for the current record, only BDN_SESSO here. setta_flussi
			 * reads them for layout entries of object 2, and the map is cleared at the start of
			 * each record.
			 */
			private MyHashMap CC_VALUES = new MyHashMap();
			
			@Override
			protected String doInBackground()
			{
				try 
				{
					// With a null list the returned filter text is not needed. The call matters
					// only because it rebuilds the WHERE field from the current widgets.
					setta_filtri(null);
			        // i campi che vorrò prendere
					ArrayList<String> fixcols = new ArrayList<String>();
		        	// codcapo and sesso are always selected, whatever the layout asks for, because
		        	// sesso is read below to compute BDN_SESSO.
		        	fixcols.add("anacap_codcapo");
		        	fixcols.add("anacap_sesso");
		        	String flussi_code       = pop_flussi.getCode();
		        	String flussi_applic     = pop_flussi.getApplic();
		        	String groupby           = Globs.DEF_STRING;
		        	// The query combines the chosen layout, its table, the fixed columns, the
		        	// WHERE just built, an empty GROUP BY and the order chosen in the combo. null
		        	// means the layout produced nothing to run.
		        	String query             = Flussi.getQuery(flussi_code,flussi_applic,pop_flussi.TABNAME,fixcols,null,WHERE,groupby, getOrderByCol());
			        if (query == null) 
			        	return Globs.RET_NODATA;
					// The final SQL is printed to standard output.
					System.out.println(query);
					setMessage(1,"Esecuzione Query...");
					// A scroll-insensitive cursor lets the loop jump to the last row to count
					// records and then return to the first.
					st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					// cancellare tutti gli actionlistener
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);
					// Earlier listeners are removed first, so only this run's handler reacts to
					// the cancel button. After the user confirms, the handler removes itself,
					// raises the cancel flag and calls st.cancel so the running query stops.
					baseform.progress.btn_annulla.addActionListener(new ActionListener() 
					{
						public void actionPerformed(ActionEvent e) 
						{
							// Once the cancel flag is already set, further clicks are ignored.
							if (baseform.progress.isCancel()) 
								return;
							Object[] opt = { "    Si    ", "    No    " };
							// "No" (opt[1]) is the default. Any answer other than index 0 lets the
							// operation continue.
							if (Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]) != 0)
								return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try 
							{
								st.cancel();
								ret = Globs.RET_CANCEL;
							} 
							catch (SQLException e1) 
							{
								Globs.gest_errore(null, e1, true, false);
							}
						}
					});
					// The query runs on its own thread, and join keeps this worker waiting until
					// executeQuery returns or fails. A failure is reported through gest_errore,
					// and rs_dati is not assigned by this run.
					final Thread t = new Thread(new Runnable() 
					{
						public void run() 
						{
							try 
							{
								pop_flussi.rs_dati = st.executeQuery(query);
							}
							catch (SQLException e) 
							{
								Globs.gest_errore(context, e, true, true);
							}
						}
					});
					t.start();
					t.join();
					// The cancel flag is checked first, so a cancelled query reports RET_CANCEL
					// rather than RET_NODATA.
					if (baseform.progress.isCancel()) 
						return Globs.RET_CANCEL;
					if (pop_flussi.rs_dati == null)
						return Globs.RET_NODATA;		
					
					// first returns false on an empty result, which ends the run with RET_NODATA.
					if (!pop_flussi.rs_dati.first())
						return Globs.RET_NODATA;
					
					Flussi.findrecord(flussi_code,flussi_applic,1,1,3);
					// Section 2 drives every record line and the optional header, so without it
					// the run stops with RET_ERROR. Section 4 is written once after the loop if it
					// exists, and section 0 provides the fixed values.
					ResultSet flussi_cc = Flussi.findrecord(flussi_code,flussi_applic,2,1,3);  // sempre necessario
					if (flussi_cc == null)
						return Globs.RET_ERROR;
					Flussi.findrecord(flussi_code,flussi_applic,3,1,3);
					ResultSet flussi_cf = Flussi.findrecord(flussi_code,flussi_applic,4,1,3);  // opzionale
					ResultSet flussi_ff = Flussi.findrecord(flussi_code,flussi_applic,0,1,3);
					
					// Fixed values are taken while rs_dati sits on its first row, so any data
					// column they reference comes from the first record.
					setta_flussi(flussi_ff);
					pop_flussi.scrivi_fissi();
					// totale record per la progress
					pop_flussi.rs_dati.last();
					// last followed by getRow gives the record count. With 250 rows, totrecords is
					// 250, which becomes the progress maximum and the base for percentages.
					int totrecords = pop_flussi.rs_dati.getRow();
					baseform.progress.init(0,totrecords,0,false);	
					// Returns to the first row before the loop, after the count moved the cursor
					// to the end.
					pop_flussi.rs_dati.first();
					while(!pop_flussi.rs_dati.isAfterLast())
					{				    	
						// The cancel flag is checked before each record, so cancelling stops at a
						// record boundary and returns RET_CANCEL.
						if (baseform.progress.isCancel()) 
							return Globs.RET_CANCEL;
						CC_VALUES.clear();
						baseform.progress.setval(pop_flussi.rs_dati.getRow());
						// The percentage uses integer division: row 3 of 8 gives 3*100/8 = 37 %.
						setMessage(0,(pop_flussi.rs_dati.getRow()*100/totrecords)+" %");
						setMessage(1,"Elaborazione Record "+pop_flussi.rs_dati.getRow()+" di "+totrecords);
						// On the first record, when the layout asks for column headers, the
						// description of each section-2 entry is written, separated by
						// flussi_sepcarcsv with no separator after the last, and then the line is
						// ended.
						if (pop_flussi.rs_dati.isFirst() && pop_flussi.flussi_expcolcsv)
						{
							// se prima riga e richiesto, esporto l'intestazione delle colonne
							flussi_cc.first();
							while (!flussi_cc.isAfterLast())
							{
								pop_flussi.linetext.write(flussi_cc.getString("flussi_descript"));
								if (!flussi_cc.isLast())
									pop_flussi.linetext.write(pop_flussi.flussi_sepcarcsv);
								flussi_cc.next();
							}
							pop_flussi.add_rigafile();
						}
						// calcolato 
						CC_VALUES.put("BDN_SESSO","F");
						// BDN_SESSO defaults to F and becomes M only when anacap_sesso is 0.
						if (pop_flussi.rs_dati.getInt("anacap_sesso") == 0)
							CC_VALUES.put("BDN_SESSO","M");
						// The order matters. setta_flussi fills the value maps from the current
						// row, scrivi_ciclici writes them, add_rigafile ends the line, and next
						// moves on.
						setta_flussi(flussi_cc);
						pop_flussi.scrivi_ciclici(flussi_cc);
						pop_flussi.add_rigafile();
						pop_flussi.rs_dati.next();
					}	
					
					// The optional section 4 is filled and written once, after the last record,
					// while rs_dati is already past the end.
					if (flussi_cf != null)
					{
						setta_flussi(flussi_cf);
						pop_flussi.scrivi_ciclici(flussi_cf);
					}
					// scrivi_fissi runs again after the records, as it did before the loop.
					pop_flussi.scrivi_fissi();
				} 
				catch (SQLException e) 
				{
					// SQL and I/O errors are shown and returned as RET_ERROR. An interrupted join
					// is returned as RET_CANCEL.
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;
				}
				catch (IOException e) 
				{
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;
				}
				catch (InterruptedException e) 
				{
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				}
				finally
				{
					try 
					{
						// The finally block closes the data result set whether the run succeeded
						// or failed.
						if (pop_flussi.rs_dati != null)
							pop_flussi.rs_dati.close();
					} 
					catch (SQLException e)
					{
						e.printStackTrace();
					}
				}
				return ret;
		    }

		    protected void done() 
		    {
		    	// The progress bar is closed before get, so it disappears whether the task ended
		    	// normally or with an exception.
		    	baseform.progress.finish();
		        String retstr;
		        try 
		        {
		            // get returns what doInBackground returned, and end_doc receives it. If get
		            // throws, end_doc is not called and the error is only shown.
		            retstr = (String) get();
		            pop_flussi.end_doc(retstr);
		        } 
		        catch (ExecutionException e) 
		        {
					Globs.gest_errore(context, e, true, false);
		        } 
		        catch (CancellationException e) 
		        {
					Globs.gest_errore(context, e, true, false);
		        } 
		        catch (InterruptedException e)
		        {
					Globs.gest_errore(context, e, true, false);
		        }
		    }
			
			/**
			 * mode = 0 : percentuale
			 * mode = 1 : info operazione corrente 
			 * mode = 2 : messaggio aggiuntivo
			 * mode = 3 : pulire
			 * @param mode
			 * @param text
			 */
			public void setMessage(int mode, String text)
			{
				// Modes 0 to 2 write the text into the matching message slot of the progress bar,
				// and mode 3 closes the bar. Any other mode does nothing.
				switch (mode)
				{
					case 0 : baseform.progress.setmex(0, text);
                             break;
					case 1 : baseform.progress.setmex(1, text);
                             break;
					case 2 : baseform.progress.setmex(2, text);
             				 break;             				 
					case 3 : baseform.progress.finish();
						     break;
				}
			}

			/**
			 * Walks every entry of one layout section. Entries with flussi_object 1 read the data
			 * column named by flussi_param from the current record through
			 * ConvColumnMac.convIntValues, and entries with 2 take computed values. flussi_type 0
			 * stores the value in vettdf, any other type in vettdc.
			 */
			public void setta_flussi(ResultSet rs_flussi)
			{
				if (rs_flussi == null)
					return;
				try 
				{
					// The section is rewound on each call because the same section result set is
					// walked once per record.
					rs_flussi.first();
					while (!rs_flussi.isAfterLast())
					{
						String param = Globs.DEF_STRING;
						String valore = Globs.DEF_STRING;
						// Entries outside object 1 and 2 are skipped without touching either value
						// map.
						if (rs_flussi.getInt("flussi_object") >= 1 && rs_flussi.getInt("flussi_object") <= 2)
						{
							param = rs_flussi.getString("flussi_param");
							// fields
							if (rs_flussi.getInt("flussi_object") == 2) 
							{
								// DTUPBDN is always empty and RIGACORPOPROG is the current row
								// number. Any other parameter comes from CC_VALUES and stays empty
								// when not present there.
								if (param.equalsIgnoreCase("DTUPBDN"))
									valore = Globs.DEF_STRING;  
								else
								if (param.equalsIgnoreCase("RIGACORPOPROG"))
									valore = String.valueOf(pop_flussi.rs_dati.getRow());  
								else
								if (CC_VALUES.containsKey(param))
									valore = CC_VALUES.get(param).toString();
							}
							else
								valore = ConvColumnMac.convIntValues(param,pop_flussi.rs_dati.getString(param));
							if (rs_flussi.getInt("flussi_type") == 0)
								pop_flussi.vettdf.put(param,valore);
							else
								pop_flussi.vettdc.put(param,valore);
						}
						// An SQLException ends the walk, and entries already stored keep the
						// values set before the error.
						rs_flussi.next();
					}
				} 
				catch (SQLException e) 
				{
					Globs.gest_errore(context, e, true, false);
				} 
			}
			
		}; //-- end myTask

		// Started through invokeLater, so the task begins from the event thread after this method
		// has returned true.
		final MyTask taskprint = new MyTask();
		SwingUtilities.invokeLater(new Runnable() 
		{
			@Override
			public void run() 
			{
				taskprint.execute();
			}
		});
		return true;
	}

   
    /**
     * Prints or exports the filtered records using a Coordi layout chosen in the toolbar, to the
     * destination given. Rows whose stall location at the reference date fails checkLocstazRifer
     * are skipped. For layout prints, rows are grouped by capo, group totals are printed, and
     * parto intervals are averaged when the query joins macparti.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Boolean stampa(String destin)
    {
    if(!this.checkDati())
        return false;
    // Each print gets a new Print_Export, so nothing carries over from a previous run.
    this.export = new Print_Export(null, this.context, this.gl);
    // settaGenerali and settaFile can stop the print before the progress bar starts, so these two
    // returns need no finish call.
    if(!this.export.settaGenerali(this.baseform.getToolBar().coordi_code, this.gl.applic,destin))
    	return false;
    if(!this.export.settaFile())
        return false;
    // From here on every exit path goes through the worker's done, which calls progress.finish.
    this.baseform.progress.init(0, 100, 0, true);

        // A local SwingWorker like the one in gen_telematico. Its fields hold the running counters
        // and group accumulators read by setta_dati when filling layout parameters.
        class MyTask extends SwingWorker<Object,Object>
        {
            private String ret = Globs.RET_OK;
            private Statement st = null;
            private String query = "";
            /**
             * The layout code and application are captured when the task is created, so later
             * toolbar changes do not affect a print already running.
             */
            private String coordi_code = mac1900.this.baseform.getToolBar().coordi_code;
            private String coordi_appl = mac1900.this.gl.applic;
            /**
             * Detail row counter printed as RIGACORPOPROG. It goes up for each printed capo row
             * and is set back on follow-up parto rows.
             */
            private Integer countrecord = Globs.DEF_INT;
            private Integer TOTCAPISPECIE = Globs.DEF_INT;
            private Double  TOTPESOSPECIE = Globs.DEF_DOUBLE;
            /**
             * Running total of anacap_numcapi over the printed rows, printed as TOTCAPIGEN.
             */
            private Integer TOTCAPIGEN = Globs.DEF_INT;
            private Double  TOTPESOGEN = Globs.DEF_DOUBLE;
            private String TOTDESCSPECIE = Globs.DEF_STRING;
            /**
             * Day difference of the current parto row from the previous one in its group.
             * CC_PARTIGIOMED holds the average computed when a group closes.
             */
            private Integer CC_PARTIGIODIF = Globs.DEF_INT;
            private Integer CC_PARTIGIOMED = Globs.DEF_INT;

            @Override
            protected String doInBackground() 
            {
               try
               {
               // The WHERE is rebuilt with a null list before the query is composed, so the print
               // uses the widgets' current values.
               mac1900.this.setta_filtri(null);
               ArrayList <String> fixcols = new ArrayList <String> ();
               // All columns are selected, so any column a layout entry names through coordi_param
               // can be read from the data row.
               fixcols.add("*");
               // The table comes from the layout header (coordi_tablegen in export.coordi_gg), and
               // the order from the printorder combo.
               this.query = Coordi.getQuery(null,this.coordi_code,mac1900.this.gl.applic,mac1900.this.export.coordi_gg.getString("coordi_tablegen"),
            		   fixcols, null, mac1900.this.WHERE,null,mac1900.this.getOrderByCol());
               System.out.println(this.query);
                // When the layout's query joins macparti, one capo can give several rows.
                // macparti_numprogr is appended to an existing ORDER BY, or a full capo key order
                // is added, so each capo's parto rows come together and in sequence.
                if(this.query.contains(" LEFT JOIN macparti"))
                {
                if(this.query.contains(" ORDER BY "))
                this.query = this.query.concat(",macparti_numprogr");
                else
                this.query = this.query.concat(" ORDER BY anacap_specie,anacap_codcapo,anacap_anno,anacap_numint,macparti_numprogr");
                }
                this.setMessage(1,"Esecuzione Query...");
                // A scroll-insensitive, read-only cursor, needed for the last/first moves used to
                // count the records.
                this.st = mac1900.this.conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                
                for(ActionListener act : mac1900.this.baseform.progress.btn_annulla.getActionListeners())
                    mac1900.this.baseform.progress.btn_annulla.removeActionListener(act);
                // Same cancel handling as in gen_telematico. Earlier listeners are removed, and a
                // confirmed cancel sets the flag, removes this handler and cancels the statement.
                mac1900.this.baseform.progress.btn_annulla.addActionListener(new ActionListener() 
                    {
                        public void actionPerformed(ActionEvent e) 
                        {
                        if(mac1900.this.baseform.progress.isCancel())
                        return;
                        Object[] opt = {"    Si    ","    No    "};
                        int retmsg = Globs.optbox(mac1900.this.context,"Attenzione","Confermi l'annullamento dell'operazione?",JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null,opt,opt[1]);
                        // Only YES_OPTION continues with the cancel. Closing the dialog or
                        // answering No keeps the print running.
                        if(retmsg != JOptionPane.YES_OPTION)
                        return;
                        mac1900.this.baseform.progress.btn_annulla.removeActionListener(this);
                        mac1900.this.baseform.progress.setCancel(true);
                        try 
                        {
                        st.cancel();
                        ret = Globs.RET_CANCEL;
                        } 
                        catch (SQLException e1) 
                        {
                        Globs.gest_errore(null, e1, true, false);
                        }
                        }    
                    });
              // The query runs on a separate thread that this worker joins, so st.cancel from the
              // event thread can interrupt a long query.
              Thread t = new Thread(new Runnable() 
                {
                    public void run() 
                    {
                        try 
                        {
                        mac1900.this.export.rs_dati = st.executeQuery(query);
                        } 
                        catch (SQLException e) 
                        {
                        Globs.gest_errore(mac1900.this.context, e, true, true);
                        }
                    }});
             t.start();
             t.join();
             // The cancel flag is checked before the null and empty checks, so a cancelled query
             // reports RET_CANCEL.
             if(mac1900.this.baseform.progress.isCancel())
             return Globs.RET_CANCEL;
             if(mac1900.this.export.rs_dati == null)
             return Globs.RET_NODATA;
                if(!mac1900.this.export.rs_dati.first()) //Se non ci sono record esco
                    return Globs.RET_NODATA;
                    Coordi.findrecord(null,this.coordi_code,mac1900.this.gl.applic,2,false,1,8);
                    // Section 3 supplies each detail row, and a null result stops the print with
                    // RET_ERROR. Section 4 holds the group totals, section 5 the closing part and
                    // section 1 the fixed data, each used only when present.
                    ResultSet coordi_cc = Coordi.findrecord(null,this.coordi_code,mac1900.this.gl.applic,3,false,1,8); //Coordi di controllo dei cicloci
                    if (coordi_cc == null)
                        return Globs.RET_ERROR;
                    ResultSet coordi_cr = Coordi.findrecord(null,this.coordi_code,mac1900.this.gl.applic,4,false,1,8);
                    ResultSet coordi_cf = Coordi.findrecord(null,this.coordi_code,mac1900.this.gl.applic,5,false,1,8);
                    ResultSet coordi_ff = Coordi.findrecord(null,this.coordi_code,mac1900.this.gl.applic,1,false,1,8);
                    // Fixed data are filled while the cursor is on the first record, before the
                    // opening fixed part is written.
                    if(coordi_ff != null) this.setta_dati(coordi_ff);
                    mac1900.this.export.scrivi_fissi(); //Eseguo stampa dei dati fissi iniziali

                    mac1900.this.export.rs_dati.last(); //Ottengo il numero totale dei record in causa
                    int totrecords = mac1900.this.export.rs_dati.getRow();

                    //Utilizzo la progressbar del form
                    mac1900.this.baseform.progress.init(0, totrecords, 0, false);
                    mac1900.this.export.rs_dati.first();
                    // The metadata gives column names and count for the text and HTML exports,
                    // which write raw columns instead of layout sections.
                    ResultSetMetaData rsmd = mac1900.this.export.rs_dati.getMetaData();
                    // The group key joins species, codcapo, anno and numint into one string. A
                    // change of key between printed rows closes the previous group.
                    String save_key = Globs.DEF_STRING; //chiave specie, capo, anno e numero interno
                    String curr_key = Globs.DEF_STRING;
                    String save_date = Globs.DEF_STRING;
                    int save_numparti = Globs.DEF_INT;
                    int acc_giodiff = Globs.DEF_INT;

                    while (!mac1900.this.export.rs_dati.isAfterLast()) //giro su tutti i record
                    {
                        //Controllo annullamento
                        if(mac1900.this.baseform.progress.isCancel())
                        return Globs.RET_CANCEL;

                        mac1900.this.baseform.progress.setval(mac1900.this.export.rs_dati.getRow());
                        this.setMessage(2,String.valueOf(  ((mac1900.this.export.rs_dati.getRow()*100)/totrecords) )+" %");
                        this.setMessage(1, "Elaborazione Record "+mac1900.this.export.rs_dati.getRow()+" di "+totrecords);
                        // A row failing the location check is skipped entirely: it is not
                        // exported, counted or added to any total. The cursor is advanced before
                        // continue so the loop moves on.
                        boolean check_locstaz = this.checkLocstazRifer();
                        if(!check_locstaz)
                        {
                        mac1900.this.export.rs_dati.next();
                        continue;
                        }
                        curr_key = ((mac1900.this.export.rs_dati.getString("anacap_specie")+mac1900.this.export.rs_dati.getString("anacap_codcapo")+mac1900.this.export.rs_dati.getString("anacap_anno")+mac1900.this.export.rs_dati.getString("anacap_numint")));

                        // Three kinds of output exist: plain text, HTML, and the layout print in
                        // the final branch. Only the layout print uses groups, totals and the
                        // parto calculations.
                        if(mac1900.this.export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) //Export di testo
                        {
                        // The text header is written once, on the first row, and only when
                        // expcolcsv is set.
                        if(mac1900.this.export.rs_dati.isFirst() && mac1900.this.export.expcolcsv == true) //Export testo field names
                        {
                        for (int x = 1 ; x < rsmd.getColumnCount() ; x++)
                        {
                        if(rsmd.getColumnName(x) != null)
                        mac1900.this.export.linetext.write(rsmd.getColumnName(x));
                        if(x != rsmd.getColumnCount()-1)
                        mac1900.this.export.linetext.write(mac1900.this.export.sepcarcsv);
                        }
                        mac1900.this.export.linetext.newLine();
                        mac1900.this.export.linetext.flush();
                        }

                        for (int x = 1 ; x < rsmd.getColumnCount() ; x++) //Solo per l'export di testo scrivo i record
                        {
                        // A null value writes nothing, but the separator is still added, so the
                        // following columns stay aligned.
                        if(mac1900.this.export.rs_dati.getString(x) != null)
                        mac1900.this.export.linetext.write(mac1900.this.export.rs_dati.getString(x));
                        if(x != rsmd.getColumnCount()-1)
                        mac1900.this.export.linetext.write(mac1900.this.export.sepcarcsv);
                        }
                        mac1900.this.export.linetext.newLine();
                        mac1900.this.export.linetext.flush();
                        }
                        else if(mac1900.this.export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) //Export html
                        {
                        // The HTML header row is written on the first row whatever expcolcsv says.
                        if(mac1900.this.export.rs_dati.isFirst()) //Export html field names
                        {
                        mac1900.this.export.linehtml.append("<tr>").append("\n");
                        for (int x = 1 ; x < rsmd.getColumnCount() ; x++)
                        {
                        if(rsmd.getColumnName(x) != null)
                        mac1900.this.export.linehtml.append("<td>").append(rsmd.getColumnName(x)).append("</td>").append("\n");
                        else
                        mac1900.this.export.linehtml.append("<td>").append("</td>").append("\n");
                        }
                        mac1900.this.export.linehtml.append("</tr>").append("\n");
                        mac1900.this.export.linehtml.flush();
                        }

                        mac1900.this.export.linehtml.append("<tr>").append("\n");
                        for (int x = 1 ; x < rsmd.getColumnCount() ; x++) //Solo per l'export html scrivo i record
                        {
                        // Null values become empty cells, so every row has one cell per column
                        // written.
                        if(mac1900.this.export.rs_dati.getString(x) != null)
                        mac1900.this.export.linehtml.append("<td>").append(mac1900.this.export.rs_dati.getString(x)).append("</td>").append("\n");
                        else
                        mac1900.this.export.linehtml.append("<td>").append("</td>").append("\n");    
                        }
                        mac1900.this.export.linehtml.append("</tr>").append("\n");
                        mac1900.this.export.linehtml.flush();
                        }
                        else //E' stampa di output non vengono gestiti altri formati
                        {
                        // The first printed row sets save_key, so no totals are printed before the
                        // first group.
                        if(mac1900.this.export.rs_dati.isFirst()) 
                        save_key = curr_key; //all'inizio salvo la chiave

                        //Stampa cicloci tot prima del record corrente (quando cambio chiave)
                        if(!curr_key.equalsIgnoreCase(save_key))
                        {
                        // On a key change, the totals of the group just ended print before this
                        // row's detail. Its average uses integer division, for example acc_giodiff
                        // 300 over save_numparti 2 gives CC_PARTIGIOMED 150. The parto counters
                        // are then reset for the new group.
                        save_key = curr_key;
                        
                         //Faccio calcoli per media parti
                        if(save_numparti != 0)
                        CC_PARTIGIOMED = acc_giodiff/save_numparti;
                        
                        // With no section 4 the average is still computed and the counters reset,
                        // but nothing is printed.
                        if(coordi_cr != null) //Eseguo stampa dei totali solo se devo
                        {
                        this.setta_dati(coordi_cr);
                        mac1900.this.export.scrivi_ciclici(coordi_cr); //Scrivo totali
                        }
                        //Pulisco dati parti 
                        CC_PARTIGIODIF = Globs.DEF_INT;
                        CC_PARTIGIOMED = Globs.DEF_INT;
                        save_date = Globs.DEF_STRING;
                        save_numparti = Globs.DEF_INT;
                        acc_giodiff = Globs.DEF_INT;
                        }
                        
                        // The parto values are updated only when the query joins macparti and this
                        // row has a parto date.
                        if(query.contains(" LEFT JOIN macparti") && !Globs.checkNullEmptyDate(mac1900.this.export.rs_dati.getString("macparti_dtparto")))
                        {
                        // The difference is taken between this row's parto date and the previous
                        // one saved for the group. Only a non-zero difference counts toward the
                        // number of partos used for the average.
                        int partigiodiff = Globs.getDiffDate(5,mac1900.this.export.rs_dati.getString("macparti_dtparto"), save_date);
                        CC_PARTIGIODIF = partigiodiff;
                        acc_giodiff = acc_giodiff+partigiodiff;
                        if(partigiodiff != 0) //Incremento solo se effettivamente sono fatti due parti diverse
                        save_numparti++;
                        // The current date becomes the base for the next row of the same capo.
                        save_date = mac1900.this.export.rs_dati.getString("macparti_dtparto");
                        }
                        

                        // countrecord goes up before setta_dati, so RIGACORPOPROG shows this row's
                        // position. For capo A with two parto rows, the first shows 1; the second
                        // briefly takes 2, is blanked and drops back to 1, so capo B shows 2.
                        this.countrecord++;
                        //Imposto i dati del record detail
                        this.setta_dati(coordi_cc);
                        
                        // On parto rows after the first, every detail value except the parto date,
                        // its sequence number and CC_PARTIGIODIF is cleared, so capo data print
                        // only once per capo.
                        if(query.contains(" LEFT JOIN macparti") && mac1900.this.export.rs_dati.getInt("macparti_numprogr") > 1) //sulle righe parti successive alla prima svuoto i dati del capo
                        {
                        for (Map.Entry entry : mac1900.this.export.vettdc.entrySet()) 
                        {
                        if(!entry.getKey().equals("parti.macparti_dtparto") && !entry.getKey().equals("parti.macparti_numprogr") && !entry.getKey().equals("CC_PARTIGIODIF"))
                        entry.setValue(Globs.DEF_STRING);
                        }
                        this.countrecord--;
                        }

                        // The detail row is written after any blanking, using the values currently
                        // in vettdc.
                        mac1900.this.export.scrivi_ciclici(coordi_cc); //Scrivo dettagli
                        
                        this.TOTCAPIGEN = this.TOTCAPIGEN+mac1900.this.export.rs_dati.getInt("anacap_numcapi");
                        
                        // On the last record the last group's totals are printed straight after
                        // its detail. Without this, no key change would follow to close the last
                        // group.
                        if(mac1900.this.export.rs_dati.isLast() && coordi_cr != null) //Sull'ultimo record stampo i totali dell'ultimo gruppo
                        {
                        //Faccio calcoli per media parti
                        if(save_numparti != 0)
                        CC_PARTIGIOMED = acc_giodiff/save_numparti;
                               
                        this.setta_dati(coordi_cr);
                        mac1900.this.export.scrivi_ciclici(coordi_cr); //Scrivo totali
                        //Pulisco dati parti 
                        CC_PARTIGIODIF = Globs.DEF_INT;
                        CC_PARTIGIOMED = Globs.DEF_INT;
                        save_date = Globs.DEF_STRING;
                        save_numparti = Globs.DEF_INT;
                        acc_giodiff = Globs.DEF_INT;
                        }
                        }
                      mac1900.this.export.rs_dati.next();   
                    } //fine while record
                    
                    // The closing section prints once after all records, when the layout has one.
                    if(coordi_cf != null) //Eseguo stampa della fine solo se devo
                    {
                    this.setta_dati(coordi_cf);
                    mac1900.this.export.scrivi_ciclici(coordi_cf); //Scrivo fine
                    }
                    // lastpage is set before the final scrivi_fissi, so the closing fixed part is
                    // written as the last page.
                    mac1900.this.export.lastpage = true; //E' l'ultima pagina accendo variabile
                    mac1900.this.export.scrivi_fissi(); //Eseguo stampa dei dati fissi finali
               
                } catch (SQLException e)
                {
                Globs.gest_errore(mac1900.this.context, e, true, false);
                return Globs.RET_ERROR;
                }
                catch (IOException e)
                {
                Globs.gest_errore(mac1900.this.context, e, true, false);
                return Globs.RET_ERROR;
                } catch (InterruptedException e)
                {
                Globs.gest_errore(mac1900.this.context, e, true, false);
                return Globs.RET_CANCEL;
                }
                finally
                {
                 try 
                 {
                 // Both the data result set and the statement are closed in every case, including
                 // cancel and error.
                 if(mac1900.this.export.rs_dati != null)
                 mac1900.this.export.rs_dati.close();
                 if(this.st != null)
                 this.st.close();
                 } 
                 catch (SQLException e) 
                 {
                 Globs.gest_errore(mac1900.this.context, e, true, false);
                 }
                }
                return ret;
          }

          @Override
          protected void done() 
          {

           // The progress bar is closed first. end_doc then always receives a result code:
           // RET_ERROR for an ExecutionException and RET_CANCEL for a cancel or an interrupt,
           // before the error is shown.
           mac1900.this.baseform.progress.finish();
           String ret;

          try 
          {
          ret = (String) get();
          mac1900.this.export.end_doc(ret);
          } 
          catch (ExecutionException e) 
          {
          mac1900.this.export.end_doc(Globs.RET_ERROR);
          Globs.gest_errore(mac1900.this.context, e, true, false);
          }
          catch (CancellationException e) 
          {
          mac1900.this.export.end_doc(Globs.RET_CANCEL);
          Globs.gest_errore(mac1900.this.context, e, true, false);
          }
          catch (InterruptedException e) 
          {
          mac1900.this.export.end_doc(Globs.RET_CANCEL);
          Globs.gest_errore(mac1900.this.context, e, true, false);
          }
         }

          /**
          * Controlla se un capo era in una locstaz al momento di un determinato riferimento datatrifer
 	    */
          private boolean checkLocstazRifer()
          {
          // Returns whether the current data row was at the selected location on the reference
          // date. Without a reference date, or with no location chosen, every row passes.
          boolean ret = false;
          if(mac1900.this.txt_vett.get("dtrifer").getText().isEmpty())
          return true;
          PreparedStatement ps = null;
          ResultSet rs = null;
          try
          {	
	          ArrayList <MyHashMap> filtervett = mac1900.this.btn_vett.get("locstaz_lis").getFilterVett();
	          // No popup selection and no visible, typed location means no location rule applies.
	          if((filtervett == null || filtervett.size() <= 0) && (!mac1900.this.txt_vett.get("anacap_locstaz").isVisible() || mac1900.this.txt_vett.get("anacap_locstaz").getText().isEmpty()))
	          return true; 
	          
		      // For the species in GlobsMac.SPEC_BOV the history is matched on species, codcapo
		      // and anno only. Other species also match on numint.
		      boolean bynumint = !mac1900.this.export.rs_dati.getString("anacap_specie").equalsIgnoreCase(GlobsMac.SPEC_BOV);
		      String where = " WHERE macstorcapi_specie = ? AND macstorcapi_codcapo = ? AND macstorcapi_anno = ?";
		      if(bynumint)
	          where = where.concat(" AND macstorcapi_numint = ?");
		      // The history rows are read newest first, so the first one dated on or before the
		      // reference date gives the location on that date.
		      String query  = "SELECT * FROM macstorcapi"+where+" ORDER BY "+"macstorcapi_dtmodif"+" DESC";
		      ps = mac1900.this.conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		      ps.setString(1, mac1900.this.export.rs_dati.getString("anacap_specie"));
		      ps.setString(2, mac1900.this.export.rs_dati.getString("anacap_codcapo"));
		      ps.setString(3, mac1900.this.export.rs_dati.getString("anacap_anno"));
		      if(bynumint)
		      ps.setInt(4, mac1900.this.export.rs_dati.getInt("anacap_numint"));
		      rs = ps.executeQuery();
		      // With no history rows the result set is dropped, and the current anacap_locstaz of
		      // the data row is used instead.
		      if(!rs.first())
		      {
		      rs.close();
		      rs = null;
		      }
		      
		      if(filtervett != null && filtervett.size() > 0)
		      {
		      if(rs != null)
		      {
		      while(!rs.isAfterLast())
	    	  {	
		      // Only the first history row with a change date on or before the reference date is
		      // checked against the selected locations. The loop then stops whether it matched or
		      // not.
		      if( mac1900.this.txt_vett.get("dtrifer").getDateDB().compareTo(rs.getString("macstorcapi_dtmodif")) >= 0)
		      {
		      for(int x = 0;x<filtervett.size();x++)
	     	  {
	    	  if(rs.getString("macstorcapi_locstaz").equalsIgnoreCase(filtervett.get(x).getString("maclocstaz_code")))
	          {
	    	  ret = true;
	    	  break;	  
	          }
		      }
		      break;
		      }
		      rs.next();
	    	  }
		      }
		      else
		      {
		      // Without history, the current location is compared with each selected code,
		      // ignoring case.
		      for(int x = 0;x<filtervett.size();x++)
		      {
		      if(mac1900.this.export.rs_dati.getString("anacap_locstaz").equalsIgnoreCase(filtervett.get(x).getString("maclocstaz_code")))
		      {
		      ret = true;
		      break;	  
		      }
		      }
		      }
		      // When the first selected entry has flagincesc 1 the outcome is inverted: rows at
		      // the listed locations are dropped and all others kept.
		      if(filtervett.get(0).getInt("flagincesc") == 1)
		      ret = !ret;
		      }
	          else
	          {
	          if(rs != null)
	          {
	          while(!rs.isAfterLast())
		      {		
		      if( mac1900.this.txt_vett.get("dtrifer").getDateDB().compareTo(rs.getString("macstorcapi_dtmodif")) >= 0)
		      {
		      // With a typed location instead of a popup selection, the first history row on or
		      // before the reference date must equal that code, ignoring case.
		      if(rs.getString("macstorcapi_locstaz").equalsIgnoreCase(mac1900.this.txt_vett.get("anacap_locstaz").getText()))
		      ret = true;
		      break;
		      }
		      rs.next();
		      }
	          }
	          else
	          {
	          if(mac1900.this.export.rs_dati.getString("anacap_locstaz").equalsIgnoreCase(mac1900.this.txt_vett.get("anacap_locstaz").getText()))
	          ret = true;
	          }
	          }
          	
          } catch (SQLException e)
          {
          // On an SQL error ret stays false, so the row is skipped.
          Globs.gest_errore(mac1900.this.context, e, true, false);
          }
          finally 
	      {
	      try 
	      {
	      if(rs != null)
	      rs.close();
	      if(ps != null)
	      ps.close();
		  } catch (SQLException e) 
		  {
		  e.printStackTrace();
		  }
	      }
          return ret;
          }
          
         /**
          * Fills the export value maps from one Coordi section. Entries with coordi_object 1 take
          * the data column named by coordi_param through ConvColumnMac.convIntValues. Entries with
          * 2 take form values, labels or counters. coordi_type 1 goes to vettdf and any other type
          * to vettdc, unlike setta_flussi, where type 0 is the fixed one.
          */
         public void setta_dati(ResultSet rs_coordi)
         {
         try 
         {
         String param = "";
         String valore = "";
         // The section is rewound on every call because the same result set serves every row and
         // every group.
         rs_coordi.first();
         while (!rs_coordi.isAfterLast()) //giro su tutti i campi di questo punto 
         {
         if(rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2)
         {
         param = rs_coordi.getString("coordi_param"); //setto il parametro del coordi
         // valore is reset for each entry, so a computed parameter not named in the chain below
         // prints empty.
         valore = Globs.DEF_STRING;//azzero contenuto di valore
         if(rs_coordi.getInt("coordi_object") == 2)
         {
         // Computed parameters take the text shown in the form's description labels and fields, so
         // the printed heading repeats the filters as displayed when the print started. DATAINIZ
         // and DATAFINE always print empty.
         if(param.equalsIgnoreCase("MATMAC_RAGSOC"))
         valore = mac1900.this.lbl_matmac_des.getText();
         else if(param.equalsIgnoreCase("SPECIEDESC"))
         valore = mac1900.this.cmb_vett.get("anacap_specie").getSelectedItem().toString();
         else if(param.equalsIgnoreCase("CODCAPOINIZ"))
         valore = mac1900.this.lbl_capoiniz_des.getText();
         else if(param.equalsIgnoreCase("CODCAPOFINE"))
         valore = mac1900.this.lbl_capofine_des.getText(); 
         else if(param.equalsIgnoreCase("DATAINIZ"))
         valore = "";
         else if(param.equalsIgnoreCase("DATAFINE"))
         valore = "";
         else if(param.equalsIgnoreCase("DTNASCINIZ"))
         valore = mac1900.this.txt_vett.get("dtnasciniz").getText();
         else if(param.equalsIgnoreCase("DTNASCFINE"))
         valore = mac1900.this.txt_vett.get("dtnascfine").getText();
         else if(param.equalsIgnoreCase("DTMORTEINIZ"))
         valore = mac1900.this.txt_vett.get("dtmorteiniz").getText();
         else if(param.equalsIgnoreCase("DTMORTEFINE"))
         valore = mac1900.this.txt_vett.get("dtmortefine").getText();
         else if(param.equalsIgnoreCase("DTINGSTAINIZ"))
         valore = mac1900.this.txt_vett.get("dtingstainiz").getText();
         else if(param.equalsIgnoreCase("DTINGSTAFINE"))
         valore = mac1900.this.txt_vett.get("dtingstafine").getText();
         else if(param.equalsIgnoreCase("DTUSCSTAINIZ"))
         valore = mac1900.this.txt_vett.get("dtuscstainiz").getText();
         else if(param.equalsIgnoreCase("DTUSCSTAFINE"))
         valore = mac1900.this.txt_vett.get("dtuscstafine").getText();
         else if(param.equalsIgnoreCase("DTMOD4CARINIZ"))
         valore = mac1900.this.txt_vett.get("dtmod4cariniz").getText();
         else if(param.equalsIgnoreCase("DTMOD4CARFINE"))
         valore = mac1900.this.txt_vett.get("dtmod4carfine").getText();
         else if(param.equalsIgnoreCase("DTMACINIZ"))
         valore = mac1900.this.txt_vett.get("dtmaciniz").getText();
         else if(param.equalsIgnoreCase("DTMACFINE"))
         valore = mac1900.this.txt_vett.get("dtmacfine").getText();
         else if(param.equalsIgnoreCase("DTRIFER"))
         valore = mac1900.this.txt_vett.get("dtrifer").getText();
         else if(param.equalsIgnoreCase("ANACAP_PREMIO"))
         valore = mac1900.this.cmb_vett.get("anacap_premio").getSelectedItem().toString();
         else if(param.equalsIgnoreCase("ANACAP_ALLEVNASC"))
         valore = mac1900.this.lbl_allevnasc_des.getText();
         else if(param.equalsIgnoreCase("ANACAP_ALLEVINGR"))
         valore = mac1900.this.lbl_allevingr_des.getText();
         else if(param.equalsIgnoreCase("ANACAP_PROPR"))
         valore = mac1900.this.lbl_propr_des.getText();
         else if(param.equalsIgnoreCase("ANACAP_FIERA"))
         valore = mac1900.this.lbl_fiera_des.getText();
         else if(param.equalsIgnoreCase("ANACAP_LOCSTAZ"))
         valore = mac1900.this.lbl_locstaz_des.getText();
         else if(param.equalsIgnoreCase("ANACAP_CATSPEC"))
         valore = mac1900.this.lbl_catspec_des.getText();
         else if(param.equalsIgnoreCase("ANACAP_SESSO"))
         valore = mac1900.this.cmb_vett.get("anacap_sesso").getSelectedItem().toString();
         else if(param.equalsIgnoreCase("ABILMAC"))
         valore = mac1900.this.cmb_vett.get("abilmac").getSelectedItem().toString();
         else if(param.equalsIgnoreCase("RIGACORPOPROG")) //esce in ogni record detail
         valore = String.valueOf(this.countrecord);
         else if(param.equalsIgnoreCase("TOTCAPISPECIE")) //esce in ogni record totali
         valore = String.valueOf(this.TOTCAPISPECIE);
         else if(param.equalsIgnoreCase("TOTCAPIGEN"))
         valore = String.valueOf(this.TOTCAPIGEN);
         else if(param.equalsIgnoreCase("CC_PARTIGIODIF"))
         valore = String.valueOf(this.CC_PARTIGIODIF);
         else if(param.equalsIgnoreCase("CC_PARTIGIOMED")) //esce in ogni record totali
         valore = String.valueOf(this.CC_PARTIGIOMED);
         }
         else
         {
         // Data entries read the column named by coordi_param from the current data row, so a
         // layout parameter must match a selected column name.
         valore = ConvColumnMac.convIntValues(param,(mac1900.this.export.rs_dati.getString(param)));
         }
         
         // Type 1 entries are kept as fixed values, all others as detail values, which the
         // blanking of follow-up parto rows rewrites.
         if(rs_coordi.getInt("coordi_type") == 1) //Se il punto è di tipo fisso lo inserisco nel vettore dati fisso
         {
         mac1900.this.export.vettdf.put(param,valore); //salvo campo e valore
         }
         else
         {
         mac1900.this.export.vettdc.put(param,valore); //salvo campo e valore
         }
         }
         rs_coordi.next(); //Passo al successivo punto documento
         }
         } catch (SQLException e) 
         {
         Globs.gest_errore(mac1900.this.context, e, true, false);
         }
           
         }
         /**
          * Modes 0 to 2 set the progress bar's message slots and mode 3 closes the bar. The detail
          * loop writes percentages through mode 2, while gen_telematico uses mode 0 for them.
          */
         public void setMessage(int mode,String str)
         {
         switch (mode)
         {
         case 0:
         mac1900.this.baseform.progress.setmex(0, str);
         break;
         case 1:
         mac1900.this.baseform.progress.setmex(1, str);
         break;
         case 2:
         mac1900.this.baseform.progress.setmex(2, str);
         break;
         case 3:
         mac1900.this.baseform.progress.finish();
         break;
         }
         }
    }

        // Queued with invokeLater, so stampa returns true before any output exists. The real
        // outcome reaches export.end_doc from done.
        final MyTask taskprint = new MyTask();
        SwingUtilities.invokeLater(new Runnable() 
        {
            public void run() 
            {
                taskprint.execute();
            }
        });

        return true;
    }

	/**
	 * Builds the Lis_Form and then the filter panels in display order. Every key used by
	 * settaText, setta_filtri, checkDati and settaeventi must be registered here under exactly the
	 * same string.
	 */
	@Override
	public void initialize() {

		// Toolbar clicks go to TBListener, and the form's panels are added to
		// baseform.panel_corpo.
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);

		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,10)));
		
		// The order combo lists ORDERBY_ITEMS, and getOrderByCol turns its selected index into a
		// column.
		pnl_vett.put("printorder",new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT,5,5), "Ordinamento Stampa"));
		lbl_vett.put("printorder",new MyLabel(pnl_vett.get("printorder"), 1, 25, "Ordinamento per", null, null));
		cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));

		/**
		 * panel anagrafica capo
		 */
		pnl_vett.put("daticapo",new MyPanel(baseform.panel_corpo,null, "Filtro Capi"));
		pnl_vett.get("daticapo").setLayout(new BoxLayout(pnl_vett.get("daticapo"),BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("speciecateg",new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT,0,0), null));

		pnl_vett.put("anacap_specie",new MyPanel(pnl_vett.get("speciecateg"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("anacap_specie",new MyLabel(pnl_vett.get("anacap_specie"), 1, 25, "Specie Animale", null, null));
		// Created empty. The constructor adds the entry for all species first and then the species
		// list, which is why index 0 means no species filter.
		cmb_vett.put("anacap_specie", new MyComboBox(pnl_vett.get("anacap_specie"), 25, null, false));
		
		pnl_vett.put("anacap_catspec",new MyPanel(pnl_vett.get("speciecateg"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("anacap_catspec",new MyLabel(pnl_vett.get("anacap_catspec"), 1, 25, "Categoria", Integer.valueOf(4), null));
		// Keys matter here: the category text field and its list button share the key
		// anacap_catspec in different maps.
		txt_vett.put("anacap_catspec",new MyTextField(pnl_vett.get("anacap_catspec"), 7, "W010", null));
		btn_vett.put("anacap_catspec",new MyButton(pnl_vett.get("anacap_catspec"), 0, 0, null, null, "Lista Categorie", 0));
		lbl_catspec_des = new MyLabel(pnl_vett.get("anacap_catspec"),1, 25, null, null, Globs.LBL_BORD_1);
		
		pnl_vett.put("pnl_daticapo_orizz1",new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT,0,0), null));

		pnl_vett.put("anacap_sesso",new MyPanel(pnl_vett.get("pnl_daticapo_orizz1"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("anacap_sesso",new MyLabel(pnl_vett.get("anacap_sesso"), 1, 25, "Sesso dei Capi", null, null));
		cmb_vett.put("anacap_sesso", new MyComboBox(pnl_vett.get("anacap_sesso"), 15, GlobsMac.SCSEX_ITEMS, false));
		
		pnl_vett.put("anacap_albgen",new MyPanel(pnl_vett.get("pnl_daticapo_orizz1"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("anacap_albgen",new MyLabel(pnl_vett.get("anacap_albgen"), 1, 25, "Iscritti ad Albero Genealogico", Integer.valueOf(4), null));
		cmb_vett.put("anacap_albgen", new MyComboBox(pnl_vett.get("anacap_albgen"), 15, GlobsMac.SCELTA_ITEMS, false));

		pnl_vett.put("anacap_locstaz",new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("anacap_locstaz",new MyLabel(pnl_vett.get("anacap_locstaz"), 1, 22, "Località di Stazionamento", Integer.valueOf(2), null));
		// The multi-select button is linked to the maclocstaz table under the name locstaz_lis.
		// setta_filtri reads its condition and checkLocstazRifer reads its selected rows.
		btn_vett.put("locstaz_lis",new MyButton(pnl_vett.get("anacap_locstaz"), 14, 14, "listmulti.png", null,"Selezione multipla",0));
		btn_vett.get("locstaz_lis").setFilterQuery(conn, gl, null, "maclocstaz", "locstaz_lis");
		txt_vett.put("anacap_locstaz",new MyTextField(pnl_vett.get("anacap_locstaz"), 7, "W010", null));
		btn_vett.put("anacap_locstaz",new MyButton(pnl_vett.get("anacap_locstaz"), 0, 0, null, null, "Lista Località di Stazionamento", 0));
		lbl_locstaz_des = new MyLabel(pnl_vett.get("anacap_locstaz"),1, 25, null, null, Globs.LBL_BORD_1);

		pnl_vett.put("codcapoiniz",new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("codcapoiniz",new MyLabel(pnl_vett.get("codcapoiniz"), 1, 25, "Dal Codice Capo", null, null));
		txt_vett.put("codcapoiniz",new MyTextField(pnl_vett.get("codcapoiniz"), 15, "W014", null));
		// Separator labels are not put into lbl_vett, so nothing else refers to them.
		new MyLabel(pnl_vett.get("codcapoiniz"), 1, 2,"-",Integer.valueOf(0),null);
		// anno and numint sit in the same panel as the start code, and setta_filtri joins all
		// three into one range key.
		txt_vett.put("annoiniz", new MyTextField(pnl_vett.get("codcapoiniz"),7, "Z004", "Anno"));
		new MyLabel(pnl_vett.get("codcapoiniz"), 1, 2,"/",Integer.valueOf(0),null);
		txt_vett.put("numintiniz", new MyTextField(pnl_vett.get("codcapoiniz"),10, "N009", "Numero Interno"));
		btn_vett.put("codcapoiniz",new MyButton(pnl_vett.get("codcapoiniz"), 0, 0, null, null, "Lista Capi", 10));
		// Created empty and filled by settaText with STR_CAMPOINIZ or the joined start key.
		lbl_capoiniz_des = new MyLabel(pnl_vett.get("codcapoiniz"), 1, 60, "", null, null);

		pnl_vett.put("codcapofine",new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("codcapofine",new MyLabel(pnl_vett.get("codcapofine"), 1, 25, "Al Codice Capo", null, null));
		txt_vett.put("codcapofine",new MyTextField(pnl_vett.get("codcapofine"), 15, "W014", null));
		new MyLabel(pnl_vett.get("codcapofine"), 1, 2,"-",Integer.valueOf(0),null);
		txt_vett.put("annofine", new MyTextField(pnl_vett.get("codcapofine"),7, "Z004", "Anno"));
		new MyLabel(pnl_vett.get("codcapofine"), 1, 2,"/",Integer.valueOf(0),null);
		txt_vett.put("numintfine", new MyTextField(pnl_vett.get("codcapofine"),10, "N009", "Numero Interno"));
		btn_vett.put("codcapofine",new MyButton(pnl_vett.get("codcapofine"), 0, 0, null, null, "Lista Capi", 10));
		// The end-range label, filled the same way from the three end fields.
		lbl_capofine_des = new MyLabel(pnl_vett.get("codcapofine"), 1, 60, "", null, null);

		/**
		 * panel allevamenti e proprietari
		 */
		pnl_vett.put("allevpropr",new MyPanel(baseform.panel_corpo,null, "Allevamenti/Proprietari"));
		pnl_vett.get("allevpropr").setLayout(new BoxLayout(pnl_vett.get("allevpropr"),BoxLayout.PAGE_AXIS));
		
		// The same lp object is passed to all four supplier multi-selects. It limits them to
		// clifor_codetype TYPE_FOR, using the " @AND" placeholder that the list code replaces.
		ListParams lp = new ListParams("clifor");
		lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = "+Clifor.TYPE_FOR);

		pnl_vett.put("anacap_allevnasc",new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("anacap_allevnasc",new MyLabel(pnl_vett.get("anacap_allevnasc"), 1, 22, "Allevamento di Nascita", null, null));
		btn_vett.put("anacap_allevnasc_lis",new MyButton(pnl_vett.get("anacap_allevnasc"), 14, 14, "listmulti.png", null,"Selezione multipla",0));
		btn_vett.get("anacap_allevnasc_lis").setFilterQuery(conn, gl, lp, "clifor", "anacap_allevnasc_lis");
		// Supplier codes are numeric in the filter, read through getInt and compared with DEF_INT.
		txt_vett.put("anacap_allevnasc",new MyTextField(pnl_vett.get("anacap_allevnasc"), 7, "W006", null));
		btn_vett.put("anacap_allevnasc",new MyButton(pnl_vett.get("anacap_allevnasc"), 0, 0, null, null, "Lista Allevamenti", 0));
		lbl_allevnasc_des = new MyLabel(pnl_vett.get("anacap_allevnasc"),1, 60, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("anacap_allevingr",new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("anacap_allevingr",new MyLabel(pnl_vett.get("anacap_allevingr"), 1, 22, "Allevamento di Ingrasso", null, null));
		btn_vett.put("anacap_allevingr_lis",new MyButton(pnl_vett.get("anacap_allevingr"), 14, 14, "listmulti.png", null,"Selezione multipla",0));
		btn_vett.get("anacap_allevingr_lis").setFilterQuery(conn, gl, lp, "clifor", "anacap_allevingr_lis");
		txt_vett.put("anacap_allevingr",new MyTextField(pnl_vett.get("anacap_allevingr"), 7, "W006", null));
		btn_vett.put("anacap_allevingr",new MyButton(pnl_vett.get("anacap_allevingr"), 0, 0, null, null, "Lista Allevamenti", 0));
		lbl_allevingr_des = new MyLabel(pnl_vett.get("anacap_allevingr"),1, 60, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("anacap_propr",new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("anacap_propr",new MyLabel(pnl_vett.get("anacap_propr"), 1, 22, "Proprietario", null, null));
		btn_vett.put("anacap_propr_lis",new MyButton(pnl_vett.get("anacap_propr"), 14, 14, "listmulti.png", null,"Selezione multipla",0));
		btn_vett.get("anacap_propr_lis").setFilterQuery(conn, gl, lp, "clifor", "anacap_propr_lis");
		txt_vett.put("anacap_propr",new MyTextField(pnl_vett.get("anacap_propr"), 7, "W006", null));
		btn_vett.put("anacap_propr",new MyButton(pnl_vett.get("anacap_propr"), 0, 0, null, null, "Lista Proprietari", 0));
		lbl_propr_des = new MyLabel(pnl_vett.get("anacap_propr"),1, 60, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("anacap_fiera",new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("anacap_fiera",new MyLabel(pnl_vett.get("anacap_fiera"), 1, 22, "Fiera/Mercato", null, null));
		btn_vett.put("anacap_fiera_lis",new MyButton(pnl_vett.get("anacap_fiera"), 14, 14, "listmulti.png", null,"Selezione multipla",0));
		btn_vett.get("anacap_fiera_lis").setFilterQuery(conn, gl, lp, "clifor", "anacap_fiera_lis");
		txt_vett.put("anacap_fiera",new MyTextField(pnl_vett.get("anacap_fiera"), 7, "W006", null));
		btn_vett.put("anacap_fiera",new MyButton(pnl_vett.get("anacap_fiera"), 0, 0, null, null, "Lista Fiere", 0));
		lbl_fiera_des = new MyLabel(pnl_vett.get("anacap_fiera"),1, 60, "", null, Globs.LBL_BORD_1);

		/**
		 * panel date di nascita, morte, ingresso e uscita
		 */
		pnl_vett.put("dtnascmorte",new MyPanel(baseform.panel_corpo, null, null));
		pnl_vett.get("dtnascmorte").setLayout(new BoxLayout(pnl_vett.get("dtnascmorte"),BoxLayout.LINE_AXIS));
		
		pnl_vett.put("dtnasc",new MyPanel(pnl_vett.get("dtnascmorte"), null, "Data di Nascita"));
		pnl_vett.get("dtnasc").setLayout(new BoxLayout(pnl_vett.get("dtnasc"),BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("dtnasciniz",new MyPanel(pnl_vett.get("dtnasc"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("dtnasciniz",new MyLabel(pnl_vett.get("dtnasciniz"), 1, 25, "Dalla data di Nascita", null, null));
		// Fields created with "date" are read by setta_filtri through getDateDB and by checkDati
		// through chartocalendar.
		txt_vett.put("dtnasciniz",new MyTextField(pnl_vett.get("dtnasciniz"), 10, "date", null));
		btn_vett.put("dtnasciniz",new MyButton(pnl_vett.get("dtnasciniz"), 0, 0, null, null, "Lista Date di Nascita", 10));
		
		pnl_vett.put("dtnascfine",new MyPanel(pnl_vett.get("dtnasc"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("dtnascfine",new MyLabel(pnl_vett.get("dtnascfine"), 1, 25, "Alla data di Nascita", null, null));
		txt_vett.put("dtnascfine",new MyTextField(pnl_vett.get("dtnascfine"), 10, "date", null));
		btn_vett.put("dtnascfine",new MyButton(pnl_vett.get("dtnascfine"), 0, 0, null, null, "Lista Date di Nascita", 10));
		
		pnl_vett.put("dtmorte",new MyPanel(pnl_vett.get("dtnascmorte"), null, "Data di Morte"));
		pnl_vett.get("dtmorte").setLayout(new BoxLayout(pnl_vett.get("dtmorte"),BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("dtmorteiniz",new MyPanel(pnl_vett.get("dtmorte"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("dtmorteiniz",new MyLabel(pnl_vett.get("dtmorteiniz"), 1, 25, "Dalla data di Morte", null, null));
		txt_vett.put("dtmorteiniz",new MyTextField(pnl_vett.get("dtmorteiniz"), 10, "date", null));
		btn_vett.put("dtmorteiniz",new MyButton(pnl_vett.get("dtmorteiniz"), 0, 0, null, null, "Lista Date di Morte", 10));
		
		pnl_vett.put("dtmortefine",new MyPanel(pnl_vett.get("dtmorte"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("dtmortefine",new MyLabel(pnl_vett.get("dtmortefine"), 1, 25, "Alla data di Morte", null, null));
		txt_vett.put("dtmortefine",new MyTextField(pnl_vett.get("dtmortefine"), 10, "date", null));
		btn_vett.put("dtmortefine",new MyButton(pnl_vett.get("dtmortefine"), 0, 0, null, null, "Lista Date di Morte", 10));

		pnl_vett.put("dtingusc",new MyPanel(baseform.panel_corpo, null, null));
		pnl_vett.get("dtingusc").setLayout(new BoxLayout(pnl_vett.get("dtingusc"),BoxLayout.LINE_AXIS));
		
		pnl_vett.put("dtingsta",new MyPanel(pnl_vett.get("dtingusc"), null, "Data Ingresso in Stalla"));
		pnl_vett.get("dtingsta").setLayout(new BoxLayout(pnl_vett.get("dtingsta"),BoxLayout.PAGE_AXIS));

		pnl_vett.put("dtingstainiz",new MyPanel(pnl_vett.get("dtingsta"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("dtingstainiz",new MyLabel(pnl_vett.get("dtingstainiz"), 1, 25, "Dalla data di Ingresso in Stalla", null, null));
		txt_vett.put("dtingstainiz",new MyTextField(pnl_vett.get("dtingstainiz"), 10, "date", null));
		btn_vett.put("dtingstainiz",new MyButton(pnl_vett.get("dtingstainiz"), 0, 0, null, null, "Lista Date di Macellazione", 10));
		
		pnl_vett.put("dtingstafine",new MyPanel(pnl_vett.get("dtingsta"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("dtingstafine",new MyLabel(pnl_vett.get("dtingstafine"), 1, 25, "Alla data di Ingresso in Stalla", null, null));
		txt_vett.put("dtingstafine",new MyTextField(pnl_vett.get("dtingstafine"), 10, "date", null));
		btn_vett.put("dtingstafine",new MyButton(pnl_vett.get("dtingstafine"), 0, 0, null, null, "Lista Date di Macellazione", 10));

		pnl_vett.put("dtuscsta",new MyPanel(pnl_vett.get("dtingusc"), null, "Data Uscita da Stalla"));
		pnl_vett.get("dtuscsta").setLayout(new BoxLayout(pnl_vett.get("dtuscsta"),BoxLayout.PAGE_AXIS));

		pnl_vett.put("dtuscstainiz",new MyPanel(pnl_vett.get("dtuscsta"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("dtuscstainiz",new MyLabel(pnl_vett.get("dtuscstainiz"), 1, 25, "Dalla data di Uscita da Stalla", null, null));
		txt_vett.put("dtuscstainiz",new MyTextField(pnl_vett.get("dtuscstainiz"), 10, "date", null));
		btn_vett.put("dtuscstainiz",new MyButton(pnl_vett.get("dtuscstainiz"), 0, 0, null, null, "Lista Date di Macellazione", 10));
		
		pnl_vett.put("dtuscstafine",new MyPanel(pnl_vett.get("dtuscsta"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("dtuscstafine",new MyLabel(pnl_vett.get("dtuscstafine"), 1, 25, "Alla data di Uscita da Stalla", null, null));
		txt_vett.put("dtuscstafine",new MyTextField(pnl_vett.get("dtuscstafine"), 10, "date", null));
		btn_vett.put("dtuscstafine",new MyButton(pnl_vett.get("dtuscstafine"), 0, 0, null, null, "Lista Date di Macellazione", 10));

		// panel modello 4 di carico
		pnl_vett.put("anacap_mod4car",new MyPanel(baseform.panel_corpo, null, "Modello 4 di carico"));
		pnl_vett.get("anacap_mod4car").setLayout(new BoxLayout(pnl_vett.get("anacap_mod4car"),BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("mod4cariniz",new MyPanel(pnl_vett.get("anacap_mod4car"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		// The mod4car panels hold both the date fields (keys dtmod4cariniz and dtmod4carfine) and
		// the number fields. A key such as mod4cariniz names a panel in pnl_vett and a field in
		// txt_vett.
		lbl_vett.put("dtmod4cariniz",new MyLabel(pnl_vett.get("mod4cariniz"), 1, 25, "Dalla data modello 4", null, null));
		txt_vett.put("dtmod4cariniz",new MyTextField(pnl_vett.get("mod4cariniz"), 10, "date", null));
		lbl_vett.put("mod4cariniz",new MyLabel(pnl_vett.get("mod4cariniz"), 1, 12, "Dal Numero", Integer.valueOf(4), null));
		txt_vett.put("mod4cariniz",new MyTextField(pnl_vett.get("mod4cariniz"), 12, "W012", null));
		btn_vett.put("mod4cariniz",new MyButton(pnl_vett.get("mod4cariniz"), 0, 0, null, null, "Lista modelli 4 di carico", 10));

		pnl_vett.put("mod4carfine",new MyPanel(pnl_vett.get("anacap_mod4car"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("dtmod4carfine",new MyLabel(pnl_vett.get("mod4carfine"), 1, 25, "Alla data modello 4", null, null));
		txt_vett.put("dtmod4carfine",new MyTextField(pnl_vett.get("mod4carfine"), 10, "date", null));
		lbl_vett.put("mod4carfine",new MyLabel(pnl_vett.get("mod4carfine"), 1, 12, "Al Numero", Integer.valueOf(4), null));
		txt_vett.put("mod4carfine",new MyTextField(pnl_vett.get("mod4carfine"), 12, "W012", null));
		btn_vett.put("mod4carfine",new MyButton(pnl_vett.get("mod4carfine"), 0, 0, null, null, "Lista modelli 4 di carico", 10));

		/**
		 * panel dati di macellazione
		 */
		pnl_vett.put("datimacell",new MyPanel(baseform.panel_corpo, null, "Dati di Macellazione"));
		pnl_vett.get("datimacell").setLayout(new BoxLayout(pnl_vett.get("datimacell"),BoxLayout.PAGE_AXIS));

		pnl_vett.put("abilmac",new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("abilmac",new MyLabel(pnl_vett.get("abilmac"), 1, 25, "Capi Macellati", null, null));
		// setta_filtri reads this combo by index: 1 selects only animals not slaughtered, any
		// other index applies the slaughter filters.
		cmb_vett.put("abilmac", new MyComboBox(pnl_vett.get("abilmac"),15, GlobsMac.SCELTA_ITEMS, false));
		
		pnl_vett.put("anacap_matmac",new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("anacap_matmac",new MyLabel(pnl_vett.get("anacap_matmac"), 1, 25, "Mattatoio di Macellazione", null, null));
		txt_vett.put("anacap_matmac",new MyTextField(pnl_vett.get("anacap_matmac"), 7, "W006", null));
		btn_vett.put("anacap_matmac",new MyButton(pnl_vett.get("anacap_matmac"), 0, 0, null, null, "Lista Mattatoi", 10));
		// The slaughterhouse label has no border style, unlike the supplier labels above.
		lbl_matmac_des = new MyLabel(pnl_vett.get("anacap_matmac"),1, 50, null, null, null);

		pnl_vett.put("anacap_macell",new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("anacap_macell",new MyLabel(pnl_vett.get("anacap_macell"), 1, 25, "Macellatore", null, null));
		txt_vett.put("anacap_macell",new MyTextField(pnl_vett.get("anacap_macell"), 7, "W006", null));
		btn_vett.put("anacap_macell",new MyButton(pnl_vett.get("anacap_macell"), 0, 0, null, null, "Lista Macellatori", 10));
		lbl_macell_des = new MyLabel(pnl_vett.get("anacap_macell"),1, 50, null, null, null);

		pnl_vett.put("macdtnum",new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT,0,0), null));

		pnl_vett.put("dtmac",new MyPanel(pnl_vett.get("macdtnum"), null, null));
		pnl_vett.get("dtmac").setLayout(new BoxLayout(pnl_vett.get("dtmac"),BoxLayout.PAGE_AXIS));

		pnl_vett.put("dtmaciniz",new MyPanel(pnl_vett.get("dtmac"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("dtmaciniz",new MyLabel(pnl_vett.get("dtmaciniz"), 1, 25, "Dalla data di Macellazione", null, null));
		txt_vett.put("dtmaciniz",new MyTextField(pnl_vett.get("dtmaciniz"), 10, "date", null));
		btn_vett.put("dtmaciniz",new MyButton(pnl_vett.get("dtmaciniz"), 0, 0, null, null, "Lista Date di Macellazione", 10));

		pnl_vett.put("dtmacfine",new MyPanel(pnl_vett.get("dtmac"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("dtmacfine",new MyLabel(pnl_vett.get("dtmacfine"), 1, 25, "Alla data di Macellazione", null, null));
		txt_vett.put("dtmacfine",new MyTextField(pnl_vett.get("dtmacfine"), 10, "date", null));
		btn_vett.put("dtmacfine",new MyButton(pnl_vett.get("dtmacfine"), 0, 0, null, null, "Lista Date di Macellazione", 10));

		pnl_vett.put("macnum",new MyPanel(pnl_vett.get("macdtnum"), null, null));
		pnl_vett.get("macnum").setLayout(new BoxLayout(pnl_vett.get("macnum"),BoxLayout.PAGE_AXIS));

		pnl_vett.put("macnuminiz",new MyPanel(pnl_vett.get("macnum"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("macnuminiz",new MyLabel(pnl_vett.get("macnuminiz"), 1, 20, "Dal numero macellazione", Integer.valueOf(4), null));
		// The slaughter number range has no list buttons. It is entered by hand and checked by
		// checkDati when both ends are non-zero.
		txt_vett.put("macnuminiz",new MyTextField(pnl_vett.get("macnuminiz"), 10, "N006", null));

		pnl_vett.put("macnumfine",new MyPanel(pnl_vett.get("macnum"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("macnumfine",new MyLabel(pnl_vett.get("macnumfine"), 1, 20, "Al numero macellazione", Integer.valueOf(4), null));
		txt_vett.put("macnumfine",new MyTextField(pnl_vett.get("macnumfine"), 10, "N006", null));

		pnl_vett.put("lotmaciniz",new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("lotmaciniz",new MyLabel(pnl_vett.get("lotmaciniz"), 1, 25, "Dal Lotto di Macellazione", null, null));
		// Lot bounds are free text, compared as strings and escaped by sqlString.
		txt_vett.put("lotmaciniz",new MyTextField(pnl_vett.get("lotmaciniz"), 21, "W020", null));
		btn_vett.put("lotmaciniz",new MyButton(pnl_vett.get("lotmaciniz"), 0, 0, null, null, "Lista Lotti di Macellazione", 10));

		pnl_vett.put("lotmacfine",new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("lotmacfine",new MyLabel(pnl_vett.get("lotmacfine"), 1, 25, "Al Lotto di Macellazione", null, null));
		txt_vett.put("lotmacfine",new MyTextField(pnl_vett.get("lotmacfine"), 21, "W020", null));
		btn_vett.put("lotmacfine",new MyButton(pnl_vett.get("lotmacfine"),0, 0, null, null, "Lista Lotti di Macellazione", 10));

		// panel data di riferimento per stampa
		pnl_vett.put("dtrifstampa",new MyPanel(baseform.panel_corpo, null, "Data di Riferimento per Stampa"));
		pnl_vett.get("dtrifstampa").setLayout(new BoxLayout(pnl_vett.get("dtrifstampa"),BoxLayout.PAGE_AXIS));

		pnl_vett.put("dtrifer",new MyPanel(pnl_vett.get("dtrifstampa"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("dtrifer",new MyLabel(pnl_vett.get("dtrifer"), 1, 25, "Data di Riferimento", null, null));
		// The reference date has no picker. settaPredef sets it to today, and it switches
		// setta_filtri to the alive-on-date conditions and stampa to the history-based location
		// check.
		txt_vett.put("dtrifer",new MyTextField(pnl_vett.get("dtrifer"), 10, "date", null));
		
		// panel età dei capi
		pnl_vett.put("etacapi",new MyPanel(baseform.panel_corpo, null, "Età dei Capi"));
		pnl_vett.get("etacapi").setLayout(new BoxLayout(pnl_vett.get("etacapi"),BoxLayout.PAGE_AXIS));
		
		// età in minmax mesi
		pnl_vett.put("etaminmax",new MyPanel(pnl_vett.get("etacapi"), new FlowLayout(FlowLayout.LEFT,0,0), null));
		
		pnl_vett.put("etamin",new MyPanel(pnl_vett.get("etaminmax"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("etamin",new MyLabel(pnl_vett.get("etamin"), 1, 25, "Età Minima (in mesi)", null, null));
		// Months typed here become birth-date bounds counted back from the reference date. Zero
		// adds no bound.
		txt_vett.put("etamin",new MyTextField(pnl_vett.get("etamin"), 4, "N003", null));

		pnl_vett.get("etaminmax").add(Box.createHorizontalStrut(20));
		
		pnl_vett.put("etamax",new MyPanel(pnl_vett.get("etaminmax"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("etamax",new MyLabel(pnl_vett.get("etamax"), 1, 25, "Età Massima (in mesi)", null, null));
		txt_vett.put("etamax",new MyTextField(pnl_vett.get("etamax"), 4, "N003", null));

		// mesi in stalla minmax mesi
		pnl_vett.put("mesistallaminmax",new MyPanel(pnl_vett.get("etacapi"), new FlowLayout(FlowLayout.LEFT,0,0), null));
		
		pnl_vett.put("mesistallamin",new MyPanel(pnl_vett.get("mesistallaminmax"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("mesistallamin",new MyLabel(pnl_vett.get("mesistallamin"), 1, 25, "Mesi in Stalla Minimi", null, null));
		// Months in the stall become stall-entry bounds, using the same count back from the
		// reference date.
		txt_vett.put("mesistallamin",new MyTextField(pnl_vett.get("mesistallamin"), 4, "N003", null));

		pnl_vett.get("mesistallaminmax").add(Box.createHorizontalStrut(20));
		
		pnl_vett.put("mesistallamax",new MyPanel(pnl_vett.get("mesistallaminmax"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("mesistallamax",new MyLabel(pnl_vett.get("mesistallamax"), 1, 25, "Mesi in Stalla Massimi", null, null));
		txt_vett.put("mesistallamax",new MyTextField(pnl_vett.get("mesistallamax"), 4, "N003", null));

		
		pnl_vett.put("mesilastparto",new MyPanel(pnl_vett.get("etacapi"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("mesilastparto",new MyLabel(pnl_vett.get("mesilastparto"), 1, 25, "Mesi minimi da ultimo parto", null, null));
		// Minimum months since the last parto, applied to anacap_dtparto only when a reference
		// date is set.
		txt_vett.put("mesilastparto",new MyTextField(pnl_vett.get("mesilastparto"), 4, "N003", null));

		/**
		 * trasmissione BDN
		 */
		pnl_vett.put("generacsv", new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.CENTER,5,5), "Trasmissione BDN"));
		// The only button in this panel. Its listener in settaeventi starts gen_telematico.
		btn_vett.put("generacsv",new MyButton(pnl_vett.get("generacsv"), 1, 25, "toolbar\\fattddt_blu2.png", "Genera CSV Trattamenti per BDN", "Generazione File CSV per invio dati a BDN",0));

	}

	
	@Override
	public void finalize() {

		// Teardown happens only while the toolbar's exit button is enabled. Otherwise the form and
		// its connection stay open.
		if (!baseform.getToolBar().btntb_exit.isEnabled()) return;

		System.out.println("Uscita "+gl.applic);

		// A form shown in a dialog disposes that dialog, while a form shown as a tab is removed
		// from Main.tabprog.
		if (context.getTopLevelAncestor() instanceof JDialog) {
			((JDialog)context.getTopLevelAncestor()).dispose();
		}
		else Main.tabprog.remove(context);
		
		// The toolbar is finalized before the connection is closed.
		baseform.getToolBar().finalize();
		Globs.DB.disconnetti(conn,false);
		// context and baseform are cleared last, after the objects that use them have been shut
		// down. Later settacampi calls then do nothing.
		context = null;
		baseform = null;

	}

	// ----------------------------------------- Mie Action -----------------------------------------
	
	// Click Toolbar
	private class TBListener implements ActionListener {
		/**
		 * btntb_progext opens the management program tied to the field with focus, in a dialog.
		 * Every other toolbar button goes to the toolbar's esegui with this form.
		 */
		public void actionPerformed(ActionEvent e) {
			// The checks below are separate ifs, but only one focused component exists, so at most
			// one program opens.
			if (e.getSource() == baseform.getToolBar().btntb_progext) {
				// Apre il programma di gestione collegato al campo che ha il focus
				if (getCompFocus() == txt_vett.get("anacap_catspec")) {
					MyClassLoader.execPrg(context, "mac0800", "", Gest_Lancio.VISMODE_DLG);
				}
				if (getCompFocus() == txt_vett.get("codcapoiniz")) {
					MyClassLoader.execPrg(context, "mac0100", "", Gest_Lancio.VISMODE_DLG);
				}
				if (getCompFocus() == txt_vett.get("codcapofine")) {
					MyClassLoader.execPrg(context, "mac0100", "", Gest_Lancio.VISMODE_DLG);
				}
				if (getCompFocus() == txt_vett.get("anacap_matmac")) {
					MyClassLoader.execPrg(context, "mac0200", "", Gest_Lancio.VISMODE_DLG);
				}
				if (getCompFocus() == txt_vett.get("anacap_macell")) {
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				}
				if (getCompFocus() == txt_vett.get("anacap_allevnasc")) {
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				}
				if (getCompFocus() == txt_vett.get("anacap_allevingr")) {
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				}
				if (getCompFocus() == txt_vett.get("anacap_propr")) {
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				}
				if (getCompFocus() == txt_vett.get("anacap_fiera")) {
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				}
				if (getCompFocus() == txt_vett.get("lotmaciniz")) {
					MyClassLoader.execPrg(context, "mac0100", "", Gest_Lancio.VISMODE_DLG);
				}
				if (getCompFocus() == txt_vett.get("lotmacfine")) {
					MyClassLoader.execPrg(context, "mac0100", "", Gest_Lancio.VISMODE_DLG);
				}
				// Focus goes back to the field that had it, including when no listed field matched
				// and nothing was opened.
				getCompFocus().requestFocusInWindow();
			} else {
				// The cast assumes every other source of these toolbar events is a JButton.
				baseform.getToolBar().esegui(mac1900.this, conn, (JButton) e.getSource(),progname);
			}
		}
	}
}
