package program.vuoti;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.sql.Connection;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import program.base.GlobsBase;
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
 * Filter screen for the empty-container stock (vuoti): print, period and restore options spread
 * over three tabs, with a restore button above them.
 */
public class vuo1400 extends Application {
	private String progname = "vuo1400";
	public Connection conn = null;

	/**
	 * Read only while initialize() builds the panel titles, so a new value must be set before
	 * initialize() runs to show up in the "Categoria", "Gruppo" and "Zona" borders.
	 */
	private String CLIFOR_DESC = "clienti";

	private MyButton btn_ripristinogiac = null;

	private MyLabel lbl_doccodeiniz_des = null;
	private MyLabel lbl_doccodefine_des = null;
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	private MyLabel lbl_codepro_iniz_des = null;
	private MyLabel lbl_codepro_fine_des = null;

	private MyTableInput tablerifprez = null;
	private MyButton btn_rifprez_up = null;
	private MyButton btn_rifprez_dw = null;
	
	private MyTableInput tableinput = null;
	private MyTableInputModel tableinput_model = null;
	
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
	private MyLabel lbl_agente_iniz_des = null;
	private MyLabel lbl_agente_fine_des = null;	
	private MyLabel lbl_pagam_iniz_des = null;
	private MyLabel lbl_pagam_fine_des = null;
	private MyLabel lbl_docpaginiz_des = null;
	private MyLabel lbl_docpagfine_des = null;
	private MyLabel lbl_listin_iniz_des = null;
	private MyLabel lbl_listin_fine_des = null;	
	private MyLabel lbl_vettore_1_iniz_des = null;
	private MyLabel lbl_vettore_1_fine_des = null;	
	private MyLabel lbl_vettore_2_iniz_des = null;
	private MyLabel lbl_vettore_2_fine_des = null;
	// Attributi relativi ai combo vuoti
	private String TIPOSTAMPA_ITEMS[] = { "Giacenze Progressive Vuoti",
		  								  "Giacenze Periodiche Vuoti",
										  "Ripristino Giacenze Vuoti" };

	private String ORDERBY_ITEMS[] = {	"Codice prodotto", 
	  									"Descrizione prodotto",
		  								"Codice soggetto",
		  								"Descrizione soggetto" };

	private String RAGGR_ITEMS[] = {	"Prodotto",
										"Soggetto",
										"Categoria" };

	private String TYPERESTORE_ITEMS[] = { "Sostituisce le giacenze vuoti",
		  									"Aggiorna le giacenze vuoti" };

	// Variabili e attributi
	public Lis_Form baseform = null;

	/**
	 * Builds the whole form. Each widget is stored in the shared maps under a string key, and a
	 * later put with the same key replaces the earlier entry, so keys must stay unique within each
	 * map.
	 */
	@Override
	public void initialize() {

		// inizializza la classe base che gestisce la visualizzazione del programma
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);
		
		baseform.panel_corpo.add(Box.createVerticalStrut(60)); // aggiunge un po' di spazio
		
		// The button gets its own centred panel so it stays apart from the left-aligned rows added
		// to panel_corpo after it.
		pnl_vett.put("pnl_ripristinogiac", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER,0,0), null));
		
		btn_ripristinogiac = new MyButton(pnl_vett.get("pnl_ripristinogiac"), 1, 20, "toolbar\\ok_verde.png", "Ripristino Giacenze", "Ripristina le giacenze dai movimenti di magazzino", 0);
		
		// Must be set before creapaneltabs is called, because the tabs are added to this pane.
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, JTabbedPane.TOP, false, false, false);

		// Indexes 0 to 2 created here are the only ones read back from panel_tabs below.
		baseform.creapaneltabs(0, null, "Filtri generali");	
		baseform.creapaneltabs(1, null, "Filtri giacenze");
		baseform.creapaneltabs(2, null, "Filtri soggetto");
		
		// BoxLayout is bound to the container it is built with, so the same panel has to be passed
		// to both the constructor and setLayout. A mismatch fails when the panel is laid out.
		MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
		panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));
		
		MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null);
		panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));
		
		MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2), null, null);
		panel_tab2.setLayout(new BoxLayout(panel_tab2, BoxLayout.PAGE_AXIS));
		
		// Built without a parent, so nothing placed on it is shown in any tab.
		MyPanel panel_tab3 = new MyPanel(null, null, null);
		panel_tab3.setLayout(new BoxLayout(panel_tab3, BoxLayout.PAGE_AXIS));

		// SCHEDA 1
		// Tipo Operazione
		pnl_vett.put("tipostampa", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT,5,2), null));
		// This combo sits in panel_corpo, not in a tab, so it stays visible whichever tab is
		// selected.
		lbl_vett.put("tipostampa", new MyLabel(pnl_vett.get("tipostampa"), 1, 20, "Tipo operazione", SwingConstants.LEFT, null));
		cmb_vett.put("tipostampa", new MyComboBox(pnl_vett.get("tipostampa"), 30, TIPOSTAMPA_ITEMS));
		
		// ### Pannello Parametri ###
		panel_tab0.add(Box.createRigidArea(new Dimension(0, 20)));
		// The rigid area above keeps a fixed 20-pixel gap between the tab header and this panel.
		MyPanel panel_dati_tab0 = new MyPanel(panel_tab0, null, null);
		panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0, BoxLayout.PAGE_AXIS));
		
		// ### Pannello Date Giacenze ###
	    pnl_vett.put("pnl_dategiac", new MyPanel(panel_dati_tab0, null, "Periodo"));
	    pnl_vett.get("pnl_dategiac").setLayout(new BoxLayout(pnl_vett.get("pnl_dategiac"), BoxLayout.PAGE_AXIS));
	    
	    pnl_vett.put("pnl_date", new MyPanel(pnl_vett.get("pnl_dategiac"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		// The first date is labelled as the last inventory date, and the second as the date the
		// stock is computed at.
		lbl_vett.put("perdateiniz", new MyLabel(pnl_vett.get("pnl_date"), 1, 20, "Data ultimo inventario", null, null));
		txt_vett.put("perdateiniz", new MyTextField(pnl_vett.get("pnl_date"), 10, "date", null));
		lbl_vett.put("perdatefine", new MyLabel(pnl_vett.get("pnl_date"), 1, 15, "Giacenze alla data", SwingConstants.RIGHT, null));
		txt_vett.put("perdatefine", new MyTextField(pnl_vett.get("pnl_date"), 10, "date", null));
		
		// ### SX Pannello Documenti ###
	    pnl_vett.put("pnl_doccols", new MyPanel(panel_dati_tab0, null,null));
	    // LINE_AXIS puts the document filters and the column selection side by side.
	    pnl_vett.get("pnl_doccols").setLayout(new BoxLayout(pnl_vett.get("pnl_doccols"), BoxLayout.LINE_AXIS));
		
	    pnl_vett.put("pnl_documenti", new MyPanel(pnl_vett.get("pnl_doccols"), null, "Documenti"));
	    pnl_vett.get("pnl_documenti").setLayout(new BoxLayout(pnl_vett.get("pnl_documenti"), BoxLayout.PAGE_AXIS));
	    
	    pnl_vett.put("doctype", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT,5,2), null));
	    lbl_vett.put("doctype", new MyLabel(pnl_vett.get("doctype"), 1, 20, "Tipo documento",JLabel.LEFT,null));
	    // Created with no items, so the document types have to be loaded into it after this point.
	    cmb_vett.put("doctype", new MyComboBox(pnl_vett.get("doctype"), 30, null));
	    
	    // DOCUMENTI DA CODICE
	    pnl_vett.put("doccodeiniz", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT,5,2), null));
	    lbl_vett.put("doccodeiniz", new MyLabel(pnl_vett.get("doccodeiniz"), 1, 20, "Dal codice",null,null));
	    // The description label that follows stays empty until it is filled elsewhere; the buttons
	    // only carry a tooltip text.
	    txt_vett.put("doccodeiniz", new MyTextField(pnl_vett.get("doccodeiniz"), 10, "W010", null));
	    btn_vett.put("doccodeiniz", new MyButton(pnl_vett.get("doccodeiniz"), 0, 0, null, null, "Lista documenti", 10));
	    lbl_doccodeiniz_des = new MyLabel(pnl_vett.get("doccodeiniz"), 1, 45, "",null,null);

	    pnl_vett.put("doccodefine", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT,5,2), null));
	    lbl_vett.put("doccodefine", new MyLabel(pnl_vett.get("doccodefine"), 1, 20, "Al codice",null,null));
	    txt_vett.put("doccodefine", new MyTextField(pnl_vett.get("doccodefine"), 10, "W010", null));
	    btn_vett.put("doccodefine", new MyButton(pnl_vett.get("doccodefine"), 0, 0, null, null, "Lista documenti", 10));
	    lbl_doccodefine_des = new MyLabel(pnl_vett.get("doccodefine"), 1, 45, "",null,null);
	    
	    // DOCUMENTI DA DATA
	    pnl_vett.put("pnl_dociniz", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(0,0,0),null));
	    
	    pnl_vett.put("docdateiniz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		lbl_vett.put("docdateiniz", new MyLabel(pnl_vett.get("docdateiniz"), 1, 20, "Dalla data", null, null));
		txt_vett.put("docdateiniz", new MyTextField(pnl_vett.get("docdateiniz"), 10, "date", null));
	    
		pnl_vett.put("docnuminiz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("docnuminiz", new MyLabel(pnl_vett.get("docnuminiz"), 1, 8, "Numero", SwingConstants.RIGHT, null));
        txt_vett.put("docnuminiz", new MyTextField(pnl_vett.get("docnuminiz"), 10, "N010", null));
        
        pnl_vett.put("docgroupiniz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("docgroupiniz", new MyLabel(pnl_vett.get("docgroupiniz"), 1, 8, "Alfa", SwingConstants.RIGHT, null));
        txt_vett.put("docgroupiniz", new MyTextField(pnl_vett.get("docgroupiniz"), 15, "W025", null));
        // The button keys carry a "btn_" prefix, unlike the other keys of these rows, so lookups
        // must use "btn_dociniz" and "btn_docfine".
        btn_vett.put("btn_dociniz", new MyButton(pnl_vett.get("pnl_dociniz"), 0, 0, null, null, "Lista", 0));
        
	    pnl_vett.put("pnl_docfine", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(0,0,0),null));
	    
	    pnl_vett.put("docdatefine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT,5,2), null));
	    lbl_vett.put("docdatefine", new MyLabel(pnl_vett.get("docdatefine"), 1, 20, "Alla data", null, null));
	    txt_vett.put("docdatefine", new MyTextField(pnl_vett.get("docdatefine"), 10, "date", null));
	    
	    pnl_vett.put("docnumfine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT,5,2), null));
	    lbl_vett.put("docnumfine", new MyLabel(pnl_vett.get("docnumfine"), 1, 8, "Numero", SwingConstants.RIGHT, null));
	    txt_vett.put("docnumfine", new MyTextField(pnl_vett.get("docnumfine"), 10, "N010", null));
	    
	    pnl_vett.put("docgroupfine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT,5,2), null));
	    lbl_vett.put("docgroupfine", new MyLabel(pnl_vett.get("docgroupfine"), 1, 8, "Alfa", SwingConstants.RIGHT, null));
	    txt_vett.put("docgroupfine", new MyTextField(pnl_vett.get("docgroupfine"), 15, "W025", null));
	    btn_vett.put("btn_docfine", new MyButton(pnl_vett.get("pnl_docfine"), 0, 0, null, null, "Lista", 0));
	    
	    // ### DX Pannello Colonne ###
	    pnl_vett.put("pnl_giacselcol", new MyPanel(pnl_vett.get("pnl_doccols"), null, "Campi da modificare"));
	    pnl_vett.get("pnl_giacselcol").setLayout(new BoxLayout(pnl_vett.get("pnl_giacselcol"), BoxLayout.PAGE_AXIS));

	    MyPanel panel_selcolgiac = new MyPanel(pnl_vett.get("pnl_giacselcol"), new FlowLayout(FlowLayout.RIGHT,5,5), null);
	    // Starts checked, while the rows of the table below are not set here.
	    chk_vett.put("allselectgiac", new MyCheckBox(panel_selcolgiac, 1, 25, "Seleziona Tutti", true));
	    
	    // The DATA_COLS names are the keys used by getColIndex below. Renaming one without
	    // updating those calls breaks the column lookup.
	    ListParams lp_table = new ListParams(null);

		lp_table.PRG_NAME = progname;
		lp_table.LISTNAME = "table_giacselcol";
		lp_table.LARGCOLS = new Integer[] { 35, 250 };
		lp_table.NAME_COLS = new String[] { "", "Descrizione" };
		lp_table.DATA_COLS = new String[] { "column_sel", "tabtit_descript" };

		tableinput = new MyTableInput(gl, gc, lp_table);
		// Only one row can be selected at a time; the check state is held per row in column_sel.
		tableinput.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The model wrapper is built after the table, because it takes the table as its argument.
		tableinput_model = new MyTableInputModel(tableinput);

		// Colonna di selezione diventa di tipo boolean
		tableinput.getColumnModel().getColumn(tableinput_model.getColIndex("column_sel")).setCellEditor(tableinput.getDefaultEditor(Boolean.class));
		tableinput.getColumnModel().getColumn(tableinput_model.getColIndex("column_sel")).setCellRenderer(tableinput.getDefaultRenderer(Boolean.class));
		
		JScrollPane scrollpane_tableinput = new JScrollPane(tableinput);
		// The fixed preferred size (350 by 150) keeps the table from stretching the BoxLayout row
		// it sits in.
		scrollpane_tableinput.setPreferredSize(new Dimension(350, 150));
		
		pnl_vett.get("pnl_giacselcol").add(scrollpane_tableinput);

		pnl_vett.put("typerestore", new MyPanel(pnl_vett.get("pnl_giacselcol"), new FlowLayout(FlowLayout.LEFT,5,5), null));
	    lbl_vett.put("typerestore", new MyLabel(pnl_vett.get("typerestore"), 1,0,"Opzione di Ripristino", SwingConstants.LEFT, null));
	    // The option index picks between replacing the stock and updating it, in the order of
	    // TYPERESTORE_ITEMS.
	    cmb_vett.put("typerestore", new MyComboBox(pnl_vett.get("typerestore"), 30, TYPERESTORE_ITEMS, false));
		
		// ### Pannello Soggetto ###
		pnl_vett.put("pnl_soggetto", new MyPanel(panel_dati_tab0, null, "Soggetto"));
		pnl_vett.get("pnl_soggetto").setLayout(new BoxLayout(pnl_vett.get("pnl_soggetto"), BoxLayout.PAGE_AXIS));
		// TIPO CLIENTE FORNITORE
	    pnl_vett.put("causmag_typesogg",new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		lbl_vett.put("causmag_typesogg",new MyLabel(pnl_vett.get("causmag_typesogg"),1, 20,"Intestatario documento",null,null));
		// Unlike the print-parameter combos, this one passes true as its last argument.
		cmb_vett.put("causmag_typesogg",new MyComboBox(pnl_vett.get("causmag_typesogg"),20,GlobsBase.CLIFOR_TYPE_ITEMS,true));
		// SOGGETTI DA CODICE
		pnl_vett.put("clifor_iniz", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT,5,2), null));
	    lbl_vett.put("clifor_iniz",new MyLabel(pnl_vett.get("clifor_iniz"),1, 20,"Dal codice",null,null));
	    txt_vett.put("clifor_iniz", new MyTextField(pnl_vett.get("clifor_iniz"), 10, "N007", null));
	    btn_vett.put("clifor_iniz", new MyButton(pnl_vett.get("clifor_iniz"), 0, 0, null, null, "Lista soggetti", 10));
	    lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_iniz"), 1, 60, "",null,null);
	    
	    pnl_vett.put("clifor_fine", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT,5,2), null));
	    lbl_vett.put("clifor_fine",new MyLabel(pnl_vett.get("clifor_fine"), 1,20,"Al codice",null,null));
	    txt_vett.put("clifor_fine", new MyTextField(pnl_vett.get("clifor_fine"), 10, "N007", null));
	    btn_vett.put("clifor_fine", new MyButton(pnl_vett.get("clifor_fine"), 0, 0, null, null, "Lista soggetti", 10));
	    lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_fine"), 1, 60, "",null,null);

		// ### Pannello Prodotti per Vuoti ###
	    pnl_vett.put("pnl_prodotti", new MyPanel(panel_dati_tab0, null, "Prodotti per vuoti"));
	    pnl_vett.get("pnl_prodotti").setLayout(new BoxLayout(pnl_vett.get("pnl_prodotti"), BoxLayout.PAGE_AXIS));
		// CODICI PRODOTTI
	    // DA CODICE
		pnl_vett.put("codepro_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT,5,2), null));
	    lbl_vett.put("codepro_iniz",new MyLabel(pnl_vett.get("codepro_iniz"),1, 20,"Dal codice",null,null));
	    // Product codes use wider fields (20) than the subject codes (10).
	    txt_vett.put("codepro_iniz", new MyTextField(pnl_vett.get("codepro_iniz"), 20, "W025", null));
	    btn_vett.put("codepro_iniz", new MyButton(pnl_vett.get("codepro_iniz"), 0, 0, null, null, "Lista prodotti", 10));
	    lbl_codepro_iniz_des = new MyLabel(pnl_vett.get("codepro_iniz"), 1, 40, "",null,null);
	    
	    pnl_vett.put("codepro_fine", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT,5,2), null));
	    lbl_vett.put("codepro_fine",new MyLabel(pnl_vett.get("codepro_fine"), 1,20,"Al codice",null,null));
	    txt_vett.put("codepro_fine", new MyTextField(pnl_vett.get("codepro_fine"), 20, "W025", null));
	    btn_vett.put("codepro_fine", new MyButton(pnl_vett.get("codepro_fine"), 0, 0, null, null, "Lista prodotti", 10));
	    lbl_codepro_fine_des = new MyLabel(pnl_vett.get("codepro_fine"), 1, 40, "",null,null);
	    // PER DESCRIZIONE
	    pnl_vett.put("descpro_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT,5,5), null));
	    lbl_vett.put("descpro_iniz", new MyLabel(pnl_vett.get("descpro_iniz"), 1, 20, "Dalla descrizione prodotto", null, null));
	    txt_vett.put("descpro_iniz", new MyTextField(pnl_vett.get("descpro_iniz"), 40, "W080", null));
	    btn_vett.put("descpro_iniz", new MyButton(pnl_vett.get("descpro_iniz"), 0, 0, null, null, "Lista prodotti", 10));
	    
	    pnl_vett.put("descpro_fine", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT,5,5), null));
	    lbl_vett.put("descpro_fine", new MyLabel(pnl_vett.get("descpro_fine"), 1, 20, "Alla descrizione prodotto", null, null));
	    txt_vett.put("descpro_fine", new MyTextField(pnl_vett.get("descpro_fine"), 40, "W080", null));
	    btn_vett.put("descpro_fine", new MyButton(pnl_vett.get("descpro_fine"), 0, 0, null, null, "Lista prodotti", 10));
	    
	    // ### Pannello Parametri e Riferimenti prezzi ###
	    pnl_vett.put("pnl_parrif", new MyPanel(panel_dati_tab0, null, null));
	    // LINE_AXIS places the print parameters next to the price-reference priority list.
	    pnl_vett.get("pnl_parrif").setLayout(new BoxLayout(pnl_vett.get("pnl_parrif"), BoxLayout.LINE_AXIS));
	    
	    // DATI STAMPA
        pnl_vett.put("pnl_parametri", new MyPanel(pnl_vett.get("pnl_parrif"), null, "Parametri stampa"));
        pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS));
		// SINTETICA / ANALITICA
	    pnl_vett.put("print_analsint", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("print_analsint", new MyLabel(pnl_vett.get("print_analsint"), 1, 20, "Stampa analitica / sintetica",SwingConstants.LEFT, null));
        cmb_vett.put("print_analsint", new MyComboBox(pnl_vett.get("print_analsint"), 15, GlobsBase.STANALSINT_ITEMS, false));
		// RAGGRUPPAMENTO PER
	    pnl_vett.put("printraggr", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("printraggr", new MyLabel(pnl_vett.get("printraggr"), 1, 20, "Raggruppamento per", null, null));
        cmb_vett.put("printraggr", new MyComboBox(pnl_vett.get("printraggr"), 15, RAGGR_ITEMS, false));
        // ORDINAMENTO PER
	    pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"),1, 20, "Ordinamento per",SwingConstants.LEFT,null));
        cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));
	    pnl_vett.put("typegiac", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT,5,5), null));
        lbl_vett.put("typegiac", new MyLabel(pnl_vett.get("typegiac"), 1, 20, "Tipi di giacenza", SwingConstants.LEFT, null));
        cmb_vett.put("typegiac", new MyComboBox(pnl_vett.get("typegiac"), 30, GlobsBase.GIAVUO_TYPEGIAC_ITEMS, false));

	    // PRIORITA' PER RIFERIMENTO PREZZI
	    pnl_vett.put("pnl_rifprez", new MyPanel(pnl_vett.get("pnl_parrif"), null, "Priorità per riferimento prezzi"));
	    pnl_vett.get("pnl_rifprez").setLayout(new BoxLayout(pnl_vett.get("pnl_rifprez"), BoxLayout.PAGE_AXIS));
	    {
	    	pnl_vett.put("panel_lista_orizz",new MyPanel(pnl_vett.get("pnl_rifprez"), null,null));
	    	pnl_vett.get("panel_lista_orizz").setLayout(new BoxLayout(pnl_vett.get("panel_lista_orizz"), BoxLayout.LINE_AXIS));
		    ListParams lp = new ListParams(null);
			// This list is keyed by gl.applic, while the column table above uses progname.
			lp.PRG_NAME = gl.applic;
			lp.LISTNAME = "table_rifprez";
			lp.LARGCOLS = new Integer[] {50,250};
			lp.NAME_COLS = new String[] { "", "Campo" };
			lp.DATA_COLS = new String[] { "rifprez_sel", "rifprez_campo" };
			// Only the selection column can be edited; the field name column is read-only.
			lp.ABIL_COLS = new Boolean[] { true, false };
		    tablerifprez = new MyTableInput(gl, gc, lp);
		    tablerifprez.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		    tablerifprez.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		    // getStdModel is called right below, so the standard model must be installed first.
		    tablerifprez.setStdModel();

			// Same Boolean editor and renderer setup as for column_sel, here on rifprez_sel.
			tablerifprez.getColumnModel().getColumn(tablerifprez.getStdModel().getColIndex("rifprez_sel")).setCellEditor(tablerifprez.getDefaultEditor(Boolean.class));
			tablerifprez.getColumnModel().getColumn(tablerifprez.getStdModel().getColIndex("rifprez_sel")).setCellRenderer(tablerifprez.getDefaultRenderer(Boolean.class));
			JScrollPane panel_scroll = new JScrollPane(tablerifprez);
			panel_scroll.setPreferredSize(new Dimension(200, 180));
			pnl_vett.get("panel_lista_orizz").add(panel_scroll);

		    // Both arrow buttons are 18 by 18 pixels.
		    int btn_height = 18;
			int btn_width = 18;

			pnl_vett.put("panel_tasti", new MyPanel(pnl_vett.get("panel_lista_orizz"), null, null));
		    pnl_vett.get("panel_tasti").setLayout(new BoxLayout(pnl_vett.get("panel_tasti"), BoxLayout.PAGE_AXIS));
		    
		    // The row order of the list is its priority; these buttons are meant to move the
		    // selected row up or down.
		    btn_rifprez_up = new MyButton(pnl_vett.get("panel_tasti"), btn_height, btn_width, "toolbar" + Globs.PATH_SEP + "freccia_su_blu.png", null, null, 0);
		    // A button that cannot take focus leaves keyboard focus on the table while it is
		    // clicked.
		    btn_rifprez_up.setFocusable(false);

		    btn_rifprez_dw = new MyButton(pnl_vett.get("panel_tasti"), btn_height, btn_width, "toolbar" + Globs.PATH_SEP + "freccia_giu_blu.png", null, null, 0);
		    btn_rifprez_dw.setFocusable(false);

	    }
	    
		// SCHEDA 2
		// definisco un pannello all interno della scheda 2
		panel_tab1.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);
		panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));
		    
		// FILTRI GIACENZE
 		pnl_vett.put("filtrigiac", new MyPanel(panel_dati_tab1, null, null));
 		pnl_vett.get("filtrigiac").setLayout(new BoxLayout(pnl_vett.get("filtrigiac"), BoxLayout.PAGE_AXIS));
 		
 			pnl_vett.put("dtconsreso",new MyPanel(panel_dati_tab1, null,null));
			pnl_vett.get("dtconsreso").setLayout(new BoxLayout(pnl_vett.get("dtconsreso"), BoxLayout.LINE_AXIS));
	
				pnl_vett.put("ultdtcons", new MyPanel(pnl_vett.get("dtconsreso"), null, "Data ultima consegna"));
				pnl_vett.get("ultdtcons").setLayout(new BoxLayout(pnl_vett.get("ultdtcons"), BoxLayout.PAGE_AXIS));
				
					pnl_vett.put("ultdtcons_iniz", new MyPanel(pnl_vett.get("ultdtcons"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("ultdtcons_iniz", new MyLabel(pnl_vett.get("ultdtcons_iniz"), 1, 20, "Dalla data", null, null));
					txt_vett.put("ultdtcons_iniz", new MyTextField(pnl_vett.get("ultdtcons_iniz"), 12, "date", null));
					
					pnl_vett.put("ultdtcons_fine", new MyPanel(pnl_vett.get("ultdtcons"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("ultdtcons_fine", new MyLabel(pnl_vett.get("ultdtcons_fine"), 1, 20, "Alla data", null, null));
					txt_vett.put("ultdtcons_fine", new MyTextField(pnl_vett.get("ultdtcons_fine"), 12, "date", null));
				
				
				pnl_vett.put("ultdtreso", new MyPanel(pnl_vett.get("dtconsreso"), null, "Data ultimo reso"));
				pnl_vett.get("ultdtreso").setLayout(new BoxLayout(pnl_vett.get("ultdtreso"), BoxLayout.PAGE_AXIS));
				
					pnl_vett.put("ultdtreso_iniz", new MyPanel(pnl_vett.get("ultdtreso"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("ultdtreso_iniz", new MyLabel(pnl_vett.get("ultdtreso_iniz"), 1, 20, "Dalla data", null, null));
					txt_vett.put("ultdtreso_iniz", new MyTextField(pnl_vett.get("ultdtreso_iniz"), 12, "date", null));
					
					pnl_vett.put("ultdtreso_fine", new MyPanel(pnl_vett.get("ultdtreso"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("ultdtreso_fine", new MyLabel(pnl_vett.get("ultdtreso_fine"), 1, 20, "Alla data", null, null));
					txt_vett.put("ultdtreso_fine", new MyTextField(pnl_vett.get("ultdtreso_fine"), 12, "date", null));
			
			pnl_vett.put("giacinizatt", new MyPanel(panel_dati_tab1, null, null));
			pnl_vett.get("giacinizatt").setLayout(new BoxLayout(pnl_vett.get("giacinizatt"), BoxLayout.LINE_AXIS));
			
				pnl_vett.put("giaciniz", new MyPanel(pnl_vett.get("giacinizatt"), null, "Giacenza iniziale"));
				pnl_vett.get("giaciniz").setLayout(new BoxLayout(pnl_vett.get("giaciniz"), BoxLayout.PAGE_AXIS));
				
					pnl_vett.put("giaciniz_iniz", new MyPanel(pnl_vett.get("giaciniz"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("giaciniz_iniz", new MyLabel(pnl_vett.get("giaciniz_iniz"), 1, 20, "Dalla giacenza", null, null));
					// The stock and price fields share one numeric format, also used for the
					// quantities.
					txt_vett.put("giaciniz_iniz", new MyTextField(pnl_vett.get("giaciniz_iniz"), 12, "-N007.N003", null));
								
					pnl_vett.put("giaciniz_fine", new MyPanel(pnl_vett.get("giaciniz"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("giaciniz_fine", new MyLabel(pnl_vett.get("giaciniz_fine"), 1, 20, "Alla giacenza", null, null));
					txt_vett.put("giaciniz_fine", new MyTextField(pnl_vett.get("giaciniz_fine"), 12, "-N007.N003", null));
							
				pnl_vett.put("giacatt", new MyPanel(pnl_vett.get("giacinizatt"), null, "Giacenza attuale"));
				pnl_vett.get("giacatt").setLayout(new BoxLayout(pnl_vett.get("giacatt"), BoxLayout.PAGE_AXIS));
				
					pnl_vett.put("giacatt_iniz", new MyPanel(pnl_vett.get("giacatt"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("giacatt_iniz", new MyLabel(pnl_vett.get("giacatt_iniz"), 1, 20, "Dalla giacenza", null, null));
					txt_vett.put("giacatt_iniz", new MyTextField(pnl_vett.get("giacatt_iniz"), 12, "-N007.N003", null));
								
					pnl_vett.put("giacatt_fine", new MyPanel(pnl_vett.get("giacatt"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("giacatt_fine", new MyLabel(pnl_vett.get("giacatt_fine"), 1, 20, "Alla giacenza", null, null));
					txt_vett.put("giacatt_fine", new MyTextField(pnl_vett.get("giacatt_fine"), 12, "-N007.N003", null));
					
			pnl_vett.put("prezacqven", new MyPanel(panel_dati_tab1, null, null));
			pnl_vett.get("prezacqven").setLayout(new BoxLayout(pnl_vett.get("prezacqven"), BoxLayout.LINE_AXIS));
				
				pnl_vett.put("ultprezacq", new MyPanel(pnl_vett.get("prezacqven"), null, "Ultimo prezzo di acquisto"));
				pnl_vett.get("ultprezacq").setLayout(new BoxLayout(pnl_vett.get("ultprezacq"), BoxLayout.PAGE_AXIS));
				
					pnl_vett.put("ultprezacq_iniz", new MyPanel(pnl_vett.get("ultprezacq"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("ultprezacq_iniz", new MyLabel(pnl_vett.get("ultprezacq_iniz"), 1, 20, "Dal prezzo", null, null));
					txt_vett.put("ultprezacq_iniz", new MyTextField(pnl_vett.get("ultprezacq_iniz"), 12, "-N007.N003", null));
					
					pnl_vett.put("ultprezacq_fine", new MyPanel(pnl_vett.get("ultprezacq"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("ultprezacq_fine", new MyLabel(pnl_vett.get("ultprezacq_fine"), 1, 20, "Al prezzo", null, null));
					txt_vett.put("ultprezacq_fine", new MyTextField(pnl_vett.get("ultprezacq_fine"), 12, "-N007.N003", null));
					
				
				pnl_vett.put("ultprezven", new MyPanel(pnl_vett.get("prezacqven"), null, "Ultimo prezzo di vendita"));
				pnl_vett.get("ultprezven").setLayout(new BoxLayout(pnl_vett.get("ultprezven"), BoxLayout.PAGE_AXIS));
				
					pnl_vett.put("ultprezven_iniz", new MyPanel(pnl_vett.get("ultprezven"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("ultprezven_iniz", new MyLabel(pnl_vett.get("ultprezven_iniz"), 1, 20, "Dal prezzo", null, null));
					txt_vett.put("ultprezven_iniz", new MyTextField(pnl_vett.get("ultprezven_iniz"), 12, "-N007.N003", null));
									
					pnl_vett.put("ultprezven_fine", new MyPanel(pnl_vett.get("ultprezven"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("ultprezven_fine", new MyLabel(pnl_vett.get("ultprezven_fine"), 1, 20, "Al prezzo", null, null));
					txt_vett.put("ultprezven_fine", new MyTextField(pnl_vett.get("ultprezven_fine"), 12, "-N007.N003", null));
					
			pnl_vett.put("qtaconsreso", new MyPanel(panel_dati_tab1, null, null));
			pnl_vett.get("qtaconsreso").setLayout(new BoxLayout(pnl_vett.get("qtaconsreso"), BoxLayout.LINE_AXIS));
				
				pnl_vett.put("qtacons", new MyPanel(pnl_vett.get("qtaconsreso"), null, "Quantità consegnata"));
				pnl_vett.get("qtacons").setLayout(new BoxLayout(pnl_vett.get("qtacons"), BoxLayout.PAGE_AXIS));
				
					pnl_vett.put("qtacons_iniz", new MyPanel(pnl_vett.get("qtacons"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("qtacons_iniz", new MyLabel(pnl_vett.get("qtacons_iniz"), 1, 20, "Dalla quantità", null, null));
					txt_vett.put("qtacons_iniz", new MyTextField(pnl_vett.get("qtacons_iniz"), 12, "-N007.N003", null));
					
					pnl_vett.put("qtacons_fine", new MyPanel(pnl_vett.get("qtacons"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("qtacons_fine", new MyLabel(pnl_vett.get("qtacons_fine"), 1, 20, "Alla quantità", null, null));
					txt_vett.put("qtacons_fine", new MyTextField(pnl_vett.get("qtacons_fine"), 12, "-N007.N003", null));
					
				
				pnl_vett.put("qtareso", new MyPanel(pnl_vett.get("qtaconsreso"), null, "Quantità resa"));
				pnl_vett.get("qtareso").setLayout(new BoxLayout(pnl_vett.get("qtareso"), BoxLayout.PAGE_AXIS));
				
					pnl_vett.put("qtareso_iniz", new MyPanel(pnl_vett.get("qtareso"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("qtareso_iniz", new MyLabel(pnl_vett.get("qtareso_iniz"), 1, 20, "Dalla quantità", null, null));
					txt_vett.put("qtareso_iniz", new MyTextField(pnl_vett.get("qtareso_iniz"), 12, "-N007.N003", null));
									
					pnl_vett.put("qtareso_fine", new MyPanel(pnl_vett.get("qtareso"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("qtareso_fine", new MyLabel(pnl_vett.get("qtareso_fine"), 1, 20, "Alla quantità", null, null));
					txt_vett.put("qtareso_fine", new MyTextField(pnl_vett.get("qtareso_fine"), 12, "-N007.N003", null));
					
		// SCHEDA 3
		panel_tab2.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab2 = new MyPanel(panel_tab2, null, null);
		panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2, BoxLayout.PAGE_AXIS));
		    
		// FILTRI SOGGETTO CON 6 SOTTOPANEL
 		pnl_vett.put("filtriagg", new MyPanel(panel_dati_tab2, null, null));
 		pnl_vett.get("filtriagg").setLayout(new BoxLayout(pnl_vett.get("filtriagg"), BoxLayout.PAGE_AXIS));
 		
		// FILTRI CATEGORIE
 		pnl_vett.put("pnl_filtriagg_1", new MyPanel(pnl_vett.get("filtriagg"), null, null));
 		pnl_vett.get("pnl_filtriagg_1").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_1"), BoxLayout.LINE_AXIS));
 		
	    pnl_vett.put("pnl_categ_1", new MyPanel(pnl_vett.get("pnl_filtriagg_1"), null, "Categoria 1 "+ CLIFOR_DESC));
	    pnl_vett.get("pnl_categ_1").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_1"), BoxLayout.PAGE_AXIS));
	    
		    pnl_vett.put("categ_1_iniz", new MyPanel(pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("categ_1_iniz", new MyLabel(pnl_vett.get("categ_1_iniz"), 1, 20, "Dalla categoria", null, null));
		    txt_vett.put("categ_1_iniz", new MyTextField(pnl_vett.get("categ_1_iniz"), 10, "W010", null));
		    btn_vett.put("categ_1_iniz", new MyButton(pnl_vett.get("categ_1_iniz"), 0, 0, null, null, "Lista", 10));
		    // The description labels on this tab carry the LBL_BORD_1 border, unlike the ones on
		    // the first tab.
		    lbl_categ_1_iniz_des = new MyLabel(pnl_vett.get("categ_1_iniz"), 1, 40, "",null,Globs.LBL_BORD_1);
		    
		    pnl_vett.put("categ_1_fine", new MyPanel(pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("categ_1_fine",new MyLabel(pnl_vett.get("categ_1_fine"), 1,20,"Alla categoria",null,null));
		    txt_vett.put("categ_1_fine", new MyTextField(pnl_vett.get("categ_1_fine"), 10, "W010", null));
		    btn_vett.put("categ_1_fine", new MyButton(pnl_vett.get("categ_1_fine"), 0, 0, null, null, "Lista", 10));
		    lbl_categ_1_fine_des = new MyLabel(pnl_vett.get("categ_1_fine"), 1, 40, "",null,Globs.LBL_BORD_1);
		    
	    pnl_vett.put("pnl_categ_2", new MyPanel(pnl_vett.get("pnl_filtriagg_1"), null, "Categoria 2 "+ CLIFOR_DESC));
	    pnl_vett.get("pnl_categ_2").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_2"), BoxLayout.PAGE_AXIS));
	    
		    pnl_vett.put("categ_2_iniz", new MyPanel(pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("categ_2_iniz", new MyLabel(pnl_vett.get("categ_2_iniz"), 1, 20, "Dalla categoria", null, null));
		    txt_vett.put("categ_2_iniz", new MyTextField(pnl_vett.get("categ_2_iniz"), 10, "W010", null));
		    btn_vett.put("categ_2_iniz", new MyButton(pnl_vett.get("categ_2_iniz"), 0, 0, null, null, "Lista", 10));
		    lbl_categ_2_iniz_des = new MyLabel(pnl_vett.get("categ_2_iniz"), 1, 40, "",null,Globs.LBL_BORD_1);
		    
		    pnl_vett.put("categ_2_fine", new MyPanel(pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("categ_2_fine",new MyLabel(pnl_vett.get("categ_2_fine"), 1,20,"Alla categoria",null,null));
		    txt_vett.put("categ_2_fine", new MyTextField(pnl_vett.get("categ_2_fine"), 10, "W010", null));
		    btn_vett.put("categ_2_fine", new MyButton(pnl_vett.get("categ_2_fine"), 0, 0, null, null, "Lista", 10));
		    lbl_categ_2_fine_des = new MyLabel(pnl_vett.get("categ_2_fine"), 1, 40, "",null,Globs.LBL_BORD_1);

    	// FILTRI GRUPPO
		pnl_vett.put("pnl_filtriagg_2", new MyPanel(pnl_vett.get("filtriagg"), null, null));
	    pnl_vett.get("pnl_filtriagg_2").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_2"), BoxLayout.LINE_AXIS));
	    
		pnl_vett.put("pnl_gruppo_1", new MyPanel(pnl_vett.get("pnl_filtriagg_2"), null, "Gruppo 1 "+ CLIFOR_DESC));
	    pnl_vett.get("pnl_gruppo_1").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_1"), BoxLayout.PAGE_AXIS));
	    
		    pnl_vett.put("gruppo_1_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("gruppo_1_iniz", new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1, 20, "Dal gruppo", null, null));
		    txt_vett.put("gruppo_1_iniz", new MyTextField(pnl_vett.get("gruppo_1_iniz"), 10, "W010", null));
		    btn_vett.put("gruppo_1_iniz", new MyButton(pnl_vett.get("gruppo_1_iniz"), 0, 0, null, null, "Lista", 10));
		    lbl_gruppo_1_iniz_des = new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1, 40, "",null,Globs.LBL_BORD_1);
		    
		    pnl_vett.put("gruppo_1_fine", new MyPanel(pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("gruppo_1_fine",new MyLabel(pnl_vett.get("gruppo_1_fine"), 1,20,"Al gruppo",null,null));
		    txt_vett.put("gruppo_1_fine", new MyTextField(pnl_vett.get("gruppo_1_fine"), 10, "W010", null));
		    btn_vett.put("gruppo_1_fine", new MyButton(pnl_vett.get("gruppo_1_fine"), 0, 0, null, null, "Lista", 10));
		    lbl_gruppo_1_fine_des = new MyLabel(pnl_vett.get("gruppo_1_fine"), 1, 40, "",null,Globs.LBL_BORD_1);
		    
	    pnl_vett.put("pnl_gruppo_2", new MyPanel(pnl_vett.get("pnl_filtriagg_2"), null, "Gruppo 2 "+ CLIFOR_DESC));
	    pnl_vett.get("pnl_gruppo_2").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_2"), BoxLayout.PAGE_AXIS));
	    
		    pnl_vett.put("gruppo_2_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("gruppo_2_iniz", new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1, 20, "Dal gruppo", null, null));
		    txt_vett.put("gruppo_2_iniz", new MyTextField(pnl_vett.get("gruppo_2_iniz"), 10, "W010", null));
		    btn_vett.put("gruppo_2_iniz", new MyButton(pnl_vett.get("gruppo_2_iniz"), 0, 0, null, null, "Lista", 10));
		    lbl_gruppo_2_iniz_des = new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1, 40, "",null,Globs.LBL_BORD_1);
		    
		    pnl_vett.put("gruppo_2_fine", new MyPanel(pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("gruppo_2_fine",new MyLabel(pnl_vett.get("gruppo_2_fine"), 1,20,"Al gruppo",null,null));
		    txt_vett.put("gruppo_2_fine", new MyTextField(pnl_vett.get("gruppo_2_fine"), 10, "W010", null));
		    btn_vett.put("gruppo_2_fine", new MyButton(pnl_vett.get("gruppo_2_fine"), 0, 0, null, null, "Lista", 10));
		    lbl_gruppo_2_fine_des = new MyLabel(pnl_vett.get("gruppo_2_fine"), 1, 40, "",null,Globs.LBL_BORD_1);

    	// FILTRI ZONA
		pnl_vett.put("pnl_filtriagg_3", new MyPanel(pnl_vett.get("filtriagg"), null, null));
	    pnl_vett.get("pnl_filtriagg_3").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_3"), BoxLayout.LINE_AXIS));
	    
		pnl_vett.put("pnl_zona_1", new MyPanel(pnl_vett.get("pnl_filtriagg_3"), null, "Zona "+ CLIFOR_DESC));
	    pnl_vett.get("pnl_zona_1").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_1"), BoxLayout.PAGE_AXIS));
	    
		    pnl_vett.put("zona_1_iniz", new MyPanel(pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("zona_1_iniz", new MyLabel(pnl_vett.get("zona_1_iniz"), 1, 20, "Dalla zona", null, null));
		    txt_vett.put("zona_1_iniz", new MyTextField(pnl_vett.get("zona_1_iniz"), 10, "W010", null));
		    btn_vett.put("zona_1_iniz", new MyButton(pnl_vett.get("zona_1_iniz"), 0, 0, null, null, "Lista", 10));
		    lbl_zona_1_iniz_des = new MyLabel(pnl_vett.get("zona_1_iniz"), 1, 40, "",null,Globs.LBL_BORD_1);
		    
		    pnl_vett.put("zona_1_fine", new MyPanel(pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("zona_1_fine",new MyLabel(pnl_vett.get("zona_1_fine"), 1,20,"Alla zona",null,null));
		    txt_vett.put("zona_1_fine", new MyTextField(pnl_vett.get("zona_1_fine"), 10, "W010", null));
		    btn_vett.put("zona_1_fine", new MyButton(pnl_vett.get("zona_1_fine"), 0, 0, null, null, "Lista", 10));
		    lbl_zona_1_fine_des = new MyLabel(pnl_vett.get("zona_1_fine"), 1, 40, "",null,Globs.LBL_BORD_1);
		    
	    pnl_vett.put("pnl_zona_2", new MyPanel(pnl_vett.get("pnl_filtriagg_3"), null, "Sottozona "+ CLIFOR_DESC));
	    pnl_vett.get("pnl_zona_2").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_2"), BoxLayout.PAGE_AXIS));
	    
		    pnl_vett.put("zona_2_iniz", new MyPanel(pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("zona_2_iniz", new MyLabel(pnl_vett.get("zona_2_iniz"), 1, 20, "Dalla zona", null, null));
		    txt_vett.put("zona_2_iniz", new MyTextField(pnl_vett.get("zona_2_iniz"), 10, "W010", null));
		    btn_vett.put("zona_2_iniz", new MyButton(pnl_vett.get("zona_2_iniz"), 0, 0, null, null, "Lista", 10));
		    lbl_zona_2_iniz_des = new MyLabel(pnl_vett.get("zona_2_iniz"), 1, 40, "",null,Globs.LBL_BORD_1);

		    pnl_vett.put("zona_2_fine", new MyPanel(pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("zona_2_fine",new MyLabel(pnl_vett.get("zona_2_fine"), 1,20,"Alla zona",null,null));
		    txt_vett.put("zona_2_fine", new MyTextField(pnl_vett.get("zona_2_fine"), 10, "W010", null));
		    btn_vett.put("zona_2_fine", new MyButton(pnl_vett.get("zona_2_fine"), 0, 0, null, null, "Lista", 10));
		    lbl_zona_2_fine_des = new MyLabel(pnl_vett.get("zona_2_fine"), 1, 40, "",null,Globs.LBL_BORD_1);
		    
	    // FILTRI PAGAMENTO
		pnl_vett.put("pnl_filtriagg_4", new MyPanel(pnl_vett.get("filtriagg"), null, null));
	    pnl_vett.get("pnl_filtriagg_4").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_4"), BoxLayout.LINE_AXIS));
	    
		pnl_vett.put("pnl_pagam", new MyPanel(pnl_vett.get("pnl_filtriagg_4"), null, "Pagamento"));
	    pnl_vett.get("pnl_pagam").setLayout(new BoxLayout(pnl_vett.get("pnl_pagam"), BoxLayout.PAGE_AXIS));
	    
		    pnl_vett.put("pagam_iniz", new MyPanel(pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("pagam_iniz", new MyLabel(pnl_vett.get("pagam_iniz"), 1, 20, "Dal pagamento", null, null));
		    txt_vett.put("pagam_iniz", new MyTextField(pnl_vett.get("pagam_iniz"), 10, "W010", null));
		    btn_vett.put("pagam_iniz", new MyButton(pnl_vett.get("pagam_iniz"), 0, 0, null, null, "Lista", 10));
		    lbl_pagam_iniz_des = new MyLabel(pnl_vett.get("pagam_iniz"), 1, 40, "",null,Globs.LBL_BORD_1);
		    
		    pnl_vett.put("pagam_fine", new MyPanel(pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("pagam_fine",new MyLabel(pnl_vett.get("pagam_fine"), 1,20,"Al pagamento",null,null));
		    txt_vett.put("pagam_fine", new MyTextField(pnl_vett.get("pagam_fine"), 10, "W010", null));
		    btn_vett.put("pagam_fine", new MyButton(pnl_vett.get("pagam_fine"), 0, 0, null, null, "Lista", 10));
		    lbl_pagam_fine_des = new MyLabel(pnl_vett.get("pagam_fine"), 1, 40, "",null,Globs.LBL_BORD_1);
		    
	    pnl_vett.put("pnl_docpag", new MyPanel(pnl_vett.get("pnl_filtriagg_4"), null, "Documento di pagamento"));
	    pnl_vett.get("pnl_docpag").setLayout(new BoxLayout(pnl_vett.get("pnl_docpag"), BoxLayout.PAGE_AXIS));
	    
		    pnl_vett.put("docpagtype", new MyPanel(pnl_vett.get("pnl_docpag"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("docpagtype", new MyLabel(pnl_vett.get("docpagtype"), 1, 20, "Tipo pagamento", SwingConstants.LEFT, null));
		    // Like doctype, this combo starts empty.
		    cmb_vett.put("docpagtype", new MyComboBox(pnl_vett.get("docpagtype"), 30, null));
		    
		    pnl_vett.put("docpaginiz", new MyPanel(pnl_vett.get("pnl_docpag"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("docpaginiz", new MyLabel(pnl_vett.get("docpaginiz"), 1, 20, "Dal codice",null,null));
		    txt_vett.put("docpaginiz", new MyTextField(pnl_vett.get("docpaginiz"), 10, "W010", null));
		    btn_vett.put("docpaginiz", new MyButton(pnl_vett.get("docpaginiz"), 0, 0, null, null, "Lista", 10));
		    lbl_docpaginiz_des = new MyLabel(pnl_vett.get("docpaginiz"), 1, 40, "",null,Globs.LBL_BORD_1);
		    
		    pnl_vett.put("docpagfine", new MyPanel(pnl_vett.get("pnl_docpag"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("docpagfine",new MyLabel(pnl_vett.get("docpagfine"), 1,20,"Al codice",null,null));
		    txt_vett.put("docpagfine", new MyTextField(pnl_vett.get("docpagfine"), 10, "W010", null));
		    btn_vett.put("docpagfine", new MyButton(pnl_vett.get("docpagfine"), 0, 0, null, null, "Lista", 10));
		    lbl_docpagfine_des = new MyLabel(pnl_vett.get("docpagfine"), 1, 40, "",null,Globs.LBL_BORD_1);
		    
    	// FILTRI VETTORE
		pnl_vett.put("pnl_filtriagg_5", new MyPanel(pnl_vett.get("filtriagg"), null, null));
	    pnl_vett.get("pnl_filtriagg_5").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_5"), BoxLayout.LINE_AXIS));
	    
		pnl_vett.put("pnl_vettore_1", new MyPanel(pnl_vett.get("pnl_filtriagg_5"), null, "Vettore 1"));
	    pnl_vett.get("pnl_vettore_1").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_1"), BoxLayout.PAGE_AXIS));
	    
		    pnl_vett.put("vettore_1_iniz", new MyPanel(pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("vettore_1_iniz", new MyLabel(pnl_vett.get("vettore_1_iniz"), 1, 20, "Dal vettore", null, null));
		    txt_vett.put("vettore_1_iniz", new MyTextField(pnl_vett.get("vettore_1_iniz"), 10, "W010", null));
		    btn_vett.put("vettore_1_iniz", new MyButton(pnl_vett.get("vettore_1_iniz"), 0, 0, null, null, "Lista", 10));
		    lbl_vettore_1_iniz_des = new MyLabel(pnl_vett.get("vettore_1_iniz"), 1, 40, "",null,Globs.LBL_BORD_1);
		    
		    pnl_vett.put("vettore_1_fine", new MyPanel(pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("vettore_1_fine", new MyLabel(pnl_vett.get("vettore_1_fine"), 1,20,"Al vettore",null,null));
		    txt_vett.put("vettore_1_fine", new MyTextField(pnl_vett.get("vettore_1_fine"), 10, "W010", null));
		    btn_vett.put("vettore_1_fine", new MyButton(pnl_vett.get("vettore_1_fine"), 0, 0, null, null, "Lista", 10));
		    lbl_vettore_1_fine_des = new MyLabel(pnl_vett.get("vettore_1_fine"), 1, 40, "",null,Globs.LBL_BORD_1);
		    
	    pnl_vett.put("pnl_vettore_2", new MyPanel(pnl_vett.get("pnl_filtriagg_5"), null, "Vettore 2"));
	    pnl_vett.get("pnl_vettore_2").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_2"), BoxLayout.PAGE_AXIS));
	    
		    pnl_vett.put("vettore_2_iniz", new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("vettore_2_iniz", new MyLabel(pnl_vett.get("vettore_2_iniz"), 1, 20, "Dal vettore", null, null));
		    txt_vett.put("vettore_2_iniz", new MyTextField(pnl_vett.get("vettore_2_iniz"), 10, "W010", null));
		    btn_vett.put("vettore_2_iniz", new MyButton(pnl_vett.get("vettore_2_iniz"), 0, 0, null, null, "Lista", 10));
		    lbl_vettore_2_iniz_des = new MyLabel(pnl_vett.get("vettore_2_iniz"), 1, 40, "",null,Globs.LBL_BORD_1);
		    
		    pnl_vett.put("vettore_2_fine", new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("vettore_2_fine",new MyLabel(pnl_vett.get("vettore_2_fine"), 1,20,"Al vettore",null,null));
		    txt_vett.put("vettore_2_fine", new MyTextField(pnl_vett.get("vettore_2_fine"), 10, "W010", null));
		    btn_vett.put("vettore_2_fine", new MyButton(pnl_vett.get("vettore_2_fine"), 0, 0, null, null, "Lista", 10));
		    lbl_vettore_2_fine_des = new MyLabel(pnl_vett.get("vettore_2_fine"), 1, 40, "",null,Globs.LBL_BORD_1);
		    
    	// FILTRI LISTINO E AGENTE
		pnl_vett.put("pnl_filtriagg_6", new MyPanel(pnl_vett.get("filtriagg"), null, null));
	    pnl_vett.get("pnl_filtriagg_6").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_6"), BoxLayout.LINE_AXIS));
	    
		pnl_vett.put("pnl_listino", new MyPanel(pnl_vett.get("pnl_filtriagg_6"), null, "Listino"));
	    pnl_vett.get("pnl_listino").setLayout(new BoxLayout(pnl_vett.get("pnl_listino"), BoxLayout.PAGE_AXIS));
	    
		    pnl_vett.put("listin_iniz", new MyPanel(pnl_vett.get("pnl_listino"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("listin_iniz", new MyLabel(pnl_vett.get("listin_iniz"), 1, 20, "Dal listino", null, null));
		    txt_vett.put("listin_iniz", new MyTextField(pnl_vett.get("listin_iniz"), 10, "W010", null));
		    btn_vett.put("listin_iniz", new MyButton(pnl_vett.get("listin_iniz"), 0, 0, null, null, "Lista", 10));
		    lbl_listin_iniz_des = new MyLabel(pnl_vett.get("listin_iniz"), 1, 40, "",null,Globs.LBL_BORD_1);
		    
		    pnl_vett.put("listin_fine", new MyPanel(pnl_vett.get("pnl_listino"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("listin_fine",new MyLabel(pnl_vett.get("listin_fine"), 1,20,"Al listino",null,null));
		    txt_vett.put("listin_fine", new MyTextField(pnl_vett.get("listin_fine"), 10, "W010", null));
		    btn_vett.put("listin_fine", new MyButton(pnl_vett.get("listin_fine"), 0, 0, null, null, "Lista", 10));
		    lbl_listin_fine_des = new MyLabel(pnl_vett.get("listin_fine"), 1, 40, "",null,Globs.LBL_BORD_1);
		    
	    pnl_vett.put("pnl_agente", new MyPanel(pnl_vett.get("pnl_filtriagg_6"), null, "Agente"));
	    pnl_vett.get("pnl_agente").setLayout(new BoxLayout(pnl_vett.get("pnl_agente"), BoxLayout.PAGE_AXIS));
	    
		    pnl_vett.put("agente_iniz", new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("agente_iniz", new MyLabel(pnl_vett.get("agente_iniz"), 1, 20, "Dall' agente", null, null));
		    txt_vett.put("agente_iniz", new MyTextField(pnl_vett.get("agente_iniz"), 10, "W010", null));
		    btn_vett.put("agente_iniz", new MyButton(pnl_vett.get("agente_iniz"), 0, 0, null, null, "Lista", 10));
		    lbl_agente_iniz_des = new MyLabel(pnl_vett.get("agente_iniz"), 1, 40, "",null,Globs.LBL_BORD_1);
		    
		    pnl_vett.put("agente_fine", new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("agente_fine",new MyLabel(pnl_vett.get("agente_fine"), 1,20,"All' agente",null,null));
		    txt_vett.put("agente_fine", new MyTextField(pnl_vett.get("agente_fine"), 10, "W010", null));
		    btn_vett.put("agente_fine", new MyButton(pnl_vett.get("agente_fine"), 0, 0, null, null, "Lista", 10));
		    lbl_agente_fine_des = new MyLabel(pnl_vett.get("agente_fine"), 1, 40, "",null,Globs.LBL_BORD_1);
		    
	}

	/**
	 * Closes the program. Every step is skipped while the toolbar exit button is disabled, so
	 * closing is blocked while exit is off.
	 */
	@Override
	public void finalize() {

		if (!baseform.getToolBar().btntb_exit.isEnabled()) return;
		System.out.println("Uscita " + gl.applic);

		// The program may be hosted in a dialog or as a tab of the main window, and each one is
		// closed its own way.
		if (context.getTopLevelAncestor() instanceof JDialog) {
			((JDialog) context.getTopLevelAncestor()).dispose();
		} else {
			Main.tabprog.remove(context);
		}
		
		// The toolbar is finalized after the view is removed, and before the connection is closed.
		baseform.getToolBar().finalize();

		// Closes the connection this form was using.
		Globs.DB.disconnetti(conn, false);

		// Clearing these references makes any later use of context or baseform fail with a
		// NullPointerException, instead of acting on a closed form.
		context = null;
		baseform = null;

	}
}
