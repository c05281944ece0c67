package program.contabilitue0;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.sql.Connection;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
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
 * Print form with three tabs: general filters (print type, account type, subject or
 * chart-of-accounts range, postings, options), subject filters (categories, groups, zones, agent,
 * payment, carriers), and a selection list of subjects shown in a table. Widgets are registered in
 * the shared maps pnl_vett, lbl_vett, txt_vett, btn_vett, cmb_vett and chk_vett under string keys.
 * Other code finds them by those keys, so renaming a key here breaks every lookup that uses it.
 */
public class con2100 extends Application {
  /**
   * Nome del programma
   */
  private String progname = "con2100";
  /**
   * Connessione db per la stampa
   */
  public Connection conn = null;
  /**
   * Descrizione del tipo di clifor
   */
  private String DESC_CLIFOR = "Cliente";

  /**
  * Riferimento etichetta descrizione clifor iniziale
  */
  private MyLabel lbl_clifor_iniz_des = null;
  /**
  * Riferimento etichetta descrizione clifor finale
  */
  private MyLabel lbl_clifor_fine_des = null;
  /**
  * Riferimento etichetta descrizione conto iniziale
  */
  private MyLabel lbl_pconti_iniz_des = null;
  /**
  * Riferimento etichetta descrizione conto finale
  */
  private MyLabel lbl_pconti_fine_des = null;
  /**
  * Riferimento etichetta descrizione categoria 1 iniziale
  */
  private MyLabel lbl_categ_1_iniz_des = null;
  /**
  * Riferimento etichetta descrizione categoria 1 finale
  */
  private MyLabel lbl_categ_1_fine_des = null;
  /**
  * Riferimento etichetta descrizione categoria 2 iniziale
  */
  private MyLabel lbl_categ_2_iniz_des = null;
  /**
  * Riferimento etichetta descrizione categoria 2 finale
  */
  private MyLabel lbl_categ_2_fine_des = null;
  /**
  * Riferimento etichetta descrizione gruppo 1 iniziale
  */
  private MyLabel lbl_gruppo_1_iniz_des = null;
  /**
  * Riferimento etichetta descrizione gruppo 1 finale
  */
  private MyLabel lbl_gruppo_1_fine_des = null;
  /**
  * Riferimento etichetta descrizione gruppo 2 iniziale
  */
  private MyLabel lbl_gruppo_2_iniz_des = null;
  /**
  * Riferimento etichetta descrizione gruppo 2 finale
  */
  private MyLabel lbl_gruppo_2_fine_des = null;
  /**
  * Riferimento etichetta descrizione zona 1 iniziale
  */
  private MyLabel lbl_zona_1_iniz_des = null;
  /**
  * Riferimento etichetta descrizione zona 1 finale
  */
  private MyLabel lbl_zona_1_fine_des = null;
  /**
  * Riferimento etichetta descrizione zona 2 iniziale
  */
  private MyLabel lbl_zona_2_iniz_des = null;
  /**
  * Riferimento etichetta descrizione zona 2 finale
  */
  private MyLabel lbl_zona_2_fine_des = null;
  /**
  * Riferimento etichetta descrizione agente iniziale
  */
  private MyLabel lbl_agenteiniz_des = null;
  /**
  * Riferimento etichetta descrizione agente finale
  */
  private MyLabel lbl_agentefine_des = null;
  /**
  * Riferimento etichetta descrizione pagamento iniziale
  */
  private MyLabel lbl_pagaminiz_des = null;
  /**
  * Riferimento etichetta descrizione pagamento finale
  */
  private MyLabel lbl_pagamfine_des = null;
  /**
  * Riferimento etichetta descrizione vettore 1 iniziale
  */
  private MyLabel lbl_vettore_1_iniz_des = null;
  /**
  * Riferimento etichetta descrizione vettore 1 finale
  */
  private MyLabel lbl_vettore_1_fine_des = null;
  /**
  * Riferimento etichetta descrizione vettore 2 iniziale
  */
  private MyLabel lbl_vettore_2_iniz_des = null;
  /**
  * Riferimento etichetta descrizione vettore 2 finale
  */
  private MyLabel lbl_vettore_2_fine_des = null;
  /**
  * Riferimento alla table con la lista di selezione
  */
  private MyTableInput table_sel = null;
  /**
  * Riferimento al model della table
  */
  private MyTableSelModel table_sel_model = null;
  /**
  * Riferimento etichetta per visualizzare il totale dei records letti
  */
  private MyLabel lbl_countlista = null;
  /**
  * Riferimento al bottone di visualizzazione dei movimenti
  */
  private MyButton btn_tablesel_lis = null;

  /**
  * Items memorizzati in elenco combo per il tipo di stampa
  */
  private String[] TIPOSTAMPA_ITEMS = {
    "Saldi periodici",
    "Saldi progressivi"
  };
  /**
  * Items memorizzati in elenco combo per l'ordinamento di stampa
  */
  private String[] ORDERBY_ITEMS = {
    "Codice soggetto/conto",
    "Descrizione soggetto/conto"
  };

  /**
  * Riferimento al form di lista
  */
  public Lis_Form baseform = null;

  /**
   * Inizializza i componenti del form
   */
  @Override
  public void initialize() {
    // The toolbar listener and the connection are passed at construction time. conn is still null
    // at this point unless it was set before initialize ran, so everything below that uses conn
    // receives the same value.
    baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);

    // The tabbed pane must exist before creapaneltabs is called. The tab indices 0, 1 and 2 used
    // here must match the panel_tabs.get indices used below.
    baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati,BorderLayout.CENTER, 1, false, false, false);
    baseform.creapaneltabs(0, null, "Filtri generali");
    baseform.creapaneltabs(1, null, "Filtri soggetto");
    baseform.creapaneltabs(2, null, "Lista di selezione");

    // Each tab gets an inner panel laid out along the page axis, so sections stack vertically in
    // the order they are added.
    MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
    panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));
    MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null);
    panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));
    MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2), null, null);
    panel_tab2.setLayout(new BoxLayout(panel_tab2, BoxLayout.PAGE_AXIS));

    // tab 0 ******************************************************************************************************
    // tipo di stampa
    panel_tab0.add(Box.createRigidArea(new Dimension(0,20)));
    // The print-type combo follows the order of TIPOSTAMPA_ITEMS. The selected index therefore
    // maps to periodic (0) or progressive (1) balances.
    pnl_vett.put("tipostampa", new MyPanel(panel_tab0, new FlowLayout(FlowLayout.CENTER, 5, 5), null));
    lbl_vett.put("tipostampa", new MyLabel(pnl_vett.get("tipostampa"), 1, 0, "Tipo stampa", 4, null));
    cmb_vett.put("tipostampa", new MyComboBox(pnl_vett.get("tipostampa"), 20, TIPOSTAMPA_ITEMS, false));

    // panel del codice conto ****************************************************************************************
    panel_tab0.add(Box.createRigidArea(new Dimension(0,20)));
    // This container holds the account-type combo and both the subject and chart-of-accounts
    // sections, which stack vertically beneath it.
    pnl_vett.put("pnl_contocode", new MyPanel(panel_tab0,null,""));
    pnl_vett.get("pnl_contocode").setLayout(new BoxLayout(pnl_vett.get("pnl_contocode"), BoxLayout.PAGE_AXIS));

    // combo del tipo di conto
    pnl_vett.put("tipoconto", new MyPanel(pnl_vett.get("pnl_contocode"), new FlowLayout(FlowLayout.CENTER, 5, 5), null));
    lbl_vett.put("tipoconto", new MyLabel(pnl_vett.get("tipoconto"), 1, 0, "Tipo conto", 4, null));
    // The account-type items come from GlobsBase.MOVCON_TIPOCONTO_ITEMS. Any code that reads the
    // selected index depends on that array's order.
    cmb_vett.put("tipoconto",new MyComboBox(pnl_vett.get("tipoconto"), 15, GlobsBase.MOVCON_TIPOCONTO_ITEMS, false));

    // panel del soggetto del conto ************************************************************************************
    pnl_vett.put("pnl_clifor_sel", new MyPanel(pnl_vett.get("pnl_contocode"),null,"Soggetto"));
    // Start subject, end subject, and master/account rows stack in this order.
    pnl_vett.get("pnl_clifor_sel").setLayout(new BoxLayout(pnl_vett.get("pnl_clifor_sel"), BoxLayout.PAGE_AXIS));
    // soggetto iniziale
    pnl_vett.put("clifor_iniz", new MyPanel(pnl_vett.get("pnl_clifor_sel"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    // In the "from" row, the multi-select button sits before the code field. In the "to" row, the
    // clear button sits in the same slot, which keeps the two rows aligned.
    lbl_vett.put("clifor_iniz", new MyLabel(pnl_vett.get("clifor_iniz"), 1, 17, "Dal Soggetto", null, null));
    btn_vett.put("clifor_lis",  new MyButton(pnl_vett.get("clifor_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    // The multi-select list is limited to subjects of type Clifor.TYPE_CLI by appending a
    // condition to the default WHERE clause of the "clifor" list.
    ListParams lp = new ListParams("clifor");
    // The leading "@AND" is kept literally. It is concatenated onto whatever WHERE clause the
    // ListParams for "clifor" already holds.
    lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = "+Clifor.TYPE_CLI);
    // The key "clifor_lis" names the filter that this button stores. The same string appears as
    // the button's map key, so the two should stay identical.
    btn_vett.get("clifor_lis").setFilterQuery(conn, gl, lp, "clifor", "clifor_lis");
    // "N006" is the format passed to the field. Every subject code field in this form uses it, so
    // the start and end fields accept the same input.
    txt_vett.put("clifor_iniz", new MyTextField(pnl_vett.get("clifor_iniz"), 10, "N006", null));
    btn_vett.put("clifor_iniz", new MyButton(pnl_vett.get("clifor_iniz"), 0, 0, null, null, "Lista Soggetti", 0));
    // This label shows the description of the start subject. It starts empty and uses the bordered
    // style Globs.LBL_BORD_1.
    lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_iniz"), 1, 40, "", null, Globs.LBL_BORD_1);
    // soggetto finale
    pnl_vett.put("clifor_fine", new MyPanel(pnl_vett.get("pnl_clifor_sel"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("clifor_fine", new MyLabel(pnl_vett.get("clifor_fine"), 1, 17, "Al Soggetto", null, null));
    // The clear button resets only the start and end subject fields. The four null slots leave the
    // remaining targets unset.
    btn_vett.put("clifor_clr",  new MyButton(pnl_vett.get("clifor_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("clifor_fine", new MyTextField(pnl_vett.get("clifor_fine"), 10, "N006", null));
    btn_vett.put("clifor_fine", new MyButton(pnl_vett.get("clifor_fine"), 0, 0, null, null, "Lista Soggetti", 0));
    lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_fine"), 1, 40, "", null, Globs.LBL_BORD_1);
    // preparazione del pulsante per l'azzeramento dei filtri sul soggetto
    btn_vett.get("clifor_clr").setFilterClear(context, txt_vett.get("clifor_iniz"), txt_vett.get("clifor_fine"), null, null, null, null);

    // mastro e conto
    pnl_vett.put("clifor_mmcc",new MyPanel(pnl_vett.get("pnl_clifor_sel"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("clifor_mm",  new MyLabel(pnl_vett.get("clifor_mmcc"), 1, 20, "Mastro e conto", null, null));
    // Master and account are two separate fields with format "N002". The description label beside
    // them is kept in lbl_vett under "clifor_cc" instead of its own field.
    txt_vett.put("clifor_mm",  new MyTextField(pnl_vett.get("clifor_mmcc"), 3, "N002", null));
    txt_vett.put("clifor_cc",  new MyTextField(pnl_vett.get("clifor_mmcc"), 3, "N002", null));
    btn_vett.put("clifor_cc",  new MyButton(pnl_vett.get("clifor_mmcc"), 0, 0, null, null, "Lista Piano dei Conti", 0));
    lbl_vett.put("clifor_cc",  new MyLabel(pnl_vett.get("clifor_mmcc"), 1, 40, "", null, Globs.LBL_BORD_1));

    // panel del conto ****************************************************************************************
    // conto iniziale
    pnl_vett.put("pnl_pconti_sel",new MyPanel(pnl_vett.get("pnl_contocode"),null,"Piano dei conti"));
    // Start row, end row, and balance-sheet section row stack in this order.
    pnl_vett.get("pnl_pconti_sel").setLayout(new BoxLayout(pnl_vett.get("pnl_pconti_sel"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("pconti_iniz",new MyPanel(pnl_vett.get("pnl_pconti_sel"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("pconti_iniz",new MyLabel(pnl_vett.get("pconti_iniz"), 1, 20, "Dal codice", null, null));
    // A chart-of-accounts code is split into three fields: master and account use "N002", and
    // sub-account uses "N004". Start and end use identical formats so that ranges compare field by
    // field.
    txt_vett.put("pconti_mm_iniz", new MyTextField(pnl_vett.get("pconti_iniz"), 4, "N002", null));
    txt_vett.put("pconti_cc_iniz", new MyTextField(pnl_vett.get("pconti_iniz"), 4, "N002", null));
    txt_vett.put("pconti_ss_iniz", new MyTextField(pnl_vett.get("pconti_iniz"), 6, "N004", null));
    btn_vett.put("pconti_iniz", new MyButton(pnl_vett.get("pconti_iniz"), 0, 0, null, null, "Lista piano dei conti", 0));
    lbl_pconti_iniz_des = new MyLabel(pnl_vett.get("pconti_iniz"), 1, 40, "", null, Globs.LBL_BORD_1);
    // conto finale
    pnl_vett.put("pconti_fine",new MyPanel(pnl_vett.get("pnl_pconti_sel"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("pconti_fine",new MyLabel(pnl_vett.get("pconti_fine"), 1, 20, "Al codice", null, null));
    txt_vett.put("pconti_mm_fine", new MyTextField(pnl_vett.get("pconti_fine"), 4, "N002", null));
    txt_vett.put("pconti_cc_fine", new MyTextField(pnl_vett.get("pconti_fine"), 4, "N002", null));
    txt_vett.put("pconti_ss_fine", new MyTextField(pnl_vett.get("pconti_fine"), 6, "N004", null));
    btn_vett.put("pconti_fine", new MyButton(pnl_vett.get("pconti_fine"), 0, 0, null, null, "Lista piano dei conti", 0));
    lbl_pconti_fine_des = new MyLabel(pnl_vett.get("pconti_fine"), 1, 40, "", null, Globs.LBL_BORD_1);

    // sezione di bilancio
    pnl_vett.put("pconti_sezbil",new MyPanel(pnl_vett.get("pnl_pconti_sel"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("pconti_sezbil",new MyLabel(pnl_vett.get("pconti_sezbil"), 1, 20, "Sezione di bilancio", null, null));
    // The balance-sheet section items come from GlobsBase.PCONTI_SEZBIL2_ITEMS.
    cmb_vett.put("pconti_sezbil",new MyComboBox(pnl_vett.get("pconti_sezbil"), 15, GlobsBase.PCONTI_SEZBIL2_ITEMS, false));

    // panel delle registrazioni **************************************************************************************
    pnl_vett.put("pnl_registrazioni",new MyPanel(panel_tab0,null,"Registrazioni"));
    pnl_vett.get("pnl_registrazioni").setLayout(new BoxLayout(pnl_vett.get("pnl_registrazioni"), BoxLayout.PAGE_AXIS));

    // Each posting bound is one row with zero gaps, made of a date sub-panel, a number sub-panel
    // and a list button, so date and number stay side by side.
    pnl_vett.put("pnl_reginiz",new MyPanel(pnl_vett.get("pnl_registrazioni"),new FlowLayout(FlowLayout.LEFT, 0, 0),null));
      // registrazione iniziale
    pnl_vett.put("regdateiniz",new MyPanel(pnl_vett.get("pnl_reginiz"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("regdateiniz",new MyLabel(pnl_vett.get("regdateiniz"), 1, 20, "Dalla data", null, null));
    // The date fields use the "date" format, and the posting-number fields use "N006".
    txt_vett.put("regdateiniz", new MyTextField(pnl_vett.get("regdateiniz"), 10, "date", null));
    pnl_vett.put("regnuminiz",new MyPanel(pnl_vett.get("pnl_reginiz"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("regnuminiz",new MyLabel(pnl_vett.get("regnuminiz"), 1, 8, "Numero", 4, null));
    txt_vett.put("regnuminiz", new MyTextField(pnl_vett.get("regnuminiz"), 10, "N006", null));
    btn_vett.put("btn_reginiz", new MyButton(pnl_vett.get("pnl_reginiz"), 0, 0, null, null, "Lista", 0));
    // registrazione finale
    pnl_vett.put("pnl_regfine",new MyPanel(pnl_vett.get("pnl_registrazioni"),new FlowLayout(FlowLayout.LEFT, 0, 0),null));
    pnl_vett.put("regdatefine",new MyPanel(pnl_vett.get("pnl_regfine"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("regdatefine",new MyLabel(pnl_vett.get("regdatefine"), 1, 20, "Alla data", null, null));
    txt_vett.put("regdatefine", new MyTextField(pnl_vett.get("regdatefine"), 10, "date", null));
    pnl_vett.put("regnumfine",new MyPanel(pnl_vett.get("pnl_regfine"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("regnumfine",new MyLabel(pnl_vett.get("regnumfine"), 1, 8, "Numero", 4, null));
    txt_vett.put("regnumfine", new MyTextField(pnl_vett.get("regnumfine"), 10, "N006", null));
    btn_vett.put("btn_regfine", new MyButton(pnl_vett.get("pnl_regfine"), 0, 0, null, null, "Lista", 0));

    // causale
    pnl_vett.put("pnl_causali",new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("causali_lis",new MyLabel(pnl_vett.get("pnl_causali"), 1, 20, "Causali da includere/escludere", null, null));
    btn_vett.put("causali_lis",new MyButton(pnl_vett.get("pnl_causali"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    // The causal-code multi-select is passed null ListParams, so it uses the default list for
    // "causcon". Its label says the selection can either include or exclude codes.
    btn_vett.get("causali_lis").setFilterQuery(conn, gl, null, "causcon", "causali_lis");

    // panel delle opzioni di stampa
    pnl_vett.put("pnl_opzioni",new MyPanel(panel_tab0,null,"Opzioni di stampa"));
    pnl_vett.get("pnl_opzioni").setLayout(new BoxLayout(pnl_vett.get("pnl_opzioni"), BoxLayout.PAGE_AXIS));

    // combo criterio di ordinamento per la stampa
    pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_opzioni"), new FlowLayout(FlowLayout.CENTER, 5, 5), null));
    lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 0, "Ordinamento per", 4, null));
    // The sort combo follows the order of ORDERBY_ITEMS: index 0 sorts by code and index 1 by
    // description.
    cmb_vett.put("printorder",new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));

    // altre opzioni di stampa
    pnl_vett.put("pnl_opzioni_2",new MyPanel(pnl_vett.get("pnl_opzioni"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    chk_vett.put("zeromov", new MyCheckBox(pnl_vett.get("pnl_opzioni_2"), 1, 0, "Stampa i movimenti con saldo a zero", false));
    // A fixed 40-pixel strut keeps the two option checkboxes apart within the left-aligned flow
    // row.
    pnl_vett.get("pnl_opzioni_2").add(Box.createHorizontalStrut(40));
    chk_vett.put("checktitposs", new MyCheckBox(pnl_vett.get("pnl_opzioni_2"), 1, 0, "Considera i titoli in possesso", false));

    // tab 1 ****************************************************************************************************
    // pannello principale per l'inserimento dei filtri aggiuntivi
    panel_tab1.add(Box.createRigidArea(new Dimension(0,20)));
    // Tab 1 groups every extra filter under the "filtriagg" panel. Each pair of sections sits side
    // by side along the line axis.
    MyPanel panel_dati_tab1 = new MyPanel(panel_tab1,null,null);
    panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));

    pnl_vett.put("filtriagg", new MyPanel(panel_dati_tab1, null, null));
    pnl_vett.get("filtriagg").setLayout(new BoxLayout(pnl_vett.get("filtriagg"), BoxLayout.PAGE_AXIS));

    // panel delle categorie cliente/fornitore **********************************************************************
    pnl_vett.put("pnl_categorie", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    // Category 1 and Category 2 sit side by side. Their titles append DESC_CLIFOR, so changing
    // that field renames the borders.
    pnl_vett.get("pnl_categorie").setLayout(new BoxLayout(pnl_vett.get("pnl_categorie"), BoxLayout.LINE_AXIS));

    // categoria 1
    pnl_vett.put("pnl_categ_1", new MyPanel(pnl_vett.get("pnl_categorie"),null,"Categoria 1 "+DESC_CLIFOR));
    pnl_vett.get("pnl_categ_1").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_1"), BoxLayout.PAGE_AXIS));
      // categoria iniziale
    pnl_vett.put("categ_1_iniz", new MyPanel(pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("categ_1_iniz", new MyLabel(pnl_vett.get("categ_1_iniz"), 1, 15, "Dalla categoria", null, null));
    btn_vett.put("categ_1_lis",  new MyButton(pnl_vett.get("categ_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("categ_1_lis").setFilterQuery(conn, gl, null, "catclifor", "categ_1_lis");
    // The extra-filter code fields use the "W010" format, unlike the numeric formats used for
    // subject and account codes.
    txt_vett.put("categ_1_iniz", new MyTextField(pnl_vett.get("categ_1_iniz"), 10, "W010", null));
    // Unlike the subject list buttons, these list buttons pass 10 as their last argument.
    btn_vett.put("categ_1_iniz", new MyButton(pnl_vett.get("categ_1_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_categ_1_iniz_des = new MyLabel(pnl_vett.get("categ_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
      // categoria finale
    pnl_vett.put("categ_1_fine", new MyPanel(pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("categ_1_fine", new MyLabel(pnl_vett.get("categ_1_fine"), 1, 15, "Alla categoria", null, null));
    btn_vett.put("categ_1_clr",  new MyButton(pnl_vett.get("categ_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("categ_1_fine", new MyTextField(pnl_vett.get("categ_1_fine"), 10, "W010", null));
    btn_vett.put("categ_1_fine", new MyButton(pnl_vett.get("categ_1_fine"), 0, 0, null, null, "Lista", 10));
    lbl_categ_1_fine_des = new MyLabel(pnl_vett.get("categ_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
    // preparazione del pulsante per l'azzeramento dei filtri sulla categoria
    btn_vett.get("categ_1_clr").setFilterClear(context, txt_vett.get("categ_1_iniz"), txt_vett.get("categ_1_fine"), null, null, null, null);

    // categoria 2
    pnl_vett.put("pnl_categ_2",new MyPanel(pnl_vett.get("pnl_categorie"),null,"Categoria 2 "+DESC_CLIFOR));
    pnl_vett.get("pnl_categ_2").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_2"), BoxLayout.PAGE_AXIS));
    // categoria iniziale
    pnl_vett.put("categ_2_iniz", new MyPanel(pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("categ_2_iniz", new MyLabel(pnl_vett.get("categ_2_iniz"), 1, 15, "Dalla categoria", null, null));
    btn_vett.put("categ_2_lis",  new MyButton(pnl_vett.get("categ_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("categ_2_lis").setFilterQuery(conn, gl, null, "catclifor", "categ_2_lis");
    txt_vett.put("categ_2_iniz", new MyTextField(pnl_vett.get("categ_2_iniz"), 10, "W010", null));
    btn_vett.put("categ_2_iniz", new MyButton(pnl_vett.get("categ_2_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_categ_2_iniz_des = new MyLabel(pnl_vett.get("categ_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    // categoria finale
    pnl_vett.put("categ_2_fine", new MyPanel(pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("categ_2_fine", new MyLabel(pnl_vett.get("categ_2_fine"), 1, 15, "Alla categoria", null, null));
    btn_vett.put("categ_2_clr",  new MyButton(pnl_vett.get("categ_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("categ_2_fine", new MyTextField(pnl_vett.get("categ_2_fine"), 10, "W010", null));
    btn_vett.put("categ_2_fine", new MyButton(pnl_vett.get("categ_2_fine"), 0, 0, null, null, "Lista", 10));
    lbl_categ_2_fine_des = new MyLabel(pnl_vett.get("categ_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
    // preparazione del pulsante per l'azzeramento dei filtri sulla categoria
    btn_vett.get("categ_2_clr").setFilterClear(context, txt_vett.get("categ_2_iniz"), txt_vett.get("categ_2_fine"), null, null, null, null);

    // panel dei gruppi **********************************************************************************************
    pnl_vett.put("pnl_gruppi", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    pnl_vett.get("pnl_gruppi").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppi"), BoxLayout.LINE_AXIS));

    // gruppo 1
    pnl_vett.put("pnl_gruppo_1",new MyPanel(pnl_vett.get("pnl_gruppi"),null,"Gruppo 1 "+DESC_CLIFOR));
    pnl_vett.get("pnl_gruppo_1").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_1"), BoxLayout.PAGE_AXIS));
    // gruppo iniziale
    pnl_vett.put("gruppo_1_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("gruppo_1_iniz", new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1, 15, "Dal gruppo", null, null));
    btn_vett.put("gruppo_1_lis",  new MyButton(pnl_vett.get("gruppo_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("gruppo_1_lis").setFilterQuery(conn, gl, null, "grpclifor", "gruppo_1_lis");
    txt_vett.put("gruppo_1_iniz", new MyTextField(pnl_vett.get("gruppo_1_iniz"), 10, "W010", null));
    btn_vett.put("gruppo_1_iniz", new MyButton(pnl_vett.get("gruppo_1_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_gruppo_1_iniz_des = new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    // gruppo finale
    pnl_vett.put("gruppo_1_fine", new MyPanel(pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("gruppo_1_fine", new MyLabel(pnl_vett.get("gruppo_1_fine"), 1, 15, "Al gruppo", null, null));
    btn_vett.put("gruppo_1_clr",  new MyButton(pnl_vett.get("gruppo_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("gruppo_1_fine", new MyTextField(pnl_vett.get("gruppo_1_fine"), 10, "W010", null));
    btn_vett.put("gruppo_1_fine", new MyButton(pnl_vett.get("gruppo_1_fine"), 0, 0, null, null, "Lista", 10));
    lbl_gruppo_1_fine_des = new MyLabel(pnl_vett.get("gruppo_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
    // preparazione del pulsante per l'azzeramento dei filtri sul gruppo
    btn_vett.get("gruppo_1_clr").setFilterClear(context, txt_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_fine"), null, null, null, null);

    // gruppo 2
    pnl_vett.put("pnl_gruppo_2",new MyPanel(pnl_vett.get("pnl_gruppi"),null,"Gruppo 2 "+DESC_CLIFOR));
    pnl_vett.get("pnl_gruppo_2").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_2"), BoxLayout.PAGE_AXIS));
    // gruppo iniziale
    pnl_vett.put("gruppo_2_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("gruppo_2_iniz", new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1, 15, "Dal gruppo", null, null));
    btn_vett.put("gruppo_2_lis",  new MyButton(pnl_vett.get("gruppo_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("gruppo_2_lis").setFilterQuery(conn, gl, null, "grpclifor", "gruppo_2_lis");
    txt_vett.put("gruppo_2_iniz", new MyTextField(pnl_vett.get("gruppo_2_iniz"), 10, "W010", null));
    btn_vett.put("gruppo_2_iniz", new MyButton(pnl_vett.get("gruppo_2_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_gruppo_2_iniz_des = new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    // gruppo finale
    pnl_vett.put("gruppo_2_fine", new MyPanel(pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("gruppo_2_fine", new MyLabel(pnl_vett.get("gruppo_2_fine"), 1, 15, "Al gruppo", null, null));
    btn_vett.put("gruppo_2_clr",  new MyButton(pnl_vett.get("gruppo_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("gruppo_2_fine", new MyTextField(pnl_vett.get("gruppo_2_fine"), 10, "W010", null));
    btn_vett.put("gruppo_2_fine", new MyButton(pnl_vett.get("gruppo_2_fine"), 0, 0, null, null, "Lista", 10));
    lbl_gruppo_2_fine_des = new MyLabel(pnl_vett.get("gruppo_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
    // preparazione del pulsante per l'azzeramento dei filtri sul gruppo
    btn_vett.get("gruppo_2_clr").setFilterClear(context, txt_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_fine"), null, null, null, null);

    // panel delle zone **********************************************************************************************
    pnl_vett.put("pnl_zone", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    pnl_vett.get("pnl_zone").setLayout(new BoxLayout(pnl_vett.get("pnl_zone"), BoxLayout.LINE_AXIS));

    // zona 1
    pnl_vett.put("pnl_zona_1",new MyPanel(pnl_vett.get("pnl_zone"),null,"Zona "+DESC_CLIFOR));
    pnl_vett.get("pnl_zona_1").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_1"), BoxLayout.PAGE_AXIS));
    // zona iniziale
    pnl_vett.put("zona_1_iniz", new MyPanel(pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("zona_1_iniz", new MyLabel(pnl_vett.get("zona_1_iniz"), 1, 15, "Dalla zona", null, null));
    btn_vett.put("zona_1_lis",  new MyButton(pnl_vett.get("zona_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    
    // Both zone 1 and zone 2 use the "tabzone" list. Only the filter key passed as the last
    // argument tells them apart.
    btn_vett.get("zona_1_lis").setFilterQuery(conn, gl, null, "tabzone", "zona_1_lis");
    txt_vett.put("zona_1_iniz", new MyTextField(pnl_vett.get("zona_1_iniz"), 10, "W010", null));
    btn_vett.put("zona_1_iniz", new MyButton(pnl_vett.get("zona_1_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_zona_1_iniz_des = new MyLabel(pnl_vett.get("zona_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    // zona finale
    pnl_vett.put("zona_1_fine", new MyPanel(pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("zona_1_fine", new MyLabel(pnl_vett.get("zona_1_fine"), 1, 15, "Alla zona", null, null));
    btn_vett.put("zona_1_clr",  new MyButton(pnl_vett.get("zona_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("zona_1_fine", new MyTextField(pnl_vett.get("zona_1_fine"), 10, "W010", null));
    btn_vett.put("zona_1_fine", new MyButton(pnl_vett.get("zona_1_fine"), 0, 0, null, null, "Lista", 10));
    lbl_zona_1_fine_des = new MyLabel(pnl_vett.get("zona_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
    // preparazione del pulsante per l'azzeramento dei filtri sulla zona
    btn_vett.get("zona_1_clr").setFilterClear(context, txt_vett.get("zona_1_iniz"), txt_vett.get("zona_1_fine"), null, null, null, null);

    // zona 2
    pnl_vett.put("pnl_zona_2",new MyPanel(pnl_vett.get("pnl_zone"),null,"Sottozona "+DESC_CLIFOR));
    pnl_vett.get("pnl_zona_2").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_2"), BoxLayout.PAGE_AXIS));
    // zona iniziale
    pnl_vett.put("zona_2_iniz", new MyPanel(pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("zona_2_iniz", new MyLabel(pnl_vett.get("zona_2_iniz"), 1, 15, "Dalla zona", null, null));
    btn_vett.put("zona_2_lis",  new MyButton(pnl_vett.get("zona_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("zona_2_lis").setFilterQuery(conn, gl, null, "tabzone", "zona_2_lis");
    txt_vett.put("zona_2_iniz", new MyTextField(pnl_vett.get("zona_2_iniz"), 10, "W010", null));
    btn_vett.put("zona_2_iniz", new MyButton(pnl_vett.get("zona_2_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_zona_2_iniz_des = new MyLabel(pnl_vett.get("zona_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    // zona finale
    pnl_vett.put("zona_2_fine", new MyPanel(pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("zona_2_fine", new MyLabel(pnl_vett.get("zona_2_fine"), 1, 15, "Alla zona", null, null));
    btn_vett.put("zona_2_clr",  new MyButton(pnl_vett.get("zona_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("zona_2_fine", new MyTextField(pnl_vett.get("zona_2_fine"), 10, "W010", null));
    btn_vett.put("zona_2_fine", new MyButton(pnl_vett.get("zona_2_fine"), 0, 0, null, null, "Lista", 10));
    lbl_zona_2_fine_des = new MyLabel(pnl_vett.get("zona_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
    // preparazione del pulsante per l'azzeramento dei filtri sulla zona
    btn_vett.get("zona_2_clr").setFilterClear(context, txt_vett.get("zona_2_iniz"), txt_vett.get("zona_2_fine"), null, null, null, null);

    // panel agente/pagamento ****************************************************************************************
    pnl_vett.put("pnl_agepag", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    pnl_vett.get("pnl_agepag").setLayout(new BoxLayout(pnl_vett.get("pnl_agepag"), BoxLayout.LINE_AXIS));

    // agente
    pnl_vett.put("pnl_agente",new MyPanel(pnl_vett.get("pnl_agepag"),null,"Agente"));
    pnl_vett.get("pnl_agente").setLayout(new BoxLayout(pnl_vett.get("pnl_agente"), BoxLayout.PAGE_AXIS));
    // agente iniziale
    pnl_vett.put("agenteiniz", new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("agenteiniz", new MyLabel(pnl_vett.get("agenteiniz"), 1, 15, "Dall' agente", null, null));
    btn_vett.put("agenteiniz_lis",  new MyButton(pnl_vett.get("agenteiniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("agenteiniz_lis").setFilterQuery(conn, gl, null, "tabage", "agenteiniz_lis");
    txt_vett.put("agenteiniz", new MyTextField(pnl_vett.get("agenteiniz"), 10, "W010", null));
    btn_vett.put("agenteiniz", new MyButton(pnl_vett.get("agenteiniz"), 0, 0, null, null, "Lista", 10));
    lbl_agenteiniz_des = new MyLabel(pnl_vett.get("agenteiniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    // agente finale
    pnl_vett.put("agentefine", new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("agentefine", new MyLabel(pnl_vett.get("agentefine"), 1, 15, "All' agente", null, null));
    btn_vett.put("agentefine_clr",  new MyButton(pnl_vett.get("agentefine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("agentefine", new MyTextField(pnl_vett.get("agentefine"), 10, "W010", null));
    btn_vett.put("agentefine", new MyButton(pnl_vett.get("agentefine"), 0, 0, null, null, "Lista", 10));
    lbl_agentefine_des = new MyLabel(pnl_vett.get("agentefine"), 1, 30, "", null, Globs.LBL_BORD_1);
    // preparazione del pulsante per l'azzeramento dei filtri sull'agente
    btn_vett.get("agentefine_clr").setFilterClear(context, txt_vett.get("agenteiniz"), txt_vett.get("agentefine"), null, null, null, null);

    // pagamento
    pnl_vett.put("pnl_pagam",new MyPanel(pnl_vett.get("pnl_agepag"),null,"Pagamento"));
    pnl_vett.get("pnl_pagam").setLayout(new BoxLayout(pnl_vett.get("pnl_pagam"), BoxLayout.PAGE_AXIS));
    // pagamento iniziale
    pnl_vett.put("pagaminiz", new MyPanel(pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("pagaminiz", new MyLabel(pnl_vett.get("pagaminiz"), 1, 15, "Dal pagamento", null, null));
    btn_vett.put("pagaminiz_lis",  new MyButton(pnl_vett.get("pagaminiz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("pagaminiz_lis").setFilterQuery(conn, gl, null, "tabpag", "pagaminiz_lis");
    txt_vett.put("pagaminiz", new MyTextField(pnl_vett.get("pagaminiz"), 10, "W010", null));
    btn_vett.put("pagaminiz", new MyButton(pnl_vett.get("pagaminiz"), 0, 0, null, null, "Lista", 10));
    lbl_pagaminiz_des = new MyLabel(pnl_vett.get("pagaminiz"), 1, 30, "", null, Globs.LBL_BORD_1);
    // pagamento finale
    pnl_vett.put("pagamfine", new MyPanel(pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("pagamfine", new MyLabel(pnl_vett.get("pagamfine"), 1, 15, "Al pagamento", null, null));
    btn_vett.put("pagamfine_clr",  new MyButton(pnl_vett.get("pagamfine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("pagamfine", new MyTextField(pnl_vett.get("pagamfine"), 10, "W010", null));
    btn_vett.put("pagamfine", new MyButton(pnl_vett.get("pagamfine"), 0, 0, null, null, "Lista", 10));
    lbl_pagamfine_des = new MyLabel(pnl_vett.get("pagamfine"), 1, 30, "", null, Globs.LBL_BORD_1);
    // preparazione del pulsante per l'azzeramento dei filtri sul pagamento
    btn_vett.get("pagamfine_clr").setFilterClear(context, txt_vett.get("pagaminiz"), txt_vett.get("pagamfine"), null, null, null, null);

    // panel vettori ******************************************************************************************************
    pnl_vett.put("pnl_vettori", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    pnl_vett.get("pnl_vettori").setLayout(new BoxLayout(pnl_vett.get("pnl_vettori"), BoxLayout.LINE_AXIS));

    // vettore_1
    pnl_vett.put("pnl_vettore_1",new MyPanel(pnl_vett.get("pnl_vettori"),null,"Vettore 1"));
    pnl_vett.get("pnl_vettore_1").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_1"), BoxLayout.PAGE_AXIS));
    // vettore_1 iniziale
    pnl_vett.put("vettore_1_iniz", new MyPanel(pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("vettore_1_iniz", new MyLabel(pnl_vett.get("vettore_1_iniz"), 1, 15, "Dal vettore", null, null));
    btn_vett.put("vettore_1_lis",  new MyButton(pnl_vett.get("vettore_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    // Carrier lists query Globs.DB.CONN_DBGEN instead of the form's conn. This is the only place
    // in this form that uses that other connection.
    btn_vett.get("vettore_1_lis").setFilterQuery(Globs.DB.CONN_DBGEN, gl, null, "tabvett", "vettore_1_lis");
    txt_vett.put("vettore_1_iniz", new MyTextField(pnl_vett.get("vettore_1_iniz"), 10, "W010", null));
    btn_vett.put("vettore_1_iniz", new MyButton(pnl_vett.get("vettore_1_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_vettore_1_iniz_des = new MyLabel(pnl_vett.get("vettore_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    // vettore_1 finale
    pnl_vett.put("vettore_1_fine", new MyPanel(pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("vettore_1_fine", new MyLabel(pnl_vett.get("vettore_1_fine"), 1, 15, "Al vettore", null, null));
    btn_vett.put("vettore_1_clr",  new MyButton(pnl_vett.get("vettore_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("vettore_1_fine", new MyTextField(pnl_vett.get("vettore_1_fine"), 10, "W010", null));
    btn_vett.put("vettore_1_fine", new MyButton(pnl_vett.get("vettore_1_fine"), 0, 0, null, null, "Lista", 10));
    lbl_vettore_1_fine_des = new MyLabel(pnl_vett.get("vettore_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
    // preparazione del pulsante per l'azzeramento dei filtri sul vettore
    btn_vett.get("vettore_1_clr").setFilterClear(context, txt_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_fine"), null, null, null, null);

    // vettore_2
    pnl_vett.put("pnl_vettore_2",new MyPanel(pnl_vett.get("pnl_vettori"),null,"Vettore 2"));
    pnl_vett.get("pnl_vettore_2").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_2"), BoxLayout.PAGE_AXIS));
    // vettore_2 iniziale
    pnl_vett.put("vettore_2_iniz", new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("vettore_2_iniz", new MyLabel(pnl_vett.get("vettore_2_iniz"), 1, 15, "Dal vettore", null, null));
    btn_vett.put("vettore_2_lis",  new MyButton(pnl_vett.get("vettore_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("vettore_2_lis").setFilterQuery(Globs.DB.CONN_DBGEN, gl, null, "tabvett", "vettore_2_lis");
    txt_vett.put("vettore_2_iniz", new MyTextField(pnl_vett.get("vettore_2_iniz"), 10, "W010", null));
    btn_vett.put("vettore_2_iniz", new MyButton(pnl_vett.get("vettore_2_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_vettore_2_iniz_des = new MyLabel(pnl_vett.get("vettore_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    // vettore_2 finale
    pnl_vett.put("vettore_2_fine", new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("vettore_2_fine", new MyLabel(pnl_vett.get("vettore_2_fine"), 1, 15, "Al vettore", null, null));
    btn_vett.put("vettore_2_clr",  new MyButton(pnl_vett.get("vettore_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("vettore_2_fine", new MyTextField(pnl_vett.get("vettore_2_fine"), 10, "W010", null));
    btn_vett.put("vettore_2_fine", new MyButton(pnl_vett.get("vettore_2_fine"), 0, 0, null, null, "Lista", 10));
    lbl_vettore_2_fine_des = new MyLabel(pnl_vett.get("vettore_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
    // preparazione del pulsante per l'azzeramento dei filtri sul vettore
    btn_vett.get("vettore_2_clr").setFilterClear(context, txt_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_fine"), null, null, null, null);

    // tab 2 **************************************************************************************
    panel_tab2.add(Box.createRigidArea(new Dimension(0,20)));
    MyPanel panel_dati_tab2 = new MyPanel(panel_tab2,null,null);
    panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2, BoxLayout.PAGE_AXIS));

    // lista di selezione
    pnl_vett.put("listasel",new MyPanel(panel_dati_tab2,null,"Lista di selezione"));
    pnl_vett.get("listasel").setLayout(new BoxLayout(pnl_vett.get("listasel"), BoxLayout.PAGE_AXIS));

    // preparazione del panel in cui inserire la table della lista di selezione
    int btn_height = 18, btn_width = 18;
    MyPanel panel_tastilista = new MyPanel(pnl_vett.get("listasel"), null, null);
    panel_tastilista.setLayout(new BoxLayout(panel_tastilista, BoxLayout.LINE_AXIS));
    MyPanel panel_tasti_sx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    btn_tablesel_lis  = new MyButton(panel_tasti_sx,btn_height,btn_width,"binocolo.png",null,"Visualizza i movimenti contabili del dato selezionato",30);
    // Keeping the table buttons out of the focus cycle stops clicks on them from taking focus away
    // from the table.
    btn_tablesel_lis.setFocusable(false);
    MyPanel panel_tasti_dx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
    // "Seleziona Tutti" starts checked, so the selection list begins with every row selected.
    chk_vett.put("allselect", new MyCheckBox(panel_tasti_dx, 1, 25, "Seleziona Tutti", true));
    MyPanel panel_tastiorig_dx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
    // The refresh button reloads the list items and is also excluded from focus.
    btn_vett.put("table_aggiorna", new MyButton(panel_tastiorig_dx, 1, 15, "sync.png", "Aggiorna", "Aggiorna gli elementi della lista.", 0));
    btn_vett.get("table_aggiorna").setFocusable(false);

    // predispongo la ListParams
    ListParams lp_table_sel = new ListParams(null);
    lp_table_sel.PRG_NAME            = progname;
    lp_table_sel.LISTNAME            = "table_sel";
    lp_table_sel.LARGCOLS            = new Integer[] {80, 80, 300};
    lp_table_sel.NAME_COLS           = new String[]  {"Tipo", "Codice", "Ragione sociale"};
    // The table columns read clifor_codetype, clifor_code and clifor_ragsoc from the row data, so
    // the loaded rows must provide those names.
    lp_table_sel.DATA_COLS           = new String[]  {"clifor_codetype", "clifor_code", "clifor_ragsoc"};
    // All three columns are disabled for input, which makes the table read-only except for row
    // selection.
    lp_table_sel.ABIL_COLS           = new Boolean[] {false, false, false};

    // The model is created after the table and receives it. Both references are kept for the code
    // that loads and reads the selection.
    table_sel = new MyTableInput(gl, gc, lp_table_sel);
    table_sel_model = new MyTableSelModel(table_sel);
    // Multiple-interval selection lets the user pick rows that are not contiguous.
    table_sel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION); 
    
    JScrollPane panel_scroll_table = new JScrollPane(table_sel);
    // The preferred size of 500 by 300 matches the total column width of 80 + 80 + 300 = 460 plus
    // room for the scrollbar.
    panel_scroll_table.setPreferredSize(new Dimension(500, 300));
    pnl_vett.get("listasel").add(panel_scroll_table);

    // predispongo il panel per la parte della lista di selezione
    MyPanel panel_fondolista = new MyPanel(pnl_vett.get("listasel"), null, null);
    panel_fondolista.setLayout(new BoxLayout(panel_fondolista, BoxLayout.LINE_AXIS));

    MyPanel panel_infolista = new MyPanel(panel_fondolista, new FlowLayout(FlowLayout.LEFT, 5, 5),null);
    // The count label starts with the prefix text only. The number of rows read is shown here once
    // the list is loaded.
    lbl_countlista = new MyLabel(panel_infolista, 1, 0, "Totale records: ", null, null);
  }

  /**
   * Esegue la routine di chiusura del form
   */
  @Override
  public void finalize() {
    // If the toolbar exit button is disabled, closing is refused and nothing is released, so the
    // form stays open with its connection and references intact.
    if    (!baseform.getToolBar().btntb_exit.isEnabled())
      return;

    System.out.println("Uscita " + gl.applic);

    // A form hosted in a dialog is closed by disposing the dialog; otherwise it lives as a tab in
    // the main tab container and is removed from there. Both paths must remain, because the same
    // class can be opened either way.
    if (context.getTopLevelAncestor() instanceof JDialog)
      ((JDialog)context.getTopLevelAncestor()).dispose();
    else
      Main.tabprog.remove(context);

    // The toolbar is finalized before the connection is closed and the references are cleared,
    // since it is reached through baseform, which becomes null two lines later.
    baseform.getToolBar().finalize();
    // The print connection is released here. After this point conn must not be used by any
    // listener that might still fire.
    Globs.DB.disconnetti(conn, false);
    // Clearing context and baseform drops the references to the UI. A second call to finalize
    // would then fail on baseform.getToolBar(), so this method is meant to run once.
    context = null;
    baseform = null;
  }
}
