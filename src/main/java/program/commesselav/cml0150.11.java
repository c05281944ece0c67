package program.commesselav;
import java.awt.BorderLayout;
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

public class cml0150 extends Application
{
	private String progname = "cml0150";
	public Connection conn = null;

	/**
	 * This text is joined into the subject labels and into the titles of the category, group and
	 * zone panels, so changing it relabels all of them at once.
	 */
	private String DESC_CLIFOR = "Soggetto";

	// Pannello bottoni tabella principale
	private MyButton btntbpers_gendoc = null;
	
	// -----------------
	// -- TAB 0 -- HOME
	// -----------------
	
	// Dati documento generato
	private MyLabel lbl_codedocdest_des = null;

	// Dati documento originario
	private MyLabel lbl_cliforiniz_des = null;
	private MyLabel lbl_cliforfine_des = null;
	private MyLabel lbl_codedocorig_des = null;
	
	// Parametri stampa
	private String[] ORDERBY_ITEMS = new String[] { "Nessun Ordinamento", "Codice soggetto", "Ragione sociale" };
	
	// --------------------
	// -- TAB 1 -- FILTRI
	// --------------------
	
	// Categorie
	private MyLabel lbl_categ_1_iniz_des = null;
	private MyLabel lbl_categ_1_fine_des = null;
	private MyLabel lbl_categ_2_iniz_des = null;
	private MyLabel lbl_categ_2_fine_des = null;
	
	// Gruppi
	private MyLabel lbl_gruppo_1_iniz_des = null;
	private MyLabel lbl_gruppo_1_fine_des = null;
	private MyLabel lbl_gruppo_2_iniz_des = null;
	private MyLabel lbl_gruppo_2_fine_des = null;
	
	// Zone
	private MyLabel lbl_zona_1_iniz_des = null;
	private MyLabel lbl_zona_1_fine_des = null;
	private MyLabel lbl_zona_2_iniz_des = null;
	private MyLabel lbl_zona_2_fine_des = null;
	
	// Agenti e pagamenti
	private MyLabel lbl_agenteiniz_des = null;
	private MyLabel lbl_agentefine_des = null;
	private MyLabel lbl_pagaminiz_des = null;
	private MyLabel lbl_pagamfine_des = null;
	
	// ---------------------
	// -- TAB 2 -- ELENCO
	// ---------------------
	
	// Lista documenti comessa
	private MyTableInput table = null;
	private MyTableModel table_model = null;
	private MyLabel lbl_countlista = null;
	
	// Opzioni Fatturazione
	private String[] TYPEFATTEL_ITEMS = { "Tutti i documenti", "Documenti Standard", "Documenti per Fattura Elettronica" };
	
	public Lis_Form baseform = null;
	
	@Override
	public void initialize()
	{
		// baseform must be created before anything else, since every following step reaches the
		// toolbar, panel_dati and panel_tabs through it.
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);

		// Gestione bottoni tabella
		baseform.getToolBar().btntb_preview.setVisible(false);
		baseform.getToolBar().btntb_print.setVisible(false);
		baseform.getToolBar().btntb_export.setVisible(false);
		baseform.getToolBar().add(Box.createHorizontalStrut(25));

		// Bottone genera ***
		btntbpers_gendoc = baseform.getToolBar().addBtn(baseform.getToolBar(), 2, 20, "si.png", "Genera", "Elaborazione dei dati impostati", 0, 0);
		btntbpers_gendoc.setEnabled(true);
				
		// Bottone condizioni iniziali
		btn_vett.put("docorigfine",new MyButton(pnl_vett.get("docorigfine"),0, 0,null,null,"Al documento",10));
		
		// Crea il tabbedpane
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, 1, false,false,false);
		// Crea i tabs
		baseform.creapaneltabs(0,null,"Dati fatturazione");
		baseform.creapaneltabs(1,null,"Filtri avanzati");
		baseform.creapaneltabs(2,null,"Lista documenti");
		// The indexes 0, 1 and 2 used with panel_tabs must match the indexes passed to
		// creapaneltabs above; a tab that was not created gives no panel here.
		MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0),null,null);
		panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));
		MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1),null,null);
		panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));
		MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2),null,null);
		panel_tab2.setLayout(new BoxLayout(panel_tab2, BoxLayout.PAGE_AXIS));
		
		// -- Tab 0 -- Dati fatturazione
		
		panel_tab0.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab0 = new MyPanel(panel_tab0, null, null);
		panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0, BoxLayout.PAGE_AXIS));
		
		// dati del documento
		pnl_vett.put("datidocdest",new MyPanel(panel_dati_tab0,null,"Dati documento da generare"));
		pnl_vett.get("datidocdest").setLayout(new BoxLayout(pnl_vett.get("datidocdest"),BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("codedocdest",new MyPanel(pnl_vett.get("datidocdest"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("codedocdest",new MyLabel(pnl_vett.get("codedocdest"),1,22,"Codice Documento",null,null));
		txt_vett.put("codedocdest",new MyTextField(pnl_vett.get("codedocdest"),8,"W010", null));
		btn_vett.put("codedocdest",new MyButton(pnl_vett.get("codedocdest"),0, 0,null,null,"Lista",0));
		lbl_codedocdest_des = new MyLabel(pnl_vett.get("codedocdest"),1,40,"",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("dtnumdocdest",new MyPanel(pnl_vett.get("datidocdest"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("dtdocdest",new MyLabel(pnl_vett.get("dtnumdocdest"), 1,22,"Data documento",null,null));
		txt_vett.put("dtdocdest",new MyTextField(pnl_vett.get("dtnumdocdest"),12, "date", null));
		lbl_vett.put("numdocdest",new MyLabel(pnl_vett.get("dtnumdocdest"), 1,16,"Numero iniziale",4,null));
		txt_vett.put("numdocdest",new MyTextField(pnl_vett.get("dtnumdocdest"),8, "N007",null));
		lbl_vett.put("groupdocdest",new MyLabel(pnl_vett.get("dtnumdocdest"), 1,7,"Alfa",4,null));
		txt_vett.put("groupdocdest",new MyTextField(pnl_vett.get("dtnumdocdest"),15,"W025", null));
		
		// The outer row panel has zero gaps and each inner panel has 5-pixel gaps, so the spacing
		// between fields is applied once and not doubled.
		pnl_vett.put("pnl_decpagam",new MyPanel(pnl_vett.get("datidocdest"),new FlowLayout(FlowLayout.LEFT,0,0),null));

		pnl_vett.put("dtdecpag",new MyPanel(pnl_vett.get("pnl_decpagam"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("dtdecpag",new MyLabel(pnl_vett.get("dtdecpag"), 1,22,"Data decorrenza pagamento",2,null));
		txt_vett.put("dtdecpag",new MyTextField(pnl_vett.get("dtdecpag"),12, "date", null));
		
		// Registrazione contabile
		pnl_vett.put("pnl_regcon",new MyPanel(pnl_vett.get("datidocdest"),null,"Registrazione Contabile"));
		pnl_vett.get("pnl_regcon").setLayout(new BoxLayout(pnl_vett.get("pnl_regcon"),BoxLayout.PAGE_AXIS));
		
		// Same nesting as the payment row: the outer panel adds no gap and the two date panels
		// inside add their own 2-pixel spacing.
		pnl_vett.put("dtregcompdocdest",new MyPanel(pnl_vett.get("pnl_regcon"),new FlowLayout(FlowLayout.LEFT,0,0),null));
		pnl_vett.put("dtregdocdest",new MyPanel(pnl_vett.get("dtregcompdocdest"),new FlowLayout(FlowLayout.LEFT, 2, 2),null));
		lbl_vett.put("dtregdocdest",new MyLabel(pnl_vett.get("dtregdocdest"), 1,22,"Data registrazione",null,null));
		txt_vett.put("dtregdocdest",new MyTextField(pnl_vett.get("dtregdocdest"),12, "date", null));
		pnl_vett.put("dtcompetenza",new MyPanel(pnl_vett.get("dtregcompdocdest"),new FlowLayout(FlowLayout.LEFT, 2, 2),null));
		lbl_vett.put("dtcompetenza",new MyLabel(pnl_vett.get("dtcompetenza"), 1,22,"Data competenza",4,null));
		txt_vett.put("dtcompetenza",new MyTextField(pnl_vett.get("dtcompetenza"),12, "date", null));
		
		// registrazione iva
		pnl_vett.put("pnl_ivamov",new MyPanel(pnl_vett.get("datidocdest"),null,"Registrazione iva"));
		pnl_vett.get("pnl_ivamov").setLayout(new BoxLayout(pnl_vett.get("pnl_ivamov"),BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("codregivadocdest",new MyPanel(pnl_vett.get("pnl_ivamov"),new FlowLayout(FlowLayout.LEFT, 2, 2),null));
		new MyLabel(pnl_vett.get("codregivadocdest"), 1,22,"Codice registro",null,null);
		txt_vett.put("codregivadocdest",new MyTextField(pnl_vett.get("codregivadocdest"),8,"W010", null));
		btn_vett.put("codregivadocdest", new MyButton(pnl_vett.get("codregivadocdest"),0, 0,null,null,"Lista registri iva",0));
		lbl_vett.put("codregivadocdest",new MyLabel(pnl_vett.get("codregivadocdest"), 1,40,"",null,Globs.LBL_BORD_1));

		pnl_vett.put("numivadocdest",new MyPanel(pnl_vett.get("pnl_ivamov"),new FlowLayout(FlowLayout.LEFT, 2, 2),null));
		lbl_vett.put("dtregivadocdest",new MyLabel(pnl_vett.get("numivadocdest"), 1,22,"Data registrazione IVA",2,null));
		txt_vett.put("dtregivadocdest", new MyTextField(pnl_vett.get("numivadocdest"),12, "date", null));
		lbl_vett.put("numivadocdest",new MyLabel(pnl_vett.get("numivadocdest"), 1,22,"Protocollo iva iniziale",4,null));
		txt_vett.put("numivadocdest", new MyTextField(pnl_vett.get("numivadocdest"),8, "N007", null));		
		
		// Dati documenti originari selezionati
		pnl_vett.put("datidocorig",new MyPanel(panel_dati_tab0,null,"Dati documento originario"));
		pnl_vett.get("datidocorig").setLayout(new BoxLayout(pnl_vett.get("datidocorig"),BoxLayout.PAGE_AXIS));

		pnl_vett.put("codedocorig",new MyPanel(pnl_vett.get("datidocorig"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("codedocorig",new MyLabel(pnl_vett.get("codedocorig"),1,19,"Codice documento",null,null));
		btn_vett.put("doccode_lis", new MyButton(pnl_vett.get("codedocorig"),14,14,"listmulti.png", null, "Selezione multipla", 0));
		ListParams lp = new ListParams("tabdoc");
		// A LEFT JOIN keeps document types that have no matching causmag row in the selection
		// list, while still making the causmag columns available to it.
		lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
		btn_vett.get("doccode_lis").setFilterQuery(conn, gl, lp, "tabdoc", "doccode_lis");
		txt_vett.put("codedocorig",new MyTextField(pnl_vett.get("codedocorig"),8,"W010", null));
		btn_vett.put("codedocorig",new MyButton(pnl_vett.get("codedocorig"),0, 0,null,null,"Lista",0));
		lbl_codedocorig_des = new MyLabel(pnl_vett.get("codedocorig"),1,40,"",null,Globs.LBL_BORD_1);
		
		// dal soggetto al soggetto
		pnl_vett.put("daticlifor",new MyPanel(pnl_vett.get("datidocorig"),null,null));
		pnl_vett.get("daticlifor").setLayout(new BoxLayout(pnl_vett.get("daticlifor"),BoxLayout.PAGE_AXIS));
		pnl_vett.put("cliforiniz",new MyPanel(pnl_vett.get("daticlifor"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("cliforiniz",new MyLabel(pnl_vett.get("cliforiniz"), 1,19,"Dal "+DESC_CLIFOR,null,null));
		btn_vett.put("clifor_lis", new MyButton(pnl_vett.get("cliforiniz"),14,14,"listmulti.png", null, "Selezione multipla", 0));
		lp = new ListParams("clifor");
		// The extra condition is appended to the existing WHERE, so the multiple selection of
		// subjects lists only rows whose clifor_codetype equals Clifor.TYPE_CLI.
		lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = "+Clifor.TYPE_CLI);
		btn_vett.get("clifor_lis").setFilterQuery(conn, gl, lp, "clifor", "clifor_lis");
		txt_vett.put("cliforiniz",new MyTextField(pnl_vett.get("cliforiniz"),10,"N007", null));
		btn_vett.put("cliforiniz", new MyButton(pnl_vett.get("cliforiniz"), 0, 0,null, null, "Lista soggetti", 10));
		lbl_cliforiniz_des = new MyLabel(pnl_vett.get("cliforiniz"),1,60,"",null,null);

		pnl_vett.put("cliforfine",new MyPanel(pnl_vett.get("daticlifor"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("cliforfine",new MyLabel(pnl_vett.get("cliforfine"), 1,19,"Al "+DESC_CLIFOR,null,null));
		btn_vett.put("clifor_clr", new MyButton(pnl_vett.get("cliforfine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("cliforfine",new MyTextField(pnl_vett.get("cliforfine"),10,"N007", null));
		btn_vett.put("cliforfine", new MyButton(pnl_vett.get("cliforfine"), 0, 0,null, null, "Lista soggetti", 10));
		lbl_cliforfine_des = new MyLabel(pnl_vett.get("cliforfine"),1,60,"",null,null);
		// The clear button receives the two subject fields themselves, so it must be wired after
		// both text fields have been put into txt_vett.
		btn_vett.get("clifor_clr").setFilterClear(context,txt_vett.get("cliforiniz"),txt_vett.get("cliforfine"),null,null,null,null);
		
		// dal documento al documento
		pnl_vett.put("docoriginiz",new MyPanel(pnl_vett.get("datidocorig"),new FlowLayout(FlowLayout.LEFT,0,0),null));

		pnl_vett.put("dtdocoriginiz",new MyPanel(pnl_vett.get("docoriginiz"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("dtdocoriginiz",new MyLabel(pnl_vett.get("dtdocoriginiz"), 1,22,"Dalla data",null,null));
		txt_vett.put("dtdocoriginiz",new MyTextField(pnl_vett.get("dtdocoriginiz"),12, "date", null));
		pnl_vett.put("numdocoriginiz",new MyPanel(pnl_vett.get("docoriginiz"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("numdocoriginiz",new MyLabel(pnl_vett.get("numdocoriginiz"), 1,10,"numero",4,null));
		txt_vett.put("numdocoriginiz",new MyTextField(pnl_vett.get("numdocoriginiz"),9, "N010", null));
		pnl_vett.put("groupdocoriginiz",new MyPanel(pnl_vett.get("docoriginiz"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("groupdocoriginiz",new MyLabel(pnl_vett.get("groupdocoriginiz"), 1,7,"Alfa",4,null));
		txt_vett.put("groupdocoriginiz",new MyTextField(pnl_vett.get("groupdocoriginiz"),15,"W025", null));
		btn_vett.put("docoriginiz", new MyButton(pnl_vett.get("docoriginiz"), 0, 0,null, null, "Dal documento", 10));

		pnl_vett.put("docorigfine",new MyPanel(pnl_vett.get("datidocorig"),new FlowLayout(FlowLayout.LEFT,0,0),null));

		pnl_vett.put("dtdocorigfine",new MyPanel(pnl_vett.get("docorigfine"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("dtdocorigfine",new MyLabel(pnl_vett.get("dtdocorigfine"), 1,22,"Alla data",null,null));
		txt_vett.put("dtdocorigfine",new MyTextField(pnl_vett.get("dtdocorigfine"),12, "date", null));
		pnl_vett.put("numdocorigfine",new MyPanel(pnl_vett.get("docorigfine"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("numdocorigfine",new MyLabel(pnl_vett.get("numdocorigfine"), 1,10,"numero",4,null));
		txt_vett.put("numdocorigfine",new MyTextField(pnl_vett.get("numdocorigfine"),9, "N010", null));
		pnl_vett.put("groupdocorigfine",new MyPanel(pnl_vett.get("docorigfine"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("groupdocorigfine",new MyLabel(pnl_vett.get("groupdocorigfine"), 1,7,"Alfa",4,null));
		txt_vett.put("groupdocorigfine",new MyTextField(pnl_vett.get("groupdocorigfine"),15,"W025", null));
		btn_vett.put("docorigfine", new MyButton(pnl_vett.get("docorigfine"), 0, 0,null, null, "Al documento", 10));
		
		// filtra documenti da Fatturare
		pnl_vett.put("typefattel",new MyPanel(pnl_vett.get("datidocorig"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("typefattel",new MyLabel(pnl_vett.get("typefattel"),1,22,"Documenti da Fatturare",2,null));
		cmb_vett.put("typefattel",new MyComboBox(pnl_vett.get("typefattel"), 35,TYPEFATTEL_ITEMS, true) );
		pnl_vett.get("typefattel").add(Box.createHorizontalStrut(20));
		
		// Parametri di stampa
		pnl_vett.put("paramstampa", new MyPanel(panel_dati_tab0, null, "Parametri stampa"));		
		pnl_vett.get("paramstampa").setLayout(new BoxLayout(pnl_vett.get("paramstampa"), BoxLayout.PAGE_AXIS));

		// prima riga righe
		pnl_vett.put("paramstampa0", new MyPanel(pnl_vett.get("paramstampa"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));		
		chk_vett.put("noprintrif", new MyCheckBox(pnl_vett.get("paramstampa0"), 1, 0, "Non stampare i riferimenti dei documenti di origine", false));
		pnl_vett.get("paramstampa0").add(Box.createHorizontalStrut(40));
		chk_vett.put("incnotedoc", new MyCheckBox(pnl_vett.get("paramstampa0"), 1, 0, "Includi le annotazioni dei documenti di origine", false));

		// 2a riga righe
		pnl_vett.put("paramstampa1", new MyPanel(pnl_vett.get("paramstampa"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));		
		lbl_vett.put("printorder",new MyLabel(pnl_vett.get("paramstampa1"),1,22,"Ordinamento per",null,null));
		cmb_vett.put("printorder",new MyComboBox(pnl_vett.get("paramstampa1"), 30,ORDERBY_ITEMS, false) );
		lbl_vett.put("stampaprouff",new MyLabel(pnl_vett.get("paramstampa1"), 1, 22,"Tipo di Stampa",4,null));
		cmb_vett.put("stampaprouff", new MyComboBox(pnl_vett.get("paramstampa1"), 25,GlobsBase.TYPE_STAMPA_ITEMS, false));

		
		// -- Tab 1 -- Filtri
		
		panel_tab1.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);
		panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));

		pnl_vett.put("filtriagg",new MyPanel(panel_dati_tab1,null,null));
		pnl_vett.get("filtriagg").setLayout(new BoxLayout(pnl_vett.get("filtriagg"),BoxLayout.PAGE_AXIS));
		
		// categorie
		pnl_vett.put("pnl_categorie",new MyPanel(pnl_vett.get("filtriagg"),null,null));
		pnl_vett.get("pnl_categorie").setLayout(new BoxLayout(pnl_vett.get("pnl_categorie"),BoxLayout.LINE_AXIS));
		
		pnl_vett.put("pnl_categ_1",new MyPanel(pnl_vett.get("pnl_categorie"),null,"Categoria 1 "+DESC_CLIFOR));
		pnl_vett.get("pnl_categ_1").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_1"),BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("categ_1_iniz",new MyPanel(pnl_vett.get("pnl_categ_1"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("categ_1_iniz",new MyLabel(pnl_vett.get("categ_1_iniz"), 1,15,"Dalla categoria",null,null));
		btn_vett.put("categ_1_lis", new MyButton(pnl_vett.get("categ_1_iniz"),14,14,"listmulti.png", null, "Selezione multipla", 0));
		// No ListParams is passed here, unlike the document and subject lists, so this multiple
		// selection runs on catclifor without an extra join or condition.
		btn_vett.get("categ_1_lis").setFilterQuery(conn, gl, null, "catclifor", "categ_1_lis");
		txt_vett.put("categ_1_iniz",new MyTextField(pnl_vett.get("categ_1_iniz"), 10,"W010", null));
		btn_vett.put("categ_1_iniz", new MyButton(pnl_vett.get("categ_1_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_categ_1_iniz_des = new MyLabel(pnl_vett.get("categ_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);

		// FlowLayout(0, 5, 2) is the same as FlowLayout.LEFT, whose value is 0, so this row aligns
		// like the other filter rows.
		pnl_vett.put("categ_1_fine",new MyPanel(pnl_vett.get("pnl_categ_1"),new FlowLayout(0, 5, 2),null));
		lbl_vett.put("categ_1_fine",new MyLabel(pnl_vett.get("categ_1_fine"), 1,15,"Alla categoria",null,null));
		btn_vett.put("categ_1_clr", new MyButton(pnl_vett.get("categ_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("categ_1_fine",new MyTextField(pnl_vett.get("categ_1_fine"), 10,"W010", null));
		btn_vett.put("categ_1_fine", new MyButton(pnl_vett.get("categ_1_fine"), 0, 0, null, null, "Lista", 10));
		lbl_categ_1_fine_des = new MyLabel(pnl_vett.get("categ_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
		// Wired last because it needs both category fields; the same ordering applies to every
		// clear button below.
		btn_vett.get("categ_1_clr").setFilterClear(context,txt_vett.get("categ_1_iniz"),txt_vett.get("categ_1_fine"),null,null,null,null);

		pnl_vett.put("pnl_categ_2",new MyPanel(pnl_vett.get("pnl_categorie"),null,"Categoria 2 "+DESC_CLIFOR));
		pnl_vett.get("pnl_categ_2").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_2"),BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("categ_2_iniz",new MyPanel(pnl_vett.get("pnl_categ_2"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("categ_2_iniz",new MyLabel(pnl_vett.get("categ_2_iniz"), 1,15,"Dalla categoria",null,null));
		btn_vett.put("categ_2_lis", new MyButton(pnl_vett.get("categ_2_iniz"),14,14,"listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("categ_2_lis").setFilterQuery(conn, gl, null, "catclifor", "categ_2_lis");
		txt_vett.put("categ_2_iniz",new MyTextField(pnl_vett.get("categ_2_iniz"), 10,"W010", null));
		btn_vett.put("categ_2_iniz", new MyButton(pnl_vett.get("categ_2_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_categ_2_iniz_des = new MyLabel(pnl_vett.get("categ_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);

		pnl_vett.put("categ_2_fine",new MyPanel(pnl_vett.get("pnl_categ_2"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("categ_2_fine",new MyLabel(pnl_vett.get("categ_2_fine"), 1,15,"Alla categoria",null,null));
		btn_vett.put("categ_2_clr", new MyButton(pnl_vett.get("categ_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("categ_2_fine",new MyTextField(pnl_vett.get("categ_2_fine"), 10,"W010", null));
		btn_vett.put("categ_2_fine", new MyButton(pnl_vett.get("categ_2_fine"), 0, 0, null, null, "Lista", 10));
		lbl_categ_2_fine_des = new MyLabel(pnl_vett.get("categ_2_fine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("categ_2_clr").setFilterClear(context,txt_vett.get("categ_2_iniz"),txt_vett.get("categ_2_fine"),null,null,null,null);
	
		
		// gruppi
		pnl_vett.put("pnl_gruppi",new MyPanel(pnl_vett.get("filtriagg"),null,null));
		pnl_vett.get("pnl_gruppi").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppi"),BoxLayout.LINE_AXIS));
		
		pnl_vett.put("pnl_gruppo_1",new MyPanel(pnl_vett.get("pnl_gruppi"),null,"Gruppo 1 "+DESC_CLIFOR));
		pnl_vett.get("pnl_gruppo_1").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_1"),BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("gruppo_1_iniz",new MyPanel(pnl_vett.get("pnl_gruppo_1"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("gruppo_1_iniz",new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1,15,"Dal gruppo",null,null));
		btn_vett.put("gruppo_1_lis", new MyButton(pnl_vett.get("gruppo_1_iniz"),14,14,"listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("gruppo_1_lis").setFilterQuery(conn, gl, null, "grpclifor", "gruppo_1_lis");
		txt_vett.put("gruppo_1_iniz",new MyTextField(pnl_vett.get("gruppo_1_iniz"), 10,"W010", null));
		btn_vett.put("gruppo_1_iniz", new MyButton(pnl_vett.get("gruppo_1_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_gruppo_1_iniz_des = new MyLabel(pnl_vett.get("gruppo_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);

		pnl_vett.put("gruppo_1_fine",new MyPanel(pnl_vett.get("pnl_gruppo_1"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("gruppo_1_fine",new MyLabel(pnl_vett.get("gruppo_1_fine"), 1,15,"Al gruppo",null,null));
		btn_vett.put("gruppo_1_clr", new MyButton(pnl_vett.get("gruppo_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("gruppo_1_fine",new MyTextField(pnl_vett.get("gruppo_1_fine"), 10,"W010", null));
		btn_vett.put("gruppo_1_fine", new MyButton(pnl_vett.get("gruppo_1_fine"), 0, 0, null, null, "Lista", 10));
		lbl_gruppo_1_fine_des = new MyLabel(pnl_vett.get("gruppo_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("gruppo_1_clr").setFilterClear(context,txt_vett.get("gruppo_1_iniz"),txt_vett.get("gruppo_1_fine"),null,null,null,null);

		pnl_vett.put("pnl_gruppo_2",new MyPanel(pnl_vett.get("pnl_gruppi"),null,"Gruppo 2 "+DESC_CLIFOR));
		pnl_vett.get("pnl_gruppo_2").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_2"),BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("gruppo_2_iniz",new MyPanel(pnl_vett.get("pnl_gruppo_2"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("gruppo_2_iniz",new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1,15,"Dal gruppo",null,null));
		btn_vett.put("gruppo_2_lis", new MyButton(pnl_vett.get("gruppo_2_iniz"),14,14,"listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("gruppo_2_lis").setFilterQuery(conn, gl, null, "grpclifor", "gruppo_2_lis");
		txt_vett.put("gruppo_2_iniz",new MyTextField(pnl_vett.get("gruppo_2_iniz"), 10,"W010", null));
		btn_vett.put("gruppo_2_iniz", new MyButton(pnl_vett.get("gruppo_2_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_gruppo_2_iniz_des = new MyLabel(pnl_vett.get("gruppo_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);

		pnl_vett.put("gruppo_2_fine",new MyPanel(pnl_vett.get("pnl_gruppo_2"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("gruppo_2_fine",new MyLabel(pnl_vett.get("gruppo_2_fine"), 1,15,"Al gruppo",null,null));
		btn_vett.put("gruppo_2_clr", new MyButton(pnl_vett.get("gruppo_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("gruppo_2_fine",new MyTextField(pnl_vett.get("gruppo_2_fine"), 10,"W010", null));
		btn_vett.put("gruppo_2_fine", new MyButton(pnl_vett.get("gruppo_2_fine"), 0, 0, null, null, "Lista", 10));
		lbl_gruppo_2_fine_des = new MyLabel(pnl_vett.get("gruppo_2_fine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("gruppo_2_clr").setFilterClear(context,txt_vett.get("gruppo_2_iniz"),txt_vett.get("gruppo_2_fine"),null,null,null,null);
	

		// zone
		pnl_vett.put("pnl_zone",new MyPanel(pnl_vett.get("filtriagg"),null,null));
		pnl_vett.get("pnl_zone").setLayout(new BoxLayout(pnl_vett.get("pnl_zone"),BoxLayout.LINE_AXIS));
		
		pnl_vett.put("pnl_zona_1",new MyPanel(pnl_vett.get("pnl_zone"),null,"Zona "+DESC_CLIFOR));
		pnl_vett.get("pnl_zona_1").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_1"),BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("zona_1_iniz",new MyPanel(pnl_vett.get("pnl_zona_1"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("zona_1_iniz",new MyLabel(pnl_vett.get("zona_1_iniz"), 1,15,"Dalla zona",null,null));
		btn_vett.put("zona_1_lis", new MyButton(pnl_vett.get("zona_1_iniz"),14,14,"listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("zona_1_lis").setFilterQuery(conn, gl, null, "tabzone", "zona_1_lis");
		txt_vett.put("zona_1_iniz",new MyTextField(pnl_vett.get("zona_1_iniz"), 10,"W010", null));
		btn_vett.put("zona_1_iniz", new MyButton(pnl_vett.get("zona_1_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_zona_1_iniz_des = new MyLabel(pnl_vett.get("zona_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);

		pnl_vett.put("zona_1_fine",new MyPanel(pnl_vett.get("pnl_zona_1"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("zona_1_fine",new MyLabel(pnl_vett.get("zona_1_fine"), 1,15,"Alla zona",null,null));
		btn_vett.put("zona_1_clr", new MyButton(pnl_vett.get("zona_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("zona_1_fine",new MyTextField(pnl_vett.get("zona_1_fine"), 10,"W010", null));
		btn_vett.put("zona_1_fine", new MyButton(pnl_vett.get("zona_1_fine"), 0, 0, null, null, "Lista", 10));
		lbl_zona_1_fine_des = new MyLabel(pnl_vett.get("zona_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("zona_1_clr").setFilterClear(context,txt_vett.get("zona_1_iniz"),txt_vett.get("zona_1_fine"),null,null,null,null);
	
		pnl_vett.put("pnl_zona_2",new MyPanel(pnl_vett.get("pnl_zone"),null,"Sottozona "+DESC_CLIFOR));
		pnl_vett.get("pnl_zona_2").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_2"),BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("zona_2_iniz",new MyPanel(pnl_vett.get("pnl_zona_2"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("zona_2_iniz",new MyLabel(pnl_vett.get("zona_2_iniz"), 1,15,"Dalla zona",null,null));
		btn_vett.put("zona_2_lis", new MyButton(pnl_vett.get("zona_2_iniz"),14,14,"listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("zona_2_lis").setFilterQuery(conn, gl, null, "tabzone", "zona_2_lis");
		txt_vett.put("zona_2_iniz",new MyTextField(pnl_vett.get("zona_2_iniz"), 10,"W010", null));
		btn_vett.put("zona_2_iniz", new MyButton(pnl_vett.get("zona_2_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_zona_2_iniz_des = new MyLabel(pnl_vett.get("zona_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);

		pnl_vett.put("zona_2_fine",new MyPanel(pnl_vett.get("pnl_zona_2"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("zona_2_fine",new MyLabel(pnl_vett.get("zona_2_fine"), 1,15,"Alla zona",null,null));
		btn_vett.put("zona_2_clr", new MyButton(pnl_vett.get("zona_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("zona_2_fine",new MyTextField(pnl_vett.get("zona_2_fine"), 10,"W010", null));
		btn_vett.put("zona_2_fine", new MyButton(pnl_vett.get("zona_2_fine"), 0, 0, null, null, "Lista", 10));
		lbl_zona_2_fine_des = new MyLabel(pnl_vett.get("zona_2_fine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("zona_2_clr").setFilterClear(context,txt_vett.get("zona_2_iniz"),txt_vett.get("zona_2_fine"),null,null,null,null);
		
		
		// agente e pagamento
		pnl_vett.put("pnl_agepag",new MyPanel(pnl_vett.get("filtriagg"),null,null));
		pnl_vett.get("pnl_agepag").setLayout(new BoxLayout(pnl_vett.get("pnl_agepag"),BoxLayout.LINE_AXIS));
		
		pnl_vett.put("pnl_agente",new MyPanel(pnl_vett.get("pnl_agepag"),null, "Agente"));
		pnl_vett.get("pnl_agente").setLayout(new BoxLayout(pnl_vett.get("pnl_agente"),BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("agenteiniz",new MyPanel(pnl_vett.get("pnl_agente"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("agenteiniz",new MyLabel(pnl_vett.get("agenteiniz"), 1,15,"Dall' agente",null,null));
		btn_vett.put("agente_lis", new MyButton(pnl_vett.get("agenteiniz"),14,14,"listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("agente_lis").setFilterQuery(conn, gl, null, "tabage", "agente_lis");
		txt_vett.put("agenteiniz",new MyTextField(pnl_vett.get("agenteiniz"), 10,"W010", null));
		btn_vett.put("agenteiniz", new MyButton(pnl_vett.get("agenteiniz"), 0, 0, null, null, "Lista", 10));
		lbl_agenteiniz_des = new MyLabel(pnl_vett.get("agenteiniz"),1,30,"",null,Globs.LBL_BORD_1);

		pnl_vett.put("agentefine",new MyPanel(pnl_vett.get("pnl_agente"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("agentefine",new MyLabel(pnl_vett.get("agentefine"), 1,15,"All' agente",null,null));
		btn_vett.put("agente_clr", new MyButton(pnl_vett.get("agentefine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("agentefine",new MyTextField(pnl_vett.get("agentefine"), 10,"W010", null));
		btn_vett.put("agentefine", new MyButton(pnl_vett.get("agentefine"), 0, 0, null, null, "Lista", 10));
		lbl_agentefine_des = new MyLabel(pnl_vett.get("agentefine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("agente_clr").setFilterClear(context,txt_vett.get("agenteiniz"),txt_vett.get("agentefine"),null,null,null,null);
		
		pnl_vett.put("pnl_pagam",new MyPanel(pnl_vett.get("pnl_agepag"),null, "Pagamento"));
		pnl_vett.get("pnl_pagam").setLayout(new BoxLayout(pnl_vett.get("pnl_pagam"),BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("pagaminiz", new MyPanel(pnl_vett.get("pnl_pagam"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("pagaminiz",new MyLabel(pnl_vett.get("pagaminiz"), 1,15,"Dal pagamento",null,null));
		btn_vett.put("pagam_lis", new MyButton(pnl_vett.get("pagaminiz"),14,14,"listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("pagam_lis").setFilterQuery(conn, gl, null, "tabpag", "pagam_lis");
		txt_vett.put("pagaminiz", new MyTextField(pnl_vett.get("pagaminiz"), 10,"W010", null));
		btn_vett.put("pagaminiz", new MyButton(pnl_vett.get("pagaminiz"), 0, 0, null, null, "Lista", 10));
		lbl_pagaminiz_des = new MyLabel(pnl_vett.get("pagaminiz"),1,30,"",null,Globs.LBL_BORD_1);

		pnl_vett.put("pagamfine", new MyPanel(pnl_vett.get("pnl_pagam"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("pagamfine",new MyLabel(pnl_vett.get("pagamfine"), 1,15,"Al pagamento",null,null));
		btn_vett.put("pagam_clr", new MyButton(pnl_vett.get("pagamfine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("pagamfine", new MyTextField(pnl_vett.get("pagamfine"), 10,"W010", null));
		btn_vett.put("pagamfine", new MyButton(pnl_vett.get("pagamfine"), 0, 0, null, null, "Lista", 10));
		lbl_pagamfine_des = new MyLabel(pnl_vett.get("pagamfine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("pagam_clr").setFilterClear(context,txt_vett.get("pagaminiz"),txt_vett.get("pagamfine"),null,null,null,null);

		
		// -- Tab 2 -- Lista doc clifor

		panel_tab2.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab2 = new MyPanel(panel_tab2, null, null);
		panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2, BoxLayout.PAGE_AXIS));
		
		// Pannello lista doc da elaborare
		pnl_vett.put("docoriglista",new MyPanel(panel_dati_tab2,null,"Selezione documenti (Doppio click per aprire un documento)"));
		pnl_vett.get("docoriglista").setLayout(new BoxLayout(pnl_vett.get("docoriglista"),BoxLayout.PAGE_AXIS));
		// panel funzioni	
		MyPanel panel_funzlista = new MyPanel(pnl_vett.get("docoriglista"),new FlowLayout(FlowLayout.LEFT, 2, 2),null);
		panel_funzlista.setLayout(new BoxLayout(panel_funzlista,BoxLayout.LINE_AXIS));
		
		// panel tasti orig a sx
		new MyPanel(panel_funzlista, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		
		// panel tasti orig a cx
		MyPanel panel_tastiorig_cx = new MyPanel(panel_funzlista, new FlowLayout(FlowLayout.CENTER, 2, 2), null);
		// "Seleziona Tutti" starts checked.
		chk_vett.put("alldocs",new MyCheckBox(panel_tastiorig_cx, 1, 25, "Seleziona Tutti", true));
				
		// panel tasti orig a dx
		MyPanel panel_tastiorig_dx = new MyPanel(panel_funzlista, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
		btn_vett.put("table_aggiorna",	new MyButton(panel_tastiorig_dx, 1, 15, "sync.png", "Aggiorna", "Aggiorna gli elementi della lista.", 0));
		// The refresh button does not take focus, so pressing it leaves the focus on the field
		// being edited.
		btn_vett.get("table_aggiorna").setFocusable(false);
				
		// creo la TableModel
		ListParams lp_table = new ListParams(null);
		lp_table.PRG_NAME = progname;
		lp_table.LISTNAME = "table_docorig";
		// LARGCOLS, NAME_COLS and DATA_COLS are matched by position and must stay the same length;
		// for example column 1 is titled "Soggetto", is 300 pixels wide and shows
		// comlavtes_clifordesc.
		lp_table.LARGCOLS = new Integer[]{150,300,100};
		lp_table.NAME_COLS = new String[]{"Estremi Commessa","Soggetto","Totale"};
		lp_table.DATA_COLS = new String[]{"estremidoc","comlavtes_clifordesc","comlavtes_totdocum"};
		// The table is built from lp_table first and the model is then created over that table, so
		// this order must be kept.
		table = new MyTableInput(gl,gc,lp_table);
		table_model = new MyTableModel(table);
		// With this resize mode, widening one column takes space from the columns after it,
		// keeping the total width within the scroll pane.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        // Multiple interval selection lets the user pick any set of documents, including rows that
        // are not next to each other.
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // The table is wrapped in a scroll pane so the column headers stay visible and long lists
        // scroll inside the 300-pixel height.
        JScrollPane panel_scroll_table = new JScrollPane(table);
        panel_scroll_table.setPreferredSize(new Dimension(1250,300));
        pnl_vett.get("docoriglista").add(panel_scroll_table);
		
        MyPanel panel_infolista = new MyPanel(pnl_vett.get("docoriglista"),new FlowLayout(FlowLayout.RIGHT, 5, 5),null);
        // The label starts with only its prefix text; the row count is not set here.
        lbl_countlista = new MyLabel(panel_infolista,1,0,"Totale records: ",null,null);
		
	}
	
	 @Override
	 public void finalize()
	 {
		// When the exit button is disabled, finalize leaves the window, the toolbar and the
		// connection untouched and returns, so closing is refused while exit is not allowed.
		if (!baseform.getToolBar().btntb_exit.isEnabled()) 
		{
			return;
		}
		System.out.println("Uscita "+gl.applic);
		// A program opened inside a dialog is closed by disposing that dialog; otherwise its panel
		// is removed from the main tab container instead.
		if (context.getTopLevelAncestor() instanceof JDialog)
		{
			((JDialog)context.getTopLevelAncestor()).dispose();
		}
		else
		{
			Main.tabprog.remove(context);
		}
		// The toolbar is finalized and the connection released only after the window or tab is
		// gone, so nothing on screen can still use them.
		baseform.getToolBar().finalize();
		Globs.DB.disconnetti(conn,false); 
		// The context and baseform are cleared last because the steps above still read both; after
		// this point any further call to finalize would fail on baseform.
		context=null;
		baseform = null;
	 }
}
