package program.magazzino;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.sql.Connection;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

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
 * Form for processing orders that are past due or still to be fulfilled. It either deletes a
 * filtered group of orders or restores their references in the fulfilment documents. The filters
 * cover subject, order state, dates and the subject's tables.
 */
public class mag5300 extends Application {

	private  String progname = "mag5300";
	/***********************************************************************************************
	 * Gestione ordini scaduti o da evadere                                                        *
	 * cancellazione di ordini a gruppi secondo dei parametri da definire o riporto riferimenti    *
	 * soggetto, tipo ordine, completamente evaso/da evadere/in parte evaso,                       *
	 * date soglia della presa carico o dei documenti di evasione                                   *
	 ***********************************************************************************************/

	public  Connection conn = null;

	private  String DESC_CLIFOR = "Soggetto";
	
	// lables ordini

	private MyLabel lbl_doccodeiniz_des = null;
	private MyLabel lbl_doccodefine_des = null;
	
	// labels Soggetto
	
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;

	// labels categorie
	
	private MyLabel lbl_categ_1_iniz_des = null;
	private MyLabel lbl_categ_1_fine_des = null;

	private MyLabel lbl_categ_2_iniz_des = null;
	private MyLabel lbl_categ_2_fine_des = null;

	// labels gruppi
	
	private MyLabel lbl_gruppo_1_iniz_des = null;
	private MyLabel lbl_gruppo_1_fine_des = null;

	private MyLabel lbl_gruppo_2_iniz_des = null;
	private MyLabel lbl_gruppo_2_fine_des = null;

	// labels zone
	
	private MyLabel lbl_zona_1_iniz_des = null;
	private MyLabel lbl_zona_1_fine_des = null;

	private MyLabel lbl_zona_2_iniz_des = null;
	private MyLabel lbl_zona_2_fine_des = null;

	// labels agenti pagamenti
	
	private MyLabel lbl_agenteiniz_des = null;
	private MyLabel lbl_agentefine_des = null;

	private MyLabel lbl_pagaminiz_des = null;
	private MyLabel lbl_pagamfine_des = null;

	// labels destinazioni 
	
	private MyLabel lbl_destin_1_iniz_des = null;
	private MyLabel lbl_destin_1_fine_des = null;

	private MyLabel lbl_zonadest_iniz_des = null;
	private MyLabel lbl_zonadest_fine_des = null;

	// labels vettori
	
	private MyLabel lbl_vettore_1_iniz_des = null;
	private MyLabel lbl_vettore_1_fine_des = null;

	private MyLabel lbl_vettore_2_iniz_des = null;
	private MyLabel lbl_vettore_2_fine_des = null;

	// tabella
	private MyTableInput table		= null;
	private MyTableModel table_model= null;
	private MyLabel      lbl_countlista	= null;
	

	/**
	 * Combo item order is significant, because a combo's selected index maps to its position in
	 * these arrays. Adding or reordering items shifts the meaning of every saved or tested index.
	 */
	private static String[] TIPOSTAMPA_ITEMS = { "Eliminazione ordini","Ripristino riferimenti"};
	/**
	 * Three order states are offered: fully fulfilled, fully unfulfilled and partially fulfilled.
	 * Index 0 is the fully fulfilled state.
	 */
	private static String[] ORDEVAS_ITEMS = { "Completamente evasi","Completamente inevasi","Parzialmente evasi"};
	/**
	 * Row-level counterpart of ORDEVAS_ITEMS, in the same three-state order.
	 */
	private static String[] RIGEVAS_ITEMS = { "Righe completamente evase","Righe completamente inevase","Righe parzialmente evase"};
	
	public  Lis_Form baseform = null;
  	/**
  	 * Builds the whole filter UI. Every input, label, panel and button is registered in the
  	 * inherited *_vett maps under a string key. Other code finds the controls by those keys, so
  	 * renaming a key here breaks the lookup.
  	 */
  	public void initialize() {
		// baseform must exist first, because the tabbed pane, the panel_tabs list and panel_corpo
		// used below all belong to it.
		baseform = (Lis_Form)(new Lis_Form(conn,progname,this,new TBListener(),gl));
		// tabbedpane
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati,"Center",JTabbedPane.TOP,false,false,false);
		// The tab indexes passed here (0 and 1) are the same ones read back through
		// panel_tabs.get(0) and get(1) just below, so the two must stay in step.
		baseform.creapaneltabs(0,null,"Filtri generali");
		baseform.creapaneltabs(1,null,"Filtri soggetto");
		MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0),null,null);
		panel_tab0.setLayout(new BoxLayout(panel_tab0,BoxLayout.PAGE_AXIS));
		MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1),null,null);
		panel_tab1.setLayout(new BoxLayout(panel_tab1,BoxLayout.PAGE_AXIS));
		// panel_tab2 is created with a null parent and is not one of the tabs made by
		// creapaneltabs.
		MyPanel panel_tab2 = new MyPanel(null,null,null);
		panel_tab2.setLayout(new BoxLayout(panel_tab2,BoxLayout.PAGE_AXIS));
		// panel_corpo inserisco primo pannello
		baseform.panel_corpo.add(Box.createVerticalStrut(50));
		// The operation type combo sits in panel_corpo above the tabs. Its item order follows
		// TIPOSTAMPA_ITEMS: index 0 is deletion and index 1 is restoring references.
		pnl_vett.put("tipostampa",new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("tipostampa",new MyLabel(pnl_vett.get("tipostampa"),1,20,"Tipo operazione",SwingConstants.LEFT,null));
		cmb_vett.put("tipostampa",new MyComboBox(pnl_vett.get("tipostampa"),30,TIPOSTAMPA_ITEMS));
		// tab0
		panel_tab0.add(Box.createRigidArea(new Dimension(0,20)));
		MyPanel panel_dati_tab0 = new MyPanel(panel_tab0,null,null);
		panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0,BoxLayout.PAGE_AXIS));
		// aggiorno ordini
	    pnl_vett.put("delorders",new MyPanel(panel_dati_tab0,new FlowLayout(FlowLayout.CENTER,5,2),"Elaborazione"));
		lbl_vett.put("ordevas",new MyLabel(pnl_vett.get("delorders"),1,0,"Tipo ordini",null,null));
		cmb_vett.put("ordevas",new MyComboBox(pnl_vett.get("delorders"),20,ORDEVAS_ITEMS,true));
		lbl_vett.put("rigevas",new MyLabel(pnl_vett.get("delorders"),1,15,"Eliminazione righe",SwingConstants.RIGHT,null));
		cmb_vett.put("rigevas",new MyComboBox(pnl_vett.get("delorders"),25,RIGEVAS_ITEMS,false));
		btn_vett.put("delorders",new MyButton(pnl_vett.get("delorders"),1,18,"toolbar\\ok_verde.png","Elimina ordini","Elimina gli ordini selezionati",-15));
	    pnl_vett.put("riporders",new MyPanel(panel_dati_tab0,new FlowLayout(FlowLayout.CENTER,5,2),"Elaborazione"));
		btn_vett.put("riporders",new MyButton(pnl_vett.get("riporders"),1,18,"toolbar\\ok_verde.png","Ripristina riferimenti","Ripristina i riferimenti degli ordini selezionati nei documenti di evasione",-15));
		// documenti ordini
		pnl_vett.put("pnl_documenti",new MyPanel(panel_dati_tab0,null,"Ordini"));
		pnl_vett.get("pnl_documenti").setLayout(new BoxLayout(pnl_vett.get("pnl_documenti"),BoxLayout.PAGE_AXIS));
		// codice
		pnl_vett.put("doccodeiniz",new MyPanel(pnl_vett.get("pnl_documenti"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("doccodeiniz",new MyLabel(pnl_vett.get("doccodeiniz"),1,17,"Dal codice",null,null));
		btn_vett.put("doccode_lis",new MyButton(pnl_vett.get("doccodeiniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		ListParams lp = new ListParams("tabdoc");
		// The default WHERE of the tabdoc list is kept, and only documents with tabdoc_typedoc = 1
		// are added as a restriction.
		lp.WHERE = lp.WHERE.concat(" @AND tabdoc_typedoc = 1");
		btn_vett.get("doccode_lis").setFilterQuery(conn,gl,lp,"tabdoc","doccode_lis");
		// The document code is edited with the "W010" mask, and the "Dal codice"/"Al codice"
		// fields share the same mask so that the two range ends compare alike.
		txt_vett.put("doccodeiniz",new MyTextField(pnl_vett.get("doccodeiniz"),10,"W010",null));
		btn_vett.put("doccodeiniz",new MyButton(pnl_vett.get("doccodeiniz"),0,0,null,null,"Lista documenti",10));
		lbl_doccodeiniz_des = new MyLabel(pnl_vett.get("doccodeiniz"),1,60,"",null,null);
		// Al codice
		pnl_vett.put("doccodefine",new MyPanel(pnl_vett.get("pnl_documenti"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("doccodefine",new MyLabel(pnl_vett.get("doccodefine"),1,17,"Al codice",null,null));
		btn_vett.put("doccode_clr",new MyButton(pnl_vett.get("doccodefine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("doccodefine",new MyTextField(pnl_vett.get("doccodefine"),10,"W010",null));
		btn_vett.put("doccodefine",new MyButton(pnl_vett.get("doccodefine"),0,0,null,null,"Lista documenti",10));
		lbl_doccodefine_des = new MyLabel(pnl_vett.get("doccodefine"),1,60,"",null,null);
		// apprendo clear
		btn_vett.get("doccode_clr").setFilterClear(context,txt_vett.get("doccodeiniz"),txt_vett.get("doccodefine"),null,null,
			                           null,null);
		// righe inizio
		pnl_vett.put("pnl_dociniz",new MyPanel(pnl_vett.get("pnl_documenti"),new FlowLayout(FlowLayout.LEFT,0,0),null));
		// data
		pnl_vett.put("docdateiniz",new MyPanel(pnl_vett.get("pnl_dociniz"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("docdateiniz",new MyLabel(pnl_vett.get("docdateiniz"),1,20,"Dalla data",null,null));
		// Start and end of the document range are split into date, number and alfa, each on its
		// own row. Each end has its own "Lista" button.
		txt_vett.put("docdateiniz",new MyTextField(pnl_vett.get("docdateiniz"),10,"date",null));
		// numero
		pnl_vett.put("docnuminiz",new MyPanel(pnl_vett.get("pnl_dociniz"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("docnuminiz",new MyLabel(pnl_vett.get("docnuminiz"),1,10,"Numero",SwingConstants.RIGHT,null));
		txt_vett.put("docnuminiz",new MyTextField(pnl_vett.get("docnuminiz"),10,"N010",null));
		// alfa
		pnl_vett.put("docgroupiniz",new MyPanel(pnl_vett.get("pnl_dociniz"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("docgroupiniz",new MyLabel(pnl_vett.get("docgroupiniz"),1,8,"Alfa",SwingConstants.RIGHT,null));
		txt_vett.put("docgroupiniz",new MyTextField(pnl_vett.get("docgroupiniz"),15,"W025",null));
		// inizio lista
		btn_vett.put("btn_dociniz",new MyButton(pnl_vett.get("pnl_dociniz"),0,0,null,null,"Lista",0));
		// righe fine
		pnl_vett.put("pnl_docfine",new MyPanel(pnl_vett.get("pnl_documenti"),new FlowLayout(FlowLayout.LEFT,0,0),null));
		// data
		pnl_vett.put("docdatefine",new MyPanel(pnl_vett.get("pnl_docfine"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("docdatefine",new MyLabel(pnl_vett.get("docdatefine"),1,20,"Alla data",null,null));
		txt_vett.put("docdatefine",new MyTextField(pnl_vett.get("docdatefine"),10,"date",null));
		// numero
		pnl_vett.put("docnumfine",new MyPanel(pnl_vett.get("pnl_docfine"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("docnumfine",new MyLabel(pnl_vett.get("docnumfine"),1,10,"Numero",SwingConstants.RIGHT,null));
		txt_vett.put("docnumfine",new MyTextField(pnl_vett.get("docnumfine"),10,"N010",null));
		// alfa
		pnl_vett.put("docgroupfine",new MyPanel(pnl_vett.get("pnl_docfine"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("docgroupfine",new MyLabel(pnl_vett.get("docgroupfine"),1,8,"Alfa",SwingConstants.RIGHT,null));
		txt_vett.put("docgroupfine",new MyTextField(pnl_vett.get("docgroupfine"),15,"W025",null));
		// Lista
		btn_vett.put("btn_docfine",new MyButton(pnl_vett.get("pnl_docfine"),0,0,null,null,"Lista",0));
		// Controlli date di consegna
		
		pnl_vett.put("pnl_dtcons1",new MyPanel(pnl_vett.get("pnl_documenti"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		// Two independent delivery-date ranges (consegna 1 and consegna 2) are laid out as from/to
		// pairs on a single row each.
		lbl_vett.put("dtcons1iniz",new MyLabel(pnl_vett.get("pnl_dtcons1"),1,20,"Dalla data consegna 1",null,null));
		txt_vett.put("dtcons1iniz",new MyTextField(pnl_vett.get("pnl_dtcons1"),10,"date",null));
		
		lbl_vett.put("dtcons1fine",new MyLabel(pnl_vett.get("pnl_dtcons1"),1,11,"Alla data",SwingConstants.RIGHT,null));
		txt_vett.put("dtcons1fine",new MyTextField(pnl_vett.get("pnl_dtcons1"),10,"date",null));

		pnl_vett.put("pnl_dtcons2",new MyPanel(pnl_vett.get("pnl_documenti"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("dtcons2iniz",new MyLabel(pnl_vett.get("pnl_dtcons2"),1,20,"Dalla data consegna 2",null,null));
		txt_vett.put("dtcons2iniz",new MyTextField(pnl_vett.get("pnl_dtcons2"),10,"date",null));
		
		lbl_vett.put("dtcons2fine",new MyLabel(pnl_vett.get("pnl_dtcons2"),1,11,"Alla data",SwingConstants.RIGHT,null));
		txt_vett.put("dtcons2fine",new MyTextField(pnl_vett.get("pnl_dtcons2"),10,"date",null));

     	// provenienza ordine
     	pnl_vett.put("pnl_soggetto",new MyPanel(panel_dati_tab0,null,"Soggetto"));
     	pnl_vett.get("pnl_soggetto").setLayout(new BoxLayout(pnl_vett.get("pnl_soggetto"),BoxLayout.PAGE_AXIS));
		pnl_vett.put("clifor_type",new MyPanel(pnl_vett.get("pnl_soggetto"),new FlowLayout(FlowLayout.LEFT,5,2),null));
        lbl_vett.put("clifor_type",new MyLabel(pnl_vett.get("clifor_type"),1,20,"Intestatario documento",null,null));
        // Selects which kind of party owns the document. Its items come from
        // GlobsBase.CLIFOR_TYPE2_ITEMS, so their order is defined there.
        cmb_vett.put("clifor_type",new MyComboBox(pnl_vett.get("clifor_type"),20,GlobsBase.CLIFOR_TYPE2_ITEMS,true));
		// codice
        pnl_vett.put("clifor_code_iniz",new MyPanel(pnl_vett.get("pnl_soggetto"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("clifor_code_iniz",new MyLabel(pnl_vett.get("clifor_code_iniz"),1,17,"Dal codice",null,null));
		btn_vett.put("clifor_lis",new MyButton(pnl_vett.get("clifor_code_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		lp = new ListParams("clifor");
		// The multi-select subject list is restricted to clifor_codetype equal to Clifor.TYPE_CLI.
		// The "clifor_type" combo above does not change this filter.
		lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + Clifor.TYPE_CLI);
		btn_vett.get("clifor_lis").setFilterQuery(conn,gl,lp,"clifor","clifor_lis");
		// Subject codes use the "N007" mask, which differs from the W010 masks used for tables.
		// The from and to fields must keep the same mask.
		txt_vett.put("clifor_code_iniz",new MyTextField(pnl_vett.get("clifor_code_iniz"),10,"N007",null));
		btn_vett.put("clifor_code_iniz",new MyButton(pnl_vett.get("clifor_code_iniz"),0,0,null,null,"Lista soggetti",10));
		lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_code_iniz"),1,60,"",null,null);
		// Al codice
		pnl_vett.put("clifor_code_fine",new MyPanel(pnl_vett.get("pnl_soggetto"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("clifor_code_fine",new MyLabel(pnl_vett.get("clifor_code_fine"),1,17,"Al codice",null,null));
		btn_vett.put("clifor_clr",new MyButton(pnl_vett.get("clifor_code_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("clifor_code_fine",new MyTextField(pnl_vett.get("clifor_code_fine"),10,"N007",null));
		btn_vett.put("clifor_code_fine",new MyButton(pnl_vett.get("clifor_code_fine"),0,0,null,null,"Lista soggetti",10));
		lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_code_fine"),1,60,"",null,null);
		// apprendo clear
		btn_vett.get("clifor_clr").setFilterClear(context,txt_vett.get("clifor_code_iniz"),txt_vett.get("clifor_code_fine"),
                                   null,null,null,null);
		// ragionesociale
	    pnl_vett.put("pnl_clifor_ragsoc",new MyPanel(pnl_vett.get("pnl_soggetto"),null,null));
	    pnl_vett.get("pnl_clifor_ragsoc").setLayout(new BoxLayout(pnl_vett.get("pnl_clifor_ragsoc"),BoxLayout.PAGE_AXIS));
	    // inizio
	    pnl_vett.put("clifor_ragsoc_iniz",new MyPanel(pnl_vett.get("pnl_clifor_ragsoc"),new FlowLayout(FlowLayout.LEFT,5,5),null));
	    lbl_vett.put("clifor_ragsoc_iniz",new MyLabel(pnl_vett.get("clifor_ragsoc_iniz"),1,20,"Dalla ragione sociale",null,null));
	    txt_vett.put("clifor_ragsoc_iniz",new MyTextField(pnl_vett.get("clifor_ragsoc_iniz"),40,"W080",null));
	    btn_vett.put("clifor_ragsoc_iniz",new MyButton(pnl_vett.get("clifor_ragsoc_iniz"),0,0,null,null,"Lista soggetti",10));
	    // fine
	    pnl_vett.put("clifor_ragsoc_fine",new MyPanel(pnl_vett.get("pnl_clifor_ragsoc"),new FlowLayout(FlowLayout.LEFT,5,5),null));
	    lbl_vett.put("clifor_ragsoc_fine",new MyLabel(pnl_vett.get("clifor_ragsoc_fine"),1,20,"Alla ragione sociale",null,null));
	    txt_vett.put("clifor_ragsoc_fine",new MyTextField(pnl_vett.get("clifor_ragsoc_fine"),40,"W080",null));
	    btn_vett.put("clifor_ragsoc_fine",new MyButton(pnl_vett.get("clifor_ragsoc_fine"),0,0,null,null,"Lista soggetti",10));

		// tab1 filtri aggiuntivi
		panel_tab1.add(Box.createRigidArea(new Dimension(0,20)));
		MyPanel panel_dati_tab1 = new MyPanel(panel_tab1,null,null);
		panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1,BoxLayout.PAGE_AXIS));
		// filtri aggiuntivi
		pnl_vett.put("filtriagg",new MyPanel(panel_dati_tab1,null,null));
		pnl_vett.get("filtriagg").setLayout(new BoxLayout(pnl_vett.get("filtriagg"),BoxLayout.PAGE_AXIS));
		// categorie
		pnl_vett.put("pnl_categorie",new MyPanel(pnl_vett.get("filtriagg"),null,null));
		// Paired filters (1 and 2) are placed side by side with LINE_AXIS, and each pair's from/to
		// rows are stacked with PAGE_AXIS.
		pnl_vett.get("pnl_categorie").setLayout(new BoxLayout(pnl_vett.get("pnl_categorie"),BoxLayout.LINE_AXIS));
		// categoria 1
		pnl_vett.put("pnl_categ_1",new MyPanel(pnl_vett.get("pnl_categorie"),null,"Categoria 1 " + DESC_CLIFOR));
		pnl_vett.get("pnl_categ_1").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_1"),BoxLayout.PAGE_AXIS));
		// inizio
		pnl_vett.put("categ_1_iniz",new MyPanel(pnl_vett.get("pnl_categ_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("categ_1_iniz",new MyLabel(pnl_vett.get("categ_1_iniz"),1,15,"Dalla categoria",null,null));
		btn_vett.put("categ_1_lis",new MyButton(pnl_vett.get("categ_1_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		// A null ListParams makes the multi-select use the list for "catclifor" with no extra
		// WHERE. The same applies to the group, zone, agent and payment lists below.
		btn_vett.get("categ_1_lis").setFilterQuery(conn,gl,null,"catclifor","categ_1_lis");
		txt_vett.put("categ_1_iniz",new MyTextField(pnl_vett.get("categ_1_iniz"),10,"W010",null));
		btn_vett.put("categ_1_iniz",new MyButton(pnl_vett.get("categ_1_iniz"),0,0,null,null,"Lista",10));
		lbl_categ_1_iniz_des = new MyLabel(pnl_vett.get("categ_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);
		// fine
		pnl_vett.put("categ_1_fine",new MyPanel(pnl_vett.get("pnl_categ_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("categ_1_fine",new MyLabel(pnl_vett.get("categ_1_fine"),1,15,"Alla categoria",null,null));
		btn_vett.put("categ_1_clr",new MyButton(pnl_vett.get("categ_1_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("categ_1_fine",new MyTextField(pnl_vett.get("categ_1_fine"),10,"W010",null));
		btn_vett.put("categ_1_fine",new MyButton(pnl_vett.get("categ_1_fine"),0,0,null,null,"Lista",10));
		lbl_categ_1_fine_des = new MyLabel(pnl_vett.get("categ_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("categ_1_clr").setFilterClear(context,txt_vett.get("categ_1_iniz"),txt_vett.get("categ_1_fine"),null,null,
			                            null,null);

		// categoria 2
		pnl_vett.put("pnl_categ_2",new MyPanel(pnl_vett.get("pnl_categorie"),null,"Categoria 2 " + DESC_CLIFOR));
		pnl_vett.get("pnl_categ_2").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_2"),BoxLayout.PAGE_AXIS));
		// inizio
		pnl_vett.put("categ_2_iniz",new MyPanel(pnl_vett.get("pnl_categ_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("categ_2_iniz",new MyLabel(pnl_vett.get("categ_2_iniz"),1,15,"Dalla categoria",null,null));
		btn_vett.put("categ_2_lis",new MyButton(pnl_vett.get("categ_2_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("categ_2_lis").setFilterQuery(conn,gl,null,"catclifor","categ_2_lis");
		txt_vett.put("categ_2_iniz",new MyTextField(pnl_vett.get("categ_2_iniz"),10,"W010",null));
		btn_vett.put("categ_2_iniz",new MyButton(pnl_vett.get("categ_2_iniz"),0,0,null,null,"Lista",10));
		lbl_categ_2_iniz_des = new MyLabel(pnl_vett.get("categ_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);
		// fine
		pnl_vett.put("categ_2_fine",new MyPanel(pnl_vett.get("pnl_categ_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("categ_2_fine",new MyLabel(pnl_vett.get("categ_2_fine"),1,15,"Alla categoria",null,null));
		btn_vett.put("categ_2_clr",new MyButton(pnl_vett.get("categ_2_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("categ_2_fine",new MyTextField(pnl_vett.get("categ_2_fine"),10,"W010",null));
		btn_vett.put("categ_2_fine",new MyButton(pnl_vett.get("categ_2_fine"),0,0,null,null,"Lista",10));
		lbl_categ_2_fine_des = new MyLabel(pnl_vett.get("categ_2_fine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("categ_2_clr").setFilterClear(context,txt_vett.get("categ_2_iniz"),txt_vett.get("categ_2_fine"),null,null,
                                    null,null);
		// gruppi
		pnl_vett.put("pnl_gruppi",new MyPanel(pnl_vett.get("filtriagg"),null,null));
		pnl_vett.get("pnl_gruppi").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppi"),BoxLayout.LINE_AXIS));
		pnl_vett.put("pnl_gruppo_1",new MyPanel(pnl_vett.get("pnl_gruppi"),null,"Gruppo 1 " + DESC_CLIFOR));
		pnl_vett.get("pnl_gruppo_1").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_1"),BoxLayout.PAGE_AXIS));
		// inizio
		pnl_vett.put("gruppo_1_iniz",new MyPanel(pnl_vett.get("pnl_gruppo_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("gruppo_1_iniz",new MyLabel(pnl_vett.get("gruppo_1_iniz"),1,15,"Dal gruppo",null,null));
		btn_vett.put("gruppo_1_lis",new MyButton(pnl_vett.get("gruppo_1_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("gruppo_1_lis").setFilterQuery(conn,gl,null,"grpclifor","gruppo_1_lis");
		txt_vett.put("gruppo_1_iniz",new MyTextField(pnl_vett.get("gruppo_1_iniz"),10,"W010",null));
		btn_vett.put("gruppo_1_iniz",new MyButton(pnl_vett.get("gruppo_1_iniz"),0,0,null,null,"Lista",10));
		lbl_gruppo_1_iniz_des = new MyLabel(pnl_vett.get("gruppo_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);
		// fine
		pnl_vett.put("gruppo_1_fine",new MyPanel(pnl_vett.get("pnl_gruppo_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("gruppo_1_fine",new MyLabel(pnl_vett.get("gruppo_1_fine"),1,15,"Al gruppo",null,null));
		btn_vett.put("gruppo_1_clr",new MyButton(pnl_vett.get("gruppo_1_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("gruppo_1_fine",new MyTextField(pnl_vett.get("gruppo_1_fine"),10,"W010",null));
		btn_vett.put("gruppo_1_fine",new MyButton(pnl_vett.get("gruppo_1_fine"),0,0,null,null,"Lista",10));
		lbl_gruppo_1_fine_des = new MyLabel(pnl_vett.get("gruppo_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("gruppo_1_clr").setFilterClear(context,txt_vett.get("gruppo_1_iniz"),txt_vett.get("gruppo_1_fine"),null,null,
                                    null,null);
		// gruppo 2
		pnl_vett.put("pnl_gruppo_2",new MyPanel(pnl_vett.get("pnl_gruppi"),null,"Gruppo 2 " + DESC_CLIFOR));
		pnl_vett.get("pnl_gruppo_2").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_2"),BoxLayout.PAGE_AXIS));
		// inizio
		pnl_vett.put("gruppo_2_iniz",new MyPanel(pnl_vett.get("pnl_gruppo_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("gruppo_2_iniz",new MyLabel(pnl_vett.get("gruppo_2_iniz"),1,15,"Dal gruppo",null,null));
		btn_vett.put("gruppo_2_lis",new MyButton(pnl_vett.get("gruppo_2_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("gruppo_2_lis").setFilterQuery(conn,gl,null,"grpclifor","gruppo_2_lis");
		txt_vett.put("gruppo_2_iniz",new MyTextField(pnl_vett.get("gruppo_2_iniz"),10,"W010",null));
		btn_vett.put("gruppo_2_iniz",new MyButton(pnl_vett.get("gruppo_2_iniz"),0,0,null,null,"Lista",10));
		lbl_gruppo_2_iniz_des = new MyLabel(pnl_vett.get("gruppo_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);
		// fine
		pnl_vett.put("gruppo_2_fine",new MyPanel(pnl_vett.get("pnl_gruppo_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("gruppo_2_fine",new MyLabel(pnl_vett.get("gruppo_2_fine"),1,15,"Al gruppo",null,null));
		btn_vett.put("gruppo_2_clr",new MyButton(pnl_vett.get("gruppo_2_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("gruppo_2_fine",new MyTextField(pnl_vett.get("gruppo_2_fine"),10,"W010",null));
		btn_vett.put("gruppo_2_fine",new MyButton(pnl_vett.get("gruppo_2_fine"),0,0,null,null,"Lista",10));
		lbl_gruppo_2_fine_des = new MyLabel(pnl_vett.get("gruppo_2_fine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("gruppo_2_clr").setFilterClear(context,txt_vett.get("gruppo_2_iniz"),txt_vett.get("gruppo_2_fine"),null,null,
                                    null,null);
		// zone
		pnl_vett.put("pnl_zone",new MyPanel(pnl_vett.get("filtriagg"),null,null));
		pnl_vett.get("pnl_zone").setLayout(new BoxLayout(pnl_vett.get("pnl_zone"),BoxLayout.LINE_AXIS));
		pnl_vett.put("pnl_zona_1",new MyPanel(pnl_vett.get("pnl_zone"),null,"Zona " + DESC_CLIFOR));
		pnl_vett.get("pnl_zona_1").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_1"),BoxLayout.PAGE_AXIS));
		// inizio
		pnl_vett.put("zona_1_iniz",new MyPanel(pnl_vett.get("pnl_zona_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("zona_1_iniz",new MyLabel(pnl_vett.get("zona_1_iniz"),1,15,"Dalla zona",null,null));
		btn_vett.put("zona_1_lis",new MyButton(pnl_vett.get("zona_1_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		// Customer zone, subzone and destination zone all pick from the same "tabzone" table. Only
		// their field keys tell them apart.
		btn_vett.get("zona_1_lis").setFilterQuery(conn,gl,null,"tabzone","zona_1_lis");
		txt_vett.put("zona_1_iniz",new MyTextField(pnl_vett.get("zona_1_iniz"),10,"W010",null));
		btn_vett.put("zona_1_iniz",new MyButton(pnl_vett.get("zona_1_iniz"),0,0,null,null,"Lista",10));
		lbl_zona_1_iniz_des = new MyLabel(pnl_vett.get("zona_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);
		// fine
		pnl_vett.put("zona_1_fine",new MyPanel(pnl_vett.get("pnl_zona_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("zona_1_fine",new MyLabel(pnl_vett.get("zona_1_fine"),1,15,"Alla zona",null,null));
		btn_vett.put("zona_1_clr",new MyButton(pnl_vett.get("zona_1_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("zona_1_fine",new MyTextField(pnl_vett.get("zona_1_fine"),10,"W010",null));
		btn_vett.put("zona_1_fine",new MyButton(pnl_vett.get("zona_1_fine"),0,0,null,null,"Lista",10));
		lbl_zona_1_fine_des = new MyLabel(pnl_vett.get("zona_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("zona_1_clr").setFilterClear(context,txt_vett.get("zona_1_iniz"),txt_vett.get("zona_1_fine"),null,null,
                                    null,null);
		// sottozona
		pnl_vett.put("pnl_zona_2",new MyPanel(pnl_vett.get("pnl_zone"),null,"Sottozona " + DESC_CLIFOR));
		pnl_vett.get("pnl_zona_2").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_2"),BoxLayout.PAGE_AXIS));
		// inizio
		pnl_vett.put("zona_2_iniz",new MyPanel(pnl_vett.get("pnl_zona_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("zona_2_iniz",new MyLabel(pnl_vett.get("zona_2_iniz"),1,15,"Dalla zona",null,null));
		btn_vett.put("zona_2_lis",new MyButton(pnl_vett.get("zona_2_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("zona_2_lis").setFilterQuery(conn,gl,null,"tabzone","zona_2_lis");
		txt_vett.put("zona_2_iniz",new MyTextField(pnl_vett.get("zona_2_iniz"),10,"W010",null));
		btn_vett.put("zona_2_iniz",new MyButton(pnl_vett.get("zona_2_iniz"),0,0,null,null,"Lista",10));
		lbl_zona_2_iniz_des = new MyLabel(pnl_vett.get("zona_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);
		// fine
		pnl_vett.put("zona_2_fine",new MyPanel(pnl_vett.get("pnl_zona_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("zona_2_fine",new MyLabel(pnl_vett.get("zona_2_fine"),1,15,"Alla zona",null,null));
		btn_vett.put("zona_2_clr",new MyButton(pnl_vett.get("zona_2_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("zona_2_fine",new MyTextField(pnl_vett.get("zona_2_fine"),10,"W010",null));
		btn_vett.put("zona_2_fine",new MyButton(pnl_vett.get("zona_2_fine"),0,0,null,null,"Lista",10));
		lbl_zona_2_fine_des = new MyLabel(pnl_vett.get("zona_2_fine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("zona_2_clr").setFilterClear(context,txt_vett.get("zona_2_iniz"),txt_vett.get("zona_2_fine"),null,null,
                                    null,null);
		// agenti
		pnl_vett.put("pnl_agepag",new MyPanel(pnl_vett.get("filtriagg"),null,null));
		pnl_vett.get("pnl_agepag").setLayout(new BoxLayout(pnl_vett.get("pnl_agepag"),BoxLayout.LINE_AXIS));
		pnl_vett.put("pnl_agente",new MyPanel(pnl_vett.get("pnl_agepag"),null,"Agente"));
		pnl_vett.get("pnl_agente").setLayout(new BoxLayout(pnl_vett.get("pnl_agente"),BoxLayout.PAGE_AXIS));
		// inizio
		pnl_vett.put("agenteiniz",new MyPanel(pnl_vett.get("pnl_agente"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("agenteiniz",new MyLabel(pnl_vett.get("agenteiniz"),1,15,"Dall' agente",null,null));
		btn_vett.put("agente_lis",new MyButton(pnl_vett.get("agenteiniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("agente_lis").setFilterQuery(conn,gl,null,"tabage","agente_lis");
		txt_vett.put("agenteiniz",new MyTextField(pnl_vett.get("agenteiniz"),10,"W010",null));
		btn_vett.put("agenteiniz",new MyButton(pnl_vett.get("agenteiniz"),0,0,null,null,"Lista",10));
		lbl_agenteiniz_des = new MyLabel(pnl_vett.get("agenteiniz"),1,30,"",null,Globs.LBL_BORD_1);
		// fine
		pnl_vett.put("agentefine",new MyPanel(pnl_vett.get("pnl_agente"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("agentefine",new MyLabel(pnl_vett.get("agentefine"),1,15,"All' agente",null,null));
		btn_vett.put("agente_clr",new MyButton(pnl_vett.get("agentefine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("agentefine",new MyTextField(pnl_vett.get("agentefine"),10,"W010",null));
		btn_vett.put("agentefine",new MyButton(pnl_vett.get("agentefine"),0,0,null,null,"Lista",10));
		lbl_agentefine_des = new MyLabel(pnl_vett.get("agentefine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("agente_clr").setFilterClear(context,txt_vett.get("agenteiniz"),txt_vett.get("agentefine"),null,null,
                                    null,null);
		// pagamenti
		pnl_vett.put("pnl_pagam",new MyPanel(pnl_vett.get("pnl_agepag"),null,"Pagamento"));
		pnl_vett.get("pnl_pagam").setLayout(new BoxLayout(pnl_vett.get("pnl_pagam"),BoxLayout.PAGE_AXIS));
		// inizio
		pnl_vett.put("pagaminiz",new MyPanel(pnl_vett.get("pnl_pagam"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("pagaminiz",new MyLabel(pnl_vett.get("pagaminiz"),1,15,"Dal pagamento",null,null));
		btn_vett.put("pagam_lis",new MyButton(pnl_vett.get("pagaminiz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("pagam_lis").setFilterQuery(conn,gl,null,"tabpag","pagam_lis");
		txt_vett.put("pagaminiz",new MyTextField(pnl_vett.get("pagaminiz"),10,"W010",null));
		btn_vett.put("pagaminiz",new MyButton(pnl_vett.get("pagaminiz"),0,0,null,null,"Lista",10));
		lbl_pagaminiz_des = new MyLabel(pnl_vett.get("pagaminiz"),1,30,"",null,Globs.LBL_BORD_1);
		// fine
		pnl_vett.put("pagamfine",new MyPanel(pnl_vett.get("pnl_pagam"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("pagamfine",new MyLabel(pnl_vett.get("pagamfine"),1,15,"Al pagamento",null,null));
		btn_vett.put("pagam_clr",new MyButton(pnl_vett.get("pagamfine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("pagamfine",new MyTextField(pnl_vett.get("pagamfine"),10,"W010",null));
		btn_vett.put("pagamfine",new MyButton(pnl_vett.get("pagamfine"),0,0,null,null,"Lista",10));
		lbl_pagamfine_des = new MyLabel(pnl_vett.get("pagamfine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("pagam_clr").setFilterClear(context,txt_vett.get("pagaminiz"),txt_vett.get("pagamfine"),null,null,
                                    null,null);
		// Destinazione e Zona destinazione
		pnl_vett.put("pnl_destzona",new MyPanel(pnl_vett.get("filtriagg"),null,null));
		pnl_vett.get("pnl_destzona").setLayout(new BoxLayout(pnl_vett.get("pnl_destzona"),BoxLayout.LINE_AXIS));

		pnl_vett.put("pnl_destin",new MyPanel(pnl_vett.get("pnl_destzona"),null,"Destinazione"));
		pnl_vett.get("pnl_destin").setLayout(new BoxLayout(pnl_vett.get("pnl_destin"),BoxLayout.PAGE_AXIS));
		// inizio
		pnl_vett.put("destin_1_iniz",new MyPanel(pnl_vett.get("pnl_destin"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("destin_1_iniz",new MyLabel(pnl_vett.get("destin_1_iniz"),1,15,"Dalla destinazione",null,null));
		btn_vett.put("destin_1_lis",new MyButton(pnl_vett.get("destin_1_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		lp = new ListParams("varind");
		// Unlike the tabdoc and clifor lists, this assignment replaces the default WHERE of the
		// varind list instead of appending to it. Only the varind_type = -1 condition is applied.
		lp.WHERE = " @AND varind_type = -1";
		btn_vett.get("destin_1_lis").setFilterQuery(conn,gl,lp,"varind","destin_1_lis");
		txt_vett.put("destin_1_iniz",new MyTextField(pnl_vett.get("destin_1_iniz"),10,"W010",null));
		btn_vett.put("destin_1_iniz",new MyButton(pnl_vett.get("destin_1_iniz"),0,0,null,null,"Lista",10));
		lbl_destin_1_iniz_des = new MyLabel(pnl_vett.get("destin_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);
		// fine
		pnl_vett.put("destin_1_fine",new MyPanel(pnl_vett.get("pnl_destin"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("destin_1_fine",new MyLabel(pnl_vett.get("destin_1_fine"),1,15,"Alla destinazione",null,null));
		btn_vett.put("destin_1_clr",new MyButton(pnl_vett.get("destin_1_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("destin_1_fine",new MyTextField(pnl_vett.get("destin_1_fine"),10,"W010",null));
		btn_vett.put("destin_1_fine",new MyButton(pnl_vett.get("destin_1_fine"),0,0,null,null,"Lista",10));
		lbl_destin_1_fine_des = new MyLabel(pnl_vett.get("destin_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("destin_1_clr").setFilterClear(context,txt_vett.get("destin_1_iniz"),txt_vett.get("destin_1_fine"),null,null,
                                    null,null);
		// zona destinazione
		pnl_vett.put("pnl_zonadest",new MyPanel(pnl_vett.get("pnl_destzona"),null,"Zona destinazione"));
		pnl_vett.get("pnl_zonadest").setLayout(new BoxLayout(pnl_vett.get("pnl_zonadest"),BoxLayout.PAGE_AXIS));
		// inizio
		pnl_vett.put("zonadest_iniz",new MyPanel(pnl_vett.get("pnl_zonadest"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("zonadest_iniz",new MyLabel(pnl_vett.get("zonadest_iniz"),1,15,"Dalla zona",null,null));
		btn_vett.put("zonadest_lis",new MyButton(pnl_vett.get("zonadest_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("zonadest_lis").setFilterQuery(conn,gl,null,"tabzone","zonadest_lis");
		txt_vett.put("zonadest_iniz",new MyTextField(pnl_vett.get("zonadest_iniz"),10,"W010",null));
		btn_vett.put("zonadest_iniz",new MyButton(pnl_vett.get("zonadest_iniz"),0,0,null,null,"Lista",10));
		lbl_zonadest_iniz_des = new MyLabel(pnl_vett.get("zonadest_iniz"),1,30,"",null,Globs.LBL_BORD_1);
		// fine
		pnl_vett.put("zonadest_fine",new MyPanel(pnl_vett.get("pnl_zonadest"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("zonadest_fine",new MyLabel(pnl_vett.get("zonadest_fine"),1,15,"Alla zona",null,null));
		btn_vett.put("zonadest_clr",new MyButton(pnl_vett.get("zonadest_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("zonadest_fine",new MyTextField(pnl_vett.get("zonadest_fine"),10,"W010",null));
		btn_vett.put("zonadest_fine",new MyButton(pnl_vett.get("zonadest_fine"),0,0,null,null,"Lista",10));
		lbl_zonadest_fine_des = new MyLabel(pnl_vett.get("zonadest_fine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("zonadest_clr").setFilterClear(context,txt_vett.get("zonadest_iniz"),txt_vett.get("zonadest_fine"),null,null,
                                    null,null);
		// vettori
		pnl_vett.put("pnl_vettori",new MyPanel(pnl_vett.get("filtriagg"),null,null));
		pnl_vett.get("pnl_vettori").setLayout(new BoxLayout(pnl_vett.get("pnl_vettori"),BoxLayout.LINE_AXIS));

		pnl_vett.put("pnl_vettore_1",new MyPanel(pnl_vett.get("pnl_vettori"),null,"Vettore 1"));
		pnl_vett.get("pnl_vettore_1").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_1"),BoxLayout.PAGE_AXIS));
		// inizio
		pnl_vett.put("vettore_1_iniz",new MyPanel(pnl_vett.get("pnl_vettore_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("vettore_1_iniz",new MyLabel(pnl_vett.get("vettore_1_iniz"),1,15,"Dal vettore",null,null));
		btn_vett.put("vettore_1_lis",new MyButton(pnl_vett.get("vettore_1_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		// Carrier lookups use the shared Globs.DB.CONN_DBGEN connection instead of the form's own
		// conn. The form therefore does not close that connection in finalize.
		btn_vett.get("vettore_1_lis").setFilterQuery(Globs.DB.CONN_DBGEN,gl,null,"tabvett","vettore_1_lis");
		txt_vett.put("vettore_1_iniz",new MyTextField(pnl_vett.get("vettore_1_iniz"),10,"W010",null));
		btn_vett.put("vettore_1_iniz",new MyButton(pnl_vett.get("vettore_1_iniz"),0,0,null,null,"Lista",10));
		lbl_vettore_1_iniz_des = new MyLabel(pnl_vett.get("vettore_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);
		// fine
		pnl_vett.put("vettore_1_fine",new MyPanel(pnl_vett.get("pnl_vettore_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("vettore_1_fine",new MyLabel(pnl_vett.get("vettore_1_fine"),1,15,"Al vettore",null,null));
		btn_vett.put("vettore_1_clr",new MyButton(pnl_vett.get("vettore_1_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("vettore_1_fine",new MyTextField(pnl_vett.get("vettore_1_fine"),10,"W010",null));
		btn_vett.put("vettore_1_fine",new MyButton(pnl_vett.get("vettore_1_fine"),0,0,null,null,"Lista",10));
		lbl_vettore_1_fine_des = new MyLabel(pnl_vett.get("vettore_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("vettore_1_clr").setFilterClear(context,txt_vett.get("vettore_1_iniz"),txt_vett.get("vettore_1_fine"),null,null,
                                    null,null);

		// vettore 2
		pnl_vett.put("pnl_vettore_2",new MyPanel(pnl_vett.get("pnl_vettori"),null,"Vettore 2"));
		pnl_vett.get("pnl_vettore_2").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_2"),BoxLayout.PAGE_AXIS));
		// inizio
		pnl_vett.put("vettore_2_iniz",new MyPanel(pnl_vett.get("pnl_vettore_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("vettore_2_iniz",new MyLabel(pnl_vett.get("vettore_2_iniz"),1,15,"Dal vettore",null,null));
		btn_vett.put("vettore_2_lis",new MyButton(pnl_vett.get("vettore_2_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		// Same shared connection as carrier 1.
		btn_vett.get("vettore_2_lis").setFilterQuery(Globs.DB.CONN_DBGEN,gl,null,"tabvett","vettore_2_lis");
		txt_vett.put("vettore_2_iniz",new MyTextField(pnl_vett.get("vettore_2_iniz"),10,"W010",null));
		btn_vett.put("vettore_2_iniz",new MyButton(pnl_vett.get("vettore_2_iniz"),0,0,null,null,"Lista",10));
		lbl_vettore_2_iniz_des = new MyLabel(pnl_vett.get("vettore_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);
		// fine
		pnl_vett.put("vettore_2_fine",new MyPanel(pnl_vett.get("pnl_vettore_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("vettore_2_fine",new MyLabel(pnl_vett.get("vettore_2_fine"),1,15,"Al vettore",null,null));
		btn_vett.put("vettore_2_clr",new MyButton(pnl_vett.get("vettore_2_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("vettore_2_fine",new MyTextField(pnl_vett.get("vettore_2_fine"),10,"W010",null));
		btn_vett.put("vettore_2_fine",new MyButton(pnl_vett.get("vettore_2_fine"),0,0,null,null,"Lista",10));
		lbl_vettore_2_fine_des = new MyLabel(pnl_vett.get("vettore_2_fine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("vettore_2_clr").setFilterClear(context,txt_vett.get("vettore_2_iniz"),txt_vett.get("vettore_2_fine"),null,null,
                                    null,null);

		// tab2 lista
		panel_tab2.add(Box.createRigidArea(new Dimension(0,20)));
		MyPanel panel_dati_tab2 = new MyPanel(panel_tab2,null,null);
		panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2,BoxLayout.PAGE_AXIS));
		// lista di selezione
		pnl_vett.put("listasel",new MyPanel(panel_dati_tab2,null,"Lista di selezione"));
		pnl_vett.get("listasel").setLayout(new BoxLayout(pnl_vett.get("listasel"),BoxLayout.PAGE_AXIS));
		MyPanel panel_tastilista = new MyPanel(pnl_vett.get("listasel"),null,null);
		panel_tastilista.setLayout(new BoxLayout(panel_tastilista,BoxLayout.LINE_AXIS));
		// seleziona tutti
		MyPanel panel_seldocs = new MyPanel(panel_tastilista,new FlowLayout(FlowLayout.RIGHT,5,5),null);
		// Starts checked, so by default all listed orders are selected.
		chk_vett.put("allselect",new MyCheckBox(panel_seldocs,1,25,"Seleziona Tutti",true));
		// tabella
		ListParams lp_table = new ListParams(null);
		lp_table.PRG_NAME   = progname;
		// LISTNAME together with PRG_NAME identifies this table. Changing it gives the table a
		// different identity from the one it had before.
		lp_table.LISTNAME   = "table_ordevas";
		// LARGCOLS, NAME_COLS and DATA_COLS are matched by index and must have the same length.
		// For example, column 4 is "Soggetto", 300 wide, filled from clifor_ragsoc_pers.
		lp_table.LARGCOLS   = new Integer[]{65,80,65,65,300,100};
		lp_table.NAME_COLS  = new String[]{"Codice","Data","Numero","Alfa","Soggetto","Totale"};
		lp_table.DATA_COLS  = new String[]{"tesdoc_code","tesdoc_date","tesdoc_num","tesdoc_group","clifor_ragsoc_pers","tesdoc_impdoc"};
	    table = new MyTableInput(gl,gc,lp_table);
		// The model is built around the existing table, so the table has to be created first.
		table_model = new MyTableModel(table);
		// Multiple-interval selection lets the user choose non-adjacent orders to process.
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JScrollPane panel_scroll_table = new JScrollPane(table);
		panel_scroll_table.setPreferredSize(new Dimension(500,300));
		pnl_vett.get("listasel").add(panel_scroll_table);
		// fondo tabella
		MyPanel panel_fondolista = new MyPanel(pnl_vett.get("listasel"),null,null);
		panel_fondolista.setLayout(new BoxLayout(panel_fondolista,BoxLayout.LINE_AXIS));
		MyPanel panel_infolista = new MyPanel(panel_fondolista,new FlowLayout(FlowLayout.LEFT,5,5),null);
		// The label text ends with a space so that a count can follow it.
		lbl_countlista = new MyLabel(panel_infolista,1,0,"Totale records visualizzati: ",null,null);

   	}
  	
  	/**
  	 * Closes the program: it either disposes the hosting dialog or removes its tab, then releases
  	 * the toolbar and the database connection.
  	 */
  	public void finalize() {
		// uscita solo se il tasto di uscita è abilitato
	    if( baseform.getToolBar().btntb_exit.isEnabled() == false ) {
	    	return;
	    }	
	    System.out.println("Uscita " + gl.applic);
	    // The same form can be hosted in a modal or separate dialog or as a tab of the main
	    // window. A dialog is disposed as a whole, while in tabbed mode only this panel is removed
	    // from Main.tabprog.
	    if( context.getTopLevelAncestor() instanceof JDialog ) {
		((JDialog)context.getTopLevelAncestor()).dispose();
	    }
	    else {
		Main.tabprog.remove(context);
	    }
	    // The toolbar is finalized before the connection is released, so any toolbar cleanup still
	    // runs while conn is open.
	    baseform.getToolBar().finalize();
	    // This releases the per-form connection passed to Lis_Form and to every setFilterQuery
	    // call that uses conn. Nothing here may touch conn after this line.
	    Globs.DB.disconnetti(conn,false);
	    // After teardown, context and baseform are cleared. Any later use of them in this instance
	    // fails with a NullPointerException, so finalize must be the last call on the form.
	    context  = null;
	    baseform = null;
  	}

}
