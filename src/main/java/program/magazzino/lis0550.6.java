package program.magazzino;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.sql.Connection;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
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
import program.vari.Main;

/**
 * Filter form for the product label print: two tabs, "Filtri generali" and "Filtri prodotti".
 * Every widget is stored by string key in pnl_vett, lbl_vett, txt_vett, btn_vett, cmb_vett or
 * chk_vett, so those keys are how other code reaches the fields.
 */
public class lis0550 extends Application {

  /**
   * The program name passed to Lis_Form. It must stay "lis0550" so the form is bound to this
   * program.
   */
  private String          progname                   = "lis0550";
  /**
   * Handed unchanged to Lis_Form, to every filter query button and to the disconnect call in
   * finalize, so they all share this one connection.
   */
  public Connection conn = null;

  /**
   * The description labels are kept as fields, not in lbl_vett, so they can be filled directly
   * once a code has been entered.
   */
  private MyLabel         lbl_codepro_iniz_des       = null; // Descrizione del prodotto scelto
  private MyLabel         lbl_codepro_fine_des       = null; // Descrizione del prodotto scelto
  private MyLabel         lbl_doccodeiniz_des        = null;
  private MyLabel         lbl_doccodefine_des        = null;
  private MyLabel         lbl_clifor_iniz_des        = null; // descrizione del clifor iniziale
  private MyLabel         lbl_clifor_fine_des        = null; // descrizione del clifor finale
  private MyLabel         lbl_listinven_code_des     = null; // descrizione del listino di vendita
  private MyLabel         lbl_listinacq_code_des     = null; // descrizione del listino di acquisto
  private MyLabel         lbl_catpro_1_iniz_des      = null; // descrizione della categoria 1 di partenza
  private MyLabel         lbl_catpro_1_fine_des      = null; // descrizione della categoria 1 di arrivo
  private MyLabel         lbl_catpro_2_iniz_des      = null; // descrizione della categoria 2 di partenza
  private MyLabel         lbl_catpro_2_fine_des      = null; // descrizione della categoria 2 di arrivo
  private MyLabel         lbl_catpro_3_iniz_des      = null; // descrizione della categoria 3 di partenza
  private MyLabel         lbl_catpro_3_fine_des      = null; // descrizione della categoria 3 di arrivo
  private MyLabel         lbl_gruppo_pro_iniz_des    = null; // descrizione del gruppo di partenza
  private MyLabel         lbl_gruppo_pro_fine_des    = null; // descrizione del gruppo di arrivo
  private MyLabel         lbl_fornabit_1_iniz_des    = null; // descrizione del fornitore abituale 1 di partenza
  private MyLabel         lbl_fornabit_1_fine_des    = null; // descrizione del fornitore abituale 1 di arrivo
  private MyLabel         lbl_fornabit_2_iniz_des    = null; // descrizione del fornitore abituale 2 di partenza
  private MyLabel         lbl_fornabit_2_fine_des    = null; // descrizione del fornitore abituale 2 di arrivo
  private MyLabel         lbl_sconto_pro_iniz_des    = null; // descrizione della tabella di sconto di partenza
  private MyLabel         lbl_sconto_pro_fine_des    = null; // descrizione della tabella di sconto di arrivo
  private MyLabel         lbl_provv_pro_iniz_des     = null; // descrizione della tabella di provv di partenza
  private MyLabel         lbl_provv_pro_fine_des     = null; // descrizione della tabella di provv di arrivo
  private MyLabel         lbl_codiva_pro_iniz_des    = null; // descrizione dell'iva di partenza
  private MyLabel         lbl_codiva_pro_fine_des    = null; // descrizione dell'iva di arrivo
  private MyLabel         lbl_taglia_pro_iniz_des    = null; // Descrizione del gruppo taglia
  private MyLabel         lbl_colore_pro_iniz_des    = null; // Descrizione del gruppo colore
  private MyLabel         lbl_marca_pro_iniz_des     = null; // Descrizione della marca
  private MyLabel         lbl_modello_pro_iniz_des   = null; // Descrizione del modello

  /**
   * The combo shows these four choices for how the label count is worked out, in this order.
   */
  private String[]        QTAPEZCOL_ITEMS            = { "Quantità articolo", "Pezzi articolo", "Colli articolo", "Quantità fissa" };

  // ordinamenti possibili della stampa
  private String[]        ORDERBY_ITEMS              = { "Codice prodotto", "Descrizione prodotto", "Righe Corpo Documento" };

  /**
   * The price modes appear in the "Modalità stampa prezzi" combo in this order.
   */
  private String[]        TYPEPREZZ_ITEMS            = { "Prezzi a netto IVA", "Prezzi a lordo IVA", "Senza prezzi" };

  /**
   * Choices for which product code is printed on the label, shown in the "Codice articolo da
   * stampare" combo in this order.
   */
  private String[]        TYPECODEPRO_ITEMS          = { "Codice articolo interno", "Codice a barre / Rif. Fornitore",
      "Tutti (Prevale Codice a barre)", "Rif. Fornitore / Codice a barre " };

  /**
   * Created in initialize and set back to null in finalize. It is not usable before the first call
   * or after teardown.
   */
  public Lis_Form       baseform         = null;

  /**
   * Inizializzazione variabili
   */
  @Override
  public void initialize() {

    // The form has to exist first, because its panel_dati, tabbedpane and panel_tabs are used by
    // every step below.
    baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);

    // The tabbed pane is assigned before any tab is created, because the tabs are added to it.
    baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, SwingConstants.TOP, false, false, false); // Tabbedpane relativa a la maschera operativa di form

    // The indexes given here, 0 and 1, are the ones read back with panel_tabs.get below. The two
    // must match.
    baseform.creapaneltabs(0, null, "Filtri generali");
    baseform.creapaneltabs(1, null, "Filtri prodotti");

    // This reads the panel of tab 0, so it only works after creapaneltabs(0, ...) has run.
    MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
    panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));

    MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null);
    panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));

    // Leaves a 20 pixel gap above the first group of filters. Tab 1 does the same further down.
    panel_tab0.add(Box.createRigidArea(new Dimension(0, 20)));

    MyPanel panel_dati_tab0 = new MyPanel(panel_tab0, null, null); // Creo il panel dati relativo alla prima tabbedpane
    panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0, BoxLayout.PAGE_AXIS));

    /**
     * Filtri PRODOTTO
     */
    pnl_vett.put("pnl_prolot", new MyPanel(panel_dati_tab0, null, null));
    // Uses a horizontal BoxLayout, so the "Prodotti" group and the "Taglie e Colori" group sit
    // side by side.
    pnl_vett.get("pnl_prolot").setLayout(new BoxLayout(pnl_vett.get("pnl_prolot"), BoxLayout.LINE_AXIS)); // Creo il panel relativo ai filtri del prodotto

    pnl_vett.put("pnl_prodotti", new MyPanel(pnl_vett.get("pnl_prolot"), null, "Prodotti"));
    pnl_vett.get("pnl_prodotti").setLayout(new BoxLayout(pnl_vett.get("pnl_prodotti"), BoxLayout.PAGE_AXIS)); // Creo il panel relativo ai filtri del prodotto

    pnl_vett.put("codepro_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("codepro_iniz", new MyLabel(pnl_vett.get("codepro_iniz"), 1, 17, "Dal codice", null, null)); // Codice prodotto iniziale
    btn_vett.put("codepro_lis", new MyButton(pnl_vett.get("codepro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    // Connects the multi-select button to the anapro table. The last argument repeats the button's
    // own key in btn_vett.
    btn_vett.get("codepro_lis").setFilterQuery(conn, gl, null, "anapro", "codepro_lis");
    txt_vett.put("codepro_iniz", new MyTextField(pnl_vett.get("codepro_iniz"), 20, "W025", null));
    btn_vett.put("codepro_iniz", new MyButton(pnl_vett.get("codepro_iniz"), 0, 0, null, null, "Lista prodotti", 10));
    lbl_codepro_iniz_des = new MyLabel(pnl_vett.get("codepro_iniz"), 1, 40, "", null, null); // Label utilizzata per la visualizzazione della descrizione relativa al codepro iniz

    pnl_vett.put("codepro_fine", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("codepro_fine", new MyLabel(pnl_vett.get("codepro_fine"), 1, 17, "Al codice", null, null)); // Codice del prodotto finale
    btn_vett.put("codepro_clr", new MyButton(pnl_vett.get("codepro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("codepro_fine", new MyTextField(pnl_vett.get("codepro_fine"), 20, "W025", null));
    btn_vett.put("codepro_fine", new MyButton(pnl_vett.get("codepro_fine"), 0, 0, null, null, "Lista prodotti", 10));
    lbl_codepro_fine_des = new MyLabel(pnl_vett.get("codepro_fine"), 1, 40, "", null, null); // Label utilizzata per la visualizzazione della descrizione relativa al codepro fine
    // The clear button is given both code fields, so this call must stay after both txt_vett.put
    // calls. Moved higher, it would receive fields that are not yet in the map.
    btn_vett.get("codepro_clr").setFilterClear(this.context, txt_vett.get("codepro_iniz"), txt_vett.get("codepro_fine"), null, null, null, null);

    pnl_vett.put("descpro_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("descpro_iniz", new MyLabel(pnl_vett.get("descpro_iniz"), 1, 20, "Dalla descrizione prodotto", null, null)); // Descrizione prodotto iniziale
    txt_vett.put("descpro_iniz", new MyTextField(pnl_vett.get("descpro_iniz"), 40, "W080", null));
    btn_vett.put("descpro_iniz", new MyButton(pnl_vett.get("descpro_iniz"), 0, 0, null, null, "Lista prodotti", 10));

    pnl_vett.put("descpro_fine", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("descpro_fine", new MyLabel(pnl_vett.get("descpro_fine"), 1, 20, "Alla descrizione prodotto", null, null)); // Descrizione del prodotto finale
    txt_vett.put("descpro_fine", new MyTextField(pnl_vett.get("descpro_fine"), 40, "W080", null));
    btn_vett.put("descpro_fine", new MyButton(pnl_vett.get("descpro_fine"), 0, 0, null, null, "Lista prodotti", 10));

    pnl_vett.put("descproman", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("descproman", new MyLabel(pnl_vett.get("descproman"), 1, 20, "Descrizione articolo manuale", null, null));
    txt_vett.put("descproman", new MyTextField(pnl_vett.get("descproman"), 60, "W128", null)); // Descrizione manuale dell'articolo

    pnl_vett.put("pnl_qtapezcol", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("qtapezcol", new MyLabel(pnl_vett.get("pnl_qtapezcol"), 1, 20, "Numero etichette in base a", null, null)); // label rel. alla qta delle etichette
    cmb_vett.put("qtapezcol", new MyComboBox(pnl_vett.get("pnl_qtapezcol"), 20, QTAPEZCOL_ITEMS)); // Combo per la scelta della base del numero di etichette
    txt_vett.put("qtapezcol", new MyTextField(pnl_vett.get("pnl_qtapezcol"), 10, "N003", null));
    // The fixed-quantity field is created but starts hidden. Only the combo is visible when the
    // form opens.
    txt_vett.get("qtapezcol").setVisible(false);

    /**
     * Taglie e Colori
     */
    pnl_vett.put("pnl_tagliecolori", new MyPanel(pnl_vett.get("pnl_prolot"), null, "Taglie e Colori"));
    pnl_vett.get("pnl_tagliecolori").setLayout(new BoxLayout(pnl_vett.get("pnl_tagliecolori"), BoxLayout.PAGE_AXIS));
    // A 15 pixel strut pushes the size and colour rows down inside their group.
    pnl_vett.get("pnl_tagliecolori").add(Box.createVerticalStrut(15));

    // This row panel is added to the layout but holds no components.
    pnl_vett.put("pnl_raggrtaglia", new MyPanel(pnl_vett.get("pnl_tagliecolori"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));

    pnl_vett.put("pnl_taglia", new MyPanel(pnl_vett.get("pnl_tagliecolori"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("taglia_iniz", new MyLabel(pnl_vett.get("pnl_taglia"), 1, 10, "Taglia", null, null));
    txt_vett.put("taglia_iniz", new MyTextField(pnl_vett.get("pnl_taglia"), 10, ">W010", null)); // Taglia di partenza

    pnl_vett.put("pnl_colore", new MyPanel(pnl_vett.get("pnl_tagliecolori"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("colore_iniz", new MyLabel(pnl_vett.get("pnl_colore"), 1, 7, "Colore", null, null));
    btn_vett.put("colore_iniz_clr", new MyButton(pnl_vett.get("pnl_colore"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("colore_iniz", new MyTextField(pnl_vett.get("pnl_colore"), 10, ">W010", null)); // Colore di partenza
    // The clear button beside the colour field resets both fields, size and colour, not just the
    // colour.
    btn_vett.get("colore_iniz_clr").setFilterClear(this.context, txt_vett.get("taglia_iniz"), txt_vett.get("colore_iniz"), null, null, null, null);

    /**
     * Filtri DOCUMENTI
     */
    pnl_vett.put("pnl_documenti", new MyPanel(panel_dati_tab0, null, "Documenti"));
    pnl_vett.get("pnl_documenti").setLayout(new BoxLayout(pnl_vett.get("pnl_documenti"), BoxLayout.PAGE_AXIS)); // Panel relativo ai filtri del documento

    pnl_vett.put("doctype", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("doctype", new MyLabel(pnl_vett.get("doctype"), 1, 20, "Tipo documento", Integer.valueOf(2), null)); // ComboBox per la scelta del tipo documento
    cmb_vett.put("doctype", new MyComboBox(pnl_vett.get("doctype"), 30, null));

    pnl_vett.put("doccodeiniz", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("doccodeiniz", new MyLabel(pnl_vett.get("doccodeiniz"), 1, 17, "Dal codice", null, null)); // Codice documento iniziale
    btn_vett.put("doccode_lis", new MyButton(pnl_vett.get("doccodeiniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    // A ListParams built only for the document multi-select. The clifor lists further down each
    // get a new instance.
    ListParams lp = new ListParams("tabdoc");
    // The join brings in causmag, so the document list can show warehouse movement data beside
    // each tabdoc row.
    lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
    // Documents whose tabdoc_typedoc is -1 are left out of the multi-select list. The "@AND" token
    // is kept literally as written in the condition string.
    lp.WHERE = " @AND tabdoc_typedoc <> -1";
    btn_vett.get("doccode_lis").setFilterQuery(conn, gl, lp, "tabdoc", "doccode_lis");
    txt_vett.put("doccodeiniz", new MyTextField(pnl_vett.get("doccodeiniz"), 10, "W010", null));
    btn_vett.put("doccodeiniz", new MyButton(pnl_vett.get("doccodeiniz"), 0, 0, null, null, "Lista documenti", 10));
    lbl_doccodeiniz_des = new MyLabel(pnl_vett.get("doccodeiniz"), 1, 60, "", null, null); // Lable in cui mettere la descrizione in base al codice

    pnl_vett.put("doccodefine", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("doccodefine", new MyLabel(pnl_vett.get("doccodefine"), 1, 17, "Al codice", null, null));
    btn_vett.put("doccode_clr", new MyButton(pnl_vett.get("doccodefine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("doccodefine", new MyTextField(pnl_vett.get("doccodefine"), 10, "W010", null));
    btn_vett.put("doccodefine", new MyButton(pnl_vett.get("doccodefine"), 0, 0, null, null, "Lista documenti", 10));
    lbl_doccodefine_des = new MyLabel(pnl_vett.get("doccodefine"), 1, 60, "", null, null); // Lable in cui mettere la descrizione in base al codice
    btn_vett.get("doccode_clr").setFilterClear(this.context, txt_vett.get("doccodeiniz"), txt_vett.get("doccodefine"), null, null, null, null);

    // Zero gaps in this row panel, so the date, number and "Alfa" sub-panels use only their own
    // 5/2 spacing. The end row below is built the same way.
    pnl_vett.put("pnl_dociniz", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
    pnl_vett.put("docdateiniz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("docdateiniz", new MyLabel(pnl_vett.get("docdateiniz"), 1, 20, "Dalla data", null, null));
    txt_vett.put("docdateiniz", new MyTextField(pnl_vett.get("docdateiniz"), 10, "date", null));

    pnl_vett.put("docnuminiz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("docnuminiz", new MyLabel(pnl_vett.get("docnuminiz"), 1, 8, "Numero", Integer.valueOf(4), null));
    txt_vett.put("docnuminiz", new MyTextField(pnl_vett.get("docnuminiz"), 10, "N010", null));

    pnl_vett.put("docgroupiniz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("docgroupiniz", new MyLabel(pnl_vett.get("docgroupiniz"), 1, 8, "Alfa", Integer.valueOf(4), null));
    txt_vett.put("docgroupiniz", new MyTextField(pnl_vett.get("docgroupiniz"), 15, "W025", null));
    btn_vett.put("btn_dociniz", new MyButton(pnl_vett.get("pnl_dociniz"), 0, 0, null, null, "Lista", 0));

    pnl_vett.put("pnl_docfine", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
    pnl_vett.put("docdatefine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("docdatefine", new MyLabel(pnl_vett.get("docdatefine"), 1, 20, "Alla data", null, null));
    txt_vett.put("docdatefine", new MyTextField(pnl_vett.get("docdatefine"), 10, "date", null));

    pnl_vett.put("docnumfine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("docnumfine", new MyLabel(pnl_vett.get("docnumfine"), 1, 8, "Numero", Integer.valueOf(4), null));
    txt_vett.put("docnumfine", new MyTextField(pnl_vett.get("docnumfine"), 10, "N010", null));

    pnl_vett.put("docgroupfine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("docgroupfine", new MyLabel(pnl_vett.get("docgroupfine"), 1, 8, "Alfa", Integer.valueOf(4), null));
    txt_vett.put("docgroupfine", new MyTextField(pnl_vett.get("docgroupfine"), 15, "W025", null));
    btn_vett.put("btn_docfine", new MyButton(pnl_vett.get("pnl_docfine"), 0, 0, null, null, "Lista", 0));

    /**
     * Filtri SOGGETTO
     */
    pnl_vett.put("pnl_soggetto", new MyPanel(panel_dati_tab0, null, "Soggetto"));
    pnl_vett.get("pnl_soggetto").setLayout(new BoxLayout(pnl_vett.get("pnl_soggetto"), BoxLayout.PAGE_AXIS)); // Panel relativo ai filtri del soggetto

    pnl_vett.put("movmag_typesogg", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("movmag_typesogg", new MyLabel(pnl_vett.get("movmag_typesogg"), 1, 20, "Intestatario documento", null, null));
    // The subject type combo uses the shared list of items from GlobsBase. It is not a local
    // array.
    cmb_vett.put("movmag_typesogg", new MyComboBox(pnl_vett.get("movmag_typesogg"), 20, GlobsBase.CAUSMAG_TYPESOGG_ALL_ITEMS, true));

    pnl_vett.put("clifor_iniz", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("clifor_iniz", new MyLabel(pnl_vett.get("clifor_iniz"), 1, 17, "Dal codice", null, null)); // Codice clifor iniziale
    btn_vett.put("clifor_lis", new MyButton(pnl_vett.get("clifor_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    // A new ListParams is created so the customer condition is not added on top of the document
    // settings above.
    lp = new ListParams("clifor");
    // The customer condition is appended to whatever WHERE the new ListParams already holds. It
    // does not replace it. This limits the list to clifor rows of type TYPE_CLI.
    lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + Clifor.TYPE_CLI);
    btn_vett.get("clifor_lis").setFilterQuery(conn, gl, lp, "clifor", "clifor_lis");
    // Subject codes are entered in a numeric field. The supplier code fields further down are
    // alphanumeric instead.
    txt_vett.put("clifor_iniz", new MyTextField(pnl_vett.get("clifor_iniz"), 10, "N007", null));
    btn_vett.put("clifor_iniz", new MyButton(pnl_vett.get("clifor_iniz"), 0, 0, null, null, "Lista soggetti", 10));
    lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_iniz"), 1, 60, "", null, null); // Lable in cui mettere la descrizione in base al codice clifor

    pnl_vett.put("clifor_fine", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("clifor_fine", new MyLabel(pnl_vett.get("clifor_fine"), 1, 17, "Al codice", null, null));
    btn_vett.put("clifor_clr", new MyButton(pnl_vett.get("clifor_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("clifor_fine", new MyTextField(pnl_vett.get("clifor_fine"), 10, "N007", null));
    btn_vett.put("clifor_fine", new MyButton(pnl_vett.get("clifor_fine"), 0, 0, null, null, "Lista soggetti", 10));
    lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_fine"), 1, 60, "", null, null); // Lable in cui mettere la descrizione in base al codice clifor
    // The clear button resets both the start and end subject codes.
    btn_vett.get("clifor_clr").setFilterClear(this.context, txt_vett.get("clifor_iniz"), txt_vett.get("clifor_fine"), null, null, null, null);

    /**
     * Listini di stampa prezzi
     */
    pnl_vett.put("pnl_listino1", new MyPanel(panel_dati_tab0, null, "Listino per stampa prezzi"));
    pnl_vett.get("pnl_listino1").setLayout(new BoxLayout(pnl_vett.get("pnl_listino1"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("listinven_code", new MyPanel(pnl_vett.get("pnl_listino1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("listinven_code", new MyLabel(pnl_vett.get("listinven_code"), 1, 20, "Codice listino", null, null));
    txt_vett.put("listinven_code", new MyTextField(pnl_vett.get("listinven_code"), 10, "W010", null));
    btn_vett.put("listinven_code", new MyButton(pnl_vett.get("listinven_code"), 0, 0, null, null, "Lista listini", 10));
    lbl_listinven_code_des = new MyLabel(pnl_vett.get("listinven_code"), 1, 60, "", null, null); // Label per la visualizzazione della descrizione relativa al codice

    // Impostare in modo manuale il prezzo di stampa.
    pnl_vett.put("prezzman", new MyPanel(pnl_vett.get("pnl_listino1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("prezzman", new MyLabel(pnl_vett.get("prezzman"), 1, 20, "Prezzo manuale", null, null));
    txt_vett.put("prezzman", new MyTextField(pnl_vett.get("prezzman"), 15, "N007.N006", null)); // text relativo al prezzo manuale.

    pnl_vett.put("typeprezz", new MyPanel(pnl_vett.get("pnl_listino1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("typeprezz", new MyLabel(pnl_vett.get("typeprezz"), 1, 20, "Modalità stampa prezzi", null, null));
    cmb_vett.put("typeprezz", new MyComboBox(pnl_vett.get("typeprezz"), 25, TYPEPREZZ_ITEMS, false));

    /**
     * Listino di acquisto
     */
    pnl_vett.put("pnl_listino2", new MyPanel(panel_dati_tab0, null, "Listino di riferimento"));
    pnl_vett.get("pnl_listino2").setLayout(new BoxLayout(pnl_vett.get("pnl_listino2"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("listinacq_code", new MyPanel(pnl_vett.get("pnl_listino2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("listinacq_code", new MyLabel(pnl_vett.get("listinacq_code"), 1, 20, "Codice listino", null, null));
    txt_vett.put("listinacq_code", new MyTextField(pnl_vett.get("listinacq_code"), 10, "W010", null));
    btn_vett.put("listinacq_code", new MyButton(pnl_vett.get("listinacq_code"), 0, 0, null, null, "Lista listini", 10));
    lbl_listinacq_code_des = new MyLabel(pnl_vett.get("listinacq_code"), 1, 60, "", null, null); // Label per la visualizzazione della descrizione relativa al codice

    /**
     * Parametri di stampa
     */
    pnl_vett.put("pnl_parametri", new MyPanel(panel_dati_tab0, null, "Parametri stampa"));
    pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("typecodepro", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("typecodepro", new MyLabel(pnl_vett.get("typecodepro"), 1, 20, "Codice articolo da stampare", null, null));
    cmb_vett.put("typecodepro", new MyComboBox(pnl_vett.get("typecodepro"), 30, TYPECODEPRO_ITEMS, false));
    // A 25 pixel strut keeps the first-label position apart from the code type combo on the same
    // row.
    pnl_vett.get("typecodepro").add(Box.createHorizontalStrut(25));
    // Tells the program which label on the A4 sheet to start printing from.
    lbl_vett.put("numposiniz", new MyLabel(pnl_vett.get("typecodepro"), 1, 0, "Posizione della prima etichetta (Foglio A4)", null, null));
    txt_vett.put("numposiniz", new MyTextField(pnl_vett.get("typecodepro"), 5, "N002", null));

    pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 20, "Ordinamento per", Integer.valueOf(2), null));
    cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));

    // This panel is nested inside the "printorder" row, so the separator checkbox appears on the
    // same line as the sort combo.
    pnl_vett.put("saltoetich", new MyPanel(pnl_vett.get("printorder"), new FlowLayout(FlowLayout.LEFT, 10, 0), null));
    chk_vett.put("saltoetich", new MyCheckBox(pnl_vett.get("saltoetich"), 1, 0, "Linea di separazione al cambio del prodotto", false));

    // This sub-panel gets a horizontal layout but nothing is added to it.
    pnl_vett.put("pnl_parametri_2", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
    pnl_vett.get("pnl_parametri_2").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_2"), BoxLayout.LINE_AXIS));

    // The same 20 pixel top gap as tab 0, so both tabs line up.
    panel_tab1.add(Box.createRigidArea(new Dimension(0, 20)));
    MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null); // Creo il panel dati relativo alla seconda tabbedpane
    panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));

    pnl_vett.put("filtriprod", new MyPanel(panel_dati_tab1, null, null));
    pnl_vett.get("filtriprod").setLayout(new BoxLayout(pnl_vett.get("filtriprod"), BoxLayout.PAGE_AXIS)); // Panel relativo ai filtri dei prodotti

    // Each horizontal row on this tab holds two titled range groups side by side. The rows that
    // follow are built the same way.
    pnl_vett.put("pnl_catprod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
    pnl_vett.get("pnl_catprod").setLayout(new BoxLayout(pnl_vett.get("pnl_catprod"), BoxLayout.LINE_AXIS));
    pnl_vett.put("pnl_catpro_1", new MyPanel(pnl_vett.get("pnl_catprod"), null, "Categoria 1 Prodotto")); // Creo il panel relativo alla selezione della categoria 1
    pnl_vett.get("pnl_catpro_1").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_1"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("catpro_1_iniz", new MyPanel(pnl_vett.get("pnl_catpro_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("catpro_1_iniz", new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 15, "Dalla categoria", null, null));
    btn_vett.put("catpro_1_lis", new MyButton(pnl_vett.get("catpro_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    // All three category multi-selects read from the same catprod table. Only their button keys
    // tell them apart.
    btn_vett.get("catpro_1_lis").setFilterQuery(conn, gl, null, "catprod", "catpro_1_lis");
    txt_vett.put("catpro_1_iniz", new MyTextField(pnl_vett.get("catpro_1_iniz"), 10, "W010", null));
    btn_vett.put("catpro_1_iniz", new MyButton(pnl_vett.get("catpro_1_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_catpro_1_iniz_des = new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1); // lbl relativa alla descrizione della categoria 1.
    pnl_vett.put("catpro_1_fine", new MyPanel(pnl_vett.get("pnl_catpro_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("catpro_1_fine", new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 15, "Alla categoria", null, null));
    btn_vett.put("catpro_1_clr", new MyButton(pnl_vett.get("catpro_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("catpro_1_fine", new MyTextField(pnl_vett.get("catpro_1_fine"), 10, "W010", null));
    btn_vett.put("catpro_1_fine", new MyButton(pnl_vett.get("catpro_1_fine"), 0, 0, null, null, "Lista", 10));
    lbl_catpro_1_fine_des = new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1); // lbl relativa alla descrizione della categoria 1.
    btn_vett.get("catpro_1_clr").setFilterClear(this.context, txt_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_fine"), null, null, null, null);

    pnl_vett.put("pnl_catpro_2", new MyPanel(pnl_vett.get("pnl_catprod"), null, "Categoria 2 Prodotto")); // Creo il panel relativo alla selezione della categoria 2
    pnl_vett.get("pnl_catpro_2").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_2"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("catpro_2_iniz", new MyPanel(pnl_vett.get("pnl_catpro_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("catpro_2_iniz", new MyLabel(pnl_vett.get("catpro_2_iniz"), 1, 15, "Dalla categoria", null, null));
    btn_vett.put("catpro_2_lis", new MyButton(pnl_vett.get("catpro_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("catpro_2_lis").setFilterQuery(conn, gl, null, "catprod", "catpro_2_lis");
    txt_vett.put("catpro_2_iniz", new MyTextField(pnl_vett.get("catpro_2_iniz"), 10, "W010", null));
    btn_vett.put("catpro_2_iniz", new MyButton(pnl_vett.get("catpro_2_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_catpro_2_iniz_des = new MyLabel(pnl_vett.get("catpro_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1); // lbl relativa alla descrizione della categoria 2.
    pnl_vett.put("catpro_2_fine", new MyPanel(pnl_vett.get("pnl_catpro_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("catpro_2_fine", new MyLabel(pnl_vett.get("catpro_2_fine"), 1, 15, "Alla categoria", null, null));
    btn_vett.put("catpro_2_clr", new MyButton(pnl_vett.get("catpro_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("catpro_2_fine", new MyTextField(pnl_vett.get("catpro_2_fine"), 10, "W010", null));
    btn_vett.put("catpro_2_fine", new MyButton(pnl_vett.get("catpro_2_fine"), 0, 0, null, null, "Lista", 10));
    lbl_catpro_2_fine_des = new MyLabel(pnl_vett.get("catpro_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1); // lbl relativa alla descrizione della categoria 2.
    btn_vett.get("catpro_2_clr").setFilterClear(this.context, txt_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_fine"), null, null, null, null);

    pnl_vett.put("pnl_gruppo_prod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
    pnl_vett.get("pnl_gruppo_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_prod"), BoxLayout.LINE_AXIS));

    pnl_vett.put("pnl_catpro_3", new MyPanel(pnl_vett.get("pnl_gruppo_prod"), null, "Categoria 3 Prodotto")); // Creo il panel relativo alla selezione della categoria 3
    pnl_vett.get("pnl_catpro_3").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_3"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("catpro_3_iniz", new MyPanel(pnl_vett.get("pnl_catpro_3"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("catpro_3_iniz", new MyLabel(pnl_vett.get("catpro_3_iniz"), 1, 15, "Dalla categoria", null, null));
    btn_vett.put("catpro_3_lis", new MyButton(pnl_vett.get("catpro_3_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("catpro_3_lis").setFilterQuery(conn, gl, null, "catprod", "catpro_3_lis");
    txt_vett.put("catpro_3_iniz", new MyTextField(pnl_vett.get("catpro_3_iniz"), 10, "W010", null));
    btn_vett.put("catpro_3_iniz", new MyButton(pnl_vett.get("catpro_3_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_catpro_3_iniz_des = new MyLabel(pnl_vett.get("catpro_3_iniz"), 1, 30, "", null, Globs.LBL_BORD_1); // lbl relativa alla descrizione della categoria 3.
    pnl_vett.put("catpro_3_fine", new MyPanel(pnl_vett.get("pnl_catpro_3"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("catpro_3_fine", new MyLabel(pnl_vett.get("catpro_3_fine"), 1, 15, "Alla categoria", null, null));
    btn_vett.put("catpro_3_clr", new MyButton(pnl_vett.get("catpro_3_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("catpro_3_fine", new MyTextField(pnl_vett.get("catpro_3_fine"), 10, "W010", null));
    btn_vett.put("catpro_3_fine", new MyButton(pnl_vett.get("catpro_3_fine"), 0, 0, null, null, "Lista", 10));
    lbl_catpro_3_fine_des = new MyLabel(pnl_vett.get("catpro_3_fine"), 1, 30, "", null, Globs.LBL_BORD_1); // lbl relativa alla descrizione della categoria 3.
    btn_vett.get("catpro_3_clr").setFilterClear(this.context, txt_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_fine"), null, null, null, null);

    pnl_vett.put("pnl_gruppo_pro", new MyPanel(pnl_vett.get("pnl_gruppo_prod"), null, "Gruppo Prodotto")); // Creo il panel relativo alla selezione del gruppo dalla tabella grpprod.
    pnl_vett.get("pnl_gruppo_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_pro"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("gruppo_pro_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("gruppo_pro_iniz", new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1, 15, "Dal gruppo", null, null));
    btn_vett.put("gruppo_pro_lis", new MyButton(pnl_vett.get("gruppo_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("gruppo_pro_lis").setFilterQuery(conn, gl, null, "grpprod", "gruppo_pro_lis");
    txt_vett.put("gruppo_pro_iniz", new MyTextField(pnl_vett.get("gruppo_pro_iniz"), 10, "W010", null));
    btn_vett.put("gruppo_pro_iniz", new MyButton(pnl_vett.get("gruppo_pro_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_gruppo_pro_iniz_des = new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1); // lbl relativa alla descrizione del gruppo.
    pnl_vett.put("gruppo_pro_fine", new MyPanel(pnl_vett.get("pnl_gruppo_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("gruppo_pro_fine", new MyLabel(pnl_vett.get("gruppo_pro_fine"), 1, 15, "Al gruppo", null, null));
    btn_vett.put("gruppo_pro_clr", new MyButton(pnl_vett.get("gruppo_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("gruppo_pro_fine", new MyTextField(pnl_vett.get("gruppo_pro_fine"), 10, "W010", null));
    btn_vett.put("gruppo_pro_fine", new MyButton(pnl_vett.get("gruppo_pro_fine"), 0, 0, null, null, "Lista", 10));
    lbl_gruppo_pro_fine_des = new MyLabel(pnl_vett.get("gruppo_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1); // lbl relativa alla descrizione del gruppo.
    btn_vett.get("gruppo_pro_clr").setFilterClear(this.context, txt_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_fine"), null, null, null, null);

    pnl_vett.put("pnl_fornabit", new MyPanel(pnl_vett.get("filtriprod"), null, null));
    pnl_vett.get("pnl_fornabit").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit"), BoxLayout.LINE_AXIS));
    pnl_vett.put("pnl_fornabit_1", new MyPanel(pnl_vett.get("pnl_fornabit"), null, "Fornitore abituale 1")); // Creo il panel relativo alla selezione del fornitore abituale 1.
    pnl_vett.get("pnl_fornabit_1").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_1"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("fornabit_1_iniz", new MyPanel(pnl_vett.get("pnl_fornabit_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("fornabit_1_iniz", new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1, 15, "Dal codice", null, null));
    btn_vett.put("fornabit_1_lis", new MyButton(pnl_vett.get("fornabit_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    // A new ListParams is created for each supplier list, so the TYPE_FOR condition is appended
    // once and not repeated.
    lp = new ListParams("clifor");
    // Limits the supplier list to clifor rows of type TYPE_FOR.
    lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + Clifor.TYPE_FOR);
    btn_vett.get("fornabit_1_lis").setFilterQuery(conn, gl, lp, "clifor", "fornabit_1_lis");
    txt_vett.put("fornabit_1_iniz", new MyTextField(pnl_vett.get("fornabit_1_iniz"), 10, "W010", null));
    btn_vett.put("fornabit_1_iniz", new MyButton(pnl_vett.get("fornabit_1_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_fornabit_1_iniz_des = new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1); // lbl relativa alla descrizione del fornitore.
    pnl_vett.put("fornabit_1_fine", new MyPanel(pnl_vett.get("pnl_fornabit_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("fornabit_1_fine", new MyLabel(pnl_vett.get("fornabit_1_fine"), 1, 15, "Al codice", null, null));
    btn_vett.put("fornabit_1_clr", new MyButton(pnl_vett.get("fornabit_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("fornabit_1_fine", new MyTextField(pnl_vett.get("fornabit_1_fine"), 10, "W010", null));
    btn_vett.put("fornabit_1_fine", new MyButton(pnl_vett.get("fornabit_1_fine"), 0, 0, null, null, "Lista", 10));
    lbl_fornabit_1_fine_des = new MyLabel(pnl_vett.get("fornabit_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1); // lbl relativa alla descrizione del fornitore.
    btn_vett.get("fornabit_1_clr").setFilterClear(this.context, txt_vett.get("fornabit_1_iniz"), txt_vett.get("fornabit_1_fine"), null, null, null, null);

    pnl_vett.put("pnl_fornabit_2", new MyPanel(pnl_vett.get("pnl_fornabit"), null, "Fornitore abituale 2")); // Creo il panel relativo alla selezione del fornitore abituale 2.
    pnl_vett.get("pnl_fornabit_2").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_2"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("fornabit_2_iniz", new MyPanel(pnl_vett.get("pnl_fornabit_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("fornabit_2_iniz", new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1, 15, "Dal codice", null, null));
    btn_vett.put("fornabit_2_lis", new MyButton(pnl_vett.get("fornabit_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    // A second new instance for supplier 2. Reusing the one above would append the type condition
    // twice.
    lp = new ListParams("clifor");
    lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + Clifor.TYPE_FOR);
    btn_vett.get("fornabit_2_lis").setFilterQuery(conn, gl, lp, "clifor", "fornabit_2_lis");
    txt_vett.put("fornabit_2_iniz", new MyTextField(pnl_vett.get("fornabit_2_iniz"), 10, "W010", null));
    btn_vett.put("fornabit_2_iniz", new MyButton(pnl_vett.get("fornabit_2_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_fornabit_2_iniz_des = new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1); // lbl relativa alla descrizione del fornitore.
    pnl_vett.put("fornabit_2_fine", new MyPanel(pnl_vett.get("pnl_fornabit_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("fornabit_2_fine", new MyLabel(pnl_vett.get("fornabit_2_fine"), 1, 15, "Al codice", null, null));
    btn_vett.put("fornabit_2_clr", new MyButton(pnl_vett.get("fornabit_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("fornabit_2_fine", new MyTextField(pnl_vett.get("fornabit_2_fine"), 10, "W010", null));
    btn_vett.put("fornabit_2_fine", new MyButton(pnl_vett.get("fornabit_2_fine"), 0, 0, null, null, "Lista", 10));
    lbl_fornabit_2_fine_des = new MyLabel(pnl_vett.get("fornabit_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1); // lbl relativa alla descrizione del fornitore.
    btn_vett.get("fornabit_2_clr").setFilterClear(this.context, txt_vett.get("fornabit_2_iniz"), txt_vett.get("fornabit_2_fine"), null, null, null, null);

    pnl_vett.put("pnl_sconto_prod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
    pnl_vett.get("pnl_sconto_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_prod"), BoxLayout.LINE_AXIS));

    pnl_vett.put("pnl_sconto_pro", new MyPanel(pnl_vett.get("pnl_sconto_prod"), null, "Tabella degli Sconti"));
    pnl_vett.get("pnl_sconto_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_pro"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("sconto_pro_iniz", new MyPanel(pnl_vett.get("pnl_sconto_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("sconto_pro_iniz", new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1, 15, "Dal codice", null, null));
    btn_vett.put("sconto_pro_lis", new MyButton(pnl_vett.get("sconto_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    // Discount tables come from tabscon. The commission tables below come from tabprovv.
    btn_vett.get("sconto_pro_lis").setFilterQuery(conn, gl, null, "tabscon", "sconto_pro_lis");
    txt_vett.put("sconto_pro_iniz", new MyTextField(pnl_vett.get("sconto_pro_iniz"), 10, "W010", null));
    btn_vett.put("sconto_pro_iniz", new MyButton(pnl_vett.get("sconto_pro_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_sconto_pro_iniz_des = new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1); // lbl relativa alla descrizione della tabella sconti.
    pnl_vett.put("sconto_pro_fine", new MyPanel(pnl_vett.get("pnl_sconto_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("sconto_pro_fine", new MyLabel(pnl_vett.get("sconto_pro_fine"), 1, 15, "Al codice", null, null));
    btn_vett.put("sconto_pro_clr", new MyButton(pnl_vett.get("sconto_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("sconto_pro_fine", new MyTextField(pnl_vett.get("sconto_pro_fine"), 10, "W010", null));
    btn_vett.put("sconto_pro_fine", new MyButton(pnl_vett.get("sconto_pro_fine"), 0, 0, null, null, "Lista", 10));
    lbl_sconto_pro_fine_des = new MyLabel(pnl_vett.get("sconto_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1); // lbl relativa alla descrizione della tabella sconti.
    btn_vett.get("sconto_pro_clr").setFilterClear(this.context, txt_vett.get("sconto_pro_iniz"), txt_vett.get("sconto_pro_fine"), null, null, null, null);

    pnl_vett.put("pnl_provv_pro", new MyPanel(pnl_vett.get("pnl_sconto_prod"), null, "Tabella delle Provvigioni"));
    pnl_vett.get("pnl_provv_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_provv_pro"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("provv_pro_iniz", new MyPanel(pnl_vett.get("pnl_provv_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("provv_pro_iniz", new MyLabel(pnl_vett.get("provv_pro_iniz"), 1, 15, "Dal codice", null, null));
    btn_vett.put("provv_pro_lis", new MyButton(pnl_vett.get("provv_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("provv_pro_lis").setFilterQuery(conn, gl, null, "tabprovv", "provv_pro_lis");
    txt_vett.put("provv_pro_iniz", new MyTextField(pnl_vett.get("provv_pro_iniz"), 10, "W010", null));
    btn_vett.put("provv_pro_iniz", new MyButton(pnl_vett.get("provv_pro_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_provv_pro_iniz_des = new MyLabel(pnl_vett.get("provv_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1); // lbl relativa alla descrizione della tabella provvigioni.
    pnl_vett.put("provv_pro_fine", new MyPanel(pnl_vett.get("pnl_provv_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("provv_pro_fine", new MyLabel(pnl_vett.get("provv_pro_fine"), 1, 15, "Al codice", null, null));
    btn_vett.put("provv_pro_clr", new MyButton(pnl_vett.get("provv_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("provv_pro_fine", new MyTextField(pnl_vett.get("provv_pro_fine"), 10, "W010", null));
    btn_vett.put("provv_pro_fine", new MyButton(pnl_vett.get("provv_pro_fine"), 0, 0, null, null, "Lista", 10));
    lbl_provv_pro_fine_des = new MyLabel(pnl_vett.get("provv_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1); // lbl relativa alla descrizione della tabella provvigioni.
    btn_vett.get("provv_pro_clr").setFilterClear(this.context, txt_vett.get("provv_pro_iniz"), txt_vett.get("provv_pro_fine"), null, null, null, null);

    pnl_vett.put("pnl_codiva_prod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
    pnl_vett.get("pnl_codiva_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_prod"), BoxLayout.LINE_AXIS));

    pnl_vett.put("pnl_codiva_pro", new MyPanel(pnl_vett.get("pnl_codiva_prod"), null, "Codice Iva"));
    pnl_vett.get("pnl_codiva_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_pro"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("codiva_pro_iniz", new MyPanel(pnl_vett.get("pnl_codiva_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("codiva_pro_iniz", new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1, 15, "Dal codice", null, null));
    btn_vett.put("codiva_pro_lis", new MyButton(pnl_vett.get("codiva_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("codiva_pro_lis").setFilterQuery(conn, gl, null, "tabiva", "codiva_pro_lis");
    txt_vett.put("codiva_pro_iniz", new MyTextField(pnl_vett.get("codiva_pro_iniz"), 10, "W010", null));
    btn_vett.put("codiva_pro_iniz", new MyButton(pnl_vett.get("codiva_pro_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_codiva_pro_iniz_des = new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1); // lbl relativa alla descrizione del codice iva.
    pnl_vett.put("codiva_pro_fine", new MyPanel(pnl_vett.get("pnl_codiva_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("codiva_pro_fine", new MyLabel(pnl_vett.get("codiva_pro_fine"), 1, 15, "Al codice", null, null));
    btn_vett.put("codiva_pro_clr", new MyButton(pnl_vett.get("codiva_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("codiva_pro_fine", new MyTextField(pnl_vett.get("codiva_pro_fine"), 10, "W010", null));
    btn_vett.put("codiva_pro_fine", new MyButton(pnl_vett.get("codiva_pro_fine"), 0, 0, null, null, "Lista", 10));
    lbl_codiva_pro_fine_des = new MyLabel(pnl_vett.get("codiva_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1); // lbl relativa alla descrizione del codice iva.
    btn_vett.get("codiva_pro_clr").setFilterClear(this.context, txt_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_fine"), null, null, null, null);

    pnl_vett.put("pnl_marcamodello", new MyPanel(pnl_vett.get("pnl_codiva_prod"), null, "Marca / Modello"));
    pnl_vett.get("pnl_marcamodello").setLayout(new BoxLayout(pnl_vett.get("pnl_marcamodello"), BoxLayout.PAGE_AXIS));
    // Brand and model are single values, not ranges. Each has its own multi-select button.
    pnl_vett.put("marca_pro_iniz", new MyPanel(pnl_vett.get("pnl_marcamodello"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("marca_pro_iniz", new MyLabel(pnl_vett.get("marca_pro_iniz"), 1, 15, "Marca", null, null));
    btn_vett.put("marca_pro_iniz_lis", new MyButton(pnl_vett.get("marca_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("marca_pro_iniz_lis").setFilterQuery(conn, gl, null, "tabmarca", "marca_pro_iniz_lis");
    txt_vett.put("marca_pro_iniz", new MyTextField(pnl_vett.get("marca_pro_iniz"), 10, "W010", null));
    btn_vett.put("marca_pro_iniz", new MyButton(pnl_vett.get("marca_pro_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_marca_pro_iniz_des = new MyLabel(pnl_vett.get("marca_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1); // lbl relativa alla descrizione della marca.
    pnl_vett.put("modello_pro_iniz", new MyPanel(pnl_vett.get("pnl_marcamodello"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("modello_pro_iniz", new MyLabel(pnl_vett.get("modello_pro_iniz"), 1, 12, "Modello", null, null));
    btn_vett.put("modello_pro_iniz_clr", new MyButton(pnl_vett.get("modello_pro_iniz"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    btn_vett.put("modello_pro_iniz_lis", new MyButton(pnl_vett.get("modello_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("modello_pro_iniz_lis").setFilterQuery(conn, gl, null, "tabmodello", "modello_pro_iniz_lis");
    txt_vett.put("modello_pro_iniz", new MyTextField(pnl_vett.get("modello_pro_iniz"), 10, "W010", null));
    btn_vett.put("modello_pro_iniz", new MyButton(pnl_vett.get("modello_pro_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_modello_pro_iniz_des = new MyLabel(pnl_vett.get("modello_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1); // lbl relativa alla descrizione del modello.
    // The clear button on the model row resets both the brand and the model fields.
    btn_vett.get("modello_pro_iniz_clr").setFilterClear(this.context, txt_vett.get("marca_pro_iniz"), txt_vett.get("modello_pro_iniz"), null, null, null, null);

    pnl_vett.put("pnl_taglia_pro", new MyPanel(pnl_vett.get("filtriprod"), null, "Taglie e Colori")); // Creo il panel relativo alla selezione dei gruppi taglia e colore.
    pnl_vett.get("pnl_taglia_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_taglia_pro"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("taglia_pro_iniz", new MyPanel(pnl_vett.get("pnl_taglia_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("taglia_pro_iniz", new MyLabel(pnl_vett.get("taglia_pro_iniz"), 1, 15, "Gruppo Taglia", null, null));
    btn_vett.put("taglia_pro_iniz_lis", new MyButton(pnl_vett.get("taglia_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    // Size groups come from taggrp. Colour groups come from colgrp.
    btn_vett.get("taglia_pro_iniz_lis").setFilterQuery(conn, gl, null, "taggrp", "taglia_pro_iniz_lis");
    txt_vett.put("taglia_pro_iniz", new MyTextField(pnl_vett.get("taglia_pro_iniz"), 10, "W010", null));
    btn_vett.put("taglia_pro_iniz", new MyButton(pnl_vett.get("taglia_pro_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_taglia_pro_iniz_des = new MyLabel(pnl_vett.get("taglia_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1); // lbl relativa alla descrizione della taglia.
    pnl_vett.put("colore_pro_iniz", new MyPanel(pnl_vett.get("pnl_taglia_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("colore_pro_iniz", new MyLabel(pnl_vett.get("colore_pro_iniz"), 1, 12, "Gruppo Colore", null, null));
    btn_vett.put("colore_pro_iniz_clr", new MyButton(pnl_vett.get("colore_pro_iniz"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    btn_vett.put("colore_pro_iniz_lis", new MyButton(pnl_vett.get("colore_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("colore_pro_iniz_lis").setFilterQuery(conn, gl, null, "colgrp", "colore_pro_iniz_lis");
    txt_vett.put("colore_pro_iniz", new MyTextField(pnl_vett.get("colore_pro_iniz"), 10, "W010", null));
    btn_vett.put("colore_pro_iniz", new MyButton(pnl_vett.get("colore_pro_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_colore_pro_iniz_des = new MyLabel(pnl_vett.get("colore_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1); // lbl relativa alla descrizione del colore.
    // The clear button on the colour group row resets both the size group and the colour group
    // fields.
    btn_vett.get("colore_pro_iniz_clr").setFilterClear(this.context, txt_vett.get("taglia_pro_iniz"), txt_vett.get("colore_pro_iniz"), null, null, null, null);

  }

  /**
   * Gestione dell'uscita dal programma
   */
  @Override
  public void finalize() {
    // Teardown only happens while the toolbar exit button is enabled. Otherwise the call does
    // nothing and the form stays open.
    if (baseform.getToolBar().btntb_exit.isEnabled()) {
      System.out.println("Uscita " + gl.applic);
      // The form can be hosted in a dialog or in a tab of Main.tabprog. It is closed in whichever
      // container holds it.
      if (context.getTopLevelAncestor() instanceof JDialog) {
        ((JDialog) context.getTopLevelAncestor()).dispose();
      }
      else {
        Main.tabprog.remove(context);
      }
      // The toolbar is finalized only after the form has been taken off screen.
      baseform.getToolBar().finalize();
      // The connection is closed only after every widget that received it has been removed.
      Globs.DB.disconnetti(conn, false);
      // Clearing these references means any later use of context or baseform fails at once,
      // instead of working on a closed connection.
      context = null;
      baseform = null;
    }
  }

}
