package program.oropreziosi;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.sql.Connection;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;

import program.base.GlobsBase;
import program.db.aziendali.Clifor;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextField;
import program.vari.Main;

@SuppressWarnings("serial")
public class oro5000 extends Application {

  /**
   * Program name passed to Lis_Form when the form is built.
   */
  private String  progname   = "oro5000";

  public  Connection  conn = null;
  
  /**
   * Word appended to the box titles on the subject tab.
   */
  private String  DESC_CLIFOR = "Soggetto";

  private MyLabel lbl_codepro_iniz_des = null;
  private MyLabel lbl_codepro_fine_des = null;
  private MyLabel lbl_contoiniz_des = null;
  private MyLabel lbl_contofine_des = null;
  private MyLabel lbl_clifor_iniz_des = null;
  private MyLabel lbl_clifor_fine_des = null;
  private MyLabel lbl_codlis_des = null;
  private MyLabel lbl_codedep_iniz_des = null;
  private MyLabel lbl_codedep_fine_des = null;
  private MyLabel lbl_catpro_1_iniz_des = null;
  private MyLabel lbl_catpro_1_fine_des = null;
  private MyLabel lbl_catpro_2_iniz_des = null;
  private MyLabel lbl_catpro_2_fine_des = null;
  private MyLabel lbl_catpro_3_iniz_des = null;
  private MyLabel lbl_catpro_3_fine_des = null;
  private MyLabel lbl_gruppo_pro_iniz_des = null;
  private MyLabel lbl_gruppo_pro_fine_des = null;
  private MyLabel lbl_fornabit_1_iniz_des = null;
  private MyLabel lbl_fornabit_1_fine_des = null;
  private MyLabel lbl_fornabit_2_iniz_des = null;
  private MyLabel lbl_fornabit_2_fine_des = null;
  private MyLabel lbl_sconto_pro_iniz_des = null;
  private MyLabel lbl_sconto_pro_fine_des = null;
  private MyLabel lbl_provv_pro_iniz_des = null;
  private MyLabel lbl_provv_pro_fine_des = null;
  private MyLabel lbl_codiva_pro_iniz_des = null;
  private MyLabel lbl_codiva_pro_fine_des = null;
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
  private MyLabel lbl_vettore_1_iniz_des = null;
  private MyLabel lbl_vettore_1_fine_des = null;
  private MyLabel lbl_vettore_2_iniz_des = null;
  private MyLabel lbl_vettore_2_fine_des = null;

  /**
   * The operation combo shows these entries in this order.
   */
  private String TIPOSTAMPA_ITEMS[] = {
                                        "Movimenti Conto Tesoro"
                                      , "Calcolo Provvigioni Mensili"
                                      };
  
  /**
   * Only one sort order is offered.
   */
  private String ORDERBY_ITEMS[]    = {
                                        "Numero conto"
                                      };
  public Lis_Form baseform  = null;

  @Override
  public void initialize() {
    // Everything below is built on baseform, so this must run first; conn is passed as it stands,
    // so it has to be assigned before initialize is called or every list and filter query below
    // receives null.
    baseform = new Lis_Form(conn,progname,this,new TBListener(),gl);
    baseform.tabbedpane   = new MyTabbedPane(baseform.panel_dati, "Center", JTabbedPane.TOP, false, false ,false);
    // Tabs are created in index order 0, 1, 2, and panel_tabs.get(0..2) below relies on that
    // order, so inserting a tab here shifts which panel each filter group lands on.
    int idxtab = 0;
    baseform.creapaneltabs(idxtab++,null,"Filtri generali");
    baseform.creapaneltabs(idxtab++,null,"Filtri prodotti");
    baseform.creapaneltabs(idxtab++,null,"Filtri soggetto");
    MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
    panel_tab0.setLayout(new BoxLayout(panel_tab0,BoxLayout.PAGE_AXIS));
    MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null);
    panel_tab1.setLayout(new BoxLayout(panel_tab1,BoxLayout.PAGE_AXIS));
    MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2), null, null);
    panel_tab2.setLayout(new BoxLayout(panel_tab2,BoxLayout.PAGE_AXIS));
    // pnl_vett, lbl_vett, txt_vett, btn_vett and cmb_vett are separate maps, so one key such as
    // "contoiniz" can name a panel, a label, a field and a button at once; within a single map
    // each key has to be unique, or a later put replaces the earlier widget.
    pnl_vett.put("tipostampa",new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("tipostampa",new MyLabel(pnl_vett.get("tipostampa"),1,20,"Tipo operazione",2,null));
    cmb_vett.put("tipostampa",new MyComboBox(pnl_vett.get("tipostampa"),30,TIPOSTAMPA_ITEMS));
    // A fixed 20 pixel gap above the filter panels; each tab starts with the same spacer.
    panel_tab0.add(Box.createRigidArea(new Dimension(0,20)));
    MyPanel panel_dati_tab0 = new MyPanel(panel_tab0, null, null);
    panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0,BoxLayout.PAGE_AXIS));

    pnl_vett.put("pnl_conti",new MyPanel(panel_dati_tab0,null,"Conti"));
    pnl_vett.get("pnl_conti").setLayout(new BoxLayout(pnl_vett.get("pnl_conti"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("contoiniz",new MyPanel(pnl_vett.get("pnl_conti"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("contoiniz",new MyLabel(pnl_vett.get("contoiniz"),1,17,"Dal Codice Conto",null,null));
    btn_vett.put("conto_lis",new MyButton(pnl_vett.get("contoiniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    // The multi-select button on the "from" row opens a list over the given table and keeps the
    // result under the name passed last, here "conto_lis".
    ListParams lp = new ListParams("orotescnt");
    btn_vett.get("conto_lis").setFilterQuery(conn,gl,lp,"orotescnt","conto_lis");
    txt_vett.put("contoiniz",new MyTextField(pnl_vett.get("contoiniz"),10,"W010",null));
    btn_vett.put("contoiniz",new MyButton(pnl_vett.get("contoiniz"),0,0,null,null,"Lista Conti Tesoro",10));
    lbl_contoiniz_des = new MyLabel(pnl_vett.get("contoiniz"),1,40,"",null,Globs.LBL_BORD_1);


    pnl_vett.put("contofine",new MyPanel(pnl_vett.get("pnl_conti"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("contofine",new MyLabel(pnl_vett.get("contofine"),1,17,"Al Codice Conto",null,null));
    // The clear button is placed on the "to" row, but it can only be wired once both range fields
    // exist, which is why setFilterClear comes after the second text field.
    btn_vett.put("conto_clr",new MyButton(pnl_vett.get("contofine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
    txt_vett.put("contofine",new MyTextField(pnl_vett.get("contofine"),10,"W010",null));
    btn_vett.put("contofine",new MyButton(pnl_vett.get("contofine"),0,0,null,null,"Lista Conti Tesoro",10));
    lbl_contofine_des = new MyLabel(pnl_vett.get("contofine"),1,40,"",null,Globs.LBL_BORD_1);

    // Clears the "from" and "to" account fields together; the unused slots are passed as null.
    btn_vett.get("conto_clr").setFilterClear(context,txt_vett.get("contoiniz"),txt_vett.get("contofine"),null,null,null,null);
    
    pnl_vett.put("pnl_operiniz",new MyPanel(pnl_vett.get("pnl_conti"),new FlowLayout(FlowLayout.LEFT,0,0),null));
    pnl_vett.put("operdateiniz",new MyPanel(pnl_vett.get("pnl_operiniz"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("operdateiniz",new MyLabel(pnl_vett.get("operdateiniz"),1,20,"Dalla data",null,null));
    txt_vett.put("operdateiniz",new MyTextField(pnl_vett.get("operdateiniz"),10,"date",null));
    pnl_vett.put("opernuminiz",new MyPanel(pnl_vett.get("pnl_operiniz"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("opernuminiz",new MyLabel(pnl_vett.get("opernuminiz"),1,15,"Numero Operazione",4,null));
    txt_vett.put("opernuminiz",new MyTextField(pnl_vett.get("opernuminiz"),10,"N006",null));
    btn_vett.put("btn_operiniz",new MyButton(pnl_vett.get("pnl_operiniz"),0,0,null,null,"Lista",0));

    pnl_vett.put("pnl_operfine",new MyPanel(pnl_vett.get("pnl_conti"),new FlowLayout(FlowLayout.LEFT,0,0),null));
    pnl_vett.put("operdatefine",new MyPanel(pnl_vett.get("pnl_operfine"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("operdatefine",new MyLabel(pnl_vett.get("operdatefine"),1,20,"Alla data",null,null));
    txt_vett.put("operdatefine",new MyTextField(pnl_vett.get("operdatefine"),10,"date",null));
    pnl_vett.put("opernumfine",new MyPanel(pnl_vett.get("pnl_operfine"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("opernumfine",new MyLabel(pnl_vett.get("opernumfine"),1,15,"Numero Operazione",4,null));
    txt_vett.put("opernumfine",new MyTextField(pnl_vett.get("opernumfine"),10,"N006",null));
    btn_vett.put("btn_operfine",new MyButton(pnl_vett.get("pnl_operfine"),0,0,null,null,"Lista",0));

    pnl_vett.put("pnl_agente",new MyPanel(panel_dati_tab0,null,"Agente"));
    pnl_vett.get("pnl_agente").setLayout(new BoxLayout(pnl_vett.get("pnl_agente"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("agenteiniz",new MyPanel(pnl_vett.get("pnl_agente"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("agenteiniz",new MyLabel(pnl_vett.get("agenteiniz"),1,17,"Dall' agente",null,null));
    btn_vett.put("agente_lis",new MyButton(pnl_vett.get("agenteiniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    // A null ListParams is passed, so the agent list uses whatever defaults setFilterQuery applies
    // for tabage.
    btn_vett.get("agente_lis").setFilterQuery(conn,gl,null,"tabage","agente_lis");
    txt_vett.put("agenteiniz",new MyTextField(pnl_vett.get("agenteiniz"),10,"W010",null));
    btn_vett.put("agenteiniz",new MyButton(pnl_vett.get("agenteiniz"),0,0,null,null,"Lista",10));
    lbl_agenteiniz_des = new MyLabel(pnl_vett.get("agenteiniz"),1,40,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("agentefine",new MyPanel(pnl_vett.get("pnl_agente"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("agentefine",new MyLabel(pnl_vett.get("agentefine"),1,17,"All' agente",null,null));
    btn_vett.put("agente_clr",new MyButton(pnl_vett.get("agentefine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
    txt_vett.put("agentefine",new MyTextField(pnl_vett.get("agentefine"),10,"W010",null));
    btn_vett.put("agentefine",new MyButton(pnl_vett.get("agentefine"),0,0,null,null,"Lista",10));
    lbl_agentefine_des = new MyLabel(pnl_vett.get("agentefine"),1,40,"",null,Globs.LBL_BORD_1);

    btn_vett.get("agente_clr").setFilterClear(context,txt_vett.get("agenteiniz"),txt_vett.get("agentefine"),null,null,null,null);
    pnl_vett.put("pnl_soggetto",new MyPanel(panel_dati_tab0,null,"Soggetto"));
    pnl_vett.get("pnl_soggetto").setLayout(new BoxLayout(pnl_vett.get("pnl_soggetto"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("typesogg",new MyPanel(pnl_vett.get("pnl_soggetto"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("typesogg",new MyLabel(pnl_vett.get("typesogg"),1,20,"Intestatario documento",null,null));
    // The subject-type combo is still built and kept in cmb_vett, so code reading it finds a
    // value, but its row is hidden so the user cannot change it.
    cmb_vett.put("typesogg",new MyComboBox(pnl_vett.get("typesogg"),20,GlobsBase.CLIFOR_TYPE_ITEMS,true));
    pnl_vett.get("typesogg").setVisible(false);
    
    pnl_vett.put("clifor_iniz",new MyPanel(pnl_vett.get("pnl_soggetto"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("clifor_iniz",new MyLabel(pnl_vett.get("clifor_iniz"),1,17,"Dal codice",null,null));
    btn_vett.put("clifor_lis",new MyButton(pnl_vett.get("clifor_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    // A new ListParams is created instead of editing the previous one, so the earlier conto_lis
    // query keeps its own WHERE clause.
    lp = new ListParams("clifor");
    // The condition is appended to the default WHERE, so the multi-select list for subjects shows
    // only rows whose clifor_codetype equals Clifor.TYPE_CLI.
    lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = "+Clifor.TYPE_CLI);
    btn_vett.get("clifor_lis").setFilterQuery(conn,gl,lp,"clifor","clifor_lis");
    txt_vett.put("clifor_iniz",new MyTextField(pnl_vett.get("clifor_iniz"),10,"N007",null));
    btn_vett.put("clifor_iniz",new MyButton(pnl_vett.get("clifor_iniz"),0,0,null,null,"Lista soggetti",10));
    lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_iniz"),1,40,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("clifor_fine",new MyPanel(pnl_vett.get("pnl_soggetto"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("clifor_fine",new MyLabel(pnl_vett.get("clifor_fine"),1,17,"Al codice",null,null));
    btn_vett.put("clifor_clr",new MyButton(pnl_vett.get("clifor_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
    txt_vett.put("clifor_fine",new MyTextField(pnl_vett.get("clifor_fine"),10,"N007",null));
    btn_vett.put("clifor_fine",new MyButton(pnl_vett.get("clifor_fine"),0,0,null,null,"Lista soggetti",10));
    lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_fine"),1,40,"",null,Globs.LBL_BORD_1);

    btn_vett.get("clifor_clr").setFilterClear(context,txt_vett.get("clifor_iniz"),txt_vett.get("clifor_fine"),null,null,null,null);
    // Print parameters are stacked as rows pnl_parametri_0 to _5, each laid out horizontally so
    // further controls can be placed beside the existing ones.
    pnl_vett.put("pnl_parametri",new MyPanel(panel_dati_tab0,null,"Parametri stampa"));
    pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("pnl_parametri_0",new MyPanel(pnl_vett.get("pnl_parametri"),null,null));
    pnl_vett.get("pnl_parametri_0").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_0"), BoxLayout.LINE_AXIS));
    pnl_vett.put("panel_provvig",new MyPanel(pnl_vett.get("pnl_parametri_0"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    // Monthly rate and average price sit on one row; their input masks fix how many integer and
    // decimal digits each field accepts.
    lbl_vett.put("provv_taxmese",new MyLabel(pnl_vett.get("panel_provvig"),1,20,"Tasso Mensile (%)",2,null));
    txt_vett.put("provv_taxmese",new MyTextField(pnl_vett.get("panel_provvig"),10,"N004.N002",null));
    lbl_vett.put("provv_prezmed",new MyLabel(pnl_vett.get("panel_provvig"),1,20,"Prezzo Medio",4,null));
    txt_vett.put("provv_prezmed",new MyTextField(pnl_vett.get("panel_provvig"),10,"N005.N003",null));

    pnl_vett.put("pnl_parametri_1",new MyPanel(pnl_vett.get("pnl_parametri"),null,null));
    pnl_vett.get("pnl_parametri_1").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_1"), BoxLayout.LINE_AXIS));
    pnl_vett.put("print_analsint",new MyPanel(pnl_vett.get("pnl_parametri_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("print_analsint",new MyLabel(pnl_vett.get("print_analsint"),1,20,"Stampa analitica / sintetica",2,null));
    cmb_vett.put("print_analsint",new MyComboBox(pnl_vett.get("print_analsint"),15,GlobsBase.STANALSINT_ITEMS,false));

    pnl_vett.put("pnl_parametri_2",new MyPanel(pnl_vett.get("pnl_parametri"),null,null));
    pnl_vett.get("pnl_parametri_2").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_2"), BoxLayout.LINE_AXIS));
    pnl_vett.put("typeconto",new MyPanel(pnl_vett.get("pnl_parametri_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("typeconto",new MyLabel(pnl_vett.get("typeconto"),1,20,"Tipo di Conto",null,null));
    cmb_vett.put("typeconto",new MyComboBox(pnl_vett.get("typeconto"),25,GlobsOro.TIPOCONTO_ITEMS2,false));

    // This row is created but left empty, so the rows after it keep their position in the stack.
    pnl_vett.put("pnl_parametri_3",new MyPanel(pnl_vett.get("pnl_parametri"),null,null));
    pnl_vett.get("pnl_parametri_3").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_3"), BoxLayout.LINE_AXIS));

    pnl_vett.put("pnl_parametri_4",new MyPanel(pnl_vett.get("pnl_parametri"),null,null));
    pnl_vett.get("pnl_parametri_4").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_4"), BoxLayout.LINE_AXIS));
    pnl_vett.put("printorder",new MyPanel(pnl_vett.get("pnl_parametri_4"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("printorder",new MyLabel(pnl_vett.get("printorder"),1,20,"Ordinamento per",2,null));
    cmb_vett.put("printorder",new MyComboBox(pnl_vett.get("printorder"),30,ORDERBY_ITEMS,false));
    
    pnl_vett.put("pnl_parametri_5",new MyPanel(pnl_vett.get("pnl_parametri"),null,null));
    pnl_vett.get("pnl_parametri_5").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_5"), BoxLayout.LINE_AXIS));
    pnl_vett.put("codlis",new MyPanel(pnl_vett.get("pnl_parametri_5"),new FlowLayout(FlowLayout.LEFT,  5,2),null));
    lbl_vett.put("codlis",new MyLabel(pnl_vett.get("codlis"),1,20,"Codice listino",2,null));
    txt_vett.put("codlis",new MyTextField(pnl_vett.get("codlis"),10,"W010",null));
    btn_vett.put("codlis",new MyButton(pnl_vett.get("codlis"),0,0,null,null,"Lista",10));
    lbl_codlis_des = new MyLabel(pnl_vett.get("codlis"),1,40,"",null,Globs.LBL_BORD_1);
    // Filtro sul listino nascosto
    pnl_vett.get("codlis").setVisible(false);
    panel_tab1.add(Box.createRigidArea(new Dimension(0,20)));
    MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);
    panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1,BoxLayout.PAGE_AXIS));

    pnl_vett.put("filtriprod",new MyPanel(panel_dati_tab1,null,null));
    pnl_vett.get("filtriprod").setLayout(new BoxLayout(pnl_vett.get("filtriprod"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("pnl_prodotti",new MyPanel(pnl_vett.get("filtriprod"),null,"Prodotti"));
    pnl_vett.get("pnl_prodotti").setLayout(new BoxLayout(pnl_vett.get("pnl_prodotti"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("codepro_iniz",new MyPanel(pnl_vett.get("pnl_prodotti"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    // Product codes use a wider field than the other codes on this tab, both in visible columns
    // and in the input mask.
    lbl_vett.put("codepro_iniz",new MyLabel(pnl_vett.get("codepro_iniz"),1,20,"Dal codice",null,null));
    txt_vett.put("codepro_iniz",new MyTextField(pnl_vett.get("codepro_iniz"),20,"W025",null));
    btn_vett.put("codepro_iniz",new MyButton(pnl_vett.get("codepro_iniz"),0,0,null,null,"Lista prodotti",10));
    // Unlike most description labels, the product and deposit ones get no border style.
    lbl_codepro_iniz_des = new MyLabel(pnl_vett.get("codepro_iniz"),1,40,"",null,null);

    pnl_vett.put("codepro_fine",new MyPanel(pnl_vett.get("pnl_prodotti"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("codepro_fine",new MyLabel(pnl_vett.get("codepro_fine"),1,20,"Al codice",null,null));
    txt_vett.put("codepro_fine",new MyTextField(pnl_vett.get("codepro_fine"),20,"W025",null));
    btn_vett.put("codepro_fine",new MyButton(pnl_vett.get("codepro_fine"),0,0,null,null,"Lista prodotti",10));
    lbl_codepro_fine_des = new MyLabel(pnl_vett.get("codepro_fine"),1,40,"",null,null);

    // Description range rows use a vertical gap of 5 instead of 2, so they stand slightly apart
    // from the code rows above.
    pnl_vett.put("descpro_iniz",new MyPanel(pnl_vett.get("pnl_prodotti"),new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("descpro_iniz",new MyLabel(pnl_vett.get("descpro_iniz"),1,20,"Dalla descrizione prodotto",null,null));
    txt_vett.put("descpro_iniz",new MyTextField(pnl_vett.get("descpro_iniz"),40,"W080",null));
    btn_vett.put("descpro_iniz",new MyButton(pnl_vett.get("descpro_iniz"),0,0,null,null,"Lista prodotti",10));

    pnl_vett.put("descpro_fine",new MyPanel(pnl_vett.get("pnl_prodotti"),new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("descpro_fine",new MyLabel(pnl_vett.get("descpro_fine"),1,20,"Alla descrizione prodotto",null,null));
    txt_vett.put("descpro_fine",new MyTextField(pnl_vett.get("descpro_fine"),40,"W080",null));
    btn_vett.put("descpro_fine",new MyButton(pnl_vett.get("descpro_fine"),0,0,null,null,"Lista prodotti",10));

    // Deposit and lot share one horizontal row, side by side, each with its own titled box.
    pnl_vett.put("pnl_deplot",new MyPanel(pnl_vett.get("filtriprod"),null,null));
    pnl_vett.get("pnl_deplot").setLayout(new BoxLayout(pnl_vett.get("pnl_deplot"), BoxLayout.LINE_AXIS));

    pnl_vett.put("pnl_deposito",new MyPanel(pnl_vett.get("pnl_deplot"),null,"Deposito"));
    pnl_vett.get("pnl_deposito").setLayout(new BoxLayout(pnl_vett.get("pnl_deposito"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("codedep_iniz",new MyPanel(pnl_vett.get("pnl_deposito"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("codedep_iniz",new MyLabel(pnl_vett.get("codedep_iniz"),1,20,"Dal codice",null,null));
    txt_vett.put("codedep_iniz",new MyTextField(pnl_vett.get("codedep_iniz"),10,"W010",null));
    btn_vett.put("codedep_iniz",new MyButton(pnl_vett.get("codedep_iniz"),0,0,null,null,"Lista depositi",10));
    // The deposit description label is wider, 60, than the 30 or 40 used by the other description
    // labels.
    lbl_codedep_iniz_des = new MyLabel(pnl_vett.get("codedep_iniz"),1,60,"",null,null);

    pnl_vett.put("codedep_fine",new MyPanel(pnl_vett.get("pnl_deposito"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("codedep_fine",new MyLabel(pnl_vett.get("codedep_fine"),1,20,"Al codice",null,null));
    txt_vett.put("codedep_fine",new MyTextField(pnl_vett.get("codedep_fine"),10,"W010",null));
    btn_vett.put("codedep_fine",new MyButton(pnl_vett.get("codedep_fine"),0,0,null,null,"Lista depositi",10));
    lbl_codedep_fine_des = new MyLabel(pnl_vett.get("codedep_fine"),1,60,"",null,null);

    pnl_vett.put("pnl_lotto",new MyPanel(pnl_vett.get("pnl_deplot"),null,"Lotto"));
    pnl_vett.get("pnl_lotto").setLayout(new BoxLayout(pnl_vett.get("pnl_lotto"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("lotto_iniz",new MyPanel(pnl_vett.get("pnl_lotto"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("lotto_iniz",new MyLabel(pnl_vett.get("lotto_iniz"),1,10,"Dal codice",null,null));
    txt_vett.put("lotto_iniz",new MyTextField(pnl_vett.get("lotto_iniz"),20,"W020",null));
    btn_vett.put("lotto_iniz",new MyButton(pnl_vett.get("lotto_iniz"),0,0,null,null,"Lista lotti",10));

    pnl_vett.put("lotto_fine",new MyPanel(pnl_vett.get("pnl_lotto"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("lotto_fine",new MyLabel(pnl_vett.get("lotto_fine"),1,10,"Al codice",null,null));
    txt_vett.put("lotto_fine",new MyTextField(pnl_vett.get("lotto_fine"),20,"W020",null));
    btn_vett.put("lotto_fine",new MyButton(pnl_vett.get("lotto_fine"),0,0,null,null,"Lista lotti",10));

    // The three product category ranges are laid out side by side in one row.
    pnl_vett.put("pnl_catprod",new MyPanel(pnl_vett.get("filtriprod"),null,null));
    pnl_vett.get("pnl_catprod").setLayout(new BoxLayout(pnl_vett.get("pnl_catprod"), BoxLayout.LINE_AXIS));
    pnl_vett.put("pnl_catpro_1",new MyPanel(pnl_vett.get("pnl_catprod"),null,"Categoria 1 Prodotto"));
    pnl_vett.get("pnl_catpro_1").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_1"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("catpro_1_iniz",new MyPanel(pnl_vett.get("pnl_catpro_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("catpro_1_iniz",new MyLabel(pnl_vett.get("catpro_1_iniz"),1,15,"Dalla categoria",null,null));
    txt_vett.put("catpro_1_iniz",new MyTextField(pnl_vett.get("catpro_1_iniz"),10,"W010",null));
    btn_vett.put("catpro_1_iniz",new MyButton(pnl_vett.get("catpro_1_iniz"),0,0,null,null,"Lista",10));
    lbl_catpro_1_iniz_des = new MyLabel(pnl_vett.get("catpro_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("catpro_1_fine",new MyPanel(pnl_vett.get("pnl_catpro_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("catpro_1_fine",new MyLabel(pnl_vett.get("catpro_1_fine"),1,15,"Alla categoria",null,null));
    txt_vett.put("catpro_1_fine",new MyTextField(pnl_vett.get("catpro_1_fine"),10,"W010",null));
    btn_vett.put("catpro_1_fine",new MyButton(pnl_vett.get("catpro_1_fine"),0,0,null,null,"Lista",10));
    lbl_catpro_1_fine_des = new MyLabel(pnl_vett.get("catpro_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
    
    pnl_vett.put("pnl_catpro_2",new MyPanel(pnl_vett.get("pnl_catprod"),null,"Categoria 2 Prodotto"));
    pnl_vett.get("pnl_catpro_2").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_2"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("catpro_2_iniz",new MyPanel(pnl_vett.get("pnl_catpro_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("catpro_2_iniz",new MyLabel(pnl_vett.get("catpro_2_iniz"),1,15,"Dalla categoria",null,null));
    txt_vett.put("catpro_2_iniz",new MyTextField(pnl_vett.get("catpro_2_iniz"),10,"W010",null));
    btn_vett.put("catpro_2_iniz",new MyButton(pnl_vett.get("catpro_2_iniz"),0,0,null,null,"Lista",10));
    lbl_catpro_2_iniz_des = new MyLabel(pnl_vett.get("catpro_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("catpro_2_fine",new MyPanel(pnl_vett.get("pnl_catpro_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("catpro_2_fine",new MyLabel(pnl_vett.get("catpro_2_fine"),1,15,"Alla categoria",null,null));
    txt_vett.put("catpro_2_fine",new MyTextField(pnl_vett.get("catpro_2_fine"),10,"W010",null));
    btn_vett.put("catpro_2_fine",new MyButton(pnl_vett.get("catpro_2_fine"),0,0,null,null,"Lista",10));
    lbl_catpro_2_fine_des = new MyLabel(pnl_vett.get("catpro_2_fine"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("pnl_catpro_3",new MyPanel(pnl_vett.get("pnl_catprod"),null,"Categoria 3 Prodotto"));
    pnl_vett.get("pnl_catpro_3").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_3"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("catpro_3_iniz",new MyPanel(pnl_vett.get("pnl_catpro_3"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("catpro_3_iniz",new MyLabel(pnl_vett.get("catpro_3_iniz"),1,15,"Dalla categoria",null,null));
    txt_vett.put("catpro_3_iniz",new MyTextField(pnl_vett.get("catpro_3_iniz"),10,"W010",null));
    btn_vett.put("catpro_3_iniz",new MyButton(pnl_vett.get("catpro_3_iniz"),0,0,null,null,"Lista",10));
    lbl_catpro_3_iniz_des = new MyLabel(pnl_vett.get("catpro_3_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("catpro_3_fine",new MyPanel(pnl_vett.get("pnl_catpro_3"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("catpro_3_fine",new MyLabel(pnl_vett.get("catpro_3_fine"),1,15,"Alla categoria",null,null));
    txt_vett.put("catpro_3_fine",new MyTextField(pnl_vett.get("catpro_3_fine"),10,"W010",null));
    btn_vett.put("catpro_3_fine",new MyButton(pnl_vett.get("catpro_3_fine"),0,0,null,null,"Lista",10));
    lbl_catpro_3_fine_des = new MyLabel(pnl_vett.get("catpro_3_fine"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("pnl_gruppo_prod",new MyPanel(pnl_vett.get("filtriprod"),null,null));
    pnl_vett.get("pnl_gruppo_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_prod"), BoxLayout.LINE_AXIS));

    pnl_vett.put("pnl_gruppo_pro",new MyPanel(pnl_vett.get("pnl_gruppo_prod"),null,"Gruppo Prodotto"));
    pnl_vett.get("pnl_gruppo_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_pro"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("gruppo_pro_iniz",new MyPanel(pnl_vett.get("pnl_gruppo_pro"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("gruppo_pro_iniz",new MyLabel(pnl_vett.get("gruppo_pro_iniz"),1,15,"Dal gruppo",null,null));
    txt_vett.put("gruppo_pro_iniz",new MyTextField(pnl_vett.get("gruppo_pro_iniz"),10,"W010",null));
    btn_vett.put("gruppo_pro_iniz",new MyButton(pnl_vett.get("gruppo_pro_iniz"),0,0,null,null,"Lista",10));
    lbl_gruppo_pro_iniz_des = new MyLabel(pnl_vett.get("gruppo_pro_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("gruppo_pro_fine",new MyPanel(pnl_vett.get("pnl_gruppo_pro"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("gruppo_pro_fine",new MyLabel(pnl_vett.get("gruppo_pro_fine"),1,15,"Al gruppo",null,null));
    txt_vett.put("gruppo_pro_fine",new MyTextField(pnl_vett.get("gruppo_pro_fine"),10,"W010",null));
    btn_vett.put("gruppo_pro_fine",new MyButton(pnl_vett.get("gruppo_pro_fine"),0,0,null,null,"Lista",10));
    lbl_gruppo_pro_fine_des = new MyLabel(pnl_vett.get("gruppo_pro_fine"),1,30,"",null,Globs.LBL_BORD_1);
    
    pnl_vett.put("pnl_fornabit",new MyPanel(pnl_vett.get("filtriprod"),null,null));
    pnl_vett.get("pnl_fornabit").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit"), BoxLayout.LINE_AXIS));

    pnl_vett.put("pnl_fornabit_1",new MyPanel(pnl_vett.get("pnl_fornabit"),null,"Fornitore abituale 1"));
    pnl_vett.get("pnl_fornabit_1").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_1"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("fornabit_1_iniz",new MyPanel(pnl_vett.get("pnl_fornabit_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("fornabit_1_iniz",new MyLabel(pnl_vett.get("fornabit_1_iniz"),1,15,"Dal codice",null,null));
    txt_vett.put("fornabit_1_iniz",new MyTextField(pnl_vett.get("fornabit_1_iniz"),10,"W010",null));
    btn_vett.put("fornabit_1_iniz",new MyButton(pnl_vett.get("fornabit_1_iniz"),0,0,null,null,"Lista",10));
    lbl_fornabit_1_iniz_des = new MyLabel(pnl_vett.get("fornabit_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("fornabit_1_fine",new MyPanel(pnl_vett.get("pnl_fornabit_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("fornabit_1_fine",new MyLabel(pnl_vett.get("fornabit_1_fine"),1,15,"Al codice",null,null));
    txt_vett.put("fornabit_1_fine",new MyTextField(pnl_vett.get("fornabit_1_fine"),10,"W010",null));
    btn_vett.put("fornabit_1_fine",new MyButton(pnl_vett.get("fornabit_1_fine"),0,0,null,null,"Lista",10));
    lbl_fornabit_1_fine_des = new MyLabel(pnl_vett.get("fornabit_1_fine"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("pnl_fornabit_2",new MyPanel(pnl_vett.get("pnl_fornabit"),null,"Fornitore abituale 2"));
    pnl_vett.get("pnl_fornabit_2").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_2"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("fornabit_2_iniz",new MyPanel(pnl_vett.get("pnl_fornabit_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("fornabit_2_iniz",new MyLabel(pnl_vett.get("fornabit_2_iniz"),1,15,"Dal codice",null,null));
    txt_vett.put("fornabit_2_iniz",new MyTextField(pnl_vett.get("fornabit_2_iniz"),10,"W010",null));
    btn_vett.put("fornabit_2_iniz",new MyButton(pnl_vett.get("fornabit_2_iniz"),0,0,null,null,"Lista",10));
    lbl_fornabit_2_iniz_des = new MyLabel(pnl_vett.get("fornabit_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("fornabit_2_fine",new MyPanel(pnl_vett.get("pnl_fornabit_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("fornabit_2_fine",new MyLabel(pnl_vett.get("fornabit_2_fine"),1,15,"Al codice",null,null));
    txt_vett.put("fornabit_2_fine",new MyTextField(pnl_vett.get("fornabit_2_fine"),10,"W010",null));
    btn_vett.put("fornabit_2_fine",new MyButton(pnl_vett.get("fornabit_2_fine"),0,0,null,null,"Lista",10));
    lbl_fornabit_2_fine_des = new MyLabel(pnl_vett.get("fornabit_2_fine"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("pnl_sconto_prod",new MyPanel(pnl_vett.get("filtriprod"),null,null));
    pnl_vett.get("pnl_sconto_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_prod"), BoxLayout.LINE_AXIS));
    
    pnl_vett.put("pnl_sconto_pro",new MyPanel(pnl_vett.get("pnl_sconto_prod"),null,"Tabella degli Sconti"));
    pnl_vett.get("pnl_sconto_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_pro"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("sconto_pro_iniz",new MyPanel(pnl_vett.get("pnl_sconto_pro"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("sconto_pro_iniz",new MyLabel(pnl_vett.get("sconto_pro_iniz"),1,15,"Dal codice",null,null));
    txt_vett.put("sconto_pro_iniz",new MyTextField(pnl_vett.get("sconto_pro_iniz"),10,"W010",null));
    btn_vett.put("sconto_pro_iniz",new MyButton(pnl_vett.get("sconto_pro_iniz"),0,0,null,null,"Lista",10));
    lbl_sconto_pro_iniz_des = new MyLabel(pnl_vett.get("sconto_pro_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("sconto_pro_fine",new MyPanel(pnl_vett.get("pnl_sconto_pro"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("sconto_pro_fine",new MyLabel(pnl_vett.get("sconto_pro_fine"),1,15,"Al codice",null,null));
    txt_vett.put("sconto_pro_fine",new MyTextField(pnl_vett.get("sconto_pro_fine"),10,"W010",null));
    btn_vett.put("sconto_pro_fine",new MyButton(pnl_vett.get("sconto_pro_fine"),0,0,null,null,"Lista",10));
    lbl_sconto_pro_fine_des = new MyLabel(pnl_vett.get("sconto_pro_fine"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("pnl_provv_pro",new MyPanel(pnl_vett.get("pnl_sconto_prod"),null,"Tabella delle Provvigioni"));
    pnl_vett.get("pnl_provv_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_provv_pro"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("provv_pro_iniz",new MyPanel(pnl_vett.get("pnl_provv_pro"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("provv_pro_iniz",new MyLabel(pnl_vett.get("provv_pro_iniz"),1,15,"Dal codice",null,null));
    txt_vett.put("provv_pro_iniz",new MyTextField(pnl_vett.get("provv_pro_iniz"),10,"W010",null));
    btn_vett.put("provv_pro_iniz",new MyButton(pnl_vett.get("provv_pro_iniz"),0,0,null,null,"Lista",10));
    lbl_provv_pro_iniz_des = new MyLabel(pnl_vett.get("provv_pro_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("provv_pro_fine",new MyPanel(pnl_vett.get("pnl_provv_pro"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("provv_pro_fine",new MyLabel(pnl_vett.get("provv_pro_fine"),1,15,"Al codice",null,null));
    txt_vett.put("provv_pro_fine",new MyTextField(pnl_vett.get("provv_pro_fine"),10,"W010",null));
    btn_vett.put("provv_pro_fine",new MyButton(pnl_vett.get("provv_pro_fine"),0,0,null,null,"Lista",10));
    lbl_provv_pro_fine_des = new MyLabel(pnl_vett.get("provv_pro_fine"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("pnl_codiva_prod",new MyPanel(pnl_vett.get("filtriprod"),null,null));
    pnl_vett.get("pnl_codiva_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_prod"), BoxLayout.LINE_AXIS));

    pnl_vett.put("pnl_codiva_pro",new MyPanel(pnl_vett.get("pnl_codiva_prod"),null,"Codice Iva"));
    pnl_vett.get("pnl_codiva_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_pro"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("codiva_pro_iniz",new MyPanel(pnl_vett.get("pnl_codiva_pro"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("codiva_pro_iniz",new MyLabel(pnl_vett.get("codiva_pro_iniz"),1,15,"Dal codice",null,null));
    txt_vett.put("codiva_pro_iniz",new MyTextField(pnl_vett.get("codiva_pro_iniz"),10,"W010",null));
    btn_vett.put("codiva_pro_iniz",new MyButton(pnl_vett.get("codiva_pro_iniz"),0,0,null,null,"Lista",10));
    lbl_codiva_pro_iniz_des = new MyLabel(pnl_vett.get("codiva_pro_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("codiva_pro_fine",new MyPanel(pnl_vett.get("pnl_codiva_pro"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("codiva_pro_fine",new MyLabel(pnl_vett.get("codiva_pro_fine"),1,15,"Al codice",null,null));
    txt_vett.put("codiva_pro_fine",new MyTextField(pnl_vett.get("codiva_pro_fine"),10,"W010",null));
    btn_vett.put("codiva_pro_fine",new MyButton(pnl_vett.get("codiva_pro_fine"),0,0,null,null,"Lista",10));
    lbl_codiva_pro_fine_des = new MyLabel(pnl_vett.get("codiva_pro_fine"),1,30,"",null,Globs.LBL_BORD_1);
    panel_tab2.add(Box.createRigidArea(new Dimension(0,20)));
    MyPanel panel_dati_tab2 = new MyPanel(panel_tab2, null, null);
    panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2,BoxLayout.PAGE_AXIS));

    pnl_vett.put("filtriagg",new MyPanel(panel_dati_tab2,null,null));
    pnl_vett.get("filtriagg").setLayout(new BoxLayout(pnl_vett.get("filtriagg"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("pnl_categorie",new MyPanel(pnl_vett.get("filtriagg"),null,null));
    pnl_vett.get("pnl_categorie").setLayout(new BoxLayout(pnl_vett.get("pnl_categorie"), BoxLayout.LINE_AXIS));

    // Box titles on the subject tab are built from DESC_CLIFOR, so changing that field relabels
    // every category, group and zone box here.
    pnl_vett.put("pnl_categ_1",new MyPanel(pnl_vett.get("pnl_categorie"),null,"Categoria 1 "+DESC_CLIFOR));
    pnl_vett.get("pnl_categ_1").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_1"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("categ_1_iniz",new MyPanel(pnl_vett.get("pnl_categ_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("categ_1_iniz",new MyLabel(pnl_vett.get("categ_1_iniz"),1,15,"Dalla categoria",null,null));
    btn_vett.put("categ_1_lis",new MyButton(pnl_vett.get("categ_1_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    // Both subject category multi-selects read the same catclifor table and differ only in the
    // name their selection is stored under.
    btn_vett.get("categ_1_lis").setFilterQuery(conn,gl,null, "catclifor", "categ_1_lis");
    txt_vett.put("categ_1_iniz",new MyTextField(pnl_vett.get("categ_1_iniz"),10,"W010",null));
    btn_vett.put("categ_1_iniz",new MyButton(pnl_vett.get("categ_1_iniz"),0,0,null,null,"Lista",10));
    lbl_categ_1_iniz_des = new MyLabel(pnl_vett.get("categ_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("categ_1_fine",new MyPanel(pnl_vett.get("pnl_categ_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("categ_1_fine",new MyLabel(pnl_vett.get("categ_1_fine"),1,15,"Alla categoria",null,null));
    btn_vett.put("categ_1_clr",new MyButton(pnl_vett.get("categ_1_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
    txt_vett.put("categ_1_fine",new MyTextField(pnl_vett.get("categ_1_fine"),10,"W010",null));
    btn_vett.put("categ_1_fine",new MyButton(pnl_vett.get("categ_1_fine"),0,0,null,null,"Lista",10));
    lbl_categ_1_fine_des = new MyLabel(pnl_vett.get("categ_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("categ_1_clr").setFilterClear(context,txt_vett.get("categ_1_iniz"),txt_vett.get("categ_1_fine"),null,null,null,null);

    pnl_vett.put("pnl_categ_2",new MyPanel(pnl_vett.get("pnl_categorie"),null,"Categoria 2 "+DESC_CLIFOR));
    pnl_vett.get("pnl_categ_2").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_2"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("categ_2_iniz",new MyPanel(pnl_vett.get("pnl_categ_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("categ_2_iniz",new MyLabel(pnl_vett.get("categ_2_iniz"),1,15,"Dalla categoria",null,null));
    btn_vett.put("categ_2_lis",new MyButton(pnl_vett.get("categ_2_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    btn_vett.get("categ_2_lis").setFilterQuery(conn,gl,null, "catclifor", "categ_2_lis");
    txt_vett.put("categ_2_iniz",new MyTextField(pnl_vett.get("categ_2_iniz"),10,"W010",null));
    btn_vett.put("categ_2_iniz",new MyButton(pnl_vett.get("categ_2_iniz"),0,0,null,null,"Lista",10));
    lbl_categ_2_iniz_des = new MyLabel(pnl_vett.get("categ_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("categ_2_fine",new MyPanel(pnl_vett.get("pnl_categ_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("categ_2_fine",new MyLabel(pnl_vett.get("categ_2_fine"),1,15,"Alla categoria",null,null));
    btn_vett.put("categ_2_clr",new MyButton(pnl_vett.get("categ_2_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
    txt_vett.put("categ_2_fine",new MyTextField(pnl_vett.get("categ_2_fine"),10,"W010",null));
    btn_vett.put("categ_2_fine",new MyButton(pnl_vett.get("categ_2_fine"),0,0,null,null,"Lista",10));
    lbl_categ_2_fine_des = new MyLabel(pnl_vett.get("categ_2_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("categ_2_clr").setFilterClear(context,txt_vett.get("categ_2_iniz"),txt_vett.get("categ_2_fine"),null,null,null,null);

    pnl_vett.put("pnl_gruppi",new MyPanel(pnl_vett.get("filtriagg"),null,null));
    pnl_vett.get("pnl_gruppi").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppi"), BoxLayout.LINE_AXIS));
    
    pnl_vett.put("pnl_gruppo_1",new MyPanel(pnl_vett.get("pnl_gruppi"),null,"Gruppo 1 "+DESC_CLIFOR));
    pnl_vett.get("pnl_gruppo_1").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_1"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("gruppo_1_iniz",new MyPanel(pnl_vett.get("pnl_gruppo_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("gruppo_1_iniz",new MyLabel(pnl_vett.get("gruppo_1_iniz"),1,15,"Dal gruppo",null,null));
    btn_vett.put("gruppo_1_lis",new MyButton(pnl_vett.get("gruppo_1_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    // Both subject group multi-selects read grpclifor and are told apart by the stored name.
    btn_vett.get("gruppo_1_lis").setFilterQuery(conn,gl,null, "grpclifor", "gruppo_1_lis");
    txt_vett.put("gruppo_1_iniz",new MyTextField(pnl_vett.get("gruppo_1_iniz"),10,"W010",null));
    btn_vett.put("gruppo_1_iniz",new MyButton(pnl_vett.get("gruppo_1_iniz"),0,0,null,null,"Lista",10));
    lbl_gruppo_1_iniz_des = new MyLabel(pnl_vett.get("gruppo_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("gruppo_1_fine",new MyPanel(pnl_vett.get("pnl_gruppo_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("gruppo_1_fine",new MyLabel(pnl_vett.get("gruppo_1_fine"),1,15,"Al gruppo",null,null));
    btn_vett.put("gruppo_1_clr",new MyButton(pnl_vett.get("gruppo_1_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
    txt_vett.put("gruppo_1_fine",new MyTextField(pnl_vett.get("gruppo_1_fine"),10,"W010",null));
    btn_vett.put("gruppo_1_fine",new MyButton(pnl_vett.get("gruppo_1_fine"),0,0,null,null,"Lista",10));
    lbl_gruppo_1_fine_des = new MyLabel(pnl_vett.get("gruppo_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("gruppo_1_clr").setFilterClear(context,txt_vett.get("gruppo_1_iniz"),txt_vett.get("gruppo_1_fine"),null,null,null,null);
    
    pnl_vett.put("pnl_gruppo_2",new MyPanel(pnl_vett.get("pnl_gruppi"),null,"Gruppo 2 "+DESC_CLIFOR));
    pnl_vett.get("pnl_gruppo_2").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_2"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("gruppo_2_iniz",new MyPanel(pnl_vett.get("pnl_gruppo_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("gruppo_2_iniz",new MyLabel(pnl_vett.get("gruppo_2_iniz"),1,15,"Dal gruppo",null,null));
    btn_vett.put("gruppo_2_lis",new MyButton(pnl_vett.get("gruppo_2_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    btn_vett.get("gruppo_2_lis").setFilterQuery(conn,gl,null, "grpclifor", "gruppo_2_lis");
    txt_vett.put("gruppo_2_iniz",new MyTextField(pnl_vett.get("gruppo_2_iniz"),10,"W010",null));
    btn_vett.put("gruppo_2_iniz",new MyButton(pnl_vett.get("gruppo_2_iniz"),0,0,null,null,"Lista",10));
    lbl_gruppo_2_iniz_des = new MyLabel(pnl_vett.get("gruppo_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("gruppo_2_fine",new MyPanel(pnl_vett.get("pnl_gruppo_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("gruppo_2_fine",new MyLabel(pnl_vett.get("gruppo_2_fine"),1,15,"Al gruppo",null,null));
    btn_vett.put("gruppo_2_clr",new MyButton(pnl_vett.get("gruppo_2_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
    txt_vett.put("gruppo_2_fine",new MyTextField(pnl_vett.get("gruppo_2_fine"),10,"W010",null));
    btn_vett.put("gruppo_2_fine",new MyButton(pnl_vett.get("gruppo_2_fine"),0,0,null,null,"Lista",10));
    lbl_gruppo_2_fine_des = new MyLabel(pnl_vett.get("gruppo_2_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("gruppo_2_clr").setFilterClear(context,txt_vett.get("gruppo_2_iniz"),txt_vett.get("gruppo_2_fine"),null,null,null,null);

    pnl_vett.put("pnl_zone",new MyPanel(pnl_vett.get("filtriagg"),null,null));
    pnl_vett.get("pnl_zone").setLayout(new BoxLayout(pnl_vett.get("pnl_zone"), BoxLayout.LINE_AXIS));

    pnl_vett.put("pnl_zona_1",new MyPanel(pnl_vett.get("pnl_zone"),null,"Zona "+DESC_CLIFOR));
    pnl_vett.get("pnl_zona_1").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_1"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("zona_1_iniz",new MyPanel(pnl_vett.get("pnl_zona_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("zona_1_iniz",new MyLabel(pnl_vett.get("zona_1_iniz"),1,15,"Dalla zona",null,null));
    btn_vett.put("zona_1_lis",new MyButton(pnl_vett.get("zona_1_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    // Zone and sub-zone both list tabzone; the stored names "zona_1_lis" and "zona_2_lis" keep the
    // two selections apart.
    btn_vett.get("zona_1_lis").setFilterQuery(conn,gl,null, "tabzone", "zona_1_lis");
    txt_vett.put("zona_1_iniz",new MyTextField(pnl_vett.get("zona_1_iniz"),10,"W010",null));
    btn_vett.put("zona_1_iniz",new MyButton(pnl_vett.get("zona_1_iniz"),0,0,null,null,"Lista",10));
    lbl_zona_1_iniz_des = new MyLabel(pnl_vett.get("zona_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("zona_1_fine",new MyPanel(pnl_vett.get("pnl_zona_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("zona_1_fine",new MyLabel(pnl_vett.get("zona_1_fine"),1,15,"Alla zona",null,null));
    btn_vett.put("zona_1_clr",new MyButton(pnl_vett.get("zona_1_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
    txt_vett.put("zona_1_fine",new MyTextField(pnl_vett.get("zona_1_fine"),10,"W010",null));
    btn_vett.put("zona_1_fine",new MyButton(pnl_vett.get("zona_1_fine"),0,0,null,null,"Lista",10));
    lbl_zona_1_fine_des = new MyLabel(pnl_vett.get("zona_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("zona_1_clr").setFilterClear(context,txt_vett.get("zona_1_iniz"),txt_vett.get("zona_1_fine"),null,null,null,null);

    pnl_vett.put("pnl_zona_2",new MyPanel(pnl_vett.get("pnl_zone"),null,"Sottozona "+DESC_CLIFOR));
    pnl_vett.get("pnl_zona_2").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_2"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("zona_2_iniz",new MyPanel(pnl_vett.get("pnl_zona_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("zona_2_iniz",new MyLabel(pnl_vett.get("zona_2_iniz"),1,15,"Dalla zona",null,null));
    btn_vett.put("zona_2_lis",new MyButton(pnl_vett.get("zona_2_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    btn_vett.get("zona_2_lis").setFilterQuery(conn,gl,null, "tabzone", "zona_2_lis");
    txt_vett.put("zona_2_iniz",new MyTextField(pnl_vett.get("zona_2_iniz"),10,"W010",null));
    btn_vett.put("zona_2_iniz",new MyButton(pnl_vett.get("zona_2_iniz"),0,0,null,null,"Lista",10));
    lbl_zona_2_iniz_des = new MyLabel(pnl_vett.get("zona_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("zona_2_fine",new MyPanel(pnl_vett.get("pnl_zona_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("zona_2_fine",new MyLabel(pnl_vett.get("zona_2_fine"),1,15,"Alla zona",null,null));
    btn_vett.put("zona_2_clr",new MyButton(pnl_vett.get("zona_2_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
    txt_vett.put("zona_2_fine",new MyTextField(pnl_vett.get("zona_2_fine"),10,"W010",null));
    btn_vett.put("zona_2_fine",new MyButton(pnl_vett.get("zona_2_fine"),0,0,null,null,"Lista",10));
    lbl_zona_2_fine_des = new MyLabel(pnl_vett.get("zona_2_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("zona_2_clr").setFilterClear(context,txt_vett.get("zona_2_iniz"),txt_vett.get("zona_2_fine"),null,null,null,null);

    pnl_vett.put("pnl_pagdest",new MyPanel(pnl_vett.get("filtriagg"),null,null));
    pnl_vett.get("pnl_pagdest").setLayout(new BoxLayout(pnl_vett.get("pnl_pagdest"), BoxLayout.LINE_AXIS));

    pnl_vett.put("pnl_pagam",new MyPanel(pnl_vett.get("pnl_pagdest"),null,"Pagamento"));
    pnl_vett.get("pnl_pagam").setLayout(new BoxLayout(pnl_vett.get("pnl_pagam"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("pagaminiz",new MyPanel(pnl_vett.get("pnl_pagam"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("pagaminiz",new MyLabel(pnl_vett.get("pagaminiz"),1,15,"Dal pagamento",null,null));
    btn_vett.put("pagam_lis",new MyButton(pnl_vett.get("pagaminiz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    btn_vett.get("pagam_lis").setFilterQuery(conn,gl,null, "tabpag", "pagam_lis");
    txt_vett.put("pagaminiz",new MyTextField(pnl_vett.get("pagaminiz"),10,"W010",null));
    btn_vett.put("pagaminiz",new MyButton(pnl_vett.get("pagaminiz"),0,0,null,null,"Lista",10));
    lbl_pagaminiz_des = new MyLabel(pnl_vett.get("pagaminiz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("pagamfine",new MyPanel(pnl_vett.get("pnl_pagam"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("pagamfine",new MyLabel(pnl_vett.get("pagamfine"),1,15,"Al pagamento",null,null));
    btn_vett.put("pagam_clr",new MyButton(pnl_vett.get("pagamfine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
    txt_vett.put("pagamfine",new MyTextField(pnl_vett.get("pagamfine"),10,"W010",null));
    btn_vett.put("pagamfine",new MyButton(pnl_vett.get("pagamfine"),0,0,null,null,"Lista",10));
    lbl_pagamfine_des = new MyLabel(pnl_vett.get("pagamfine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("pagam_clr").setFilterClear(context,txt_vett.get("pagaminiz"),txt_vett.get("pagamfine"),null,null,null,null);

    pnl_vett.put("pnl_destin",new MyPanel(pnl_vett.get("pnl_pagdest"),null,"Destinazione"));
    pnl_vett.get("pnl_destin").setLayout(new BoxLayout(pnl_vett.get("pnl_destin"), BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("destin_1_iniz",new MyPanel(pnl_vett.get("pnl_destin"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("destin_1_iniz",new MyLabel(pnl_vett.get("destin_1_iniz"),1,15,"Dalla destinazione",null,null));
    btn_vett.put("destin_1_lis",new MyButton(pnl_vett.get("destin_1_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    // Fresh ListParams again, so the subject filter above does not carry over into this list.
    lp = new ListParams("varind");
    // Here WHERE is replaced, not appended, so whatever default condition the constructor set is
    // dropped and only varind_type = -1 is applied.
    lp.WHERE = " @AND varind_type = -1";
    btn_vett.get("destin_1_lis").setFilterQuery(conn,gl,lp, "varind", "destin_1_lis");
    txt_vett.put("destin_1_iniz",new MyTextField(pnl_vett.get("destin_1_iniz"),10,"W010",null));
    btn_vett.put("destin_1_iniz",new MyButton(pnl_vett.get("destin_1_iniz"),0,0,null,null,"Lista",10));
    lbl_destin_1_iniz_des = new MyLabel(pnl_vett.get("destin_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("destin_1_fine",new MyPanel(pnl_vett.get("pnl_destin"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("destin_1_fine",new MyLabel(pnl_vett.get("destin_1_fine"),1,15,"Alla destinazione",null,null));
    btn_vett.put("destin_1_clr",new MyButton(pnl_vett.get("destin_1_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
    txt_vett.put("destin_1_fine",new MyTextField(pnl_vett.get("destin_1_fine"),10,"W010",null));
    btn_vett.put("destin_1_fine",new MyButton(pnl_vett.get("destin_1_fine"),0,0,null,null,"Lista",10));
    lbl_destin_1_fine_des = new MyLabel(pnl_vett.get("destin_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("destin_1_clr").setFilterClear(context,txt_vett.get("destin_1_iniz"),txt_vett.get("destin_1_fine"),null,null,null,null);

    pnl_vett.put("pnl_vettori",new MyPanel(pnl_vett.get("filtriagg"),null,null));
    pnl_vett.get("pnl_vettori").setLayout(new BoxLayout(pnl_vett.get("pnl_vettori"), BoxLayout.LINE_AXIS));

    pnl_vett.put("pnl_vettore_1",new MyPanel(pnl_vett.get("pnl_vettori"),null,"Vettore 1"));
    pnl_vett.get("pnl_vettore_1").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_1"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("vettore_1_iniz",new MyPanel(pnl_vett.get("pnl_vettore_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("vettore_1_iniz",new MyLabel(pnl_vett.get("vettore_1_iniz"),1,15,"Dal vettore",null,null));
    btn_vett.put("vettore_1_lis",new MyButton(pnl_vett.get("vettore_1_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    // The carrier list is queried through Globs.DB.CONN_DBGEN and not through this form's conn, so
    // the tabvett table is read from that other connection; the same holds for the second carrier
    // below.
    btn_vett.get("vettore_1_lis").setFilterQuery(Globs.DB.CONN_DBGEN,gl,null, "tabvett", "vettore_1_lis");
    txt_vett.put("vettore_1_iniz",new MyTextField(pnl_vett.get("vettore_1_iniz"),10,"W010",null));
    btn_vett.put("vettore_1_iniz",new MyButton(pnl_vett.get("vettore_1_iniz"),0,0,null,null,"Lista",10));
    lbl_vettore_1_iniz_des = new MyLabel(pnl_vett.get("vettore_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("vettore_1_fine",new MyPanel(pnl_vett.get("pnl_vettore_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("vettore_1_fine",new MyLabel(pnl_vett.get("vettore_1_fine"),1,15,"Al vettore",null,null));
    btn_vett.put("vettore_1_clr",new MyButton(pnl_vett.get("vettore_1_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
    txt_vett.put("vettore_1_fine",new MyTextField(pnl_vett.get("vettore_1_fine"),10,"W010",null));
    btn_vett.put("vettore_1_fine",new MyButton(pnl_vett.get("vettore_1_fine"),0,0,null,null,"Lista",10));
    lbl_vettore_1_fine_des = new MyLabel(pnl_vett.get("vettore_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("vettore_1_clr").setFilterClear(context,txt_vett.get("vettore_1_iniz"),txt_vett.get("vettore_1_fine"),null,null,null,null);

    pnl_vett.put("pnl_vettore_2",new MyPanel(pnl_vett.get("pnl_vettori"),null,"Vettore 2"));
    pnl_vett.get("pnl_vettore_2").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_2"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("vettore_2_iniz",new MyPanel(pnl_vett.get("pnl_vettore_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("vettore_2_iniz",new MyLabel(pnl_vett.get("vettore_2_iniz"),1,15,"Dal vettore",null,null));
    btn_vett.put("vettore_2_lis",new MyButton(pnl_vett.get("vettore_2_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    btn_vett.get("vettore_2_lis").setFilterQuery(Globs.DB.CONN_DBGEN,gl,null, "tabvett", "vettore_2_lis");
    txt_vett.put("vettore_2_iniz",new MyTextField(pnl_vett.get("vettore_2_iniz"),10,"W010",null));
    btn_vett.put("vettore_2_iniz",new MyButton(pnl_vett.get("vettore_2_iniz"),0,0,null,null,"Lista",10));
    lbl_vettore_2_iniz_des = new MyLabel(pnl_vett.get("vettore_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("vettore_2_fine",new MyPanel(pnl_vett.get("pnl_vettore_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("vettore_2_fine",new MyLabel(pnl_vett.get("vettore_2_fine"),1,15,"Al vettore",null,null));
    btn_vett.put("vettore_2_clr",new MyButton(pnl_vett.get("vettore_2_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
    txt_vett.put("vettore_2_fine",new MyTextField(pnl_vett.get("vettore_2_fine"),10,"W010",null));
    btn_vett.put("vettore_2_fine",new MyButton(pnl_vett.get("vettore_2_fine"),0,0,null,null,"Lista",10));
    lbl_vettore_2_fine_des = new MyLabel(pnl_vett.get("vettore_2_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("vettore_2_clr").setFilterClear(context,txt_vett.get("vettore_2_iniz"),txt_vett.get("vettore_2_fine"),null,null,null,null);
  }

  
  @Override
  public void finalize() {
    // Nothing is torn down while the toolbar's exit button is disabled, so an exit request in that
    // state leaves the window, the toolbar and the connection untouched.
    if (! baseform.getToolBar().btntb_exit.isEnabled()) return;
    System.out.println("Uscita "+gl.applic);
    // The same form can live either in its own dialog or as a tab of the main window; each host is
    // released its own way, and only one of the two branches runs.
    if (context.getTopLevelAncestor() instanceof JDialog) {
      ((JDialog) context.getTopLevelAncestor()).dispose();
    } else { 
      Main.tabprog.remove(context);
    }
    // The toolbar is finalized before the connection is closed and before baseform is cleared,
    // because it is reached through baseform.
    baseform.getToolBar().finalize();
    // The connection is closed only after the window or tab has been removed, so the form is not
    // left on screen holding a closed connection.
    Globs.DB.disconnetti(conn,false);
    // Clearing context and baseform comes last because the steps above still use both; after this
    // the instance is not meant to be used again.
    context = null;
    baseform = null;
  }

}
