package program.magazzino;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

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

public class mag2000 extends Application {

	private String progname = "mag2000";

	public Connection conn = null;

	private String WHERE = null;

	private String DESC_CLIFOR = "Soggetto";
	private RicAvanz ricavanz = null;

	private MyLabel lbl_doccodeiniz_des = null;
	private MyLabel lbl_doccodefine_des = null;

	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;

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

	private MyLabel lbl_conducente_iniz_des = null;
	private MyLabel lbl_conducente_fine_des = null;
	private MyLabel lbl_automezzi_iniz_des = null;
	private MyLabel lbl_automezzi_fine_des = null;

	private MyTableInput table = null;
	private MyTableModel table_model = null;

	private MyLabel lbl_countlista = null;
	private MyLabel lbl_tot_imp = null;
	private MyLabel lbl_tot_iva = null;
	private MyLabel lbl_tot_doc = null;

	private MyButton btn_funzdoc = null;
	private JPopupMenu popup_funzdoc = null;
	private JMenuItem popup_funzdoc_docmod = null;
	private JMenuItem popup_funzdoc_fatmod = null;
	private JMenuItem popup_funzdoc_rifmod = null;
	private JMenuItem popup_funzdoc_arcmail = null;
	private JMenuItem popup_funzdoc_flusdoc = null;

	private String[] TIPOSTAMPA_ITEMS = { "Ristampa / invio email documenti", "Stampa lista documenti", "Ripristino ddt sospesi" };
	private String[] ORDERBY_ITEMS = { "Nessun Ordinamento", "Tipo documento", "Tipo Intestatario", "Codice soggetto",
			"Denominazione soggetto", "Agente", "Pagamento", "Vettore" };
	private String[] DOCFATT_ITEMS = { "Tutti i documenti", "Solo documenti fatturati", "Solo documenti non fatturati" };
	private String[] FTELSOGG_ITEMS = { "Tutti i soggetti", "Soggetti con Fattura Elettronica tra Privati",
			"Soggetti con Fattura Elettronica Enti Pubblici", "Soggetti abilitati a Fatturazione Elettronica",
			"Soggetti esclusi da Fatturazione Elettronica" };
	private String[] CTRLFATTEL_ITEMS = { "Nessun Controllo", "Stampa Documenti non registrati in archivio fatture elettroniche" };
	private String[] CTRLDOC_ITEMS = { "Nessuna", "Stampa i documenti con righe senza prezzo",
			"Stampa i documenti inviati per email", "Stampa i documenti non inviati per email" };

	public Lis_Form baseform = null;

	/**
	 * Builds the whole screen: four tabs of filters, the document list and the custom filters.
	 * conn must already be set, because it is handed to the form and to every lookup button built
	 * here.
	 */
	@Override
	public void initialize() {
		// The form receives the connection, the program name and a toolbar listener; all tabs and
		// panels below hang off this object.
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);

		// Tabs are created with indices 0 to 3, and panel_tabs.get(i) below must use the same
		// indices. Adding or reordering a tab shifts every one of those lookups.
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, SwingConstants.TOP, false, false, false);
		baseform.creapaneltabs(0, null, "Filtri generali");
		baseform.creapaneltabs(1, null, "Filtri avanzati");
		baseform.creapaneltabs(2, null, "Lista documenti");
		baseform.creapaneltabs(3, null, "Filtri Personalizzati");

		// Each tab gets a vertical BoxLayout container, so the sections added to it stack from top
		// to bottom in the order they are created.
		MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
		panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));
		MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null);
		panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));
		MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2), null, null);
		panel_tab2.setLayout(new BoxLayout(panel_tab2, BoxLayout.PAGE_AXIS));
		MyPanel panel_tab3 = new MyPanel(baseform.panel_tabs.get(3), null, null);
		panel_tab3.setLayout(new BoxLayout(panel_tab3, BoxLayout.PAGE_AXIS));

		/**
		 * pannello tab 1 (filtri generali)
		 */
		panel_tab0.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab0 = new MyPanel(panel_tab0, null, null);
		panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0, BoxLayout.PAGE_AXIS));

		// Every widget is stored in a map by a string key: pnl_vett, lbl_vett, txt_vett, cmb_vett,
		// chk_vett or btn_vett. The same key may appear in several maps, for example "doccodeiniz"
		// is a panel, a label, a text field and a button. Putting an existing key into the same
		// map replaces the earlier widget.
		pnl_vett.put("tipostampa", new MyPanel(panel_dati_tab0, new FlowLayout(FlowLayout.CENTER, 5, 2), null));
		lbl_vett.put("tipostampa", new MyLabel(pnl_vett.get("tipostampa"), 1, 0, "Tipo operazione", 4, null));
		// The order of TIPOSTAMPA_ITEMS fixes the index of each operation in this combo.
		cmb_vett.put("tipostampa", new MyComboBox(pnl_vett.get("tipostampa"), 30, TIPOSTAMPA_ITEMS));

		pnl_vett.put("ripristddt", new MyPanel(panel_dati_tab0, new FlowLayout(FlowLayout.CENTER, 5, 2), null));
		lbl_vett.put("ripristddt", new MyLabel(pnl_vett.get("ripristddt"), 1, 0, "Ripristino D.d.T.", 4, null));
		// The image path uses a literal backslash, while the toolbar button further down builds
		// its path with Globs.PATH_SEP.
		btn_vett.put("ripristddt", new MyButton(pnl_vett.get("ripristddt"), 1, 18, "toolbar\\ok_verde.png", "Elabora", "Ripristina i D.d.T. sospesi in base ai filtri impostati", 0));

		pnl_vett.put("printmail", new MyPanel(panel_dati_tab0, null, "Tipo di operazione"));
		pnl_vett.get("printmail").setLayout(new BoxLayout(pnl_vett.get("printmail"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("typeprintmail", new MyPanel(pnl_vett.get("printmail"), new FlowLayout(FlowLayout.CENTER, 5, 5), null));
		// The print/mail choices come from GlobsBase.PRINTMAIL_ITEMS rather than from an array in
		// this class.
		cmb_vett.put("typeprintmail", new MyComboBox(pnl_vett.get("typeprintmail"), 30, GlobsBase.PRINTMAIL_ITEMS, false));
		pnl_vett.put("reinviamail", new MyPanel(pnl_vett.get("printmail"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		chk_vett.put("reinviamail", new MyCheckBox(pnl_vett.get("reinviamail"), 1, 0, "Includi i documenti già inviati", false));
		pnl_vett.put("escludimail", new MyPanel(pnl_vett.get("printmail"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		chk_vett.put("escludimail", new MyCheckBox(pnl_vett.get("escludimail"), 1, 0, "Escludi i documenti dei soggetti con indirizzi email", false));

		pnl_vett.put("pnl_documenti", new MyPanel(panel_dati_tab0, null, "Documenti"));
		pnl_vett.get("pnl_documenti").setLayout(new BoxLayout(pnl_vett.get("pnl_documenti"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("doctype", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("doctype", new MyLabel(pnl_vett.get("doctype"), 1, 20, "Tipo documento", 2, null));
		// This combo is created with no items, so it starts empty here.
		cmb_vett.put("doctype", new MyComboBox(pnl_vett.get("doctype"), 30, null));

		pnl_vett.put("doccodeiniz", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("doccodeiniz", new MyLabel(pnl_vett.get("doccodeiniz"), 1, 17, "Dal codice", null, null));
		btn_vett.put("doccode_lis", new MyButton(pnl_vett.get("doccodeiniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));

		// The multi-select lookup on documents joins causmag through tabdoc_codecausmag, so its
		// filter can use causmag columns.
		ListParams lp = new ListParams("tabdoc");
		lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
		// The button receives its own ListParams instance; lp is then reassigned to new objects,
		// so later changes do not reach this button.
		btn_vett.get("doccode_lis").setFilterQuery(conn, gl, lp, "tabdoc", "doccode_lis");

		// The "from" and "to" code fields share the format "W010"; the clear button wired after
		// both fields exist empties them together.
		txt_vett.put("doccodeiniz", new MyTextField(pnl_vett.get("doccodeiniz"), 10, "W010", null));
		btn_vett.put("doccodeiniz", new MyButton(pnl_vett.get("doccodeiniz"), 0, 0, null, null, "Lista documenti", 10));
		lbl_doccodeiniz_des = new MyLabel(pnl_vett.get("doccodeiniz"), 1, 60, "", null, null);

		pnl_vett.put("doccodefine", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("doccodefine", new MyLabel(pnl_vett.get("doccodefine"), 1, 17, "Al codice", null, null));
		btn_vett.put("doccode_clr", new MyButton(pnl_vett.get("doccodefine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));

		txt_vett.put("doccodefine", new MyTextField(pnl_vett.get("doccodefine"), 10, "W010", null));
		btn_vett.put("doccodefine", new MyButton(pnl_vett.get("doccodefine"), 0, 0, null, null, "Lista documenti", 10));
		lbl_doccodefine_des = new MyLabel(pnl_vett.get("doccodefine"), 1, 60, "", null, null);
		// setFilterClear needs both text fields, so it must stay after the "to" field is created.
		// The same ordering holds for every *_clr button below.
		btn_vett.get("doccode_clr").setFilterClear(context, txt_vett.get("doccodeiniz"), txt_vett.get("doccodefine"), null, null, null, null);

		// A document boundary is three fields in one row: date, number and "Alfa". The "Lista"
		// button at the end of the row belongs to the whole row.
		pnl_vett.put("pnl_dociniz", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
		pnl_vett.put("docdateiniz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("docdateiniz", new MyLabel(pnl_vett.get("docdateiniz"), 1, 20, "Dalla data", null, null));
		txt_vett.put("docdateiniz", new MyTextField(pnl_vett.get("docdateiniz"), 10, "date", null));
		pnl_vett.put("docnuminiz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("docnuminiz", new MyLabel(pnl_vett.get("docnuminiz"), 1, 8, "Numero", 4, null));
		txt_vett.put("docnuminiz", new MyTextField(pnl_vett.get("docnuminiz"), 10, "N010", null));
		pnl_vett.put("docgroupiniz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("docgroupiniz", new MyLabel(pnl_vett.get("docgroupiniz"), 1, 8, "Alfa", 4, null));
		txt_vett.put("docgroupiniz", new MyTextField(pnl_vett.get("docgroupiniz"), 15, "W025", null));
		btn_vett.put("btn_dociniz", new MyButton(pnl_vett.get("pnl_dociniz"), 0, 0, null, null, "Lista", 0));

		pnl_vett.put("pnl_docfine", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
		pnl_vett.put("docdatefine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("docdatefine", new MyLabel(pnl_vett.get("docdatefine"), 1, 20, "Alla data", null, null));
		txt_vett.put("docdatefine", new MyTextField(pnl_vett.get("docdatefine"), 10, "date", null));
		pnl_vett.put("docnumfine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("docnumfine", new MyLabel(pnl_vett.get("docnumfine"), 1, 8, "Numero", 4, null));
		txt_vett.put("docnumfine", new MyTextField(pnl_vett.get("docnumfine"), 10, "N010", null));
		pnl_vett.put("docgroupfine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("docgroupfine", new MyLabel(pnl_vett.get("docgroupfine"), 1, 8, "Alfa", 4, null));
		txt_vett.put("docgroupfine", new MyTextField(pnl_vett.get("docgroupfine"), 15, "W025", null));
		btn_vett.put("btn_docfine", new MyButton(pnl_vett.get("pnl_docfine"), 0, 0, null, null, "Lista", 0));

		// The validity dates have their own from/to pair with no list or clear button.
		pnl_vett.put("pnl_valdate", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("valdateiniz", new MyLabel(pnl_vett.get("pnl_valdate"), 1, 20, "Validità dalla Data", null, null));
		txt_vett.put("valdateiniz", new MyTextField(pnl_vett.get("pnl_valdate"), 10, "date", null));
		lbl_vett.put("valdatefine", new MyLabel(pnl_vett.get("pnl_valdate"), 1, 8, "Alla data", 4, null));
		txt_vett.put("valdatefine", new MyTextField(pnl_vett.get("pnl_valdate"), 10, "date", null));

		pnl_vett.put("pnl_soggetto", new MyPanel(panel_dati_tab0, null, "Soggetto"));
		pnl_vett.get("pnl_soggetto").setLayout(new BoxLayout(pnl_vett.get("pnl_soggetto"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("pnl_sogg1_orizz", new MyPanel(pnl_vett.get("pnl_soggetto"), null, null));
		pnl_vett.get("pnl_sogg1_orizz").setLayout(new BoxLayout(pnl_vett.get("pnl_sogg1_orizz"), BoxLayout.LINE_AXIS));
		pnl_vett.put("causmag_typesogg", new MyPanel(pnl_vett.get("pnl_sogg1_orizz"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("causmag_typesogg", new MyLabel(pnl_vett.get("causmag_typesogg"), 1, 20, "Intestatario documento", null, null));
		// The holder type combo uses GlobsBase.CAUSMAG_TYPESOGG_ALL_ITEMS.
		cmb_vett.put("causmag_typesogg", new MyComboBox(pnl_vett.get("causmag_typesogg"), 20, GlobsBase.CAUSMAG_TYPESOGG_ALL_ITEMS, true));

		pnl_vett.put("ftelsogg", new MyPanel(pnl_vett.get("pnl_sogg1_orizz"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("ftelsogg", new MyLabel(pnl_vett.get("ftelsogg"), 1, 22, "Soggetti per Fattura Elettronica", 4, null));
		cmb_vett.put("ftelsogg", new MyComboBox(pnl_vett.get("ftelsogg"), 40, FTELSOGG_ITEMS, true));

		pnl_vett.put("clifor_iniz", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("clifor_iniz", new MyLabel(pnl_vett.get("clifor_iniz"), 1, 17, "Dal codice", null, null));
		btn_vett.put("clifor_lis", new MyButton(pnl_vett.get("clifor_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));

		// lp.WHERE is extended with concat, so the WHERE that ListParams builds for "clifor" must
		// not be null. The added clause keeps only rows of type Clifor.TYPE_CLI.
		lp = new ListParams("clifor");
		lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + Clifor.TYPE_CLI);
		btn_vett.get("clifor_lis").setFilterQuery(conn, gl, lp, "clifor", "clifor_lis");

		// Subject codes use format "N007", unlike the "W010" codes of the other lookups.
		txt_vett.put("clifor_iniz", new MyTextField(pnl_vett.get("clifor_iniz"), 10, "N007", null));
		btn_vett.put("clifor_iniz", new MyButton(pnl_vett.get("clifor_iniz"), 0, 0, null, null, "Lista soggetti", 10));
		lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_iniz"), 1, 60, "", null, null);

		pnl_vett.put("clifor_fine", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("clifor_fine", new MyLabel(pnl_vett.get("clifor_fine"), 1, 17, "Al codice", null, null));
		btn_vett.put("clifor_clr", new MyButton(pnl_vett.get("clifor_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("clifor_fine", new MyTextField(pnl_vett.get("clifor_fine"), 10, "N007", null));
		btn_vett.put("clifor_fine", new MyButton(pnl_vett.get("clifor_fine"), 0, 0, null, null, "Lista soggetti", 10));
		lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_fine"), 1, 60, "", null, null);
		btn_vett.get("clifor_clr").setFilterClear(context, txt_vett.get("clifor_iniz"), txt_vett.get("clifor_fine"), null, null, null, null);

		pnl_vett.put("pnl_parametri", new MyPanel(panel_dati_tab0, null, "Parametri stampa"));
		pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("pnl_parametri_1", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
		pnl_vett.get("pnl_parametri_1").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_1"), BoxLayout.LINE_AXIS));

		pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_parametri_1"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 22, "Ordinamento per", null, null));
		// The order of ORDERBY_ITEMS fixes the index of each sort choice; index 0 means no
		// sorting.
		cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));

		pnl_vett.put("docfatt", new MyPanel(pnl_vett.get("pnl_parametri_1"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("docfatt", new MyLabel(pnl_vett.get("docfatt"), 1, 22, "Filtro documenti fatturati", 4, null));
		// Index 0 of DOCFATT_ITEMS means every document, 1 invoiced only, 2 not invoiced only.
		cmb_vett.put("docfatt", new MyComboBox(pnl_vett.get("docfatt"), 30, DOCFATT_ITEMS, false));

		pnl_vett.put("pnl_parametri_2", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
		pnl_vett.get("pnl_parametri_2").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_2"), BoxLayout.LINE_AXIS));

		pnl_vett.put("ctrlfattel", new MyPanel(pnl_vett.get("pnl_parametri_2"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("ctrlfattel", new MyLabel(pnl_vett.get("ctrlfattel"), 1, 22, "Controllo Fattura Elettronica", 2, null));
		cmb_vett.put("ctrlfattel", new MyComboBox(pnl_vett.get("ctrlfattel"), 55, CTRLFATTEL_ITEMS, true));

		pnl_vett.put("pnl_parametri_3", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
		pnl_vett.get("pnl_parametri_3").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_3"), BoxLayout.LINE_AXIS));

		pnl_vett.put("ctrldocs", new MyPanel(pnl_vett.get("pnl_parametri_3"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("ctrldocs", new MyLabel(pnl_vett.get("ctrldocs"), 1, 22, "Opzioni di Stampa", null, null));
		cmb_vett.put("ctrldocs", new MyComboBox(pnl_vett.get("ctrldocs"), 35, CTRLDOC_ITEMS, false));

		// The fixed copies field sits in pnl_parametri_2 next to the e-invoice check, not in
		// pnl_parametri_3, even though it is created after the print options.
		pnl_vett.put("copiefisse", new MyPanel(pnl_vett.get("pnl_parametri_2"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("copiefisse", new MyLabel(pnl_vett.get("copiefisse"), 1, 22, "Copie fisse da stampare", null, null));
		// Format "N002" limits the fixed copies to a two-digit number. Its tooltip says a value
		// here replaces the document's default number of copies.
		txt_vett.put("copiefisse", new MyTextField(pnl_vett.get("copiefisse"), 5, "N002", "Le copie specificate in questo campo sostituiscono il numero delle copie predefinite del documento"));

		pnl_vett.put("pnl_parametri_4", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
		pnl_vett.get("pnl_parametri_4").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_4"), BoxLayout.LINE_AXIS));

		pnl_vett.put("soloinfogdpr", new MyPanel(pnl_vett.get("pnl_parametri_4"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		chk_vett.put("soloinfogdpr", new MyCheckBox(pnl_vett.get("soloinfogdpr"), 1, 0, "Stampa solo l'informativa GDPR", false));

		/**
		 * pannello tab 2 (filtri avanzati)
		 */
		panel_tab1.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);
		panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));

		pnl_vett.put("filtriagg", new MyPanel(panel_dati_tab1, null, null));
		pnl_vett.get("filtriagg").setLayout(new BoxLayout(pnl_vett.get("filtriagg"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("pnl_filtriagg_1", new MyPanel(pnl_vett.get("filtriagg"), null, null));
		pnl_vett.get("pnl_filtriagg_1").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_1"), BoxLayout.LINE_AXIS));
		// The section titles are built from DESC_CLIFOR, so changing that field renames every
		// category, group and zone section.
		pnl_vett.put("pnl_categ_1", new MyPanel(pnl_vett.get("pnl_filtriagg_1"), null, "Categoria 1 " + DESC_CLIFOR));
		pnl_vett.get("pnl_categ_1").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_1"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("categ_1_iniz", new MyPanel(pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("categ_1_iniz", new MyLabel(pnl_vett.get("categ_1_iniz"), 1, 15, "Dalla categoria", null, null));
		btn_vett.put("categ_1_lis", new MyButton(pnl_vett.get("categ_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		// Passing null ListParams leaves the lookup on table "catclifor" with its default
		// parameters; only the last argument tells categ_1 and categ_2 apart.
		btn_vett.get("categ_1_lis").setFilterQuery(conn, gl, null, "catclifor", "categ_1_lis");
		txt_vett.put("categ_1_iniz", new MyTextField(pnl_vett.get("categ_1_iniz"), 10, "W010", null));
		btn_vett.put("categ_1_iniz", new MyButton(pnl_vett.get("categ_1_iniz"), 0, 0, null, null, "Lista", 0));
		// These description labels are kept in fields, not in lbl_vett. The bank and
		// destination-zone labels are the exception: they are stored in lbl_vett under "_iniz_des"
		// and "_fine_des" keys.
		lbl_categ_1_iniz_des = new MyLabel(pnl_vett.get("categ_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("categ_1_fine", new MyPanel(pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("categ_1_fine", new MyLabel(pnl_vett.get("categ_1_fine"), 1, 15, "Alla categoria", null, null));
		btn_vett.put("categ_1_clr", new MyButton(pnl_vett.get("categ_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("categ_1_fine", new MyTextField(pnl_vett.get("categ_1_fine"), 10, "W010", null));
		btn_vett.put("categ_1_fine", new MyButton(pnl_vett.get("categ_1_fine"), 0, 0, null, null, "Lista", 0));
		lbl_categ_1_fine_des = new MyLabel(pnl_vett.get("categ_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("categ_1_clr").setFilterClear(context, txt_vett.get("categ_1_iniz"), txt_vett.get("categ_1_fine"), null, null, null, null);

		pnl_vett.put("pnl_categ_2", new MyPanel(pnl_vett.get("pnl_filtriagg_1"), null, "Categoria 2 " + DESC_CLIFOR));
		pnl_vett.get("pnl_categ_2").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_2"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("categ_2_iniz", new MyPanel(pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("categ_2_iniz", new MyLabel(pnl_vett.get("categ_2_iniz"), 1, 15, "Dalla categoria", null, null));
		btn_vett.put("categ_2_lis", new MyButton(pnl_vett.get("categ_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("categ_2_lis").setFilterQuery(conn, gl, null, "catclifor", "categ_2_lis");
		txt_vett.put("categ_2_iniz", new MyTextField(pnl_vett.get("categ_2_iniz"), 10, "W010", null));
		btn_vett.put("categ_2_iniz", new MyButton(pnl_vett.get("categ_2_iniz"), 0, 0, null, null, "Lista", 0));
		lbl_categ_2_iniz_des = new MyLabel(pnl_vett.get("categ_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("categ_2_fine", new MyPanel(pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("categ_2_fine", new MyLabel(pnl_vett.get("categ_2_fine"), 1, 15, "Alla categoria", null, null));
		btn_vett.put("categ_2_clr", new MyButton(pnl_vett.get("categ_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("categ_2_fine", new MyTextField(pnl_vett.get("categ_2_fine"), 10, "W010", null));
		btn_vett.put("categ_2_fine", new MyButton(pnl_vett.get("categ_2_fine"), 0, 0, null, null, "Lista", 0));
		lbl_categ_2_fine_des = new MyLabel(pnl_vett.get("categ_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("categ_2_clr").setFilterClear(context, txt_vett.get("categ_2_iniz"), txt_vett.get("categ_2_fine"), null, null, null, null);

		pnl_vett.put("pnl_filtriagg_2", new MyPanel(pnl_vett.get("filtriagg"), null, null));
		pnl_vett.get("pnl_filtriagg_2").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_2"), BoxLayout.LINE_AXIS));
		pnl_vett.put("pnl_gruppo_1", new MyPanel(pnl_vett.get("pnl_filtriagg_2"), null, "Gruppo 1 " + DESC_CLIFOR));
		pnl_vett.get("pnl_gruppo_1").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_1"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("gruppo_1_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("gruppo_1_iniz", new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1, 15, "Dal gruppo", null, null));
		btn_vett.put("gruppo_1_lis", new MyButton(pnl_vett.get("gruppo_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("gruppo_1_lis").setFilterQuery(conn, gl, null, "grpclifor", "gruppo_1_lis");
		txt_vett.put("gruppo_1_iniz", new MyTextField(pnl_vett.get("gruppo_1_iniz"), 10, "W010", null));
		btn_vett.put("gruppo_1_iniz", new MyButton(pnl_vett.get("gruppo_1_iniz"), 0, 0, null, null, "Lista", 0));
		lbl_gruppo_1_iniz_des = new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("gruppo_1_fine", new MyPanel(pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("gruppo_1_fine", new MyLabel(pnl_vett.get("gruppo_1_fine"), 1, 15, "Al gruppo", null, null));
		btn_vett.put("gruppo_1_clr", new MyButton(pnl_vett.get("gruppo_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("gruppo_1_fine", new MyTextField(pnl_vett.get("gruppo_1_fine"), 10, "W010", null));
		btn_vett.put("gruppo_1_fine", new MyButton(pnl_vett.get("gruppo_1_fine"), 0, 0, null, null, "Lista", 0));
		lbl_gruppo_1_fine_des = new MyLabel(pnl_vett.get("gruppo_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("gruppo_1_clr").setFilterClear(context, txt_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_fine"), null, null, null, null);

		pnl_vett.put("pnl_gruppo_2", new MyPanel(pnl_vett.get("pnl_filtriagg_2"), null, "Gruppo 2 " + DESC_CLIFOR));
		pnl_vett.get("pnl_gruppo_2").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_2"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("gruppo_2_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("gruppo_2_iniz", new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1, 15, "Dal gruppo", null, null));
		btn_vett.put("gruppo_2_lis", new MyButton(pnl_vett.get("gruppo_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("gruppo_2_lis").setFilterQuery(conn, gl, null, "grpclifor", "gruppo_2_lis");
		txt_vett.put("gruppo_2_iniz", new MyTextField(pnl_vett.get("gruppo_2_iniz"), 10, "W010", null));
		btn_vett.put("gruppo_2_iniz", new MyButton(pnl_vett.get("gruppo_2_iniz"), 0, 0, null, null, "Lista", 0));
		lbl_gruppo_2_iniz_des = new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("gruppo_2_fine", new MyPanel(pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("gruppo_2_fine", new MyLabel(pnl_vett.get("gruppo_2_fine"), 1, 15, "Al gruppo", null, null));
		btn_vett.put("gruppo_2_clr", new MyButton(pnl_vett.get("gruppo_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("gruppo_2_fine", new MyTextField(pnl_vett.get("gruppo_2_fine"), 10, "W010", null));
		btn_vett.put("gruppo_2_fine", new MyButton(pnl_vett.get("gruppo_2_fine"), 0, 0, null, null, "Lista", 0));
		lbl_gruppo_2_fine_des = new MyLabel(pnl_vett.get("gruppo_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("gruppo_2_clr").setFilterClear(context, txt_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_fine"), null, null, null, null);

		pnl_vett.put("pnl_filtriagg_3", new MyPanel(pnl_vett.get("filtriagg"), null, null));
		pnl_vett.get("pnl_filtriagg_3").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_3"), BoxLayout.LINE_AXIS));
		pnl_vett.put("pnl_zona_1", new MyPanel(pnl_vett.get("pnl_filtriagg_3"), null, "Zona " + DESC_CLIFOR));
		pnl_vett.get("pnl_zona_1").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_1"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("zona_1_iniz", new MyPanel(pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("zona_1_iniz", new MyLabel(pnl_vett.get("zona_1_iniz"), 1, 15, "Dalla zona", null, null));
		btn_vett.put("zona_1_lis", new MyButton(pnl_vett.get("zona_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("zona_1_lis").setFilterQuery(conn, gl, null, "tabzone", "zona_1_lis");
		txt_vett.put("zona_1_iniz", new MyTextField(pnl_vett.get("zona_1_iniz"), 10, "W010", null));
		btn_vett.put("zona_1_iniz", new MyButton(pnl_vett.get("zona_1_iniz"), 0, 0, null, null, "Lista", 0));
		lbl_zona_1_iniz_des = new MyLabel(pnl_vett.get("zona_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("zona_1_fine", new MyPanel(pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("zona_1_fine", new MyLabel(pnl_vett.get("zona_1_fine"), 1, 15, "Alla zona", null, null));
		btn_vett.put("zona_1_clr", new MyButton(pnl_vett.get("zona_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("zona_1_fine", new MyTextField(pnl_vett.get("zona_1_fine"), 10, "W010", null));
		btn_vett.put("zona_1_fine", new MyButton(pnl_vett.get("zona_1_fine"), 0, 0, null, null, "Lista", 0));
		lbl_zona_1_fine_des = new MyLabel(pnl_vett.get("zona_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("zona_1_clr").setFilterClear(context, txt_vett.get("zona_1_iniz"), txt_vett.get("zona_1_fine"), null, null, null, null);

		pnl_vett.put("pnl_zona_2", new MyPanel(pnl_vett.get("pnl_filtriagg_3"), null, "Sottozona " + DESC_CLIFOR));
		pnl_vett.get("pnl_zona_2").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_2"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("zona_2_iniz", new MyPanel(pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("zona_2_iniz", new MyLabel(pnl_vett.get("zona_2_iniz"), 1, 15, "Dalla zona", null, null));
		btn_vett.put("zona_2_lis", new MyButton(pnl_vett.get("zona_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("zona_2_lis").setFilterQuery(conn, gl, null, "tabzone", "zona_2_lis");
		txt_vett.put("zona_2_iniz", new MyTextField(pnl_vett.get("zona_2_iniz"), 10, "W010", null));
		btn_vett.put("zona_2_iniz", new MyButton(pnl_vett.get("zona_2_iniz"), 0, 0, null, null, "Lista", 0));
		lbl_zona_2_iniz_des = new MyLabel(pnl_vett.get("zona_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("zona_2_fine", new MyPanel(pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("zona_2_fine", new MyLabel(pnl_vett.get("zona_2_fine"), 1, 15, "Alla zona", null, null));
		btn_vett.put("zona_2_clr", new MyButton(pnl_vett.get("zona_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("zona_2_fine", new MyTextField(pnl_vett.get("zona_2_fine"), 10, "W010", null));
		btn_vett.put("zona_2_fine", new MyButton(pnl_vett.get("zona_2_fine"), 0, 0, null, null, "Lista", 0));
		lbl_zona_2_fine_des = new MyLabel(pnl_vett.get("zona_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("zona_2_clr").setFilterClear(context, txt_vett.get("zona_2_iniz"), txt_vett.get("zona_2_fine"), null, null, null, null);

		pnl_vett.put("pnl_filtriagg_4", new MyPanel(pnl_vett.get("filtriagg"), null, null));
		pnl_vett.get("pnl_filtriagg_4").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_4"), BoxLayout.LINE_AXIS));
		pnl_vett.put("pnl_agente", new MyPanel(pnl_vett.get("pnl_filtriagg_4"), null, "Agente"));
		pnl_vett.get("pnl_agente").setLayout(new BoxLayout(pnl_vett.get("pnl_agente"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("agenteiniz", new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("agenteiniz", new MyLabel(pnl_vett.get("agenteiniz"), 1, 15, "Dall' agente", null, null));
		btn_vett.put("agente_lis", new MyButton(pnl_vett.get("agenteiniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("agente_lis").setFilterQuery(conn, gl, null, "tabage", "agente_lis");
		txt_vett.put("agenteiniz", new MyTextField(pnl_vett.get("agenteiniz"), 10, "W010", null));
		btn_vett.put("agenteiniz", new MyButton(pnl_vett.get("agenteiniz"), 0, 0, null, null, "Lista", 0));
		lbl_agenteiniz_des = new MyLabel(pnl_vett.get("agenteiniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("agentefine", new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("agentefine", new MyLabel(pnl_vett.get("agentefine"), 1, 15, "All' agente", null, null));
		btn_vett.put("agente_clr", new MyButton(pnl_vett.get("agentefine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("agentefine", new MyTextField(pnl_vett.get("agentefine"), 10, "W010", null));
		btn_vett.put("agentefine", new MyButton(pnl_vett.get("agentefine"), 0, 0, null, null, "Lista", 0));
		lbl_agentefine_des = new MyLabel(pnl_vett.get("agentefine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("agente_clr").setFilterClear(context, txt_vett.get("agenteiniz"), txt_vett.get("agentefine"), null, null, null, null);

		pnl_vett.put("pnl_bancapp", new MyPanel(pnl_vett.get("pnl_filtriagg_4"), null, "Banca d'appoggio"));
		pnl_vett.get("pnl_bancapp").setLayout(new BoxLayout(pnl_vett.get("pnl_bancapp"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("bancapp_iniz", new MyPanel(pnl_vett.get("pnl_bancapp"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("bancapp_iniz", new MyLabel(pnl_vett.get("bancapp_iniz"), 1, 15, "Dalla banca", null, null));
		btn_vett.put("bancapp_lis", new MyButton(pnl_vett.get("bancapp_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		// The bank lookup gets a fresh ListParams for "bancheap" with no extra filter.
		lp = new ListParams("bancheap");
		btn_vett.get("bancapp_lis").setFilterQuery(conn, gl, lp, "bancheap", "bancapp_lis");
		txt_vett.put("bancapp_iniz", new MyTextField(pnl_vett.get("bancapp_iniz"), 10, "W010", null));
		btn_vett.put("bancapp_iniz", new MyButton(pnl_vett.get("bancapp_iniz"), 0, 0, null, null, "Lista", 0));
		// This description label is stored in lbl_vett under "bancapp_iniz_des" instead of in a
		// field.
		lbl_vett.put("bancapp_iniz_des", new MyLabel(pnl_vett.get("bancapp_iniz"), 1, 30, "", null, Globs.LBL_BORD_1));

		pnl_vett.put("bancapp_fine", new MyPanel(pnl_vett.get("pnl_bancapp"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("bancapp_fine", new MyLabel(pnl_vett.get("bancapp_fine"), 1, 15, "Alla banca", null, null));
		btn_vett.put("bancapp_clr", new MyButton(pnl_vett.get("bancapp_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("bancapp_fine", new MyTextField(pnl_vett.get("bancapp_fine"), 10, "W010", null));
		btn_vett.put("bancapp_fine", new MyButton(pnl_vett.get("bancapp_fine"), 0, 0, null, null, "Lista", 0));
		lbl_vett.put("bancapp_fine_des", new MyLabel(pnl_vett.get("bancapp_fine"), 1, 30, "", null, Globs.LBL_BORD_1));
		btn_vett.get("bancapp_clr").setFilterClear(context, txt_vett.get("bancapp_iniz"), txt_vett.get("bancapp_fine"), null, null, null, null);

		pnl_vett.put("pnl_filtriagg_5", new MyPanel(pnl_vett.get("filtriagg"), null, null));
		pnl_vett.get("pnl_filtriagg_5").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_5"), BoxLayout.LINE_AXIS));
		pnl_vett.put("pnl_pagam", new MyPanel(pnl_vett.get("pnl_filtriagg_5"), null, "Pagamento"));
		pnl_vett.get("pnl_pagam").setLayout(new BoxLayout(pnl_vett.get("pnl_pagam"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("pagaminiz", new MyPanel(pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("pagaminiz", new MyLabel(pnl_vett.get("pagaminiz"), 1, 15, "Dal pagamento", null, null));
		btn_vett.put("pagam_lis", new MyButton(pnl_vett.get("pagaminiz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("pagam_lis").setFilterQuery(conn, gl, null, "tabpag", "pagam_lis");
		txt_vett.put("pagaminiz", new MyTextField(pnl_vett.get("pagaminiz"), 10, "W010", null));
		btn_vett.put("pagaminiz", new MyButton(pnl_vett.get("pagaminiz"), 0, 0, null, null, "Lista", 0));
		lbl_pagaminiz_des = new MyLabel(pnl_vett.get("pagaminiz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("pagamfine", new MyPanel(pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("pagamfine", new MyLabel(pnl_vett.get("pagamfine"), 1, 15, "Al pagamento", null, null));
		btn_vett.put("pagam_clr", new MyButton(pnl_vett.get("pagamfine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("pagamfine", new MyTextField(pnl_vett.get("pagamfine"), 10, "W010", null));
		btn_vett.put("pagamfine", new MyButton(pnl_vett.get("pagamfine"), 0, 0, null, null, "Lista", 0));
		lbl_pagamfine_des = new MyLabel(pnl_vett.get("pagamfine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("pagam_clr").setFilterClear(context, txt_vett.get("pagaminiz"), txt_vett.get("pagamfine"), null, null, null, null);

		pnl_vett.put("pnl_docpag", new MyPanel(pnl_vett.get("pnl_filtriagg_5"), null, "Documento di pagamento"));
		pnl_vett.get("pnl_docpag").setLayout(new BoxLayout(pnl_vett.get("pnl_docpag"), BoxLayout.PAGE_AXIS));
		// This type combo is created empty. The payment-document range has no multi-select or
		// clear button.
		pnl_vett.put("docpagtype", new MyPanel(pnl_vett.get("pnl_docpag"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("docpagtype", new MyLabel(pnl_vett.get("docpagtype"), 1, 18, "Tipo pagamento", 2, null));
		cmb_vett.put("docpagtype", new MyComboBox(pnl_vett.get("docpagtype"), 30, null));
		pnl_vett.put("docpaginiz", new MyPanel(pnl_vett.get("pnl_docpag"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("docpaginiz", new MyLabel(pnl_vett.get("docpaginiz"), 1, 18, "Dal codice", null, null));
		txt_vett.put("docpaginiz", new MyTextField(pnl_vett.get("docpaginiz"), 10, "W010", null));
		btn_vett.put("docpaginiz", new MyButton(pnl_vett.get("docpaginiz"), 0, 0, null, null, "Lista", 0));
		lbl_docpaginiz_des = new MyLabel(pnl_vett.get("docpaginiz"), 1, 30, "", null, Globs.LBL_BORD_1);
		pnl_vett.put("docpagfine", new MyPanel(pnl_vett.get("pnl_docpag"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("docpagfine", new MyLabel(pnl_vett.get("docpagfine"), 1, 18, "Al codice", null, null));
		txt_vett.put("docpagfine", new MyTextField(pnl_vett.get("docpagfine"), 10, "W010", null));
		btn_vett.put("docpagfine", new MyButton(pnl_vett.get("docpagfine"), 0, 0, null, null, "Lista", 0));
		lbl_docpagfine_des = new MyLabel(pnl_vett.get("docpagfine"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("pnl_filtriagg_6", new MyPanel(pnl_vett.get("filtriagg"), null, null));
		pnl_vett.get("pnl_filtriagg_6").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_6"), BoxLayout.LINE_AXIS));
		pnl_vett.put("pnl_destin", new MyPanel(pnl_vett.get("pnl_filtriagg_6"), null, "Destinazione"));
		pnl_vett.get("pnl_destin").setLayout(new BoxLayout(pnl_vett.get("pnl_destin"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("destin_1_iniz", new MyPanel(pnl_vett.get("pnl_destin"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("destin_1_iniz", new MyLabel(pnl_vett.get("destin_1_iniz"), 1, 15, "Dalla destinazione", null, null));
		btn_vett.put("destin_1_lis", new MyButton(pnl_vett.get("destin_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		// The destination WHERE is assigned, not concatenated, so it replaces whatever ListParams
		// set for "varind". Only rows with varind_type = -1 are listed.
		lp = new ListParams("varind");
		lp.WHERE = " @AND varind_type = -1";
		btn_vett.get("destin_1_lis").setFilterQuery(conn, gl, lp, "varind", "destin_1_lis");

		txt_vett.put("destin_1_iniz", new MyTextField(pnl_vett.get("destin_1_iniz"), 10, "W010", null));
		btn_vett.put("destin_1_iniz", new MyButton(pnl_vett.get("destin_1_iniz"), 0, 0, null, null, "Lista", 0));
		lbl_destin_1_iniz_des = new MyLabel(pnl_vett.get("destin_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("destin_1_fine", new MyPanel(pnl_vett.get("pnl_destin"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("destin_1_fine", new MyLabel(pnl_vett.get("destin_1_fine"), 1, 15, "Alla destinazione", null, null));
		btn_vett.put("destin_1_clr", new MyButton(pnl_vett.get("destin_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("destin_1_fine", new MyTextField(pnl_vett.get("destin_1_fine"), 10, "W010", null));
		btn_vett.put("destin_1_fine", new MyButton(pnl_vett.get("destin_1_fine"), 0, 0, null, null, "Lista", 0));
		lbl_destin_1_fine_des = new MyLabel(pnl_vett.get("destin_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("destin_1_clr").setFilterClear(context, txt_vett.get("destin_1_iniz"), txt_vett.get("destin_1_fine"), null, null, null, null);

		pnl_vett.put("pnl_zonadest", new MyPanel(pnl_vett.get("pnl_filtriagg_6"), null, "Zona destinazione"));
		pnl_vett.get("pnl_zonadest").setLayout(new BoxLayout(pnl_vett.get("pnl_zonadest"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("zonadest_iniz", new MyPanel(pnl_vett.get("pnl_zonadest"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("zonadest_iniz", new MyLabel(pnl_vett.get("zonadest_iniz"), 1, 15, "Dalla zona", null, null));
		btn_vett.put("zonadest_lis", new MyButton(pnl_vett.get("zonadest_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		// The destination zone uses the same "tabzone" lookup as the subject zones, under its own
		// key "zonadest_lis".
		btn_vett.get("zonadest_lis").setFilterQuery(conn, gl, null, "tabzone", "zonadest_lis");
		txt_vett.put("zonadest_iniz", new MyTextField(pnl_vett.get("zonadest_iniz"), 10, "W010", null));
		btn_vett.put("zonadest_iniz", new MyButton(pnl_vett.get("zonadest_iniz"), 0, 0, null, null, "Lista", 0));
		lbl_vett.put("zonadest_iniz_des", new MyLabel(pnl_vett.get("zonadest_iniz"), 1, 30, "", null, Globs.LBL_BORD_1));

		// This row uses a vertical gap of 5, while the sibling rows use 2.
		pnl_vett.put("zonadest_fine", new MyPanel(pnl_vett.get("pnl_zonadest"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("zonadest_fine", new MyLabel(pnl_vett.get("zonadest_fine"), 1, 15, "Alla zona", null, null));
		btn_vett.put("zonadest_clr", new MyButton(pnl_vett.get("zonadest_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("zonadest_fine", new MyTextField(pnl_vett.get("zonadest_fine"), 10, "W010", null));
		btn_vett.put("zonadest_fine", new MyButton(pnl_vett.get("zonadest_fine"), 0, 0, null, null, "Lista", 0));
		lbl_vett.put("zonadest_fine_des", new MyLabel(pnl_vett.get("zonadest_fine"), 1, 30, "", null, Globs.LBL_BORD_1));
		btn_vett.get("zonadest_clr").setFilterClear(context, txt_vett.get("zonadest_iniz"), txt_vett.get("zonadest_fine"), null, null, null, null);

		pnl_vett.put("pnl_filtriagg_7", new MyPanel(pnl_vett.get("filtriagg"), null, null));
		pnl_vett.get("pnl_filtriagg_7").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_7"), BoxLayout.LINE_AXIS));
		pnl_vett.put("pnl_vettore_1", new MyPanel(pnl_vett.get("pnl_filtriagg_7"), null, "Vettore 1"));
		pnl_vett.get("pnl_vettore_1").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_1"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("vettore_1_iniz", new MyPanel(pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("vettore_1_iniz", new MyLabel(pnl_vett.get("vettore_1_iniz"), 1, 15, "Dal vettore", null, null));
		btn_vett.put("vettore_1_lis", new MyButton(pnl_vett.get("vettore_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		// Both carrier lookups query through Globs.DB.CONN_DBGEN rather than through this
		// program's conn.
		btn_vett.get("vettore_1_lis").setFilterQuery(Globs.DB.CONN_DBGEN, gl, null, "tabvett", "vettore_1_lis");
		txt_vett.put("vettore_1_iniz", new MyTextField(pnl_vett.get("vettore_1_iniz"), 10, "W010", null));
		btn_vett.put("vettore_1_iniz", new MyButton(pnl_vett.get("vettore_1_iniz"), 0, 0, null, null, "Lista", 0));
		lbl_vettore_1_iniz_des = new MyLabel(pnl_vett.get("vettore_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("vettore_1_fine", new MyPanel(pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("vettore_1_fine", new MyLabel(pnl_vett.get("vettore_1_fine"), 1, 15, "Al vettore", null, null));
		btn_vett.put("vettore_1_clr", new MyButton(pnl_vett.get("vettore_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("vettore_1_fine", new MyTextField(pnl_vett.get("vettore_1_fine"), 10, "W010", null));
		btn_vett.put("vettore_1_fine", new MyButton(pnl_vett.get("vettore_1_fine"), 0, 0, null, null, "Lista", 0));
		lbl_vettore_1_fine_des = new MyLabel(pnl_vett.get("vettore_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("vettore_1_clr").setFilterClear(context, txt_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_fine"), null, null, null, null);

		pnl_vett.put("pnl_vettore_2", new MyPanel(pnl_vett.get("pnl_filtriagg_7"), null, "Vettore 2"));
		pnl_vett.get("pnl_vettore_2").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_2"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("vettore_2_iniz", new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("vettore_2_iniz", new MyLabel(pnl_vett.get("vettore_2_iniz"), 1, 15, "Dal vettore", null, null));
		btn_vett.put("vettore_2_lis", new MyButton(pnl_vett.get("vettore_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("vettore_2_lis").setFilterQuery(Globs.DB.CONN_DBGEN, gl, null, "tabvett", "vettore_2_lis");
		txt_vett.put("vettore_2_iniz", new MyTextField(pnl_vett.get("vettore_2_iniz"), 10, "W010", null));
		btn_vett.put("vettore_2_iniz", new MyButton(pnl_vett.get("vettore_2_iniz"), 0, 0, null, null, "Lista", 0));
		lbl_vettore_2_iniz_des = new MyLabel(pnl_vett.get("vettore_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("vettore_2_fine", new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("vettore_2_fine", new MyLabel(pnl_vett.get("vettore_2_fine"), 1, 15, "Al vettore", null, null));
		btn_vett.put("vettore_2_clr", new MyButton(pnl_vett.get("vettore_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("vettore_2_fine", new MyTextField(pnl_vett.get("vettore_2_fine"), 10, "W010", null));
		btn_vett.put("vettore_2_fine", new MyButton(pnl_vett.get("vettore_2_fine"), 0, 0, null, null, "Lista", 0));
		lbl_vettore_2_fine_des = new MyLabel(pnl_vett.get("vettore_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("vettore_2_clr").setFilterClear(context, txt_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_fine"), null, null, null, null);

		pnl_vett.put("pnl_filtriagg_8", new MyPanel(pnl_vett.get("filtriagg"), null, null));
		pnl_vett.get("pnl_filtriagg_8").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_8"), BoxLayout.LINE_AXIS));
		pnl_vett.put("pnl_conducente", new MyPanel(pnl_vett.get("pnl_filtriagg_8"), null, "Conducente"));
		pnl_vett.get("pnl_conducente").setLayout(new BoxLayout(pnl_vett.get("pnl_conducente"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("conducente_iniz", new MyPanel(pnl_vett.get("pnl_conducente"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("conducente_iniz", new MyLabel(pnl_vett.get("conducente_iniz"), 1, 15, "Dal conducente", null, null));
		btn_vett.put("conducente_lis", new MyButton(pnl_vett.get("conducente_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("conducente_lis").setFilterQuery(conn, gl, null, "tabcond", "conducente_lis");
		txt_vett.put("conducente_iniz", new MyTextField(pnl_vett.get("conducente_iniz"), 10, "W010", null));
		btn_vett.put("conducente_iniz", new MyButton(pnl_vett.get("conducente_iniz"), 0, 0, null, null, "Lista", 0));
		lbl_conducente_iniz_des = new MyLabel(pnl_vett.get("conducente_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("conducente_fine", new MyPanel(pnl_vett.get("pnl_conducente"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("conducente_fine", new MyLabel(pnl_vett.get("conducente_fine"), 1, 15, "Al conducente", null, null));
		btn_vett.put("conducente_clr", new MyButton(pnl_vett.get("conducente_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("conducente_fine", new MyTextField(pnl_vett.get("conducente_fine"), 10, "W010", null));
		btn_vett.put("conducente_fine", new MyButton(pnl_vett.get("conducente_fine"), 0, 0, null, null, "Lista", 0));
		lbl_conducente_fine_des = new MyLabel(pnl_vett.get("conducente_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("conducente_clr").setFilterClear(context, txt_vett.get("conducente_iniz"), txt_vett.get("conducente_fine"), null, null, null, null);

		pnl_vett.put("pnl_traspmezzi", new MyPanel(pnl_vett.get("pnl_filtriagg_8"), null, "Automezzo"));
		pnl_vett.get("pnl_traspmezzi").setLayout(new BoxLayout(pnl_vett.get("pnl_traspmezzi"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("automezzi_iniz", new MyPanel(pnl_vett.get("pnl_traspmezzi"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("automezzi_iniz", new MyLabel(pnl_vett.get("automezzi_iniz"), 1, 15, "Dal Mezzo", null, null));
		btn_vett.put("automezzi_lis", new MyButton(pnl_vett.get("automezzi_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("automezzi_lis").setFilterQuery(conn, gl, null, "traspmezzi", "automezzi_lis");
		txt_vett.put("automezzi_iniz", new MyTextField(pnl_vett.get("automezzi_iniz"), 10, "W010", null));
		btn_vett.put("automezzi_iniz", new MyButton(pnl_vett.get("automezzi_iniz"), 0, 0, null, null, "Lista", 0));
		lbl_automezzi_iniz_des = new MyLabel(pnl_vett.get("automezzi_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("automezzi_fine", new MyPanel(pnl_vett.get("pnl_traspmezzi"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("automezzi_fine", new MyLabel(pnl_vett.get("automezzi_fine"), 1, 15, "Al Mezzo", null, null));
		btn_vett.put("automezzi_clr", new MyButton(pnl_vett.get("automezzi_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("automezzi_fine", new MyTextField(pnl_vett.get("automezzi_fine"), 10, "W010", null));
		btn_vett.put("automezzi_fine", new MyButton(pnl_vett.get("automezzi_fine"), 0, 0, null, null, "Lista", 0));
		lbl_automezzi_fine_des = new MyLabel(pnl_vett.get("automezzi_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("automezzi_clr").setFilterClear(context, txt_vett.get("automezzi_iniz"), txt_vett.get("automezzi_fine"), null, null, null, null);

		/**
		 * pannello tab 3 (lista documenti)
		 */
		panel_tab2.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab2 = new MyPanel(panel_tab2, null, null);
		panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2, BoxLayout.PAGE_AXIS));

		pnl_vett.put("docoriglista", new MyPanel(panel_dati_tab2, null, "Selezione documenti"));
		pnl_vett.get("docoriglista").setLayout(new BoxLayout(pnl_vett.get("docoriglista"), BoxLayout.PAGE_AXIS));
		MyPanel panel_tastilista = new MyPanel(pnl_vett.get("docoriglista"), null, null);
		panel_tastilista.setLayout(new BoxLayout(panel_tastilista, BoxLayout.LINE_AXIS));
		// Height and width are both 18, so the button is square whichever argument means which.
		int btn_height = 18;
		int btn_width = 18;
		MyPanel panel_tastiorig_sx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		// The path is assembled with Globs.PATH_SEP, unlike the literal backslash used earlier.
		btn_funzdoc = new MyButton(panel_tastiorig_sx, btn_height, btn_width,
				"toolbar" + Globs.PATH_SEP + "modifica_blu.png", null, "Modifica documento selezionato", 0);
		// All five menu items get their own PopupListener instance, so the items share no listener
		// state.
		popup_funzdoc = new JPopupMenu();
		popup_funzdoc_docmod = new JMenuItem("Modifica/Stampa documento");
		popup_funzdoc_docmod.addActionListener(new PopupListener());
		popup_funzdoc.add(popup_funzdoc_docmod);
		popup_funzdoc_fatmod = new JMenuItem("Modifica/Stampa fattura differita");
		popup_funzdoc_fatmod.addActionListener(new PopupListener());
		popup_funzdoc.add(popup_funzdoc_fatmod);
		popup_funzdoc_rifmod = new JMenuItem("Modifica/Stampa documento di riferimento");
		popup_funzdoc_rifmod.addActionListener(new PopupListener());
		popup_funzdoc.add(popup_funzdoc_rifmod);
		popup_funzdoc_arcmail = new JMenuItem("Visualizza in archivio email inviate");
		popup_funzdoc_arcmail.addActionListener(new PopupListener());
		popup_funzdoc.add(popup_funzdoc_arcmail);
		popup_funzdoc_flusdoc = new JMenuItem("Visualizza flusso documento");
		popup_funzdoc_flusdoc.addActionListener(new PopupListener());
		popup_funzdoc.add(popup_funzdoc_flusdoc);
		// The menu opens on mouse press at the cursor position, and only while btn_funzdoc is
		// enabled; disabling the button is enough to block every item in it.
		btn_funzdoc.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (btn_funzdoc.isEnabled()) {
					popup_funzdoc.show(e.getComponent(), e.getX(), e.getY());
				}
			}
		});
		MyPanel panel_tastiorig_cx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		// The "select all" check starts ticked.
		chk_vett.put("allselect", new MyCheckBox(panel_tastiorig_cx, 1, 0, "Seleziona Tutti", true));
		MyPanel panel_tastiorig_dx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
		btn_vett.put("dettdocs", new MyButton(panel_tastiorig_dx, 1, 20, "treeopen_blu.png", "Dettagli Documento",
				"Visualizza le righe del corpo del documento selezionato.", 10));
		btn_vett.get("dettdocs").setFocusable(false);
		btn_vett.put("flussdocs", new MyButton(panel_tastiorig_dx, 1, 20, "listmulti.png", "Flusso documento",
				"Visualizza il flusso del documento selezionato.", 20));
		btn_vett.get("flussdocs").setFocusable(false);
		btn_vett.put("table_aggiorna", new MyButton(panel_tastiorig_dx, 1, 15, "sync.png", "Aggiorna",
				"Aggiorna gli elementi della lista.", 0));
		btn_vett.get("table_aggiorna").setFocusable(false);

		ListParams lp_table = new ListParams(null);
		lp_table.PRG_NAME = progname;
		lp_table.LISTNAME = "table_docorig";
		// LARGCOLS, NAME_COLS and DATA_COLS are parallel arrays of 10 entries each, and index i of
		// each describes the same column. Adding, removing or moving a column means changing all
		// three together.
		lp_table.LARGCOLS = new Integer[] { 65, 80, 65, 65, 300, 100, 250, 160, 160, 200 };
		lp_table.NAME_COLS = new String[] { "Codice", "Data", "Numero", "Alfa", "Soggetto",
				"Totale", "Pagamento", "Estremi fattura differita", "Documento riferimento", "Data Invio Email" };
		// The column names ending in "_pers" are not plain tesdoc or clifor columns by name.
		lp_table.DATA_COLS = new String[] { "tesdoc_code", "tesdoc_date", "tesdoc_num", "tesdoc_group", "clifor_ragsoc_pers",
				"tesdoc_impdoc", "tabpag_descript", "tesdoc_gendoccode_pers", "tesdoc_rifdoccode_pers", "tesdoc_sendmaildt" };
		// creo la tabella con i parametri delle colonne
		table = new MyTableInput(gl, gc, lp_table);
		// The model wraps the table object created just before it, so the table must exist first.
		table_model = new MyTableModel(table);
		// Multiple interval selection lets several documents be selected at once for batch
		// operations.
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION); // permette le selezioni multiple
		JScrollPane panel_scroll_table = new JScrollPane(table);
		panel_scroll_table.setPreferredSize(new Dimension(1100, 300));
		pnl_vett.get("docoriglista").add(panel_scroll_table);
		MyPanel panel_fondolista = new MyPanel(pnl_vett.get("docoriglista"), null, null);
		panel_fondolista.setLayout(new BoxLayout(panel_fondolista, BoxLayout.LINE_AXIS));
		MyPanel panel_infolista = new MyPanel(panel_fondolista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		lbl_countlista = new MyLabel(panel_infolista, 1, 0, "Totale records: ", null, null);
		// The total labels get a 2-pixel black line outside and 2 pixels of horizontal padding
		// inside; createCompoundBorder puts its first argument outside.
		Border bord_totval1 = BorderFactory.createEmptyBorder(0, 2, 0, 2);
		Border bord_totval2 = BorderFactory.createLineBorder(Color.BLACK, 2);
		Border bord_totval3 = BorderFactory.createCompoundBorder(bord_totval2, bord_totval1);
		MyPanel panel_totaledocs = new MyPanel(panel_fondolista, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
		new MyLabel(panel_totaledocs, 1, 0, "Totale imponibile: ", null, null);
		// Totals are kept in separate labels for taxable amount, tax and overall total; the
		// overall total is one unit wider.
		lbl_tot_imp = new MyLabel(panel_totaledocs, 1, 9, "", 4, bord_totval3);
		panel_totaledocs.add(Box.createHorizontalStrut(15));
		new MyLabel(panel_totaledocs, 1, 0, "Totale imposta: ", null, null);
		lbl_tot_iva = new MyLabel(panel_totaledocs, 1, 9, "", 4, bord_totval3);
		panel_totaledocs.add(Box.createHorizontalStrut(20));
		new MyLabel(panel_totaledocs, 1, 0, "Totale: ", null, null);
		lbl_tot_doc = new MyLabel(panel_totaledocs, 1, 10, "", 4, bord_totval3);

		/**
		 * pannello tab 4 (filtri personalizzati)
		 */
		panel_tab3.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab3 = new MyPanel(panel_tab3, null, null);
		panel_dati_tab3.setLayout(new BoxLayout(panel_dati_tab3, BoxLayout.PAGE_AXIS));
		// The custom-filter tab is built on table "tesdoc", and its root panel is added as-is.
		ricavanz = new RicAvanz(context, gl, gc, "tesdoc", null);
		panel_dati_tab3.add(ricavanz.getRootPanel());

	}

	/**
	 * Shutdown runs only while the toolbar exit button is enabled; otherwise it returns and leaves
	 * the window, the connection and the form in place.
	 */
	@Override
	public void finalize() {
		// The exit button's enabled state is the only guard, so any step that disables it also
		// blocks closing the program.
		if (!baseform.getToolBar().btntb_exit.isEnabled()) {
			return;
		}
		System.out.println("Uscita " + gl.applic);
		// A program hosted in a dialog is closed by disposing the dialog; otherwise its panel is
		// removed from the main tab container. Exactly one of the two runs.
		if (context.getTopLevelAncestor() instanceof JDialog) {
			((JDialog) context.getTopLevelAncestor()).dispose(); // chiude la finestra di dialogo che contiene il programma
		} else {
			Main.tabprog.remove(context);
		}
		// The toolbar is shut down before the connection is released, while the form and context
		// still exist.
		baseform.getToolBar().finalize();
		// This releases the connection that was shared with the form, the filter buttons and the
		// table. Nothing here may use conn after this line.
		Globs.DB.disconnetti(conn, false);
		// After these assignments, context and baseform are null, so no later code in this
		// instance can reach them.
		context = null;
		baseform = null;
	}

}
