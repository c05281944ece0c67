package program.magazzino;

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
import javax.swing.border.Border;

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
 * Filter screen over documents, built on Lis_Form with three tabs: general filters, advanced
 * filters and the document list. Each filter is a range of a start field ("iniz") and an end field
 * ("fine") stored in the shared maps under the same key as its panel, so other code finds them by
 * that string.
 */
public class mag2200 extends Application {

  /**
   * Passed to Lis_Form and to the list table as the program name, so it must stay equal to the
   * class name used elsewhere to look up this form.
   */
  private String progname = "mag2200";
  /**
   * Database connection used by the filter lists and closed in finalize; it is still null when
   * fields are declared and is read as-is by initialize.
   */
  public Connection conn = null;

  private String WHERE = null;
  /**
   * Read only while the advanced tab is built, to title the category, group and zone panels;
   * changing it afterwards does not retitle them.
   */
  private String DESC_CLIFOR = "Soggetto";
  /**
   * Appended as text into the subject list filter while building the general tab, so its value at
   * that moment is the one that ends up in the query string.
   */
  private Integer TESDOC_TYPE = null;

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

  /**
   * The combo boxes show these entries in array order, so the selected index maps to the position
   * here; reordering or inserting entries shifts that mapping.
   */
  private String[] TYPEMOV_ITEMS = new String[] {"Tutte le righe", "Righe di Articoli", "Righe di Estemporanei", "Righe di Commento"};
  private String[] OPER_ITEMS = new String[] {"Contiene", "Inizia per"};
  /**
   * Same rule as above: the position of each ordering choice is its selected index in the
   * "printorder" combo.
   */
  private String[] ORDERBY_ITEMS = new String[] {"Nessun Ordinamento", "Tipo documento", "Tipo Intestatario", "Codice soggetto", "Denominazione soggetto", "Agente", "Pagamento", "Vettore"};
  /**
   * Three-way choice: index 0 all documents, 1 only invoiced, 2 only not invoiced, following array
   * order.
   */
  private String[] DOCFATT_ITEMS = new String[] {"Tutti i documenti", "Solo documenti fatturati", "Solo documenti non fatturati"};

  public Lis_Form baseform = null;

  @Override
  public void initialize(){
    // The form must exist before anything else, since every panel below hangs off its panel_dati
    // and panel_tabs.
    this.baseform = new Lis_Form(this.conn, this.progname, this, new TBListener(), this.gl);
    // The tabbed pane is set before creapaneltabs, which adds the tabs into it; swapping these
    // lines would leave no container for the tabs.
    this.baseform.tabbedpane = new MyTabbedPane(this.baseform.panel_dati, "Center", 1, false, false, false);
    // Tabs are created with indexes 0, 1 and 2; panel_tabs.get(0..2) below relies on these three
    // calls having run first.
    this.baseform.creapaneltabs(0, null, "Filtri generali");
    this.baseform.creapaneltabs(1, null, "Filtri avanzati");
    this.baseform.creapaneltabs(2, null, "Lista documenti");

    /* panel tab0 */
    MyPanel panel_tab0 = new MyPanel(this.baseform.panel_tabs.get(0), null, null);
    // PAGE_AXIS stacks each child vertically, so the order of the add calls below is the
    // top-to-bottom order on screen.
    panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));
    /* panel tab1 */
    MyPanel panel_tab1 = new MyPanel(this.baseform.panel_tabs.get(1), null, null);
    panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));
    /* panel tab2 */
    MyPanel panel_tab2 = new MyPanel(this.baseform.panel_tabs.get(2), null, null);
    panel_tab2.setLayout(new BoxLayout(panel_tab2, BoxLayout.PAGE_AXIS));

    // inizio panel_tab0 (PANNELLO FILTRI)
    // intervallo date / codici / contatore iniziali
    panel_tab0.add(Box.createRigidArea(new Dimension(0, 20)));
    // Inner holder for all general-tab sections; the rigid area added just before keeps a 20 pixel
    // gap above it.
    MyPanel panel_dati_tab0 = new MyPanel(panel_tab0, null, null);
    panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0, BoxLayout.PAGE_AXIS));
    // [documenti]
    pnl_vett.put("pnl_documenti", new MyPanel(panel_dati_tab0, null, "Documenti"));
    // Each titled section is a vertical box, so every FlowLayout row added to it becomes one line
    // of the section.
    pnl_vett.get("pnl_documenti").setLayout(new BoxLayout(pnl_vett.get("pnl_documenti"), BoxLayout.PAGE_AXIS));
      // [doctype]
      pnl_vett.put("doctype", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
      lbl_vett.put("doctype", new MyLabel(pnl_vett.get("doctype"), 1, 20, "Tipo documento", 2, null));
      // Created with no items; it is filled elsewhere, since nothing here gives it entries.
      cmb_vett.put("doctype", new MyComboBox(pnl_vett.get("doctype"), 30, null));
      // [doccodeiniz]
      pnl_vett.put("doccodeiniz", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
      lbl_vett.put("doccodeiniz", new MyLabel(pnl_vett.get("doccodeiniz"), 1, 17, "Dal codice", null, null));
      // Multi-select button for document codes; its list uses the "tabdoc" query plus the join set
      // just below.
      btn_vett.put("doccode_lis", new MyButton(pnl_vett.get("doccodeiniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0) );
      ListParams lp = new ListParams("tabdoc");
      // The leading space matters: this text is appended after the base table name, and without it
      // the two words would run together in the SQL.
      lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
      // The ListParams is handed over here and the variable lp is reused below for other lists, so
      // this button keeps the tabdoc settings only if setFilterQuery has already taken what it
      // needs.
      btn_vett.get("doccode_lis").setFilterQuery(this.conn, this.gl, lp, "tabdoc", "doccode_lis");
      // "W010" sets the text format and width of the field; the same code is used for every
      // 10-character code field in this screen.
      txt_vett.put("doccodeiniz", new MyTextField(pnl_vett.get("doccodeiniz"), 10, "W010", null));
      btn_vett.put("doccodeiniz", new MyButton(pnl_vett.get("doccodeiniz"), 0, 0, null, null, "Lista documenti", 10));
      lbl_doccodeiniz_des = new MyLabel(pnl_vett.get("doccodeiniz"), 1, 60, "", null, null);
      // [doccodefine]
      pnl_vett.put("doccodefine", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
      lbl_vett.put("doccodefine", new MyLabel(pnl_vett.get("doccodefine"), 1, 17, "Al codice", null, null));
      btn_vett.put("doccode_clr", new MyButton(pnl_vett.get("doccodefine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
      // The end code uses the same format as the start code so the two bound one range of the same
      // kind of value.
      txt_vett.put("doccodefine", new MyTextField(pnl_vett.get("doccodefine"), 10, "W010", null));
      btn_vett.put("doccodefine", new MyButton(pnl_vett.get("doccodefine"), 0, 0, null, null, "Lista documenti", 10));
      lbl_doccodefine_des = new MyLabel(pnl_vett.get("doccodefine"), 1, 60, "", null, null);
      // pulisci codici documenti
      btn_vett.get("doccode_clr").setFilterClear(this.context, txt_vett.get("doccodeiniz"), txt_vett.get("doccodefine"), null, null, null, null);

      // [pnl_dociniz]
      pnl_vett.put("pnl_dociniz", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
        // [docdateiniz]
        pnl_vett.put("docdateiniz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("docdateiniz", new MyLabel(pnl_vett.get("docdateiniz"), 1, 20, "Dalla data", null, null));
        // The "date" format makes this a date field; start and end of the date range are separate
        // rows so they line up with number and "Alfa".
        txt_vett.put("docdateiniz", new MyTextField(pnl_vett.get("docdateiniz"), 10, "date", null));
        // [docnuminiz]
        pnl_vett.put("docnuminiz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("docnuminiz", new MyLabel(pnl_vett.get("docnuminiz"), 1, 8, "Numero", 4, null));
        // "N010" makes the document number numeric, unlike the "W" text fields used for codes.
        txt_vett.put("docnuminiz", new MyTextField(pnl_vett.get("docnuminiz"), 10, "N010", null));
        // [docgroupiniz]
        pnl_vett.put("docgroupiniz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("docgroupiniz", new MyLabel(pnl_vett.get("docgroupiniz"), 1, 8, "Alfa", 4, null));
        // The "Alfa" field is wider (format "W025") than the code fields, so the 15 column display
        // is shorter than what it accepts.
        txt_vett.put("docgroupiniz", new MyTextField(pnl_vett.get("docgroupiniz"), 15, "W025", null));
        // bottone lista
        btn_vett.put("btn_dociniz", new MyButton(pnl_vett.get("pnl_dociniz"), 0, 0, null, null, "Lista", 0));

      // [pnl_docfine]
      pnl_vett.put("pnl_docfine", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
        // [docdatefine]
        pnl_vett.put("docdatefine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("docdatefine", new MyLabel(pnl_vett.get("docdatefine"), 1, 20, "Alla data", null, null));
        txt_vett.put("docdatefine", new MyTextField(pnl_vett.get("docdatefine"), 10, "date", null));
        // [docnumfine]
        pnl_vett.put("docnumfine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("docnumfine", new MyLabel(pnl_vett.get("docnumfine"), 1, 8, "Numero", 4, null));
        txt_vett.put("docnumfine", new MyTextField(pnl_vett.get("docnumfine"), 10, "N010", null));
        // [docgroupfine]
        pnl_vett.put("docgroupfine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("docgroupfine", new MyLabel(pnl_vett.get("docgroupfine"), 1, 8, "Alfa", 4, null));
        txt_vett.put("docgroupfine", new MyTextField(pnl_vett.get("docgroupfine"), 15, "W025", null));
        // bottone lista
        btn_vett.put("btn_docfine", new MyButton(pnl_vett.get("pnl_docfine"), 0, 0, null, null, "Lista", 0));

    // [pnl_soggetto]
    pnl_vett.put("pnl_soggetto", new MyPanel(panel_dati_tab0, null, "Soggetto"));
    pnl_vett.get("pnl_soggetto").setLayout(new BoxLayout(pnl_vett.get("pnl_soggetto"), BoxLayout.PAGE_AXIS));
      // [causmag_typesogg]
      pnl_vett.put("causmag_typesogg", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
      lbl_vett.put("causmag_typesogg", new MyLabel(pnl_vett.get("causmag_typesogg"), 1, 20, "Intestatario documento", null, null));
      // Intestatario type uses the shared item list from GlobsBase instead of a local array, so
      // its entries and order come from there.
      cmb_vett.put("causmag_typesogg", new MyComboBox(pnl_vett.get("causmag_typesogg"), 20, GlobsBase.CAUSMAG_TYPESOGG_ALL_ITEMS, true));
      // [clifor_iniz]
      pnl_vett.put("clifor_iniz", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
      lbl_vett.put("clifor_iniz", new MyLabel(pnl_vett.get("clifor_iniz"), 1, 17, "Dal codice", null, null));
      btn_vett.put("clifor_lis", new MyButton(pnl_vett.get("clifor_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0) );
      // lp is rebuilt here, so the document list settings above are not carried over into the
      // subject list.
      lp = new ListParams("clifor");
      // Appends to the default WHERE of the list instead of replacing it, keeping whatever base
      // filter the clifor list already has; the leading space keeps the clauses apart.
      lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = "+this.TESDOC_TYPE);
      btn_vett.get("clifor_lis").setFilterQuery(this.conn, this.gl, lp, "clifor", "clifor_lis");
      // Subject codes use the numeric "N007" format, narrower than the "W010" codes used for
      // categories and zones.
      txt_vett.put("clifor_iniz", new MyTextField(pnl_vett.get("clifor_iniz"), 10, "N007", null));
      btn_vett.put("clifor_iniz", new MyButton(pnl_vett.get("clifor_iniz"), 0, 0, null, null, "Lista soggetti", 10));
      lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_iniz"), 1, 60, "", null, null);
      // [clifor_fine]
      pnl_vett.put("clifor_fine", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
      lbl_vett.put("clifor_fine", new MyLabel(pnl_vett.get("clifor_fine"), 1, 17, "Al codice", null, null));
      btn_vett.put("clifor_clr", new MyButton(pnl_vett.get("clifor_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
      // The end field has the same format as the start field so both bound the same subject range.
      txt_vett.put("clifor_fine", new MyTextField(pnl_vett.get("clifor_fine"), 10, "N007", null));
      btn_vett.put("clifor_fine", new MyButton(pnl_vett.get("clifor_fine"), 0, 0, null, null, "Lista soggetti", 10));
      lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_fine"), 1, 60, "", null, null);
      // pulisci codici soggetti
      btn_vett.get("clifor_clr").setFilterClear(this.context, txt_vett.get("clifor_iniz"), txt_vett.get("clifor_fine"), null, null, null, null);
    // /[pnl_soggetto]

    // [pnl_ricerca]
    pnl_vett.put("pnl_ricerca", new MyPanel(panel_dati_tab0, null, "Ricerca testo nel corpo documento"));
    pnl_vett.get("pnl_ricerca").setLayout(new BoxLayout(pnl_vett.get("pnl_ricerca"), BoxLayout.PAGE_AXIS));
      // [pnl_ricerca_1]
      pnl_vett.put("pnl_ricerca_1", new MyPanel(pnl_vett.get("pnl_ricerca"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
      lbl_vett.put("rictypemov", new MyLabel(pnl_vett.get("pnl_ricerca_1"), 1, 20, "Tipo di righe di ricerca", 2, null));
      // Row types to search in; index follows TYPEMOV_ITEMS order, from all rows to comment rows.
      cmb_vett.put("rictypemov", new MyComboBox(pnl_vett.get("pnl_ricerca_1"), 25, this.TYPEMOV_ITEMS));
      // [pnl_ricerca_2]
      pnl_vett.put("pnl_ricerca_2", new MyPanel(pnl_vett.get("pnl_ricerca"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
      lbl_vett.put("rictext", new MyLabel(pnl_vett.get("pnl_ricerca_2"), 1, 20, "Ricerca nella descrizione", 2, null));
      // Match mode for the text: index 0 "contains", index 1 "starts with", following OPER_ITEMS
      // order.
      cmb_vett.put("ricoper", new MyComboBox(pnl_vett.get("pnl_ricerca_2"), 15, this.OPER_ITEMS));
      // The search field accepts up to the "W060" width while showing 50 columns; the last
      // argument is the hint text shown to the user.
      txt_vett.put("rictext", new MyTextField(pnl_vett.get("pnl_ricerca_2"), 50, "W060", "Inserisci il testo da ricercare."));
    // /[pnl_ricerca]

    // [pnl_parametri]
    pnl_vett.put("pnl_parametri", new MyPanel(panel_dati_tab0, null, "Parametri stampa"));
    pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS));
      // [pnl_parametri_1]
      pnl_vett.put("pnl_parametri_1", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
      // LINE_AXIS puts ordering and invoiced filter side by side on one line, unlike the vertical
      // sections above.
      pnl_vett.get("pnl_parametri_1").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_1"), BoxLayout.LINE_AXIS));
        // [printorder]
        pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_parametri_1"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 20, "Ordinamento per", null, null));
        // The final false is passed to the combo as a flag; the same constructor with true is used
        // for the intestatario combo.
        cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, this.ORDERBY_ITEMS, false));
        // [docfatt]
        pnl_vett.put("docfatt", new MyPanel(pnl_vett.get("pnl_parametri_1"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("docfatt", new MyLabel(pnl_vett.get("docfatt"), 1, 20, "Filtro documenti fatturati", 4, null));
        cmb_vett.put("docfatt", new MyComboBox(pnl_vett.get("docfatt"), 30, this.DOCFATT_ITEMS, false));
      // [pnl_parametri_2]
      pnl_vett.put("pnl_parametri_2", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
      pnl_vett.get("pnl_parametri_2").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_2"), BoxLayout.LINE_AXIS));
        // [pagedoc]
        pnl_vett.put("pagedoc", new MyPanel(pnl_vett.get("pnl_parametri_2"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        // Starts unchecked, so by default documents are not printed one per page.
        chk_vett.put("pagedoc", new MyCheckBox(pnl_vett.get("pagedoc"), 1, 0, "Stampa singoli documenti per pagina", false));
    // /[pnl_parametri]
    // fine panel_tab0

    // inizio panel_tab1 (PANNELLO FILTRI AVANZATI)
    panel_tab1.add(Box.createRigidArea(new Dimension(0, 20)));
    // Advanced filters get the same 20 pixel top gap as the general tab so both tabs line up when
    // switching.
    MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);
    panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));
    pnl_vett.put("filtriagg", new MyPanel(panel_dati_tab1, null, null));
    // Every advanced section hangs off "filtriagg" and is stacked vertically in the order added
    // below.
    pnl_vett.get("filtriagg").setLayout(new BoxLayout(pnl_vett.get("filtriagg"), BoxLayout.PAGE_AXIS));
    // [pnl_categorie]
    pnl_vett.put("pnl_categorie", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    // Categories 1 and 2 sit side by side because this row is a LINE_AXIS box.
    pnl_vett.get("pnl_categorie").setLayout(new BoxLayout(pnl_vett.get("pnl_categorie"), BoxLayout.LINE_AXIS));
      // [pnl_categ_1]
      pnl_vett.put("pnl_categ_1", new MyPanel(pnl_vett.get("pnl_categorie"), null, "Categoria 1 " + this.DESC_CLIFOR));
      // The section title is built from DESC_CLIFOR at this moment, for example "Categoria 1
      // Soggetto" with the default value.
      pnl_vett.get("pnl_categ_1").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_1"), BoxLayout.PAGE_AXIS));
        // [categ_1_iniz]
        pnl_vett.put("categ_1_iniz", new MyPanel(pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("categ_1_iniz", new MyLabel(pnl_vett.get("categ_1_iniz"), 1, 15, "Dalla categoria", null, null));
        btn_vett.put("categ_1_lis", new MyButton(pnl_vett.get("categ_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0) );
        // No ListParams is given, so this list uses whatever defaults setFilterQuery applies for
        // "catclifor"; both categories read the same table.
        btn_vett.get("categ_1_lis").setFilterQuery(this.conn, this.gl, null, "catclifor", "categ_1_lis");
        txt_vett.put("categ_1_iniz", new MyTextField(pnl_vett.get("categ_1_iniz"), 10, "W010", null));
        btn_vett.put("categ_1_iniz", new MyButton(pnl_vett.get("categ_1_iniz"), 0, 0, null, null, "Lista", 10));
        // Description labels here are 30 columns with the LBL_BORD_1 border, narrower than the 60
        // column ones on the general tab.
        lbl_categ_1_iniz_des = new MyLabel(pnl_vett.get("categ_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        // [categ_1_fine]
        pnl_vett.put("categ_1_fine", new MyPanel(pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("categ_1_fine", new MyLabel(pnl_vett.get("categ_1_fine"), 1, 15, "Alla categoria", null, null));
        btn_vett.put("categ_1_clr", new MyButton(pnl_vett.get("categ_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("categ_1_fine", new MyTextField(pnl_vett.get("categ_1_fine"), 10, "W010", null));
        btn_vett.put("categ_1_fine", new MyButton(pnl_vett.get("categ_1_fine"), 0, 0, null, null, "Lista", 10));
        lbl_categ_1_fine_des = new MyLabel(pnl_vett.get("categ_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        // pulisci i filtri
        btn_vett.get("categ_1_clr").setFilterClear(this.context, txt_vett.get("categ_1_iniz"), txt_vett.get("categ_1_fine"), null, null, null, null);
      // [pnl_categ_2]
      pnl_vett.put("pnl_categ_2", new MyPanel(pnl_vett.get("pnl_categorie"), null, "Categoria 2 " + this.DESC_CLIFOR));
      pnl_vett.get("pnl_categ_2").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_2"), BoxLayout.PAGE_AXIS));
        // categ_2_iniz
        pnl_vett.put("categ_2_iniz", new MyPanel(pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("categ_2_iniz", new MyLabel(pnl_vett.get("categ_2_iniz"), 1, 15, "Dalla categoria", null, null));
        btn_vett.put("categ_2_lis", new MyButton(pnl_vett.get("categ_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0) );
        // Category 2 uses the same "catclifor" table as category 1; only the list name
        // "categ_2_lis" tells the two apart.
        btn_vett.get("categ_2_lis").setFilterQuery(this.conn, this.gl, null, "catclifor", "categ_2_lis");
        txt_vett.put("categ_2_iniz", new MyTextField(pnl_vett.get("categ_2_iniz"), 10, "W010", null));
        btn_vett.put("categ_2_iniz", new MyButton(pnl_vett.get("categ_2_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_categ_2_iniz_des = new MyLabel(pnl_vett.get("categ_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        // categ_2_fine
        pnl_vett.put("categ_2_fine", new MyPanel(pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("categ_2_fine", new MyLabel(pnl_vett.get("categ_2_fine"), 1, 15, "Alla categoria", null, null));
        btn_vett.put("categ_2_clr", new MyButton(pnl_vett.get("categ_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("categ_2_fine", new MyTextField(pnl_vett.get("categ_2_fine"), 10, "W010", null));
        btn_vett.put("categ_2_fine", new MyButton(pnl_vett.get("categ_2_fine"), 0, 0, null, null, "Lista", 10));
        lbl_categ_2_fine_des = new MyLabel(pnl_vett.get("categ_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        // pulisci i filtri
        btn_vett.get("categ_2_clr").setFilterClear(this.context, txt_vett.get("categ_2_iniz"), txt_vett.get("categ_2_fine"), null, null, null, null);
      // /[pnl_categorie]
    // [pnl_gruppi]
    pnl_vett.put("pnl_gruppi", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    // Groups 1 and 2 share one horizontal row, in the same way as the categories.
    pnl_vett.get("pnl_gruppi").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppi"), BoxLayout.LINE_AXIS));
      // [pnl_gruppo_1]
      pnl_vett.put("pnl_gruppo_1", new MyPanel(pnl_vett.get("pnl_gruppi"), null, "Gruppo 1 " + this.DESC_CLIFOR));
      pnl_vett.get("pnl_gruppo_1").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_1"), BoxLayout.PAGE_AXIS));
        // [gruppo_1_iniz]
        pnl_vett.put("gruppo_1_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("gruppo_1_iniz", new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1, 15, "Dal gruppo", null, null));
        btn_vett.put("gruppo_1_lis", new MyButton(pnl_vett.get("gruppo_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0) );
        // Both group lists read "grpclifor"; the list name keeps their selections separate.
        btn_vett.get("gruppo_1_lis").setFilterQuery(this.conn, this.gl, null, "grpclifor", "gruppo_1_lis");
        txt_vett.put("gruppo_1_iniz", new MyTextField(pnl_vett.get("gruppo_1_iniz"), 10, "W010", null));
        btn_vett.put("gruppo_1_iniz", new MyButton(pnl_vett.get("gruppo_1_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_gruppo_1_iniz_des = new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        // [gruppo_1_fine]
        pnl_vett.put("gruppo_1_fine", new MyPanel(pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("gruppo_1_fine", new MyLabel(pnl_vett.get("gruppo_1_fine"), 1, 15, "Al gruppo", null, null));
        btn_vett.put("gruppo_1_clr", new MyButton(pnl_vett.get("gruppo_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("gruppo_1_fine", new MyTextField(pnl_vett.get("gruppo_1_fine"), 10, "W010", null));
        btn_vett.put("gruppo_1_fine", new MyButton(pnl_vett.get("gruppo_1_fine"), 0, 0, null, null, "Lista", 10));
        lbl_gruppo_1_fine_des = new MyLabel(pnl_vett.get("gruppo_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        // pulisci i filtri
        btn_vett.get("gruppo_1_clr").setFilterClear(this.context, txt_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_fine"), null, null, null, null);
      // [pnl_gruppo_2]
      pnl_vett.put("pnl_gruppo_2", new MyPanel(pnl_vett.get("pnl_gruppi"), null, "Gruppo 2 " + this.DESC_CLIFOR));
      pnl_vett.get("pnl_gruppo_2").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_2"), BoxLayout.PAGE_AXIS));
        // [gruppo_2_iniz]
        pnl_vett.put("gruppo_2_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("gruppo_2_iniz", new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1, 15, "Dal gruppo", null, null));
        btn_vett.put("gruppo_2_lis", new MyButton(pnl_vett.get("gruppo_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0) );
        // Same table as group 1, distinguished only by the list name "gruppo_2_lis".
        btn_vett.get("gruppo_2_lis").setFilterQuery(this.conn, this.gl, null, "grpclifor", "gruppo_2_lis");
        txt_vett.put("gruppo_2_iniz", new MyTextField(pnl_vett.get("gruppo_2_iniz"), 10, "W010", null));
        btn_vett.put("gruppo_2_iniz", new MyButton(pnl_vett.get("gruppo_2_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_gruppo_2_iniz_des = new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        // [gruppo_2_fine]
        pnl_vett.put("gruppo_2_fine", new MyPanel(pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("gruppo_2_fine", new MyLabel(pnl_vett.get("gruppo_2_fine"), 1, 15, "Al gruppo", null, null));
        btn_vett.put("gruppo_2_clr", new MyButton(pnl_vett.get("gruppo_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("gruppo_2_fine", new MyTextField(pnl_vett.get("gruppo_2_fine"), 10, "W010", null));
        btn_vett.put("gruppo_2_fine", new MyButton(pnl_vett.get("gruppo_2_fine"), 0, 0, null, null, "Lista", 10));
        lbl_gruppo_2_fine_des = new MyLabel(pnl_vett.get("gruppo_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        // pulisci i filtri
        btn_vett.get("gruppo_2_clr").setFilterClear(this.context, txt_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_fine"), null, null, null, null);
      // /[pnl_gruppi]
    // [pnl_zone]
    pnl_vett.put("pnl_zone", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    // Zone and subzone share one horizontal row.
    pnl_vett.get("pnl_zone").setLayout(new BoxLayout(pnl_vett.get("pnl_zone"), BoxLayout.LINE_AXIS));
      // [pnl_zona_1]
      pnl_vett.put("pnl_zona_1", new MyPanel(pnl_vett.get("pnl_zone"), null, "Zona " + this.DESC_CLIFOR));
      pnl_vett.get("pnl_zona_1").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_1"), BoxLayout.PAGE_AXIS));
        // [zona_1_iniz]
        pnl_vett.put("zona_1_iniz", new MyPanel(pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("zona_1_iniz", new MyLabel(pnl_vett.get("zona_1_iniz"), 1, 15, "Dalla zona", null, null));
        btn_vett.put("zona_1_lis", new MyButton(pnl_vett.get("zona_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0) );
        // Zone and subzone lists both read "tabzone"; the list names separate them.
        btn_vett.get("zona_1_lis").setFilterQuery(this.conn, this.gl, null, "tabzone", "zona_1_lis");
        txt_vett.put("zona_1_iniz", new MyTextField(pnl_vett.get("zona_1_iniz"), 10, "W010", null));
        btn_vett.put("zona_1_iniz", new MyButton(pnl_vett.get("zona_1_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_zona_1_iniz_des = new MyLabel(pnl_vett.get("zona_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        // [zona_1_fine]
        pnl_vett.put("zona_1_fine", new MyPanel(pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("zona_1_fine", new MyLabel(pnl_vett.get("zona_1_fine"), 1, 15, "Alla zona", null, null));
        btn_vett.put("zona_1_clr", new MyButton(pnl_vett.get("zona_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("zona_1_fine", new MyTextField(pnl_vett.get("zona_1_fine"), 10, "W010", null));
        btn_vett.put("zona_1_fine", new MyButton(pnl_vett.get("zona_1_fine"), 0, 0, null, null, "Lista", 10));
        lbl_zona_1_fine_des = new MyLabel(pnl_vett.get("zona_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        // pulisci i filtri
        btn_vett.get("zona_1_clr").setFilterClear(this.context, txt_vett.get("zona_1_iniz"), txt_vett.get("zona_1_fine"), null, null, null, null);
      // [pnl_zona_2]
      pnl_vett.put("pnl_zona_2", new MyPanel(pnl_vett.get("pnl_zone"), null, "Sottozona " + this.DESC_CLIFOR));
      pnl_vett.get("pnl_zona_2").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_2"), BoxLayout.PAGE_AXIS));
        // [zona_2_iniz]
        pnl_vett.put("zona_2_iniz", new MyPanel(pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("zona_2_iniz", new MyLabel(pnl_vett.get("zona_2_iniz"), 1, 15, "Dalla zona", null, null));
        btn_vett.put("zona_2_lis", new MyButton(pnl_vett.get("zona_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0) );
        // Same table as the zone list, kept apart by the name "zona_2_lis".
        btn_vett.get("zona_2_lis").setFilterQuery(this.conn, this.gl, null, "tabzone", "zona_2_lis");
        txt_vett.put("zona_2_iniz", new MyTextField(pnl_vett.get("zona_2_iniz"), 10, "W010", null));
        btn_vett.put("zona_2_iniz", new MyButton(pnl_vett.get("zona_2_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_zona_2_iniz_des = new MyLabel(pnl_vett.get("zona_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        // [zona_2_fine]
        pnl_vett.put("zona_2_fine", new MyPanel(pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("zona_2_fine", new MyLabel(pnl_vett.get("zona_2_fine"), 1, 15, "Alla zona", null, null));
        btn_vett.put("zona_2_clr", new MyButton(pnl_vett.get("zona_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("zona_2_fine", new MyTextField(pnl_vett.get("zona_2_fine"), 10, "W010", null));
        btn_vett.put("zona_2_fine", new MyButton(pnl_vett.get("zona_2_fine"), 0, 0, null, null, "Lista", 10));
        lbl_zona_2_fine_des = new MyLabel(pnl_vett.get("zona_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        // pulisci i filtri
        btn_vett.get("zona_2_clr").setFilterClear(this.context, txt_vett.get("zona_2_iniz"), txt_vett.get("zona_2_fine"), null, null, null, null);
      // /[pnl_zone]
    // [pnl_agepag]
    pnl_vett.put("pnl_agepag", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    // Agent and payment sections share one horizontal row.
    pnl_vett.get("pnl_agepag").setLayout(new BoxLayout(pnl_vett.get("pnl_agepag"), BoxLayout.LINE_AXIS));
      // [pnl_agente]
      pnl_vett.put("pnl_agente", new MyPanel(pnl_vett.get("pnl_agepag"), null, "Agente"));
      pnl_vett.get("pnl_agente").setLayout(new BoxLayout(pnl_vett.get("pnl_agente"), BoxLayout.PAGE_AXIS));
        // [agenteiniz]
        pnl_vett.put("agenteiniz", new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("agenteiniz", new MyLabel(pnl_vett.get("agenteiniz"), 1, 15, "Dall' agente", null, null));
        btn_vett.put("agente_lis", new MyButton(pnl_vett.get("agenteiniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0) );
        // Agent list reads "tabage" through this form's connection.
        btn_vett.get("agente_lis").setFilterQuery(this.conn, this.gl, null, "tabage", "agente_lis");
        txt_vett.put("agenteiniz", new MyTextField(pnl_vett.get("agenteiniz"), 10, "W010", null));
        btn_vett.put("agenteiniz", new MyButton(pnl_vett.get("agenteiniz"), 0, 0, null, null, "Lista", 10));
        lbl_agenteiniz_des = new MyLabel(pnl_vett.get("agenteiniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        // [agentefine]
        pnl_vett.put("agentefine", new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("agentefine", new MyLabel(pnl_vett.get("agentefine"), 1, 15, "All' agente", null, null));
        btn_vett.put("agente_clr", new MyButton(pnl_vett.get("agentefine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("agentefine", new MyTextField(pnl_vett.get("agentefine"), 10, "W010", null));
        btn_vett.put("agentefine", new MyButton(pnl_vett.get("agentefine"), 0, 0, null, null, "Lista", 10));
        lbl_agentefine_des = new MyLabel(pnl_vett.get("agentefine"), 1, 30, "", null, Globs.LBL_BORD_1);
        // pulisci i filtri
        btn_vett.get("agente_clr").setFilterClear(this.context, txt_vett.get("agenteiniz"), txt_vett.get("agentefine"), null, null, null, null);
      // [pnl_pagam]
      pnl_vett.put("pnl_pagam", new MyPanel(pnl_vett.get("pnl_agepag"), null, "Pagamento"));
      pnl_vett.get("pnl_pagam").setLayout(new BoxLayout(pnl_vett.get("pnl_pagam"), BoxLayout.PAGE_AXIS));
        // [pagaminiz]
        pnl_vett.put("pagaminiz", new MyPanel(pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("pagaminiz", new MyLabel(pnl_vett.get("pagaminiz"), 1, 15, "Dal pagamento", null, null));
        btn_vett.put("pagam_lis", new MyButton(pnl_vett.get("pagaminiz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0) );
        // Payment list reads "tabpag" through this form's connection.
        btn_vett.get("pagam_lis").setFilterQuery(this.conn, this.gl, null, "tabpag", "pagam_lis");
        txt_vett.put("pagaminiz", new MyTextField(pnl_vett.get("pagaminiz"), 10, "W010", null));
        btn_vett.put("pagaminiz", new MyButton(pnl_vett.get("pagaminiz"), 0, 0, null, null, "Lista", 10));
        lbl_pagaminiz_des = new MyLabel(pnl_vett.get("pagaminiz"), 1, 30, "", null, Globs.LBL_BORD_1);
        // [pagamfine]
        pnl_vett.put("pagamfine", new MyPanel(pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("pagamfine", new MyLabel(pnl_vett.get("pagamfine"), 1, 15, "Al pagamento", null, null));
        btn_vett.put("pagam_clr", new MyButton(pnl_vett.get("pagamfine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("pagamfine", new MyTextField(pnl_vett.get("pagamfine"), 10, "W010", null));
        btn_vett.put("pagamfine", new MyButton(pnl_vett.get("pagamfine"), 0, 0, null, null, "Lista", 10));
        lbl_pagamfine_des = new MyLabel(pnl_vett.get("pagamfine"), 1, 30, "", null, Globs.LBL_BORD_1);
        // pulisci i filtri
        btn_vett.get("pagam_clr").setFilterClear(this.context, txt_vett.get("pagaminiz"), txt_vett.get("pagamfine"), null, null, null, null);
      // /[pnl_pagam]
    // /[pnl_agepag]
    // [pnl_destpag]
    pnl_vett.put("pnl_destpag", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    // Destination and payment document sections share one horizontal row.
    pnl_vett.get("pnl_destpag").setLayout(new BoxLayout(pnl_vett.get("pnl_destpag"), BoxLayout.LINE_AXIS));
      // [pnl_destin]
      pnl_vett.put("pnl_destin", new MyPanel(pnl_vett.get("pnl_destpag"), null, "Destinazione"));
      pnl_vett.get("pnl_destin").setLayout(new BoxLayout(pnl_vett.get("pnl_destin"), BoxLayout.PAGE_AXIS));
        // [destin_1_iniz]
        pnl_vett.put("destin_1_iniz", new MyPanel(pnl_vett.get("pnl_destin"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("destin_1_iniz", new MyLabel(pnl_vett.get("destin_1_iniz"), 1, 15, "Dalla destinazione", null, null));
        btn_vett.put("destin_1_lis", new MyButton(pnl_vett.get("destin_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0) );
        // lp is replaced again, so the varind filter below does not inherit the subject list's
        // WHERE.
        lp = new ListParams("varind");
        // Unlike the subject list, this assigns WHERE outright, so any default WHERE from the
        // ListParams constructor is dropped and only this clause is used.
        lp.WHERE = " @AND varind_type = -1";
        // The destination list is the one built just above, filtered to varind rows of type -1.
        btn_vett.get("destin_1_lis").setFilterQuery(this.conn, this.gl, lp, "varind", "destin_1_lis");
        txt_vett.put("destin_1_iniz", new MyTextField(pnl_vett.get("destin_1_iniz"), 10, "W010", null));
        btn_vett.put("destin_1_iniz", new MyButton(pnl_vett.get("destin_1_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_destin_1_iniz_des = new MyLabel(pnl_vett.get("destin_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        // [destin_1_fine]
        pnl_vett.put("destin_1_fine", new MyPanel(pnl_vett.get("pnl_destin"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("destin_1_fine", new MyLabel(pnl_vett.get("destin_1_fine"), 1, 15, "Alla destinazione", null, null));
        btn_vett.put("destin_1_clr", new MyButton(pnl_vett.get("destin_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("destin_1_fine", new MyTextField(pnl_vett.get("destin_1_fine"), 10, "W010", null));
        btn_vett.put("destin_1_fine", new MyButton(pnl_vett.get("destin_1_fine"), 0, 0, null, null, "Lista", 10));
        lbl_destin_1_fine_des = new MyLabel(pnl_vett.get("destin_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        // pulisci i filtri
        btn_vett.get("destin_1_clr").setFilterClear(this.context, txt_vett.get("destin_1_iniz"), txt_vett.get("destin_1_fine"), null, null, null, null);
      // [pnl_docpag]
      pnl_vett.put("pnl_docpag", new MyPanel(pnl_vett.get("pnl_destpag"), null, "Documento di pagamento"));
      pnl_vett.get("pnl_docpag").setLayout(new BoxLayout(pnl_vett.get("pnl_docpag"), BoxLayout.PAGE_AXIS));
        // [docpagtype]
        pnl_vett.put("docpagtype", new MyPanel(pnl_vett.get("pnl_docpag"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("docpagtype", new MyLabel(pnl_vett.get("docpagtype"), 1, 18, "Tipo pagamento", 2, null));
        // Created empty, like the document type combo; its items come from elsewhere.
        cmb_vett.put("docpagtype", new MyComboBox(pnl_vett.get("docpagtype"), 30, null));
        // [docpaginiz]
        pnl_vett.put("docpaginiz", new MyPanel(pnl_vett.get("pnl_docpag"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("docpaginiz", new MyLabel(pnl_vett.get("docpaginiz"), 1, 18, "Dal codice", null, null));
        // The payment document range has no multi-select or clear button, only the start and end
        // fields with their list buttons.
        txt_vett.put("docpaginiz", new MyTextField(pnl_vett.get("docpaginiz"), 10, "W010", null));
        btn_vett.put("docpaginiz", new MyButton(pnl_vett.get("docpaginiz"), 0, 0, null, null, "Lista", 10));
        lbl_docpaginiz_des = new MyLabel(pnl_vett.get("docpaginiz"), 1, 30, "", null, Globs.LBL_BORD_1);
        // [docpagfine]
        pnl_vett.put("docpagfine", new MyPanel(pnl_vett.get("pnl_docpag"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("docpagfine", new MyLabel(pnl_vett.get("docpagfine"), 1, 18, "Al codice", null, null));
        txt_vett.put("docpagfine", new MyTextField(pnl_vett.get("docpagfine"), 10, "W010", null));
        btn_vett.put("docpagfine", new MyButton(pnl_vett.get("docpagfine"), 0, 0, null, null, "Lista", 10));
        lbl_docpagfine_des = new MyLabel(pnl_vett.get("docpagfine"), 1, 30, "", null, Globs.LBL_BORD_1);
      // /[pnl_docpag]
    // /[pnl_destpag]
    // [pnl_vettori]
    pnl_vett.put("pnl_vettori", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    // Carrier 1 and carrier 2 share one horizontal row.
    pnl_vett.get("pnl_vettori").setLayout(new BoxLayout(pnl_vett.get("pnl_vettori"), BoxLayout.LINE_AXIS));
      // [pnl_vettore_1]
      pnl_vett.put("pnl_vettore_1", new MyPanel(pnl_vett.get("pnl_vettori"), null, "Vettore 1"));
      pnl_vett.get("pnl_vettore_1").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_1"), BoxLayout.PAGE_AXIS));
        // [vettore_1_iniz]
        pnl_vett.put("vettore_1_iniz", new MyPanel(pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("vettore_1_iniz", new MyLabel(pnl_vett.get("vettore_1_iniz"), 1, 15, "Dal vettore", null, null));
        btn_vett.put("vettore_1_lis", new MyButton(pnl_vett.get("vettore_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0) );
        // Carrier lists use Globs.DB.CONN_DBGEN instead of this form's connection, so "tabvett" is
        // read from that other database.
        btn_vett.get("vettore_1_lis").setFilterQuery(Globs.DB.CONN_DBGEN, this.gl, null, "tabvett", "vettore_1_lis");
        txt_vett.put("vettore_1_iniz", new MyTextField(pnl_vett.get("vettore_1_iniz"), 10, "W010", null));
        btn_vett.put("vettore_1_iniz", new MyButton(pnl_vett.get("vettore_1_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_vettore_1_iniz_des = new MyLabel(pnl_vett.get("vettore_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        // [vettore_1_fine]
        pnl_vett.put("vettore_1_fine", new MyPanel(pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("vettore_1_fine", new MyLabel(pnl_vett.get("vettore_1_fine"), 1, 15, "Al vettore", null, null));
        btn_vett.put("vettore_1_clr", new MyButton(pnl_vett.get("vettore_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("vettore_1_fine", new MyTextField(pnl_vett.get("vettore_1_fine"), 10, "W010", null));
        btn_vett.put("vettore_1_fine", new MyButton(pnl_vett.get("vettore_1_fine"), 0, 0, null, null, "Lista", 10));
        lbl_vettore_1_fine_des = new MyLabel(pnl_vett.get("vettore_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        // pulisci i filtri
        btn_vett.get("vettore_1_clr").setFilterClear(this.context, txt_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_fine"), null, null, null, null);
      // [pnl_vettore_2]
      pnl_vett.put("pnl_vettore_2", new MyPanel(pnl_vett.get("pnl_vettori"), null, "Vettore 2"));
      pnl_vett.get("pnl_vettore_2").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_2"), BoxLayout.PAGE_AXIS));
        // [vettore_2_iniz]
        pnl_vett.put("vettore_2_iniz", new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("vettore_2_iniz", new MyLabel(pnl_vett.get("vettore_2_iniz"), 1, 15, "Dal vettore", null, null));
        btn_vett.put("vettore_2_lis", new MyButton(pnl_vett.get("vettore_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0) );
        // Same as carrier 1: the list reads through CONN_DBGEN, not this.conn.
        btn_vett.get("vettore_2_lis").setFilterQuery(Globs.DB.CONN_DBGEN, this.gl, null, "tabvett", "vettore_2_lis");
        txt_vett.put("vettore_2_iniz", new MyTextField(pnl_vett.get("vettore_2_iniz"), 10, "W010", null));
        btn_vett.put("vettore_2_iniz", new MyButton(pnl_vett.get("vettore_2_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_vettore_2_iniz_des = new MyLabel(pnl_vett.get("vettore_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        // [vettore_2_fine]
        pnl_vett.put("vettore_2_fine", new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("vettore_2_fine", new MyLabel(pnl_vett.get("vettore_2_fine"), 1, 15, "Al vettore", null, null));
        btn_vett.put("vettore_2_clr", new MyButton(pnl_vett.get("vettore_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("vettore_2_fine", new MyTextField(pnl_vett.get("vettore_2_fine"), 10, "W010", null));
        btn_vett.put("vettore_2_fine", new MyButton(pnl_vett.get("vettore_2_fine"), 0, 0, null, null, "Lista", 10));
        lbl_vettore_2_fine_des = new MyLabel(pnl_vett.get("vettore_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        // pulisci i filtri
        btn_vett.get("vettore_2_clr").setFilterClear(this.context, txt_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_fine"), null, null, null, null);
      // /[pnl_vettori]
    // [pnl_filtriagg_8]
    pnl_vett.put("pnl_filtriagg_8", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    // Driver and vehicle sections share one horizontal row.
    pnl_vett.get("pnl_filtriagg_8").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_8"), BoxLayout.LINE_AXIS));
      // [pnl_conducente]
      pnl_vett.put("pnl_conducente", new MyPanel(pnl_vett.get("pnl_filtriagg_8"), null, "Conducente"));
      pnl_vett.get("pnl_conducente").setLayout(new BoxLayout(pnl_vett.get("pnl_conducente"), BoxLayout.PAGE_AXIS));
        // [conducente_iniz]
        pnl_vett.put("conducente_iniz", new MyPanel(pnl_vett.get("pnl_conducente"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("conducente_iniz", new MyLabel(pnl_vett.get("conducente_iniz"), 1, 15, "Dal conducente", null, null));
        btn_vett.put("conducente_lis", new MyButton(pnl_vett.get("conducente_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0) );
        // Driver list reads "tabcond" through this form's connection.
        btn_vett.get("conducente_lis").setFilterQuery(this.conn, this.gl, null, "tabcond", "conducente_lis");
        txt_vett.put("conducente_iniz", new MyTextField(pnl_vett.get("conducente_iniz"), 10, "W010", null));
        btn_vett.put("conducente_iniz", new MyButton(pnl_vett.get("conducente_iniz"), 0, 0, null, null, "Lista", 0));
        lbl_conducente_iniz_des = new MyLabel(pnl_vett.get("conducente_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        // [conducente_fine]
        pnl_vett.put("conducente_fine", new MyPanel(pnl_vett.get("pnl_conducente"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("conducente_fine", new MyLabel(pnl_vett.get("conducente_fine"), 1, 15, "Al conducente", null, null));
        btn_vett.put("conducente_clr", new MyButton(pnl_vett.get("conducente_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("conducente_fine", new MyTextField(pnl_vett.get("conducente_fine"), 10, "W010", null));
        btn_vett.put("conducente_fine", new MyButton(pnl_vett.get("conducente_fine"), 0, 0, null, null, "Lista", 0));
        lbl_conducente_fine_des = new MyLabel(pnl_vett.get("conducente_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        // pulisci i filtri
        btn_vett.get("conducente_clr").setFilterClear(this.context, txt_vett.get("conducente_iniz"), txt_vett.get("conducente_fine"), null, null, null, null);
      // [pnl_traspmezzi]
      pnl_vett.put("pnl_traspmezzi", new MyPanel(pnl_vett.get("pnl_filtriagg_8"), null, "Automezzo"));
      pnl_vett.get("pnl_traspmezzi").setLayout(new BoxLayout(pnl_vett.get("pnl_traspmezzi"), BoxLayout.PAGE_AXIS));
        // [automezzi_iniz]
        pnl_vett.put("automezzi_iniz", new MyPanel(pnl_vett.get("pnl_traspmezzi"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("automezzi_iniz", new MyLabel(pnl_vett.get("automezzi_iniz"), 1, 15, "Dal Mezzo", null, null));
        btn_vett.put("automezzi_lis", new MyButton(pnl_vett.get("automezzi_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0) );
        // Vehicle list reads "traspmezzi" through this form's connection.
        btn_vett.get("automezzi_lis").setFilterQuery(this.conn, this.gl, null, "traspmezzi", "automezzi_lis");
        txt_vett.put("automezzi_iniz", new MyTextField(pnl_vett.get("automezzi_iniz"), 10, "W010", null));
        btn_vett.put("automezzi_iniz", new MyButton(pnl_vett.get("automezzi_iniz"), 0, 0, null, null, "Lista", 0));
        lbl_automezzi_iniz_des = new MyLabel(pnl_vett.get("automezzi_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        // [automezzi_fine]
        pnl_vett.put("automezzi_fine", new MyPanel(pnl_vett.get("pnl_traspmezzi"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("automezzi_fine", new MyLabel(pnl_vett.get("automezzi_fine"), 1, 15, "Al Mezzo", null, null));
        btn_vett.put("automezzi_clr", new MyButton(pnl_vett.get("automezzi_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("automezzi_fine", new MyTextField(pnl_vett.get("automezzi_fine"), 10, "W010", null));
        btn_vett.put("automezzi_fine", new MyButton(pnl_vett.get("automezzi_fine"), 0, 0, null, null, "Lista", 0));
        lbl_automezzi_fine_des = new MyLabel(pnl_vett.get("automezzi_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        // pulisci i filtri
        btn_vett.get("automezzi_clr").setFilterClear(this.context, txt_vett.get("automezzi_iniz"), txt_vett.get("automezzi_fine"), null, null, null, null);
      // /[pnl_traspmezzi]
    // /[pnl_filtriagg_8]

    // fine panel_tab1

    // inizio panel_tab2 (PANNELLO LISTA DOCUMENTI)
    panel_tab2.add(Box.createRigidArea(new Dimension(0, 20)));
    // The list tab gets the same 20 pixel top gap as the two filter tabs.
    MyPanel panel_dati_tab2 = new MyPanel(panel_tab2, null, null);
    panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2, BoxLayout.PAGE_AXIS));
    // [docoriglista]
    pnl_vett.put("docoriglista", new MyPanel(panel_dati_tab2, null, "Selezione documenti"));
    pnl_vett.get("docoriglista").setLayout(new BoxLayout(pnl_vett.get("docoriglista"), BoxLayout.PAGE_AXIS));
      // [tastilista]
      MyPanel panel_tastilista = new MyPanel(pnl_vett.get("docoriglista"), null, null);
      // Buttons, the select-all box and the refresh button share one horizontal row above the
      // table.
      panel_tastilista.setLayout(new BoxLayout(panel_tastilista, BoxLayout.LINE_AXIS));
        // [funzioni]
        int btn_height = 18;
        int btn_width = 18;
        MyPanel panel_funzioni = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
        // The icon path is built with PATH_SEP so it resolves the same way on any system
        // separator.
        this.btn_funzdoc = new MyButton(panel_funzioni, btn_height, btn_width, "toolbar" + Globs.PATH_SEP + "modifica_blu.png", null, "Modifica documento selezionato", 0);
        // popup_funzdoc
        this.popup_funzdoc = new JPopupMenu();
        this.popup_funzdoc_docmod = new JMenuItem("Modifica/Stampa documento");
        // Each item gets its own PopupListener instance; the items differ only in their text, so a
        // listener can tell them apart by their source.
        this.popup_funzdoc_docmod.addActionListener(new PopupListener());
        this.popup_funzdoc.add(this.popup_funzdoc_docmod);
        this.popup_funzdoc_fatmod = new JMenuItem("Modifica/Stampa fattura differita");
        this.popup_funzdoc_fatmod.addActionListener(new PopupListener());
        this.popup_funzdoc.add(this.popup_funzdoc_fatmod);
        this.popup_funzdoc_rifmod = new JMenuItem("Modifica/Stampa documento di riferimento");
        this.popup_funzdoc_rifmod.addActionListener(new PopupListener());
        this.popup_funzdoc.add(this.popup_funzdoc_rifmod);
        // il menu si apre solo se il bottone e' abilitato
        this.btn_funzdoc.addMouseListener(new MouseAdapter() {
          @Override
          public void mousePressed(MouseEvent e) {
            if (btn_funzdoc.isEnabled()) popup_funzdoc.show(e.getComponent(), e.getX(), e.getY());
          }
        });
        // [seldocs]
        MyPanel panel_seldocs = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
        // Starts checked, so by default all listed documents count as selected.
        chk_vett.put("allselect", new MyCheckBox(panel_seldocs, 1, 25, "Seleziona Tutti", true));
        // [tastiorig_dx]
        MyPanel panel_tastiorig_dx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
          // aggiorna
          btn_vett.put("table_aggiorna", new MyButton(panel_tastiorig_dx, 1, 15, "sync.png", "Aggiorna", "Aggiorna gli elementi della lista.", 0));
          // Not focusable so a click on refresh does not move keyboard focus away from the table
          // or field in use.
          btn_vett.get("table_aggiorna").setFocusable(false);
      // table
      ListParams lp_table = new ListParams(null);
      // Program name and list name identify this table's settings; they must stay in step with
      // those used elsewhere for "table_docorig".
      lp_table.PRG_NAME = this.progname;
      lp_table.LISTNAME = "table_docorig";
      // The three arrays are read by column position: widths, headers and data fields must have
      // the same length (9 here) and the same order.
      lp_table.LARGCOLS = new Integer[] { 65, 80, 65, 65, 300, 100, 250, 160, 160 };
      lp_table.NAME_COLS = new String[] { "Codice", "Data", "Numero", "Alfa", "Soggetto", "Totale", "Pagamento", "Estremi fattura differita", "Documento riferimento" };
      // Fields ending in "_pers" are not plain table columns; they are filled by whatever builds
      // the rows, so that code must supply them under these names.
      lp_table.DATA_COLS = new String[] { "tesdoc_code", "tesdoc_date", "tesdoc_num", "tesdoc_group", "clifor_ragsoc_pers", "tesdoc_impdoc", "tabpag_descript", "tesdoc_gendoccode_pers", "tesdoc_rifdoccode_pers" };
      this.table = new MyTableInput(this.gl, this.gc, lp_table);
      // The model wraps the table just built, so it must come after the MyTableInput constructor.
      this.table_model = new MyTableModel(this.table);
      // Value 2 is JList/JTable MULTIPLE_INTERVAL_SELECTION, letting the user pick several
      // non-adjacent documents.
      this.table.setSelectionMode(2);
      JScrollPane panel_scroll_table = new JScrollPane(this.table);
      // Sets a 1000 by 300 pixel preferred size for the scroll area, so the table gets a fixed
      // starting height in the vertical box.
      panel_scroll_table.setPreferredSize(new Dimension(1000, 300));
      pnl_vett.get("docoriglista").add(panel_scroll_table);
      // [fondolista]
      MyPanel panel_fondolista = new MyPanel(pnl_vett.get("docoriglista"), null, null);
      panel_fondolista.setLayout(new BoxLayout(panel_fondolista, BoxLayout.LINE_AXIS));
        // [infolista]
        MyPanel panel_infolista = new MyPanel(panel_fondolista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
        // Width 0 lets the label size to its text; the record count is appended to this text
        // elsewhere.
        lbl_countlista = new MyLabel(panel_infolista, 1, 0, "Totale records: ", null, null);
      // totaleimporti
      Border bord_totval1 = BorderFactory.createEmptyBorder(0, 2, 0, 2);
      Border bord_totval2 = BorderFactory.createLineBorder(Color.BLACK, 2);
      // Outer 2 pixel black line with 2 pixels of inner padding on left and right, so the totals
      // do not touch the frame.
      Border bord_totval3 = BorderFactory.createCompoundBorder(bord_totval2, bord_totval1);
      MyPanel panel_totaledocs = new MyPanel(panel_fondolista, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
      new MyLabel(panel_totaledocs, 1, 0, "Totale imponibile: ", null, null);
      // Right-aligned total boxes: imponibile and imposta take 9 columns, the grand total 10, to
      // leave room for the larger sum.
      lbl_tot_imp = new MyLabel(panel_totaledocs, 1, 9, "", 4, bord_totval3);
      panel_totaledocs.add(Box.createHorizontalStrut(15));
      new MyLabel(panel_totaledocs, 1, 0, "Totale imposta: ", null, null);
      lbl_tot_iva = new MyLabel(panel_totaledocs, 1, 9, "", 4, bord_totval3);
      // The gap before the grand total is 20 pixels, 5 more than between the other two totals, to
      // set it apart.
      panel_totaledocs.add(Box.createHorizontalStrut(20));
      new MyLabel(panel_totaledocs, 1, 0, "Totale: ", null, null);
      lbl_tot_doc = new MyLabel(panel_totaledocs, 1, 10, "", 4, bord_totval3);
  }

  @Override
  public void finalize(){
    // Leaving is refused while the toolbar's exit button is disabled, so the form cannot be closed
    // during work that disabled it.
    if (!this.baseform.getToolBar().btntb_exit.isEnabled()) {
      return;
    }
    System.out.println("Uscita " + this.gl.applic);
    // The form can be hosted either in a dialog or as a tab of the main window; each host is
    // released in its own way.
    if (this.context.getTopLevelAncestor() instanceof JDialog) {
      ((JDialog) this.context.getTopLevelAncestor()).dispose();
    } else {
      // When not in a dialog, the form is a tab of Main.tabprog and is removed from there.
      Main.tabprog.remove(this.context);
    }
    // The toolbar is finalized before the connection is closed and before baseform is set to null,
    // since it is reached through baseform.
    this.baseform.getToolBar().finalize();
    // Closes this form's own connection; the carrier lists use CONN_DBGEN, which is not closed
    // here.
    Globs.DB.disconnetti(this.conn, false);
    // Clearing context and baseform makes later use of this instance fail quickly instead of
    // acting on a closed screen.
    this.context = null;
    this.baseform = null;
  }
}
