package program.magazzino;
import java.awt.BorderLayout;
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
 * Builds the tabs, panels and filter fields of the document duplication
 * window, sets up the documents table and handles the close-down.
 */
public class mag0190 extends Application {

	/**
	 * Program name passed to the base form and used as the owner of the documents table list
	 * settings.
	 */
	private String progname = "mag0190";
	public Connection conn = null;
	
	/**
	 * Label text for the subject, built into the range labels and several panel titles, so
	 * changing it renames all of them at once.
	 */
	private String DESC_CLIFOR = "Soggetto";
	
	private MyButton btntbpers_gendoc = null;
	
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
	
	private MyTableInput table = null;
	private MyTableModel table_model = null;
	private MyLabel lbl_countlista = null;
	
	/**
	 * Positions in this array are the values the order combo holds, so reordering the entries
	 * changes which ordering each index means.
	 */
	private String[] ORDERBY_ITEMS = {"Nessun Ordinamento", "Codice soggetto", "Ragione sociale"};
	/**
	 * Entry order matters in the same way for the document type combo: first all, then standard,
	 * then electronic invoice documents.
	 */
	private String[] TYPEFATTEL_ITEMS = {"Tutti i documenti", "Documenti Standard", "Documenti per Fattura Elettronica"};
	
	public Lis_Form baseform = null;
	
	/**
	 * Builds the three tabs and every field, button and label. Components are registered in the
	 * inherited maps under string keys, and those keys must match the ones used to read them back.
	 */
	@Override
	public void initialize() {
		
		// The toolbar comes from the base form, so it must exist before any of the toolbar changes
		// below.
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);
		// Preview, print and export are hidden, and the Generate button added below becomes the
		// main action of the window.
		baseform.getToolBar().btntb_preview.setVisible(false);
		baseform.getToolBar().btntb_print.setVisible(false);
		baseform.getToolBar().btntb_export.setVisible(false);
		
		baseform.getToolBar().add(Box.createHorizontalStrut(25));
		// The Generate button is kept in a field so the toolbar listener can react to it.
		btntbpers_gendoc = baseform.getToolBar().addBtn(baseform.getToolBar(), 2, 20, "si.png", "Genera", "Elaborazione dei dati impostati", 0, 0);
		btntbpers_gendoc.setEnabled(true);
		
		btn_vett.put("docorigfine", new MyButton(pnl_vett.get("docorigfine"),0,0,null,null,"Al documento",10));
		
		// The tabbed pane must be assigned before creapaneltabs, because the tabs are added to it.
		// Indices 0, 1 and 2 are then read back through panel_tabs.
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, JTabbedPane.TOP, false, false, false);
		baseform.creapaneltabs(0, null, "Dati fatturazione");
		baseform.creapaneltabs(1, null, "Filtri avanzati");
		baseform.creapaneltabs(2, null, "Lista documenti");
		MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0),null,null); // Contenitore dei paneli di lavoro
		panel_tab0.setLayout(new BoxLayout(panel_tab0,BoxLayout.PAGE_AXIS));
		MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1),null,null); // Contenitore dei paneli di lavoro
		panel_tab1.setLayout(new BoxLayout(panel_tab1,BoxLayout.PAGE_AXIS));
		MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2),null,null); // Contenitore dei paneli di lavoro
		panel_tab2.setLayout(new BoxLayout(panel_tab2,BoxLayout.PAGE_AXIS));
		
		// Fixed 20 pixel gap above the content of the tab; the same gap is used on the other two
		// tabs.
		panel_tab0.add(Box.createRigidArea(new Dimension(0,20)));
		
		MyPanel panel_dati_tab0 = new MyPanel(panel_tab0,null,null); // Contenitore dei paneli di lavoro
		panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0,BoxLayout.PAGE_AXIS));
		
		// Holds the fields of the document to be generated: its code, date, starting number,
		// payment start date, and the accounting and VAT registration data.
		pnl_vett.put("datidocdest", new MyPanel(panel_dati_tab0,null,"Dati documento da generare"));
		pnl_vett.get("datidocdest").setLayout(new BoxLayout(pnl_vett.get("datidocdest"),BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("codedocdest", new MyPanel(pnl_vett.get("datidocdest"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("codedocdest", new MyLabel(pnl_vett.get("codedocdest"),1,22,"Codice Documento",null,null));
		txt_vett.put("codedocdest", new MyTextField(pnl_vett.get("codedocdest"),8,"W010",null));
		btn_vett.put("codedocdest", new MyButton(pnl_vett.get("codedocdest"),0,0,null,null,"Lista",0));
		lbl_codedocdest_des = new MyLabel(pnl_vett.get("codedocdest"),1,40,"",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("dtnumdocdest", new MyPanel(pnl_vett.get("datidocdest"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("dtdocdest", new MyLabel(pnl_vett.get("dtnumdocdest"),1,22,"Data documento",null,null));
		txt_vett.put("dtdocdest", new MyTextField(pnl_vett.get("dtnumdocdest"),12,"date",null));
		// The starting number presumably increments for each generated document, so it is the
		// first number only.
		lbl_vett.put("numdocdest", new MyLabel(pnl_vett.get("dtnumdocdest"),1,22,"Numero iniziale",Integer.valueOf(4),null));
		txt_vett.put("numdocdest", new MyTextField(pnl_vett.get("dtnumdocdest"),8,"N007",null));
		
		pnl_vett.put("pnl_decpagam", new MyPanel(pnl_vett.get("datidocdest"),new FlowLayout(FlowLayout.LEFT,0,0),null));
		pnl_vett.put("dtdecpag", new MyPanel(pnl_vett.get("pnl_decpagam"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("dtdecpag", new MyLabel(pnl_vett.get("dtdecpag"),1,22,"Data decorrenza pagamento",Integer.valueOf(2),null));
		txt_vett.put("dtdecpag", new MyTextField(pnl_vett.get("dtdecpag"),12,"date",null));
		
		pnl_vett.put("pnl_regcon", new MyPanel(pnl_vett.get("datidocdest"),null,"Registrazione Contabile"));
		pnl_vett.get("pnl_regcon").setLayout(new BoxLayout(pnl_vett.get("pnl_regcon"),BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("dtregcompdocdest", new MyPanel(pnl_vett.get("pnl_regcon"),new FlowLayout(FlowLayout.LEFT,0,0),null));
		pnl_vett.put("dtregdocdest", new MyPanel(pnl_vett.get("dtregcompdocdest"),new FlowLayout(FlowLayout.LEFT,2,2),null));
		lbl_vett.put("dtregdocdest", new MyLabel(pnl_vett.get("dtregdocdest"),1,22,"Data registrazione",null,null));
		txt_vett.put("dtregdocdest", new MyTextField(pnl_vett.get("dtregdocdest"),12,"date",null));
		pnl_vett.put("dtcompetenza", new MyPanel(pnl_vett.get("dtregcompdocdest"),new FlowLayout(FlowLayout.LEFT,2,2),null));
		lbl_vett.put("dtcompetenza", new MyLabel(pnl_vett.get("dtcompetenza"),1,22,"Data competenza",Integer.valueOf(4),null));
		txt_vett.put("dtcompetenza", new MyTextField(pnl_vett.get("dtcompetenza"),12,"date",null));
		
		pnl_vett.put("pnl_ivamov", new MyPanel(pnl_vett.get("datidocdest"),null,"Registrazione iva"));
		pnl_vett.get("pnl_ivamov").setLayout(new BoxLayout(pnl_vett.get("pnl_ivamov"),BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("codregivadocdest", new MyPanel(pnl_vett.get("pnl_ivamov"),new FlowLayout(FlowLayout.LEFT,2,2),null));
		// This label is not kept. The key codregivadocdest in lbl_vett is given to the description
		// label below instead.
		new MyLabel(pnl_vett.get("codregivadocdest"),1,22,"Codice registro",null,null);
		txt_vett.put("codregivadocdest", new MyTextField(pnl_vett.get("codregivadocdest"),8,"W010",null));
		btn_vett.put("codregivadocdest", new MyButton(pnl_vett.get("codregivadocdest"),0,0,null,null,"Lista registri iva",0));
		lbl_vett.put("codregivadocdest", new MyLabel(pnl_vett.get("codregivadocdest"),1,40,"",null,Globs.LBL_BORD_1));
		
		pnl_vett.put("numivadocdest", new MyPanel(pnl_vett.get("pnl_ivamov"),new FlowLayout(FlowLayout.LEFT,2,2),null));
		lbl_vett.put("dtregivadocdest", new MyLabel(pnl_vett.get("numivadocdest"),1,22,"Data registrazione IVA",Integer.valueOf(2),null));
		txt_vett.put("dtregivadocdest", new MyTextField(pnl_vett.get("numivadocdest"),12,"date",null));
		lbl_vett.put("numivadocdest", new MyLabel(pnl_vett.get("numivadocdest"),1,22,"Protocollo iva iniziale",Integer.valueOf(4),null));
		txt_vett.put("numivadocdest", new MyTextField(pnl_vett.get("numivadocdest"),8,"N007",null));
		
		// Holds the filters that pick which documents are duplicated: document code, subject
		// range, date, number and alfa ranges, and document type.
		pnl_vett.put("datidocorig", new MyPanel(panel_dati_tab0,null,"Dati documenti da duplicare")); // Contenitore dei paneli di lavoro
		pnl_vett.get("datidocorig").setLayout(new BoxLayout(pnl_vett.get("datidocorig"),BoxLayout.PAGE_AXIS));

		pnl_vett.put("codedocorig", new MyPanel(pnl_vett.get("datidocorig"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("codedocorig", new MyLabel(pnl_vett.get("codedocorig"),1,22,"Codice documento",null,null));
		txt_vett.put("codedocorig", new MyTextField(pnl_vett.get("codedocorig"),8,"W010",null));
		btn_vett.put("codedocorig", new MyButton(pnl_vett.get("codedocorig"),0,0,null,null,"Lista",0));
		lbl_codedocorig_des = new MyLabel(pnl_vett.get("codedocorig"),1,30,"",null,Globs.LBL_BORD_1);

		pnl_vett.put("daticlifor", new MyPanel(pnl_vett.get("datidocorig"),null,null)); // Contenitore dei paneli di lavoro
		pnl_vett.get("daticlifor").setLayout(new BoxLayout(pnl_vett.get("daticlifor"),BoxLayout.PAGE_AXIS));
	
		pnl_vett.put("cliforiniz", new MyPanel(pnl_vett.get("daticlifor"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("cliforiniz", new MyLabel(pnl_vett.get("cliforiniz"),1,19,"Dal "+DESC_CLIFOR,null,null));
		// The multiple selection button sits on the start row, and the clear button sits on the
		// end row. The same layout is repeated for every range below.
		btn_vett.put("clifor_lis", new MyButton(pnl_vett.get("cliforiniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		ListParams lp = new ListParams("clifor");
		// Appends a condition so the multiple selection lists only subjects of customer type. The
		// condition is concatenated, so any default condition in the list parameters is kept.
		lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = "+Clifor.TYPE_CLI);
		btn_vett.get("clifor_lis").setFilterQuery(conn,gl,lp,"clifor","clifor_lis");
		txt_vett.put("cliforiniz", new MyTextField(pnl_vett.get("cliforiniz"),10,"N007",null));
		btn_vett.put("cliforiniz", new MyButton(pnl_vett.get("cliforiniz"),0,0,null,null,"Lista soggetti",10));
		lbl_cliforiniz_des = new MyLabel(pnl_vett.get("cliforiniz"),1,60,"",null,null);

		pnl_vett.put("cliforfine", new MyPanel(pnl_vett.get("daticlifor"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("cliforfine", new MyLabel(pnl_vett.get("cliforfine"),1,19,"Al "+DESC_CLIFOR,null,null));
		btn_vett.put("clifor_clr", new MyButton(pnl_vett.get("cliforfine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("cliforfine", new MyTextField(pnl_vett.get("cliforfine"),10,"N007",null));
		btn_vett.put("cliforfine", new MyButton(pnl_vett.get("cliforfine"),0,0,null,null,"Lista soggetti",10));
		lbl_cliforfine_des = new MyLabel(pnl_vett.get("cliforfine"),1,60,"",null,null);
		// The clear button empties both ends of the subject range together.
		btn_vett.get("clifor_clr").setFilterClear(context,txt_vett.get("cliforiniz"),txt_vett.get("cliforfine"),null,null,null,null);

		pnl_vett.put("docoriginiz", new MyPanel(pnl_vett.get("datidocorig"),new FlowLayout(FlowLayout.LEFT,0,0),null));
		pnl_vett.put("dtdocoriginiz", new MyPanel(pnl_vett.get("docoriginiz"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("dtdocoriginiz", new MyLabel(pnl_vett.get("dtdocoriginiz"),1,22,"Dalla data",null,null));
		txt_vett.put("dtdocoriginiz", new MyTextField(pnl_vett.get("dtdocoriginiz"),12,"date",null));
		pnl_vett.put("numdocoriginiz", new MyPanel(pnl_vett.get("docoriginiz"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("numdocoriginiz", new MyLabel(pnl_vett.get("numdocoriginiz"),1,10,"Numero",Integer.valueOf(4),null));
		// Numbers accept a wider format here (N010) than the destination starting number (N007).
		txt_vett.put("numdocoriginiz", new MyTextField(pnl_vett.get("numdocoriginiz"),9,"N010",null));
		pnl_vett.put("groupdocoriginiz", new MyPanel(pnl_vett.get("docoriginiz"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("groupdocoriginiz", new MyLabel(pnl_vett.get("groupdocoriginiz"),1,10,"Alfa",Integer.valueOf(4),null));
		txt_vett.put("groupdocoriginiz", new MyTextField(pnl_vett.get("groupdocoriginiz"),8,"W025",null));
		btn_vett.put("docoriginiz", new MyButton(pnl_vett.get("docoriginiz"),0,0,null,null,"Dal documento",10));

		pnl_vett.put("docorigfine", new MyPanel(pnl_vett.get("datidocorig"),new FlowLayout(FlowLayout.LEFT,0,0),null));
		pnl_vett.put("dtdocorigfine", new MyPanel(pnl_vett.get("docorigfine"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("dtdocorigfine", new MyLabel(pnl_vett.get("dtdocorigfine"),1,22,"Alla data",null,null));
		txt_vett.put("dtdocorigfine", new MyTextField(pnl_vett.get("dtdocorigfine"),12,"date",null));
		pnl_vett.put("numdocorigfine", new MyPanel(pnl_vett.get("docorigfine"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("numdocorigfine", new MyLabel(pnl_vett.get("numdocorigfine"),1,10,"Numero",Integer.valueOf(4),null));
		txt_vett.put("numdocorigfine", new MyTextField(pnl_vett.get("numdocorigfine"),9,"N010",null));
		pnl_vett.put("groupdocorigfine", new MyPanel(pnl_vett.get("docorigfine"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("groupdocorigfine", new MyLabel(pnl_vett.get("groupdocorigfine"),1,10,"Alfa",Integer.valueOf(4),null));
		txt_vett.put("groupdocorigfine", new MyTextField(pnl_vett.get("groupdocorigfine"),8,"W025",null));
		btn_vett.put("docorigfine", new MyButton(pnl_vett.get("docorigfine"),0,0,null,null,"Al documento",10));
		
		pnl_vett.put("typefattel", new MyPanel(pnl_vett.get("datidocorig"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("typefattel", new MyLabel(pnl_vett.get("typefattel"),1,22,"Documenti da duplicare",Integer.valueOf(2),null));
		// The document type combo is the only one built with the trailing true flag; the order and
		// print type combos pass false.
		cmb_vett.put("typefattel", new MyComboBox(pnl_vett.get("typefattel"),35,TYPEFATTEL_ITEMS,true));
		
		pnl_vett.put("paramstampa", new MyPanel(panel_dati_tab0,null,"Parametri stampa")); // Contenitore dei paneli di lavoro
		pnl_vett.get("paramstampa").setLayout(new BoxLayout(pnl_vett.get("paramstampa"),BoxLayout.PAGE_AXIS));

		pnl_vett.put("paramstampa1", new MyPanel(pnl_vett.get("paramstampa"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("printorder", new MyLabel(pnl_vett.get("paramstampa1"),1,22,"Ordinamento per",null,null));
		cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("paramstampa1"),30,ORDERBY_ITEMS,false));
		lbl_vett.put("stampaprouff", new MyLabel(pnl_vett.get("paramstampa1"),1,22,"Tipo di Stampa",Integer.valueOf(4),null));
		cmb_vett.put("stampaprouff", new MyComboBox(pnl_vett.get("paramstampa1"),25,GlobsBase.TYPE_STAMPA_ITEMS,false));
		
		
		panel_tab1.add(Box.createRigidArea(new Dimension(0,20)));

		MyPanel panel_dati_tab1 = new MyPanel(panel_tab1,null,null); // Contenitore dei paneli di lavoro
		panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1,BoxLayout.PAGE_AXIS));
		
		// The advanced filters tab. Each group is a horizontal row of two titled panels, each with
		// a from row and a to row.
		pnl_vett.put("filtriagg", new MyPanel(panel_dati_tab1,null,null));
		pnl_vett.get("filtriagg").setLayout(new BoxLayout(pnl_vett.get("filtriagg"), BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("pnl_categorie",new MyPanel(pnl_vett.get("filtriagg"),null,null));
		pnl_vett.get("pnl_categorie").setLayout(new BoxLayout(pnl_vett.get("pnl_categorie"), BoxLayout.LINE_AXIS));

		pnl_vett.put("pnl_categ_1",new MyPanel(pnl_vett.get("pnl_categorie"),null,"Categoria 1 "+DESC_CLIFOR));
		pnl_vett.get("pnl_categ_1").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_1"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("categ_1_iniz", new MyPanel(pnl_vett.get("pnl_categ_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("categ_1_iniz", new MyLabel(pnl_vett.get("categ_1_iniz"),1,15,"Dalla categoria",null,null));
		btn_vett.put("categ_1_lis", new MyButton(pnl_vett.get("categ_1_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		// No extra list parameters are given, so the category list uses the default query for its
		// table.
		btn_vett.get("categ_1_lis").setFilterQuery(conn,gl,null,"catclifor","categ_1_lis");
		txt_vett.put("categ_1_iniz", new MyTextField(pnl_vett.get("categ_1_iniz"),10,"W010",null));
		btn_vett.put("categ_1_iniz", new MyButton(pnl_vett.get("categ_1_iniz"),0,0,null,null,"Lista",10));
		lbl_categ_1_iniz_des = new MyLabel(pnl_vett.get("categ_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);

		pnl_vett.put("categ_1_fine", new MyPanel(pnl_vett.get("pnl_categ_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("categ_1_fine", new MyLabel(pnl_vett.get("categ_1_fine"),1,15,"Alla categoria",null,null));
		btn_vett.put("categ_1_clr", new MyButton(pnl_vett.get("categ_1_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("categ_1_fine", new MyTextField(pnl_vett.get("categ_1_fine"),10,"W010",null));
		btn_vett.put("categ_1_fine", new MyButton(pnl_vett.get("categ_1_fine"),0,0,null,null,"Lista",10));
		lbl_categ_1_fine_des = new MyLabel(pnl_vett.get("categ_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("categ_1_clr").setFilterClear(context,txt_vett.get("categ_1_iniz"),txt_vett.get("categ_1_fine"),null,null,null,null);

		pnl_vett.put("pnl_categ_2",new MyPanel(pnl_vett.get("pnl_categorie"),null,"Categoria 2 "+DESC_CLIFOR));
		pnl_vett.get("pnl_categ_2").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_2"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("categ_2_iniz", new MyPanel(pnl_vett.get("pnl_categ_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("categ_2_iniz", new MyLabel(pnl_vett.get("categ_2_iniz"),1,15,"Dalla categoria",null,null));
		btn_vett.put("categ_2_lis", new MyButton(pnl_vett.get("categ_2_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("categ_2_lis").setFilterQuery(conn,gl,null,"catclifor","categ_2_lis");
		txt_vett.put("categ_2_iniz", new MyTextField(pnl_vett.get("categ_2_iniz"),10,"W010",null));
		btn_vett.put("categ_2_iniz", new MyButton(pnl_vett.get("categ_2_iniz"),0,0,null,null,"Lista",10));
		lbl_categ_2_iniz_des = new MyLabel(pnl_vett.get("categ_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);
		pnl_vett.put("categ_2_fine", new MyPanel(pnl_vett.get("pnl_categ_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("categ_2_fine", new MyLabel(pnl_vett.get("categ_2_fine"),1,15,"Alla categoria",null,null));
		btn_vett.put("categ_2_clr", new MyButton(pnl_vett.get("categ_2_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("categ_2_fine", new MyTextField(pnl_vett.get("categ_2_fine"),10,"W010",null));
		btn_vett.put("categ_2_fine", new MyButton(pnl_vett.get("categ_2_fine"),0,0,null,null,"Lista",10));
		lbl_categ_2_fine_des = new MyLabel(pnl_vett.get("categ_2_fine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("categ_2_clr").setFilterClear(context,txt_vett.get("categ_2_iniz"),txt_vett.get("categ_2_fine"),null,null,null,null);

		pnl_vett.put("pnl_gruppi",new MyPanel(pnl_vett.get("filtriagg"),null,null));
		pnl_vett.get("pnl_gruppi").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppi"), BoxLayout.LINE_AXIS));

		pnl_vett.put("pnl_gruppo_1",new MyPanel(pnl_vett.get("pnl_gruppi"),null,"Gruppo 1 "+DESC_CLIFOR));
		pnl_vett.get("pnl_gruppo_1").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_1"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("gruppo_1_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("gruppo_1_iniz", new MyLabel(pnl_vett.get("gruppo_1_iniz"),1,15,"Dal gruppo",null,null));
		btn_vett.put("gruppo_1_lis", new MyButton(pnl_vett.get("gruppo_1_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		// Both group filters read the same table, just as both category and both zone filters
		// share one table each.
		btn_vett.get("gruppo_1_lis").setFilterQuery(conn,gl,null,"grpclifor","gruppo_1_lis");
		txt_vett.put("gruppo_1_iniz", new MyTextField(pnl_vett.get("gruppo_1_iniz"),10,"W010",null));
		btn_vett.put("gruppo_1_iniz", new MyButton(pnl_vett.get("gruppo_1_iniz"),0,0,null,null,"Lista",10));
		lbl_gruppo_1_iniz_des = new MyLabel(pnl_vett.get("gruppo_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);
		pnl_vett.put("gruppo_1_fine", new MyPanel(pnl_vett.get("pnl_gruppo_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("gruppo_1_fine", new MyLabel(pnl_vett.get("gruppo_1_fine"),1,15,"Al gruppo",null,null));
		btn_vett.put("gruppo_1_clr", new MyButton(pnl_vett.get("gruppo_1_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("gruppo_1_fine", new MyTextField(pnl_vett.get("gruppo_1_fine"),10,"W010",null));
		btn_vett.put("gruppo_1_fine", new MyButton(pnl_vett.get("gruppo_1_fine"),0,0,null,null,"Lista",10));
		lbl_gruppo_1_fine_des = new MyLabel(pnl_vett.get("gruppo_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("gruppo_1_clr").setFilterClear(context,txt_vett.get("gruppo_1_iniz"),txt_vett.get("gruppo_1_fine"),null,null,null,null);

		pnl_vett.put("pnl_gruppo_2",new MyPanel(pnl_vett.get("pnl_gruppi"),null,"Gruppo 2 "+DESC_CLIFOR));
		pnl_vett.get("pnl_gruppo_2").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_2"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("gruppo_2_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("gruppo_2_iniz", new MyLabel(pnl_vett.get("gruppo_2_iniz"),1,15,"Dal gruppo",null,null));
		btn_vett.put("gruppo_2_lis", new MyButton(pnl_vett.get("gruppo_2_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("gruppo_2_lis").setFilterQuery(conn,gl,null,"grpclifor","gruppo_2_lis");
		txt_vett.put("gruppo_2_iniz", new MyTextField(pnl_vett.get("gruppo_2_iniz"),10,"W010",null));
		btn_vett.put("gruppo_2_iniz", new MyButton(pnl_vett.get("gruppo_2_iniz"),0,0,null,null,"Lista",10));
		lbl_gruppo_2_iniz_des = new MyLabel(pnl_vett.get("gruppo_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);
		pnl_vett.put("gruppo_2_fine", new MyPanel(pnl_vett.get("pnl_gruppo_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("gruppo_2_fine", new MyLabel(pnl_vett.get("gruppo_2_fine"),1,15,"Al gruppo",null,null));
		btn_vett.put("gruppo_2_clr", new MyButton(pnl_vett.get("gruppo_2_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("gruppo_2_fine", new MyTextField(pnl_vett.get("gruppo_2_fine"),10,"W010",null));
		btn_vett.put("gruppo_2_fine", new MyButton(pnl_vett.get("gruppo_2_fine"),0,0,null,null,"Lista",10));
		lbl_gruppo_2_fine_des = new MyLabel(pnl_vett.get("gruppo_2_fine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("gruppo_2_clr").setFilterClear(context,txt_vett.get("gruppo_2_iniz"),txt_vett.get("gruppo_2_fine"),null,null,null,null);

		pnl_vett.put("pnl_zone",new MyPanel(pnl_vett.get("filtriagg"),null,null));
		pnl_vett.get("pnl_zone").setLayout(new BoxLayout(pnl_vett.get("pnl_zone"), BoxLayout.LINE_AXIS));

		pnl_vett.put("pnl_zona_1",new MyPanel(pnl_vett.get("pnl_zone"),null,"Zona "+DESC_CLIFOR));
		pnl_vett.get("pnl_zona_1").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_1"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("zona_1_iniz", new MyPanel(pnl_vett.get("pnl_zona_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("zona_1_iniz", new MyLabel(pnl_vett.get("zona_1_iniz"),1,15,"Dalla zona",null,null));
		btn_vett.put("zona_1_lis", new MyButton(pnl_vett.get("zona_1_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("zona_1_lis").setFilterQuery(conn,gl,null,"tabzone","zona_1_lis");
		txt_vett.put("zona_1_iniz", new MyTextField(pnl_vett.get("zona_1_iniz"),10,"W010",null));
		btn_vett.put("zona_1_iniz", new MyButton(pnl_vett.get("zona_1_iniz"),0,0,null,null,"Lista",10));
		lbl_zona_1_iniz_des = new MyLabel(pnl_vett.get("zona_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);
		pnl_vett.put("zona_1_fine", new MyPanel(pnl_vett.get("pnl_zona_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("zona_1_fine", new MyLabel(pnl_vett.get("zona_1_fine"),1,15,"Alla zona",null,null));
		btn_vett.put("zona_1_clr", new MyButton(pnl_vett.get("zona_1_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("zona_1_fine", new MyTextField(pnl_vett.get("zona_1_fine"),10,"W010",null));
		btn_vett.put("zona_1_fine", new MyButton(pnl_vett.get("zona_1_fine"),0,0,null,null,"Lista",10));
		lbl_zona_1_fine_des = new MyLabel(pnl_vett.get("zona_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("zona_1_clr").setFilterClear(context,txt_vett.get("zona_1_iniz"),txt_vett.get("zona_1_fine"),null,null,null,null);

		pnl_vett.put("pnl_zona_2",new MyPanel(pnl_vett.get("pnl_zone"),null,"Sottozona "+DESC_CLIFOR));
		pnl_vett.get("pnl_zona_2").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_2"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("zona_2_iniz", new MyPanel(pnl_vett.get("pnl_zona_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("zona_2_iniz", new MyLabel(pnl_vett.get("zona_2_iniz"),1,15,"Dalla zona",null,null));
		btn_vett.put("zona_2_lis", new MyButton(pnl_vett.get("zona_2_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("zona_2_lis").setFilterQuery(conn,gl,null,"tabzone","zona_2_lis");
		txt_vett.put("zona_2_iniz", new MyTextField(pnl_vett.get("zona_2_iniz"),10,"W010",null));
		btn_vett.put("zona_2_iniz", new MyButton(pnl_vett.get("zona_2_iniz"),0,0,null,null,"Lista",10));
		lbl_zona_2_iniz_des = new MyLabel(pnl_vett.get("zona_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);
		pnl_vett.put("zona_2_fine", new MyPanel(pnl_vett.get("pnl_zona_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("zona_2_fine", new MyLabel(pnl_vett.get("zona_2_fine"),1,15,"Alla zona",null,null));
		btn_vett.put("zona_2_clr", new MyButton(pnl_vett.get("zona_2_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("zona_2_fine", new MyTextField(pnl_vett.get("zona_2_fine"),10,"W010",null));
		btn_vett.put("zona_2_fine", new MyButton(pnl_vett.get("zona_2_fine"),0,0,null,null,"Lista",10));
		lbl_zona_2_fine_des = new MyLabel(pnl_vett.get("zona_2_fine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("zona_2_clr").setFilterClear(context,txt_vett.get("zona_2_iniz"),txt_vett.get("zona_2_fine"),null,null,null,null);

		pnl_vett.put("pnl_agepag",new MyPanel(pnl_vett.get("filtriagg"),null,null));
		pnl_vett.get("pnl_agepag").setLayout(new BoxLayout(pnl_vett.get("pnl_agepag"), BoxLayout.LINE_AXIS));

		pnl_vett.put("pnl_agente",new MyPanel(pnl_vett.get("pnl_agepag"),null,"Agente"));
		pnl_vett.get("pnl_agente").setLayout(new BoxLayout(pnl_vett.get("pnl_agente"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("agenteiniz", new MyPanel(pnl_vett.get("pnl_agente"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("agenteiniz", new MyLabel(pnl_vett.get("agenteiniz"),1,15,"Dall' agente",null,null));
		btn_vett.put("agente_lis", new MyButton(pnl_vett.get("agenteiniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("agente_lis").setFilterQuery(conn,gl,null,"tabage","agente_lis");
		txt_vett.put("agenteiniz", new MyTextField(pnl_vett.get("agenteiniz"),10,"W010",null));
		btn_vett.put("agenteiniz", new MyButton(pnl_vett.get("agenteiniz"),0,0,null,null,"Lista",10));
		lbl_agenteiniz_des = new MyLabel(pnl_vett.get("agenteiniz"),1,30,"",null,Globs.LBL_BORD_1);
		pnl_vett.put("agentefine", new MyPanel(pnl_vett.get("pnl_agente"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("agentefine", new MyLabel(pnl_vett.get("agentefine"),1,15,"All' agente",null,null));
		btn_vett.put("agente_clr", new MyButton(pnl_vett.get("agentefine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("agentefine", new MyTextField(pnl_vett.get("agentefine"),10,"W010",null));
		btn_vett.put("agentefine", new MyButton(pnl_vett.get("agentefine"),0,0,null,null,"Lista",10));
		lbl_agentefine_des = new MyLabel(pnl_vett.get("agentefine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("agente_clr").setFilterClear(context,txt_vett.get("agenteiniz"),txt_vett.get("agentefine"),null,null,null,null);

		pnl_vett.put("pnl_pagam",new MyPanel(pnl_vett.get("pnl_agepag"),null,"Pagamento"));
		pnl_vett.get("pnl_pagam").setLayout(new BoxLayout(pnl_vett.get("pnl_pagam"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("pagaminiz", new MyPanel(pnl_vett.get("pnl_pagam"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("pagaminiz", new MyLabel(pnl_vett.get("pagaminiz"),1,15,"Dal pagamento",null,null));
		btn_vett.put("pagam_lis", new MyButton(pnl_vett.get("pagaminiz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("pagam_lis").setFilterQuery(conn,gl,null,"tabpag","pagam_lis");
		txt_vett.put("pagaminiz", new MyTextField(pnl_vett.get("pagaminiz"),10,"W010",null));
		btn_vett.put("pagaminiz", new MyButton(pnl_vett.get("pagaminiz"),0,0,null,null,"Lista",10));
		lbl_pagaminiz_des = new MyLabel(pnl_vett.get("pagaminiz"),1,30,"",null,Globs.LBL_BORD_1);
		pnl_vett.put("pagamfine", new MyPanel(pnl_vett.get("pnl_pagam"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("pagamfine", new MyLabel(pnl_vett.get("pagamfine"),1,15,"Al pagamento",null,null));
		btn_vett.put("pagam_clr", new MyButton(pnl_vett.get("pagamfine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("pagamfine", new MyTextField(pnl_vett.get("pagamfine"),10,"W010",null));
		btn_vett.put("pagamfine", new MyButton(pnl_vett.get("pagamfine"),0,0,null,null,"Lista",10));
		lbl_pagamfine_des = new MyLabel(pnl_vett.get("pagamfine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("pagam_clr").setFilterClear(context,txt_vett.get("pagaminiz"),txt_vett.get("pagamfine"),null,null,null,null);
		
		pnl_vett.put("pnl_destpag",new MyPanel(pnl_vett.get("filtriagg"),null,null));
		pnl_vett.get("pnl_destpag").setLayout(new BoxLayout(pnl_vett.get("pnl_destpag"), BoxLayout.LINE_AXIS));
		
		pnl_vett.put("pnl_destin",new MyPanel(pnl_vett.get("pnl_destpag"),null,"Destinazione"));
		pnl_vett.get("pnl_destin").setLayout(new BoxLayout(pnl_vett.get("pnl_destin"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("destin_1_iniz", new MyPanel(pnl_vett.get("pnl_destin"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("destin_1_iniz", new MyLabel(pnl_vett.get("destin_1_iniz"),1,15,"Dalla destinazione",null,null));
		btn_vett.put("destin_1_lis", new MyButton(pnl_vett.get("destin_1_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		// The list parameters object is reused for destinations.
		lp = new ListParams("varind");
		// Here the condition is assigned instead of appended, so it replaces any default condition
		// and keeps only varind_type -1 entries.
		lp.WHERE = " @AND varind_type = -1";
		btn_vett.get("destin_1_lis").setFilterQuery(conn,gl,lp,"varind","destin_1_lis");
		txt_vett.put("destin_1_iniz", new MyTextField(pnl_vett.get("destin_1_iniz"),10,"W010",null));
		btn_vett.put("destin_1_iniz", new MyButton(pnl_vett.get("destin_1_iniz"),0,0,null,null,"Lista",10));
		lbl_destin_1_iniz_des = new MyLabel(pnl_vett.get("destin_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);
		pnl_vett.put("destin_1_fine", new MyPanel(pnl_vett.get("pnl_destin"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("destin_1_fine", new MyLabel(pnl_vett.get("destin_1_fine"),1,15,"Alla destinazione",null,null));
		btn_vett.put("destin_1_clr", new MyButton(pnl_vett.get("destin_1_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("destin_1_fine", new MyTextField(pnl_vett.get("destin_1_fine"),10,"W010",null));
		btn_vett.put("destin_1_fine", new MyButton(pnl_vett.get("destin_1_fine"),0,0,null,null,"Lista",10));
		lbl_destin_1_fine_des = new MyLabel(pnl_vett.get("destin_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("destin_1_clr").setFilterClear(context,txt_vett.get("destin_1_iniz"),txt_vett.get("destin_1_fine"),null,null,null,null);

		pnl_vett.put("pnl_docpag",new MyPanel(pnl_vett.get("pnl_destpag"),null,"Documento di pagamento"));
		pnl_vett.get("pnl_docpag").setLayout(new BoxLayout(pnl_vett.get("pnl_docpag"), BoxLayout.PAGE_AXIS));
		// This panel has no multiple selection or clear button. The payment type combo is created
		// with no items.
		pnl_vett.put("docpagtype", new MyPanel(pnl_vett.get("pnl_docpag"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("docpagtype", new MyLabel(pnl_vett.get("docpagtype"),1,18,"Tipo pagamento",Integer.valueOf(2),null));
		cmb_vett.put("docpagtype", new MyComboBox(pnl_vett.get("docpagtype"),30,null));
		pnl_vett.put("docpaginiz", new MyPanel(pnl_vett.get("pnl_docpag"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("docpaginiz", new MyLabel(pnl_vett.get("docpaginiz"),1,18,"Dal codice",null,null));
		txt_vett.put("docpaginiz", new MyTextField(pnl_vett.get("docpaginiz"),10,"W010",null));
		btn_vett.put("docpaginiz", new MyButton(pnl_vett.get("docpaginiz"),0,0,null,null,"Lista",10));
		lbl_docpaginiz_des = new MyLabel(pnl_vett.get("docpaginiz"),1,30,"",null,Globs.LBL_BORD_1);
		pnl_vett.put("docpagfine", new MyPanel(pnl_vett.get("pnl_docpag"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("docpagfine", new MyLabel(pnl_vett.get("docpagfine"),1,18,"Al codice",null,null));
		txt_vett.put("docpagfine", new MyTextField(pnl_vett.get("docpagfine"),10,"W010",null));
		btn_vett.put("docpagfine", new MyButton(pnl_vett.get("docpagfine"),0,0,null,null,"Lista",10));
		lbl_docpagfine_des = new MyLabel(pnl_vett.get("docpagfine"),1,30,"",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("pnl_vettori",new MyPanel(pnl_vett.get("filtriagg"),null,null));
		pnl_vett.get("pnl_vettori").setLayout(new BoxLayout(pnl_vett.get("pnl_vettori"), BoxLayout.LINE_AXIS));

		pnl_vett.put("pnl_vettore_1",new MyPanel(pnl_vett.get("pnl_vettori"),null,"Vettore 1"));
		pnl_vett.get("pnl_vettore_1").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_1"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("vettore_1_iniz", new MyPanel(pnl_vett.get("pnl_vettore_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("vettore_1_iniz", new MyLabel(pnl_vett.get("vettore_1_iniz"),1,15,"Dal vettore",null,null));
		btn_vett.put("vettore_1_lis", new MyButton(pnl_vett.get("vettore_1_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		// Carriers are read through the general database connection, not the company connection
		// conn used by the other lists.
		btn_vett.get("vettore_1_lis").setFilterQuery(Globs.DB.CONN_DBGEN,gl,null,"tabvett","vettore_1_lis");
		txt_vett.put("vettore_1_iniz", new MyTextField(pnl_vett.get("vettore_1_iniz"),10,"W010",null));
		btn_vett.put("vettore_1_iniz", new MyButton(pnl_vett.get("vettore_1_iniz"),0,0,null,null,"Lista",10));
		lbl_vettore_1_iniz_des = new MyLabel(pnl_vett.get("vettore_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);
		pnl_vett.put("vettore_1_fine", new MyPanel(pnl_vett.get("pnl_vettore_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("vettore_1_fine", new MyLabel(pnl_vett.get("vettore_1_fine"),1,15,"Al vettore",null,null));
		btn_vett.put("vettore_1_clr", new MyButton(pnl_vett.get("vettore_1_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("vettore_1_fine", new MyTextField(pnl_vett.get("vettore_1_fine"),10,"W010",null));
		btn_vett.put("vettore_1_fine", new MyButton(pnl_vett.get("vettore_1_fine"),0,0,null,null,"Lista",10));
		lbl_vettore_1_fine_des = new MyLabel(pnl_vett.get("vettore_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("vettore_1_clr").setFilterClear(context,txt_vett.get("vettore_1_iniz"),txt_vett.get("vettore_1_fine"),null,null,null,null);

		pnl_vett.put("pnl_vettore_2", new MyPanel(pnl_vett.get("pnl_vettori"), null, "Vettore 2"));
		pnl_vett.get("pnl_vettore_2").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_2"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("vettore_2_iniz", new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("vettore_2_iniz", new MyLabel(pnl_vett.get("vettore_2_iniz"), 1, 15, "Dal vettore", null, null));
		btn_vett.put("vettore_2_lis", new MyButton(pnl_vett.get("vettore_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("vettore_2_lis").setFilterQuery(Globs.DB.CONN_DBGEN, gl, null, "tabvett", "vettore_2_lis");
		txt_vett.put("vettore_2_iniz", new MyTextField(pnl_vett.get("vettore_2_iniz"),10,"W010",null));
		btn_vett.put("vettore_2_iniz", new MyButton(pnl_vett.get("vettore_2_iniz"),0,0,null,null,"Lista",10));
		lbl_vettore_2_iniz_des = new MyLabel(pnl_vett.get("vettore_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);
		pnl_vett.put("vettore_2_fine", new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("vettore_2_fine", new MyLabel(pnl_vett.get("vettore_2_fine"), 1, 15, "Al vettore", null, null));
		btn_vett.put("vettore_2_clr", new MyButton(pnl_vett.get("vettore_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("vettore_2_fine", new MyTextField(pnl_vett.get("vettore_2_fine"),10,"W010",null));
		btn_vett.put("vettore_2_fine", new MyButton(pnl_vett.get("vettore_2_fine"),0,0,null,null,"Lista",10));
		lbl_vettore_2_fine_des = new MyLabel(pnl_vett.get("vettore_2_fine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("vettore_2_clr").setFilterClear(context,txt_vett.get("vettore_2_iniz"),txt_vett.get("vettore_2_fine"),null,null,null,null);

		// Price list settings for the generated documents. The checkbox limits the update to
		// articles with no price.
		pnl_vett.put("pnl_listino", new MyPanel(pnl_vett.get("filtriagg"),null,"Imposta i prezzi unitari da listino"));
		pnl_vett.get("pnl_listino").setLayout(new BoxLayout(pnl_vett.get("pnl_listino"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("codlis", new MyPanel(pnl_vett.get("pnl_listino"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("codlis", new MyLabel(pnl_vett.get("codlis"), 1, 18, "Codice listino", null, null));
		txt_vett.put("codlis", new MyTextField(pnl_vett.get("codlis"), 10, "W010", null));
		btn_vett.put("codlis", new MyButton(pnl_vett.get("codlis"), 0, 0, null, null, "Lista", 10));
		lbl_codlis_des = new MyLabel(pnl_vett.get("codlis"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("solozeroprez", new MyPanel(pnl_vett.get("pnl_listino"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		chk_vett.put("solozeroprez", new MyCheckBox(pnl_vett.get("solozeroprez"), 1, 0, "Imposta solo per gli articoli senza prezzo", false));
		
		
		panel_tab2.add(Box.createRigidArea(new Dimension(0,20)));

		MyPanel panel_dati_tab2 = new MyPanel(panel_tab2,null,null); // Contenitore dei paneli di lavoro
		panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2,BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("docoriglista", new MyPanel(panel_dati_tab2,null,"Selezione documenti (Doppio click per aprire un documento)"));
		pnl_vett.get("docoriglista").setLayout(new BoxLayout(pnl_vett.get("docoriglista"), BoxLayout.PAGE_AXIS));
		
		MyPanel panel_tastilista = new MyPanel(pnl_vett.get("docoriglista"),new FlowLayout(FlowLayout.RIGHT,5,5),null);

		// Starts checked, so all listed documents are selected unless the user clears it.
		chk_vett.put("alldocs", new MyCheckBox(panel_tastilista,1,25,"Seleziona Tutti",true));
		
		MyPanel panel_tastiorig_dx = new MyPanel(panel_tastilista,new FlowLayout(FlowLayout.RIGHT,2,2),null);
		btn_vett.put("table_aggiorna", new MyButton(panel_tastiorig_dx,1,15,"sync.png","Aggiorna","Aggiorna gli elementi della lista.",0));
		btn_vett.get("table_aggiorna").setFocusable(false);
		
		// List parameters for the documents table. LARGCOLS, NAME_COLS and DATA_COLS are parallel
		// arrays of six entries; adding a column means extending all three together.
		ListParams lp_table = new ListParams(null);
		lp_table.PRG_NAME = progname;
		lp_table.LISTNAME = "table_docorig";
		// Example: the 300 pixel width belongs to the fifth column, the subject name from
		// clifor_ragsoc.
		lp_table.LARGCOLS = new Integer[]{ 90,90,90,90,300,100 };
		lp_table.NAME_COLS = new String[]{"Codice","Data","Numero","Alfa","Soggetto","Totale"};
		lp_table.DATA_COLS = new String[]{"tesdoc_code","tesdoc_date","tesdoc_num","tesdoc_group","clifor_ragsoc","tesdoc_impdoc"};

		// The table keeps its settings under progname plus table_docorig, so renaming either
		// detaches it from those settings.
		table = new MyTableInput(gl, gc, lp_table);
		// The model is built from the already created table, so the table must exist first.
		table_model = new MyTableModel(table);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		// Multiple interval selection lets the user pick any subset of documents to duplicate.
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);


		JScrollPane panel_scroll_table = new JScrollPane(table);
		// The preferred size sets the initial visible area; rows beyond 300 pixels scroll.
		panel_scroll_table.setPreferredSize(new Dimension(1000, 300));

		pnl_vett.get("docoriglista").add(panel_scroll_table);
		
		MyPanel panel_infolista = new MyPanel(pnl_vett.get("docoriglista"),new FlowLayout(FlowLayout.RIGHT,5,5),null);
		// The record count label starts with only its prefix text.
		lbl_countlista = new MyLabel(panel_infolista,1,0,"Totale records: ",null,null);
		
	}

	/**
	 * Closes the program. Nothing is done while the exit button is disabled, so the window cannot
	 * be closed while it is disabled.
	 */
	@Override
	public void finalize() {
		if (!baseform.getToolBar().btntb_exit.isEnabled()) return;
		System.out.println("Uscita "+gl.applic);
		// Opened as a dialog, the window is disposed. Otherwise it lives as a tab of the main
		// window and is removed from there.
		if (context.getTopLevelAncestor() instanceof JDialog) {
			((JDialog)context.getTopLevelAncestor()).dispose();
		} else {
			Main.tabprog.remove(context);
		}
		// The toolbar is released before the connection is closed and before the references are
		// cleared.
		baseform.getToolBar().finalize();
		// Closes the company connection this program used.
		Globs.DB.disconnetti(conn,false);
		// References are cleared so the panel and form can be garbage collected after closing.
		context = null;
		baseform = null;
	}
}
