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
import javax.swing.SwingConstants;

import program.base.GlobsBase;
import program.db.aziendali.Clifor;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyHashMap;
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
 * Form for stock reports and the restore of lot stock, with filters on dates, documents,
 * warehouses, products, lots and quantities.
 */
public class mag1405 extends Application {

	/**
	 * Program name passed to Lis_Form and to the PRG_NAME of the list tables, so saved list and
	 * column settings are stored under this name, not under the class name.
	 */
	private String progname = "mag1410";
	// Collegamento al db
	public Connection conn = null;
	// Modulo base (Bottoniera, barra dei tasti)
	public Lis_Form baseform = null;

	// Bottoni
	// Bottone Ripristino Giacenze
	private MyButton btn_ripristinogiac = null;

	/*
	 * Elenco delle label per la visualizzazione delle descrizioni dei collegamenti alle anagrafiche
	 */
	// Pannello TESTATA
	// doccodeiniz
	private MyLabel lbl_doccodeiniz_des = null;
	// doccodefine
	private MyLabel lbl_doccodefine_des = null;

	// Pannello DEPOSITI
	// codedep_iniz
	private MyLabel lbl_codedep_iniz_des = null;
	// codedep_fine
	private MyLabel lbl_codedep_fine_des = null;

	// Pannello PRODOTTI
	// codepro_iniz
	private MyLabel lbl_codepro_iniz_des = null;
	// codepro_fine
	private MyLabel lbl_codepro_fine_des = null;

	// Tabella Riferimento Prezzi
	// Tabella di input con controlli
	private MyTableInput tablerifprez = null;
	/**
	 * Up and down buttons that move the selected row of tablerifprez to change the priority order
	 * of the price sources.
	 */
	private MyButton btn_rifprez_up = null;
	private MyButton btn_rifprez_dw = null;

	// Pannello Seleziona Campi
	// Tabella di input con controlli
	private MyTableInput tableinput = null;
	// Modello per mantenere i valori
	private MyTableInputModel tableinput_model = null;

	// Tabella CATEGORIA 1 PRODOTTO
	// labels dx
	private MyLabel lbl_catpro_1_iniz_des = null;
	private MyLabel lbl_catpro_1_fine_des = null;

	// Tabella CATEGORIA 2 PRODOTTO
	// labels dx
	private MyLabel lbl_catpro_2_iniz_des = null;
	private MyLabel lbl_catpro_2_fine_des = null;

	// Tabella CATEGORIA 3 PRODOTTO
	// labels dx
	private MyLabel lbl_catpro_3_iniz_des = null;
	private MyLabel lbl_catpro_3_fine_des = null;

	// Tabella GRUPPO PRODOTTO
	// labels dx
	private MyLabel lbl_gruppo_pro_iniz_des = null;
	private MyLabel lbl_gruppo_pro_fine_des = null;

	// Tabella FORNITORE ABITUALE 1
	// labels dx
	private MyLabel lbl_fornabit_1_iniz_des = null;
	private MyLabel lbl_fornabit_1_fine_des = null;

	// Tabella FORNITORE ABITUALE 2
	// labels dx
	private MyLabel lbl_fornabit_2_iniz_des = null;
	private MyLabel lbl_fornabit_2_fine_des = null;

	// Tabella SCONTI PRODOTTO
	// labels dx
	private MyLabel lbl_sconto_pro_iniz_des = null;
	private MyLabel lbl_sconto_pro_fine_des = null;

	// Tabella PROVVIGIONI PRODOTTO
	// labels dx
	private MyLabel lbl_provv_pro_iniz_des = null;
	private MyLabel lbl_provv_pro_fine_des = null;

	// Tabella CODICI IVA PRODOTTO
	// labels dx
	private MyLabel lbl_codiva_pro_iniz_des = null;
	private MyLabel lbl_codiva_pro_fine_des = null;

	// Tabella MARCA/MODELLO PRODOTTO
	// labels dx
	private MyLabel lbl_marca_pro_iniz_des = null;
	private MyLabel lbl_modello_pro_iniz_des = null;

	// Tabella di input con controlli
	private MyTableInput table = null;
	// Modello per mantenere i valori
	private MyTableModel table_model = null;
	// label contatore risultati della Lista
	private MyLabel lbl_countlista = null;

	/**
	 * The position of each item is the index the combo returns; new entries should go at the end
	 * so existing indexes keep their meaning.
	 */
	private String[] TIPOSTAMPA_ITEMS = new String[] { "Giacenze Progressive", "Giacenze Periodiche",
			"Ripristino Giacenze", };
	/**
	 * The combo returns the index of the chosen item: 0 is product code, 1 is product description.
	 */
	private String[] ORDERBY_ITEMS = new String[] { "Codice prodotto", "Descrizione prodotto" };
	/**
	 * Grouping indexes: 0 product, 1 lot, 2 category.
	 */
	private String[] RAGGR_ITEMS = new String[] { "Prodotto", "Lotto", "Categoria" };
	private String[] TYPERESTORE_ITEMS = new String[] { "Sostituisce le giacenze impostate",
			"Sostituisce tutte le giacenze", "Aggiorna le giacenze" };

	@Override
	public void initialize() {
		// Lis_Form builds the toolbar, body and data panels that are used in the rest of this
		// method, so it has to be created first.
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);
		// Fixed space of 60 pixels above the restore button.
		baseform.panel_corpo.add(Box.createVerticalStrut(60));
		// PULSANTE Ripristino Giacenze
		pnl_vett.put("pnl_ripristinogiac", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 0, 0), null));
		// Button that starts the restore of the lot stock from the warehouse movements.
		btn_ripristinogiac = new MyButton(pnl_vett.get("pnl_ripristinogiac"), 1, 20, "toolbar\\ok_verde.png", "Ripristino Giacenze",
				"Ripristina le giacenze dei lotti dai movimenti di magazzino", 0);
		// The tabbed pane has to exist before creapaneltabs, which adds the three filter tabs to
		// it; panel_tabs is then read by index 0, 1 and 2.
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, JTabbedPane.TOP, false, false, false);
		baseform.creapaneltabs(0, null, "Filtri generali");
		baseform.creapaneltabs(1, null, "Filtri giacenze");
		baseform.creapaneltabs(2, null, "Filtri prodotti");
		MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
		panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));
		MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null);
		panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));
		MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2), null, null);
		panel_tab2.setLayout(new BoxLayout(panel_tab2, BoxLayout.PAGE_AXIS));
		// Pannello della lista di selezione, non collegato ai tab
		MyPanel panel_tab3 = new MyPanel(null, null, null);
		panel_tab3.setLayout(new BoxLayout(panel_tab3, BoxLayout.PAGE_AXIS));
		// TIPO OPERAZIONE
		pnl_vett.put("tipostampa", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("tipostampa", new MyLabel(pnl_vett.get("tipostampa"), 1, 20, "Tipo operazione", SwingConstants.LEFT, null));
		cmb_vett.put("tipostampa", new MyComboBox(pnl_vett.get("tipostampa"), 30, TIPOSTAMPA_ITEMS));
		// TAB0 SECTION
		panel_tab0.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab0 = new MyPanel(panel_tab0, null, null);
		panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0, BoxLayout.PAGE_AXIS));
		// PERIODO
		pnl_vett.put("pnl_dategiac", new MyPanel(panel_dati_tab0, null, "Periodo"));
		pnl_vett.get("pnl_dategiac").setLayout(new BoxLayout(pnl_vett.get("pnl_dategiac"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("pnl_date", new MyPanel(pnl_vett.get("pnl_dategiac"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("dtlastinve", new MyLabel(pnl_vett.get("pnl_date"), 1, 20, "Data ultimo inventario", null, null));
		txt_vett.put("dtlastinve", new MyTextField(pnl_vett.get("pnl_date"), 10, "date", null));
		lbl_vett.put("perdateiniz", new MyLabel(pnl_vett.get("pnl_date"), 1, 15, "Giacenze dalla data", SwingConstants.RIGHT, null));
		txt_vett.put("perdateiniz", new MyTextField(pnl_vett.get("pnl_date"), 10, "date", null));
		lbl_vett.put("perdatefine", new MyLabel(pnl_vett.get("pnl_date"), 1, 0, "      Giacenze alla data", SwingConstants.RIGHT, null));
		txt_vett.put("perdatefine", new MyTextField(pnl_vett.get("pnl_date"), 10, "date", null));
		// DOCUMENTI E CAMPI DA MODIFICARE
		pnl_vett.put("pnl_doccols", new MyPanel(panel_dati_tab0, null, null));
		pnl_vett.get("pnl_doccols").setLayout(new BoxLayout(pnl_vett.get("pnl_doccols"), BoxLayout.LINE_AXIS));
		// DOCUMENTI
		pnl_vett.put("pnl_documenti", new MyPanel(pnl_vett.get("pnl_doccols"), null, "Documenti"));
		pnl_vett.get("pnl_documenti").setLayout(new BoxLayout(pnl_vett.get("pnl_documenti"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("doctype", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("doctype", new MyLabel(pnl_vett.get("doctype"), 1, 20, "Tipo documento", SwingConstants.LEFT, null));
		// Built with no items; the document types have to be loaded into it later.
		cmb_vett.put("doctype", new MyComboBox(pnl_vett.get("doctype"), 30, null));
		pnl_vett.put("doccodeiniz", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("doccodeiniz", new MyLabel(pnl_vett.get("doccodeiniz"), 1, 17, "Dal codice", null, null));
		btn_vett.put("doccode_lis",
				new MyButton(pnl_vett.get("doccodeiniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		// The multiple selection button reads its values from the tabdoc table and stores the
		// choice under doccode_lis.
		btn_vett.get("doccode_lis").setFilterQuery(conn, gl, null, "tabdoc", "doccode_lis");
		txt_vett.put("doccodeiniz", new MyTextField(pnl_vett.get("doccodeiniz"), 10, "W010", null));
		btn_vett.put("doccodeiniz", new MyButton(pnl_vett.get("doccodeiniz"), 0, 0, null, null, "Lista documenti", 10));
		lbl_doccodeiniz_des = new MyLabel(pnl_vett.get("doccodeiniz"), 1, 45, "", null, null);
		pnl_vett.put("doccodefine", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("doccodefine", new MyLabel(pnl_vett.get("doccodefine"), 1, 17, "Al codice", null, null));
		btn_vett.put("doccode_clr",
				new MyButton(pnl_vett.get("doccodefine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("doccodefine", new MyTextField(pnl_vett.get("doccodefine"), 10, "W010", null));
		btn_vett.put("doccodefine", new MyButton(pnl_vett.get("doccodefine"), 0, 0, null, null, "Lista documenti", 10));
		lbl_doccodefine_des = new MyLabel(pnl_vett.get("doccodefine"), 1, 45, "", null, null);
		// The clean button empties both the start and the end code fields of its range together.
		btn_vett.get("doccode_clr").setFilterClear(context, txt_vett.get("doccodeiniz"), txt_vett.get("doccodefine"), null, null, null, null);
		pnl_vett.put("pnl_dociniz", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
		pnl_vett.put("docdateiniz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("docdateiniz", new MyLabel(pnl_vett.get("docdateiniz"), 1, 20, "Dalla data", null, null));
		txt_vett.put("docdateiniz", new MyTextField(pnl_vett.get("docdateiniz"), 10, "date", null));
		pnl_vett.put("docnuminiz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("docnuminiz", new MyLabel(pnl_vett.get("docnuminiz"), 1, 8, "Numero", SwingConstants.RIGHT, null));
		txt_vett.put("docnuminiz", new MyTextField(pnl_vett.get("docnuminiz"), 10, "N006", null));
		pnl_vett.put("docgroupiniz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("docgroupiniz", new MyLabel(pnl_vett.get("docgroupiniz"), 1, 8, "Alfa", SwingConstants.RIGHT, null));
		txt_vett.put("docgroupiniz", new MyTextField(pnl_vett.get("docgroupiniz"), 15, "W025", null));
		btn_vett.put("btn_dociniz", new MyButton(pnl_vett.get("pnl_dociniz"), 0, 0, null, null, "Lista", 0));
		pnl_vett.put("pnl_docfine", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
		pnl_vett.put("docdatefine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("docdatefine", new MyLabel(pnl_vett.get("docdatefine"), 1, 20, "Alla data", null, null));
		txt_vett.put("docdatefine", new MyTextField(pnl_vett.get("docdatefine"), 10, "date", null));
		pnl_vett.put("docnumfine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("docnumfine", new MyLabel(pnl_vett.get("docnumfine"), 1, 8, "Numero", SwingConstants.RIGHT, null));
		txt_vett.put("docnumfine", new MyTextField(pnl_vett.get("docnumfine"), 10, "N006", null));
		pnl_vett.put("docgroupfine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("docgroupfine", new MyLabel(pnl_vett.get("docgroupfine"), 1, 8, "Alfa", SwingConstants.RIGHT, null));
		txt_vett.put("docgroupfine", new MyTextField(pnl_vett.get("docgroupfine"), 15, "W025", null));
		btn_vett.put("btn_docfine", new MyButton(pnl_vett.get("pnl_docfine"), 0, 0, null, null, "Lista", 0));
		// CAMPI DA MODIFICARE
		pnl_vett.put("pnl_gialotselcol", new MyPanel(pnl_vett.get("pnl_doccols"), null, "Campi da modificare"));
		pnl_vett.get("pnl_gialotselcol").setLayout(new BoxLayout(pnl_vett.get("pnl_gialotselcol"), BoxLayout.PAGE_AXIS));
		MyPanel panel_selcolgiac = new MyPanel(pnl_vett.get("pnl_gialotselcol"), new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
		// Seleziona Tutti starts checked, so every field in the list starts as selected.
		chk_vett.put("allselectgiac", new MyCheckBox(panel_selcolgiac, 1, 25, "Seleziona Tutti", true));
		ListParams lp_table = new ListParams(null);
		lp_table.PRG_NAME = progname;
		lp_table.LISTNAME = "table_gialotselcol";
		lp_table.LARGCOLS = new Integer[] { 35, 250 };
		lp_table.NAME_COLS = new String[] { "", "Descrizione" };
		lp_table.DATA_COLS = new String[] { "column_sel", "tabtit_descript" };
		tableinput = new MyTableInput(gl, gc, lp_table);
		tableinput.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The model is created after the table and before the column lookup, because the lookup
		// uses getColIndex from the model.
		tableinput_model = new MyTableInputModel(tableinput);
		// As in the price table, the column_sel column is given the Boolean editor and renderer so
		// each field can be ticked.
		tableinput.getColumnModel().getColumn(tableinput_model.getColIndex("column_sel")).setCellEditor(tableinput.getDefaultEditor(Boolean.class));
		tableinput.getColumnModel().getColumn(tableinput_model.getColIndex("column_sel")).setCellRenderer(tableinput.getDefaultRenderer(Boolean.class));
		JScrollPane scrollpane_tableinput = new JScrollPane(tableinput);
		// A fixed preferred size keeps the field list to about 150 pixels high inside the box
		// layout.
		scrollpane_tableinput.setPreferredSize(new Dimension(350, 150));
		pnl_vett.get("pnl_gialotselcol").add(scrollpane_tableinput);
		pnl_vett.put("typerestore", new MyPanel(pnl_vett.get("pnl_gialotselcol"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("typerestore", new MyLabel(pnl_vett.get("typerestore"), 1, 0, "Opzione di Ripristino", SwingConstants.LEFT, null));
		// The restore options follow the order of TYPERESTORE_ITEMS, so code that reads the
		// selected index relies on that order.
		cmb_vett.put("typerestore", new MyComboBox(pnl_vett.get("typerestore"), 30, TYPERESTORE_ITEMS, false));
		// DEPOSITI
		pnl_vett.put("pnl_deposito", new MyPanel(panel_dati_tab0, null, "Deposito"));
		pnl_vett.get("pnl_deposito").setLayout(new BoxLayout(pnl_vett.get("pnl_deposito"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("codedep_iniz", new MyPanel(pnl_vett.get("pnl_deposito"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("codedep_iniz", new MyLabel(pnl_vett.get("codedep_iniz"), 1, 17, "Dal codice", null, null));
		btn_vett.put("codedep_lis",
				new MyButton(pnl_vett.get("codedep_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("codedep_lis").setFilterQuery(conn, gl, null, "tabdepos", "codedep_lis");
		txt_vett.put("codedep_iniz", new MyTextField(pnl_vett.get("codedep_iniz"), 10, "W010", null));
		btn_vett.put("codedep_iniz", new MyButton(pnl_vett.get("codedep_iniz"), 0, 0, null, null, "Lista depositi", 10));
		lbl_codedep_iniz_des = new MyLabel(pnl_vett.get("codedep_iniz"), 1, 60, "", null, null);
		pnl_vett.put("codedep_fine", new MyPanel(pnl_vett.get("pnl_deposito"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("codedep_fine", new MyLabel(pnl_vett.get("codedep_fine"), 1, 17, "Al codice", null, null));
		btn_vett.put("codedep_clr",
				new MyButton(pnl_vett.get("codedep_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("codedep_fine", new MyTextField(pnl_vett.get("codedep_fine"), 10, "W010", null));
		btn_vett.put("codedep_fine", new MyButton(pnl_vett.get("codedep_fine"), 0, 0, null, null, "Lista depositi", 10));
		lbl_codedep_fine_des = new MyLabel(pnl_vett.get("codedep_fine"), 1, 60, "", null, null);
		btn_vett.get("codedep_clr").setFilterClear(context, txt_vett.get("codedep_iniz"), txt_vett.get("codedep_fine"), null, null, null, null);
		// PRODOTTI
		pnl_vett.put("pnl_prodotti", new MyPanel(panel_dati_tab0, null, "Prodotti"));
		pnl_vett.get("pnl_prodotti").setLayout(new BoxLayout(pnl_vett.get("pnl_prodotti"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("codepro_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("codepro_iniz", new MyLabel(pnl_vett.get("codepro_iniz"), 1, 17, "Dal codice", null, null));
		btn_vett.put("codepro_lis",
				new MyButton(pnl_vett.get("codepro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("codepro_lis").setFilterQuery(conn, gl, null, "anapro", "codepro_lis");
		txt_vett.put("codepro_iniz", new MyTextField(pnl_vett.get("codepro_iniz"), 20, "W025", null));
		btn_vett.put("codepro_iniz", new MyButton(pnl_vett.get("codepro_iniz"), 0, 0, null, null, "Lista prodotti", 10));
		lbl_codepro_iniz_des = new MyLabel(pnl_vett.get("codepro_iniz"), 1, 40, "", null, null);
		pnl_vett.put("codepro_fine", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("codepro_fine", new MyLabel(pnl_vett.get("codepro_fine"), 1, 17, "Al codice", null, null));
		btn_vett.put("codepro_clr",
				new MyButton(pnl_vett.get("codepro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("codepro_fine", new MyTextField(pnl_vett.get("codepro_fine"), 20, "W025", null));
		btn_vett.put("codepro_fine", new MyButton(pnl_vett.get("codepro_fine"), 0, 0, null, null, "Lista prodotti", 10));
		lbl_codepro_fine_des = new MyLabel(pnl_vett.get("codepro_fine"), 1, 40, "", null, null);
		btn_vett.get("codepro_clr").setFilterClear(context, txt_vett.get("codepro_iniz"), txt_vett.get("codepro_fine"), null, null, null, null);
		// DESCRIZIONE PRODOTTO
		pnl_vett.put("descpro_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("descpro_iniz", new MyLabel(pnl_vett.get("descpro_iniz"), 1, 20, "Dalla descrizione prodotto", null, null));
		txt_vett.put("descpro_iniz", new MyTextField(pnl_vett.get("descpro_iniz"), 40, "W080", null));
		btn_vett.put("descpro_iniz", new MyButton(pnl_vett.get("descpro_iniz"), 0, 0, null, null, "Lista prodotti", 10));
		pnl_vett.put("descpro_fine", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("descpro_fine", new MyLabel(pnl_vett.get("descpro_fine"), 1, 20, "Alla descrizione prodotto", null, null));
		txt_vett.put("descpro_fine", new MyTextField(pnl_vett.get("descpro_fine"), 40, "W080", null));
		btn_vett.put("descpro_fine", new MyButton(pnl_vett.get("descpro_fine"), 0, 0, null, null, "Lista prodotti", 10));
		// LOTTO / SCADENZA
		pnl_vett.put("pnl_orizz", new MyPanel(panel_dati_tab0, null, null));
		pnl_vett.get("pnl_orizz").setLayout(new BoxLayout(pnl_vett.get("pnl_orizz"), BoxLayout.LINE_AXIS));
		pnl_vett.put("pnl_orizz_1", new MyPanel(pnl_vett.get("pnl_orizz"), null, null));
		pnl_vett.get("pnl_orizz_1").setLayout(new BoxLayout(pnl_vett.get("pnl_orizz_1"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("pnl_lotto", new MyPanel(pnl_vett.get("pnl_orizz_1"), null, "Lotto"));
		pnl_vett.get("pnl_lotto").setLayout(new BoxLayout(pnl_vett.get("pnl_lotto"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("lotto_iniz", new MyPanel(pnl_vett.get("pnl_lotto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("lotto_iniz", new MyLabel(pnl_vett.get("lotto_iniz"), 1, 20, "Dal codice", null, null));
		txt_vett.put("lotto_iniz", new MyTextField(pnl_vett.get("lotto_iniz"), 20, "W020", null));
		btn_vett.put("lotto_iniz", new MyButton(pnl_vett.get("lotto_iniz"), 0, 0, null, null, "Lista lotti", 10));
		pnl_vett.put("lotto_fine", new MyPanel(pnl_vett.get("pnl_lotto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("lotto_fine", new MyLabel(pnl_vett.get("lotto_fine"), 1, 20, "Al codice", null, null));
		txt_vett.put("lotto_fine", new MyTextField(pnl_vett.get("lotto_fine"), 20, "W020", null));
		btn_vett.put("lotto_fine", new MyButton(pnl_vett.get("lotto_fine"), 0, 0, null, null, "Lista lotti", 10));
		pnl_vett.put("pnl_orizz_2", new MyPanel(pnl_vett.get("pnl_orizz"), null, null));
		pnl_vett.get("pnl_orizz_2").setLayout(new BoxLayout(pnl_vett.get("pnl_orizz_2"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("dtscad", new MyPanel(pnl_vett.get("pnl_orizz_2"), null, "Data Scadenza"));
		pnl_vett.get("dtscad").setLayout(new BoxLayout(pnl_vett.get("dtscad"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("dtscad_iniz", new MyPanel(pnl_vett.get("dtscad"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("dtscad_iniz", new MyLabel(pnl_vett.get("dtscad_iniz"), 1, 20, "Dalla data", null, null));
		txt_vett.put("dtscad_iniz", new MyTextField(pnl_vett.get("dtscad_iniz"), 12, "date", null));
		pnl_vett.put("dtscad_fine", new MyPanel(pnl_vett.get("dtscad"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("dtscad_fine", new MyLabel(pnl_vett.get("dtscad_fine"), 1, 20, "Alla data", null, null));
		txt_vett.put("dtscad_fine", new MyTextField(pnl_vett.get("dtscad_fine"), 12, "date", null));
		// PARAMETRI STAMPA E RIFERIMENTO PREZZI
		pnl_vett.put("pnl_parrif", new MyPanel(panel_dati_tab0, null, null));
		pnl_vett.get("pnl_parrif").setLayout(new BoxLayout(pnl_vett.get("pnl_parrif"), BoxLayout.LINE_AXIS));
		// PARAMETRI STAMPA
		pnl_vett.put("pnl_parametri", new MyPanel(pnl_vett.get("pnl_parrif"), null, "Parametri stampa"));
		pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS));
		// TIPO STAMPA
		pnl_vett.put("print_analsint", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("print_analsint", new MyLabel(pnl_vett.get("print_analsint"), 1, 20, "Stampa analitica / sintetica", SwingConstants.LEFT,
				null));
		cmb_vett.put("print_analsint", new MyComboBox(pnl_vett.get("print_analsint"), 15, GlobsBase.STANALSINT_ITEMS, false));
		// RAGGRUPPAMENTO
		pnl_vett.put("printraggr", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("printraggr", new MyLabel(pnl_vett.get("printraggr"), 1, 20, "Raggruppamento per", null, null));
		cmb_vett.put("printraggr", new MyComboBox(pnl_vett.get("printraggr"), 15, RAGGR_ITEMS, false));
		// ORDINAMENTO
		pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 20, "Ordinamento per", SwingConstants.LEFT, null));
		cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));
		// TIPI DI GIACENZA
		pnl_vett.put("typegiac", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("typegiac", new MyLabel(pnl_vett.get("typegiac"), 1, 20, "Tipi di giacenza", SwingConstants.LEFT, null));
		cmb_vett.put("typegiac", new MyComboBox(pnl_vett.get("typegiac"), 30, GlobsBase.GIALOT_TYPEGIAC_ITEMS, false));
		// TABELLA DI RIFERIMENTO PREZZI
		pnl_vett.put("pnl_rifprez", new MyPanel(pnl_vett.get("pnl_parrif"), null, "Priorit\u00e0 per riferimento prezzi"));
		pnl_vett.get("pnl_rifprez").setLayout(new BoxLayout(pnl_vett.get("pnl_rifprez"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("panel_lista_orizz", new MyPanel(pnl_vett.get("pnl_rifprez"), null, null));
		pnl_vett.get("panel_lista_orizz").setLayout(new BoxLayout(pnl_vett.get("panel_lista_orizz"), BoxLayout.LINE_AXIS));
		// Tabella dal ListParams
		ListParams lp = new ListParams(null);
		// This table takes its PRG_NAME from gl.applic, while the other two tables use progname,
		// so its saved settings are kept under a different key.
		lp.PRG_NAME = gl.applic;
		lp.LISTNAME = "table_rifprez";
		lp.LARGCOLS = new Integer[] { 50, 250 };// larghezze colonne della
												// Tabella
		lp.NAME_COLS = new String[] { "", "Campo" };// label delle colonne della
													// tabella
		lp.DATA_COLS = new String[] { "rifprez_sel", "rifprez_campo" };// nomi delle colonne della tabella
		// Only the checkbox column can be edited; the field name column is read-only.
		lp.ABIL_COLS = new Boolean[] { true, false };
		tablerifprez = new MyTableInput(gl, gc, lp);
		tablerifprez.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tablerifprez.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		// The standard model has to be in place before getStdModel is used below to find column
		// indexes and add rows.
		tablerifprez.setStdModel();
		// settaggio per la modifica del checkbox
		tablerifprez.getColumnModel().getColumn(tablerifprez.getStdModel().getColIndex("rifprez_sel"))
				.setCellEditor(tablerifprez.getDefaultEditor(Boolean.class));
		tablerifprez.getColumnModel().getColumn(tablerifprez.getStdModel().getColIndex("rifprez_sel"))
				.setCellRenderer(tablerifprez.getDefaultRenderer(Boolean.class));
		// riempimento delle righe della tabella
		for (int x = 0; x < VALPREZZO_ITEMS.length; x++) {
			MyHashMap row = new MyHashMap();
			row.put("rifprez_idx", x);
			row.put("rifprez_sel", false);
			row.put("rifprez_campo", VALPREZZO_ITEMS[x]);
			// Each row starts with the default price-list code from Globs, so the key is always
			// present when the row is read.
			row.put("rifprez_codlis", Globs.DEF_STRING);
			tablerifprez.getStdModel().addRow(null, row);
		}
		JScrollPane panel_scroll = new JScrollPane(tablerifprez); // Scrollpane
																	// relativa
																	// alla
																	// griglia
		panel_scroll.setPreferredSize(new Dimension(200, 180)); // dimensioni
																// scrollpane
		pnl_vett.get("panel_lista_orizz").add(panel_scroll);
		// Both arrow buttons are 18 by 18 pixels.
		int btn_height = 18;
		int btn_width = 18;
		pnl_vett.put("panel_tasti", new MyPanel(pnl_vett.get("panel_lista_orizz"), null, null));
		pnl_vett.get("panel_tasti").setLayout(new BoxLayout(pnl_vett.get("panel_tasti"), BoxLayout.PAGE_AXIS));
		// Globs.PATH_SEP is used to build the icon path, where other icons in this form write a
		// fixed backslash.
		btn_rifprez_up = new MyButton(pnl_vett.get("panel_tasti"), btn_height, btn_width, "toolbar" + Globs.PATH_SEP + "freccia_su_blu.png", null, null,
				SwingConstants.CENTER);
		// Not focusable, so pressing Tab skips these buttons and stays on the input fields.
		btn_rifprez_up.setFocusable(false); // disabilita il tab focus
		btn_rifprez_dw = new MyButton(pnl_vett.get("panel_tasti"), btn_height, btn_width, "toolbar" + Globs.PATH_SEP + "freccia_giu_blu.png", null, null,
				SwingConstants.CENTER);
		btn_rifprez_dw.setFocusable(false); // disabilita il tab focus
		// TAB1 SECTION
		panel_tab1.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);
		panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));
		// 1
		pnl_vett.put("filtrigiac", new MyPanel(panel_dati_tab1, null, null));
		pnl_vett.get("filtrigiac").setLayout(new BoxLayout(pnl_vett.get("filtrigiac"), BoxLayout.PAGE_AXIS));
		// DATE ULTIMO CARICO/SCARICO
		pnl_vett.put("dtcarscar", new MyPanel(panel_dati_tab1, null, null));
		pnl_vett.get("dtcarscar").setLayout(new BoxLayout(pnl_vett.get("dtcarscar"), BoxLayout.LINE_AXIS));
		// ULTIMO CARICO
		pnl_vett.put("ultdtcar", new MyPanel(pnl_vett.get("dtcarscar"), null, "Data ultimo carico"));
		pnl_vett.get("ultdtcar").setLayout(new BoxLayout(pnl_vett.get("ultdtcar"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("ultdtcar_iniz", new MyPanel(pnl_vett.get("ultdtcar"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("ultdtcar_iniz", new MyLabel(pnl_vett.get("ultdtcar_iniz"), 1, 20, "Dalla data", null, null));
		txt_vett.put("ultdtcar_iniz", new MyTextField(pnl_vett.get("ultdtcar_iniz"), 12, "date", null));
		pnl_vett.put("ultdtcar_fine", new MyPanel(pnl_vett.get("ultdtcar"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("ultdtcar_fine", new MyLabel(pnl_vett.get("ultdtcar_fine"), 1, 20, "Alla data", null, null));
		txt_vett.put("ultdtcar_fine", new MyTextField(pnl_vett.get("ultdtcar_fine"), 12, "date", null));
		// ULTIMO SCARICO
		pnl_vett.put("ultdtscar", new MyPanel(pnl_vett.get("dtcarscar"), null, "Data ultimo scarico"));
		pnl_vett.get("ultdtscar").setLayout(new BoxLayout(pnl_vett.get("ultdtscar"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("ultdtscar_iniz", new MyPanel(pnl_vett.get("ultdtscar"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("ultdtscar_iniz", new MyLabel(pnl_vett.get("ultdtscar_iniz"), 1, 20, "Dalla data", null, null));
		txt_vett.put("ultdtscar_iniz", new MyTextField(pnl_vett.get("ultdtscar_iniz"), 12, "date", null));
		pnl_vett.put("ultdtscar_fine", new MyPanel(pnl_vett.get("ultdtscar"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("ultdtscar_fine", new MyLabel(pnl_vett.get("ultdtscar_fine"), 1, 20, "Alla data", null, null));
		txt_vett.put("ultdtscar_fine", new MyTextField(pnl_vett.get("ultdtscar_fine"), 12, "date", null));
		// GIACENZA INIZIALE/ATTUALE
		pnl_vett.put("giacinizatt", new MyPanel(panel_dati_tab1, null, null));
		pnl_vett.get("giacinizatt").setLayout(new BoxLayout(pnl_vett.get("giacinizatt"), BoxLayout.LINE_AXIS));
		// GIACENZA INIZIALE
		pnl_vett.put("giaciniz", new MyPanel(pnl_vett.get("giacinizatt"), null, "Giacenza Iniziale"));
		pnl_vett.get("giaciniz").setLayout(new BoxLayout(pnl_vett.get("giaciniz"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("giaciniz_iniz", new MyPanel(pnl_vett.get("giaciniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("giaciniz_iniz", new MyLabel(pnl_vett.get("giaciniz_iniz"), 1, 20, "Dalla giacenza", null, null));
		// The -N007.N003 format allows a sign, up to seven whole digits and three decimals, so
		// quantity ranges can include negative stock.
		txt_vett.put("giaciniz_iniz", new MyTextField(pnl_vett.get("giaciniz_iniz"), 12, "-N007.N003", null));
		pnl_vett.put("giaciniz_fine", new MyPanel(pnl_vett.get("giaciniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("giaciniz_fine", new MyLabel(pnl_vett.get("giaciniz_fine"), 1, 20, "Alla giacenza", null, null));
		txt_vett.put("giaciniz_fine", new MyTextField(pnl_vett.get("giaciniz_fine"), 12, "-N007.N003", null));
		// GIACENZA ATTUALE
		pnl_vett.put("giacatt", new MyPanel(pnl_vett.get("giacinizatt"), null, "Giacenza Attuale"));
		pnl_vett.get("giacatt").setLayout(new BoxLayout(pnl_vett.get("giacatt"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("giacatt_iniz", new MyPanel(pnl_vett.get("giacatt"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("giacatt_iniz", new MyLabel(pnl_vett.get("giacatt_iniz"), 1, 20, "Dalla giacenza", null, null));
		txt_vett.put("giacatt_iniz", new MyTextField(pnl_vett.get("giacatt_iniz"), 12, "-N007.N003", null));
		pnl_vett.put("giacatt_fine", new MyPanel(pnl_vett.get("giacatt"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("giacatt_fine", new MyLabel(pnl_vett.get("giacatt_fine"), 1, 20, "Alla giacenza", null, null));
		txt_vett.put("giacatt_fine", new MyTextField(pnl_vett.get("giacatt_fine"), 12, "-N007.N003", null));
		// GIACENZA PEZZI INIZIALE/ATTUALE
		pnl_vett.put("panel_giacpez", new MyPanel(panel_dati_tab1, null, null));
		pnl_vett.get("panel_giacpez").setLayout(new BoxLayout(pnl_vett.get("panel_giacpez"), BoxLayout.LINE_AXIS));
		// GIACENZA PEZZI INIZIALE
		pnl_vett.put("giacpeziniz", new MyPanel(pnl_vett.get("panel_giacpez"), null, "Giacenza Pezzi Iniziale"));
		pnl_vett.get("giacpeziniz").setLayout(new BoxLayout(pnl_vett.get("giacpeziniz"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("giacpeziniz_iniz", new MyPanel(pnl_vett.get("giacpeziniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("giacpeziniz_iniz", new MyLabel(pnl_vett.get("giacpeziniz_iniz"), 1, 20, "Dalla giacenza", null, null));
		txt_vett.put("giacpeziniz_iniz", new MyTextField(pnl_vett.get("giacpeziniz_iniz"), 12, "-N007.N003", null));
		pnl_vett.put("giacpeziniz_fine", new MyPanel(pnl_vett.get("giacpeziniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("giacpeziniz_fine", new MyLabel(pnl_vett.get("giacpeziniz_fine"), 1, 20, "Alla giacenza", null, null));
		txt_vett.put("giacpeziniz_fine", new MyTextField(pnl_vett.get("giacpeziniz_fine"), 12, "-N007.N003", null));
		// GIACENZA PEZZI ATTUALE
		pnl_vett.put("giacpezatt", new MyPanel(pnl_vett.get("panel_giacpez"), null, "Giacenza Pezzi Attuale"));
		pnl_vett.get("giacpezatt").setLayout(new BoxLayout(pnl_vett.get("giacpezatt"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("giacpezatt_iniz", new MyPanel(pnl_vett.get("giacpezatt"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("giacpezatt_iniz", new MyLabel(pnl_vett.get("giacpezatt_iniz"), 1, 20, "Dalla giacenza", null, null));
		txt_vett.put("giacpezatt_iniz", new MyTextField(pnl_vett.get("giacpezatt_iniz"), 12, "-N007.N003", null));
		pnl_vett.put("giacpezatt_fine", new MyPanel(pnl_vett.get("giacpezatt"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("giacpezatt_fine", new MyLabel(pnl_vett.get("giacpezatt_fine"), 1, 20, "Alla giacenza", null, null));
		txt_vett.put("giacpezatt_fine", new MyTextField(pnl_vett.get("giacpezatt_fine"), 12, "-N007.N003", null));
		// QTA' ENTRATA/USCITA
		pnl_vett.put("qtaentusc", new MyPanel(panel_dati_tab1, null, null));
		pnl_vett.get("qtaentusc").setLayout(new BoxLayout(pnl_vett.get("qtaentusc"), BoxLayout.LINE_AXIS));
		// QTA' ENTRATA
		pnl_vett.put("qtaentrata", new MyPanel(pnl_vett.get("qtaentusc"), null, "Quantit\u00e0 entrata"));
		pnl_vett.get("qtaentrata").setLayout(new BoxLayout(pnl_vett.get("qtaentrata"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("qtaentrata_iniz", new MyPanel(pnl_vett.get("qtaentrata"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("qtaentrata_iniz", new MyLabel(pnl_vett.get("qtaentrata_iniz"), 1, 20, "Dalla quantit\u00e0", null, null));
		txt_vett.put("qtaentrata_iniz", new MyTextField(pnl_vett.get("qtaentrata_iniz"), 12, "-N007.N003", null));
		pnl_vett.put("qtaentrata_fine", new MyPanel(pnl_vett.get("qtaentrata"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("qtaentrata_fine", new MyLabel(pnl_vett.get("qtaentrata_fine"), 1, 20, "Alla quantit\u00e0", null, null));
		txt_vett.put("qtaentrata_fine", new MyTextField(pnl_vett.get("qtaentrata_fine"), 12, "-N007.N003", null));
		// QTA' USCITA
		pnl_vett.put("qtauscita", new MyPanel(pnl_vett.get("qtaentusc"), null, "Quantit\u00e0 uscita"));
		pnl_vett.get("qtauscita").setLayout(new BoxLayout(pnl_vett.get("qtauscita"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("qtauscita_iniz", new MyPanel(pnl_vett.get("qtauscita"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("qtauscita_iniz", new MyLabel(pnl_vett.get("qtauscita_iniz"), 1, 20, "Dalla quantit\u00e0", null, null));
		txt_vett.put("qtauscita_iniz", new MyTextField(pnl_vett.get("qtauscita_iniz"), 12, "-N007.N003", null));
		pnl_vett.put("qtauscita_fine", new MyPanel(pnl_vett.get("qtauscita"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("qtauscita_fine", new MyLabel(pnl_vett.get("qtauscita_fine"), 1, 20, "Alla quantit\u00e0", null, null));
		txt_vett.put("qtauscita_fine", new MyTextField(pnl_vett.get("qtauscita_fine"), 12, "-N007.N003", null));
		// TAB2 SECTION
		panel_tab2.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab2 = new MyPanel(panel_tab2, null, null);
		panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2, BoxLayout.PAGE_AXIS));
		// 2
		pnl_vett.put("filtriprod", new MyPanel(panel_dati_tab2, null, null));
		pnl_vett.get("filtriprod").setLayout(new BoxLayout(pnl_vett.get("filtriprod"), BoxLayout.PAGE_AXIS));
		// CATEGORIA PRODOTTO
		pnl_vett.put("pnl_catprod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
		pnl_vett.get("pnl_catprod").setLayout(new BoxLayout(pnl_vett.get("pnl_catprod"), BoxLayout.LINE_AXIS));
		// 1
		pnl_vett.put("pnl_catpro_1", new MyPanel(pnl_vett.get("pnl_catprod"), null, "Categoria 1 Prodotto"));
		pnl_vett.get("pnl_catpro_1").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_1"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("catpro_1_iniz", new MyPanel(pnl_vett.get("pnl_catpro_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("catpro_1_iniz", new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 15, "Dalla categoria", null, null));
		btn_vett.put("catpro_1_lis",
				new MyButton(pnl_vett.get("catpro_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("catpro_1_lis").setFilterQuery(conn, gl, null, "catprod", "catpro_1_lis");
		txt_vett.put("catpro_1_iniz", new MyTextField(pnl_vett.get("catpro_1_iniz"), 10, "W010", null));
		btn_vett.put("catpro_1_iniz", new MyButton(pnl_vett.get("catpro_1_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_catpro_1_iniz_des = new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		pnl_vett.put("catpro_1_fine", new MyPanel(pnl_vett.get("pnl_catpro_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("catpro_1_fine", new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 15, "Alla categoria", null, null));
		btn_vett.put("catpro_1_clr",
				new MyButton(pnl_vett.get("catpro_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("catpro_1_fine", new MyTextField(pnl_vett.get("catpro_1_fine"), 10, "W010", null));
		btn_vett.put("catpro_1_fine", new MyButton(pnl_vett.get("catpro_1_fine"), 0, 0, null, null, "Lista", 10));
		lbl_catpro_1_fine_des = new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("catpro_1_clr").setFilterClear(context, txt_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_fine"), null, null, null, null);
		// 2
		pnl_vett.put("pnl_catpro_2", new MyPanel(pnl_vett.get("pnl_catprod"), null, "Categoria 2 Prodotto"));
		pnl_vett.get("pnl_catpro_2").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_2"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("catpro_2_iniz", new MyPanel(pnl_vett.get("pnl_catpro_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("catpro_2_iniz", new MyLabel(pnl_vett.get("catpro_2_iniz"), 1, 15, "Dalla categoria", null, null));
		btn_vett.put("catpro_2_lis",
				new MyButton(pnl_vett.get("catpro_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("catpro_2_lis").setFilterQuery(conn, gl, null, "catprod", "catpro_2_lis");
		txt_vett.put("catpro_2_iniz", new MyTextField(pnl_vett.get("catpro_2_iniz"), 10, "W010", null));
		btn_vett.put("catpro_2_iniz", new MyButton(pnl_vett.get("catpro_2_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_catpro_2_iniz_des = new MyLabel(pnl_vett.get("catpro_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		pnl_vett.put("catpro_2_fine", new MyPanel(pnl_vett.get("pnl_catpro_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("catpro_2_fine", new MyLabel(pnl_vett.get("catpro_2_fine"), 1, 15, "Alla categoria", null, null));
		btn_vett.put("catpro_2_clr",
				new MyButton(pnl_vett.get("catpro_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("catpro_2_fine", new MyTextField(pnl_vett.get("catpro_2_fine"), 10, "W010", null));
		btn_vett.put("catpro_2_fine", new MyButton(pnl_vett.get("catpro_2_fine"), 0, 0, null, null, "Lista", 10));
		lbl_catpro_2_fine_des = new MyLabel(pnl_vett.get("catpro_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("catpro_2_clr").setFilterClear(context, txt_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_fine"), null, null, null, null);
		// CATEGORIA 3 E GRUPPO PRODOTTO
		pnl_vett.put("pnl_gruppo_prod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
		pnl_vett.get("pnl_gruppo_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_prod"), BoxLayout.LINE_AXIS));
		// 3
		pnl_vett.put("pnl_catpro_3", new MyPanel(pnl_vett.get("pnl_gruppo_prod"), null, "Categoria 3 Prodotto"));
		pnl_vett.get("pnl_catpro_3").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_3"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("catpro_3_iniz", new MyPanel(pnl_vett.get("pnl_catpro_3"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("catpro_3_iniz", new MyLabel(pnl_vett.get("catpro_3_iniz"), 1, 15, "Dalla categoria", null, null));
		btn_vett.put("catpro_3_lis",
				new MyButton(pnl_vett.get("catpro_3_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("catpro_3_lis").setFilterQuery(conn, gl, null, "catprod", "catpro_3_lis");
		txt_vett.put("catpro_3_iniz", new MyTextField(pnl_vett.get("catpro_3_iniz"), 10, "W010", null));
		btn_vett.put("catpro_3_iniz", new MyButton(pnl_vett.get("catpro_3_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_catpro_3_iniz_des = new MyLabel(pnl_vett.get("catpro_3_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		pnl_vett.put("catpro_3_fine", new MyPanel(pnl_vett.get("pnl_catpro_3"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("catpro_3_fine", new MyLabel(pnl_vett.get("catpro_3_fine"), 1, 15, "Alla categoria", null, null));
		btn_vett.put("catpro_3_clr",
				new MyButton(pnl_vett.get("catpro_3_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("catpro_3_fine", new MyTextField(pnl_vett.get("catpro_3_fine"), 10, "W010", null));
		btn_vett.put("catpro_3_fine", new MyButton(pnl_vett.get("catpro_3_fine"), 0, 0, null, null, "Lista", 10));
		lbl_catpro_3_fine_des = new MyLabel(pnl_vett.get("catpro_3_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("catpro_3_clr").setFilterClear(context, txt_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_fine"), null, null, null, null);
		// GRUPPO PRODOTTO
		pnl_vett.put("pnl_gruppo_pro", new MyPanel(pnl_vett.get("pnl_gruppo_prod"), null, "Gruppo Prodotto"));
		pnl_vett.get("pnl_gruppo_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_pro"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("gruppo_pro_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("gruppo_pro_iniz", new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1, 15, "Dal gruppo", null, null));
		btn_vett.put("gruppo_pro_lis",
				new MyButton(pnl_vett.get("gruppo_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("gruppo_pro_lis").setFilterQuery(conn, gl, null, "grpprod", "gruppo_pro_lis");
		txt_vett.put("gruppo_pro_iniz", new MyTextField(pnl_vett.get("gruppo_pro_iniz"), 10, "W010", null));
		btn_vett.put("gruppo_pro_iniz", new MyButton(pnl_vett.get("gruppo_pro_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_gruppo_pro_iniz_des = new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		pnl_vett.put("gruppo_pro_fine", new MyPanel(pnl_vett.get("pnl_gruppo_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("gruppo_pro_fine", new MyLabel(pnl_vett.get("gruppo_pro_fine"), 1, 15, "Al gruppo", null, null));
		btn_vett.put("gruppo_pro_clr",
				new MyButton(pnl_vett.get("gruppo_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("gruppo_pro_fine", new MyTextField(pnl_vett.get("gruppo_pro_fine"), 10, "W010", null));
		btn_vett.put("gruppo_pro_fine",
				new MyButton(pnl_vett.get("gruppo_pro_fine"), 0, 0, null, null, "Lista", 10));
		lbl_gruppo_pro_fine_des = new MyLabel(pnl_vett.get("gruppo_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("gruppo_pro_clr").setFilterClear(context, txt_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_fine"), null, null, null, null);
		// FORNITORE ABITUALE
		pnl_vett.put("pnl_fornabit", new MyPanel(pnl_vett.get("filtriprod"), null, null));
		pnl_vett.get("pnl_fornabit").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit"), BoxLayout.LINE_AXIS));
		// 1
		pnl_vett.put("pnl_fornabit_1", new MyPanel(pnl_vett.get("pnl_fornabit"), null, "Fornitore abituale 1"));
		pnl_vett.get("pnl_fornabit_1").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_1"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("fornabit_1_iniz", new MyPanel(pnl_vett.get("pnl_fornabit_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("fornabit_1_iniz", new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1, 15, "Dal codice", null, null));
		btn_vett.put("fornabit_1_lis",
				new MyButton(pnl_vett.get("fornabit_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		lp = new ListParams("clifor");
		// The clifor list is limited to suppliers by adding the Clifor.TYPE_FOR type condition to
		// the WHERE of the list.
		lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + Clifor.TYPE_FOR); // condizione
																					// specifica
																					// sul
																					// tipo
																					// Fornitore
		btn_vett.get("fornabit_1_lis").setFilterQuery(conn, gl, lp, "clifor", "fornabit_1_lis");
		txt_vett.put("fornabit_1_iniz", new MyTextField(pnl_vett.get("fornabit_1_iniz"), 10, "W010", null));
		btn_vett.put("fornabit_1_iniz",
				new MyButton(pnl_vett.get("fornabit_1_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_fornabit_1_iniz_des = new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		pnl_vett.put("fornabit_1_fine", new MyPanel(pnl_vett.get("pnl_fornabit_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("fornabit_1_fine", new MyLabel(pnl_vett.get("fornabit_1_fine"), 1, 15, "Al codice", null, null));
		btn_vett.put("fornabit_1_clr",
				new MyButton(pnl_vett.get("fornabit_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("fornabit_1_fine", new MyTextField(pnl_vett.get("fornabit_1_fine"), 10, "W010", null));
		btn_vett.put("fornabit_1_fine",
				new MyButton(pnl_vett.get("fornabit_1_fine"), 0, 0, null, null, "Lista", 10));
		lbl_fornabit_1_fine_des = new MyLabel(pnl_vett.get("fornabit_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("fornabit_1_clr").setFilterClear(context, txt_vett.get("fornabit_1_iniz"), txt_vett.get("fornabit_1_fine"), null, null, null, null);
		// 2
		pnl_vett.put("pnl_fornabit_2", new MyPanel(pnl_vett.get("pnl_fornabit"), null, "Fornitore abituale 2"));
		pnl_vett.get("pnl_fornabit_2").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_2"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("fornabit_2_iniz", new MyPanel(pnl_vett.get("pnl_fornabit_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("fornabit_2_iniz", new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1, 15, "Dal codice", null, null));
		btn_vett.put("fornabit_2_lis",
				new MyButton(pnl_vett.get("fornabit_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		// A new ListParams is built for the second supplier filter so that its WHERE is not added
		// twice to the one already given to the first button.
		lp = new ListParams("clifor");
		lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + Clifor.TYPE_FOR); // condizione
																					// specifica
																					// sul
																					// tipo
																					// Fornitore
		btn_vett.get("fornabit_2_lis").setFilterQuery(conn, gl, lp, "clifor", "fornabit_2_lis");
		txt_vett.put("fornabit_2_iniz", new MyTextField(pnl_vett.get("fornabit_2_iniz"), 10, "W010", null));
		btn_vett.put("fornabit_2_iniz",
				new MyButton(pnl_vett.get("fornabit_2_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_fornabit_2_iniz_des = new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		pnl_vett.put("fornabit_2_fine", new MyPanel(pnl_vett.get("pnl_fornabit_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("fornabit_2_fine", new MyLabel(pnl_vett.get("fornabit_2_fine"), 1, 15, "Al codice", null, null));
		btn_vett.put("fornabit_2_clr",
				new MyButton(pnl_vett.get("fornabit_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("fornabit_2_fine", new MyTextField(pnl_vett.get("fornabit_2_fine"), 10, "W010", null));
		btn_vett.put("fornabit_2_fine",
				new MyButton(pnl_vett.get("fornabit_2_fine"), 0, 0, null, null, "Lista", 10));
		lbl_fornabit_2_fine_des = new MyLabel(pnl_vett.get("fornabit_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("fornabit_2_clr").setFilterClear(context, txt_vett.get("fornabit_2_iniz"), txt_vett.get("fornabit_2_fine"), null, null, null, null);
		// SCONTO PRODOTTO
		pnl_vett.put("pnl_sconto_prod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
		pnl_vett.get("pnl_sconto_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_prod"), BoxLayout.LINE_AXIS));
		// 1
		pnl_vett.put("pnl_sconto_pro", new MyPanel(pnl_vett.get("pnl_sconto_prod"), null, "Tabella degli Sconti"));
		pnl_vett.get("pnl_sconto_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_pro"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("sconto_pro_iniz", new MyPanel(pnl_vett.get("pnl_sconto_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("sconto_pro_iniz", new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1, 15, "Dal codice", null, null));
		btn_vett.put("sconto_pro_lis",
				new MyButton(pnl_vett.get("sconto_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("sconto_pro_lis").setFilterQuery(conn, gl, null, "tabscon", "sconto_pro_lis");
		txt_vett.put("sconto_pro_iniz", new MyTextField(pnl_vett.get("sconto_pro_iniz"), 10, "W010", null));
		btn_vett.put("sconto_pro_iniz",
				new MyButton(pnl_vett.get("sconto_pro_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_sconto_pro_iniz_des = new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		pnl_vett.put("sconto_pro_fine", new MyPanel(pnl_vett.get("pnl_sconto_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("sconto_pro_fine", new MyLabel(pnl_vett.get("sconto_pro_fine"), 1, 15, "Al codice", null, null));
		btn_vett.put("sconto_pro_clr",
				new MyButton(pnl_vett.get("sconto_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("sconto_pro_fine", new MyTextField(pnl_vett.get("sconto_pro_fine"), 10, "W010", null));
		btn_vett.put("sconto_pro_fine",
				new MyButton(pnl_vett.get("sconto_pro_fine"), 0, 0, null, null, "Lista", 10));
		lbl_sconto_pro_fine_des = new MyLabel(pnl_vett.get("sconto_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("sconto_pro_clr").setFilterClear(context, txt_vett.get("sconto_pro_iniz"), txt_vett.get("sconto_pro_fine"), null, null, null, null);
		// PROVVIGIONE PRODOTTO
		pnl_vett.put("pnl_provv_pro", new MyPanel(pnl_vett.get("pnl_sconto_prod"), null, "Tabella delle Provvigioni"));
		pnl_vett.get("pnl_provv_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_provv_pro"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("provv_pro_iniz", new MyPanel(pnl_vett.get("pnl_provv_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("provv_pro_iniz", new MyLabel(pnl_vett.get("provv_pro_iniz"), 1, 15, "Dal codice", null, null));
		btn_vett.put("provv_pro_lis",
				new MyButton(pnl_vett.get("provv_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("provv_pro_lis").setFilterQuery(conn, gl, null, "tabprovv", "provv_pro_lis");
		txt_vett.put("provv_pro_iniz", new MyTextField(pnl_vett.get("provv_pro_iniz"), 10, "W010", null));
		btn_vett.put("provv_pro_iniz",
				new MyButton(pnl_vett.get("provv_pro_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_provv_pro_iniz_des = new MyLabel(pnl_vett.get("provv_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		pnl_vett.put("provv_pro_fine", new MyPanel(pnl_vett.get("pnl_provv_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("provv_pro_fine", new MyLabel(pnl_vett.get("provv_pro_fine"), 1, 15, "Al codice", null, null));
		btn_vett.put("provv_pro_clr",
				new MyButton(pnl_vett.get("provv_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("provv_pro_fine", new MyTextField(pnl_vett.get("provv_pro_fine"), 10, "W010", null));
		btn_vett.put("provv_pro_fine",
				new MyButton(pnl_vett.get("provv_pro_fine"), 0, 0, null, null, "Lista", 10));
		lbl_provv_pro_fine_des = new MyLabel(pnl_vett.get("provv_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("provv_pro_clr").setFilterClear(context, txt_vett.get("provv_pro_iniz"), txt_vett.get("provv_pro_fine"), null, null, null, null);
		// CODICE IVA
		pnl_vett.put("pnl_codiva_prod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
		pnl_vett.get("pnl_codiva_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_prod"), BoxLayout.LINE_AXIS));
		// /1
		pnl_vett.put("pnl_codiva_pro", new MyPanel(pnl_vett.get("pnl_codiva_prod"), null, "Codice Iva"));
		pnl_vett.get("pnl_codiva_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_pro"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("codiva_pro_iniz", new MyPanel(pnl_vett.get("pnl_codiva_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("codiva_pro_iniz", new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1, 15, "Dal codice", null, null));
		btn_vett.put("codiva_pro_lis",
				new MyButton(pnl_vett.get("codiva_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("codiva_pro_lis").setFilterQuery(conn, gl, null, "tabiva", "codiva_pro_lis");
		txt_vett.put("codiva_pro_iniz", new MyTextField(pnl_vett.get("codiva_pro_iniz"), 10, "W010", null));
		btn_vett.put("codiva_pro_iniz",
				new MyButton(pnl_vett.get("codiva_pro_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_codiva_pro_iniz_des = new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		pnl_vett.put("codiva_pro_fine", new MyPanel(pnl_vett.get("pnl_codiva_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("codiva_pro_fine", new MyLabel(pnl_vett.get("codiva_pro_fine"), 1, 15, "Al codice", null, null));
		btn_vett.put("codiva_pro_clr",
				new MyButton(pnl_vett.get("codiva_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("codiva_pro_fine", new MyTextField(pnl_vett.get("codiva_pro_fine"), 10, "W010", null));
		btn_vett.put("codiva_pro_fine",
				new MyButton(pnl_vett.get("codiva_pro_fine"), 0, 0, null, null, "Lista", 10));
		lbl_codiva_pro_fine_des = new MyLabel(pnl_vett.get("codiva_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("codiva_pro_clr").setFilterClear(context, txt_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_fine"), null, null, null, null);
		// MARCA/MODELLO
		pnl_vett.put("pnl_marcamodello", new MyPanel(pnl_vett.get("pnl_codiva_prod"), null, "Marca / Modello"));
		pnl_vett.get("pnl_marcamodello").setLayout(new BoxLayout(pnl_vett.get("pnl_marcamodello"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("marca_pro_iniz", new MyPanel(pnl_vett.get("pnl_marcamodello"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("marca_pro_iniz", new MyLabel(pnl_vett.get("marca_pro_iniz"), 1, 15, "Marca", null, null));
		btn_vett.put("marca_pro_iniz_lis",
				new MyButton(pnl_vett.get("marca_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("marca_pro_iniz_lis").setFilterQuery(conn, gl, null, "tabmarca", "marca_pro_iniz_lis");
		txt_vett.put("marca_pro_iniz", new MyTextField(pnl_vett.get("marca_pro_iniz"), 10, "W010", null));
		btn_vett.put("marca_pro_iniz",
				new MyButton(pnl_vett.get("marca_pro_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_marca_pro_iniz_des = new MyLabel(pnl_vett.get("marca_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		pnl_vett.put("modello_pro_iniz", new MyPanel(pnl_vett.get("pnl_marcamodello"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("modello_pro_iniz", new MyLabel(pnl_vett.get("modello_pro_iniz"), 1, 12, "Modello", null, null));
		btn_vett.put("modello_pro_iniz_clr",
				new MyButton(pnl_vett.get("modello_pro_iniz"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		btn_vett.put("modello_pro_iniz_lis",
				new MyButton(pnl_vett.get("modello_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("modello_pro_iniz_lis").setFilterQuery(conn, gl, null, "tabmodello", "modello_pro_iniz_lis");
		txt_vett.put("modello_pro_iniz", new MyTextField(pnl_vett.get("modello_pro_iniz"), 10, "W010", null));
		btn_vett.put("modello_pro_iniz",
				new MyButton(pnl_vett.get("modello_pro_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_modello_pro_iniz_des = new MyLabel(pnl_vett.get("modello_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		// Here one clean button empties the brand and the model fields together; they are not a
		// start and end range of the same field.
		btn_vett.get("modello_pro_iniz_clr")
				.setFilterClear(context, txt_vett.get("marca_pro_iniz"), txt_vett.get("modello_pro_iniz"), null, null, null, null);
		// TAB-LISTA SECTION
		panel_tab3.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab3 = new MyPanel(panel_tab3, null, null);
		panel_dati_tab3.setLayout(new BoxLayout(panel_dati_tab3, BoxLayout.PAGE_AXIS));
		// LISTA
		pnl_vett.put("listasel", new MyPanel(panel_dati_tab3, null, "Lista di selezione"));
		pnl_vett.get("listasel").setLayout(new BoxLayout(pnl_vett.get("listasel"), BoxLayout.PAGE_AXIS));
		MyPanel panel_tastilista = new MyPanel(pnl_vett.get("listasel"), null, null);
		panel_tastilista.setLayout(new BoxLayout(panel_tastilista, BoxLayout.LINE_AXIS));
		// Two empty flow panels fill the left part of the row, so the Seleziona Tutti checkbox
		// sits on the right.
		new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		MyPanel panel_seldocs = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
		// This checkbox starts checked as well.
		chk_vett.put("allselect", new MyCheckBox(panel_seldocs, 1, 25, "Seleziona Tutti", true));
		lp_table = new ListParams(null);
		lp_table.PRG_NAME = progname;
		lp_table.LISTNAME = "table_selprod";
		lp_table.LARGCOLS = new Integer[] { 100, 350 };// larghezze colonne
														// della Tabella
		lp_table.NAME_COLS = new String[] { "Codice", "Descrizione" };// label
																		// delle
																		// colonne
																		// della
																		// tabella
		lp_table.DATA_COLS = new String[] { "gialot_codepro", "anapro_descript" };// nomi
		// delle
		// colonne
		// della
		// tabella
		table = new MyTableInput(gl, gc, lp_table);
		// The model is kept in table_model so the product rows can be changed from outside this
		// method.
		table_model = new MyTableModel(table);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		// Multiple interval selection lets the user pick many products from the list at once.
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JScrollPane panel_scroll_table = new JScrollPane(table); // Scrollpane
																	// relativa
																	// alla
																	// griglia
		panel_scroll_table.setPreferredSize(new Dimension(500, 300));
		pnl_vett.get("listasel").add(panel_scroll_table);
		// CONTATORE LISTA
		MyPanel panel_fondolista = new MyPanel(pnl_vett.get("listasel"), null, null);
		panel_fondolista.setLayout(new BoxLayout(panel_fondolista, BoxLayout.LINE_AXIS));
		MyPanel panel_infolista = new MyPanel(panel_fondolista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		// Label for the count of the records shown in the selection list; it starts with only the
		// caption text.
		lbl_countlista = new MyLabel(panel_infolista, 1, 0, "Totale records visualizzati: ", null, null);
	}

	@Override
	public void finalize() {
		// Exit is skipped while the toolbar exit button is disabled, so the window, the tab and
		// the connection stay in place until that button is enabled again.
		if (!baseform.getToolBar().btntb_exit.isEnabled())
			return;
		System.out.println("Uscita " + gl.applic);
		// A program opened inside a dialog is closed by disposing the dialog; otherwise its panel
		// is removed from the main tab container.
		if (context.getTopLevelAncestor() instanceof JDialog)
			((JDialog) context.getTopLevelAncestor()).dispose();
		else
			Main.tabprog.remove(context);
		// The toolbar listeners are detached before the connection is closed and before baseform
		// is set to null, because the toolbar is reached through baseform.
		baseform.getToolBar().finalize();// stacca i listener dei bottoni
		// The connection opened for this program is released here, after the UI has been detached.
		Globs.DB.disconnetti(conn, false);
		// Clearing context and baseform drops the references to the component tree, so nothing in
		// this object keeps the closed UI alive.
		context = null;
		baseform = null;
	}
}
