package program.magazzino;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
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

//*********************************************************************
//   MANAGEMENT STAMPA ASSEGNI e DOCUMENTI
//********************************************************************* 
public class mag2030 extends Application {

    // dichiarazioni
    private String progname = "mag2030";
    
    /** 
    * La connessione db del programma
    */
    public Connection conn = null;
    
    // variabili
    private String WHERE = null;
    
    /**
     * This text is appended to the titles of the category, group and zone panels. Changing it
     * renames all of them together.
     */
    private String DESC_CLIFOR = "Soggetto";
 
    // componenti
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
 
    private MyTableInput table = null;
    private MyTableModel table_model = null;
    private MyLabel lbl_countlista = null;
    private MyLabel lbl_tot_doc = null;
    
    private MyButton btn_funzdoc = null;
    private JPopupMenu popup_funzdoc = null;
    private JMenuItem popup_funzdoc_docmod = null;
    private JMenuItem popup_funzdoc_fatmod = null;
    private JMenuItem popup_funzdoc_vispag = null;
    private JMenuItem popup_funzdoc_arcmail = null;
    private JMenuItem popup_funzdoc_escdocs = null;
    
    // combo box contents
    private String[] TIPOSTAMPA_ITEMS = {"Stampa assegni dei documenti"};
    /**
     * The combo boxes show these arrays in the order written, so the position of each entry is the
     * position a selection has in the list.
     */
    private String[] DOCTYPE_ITEMS = {"Fatture", "Bolle / D.d.T."};
    private String[] ORDERBY_ITEMS = {"Nessun Ordinamento", "Tipo documento", "Tipo Intestatario", "Codice soggetto",
                                      "Denominazione soggetto", "Agente", "Pagamento", "Vettore"};
    private String[] DOCFATT_ITEMS = {"Tutti i documenti", "Solo documenti fatturati", "Solo documenti non fatturati"};
    private String[] DOCPAG_ITEMS = {"Tutti i documenti", "Solo documenti pagati", "Solo documenti non pagati"};
    /**
     * The four rounding modes are offered together with the decimals field in the same row.
     */
    private String[] TYPEARROTOND_ITEMS = {"Non arrotondare l'importo", 
                                           "Arrotonda all'unità per difetto", 
                                           "Arrotonda all'unità per eccesso",
                                           "Arrotonda al decimale per difetto / eccesso"};
    
    // Elementi base del programma
    /** 
     * Struttura base del programma
     */
    public Lis_Form baseform = null;
        
    /**
     * Inizializza le componenti del programma
    */ 
    @Override
    public void initialize() {

        // elemento base del form
        baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);
        
        // pannello a schede
        baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, JTabbedPane.TOP, false, false, false);

        // creazione struttura tabs
        baseform.creapaneltabs(0, null, "Filtri generali");
        // Tab indices 0, 1 and 2 are the keys later read back through baseform.panel_tabs.get(n),
        // so they must match.
        baseform.creapaneltabs(1, null, "Filtri avanzati");
        baseform.creapaneltabs(2, null, "Lista documenti");

        // Each tab gets an inner panel with a vertical BoxLayout, so the sections below stack top
        // to bottom.
        MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
        panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));

        MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null);
        panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));

        MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2), null, null);
        panel_tab2.setLayout(new BoxLayout(panel_tab2, BoxLayout.PAGE_AXIS));
        
        // A 20-pixel vertical spacer separates the tab header from the first row of fields. Tabs 1
        // and 2 repeat it.
        panel_tab0.add(Box.createRigidArea(new Dimension(0, 20)));
        
        MyPanel panel_dati_tab0 = new MyPanel(panel_tab0, null, null);
        panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0, BoxLayout.PAGE_AXIS));
        
        // Tipo di stampa da fare
        pnl_vett.put("tipostampa", new MyPanel(panel_dati_tab0, new FlowLayout(FlowLayout.CENTER, 5, 2), null));
        lbl_vett.put("tipostampa", new MyLabel(pnl_vett.get("tipostampa"), 1, 0, 
                                               "Tipo operazione", 4, null));
        cmb_vett.put("tipostampa", new MyComboBox(pnl_vett.get("tipostampa"), 30, TIPOSTAMPA_ITEMS));
        
        // pannello documenti
        pnl_vett.put("pnl_documenti", new MyPanel(panel_dati_tab0, null, "Documenti"));
        pnl_vett.get("pnl_documenti").setLayout(new BoxLayout(pnl_vett.get("pnl_documenti"), BoxLayout.PAGE_AXIS));
        
        pnl_vett.put("doctype", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("doctype", new MyLabel(pnl_vett.get("doctype"), 1, 20, 
                                            "Tipo documento", 2, null));
        cmb_vett.put("doctype", new MyComboBox(pnl_vett.get("doctype"), 25, DOCTYPE_ITEMS));
        
        pnl_vett.put("doccodeiniz", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("doccodeiniz", new MyLabel(pnl_vett.get("doccodeiniz"), 1, 17, 
                                                "Dal codice", null, null));
        btn_vett.put("doccode_lis", new MyButton(pnl_vett.get("doccodeiniz"), 14, 14, "listmulti.png", null, 
                                                 "Selezione multipla", 0));
        // The same lp variable is reassigned further down for the clifor and varind lists. Each
        // setFilterQuery call receives the instance current at that point.
        ListParams lp = new ListParams("tabdoc");
        // The document-type list is joined with causmag on the causal code, so causmag columns are
        // available to that list's query.
        lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
        // The multiple-selection button stores its choices under the key doccode_lis, which is the
        // name given as the last argument.
        btn_vett.get("doccode_lis").setFilterQuery(conn, gl, lp, "tabdoc", "doccode_lis");
        // The start and end code fields use the same W010 format, so both ends of the range accept
        // the same input.
        txt_vett.put("doccodeiniz", new MyTextField(pnl_vett.get("doccodeiniz"), 10, "W010", null));
        btn_vett.put("doccodeiniz", new MyButton(pnl_vett.get("doccodeiniz"), 0, 0, null, null, "Lista documenti", 10));
        lbl_doccodeiniz_des = new MyLabel(pnl_vett.get("doccodeiniz"), 1, 60, 
                                          "", null, null);
        
        pnl_vett.put("doccodefine", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("doccodefine", new MyLabel(pnl_vett.get("doccodefine"), 1, 17, 
                                                "Al codice", null, null));
        btn_vett.put("doccode_clr", new MyButton(pnl_vett.get("doccodefine"), 14, 14, "clean.png", null, 
                                                 "Pulisci i filtri impostati", 0));
        txt_vett.put("doccodefine", new MyTextField(pnl_vett.get("doccodefine"), 10, "W010", null));
        btn_vett.put("doccodefine", new MyButton(pnl_vett.get("doccodefine"), 0, 0, null, null, "Lista documenti", 10));
        lbl_doccodefine_des = new MyLabel(pnl_vett.get("doccodefine"), 1, 60, 
                                          "", null, null);
        // The clean button clears the start and end fields of this range together.
        btn_vett.get("doccode_clr").setFilterClear(context, txt_vett.get("doccodeiniz"), 
                                                   txt_vett.get("doccodefine"), null, null, null, null);
        
        pnl_vett.put("pnl_dociniz", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
        pnl_vett.put("docdateiniz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("docdateiniz", new MyLabel(pnl_vett.get("docdateiniz"), 1, 20, 
                                                "Dalla data", null, null));
        txt_vett.put("docdateiniz", new MyTextField(pnl_vett.get("docdateiniz"), 10, "date", null));
        pnl_vett.put("docnuminiz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("docnuminiz", new MyLabel(pnl_vett.get("docnuminiz"), 1, 8, 
                                               "Numero", 4, null));
        txt_vett.put("docnuminiz", new MyTextField(pnl_vett.get("docnuminiz"), 10, "N010", null));
        pnl_vett.put("docgroupiniz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("docgroupiniz", new MyLabel(pnl_vett.get("docgroupiniz"), 1, 8, 
                                                 "Alfa", 4, null));
        txt_vett.put("docgroupiniz", new MyTextField(pnl_vett.get("docgroupiniz"), 15, "W025", null));
        // The Lista button is added to the row panel, not to one of its three sub-panels, so it
        // sits after date, number and alpha.
        btn_vett.put("btn_dociniz", new MyButton(pnl_vett.get("pnl_dociniz"), 0, 0, null, null, "Lista", 0));
        
        pnl_vett.put("pnl_docfine", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
        pnl_vett.put("docdatefine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("docdatefine", new MyLabel(pnl_vett.get("docdatefine"), 1, 20, 
                                                "Alla data", null, null));
        txt_vett.put("docdatefine", new MyTextField(pnl_vett.get("docdatefine"), 10, "date", null));
        pnl_vett.put("docnumfine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("docnumfine", new MyLabel(pnl_vett.get("docnumfine"), 1, 8, 
                                               "Numero", 4, null));
        txt_vett.put("docnumfine", new MyTextField(pnl_vett.get("docnumfine"), 10, "N010", null));
        pnl_vett.put("docgroupfine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("docgroupfine", new MyLabel(pnl_vett.get("docgroupfine"), 1, 8, 
                                                "Alfa", 4, null));
        txt_vett.put("docgroupfine", new MyTextField(pnl_vett.get("docgroupfine"), 15, "W025", null));
        btn_vett.put("btn_docfine", new MyButton(pnl_vett.get("pnl_docfine"), 0, 0, null, null, "Lista", 0));
                
        // pannello codice soggetto
        pnl_vett.put("pnl_soggetto", new MyPanel(panel_dati_tab0, null, "Soggetto"));
        pnl_vett.get("pnl_soggetto").setLayout(new BoxLayout(pnl_vett.get("pnl_soggetto"), BoxLayout.PAGE_AXIS));
        
        pnl_vett.put("causmag_typesogg", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("causmag_typesogg", new MyLabel(pnl_vett.get("causmag_typesogg"), 1, 20, 
                                                     "Intestatario documento", null, null));
        // The trailing true is passed only to this combo among the first-tab combos that receive
        // an item array; the others pass false or nothing.
        cmb_vett.put("causmag_typesogg", new MyComboBox(pnl_vett.get("causmag_typesogg"), 20, GlobsBase.CAUSMAG_TYPESOGG_ALL_ITEMS, true));
        
        pnl_vett.put("clifor_iniz", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("clifor_iniz", new MyLabel(pnl_vett.get("clifor_iniz"), 1, 17, 
                                                "Dal codice", null, null));
        btn_vett.put("clifor_lis", new MyButton(pnl_vett.get("clifor_iniz"), 14, 14, "listmulti.png", null, 
                                                "Selezione multipla", 0));
        lp = new ListParams("clifor");
        // The filter is appended to the default WHERE of the list parameters, so lp.WHERE must be
        // non-null here. It limits the multiple selection to clifor rows whose type is
        // Clifor.TYPE_CLI.
        lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + Clifor.TYPE_CLI);
        btn_vett.get("clifor_lis").setFilterQuery(conn, gl, lp, "clifor", "clifor_lis");
        txt_vett.put("clifor_iniz", new MyTextField(pnl_vett.get("clifor_iniz"), 10, "N007", null));
        btn_vett.put("clifor_iniz", new MyButton(pnl_vett.get("clifor_iniz"), 0, 0, null, null, "Lista soggetti", 10));
        lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_iniz"), 1, 60, 
                                          "", null, null);
        
        pnl_vett.put("clifor_fine", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("clifor_fine", new MyLabel(pnl_vett.get("clifor_fine"), 1, 17, 
                                                "Al codice", null, null));
        btn_vett.put("clifor_clr", new MyButton(pnl_vett.get("clifor_fine"), 14, 14, "clean.png", null, 
                                                "Pulisci i filtri impostati", 0));
        txt_vett.put("clifor_fine", new MyTextField(pnl_vett.get("clifor_fine"), 10, "N007", null));
        btn_vett.put("clifor_fine", new MyButton(pnl_vett.get("clifor_fine"), 0, 0, null, null, "Lista soggetti", 10));
        lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_fine"), 1, 60, 
                                          "", null, null);
        // As for documents, the clean button resets both ends of the subject code range.
        btn_vett.get("clifor_clr").setFilterClear(context, txt_vett.get("clifor_iniz"), 
                                                  txt_vett.get("clifor_fine"), null, null, null, null);
        
        // pannello parametri
        pnl_vett.put("pnl_parametri", new MyPanel(panel_dati_tab0, null, "Parametri stampa"));
        pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS));
        
        pnl_vett.put("pnl_parametri_1", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
        pnl_vett.get("pnl_parametri_1").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_1"), BoxLayout.LINE_AXIS));
        
        pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_parametri_1"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 22, 
                                               "Ordinamento per", null, null));
        cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));

        pnl_vett.put("pnl_parametri_2", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
        pnl_vett.get("pnl_parametri_2").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_2"), BoxLayout.LINE_AXIS));
        
        pnl_vett.put("docfatt", new MyPanel(pnl_vett.get("pnl_parametri_2"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("docfatt", new MyLabel(pnl_vett.get("docfatt"), 1, 22, 
                                            "Filtro documenti fatturati", 2, null));
        cmb_vett.put("docfatt", new MyComboBox(pnl_vett.get("docfatt"), 30, DOCFATT_ITEMS, false));
        
        pnl_vett.put("docpag", new MyPanel(pnl_vett.get("pnl_parametri_2"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("docpag", new MyLabel(pnl_vett.get("docpag"), 1, 22, 
                                           "Filtro documenti pagati", 4, null));
        cmb_vett.put("docpag", new MyComboBox(pnl_vett.get("docpag"), 30, DOCPAG_ITEMS, false));

        pnl_vett.put("pnl_parametri_3", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
        pnl_vett.get("pnl_parametri_3").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_3"), BoxLayout.LINE_AXIS));
        
        pnl_vett.put("arrotondtype", new MyPanel(pnl_vett.get("pnl_parametri_3"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("arrotondtype", new MyLabel(pnl_vett.get("arrotondtype"), 1, 22, 
                                               "Tipo arrotondamento", null, null));
        cmb_vett.put("arrotondtype", new MyComboBox(pnl_vett.get("arrotondtype"), 35, TYPEARROTOND_ITEMS, false));
    
        pnl_vett.put("arrotondndec", new MyPanel(pnl_vett.get("pnl_parametri_3"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("arrotondndec", new MyLabel(pnl_vett.get("arrotondndec"), 1, 15, 
                                                 "Numero decimali", 4, null));
        txt_vett.put("arrotondndec", new MyTextField(pnl_vett.get("arrotondndec"), 5, "N001", 
                                                     "Specificare i decimali di arrotondamento degli importi"));
        pnl_vett.put("pnl_parametri_4", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
        pnl_vett.get("pnl_parametri_4").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_4"), BoxLayout.LINE_AXIS));
        
        pnl_vett.put("pnl_protassegni", new MyPanel(pnl_vett.get("pnl_parametri_4"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        // This prompt label is not stored in lbl_vett. The bordered label stored under protassegni
        // is the one that shows the protocol description.
        new MyLabel(pnl_vett.get("pnl_protassegni"), 1, 22, 
                    "Protocollo assegni", 2, null);
        txt_vett.put("protassegni", new MyTextField(pnl_vett.get("pnl_protassegni"), 10, "W010", null));
        btn_vett.put("protassegni", new MyButton(pnl_vett.get("pnl_protassegni"), 0, 0, null, null, "Lista protocolli", 0));
        // The bordered label keeps the description of the chosen protocol separate from the code
        // typed into the field.
        lbl_vett.put("protassegni", new MyLabel(pnl_vett.get("pnl_protassegni"), 1, 30, 
                                                "", 2, Globs.LBL_BORD_1));
        new MyLabel(pnl_vett.get("pnl_protassegni"), 1, 10, "Numero", 4, null);
        txt_vett.put("numassegni", new MyTextField(pnl_vett.get("pnl_protassegni"), 12, "N009", null));
        // The sync button sits next to the number field it updates, the starting protocol number.
        btn_vett.put("numassegni", new MyButton(pnl_vett.get("pnl_protassegni"), 1, 12, "sync.png", "Aggiorna", 
                                                "Aggiorna il numero di protocollo iniziale", 0));
        
        pnl_vett.put("pnl_parametri_5", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
        pnl_vett.get("pnl_parametri_5").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_5"), BoxLayout.LINE_AXIS));
        
        pnl_vett.put("stampaprouff", new MyPanel(pnl_vett.get("pnl_parametri_5"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        lbl_vett.put("stampaprouff", new MyLabel(pnl_vett.get("stampaprouff"), 1, 22, 
                                              "Tipo di Stampa", 2, null));
        cmb_vett.put("stampaprouff", new MyComboBox(pnl_vett.get("stampaprouff"), 25, GlobsBase.TYPE_STAMPA_ITEMS, false));

        // A 10-pixel strut keeps the print-type combo apart from the checkbox on the same line.
        pnl_vett.get("stampaprouff").add(Box.createHorizontalStrut(10));
        // The checkbox starts unchecked, so cheques already printed are left out unless it is
        // ticked.
        chk_vett.put("includistamp", new MyCheckBox(pnl_vett.get("stampaprouff"), 1, 0, 
                                                    "Includi gli assegni già stampati", false));
        
        pnl_vett.put("pnl_parametri_6", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
        pnl_vett.get("pnl_parametri_6").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_6"), BoxLayout.PAGE_AXIS));
        
        pnl_vett.put("scrivipnota", new MyPanel(pnl_vett.get("pnl_parametri_6"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
        // The box starts unchecked. The cash-book causal field follows it on the same line.
        chk_vett.put("scrivipnota", new MyCheckBox(pnl_vett.get("scrivipnota"), 1, 0, 
                                                   "Registra l'operazione in prima nota con la causale seguente ", false));
        txt_vett.put("causcon_code", new MyTextField(pnl_vett.get("scrivipnota"), 12, "W010", null));
        btn_vett.put("causcon_code", new MyButton(pnl_vett.get("scrivipnota"), 0, 0, null, null, "Lista", 0));
        lbl_vett.put("causcon_code", new MyLabel(pnl_vett.get("scrivipnota"), 1, 40, 
                                                 "", null, Globs.LBL_BORD_1));
             
        panel_tab1.add(Box.createRigidArea(new Dimension(0, 20)));
        
        MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);
        panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));
        
        // PANNELLO FILTRI AGGIUNTIVI
        pnl_vett.put("filtriagg", new MyPanel(panel_dati_tab1, null, null));
        pnl_vett.get("filtriagg").setLayout(new BoxLayout(pnl_vett.get("filtriagg"), BoxLayout.PAGE_AXIS));
        
        // CATEGORIA
        pnl_vett.put("pnl_categorie", new MyPanel(pnl_vett.get("filtriagg"), null, null));
        // Category 1 and 2 sit side by side, since this panel uses a horizontal BoxLayout. Groups,
        // zones, agent/payment, destination and carriers follow the same pattern.
        pnl_vett.get("pnl_categorie").setLayout(new BoxLayout(pnl_vett.get("pnl_categorie"), BoxLayout.LINE_AXIS));
        
        pnl_vett.put("pnl_categ_1", new MyPanel(pnl_vett.get("pnl_categorie"), 
                                                null, "Categoria 1 " + DESC_CLIFOR));
        pnl_vett.get("pnl_categ_1").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_1"), BoxLayout.PAGE_AXIS));
        
        pnl_vett.put("categ_1_iniz", new MyPanel(pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("categ_1_iniz", new MyLabel(pnl_vett.get("categ_1_iniz"), 1, 15, 
                                                "Dalla categoria", null, null));
        btn_vett.put("categ_1_lis", new MyButton(pnl_vett.get("categ_1_iniz"), 14, 14, "listmulti.png", null, 
                                                   "Selezione multipla", 0));
        // Both category lists query catclifor and differ only by the key that stores the
        // selection.
        btn_vett.get("categ_1_lis").setFilterQuery(conn, gl, null, "catclifor", "categ_1_lis");
        txt_vett.put("categ_1_iniz", new MyTextField(pnl_vett.get("categ_1_iniz"), 10, "W010", null));
        btn_vett.put("categ_1_iniz", new MyButton(pnl_vett.get("categ_1_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_categ_1_iniz_des = new MyLabel(pnl_vett.get("categ_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        
        pnl_vett.put("categ_1_fine", new MyPanel(pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("categ_1_fine", new MyLabel(pnl_vett.get("categ_1_fine"), 1, 15, "Alla categoria", null, null));
        btn_vett.put("categ_1_clr", new MyButton(pnl_vett.get("categ_1_fine"), 14, 14, "clean.png", null, 
                                                 "Pulisci i filtri impostati", 0));
        txt_vett.put("categ_1_fine", new MyTextField(pnl_vett.get("categ_1_fine"), 10, "W010", null));
        btn_vett.put("categ_1_fine", new MyButton(pnl_vett.get("categ_1_fine"), 0, 0, null, null, "Lista", 10));
        lbl_categ_1_fine_des = new MyLabel(pnl_vett.get("categ_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        btn_vett.get("categ_1_clr").setFilterClear(context, txt_vett.get("categ_1_iniz"), 
                                                   txt_vett.get("categ_1_fine"), null, null, null, null);
        
        pnl_vett.put("pnl_categ_2", new MyPanel(pnl_vett.get("pnl_categorie"), 
                                                null, "Categoria 2 " + DESC_CLIFOR));
        pnl_vett.get("pnl_categ_2").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_2"), BoxLayout.PAGE_AXIS));
        
        pnl_vett.put("categ_2_iniz", new MyPanel(pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("categ_2_iniz", new MyLabel(pnl_vett.get("categ_2_iniz"), 1, 15, "Dalla categoria", null, null));
        btn_vett.put("categ_2_lis", new MyButton(pnl_vett.get("categ_2_iniz"), 14, 14, "listmulti.png", null, 
                                                   "Selezione multipla", 0));
        btn_vett.get("categ_2_lis").setFilterQuery(conn, gl, null, "catclifor", "categ_2_lis");
        txt_vett.put("categ_2_iniz", new MyTextField(pnl_vett.get("categ_2_iniz"), 10, "W010", null));
        btn_vett.put("categ_2_iniz", new MyButton(pnl_vett.get("categ_2_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_categ_2_iniz_des = new MyLabel(pnl_vett.get("categ_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        
        pnl_vett.put("categ_2_fine", new MyPanel(pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("categ_2_fine", new MyLabel(pnl_vett.get("categ_2_fine"), 1, 15, "Alla categoria", null, null));
        btn_vett.put("categ_2_clr", new MyButton(pnl_vett.get("categ_2_fine"), 14, 14, "clean.png", null, 
                                                 "Pulisci i filtri impostati", 0));
        txt_vett.put("categ_2_fine", new MyTextField(pnl_vett.get("categ_2_fine"), 10, "W010", null));
        btn_vett.put("categ_2_fine", new MyButton(pnl_vett.get("categ_2_fine"), 0, 0, null, null, "Lista", 10));
        lbl_categ_2_fine_des = new MyLabel(pnl_vett.get("categ_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        btn_vett.get("categ_2_clr").setFilterClear(context, txt_vett.get("categ_2_iniz"), 
                                                   txt_vett.get("categ_2_fine"), null, null, null, null);
        
        // GRUPPI
        pnl_vett.put("pnl_gruppi", new MyPanel(pnl_vett.get("filtriagg"), null, null));
        pnl_vett.get("pnl_gruppi").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppi"), BoxLayout.LINE_AXIS));
        
        pnl_vett.put("pnl_gruppo_1", new MyPanel(pnl_vett.get("pnl_gruppi"), null, "Gruppo 1 " + DESC_CLIFOR));
        pnl_vett.get("pnl_gruppo_1").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_1"), BoxLayout.PAGE_AXIS));
        
        pnl_vett.put("gruppo_1_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("gruppo_1_iniz", new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1, 15, "Dal gruppo", null, null));
        btn_vett.put("gruppo_1_lis", new MyButton(pnl_vett.get("gruppo_1_iniz"), 14, 14, "listmulti.png", null, 
                                               "Selezione multipla", 0));
        btn_vett.get("gruppo_1_lis").setFilterQuery(conn, gl, null, "grpclifor", "gruppo_1_lis");
        txt_vett.put("gruppo_1_iniz", new MyTextField(pnl_vett.get("gruppo_1_iniz"), 10, "W010", null));
        btn_vett.put("gruppo_1_iniz", new MyButton(pnl_vett.get("gruppo_1_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_gruppo_1_iniz_des = new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        
        pnl_vett.put("gruppo_1_fine", new MyPanel(pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("gruppo_1_fine", new MyLabel(pnl_vett.get("gruppo_1_fine"), 1, 15, "Al gruppo", null, null));
        btn_vett.put("gruppo_1_clr", new MyButton(pnl_vett.get("gruppo_1_fine"), 14, 14, "clean.png", null, 
                                               "Pulisci i filtri impostati", 0));
        txt_vett.put("gruppo_1_fine", new MyTextField(pnl_vett.get("gruppo_1_fine"), 10, "W010", null));
        btn_vett.put("gruppo_1_fine", new MyButton(pnl_vett.get("gruppo_1_fine"), 0, 0, null, null, "Lista", 10));
        lbl_gruppo_1_fine_des = new MyLabel(pnl_vett.get("gruppo_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        btn_vett.get("gruppo_1_clr").setFilterClear(context, txt_vett.get("gruppo_1_iniz"), 
                                                    txt_vett.get("gruppo_1_fine"), null, null, null, null);
        
        pnl_vett.put("pnl_gruppo_2", new MyPanel(pnl_vett.get("pnl_gruppi"), null, "Gruppo 2 " + DESC_CLIFOR));
        pnl_vett.get("pnl_gruppo_2").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_2"), BoxLayout.PAGE_AXIS));
        
        pnl_vett.put("gruppo_2_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("gruppo_2_iniz", new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1, 15, "Dal gruppo", null, null));
        btn_vett.put("gruppo_2_lis", new MyButton(pnl_vett.get("gruppo_2_iniz"), 14, 14, "listmulti.png", null, 
                                               "Selezione multipla", 0));
        btn_vett.get("gruppo_2_lis").setFilterQuery(conn, gl, null, "grpclifor", "gruppo_2_lis");
        txt_vett.put("gruppo_2_iniz", new MyTextField(pnl_vett.get("gruppo_2_iniz"), 10, "W010", null));
        btn_vett.put("gruppo_2_iniz", new MyButton(pnl_vett.get("gruppo_2_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_gruppo_2_iniz_des = new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        
        pnl_vett.put("gruppo_2_fine", new MyPanel(pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("gruppo_2_fine", new MyLabel(pnl_vett.get("gruppo_2_fine"), 1, 15, "Al gruppo", null, null));
        btn_vett.put("gruppo_2_clr", new MyButton(pnl_vett.get("gruppo_2_fine"), 14, 14, "clean.png", null, 
                                                 "Pulisci i filtri impostati", 0));
        txt_vett.put("gruppo_2_fine", new MyTextField(pnl_vett.get("gruppo_2_fine"), 10, "W010", null));
        btn_vett.put("gruppo_2_fine", new MyButton(pnl_vett.get("gruppo_2_fine"), 0, 0, null, null, "Lista", 10));
        lbl_gruppo_2_fine_des = new MyLabel(pnl_vett.get("gruppo_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        btn_vett.get("gruppo_2_clr").setFilterClear(context, txt_vett.get("gruppo_2_iniz"), 
                                                    txt_vett.get("gruppo_2_fine"), null, null, null, null);
        
        // ZONE
        pnl_vett.put("pnl_zone", new MyPanel(pnl_vett.get("filtriagg"), null, null));
        pnl_vett.get("pnl_zone").setLayout(new BoxLayout(pnl_vett.get("pnl_zone"), BoxLayout.LINE_AXIS));
        
        pnl_vett.put("pnl_zona_1", new MyPanel(pnl_vett.get("pnl_zone"), null, "Zona " + DESC_CLIFOR));
        pnl_vett.get("pnl_zona_1").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_1"), BoxLayout.PAGE_AXIS));
        
        pnl_vett.put("zona_1_iniz", new MyPanel(pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("zona_1_iniz", new MyLabel(pnl_vett.get("zona_1_iniz"), 1, 15, "Dalla zona", null, null));
        btn_vett.put("zona_1_lis", new MyButton(pnl_vett.get("zona_1_iniz"), 14, 14, "listmulti.png", null, 
                                               "Selezione multipla", 0));
        // Zone and sub-zone both list tabzone and are told apart only by their keys.
        btn_vett.get("zona_1_lis").setFilterQuery(conn, gl, null, "tabzone", "zona_1_lis");
        txt_vett.put("zona_1_iniz", new MyTextField(pnl_vett.get("zona_1_iniz"), 10, "W010", null));
        btn_vett.put("zona_1_iniz", new MyButton(pnl_vett.get("zona_1_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_zona_1_iniz_des = new MyLabel(pnl_vett.get("zona_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        
        pnl_vett.put("zona_1_fine", new MyPanel(pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("zona_1_fine", new MyLabel(pnl_vett.get("zona_1_fine"), 1, 15, "Alla zona", null, null));
        btn_vett.put("zona_1_clr", new MyButton(pnl_vett.get("zona_1_fine"), 14, 14, "clean.png", null, 
                                               "Pulisci i filtri impostati", 0));
        txt_vett.put("zona_1_fine", new MyTextField(pnl_vett.get("zona_1_fine"), 10, "W010", null));
        btn_vett.put("zona_1_fine", new MyButton(pnl_vett.get("zona_1_fine"), 0, 0, null, null, "Lista", 10));
        lbl_zona_1_fine_des = new MyLabel(pnl_vett.get("zona_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        btn_vett.get("zona_1_clr").setFilterClear(context, txt_vett.get("zona_1_iniz"), 
                                                  txt_vett.get("zona_1_fine"), null, null, null, null);
        
        pnl_vett.put("pnl_zona_2", new MyPanel(pnl_vett.get("pnl_zone"), null, "Sottozona " + DESC_CLIFOR));
        pnl_vett.get("pnl_zona_2").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_2"), BoxLayout.PAGE_AXIS));
        
        pnl_vett.put("zona_2_iniz", new MyPanel(pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("zona_2_iniz", new MyLabel(pnl_vett.get("zona_2_iniz"), 1, 15, "Dalla zona", null, null));
        btn_vett.put("zona_2_lis", new MyButton(pnl_vett.get("zona_2_iniz"), 14, 14, "listmulti.png", null, 
                                               "Selezione multipla", 0));
        btn_vett.get("zona_2_lis").setFilterQuery(conn, gl, null, "tabzone", "zona_2_lis");
        txt_vett.put("zona_2_iniz", new MyTextField(pnl_vett.get("zona_2_iniz"), 10, "W010", null));
        btn_vett.put("zona_2_iniz", new MyButton(pnl_vett.get("zona_2_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_zona_2_iniz_des = new MyLabel(pnl_vett.get("zona_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        
        pnl_vett.put("zona_2_fine", new MyPanel(pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("zona_2_fine", new MyLabel(pnl_vett.get("zona_2_fine"), 1, 15, "Alla zona", null, null));
        btn_vett.put("zona_2_clr", new MyButton(pnl_vett.get("zona_2_fine"), 14, 14, "clean.png", null, 
                                               "Pulisci i filtri impostati", 0));
        txt_vett.put("zona_2_fine", new MyTextField(pnl_vett.get("zona_2_fine"), 10, "W010", null));
        btn_vett.put("zona_2_fine", new MyButton(pnl_vett.get("zona_2_fine"), 0, 0, null, null, "Lista", 10));
        lbl_zona_2_fine_des = new MyLabel(pnl_vett.get("zona_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        btn_vett.get("zona_2_clr").setFilterClear(context, txt_vett.get("zona_2_iniz"), 
                                                  txt_vett.get("zona_2_fine"), null, null, null, null);
        
        // AGENTE e PAGAMENTO
        pnl_vett.put("pnl_agepag", new MyPanel(pnl_vett.get("filtriagg"), null, null));
        pnl_vett.get("pnl_agepag").setLayout(new BoxLayout(pnl_vett.get("pnl_agepag"), BoxLayout.LINE_AXIS));
        
        pnl_vett.put("pnl_agente", new MyPanel(pnl_vett.get("pnl_agepag"), null, "Agente"));
        pnl_vett.get("pnl_agente").setLayout(new BoxLayout(pnl_vett.get("pnl_agente"), BoxLayout.PAGE_AXIS));
        
        pnl_vett.put("agenteiniz", new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("agenteiniz", new MyLabel(pnl_vett.get("agenteiniz"), 1, 15, "Dall' agente", null, null));
        btn_vett.put("agente_lis", new MyButton(pnl_vett.get("agenteiniz"), 14, 14, "listmulti.png", null, 
                                               "Selezione multipla", 0));
        btn_vett.get("agente_lis").setFilterQuery(conn, gl, null, "tabage", "agente_lis");
        txt_vett.put("agenteiniz", new MyTextField(pnl_vett.get("agenteiniz"), 10, "W010", null));
        btn_vett.put("agenteiniz", new MyButton(pnl_vett.get("agenteiniz"), 0, 0, null, null, "Lista", 10));
        lbl_agenteiniz_des = new MyLabel(pnl_vett.get("agenteiniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        
        pnl_vett.put("agentefine", new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("agentefine", new MyLabel(pnl_vett.get("agentefine"), 1, 15, "All' agente", null, null));
        btn_vett.put("agente_clr", new MyButton(pnl_vett.get("agentefine"), 14, 14, "clean.png", null, 
                                               "Pulisci i filtri impostati", 0));
        txt_vett.put("agentefine", new MyTextField(pnl_vett.get("agentefine"), 10, "W010", null));
        btn_vett.put("agentefine", new MyButton(pnl_vett.get("agentefine"), 0, 0, null, null, "Lista", 10));
        lbl_agentefine_des = new MyLabel(pnl_vett.get("agentefine"), 1, 30, "", null, Globs.LBL_BORD_1);
        btn_vett.get("agente_clr").setFilterClear(context, txt_vett.get("agenteiniz"), 
                                                  txt_vett.get("agentefine"), null, null, null, null);
        
        pnl_vett.put("pnl_pagam", new MyPanel(pnl_vett.get("pnl_agepag"), null, "Pagamento"));
        pnl_vett.get("pnl_pagam").setLayout(new BoxLayout(pnl_vett.get("pnl_pagam"), BoxLayout.PAGE_AXIS));
        
        pnl_vett.put("pagaminiz", new MyPanel(pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("pagaminiz", new MyLabel(pnl_vett.get("pagaminiz"), 1, 15, "Dal pagamento", null, null));
        btn_vett.put("pagam_lis", new MyButton(pnl_vett.get("pagaminiz"), 14, 14, "listmulti.png", null, 
                                               "Selezione multipla", 0));
        btn_vett.get("pagam_lis").setFilterQuery(conn, gl, null, "tabpag", "pagam_lis");
        txt_vett.put("pagaminiz", new MyTextField(pnl_vett.get("pagaminiz"), 10, "W010", null));
        btn_vett.put("pagaminiz", new MyButton(pnl_vett.get("pagaminiz"), 0, 0, null, null, "Lista", 10));
        lbl_pagaminiz_des = new MyLabel(pnl_vett.get("pagaminiz"), 1, 30, "", null, Globs.LBL_BORD_1);
        
        pnl_vett.put("pagamfine", new MyPanel(pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("pagamfine", new MyLabel(pnl_vett.get("pagamfine"), 1, 15, "Al pagamento", null, null));
        btn_vett.put("pagam_clr", new MyButton(pnl_vett.get("pagamfine"), 14, 14, "clean.png", null, 
                                               "Pulisci i filtri impostati", 0));
        txt_vett.put("pagamfine", new MyTextField(pnl_vett.get("pagamfine"), 10, "W010", null));
        btn_vett.put("pagamfine", new MyButton(pnl_vett.get("pagamfine"), 0, 0, null, null, "Lista", 10));
        lbl_pagamfine_des = new MyLabel(pnl_vett.get("pagamfine"), 1, 30, "", null, Globs.LBL_BORD_1);
        btn_vett.get("pagam_clr").setFilterClear(context, txt_vett.get("pagaminiz"), 
                                                 txt_vett.get("pagamfine"), null, null, null, null);
        
        // DESTINAZIONE e PAGAMENTO DOCUMENTO
        pnl_vett.put("pnl_destpag", new MyPanel(pnl_vett.get("filtriagg"), null, null));
        pnl_vett.get("pnl_destpag").setLayout(new BoxLayout(pnl_vett.get("pnl_destpag"), BoxLayout.LINE_AXIS));
        
        pnl_vett.put("pnl_destin", new MyPanel(pnl_vett.get("pnl_destpag"), null, "Destinazione"));
        pnl_vett.get("pnl_destin").setLayout(new BoxLayout(pnl_vett.get("pnl_destin"), BoxLayout.PAGE_AXIS));
        
        pnl_vett.put("destin_1_iniz", new MyPanel(pnl_vett.get("pnl_destin"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("destin_1_iniz", new MyLabel(pnl_vett.get("destin_1_iniz"), 1, 15, "Dalla destinazione", null, null));
        btn_vett.put("destin_1_lis", new MyButton(pnl_vett.get("destin_1_iniz"), 14, 14, "listmulti.png", null, 
                                               "Selezione multipla", 0));
        lp = new ListParams("varind");
        // Unlike the clifor list, this WHERE replaces the default one instead of appending to it,
        // so only the varind_type condition applies.
        lp.WHERE = " @AND varind_type = -1";
        btn_vett.get("destin_1_lis").setFilterQuery(conn, gl, lp, "varind", "destin_1_lis");
        txt_vett.put("destin_1_iniz", new MyTextField(pnl_vett.get("destin_1_iniz"), 10, "W010", null));
        btn_vett.put("destin_1_iniz", new MyButton(pnl_vett.get("destin_1_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_destin_1_iniz_des = new MyLabel(pnl_vett.get("destin_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        
        pnl_vett.put("destin_1_fine", new MyPanel(pnl_vett.get("pnl_destin"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("destin_1_fine", new MyLabel(pnl_vett.get("destin_1_fine"), 1, 15, "Alla destinazione", null, null));
        btn_vett.put("destin_1_clr", new MyButton(pnl_vett.get("destin_1_fine"), 14, 14, "clean.png", null, 
                                               "Pulisci i filtri impostati", 0));
        txt_vett.put("destin_1_fine", new MyTextField(pnl_vett.get("destin_1_fine"), 10, "W010", null));
        btn_vett.put("destin_1_fine", new MyButton(pnl_vett.get("destin_1_fine"), 0, 0, null, null, "Lista", 10));
        lbl_destin_1_fine_des = new MyLabel(pnl_vett.get("destin_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        btn_vett.get("destin_1_clr").setFilterClear(context, txt_vett.get("destin_1_iniz"), 
                                                    txt_vett.get("destin_1_fine"), null, null, null, null);
        
        pnl_vett.put("pnl_docpag", new MyPanel(pnl_vett.get("pnl_destpag"), null, "Documento di pagamento"));
        pnl_vett.get("pnl_docpag").setLayout(new BoxLayout(pnl_vett.get("pnl_docpag"), BoxLayout.PAGE_AXIS));
        
        pnl_vett.put("docpagtype", new MyPanel(pnl_vett.get("pnl_docpag"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("docpagtype", new MyLabel(pnl_vett.get("docpagtype"), 1, 18, 
                                              "Tipo pagamento", 2, null));
        // This combo is built with no items here, unlike the other combos, which get a fixed
        // array.
        cmb_vett.put("docpagtype", new MyComboBox(pnl_vett.get("docpagtype"), 30, null));
        
        // The payment document range has no multiple-selection button and no clean button, unlike
        // the other ranges.
        pnl_vett.put("docpaginiz", new MyPanel(pnl_vett.get("pnl_docpag"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("docpaginiz", new MyLabel(pnl_vett.get("docpaginiz"), 1, 18, "Dal codice", null, null));
        txt_vett.put("docpaginiz", new MyTextField(pnl_vett.get("docpaginiz"), 10, "W010", null));
        btn_vett.put("docpaginiz", new MyButton(pnl_vett.get("docpaginiz"), 0, 0, null, null, "Lista", 10));
        lbl_docpaginiz_des = new MyLabel(pnl_vett.get("docpaginiz"), 1, 30, "", null, Globs.LBL_BORD_1);
        
        pnl_vett.put("docpagfine", new MyPanel(pnl_vett.get("pnl_docpag"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("docpagfine", new MyLabel(pnl_vett.get("docpagfine"), 1, 18, "Al codice", null, null));
        txt_vett.put("docpagfine", new MyTextField(pnl_vett.get("docpagfine"), 10, "W010", null));
        btn_vett.put("docpagfine", new MyButton(pnl_vett.get("docpagfine"), 0, 0, null, null, "Lista", 10));
        lbl_docpagfine_des = new MyLabel(pnl_vett.get("docpagfine"), 1, 30, "", null, Globs.LBL_BORD_1);
        
        // VETTORE
        pnl_vett.put("pnl_vettori", new MyPanel(pnl_vett.get("filtriagg"), null, null));
        pnl_vett.get("pnl_vettori").setLayout(new BoxLayout(pnl_vett.get("pnl_vettori"), BoxLayout.LINE_AXIS));
        
        pnl_vett.put("pnl_vettore_1", new MyPanel(pnl_vett.get("pnl_vettori"), null, "Vettore 1"));
        pnl_vett.get("pnl_vettore_1").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_1"), BoxLayout.PAGE_AXIS));
        
        pnl_vett.put("vettore_1_iniz", new MyPanel(pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("vettore_1_iniz", new MyLabel(pnl_vett.get("vettore_1_iniz"), 1, 15, "Dal vettore", null, null));
        btn_vett.put("vettore_1_lis", new MyButton(pnl_vett.get("vettore_1_iniz"), 14, 14, "listmulti.png", null, 
                                                   "Selezione multipla", 0));
        // Carriers are listed through the general database connection Globs.DB.CONN_DBGEN, not
        // this program's conn. The same holds for carrier 2 below.
        btn_vett.get("vettore_1_lis").setFilterQuery(Globs.DB.CONN_DBGEN, gl, null, "tabvett", "vettore_1_lis");
        txt_vett.put("vettore_1_iniz", new MyTextField(pnl_vett.get("vettore_1_iniz"), 10, "W010", null));
        btn_vett.put("vettore_1_iniz", new MyButton(pnl_vett.get("vettore_1_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_vettore_1_iniz_des = new MyLabel(pnl_vett.get("vettore_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        
        pnl_vett.put("vettore_1_fine", new MyPanel(pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("vettore_1_fine", new MyLabel(pnl_vett.get("vettore_1_fine"), 1, 15, "Al vettore", null, null));
        btn_vett.put("vettore_1_clr", new MyButton(pnl_vett.get("vettore_1_fine"), 14, 14, "clean.png", null, 
                                                   "Pulisci i filtri impostati", 0));
        txt_vett.put("vettore_1_fine", new MyTextField(pnl_vett.get("vettore_1_fine"), 10, "W010", null));
        btn_vett.put("vettore_1_fine", new MyButton(pnl_vett.get("vettore_1_fine"), 0, 0, null, null, "Lista", 10));
        lbl_vettore_1_fine_des = new MyLabel(pnl_vett.get("vettore_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        btn_vett.get("vettore_1_clr").setFilterClear(context, txt_vett.get("vettore_1_iniz"), 
                                                     txt_vett.get("vettore_1_fine"), null, null, null, null);

        
        pnl_vett.put("pnl_vettore_2", new MyPanel(pnl_vett.get("pnl_vettori"), null, "Vettore 2"));
        pnl_vett.get("pnl_vettore_2").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_2"), BoxLayout.PAGE_AXIS));
        
        pnl_vett.put("vettore_2_iniz", new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("vettore_2_iniz", new MyLabel(pnl_vett.get("vettore_2_iniz"), 1, 15, "Dal vettore", null, null));
        btn_vett.put("vettore_2_lis", new MyButton(pnl_vett.get("vettore_2_iniz"), 14, 14, "listmulti.png", null, 
                                                   "Selezione multipla", 0));
        // Like carrier 1, this uses the general database connection rather than conn.
        btn_vett.get("vettore_2_lis").setFilterQuery(Globs.DB.CONN_DBGEN, gl, null, "tabvett", "vettore_2_lis");
        txt_vett.put("vettore_2_iniz", new MyTextField(pnl_vett.get("vettore_2_iniz"), 10, "W010", null));
        btn_vett.put("vettore_2_iniz", new MyButton(pnl_vett.get("vettore_2_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_vettore_2_iniz_des = new MyLabel(pnl_vett.get("vettore_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        
        pnl_vett.put("vettore_2_fine", new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("vettore_2_fine", new MyLabel(pnl_vett.get("vettore_2_fine"), 1, 15, "Al vettore", null, null));
        btn_vett.put("vettore_2_clr", new MyButton(pnl_vett.get("vettore_2_fine"), 14, 14, "clean.png", null, 
                                                   "Pulisci i filtri impostati", 0));
        txt_vett.put("vettore_2_fine", new MyTextField(pnl_vett.get("vettore_2_fine"), 10, "W010", null));
        btn_vett.put("vettore_2_fine", new MyButton(pnl_vett.get("vettore_2_fine"), 0, 0, null, null, "Lista", 10));
        lbl_vettore_2_fine_des = new MyLabel(pnl_vett.get("vettore_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        btn_vett.get("vettore_2_clr").setFilterClear(context, txt_vett.get("vettore_2_iniz"), 
                                                     txt_vett.get("vettore_2_fine"), null, null, null, null);
        
        // ---------------------------------------
        // TABELLA LISTA DI TUTTI I DOCUMENTI
        // ---------------------------------------
        
        panel_tab2.add(Box.createRigidArea(new Dimension(0, 20)));
        
        MyPanel panel_dati_tab2 = new MyPanel(panel_tab2, null, null);
        panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2, BoxLayout.PAGE_AXIS));

        // Pannello Lista documenti
        pnl_vett.put("docoriglista", new MyPanel(panel_dati_tab2, null, "Selezione documenti"));
        pnl_vett.get("docoriglista").setLayout(new BoxLayout(pnl_vett.get("docoriglista"), BoxLayout.PAGE_AXIS));
        
        MyPanel panel_tastilista = new MyPanel(pnl_vett.get("docoriglista"), null, null);
        panel_tastilista.setLayout(new BoxLayout(panel_tastilista, BoxLayout.LINE_AXIS));
        
        // The toolbar buttons of the list are square, 18 by 18.
        int btn_height = 18;
        int btn_width = 18;
        
        MyPanel panel_tastiorig_sx =  new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
        
        // The icon path is built with Globs.PATH_SEP, which separates the toolbar folder from the
        // file name.
        btn_funzdoc = new MyButton(panel_tastiorig_sx, btn_height, btn_width, "toolbar" + Globs.PATH_SEP + "modifica_blu.png", 
                                   null, "Modifica documento selezionato", 0);
        popup_funzdoc = new JPopupMenu();
        popup_funzdoc_docmod = new JMenuItem("Modifica/Stampa documento");
        popup_funzdoc_docmod.addActionListener(new PopupListener());
        popup_funzdoc.add(popup_funzdoc_docmod);
        popup_funzdoc_fatmod = new JMenuItem("Modifica/Stampa fattura differita");
        popup_funzdoc_fatmod.addActionListener(new PopupListener());
        popup_funzdoc.add(popup_funzdoc_fatmod);
        popup_funzdoc_vispag = new JMenuItem("Visualizza registrazione pagamento");
        popup_funzdoc_vispag.addActionListener(new PopupListener());
        popup_funzdoc.add(popup_funzdoc_vispag);
        popup_funzdoc_arcmail = new JMenuItem("Visualizza in archivio email inviate");
        popup_funzdoc_arcmail.addActionListener(new PopupListener());
        popup_funzdoc.add(popup_funzdoc_arcmail);
        popup_funzdoc_escdocs = new JMenuItem("Escludi dalla stampa degli assegni");
        popup_funzdoc_escdocs.addActionListener(new PopupListener());
        popup_funzdoc.add(popup_funzdoc_escdocs);
        
        // A mouse listener is used instead of an action listener so the menu can be placed at the
        // exact click coordinates.
        btn_funzdoc.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // The popup opens at the press point only when the button is enabled, so disabling
                // the button also disables every document function in the menu.
                if (btn_funzdoc.isEnabled()) {
                    popup_funzdoc.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });
        
        MyPanel panel_tastiorig_cx =  new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.CENTER, 2, 2), null);

        // Select all starts checked, while grouping cheques starts unchecked.
        chk_vett.put("allselect", new MyCheckBox(panel_tastiorig_cx, 1, 25, 
                                                 "Seleziona Tutti", true));
        chk_vett.put("raggimpass", new MyCheckBox(panel_tastiorig_cx, 1, 0, 
                                                 "Raggruppa Assegni - Causale: ", false));
        // The causal text for grouped cheques uses the W060 format, wider than the other code
        // fields.
        txt_vett.put("raggimpass_caus", new MyTextField(panel_tastiorig_cx, 40, "W060", null));
        
        MyPanel panel_tastiorig_dx =  new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
        
        btn_vett.put("table_aggiorna", new MyButton(panel_tastiorig_dx, btn_height, btn_width, "sync.png", null, 
                                                    "Aggiorna gli elementi della lista.", 0));
        // The refresh button does not take focus, so clicking it leaves focus on the current
        // field.
        btn_vett.get("table_aggiorna").setFocusable(false);

        ListParams lp_table = new ListParams(null);
        lp_table.PRG_NAME = progname;
        // PRG_NAME and LISTNAME together name this list for the table component.
        lp_table.LISTNAME = "table_docorig";
        
        // def colonne tabella
        lp_table.LARGCOLS = new Integer[] {280, 250, 100, 250, 100, 200, 180};
        lp_table.NAME_COLS = new String[] {"Soggetto", "Estremi Documento", "Totale", "Estremi D.d.T", 
                                              "Totale D.d.T", "Modalità Pagamento", "Data Invio Email"};
        // Each entry here is the data key shown under the header at the same index in NAME_COLS.
        lp_table.DATA_COLS = new String[] {"doc_soggetto", "doc_estremi", "doc_imptot", "fattdiff_estremi", 
                                              "fattdiff_imptot", "tabpag_descript", "estremimail"};
        
        // creazione tabella
        table = new MyTableInput(gl, gc, lp_table);
        // The model is created from the table, so the table must exist first.
        table_model = new MyTableModel(table);
        // Multiple interval selection lets several non-adjacent documents be selected at once.
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        JScrollPane panel_scroll_table = new JScrollPane(table);
        // A fixed preferred size of 1150 by 400 keeps the list area stable inside the vertical
        // BoxLayout.
        panel_scroll_table.setPreferredSize(new Dimension(1150, 400));
        pnl_vett.get("docoriglista").add(panel_scroll_table);
        
        MyPanel panel_fondolista =  new MyPanel(pnl_vett.get("docoriglista"), null, null);
        panel_fondolista.setLayout(new BoxLayout(panel_fondolista, BoxLayout.LINE_AXIS));
        
        MyPanel panel_infolista =  new MyPanel(panel_fondolista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
        // This label is the one that carries the record count under the list.
        lbl_countlista = new MyLabel(panel_infolista, 1, 0, "Totale records: ", null, null);
        
        MyPanel panel_totaledocs =  new MyPanel(panel_fondolista, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
        new MyLabel(panel_totaledocs, 1, 0, "Totale: ", null, null);
        // The total label is right-aligned in its own panel at the bottom right of the list.
        lbl_tot_doc = new MyLabel(panel_totaledocs, 1, 20, "", 4, Globs.LBL_BORD_2);
    }
    
    /**
     * This override tears down the form when the user exits the program.
     */
    @Override
    public void finalize() {
        
        // Teardown runs only while the toolbar exit button is enabled; otherwise the method
        // returns at once, and the connection stays open and the form stays mounted.
        if (!baseform.getToolBar().btntb_exit.isEnabled()) return;
        
        System.out.println("Uscita " + gl.applic);
        
        // The form can be hosted in a dialog or as a tab of the main window. A dialog is disposed;
        // otherwise the panel is removed from the tab container.
        if (context.getTopLevelAncestor() instanceof JDialog) ((JDialog) context.getTopLevelAncestor()).dispose();
        else Main.tabprog.remove(context);
        // The toolbar is finalized before the connection is closed and before the references are
        // cleared, because baseform is still needed here.
        baseform.getToolBar().finalize();
        Globs.DB.disconnetti(conn, false);
        // Clearing context and baseform comes last, since the steps above still dereference both.
        context = null;
        baseform = null;
    }
}
