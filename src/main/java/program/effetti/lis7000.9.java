package program.effetti;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.sql.Connection;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import program.base.GlobsBase;
import program.db.aziendali.Clifor;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.RicAvanz;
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
 * Setup screen for the effects listings: general filters, subject filters, a list of subjects to
 * select, and custom filters spread over four tabs, plus the print/mail operation choice above
 * them.
 */
public class lis7000 extends Application {

  private String progname = "lis7000";
  public Connection conn = null;
  /**
   * Appended to the titles of the category, group and zone frames on the subject-filters tab.
   */
  private String DESC_CLIFOR = "soggetto";

  // Definizione di campi personalizzati utilizzati all'interno del programma
  private MyLabel lbl_doccodeiniz_des = null;
  private MyLabel lbl_doccodefine_des = null;
  private MyLabel lbl_clifor_iniz_des = null;
  private MyLabel lbl_clifor_fine_des = null;
  private MyLabel lbl_docpaginiz_des = null;
  private MyLabel lbl_docpagfine_des = null;
  private MyLabel lbl_bancadis_des = null;
  private MyLabel lbl_bancaccredsol_des = null;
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

  // Componenti relative alla list di selezione
  private MyTableInput table_sel = null; // Oggetto Tabella
  private MyTableSelModel table_sel_model = null; // Modello della tabella
  private MyLabel lbl_countlista = null; // Totale records in lista
  private MyButton btn_tablesel_lis = null; // Bottone lista

  private RicAvanz ricavanz = null; // Oggetto filtri ricerca avanzata

  /**
   * The order of these items fixes each print type's combo index, so inserting or reordering
   * entries shifts every index-based check.
   */
  private String[] TIPOSTAMPA_ITEMS = {"Scadenziario effetti","Scadenziario soggetto","Lettera di sollecito","Distinta per le banche","Incassi/Pagamenti tardivi"};
  /**
   * The combo index follows the order of this array, from Scadenza at 0 to Ordinamento Distinta at
   * 3.
   */
  private String[] ORDERBY_ITEMS = {"Scadenza","Codice Soggetto","Descrizione Soggetto","Ordinamento Distinta"};

  // Form di base
  public Lis_Form baseform = null;

  @Override
  public void initialize() {
		
    // Richiamo del form di base
    baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);
    // The rigid area leaves 25 pixels above the operation-type frame.
    baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 25)));

    // Tipo di operazione
    pnl_vett.put("printmail",new MyPanel(baseform.panel_corpo,null,"Tipo di operazione"));
    pnl_vett.get("printmail").setLayout(new BoxLayout(pnl_vett.get("printmail"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("typeprintmail",new MyPanel(pnl_vett.get("printmail"), new FlowLayout(FlowLayout.CENTER, 5, 5), null));
    // The operation-type combo takes its items from GlobsBase.PRINTMAIL_ITEMS.
    cmb_vett.put("typeprintmail",new MyComboBox(pnl_vett.get("typeprintmail"), 30, GlobsBase.PRINTMAIL_ITEMS, false));
    pnl_vett.put("reinviamail",new MyPanel(pnl_vett.get("printmail"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    // By default, effects that have already had a reminder sent are left out.
    chk_vett.put("reinviamail",new MyCheckBox(pnl_vett.get("reinviamail"),1,50,"Includi gli effetti già sollecitati",false));
    
    // Pannello dei TAB
    baseform.tabbedpane = // Panello TABS
    new MyTabbedPane(baseform.panel_dati, "Center", JTabbedPane.TOP, false, false, false);
    baseform.creapaneltabs(0, null, "Filtri generali"); // Panello TAB 1
    baseform.creapaneltabs(1, null, "Filtri soggetto"); // Panello TAB 2
    baseform.creapaneltabs(2, null, "Lista di selezione"); // Panello TAB 3
    baseform.creapaneltabs(3, null, "Filtri Personalizzati"); // Panello TAB 4
    MyPanel panel_tab0 =
      new MyPanel(baseform.panel_tabs.get(0), null, null); // Costruisco
    panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS)); // un
    // pannello
    // di dati
    // verticale
    MyPanel panel_tab1 =
      new MyPanel(baseform.panel_tabs.get(1), null, null); // Costruisco
    panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS)); // un
    // pannello
    // di dati
    // verticale
    MyPanel panel_tab2 =
      new MyPanel(baseform.panel_tabs.get(2), null, null); // Costruisco
    panel_tab2.setLayout(new BoxLayout(panel_tab2, BoxLayout.PAGE_AXIS)); // un
    // pannello
    // di dati
    // verticale
    MyPanel panel_tab3 =
      new MyPanel(baseform.panel_tabs.get(3), null, null); // Costruisco
    panel_tab3.setLayout(new BoxLayout(panel_tab3, BoxLayout.PAGE_AXIS)); // un
    // pannello
    // di dati
    // verticale

    // Pannello comprendente le componenti del TAB 1
    panel_tab0.add(Box.createRigidArea(new Dimension(0, 20)));
    pnl_vett.put("pnl_documenti",new MyPanel(panel_tab0, null, "Documenti"));
    pnl_vett.get("pnl_documenti").setLayout(new BoxLayout(pnl_vett.get("pnl_documenti"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("doccodeiniz",new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("doccodeiniz",new MyLabel(pnl_vett.get("doccodeiniz"),1,17,"Dal codice",null,null));
    btn_vett.put("doccode_lis",new MyButton(pnl_vett.get("doccodeiniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    // lp is reused and reassigned for each multi-select filter. Every setFilterQuery call has to
    // happen before lp is rebuilt for the next one.
    ListParams lp = new ListParams("tabdoc");
    // The multi-select list of documents joins causmag on the document's causmag code, so each
    // listed document can carry data from its causmag row.
    lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
    btn_vett.get("doccode_lis").setFilterQuery(conn,gl,lp,"tabdoc","doccode_lis");
    txt_vett.put("doccodeiniz",new MyTextField(pnl_vett.get("doccodeiniz"),10,"W010",null));
    btn_vett.put("doccodeiniz",new MyButton(pnl_vett.get("doccodeiniz"),0,0,null,null,"Lista documenti",0));
    lbl_doccodeiniz_des = new MyLabel(pnl_vett.get("doccodeiniz"),1,50,"",null,Globs.LBL_BORD_1);
    pnl_vett.put("doccodefine",new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("doccodefine",new MyLabel(pnl_vett.get("doccodefine"),1,17,"Al codice",null,null));
    btn_vett.put("doccode_clr",new MyButton(pnl_vett.get("doccodefine"),14,14,"clean.png",null, "Pulisci i filtri impostati",0));
    txt_vett.put("doccodefine",new MyTextField(pnl_vett.get("doccodefine"),10,"W010",null));
    btn_vett.put("doccodefine",new MyButton(pnl_vett.get("doccodefine"),0,0,null,null,"Lista documenti",0));
    lbl_doccodefine_des = new MyLabel(pnl_vett.get("doccodefine"),1,50,"",null,Globs.LBL_BORD_1);
    // The clear button empties both the "from" and "to" code fields of this range in one step. The
    // null slots are unused in this case.
    btn_vett.get("doccode_clr").setFilterClear(context, txt_vett.get("doccodeiniz"),txt_vett.get("doccodefine"),null,null,null,null);
		
    pnl_vett.put("pnl_dociniz", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT,0,0), null));
    pnl_vett.put("docdateiniz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("docdateiniz",new MyLabel(pnl_vett.get("docdateiniz"),1,20,"Dalla data",null,null));
    txt_vett.put("docdateiniz",new MyTextField(pnl_vett.get("docdateiniz"),10,"date",null));
    pnl_vett.put("docnuminiz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("docnuminiz",new MyLabel(pnl_vett.get("docnuminiz"),1,8,"Numero",Integer.valueOf(4),null));
    txt_vett.put("docnuminiz",new MyTextField(pnl_vett.get("docnuminiz"),10,"N006",null));
    pnl_vett.put("docgroupiniz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("docgroupiniz",new MyLabel(pnl_vett.get("docgroupiniz"),1,8,"Alfa",Integer.valueOf(4),null));
    txt_vett.put("docgroupiniz",new MyTextField(pnl_vett.get("docgroupiniz"),20,"W025",null));
    btn_vett.put("btn_dociniz",new MyButton(pnl_vett.get("pnl_dociniz"),0,0,null,null,"Lista",0));
		
    pnl_vett.put("pnl_docfine", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT,0,0), null));
    pnl_vett.put("docdatefine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("docdatefine",new MyLabel(pnl_vett.get("docdatefine"),1,20,"Alla data",null,null));
    txt_vett.put("docdatefine",new MyTextField(pnl_vett.get("docdatefine"),10,"date",null));
    pnl_vett.put("docnumfine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("docnumfine",new MyLabel(pnl_vett.get("docnumfine"),1,8,"Numero",Integer.valueOf(4),null));
    txt_vett.put("docnumfine",new MyTextField(pnl_vett.get("docnumfine"),10,"N006",null));
    pnl_vett.put("docgroupfine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("docgroupfine",new MyLabel(pnl_vett.get("docgroupfine"),1,8,"Alfa",Integer.valueOf(4),null));
    txt_vett.put("docgroupfine",new MyTextField(pnl_vett.get("docgroupfine"),20,"W025",null));
    btn_vett.put("btn_docfine",new MyButton(pnl_vett.get("pnl_docfine"),0,0,null,null,"Lista",0));
		
    pnl_vett.put("pnl_scadenza",new MyPanel(panel_tab0, null, "Scadenza effetti"));
    pnl_vett.get("pnl_scadenza").setLayout(new BoxLayout(pnl_vett.get("pnl_scadenza"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("pnl_effscadiniz", new MyPanel(pnl_vett.get("pnl_scadenza"), new FlowLayout(FlowLayout.LEFT,0,0), null));
    pnl_vett.put("effscadiniz", new MyPanel(pnl_vett.get("pnl_effscadiniz"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("effscadiniz",new MyLabel(pnl_vett.get("effscadiniz"),1,20,"Dalla scadenza",null,null));
    txt_vett.put("effscadiniz",new MyTextField(pnl_vett.get("effscadiniz"),10,"date",null));
    btn_vett.put("btn_effscadiniz",new MyButton(pnl_vett.get("pnl_effscadiniz"),0,0,null,null,"Lista",0));
		
    pnl_vett.put("pnl_effscadfine", new MyPanel(pnl_vett.get("pnl_scadenza"), new FlowLayout(FlowLayout.LEFT,0,0), null));
    pnl_vett.put("effscadfine", new MyPanel(pnl_vett.get("pnl_effscadfine"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("effscadfine",new MyLabel(pnl_vett.get("effscadfine"),1,20,"Alla scadenza",null,null));
    txt_vett.put("effscadfine",new MyTextField(pnl_vett.get("effscadfine"),10,"date",null));
    btn_vett.put("btn_effscadfine",new MyButton(pnl_vett.get("pnl_effscadfine"),0,0,null,null,"Lista",0));
		
    pnl_vett.put("pnl_clifor_sel",new MyPanel(panel_tab0, null, "Soggetto"));
    pnl_vett.get("pnl_clifor_sel").setLayout(new BoxLayout(pnl_vett.get("pnl_clifor_sel"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("effett_type", new MyPanel(pnl_vett.get("pnl_clifor_sel"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("effett_type",new MyLabel(pnl_vett.get("effett_type"),1,20,"Tipo",Integer.valueOf(2),null));
    cmb_vett.put("effett_type",new MyComboBox(pnl_vett.get("effett_type"),15,GlobsBase.EFFETT_TYPE_ITEMS,false));
    pnl_vett.put("clifor_iniz", new MyPanel(pnl_vett.get("pnl_clifor_sel"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("clifor_iniz",new MyLabel(pnl_vett.get("clifor_iniz"),1,17,"Dal Soggetto",null,null));
    btn_vett.put("clifor_lis",new MyButton(pnl_vett.get("clifor_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    lp = new ListParams("clifor");    
    // Only subjects of type Clifor.TYPE_CLI appear in the multi-select list. The condition is
    // appended to whatever WHERE the ListParams already holds, using the "@AND" form that the
    // other filters here also use.
    lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = "+Clifor.TYPE_CLI);    
    btn_vett.get("clifor_lis").setFilterQuery(conn,gl,lp,"clifor","clifor_lis");
    txt_vett.put("clifor_iniz",new MyTextField(pnl_vett.get("clifor_iniz"),10,"N006",null));
    btn_vett.put("clifor_iniz",new MyButton(pnl_vett.get("clifor_iniz"),0,0,null,null,"Lista Soggetti",0));
    lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_iniz"),1,50,"",null,Globs.LBL_BORD_1);
    pnl_vett.put("clifor_fine", new MyPanel(pnl_vett.get("pnl_clifor_sel"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("clifor_fine",new MyLabel(pnl_vett.get("clifor_fine"),1,17,"Al Soggetto",null,null));
    btn_vett.put("clifor_clr",new MyButton(pnl_vett.get("clifor_fine"),14,14,"clean.png",null, "Pulisci i filtri impostati",0));
    txt_vett.put("clifor_fine",new MyTextField(pnl_vett.get("clifor_fine"),10,"N006",null));
    btn_vett.put("clifor_fine",new MyButton(pnl_vett.get("clifor_fine"),0,0,null,null,"Lista Soggetti",0));
    lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_fine"),1,50,"",null,Globs.LBL_BORD_1);
    // Clears both ends of the subject range together.
    btn_vett.get("clifor_clr").setFilterClear(context, txt_vett.get("clifor_iniz"),txt_vett.get("clifor_fine"),null,null,null,null);
		
			
    pnl_vett.put("pnl_codpag",new MyPanel(panel_tab0, null, "Tipo Pagamento per rata (Tabella documenti)"));
    pnl_vett.get("pnl_codpag").setLayout(new BoxLayout(pnl_vett.get("pnl_codpag"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("doctype", new MyPanel(pnl_vett.get("pnl_codpag"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("doctype",new MyLabel(pnl_vett.get("doctype"),1,20,"Tipo pagamento",Integer.valueOf(2),null));
    cmb_vett.put("doctype",new MyComboBox(pnl_vett.get("doctype"),30,null));
    pnl_vett.put("docpaginiz", new MyPanel(pnl_vett.get("pnl_codpag"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("docpaginiz",new MyLabel(pnl_vett.get("docpaginiz"),1,17,"Dal codice",null,null));
    btn_vett.put("docpag_lis",new MyButton(pnl_vett.get("docpaginiz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    // Imposto il filtro di selezione multipla per i documenti 
    lp = new ListParams("tabdoc");    
    // Only tabdoc rows with typedoc of 50 or more appear in the multi-select list of payment
    // documents. As in the other filters, the condition is appended to the existing WHERE.
    lp.WHERE = lp.WHERE.concat(" @AND tabdoc_typedoc >= 50");
    btn_vett.get("docpag_lis").setFilterQuery(conn,gl,lp,"tabdoc","docpag_lis");
    txt_vett.put("docpaginiz",new MyTextField(pnl_vett.get("docpaginiz"),10,"W010",null));
    btn_vett.put("docpaginiz",new MyButton(pnl_vett.get("docpaginiz"),0,0,null,null,"Lista",0));
    lbl_docpaginiz_des = new MyLabel(pnl_vett.get("docpaginiz"),1,50,"",null,Globs.LBL_BORD_1);
    pnl_vett.put("docpagfine", new MyPanel(pnl_vett.get("pnl_codpag"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("docpagfine",new MyLabel(pnl_vett.get("docpagfine"),1,17,"Al codice",null,null));
    btn_vett.put("docpag_clr",new MyButton(pnl_vett.get("docpagfine"),14,14,"clean.png",null, "Pulisci i filtri impostati",0));
    txt_vett.put("docpagfine",new MyTextField(pnl_vett.get("docpagfine"),10,"W010",null));
    btn_vett.put("docpagfine",new MyButton(pnl_vett.get("docpagfine"),0,0,null,null,"Lista",0));
    lbl_docpagfine_des = new MyLabel(pnl_vett.get("docpagfine"),1,50,"",null,Globs.LBL_BORD_1);
    btn_vett.get("docpag_clr").setFilterClear(context, txt_vett.get("docpaginiz"),txt_vett.get("docpagfine"),null,null,null,null);
		
		
    pnl_vett.put("pnl_typepag",new MyPanel(panel_tab0, null, "Codice Pagamento generazione effetti (Tabella Tipi di Pagamento)"));
    pnl_vett.get("pnl_typepag").setLayout(new BoxLayout(pnl_vett.get("pnl_typepag"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("pagaminiz", new MyPanel(pnl_vett.get("pnl_typepag"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("pagaminiz",new MyLabel(pnl_vett.get("pagaminiz"),1,17,"Dal codice",null,null));
    btn_vett.put("pagam_lis",new MyButton(pnl_vett.get("pagaminiz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    // A null ListParams means the list for tabpag is built with no extra join or condition.
    btn_vett.get("pagam_lis").setFilterQuery(conn,gl,null,"tabpag","pagam_lis");
    txt_vett.put("pagaminiz",new MyTextField(pnl_vett.get("pagaminiz"),10,"W010",null));
    btn_vett.put("pagaminiz",new MyButton(pnl_vett.get("pagaminiz"),0,0,null,null,"Lista",10));
    lbl_pagaminiz_des = new MyLabel(pnl_vett.get("pagaminiz"),1,30,"",null,Globs.LBL_BORD_1);
    pnl_vett.put("pagamfine", new MyPanel(pnl_vett.get("pnl_typepag"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("pagamfine",new MyLabel(pnl_vett.get("pagamfine"),1,17,"Al codice",null,null));
    btn_vett.put("pagam_clr",new MyButton(pnl_vett.get("pagamfine"),14,14,"clean.png",null, "Pulisci i filtri impostati",0));
    txt_vett.put("pagamfine",new MyTextField(pnl_vett.get("pagamfine"),10,"W010",null));
    btn_vett.put("pagamfine",new MyButton(pnl_vett.get("pagamfine"),0,0,null,null,"Lista",10));
    lbl_pagamfine_des = new MyLabel(pnl_vett.get("pagamfine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("pagam_clr").setFilterClear(context, txt_vett.get("pagaminiz"),txt_vett.get("pagamfine"),null,null,null,null);
		
    pnl_vett.put("pnl_bancaccredsol",new MyPanel(panel_tab0, null, "Banca di accredito solleciti"));
    pnl_vett.get("pnl_bancaccredsol").setLayout(new BoxLayout(pnl_vett.get("pnl_bancaccredsol"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("bancaccredsol", new MyPanel(pnl_vett.get("pnl_bancaccredsol"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("bancaccredsol",new MyLabel(pnl_vett.get("bancaccredsol"),1,20,"Codice Banca",null,null));
    txt_vett.put("bancaccredsol",new MyTextField(pnl_vett.get("bancaccredsol"),10,"W010",null));
    btn_vett.put("bancaccredsol",new MyButton(pnl_vett.get("bancaccredsol"),0,0,null,null,"Lista Banche",0));
    lbl_bancaccredsol_des = new MyLabel(pnl_vett.get("bancaccredsol"),1,42,"",null,Globs.LBL_BORD_1);
				
    pnl_vett.put("pnl_distinta",new MyPanel(panel_tab0, null, "Distinta"));
    pnl_vett.get("pnl_distinta").setLayout(new BoxLayout(pnl_vett.get("pnl_distinta"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("pnl_disttot", new MyPanel(pnl_vett.get("pnl_distinta"), null, null));
    pnl_vett.get("pnl_disttot").setLayout(new BoxLayout(pnl_vett.get("pnl_disttot"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("pnl_distval", new MyPanel(pnl_vett.get("pnl_disttot"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("numdist",new MyLabel(pnl_vett.get("pnl_distval"),1,20,"Numero",Integer.valueOf(2),null));
    txt_vett.put("numdist",new MyTextField(pnl_vett.get("pnl_distval"),10,"N006",null));
    lbl_vett.put("annodist",new MyLabel(pnl_vett.get("pnl_distval"),1,10,"Anno",Integer.valueOf(4),null));
    txt_vett.put("annodist",new MyTextField(pnl_vett.get("pnl_distval"),10,"Z004",null));
    btn_vett.put("annodist",new MyButton(pnl_vett.get("pnl_distval"),0,0,null,null,"Lista",10));
    pnl_vett.put("pnl_bancadis", new MyPanel(pnl_vett.get("pnl_disttot"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("effett_bancadis",new MyLabel(pnl_vett.get("pnl_bancadis"),1,17,"Banca di presentazione",null,null));
    btn_vett.put("bancadis_lis",new MyButton(pnl_vett.get("pnl_bancadis"),14,14,"listmulti.png",null,"Selezione multipla",0));
    // The bank list for banchecc is built with no extra join or condition.
    btn_vett.get("bancadis_lis").setFilterQuery(conn,gl,null,"banchecc","bancadis_lis");
    txt_vett.put("effett_bancadis",new MyTextField(pnl_vett.get("pnl_bancadis"),10,"W010",null));
    btn_vett.put("effett_bancadis",new MyButton(pnl_vett.get("pnl_bancadis"),0,0,null,null,"Lista Banche",0));
    lbl_bancadis_des = new MyLabel(pnl_vett.get("pnl_bancadis"),1,42,"",null,Globs.LBL_BORD_1);
		
    pnl_vett.put("telematico", new MyPanel(pnl_vett.get("pnl_distinta"), null, "Elaborazione File Telematico"));
    pnl_vett.get("telematico").setLayout(new BoxLayout(pnl_vett.get("telematico"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("dtflusso",new MyPanel(pnl_vett.get("telematico"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("dtflusso",new MyLabel(pnl_vett.get("dtflusso"),1,20,"Data flusso",null,null));
    txt_vett.put("dtflusso",new MyTextField(pnl_vett.get("dtflusso"),10,"date",null));
    pnl_vett.get("dtflusso").add(Box.createRigidArea(new Dimension(50, 0)));
    // By default, effects that were already sent in an earlier flow are left out.
    chk_vett.put("reinvio",new MyCheckBox(pnl_vett.get("dtflusso"),1,0,"Includi gli effetti già inviati in precedenza",false));
    // This button is placed in the same row as the flow date and the resend checkbox, so those two
    // values sit right next to the action that uses them.
    btn_vett.put("dtflusso", new MyButton(pnl_vett.get("dtflusso"),1,15,"","Genera telematico","Generazione telematico per invio dati alla banca",-10));
		
    pnl_vett.put("pnl_partardivi",new MyPanel(panel_tab0, null, "Parametri Incassi/Pagamenti Tardivi"));
    pnl_vett.get("pnl_partardivi").setLayout(new BoxLayout(pnl_vett.get("pnl_partardivi"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("dtriftard", new MyPanel(pnl_vett.get("pnl_partardivi"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("dtriftard",new MyLabel(pnl_vett.get("dtriftard"),1,20,"Incassi tardivi fino alla data",null,null));
    txt_vett.put("dtriftard",new MyTextField(pnl_vett.get("dtriftard"),10,"date",null));
    pnl_vett.put("print_analsint", new MyPanel(pnl_vett.get("dtriftard"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("print_analsint",new MyLabel(pnl_vett.get("print_analsint"),1,30,"Stampa analitica / sintetica",Integer.valueOf(4),null));
    cmb_vett.put("print_analsint",new MyComboBox(pnl_vett.get("print_analsint"),15,GlobsBase.STANALSINT_ITEMS,false));
		
    pnl_vett.put("previncpag",new MyPanel(pnl_vett.get("pnl_partardivi"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    // The checkbox text is HTML so it can wrap over two lines, with the explanatory note shown
    // smaller.
    String chktext = "<HTML>Previsione delle date di incasso degli effetti in base ai giorni medi di ritardo calcolati per ogni soggetto" +
                     "<BR><SMALL>(I giorni medi di ritardo sono calcolati in base agli incassi effettuati dall'inizio dell'anno che precede la data finale dei documenti)</SMALL></HTML>";
    chk_vett.put("previncpag",new MyCheckBox(pnl_vett.get("previncpag"),1,0,chktext,false));
		
    pnl_vett.put("tolleranza",new MyPanel(pnl_vett.get("pnl_partardivi"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("tolleranza",new MyLabel(pnl_vett.get("tolleranza"),1,20,"Tolleranza (in giorni)",null,null));
    txt_vett.put("tolleranza",new MyTextField(pnl_vett.get("tolleranza"),6,"N003",null));

    pnl_vett.put("interesse",new MyPanel(pnl_vett.get("pnl_partardivi"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("interesse",new MyLabel(pnl_vett.get("interesse"),1,20,"Tasso di Interesse (%)",null,null));
    txt_vett.put("interesse",new MyTextField(pnl_vett.get("interesse"),6,"N002.N002",null));
		
    pnl_vett.put("pnl_opzioni", new MyPanel(panel_tab0, null, "Opzioni di stampa"));
    pnl_vett.get("pnl_opzioni").setLayout(new BoxLayout(pnl_vett.get("pnl_opzioni"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("tipostampa",new MyPanel(pnl_vett.get("pnl_opzioni"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    lbl_vett.put("tipostampa",new MyLabel(pnl_vett.get("tipoeffetti"),1,20,"Tipo stampa",Integer.valueOf(2),null));
    cmb_vett.put("tipostampa",new MyComboBox(pnl_vett.get("tipoeffetti"),30,TIPOSTAMPA_ITEMS,false));
    pnl_vett.put("tipoeffetti",new MyPanel(pnl_vett.get("pnl_opzioni"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    lbl_vett.put("tipoeffetti",new MyLabel(pnl_vett.get("tipoeffetti"),1,20,"Tipo effetti",Integer.valueOf(2),null));
    cmb_vett.put("tipoeffetti",new MyComboBox(pnl_vett.get("tipoeffetti"),30,GlobsBase.EFFETT_TIPOEFFETTI2_ITEMS,false));
    lbl_vett.put("gruppoeffetti",new MyLabel(pnl_vett.get("tipoeffetti"),1,15,"Gruppo effetti",Integer.valueOf(4),null));
    cmb_vett.put("gruppoeffetti",new MyComboBox(pnl_vett.get("tipoeffetti"),30,GlobsBase.EFFETT_GRUPPIEFFETTI_ITEMS,false));
    pnl_vett.put("printorder",new MyPanel(pnl_vett.get("pnl_opzioni"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    lbl_vett.put("printorder",new MyLabel(pnl_vett.get("printorder"),1,20,"Ordinamento per",Integer.valueOf(2),null));
    cmb_vett.put("printorder",new MyComboBox(pnl_vett.get("printorder"),30,ORDERBY_ITEMS,false));
    // The horizontal strut keeps the "titoli in possesso" checkbox 40 pixels away from the sort
    // combo on the same row.
    pnl_vett.get("printorder").add(Box.createHorizontalStrut(40));
    pnl_vett.put("checktitposs", new MyPanel(pnl_vett.get("printorder"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    chk_vett.put("checktitposs",new MyCheckBox(pnl_vett.get("checktitposs"),1,0,"Considera i titoli in possesso",false));
		
    pnl_vett.put("pnl_opzioni_1",new MyPanel(pnl_vett.get("pnl_opzioni"), null, null));
    pnl_vett.get("pnl_opzioni_1").setLayout(new BoxLayout(pnl_vett.get("pnl_opzioni_1"), BoxLayout.LINE_AXIS));
    pnl_vett.put("scrivicomunic",new MyPanel(pnl_vett.get("pnl_opzioni_1"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    chk_vett.put("scrivicomunic",new MyCheckBox(pnl_vett.get("scrivicomunic"),1,0,"Registra comunicazione con il soggetto",false));
    pnl_vett.put("datisollecito",new MyPanel(pnl_vett.get("pnl_opzioni_1"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    chk_vett.put("datisollecito",new MyCheckBox(pnl_vett.get("datisollecito"),1,0,"Aggiorna estremi di sollecito",false));
    
    /*---------> TAB 2 <---------*/
    panel_tab1.add(Box.createRigidArea(new Dimension(0, 20))); // Inserisco uno
    // spazio in
    // alto a
    // sinistra
    MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);// Pannello
    // di
    // dati
    // del
    // TAB
    // 2
    panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1,BoxLayout.PAGE_AXIS));
    pnl_vett.put("filtriagg", new MyPanel(panel_dati_tab1,null,null));
    pnl_vett.get("filtriagg").setLayout(new BoxLayout(pnl_vett.get("filtriagg"),BoxLayout.PAGE_AXIS));

    // Categorie
    pnl_vett.put("pnl_categorie", new MyPanel(pnl_vett.get("filtriagg"),null,null));
    pnl_vett.get("pnl_categorie").setLayout(new BoxLayout(pnl_vett.get("pnl_categorie"),BoxLayout.LINE_AXIS));
    // The category, group and zone frame titles end with DESC_CLIFOR, so changing that field
    // renames all of them at once.
    pnl_vett.put("pnl_categ_1", new MyPanel(pnl_vett.get("pnl_categorie"),null,"Categoria 1 "+DESC_CLIFOR));
    pnl_vett.get("pnl_categ_1").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_1"),BoxLayout.PAGE_AXIS));		
    pnl_vett.put("categ_1_iniz", new MyPanel(pnl_vett.get("pnl_categ_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("categ_1_iniz",new MyLabel(pnl_vett.get("categ_1_iniz"),1,15,"Dalla categoria",null,null));
    btn_vett.put("categ_1_lis",new MyButton(pnl_vett.get("categ_1_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    btn_vett.get("categ_1_lis").setFilterQuery(conn,gl,null,"catclifor","categ_1_lis");
    txt_vett.put("categ_1_iniz",new MyTextField(pnl_vett.get("categ_1_iniz"),10,"W010",null));
    btn_vett.put("categ_1_iniz",new MyButton(pnl_vett.get("categ_1_iniz"),0,0,null,null,"Lista",10));
    lbl_categ_1_iniz_des = new MyLabel(pnl_vett.get("categ_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);
    pnl_vett.put("categ_1_fine", new MyPanel(pnl_vett.get("pnl_categ_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("categ_1_fine",new MyLabel(pnl_vett.get("categ_1_fine"),1,15,"Alla categoria",null,null));
    btn_vett.put("categ_1_clr",new MyButton(pnl_vett.get("categ_1_fine"),14,14,"clean.png",null, "Pulisci i filtri impostati",0));
    txt_vett.put("categ_1_fine",new MyTextField(pnl_vett.get("categ_1_fine"),10,"W010",null));
    btn_vett.put("categ_1_fine",new MyButton(pnl_vett.get("categ_1_fine"),0,0,null,null,"Lista",10));
    lbl_categ_1_fine_des = new MyLabel(pnl_vett.get("categ_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("categ_1_clr").setFilterClear(context, txt_vett.get("categ_1_iniz"),txt_vett.get("categ_1_fine"),null,null,null,null);
		
    pnl_vett.put("pnl_categ_2", new MyPanel(pnl_vett.get("pnl_categorie"),null,"Categoria 2 "+DESC_CLIFOR));
    pnl_vett.get("pnl_categ_2").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_2"),BoxLayout.PAGE_AXIS));		
    pnl_vett.put("categ_2_iniz", new MyPanel(pnl_vett.get("pnl_categ_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("categ_2_iniz",new MyLabel(pnl_vett.get("categ_2_iniz"),1,15,"Dalla categoria",null,null));
    btn_vett.put("categ_2_lis",new MyButton(pnl_vett.get("categ_2_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    btn_vett.get("categ_2_lis").setFilterQuery(conn,gl,null,"catclifor","categ_2_lis");
    txt_vett.put("categ_2_iniz",new MyTextField(pnl_vett.get("categ_2_iniz"),10,"W010",null));
    btn_vett.put("categ_2_iniz",new MyButton(pnl_vett.get("categ_2_iniz"),0,0,null,null,"Lista",10));
    lbl_categ_2_iniz_des = new MyLabel(pnl_vett.get("categ_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);
    pnl_vett.put("categ_2_fine", new MyPanel(pnl_vett.get("pnl_categ_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("categ_2_fine",new MyLabel(pnl_vett.get("categ_2_fine"),1,15,"Alla categoria",null,null));
    btn_vett.put("categ_2_clr",new MyButton(pnl_vett.get("categ_2_fine"),14,14,"clean.png",null, "Pulisci i filtri impostati",0));
    txt_vett.put("categ_2_fine",new MyTextField(pnl_vett.get("categ_2_fine"),10,"W010",null));
    btn_vett.put("categ_2_fine",new MyButton(pnl_vett.get("categ_2_fine"),0,0,null,null,"Lista",10));
    lbl_categ_2_fine_des = new MyLabel(pnl_vett.get("categ_2_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("categ_2_clr").setFilterClear(context, txt_vett.get("categ_2_iniz"),txt_vett.get("categ_2_fine"),null,null,null,null);
		
    // Gruppi
    pnl_vett.put("pnl_gruppi", new MyPanel(pnl_vett.get("filtriagg"),null,null));
    pnl_vett.get("pnl_gruppi").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppi"),BoxLayout.LINE_AXIS));
    pnl_vett.put("pnl_gruppo_1", new MyPanel(pnl_vett.get("pnl_gruppi"),null,"Gruppo 1 "+DESC_CLIFOR));
    pnl_vett.get("pnl_gruppo_1").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_1"),BoxLayout.PAGE_AXIS));		
    pnl_vett.put("gruppo_1_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("gruppo_1_iniz",new MyLabel(pnl_vett.get("gruppo_1_iniz"),1,15,"Dal gruppo",null,null));
    btn_vett.put("gruppo_1_lis",new MyButton(pnl_vett.get("gruppo_1_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    btn_vett.get("gruppo_1_lis").setFilterQuery(conn,gl,null,"grpclifor","gruppo_1_lis");
    txt_vett.put("gruppo_1_iniz",new MyTextField(pnl_vett.get("gruppo_1_iniz"),10,"W010",null));
    btn_vett.put("gruppo_1_iniz",new MyButton(pnl_vett.get("gruppo_1_iniz"),0,0,null,null,"Lista",10));
    lbl_gruppo_1_iniz_des = new MyLabel(pnl_vett.get("gruppo_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);
    pnl_vett.put("gruppo_1_fine", new MyPanel(pnl_vett.get("pnl_gruppo_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("gruppo_1_fine",new MyLabel(pnl_vett.get("gruppo_1_fine"),1,15,"Al gruppo",null,null));
    btn_vett.put("gruppo_1_clr",new MyButton(pnl_vett.get("gruppo_1_fine"),14,14,"clean.png",null, "Pulisci i filtri impostati",0));
    txt_vett.put("gruppo_1_fine",new MyTextField(pnl_vett.get("gruppo_1_fine"),10,"W010",null));
    btn_vett.put("gruppo_1_fine",new MyButton(pnl_vett.get("gruppo_1_fine"),0,0,null,null,"Lista",10));
    lbl_gruppo_1_fine_des = new MyLabel(pnl_vett.get("gruppo_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("gruppo_1_clr").setFilterClear(context, txt_vett.get("gruppo_1_iniz"),txt_vett.get("gruppo_1_fine"),null,null,null,null);

    pnl_vett.put("pnl_gruppo_2", new MyPanel(pnl_vett.get("pnl_gruppi"),null,"Gruppo 2 "+DESC_CLIFOR));
    pnl_vett.get("pnl_gruppo_2").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_2"),BoxLayout.PAGE_AXIS));
    pnl_vett.put("gruppo_2_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("gruppo_2_iniz",new MyLabel(pnl_vett.get("gruppo_2_iniz"),1,15,"Dal gruppo",null,null));
    btn_vett.put("gruppo_2_lis",new MyButton(pnl_vett.get("gruppo_2_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    btn_vett.get("gruppo_2_lis").setFilterQuery(conn,gl,null,"grpclifor","gruppo_2_lis");
    txt_vett.put("gruppo_2_iniz",new MyTextField(pnl_vett.get("gruppo_2_iniz"),10,"W010",null));
    btn_vett.put("gruppo_2_iniz",new MyButton(pnl_vett.get("gruppo_2_iniz"),0,0,null,null,"Lista",10));
    lbl_gruppo_2_iniz_des = new MyLabel(pnl_vett.get("gruppo_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);
    pnl_vett.put("gruppo_2_fine", new MyPanel(pnl_vett.get("pnl_gruppo_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("gruppo_2_fine",new MyLabel(pnl_vett.get("gruppo_2_fine"),1,15,"Al gruppo",null,null));
    btn_vett.put("gruppo_2_clr",new MyButton(pnl_vett.get("gruppo_2_fine"),14,14,"clean.png",null, "Pulisci i filtri impostati",0));
    txt_vett.put("gruppo_2_fine",new MyTextField(pnl_vett.get("gruppo_2_fine"),10,"W010",null));
    btn_vett.put("gruppo_2_fine",new MyButton(pnl_vett.get("gruppo_2_fine"),0,0,null,null,"Lista",10));
    lbl_gruppo_2_fine_des = new MyLabel(pnl_vett.get("gruppo_2_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("gruppo_2_clr").setFilterClear(context, txt_vett.get("gruppo_2_iniz"),txt_vett.get("gruppo_2_fine"),null,null,null,null);
		
    // Zone principali
    pnl_vett.put("pnl_zone", new MyPanel(pnl_vett.get("filtriagg"),null,null));
    pnl_vett.get("pnl_zone").setLayout(new BoxLayout(pnl_vett.get("pnl_zone"),BoxLayout.LINE_AXIS));
    pnl_vett.put("pnl_zona_1", new MyPanel(pnl_vett.get("pnl_zone"),null,"Zona "+DESC_CLIFOR));
    pnl_vett.get("pnl_zona_1").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_1"),BoxLayout.PAGE_AXIS));		
    pnl_vett.put("zona_1_iniz", new MyPanel(pnl_vett.get("pnl_zona_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("zona_1_iniz",new MyLabel(pnl_vett.get("zona_1_iniz"),1,15,"Dalla zona",null,null));
    btn_vett.put("zona_1_lis",new MyButton(pnl_vett.get("zona_1_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    btn_vett.get("zona_1_lis").setFilterQuery(conn,gl,null,"tabzone","zona_1_lis");
    txt_vett.put("zona_1_iniz",new MyTextField(pnl_vett.get("zona_1_iniz"),10,"W010",null));
    btn_vett.put("zona_1_iniz",new MyButton(pnl_vett.get("zona_1_iniz"),0,0,null,null,"Lista",10));
    lbl_zona_1_iniz_des = new MyLabel(pnl_vett.get("zona_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);
    pnl_vett.put("zona_1_fine", new MyPanel(pnl_vett.get("pnl_zona_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("zona_1_fine",new MyLabel(pnl_vett.get("zona_1_fine"),1,15,"Alla zona",null,null));
    btn_vett.put("zona_1_clr",new MyButton(pnl_vett.get("zona_1_fine"),14,14,"clean.png",null, "Pulisci i filtri impostati",0));
    txt_vett.put("zona_1_fine",new MyTextField(pnl_vett.get("zona_1_fine"),10,"W010",null));
    btn_vett.put("zona_1_fine",new MyButton(pnl_vett.get("zona_1_fine"),0,0,null,null,"Lista",10));
    lbl_zona_1_fine_des = new MyLabel(pnl_vett.get("zona_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("zona_1_clr").setFilterClear(context, txt_vett.get("zona_1_iniz"),txt_vett.get("zona_1_fine"),null,null,null,null);
		
    pnl_vett.put("pnl_zona_2", new MyPanel(pnl_vett.get("pnl_zone"),null,"Sottozona "+DESC_CLIFOR));
    pnl_vett.get("pnl_zona_2").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_2"),BoxLayout.PAGE_AXIS));		
    pnl_vett.put("zona_2_iniz", new MyPanel(pnl_vett.get("pnl_zona_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("zona_2_iniz",new MyLabel(pnl_vett.get("zona_2_iniz"),1,15,"Dalla zona",null,null));
    btn_vett.put("zona_2_lis",new MyButton(pnl_vett.get("zona_2_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    btn_vett.get("zona_2_lis").setFilterQuery(conn,gl,null,"tabzone","zona_2_lis");		
    txt_vett.put("zona_2_iniz",new MyTextField(pnl_vett.get("zona_2_iniz"),10,"W010",null));
    btn_vett.put("zona_2_iniz",new MyButton(pnl_vett.get("zona_2_iniz"),0,0,null,null,"Lista",10));
    lbl_zona_2_iniz_des = new MyLabel(pnl_vett.get("zona_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);
    pnl_vett.put("zona_2_fine", new MyPanel(pnl_vett.get("pnl_zona_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("zona_2_fine",new MyLabel(pnl_vett.get("zona_2_fine"),1,15,"Alla zona",null,null));
    btn_vett.put("zona_2_clr",new MyButton(pnl_vett.get("zona_2_fine"),14,14,"clean.png",null, "Pulisci i filtri impostati",0));
    txt_vett.put("zona_2_fine",new MyTextField(pnl_vett.get("zona_2_fine"),10,"W010",null));
    btn_vett.put("zona_2_fine",new MyButton(pnl_vett.get("zona_2_fine"),0,0,null,null,"Lista",10));
    lbl_zona_2_fine_des = new MyLabel(pnl_vett.get("zona_2_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("zona_2_clr").setFilterClear(context, txt_vett.get("zona_2_iniz"),txt_vett.get("zona_2_fine"),null,null,null,null);
		
    //DATI Agente/Destinazioni
    pnl_vett.put("pnl_agedest", new MyPanel(pnl_vett.get("filtriagg"),null,null));
    pnl_vett.get("pnl_agedest").setLayout(new BoxLayout(pnl_vett.get("pnl_agedest"),BoxLayout.LINE_AXIS));
    pnl_vett.put("pnl_agente", new MyPanel(pnl_vett.get("pnl_agedest"),null,"Agente"));
    pnl_vett.get("pnl_agente").setLayout(new BoxLayout(pnl_vett.get("pnl_agente"),BoxLayout.PAGE_AXIS));		
    pnl_vett.put("agenteiniz", new MyPanel(pnl_vett.get("pnl_agente"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("agenteiniz",new MyLabel(pnl_vett.get("agenteiniz"),1,15,"Dall' agente",null,null));
    btn_vett.put("agente_lis",new MyButton(pnl_vett.get("agenteiniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    btn_vett.get("agente_lis").setFilterQuery(conn,gl,null,"tabage","agente_lis");
    txt_vett.put("agenteiniz",new MyTextField(pnl_vett.get("agenteiniz"),10,"W010",null));		
    btn_vett.put("agenteiniz",new MyButton(pnl_vett.get("agenteiniz"),0,0,null,null,"Lista",10));
    lbl_agenteiniz_des = new MyLabel(pnl_vett.get("agenteiniz"),1,30,"",null,Globs.LBL_BORD_1);		
    pnl_vett.put("agentefine", new MyPanel(pnl_vett.get("pnl_agente"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("agentefine",new MyLabel(pnl_vett.get("agentefine"),1,15,"All' agente",null,null));
    btn_vett.put("agente_clr",new MyButton(pnl_vett.get("agentefine"),14,14,"clean.png",null, "Pulisci i filtri impostati",0));
    txt_vett.put("agentefine",new MyTextField(pnl_vett.get("agentefine"),10,"W010",null));
    btn_vett.put("agentefine",new MyButton(pnl_vett.get("agentefine"),0,0,null,null,"Lista",10));
    lbl_agentefine_des = new MyLabel(pnl_vett.get("agentefine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("agente_clr").setFilterClear(context, txt_vett.get("agenteiniz"),txt_vett.get("agentefine"),null,null,null,null);
		
    // This checkbox sits in the agent frame, directly under the agent range it affects.
    pnl_vett.put("agentesogg",new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT ,5,2), null));
    chk_vett.put("agentesogg", new MyCheckBox(pnl_vett.get("agentesogg"),1,0,"Applica il filtro al codice agente in anagrafica soggetto",false));
		
    pnl_vett.put("pnl_destin", new MyPanel(pnl_vett.get("pnl_agedest"),null,"Destinazione"));
    pnl_vett.get("pnl_destin").setLayout(new BoxLayout(pnl_vett.get("pnl_destin"),BoxLayout.PAGE_AXIS));
    // Parametri filtro del campo destinazioni
    pnl_vett.put("destin_1_iniz", new MyPanel(pnl_vett.get("pnl_destin"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("destin_1_iniz",new MyLabel(pnl_vett.get("destin_1_iniz"),1,15,"Dalla destinazione",null,null));
    btn_vett.put("destin_1_lis",new MyButton(pnl_vett.get("destin_1_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    lp = new ListParams("varind");    
    // Here WHERE is assigned rather than appended, so any default condition that ListParams had
    // for varind is replaced. Only rows with varind_type -1 are listed.
    lp.WHERE = " @AND varind_type = -1";    
    btn_vett.get("destin_1_lis").setFilterQuery(conn,gl,lp,"varind","destin_1_lis");		
    txt_vett.put("destin_1_iniz",new MyTextField(pnl_vett.get("destin_1_iniz"),10,"W010",null));
    btn_vett.put("destin_1_iniz",new MyButton(pnl_vett.get("destin_1_iniz"),0,0,null,null,"Lista",10));
    lbl_destin_1_iniz_des = new MyLabel(pnl_vett.get("destin_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);
    pnl_vett.put("destin_1_fine", new MyPanel(pnl_vett.get("pnl_destin"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("destin_1_fine",new MyLabel(pnl_vett.get("destin_1_fine"),1,15,"Alla destinazione",null,null));
    btn_vett.put("destin_1_clr",new MyButton(pnl_vett.get("destin_1_fine"),14,14,"clean.png",null, "Pulisci i filtri impostati",0));
    txt_vett.put("destin_1_fine",new MyTextField(pnl_vett.get("destin_1_fine"),10,"W010",null));
    btn_vett.put("destin_1_fine",new MyButton(pnl_vett.get("destin_1_fine"),0,0,null,null,"Lista",10));
    lbl_destin_1_fine_des = new MyLabel(pnl_vett.get("destin_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("destin_1_clr").setFilterClear(context, txt_vett.get("destin_1_iniz"),txt_vett.get("destin_1_fine"),null,null,null,null);		
		
    pnl_vett.put("pnl_vettori", new MyPanel(pnl_vett.get("filtriagg"),null,null));
    pnl_vett.get("pnl_vettori").setLayout(new BoxLayout(pnl_vett.get("pnl_vettori"),BoxLayout.LINE_AXIS));
		
    pnl_vett.put("pnl_vettore_1", new MyPanel(pnl_vett.get("pnl_vettori"),null,"Vettore 1"));
    pnl_vett.get("pnl_vettore_1").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_1"),BoxLayout.PAGE_AXIS));		
    pnl_vett.put("vettore_1_iniz", new MyPanel(pnl_vett.get("pnl_vettore_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("vettore_1_iniz",new MyLabel(pnl_vett.get("vettore_1_iniz"),1,15,"Dal vettore",null,null));
    btn_vett.put("vettore_1_lis",new MyButton(pnl_vett.get("vettore_1_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    // The carrier lists query the general database connection Globs.DB.CONN_DBGEN, not conn. The
    // tabvett table is reached through that connection.
    btn_vett.get("vettore_1_lis").setFilterQuery(Globs.DB.CONN_DBGEN,gl,null,"tabvett","vettore_1_lis");
    txt_vett.put("vettore_1_iniz",new MyTextField(pnl_vett.get("vettore_1_iniz"),10,"W010",null));
    btn_vett.put("vettore_1_iniz",new MyButton(pnl_vett.get("vettore_1_iniz"),0,0,null,null,"Lista",10));
    lbl_vettore_1_iniz_des = new MyLabel(pnl_vett.get("vettore_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);
    pnl_vett.put("vettore_1_fine", new MyPanel(pnl_vett.get("pnl_vettore_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("vettore_1_fine",new MyLabel(pnl_vett.get("vettore_1_fine"),1,15,"Al vettore",null,null));
    btn_vett.put("vettore_1_clr",new MyButton(pnl_vett.get("vettore_1_fine"),14,14,"clean.png",null, "Pulisci i filtri impostati",0));
    txt_vett.put("vettore_1_fine",new MyTextField(pnl_vett.get("vettore_1_fine"),10,"W010",null));
    btn_vett.put("vettore_1_fine",new MyButton(pnl_vett.get("vettore_1_fine"),0,0,null,null,"Lista",10));
    lbl_vettore_1_fine_des = new MyLabel(pnl_vett.get("vettore_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("vettore_1_clr").setFilterClear(context, txt_vett.get("vettore_1_iniz"),txt_vett.get("vettore_1_fine"),null,null,null,null);
		
    pnl_vett.put("pnl_vettore_2", new MyPanel(pnl_vett.get("pnl_vettori"),null,"Vettore 2"));
    pnl_vett.get("pnl_vettore_2").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_2"),BoxLayout.PAGE_AXIS));
    pnl_vett.put("vettore_2_iniz", new MyPanel(pnl_vett.get("pnl_vettore_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("vettore_2_iniz",new MyLabel(pnl_vett.get("vettore_2_iniz"),1,15,"Dal vettore",null,null));
    btn_vett.put("vettore_2_lis",new MyButton(pnl_vett.get("vettore_2_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    // Same as Vettore 1: the carrier list runs on the general database connection.
    btn_vett.get("vettore_2_lis").setFilterQuery(Globs.DB.CONN_DBGEN,gl,null,"tabvett","vettore_2_lis");
    txt_vett.put("vettore_2_iniz",new MyTextField(pnl_vett.get("vettore_2_iniz"),10,"W010",null));
    btn_vett.put("vettore_2_iniz",new MyButton(pnl_vett.get("vettore_2_iniz"),0,0,null,null,"Lista",10));
    lbl_vettore_2_iniz_des = new MyLabel(pnl_vett.get("vettore_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);
    pnl_vett.put("vettore_2_fine", new MyPanel(pnl_vett.get("pnl_vettore_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("vettore_2_fine",new MyLabel(pnl_vett.get("vettore_2_fine"),1,15,"Al vettore",null,null));
    btn_vett.put("vettore_2_clr",new MyButton(pnl_vett.get("vettore_2_fine"),14,14,"clean.png",null, "Pulisci i filtri impostati",0));
    txt_vett.put("vettore_2_fine",new MyTextField(pnl_vett.get("vettore_2_fine"),10,"W010",null));
    btn_vett.put("vettore_2_fine",new MyButton(pnl_vett.get("vettore_2_fine"),0,0,null,null,"Lista",10));
    lbl_vettore_2_fine_des = new MyLabel(pnl_vett.get("vettore_2_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("vettore_2_clr").setFilterClear(context, txt_vett.get("vettore_2_iniz"),txt_vett.get("vettore_2_fine"),null,null,null,null);		
		
    /*---------> TAB 3 <---------*/
    // Impostazioni lista
    panel_tab2.add(Box.createRigidArea(new Dimension(0, 20))); // Spazio e
    // direzione
    // pannello
    // tab
    MyPanel panel_dati_tab2 = new MyPanel(panel_tab2, null, null);// Pannello di
    // dati
    // del TAB 3
    panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2,BoxLayout.PAGE_AXIS));// Posiziono
    // il
    // pannello
    // di
    // dati
    // del
    // TAB
    // 3
    pnl_vett.put("listasel", new MyPanel(panel_dati_tab2,null,"Lista di selezione"));
    pnl_vett.get("listasel").setLayout(new BoxLayout(pnl_vett.get("listasel"),BoxLayout.PAGE_AXIS));
		
    // Altezza e Larghezza standard icone
    int btn_height = 18;
    int btn_width = 18;

    // Pannello con i tasti relativi alla lista
    MyPanel panel_tastilista = new MyPanel(pnl_vett.get("listasel"), null, null);
    panel_tastilista.setLayout(new BoxLayout(panel_tastilista, BoxLayout.LINE_AXIS));

    // Tasto "Visualizza movimenti"
    MyPanel panel_tasti_sx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    btn_tablesel_lis =
      new MyButton(panel_tasti_sx, btn_height, btn_width, "binocolo.png",
                   null, "Visualizza i movimenti contabili del dato selezionato",
                   30);
    // Keeping focus off the button means clicking it does not take focus away from the table
    // selection.
    btn_tablesel_lis.setFocusable(false); // Per evitare il posizionamento del
    // focus sul tasto

    // Tasto di selezione/deselezione elementi della lista
    MyPanel panel_tasti_dx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
    // The "select all" checkbox starts checked, so by default the whole list counts as selected.
    chk_vett.put("allselect", new MyCheckBox(panel_tasti_dx, 1, 25, "Seleziona Tutti", true));

    // Tasto di aggiornamento della lista (da destra)
    MyPanel panel_tastiorig_dx = new MyPanel(panel_tastilista,new FlowLayout(FlowLayout.RIGHT,2,2),null);
    btn_vett.put("table_aggiorna", new MyButton(panel_tastiorig_dx,1,15,"sync.png","Aggiorna","Aggiorna gli elementi della lista.",0));
    // Keeping focus off the refresh button means clicking it does not move focus out of the field
    // being edited.
    btn_vett.get("table_aggiorna").setFocusable(false); // Per evitare il posizionamento del focus sul tasto

    // Lista di selezione
    ListParams lp_table_sel = new ListParams(null);
    // PRG_NAME and LISTNAME together name this selection list. LARGCOLS, NAME_COLS, DATA_COLS and
    // ABIL_COLS must all have the same length, one entry per column: here 2 columns, code (80
    // wide) and company name (300 wide).
    lp_table_sel.PRG_NAME = progname;
    lp_table_sel.LISTNAME = "table_sel";
    lp_table_sel.LARGCOLS = new Integer[] {80,300};
    lp_table_sel.NAME_COLS = new String[] {"Codice","Ragione sociale"};
    lp_table_sel.DATA_COLS = new String[] {"clifor_code","clifor_ragsoc"};
    // Both columns are marked not editable, so the table is used only for selecting rows.
    lp_table_sel.ABIL_COLS = new Boolean[] {false,false};
    table_sel = new MyTableInput(gl,gc,lp_table_sel);
    // The model is built from the table after the table itself has been created.
    table_sel_model = new MyTableSelModel(table_sel);
    // When a column is resized, only the columns to its right adjust, which keeps the 80/300
    // starting widths proportional.
    table_sel.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    // Several separate rows can be selected at once, for example with Ctrl-click.
    table_sel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION); 

    // Pannello di dati contenente la tabella di selezione
    JScrollPane panel_scroll_table = new JScrollPane(table_sel);
    // A preferred size of 500 by 300 gives the scroll pane room for both columns (80 + 300) plus a
    // margin.
    panel_scroll_table.setPreferredSize(new Dimension(500, 300));
    pnl_vett.get("listasel").add(panel_scroll_table);

    // Pannello fondo lista
    MyPanel panel_fondolista = new MyPanel(pnl_vett.get("listasel"), null, null);
    panel_fondolista.setLayout(new BoxLayout(panel_fondolista, BoxLayout.LINE_AXIS));

    // Totale records in lista
    MyPanel panel_infolista = new MyPanel(panel_fondolista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    // This label starts with only its prefix text. The record count is expected to be added after
    // the prefix.
    lbl_countlista = new MyLabel(panel_infolista,1,0,"Totale records: ",null,null);
		                                                  
    /*---------> TAB 4 <---------*/	  
    panel_tab3.add(Box.createRigidArea(new Dimension(0, 20))); // Inserisco uno spazio in alto a sinistra
    MyPanel panel_dati_tab3 = new MyPanel(panel_tab3, null, null);// Pannello di dati del TAB 4
    panel_dati_tab3.setLayout(new BoxLayout(panel_dati_tab3,BoxLayout.PAGE_AXIS));// Posiziono il pannello di dati del TAB 4
    // The advanced search on the fourth tab works on the effett table. Its root panel is the only
    // content of that tab.
    ricavanz = new RicAvanz(context, gl, gc, "effett", null);
    panel_dati_tab3.add(ricavanz.getRootPanel());
  }

	@Override
	public void finalize() {
		// Runs only while the toolbar's exit button is enabled, so a disabled exit button makes
		// closing a no-op and leaves the panel, toolbar and connection in place.
		if (!baseform.getToolBar().btntb_exit.isEnabled())
			return;
		System.out.println("Uscita " + gl.applic);
		// When the program is hosted in a dialog, the whole dialog is disposed; otherwise the
		// panel is taken out of the main tab container. Exactly one of the two paths runs, so the
		// program is never closed twice.
		if (context.getTopLevelAncestor() instanceof JDialog) { // Controllo se
																														// sono
																														// in un'altra
																														// finestra
			((JDialog) context.getTopLevelAncestor()).dispose(); // Se sono in
																														// un'altra
																														// finestra
																														// chiudo
																														// quella
																														// finestra
																														// collegata
		} else {
			Main.tabprog.remove(context); // Rimuovo il panello dal pannello di tabs
		}
		// The toolbar is shut down before the connection is released and before baseform is
		// cleared, because getToolBar() is reached through baseform and would fail once it is
		// null.
		baseform.getToolBar().finalize();
		// Releases the company connection used by every filter query built in initialize().
		Globs.DB.disconnetti(conn, false);
		// Clearing context and baseform last keeps them usable by the steps above. Once cleared, a
		// second call to this method would fail on baseform.
		context = null;
		baseform = null;
	}
	
}
