package program.magazzino;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.sql.Connection;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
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
 * <div>Stampa documenti di evasione ordini.</div>
 */

public class mag5000 extends Application {

	// Data members
	private String progname = "mag5000";
	/**
	 * Stays null until the caller sets it. The lists and finalize() all read this connection, so
	 * it must be set before initialize() runs.
	 */
	public Connection conn = null;
	
	/**
	 * Added to the titles of the subject filter panels, so changing it renames all of those panels
	 * at once.
	 */
	private String DESC_CLIFOR = "Soggetto";
	
	// Filtri generali
	private MyLabel lbl_doccodeiniz_des = null;
	private MyLabel lbl_doccodefine_des = null;	
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	private MyLabel lbl_codlis_des = null;
	
	// Filtri aggiuntivi per soggetto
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

	// Tabella con la lista di selezione
	private MyTableInput table = null;
	private MyTableModel table_model = null;
	private MyLabel lbl_countlista = null;

	// Strutture dati di appoggio
	private String[] TIPOSTAMPA_ITEMS = {"Stampa documenti di evasione ordini", "Stampa dettaglio ordini", "Stampa di controllo evasione ordini", "Stampa di controllo evadibilità ordini", "Stampa di controllo ordini evasi (Pianeta)"};
	/**
	 * Sort options for the print. The ascending and descending variants of each date-time key are
	 * kept as separate adjacent entries.
	 */
	private String[] ORDERBY_ITEMS = {"Data documento", "Codice soggetto", "Denominazione soggetto", "Data e Ora Spedizione (Asc.)", "Data e Ora Spedizione (Disc.)", "Data e Ora Ritiro Merce (Asc.)", "Data e Ora Ritiro Merce (Disc.)"};
	private String[] ORDEVAS_ITEMS = {"Tutti", "Completamente evasi", "Completamente inevasi", "Parzialmente evasi"};
	private String[] TYPECONS_ITEMS = {"Consegna in conto e a saldo", "Consegna in conto", "Consegna a saldo"};
	private String[] TYPECONFORD_ITEMS = {"Tutti", "Solo confermati", "Solo non confermati"};
	/**
	 * The first entry, "Nessun controllo", means the fulfilment check is switched off. The other
	 * entries choose which fulfilment state to keep.
	 */
	private String[] CTRLEVAD_ITEMS = {"Nessun controllo", "Parzialmente evadibili", "Completamente evadibili", "Completamente inevadibili", "Completamente evasi"};
	/**
	 * Price sources offered for valuing the lines. The price-list code field is hidden when the
	 * panel is built and is the only other input tied to price.
	 */
	private String[] VALPREZZO_ITEMS = {"Prezzo indicato nel documento", "Ultimo prezzo di vendita", "Prezzo medio di vendita", "Ultimo prezzo di acquisto", "Prezzo medio di acquisto", "Prezzo di inventario", "Prezzo di listino"};

	/**
	 * Public so that code holding this application can reach the form and its toolbar. It is set
	 * to null again in finalize().
	 */
	public Lis_Form baseform = null;

	@Override
	public void initialize() {
		
		// The form is built first because every later step reads its tabbed pane, its tab panels
		// and its toolbar through baseform.
		this.baseform = new Lis_Form(this.conn, this.progname, this, new TBListener(), this.gl);

		// Imposto il tabbedpane
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati,BorderLayout.CENTER, 1,false,false, false);

		// Create tab principale
		baseform.creapaneltabs(0,null, "Filtri generali");
		// Indices 0 to 2 must exist before panel_tabs.get(0..2) is called below, so these calls
		// must come first.
		baseform.creapaneltabs(1,null, "Filtri prodotti");
		baseform.creapaneltabs(2,null, "Filtri soggetto");
		// Each tab holds a vertical box so the panels added later stack from top to bottom in the
		// order they are created.
		MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0),null,null);
		panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));
		MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1),null,null);
		panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));
		MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2),null,null);
		panel_tab2.setLayout(new BoxLayout(panel_tab2, BoxLayout.PAGE_AXIS));
		// This panel is created with no parent, unlike the three above it. The selection list
		// built into it further down is not placed in any of the three tabs here.
		MyPanel panel_tab3 = new MyPanel(null,null,null);
		panel_tab3.setLayout(new BoxLayout(panel_tab3, BoxLayout.PAGE_AXIS));

		/*
		 * Tab 0 - Filtri Generali
		 */
		panel_tab0.add(Box.createRigidArea(new Dimension(0, 20)));
		// Every group in tab 0 is added to this inner panel, so the rigid area above stays as the
		// top margin.
		MyPanel panel_dati_tab0 = new MyPanel(panel_tab0, null,null);
		panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0, BoxLayout.PAGE_AXIS));
		
		// Every control is stored in the shared maps under a string key. Later code finds it by
		// that key, so a row's panel, label, field and button usually share one key, and renaming
		// a key means changing every lookup of it.
		pnl_vett.put("tipostampa",new MyPanel(panel_dati_tab0, new FlowLayout(FlowLayout.CENTER, 5, 5),"Tipo di stampa"));
		cmb_vett.put("tipostampa",new MyComboBox(pnl_vett.get("tipostampa"), 30, TIPOSTAMPA_ITEMS, false));
		
		pnl_vett.put("pnl_documenti",new MyPanel(panel_dati_tab0, null,"Ordini"));
		pnl_vett.get("pnl_documenti").setLayout(new BoxLayout(pnl_vett.get("pnl_documenti"), BoxLayout.PAGE_AXIS));
		
		// The boolean passed to MyComboBox is true here but false for the print-type combo. It is
		// passed as the code gives it and its meaning is not stated here.
		pnl_vett.put("ordevas",new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("ordevas",new MyLabel(pnl_vett.get("ordevas"), 1,20,"Ordini evasi/inevasi", SwingConstants.LEFT,null));
		cmb_vett.put("ordevas",new MyComboBox(pnl_vett.get("ordevas"),25,ORDEVAS_ITEMS,true));
		
		// A separate check box under the fulfilment combo, named for the "Pianeta" print type
		// listed last in TIPOSTAMPA_ITEMS.
		pnl_vett.put("pianeta_checkord",new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		chk_vett.put("pianeta_checkord",new MyCheckBox(pnl_vett.get("pianeta_checkord"),1,0,"Controlla anche gli ordini inevasi",false));
		
		pnl_vett.put("doccodeiniz",new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("doccodeiniz",new MyLabel(pnl_vett.get("doccodeiniz"), 1,17,"Dal codice",null,null));
		// The multi-select button is placed on the "from" row, and the clear button goes on the
		// "to" row. Most range filters below repeat this pairing.
		btn_vett.put("doccode_lis",new MyButton(pnl_vett.get("doccodeiniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		// The document list is limited to rows with tabdoc_typedoc = 1. The condition is added to
		// whatever WHERE text ListParams already holds, after the "@AND" marker.
		ListParams lp = new ListParams("tabdoc");
		lp.WHERE = lp.WHERE.concat(" @AND tabdoc_typedoc = 1");
		// The button is given the same ListParams instance. The lp variable is later pointed at
		// new instances, so this button keeps its own filter.
		btn_vett.get("doccode_lis").setFilterQuery(conn, gl,lp,"tabdoc","doccode_lis");
		// The format code given to MyTextField ("W010", "N007", "N010", "date") sets what the
		// field accepts. Fields that form a from/to pair use the same code.
		txt_vett.put("doccodeiniz",new MyTextField(pnl_vett.get("doccodeiniz"),10,"W010",null));
		btn_vett.put("doccodeiniz",new MyButton(pnl_vett.get("doccodeiniz"),0,0,null,null,"Lista documenti",10));
		lbl_doccodeiniz_des = new MyLabel(pnl_vett.get("doccodeiniz"), 1,60,"",null,null);

		pnl_vett.put("doccodefine",new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("doccodefine",new MyLabel(pnl_vett.get("doccodefine"), 1,17,"Al codice",null,null));
		btn_vett.put("doccode_clr",new MyButton(pnl_vett.get("doccodefine"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("doccodefine",new MyTextField(pnl_vett.get("doccodefine"),10,"W010",null));
		btn_vett.put("doccodefine",new MyButton(pnl_vett.get("doccodefine"),0,0,null,null,"Lista documenti",10));
		lbl_doccodefine_des = new MyLabel(pnl_vett.get("doccodefine"), 1,60,"",null,null);
		// The clear button empties only the two fields passed to it, the "from" and "to" document
		// codes. The four null arguments are unused slots.
		btn_vett.get("doccode_clr").setFilterClear(context, txt_vett.get("doccodeiniz"), txt_vett.get("doccodefine"), null, null, null, null);

		// The start row is split into date, number and "Alfa" sub-panels with zero gaps, so the
		// three read as one composite document key. The end row below mirrors it field for field.
		pnl_vett.put("pnl_dociniz",new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 0, 0),null));
		pnl_vett.put("docdateiniz",new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("docdateiniz",new MyLabel(pnl_vett.get("docdateiniz"), 1,20,"Dalla data",null,null));
		txt_vett.put("docdateiniz",new MyTextField(pnl_vett.get("docdateiniz"), 10,"date",null));
		pnl_vett.put("docnuminiz",new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("docnuminiz",new MyLabel(pnl_vett.get("docnuminiz"), 1,10,"Numero",SwingConstants.RIGHT,null));
		txt_vett.put("docnuminiz",new MyTextField(pnl_vett.get("docnuminiz"), 10,"N010",null));
		pnl_vett.put("docgroupiniz",new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("docgroupiniz",new MyLabel(pnl_vett.get("docgroupiniz"), 1,8,"Alfa",SwingConstants.RIGHT,null));
		txt_vett.put("docgroupiniz",new MyTextField(pnl_vett.get("docgroupiniz"), 15,"W025",null));
		// This list button belongs to the whole composite start key, not to one of its fields, so
		// it is added to the outer row panel.
		btn_vett.put("btn_dociniz",new MyButton(pnl_vett.get("pnl_dociniz"),0,0, null,null, "Lista", 0));

		pnl_vett.put("pnl_docfine",new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 0, 0),null));
		pnl_vett.put("docdatefine",new MyPanel( pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("docdatefine",new MyLabel( pnl_vett.get("docdatefine"), 1,20,"Alla data",null,null));
		txt_vett.put("docdatefine",new MyTextField(pnl_vett.get("docdatefine"), 10,"date",null));
		pnl_vett.put("docnumfine",new MyPanel( pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("docnumfine",new MyLabel( pnl_vett.get("docnumfine"), 1,10,"Numero",SwingConstants.RIGHT,null));
		txt_vett.put("docnumfine",new MyTextField( pnl_vett.get("docnumfine"), 10,"N010",null));
		pnl_vett.put("docgroupfine",new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("docgroupfine",new MyLabel(pnl_vett.get("docgroupfine"), 1,8,"Alfa",SwingConstants.RIGHT,null));
		txt_vett.put("docgroupfine",new MyTextField(pnl_vett.get("docgroupfine"), 15,"W025",null));
		btn_vett.put("btn_docfine",new MyButton(pnl_vett.get("pnl_docfine"),0,0, null,null, "Lista", 0));

		// Delivery dates 1 and 2 each use a from/to pair on one line, with no list or clear
		// button.
		pnl_vett.put("pnl_dtcons1",new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("dtcons1iniz",new MyLabel( pnl_vett.get("pnl_dtcons1"), 1,20,"Dalla data consegna 1",null,null));
		txt_vett.put("dtcons1iniz",new MyTextField(pnl_vett.get("pnl_dtcons1"), 10,"date",null));
		lbl_vett.put("dtcons1fine",new MyLabel( pnl_vett.get("pnl_dtcons1"), 1,11,"Alla data",SwingConstants.RIGHT,null));
		txt_vett.put("dtcons1fine",new MyTextField(pnl_vett.get("pnl_dtcons1"), 10,"date",null));
		
		pnl_vett.put("pnl_dtcons2",new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("dtcons2iniz",new MyLabel( pnl_vett.get("pnl_dtcons2"), 1,20,"Dalla data consegna 2",null,null));
		txt_vett.put("dtcons2iniz",new MyTextField(pnl_vett.get("pnl_dtcons2"), 10,"date",null));
		lbl_vett.put("dtcons2fine",new MyLabel( pnl_vett.get("pnl_dtcons2"), 1,11,"Alla data",SwingConstants.RIGHT,null));
		txt_vett.put("dtcons2fine",new MyTextField(pnl_vett.get("pnl_dtcons2"), 10,"date",null));
		
		pnl_vett.put("pnl_dtconford", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		// The confirmation-state combo and the confirmation date range share one row. The date
		// range is shown whatever state is chosen.
		lbl_vett.put("typeconford",new MyLabel(pnl_vett.get("pnl_dtconford"), 1,20,"Stato conferma ordini",null,null));
		cmb_vett.put("typeconford",new MyComboBox(pnl_vett.get("pnl_dtconford"), 20, TYPECONFORD_ITEMS, true));
		lbl_vett.put("dtconfordiniz",new MyLabel( pnl_vett.get("pnl_dtconford"), 1,18,"dalla data conferma",SwingConstants.RIGHT,null));
		txt_vett.put("dtconfordiniz",new MyTextField(pnl_vett.get("pnl_dtconford"), 10,"date",null));
		lbl_vett.put("dtconfordfine",new MyLabel( pnl_vett.get("pnl_dtconford"), 1,0,"alla data",SwingConstants.RIGHT,null));
		txt_vett.put("dtconfordfine",new MyTextField(pnl_vett.get("pnl_dtconford"), 10,"date",null));

		pnl_vett.put("pnl_soggetto",new MyPanel(panel_dati_tab0, null,"Soggetto"));
		pnl_vett.get("pnl_soggetto").setLayout(new BoxLayout(pnl_vett.get("pnl_soggetto"), BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("clifor_type",new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("clifor_type",new MyLabel(pnl_vett.get("clifor_type"), 1,20,"Intestatario documento",null,null));
		// The subject type comes from a shared list in GlobsBase, not a local array.
		cmb_vett.put("clifor_type",new MyComboBox(pnl_vett.get("clifor_type"), 20, GlobsBase.CLIFOR_TYPE_ITEMS, true));
		
		pnl_vett.put("clifor_code_iniz",new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("clifor_code_iniz",new MyLabel(pnl_vett.get("clifor_code_iniz"), 1,17,"Dal codice",null,null));
		btn_vett.put("clifor_lis",new MyButton(pnl_vett.get("clifor_code_iniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		// lp is reused, but each filter gets a new ListParams, so earlier buttons keep the objects
		// they were given.
		lp = new ListParams("clifor");
		// The multi-select list for subjects is always limited to Clifor.TYPE_CLI, whatever is
		// chosen in the "Intestatario documento" combo above.
		lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = "+Clifor.TYPE_CLI);
		btn_vett.get("clifor_lis").setFilterQuery(conn, gl,lp,"clifor","clifor_lis");
		// Subject codes use a numeric format ("N007"), while most other code fields here use
		// "W010".
		txt_vett.put("clifor_code_iniz",new MyTextField(pnl_vett.get("clifor_code_iniz"),10,"N007",null));		
		btn_vett.put("clifor_code_iniz",new MyButton(pnl_vett.get("clifor_code_iniz"),0,0,null,null,"Lista soggetti",0));
		// The description labels are kept in fields rather than in lbl_vett, so they are reached
		// directly by name and not by key.
		lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_code_iniz"), 1,40,"",null,Globs.LBL_BORD_1);

		pnl_vett.put("clifor_code_fine",new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("clifor_code_fine",new MyLabel(pnl_vett.get("clifor_code_fine"), 1,17,"Al codice",null,null));
		btn_vett.put("clifor_clr",new MyButton(pnl_vett.get("clifor_code_fine"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("clifor_code_fine",new MyTextField(pnl_vett.get("clifor_code_fine"),10,"N007",null));
		btn_vett.put("clifor_code_fine",new MyButton(pnl_vett.get("clifor_code_fine"),0,0,null,null,"Lista soggetti",0));
		lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_code_fine"), 1,40,"",null,Globs.LBL_BORD_1);
		// Clears only the subject code range. The business-name range below has no clear button.
		btn_vett.get("clifor_clr").setFilterClear(context, txt_vett.get("clifor_code_iniz"), txt_vett.get("clifor_code_fine"), null, null, null, null);

		// The business-name range is a second way to bound subjects, alongside the code range. It
		// has its own list buttons and no description label.
		pnl_vett.put("pnl_clifor_ragsoc",new MyPanel(pnl_vett.get("pnl_soggetto"),null,null));
		pnl_vett.get("pnl_clifor_ragsoc").setLayout(new BoxLayout(pnl_vett.get("pnl_clifor_ragsoc"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("clifor_ragsoc_iniz",new MyPanel(pnl_vett.get("pnl_clifor_ragsoc"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("clifor_ragsoc_iniz",new MyLabel(pnl_vett.get("clifor_ragsoc_iniz"), 1,20,"Dalla ragione sociale",null,null));
		txt_vett.put("clifor_ragsoc_iniz",new MyTextField(pnl_vett.get("clifor_ragsoc_iniz"), 40,"W080",null));
		btn_vett.put("clifor_ragsoc_iniz",new MyButton(pnl_vett.get("clifor_ragsoc_iniz"),0,0,null,null,"Lista soggetti",10));
		pnl_vett.put("clifor_ragsoc_fine",new MyPanel(pnl_vett.get("pnl_clifor_ragsoc"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("clifor_ragsoc_fine",new MyLabel(pnl_vett.get("clifor_ragsoc_fine"), 1,20,"Alla ragione sociale",null,null));
		txt_vett.put("clifor_ragsoc_fine",new MyTextField(pnl_vett.get("clifor_ragsoc_fine"), 40,"W080",null));
		btn_vett.put("clifor_ragsoc_fine",new MyButton(pnl_vett.get("clifor_ragsoc_fine"),0,0,null,null,"Lista soggetti",10));		
		
		pnl_vett.put("pnl_parametri",new MyPanel(panel_dati_tab0, null,"Parametri stampa"));
		pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("pnl_parametri_1",new MyPanel(pnl_vett.get("pnl_parametri"), null,null));
		pnl_vett.get("pnl_parametri_1").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_1"), BoxLayout.LINE_AXIS));
		
		// Sort order and the page-break check box share one horizontal row.
		pnl_vett.put("printorder",new MyPanel(pnl_vett.get("pnl_parametri_1"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("printorder",new MyLabel(pnl_vett.get("printorder"), 1,20,"Ordinamento per",SwingConstants.LEFT,null));
		cmb_vett.put("printorder",new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));
		
		pnl_vett.put("saltopag",new MyPanel(pnl_vett.get("pnl_parametri_1"), new FlowLayout(FlowLayout.CENTER, 5, 2),null));
		// Starts checked, so each document begins on a new page unless the user unchecks it.
		chk_vett.put("saltopag",new MyCheckBox(pnl_vett.get("saltopag"), 1,0,"Salto pagina per documento",true));
		
		pnl_vett.put("pnl_parametri_2",new MyPanel(pnl_vett.get("pnl_parametri"), null,null));
		pnl_vett.get("pnl_parametri_2").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_2"), BoxLayout.LINE_AXIS));
		
		pnl_vett.put("typecons",new MyPanel(pnl_vett.get("pnl_parametri_2"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("typecons",new MyLabel(pnl_vett.get("typecons"), 1,20,"Tipo consegna",SwingConstants.LEFT,null));
		cmb_vett.put("typecons",new MyComboBox(pnl_vett.get("typecons"), 30, TYPECONS_ITEMS, false));
		
		// The analytic/synthetic choice is created and then hidden at once. It stays in cmb_vett,
		// so code that reads it still gets a value.
		pnl_vett.put("print_analsint",new MyPanel(pnl_vett.get("pnl_parametri_2"), new FlowLayout(FlowLayout.RIGHT, 5, 2),null));
		lbl_vett.put("print_analsint",new MyLabel(pnl_vett.get("print_analsint"), 1,20,"Stampa analitica / sintetica",SwingConstants.LEFT,null));
		cmb_vett.put("print_analsint",new MyComboBox(pnl_vett.get("print_analsint"), 15, GlobsBase.STANALSINT_ITEMS, false));
		// Hidden when the panel is built. Other code can show it again by looking it up under the
		// "print_analsint" key.
		pnl_vett.get("print_analsint").setVisible(false);
		
		pnl_vett.put("pnl_parametri_3",new MyPanel(pnl_vett.get("pnl_parametri"), null,null));
		pnl_vett.get("pnl_parametri_3").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_3"), BoxLayout.LINE_AXIS));
		
		pnl_vett.put("ctrlevad",new MyPanel(pnl_vett.get("pnl_parametri_3"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("ctrlevad",new MyLabel(pnl_vett.get("ctrlevad"), 1,20,"Controllo evadibilità",SwingConstants.LEFT,null));
		cmb_vett.put("ctrlevad",new MyComboBox(pnl_vett.get("ctrlevad"), 30, CTRLEVAD_ITEMS, false));
		
		pnl_vett.put("pnl_parametri_4",new MyPanel(pnl_vett.get("pnl_parametri"), null,null));
		pnl_vett.get("pnl_parametri_4").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_4"), BoxLayout.LINE_AXIS));
		
		pnl_vett.put("valprezzo",new MyPanel(pnl_vett.get("pnl_parametri_4"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("valprezzo",new MyLabel(pnl_vett.get("valprezzo"), 1,20,"Valorizzazione prezzo",SwingConstants.LEFT,null));
		cmb_vett.put("valprezzo",new MyComboBox(pnl_vett.get("valprezzo"), 30, VALPREZZO_ITEMS, false));
		
		pnl_vett.put("pnl_parametri_5",new MyPanel(pnl_vett.get("pnl_parametri"), null,null));
		pnl_vett.get("pnl_parametri_5").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_5"), BoxLayout.LINE_AXIS));
		
		// The price-list code row is built fully, with list button and description, but is hidden
		// when the panel is built.
		pnl_vett.put("codlis",new MyPanel(pnl_vett.get("pnl_parametri_5"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("codlis",new MyLabel(pnl_vett.get("codlis"), 1,20,"Codice listino",SwingConstants.LEFT,null));
		txt_vett.put("codlis",new MyTextField(pnl_vett.get("codlis"), 10,"W010",null));
		btn_vett.put("codlis",new MyButton(pnl_vett.get("codlis"),0,0,null,null,"Lista", 10));		
		lbl_codlis_des = new MyLabel(pnl_vett.get("codlis"), 1,40,"",null,Globs.LBL_BORD_1);
		// Starts hidden. This is the same hide-at-build approach used for print_analsint.
		pnl_vett.get("codlis").setVisible(false);
		
		/*
		 * Tab 1 - Filtri Prodotti
		 */
		panel_tab1.add(Box.createRigidArea(new Dimension(0,20)));
		MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null,null);
		panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));
		
		// Tab 1 stacks horizontal pairs of titled panels. Each pair is a LINE_AXIS panel holding
		// two PAGE_AXIS groups side by side.
		pnl_vett.put("filtriprod",new MyPanel(panel_dati_tab1, null,null));
		pnl_vett.get("filtriprod").setLayout(new BoxLayout(pnl_vett.get("filtriprod"), BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("pnl_catprod",new MyPanel(pnl_vett.get("filtriprod"), null,null));
		pnl_vett.get("pnl_catprod").setLayout(new BoxLayout(pnl_vett.get("pnl_catprod"), BoxLayout.LINE_AXIS));

		pnl_vett.put("pnl_catpro_1",new MyPanel(pnl_vett.get("pnl_catprod"), null,"Categoria 1 Prodotto"));
		pnl_vett.get("pnl_catpro_1").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_1"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("catpro_1_iniz",new MyPanel(pnl_vett.get("pnl_catpro_1"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("catpro_1_iniz",new MyLabel(pnl_vett.get("catpro_1_iniz"), 1,15,"Dalla categoria",null,null));
		btn_vett.put("catpro_1_lis",new MyButton(pnl_vett.get("catpro_1_iniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		// Passing null ListParams gives the list of the named table with no extra condition. The
		// three product category filters all list the same table, "catprod".
		btn_vett.get("catpro_1_lis").setFilterQuery(conn, gl,null,"catprod","catpro_1_lis");
		txt_vett.put("catpro_1_iniz",new MyTextField(pnl_vett.get("catpro_1_iniz"), 10,"W010",null));
		btn_vett.put("catpro_1_iniz",new MyButton(pnl_vett.get("catpro_1_iniz"),0,0,null,null,"Lista",10));
		lbl_vett.put("catpro_1_iniz_des", new MyLabel(pnl_vett.get("catpro_1_iniz"), 1,30,"",null,Globs.LBL_BORD_1));
		
		pnl_vett.put("catpro_1_fine",new MyPanel(pnl_vett.get("pnl_catpro_1"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("catpro_1_fine",new MyLabel(pnl_vett.get("catpro_1_fine"), 1,15,"Alla categoria",null,null));
		btn_vett.put("catpro_1_clr",new MyButton(pnl_vett.get("catpro_1_fine"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("catpro_1_fine",new MyTextField(pnl_vett.get("catpro_1_fine"), 10, "W010",null));
		btn_vett.put("catpro_1_fine",new MyButton(pnl_vett.get("catpro_1_fine"),0,0,null,null,"Lista",10));
		lbl_vett.put("catpro_1_fine_des", new MyLabel(pnl_vett.get("catpro_1_fine"), 1,30,"",null,Globs.LBL_BORD_1));
		btn_vett.get("catpro_1_clr").setFilterClear(context, txt_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_fine"), null, null, null, null);

		pnl_vett.put("pnl_catpro_2",new MyPanel(pnl_vett.get("pnl_catprod"), null,"Categoria 2 Prodotto"));
		pnl_vett.get("pnl_catpro_2").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_2"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("catpro_2_iniz",new MyPanel(pnl_vett.get("pnl_catpro_2"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("catpro_2_iniz",new MyLabel(pnl_vett.get("catpro_2_iniz"), 1,15,"Dalla categoria",null,null));
		btn_vett.put("catpro_2_lis",new MyButton(pnl_vett.get("catpro_2_iniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("catpro_2_lis").setFilterQuery(conn, gl,null,"catprod","catpro_2_lis");
		txt_vett.put("catpro_2_iniz",new MyTextField(pnl_vett.get("catpro_2_iniz"), 10,"W010",null));
		btn_vett.put("catpro_2_iniz",new MyButton(pnl_vett.get("catpro_2_iniz"),0,0,null,null,"Lista",10));
		lbl_vett.put("catpro_2_iniz_des", new MyLabel(pnl_vett.get("catpro_2_iniz"), 1,30,"",null,Globs.LBL_BORD_1));
		
		pnl_vett.put("catpro_2_fine",new MyPanel(pnl_vett.get("pnl_catpro_2"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("catpro_2_fine",new MyLabel(pnl_vett.get("catpro_2_fine"), 1,15,"Alla categoria",null,null));
		btn_vett.put("catpro_2_clr",new MyButton(pnl_vett.get("catpro_2_fine"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("catpro_2_fine",new MyTextField(pnl_vett.get("catpro_2_fine"), 10, "W010",null));
		btn_vett.put("catpro_2_fine",new MyButton(pnl_vett.get("catpro_2_fine"),0,0,null,null,"Lista",10));
		lbl_vett.put("catpro_2_fine_des", new MyLabel(pnl_vett.get("catpro_2_fine"), 1,30,"",null,Globs.LBL_BORD_1));
		btn_vett.get("catpro_2_clr").setFilterClear(context, txt_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_fine"), null, null, null, null);
		
		pnl_vett.put("pnl_gruppo_prod",new MyPanel(pnl_vett.get("filtriprod"), null,null));
		pnl_vett.get("pnl_gruppo_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_prod"), BoxLayout.LINE_AXIS));
		
		pnl_vett.put("pnl_catpro_3",new MyPanel(pnl_vett.get("pnl_gruppo_prod"), null,"Categoria 3 Prodotto"));
		pnl_vett.get("pnl_catpro_3").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_3"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("catpro_3_iniz",new MyPanel(pnl_vett.get("pnl_catpro_3"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("catpro_3_iniz",new MyLabel(pnl_vett.get("catpro_3_iniz"), 1,15,"Dalla categoria",null,null));
		btn_vett.put("catpro_3_lis",new MyButton(pnl_vett.get("catpro_3_iniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("catpro_3_lis").setFilterQuery(conn, gl,null,"catprod","catpro_3_lis");
		txt_vett.put("catpro_3_iniz",new MyTextField(pnl_vett.get("catpro_3_iniz"), 10,"W010",null));
		btn_vett.put("catpro_3_iniz",new MyButton(pnl_vett.get("catpro_3_iniz"),0,0,null,null,"Lista",10));
		lbl_vett.put("catpro_3_iniz_des", new MyLabel(pnl_vett.get("catpro_3_iniz"), 1,30,"",null,Globs.LBL_BORD_1));
		
		pnl_vett.put("catpro_3_fine",new MyPanel(pnl_vett.get("pnl_catpro_3"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("catpro_3_fine",new MyLabel(pnl_vett.get("catpro_3_fine"), 1,15,"Alla categoria",null,null));
		btn_vett.put("catpro_3_clr",new MyButton(pnl_vett.get("catpro_3_fine"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("catpro_3_fine",new MyTextField(pnl_vett.get("catpro_3_fine"), 10, "W010",null));
		btn_vett.put("catpro_3_fine",new MyButton(pnl_vett.get("catpro_3_fine"),0,0,null,null,"Lista",10));
		lbl_vett.put("catpro_3_fine_des", new MyLabel(pnl_vett.get("catpro_3_fine"), 1,30,"",null,Globs.LBL_BORD_1));
		btn_vett.get("catpro_3_clr").setFilterClear(context, txt_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_fine"), null, null, null, null);

		pnl_vett.put("pnl_gruppo_pro",new MyPanel(pnl_vett.get("pnl_gruppo_prod"), null,"Gruppo Prodotto"));
		pnl_vett.get("pnl_gruppo_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_pro"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("gruppo_pro_iniz",new MyPanel(pnl_vett.get("pnl_gruppo_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("gruppo_pro_iniz",new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1,15,"Dal gruppo",null,null));
		btn_vett.put("gruppo_pro_lis",new MyButton(pnl_vett.get("gruppo_pro_iniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		// The product group filter lists "grpprod", not the subject group table "grpclifor" used
		// on tab 2.
		btn_vett.get("gruppo_pro_lis").setFilterQuery(conn, gl,null,"grpprod","gruppo_pro_lis");
		txt_vett.put("gruppo_pro_iniz",new MyTextField(pnl_vett.get("gruppo_pro_iniz"), 10,"W010",null));
		btn_vett.put("gruppo_pro_iniz",new MyButton(pnl_vett.get("gruppo_pro_iniz"),0,0,null,null,"Lista",10));
		lbl_vett.put("gruppo_pro_iniz_des", new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1,30,"",null,Globs.LBL_BORD_1));
		
		pnl_vett.put("gruppo_pro_fine",new MyPanel(pnl_vett.get("pnl_gruppo_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("gruppo_pro_fine",new MyLabel(pnl_vett.get("gruppo_pro_fine"), 1,15,"Al gruppo",null,null));
		btn_vett.put("gruppo_pro_clr",new MyButton(pnl_vett.get("gruppo_pro_fine"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("gruppo_pro_fine",new MyTextField(pnl_vett.get("gruppo_pro_fine"), 10, "W010",null));
		btn_vett.put("gruppo_pro_fine",new MyButton(pnl_vett.get("gruppo_pro_fine"),0,0,null,null,"Lista",10));
		lbl_vett.put("gruppo_pro_fine_des", new MyLabel(pnl_vett.get("gruppo_pro_fine"), 1,30,"",null,Globs.LBL_BORD_1));
		btn_vett.get("gruppo_pro_clr").setFilterClear(context, txt_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_fine"), null, null, null, null);

		pnl_vett.put("pnl_fornabit",new MyPanel(pnl_vett.get("filtriprod"), null,null));
		pnl_vett.get("pnl_fornabit").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit"), BoxLayout.LINE_AXIS));
		
		pnl_vett.put("pnl_fornabit_1",new MyPanel(pnl_vett.get("pnl_fornabit"), null,"Fornitore abituale 1"));
		pnl_vett.get("pnl_fornabit_1").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_1"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("fornabit_1_iniz",new MyPanel(pnl_vett.get("pnl_fornabit_1"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("fornabit_1_iniz",new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1,15,"Dal codice",null,null));
		btn_vett.put("fornabit_1_lis",new MyButton(pnl_vett.get("fornabit_1_iniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		// Usual-supplier lists use Clifor.TYPE_FOR, whereas the subject list on tab 0 uses
		// TYPE_CLI.
		lp = new ListParams("clifor");
		lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = "+Clifor.TYPE_FOR);
		btn_vett.get("fornabit_1_lis").setFilterQuery(conn, gl, lp, "clifor", "fornabit_1_lis");
		txt_vett.put("fornabit_1_iniz",new MyTextField(pnl_vett.get("fornabit_1_iniz"), 10,"W010",null));
		btn_vett.put("fornabit_1_iniz",new MyButton(pnl_vett.get("fornabit_1_iniz"),0,0,null,null,"Lista",10));
		lbl_vett.put("fornabit_1_iniz_des", new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1,30,"",null,Globs.LBL_BORD_1));
		
		pnl_vett.put("fornabit_1_fine",new MyPanel(pnl_vett.get("pnl_fornabit_1"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("fornabit_1_fine",new MyLabel(pnl_vett.get("fornabit_1_fine"), 1,15,"Al codice",null,null));
		btn_vett.put("fornabit_1_clr",new MyButton(pnl_vett.get("fornabit_1_fine"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("fornabit_1_fine",new MyTextField(pnl_vett.get("fornabit_1_fine"), 10, "W010",null));
		btn_vett.put("fornabit_1_fine",new MyButton(pnl_vett.get("fornabit_1_fine"),0,0,null,null,"Lista",10));
		lbl_vett.put("fornabit_1_fine_des", new MyLabel(pnl_vett.get("fornabit_1_fine"), 1,30,"",null,Globs.LBL_BORD_1));
		btn_vett.get("fornabit_1_clr").setFilterClear(context, txt_vett.get("fornabit_1_iniz"), txt_vett.get("fornabit_1_fine"), null, null, null, null);

		pnl_vett.put("pnl_fornabit_2",new MyPanel(pnl_vett.get("pnl_fornabit"), null,"Fornitore abituale 2"));
		pnl_vett.get("pnl_fornabit_2").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_2"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("fornabit_2_iniz",new MyPanel(pnl_vett.get("pnl_fornabit_2"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("fornabit_2_iniz",new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1,15,"Dal codice",null,null));
		btn_vett.put("fornabit_2_lis",new MyButton(pnl_vett.get("fornabit_2_iniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		// This is a new instance with the same condition, so the two supplier buttons do not share
		// one filter object.
		lp = new ListParams("clifor");
		lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = "+Clifor.TYPE_FOR);
		btn_vett.get("fornabit_2_lis").setFilterQuery(conn, gl, lp, "clifor", "fornabit_2_lis");
		txt_vett.put("fornabit_2_iniz",new MyTextField(pnl_vett.get("fornabit_2_iniz"), 10,"W010",null));
		btn_vett.put("fornabit_2_iniz",new MyButton(pnl_vett.get("fornabit_2_iniz"),0,0,null,null,"Lista",10));
		lbl_vett.put("fornabit_2_iniz_des", new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1,30,"",null,Globs.LBL_BORD_1));
		
		pnl_vett.put("fornabit_2_fine",new MyPanel(pnl_vett.get("pnl_fornabit_2"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("fornabit_2_fine",new MyLabel(pnl_vett.get("fornabit_2_fine"), 1,15,"Al codice",null,null));
		btn_vett.put("fornabit_2_clr",new MyButton(pnl_vett.get("fornabit_2_fine"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("fornabit_2_fine",new MyTextField(pnl_vett.get("fornabit_2_fine"), 10, "W010",null));
		btn_vett.put("fornabit_2_fine",new MyButton(pnl_vett.get("fornabit_2_fine"),0,0,null,null,"Lista",10));
		lbl_vett.put("fornabit_2_fine_des", new MyLabel(pnl_vett.get("fornabit_2_fine"), 1,30,"",null,Globs.LBL_BORD_1));
		btn_vett.get("fornabit_2_clr").setFilterClear(context, txt_vett.get("fornabit_2_iniz"), txt_vett.get("fornabit_2_fine"), null, null, null, null);
				
		pnl_vett.put("pnl_sconto_prod",new MyPanel(pnl_vett.get("filtriprod"), null,null));
		pnl_vett.get("pnl_sconto_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_prod"), BoxLayout.LINE_AXIS));
		
		pnl_vett.put("pnl_sconto_pro",new MyPanel(pnl_vett.get("pnl_sconto_prod"), null,"Tabella degli Sconti"));
		pnl_vett.get("pnl_sconto_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_pro"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("sconto_pro_iniz",new MyPanel(pnl_vett.get("pnl_sconto_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("sconto_pro_iniz",new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1,15,"Dal codice",null,null));
		btn_vett.put("sconto_pro_lis",new MyButton(pnl_vett.get("sconto_pro_iniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		// The discount and commission tables ("tabscon", "tabprovv") are paired in one row. Each
		// has an ordinary from/to range.
		btn_vett.get("sconto_pro_lis").setFilterQuery(conn, gl,null,"tabscon","sconto_pro_lis");
		txt_vett.put("sconto_pro_iniz",new MyTextField(pnl_vett.get("sconto_pro_iniz"), 10,"W010",null));
		btn_vett.put("sconto_pro_iniz",new MyButton(pnl_vett.get("sconto_pro_iniz"),0,0,null,null,"Lista",10));
		lbl_vett.put("sconto_pro_iniz_des", new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1,30,"",null,Globs.LBL_BORD_1));
		
		pnl_vett.put("sconto_pro_fine",new MyPanel(pnl_vett.get("pnl_sconto_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("sconto_pro_fine",new MyLabel(pnl_vett.get("sconto_pro_fine"), 1,15,"Al codice",null,null));
		btn_vett.put("sconto_pro_clr",new MyButton(pnl_vett.get("sconto_pro_fine"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("sconto_pro_fine",new MyTextField(pnl_vett.get("sconto_pro_fine"), 10, "W010",null));
		btn_vett.put("sconto_pro_fine",new MyButton(pnl_vett.get("sconto_pro_fine"),0,0,null,null,"Lista",10));
		lbl_vett.put("sconto_pro_fine_des", new MyLabel(pnl_vett.get("sconto_pro_fine"), 1,30,"",null,Globs.LBL_BORD_1));
		btn_vett.get("sconto_pro_clr").setFilterClear(context, txt_vett.get("sconto_pro_iniz"), txt_vett.get("sconto_pro_fine"), null, null, null, null);
		
		pnl_vett.put("pnl_provv_pro",new MyPanel(pnl_vett.get("pnl_sconto_prod"), null,"Tabella delle Provvigioni"));
		pnl_vett.get("pnl_provv_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_provv_pro"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("provv_pro_iniz",new MyPanel(pnl_vett.get("pnl_provv_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("provv_pro_iniz",new MyLabel(pnl_vett.get("provv_pro_iniz"), 1,15,"Dal codice",null,null));
		btn_vett.put("provv_pro_lis",new MyButton(pnl_vett.get("provv_pro_iniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("provv_pro_lis").setFilterQuery(conn, gl,null,"tabprovv","provv_pro_lis");
		txt_vett.put("provv_pro_iniz",new MyTextField(pnl_vett.get("provv_pro_iniz"), 10,"W010",null));
		btn_vett.put("provv_pro_iniz",new MyButton(pnl_vett.get("provv_pro_iniz"),0,0,null,null,"Lista",10));
		lbl_vett.put("provv_pro_iniz_des", new MyLabel(pnl_vett.get("provv_pro_iniz"), 1,30,"",null,Globs.LBL_BORD_1));
		
		pnl_vett.put("provv_pro_fine",new MyPanel(pnl_vett.get("pnl_provv_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("provv_pro_fine",new MyLabel(pnl_vett.get("provv_pro_fine"), 1,15,"Al codice",null,null));
		btn_vett.put("provv_pro_clr",new MyButton(pnl_vett.get("provv_pro_fine"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("provv_pro_fine",new MyTextField(pnl_vett.get("provv_pro_fine"), 10, "W010",null));
		btn_vett.put("provv_pro_fine",new MyButton(pnl_vett.get("provv_pro_fine"),0,0,null,null,"Lista",10));
		lbl_vett.put("provv_pro_fine_des", new MyLabel(pnl_vett.get("provv_pro_fine"), 1,30,"",null,Globs.LBL_BORD_1));
		btn_vett.get("provv_pro_clr").setFilterClear(context, txt_vett.get("provv_pro_iniz"), txt_vett.get("provv_pro_fine"), null, null, null, null);
		
		pnl_vett.put("pnl_codiva_prod",new MyPanel(pnl_vett.get("filtriprod"), null,null));
		pnl_vett.get("pnl_codiva_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_prod"), BoxLayout.LINE_AXIS));
				
		pnl_vett.put("pnl_codiva_pro",new MyPanel(pnl_vett.get("pnl_codiva_prod"), null,"Codice Iva"));
		pnl_vett.get("pnl_codiva_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_pro"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("codiva_pro_iniz",new MyPanel(pnl_vett.get("pnl_codiva_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("codiva_pro_iniz",new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1,15,"Dal codice",null,null));
		btn_vett.put("codiva_pro_lis",new MyButton(pnl_vett.get("codiva_pro_iniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("codiva_pro_lis").setFilterQuery(conn, gl,null,"tabiva","codiva_pro_lis");
		txt_vett.put("codiva_pro_iniz",new MyTextField(pnl_vett.get("codiva_pro_iniz"), 10,"W010",null));
		btn_vett.put("codiva_pro_iniz",new MyButton(pnl_vett.get("codiva_pro_iniz"),0,0,null,null,"Lista",10));
		lbl_vett.put("codiva_pro_iniz_des", new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1,30,"",null,Globs.LBL_BORD_1));
		
		pnl_vett.put("codiva_pro_fine",new MyPanel(pnl_vett.get("pnl_codiva_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("codiva_pro_fine",new MyLabel(pnl_vett.get("codiva_pro_fine"), 1,15,"Al codice",null,null));
		btn_vett.put("codiva_pro_clr",new MyButton(pnl_vett.get("codiva_pro_fine"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("codiva_pro_fine",new MyTextField(pnl_vett.get("codiva_pro_fine"), 10, "W010",null));
		btn_vett.put("codiva_pro_fine",new MyButton(pnl_vett.get("codiva_pro_fine"),0,0,null,null,"Lista",10));
		lbl_vett.put("codiva_pro_fine_des", new MyLabel(pnl_vett.get("codiva_pro_fine"), 1,30,"",null,Globs.LBL_BORD_1));
		btn_vett.get("codiva_pro_clr").setFilterClear(context, txt_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_fine"), null, null, null, null);
		
		pnl_vett.put("pnl_marcamodello",new MyPanel(pnl_vett.get("pnl_codiva_prod"), null,"Marca / Modello"));
		pnl_vett.get("pnl_marcamodello").setLayout(new BoxLayout(pnl_vett.get("pnl_marcamodello"), BoxLayout.PAGE_AXIS));

		// Brand and model are single values, not a from/to range. The brand row has no clear
		// button, and the clear button on the model row handles both.
		pnl_vett.put("marca_pro_iniz",new MyPanel(pnl_vett.get("pnl_marcamodello"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("marca_pro_iniz",new MyLabel(pnl_vett.get("marca_pro_iniz"), 1,15,"Marca",null,null));
		btn_vett.put("marca_pro_iniz_lis",new MyButton(pnl_vett.get("marca_pro_iniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("marca_pro_iniz_lis").setFilterQuery(conn, gl,null,"tabmarca","marca_pro_iniz_lis");
		txt_vett.put("marca_pro_iniz",new MyTextField(pnl_vett.get("marca_pro_iniz"), 10,"W010",null));
		btn_vett.put("marca_pro_iniz",new MyButton(pnl_vett.get("marca_pro_iniz"),0,0,null,null,"Lista",10));
		lbl_vett.put("marca_pro_iniz_des", new MyLabel(pnl_vett.get("marca_pro_iniz"), 1,30,"",null,Globs.LBL_BORD_1));
		
		pnl_vett.put("modello_pro_iniz",new MyPanel(pnl_vett.get("pnl_marcamodello"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("modello_pro_iniz",new MyLabel(pnl_vett.get("modello_pro_iniz"), 1,12,"Modello",null,null));
		// Here the clear button is added before the multi-select button, the reverse of the order
		// used in the range rows.
		btn_vett.put("modello_pro_iniz_clr",new MyButton(pnl_vett.get("modello_pro_iniz"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		btn_vett.put("modello_pro_iniz_lis",new MyButton(pnl_vett.get("modello_pro_iniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("modello_pro_iniz_lis").setFilterQuery(conn, gl,null,"tabmodello","modello_pro_iniz_lis");
		txt_vett.put("modello_pro_iniz",new MyTextField(pnl_vett.get("modello_pro_iniz"), 10,"W010",null));
		btn_vett.put("modello_pro_iniz",new MyButton(pnl_vett.get("modello_pro_iniz"),0,0,null,null,"Lista",10));
		lbl_vett.put("modello_pro_iniz_des", new MyLabel(pnl_vett.get("modello_pro_iniz"), 1,30,"",null,Globs.LBL_BORD_1));
		// Clears brand and model together. The two fields passed are the brand field and the model
		// field, not a "from" and "to" of one value.
		btn_vett.get("modello_pro_iniz_clr").setFilterClear(context, txt_vett.get("marca_pro_iniz"), txt_vett.get("modello_pro_iniz"), null, null, null, null);
		
		pnl_vett.put("pnl_taglia_pro", new MyPanel(pnl_vett.get("filtriprod"), null,"Taglie e Colori"));
		pnl_vett.get("pnl_taglia_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_taglia_pro"), BoxLayout.PAGE_AXIS));

		// Size group and colour group follow the brand/model pattern: two single values with one
		// shared clear button on the second row.
		pnl_vett.put("taglia_pro_iniz",new MyPanel(pnl_vett.get("pnl_taglia_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("taglia_pro_iniz",new MyLabel(pnl_vett.get("taglia_pro_iniz"), 1,15,"Gruppo Taglia",null,null));
		btn_vett.put("taglia_pro_iniz_lis",new MyButton(pnl_vett.get("taglia_pro_iniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("taglia_pro_iniz_lis").setFilterQuery(conn, gl,null,"taggrp","taglia_pro_iniz_lis");
		txt_vett.put("taglia_pro_iniz",new MyTextField(pnl_vett.get("taglia_pro_iniz"), 10,"W010",null));
		btn_vett.put("taglia_pro_iniz",new MyButton(pnl_vett.get("taglia_pro_iniz"),0,0,null,null,"Lista",10));
		lbl_vett.put("taglia_pro_iniz_des", new MyLabel(pnl_vett.get("taglia_pro_iniz"), 1,30,"",null,Globs.LBL_BORD_1));
		
		pnl_vett.put("colore_pro_iniz",new MyPanel(pnl_vett.get("pnl_taglia_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("colore_pro_iniz",new MyLabel(pnl_vett.get("colore_pro_iniz"), 1,12,"Gruppo Colore",null,null));
		btn_vett.put("colore_pro_iniz_clr",new MyButton(pnl_vett.get("colore_pro_iniz"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		btn_vett.put("colore_pro_iniz_lis",new MyButton(pnl_vett.get("colore_pro_iniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("colore_pro_iniz_lis").setFilterQuery(conn, gl,null,"colgrp","colore_pro_iniz_lis");
		txt_vett.put("colore_pro_iniz",new MyTextField(pnl_vett.get("colore_pro_iniz"), 10,"W010",null));
		btn_vett.put("colore_pro_iniz",new MyButton(pnl_vett.get("colore_pro_iniz"),0,0,null,null,"Lista",10));
		lbl_vett.put("colore_pro_iniz_des", new MyLabel(pnl_vett.get("colore_pro_iniz"), 1,30,"",null,Globs.LBL_BORD_1));
		// Clears the size group and the colour group together, in the same way as the brand/model
		// button.
		btn_vett.get("colore_pro_iniz_clr").setFilterClear(context, txt_vett.get("taglia_pro_iniz"), txt_vett.get("colore_pro_iniz"), null, null, null, null);
		
		/*
		 * Tab 2 - Filtri Soggetto
		 */
		panel_tab2.add(Box.createRigidArea(new Dimension(0,20)));
		MyPanel panel_dati_tab2 = new MyPanel(panel_tab2, null,null);
		panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2, BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("filtriagg",new MyPanel(panel_dati_tab2, null,null));
		pnl_vett.get("filtriagg").setLayout(new BoxLayout(pnl_vett.get("filtriagg"), BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("pnl_categorie",new MyPanel(pnl_vett.get("filtriagg"), null,null));
		pnl_vett.get("pnl_categorie").setLayout(new BoxLayout(pnl_vett.get("pnl_categorie"), BoxLayout.LINE_AXIS));
		
		// The titles take DESC_CLIFOR, so they follow that field's value.
		pnl_vett.put("pnl_categ_1",new MyPanel(pnl_vett.get("pnl_categorie"), null,"Categoria 1 "+DESC_CLIFOR));
		pnl_vett.get("pnl_categ_1").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_1"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("categ_1_iniz",new MyPanel(pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("categ_1_iniz",new MyLabel(pnl_vett.get("categ_1_iniz"), 1,15,"Dalla categoria",null,null));
		btn_vett.put("categ_1_lis",new MyButton(pnl_vett.get("categ_1_iniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		// Both subject category filters list "catclifor". Which category each one applies to
		// depends on the key ("categ_1"/"categ_2"), not on the table.
		btn_vett.get("categ_1_lis").setFilterQuery(conn, gl,null,"catclifor","categ_1_lis");
		txt_vett.put("categ_1_iniz",new MyTextField(pnl_vett.get("categ_1_iniz"), 10,"W010",null));
		btn_vett.put("categ_1_iniz",new MyButton(pnl_vett.get("categ_1_iniz"),0,0,null,null,"Lista",10));
		lbl_categ_1_iniz_des = new MyLabel(pnl_vett.get("categ_1_iniz"), 1,30,"",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("categ_1_fine",new MyPanel(pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("categ_1_fine",new MyLabel(pnl_vett.get("categ_1_fine"), 1,15,"Alla categoria",null,null));
		btn_vett.put("categ_1_clr",new MyButton(pnl_vett.get("categ_1_fine"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("categ_1_fine",new MyTextField(pnl_vett.get("categ_1_fine"), 10, "W010",null));
		btn_vett.put("categ_1_fine",new MyButton(pnl_vett.get("categ_1_fine"),0,0,null,null,"Lista",10));
		lbl_categ_1_fine_des = new MyLabel(pnl_vett.get("categ_1_fine"), 1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("categ_1_clr").setFilterClear(context, txt_vett.get("categ_1_iniz"), txt_vett.get("categ_1_fine"), null, null, null, null);

		pnl_vett.put("pnl_categ_2",new MyPanel(pnl_vett.get("pnl_categorie"), null,"Categoria 2 "+DESC_CLIFOR));
		pnl_vett.get("pnl_categ_2").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_2"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("categ_2_iniz",new MyPanel(pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("categ_2_iniz",new MyLabel(pnl_vett.get("categ_2_iniz"), 1,15,"Dalla categoria",null,null));
		btn_vett.put("categ_2_lis",new MyButton(pnl_vett.get("categ_2_iniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("categ_2_lis").setFilterQuery(conn, gl,null,"catclifor","categ_2_lis");
		txt_vett.put("categ_2_iniz",new MyTextField(pnl_vett.get("categ_2_iniz"), 10,"W010",null));
		btn_vett.put("categ_2_iniz",new MyButton(pnl_vett.get("categ_2_iniz"),0,0,null,null,"Lista",10));
		lbl_categ_2_iniz_des = new MyLabel(pnl_vett.get("categ_2_iniz"), 1,30,"",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("categ_2_fine",new MyPanel(pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("categ_2_fine",new MyLabel(pnl_vett.get("categ_2_fine"), 1,15,"Alla categoria",null,null));
		btn_vett.put("categ_2_clr",new MyButton(pnl_vett.get("categ_2_fine"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("categ_2_fine",new MyTextField(pnl_vett.get("categ_2_fine"), 10, "W010",null));
		btn_vett.put("categ_2_fine",new MyButton(pnl_vett.get("categ_2_fine"),0,0,null,null,"Lista",10));
		lbl_categ_2_fine_des = new MyLabel(pnl_vett.get("categ_2_fine"), 1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("categ_2_clr").setFilterClear(context, txt_vett.get("categ_2_iniz"), txt_vett.get("categ_2_fine"), null, null, null, null);
		
		pnl_vett.put("pnl_gruppi",new MyPanel(pnl_vett.get("filtriagg"), null,null));
		pnl_vett.get("pnl_gruppi").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppi"), BoxLayout.LINE_AXIS));
		
		pnl_vett.put("pnl_gruppo_1",new MyPanel(pnl_vett.get("pnl_gruppi"), null,"Gruppo 1 "+DESC_CLIFOR));
		pnl_vett.get("pnl_gruppo_1").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_1"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("gruppo_1_iniz",new MyPanel(pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("gruppo_1_iniz",new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1,15,"Dal gruppo",null,null));
		btn_vett.put("gruppo_1_lis",new MyButton(pnl_vett.get("gruppo_1_iniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		// Both subject group filters list the same "grpclifor" table.
		btn_vett.get("gruppo_1_lis").setFilterQuery(conn, gl,null,"grpclifor","gruppo_1_lis");
		txt_vett.put("gruppo_1_iniz",new MyTextField(pnl_vett.get("gruppo_1_iniz"), 10,"W010",null));
		btn_vett.put("gruppo_1_iniz",new MyButton(pnl_vett.get("gruppo_1_iniz"),0,0,null,null,"Lista",10));
		lbl_gruppo_1_iniz_des = new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1,30,"",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("gruppo_1_fine",new MyPanel(pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("gruppo_1_fine",new MyLabel(pnl_vett.get("gruppo_1_fine"), 1,15,"Al gruppo",null,null));
		btn_vett.put("gruppo_1_clr",new MyButton(pnl_vett.get("gruppo_1_fine"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("gruppo_1_fine",new MyTextField(pnl_vett.get("gruppo_1_fine"), 10, "W010",null));
		btn_vett.put("gruppo_1_fine",new MyButton(pnl_vett.get("gruppo_1_fine"),0,0,null,null,"Lista",10));
		lbl_gruppo_1_fine_des = new MyLabel(pnl_vett.get("gruppo_1_fine"), 1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("gruppo_1_clr").setFilterClear(context, txt_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_fine"), null, null, null, null);
		
		pnl_vett.put("pnl_gruppo_2",new MyPanel(pnl_vett.get("pnl_gruppi"), null,"Gruppo 2 "+DESC_CLIFOR));
		pnl_vett.get("pnl_gruppo_2").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_2"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("gruppo_2_iniz",new MyPanel(pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("gruppo_2_iniz",new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1,15,"Dal gruppo",null,null));
		btn_vett.put("gruppo_2_lis",new MyButton(pnl_vett.get("gruppo_2_iniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("gruppo_2_lis").setFilterQuery(conn, gl,null,"grpclifor","gruppo_2_lis");
		txt_vett.put("gruppo_2_iniz",new MyTextField(pnl_vett.get("gruppo_2_iniz"), 10,"W010",null));
		btn_vett.put("gruppo_2_iniz",new MyButton(pnl_vett.get("gruppo_2_iniz"),0,0,null,null,"Lista",10));
		lbl_gruppo_2_iniz_des = new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1,30,"",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("gruppo_2_fine",new MyPanel(pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("gruppo_2_fine",new MyLabel(pnl_vett.get("gruppo_2_fine"), 1,15,"Al gruppo",null,null));
		btn_vett.put("gruppo_2_clr",new MyButton(pnl_vett.get("gruppo_2_fine"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("gruppo_2_fine",new MyTextField(pnl_vett.get("gruppo_2_fine"), 10, "W010",null));
		btn_vett.put("gruppo_2_fine",new MyButton(pnl_vett.get("gruppo_2_fine"),0,0,null,null,"Lista",10));
		lbl_gruppo_2_fine_des = new MyLabel(pnl_vett.get("gruppo_2_fine"), 1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("gruppo_2_clr").setFilterClear(context, txt_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_fine"), null, null, null, null);
		
		pnl_vett.put("pnl_zone",new MyPanel(pnl_vett.get("filtriagg"), null,null));
		pnl_vett.get("pnl_zone").setLayout(new BoxLayout(pnl_vett.get("pnl_zone"), BoxLayout.LINE_AXIS));

		pnl_vett.put("pnl_zona_1",new MyPanel(pnl_vett.get("pnl_zone"), null,"Zona "+DESC_CLIFOR));
		pnl_vett.get("pnl_zona_1").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_1"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("zona_1_iniz",new MyPanel(pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("zona_1_iniz",new MyLabel(pnl_vett.get("zona_1_iniz"), 1,15,"Dalla zona",null,null));
		btn_vett.put("zona_1_lis",new MyButton(pnl_vett.get("zona_1_iniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		// Zone, sub-zone and destination zone all list "tabzone". Only the key and the panel title
		// tell them apart.
		btn_vett.get("zona_1_lis").setFilterQuery(conn, gl,null,"tabzone","zona_1_lis");
		txt_vett.put("zona_1_iniz",new MyTextField(pnl_vett.get("zona_1_iniz"), 10,"W010",null));
		btn_vett.put("zona_1_iniz",new MyButton(pnl_vett.get("zona_1_iniz"),0,0,null,null,"Lista",10));
		lbl_zona_1_iniz_des = new MyLabel(pnl_vett.get("zona_1_iniz"), 1,30,"",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("zona_1_fine",new MyPanel(pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("zona_1_fine",new MyLabel(pnl_vett.get("zona_1_fine"), 1,15,"Alla zona",null,null));
		btn_vett.put("zona_1_clr",new MyButton(pnl_vett.get("zona_1_fine"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("zona_1_fine",new MyTextField(pnl_vett.get("zona_1_fine"), 10, "W010",null));
		btn_vett.put("zona_1_fine",new MyButton(pnl_vett.get("zona_1_fine"),0,0,null,null,"Lista",10));
		lbl_zona_1_fine_des = new MyLabel(pnl_vett.get("zona_1_fine"), 1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("zona_1_clr").setFilterClear(context, txt_vett.get("zona_1_iniz"), txt_vett.get("zona_1_fine"), null, null, null, null);

		// The second zone pair is titled as the sub-zone, but it lists the same table as the
		// first.
		pnl_vett.put("pnl_zona_2",new MyPanel(pnl_vett.get("pnl_zone"), null,"Sottozona "+DESC_CLIFOR));
		pnl_vett.get("pnl_zona_2").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_2"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("zona_2_iniz",new MyPanel(pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("zona_2_iniz",new MyLabel(pnl_vett.get("zona_2_iniz"), 1,15,"Dalla zona",null,null));
		btn_vett.put("zona_2_lis",new MyButton(pnl_vett.get("zona_2_iniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("zona_2_lis").setFilterQuery(conn, gl,null,"tabzone","zona_2_lis");
		txt_vett.put("zona_2_iniz",new MyTextField(pnl_vett.get("zona_2_iniz"), 10,"W010",null));
		btn_vett.put("zona_2_iniz",new MyButton(pnl_vett.get("zona_2_iniz"),0,0,null,null,"Lista",10));
		lbl_zona_2_iniz_des = new MyLabel(pnl_vett.get("zona_2_iniz"), 1,30,"",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("zona_2_fine",new MyPanel(pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("zona_2_fine",new MyLabel(pnl_vett.get("zona_2_fine"), 1,15,"Alla zona",null,null));
		btn_vett.put("zona_2_clr",new MyButton(pnl_vett.get("zona_2_fine"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("zona_2_fine",new MyTextField(pnl_vett.get("zona_2_fine"), 10, "W010",null));
		btn_vett.put("zona_2_fine",new MyButton(pnl_vett.get("zona_2_fine"),0,0,null,null,"Lista",10));
		lbl_zona_2_fine_des = new MyLabel(pnl_vett.get("zona_2_fine"), 1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("zona_2_clr").setFilterClear(context, txt_vett.get("zona_2_iniz"), txt_vett.get("zona_2_fine"), null, null, null, null);
		
		pnl_vett.put("pnl_agepag",new MyPanel(pnl_vett.get("filtriagg"), null,null));
		pnl_vett.get("pnl_agepag").setLayout(new BoxLayout(pnl_vett.get("pnl_agepag"), BoxLayout.LINE_AXIS));
		
		pnl_vett.put("pnl_agente",new MyPanel(pnl_vett.get("pnl_agepag"), null,"Agente"));
		pnl_vett.get("pnl_agente").setLayout(new BoxLayout(pnl_vett.get("pnl_agente"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("agenteiniz",new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		// The agent and payment filters sit side by side in one row, like the other tab 2 pairs.
		lbl_vett.put("agenteiniz",new MyLabel( pnl_vett.get("agenteiniz"), 1,15,"Dall' agente",null,null));
		btn_vett.put("agente_lis",new MyButton(pnl_vett.get("agenteiniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("agente_lis").setFilterQuery(conn, gl,null,"tabage","agente_lis");
		txt_vett.put("agenteiniz",new MyTextField(pnl_vett.get("agenteiniz"), 10,"W010",null));
		btn_vett.put("agenteiniz",new MyButton(pnl_vett.get("agenteiniz"),0,0,null,null,"Lista",10));
		lbl_agenteiniz_des = new MyLabel(pnl_vett.get("agenteiniz"), 1,30,"",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("agentefine",new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("agentefine",new MyLabel( pnl_vett.get("agentefine"), 1,15,"All' agente",null,null));
		btn_vett.put("agente_clr",new MyButton(pnl_vett.get("agentefine"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("agentefine",new MyTextField(pnl_vett.get("agentefine"), 10,"W010",null));
		btn_vett.put("agentefine",new MyButton(pnl_vett.get("agentefine"),0,0,null,null,"Lista",10));
		lbl_agentefine_des = new MyLabel(pnl_vett.get("agentefine"), 1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("agente_clr").setFilterClear(context, txt_vett.get("agenteiniz"), txt_vett.get("agentefine"), null, null, null, null);
		
		pnl_vett.put("pnl_pagam",new MyPanel(pnl_vett.get("pnl_agepag"), null,"Pagamento"));
		pnl_vett.get("pnl_pagam").setLayout(new BoxLayout(pnl_vett.get("pnl_pagam"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("pagaminiz",new MyPanel(pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("pagaminiz",new MyLabel(pnl_vett.get("pagaminiz"), 1,15,"Dal pagamento",null,null));
		btn_vett.put("pagam_lis",new MyButton(pnl_vett.get("pagaminiz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("pagam_lis").setFilterQuery(conn, gl,null,"tabpag","pagam_lis");
		txt_vett.put("pagaminiz",new MyTextField(pnl_vett.get("pagaminiz"), 10,"W010",null));
		btn_vett.put("pagaminiz",new MyButton(pnl_vett.get("pagaminiz"),0,0,null,null,"Lista",10));
		lbl_pagaminiz_des = new MyLabel(pnl_vett.get("pagaminiz"), 1,30,"",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("pagamfine",new MyPanel(pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("pagamfine",new MyLabel(pnl_vett.get("pagamfine"), 1,15,"Al pagamento",null,null));
		btn_vett.put("pagam_clr",new MyButton(pnl_vett.get("pagamfine"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("pagamfine",new MyTextField(pnl_vett.get("pagamfine"), 10, "W010",null));
		btn_vett.put("pagamfine",new MyButton(pnl_vett.get("pagamfine"),0,0,null,null,"Lista",10));
		lbl_pagamfine_des = new MyLabel(pnl_vett.get("pagamfine"), 1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("pagam_clr").setFilterClear(context, txt_vett.get("pagaminiz"), txt_vett.get("pagamfine"), null, null, null, null);

		pnl_vett.put("pnl_destzona",new MyPanel(pnl_vett.get("filtriagg"), null,null));
		pnl_vett.get("pnl_destzona").setLayout(new BoxLayout(pnl_vett.get("pnl_destzona"), BoxLayout.LINE_AXIS));

		pnl_vett.put("pnl_destin",new MyPanel(pnl_vett.get("pnl_destzona"), null,"Destinazione"));
		pnl_vett.get("pnl_destin").setLayout(new BoxLayout(pnl_vett.get("pnl_destin"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("destin_1_iniz",new MyPanel(pnl_vett.get("pnl_destin"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("destin_1_iniz",new MyLabel(pnl_vett.get("destin_1_iniz"), 1,15,"Dalla destinazione",null,null));
		btn_vett.put("destin_1_lis",new MyButton(pnl_vett.get("destin_1_iniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		// Unlike the other filters, this replaces the WHERE text rather than appending to it, so
		// whatever the new ListParams("varind") held in WHERE is discarded.
		lp = new ListParams("varind");
		// The only condition kept is varind_type = -1, which limits the list to varind rows of
		// that type.
		lp.WHERE = " @AND varind_type = -1";
		btn_vett.get("destin_1_lis").setFilterQuery(conn, gl,lp,"varind","destin_1_lis");
		txt_vett.put("destin_1_iniz",new MyTextField(pnl_vett.get("destin_1_iniz"), 10,"W010",null));
		btn_vett.put("destin_1_iniz",new MyButton(pnl_vett.get("destin_1_iniz"),0,0,null,null,"Lista",10));
		lbl_destin_1_iniz_des = new MyLabel(pnl_vett.get("destin_1_iniz"), 1,30,"",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("destin_1_fine",new MyPanel(pnl_vett.get("pnl_destin"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("destin_1_fine",new MyLabel(pnl_vett.get("destin_1_fine"), 1,15,"Alla destinazione",null,null));
		btn_vett.put("destin_1_clr",new MyButton(pnl_vett.get("destin_1_fine"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("destin_1_fine",new MyTextField(pnl_vett.get("destin_1_fine"), 10, "W010",null));
		btn_vett.put("destin_1_fine",new MyButton(pnl_vett.get("destin_1_fine"),0,0,null,null,"Lista",10));
		lbl_destin_1_fine_des = new MyLabel(pnl_vett.get("destin_1_fine"), 1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("destin_1_clr").setFilterClear(context, txt_vett.get("destin_1_iniz"), txt_vett.get("destin_1_fine"), null, null, null, null);
		
		pnl_vett.put("pnl_zonadest",new MyPanel(pnl_vett.get("pnl_destzona"), null,"Zona destinazione"));
		pnl_vett.get("pnl_zonadest").setLayout(new BoxLayout(pnl_vett.get("pnl_zonadest"), BoxLayout.PAGE_AXIS));
		
		// The destination zone rows use a vertical gap of 5 instead of the 2 used by the other
		// range rows, so they space out more.
		pnl_vett.put("zonadest_iniz",new MyPanel(pnl_vett.get("pnl_zonadest"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("zonadest_iniz",new MyLabel(pnl_vett.get("zonadest_iniz"), 1,15,"Dalla zona",null,null));
		btn_vett.put("zonadest_lis",new MyButton(pnl_vett.get("zonadest_iniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("zonadest_lis").setFilterQuery(conn, gl,null,"tabzone","zonadest_lis");
		txt_vett.put("zonadest_iniz",new MyTextField(pnl_vett.get("zonadest_iniz"), 10,"W010",null));
		btn_vett.put("zonadest_iniz",new MyButton(pnl_vett.get("zonadest_iniz"),0,0,null,null,"Lista",10));
		lbl_zonadest_iniz_des = new MyLabel(pnl_vett.get("zonadest_iniz"), 1,30,"",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("zonadest_fine",new MyPanel(pnl_vett.get("pnl_zonadest"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("zonadest_fine",new MyLabel(pnl_vett.get("zonadest_fine"), 1,15,"Alla zona",null,null));
		btn_vett.put("zonadest_clr",new MyButton(pnl_vett.get("zonadest_fine"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("zonadest_fine",new MyTextField(pnl_vett.get("zonadest_fine"), 10, "W010",null));
		btn_vett.put("zonadest_fine",new MyButton(pnl_vett.get("zonadest_fine"),0,0,null,null,"Lista",10));
		lbl_zonadest_fine_des = new MyLabel(pnl_vett.get("zonadest_fine"), 1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("zonadest_clr").setFilterClear(context, txt_vett.get("zonadest_iniz"), txt_vett.get("zonadest_fine"), null, null, null, null);
		
		pnl_vett.put("pnl_vettori",new MyPanel(pnl_vett.get("filtriagg"), null,null));
		pnl_vett.get("pnl_vettori").setLayout(new BoxLayout(pnl_vett.get("pnl_vettori"), BoxLayout.LINE_AXIS));

		pnl_vett.put("pnl_vettore_1",new MyPanel(pnl_vett.get("pnl_vettori"), null,"Vettore 1"));
		pnl_vett.get("pnl_vettore_1").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_1"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("vettore_1_iniz",new MyPanel(pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("vettore_1_iniz",new MyLabel(pnl_vett.get("vettore_1_iniz"), 1,15,"Dal vettore",null,null));
		btn_vett.put("vettore_1_lis",new MyButton(pnl_vett.get("vettore_1_iniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		// The carrier list runs on Globs.DB.CONN_DBGEN, not on this.conn, so carrier codes are
		// read from that connection while the other filters use this program's own.
		btn_vett.get("vettore_1_lis").setFilterQuery(Globs.DB.CONN_DBGEN, gl, null, "tabvett", "vettore_1_lis");
		txt_vett.put("vettore_1_iniz",new MyTextField(pnl_vett.get("vettore_1_iniz"), 10,"W010",null));
		btn_vett.put("vettore_1_iniz",new MyButton(pnl_vett.get("vettore_1_iniz"),0,0,null,null,"Lista",10));
		lbl_vettore_1_iniz_des = new MyLabel(pnl_vett.get("vettore_1_iniz"), 1,30,"",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("vettore_1_fine",new MyPanel(pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("vettore_1_fine",new MyLabel(pnl_vett.get("vettore_1_fine"), 1,15,"Al vettore",null,null));
		btn_vett.put("vettore_1_clr",new MyButton(pnl_vett.get("vettore_1_fine"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("vettore_1_fine",new MyTextField(pnl_vett.get("vettore_1_fine"), 10, "W010",null));
		btn_vett.put("vettore_1_fine",new MyButton(pnl_vett.get("vettore_1_fine"),0,0,null,null,"Lista",10));
		lbl_vettore_1_fine_des = new MyLabel(pnl_vett.get("vettore_1_fine"), 1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("vettore_1_clr").setFilterClear(context, txt_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_fine"), null, null, null, null);

		pnl_vett.put("pnl_vettore_2",new MyPanel(pnl_vett.get("pnl_vettori"), null,"Vettore 2"));
		pnl_vett.get("pnl_vettore_2").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_2"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("vettore_2_iniz",new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("vettore_2_iniz",new MyLabel(pnl_vett.get("vettore_2_iniz"), 1,15,"Dal vettore",null,null));
		btn_vett.put("vettore_2_lis",new MyButton(pnl_vett.get("vettore_2_iniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		// This also uses CONN_DBGEN, matching carrier 1. Both carrier filters list the same
		// "tabvett" table.
		btn_vett.get("vettore_2_lis").setFilterQuery(Globs.DB.CONN_DBGEN, gl,null,"tabvett","vettore_2_lis");
		txt_vett.put("vettore_2_iniz",new MyTextField(pnl_vett.get("vettore_2_iniz"), 10,"W010",null));
		btn_vett.put("vettore_2_iniz",new MyButton(pnl_vett.get("vettore_2_iniz"),0,0,null,null,"Lista",10));
		lbl_vettore_2_iniz_des = new MyLabel(pnl_vett.get("vettore_2_iniz"), 1,30,"",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("vettore_2_fine",new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("vettore_2_fine",new MyLabel(pnl_vett.get("vettore_2_fine"), 1,15,"Al vettore",null,null));
		btn_vett.put("vettore_2_clr",new MyButton(pnl_vett.get("vettore_2_fine"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("vettore_2_fine",new MyTextField(pnl_vett.get("vettore_2_fine"), 10, "W010",null));
		btn_vett.put("vettore_2_fine",new MyButton(pnl_vett.get("vettore_2_fine"),0,0,null,null,"Lista",10));
		lbl_vettore_2_fine_des = new MyLabel(pnl_vett.get("vettore_2_fine"), 1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("vettore_2_clr").setFilterClear(context, txt_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_fine"), null, null, null, null);
		
		/*
		 * Tab 3 - Lista Selezione
		 */
		panel_tab3.add(Box.createRigidArea(new Dimension(0,20)));
		// This inner panel belongs to the tab 3 panel, which has no parent, so the list is built
		// here but shown only if panel_tab3 is added somewhere.
		MyPanel panel_dati_tab3 = new MyPanel(panel_tab3, null,null);
		panel_dati_tab3.setLayout(new BoxLayout(panel_dati_tab3, BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("listasel",new MyPanel(panel_dati_tab3, null,"Lista di selezione"));
		pnl_vett.get("listasel").setLayout(new BoxLayout(pnl_vett.get("listasel"), BoxLayout.PAGE_AXIS));

		// The button strip above the table is laid out horizontally. The two left sub-panels stay
		// empty, and only the right one holds a control.
		MyPanel panel_tastilista = new MyPanel(pnl_vett.get("listasel"), null,null);
		panel_tastilista.setLayout(new BoxLayout(panel_tastilista,BoxLayout.LINE_AXIS));
		
		// Kept only to take their share of space in the horizontal strip. Nothing is added to
		// them.
		@SuppressWarnings("unused")
		MyPanel panel_tastiseleziona = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.LEFT, 5, 5),null);
		
		@SuppressWarnings("unused")
		MyPanel panel_tastideseleziona = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.LEFT, 5, 5),null);
		
		MyPanel panel_seldocs = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.RIGHT, 5, 5),null);
		// Starts checked, so by default every listed row counts as selected.
		chk_vett.put("allselect",new MyCheckBox(panel_seldocs,1,25,"Seleziona Tutti",true));
						
		/*
		 * Struttura della table di appoggio
		 */
		ListParams lp_table = new ListParams(null);
		// The program name and list name together identify this table's settings.
		lp_table.PRG_NAME = this.progname;
		lp_table.LISTNAME =  "table_selprod";
		// LARGCOLS, NAME_COLS and DATA_COLS are parallel arrays and must keep the same length and
		// order. Index 0 is the code at width 100, and index 1 is the description at width 350.
		lp_table.LARGCOLS = new Integer[] {100, 350};
		lp_table.NAME_COLS = new String[] {"Codice","Descrizione"};
		// The data columns come from movmag fields, so the rows are product code and description.
		lp_table.DATA_COLS = new String[] {"movmag_codepro","movmag_descpro"};		
		// The table is created from lp_table, so the column arrays must be filled in before this
		// line.
		table = new MyTableInput(gl,gc,lp_table);		
		
		// The model takes the finished table, so it is created after it.
		table_model = new MyTableModel(table);
		
		// Allows several ranges of rows to be selected at once, for ctrl- and shift-clicks.
		table.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );		
		JScrollPane panel_scroll_table = new JScrollPane(table);			
		// Fixed preferred size. The row count does not change it.
		panel_scroll_table.setPreferredSize(new Dimension(500, 300));
		pnl_vett.get("listasel").add(panel_scroll_table);
		/*
		 * Fine della table
		 */

		MyPanel panel_fondolista = new MyPanel(pnl_vett.get("listasel"), null,null);
		panel_fondolista.setLayout(new BoxLayout(panel_fondolista,BoxLayout.LINE_AXIS));
		MyPanel panel_infolista = new MyPanel(panel_fondolista, new FlowLayout(FlowLayout.LEFT, 5, 5),null);
		// The count label starts with only its caption. Whatever shows the number must append it
		// to this text.
		lbl_countlista = new MyLabel(panel_infolista, 1,0,"Totale records visualizzati: ",null,null);		
	}

	/**
	 * This cleanup overrides finalize() and is the program's exit path. It tears down the window,
	 * the toolbar and the connection.
	 */
	@Override
	public void finalize() {

		// While the toolbar's exit button is disabled, nothing is closed, and the form and
		// connection stay open.
		if (baseform.getToolBar().btntb_exit.isEnabled() == false) {
			return;
		}
		// Logged before any teardown, so the line appears even if a later step fails.
		System.out.println("Uscita " + this.gl.applic);
		// The program can run either inside a dialog or as a tab of the main window. The test on
		// the top-level ancestor picks which container to close.
		if (this.context.getTopLevelAncestor() instanceof JDialog) {
			((JDialog) this.context.getTopLevelAncestor()).dispose();
		} else {
			// When this runs as a tab, it is removed from Main.tabprog instead of disposing a
			// window.
			Main.tabprog.remove(this.context);
		}
		// The toolbar is finalized before the connection closes, while baseform is still set.
		baseform.getToolBar().finalize();
		// The false argument is passed to disconnetti as shown. The connection is closed before
		// context and baseform are cleared.
		Globs.DB.disconnetti(this.conn,false);
		// Cleared last, because the steps above still need context and baseform. Once finalize()
		// has run, any later call on either of them fails.
		this.context = null;
		baseform = null;
	}
}
