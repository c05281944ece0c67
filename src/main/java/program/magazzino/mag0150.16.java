package program.magazzino;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.sql.Connection;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import program.base.GlobsBase;
import program.db.aziendali.Clifor;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

/**
 * >> Generazione documenti dai documenti di origine
 *
 */
public class mag0150 extends Application {
    
  /**
   * progname is passed both to Lis_Form and as PRG_NAME of both tables. All three use the same
   * identifier.
   */
  private String progname = "mag0150";
  
  // --- Diverse generali
  public Connection conn = null;

  // --- Componenti esterni al programm_tabs
  private String DESC_CLIFOR = "Soggetto";
  /**
   * Created in initialize through the toolbar's addBtn.
   */
  private MyButton btntbpers_gendoc = null;
  
  // --- Componenti del programm_tabs
  private MyLabel lbl_codedocdest_des = null;

  private MyLabel lbl_cliforiniz_des = null;
  private MyLabel lbl_cliforfine_des = null;
  
  private MyLabel lbl_codedocorig_des = null;
  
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
  
  private MyLabel lbl_agenteiniz_des = null;
  private MyLabel lbl_agentefine_des = null;
  
  private MyLabel lbl_pagaminiz_des = null;
  private MyLabel lbl_pagamfine_des = null;
  private MyLabel lbl_destin_1_iniz_des = null;
  private MyLabel lbl_destin_1_fine_des = null;
  private MyLabel lbl_docpaginiz_des = null;
  private MyLabel lbl_docpagfine_des = null;
  private MyLabel lbl_vettore_1_iniz_des = null;
  private MyLabel lbl_vettore_1_fine_des = null;
  private MyLabel lbl_vettore_2_iniz_des = null;
  private MyLabel lbl_vettore_2_fine_des = null;
  private MyLabel lbl_codlis_des = null;
  private MyLabel lbl_zonadest_iniz_des = null;
  private MyLabel lbl_zonadest_fine_des = null;
  
  /**
   * The main table shows the origin documents. tabescl shows the excluded ones. Each has its own
   * model and count label.
   */
  private MyTableInput table = null;
  private MyTableModel table_model = null;
  private MyLabel lbl_countlista = null;

  private MyTableInput tabescl = null;
  private MyTableEsclModel tabescl_model = null;
  private MyLabel lbl_tabescl_count = null;
  
  private String[] ORDERBY_ITEMS = {"Codice soggetto", "Ragione sociale", 
          "Data e Ora Spedizione (Crescente)", "Data e Ora Spedizione (Decrescente)", 
          "Data e Ora Ritiro Merce (Crescente)", "Data e Ora Ritiro Merce (Decrescente)"};
  
  /**
   * The order of FTELSOGG_ITEMS matters as well: the combo index is the option chosen.
   */
  private String[] FTELSOGG_ITEMS = {"Tutti i soggetti", "Soggetti con Fattura Elettronica tra Privati",
    "Soggetti con Fattura Elettronica Enti Pubblici", "Soggetti abilitati a Fatturazione Elettronica",
    "Soggetti esclusi da Fatturazione Elettronica"}; 
  
  /**
   * Index 0 of ORDEVAS_ITEMS keeps all orders.
   */
  private String[] ORDEVAS_ITEMS = {"Tutti gli Ordini", "Solo Ordini Evasi"}; 
  /**
   * The TIPOACCUMUL_ITEMS entries are used by index too.
   */
  private String[] TIPOACCUMUL_ITEMS = {"Riferimenti raggruppati", "Riferimenti raggruppati per data",
    "Riferimenti non raggruppati"};
  
  // Generale
  public Lis_Form baseform = null;
      
  /**
   * Builds the whole four-tab UI and records every component in the shared maps. It reads no data
   * and fills no list.
   */
  @Override
  public void initialize() { 

    // The Lis_Form must exist before anything below: the toolbar, the tabbed pane and the
    // panel_tabs list all belong to it.
    baseform = new Lis_Form(
        conn, 
        progname, 
        this, 
        new TBListener(),
        gl);
    // Preview, print and export are hidden for this program. The only custom action is the
    // "Genera" button added below.
    baseform.getToolBar().btntb_preview.setVisible(false);
    baseform.getToolBar().btntb_print.setVisible(false);
    baseform.getToolBar().btntb_export.setVisible(false);
    
    // btntbpers_gendoc
    baseform.getToolBar().add(Box.createHorizontalStrut(25));
    // Placed after a 25-pixel strut so it stands apart from the standard toolbar buttons.
    btntbpers_gendoc = baseform.getToolBar().addBtn(baseform.getToolBar(), 
            2, 20, "si.png", "Genera", "Elaborazione dei dati impostati", 0, 0);
    // Enabled from the start, so generation can be launched before the lists are filled.
    btntbpers_gendoc.setEnabled(true);
    
    btn_vett.put("docorigfine", new MyButton(pnl_vett.get("docorigfine"), 0, 0, null, null, "Al documento", 10));
    
    /***********************************************
     * TABPANEL PRINCIPALE
     ***********************************************/
    baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, "Center", 1, false, false, false); 

    // Inserimento dei pannelli delle tabs
    baseform.creapaneltabs(0, null, "Dati fatturazione");
    // Tab indexes 0 to 3 are used again below through baseform.panel_tabs.get(n). Adding or
    // reordering a tab here shifts those lookups.
    baseform.creapaneltabs(1, null, "Filtri avanzati");
    baseform.creapaneltabs(2, null, "Lista documenti");
    baseform.creapaneltabs(3, null, "Documenti esclusi");
    
    // Creazione pannelli grafici principali
    MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
    // A BoxLayout must be built with the same panel it is set on; otherwise layout throws at
    // runtime.
    panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));
    MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null);
    panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));
    MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2), null, null);
    panel_tab2.setLayout(new BoxLayout(panel_tab2, BoxLayout.PAGE_AXIS));
    MyPanel panel_tab3 = new MyPanel(baseform.panel_tabs.get(3), null, null);
    panel_tab3.setLayout(new BoxLayout(panel_tab3, BoxLayout.PAGE_AXIS));
    
    /***********************************************
     * PANNELLO DI PAGINA DATI-TAB0
     ***********************************************/
    panel_tab0.add(Box.createRigidArea(new Dimension(0,20)));
    MyPanel panel_dati_tab0 = new MyPanel(panel_tab0, null, null);
    panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0, BoxLayout.PAGE_AXIS));
    
    /********************************************************
     * Filtri documento da generare
     ********************************************************/
    pnl_vett.put("datidocdest", new MyPanel(panel_dati_tab0, null, "Dati documento da generare"));
    // Every panel, label, text field, button, combo and checkbox is kept in the shared maps under
    // a string key. Later lookups must use exactly these keys.
    pnl_vett.get("datidocdest").setLayout(new BoxLayout(pnl_vett.get("datidocdest"), BoxLayout.PAGE_AXIS));

    // Codice documento da generare
    pnl_vett.put("codedocdest", new MyPanel(pnl_vett.get("datidocdest"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    lbl_vett.put("codedocdest", new MyLabel(pnl_vett.get("codedocdest"), 1, 22, "Codice Documento", null, null));
    // The format codes passed to MyTextField ("W010", "N007", "date") are interpreted by
    // MyTextField itself. The same code is used here for the origin document code, so both codes
    // are entered the same way.
    txt_vett.put("codedocdest", new MyTextField(pnl_vett.get("codedocdest"), 8, "W010", null));
    btn_vett.put("codedocdest",new MyButton(pnl_vett.get("codedocdest"), 0, 0, null, null, "Lista", 0));
    lbl_codedocdest_des = new MyLabel(pnl_vett.get("codedocdest"), 1, 40, "", null, Globs.LBL_BORD_1);

    // Data/Numero documento e grouppo
    pnl_vett.put("dtnumdocdest", new MyPanel(pnl_vett.get("datidocdest"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    lbl_vett.put("dtdocdest", new MyLabel(pnl_vett.get("dtnumdocdest"), 1, 22, "Data documento", null, null));
    txt_vett.put("dtdocdest", new MyTextField(pnl_vett.get("dtnumdocdest"), 12, "date", null));
    lbl_vett.put("numdocdest", new MyLabel(pnl_vett.get("dtnumdocdest"), 1, 18, "Numero iniziale", 4, null));
    txt_vett.put("numdocdest", new MyTextField(pnl_vett.get("dtnumdocdest"), 8, "N007", null));
    lbl_vett.put("groupdocdest", new MyLabel(pnl_vett.get("dtnumdocdest"), 1, 6, "Alfa", 4, null));
    txt_vett.put("groupdocdest", new MyTextField(pnl_vett.get("dtnumdocdest"), 15, "W025", null));

    // Data decorrenza rate
    pnl_vett.put("pnl_decpagam", new MyPanel(pnl_vett.get("datidocdest"), new FlowLayout(FlowLayout.LEFT,0,0), null));
    pnl_vett.put("dtdecpag", new MyPanel(pnl_vett.get("pnl_decpagam"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    lbl_vett.put("dtdecpag", new MyLabel(pnl_vett.get("dtdecpag"), 1, 22, "Data decorrenza pagamento", 2, null));
    txt_vett.put("dtdecpag", new MyTextField(pnl_vett.get("dtdecpag"), 12, "date", null));
    
    // Filtri registrazione Contabile
    pnl_vett.put("pnl_regcon", new MyPanel(pnl_vett.get("datidocdest"), null, "Registrazione Contabile"));
    pnl_vett.get("pnl_regcon").setLayout(new BoxLayout(pnl_vett.get("pnl_regcon"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("dtregcompdocdest", new MyPanel(pnl_vett.get("pnl_regcon"), new FlowLayout(FlowLayout.LEFT,0,0), null));
    pnl_vett.put("dtregdocdest", new MyPanel(pnl_vett.get("dtregcompdocdest"), new FlowLayout(FlowLayout.LEFT,2,2), null));
    lbl_vett.put("dtregdocdest", new MyLabel(pnl_vett.get("dtregdocdest"), 1, 22, "Data registrazione", null, null)); 
    txt_vett.put("dtregdocdest", new MyTextField(pnl_vett.get("dtregdocdest"), 12, "date", null));
    pnl_vett.put("dtcompetenza", new MyPanel(pnl_vett.get("dtregcompdocdest"), new FlowLayout(FlowLayout.LEFT,2,2), null));
    lbl_vett.put("dtcompetenza", new MyLabel(pnl_vett.get("dtcompetenza"), 1, 18, "Data competenza", 4, null));
    txt_vett.put("dtcompetenza", new MyTextField(pnl_vett.get("dtcompetenza"), 12, "date", null));

    // Filtri registrazione Iva
    pnl_vett.put("pnl_ivamov", new MyPanel(pnl_vett.get("datidocdest"), null, "Registrazione iva"));
    pnl_vett.get("pnl_ivamov").setLayout(new BoxLayout(pnl_vett.get("pnl_ivamov"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("codregivadocdest", new MyPanel(pnl_vett.get("pnl_ivamov"), new FlowLayout(FlowLayout.LEFT,2,2), null));
    // This caption label is not stored in lbl_vett. The key "codregivadocdest" in lbl_vett refers
    // to the description label created a few lines below.
    new MyLabel(pnl_vett.get("codregivadocdest"), 1, 22, "Codice registro", null, null); 
    txt_vett.put("codregivadocdest", new MyTextField(pnl_vett.get("codregivadocdest"), 8, "W010", null));
    btn_vett.put("codregivadocdest",new MyButton(pnl_vett.get("codregivadocdest"), 0, 0, null, null, "Lista registri iva", 0));
    // lbl_vett.get("codregivadocdest") is the bordered description label, not the caption.
    lbl_vett.put("codregivadocdest", new MyLabel(pnl_vett.get("codregivadocdest"), 1, 40, "", null, Globs.LBL_BORD_1));
    pnl_vett.put("numivadocdest", new MyPanel(pnl_vett.get("pnl_ivamov"), new FlowLayout(FlowLayout.LEFT,2,2), null));
    lbl_vett.put("dtregivadocdest", new MyLabel(pnl_vett.get("numivadocdest"), 1, 22, "Data registrazione IVA", 2, null)); 
    txt_vett.put("dtregivadocdest", new MyTextField(pnl_vett.get("numivadocdest"), 12, "date", null));
    lbl_vett.put("numivadocdest", new MyLabel(pnl_vett.get("numivadocdest"), 1, 18, "Protocollo IVA iniziale", 4, null)); 
    txt_vett.put("numivadocdest", new MyTextField(pnl_vett.get("numivadocdest"), 8, "N007", null));

    /*********************************************************
     * Filtri documento di origine
     *********************************************************/
    pnl_vett.put("datidocorig", new MyPanel(panel_dati_tab0, null, "Dati documento originario"));
    pnl_vett.get("datidocorig").setLayout(new BoxLayout(pnl_vett.get("datidocorig"), BoxLayout.PAGE_AXIS));

    // Filtro documento di origine
    pnl_vett.put("codedocorig", new MyPanel(pnl_vett.get("datidocorig"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    lbl_vett.put("codedocorig", new MyLabel(pnl_vett.get("codedocorig"), 1, 19, "Codice documento", null, null)); 
    btn_vett.put("doccode_lis", new MyButton(pnl_vett.get("codedocorig"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    ListParams lp = new ListParams("tabdoc");
    // The multi-select list of document types is joined with causmag, so its filter can use
    // columns of both tables.
    lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
    btn_vett.get("doccode_lis").setFilterQuery(conn,gl,lp,"tabdoc","doccode_lis");
    txt_vett.put("codedocorig", new MyTextField(pnl_vett.get("codedocorig"), 8, "W010", null));
    btn_vett.put("codedocorig",new MyButton(pnl_vett.get("codedocorig"), 0, 0, null, null, "Lista", 0));
    lbl_codedocorig_des = new MyLabel(pnl_vett.get("codedocorig"), 1, 40, "", null, Globs.LBL_BORD_1);

    // Filtri anagrafica
    pnl_vett.put("daticlifor", new MyPanel(pnl_vett.get("datidocorig"), null, null));
    pnl_vett.get("daticlifor").setLayout(new BoxLayout(pnl_vett.get("daticlifor"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("cliforiniz", new MyPanel(pnl_vett.get("daticlifor"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    // DESC_CLIFOR is concatenated into captions and panel titles across both tabs. Changing it
    // relabels all of them.
    lbl_vett.put("cliforiniz", new MyLabel(pnl_vett.get("cliforiniz"), 1, 19, "Dal " + DESC_CLIFOR, null, null)); 
    btn_vett.put("clifor_lis", new MyButton(pnl_vett.get("cliforiniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    lp = new ListParams("clifor");
    // The client/supplier multi-select is narrowed by appending to the existing WHERE, restricted
    // to Clifor.TYPE_CLI subjects.
    lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + Clifor.TYPE_CLI);
    btn_vett.get("clifor_lis").setFilterQuery(conn,gl,lp,"clifor","clifor_lis");
    txt_vett.put("cliforiniz", new MyTextField(pnl_vett.get("cliforiniz"), 10, "N007", null));
    btn_vett.put("cliforiniz",new MyButton(pnl_vett.get("cliforiniz"), 0, 0, null, null, "Lista soggetti", 10));
    // Unlike the other description labels, the subject description has no border (last argument
    // null).
    lbl_cliforiniz_des = new MyLabel(pnl_vett.get("cliforiniz"), 1, 60, "", null, null); 
    pnl_vett.put("cliforfine", new MyPanel(pnl_vett.get("daticlifor"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    lbl_vett.put("cliforfine", new MyLabel(pnl_vett.get("cliforfine"), 1, 19, "Al " + DESC_CLIFOR, null, null)); 
    btn_vett.put("clifor_clr", new MyButton(pnl_vett.get("cliforfine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("cliforfine", new MyTextField(pnl_vett.get("cliforfine"), 10, "N007", null));
    btn_vett.put("cliforfine",new MyButton(pnl_vett.get("cliforfine"), 0, 0, null, null, "Lista soggetti", 10));
    lbl_cliforfine_des = new MyLabel(pnl_vett.get("cliforfine"), 1, 60, "", null, null);
    // The clear button empties both range bounds at once. The same pattern is used for every
    // "_clr" button below.
    btn_vett.get("clifor_clr").setFilterClear(context, txt_vett.get("cliforiniz"), txt_vett.get("cliforfine"), null, null, null, null);
    
    // Filtri documenti originali
    pnl_vett.put("docoriginiz", new MyPanel(pnl_vett.get("datidocorig"), new FlowLayout(FlowLayout.LEFT,0,0), null));
    pnl_vett.put("dtdocoriginiz", new MyPanel(pnl_vett.get("docoriginiz"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    lbl_vett.put("dtdocoriginiz", new MyLabel(pnl_vett.get("dtdocoriginiz"), 1, 22, "Dalla data", null, null)); 
    txt_vett.put("dtdocoriginiz", new MyTextField(pnl_vett.get("dtdocoriginiz"), 12, "date", null));
    pnl_vett.put("numdocoriginiz", new MyPanel(pnl_vett.get("docoriginiz"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    lbl_vett.put("numdocoriginiz", new MyLabel(pnl_vett.get("numdocoriginiz"), 1, 10, "numero", 4, null)); 
    // Origin document numbers allow a wider field than the starting number of the generated
    // document.
    txt_vett.put("numdocoriginiz", new MyTextField(pnl_vett.get("numdocoriginiz"), 9, "N010", null));
    pnl_vett.put("groupdocoriginiz", new MyPanel(pnl_vett.get("docoriginiz"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    lbl_vett.put("groupdocoriginiz", new MyLabel(pnl_vett.get("groupdocoriginiz"), 1, 7, "Alfa", 4, null)); 
    txt_vett.put("groupdocoriginiz", new MyTextField(pnl_vett.get("groupdocoriginiz"), 15, "W025", null));
    // Each origin range row has its own button, keyed like its row panel, next to the date, number
    // and Alfa fields.
    btn_vett.put("docoriginiz",new MyButton(pnl_vett.get("docoriginiz"), 0, 0, null, null, "Dal documento", 10));
    pnl_vett.put("docorigfine", new MyPanel(pnl_vett.get("datidocorig"), new FlowLayout(FlowLayout.LEFT,0,0), null));
    pnl_vett.put("dtdocorigfine", new MyPanel(pnl_vett.get("docorigfine"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    lbl_vett.put("dtdocorigfine", new MyLabel(pnl_vett.get("dtdocorigfine"), 1, 22, "Alla data", null, null)); 
    txt_vett.put("dtdocorigfine", new MyTextField(pnl_vett.get("dtdocorigfine"), 12, "date", null));
    pnl_vett.put("numdocorigfine", new MyPanel(pnl_vett.get("docorigfine"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    lbl_vett.put("numdocorigfine", new MyLabel(pnl_vett.get("numdocorigfine"), 1, 10, "numero", 4, null)); 
    txt_vett.put("numdocorigfine", new MyTextField(pnl_vett.get("numdocorigfine"), 9, "N010", null));
    pnl_vett.put("groupdocorigfine", new MyPanel(pnl_vett.get("docorigfine"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    lbl_vett.put("groupdocorigfine", new MyLabel(pnl_vett.get("groupdocorigfine"), 1, 7, "Alfa", 4, null)); 
    txt_vett.put("groupdocorigfine", new MyTextField(pnl_vett.get("groupdocorigfine"), 15, "W025", null));
    btn_vett.put("docorigfine",new MyButton(pnl_vett.get("docorigfine"), 0, 0, null, null, "Al documento", 10));

    // Filtri fatturazione elettronica
    pnl_vett.put("ftelsogg", new MyPanel(pnl_vett.get("datidocorig"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    lbl_vett.put("ftelsogg", new MyLabel(pnl_vett.get("ftelsogg"), 1, 22, "Soggetti per Fattura Elettronica", 2, null));
    // Index 0 of FTELSOGG_ITEMS means no restriction. The other entries narrow subjects by
    // e-invoicing status.
    cmb_vett.put("ftelsogg", new MyComboBox(pnl_vett.get("ftelsogg"), 40, FTELSOGG_ITEMS, true));
    pnl_vett.get("ftelsogg").add(Box.createHorizontalStrut(15));
    lbl_vett.put("fattperiodo", new MyLabel(pnl_vett.get("ftelsogg"), 1, 0, "Filtro Periodo Soggetti", 2, null));
    // The period filter items come from GlobsBase.FATTPERIODO_ITEMS_2, shared with other programs.
    cmb_vett.put("fattperiodo", new MyComboBox(pnl_vett.get("ftelsogg"), 33, GlobsBase.FATTPERIODO_ITEMS_2, true));
    
    // Filtri ordini evasi/inevassi
    pnl_vett.put("ordevas", new MyPanel(pnl_vett.get("datidocorig"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    lbl_vett.put("ordevas", new MyLabel(pnl_vett.get("ordevas"), 1, 22, "Ordini Evasi/Inevasi", 2, null));
    // ORDEVAS_ITEMS has two choices: all orders, or only the fully processed ones.
    cmb_vett.put("ordevas", new MyComboBox(pnl_vett.get("ordevas"), 35, ORDEVAS_ITEMS, true));

    /*************************************************************
     * Pannello di riepilogo prodotti
     *************************************************************/
    pnl_vett.put("prodaccumul", new MyPanel(panel_dati_tab0, null, "Riepilogo prodotti dei documenti"));
    pnl_vett.get("prodaccumul").setLayout(new BoxLayout(pnl_vett.get("prodaccumul"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("abiltipoaccumul", new MyPanel(pnl_vett.get("prodaccumul"), new FlowLayout(FlowLayout.LEFT,0,0), null));
    pnl_vett.put("abilaccumul", new MyPanel(pnl_vett.get("abiltipoaccumul"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    // The grouping checkbox starts unchecked. The reference mode in "tipoaccumul" sits beside it
    // in the same row.
    chk_vett.put("abilaccumul", new MyCheckBox(pnl_vett.get("abilaccumul"), 1, 22, "Raggruppamento prodotti", false));
    pnl_vett.put("tipoaccumul",new MyPanel(pnl_vett.get("abiltipoaccumul"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    lbl_vett.put("tipoaccumul", new MyLabel(pnl_vett.get("tipoaccumul"), 1, 0, "Stampa riferimenti documenti dei prodotti raggruppati", 4, null));
    // TIPOACCUMUL_ITEMS selects whether references of grouped products are merged, merged per
    // date, or kept separate.
    cmb_vett.put("tipoaccumul", new MyComboBox(pnl_vett.get("tipoaccumul"), 30, TIPOACCUMUL_ITEMS, true));

    /*************************************************************
     * Pannello parametri stampa
     *************************************************************/
    pnl_vett.put("paramstampa", new MyPanel(panel_dati_tab0, null, "Parametri stampa"));
    pnl_vett.get("paramstampa").setLayout(new BoxLayout(pnl_vett.get("paramstampa"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("paramstampa0", new MyPanel(pnl_vett.get("paramstampa"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    // The three print checkboxes all default to unchecked, so by default references are printed,
    // comments kept and annotations left out.
    chk_vett.put("noprintrif", new MyCheckBox(pnl_vett.get("paramstampa0"), 1, 0, "Non stampare i riferimenti dei documenti di origine", false));
    pnl_vett.get("paramstampa0").add(Box.createHorizontalStrut(20));
    pnl_vett.put("esclcommen",new MyPanel(pnl_vett.get("paramstampa0"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    chk_vett.put("esclcommen", new MyCheckBox(pnl_vett.get("esclcommen"), 1, 0, "Escludi i commenti dei documenti di origine", false));
    pnl_vett.get("paramstampa0").add(Box.createHorizontalStrut(20));
    chk_vett.put("incnotedoc", new MyCheckBox(pnl_vett.get("paramstampa0"), 1, 0, "Includi le annotazioni dei documenti di origine", false));
    pnl_vett.put("paramstampa1", new MyPanel(pnl_vett.get("paramstampa"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    pnl_vett.put("printorder_vert", new MyPanel(pnl_vett.get("paramstampa1"), null, null));
    pnl_vett.get("printorder_vert").setLayout(new BoxLayout(pnl_vett.get("printorder_vert"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("printorder", new MyPanel(pnl_vett.get("printorder_vert"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 22, "Ordinamento per", null, null));
    // ORDERBY_ITEMS is positional. The combo index is the sort option, so new entries must go at
    // the end or every index after them changes.
    cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));
    String mex ="<html><strong><small><font color=red>Attenzione: con l'ordinamento selezionato non \u00e8 possibile "
               +"raggruppare i documenti per soggetto.</font></small></strong></html>";
    pnl_vett.put("printorder_mex", new MyPanel(pnl_vett.get("printorder_vert"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    lbl_vett.put("printorder_mex", new MyLabel(pnl_vett.get("printorder_mex"), 1, 0, mex, null, null));
    // The warning about grouping by subject starts hidden. It sits in its own panel so showing it
    // doesn't shift the sort combo.
    pnl_vett.get("printorder_mex").setVisible(false);
    lbl_vett.put("stampaprouff", new MyLabel(pnl_vett.get("paramstampa1"), 1, 22, "Tipo di Stampa", 4, null));
    // The print type items come from GlobsBase.TYPE_STAMPA_ITEMS, shared with other programs.
    cmb_vett.put("stampaprouff", new MyComboBox(pnl_vett.get("paramstampa1"), 25, GlobsBase.TYPE_STAMPA_ITEMS, false));
    
    /***********************************************
     * PANNELLO DI PAGINA DATI-TAB1
     ***********************************************/
    panel_tab1.add(Box.createRigidArea(new Dimension(0,20)));
    MyPanel panel_dati_tab1 = new MyPanel(panel_tab1,null,null);
    panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));
    
    /***************************************************************
     * FILTRI AGGIUNTIVI
     ***************************************************************/
    pnl_vett.put("filtriagg", new MyPanel(panel_dati_tab1, null, null));
    pnl_vett.get("filtriagg").setLayout(new BoxLayout(pnl_vett.get("filtriagg"), BoxLayout.PAGE_AXIS));

    // Categoria 1
    pnl_vett.put("pnl_filtriagg_1", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    // Each pnl_filtriagg_n row uses LINE_AXIS, so its two filter boxes sit side by side. The rows
    // themselves stack vertically in "filtriagg".
    pnl_vett.get("pnl_filtriagg_1").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_1"), BoxLayout.LINE_AXIS));
    pnl_vett.put("pnl_categ_1", new MyPanel(pnl_vett.get("pnl_filtriagg_1"), null, "Categoria 1 " + DESC_CLIFOR));
    pnl_vett.get("pnl_categ_1").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_1"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("categ_1_iniz", new MyPanel(pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("categ_1_iniz", new MyLabel(pnl_vett.get("categ_1_iniz"), 1, 15, "Dalla categoria", null, null)); 
    btn_vett.put("categ_1_lis", new MyButton(pnl_vett.get("categ_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    // Category lookups read the catclifor table and group lookups read grpclifor. No ListParams is
    // passed, so the list uses that table's defaults.
    btn_vett.get("categ_1_lis").setFilterQuery(conn,gl,null,"catclifor","categ_1_lis");
    txt_vett.put("categ_1_iniz", new MyTextField(pnl_vett.get("categ_1_iniz"), 10, "W010", null));
    btn_vett.put("categ_1_iniz",new MyButton(pnl_vett.get("categ_1_iniz"), 0, 0, null, null, "Lista", 0));
    lbl_categ_1_iniz_des = new MyLabel(pnl_vett.get("categ_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    pnl_vett.put("categ_1_fine", new MyPanel(pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("categ_1_fine", new MyLabel(pnl_vett.get("categ_1_fine"), 1, 15, "Alla categoria", null, null)); 
    btn_vett.put("categ_1_clr", new MyButton(pnl_vett.get("categ_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("categ_1_fine", new MyTextField(pnl_vett.get("categ_1_fine"), 10, "W010", null));
    btn_vett.put("categ_1_fine",new MyButton(pnl_vett.get("categ_1_fine"), 0, 0, null, null, "Lista", 0));
    lbl_categ_1_fine_des = new MyLabel(pnl_vett.get("categ_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
    btn_vett.get("categ_1_clr").setFilterClear(context, txt_vett.get("categ_1_iniz"), txt_vett.get("categ_1_fine"), null, null, null, null);
    
    // Categoria 2
    pnl_vett.put("pnl_categ_2", new MyPanel(pnl_vett.get("pnl_filtriagg_1"), null, "Categoria 2 " + DESC_CLIFOR));
    pnl_vett.get("pnl_categ_2").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_2"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("categ_2_iniz", new MyPanel(pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("categ_2_iniz", new MyLabel(pnl_vett.get("categ_2_iniz"), 1, 15, "Dalla categoria", null, null)); 
    btn_vett.put("categ_2_lis", new MyButton(pnl_vett.get("categ_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("categ_2_lis").setFilterQuery(conn,gl,null,"catclifor","categ_2_lis");
    txt_vett.put("categ_2_iniz", new MyTextField(pnl_vett.get("categ_2_iniz"), 10, "W010", null));
    btn_vett.put("categ_2_iniz",new MyButton(pnl_vett.get("categ_2_iniz"), 0, 0, null, null, "Lista", 0));
    lbl_categ_2_iniz_des = new MyLabel(pnl_vett.get("categ_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    pnl_vett.put("categ_2_fine", new MyPanel(pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("categ_2_fine", new MyLabel(pnl_vett.get("categ_2_fine"), 1, 15, "Alla categoria", null, null)); 
    btn_vett.put("categ_2_clr", new MyButton(pnl_vett.get("categ_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("categ_2_fine", new MyTextField(pnl_vett.get("categ_2_fine"), 10, "W010", null));
    btn_vett.put("categ_2_fine",new MyButton(pnl_vett.get("categ_2_fine"), 0, 0, null, null, "Lista", 0));
    lbl_categ_2_fine_des = new MyLabel(pnl_vett.get("categ_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
    btn_vett.get("categ_2_clr").setFilterClear(context, txt_vett.get("categ_2_iniz"), txt_vett.get("categ_2_fine"), null, null, null, null);
    
    // Gruppo 1
    pnl_vett.put("pnl_filtriagg_2", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    pnl_vett.get("pnl_filtriagg_2").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_2"), BoxLayout.LINE_AXIS));
    pnl_vett.put("pnl_gruppo_1", new MyPanel(pnl_vett.get("pnl_filtriagg_2"), null, "Gruppo 1 " + DESC_CLIFOR));
    pnl_vett.get("pnl_gruppo_1").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_1"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("gruppo_1_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("gruppo_1_iniz", new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1, 15, "Dal gruppo", null, null)); 
    btn_vett.put("gruppo_1_lis", new MyButton(pnl_vett.get("gruppo_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("gruppo_1_lis").setFilterQuery(conn,gl,null,"grpclifor","gruppo_1_lis");
    txt_vett.put("gruppo_1_iniz", new MyTextField(pnl_vett.get("gruppo_1_iniz"), 10, "W010", null));
    btn_vett.put("gruppo_1_iniz",new MyButton(pnl_vett.get("gruppo_1_iniz"), 0, 0, null, null, "Lista", 0));
    lbl_gruppo_1_iniz_des = new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    pnl_vett.put("gruppo_1_fine", new MyPanel(pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("gruppo_1_fine", new MyLabel(pnl_vett.get("gruppo_1_fine"), 1, 15, "Al gruppo", null, null)); 
    btn_vett.put("gruppo_1_clr", new MyButton(pnl_vett.get("gruppo_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("gruppo_1_fine", new MyTextField(pnl_vett.get("gruppo_1_fine"), 10, "W010", null));
    btn_vett.put("gruppo_1_fine",new MyButton(pnl_vett.get("gruppo_1_fine"), 0, 0, null, null, "Lista", 0));
    lbl_gruppo_1_fine_des = new MyLabel(pnl_vett.get("gruppo_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
    btn_vett.get("gruppo_1_clr").setFilterClear(context, txt_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_fine"), null, null, null, null);
    
    // Gruppo 2
    pnl_vett.put("pnl_gruppo_2", new MyPanel(pnl_vett.get("pnl_filtriagg_2"), null, "Gruppo 2 " + DESC_CLIFOR));
    pnl_vett.get("pnl_gruppo_2").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_2"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("gruppo_2_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("gruppo_2_iniz", new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1, 15, "Dal gruppo", null, null)); 
    btn_vett.put("gruppo_2_lis", new MyButton(pnl_vett.get("gruppo_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("gruppo_2_lis").setFilterQuery(conn,gl,null,"grpclifor","gruppo_2_lis");
    txt_vett.put("gruppo_2_iniz", new MyTextField(pnl_vett.get("gruppo_2_iniz"), 10, "W010", null));
    btn_vett.put("gruppo_2_iniz",new MyButton(pnl_vett.get("gruppo_2_iniz"), 0, 0, null, null, "Lista", 0));
    lbl_gruppo_2_iniz_des = new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    pnl_vett.put("gruppo_2_fine", new MyPanel(pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("gruppo_2_fine", new MyLabel(pnl_vett.get("gruppo_2_fine"), 1, 15, "Al gruppo", null, null)); 
    btn_vett.put("gruppo_2_clr", new MyButton(pnl_vett.get("gruppo_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("gruppo_2_fine", new MyTextField(pnl_vett.get("gruppo_2_fine"), 10, "W010", null));
    btn_vett.put("gruppo_2_fine",new MyButton(pnl_vett.get("gruppo_2_fine"), 0, 0, null, null, "Lista", 0));
    lbl_gruppo_2_fine_des = new MyLabel(pnl_vett.get("gruppo_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
    btn_vett.get("gruppo_2_clr").setFilterClear(context, txt_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_fine"), null, null, null, null);
    
    // Zone 1
    pnl_vett.put("pnl_filtriagg_3", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    pnl_vett.get("pnl_filtriagg_3").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_3"), BoxLayout.LINE_AXIS));
    pnl_vett.put("pnl_zona_1", new MyPanel(pnl_vett.get("pnl_filtriagg_3"), null, "Zona " + DESC_CLIFOR));
    pnl_vett.get("pnl_zona_1").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_1"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("zona_1_iniz", new MyPanel(pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("zona_1_iniz", new MyLabel(pnl_vett.get("zona_1_iniz"), 1, 15, "Dalla zona", null, null)); 
    btn_vett.put("zona_1_lis", new MyButton(pnl_vett.get("zona_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    // Zone and subzone both look up tabzone, and so does the destination zone filter further down.
    btn_vett.get("zona_1_lis").setFilterQuery(conn,gl,null,"tabzone","zona_1_lis");
    txt_vett.put("zona_1_iniz", new MyTextField(pnl_vett.get("zona_1_iniz"), 10, "W010", null));
    btn_vett.put("zona_1_iniz",new MyButton(pnl_vett.get("zona_1_iniz"), 0, 0, null, null, "Lista", 0));
    lbl_zona_1_iniz_des = new MyLabel(pnl_vett.get("zona_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    pnl_vett.put("zona_1_fine", new MyPanel(pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("zona_1_fine", new MyLabel(pnl_vett.get("zona_1_fine"), 1, 15, "Alla zona", null, null)); 
    btn_vett.put("zona_1_clr", new MyButton(pnl_vett.get("zona_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("zona_1_fine", new MyTextField(pnl_vett.get("zona_1_fine"), 10, "W010", null));
    btn_vett.put("zona_1_fine",new MyButton(pnl_vett.get("zona_1_fine"), 0, 0, null, null, "Lista", 0));
    lbl_zona_1_fine_des = new MyLabel(pnl_vett.get("zona_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
    btn_vett.get("zona_1_clr").setFilterClear(context, txt_vett.get("zona_1_iniz"), txt_vett.get("zona_1_fine"), null, null, null, null);
    
    // Zone 2
    pnl_vett.put("pnl_zona_2", new MyPanel(pnl_vett.get("pnl_filtriagg_3"), null, "Sottozona " + DESC_CLIFOR));
    pnl_vett.get("pnl_zona_2").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_2"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("zona_2_iniz", new MyPanel(pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("zona_2_iniz", new MyLabel(pnl_vett.get("zona_2_iniz"), 1, 15, "Dalla zona", null, null)); 
    btn_vett.put("zona_2_lis", new MyButton(pnl_vett.get("zona_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("zona_2_lis").setFilterQuery(conn,gl,null,"tabzone","zona_2_lis");
    txt_vett.put("zona_2_iniz", new MyTextField(pnl_vett.get("zona_2_iniz"), 10, "W010", null));
    btn_vett.put("zona_2_iniz",new MyButton(pnl_vett.get("zona_2_iniz"), 0, 0, null, null, "Lista", 0));
    lbl_zona_2_iniz_des = new MyLabel(pnl_vett.get("zona_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    pnl_vett.put("zona_2_fine", new MyPanel(pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("zona_2_fine", new MyLabel(pnl_vett.get("zona_2_fine"), 1, 15, "Alla zona", null, null)); 
    btn_vett.put("zona_2_clr", new MyButton(pnl_vett.get("zona_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("zona_2_fine", new MyTextField(pnl_vett.get("zona_2_fine"), 10, "W010", null));
    btn_vett.put("zona_2_fine",new MyButton(pnl_vett.get("zona_2_fine"), 0, 0, null, null, "Lista", 0));
    lbl_zona_2_fine_des = new MyLabel(pnl_vett.get("zona_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
    btn_vett.get("zona_2_clr").setFilterClear(context, txt_vett.get("zona_2_iniz"), txt_vett.get("zona_2_fine"), null, null, null, null);
    
    // Agente
    pnl_vett.put("pnl_filtriagg_4", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    pnl_vett.get("pnl_filtriagg_4").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_4"), BoxLayout.LINE_AXIS));
    pnl_vett.put("pnl_agente", new MyPanel(pnl_vett.get("pnl_filtriagg_4"), null, "Agente"));
    pnl_vett.get("pnl_agente").setLayout(new BoxLayout(pnl_vett.get("pnl_agente"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("agenteiniz", new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("agenteiniz", new MyLabel(pnl_vett.get("agenteiniz"), 1, 15, "Dall' agente", null, null)); 
    btn_vett.put("agente_lis", new MyButton(pnl_vett.get("agenteiniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("agente_lis").setFilterQuery(conn,gl,null,"tabage","agente_lis");
    txt_vett.put("agenteiniz", new MyTextField(pnl_vett.get("agenteiniz"), 10, "W010", null));
    btn_vett.put("agenteiniz",new MyButton(pnl_vett.get("agenteiniz"), 0, 0, null, null, "Lista", 0));    
    lbl_agenteiniz_des = new MyLabel(pnl_vett.get("agenteiniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    pnl_vett.put("agentefine", new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("agentefine", new MyLabel(pnl_vett.get("agentefine"), 1, 15, "All' agente", null, null)); 
    btn_vett.put("agente_clr", new MyButton(pnl_vett.get("agentefine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("agentefine", new MyTextField(pnl_vett.get("agentefine"), 10, "W010", null));
    btn_vett.put("agentefine",new MyButton(pnl_vett.get("agentefine"), 0, 0, null, null, "Lista", 0));
    lbl_agentefine_des = new MyLabel(pnl_vett.get("agentefine"), 1, 30, "", null, Globs.LBL_BORD_1);
    btn_vett.get("agente_clr").setFilterClear(context, txt_vett.get("agenteiniz"), txt_vett.get("agentefine"), null, null, null, null);
    
    // Banca d'appoggio
    pnl_vett.put("pnl_bancapp", new MyPanel(pnl_vett.get("pnl_filtriagg_4"), null, "Banca d'appoggio"));
    pnl_vett.get("pnl_bancapp").setLayout(new BoxLayout(pnl_vett.get("pnl_bancapp"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("raggrbanca",new MyPanel(pnl_vett.get("pnl_bancapp"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    // The bank and destination checkboxes both default to false, meaning documents are not split
    // by bank or by destination.
    chk_vett.put("raggrbanca", new MyCheckBox(pnl_vett.get("raggrbanca"), 1, 0, "Documenti distinti per banca d'appoggio", false)); 
    pnl_vett.put("bancapp_iniz", new MyPanel(pnl_vett.get("pnl_bancapp"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("bancapp_iniz", new MyLabel(pnl_vett.get("bancapp_iniz"), 1, 15, "Dalla banca", null, null)); 
    btn_vett.put("bancapp_lis", new MyButton(pnl_vett.get("bancapp_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    // A ListParams with only the table name is passed for banks, instead of null as for categories
    // and groups.
    lp = new ListParams("bancheap");
    btn_vett.get("bancapp_lis").setFilterQuery(conn,gl,lp,"bancheap","bancapp_lis");
    txt_vett.put("bancapp_iniz", new MyTextField(pnl_vett.get("bancapp_iniz"), 10, "W010", null));
    btn_vett.put("bancapp_iniz",new MyButton(pnl_vett.get("bancapp_iniz"), 0, 0, null, null, "Lista", 0));    
    // Bank description labels are stored in lbl_vett under "_des" keys. Most other descriptions
    // are kept in dedicated fields.
    lbl_vett.put("bancapp_iniz_des", new MyLabel(pnl_vett.get("bancapp_iniz"), 1, 30, "", null, Globs.LBL_BORD_1));
    pnl_vett.put("bancapp_fine", new MyPanel(pnl_vett.get("pnl_bancapp"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("bancapp_fine", new MyLabel(pnl_vett.get("bancapp_fine"), 1, 15, "Alla banca", null, null)); 
    btn_vett.put("bancapp_clr", new MyButton(pnl_vett.get("bancapp_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("bancapp_fine", new MyTextField(pnl_vett.get("bancapp_fine"), 10, "W010", null));
    btn_vett.put("bancapp_fine",new MyButton(pnl_vett.get("bancapp_fine"), 0, 0, null, null, "Lista", 0));
    lbl_vett.put("bancapp_fine_des", new MyLabel(pnl_vett.get("bancapp_fine"), 1, 30, "", null, Globs.LBL_BORD_1));
    btn_vett.get("bancapp_clr").setFilterClear(context, txt_vett.get("bancapp_iniz"), txt_vett.get("bancapp_fine"), null, null, null, null);
    
    // Pagamento
    pnl_vett.put("pnl_filtriagg_5", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    pnl_vett.get("pnl_filtriagg_5").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_5"), BoxLayout.LINE_AXIS));
    pnl_vett.put("pnl_pagam", new MyPanel(pnl_vett.get("pnl_filtriagg_5"), null, "Pagamento"));
    pnl_vett.get("pnl_pagam").setLayout(new BoxLayout(pnl_vett.get("pnl_pagam"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("pagaminiz", new MyPanel(pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("pagaminiz", new MyLabel(pnl_vett.get("pagaminiz"), 1, 15, "Dal pagamento", null, null)); 
    btn_vett.put("pagam_lis", new MyButton(pnl_vett.get("pagaminiz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("pagam_lis").setFilterQuery(conn,gl,null,"tabpag","pagam_lis");
    txt_vett.put("pagaminiz", new MyTextField(pnl_vett.get("pagaminiz"), 10, "W010", null));
    btn_vett.put("pagaminiz",new MyButton(pnl_vett.get("pagaminiz"), 0, 0, null, null, "Lista", 0));
    lbl_pagaminiz_des = new MyLabel(pnl_vett.get("pagaminiz"), 1, 30, "", null, Globs.LBL_BORD_1);
    pnl_vett.put("pagamfine", new MyPanel(pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("pagamfine", new MyLabel(pnl_vett.get("pagamfine"), 1, 15, "Al pagamento", null, null)); 
    btn_vett.put("pagam_clr", new MyButton(pnl_vett.get("pagamfine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("pagamfine", new MyTextField(pnl_vett.get("pagamfine"), 10, "W010", null));
    btn_vett.put("pagamfine",new MyButton(pnl_vett.get("pagamfine"), 0, 0, null, null, "Lista", 0));
    lbl_pagamfine_des = new MyLabel(pnl_vett.get("pagamfine"), 1, 30, "", null, Globs.LBL_BORD_1);
    btn_vett.get("pagam_clr").setFilterClear(context, txt_vett.get("pagaminiz"), txt_vett.get("pagamfine"), null, null, null, null);
    
    // Documento di pagamento
    pnl_vett.put("pnl_docpag", new MyPanel(pnl_vett.get("pnl_filtriagg_5"), null, "Documento di pagamento"));
    pnl_vett.get("pnl_docpag").setLayout(new BoxLayout(pnl_vett.get("pnl_docpag"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("docpagtype", new MyPanel(pnl_vett.get("pnl_docpag"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("docpagtype", new MyLabel(pnl_vett.get("docpagtype"), 1, 18, "Tipo pagamento", 2, null));
    // The payment-type combo is created with no items.
    cmb_vett.put("docpagtype", new MyComboBox(pnl_vett.get("docpagtype"), 30, null));
    pnl_vett.put("docpaginiz", new MyPanel(pnl_vett.get("pnl_docpag"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("docpaginiz", new MyLabel(pnl_vett.get("docpaginiz"), 1, 18, "Dal codice", null, null));
    // The payment document range has no multi-select or clear button, unlike the neighbouring
    // filters.
    txt_vett.put("docpaginiz", new MyTextField(pnl_vett.get("docpaginiz"), 10, "W010", null));
    btn_vett.put("docpaginiz",new MyButton(pnl_vett.get("docpaginiz"), 0, 0, null, null, "Lista", 0));
    lbl_docpaginiz_des = new MyLabel(pnl_vett.get("docpaginiz"), 1, 30, "", null, Globs.LBL_BORD_1);
    pnl_vett.put("docpagfine", new MyPanel(pnl_vett.get("pnl_docpag"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("docpagfine", new MyLabel(pnl_vett.get("docpagfine"), 1, 18, "Al codice", null, null));
    txt_vett.put("docpagfine", new MyTextField(pnl_vett.get("docpagfine"), 10, "W010", null));
    btn_vett.put("docpagfine",new MyButton(pnl_vett.get("docpagfine"), 0, 0, null, null, "Lista", 0));
    lbl_docpagfine_des = new MyLabel(pnl_vett.get("docpagfine"), 1, 30, "", null, Globs.LBL_BORD_1);
    
    // Destinazione
    pnl_vett.put("pnl_filtriagg_6", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    pnl_vett.get("pnl_filtriagg_6").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_6"), BoxLayout.LINE_AXIS));
    pnl_vett.put("pnl_destin", new MyPanel(pnl_vett.get("pnl_filtriagg_6"), null, "Destinazione"));
    pnl_vett.get("pnl_destin").setLayout(new BoxLayout(pnl_vett.get("pnl_destin"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("raggrdest",new MyPanel(pnl_vett.get("pnl_destin"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    chk_vett.put("raggrdest", new MyCheckBox(pnl_vett.get("raggrdest"), 1, 0, "Documenti distinti per ogni destinazione", false)); 
    pnl_vett.put("destin_1_iniz", new MyPanel(pnl_vett.get("pnl_destin"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("destin_1_iniz", new MyLabel(pnl_vett.get("destin_1_iniz"), 1, 15, "Dalla destinazione", null, null)); 
    btn_vett.put("destin_1_lis", new MyButton(pnl_vett.get("destin_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    lp = new ListParams("varind");
    // Here WHERE is assigned, not concatenated, so this filter replaces whatever ListParams set by
    // default. Only varind rows with varind_type = -1 are listed.
    lp.WHERE = " @AND varind_type = -1";
    btn_vett.get("destin_1_lis").setFilterQuery(conn,gl,lp,"varind","destin_1_lis");
    txt_vett.put("destin_1_iniz", new MyTextField(pnl_vett.get("destin_1_iniz"), 10, "W010", null));
    btn_vett.put("destin_1_iniz",new MyButton(pnl_vett.get("destin_1_iniz"), 0, 0, null, null, "Lista", 0));    
    lbl_destin_1_iniz_des = new MyLabel(pnl_vett.get("destin_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    pnl_vett.put("destin_1_fine", new MyPanel(pnl_vett.get("pnl_destin"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("destin_1_fine", new MyLabel(pnl_vett.get("destin_1_fine"), 1, 15, "Alla destinazione", null, null)); 
    btn_vett.put("destin_1_clr", new MyButton(pnl_vett.get("destin_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("destin_1_fine", new MyTextField(pnl_vett.get("destin_1_fine"), 10, "W010", null));
    btn_vett.put("destin_1_fine",new MyButton(pnl_vett.get("destin_1_fine"), 0, 0, null, null, "Lista", 0));
    lbl_destin_1_fine_des = new MyLabel(pnl_vett.get("destin_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
    btn_vett.get("destin_1_clr").setFilterClear(context, txt_vett.get("destin_1_iniz"), txt_vett.get("destin_1_fine"), null, null, null, null);
    
    // Zona destinazione
    pnl_vett.put("pnl_zonadest", new MyPanel(pnl_vett.get("pnl_filtriagg_6"), null, "Zona destinazione"));
    pnl_vett.get("pnl_zonadest").setLayout(new BoxLayout(pnl_vett.get("pnl_zonadest"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("zonadest_iniz", new MyPanel(pnl_vett.get("pnl_zonadest"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    lbl_vett.put("zonadest_iniz", new MyLabel(pnl_vett.get("zonadest_iniz"), 1, 15, "Dalla zona", null, null)); 
    btn_vett.put("zonadest_lis", new MyButton(pnl_vett.get("zonadest_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("zonadest_lis").setFilterQuery(conn,gl,null,"tabzone","zonadest_lis");
    txt_vett.put("zonadest_iniz", new MyTextField(pnl_vett.get("zonadest_iniz"), 10, "W010", null));
    btn_vett.put("zonadest_iniz",new MyButton(pnl_vett.get("zonadest_iniz"), 0, 0, null, null, "Lista", 0));
    lbl_zonadest_iniz_des = new MyLabel(pnl_vett.get("zonadest_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    pnl_vett.put("zonadest_fine", new MyPanel(pnl_vett.get("pnl_zonadest"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    lbl_vett.put("zonadest_fine", new MyLabel(pnl_vett.get("zonadest_fine"), 1, 15, "Alla zona", null, null)); 
    btn_vett.put("zonadest_clr", new MyButton(pnl_vett.get("zonadest_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("zonadest_fine", new MyTextField(pnl_vett.get("zonadest_fine"), 10, "W010", null));
    btn_vett.put("zonadest_fine",new MyButton(pnl_vett.get("zonadest_fine"), 0, 0, null, null, "Lista", 0));
    lbl_zonadest_fine_des = new MyLabel(pnl_vett.get("zonadest_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
    btn_vett.get("zonadest_clr").setFilterClear(context, txt_vett.get("zonadest_iniz"), txt_vett.get("zonadest_fine"), null, null, null, null);
    
    // Vettore 1
    pnl_vett.put("pnl_filtriagg_7", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    pnl_vett.get("pnl_filtriagg_7").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_7"), BoxLayout.LINE_AXIS));
    pnl_vett.put("pnl_vettore_1", new MyPanel(pnl_vett.get("pnl_filtriagg_7"), null, "Vettore 1"));
    pnl_vett.get("pnl_vettore_1").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_1"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("vettore_1_iniz", new MyPanel(pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("vettore_1_iniz", new MyLabel(pnl_vett.get("vettore_1_iniz"), 1, 15, "Dal vettore", null, null)); 
    btn_vett.put("vettore_1_lis", new MyButton(pnl_vett.get("vettore_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    // Carrier lookups use Globs.DB.CONN_DBGEN instead of this program's conn, so tabvett is read
    // from that connection.
    btn_vett.get("vettore_1_lis").setFilterQuery(Globs.DB.CONN_DBGEN,gl,null,"tabvett","vettore_1_lis");
    txt_vett.put("vettore_1_iniz", new MyTextField(pnl_vett.get("vettore_1_iniz"), 10, "W010", null));
    btn_vett.put("vettore_1_iniz",new MyButton(pnl_vett.get("vettore_1_iniz"), 0, 0, null, null, "Lista", 0));    
    lbl_vettore_1_iniz_des = new MyLabel(pnl_vett.get("vettore_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    pnl_vett.put("vettore_1_fine", new MyPanel(pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("vettore_1_fine", new MyLabel(pnl_vett.get("vettore_1_fine"), 1, 15, "Al vettore", null, null)); 
    btn_vett.put("vettore_1_clr", new MyButton(pnl_vett.get("vettore_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("vettore_1_fine", new MyTextField(pnl_vett.get("vettore_1_fine"), 10, "W010", null));
    btn_vett.put("vettore_1_fine",new MyButton(pnl_vett.get("vettore_1_fine"), 0, 0, null, null, "Lista", 0));
    lbl_vettore_1_fine_des = new MyLabel(pnl_vett.get("vettore_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
    btn_vett.get("vettore_1_clr").setFilterClear(context, txt_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_fine"), null, null, null, null);
    
    // Vettore 2
    pnl_vett.put("pnl_vettore_2", new MyPanel(pnl_vett.get("pnl_filtriagg_7"), null, "Vettore 2"));
    pnl_vett.get("pnl_vettore_2").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_2"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("vettore_2_iniz", new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("vettore_2_iniz", new MyLabel(pnl_vett.get("vettore_2_iniz"), 1, 15, "Dal vettore", null, null)); 
    btn_vett.put("vettore_2_lis", new MyButton(pnl_vett.get("vettore_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("vettore_2_lis").setFilterQuery(Globs.DB.CONN_DBGEN,gl,null,"tabvett","vettore_2_lis");
    txt_vett.put("vettore_2_iniz", new MyTextField(pnl_vett.get("vettore_2_iniz"), 10, "W010", null));
    btn_vett.put("vettore_2_iniz",new MyButton(pnl_vett.get("vettore_2_iniz"), 0, 0, null, null, "Lista", 0));    
    lbl_vettore_2_iniz_des = new MyLabel(pnl_vett.get("vettore_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    pnl_vett.put("vettore_2_fine", new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("vettore_2_fine", new MyLabel(pnl_vett.get("vettore_2_fine"), 1, 15, "Al vettore", null, null)); 
    btn_vett.put("vettore_2_clr", new MyButton(pnl_vett.get("vettore_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("vettore_2_fine", new MyTextField(pnl_vett.get("vettore_2_fine"), 10, "W010", null));
    btn_vett.put("vettore_2_fine",new MyButton(pnl_vett.get("vettore_2_fine"), 0, 0, null, null, "Lista", 0));
    lbl_vettore_2_fine_des = new MyLabel(pnl_vett.get("vettore_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
    btn_vett.get("vettore_2_clr").setFilterClear(context, txt_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_fine"), null, null, null, null);
    
    // Listino
    pnl_vett.put("pnl_filtriagg_8", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    pnl_vett.get("pnl_filtriagg_8").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_8"), BoxLayout.LINE_AXIS));
    pnl_vett.put("pnl_listino", new MyPanel(pnl_vett.get("pnl_filtriagg_8"), null, "Imposta i prezzi unitari da listino"));
    pnl_vett.get("pnl_listino").setLayout(new BoxLayout(pnl_vett.get("pnl_listino"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("codlis", new MyPanel(pnl_vett.get("pnl_listino"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    lbl_vett.put("codlis", new MyLabel(pnl_vett.get("codlis"), 1, 18, "Codice listino", null, null)); 
    // When "solozeroprez" is checked, the price list is meant to apply only to items without a
    // price, per the checkbox caption.
    txt_vett.put("codlis", new MyTextField(pnl_vett.get("codlis"), 10, "W010", null));
    btn_vett.put("codlis",new MyButton(pnl_vett.get("codlis"), 0, 0, null, null, "Lista", 0));
    lbl_codlis_des = new MyLabel(pnl_vett.get("codlis"), 1, 30, "", null, Globs.LBL_BORD_1); 
    pnl_vett.put("solozeroprez", new MyPanel(pnl_vett.get("pnl_listino"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    chk_vett.put("solozeroprez", new MyCheckBox(pnl_vett.get("solozeroprez"), 1, 0, "Imposta solo per gli articoli senza prezzo", false)); 
    
    /***********************************************
     * PANNELLO DI PAGINA DATI-TAB2
     ***********************************************/
    panel_tab2.add(Box.createRigidArea(new Dimension(0,20)));
    MyPanel panel_dati_tab2 = new MyPanel(panel_tab2,null,null);
    panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2, BoxLayout.PAGE_AXIS));

    /**************************************************
     * Lista documenti di origine
     **************************************************/
    pnl_vett.put("docoriglista", new MyPanel(panel_dati_tab2, null, "Selezione documenti (Doppio click per aprire un documento)"));
    pnl_vett.get("docoriglista").setLayout(new BoxLayout(pnl_vett.get("docoriglista"), BoxLayout.PAGE_AXIS));
    // The function bar is a LINE_AXIS row of three panels: an empty left one for spacing, the
    // centre checkbox and the right-hand refresh button.
    MyPanel panel_funzlista = new MyPanel(pnl_vett.get("docoriglista"), new FlowLayout(FlowLayout.LEFT,2,2), null);
    panel_funzlista.setLayout(new BoxLayout(panel_funzlista, BoxLayout.LINE_AXIS));
    // Pannello sinistro vuoto per la spaziatura
    new MyPanel(panel_funzlista, new FlowLayout(FlowLayout.LEFT,2,2), null);
    MyPanel panel_tastiorig_cx = new MyPanel(panel_funzlista, new FlowLayout(FlowLayout.CENTER,2,2), null);
    // "Seleziona Tutti" starts checked.
    chk_vett.put("alldocs", new MyCheckBox(panel_tastiorig_cx, 1, 25, "Seleziona Tutti", true));
    MyPanel panel_tastiorig_dx = new MyPanel(panel_funzlista, new FlowLayout(FlowLayout.RIGHT,2,2), null);
    btn_vett.put("table_aggiorna",new MyButton(panel_tastiorig_dx, 1, 15, "sync.png", "Aggiorna", "Aggiorna gli elementi della lista.", 0));
    // The refresh buttons are made non-focusable so clicking them leaves keyboard focus in the
    // table.
    btn_vett.get("table_aggiorna").setFocusable(false); 
    ListParams lp_table = new ListParams(null);
    // PRG_NAME and LISTNAME identify this list to MyTableInput, keyed by the program name and
    // "table_docorig".
    lp_table.PRG_NAME = progname;
    lp_table.LISTNAME = "table_docorig";
    // LARGCOLS, NAME_COLS and DATA_COLS are parallel arrays of 8 entries each. Column i takes its
    // width, header and data field from index i, so all three must change together.
    lp_table.LARGCOLS = new Integer[] {90, 90, 90, 90, 300, 100, 200, 350};  
    lp_table.NAME_COLS = new String[] {"Codice", "Data", "Numero", "Alfa", "Soggetto", "Totale", "Tipo Spedizione", "Vettore 1"};
    // The data columns name fields from tesdoc, clifor, tabsped and tabvett. The query that fills
    // the table must return them under these names.
    lp_table.DATA_COLS = new String[] {"tesdoc_code", "tesdoc_date", "tesdoc_num", "tesdoc_group", "clifor_ragsoc", "tesdoc_impdoc",
                                                "tabsped_descript","tabvett_descript"};
    // The table model is built on the table after the table exists. Both are kept in fields for
    // later refreshes.
    table = new MyTableInput(gl,gc,lp_table);
    table_model = new MyTableModel(table);
    // With AUTO_RESIZE_SUBSEQUENT_COLUMNS, widening one column takes the space from the columns to
    // its right.
    table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    // Multiple-interval selection lets non-adjacent documents be selected together.
    table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    JScrollPane panel_scroll_table = new JScrollPane(table);
    // The preferred size is 1250x300. The widths in LARGCOLS add up to 1300, so at this size the
    // columns are scaled to fit.
    panel_scroll_table.setPreferredSize(new Dimension(1250, 300));
    pnl_vett.get("docoriglista").add(panel_scroll_table);
    MyPanel panel_infolista = new MyPanel(pnl_vett.get("docoriglista"), new FlowLayout(FlowLayout.RIGHT,5,5), null);
    // The caption starts as "Totale records: " with no count.
    lbl_countlista = new MyLabel(panel_infolista, 1, 0, "Totale records: ", null, null);

    /***********************************************
     * PANNELLO DI PAGINA DATI-TAB3
     ***********************************************/
    panel_tab3.add(Box.createRigidArea(new Dimension(0,20)));
    MyPanel panel_dati_tab3 = new MyPanel(panel_tab3, null, null);
    panel_dati_tab3.setLayout(new BoxLayout(panel_dati_tab3, BoxLayout.PAGE_AXIS));
    
    /**************************************************
     * Lista documenti esclusi
     **************************************************/
    pnl_vett.put("docescllista", new MyPanel(panel_dati_tab3, null, "Lista documenti esclusi (Doppio click per aprire un documento)"));
    pnl_vett.get("docescllista").setLayout(new BoxLayout(pnl_vett.get("docescllista"), BoxLayout.PAGE_AXIS));
    MyPanel panel_funztabescl = new MyPanel(pnl_vett.get("docescllista"), new FlowLayout(FlowLayout.LEFT,2,2), null);
    panel_funztabescl.setLayout(new BoxLayout(panel_funztabescl, BoxLayout.LINE_AXIS));
    // Pannello sinistro vuoto per la spaziatura
    new MyPanel(panel_funztabescl, new FlowLayout(FlowLayout.LEFT,2,5), null);
    MyPanel panel_tasti_tabescl_cx = new MyPanel(panel_funztabescl, new FlowLayout(FlowLayout.CENTER,2,5), null);
    btn_vett.put("tabescl_ripristino",new MyButton(panel_tasti_tabescl_cx, 1, 18, 
            "ok.png", "Ripristina Documenti", "Ripristina i documenti selezionati.", 0));
    // Non-focusable, like the refresh buttons.
    btn_vett.get("tabescl_ripristino").setFocusable(false); 
    MyPanel panel_tasti_tabescl_dx = new MyPanel(panel_funztabescl, new FlowLayout(FlowLayout.RIGHT,2,5), null);
    btn_vett.put("tabescl_aggiorna",new MyButton(panel_tasti_tabescl_dx, 1, 15, "sync.png", 
            "Aggiorna", "Aggiorna gli elementi della lista.", 0));
    btn_vett.get("tabescl_aggiorna").setFocusable(false); 
    ListParams lp_table2 = new ListParams(null);
    lp_table2.PRG_NAME = progname;
    // The excluded-documents table uses the same LISTNAME and the same column set as the main
    // list, so both show documents the same way.
    lp_table2.LISTNAME = "table_docorig";
    lp_table2.LARGCOLS = new Integer[] {90, 90, 90, 90, 300, 100, 200, 350};  
    lp_table2.NAME_COLS = new String[] {"Codice", "Data", "Numero", "Alfa", "Soggetto", "Totale", "Tipo Spedizione", "Vettore 1"};
    lp_table2.DATA_COLS = new String[] {"tesdoc_code", "tesdoc_date", "tesdoc_num", "tesdoc_group", "clifor_ragsoc", "tesdoc_impdoc",
                                                "tabsped_descript","tabvett_descript"};
    tabescl = new MyTableInput(gl,gc,lp_table2);
    // The excluded list has its own model class, MyTableEsclModel. Its "Ripristina" button acts on
    // the rows selected here.
    tabescl_model = new MyTableEsclModel(tabescl);
    tabescl.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    tabescl.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    JScrollPane panel_scroll_tabescl = new JScrollPane(tabescl);
    panel_scroll_tabescl.setPreferredSize(new Dimension(1250, 300));
    pnl_vett.get("docescllista").add(panel_scroll_tabescl);
    MyPanel panel_infotabescl = new MyPanel(pnl_vett.get("docescllista"), new FlowLayout(FlowLayout.RIGHT,5,5), null);
    lbl_tabescl_count = new MyLabel(panel_infotabescl, 1, 0, "Totale records: ", null, null);
    
  } /* Fine initialize */

  /**
   * Closes the program window and releases the connection, but only while the exit button is
   * enabled.
   */
  @Override
  public void finalize() {
    
    // When the toolbar exit button is disabled the method returns at once: the window stays open
    // and neither the toolbar nor the connection is released.
    if (!baseform.getToolBar().btntb_exit.isEnabled()) return;
    
    // Logs the exit of the running application, identified by gl.applic.
    System.out.println("Uscita " + gl.applic);

    // Dispose finestra
    if (context.getTopLevelAncestor() instanceof JDialog) ((JDialog)context.getTopLevelAncestor()).dispose();
    else Main.tabprog.remove(context);

    // The toolbar is finalized while baseform is still set; it is nulled only at the end of this
    // method.
    baseform.getToolBar().finalize();

    // Rilascio la connessione
    Globs.DB.disconnetti(conn,false);

    // Azzero opportunamente i riferimenti
    context = null;
    // After this the instance can't be reused without calling initialize again, since every panel
    // hangs off baseform.
    baseform = null;

  } /* Fine finalize */

} /* fine mag0150 */
