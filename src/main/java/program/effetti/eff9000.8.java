package program.effetti;
import java.awt.BorderLayout;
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
 * Screen with three tabs (general filters, subject filters, selection list) that collects the
 * criteria for an operation on effetti. Every field is stored in the inherited maps pnl_vett,
 * lbl_vett, txt_vett, cmb_vett, btn_vett and chk_vett under a string key, so any other code that
 * reads a field must use exactly the key given here.
 */
public class eff9000 extends Application {

  private String progname = "eff9000";
  public Connection conn = null;
  /**
   * Suffix appended to the titles of the category, group and zone panels. It is read while
   * initialize builds those panels, so a change made after initialize runs does not reach titles
   * already built.
   */
  private String DESC_CLIFOR = "Cliente";

  private MyLabel lbl_effcodeiniz_des = null;
  private MyLabel lbl_effcodefine_des = null;
  private MyLabel lbl_clifor_iniz_des = null;
  private MyLabel lbl_clifor_fine_des = null;
  private MyLabel lbl_doccodeiniz_des = null;
  private MyLabel lbl_doccodefine_des = null;
  
  private MyLabel lbl_banca_desc = null;
  private MyLabel lbl_iban_desc = null;
  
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
  private MyLabel lbl_agenteiniz_des = null;
  private MyLabel lbl_agentefine_des = null;
  private MyLabel lbl_pagaminiz_des = null;
  private MyLabel lbl_pagamfine_des = null;
  private MyLabel lbl_destin_1_iniz_des = null;
  private MyLabel lbl_destin_1_fine_des = null;
  private MyLabel lbl_vettore_1_iniz_des = null;
  private MyLabel lbl_vettore_1_fine_des = null;
  private MyLabel lbl_vettore_2_iniz_des = null;
  private MyLabel lbl_vettore_2_fine_des = null;

  private MyTableInput table_sel = null;
  private MyTableSelModel table_sel_model = null;
  private MyLabel lbl_countlista = null;
  private MyButton btn_tablesel_lis = null;

  /**
   * The order of these entries fixes the combo box index of each operation. Inserting or
   * reordering items shifts the index that any code reading the selection sees.
   */
  private String[] TYPEOPER_ITEMS = { "Pulizia campi effetti", "Eliminazione effetti"};

  /**
   * The order here fixes the combo box index of each distinta filter. Adding a new option at the
   * end keeps the existing indexes unchanged.
   */
  private String[] DISTABIL_ITEMS = { "Tutti gli Effetti", "Effetti associati a una distinta", "Effetti non associati a una distinta"};
  /**
   * The order here fixes the combo box index of each sort criterion.
   */
  private String[] ORDERBY_ITEMS = { "Data effetto", "Data scadenza", "Soggetto"};

  public Lis_Form baseform = null;

  /**
   * Builds the whole layout. baseform is created first because the tab panels it makes are the
   * parents of everything else.
   */
  @Override
  public void initialize() {

    // Inizializza il componente di base.
    baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);

    // Tabpane con i record (effetti);
    baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, JTabbedPane.TOP, false, false, false);

    // Crea i tabs: filtri generali, filtri soggetto e lista di selezione.
    baseform.creapaneltabs(0, null, "Filtri generali");
    // Each tab index must match the one used with panel_tabs.get below. Creating the tabs in a
    // different order would put the content under the wrong title.
    baseform.creapaneltabs(1, null, "Filtri soggetto");
    baseform.creapaneltabs(2, null, "Lista di selezione");

    // The vertical BoxLayout stacks each child panel in the order it is added, so the order of the
    // blocks below is the order shown on screen.
    MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
    panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));

    MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null);
    panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));
    
    MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2), null, null);
    panel_tab2.setLayout(new BoxLayout(panel_tab2, BoxLayout.PAGE_AXIS));

    // **** panel_tab0 ****
    // Distanza dal bordo.
    panel_tab0.add(Box.createRigidArea(new Dimension(0, 20)));
    // Tipo operazione
    pnl_vett.put("typeoper", new MyPanel(panel_tab0, new FlowLayout(FlowLayout.CENTER, 5, 5), null));
    // The Integer argument is passed to MyLabel, and the same pattern is used for every label that
    // precedes a combo box.
    lbl_vett.put("typeoper", new MyLabel(pnl_vett.get("typeoper"), 1, 0, "Tipo operazione", Integer.valueOf(2), null));
    cmb_vett.put("typeoper", new MyComboBox(pnl_vett.get("typeoper"), 25, TYPEOPER_ITEMS, false));
    // The button shares the row with the operation combo box, so the operation and the command
    // that runs it sit on the same line.
    btn_vett.put("elabora", new MyButton(pnl_vett.get("typeoper"), 1, 13, "toolbar\\ok_verde.png", "Elabora", "Elabora le operazioni selezionate", -20));

    // Inizio campi scrittura.
    pnl_vett.put("pnl_effett1", new MyPanel(panel_tab0, null, "Effetti"));
    pnl_vett.get("pnl_effett1").setLayout(new BoxLayout(pnl_vett.get("pnl_effett1"), BoxLayout.PAGE_AXIS));
    // Campi selezione effetti effcodeiniz.
    pnl_vett.put("effcodeiniz", new MyPanel(pnl_vett.get("pnl_effett1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("effcodeiniz", new MyLabel(pnl_vett.get("effcodeiniz"), 1, 20, "Dal codice", null, null));
    // The format codes (W010, N006, Z004, date) are passed to MyTextField and repeat across fields
    // of the same kind. Keep the start and end fields of a range on the same code.
    txt_vett.put("effcodeiniz", new MyTextField(pnl_vett.get("effcodeiniz"), 10, "W010", null));
    btn_vett.put("effcodeiniz", new MyButton(pnl_vett.get("effcodeiniz"), 0, 0, null, null, "Lista", 10));
    // The empty bordered label is a placeholder for the description of the code entered beside it.
    // The same pattern is used for every start/end range below.
    lbl_effcodeiniz_des = new MyLabel(pnl_vett.get("effcodeiniz"), 1, 40, "", null, Globs.LBL_BORD_1);
    // Campi selezione effetti effcodefine.
    pnl_vett.put("effcodefine", new MyPanel(pnl_vett.get("pnl_effett1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("effcodefine", new MyLabel(pnl_vett.get("effcodefine"), 1, 20, "Al codice", null, null));
    txt_vett.put("effcodefine", new MyTextField(pnl_vett.get("effcodefine"), 10, "W010", null));
    btn_vett.put("effcodefine", new MyButton(pnl_vett.get("effcodefine"), 0, 0, null, null, "Lista", 10));
    lbl_effcodefine_des = new MyLabel(pnl_vett.get("effcodefine"), 1, 40, "", null, Globs.LBL_BORD_1);
    // Campi selezione effetti effdateiniz/effdatefine
    pnl_vett.put("pnl_effdate", new MyPanel(pnl_vett.get("pnl_effett1"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("effdateiniz", new MyLabel(pnl_vett.get("pnl_effdate"), 1, 20, "Dalla data", null, null));
    txt_vett.put("effdateiniz", new MyTextField(pnl_vett.get("pnl_effdate"), 10, "date", null));
    // The date buttons use the key prefix btn_ because the key effdateiniz is already taken in
    // lbl_vett and txt_vett. These buttons are named differently from the code-list buttons.
    btn_vett.put("btn_effdateiniz", new MyButton(pnl_vett.get("pnl_effdate"), 0, 0, null, null, "Lista", 0));
    lbl_vett.put("effdatefine", new MyLabel(pnl_vett.get("pnl_effdate"), 1, 20, "Alla data", Integer.valueOf(4), null));
    txt_vett.put("effdatefine", new MyTextField(pnl_vett.get("pnl_effdate"), 10, "date", null));
    btn_vett.put("btn_effdatefine", new MyButton(pnl_vett.get("pnl_effdate"), 0, 0, null, null, "Lista", 0));
    // Campi selezione effetti effscadiniz/effscadfine
    pnl_vett.put("pnl_effscad", new MyPanel(pnl_vett.get("pnl_effett1"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("effscadiniz", new MyLabel(pnl_vett.get("pnl_effscad"), 1, 20, "Dalla scadenza", null, null));
    txt_vett.put("effscadiniz", new MyTextField(pnl_vett.get("pnl_effscad"), 10, "date", null));
    btn_vett.put("btn_effscadiniz", new MyButton(pnl_vett.get("pnl_effscad"), 0, 0, null, null, "Lista", 0));
    lbl_vett.put("effscadfine", new MyLabel(pnl_vett.get("pnl_effscad"), 1, 20, "Alla scadenza", Integer.valueOf(4), null));
    txt_vett.put("effscadfine", new MyTextField(pnl_vett.get("pnl_effscad"), 10, "date", null));
    btn_vett.put("btn_effscadfine", new MyButton(pnl_vett.get("pnl_effscad"), 0, 0, null, null, "Lista", 0));

    // **** pannello orizzontale
    pnl_vett.put("pnl_dati_orizz", new MyPanel(panel_tab0, null, null));
    // The horizontal container holds two vertical columns: filters on the left and the field table
    // on the right.
    pnl_vett.get("pnl_dati_orizz").setLayout(new BoxLayout(pnl_vett.get("pnl_dati_orizz"), BoxLayout.LINE_AXIS));
    // **** pannello verticale sx
    pnl_vett.put("pnl_dati_vert_1", new MyPanel(pnl_vett.get("pnl_dati_orizz"), null, null));
    pnl_vett.get("pnl_dati_vert_1").setLayout(new BoxLayout(pnl_vett.get("pnl_dati_vert_1"), BoxLayout.PAGE_AXIS));
    // **** pannello verticale dx
    pnl_vett.put("pnl_dati_vert_2", new MyPanel(pnl_vett.get("pnl_dati_orizz"), null, null));
    pnl_vett.get("pnl_dati_vert_2").setLayout(new BoxLayout(pnl_vett.get("pnl_dati_vert_2"), BoxLayout.PAGE_AXIS));

    // Soggetti (cliente o fornitore) codin / codfin
    pnl_vett.put("pnl_clifor_sel", new MyPanel(pnl_vett.get("pnl_dati_vert_1"), null, "Soggetto"));
    pnl_vett.get("pnl_clifor_sel").setLayout(new BoxLayout(pnl_vett.get("pnl_clifor_sel"), BoxLayout.PAGE_AXIS));
    // Tipo soggetti.
    pnl_vett.put("effett_type", new MyPanel(pnl_vett.get("pnl_clifor_sel"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("effett_type", new MyLabel(pnl_vett.get("effett_type"), 1, 20, "Tipo", Integer.valueOf(2), null));
    // The combo box items come from GlobsBase, so the allowed subject types are shared with other
    // programs.
    cmb_vett.put("effett_type", new MyComboBox(pnl_vett.get("effett_type"), 15, GlobsBase.EFFETT_TYPE_ITEMS, false));

    // Soggetti (cliente o fornitore).
    pnl_vett.put("clifor_iniz", new MyPanel(pnl_vett.get("pnl_clifor_sel"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("clifor_iniz", new MyLabel(pnl_vett.get("clifor_iniz"), 1, 20, "Dal Soggetto", null, null));
    txt_vett.put("clifor_iniz", new MyTextField(pnl_vett.get("clifor_iniz"), 10, "N006", null));
    btn_vett.put("clifor_iniz", new MyButton(pnl_vett.get("clifor_iniz"), 0, 0, null, null, "Lista Soggetti", 10));
    lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_iniz"), 1, 40, "", null, Globs.LBL_BORD_1);
    pnl_vett.put("clifor_fine", new MyPanel(pnl_vett.get("pnl_clifor_sel"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("clifor_fine", new MyLabel(pnl_vett.get("clifor_fine"), 1, 20, "Al Soggetto", null, null));
    txt_vett.put("clifor_fine", new MyTextField(pnl_vett.get("clifor_fine"), 10, "N006", null));
    btn_vett.put("clifor_fine", new MyButton(pnl_vett.get("clifor_fine"), 0, 0, null, null, "Lista Soggetti", 10));
    lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_fine"), 1, 40, "", null, Globs.LBL_BORD_1);

    // Codici pagamento.
    pnl_vett.put("pnl_pagamento", new MyPanel(pnl_vett.get("pnl_dati_vert_1"), null, "Pagamento"));
    pnl_vett.get("pnl_pagamento").setLayout(new BoxLayout(pnl_vett.get("pnl_pagamento"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("doctype", new MyPanel(pnl_vett.get("pnl_pagamento"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("doctype", new MyLabel(pnl_vett.get("doctype"), 1, 20, "Tipo pagamento", Integer.valueOf(2), null));
    // This combo box is created without items, unlike the others, so it has to be populated
    // elsewhere before it is used.
    cmb_vett.put("doctype", new MyComboBox(pnl_vett.get("doctype"), 30, null));
    pnl_vett.put("doccodeiniz", new MyPanel(pnl_vett.get("pnl_pagamento"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("doccodeiniz", new MyLabel(pnl_vett.get("doccodeiniz"), 1, 20, "Dal codice", null, null));
    txt_vett.put("doccodeiniz", new MyTextField(pnl_vett.get("doccodeiniz"), 10, "W010", null));
    btn_vett.put("doccodeiniz", new MyButton(pnl_vett.get("doccodeiniz"), 0, 0, null, null, "Lista", 10));
    lbl_doccodeiniz_des = new MyLabel(pnl_vett.get("doccodeiniz"), 1, 40, "", null, Globs.LBL_BORD_1);
    pnl_vett.put("doccodefine", new MyPanel(pnl_vett.get("pnl_pagamento"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("doccodefine", new MyLabel(pnl_vett.get("doccodefine"), 1, 20, "Al codice", null, null));
    txt_vett.put("doccodefine", new MyTextField(pnl_vett.get("doccodefine"), 10, "W010", null));
    btn_vett.put("doccodefine", new MyButton(pnl_vett.get("doccodefine"), 0, 0, null, null, "Lista", 10));
    lbl_doccodefine_des = new MyLabel(pnl_vett.get("doccodefine"), 1, 40, "", null, Globs.LBL_BORD_1);

    // Codici distinte.
    pnl_vett.put("pnl_distinta", new MyPanel(pnl_vett.get("pnl_dati_vert_1"), null, "Distinta"));
    pnl_vett.get("pnl_distinta").setLayout(new BoxLayout(pnl_vett.get("pnl_distinta"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("distabil", new MyPanel(pnl_vett.get("pnl_distinta"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("distabil", new MyLabel(pnl_vett.get("distabil"), 1, 20, "Distinta effetti", Integer.valueOf(2), null));
    // The choice here presumably governs whether the number, year, bank and date fields in
    // pnl_disttot are relevant.
    cmb_vett.put("distabil", new MyComboBox(pnl_vett.get("distabil"), 30, DISTABIL_ITEMS, false));
    // Pannello totale.
    pnl_vett.put("pnl_disttot", new MyPanel(pnl_vett.get("pnl_distinta"), null, null));
    pnl_vett.get("pnl_disttot").setLayout(new BoxLayout(pnl_vett.get("pnl_disttot"), BoxLayout.PAGE_AXIS));
    // Pannello numero distinta e anno di competenza.
    pnl_vett.put("pnl_distval", new MyPanel(pnl_vett.get("pnl_disttot"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("numdist", new MyLabel(pnl_vett.get("pnl_distval"), 1, 20, "Numero", Integer.valueOf(2), null));
    // The distinta number uses N006 like the subject codes, while the year uses Z004.
    txt_vett.put("numdist", new MyTextField(pnl_vett.get("pnl_distval"), 10, "N006", null));
    lbl_vett.put("annodist", new MyLabel(pnl_vett.get("pnl_distval"), 1, 10, "Anno", Integer.valueOf(4), null));
    txt_vett.put("annodist", new MyTextField(pnl_vett.get("pnl_distval"), 10, "Z004", null));
    btn_vett.put("annodist", new MyButton(pnl_vett.get("pnl_distval"), 0, 0, null, null, "Lista", 10));
    // Pannello con la banca di presentazione.
    pnl_vett.put("pnl_bancadis", new MyPanel(pnl_vett.get("pnl_disttot"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("effett_bancadis", new MyLabel(pnl_vett.get("pnl_bancadis"), 1, 20, "Banca di presentazione", null, null));
    txt_vett.put("effett_bancadis", new MyTextField(pnl_vett.get("pnl_bancadis"), 10, "W010", null));
    btn_vett.put("effett_bancadis", new MyButton(pnl_vett.get("pnl_bancadis"), 0, 0, null, null, "Lista Banche", 0));
    // Visualizza la descrizione corrispondente
    MyPanel panel_bancaiban = new MyPanel(pnl_vett.get("pnl_bancadis"), null, "");
    panel_bancaiban.setLayout(new BoxLayout(panel_bancaiban, BoxLayout.PAGE_AXIS));
    lbl_banca_desc = new MyLabel(panel_bancaiban, 1, 30, "", null, null);
    lbl_iban_desc = new MyLabel(panel_bancaiban, 1, 30, "", null, null);
    // Data flusso
    pnl_vett.put("dtflusso", new MyPanel(pnl_vett.get("pnl_disttot"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("dtflusso", new MyLabel(pnl_vett.get("dtflusso"), 1, 20, "Data flusso", null, null));
    txt_vett.put("dtflusso", new MyTextField(pnl_vett.get("dtflusso"), 10, "date", null));

    
    // Panel opzioni.
    pnl_vett.put("pnl_opzioni", new MyPanel(pnl_vett.get("pnl_dati_vert_1"), null, "Opzioni"));
    pnl_vett.get("pnl_opzioni").setLayout(new BoxLayout(pnl_vett.get("pnl_opzioni"), BoxLayout.PAGE_AXIS));
    // Tipo effetto da trattare.
    pnl_vett.put("tipoeffetti", new MyPanel(pnl_vett.get("pnl_opzioni"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("tipoeffetti", new MyLabel(pnl_vett.get("tipoeffetti"), 1, 20, "Tipo effetti", Integer.valueOf(2), null));
    // Both option lists come from GlobsBase, so their indexes have to match those used by other
    // programs.
    cmb_vett.put("tipoeffetti", new MyComboBox(pnl_vett.get("tipoeffetti"), 25, GlobsBase.EFFETT_TIPOEFFETTI_ITEMS, false));
    // Gruppo effetto da trattare.
    pnl_vett.put("gruppoeffetti", new MyPanel(pnl_vett.get("pnl_opzioni"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("gruppoeffetti", new MyLabel(pnl_vett.get("gruppoeffetti"), 1, 20, "Gruppo effetti", Integer.valueOf(2), null));
    cmb_vett.put("gruppoeffetti", new MyComboBox(pnl_vett.get("gruppoeffetti"), 25, GlobsBase.EFFETT_GRUPPIEFFETTI_ITEMS, false));
    // Ordinamento.
    pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_opzioni"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 20, "Ordinamento per", Integer.valueOf(2), null));
    cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 25, ORDERBY_ITEMS, false));

    // Pannello campi da modificare.
    pnl_vett.put("pnl_effselcol", new MyPanel(pnl_vett.get("pnl_dati_vert_2"), null, "Campi da modificare"));
    pnl_vett.get("pnl_effselcol").setLayout(new BoxLayout(pnl_vett.get("pnl_effselcol"), BoxLayout.PAGE_AXIS));
    
    // Crea la lista di dx/input. Impostazioni righe.
    ListParams lp_table = new ListParams(null);
    lp_table.PRG_NAME = progname;
    lp_table.LISTNAME = "table_effselcol";
    lp_table.LARGCOLS = new Integer[]{300};
    lp_table.NAME_COLS = new String[]{"Descrizione"};
    lp_table.DATA_COLS = new String[]{"tabtit_descript"};
    
    // Tabella dei campi da modificare.
    tableinput = new MyTableInput(gl, gc, lp_table);
    // Multiple selection lets the user mark several fields to modify in a single operation.
    tableinput.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    tableinput_model = new MyTableInputModel(tableinput);
    JScrollPane scrollpane_tableinput = new JScrollPane(tableinput);
    scrollpane_tableinput.setPreferredSize(new Dimension(350, 150));
    pnl_vett.get("pnl_effselcol").add(scrollpane_tableinput);
    

    // **** panel_tab1 ****
    // Distanza dal bordo.
    panel_tab1.add(Box.createRigidArea(new Dimension(0, 20)));
    // Pannello dati.
    MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);
    panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));
    // Pannello campi filtri aggiuntivi.
    pnl_vett.put("filtriagg", new MyPanel(panel_dati_tab1, null, null));
    pnl_vett.get("filtriagg").setLayout(new BoxLayout(pnl_vett.get("filtriagg"), BoxLayout.PAGE_AXIS));
    
    // Panel categorie.
    pnl_vett.put("pnl_categorie", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    pnl_vett.get("pnl_categorie").setLayout(new BoxLayout(pnl_vett.get("pnl_categorie"), BoxLayout.LINE_AXIS));
    // Pannello Categoria 1.
    pnl_vett.put("pnl_categ_1", new MyPanel(pnl_vett.get("pnl_categorie"), null, "Categoria 1 "+DESC_CLIFOR));
    pnl_vett.get("pnl_categ_1").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_1"), BoxLayout.PAGE_AXIS));
    // Campi selezione categoria 1 iniziale
    pnl_vett.put("categ_1_iniz", new MyPanel(pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("categ_1_iniz", new MyLabel(pnl_vett.get("categ_1_iniz"), 1, 20, "Dalla categoria", null, null));
    txt_vett.put("categ_1_iniz", new MyTextField(pnl_vett.get("categ_1_iniz"), 10, "W010", null));
    btn_vett.put("categ_1_iniz", new MyButton(pnl_vett.get("categ_1_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_categ_1_iniz_des = new MyLabel(pnl_vett.get("categ_1_iniz"), 1, 40, "", null, Globs.LBL_BORD_1);
    // Campi selezione categoria 1 finale
    pnl_vett.put("categ_1_fine", new MyPanel(pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("categ_1_fine", new MyLabel(pnl_vett.get("categ_1_fine"), 1, 20, "Alla categoria", null, null));
    txt_vett.put("categ_1_fine", new MyTextField(pnl_vett.get("categ_1_fine"), 10, "W010", null));
    btn_vett.put("categ_1_fine", new MyButton(pnl_vett.get("categ_1_fine"), 0, 0, null, null, "Lista", 10));
    lbl_categ_1_fine_des = new MyLabel(pnl_vett.get("categ_1_fine"), 1, 40, "", null, Globs.LBL_BORD_1);
    // Pannello Categoria 2.
    pnl_vett.put("pnl_categ_2", new MyPanel(pnl_vett.get("pnl_categorie"), null, "Categoria 2 "+DESC_CLIFOR));
    pnl_vett.get("pnl_categ_2").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_2"), BoxLayout.PAGE_AXIS));
    // Campi selezione categoria 2 iniziale
    pnl_vett.put("categ_2_iniz", new MyPanel(pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("categ_2_iniz", new MyLabel(pnl_vett.get("categ_2_iniz"), 1, 20, "Dalla categoria", null, null));
    txt_vett.put("categ_2_iniz", new MyTextField(pnl_vett.get("categ_2_iniz"), 10, "W010", null));
    btn_vett.put("categ_2_iniz", new MyButton(pnl_vett.get("categ_2_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_categ_2_iniz_des = new MyLabel(pnl_vett.get("categ_2_iniz"), 1, 40, "", null, Globs.LBL_BORD_1);
    // Campi selezione categoria 2 finale
    pnl_vett.put("categ_2_fine", new MyPanel(pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("categ_2_fine", new MyLabel(pnl_vett.get("categ_2_fine"), 1, 20, "Alla categoria", null, null));
    txt_vett.put("categ_2_fine", new MyTextField(pnl_vett.get("categ_2_fine"), 10, "W010", null));
    btn_vett.put("categ_2_fine", new MyButton(pnl_vett.get("categ_2_fine"), 0, 0, null, null, "Lista", 10));
    lbl_categ_2_fine_des = new MyLabel(pnl_vett.get("categ_2_fine"), 1, 40, "", null, Globs.LBL_BORD_1);
 
    
    // Panel gruppi.
    pnl_vett.put("pnl_gruppi", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    pnl_vett.get("pnl_gruppi").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppi"), BoxLayout.LINE_AXIS));
    // Pannello gruppo 1.
    pnl_vett.put("pnl_gruppo_1", new MyPanel(pnl_vett.get("pnl_gruppi"), null, "Gruppo 1 "+DESC_CLIFOR));
    pnl_vett.get("pnl_gruppo_1").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_1"), BoxLayout.PAGE_AXIS));
    // Campi selezione gruppo 1 iniziale
    pnl_vett.put("gruppo_1_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("gruppo_1_iniz", new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1, 20, "Dal gruppo", null, null));
    txt_vett.put("gruppo_1_iniz", new MyTextField(pnl_vett.get("gruppo_1_iniz"), 10, "W010", null));
    btn_vett.put("gruppo_1_iniz", new MyButton(pnl_vett.get("gruppo_1_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_gruppo_1_iniz_des = new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1, 40, "", null, Globs.LBL_BORD_1);
    // Campi selezione gruppo 1 finale
    pnl_vett.put("gruppo_1_fine", new MyPanel(pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("gruppo_1_fine", new MyLabel(pnl_vett.get("gruppo_1_fine"), 1, 20, "Al gruppo", null, null));
    txt_vett.put("gruppo_1_fine", new MyTextField(pnl_vett.get("gruppo_1_fine"), 10, "W010", null));
    btn_vett.put("gruppo_1_fine", new MyButton(pnl_vett.get("gruppo_1_fine"), 0, 0, null, null, "Lista", 10));
    lbl_gruppo_1_fine_des = new MyLabel(pnl_vett.get("gruppo_1_fine"), 1, 40, "", null, Globs.LBL_BORD_1);
    // Pannello gruppo 2.
    pnl_vett.put("pnl_gruppo_2", new MyPanel(pnl_vett.get("pnl_gruppi"), null, "Gruppo 2 "+DESC_CLIFOR));
    pnl_vett.get("pnl_gruppo_2").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_2"), BoxLayout.PAGE_AXIS));
    // Campi selezione gruppo 2 iniziale
    pnl_vett.put("gruppo_2_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("gruppo_2_iniz", new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1, 20, "Dal gruppo", null, null));
    txt_vett.put("gruppo_2_iniz", new MyTextField(pnl_vett.get("gruppo_2_iniz"), 10, "W010", null));
    btn_vett.put("gruppo_2_iniz", new MyButton(pnl_vett.get("gruppo_2_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_gruppo_2_iniz_des = new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1, 40, "", null, Globs.LBL_BORD_1);
    // Campi selezione gruppo 2 finale
    pnl_vett.put("gruppo_2_fine", new MyPanel(pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("gruppo_2_fine", new MyLabel(pnl_vett.get("gruppo_2_fine"), 1, 20, "Al gruppo", null, null));
    txt_vett.put("gruppo_2_fine", new MyTextField(pnl_vett.get("gruppo_2_fine"), 10, "W010", null));
    btn_vett.put("gruppo_2_fine", new MyButton(pnl_vett.get("gruppo_2_fine"), 0, 0, null, null, "Lista", 10));
    lbl_gruppo_2_fine_des = new MyLabel(pnl_vett.get("gruppo_2_fine"), 1, 40, "", null, Globs.LBL_BORD_1);

    
    // Panel zone.
    pnl_vett.put("pnl_zone", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    pnl_vett.get("pnl_zone").setLayout(new BoxLayout(pnl_vett.get("pnl_zone"), BoxLayout.LINE_AXIS));
    // Pannello zona 1.
    pnl_vett.put("pnl_zona_1", new MyPanel(pnl_vett.get("pnl_zone"), null, "Zona "+DESC_CLIFOR));
    pnl_vett.get("pnl_zona_1").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_1"), BoxLayout.PAGE_AXIS));
    // Campi selezione zona 1 iniziale
    pnl_vett.put("zona_1_iniz", new MyPanel(pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("zona_1_iniz", new MyLabel(pnl_vett.get("zona_1_iniz"), 1, 20, "Dalla zona", null, null));
    txt_vett.put("zona_1_iniz", new MyTextField(pnl_vett.get("zona_1_iniz"), 10, "W010", null));
    btn_vett.put("zona_1_iniz", new MyButton(pnl_vett.get("zona_1_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_zona_1_iniz_des = new MyLabel(pnl_vett.get("zona_1_iniz"), 1, 40, "", null, Globs.LBL_BORD_1);
    // Campi selezione zona 1 finale
    pnl_vett.put("zona_1_fine", new MyPanel(pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("zona_1_fine", new MyLabel(pnl_vett.get("zona_1_fine"), 1, 20, "Alla zona", null, null));
    txt_vett.put("zona_1_fine", new MyTextField(pnl_vett.get("zona_1_fine"), 10, "W010", null));
    btn_vett.put("zona_1_fine", new MyButton(pnl_vett.get("zona_1_fine"), 0, 0, null, null, "Lista", 10));
    lbl_zona_1_fine_des = new MyLabel(pnl_vett.get("zona_1_fine"), 1, 40, "", null, Globs.LBL_BORD_1);
    // Pannello zona 2.
    pnl_vett.put("pnl_zona_2", new MyPanel(pnl_vett.get("pnl_zone"), null, "Sottozona "+DESC_CLIFOR));
    pnl_vett.get("pnl_zona_2").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_2"), BoxLayout.PAGE_AXIS));
    // Campi selezione zona 2 iniziale
    pnl_vett.put("zona_2_iniz", new MyPanel(pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("zona_2_iniz", new MyLabel(pnl_vett.get("zona_2_iniz"), 1, 20, "Dalla zona", null, null));
    txt_vett.put("zona_2_iniz", new MyTextField(pnl_vett.get("zona_2_iniz"), 10, "W010", null));
    btn_vett.put("zona_2_iniz", new MyButton(pnl_vett.get("zona_2_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_zona_2_iniz_des = new MyLabel(pnl_vett.get("zona_2_iniz"), 1, 40, "", null, Globs.LBL_BORD_1);
    // Campi selezione zona 2 finale
    pnl_vett.put("zona_2_fine", new MyPanel(pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("zona_2_fine", new MyLabel(pnl_vett.get("zona_2_fine"), 1, 20, "Alla zona", null, null));
    txt_vett.put("zona_2_fine", new MyTextField(pnl_vett.get("zona_2_fine"), 10, "W010", null));
    btn_vett.put("zona_2_fine", new MyButton(pnl_vett.get("zona_2_fine"), 0, 0, null, null, "Lista", 10));
    lbl_zona_2_fine_des = new MyLabel(pnl_vett.get("zona_2_fine"), 1, 40, "", null, Globs.LBL_BORD_1);

    
    // Panel agenti/pagamenti.
    pnl_vett.put("pnl_agepag", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    pnl_vett.get("pnl_agepag").setLayout(new BoxLayout(pnl_vett.get("pnl_agepag"), BoxLayout.LINE_AXIS));
    // Pannello agente.
    pnl_vett.put("pnl_agente", new MyPanel(pnl_vett.get("pnl_agepag"), null, "Agente"));
    pnl_vett.get("pnl_agente").setLayout(new BoxLayout(pnl_vett.get("pnl_agente"), BoxLayout.PAGE_AXIS));
    // Campi selezione agente iniziale
    pnl_vett.put("agenteiniz", new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("agenteiniz", new MyLabel(pnl_vett.get("agenteiniz"), 1, 20, "Dall' agente", null, null));
    txt_vett.put("agenteiniz", new MyTextField(pnl_vett.get("agenteiniz"), 10, "W010", null));
    btn_vett.put("agenteiniz", new MyButton(pnl_vett.get("agenteiniz"), 0, 0, null, null, "Lista", 10));
    lbl_agenteiniz_des = new MyLabel(pnl_vett.get("agenteiniz"), 1, 40, "", null, Globs.LBL_BORD_1);
    // Campi selezione agente finale
    pnl_vett.put("agentefine", new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("agentefine", new MyLabel(pnl_vett.get("agentefine"), 1, 20, "All' agente", null, null));
    txt_vett.put("agentefine", new MyTextField(pnl_vett.get("agentefine"), 10, "W010", null));
    btn_vett.put("agentefine", new MyButton(pnl_vett.get("agentefine"), 0, 0, null, null, "Lista", 10));
    lbl_agentefine_des = new MyLabel(pnl_vett.get("agentefine"), 1, 40, "", null, Globs.LBL_BORD_1);
    // Pannello pagamento.
    pnl_vett.put("pnl_pagam", new MyPanel(pnl_vett.get("pnl_agepag"), null, "Pagamento"));
    pnl_vett.get("pnl_pagam").setLayout(new BoxLayout(pnl_vett.get("pnl_pagam"), BoxLayout.PAGE_AXIS));
    // Campi selezione pagamento iniziale
    pnl_vett.put("pagaminiz", new MyPanel(pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("pagaminiz", new MyLabel(pnl_vett.get("pagaminiz"), 1, 20, "Dal pagamento", null, null));
    txt_vett.put("pagaminiz", new MyTextField(pnl_vett.get("pagaminiz"), 10, "W010", null));
    btn_vett.put("pagaminiz", new MyButton(pnl_vett.get("pagaminiz"), 0, 0, null, null, "Lista", 10));
    lbl_pagaminiz_des = new MyLabel(pnl_vett.get("pagaminiz"), 1, 40, "", null, Globs.LBL_BORD_1);
    // Campi selezione pagamento finale
    pnl_vett.put("pagamfine", new MyPanel(pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("pagamfine", new MyLabel(pnl_vett.get("pagamfine"), 1, 20, "Al pagamento", null, null));
    txt_vett.put("pagamfine", new MyTextField(pnl_vett.get("pagamfine"), 10, "W010", null));
    btn_vett.put("pagamfine", new MyButton(pnl_vett.get("pagamfine"), 0, 0, null, null, "Lista", 10));
    lbl_pagamfine_des = new MyLabel(pnl_vett.get("pagamfine"), 1, 40, "", null, Globs.LBL_BORD_1);

    // Destinazione.
    pnl_vett.put("pnl_destin", new MyPanel(pnl_vett.get("filtriagg"), null, "Destinazione"));
    pnl_vett.get("pnl_destin").setLayout(new BoxLayout(pnl_vett.get("pnl_destin"), BoxLayout.PAGE_AXIS));

    // Campi selezione destinazione1 iniziale
    pnl_vett.put("destin_1_iniz", new MyPanel(pnl_vett.get("pnl_destin"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("destin_1_iniz", new MyLabel(pnl_vett.get("destin_1_iniz"), 1, 20, "Dalla destinazione", null, null));
    txt_vett.put("destin_1_iniz", new MyTextField(pnl_vett.get("destin_1_iniz"), 10, "W010", null));
    btn_vett.put("destin_1_iniz", new MyButton(pnl_vett.get("destin_1_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_destin_1_iniz_des = new MyLabel(pnl_vett.get("destin_1_iniz"), 1, 40, "", null, Globs.LBL_BORD_1);
    // Campi selezione destinazione1 finale
    pnl_vett.put("destin_1_fine", new MyPanel(pnl_vett.get("pnl_destin"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("destin_1_fine", new MyLabel(pnl_vett.get("destin_1_fine"), 1, 20, "Alla destinazione", null, null));
    txt_vett.put("destin_1_fine", new MyTextField(pnl_vett.get("destin_1_fine"), 10, "W010", null));
    btn_vett.put("destin_1_fine", new MyButton(pnl_vett.get("destin_1_fine"), 0, 0, null, null, "Lista", 10));
    lbl_destin_1_fine_des = new MyLabel(pnl_vett.get("destin_1_fine"), 1, 40, "", null, Globs.LBL_BORD_1);

    // Panel vettori.
    pnl_vett.put("pnl_vettori", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    pnl_vett.get("pnl_vettori").setLayout(new BoxLayout(pnl_vett.get("pnl_vettori"), BoxLayout.LINE_AXIS));
    // Pannello vettore 1.
    pnl_vett.put("pnl_vettore_1", new MyPanel(pnl_vett.get("pnl_vettori"), null, "Vettore 1"));
    pnl_vett.get("pnl_vettore_1").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_1"), BoxLayout.PAGE_AXIS));
    // Campi selezione vettore 1 iniziale
    pnl_vett.put("vettore_1_iniz", new MyPanel(pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("vettore_1_iniz", new MyLabel(pnl_vett.get("vettore_1_iniz"), 1, 20, "Dal vettore", null, null));
    txt_vett.put("vettore_1_iniz", new MyTextField(pnl_vett.get("vettore_1_iniz"), 10, "W010", null));
    btn_vett.put("vettore_1_iniz", new MyButton(pnl_vett.get("vettore_1_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_vettore_1_iniz_des = new MyLabel(pnl_vett.get("vettore_1_iniz"), 1, 40, "", null, Globs.LBL_BORD_1);
    // Campi selezione vettore 1 finale
    pnl_vett.put("vettore_1_fine", new MyPanel(pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("vettore_1_fine", new MyLabel(pnl_vett.get("vettore_1_fine"), 1, 20, "Al vettore", null, null));
    txt_vett.put("vettore_1_fine", new MyTextField(pnl_vett.get("vettore_1_fine"), 10, "W010", null));
    btn_vett.put("vettore_1_fine", new MyButton(pnl_vett.get("vettore_1_fine"), 0, 0, null, null, "Lista", 10));
    lbl_vettore_1_fine_des = new MyLabel(pnl_vett.get("vettore_1_fine"), 1, 40, "", null, Globs.LBL_BORD_1);
    // Pannello vettore 2.
    pnl_vett.put("pnl_vettore_2", new MyPanel(pnl_vett.get("pnl_vettori"), null, "Vettore 2"));
    pnl_vett.get("pnl_vettore_2").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_2"), BoxLayout.PAGE_AXIS));
    // Campi selezione vettore 2 iniziale
    pnl_vett.put("vettore_2_iniz", new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("vettore_2_iniz", new MyLabel(pnl_vett.get("vettore_2_iniz"), 1, 20, "Dal vettore", null, null));
    txt_vett.put("vettore_2_iniz", new MyTextField(pnl_vett.get("vettore_2_iniz"), 10, "W010", null));
    btn_vett.put("vettore_2_iniz", new MyButton(pnl_vett.get("vettore_2_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_vettore_2_iniz_des = new MyLabel(pnl_vett.get("vettore_2_iniz"), 1, 40, "", null, Globs.LBL_BORD_1);
    // Campi selezione vettore 2 finale
    pnl_vett.put("vettore_2_fine", new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("vettore_2_fine", new MyLabel(pnl_vett.get("vettore_2_fine"), 1, 20, "Al vettore", null, null));
    txt_vett.put("vettore_2_fine", new MyTextField(pnl_vett.get("vettore_2_fine"), 10, "W010", null));
    btn_vett.put("vettore_2_fine", new MyButton(pnl_vett.get("vettore_2_fine"), 0, 0, null, null, "Lista", 10));
    lbl_vettore_2_fine_des = new MyLabel(pnl_vett.get("vettore_2_fine"), 1, 40, "", null, Globs.LBL_BORD_1);

    // **** panel_tab2 ****
    // Distanza dal bordo.
    panel_tab2.add(Box.createRigidArea(new Dimension(0, 20)));
    // Pannello dati.
    MyPanel panel_dati_tab2 = new MyPanel(panel_tab2, null, null);
    panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2, BoxLayout.PAGE_AXIS));
    
    // Prepara la lista.
    pnl_vett.put("listasel", new MyPanel(panel_dati_tab2, null, "Lista di selezione"));
    pnl_vett.get("listasel").setLayout(new BoxLayout(pnl_vett.get("listasel"), BoxLayout.PAGE_AXIS));

    // These sizes are passed only to the binoculars button below.
    int btn_height = 18; // H.
    int btn_width = 18; // W.

    // Base panel tasti sopra la tabella.
    MyPanel panel_tastilista = new MyPanel(pnl_vett.get("listasel"), null, null);
    panel_tastilista.setLayout(new BoxLayout(panel_tastilista, BoxLayout.LINE_AXIS));

    // Pannelli tasti sopra la lista.
    MyPanel panel_tasti_sx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    btn_tablesel_lis = new MyButton(panel_tasti_sx, btn_height, btn_width, "binocolo.png", null, "Visualizza i movimenti contabili del dato selezionato", 30);
    btn_tablesel_lis.setFocusable(false);
    MyPanel panel_tasti_dx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
    // The "Seleziona Tutti" checkbox starts out checked.
    chk_vett.put("allselect", new MyCheckBox(panel_tasti_dx, 1, 25, "Seleziona Tutti", true));

    // Pannello destro con i tasti di gestione lista.
    MyPanel panel_tastiorig_dx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
    btn_vett.put("table_aggiorna", new MyButton(panel_tastiorig_dx, 1, 15, "sync.png", "Aggiorna", "Aggiorna gli elementi della lista.", 0));
    btn_vett.get("table_aggiorna").setFocusable(false);

    // Crea la lista. Impostazioni righe.
    ListParams lp_table_sel = new ListParams(null);
    // The lengths of LARGCOLS, NAME_COLS, DATA_COLS and ABIL_COLS must stay equal. With all three
    // entries in ABIL_COLS false, the table should be read-only.
    lp_table_sel.PRG_NAME = progname;
    lp_table_sel.LISTNAME = "table_sel";
    lp_table_sel.LARGCOLS = new Integer[]{80, 80, 300};
    lp_table_sel.NAME_COLS = new String[]{"Tipo", "Codice", "Ragione sociale"};
    lp_table_sel.DATA_COLS = new String[]{"clifor_codetype", "clifor_code", "clifor_ragsoc"};
    lp_table_sel.ABIL_COLS = new Boolean[]{false, false, false};
    
    // Crea la tabella.
    table_sel = new MyTableInput(gl, gc, lp_table_sel);
    // The model is built after the table it is given.
    table_sel_model = new MyTableSelModel(table_sel);
    table_sel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    // Scroller x Panel.
    JScrollPane panel_scroll_table = new JScrollPane(table_sel);
    panel_scroll_table.setPreferredSize(new Dimension(500, 300));
    pnl_vett.get("listasel").add(panel_scroll_table);

    // Totali in fondo.
    MyPanel panel_fondolista = new MyPanel(pnl_vett.get("listasel"), null, null);
    panel_fondolista.setLayout(new BoxLayout(panel_fondolista, BoxLayout.LINE_AXIS));
    MyPanel panel_infolista = new MyPanel(panel_fondolista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    // The label starts as a prefix only; the count is filled in later.
    lbl_countlista = new MyLabel(panel_infolista, 1, 0, "Totale records: ", null, null);

  }

  /**
   * Exits only when the toolbar's exit button is enabled, so a disabled button blocks closing as
   * well as the DB disconnection.
   */
  @Override
  public void finalize() {
    // Returning early leaves the window, the connection and baseform untouched.
    if (! baseform.getToolBar().btntb_exit.isEnabled()) {
      return;
    }
    System.out.println("Uscita "+gl.applic);
    // The screen can be hosted in a dialog or as a tab of Main.tabprog, and the host it is removed
    // from depends on which one holds it.
    if (context.getTopLevelAncestor() instanceof JDialog) {
      ((JDialog) context.getTopLevelAncestor()).dispose();
    } else {
      Main.tabprog.remove(context);
    }
    // Toolbar.
    baseform.getToolBar().finalize();
    // Disconnessione.
    Globs.DB.disconnetti(conn, false);
    // context and baseform are set to null last, because the steps above still use them. A second
    // call would hit baseform == null at the first check.
    context = null;
    baseform = null;
  }
}
