package program.magazzino;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.sql.Connection;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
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

@SuppressWarnings({ "unchecked", "serial" })
public class mag1400 extends Application {

  private String                          progname               = "mag1400";
  
  public Connection                       conn                   = null;
  private MyButton                        btn_ripristinogiac     = null;
  
  private MyLabel                         lbl_doccodeiniz_des    = null;
  private MyLabel                         lbl_doccodefine_des    = null;
  private MyLabel                         lbl_codedep_iniz_des   = null;
  private MyLabel                         lbl_codedep_fine_des   = null;
  private MyLabel                         lbl_codepro_iniz_des   = null;
  private MyLabel                         lbl_codepro_fine_des   = null;
  
  private MyTableInput                    tablerifprez           = null;
  private MyButton                        btn_rifprez_up         = null;
  private MyButton                        btn_rifprez_dw         = null;
  
  private MyTableInput                    tableinput             = null;
  private MyTableInputModel               tableinput_model       = null;
  
  private MyLabel                         lbl_catpro_1_iniz_des  = null;
  private MyLabel                         lbl_catpro_1_fine_des  = null;
  private MyLabel                         lbl_catpro_2_iniz_des  = null;
  private MyLabel                         lbl_catpro_2_fine_des  = null;
  private MyLabel                         lbl_catpro_3_iniz_des  = null;
  private MyLabel                         lbl_catpro_3_fine_des  = null;
  private MyLabel                         lbl_gruppo_pro_iniz_des= null;
  private MyLabel                         lbl_gruppo_pro_fine_des= null;
  private MyLabel                         lbl_fornabit_1_iniz_des= null;
  private MyLabel                         lbl_fornabit_1_fine_des= null;
  private MyLabel                         lbl_fornabit_2_iniz_des= null;
  private MyLabel                         lbl_fornabit_2_fine_des= null;
  private MyLabel                         lbl_sconto_pro_iniz_des= null;
  private MyLabel                         lbl_sconto_pro_fine_des= null;
  private MyLabel                         lbl_provv_pro_iniz_des = null;
  private MyLabel                         lbl_provv_pro_fine_des = null;
  private MyLabel                         lbl_codiva_pro_iniz_des= null;
  private MyLabel                         lbl_codiva_pro_fine_des= null;
  private MyLabel                         lbl_taglia_pro_iniz_des= null;
  private MyLabel                         lbl_colore_pro_iniz_des= null;
  private MyLabel                         lbl_marca_pro_iniz_des = null;
  private MyLabel                         lbl_modello_pro_iniz_des=null;
  
  private MyTableInput                    table                  = null;
  private MyTableModel                    table_model            = null;
  private MyLabel                         lbl_countlista         = null;
  
  // These arrays fill combo boxes whose selected position is the stored value; append new entries
  // at the end instead of inserting them, or saved positions will point to different choices.
  private String[]                        OBSOLETI_ITEMS         = new String[]{
      "Non Obsoleti",
      "Solo Obsoleti",
      "Tutti"
  };
  
  private String[]                        TIPOSTAMPA_ITEMS       = new String[]{
      "Giacenze Progressive",
      "Giacenze Periodiche",
      "Ripristino Giacenze"
  };
  
  private String[]                        ORDERBY_ITEMS          = new String[]{
      "Codice prodotto",
      "Descrizione prodotto"
  };
  
  private String[]                        RAGGR_ITEMS            = new String[]{
      "Prodotto",
      "Deposito",
      "Categoria"
  };
  
  private String[]                        SOTTOSCORTA_ITEMS      = new String[]{
      "Non specificato",
      "Tutti i prodotti sottoscorta",
      "Prodotti con Sottoscorta a zero",
      "Prodotti con Sottoscorta negativa"
  };
  
  // The restore options are positional, like the other item arrays; the first two replace stock
  // values and the third updates them, so keep this order.
  private String[]                        TYPERESTORE_ITEMS      = new String[]{
      "Sostituisce le giacenze movimentate",
      "Sostituisce tutte le giacenze filtrate",
      "Aggiorna le giacenze movimentate"
  };
  
  public Lis_Form baseform     = null;
  
  @Override
  public void initialize() {
    // The list form must be built first: every panel below hangs off its panel_corpo, panel_dati
    // and panel_tabs, and the toolbar listener passed here drives the form's actions.
    baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);

    baseform.panel_corpo.add(Box.createVerticalStrut(60));
      // The restore button sits in the body above the tabs, with a 60 pixel strut added before it
      // for spacing.
      pnl_vett.put("pnl_ripristinogiac", new MyPanel(baseform.panel_corpo, new FlowLayout(1, 0, 0), null));
      btn_ripristinogiac = new MyButton(pnl_vett.get("pnl_ripristinogiac"), 1, 20,
          "toolbar\\ok_verde.png", "Ripristino Giacenze", "Ripristina le giacenze dai movimenti di magazzino", 0);

    // The tabbed pane has to exist before creapaneltabs is called, since the tab panels are
    // created inside it.
    baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, SwingConstants.TOP, false, false, false);

    // Tab indexes 0 to 2 are fixed here and read back through panel_tabs.get(0..2) just below, so
    // the order of these calls and those lookups must stay in step.
    baseform.creapaneltabs(0, null, "Filtri generali");
    baseform.creapaneltabs(1, null, "Filtri giacenze");
    baseform.creapaneltabs(2, null, "Filtri prodotti");

    MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
    panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));

    MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null);
    panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));

    MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2), null, null);
    panel_tab2.setLayout(new BoxLayout(panel_tab2, BoxLayout.PAGE_AXIS));

    // This panel has no parent and is not added to any tab, so the "Lista di selezione" content
    // built on it is not shown unless it is attached elsewhere.
    MyPanel panel_tab3 = new MyPanel(null, null, null);
    panel_tab3.setLayout(new BoxLayout(panel_tab3, BoxLayout.PAGE_AXIS));
    
    // ****************************************************************************
    // This is Ex-Filtri/Selezioni
    // ****************************************************************************
      pnl_vett.put("tipostampa", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("tipostampa", new MyLabel(pnl_vett.get("tipostampa"), 1, 20, "Tipo operazione", SwingConstants.LEFT, null));
        // The position of each entry in TIPOSTAMPA_ITEMS is the value the combo box reports, so
        // reordering the array changes which operation runs.
        cmb_vett.put("tipostampa", new MyComboBox(pnl_vett.get("tipostampa"), 30, TIPOSTAMPA_ITEMS));
          
    // ****************************************************************************
    // This is Tab #0 : Filtri Generali
    // ****************************************************************************
    panel_tab0.add(Box.createRigidArea(new Dimension(0, 20)));
      MyPanel panel_dati_tab0 = new MyPanel(panel_tab0, null, null);
      panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0, BoxLayout.PAGE_AXIS));
    
        pnl_vett.put("pnl_dategiac", new MyPanel(panel_dati_tab0, null, "Periodo"));
        pnl_vett.get("pnl_dategiac").setLayout(new BoxLayout(pnl_vett.get("pnl_dategiac"), BoxLayout.PAGE_AXIS));
        
          pnl_vett.put("pnl_date", new MyPanel(pnl_vett.get("pnl_dategiac"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
            lbl_vett.put("dtlastinve", new MyLabel(pnl_vett.get("pnl_date"), 1, 20, "Data ultimo inventario", null, null));
            txt_vett.put("dtlastinve", new MyTextField(pnl_vett.get("pnl_date"), 10, "date", null));
            lbl_vett.put("perdateiniz", new MyLabel(pnl_vett.get("pnl_date"), 1, 15, "Giacenze dalla data", SwingConstants.RIGHT, null));
            txt_vett.put("perdateiniz", new MyTextField(pnl_vett.get("pnl_date"), 10, "date", null));
            lbl_vett.put("perdatefine", new MyLabel(pnl_vett.get("pnl_date"), 1, 0, "      Giacenze alla data", SwingConstants.RIGHT, null));
            txt_vett.put("perdatefine", new MyTextField(pnl_vett.get("pnl_date"), 10, "date", null));

        pnl_vett.put("pnl_doccols", new MyPanel(panel_dati_tab0, null, null));
        pnl_vett.get("pnl_doccols").setLayout(new BoxLayout(pnl_vett.get("pnl_doccols"), BoxLayout.LINE_AXIS));
        
          pnl_vett.put("pnl_documenti", new MyPanel(pnl_vett.get("pnl_doccols"), null, "Documenti"));
          pnl_vett.get("pnl_documenti").setLayout(new BoxLayout(pnl_vett.get("pnl_documenti"), BoxLayout.PAGE_AXIS));

            pnl_vett.put("doctype", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("doctype", new MyLabel(pnl_vett.get("doctype"), 1, 20, "Tipo documento", SwingConstants.LEFT, null));
              cmb_vett.put("doctype", new MyComboBox(pnl_vett.get("doctype"), 30, null));
                
            pnl_vett.put("doccodeiniz", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("doccodeiniz", new MyLabel(pnl_vett.get("doccodeiniz"), 1, 17, "Dal codice", null, null));
              btn_vett.put("doccode_lis", new MyButton(pnl_vett.get("doccodeiniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
                // The multi-select button is bound to the document table and to a filter key of
                // the same name as its map entry; the key string must match what the listener
                // reads.
                btn_vett.get("doccode_lis").setFilterQuery(conn, gl, null, "tabdoc", "doccode_lis");
              txt_vett.put("doccodeiniz", new MyTextField(pnl_vett.get("doccodeiniz"), 10, "W010", null));
              btn_vett.put("doccodeiniz", new MyButton(pnl_vett.get("doccodeiniz"), 0, 0, null, null, "Lista documenti", 10));
              lbl_doccodeiniz_des = new MyLabel(pnl_vett.get("doccodeiniz"), 1, 45, "", null, null);

            pnl_vett.put("doccodefine", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("doccodefine", new MyLabel(pnl_vett.get("doccodefine"), 1, 17, "Al codice", null, null));
              btn_vett.put("doccode_clr", new MyButton(pnl_vett.get("doccodefine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
              txt_vett.put("doccodefine", new MyTextField(pnl_vett.get("doccodefine"), 10, "W010", null));
              btn_vett.put("doccodefine", new MyButton(pnl_vett.get("doccodefine"), 0, 0, null, null, "Lista documenti", 10));
              lbl_doccodefine_des = new MyLabel(pnl_vett.get("doccodefine"), 1, 45, "", null, null);
              // The clear button empties both the start and end code fields of this range at once,
              // so the pair of fields passed here must belong together.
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

          pnl_vett.put("pnl_giacselcol", new MyPanel(pnl_vett.get("pnl_doccols"), null, "Campi da modificare"));
          pnl_vett.get("pnl_giacselcol").setLayout(new BoxLayout(pnl_vett.get("pnl_giacselcol"), BoxLayout.PAGE_AXIS));
          
            MyPanel panel_selcolgiac = new MyPanel(pnl_vett.get("pnl_giacselcol"), new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
            chk_vett.put("allselectgiac", new MyCheckBox(panel_selcolgiac, 1, 25, "Seleziona Tutti", true));
            
              // The column sizes, titles and data keys are matched by position: entry 0 of
              // LARGCOLS, NAME_COLS and DATA_COLS describes the same column.
              ListParams lp_table = new ListParams(null);
              lp_table.PRG_NAME = progname;
              lp_table.LISTNAME = "table_giacselcol";
              lp_table.LARGCOLS = new Integer[] {
                  35,
                  250
              };
              lp_table.NAME_COLS = new String[] {
                  "",
                  "Descrizione"
              };
              lp_table.DATA_COLS = new String[] {
                  "column_sel",
                  "tabtit_descript"
              };
              tableinput = new MyTableInput(gl, gc, lp_table);
              tableinput.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
              tableinput_model = new MyTableInputModel(tableinput);
              // The selection column is given the standard Boolean editor and renderer so it shows
              // as a checkbox; its row values must therefore be Boolean, not strings.
              tableinput.getColumnModel().getColumn(tableinput_model.getColIndex("column_sel")).setCellEditor(tableinput.getDefaultEditor(Boolean.class));
              tableinput.getColumnModel().getColumn(tableinput_model.getColIndex("column_sel")).setCellRenderer(tableinput.getDefaultRenderer(Boolean.class));
              JScrollPane scrollpane_tableinput = new JScrollPane(tableinput);
              scrollpane_tableinput.setPreferredSize(new Dimension(350, 150));
            pnl_vett.get("pnl_giacselcol").add(scrollpane_tableinput);

            pnl_vett.put("typerestore", new MyPanel(pnl_vett.get("pnl_giacselcol"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
              lbl_vett.put("typerestore", new MyLabel(pnl_vett.get("typerestore"), 1, 0, "Opzione di Ripristino", SwingConstants.LEFT, null));
              // The final false argument is given to every combo box built from a local item
              // array; it is left out for the document type combo box, which starts with no items.
              cmb_vett.put("typerestore", new MyComboBox(pnl_vett.get("typerestore"), 34, TYPERESTORE_ITEMS, false));

        pnl_vett.put("pnl_deposito", new MyPanel(panel_dati_tab0, null, "Deposito"));
        pnl_vett.get("pnl_deposito").setLayout(new BoxLayout(pnl_vett.get("pnl_deposito"), BoxLayout.PAGE_AXIS));
        
          pnl_vett.put("codedep_iniz", new MyPanel(pnl_vett.get("pnl_deposito"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
            lbl_vett.put("codedep_iniz", new MyLabel(pnl_vett.get("codedep_iniz"), 1, 17, "Dal codice", null, null));
            btn_vett.put("codedep_lis", new MyButton(pnl_vett.get("codedep_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
              btn_vett.get("codedep_lis").setFilterQuery(conn, gl, null, "tabdepos", "codedep_lis");
            txt_vett.put("codedep_iniz", new MyTextField(pnl_vett.get("codedep_iniz"), 10, "W010", null));
            btn_vett.put("codedep_iniz", new MyButton(pnl_vett.get("codedep_iniz"), 0, 0, null, null, "Lista depositi", 10));
            lbl_codedep_iniz_des = new MyLabel(pnl_vett.get("codedep_iniz"), 1, 60, "", null, null);

          pnl_vett.put("codedep_fine", new MyPanel(pnl_vett.get("pnl_deposito"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
            lbl_vett.put("codedep_fine", new MyLabel(pnl_vett.get("codedep_fine"), 1, 17, "Al codice", null, null));
            btn_vett.put("codedep_clr", new MyButton(pnl_vett.get("codedep_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
            txt_vett.put("codedep_fine", new MyTextField(pnl_vett.get("codedep_fine"), 10, "W010", null));
            btn_vett.put("codedep_fine", new MyButton(pnl_vett.get("codedep_fine"), 0, 0, null, null, "Lista depositi", 10));
            lbl_codedep_fine_des = new MyLabel(pnl_vett.get("codedep_fine"), 1, 60, "", null, null);
            btn_vett.get("codedep_clr").setFilterClear(context, txt_vett.get("codedep_iniz"), txt_vett.get("codedep_fine"), null, null, null, null);

        pnl_vett.put("pnl_prolot", new MyPanel(panel_dati_tab0, null, null));
        pnl_vett.get("pnl_prolot").setLayout(new BoxLayout(pnl_vett.get("pnl_prolot"), BoxLayout.LINE_AXIS));

          pnl_vett.put("pnl_prodotti", new MyPanel(pnl_vett.get("pnl_prolot"), null, "Prodotti"));
          pnl_vett.get("pnl_prodotti").setLayout(new BoxLayout(pnl_vett.get("pnl_prodotti"), BoxLayout.PAGE_AXIS));

            pnl_vett.put("codepro_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("codepro_iniz", new MyLabel(pnl_vett.get("codepro_iniz"), 1, 17, "Dal codice", null, null));
              btn_vett.put("codepro_lis", new MyButton(pnl_vett.get("codepro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
                btn_vett.get("codepro_lis").setFilterQuery(conn, gl, null, "anapro", "codepro_lis");
              txt_vett.put("codepro_iniz", new MyTextField(pnl_vett.get("codepro_iniz"), 20, "W025", null));
              btn_vett.put("codepro_iniz", new MyButton(pnl_vett.get("codepro_iniz"), 0, 0, null, null, "Lista prodotti", 10));
              lbl_codepro_iniz_des = new MyLabel(pnl_vett.get("codepro_iniz"), 1, 40, "", null, null);

            pnl_vett.put("codepro_fine", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("codepro_fine", new MyLabel(pnl_vett.get("codepro_fine"), 1, 17, "Al codice", null, null));
              btn_vett.put("codepro_clr", new MyButton(pnl_vett.get("codepro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
              txt_vett.put("codepro_fine", new MyTextField(pnl_vett.get("codepro_fine"), 20, "W025", null));
              btn_vett.put("codepro_fine", new MyButton(pnl_vett.get("codepro_fine"), 0, 0, null, null, "Lista prodotti", 10));
              lbl_codepro_fine_des = new MyLabel(pnl_vett.get("codepro_fine"), 1, 40, "", null, null);
              btn_vett.get("codepro_clr").setFilterClear(context, txt_vett.get("codepro_iniz"), txt_vett.get("codepro_fine"), null, null, null, null);

            pnl_vett.put("descpro_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
              lbl_vett.put("descpro_iniz", new MyLabel(pnl_vett.get("descpro_iniz"), 1, 20, "Dalla descrizione prodotto", null, null));
              txt_vett.put("descpro_iniz", new MyTextField(pnl_vett.get("descpro_iniz"), 40, "W080", null));
              btn_vett.put("descpro_iniz", new MyButton(pnl_vett.get("descpro_iniz"), 0, 0, null, null, "Lista prodotti", 10));

            pnl_vett.put("descpro_fine", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
              lbl_vett.put("descpro_fine", new MyLabel(pnl_vett.get("descpro_fine"), 1, 20, "Alla descrizione prodotto", null, null));
              txt_vett.put("descpro_fine", new MyTextField(pnl_vett.get("descpro_fine"), 40, "W080", null));
              btn_vett.put("descpro_fine", new MyButton(pnl_vett.get("descpro_fine"), 0, 0, null, null, "Lista prodotti", 10));
            
            pnl_vett.put("obsoleti", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("obsoleti", new MyLabel(pnl_vett.get("obsoleti"), 1, 20, "Prodotti obsoleti", SwingConstants.LEFT, null));
              cmb_vett.put("obsoleti", new MyComboBox(pnl_vett.get("obsoleti"), 15, OBSOLETI_ITEMS, false));
              
          pnl_vett.put("pnl_tagliecolori", new MyPanel(pnl_vett.get("pnl_prolot"), null, "Taglie e Colori"));
          pnl_vett.get("pnl_tagliecolori").setLayout(new BoxLayout(pnl_vett.get("pnl_tagliecolori"), BoxLayout.PAGE_AXIS));
          pnl_vett.get("pnl_tagliecolori").add(Box.createVerticalStrut(15));
          
            pnl_vett.put("pnl_raggrtaglia", new MyPanel(pnl_vett.get("pnl_tagliecolori"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              chk_vett.put("raggrtaglia", new MyCheckBox(pnl_vett.get("pnl_raggrtaglia"), 1, 20, "Esplosione Taglie e Colori", true));

            pnl_vett.put("pnl_taglia", new MyPanel(pnl_vett.get("pnl_tagliecolori"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("taglia_iniz", new MyLabel(pnl_vett.get("pnl_taglia"), 1, 10, "Taglia", null, null));
              // A leading ">" in this field's format string sets it apart from the plain "W010"
              // code fields.
              txt_vett.put("taglia_iniz", new MyTextField(pnl_vett.get("pnl_taglia"), 10, ">W010", null));

            pnl_vett.put("pnl_colore", new MyPanel(pnl_vett.get("pnl_tagliecolori"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("colore_iniz", new MyLabel(pnl_vett.get("pnl_colore"), 1, 7, "Colore", null, null));
              btn_vett.put("colore_iniz_clr", new MyButton(pnl_vett.get("pnl_colore"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
              txt_vett.put("colore_iniz", new MyTextField(pnl_vett.get("pnl_colore"), 10, ">W010", null));
              // This clear button resets both taglia and colore, even though it is placed on the
              // colour row.
              btn_vett.get("colore_iniz_clr").setFilterClear(context, txt_vett.get("taglia_iniz"), txt_vett.get("colore_iniz"), null, null, null, null);
    
        pnl_vett.put("pnl_parrif", new MyPanel(panel_dati_tab0, null, null));
        pnl_vett.get("pnl_parrif").setLayout(new BoxLayout(pnl_vett.get("pnl_parrif"), BoxLayout.LINE_AXIS));
        
          pnl_vett.put("pnl_parametri", new MyPanel(pnl_vett.get("pnl_parrif"), null, "Parametri stampa"));
          pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS));
          
            pnl_vett.put("print_analsint", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("print_analsint", new MyLabel(pnl_vett.get("print_analsint"), 1, 20, "Stampa analitica / sintetica", SwingConstants.LEFT, null));
              cmb_vett.put("print_analsint", new MyComboBox(pnl_vett.get("print_analsint"), 15, GlobsBase.STANALSINT_ITEMS, false));
  
            pnl_vett.put("printraggr", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("printraggr", new MyLabel(pnl_vett.get("printraggr"), 1, 20, "Raggruppamento per", null, null));
              cmb_vett.put("printraggr", new MyComboBox(pnl_vett.get("printraggr"), 15, RAGGR_ITEMS, false));
              
            pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 20, "Ordinamento per", SwingConstants.LEFT, null));
              cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));

            pnl_vett.put("typegiac", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
              lbl_vett.put("typegiac", new MyLabel(pnl_vett.get("typegiac"), 1, 20, "Tipi di giacenza", SwingConstants.LEFT, null));
              cmb_vett.put("typegiac", new MyComboBox(pnl_vett.get("typegiac"), 30, GlobsBase.GIACEN_TYPEGIAC_ITEMS, false));
              
            pnl_vett.put("sottoscorta", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
              lbl_vett.put("sottoscorta", new MyLabel(pnl_vett.get("sottoscorta"), 1, 20, "Prodotti sottoscorta", SwingConstants.LEFT, null));
              cmb_vett.put("sottoscorta", new MyComboBox(pnl_vett.get("sottoscorta"), 30, SOTTOSCORTA_ITEMS, false));

            pnl_vett.put("pnl_ordini", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5,5), null));
              chk_vett.put("impordprec", new MyCheckBox(pnl_vett.get("pnl_ordini"), 2, 0,
                "<HTML>Calcolo Ordinato / Impegnato da movimenti precedenti.<BR><font color=red>ATTENZIONE: Richiede tempi di elaborazione maggiori</font></HTML>", false));

            pnl_vett.put("escmovpreinv", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5,5), null));
              chk_vett.put("escmovpreinv", new MyCheckBox(pnl_vett.get("escmovpreinv"), 2, 0,
                "Escludi i movimenti antecedenti alla data dell'inventario.", false));

            pnl_vett.put("dtstampa", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5,5), null));
              lbl_vett.put("dtstampa", new MyLabel(pnl_vett.get("dtstampa"), 1, 20, "Data di Stampa", SwingConstants.LEFT, null));
              txt_vett.put("dtstampa", new MyTextField(pnl_vett.get("dtstampa"), 12, "date", null));
              
            pnl_vett.put("totmagman", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5,5), null));
              lbl_vett.put("totmagman", new MyLabel(pnl_vett.get("totmagman"), 1, 20, "Totale del Magazzino", null, null));
              // The number of decimals for the warehouse total comes from the global account
              // decimals, which are appended to the format string at runtime.
              txt_vett.put("totmagman", new MyTextField(pnl_vett.get("totmagman"), 16, "N010.N00"+Main.gv.decconto, null));
            
      // **********************************************************************
      // pannello priorità listino
      // **********************************************************************
      pnl_vett.put("pnl_rifprez", new MyPanel(pnl_vett.get("pnl_parrif"), null, "Priorità per riferimento prezzi"));
      pnl_vett.get("pnl_rifprez").setLayout(new BoxLayout(pnl_vett.get("pnl_rifprez"), BoxLayout.PAGE_AXIS));
      pnl_vett.put("panel_lista_orizz", new MyPanel(pnl_vett.get("pnl_rifprez"), null, null));
      pnl_vett.get("panel_lista_orizz").setLayout(new BoxLayout(pnl_vett.get("panel_lista_orizz"), BoxLayout.LINE_AXIS));
        ListParams lp = new ListParams(null);
        // Unlike the other lists, which use progname, this table is keyed by gl.applic.
        lp.PRG_NAME = gl.applic;
        lp.LISTNAME = "table_rifprez";
        lp.LARGCOLS = new Integer[] { 50, 250 };
        lp.NAME_COLS = new String[] { "", "Campo" };
        lp.DATA_COLS = new String[] { "rifprez_sel", "rifprez_campo" };
        // Only the checkbox column can be edited; the field name column is read only, so users can
        // tick entries but not rename them.
        lp.ABIL_COLS = new Boolean[] { true,false };
        this.tablerifprez = new MyTableInput(gl, gc, lp);
        this.tablerifprez.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.tablerifprez.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        this.tablerifprez.setStdModel();
        this.tablerifprez.getColumnModel().getColumn(this.tablerifprez.getStdModel().getColIndex("rifprez_sel")).setCellEditor(this.tablerifprez.getDefaultEditor(Boolean.class));
        this.tablerifprez.getColumnModel().getColumn(this.tablerifprez.getStdModel().getColIndex("rifprez_sel")).setCellRenderer(this.tablerifprez.getDefaultRenderer(Boolean.class));
        // There is one row for each price reference item, in the order of VALPREZZO_ITEMS;
        // rifprez_idx keeps the original index so the up and down buttons can reorder rows without
        // losing which item each row means.
        for (int x = 0; x < GlobsBase.VALPREZZO_ITEMS.length; x++) {
          MyHashMap row = new MyHashMap();
          row.put("rifprez_idx", x);
          row.put("rifprez_sel", false);
          row.put("rifprez_campo", GlobsBase.VALPREZZO_ITEMS[x]);
          // Every row starts unticked and with the default string as its price list code.
          row.put("rifprez_codlis", Globs.DEF_STRING);
          this.tablerifprez.getStdModel().addRow(null, row);
        }
        JScrollPane panel_scroll = new JScrollPane(tablerifprez);
        panel_scroll.setPreferredSize(new Dimension(200, 180));
      pnl_vett.get("panel_lista_orizz").add(panel_scroll);
      
        int btn_height = 18;
        int btn_width = 18;
      pnl_vett.put("panel_tasti", new MyPanel(pnl_vett.get("panel_lista_orizz"), null, null));
      pnl_vett.get("panel_tasti").setLayout(new BoxLayout(pnl_vett.get("panel_tasti"), BoxLayout.PAGE_AXIS));
      
        // Both arrow buttons are built from Globs.PATH_SEP instead of the hard coded backslash
        // used for the restore icon.
        this.btn_rifprez_up = new MyButton(pnl_vett.get("panel_tasti"), btn_height, btn_width, "toolbar"+Globs.PATH_SEP+"freccia_su_blu.png", null, null, 0);
        // The arrow buttons are made non-focusable so a click does not take focus away from the
        // table, and the selected row stays selected while it is moved.
        this.btn_rifprez_up.setFocusable(false);
        this.btn_rifprez_dw = new MyButton(pnl_vett.get("panel_tasti"), btn_height, btn_width, "toolbar"+Globs.PATH_SEP+"freccia_giu_blu.png", null, null, 0);
        this.btn_rifprez_dw.setFocusable(false);
        
    // ****************************************************************************
    // This is Tab #1 : Filtri Giacenze
    // ****************************************************************************
    panel_tab1.add(Box.createRigidArea(new Dimension(0, 20)));
      MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);
      panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));
  
        pnl_vett.put("filtrigiac", new MyPanel(panel_dati_tab1, null, null));
        pnl_vett.get("filtrigiac").setLayout(new BoxLayout(pnl_vett.get("filtrigiac"), BoxLayout.PAGE_AXIS));

        pnl_vett.put("dtcarscar", new MyPanel(panel_dati_tab1, null, null));
        pnl_vett.get("dtcarscar").setLayout(new BoxLayout(pnl_vett.get("dtcarscar"), BoxLayout.LINE_AXIS));
          
          pnl_vett.put("ultdtcar", new MyPanel(pnl_vett.get("dtcarscar"), null, "Data ultimo carico"));
          pnl_vett.get("ultdtcar").setLayout(new BoxLayout(pnl_vett.get("ultdtcar"), BoxLayout.PAGE_AXIS));
            pnl_vett.put("ultdtcar_iniz", new MyPanel(pnl_vett.get("ultdtcar"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("ultdtcar_iniz", new MyLabel(pnl_vett.get("ultdtcar_iniz"), 1, 20, "Dalla data", null, null));
              txt_vett.put("ultdtcar_iniz", new MyTextField(pnl_vett.get("ultdtcar_iniz"), 12, "date", null));
            pnl_vett.put("ultdtcar_fine", new MyPanel(pnl_vett.get("ultdtcar"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("ultdtcar_fine", new MyLabel(pnl_vett.get("ultdtcar_fine"), 1, 20, "Alla data", null, null));
              txt_vett.put("ultdtcar_fine", new MyTextField(pnl_vett.get("ultdtcar_fine"), 12, "date", null));

          pnl_vett.put("ultdtscar", new MyPanel(pnl_vett.get("dtcarscar"), null, "Data ultimo scarico"));
          pnl_vett.get("ultdtscar").setLayout(new BoxLayout(pnl_vett.get("ultdtscar"), BoxLayout.PAGE_AXIS));
            pnl_vett.put("ultdtscar_iniz", new MyPanel(pnl_vett.get("ultdtscar"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("ultdtscar_iniz", new MyLabel(pnl_vett.get("ultdtscar_iniz"), 1, 20, "Dalla data", null, null));
              txt_vett.put("ultdtscar_iniz", new MyTextField(pnl_vett.get("ultdtscar_iniz"), 12, "date", null));
            pnl_vett.put("ultdtscar_fine", new MyPanel(pnl_vett.get("ultdtscar"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("ultdtscar_fine", new MyLabel(pnl_vett.get("ultdtscar_fine"), 1, 20, "Alla data", null, null));
              txt_vett.put("ultdtscar_fine", new MyTextField(pnl_vett.get("ultdtscar_fine"), 12, "date", null));
            
        pnl_vett.put("giacinizatt", new MyPanel(panel_dati_tab1, null, null));
        pnl_vett.get("giacinizatt").setLayout(new BoxLayout(pnl_vett.get("giacinizatt"), BoxLayout.LINE_AXIS));

          pnl_vett.put("giaciniz", new MyPanel(pnl_vett.get("giacinizatt"), null, "Giacenza iniziale"));
          pnl_vett.get("giaciniz").setLayout(new BoxLayout(pnl_vett.get("giaciniz"), BoxLayout.PAGE_AXIS));
            pnl_vett.put("giaciniz_iniz", new MyPanel(pnl_vett.get("giaciniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("giaciniz_iniz", new MyLabel(pnl_vett.get("giaciniz_iniz"), 1, 20, "Dalla giacenza", null, null));
              // The "-N007.N003" format lets the range fields take negative values, which is
              // needed because stock levels and quantities can go below zero.
              txt_vett.put("giaciniz_iniz", new MyTextField(pnl_vett.get("giaciniz_iniz"), 12, "-N007.N003", null));
            pnl_vett.put("giaciniz_fine", new MyPanel(pnl_vett.get("giaciniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("giaciniz_fine", new MyLabel(pnl_vett.get("giaciniz_fine"), 1, 20, "Alla giacenza", null, null));
              txt_vett.put("giaciniz_fine", new MyTextField(pnl_vett.get("giaciniz_fine"), 12, "-N007.N003", null));

          pnl_vett.put("giacatt", new MyPanel(pnl_vett.get("giacinizatt"), null, "Giacenza attuale"));
          pnl_vett.get("giacatt").setLayout(new BoxLayout(pnl_vett.get("giacatt"), BoxLayout.PAGE_AXIS));
            pnl_vett.put("giacatt_iniz", new MyPanel(pnl_vett.get("giacatt"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("giacatt_iniz", new MyLabel(pnl_vett.get("giacatt_iniz"), 1, 20, "Dalla giacenza", null, null));
              txt_vett.put("giacatt_iniz", new MyTextField(pnl_vett.get("giacatt_iniz"), 12, "-N007.N003", null));
            pnl_vett.put("giacatt_fine", new MyPanel(pnl_vett.get("giacatt"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("giacatt_fine", new MyLabel(pnl_vett.get("giacatt_fine"), 1, 20, "Alla giacenza", null, null));
              txt_vett.put("giacatt_fine", new MyTextField(pnl_vett.get("giacatt_fine"), 12, "-N007.N003", null));

        pnl_vett.put("scortcosto", new MyPanel(panel_dati_tab1, null, null));
        pnl_vett.get("scortcosto").setLayout(new BoxLayout(pnl_vett.get("scortcosto"), BoxLayout.LINE_AXIS));

          pnl_vett.put("scortamin", new MyPanel(pnl_vett.get("scortcosto"), null, "Scorta minima"));
          pnl_vett.get("scortamin").setLayout(new BoxLayout(pnl_vett.get("scortamin"), BoxLayout.PAGE_AXIS));
            pnl_vett.put("scortamin_iniz", new MyPanel(pnl_vett.get("scortamin"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("scortamin_iniz", new MyLabel(pnl_vett.get("scortamin_iniz"), 1, 20, "Dalla scorta", null, null));
              txt_vett.put("scortamin_iniz", new MyTextField(pnl_vett.get("scortamin_iniz"), 12, "-N007.N003", null));
            pnl_vett.put("scortamin_fine", new MyPanel(pnl_vett.get("scortamin"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("scortamin_fine", new MyLabel(pnl_vett.get("scortamin_fine"), 1, 20, "Alla scorta", null, null));
              txt_vett.put("scortamin_fine", new MyTextField(pnl_vett.get("scortamin_fine"), 12, "-N007.N003", null));

          pnl_vett.put("costoiniz", new MyPanel(pnl_vett.get("scortcosto"), null, "Costo iniziale"));
          pnl_vett.get("costoiniz").setLayout(new BoxLayout(pnl_vett.get("costoiniz"), BoxLayout.PAGE_AXIS));
            pnl_vett.put("costoiniz_iniz", new MyPanel(pnl_vett.get("costoiniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("costoiniz_iniz", new MyLabel(pnl_vett.get("costoiniz_iniz"), 1, 20, "Dal costo", null, null));
              txt_vett.put("costoiniz_iniz", new MyTextField(pnl_vett.get("costoiniz_iniz"), 12, "-N007.N003", null));
            pnl_vett.put("costoiniz_fine", new MyPanel(pnl_vett.get("costoiniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("costoiniz_fine", new MyLabel(pnl_vett.get("costoiniz_fine"), 1, 20, "Al costo", null, null));
              txt_vett.put("costoiniz_fine", new MyTextField(pnl_vett.get("costoiniz_fine"), 12, "-N007.N003", null));

        pnl_vett.put("prezacqven", new MyPanel(panel_dati_tab1, null, null));
        pnl_vett.get("prezacqven").setLayout(new BoxLayout(pnl_vett.get("prezacqven"), BoxLayout.LINE_AXIS));

          pnl_vett.put("ultprezacq", new MyPanel(pnl_vett.get("prezacqven"), null, "Ultimo prezzo di acquisto"));
          pnl_vett.get("ultprezacq").setLayout(new BoxLayout(pnl_vett.get("ultprezacq"), BoxLayout.PAGE_AXIS));
            pnl_vett.put("ultprezacq_iniz", new MyPanel(pnl_vett.get("ultprezacq"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("ultprezacq_iniz", new MyLabel(pnl_vett.get("ultprezacq_iniz"), 1, 20, "Dal prezzo", null, null));
              txt_vett.put("ultprezacq_iniz", new MyTextField(pnl_vett.get("ultprezacq_iniz"), 12, "-N007.N003", null));
            pnl_vett.put("ultprezacq_fine", new MyPanel(pnl_vett.get("ultprezacq"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("ultprezacq_fine", new MyLabel(pnl_vett.get("ultprezacq_fine"), 1, 20, "Al prezzo", null, null));
              txt_vett.put("ultprezacq_fine", new MyTextField(pnl_vett.get("ultprezacq_fine"), 12, "-N007.N003", null));

          pnl_vett.put("ultprezven", new MyPanel(pnl_vett.get("prezacqven"), null, "Ultimo prezzo di vendita"));
          pnl_vett.get("ultprezven").setLayout(new BoxLayout(pnl_vett.get("ultprezven"), BoxLayout.PAGE_AXIS));
            pnl_vett.put("ultprezven_iniz", new MyPanel(pnl_vett.get("ultprezven"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("ultprezven_iniz", new MyLabel(pnl_vett.get("ultprezven_iniz"), 1, 20, "Dal prezzo", null, null));
              txt_vett.put("ultprezven_iniz", new MyTextField(pnl_vett.get("ultprezven_iniz"), 12, "-N007.N003", null));
            pnl_vett.put("ultprezven_fine", new MyPanel(pnl_vett.get("ultprezven"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("ultprezven_fine", new MyLabel(pnl_vett.get("ultprezven_fine"), 1, 20, "Al prezzo", null, null));
              txt_vett.put("ultprezven_fine", new MyTextField(pnl_vett.get("ultprezven_fine"), 12, "-N007.N003", null));
        
        pnl_vett.put("qtaclifor", new MyPanel(panel_dati_tab1, null, null));
        pnl_vett.get("qtaclifor").setLayout(new BoxLayout(pnl_vett.get("qtaclifor"), BoxLayout.LINE_AXIS));
          
          pnl_vett.put("qtaordfor", new MyPanel(pnl_vett.get("qtaclifor"), null, "Quantità ordinata dai fornitori"));
          pnl_vett.get("qtaordfor").setLayout(new BoxLayout(pnl_vett.get("qtaordfor"), BoxLayout.PAGE_AXIS));
            pnl_vett.put("qtaordfor_iniz", new MyPanel(pnl_vett.get("qtaordfor"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("qtaordfor_iniz", new MyLabel(pnl_vett.get("qtaordfor_iniz"), 1, 20, "Dalla quantità", null, null));
              txt_vett.put("qtaordfor_iniz", new MyTextField(pnl_vett.get("qtaordfor_iniz"), 12, "-N007.N003", null));
            pnl_vett.put("qtaordfor_fine", new MyPanel(pnl_vett.get("qtaordfor"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("qtaordfor_fine", new MyLabel(pnl_vett.get("qtaordfor_fine"), 1, 20, "Alla quantità", null, null));
              txt_vett.put("qtaordfor_fine", new MyTextField(pnl_vett.get("qtaordfor_fine"), 12, "-N007.N003", null));
              
          pnl_vett.put("qtaimpcli", new MyPanel(pnl_vett.get("qtaclifor"), null, "Quantità impegnata dai clienti"));
          pnl_vett.get("qtaimpcli").setLayout(new BoxLayout(pnl_vett.get("qtaimpcli"), BoxLayout.PAGE_AXIS));
            pnl_vett.put("qtaimpcli_iniz", new MyPanel(pnl_vett.get("qtaimpcli"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("qtaimpcli_iniz", new MyLabel(pnl_vett.get("qtaimpcli_iniz"), 1, 20, "Dalla quantità", null, null));
              txt_vett.put("qtaimpcli_iniz", new MyTextField(pnl_vett.get("qtaimpcli_iniz"), 12, "-N007.N003", null));
            pnl_vett.put("qtaimpcli_fine", new MyPanel(pnl_vett.get("qtaimpcli"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("qtaimpcli_fine", new MyLabel(pnl_vett.get("qtaimpcli_fine"), 1, 20, "Alla quantità", null, null));
              txt_vett.put("qtaimpcli_fine", new MyTextField(pnl_vett.get("qtaimpcli_fine"), 12, "-N007.N003", null));
              
    // ****************************************************************************
    // This is Tab #2 : Filtri Prodotti
    // ****************************************************************************
    panel_tab2.add(Box.createRigidArea(new Dimension(0, 20)));
      MyPanel panel_dati_tab2 = new MyPanel(panel_tab2, null, null);
      panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2, BoxLayout.PAGE_AXIS));
    
        pnl_vett.put("filtriprod", new MyPanel(panel_dati_tab2, null, null));
        pnl_vett.get("filtriprod").setLayout(new BoxLayout(pnl_vett.get("filtriprod"), BoxLayout.PAGE_AXIS));  
          
          pnl_vett.put("pnl_catprod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
          pnl_vett.get("pnl_catprod").setLayout(new BoxLayout(pnl_vett.get("pnl_catprod"), BoxLayout.LINE_AXIS));
          
            pnl_vett.put("pnl_catpro_1", new MyPanel(pnl_vett.get("pnl_catprod"), null, "Categoria 1 Prodotto"));
            pnl_vett.get("pnl_catpro_1").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_1"), BoxLayout.PAGE_AXIS));

              pnl_vett.put("catpro_1_iniz", new MyPanel(pnl_vett.get("pnl_catpro_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
                lbl_vett.put("catpro_1_iniz", new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 15, "Dalla categoria", null, null));
                btn_vett.put("catpro_1_lis", new MyButton(pnl_vett.get("catpro_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
                  btn_vett.get("catpro_1_lis").setFilterQuery(conn, gl, null, "catprod", "catpro_1_lis");
                txt_vett.put("catpro_1_iniz", new MyTextField(pnl_vett.get("catpro_1_iniz"), 10, "W010", null));
                btn_vett.put("catpro_1_iniz", new MyButton(pnl_vett.get("catpro_1_iniz"), 0, 0, null, null, "Lista", 10));
                lbl_catpro_1_iniz_des = new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
  
              pnl_vett.put("catpro_1_fine", new MyPanel(pnl_vett.get("pnl_catpro_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
                lbl_vett.put("catpro_1_fine", new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 15, "Alla categoria", null, null));
                btn_vett.put("catpro_1_clr", new MyButton(pnl_vett.get("catpro_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
                txt_vett.put("catpro_1_fine", new MyTextField(pnl_vett.get("catpro_1_fine"), 10, "W010", null));
                btn_vett.put("catpro_1_fine", new MyButton(pnl_vett.get("catpro_1_fine"), 0, 0, null, null, "Lista", 10));
                lbl_catpro_1_fine_des = new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
                btn_vett.get("catpro_1_clr").setFilterClear(context, txt_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_fine"), null, null, null, null);

            pnl_vett.put("pnl_catpro_2", new MyPanel(pnl_vett.get("pnl_catprod"), null, "Categoria 2 Prodotto"));
            pnl_vett.get("pnl_catpro_2").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_2"), BoxLayout.PAGE_AXIS));

              pnl_vett.put("catpro_2_iniz", new MyPanel(pnl_vett.get("pnl_catpro_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
                lbl_vett.put("catpro_2_iniz", new MyLabel(pnl_vett.get("catpro_2_iniz"), 1, 15, "Dalla categoria", null, null));
                btn_vett.put("catpro_2_lis", new MyButton(pnl_vett.get("catpro_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
                  btn_vett.get("catpro_2_lis").setFilterQuery(conn, gl, null, "catprod", "catpro_2_lis");
                txt_vett.put("catpro_2_iniz", new MyTextField(pnl_vett.get("catpro_2_iniz"), 10, "W010", null));
                btn_vett.put("catpro_2_iniz", new MyButton(pnl_vett.get("catpro_2_iniz"), 0, 0, null, null, "Lista", 10));
                lbl_catpro_2_iniz_des = new MyLabel(pnl_vett.get("catpro_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);          

              pnl_vett.put("catpro_2_fine", new MyPanel(pnl_vett.get("pnl_catpro_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
                lbl_vett.put("catpro_2_fine", new MyLabel(pnl_vett.get("catpro_2_fine"), 1, 15, "Alla categoria", null, null));
                btn_vett.put("catpro_2_clr", new MyButton(pnl_vett.get("catpro_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
                txt_vett.put("catpro_2_fine", new MyTextField(pnl_vett.get("catpro_2_fine"), 10, "W010", null));
                btn_vett.put("catpro_2_fine", new MyButton(pnl_vett.get("catpro_2_fine"), 0, 0, null, null, "Lista", 10));
                lbl_catpro_2_fine_des = new MyLabel(pnl_vett.get("catpro_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
                btn_vett.get("catpro_2_clr").setFilterClear(context, txt_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_fine"), null, null, null, null);

          pnl_vett.put("pnl_gruppo_prod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
          pnl_vett.get("pnl_gruppo_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_prod"), BoxLayout.LINE_AXIS));  
          
            pnl_vett.put("pnl_catpro_3", new MyPanel(pnl_vett.get("pnl_gruppo_prod"), null, "Categoria 3 Prodotto"));
            pnl_vett.get("pnl_catpro_3").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_3"), BoxLayout.PAGE_AXIS));

              pnl_vett.put("catpro_3_iniz", new MyPanel(pnl_vett.get("pnl_catpro_3"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
                lbl_vett.put("catpro_3_iniz", new MyLabel(pnl_vett.get("catpro_3_iniz"), 1, 15, "Dalla categoria", null, null));
                btn_vett.put("catpro_3_lis", new MyButton(pnl_vett.get("catpro_3_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
                  btn_vett.get("catpro_3_lis").setFilterQuery(conn, gl, null, "catprod", "catpro_3_lis");
                txt_vett.put("catpro_3_iniz", new MyTextField(pnl_vett.get("catpro_3_iniz"), 10, "W010", null));
                btn_vett.put("catpro_3_iniz", new MyButton(pnl_vett.get("catpro_3_iniz"), 0, 0, null, null, "Lista", 10));
                lbl_catpro_3_iniz_des = new MyLabel(pnl_vett.get("catpro_3_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
                
              pnl_vett.put("catpro_3_fine", new MyPanel(pnl_vett.get("pnl_catpro_3"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
                lbl_vett.put("catpro_3_fine", new MyLabel(pnl_vett.get("catpro_3_fine"), 1, 15, "Alla categoria", null, null));
                btn_vett.put("catpro_3_clr", new MyButton(pnl_vett.get("catpro_3_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
                txt_vett.put("catpro_3_fine", new MyTextField(pnl_vett.get("catpro_3_fine"), 10, "W010", null));
                btn_vett.put("catpro_3_fine", new MyButton(pnl_vett.get("catpro_3_fine"), 0, 0, null, null, "Lista", 10));
                lbl_catpro_3_fine_des = new MyLabel(pnl_vett.get("catpro_3_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
                btn_vett.get("catpro_3_clr").setFilterClear(context, txt_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_fine"), null, null, null, null);

            pnl_vett.put("pnl_gruppo_pro", new MyPanel(pnl_vett.get("pnl_gruppo_prod"), null, "Gruppo Prodotto"));
            pnl_vett.get("pnl_gruppo_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_pro"), BoxLayout.PAGE_AXIS));

              pnl_vett.put("gruppo_pro_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
                lbl_vett.put("gruppo_pro_iniz", new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1, 15, "Dal gruppo", null, null));
                btn_vett.put("gruppo_pro_lis", new MyButton(pnl_vett.get("gruppo_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
                  btn_vett.get("gruppo_pro_lis").setFilterQuery(conn, gl, null, "grpprod", "gruppo_pro_lis");
                txt_vett.put("gruppo_pro_iniz", new MyTextField(pnl_vett.get("gruppo_pro_iniz"), 10, "W010", null));
                btn_vett.put("gruppo_pro_iniz", new MyButton(pnl_vett.get("gruppo_pro_iniz"), 0, 0, null, null, "Lista", 10));
                lbl_gruppo_pro_iniz_des = new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
                              
              pnl_vett.put("gruppo_pro_fine", new MyPanel(pnl_vett.get("pnl_gruppo_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
                lbl_vett.put("gruppo_pro_fine", new MyLabel(pnl_vett.get("gruppo_pro_fine"), 1, 15, "Al gruppo", null, null));
                btn_vett.put("gruppo_pro_clr", new MyButton(pnl_vett.get("gruppo_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
                txt_vett.put("gruppo_pro_fine", new MyTextField(pnl_vett.get("gruppo_pro_fine"), 10, "W010", null));
                btn_vett.put("gruppo_pro_fine", new MyButton(pnl_vett.get("gruppo_pro_fine"), 0, 0, null, null, "Lista", 10));
                lbl_gruppo_pro_fine_des = new MyLabel(pnl_vett.get("gruppo_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
                btn_vett.get("gruppo_pro_clr").setFilterClear(context, txt_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_fine"), null, null, null, null);

          pnl_vett.put("pnl_fornabit", new MyPanel(pnl_vett.get("filtriprod"), null, null));
          pnl_vett.get("pnl_fornabit").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit"), BoxLayout.LINE_AXIS));  
          
            pnl_vett.put("pnl_fornabit_1", new MyPanel(pnl_vett.get("pnl_fornabit"), null, "Fornitore abituale 1"));
            pnl_vett.get("pnl_fornabit_1").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_1"), BoxLayout.PAGE_AXIS));
  
              pnl_vett.put("fornabit_1_iniz", new MyPanel(pnl_vett.get("pnl_fornabit_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
                lbl_vett.put("fornabit_1_iniz", new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1, 15, "Dal codice", null, null));
                btn_vett.put("fornabit_1_lis", new MyButton(pnl_vett.get("fornabit_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
                  // A new ListParams replaces the earlier table settings held in lp; that object
                  // has already been handed to tablerifprez, so reusing the variable here does not
                  // affect it.
                  lp = new ListParams("clifor");
                  // The supplier lookup is limited to records of supplier type by appending a
                  // condition to the default WHERE of the clifor list.
                  lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = "+Clifor.TYPE_FOR);
                  btn_vett.get("fornabit_1_lis").setFilterQuery(conn, gl, lp, "clifor", "fornabit_1_lis");
                txt_vett.put("fornabit_1_iniz", new MyTextField(pnl_vett.get("fornabit_1_iniz"), 10, "W010", null)); 
                btn_vett.put("fornabit_1_iniz", new MyButton(pnl_vett.get("fornabit_1_iniz"), 0, 0, null, null, "Lista", 10));
                lbl_fornabit_1_iniz_des = new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

              pnl_vett.put("fornabit_1_fine", new MyPanel(pnl_vett.get("pnl_fornabit_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
                lbl_vett.put("fornabit_1_fine", new MyLabel(pnl_vett.get("fornabit_1_fine"), 1, 15, "Al codice", null, null));
                btn_vett.put("fornabit_1_clr", new MyButton(pnl_vett.get("fornabit_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
                txt_vett.put("fornabit_1_fine", new MyTextField(pnl_vett.get("fornabit_1_fine"), 10, "W010", null));
                btn_vett.put("fornabit_1_fine", new MyButton(pnl_vett.get("fornabit_1_fine"), 0, 0, null, null, "Lista", 10));
                lbl_fornabit_1_fine_des = new MyLabel(pnl_vett.get("fornabit_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
                btn_vett.get("fornabit_1_clr").setFilterClear(context, txt_vett.get("fornabit_1_iniz"), txt_vett.get("fornabit_1_fine"), null, null, null, null);

            pnl_vett.put("pnl_fornabit_2", new MyPanel(pnl_vett.get("pnl_fornabit"), null, "Fornitore abituale 2"));
            pnl_vett.get("pnl_fornabit_2").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_2"), BoxLayout.PAGE_AXIS));

              pnl_vett.put("fornabit_2_iniz", new MyPanel(pnl_vett.get("pnl_fornabit_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
                lbl_vett.put("fornabit_2_iniz", new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1, 15, "Dal codice", null, null));
                btn_vett.put("fornabit_2_lis", new MyButton(pnl_vett.get("fornabit_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
                  // A separate ListParams is built for the second supplier button, so the two
                  // buttons do not share one filter object.
                  lp = new ListParams("clifor");
                  lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + Clifor.TYPE_FOR);
                  btn_vett.get("fornabit_2_lis").setFilterQuery(conn, gl, lp, "clifor", "fornabit_2_lis");
                txt_vett.put("fornabit_2_iniz", new MyTextField(pnl_vett.get("fornabit_2_iniz"), 10, "W010", null)); 
                btn_vett.put("fornabit_2_iniz", new MyButton(pnl_vett.get("fornabit_2_iniz"), 0, 0, null, null, "Lista", 10));
                lbl_fornabit_2_iniz_des = new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

              pnl_vett.put("fornabit_2_fine", new MyPanel(pnl_vett.get("pnl_fornabit_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
                lbl_vett.put("fornabit_2_fine", new MyLabel(pnl_vett.get("fornabit_2_fine"), 1, 15, "Al codice", null, null));
                btn_vett.put("fornabit_2_clr", new MyButton(pnl_vett.get("fornabit_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
                txt_vett.put("fornabit_2_fine", new MyTextField(pnl_vett.get("fornabit_2_fine"), 10, "W010", null));
                btn_vett.put("fornabit_2_fine", new MyButton(pnl_vett.get("fornabit_2_fine"), 0, 0, null, null, "Lista", 10));
                lbl_fornabit_2_fine_des = new MyLabel(pnl_vett.get("fornabit_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
                btn_vett.get("fornabit_2_clr").setFilterClear(context, txt_vett.get("fornabit_2_iniz"), txt_vett.get("fornabit_2_fine"), null, null, null, null);

          pnl_vett.put("pnl_sconto_prod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
          pnl_vett.get("pnl_sconto_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_prod"), BoxLayout.LINE_AXIS));  
          
            pnl_vett.put("pnl_sconto_pro", new MyPanel(pnl_vett.get("pnl_sconto_prod"), null, "Tabella degli Sconti"));
            pnl_vett.get("pnl_sconto_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_pro"), BoxLayout.PAGE_AXIS));

              pnl_vett.put("sconto_pro_iniz", new MyPanel(pnl_vett.get("pnl_sconto_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
                lbl_vett.put("sconto_pro_iniz", new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1, 15, "Dal codice", null, null));
                btn_vett.put("sconto_pro_lis", new MyButton(pnl_vett.get("sconto_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
                  btn_vett.get("sconto_pro_lis").setFilterQuery(conn, gl, null, "tabscon", "sconto_pro_lis");
                txt_vett.put("sconto_pro_iniz", new MyTextField(pnl_vett.get("sconto_pro_iniz"), 10, "W010", null));
                btn_vett.put("sconto_pro_iniz", new MyButton(pnl_vett.get("sconto_pro_iniz"), 0, 0, null, null, "Lista", 10));
                lbl_sconto_pro_iniz_des = new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);        
                
              pnl_vett.put("sconto_pro_fine", new MyPanel(pnl_vett.get("pnl_sconto_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
                lbl_vett.put("sconto_pro_fine", new MyLabel(pnl_vett.get("sconto_pro_fine"), 1, 15, "Al codice", null, null));
                btn_vett.put("sconto_pro_clr", new MyButton(pnl_vett.get("sconto_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
                txt_vett.put("sconto_pro_fine", new MyTextField(pnl_vett.get("sconto_pro_fine"), 10, "W010", null));
                btn_vett.put("sconto_pro_fine", new MyButton(pnl_vett.get("sconto_pro_fine"), 0, 0, null, null, "Lista", 10));
                lbl_sconto_pro_fine_des = new MyLabel(pnl_vett.get("sconto_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
                btn_vett.get("sconto_pro_clr").setFilterClear(context, txt_vett.get("sconto_pro_iniz"), txt_vett.get("sconto_pro_fine"), null, null, null, null);

            pnl_vett.put("pnl_provv_pro", new MyPanel(pnl_vett.get("pnl_sconto_prod"), null, "Tabella delle Provvigioni"));
            pnl_vett.get("pnl_provv_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_provv_pro"), BoxLayout.PAGE_AXIS));

              pnl_vett.put("provv_pro_iniz", new MyPanel(pnl_vett.get("pnl_provv_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
                lbl_vett.put("provv_pro_iniz", new MyLabel(pnl_vett.get("provv_pro_iniz"), 1, 15, "Dal codice", null, null));
                btn_vett.put("provv_pro_lis", new MyButton(pnl_vett.get("provv_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
                  btn_vett.get("provv_pro_lis").setFilterQuery(conn, gl, null, "tabprovv", "provv_pro_lis");
                txt_vett.put("provv_pro_iniz", new MyTextField(pnl_vett.get("provv_pro_iniz"), 10, "W010", null));
                btn_vett.put("provv_pro_iniz", new MyButton(pnl_vett.get("provv_pro_iniz"), 0, 0, null, null, "Lista", 10));
                lbl_provv_pro_iniz_des = new MyLabel(pnl_vett.get("provv_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);        

              pnl_vett.put("provv_pro_fine", new MyPanel(pnl_vett.get("pnl_provv_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
                lbl_vett.put("provv_pro_fine", new MyLabel(pnl_vett.get("provv_pro_fine"), 1, 15, "Al codice", null, null));
                btn_vett.put("provv_pro_clr", new MyButton(pnl_vett.get("provv_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
                txt_vett.put("provv_pro_fine", new MyTextField(pnl_vett.get("provv_pro_fine"), 10, "W010", null));
                btn_vett.put("provv_pro_fine", new MyButton(pnl_vett.get("provv_pro_fine"), 0, 0, null, null, "Lista", 10));
                lbl_provv_pro_fine_des = new MyLabel(pnl_vett.get("provv_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
                btn_vett.get("provv_pro_clr").setFilterClear(context, txt_vett.get("provv_pro_iniz"), txt_vett.get("provv_pro_fine"), null, null, null, null);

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
                lbl_codiva_pro_iniz_des = new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);        

              pnl_vett.put("codiva_pro_fine", new MyPanel(pnl_vett.get("pnl_codiva_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
                lbl_vett.put("codiva_pro_fine", new MyLabel(pnl_vett.get("codiva_pro_fine"), 1, 15, "Al codice", null, null));
                btn_vett.put("codiva_pro_clr", new MyButton(pnl_vett.get("codiva_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
                txt_vett.put("codiva_pro_fine", new MyTextField(pnl_vett.get("codiva_pro_fine"), 10, "W010", null));
                btn_vett.put("codiva_pro_fine", new MyButton(pnl_vett.get("codiva_pro_fine"), 0, 0, null, null, "Lista", 10));
                lbl_codiva_pro_fine_des = new MyLabel(pnl_vett.get("codiva_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
                btn_vett.get("codiva_pro_clr").setFilterClear(context, txt_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_fine"), null, null, null, null);

            pnl_vett.put("pnl_marcamodello", new MyPanel(pnl_vett.get("pnl_codiva_prod"), null, "Marca / Modello"));
            pnl_vett.get("pnl_marcamodello").setLayout(new BoxLayout(pnl_vett.get("pnl_marcamodello"), BoxLayout.PAGE_AXIS));
            
              pnl_vett.put("marca_pro_iniz", new MyPanel(pnl_vett.get("pnl_marcamodello"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
                lbl_vett.put("marca_pro_iniz", new MyLabel(pnl_vett.get("marca_pro_iniz"), 1, 15, "Marca", null, null));
                btn_vett.put("marca_pro_iniz_lis", new MyButton(pnl_vett.get("marca_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
                  btn_vett.get("marca_pro_iniz_lis").setFilterQuery(conn, gl, null, "tabmarca", "marca_pro_iniz_lis");
                txt_vett.put("marca_pro_iniz", new MyTextField(pnl_vett.get("marca_pro_iniz"), 10, "W010", null));
                btn_vett.put("marca_pro_iniz", new MyButton(pnl_vett.get("marca_pro_iniz"), 0, 0, null, null, "Lista", 10));
                lbl_marca_pro_iniz_des = new MyLabel(pnl_vett.get("marca_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);        

              pnl_vett.put("modello_pro_iniz", new MyPanel(pnl_vett.get("pnl_marcamodello"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
                lbl_vett.put("modello_pro_iniz", new MyLabel(pnl_vett.get("modello_pro_iniz"), 1, 12, "Modello", null, null));
                btn_vett.put("modello_pro_iniz_clr", new MyButton(pnl_vett.get("modello_pro_iniz"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
                btn_vett.put("modello_pro_iniz_lis", new MyButton(pnl_vett.get("modello_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
                  btn_vett.get("modello_pro_iniz_lis").setFilterQuery(conn, gl, null, "tabmodello", "modello_pro_iniz_lis");
                txt_vett.put("modello_pro_iniz", new MyTextField(pnl_vett.get("modello_pro_iniz"), 10, "W010", null));
                btn_vett.put("modello_pro_iniz", new MyButton(pnl_vett.get("modello_pro_iniz"), 0, 0, null, null, "Lista", 10));
                lbl_modello_pro_iniz_des = new MyLabel(pnl_vett.get("modello_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);        
                // This clear button empties both marca and modello, even though it is placed on
                // the modello row.
                btn_vett.get("modello_pro_iniz_clr").setFilterClear(context, txt_vett.get("marca_pro_iniz"), txt_vett.get("modello_pro_iniz"), null, null, null, null);

          pnl_vett.put("pnl_taglia_pro", new MyPanel(pnl_vett.get("filtriprod"), null, "Taglie e Colori"));
          pnl_vett.get("pnl_taglia_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_taglia_pro"), BoxLayout.PAGE_AXIS));
            
            pnl_vett.put("taglia_pro_iniz", new MyPanel(pnl_vett.get("pnl_taglia_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("taglia_pro_iniz", new MyLabel(pnl_vett.get("taglia_pro_iniz"), 1, 15, "Gruppo Taglia", null, null));
              btn_vett.put("taglia_pro_iniz_lis", new MyButton(pnl_vett.get("taglia_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
                btn_vett.get("taglia_pro_iniz_lis").setFilterQuery(conn, gl, null, "taggrp", "taglia_pro_iniz_lis");
              txt_vett.put("taglia_pro_iniz", new MyTextField(pnl_vett.get("taglia_pro_iniz"), 10, "W010", null));
              btn_vett.put("taglia_pro_iniz", new MyButton(pnl_vett.get("taglia_pro_iniz"), 0, 0, null, null, "Lista", 10));
              lbl_taglia_pro_iniz_des = new MyLabel(pnl_vett.get("taglia_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);        

            pnl_vett.put("colore_pro_iniz", new MyPanel(pnl_vett.get("pnl_taglia_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("colore_pro_iniz", new MyLabel(pnl_vett.get("colore_pro_iniz"), 1, 12, "Gruppo Colore", null, null));
              btn_vett.put("colore_pro_iniz_clr", new MyButton(pnl_vett.get("colore_pro_iniz"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
              btn_vett.put("colore_pro_iniz_lis", new MyButton(pnl_vett.get("colore_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
                btn_vett.get("colore_pro_iniz_lis").setFilterQuery(conn, gl, null, "colgrp", "colore_pro_iniz_lis");
              txt_vett.put("colore_pro_iniz", new MyTextField(pnl_vett.get("colore_pro_iniz"), 10, "W010", null));
              btn_vett.put("colore_pro_iniz", new MyButton(pnl_vett.get("colore_pro_iniz"), 0, 0, null, null, "Lista", 10));
              lbl_colore_pro_iniz_des = new MyLabel(pnl_vett.get("colore_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);        
              // This clear button resets both the size group and the colour group fields.
              btn_vett.get("colore_pro_iniz_clr").setFilterClear(context, txt_vett.get("taglia_pro_iniz"), txt_vett.get("colore_pro_iniz"), null, null, null, null);
              
    // ****************************************************************************
    // This is Tab #3 : Lista di Selezione
    // ****************************************************************************
    panel_tab3.add(Box.createRigidArea(new Dimension(0, 20)));
      MyPanel panel_dati_tab3 = new MyPanel(panel_tab3, null, null);
      panel_dati_tab3.setLayout(new BoxLayout(panel_dati_tab3, BoxLayout.PAGE_AXIS));
    
        pnl_vett.put("listasel", new MyPanel(panel_dati_tab3, null, "Lista di selezione"));
  
          pnl_vett.get("listasel").setLayout(new BoxLayout(pnl_vett.get("listasel"), BoxLayout.PAGE_AXIS));
  
          MyPanel panel_tastilista = new MyPanel(pnl_vett.get("listasel"), null, null);
          panel_tastilista.setLayout(new BoxLayout(panel_tastilista, BoxLayout.LINE_AXIS));
  
            MyPanel panel_seldocs = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
            chk_vett.put("allselect", new MyCheckBox(panel_seldocs, 1, 25, "Seleziona Tutti", true));
            
        ListParams lp_table2 = new ListParams(null);
        lp_table2.PRG_NAME = progname;
        lp_table2.LISTNAME = "table_selprod";
        lp_table2.LARGCOLS = new Integer[] {
            100,
            350
        };
        lp_table2.NAME_COLS = new String[] {
            "Codice",
            "Descrizione"
        };
        // The list shows only the product code and description; the data keys must match the
        // column names the list query returns.
        lp_table2.DATA_COLS = new String[] {
            "giacen_codepro",
            "anapro_descript"
        };
        
        table = new MyTableInput(gl, gc, lp_table2);
        table_model = new MyTableModel(table);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        // The selection list allows multiple interval selection, so several products can be picked
        // at once, unlike the single-selection tables above.
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION); 
        JScrollPane panel_scroll_table = new JScrollPane(table);
        panel_scroll_table.setPreferredSize(new Dimension(500, 300));
        pnl_vett.get("listasel").add(panel_scroll_table);
  
        MyPanel panel_fondolista = new MyPanel(pnl_vett.get("listasel"), null, null);
        panel_fondolista.setLayout(new BoxLayout(panel_fondolista, BoxLayout.LINE_AXIS));
          MyPanel panel_infolista = new MyPanel(panel_fondolista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
            // The label starts with only the prefix text; the record count has to be appended when
            // the list is filled.
            lbl_countlista = new MyLabel(panel_infolista, 1, 0, "Totale records visualizzati: ", null, null);
          
  } //fine initialize
  
  @Override
  public void finalize() {
    // Exit is refused while the toolbar's exit button is disabled, so the form stays open and none
    // of the teardown below runs; callers must not assume the connection is closed after calling
    // this.
    if (!baseform.getToolBar().btntb_exit.isEnabled()) {
      return;
    }
    System.out.println("Uscita "+gl.applic);
    // A form opened inside a dialog is closed by disposing that dialog; otherwise the panel is
    // removed from the main tab container, so exactly one of the two hosts is cleaned up.
    if (context.getTopLevelAncestor() instanceof JDialog) {
      ((JDialog) context.getTopLevelAncestor()).dispose();
    }
    else
      Main.tabprog.remove(context);
    // The toolbar is finalized before the connection is released and before baseform is cleared,
    // because baseform is the only route to the toolbar.
    baseform.getToolBar().finalize();
    // The database connection is released here; any use of conn after finalize has run works on a
    // disconnected handle.
    Globs.DB.disconnetti(conn, false);
    // Clearing context and baseform makes a second call fail on baseform at the first check, so
    // finalize is meant to run only once per form.
    context = null;
    baseform = null;
  }
}
