package program.contabilitue0;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.sql.Connection;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import program.base.GlobsBase;
import program.globs.Application;
import program.globs.Gest_Form;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableComboEditor;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.globs.componenti.mytableinput.MyTableTextAreaEditor;
import program.globs.componenti.mytableinput.MyTableTextFieldEditor;
import program.vari.Main;

/**
 * Screen for the registrations of the regcon table. initialize() builds the list, the key and
 * header fields and five tabs. finalize() closes the dialog or program tab that hosts the screen
 * and hands the connection to Globs.DB.disconnetti.
 */
public class con0000 extends Application {

  /**
   * progname is also the PRG_NAME of every list built in this screen, and tablename names the
   * table behind the main list.
   */
  private String       progname  = "con0000";
  private String       tablename = "regcon";
  public  Connection   conn      = null;
  private MyTableInput table_movcon                 = null;
  public  MyTableCorpoModel      table_movcon_model      = null;
  public  MyTableInputColumns    table_movcon_model_col  = null;
  private MyButton                    btn_movcon_lis = null;
  private MyButton                    btn_movcon_del = null;
  private MyButton                    btn_movcon_add = null;
  private MyButton                    btn_movcon_dup = null;
  private MyButton                    btn_movcon_up = null;
  private MyButton                    btn_movcon_dw = null;
  private MyButton                    btn_movcon_scheda = null;
  private MyButton                    btn_movcon_effett = null;
  private MyTextField                 txt_movcon_find = null;
  private MyButton                    btn_movcon_find = null;
  private MyLabel                     lbl_movcon_countrow  = null;
  private MyLabel                     lbl_movcon_saldoscheda_desc = null;
  private MyLabel                     lbl_movcon_saldoscheda = null;
  private MyLabel                     lbl_movcon_totdare    = null;
  private MyLabel                     lbl_movcon_totavere   = null;
  private MyLabel                     lbl_movcon_differ  = null;
  private MyComboBox                  cell_tipoconto       = null;
  private MyTextField                 cell_mastro          = null;
  private MyTextField                 cell_conto            = null;
  private MyTextField                 cell_sottoconto       = null;
  private MyTextField                 cell_dare          = null;
  private MyTextField                 cell_avere          = null;
  private MyTextArea                  cell_noteriga        = null;
  private MyTextField                 cell_rifdoccode      = null;
  private MyTextField                 cell_rifdocdate      = null;
  private MyTextField                 cell_rifdocnum       = null;
  private MyTextField                 cell_rifdocgroup     = null;
  private MyTableInput table_ivamov                 = null;
  public  MyTableIvamovModel     table_ivamov_model      = null;
  public  MyTableInputColumns    table_ivamov_model_col  = null;
  private MyButton                   btn_iva_lis = null;
  private MyButton                   btn_iva_del = null;
  private MyButton                   btn_iva_add = null;
  private MyButton                   btn_iva_dup = null;
  private MyButton                   btn_iva_up = null;
  private MyButton                   btn_iva_dw = null;
  private MyButton                   btn_iva_scorp = null;
  private MyLabel                    lbl_iva_countrow  = null;
  private MyLabel                    lbl_iva_totimp   = null;
  private MyLabel                    lbl_iva_totiva   = null;
  private MyLabel                    lbl_iva_differ = null;
  private MyTextField                 txt_iva_totreg = null;
  private MyTextField                 cell_codiva           = null;
  private MyTextField                 cell_imponib          = null;
  private MyTextField                 cell_imposta        = null;
  private MyComboBox                  cell_typeoper       = null;
  private MyTableInput       table_effetti = null;
  private MyTableEffettModel table_effetti_model   = null;
  private MyButton           btn_effetti_lis = null;
  private MyButton           btn_effetti_add = null;
  private MyButton           btn_effetti_del = null;
  private MyButton           btn_effetti_agg = null;
  private MyLabel            lbl_banca_desc       = null;
  private MyLabel            lbl_iban_desc       = null;
  private MyLabel            lbl_abicab_desc = null;
  private MyLabel            lbl_effetti_descpag  = null;
  private MyLabel            lbl_effetti_doctot   = null;
  private MyLabel            lbl_effetti_pagtot   = null;
  private MyLabel            lbl_effetti_differ = null;
  private MyTextField        cell_codedoc  = null;
  private MyTextField        cell_datascad = null;
  private MyTextField        cell_imporata = null;
  private MyTableInput           table_cencos_conti = null;
  private MyTableCencosContiModel table_cencos_conti_model   = null;
  private MyTableInput          table_cencos = null;
  private MyTableCencosModel    table_cencos_model   = null;
  private MyButton            btn_cencos_lis = null;
  private MyButton            btn_cencos_del = null;
  private MyButton            btn_cencos_add = null;
  private MyButton            btn_cencos_dup = null;
  private MyButton            btn_cencos_up = null;
  private MyButton            btn_cencos_dw = null;
  private MyTextField         cell_codecosto = null;
  private MyTextField         cell_percbase  = null;
  private MyTextField         cell_importo = null;
  private MyTextField         cell_dtcompini = null;
  private MyTextField         cell_dtcompfin = null;
  private MyTableInput      table_casrit = null;
  private MyTableCasritModel table_casrit_model   = null;
  private MyButton          btn_casrit_lis = null;
  private MyButton          btn_casrit_del = null;
  private MyButton          btn_casrit_addrit = null;
  private MyButton          btn_casrit_addcas = null;
  private MyButton          btn_casrit_dup = null;
  private MyButton          btn_casrit_up = null;
  private MyButton          btn_casrit_dw = null;
  private MyTextField        cell_casrit_code = null;
  private MyTextField       cell_casrit_percimp = null;
  private MyTextField       cell_casrit_imponib = null;
  private MyTextField       cell_casrit_aliqimp = null;
  private MyTextField         cell_casrit_importo = null;
  private MyTextField        cell_casrit_causpag = null;
  private MyTextField        cell_casrit_aliqiva = null;
  private MyLabel            lbl_riep_totrit = null;
  private MyLabel            lbl_riep_totcas = null;

  public  Gest_Form    baseform = null;

  /**
   * Builds the whole screen. The main list sits over regcon with date, number and causale as key
   * fields, followed by the header panels for notes, documents and the IVA register. Below them
   * come five tabs: accounting movements with their IVA rows, cost centres, depreciable assets,
   * payment instalments, and withholdings with pension funds.
   */
  @Override
  public void initialize() {
    // LARGCOLS, NAME_COLS and DB_COLS are parallel arrays: entry i of each describes the same list
    // column. All three must keep the same length, 4 here, and the same order.
    ListParams lp = new ListParams(tablename);
    lp.PRG_NAME    = progname;
    lp.LARGCOLS    = new Integer[] { 80, 60, 55, 300 };
    lp.NAME_COLS   = new String[]  { "Data",     "Numero", "Causale", "Descrizione" };
    // The fourth column carries the causcon_ prefix rather than regcon_, unlike the other three.
    lp.DB_COLS     = new String[]  { "regcon_date", "regcon_num", "regcon_causconta", "causcon_descript" };
    // Newest registrations come first. On equal dates the higher number comes first, so 15/03 n.12
    // precedes 15/03 n.11, which precedes 14/03 n.30. The string starts with a space so it can
    // follow other SQL text directly.
    lp.ORDERBY = " ORDER BY regcon_date DESC, regcon_num DESC";
    // gest_table must exist before the Gest_Form below is built, because the form receives it as a
    // constructor argument.
    this.gest_table = new Gest_Table(context, conn, gl, lp, true);
    baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);
    // The key fields go into baseform.panel_keys. The keys used with txt_vett, btn_vett and
    // lbl_vett are column names, and one key ties a field to its "Lista" button and to its
    // description label. All puts for the same column must therefore use exactly the same string.
    MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 2, 5), "");
      new MyLabel  (panel_keys1, 1, 20, "Data registrazione", 2, null);
      txt_vett.put("regcon_date", new MyTextField(panel_keys1, 12, "date", null));
      new MyLabel  (panel_keys1, 1, 10, "Numero", 4, null);
      txt_vett.put("regcon_num", new MyTextField(panel_keys1, 8, "N007", null));
      new MyLabel  (panel_keys1, 1, 10, "Causale", 4, null);
      txt_vett.put("regcon_causconta", new MyTextField(panel_keys1, 8, "W010", null));
      btn_vett.put("regcon_causconta",new MyButton(panel_keys1, 0, 0, null, null, "Lista", 0));
      lbl_vett.put("regcon_causconta",new MyLabel(panel_keys1,  1, 40, "", null, Globs.LBL_BORD_1));
  
    MyPanel panel_testata = new MyPanel(baseform.panel_corpo, null, null);
    // A BoxLayout must be built for the very container it is set on. Passing a different panel
    // makes Swing throw an AWTError ("BoxLayout can't be shared") when that panel is laid out. The
    // same rule holds for every setLayout(new BoxLayout(...)) in this method.
    panel_testata.setLayout(new BoxLayout(panel_testata, BoxLayout.PAGE_AXIS));
    
    panel_testata.add(Box.createVerticalStrut(10));
    MyPanel panel_testa_1 = new MyPanel(panel_testata, null, null);
    panel_testa_1.setLayout(new BoxLayout(panel_testa_1, BoxLayout.LINE_AXIS));
      
      pnl_vett.put("pnl_note",new MyPanel(panel_testa_1, new FlowLayout(FlowLayout.CENTER, 0, 0), "Note"));
        txt_vett.put("regcon_note",new MyTextField(pnl_vett.get("pnl_note"), 65, "W080", null));
        txt_vett.get("regcon_note").setControlloOrtografico(true);

      pnl_vett.put("pnl_dtcomp",new MyPanel(panel_testa_1, new FlowLayout(FlowLayout.CENTER, 0, 0), "Data Competenza"));
        txt_vett.put("regcon_dtcompetenza",new MyTextField(pnl_vett.get("pnl_dtcomp"), 12, "date", null));
        
      pnl_vett.put("pnl_arcdocs",new MyPanel(panel_testa_1, new FlowLayout(FlowLayout.CENTER, 0, 0), "Archiviaz. Docum."));
        btn_vett.put("arcdocs_vis",new MyButton(pnl_vett.get("pnl_arcdocs"), 18, 18, "toolbar" + Globs.PATH_SEP + "search_verde.png", null, "Inserisci / Visualizza i documenti"
            + " in Archivio Documentale relativi alla registrazione corrente.", 0));
        
      pnl_vett.put("pnl_fattel",new MyPanel(panel_testa_1, new FlowLayout(FlowLayout.CENTER, 0, 0), "Fatt. Elettr."));
        btn_vett.put("fattel_vis",new MyButton(pnl_vett.get("pnl_fattel"), 18, 18, "xml_vis.png", null, "Visualizza il PDF della fattura elettronica relativa alla registrazione corrente.", 0));

        
    pnl_vett.put("pnl_documenti",new MyPanel(panel_testata, new FlowLayout(FlowLayout.CENTER, 2, 2), "Documenti"));
    // From here on the panel arranges its children with this BoxLayout. Any layout the constructor
    // set up from the FlowLayout argument is replaced, so changing those FlowLayout values has no
    // effect on this panel. The same applies to every panel below that is given a FlowLayout and
    // then a BoxLayout.
    pnl_vett.get("pnl_documenti").setLayout(new BoxLayout(pnl_vett.get("pnl_documenti"), BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("pnl_datidoc",new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
      new MyLabel  (pnl_vett.get("pnl_datidoc"), 1, 12, "Documento", null, null);
      txt_vett.put("regcon_doccode",new MyTextField(pnl_vett.get("pnl_datidoc"), 10, "W010", null));
      btn_vett.put("regcon_doccode",new MyButton(pnl_vett.get("pnl_datidoc"), 0, 0, null, null, "Lista", 0));
      lbl_vett.put("regcon_doccode",new MyLabel(pnl_vett.get("pnl_datidoc"),  1, 35, "", null, Globs.LBL_BORD_1));
      new MyLabel  (pnl_vett.get("pnl_datidoc"), 1, 0, "Data", 4, null);
      txt_vett.put("regcon_docdate", new MyTextField(pnl_vett.get("pnl_datidoc"), 12, "date", null));
      new MyLabel  (pnl_vett.get("pnl_datidoc"), 1, 0, "Numero", 4, null);
      txt_vett.put("regcon_docnum", new MyTextField(pnl_vett.get("pnl_datidoc"), 9, "N010", null));
      new MyLabel  (pnl_vett.get("pnl_datidoc"), 1, 0, "Alfa", 4, null);
      txt_vett.put("regcon_docgroup", new MyTextField(pnl_vett.get("pnl_datidoc"), 15, "W025", null));
  
    pnl_vett.put("pnl_datirif",new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
      new MyLabel  (pnl_vett.get("pnl_datirif"), 1, 12, "Riferimento", null, null);
      txt_vett.put("regcon_rifdoccode",new MyTextField(pnl_vett.get("pnl_datirif"), 10, "W010", null));
      btn_vett.put("regcon_rifdoccode",new MyButton(pnl_vett.get("pnl_datirif"), 0, 0, null, null, "Lista", 0));
      lbl_vett.put("regcon_rifdoccode",new MyLabel(pnl_vett.get("pnl_datirif"),  1, 35, "", null, Globs.LBL_BORD_1));
      new MyLabel  (pnl_vett.get("pnl_datirif"), 1, 0, "Data", 4, null);
      txt_vett.put("regcon_rifdocdate", new MyTextField(pnl_vett.get("pnl_datirif"), 12, "date", null));
      new MyLabel  (pnl_vett.get("pnl_datirif"), 1, 0, "Numero", 4, null);
      txt_vett.put("regcon_rifdocnum", new MyTextField(pnl_vett.get("pnl_datirif"), 9, "N010", null));
      new MyLabel  (pnl_vett.get("pnl_datirif"), 1, 0, "Alfa", 4, null);
      txt_vett.put("regcon_rifdocgroup", new MyTextField(pnl_vett.get("pnl_datirif"), 15, "W025", null));
      
      
      MyPanel panel_arc_iva = new MyPanel(panel_testata, null, null);
        panel_arc_iva.setLayout(new BoxLayout(panel_arc_iva, BoxLayout.LINE_AXIS));
        
        pnl_vett.put("pnl_datiiva",new MyPanel(panel_arc_iva, new FlowLayout(FlowLayout.LEFT, 2, 0), "Registro iva"));
          new MyLabel  (pnl_vett.get("pnl_datiiva"), 1, 12, "Codice registro", null, null);
          txt_vett.put("regcon_codregiva",new MyTextField(pnl_vett.get("pnl_datiiva"), 10, "W010", null));
          btn_vett.put("regcon_codregiva",new MyButton(pnl_vett.get("pnl_datiiva"), 0, 0, null, null, "Lista registri iva", 0));
          lbl_vett.put("regcon_codregiva",new MyLabel(pnl_vett.get("pnl_datiiva"),  1, 35, "", null, Globs.LBL_BORD_1));
          new MyLabel  (pnl_vett.get("pnl_datiiva"), 1, 8, "Protocollo", 4, null);
          txt_vett.put("regcon_numregiva", new MyTextField(pnl_vett.get("pnl_datiiva"), 8, "N007", null));
          pnl_vett.get("pnl_datiiva").add(Box.createHorizontalStrut(14));
          new MyLabel  (pnl_vett.get("pnl_datiiva"), 1, 0, "Data registrazione IVA", 4, null);
          txt_vett.put("ivamov_dateregiva", new MyTextField(pnl_vett.get("pnl_datiiva"), 12, "date", null));

          
    // The five tab bodies are created with a null parent. They are attached to their tabs by the
    // panel_tabs.get(i).add(...) calls below, and until then they are not in any container.
    MyPanel panel_pnota       = new MyPanel(null, null, null);
      panel_pnota.setLayout(new BoxLayout(panel_pnota, BoxLayout.PAGE_AXIS));
    MyPanel panel_centricosto = new MyPanel(null, null, null);
      panel_centricosto.setLayout(new BoxLayout(panel_centricosto, BoxLayout.PAGE_AXIS));
    MyPanel panel_cespiti     = new MyPanel(null, null, null);
      panel_cespiti.setLayout(new BoxLayout(panel_cespiti, BoxLayout.PAGE_AXIS));
    MyPanel panel_effetti     = new MyPanel(null, null, null);
      panel_effetti.setLayout(new BoxLayout(panel_effetti, BoxLayout.PAGE_AXIS));
    MyPanel panel_casrit      = new MyPanel(null, null, null);
      panel_casrit.setLayout(new BoxLayout(panel_casrit, BoxLayout.PAGE_AXIS));

    // The tabbed pane is assigned to baseform.tabbedpane before any creapaneltabs call. Tabs are
    // created in index order 0 to 4. Each panel_tabs.get(i) reads the entry for the index just
    // passed to creapaneltabs, so both calls must use the same index, or a body ends up on another
    // tab.
    baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, null, 1, false, false, false);
      baseform.creapaneltabs(0, null, "Movimenti contabili");
        baseform.panel_tabs.get(0).add(panel_pnota);
        
      baseform.creapaneltabs(1, null, "Centri di Costo");
        baseform.panel_tabs.get(1).add(panel_centricosto);
        
      baseform.creapaneltabs(2, null, "Cespiti ammortizzabili");
        baseform.panel_tabs.get(2).add(panel_cespiti);
        
      baseform.creapaneltabs(3, null, "Portafoglio Effetti");
        baseform.panel_tabs.get(3).add(panel_effetti);
        
      baseform.creapaneltabs(4, null, "Ritenute / Casse Prev.");
        baseform.panel_tabs.get(4).add(panel_casrit);
    MyPanel panel_dati_movcon = new MyPanel(panel_pnota, null, "Movimenti Contabili");
    panel_dati_movcon.setLayout(new BoxLayout(panel_dati_movcon, BoxLayout.PAGE_AXIS));
        MyPanel panel_funzlista = new MyPanel(panel_dati_movcon, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
        panel_funzlista.setLayout(new BoxLayout(panel_funzlista, BoxLayout.LINE_AXIS));
      // Both values are 18 and are shared by the icon buttons of all five sections. As long as
      // they stay equal, the order in which they are passed to MyButton does not change the
      // result.
      int btn_height = 18;
      int btn_width  = 18;    
        MyPanel panel_tastilista_sx = new MyPanel(panel_funzlista, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
        btn_movcon_lis = new MyButton(panel_tastilista_sx, btn_height, btn_width, "binocolo.png",       null, "Visualizza la lista dei record del dato selezionato", 30);
          // A non-focusable button does not take keyboard focus when it is clicked, so focus stays
          // in the table or field the user was working in. Every list button in this method is set
          // up the same way.
          btn_movcon_lis.setFocusable(false);
        btn_movcon_del = new MyButton(panel_tastilista_sx, btn_height, btn_width, "segno_meno.png",     null, "Elimina la riga selezionata",           5);
          btn_movcon_del.setFocusable(false);
        btn_movcon_add = new MyButton(panel_tastilista_sx, btn_height, btn_width, "segno_piu.png",      null, "Aggiunge una nuova riga",               3);
          btn_movcon_add.setFocusable(false);
        btn_movcon_dup = new MyButton(panel_tastilista_sx, btn_height, btn_width, "duplica2.png",       null, "Duplica la riga selezionata",           20);
          btn_movcon_dup.setFocusable(false);
        btn_movcon_up  = new MyButton(panel_tastilista_sx, btn_height, btn_width, "arrow_up.png",       null, "Sposta la riga in alto",                3);
          btn_movcon_up.setFocusable(false);
        btn_movcon_dw  = new MyButton(panel_tastilista_sx, btn_height, btn_width, "arrow_dw.png",       null, "Sposta la riga in basso",               40);
          btn_movcon_dw.setFocusable(false);
        btn_movcon_scheda = new MyButton(panel_tastilista_sx, 1, 15, "binocolo.png",     "Scheda contabile", "Visualizza i movimenti contabili del conto selezionato", 20);
          btn_movcon_scheda.setFocusable(false);
        btn_movcon_effett = new MyButton(panel_tastilista_sx, 1, 12, "calendar_blu.png",     "Scadenze", "Visualizza le scadenze del soggetto selezionato", 20);
          btn_movcon_effett.setFocusable(false);

        MyPanel panel_tastilista_cx = new MyPanel(panel_funzlista, new FlowLayout(FlowLayout.CENTER, 2, 2), null);
        new MyLabel  (panel_tastilista_cx, 1, 0, "Ricerca riga", 4, null);
        txt_movcon_find = new MyTextField(panel_tastilista_cx, 20, "W060", "Ricerca il testo nelle righe della lista (F3 cerca il record successivo)");
        btn_movcon_find = new MyButton(panel_tastilista_cx, 0, 0, null, null, "Cerca il record successivo", 0);
        btn_movcon_find.setFocusable(false);
        
        MyPanel panel_tastilista_dx = new MyPanel(panel_funzlista, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
        lbl_movcon_countrow  = new MyLabel(panel_tastilista_dx,  1, 20, "", 4, null);
      
      // Each embedded list gets its own LISTNAME under the same PRG_NAME. The five names used in
      // this method are all different and should stay so.
      ListParams lp_movcon = new ListParams(null);
      lp_movcon.PRG_NAME    = progname;
      lp_movcon.LISTNAME    = "table_movcon";
      // LARGCOLS, NAME_COLS, DATA_COLS and ABIL_COLS are parallel arrays of 12 entries each, and
      // index i in every array refers to the same column. Adding or moving a column means changing
      // all four arrays together. movcon_descsottoconto, at index 4, is the only entry set false
      // in ABIL_COLS.
      lp_movcon.LARGCOLS    = new Integer[] { 80, 60, 60, 80, 300, 100, 100, 300, 90, 100, 80, 80 };
      lp_movcon.NAME_COLS   = new String[]  { "Tipo", "Mastro", "Conto", "Sottoconto", "Descrizione",  "Dare", "Avere", "Note riga", "Riferimento", "Data", "Numero", "Alfa" };
      lp_movcon.DATA_COLS   = new String[]  { "movcon_tipoconto", "movcon_mastro", "movcon_conto", "movcon_sottoconto", 
                                              "movcon_descsottoconto", "importo_dare", "importo_avere", "movcon_noteriga", "movcon_rifdoccode", "movcon_rifdocdate",
                                              "movcon_rifdocnum", "movcon_rifdocgroup" };  
      lp_movcon.ABIL_COLS   = new Boolean[] { true, true, true,  true,  false, true, true, true, true, true, true, true };
  
      table_movcon = new MyTableInput(gl, gc, lp_movcon);
        // 2 is ListSelectionModel.MULTIPLE_INTERVAL_SELECTION, so any set of rows, contiguous or
        // not, can be selected at once.
        table_movcon.setSelectionMode(2);
      table_movcon_model = new MyTableCorpoModel(table_movcon);
      table_movcon_model_col = new MyTableInputColumns();
      // Order matters here. The column model is installed first, then the columns are created from
      // the table model, then they are sized. The editor bindings further down look columns up in
      // this model, so they must run after createDefaultColumnsFromModel.
      table_movcon.setColumnModel(table_movcon_model_col);
      table_movcon.createDefaultColumnsFromModel();
      table_movcon_model.sizeColumns();
      // Inside a JScrollPane the table shows its column header, and rows beyond the 250-pixel
      // preferred height are reached by scrolling.
      JScrollPane panel_lista = new JScrollPane(table_movcon);
      panel_lista.setPreferredSize(new Dimension(900, 250));
      panel_dati_movcon.add(panel_lista);
      
        MyPanel panel_movcon_riepil  = new MyPanel(panel_dati_movcon, new FlowLayout(FlowLayout.LEFT, 2, 0), null);
          MyPanel panel_movcon_saldoscheda = new MyPanel(panel_movcon_riepil, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
            lbl_movcon_saldoscheda_desc = new MyLabel  (panel_movcon_saldoscheda, 1, 15, "Saldo scheda", 2, null);
            lbl_movcon_saldoscheda = new MyLabel  (panel_movcon_saldoscheda, 1, 15, "", 4, Globs.LBL_BORD_2);
          panel_movcon_riepil.add(Box.createHorizontalStrut(20));
          MyPanel panel_movcon_totdare  = new MyPanel(panel_movcon_riepil, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
            new MyLabel  (panel_movcon_totdare, 1, 0, "Totale dare", 4, null);
            lbl_movcon_totdare = new MyLabel  (panel_movcon_totdare, 1, 10, "", 4, Globs.LBL_BORD_2);
          MyPanel panel_movcon_totavere = new MyPanel(panel_movcon_riepil, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
            new MyLabel  (panel_movcon_totavere, 1, 0, "Totale avere", 4, null);
            lbl_movcon_totavere = new MyLabel  (panel_movcon_totavere, 1, 10, "", 4, Globs.LBL_BORD_2);
          MyPanel panel_movcon_diff     = new MyPanel(panel_movcon_riepil, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
            new MyLabel  (panel_movcon_diff, 1, 15, "Differenza", 4, null);
            lbl_movcon_differ = new MyLabel  (panel_movcon_diff, 1, 10, "", 4, Globs.LBL_BORD_2);

      // Each editor finds its column by passing the DATA_COLS name to getColIndex. If a DATA_COLS
      // entry is renamed, the matching string in these bindings must be changed too. The combo
      // editor is built with MyTableComboEditor.RET_INDEX, the same option used for
      // ivamov_typeoper.
      cell_tipoconto   = new  MyComboBox(null, 10, GlobsBase.MOVCON_TIPOCONTO2_ITEMS);
        table_movcon.getColumnModel().getColumn(table_movcon_model.getColIndex("movcon_tipoconto")).setCellEditor( new MyTableComboEditor(cell_tipoconto, MyTableComboEditor.RET_INDEX));
      // Editor components are created with a null parent. They are placed in no panel and show up
      // only inside the table while a cell is being edited.
      cell_mastro   = new  MyTextField(null, 10, "N003", null);
        table_movcon.getColumnModel().getColumn(table_movcon_model.getColIndex("movcon_mastro")).setCellEditor( new MyTableTextFieldEditor(cell_mastro));
      cell_conto     = new  MyTextField(null, 10, "N003", null);
        table_movcon.getColumnModel().getColumn(table_movcon_model.getColIndex("movcon_conto")).setCellEditor( new MyTableTextFieldEditor(cell_conto));
      cell_sottoconto= new  MyTextField(null, 10, "N007", null);
        table_movcon.getColumnModel().getColumn(table_movcon_model.getColIndex("movcon_sottoconto")).setCellEditor( new MyTableTextFieldEditor(cell_sottoconto));
      // The mask is built at run time from Main.gv.decconto. With decconto equal to 2, this string
      // becomes "-N009.N002". Every amount mask in this screen appends the same suffix, so all
      // amount fields and cells follow that one setting.
      cell_dare  = new  MyTextField(null, 10, "-N009.N00" + Main.gv.decconto, null);
        table_movcon.getColumnModel().getColumn(table_movcon_model.getColIndex("importo_dare")).setCellEditor( new MyTableTextFieldEditor(cell_dare));
      cell_avere  = new  MyTextField(null, 10, "-N009.N00" + Main.gv.decconto, null);
        table_movcon.getColumnModel().getColumn(table_movcon_model.getColIndex("importo_avere")).setCellEditor( new MyTableTextFieldEditor(cell_avere));

      cell_noteriga    = new MyTextArea(null, 10, 10, 127, "");
        cell_noteriga.setControlloOrtografico(true);
        table_movcon.getColumnModel().getColumn(table_movcon_model.getColIndex("movcon_noteriga")).setCellEditor( new MyTableTextAreaEditor(cell_noteriga));
      cell_rifdoccode    = new  MyTextField(null, 10, "W010", null);
        table_movcon.getColumnModel().getColumn(table_movcon_model.getColIndex("movcon_rifdoccode")).setCellEditor( new MyTableTextFieldEditor(cell_rifdoccode));
      cell_rifdocdate    = new  MyTextField(null, 10, "date", null);
        table_movcon.getColumnModel().getColumn(table_movcon_model.getColIndex("movcon_rifdocdate")).setCellEditor( new MyTableTextFieldEditor(cell_rifdocdate));
      cell_rifdocnum     = new  MyTextField(null, 10, "N010", null);
        table_movcon.getColumnModel().getColumn(table_movcon_model.getColIndex("movcon_rifdocnum")).setCellEditor( new MyTableTextFieldEditor(cell_rifdocnum));
     cell_rifdocgroup     = new  MyTextField(null, 10, "W025", null);
        table_movcon.getColumnModel().getColumn(table_movcon_model.getColIndex("movcon_rifdocgroup")).setCellEditor( new MyTableTextFieldEditor(cell_rifdocgroup));

      panel_pnota.add(Box.createRigidArea(new Dimension(0, 5)));
    MyPanel panel_dati_iva = new MyPanel(panel_pnota, new FlowLayout(FlowLayout.LEFT, 2, 2), "Movimenti IVA");
      panel_dati_iva.setLayout(new BoxLayout(panel_dati_iva, BoxLayout.PAGE_AXIS));
        MyPanel panel_funzlista_iva = new MyPanel(panel_dati_iva, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
        panel_funzlista_iva.setLayout(new BoxLayout(panel_funzlista_iva, BoxLayout.LINE_AXIS));
        MyPanel panel_tastilista_iva = new MyPanel(panel_funzlista_iva, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
      btn_iva_lis = new MyButton(panel_tastilista_iva, btn_height, btn_width, "binocolo.png",      null, "Visualizza la lista dei record del dato selezionato", 30);
        btn_iva_lis.setFocusable(false);
      btn_iva_del = new MyButton(panel_tastilista_iva, btn_height, btn_width, "segno_meno.png",    null, "Elimina la riga selezionata",           5);
        btn_iva_del.setFocusable(false);
      btn_iva_add = new MyButton(panel_tastilista_iva, btn_height, btn_width, "segno_piu.png",     null, "Aggiunge una nuova riga",               3);
        btn_iva_add.setFocusable(false);
      btn_iva_dup = new MyButton(panel_tastilista_iva, btn_height, btn_width, "duplica2.png",      null, "Duplica la riga selezionata",           20);
        btn_iva_dup.setFocusable(false);
      btn_iva_up  = new MyButton(panel_tastilista_iva, btn_height, btn_width, "arrow_up.png",      null, "Sposta la riga in alto",                3);
        btn_iva_up.setFocusable(false);
      btn_iva_dw  = new MyButton(panel_tastilista_iva, btn_height, btn_width, "arrow_dw.png",      null, "Sposta la riga in basso",               40);
        btn_iva_dw.setFocusable(false);
      btn_iva_scorp  = new MyButton(panel_tastilista_iva, btn_height, btn_width, "percent_nera.png", null, "Scorpora l'imponibile (F4)", 20);
        btn_iva_scorp.setFocusable(false);
        
        new MyPanel(panel_funzlista_iva, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
        lbl_iva_countrow  = new MyLabel(panel_funzlista_iva, 1, 20, "", 4, null);
      
      ListParams lp_iva = new ListParams(null);
      lp_iva.PRG_NAME    = progname;
      lp_iva.LISTNAME    = "table_ivamov";
      lp_iva.LARGCOLS    = new Integer[] { 90, 110, 100,             80,              70,                            250,           200 };
      lp_iva.NAME_COLS   = new String[]  { "Codice iva",  "Imponibile", "Imposta", "% indetraibile", "Aliquota",      "Descrizione", "Tipo operazione" };
      lp_iva.DATA_COLS   = new String[]  { "ivamov_codiva", "ivamov_imponibile", "ivamov_imposta", "tabiva_percindetr", "tabiva_percaliq", "tabiva_descript", "ivamov_typeoper" };  
      // The IVA list has 7 entries in each parallel array. ABIL_COLS is true exactly for the four
      // ivamov_ columns and false for the three tabiva_ columns. Keep that alignment when columns
      // are added or reordered.
      lp_iva.ABIL_COLS   = new Boolean[] { true,            true,                             true,             false,                        false,       false,              true};
  
      table_ivamov  = new MyTableInput (gl, gc, lp_iva);
        // Same selection mode as the movement table, MULTIPLE_INTERVAL_SELECTION. The steps that
        // follow use the same order as there: install the column model, create the columns, size
        // them, then attach the editors.
        table_ivamov.setSelectionMode(2);
      table_ivamov_model  = new MyTableIvamovModel(table_ivamov);
      table_ivamov_model_col = new MyTableInputColumns();
      table_ivamov.setColumnModel(table_ivamov_model_col);
      table_ivamov.createDefaultColumnsFromModel();
      table_ivamov_model.sizeColumns();
      JScrollPane panel_lista_iva = new JScrollPane(table_ivamov);
      panel_lista_iva.setPreferredSize(new Dimension(900, 100));
      panel_dati_iva.add(panel_lista_iva);
      
        MyPanel panel_iva_riepil  = new MyPanel(panel_dati_iva, new FlowLayout(FlowLayout.LEFT, 2, 0), null);
          MyPanel panel_iva_totimp = new MyPanel(panel_iva_riepil, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
            new MyLabel  (panel_iva_totimp, 1, 0, "Totale imponibile", 4, null); 
            lbl_iva_totimp = new MyLabel  (panel_iva_totimp, 1, 15, "", 4, Globs.LBL_BORD_2);
          MyPanel panel_iva_totiva  = new MyPanel(panel_iva_riepil, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
            new MyLabel  (panel_iva_totiva, 1, 0, "Totale imposta", 4, null); 
            lbl_iva_totiva  = new MyLabel  (panel_iva_totiva, 1, 10, "", 4, Globs.LBL_BORD_2);
          MyPanel panel_iva_diff    = new MyPanel(panel_iva_riepil, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
            new MyLabel  (panel_iva_diff, 1, 15, "Differenza", 4, null);
            lbl_iva_differ  = new MyLabel  (panel_iva_diff, 1, 10, "", 4, Globs.LBL_BORD_2);
          MyPanel panel_iva_totreg  = new MyPanel(panel_iva_riepil, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
            new MyLabel  (panel_iva_totreg, 1, 0, "Totale documento", 4, null);
            // This total is typed into a plain field outside the table. It uses the same mask as
            // the imponibile and imposta cells, so it accepts the same range of values.
            txt_iva_totreg = new MyTextField(panel_iva_totreg, 15, "-N007.N00" + Main.gv.decconto, null);
            
      cell_codiva  = new  MyTextField(null, 10, "W010", null);
        table_ivamov.getColumnModel().getColumn(table_ivamov_model.getColIndex("ivamov_codiva")).setCellEditor( new MyTableTextFieldEditor(cell_codiva));
      cell_imponib = new  MyTextField(null, 10, "-N007.N00" + Main.gv.decconto, null);
        table_ivamov.getColumnModel().getColumn(table_ivamov_model.getColIndex("ivamov_imponibile")).setCellEditor( new MyTableTextFieldEditor(cell_imponib));
      cell_imposta = new  MyTextField(null, 10, "-N007.N00" + Main.gv.decconto, null);
        table_ivamov.getColumnModel().getColumn(table_ivamov_model.getColIndex("ivamov_imposta")).setCellEditor( new MyTableTextFieldEditor(cell_imposta));
      cell_typeoper = new MyComboBox(null, 10, GlobsBase.TYPEOPER_ITEMS);
        table_ivamov.getColumnModel().getColumn(table_ivamov_model.getColIndex("ivamov_typeoper")).setCellEditor( new MyTableComboEditor(cell_typeoper, MyTableComboEditor.RET_INDEX));
          
      panel_cespiti.add(Box.createRigidArea(new Dimension(0, 20)));
      MyPanel panel_keycesp = new MyPanel(panel_cespiti, null, "Dati cespite");
      panel_keycesp.setLayout(new BoxLayout(panel_keycesp, BoxLayout.PAGE_AXIS));

        MyPanel panel_codecatfisc  = new MyPanel(panel_keycesp, new FlowLayout(FlowLayout.LEFT, 5, 2), null);
        new MyLabel  (panel_codecatfisc, 1, 20, "Codice Categoria Fiscale", 4, null);
        txt_vett.put("cespanagr_codecatfisc", new MyTextField(panel_codecatfisc, 12, "W010", null));
        btn_vett.put("cespanagr_codecatfisc",new MyButton(panel_codecatfisc, 0, 0, null, null, "Lista Categorie Fiscali", 5));
        lbl_vett.put("cespanagr_codecatfisc",new MyLabel(panel_codecatfisc, 1, 37, null,  null, Globs.LBL_BORD_1));

        MyPanel panel_codecespite  = new MyPanel(panel_keycesp, new FlowLayout(FlowLayout.LEFT, 5, 2), null);
        new MyLabel  (panel_codecespite, 1, 20, "Codice Cespite", 4, null);
        txt_vett.put("cespanagr_codecespite", new MyTextField(panel_codecespite, 12, "W010", null));
        btn_vett.put("cespanagr_codecespite",new MyButton(panel_codecespite, 0, 0, null, null, "Lista Cespiti", 5));
        txt_vett.put("cespanagr_desccespite", new MyTextField(panel_codecespite, 40, "W128", null));
        
        MyPanel panel_codedotaz  = new MyPanel(panel_keycesp, new FlowLayout(FlowLayout.LEFT, 5, 2), null);
        new MyLabel  (panel_codedotaz, 1, 20, "Codice Dotazione", 4, null);
        txt_vett.put("cespanagr_codedotaz", new MyTextField(panel_codedotaz, 12, "W010", null));
        btn_vett.put("cespanagr_codedotaz",new MyButton(panel_codedotaz, 0, 0, null, null, "Lista dotazioni", 5));
        txt_vett.put("cespanagr_descdotaz", new MyTextField(panel_codedotaz, 40, "W128", null));
        
    MyPanel panel_datigen  = new MyPanel(panel_cespiti, null, "Dati Generali");
    panel_datigen.setLayout(new BoxLayout(panel_datigen, BoxLayout.PAGE_AXIS));    
        
        MyPanel panel_codesede = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT, 5, 2), null);
        new MyLabel  (panel_codesede, 1, 20, "Codice sede", null, null);
        txt_vett.put("cespanagr_codesede", new MyTextField(panel_codesede, 10, "W010", null));
        btn_vett.put("cespanagr_codesede",new MyButton(panel_codesede, 0, 0, null, null, "Lista", 0));
        lbl_vett.put("cespanagr_codesede",new MyLabel(panel_codesede,  1, 40, "", null, Globs.LBL_BORD_1));
        MyPanel panel_tabcentricosto = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT, 5, 2), null);
        new MyLabel  (panel_tabcentricosto, 1, 20, "Tabella centri di costo", null, null);
        txt_vett.put("cespanagr_tabcentricosto", new MyTextField(panel_tabcentricosto, 10, "W010", null));
        btn_vett.put("cespanagr_tabcentricosto",new MyButton(panel_tabcentricosto, 0, 0, null, null, "Lista", 0));
        lbl_vett.put("cespanagr_tabcentricosto",new MyLabel(panel_tabcentricosto,  1, 40, "", null, Globs.LBL_BORD_1));
        MyPanel panel_altcatfisc  = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT, 5, 2), null);
        new MyLabel  (panel_altcatfisc, 1, 20, "Categoria fiscale alternativa", null, null);
        txt_vett.put("cespanagr_altcatfisc", new MyTextField(panel_altcatfisc, 10, "W010", null));
        btn_vett.put("cespanagr_altcatfisc",new MyButton(panel_altcatfisc, 0, 0, null, null, "Lista", 0));
        lbl_vett.put("cespanagr_altcatfisc",new MyLabel(panel_altcatfisc,  1, 40, "", null, Globs.LBL_BORD_1));
        MyPanel panel_typeperiodo  = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT, 5, 2), null);
        new MyLabel  (panel_typeperiodo, 1, 20, "Tipo di bene", null, null);
        cmb_vett.put("cespanagr_typecespite", new MyComboBox(panel_typeperiodo, 18, GlobsBase.CESPANAGR_TYPECESPITE_ITEMS));
        new MyLabel  (panel_typeperiodo, 1, 20, "Periodicit\u00e0 ammortamento", 4, null);
        cmb_vett.put("cespanagr_periodoamm", new MyComboBox(panel_typeperiodo, 18, GlobsBase.CESPANAGR_PERIODOAMM_ITEMS));
        MyPanel panel_matricola  = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT, 5, 2), null);
        new MyLabel  (panel_matricola, 1, 20, "Codice matricola / targa", null, null);
        txt_vett.put("cespanagr_matricola", new MyTextField(panel_matricola, 18, "W020", null));
        panel_matricola.add(Box.createHorizontalStrut(20));
        chk_vett.put("cespanagr_contrassist",new MyCheckBox(panel_matricola, 1, 0, "Contratto di Assistenza", false));
        
        MyPanel panel_datigen_1= new MyPanel(panel_datigen, new FlowLayout(FlowLayout.CENTER, 5, 2), null);
        chk_vett.put("cespanagr_usato",new MyCheckBox(panel_datigen_1, 1, 0, "Bene usato", false));
        panel_datigen_1.add(Box.createHorizontalStrut(20));
        chk_vett.put("cespanagr_promiscuo",new MyCheckBox(panel_datigen_1, 1, 0, "Uso Promiscuo", false));
        panel_datigen_1.add(Box.createHorizontalStrut(20));
        chk_vett.put("cespanagr_leasing",new MyCheckBox(panel_datigen_1, 1, 0, "Leasing", false));
        panel_datigen_1.add(Box.createHorizontalStrut(20));
        chk_vett.put("cespanagr_esclstareg",new MyCheckBox(panel_datigen_1, 1, 0, "Escludi dalla stampa del registro", false));
    // Tab order inside the asset section follows the aggiungiTab calls: Dati Acquisto,
    // Ammortamento, Dati Vendita.
    MyTabbedPane tabcespiti = new MyTabbedPane(panel_cespiti, "Center", 1, false, false, false);
    MyPanel panel_datiacq  = new MyPanel(panel_cespiti, null, null);
    panel_datiacq.setLayout(new BoxLayout(panel_datiacq, BoxLayout.PAGE_AXIS));
    tabcespiti.aggiungiTab("Dati Acquisto", panel_datiacq);
        MyPanel panel_altriacq_2  = new MyPanel(panel_datiacq, new FlowLayout(FlowLayout.LEFT, 5, 2), "Valore di Acquisto");
        new MyLabel  (panel_altriacq_2, 1, 20, "Costo storico", 2, null);
        // Asset amounts use the N008 form with the decconto suffix and carry no leading "-",
        // unlike the amount masks of the movement and IVA lists.
        txt_vett.put("cespanagr_costostorico", new MyTextField(panel_altriacq_2, 14, "N008.N00" + Main.gv.decconto, null));
        MyPanel panel_altriacq_3  = new MyPanel(panel_datiacq, new FlowLayout(FlowLayout.LEFT, 5, 2), "Altri Dati");
        new MyLabel  (panel_altriacq_3, 1, 20, "Importo Detraibilit\u00e0", 2, null);
        txt_vett.put("cespanagr_impodetraib", new MyTextField(panel_altriacq_3, 14, "N008.N00" + Main.gv.decconto, null));
        new MyLabel  (panel_altriacq_3, 1, 20, "% indetraibile", 4, null);
        txt_vett.put("cespanagr_percindetr", new MyTextField(panel_altriacq_3, 8, "N002.N002", null));

    MyPanel panel_datiamm  = new MyPanel(panel_cespiti, null, null);
    panel_datiamm.setLayout(new BoxLayout(panel_datiamm, BoxLayout.PAGE_AXIS));
    tabcespiti.aggiungiTab("Ammortamento", panel_datiamm);

        MyPanel panel_ammort_orizz  = new MyPanel(panel_datiamm, null, null);
        panel_ammort_orizz.setLayout(new BoxLayout(panel_ammort_orizz, BoxLayout.LINE_AXIS));
        
          MyPanel panel_ammort_fis  = new MyPanel(panel_ammort_orizz, null, "Fiscale");
          panel_ammort_fis.setLayout(new BoxLayout(panel_ammort_fis, BoxLayout.PAGE_AXIS));

            MyPanel panel_ammort_fis_1  = new MyPanel(panel_ammort_fis, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
            new MyLabel  (panel_ammort_fis_1, 1, 20, "Data inizio utilizzo", null, null);
            txt_vett.put("cespanagr_dtinizutil_fis", new MyTextField(panel_ammort_fis_1, 12, "date", null));
            MyPanel panel_ammort_fis_2  = new MyPanel(panel_ammort_fis, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
            new MyLabel  (panel_ammort_fis_2, 1, 20, "Valore Ammortizzabile", 2, null);
            txt_vett.put("cespanagr_valammort_fis", new MyTextField(panel_ammort_fis_2, 14,"N008.N00" + Main.gv.decconto, null));
            MyPanel panel_ammort_fis_3  = new MyPanel(panel_ammort_fis, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
            new MyLabel  (panel_ammort_fis_3, 1, 20, "% manutenzioni / riparazioni", 2, null);
            txt_vett.put("cespanagr_percmanrip_fis", new MyTextField(panel_ammort_fis_3, 8, "N002.N002", null));
            MyPanel panel_ammort_fis_4  = new MyPanel(panel_ammort_fis, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
            new MyLabel  (panel_ammort_fis_4, 1, 20, "Importo quota", 2, null);
            txt_vett.put("cespanagr_impoquota_fis", new MyTextField(panel_ammort_fis_4, 14, "N008.N00" + Main.gv.decconto, null));
            
            
          MyPanel panel_ammort_civ  = new MyPanel(panel_ammort_orizz, null, "Civilistico");
          panel_ammort_civ.setLayout(new BoxLayout(panel_ammort_civ, BoxLayout.PAGE_AXIS));

            MyPanel panel_ammort_civ_1  = new MyPanel(panel_ammort_civ, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
            new MyLabel  (panel_ammort_civ_1, 1, 20, "Data inizio utilizzo", null, null);
            txt_vett.put("cespanagr_dtinizutil_civ", new MyTextField(panel_ammort_civ_1, 12, "date", null));
            MyPanel panel_ammort_civ_2  = new MyPanel(panel_ammort_civ, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
            new MyLabel  (panel_ammort_civ_2, 1, 20, "Valore Ammortizzabile", 2, null);
            txt_vett.put("cespanagr_valammort_civ", new MyTextField(panel_ammort_civ_2, 14,"N008.N00" + Main.gv.decconto, null));
            MyPanel panel_ammort_civ_3  = new MyPanel(panel_ammort_civ, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
            new MyLabel  (panel_ammort_civ_3, 1, 20, "Importo quota", 2, null);
            txt_vett.put("cespanagr_impoquota_civ", new MyTextField(panel_ammort_civ_3, 14, "N008.N00" + Main.gv.decconto, null));

    MyPanel panel_dativen = new MyPanel(panel_cespiti, null, null);
    panel_dativen.setLayout(new BoxLayout(panel_dativen, BoxLayout.PAGE_AXIS));
    tabcespiti.aggiungiTab("Dati Vendita", panel_dativen);
        MyPanel panel_altriven  = new MyPanel(panel_dativen, null, "Valori di Vendita");    
        panel_altriven.setLayout(new BoxLayout(panel_altriven, BoxLayout.PAGE_AXIS));
        
        MyPanel panel_altriven_0  = new MyPanel(panel_altriven, new FlowLayout(FlowLayout.LEFT, 5, 2), null);
        new MyLabel  (panel_altriven_0, 1, 15, "Valore di vendita", 2, null);
        txt_vett.put("cespanagr_venfattval", new MyTextField(panel_altriven_0, 12,"N008.N00" + Main.gv.decconto, null));
        MyPanel panel_altriven_1  = new MyPanel(panel_altriven, new FlowLayout(FlowLayout.LEFT, 5, 2), null);
        new MyLabel  (panel_altriven_1, 1, 15, "Minusvalenza", 2, null);
        txt_vett.put("cespanagr_minusvalenza", new MyTextField(panel_altriven_1, 12,"N008.N00" + Main.gv.decconto, null));
        new MyLabel  (panel_altriven_1, 1, 15, "Plusvalenza", 4, null);
        txt_vett.put("cespanagr_plusvalenza", new MyTextField(panel_altriven_1, 12, "N008.N00" + Main.gv.decconto, null));
          
      panel_effetti.add(Box.createRigidArea(new Dimension(0, 20)));
        MyPanel panel_dati_orizz = new MyPanel(panel_effetti, null, null);
        panel_dati_orizz.setLayout(new BoxLayout(panel_dati_orizz, BoxLayout.LINE_AXIS));
          MyPanel panel_effetti_lista = new MyPanel(panel_dati_orizz, new FlowLayout(FlowLayout.LEFT, 2, 2), "Lista rate");
          panel_effetti_lista.setLayout(new BoxLayout(panel_effetti_lista, BoxLayout.PAGE_AXIS));
            
            MyPanel panel_effetti_tasti_oriz  = new MyPanel(panel_effetti_lista, null, null);
            panel_effetti_tasti_oriz.setLayout(new BoxLayout(panel_effetti_tasti_oriz, BoxLayout.LINE_AXIS));
              MyPanel panel_effetti_tasti_sx = new MyPanel(panel_effetti_tasti_oriz, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
              btn_effetti_lis = new MyButton(panel_effetti_tasti_sx, btn_height, btn_width, "binocolo.png",   null, "Visualizza la lista dei codici documenti di pagamento", 10);
                btn_effetti_lis.setFocusable(false);
              btn_effetti_del = new MyButton(panel_effetti_tasti_sx, btn_height, btn_width, "segno_meno.png", null, "Elimina la riga selezionata",   0);
                btn_effetti_del.setFocusable(false);
              btn_effetti_add = new MyButton(panel_effetti_tasti_sx, btn_height, btn_width, "segno_piu.png",  null, "Aggiunge una nuova riga",       3);
                btn_effetti_add.setFocusable(false);
            
            MyPanel panel_effetti_tasti_dx  = new MyPanel(panel_effetti_tasti_oriz, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
              btn_effetti_agg = new MyButton(panel_effetti_tasti_dx, 1, 16, "sync.png",  "Ricalcola", "Elimina tutte le rate e le rigenera", 10);
                btn_effetti_agg.setFocusable(false);      
          
          ListParams lp_effett = new ListParams(null);
          lp_effett.PRG_NAME    = progname;
          lp_effett.LISTNAME    = "table_effett";
          // Five parallel entries per array. No ABIL_COLS array is set for this list, unlike the
          // movement and IVA lists.
          lp_effett.LARGCOLS    = new Integer[] { 60,               80,               100,             130,             110 };
          lp_effett.NAME_COLS   = new String[]  { "Rata",           "Tipo",           "Scadenza",      "Importo Rata",  "Contabilizzazione" };
          lp_effett.DATA_COLS   = new String[]  { "effett_numrata", "effett_typepag", "effett_dtscaden", "effett_imprata", "effett_dtcontab" };
          table_effetti = new MyTableInput(gl, gc, lp_effett);
            // 4 is JTable.AUTO_RESIZE_ALL_COLUMNS. When the table width changes, all columns are
            // widened or narrowed proportionally instead of a horizontal scrollbar appearing.
            table_effetti.setAutoResizeMode(4);
          table_effetti_model = new MyTableEffettModel(table_effetti);
          table_effetti_model.sizeColumns();
          JScrollPane scrollpane_effett_lista = new JScrollPane(table_effetti);
          scrollpane_effett_lista.setPreferredSize(new Dimension(500, 150));
          
          panel_effetti_lista.add(scrollpane_effett_lista);
          MyPanel panel_effetti_totval  = new MyPanel(panel_dati_orizz, new FlowLayout(FlowLayout.LEFT, 2, 2), "Riepilogo");
          panel_effetti_totval.setLayout(new BoxLayout(panel_effetti_totval, BoxLayout.PAGE_AXIS));
            MyPanel panel_effetti_imptot  = new MyPanel(panel_effetti_totval, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
              new MyLabel  (panel_effetti_imptot, 1, 15, "Netto da Pagare", 4, null);   
              lbl_effetti_doctot = new MyLabel  (panel_effetti_imptot, 1, 10, "", 4, Globs.LBL_BORD_2);
            MyPanel panel_effetti_ivatot   = new MyPanel(panel_effetti_totval, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
              new MyLabel  (panel_effetti_ivatot, 1, 15, "Totale Rate", 4, null); 
              lbl_effetti_pagtot  = new MyLabel  (panel_effetti_ivatot, 1, 10, "", 4, Globs.LBL_BORD_2);
            MyPanel panel_effetti_doctot   = new MyPanel(panel_effetti_totval, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
              new MyLabel  (panel_effetti_doctot, 1, 15, "Differenza", 4, null); 
              lbl_effetti_differ = new MyLabel  (panel_effetti_doctot, 1, 10, "", 4, Globs.LBL_BORD_2);
 
        MyPanel panel_effetti_riepil_vert  = new MyPanel(panel_effetti, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
        panel_effetti_riepil_vert.setLayout(new BoxLayout(panel_effetti_riepil_vert, BoxLayout.PAGE_AXIS));
          MyPanel panel_effetti_riepil_orizz  = new MyPanel(panel_effetti_riepil_vert, null, null);
          panel_effetti_riepil_orizz.setLayout(new BoxLayout(panel_effetti_riepil_orizz, BoxLayout.LINE_AXIS));
            
            
            MyPanel panel_effetti_pagamento = new MyPanel(panel_effetti_riepil_orizz, null, "Dati Pagamento");
            panel_effetti_pagamento.setLayout(new BoxLayout(panel_effetti_pagamento, BoxLayout.PAGE_AXIS));
              pnl_vett.put("pnl_descpag",new MyPanel(panel_effetti_pagamento, new FlowLayout(FlowLayout.LEFT, 2, 2), null));
                new MyLabel  (pnl_vett.get("pnl_descpag"), 1, 15, "Pagamento", 2, null);
                txt_vett.put("effett_codpag",new MyTextField(pnl_vett.get("pnl_descpag"), 10, "W010", null));
                btn_vett.put("effett_codpag",new MyButton(pnl_vett.get("pnl_descpag"), 0, 0, null, null, "Lista pagamenti", 0));
                // Unlike most lookup labels in this screen, the payment description label is held
                // in a field rather than stored under effett_codpag in lbl_vett. Code that walks
                // lbl_vett will not reach it.
                lbl_effetti_descpag = new MyLabel(pnl_vett.get("pnl_descpag"), 1, 53, "", null,  Globs.LBL_BORD_1);
              pnl_vett.put("pnl_dtdecpag",new MyPanel(panel_effetti_pagamento, new FlowLayout(FlowLayout.LEFT, 2, 2), null));
                new MyLabel  (pnl_vett.get("pnl_dtdecpag"), 1, 15, "Decorrenza Pagamento", 2, null);
                txt_vett.put("effett_dtdecpag",new MyTextField(pnl_vett.get("pnl_dtdecpag"), 12, "date", null));
              pnl_vett.put("pnl_bancheap",new MyPanel(panel_effetti_pagamento, new FlowLayout(FlowLayout.LEFT, 2, 2), null));
                new MyLabel  (pnl_vett.get("pnl_bancheap"), 1, 15, "Banca di Appoggio", null, null);
                txt_vett.put("effett_bancaapp",new MyTextField(pnl_vett.get("pnl_bancheap"), 10, "W010", null));
                btn_vett.put("effett_bancaapp",new MyButton(pnl_vett.get("pnl_bancheap"), 0, 0, null, null, "Lista Banche d'Appoggio", 0));
                MyPanel panel_bancaiban =  new MyPanel(pnl_vett.get("pnl_bancheap"), null, "");
                panel_bancaiban.setLayout(new BoxLayout(panel_bancaiban, BoxLayout.PAGE_AXIS));
                // The bank name and IBAN labels are also held in fields. effett_bancaapp has an
                // entry in btn_vett but none in lbl_vett.
                lbl_banca_desc = new MyLabel(panel_bancaiban, 1, 42, "", null,  null);
                lbl_iban_desc = new MyLabel(panel_bancaiban, 1, 42, "", null,  null);
              pnl_vett.put("pnl_abicab",new MyPanel(panel_effetti_pagamento, new FlowLayout(FlowLayout.LEFT, 2, 2), "Dati Riba"));
                new MyLabel  (pnl_vett.get("pnl_abicab"), 1, 9, "ABI / CAB", null, null);
                txt_vett.put("effett_abi", new MyTextField(pnl_vett.get("pnl_abicab"), 7, "W005", null));
                new MyLabel  (pnl_vett.get("pnl_abicab"), 1,  0, " / ", null, null);
                txt_vett.put("effett_cab", new MyTextField(pnl_vett.get("pnl_abicab"), 7, "W005", null));

                // Only effett_abi gets an entry in btn_vett; effett_cab has no button of its own.
                btn_vett.put("effett_abi",new MyButton(pnl_vett.get("pnl_abicab"), 0, 0, null, null, "Lista Codici ABI", 0));
                lbl_abicab_desc = new MyLabel(pnl_vett.get("pnl_abicab"), 1, 42, "", null,  Globs.LBL_BORD_1);

      cell_codedoc = new  MyTextField(null, 10, "W010", null);
        // The editor named cell_codedoc is bound to the effett_typepag column. effett_numrata and
        // effett_dtcontab get no editor in this method.
        table_effetti.getColumnModel().getColumn(table_effetti_model.getColIndex("effett_typepag")).setCellEditor( new MyTableTextFieldEditor(cell_codedoc));
      cell_datascad = new  MyTextField(null, 10, "date", null);
        table_effetti.getColumnModel().getColumn(table_effetti_model.getColIndex("effett_dtscaden")).setCellEditor( new MyTableTextFieldEditor(cell_datascad));        
      cell_imporata = new  MyTextField(null, 10, "-N007.N00" + Main.gv.decconto, null);
        table_effetti.getColumnModel().getColumn(table_effetti_model.getColIndex("effett_imprata")).setCellEditor( new MyTableTextFieldEditor(cell_imporata));
        
    panel_centricosto.add(Box.createRigidArea(new Dimension(0, 20)));
    MyPanel panel_dati_centricosto = new MyPanel(panel_centricosto, new FlowLayout(FlowLayout.LEFT, 2, 2), "");
    panel_dati_centricosto.setLayout(new BoxLayout(panel_dati_centricosto, BoxLayout.PAGE_AXIS));

    MyPanel panel_cencos_conti_lista = new MyPanel(panel_centricosto, new FlowLayout(FlowLayout.LEFT, 2, 2), "Lista Conti");
    panel_cencos_conti_lista.setLayout(new BoxLayout(panel_cencos_conti_lista, BoxLayout.PAGE_AXIS));

      new MyPanel(panel_cencos_conti_lista, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
      
      ListParams lp_cencos_conti = new ListParams(null);
      lp_cencos_conti.PRG_NAME    = progname;
      lp_cencos_conti.LISTNAME    = "table_cencos_conti";
      // Six parallel entries per array. This list has a single movcon_importo column, where the
      // movement list splits amounts into importo_dare and importo_avere.
      lp_cencos_conti.LARGCOLS    = new Integer[] { 60,           60,           80,               300,                   90,             110 };
      lp_cencos_conti.NAME_COLS   = new String[]  { "Mastro",     "Conto",      "Sottoconto",     "Descrizione",         "Importo",      "Tipo conto" };
      lp_cencos_conti.DATA_COLS   = new String[]  { "movcon_mastro", "movcon_conto", "movcon_sottoconto", "movcon_descsottoconto", "movcon_importo", "pconti_typeco"};
      table_cencos_conti = new MyTableInput(gl, gc, lp_cencos_conti);
      table_cencos_conti_model = new MyTableCencosContiModel(table_cencos_conti);
      table_cencos_conti_model.sizeColumns();
      JScrollPane scrollpane_cencos_conti_lista = new JScrollPane(table_cencos_conti);
      scrollpane_cencos_conti_lista.setPreferredSize(new Dimension(900, 120));
      
      panel_cencos_conti_lista.add(scrollpane_cencos_conti_lista);
    MyPanel panel_cencos_lista = new MyPanel(panel_centricosto, new FlowLayout(FlowLayout.LEFT, 2, 2), "Lista Centri di Costo");
    panel_cencos_lista.setLayout(new BoxLayout(panel_cencos_lista, BoxLayout.PAGE_AXIS));
        MyPanel panel_cencos_tasti = new MyPanel(panel_cencos_lista, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
        btn_cencos_lis = new MyButton(panel_cencos_tasti, btn_height, btn_width, "binocolo.png",        null, "Visualizza la lista dei record del dato selezionato", 30);
          btn_cencos_lis.setFocusable(false);
        btn_cencos_del = new MyButton(panel_cencos_tasti, btn_height, btn_width, "segno_meno.png",     null, "Elimina la riga selezionata",            5);
          btn_cencos_del.setFocusable(false);
        btn_cencos_add = new MyButton(panel_cencos_tasti, btn_height, btn_width, "segno_piu.png",      null, "Aggiunge una nuova riga",                3);
          btn_cencos_add.setFocusable(false);
        btn_cencos_dup = new MyButton(panel_cencos_tasti, btn_height, btn_width, "duplica2.png",       null, "Duplica la riga selezionata",           20);
          btn_cencos_dup.setFocusable(false);
        btn_cencos_up  = new MyButton(panel_cencos_tasti, btn_height, btn_width, "arrow_up.png",       null, "Sposta la riga in alto",                3);
          btn_cencos_up.setFocusable(false);
        btn_cencos_dw  = new MyButton(panel_cencos_tasti, btn_height, btn_width, "arrow_dw.png",       null, "Sposta la riga in basso",               40);
          btn_cencos_dw.setFocusable(false);
        
      ListParams lp_cencos = new ListParams(null);
      lp_cencos.PRG_NAME    = progname;
      lp_cencos.LISTNAME    = "table_cencos";
      // Six parallel entries per array. The importo cell below uses the decconto suffix like the
      // other amount fields, but without the leading "-" found on the movement, IVA and instalment
      // masks.
      lp_cencos.LARGCOLS    = new Integer[] { 70,             300,           60,              100,            90,                  90};
      lp_cencos.NAME_COLS   = new String[]  { "Codice CDC",   "Descrizione", "% Base",        "Importo",      "Inizio Competenza", "Fine Competenza" };
      lp_cencos.DATA_COLS   = new String[]  { "cencosmov_codecosto", "cencosmov_desccosto", "cencosmov_percbase", "cencosmov_importo", 
              "cencosmov_dtcompetenzaini", "cencosmov_dtcompetenzafin"};
      table_cencos = new MyTableInput(gl, gc, lp_cencos);
      table_cencos_model = new MyTableCencosModel(table_cencos);
      table_cencos_model.sizeColumns();
      JScrollPane scrollpane_cencos_lista = new JScrollPane(table_cencos);
      scrollpane_cencos_lista.setPreferredSize(new Dimension(1000, 220));
      
      panel_cencos_lista.add(scrollpane_cencos_lista);
      
      
      cell_codecosto = new  MyTextField(null, 10, "W010", null);
        table_cencos.getColumnModel().getColumn(table_cencos_model.getColIndex("cencosmov_codecosto")).setCellEditor( new MyTableTextFieldEditor(cell_codecosto));
      cell_percbase = new  MyTextField(null, 10, "N003.N003", null);
        table_cencos.getColumnModel().getColumn(table_cencos_model.getColIndex("cencosmov_percbase")).setCellEditor( new MyTableTextFieldEditor(cell_percbase));
      cell_importo  = new  MyTextField(null, 10, "N007.N00" + Main.gv.decconto, null);
        table_cencos.getColumnModel().getColumn(table_cencos_model.getColIndex("cencosmov_importo")).setCellEditor( new MyTableTextFieldEditor(cell_importo));
      cell_dtcompini  = new  MyTextField(null, 10, "date", null);
        table_cencos.getColumnModel().getColumn(table_cencos_model.getColIndex("cencosmov_dtcompetenzaini")).setCellEditor( new MyTableTextFieldEditor(cell_dtcompini));
      cell_dtcompfin  = new  MyTextField(null, 10, "date", null);
        table_cencos.getColumnModel().getColumn(table_cencos_model.getColIndex("cencosmov_dtcompetenzafin")).setCellEditor( new MyTableTextFieldEditor(cell_dtcompfin));
        
    panel_casrit.add(Box.createRigidArea(new Dimension(0, 20)));
    MyPanel panel_dati_casrit = new MyPanel(panel_casrit, new FlowLayout(FlowLayout.LEFT, 2, 2), "");
    panel_dati_casrit.setLayout(new BoxLayout(panel_dati_casrit, BoxLayout.PAGE_AXIS));

    MyPanel panel_casrit_lista = new MyPanel(panel_casrit, new FlowLayout(FlowLayout.LEFT, 2, 2), "Lista Ritenute d'Acconto e Casse Previdenziali");
    panel_casrit_lista.setLayout(new BoxLayout(panel_casrit_lista, BoxLayout.PAGE_AXIS));

      MyPanel panel_casrit_tasti = new MyPanel(panel_casrit_lista, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
      btn_casrit_lis = new MyButton(panel_casrit_tasti, btn_height, btn_width, "binocolo.png",        null, "Visualizza la lista dei record del dato selezionato", 30);
        btn_casrit_lis.setFocusable(false);
      btn_casrit_del = new MyButton(panel_casrit_tasti, btn_height, btn_width, "segno_meno.png",     null, "Elimina la riga selezionata",            5);
        btn_casrit_del.setFocusable(false);
      btn_casrit_dup = new MyButton(panel_casrit_tasti, btn_height, btn_width, "duplica2.png",       null, "Duplica la riga selezionata",           20);
        btn_casrit_dup.setFocusable(false);
      // Withholding rows and pension-fund rows share one list, so each kind has its own add button
      // instead of the single add button the other lists use.
      btn_casrit_addrit = new MyButton(panel_casrit_tasti, 1, 20, "segno_piu.png",   "Ritenuta d'Acconto", "Aggiunge una nuova riga per ritenuta d'acconto",                3);
        btn_casrit_addrit.setFocusable(false);
      btn_casrit_addcas = new MyButton(panel_casrit_tasti, 1, 20, "segno_piu.png",   "Cassa Previdenziale", "Aggiunge una nuova riga per cassa previdenziale",                3);
        btn_casrit_addcas.setFocusable(false);
      btn_casrit_up  = new MyButton(panel_casrit_tasti, btn_height, btn_width, "arrow_up.png",       null, "Sposta la riga in alto",                3);
        btn_casrit_up.setFocusable(false);
      btn_casrit_dw  = new MyButton(panel_casrit_tasti, btn_height, btn_width, "arrow_dw.png",       null, "Sposta la riga in basso",               40);
        btn_casrit_dw.setFocusable(false);
        
      ListParams lp_casrit = new ListParams(null);
      lp_casrit.PRG_NAME    = progname;
      lp_casrit.LISTNAME    = "table_casrit";
      // Ten parallel entries per array. Editors are attached below only to code, percimp, imponib,
      // aliqimp, importo, causpagrit and aliqiva. typemov, desc and imposta get no editor in this
      // method.
      lp_casrit.LARGCOLS    = new Integer[] { 110,               70,              250,            65,               75,            55,         75,               75,               75,                 90};
      lp_casrit.NAME_COLS   = new String[]  { "Tipo Movimento",  "Codice",        "Descrizione",  "% Imponibile",   "Imponibile",  "% Base",   "Importo",        "Caus.Pag.Rit.",  "Codice IVA",       "Totale Imposta" };
      lp_casrit.DATA_COLS   = new String[]  { "casritmov_typemov", "casritmov_code", "casritmov_desc", "casritmov_percimp", "casritmov_imponib", "casritmov_aliqimp", "casritmov_importo", "casritmov_causpagrit", "casritmov_aliqiva", "casritmov_imposta"};
      table_casrit = new MyTableInput(gl, gc, lp_casrit);
      table_casrit_model = new MyTableCasritModel(table_casrit);
      table_casrit_model.sizeColumns();
      JScrollPane scrollpane_casrit_lista = new JScrollPane(table_casrit);
      scrollpane_casrit_lista.setPreferredSize(new Dimension(1100, 220));
      
      panel_casrit_lista.add(scrollpane_casrit_lista);

      cell_casrit_code = new  MyTextField(null, 10, "W010", null);
        table_casrit.getColumnModel().getColumn(table_casrit_model.getColIndex("casritmov_code")).setCellEditor( new MyTableTextFieldEditor(cell_casrit_code));
      cell_casrit_percimp = new  MyTextField(null, 10, "N003.N003", null);
        table_casrit.getColumnModel().getColumn(table_casrit_model.getColIndex("casritmov_percimp")).setCellEditor( new MyTableTextFieldEditor(cell_casrit_percimp));
      cell_casrit_imponib  = new  MyTextField(null, 10, "N007.N00" + Main.gv.decconto, null);
        table_casrit.getColumnModel().getColumn(table_casrit_model.getColIndex("casritmov_imponib")).setCellEditor( new MyTableTextFieldEditor(cell_casrit_imponib));
      cell_casrit_aliqimp = new  MyTextField(null, 10, "N003.N003", null);
        table_casrit.getColumnModel().getColumn(table_casrit_model.getColIndex("casritmov_aliqimp")).setCellEditor( new MyTableTextFieldEditor(cell_casrit_aliqimp));
      cell_casrit_importo  = new  MyTextField(null, 10, "N007.N00" + Main.gv.decconto, null);
        table_casrit.getColumnModel().getColumn(table_casrit_model.getColIndex("casritmov_importo")).setCellEditor( new MyTableTextFieldEditor(cell_casrit_importo));
      cell_casrit_causpag  = new  MyTextField(null, 10, "W010", null);
        table_casrit.getColumnModel().getColumn(table_casrit_model.getColIndex("casritmov_causpagrit")).setCellEditor( new MyTableTextFieldEditor(cell_casrit_causpag));
      cell_casrit_aliqiva  = new  MyTextField(null, 10, "W010", null);
        table_casrit.getColumnModel().getColumn(table_casrit_model.getColIndex("casritmov_aliqiva")).setCellEditor( new MyTableTextFieldEditor(cell_casrit_aliqiva));
        
      MyPanel panel_totritcas = new MyPanel(panel_casrit, new FlowLayout(FlowLayout.RIGHT, 2, 2), "Riepilogo");
      MyPanel panel_totrit = new MyPanel(panel_totritcas, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
      new MyLabel  (panel_totrit, 1, 0, "Totale Ritenute", null, null);
      lbl_riep_totrit = new MyLabel  (panel_totrit, 1, 10, "", 4, Globs.LBL_BORD_2);
      MyPanel panel_totcas = new MyPanel(panel_totritcas, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
      new MyLabel  (panel_totcas, 1, 0, "Totale Casse Prev.", null, null);
      lbl_riep_totcas = new MyLabel  (panel_totcas, 1, 10, "", 4, Globs.LBL_BORD_2);

    
    // Focus starts on the registration date, the first field of the key panel.
    baseform.setFirstKeyFocus(txt_vett.get("regcon_date"));
   
  }
  
  /**
   * Teardown runs only while the toolbar exit button is enabled. When it is disabled, the call
   * returns without closing the dialog or tab, without releasing the connection and without
   * finalizing the form. Every release step sits inside that check, so anything added here that
   * must always run has to go outside it.
   */
  @Override
  public void finalize() {
    if (baseform.getToolBar().btntb_exit.isEnabled()) {
      // The class test is exact: only a plain JDialog is disposed here. A subclass of JDialog, a
      // JFrame or any other window takes the else branch, and the context panel is removed from
      // Main.tabprog instead. getTopLevelAncestor() returns null when context is not inside any
      // window, so context must still be attached to its window when this runs.
      if (context.getTopLevelAncestor().getClass() == JDialog.class) {
        ((JDialog)context.getTopLevelAncestor()).dispose();
      }
      else {
        // Only this branch touches Main.tabprog. The dialog branch above disposes the window and
        // leaves the tab container as it is.
        Main.tabprog.remove(this.context);
      }
      System.out.println("Uscita " + gl.applic);
      // The connection is handed to Globs.DB.disconnetti before baseform.finalize() is called, so
      // whatever the form does during its own teardown happens after conn has been released.
      Globs.DB.disconnetti(conn, false);
      if (baseform != null) {
        baseform.finalize();
      }
    }
  }
}
