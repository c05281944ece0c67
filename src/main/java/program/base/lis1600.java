package program.base;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import javax.swing.JOptionPane;

import program.db.Database;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Listin;
import program.db.aziendali.Pconti;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabzone;
import program.db.generali.Paesi;
import program.db.generali.Tabvett;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.Lis_Toolbar;
import program.globs.RicAvanz;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.magazzino.GlobsMag;

public class lis1600 extends Application  {

  /**
   * Leaving any field refreshes its description label through settaText; gaining focus does
   * nothing.
   */
  class MyFocusListener implements FocusListener {
    @Override
    public void focusGained(FocusEvent arg0) {
    }
    @Override
    public void focusLost(FocusEvent arg0) {
      settaText(arg0.getComponent());
    }
  }

  private static final long serialVersionUID = 1L;

  private String progname = "lis1600";

  public Connection conn = null;

  private MyFocusListener focusListener = new MyFocusListener();

  /**
   * WHERE and OLD_WHERE hold the current and previous filter text.
   */
  private String WHERE = "";
  private String OLD_WHERE = "";

  private String CLIFOR_DESC = "clienti";

  private Integer CLIFOR_TYPE = Clifor.TYPE_CLI;

  private MyLabel lbl_clifor_code_iniz_des = null;
  private MyLabel lbl_clifor_code_fine_des = null;

  private MyLabel lbl_ragprv_iniz_des = null;
  private MyLabel lbl_ragprv_fine_des = null;
  private MyLabel lbl_ragreg_iniz_des = null;
  private MyLabel lbl_ragreg_fine_des = null;
  private MyLabel lbl_ragnaz_iniz_des = null;
  private MyLabel lbl_ragnaz_fine_des = null;
  private MyLabel lbl_mastroconto_des = null;
  private MyLabel lbl_categ_1_iniz_des = null;
  private MyLabel lbl_categ_1_fine_des = null;
  private MyLabel lbl_categ_2_iniz_des = null;
  private MyLabel lbl_categ_2_fine_des = null;
  private MyLabel lbl_gruppo_1_iniz_des = null;
  private MyLabel lbl_gruppo_1_fine_des = null;
  private MyLabel lbl_gruppo_2_iniz_des = null;
  private MyLabel lbl_gruppo_2_fine_des = null;
  private MyLabel lbl_zona_1_iniz_des = null;
  private MyLabel lbl_zona_1_fine_des = null;
  private MyLabel lbl_zona_2_iniz_des = null;
  private MyLabel lbl_zona_2_fine_des = null;
  private MyLabel lbl_agente_iniz_des = null;
  private MyLabel lbl_agente_fine_des = null;
  private MyLabel lbl_pagam_iniz_des = null;
  private MyLabel lbl_pagam_fine_des = null;
  private MyLabel lbl_docpaginiz_des = null;
  private MyLabel lbl_docpagfine_des = null;
  private MyLabel lbl_listin_iniz_des = null;
  private MyLabel lbl_listin_fine_des = null;
  private MyLabel lbl_vettore_1_iniz_des = null;
  private MyLabel lbl_vettore_1_fine_des = null;
  private MyLabel lbl_vettore_2_iniz_des = null;
  private MyLabel lbl_vettore_2_fine_des = null;


  private MyTableInput table = null;
  private MyTableModel table_model = null;
  private MyTableInputColumns table_model_col = null;

  private MyButton btn_tablesel_lis = null;
  
  private MyTextField txt_tablesel_find = null;
  private MyButton btn_tablesel_find = null;


  private MyLabel lbl_countlista = null;

  private RicAvanz ricavanz = null;

  private String[] TIPOSTAMPA_ITEMS = {"Stampa informativa privacy"};
  private String[] ORDERBY_ITEMS = {"Nessun Ordinamento", "Codice", "Ragione sociale", "Localit\u00e0"};
  private String[] MOVIMENTATI_ITEMS = {
      "Tutti",
      "Mai Movimentati",
      "Movimentati almeno una volta",
      "Movimentati in un dato periodo",
      "Non Movimentati in un dato periodo"};
  private String[] TYPEPERS_ITEMS = {"Tutti", "Solo persone fisiche", "Solo persone giuridiche"};

  public Lis_Form baseform = null;
  public Lis_Toolbar toolbar = null;
  private Gest_Color cf = null;
  public Gest_Lancio gl=null;

  private Print_Export export = null;

  public void setAllDocs(boolean state) {
    chk_vett.get("allselect").setSelected(state);
    // The table is disabled while "select all" is on, so a click cannot shrink the selection
    // behind the checkbox's back.
    table.setEnabled(!chk_vett.get("allselect").isSelected());
    // With an empty table there is no interval to select or clear, and setRowSelectionInterval(0,
    // -1) would be invalid.
    if (table.getRowCount() <= 0) {
      return;
    }

    if (chk_vett.get("allselect").isSelected()) {
      table.setRowSelectionInterval(0, (table.getRowCount() - 1));
    } else {
      table.clearSelection();
    }
  }

  public lis1600(Gest_Lancio gl, String args) {
    // Without a connection the constructor stops before initialize(), so no components or
    // listeners exist for this instance.
    conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
    if (conn == null) {
      Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
      return;
    }

    this.gl=gl;
    
    // Colours are applied after initialize() has built the components and before the events are
    // wired.
    gc = new Gest_Color(gl.applic);
    initialize();    
    gc.setComponents(this);
    settaeventi();
    // This opens in no-print mode and fills in values; settacampi then also resolves every
    // description label through settaText(null).
    settacampi(Globs.MODE_NOPRINT, true);
    // riempo i Vettori combo Dei tipi Documento
    GlobsMag.setComboTabdoc(cmb_vett.get("docpagtype"), 2, 1);
    settaPredef();
  }

  /**
   * Se le date sono disabilitate tolgo le scritte
   */
  private void setMovimentazione() {
    // Indexes 3 and 4 of MOVIMENTATI_ITEMS are the two period-based choices. Any other choice
    // empties and hides the date fields, so stale dates never reach the filter.
    if (cmb_vett.get("movimentati").getSelectedIndex()==3 || cmb_vett.get("movimentati").getSelectedIndex()==4) {
      
      pnl_vett.get("docdate").setVisible(true);
      txt_vett.get("docdateiniz").setEnabled(true);
      txt_vett.get("docdatefine").setEnabled(true);
    } else {
      txt_vett.get("docdateiniz").setText(Globs.DEF_STRING);
      txt_vett.get("docdatefine").setText(Globs.DEF_STRING);
      pnl_vett.get("docdate").setVisible(false);
      
      txt_vett.get("docdateiniz").setEnabled(false);
      txt_vett.get("docdatefine").setEnabled(false);
    }
  }

  @Override
  public void settaPredef() {

    // Key data is reset before the layout is loaded, so defaults do not carry over values from a
    // previous run.
    gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
    
    String datainiz = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
    String datafine = "01/01/" + Globs.AZIENDA.getString("azienda_annogest");
    datafine = "31/12/" + Globs.AZIENDA.getString("azienda_annogest");

    ResultSet coordi = null;
    try {
      // A layout named in the launch parameters takes priority. Without one, the default layout of
      // the application is used.
      if (gl.parapps!=null && !gl.parapps.getString("parapps_layout").isEmpty()) {
        coordi = Coordi.findtestata(conn, gl.parapps.getString("parapps_layout"), gl.applic);
      } else {
        coordi = Coordi.findpredef(conn, gl.applic);
      }
      // If no layout row is found, the toolbar keeps its previous code and description, and the
      // label shows those.
      if (coordi != null) {
        baseform.getToolBar().coordi_code = coordi.getString("coordi_code");
        baseform.getToolBar().coordi_progr = coordi.getString("coordi_progr");
        baseform.getToolBar().coordi_desc = coordi.getString("coordi_descript");
      }
      baseform.getToolBar().lbltb_layout.setText("<html>" + baseform.getToolBar().coordi_code + " - "
          + baseform.getToolBar().coordi_desc + "</html>");

    } catch (SQLException err) {
      Globs.gest_errore(context, err, true, false);
    } finally {
      // The result set is closed even when reading it fails. A failure to close is only printed
      // and is not shown to the user.
      try {
        if (coordi != null) {
          coordi.close();
        }
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }

    // This runs after the defaults are loaded, so the date fields are hidden or shown to match the
    // default "movimentati" choice.
    setMovimentazione();
    
    // The advanced-search filter may not have been created yet, hence the null check.
    if (ricavanz!=null) {
      ricavanz.clearWhere();
    }
  }

  /**
   * This maps the ordering combo to a column name. Index 0, "Nessun Ordinamento", gives an empty
   * string, meaning no ORDER BY column, and so does any index past 3.
   */
  public String getOrderByCol() {
    String col = "";
    if (cmb_vett.get("printorder").getSelectedIndex() == 0) {
      col = "";
    } else if (cmb_vett.get("printorder").getSelectedIndex() == 1) {
      col = "clifor_code";
    } else if (cmb_vett.get("printorder").getSelectedIndex() == 2) {
      col = "clifor_ragsoc";
    } else if (cmb_vett.get("printorder").getSelectedIndex() == 3) {
      col = "clifor_ragcom";
    }
    return col;
  }

  /**
   * Every text field, button and combo follows baseform.stato_dati; gl.setKeysData then applies
   * its own state rules on top.
   */
  @Override
  public void settaStato() {
    for(Map.Entry<String, MyTextField> entry:txt_vett.entrySet()) {
      entry.getValue().setEnabled(baseform.stato_dati);
    }
    for(Map.Entry<String, MyButton> entry:btn_vett.entrySet()) {
      entry.getValue().setEnabled(baseform.stato_dati);
    }
    for(Map.Entry<String, MyComboBox> entry:cmb_vett.entrySet()) {
      entry.getValue().setEnabled(baseform.stato_dati);
    }
    
    gl.setKeysData(Gest_Lancio.OPT_STATE,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
    
    // When the type combo is locked, the first editable key is the starting customer/supplier
    // code, so focus moves there.
    if (!cmb_vett.get("clifor_type").isEnabled()) {
      txt_vett.get("clifor_code_iniz").requestFocusInWindow();
    }

  }

  @Override
  public void settaText(Component comp) {

    // A null component means "refresh every description", which is how settacampi fills all labels
    // at once. With a real component, only the matching field is looked up, and only if its text
    // changed, so leaving an untouched field costs no query.
    if (comp == null || (comp.equals(txt_vett.get("clifor_code_iniz")) && txt_vett.get("clifor_code_iniz").isTextChanged())) {
      Clifor.findrecord_obj(conn,CLIFOR_TYPE, txt_vett.get("clifor_code_iniz"), lbl_clifor_code_iniz_des,
          Globs.STR_CAMPOINIZ);
    }
    if (comp == null || (comp.equals(txt_vett.get("clifor_code_fine")) && txt_vett.get("clifor_code_fine").isTextChanged())) {
      Clifor.findrecord_obj(conn,CLIFOR_TYPE, txt_vett.get("clifor_code_fine"), lbl_clifor_code_fine_des,
          Globs.STR_CAMPOFINE);
    }
    if (comp == null || (comp.equals(txt_vett.get("ragprv_iniz")) && txt_vett.get("ragprv_iniz").isTextChanged())) {
      Paesi.findrecord_obj(conn, 2, null, txt_vett.get("ragprv_iniz"), null, null, lbl_ragprv_iniz_des, null);
    }
    if (comp == null || (comp.equals(txt_vett.get("ragprv_fine")) && txt_vett.get("ragprv_fine").isTextChanged())) {
      Paesi.findrecord_obj(conn, 2, null, txt_vett.get("ragprv_fine"), null, null, lbl_ragprv_fine_des, null);
    }
    if (comp == null || (comp.equals(txt_vett.get("ragreg_iniz")) && txt_vett.get("ragreg_iniz").isTextChanged())) {
      Paesi.findrecord_obj(conn, 1, null, txt_vett.get("ragreg_iniz"), null, null, lbl_ragreg_iniz_des, null);
    }
    if (comp == null || (comp.equals(txt_vett.get("ragreg_fine")) && txt_vett.get("ragreg_fine").isTextChanged())) {
      Paesi.findrecord_obj(conn, 1, null, txt_vett.get("ragreg_fine"), null, null, lbl_ragreg_fine_des, null);
    }
    if (comp == null || (comp.equals(txt_vett.get("ragnaz_iniz")) && txt_vett.get("ragnaz_iniz").isTextChanged())) {
      Paesi.findrecord_obj(conn, 0, null, txt_vett.get("ragnaz_iniz"), null, null, lbl_ragnaz_iniz_des, null);
    }
    if (comp == null || (comp.equals(txt_vett.get("ragnaz_fine")) && txt_vett.get("ragnaz_fine").isTextChanged())) {
      Paesi.findrecord_obj(conn, 0, null, txt_vett.get("ragnaz_fine"), null, null, lbl_ragnaz_fine_des, null);
    }

    // Mastro and conto are resolved together into one description, so a change in either field
    // triggers the same lookup.
    if (comp == null
        || (comp.equals(txt_vett.get("clifor_mastro")) && txt_vett.get("clifor_mastro").isTextChanged())
        || (comp.equals(txt_vett.get("clifor_conto")) && txt_vett.get("clifor_conto").isTextChanged())) {
      // The chart-of-accounts lookup type follows the customer/supplier type: 2 when CLIFOR_TYPE
      // is the supplier type, otherwise 1.
      Integer typeco = 1;
      if(CLIFOR_TYPE.equals(Clifor.TYPE_FOR)) {
        typeco=2;
      }
      Pconti.findrecord_obj(conn,typeco, txt_vett.get("clifor_mastro"), txt_vett.get("clifor_conto"), null,
          lbl_mastroconto_des, Globs.DEF_STRING);
    }

    if (comp == null
        || (comp.equals(txt_vett.get("categ_1_iniz")) && txt_vett.get("categ_1_iniz").isTextChanged())) {
      Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_iniz"), lbl_categ_1_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null
        || (comp.equals(txt_vett.get("categ_1_fine")) && txt_vett.get("categ_1_fine").isTextChanged())) {
      Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_fine"), lbl_categ_1_fine_des, Globs.STR_CAMPOFINE);
    }
    if (comp == null
        || (comp.equals(txt_vett.get("categ_2_iniz")) && txt_vett.get("categ_2_iniz").isTextChanged())) {
      Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_iniz"), lbl_categ_2_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null
        || (comp.equals(txt_vett.get("categ_2_fine")) && txt_vett.get("categ_2_fine").isTextChanged())) {
      Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_fine"), lbl_categ_2_fine_des, Globs.STR_CAMPOFINE);
    }
    if (comp == null
        || (comp.equals(txt_vett.get("gruppo_1_iniz")) && txt_vett.get("gruppo_1_iniz").isTextChanged())) {
      Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_iniz"), lbl_gruppo_1_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null
        || (comp.equals(txt_vett.get("gruppo_1_fine")) && txt_vett.get("gruppo_1_fine").isTextChanged())) {
      Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_fine"), lbl_gruppo_1_fine_des, Globs.STR_CAMPOFINE);
    }
    if (comp == null
        || (comp.equals(txt_vett.get("gruppo_2_iniz")) && txt_vett.get("gruppo_2_iniz").isTextChanged())) {
      Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_iniz"), lbl_gruppo_2_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null
        || (comp.equals(txt_vett.get("gruppo_2_fine")) && txt_vett.get("gruppo_2_fine").isTextChanged())) {
      Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_fine"), lbl_gruppo_2_fine_des, Globs.STR_CAMPOFINE);
    }
    if (comp == null
        || (comp.equals(txt_vett.get("zona_1_iniz")) && txt_vett.get("zona_1_iniz").isTextChanged())) {
      Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_iniz"), lbl_zona_1_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null
        || (comp.equals(txt_vett.get("zona_1_fine")) && txt_vett.get("zona_1_fine").isTextChanged())) {
      Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_fine"), lbl_zona_1_fine_des, Globs.STR_CAMPOFINE);
    }
    if (comp == null
        || (comp.equals(txt_vett.get("zona_2_iniz")) && txt_vett.get("zona_2_iniz").isTextChanged())) {
      Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_iniz"), lbl_zona_2_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null
        || (comp.equals(txt_vett.get("zona_2_fine")) && txt_vett.get("zona_2_fine").isTextChanged())) {
      Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_fine"), lbl_zona_2_fine_des, Globs.STR_CAMPOFINE);
    }
    if (comp == null
        || (comp.equals(txt_vett.get("agente_iniz")) && txt_vett.get("agente_iniz").isTextChanged())) {
      Tabage.findrecord_obj(conn, txt_vett.get("agente_iniz"), lbl_agente_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null
        || (comp.equals(txt_vett.get("agente_fine")) && txt_vett.get("agente_fine").isTextChanged())) {
      Tabage.findrecord_obj(conn, txt_vett.get("agente_fine"), lbl_agente_fine_des, Globs.STR_CAMPOFINE);
    }
    if (comp == null
        || (comp.equals(txt_vett.get("pagam_iniz")) && txt_vett.get("pagam_iniz").isTextChanged())) {
      Tabpag.findrecord_obj(conn, txt_vett.get("pagam_iniz"), lbl_pagam_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null
        || (comp.equals(txt_vett.get("pagam_fine")) && txt_vett.get("pagam_fine").isTextChanged())) {
      Tabpag.findrecord_obj(conn, txt_vett.get("pagam_fine"), lbl_pagam_fine_des, Globs.STR_CAMPOFINE);
    }
    if (comp == null
        || (comp.equals(txt_vett.get("docpaginiz")) && txt_vett.get("docpaginiz").isTextChanged())) {
      Tabdoc.findrecord_obj(conn, txt_vett.get("docpaginiz"), lbl_docpaginiz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null
        || (comp.equals(txt_vett.get("docpagfine")) && txt_vett.get("docpagfine").isTextChanged())) {
      Tabdoc.findrecord_obj(conn, txt_vett.get("docpagfine"), lbl_docpagfine_des, Globs.STR_CAMPOFINE);
    }
    if (comp == null
        || (comp.equals(txt_vett.get("vettore_1_iniz")) && txt_vett.get("vettore_1_iniz").isTextChanged())) {
      Tabvett.findrecord_obj(txt_vett.get("vettore_1_iniz"), lbl_vettore_1_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null
        || (comp.equals(txt_vett.get("vettore_1_fine")) && txt_vett.get("vettore_1_fine").isTextChanged())) {
      Tabvett.findrecord_obj(txt_vett.get("vettore_1_fine"), lbl_vettore_1_fine_des, Globs.STR_CAMPOFINE);
    }
    if (comp == null
        || (comp.equals(txt_vett.get("vettore_2_iniz")) && txt_vett.get("vettore_2_iniz").isTextChanged())) {
      Tabvett.findrecord_obj(txt_vett.get("vettore_2_iniz"), lbl_vettore_2_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null
        || (comp.equals(txt_vett.get("vettore_2_fine")) && txt_vett.get("vettore_2_fine").isTextChanged())) {
      Tabvett.findrecord_obj(txt_vett.get("vettore_2_fine"), lbl_vettore_2_fine_des, Globs.STR_CAMPOFINE);
    }    
    if (comp == null || (comp.equals(txt_vett.get("listin_iniz")) && txt_vett.get("listin_iniz").isTextChanged())) {
      Listin.findrecord_obj(conn, txt_vett.get("listin_iniz"), lbl_listin_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null || (comp.equals(txt_vett.get("listin_fine")) && txt_vett.get("listin_fine").isTextChanged())) {
      Listin.findrecord_obj(conn, txt_vett.get("listin_fine"), lbl_listin_fine_des, Globs.STR_CAMPOFINE);
    }
  }

  /**
   * Nothing happens before the form exists. If the open mode is refused, only the enable state is
   * refreshed and the description labels are left untouched.
   */
  @Override
  public void settacampi(int openmode, boolean settaval) {
    if (baseform == null) {
      return;
    }
    boolean ret = baseform.setOpenMode(openmode, settaval);
    if (!ret) {
      settaStato();
      return;
    }

    settaStato();
    settaText(null);
  }

  /**
   * There are no key fields to validate on this screen, so the check always passes.
   */
  @Override
  public Boolean checkChiavi() {
    Boolean ret = true;

    return ret;
  }

  @Override
  public Boolean checkDati() {
    Boolean ret = true;

    // A zero code counts as "no limit" on that side, so the order check runs only when both ends
    // are filled in. For example, 0..150 passes, while 200..150 is refused and focus returns to
    // the start field.
    if (!txt_vett.get("clifor_code_iniz").getInt().equals(0)
        && !txt_vett.get("clifor_code_fine").getInt().equals(0)
        && txt_vett.get("clifor_code_iniz").getInt().compareTo(txt_vett.get("clifor_code_fine").getInt()) > 0) {
      Globs.mexbox(context, "Attenzione",
          "Il codice " + CLIFOR_DESC + " iniziale non pu\u00f2 essere maggiore di quello finale!", JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("clifor_code_iniz"));
      return false;
    }
    
    // Dates only matter for choices 3 and 4 of "movimentati", the "in a given period" options. One
    // date alone is enough, but leaving both empty is rejected, because the period would have no
    // bound.
    if ((cmb_vett.get("movimentati").getSelectedIndex()==3 || cmb_vett.get("movimentati").getSelectedIndex()==4) && txt_vett.get("docdateiniz").getText().isEmpty() && txt_vett.get("docdatefine").getText().isEmpty() ) {
      Globs.mexbox(context, "Attenzione","Inserire almeno una data per il periodo di movimentazione!", JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("docdateiniz"));
      return false;
    }

    return ret;
  }

  

}
