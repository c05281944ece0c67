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
 * Filter form for a warehouse print listing with three tabs of from/to ranges. Every widget goes
 * into the inherited maps (pnl_vett, lbl_vett, txt_vett, btn_vett, cmb_vett, chk_vett) under a
 * string key, so the keys used here must match whatever reads those maps.
 */
public class mag5100 extends Application {
	/**
	 * Also passed to Lis_Form and used as PRG_NAME of the selection table, so both carry the same
	 * program name.
	 */
	private String progname = "mag5100"; // nome programma
	/**
	 * Appended to the subject panel titles on the third tab, for example "Categoria 1 Soggetto".
	 */
	private String DESC_CLIFOR = "Soggetto";
	
	private MyLabel lbl_codedep_iniz_des = null;
	private MyLabel lbl_codedep_fine_des = null;
	private MyLabel lbl_codepro_iniz_des = null;
	private MyLabel lbl_codepro_fine_des = null;

	private MyLabel lbl_doccodeiniz_des = null;
	private MyLabel lbl_doccodefine_des = null;
	
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	
	private MyLabel lbl_codlis_des = null;

	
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

	private MyLabel lbl_zonadest_iniz_des = null;
	private MyLabel lbl_zonadest_fine_des = null;
	
	private MyLabel lbl_vettore_1_iniz_des = null;
	private MyLabel lbl_vettore_1_fine_des = null;
	
	private MyLabel lbl_vettore_2_iniz_des = null;
	private MyLabel lbl_vettore_2_fine_des = null;
	
	
	// table movmag
	private MyTableInput table              = null;
	private MyTableModel table_model        = null;
	private MyLabel      lbl_countlista     = null;
	
	/**
	 * The order of these labels is the index order of the grouping combo box; inserting an entry
	 * in the middle shifts the index of every later entry.
	 */
	private String[] RAGGR_ITEMS     = {"Prodotto", "Soggetto","Lotto","Deposito","Categoria"};
	/**
	 * The order of these labels is the index order of the sort combo box; inserting an entry in
	 * the middle shifts every later index.
	 */
	private String[] ORDERBY_ITEMS   = {"Codice prodotto","Descrizione prodotto","Codice soggetto","Denominazione soggetto","Data documento"};
	/**
	 * The order of these labels is the index order of the price valuation combo box; appending
	 * keeps the existing indexes stable.
	 */
	private String[] VALPREZZO_ITEMS = {"Prezzo indicato nel documento","Ultimo prezzo di vendita","Prezzo medio di vendita","Ultimo prezzo di acquisto","Prezzo medio di acquisto","Prezzo di inventario","Prezzo di listino"};

	
	public Lis_Form baseform; // base del programma

	/**
	 * Read when initialize builds Lis_Form and the filter queries, so it must be assigned before
	 * initialize runs. finalize releases it through Globs.DB.disconnetti.
	 */
	public Connection    conn = null;
	
	/**
	 * Builds the whole form: the base form and its tabbed pane, three filter tabs, and a selection
	 * table panel. Most filters follow one pattern: an "_iniz" row and a "_fine" row sharing one
	 * key stem, a multi-select button ("_lis") on the start row, and a clear button ("_clr") on
	 * the end row that resets both text fields.
	 */
	@Override
	public void initialize()
	{
		// Lis_Form receives the current value of conn. A connection assigned after this line is
		// not seen by the base form.
		baseform = new Lis_Form(conn,progname,this,new TBListener(),gl);
		// The tabbed pane must exist before creapaneltabs, because those calls add their panels to
		// it.
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati,"Center",JTabbedPane.TOP,false,false,false);
		
		// The indexes 0 to 2 passed here are the same ones read back through panel_tabs.get below.
		// Renumbering the tabs means changing both places.
		baseform.creapaneltabs(0,null,"Filtri generali" );
		baseform.creapaneltabs(1,null,"Filtri prodotti" );
		baseform.creapaneltabs(2,null,"Filtri soggetto" );
		
		MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0),null,null);
		panel_tab0.setLayout( new BoxLayout( panel_tab0, BoxLayout.PAGE_AXIS));
		
		MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1),null,null);
		panel_tab1.setLayout( new BoxLayout( panel_tab1, BoxLayout.PAGE_AXIS));
		
		MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2),null,null);
		panel_tab2.setLayout( new BoxLayout( panel_tab2, BoxLayout.PAGE_AXIS));
		
		// This panel gets no parent panel, unlike the three tab panels above.
		MyPanel panel_tab3 = new MyPanel(null,null,null);
		panel_tab3.setLayout( new BoxLayout( panel_tab3, BoxLayout.PAGE_AXIS));
		
		
		/*********************
		 * 
		 * TAB 0       
		 * 
		 *********************/

		panel_tab0.add( Box.createRigidArea(new Dimension(0,20)) );
		
		MyPanel panel_dati_tab0  = new MyPanel(panel_tab0,null,null);
		panel_dati_tab0.setLayout( new BoxLayout( panel_dati_tab0, BoxLayout.PAGE_AXIS) );
		
		
		//   PNL DEPOSITO
		pnl_vett.put("pnl_deposito",new MyPanel(panel_dati_tab0,null,"Deposito"));
		// BoxLayout needs the container it lays out, so the panel is looked up again from the map
		// after it has been stored.
		pnl_vett.get("pnl_deposito").setLayout( new BoxLayout( pnl_vett.get("pnl_deposito"), BoxLayout.PAGE_AXIS) );
		
		// Deposito
		pnl_vett.put("codedep_iniz",new MyPanel(pnl_vett.get("pnl_deposito"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("codedep_iniz",new MyLabel(pnl_vett.get("codedep_iniz"), 1, 17, "Dal codice",null,null)); 
		btn_vett.put("codedep_lis",new MyButton(pnl_vett.get("codedep_iniz"), 14, 14  , "listmulti.png"    , null , "Selezione multipla",0));
		// Passing null list parameters means this multi-select button queries the depots table
		// with no extra WHERE condition.
		btn_vett.get("codedep_lis").setFilterQuery(conn,gl,null,"tabdepos","codedep_lis");
		txt_vett.put("codedep_iniz",new MyTextField(pnl_vett.get("codedep_iniz"),10,"W010",null)); 
		btn_vett.put("codedep_iniz",new MyButton(pnl_vett.get("codedep_iniz"),0,0 ,null,null,"Lista depositi",10));
		
		lbl_codedep_iniz_des = new MyLabel(pnl_vett.get("codedep_iniz"), 1, 60, "",null,null);
		
		pnl_vett.put("codedep_fine",new MyPanel(pnl_vett.get("pnl_deposito"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("codedep_fine",new MyLabel(pnl_vett.get("codedep_fine"), 1, 17, "Al codice",null,null)); 
		btn_vett.put("codedep_clr",new MyButton(pnl_vett.get("codedep_fine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("codedep_fine",new MyTextField(pnl_vett.get("codedep_fine"),10,"W010",null)); 
		btn_vett.put("codedep_fine",new MyButton(pnl_vett.get("codedep_fine"),0,0 ,null,null,"Lista depositi",10));
		
		lbl_codedep_fine_des = new MyLabel(pnl_vett.get("codedep_fine"), 1, 60, "",null,null);
		
		// The clear button is wired after both text fields exist, because it receives the start
		// and end fields themselves.
		btn_vett.get("codedep_clr").setFilterClear(context,txt_vett.get("codedep_iniz"),txt_vett.get("codedep_fine"),null,null,null,null);

		
		//PNL PRODOTTI
		pnl_vett.put("pnl_prolot",new MyPanel(panel_dati_tab0,null,null));
		// LINE_AXIS puts the product and lot boxes side by side instead of stacking them.
		pnl_vett.get("pnl_prolot").setLayout( new BoxLayout(pnl_vett.get("pnl_prolot"),BoxLayout.LINE_AXIS) );

		// Prodotti
		pnl_vett.put("pnl_prodotti",new MyPanel(pnl_vett.get("pnl_prolot"),null,"Prodotti"));
		pnl_vett.get("pnl_prodotti").setLayout( new BoxLayout( pnl_vett.get("pnl_prodotti"), BoxLayout.PAGE_AXIS) );

		pnl_vett.put("codepro_iniz",new MyPanel(pnl_vett.get("pnl_prodotti"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("codepro_iniz",new MyLabel(pnl_vett.get("codepro_iniz"), 1, 17, "Dal codice",null,null)); 
		btn_vett.put("codepro_lis",new MyButton(pnl_vett.get("codepro_iniz"), 14, 14  , "listmulti.png"    , null , "Selezione multipla",0));
		btn_vett.get("codepro_lis").setFilterQuery(conn,gl,null,"anapro","codepro_lis");
		// Product codes use a 20-column field with format W025. The depot and document codes use
		// 10 columns with W010.
		txt_vett.put("codepro_iniz",new MyTextField(pnl_vett.get("codepro_iniz"),20,"W025",null)); 
		btn_vett.put("codepro_iniz",new MyButton(pnl_vett.get("codepro_iniz"),0,0 ,null,null,"Lista prodotti",10));
		
		lbl_codepro_iniz_des = new MyLabel(pnl_vett.get("codepro_iniz"), 1, 40, "",null,null);
		
		pnl_vett.put("codepro_fine",new MyPanel(pnl_vett.get("pnl_prodotti"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("codepro_fine",new MyLabel(pnl_vett.get("codepro_fine"), 1, 17, "Al codice",null,null)); 
		btn_vett.put("codepro_clr",new MyButton(pnl_vett.get("codepro_fine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("codepro_fine",new MyTextField(pnl_vett.get("codepro_fine"),20,"W025",null)); 
		btn_vett.put("codepro_fine",new MyButton(pnl_vett.get("codepro_fine"),0,0 ,null,null,"Lista prodotti",10));
		
		lbl_codepro_fine_des = new MyLabel(pnl_vett.get("codepro_fine"), 1, 40, "",null,null);

		// The clear button resets only the code range. The description range below has no clear
		// button.
		btn_vett.get("codepro_clr").setFilterClear(context,txt_vett.get("codepro_iniz"),txt_vett.get("codepro_fine"),null,null,null,null);

		// DESCRIZIONE PRODOTTO
		pnl_vett.put("descpro_iniz",new MyPanel(pnl_vett.get("pnl_prodotti"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("descpro_iniz",new MyLabel(pnl_vett.get("descpro_iniz"), 1, 20, "Dalla descrizione prodotto",null,null)); 
		txt_vett.put("descpro_iniz",new MyTextField(pnl_vett.get("descpro_iniz"),40,"W080",null)); 
		btn_vett.put("descpro_iniz",new MyButton(pnl_vett.get("descpro_iniz"),0,0 ,null,null,"Lista prodotti",10));
				
		pnl_vett.put("descpro_fine",new MyPanel(pnl_vett.get("pnl_prodotti"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("descpro_fine",new MyLabel(pnl_vett.get("descpro_fine"), 1, 20, "Alla descrizione prodotto",null,null)); 
		txt_vett.put("descpro_fine",new MyTextField(pnl_vett.get("descpro_fine"),40,"W080",null)); 
		btn_vett.put("descpro_fine",new MyButton(pnl_vett.get("descpro_fine"),0,0 ,null,null,"Lista prodotti",10));
		
		
		// Lotto
		pnl_vett.put("pnl_lotto",new MyPanel(pnl_vett.get("pnl_prolot"),null,"Lotto"));
		pnl_vett.get("pnl_lotto").setLayout( new BoxLayout( pnl_vett.get("pnl_lotto"), BoxLayout.PAGE_AXIS) );

		pnl_vett.put("lotto_iniz",new MyPanel(pnl_vett.get("pnl_lotto"),new FlowLayout(FlowLayout.LEFT,5,2),null));  
		lbl_vett.put("lotto_iniz",new MyLabel(pnl_vett.get("lotto_iniz"), 1, 10, "Dal codice",null,null)); 
		txt_vett.put("lotto_iniz",new MyTextField(pnl_vett.get("lotto_iniz"),20,"W020",null)); 
		btn_vett.put("lotto_iniz",new MyButton(pnl_vett.get("lotto_iniz"),0,0 ,null,null,"Lista lotti",10));

		pnl_vett.put("lotto_fine",new MyPanel(pnl_vett.get("pnl_lotto"),new FlowLayout(FlowLayout.LEFT,5,2),null));  
		lbl_vett.put("lotto_fine",new MyLabel(pnl_vett.get("lotto_fine"), 1, 10, "Al codice",null,null)); 
		txt_vett.put("lotto_fine",new MyTextField(pnl_vett.get("lotto_fine"),20,"W020",null)); 
		btn_vett.put("lotto_fine",new MyButton(pnl_vett.get("lotto_fine"),0,0 ,null,null,"Lista lotti",10));

		
		// PNL DOCUMENTI
		pnl_vett.put("pnl_documenti",new MyPanel(panel_dati_tab0,null,"Ordini"));
		pnl_vett.get("pnl_documenti").setLayout( new BoxLayout(pnl_vett.get("pnl_documenti"),BoxLayout.PAGE_AXIS) );

		// Codice doc.
		pnl_vett.put("doccodeiniz",new MyPanel(pnl_vett.get("pnl_documenti"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("doccodeiniz",new MyLabel(pnl_vett.get("doccodeiniz"), 1, 17, "Dal codice",null,null)); 
		
		btn_vett.put("doccode_lis",new MyButton(pnl_vett.get("doccodeiniz"), 14, 14  , "listmulti.png"    , null , "Selezione multipla",0));
		// Limits the document list to rows with typedoc 1. The condition is appended to the WHERE
		// the ListParams already carries, using that class's "@AND" placeholder.
		ListParams lp = new ListParams("tabdoc");
		lp.WHERE = lp.WHERE.concat(" @AND tabdoc_typedoc = 1");
		btn_vett.get("doccode_lis").setFilterQuery(conn,gl,lp,"tabdoc","doccode_lis");
		
		txt_vett.put("doccodeiniz",new MyTextField(pnl_vett.get("doccodeiniz"),10,"W010",null)); 
		btn_vett.put("doccodeiniz",new MyButton(pnl_vett.get("doccodeiniz"),0,0 ,null,null,"Lista documenti",10));
		
		lbl_doccodeiniz_des = new MyLabel(pnl_vett.get("doccodeiniz"), 1, 60, "",null,null);
		
		pnl_vett.put("doccodefine",new MyPanel(pnl_vett.get("pnl_documenti"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("doccodefine",new MyLabel(pnl_vett.get("doccodefine"), 1, 17, "Al codice",null,null)); 
		btn_vett.put("doccode_clr",new MyButton(pnl_vett.get("doccodefine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("doccodefine",new MyTextField(pnl_vett.get("doccodefine"),10,"W010",null)); 
		btn_vett.put("doccodefine",new MyButton(pnl_vett.get("doccodefine"),0,0 ,null,null,"Lista documenti",10));
			// The "Al codice" row also gets a description label, like the start row.
			lbl_doccodefine_des = new MyLabel(pnl_vett.get("doccodefine"), 1, 60, "",null,null);
			
		btn_vett.get("doccode_clr").setFilterClear(context,txt_vett.get("doccodeiniz"),txt_vett.get("doccodefine"),null,null,null,null);

		
		// The zero-gap FlowLayout keeps date, number and alfa on one tight row, so they read as a
		// single start document key.
		pnl_vett.put("pnl_dociniz",new MyPanel(pnl_vett.get("pnl_documenti"),new FlowLayout(FlowLayout.LEFT,0,0),null)); 
		
		// Data
		pnl_vett.put("docdateiniz",new MyPanel(pnl_vett.get("pnl_dociniz"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("docdateiniz",new MyLabel(pnl_vett.get("docdateiniz"), 1, 20, "Dalla data",null,null)); 
		txt_vett.put("docdateiniz",new MyTextField(pnl_vett.get("docdateiniz"),10,"date",null)); 
		
		// N° Documento
		pnl_vett.put("docnuminiz",new MyPanel(pnl_vett.get("pnl_dociniz"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("docnuminiz",new MyLabel(pnl_vett.get("docnuminiz"), 1, 10, "Numero",4,null)); 
		// The document number uses numeric format N010, unlike the alphanumeric W formats used
		// elsewhere.
		txt_vett.put("docnuminiz",new MyTextField(pnl_vett.get("docnuminiz"),10,"N010",null));

		// Gruppo alfa iniziale 
		pnl_vett.put("docgroupiniz",new MyPanel(pnl_vett.get("pnl_dociniz"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("docgroupiniz",new MyLabel(pnl_vett.get("docgroupiniz"), 1, 8, "Alfa",4,null)); 
		txt_vett.put("docgroupiniz",new MyTextField(pnl_vett.get("docgroupiniz"),15,"W025",null)); 
		// This button is added to the row panel after the three sub-panels, so it sits at the end
		// of the date, number and alfa group.
		btn_vett.put("btn_dociniz",new MyButton(pnl_vett.get("pnl_dociniz"),0,0 ,null,null,"Lista",0));

		// Fine
		pnl_vett.put("pnl_docfine",new MyPanel(pnl_vett.get("pnl_documenti"),new FlowLayout(FlowLayout.LEFT,0,0),null)); 
		
		// Data
		pnl_vett.put("docdatefine",new MyPanel(pnl_vett.get("pnl_docfine"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("docdatefine",new MyLabel(pnl_vett.get("docdatefine"), 1, 20, "Alla data",null,null)); 
		txt_vett.put("docdatefine",new MyTextField(pnl_vett.get("docdatefine"),10,"date",null)); 
		
		// N° Documento
		pnl_vett.put("docnumfine",new MyPanel(pnl_vett.get("pnl_docfine"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("docnumfine",new MyLabel(pnl_vett.get("docnumfine"), 1, 10, "Numero",4,null)); 
		txt_vett.put("docnumfine",new MyTextField(pnl_vett.get("docnumfine"),10,"N010",null));

		// Gruppo alfa finale 
		pnl_vett.put("docgroupfine",new MyPanel(pnl_vett.get("pnl_docfine"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("docgroupfine",new MyLabel(pnl_vett.get("docgroupfine"), 1, 8, "Alfa",4,null)); 
		txt_vett.put("docgroupfine",new MyTextField(pnl_vett.get("docgroupfine"),15,"W025",null)); 
		// Same as btn_dociniz, for the end document key.
		btn_vett.put("btn_docfine",new MyButton(pnl_vett.get("pnl_docfine"),0,0 ,null,null,"Lista",0)); 
	
		
		// Data cons. 1
		pnl_vett.put("pnl_dtcons1",new MyPanel(pnl_vett.get("pnl_documenti"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("dtcons1iniz",new MyLabel(pnl_vett.get("pnl_dtcons1"), 1, 20, "Dalla data consegna 1",null,null)); 
		txt_vett.put("dtcons1iniz",new MyTextField(pnl_vett.get("pnl_dtcons1"),10,"date",null)); 
		
		lbl_vett.put("dtcons1fine",new MyLabel(pnl_vett.get("pnl_dtcons1"), 1, 11, "Alla data",4,null)); 
		txt_vett.put("dtcons1fine",new MyTextField(pnl_vett.get("pnl_dtcons1"),10,"date",null)); 
			
		
		// Data cons. 2
		pnl_vett.put("pnl_dtcons2",new MyPanel(pnl_vett.get("pnl_documenti"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("dtcons2iniz",new MyLabel(pnl_vett.get("pnl_dtcons2"), 1, 20, "Dalla data consegna 2",null,null)); 
		txt_vett.put("dtcons2iniz",new MyTextField(pnl_vett.get("pnl_dtcons2"),10,"date",null)); 
		
		lbl_vett.put("dtcons2fine",new MyLabel(pnl_vett.get("pnl_dtcons2"), 1, 11, "Alla data",4,null)); 
		txt_vett.put("dtcons2fine",new MyTextField(pnl_vett.get("pnl_dtcons2"),10,"date",null)); 
		
		
		//PNL SOGGETTO
		// SOGGETTO
		pnl_vett.put("pnl_soggetto",new MyPanel(panel_dati_tab0,null,"Soggetto"));
		pnl_vett.get("pnl_soggetto").setLayout( new BoxLayout( pnl_vett.get("pnl_soggetto"), BoxLayout.PAGE_AXIS) );
		
		pnl_vett.put("clifor_type",new MyPanel(pnl_vett.get("pnl_soggetto"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("clifor_type",new MyLabel(pnl_vett.get("clifor_type"), 1, 20, "Intestatario documento",null,null)); 
		// The boolean argument differs from the print parameter combos below, which pass false.
		cmb_vett.put("clifor_type",new MyComboBox(pnl_vett.get("clifor_type"),20,GlobsBase.CLIFOR_TYPE_ITEMS,true)); 

		// Codice soggetto
		pnl_vett.put("clifor_code_iniz",new MyPanel(pnl_vett.get("pnl_soggetto"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("clifor_code_iniz",new MyLabel(pnl_vett.get("clifor_code_iniz"), 1, 17, "Dal codice",null,null)); 
		
		btn_vett.put("clifor_lis",new MyButton(pnl_vett.get("clifor_code_iniz"), 14, 14  , "listmulti.png"    , null , "Selezione multipla",0));
		// lp is reused for each filtered list. Every use builds a new ListParams, so conditions
		// from earlier lists do not carry over.
		lp = new ListParams("clifor");
		// The subject multi-select lists only customers (TYPE_CLI). The usual supplier lists below
		// use TYPE_FOR.
		lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + Clifor.TYPE_CLI);
		btn_vett.get("clifor_lis").setFilterQuery(conn,gl,lp,"clifor","clifor_lis");
		
		// Subject codes use numeric format N007 here, while supplier codes on the product tab use
		// W010.
		txt_vett.put("clifor_code_iniz",new MyTextField(pnl_vett.get("clifor_code_iniz"),10,"N007",null)); 
		btn_vett.put("clifor_code_iniz",new MyButton(pnl_vett.get("clifor_code_iniz"),0,0 ,null,null,"Lista soggetti",10));
		
		lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_code_iniz"), 1, 60, "",null,null);
		
		pnl_vett.put("clifor_code_fine",new MyPanel(pnl_vett.get("pnl_soggetto"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("clifor_code_fine",new MyLabel(pnl_vett.get("clifor_code_fine"), 1, 17, "Al codice",null,null)); 
		btn_vett.put("clifor_clr",new MyButton(pnl_vett.get("clifor_code_fine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("clifor_code_fine",new MyTextField(pnl_vett.get("clifor_code_fine"),10,"N007",null)); 
		btn_vett.put("clifor_code_fine",new MyButton(pnl_vett.get("clifor_code_fine"),0,0 ,null,null,"Lista soggetti",10));
		
		lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_code_fine"), 1, 60, "",null,null);
		
		btn_vett.get("clifor_clr").setFilterClear(context,txt_vett.get("clifor_code_iniz"),txt_vett.get("clifor_code_fine"),null,null,null,null);


		
		// PARAMETRI DI STAMPA 
		pnl_vett.put("pnl_parametri",new MyPanel(panel_dati_tab0,null,"Parametri stampa"));
		pnl_vett.get("pnl_parametri").setLayout( new BoxLayout( pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS) );
		
		// pnl_parametri_1 gets no children in this method.
		pnl_vett.put("pnl_parametri_1",new MyPanel(pnl_vett.get("pnl_parametri"),null,null));
		pnl_vett.get("pnl_parametri_1").setLayout( new BoxLayout( pnl_vett.get("pnl_parametri_1"), BoxLayout.LINE_AXIS) );
		
		pnl_vett.put("pnl_parametri_2",new MyPanel(pnl_vett.get("pnl_parametri"),null,null));
		pnl_vett.get("pnl_parametri_2").setLayout( new BoxLayout( pnl_vett.get("pnl_parametri_2"), BoxLayout.LINE_AXIS) );
		
		pnl_vett.put("printraggr",new MyPanel(pnl_vett.get("pnl_parametri_2"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("printraggr",new MyLabel(pnl_vett.get("printraggr"), 1, 20, "Raggruppamento per",null,null)); 
		// false is passed for the print parameter combos, unlike the subject type combo above.
		cmb_vett.put("printraggr",new MyComboBox(pnl_vett.get("printraggr"),15,RAGGR_ITEMS,false));
		
		pnl_vett.put("printorder",new MyPanel(pnl_vett.get("pnl_parametri_2"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("printorder",new MyLabel(pnl_vett.get("printorder"), 1, 20, "Ordinamento per",4,null)); 
		cmb_vett.put("printorder",new MyComboBox(pnl_vett.get("printorder"),30,ORDERBY_ITEMS,false));
		
		pnl_vett.put("pnl_parametri_3",new MyPanel(pnl_vett.get("pnl_parametri"),null,null));
		pnl_vett.get("pnl_parametri_3").setLayout( new BoxLayout( pnl_vett.get("pnl_parametri_3"), BoxLayout.LINE_AXIS) );
		
		pnl_vett.put("valprezzo",new MyPanel(pnl_vett.get("pnl_parametri_3"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		// The label argument 2 is also used on the price list row, while other rows pass 4 or
		// null.
		lbl_vett.put("valprezzo",new MyLabel(pnl_vett.get("valprezzo"), 1, 20, "Valorizzazione prezzo",2,null)); 
		cmb_vett.put("valprezzo",new MyComboBox(pnl_vett.get("valprezzo"),30,VALPREZZO_ITEMS,false));
		
		
		pnl_vett.put("pnl_parametri_4",new MyPanel(pnl_vett.get("pnl_parametri"),null,null));
		pnl_vett.get("pnl_parametri_4").setLayout( new BoxLayout( pnl_vett.get("pnl_parametri_4"), BoxLayout.LINE_AXIS) );
		
		pnl_vett.put("codlis",new MyPanel(pnl_vett.get("pnl_parametri_4"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("codlis",new MyLabel(pnl_vett.get("codlis"), 1, 20, "Codice listino",2,null)); 
		txt_vett.put("codlis",new MyTextField(pnl_vett.get("codlis"),10,"W010",null)); 
		btn_vett.put("codlis",new MyButton(pnl_vett.get("codlis"),0,0 ,null,null,"Lista",10)); 
		
		// This label and the one above it sit inside the codlis panel, which is hidden just below.
		lbl_codlis_des = new MyLabel(pnl_vett.get("codlis"), 1, 40, "",null,Globs.LBL_BORD_1);
		
		// The price list row is created but starts hidden. Anything that needs the list code has
		// to make this panel visible first.
		pnl_vett.get("codlis").setVisible(false);
			
		/*******************************
		 * 
		 *
		 *  TAB1
		 * 
		 *******************************/

		panel_tab1.add( Box.createRigidArea(new Dimension(0,20)) );
		
		MyPanel panel_dati_tab1  = new MyPanel(panel_tab1,null,null);
		panel_dati_tab1.setLayout(new BoxLayout( panel_dati_tab1, BoxLayout.PAGE_AXIS) );
		
		pnl_vett.put("filtriprod",new MyPanel(panel_dati_tab1,null,null));
		// The product filter groups stack vertically. Each group below is a LINE_AXIS row that
		// holds two titled boxes side by side.
		pnl_vett.get("filtriprod").setLayout( new BoxLayout( pnl_vett.get("filtriprod"), BoxLayout.PAGE_AXIS ) );
	
		// Categoria prodotti
		pnl_vett.put("pnl_catprod",new MyPanel(pnl_vett.get("filtriprod"),null,null));
		pnl_vett.get("pnl_catprod").setLayout(new BoxLayout( pnl_vett.get("pnl_catprod") , BoxLayout.LINE_AXIS));
		
		pnl_vett.put("pnl_catpro_1",new MyPanel(pnl_vett.get("pnl_catprod"),null,"Categoria 1 Prodotto"));
		pnl_vett.get("pnl_catpro_1").setLayout( new BoxLayout( pnl_vett.get("pnl_catpro_1"), BoxLayout.PAGE_AXIS) );
		
		// Categoria prodotto 1
		pnl_vett.put("catpro_1_iniz",new MyPanel(pnl_vett.get("pnl_catpro_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("catpro_1_iniz",new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 15, "Dalla categoria",null,null));  
		btn_vett.put("catpro_1_lis",new MyButton(pnl_vett.get("catpro_1_iniz"), 14, 14  , "listmulti.png"    , null , "Selezione multipla",0));
		// All three product category filters query the same catprod table. Only the key passed in
		// tells them apart.
		btn_vett.get("catpro_1_lis").setFilterQuery(conn,gl,null,"catprod","catpro_1_lis");
		txt_vett.put("catpro_1_iniz",new MyTextField(pnl_vett.get("catpro_1_iniz"),10,"W010",null)); 
		btn_vett.put("catpro_1_iniz",new MyButton(pnl_vett.get("catpro_1_iniz"),0,0 ,null,null,"Lista",10)); 

		// The description labels on the product and subject tabs are 30 wide with a border. The
		// first tab uses 60 (40 for products) and no border.
		lbl_catpro_1_iniz_des = new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("catpro_1_fine",new MyPanel(pnl_vett.get("pnl_catpro_1"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("catpro_1_fine",new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 15, "Alla categoria",null,null));  
		btn_vett.put("catpro_1_clr",new MyButton(pnl_vett.get("catpro_1_fine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("catpro_1_fine",new MyTextField(pnl_vett.get("catpro_1_fine"),10,"W010",null)); 
		btn_vett.put("catpro_1_fine",new MyButton(pnl_vett.get("catpro_1_fine"),0,0 ,null,null,"Lista",10)); 
		
		lbl_catpro_1_fine_des = new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		btn_vett.get("catpro_1_clr").setFilterClear(context,txt_vett.get("catpro_1_iniz"),txt_vett.get("catpro_1_fine"),null,null,null,null);
		
		//pnl_catpro_2
		pnl_vett.put("pnl_catpro_2",new MyPanel(pnl_vett.get("pnl_catprod"),null,"Categoria 2 Prodotto"));
		pnl_vett.get("pnl_catpro_2").setLayout( new BoxLayout( pnl_vett.get("pnl_catpro_2"), BoxLayout.PAGE_AXIS) );
		
		// Categoria prodotto 2
		pnl_vett.put("catpro_2_iniz",new MyPanel(pnl_vett.get("pnl_catpro_2"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("catpro_2_iniz",new MyLabel(pnl_vett.get("catpro_2_iniz"), 1, 15, "Dalla categoria",null,null)); 
		btn_vett.put("catpro_2_lis",new MyButton(pnl_vett.get("catpro_2_iniz"), 14, 14  , "listmulti.png"    , null , "Selezione multipla",0));
		btn_vett.get("catpro_2_lis").setFilterQuery(conn,gl,null,"catprod","catpro_2_lis");
		txt_vett.put("catpro_2_iniz",new MyTextField(pnl_vett.get("catpro_2_iniz"),10,"W010",null)); 
		btn_vett.put("catpro_2_iniz",new MyButton(pnl_vett.get("catpro_2_iniz"),0,0 ,null,null,"Lista",10)); 
	
		lbl_catpro_2_iniz_des = new MyLabel(pnl_vett.get("catpro_2_iniz"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("catpro_2_fine",new MyPanel(pnl_vett.get("pnl_catpro_2"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("catpro_2_fine",new MyLabel(pnl_vett.get("catpro_2_fine"), 1, 15, "Alla categoria",null,null)); 
		btn_vett.put("catpro_2_clr",new MyButton(pnl_vett.get("catpro_2_fine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("catpro_2_fine",new MyTextField(pnl_vett.get("catpro_2_fine"),10,"W010",null)); 
		btn_vett.put("catpro_2_fine",new MyButton(pnl_vett.get("catpro_2_fine"),0,0 ,null,null,"Lista",10)); 
		
		lbl_catpro_2_fine_des = new MyLabel(pnl_vett.get("catpro_2_fine"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		btn_vett.get("catpro_2_clr").setFilterClear(context,txt_vett.get("catpro_2_iniz"),txt_vett.get("catpro_2_fine"),null,null,null,null);
		
		
		// Gruppi prodotti 
		pnl_vett.put("pnl_gruppo_prod",new MyPanel(pnl_vett.get("filtriprod") , null ,null)); 
		pnl_vett.get("pnl_gruppo_prod").setLayout(new BoxLayout( pnl_vett.get("pnl_gruppo_prod") , BoxLayout.LINE_AXIS) );
		// Categoria prodotto 3
		pnl_vett.put("pnl_catpro_3",new MyPanel(pnl_vett.get("pnl_gruppo_prod") , null ,"Categoria 3 Prodotto")); 
		pnl_vett.get("pnl_catpro_3").setLayout( new BoxLayout( pnl_vett.get("pnl_catpro_3"), BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("catpro_3_iniz",new MyPanel(pnl_vett.get("pnl_catpro_3"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("catpro_3_iniz",new MyLabel(pnl_vett.get("catpro_3_iniz"), 1, 15, "Dalla categoria",null,null)); 
		btn_vett.put("catpro_3_lis",new MyButton(pnl_vett.get("catpro_3_iniz"), 14, 14  , "listmulti.png"    , null , "Selezione multipla",0));
		// Category 3 shares its row with the product group, not with the other categories.
		btn_vett.get("catpro_3_lis").setFilterQuery(conn,gl,null,"catprod","catpro_3_lis");
		txt_vett.put("catpro_3_iniz",new MyTextField(pnl_vett.get("catpro_3_iniz"),10,"W010",null)); 
		btn_vett.put("catpro_3_iniz",new MyButton(pnl_vett.get("catpro_3_iniz"),0,0 ,null,null,"Lista",10)); 
	
		lbl_catpro_3_iniz_des = new MyLabel(pnl_vett.get("catpro_3_iniz"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("catpro_3_fine",new MyPanel(pnl_vett.get("pnl_catpro_3"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("catpro_3_fine",new MyLabel(pnl_vett.get("catpro_3_fine"), 1, 15, "Alla categoria",null,null)); 
		btn_vett.put("catpro_3_clr",new MyButton(pnl_vett.get("catpro_3_fine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("catpro_3_fine",new MyTextField(pnl_vett.get("catpro_3_fine"),10,"W010",null)); 
		btn_vett.put("catpro_3_fine",new MyButton(pnl_vett.get("catpro_3_fine"),0,0 ,null,null,"Lista",10)); 
				
		lbl_catpro_3_fine_des = new MyLabel(pnl_vett.get("catpro_3_fine"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		btn_vett.get("catpro_3_clr").setFilterClear(context,txt_vett.get("catpro_3_iniz"),txt_vett.get("catpro_3_fine"),null,null,null,null);
		
		pnl_vett.put("pnl_gruppo_pro",new MyPanel(pnl_vett.get("pnl_gruppo_prod"),null,"Gruppo Prodotto")); 
		pnl_vett.get("pnl_gruppo_pro").setLayout( new BoxLayout( pnl_vett.get("pnl_gruppo_pro"), BoxLayout.PAGE_AXIS) );
		// Gruppo prodotto
		pnl_vett.put("gruppo_pro_iniz",new MyPanel(pnl_vett.get("pnl_gruppo_pro"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("gruppo_pro_iniz",new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1, 15, "Dal gruppo",null,null));
		btn_vett.put("gruppo_pro_lis",new MyButton(pnl_vett.get("gruppo_pro_iniz"), 14, 14  , "listmulti.png"    , null , "Selezione multipla",0));
		btn_vett.get("gruppo_pro_lis").setFilterQuery(conn,gl,null,"grpprod","gruppo_pro_lis");
		txt_vett.put("gruppo_pro_iniz",new MyTextField(pnl_vett.get("gruppo_pro_iniz"),10,"W010",null)); 
		btn_vett.put("gruppo_pro_iniz",new MyButton(pnl_vett.get("gruppo_pro_iniz"),0,0 ,null,null,"Lista",10)); 
	
		lbl_gruppo_pro_iniz_des = new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("gruppo_pro_fine",new MyPanel(pnl_vett.get("pnl_gruppo_pro"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("gruppo_pro_fine",new MyLabel(pnl_vett.get("gruppo_pro_fine"), 1, 15, "Al gruppo",null,null)); 
		btn_vett.put("gruppo_pro_clr",new MyButton(pnl_vett.get("gruppo_pro_fine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("gruppo_pro_fine",new MyTextField(pnl_vett.get("gruppo_pro_fine"),10,"W010",null)); 
		btn_vett.put("gruppo_pro_fine",new MyButton(pnl_vett.get("gruppo_pro_fine"),0,0 ,null,null,"Lista",10)); 
				
		lbl_gruppo_pro_fine_des = new MyLabel(pnl_vett.get("gruppo_pro_fine"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		btn_vett.get("gruppo_pro_clr").setFilterClear(context,txt_vett.get("gruppo_pro_iniz"),txt_vett.get("gruppo_pro_fine"),null,null,null,null);
		
		pnl_vett.put("pnl_fornabit",new MyPanel(pnl_vett.get("filtriprod")  ,null ,null)); 
		pnl_vett.get("pnl_fornabit").setLayout( new BoxLayout( pnl_vett.get("pnl_fornabit"), BoxLayout.LINE_AXIS) );
		
		pnl_vett.put("pnl_fornabit_1",new MyPanel(pnl_vett.get("pnl_fornabit"),null,"Fornitore abituale 1")); 
		pnl_vett.get("pnl_fornabit_1").setLayout( new BoxLayout( pnl_vett.get("pnl_fornabit_1"), BoxLayout.PAGE_AXIS) );	
		
		pnl_vett.put("fornabit_1_iniz",new MyPanel(pnl_vett.get("pnl_fornabit_1"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("fornabit_1_iniz",new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1, 15, "Dal codice",null,null)); 
		btn_vett.put("fornabit_1_lis",new MyButton(pnl_vett.get("fornabit_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla",0));
		lp = new ListParams("clifor");
		// The usual supplier filters list only suppliers (TYPE_FOR). Each one builds its own
		// ListParams with the same condition.
		lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + Clifor.TYPE_FOR);
		btn_vett.get("fornabit_1_lis").setFilterQuery(conn,gl,lp,"clifor","fornabit_1_lis");
		txt_vett.put("fornabit_1_iniz",new MyTextField(pnl_vett.get("fornabit_1_iniz"),10,"W010",null)); 
		btn_vett.put("fornabit_1_iniz",new MyButton(pnl_vett.get("fornabit_1_iniz"),0,0 ,null,null,"Lista",10)); 
	
		lbl_fornabit_1_iniz_des = new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("fornabit_1_fine",new MyPanel(pnl_vett.get("pnl_fornabit_1"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("fornabit_1_fine",new MyLabel(pnl_vett.get("fornabit_1_fine"), 1, 15, "Al codice",null,null)); 
		btn_vett.put("fornabit_1_clr",new MyButton(pnl_vett.get("fornabit_1_fine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("fornabit_1_fine",new MyTextField(pnl_vett.get("fornabit_1_fine"),10,"W010",null)); 
		btn_vett.put("fornabit_1_fine",new MyButton(pnl_vett.get("fornabit_1_fine"),0,0 ,null,null,"Lista",10)); 
				
		lbl_fornabit_1_fine_des = new MyLabel(pnl_vett.get("fornabit_1_fine"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		btn_vett.get("fornabit_1_clr").setFilterClear(context,txt_vett.get("fornabit_1_iniz"),txt_vett.get("fornabit_1_fine"),null,null,null,null);
		
		pnl_vett.put("pnl_fornabit_2",new MyPanel(pnl_vett.get("pnl_fornabit"),null,"Fornitore abituale 2")); 
		pnl_vett.get("pnl_fornabit_2").setLayout( new BoxLayout( pnl_vett.get("pnl_fornabit_2"), BoxLayout.PAGE_AXIS) );	
		
		pnl_vett.put("fornabit_2_iniz",new MyPanel(pnl_vett.get("pnl_fornabit_2"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("fornabit_2_iniz",new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1, 15, "Dal codice",null,null)); 
		btn_vett.put("fornabit_2_lis",new MyButton(pnl_vett.get("fornabit_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla",0));
		lp = new ListParams("clifor");
		lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + Clifor.TYPE_FOR);
		btn_vett.get("fornabit_2_lis").setFilterQuery(conn,gl,lp,"clifor","fornabit_2_lis");
		txt_vett.put("fornabit_2_iniz",new MyTextField(pnl_vett.get("fornabit_2_iniz"),10,"W010",null)); 
		btn_vett.put("fornabit_2_iniz",new MyButton(pnl_vett.get("fornabit_2_iniz"),0,0 ,null,null,"Lista",10)); 
	
		lbl_fornabit_2_iniz_des = new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("fornabit_2_fine",new MyPanel(pnl_vett.get("pnl_fornabit_2"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("fornabit_2_fine",new MyLabel(pnl_vett.get("fornabit_2_fine"), 1, 15, "Al codice",null,null)); 
		btn_vett.put("fornabit_2_clr",new MyButton(pnl_vett.get("fornabit_2_fine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("fornabit_2_fine",new MyTextField(pnl_vett.get("fornabit_2_fine"),10,"W010",null)); 
		btn_vett.put("fornabit_2_fine",new MyButton(pnl_vett.get("fornabit_2_fine"),0,0 ,null,null,"Lista",10)); 
				
		lbl_fornabit_2_fine_des = new MyLabel(pnl_vett.get("fornabit_2_fine"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		btn_vett.get("fornabit_2_clr").setFilterClear(context,txt_vett.get("fornabit_2_iniz"),txt_vett.get("fornabit_2_fine"),null,null,null,null);
		
		
		pnl_vett.put("pnl_sconto_prod",new MyPanel(pnl_vett.get("filtriprod")  ,null ,null)); 
		pnl_vett.get("pnl_sconto_prod").setLayout( new BoxLayout( pnl_vett.get("pnl_sconto_prod"), BoxLayout.LINE_AXIS) );	
		
		pnl_vett.put("pnl_sconto_pro",new MyPanel(pnl_vett.get("pnl_sconto_prod"),null,"Tabella degli Sconti")); 
		pnl_vett.get("pnl_sconto_pro").setLayout( new BoxLayout( pnl_vett.get("pnl_sconto_pro"), BoxLayout.PAGE_AXIS) );	
		
		pnl_vett.put("sconto_pro_iniz",new MyPanel(pnl_vett.get("pnl_sconto_pro"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("sconto_pro_iniz",new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1, 15, "Dal codice",null,null)); 
		btn_vett.put("sconto_pro_lis",new MyButton(pnl_vett.get("sconto_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla",0));
		// Discount and commission tables share one row panel, pnl_sconto_prod.
		btn_vett.get("sconto_pro_lis").setFilterQuery(conn,gl,null,"tabscon","sconto_pro_lis");
		txt_vett.put("sconto_pro_iniz",new MyTextField(pnl_vett.get("sconto_pro_iniz"),10,"W010",null)); 
		btn_vett.put("sconto_pro_iniz",new MyButton(pnl_vett.get("sconto_pro_iniz"),0,0 ,null,null,"Lista",10)); 
	
		lbl_sconto_pro_iniz_des = new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("sconto_pro_fine",new MyPanel(pnl_vett.get("pnl_sconto_pro"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("sconto_pro_fine",new MyLabel(pnl_vett.get("sconto_pro_fine"), 1, 15, "Al codice",null,null)); 
		btn_vett.put("sconto_pro_clr",new MyButton(pnl_vett.get("sconto_pro_fine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("sconto_pro_fine",new MyTextField(pnl_vett.get("sconto_pro_fine"),10,"W010",null)); 
		btn_vett.put("sconto_pro_fine",new MyButton(pnl_vett.get("sconto_pro_fine"),0,0 ,null,null,"Lista",10)); 
				
		lbl_sconto_pro_fine_des = new MyLabel(pnl_vett.get("sconto_pro_fine"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		btn_vett.get("sconto_pro_clr").setFilterClear(context,txt_vett.get("sconto_pro_iniz"),txt_vett.get("sconto_pro_fine"),null,null,null,null);
		
		pnl_vett.put("pnl_provv_pro",new MyPanel(pnl_vett.get("pnl_sconto_prod")  ,null ,"Tabella delle Provvigioni")); 
		pnl_vett.get("pnl_provv_pro").setLayout( new BoxLayout( pnl_vett.get("pnl_provv_pro"), BoxLayout.PAGE_AXIS) );	
		
		
		pnl_vett.put("provv_pro_iniz",new MyPanel(pnl_vett.get("pnl_provv_pro"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("provv_pro_iniz",new MyLabel(pnl_vett.get("provv_pro_iniz"), 1, 15, "Dal codice",null,null)); 
		btn_vett.put("provv_pro_lis",new MyButton(pnl_vett.get("provv_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla",0));
		btn_vett.get("provv_pro_lis").setFilterQuery(conn,gl,null,"tabprovv","provv_pro_lis");
		txt_vett.put("provv_pro_iniz",new MyTextField(pnl_vett.get("provv_pro_iniz"),10,"W010",null)); 
		btn_vett.put("provv_pro_iniz",new MyButton(pnl_vett.get("provv_pro_iniz"),0,0 ,null,null,"Lista",10)); 
	
		lbl_provv_pro_iniz_des = new MyLabel(pnl_vett.get("provv_pro_iniz"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("provv_pro_fine",new MyPanel(pnl_vett.get("pnl_provv_pro"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("provv_pro_fine",new MyLabel(pnl_vett.get("provv_pro_fine"), 1, 15, "Al codice",null,null)); 
		btn_vett.put("provv_pro_clr",new MyButton(pnl_vett.get("provv_pro_fine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("provv_pro_fine",new MyTextField(pnl_vett.get("provv_pro_fine"),10,"W010",null)); 
		btn_vett.put("provv_pro_fine",new MyButton(pnl_vett.get("provv_pro_fine"),0,0 ,null,null,"Lista",10)); 
				
		lbl_provv_pro_fine_des = new MyLabel(pnl_vett.get("provv_pro_fine"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		btn_vett.get("provv_pro_clr").setFilterClear(context,txt_vett.get("provv_pro_iniz"),txt_vett.get("provv_pro_fine"),null,null,null,null);
		
		
		// The VAT code box is alone in its row.
		pnl_vett.put("pnl_codiva_prod",new MyPanel(pnl_vett.get("filtriprod")  ,null ,null)); 
		pnl_vett.get("pnl_codiva_prod").setLayout( new BoxLayout( pnl_vett.get("pnl_codiva_prod"), BoxLayout.LINE_AXIS));
		
		pnl_vett.put("pnl_codiva_pro",new MyPanel(pnl_vett.get("pnl_codiva_prod")  ,null ,"Codice Iva")); 
		pnl_vett.get("pnl_codiva_pro").setLayout( new BoxLayout( pnl_vett.get("pnl_codiva_pro"), BoxLayout.PAGE_AXIS));	
		
		pnl_vett.put("codiva_pro_iniz",new MyPanel(pnl_vett.get("pnl_codiva_pro"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("codiva_pro_iniz",new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1, 15, "Dal codice",null,null)); 
		btn_vett.put("codiva_pro_lis",new MyButton(pnl_vett.get("codiva_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla",0));
		btn_vett.get("codiva_pro_lis").setFilterQuery(conn,gl,null,"tabiva","codiva_pro_lis");
		txt_vett.put("codiva_pro_iniz",new MyTextField(pnl_vett.get("codiva_pro_iniz"),10,"W010",null)); 
		btn_vett.put("codiva_pro_iniz",new MyButton(pnl_vett.get("codiva_pro_iniz"),0,0 ,null,null,"Lista",10)); 
	
		lbl_codiva_pro_iniz_des = new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("codiva_pro_fine",new MyPanel(pnl_vett.get("pnl_codiva_pro"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("codiva_pro_fine",new MyLabel(pnl_vett.get("codiva_pro_fine"), 1, 15, "Al codice",null,null)); 
		btn_vett.put("codiva_pro_clr",new MyButton(pnl_vett.get("codiva_pro_fine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("codiva_pro_fine",new MyTextField(pnl_vett.get("codiva_pro_fine"),10,"W010",null)); 
		btn_vett.put("codiva_pro_fine",new MyButton(pnl_vett.get("codiva_pro_fine"),0,0 ,null,null,"Lista",10)); 
				
		lbl_codiva_pro_fine_des = new MyLabel(pnl_vett.get("codiva_pro_fine"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		btn_vett.get("codiva_pro_clr").setFilterClear(context,txt_vett.get("codiva_pro_iniz"),txt_vett.get("codiva_pro_fine"),null,null,null,null);
		
		
		
		/************************************
		 * 
		 * 
		 *  FILTRI AGGIUNTIVI
		 * 
		 *
		 ************************************/
		 
		panel_tab2.add( Box.createRigidArea(new Dimension(0,20)) );
		
		MyPanel panel_dati_tab2  = new MyPanel(panel_tab2,null,null);
		panel_dati_tab2.setLayout( new BoxLayout( panel_dati_tab2, BoxLayout.PAGE_AXIS) );
		pnl_vett.put("filtriagg",new MyPanel(panel_dati_tab2,null,null));
		pnl_vett.get("filtriagg").setLayout( new BoxLayout( pnl_vett.get("filtriagg"), BoxLayout.PAGE_AXIS) );
		
		//pnl_categorie
		pnl_vett.put("pnl_categorie",new MyPanel(pnl_vett.get("filtriagg") , null , null)); 
		pnl_vett.get("pnl_categorie").setLayout( new BoxLayout( pnl_vett.get("pnl_categorie") , BoxLayout.LINE_AXIS) );
		
		// The subject panels' titles are built from DESC_CLIFOR, so renaming that field retitles
		// all of them.
		pnl_vett.put("pnl_categ_1",new MyPanel(pnl_vett.get("pnl_categorie"),null,"Categoria 1 "+DESC_CLIFOR)); 
		pnl_vett.get("pnl_categ_1").setLayout( new BoxLayout( pnl_vett.get("pnl_categ_1"), BoxLayout.PAGE_AXIS) );
		
		// Categoria 1
		pnl_vett.put("categ_1_iniz",new MyPanel(pnl_vett.get("pnl_categ_1"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("categ_1_iniz",new MyLabel(pnl_vett.get("categ_1_iniz"), 1, 15, "Dalla categoria",null,null)); 
		btn_vett.put("categ_1_lis",new MyButton(pnl_vett.get("categ_1_iniz"), 14, 14  , "listmulti.png"    , null , "Selezione multipla",0));
		// Both subject category filters query catclifor. The separate keys are what keep their
		// selections apart.
		btn_vett.get("categ_1_lis").setFilterQuery(conn,gl,null,"catclifor","categ_1_lis");
		txt_vett.put("categ_1_iniz",new MyTextField(pnl_vett.get("categ_1_iniz"),10,"W010",null)); 
		btn_vett.put("categ_1_iniz",new MyButton(pnl_vett.get("categ_1_iniz"),0,0 ,null,null,"Lista",10)); 
	
		lbl_categ_1_iniz_des = new MyLabel(pnl_vett.get("categ_1_iniz"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("categ_1_fine",new MyPanel(pnl_vett.get("pnl_categ_1"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("categ_1_fine",new MyLabel(pnl_vett.get("categ_1_fine"), 1, 15, "Alla categoria",null,null)); 
		btn_vett.put("categ_1_clr",new MyButton(pnl_vett.get("categ_1_fine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("categ_1_fine",new MyTextField(pnl_vett.get("categ_1_fine"),10,"W010",null)); 
		btn_vett.put("categ_1_fine",new MyButton(pnl_vett.get("categ_1_fine"),0,0 ,null,null,"Lista",10)); 
		
		lbl_categ_1_fine_des = new MyLabel(pnl_vett.get("categ_1_fine"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		btn_vett.get("categ_1_clr").setFilterClear(context,txt_vett.get("categ_1_iniz"),txt_vett.get("categ_1_fine"),null,null,null,null);
		
		pnl_vett.put("pnl_categ_2",new MyPanel(pnl_vett.get("pnl_categorie"),null,"Categoria 2 "+DESC_CLIFOR)); 
		pnl_vett.get("pnl_categ_2").setLayout( new BoxLayout( pnl_vett.get("pnl_categ_2"), BoxLayout.PAGE_AXIS) );	
		
		// Categoria 2
		pnl_vett.put("categ_2_iniz",new MyPanel(pnl_vett.get("pnl_categ_2"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("categ_2_iniz",new MyLabel(pnl_vett.get("categ_2_iniz"), 1, 15, "Dalla categoria",null,null)); 
		btn_vett.put("categ_2_lis",new MyButton(pnl_vett.get("categ_2_iniz"), 14, 14  , "listmulti.png"    , null , "Selezione multipla",0));
		btn_vett.get("categ_2_lis").setFilterQuery(conn,gl,null,"catclifor","categ_2_lis");
		txt_vett.put("categ_2_iniz",new MyTextField(pnl_vett.get("categ_2_iniz"),10,"W010",null)); 
		btn_vett.put("categ_2_iniz",new MyButton(pnl_vett.get("categ_2_iniz"),0,0 ,null,null,"Lista",10)); 
	
		lbl_categ_2_iniz_des = new MyLabel(pnl_vett.get("categ_2_iniz"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("categ_2_fine",new MyPanel(pnl_vett.get("pnl_categ_2"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("categ_2_fine",new MyLabel(pnl_vett.get("categ_2_fine"), 1, 15, "Alla categoria",null,null)); 
		btn_vett.put("categ_2_clr",new MyButton(pnl_vett.get("categ_2_fine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("categ_2_fine",new MyTextField(pnl_vett.get("categ_2_fine"),10,"W010",null)); 
		btn_vett.put("categ_2_fine",new MyButton(pnl_vett.get("categ_2_fine"),0,0 ,null,null,"Lista",10)); 
		
		lbl_categ_2_fine_des = new MyLabel(pnl_vett.get("categ_2_fine"), 1, 30, "",null,Globs.LBL_BORD_1);
				
		btn_vett.get("categ_2_clr").setFilterClear(context,txt_vett.get("categ_2_iniz"),txt_vett.get("categ_2_fine"),null,null,null,null);
		
		
		pnl_vett.put("pnl_gruppi",new MyPanel(pnl_vett.get("filtriagg") , null , null)); 
		pnl_vett.get("pnl_gruppi").setLayout( new BoxLayout( pnl_vett.get("pnl_gruppi") , BoxLayout.LINE_AXIS) );
		
		// Gruppo clifor 1
		pnl_vett.put("pnl_gruppo_1",new MyPanel(pnl_vett.get("pnl_gruppi")  ,null ,"Gruppo 1 "+DESC_CLIFOR)); 
		pnl_vett.get("pnl_gruppo_1").setLayout( new BoxLayout( pnl_vett.get("pnl_gruppo_1"), BoxLayout.PAGE_AXIS) );
		
		pnl_vett.put("gruppo_1_iniz",new MyPanel(pnl_vett.get("pnl_gruppo_1"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("gruppo_1_iniz",new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1, 15, "Dal gruppo",null,null)); 
		btn_vett.put("gruppo_1_lis",new MyButton(pnl_vett.get("gruppo_1_iniz"), 14, 14  , "listmulti.png"    , null , "Selezione multipla",0));
		btn_vett.get("gruppo_1_lis").setFilterQuery(conn,gl,null,"grpclifor","gruppo_1_lis");
		txt_vett.put("gruppo_1_iniz",new MyTextField(pnl_vett.get("gruppo_1_iniz"),10,"W010",null)); 
		btn_vett.put("gruppo_1_iniz",new MyButton(pnl_vett.get("gruppo_1_iniz"),0,0 ,null,null,"Lista",10)); 
	
		lbl_gruppo_1_iniz_des = new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("gruppo_1_fine",new MyPanel(pnl_vett.get("pnl_gruppo_1"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("gruppo_1_fine",new MyLabel(pnl_vett.get("gruppo_1_fine"), 1, 15, "Al gruppo",null,null)); 
		btn_vett.put("gruppo_1_clr",new MyButton(pnl_vett.get("gruppo_1_fine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("gruppo_1_fine",new MyTextField(pnl_vett.get("gruppo_1_fine"),10,"W010",null)); 
		btn_vett.put("gruppo_1_fine",new MyButton(pnl_vett.get("gruppo_1_fine"),0,0 ,null,null,"Lista",10)); 
		
		lbl_gruppo_1_fine_des = new MyLabel(pnl_vett.get("gruppo_1_fine"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		btn_vett.get("gruppo_1_clr").setFilterClear(context,txt_vett.get("gruppo_1_iniz"),txt_vett.get("gruppo_1_fine"),null,null,null,null);

		pnl_vett.put("pnl_gruppo_2",new MyPanel(pnl_vett.get("pnl_gruppi")  ,null ,"Gruppo 2 "+DESC_CLIFOR)); 
		pnl_vett.get("pnl_gruppo_2").setLayout( new BoxLayout( pnl_vett.get("pnl_gruppo_2"), BoxLayout.PAGE_AXIS) );
		
		// Gruppo clifor 2
		pnl_vett.put("gruppo_2_iniz",new MyPanel(pnl_vett.get("pnl_gruppo_2"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("gruppo_2_iniz",new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1, 15, "Dal gruppo",null,null)); 
		btn_vett.put("gruppo_2_lis",new MyButton(pnl_vett.get("gruppo_2_iniz"), 14, 14  , "listmulti.png"    , null , "Selezione multipla",0));
		btn_vett.get("gruppo_2_lis").setFilterQuery(conn,gl,null,"grpclifor","gruppo_2_lis");
		txt_vett.put("gruppo_2_iniz",new MyTextField(pnl_vett.get("gruppo_2_iniz"),10,"W010",null)); 
		btn_vett.put("gruppo_2_iniz",new MyButton(pnl_vett.get("gruppo_2_iniz"),0,0 ,null,null,"Lista",10)); 
	
		lbl_gruppo_2_iniz_des = new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("gruppo_2_fine",new MyPanel(pnl_vett.get("pnl_gruppo_2"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("gruppo_2_fine",new MyLabel(pnl_vett.get("gruppo_2_fine"), 1, 15, "Al gruppo",null,null)); 
		btn_vett.put("gruppo_2_clr",new MyButton(pnl_vett.get("gruppo_2_fine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("gruppo_2_fine",new MyTextField(pnl_vett.get("gruppo_2_fine"),10,"W010",null)); 
		btn_vett.put("gruppo_2_fine",new MyButton(pnl_vett.get("gruppo_2_fine"),0,0 ,null,null,"Lista",10)); 
		
		lbl_gruppo_2_fine_des = new MyLabel(pnl_vett.get("gruppo_2_fine"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		btn_vett.get("gruppo_2_clr").setFilterClear(context,txt_vett.get("gruppo_2_iniz"),txt_vett.get("gruppo_2_fine"),null,null,null,null);
		
		pnl_vett.put("pnl_zone",new MyPanel(pnl_vett.get("filtriagg") , null , null)); 
		pnl_vett.get("pnl_zone").setLayout( new BoxLayout( pnl_vett.get("pnl_zone") , BoxLayout.LINE_AXIS) );
		
		// Zona 
		pnl_vett.put("pnl_zona_1",new MyPanel(pnl_vett.get("pnl_zone")  ,null ,"Zona "+DESC_CLIFOR)); 
		pnl_vett.get("pnl_zona_1").setLayout( new BoxLayout( pnl_vett.get("pnl_zona_1"), BoxLayout.PAGE_AXIS) );
		
		pnl_vett.put("zona_1_iniz",new MyPanel(pnl_vett.get("pnl_zona_1"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("zona_1_iniz",new MyLabel(pnl_vett.get("zona_1_iniz"), 1, 15, "Dalla zona",null,null)); 
		btn_vett.put("zona_1_lis",new MyButton(pnl_vett.get("zona_1_iniz"), 14, 14  , "listmulti.png"    , null , "Selezione multipla",0));
		// Zone and subzone both query tabzone, as does the destination zone below.
		btn_vett.get("zona_1_lis").setFilterQuery(conn,gl,null,"tabzone","zona_1_lis");
		txt_vett.put("zona_1_iniz",new MyTextField(pnl_vett.get("zona_1_iniz"),10,"W010",null)); 
		btn_vett.put("zona_1_iniz",new MyButton(pnl_vett.get("zona_1_iniz"),0,0 ,null,null,"Lista",10)); 
		
		lbl_zona_1_iniz_des = new MyLabel(pnl_vett.get("zona_1_iniz"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("zona_1_fine",new MyPanel(pnl_vett.get("pnl_zona_1"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("zona_1_fine",new MyLabel(pnl_vett.get("zona_1_fine"), 1, 15, "Alla zona",null,null)); 
		btn_vett.put("zona_1_clr",new MyButton(pnl_vett.get("zona_1_fine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("zona_1_fine",new MyTextField(pnl_vett.get("zona_1_fine"),10,"W010",null)); 
		btn_vett.put("zona_1_fine",new MyButton(pnl_vett.get("zona_1_fine"),0,0 ,null,null,"Lista",10)); 
				
		lbl_zona_1_fine_des = new MyLabel(pnl_vett.get("zona_1_fine"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		btn_vett.get("zona_1_clr").setFilterClear(context,txt_vett.get("zona_1_iniz"),txt_vett.get("zona_1_fine"),null,null,null,null);
	
		pnl_vett.put("pnl_zona_2",new MyPanel(pnl_vett.get("pnl_zone")  ,null ,"Sottozona "+DESC_CLIFOR)); 
		pnl_vett.get("pnl_zona_2").setLayout( new BoxLayout( pnl_vett.get("pnl_zona_2"), BoxLayout.PAGE_AXIS) );
		
		pnl_vett.put("zona_2_iniz",new MyPanel(pnl_vett.get("pnl_zona_2"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("zona_2_iniz",new MyLabel(pnl_vett.get("zona_2_iniz"), 1, 15, "Dalla zona",null,null)); 
		btn_vett.put("zona_2_lis",new MyButton(pnl_vett.get("zona_2_iniz"), 14, 14  , "listmulti.png"    , null , "Selezione multipla",0));
		btn_vett.get("zona_2_lis").setFilterQuery(conn,gl,null,"tabzone","zona_2_lis");
		txt_vett.put("zona_2_iniz",new MyTextField(pnl_vett.get("zona_2_iniz"),10,"W010",null)); 
		btn_vett.put("zona_2_iniz",new MyButton(pnl_vett.get("zona_2_iniz"),0,0 ,null,null,"Lista",10)); 
	
		lbl_zona_2_iniz_des = new MyLabel(pnl_vett.get("zona_2_iniz"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("zona_2_fine",new MyPanel(pnl_vett.get("pnl_zona_2"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("zona_2_fine",new MyLabel(pnl_vett.get("zona_2_fine"), 1, 15, "Alla zona",null,null)); 
		btn_vett.put("zona_2_clr",new MyButton(pnl_vett.get("zona_2_fine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("zona_2_fine",new MyTextField(pnl_vett.get("zona_2_fine"),10,"W010",null)); 
		btn_vett.put("zona_2_fine",new MyButton(pnl_vett.get("zona_2_fine"),0,0 ,null,null,"Lista",10)); 
		
		lbl_zona_2_fine_des = new MyLabel(pnl_vett.get("zona_2_fine"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		btn_vett.get("zona_2_clr").setFilterClear(context,txt_vett.get("zona_2_iniz"),txt_vett.get("zona_2_fine"),null,null,null,null);
		
		pnl_vett.put("pnl_agepag",new MyPanel(pnl_vett.get("filtriagg") , null , null)); 
		pnl_vett.get("pnl_agepag").setLayout( new BoxLayout( pnl_vett.get("pnl_agepag") , BoxLayout.LINE_AXIS) );
		
		// Agente 
		pnl_vett.put("pnl_agente",new MyPanel(pnl_vett.get("pnl_agepag"),null,"Agente")); 
		pnl_vett.get("pnl_agente").setLayout( new BoxLayout( pnl_vett.get("pnl_agente"), BoxLayout.PAGE_AXIS) );
				
		pnl_vett.put("agenteiniz",new MyPanel(pnl_vett.get("pnl_agente"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("agenteiniz",new MyLabel(pnl_vett.get("agenteiniz"), 1, 15, "Dall' agente",null,null)); 
		btn_vett.put("agente_lis",new MyButton(pnl_vett.get("agenteiniz"), 14, 14  , "listmulti.png"    , null , "Selezione multipla",0));
		// The agent and payment boxes share the pnl_agepag row.
		btn_vett.get("agente_lis").setFilterQuery(conn,gl,null,"tabage","agente_lis");
		txt_vett.put("agenteiniz",new MyTextField(pnl_vett.get("agenteiniz"),10,"W010",null)); 
		btn_vett.put("agenteiniz",new MyButton(pnl_vett.get("agenteiniz"),0,0 ,null,null,"Lista",10)); 
	
		lbl_agenteiniz_des = new MyLabel(pnl_vett.get("agenteiniz"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("agentefine",new MyPanel(pnl_vett.get("pnl_agente"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("agentefine",new MyLabel(pnl_vett.get("agentefine"), 1, 15, "All' agente",null,null)); 
		btn_vett.put("agente_clr",new MyButton(pnl_vett.get("agentefine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("agentefine",new MyTextField(pnl_vett.get("agentefine"),10,"W010",null)); 
		btn_vett.put("agentefine",new MyButton(pnl_vett.get("agentefine"),0,0 ,null,null,"Lista",10)); 
		
		lbl_agentefine_des = new MyLabel(pnl_vett.get("agentefine"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		btn_vett.get("agente_clr").setFilterClear(context,txt_vett.get("agenteiniz"),txt_vett.get("agentefine"),null,null,null,null);
		
		pnl_vett.put("pnl_pagam",new MyPanel(pnl_vett.get("pnl_agepag")  ,null ,"Pagamento")); 
		pnl_vett.get("pnl_pagam").setLayout( new BoxLayout( pnl_vett.get("pnl_pagam"), BoxLayout.PAGE_AXIS) );
		
		pnl_vett.put("pagaminiz",new MyPanel(pnl_vett.get("pnl_pagam"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("pagaminiz",new MyLabel(pnl_vett.get("pagaminiz"), 1, 15, "Dal pagamento",null,null)); 
		btn_vett.put("pagam_lis",new MyButton(pnl_vett.get("pagaminiz"), 14, 14  , "listmulti.png"    , null , "Selezione multipla",0));
		btn_vett.get("pagam_lis").setFilterQuery(conn,gl,null,"tabpag","pagam_lis");
		txt_vett.put("pagaminiz",new MyTextField(pnl_vett.get("pagaminiz"),10,"W010",null)); 
		btn_vett.put("pagaminiz",new MyButton(pnl_vett.get("pagaminiz"),0,0 ,null,null,"Lista",10)); 
	
		lbl_pagaminiz_des = new MyLabel(pnl_vett.get("pagaminiz"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("pagamfine",new MyPanel(pnl_vett.get("pnl_pagam"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("pagamfine",new MyLabel(pnl_vett.get("pagamfine"), 1, 15, "Al pagamento",null,null)); 
		btn_vett.put("pagam_clr",new MyButton(pnl_vett.get("pagamfine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("pagamfine",new MyTextField(pnl_vett.get("pagamfine"),10,"W010",null)); 
		btn_vett.put("pagamfine",new MyButton(pnl_vett.get("pagamfine"),0,0 ,null,null,"Lista",10)); 
		
		lbl_pagamfine_des = new MyLabel(pnl_vett.get("pagamfine"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		btn_vett.get("pagam_clr").setFilterClear(context,txt_vett.get("pagaminiz"),txt_vett.get("pagamfine"),null,null,null,null);
				
		pnl_vett.put("pnl_destzona",new MyPanel(pnl_vett.get("filtriagg") , null ,null)); 
		pnl_vett.get("pnl_destzona").setLayout( new BoxLayout( pnl_vett.get("pnl_destzona") , BoxLayout.LINE_AXIS) );
		
		
		// pnl_destin 
		pnl_vett.put("pnl_destin",new MyPanel(pnl_vett.get("pnl_destzona")  ,null ,"Destinazione")); 
		pnl_vett.get("pnl_destin").setLayout( new BoxLayout( pnl_vett.get("pnl_destin"), BoxLayout.PAGE_AXIS) );
		
		
		pnl_vett.put("destin_1_iniz",new MyPanel(pnl_vett.get("pnl_destin"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("destin_1_iniz",new MyLabel(pnl_vett.get("destin_1_iniz"), 1, 15, "Dalla destinazione",null,null)); 
		btn_vett.put("destin_1_lis",new MyButton(pnl_vett.get("destin_1_iniz"), 14, 14  , "listmulti.png"    , null , "Selezione multipla",0));
		// Destinations are listed from varind with varind_type -1.
		lp = new ListParams("varind");
		// This assigns WHERE directly, unlike the other lists, which append with concat. Any
		// default WHERE in the new ListParams is replaced.
		lp.WHERE = " @AND varind_type = -1";
		btn_vett.get("destin_1_lis").setFilterQuery(conn,gl,lp,"varind","destin_1_lis");
		txt_vett.put("destin_1_iniz",new MyTextField(pnl_vett.get("destin_1_iniz"),10,"W010",null)); 
		btn_vett.put("destin_1_iniz",new MyButton(pnl_vett.get("destin_1_iniz"),0,0 ,null,null,"Lista",10)); 
	
		lbl_destin_1_iniz_des = new MyLabel(pnl_vett.get("destin_1_iniz"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("destin_1_fine",new MyPanel(pnl_vett.get("pnl_destin"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("destin_1_fine",new MyLabel(pnl_vett.get("destin_1_fine"), 1, 15, "Alla destinazione",null,null)); 
		btn_vett.put("destin_1_clr",new MyButton(pnl_vett.get("destin_1_fine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("destin_1_fine",new MyTextField(pnl_vett.get("destin_1_fine"),10,"W010",null)); 
		btn_vett.put("destin_1_fine",new MyButton(pnl_vett.get("destin_1_fine"),0,0 ,null,null,"Lista",10)); 
		
		lbl_destin_1_fine_des = new MyLabel(pnl_vett.get("destin_1_fine"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		btn_vett.get("destin_1_clr").setFilterClear(context,txt_vett.get("destin_1_iniz"),txt_vett.get("destin_1_fine"),null,null,null,null);
		
		pnl_vett.put("pnl_zonadest",new MyPanel(pnl_vett.get("pnl_destzona")  ,null ,"Zona destinazione")); 
		pnl_vett.get("pnl_zonadest").setLayout( new BoxLayout( pnl_vett.get("pnl_zonadest"), BoxLayout.PAGE_AXIS) );
		
		
		// The destination zone rows use a vertical gap of 5, against 2 on the other range rows.
		pnl_vett.put("zonadest_iniz",new MyPanel(pnl_vett.get("pnl_zonadest"),new FlowLayout(FlowLayout.LEFT,5,5),null)); 
		lbl_vett.put("zonadest_iniz",new MyLabel(pnl_vett.get("zonadest_iniz"), 1, 15, "Dalla zona",null,null)); 
		btn_vett.put("zonadest_lis",new MyButton(pnl_vett.get("zonadest_iniz"), 14, 14  , "listmulti.png"    , null , "Selezione multipla",0));
		btn_vett.get("zonadest_lis").setFilterQuery(conn,gl,null,"tabzone","zonadest_lis");
		txt_vett.put("zonadest_iniz",new MyTextField(pnl_vett.get("zonadest_iniz"),10,"W010",null)); 
		btn_vett.put("zonadest_iniz",new MyButton(pnl_vett.get("zonadest_iniz"),0,0 ,null,null,"Lista",10)); 

		lbl_zonadest_iniz_des = new MyLabel(pnl_vett.get("zonadest_iniz"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("zonadest_fine",new MyPanel(pnl_vett.get("pnl_zonadest"),new FlowLayout(FlowLayout.LEFT,5,5),null)); 
		lbl_vett.put("zonadest_fine",new MyLabel(pnl_vett.get("zonadest_fine"), 1, 15, "Alla zona",null,null)); 
		btn_vett.put("zonadest_clr",new MyButton(pnl_vett.get("zonadest_fine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("zonadest_fine",new MyTextField(pnl_vett.get("zonadest_fine"),10,"W010",null)); 
		btn_vett.put("zonadest_fine",new MyButton(pnl_vett.get("zonadest_fine"),0,0 ,null,null,"Lista",10)); 
		
		lbl_zonadest_fine_des = new MyLabel(pnl_vett.get("zonadest_fine"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		btn_vett.get("zonadest_clr").setFilterClear(context,txt_vett.get("zonadest_iniz"),txt_vett.get("zonadest_fine"),null,null,null,null);
		
		pnl_vett.put("pnl_vettori",new MyPanel(pnl_vett.get("filtriagg") , null , null)); 
		pnl_vett.get("pnl_vettori").setLayout( new BoxLayout( pnl_vett.get("pnl_vettori") , BoxLayout.LINE_AXIS) );
		
		// vettori 
		pnl_vett.put("pnl_vettore_1",new MyPanel(pnl_vett.get("pnl_vettori")  ,null ,"Vettore 1")); 
		pnl_vett.get("pnl_vettore_1").setLayout( new BoxLayout( pnl_vett.get("pnl_vettore_1"), BoxLayout.PAGE_AXIS) );
			
		pnl_vett.put("vettore_1_iniz",new MyPanel(pnl_vett.get("pnl_vettore_1"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("vettore_1_iniz",new MyLabel(pnl_vett.get("vettore_1_iniz"), 1, 15, "Dal vettore",null,null)); 
		btn_vett.put("vettore_1_lis",new MyButton(pnl_vett.get("vettore_1_iniz"), 14, 14  , "listmulti.png"    , null , "Selezione multipla",0));
		// Carriers are read through Globs.DB.CONN_DBGEN, not the form's conn, so this list does
		// not depend on the program's own connection.
		btn_vett.get("vettore_1_lis").setFilterQuery(Globs.DB.CONN_DBGEN,gl,null,"tabvett","vettore_1_lis");
		txt_vett.put("vettore_1_iniz",new MyTextField(pnl_vett.get("vettore_1_iniz"),10,"W010",null)); 
		btn_vett.put("vettore_1_iniz",new MyButton(pnl_vett.get("vettore_1_iniz"),0,0 ,null,null,"Lista",10)); 
	
		lbl_vettore_1_iniz_des = new MyLabel(pnl_vett.get("vettore_1_iniz"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("vettore_1_fine",new MyPanel(pnl_vett.get("pnl_vettore_1"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("vettore_1_fine",new MyLabel(pnl_vett.get("vettore_1_fine"), 1, 15, "Al vettore",null,null)); 
		btn_vett.put("vettore_1_clr",new MyButton(pnl_vett.get("vettore_1_fine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("vettore_1_fine",new MyTextField(pnl_vett.get("vettore_1_fine"),10,"W010",null)); 
		btn_vett.put("vettore_1_fine",new MyButton(pnl_vett.get("vettore_1_fine"),0,0 ,null,null,"Lista",10)); 
		
		lbl_vettore_1_fine_des = new MyLabel(pnl_vett.get("vettore_1_fine"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		btn_vett.get("vettore_1_clr").setFilterClear(context,txt_vett.get("vettore_1_iniz"),txt_vett.get("vettore_1_fine"),null,null,null,null);
		
		
		pnl_vett.put("pnl_vettore_2",new MyPanel(pnl_vett.get("pnl_vettori")  ,null ,"Vettore 2")); 
		pnl_vett.get("pnl_vettore_2").setLayout( new BoxLayout( pnl_vett.get("pnl_vettore_2"), BoxLayout.PAGE_AXIS) );
		
		pnl_vett.put("vettore_2_iniz",new MyPanel(pnl_vett.get("pnl_vettore_2"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("vettore_2_iniz",new MyLabel(pnl_vett.get("vettore_2_iniz"), 1, 15, "Dal vettore",null,null)); 
		btn_vett.put("vettore_2_lis",new MyButton(pnl_vett.get("vettore_2_iniz"), 14, 14  , "listmulti.png"    , null , "Selezione multipla",0));
		// Same general connection as carrier 1.
		btn_vett.get("vettore_2_lis").setFilterQuery(Globs.DB.CONN_DBGEN,gl,null,"tabvett","vettore_2_lis");
		txt_vett.put("vettore_2_iniz",new MyTextField(pnl_vett.get("vettore_2_iniz"),10,"W010",null)); 
		btn_vett.put("vettore_2_iniz",new MyButton(pnl_vett.get("vettore_2_iniz"),0,0 ,null,null,"Lista",10)); 
	
		lbl_vettore_2_iniz_des = new MyLabel(pnl_vett.get("vettore_2_iniz"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("vettore_2_fine",new MyPanel(pnl_vett.get("pnl_vettore_2"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("vettore_2_fine",new MyLabel(pnl_vett.get("vettore_2_fine"), 1, 15, "Al vettore",null,null)); 
		btn_vett.put("vettore_2_clr",new MyButton(pnl_vett.get("vettore_2_fine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("vettore_2_fine",new MyTextField(pnl_vett.get("vettore_2_fine"),10,"W010",null)); 
		btn_vett.put("vettore_2_fine",new MyButton(pnl_vett.get("vettore_2_fine"),0,0 ,null,null,"Lista",10)); 
		
		lbl_vettore_2_fine_des = new MyLabel(pnl_vett.get("vettore_2_fine"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		btn_vett.get("vettore_2_clr").setFilterClear(context,txt_vett.get("vettore_2_iniz"),txt_vett.get("vettore_2_fine"),null,null,null,null);
		
		
		/**************************
		 * 
		 *  Tab 3 di selezione
		 * 
		 **************************/
		 
		 panel_tab3.add( Box.createRigidArea(new Dimension(0,20)) );
		
		MyPanel panel_dati_tab3  = new MyPanel(panel_tab3,null,null);
		panel_dati_tab3.setLayout( new BoxLayout( panel_dati_tab3, BoxLayout.PAGE_AXIS) );
		pnl_vett.put("listasel",new MyPanel(panel_dati_tab3,null,"Lista di selezione"));
		pnl_vett.get("listasel").setLayout( new BoxLayout(pnl_vett.get("listasel"),BoxLayout.PAGE_AXIS) );
		
		
		// Button bar above the table. The two empty FlowLayout panels take space on the left, and
		// the select-all box sits in the right-aligned third panel.
		MyPanel panel_tastilista =  new MyPanel(pnl_vett.get("listasel"),null,null);
		panel_tastilista.setLayout( new BoxLayout( panel_tastilista ,BoxLayout.LINE_AXIS) );
		
		new MyPanel(panel_tastilista,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyPanel(panel_tastilista,new FlowLayout(FlowLayout.LEFT,5,5),null);
		
		MyPanel panel_seldocs = new MyPanel(panel_tastilista,new FlowLayout(FlowLayout.RIGHT,5,5),null);
		
		// The select-all box starts checked.
		chk_vett.put("allselect",new MyCheckBox(panel_seldocs,1,25,"Seleziona Tutti",true));
		
		// No table name is given here. The columns are defined entirely by the fields set below.
		ListParams lp_table = new ListParams(null);
		lp_table.PRG_NAME  = progname;
		lp_table.LISTNAME  = "table_selprod";
		// LARGCOLS, NAME_COLS and DATA_COLS are parallel by index and must stay the same length:
		// 100 px for movmag_codepro "Codice" and 350 px for movmag_descpro "Descrizione".
		lp_table.LARGCOLS  = new Integer[]{100,350};
		
		lp_table.NAME_COLS = new String[]{"Codice","Descrizione"};
		lp_table.DATA_COLS = new String[]{"movmag_codepro","movmag_descpro"};
			
		// MyTableInput ---------------------------------------------------------------------------
		table = new MyTableInput(gl,gc,lp_table);
		// The model is built on the table that already exists, so the table must be created first.
		table_model = new MyTableModel(table);
		
		// Multiple interval selection lets the user pick several non-adjacent products.
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		JScrollPane panel_scroll_table = new JScrollPane(table);
		
		// 500x300 is only the preferred size. The surrounding BoxLayout can still stretch or
		// shrink the scroll pane.
		panel_scroll_table.setPreferredSize(new Dimension(500,300));
		// -----------------------------------------------------------------------------------------
		
		pnl_vett.get("listasel").add( panel_scroll_table );
		
		MyPanel panel_fondolista =  new MyPanel(pnl_vett.get("listasel"),null,null);
		panel_fondolista.setLayout( new BoxLayout( panel_fondolista ,BoxLayout.LINE_AXIS) );
		MyPanel panel_infolista = new MyPanel(panel_fondolista,new FlowLayout(FlowLayout.LEFT,5,5),null);
		
		// Holds only the prefix text. A record count appended later has to keep this prefix.
		lbl_countlista = new MyLabel( panel_infolista, 1, 0 , "Totale records visualizzati: " , null, null );
		
	}
	
	/**
	 * Tears the program down only when the toolbar exit button is enabled. If it is disabled, the
	 * method returns at once and the window, the connection and the references all stay as they
	 * are.
	 */
	@Override
	public void finalize()
    {
		if ( ! baseform.getToolBar().btntb_exit.isEnabled() )
		  return;
		  
		System.out.println("Uscita "+gl.applic);
		// A program opened in a dialog is closed by disposing the dialog. Otherwise it is removed
		// from the main tab container.
		if ( context.getTopLevelAncestor() instanceof JDialog ) 
		{
		  ((JDialog)context.getTopLevelAncestor()).dispose();
		}
		else
		{
          Main.tabprog.remove(context);
		}
	    // The toolbar is finalized before the connection is closed and before baseform is cleared,
	    // because it is reached through baseform.
	    baseform.getToolBar().finalize();
	    Globs.DB.disconnetti(conn,false);
	    // After these assignments any further call on context or baseform, including a second
	    // finalize, would throw a NullPointerException.
	    context = null;
	    baseform = null;
	}
	
}
