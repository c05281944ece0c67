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

public class mac1900 extends Application {
  private static final long serialVersionUID = 1L;
  private String progname = "mac1900";
  // connessioni
  public Connection conn = null;
  // variabili
  private String WHERE = null;
  // variabili TAB
  private MyLabel lbl_allevnasc_des = null;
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

    @Override
    public void focusLost(FocusEvent arg0) {
      // Leaving any field with this listener refreshes the description labels for that field
      // through settaText.
      settaText(arg0.getComponent());
    }
  }

  private MyFocusListener focusListener = new MyFocusListener();

  /**
   * CONSTRUTTORE
   */
  public mac1900(Gest_Lancio gl, String args) {
    // connessioni
    conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
    // Without a connection the constructor returns before building the form, so gl, gc and the
    // components stay unset.
    if (conn == null) {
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
   * Static: the defaults read last are shared by every instance of this program.
   */
  private static String MACDEF_MATMAC = "";
  private static String VAL_DTRIFER = "";

  @Override
  public void settaPredef() {
    // aggiungo i Valori dei predefiniti
    ResultSet macdef = Macdef.findpredef(conn);
    // If no default record exists the species and reference date are left as they are, but the
    // mod. 4 dates below are still set.
    if (macdef != null) {
      try {
        MACDEF_SPECIE = macdef.getString("macdef_defspecie");
        MACDEF_MATMAC = macdef.getString("macdef_defmatmac");
        VAL_DTRIFER=Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, false);

        // setto i predefiniti se posso farlo
        if (cmb_vett.get("anacap_specie").isVisible()) cmb_vett.get("anacap_specie").setSelectedItem(MACDEF_SPECIE);
        if (txt_vett.get("dtrifer").isVisible()) txt_vett.get("dtrifer").setMyText(VAL_DTRIFER);
        // close resource
        macdef.close();
      }
      catch (SQLException e) {
        Globs.gest_errore(context, e, true, false);
      }
    }
    // setto le date correnti
    if (txt_vett.get("dtmod4cariniz").isVisible()) txt_vett.get("dtmod4cariniz").setMyText(Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, false));
    if (txt_vett.get("dtmod4carfine").isVisible()) txt_vett.get("dtmod4carfine").setMyText(Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, false));

    // carico i dati predefiniti, se ci sono
    gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
  }

  /**
   * Colonna di ordinamento scelta nella combo
   */
  public String getOrderByCol() {
    // Each index must match the position of ORDERBY_ITEMS; index 0 and any unknown index give an
    // empty string, meaning no ORDER BY column.
    String col = "";
    if (cmb_vett.get("printorder").getSelectedIndex() == 0) col = "";
    else if (cmb_vett.get("printorder").getSelectedIndex() == 1) col = "anacap_specie";
    else if (cmb_vett.get("printorder").getSelectedIndex() == 2) col = "anacap_codcapo";
    else if (cmb_vett.get("printorder").getSelectedIndex() == 3) col = "anacap_numint";
    else if (cmb_vett.get("printorder").getSelectedIndex() == 4) col = "anacap_macell";
    else if (cmb_vett.get("printorder").getSelectedIndex() == 5) col = "anacap_propr";
    else if (cmb_vett.get("printorder").getSelectedIndex() == 6) col = "anacap_dtmac";
    else if (cmb_vett.get("printorder").getSelectedIndex() == 7) col = "anacap_locstaz";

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
    try {
      ResultSet clifor = null;
      ResultSet tabmat = null;
      ResultSet maclocstaz = null;
      ResultSet maccatspe = null;

      // Allevamento di nascita
      if (comp == null || (comp.equals(txt_vett.get("anacap_allevnasc")) && txt_vett.get("anacap_allevnasc").isTextChanged())) {
        lbl_allevnasc_des.setText(Lang.traduci("Tutti gli allevamenti"));
        // Globs.DEF_INT marks an empty code field: the label keeps the "all" text and no lookup is
        // made. STR_NODATA is shown until a record is found, so an unknown code stays visible as
        // "no data".
        if (!txt_vett.get("anacap_allevnasc").getInt().equals(Globs.DEF_INT)) {
          lbl_allevnasc_des.setText(Globs.STR_NODATA);	
          // Each Clifor lookup reassigns clifor without closing the previous result set, so only
          // the last one opened in this call is closed at the end.
          clifor = Clifor.findrecord(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_allevnasc").getInt());
          if (clifor != null) {
            // When the record has a clifor_macazi value the label reads "macazi - ragsoc",
            // otherwise just the ragsoc.
            if (!Globs.checkNullEmpty(clifor.getString("clifor_macazi"))) 
              lbl_allevnasc_des.setText(clifor.getString("clifor_macazi") + " - "+ clifor.getString("clifor_ragsoc"));
            else
              lbl_allevnasc_des.setText(clifor.getString("clifor_ragsoc"));
          }
        }
      }
      // Allevamento d'ingrasso
      if (comp == null || (comp.equals(txt_vett.get("anacap_allevingr")) && txt_vett.get("anacap_allevingr").isTextChanged())) {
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
        lbl_catspec_des.setText(Lang.traduci("Tutte le categorie"));
        if (!txt_vett.get("anacap_catspec").getText().isEmpty()) {
          // The category is looked up together with the species currently selected in the combo,
          // so the same code can resolve differently per species, and the "all species" entry is
          // passed through as it stands.
          maccatspe = Maccatspe.findrecord(conn, cmb_vett.get("anacap_specie").getSelectedItem().toString(), txt_vett.get("anacap_catspec").getText());
          if (maccatspe != null) 
            lbl_catspec_des.setText(maccatspe.getString("maccatspe_descript"));
          else
            txt_vett.get("anacap_catspec").setText("");
        }
      }
      
      // Localita di Stazionamento
      if (comp == null || (comp.equals(txt_vett.get("anacap_locstaz")) && txt_vett.get("anacap_locstaz").isTextChanged())) {
        lbl_locstaz_des.setText(Lang.traduci("Tutte le località"));
        if (!txt_vett.get("anacap_locstaz").getText().isEmpty()) {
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
        if (!txt_vett.get("anacap_matmac").getText().isEmpty()) {
          tabmat = Tabmat.findrecord(conn, txt_vett.get("anacap_matmac").getText());
          if (tabmat != null) 
            lbl_matmac_des.setText(tabmat.getString("tabmat_ragsoc"));
          else {
            // An unknown code is cleared and the label reset to "all", so an invalid value never
            // stays in the filter.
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
      if (tabmat != null) tabmat.close();
      if (maclocstaz != null) maclocstaz.close();
      if (maccatspe != null) maccatspe.close();
    
    }
    catch (SQLException ex) {
      Globs.gest_errore(context, ex, true, false);
    }
  }
}
