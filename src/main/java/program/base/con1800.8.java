package program.base;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.sql.Connection;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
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
 * Filter form for printing account cards or account statements. initialize() builds three tabs
 * (general filters, subject filters, selection list) on top of a Lis_Form, and finalize() tears
 * the form down and releases the connection.
 */
public class con1800 extends Application
{

  /**
   * This name is given to Lis_Form and to the selection list's PRG_NAME, so both are registered
   * under the same program name.
   */
  private String progname = "con1800";
  public Connection conn = null;
  
  /**
   * This text is appended to the titles of the category, group and zone panels, for example
   * "Categoria 1 Cliente".
   */
  private String DESC_CLIFOR = "Cliente";
  
  private MyLabel lbl_clifor_iniz_des = null;
  private MyLabel lbl_clifor_fine_des = null;
  private MyLabel lbl_ragprv_iniz_des = null;
  private MyLabel lbl_ragprv_fine_des = null;
  private MyLabel lbl_pconti_iniz_des = null;
  private MyLabel lbl_pconti_fine_des = null;
  
  private MyButton btn_conto_lis = null;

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
  private MyLabel lbl_vettore_1_iniz_des = null;
  private MyLabel lbl_vettore_1_fine_des = null;
  private MyLabel lbl_vettore_2_iniz_des = null;
  private MyLabel lbl_vettore_2_fine_des = null;
  private MyLabel lbl_bancaccred_des = null;
  
  private MyTableInput table_sel = null;
  private MyTableSelModel table_sel_model = null;
  private MyLabel lbl_countlista = null;
  private MyButton btn_tablesel_lis = null;
  private MyTextField txt_tablesel_find = null;
  private MyButton btn_tablesel_find = null;
  
  /**
   * The combo box lists these labels in this order. Any code that reads the selected index depends
   * on the order, so append new entries rather than insert them.
   */
  private String TIPOSTAMPA_ITEMS[] = new String[]
  {
    "Scheda contabile",
    "Estratto conto",
  };
  /**
   * Index order matters here just as it does for TIPOSTAMPA_ITEMS. Each position is one sort
   * choice shown in the printorder combo box.
   */
  private String ORDERBY_ITEMS[] = new String[]
  {
    "Codice soggetto/conto",
    "Descrizione soggetto/conto",
    "Data e numero documento",
    "Data e numero riferimento",
    "Data registrazione contabile",
    "Causale contabile",
  };
  
  /**
   * baseform stays null until initialize() runs, and finalize() sets it back to null. finalize()
   * dereferences it, so finalize() must not run before initialize().
   */
  public Lis_Form baseform = null;

  /**
   * conn is passed to Lis_Form and to every filter query built here. It must therefore be set
   * before this method is called.
   */
  public void initialize()
  {

    /* baseform costruttore */
    baseform = new Lis_Form(conn,progname,this,new TBListener(),gl);
	  
    // ****************
    // PANEL_CORPO_TOP
    // ****************
    baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 25)));

    // ****************
    // Modalita' di stampa
    // ****************
    pnl_vett.put("printmail", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 2),null));
    lbl_vett.put("printmail", new MyLabel(pnl_vett.get("printmail"),1,0,"Tipo operazione",4,null));
    cmb_vett.put("printmail", new MyComboBox(pnl_vett.get("printmail"),30,GlobsBase.PRINTMAIL_ITEMS,false));
    
    // **************************
    // PANEL_TABS con tre schede
    // **************************
    baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati,"Center",JTabbedPane.TOP,false,false,false);

    // The tab indices 0, 1 and 2 are the ones read back through baseform.panel_tabs.get(...)
    // below, so the numbering must stay consistent with those calls.
    baseform.creapaneltabs(0, null, "Filtri generali");
    baseform.creapaneltabs(1, null, "Filtri soggetto");
    baseform.creapaneltabs(2, null, "Lista di selezione");

    // Each tab gets one vertical container panel, and every section of that tab stacks inside it
    // in the order it is added.
    MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
    panel_tab0.setLayout(new BoxLayout(panel_tab0,BoxLayout.PAGE_AXIS));

    MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null);
    panel_tab1.setLayout(new BoxLayout(panel_tab1,BoxLayout.PAGE_AXIS));

    MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2), null, null);
    panel_tab2.setLayout(new BoxLayout(panel_tab2,BoxLayout.PAGE_AXIS));
    
    // ************************
    // PANEL_TABS FILTRI GENERALI
    // ************************
    
    panel_tab0.add(Box.createRigidArea(new Dimension(0, 20)));

    // ****************
    // Selezione
    // ****************
    MyPanel panel_dati_tab0 = new MyPanel(panel_tab0,null,null);
    panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0,BoxLayout.PAGE_AXIS));

    /* Tipo del conto */
    pnl_vett.put("pnl_contocode", new MyPanel(panel_tab0,null,""));
    pnl_vett.get("pnl_contocode").setLayout(new BoxLayout(pnl_vett.get("pnl_contocode"),BoxLayout.PAGE_AXIS));
    pnl_vett.put("tipoconto", new MyPanel(pnl_vett.get("pnl_contocode"), new FlowLayout(FlowLayout.CENTER, 5, 5),null));
    lbl_vett.put("tipoconto", new MyLabel(pnl_vett.get("tipoconto"),1,0,"Tipo conto",4,null));
    cmb_vett.put("tipoconto", new MyComboBox(pnl_vett.get("tipoconto"),15,GlobsBase.MOVCON_TIPOCONTO_ITEMS,false));
    lbl_vett.put("tipostampa", new MyLabel(pnl_vett.get("tipoconto"),1,15,"Tipo stampa",4,null));
    cmb_vett.put("tipostampa", new MyComboBox(pnl_vett.get("tipoconto"),20,TIPOSTAMPA_ITEMS,false));
    lbl_vett.put("tipolayout", new MyLabel(pnl_vett.get("tipoconto"),1,15,"Tipo layout",4,null));
    cmb_vett.put("tipolayout", new MyComboBox(pnl_vett.get("tipoconto"),20,GlobsBase.STANALSINT_ITEMS,false));

    /* Selezione soggetto */
    pnl_vett.put("pnl_clifor_sel", new MyPanel(pnl_vett.get("pnl_contocode"),null,"Soggetto"));
    pnl_vett.get("pnl_clifor_sel").setLayout(new BoxLayout(pnl_vett.get("pnl_clifor_sel"),BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("pnl_clifor_1", new MyPanel(pnl_vett.get("pnl_clifor_sel"),null,null));
    pnl_vett.get("pnl_clifor_1").setLayout(new BoxLayout(pnl_vett.get("pnl_clifor_1"),BoxLayout.LINE_AXIS));
    
    pnl_vett.put("pnl_clifor", new MyPanel(pnl_vett.get("pnl_clifor_1"),null,null));
    pnl_vett.get("pnl_clifor").setLayout(new BoxLayout(pnl_vett.get("pnl_clifor"),BoxLayout.PAGE_AXIS));
    pnl_vett.put("clifor_iniz", new MyPanel(pnl_vett.get("pnl_clifor"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    lbl_vett.put("clifor_iniz", new MyLabel(pnl_vett.get("clifor_iniz"),1,15,"Dal Soggetto",null,null));
    btn_vett.put("clifor_lis", new MyButton(pnl_vett.get("clifor_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    {
      // The braces limit this ListParams to the clifor_lis button, so no later code can reuse it
      // by mistake.
      ListParams lp = new ListParams("clifor");
      // The multi-select subject list gets an extra condition that keeps only rows whose
      // clifor_codetype equals Clifor.TYPE_CLI. The condition is appended to whatever WHERE the
      // ListParams already carries, so the default filter is preserved.
      lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + Clifor.TYPE_CLI);
      btn_vett.get("clifor_lis").setFilterQuery(conn,gl,lp,"clifor","clifor_lis");
    }
    txt_vett.put("clifor_iniz", new MyTextField(pnl_vett.get("clifor_iniz"),10,"N006",null));
    btn_vett.put("clifor_iniz", new MyButton(pnl_vett.get("clifor_iniz"),0,0,null,null,"Lista Soggetti",10));
    lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_iniz"),1,40,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("clifor_fine", new MyPanel(pnl_vett.get("pnl_clifor"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    lbl_vett.put("clifor_fine", new MyLabel(pnl_vett.get("clifor_fine"),1,15,"Al Soggetto",null,null));
    btn_vett.put("clifor_clr", new MyButton(pnl_vett.get("clifor_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
    txt_vett.put("clifor_fine", new MyTextField(pnl_vett.get("clifor_fine"),10,"N006",null));
    btn_vett.put("clifor_fine", new MyButton(pnl_vett.get("clifor_fine"),0,0,null,null,"Lista Soggetti",10));
    lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_fine"),1,40,"",null,Globs.LBL_BORD_1);
    // The clear button empties exactly the two fields passed here. If the keys clifor_iniz and
    // clifor_fine are renamed, this wiring has to follow.
    btn_vett.get("clifor_clr").setFilterClear(context,txt_vett.get("clifor_iniz"),txt_vett.get("clifor_fine"),null,null,null,null);

    pnl_vett.put("pnl_ragcom", new MyPanel(pnl_vett.get("pnl_clifor_1"),null,null));
    pnl_vett.get("pnl_ragcom").setLayout(new BoxLayout(pnl_vett.get("pnl_ragcom"),BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("ragcom_iniz", new MyPanel(pnl_vett.get("pnl_ragcom"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    lbl_vett.put("ragcom_iniz", new MyLabel(pnl_vett.get("ragcom_iniz"),1,10,"Dalla località",4,null));
    txt_vett.put("ragcom_iniz", new MyTextField(pnl_vett.get("ragcom_iniz"),40,"W060",null));
    btn_vett.put("ragcom_iniz", new MyButton(pnl_vett.get("ragcom_iniz"),0,0,null,null,"Lista località",10));

    pnl_vett.put("ragcom_fine", new MyPanel(pnl_vett.get("pnl_ragcom"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    lbl_vett.put("ragcom_fine", new MyLabel(pnl_vett.get("ragcom_fine"),1,10,"Alla località",4,null));
    txt_vett.put("ragcom_fine", new MyTextField(pnl_vett.get("ragcom_fine"),40,"W060",null));
    btn_vett.put("ragcom_fine", new MyButton(pnl_vett.get("ragcom_fine"),0,0,null,null,"Lista località",10));
    
    pnl_vett.put("pnl_clifor_2", new MyPanel(pnl_vett.get("pnl_clifor_sel"),null,null));
    pnl_vett.get("pnl_clifor_2").setLayout(new BoxLayout(pnl_vett.get("pnl_clifor_2"),BoxLayout.LINE_AXIS));
    
    pnl_vett.put("pnl_ragsoc", new MyPanel(pnl_vett.get("pnl_clifor_2"),null,null));
    pnl_vett.get("pnl_ragsoc").setLayout(new BoxLayout(pnl_vett.get("pnl_ragsoc"),BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("ragsoc_iniz", new MyPanel(pnl_vett.get("pnl_ragsoc"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    lbl_vett.put("ragsoc_iniz", new MyLabel(pnl_vett.get("ragsoc_iniz"),1,18,"Dalla ragione sociale",null,null));
    txt_vett.put("ragsoc_iniz", new MyTextField(pnl_vett.get("ragsoc_iniz"),40,"W080",null));
    btn_vett.put("ragsoc_iniz", new MyButton(pnl_vett.get("ragsoc_iniz"),0,0,null,null,"Lista soggetti",10));

    pnl_vett.put("ragsoc_fine", new MyPanel(pnl_vett.get("pnl_ragsoc"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    lbl_vett.put("ragsoc_fine", new MyLabel(pnl_vett.get("ragsoc_fine"),1,18,"Alla ragione sociale",null,null));
    txt_vett.put("ragsoc_fine", new MyTextField(pnl_vett.get("ragsoc_fine"),40,"W080",null));
    btn_vett.put("ragsoc_fine", new MyButton(pnl_vett.get("ragsoc_fine"),0,0,null,null,"Lista soggetti",10));

    pnl_vett.put("pnl_ragprv", new MyPanel(pnl_vett.get("pnl_clifor_2"),null,null));
    pnl_vett.get("pnl_ragprv").setLayout(new BoxLayout(pnl_vett.get("pnl_ragprv"),BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("ragprv_iniz", new MyPanel(pnl_vett.get("pnl_ragprv"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    lbl_vett.put("ragprv_iniz", new MyLabel(pnl_vett.get("ragprv_iniz"),1,12,"Dalla provincia",4,null));
    txt_vett.put("ragprv_iniz", new MyTextField(pnl_vett.get("ragprv_iniz"),5,"W002",null));
    btn_vett.put("ragprv_iniz", new MyButton(pnl_vett.get("ragprv_iniz"),0,0,null,null,"Lista province",10));
    lbl_ragprv_iniz_des = new MyLabel(pnl_vett.get("ragprv_iniz"),1,40,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("ragprv_fine", new MyPanel(pnl_vett.get("pnl_ragprv"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    lbl_vett.put("ragprv_fine", new MyLabel(pnl_vett.get("ragprv_fine"),1,12,"Alla provincia",4,null));
    txt_vett.put("ragprv_fine", new MyTextField(pnl_vett.get("ragprv_fine"),5,"W002",null));
    btn_vett.put("ragprv_fine", new MyButton(pnl_vett.get("ragprv_fine"),0,0,null,null,"Lista province",10));
    lbl_ragprv_fine_des = new MyLabel(pnl_vett.get("ragprv_fine"),1,40,"",null,Globs.LBL_BORD_1);

    /* Mastro\Conto */
    pnl_vett.put("clifor_mmcc", new MyPanel(pnl_vett.get("pnl_clifor_sel"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    lbl_vett.put("clifor_mm", new MyLabel(pnl_vett.get("clifor_mmcc"),1,18,"Mastro e conto",null,null));
    // Mastro and conto are two separate fields, each with format N002.
    txt_vett.put("clifor_mm", new MyTextField(pnl_vett.get("clifor_mmcc"),3,"N002",null));
    txt_vett.put("clifor_cc", new MyTextField(pnl_vett.get("clifor_mmcc"),3,"N002",null));
    btn_vett.put("clifor_cc", new MyButton(pnl_vett.get("clifor_mmcc"),0,0,null,null,"Lista Piano dei Conti",0));
    lbl_vett.put("clifor_cc", new MyLabel(pnl_vett.get("clifor_mmcc"),1,40,"",null,Globs.LBL_BORD_1));

    /* Conto */
    pnl_vett.put("pnl_pconti_sel", new MyPanel(pnl_vett.get("pnl_contocode"),null,"Piano dei conti"));
    pnl_vett.get("pnl_pconti_sel").setLayout(new BoxLayout(pnl_vett.get("pnl_pconti_sel"),BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("pconti_iniz", new MyPanel(pnl_vett.get("pnl_pconti_sel"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    lbl_vett.put("pconti_iniz", new MyLabel(pnl_vett.get("pconti_iniz"),1,15,"Dal codice",null,null));
    // The chart-of-accounts code is entered in three parts: mastro (N002), conto (N002) and
    // sottoconto (N004). The same layout repeats in the "fine" row.
    txt_vett.put("pconti_mm_iniz", new MyTextField(pnl_vett.get("pconti_iniz"),4,"N002",null));
    txt_vett.put("pconti_cc_iniz", new MyTextField(pnl_vett.get("pconti_iniz"),4,"N002",null));
    txt_vett.put("pconti_ss_iniz", new MyTextField(pnl_vett.get("pconti_iniz"),6,"N004",null));
    btn_vett.put("pconti_iniz", new MyButton(pnl_vett.get("pconti_iniz"),0,0,null,null,"Lista piano dei conti",10));
    lbl_pconti_iniz_des = new MyLabel(pnl_vett.get("pconti_iniz"),1,60,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("pconti_fine", new MyPanel(pnl_vett.get("pnl_pconti_sel"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    lbl_vett.put("pconti_fine", new MyLabel(pnl_vett.get("pconti_fine"),1,15,"Al codice",null,null));
    txt_vett.put("pconti_mm_fine", new MyTextField(pnl_vett.get("pconti_fine"),4,"N002",null));
    txt_vett.put("pconti_cc_fine", new MyTextField(pnl_vett.get("pconti_fine"),4,"N002",null));
    txt_vett.put("pconti_ss_fine", new MyTextField(pnl_vett.get("pconti_fine"),6,"N004",null));
    btn_vett.put("pconti_fine", new MyButton(pnl_vett.get("pconti_fine"),0,0,null,null,"Lista piano dei conti",10));
    lbl_pconti_fine_des = new MyLabel(pnl_vett.get("pconti_fine"),1,60,"",null,Globs.LBL_BORD_1);

    /* Bottone di visualizzazione della scheda */
    pnl_vett.put("pnl_visscheda", new MyPanel(pnl_vett.get("pnl_contocode"), new FlowLayout(FlowLayout.CENTER, 5, 10),null));
    // This button sits under the account selection and has the same tooltip as the binoculars
    // button on the selection-list tab.
    btn_conto_lis = new MyButton(pnl_vett.get("pnl_visscheda"),1,20,"binocolo.png","Visualizza scheda","Visualizza i movimenti contabili del dato selezionato",30);
    
    // ****************
    // Registrazioni e causali
    // ****************
    pnl_vett.put("pnl_regcaus", new MyPanel(panel_tab0,null,null));
    pnl_vett.get("pnl_regcaus").setLayout(new BoxLayout(pnl_vett.get("pnl_regcaus"),BoxLayout.LINE_AXIS));

    // Registrazioni
    pnl_vett.put("pnl_registrazioni", new MyPanel(pnl_vett.get("pnl_regcaus"),null,"Registrazioni"));
    pnl_vett.get("pnl_registrazioni").setLayout(new BoxLayout(pnl_vett.get("pnl_registrazioni"),BoxLayout.PAGE_AXIS));

    /* Data e numero inizio */
    pnl_vett.put("pnl_reginiz", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT, 0, 0),null));
    pnl_vett.put("regdateiniz", new MyPanel(pnl_vett.get("pnl_reginiz"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    lbl_vett.put("regdateiniz", new MyLabel(pnl_vett.get("regdateiniz"),1,18,"Dalla data",null,null));
    txt_vett.put("regdateiniz", new MyTextField(pnl_vett.get("regdateiniz"),10,"date",null));
    pnl_vett.put("regnuminiz", new MyPanel(pnl_vett.get("pnl_reginiz"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    lbl_vett.put("regnuminiz", new MyLabel(pnl_vett.get("regnuminiz"),1,8,"Numero",4,null));
    txt_vett.put("regnuminiz", new MyTextField(pnl_vett.get("regnuminiz"),10,"N006",null));
    btn_vett.put("btn_reginiz", new MyButton(pnl_vett.get("pnl_reginiz"),0,0,null,null,"Lista",0));
    pnl_vett.put("pnl_regdatelimit", new MyPanel(pnl_vett.get("pnl_reginiz"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    pnl_vett.get("pnl_regdatelimit").add(Box.createHorizontalStrut(40));
    lbl_vett.put("regdatelimit", new MyLabel(pnl_vett.get("pnl_regdatelimit"),1,0,"Considera le Registrazioni contabili fino alla data",4,null));
    // When this limit date is set, both open and closed items are considered, and the tooltip
    // warns that processing may take longer.
    txt_vett.put("regdatelimit", new MyTextField(pnl_vett.get("pnl_regdatelimit"),10,"date","Specificando questa data si considerano tutte le partite (aperte e chiuse), pertanto l'elaborazione potrebbe durare più a lungo."));
    
    /* Data e numero fine */
    pnl_vett.put("pnl_regfine", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT, 0, 0),null));
    pnl_vett.put("regdatefine", new MyPanel(pnl_vett.get("pnl_regfine"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    lbl_vett.put("regdatefine", new MyLabel(pnl_vett.get("regdatefine"),1,18,"Alla data",null,null));
    txt_vett.put("regdatefine", new MyTextField(pnl_vett.get("regdatefine"),10,"date",null));
    pnl_vett.put("regnumfine", new MyPanel(pnl_vett.get("pnl_regfine"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    lbl_vett.put("regnumfine", new MyLabel(pnl_vett.get("regnumfine"),1,8,"Numero",4,null));
    txt_vett.put("regnumfine", new MyTextField(pnl_vett.get("regnumfine"),10,"N006",null));
    btn_vett.put("btn_regfine", new MyButton(pnl_vett.get("pnl_regfine"),0,0,null,null,"Lista",0));
    pnl_vett.put("checktitposs", new MyPanel(pnl_vett.get("pnl_regfine"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    pnl_vett.get("checktitposs").add(Box.createHorizontalStrut(40));
    chk_vett.put("checktitposs", new MyCheckBox(pnl_vett.get("checktitposs"),1,0,"Considera i titoli in possesso",false));
    
    /* Causali */
    pnl_vett.put("pnl_causali", new MyPanel(pnl_vett.get("pnl_regfine"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    pnl_vett.get("pnl_causali").add(Box.createHorizontalStrut(40));
    lbl_vett.put("causali_lis", new MyLabel(pnl_vett.get("pnl_causali"),1,20,"Causali da includere/escludere",null,null));
    btn_vett.put("causali_lis", new MyButton(pnl_vett.get("pnl_causali"),14,14,"listmulti.png",null,"Selezione multipla",0));
    // The causali list passes null ListParams, so unlike the subject list it gets no extra WHERE
    // condition.
    btn_vett.get("causali_lis").setFilterQuery(conn,gl,null,"causcon","causali_lis");

    /* Data di competenza */
    pnl_vett.put("dtcompetenza_iniz", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    lbl_vett.put("dtcompetenza_iniz", new MyLabel(pnl_vett.get("dtcompetenza_iniz"),1,18,"Dalla data competenza",null,null));
    txt_vett.put("dtcompetenza_iniz", new MyTextField(pnl_vett.get("dtcompetenza_iniz"),10,"date",null));

    pnl_vett.put("dtcompetenza_fine", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    lbl_vett.put("dtcompetenza_fine", new MyLabel(pnl_vett.get("dtcompetenza_fine"),1,18,"Alla data competenza",null,null));
    txt_vett.put("dtcompetenza_fine", new MyTextField(pnl_vett.get("dtcompetenza_fine"),10,"date",null));

    // ****************
    // Banca di accredito
    // ****************
    pnl_vett.put("pnl_bancaccred", new MyPanel(panel_tab0,null,"Banca di accredito"));
    pnl_vett.get("pnl_bancaccred").setLayout(new BoxLayout(pnl_vett.get("pnl_bancaccred"),BoxLayout.PAGE_AXIS));

    pnl_vett.put("bancaccred", new MyPanel(pnl_vett.get("pnl_bancaccred"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
    lbl_vett.put("bancaccred", new MyLabel(pnl_vett.get("bancaccred"),1,18,"Codice Banca",null,null));
    txt_vett.put("bancaccred", new MyTextField(pnl_vett.get("bancaccred"),10,"W010",null));
    btn_vett.put("bancaccred", new MyButton(pnl_vett.get("bancaccred"),0,0,null,null,"Lista Banche",0));
    lbl_bancaccred_des = new MyLabel(pnl_vett.get("bancaccred"),1,42,"",null,Globs.LBL_BORD_1);

    // ****************
    // Opzioni di stampa
    // ****************
    pnl_vett.put("pnl_opzioni", new MyPanel(panel_tab0,null,"Opzioni di stampa"));
    pnl_vett.get("pnl_opzioni").setLayout(new BoxLayout(pnl_vett.get("pnl_opzioni"),BoxLayout.PAGE_AXIS));

    pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_opzioni"), new FlowLayout(FlowLayout.CENTER, 5, 5),null));
    lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"),1,0,"Ordinamento per",4,null));
    cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"),30,ORDERBY_ITEMS,false));

    pnl_vett.put("pnl_opt_line", new MyPanel(pnl_vett.get("pnl_opzioni"),null,null));
    pnl_vett.get("pnl_opt_line").setLayout(new BoxLayout(pnl_vett.get("pnl_opt_line"),BoxLayout.LINE_AXIS));
    
    pnl_vett.put("pnl_opt_col1", new MyPanel(pnl_vett.get("pnl_opt_line"),null,null));
    pnl_vett.get("pnl_opt_col1").setLayout(new BoxLayout(pnl_vett.get("pnl_opt_col1"),BoxLayout.PAGE_AXIS));
    pnl_vett.put("zeromov", new MyPanel(pnl_vett.get("pnl_opt_col1"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    chk_vett.put("zeromov", new MyCheckBox(pnl_vett.get("zeromov"),1,0,"Stampa i movimenti con saldo a zero",false));
    pnl_vett.put("compclifor", new MyPanel(pnl_vett.get("pnl_opt_col1"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    chk_vett.put("compclifor", new MyCheckBox(pnl_vett.get("compclifor"),1,0,"Include i movimenti da compensare",false));

    pnl_vett.put("pnl_opt_col2", new MyPanel(pnl_vett.get("pnl_opt_line"),null,null));
    pnl_vett.get("pnl_opt_col2").setLayout(new BoxLayout(pnl_vett.get("pnl_opt_col2"),BoxLayout.PAGE_AXIS));
    pnl_vett.put("contrpar", new MyPanel(pnl_vett.get("pnl_opt_col2"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    chk_vett.put("contrpar", new MyCheckBox(pnl_vett.get("contrpar"),1,0,"Stampa contropartite",false));
    pnl_vett.put("pagemov", new MyPanel(pnl_vett.get("pnl_opt_col2"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    // This is the only option checkbox that starts checked, so by default each card prints on its
    // own page.
    chk_vett.put("pagemov", new MyCheckBox(pnl_vett.get("pagemov"),1,0,"Stampa singole schede per pagina",true));

    pnl_vett.put("pnl_opt_col3", new MyPanel(pnl_vett.get("pnl_opt_line"),null,null));
    pnl_vett.get("pnl_opt_col3").setLayout(new BoxLayout(pnl_vett.get("pnl_opt_col3"),BoxLayout.PAGE_AXIS));
    pnl_vett.put("scrivicomunic", new MyPanel(pnl_vett.get("pnl_opt_col3"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    chk_vett.put("scrivicomunic", new MyCheckBox(pnl_vett.get("scrivicomunic"),1,0,"Registra comunicazione con il soggetto",false));

    // ************************
    // PANEL_TABS FILTRI SOGGETTO
    // ************************
    
    panel_tab1.add(Box.createRigidArea(new Dimension(0, 20)));

    // ****************
    // Filtri aggiuntivi del soggetto
    // ****************
    MyPanel panel_dati_tab1 = new MyPanel(panel_tab1,null,null);
    panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1,BoxLayout.PAGE_AXIS));

    pnl_vett.put("filtriagg", new MyPanel(panel_dati_tab1,null,null));
    pnl_vett.get("filtriagg").setLayout(new BoxLayout(pnl_vett.get("filtriagg"),BoxLayout.PAGE_AXIS));
    
    /* Tipo partite */
    pnl_vett.put("tipopartita", new MyPanel(pnl_vett.get("filtriagg"), new FlowLayout(FlowLayout.CENTER, 5, 5),""));
    // This label is stored under the empty key, and any later put with that key would replace it.
    lbl_vett.put("", new MyLabel(pnl_vett.get("tipopartita"),1,20,"Tipo partite",4,null));
    cmb_vett.put("tipopartita", new MyComboBox(pnl_vett.get("tipopartita"),15,GlobsBase.MOVCON_TYPEPARTITA2_ITEMS,false));

    /* Categorie */
    pnl_vett.put("pnl_categorie", new MyPanel(pnl_vett.get("filtriagg"),null,null));
    pnl_vett.get("pnl_categorie").setLayout(new BoxLayout(pnl_vett.get("pnl_categorie"),BoxLayout.LINE_AXIS));
    
    pnl_vett.put("pnl_categ_1", new MyPanel(pnl_vett.get("pnl_categorie"),null,"Categoria 1 "+DESC_CLIFOR));
    pnl_vett.get("pnl_categ_1").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_1"),BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("categ_1_iniz", new MyPanel(pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
    lbl_vett.put("categ_1_iniz", new MyLabel(pnl_vett.get("categ_1_iniz"),1,15,"Dalla categoria",null,null));
    btn_vett.put("categ_1_lis", new MyButton(pnl_vett.get("categ_1_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    btn_vett.get("categ_1_lis").setFilterQuery(conn,gl,null,"catclifor","categ_1_lis");
    txt_vett.put("categ_1_iniz", new MyTextField(pnl_vett.get("categ_1_iniz"),10,"W010",null));
    btn_vett.put("categ_1_iniz", new MyButton(pnl_vett.get("categ_1_iniz"),0,0,null,null,"Lista",10));
    lbl_categ_1_iniz_des = new MyLabel(pnl_vett.get("categ_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("categ_1_fine", new MyPanel(pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
    lbl_vett.put("categ_1_fine", new MyLabel(pnl_vett.get("categ_1_fine"),1,15,"Alla categoria",null,null));
    btn_vett.put("categ_1_clr", new MyButton(pnl_vett.get("categ_1_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
    txt_vett.put("categ_1_fine", new MyTextField(pnl_vett.get("categ_1_fine"),10,"W010",null));
    btn_vett.put("categ_1_fine", new MyButton(pnl_vett.get("categ_1_fine"),0,0,null,null,"Lista",10));
    lbl_categ_1_fine_des = new MyLabel(pnl_vett.get("categ_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett .get("categ_1_clr").setFilterClear(context,txt_vett.get("categ_1_iniz"),txt_vett.get("categ_1_fine"),null,null,null,null);
    
    pnl_vett.put("pnl_categ_2", new MyPanel(pnl_vett.get("pnl_categorie"),null,"Categoria 2 "+DESC_CLIFOR));
    pnl_vett.get("pnl_categ_2").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_2"),BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("categ_2_iniz", new MyPanel(pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
    lbl_vett.put("categ_2_iniz", new MyLabel(pnl_vett.get("categ_2_iniz"),1,15,"Dalla categoria",null,null));
    btn_vett.put("categ_2_lis", new MyButton(pnl_vett.get("categ_2_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    btn_vett.get("categ_2_lis").setFilterQuery(conn,gl,null,"catclifor","categ_2_lis");
    txt_vett.put("categ_2_iniz", new MyTextField(pnl_vett.get("categ_2_iniz"),10,"W010",null));
    btn_vett.put("categ_2_iniz", new MyButton(pnl_vett.get("categ_2_iniz"),0,0,null,null,"Lista",10));
    lbl_categ_2_iniz_des = new MyLabel(pnl_vett.get("categ_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("categ_2_fine", new MyPanel(pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
    lbl_vett.put("categ_2_fine", new MyLabel(pnl_vett.get("categ_2_fine"),1,15,"Alla categoria",null,null));
    btn_vett.put("categ_2_clr", new MyButton(pnl_vett.get("categ_2_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
    txt_vett.put("categ_2_fine", new MyTextField(pnl_vett.get("categ_2_fine"),10,"W010",null));
    btn_vett.put("categ_2_fine", new MyButton(pnl_vett.get("categ_2_fine"),0,0,null,null,"Lista",10));
    lbl_categ_2_fine_des = new MyLabel(pnl_vett.get("categ_2_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("categ_2_clr").setFilterClear(context,txt_vett.get("categ_2_iniz"),txt_vett.get("categ_2_fine"),null,null,null,null);

    /* Gruppi */
    pnl_vett.put("pnl_gruppi", new MyPanel(pnl_vett.get("filtriagg"),null,null));
    pnl_vett.get("pnl_gruppi").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppi"),BoxLayout.LINE_AXIS));
    
    pnl_vett.put("pnl_gruppo_1", new MyPanel(pnl_vett.get("pnl_gruppi"),null,"Gruppo 1 "+DESC_CLIFOR));
    pnl_vett.get("pnl_gruppo_1").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_1"),BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("gruppo_1_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
    lbl_vett.put("gruppo_1_iniz", new MyLabel(pnl_vett.get("gruppo_1_iniz"),1,15,"Dal gruppo",null,null));
    btn_vett.put("gruppo_1_lis", new MyButton(pnl_vett.get("gruppo_1_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    btn_vett.get("gruppo_1_lis").setFilterQuery(conn,gl,null,"grpclifor","gruppo_1_lis");
    txt_vett.put("gruppo_1_iniz", new MyTextField(pnl_vett.get("gruppo_1_iniz"),10,"W010",null));
    btn_vett.put("gruppo_1_iniz", new MyButton(pnl_vett.get("gruppo_1_iniz"),0,0,null,null,"Lista",10));
    lbl_gruppo_1_iniz_des = new MyLabel(pnl_vett.get("gruppo_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("gruppo_1_fine", new MyPanel(pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
    lbl_vett.put("gruppo_1_fine", new MyLabel(pnl_vett.get("gruppo_1_fine"),1,15,"Al gruppo",null,null));
    btn_vett.put("gruppo_1_clr", new MyButton(pnl_vett.get("gruppo_1_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
    txt_vett.put("gruppo_1_fine", new MyTextField(pnl_vett.get("gruppo_1_fine"),10,"W010",null));
    btn_vett.put("gruppo_1_fine", new MyButton(pnl_vett.get("gruppo_1_fine"),0,0,null,null,"Lista",10));
    lbl_gruppo_1_fine_des = new MyLabel(pnl_vett.get("gruppo_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("gruppo_1_clr").setFilterClear(context,txt_vett.get("gruppo_1_iniz"),txt_vett.get("gruppo_1_fine"),null,null,null,null);
    
    pnl_vett.put("pnl_gruppo_2", new MyPanel(pnl_vett.get("pnl_gruppi"),null,"Gruppo 2 "+DESC_CLIFOR));
    pnl_vett.get("pnl_gruppo_2").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_2"),BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("gruppo_2_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
    lbl_vett.put("gruppo_2_iniz", new MyLabel(pnl_vett.get("gruppo_2_iniz"),1,15,"Dal gruppo",null,null));
    btn_vett.put("gruppo_2_lis", new MyButton(pnl_vett.get("gruppo_2_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    btn_vett.get("gruppo_2_lis").setFilterQuery(conn,gl,null,"grpclifor","gruppo_2_lis");
    txt_vett.put("gruppo_2_iniz", new MyTextField(pnl_vett.get("gruppo_2_iniz"),10,"W010",null));
    btn_vett.put("gruppo_2_iniz", new MyButton(pnl_vett.get("gruppo_2_iniz"),0,0,null,null,"Lista",10));
    lbl_gruppo_2_iniz_des = new MyLabel(pnl_vett.get("gruppo_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("gruppo_2_fine", new MyPanel(pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
    lbl_vett.put("gruppo_2_fine", new MyLabel(pnl_vett.get("gruppo_2_fine"),1,15,"Al gruppo",null,null));
    btn_vett.put("gruppo_2_clr", new MyButton(pnl_vett.get("gruppo_2_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
    txt_vett.put("gruppo_2_fine", new MyTextField(pnl_vett.get("gruppo_2_fine"),10,"W010",null));
    btn_vett.put("gruppo_2_fine", new MyButton(pnl_vett.get("gruppo_2_fine"),0,0,null,null,"Lista",10));
    lbl_gruppo_2_fine_des = new MyLabel(pnl_vett.get("gruppo_2_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("gruppo_2_clr").setFilterClear(context,txt_vett.get("gruppo_2_iniz"),txt_vett.get("gruppo_2_fine"),null,null,null,null);

    /* Zone */
    pnl_vett.put("pnl_zone", new MyPanel(pnl_vett.get("filtriagg"),null,null));
    pnl_vett.get("pnl_zone").setLayout(new BoxLayout(pnl_vett.get("pnl_zone"),BoxLayout.LINE_AXIS));
    
    pnl_vett.put("pnl_zona_1", new MyPanel(pnl_vett.get("pnl_zone"),null,"Zona "+DESC_CLIFOR));
    pnl_vett.get("pnl_zona_1").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_1"),BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("zona_1_iniz", new MyPanel(pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
    lbl_vett.put("zona_1_iniz", new MyLabel(pnl_vett.get("zona_1_iniz"),1,15,"Dalla zona",null,null));
    btn_vett.put("zona_1_lis", new MyButton(pnl_vett.get("zona_1_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    btn_vett.get("zona_1_lis").setFilterQuery(conn,gl,null,"tabzone","zona_1_lis");
    txt_vett.put("zona_1_iniz", new MyTextField(pnl_vett.get("zona_1_iniz"),10,"W010",null));
    btn_vett.put("zona_1_iniz", new MyButton(pnl_vett.get("zona_1_iniz"),0,0,null,null,"Lista",10));
    lbl_zona_1_iniz_des = new MyLabel(pnl_vett.get("zona_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("zona_1_fine", new MyPanel(pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
    lbl_vett.put("zona_1_fine", new MyLabel(pnl_vett.get("zona_1_fine"),1,15,"Alla zona",null,null));
    btn_vett.put("zona_1_clr", new MyButton(pnl_vett.get("zona_1_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
    txt_vett.put("zona_1_fine", new MyTextField(pnl_vett.get("zona_1_fine"),10,"W010",null));
    btn_vett.put("zona_1_fine", new MyButton(pnl_vett.get("zona_1_fine"),0,0,null,null,"Lista",10));
    lbl_zona_1_fine_des = new MyLabel(pnl_vett.get("zona_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("zona_1_clr").setFilterClear(context,txt_vett.get("zona_1_iniz"),txt_vett.get("zona_1_fine"),null,null,null,null);
    
    pnl_vett.put("pnl_zona_2", new MyPanel(pnl_vett.get("pnl_zone"),null,"Sottozona "+DESC_CLIFOR));
    pnl_vett.get("pnl_zona_2").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_2"),BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("zona_2_iniz", new MyPanel(pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
    lbl_vett.put("zona_2_iniz", new MyLabel(pnl_vett.get("zona_2_iniz"),1,15,"Dalla zona",null,null));
    btn_vett.put("zona_2_lis", new MyButton(pnl_vett.get("zona_2_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    btn_vett.get("zona_2_lis").setFilterQuery(conn,gl,null,"tabzone","zona_2_lis");
    txt_vett.put("zona_2_iniz", new MyTextField(pnl_vett.get("zona_2_iniz"),10,"W010",null));
    btn_vett.put("zona_2_iniz", new MyButton(pnl_vett.get("zona_2_iniz"),0,0,null,null,"Lista",10));
    lbl_zona_2_iniz_des = new MyLabel(pnl_vett.get("zona_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("zona_2_fine", new MyPanel(pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
    lbl_vett.put("zona_2_fine", new MyLabel(pnl_vett.get("zona_2_fine"),1,15,"Alla zona",null,null));
    btn_vett.put("zona_2_clr", new MyButton(pnl_vett.get("zona_2_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
    txt_vett.put("zona_2_fine", new MyTextField(pnl_vett.get("zona_2_fine"),10,"W010",null));
    btn_vett.put("zona_2_fine", new MyButton(pnl_vett.get("zona_2_fine"),0,0,null,null,"Lista",10));
    lbl_zona_2_fine_des = new MyLabel(pnl_vett.get("zona_2_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("zona_2_clr").setFilterClear(context,txt_vett.get("zona_2_iniz"),txt_vett.get("zona_2_fine"),null,null,null,null);

    /* Agente e pagamento */
    pnl_vett.put("pnl_agepag", new MyPanel(pnl_vett.get("filtriagg"),null,null));
    pnl_vett.get("pnl_agepag").setLayout(new BoxLayout(pnl_vett.get("pnl_agepag"),BoxLayout.LINE_AXIS));
    
    pnl_vett.put("pnl_agente", new MyPanel(pnl_vett.get("pnl_agepag"),null,"Agente"));
    pnl_vett.get("pnl_agente").setLayout(new BoxLayout(pnl_vett.get("pnl_agente"),BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("agenteiniz", new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
    lbl_vett.put("agenteiniz", new MyLabel(pnl_vett.get("agenteiniz"),1,15,"Dall' agente",null,null));
    btn_vett.put("agenteiniz_lis", new MyButton(pnl_vett.get("agenteiniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    btn_vett.get("agenteiniz_lis").setFilterQuery(conn,gl,null,"tabage","agenteiniz_lis");
    txt_vett.put("agenteiniz", new MyTextField(pnl_vett.get("agenteiniz"),10,"W010",null));
    btn_vett.put("agenteiniz", new MyButton(pnl_vett.get("agenteiniz"),0,0,null,null,"Lista",10));
    lbl_agenteiniz_des = new MyLabel(pnl_vett.get("agenteiniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("agentefine", new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
    lbl_vett.put("agentefine", new MyLabel(pnl_vett.get("agentefine"),1,15,"All' agente",null,null));
    btn_vett.put("agentefine_clr", new MyButton(pnl_vett.get("agentefine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
    txt_vett.put("agentefine", new MyTextField(pnl_vett.get("agentefine"),10,"W010",null));
    btn_vett.put("agentefine", new MyButton(pnl_vett.get("agentefine"),0,0,null,null,"Lista",10));
    lbl_agentefine_des = new MyLabel(pnl_vett.get("agentefine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("agentefine_clr").setFilterClear(context,txt_vett.get("agenteiniz"),txt_vett.get("agentefine"),null,null,null,null);
    
    pnl_vett.put("pnl_pagam", new MyPanel(pnl_vett.get("pnl_agepag"),null,"Pagamento"));
    pnl_vett.get("pnl_pagam").setLayout(new BoxLayout(pnl_vett.get("pnl_pagam"),BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("pagaminiz", new MyPanel(pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
    lbl_vett.put("pagaminiz", new MyLabel(pnl_vett.get("pagaminiz"),1,15,"Dal pagamento",null,null));
    btn_vett.put("pagaminiz_lis", new MyButton(pnl_vett.get("pagaminiz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    btn_vett.get("pagaminiz_lis").setFilterQuery(conn,gl,null,"tabpag","pagaminiz_lis");
    txt_vett.put("pagaminiz", new MyTextField(pnl_vett.get("pagaminiz"),10,"W010",null));
    btn_vett.put("pagaminiz", new MyButton(pnl_vett.get("pagaminiz"),0,0,null,null,"Lista",10));
    lbl_pagaminiz_des = new MyLabel(pnl_vett.get("pagaminiz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("pagamfine", new MyPanel(pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
    lbl_vett.put("pagamfine", new MyLabel(pnl_vett.get("pagamfine"),1,15,"Al pagamento",null,null));
    btn_vett.put("pagamfine_clr", new MyButton(pnl_vett.get("pagamfine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
    txt_vett.put("pagamfine", new MyTextField(pnl_vett.get("pagamfine"),10,"W010",null));
    btn_vett.put("pagamfine", new MyButton(pnl_vett.get("pagamfine"),0,0,null,null,"Lista",10));
    lbl_pagamfine_des = new MyLabel(pnl_vett.get("pagamfine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("pagamfine_clr").setFilterClear(context,txt_vett.get("pagaminiz"),txt_vett.get("pagamfine"),null,null,null,null);
    
    /* Vettori */
    pnl_vett.put("pnl_vettori", new MyPanel(pnl_vett.get("filtriagg"),null,null));
    pnl_vett.get("pnl_vettori").setLayout(new BoxLayout(pnl_vett.get("pnl_vettori"),BoxLayout.LINE_AXIS));
    
    pnl_vett.put("pnl_vettore_1", new MyPanel(pnl_vett.get("pnl_vettori"),null,"Vettore 1"));
    pnl_vett.get("pnl_vettore_1").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_1"),BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("vettore_1_iniz", new MyPanel(pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
    lbl_vett.put("vettore_1_iniz", new MyLabel(pnl_vett.get("vettore_1_iniz"),1,15,"Dal vettore",null,null));
    btn_vett.put("vettore_1_lis", new MyButton(pnl_vett.get("vettore_1_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    // The carrier lists query Globs.DB.CONN_DBGEN rather than this form's conn. Switching it to
    // conn would point the tabvett lookup at a different database.
    btn_vett.get("vettore_1_lis").setFilterQuery(Globs.DB.CONN_DBGEN,gl,null,"tabvett","vettore_1_lis");
    txt_vett.put("vettore_1_iniz", new MyTextField(pnl_vett.get("vettore_1_iniz"),10,"W010",null));
    btn_vett.put("vettore_1_iniz", new MyButton(pnl_vett.get("vettore_1_iniz"),0,0,null,null,"Lista",10));
    lbl_vettore_1_iniz_des = new MyLabel(pnl_vett.get("vettore_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("vettore_1_fine", new MyPanel(pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
    lbl_vett.put("vettore_1_fine", new MyLabel(pnl_vett.get("vettore_1_fine"),1,15,"Al vettore",null,null));
    btn_vett.put("vettore_1_clr", new MyButton(pnl_vett.get("vettore_1_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
    txt_vett.put("vettore_1_fine", new MyTextField(pnl_vett.get("vettore_1_fine"),10,"W010",null));
    btn_vett.put("vettore_1_fine", new MyButton(pnl_vett.get("vettore_1_fine"),0,0,null,null,"Lista",10));
    lbl_vettore_1_fine_des = new MyLabel(pnl_vett.get("vettore_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("vettore_1_clr").setFilterClear(context,txt_vett.get("vettore_1_iniz"),txt_vett.get("vettore_1_fine"),null,null,null,null);
    
    pnl_vett.put("pnl_vettore_2", new MyPanel(pnl_vett.get("pnl_vettori"),null,"Vettore 2"));
    pnl_vett.get("pnl_vettore_2").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_2"),BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("vettore_2_iniz", new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
    lbl_vett.put("vettore_2_iniz", new MyLabel(pnl_vett.get("vettore_2_iniz"),1,15,"Dal vettore",null,null));
    btn_vett.put("vettore_2_lis", new MyButton(pnl_vett.get("vettore_2_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    // Uses the same Globs.DB.CONN_DBGEN connection as Vettore 1, for the same reason.
    btn_vett.get("vettore_2_lis").setFilterQuery(Globs.DB.CONN_DBGEN,gl,null,"tabvett","vettore_2_lis");
    txt_vett.put("vettore_2_iniz", new MyTextField(pnl_vett.get("vettore_2_iniz"),10,"W010",null));
    btn_vett.put("vettore_2_iniz", new MyButton(pnl_vett.get("vettore_2_iniz"),0,0,null,null,"Lista",10));
    lbl_vettore_2_iniz_des = new MyLabel(pnl_vett.get("vettore_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("vettore_2_fine", new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
    lbl_vett.put("vettore_2_fine", new MyLabel(pnl_vett.get("vettore_2_fine"),1,15,"Al vettore",null,null));
    btn_vett.put("vettore_2_clr", new MyButton(pnl_vett.get("vettore_2_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
    txt_vett.put("vettore_2_fine", new MyTextField(pnl_vett.get("vettore_2_fine"),10,"W010",null));
    btn_vett.put("vettore_2_fine", new MyButton(pnl_vett.get("vettore_2_fine"),0,0,null,null,"Lista",10));
    lbl_vettore_2_fine_des = new MyLabel(pnl_vett.get("vettore_2_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("vettore_2_clr").setFilterClear(context,txt_vett.get("vettore_2_iniz"),txt_vett.get("vettore_2_fine"),null,null,null,null);

    // **************************
    // PANEL_TABS LISTA DI SELEZIONE
    // **************************
    
    panel_tab2.add(Box.createRigidArea(new Dimension(0, 20)));
    
    // ****************
    // Lista di selezione
    // ****************
    MyPanel panel_dati_tab2 = new MyPanel(panel_tab2,null,null);
    panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2,BoxLayout.PAGE_AXIS));

    pnl_vett.put("listasel", new MyPanel(panel_dati_tab2,null,"Lista di selezione"));
    pnl_vett.get("listasel").setLayout(new BoxLayout(pnl_vett.get("listasel"),BoxLayout.PAGE_AXIS));

    /* Pannello Tasti */
    MyPanel panel_tastilista = new MyPanel(pnl_vett.get("listasel"),null,null);
    panel_tastilista.setLayout(new BoxLayout(panel_tastilista,BoxLayout.LINE_AXIS));

    MyPanel panel_tasti_sx = new MyPanel(panel_tastilista,new FlowLayout(FlowLayout.LEFT,5,5),null);
    btn_tablesel_lis = new MyButton(panel_tasti_sx,0,0,"binocolo.png",null,"Visualizza i movimenti contabili del dato selezionato",30);
    // The list button is made non-focusable, so clicking it does not take focus away from the
    // table or the search field.
    btn_tablesel_lis.setFocusable(false);
    new MyLabel(panel_tasti_sx,1,0,"Ricerca riga",4,null);
    // Per its tooltip, F3 repeats the search from the next row, which is the same action as
    // btn_tablesel_find.
    txt_tablesel_find = new MyTextField(panel_tasti_sx,30,"W060","Ricerca il testo nelle righe della lista (F3 cerca il record successivo)");
    btn_tablesel_find = new MyButton(panel_tasti_sx,0,0,null,null,"Cerca il record successivo",0);
    btn_tablesel_find.setFocusable(false);

    MyPanel panel_tasti_dx = new MyPanel(panel_tastilista,new FlowLayout(FlowLayout.RIGHT,5,5),null);
    // Seleziona Tutti starts out checked.
    chk_vett.put("allselect", new MyCheckBox(panel_tasti_dx,1,25,"Seleziona Tutti",true));

    MyPanel panel_tastiorig_dx = new MyPanel(panel_tastilista,new FlowLayout(FlowLayout.RIGHT,2,2),null);
    btn_vett.put("table_aggiorna", new MyButton(panel_tastiorig_dx,1,15,"sync.png","Aggiorna","Aggiorna gli elementi della lista.",0));
    btn_vett.get("table_aggiorna").setFocusable(false);

    // Table Input
    ListParams lp_table_sel = new ListParams(null);
    lp_table_sel.PRG_NAME = progname;
    lp_table_sel.LISTNAME = "table_sel";
    // LARGCOLS, NAME_COLS, DATA_COLS and ABIL_COLS are matched by position and must keep the same
    // length. Here column 0 is the code, 80 wide, and column 1 is the company name, 300 wide.
    lp_table_sel.LARGCOLS = new Integer[]{80,300};
    lp_table_sel.NAME_COLS = new String[]{"Codice","Ragione sociale"};
    lp_table_sel.DATA_COLS = new String[]{"clifor_code", "clifor_ragsoc"};
    // Both columns are set to false, which keeps the selection list read-only.
    lp_table_sel.ABIL_COLS = new Boolean[]{false,false};

    table_sel = new MyTableInput(gl,gc,lp_table_sel);

    // The selection model is built around table_sel, so it is created only after the table exists.
    table_sel_model = new MyTableSelModel(table_sel);

    // Multiple-interval selection lets the user pick non-adjacent subjects in the list.
    table_sel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    
    // The table is wrapped in a scroll pane with a preferred size of 500x300, so long lists scroll
    // instead of stretching the tab.
    JScrollPane panel_scroll_table = new JScrollPane(table_sel);
    panel_scroll_table.setPreferredSize(new Dimension(500,300));
    pnl_vett.get("listasel").add(panel_scroll_table);

    MyPanel panel_fondolista = new MyPanel(pnl_vett.get("listasel"),null,null);
    panel_fondolista.setLayout(new BoxLayout(panel_fondolista,BoxLayout.LINE_AXIS));

    MyPanel panel_infolista = new MyPanel(panel_fondolista,new FlowLayout(FlowLayout.LEFT,5,5),null);
    // This label shows the list's row count, and its initial text is only the "Totale records: "
    // prefix.
    lbl_countlista = new MyLabel(panel_infolista,1,0,"Totale records: ",null,null);

  }

  public void finalize() 
  {
    // The exit toolbar button's enabled state acts as the guard for closing. While it is disabled,
    // finalize() returns at once and leaves the window, toolbar and connection untouched.
    if(!baseform.getToolBar().btntb_exit.isEnabled())
      return;
    
    System.out.println("Uscita "+gl.applic);
    
    // The form may be hosted in a JDialog or as a tab in Main.tabprog. Only the matching container
    // is closed, so the other one is never touched.
    if( context.getTopLevelAncestor() instanceof JDialog ) 
      ((JDialog)context.getTopLevelAncestor()).dispose();
    else
      Main.tabprog.remove(context);
    
    // The toolbar is finalized before the connection is released and before context and baseform
    // are nulled. Reordering would dereference baseform or context after they become null.
    baseform.getToolBar().finalize();
    // conn is released here, so nothing that uses it may run after this call.
    Globs.DB.disconnetti(conn,false);
    context = null;
    baseform = null;
  }

}
