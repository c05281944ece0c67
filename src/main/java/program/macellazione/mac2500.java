/*
 * Builds a screen that filters animal records in the anacap table and prints them. The constructor
 * opens a connection, initialize lays out the filter panels into the inherited component maps
 * (txt_vett, cmb_vett, btn_vett, pnl_vett and others), settaeventi wires the listeners and
 * settaPredef loads the defaults. These steps must run in that order, because each later step
 * looks components up by the keys the first one registered. Lookup buttons open selection lists
 * narrowed by setta_filtri with a chosen subset of the current filters, and settaText keeps the
 * description labels beside code fields in step with their values. stampa validates with
 * checkDati, prepares a Print_Export and hands off to a SwingWorker that rebuilds the shared WHERE
 * field, runs the query on a cancellable thread and writes each row as text, HTML or laid-out
 * pages driven by Coordi layout records.
 */
package program.macellazione;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.DefaultTableModel;

import program.db.Database;
import program.db.aziendali.Anacap;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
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
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTable;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * Extends Application and overrides its hooks (settaPredef, settaStato, settaText, settacampi,
 * checkChiavi, checkDati, stampa, initialize, finalize). The component maps are keyed by names
 * such as anacap_propr or dtmaciniz, and the same key must be used in initialize, settaText,
 * setta_filtri and the listeners, or a lookup returns null.
 */
public class mac2500 extends Application {

  private static final long serialVersionUID = 1L;

  /**
   * Program identifier passed to Lis_Form when the form is built, and to the toolbar's esegui for
   * every toolbar button other than the external-program one.
   */
  private String progname = "mac2500";

  /**
   * Opened once in the constructor against the company database. It is null when the connection
   * fails, and then the constructor returns before initialize, so nothing else on the screen gets
   * built. finalize releases it through Globs.DB.disconnetti.
   */
  public Connection conn = null;

  /**
   * Aggiorna le etichette alla perdita del focus di un campo.
   */
  class MyFocusListener implements FocusListener {
    @Override
    public void focusGained(FocusEvent event) { }

    /**
     * Only focusLost acts. It hands the component that lost focus to settaText, which refreshes
     * just that field's description, and only if its text changed.
     */
    @Override
    public void focusLost(FocusEvent event) {
      settaText(event.getComponent());
    }
  }

  /**
   * A single shared instance, installed on the data fields by baseform.setDatiFocus in
   * settaeventi.
   */
  private MyFocusListener focusListener = new MyFocusListener();

  /**
   * Where dei filtri.
   */
  private String WHERE = Globs.DEF_STRING;

  /**
   * Dichiarazione componenti.
   */
  private MyLabel lbl_allevnasc_des = null;
  private MyLabel lbl_allevingr_des = null;
  private MyLabel lbl_propr_des = null;
  private MyLabel lbl_fiera_des = null;
  private MyLabel lbl_catspec_des = null;
  private MyLabel lbl_locstaz_des = null;
  
  /**
   * Summary labels for the start and end animal keys. settaText rebuilds them on every call as
   * "code - year/number", or shows Globs.STR_CAMPOINIZ or STR_CAMPOFINE when all three parts are
   * empty. The print reads them for the CODCAPOINIZ and CODCAPOFINE parameters.
   */
  private MyLabel lbl_capoiniz_des = null;
  private MyLabel lbl_capofine_des = null;
  
  /**
   * Filled either by Clifor.findrecord_obj in settaText, which gets "Tutti i macellatori" as its
   * no-selection text, or straight from the list result in the macellatore button handler.
   */
  private MyLabel lbl_macell_des = null;
  private MyLabel lbl_matmac_des = null;
    
  /**
   * Backs the proprietor list table. Column 0 holds the code and column 1 the company name, and
   * setta_filtri reads only column 0 when it turns the rows into one OR condition.
   */
  private DefaultTableModel colsModel = null;
  private MyTable colsTable = null;
  /**
   * These buttons and the table are enabled together, and only while the "Seleziona Tutti" check
   * box (allprops) is cleared. The up, down, add and delete listeners in settaeventi edit
   * colsModel directly.
   */
  private MyButton btn_del = null;
  private MyButton btn_add = null;
  private MyButton btn_up = null;
  private MyButton btn_dw = null;
    
  /* voci dell'ordinamento di stampa */
  private String[] ORDERBY_ITEMS = { "Nessun Ordinamento", 
                             "Specie", 
                             "Codice Capo", 
                             "Macellatore", 
                             "Proprietario", 
                             "Data di Macellazione" };

  /* variabili */
  public Lis_Form baseform = null;

  /**
   * Each stampa call creates a new exporter, which its background task then shares: the task fills
   * rs_dati, vettdf and vettdc and finally calls end_doc.
   */
  private Print_Export export = null;  

/*
 * ------------------------------------------------------------------------
 * ------------------------------------------------------------------------
 */

  private String esempio()
  {
    return null;
  }

  /**
   * Raddoppia gli apici di un valore da inserire in un letterale SQL.
   */
  private static String sqlString(String value)
  {
    // Doubles each single quote so a typed value stays inside its quoted SQL literal; for example
    // O'Neil becomes O''Neil. null yields an empty string, so the caller still builds a complete
    // literal such as ''.
    return value == null ? "" : value.replace("'", "''");
  }

/*
 * ------------------------------------------------------------------------
 * ------------------------------------------------------------------------
 */
  
  public mac2500(Gest_Lancio gl, String args)
  {
    // On failure the user sees an error box and the constructor returns, so initialize,
    // settaeventi and settaPredef never run and baseform stays null.
    conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
    if (conn == null) {
      Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
      return;
    }

    /* settaggio parametri */
    this.gl = gl;

    // The colour manager is created here but applied only after initialize, because setComponents
    // needs the built components. settaeventi follows initialize because every listener is
    // attached to a component fetched by key. settaPredef comes last because it calls settacampi,
    // which needs baseform.
    gc = new Gest_Color(gl.applic);

    /* crea la pagina */
    initialize();

    /* setta colori componenti */
    gc.setComponents(this);
    
    /* setta listener */
    settaeventi();
    
    /* Imposto dati di default */
    settaPredef();
  }
    
  /**
   * Reads the default species from the Macdef default record, fills the species combo, puts the
   * fields in their starting mode and registers the component maps with Gest_Lancio.
   */
  @Override
  public void settaPredef() {
    // Any default species read here is selected after the combo is filled below.
    String defspecie = null;
    // A null result only means no default species is applied; the combo is still filled below.
    ResultSet macdef = Macdef.findpredef(conn);
    if (macdef != null) {
      try {
        String dtiniz = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, false);
        String dtfine = dtiniz;
        /* setta specie di default */
        if (cmb_vett.get("anacap_specie").isVisible()) {
          // Read only while the species combo is visible, so a hidden combo keeps its first item
          // and no species filter is applied.
          defspecie = macdef.getString("macdef_defspecie");
        }
        // The default record serves only this one value and is closed as soon as it has been read.
        macdef.close();
      }
      catch (SQLException e) {
        Globs.gest_errore(context, e, true, false);    
      }
    }
    /* imposto la combo della specie */
    cmb_vett.get("anacap_specie").addItem(new String(Lang.traduci("TUTTE LE SPECIE")));
    // The item added just above, "TUTTE LE SPECIE", sits at index 0, and setta_filtri treats that
    // index as no species filter; setComboSpecie adds the species after it. When setComboSpecie
    // returns false the fields go to MODE_VIS_NULL without values, otherwise to MODE_NOPRINT with
    // values set.
    if (GlobsMac.setComboSpecie(conn, cmb_vett.get("anacap_specie")) == false) {
      Globs.mexbox(context, "Attenzione", "Non esiste la tabella della Specie e Categorie Animali!", JOptionPane.WARNING_MESSAGE);
      settacampi(Globs.MODE_VIS_NULL, false);
    }
    else settacampi(Globs.MODE_NOPRINT, true);
    // Selecting after the combo is filled means the default species is already among its items
    // when it is chosen.
    if (defspecie != null) cmb_vett.get("anacap_specie").setSelectedItem(defspecie);
    /* Setto l'array dei componenti di tipo Obbligatorio, ecc. */
    gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
  }

  /**
   * ritorna la colonna da usare x l'ordinamento della stampa
   */
  public String getOrderByCol()
  {
    // Maps the position chosen in the printorder combo, which follows ORDERBY_ITEMS, to the anacap
    // column that Coordi.getQuery uses for ordering. Index 3 gives anacap_macell, and index 0, or
    // any index outside 0 to 5, gives an empty string, meaning no ordering column.
    String col = "";
    /* Imposto il campo dell'ordinamento di Stampa */
    if (cmb_vett.get("printorder").getSelectedIndex() == 0) col = ""; // "Nessun Ordinamento" 
    else if (cmb_vett.get("printorder").getSelectedIndex() == 1) col = "anacap_specie"; // "Specie"
    else if (cmb_vett.get("printorder").getSelectedIndex() == 2) col = "anacap_codcapo"; // "Codice Capo"
    else if (cmb_vett.get("printorder").getSelectedIndex() == 3) col = "anacap_macell"; // "Macellatore"
    else if (cmb_vett.get("printorder").getSelectedIndex() == 4) col = "anacap_propr"; // "Proprietario"
    else if (cmb_vett.get("printorder").getSelectedIndex() == 5) col = "anacap_dtmac"; // "Data di Macellazione"
    return col;
  }

  /**
   * Setta lo stato dei campi. 
   */
  @Override
  public void settaStato()
  {
    // Enables or disables every text field, button and combo box together, following
    // baseform.stato_dati. Check boxes and the proprietor table are not touched here; the allprops
    // listener drives them.
    for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
      entry.getValue().setEnabled(baseform.stato_dati);
    }
    for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
      entry.getValue().setEnabled(baseform.stato_dati);
    }
    for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
      entry.getValue().setEnabled(baseform.stato_dati);
    }
  }

  /**
   * Setta le etichette di descrizione dei campi.
   * 
   * @param comp
   */
  @Override
  public void settaText(Component comp)
  {
    // With comp null every description label is refreshed, which is what settacampi does after a
    // mode change. With a component only the block for that field runs, and only when
    // isTextChanged reports an edit. The two animal-key summary labels are rebuilt on every call
    // whatever comp is. An SQLException from any lookup stops the remaining updates and is
    // reported through gest_errore.
    try {
      ResultSet clifor = null;
      ResultSet tabmat = null;
      ResultSet maclocstaz = null;
      ResultSet maccatspe = null;
      /* Imposto l'etichetta dell'allevamento di nascita */
      if (comp == null || (comp.equals(txt_vett.get("anacap_allevnasc")) && txt_vett.get("anacap_allevnasc").isTextChanged())) {
        lbl_allevnasc_des.setText(Lang.traduci("Tutti gli allevamenti"));
        if (!txt_vett.get("anacap_allevnasc").getInt().equals(Globs.DEF_INT)) {      
          // STR_NODATA stays visible when Clifor.findrecord returns null, so an unknown code shows
          // as not found rather than as "all".
          lbl_allevnasc_des.setText(Globs.STR_NODATA);
          clifor = Clifor.findrecord(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_allevnasc").getInt());
          if (clifor != null) {
            // When clifor_macazi is filled the label reads "macazi - ragsoc": a macazi of M1 and a
            // ragsoc of R1 give "M1 - R1". Otherwise only the company name is shown.
            if (!Globs.checkNullEmpty(clifor.getString("clifor_macazi"))) lbl_allevnasc_des.setText(clifor.getString("clifor_macazi")+" - "+clifor.getString("clifor_ragsoc"));
            else lbl_allevnasc_des.setText(clifor.getString("clifor_ragsoc"));
          }
        }
      }
      /* Imposto l'etichetta dell'allevamento di ingrasso */
      if (comp == null || (comp.equals(txt_vett.get("anacap_allevingr")) && txt_vett.get("anacap_allevingr").isTextChanged())) {
        lbl_allevingr_des.setText(Lang.traduci("Tutti gli allevamenti"));
        if (!txt_vett.get("anacap_allevingr").getInt().equals(Globs.DEF_INT)) {      
          lbl_allevingr_des.setText(Globs.STR_NODATA);
          clifor = Clifor.findrecord(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_allevingr").getInt());
          if (clifor != null) {
            if (!Globs.checkNullEmpty(clifor.getString("clifor_macazi"))) lbl_allevingr_des.setText(clifor.getString("clifor_macazi")+" - "+clifor.getString("clifor_ragsoc"));
            else lbl_allevingr_des.setText(clifor.getString("clifor_ragsoc"));
          }
        }
      }
      /* Imposto l'etichetta del proprietario */
      if (comp == null || (comp.equals(txt_vett.get("anacap_propr")) && txt_vett.get("anacap_propr").isTextChanged())) {
        lbl_propr_des.setText(Lang.traduci("Tutti i proprietari"));
        if (!txt_vett.get("anacap_propr").getInt().equals(Globs.DEF_INT)) {      
          lbl_propr_des.setText(Globs.STR_NODATA);
          clifor = Clifor.findrecord(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_propr").getInt());
          if (clifor != null) {
            if (!Globs.checkNullEmpty(clifor.getString("clifor_macazi"))) lbl_propr_des.setText(clifor.getString("clifor_macazi")+" - "+clifor.getString("clifor_ragsoc"));
            else lbl_propr_des.setText(clifor.getString("clifor_ragsoc"));
          }
        }
      }
      /* Imposto l'etichetta della fiera */
      if (comp == null || (comp.equals(txt_vett.get("anacap_fiera")) && txt_vett.get("anacap_fiera").isTextChanged())) {
        lbl_fiera_des.setText(Lang.traduci("Tutte le fiere"));
        if (!txt_vett.get("anacap_fiera").getInt().equals(Globs.DEF_INT)) {      
          lbl_fiera_des.setText(Globs.STR_NODATA);
          clifor = Clifor.findrecord(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_fiera").getInt());
          if (clifor != null) {
            if (!Globs.checkNullEmpty(clifor.getString("clifor_macazi"))) lbl_fiera_des.setText(clifor.getString("clifor_macazi")+" - "+clifor.getString("clifor_ragsoc"));
            else lbl_fiera_des.setText(clifor.getString("clifor_ragsoc"));
          }
        }
      }
      /* Imposto l'etichetta della categoria specie */
      if (comp == null || (comp.equals(txt_vett.get("anacap_catspec")) && txt_vett.get("anacap_catspec").isTextChanged())) {
        lbl_catspec_des.setText(Lang.traduci("Tutte le categorie"));
        if (!txt_vett.get("anacap_catspec").getText().isEmpty()) {
          // The category lookup is keyed by the species currently shown in the combo as well as
          // the typed code. A category that belongs to one species is therefore not found while
          // another species, or "TUTTE LE SPECIE", is selected.
          maccatspe = Maccatspe.findrecord(conn, cmb_vett.get("anacap_specie").getSelectedItem().toString(), txt_vett.get("anacap_catspec").getText());
          // An unknown category clears the text field, so setta_filtri then applies no category
          // filter and the label keeps "Tutte le categorie".
          if (maccatspe != null) lbl_catspec_des.setText(maccatspe.getString("maccatspe_descript"));
          else txt_vett.get("anacap_catspec").setText("");
        }
      }
      /* Imposto l'etichetta della localita di stazionamento */
      if (comp == null || (comp.equals(txt_vett.get("anacap_locstaz")) && txt_vett.get("anacap_locstaz").isTextChanged())) {
        lbl_locstaz_des.setText(Lang.traduci("Tutte le localit\u00e0"));
        if (!txt_vett.get("anacap_locstaz").getText().isEmpty()) {
          maclocstaz = Maclocstaz.findrecord(conn, txt_vett.get("anacap_locstaz").getText());
          // Same rule as for the category: an unknown location code is cleared from the field, and
          // the label stays on "Tutte le località".
          if (maclocstaz != null) lbl_locstaz_des.setText(maclocstaz.getString("maclocstaz_descript"));
          else txt_vett.get("anacap_locstaz").setText("");
        }
      }
      /* Imposto l'etichetta del mattatoio di macellazione */
      if (comp == null || (comp.equals(txt_vett.get("anacap_matmac")) && txt_vett.get("anacap_matmac").isTextChanged())) {
        lbl_matmac_des.setText(Lang.traduci("Tutti i mattatoi"));
        if (!txt_vett.get("anacap_matmac").getText().isEmpty()) {
          tabmat = Tabmat.findrecord(conn, txt_vett.get("anacap_matmac").getText());
          if (tabmat != null) lbl_matmac_des.setText(tabmat.getString("tabmat_ragsoc"));
          else {
            // Besides clearing an unknown mattatoio code, this block resets the label explicitly
            // to "Tutti i mattatoi".
            txt_vett.get("anacap_matmac").setText("");
            lbl_matmac_des.setText(Lang.traduci("Tutti i mattatoi"));
          }
        }
      }
      /* Imposto l'etichetta del macellatore */
      if (comp == null || (comp.equals(txt_vett.get("anacap_macell")) && txt_vett.get("anacap_macell").isTextChanged())) 
        Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_macell"), lbl_macell_des, "Tutti i macellatori");

      /* dal-al capo iniziale */
      if (txt_vett.get("codcapoiniz").getText().isEmpty() && txt_vett.get("annoiniz").getText().isEmpty() && txt_vett.get("numintiniz").getText().isEmpty()) 
        lbl_capoiniz_des.setText(Globs.STR_CAMPOINIZ);
      else
        lbl_capoiniz_des.setText(txt_vett.get("codcapoiniz").getText()+" - "+txt_vett.get("annoiniz").getText()+"/"+txt_vett.get("numintiniz").getText());

      /* dal-al capo finale */
      if (txt_vett.get("codcapofine").getText().isEmpty() && txt_vett.get("annofine").getText().isEmpty() && txt_vett.get("numintfine").getText().isEmpty()) 
        lbl_capofine_des.setText(Globs.STR_CAMPOFINE);
      else
        lbl_capofine_des.setText(txt_vett.get("codcapofine").getText()+" - "+txt_vett.get("annofine").getText()+"/"+txt_vett.get("numintfine").getText());

      if (clifor != null) clifor.close();
      if (tabmat != null) tabmat.close();
      if (maclocstaz != null) maclocstaz.close();
      if (maccatspe != null) maccatspe.close();
    }
    catch (SQLException e) {
      Globs.gest_errore(context, e, true, false);    
    }
  }

  /**
   * Gestione campi.
   * 
   * @param openmode
   * @param settaval
   */
  @Override
  public void settacampi(int openmode, boolean settaval)
  {
    // Returns at once when the form has not been built, which is the case when the constructor
    // could not connect.
    if (baseform == null) return;
    // setOpenMode reports whether the new mode was applied. On false only the enabled state is
    // refreshed and the labels keep their current text.
    boolean ret = baseform.setOpenMode(openmode, settaval);
    if (ret == false) {
      settaStato();
      return;
    }

    /* Setta lo stato dei campi */
    settaStato();

    /* setta etichette nelle textbox */
    settaText(null);
  }

  /**
   * Controllo chiavi.
   * 
   * @return
   */
  @Override
  public Boolean checkChiavi()
  {
    // No key fields are checked on this screen, so key validation always passes.
    return true;
  }

  /**
   * Controllo campi.
   * 
   * @return
   */
  @Override
  public Boolean checkDati()
  {
    /* controlla i campi */
    for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) 
      if (entry.getValue().isObblig()) {
        // Stops at the first mandatory field, in the map's iteration order, whose text is empty,
        // and moves focus to it.
        if (entry.getValue().getMyText().isEmpty()) {
          Globs.mexbox(context, "Attenzione", "Campo obbligatorio!", JOptionPane.WARNING_MESSAGE);
          baseform.setFocus(entry.getValue());
          return false;
        }
      }

    /* controllo se i codici capo sono coerenti */
    if (!txt_vett.get("codcapoiniz").getText().isEmpty() && !txt_vett.get("codcapofine").getText().isEmpty()) {
      // The comparison is textual and ignores case, so "A10" counts as lower than "A9" because '1'
      // sorts before '9'. Only the code part is compared, not the year or the internal number.
      if (txt_vett.get("codcapoiniz").getText().compareToIgnoreCase(txt_vett.get("codcapofine").getText()) > 0) {
        Globs.mexbox(context, "Attenzione", "Il codice capo iniziale non pu\u00f2 essere maggiore di quello finale!", JOptionPane.WARNING_MESSAGE);
        txt_vett.get("codcapoiniz").requestFocusInWindow();
        return false;
      }
    }
    // When the proprietor list panel is shown and "Seleziona Tutti" is cleared, an empty list is
    // rejected, since setta_filtri would then add no proprietor condition at all.
    if (pnl_vett.get("allevlista").isVisible() && !chk_vett.get("allprops").isSelected()) {
      if (colsTable.getRowCount() == 0) {
        Globs.mexbox(context, "Attenzione", "E' obbligatorio almeno un allevamento!", JOptionPane.WARNING_MESSAGE);
        colsTable.requestFocusInWindow();
        return false;
      }
    }
    
    /* data macellazione iniz, fine */
    if (txt_vett.get("dtmacfine").isVisible() && !txt_vett.get("dtmaciniz").getText().isEmpty() && !txt_vett.get("dtmacfine").getText().isEmpty()) {
      Calendar data1 = null;
      Calendar data2 = null;
      // Each date range is checked only when its end field is visible and both ends are filled. A
      // start later than the end stops validation and puts focus on the start field. The birth,
      // death, stall entry and stall exit ranges below follow the same pattern.
      data1 = Globs.chartocalendar(txt_vett.get("dtmaciniz").getText());
      data2 = Globs.chartocalendar(txt_vett.get("dtmacfine").getText());
      if (data1.compareTo(data2) > 0) {
        Globs.mexbox(context, "Data Macellazione", "Data di inizio non pu\u00f2 essere superiore a Data di fine!", JOptionPane.WARNING_MESSAGE);
        txt_vett.get("dtmaciniz").requestFocusInWindow();
        return false;
      }
    }

    /* numero macellazione iniz, fine */
    if (txt_vett.get("macnuminiz").isVisible() && !txt_vett.get("macnuminiz").getInt().equals(0) && !txt_vett.get("macnumfine").getInt().equals(0)) {
      // A 0 on either side skips the check, so a range with only one bound is accepted: 15 to 10
      // is rejected, while 15 to 0 passes.
      if (txt_vett.get("macnuminiz").getInt() > txt_vett.get("macnumfine").getInt()) {
        Globs.mexbox(context, "Numero Macellazione", "Numero Macellazione iniziale non pu\u00f2 essere superiore a Numero Macellazione finale!", JOptionPane.WARNING_MESSAGE);
        txt_vett.get("macnuminiz").requestFocusInWindow();
        return false;
      }
    }

    /* data nascita iniz, fine */
    if (txt_vett.get("dtnascfine").isVisible() && !txt_vett.get("dtnasciniz").getText().isEmpty() && !txt_vett.get("dtnascfine").getText().isEmpty()) {
      Calendar data1 = null;
      Calendar data2 = null;
      data1 = Globs.chartocalendar(txt_vett.get("dtnasciniz").getText());
      data2 = Globs.chartocalendar(txt_vett.get("dtnascfine").getText());
      if (data1.compareTo(data2) > 0) {
        Globs.mexbox(context, "Data di Nascita", "Data di inizio non pu\u00f2 essere superiore a Data di fine!", JOptionPane.WARNING_MESSAGE);
        txt_vett.get("dtnasciniz").requestFocusInWindow();
        return false;
      }
    }

    /* data morte iniz, fine */
    if (txt_vett.get("dtmortefine").isVisible() && !txt_vett.get("dtmorteiniz").getText().isEmpty() && !txt_vett.get("dtmortefine").getText().isEmpty()) {
      Calendar data1 = null;
      Calendar data2 = null;
      data1 = Globs.chartocalendar(txt_vett.get("dtmorteiniz").getText());
      data2 = Globs.chartocalendar(txt_vett.get("dtmortefine").getText());
      if (data1.compareTo(data2) > 0) {
        Globs.mexbox(context, "Data di Morte", "Data di inizio non pu\u00f2 essere superiore a Data di fine!", JOptionPane.WARNING_MESSAGE);
        txt_vett.get("dtmorteiniz").requestFocusInWindow();
        return false;
      }
    }

    /* data ingresso in stalla iniz, fine */
    if (txt_vett.get("dtingstafine").isVisible() && !txt_vett.get("dtingstainiz").getText().isEmpty() && !txt_vett.get("dtingstafine").getText().isEmpty()) {
      Calendar data1 = null;
      Calendar data2 = null;
      data1 = Globs.chartocalendar(txt_vett.get("dtingstainiz").getText());
      data2 = Globs.chartocalendar(txt_vett.get("dtingstafine").getText());
      if (data1.compareTo(data2) > 0) {
        Globs.mexbox(context, "Data Ingresso in Stalla", "Data di inizio non pu\u00f2 essere superiore a Data di fine!", JOptionPane.WARNING_MESSAGE);
        txt_vett.get("dtingstainiz").requestFocusInWindow();
        return false;
      }
    }

    /* data uscita da stalla iniz, fine */
    if (txt_vett.get("dtuscstafine").isVisible() && !txt_vett.get("dtuscstainiz").getText().isEmpty() && !txt_vett.get("dtuscstafine").getText().isEmpty()) {
      Calendar data1 = null;
      Calendar data2 = null;
      data1 = Globs.chartocalendar(txt_vett.get("dtuscstainiz").getText());
      data2 = Globs.chartocalendar(txt_vett.get("dtuscstafine").getText());
      if (data1.compareTo(data2) > 0) {
        Globs.mexbox(context, "Data Uscita da Stalla", "Data di inizio non pu\u00f2 essere superiore a Data di fine!", JOptionPane.WARNING_MESSAGE);
        txt_vett.get("dtuscstainiz").requestFocusInWindow();
        return false;
      }
    }

    return true;
  }

  /**
   * Seleziona i dati da stampare secondo un filtro (WHERE)
   */
  public String setta_filtri(ArrayList<String> sel_filters)
  {
    // One pass over the filters yields two outputs. Every applicable condition is appended to the
    // WHERE field, which stampa reads. The returned string holds only the conditions whose key is
    // in sel_filters, for use as a selection list's WHERE. Each condition starts with the marker "
    // @AND". At the end the first marker in WHERE becomes WHERE and the rest AND, while the
    // returned string keeps its markers. A category BV with sex index 2 gives " @AND
    // anacap_catspec = 'BV' @AND anacap_sesso = 1", which becomes "WHERE anacap_catspec = 'BV' AND
    // anacap_sesso = 1".
    String tmp_where = "", ret_filters = "";
    // WHERE is shared with the print task and the list buttons, so it is reset here. Each call
    // therefore replaces whatever an earlier call built.
    WHERE = Globs.DEF_STRING;

    /* Categoria di specie animale */
    if (txt_vett.get("anacap_catspec").isVisible()) {
      if (!txt_vett.get("anacap_catspec").getText().isEmpty()) {
        // A filter tied to a text field is applied only while that field is visible, so a hidden
        // field never restricts the result even if it still holds text.
        tmp_where = " @AND anacap_catspec = '" + sqlString(txt_vett.get("anacap_catspec").getText()) + "'";
        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("anacap_catspec")) ret_filters += tmp_where;
      }
    }  
    /* localita di stazionamento */
    if (txt_vett.get("anacap_locstaz").isVisible()) {
      if (!txt_vett.get("anacap_locstaz").getText().isEmpty()) {
        tmp_where = " @AND anacap_locstaz = '" + sqlString(txt_vett.get("anacap_locstaz").getText()) + "'";
        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("anacap_locstaz")) ret_filters += tmp_where;
      }
    }  
    /* Specie animale */
    if (cmb_vett.get("anacap_specie").getSelectedIndex() != 0) {
      // Index 0 is the "TUTTE LE SPECIE" entry added in settaPredef, so only a real species adds a
      // condition. The item's text is used as the stored value.
      tmp_where = " @AND anacap_specie = '" + sqlString(cmb_vett.get("anacap_specie").getSelectedItem().toString()) + "'";
      WHERE += tmp_where;
      if (sel_filters != null && sel_filters.contains("anacap_specie")) ret_filters += tmp_where;
    }
    /* Sesso */
    if (cmb_vett.get("anacap_sesso").getSelectedIndex() != 0) {
      // Index 0 of the sex combo means no filter. Any other index is stored shifted down by one:
      // index 1 gives anacap_sesso = 0 and index 2 gives anacap_sesso = 1.
      tmp_where = " @AND anacap_sesso = " + (cmb_vett.get("anacap_sesso").getSelectedIndex() - 1);
      WHERE += tmp_where;
      if (sel_filters != null && sel_filters.contains("anacap_sesso")) ret_filters += tmp_where;
    }   
    /* codice capo iniz-fine */
    if (!txt_vett.get("codcapoiniz").getText().isEmpty() || !txt_vett.get("annoiniz").getText().isEmpty() || !txt_vett.get("numintiniz").getText().isEmpty()) {
      // The filter applies as soon as any of the three parts of the start key is filled.
      // GlobsMac.getFiltroCapi builds the condition from code, year and internal number with ">=",
      // and the end key below uses "<=".
      tmp_where = GlobsMac.getFiltroCapi(txt_vett.get("codcapoiniz").getText(), txt_vett.get("annoiniz").getText(), txt_vett.get("numintiniz").getText(), ">=");
      WHERE += tmp_where;
      if (sel_filters != null && sel_filters.contains("codcapoiniz")) ret_filters += tmp_where;
    }
    if (!txt_vett.get("codcapofine").getText().isEmpty() || !txt_vett.get("annofine").getText().isEmpty() || !txt_vett.get("numintfine").getText().isEmpty()) {
      tmp_where = GlobsMac.getFiltroCapi(txt_vett.get("codcapofine").getText(), txt_vett.get("annofine").getText(), txt_vett.get("numintfine").getText(), "<=");
      WHERE += tmp_where;
      if (sel_filters != null && sel_filters.contains("codcapofine")) ret_filters += tmp_where;
    }
    /* Modello 4 di carico iniz-fine */
    if (txt_vett.get("mod4cariniz").isVisible()) {
      if (!txt_vett.get("mod4cariniz").getText().isEmpty()) {
        // With both modello 4 fields visible the start value is a lower bound. When only the start
        // field is shown it becomes an exact match.
        if (txt_vett.get("mod4carfine").isVisible())
          tmp_where = " @AND anacap_mod4car >= '" + sqlString(txt_vett.get("mod4cariniz").getText()) + "'";
        else  
          tmp_where = " @AND anacap_mod4car = '" + sqlString(txt_vett.get("mod4cariniz").getText()) + "'";
        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("mod4cariniz")) ret_filters += tmp_where;
      }
    }
    if (txt_vett.get("mod4carfine").isVisible()) {
      if (!txt_vett.get("mod4carfine").getText().isEmpty()) {
        tmp_where = " @AND anacap_mod4car <= '" + sqlString(txt_vett.get("mod4carfine").getText()) + "'";
        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("mod4carfine")) ret_filters += tmp_where;
      }
    }  

    /* Allevamento di nascita */
    if (txt_vett.get("anacap_allevnasc").isVisible()) {
      // The breeding, owner and fair codes are numeric and go into the condition unquoted;
      // Globs.DEF_INT marks an unset field.
      if (!txt_vett.get("anacap_allevnasc").getInt().equals(Globs.DEF_INT)) {
        tmp_where = " @AND anacap_allevnasc = " + txt_vett.get("anacap_allevnasc").getInt();
        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("anacap_allevnasc")) ret_filters += tmp_where;
      }
    }
    /* Allevamento di ingrasso */
    if (txt_vett.get("anacap_allevingr").isVisible()) {
      if (!txt_vett.get("anacap_allevingr").getInt().equals(Globs.DEF_INT)) {
        tmp_where = " @AND anacap_allevingr = " + txt_vett.get("anacap_allevingr").getInt();
        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("anacap_allevingr")) ret_filters += tmp_where;
      }
    }
    /* Proprietario */
    if (txt_vett.get("anacap_propr").isVisible()) {
      if (!txt_vett.get("anacap_propr").getInt().equals(Globs.DEF_INT)) {
        tmp_where = " @AND anacap_propr = " + txt_vett.get("anacap_propr").getInt();
        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("anacap_propr")) ret_filters += tmp_where;
      }
    }  
    /* Fiera */
    if (txt_vett.get("anacap_fiera").isVisible()) {
      if (!txt_vett.get("anacap_fiera").getInt().equals(Globs.DEF_INT)) {
        tmp_where = " @AND anacap_fiera = " + txt_vett.get("anacap_fiera").getInt();
        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("anacap_fiera")) ret_filters += tmp_where;
      }
    }
    /* lista proprietari */
    if (pnl_vett.get("allevlista").isVisible() && !chk_vett.get("allprops").isSelected() && colsTable.getRowCount() != 0) {
      // Each row adds an " @AND anacap_propr = 'code'" term, and the last row also closes a
      // bracket. The markers then become OR, and the first OR becomes an opening " @AND (". With
      // codes 12 and 34 the result is " @AND ( anacap_propr = '12' OR anacap_propr = '34')", so
      // the whole list counts as one condition when joined to the others.
      tmp_where = "";
      for (int x = 0; x < colsTable.getRowCount(); x++) { 
        if (x == colsTable.getRowCount() - 1) tmp_where += " @AND " + "anacap_propr" + " = '" + sqlString(colsTable.getValueAt(x, 0).toString()) + "')";
        else tmp_where += " @AND " + "anacap_propr" + " = '" + sqlString(colsTable.getValueAt(x, 0).toString()) + "'";
      }
      /* mando in OR gli and foreignKEY inseriti in precedenza */
      tmp_where = tmp_where.replaceAll("@AND", "OR");
      tmp_where = tmp_where.replaceFirst("OR", "@AND (");
      WHERE += tmp_where;
      if (sel_filters != null && sel_filters.contains("allevlista")) ret_filters += tmp_where;
    }
    
    /* data nascita iniz-fine */
    if (txt_vett.get("dtnasciniz").isVisible()) {
      if (!txt_vett.get("dtnasciniz").getText().isEmpty()) {
        // getDateDB supplies the date in the form stored in the database, so ranges compare
        // against stored dates rather than displayed text. An empty field adds no bound.
        tmp_where = " @AND anacap_dtnasc >= '" + txt_vett.get("dtnasciniz").getDateDB() + "'";
        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("dtnasciniz")) ret_filters += tmp_where;
      }
    }  
    if (txt_vett.get("dtnascfine").isVisible()) {
      if (!txt_vett.get("dtnascfine").getText().isEmpty()) {
        tmp_where = " @AND anacap_dtnasc <= '" + txt_vett.get("dtnascfine").getDateDB() + "'";
        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("dtnascfine")) ret_filters += tmp_where;
      }
    }  

    /* data morte iniz-fine */
    if (txt_vett.get("dtmorteiniz").isVisible()) {
      if (!txt_vett.get("dtmorteiniz").getText().isEmpty()) {
        tmp_where = " @AND anacap_dtmorte >= '" + txt_vett.get("dtmorteiniz").getDateDB() + "'";
        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("dtmorteiniz")) ret_filters += tmp_where;
      }
    }  
    if (txt_vett.get("dtmortefine").isVisible()) {
      if (!txt_vett.get("dtmortefine").getText().isEmpty()) {
        tmp_where = " @AND anacap_dtmorte <= '" + txt_vett.get("dtmortefine").getDateDB() + "'";
        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("dtmortefine")) ret_filters += tmp_where;
      }
    }

    /* data ingr in stalla iniz-fine */    
    if (txt_vett.get("dtingstainiz").isVisible()) {
      if (!txt_vett.get("dtingstainiz").getText().isEmpty()) {
        tmp_where = " @AND anacap_dtingsta >= '" + txt_vett.get("dtingstainiz").getDateDB() + "'";
        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("dtingstainiz")) ret_filters += tmp_where;
      }
    }  
    if (txt_vett.get("dtingstafine").isVisible()) {
      if (!txt_vett.get("dtingstafine").getText().isEmpty()) {
        tmp_where = " @AND anacap_dtingsta <= '" + txt_vett.get("dtingstafine").getDateDB() + "'";
        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("dtingstafine")) ret_filters += tmp_where;
      }
    }

    /* data uscita da stalla iniz-fine */
    if (txt_vett.get("dtuscstainiz").isVisible()) {
      if (!txt_vett.get("dtuscstainiz").getText().isEmpty()) {
        tmp_where = " @AND anacap_dtuscsta >= '" + txt_vett.get("dtuscstainiz").getDateDB() + "'";
        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("dtuscstainiz")) ret_filters += tmp_where;
      }
    }
    if (txt_vett.get("dtuscstafine").isVisible()) {
      if (!txt_vett.get("dtuscstafine").getText().isEmpty()) {
        tmp_where = " @AND anacap_dtuscsta <= '" + txt_vett.get("dtuscstafine").getDateDB() + "'";
        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("dtuscstafine")) ret_filters += tmp_where;
      }
    }

    /* ricerca di tutti i capi o dei soli capi macellati (con i filtri di macellazione) */
    if (cmb_vett.get("abilmac").getSelectedIndex() == 0 || cmb_vett.get("abilmac").getSelectedIndex() == 2) {
      /* se ricerca capi macellati */
      if (cmb_vett.get("abilmac").getSelectedIndex() == 2) {
        // Choice 2 keeps only animals whose anacap_dtmac differs from Globs.DEF_DATE. This
        // condition goes into the returned filters whatever sel_filters holds. Choice 0 applies
        // the slaughter filters below without that restriction.
        tmp_where = " @AND anacap_dtmac <> '"+Globs.DEF_DATE+"'";
        WHERE += tmp_where;
        ret_filters += tmp_where;
      }
      /* Mattatoio di macellazione */
      if (txt_vett.get("anacap_matmac").isVisible()) {
        if (!txt_vett.get("anacap_matmac").getText().isEmpty()) {
          tmp_where = " @AND anacap_matmac = '" + sqlString(txt_vett.get("anacap_matmac").getText()) + "'";
          WHERE += tmp_where;
          if (sel_filters != null && sel_filters.contains("anacap_matmac")) ret_filters += tmp_where;
        }
      }
      /* Macellatore */
      if (txt_vett.get("anacap_macell").isVisible()) {
        if (!txt_vett.get("anacap_macell").getInt().equals(Globs.DEF_INT)) {
          tmp_where = " @AND anacap_macell = " + txt_vett.get("anacap_macell").getInt();
          WHERE += tmp_where;
          if (sel_filters != null && sel_filters.contains("anacap_macell")) ret_filters += tmp_where;
        }
      }
      /* data macellazione iniz-fine */
      if (txt_vett.get("dtmaciniz").isVisible()) {
        if (!txt_vett.get("dtmaciniz").getText().isEmpty()) {
          tmp_where = " @AND anacap_dtmac >= '" + txt_vett.get("dtmaciniz").getDateDB() + "'";
          WHERE += tmp_where;
          if (sel_filters != null && sel_filters.contains("dtmaciniz")) ret_filters += tmp_where;
        }
      }  
      if (txt_vett.get("dtmacfine").isVisible()) {
        if (!txt_vett.get("dtmacfine").getText().isEmpty()) {
          tmp_where = " @AND anacap_dtmac <= '" + txt_vett.get("dtmacfine").getDateDB() + "'";
          WHERE += tmp_where;
          if (sel_filters != null && sel_filters.contains("dtmacfine")) ret_filters += tmp_where;
        }
      }
      /* numero macellazione iniz-fine */
      if (txt_vett.get("macnuminiz").isVisible()) {
        if (!txt_vett.get("macnuminiz").getText().isEmpty()) {
          // The slaughter-number bounds are added whenever the field has text; the value is read
          // through getInt and written unquoted.
          tmp_where = " @AND anacap_macnum >= " + txt_vett.get("macnuminiz").getInt();
          WHERE += tmp_where;
          if (sel_filters != null && sel_filters.contains("macnuminiz")) ret_filters += tmp_where;
        }
      }  
      if (txt_vett.get("macnumfine").isVisible()) {
        if (!txt_vett.get("macnumfine").getText().isEmpty()) {
          tmp_where = " @AND anacap_macnum <= " + txt_vett.get("macnumfine").getInt();
          WHERE += tmp_where;
          if (sel_filters != null && sel_filters.contains("macnumfine")) ret_filters += tmp_where;
        }
      }  
      /* lotto macellazione iniz-fine */
      if (txt_vett.get("lotmaciniz").isVisible()) {
        if (!txt_vett.get("lotmaciniz").getText().isEmpty()) {
          tmp_where = " @AND anacap_lotmac >= '" + sqlString(txt_vett.get("lotmaciniz").getText()) + "'";
          WHERE += tmp_where;
          // In the returned filters each batch bound is paired with anacap_lotmac <> '', so
          // animals without a batch are left out of the lists. The printed WHERE gets only the
          // bound.
          if (sel_filters != null && sel_filters.contains("lotmaciniz")) ret_filters += tmp_where + " @AND " + "anacap_lotmac" + " <> ''";
        }
      }  
      if (txt_vett.get("lotmacfine").isVisible()) {
        if (!txt_vett.get("lotmacfine").getText().isEmpty()) {
          tmp_where = " @AND anacap_lotmac <= '" + sqlString(txt_vett.get("lotmacfine").getText()) + "'";
          WHERE += tmp_where;
          if (sel_filters != null && sel_filters.contains("lotmacfine")) ret_filters += tmp_where + " @AND " + "anacap_lotmac" + " <> ''";
        }
      }
    }
    /* se devo ricercare SOLO i capi NON macellati (non servono gli altri filtri) */
    else if (cmb_vett.get("abilmac").getSelectedIndex() == 1) {
      // Choice 1 keeps only animals whose slaughter date is still Globs.DEF_DATE. It skips the
      // mattatoio, slaughterer, slaughter date, number and batch filters entirely.
      tmp_where = " @AND anacap_dtmac = '"+Globs.DEF_DATE+"'";
      WHERE += tmp_where;
      if (sel_filters != null && sel_filters.contains("abilmac")) ret_filters += tmp_where;
    }
    
    /* qui gestisce eventuali filtri di uno o più campi fissi */
    if (gl.fixkeys != null) {
      // Each fixed key maps to a list of String arrays, read at Gest_Lancio.PAR_OPER and
      // PAR_VALUE. Each array adds " @AND key oper 'value'", so two arrays on one key give two
      // conditions on that column. These conditions go only into WHERE, never into the returned
      // filters.
      for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
        @SuppressWarnings("unchecked")
        ArrayList<String[]> tmp_vett = (ArrayList<String[]>)entry.getValue();
        for (int x = 0; x < tmp_vett.size(); x++) {
          WHERE += " @AND "+entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + tmp_vett.get(x)[Gest_Lancio.PAR_VALUE] + "'";
        }
      }
    }
    // Replacing only the first marker with WHERE and the others with AND gives one well-formed
    // clause however many filters applied. When no filter applied, no WHERE keyword is added.
    WHERE = WHERE.replaceFirst("@AND", "WHERE");
    WHERE = WHERE.replaceAll("@AND", "AND");
    return ret_filters;
  }

  /**
   * TBListener TOOLBAR Listener (ActionListener)
   */
  private class TBListener implements ActionListener
  {
    /**
     * Handles the toolbar's external-program button. It opens, as a dialog, the maintenance
     * program that matches the field holding focus. Any other toolbar button is passed to the
     * toolbar's own esegui, together with this form, the connection and the program name.
     */
    public void actionPerformed(ActionEvent event)
    {
      // The program is chosen by the focused component, not by the event source. A focused field
      // with no match opens nothing but still gets focus back.
      if (event.getSource() == baseform.getToolBar().btntb_progext) {
        if (getCompFocus() == txt_vett.get("anacap_catspec")) MyClassLoader.execPrg(context, "mac0800", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("codcapoiniz")) MyClassLoader.execPrg(context, "mac0100", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("codcapofine")) MyClassLoader.execPrg(context, "mac0100", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("anacap_matmac")) MyClassLoader.execPrg(context, "mac0200", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("anacap_macell")) MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("anacap_allevnasc")) MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("anacap_allevingr")) MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("anacap_propr")) MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("anacap_fiera")) MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("lotmaciniz")) MyClassLoader.execPrg(context, "mac0100", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("lotmacfine")) MyClassLoader.execPrg(context, "mac0100", "", Gest_Lancio.VISMODE_DLG);
        // Gives focus back to the field that was active when the button was pressed.
        getCompFocus().requestFocusInWindow();
      }
      else baseform.getToolBar().esegui(mac2500.this, conn, (JButton)event.getSource(), progname);
    }
  };

  /**
   * Listeners del programma
   */
  @Override
  public void settaeventi()
  {
    /* saltatore dei campi */
    baseform.setDatiFocus(focusListener);

    /* Check per la lista allevamenti/proprietari */
    chk_vett.get("allprops").addActionListener(new ActionListener() {          
      // The list buttons and the table can be used only while "Seleziona Tutti" is cleared.
      // Checking the box disables them, and checkDati and setta_filtri then ignore the list.
      public void actionPerformed(ActionEvent e) {
        boolean abil = false;
        if (!chk_vett.get("allprops").isSelected()) abil = true;
        colsTable.setEnabled(abil);
        btn_del.setEnabled(abil);
        btn_add.setEnabled(abil);
        btn_up.setEnabled(abil);
        btn_dw.setEnabled(abil);
      }
    }); 

    btn_up.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Nothing moves when no row is selected (-1) or when the first row is. Otherwise the row
        // swaps with the one above and stays selected.
        int selrow = colsTable.getSelectedRow();   
        if (selrow > 0) {
         colsModel.moveRow(selrow, selrow, selrow-1);
         colsTable.setRowSelectionInterval(selrow-1, selrow-1);
        }
        colsTable.requestFocusInWindow();
      }
    });

    btn_dw.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int selrow = colsTable.getSelectedRow();   
        // Moves the selected row down unless nothing is selected or it is already last. Row order
        // does not change the OR condition built by setta_filtri.
        if (selrow != -1 && selrow < colsModel.getRowCount() - 1) {
          colsModel.moveRow(selrow, selrow, selrow+1);
          colsTable.setRowSelectionInterval(selrow+1, selrow+1);
        }
        colsTable.requestFocusInWindow();
      }
    });
    
    btn_add.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The size check treats an empty map from Clifor.lista as no choice. A chosen proprietor
        // is appended as code and company name and then selected. Nothing stops the same code from
        // being added twice.
        HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista proprietari", Clifor.TYPE_FOR, null);
        if (valoresel.size() != 0) {
          Object[] val = new Object[2];
          val[0] = valoresel.get("clifor_code");
          val[1] = valoresel.get("clifor_ragsoc");
          colsModel.addRow(val);
          colsTable.setRowSelectionInterval(colsTable.getRowCount()-1, colsTable.getRowCount()-1);
        }
        colsTable.requestFocusInWindow();
      }
    });
    
    btn_del.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // After a delete, the row above the removed one is selected, or row 0 when the first or
        // second row was removed. With rows 0 to 4, deleting row 3 selects row 2.
        int selrow = colsTable.getSelectedRow();
        if (selrow != -1) {
          colsModel.removeRow(selrow);
          if (colsTable.getRowCount() > 0) {
            if (selrow-1 <= 0) colsTable.setRowSelectionInterval(0, 0);
            else colsTable.setRowSelectionInterval(selrow-1, selrow-1);
          }
        }
        colsTable.requestFocusInWindow();
      }
    });

    /* modello 4 di carico inizio */
    btn_vett.get("mod4cariniz").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        // Lists the distinct modello 4 values in descending order. The list is narrowed by the
        // owner and by the other bound, so only values consistent with the range already typed are
        // offered. Calling setta_filtri also rewrites the WHERE field as a side effect.
        txt_vett.get("mod4cariniz").requestFocusInWindow();
        HashMap<String, String> valoresel = null;
        ListParams lp = new ListParams("anacap");
        ArrayList<String> sel_filters = new ArrayList<String>();
        sel_filters.add("anacap_propr");
        sel_filters.add("mod4carfine");
        // The returned conditions still carry their @AND markers, and Anacap.lista receives them
        // unchanged through ListParams.WHERE.
        lp.WHERE = setta_filtri(sel_filters);
        lp.LISTNAME = "mod4cariniz";
        lp.LARGCOLS = new Integer[] {200};
        lp.NAME_COLS = new String[] {"Modello 4"};
        lp.DB_COLS = new String[] {"anacap_mod4car"};
        lp.ORDERBY = " ORDER BY anacap_mod4car DESC";
        lp.GROUPBY = " GROUP BY anacap_mod4car";
        valoresel = Anacap.lista(conn, gl.applic, "Lista Modelli 4 di carico", lp);
        if (valoresel.size() != 0) 
          txt_vett.get("mod4cariniz").setText(valoresel.get("anacap_mod4car"));
      }          
    });

    /* modello 4 di carico fine */
    btn_vett.get("mod4carfine").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        txt_vett.get("mod4carfine").requestFocusInWindow();
        HashMap<String, String> valoresel = null;
        ListParams lp = new ListParams("anacap");
        ArrayList<String> sel_filters = new ArrayList<String>();
        sel_filters.add("anacap_propr");
        sel_filters.add("mod4cariniz");
        lp.WHERE = setta_filtri(sel_filters);
        lp.LISTNAME = "mod4carfine";
        lp.LARGCOLS = new Integer[] {200};
        lp.NAME_COLS = new String[] {"Modello 4"};
        lp.DB_COLS = new String[] {"anacap_mod4car"};
        lp.ORDERBY = " ORDER BY anacap_mod4car DESC";
        lp.GROUPBY = " GROUP BY anacap_mod4car";
        valoresel = Anacap.lista(conn, gl.applic,  "Lista Modelli 4 di carico", lp);
        if (valoresel.size() != 0) 
          txt_vett.get("mod4carfine").setText(valoresel.get("anacap_mod4car"));
      }          
    });

    /* Seleziona allev. di nascita */  
    btn_vett.get("anacap_allevnasc").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        txt_vett.get("anacap_allevnasc").requestFocusInWindow();
        HashMap<String, String> valoresel = null;
        // Setting the code with setMyText and then calling settaText with the field updates the
        // description label at once, instead of waiting for focus loss.
        valoresel = Clifor.lista(conn, gl.applic, "Lista allevamenti di nascita", Clifor.TYPE_FOR, null);
        if (valoresel.size() != 0) {
          txt_vett.get("anacap_allevnasc").setMyText(valoresel.get("clifor_code")); 
          settaText(txt_vett.get("anacap_allevnasc"));
        }
      }
    });

    /* Seleziona allev. di ingrasso */  
    btn_vett.get("anacap_allevingr").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        txt_vett.get("anacap_allevingr").requestFocusInWindow();
        HashMap<String, String> valoresel = null;
        // Unlike the other proprietor-style lookups, this one passes a ListParams for the clifor
        // table instead of null.
        ListParams lp = new ListParams("clifor");
        valoresel = Clifor.lista(conn, gl.applic, "Lista allevamenti di ingrasso", Clifor.TYPE_FOR, lp);
        if (valoresel.size() != 0) {
          txt_vett.get("anacap_allevingr").setMyText(valoresel.get("clifor_code")); 
          settaText(txt_vett.get("anacap_allevingr"));
        }
      }
    });

    /* Seleziona proprietario */  
    btn_vett.get("anacap_propr").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        txt_vett.get("anacap_propr").requestFocusInWindow();
        HashMap<String, String> valoresel = null;
        valoresel = Clifor.lista(conn, gl.applic, "Lista proprietari", Clifor.TYPE_FOR, null);
        if (valoresel.size() != 0) {
          txt_vett.get("anacap_propr").setMyText(valoresel.get("clifor_code")); 
          settaText(txt_vett.get("anacap_propr"));
        }
      }
    });

    /* Seleziona fiera */  
    btn_vett.get("anacap_fiera").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        txt_vett.get("anacap_fiera").requestFocusInWindow();
        HashMap<String, String> valoresel = null;
        valoresel = Clifor.lista(conn, gl.applic, "Lista Fiere o Mercati", Clifor.TYPE_FOR, null);
        if (valoresel.size() != 0) {
          txt_vett.get("anacap_fiera").setMyText(valoresel.get("clifor_code")); 
          settaText(txt_vett.get("anacap_fiera"));
        }
      }
    });

    /* Seleziona mattatoio */  
    btn_vett.get("anacap_matmac").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        txt_vett.get("anacap_matmac").requestFocusInWindow();
        HashMap<String, String> valoresel = null;
        valoresel = Tabmat.lista(conn, gl.applic, "Lista Mattatoi", null);
        // A choice with an empty code is ignored. The label takes the name straight from the list
        // result, with no further lookup.
        if (valoresel.size() != 0 && !valoresel.get("tabmat_code").isEmpty()) {
          txt_vett.get("anacap_matmac").setText(valoresel.get("tabmat_code"));
          lbl_matmac_des.setText(valoresel.get("tabmat_ragsoc"));
        }
      }
    });
    
    /* Seleziona macellatore */  
    btn_vett.get("anacap_macell").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        txt_vett.get("anacap_macell").requestFocusInWindow();
        HashMap<String, String> valoresel = null;
        valoresel = Clifor.lista(conn, gl.applic, "Lista macellatori", Clifor.TYPE_FOR, null);
        if (valoresel.size() != 0) {
          // The label is filled from the list result, so settaText is not called here.
          txt_vett.get("anacap_macell").setText(valoresel.get("clifor_code"));
          lbl_macell_des.setText(valoresel.get("clifor_ragsoc"));
        }
      }
    });
    
    /* Seleziona categoria specie */  
    btn_vett.get("anacap_catspec").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        txt_vett.get("anacap_catspec").requestFocusInWindow();
        HashMap<String, String> valoresel = null;
        // Only categories of the species currently selected in the combo are offered.
        valoresel = Maccatspe.lista(conn, gl.applic, null, cmb_vett.get("anacap_specie").getSelectedItem().toString(), null);
        if (valoresel.size() != 0 && !valoresel.get("maccatspe_codecatspe").isEmpty()) {
          txt_vett.get("anacap_catspec").setText(valoresel.get("maccatspe_codecatspe"));
          lbl_catspec_des.setText(valoresel.get("maccatspe_descript"));
        }
      }
    });

    /* Seleziona localita' di stazionamento */  
    btn_vett.get("anacap_locstaz").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        txt_vett.get("anacap_locstaz").requestFocusInWindow();
        HashMap<String, String> valoresel = null;
        valoresel = Maclocstaz.lista(conn, gl.applic, null, null);
        if (valoresel.size() != 0 && !valoresel.get("maclocstaz_code").isEmpty()) {
          txt_vett.get("anacap_locstaz").setText(valoresel.get("maclocstaz_code"));
          lbl_locstaz_des.setText(valoresel.get("maclocstaz_descript"));
        }
      }
    });
        
    /* capo iniziale */
    btn_vett.get("codcapoiniz").addActionListener(new ActionListener() {          
      public void actionPerformed(ActionEvent event) {
        txt_vett.get("codcapoiniz").requestFocusInWindow();
        HashMap<String, String> valoresel = null;
        // The animal lists are narrowed by species, category, sex, mattatoio and the other end of
        // the range, so a start animal is picked among those within the end bound. The list is
        // ordered by slaughter date, latest first.
        ListParams lp = new ListParams("anacap");
        ArrayList<String> sel_filters = new ArrayList<String>();
        sel_filters.add("anacap_specie");
        sel_filters.add("anacap_catspec");
        sel_filters.add("anacap_sesso");
        sel_filters.add("anacap_matmac");
        sel_filters.add("codcapofine");
        lp.WHERE = setta_filtri(sel_filters);
        lp.LISTNAME = "codcapoiniz";
        lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
        valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
        // A non-empty anacap_specie marks a real choice. Code, year and internal number are copied
        // into the three fields, and each field is passed to settaText.
        if (valoresel.size() != 0 && !valoresel.get("anacap_specie").isEmpty()) {
          txt_vett.get("codcapoiniz").setMyText(valoresel.get("anacap_codcapo"));
          txt_vett.get("annoiniz").setMyText(valoresel.get("anacap_anno"));
          txt_vett.get("numintiniz").setMyText(valoresel.get("anacap_numint"));
          settaText(txt_vett.get("codcapoiniz"));
          settaText(txt_vett.get("annoiniz"));
          settaText(txt_vett.get("numintiniz"));
        }
      }          
    });
    /* capo finale */
    btn_vett.get("codcapofine").addActionListener(new ActionListener() {          
      public void actionPerformed(ActionEvent event) {
        txt_vett.get("codcapofine").requestFocusInWindow();
        HashMap<String, String> valoresel = null;
        ListParams lp = new ListParams("anacap");
        ArrayList<String> sel_filters = new ArrayList<String>();
        sel_filters.add("anacap_specie");
        sel_filters.add("anacap_catspec");
        sel_filters.add("anacap_sesso");
        sel_filters.add("anacap_matmac");
        sel_filters.add("codcapoiniz");
        lp.WHERE = setta_filtri(sel_filters);
        lp.LISTNAME = "codcapofine";
        lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
        valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
        if (valoresel.size() != 0 && !valoresel.get("anacap_specie").isEmpty()) {
          txt_vett.get("codcapofine").setMyText(valoresel.get("anacap_codcapo"));
          txt_vett.get("annofine").setMyText(valoresel.get("anacap_anno"));
          txt_vett.get("numintfine").setMyText(valoresel.get("anacap_numint"));
          settaText(txt_vett.get("codcapofine"));
          settaText(txt_vett.get("annofine"));
          settaText(txt_vett.get("numintfine"));
        }
      }          
    });

    /* data nascita iniziale */  
    btn_vett.get("dtnasciniz").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        txt_vett.get("dtnasciniz").requestFocusInWindow();
        HashMap<String, String> valoresel = null;
        ListParams lp = new ListParams("anacap");
        ArrayList<String> sel_filters = new ArrayList<String>();
        sel_filters.add("anacap_specie");
        sel_filters.add("anacap_catspec");
        sel_filters.add("anacap_sesso");
        sel_filters.add("anacap_matmac");
        sel_filters.add("dtnascfine");
        sel_filters.add("codcapoiniz");
        sel_filters.add("codcapofine");
        lp.WHERE = setta_filtri(sel_filters);
        lp.LISTNAME = "dtnasciniz";
        // Each date list shows species and date, grouped so that each distinct date appears once,
        // latest first. A chosen date fills the field only when Globs.checkNullEmptyDate does not
        // flag it as empty.
        lp.LARGCOLS = new Integer[] {120, 120};
        lp.NAME_COLS = new String[] {"Specie", "Data Nascita"};
        lp.DB_COLS = new String[] {"anacap_specie", "anacap_dtnasc"};
        lp.GROUPBY = " GROUP BY anacap_dtnasc";
        lp.ORDERBY = " ORDER BY anacap_dtnasc DESC";
        valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
        if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtnasc"))) {
          txt_vett.get("dtnasciniz").setMyText(valoresel.get("anacap_dtnasc"));
        }
      }
    });

    /* data nascita finale */  
    btn_vett.get("dtnascfine").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        txt_vett.get("dtnascfine").requestFocusInWindow();
        HashMap<String, String> valoresel = null;
        ListParams lp = new ListParams("anacap");
        ArrayList<String> sel_filters = new ArrayList<String>();
        sel_filters.add("anacap_specie");
        sel_filters.add("anacap_catspec");
        sel_filters.add("anacap_sesso");
        sel_filters.add("anacap_matmac");
        sel_filters.add("dtnasciniz");
        sel_filters.add("codcapoiniz");
        sel_filters.add("codcapofine");
        lp.WHERE = setta_filtri(sel_filters);
        lp.LISTNAME = "dtnascfine";
        lp.LARGCOLS = new Integer[] {120, 120};
        lp.NAME_COLS = new String[] {"Specie", "Data Nascita"};
        lp.DB_COLS = new String[] {"anacap_specie", "anacap_dtnasc"};
        lp.GROUPBY = " GROUP BY anacap_dtnasc";
        lp.ORDERBY = " ORDER BY anacap_dtnasc DESC";
        valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
        if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtnasc"))) {
          txt_vett.get("dtnascfine").setMyText(valoresel.get("anacap_dtnasc"));
        }
      }
    });

    /* data morte iniziale */  
    btn_vett.get("dtmorteiniz").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        txt_vett.get("dtmorteiniz").requestFocusInWindow();
        HashMap<String, String> valoresel = null;
        ListParams lp = new ListParams("anacap");
        ArrayList<String> sel_filters = new ArrayList<String>();
        sel_filters.add("anacap_specie");
        sel_filters.add("anacap_catspec");
        sel_filters.add("anacap_sesso");
        sel_filters.add("anacap_matmac");
        sel_filters.add("dtmortefine");
        sel_filters.add("codcapoiniz");
        sel_filters.add("codcapofine");
        lp.WHERE = setta_filtri(sel_filters);
        lp.LISTNAME = "dtmorteiniz";
        lp.LARGCOLS = new Integer[] {120, 120};
        lp.NAME_COLS = new String[] {"Specie", "Data Morte"};
        lp.DB_COLS = new String[] {"anacap_specie", "anacap_dtmorte"};
        lp.GROUPBY = " GROUP BY anacap_dtmorte";
        lp.ORDERBY = " ORDER BY anacap_dtmorte DESC";
        valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
        if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtmorte"))) {
          txt_vett.get("dtmorteiniz").setMyText(valoresel.get("anacap_dtmorte"));
        }
      }
    });

    /* data morte finale */  
    btn_vett.get("dtmortefine").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        txt_vett.get("dtmortefine").requestFocusInWindow();
        HashMap<String, String> valoresel = null;
        ListParams lp = new ListParams("anacap");
        ArrayList<String> sel_filters = new ArrayList<String>();
        sel_filters.add("anacap_specie");
        sel_filters.add("anacap_catspec");
        sel_filters.add("anacap_sesso");
        sel_filters.add("anacap_matmac");
        sel_filters.add("dtmorteiniz");
        sel_filters.add("codcapoiniz");
        sel_filters.add("codcapofine");
        lp.WHERE = setta_filtri(sel_filters);
        lp.LISTNAME = "dtmortefine";
        lp.LARGCOLS = new Integer[] {120, 120};
        lp.NAME_COLS = new String[] {"Specie", "Data Morte"};
        lp.DB_COLS = new String[] {"anacap_specie", "anacap_dtmorte"};
        lp.GROUPBY = " GROUP BY anacap_dtmorte";
        lp.ORDERBY = " ORDER BY anacap_dtmorte DESC";
        valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
        if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtmorte"))) {
          txt_vett.get("dtmortefine").setMyText(valoresel.get("anacap_dtmorte"));
        }
      }
    });

    /* data ingr in stalla inizio */  
    btn_vett.get("dtingstainiz").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        txt_vett.get("dtingstainiz").requestFocusInWindow();
        HashMap<String, String> valoresel = null;
        ListParams lp = new ListParams("anacap");
        ArrayList<String> sel_filters = new ArrayList<String>();
        sel_filters.add("anacap_specie");
        sel_filters.add("anacap_catspec");
        sel_filters.add("anacap_sesso");
        sel_filters.add("anacap_matmac");
        sel_filters.add("dtingstafine");
        sel_filters.add("codcapoiniz");
        sel_filters.add("codcapofine");
        lp.WHERE = setta_filtri(sel_filters);
        lp.LISTNAME = "dtingstainiz";
        lp.LARGCOLS = new Integer[] {120, 120};
        lp.NAME_COLS = new String[] {"Specie", "Data Ingresso Stalla"};
        lp.DB_COLS = new String[] {"anacap_specie", "anacap_dtingsta"};
        lp.GROUPBY = " GROUP BY anacap_dtingsta";
        lp.ORDERBY = " ORDER BY anacap_dtingsta DESC";
        valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
        if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtingsta"))) {
          txt_vett.get("dtingstainiz").setMyText(valoresel.get("anacap_dtingsta"));
        }
      }
    });

    /* data ingr in stalla finale */  
    btn_vett.get("dtingstafine").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        txt_vett.get("dtingstafine").requestFocusInWindow();
        HashMap<String, String> valoresel = null;
        ListParams lp = new ListParams("anacap");
        ArrayList<String> sel_filters = new ArrayList<String>();
        sel_filters.add("anacap_specie");
        sel_filters.add("anacap_catspec");
        sel_filters.add("anacap_sesso");
        sel_filters.add("anacap_matmac");
        sel_filters.add("dtingstainiz");
        sel_filters.add("codcapoiniz");
        sel_filters.add("codcapofine");
        lp.WHERE = setta_filtri(sel_filters);
        lp.LISTNAME = "dtingstafine";
        lp.LARGCOLS = new Integer[] {120, 120};
        lp.NAME_COLS = new String[] {"Specie", "Data Ingresso Stalla"};
        lp.DB_COLS = new String[] {"anacap_specie", "anacap_dtingsta"};
        lp.GROUPBY = " GROUP BY anacap_dtingsta";
        lp.ORDERBY = " ORDER BY anacap_dtingsta DESC";
        valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
        if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtingsta"))) {
          txt_vett.get("dtingstafine").setMyText(valoresel.get("anacap_dtingsta"));
        }
      }
    });

    /* data uscita da stalla inizio */  
    btn_vett.get("dtuscstainiz").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        txt_vett.get("dtuscstainiz").requestFocusInWindow();
        HashMap<String, String> valoresel = null;
        ListParams lp = new ListParams("anacap");
        ArrayList<String> sel_filters = new ArrayList<String>();
        sel_filters.add("anacap_specie");
        sel_filters.add("anacap_catspec");
        sel_filters.add("anacap_sesso");
        sel_filters.add("anacap_matmac");
        sel_filters.add("dtuscstafine");
        sel_filters.add("codcapoiniz");
        sel_filters.add("codcapofine");
        lp.WHERE = setta_filtri(sel_filters);
        lp.LISTNAME = "dtuscstainiz";
        lp.LARGCOLS = new Integer[] {120, 120};
        lp.NAME_COLS = new String[] {"Specie", "Data Uscita Stalla"};
        lp.DB_COLS = new String[] {"anacap_specie", "anacap_dtuscsta"};
        lp.GROUPBY = " GROUP BY anacap_dtuscsta";
        lp.ORDERBY = " ORDER BY anacap_dtuscsta DESC";
        valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
        if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtuscsta"))) {
          txt_vett.get("dtuscstainiz").setMyText(valoresel.get("anacap_dtuscsta"));
        }
      }
    });

    /* data uscita da stalla finale */  
    btn_vett.get("dtuscstafine").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        txt_vett.get("dtuscstafine").requestFocusInWindow();
        HashMap<String, String> valoresel = null;
        ListParams lp = new ListParams("anacap");
        ArrayList<String> sel_filters = new ArrayList<String>();
        sel_filters.add("anacap_specie");
        sel_filters.add("anacap_catspec");
        sel_filters.add("anacap_sesso");
        sel_filters.add("anacap_matmac");
        sel_filters.add("dtuscstainiz");
        sel_filters.add("codcapoiniz");
        sel_filters.add("codcapofine");
        lp.WHERE = setta_filtri(sel_filters);
        lp.LISTNAME = "dtuscstafine";
        lp.LARGCOLS = new Integer[] {120, 120};
        lp.NAME_COLS = new String[] {"Specie", "Data Uscita Stalla"};
        lp.DB_COLS = new String[] {"anacap_specie", "anacap_dtuscsta"};
        lp.GROUPBY = " GROUP BY anacap_dtuscsta";
        lp.ORDERBY = " ORDER BY anacap_dtuscsta DESC";
        valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
        if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtuscsta"))) {
          txt_vett.get("dtuscstafine").setMyText(valoresel.get("anacap_dtuscsta"));
        }
      }
    });

    /* data macellazione iniz */
    btn_vett.get("dtmaciniz").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        txt_vett.get("dtmaciniz").requestFocusInWindow();
        HashMap<String, String> valoresel = null;
        ListParams lp = new ListParams("anacap");
        ArrayList<String> sel_filters = new ArrayList<String>();
        sel_filters.add("anacap_specie");
        sel_filters.add("anacap_catspec");
        sel_filters.add("anacap_sesso");
        sel_filters.add("anacap_matmac");
        sel_filters.add("dtmacfine");
        sel_filters.add("codcapoiniz");
        sel_filters.add("codcapofine");
        lp.WHERE = setta_filtri(sel_filters);
        lp.LISTNAME = "dtmaciniz";
        lp.LARGCOLS = new Integer[] {120, 120};
        lp.NAME_COLS = new String[] {"Specie", "Data Macellazione"};
        lp.DB_COLS = new String[] {"anacap_specie", "anacap_dtmac"};
        lp.GROUPBY = " GROUP BY anacap_dtmac";
        lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
        valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
        if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtmac"))) {
          txt_vett.get("dtmaciniz").setMyText(valoresel.get("anacap_dtmac"));
        }
      }
    });

    /* data macellazione fine */
    btn_vett.get("dtmacfine").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        txt_vett.get("dtmacfine").requestFocusInWindow();
        HashMap<String, String> valoresel = null;
        ListParams lp = new ListParams("anacap");
        ArrayList<String> sel_filters = new ArrayList<String>();
        sel_filters.add("anacap_specie");
        sel_filters.add("anacap_catspec");
        sel_filters.add("anacap_sesso");
        sel_filters.add("anacap_matmac");
        sel_filters.add("dtmaciniz");
        sel_filters.add("codcapoiniz");
        sel_filters.add("codcapofine");
        lp.WHERE = setta_filtri(sel_filters);
        lp.LISTNAME = "dtmacfine";
        lp.LARGCOLS = new Integer[] {120, 120};
        lp.NAME_COLS = new String[] {"Specie", "Data Macellazione"};
        lp.DB_COLS = new String[] {"anacap_specie", "anacap_dtmac"};
        lp.GROUPBY = " GROUP BY anacap_dtmac";
        lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
        valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
        if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtmac"))) {
          txt_vett.get("dtmacfine").setMyText(valoresel.get("anacap_dtmac"));
        }
      }
    });

    /* lotto macellazione iniziale */
    btn_vett.get("lotmaciniz").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        txt_vett.get("lotmaciniz").requestFocusInWindow();
        HashMap<String, String> valoresel = null;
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
        sel_filters.add("lotmacfine");
        // Batch lists combine the species, category, sex, mattatoio, slaughter date, animal key
        // and other-bound filters. Because each batch bound in the returned filters also excludes
        // empty batches, a blank batch never appears as a choice.
        lp.WHERE = setta_filtri(sel_filters);
        lp.LISTNAME = "lotmaciniz";
        lp.LARGCOLS = new Integer[] {120, 120, 200};
        lp.NAME_COLS = new String[] {"Specie", "Data Macellazione", "Lotto"};
        lp.DB_COLS = new String[] {"anacap_specie", "anacap_dtmac", "anacap_lotmac"};
        lp.GROUPBY = " GROUP BY anacap_lotmac";
        lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
        valoresel = Anacap.lista(conn, gl.applic, "Lista Lotti di Macellazione", lp);
        if (valoresel.size() != 0 && !valoresel.get("anacap_lotmac").isEmpty()) {
          txt_vett.get("lotmaciniz").setMyText(valoresel.get("anacap_lotmac"));
        }
      }
    });

    /* lotto macellazione finale */
    btn_vett.get("lotmacfine").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        txt_vett.get("lotmacfine").requestFocusInWindow();
        HashMap<String, String> valoresel = null;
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
        lp.WHERE = setta_filtri(sel_filters);
        lp.LISTNAME = "lotmacfine";
        lp.LARGCOLS = new Integer[] {120, 120, 200};
        lp.NAME_COLS = new String[] {"Specie", "Data Macellazione", "Lotto"};
        lp.DB_COLS = new String[] {"anacap_specie", "anacap_dtmac", "anacap_lotmac"};
        lp.GROUPBY = " GROUP BY anacap_lotmac";
        lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
        valoresel = Anacap.lista(conn, gl.applic, "Lista Lotti di Macellazione", lp);
        if (valoresel.size() != 0 && !valoresel.get("anacap_lotmac").isEmpty()) {
          txt_vett.get("lotmacfine").setMyText(valoresel.get("anacap_lotmac"));
        }
      }
    });

    /* collega campi e pulsanti lista al programma esterno della toolbar */
    Globs.gest_event(txt_vett.get("anacap_catspec"), btn_vett.get("anacap_catspec"), baseform.getToolBar().btntb_progext);
    // Each gest_event call ties a field and its list button to the toolbar's external-program
    // button, which TBListener resolves through the focused field. The category line just above
    // belongs to the same group.
    Globs.gest_event(txt_vett.get("codcapoiniz"), btn_vett.get("codcapoiniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("codcapofine"), btn_vett.get("codcapofine"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("anacap_allevnasc"), btn_vett.get("anacap_allevnasc"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("anacap_allevingr"), btn_vett.get("anacap_allevingr"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("anacap_propr"), btn_vett.get("anacap_propr"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("anacap_fiera"), btn_vett.get("anacap_fiera"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("anacap_matmac"), btn_vett.get("anacap_matmac"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("anacap_macell"), btn_vett.get("anacap_macell"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("lotmaciniz"), btn_vett.get("lotmaciniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("lotmacfine"), btn_vett.get("lotmacfine"), baseform.getToolBar().btntb_progext);
  }

  /**
   * Stampa dati.
   */
  @Override
  public Boolean stampa(String destin)
  {
    /* controllo i dati e lo stato */
    if (!checkDati()) return false;

    /* Setto la stampa */
    export = new Print_Export(null, context, gl);
    /* Setto il tipo di stampa ed il file di destinazione e definisco un nuovo font */
    if (export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin) == false) 
      return false;
    /* Setta il carattere o i parametri di stampa */
    if (export.settaFile() == false) return false;

    /* disabilito momentaneamente il posyabs */  
    export.print_posyabs_endpage = false;

    /* Query di stampa */
    baseform.progress.init(0, 100, 0, true);
    // Before this task, stampa runs checkDati, creates the exporter and stops when settaGenerali
    // or settaFile fails. The print itself runs in this task. stampa returns true as soon as the
    // task is scheduled, before any row is written.
    class MyTask extends SwingWorker<Object, Object> {
      /**
       * Created in doInBackground and also read by the cancel button listener, which calls cancel
       * on it to stop the running query.
       */
      private Statement st = null;
      private String query = "";
      /**
       * Starts as RET_OK and becomes RET_CANCEL only when the cancel listener's call succeeds.
       * doInBackground returns it when the row loop completes.
       */
      private String ret = Globs.RET_OK;
      private String coordi_code = "";
      private String coordi_appl = "";

      /**
       * Captures the toolbar's layout code and the application name when stampa builds the task.
       * coordi_code then drives the query and the layout lookups in doInBackground.
       */
      MyTask() {
        /* imposto il coordi_code */
        coordi_code = baseform.getToolBar().coordi_code;
        coordi_appl = gl.applic;
      }
      
      @Override
      protected String doInBackground() {
        try {
          /* setta filtri */
          setta_filtri(null);
          ArrayList<String> fixcols = new ArrayList<String>();
          // setta_filtri is called with null, so only the WHERE field it fills is used here.
          // Coordi.getQuery combines it with the layout code, the table named in coordi_tablegen
          // and the ordering column from getOrderByCol.
          query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, null, getOrderByCol());
          System.out.println(query);

          setMessage(1, "Esecuzione Query...");
          // The result set must be scroll-insensitive because the loop jumps to last() to count
          // the rows and back to first() before reading them.
          st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
          /* gestione delle chiusure di statement tramite il tasto Annulla */
          for (final ActionListener act : baseform.progress.btn_annulla.getActionListeners()) 
            baseform.progress.btn_annulla.removeActionListener(act);
          // Listeners left by an earlier print were removed just above, so the cancel button now
          // acts only on this task's statement.
          baseform.progress.btn_annulla.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              // A press after cancelling does nothing. Otherwise the user must confirm, with No as
              // the default choice, before the statement is cancelled.
              if (baseform.progress.isCancel()) return;
              final Object[] opt = {"    Si    ", "    No    "};
              int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
              if (retmsg != JOptionPane.YES_OPTION) return;
              /* rimuovo subito il listener al click */
              baseform.progress.btn_annulla.removeActionListener(this);
              baseform.progress.setCancel(true);
              try {
                // Statement.cancel asks the driver to stop the running query. ret then reports the
                // cancellation, and the cancel flag set just above stops the row loop.
                st.cancel();
                ret = Globs.RET_CANCEL;
              }
              catch (SQLException e1) {
                Globs.gest_errore(null, e1, true, false);
              }
            }
          });
          // The query runs on its own thread while this worker waits on join, so the statement
          // already exists for the cancel listener during execution. An SQLException there is
          // reported, and rs_dati is then checked below.
          Thread t = new Thread(new Runnable() { 
            public void run() {
              try {
                export.rs_dati = st.executeQuery(query);
              }
              catch (SQLException e) {
                Globs.gest_errore(context, e, true, true);
              }
            }  
          });
          t.start();
          t.join();

          /* se ha selezionato il tasto annulla */
          if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
          // A null result set, or one with no first row, ends the task with RET_NODATA before any
          // layout record is read.
          if (export.rs_dati == null) 
            return Globs.RET_NODATA;
          if (export.rs_dati.first() == false) 
            return Globs.RET_NODATA;

          /* carica i record delle coordinate di stampa */
          ResultSet coordi_ct = Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
          ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
          if (coordi_cc == null) return Globs.RET_ERROR;
          ResultSet coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
          ResultSet coordi_cp = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
          ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);

          /* setta dati x i fissi */
          setta_dati(coordi_ff);
          /* stampa fissi */
          export.scrivi_fissi();
          /* progress bar */
          export.rs_dati.last();
          // Rows are counted by moving to the last one and reading its number. The progress bar is
          // then reset to run from 0 to that count, and the cursor goes back to the first row.
          final int totrecords = export.rs_dati.getRow();
          baseform.progress.init(0, totrecords, 0, false);
          export.rs_dati.first();
          ResultSetMetaData rsmd = export.rs_dati.getMetaData();
          int numrigpag = 1;
          while (export.rs_dati.isAfterLast() == false) {
            if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
            baseform.progress.setval(export.rs_dati.getRow());
            // The percentage uses integer arithmetic on the 1-based row number: row 25 of 200
            // gives 2500 / 200 = 12 %, and the last row gives 100 %.
            setMessage(2, String.valueOf(export.rs_dati.getRow()*100 / totrecords)+" %");
            setMessage(1, "Elaborazione Record "+export.rs_dati.getRow()+" di "+totrecords);
            /* stampa testuale */
            if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
              // The header of column names is written once, before the first record, and only when
              // expcolcsv is set. Values are separated by sepcarcsv, and a null value leaves an
              // empty slot.
              if (export.rs_dati.isFirst() && export.expcolcsv == true) {
                /* legge il metadata dalla ResultSet e imposta i nomi delle colonne */
                for (int x = 1; x < rsmd.getColumnCount(); x++) {
                  if (rsmd.getColumnName(x) != null) 
                    export.linetext.write(rsmd.getColumnName(x));
                  if (x != rsmd.getColumnCount()-1) export.linetext.write(export.sepcarcsv);
                }
                export.linetext.newLine();
                export.linetext.flush();
              }
              for (int x = 1; x < rsmd.getColumnCount(); x++) {
                if (export.rs_dati.getString(x) != null) {
                  export.linetext.write(export.rs_dati.getString(x));
                }
                if (x != rsmd.getColumnCount()-1) export.linetext.write(export.sepcarcsv);
              }
              export.linetext.newLine();
              export.linetext.flush();
            }
            /* stampa html */
            else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
              // The HTML export writes a header row of column names before the first record, then
              // one table row per record, with an empty cell for each null.
              if (export.rs_dati.isFirst()) {
                export.linehtml.append("<tr>\n");
                /* legge il metadata dalla ResultSet e imposta i nomi delle colonne */
                for (int x = 1; x < rsmd.getColumnCount(); x++) {
                  if (rsmd.getColumnName(x) != null) 
                    export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");
                  else export.linehtml.append("<td></td>\n");
                }
                export.linehtml.append("</tr>\n");
                export.linehtml.flush();
              }
              export.linehtml.append("<tr>\n");
              for (int x = 1; x < rsmd.getColumnCount(); x++) {
                if (export.rs_dati.getString(x) != null) {
                  export.linehtml.append("<td>"+export.rs_dati.getString(x)+"</td>\n");
                }
                else export.linehtml.append("<td></td>\n");
              }
              export.linehtml.append("</tr>\n");
              export.linehtml.flush();
            }
            /* stampa per etichette, pdf, ecc. */  
            else {
              // Other export types put three rows on each page. Row 1 of a page uses layout ct,
              // row 2 cc and row 3 cr, and a new page is added before the fourth, so records 1 to
              // 3 share page one and record 4 starts page two. A missing layout set leaves its
              // slot empty but still counts.
              if (numrigpag > 3) {
                export.add_page(true);
                numrigpag = 1;
              }
              if (numrigpag == 1) { 
                if (coordi_ct != null) {
                  setta_dati(coordi_ct);
                  export.scrivi_ciclici(coordi_ct);
                }
              }
              else if (numrigpag == 2) {
                if (coordi_cc != null) {
                  setta_dati(coordi_cc);
                  export.scrivi_ciclici(coordi_cc);
                }
              }
              else if (numrigpag == 3) {
                if (coordi_cr != null) {
                  setta_dati(coordi_cr);
                  export.scrivi_ciclici(coordi_cr);
                }
              }
              numrigpag++;
            }
            // The cursor advances at the end of each pass, and the loop ends once isAfterLast is
            // true.
            export.rs_dati.next();
          } // end while
          /* stampa fissi */
          export.lastpage = true;
          // lastpage is set to true just before this second write of the fixed fields.
          export.scrivi_fissi();
        }
        catch (SQLException e) {
          Globs.gest_errore(context, e, true, false);
          return Globs.RET_ERROR;
        }
        catch (IOException e) {
          Globs.gest_errore(context, e, true, false);
          return Globs.RET_ERROR;
        }
        catch (InterruptedException e) {
          // An interrupted join is reported and treated as a cancellation.
          Globs.gest_errore(context, e, true, false);
          return Globs.RET_CANCEL;
        }
        /* ret = vale RET_OK */
        return ret;
      }

      @Override
      protected void done()
      {
        // done runs on the event thread. The status string from doInBackground goes to end_doc,
        // and an exception from get() maps to RET_ERROR or RET_CANCEL.
        baseform.progress.finish();
        try {
          export.end_doc((String)get());
        }
        catch (ExecutionException e) {
          export.end_doc(Globs.RET_ERROR);
          Globs.gest_errore(context, e, true, false);
        }
        catch (CancellationException e) {
          export.end_doc(Globs.RET_CANCEL);
          Globs.gest_errore(context, e, true, false);
        }
        catch (InterruptedException e) {
          export.end_doc(Globs.RET_CANCEL);
          Globs.gest_errore(context, e, true, false);
        }
      }

      public void setMessage(int mode, String str)
      {
        // Mode 0 sets the title, 1 the message, 2 the percentage, and 3 closes the progress bar;
        // any other mode does nothing.
        switch(mode) {
          case 0: baseform.progress.setmex(0, str); break; // setta titolo progress bar 
          case 1: baseform.progress.setmex(1, str); break; // mex sulla progressbar
          case 2: baseform.progress.setmex(2, str); break; // setta percentuale
          case 3: baseform.progress.finish(); break; // cancella progress bar
        }
      }

      /**
       * Fills the exporter's value maps for one layout set. A record with coordi_object 1 takes
       * its value from the current data row through ConvColumnMac.convIntValues; one with
       * coordi_object 2 takes it from the filter widgets by parameter name; any other object kind
       * is skipped. coordi_type 1 stores the value in vettdf, any other type in vettdc. A null set
       * returns at once.
       */
      public void setta_dati(ResultSet rs_coordi)
      {
        try {
          if (rs_coordi == null) return;
          String param = Globs.DEF_STRING;
          String valore = Globs.DEF_STRING;
          // The layout set is rewound on each call because the same result set is used again for
          // every page that needs it.
          rs_coordi.first();
          while (rs_coordi.isAfterLast() == false) {
            /* solo gli oggetti di tipo 1 e 2 */
            if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {             
              param = rs_coordi.getString("coordi_param");
              valore = Globs.DEF_STRING;
              // Parameter names match case-insensitively. DATAINIZ and DATAFINE yield an empty
              // string, RIGACORPOPROG gives the current data row number, and an unknown name keeps
              // Globs.DEF_STRING.
              if (rs_coordi.getInt("coordi_object") == 2) { // valori presi dai filtri
                if (param.equalsIgnoreCase("MATMAC_RAGSOC")) valore = lbl_matmac_des.getText();
                else if (param.equalsIgnoreCase("SPECIEDESC")) valore = cmb_vett.get("anacap_specie").getSelectedItem().toString();
                else if (param.equalsIgnoreCase("CODCAPOINIZ")) valore = lbl_capoiniz_des.getText();
                else if (param.equalsIgnoreCase("CODCAPOFINE")) valore = lbl_capofine_des.getText();
                else if (param.equalsIgnoreCase("DATAINIZ")) valore = "";
                else if (param.equalsIgnoreCase("DATAFINE")) valore = "";
                else if (param.equalsIgnoreCase("DTNASCINIZ")) valore = txt_vett.get("dtnasciniz").getText();
                else if (param.equalsIgnoreCase("DTNASCFINE")) valore = txt_vett.get("dtnascfine").getText();
                else if (param.equalsIgnoreCase("DTMORTEINIZ")) valore = txt_vett.get("dtmorteiniz").getText();
                else if (param.equalsIgnoreCase("DTMORTEFINE")) valore = txt_vett.get("dtmortefine").getText();
                else if (param.equalsIgnoreCase("DTINGSTAINIZ")) valore = txt_vett.get("dtingstainiz").getText();
                else if (param.equalsIgnoreCase("DTINGSTAFINE")) valore = txt_vett.get("dtingstafine").getText();
                else if (param.equalsIgnoreCase("DTUSCSTAINIZ")) valore = txt_vett.get("dtuscstainiz").getText();
                else if (param.equalsIgnoreCase("DTUSCSTAFINE")) valore = txt_vett.get("dtuscstafine").getText();
                else if (param.equalsIgnoreCase("DTMACINIZ")) valore = txt_vett.get("dtmaciniz").getText();
                else if (param.equalsIgnoreCase("DTMACFINE")) valore = txt_vett.get("dtmacfine").getText();
                else if (param.equalsIgnoreCase("ANACAP_PREMIO")) valore = cmb_vett.get("anacap_premio") != null ? cmb_vett.get("anacap_premio").getSelectedItem().toString() : Globs.DEF_STRING;
                else if (param.equalsIgnoreCase("ANACAP_ALLEVNASC")) valore = lbl_allevnasc_des.getText();
                else if (param.equalsIgnoreCase("ANACAP_ALLEVINGR")) valore = lbl_allevingr_des.getText();
                else if (param.equalsIgnoreCase("ANACAP_PROPR")) valore = lbl_propr_des.getText();
                else if (param.equalsIgnoreCase("ANACAP_FIERA")) valore = lbl_fiera_des.getText();
                else if (param.equalsIgnoreCase("ANACAP_LOCSTAZ")) valore = lbl_locstaz_des.getText();
                else if (param.equalsIgnoreCase("ANACAP_CATSPEC")) valore = lbl_catspec_des.getText();
                else if (param.equalsIgnoreCase("ANACAP_SESSO")) valore = cmb_vett.get("anacap_sesso").getSelectedItem().toString();
                else if (param.equalsIgnoreCase("ABILMAC")) valore = cmb_vett.get("abilmac").getSelectedItem().toString();
                else if (param.equalsIgnoreCase("RIGACORPOPROG")) valore = String.valueOf(export.rs_dati.getRow());
              }
              else valore = ConvColumnMac.convIntValues(param, export.rs_dati.getString(param)); // per esempio CONVERTE UN NUMERO IN TESTO
              /* a seconda del tipo di coordinata */
              if (rs_coordi.getInt("coordi_type") == 1) export.vettdf.put(param, valore);
              else export.vettdc.put(param, valore);
            }
            rs_coordi.next();
          }
        }
        catch (SQLException e) {
          Globs.gest_errore(context, e, true, false);
          return;
        }
      }
    }

    /* Avvio del task dall'EDT */    
    final MyTask taskprint = new MyTask();
    // execute is scheduled on the event thread, and stampa returns true without waiting. The
    // outcome reaches the exporter through done.
    SwingUtilities.invokeLater(new Runnable() { public void run() { taskprint.execute(); } }); 
    return true;
  }

  /**
   * Inizializzazione variabili e controlli.
   */
  @Override
  public void initialize()
  {
    // Lis_Form builds the surrounding form, toolbar and progress bar and receives the TBListener,
    // so toolbar clicks reach this class. Every panel below is added under its panel_corpo.
    baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);

    baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 10)));

    /* ordinamento di stampa */
    pnl_vett.put("printorder", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT, 5, 5), "Ordinamento Stampa"));
    lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 25, "Ordinamento per", null, null));
    // The combo items come from ORDERBY_ITEMS, whose positions getOrderByCol maps to columns, so
    // the two must stay in the same order.
    cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));

    /* Dati dei Capi */
    pnl_vett.put("daticapo", new MyPanel(baseform.panel_corpo, null, "Filtro Capi"));
    pnl_vett.get("daticapo").setLayout(new BoxLayout(pnl_vett.get("daticapo"), BoxLayout.PAGE_AXIS));

      pnl_vett.put("speciecateg", new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
        pnl_vett.put("anacap_specie", new MyPanel(pnl_vett.get("speciecateg"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
          lbl_vett.put("anacap_specie", new MyLabel(pnl_vett.get("anacap_specie"), 1, 25, "Specie Animale", null, null));
          // Created with no items; settaPredef fills it once the layout is complete.
          cmb_vett.put("anacap_specie", new MyComboBox(pnl_vett.get("anacap_specie"), 25, null, false));

        /* categoria di specie animale */
        pnl_vett.put("anacap_catspec", new MyPanel(pnl_vett.get("speciecateg"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
          lbl_vett.put("anacap_catspec", new MyLabel(pnl_vett.get("anacap_catspec"), 1, 25, "Categoria", 4, null));
          // Each lookup row pairs a text field with a list button and, for coded fields, a
          // description label that settaText fills. The button is stored under the same key as its
          // field, so settaeventi and the toolbar link find both.
          txt_vett.put("anacap_catspec", new MyTextField(pnl_vett.get("anacap_catspec"), 7, "W010", null));
          btn_vett.put("anacap_catspec", new MyButton(pnl_vett.get("anacap_catspec"), 0, 0, null, null, "Lista Categorie", 10));
          lbl_catspec_des = new MyLabel(pnl_vett.get("anacap_catspec"), 1, 25, null, null, null);

        /* sesso */
        pnl_vett.put("anacap_sesso", new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
          lbl_vett.put("anacap_sesso", new MyLabel(pnl_vett.get("anacap_sesso"), 1, 25, "Sesso dei Capi", null, null));
          cmb_vett.put("anacap_sesso", new MyComboBox(pnl_vett.get("anacap_sesso"), 15, GlobsMac.SCSEX_ITEMS, false));

        /* localita di stazionamento */
        pnl_vett.put("anacap_locstaz", new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
          lbl_vett.put("anacap_locstaz", new MyLabel(pnl_vett.get("anacap_locstaz"), 1, 25, "Localit\u00e0 di Stazionamento", 2, null));
          txt_vett.put("anacap_locstaz", new MyTextField(pnl_vett.get("anacap_locstaz"), 7, "W010", null));
          btn_vett.put("anacap_locstaz", new MyButton(pnl_vett.get("anacap_locstaz"), 0, 0, null, null, "Lista Localit\u00e0 di Stazionamento", 10));
          lbl_locstaz_des = new MyLabel(pnl_vett.get("anacap_locstaz"), 1, 25, null, null, null);

        /* codice capo iniziale - finale */
        /* capo iniziale */
        pnl_vett.put("codcapoiniz", new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
          lbl_vett.put("codcapoiniz", new MyLabel(pnl_vett.get("codcapoiniz"), 1, 25, "Dal Codice Capo", null, null));
          txt_vett.put("codcapoiniz", new MyTextField(pnl_vett.get("codcapoiniz"), 15, "W014", null));
            new MyLabel(pnl_vett.get("codcapoiniz"), 1, 2, "-", 0, null);
            // Year and internal number share the start animal's panel. Together with the code they
            // form the three-part key passed to GlobsMac.getFiltroCapi, and settaText joins them
            // into lbl_capoiniz_des.
            txt_vett.put("annoiniz", new MyTextField(pnl_vett.get("codcapoiniz"), 7, "Z004", "Anno"));
            new MyLabel(pnl_vett.get("codcapoiniz"), 1, 2, "/", 0, null);
            txt_vett.put("numintiniz", new MyTextField(pnl_vett.get("codcapoiniz"), 10, "N009", "Numero Interno"));
          btn_vett.put("codcapoiniz", new MyButton(pnl_vett.get("codcapoiniz"), 0, 0, null, null, "Lista Capi", 10));
          lbl_capoiniz_des = new MyLabel(pnl_vett.get("codcapoiniz"), 1, 60, "", null, null);

        /* capo finale */
        pnl_vett.put("codcapofine", new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
          lbl_vett.put("codcapofine", new MyLabel(pnl_vett.get("codcapofine"), 1, 25, "Al Codice Capo", null, null));
          txt_vett.put("codcapofine", new MyTextField(pnl_vett.get("codcapofine"), 15, "W014", null));
            new MyLabel(pnl_vett.get("codcapofine"), 1, 2, "-", 0, null);
            txt_vett.put("annofine", new MyTextField(pnl_vett.get("codcapofine"), 7, "Z004", "Anno"));
            new MyLabel(pnl_vett.get("codcapofine"), 1, 2, "/", 0, null);
            txt_vett.put("numintfine", new MyTextField(pnl_vett.get("codcapofine"), 10, "N009", "Numero Interno"));
          btn_vett.put("codcapofine", new MyButton(pnl_vett.get("codcapofine"), 0, 0, null, null, "Lista Capi", 10));
          lbl_capofine_des = new MyLabel(pnl_vett.get("codcapofine"), 1, 60, "", null, null);

      /* Modello 4 di carico */
      pnl_vett.put("anacap_mod4car", new MyPanel(baseform.panel_corpo, null, "Modello 4 di carico"));
      pnl_vett.get("anacap_mod4car").setLayout(new BoxLayout(pnl_vett.get("anacap_mod4car"), BoxLayout.PAGE_AXIS));
       
        pnl_vett.put("mod4cariniz", new MyPanel(pnl_vett.get("anacap_mod4car"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
          lbl_vett.put("mod4cariniz", new MyLabel(pnl_vett.get("mod4cariniz"), 1, 25, "Dal modello 4", null, null));
          txt_vett.put("mod4cariniz", new MyTextField(pnl_vett.get("mod4cariniz"), 12, "W012", null));
          btn_vett.put("mod4cariniz", new MyButton(pnl_vett.get("mod4cariniz"), 0, 0, null, null, "Lista modelli 4 di carico", 10));
        pnl_vett.put("mod4carfine", new MyPanel(pnl_vett.get("anacap_mod4car"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
          lbl_vett.put("mod4carfine", new MyLabel(pnl_vett.get("mod4carfine"), 1, 25, "Al modello 4", null, null));
          txt_vett.put("mod4carfine", new MyTextField(pnl_vett.get("mod4carfine"), 12, "W012", null));
          btn_vett.put("mod4carfine", new MyButton(pnl_vett.get("mod4carfine"), 0, 0, null, null, "Lista modelli 4 di carico", 10));

      pnl_vett.put("allevpropr", new MyPanel(baseform.panel_corpo, null, "Allevamenti/Proprietari"));
      pnl_vett.get("allevpropr").setLayout(new BoxLayout(pnl_vett.get("allevpropr"), BoxLayout.PAGE_AXIS));
        /* allevamento di nascita */
        pnl_vett.put("anacap_allevnasc", new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
          lbl_vett.put("anacap_allevnasc", new MyLabel(pnl_vett.get("anacap_allevnasc"), 1, 25, "Allevamento di Nascita", null, null));
          txt_vett.put("anacap_allevnasc", new MyTextField(pnl_vett.get("anacap_allevnasc"), 7, "W006", null));
          btn_vett.put("anacap_allevnasc", new MyButton(pnl_vett.get("anacap_allevnasc"), 0, 0, null, null, "Lista Allevamenti", 10));
          // These description labels start empty and get their "Tutti..." text from
          // settaText(null) once settacampi applies a mode.
          lbl_allevnasc_des = new MyLabel(pnl_vett.get("anacap_allevnasc"), 1, 60, "", null, Globs.LBL_BORD_1);
        /* allevamento di ingrasso */
        pnl_vett.put("anacap_allevingr", new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
          lbl_vett.put("anacap_allevingr", new MyLabel(pnl_vett.get("anacap_allevingr"), 1, 25, "Allevamento di Ingrasso", null, null));
          txt_vett.put("anacap_allevingr", new MyTextField(pnl_vett.get("anacap_allevingr"), 7, "W006", null));
          btn_vett.put("anacap_allevingr", new MyButton(pnl_vett.get("anacap_allevingr"), 0, 0, null, null, "Lista Allevamenti", 10));
          lbl_allevingr_des = new MyLabel(pnl_vett.get("anacap_allevingr"), 1, 60, "", null, Globs.LBL_BORD_1);
        /* proprietario */
        pnl_vett.put("anacap_propr", new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
          lbl_vett.put("anacap_propr", new MyLabel(pnl_vett.get("anacap_propr"), 1, 25, "Proprietario", null, null));
          txt_vett.put("anacap_propr", new MyTextField(pnl_vett.get("anacap_propr"), 7, "W006", null));
          btn_vett.put("anacap_propr", new MyButton(pnl_vett.get("anacap_propr"), 0, 0, null, null, "Lista Proprietari", 10));
          lbl_propr_des = new MyLabel(pnl_vett.get("anacap_propr"), 1, 60, "", null, Globs.LBL_BORD_1);
        /* fiera */
        pnl_vett.put("anacap_fiera", new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
          lbl_vett.put("anacap_fiera", new MyLabel(pnl_vett.get("anacap_fiera"), 1, 25, "Fiera/Mercato", null, null));
          txt_vett.put("anacap_fiera", new MyTextField(pnl_vett.get("anacap_fiera"), 7, "W006", null));
          btn_vett.put("anacap_fiera", new MyButton(pnl_vett.get("anacap_fiera"), 0, 0, null, null, "Lista Fiere", 10));
          lbl_fiera_des = new MyLabel(pnl_vett.get("anacap_fiera"), 1, 60, "", null, Globs.LBL_BORD_1);
          
        /* Lista allevamenti/proprietari */
        pnl_vett.put("allevlista", new MyPanel(baseform.panel_corpo, null, "Selezione Proprietari"));
        pnl_vett.get("allevlista").setLayout(new BoxLayout(pnl_vett.get("allevlista"), BoxLayout.PAGE_AXIS));

          int btn_height = 18;
          int btn_width = 18;
          // The check box and the four icon buttons share a right-aligned strip above the table.
          // The buttons take no focus, and their listeners give focus back to the table.
          MyPanel panel_tastilista = new MyPanel(pnl_vett.get("allevlista"), new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
          chk_vett.put("allprops", new MyCheckBox(panel_tastilista, 1, 25, "Seleziona Tutti", false));
          btn_del = new MyButton(panel_tastilista, btn_height, btn_width, "segno_meno.png", null, null, 0);
          btn_del.setFocusable(false);
          btn_add = new MyButton(panel_tastilista, btn_height, btn_width, "segno_piu.png", null, null, 0);
          btn_add.setFocusable(false);
          btn_up = new MyButton(panel_tastilista, btn_height, btn_width, "arrow_up.png", null, null, 0);
          btn_up.setFocusable(false);
          btn_dw = new MyButton(panel_tastilista, btn_height, btn_width, "arrow_dw.png", null, null, 0);
          btn_dw.setFocusable(false);
          colsModel = new DefaultTableModel();
          // Column 0 of the model, added just below, holds the proprietor code that setta_filtri
          // reads; column 1 is for display only.
          colsTable = new MyTable(pnl_vett.get("allevlista"), null, colsModel, 0, 0, 4, 0);
          colsTable.scrollpane.setPreferredSize(new Dimension(colsTable.scrollpane.getWidth(), 200));
          colsModel.addColumn("Codice");
          colsModel.addColumn("Ragione Sociale");
          
      /* date dei capi - riga */

      /* data di nascita e morte */
      pnl_vett.put("dtnascmorte", new MyPanel(baseform.panel_corpo, null, null));
      // The date ranges are laid out in pairs side by side, birth beside death and then stall
      // entry beside exit, each with a start row and an end row.
      pnl_vett.get("dtnascmorte").setLayout(new BoxLayout(pnl_vett.get("dtnascmorte"), BoxLayout.LINE_AXIS));

        pnl_vett.put("dtnasc", new MyPanel(pnl_vett.get("dtnascmorte"), null, "Data di Nascita"));
        pnl_vett.get("dtnasc").setLayout(new BoxLayout(pnl_vett.get("dtnasc"), BoxLayout.PAGE_AXIS));

          /* data di nascita inizio */
          pnl_vett.put("dtnasciniz", new MyPanel(pnl_vett.get("dtnasc"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
            lbl_vett.put("dtnasciniz", new MyLabel(pnl_vett.get("dtnasciniz"), 1, 25, "Dalla data di Nascita", null, null));
            txt_vett.put("dtnasciniz", new MyTextField(pnl_vett.get("dtnasciniz"), 10, "date", null));
            btn_vett.put("dtnasciniz", new MyButton(pnl_vett.get("dtnasciniz"), 0, 0, null, null, "Lista Date di Nascita", 10));

          /* data di nascita fine */
          pnl_vett.put("dtnascfine", new MyPanel(pnl_vett.get("dtnasc"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
            lbl_vett.put("dtnascfine", new MyLabel(pnl_vett.get("dtnascfine"), 1, 25, "Alla data di Nascita", null, null));
            txt_vett.put("dtnascfine", new MyTextField(pnl_vett.get("dtnascfine"), 10, "date", null));
            btn_vett.put("dtnascfine", new MyButton(pnl_vett.get("dtnascfine"), 0, 0, null, null, "Lista Date di Nascita", 10));

        pnl_vett.put("dtmorte", new MyPanel(pnl_vett.get("dtnascmorte"), null, "Data di Morte"));
        pnl_vett.get("dtmorte").setLayout(new BoxLayout(pnl_vett.get("dtmorte"), BoxLayout.PAGE_AXIS));

          /* data di morte inizio */
          pnl_vett.put("dtmorteiniz", new MyPanel(pnl_vett.get("dtmorte"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
            lbl_vett.put("dtmorteiniz", new MyLabel(pnl_vett.get("dtmorteiniz"), 1, 25, "Dalla data di Morte", null, null));
            txt_vett.put("dtmorteiniz", new MyTextField(pnl_vett.get("dtmorteiniz"), 10, "date", null));
            btn_vett.put("dtmorteiniz", new MyButton(pnl_vett.get("dtmorteiniz"), 0, 0, null, null, "Lista Date di Morte", 10));

          /* data di morte fine */
          pnl_vett.put("dtmortefine", new MyPanel(pnl_vett.get("dtmorte"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
            lbl_vett.put("dtmortefine", new MyLabel(pnl_vett.get("dtmortefine"), 1, 25, "Alla data di Morte", null, null));
            txt_vett.put("dtmortefine", new MyTextField(pnl_vett.get("dtmortefine"), 10, "date", null));
            btn_vett.put("dtmortefine", new MyButton(pnl_vett.get("dtmortefine"), 0, 0, null, null, "Lista Date di Morte", 10));

      /* data di ingresso in stalla e uscita da stalla */
      pnl_vett.put("dtingusc", new MyPanel(baseform.panel_corpo, null, null));
      pnl_vett.get("dtingusc").setLayout(new BoxLayout(pnl_vett.get("dtingusc"), BoxLayout.LINE_AXIS));

        pnl_vett.put("dtingsta", new MyPanel(pnl_vett.get("dtingusc"), null, "Data Ingresso in Stalla"));
        pnl_vett.get("dtingsta").setLayout(new BoxLayout(pnl_vett.get("dtingsta"), BoxLayout.PAGE_AXIS));

          /* data di ingresso in stalla inizio */
          pnl_vett.put("dtingstainiz", new MyPanel(pnl_vett.get("dtingsta"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
            lbl_vett.put("dtingstainiz", new MyLabel(pnl_vett.get("dtingstainiz"), 1, 25, "Dalla data di Ingresso in Stalla", null, null));
            txt_vett.put("dtingstainiz", new MyTextField(pnl_vett.get("dtingstainiz"), 10, "date", null));
            btn_vett.put("dtingstainiz", new MyButton(pnl_vett.get("dtingstainiz"), 0, 0, null, null, "Lista Date di Macellazione", 10));

          /* data di ingresso in stalla fine */
          pnl_vett.put("dtingstafine", new MyPanel(pnl_vett.get("dtingsta"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
            lbl_vett.put("dtingstafine", new MyLabel(pnl_vett.get("dtingstafine"), 1, 25, "Alla data di Ingresso in Stalla", null, null));
            txt_vett.put("dtingstafine", new MyTextField(pnl_vett.get("dtingstafine"), 10, "date", null));
            btn_vett.put("dtingstafine", new MyButton(pnl_vett.get("dtingstafine"), 0, 0, null, null, "Lista Date di Macellazione", 10));

        pnl_vett.put("dtuscsta", new MyPanel(pnl_vett.get("dtingusc"), null, "Data Uscita da Stalla"));
        pnl_vett.get("dtuscsta").setLayout(new BoxLayout(pnl_vett.get("dtuscsta"), BoxLayout.PAGE_AXIS));

          /* data di uscita da stalla inizio */
          pnl_vett.put("dtuscstainiz", new MyPanel(pnl_vett.get("dtuscsta"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
            lbl_vett.put("dtuscstainiz", new MyLabel(pnl_vett.get("dtuscstainiz"), 1, 25, "Dalla data di Uscita da Stalla", null, null));
            txt_vett.put("dtuscstainiz", new MyTextField(pnl_vett.get("dtuscstainiz"), 10, "date", null));
            btn_vett.put("dtuscstainiz", new MyButton(pnl_vett.get("dtuscstainiz"), 0, 0, null, null, "Lista Date di Macellazione", 10));

          /* data di uscita da stalla fine */
          pnl_vett.put("dtuscstafine", new MyPanel(pnl_vett.get("dtuscsta"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
            lbl_vett.put("dtuscstafine", new MyLabel(pnl_vett.get("dtuscstafine"), 1, 25, "Alla data di Uscita da Stalla", null, null));
            txt_vett.put("dtuscstafine", new MyTextField(pnl_vett.get("dtuscstafine"), 10, "date", null));
            btn_vett.put("dtuscstafine", new MyButton(pnl_vett.get("dtuscstafine"), 0, 0, null, null, "Lista Date di Macellazione", 10));

      /* Dati di Macellazione */
      pnl_vett.put("datimacell", new MyPanel(baseform.panel_corpo, null, "Dati di Macellazione"));
      pnl_vett.get("datimacell").setLayout(new BoxLayout(pnl_vett.get("datimacell"), BoxLayout.PAGE_AXIS));

      pnl_vett.put("abilmac", new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("abilmac", new MyLabel(pnl_vett.get("abilmac"), 1, 25, "Capi Macellati", null, null));
        // setta_filtri reads the three positions of this combo. Index 0 applies the slaughter
        // filters without limiting to slaughtered animals, 1 keeps only animals not slaughtered,
        // and 2 keeps only slaughtered ones.
        cmb_vett.put("abilmac", new MyComboBox(pnl_vett.get("abilmac"), 15, GlobsMac.SCELTA_ITEMS, false));

      /* mattatoio macellazione */
      pnl_vett.put("anacap_matmac", new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("anacap_matmac", new MyLabel(pnl_vett.get("anacap_matmac"), 1, 25, "Mattatoio di Macellazione", null, null));
        txt_vett.put("anacap_matmac", new MyTextField(pnl_vett.get("anacap_matmac"), 7, "W006", null));
        btn_vett.put("anacap_matmac", new MyButton(pnl_vett.get("anacap_matmac"), 0, 0, null, null, "Lista Mattatoi", 10));
        lbl_matmac_des = new MyLabel(pnl_vett.get("anacap_matmac"), 1, 50, null, null, null);

      /* macellatore */
      pnl_vett.put("anacap_macell", new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("anacap_macell", new MyLabel(pnl_vett.get("anacap_macell"), 1, 25, "Macellatore", null, null));
        txt_vett.put("anacap_macell", new MyTextField(pnl_vett.get("anacap_macell"), 7, "W006", null));
        btn_vett.put("anacap_macell", new MyButton(pnl_vett.get("anacap_macell"), 0, 0, null, null, "Lista Macellatori", 10));
        lbl_macell_des = new MyLabel(pnl_vett.get("anacap_macell"), 1, 50, null, null, null);

      /* data di macellazione e numero macellazione riga */
      pnl_vett.put("macdtnum", new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));

        /* data di macellazione riga */
        pnl_vett.put("dtmac", new MyPanel(pnl_vett.get("macdtnum"), null, null));
        pnl_vett.get("dtmac").setLayout(new BoxLayout(pnl_vett.get("dtmac"), BoxLayout.PAGE_AXIS));

        /* data di macellazione prima riga */
        pnl_vett.put("dtmaciniz", new MyPanel(pnl_vett.get("dtmac"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
          lbl_vett.put("dtmaciniz", new MyLabel(pnl_vett.get("dtmaciniz"), 1, 25, "Dalla data di Macellazione", null, null));
          txt_vett.put("dtmaciniz", new MyTextField(pnl_vett.get("dtmaciniz"), 10, "date", null));
          btn_vett.put("dtmaciniz", new MyButton(pnl_vett.get("dtmaciniz"), 0, 0, null, null, "Lista Date di Macellazione", 10));

        /* data di macellazione seconda riga */
        pnl_vett.put("dtmacfine", new MyPanel(pnl_vett.get("dtmac"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
          lbl_vett.put("dtmacfine", new MyLabel(pnl_vett.get("dtmacfine"), 1, 25, "Alla data di Macellazione", null, null));
          txt_vett.put("dtmacfine", new MyTextField(pnl_vett.get("dtmacfine"), 10, "date", null));
          btn_vett.put("dtmacfine", new MyButton(pnl_vett.get("dtmacfine"), 0, 0, null, null, "Lista Date di Macellazione", 10));

        /* numero di macellazione riga */
        pnl_vett.put("macnum", new MyPanel(pnl_vett.get("macdtnum"), null, null));
        pnl_vett.get("macnum").setLayout(new BoxLayout(pnl_vett.get("macnum"), BoxLayout.PAGE_AXIS));

        /* dal numero di macellazione */
        pnl_vett.put("macnuminiz", new MyPanel(pnl_vett.get("macnum"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
          lbl_vett.put("macnuminiz", new MyLabel(pnl_vett.get("macnuminiz"), 1, 20, "Dal numero macellazione", 4, null));
          // The slaughter-number fields have no list button. checkDati compares them as integers,
          // and setta_filtri adds them unquoted.
          txt_vett.put("macnuminiz", new MyTextField(pnl_vett.get("macnuminiz"), 10, "N006", null));

        /* al numero di macellazione */
        pnl_vett.put("macnumfine", new MyPanel(pnl_vett.get("macnum"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
          lbl_vett.put("macnumfine", new MyLabel(pnl_vett.get("macnumfine"), 1, 20, "Al numero macellazione", 4, null));
          txt_vett.put("macnumfine", new MyTextField(pnl_vett.get("macnumfine"), 10, "N006", null));

      /* lotto di macellazione riga */
      pnl_vett.put("lotmaciniz", new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("lotmaciniz", new MyLabel(pnl_vett.get("lotmaciniz"), 1, 25, "Dal Lotto di Macellazione", null, null));
        // The batch fields hold text, so setta_filtri compares their bounds as quoted strings.
        txt_vett.put("lotmaciniz", new MyTextField(pnl_vett.get("lotmaciniz"), 21, "W020", null));
        btn_vett.put("lotmaciniz", new MyButton(pnl_vett.get("lotmaciniz"), 0, 0, null, null, "Lista Lotti di Macellazione", 10));

      pnl_vett.put("lotmacfine", new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("lotmacfine", new MyLabel(pnl_vett.get("lotmacfine"), 1, 25, "Al Lotto di Macellazione", null, null));
        txt_vett.put("lotmacfine", new MyTextField(pnl_vett.get("lotmacfine"), 21, "W020", null));
        btn_vett.put("lotmacfine", new MyButton(pnl_vett.get("lotmacfine"), 0, 0, null, null, "Lista Lotti di Macellazione", 10));
  }

  @Override
  public void finalize()
  {
    // Closing is refused while the toolbar's exit button is disabled.
    if (baseform.getToolBar().btntb_exit.isEnabled() == false) return;

    System.out.println("Uscita "+gl.applic);

    /* chiudo la finestra e disconnetto */
    if (context.getTopLevelAncestor() instanceof JDialog) {
      ((JDialog)context.getTopLevelAncestor()).dispose();
    }
    else Main.tabprog.remove(context);
    // The window goes first: a dialog host is disposed, otherwise the form's tab is removed from
    // Main.tabprog. Then the toolbar is released and the connection closed.
    baseform.getToolBar().finalize();
    Globs.DB.disconnetti(conn, false);
    // context and baseform are cleared last, so after this call settacampi stops at its null
    // check.
    context = null;
    baseform = null;
  }
}
