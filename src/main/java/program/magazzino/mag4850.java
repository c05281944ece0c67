package program.magazzino;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Map;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import program.base.GlobsBase;
import program.contabilitue0.Gest_Cont;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Causcon;
import program.db.aziendali.Coordi;
import program.db.aziendali.Tabprot;
import program.db.aziendali.Tabregiva;
import program.db.generali.Flussi;
import program.db.generali.Parapps;
import program.effetti.Gest_Eff;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.Lis_Toolbar;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.mytableinput.MyTableInput;
import program.provvigioni.Gest_Provv;

public class mag4850 extends Application {
  
  private static final long   serialVersionUID     = 1L;
  
  private String              progname             = "mag4850";

  public Connection           conn                 = null;
  private Connection          temp_conn            = null;
  private Statement           st                   = null;

  private MyFocusListener     focusListener        = new MyFocusListener();
  
  private JFileChooser        fc                   = new JFileChooser();
  
  private String              flussi_code          = null;
  private ArrayList<Integer>  vett_docgen_typesogg = null;
  private ArrayList<Integer>  vett_docgen_typedoc  = null;
  
  private String              WHERE                = "";

  private String              DESC_CLIFOR          = "Soggetto";

  private String              TESDOC_CODE          = "";
  private Integer             TESDOC_TYPE          = 2;

  private String              save_dtdocdest       = Globs.DEF_STRING;
  
  private ArrayList<MyHashMap> vett_tesdoc_print   = null;
  private MyHashMap           numdocs              = null;
  
  private MyButton            btntbpers_gendoc     = null;

  private MyLabel             lbl_codedocdest_des  = null;

  private MyLabel             lbl_cliforiniz_des   = null;
  private MyLabel             lbl_codedep_iniz_des = null;
  
  private MyLabel lbl_codepro_iniz_des = null;
  private MyLabel lbl_codepro_fine_des = null;

  private MyTableInput        tablerifprez         = null;
  private MyButton            btn_rifprez_up       = null;
  private MyButton            btn_rifprez_dw       = null;
  
  private String[]            TYPEDATFIN_ITEMS     = new String[] {"Rettifiche", "Giacenze Reali"};

  private String[]            ORDERBY_ITEMS        = new String[] {"Nessun Ordinamento", "Codice soggetto", "Ragione sociale"};
  
  public Lis_Form             baseform             = null;  
  private Print_Export        export               = null;
  
  public Gest_Mag             gestmag              = null;
  public Gest_Cont            gestcon              = null;
  public Gest_Eff             gesteff              = null;
  public Gest_Provv           gestprovv            = null;
  
  private void setGestClass() {
    //
    gesteff   = new Gest_Eff(conn, context, gl.applic);
    gestprovv = new Gest_Provv(conn, context, gl.applic);
    //
    gestcon = new Gest_Cont(conn, context, gl, TESDOC_CODE);
    gestmag = new Gest_Mag(conn, context, gl, TESDOC_CODE);
    //
    if (baseform != null && baseform.getToolBar() != null) {
      baseform.getToolBar().coordi_code = "";
      baseform.getToolBar().coordi_progr = "";
      baseform.getToolBar().lbltb_layout.setText(Lis_Toolbar.NO_LAYOUT);
    }
    //
    if (TESDOC_CODE != null && !TESDOC_CODE.isEmpty() && gestmag.tabdoc == null) {
      if (txt_vett.get("codedocdest") != null)
        txt_vett.get("codedocdest").requestFocusInWindow();
      Globs.mexbox(context, "Attenzione", "Documento inesistente!", JOptionPane.WARNING_MESSAGE);
      // Any failed check nulls all four managers and returns before setPardocAbil. Later code must
      // test gestmag for null before using it.
      gesteff = null;
      gestprovv = null;
      gestcon = null;
      gestmag = null;
      return;
    }
    // The type lists are loaded in the constructor after its own call to setGestClass. These
    // checks therefore take effect only on later calls, and an empty or null list accepts every
    // type.
    if (vett_docgen_typedoc != null && vett_docgen_typedoc.size() > 0 &&
        !vett_docgen_typedoc.contains(gestmag.tabdoc.getInt("tabdoc_typedoc"))) {
      if (txt_vett.get("codedocdest") != null)
        txt_vett.get("codedocdest").requestFocusInWindow();
      Globs.mexbox(context, "Attenzione", "Tipo di documento non valido!", JOptionPane.WARNING_MESSAGE);
      gesteff = null;
      gestprovv = null;
      gestcon = null;
      gestmag = null;
      return;
    }
    if (vett_docgen_typesogg != null && vett_docgen_typesogg.size() > 0 &&
        !vett_docgen_typesogg.contains(gestmag.causmag.getInt("causmag_typesogg"))) {
      if (txt_vett.get("codedocdest") != null)
        txt_vett.get("codedocdest").requestFocusInWindow();
      Globs.mexbox(context, "Attenzione", "Tipo di documento non valido!", JOptionPane.WARNING_MESSAGE);
      gesteff = null;
      gestprovv = null;
      gestcon = null;
      gestmag = null;
      return;
    }
    //
    if (gestmag.causmag != null) {
      // Without a warehouse causal, the previous TESDOC_TYPE stays in force. That is 2 at start,
      // which shows the generic "Soggetto" label.
      TESDOC_TYPE = gestmag.causmag.getInt("causmag_typesogg");
    }
    //
    if (TESDOC_TYPE.intValue() == 1) {
      DESC_CLIFOR = "Fornitore";
    }
    else
    if (TESDOC_TYPE.intValue() == 0) {
      DESC_CLIFOR = "Cliente";
    }
    else {
      DESC_CLIFOR = "Soggetto";
    }
    if (lbl_vett.get("cliforiniz") != null)
      lbl_vett.get("cliforiniz").setText(DESC_CLIFOR);
    //
    if (gestmag                              != null &&
        gestmag.pardoc                       != null &&
        gestmag.pardoc.getString("pardoc_coordilist") != null &&
        !gestmag.pardoc.getString("pardoc_coordilist").isEmpty()) {
      //
      String[] vett_layouts = gestmag.pardoc.getString("pardoc_coordilist").split("~", -1);
      if (vett_layouts != null && vett_layouts.length > 0) {
        //
        boolean exist_parapps = false;
        // The saved layout for this program and document code is kept only if its code matches one
        // of the listed entries. Otherwise the block below overwrites it with the first entry of
        // the list.
        MyHashMap parapps = (MyHashMap) Parapps.findrecord(gl.applic+"-"+txt_vett.get("codedocdest").getText());
        if (parapps != null && !parapps.getString("parapps_layout").isEmpty()) {
          for (int x=0; x<vett_layouts.length; x++) {
            String[] tmp_layouts_key = vett_layouts[x].split("-", -1);
            if (parapps.getString("parapps_layout").equalsIgnoreCase(tmp_layouts_key[0])) {
              exist_parapps = true;
              break;
            }
          }
          baseform.getToolBar().coordi_code = parapps.getString("parapps_layout");
          baseform.getToolBar().coordi_progr = Globs.DEF_STRING;
        }
        //
        if (!exist_parapps) {
          String[] tmp_layouts_key = vett_layouts[0].split("-", -1);
          baseform.getToolBar().coordi_code = tmp_layouts_key[0];
          baseform.getToolBar().coordi_progr = Globs.DEF_STRING;
          // A missing or empty progr leaves coordi_progr at the default string rather than an
          // empty value.
          if (tmp_layouts_key.length > 1 && tmp_layouts_key[1] != null && !tmp_layouts_key[1].isEmpty()) {
            baseform.getToolBar().coordi_progr = tmp_layouts_key[1];
          }
        }
        //
        ResultSet coordi = Coordi.findtestata(conn, baseform.getToolBar().coordi_code, baseform.getToolBar().coordi_progr);
        if (coordi == null)
          coordi = Coordi.findtestata(conn, baseform.getToolBar().coordi_code, null);
        // Starts as the no-data text so the toolbar label still shows something when neither
        // lookup finds a header.
        baseform.getToolBar().coordi_desc = Globs.STR_NODATA;
        if (coordi != null) {
          try {
            baseform.getToolBar().coordi_desc = coordi.getString("coordi_descript");
            coordi.close();
          } catch (SQLException e) {
            e.printStackTrace();
          }
        }
        baseform.getToolBar().lbltb_layout.setText("<html>" + baseform.getToolBar().coordi_code + " - " + baseform.getToolBar().coordi_desc + "</html>");
      }
    }
    //
    setPardocAbil();
  }
  
  /**
   * Every field mode is read from pardoc. 0 means editable only while baseform.stato_dati is true,
   * 1 means shown read-only, and 2 means hidden. Any other value keeps the mode of the previous
   * field, or visible and enabled for the first one.
   */
  private void setPardocAbil() {
    if (gestmag.tabdoc != null &&
        gestmag.pardoc != null && gestmag.causmag != null) {
      //
      boolean visible = true;
      boolean enabled = true;
      // 0 = editable, 1 = shown read-only, 2 = hidden
      if (gestmag.pardoc.getInt("pardoc_abilregcon").intValue() == 0) {
        visible = true;
        enabled = baseform.stato_dati;
      }
      else
      if (gestmag.pardoc.getInt("pardoc_abilregcon").intValue() == 1) {
        visible = true;
        enabled = false;
      }
      else
      if (gestmag.pardoc.getInt("pardoc_abilregcon").intValue() == 2) {
        // A hidden panel is left enabled, so showing it again does not leave it greyed out.
        visible = false;
        enabled = true;
      }
      //
      pnl_vett.get("dtregdocdest").setVisible(visible);
      Globs.setPanelCompEnabled(pnl_vett.get("dtregdocdest"), enabled);
      //
      if (gestmag.pardoc.getInt("pardoc_abildtcompetenza").intValue() == 0) {
        visible = true;
        enabled = baseform.stato_dati;
      }
      else
      if (gestmag.pardoc.getInt("pardoc_abildtcompetenza").intValue() == 1) {
        visible = true;
        enabled = false;
      }
      else
      if (gestmag.pardoc.getInt("pardoc_abildtcompetenza").intValue() == 2) {
        visible = false;
        enabled = true;
      }
      //
      pnl_vett.get("dtcompetenza").setVisible(visible);
      Globs.setPanelCompEnabled(pnl_vett.get("dtcompetenza"), enabled);
      //
      if (gestmag.pardoc.getInt("pardoc_abilprotiva").intValue() == 0) {
        visible = true;
        enabled = baseform.stato_dati;
      }
      else
      if (gestmag.pardoc.getInt("pardoc_abilprotiva").intValue() == 1) {
        visible = true;
        enabled = false;
      }
      else
      if (gestmag.pardoc.getInt("pardoc_abilprotiva").intValue() == 2) {
        visible = false;
        enabled = true;
      }
      //
      pnl_vett.get("numivadocdest").setVisible(visible);
      Globs.setPanelCompEnabled(pnl_vett.get("numivadocdest"), enabled);
      //
      if (baseform.tabbedpane != null && !baseform.tabbedpane.isEnabledAt(baseform.tabbedpane.getSelectedIndex())) {
        for (int count_tabs=0; count_tabs<baseform.tabbedpane.getTabCount(); count_tabs++) {
          if (baseform.tabbedpane.isEnabledAt(count_tabs)) {
            baseform.tabbedpane.setSelectedIndex(count_tabs);
            break;
          }
        }
      }
    }
  }
  
  private void aggiorna_numprot() {
    if (gestmag != null && gestmag.tabdoc != null) {
      //
      MyHashMap tabprot = (MyHashMap) Tabprot.getLastCurrProt(context, conn, progname, gestmag.tabdoc.getString("tabdoc_codeprot"), Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB()), gestmag.tabdoc.getString("tabdoc_code"));
      if (tabprot != null) {
        // Protocols with typenum 2 never get their number written into the field, so a value
        // already typed there is kept.
        if (!tabprot.getInt("tabprot_typenum").equals(2))
          if (txt_vett.get("numdocdest").isVisible())
            txt_vett.get("numdocdest").setMyText(tabprot.getString("tabprot_currprotint"));
      }
      //
      Integer numregiva = 1;
      //
      if (gestmag.pardoc != null && gestmag.pardoc.getBoolean("pardoc_flagcontab")) {
        MyHashMap causcon = (MyHashMap) DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(conn, gestmag.tabdoc.getString("tabdoc_codecauscon")));
        if (causcon != null) {
          MyHashMap tabregiva = (MyHashMap) DatabaseActions.getMyHashMapFromRS(Tabregiva.findrecord(conn, causcon.getString("causcon_codregiva")));
          if (tabregiva != null) {
            //
            String codregiva = causcon.getString("causcon_codregiva");
            //
            String protregiva = tabregiva.getString("tabregiva_protfatt");
            // Document type 7 takes its number from the credit-note protocol of the VAT register
            // instead of the invoice one.
            if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(7))
              protregiva = tabregiva.getString("tabregiva_protncred");
            if (protregiva != null && !protregiva.isEmpty()) {
              // The protocol is read for the registration date, while the free-number check below
              // uses the document date.
              tabprot = (MyHashMap) Tabprot.getLastCurrProt(context, conn, gl.applic, protregiva, Globs.getCampoData(1, txt_vett.get("dtregdocdest").getDateDB()), null);
              if (tabprot != null)
                numregiva = tabprot.getInt("tabprot_currprotint");
              // If the protocol's next number is not free in the VAT movements for the document
              // date, the number from getLastNumIvamov is used instead.
              if (!Gest_Cont.getNumIvaLibero(conn, codregiva, txt_vett.get("dtdocdest").getDateDB(), numregiva, gestmag.tabdoc.getInt("tabdoc_typedoc"))) {
                numregiva = Gest_Cont.getLastNumIvamov(conn, codregiva, txt_vett.get("dtdocdest").getDateDB(), gestmag.tabdoc.getInt("tabdoc_typedoc"));
              }
            }
            else
              Globs.mexbox(context, "Attenzione", "Protocollo registro iva inesistente, non verrà eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
          }
          else
            Globs.mexbox(context, "Attenzione", "Tabella registri iva inesistente, non verrà eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
        }
        else
          Globs.mexbox(context, "Attenzione", "Causale contabile inesistente, non verrà eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
      }
      txt_vett.get("numivadocdest").setText(numregiva.toString());
      //
    }
  }
  
  /**
   * Index 0 of stampaprouff is the only case that releases temp_conn here. Other selections leave
   * it open.
   */
  public void annulla_documenti() {
    //
    if (cmb_vett.get("stampaprouff").getSelectedIndex() == 0)
      Globs.DB.disconnetti(temp_conn, false);
    //
  }
  
  public mag4850(Gest_Lancio gl, String args) {
    //
    conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);        
    // Returning here leaves the window without managers or components, and initialize is never
    // run.
    if (conn == null) {
      Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
      return;
    }
    //
    this.gl = gl;
    // before initialize()
    setGestClass();
    gc = new Gest_Color(gl.applic);
    // after setGestClass()
    initialize();
    gc.setComponents(this);
    settaeventi();
    settaPredef();
    //
    if (gl.confapp != null) {
      for (Map.Entry<String, Object> entry : gl.confapp.entrySet()) {
        if (entry.getKey().equalsIgnoreCase("docgen_typedoc")) {
          vett_docgen_typedoc = new ArrayList<Integer>();
          // Each config value is a list of String arrays, and only element 0 of each array is
          // used. Integer.valueOf throws NumberFormatException on non-numeric text.
          ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
          for (int x=0; x<tmp_vett.size(); x++) {
            vett_docgen_typedoc.add(Integer.valueOf(tmp_vett.get(x)[0]));
          }
        }
        else
        if (entry.getKey().equalsIgnoreCase("docgen_typesogg")) {
          vett_docgen_typesogg = new ArrayList<Integer>();
          ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
          for (int x=0; x<tmp_vett.size(); x++) {
            vett_docgen_typesogg.add(Integer.valueOf(tmp_vett.get(x)[0]));
          }
        }
      }
    }
    //
  }

  @Override
  public void settaPredef() {
    //
    Integer numdocdest = 1;
    //
    MyHashMap tabprot = null;
    if (gestmag != null && gestmag.tabdoc != null) {
      tabprot = (MyHashMap) Tabprot.getLastCurrProt(context, conn, progname, gestmag.tabdoc.getString("tabdoc_codeprot"), Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB()), gestmag.tabdoc.getString("tabdoc_code"));
      if (tabprot != null) {
        // With typenum 2 the number is set to the default int. That value is never shown, because
        // the field write below repeats the same test.
        if (!tabprot.getInt("tabprot_typenum").equals(2))
          numdocdest = tabprot.getInt("tabprot_currprotint");
        else
          numdocdest = Globs.DEF_INT;
      }
    }
    String datemin = Globs.AZIENDA.getString("azienda_annogest") + "-01-01" ;
    String datecur = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
    //
    Globs.setPanelCompVisible(pnl_vett.get("ascii_flusso"), chk_vett.get("ascii_abil").isSelected());
    Globs.setPanelCompVisible(pnl_vett.get("ascii_pathfile"), chk_vett.get("ascii_abil").isSelected());
    Globs.setPanelCompVisible(pnl_vett.get("typedatfin"), !chk_vett.get("ascii_abil").isSelected());
    //
    if (txt_vett.get("dtdocdest").isVisible())
      txt_vett.get("dtdocdest").setMyText(datecur);
    if (txt_vett.get("numdocdest").isVisible())
      if (tabprot != null)
        if (!tabprot.getInt("tabprot_typenum").equals(2))
          txt_vett.get("numdocdest").setMyText(numdocdest.toString());
    if (txt_vett.get("dtregdocdest").isVisible())
      txt_vett.get("dtregdocdest").setMyText(datecur);
    if (txt_vett.get("dtcompetenza").isVisible())
      txt_vett.get("dtcompetenza").setMyText(datecur);
    // Index 1 is the default, so temp_conn is not released by annulla_documenti unless the user
    // picks index 0.
    cmb_vett.get("stampaprouff").setSelectedIndex(1);
    if (txt_vett.get("sepdocrows").isVisible())
      txt_vett.get("sepdocrows").setText(String.valueOf(Gest_Mag.MAX_MOVMAG_ROWS));
    //
    if (gl != null && gl.parapps != null) {
      if (!gl.parapps.getString("parapps_layout").isEmpty()) {
        MyHashMap flussi = (MyHashMap) DatabaseActions.getMyHashMapFromRS(Flussi.findrecord(gl.parapps.getString("parapps_layout"), gl.applic, Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0)));
        if (flussi != null) {
          flussi_code = flussi.getString("flussi_code");
          lbl_vett.get("ascii_flusso").setText(flussi_code + " - " + flussi.getString("flussi_descript"));
        }
      }
      if (!gl.parapps.getString("parapps_pathfile").isEmpty()) {
        lbl_vett.get("ascii_pathfile").setText(gl.parapps.getString("parapps_pathfile"));
      }
    }
    //
    tablerifprez.getStdModel().delAllRow();
    for (int x=0; x<GlobsBase.VALPREZZO_ITEMS.length; x++) {
      MyHashMap row = new MyHashMap();
      row.put("rifprez_idx", Integer.valueOf(x));
      row.put("rifprez_sel", Boolean.valueOf(false));
      row.put("rifprez_campo", GlobsBase.VALPREZZO_ITEMS[x]);
      row.put("rifprez_codlis", Globs.DEF_STRING);
      tablerifprez.getStdModel().addRow(null, row);
    }
    tablerifprez.getStdModel().init();
    //
    if (gestmag != null && gestmag.abildocs_app != null) {
      // The default document code is written before settacampi and aggiorna_numprot, so those read
      // it for numbering.
      txt_vett.get("codedocdest").setText(gestmag.abildocs_app.getString("abildocs_docpredef"));
    }
    //
    settacampi(Globs.MODE_NOPRINT, true);
    gl.setKeysData(Gest_Lancio.OPT_NULL,
        lbl_vett,
        txt_vett,
        txa_vett,
        btn_vett,
        cmb_vett,
        chk_vett,
        rad_vett,
        pnl_vett);
    //
    aggiorna_numprot();
    //
  }

}
