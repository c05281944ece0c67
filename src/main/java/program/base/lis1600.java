/*
 * Builds a Swing screen that selects clients or suppliers from the clifor table through ranges,
 * combo choices, multi-select popups and custom conditions, then prints, exports, emails or
 * messages a privacy notice for each record that passes the checks and updates that record
 * afterwards. The filter widgets feed setta_filtri, which rewrites the shared WHERE field; the
 * selection-tab table model and the print task in stampa both read that field, so setta_filtri
 * runs before either of them queries. The constructor fixes the startup order: connect, build the
 * widgets into the inherited txt_vett/btn_vett/cmb_vett maps, wire listeners on them, then set the
 * initial state and defaults. The table load and the print run each use a SwingWorker, with the
 * query itself on an extra thread so the progress dialog's cancel button can cancel the running
 * statement.
 */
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
import java.util.ArrayList;
import program.globs.Popup_Filter;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import javax.swing.JButton;
import program.db.generali.Parapps;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashSet;
import java.util.Set;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import program.globs.ConvColumn;
import program.globs.componenti.MyCheckBox;
import java.io.IOException;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.DatabaseActions;
import program.db.generali.Lang;
import program.utility.sendemail.Popup_Mail;
import program.utility.sendemail.SendEmail;
import program.utility.whatsapp.WhatsAppDialog;
import program.utility.whatsapp.WhatsAppSend;
import java.util.regex.Pattern;
import javax.swing.table.AbstractTableModel;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.vari.Main;

@SuppressWarnings("serial")
public class lis1600 extends Application  {

  /**
   * Focus listener handed to baseform.setDatiFocus in settaeventi; gaining focus does nothing, and
   * losing it passes the component to settaText so the matching description label can be
   * refreshed.
   */
  class MyFocusListener implements FocusListener {
    @Override
    public void focusGained(FocusEvent arg0) {
    }
    @Override
    public void focusLost(FocusEvent arg0) {
      // settaText acts on this component only when MyTextField reports its text as changed, so
      // leaving an untouched field triggers no database lookup.
      settaText(arg0.getComponent());
    }
  }

  private static final long serialVersionUID = 1L;
//******************************************************************************
  private String progname = "lis1600";

  /**
   * Company-database connection opened by the constructor and shared by every lookup, list dialog
   * and print query in this class; finalize disconnects it. When opening fails it stays null and
   * the constructor returns before building anything.
   */
  public Connection conn = null;

  private MyFocusListener focusListener = new MyFocusListener(); // Al click fuori dal componente

  /**
   * Shared filter clause, cleared and rebuilt on each setta_filtri call and read by
   * MyTableModel.addRows and by the print task, which may replace it with a clause built from the
   * selected table rows.
   */
  private String WHERE = "";
  /**
   * WHERE text of the last unforced table reload; MyTableModel.init compares the fresh WHERE with
   * it to skip a reload when the filters did not change.
   */
  private String OLD_WHERE = "";

  /**
   * Plural noun used in the range-check warning and in the advanced-filter panel titles; it is
   * only read in this class, so those texts stay the same after the subject type changes.
   */
  private String CLIFOR_DESC = "clienti";
	
	//DICHIARAZIONE VARIABILI DINAMICHE (ABBINATE AI RISPETTIVI [FILTRI]
  private Integer CLIFOR_TYPE = Clifor.TYPE_CLI;	// (DA CHIAVI) DEFAULT CLIENTE
	//SOLO SE UTILIZZO [FILTRI]
  private MyLabel lbl_clifor_code_iniz_des = null;
  private MyLabel lbl_clifor_code_fine_des = null;

  private MyLabel lbl_ragprv_iniz_des = null;
  private MyLabel lbl_ragprv_fine_des = null;
  private MyLabel lbl_ragreg_iniz_des = null;
  private MyLabel lbl_ragreg_fine_des = null;
  private MyLabel lbl_ragnaz_iniz_des = null;
  private MyLabel lbl_ragnaz_fine_des = null;
  /**
   * Single label for the mastro/conto pair, filled by Pconti.findrecord_obj whenever either of the
   * two fields changes.
   */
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
	
	//SOLO SE UTILIZZO [TABLE]
  private MyTableInput table = null;
  private MyTableModel table_model = null;
  /**
   * Column model created inside MyTableModel's constructor, which assigns this outer field;
   * getColIndexView uses it to turn a model column into a view position.
   */
  private MyTableInputColumns table_model_col = null;

  /**
   * Opens the maintenance screen of the single selected row; a double click on an enabled table
   * row triggers it as well.
   */
  private MyButton btn_tablesel_lis = null;
  
  /**
   * Search text for the selection table; Enter in it runs btn_tablesel_find because settaeventi
   * removes Enter from its focus traversal keys.
   */
  private MyTextField txt_tablesel_find = null;
  private MyButton btn_tablesel_find = null;


  /**
   * Shows how many rows the last reload put into the table; written in the done step of
   * MyTableModel.addRows.
   */
  private MyLabel lbl_countlista = null;

  /**
   * Custom-filter panel on the fourth tab; setta_filtri appends its getWhere text to WHERE and
   * settaPredef clears it on reset.
   */
  private RicAvanz ricavanz = null;

  private String[] TIPOSTAMPA_ITEMS = {"Stampa informativa privacy"};
  /**
   * Index positions map to ORDER BY columns in getOrderByCol: 0 none, 1 clifor_code, 2
   * clifor_ragsoc, 3 clifor_ragcom.
   */
  private String[] ORDERBY_ITEMS = {"Nessun Ordinamento", "Codice", "Ragione sociale", "Localit\u00e0"};
  /**
   * Index order drives setMovimentazione and check_movimentati: 0 keeps every record, 1 and 2 test
   * for any movement, 3 and 4 test movement inside the date range that is shown only for those two
   * choices.
   */
  private String[] MOVIMENTATI_ITEMS = {
      "Tutti",
      "Mai Movimentati",
      "Movimentati almeno una volta",
      "Movimentati in un dato periodo",
      "Non Movimentati in un dato periodo"};
  /**
   * In setta_filtri index 1 adds clifor_ragfisica = 1, index 2 adds clifor_ragfisica = 0, index 0
   * adds nothing.
   */
  private String[] TYPEPERS_ITEMS = {"Tutti", "Solo persone fisiche", "Solo persone giuridiche"};

  /**
   * Form built in initialize; settacampi returns early while it is still null, which happens when
   * the constructor stopped on a failed connection.
   */
  public Lis_Form baseform = null; // Interfaccia grafica lis_form
  public Lis_Toolbar toolbar = null;
  private Gest_Color cf = null;
  public Gest_Lancio gl=null;

  /**
   * Print/export engine created anew on each stampa call and used by its background task,
   * setta_dati and invia_email; it holds the layout, the result set rs_dati, the output writers
   * and the produced file.
   */
  private Print_Export export = null;

  /**
   * Syncs the allselect box with state and disables the table while everything is selected, so
   * clicks cannot alter a selection that stampa ignores in that mode. With an empty table only the
   * box and the enabled flag change; otherwise all rows are selected, e.g. rows 0 to 41 for 42
   * rows, or the selection is cleared.
   */
  public void setAllDocs(boolean state) {
    chk_vett.get("allselect").setSelected(state);
    table.setEnabled(!chk_vett.get("allselect").isSelected());
    if (table.getRowCount() <= 0) {
      return;
    }

    if (chk_vett.get("allselect").isSelected()) {
      table.setRowSelectionInterval(0, (table.getRowCount() - 1));
    } else {
      table.clearSelection();
    }
  }

  /**
   * Builds the screen in a fixed order: connect, create the colour helper, build widgets, apply
   * colours, attach listeners, set the initial state and labels, fill the payment-document type
   * combo, then load defaults. settaeventi reads widgets from the maps that initialize fills, so
   * it must run after initialize.
   */
  public lis1600(Gest_Lancio gl, String args) {
    conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
    // Without a connection the error box is shown and the constructor returns, leaving baseform
    // and every widget unbuilt.
    if (conn == null) {
      Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
      return;
    }

    this.gl=gl;
    
    // gc is created before initialize because the selection table built there receives it, and
    // setComponents then applies it to the finished widgets.
    gc = new Gest_Color(gl.applic);
    initialize();    
    gc.setComponents(this);
    settaeventi();
    settacampi(Globs.MODE_NOPRINT, true);
    // riempo i Vettori combo Dei tipi Documento
    GlobsMag.setComboTabdoc(cmb_vett.get("docpagtype"), 2, 1);
    settaPredef();
  }

  /**
   * Se le date sono disabilitate tolgo le scritte
   */
  private void setMovimentazione() {
    // Indexes 3 and 4 are the two period-based choices in MOVIMENTATI_ITEMS, the only ones for
    // which check_movimentati applies dates and checkDati requires one; any other choice blanks
    // both dates, hides their panel and disables the fields, so stale dates cannot stay in the
    // form.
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

  /**
   * Restores defaults: resets the widgets, reloads the print layout shown on the toolbar,
   * reapplies the movement-date visibility and clears the custom conditions. The constructor calls
   * it last.
   */
  @Override
  public void settaPredef() {

    // Hands every widget map to gl.setKeysData with OPT_NULL; settaStato makes the same call with
    // OPT_STATE.
    gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
    
    String datainiz = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
    String datafine = "01/01/" + Globs.AZIENDA.getString("azienda_annogest");
    datafine = "31/12/" + Globs.AZIENDA.getString("azienda_annogest");

    ResultSet coordi = null;
    try {
      // A layout saved for this program in parapps_layout, written by the layout button in
      // TBListener, is looked up first; without one the default layout for gl.applic is used.
      if (gl.parapps!=null && !gl.parapps.getString("parapps_layout").isEmpty()) {
        coordi = Coordi.findtestata(conn, gl.parapps.getString("parapps_layout"), gl.applic);
      } else {
        coordi = Coordi.findpredef(conn, gl.applic);
      }
      // When no layout row comes back the toolbar keeps its previous coordi values, and the label
      // below is still rebuilt from them.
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
      // The layout result set is closed in finally so it is released even when reading one of its
      // columns fails.
      try {
        if (coordi != null) {
          coordi.close();
        }
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }

    // Reapplies the visibility rule for the current movimentati choice so the date panel matches
    // the combo after a reset.
    setMovimentazione();
    
    // ricavanz is created at the end of initialize; the check covers a call before it exists.
    if (ricavanz!=null) {
      ricavanz.clearWhere();
    }
  }

  /**
   * Maps the printorder index to an ORDER BY column name; an empty result means no chosen order,
   * and the print task then falls back to clifor_ragsoc when the filter mentions that column.
   * Example: index 3 gives clifor_ragcom.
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
   * Enables or disables all text fields, buttons and combos together from baseform.stato_dati,
   * then calls gl.setKeysData in OPT_STATE mode; that call runs second, so any change it makes to
   * a widget wins over the blanket setting.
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
    
    // If the subject-type combo ended up disabled, focus goes straight to the first code field.
    if (!cmb_vett.get("clifor_type").isEnabled()) {
      txt_vett.get("clifor_code_iniz").requestFocusInWindow();
    }

  }

  /**
   * Refreshes description labels by looking up the code typed in each field. With comp null every
   * lookup runs, as settacampi and the subject-type listener require; otherwise only the branch
   * for the field that lost focus runs, and only if its text changed. Start fields pass
   * Globs.STR_CAMPOINIZ and end fields Globs.STR_CAMPOFINE to the lookup helpers.
   */
  @Override
  public void settaText(Component comp) {

    if (comp == null || (comp.equals(txt_vett.get("clifor_code_iniz")) && txt_vett.get("clifor_code_iniz").isTextChanged())) {
      // The lookup takes CLIFOR_TYPE, so the same code shows a client or a supplier name depending
      // on the current combo choice.
      Clifor.findrecord_obj(conn,CLIFOR_TYPE, txt_vett.get("clifor_code_iniz"), lbl_clifor_code_iniz_des,
          Globs.STR_CAMPOINIZ);
    }
    if (comp == null || (comp.equals(txt_vett.get("clifor_code_fine")) && txt_vett.get("clifor_code_fine").isTextChanged())) {
      Clifor.findrecord_obj(conn,CLIFOR_TYPE, txt_vett.get("clifor_code_fine"), lbl_clifor_code_fine_des,
          Globs.STR_CAMPOFINE);
    }
    if (comp == null || (comp.equals(txt_vett.get("ragprv_iniz")) && txt_vett.get("ragprv_iniz").isTextChanged())) {
      // Paesi level 2 is the level the province list buttons use ("Lista province"); the region
      // lookups below pass 1 and the nation lookups 0, matching the list buttons in settaeventi.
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

    // Mastro and conto form one key: a change in either field refreshes the single shared label.
    if (comp == null
        || (comp.equals(txt_vett.get("clifor_mastro")) && txt_vett.get("clifor_mastro").isTextChanged())
        || (comp.equals(txt_vett.get("clifor_conto")) && txt_vett.get("clifor_conto").isTextChanged())) {
      // Chart-of-accounts type follows the subject: 2 for suppliers, 1 otherwise, the same values
      // the conto list button filters on.
      Integer typeco = 1;
      if(CLIFOR_TYPE.equals(Clifor.TYPE_FOR)) {
        typeco=2;
      }
      Pconti.findrecord_obj(conn,typeco, txt_vett.get("clifor_mastro"), txt_vett.get("clifor_conto"), null,
          lbl_mastroconto_des, Globs.DEF_STRING);
    }

    if (comp == null
        || (comp.equals(txt_vett.get("categ_1_iniz")) && txt_vett.get("categ_1_iniz").isTextChanged())) {
      // Categories, groups, zones, agents, payments, payment documents and price lists are looked
      // up with each table class's findrecord_obj on the shared connection, one call per start or
      // end field.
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
      // Carrier lookups take no connection argument; the carrier multi-select popups are likewise
      // set up on Globs.DB.CONN_DBGEN in initialize rather than on conn.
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
   * Applies an open mode to the form. A null baseform means the constructor stopped early, so
   * nothing happens. When setOpenMode returns false only the enabled state is refreshed; otherwise
   * the description labels are also reloaded from the database through settaText(null).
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
   * This screen has no key fields to validate, so the key check always passes.
   */
  @Override
  public Boolean checkChiavi() {
    return true;

  }

  /**
   * Validates before printing. A nonzero start code above a nonzero end code is rejected, e.g. 120
   * to 50, while a code of 0 counts as an open bound and passes. A period-based movimentati choice
   * needs at least one of the two dates. On failure focus moves to the offending field and the
   * false result stops stampa.
   */
  @Override
  public Boolean checkDati() {
    Boolean ret = true;

    if (!txt_vett.get("clifor_code_iniz").getInt().equals(0)
        && !txt_vett.get("clifor_code_fine").getInt().equals(0)
        && txt_vett.get("clifor_code_iniz").getInt().compareTo(txt_vett.get("clifor_code_fine").getInt()) > 0) {
      Globs.mexbox(context, "Attenzione",
          "Il codice " + CLIFOR_DESC + " iniziale non pu\u00f2 essere maggiore di quello finale!", JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("clifor_code_iniz"));
      return false;
    }
    
    if ((cmb_vett.get("movimentati").getSelectedIndex()==3 || cmb_vett.get("movimentati").getSelectedIndex()==4) && txt_vett.get("docdateiniz").getText().isEmpty() && txt_vett.get("docdatefine").getText().isEmpty() ) {
      Globs.mexbox(context, "Attenzione","Inserire almeno una data per il periodo di movimentazione!", JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("docdateiniz"));
      return false;
    }

    return ret;
  }


	public String setta_filtri(ArrayList<String> sel_filters) {
		String tmp_where = "";
		String ret_filters = "";
		String popfilter = null;

		// WHERE is reset on every call, so conditions from an earlier call never carry over.
		WHERE = "";

		// Loop counter for the fixkeys values near the end.
		int x;

		// The subject type is written as the combo index, which relies on the index equalling the
		// clifor_codetype value stored in the table.
		if (cmb_vett.get("clifor_type").isVisible()) {
			tmp_where = " @AND clifor_codetype = " + cmb_vett.get("clifor_type").getSelectedIndex();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("clifor_type"))
				ret_filters += tmp_where;
		}

		// getInt returning 0 is treated as an empty field, so no lower bound is added.
		if (txt_vett.get("clifor_code_iniz").isVisible()
				&& !txt_vett.get("clifor_code_iniz").getInt().equals(0)) {
			tmp_where = " @AND clifor_code >= " + txt_vett.get("clifor_code_iniz").getInt();
			// Code bounds enter WHERE only when both name bounds are empty, so a name range takes
			// over from the code range; they still reach ret_filters when requested, keeping the
			// list dialogs consistent with what the code fields show.
			if (txt_vett.get("clifor_ragsoc_iniz").getText().isEmpty()
					&& (txt_vett.get("clifor_ragsoc_fine").getText().isEmpty()))
				WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("clifor_code_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("clifor_code_fine").isVisible()
				&& !txt_vett.get("clifor_code_fine").getInt().equals(0)) {
			tmp_where = " @AND clifor_code <= " + txt_vett.get("clifor_code_fine").getInt();
			if (txt_vett.get("clifor_ragsoc_iniz").getText().isEmpty()
					&& (txt_vett.get("clifor_ragsoc_fine").getText().isEmpty()))
				WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("clifor_code_fine"))
				ret_filters += tmp_where;
		}
		// getFilterWhere supplies the condition chosen in the clifor_lis multi-select popup,
		// comparing popup clifor_code values with clifor_code as integers; a null or empty result
		// means nothing was picked. Popup conditions are added to WHERE only and never to
		// ret_filters.
		popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code", "clifor_code",
				Popup_Filter.TYPECOL_INT);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where += popfilter;
			WHERE += tmp_where;
		}

		if (txt_vett.get("clifor_ragsoc_iniz").isVisible()
				&& !txt_vett.get("clifor_ragsoc_iniz").getText().isEmpty()) {
			// Single quotes are doubled so a text bound stays inside its SQL literal, e.g. L'ARTE
			// is written as 'L''ARTE'.
			tmp_where = " @AND clifor_ragsoc >= '" + txt_vett.get("clifor_ragsoc_iniz").getText().replace("'", "''")
					+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("clifor_ragsoc_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("clifor_ragsoc_fine").isVisible()
				&& !txt_vett.get("clifor_ragsoc_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_ragsoc <= '" + txt_vett.get("clifor_ragsoc_fine").getText().replace("'", "''")
					+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("clifor_ragsoc_fine"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("ragcom_iniz").isVisible()
				&& !txt_vett.get("ragcom_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_ragcom >= '" + txt_vett.get("ragcom_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("ragcom_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("ragcom_fine").isVisible()
				&& !txt_vett.get("ragcom_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_ragcom <= '" + txt_vett.get("ragcom_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("ragcom_fine"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("ragprv_iniz").isVisible()
				&& !txt_vett.get("ragprv_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_ragprv >= '" + txt_vett.get("ragprv_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("ragprv_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("ragprv_fine").isVisible()
				&& !txt_vett.get("ragprv_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_ragprv <= '" + txt_vett.get("ragprv_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("ragprv_fine"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("ragreg_iniz").isVisible()
				&& !txt_vett.get("ragreg_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_ragreg >= '" + txt_vett.get("ragreg_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("ragreg_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("ragreg_fine").isVisible()
				&& !txt_vett.get("ragreg_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_ragreg <= '" + txt_vett.get("ragreg_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("ragreg_fine"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("ragnaz_iniz").isVisible()
				&& !txt_vett.get("ragnaz_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_ragnaz >= '" + txt_vett.get("ragnaz_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("ragnaz_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("ragnaz_fine").isVisible()
				&& !txt_vett.get("ragnaz_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_ragnaz <= '" + txt_vett.get("ragnaz_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("ragnaz_fine"))
				ret_filters += tmp_where;
		}

		// Mastro and conto filter only as a pair; either field at 0 skips the condition.
		if (txt_vett.get("clifor_mastro").isVisible()
				&& txt_vett.get("clifor_conto").isVisible()
				&& !txt_vett.get("clifor_mastro").getInt().equals(0)
				&& !txt_vett.get("clifor_conto").getInt().equals(0)) {
			tmp_where = " @AND clifor_mastro = " + txt_vett.get("clifor_mastro").getInt()
					+ " @AND " + "clifor_conto" + " = "
					+ txt_vett.get("clifor_conto").getInt();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("ragnaz_iniz"))
				ret_filters += tmp_where;
		}

		// soggprivato index 1 adds clifor_ragprivat = 0, index 2 adds clifor_ragprivat = 1, index
		// 0 adds nothing.
		if (cmb_vett.get("soggprivato").isVisible()
				&& cmb_vett.get("soggprivato").getSelectedIndex() > 0) {
			if (cmb_vett.get("soggprivato").getSelectedIndex() == 1)
				tmp_where = " @AND clifor_ragprivat = 0";
			else if (cmb_vett.get("soggprivato").getSelectedIndex() == 2)
				tmp_where = " @AND clifor_ragprivat = 1";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("soggprivato"))
				ret_filters += tmp_where;
		}

		if (cmb_vett.get("typepers").isVisible()
				&& cmb_vett.get("typepers").getSelectedIndex() != 0) {
			if (cmb_vett.get("typepers").getSelectedIndex() == 1)
				tmp_where = " @AND clifor_ragfisica = 1";
			else if (cmb_vett.get("typepers").getSelectedIndex() == 2)
				tmp_where = " @AND clifor_ragfisica = 0";

			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("typepers"))
				ret_filters += tmp_where;
		}

		// status indexes 1, 2 and 3 map to Clifor.STATUS_ATTIVO, STATUS_POTENZ and STATUS_NONATT;
		// index 0 adds nothing.
		if (cmb_vett.get("status").isVisible()
				&& cmb_vett.get("status").getSelectedIndex() > 0) {
			if (cmb_vett.get("status").getSelectedIndex() == 1)
				tmp_where = " @AND clifor_status = " + Clifor.STATUS_ATTIVO;
			else if (cmb_vett.get("status").getSelectedIndex() == 2)
				tmp_where = " @AND clifor_status = " + Clifor.STATUS_POTENZ;
			else if (cmb_vett.get("status").getSelectedIndex() == 3)
				tmp_where = " @AND clifor_status = " + Clifor.STATUS_NONATT;

			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("status"))
				ret_filters += tmp_where;
		}

		// The send mode narrows the records: email mode (index 1) keeps those with any of the six
		// email columns filled, messaging mode (index 2) keeps those with telefono_3 or telefono_4
		// filled, the same columns invia_email reads to find a recipient. Neither condition is
		// offered to ret_filters.
		if (cmb_vett.get("typeprintmail").getSelectedIndex() == 1)
			WHERE += " AND (clifor_email_gen <> '' OR clifor_email_pec <> '' OR "
					+ "clifor_email_prv <> '' OR clifor_email_ord <> '' OR "
					+ "clifor_email_fat <> '' OR clifor_email_sol <> '')";
		else if (cmb_vett.get("typeprintmail").getSelectedIndex() == 2)
			WHERE += " AND (clifor_telefono_3 <> '' OR clifor_telefono_4 <> '')";

		// Unless reprinting is allowed, only records with clifor_gdprinfo = 1 are kept; the print
		// task rewrites that column for every record it writes, which decides what the next run
		// picks up.
		if (!chk_vett.get("ristampaemail").isSelected())
			WHERE += " AND clifor_gdprinfo = 1";

		// Category, group, zone, agent, payment, carrier and price-list filters below all follow
		// one pattern: an optional lower string bound, an optional upper string bound, then the
		// multi-select popup for the same clifor column.
		if (txt_vett.get("categ_1_iniz").isVisible()
				&& !txt_vett.get("categ_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_1 >= '" + txt_vett.get("categ_1_iniz").getText().replace("'", "''")
					+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("categ_1_iniz"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("categ_1_fine").isVisible()
				&& !txt_vett.get("categ_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_1 <= '" + txt_vett.get("categ_1_fine").getText().replace("'", "''")
					+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("categ_1_fine"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("categ_1_lis").getFilterWhere("catclifor_code",
				"clifor_categ_1", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where += popfilter;
			WHERE += tmp_where;
		}

		if (txt_vett.get("categ_2_iniz").isVisible()
				&& !txt_vett.get("categ_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_2 >= '" + txt_vett.get("categ_2_iniz").getText().replace("'", "''")
					+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("categ_2_iniz"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("categ_2_fine").isVisible()
				&& !txt_vett.get("categ_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_2 <= '" + txt_vett.get("categ_2_fine").getText().replace("'", "''")
					+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("categ_2_fine"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("categ_2_lis").getFilterWhere("catclifor_code",
				"clifor_categ_2", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where += popfilter;
			WHERE += tmp_where;
		}

		if (txt_vett.get("gruppo_1_iniz").isVisible()
				&& !txt_vett.get("gruppo_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_1 >= '" + txt_vett.get("gruppo_1_iniz").getText().replace("'", "''")
					+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("gruppo_1_iniz"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("gruppo_1_fine").isVisible()
				&& !txt_vett.get("gruppo_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_1 <= '" + txt_vett.get("gruppo_1_fine").getText().replace("'", "''")
					+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("gruppo_1_fine"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("gruppo_1_lis").getFilterWhere("grpclifor_code",
				"clifor_gruppo_1", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where += popfilter;
			WHERE += tmp_where;
		}

		if (txt_vett.get("gruppo_2_iniz").isVisible()
				&& !txt_vett.get("gruppo_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_2 >= '" + txt_vett.get("gruppo_2_iniz").getText().replace("'", "''")
					+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("gruppo_2_iniz"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("gruppo_2_fine").isVisible()
				&& !txt_vett.get("gruppo_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_2 <= '" + txt_vett.get("gruppo_2_fine").getText().replace("'", "''")
					+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("gruppo_2_fine"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("gruppo_2_lis").getFilterWhere("grpclifor_code",
				"clifor_gruppo_2", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where += popfilter;
			WHERE += tmp_where;
		}

		if (txt_vett.get("zona_1_iniz").isVisible()
				&& !txt_vett.get("zona_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_zona >= '" + txt_vett.get("zona_1_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zona_1_iniz"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("zona_1_fine").isVisible()
				&& !txt_vett.get("zona_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_zona <= '" + txt_vett.get("zona_1_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zona_1_fine"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("zona_1_lis").getFilterWhere("tabzone_code", "clifor_zona",
				Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where += popfilter;
			WHERE += tmp_where;
		}

		if (txt_vett.get("zona_2_iniz").isVisible()
				&& !txt_vett.get("zona_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_zonasub >= '" + txt_vett.get("zona_2_iniz").getText().replace("'", "''")
					+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zona_2_iniz"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("zona_2_fine").isVisible()
				&& !txt_vett.get("zona_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_zonasub <= '" + txt_vett.get("zona_2_fine").getText().replace("'", "''")
					+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zona_2_fine"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("zona_2_lis").getFilterWhere("tabzone_code", "clifor_zonasub",
				Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where += popfilter;
			WHERE += tmp_where;
		}

		if (txt_vett.get("agente_iniz").isVisible()
				&& !txt_vett.get("agente_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_codage >= '" + txt_vett.get("agente_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("agente_iniz"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("agente_fine").isVisible()
				&& !txt_vett.get("agente_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_codage <= '" + txt_vett.get("agente_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("agente_fine"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("agente_iniz_lis").getFilterWhere("tabage_code", "clifor_codage",
				Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where += popfilter;
			WHERE += tmp_where;
		}

		if (txt_vett.get("pagam_iniz").isVisible()
				&& !txt_vett.get("pagam_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_codpag >= '" + txt_vett.get("pagam_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("pagam_iniz"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("pagam_fine").isVisible()
				&& !txt_vett.get("pagam_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_codpag <= '" + txt_vett.get("pagam_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("pagam_fine"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("pagam_iniz_lis").getFilterWhere("tabpag_code", "clifor_codpag",
				Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where += popfilter;
			WHERE += tmp_where;
		}

		if (txt_vett.get("vettore_1_iniz").isVisible()
				&& !txt_vett.get("vettore_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_codvet_1 >= '" + txt_vett.get("vettore_1_iniz").getText().replace("'", "''")
					+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("vettore_1_iniz"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("vettore_1_fine").isVisible()
				&& !txt_vett.get("vettore_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_codvet_1 <= '" + txt_vett.get("vettore_1_fine").getText().replace("'", "''")
					+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("vettore_1_fine"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("vettore_1_lis").getFilterWhere("tabvett_code",
				"clifor_codvet_1", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where += popfilter;
			WHERE += tmp_where;
		}

		if (txt_vett.get("vettore_2_iniz").isVisible()
				&& !txt_vett.get("vettore_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_codvet_2 >= '" + txt_vett.get("vettore_2_iniz").getText().replace("'", "''")
					+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("vettore_2_iniz"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("vettore_2_fine").isVisible()
				&& !txt_vett.get("vettore_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_codvet_2 <= '" + txt_vett.get("vettore_2_fine").getText().replace("'", "''")
					+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("vettore_2_fine"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("vettore_2_lis").getFilterWhere("tabvett_code",
				"clifor_codvet_2", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where += popfilter;
			WHERE += tmp_where;
		}

		if (txt_vett.get("listin_iniz").isVisible()
				&& !txt_vett.get("listin_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_codlis >= '" + txt_vett.get("listin_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("listin_iniz"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("listin_fine").isVisible()
				&& !txt_vett.get("listin_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_codlis <= '" + txt_vett.get("listin_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("listin_fine"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("listin_iniz_lis").getFilterWhere("listin_code", "clifor_codlis",
				Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where += popfilter;
			WHERE += tmp_where;
		}

		// Conditions from the custom-filter tab are appended after all widget filters, in the form
		// RicAvanz returns them.
		if (ricavanz != null && !ricavanz.getWhere().isEmpty())
			WHERE += ricavanz.getWhere();

		// Fixed keys handed over at launch are appended as ' @AND key oper 'value'' for every
		// value of each entry, so a caller can restrict the whole screen; e.g. key clifor_codetype
		// with oper = and value 1 adds clifor_codetype = '1'.
		if (gl.fixkeys != null) {
			for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {

				// Each fixkeys value has to be an ArrayList of String arrays indexed by
				// Gest_Lancio.PAR_OPER and PAR_VALUE; any other value type fails this cast at run
				// time.
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
				for (x = 0; x < tmp_vett.size(); x++)
					WHERE += " @AND " + entry.getKey() + " "
							+ tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '"
							+ tmp_vett.get(x)[Gest_Lancio.PAR_VALUE].replace("'", "''") + "'";
			}
		}

		// the first placeholder opens the clause, the others join conditions
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");

		// The returned subset keeps its @AND placeholders, the same form as the other ListParams
		// WHERE strings built in this class.
		return ret_filters;
	}
	
	/**
	 * Toolbar action handler given to Lis_Form. The external-program button opens the maintenance
	 * program for whichever filter field has focus, the layout button lets the user pick and store
	 * a print layout, and every other button is forwarded to the toolbar's esegui with this
	 * screen, the connection and progname.
	 */
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Field-to-program mapping: code and name fields open ges0200 or ges0300 by
			// CLIFOR_TYPE, mastro and conto ges1400, categories ges2410, groups ges2450, zones
			// ges3500, agents ges0100, payments ges3100, payment documents ges2260, carriers
			// ges2550, price lists ges5500. Focus on any other field opens nothing.
			if(e.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("clifor_code_iniz")
					||getCompFocus() == txt_vett.get("clifor_code_fine")
					||getCompFocus() == txt_vett.get("clifor_ragsoc_iniz")
					||getCompFocus() == txt_vett.get("clifor_ragsoc_fine")
					) {
					if (CLIFOR_TYPE == Clifor.TYPE_CLI) {
						MyClassLoader.execPrg(context, "ges0200", "",Gest_Lancio.VISMODE_DLG);
					}
					else
					if (CLIFOR_TYPE == Clifor.TYPE_FOR) {
						MyClassLoader.execPrg(context, "ges0300", "",Gest_Lancio.VISMODE_DLG);
					}				
				}
				else
				if (getCompFocus() == txt_vett.get("clifor_mastro")) {
					MyClassLoader.execPrg(context, "ges1400", "",Gest_Lancio.VISMODE_DLG);    
				}
				else
				if (getCompFocus() == txt_vett.get("clifor_conto")) {
					MyClassLoader.execPrg(context, "ges1400", "",Gest_Lancio.VISMODE_DLG);    
				}
				else
				if (getCompFocus() == txt_vett.get("categ_1_iniz")) {
					MyClassLoader.execPrg(context, "ges2410", "",Gest_Lancio.VISMODE_DLG);
				}
				else
				if (getCompFocus() == txt_vett.get("categ_1_fine")) {
					MyClassLoader.execPrg(context, "ges2410", "",Gest_Lancio.VISMODE_DLG);
				}
				else
				if (getCompFocus() == txt_vett.get("categ_2_iniz")) {
					MyClassLoader.execPrg(context, "ges2410", "",Gest_Lancio.VISMODE_DLG);
				}
				else
				if (getCompFocus() == txt_vett.get("categ_2_fine")) {
					MyClassLoader.execPrg(context, "ges2410", "",Gest_Lancio.VISMODE_DLG);
				}
				else
				if (getCompFocus() == txt_vett.get("gruppo_1_iniz")) {
					MyClassLoader.execPrg(context, "ges2450", "",Gest_Lancio.VISMODE_DLG);
				}
				else
				if (getCompFocus() == txt_vett.get("gruppo_1_fine")) {
					MyClassLoader.execPrg(context, "ges2450", "",Gest_Lancio.VISMODE_DLG);
				}
				else
				if (getCompFocus() == txt_vett.get("gruppo_2_iniz")) {
					MyClassLoader.execPrg(context, "ges2450", "",Gest_Lancio.VISMODE_DLG);
				}
				else
				if (getCompFocus() == txt_vett.get("gruppo_2_fine")) {
					MyClassLoader.execPrg(context, "ges2450", "",Gest_Lancio.VISMODE_DLG);
				}
				else
				if (getCompFocus() == txt_vett.get("zona_1_iniz")) {
					MyClassLoader.execPrg(context, "ges3500", "",Gest_Lancio.VISMODE_DLG);    
				}
				else
				if (getCompFocus() == txt_vett.get("zona_1_fine")) {
					MyClassLoader.execPrg(context, "ges3500", "",Gest_Lancio.VISMODE_DLG);    
				}
				else
				if (getCompFocus() == txt_vett.get("zona_2_iniz")) {
					MyClassLoader.execPrg(context, "ges3500", "",Gest_Lancio.VISMODE_DLG);    
				}
				else
				if (getCompFocus() == txt_vett.get("zona_2_fine")) {
					MyClassLoader.execPrg(context, "ges3500", "",Gest_Lancio.VISMODE_DLG);    
				}
				else
				if (getCompFocus() == txt_vett.get("agente_iniz")) {
					MyClassLoader.execPrg(context, "ges0100", "",Gest_Lancio.VISMODE_DLG);
				}
				else
				if (getCompFocus() == txt_vett.get("agente_fine")) {
					MyClassLoader.execPrg(context, "ges0100", "",Gest_Lancio.VISMODE_DLG);
				}
				else
				if (getCompFocus() == txt_vett.get("pagam_iniz")) {
					MyClassLoader.execPrg(context, "ges3100", "",Gest_Lancio.VISMODE_DLG);
				}
				else
				if (getCompFocus() == txt_vett.get("pagam_fine")) {
					MyClassLoader.execPrg(context, "ges3100", "",Gest_Lancio.VISMODE_DLG);
				}
				else
				if (getCompFocus() == txt_vett.get("docpaginiz")) {
					MyClassLoader.execPrg(context, "ges2260", "",Gest_Lancio.VISMODE_DLG);
				}
				else
				if (getCompFocus() == txt_vett.get("docpagfine")) {
					MyClassLoader.execPrg(context, "ges2260", "",Gest_Lancio.VISMODE_DLG);
				}
				else
				if (getCompFocus() == txt_vett.get("vettore_1_iniz")) {
					MyClassLoader.execPrg(context, "ges2550", "",Gest_Lancio.VISMODE_DLG);
				}
				else
				if (getCompFocus() == txt_vett.get("vettore_1_fine")) {
					MyClassLoader.execPrg(context, "ges2550", "",Gest_Lancio.VISMODE_DLG);
				}
				else
				if (getCompFocus() == txt_vett.get("vettore_2_iniz")) {
					MyClassLoader.execPrg(context, "ges2550", "",Gest_Lancio.VISMODE_DLG);
				}
				else
				if (getCompFocus() == txt_vett.get("vettore_2_fine")) {
					MyClassLoader.execPrg(context, "ges2550", "",Gest_Lancio.VISMODE_DLG);
				}
				else
				if (getCompFocus() == txt_vett.get("listin_iniz")) {
					MyClassLoader.execPrg(context, "ges5500", "",Gest_Lancio.VISMODE_DLG);    
				}
				else
				if (getCompFocus() == txt_vett.get("listin_fine")) {
					MyClassLoader.execPrg(context, "ges5500", "",Gest_Lancio.VISMODE_DLG);    
				}
				// Focus is handed back to the field that was focused when the button was pressed.
				getCompFocus().requestFocusInWindow();
			} 
			else if(e.getSource() == baseform.getToolBar().btntb_layout) {
				// Lists layouts of type 0 for this program that belong to the current user or have
				// an empty coordi_utente; the user name has its quotes doubled like the filter
				// texts.
				ListParams lp = new ListParams("coordi");
				lp.WHERE = " @AND (coordi_utente = '"+Globs.UTENTE.getString("utenti_name").replace("'", "''")+"'"+
				           " OR "+"coordi_utente" + " = '')" +
			               " @AND " +"coordi_progr" + " = '" + (gl.applic) + "'" +
			               " @AND " +"coordi_type" + " = " + 0;
				lp.LARGCOLS = new Integer[] {new Integer(120), new Integer(700), new Integer(80)};
				lp.NAME_COLS = new String[] {"Codice Layout", "Descrizione"};
				lp.DB_COLS = new String[] {"coordi_code", "coordi_descript"};
				HashMap<String,String> valoresel = Coordi.lista(conn, gl.applic, new StringBuilder("Lista Layout per ").append(gl.titolo).toString(), null, lp);
		 		// An empty map means the list closed without a choice, so the current layout stays
		 		// in place.
		 		if (valoresel.size() != 0) {
		 			baseform.getToolBar().coordi_code = valoresel.get("coordi_code");
		 			baseform.getToolBar().coordi_progr = valoresel.get("coordi_progr");
		 			baseform.getToolBar().lbltb_layout.setText(new StringBuilder("<html>").append(valoresel.get("coordi_code")).append(" - ").append(valoresel.get("coordi_descript")).append("</html>").toString());
		 			// The choice is stored as parapps_layout, which settaPredef reads first the
		 			// next time defaults are loaded.
		 			MyHashMap values = new MyHashMap();
					values.put("parapps_layout", baseform.getToolBar().coordi_code);
		 			Parapps.setRecord(null, gl.applic, values);
		 		}
			} else {
				baseform.getToolBar().esegui(lis1600.this, conn, (JButton)e.getSource(), progname);
			}
		}
	}
	
	/**
	 * Attaches every listener; it reads widgets from the maps filled by initialize, so it must run
	 * after it. Sections: tab change, table and search controls, send mode, subject type, movement
	 * combo, list buttons for each filter, then the gest_event pairings.
	 */
	@Override
	public void settaeventi() {
	
		//***********************************************************************************************************************
		//GESTIONE EVENTI LISTENERS
	
		baseform.setDatiFocus(focusListener); // Al click fuori dal componente

		// Al cambio di Finestra
		if (baseform.tabbedpane!=null) {
			// Switching to the selection tab (index 2) reloads the table only when the filters
			// changed since the last unforced load; the other tabs do nothing.
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					if(baseform.tabbedpane.getSelectedIndex() ==0) {//dati
						
					} else if (baseform.tabbedpane.getSelectedIndex() ==1) {//Avanzata
						
					} else if (baseform.tabbedpane.getSelectedIndex() ==2) {//Selezione
						//RICARICA LA TABELLA CON LA SELEZIONE CORRENTE
						table_model.init(false);
						
					}
				}
			});
		}
		
		//***********************************************************************************************************************
		//GESTIONE EVENTI DI BASE
		chk_vett.get("allselect").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Ticking the box selects every row and disables the table; clearing it empties
				// the selection so rows can be picked by hand.
				setAllDocs( chk_vett.get("allselect").isSelected()  );
			}
		});
				
		// The refresh button forces a reload even when the filters are unchanged.
		btn_vett.get("table_aggiorna").addActionListener(new ActionListener() {
			public  void actionPerformed(ActionEvent arg0) {
				//RICARICA LA TABELLA
				table_model.init(true);
			}
		});
		
		table.addMouseListener(new MouseListener() {

			public void mouseReleased(MouseEvent e) {}

			public void mousePressed(MouseEvent e) {}

			public void mouseExited(MouseEvent e) {}

			public void mouseEntered(MouseEvent e) {}

			public void mouseClicked(MouseEvent e) {
				// Only a double click on an enabled table with a selected row acts; the table is
				// disabled while allselect is ticked.
				int row = table.getSelectedRow();
				table.getColumnModel().getColumnIndexAtX(e.getX());
				
				if (!table.isEnabled() || row<0) return; 
								
				if (e.getClickCount() == 2) {
					btn_tablesel_lis.doClick();
					e.consume();
					return;
				}
				
			}});
		
		
		// Opens the selected record's maintenance screen. Nothing happens without rows or
		// selection, and more than one selected row is refused with a warning. The parameter
		// string pins clifor_codetype as a fixed key and passes clifor_code as a temporary key:
		// for type 0 and code 42 it is the PAR_FIXKEYS constant followed by =clifor_codetype=0, a
		// space, then the PAR_TMPKEYS constant followed by =clifor_code=42.
		btn_tablesel_lis.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (table.getRowCount()==0 || table.getSelectedRow()==-1) return; // niente da fare
				int[] selrows = table.getSelectedRows();
				if (selrows.length>1) {
					Globs.mexbox(context, "Attenzione", "Selezionare solo una riga!", JOptionPane.WARNING_MESSAGE);
					return; // niente da fare
				}
				MyHashMap rowsel = table_model.getRowAt(selrows[0]);
				if (rowsel!=null) {
					String param = Globs.DEF_STRING;
					
					// The type comes from the combo rather than the row; while the combo is
					// visible, setta_filtri already restricted the loaded rows to that same type.
					Integer clifor_type	= cmb_vett.get("clifor_type").getSelectedIndex();
					Integer clifor_code = rowsel.getInt("clifor_code");
					
					param  = Gest_Lancio.PAR_FIXKEYS+"="+"clifor_codetype"+"="+clifor_type+" "+ // Key fissa
							 Gest_Lancio.PAR_TMPKEYS+"="+"clifor_code"+"="+clifor_code;
					// Clients open ges0200 and suppliers ges0300, both as dialogs.
					if (clifor_type.equals(Clifor.TYPE_CLI)) {
						MyClassLoader.execPrg(context, "ges0200", param, Gest_Lancio.VISMODE_DLG);
					} else
						if (clifor_type.equals(Clifor.TYPE_FOR)) {
							MyClassLoader.execPrg(context, "ges0300", param, Gest_Lancio.VISMODE_DLG);
						}
				}
			}
		});
		
		
		btn_tablesel_find.addActionListener(new ActionListener() {
			public  void actionPerformed(ActionEvent e) {
				// Any open cell edit is stopped first so the search reads committed values; an
				// empty search text does nothing.
				if (table.isEditing() && table.getCellEditor()!=null) table.getCellEditor().stopCellEditing(); // Fine Editing
				if (txt_tablesel_find.getText().isEmpty()) return;
				table_model.searchText(txt_tablesel_find.getText());
			}
		});
		
		//*****************************************************************************
		//Gestione Enter del campo di ricerca al posto di TAB
		Set forwardKeys = txt_tablesel_find.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
		// Enter is removed from forward traversal here and Shift+Enter from backward traversal
		// below; otherwise the focus system would consume the key and the key listener would never
		// receive it.
		Set newForwardKeys = new HashSet(forwardKeys);
		newForwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0));
		txt_tablesel_find.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);		
		Set backwardKeys = txt_tablesel_find.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
		Set newBackwardKeys = new HashSet(backwardKeys);
		newBackwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,KeyEvent.SHIFT_DOWN_MASK));
		txt_tablesel_find.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
	
		//GESTIONE ENTER
		txt_tablesel_find.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent arg0) {}
			public void keyReleased(KeyEvent arg0) {}
			// Enter runs the same action as the find button, so pressing it again steps to the
			// next match.
			public void keyPressed(KeyEvent e) {
				//VEDE SE PREME ENTER!
				if (e.getKeyCode()==KeyEvent.VK_ENTER) { // conferma
					btn_tablesel_find.doClick();

				}
			}
		});	
		
		//**********************************************************************************************************
		//GESTIONE AZIONE DOPO LA SELEZIONE (ANTEPRIMA, STAMPA ECC.)
		cmb_vett.get("typeprintmail").addActionListener(new ActionListener() { 
			// The send-mode index decides which toolbar buttons are visible: index 0 preview,
			// print and export; index 1 only the email send button; index 2 only the messaging
			// send button. setta_filtri uses the same index to require email or phone data.
			public void actionPerformed(ActionEvent arg0) {
				//SE NELL'AZIONE VIENE SCELTA "STAMPA", ABILITO I FORMATI DI EXPORT, ALTRIMENTI LI DISABILITO
				if(cmb_vett.get("typeprintmail").getSelectedIndex() == 0) {
					baseform.getToolBar().btntb_preview.setVisible(true);
					baseform.getToolBar().btntb_print.setVisible(true);
					baseform.getToolBar().btntb_export.setVisible(true);
					baseform.getToolBar().btntb_maildocs.setVisible(false);
					baseform.getToolBar().btntb_wasend.setVisible(false);
				} else if(cmb_vett.get("typeprintmail").getSelectedIndex() == 1) {
					baseform.getToolBar().btntb_preview.setVisible(false);
					baseform.getToolBar().btntb_print.setVisible(false);
					baseform.getToolBar().btntb_export.setVisible(false);
					baseform.getToolBar().btntb_maildocs.setVisible(true);
					baseform.getToolBar().btntb_wasend.setVisible(false);
				} else if(cmb_vett.get("typeprintmail").getSelectedIndex() == 2) {
					baseform.getToolBar().btntb_preview.setVisible(false);
					baseform.getToolBar().btntb_print.setVisible(false);
					baseform.getToolBar().btntb_export.setVisible(false);
					baseform.getToolBar().btntb_maildocs.setVisible(false);
					baseform.getToolBar().btntb_wasend.setVisible(true);
				}
			}});
		
		//**********************************************************************************************************
		//GESTIONE DELLO SVUOTAMENTO DEI RISPETTIVI RECORDS AL CAMBIO DEL TIPO ( Fornitore -> Cliente || Cliente -> Fornitore)
		cmb_vett.get("clifor_type").addActionListener(new ActionListener() {
			// Keeps CLIFOR_TYPE equal to the combo, narrows the code multi-select popup to the new
			// type and refreshes every description label, since the same codes now refer to other
			// records.
			public void actionPerformed(ActionEvent arg0) {
				
				CLIFOR_TYPE = cmb_vett.get("clifor_type").getSelectedIndex();
				
				btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = "+CLIFOR_TYPE );
				
				settaText(null);
				
			}});	
		
		cmb_vett.get("movimentati").addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent arg0) {
				setMovimentazione();
			}});
		
		
		//##############################################################################################################################################################
		//-------------------------------------
		//GESTIONE DELLA SELEZIONE
		//-------------------------------------
		// PULSANTI [CODICE CLIENTE INIZIALE]
		btn_vett.get("clifor_code_iniz").addActionListener(new ActionListener() { 
			// Opens the code list restricted by the name range and the end code, so only codes the
			// rest of the filter allows are offered; e.g. with an end code of 200 the list stops
			// at 200. The pick fills the start code and its label directly.
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("clifor_code_iniz").requestFocusInWindow();
				ListParams lp = new ListParams("clifor");
				//ASSEGNO QUELLI UTILIZZATI NEL FILTRO
				ArrayList<String> sel_filters = new ArrayList();
				sel_filters.add("clifor_ragsoc_iniz");
				sel_filters.add("clifor_ragsoc_fine");
				sel_filters.add("clifor_code_fine");
				
				lp.WHERE = setta_filtri(sel_filters);
				
				lp.LISTNAME = "clifor_code_iniz";
				lp.ORDERBY = " ORDER BY clifor_code";
				// Clifor.lista also receives CLIFOR_TYPE, so the list shows only the current
				// subject type.
				HashMap<String, String> valoresel = Clifor.lista(conn,gl.applic,"Lista",CLIFOR_TYPE,lp);
				if (valoresel.size()!=0) {
					txt_vett.get("clifor_code_iniz").setText(valoresel.get("clifor_code"));	
					lbl_clifor_code_iniz_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}});
		

		//----------------------------------------------------------------------------------------------------------------------------------------------------
		// PULSANTI [CODICE CLIENTE FINALE]
		btn_vett.get("clifor_code_fine").addActionListener(new ActionListener() { 
			// Mirror of the start-code button: restricted by the name range and the start code,
			// e.g. a start code of 100 lists codes from 100 upward.
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("clifor_code_fine").requestFocusInWindow();
				ListParams lp = new ListParams("clifor");
				//ASSEGNO QUELLI UTILIZZATI NEL FILTRO
				ArrayList<String> sel_filters = new ArrayList();
				sel_filters.add("clifor_ragsoc_iniz");
				sel_filters.add("clifor_ragsoc_fine");
				sel_filters.add("clifor_code_iniz");
				
				lp.WHERE = setta_filtri(sel_filters);
				
				lp.LISTNAME = "clifor_code_fine";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String, String> valoresel = Clifor.lista(conn,gl.applic,"Lista",CLIFOR_TYPE,lp);
				if (valoresel.size()!=0) {
					txt_vett.get("clifor_code_fine").setText(valoresel.get("clifor_code"));	
					lbl_clifor_code_fine_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}});
		
		//----------------------------------------------------------------------------------------------------------------------------------------------------
		// PULSANTI [RAGIONE SOCIALE INIZIALE]
		btn_vett.get("clifor_ragsoc_iniz").addActionListener(new ActionListener() { 
			// Name list ordered by clifor_ragsoc and restricted by both code bounds and the end
			// name; only the text is filled, since the name fields have no description label.
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("clifor_ragsoc_iniz").requestFocusInWindow();
				ListParams lp = new ListParams("clifor");
				//ASSEGNO QUELLI UTILIZZATI NEL FILTRO
				ArrayList<String> sel_filters = new ArrayList();
				sel_filters.add("clifor_code_iniz");
				sel_filters.add("clifor_code_fine");
				sel_filters.add("clifor_ragsoc_fine");
				
				lp.WHERE = setta_filtri(sel_filters);
				
				lp.LISTNAME = "clifor_ragsoc_iniz";
				lp.ORDERBY = " ORDER BY clifor_ragsoc";
				HashMap<String, String> valoresel = Clifor.lista(conn,gl.applic,"Lista",CLIFOR_TYPE,lp);
				if (valoresel.size()!=0) 
					txt_vett.get("clifor_ragsoc_iniz").setText(valoresel.get("clifor_ragsoc"));
			}});
		
		//----------------------------------------------------------------------------------------------------------------------------------------------------
		// PULSANTI [RAGIONE SOCIALE FINALE]
		btn_vett.get("clifor_ragsoc_fine").addActionListener(new ActionListener() { 
			// Same as the start-name button, restricted by both code bounds and the start name
			// instead.
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("clifor_ragsoc_fine").requestFocusInWindow();
				ListParams lp = new ListParams("clifor");
				//ASSEGNO QUELLI UTILIZZATI NEL FILTRO
				ArrayList<String> sel_filters = new ArrayList();
				sel_filters.add("clifor_code_iniz");
				sel_filters.add("clifor_code_fine");
				sel_filters.add("clifor_ragsoc_iniz");
				
				lp.WHERE = setta_filtri(sel_filters);
				
				lp.LISTNAME = "clifor_ragsoc_fine";
				lp.ORDERBY = " ORDER BY clifor_ragsoc";
				HashMap<String, String> valoresel = Clifor.lista(conn,gl.applic,"Lista",CLIFOR_TYPE,lp);
				if (valoresel.size()!=0) 
					txt_vett.get("clifor_ragsoc_fine").setText(valoresel.get("clifor_ragsoc"));
			}});
		
		//----------------------------------------------------------------------------------------------------------------------------------------------------
		// PULSANTI [RAGGRUPPAMENTI - COMUNE INIZIALE]
		btn_vett.get("ragcom_iniz").addActionListener(new ActionListener() { 
			// Locality list at Paesi level 3; the description itself goes into the field because
			// setta_filtri compares clifor_ragcom as text. A choice with an empty description is
			// ignored.
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("ragcom_iniz").requestFocusInWindow();
				HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista Comuni", 3,null);
				if (valoresel.size()!=0 && valoresel.get("paesi_descript").isEmpty()==false) {
					txt_vett.get("ragcom_iniz").setMyText(valoresel.get("paesi_descript"));
					settaText(((Component)txt_vett.get("ragcom_iniz")));
				}
			}});
		
		//----------------------------------------------------------------------------------------------------------------------------------------------------
		// PULSANTI [RAGGRUPPAMENTI - COMUNE FINALE]
		btn_vett.get("ragcom_fine").addActionListener(new ActionListener() { 
			// Same locality list as the start field, writing into the end field.
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("ragcom_fine").requestFocusInWindow();
				HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista Comuni", 3,null);
				if (valoresel.size()!=0 && valoresel.get("paesi_descript").isEmpty()==false) {
					txt_vett.get("ragcom_fine").setMyText(valoresel.get("paesi_descript"));
					settaText(((Component)txt_vett.get("ragcom_fine")));
				}
			}});
		
		//----------------------------------------------------------------------------------------------------------------------------------------------------
		// PULSANTI [RAGGRUPPAMENTI - PROVINCIA INIZIALE]
		btn_vett.get("ragprv_iniz").addActionListener(new ActionListener() { 
			// Province list at level 2; it returns paesi_codprv, the code settaText looks up and
			// setta_filtri compares with clifor_ragprv.
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("ragprv_iniz").requestFocusInWindow();
				HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista province", 2,null);
				if (valoresel.size()!=0 && valoresel.get("paesi_descript").isEmpty()==false) {
					txt_vett.get("ragprv_iniz").setMyText(valoresel.get("paesi_codprv"));
					settaText(((Component)txt_vett.get("ragprv_iniz")));
				}
			}});
		
		//----------------------------------------------------------------------------------------------------------------------------------------------------
		// PULSANTI [RAGGRUPPAMENTI - PROVINCIA FINALE]
		btn_vett.get("ragprv_fine").addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("ragprv_fine").requestFocusInWindow();
				HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista province", 2,null);
				if (valoresel.size()!=0 && valoresel.get("paesi_descript").isEmpty()==false) {
					txt_vett.get("ragprv_fine").setMyText(valoresel.get("paesi_codprv"));
					settaText(((Component)txt_vett.get("ragprv_fine")));
				}
			}});
		
		//----------------------------------------------------------------------------------------------------------------------------------------------------
		// PULSANTI [RAGGRUPPAMENTI - REGIONE INIZIALE]
		btn_vett.get("ragreg_iniz").addActionListener(new ActionListener() { 
			// Region list at level 1; it returns paesi_codreg, compared with clifor_ragreg in
			// setta_filtri.
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("ragreg_iniz").requestFocusInWindow();
				HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista Regioni", 1,null);
				if (valoresel.size()!=0 && valoresel.get("paesi_descript").isEmpty()==false) {
					txt_vett.get("ragreg_iniz").setMyText(valoresel.get("paesi_codreg"));
					settaText(((Component)txt_vett.get("ragreg_iniz")));
				}
			}});
		
		//----------------------------------------------------------------------------------------------------------------------------------------------------
		// PULSANTI [RAGGRUPPAMENTI - REGIONE FINALE]
		btn_vett.get("ragreg_fine").addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("ragreg_fine").requestFocusInWindow();
				HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista Regioni", 1,null);
				if (valoresel.size()!=0 && valoresel.get("paesi_descript").isEmpty()==false) {
					txt_vett.get("ragreg_fine").setMyText(valoresel.get("paesi_codreg"));
					settaText(((Component)txt_vett.get("ragreg_fine")));
				}
			}});
		
		//----------------------------------------------------------------------------------------------------------------------------------------------------
		// PULSANTI [RAGGRUPPAMENTI - NAZIONE INIZIALE]
		btn_vett.get("ragnaz_iniz").addActionListener(new ActionListener() { 
			// Nation list at level 0; it returns paesi_codnaz, compared with clifor_ragnaz in
			// setta_filtri.
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("ragnaz_iniz").requestFocusInWindow();
				HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista Nazioni", 0,null);
				if (valoresel.size()!=0 && valoresel.get("paesi_descript").isEmpty()==false) {
					txt_vett.get("ragnaz_iniz").setMyText(valoresel.get("paesi_codnaz"));
					settaText(((Component)txt_vett.get("ragnaz_iniz")));
				}
			}});
		
		//----------------------------------------------------------------------------------------------------------------------------------------------------
		// PULSANTI [RAGGRUPPAMENTI - NAZIONE FINALE]
		btn_vett.get("ragnaz_fine").addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("ragnaz_fine").requestFocusInWindow();
				HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista Nazioni", 0,null);
				if (valoresel.size()!=0 && valoresel.get("paesi_descript").isEmpty()==false) {
					txt_vett.get("ragnaz_fine").setMyText(valoresel.get("paesi_codnaz"));
					settaText(((Component)txt_vett.get("ragnaz_fine")));
				}
			}});
		
		//----------------------------------------------------------------------------------------------------------------------------------------------------
		// PULSANTI [PIANO DEI CONTI]
		btn_vett.get("clifor_conto").addActionListener(new ActionListener() { 
			// Chart-of-accounts list filtered on pconti_typeco 1 for clients or 2 for suppliers; a
			// pick fills both mastro and conto and refreshes the shared label. Focus goes to
			// mastro first.
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("clifor_mastro").requestFocusInWindow();
				ListParams lp = new ListParams("pconti");
				//Filtro MASTRO
				if(		CLIFOR_TYPE.equals(Clifor.TYPE_CLI) )
					lp.WHERE += " @AND "+"pconti_typeco"+" = "+ 1;
				else
					if(	CLIFOR_TYPE.equals(Clifor.TYPE_FOR) )
						lp.WHERE += " @AND "+"pconti_typeco"+" = "+ 2;
				
				lp.LISTNAME = "conto";
				lp.LARGCOLS		= new Integer[] {80,80,400};
				lp.NAME_COLS	= new String[]{"Mastro","Conto","Descrizione"};
				lp.DB_COLS 		= new String[]{"pconti_mastro","pconti_conto","pconti_descript"};
				HashMap<String, String> valoresel = Pconti.lista(conn,gl.applic,"Lista Piano dei Conti",lp);
				if (valoresel.size()!=0) {
					txt_vett.get("clifor_mastro").setText(valoresel.get("pconti_mastro"));
					txt_vett.get("clifor_conto").setMyText(valoresel.get("pconti_conto"));
					settaText(((Component)txt_vett.get("clifor_conto")));
				}
			}});
		
		//----------------------------------------------------------------------------------------------------------------------------------------------------
		//RECORD BUTTONS
		//--------------------------
		// PULSANTI [CATEGORIA 1]
		Catclifor.btnrecord_obj(conn,gl.applic,btn_vett.get("categ_1_iniz"),txt_vett.get("categ_1_iniz"),txt_vett.get("categ_1_fine"),0,lbl_categ_1_iniz_des);
		// Record buttons for the category, group, zone, payment, carrier and agent ranges are
		// wired by each table class's btnrecord_obj, which receives the button, its own field, the
		// opposite bound's field, 0 for start fields and 1 for end fields, and the label to fill.
		Catclifor.btnrecord_obj(conn,gl.applic,btn_vett.get("categ_1_fine"),txt_vett.get("categ_1_fine"),txt_vett.get("categ_1_iniz"),1,lbl_categ_1_fine_des);
		//----------------------------------------------------------------------------------------------------------------------------------------------------		
		// PULSANTI [CATEGORIA 2]
		Catclifor.btnrecord_obj(conn,gl.applic,btn_vett.get("categ_2_iniz"),txt_vett.get("categ_2_iniz"),txt_vett.get("categ_2_fine"),0,lbl_categ_2_iniz_des);
		Catclifor.btnrecord_obj(conn,gl.applic,btn_vett.get("categ_2_fine"),txt_vett.get("categ_2_fine"),txt_vett.get("categ_2_iniz"),1,lbl_categ_2_fine_des);
		//----------------------------------------------------------------------------------------------------------------------------------------------------
		// PULSANTI [GRUPPO 1]
		Grpclifor.btnrecord_obj(conn,gl.applic,btn_vett.get("gruppo_1_iniz"),txt_vett.get("gruppo_1_iniz"),txt_vett.get("gruppo_1_fine"),0,lbl_gruppo_1_iniz_des);
		Grpclifor.btnrecord_obj(conn,gl.applic,btn_vett.get("gruppo_1_fine"),txt_vett.get("gruppo_1_fine"),txt_vett.get("gruppo_1_iniz"),1,lbl_gruppo_1_fine_des);
		//----------------------------------------------------------------------------------------------------------------------------------------------------
		// PULSANTI [GRUPPO 2]
		Grpclifor.btnrecord_obj(conn,gl.applic,btn_vett.get("gruppo_2_iniz"),txt_vett.get("gruppo_2_iniz"),txt_vett.get("gruppo_2_fine"),0,lbl_gruppo_2_iniz_des);
		Grpclifor.btnrecord_obj(conn,gl.applic,btn_vett.get("gruppo_2_fine"),txt_vett.get("gruppo_2_fine"),txt_vett.get("gruppo_2_iniz"),1,lbl_gruppo_2_fine_des);
		//----------------------------------------------------------------------------------------------------------------------------------------------------
		// PULSANTI [ZONA 1]
		Tabzone.btnrecord_obj(conn,gl.applic,btn_vett.get("zona_1_iniz"),txt_vett.get("zona_1_iniz"),txt_vett.get("zona_1_fine"),0,lbl_zona_1_iniz_des);
		Tabzone.btnrecord_obj(conn,gl.applic,btn_vett.get("zona_1_fine"),txt_vett.get("zona_1_fine"),txt_vett.get("zona_1_iniz"),1,lbl_zona_1_fine_des);		
		//----------------------------------------------------------------------------------------------------------------------------------------------------
		// PULSANTI [ZONA 2]
		Tabzone.btnrecord_obj(conn,gl.applic,btn_vett.get("zona_2_iniz"),txt_vett.get("zona_2_iniz"),txt_vett.get("zona_2_fine"),0,lbl_zona_2_iniz_des);
		Tabzone.btnrecord_obj(conn,gl.applic,btn_vett.get("zona_2_fine"),txt_vett.get("zona_2_fine"),txt_vett.get("zona_2_iniz"),1,lbl_zona_2_fine_des);
		//----------------------------------------------------------------------------------------------------------------------------------------------------
		// PULSANTI [PAGAMENTO]
		Tabpag.btnrecord_obj(conn,gl.applic,btn_vett.get("pagam_iniz"),txt_vett.get("pagam_iniz"),txt_vett.get("pagam_fine"),0,lbl_pagam_iniz_des);
		Tabpag.btnrecord_obj(conn,gl.applic,btn_vett.get("pagam_fine"),txt_vett.get("pagam_fine"),txt_vett.get("pagam_iniz"),1,lbl_pagam_fine_des);
		//----------------------------------------------------------------------------------------------------------------------------------------------------
		// PULSANTI [VETTORE 1]
		Tabvett.btnrecord_obj(gl.applic,btn_vett.get("vettore_1_iniz"),txt_vett.get("vettore_1_iniz"),txt_vett.get("vettore_1_fine"),0,lbl_vettore_1_iniz_des);
		Tabvett.btnrecord_obj(gl.applic,btn_vett.get("vettore_1_fine"),txt_vett.get("vettore_1_fine"),txt_vett.get("vettore_1_iniz"),1,lbl_vettore_1_fine_des);
		//----------------------------------------------------------------------------------------------------------------------------------------------------
		// PULSANTI [VETTORE 2]
		Tabvett.btnrecord_obj(gl.applic,btn_vett.get("vettore_2_iniz"),txt_vett.get("vettore_2_iniz"),txt_vett.get("vettore_2_fine"),0,lbl_vettore_2_iniz_des);
		Tabvett.btnrecord_obj(gl.applic,btn_vett.get("vettore_2_fine"),txt_vett.get("vettore_2_fine"),txt_vett.get("vettore_2_iniz"),1,lbl_vettore_2_fine_des);
		//----------------------------------------------------------------------------------------------------------------------------------------------------
		// PULSANTI [AGENTE]
		Tabage.btnrecord_obj(conn,gl.applic,btn_vett.get("agente_iniz"),txt_vett.get("agente_iniz"),txt_vett.get("agente_fine"),0,lbl_agente_iniz_des);
		Tabage.btnrecord_obj(conn,gl.applic,btn_vett.get("agente_fine"),txt_vett.get("agente_fine"),txt_vett.get("agente_iniz"),1,lbl_agente_fine_des);
		//----------------------------------------------------------------------------------------------------------------------------------------------------
		// PULSANTI [LISTINI]
		Listin.btnrecord_obj(conn,gl.applic,btn_vett.get("listin_iniz"),txt_vett.get("listin_iniz"),null,null,lbl_listin_iniz_des);
		// Price-list buttons pass no opposite field and null in place of the start/end number.
		Listin.btnrecord_obj(conn,gl.applic,btn_vett.get("listin_fine"),txt_vett.get("listin_fine"),null,null,lbl_listin_fine_des);
		//----------------------------------------------------------------------------------------------------------------------------------------------------
		//Documenti INIZIALE(Tabella DOC)
		btn_vett.get("docpaginiz").addActionListener(new ActionListener() { 
			// Payment-document list limited to tabdoc_typedoc >= 50, with a readable type column
			// produced by ConvColumn under the name tabdoc_typedoc_desc; the picked code is set
			// and its label refreshed through settaText.
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("docpaginiz").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList();
				sel_filters.add("docpagtype");
				
				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "";
				lp.LARGCOLS		= new Integer[] {90,300,170};
				lp.NAME_COLS	= new String[]{"Codice","Descrizione","Tipo Pagamento"};
				lp.DB_COLS 		= new String[]{"tabdoc_code","tabdoc_descript","tabdoc_typedoc_desc"};
				lp.QUERY_COLS 	= "*, "+ConvColumn.convQueryCol("tabdoc_typedoc", "tabdoc_typedoc_desc");
				
				lp.WHERE = " @AND tabdoc_typedoc >= 50";
				
				HashMap<String, String> valoresel = Tabdoc.lista(conn,gl.applic,"Lista",lp);
				if (valoresel.size()!=0) {
					txt_vett.get("docpaginiz").setMyText(valoresel.get("tabdoc_code"));
					settaText(((Component)txt_vett.get("docpaginiz")));
				}
			}});	
		//----------------------------------------------------------------------------------------------------------------------------------------------------
		//Documenti FINALE(Tabella DOC)
		btn_vett.get("docpagfine").addActionListener(new ActionListener() { 
			// Same payment-document list as the start button, writing into the end field.
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("docpagfine").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList();
				sel_filters.add("docpagtype");
				
				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "";
				lp.LARGCOLS		= new Integer[] {90,300,170};
				lp.NAME_COLS	= new String[]{"Codice","Descrizione","Tipo Pagamento"};
				lp.DB_COLS 		= new String[]{"tabdoc_code","tabdoc_descript","tabdoc_typedoc_desc"};
				lp.QUERY_COLS 	= "*, "+ConvColumn.convQueryCol("tabdoc_typedoc", "tabdoc_typedoc_desc");

				lp.WHERE = " @AND tabdoc_typedoc >= 50";
				
				HashMap<String, String> valoresel = Tabdoc.lista(conn,gl.applic,"Lista",lp);
				if (valoresel.size()!=0) {
					txt_vett.get("docpagfine").setMyText(valoresel.get("tabdoc_code"));
					settaText(((Component)txt_vett.get("docpagfine")));
				}
			}});	
		
		
		//##############################################################################################################################################################		
		//-------------------------------------
		//GESTIONE EVENTI PULSANTI
		//-------------------------------------
		//Finestra Ricerca
		Globs.gest_event(txt_vett.get("clifor_code_iniz"),btn_vett.get("clifor_code_iniz"),baseform.getToolBar().btntb_progext);
		// Each text field is registered through Globs.gest_event with its list button and the
		// toolbar's external-program button that TBListener handles.
		Globs.gest_event(txt_vett.get("clifor_code_fine"),btn_vett.get("clifor_code_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_ragsoc_iniz"),btn_vett.get("clifor_ragsoc_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_ragsoc_fine"),btn_vett.get("clifor_ragsoc_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("ragcom_iniz"),btn_vett.get("ragcom_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("ragcom_fine"),btn_vett.get("ragcom_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("ragprv_iniz"),btn_vett.get("ragprv_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("ragprv_fine"),btn_vett.get("ragprv_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("ragreg_iniz"),btn_vett.get("ragreg_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("ragreg_fine"),btn_vett.get("ragreg_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("ragnaz_iniz"),btn_vett.get("ragnaz_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("ragnaz_fine"),btn_vett.get("ragnaz_fine"),baseform.getToolBar().btntb_progext);
		//*******************************************************************
		Globs.gest_event(txt_vett.get("clifor_mastro"),btn_vett.get("clifor_conto"),baseform.getToolBar().btntb_progext);
		// Mastro and conto are both paired with the single conto list button.
		Globs.gest_event(txt_vett.get("clifor_conto"),btn_vett.get("clifor_conto"),baseform.getToolBar().btntb_progext);
		//*******************************************************************
		Globs.gest_event(txt_vett.get("categ_1_iniz"),btn_vett.get("categ_1_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_1_fine"),btn_vett.get("categ_1_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_2_iniz"),btn_vett.get("categ_2_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_2_fine"),btn_vett.get("categ_2_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_1_iniz"),btn_vett.get("gruppo_1_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_1_fine"),btn_vett.get("gruppo_1_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_2_iniz"),btn_vett.get("gruppo_2_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_2_fine"),btn_vett.get("gruppo_2_fine"),baseform.getToolBar().btntb_progext);
		//*******************************************************************
		Globs.gest_event(txt_vett.get("zona_1_iniz"),btn_vett.get("zona_1_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_1_fine"),btn_vett.get("zona_1_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_2_iniz"),btn_vett.get("zona_2_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_2_fine"),btn_vett.get("zona_2_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("agente_iniz"),btn_vett.get("agente_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("agente_fine"),btn_vett.get("agente_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pagam_iniz"),btn_vett.get("pagam_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pagam_fine"),btn_vett.get("pagam_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("docpaginiz"),btn_vett.get("docpaginiz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("docpagfine"),btn_vett.get("docpagfine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_1_iniz"),btn_vett.get("vettore_1_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_1_fine"),btn_vett.get("vettore_1_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_2_iniz"),btn_vett.get("vettore_2_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_2_fine"),btn_vett.get("vettore_2_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("listin_iniz"),btn_vett.get("listin_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("listin_fine"),btn_vett.get("listin_fine"),baseform.getToolBar().btntb_progext);
		//*******************************************************************
		//##############################################################################################################################################################
	}


	
/**
 * Starts a print, export, email or messaging run. It validates, asks whether the run is final,
 * prepares the Print_Export engine with the toolbar's layout and queues a SwingWorker. It returns
 * true as soon as the task is queued, not when it finishes, and false when validation, the dialog
 * or the export setup stops it.
 */
@Override
public Boolean stampa(String destin)
{
	if(!checkDati()) return false; 
	
	// stampa definitiva
	Object[] opt = {"    Si    ","    No    ","    Annulla    "};
	// Option 0 (Si) makes the run final, 1 (No) keeps it repeatable, and 2 (Annulla) or closing
	// the box aborts. The answer reaches MyTask, which uses it to decide what goes into
	// clifor_gdprinfo.
	int stampaprouff = Globs.optbox(context,"Attenzione","Si desidera la stampa definitiva dell'informativa in modo da non ristamparla le volte successive?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
	if(stampaprouff != 0 && stampaprouff != 1) return false;
	
	String coordi_code = baseform.getToolBar().coordi_code;
	String coordi_appl = baseform.getToolBar().coordi_progr; 

	export = new Print_Export(conn,context,gl);
	
	// settaGenerali loads the toolbar's chosen layout for the given destination; false ends stampa
	// before any task exists.
	if(!export.settaGenerali(coordi_code,coordi_appl,destin)) return false;
	
	// For suppliers the layout's coordi_progext value is set to ges0300 before the output file is
	// prepared.
	if(cmb_vett.get("clifor_type").getSelectedIndex() == Clifor.TYPE_FOR)
	{
		export.coordi_gg.put("coordi_progext","ges0300");
	}
	// This settaFile prepares the run's output; email and messaging runs later call another
	// settaFile overload for each record.
	if(!export.settaFile()) return false;
	
	export.print_posyabs_endpage = false;
	
	// Progress starts with a provisional 0-100 range and is reset to the record count once the
	// query returns.
	baseform.progress.init(0,100,0,true);

	// Background worker for one run. doInBackground builds the filter, runs the query, loops over
	// the records writing pages or files and updating each record; done runs on the event thread
	// to close the document or show the send report. The fields hold what the cancel handler, the
	// loop and the send helpers share.
	class MyTask extends SwingWorker<Object,Object>
	{
	/**
	 * Kept as a field so the cancel listener, running on the event thread, can cancel the query.
	 */
	private Statement st = null;
	private String query = "";
	/**
	 * Result code returned after a complete loop; the cancel listener switches it to RET_CANCEL.
	 */
	private String ret = Globs.RET_OK;
	/**
	 * Updater for clifor, created on the first written record and reused for every later one.
	 */
	private DatabaseActions tabupd = null;
	private int stampaprouff = 0;
	/**
	 * Values looked up by setta_dati for computed layout parameters; cleared at the start of each
	 * record.
	 */
	private MyHashMap CC_VALUES = new MyHashMap();
	private SendEmail sm = null;
	private WhatsAppSend ws = null;
	/**
	 * Emails sent since the last pause; invia_email resets it when it reaches the account's group
	 * size.
	 */
	private int countdocs = Globs.DEF_INT;
	
	/**
	 * The dialog answer is copied into the task so the loop can read it.
	 */
	public MyTask(int stampaprouff)
	{
		this.stampaprouff = stampaprouff;
	}
	
	/**
	 * Returns one of the Globs RET codes as a String; done reads it through get().
	 */
	@Override
	protected String doInBackground()
	{
		try
		{
			// Fills WHERE from the widgets; the returned subset is unused because no keys are
			// requested.
			setta_filtri(null);

			// With allselect cleared the widget filter is replaced by the type plus the codes of
			// the selected rows. Example: type 0 and rows with codes 5 and 9 build ' @AND
			// clifor_codetype = 0 @AND ( (clifor_code = 5) OR (clifor_code = 9))', which ends as '
			// WHERE clifor_codetype = 0 AND ( (clifor_code = 5) OR (clifor_code = 9))'.
			if(!chk_vett.get("allselect").isSelected())
			{
				WHERE = " @AND clifor_codetype = "+CLIFOR_TYPE;
				
				String tmp_where = "";
				int[] rowsel = table.getSelectedRows();
				
				MyHashMap row = null;
				for(int x=0; x<rowsel.length; x++)
				{
					if((row = table_model.VETT.get(rowsel[x])) == null) continue;
					
					tmp_where += " @AND ("+"clifor_code"+" = "+row.getInt("clifor_code")+")";
				}
				// No usable selected row means nothing to print, reported as RET_NODATA.
				if(tmp_where.isEmpty()) return Globs.RET_NODATA;
				tmp_where = tmp_where.concat(")");
				tmp_where = tmp_where.replaceAll("@AND","OR");
				tmp_where = tmp_where.replaceFirst("OR","@AND (");
				
				WHERE += tmp_where;
				WHERE = WHERE.replaceFirst("@AND","WHERE");
				WHERE = WHERE.replaceAll("@AND","AND");
			}
			
			ArrayList<String> fixcols = new ArrayList<String>();
			fixcols.add("*");

			String orderby = getOrderByCol();	
			// Without a chosen order, a filter that mentions clifor_ragsoc sorts by that column.
			if(orderby.isEmpty() && WHERE.contains("clifor_ragsoc")) orderby = "clifor_ragsoc";
			
			String coordi_code = baseform.getToolBar().coordi_code;
			String coordi_appl = baseform.getToolBar().coordi_progr;

			// Coordi.getQuery builds the SELECT over the layout's coordi_tablegen table with all
			// columns, the current WHERE and the order.
			query = Coordi.getQuery(conn,coordi_code,coordi_appl,export.coordi_gg.getString("coordi_tablegen"),fixcols,null,WHERE,null,orderby); 
			
			System.out.println(query);
			
			setMessage(1,"Esecuzione Query...");
	
			// A scrollable statement is needed because the loop moves the cursor with last(),
			// first(), isFirst() and isLast().
			st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			
			// toglie tutti i listener
			for(ActionListener act : baseform.progress.btn_annulla.getActionListeners()) baseform.progress.btn_annulla.removeActionListener(act);
	
			// Old handlers, including the table loader's, were just removed so one click reaches
			// only this run. The handler asks for confirmation, detaches itself, flags the
			// progress as cancelled and cancels the statement, which can interrupt executeQuery on
			// the query thread.
			baseform.progress.btn_annulla.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					if(baseform.progress.isCancel()) return;
	
					Object[] opt = {"    Si    ","    No    "};
					int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
					if(retmsg != 0) return;
	
					baseform.progress.btn_annulla.removeActionListener(this);
					baseform.progress.setCancel(true);
					try
					{
						st.cancel();
						ret = Globs.RET_CANCEL;
					}
					catch(SQLException e1)
					{
						Globs.gest_errore(null,e1,true,false);
					}
	
				}
			});
			
			// avvia in un thread separato
			Thread t = new Thread( new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						// The worker waits in join while this thread runs the query; a
						// SQLException is reported and leaves rs_dati unset, which becomes
						// RET_NODATA below.
						export.rs_dati = st.executeQuery(query);
					}
					catch(SQLException e)
					{
						Globs.gest_errore(context,e,true,true);
					}
				}
			});
	
			t.start();
			t.join();
	
			// Cancellation is checked before the empty-result tests, so a cancelled query reports
			// RET_CANCEL.
			if(baseform.progress.isCancel()) return Globs.RET_CANCEL;
			if(export.rs_dati == null) return Globs.RET_NODATA;
			if(!export.rs_dati.first()) return Globs.RET_NODATA;
			
			// Email mode asks once, before the loop, for the account and the CC address; a null
			// dialog counts as an error, a missing choice or a false ret as a cancel.
			if(export.PRINTYPE.equals("MAILDOCS")) 
			{
				Popup_Mail pop_mail = Popup_Mail.showDialog("Invio Email",null,true);
				if(pop_mail == null) return Globs.RET_ERROR; 
				if(pop_mail.mailvalues == null || !pop_mail.ret) return Globs.RET_CANCEL;
				sm = new SendEmail(gl);
				if(sm == null || sm.mailvalues == null || sm.mailvalues.getString(SendEmail.ACCOUNT).isEmpty()) return Globs.RET_ERROR;
				if(!sm.setAccount(pop_mail.mailvalues.getString(SendEmail.ACCOUNT))) return Globs.RET_ERROR;
				
				// gli aggiunge il cc account
				sm.mailvalues.put(SendEmail.DESTIN_CC,pop_mail.mailvalues.get(SendEmail.DESTIN_CC));
			}
			else
			if(export.PRINTYPE.equals("WASEND"))
			{
				// Messaging mode opens the account dialog with hidemexopt set; closing it without
				// an account cancels the run.
				MyHashMap params = new MyHashMap();
				params.put("hidemexopt",true);
				
				MyHashMap account = WhatsAppDialog.showDialog(gl,params);
				if(account == null) return Globs.RET_CANCEL;
				
				ws = new WhatsAppSend(gl,account);
			}

			// coordi_ff holds the layout rows that setta_dati walks for every page.
			ResultSet coordi_ff = Coordi.findrecord(conn,coordi_code,coordi_appl,1,false,1,8);
			Coordi.findrecord(conn,coordi_code,coordi_appl,3,false,1,8);
			Coordi.findrecord(conn,coordi_code,coordi_appl,4,false,1,8);
			Coordi.findrecord(conn,coordi_code,coordi_appl,5,false,1,8);
			
			// The total comes from jumping to the last row, e.g. 250 rows give a 0-250 progress
			// range; the cursor then goes back to the first row.
			export.rs_dati.last();
			int totrecords = export.rs_dati.getRow();
			baseform.progress.init(0,totrecords,0,false);
			export.rs_dati.first();
	
			ResultSetMetaData rsmd = export.rs_dati.getMetaData();
	
			boolean scrivi_record = true;
	
			// test per vedere se c'e' almeno un record
			boolean check_write = false;
			
			// Cursor-driven loop: each pass handles the current row and moves on with next(),
			// either at the bottom or in a skip branch. After the last row, a run where
			// check_write never became true ends with RET_NODATA; otherwise the fixed parts are
			// written once with lastpage set and the loop ends.
			while(true)
			{
				// fine dei record: stampa l'ultima pagina
				if(export.rs_dati.isAfterLast())
				{
					if(!check_write) return Globs.RET_NODATA;
										
					// lastpage is true only for this scrivi_fissi call and is reset right after.
					export.lastpage = true;

					export.scrivi_fissi();

					export.lastpage = false;
					
					break;
				}

				if(baseform.progress.isCancel()) return Globs.RET_CANCEL;
	
				// The progress value is the cursor's row number, which starts at 1.
				baseform.progress.setval(export.rs_dati.getRow());
				// Integer division, e.g. row 3 of 8 shows 37 %.
				setMessage(2,(export.rs_dati.getRow()*100/totrecords)+" %");
				setMessage(1,"Elaborazione Record "+(export.rs_dati.getRow())+" di "+totrecords);

				CC_VALUES.clear();
				
				// Records whose payment code is rejected by GlobsMag.check_block_pag, given the
				// docpagtype combo and the document range, are skipped before anything is written.
				if(GlobsMag.check_block_pag(conn,export.rs_dati.getString("clifor_codpag"),cmb_vett.get("docpagtype"),txt_vett.get("docpaginiz"),txt_vett.get("docpagfine"))) 
				{
					export.rs_dati.next();
					continue;
				}
								
				// test movimentati
				scrivi_record = true;
				// clifor_code is passed as the sottoconto, matching movcon_sottoconto in
				// check_movimentati.
				if(!check_movimentati(export.rs_dati.getInt("clifor_mastro"),export.rs_dati.getInt("clifor_conto"),export.rs_dati.getInt("clifor_code"))) scrivi_record = false;	
														
				if(scrivi_record)
				{
					// Email and messaging build one document per record so each recipient gets a
					// separate attachment; invia_email closes and sends it after the page is
					// written.
					if(export.PRINTYPE.equals("MAILDOCS") || export.PRINTYPE.equals("WASEND"))
					{
						// A failure to create the per-record document aborts the whole run with
						// RET_ERROR.
						if(!export.settaFile("Informativa privacy (GDPR)",null,true,null,null,null)) return Globs.RET_ERROR;
					}
								
					check_write = true;
									
					// Text export writes a header line of column names on the first row when
					// expcolcsv is set, then one line per record with values joined by sepcarcsv.
					// Both loops cover columns 1 to count-1, with no separator after the last of
					// them.
					if(export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT))
					{
						if(export.rs_dati.isFirst() && export.expcolcsv)
						{
							for(int x=1; x<rsmd.getColumnCount(); x++)
							{
								if(rsmd.getColumnName(x) != null) export.linetext.write(rsmd.getColumnName(x));

								if(x != rsmd.getColumnCount()-1) export.linetext.write(export.sepcarcsv);
							}

							export.linetext.newLine();
							export.linetext.flush();
						}

						for(int x=1; x<rsmd.getColumnCount(); x++)
						{
							if(export.rs_dati.getString(x) != null) export.linetext.write(export.rs_dati.getString(x));
							
							if(x != rsmd.getColumnCount()-1) export.linetext.write(export.sepcarcsv);
						}
						export.linetext.newLine();
						export.linetext.flush();
					}
					else
					if(export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML))
					{
						// HTML export adds a header row of column names before the first record,
						// then one table row per record; null names and values become empty cells.
						if(export.rs_dati.isFirst())
						{
							export.linehtml.append("<tr>\n");

							for(int x=1; x<rsmd.getColumnCount(); x++)
							{
								if(rsmd.getColumnName(x) != null) export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");
								else export.linehtml.append("<td></td>\n");
								
							}
							
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();
						}
						
						export.linehtml.append("<tr>\n");

						for(int x=1; x<rsmd.getColumnCount(); x++)
						{
							if(export.rs_dati.getString(x) != null) export.linehtml.append("<td>"+export.rs_dati.getString(x)+"</td>\n");
							else export.linehtml.append("<td></td>\n");
							
						}
						
						export.linehtml.append("</tr>\n");
						export.linehtml.flush();
					}
					else
					{
						// A coordi_pagenum above Globs.DEF_INT prints that many pages per record,
						// each numbered by nmod, e.g. 2 gives two pages; otherwise one page is
						// added and the fixed parts are written only on the last record.
						if(export.coordi_gg.getInt("coordi_pagenum").compareTo(Globs.DEF_INT) > 0)
						{
							for(int nmod=1; nmod<=export.coordi_gg.getInt("coordi_pagenum"); nmod++)
							{
								setta_dati(coordi_ff);
																
								export.add_page(false);
								
								export.scrivi_fissi(nmod);
							}
						}
						else
						{
							setta_dati(coordi_ff);
								
							if(export.rs_dati.isLast()) export.scrivi_fissi();
							
							export.add_page();
						}
								
						// corretto il conteggio pagine		
						if(check_write && !export.PRINTYPE.equals("MAILDOCS") && export.rs_dati.isLast()) export.npagina--;
					}
					
					// invio email per pagina
					invia_email(export.rs_dati);
					
					// Created lazily, so no updater exists when no record is written.
					if(tabupd == null) tabupd = new DatabaseActions(context,conn,"clifor",gl.applic,true,false,false);
 				
					// A final run (Si, 0) writes Globs.DEF_INT to clifor_gdprinfo, a repeatable
					// run (No, 1) writes back the value already stored; either way clifor_gdprdate
					// gets today's date. With the reprint box cleared setta_filtri selects only
					// clifor_gdprinfo = 1, so this column decides what the next run picks up.
					if(stampaprouff == 1) tabupd.values.put("clifor_gdprinfo",export.rs_dati.getInt("clifor_gdprinfo"));
					else tabupd.values.put("clifor_gdprinfo",Globs.DEF_INT);
					
					tabupd.values.put("clifor_gdprdate",Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATE,false));
					
					// The update is keyed on the record's own type and code.
					tabupd.where.put("clifor_codetype",export.rs_dati.getInt("clifor_codetype"));
					tabupd.where.put("clifor_code",export.rs_dati.getInt("clifor_code"));

					tabupd.update();
				}				
								
				export.rs_dati.next();
			}
		}
		catch(SQLException e)
		{
			// SQL and I/O errors end the run with RET_ERROR; done then closes the document with
			// that code.
			Globs.gest_errore(context,e,true,false);
			return Globs.RET_ERROR;
		}
		catch(IOException e)
		{
			Globs.gest_errore(context,e,true,false);
			return Globs.RET_ERROR;
		}
		catch(InterruptedException e)
		{
			// An interrupt while waiting for the query thread counts as a cancel.
			Globs.gest_errore(context,e,true,false);
			return Globs.RET_CANCEL;
		}

		// RET_OK unless the cancel listener changed it.
		return ret;
	}
	
	/**
	 * Runs on the event thread: closes the progress, then on RET_OK shows the email or messaging
	 * report or finishes the printed document and resets the form to no-print mode. Any other
	 * code, or a failure raised by get(), still closes the document with the matching code.
	 */
	@Override
	protected void done()
	{
		baseform.progress.finish();
		
		try
		{
			String ret = (String)get();
			
			if(ret.equals(Globs.RET_OK))
			{
				// sm and ws exist here because their modes created them before the loop.
				if(export.PRINTYPE.equals("MAILDOCS")) sm.report();
				else
				if(export.PRINTYPE.equals("WASEND")) ws.showReport();
				else export.end_doc(ret);
				
				// Only a successful run resets the form; after a failure the fields keep their
				// values.
				settacampi(Globs.MODE_NOPRINT,false);
			}
			else export.end_doc(ret);
		}
		catch(ExecutionException e)
		{
			// Exceptions thrown inside doInBackground arrive wrapped in ExecutionException; the
			// document is closed with RET_ERROR before the error is shown.
			export.end_doc(Globs.RET_ERROR);
			Globs.gest_errore(context,e,true,false);
		}
		catch(NoSuchMethodError e)
		{
			export.end_doc(Globs.RET_ERROR);
			Globs.gest_errore(context,e,true,false);
		}
		catch(CancellationException e)
		{
			export.end_doc(Globs.RET_CANCEL);
			Globs.gest_errore(context,e,true,false);
		}
		catch(InterruptedException e)
		{
			export.end_doc(Globs.RET_CANCEL);
			Globs.gest_errore(context,e,true,false);
		}
	}
	
	/**
	 * Countdown thread that pauses email sending: it shows the remaining seconds once per second
	 * and stops early when the progress is cancelled. invia_email waits in join until run returns.
	 */
	class TaskDateTime  extends Thread
	{
		int secondi = 0;
		
		public TaskDateTime(int secondi)
		{
			this.secondi = secondi;
		}

		@Override
		public void run()
		{
			synchronized(this)
			{
				// Example: 30 seconds shows 30, 29, down to 1, sleeping one second after each
				// message.
				for(int x=secondi; x>=1; x--)			
				{
					setMessage(1,"Attesa di "+x+" secondi per limite invio emails...");
					
					// A cancel ends the countdown at once.
					if(baseform.progress.isCancel())
					{
						notify();
						return;
					}
					
					try { Thread.sleep(1000); }
					catch(InterruptedException e)
					{
						// An interrupted sleep is reported and the countdown continues with the
						// next second.
						Globs.gest_errore(context,e,true,false);
						notify();
					}
				}
				
				notify();
			}
		}
	}
	
	/**
	 * Sends the document just written for the current record, in email or messaging mode only. It
	 * closes the per-record document, switches the form to print mode, picks a recipient from the
	 * record and sends the file. The main loop calls it once for every written record.
	 */
	private void invia_email(ResultSet rs) throws SQLException 
	{
		if(!export.PRINTYPE.equals("MAILDOCS") && !export.PRINTYPE.equals("WASEND")) return;
		
		if(rs == null) return;
		
		export.end_doc(Globs.RET_OK);

		settacampi(Globs.MODE_PRINT,false);
		
		// Without a produced file the error is shown and nothing is sent for this record.
		if(export.file == null) Globs.mexbox(context,"Attenzione","Errore nella generazione del documento!",JOptionPane.ERROR_MESSAGE);
		else
		if(export.PRINTYPE.equals("MAILDOCS"))
		{
			// priorita' ad email generale	
			String email_dest = rs.getString("clifor_email_gen");
			// Fallback order after the general address: clifor_email_fat, clifor_email_sol,
			// clifor_email_ord, clifor_email_prv, clifor_email_pec; the first non-empty value is
			// used.
			if(email_dest.isEmpty()) email_dest = rs.getString("clifor_email_fat");
			if(email_dest.isEmpty()) email_dest = rs.getString("clifor_email_sol");
			if(email_dest.isEmpty()) email_dest = rs.getString("clifor_email_ord");
			if(email_dest.isEmpty()) email_dest = rs.getString("clifor_email_prv");
			if(email_dest.isEmpty()) email_dest = rs.getString("clifor_email_pec");
	
			// The recipient is set only when an address was found; the subject, body and
			// attachment are set for every record.
			if(!rs.isAfterLast() && sm != null)
			{
				setMessage(1,sm.mailvalues.getString(SendEmail.OGGETTO)+" via email...");

				if(!Globs.checkNullEmpty(email_dest)) sm.mailvalues.put(SendEmail.DESTIN_A,new String[]{email_dest});
				
				// The body greets the record's clifor_ragsoc and signs with azienda_ragsoc from
				// Globs.AZIENDA.
				sm.mailvalues.put(SendEmail.OGGETTO,"Invio"+" informativa sul trattamento dei dati personali (GDPR)");
				
				String testo = "";
				testo = "Spett.le "+rs.getString("clifor_ragsoc")+",\n\n"+
						"La presente per inviarLe il documento specificato in oggetto.\n\n"+
						"Distinti saluti.\n\n"+
						Globs.AZIENDA.getString("azienda_ragsoc")+"\n";
					
				sm.mailvalues.put(SendEmail.TESTO,testo);
				// The attachment is the file created for this record by the loop's per-record
				// settaFile call.
				sm.mailvalues.put(SendEmail.ALLEGNAME,export.file.getAbsolutePath());
				
				// DESCRIZ labels the send by type, e.g. Cliente 42 followed by the name, or
				// Fornitore for suppliers.
				if(rs.getInt("clifor_codetype") == Clifor.TYPE_CLI) sm.mailvalues.put(SendEmail.DESCRIZ,"Cliente "+rs.getInt("clifor_code")+" - "+rs.getString("clifor_ragsoc"));
				else
				if(rs.getInt("clifor_codetype") == Clifor.TYPE_FOR) sm.mailvalues.put(SendEmail.DESCRIZ,"Fornitore "+rs.getInt("clifor_code")+" - "+rs.getString("clifor_ragsoc"));

				sm.mailvalues.put(SendEmail.CLIFORTYPE,rs.getInt("clifor_codetype"));
				sm.mailvalues.put(SendEmail.CLIFORCODE,rs.getInt("clifor_code"));

				sm.sendMessage();
				
				// limite emails
				countdocs++;
				// After every getGroupMail messages, when both group size and group time are
				// nonzero, sending pauses for getGroupTime seconds. Example: group 20 and time 60
				// give a 60-second countdown after the 20th, 40th and later multiples.
				if(sm.getGroupMail() != 0 && sm.getGroupTime() != 0 && countdocs == sm.getGroupMail())
				{
					countdocs = 0;

					// The countdown has its own thread so its per-second messages reach the
					// progress dialog during the pause.
					TaskDateTime task = new TaskDateTime(sm.getGroupTime());
				    task.start();
				    
				    // The calling thread blocks here until the countdown thread has ended.
				    synchronized(task)
				    {
				    	try { task.join(); } catch (InterruptedException e) { Globs.gest_errore(context,e,true,false); }
				    }					
				}
			}
		}	
		else
		if(export.PRINTYPE.equals("WASEND"))
		{
			setMessage(1,"Invio messaggio via WhatsApp ("+rs.getString("clifor_ragsoc")+")...");

			// WhatsApp
			String sendmex_destin = rs.getString("clifor_telefono_3");
			// telefono_4 is used only when telefono_3 is empty.
			if(Globs.checkNullEmpty(sendmex_destin)) sendmex_destin = rs.getString("clifor_telefono_4");
			
			if(!Globs.checkNullEmpty(sendmex_destin))
			{
				// A number that fails Globs.checkNumberSMS clears the destination list and raises
				// a warning; the text and attachment are still set and sendMessage still runs.
				if(Globs.checkNumberSMS(sendmex_destin))
				{
					ArrayList<String> vett_dest = new ArrayList<String>();
					// The number goes through Globs.formatNumberSMS before it is stored.
					vett_dest.add(Globs.formatNumberSMS(sendmex_destin));
					ws.wavalues.put("whatsapparc_numdest",vett_dest);
				}
				else
				{
					ws.wavalues.put("whatsapparc_numdest",null);
					Globs.mexbox(context,"Attenzione",rs.getString("clifor_ragsoc")+"\n\nNumero di telefono non valido! ("+sendmex_destin+")",JOptionPane.WARNING_MESSAGE);
				}
			}

			// The message text mirrors the email body, addressed to the record and signed with the
			// company name.
			ws.wavalues.put("whatsapparc_testo","Spett.le "+rs.getString("clifor_ragsoc")+",\n\n"+
																 "La presente per inviarLe copia conforme dell'informativa sul trattamento dei dati personali.\n\n"+
																 "Distinti saluti.\n\n"+
																 Globs.AZIENDA.getString("azienda_ragsoc")+"\n");

			ws.wavalues.put("whatsapparc_allegname_1",export.file.getAbsolutePath());
						
			ws.wavalues.put("whatsapparc_clifortype",rs.getInt("clifor_codetype"));
			ws.wavalues.put("whatsapparc_cliforcode",rs.getInt("clifor_code"));
			
			ws.sendMessage();
		}
	}
		
	
	
	/**
	 * Fills the layout value maps for the current record. It walks the layout rows with
	 * coordi_object 1 or 2: object 2 rows are computed parameters (subject type name, code bounds
	 * with descriptions, current row number, CC_VALUES entries), object 1 rows read the record
	 * column of the same name through ConvColumn. Rows with coordi_type 1 go to export.vettdf, the
	 * rest to export.vettdc.
	 */
	public void setta_dati(ResultSet rs_coordi)
	{
		if(rs_coordi == null) return;

		try
		{
			String param = Globs.DEF_STRING;
			String valore = Globs.DEF_STRING;

			// The layout rows are rewound on every call because the same result set serves every
			// record and page.
			rs_coordi.first();

			while(!rs_coordi.isAfterLast())
			{
				if(rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2)
				{
					param = rs_coordi.getString("coordi_param");
					valore = Globs.DEF_STRING;
					
					if(rs_coordi.getInt("coordi_object") == 2)
					{
						// Examples: the client choice yields the translated Clienti;
						// CODE1_INIZ_DES with code 15 and label X yields 15 - X; RIGACORPOPROG
						// yields the record's cursor row number.
						if(param.equalsIgnoreCase("CLIFOR_TYPE"))
						{
							if(cmb_vett.get("clifor_type").getSelectedIndex() == Clifor.TYPE_CLI.intValue()) valore = Lang.traduci("Clienti");
							else
							if(cmb_vett.get("clifor_type").getSelectedIndex() == Clifor.TYPE_FOR.intValue()) valore = Lang.traduci("Fornitori");
						}
						else
						if(param.equalsIgnoreCase("CODE1_INIZ_DES")) valore = txt_vett.get("clifor_code_iniz").getText()+" - "+lbl_clifor_code_iniz_des.getText();
						else
						if(param.equalsIgnoreCase("CODE1_FINE_DES")) valore = txt_vett.get("clifor_code_fine").getText()+" - "+lbl_clifor_code_fine_des.getText();
						else
						if(param.equalsIgnoreCase("RIGACORPOPROG")) valore = String.valueOf(export.rs_dati.getRow());
						else
						if(CC_VALUES.containsKey(param)) valore = String.valueOf(CC_VALUES.get(param));
					}
					else valore = ConvColumn.convIntValues(param,export.rs_dati.getString(param));
					
					if(rs_coordi.getInt("coordi_type") == 1) export.vettdf.put(param,valore); 
					else export.vettdc.put(param,valore);
				}
				
				rs_coordi.next();
			}
		}
		catch(SQLException e) { Globs.gest_errore(context,e,true,false); }
	}

	/**
	 * Modes 0 to 2 write the progress dialog's message slot of the same number (1 for the status
	 * line and 2 for the percentage in this class); mode 3 closes the dialog; other modes are
	 * ignored.
	 */
	public void setMessage(int mode,String str)
	{
		switch(mode)
		{
			case 0: baseform.progress.setmex(0,str);
			break;
			case 1: baseform.progress.setmex(1,str);
			break;
			case 2: baseform.progress.setmex(2,str);
			break;
			case 3: baseform.progress.finish();
			break;
		}
	}

	}

	// The worker is queued with invokeLater, and stampa returns true without waiting for it.
	final MyTask taskprint = new MyTask(stampaprouff);
	
	SwingUtilities.invokeLater(new Runnable()
	{
		@Override
		public void run()
		{
			taskprint.execute();
		}
	} );
	
	return true;
}

 /*---------------------------------------------------------------------------------*\
  |*							Metodo Check_movimentati							    *|                        
  \*---------------------------------------------------------------------------------*/
  private boolean check_movimentati(int mastro, int conto, int sottoconto)
  {
    // Decides from movcon whether a record passes the movimentati choice. Index 0 or no selection
    // passes everything; otherwise one movcon row for the mastro/conto/sottoconto, within the
    // dates for indexes 3 and 4, is fetched and a null result counts as no movement. Index 1 keeps
    // records without movement, 2 and 3 keep those with movement, 4 keeps those without movement
    // in the period. A SQL error is reported and the record is kept.
    try
    {
      if(cmb_vett.get("movimentati").getSelectedIndex()<=0)
        return true;
          
      // A DatabaseActions on movcon is built on every call, so once per printed record while the
      // check is active.
      DatabaseActions tab_movcon = new DatabaseActions( context, conn, "movcon", progname, false, false, false);
      String where_movcon = Globs.DEF_STRING;
      // The sottoconto is the subject code the print loop passes.
      where_movcon += " @AND movcon_mastro = "+mastro;
      where_movcon += " @AND movcon_conto = "+conto;
      where_movcon += " @AND movcon_sottoconto = "+sottoconto;
      
      if( cmb_vett.get("movimentati").getSelectedIndex()==3 || 
          cmb_vett.get("movimentati").getSelectedIndex()==4  )
      {
        // Either date may be blank, leaving that side of the period open; getDateDB gives the
        // database date form.
        if(!txt_vett.get("docdateiniz").getText().isEmpty())
          where_movcon += " @AND movcon_date >= '"+txt_vett.get("docdateiniz").getDateDB()+"'";
        
        if(!txt_vett.get("docdatefine").getText().isEmpty())
          where_movcon += " @AND movcon_date <= '"+txt_vett.get("docdatefine").getDateDB()+"'";          
      }
      // Same placeholder rewrite as setta_filtri: the first ' @AND movcon_mastro = 4' becomes '
      // WHERE movcon_mastro = 4' and the later placeholders become AND.
      where_movcon = where_movcon.replaceFirst("@AND", "WHERE");
      where_movcon = where_movcon.replaceAll("@AND", "AND");
      
      // LIMIT 1 is enough because only the existence of a movement matters.
      String query_movcon = "SELECT * FROM movcon" + where_movcon+" LIMIT 1";
      
      ResultSet movcon = tab_movcon.selectQuery(query_movcon);
      boolean salto = false;
      
      // salto set to true drops the record; the method returns its negation.
      if( cmb_vett.get("movimentati").getSelectedIndex() == 1)
      {
        if(movcon!=null)
          salto = true;
      }
      else
        if( cmb_vett.get("movimentati").getSelectedIndex() == 2)
        {
          if(movcon==null)
            salto = true; 
        }
        else
          if( cmb_vett.get("movimentati").getSelectedIndex() == 3)
          {
              if(movcon == null)
                salto = true; 
          }
        else
        if( cmb_vett.get("movimentati").getSelectedIndex() == 4)
        {
            if(movcon != null)
              salto = true; 
        }
      
      if(movcon!=null)
        movcon.close();
      
      if(!salto) 
        return true;
      return false;      
    }
    catch (SQLException e)
    {
      Globs.gest_errore(context, e, true, true);
      return true;
    }
    

  }
 /*---------------------------------------------------------------------------------*\
  |*						Fine Metodo Check_movimentati							*|                        
  \*---------------------------------------------------------------------------------*/

  class MyTableModel extends AbstractTableModel
  {
    /**
     * Read-only table model for the selection tab. Rows live in VETT as maps keyed by column name;
     * the table's ListParams supply headers (NAME_COLS), keys (DATA_COLS) and widths (LARGCOLS),
     * read by index. init decides whether to reload, and addRows loads in a SwingWorker.
     */
    private static final long serialVersionUID = 1L;
    private MyTableInput TABLE;      
    /**
     * Loaded rows; delAllRow replaces the list, the worker fills it, and the table hears about it
     * in done.
     */
    public java.util.ArrayList<MyHashMap> VETT;
    /**
     * Fixed order appended to the load query before its LIMIT.
     */
    public String ORDERBY = " ORDER BY clifor_code";

    /**
     * Installs itself as the table's model and gives the table a fresh column model, stored in the
     * outer table_model_col, then creates the columns from getColumnCount and getColumnName.
     */
    public MyTableModel(MyTableInput table)
    {
      VETT = new java.util.ArrayList<MyHashMap>();
      this.TABLE=table;
      if(TABLE!=null)
        TABLE.setModel(this);
      table_model_col = new MyTableInputColumns();
      TABLE.setColumnModel(table_model_col);        
      TABLE.createDefaultColumnsFromModel();
    }
    
 
    /**
     * Rebuilds WHERE, then reloads when forced or when WHERE differs, ignoring case, from
     * OLD_WHERE. A forced reload leaves OLD_WHERE untouched, so the comparison always refers to
     * the last unforced reload.
     */
    public void init(boolean force_refresh)
    { 
      sizeColumns();
      setta_filtri(null); 
      
      if(force_refresh) 
        addRows();
      else 
      {
          if(!OLD_WHERE.equalsIgnoreCase(WHERE))
          {
            OLD_WHERE = WHERE; 
            addRows();  
          }            
      }
    }
    
    /**
     * Applies LARGCOLS widths by column position, e.g. 300 for Ragione Sociale; LARGCOLS needs an
     * entry for every column.
     */
    public void sizeColumns()
    {
      for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) 
      {
        TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);      
        TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
        TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
      }
    }

    
    @Override
    public int getColumnCount() 
    {
      // Column count follows NAME_COLS; zero when no headers are set.
      return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
    }

    @Override
    public int getRowCount() 
    {
      return VETT == null ? 0 : VETT.size();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) 
    {
      return false;
    }
    
    /**
     * Finds the model index through getColIndex, then asks the column model for the view position
     * of that column.
     */
    public Integer getColIndexView(String columnName)
    {
      int columnIndex = -1;
      columnIndex = table_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(getColIndex(columnName)),true);
      return columnIndex;
    }
    
    /**
     * Linear search of DATA_COLS; -1 when the key is absent.
     */
    public Integer getColIndex(String columnName)
    {
      int columnIndex = -1;

      for(int x=0; x < TABLE.lp.DATA_COLS.length; x++) 
      {
        if(TABLE.lp.DATA_COLS[x].equals(columnName))
        {
          columnIndex = x;
          break;
        }
      }
      return columnIndex;
    }
    
    public String getColName(int columnIndex)
    {
      if(columnIndex>=0 && columnIndex < TABLE.lp.DATA_COLS.length)
        return TABLE.lp.DATA_COLS[columnIndex];
      
      return "";
    }

    /**
     * The class comes from the first row's value so the table can pick a renderer for the real
     * data type; Object when there are no rows, no such key or a null value.
     */
    @Override
    public Class getColumnClass(int columnIndex) 
    {
      if(VETT == null)
        return Object.class; 
      
      if(VETT.size()>0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex]))
      {
        if(VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex])!=null)
          return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
        else
          return Object.class;
      }
      else
        return Object.class;
    }
	
    @Override
    public String getColumnName(int columnIndex) 
    {
      return TABLE.lp.NAME_COLS[columnIndex];
    }
    
    /**
     * Selects and scrolls to a cell, doing nothing for a row or column outside the table.
     */
    public void setSelectedCell(int row, int col, boolean focustable)
    {
      if (row < 0 || row >= TABLE.getRowCount()) 
        return;                                
      if (col < 0 || col >= TABLE.getColumnCount())
        return;
      
       if(focustable)
        TABLE.requestFocusInWindow();    
      
      TABLE.setRowSelectionInterval(row,row);
      TABLE.setColumnSelectionInterval(col,col);
                 
      TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
    }
    
    /**
     * Finds the next row, after the current selection and wrapping round, holding a cell that
     * contains the text case-insensitively; Pattern.quote makes the text literal. With 5 rows, a
     * selection at 4 starts at 0, at 1 starts at 2, and no selection starts at 1. The search stops
     * after one full lap and leaves the selection alone when nothing matches.
     */
    public void searchText(String text)
    {
      if(TABLE.getRowCount()==0)
        return;
      
      boolean trovato = false;
      int rowIndex = TABLE.getSelectedRow();      
      if (rowIndex == -1) 
        rowIndex = 0;

      if ((rowIndex + 1) < TABLE.getRowCount()) 
        rowIndex++;
      else
        rowIndex = 0;
      
      int findrow = rowIndex;
      int findcol = 0;

      while(!trovato)
      {
        for(int col=0; col<TABLE.getColumnCount(); col++)
        {
          String strtable = String.valueOf(TABLE.getValueAt(findrow, col));
          if(strtable!=null)
            if(Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find())
            {
              trovato = true;
              findcol = col;
              break;
            }
        }
        
        if(trovato)
          break;
        
        findrow++;
        if(findrow==TABLE.getRowCount()) 
          findrow = 0;
        
        if(findrow==rowIndex)
          break;
      }
     
      if(trovato)
        setSelectedCell(findrow, findcol, false);
    }
    
    /**
     * Returns the row map only for an index inside VETT, null otherwise.
     */
    public MyHashMap getRowAt(int rowIndex) 
    {
      if(VETT!=null && rowIndex>=0 && rowIndex<VETT.size())
        return VETT.get(rowIndex);
      
      return null;
    }

    /**
     * Maps the column index to its DATA_COLS key and reads that key from the row map; a key
     * missing from the row gives null.
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) 
    {
      Object ret = null;
      if(VETT==null || VETT.size()==0)
        return ret;
      ret = VETT.get(rowIndex).get(getColName(columnIndex));
      return ret;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) 
    {
      if(rowIndex<VETT.size())
        VETT.get(rowIndex).put(getColName(columnIndex), aValue);
      super.fireTableRowsUpdated(rowIndex, rowIndex);

    }
    
    /**
     * Clears the rows, then loads clifor on a SwingWorker with the same cancellable-thread pattern
     * as stampa. The query is SELECT * FROM clifor plus WHERE, ORDERBY and LIMIT 500, so at most
     * 500 records are fetched; rows rejected by the payment-document check are dropped afterwards,
     * which can leave fewer.
     */
    public void addRows()
    {           
      delAllRow();

      baseform.progress.init(0, 100, 0, true);

   
      class MyTask extends SwingWorker<Object, Object>
      {
        private String QUERY = "";
        private String RET = Globs.RET_OK;
        private DatabaseActions TAB = null;
        private java.sql.ResultSet RS = null;
          
        @Override
        protected String doInBackground() 
        {
          setMessage(1,"Esecuzione Query...");

          TAB = new DatabaseActions(context, conn, "clifor", gl.applic);
          QUERY = "SELECT * FROM clifor" + WHERE + ORDERBY + " LIMIT 500";      

          // Handlers from earlier runs, including the print task's, are removed so the shared
          // cancel button acts only on this query.
          for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) 
          {
            baseform.progress.btn_annulla.removeActionListener(act);            
          }
        
          baseform.progress.btn_annulla.addActionListener(new ActionListener() 
          {
            @Override
            public void actionPerformed(ActionEvent e) 
            {
              if(baseform.progress.isCancel())
                return;
    
              Object[] opt = { "    Si    ", "    No    " };                 
              int retmsg  = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
              
              if(retmsg!=0)
                return;
                
              baseform.progress.btn_annulla.removeActionListener(this);
              baseform.progress.setCancel(true);
                  
              try 
              {
                // Cancelling goes through the prepared statement that DatabaseActions keeps in
                // ps_query.
                TAB.ps_query.cancel();             
                RET = Globs.RET_CANCEL;
              } 
              catch (SQLException e1) 
              {
                Globs.gest_errore(null, e1, true, false);
              }
            }
          });
        
          // the query runs in its own thread so that the cancel button can stop it
          Thread t = new Thread(new Runnable() 
          {
                @Override
                public void run() 
                {    
                    RS = TAB.selectQuery(QUERY);
                }
          });
      
          t.start();
          try {
                // An interrupted join is only printed; the cancel and null checks below still
                // decide the result.
                t.join();
          } catch (InterruptedException e1) {
                e1.printStackTrace();
          }
        
          if(baseform.progress.isCancel())
            return Globs.RET_CANCEL;

          if(RS==null)
            return Globs.RET_NODATA;

          try 
          {
            // first() returning false means the query matched nothing, reported as RET_NODATA with
            // VETT left empty.
            if(!RS.first())
              return Globs.RET_NODATA;
			    
            MyHashMap row = null;
          
            while(!RS.isAfterLast())
            {
				
              // Same payment-document check as the print loop, so the list and the print skip the
              // same records.
              if(GlobsMag.check_block_pag(conn, RS.getString("clifor_codpag"), cmb_vett.get("docpagtype"), txt_vett.get("docpaginiz"), txt_vett.get("docpagfine")))
              {
                RS.next();
                continue;
              }

              row = new MyHashMap();
              row.putRowRS(RS,false);              
              // Rows are appended from the worker thread; the table learns of them only through
              // fireTableDataChanged in done.
              VETT.add(row);
              RS.next();
            } 
          } 
          catch (SQLException e) 
          {            
            e.printStackTrace();
          }

          return RET;
        }
       
        @Override
        protected void done() 
        {
          // Mode 3 closes the progress dialog before the table is refreshed.
          setMessage(3,null);

          String ret;
          try 
          {
            ret = (String) get();

            if(VETT==null)
              VETT = new ArrayList<MyHashMap>();
            
            fireTableDataChanged();
            // Each reload selects all rows and ticks allselect, so a print covers the whole list
            // until the user clears the box.
            setAllDocs(true);
            lbl_countlista.setText("Totale records visualizzati: "+VETT.size());            
          } 
          catch (InterruptedException e) 
          {
            Globs.gest_errore(null, e, true, false);
          }
          catch (ExecutionException e) 
          {
            Globs.gest_errore(null, e, true, false);
          }
            catch (IllegalArgumentException e) 
          {
                Globs.gest_errore(null, e, true, false);
          }
      

        }
        /**
         * Same mode mapping as the print task's setMessage.
         */
        public void setMessage(int mode, String str)
        {        
          switch(mode)
          {
            case 0 :
            {
              baseform.progress.setmex(0,str);
              break;
            }
            case 1 :
            {
              baseform.progress.setmex(1,str);
              break;
            }
            case 2 :
            {
              baseform.progress.setmex(2,str);
              break;
            }
            case 3 :
            {
              baseform.progress.finish();
              break;
            }
          }          
        }
      } 
      MyTask task = new MyTask();
          
      // execute is queued on the event thread, so addRows returns before the query starts.
      SwingUtilities.invokeLater(new Runnable() 
      { 
        @Override
        public void run() 
        {
          task.execute();
        }
      });
    }
    
    /**
     * With null, announces rows 0 to VETT.size() as inserted; with a number, that single row as
     * updated.
     */
    public void addRow(Integer numrow)
    {
      if(numrow==null)
        super.fireTableRowsInserted(0, VETT.size());
      else
        super.fireTableRowsUpdated(numrow, numrow);
    }
    
    public void dupRow()
    {     
      
    }

    public void delRow(int rowIndex)
    { 
      
    }

    /**
     * VETT is replaced with a new empty list before listeners are notified, so they see zero rows.
     */
    public void delAllRow() 
    {
      VETT = new ArrayList<MyHashMap>();
      super.fireTableRowsDeleted(0, TABLE.getRowCount());
    }
  }
/*---------------------------------------------------------------------------------*\
 |*						 fine MyTableModel 										*|
 \*---------------------------------------------------------------------------------*/


	@Override
	public void initialize() {
		// Builds the form: four tabs (general data, advanced filters, selection list, custom
		// filters), then each filter row as panel, label, optional multi-select and clear buttons,
		// text field, list button and description label. Widgets go into the inherited maps under
		// the keys that settaeventi, settaText and setta_filtri look up, so a renamed key has to
		// change in all of them. The TBListener given to Lis_Form handles the toolbar.
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, SwingConstants.TOP, false, false, false);
		baseform.creapaneltabs(0, null, "Dati generali");
		baseform.creapaneltabs(1, null, "Filtri avanzati");
		baseform.creapaneltabs(2, null, "Lista di selezione");
		baseform.creapaneltabs(3, null, "Filtri Personalizzati");
		MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
		panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));
		MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null);
		panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));
		MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2), null, null);
		panel_tab2.setLayout(new BoxLayout(panel_tab2, BoxLayout.PAGE_AXIS));
		MyPanel panel_tab3 = new MyPanel(baseform.panel_tabs.get(3), null, null);
		panel_tab3.setLayout(new BoxLayout(panel_tab3, BoxLayout.PAGE_AXIS));
		// The operation-type row is placed in panel_corpo, outside the tabs.
		pnl_vett.put("tipostampa", new MyPanel(baseform.panel_corpo,
				new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("tipostampa", new MyLabel(pnl_vett.get("tipostampa"),
				1, 20, "Tipo operazione", 2, null));
		cmb_vett.put("tipostampa", new MyComboBox(pnl_vett.get("tipostampa"), 30,
				TIPOSTAMPA_ITEMS));
		panel_tab0.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab0 = new MyPanel(panel_tab0, null, null);
		panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0, BoxLayout.PAGE_AXIS));
			pnl_vett.put("printmail", new MyPanel(panel_dati_tab0,
					null, "Tipo di operazione"));
			pnl_vett.get("printmail").setLayout(new BoxLayout(pnl_vett.get("printmail"), BoxLayout.PAGE_AXIS));
				pnl_vett.put("typeprintmail", new MyPanel(pnl_vett.get("printmail"),
						new FlowLayout(FlowLayout.CENTER, 5, 5), null));
				// Send-mode combo whose index drives the visible toolbar buttons and the
				// email/phone filter in setta_filtri.
				cmb_vett.put("typeprintmail", new MyComboBox(pnl_vett.get("typeprintmail"), 30,
						GlobsBase.PRINTMAIL_ITEMS, false));
				pnl_vett.get("typeprintmail").add(Box.createHorizontalStrut(20));
				// When ticked, setta_filtri skips the clifor_gdprinfo = 1 condition, so records
				// already handled by a final run are included.
				chk_vett.put("ristampaemail", new MyCheckBox(pnl_vett.get("typeprintmail"), 1, 0,
						"Includi le informative già stampate/inviate", false));
			pnl_vett.put("tab_datigen", new MyPanel(panel_dati_tab0, null, null));
			pnl_vett.get("tab_datigen").setLayout(new BoxLayout(pnl_vett.get("tab_datigen"), BoxLayout.PAGE_AXIS));
				pnl_vett.put("pnl_selezioni", new MyPanel(pnl_vett.get("tab_datigen"),
						null, "Selezioni"));
				pnl_vett.get("pnl_selezioni").setLayout(new BoxLayout(pnl_vett.get("pnl_selezioni"), BoxLayout.PAGE_AXIS));
					pnl_vett.put("clifor_type", new MyPanel(pnl_vett.get("pnl_selezioni"),
							new FlowLayout(FlowLayout.CENTER, 5, 5), null));
					lbl_vett.put("clifor_type", new MyLabel(pnl_vett.get("clifor_type"),
							1, 0, "Tipo Soggetto", null, null));
					// Subject-type combo; its index becomes CLIFOR_TYPE through its listener.
					cmb_vett.put("clifor_type", new MyComboBox(pnl_vett.get("clifor_type"), 20,
							GlobsBase.CLIFOR_TYPE_ITEMS, true));
					pnl_vett.put("pnl_clifor_code", new MyPanel(pnl_vett.get("pnl_selezioni"), null, null));
					pnl_vett.get("pnl_clifor_code").setLayout(new BoxLayout(pnl_vett.get("pnl_clifor_code"), BoxLayout.PAGE_AXIS));
						pnl_vett.put("clifor_code_iniz", new MyPanel(pnl_vett.get("pnl_clifor_code"),
								new FlowLayout(FlowLayout.LEFT, 5, 5), null));
						lbl_vett.put("clifor_code_iniz", new MyLabel(pnl_vett.get("clifor_code_iniz"),
								1, 19, "Dal codice", null, null));
						// Multi-select popup for codes, pre-filtered on the CLIFOR_TYPE at build
						// time; the subject-type listener replaces that filter on every change.
						btn_vett.put("clifor_lis", new MyButton(pnl_vett.get("clifor_code_iniz"), 14, 14,
								"listmulti.png", null, "Selezione multipla", 0));
						ListParams lp = new ListParams("clifor");
						lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = "+CLIFOR_TYPE);
						btn_vett.get("clifor_lis").setFilterQuery(conn, gl, lp, "clifor", "clifor_lis");
						txt_vett.put("clifor_code_iniz", new MyTextField(pnl_vett.get("clifor_code_iniz"), 10,
								"N007", null));
						btn_vett.put("clifor_code_iniz", new MyButton(pnl_vett.get("clifor_code_iniz"),
								0, 0, null, null, "Lista soggetti", 10));
						lbl_clifor_code_iniz_des = new MyLabel(pnl_vett.get("clifor_code_iniz"),
								1, 60, "", null, null);
						pnl_vett.put("clifor_code_fine", new MyPanel(pnl_vett.get("pnl_clifor_code"),
								new FlowLayout(FlowLayout.LEFT, 5, 5), null));
						lbl_vett.put("clifor_code_fine", new MyLabel(pnl_vett.get("clifor_code_fine"),
								1, 19, "Al codice", null, null));
						// Clear button that empties both code fields through setFilterClear; the
						// other ranges get the same kind of button.
						btn_vett.put("clifor_clr", new MyButton(pnl_vett.get("clifor_code_fine"), 14, 14,
								"clean.png", null, "Pulisci i filtri impostati", 0));
						txt_vett.put("clifor_code_fine", new MyTextField(pnl_vett.get("clifor_code_fine"), 10,
								"N007", null));
						btn_vett.put("clifor_code_fine", new MyButton(pnl_vett.get("clifor_code_fine"),
								0, 0, null, null, "Lista soggetti", 10));
						lbl_clifor_code_fine_des = new MyLabel(pnl_vett.get("clifor_code_fine"),
								1, 60, "", null, null);
						btn_vett.get("clifor_clr").setFilterClear(context,
								txt_vett.get("clifor_code_iniz"),
								txt_vett.get("clifor_code_fine"), null, null, null, null);
					pnl_vett.put("pnl_clifor_ragsoc", new MyPanel(pnl_vett.get("pnl_selezioni"), null, null));
					pnl_vett.get("pnl_clifor_ragsoc").setLayout(new BoxLayout(pnl_vett.get("pnl_clifor_ragsoc"), BoxLayout.PAGE_AXIS));
						pnl_vett.put("clifor_ragsoc_iniz", new MyPanel(pnl_vett.get("pnl_clifor_ragsoc"),
								new FlowLayout(FlowLayout.LEFT, 5, 5), null));
						lbl_vett.put("clifor_ragsoc_iniz", new MyLabel(pnl_vett.get("clifor_ragsoc_iniz"),
								1, 22, "Dalla ragione sociale", null, null));
						txt_vett.put("clifor_ragsoc_iniz", new MyTextField(pnl_vett.get("clifor_ragsoc_iniz"), 40,
								"W080", null));
						btn_vett.put("clifor_ragsoc_iniz", new MyButton(pnl_vett.get("clifor_ragsoc_iniz"),
								0, 0, null, null, "Lista soggetti", 10));
						pnl_vett.put("clifor_ragsoc_fine", new MyPanel(pnl_vett.get("pnl_clifor_ragsoc"),
								new FlowLayout(FlowLayout.LEFT, 5, 5), null));
						lbl_vett.put("clifor_ragsoc_fine", new MyLabel(pnl_vett.get("clifor_ragsoc_fine"),
								1, 22, "Alla ragione sociale", null, null));
						txt_vett.put("clifor_ragsoc_fine", new MyTextField(pnl_vett.get("clifor_ragsoc_fine"), 40,
								"W080", null));
						btn_vett.put("clifor_ragsoc_fine", new MyButton(pnl_vett.get("clifor_ragsoc_fine"),
								0, 0, null, null, "Lista soggetti", 10));
					pnl_vett.put("pnl_mastroconto", new MyPanel(pnl_vett.get("pnl_selezioni"),
							new FlowLayout(FlowLayout.LEFT, 5, 5), null));
					lbl_vett.put("mastroconto", new MyLabel(pnl_vett.get("pnl_mastroconto"),
							1, 22, "Codice Mastro e Conto", null, null));
					txt_vett.put("clifor_mastro", new MyTextField(pnl_vett.get("pnl_mastroconto"), 3,
							"N002", null));
					txt_vett.put("clifor_conto", new MyTextField(pnl_vett.get("pnl_mastroconto"), 3,
							"N002", null));
					btn_vett.put("clifor_conto", new MyButton(pnl_vett.get("pnl_mastroconto"),
							0, 0, null, null, "Lista Piano dei Conti", 0));
					// Shared label for the mastro/conto pair, the one settaText refreshes when
					// either field changes.
					lbl_mastroconto_des = new MyLabel(pnl_vett.get("pnl_mastroconto"),
							1, 40, "", null, Globs.LBL_BORD_1);
				pnl_vett.put("pnl_riga1", new MyPanel(pnl_vett.get("tab_datigen"), null, null));
				pnl_vett.get("pnl_riga1").setLayout(new BoxLayout(pnl_vett.get("pnl_riga1"), BoxLayout.LINE_AXIS));
					pnl_vett.put("pnl_ragcom", new MyPanel(pnl_vett.get("pnl_riga1"),
							null, "Località"));
					pnl_vett.get("pnl_ragcom").setLayout(new BoxLayout(pnl_vett.get("pnl_ragcom"), BoxLayout.PAGE_AXIS));
						pnl_vett.put("ragcom_iniz", new MyPanel(pnl_vett.get("pnl_ragcom"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("ragcom_iniz", new MyLabel(pnl_vett.get("ragcom_iniz"),
								1, 22, "Dalla località", null, null));
						txt_vett.put("ragcom_iniz", new MyTextField(pnl_vett.get("ragcom_iniz"),
								40, "W060", null));
						btn_vett.put("ragcom_iniz", new MyButton(pnl_vett.get("ragcom_iniz"),
								0, 0, null, null, "Lista località", 10));
						pnl_vett.put("ragcom_fine", new MyPanel(pnl_vett.get("pnl_ragcom"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("ragcom_fine", new MyLabel(pnl_vett.get("ragcom_fine"),
								1, 22, "Alla località", null, null));
						txt_vett.put("ragcom_fine", new MyTextField(pnl_vett.get("ragcom_fine"),
								40, "W060", null));
						btn_vett.put("ragcom_fine", new MyButton(pnl_vett.get("ragcom_fine"),
								0, 0, null, null, "Lista località", 10));
					pnl_vett.put("pnl_ragprv", new MyPanel(pnl_vett.get("pnl_riga1"), null, "Provincia (Sigla)"));
					pnl_vett.get("pnl_ragprv").setLayout(new BoxLayout(pnl_vett.get("pnl_ragprv"), BoxLayout.PAGE_AXIS));
						pnl_vett.put("ragprv_iniz", new MyPanel(pnl_vett.get("pnl_ragprv"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("ragprv_iniz", new MyLabel(pnl_vett.get("ragprv_iniz"),
								1, 20, "Dalla provincia", null, null));
						txt_vett.put("ragprv_iniz", new MyTextField(pnl_vett.get("ragprv_iniz"), 5,
								"W002", null));
						btn_vett.put("ragprv_iniz", new MyButton(pnl_vett.get("ragprv_iniz"),
								0, 0, null, null, "Lista province", 10));
						lbl_ragprv_iniz_des = new MyLabel(pnl_vett.get("ragprv_iniz"),
								1, 40, "", null, null);
						pnl_vett.put("ragprv_fine", new MyPanel(pnl_vett.get("pnl_ragprv"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("ragprv_fine", new MyLabel(pnl_vett.get("ragprv_fine"),
								1, 20, "Alla provincia", null, null));
						txt_vett.put("ragprv_fine", new MyTextField(pnl_vett.get("ragprv_fine"), 5,
								"W002", null));
						btn_vett.put("ragprv_fine", new MyButton(pnl_vett.get("ragprv_fine"),
								0, 0, null, null, "Lista province", 10));
						lbl_ragprv_fine_des = new MyLabel(pnl_vett.get("ragprv_fine"),
								1, 40, "", null, null);
				pnl_vett.put("pnl_riga2", new MyPanel(pnl_vett.get("tab_datigen"), null, null));
				pnl_vett.get("pnl_riga2").setLayout(new BoxLayout(pnl_vett.get("pnl_riga2"), BoxLayout.LINE_AXIS));
					pnl_vett.put("pnl_ragreg", new MyPanel(pnl_vett.get("pnl_riga2"),
							null, "Regione (Sigla)"));
					pnl_vett.get("pnl_ragreg").setLayout(new BoxLayout(pnl_vett.get("pnl_ragreg"), BoxLayout.PAGE_AXIS));
						pnl_vett.put("ragreg_iniz", new MyPanel(pnl_vett.get("pnl_ragreg"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("ragreg_iniz", new MyLabel(pnl_vett.get("ragreg_iniz"),
								1, 22, "Dalla regione", null, null));
						txt_vett.put("ragreg_iniz", new MyTextField(pnl_vett.get("ragreg_iniz"),
								5, "W003", null));
						btn_vett.put("ragreg_iniz", new MyButton(pnl_vett.get("ragreg_iniz"),
								0, 0, null, null, "Lista regioni", 10));
						lbl_ragreg_iniz_des = new MyLabel(pnl_vett.get("ragreg_iniz"),
								1, 35, "", null, null);
						pnl_vett.put("ragreg_fine", new MyPanel(pnl_vett.get("pnl_ragreg"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("ragreg_fine", new MyLabel(pnl_vett.get("ragreg_fine"),
								1, 22, "Alla regione", null, null));
						txt_vett.put("ragreg_fine", new MyTextField(pnl_vett.get("ragreg_fine"),
								5, "W003", null));
						btn_vett.put("ragreg_fine", new MyButton(pnl_vett.get("ragreg_fine"),
								0, 0, null, null, "Lista regioni", 10));
						lbl_ragreg_fine_des = new MyLabel(pnl_vett.get("ragreg_fine"),
								1, 35, "", null, null);
					pnl_vett.put("pnl_ragnaz", new MyPanel(pnl_vett.get("pnl_riga2"), null, "Nazione (Sigla)"));
					pnl_vett.get("pnl_ragnaz").setLayout(new BoxLayout(pnl_vett.get("pnl_ragnaz"), BoxLayout.PAGE_AXIS));
						pnl_vett.put("ragnaz_iniz", new MyPanel(pnl_vett.get("pnl_ragnaz"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("ragnaz_iniz", new MyLabel(pnl_vett.get("ragnaz_iniz"),
								1, 20, "Dalla nazione", null, null));
						txt_vett.put("ragnaz_iniz", new MyTextField(pnl_vett.get("ragnaz_iniz"), 5,
								"W002", null));
						btn_vett.put("ragnaz_iniz", new MyButton(pnl_vett.get("ragnaz_iniz"),
								0, 0, null, null, "Lista nazioni", 10));
						lbl_ragnaz_iniz_des = new MyLabel(pnl_vett.get("ragnaz_iniz"),
								1, 40, "", null, null);
						pnl_vett.put("ragnaz_fine", new MyPanel(pnl_vett.get("pnl_ragnaz"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("ragnaz_fine", new MyLabel(pnl_vett.get("ragnaz_fine"),
								1, 20, "Alla nazione", null, null));
						txt_vett.put("ragnaz_fine", new MyTextField(pnl_vett.get("ragnaz_fine"), 5,
								"W002", null));
						btn_vett.put("ragnaz_fine", new MyButton(pnl_vett.get("ragnaz_fine"),
								0, 0, null, null, "Lista nazioni", 10));
						lbl_ragnaz_fine_des = new MyLabel(pnl_vett.get("ragnaz_fine"),
								1, 40, "", null, null);
				pnl_vett.put("pnl_controlli", new MyPanel(pnl_vett.get("tab_datigen"), null, "Controlli su dati"));
				pnl_vett.get("pnl_controlli").setLayout(new BoxLayout(pnl_vett.get("pnl_controlli"), BoxLayout.PAGE_AXIS));
					pnl_vett.put("pnl_controlli_1", new MyPanel(pnl_vett.get("pnl_controlli"), null, null));
					pnl_vett.get("pnl_controlli_1").setLayout(new BoxLayout(pnl_vett.get("pnl_controlli_1"), BoxLayout.LINE_AXIS));
						pnl_vett.put("typepers", new MyPanel(pnl_vett.get("pnl_controlli_1"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("typepers", new MyLabel(pnl_vett.get("typepers"),
								1, 22, "Persone fisiche / giuridiche", 2, null));
						cmb_vett.put("typepers", new MyComboBox(pnl_vett.get("typepers"), 30,
								TYPEPERS_ITEMS, false));
						pnl_vett.put("status", new MyPanel(pnl_vett.get("pnl_controlli_1"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("status", new MyLabel(pnl_vett.get("status"),
								1, 18, "Stato dei soggetti", 4, null));
						cmb_vett.put("status", new MyComboBox(pnl_vett.get("status"), 30,
								GlobsBase.STATUS2_ITEMS, false));
					pnl_vett.put("pnl_controlli_2", new MyPanel(pnl_vett.get("pnl_controlli"), null, null));
					pnl_vett.get("pnl_controlli_2").setLayout(new BoxLayout(pnl_vett.get("pnl_controlli_2"), BoxLayout.LINE_AXIS));
						pnl_vett.put("soggprivato", new MyPanel(pnl_vett.get("pnl_controlli_2"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("soggprivato", new MyLabel(pnl_vett.get("soggprivato"),
								1, 22, "Aziende / Privati", 2, null));
						cmb_vett.put("soggprivato", new MyComboBox(pnl_vett.get("soggprivato"), 30,
								GlobsBase.CLIFOR_PRIVATO_ITEMS, false));
					pnl_vett.put("pnl_controlli_4", new MyPanel(pnl_vett.get("pnl_controlli"), null, null));
					pnl_vett.get("pnl_controlli_4").setLayout(new BoxLayout(pnl_vett.get("pnl_controlli_4"), BoxLayout.LINE_AXIS));
						pnl_vett.put("movimentati", new MyPanel(pnl_vett.get("pnl_controlli_4"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("movimentati", new MyLabel(pnl_vett.get("movimentati"),
								1, 22, "Controllo movimentazione", 2, null));
						cmb_vett.put("movimentati", new MyComboBox(pnl_vett.get("movimentati"), 30,
								MOVIMENTATI_ITEMS, false));
						// The date panel sits inside the movimentati row so setMovimentazione can
						// show it only for the period choices.
						pnl_vett.put("docdate", new MyPanel(pnl_vett.get("movimentati"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("docdateiniz", new MyLabel(pnl_vett.get("docdate"),
								1, 10, "Dalla data", 4, null));
						txt_vett.put("docdateiniz", new MyTextField(pnl_vett.get("docdate"), 10,
								"date", null));
						lbl_vett.put("docdatefine", new MyLabel(pnl_vett.get("docdate"),
								1, 10, "Alla data", 4, null));
						txt_vett.put("docdatefine", new MyTextField(pnl_vett.get("docdate"), 10,
								"date", null));
				pnl_vett.put("pnl_parametri", new MyPanel(pnl_vett.get("tab_datigen"),
						null, "Parametri stampa"));
				pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS));
					pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_parametri"),
							new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"),
							1, 22, "Ordinamento per", null, null));
					cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30,
							ORDERBY_ITEMS, false));
		panel_tab1.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);
		panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));
			pnl_vett.put("filtriagg", new MyPanel(panel_dati_tab1, null, null));
			pnl_vett.get("filtriagg").setLayout(new BoxLayout(pnl_vett.get("filtriagg"), BoxLayout.PAGE_AXIS));
				pnl_vett.put("pnl_filtriagg_1", new MyPanel(pnl_vett.get("filtriagg"), null, null));
				pnl_vett.get("pnl_filtriagg_1").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_1"), BoxLayout.LINE_AXIS));
					pnl_vett.put("pnl_categ_1", new MyPanel(pnl_vett.get("pnl_filtriagg_1"),
							null, "Categoria 1 "+CLIFOR_DESC));
					pnl_vett.get("pnl_categ_1").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_1"), BoxLayout.PAGE_AXIS));
						pnl_vett.put("categ_1_iniz", new MyPanel(pnl_vett.get("pnl_categ_1"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("categ_1_iniz", new MyLabel(pnl_vett.get("categ_1_iniz"),
								1, 20, "Dalla categoria", null, null));
						btn_vett.put("categ_1_lis", new MyButton(pnl_vett.get("categ_1_iniz"), 14, 14,
								"listmulti.png", null, "Selezione multipla", 0));
						// Category popups read catclifor; setta_filtri compares their
						// catclifor_code values with clifor_categ_1 or clifor_categ_2.
						btn_vett.get("categ_1_lis").setFilterQuery(conn, gl, null, "catclifor", "categ_1_lis");
						txt_vett.put("categ_1_iniz", new MyTextField(pnl_vett.get("categ_1_iniz"), 10,
								"W010", null));
						btn_vett.put("categ_1_iniz", new MyButton(pnl_vett.get("categ_1_iniz"),
								0, 0, null, null, "Lista", 10));
						lbl_categ_1_iniz_des = new MyLabel(pnl_vett.get("categ_1_iniz"),
								1, 40, "", null, Globs.LBL_BORD_1);
						pnl_vett.put("categ_1_fine", new MyPanel(pnl_vett.get("pnl_categ_1"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("categ_1_fine", new MyLabel(pnl_vett.get("categ_1_fine"),
								1, 20, "Alla categoria", null, null));
						btn_vett.put("categ_1_clr", new MyButton(pnl_vett.get("categ_1_fine"), 14, 14,
								"clean.png", null, "Pulisci i filtri impostati", 0));
						txt_vett.put("categ_1_fine", new MyTextField(pnl_vett.get("categ_1_fine"), 10,
								"W010", null));
						btn_vett.put("categ_1_fine", new MyButton(pnl_vett.get("categ_1_fine"),
								0, 0, null, null, "Lista", 10));
						lbl_categ_1_fine_des = new MyLabel(pnl_vett.get("categ_1_fine"),
								1, 40, "", null, Globs.LBL_BORD_1);
						btn_vett.get("categ_1_clr").setFilterClear(context,
								txt_vett.get("categ_1_iniz"),
								txt_vett.get("categ_1_fine"), null, null, null, null);
					pnl_vett.put("pnl_categ_2", new MyPanel(pnl_vett.get("pnl_filtriagg_1"),
							null, "Categoria 2 "+CLIFOR_DESC));
					pnl_vett.get("pnl_categ_2").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_2"), BoxLayout.PAGE_AXIS));
						pnl_vett.put("categ_2_iniz", new MyPanel(pnl_vett.get("pnl_categ_2"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("categ_2_iniz", new MyLabel(pnl_vett.get("categ_2_iniz"),
								1, 20, "Dalla categoria", null, null));
						btn_vett.put("categ_2_lis", new MyButton(pnl_vett.get("categ_2_iniz"), 14, 14,
								"listmulti.png", null, "Selezione multipla", 0));
						btn_vett.get("categ_2_lis").setFilterQuery(conn, gl, null, "catclifor", "categ_2_lis");
						txt_vett.put("categ_2_iniz", new MyTextField(pnl_vett.get("categ_2_iniz"), 10,
								"W010", null));
						btn_vett.put("categ_2_iniz", new MyButton(pnl_vett.get("categ_2_iniz"),
								0, 0, null, null, "Lista", 10));
						lbl_categ_2_iniz_des = new MyLabel(pnl_vett.get("categ_2_iniz"),
								1, 40, "", null, Globs.LBL_BORD_1);
						pnl_vett.put("categ_2_fine", new MyPanel(pnl_vett.get("pnl_categ_2"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("categ_2_fine", new MyLabel(pnl_vett.get("categ_2_fine"),
								1, 20, "Alla categoria", null, null));
						btn_vett.put("categ_2_clr", new MyButton(pnl_vett.get("categ_2_fine"), 14, 14,
								"clean.png", null, "Pulisci i filtri impostati", 0));
						txt_vett.put("categ_2_fine", new MyTextField(pnl_vett.get("categ_2_fine"), 10,
								"W010", null));
						btn_vett.put("categ_2_fine", new MyButton(pnl_vett.get("categ_2_fine"),
								0, 0, null, null, "Lista", 10));
						lbl_categ_2_fine_des = new MyLabel(pnl_vett.get("categ_2_fine"),
								1, 40, "", null, Globs.LBL_BORD_1);
						btn_vett.get("categ_2_clr").setFilterClear(context,
								txt_vett.get("categ_2_iniz"),
								txt_vett.get("categ_2_fine"), null, null, null, null);
				pnl_vett.put("pnl_filtriagg_2", new MyPanel(pnl_vett.get("filtriagg"), null, null));
				pnl_vett.get("pnl_filtriagg_2").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_2"), BoxLayout.LINE_AXIS));
					pnl_vett.put("pnl_gruppo_1", new MyPanel(pnl_vett.get("pnl_filtriagg_2"),
							null, "Gruppo 1 "+CLIFOR_DESC));
					pnl_vett.get("pnl_gruppo_1").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_1"), BoxLayout.PAGE_AXIS));
						pnl_vett.put("gruppo_1_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_1"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("gruppo_1_iniz", new MyLabel(pnl_vett.get("gruppo_1_iniz"),
								1, 20, "Dal gruppo", null, null));
						btn_vett.put("gruppo_1_lis", new MyButton(pnl_vett.get("gruppo_1_iniz"), 14, 14,
								"listmulti.png", null, "Selezione multipla", 0));
						// Group popups read grpclifor; their grpclifor_code values are compared
						// with clifor_gruppo_1 or clifor_gruppo_2.
						btn_vett.get("gruppo_1_lis").setFilterQuery(conn, gl, null, "grpclifor", "gruppo_1_lis");
						txt_vett.put("gruppo_1_iniz", new MyTextField(pnl_vett.get("gruppo_1_iniz"), 10,
								"W010", null));
						btn_vett.put("gruppo_1_iniz", new MyButton(pnl_vett.get("gruppo_1_iniz"),
								0, 0, null, null, "Lista", 10));
						lbl_gruppo_1_iniz_des = new MyLabel(pnl_vett.get("gruppo_1_iniz"),
								1, 40, "", null, Globs.LBL_BORD_1);
						pnl_vett.put("gruppo_1_fine", new MyPanel(pnl_vett.get("pnl_gruppo_1"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("gruppo_1_fine", new MyLabel(pnl_vett.get("gruppo_1_fine"),
								1, 20, "Al gruppo", null, null));
						btn_vett.put("gruppo_1_clr", new MyButton(pnl_vett.get("gruppo_1_fine"), 14, 14,
								"clean.png", null, "Pulisci i filtri impostati", 0));
						txt_vett.put("gruppo_1_fine", new MyTextField(pnl_vett.get("gruppo_1_fine"), 10,
								"W010", null));
						btn_vett.put("gruppo_1_fine", new MyButton(pnl_vett.get("gruppo_1_fine"),
								0, 0, null, null, "Lista", 10));
						lbl_gruppo_1_fine_des = new MyLabel(pnl_vett.get("gruppo_1_fine"),
								1, 40, "", null, Globs.LBL_BORD_1);
						btn_vett.get("gruppo_1_clr").setFilterClear(context,
								txt_vett.get("gruppo_1_iniz"),
								txt_vett.get("gruppo_1_fine"), null, null, null, null);
					pnl_vett.put("pnl_gruppo_2", new MyPanel(pnl_vett.get("pnl_filtriagg_2"),
							null, "Gruppo 2 "+CLIFOR_DESC));
					pnl_vett.get("pnl_gruppo_2").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_2"), BoxLayout.PAGE_AXIS));
						pnl_vett.put("gruppo_2_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_2"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("gruppo_2_iniz", new MyLabel(pnl_vett.get("gruppo_2_iniz"),
								1, 20, "Dal gruppo", null, null));
						btn_vett.put("gruppo_2_lis", new MyButton(pnl_vett.get("gruppo_2_iniz"), 14, 14,
								"listmulti.png", null, "Selezione multipla", 0));
						btn_vett.get("gruppo_2_lis").setFilterQuery(conn, gl, null, "grpclifor", "gruppo_2_lis");
						txt_vett.put("gruppo_2_iniz", new MyTextField(pnl_vett.get("gruppo_2_iniz"), 10,
								"W010", null));
						btn_vett.put("gruppo_2_iniz", new MyButton(pnl_vett.get("gruppo_2_iniz"),
								0, 0, null, null, "Lista", 10));
						lbl_gruppo_2_iniz_des = new MyLabel(pnl_vett.get("gruppo_2_iniz"),
								1, 40, "", null, Globs.LBL_BORD_1);
						pnl_vett.put("gruppo_2_fine", new MyPanel(pnl_vett.get("pnl_gruppo_2"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("gruppo_2_fine", new MyLabel(pnl_vett.get("gruppo_2_fine"),
								1, 20, "Al gruppo", null, null));
						btn_vett.put("gruppo_2_clr", new MyButton(pnl_vett.get("gruppo_2_fine"), 14, 14,
								"clean.png", null, "Pulisci i filtri impostati", 0));
						txt_vett.put("gruppo_2_fine", new MyTextField(pnl_vett.get("gruppo_2_fine"), 10,
								"W010", null));
						btn_vett.put("gruppo_2_fine", new MyButton(pnl_vett.get("gruppo_2_fine"),
								0, 0, null, null, "Lista", 10));
						lbl_gruppo_2_fine_des = new MyLabel(pnl_vett.get("gruppo_2_fine"),
								1, 40, "", null, Globs.LBL_BORD_1);
						btn_vett.get("gruppo_2_clr").setFilterClear(context,
								txt_vett.get("gruppo_2_iniz"),
								txt_vett.get("gruppo_2_fine"), null, null, null, null);
				pnl_vett.put("pnl_filtriagg_3", new MyPanel(pnl_vett.get("filtriagg"), null, null));
				pnl_vett.get("pnl_filtriagg_3").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_3"), BoxLayout.LINE_AXIS));
					pnl_vett.put("pnl_zona_1", new MyPanel(pnl_vett.get("pnl_filtriagg_3"),
							null, "Zona "+CLIFOR_DESC));
					pnl_vett.get("pnl_zona_1").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_1"), BoxLayout.PAGE_AXIS));
						pnl_vett.put("zona_1_iniz", new MyPanel(pnl_vett.get("pnl_zona_1"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("zona_1_iniz", new MyLabel(pnl_vett.get("zona_1_iniz"),
								1, 20, "Dalla zona", null, null));
						btn_vett.put("zona_1_lis", new MyButton(pnl_vett.get("zona_1_iniz"), 14, 14,
								"listmulti.png", null, "Selezione multipla", 0));
						// Zone and sub-zone popups both read tabzone; setta_filtri compares with
						// clifor_zona and clifor_zonasub respectively.
						btn_vett.get("zona_1_lis").setFilterQuery(conn, gl, null, "tabzone", "zona_1_lis");
						txt_vett.put("zona_1_iniz", new MyTextField(pnl_vett.get("zona_1_iniz"), 10,
								"W010", null));
						btn_vett.put("zona_1_iniz", new MyButton(pnl_vett.get("zona_1_iniz"),
								0, 0, null, null, "Lista", 10));
						lbl_zona_1_iniz_des = new MyLabel(pnl_vett.get("zona_1_iniz"),
								1, 40, "", null, Globs.LBL_BORD_1);
						pnl_vett.put("zona_1_fine", new MyPanel(pnl_vett.get("pnl_zona_1"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("zona_1_fine", new MyLabel(pnl_vett.get("zona_1_fine"),
								1, 20, "Alla zona", null, null));
						btn_vett.put("zona_1_clr", new MyButton(pnl_vett.get("zona_1_fine"), 14, 14,
								"clean.png", null, "Pulisci i filtri impostati", 0));
						txt_vett.put("zona_1_fine", new MyTextField(pnl_vett.get("zona_1_fine"), 10,
								"W010", null));
						btn_vett.put("zona_1_fine", new MyButton(pnl_vett.get("zona_1_fine"),
								0, 0, null, null, "Lista", 10));
						lbl_zona_1_fine_des = new MyLabel(pnl_vett.get("zona_1_fine"),
								1, 40, "", null, Globs.LBL_BORD_1);
						btn_vett.get("zona_1_clr").setFilterClear(context,
								txt_vett.get("zona_1_iniz"),
								txt_vett.get("zona_1_fine"), null, null, null, null);
					pnl_vett.put("pnl_zona_2",
							new MyPanel(pnl_vett.get("pnl_filtriagg_3"), null, "Sottozona "+CLIFOR_DESC));
					pnl_vett.get("pnl_zona_2").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_2"), BoxLayout.PAGE_AXIS));
						pnl_vett.put("zona_2_iniz", new MyPanel(pnl_vett.get("pnl_zona_2"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("zona_2_iniz", new MyLabel(pnl_vett.get("zona_2_iniz"),
								1, 20, "Dalla zona", null, null));
						btn_vett.put("zona_2_lis", new MyButton(pnl_vett.get("zona_2_iniz"), 14, 14,
								"listmulti.png", null, "Selezione multipla", 0));
						btn_vett.get("zona_2_lis").setFilterQuery(conn, gl, null, "tabzone", "zona_2_lis");
						txt_vett.put("zona_2_iniz", new MyTextField(pnl_vett.get("zona_2_iniz"), 10,
								"W010", null));
						btn_vett.put("zona_2_iniz", new MyButton(pnl_vett.get("zona_2_iniz"),
								0, 0, null, null, "Lista", 10));
						lbl_zona_2_iniz_des = new MyLabel(pnl_vett.get("zona_2_iniz"),
								1, 40, "", null, Globs.LBL_BORD_1);
						pnl_vett.put("zona_2_fine", new MyPanel(pnl_vett.get("pnl_zona_2"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("zona_2_fine", new MyLabel(pnl_vett.get("zona_2_fine"),
								1, 20, "Alla zona", null, null));
						btn_vett.put("zona_2_clr", new MyButton(pnl_vett.get("zona_2_fine"), 14, 14,
								"clean.png", null, "Pulisci i filtri impostati", 0));
						txt_vett.put("zona_2_fine", new MyTextField(pnl_vett.get("zona_2_fine"), 10,
								"W010", null));
						btn_vett.put("zona_2_fine", new MyButton(pnl_vett.get("zona_2_fine"),
								0, 0, null, null, "Lista", 10));
						lbl_zona_2_fine_des = new MyLabel(pnl_vett.get("zona_2_fine"),
								1, 40, "", null, Globs.LBL_BORD_1);
						btn_vett.get("zona_2_clr").setFilterClear(context,
								txt_vett.get("zona_2_iniz"),
								txt_vett.get("zona_2_fine"), null, null, null, null);
			pnl_vett.put("pnl_filtriagg_4", new MyPanel(pnl_vett.get("filtriagg"), null, null));
			pnl_vett.get("pnl_filtriagg_4").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_4"), BoxLayout.LINE_AXIS));
				pnl_vett.put("pnl_pagam", new MyPanel(pnl_vett.get("pnl_filtriagg_4"),
						null, "Pagamento"));
				pnl_vett.get("pnl_pagam").setLayout(new BoxLayout(pnl_vett.get("pnl_pagam"), BoxLayout.PAGE_AXIS));
					pnl_vett.put("pagam_iniz", new MyPanel(pnl_vett.get("pnl_pagam"),
							new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("pagam_iniz", new MyLabel(pnl_vett.get("pagam_iniz"),
							1, 20, "Dal pagamento", null, null));
					btn_vett.put("pagam_iniz_lis", new MyButton(pnl_vett.get("pagam_iniz"), 14, 14,
							"listmulti.png", null, "Selezione multipla", 0));
					btn_vett.get("pagam_iniz_lis").setFilterQuery(conn, gl, null, "tabpag", "pagam_iniz_lis");
					txt_vett.put("pagam_iniz", new MyTextField(pnl_vett.get("pagam_iniz"), 10,
							"W010", null));
					btn_vett.put("pagam_iniz", new MyButton(pnl_vett.get("pagam_iniz"),
							0, 0, null, null, "Lista", 10));
					lbl_pagam_iniz_des = new MyLabel(pnl_vett.get("pagam_iniz"),
							1, 40, "", null, Globs.LBL_BORD_1);
					pnl_vett.put("pagam_fine", new MyPanel(pnl_vett.get("pnl_pagam"),
							new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("pagam_fine", new MyLabel(pnl_vett.get("pagam_fine"),
							1, 20, "Al pagamento", null, null));
					btn_vett.put("pagam_fine_clr", new MyButton(pnl_vett.get("pagam_fine"), 14, 14,
							"clean.png", null, "Pulisci i filtri impostati", 0));
					txt_vett.put("pagam_fine", new MyTextField(pnl_vett.get("pagam_fine"), 10,
							"W010", null));
					btn_vett.put("pagam_fine", new MyButton(pnl_vett.get("pagam_fine"),
							0, 0, null, null, "Lista", 10));
					lbl_pagam_fine_des = new MyLabel(pnl_vett.get("pagam_fine"),
							1, 40, "", null, Globs.LBL_BORD_1);
					btn_vett.get("pagam_fine_clr").setFilterClear(context,
							txt_vett.get("pagam_iniz"),
							txt_vett.get("pagam_fine"), null, null, null, null);
				pnl_vett.put("pnl_docpag", new MyPanel(pnl_vett.get("pnl_filtriagg_4"),
						null, "Documento di pagamento"));
				pnl_vett.get("pnl_docpag").setLayout(new BoxLayout(pnl_vett.get("pnl_docpag"), BoxLayout.PAGE_AXIS));
					pnl_vett.put("docpagtype", new MyPanel(pnl_vett.get("pnl_docpag"),
							new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("docpagtype", new MyLabel(pnl_vett.get("docpagtype"),
							1, 23, "Tipo pagamento", 2, null));
					// Created without items; the constructor fills it through
					// GlobsMag.setComboTabdoc.
					cmb_vett.put("docpagtype", new MyComboBox(pnl_vett.get("docpagtype"), 30,
							null));
					pnl_vett.put("docpaginiz", new MyPanel(pnl_vett.get("pnl_docpag"),
							new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("docpaginiz", new MyLabel(pnl_vett.get("docpaginiz"),
							1, 20, "Dal codice", null, null));
					btn_vett.put("docpaginiz_lis", new MyButton(pnl_vett.get("docpaginiz"), 14, 14,
							"listmulti.png", null, "Selezione multipla", 0));
					btn_vett.get("docpaginiz_lis").setFilterQuery(conn, gl, null, "tabdoc", "docpaginiz_lis");
					txt_vett.put("docpaginiz", new MyTextField(pnl_vett.get("docpaginiz"), 10,
							"W010", null));
					btn_vett.put("docpaginiz", new MyButton(pnl_vett.get("docpaginiz"),
							0, 0, null, null, "Lista", 10));
					lbl_docpaginiz_des = new MyLabel(pnl_vett.get("docpaginiz"),
							1, 40, "", null, Globs.LBL_BORD_1);
					pnl_vett.put("docpagfine", new MyPanel(pnl_vett.get("pnl_docpag"),
							new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("docpagfine", new MyLabel(pnl_vett.get("docpagfine"),
							1, 20, "Al codice", null, null));
					btn_vett.put("docpagfine_clr", new MyButton(pnl_vett.get("docpagfine"), 14, 14,
							"clean.png", null, "Pulisci i filtri impostati", 0));
					txt_vett.put("docpagfine", new MyTextField(pnl_vett.get("docpagfine"), 10,
							"W010", null));
					btn_vett.put("docpagfine", new MyButton(pnl_vett.get("docpagfine"),
							0, 0, null, null, "Lista", 10));
					lbl_docpagfine_des = new MyLabel(pnl_vett.get("docpagfine"),
							1, 40, "", null, Globs.LBL_BORD_1);
					btn_vett.get("docpagfine_clr").setFilterClear(context,
							txt_vett.get("docpaginiz"),
							txt_vett.get("docpagfine"), null, null, null, null);
			pnl_vett.put("pnl_filtriagg_5", new MyPanel(pnl_vett.get("filtriagg"), null, null));
			pnl_vett.get("pnl_filtriagg_5").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_5"), BoxLayout.LINE_AXIS));
				pnl_vett.put("pnl_vettore_1", new MyPanel(pnl_vett.get("pnl_filtriagg_5"),
						null, "Vettore 1"));
				pnl_vett.get("pnl_vettore_1").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_1"), BoxLayout.PAGE_AXIS));
					pnl_vett.put("vettore_1_iniz", new MyPanel(pnl_vett.get("pnl_vettore_1"),
							new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("vettore_1_iniz", new MyLabel(pnl_vett.get("vettore_1_iniz"),
							1, 20, "Dal vettore", null, null));
					btn_vett.put("vettore_1_lis", new MyButton(pnl_vett.get("vettore_1_iniz"), 14, 14,
							"listmulti.png", null, "Selezione multipla", 0));
					// Carrier popups query Globs.DB.CONN_DBGEN rather than conn, like the carrier
					// lookups in settaText, which take no connection.
					btn_vett.get("vettore_1_lis").setFilterQuery(Globs.DB.CONN_DBGEN, gl, null, "tabvett", "vettore_1_lis");
					txt_vett.put("vettore_1_iniz", new MyTextField(pnl_vett.get("vettore_1_iniz"), 10,
							"W010", null));
					btn_vett.put("vettore_1_iniz", new MyButton(pnl_vett.get("vettore_1_iniz"),
							0, 0, null, null, "Lista", 10));
					lbl_vettore_1_iniz_des = new MyLabel(pnl_vett.get("vettore_1_iniz"),
							1, 40, "", null, Globs.LBL_BORD_1);
					pnl_vett.put("vettore_1_fine", new MyPanel(pnl_vett.get("pnl_vettore_1"),
							new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("vettore_1_fine", new MyLabel(pnl_vett.get("vettore_1_fine"),
							1, 20, "Al vettore", null, null));
					btn_vett.put("vettore_1_clr", new MyButton(pnl_vett.get("vettore_1_fine"), 14, 14,
							"clean.png", null, "Pulisci i filtri impostati", 0));
					txt_vett.put("vettore_1_fine", new MyTextField(pnl_vett.get("vettore_1_fine"), 10,
							"W010", null));
					btn_vett.put("vettore_1_fine", new MyButton(pnl_vett.get("vettore_1_fine"),
							0, 0, null, null, "Lista", 10));
					lbl_vettore_1_fine_des = new MyLabel(pnl_vett.get("vettore_1_fine"),
							1, 40, "", null, Globs.LBL_BORD_1);
					btn_vett.get("vettore_1_clr").setFilterClear(context,
							txt_vett.get("vettore_1_iniz"),
							txt_vett.get("vettore_1_fine"), null, null, null, null);
				pnl_vett.put("pnl_vettore_2", new MyPanel(pnl_vett.get("pnl_filtriagg_5"),
						null, "Vettore 2"));
				pnl_vett.get("pnl_vettore_2").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_2"), BoxLayout.PAGE_AXIS));
					pnl_vett.put("vettore_2_iniz", new MyPanel(pnl_vett.get("pnl_vettore_2"),
							new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("vettore_2_iniz", new MyLabel(pnl_vett.get("vettore_2_iniz"),
							1, 20, "Dal vettore", null, null));
					btn_vett.put("vettore_2_lis", new MyButton(pnl_vett.get("vettore_2_iniz"), 14, 14,
							"listmulti.png", null, "Selezione multipla", 0));
					btn_vett.get("vettore_2_lis").setFilterQuery(Globs.DB.CONN_DBGEN, gl, null, "tabvett", "vettore_2_lis");
					txt_vett.put("vettore_2_iniz", new MyTextField(pnl_vett.get("vettore_2_iniz"), 10,
							"W010", null));
					btn_vett.put("vettore_2_iniz", new MyButton(pnl_vett.get("vettore_2_iniz"),
							0, 0, null, null, "Lista", 10));
					lbl_vettore_2_iniz_des = new MyLabel(pnl_vett.get("vettore_2_iniz"),
							1, 40, "", null, Globs.LBL_BORD_1);
					pnl_vett.put("vettore_2_fine", new MyPanel(pnl_vett.get("pnl_vettore_2"),
							new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("vettore_2_fine", new MyLabel(pnl_vett.get("vettore_2_fine"),
							1, 20, "Al vettore", null, null));
					btn_vett.put("vettore_2_clr", new MyButton(pnl_vett.get("vettore_2_fine"), 14, 14,
							"clean.png", null, "Pulisci i filtri impostati", 0));
					txt_vett.put("vettore_2_fine", new MyTextField(pnl_vett.get("vettore_2_fine"), 10,
							"W010", null));
					btn_vett.put("vettore_2_fine", new MyButton(pnl_vett.get("vettore_2_fine"),
							0, 0, null, null, "Lista", 10));
					lbl_vettore_2_fine_des = new MyLabel(pnl_vett.get("vettore_2_fine"),
							1, 40, "", null, Globs.LBL_BORD_1);
					btn_vett.get("vettore_2_clr").setFilterClear(context,
							txt_vett.get("vettore_2_iniz"),
							txt_vett.get("vettore_2_fine"), null, null, null, null);
			pnl_vett.put("pnl_filtriagg_6", new MyPanel(pnl_vett.get("filtriagg"), null, null));
			pnl_vett.get("pnl_filtriagg_6").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_6"), BoxLayout.LINE_AXIS));
				pnl_vett.put("pnl_listino", new MyPanel(pnl_vett.get("pnl_filtriagg_6"),
						null, "Listino"));
				pnl_vett.get("pnl_listino").setLayout(new BoxLayout(pnl_vett.get("pnl_listino"), BoxLayout.PAGE_AXIS));
					pnl_vett.put("listin_iniz", new MyPanel(pnl_vett.get("pnl_listino"),
							new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("listin_iniz", new MyLabel(pnl_vett.get("listin_iniz"),
							1, 20, "Dal listino", null, null));
					btn_vett.put("listin_iniz_lis", new MyButton(pnl_vett.get("listin_iniz"), 14, 14,
							"listmulti.png", null, "Selezione multipla", 0));
					lp = new ListParams("listin");
					lp.WHERE = lp.WHERE.concat(" @AND listin_pro = ''");
					btn_vett.get("listin_iniz_lis").setFilterQuery(conn, gl, lp, "listin", "listin_iniz_lis");
					txt_vett.put("listin_iniz", new MyTextField(pnl_vett.get("listin_iniz"), 10,
							"W010", null));
					btn_vett.put("listin_iniz", new MyButton(pnl_vett.get("listin_iniz"),
							0, 0, null, null, "Lista", 10));
					lbl_listin_iniz_des = new MyLabel(pnl_vett.get("listin_iniz"),
							1, 40, "", null, Globs.LBL_BORD_1);
					pnl_vett.put("listin_fine", new MyPanel(pnl_vett.get("pnl_listino"),
							new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("listin_fine", new MyLabel(pnl_vett.get("listin_fine"),
							1, 20, "Al listino", null, null));
					btn_vett.put("listin_clr", new MyButton(pnl_vett.get("listin_fine"), 14, 14,
							"clean.png", null, "Pulisci i filtri impostati", 0));
					txt_vett.put("listin_fine", new MyTextField(pnl_vett.get("listin_fine"), 10,
							"W010", null));
					btn_vett.put("listin_fine", new MyButton(pnl_vett.get("listin_fine"),
							0, 0, null, null, "Lista", 10));
					lbl_listin_fine_des = new MyLabel(pnl_vett.get("listin_fine"),
							1, 40, "", null, Globs.LBL_BORD_1);
					btn_vett.get("listin_clr").setFilterClear(context,
							txt_vett.get("listin_iniz"),
							txt_vett.get("listin_fine"), null, null, null, null);
				pnl_vett.put("pnl_agente", new MyPanel(pnl_vett.get("pnl_filtriagg_6"),
						null, "Agente"));
				pnl_vett.get("pnl_agente").setLayout(new BoxLayout(pnl_vett.get("pnl_agente"), BoxLayout.PAGE_AXIS));
					pnl_vett.put("agente_iniz", new MyPanel(pnl_vett.get("pnl_agente"),
							new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("agente_iniz", new MyLabel(pnl_vett.get("agente_iniz"),
							1, 20, "Dall' agente", null, null));
					btn_vett.put("agente_iniz_lis", new MyButton(pnl_vett.get("agente_iniz"), 14, 14,
							"listmulti.png", null, "Selezione multipla", 0));
					// The agent popup is keyed agente_iniz_lis, the key setta_filtri reads for
					// clifor_codage.
					btn_vett.get("agente_iniz_lis").setFilterQuery(conn, gl, null, "tabage", "agente_iniz_lis");
					txt_vett.put("agente_iniz", new MyTextField(pnl_vett.get("agente_iniz"), 10,
							"W010", null));
					btn_vett.put("agente_iniz", new MyButton(pnl_vett.get("agente_iniz"),
							0, 0, null, null, "Lista", 10));
					lbl_agente_iniz_des = new MyLabel(pnl_vett.get("agente_iniz"),
							1, 40, "", null, Globs.LBL_BORD_1);
					pnl_vett.put("agente_fine", new MyPanel(pnl_vett.get("pnl_agente"),
							new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("agente_fine", new MyLabel(pnl_vett.get("agente_fine"),
							1, 20, "All' agente", null, null));
					btn_vett.put("agente_clr", new MyButton(pnl_vett.get("agente_fine"), 14, 14,
							"clean.png", null, "Pulisci i filtri impostati", 0));
					txt_vett.put("agente_fine", new MyTextField(pnl_vett.get("agente_fine"), 10,
							"W010", null));
					btn_vett.put("agente_fine", new MyButton(pnl_vett.get("agente_fine"),
							0, 0, null, null, "Lista", 10));
					lbl_agente_fine_des = new MyLabel(pnl_vett.get("agente_fine"),
							1, 40, "", null, Globs.LBL_BORD_1);
					btn_vett.get("agente_clr").setFilterClear(context,
							txt_vett.get("agente_iniz"),
							txt_vett.get("agente_fine"), null, null, null, null);
		int btn_width = 18;
		int btn_height = 18;
		panel_tab2.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab2 = new MyPanel(panel_tab2, null, null);
		panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2, BoxLayout.PAGE_AXIS));
			pnl_vett.put("cliforlista", new MyPanel(panel_dati_tab2, null, "Selezione multipla"));
			pnl_vett.get("cliforlista").setLayout(new BoxLayout(pnl_vett.get("cliforlista"), BoxLayout.PAGE_AXIS));
			MyPanel panel_tastilista = new MyPanel(pnl_vett.get("cliforlista"), null, null);
			panel_tastilista.setLayout(new BoxLayout(panel_tastilista, BoxLayout.LINE_AXIS));
				MyPanel panel_tasti_sx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
					btn_tablesel_lis = new MyButton(panel_tasti_sx, btn_height, btn_width,
							"binocolo.png", null, "Visualizza i dati del record selezionato", 30);
						btn_tablesel_lis.setFocusable(false);
					new MyLabel(panel_tasti_sx, 1, 0,
							"Ricerca riga", 4, null);
					txt_tablesel_find = new MyTextField(panel_tasti_sx, 30, "W060",
							"Ricerca il testo nelle righe della lista (F3 cerca il record successivo)");
					btn_tablesel_find = new MyButton(panel_tasti_sx, 0, 0, null, null,
							"Cerca il record successivo", 0);
						btn_tablesel_find.setFocusable(false);
				MyPanel panel_tasti_dx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
					// Starts ticked, so by default stampa uses the full widget filter rather than
					// the selected rows.
					chk_vett.put("allselect", new MyCheckBox(panel_tasti_dx, 1, 25, "Seleziona Tutti", true));
				MyPanel panel_tastiorig_dx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
					btn_vett.put("table_aggiorna", new MyButton(panel_tastiorig_dx, 1, 15,
							"sync.png", "Aggiorna", "Aggiorna gli elementi della lista.", 0));
					btn_vett.get("table_aggiorna").setFocusable(false);
			// Column definitions of the selection table; LARGCOLS, NAME_COLS and DATA_COLS list
			// the same 12 columns in the same order, since MyTableModel reads all three by index.
			ListParams lp_table = new ListParams(null);
			lp_table.PRG_NAME = progname;
			lp_table.LISTNAME = "table_clifor";
			lp_table.LARGCOLS = new Integer[] {
				90, 300, 120, 120, 120, 120, 150, 150, 150, 150, 150, 150
			};
			lp_table.NAME_COLS = new String[] {"Codice", "Ragione Sociale", "Telefono 1",
				"Telefono 2", "Telefono 3", "Telefono 4", "Email Azienda", "Email Pec", "Email Preventivi",
				"Email Fatture/N.C.", "Email Ordini/DdT", "Email E.Conto/Sollec."
			};
			lp_table.DATA_COLS = new String[] {"clifor_code", "clifor_ragsoc", "clifor_telefono_1",
				"clifor_telefono_2", "clifor_telefono_3", "clifor_telefono_4", "clifor_email_gen",
				"clifor_email_pec", "clifor_email_prv", "clifor_email_fat", "clifor_email_ord",
				"clifor_email_sol"
			};
			// The table is created first and the model constructor then attaches itself to it.
			table = new MyTableInput(gl, gc, lp_table);
			table_model = new MyTableModel(table);
			table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			JScrollPane panel_scroll_table = new JScrollPane (table);
			panel_scroll_table.setPreferredSize(new Dimension(1000, 300));
			pnl_vett.get("cliforlista").add(panel_scroll_table);
			MyPanel panel_infolista = new MyPanel(pnl_vett.get("cliforlista"), new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
				lbl_countlista = new MyLabel(panel_infolista, 1, 0,
						"Totale records: ", null, null);
		panel_tab3.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab3 = new MyPanel(panel_tab3, null, null);
		panel_dati_tab3.setLayout(new BoxLayout(panel_dati_tab3, BoxLayout.PAGE_AXIS));
			// RicAvanz on the clifor table supplies the custom conditions that setta_filtri
			// appends to WHERE.
			ricavanz = new RicAvanz(context, gl, gc, "clifor", null);
		panel_dati_tab3.add(ricavanz.getRootPanel());

	}

	/**
	 * Closes the screen only while the toolbar's exit button is enabled; otherwise it returns and
	 * releases nothing. It disposes the hosting dialog or removes the tab from Main.tabprog,
	 * releases the toolbar, disconnects the connection and clears context and baseform.
	 */
	@Override
	public void finalize() {
		if (!baseform.getToolBar().btntb_exit.isEnabled()) {
			return;
		}
		System.out.println("Uscita "+gl.applic);
		if (context.getTopLevelAncestor() instanceof JDialog) {
			((JDialog) context.getTopLevelAncestor()).dispose();
		} else {
			Main.tabprog.remove(context);
		}
		baseform.getToolBar().finalize();
		Globs.DB.disconnetti(conn, false);
		context = null;
		baseform = null;
	}

  

}
