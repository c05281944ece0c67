package program.base;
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
import program.db.aziendali.Clifor;
import program.globs.Application;
import program.globs.Gest_Lancio;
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

@SuppressWarnings("serial")
public class lis1600 extends Application {

	private String progname = "lis1600";
	public Connection conn = null;
	private String CLIFOR_DESC = "clienti";
	private Integer CLIFOR_TYPE = Clifor.TYPE_CLI;
	private MyLabel lbl_clifor_code_iniz_des = null;
	private MyLabel lbl_clifor_code_fine_des = null;
	private MyLabel lbl_ragprv_iniz_des = null;
	private MyLabel lbl_ragprv_fine_des = null;
	private MyLabel lbl_ragreg_iniz_des = null;
	private MyLabel lbl_ragreg_fine_des = null;
	private MyLabel lbl_ragnaz_iniz_des = null;
	private MyLabel lbl_ragnaz_fine_des = null;
	private MyLabel lbl_mastroconto_des = null;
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
	private MyTableInput table = null;
	private MyTableModel table_model = null;
	private MyButton btn_tablesel_lis = null;
	private MyTextField txt_tablesel_find = null;
	private MyButton btn_tablesel_find = null;
	private MyLabel lbl_countlista = null;
	private RicAvanz ricavanz = null;
	private String[] TIPOSTAMPA_ITEMS = {
			"Stampa informativa privacy"
	};
	private String[] ORDERBY_ITEMS = {
		"Nessun Ordinamento",
		"Codice",
		"Ragione sociale",
		"Località"
	};
	private String[] MOVIMENTATI_ITEMS = {
			"Tutti",
			"Mai Movimentati",
			"Movimentati almeno una volta",
			"Movimentati in un dato periodo",
			"Non Movimentati in un dato periodo"
	};
	private String[] TYPEPERS_ITEMS = {
			"Tutti",
			"Solo persone fisiche",
			"Solo persone giuridiche"
	};
	public Lis_Form baseform = null;
	public Gest_Lancio gl = null;

	@Override
	public void initialize() {
		// Everything below passes conn and gl on as they are now, so both must be assigned before
		// initialize() runs. Reassigning them later does not reach the controls built here.
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);
		// The tabbed pane has to exist before creapaneltabs is called, since the tabs are created
		// inside it.
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, SwingConstants.TOP, false, false, false);
		// Tabs 0 to 3 must be created before panel_tabs.get(0..3) is read below. A missing index
		// would fail there.
		baseform.creapaneltabs(0, null, "Dati generali");
		baseform.creapaneltabs(1, null, "Filtri avanzati");
		baseform.creapaneltabs(2, null, "Lista di selezione");
		baseform.creapaneltabs(3, null, "Filtri Personalizzati");
		// Each tab gets an inner MyPanel with a vertical BoxLayout, so the sections added later
		// stack top to bottom in the order they are created.
		MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
		panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));
		MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null);
		panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));
		MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2), null, null);
		panel_tab2.setLayout(new BoxLayout(panel_tab2, BoxLayout.PAGE_AXIS));
		MyPanel panel_tab3 = new MyPanel(baseform.panel_tabs.get(3), null, null);
		panel_tab3.setLayout(new BoxLayout(panel_tab3, BoxLayout.PAGE_AXIS));
		// This row is attached to baseform.panel_corpo, not to any tab, so it stays visible
		// whichever tab is selected.
		pnl_vett.put("tipostampa", new MyPanel(baseform.panel_corpo,
				new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("tipostampa", new MyLabel(pnl_vett.get("tipostampa"),
				1, 20, "Tipo operazione", 2, null));
		// TIPOSTAMPA_ITEMS has a single entry, so this combo always offers exactly one choice.
		cmb_vett.put("tipostampa", new MyComboBox(pnl_vett.get("tipostampa"), 30,
				TIPOSTAMPA_ITEMS));
		// A 20 pixel rigid gap leaves space between the tab header and the first section. Tabs 1
		// to 3 repeat the same gap so their content lines up.
		panel_tab0.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab0 = new MyPanel(panel_tab0, null, null);
		panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0, BoxLayout.PAGE_AXIS));
			pnl_vett.put("printmail", new MyPanel(panel_dati_tab0,
					null, "Tipo di operazione"));
			pnl_vett.get("printmail").setLayout(new BoxLayout(pnl_vett.get("printmail"), BoxLayout.PAGE_AXIS));
				pnl_vett.put("typeprintmail", new MyPanel(pnl_vett.get("printmail"),
						new FlowLayout(FlowLayout.CENTER, 5, 5), null));
				// The final false argument differs from the clifor_type combo below, which passes
				// true. The two combos are built with different options.
				cmb_vett.put("typeprintmail", new MyComboBox(pnl_vett.get("typeprintmail"), 30,
						GlobsBase.PRINTMAIL_ITEMS, false));
				pnl_vett.get("typeprintmail").add(Box.createHorizontalStrut(20));
				// The check box starts unchecked, so by default the run leaves out notices already
				// printed or sent.
				chk_vett.put("ristampaemail", new MyCheckBox(pnl_vett.get("typeprintmail"), 1, 0,
						"Includi le informative già stampate/inviate", false));
			pnl_vett.put("tab_datigen", new MyPanel(panel_dati_tab0, null, null));
			pnl_vett.get("tab_datigen").setLayout(new BoxLayout(pnl_vett.get("tab_datigen"), BoxLayout.PAGE_AXIS));
				pnl_vett.put("pnl_selezioni", new MyPanel(pnl_vett.get("tab_datigen"),
						null, "Selezioni"));
				pnl_vett.get("pnl_selezioni").setLayout(new BoxLayout(pnl_vett.get("pnl_selezioni"), BoxLayout.PAGE_AXIS));
					// Each selection row is its own FlowLayout panel inside a vertical BoxLayout.
					// The rows stack, and each row keeps its controls on one line.
					pnl_vett.put("clifor_type", new MyPanel(pnl_vett.get("pnl_selezioni"),
							new FlowLayout(FlowLayout.CENTER, 5, 5), null));
					lbl_vett.put("clifor_type", new MyLabel(pnl_vett.get("clifor_type"),
							1, 0, "Tipo Soggetto", null, null));
					cmb_vett.put("clifor_type", new MyComboBox(pnl_vett.get("clifor_type"), 20,
							GlobsBase.CLIFOR_TYPE_ITEMS, true));
					pnl_vett.put("pnl_clifor_code", new MyPanel(pnl_vett.get("pnl_selezioni"), null, null));
					pnl_vett.get("pnl_clifor_code").setLayout(new BoxLayout(pnl_vett.get("pnl_clifor_code"), BoxLayout.PAGE_AXIS));
						pnl_vett.put("clifor_code_iniz", new MyPanel(pnl_vett.get("pnl_clifor_code"),
								new FlowLayout(FlowLayout.LEFT, 5, 5), null));
						lbl_vett.put("clifor_code_iniz", new MyLabel(pnl_vett.get("clifor_code_iniz"),
								1, 19, "Dal codice", null, null));
						btn_vett.put("clifor_lis", new MyButton(pnl_vett.get("clifor_code_iniz"), 14, 14,
								"listmulti.png", null, "Selezione multipla", 0));
						// The filter is appended to the default WHERE of the "clifor" list. The
						// multi-select list therefore only offers subjects whose clifor_codetype
						// matches CLIFOR_TYPE.
						ListParams lp = new ListParams("clifor");
						// CLIFOR_TYPE is read once, here. If the field changes after initialize(),
						// this filter still uses the old type.
						lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = "+CLIFOR_TYPE);
						// The multi-select button gets this connection and list parameters now.
						// Later changes to lp or conn do not affect it.
						btn_vett.get("clifor_lis").setFilterQuery(conn, gl, lp, "clifor", "clifor_lis");
						txt_vett.put("clifor_code_iniz", new MyTextField(pnl_vett.get("clifor_code_iniz"), 10,
								"N007", null));
						btn_vett.put("clifor_code_iniz", new MyButton(pnl_vett.get("clifor_code_iniz"),
								0, 0, null, null, "Lista soggetti", 10));
						// The description labels start empty (""). They are kept in fields so they
						// can be updated later, unlike the static labels stored in lbl_vett.
						lbl_clifor_code_iniz_des = new MyLabel(pnl_vett.get("clifor_code_iniz"),
								1, 60, "", null, null);
						pnl_vett.put("clifor_code_fine", new MyPanel(pnl_vett.get("pnl_clifor_code"),
								new FlowLayout(FlowLayout.LEFT, 5, 5), null));
						lbl_vett.put("clifor_code_fine", new MyLabel(pnl_vett.get("clifor_code_fine"),
								1, 19, "Al codice", null, null));
						btn_vett.put("clifor_clr", new MyButton(pnl_vett.get("clifor_code_fine"), 14, 14,
								"clean.png", null, "Pulisci i filtri impostati", 0));
						txt_vett.put("clifor_code_fine", new MyTextField(pnl_vett.get("clifor_code_fine"), 10,
								"N007", null));
						btn_vett.put("clifor_code_fine", new MyButton(pnl_vett.get("clifor_code_fine"),
								0, 0, null, null, "Lista soggetti", 10));
						lbl_clifor_code_fine_des = new MyLabel(pnl_vett.get("clifor_code_fine"),
								1, 60, "", null, null);
						// The clear button must be wired after both range text fields exist,
						// because it receives them through txt_vett.get(). Calling it earlier
						// would pass null.
						btn_vett.get("clifor_clr").setFilterClear(context,
								txt_vett.get("clifor_code_iniz"),
								txt_vett.get("clifor_code_fine"), null, null, null, null);
					pnl_vett.put("pnl_clifor_ragsoc", new MyPanel(pnl_vett.get("pnl_selezioni"), null, null));
					pnl_vett.get("pnl_clifor_ragsoc").setLayout(new BoxLayout(pnl_vett.get("pnl_clifor_ragsoc"), BoxLayout.PAGE_AXIS));
						pnl_vett.put("clifor_ragsoc_iniz", new MyPanel(pnl_vett.get("pnl_clifor_ragsoc"),
								new FlowLayout(FlowLayout.LEFT, 5, 5), null));
						lbl_vett.put("clifor_ragsoc_iniz", new MyLabel(pnl_vett.get("clifor_ragsoc_iniz"),
								1, 22, "Dalla ragione sociale", null, null));
						// The reason range uses width 40 with format W080. The code fields above
						// use width 10 with N007.
						txt_vett.put("clifor_ragsoc_iniz", new MyTextField(pnl_vett.get("clifor_ragsoc_iniz"), 40,
								"W080", null));
						btn_vett.put("clifor_ragsoc_iniz", new MyButton(pnl_vett.get("clifor_ragsoc_iniz"),
								0, 0, null, null, "Lista soggetti", 10));
						pnl_vett.put("clifor_ragsoc_fine", new MyPanel(pnl_vett.get("pnl_clifor_ragsoc"),
								new FlowLayout(FlowLayout.LEFT, 5, 5), null));
						lbl_vett.put("clifor_ragsoc_fine", new MyLabel(pnl_vett.get("clifor_ragsoc_fine"),
								1, 22, "Alla ragione sociale", null, null));
						txt_vett.put("clifor_ragsoc_fine", new MyTextField(pnl_vett.get("clifor_ragsoc_fine"), 40,
								"W080", null));
						btn_vett.put("clifor_ragsoc_fine", new MyButton(pnl_vett.get("clifor_ragsoc_fine"),
								0, 0, null, null, "Lista soggetti", 10));
					// Mastro and conto are two separate 3-column N002 fields that share one lookup
					// button and one description label.
					pnl_vett.put("pnl_mastroconto", new MyPanel(pnl_vett.get("pnl_selezioni"),
							new FlowLayout(FlowLayout.LEFT, 5, 5), null));
					lbl_vett.put("mastroconto", new MyLabel(pnl_vett.get("pnl_mastroconto"),
							1, 22, "Codice Mastro e Conto", null, null));
					txt_vett.put("clifor_mastro", new MyTextField(pnl_vett.get("pnl_mastroconto"), 3,
							"N002", null));
					txt_vett.put("clifor_conto", new MyTextField(pnl_vett.get("pnl_mastroconto"), 3,
							"N002", null));
					btn_vett.put("clifor_conto", new MyButton(pnl_vett.get("pnl_mastroconto"),
							0, 0, null, null, "Lista Piano dei Conti", 0));
					// This label is given a border style (Globs.LBL_BORD_1). The clifor code
					// description labels above are not.
					lbl_mastroconto_des = new MyLabel(pnl_vett.get("pnl_mastroconto"),
							1, 40, "", null, Globs.LBL_BORD_1);
				// pnl_riga1 uses LINE_AXIS, so the locality and province sections sit side by side
				// and do not stack.
				pnl_vett.put("pnl_riga1", new MyPanel(pnl_vett.get("tab_datigen"), null, null));
				pnl_vett.get("pnl_riga1").setLayout(new BoxLayout(pnl_vett.get("pnl_riga1"), BoxLayout.LINE_AXIS));
					pnl_vett.put("pnl_ragcom", new MyPanel(pnl_vett.get("pnl_riga1"),
							null, "Località"));
					pnl_vett.get("pnl_ragcom").setLayout(new BoxLayout(pnl_vett.get("pnl_ragcom"), BoxLayout.PAGE_AXIS));
						pnl_vett.put("ragcom_iniz", new MyPanel(pnl_vett.get("pnl_ragcom"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("ragcom_iniz", new MyLabel(pnl_vett.get("ragcom_iniz"),
								1, 22, "Dalla località", null, null));
						txt_vett.put("ragcom_iniz", new MyTextField(pnl_vett.get("ragcom_iniz"),
								40, "W060", null));
						btn_vett.put("ragcom_iniz", new MyButton(pnl_vett.get("ragcom_iniz"),
								0, 0, null, null, "Lista località", 10));
						pnl_vett.put("ragcom_fine", new MyPanel(pnl_vett.get("pnl_ragcom"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("ragcom_fine", new MyLabel(pnl_vett.get("ragcom_fine"),
								1, 22, "Alla località", null, null));
						txt_vett.put("ragcom_fine", new MyTextField(pnl_vett.get("ragcom_fine"),
								40, "W060", null));
						btn_vett.put("ragcom_fine", new MyButton(pnl_vett.get("ragcom_fine"),
								0, 0, null, null, "Lista località", 10));
					// Province and nation use W002 fields, and region uses W003. These are the
					// widths of the abbreviations typed in.
					pnl_vett.put("pnl_ragprv", new MyPanel(pnl_vett.get("pnl_riga1"), null, "Provincia (Sigla)"));
					pnl_vett.get("pnl_ragprv").setLayout(new BoxLayout(pnl_vett.get("pnl_ragprv"), BoxLayout.PAGE_AXIS));
						pnl_vett.put("ragprv_iniz", new MyPanel(pnl_vett.get("pnl_ragprv"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("ragprv_iniz", new MyLabel(pnl_vett.get("ragprv_iniz"),
								1, 20, "Dalla provincia", null, null));
						txt_vett.put("ragprv_iniz", new MyTextField(pnl_vett.get("ragprv_iniz"), 5,
								"W002", null));
						btn_vett.put("ragprv_iniz", new MyButton(pnl_vett.get("ragprv_iniz"),
								0, 0, null, null, "Lista province", 10));
						lbl_ragprv_iniz_des = new MyLabel(pnl_vett.get("ragprv_iniz"),
								1, 40, "", null, null);
						pnl_vett.put("ragprv_fine", new MyPanel(pnl_vett.get("pnl_ragprv"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("ragprv_fine", new MyLabel(pnl_vett.get("ragprv_fine"),
								1, 20, "Alla provincia", null, null));
						txt_vett.put("ragprv_fine", new MyTextField(pnl_vett.get("ragprv_fine"), 5,
								"W002", null));
						btn_vett.put("ragprv_fine", new MyButton(pnl_vett.get("ragprv_fine"),
								0, 0, null, null, "Lista province", 10));
						lbl_ragprv_fine_des = new MyLabel(pnl_vett.get("ragprv_fine"),
								1, 40, "", null, null);
				// pnl_riga2 is also horizontal, placing region and nation next to each other.
				pnl_vett.put("pnl_riga2", new MyPanel(pnl_vett.get("tab_datigen"), null, null));
				pnl_vett.get("pnl_riga2").setLayout(new BoxLayout(pnl_vett.get("pnl_riga2"), BoxLayout.LINE_AXIS));
					pnl_vett.put("pnl_ragreg", new MyPanel(pnl_vett.get("pnl_riga2"),
							null, "Regione (Sigla)"));
					pnl_vett.get("pnl_ragreg").setLayout(new BoxLayout(pnl_vett.get("pnl_ragreg"), BoxLayout.PAGE_AXIS));
						pnl_vett.put("ragreg_iniz", new MyPanel(pnl_vett.get("pnl_ragreg"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("ragreg_iniz", new MyLabel(pnl_vett.get("ragreg_iniz"),
								1, 22, "Dalla regione", null, null));
						txt_vett.put("ragreg_iniz", new MyTextField(pnl_vett.get("ragreg_iniz"),
								5, "W003", null));
						btn_vett.put("ragreg_iniz", new MyButton(pnl_vett.get("ragreg_iniz"),
								0, 0, null, null, "Lista regioni", 10));
						lbl_ragreg_iniz_des = new MyLabel(pnl_vett.get("ragreg_iniz"),
								1, 35, "", null, null);
						pnl_vett.put("ragreg_fine", new MyPanel(pnl_vett.get("pnl_ragreg"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("ragreg_fine", new MyLabel(pnl_vett.get("ragreg_fine"),
								1, 22, "Alla regione", null, null));
						txt_vett.put("ragreg_fine", new MyTextField(pnl_vett.get("ragreg_fine"),
								5, "W003", null));
						btn_vett.put("ragreg_fine", new MyButton(pnl_vett.get("ragreg_fine"),
								0, 0, null, null, "Lista regioni", 10));
						lbl_ragreg_fine_des = new MyLabel(pnl_vett.get("ragreg_fine"),
								1, 35, "", null, null);
					pnl_vett.put("pnl_ragnaz", new MyPanel(pnl_vett.get("pnl_riga2"), null, "Nazione (Sigla)"));
					pnl_vett.get("pnl_ragnaz").setLayout(new BoxLayout(pnl_vett.get("pnl_ragnaz"), BoxLayout.PAGE_AXIS));
						pnl_vett.put("ragnaz_iniz", new MyPanel(pnl_vett.get("pnl_ragnaz"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("ragnaz_iniz", new MyLabel(pnl_vett.get("ragnaz_iniz"),
								1, 20, "Dalla nazione", null, null));
						txt_vett.put("ragnaz_iniz", new MyTextField(pnl_vett.get("ragnaz_iniz"), 5,
								"W002", null));
						btn_vett.put("ragnaz_iniz", new MyButton(pnl_vett.get("ragnaz_iniz"),
								0, 0, null, null, "Lista nazioni", 10));
						lbl_ragnaz_iniz_des = new MyLabel(pnl_vett.get("ragnaz_iniz"),
								1, 40, "", null, null);
						pnl_vett.put("ragnaz_fine", new MyPanel(pnl_vett.get("pnl_ragnaz"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("ragnaz_fine", new MyLabel(pnl_vett.get("ragnaz_fine"),
								1, 20, "Alla nazione", null, null));
						txt_vett.put("ragnaz_fine", new MyTextField(pnl_vett.get("ragnaz_fine"), 5,
								"W002", null));
						btn_vett.put("ragnaz_fine", new MyButton(pnl_vett.get("ragnaz_fine"),
								0, 0, null, null, "Lista nazioni", 10));
						lbl_ragnaz_fine_des = new MyLabel(pnl_vett.get("ragnaz_fine"),
								1, 40, "", null, null);
				// The data check rows below are horizontal panels stacked inside a vertical
				// "Controlli su dati" panel.
				pnl_vett.put("pnl_controlli", new MyPanel(pnl_vett.get("tab_datigen"), null, "Controlli su dati"));
				pnl_vett.get("pnl_controlli").setLayout(new BoxLayout(pnl_vett.get("pnl_controlli"), BoxLayout.PAGE_AXIS));
					pnl_vett.put("pnl_controlli_1", new MyPanel(pnl_vett.get("pnl_controlli"), null, null));
					pnl_vett.get("pnl_controlli_1").setLayout(new BoxLayout(pnl_vett.get("pnl_controlli_1"), BoxLayout.LINE_AXIS));
						pnl_vett.put("typepers", new MyPanel(pnl_vett.get("pnl_controlli_1"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("typepers", new MyLabel(pnl_vett.get("typepers"),
								1, 22, "Persone fisiche / giuridiche", 2, null));
						// TYPEPERS_ITEMS is indexed by position: 0 means all, 1 means natural
						// persons only, 2 means legal persons only. Reordering the array changes
						// the meaning of each index.
						cmb_vett.put("typepers", new MyComboBox(pnl_vett.get("typepers"), 30,
								TYPEPERS_ITEMS, false));
						pnl_vett.put("status", new MyPanel(pnl_vett.get("pnl_controlli_1"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("status", new MyLabel(pnl_vett.get("status"),
								1, 18, "Stato dei soggetti", 4, null));
						cmb_vett.put("status", new MyComboBox(pnl_vett.get("status"), 30,
								GlobsBase.STATUS2_ITEMS, false));
					pnl_vett.put("pnl_controlli_2", new MyPanel(pnl_vett.get("pnl_controlli"), null, null));
					pnl_vett.get("pnl_controlli_2").setLayout(new BoxLayout(pnl_vett.get("pnl_controlli_2"), BoxLayout.LINE_AXIS));
						pnl_vett.put("soggprivato", new MyPanel(pnl_vett.get("pnl_controlli_2"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("soggprivato", new MyLabel(pnl_vett.get("soggprivato"),
								1, 22, "Aziende / Privati", 2, null));
						cmb_vett.put("soggprivato", new MyComboBox(pnl_vett.get("soggprivato"), 30,
								GlobsBase.CLIFOR_PRIVATO_ITEMS, false));
					pnl_vett.put("pnl_controlli_4", new MyPanel(pnl_vett.get("pnl_controlli"), null, null));
					pnl_vett.get("pnl_controlli_4").setLayout(new BoxLayout(pnl_vett.get("pnl_controlli_4"), BoxLayout.LINE_AXIS));
						pnl_vett.put("movimentati", new MyPanel(pnl_vett.get("pnl_controlli_4"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("movimentati", new MyLabel(pnl_vett.get("movimentati"),
								1, 22, "Controllo movimentazione", 2, null));
						// MOVIMENTATI_ITEMS indexes 3 and 4 speak of "in un dato periodo". The
						// date range below is the only period input on this tab.
						cmb_vett.put("movimentati", new MyComboBox(pnl_vett.get("movimentati"), 30,
								MOVIMENTATI_ITEMS, false));
						// The date panel is nested inside the "movimentati" panel, not in
						// pnl_controlli_4, so the dates appear on the same line as the movement
						// combo.
						pnl_vett.put("docdate", new MyPanel(pnl_vett.get("movimentati"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("docdateiniz", new MyLabel(pnl_vett.get("docdate"),
								1, 10, "Dalla data", 4, null));
						// Both date fields use the "date" format with width 10.
						txt_vett.put("docdateiniz", new MyTextField(pnl_vett.get("docdate"), 10,
								"date", null));
						lbl_vett.put("docdatefine", new MyLabel(pnl_vett.get("docdate"),
								1, 10, "Alla data", 4, null));
						txt_vett.put("docdatefine", new MyTextField(pnl_vett.get("docdate"), 10,
								"date", null));
				pnl_vett.put("pnl_parametri", new MyPanel(pnl_vett.get("tab_datigen"),
						null, "Parametri stampa"));
				pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS));
					pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_parametri"),
							new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"),
							1, 22, "Ordinamento per", null, null));
					// ORDERBY_ITEMS index 0 means no ordering. Indexes 1 to 3 are code, business
					// name and locality, in that order.
					cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30,
							ORDERBY_ITEMS, false));
		panel_tab1.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);
		panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));
			pnl_vett.put("filtriagg", new MyPanel(panel_dati_tab1, null, null));
			pnl_vett.get("filtriagg").setLayout(new BoxLayout(pnl_vett.get("filtriagg"), BoxLayout.PAGE_AXIS));
				pnl_vett.put("pnl_filtriagg_1", new MyPanel(pnl_vett.get("filtriagg"), null, null));
				pnl_vett.get("pnl_filtriagg_1").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_1"), BoxLayout.LINE_AXIS));
					// CLIFOR_DESC is added to the titles once, at build time. Changing it later
					// does not rename these borders.
					pnl_vett.put("pnl_categ_1", new MyPanel(pnl_vett.get("pnl_filtriagg_1"),
							null, "Categoria 1 "+CLIFOR_DESC));
					pnl_vett.get("pnl_categ_1").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_1"), BoxLayout.PAGE_AXIS));
						pnl_vett.put("categ_1_iniz", new MyPanel(pnl_vett.get("pnl_categ_1"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("categ_1_iniz", new MyLabel(pnl_vett.get("categ_1_iniz"),
								1, 20, "Dalla categoria", null, null));
						btn_vett.put("categ_1_lis", new MyButton(pnl_vett.get("categ_1_iniz"), 14, 14,
								"listmulti.png", null, "Selezione multipla", 0));
						// Passing null ListParams here means these lists are built with the
						// defaults for "catclifor", with no extra WHERE. Both category filters use
						// the same table.
						btn_vett.get("categ_1_lis").setFilterQuery(conn, gl, null, "catclifor", "categ_1_lis");
						txt_vett.put("categ_1_iniz", new MyTextField(pnl_vett.get("categ_1_iniz"), 10,
								"W010", null));
						btn_vett.put("categ_1_iniz", new MyButton(pnl_vett.get("categ_1_iniz"),
								0, 0, null, null, "Lista", 10));
						lbl_categ_1_iniz_des = new MyLabel(pnl_vett.get("categ_1_iniz"),
								1, 40, "", null, Globs.LBL_BORD_1);
						pnl_vett.put("categ_1_fine", new MyPanel(pnl_vett.get("pnl_categ_1"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("categ_1_fine", new MyLabel(pnl_vett.get("categ_1_fine"),
								1, 20, "Alla categoria", null, null));
						btn_vett.put("categ_1_clr", new MyButton(pnl_vett.get("categ_1_fine"), 14, 14,
								"clean.png", null, "Pulisci i filtri impostati", 0));
						txt_vett.put("categ_1_fine", new MyTextField(pnl_vett.get("categ_1_fine"), 10,
								"W010", null));
						btn_vett.put("categ_1_fine", new MyButton(pnl_vett.get("categ_1_fine"),
								0, 0, null, null, "Lista", 10));
						lbl_categ_1_fine_des = new MyLabel(pnl_vett.get("categ_1_fine"),
								1, 40, "", null, Globs.LBL_BORD_1);
						btn_vett.get("categ_1_clr").setFilterClear(context,
								txt_vett.get("categ_1_iniz"),
								txt_vett.get("categ_1_fine"), null, null, null, null);
					pnl_vett.put("pnl_categ_2", new MyPanel(pnl_vett.get("pnl_filtriagg_1"),
							null, "Categoria 2 "+CLIFOR_DESC));
					pnl_vett.get("pnl_categ_2").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_2"), BoxLayout.PAGE_AXIS));
						pnl_vett.put("categ_2_iniz", new MyPanel(pnl_vett.get("pnl_categ_2"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("categ_2_iniz", new MyLabel(pnl_vett.get("categ_2_iniz"),
								1, 20, "Dalla categoria", null, null));
						btn_vett.put("categ_2_lis", new MyButton(pnl_vett.get("categ_2_iniz"), 14, 14,
								"listmulti.png", null, "Selezione multipla", 0));
						// Category 2 reads the same "catclifor" table as category 1. Only its own
						// button key tells the two apart.
						btn_vett.get("categ_2_lis").setFilterQuery(conn, gl, null, "catclifor", "categ_2_lis");
						txt_vett.put("categ_2_iniz", new MyTextField(pnl_vett.get("categ_2_iniz"), 10,
								"W010", null));
						btn_vett.put("categ_2_iniz", new MyButton(pnl_vett.get("categ_2_iniz"),
								0, 0, null, null, "Lista", 10));
						lbl_categ_2_iniz_des = new MyLabel(pnl_vett.get("categ_2_iniz"),
								1, 40, "", null, Globs.LBL_BORD_1);
						pnl_vett.put("categ_2_fine", new MyPanel(pnl_vett.get("pnl_categ_2"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("categ_2_fine", new MyLabel(pnl_vett.get("categ_2_fine"),
								1, 20, "Alla categoria", null, null));
						btn_vett.put("categ_2_clr", new MyButton(pnl_vett.get("categ_2_fine"), 14, 14,
								"clean.png", null, "Pulisci i filtri impostati", 0));
						txt_vett.put("categ_2_fine", new MyTextField(pnl_vett.get("categ_2_fine"), 10,
								"W010", null));
						btn_vett.put("categ_2_fine", new MyButton(pnl_vett.get("categ_2_fine"),
								0, 0, null, null, "Lista", 10));
						lbl_categ_2_fine_des = new MyLabel(pnl_vett.get("categ_2_fine"),
								1, 40, "", null, Globs.LBL_BORD_1);
						btn_vett.get("categ_2_clr").setFilterClear(context,
								txt_vett.get("categ_2_iniz"),
								txt_vett.get("categ_2_fine"), null, null, null, null);
				pnl_vett.put("pnl_filtriagg_2", new MyPanel(pnl_vett.get("filtriagg"), null, null));
				pnl_vett.get("pnl_filtriagg_2").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_2"), BoxLayout.LINE_AXIS));
					pnl_vett.put("pnl_gruppo_1", new MyPanel(pnl_vett.get("pnl_filtriagg_2"),
							null, "Gruppo 1 "+CLIFOR_DESC));
					pnl_vett.get("pnl_gruppo_1").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_1"), BoxLayout.PAGE_AXIS));
						pnl_vett.put("gruppo_1_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_1"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("gruppo_1_iniz", new MyLabel(pnl_vett.get("gruppo_1_iniz"),
								1, 20, "Dal gruppo", null, null));
						btn_vett.put("gruppo_1_lis", new MyButton(pnl_vett.get("gruppo_1_iniz"), 14, 14,
								"listmulti.png", null, "Selezione multipla", 0));
						// Both group filters read "grpclifor". Their results are kept apart only
						// by the key "gruppo_1_lis" or "gruppo_2_lis".
						btn_vett.get("gruppo_1_lis").setFilterQuery(conn, gl, null, "grpclifor", "gruppo_1_lis");
						txt_vett.put("gruppo_1_iniz", new MyTextField(pnl_vett.get("gruppo_1_iniz"), 10,
								"W010", null));
						btn_vett.put("gruppo_1_iniz", new MyButton(pnl_vett.get("gruppo_1_iniz"),
								0, 0, null, null, "Lista", 10));
						lbl_gruppo_1_iniz_des = new MyLabel(pnl_vett.get("gruppo_1_iniz"),
								1, 40, "", null, Globs.LBL_BORD_1);
						pnl_vett.put("gruppo_1_fine", new MyPanel(pnl_vett.get("pnl_gruppo_1"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("gruppo_1_fine", new MyLabel(pnl_vett.get("gruppo_1_fine"),
								1, 20, "Al gruppo", null, null));
						btn_vett.put("gruppo_1_clr", new MyButton(pnl_vett.get("gruppo_1_fine"), 14, 14,
								"clean.png", null, "Pulisci i filtri impostati", 0));
						txt_vett.put("gruppo_1_fine", new MyTextField(pnl_vett.get("gruppo_1_fine"), 10,
								"W010", null));
						btn_vett.put("gruppo_1_fine", new MyButton(pnl_vett.get("gruppo_1_fine"),
								0, 0, null, null, "Lista", 10));
						lbl_gruppo_1_fine_des = new MyLabel(pnl_vett.get("gruppo_1_fine"),
								1, 40, "", null, Globs.LBL_BORD_1);
						btn_vett.get("gruppo_1_clr").setFilterClear(context,
								txt_vett.get("gruppo_1_iniz"),
								txt_vett.get("gruppo_1_fine"), null, null, null, null);
					pnl_vett.put("pnl_gruppo_2", new MyPanel(pnl_vett.get("pnl_filtriagg_2"),
							null, "Gruppo 2 "+CLIFOR_DESC));
					pnl_vett.get("pnl_gruppo_2").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_2"), BoxLayout.PAGE_AXIS));
						pnl_vett.put("gruppo_2_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_2"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("gruppo_2_iniz", new MyLabel(pnl_vett.get("gruppo_2_iniz"),
								1, 20, "Dal gruppo", null, null));
						btn_vett.put("gruppo_2_lis", new MyButton(pnl_vett.get("gruppo_2_iniz"), 14, 14,
								"listmulti.png", null, "Selezione multipla", 0));
						btn_vett.get("gruppo_2_lis").setFilterQuery(conn, gl, null, "grpclifor", "gruppo_2_lis");
						txt_vett.put("gruppo_2_iniz", new MyTextField(pnl_vett.get("gruppo_2_iniz"), 10,
								"W010", null));
						btn_vett.put("gruppo_2_iniz", new MyButton(pnl_vett.get("gruppo_2_iniz"),
								0, 0, null, null, "Lista", 10));
						lbl_gruppo_2_iniz_des = new MyLabel(pnl_vett.get("gruppo_2_iniz"),
								1, 40, "", null, Globs.LBL_BORD_1);
						pnl_vett.put("gruppo_2_fine", new MyPanel(pnl_vett.get("pnl_gruppo_2"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("gruppo_2_fine", new MyLabel(pnl_vett.get("gruppo_2_fine"),
								1, 20, "Al gruppo", null, null));
						btn_vett.put("gruppo_2_clr", new MyButton(pnl_vett.get("gruppo_2_fine"), 14, 14,
								"clean.png", null, "Pulisci i filtri impostati", 0));
						txt_vett.put("gruppo_2_fine", new MyTextField(pnl_vett.get("gruppo_2_fine"), 10,
								"W010", null));
						btn_vett.put("gruppo_2_fine", new MyButton(pnl_vett.get("gruppo_2_fine"),
								0, 0, null, null, "Lista", 10));
						lbl_gruppo_2_fine_des = new MyLabel(pnl_vett.get("gruppo_2_fine"),
								1, 40, "", null, Globs.LBL_BORD_1);
						btn_vett.get("gruppo_2_clr").setFilterClear(context,
								txt_vett.get("gruppo_2_iniz"),
								txt_vett.get("gruppo_2_fine"), null, null, null, null);
				pnl_vett.put("pnl_filtriagg_3", new MyPanel(pnl_vett.get("filtriagg"), null, null));
				pnl_vett.get("pnl_filtriagg_3").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_3"), BoxLayout.LINE_AXIS));
					pnl_vett.put("pnl_zona_1", new MyPanel(pnl_vett.get("pnl_filtriagg_3"),
							null, "Zona "+CLIFOR_DESC));
					pnl_vett.get("pnl_zona_1").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_1"), BoxLayout.PAGE_AXIS));
						pnl_vett.put("zona_1_iniz", new MyPanel(pnl_vett.get("pnl_zona_1"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("zona_1_iniz", new MyLabel(pnl_vett.get("zona_1_iniz"),
								1, 20, "Dalla zona", null, null));
						btn_vett.put("zona_1_lis", new MyButton(pnl_vett.get("zona_1_iniz"), 14, 14,
								"listmulti.png", null, "Selezione multipla", 0));
						// Zone and subzone both read "tabzone". They differ only in their keys and
						// panel titles.
						btn_vett.get("zona_1_lis").setFilterQuery(conn, gl, null, "tabzone", "zona_1_lis");
						txt_vett.put("zona_1_iniz", new MyTextField(pnl_vett.get("zona_1_iniz"), 10,
								"W010", null));
						btn_vett.put("zona_1_iniz", new MyButton(pnl_vett.get("zona_1_iniz"),
								0, 0, null, null, "Lista", 10));
						lbl_zona_1_iniz_des = new MyLabel(pnl_vett.get("zona_1_iniz"),
								1, 40, "", null, Globs.LBL_BORD_1);
						pnl_vett.put("zona_1_fine", new MyPanel(pnl_vett.get("pnl_zona_1"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("zona_1_fine", new MyLabel(pnl_vett.get("zona_1_fine"),
								1, 20, "Alla zona", null, null));
						btn_vett.put("zona_1_clr", new MyButton(pnl_vett.get("zona_1_fine"), 14, 14,
								"clean.png", null, "Pulisci i filtri impostati", 0));
						txt_vett.put("zona_1_fine", new MyTextField(pnl_vett.get("zona_1_fine"), 10,
								"W010", null));
						btn_vett.put("zona_1_fine", new MyButton(pnl_vett.get("zona_1_fine"),
								0, 0, null, null, "Lista", 10));
						lbl_zona_1_fine_des = new MyLabel(pnl_vett.get("zona_1_fine"),
								1, 40, "", null, Globs.LBL_BORD_1);
						btn_vett.get("zona_1_clr").setFilterClear(context,
								txt_vett.get("zona_1_iniz"),
								txt_vett.get("zona_1_fine"), null, null, null, null);
					pnl_vett.put("pnl_zona_2",
							new MyPanel(pnl_vett.get("pnl_filtriagg_3"), null, "Sottozona "+CLIFOR_DESC));
					pnl_vett.get("pnl_zona_2").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_2"), BoxLayout.PAGE_AXIS));
						pnl_vett.put("zona_2_iniz", new MyPanel(pnl_vett.get("pnl_zona_2"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("zona_2_iniz", new MyLabel(pnl_vett.get("zona_2_iniz"),
								1, 20, "Dalla zona", null, null));
						btn_vett.put("zona_2_lis", new MyButton(pnl_vett.get("zona_2_iniz"), 14, 14,
								"listmulti.png", null, "Selezione multipla", 0));
						btn_vett.get("zona_2_lis").setFilterQuery(conn, gl, null, "tabzone", "zona_2_lis");
						txt_vett.put("zona_2_iniz", new MyTextField(pnl_vett.get("zona_2_iniz"), 10,
								"W010", null));
						btn_vett.put("zona_2_iniz", new MyButton(pnl_vett.get("zona_2_iniz"),
								0, 0, null, null, "Lista", 10));
						lbl_zona_2_iniz_des = new MyLabel(pnl_vett.get("zona_2_iniz"),
								1, 40, "", null, Globs.LBL_BORD_1);
						pnl_vett.put("zona_2_fine", new MyPanel(pnl_vett.get("pnl_zona_2"),
								new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("zona_2_fine", new MyLabel(pnl_vett.get("zona_2_fine"),
								1, 20, "Alla zona", null, null));
						btn_vett.put("zona_2_clr", new MyButton(pnl_vett.get("zona_2_fine"), 14, 14,
								"clean.png", null, "Pulisci i filtri impostati", 0));
						txt_vett.put("zona_2_fine", new MyTextField(pnl_vett.get("zona_2_fine"), 10,
								"W010", null));
						btn_vett.put("zona_2_fine", new MyButton(pnl_vett.get("zona_2_fine"),
								0, 0, null, null, "Lista", 10));
						lbl_zona_2_fine_des = new MyLabel(pnl_vett.get("zona_2_fine"),
								1, 40, "", null, Globs.LBL_BORD_1);
						btn_vett.get("zona_2_clr").setFilterClear(context,
								txt_vett.get("zona_2_iniz"),
								txt_vett.get("zona_2_fine"), null, null, null, null);
			// From pnl_filtriagg_4 on, the source is indented one level less, but these panels are
			// still children of "filtriagg" on tab 1.
			pnl_vett.put("pnl_filtriagg_4", new MyPanel(pnl_vett.get("filtriagg"), null, null));
			pnl_vett.get("pnl_filtriagg_4").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_4"), BoxLayout.LINE_AXIS));
				pnl_vett.put("pnl_pagam", new MyPanel(pnl_vett.get("pnl_filtriagg_4"),
						null, "Pagamento"));
				pnl_vett.get("pnl_pagam").setLayout(new BoxLayout(pnl_vett.get("pnl_pagam"), BoxLayout.PAGE_AXIS));
					pnl_vett.put("pagam_iniz", new MyPanel(pnl_vett.get("pnl_pagam"),
							new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("pagam_iniz", new MyLabel(pnl_vett.get("pagam_iniz"),
							1, 20, "Dal pagamento", null, null));
					// Payment buttons use the keys "pagam_iniz_lis" and "pagam_fine_clr", not the
					// "_lis"/"_clr" pattern of other sections. Code that looks these up must use
					// these exact keys.
					btn_vett.put("pagam_iniz_lis", new MyButton(pnl_vett.get("pagam_iniz"), 14, 14,
							"listmulti.png", null, "Selezione multipla", 0));
					btn_vett.get("pagam_iniz_lis").setFilterQuery(conn, gl, null, "tabpag", "pagam_iniz_lis");
					txt_vett.put("pagam_iniz", new MyTextField(pnl_vett.get("pagam_iniz"), 10,
							"W010", null));
					btn_vett.put("pagam_iniz", new MyButton(pnl_vett.get("pagam_iniz"),
							0, 0, null, null, "Lista", 10));
					lbl_pagam_iniz_des = new MyLabel(pnl_vett.get("pagam_iniz"),
							1, 40, "", null, Globs.LBL_BORD_1);
					pnl_vett.put("pagam_fine", new MyPanel(pnl_vett.get("pnl_pagam"),
							new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("pagam_fine", new MyLabel(pnl_vett.get("pagam_fine"),
							1, 20, "Al pagamento", null, null));
					btn_vett.put("pagam_fine_clr", new MyButton(pnl_vett.get("pagam_fine"), 14, 14,
							"clean.png", null, "Pulisci i filtri impostati", 0));
					txt_vett.put("pagam_fine", new MyTextField(pnl_vett.get("pagam_fine"), 10,
							"W010", null));
					btn_vett.put("pagam_fine", new MyButton(pnl_vett.get("pagam_fine"),
							0, 0, null, null, "Lista", 10));
					lbl_pagam_fine_des = new MyLabel(pnl_vett.get("pagam_fine"),
							1, 40, "", null, Globs.LBL_BORD_1);
					btn_vett.get("pagam_fine_clr").setFilterClear(context,
							txt_vett.get("pagam_iniz"),
							txt_vett.get("pagam_fine"), null, null, null, null);
				pnl_vett.put("pnl_docpag", new MyPanel(pnl_vett.get("pnl_filtriagg_4"),
						null, "Documento di pagamento"));
				pnl_vett.get("pnl_docpag").setLayout(new BoxLayout(pnl_vett.get("pnl_docpag"), BoxLayout.PAGE_AXIS));
					pnl_vett.put("docpagtype", new MyPanel(pnl_vett.get("pnl_docpag"),
							new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("docpagtype", new MyLabel(pnl_vett.get("docpagtype"),
							1, 23, "Tipo pagamento", 2, null));
					// The combo is created with null items, so it starts empty here.
					cmb_vett.put("docpagtype", new MyComboBox(pnl_vett.get("docpagtype"), 30,
							null));
					pnl_vett.put("docpaginiz", new MyPanel(pnl_vett.get("pnl_docpag"),
							new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("docpaginiz", new MyLabel(pnl_vett.get("docpaginiz"),
							1, 20, "Dal codice", null, null));
					btn_vett.put("docpaginiz_lis", new MyButton(pnl_vett.get("docpaginiz"), 14, 14,
							"listmulti.png", null, "Selezione multipla", 0));
					// The payment document list reads "tabdoc" and uses the company connection
					// conn.
					btn_vett.get("docpaginiz_lis").setFilterQuery(conn, gl, null, "tabdoc", "docpaginiz_lis");
					txt_vett.put("docpaginiz", new MyTextField(pnl_vett.get("docpaginiz"), 10,
							"W010", null));
					btn_vett.put("docpaginiz", new MyButton(pnl_vett.get("docpaginiz"),
							0, 0, null, null, "Lista", 10));
					lbl_docpaginiz_des = new MyLabel(pnl_vett.get("docpaginiz"),
							1, 40, "", null, Globs.LBL_BORD_1);
					pnl_vett.put("docpagfine", new MyPanel(pnl_vett.get("pnl_docpag"),
							new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("docpagfine", new MyLabel(pnl_vett.get("docpagfine"),
							1, 20, "Al codice", null, null));
					btn_vett.put("docpagfine_clr", new MyButton(pnl_vett.get("docpagfine"), 14, 14,
							"clean.png", null, "Pulisci i filtri impostati", 0));
					txt_vett.put("docpagfine", new MyTextField(pnl_vett.get("docpagfine"), 10,
							"W010", null));
					btn_vett.put("docpagfine", new MyButton(pnl_vett.get("docpagfine"),
							0, 0, null, null, "Lista", 10));
					lbl_docpagfine_des = new MyLabel(pnl_vett.get("docpagfine"),
							1, 40, "", null, Globs.LBL_BORD_1);
					btn_vett.get("docpagfine_clr").setFilterClear(context,
							txt_vett.get("docpaginiz"),
							txt_vett.get("docpagfine"), null, null, null, null);
			pnl_vett.put("pnl_filtriagg_5", new MyPanel(pnl_vett.get("filtriagg"), null, null));
			pnl_vett.get("pnl_filtriagg_5").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_5"), BoxLayout.LINE_AXIS));
				pnl_vett.put("pnl_vettore_1", new MyPanel(pnl_vett.get("pnl_filtriagg_5"),
						null, "Vettore 1"));
				pnl_vett.get("pnl_vettore_1").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_1"), BoxLayout.PAGE_AXIS));
					pnl_vett.put("vettore_1_iniz", new MyPanel(pnl_vett.get("pnl_vettore_1"),
							new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("vettore_1_iniz", new MyLabel(pnl_vett.get("vettore_1_iniz"),
							1, 20, "Dal vettore", null, null));
					btn_vett.put("vettore_1_lis", new MyButton(pnl_vett.get("vettore_1_iniz"), 14, 14,
							"listmulti.png", null, "Selezione multipla", 0));
					// Carriers are read through Globs.DB.CONN_DBGEN, not the form's conn. The
					// "tabvett" table is queried on that other connection.
					btn_vett.get("vettore_1_lis").setFilterQuery(Globs.DB.CONN_DBGEN, gl, null, "tabvett", "vettore_1_lis");
					txt_vett.put("vettore_1_iniz", new MyTextField(pnl_vett.get("vettore_1_iniz"), 10,
							"W010", null));
					btn_vett.put("vettore_1_iniz", new MyButton(pnl_vett.get("vettore_1_iniz"),
							0, 0, null, null, "Lista", 10));
					lbl_vettore_1_iniz_des = new MyLabel(pnl_vett.get("vettore_1_iniz"),
							1, 40, "", null, Globs.LBL_BORD_1);
					pnl_vett.put("vettore_1_fine", new MyPanel(pnl_vett.get("pnl_vettore_1"),
							new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("vettore_1_fine", new MyLabel(pnl_vett.get("vettore_1_fine"),
							1, 20, "Al vettore", null, null));
					btn_vett.put("vettore_1_clr", new MyButton(pnl_vett.get("vettore_1_fine"), 14, 14,
							"clean.png", null, "Pulisci i filtri impostati", 0));
					txt_vett.put("vettore_1_fine", new MyTextField(pnl_vett.get("vettore_1_fine"), 10,
							"W010", null));
					btn_vett.put("vettore_1_fine", new MyButton(pnl_vett.get("vettore_1_fine"),
							0, 0, null, null, "Lista", 10));
					lbl_vettore_1_fine_des = new MyLabel(pnl_vett.get("vettore_1_fine"),
							1, 40, "", null, Globs.LBL_BORD_1);
					btn_vett.get("vettore_1_clr").setFilterClear(context,
							txt_vett.get("vettore_1_iniz"),
							txt_vett.get("vettore_1_fine"), null, null, null, null);
				pnl_vett.put("pnl_vettore_2", new MyPanel(pnl_vett.get("pnl_filtriagg_5"),
						null, "Vettore 2"));
				pnl_vett.get("pnl_vettore_2").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_2"), BoxLayout.PAGE_AXIS));
					pnl_vett.put("vettore_2_iniz", new MyPanel(pnl_vett.get("pnl_vettore_2"),
							new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("vettore_2_iniz", new MyLabel(pnl_vett.get("vettore_2_iniz"),
							1, 20, "Dal vettore", null, null));
					btn_vett.put("vettore_2_lis", new MyButton(pnl_vett.get("vettore_2_iniz"), 14, 14,
							"listmulti.png", null, "Selezione multipla", 0));
					// Vettore 2 uses the same CONN_DBGEN connection and "tabvett" table as vettore
					// 1.
					btn_vett.get("vettore_2_lis").setFilterQuery(Globs.DB.CONN_DBGEN, gl, null, "tabvett", "vettore_2_lis");
					txt_vett.put("vettore_2_iniz", new MyTextField(pnl_vett.get("vettore_2_iniz"), 10,
							"W010", null));
					btn_vett.put("vettore_2_iniz", new MyButton(pnl_vett.get("vettore_2_iniz"),
							0, 0, null, null, "Lista", 10));
					lbl_vettore_2_iniz_des = new MyLabel(pnl_vett.get("vettore_2_iniz"),
							1, 40, "", null, Globs.LBL_BORD_1);
					pnl_vett.put("vettore_2_fine", new MyPanel(pnl_vett.get("pnl_vettore_2"),
							new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("vettore_2_fine", new MyLabel(pnl_vett.get("vettore_2_fine"),
							1, 20, "Al vettore", null, null));
					btn_vett.put("vettore_2_clr", new MyButton(pnl_vett.get("vettore_2_fine"), 14, 14,
							"clean.png", null, "Pulisci i filtri impostati", 0));
					txt_vett.put("vettore_2_fine", new MyTextField(pnl_vett.get("vettore_2_fine"), 10,
							"W010", null));
					btn_vett.put("vettore_2_fine", new MyButton(pnl_vett.get("vettore_2_fine"),
							0, 0, null, null, "Lista", 10));
					lbl_vettore_2_fine_des = new MyLabel(pnl_vett.get("vettore_2_fine"),
							1, 40, "", null, Globs.LBL_BORD_1);
					btn_vett.get("vettore_2_clr").setFilterClear(context,
							txt_vett.get("vettore_2_iniz"),
							txt_vett.get("vettore_2_fine"), null, null, null, null);
			pnl_vett.put("pnl_filtriagg_6", new MyPanel(pnl_vett.get("filtriagg"), null, null));
			pnl_vett.get("pnl_filtriagg_6").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_6"), BoxLayout.LINE_AXIS));
				pnl_vett.put("pnl_listino", new MyPanel(pnl_vett.get("pnl_filtriagg_6"),
						null, "Listino"));
				pnl_vett.get("pnl_listino").setLayout(new BoxLayout(pnl_vett.get("pnl_listino"), BoxLayout.PAGE_AXIS));
					pnl_vett.put("listin_iniz", new MyPanel(pnl_vett.get("pnl_listino"),
							new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("listin_iniz", new MyLabel(pnl_vett.get("listin_iniz"),
							1, 20, "Dal listino", null, null));
					btn_vett.put("listin_iniz_lis", new MyButton(pnl_vett.get("listin_iniz"), 14, 14,
							"listmulti.png", null, "Selezione multipla", 0));
					// A new ListParams is created here, so the clifor_codetype filter added to the
					// earlier lp does not carry over to the price list query.
					lp = new ListParams("listin");
					// The extra condition is appended to the default WHERE of "listin" and limits
					// which price lists the multi-select offers.
					lp.WHERE = lp.WHERE.concat(" @AND listin_pro = ''");
					btn_vett.get("listin_iniz_lis").setFilterQuery(conn, gl, lp, "listin", "listin_iniz_lis");
					txt_vett.put("listin_iniz", new MyTextField(pnl_vett.get("listin_iniz"), 10,
							"W010", null));
					btn_vett.put("listin_iniz", new MyButton(pnl_vett.get("listin_iniz"),
							0, 0, null, null, "Lista", 10));
					lbl_listin_iniz_des = new MyLabel(pnl_vett.get("listin_iniz"),
							1, 40, "", null, Globs.LBL_BORD_1);
					pnl_vett.put("listin_fine", new MyPanel(pnl_vett.get("pnl_listino"),
							new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("listin_fine", new MyLabel(pnl_vett.get("listin_fine"),
							1, 20, "Al listino", null, null));
					btn_vett.put("listin_clr", new MyButton(pnl_vett.get("listin_fine"), 14, 14,
							"clean.png", null, "Pulisci i filtri impostati", 0));
					txt_vett.put("listin_fine", new MyTextField(pnl_vett.get("listin_fine"), 10,
							"W010", null));
					btn_vett.put("listin_fine", new MyButton(pnl_vett.get("listin_fine"),
							0, 0, null, null, "Lista", 10));
					lbl_listin_fine_des = new MyLabel(pnl_vett.get("listin_fine"),
							1, 40, "", null, Globs.LBL_BORD_1);
					btn_vett.get("listin_clr").setFilterClear(context,
							txt_vett.get("listin_iniz"),
							txt_vett.get("listin_fine"), null, null, null, null);
				pnl_vett.put("pnl_agente", new MyPanel(pnl_vett.get("pnl_filtriagg_6"),
						null, "Agente"));
				pnl_vett.get("pnl_agente").setLayout(new BoxLayout(pnl_vett.get("pnl_agente"), BoxLayout.PAGE_AXIS));
					pnl_vett.put("agente_iniz", new MyPanel(pnl_vett.get("pnl_agente"),
							new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("agente_iniz", new MyLabel(pnl_vett.get("agente_iniz"),
							1, 20, "Dall' agente", null, null));
					btn_vett.put("agente_iniz_lis", new MyButton(pnl_vett.get("agente_iniz"), 14, 14,
							"listmulti.png", null, "Selezione multipla", 0));
					// Agents are read from "tabage" on the form's conn.
					btn_vett.get("agente_iniz_lis").setFilterQuery(conn, gl, null, "tabage", "agente_iniz_lis");
					txt_vett.put("agente_iniz", new MyTextField(pnl_vett.get("agente_iniz"), 10,
							"W010", null));
					btn_vett.put("agente_iniz", new MyButton(pnl_vett.get("agente_iniz"),
							0, 0, null, null, "Lista", 10));
					lbl_agente_iniz_des = new MyLabel(pnl_vett.get("agente_iniz"),
							1, 40, "", null, Globs.LBL_BORD_1);
					pnl_vett.put("agente_fine", new MyPanel(pnl_vett.get("pnl_agente"),
							new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("agente_fine", new MyLabel(pnl_vett.get("agente_fine"),
							1, 20, "All' agente", null, null));
					btn_vett.put("agente_clr", new MyButton(pnl_vett.get("agente_fine"), 14, 14,
							"clean.png", null, "Pulisci i filtri impostati", 0));
					txt_vett.put("agente_fine", new MyTextField(pnl_vett.get("agente_fine"), 10,
							"W010", null));
					btn_vett.put("agente_fine", new MyButton(pnl_vett.get("agente_fine"),
							0, 0, null, null, "Lista", 10));
					lbl_agente_fine_des = new MyLabel(pnl_vett.get("agente_fine"),
							1, 40, "", null, Globs.LBL_BORD_1);
					btn_vett.get("agente_clr").setFilterClear(context,
							txt_vett.get("agente_iniz"),
							txt_vett.get("agente_fine"), null, null, null, null);
		// Both sizes are 18, so the button below looks the same whichever of its two size
		// arguments is read as width.
		int btn_width = 18;
		int btn_height = 18;
		panel_tab2.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab2 = new MyPanel(panel_tab2, null, null);
		panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2, BoxLayout.PAGE_AXIS));
			pnl_vett.put("cliforlista", new MyPanel(panel_dati_tab2, null, "Selezione multipla"));
			pnl_vett.get("cliforlista").setLayout(new BoxLayout(pnl_vett.get("cliforlista"), BoxLayout.PAGE_AXIS));
			MyPanel panel_tastilista = new MyPanel(pnl_vett.get("cliforlista"), null, null);
			panel_tastilista.setLayout(new BoxLayout(panel_tastilista, BoxLayout.LINE_AXIS));
				MyPanel panel_tasti_sx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
					btn_tablesel_lis = new MyButton(panel_tasti_sx, btn_height, btn_width,
							"binocolo.png", null, "Visualizza i dati del record selezionato", 30);
						// Not focusable, so clicking it leaves keyboard focus in the field or
						// table the user was working in.
						btn_tablesel_lis.setFocusable(false);
					new MyLabel(panel_tasti_sx, 1, 0,
							"Ricerca riga", 4, null);
					txt_tablesel_find = new MyTextField(panel_tasti_sx, 30, "W060",
							"Ricerca il testo nelle righe della lista (F3 cerca il record successivo)");
					// Per the field's tooltip, F3 also finds the next match. This button is the
					// mouse alternative and likewise does not take focus.
					btn_tablesel_find = new MyButton(panel_tasti_sx, 0, 0, null, null,
							"Cerca il record successivo", 0);
						btn_tablesel_find.setFocusable(false);
				MyPanel panel_tasti_dx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
					// "Seleziona Tutti" starts checked.
					chk_vett.put("allselect", new MyCheckBox(panel_tasti_dx, 1, 25, "Seleziona Tutti", true));
				MyPanel panel_tastiorig_dx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
					btn_vett.put("table_aggiorna", new MyButton(panel_tastiorig_dx, 1, 15,
							"sync.png", "Aggiorna", "Aggiorna gli elementi della lista.", 0));
					btn_vett.get("table_aggiorna").setFocusable(false);
			// ListParams(null) has no base table. Columns come only from DATA_COLS, NAME_COLS and
			// LARGCOLS below.
			ListParams lp_table = new ListParams(null);
			lp_table.PRG_NAME = progname;
			lp_table.LISTNAME = "table_clifor";
			// LARGCOLS, NAME_COLS and DATA_COLS are matched by index and each has 12 entries.
			// Adding or removing a column means changing all three together, or widths and headers
			// move onto the wrong data. For example, index 1 is 300 px wide, titled "Ragione
			// Sociale", and shows clifor_ragsoc.
			lp_table.LARGCOLS = new Integer[] {
				90, 300, 120, 120, 120, 120, 150, 150, 150, 150, 150, 150
			};
			lp_table.NAME_COLS = new String[] {"Codice", "Ragione Sociale", "Telefono 1",
				"Telefono 2", "Telefono 3", "Telefono 4", "Email Azienda", "Email Pec", "Email Preventivi",
				"Email Fatture/N.C.", "Email Ordini/DdT", "Email E.Conto/Sollec."
			};
			lp_table.DATA_COLS = new String[] {"clifor_code", "clifor_ragsoc", "clifor_telefono_1",
				"clifor_telefono_2", "clifor_telefono_3", "clifor_telefono_4", "clifor_email_gen",
				"clifor_email_pec", "clifor_email_prv", "clifor_email_fat", "clifor_email_ord",
				"clifor_email_sol"
			};
			// The table is built from lp_table, so PRG_NAME and LISTNAME must be set before this
			// line.
			table = new MyTableInput(gl, gc, lp_table);
			// The model is created around the table after the table exists.
			table_model = new MyTableModel(table);
			// Multiple-interval selection lets the user pick rows that are not next to each other.
			table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			JScrollPane panel_scroll_table = new JScrollPane (table);
			// A preferred size of 1000x300 sets how large the scroll area asks to be. Its content
			// can be wider, since the column widths above add up to 1,770.
			panel_scroll_table.setPreferredSize(new Dimension(1000, 300));
			pnl_vett.get("cliforlista").add(panel_scroll_table);
			MyPanel panel_infolista = new MyPanel(pnl_vett.get("cliforlista"), new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
				// The label starts as "Totale records: " with no number. The count is added when
				// the list is filled.
				lbl_countlista = new MyLabel(panel_infolista, 1, 0,
						"Totale records: ", null, null);
		panel_tab3.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab3 = new MyPanel(panel_tab3, null, null);
		panel_dati_tab3.setLayout(new BoxLayout(panel_dati_tab3, BoxLayout.PAGE_AXIS));
			// RicAvanz works on "clifor". Its root panel is the only content of tab 3.
			ricavanz = new RicAvanz(context, gl, gc, "clifor", null);
		panel_dati_tab3.add(ricavanz.getRootPanel());

	}

	@Override
	public void finalize() {
		// While the toolbar exit button is disabled, closing is refused: nothing is disposed and
		// the connection stays open.
		if (!baseform.getToolBar().btntb_exit.isEnabled()) {
			return;
		}
		// gl must still be set here, because gl.applic is read.
		System.out.println("Uscita "+gl.applic);
		// The program can run either in its own JDialog or as a tab in Main.tabprog. Only the
		// container that actually holds it is released.
		if (context.getTopLevelAncestor() instanceof JDialog) {
			((JDialog) context.getTopLevelAncestor()).dispose();
		} else {
			Main.tabprog.remove(context);
		}
		// Teardown order matters. The toolbar is finalized while baseform is still set, then the
		// connection is closed, and only then are context and baseform cleared.
		baseform.getToolBar().finalize();
		// Only conn is disconnected here. CONN_DBGEN, used by the carrier lists, is not touched.
		Globs.DB.disconnetti(conn, false);
		// After these assignments, a second call would fail on baseform.getToolBar(). This method
		// assumes it runs once.
		context = null;
		baseform = null;
	}
}
