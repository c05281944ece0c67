package program.promozioni;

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
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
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
 * Filter screen with three tabs: general filters, advanced filters, and a list of the matching
 * documents with their totals.
 */
public class prm5600 extends Application {

    // Dichiarazione dei componenti

    private String progname = "prm5600";
    public Connection conn = null;
    private String WHERE = null;

    /**
     * Appended to the titles of the category, group and zone panels, for example "Categoria 1
     * Soggetto".
     */
    private String DESC_CLIFOR = "Soggetto";
    private Integer TESDOC_TYPE = null;
    private MyLabel lbl_doccodeiniz_des = null;
    private MyLabel lbl_doccodefine_des = null;
    private MyLabel lbl_clifor_iniz_des = null;
    private MyLabel lbl_clifor_fine_des = null;
    private MyLabel lbl_card_code_iniz_des = null;
    private MyLabel lbl_card_code_fine_des = null;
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
    private MyLabel lbl_tot_imp = null;
    private MyLabel lbl_tot_iva = null;
    private MyLabel lbl_tot_doc = null;

    private MyButton btn_funzdoc = null;
    private JPopupMenu popup_funzdoc = null;
    private JMenuItem popup_funzdoc_docmod = null;
    private JMenuItem popup_funzdoc_fatmod = null;
    private JMenuItem popup_funzdoc_rifmod = null;

    private String[] TYPEMOV_ITEMS = new String[] { "Tutte le righe", "Righe di Articoli", "Righe di Estemporanei",
            "Righe di Commento" };
    private String[] OPER_ITEMS = new String[] { "Contiene", "Inizia per" };
    private String[] ORDERBY_ITEMS = new String[] { "Nessun Ordinamento", "Tipo documento", "Tipo Intestatario",
            "Codice soggetto", "Denominazione soggetto", "Agente", "Pagamento", "Vettore" };
    private String[] DOCFATT_ITEMS = new String[] { "Tutti i documenti", "Solo documenti fatturati",
            "Solo documenti non fatturati" };

    public Lis_Form baseform = null;

    public void initialize() {


        // The form must exist before anything else, because every panel below hangs off
        // baseform.panel_dati or baseform.panel_tabs.
        this.baseform = new Lis_Form(conn, this.progname, this, new TBListener(), gl);
        // Inizio tabbed pane
        this.baseform.tabbedpane = new MyTabbedPane(this.baseform.panel_dati, BorderLayout.CENTER,
                JTabbedPane.TOP, false, false, false);

        // The tab indices 0, 1 and 2 are read back through panel_tabs.get(0..2) just below, so the
        // numbers here and there must match.
        this.baseform.creapaneltabs(0, null, "Filtri generali");
        this.baseform.creapaneltabs(1, null, "Filtri avanzati");
        this.baseform.creapaneltabs(2, null, "Lista documenti");

        MyPanel panel_tab0 = new MyPanel(this.baseform.panel_tabs.get(0), null, null);
        panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));
        MyPanel panel_tab1 = new MyPanel(this.baseform.panel_tabs.get(1), null, null);
        panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));
        MyPanel panel_tab2 = new MyPanel(this.baseform.panel_tabs.get(2), null, null);
        panel_tab2.setLayout(new BoxLayout(panel_tab2, BoxLayout.PAGE_AXIS));

        panel_tab0.add(Box.createRigidArea(new Dimension(0, 20)));
        MyPanel panel_dati_tab0 = new MyPanel(panel_tab0, null, null);
        panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0, BoxLayout.PAGE_AXIS));

        // The first argument of MyPanel is the parent, so the nesting of the screen follows the
        // order of these put and get calls. A panel has to be put in the map before any child asks
        // for it by key.
        this.pnl_vett.put("pnl_documenti", new MyPanel(panel_dati_tab0, null, "Documenti"));
        this.pnl_vett.get("pnl_documenti").setLayout(new BoxLayout(this.pnl_vett.get("pnl_documenti"), BoxLayout.PAGE_AXIS));

        this.pnl_vett.put("doctype",
                new MyPanel(this.pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        this.lbl_vett.put("doctype",
                new MyLabel(this.pnl_vett.get("doctype"), 1, 20, "Tipo documento", SwingConstants.LEFT, null));
        this.cmb_vett.put("doctype", new MyComboBox(this.pnl_vett.get("doctype"), 30, null));



        this.pnl_vett.put("doccodeiniz",
                new MyPanel(this.pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("doccodeiniz",
                new MyLabel(this.pnl_vett.get("doccodeiniz"), 1, 17, "Dal codice", null, null));
        this.btn_vett.put("doccode_lis", new MyButton(this.pnl_vett.get("doccodeiniz"), 14, 14, "listmulti.png",
                null, "Selezione multipla", SwingConstants.CENTER));
        // The join makes the causmag columns available to the multi-selection list of tabdoc.
        ListParams lp = new ListParams("tabdoc");
        lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
        this.btn_vett.get("doccode_lis").setFilterQuery(conn, gl, lp, "tabdoc", "doccode_lis");
        this.txt_vett.put("doccodeiniz", new MyTextField(this.pnl_vett.get("doccodeiniz"), 10, "W010", null));
        this.btn_vett.put("doccodeiniz", new MyButton(this.pnl_vett.get("doccodeiniz"), 0, 0, null, null,
                "Lista documenti", 10));
        this.lbl_doccodeiniz_des = new MyLabel(this.pnl_vett.get("doccodeiniz"), 1, 60, "",
                null, null);


        this.pnl_vett.put("doccodefine",
                new MyPanel(this.pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("doccodefine",
                new MyLabel(this.pnl_vett.get("doccodefine"), 1, 17, "Al codice", null, null));
        this.btn_vett.put("doccode_clr", new MyButton(this.pnl_vett.get("doccodefine"), 14, 14, "clean.png", null,
                "Pulisci i filtri impostati", SwingConstants.CENTER));
        this.txt_vett.put("doccodefine", new MyTextField(this.pnl_vett.get("doccodefine"), 10, "W010", null));
        this.btn_vett.put("doccodefine", new MyButton(this.pnl_vett.get("doccodefine"), 0, 0, null, null,
                "Lista documenti", 10));
        this.lbl_doccodefine_des = new MyLabel(this.pnl_vett.get("doccodefine"), 1, 60, "",
                null, null);
        // Ties the clear button to the from/to pair of document codes, so both fields are emptied
        // together.
        this.btn_vett.get("doccode_clr").setFilterClear(context, this.txt_vett.get("doccodeiniz"),
                this.txt_vett.get("doccodefine"), null, null, null, null);

        this.pnl_vett.put("pnl_dociniz",
                new MyPanel(this.pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
        this.pnl_vett.put("docdateiniz",
                new MyPanel(this.pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        this.lbl_vett.put("docdateiniz", new MyLabel(this.pnl_vett.get("docdateiniz"),
                1, 20, "Dalla data", null, null));
        this.txt_vett.put("docdateiniz", new MyTextField(this.pnl_vett.get("docdateiniz"), 10, "date", null));
        this.pnl_vett.put("docnuminiz",
                new MyPanel(this.pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        this.lbl_vett.put("docnuminiz", new MyLabel(this.pnl_vett.get("docnuminiz"),
                1, 8, "Numero", SwingConstants.RIGHT, null));
        this.txt_vett.put("docnuminiz", new MyTextField(this.pnl_vett.get("docnuminiz"), 10, "N010", null));
        this.pnl_vett.put("docgroupiniz",
                new MyPanel(this.pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        this.lbl_vett.put("docgroupiniz", new MyLabel(this.pnl_vett.get("docgroupiniz"),
                1, 8, "Alfa", SwingConstants.RIGHT, null));
        this.txt_vett.put("docgroupiniz", new MyTextField(this.pnl_vett.get("docgroupiniz"), 15, "W025", null));
        this.btn_vett.put("btn_dociniz",
                new MyButton(this.pnl_vett.get("pnl_dociniz"), 0, 0, null, null, "Lista", SwingConstants.CENTER));

        this.pnl_vett.put("pnl_docfine",
                new MyPanel(this.pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
        this.pnl_vett.put("docdatefine",
                new MyPanel(this.pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        this.lbl_vett.put("docdatefine", new MyLabel(this.pnl_vett.get("docdatefine"),
                1, 20, "Alla data", null, null));
        this.txt_vett.put("docdatefine", new MyTextField(this.pnl_vett.get("docdatefine"), 10, "date", null));
        this.pnl_vett.put("docnumfine",
                new MyPanel(this.pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        this.lbl_vett.put("docnumfine", new MyLabel(this.pnl_vett.get("docnumfine"),
                1, 8, "Numero", SwingConstants.RIGHT, null));
        this.txt_vett.put("docnumfine", new MyTextField(this.pnl_vett.get("docnumfine"), 10, "N010", null));
        this.pnl_vett.put("docgroupfine",
                new MyPanel(this.pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        this.lbl_vett.put("docgroupfine", new MyLabel(this.pnl_vett.get("docgroupfine"),
                1, 8, "Alfa", SwingConstants.RIGHT, null));
        this.txt_vett.put("docgroupfine", new MyTextField(this.pnl_vett.get("docgroupfine"), 15, "W025", null));
        this.btn_vett.put("btn_docfine",
                new MyButton(this.pnl_vett.get("pnl_docfine"), 0, 0, null, null, "Lista", SwingConstants.CENTER));

        // ------------------------------
        // PANNELLO DATI SOGGETTO
        // ------------------------------
        this.pnl_vett.put("pnl_soggetto", new MyPanel(panel_dati_tab0, null, "Soggetto"));
        this.pnl_vett.get("pnl_soggetto").setLayout(new BoxLayout(this.pnl_vett.get("pnl_soggetto"), BoxLayout.PAGE_AXIS));

        this.pnl_vett.put("causmag_typesogg",
                new MyPanel(this.pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        this.lbl_vett.put("causmag_typesogg", new MyLabel(this.pnl_vett.get("causmag_typesogg"),
                1, 20, "Intestatario documento", null, null));
        this.cmb_vett.put("causmag_typesogg", new MyComboBox(this.pnl_vett.get("causmag_typesogg"),
                20, GlobsBase.CAUSMAG_TYPESOGG_ALL_ITEMS, true));

        this.pnl_vett.put("clifor_iniz",
                new MyPanel(this.pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("clifor_iniz",
                new MyLabel(this.pnl_vett.get("clifor_iniz"), 1, 17, "Dal codice", null, null));
        this.btn_vett.put("clifor_lis", new MyButton(this.pnl_vett.get("clifor_iniz"), 14, 14, "listmulti.png",
                null, "Selezione multipla", SwingConstants.CENTER));
        // lp is replaced by a new object rather than modified, so the ListParams already handed to
        // the document list button is left unchanged.
        lp = new ListParams("clifor");
        lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + TESDOC_TYPE);
        this.btn_vett.get("clifor_lis").setFilterQuery(conn, gl, lp, "clifor", "clifor_lis");

        this.txt_vett.put("clifor_iniz", new MyTextField(this.pnl_vett.get("clifor_iniz"), 10, "N007", null));
        this.btn_vett.put("clifor_iniz", new MyButton(this.pnl_vett.get("clifor_iniz"), 0, 0, null, null,
                "Lista soggetti", 10));
        this.lbl_clifor_iniz_des = new MyLabel(this.pnl_vett.get("clifor_iniz"), 1, 60, "",
                null, null);
        this.pnl_vett.put("clifor_fine",
                new MyPanel(this.pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("clifor_fine",
                new MyLabel(this.pnl_vett.get("clifor_fine"), 1, 17, "Al codice", null, null));
        this.btn_vett.put("clifor_clr", new MyButton(this.pnl_vett.get("clifor_fine"), 14, 14, "clean.png", null,
                "Pulisci i filtri impostati", SwingConstants.CENTER));
        this.txt_vett.put("clifor_fine", new MyTextField(this.pnl_vett.get("clifor_fine"), 10, "N007", null));
        this.btn_vett.put("clifor_fine", new MyButton(this.pnl_vett.get("clifor_fine"), 0, 0, null, null,
                "Lista soggetti", 10));
        this.lbl_clifor_fine_des = new MyLabel(this.pnl_vett.get("clifor_fine"), 1, 60, "",
                null, null);
        this.btn_vett.get("clifor_clr").setFilterClear(context, this.txt_vett.get("clifor_iniz"),
                this.txt_vett.get("clifor_fine"), null, null, null, null);

        // ------------------------------
        // PANNELLO DATI PROMOZIONI E FIDELITY CARD
        // ------------------------------
        this.pnl_vett.put("pnl_docpromo", new MyPanel(panel_dati_tab0, null, null));
        this.pnl_vett.get("pnl_docpromo").setLayout(new BoxLayout(this.pnl_vett.get("pnl_docpromo"), BoxLayout.LINE_AXIS));

        // The promotion panel and the fidelity card panel share pnl_docpromo, whose LINE_AXIS
        // layout places them side by side.
        this.pnl_vett.put("pnl_promocamp", new MyPanel(this.pnl_vett.get("pnl_docpromo"), null,
                "Campagne Promozionali"));
        this.pnl_vett.get("pnl_promocamp").setLayout(new BoxLayout(this.pnl_vett.get("pnl_promocamp"),
                BoxLayout.PAGE_AXIS));

        // A fixed 15-pixel gap at the top of the promotion box.
        this.pnl_vett.get("pnl_promocamp").add(Box.createVerticalStrut(15));

        this.pnl_vett.put("pnl_promofilt",
                new MyPanel(this.pnl_vett.get("pnl_promocamp"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("lbl_promofilt", new MyLabel(this.pnl_vett.get("pnl_promofilt"),
                1, 0, "Movimenti in Promozione ", null, null));
        this.cmb_vett.put("cmb_promofilt", new MyComboBox(this.pnl_vett.get("pnl_promofilt"),
                30, Gest_Promo.PROMOCAMP_PROMOMOVMAG_ITEMS, true));
        
        this.pnl_vett.put("promocode_iniz",
                new MyPanel(this.pnl_vett.get("pnl_promocamp"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("promocode_iniz", new MyLabel(this.pnl_vett.get("promocode_iniz"),
                1, 18, "Dalla promozione", null, null));
        this.txt_vett.put("promocode_iniz", new MyTextField(this.pnl_vett.get("promocode_iniz"), 18, "W020", null));
        this.btn_vett.put("promocode_iniz", new MyButton(this.pnl_vett.get("promocode_iniz"), 0, 0, null, null,
                "Lista Promozioni", SwingConstants.CENTER));
        this.pnl_vett.put("promocode_fine",
                new MyPanel(this.pnl_vett.get("pnl_promocamp"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("promocode_fine", new MyLabel(this.pnl_vett.get("promocode_fine"),
                1, 15, "Alla promozione", null, null));
        // The clear button for the promotion range is placed on the "to" row and empties both the
        // "from" and "to" promotion fields.
        this.btn_vett.put("promocode_fine_clr", new MyButton(this.pnl_vett.get("promocode_fine"), 14, 14,
                "clean.png", null, "Pulisci i filtri impostati", SwingConstants.CENTER));
        this.txt_vett.put("promocode_fine", new MyTextField(this.pnl_vett.get("promocode_fine"), 18, "W020", null));
        this.btn_vett.put("promocode_fine", new MyButton(this.pnl_vett.get("promocode_fine"), 0, 0, null, null,
                "Lista Promozioni", 0));
        this.btn_vett.get("promocode_fine_clr").setFilterClear(context,
                this.txt_vett.get("promocode_iniz"), this.txt_vett.get("promocode_fine"), null, null, null, null);

        this.pnl_vett.put("pnl_card_code", new MyPanel(this.pnl_vett.get("pnl_docpromo"), null,
                "Fidelity Card"));
        this.pnl_vett.get("pnl_card_code").setLayout(
                new BoxLayout(this.pnl_vett.get("pnl_card_code"), BoxLayout.PAGE_AXIS));
        this.pnl_vett.put("card_code_iniz", new MyPanel(this.pnl_vett.get("pnl_card_code"),
                new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        this.lbl_vett.put("card_code_iniz", new MyLabel(this.pnl_vett.get("card_code_iniz"),
                1, 17, "Dal codice Carta", SwingConstants.RIGHT, null));
        this.btn_vett.put("card_lis", new MyButton(this.pnl_vett.get("card_code_iniz"), 14, 14, "listmulti.png",
                null, "Selezione multipla", SwingConstants.CENTER));
        lp = new ListParams("promocard");
        this.btn_vett.get("card_lis").setFilterQuery(conn, gl, lp, "promocard", "card_lis");
        this.txt_vett.put("card_code_iniz", new MyTextField(this.pnl_vett.get("card_code_iniz"), 20, "W040", null));
        this.btn_vett.put("card_code_iniz", new MyButton(this.pnl_vett.get("card_code_iniz"), 0, 0, null,
                null, "Lista fidelity card", 10));
        this.lbl_card_code_iniz_des = new MyLabel(this.pnl_vett.get("card_code_iniz"),
                1, 60, "", null, null);
        this.pnl_vett.put("card_code_fine", new MyPanel(this.pnl_vett.get("pnl_card_code"),
                new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        this.lbl_vett.put("card_code_fine", new MyLabel(this.pnl_vett.get("card_code_fine"),
                1, 17, "Al codice Carta", SwingConstants.RIGHT, null));
        this.btn_vett.put("card_clr", new MyButton(this.pnl_vett.get("card_code_fine"), 14, 14, "clean.png",
                null, "Pulisci i filtri impostati", SwingConstants.CENTER));
        this.txt_vett.put("card_code_fine", new MyTextField(this.pnl_vett.get("card_code_fine"), 20, "W040", null));
        this.btn_vett.put("card_code_fine", new MyButton(this.pnl_vett.get("card_code_fine"), 0, 0, null,
                null, "Lista Fidelity Card", 10));
        this.lbl_card_code_fine_des = new MyLabel(this.pnl_vett.get("card_code_fine"),
                1, 60, "", null, null);
        this.btn_vett.get("card_clr").setFilterClear(context, this.txt_vett.get("card_code_iniz"),
                this.txt_vett.get("card_code_fine"), null, null, null, null);
        this.pnl_vett.put("promocard_gruppocard",
                new MyPanel(this.pnl_vett.get("pnl_card_code"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("promocard_gruppocard", new MyLabel(this.pnl_vett.get("promocard_gruppocard"),
                1, 17, "Gruppo Card", SwingConstants.RIGHT, null));
        this.btn_vett.put("promocard_gruppocard_lis", new MyButton(this.pnl_vett.get("promocard_gruppocard"),
                14, 14, "listmulti.png", null, "Selezione multipla", SwingConstants.CENTER));
        // The card group list uses its own ListParams, separate from lp.
        ListParams lp2 = new ListParams("grpclifor");
        this.btn_vett.get("promocard_gruppocard_lis").setFilterQuery(conn, gl, lp2, "grpclifor", "promocard_gruppocard_lis");
        this.txt_vett.put("promocard_gruppocard", new MyTextField(this.pnl_vett.get("promocard_gruppocard"),
                10, "W010", null));
        this.btn_vett.put("promocard_gruppocard", new MyButton(this.pnl_vett.get("promocard_gruppocard"),
                0, 0, null, null, "Lista Gruppi Fidelity Card", SwingConstants.CENTER));
        this.lbl_vett.put("promocard_gruppocard_des", new MyLabel(this.pnl_vett.get("promocard_gruppocard"),
                1, 35, "", null, Globs.LBL_BORD_1));

        // ------------------------------
        // PANNELLO RICERCA TESTO RIGHE
        // ------------------------------
        this.pnl_vett.put("pnl_ricerca", new MyPanel(panel_dati_tab0, null, "Ricerca testo nel corpo documento"));
        this.pnl_vett.get("pnl_ricerca").setLayout(
                new BoxLayout(this.pnl_vett.get("pnl_ricerca"), BoxLayout.PAGE_AXIS));
        this.pnl_vett.put("pnl_ricerca_1",
                new MyPanel(this.pnl_vett.get("pnl_ricerca"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        this.lbl_vett.put("rictypemov", new MyLabel(this.pnl_vett.get("pnl_ricerca_1"),
                1, 20, "Tipo di righe di ricerca", SwingConstants.LEFT, null));
        this.cmb_vett.put("rictypemov",
                new MyComboBox(this.pnl_vett.get("pnl_ricerca_1"), 25, TYPEMOV_ITEMS));

        this.pnl_vett.put("pnl_ricerca_2",
        new MyPanel(this.pnl_vett.get("pnl_ricerca"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        this.lbl_vett.put("rictext", new MyLabel(this.pnl_vett.get("pnl_ricerca_2"),
                1, 20, "Ricerca nella descrizione", SwingConstants.LEFT, null));
        this.cmb_vett.put("ricoper",
                new MyComboBox(this.pnl_vett.get("pnl_ricerca_2"), 15, OPER_ITEMS));
        this.txt_vett.put("rictext",
                new MyTextField(this.pnl_vett.get("pnl_ricerca_2"), 50, "W060", "Inserisci il testo da ricercare."));

        // ------------------------------
        // PANNELLO PARAMETRI STAMPA
        // ------------------------------
        this.pnl_vett.put("pnl_parametri", new MyPanel(panel_dati_tab0, null, "Parametri stampa"));
        this.pnl_vett.get("pnl_parametri").setLayout(
                new BoxLayout(this.pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS));

        this.pnl_vett.put("pnl_parametri_1", new MyPanel(this.pnl_vett.get("pnl_parametri"), null, null));
        this.pnl_vett.get("pnl_parametri_1").setLayout(
                new BoxLayout(this.pnl_vett.get("pnl_parametri_1"), BoxLayout.LINE_AXIS));

        this.pnl_vett.put("printorder",
                new MyPanel(this.pnl_vett.get("pnl_parametri_1"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        this.lbl_vett.put("printorder", new MyLabel(this.pnl_vett.get("printorder"),
                1, 20, "Ordinamento per", null, null));
        this.cmb_vett.put("printorder", new MyComboBox(this.pnl_vett.get("printorder"), 30, ORDERBY_ITEMS,
                false));

        this.pnl_vett.put("docfatt",
        new MyPanel(this.pnl_vett.get("pnl_parametri_1"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        this.lbl_vett.put("docfatt", new MyLabel(this.pnl_vett.get("docfatt"),
                1, 20, "Filtro documenti fatturati", SwingConstants.RIGHT, null));
        this.cmb_vett.put("docfatt", new MyComboBox(this.pnl_vett.get("docfatt"), 30, DOCFATT_ITEMS,
                false));

        this.pnl_vett.put("pnl_parametri_2", new MyPanel(this.pnl_vett.get("pnl_parametri"), null, null));
        this.pnl_vett.get("pnl_parametri_2").setLayout(
                new BoxLayout(this.pnl_vett.get("pnl_parametri_2"), BoxLayout.LINE_AXIS));

        this.pnl_vett.put("pagedoc",
                new MyPanel(this.pnl_vett.get("pnl_parametri_2"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        this.chk_vett.put("pagedoc", new MyCheckBox(this.pnl_vett.get("pagedoc"), 1, 0,
                "Stampa singoli documenti per pagina", false));

        //
        // PANNELLO FILTRI AGGIUNTIVI ---------------------------------------------------
        //
        panel_tab1.add(Box.createRigidArea(new Dimension(0, 20)));
        MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);
        panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));
        this.pnl_vett.put("filtriagg", new MyPanel(panel_dati_tab1, null, null));
        this.pnl_vett.get("filtriagg").setLayout(new BoxLayout(this.pnl_vett.get("filtriagg"), BoxLayout.PAGE_AXIS));

        //
        // PANNELLO CATEGORIE
        // ---------------------------------------------------
        //
        this.pnl_vett.put("pnl_categorie", new MyPanel(this.pnl_vett.get("filtriagg"), null, null));
        this.pnl_vett.get("pnl_categorie").setLayout(
                new BoxLayout(this.pnl_vett.get("pnl_categorie"), BoxLayout.LINE_AXIS));
        this.pnl_vett.put("pnl_categ_1",
                new MyPanel(this.pnl_vett.get("pnl_categorie"), null, "Categoria 1 " + DESC_CLIFOR));
        this.pnl_vett.get("pnl_categ_1").setLayout(new BoxLayout(this.pnl_vett.get("pnl_categ_1"), BoxLayout.PAGE_AXIS));
        this.pnl_vett.put("categ_1_iniz",
                new MyPanel(this.pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("categ_1_iniz",
                new MyLabel(this.pnl_vett.get("categ_1_iniz"), 1, 15, "Dalla categoria", null,
                        null));
        this.btn_vett.put("categ_1_lis", new MyButton(this.pnl_vett.get("categ_1_iniz"), 14, 14, "listmulti.png",
                null, "Selezione multipla", SwingConstants.CENTER));
        // Passing null ListParams here leaves the list with no extra join or where clause. The
        // same applies to the other lists that pass null.
        this.btn_vett.get("categ_1_lis").setFilterQuery(conn, gl, null, "catclifor", "categ_1_lis");
        this.txt_vett.put("categ_1_iniz", new MyTextField(this.pnl_vett.get("categ_1_iniz"), 10, "W010", null));
        this.btn_vett.put("categ_1_iniz", new MyButton(this.pnl_vett.get("categ_1_iniz"), 0, 0, null, null,
                "Lista", 10));
        this.lbl_categ_1_iniz_des = new MyLabel(this.pnl_vett.get("categ_1_iniz"), 1,
                30, "", null, Globs.LBL_BORD_1);
        this.pnl_vett.put("categ_1_fine",
                new MyPanel(this.pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("categ_1_fine",
                new MyLabel(this.pnl_vett.get("categ_1_fine"), 1, 15, "Alla categoria", null,
                        null));
        this.btn_vett.put("categ_1_clr", new MyButton(this.pnl_vett.get("categ_1_fine"), 14, 14, "clean.png",
                null, "Pulisci i filtri impostati", SwingConstants.CENTER));
        this.txt_vett.put("categ_1_fine", new MyTextField(this.pnl_vett.get("categ_1_fine"), 10, "W010", null));
        this.btn_vett.put("categ_1_fine", new MyButton(this.pnl_vett.get("categ_1_fine"), 0, 0, null, null,
                "Lista", 10));
        this.lbl_categ_1_fine_des = new MyLabel(this.pnl_vett.get("categ_1_fine"), 1,
                30, "", null, Globs.LBL_BORD_1);
        this.btn_vett.get("categ_1_clr").setFilterClear(context, this.txt_vett.get("categ_1_iniz"),
                this.txt_vett.get("categ_1_fine"), null, null, null, null);
        this.pnl_vett.put("pnl_categ_2",
                new MyPanel(this.pnl_vett.get("pnl_categorie"), null, "Categoria 2 " + DESC_CLIFOR));
        this.pnl_vett.get("pnl_categ_2").setLayout(new BoxLayout(this.pnl_vett.get("pnl_categ_2"), BoxLayout.PAGE_AXIS));
        this.pnl_vett.put("categ_2_iniz",
                new MyPanel(this.pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("categ_2_iniz",
                new MyLabel(this.pnl_vett.get("categ_2_iniz"), 1, 15, "Dalla categoria", null,
                        null));
        this.btn_vett.put("categ_2_lis", new MyButton(this.pnl_vett.get("categ_2_iniz"), 14, 14, "listmulti.png",
                null, "Selezione multipla", SwingConstants.CENTER));
        this.btn_vett.get("categ_2_lis").setFilterQuery(conn, gl, null, "catclifor", "categ_2_lis");
        this.txt_vett.put("categ_2_iniz", new MyTextField(this.pnl_vett.get("categ_2_iniz"), 10, "W010", null));
        this.btn_vett.put("categ_2_iniz", new MyButton(this.pnl_vett.get("categ_2_iniz"), 0, 0, null, null,
                "Lista", 10));
        this.lbl_categ_2_iniz_des = new MyLabel(this.pnl_vett.get("categ_2_iniz"), 1,
                30, "", null, Globs.LBL_BORD_1);
        this.pnl_vett.put("categ_2_fine",
                new MyPanel(this.pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("categ_2_fine",
                new MyLabel(this.pnl_vett.get("categ_2_fine"), 1, 15, "Alla categoria", null,
                        null));
        this.btn_vett.put("categ_2_clr", new MyButton(this.pnl_vett.get("categ_2_fine"), 14, 14, "clean.png",
                null, "Pulisci i filtri impostati", SwingConstants.CENTER));
        this.txt_vett.put("categ_2_fine", new MyTextField(this.pnl_vett.get("categ_2_fine"), 10, "W010", null));
        this.btn_vett.put("categ_2_fine", new MyButton(this.pnl_vett.get("categ_2_fine"), 0, 0, null, null,
                "Lista", 10));
        this.lbl_categ_2_fine_des = new MyLabel(this.pnl_vett.get("categ_2_fine"), 1,
                30, "", null, Globs.LBL_BORD_1);
        this.btn_vett.get("categ_2_clr").setFilterClear(context, this.txt_vett.get("categ_2_iniz"),
                this.txt_vett.get("categ_2_fine"), null, null, null, null);
        //
        // PANNELLO GRUPPI
        // ---------------------------------------------------
        //
        this.pnl_vett.put("pnl_gruppi", new MyPanel(this.pnl_vett.get("filtriagg"), null, null));
        this.pnl_vett.get("pnl_gruppi").setLayout(
                new BoxLayout(this.pnl_vett.get("pnl_gruppi"), BoxLayout.LINE_AXIS));
        this.pnl_vett.put("pnl_gruppo_1",
                new MyPanel(this.pnl_vett.get("pnl_gruppi"), null, "Gruppo 1 " + DESC_CLIFOR));
        this.pnl_vett.get("pnl_gruppo_1").setLayout(new BoxLayout(this.pnl_vett.get("pnl_gruppo_1"), BoxLayout.PAGE_AXIS));
        this.pnl_vett.put("gruppo_1_iniz",
                new MyPanel(this.pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("gruppo_1_iniz",
                new MyLabel(this.pnl_vett.get("gruppo_1_iniz"), 1, 15, "Dal gruppo", null,
                        null));
        this.btn_vett.put("gruppo_1_lis", new MyButton(this.pnl_vett.get("gruppo_1_iniz"), 14, 14, "listmulti.png",
                null, "Selezione multipla", SwingConstants.CENTER));
        this.btn_vett.get("gruppo_1_lis").setFilterQuery(conn, gl, null, "grpclifor", "gruppo_1_lis");
        this.txt_vett.put("gruppo_1_iniz", new MyTextField(this.pnl_vett.get("gruppo_1_iniz"), 10, "W010", null));
        this.btn_vett.put("gruppo_1_iniz", new MyButton(this.pnl_vett.get("gruppo_1_iniz"), 0, 0, null, null,
                "Lista", 10));
        this.lbl_gruppo_1_iniz_des = new MyLabel(this.pnl_vett.get("gruppo_1_iniz"), 1,
                30, "", null, Globs.LBL_BORD_1);
        this.pnl_vett.put("gruppo_1_fine",
                new MyPanel(this.pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("gruppo_1_fine",
                new MyLabel(this.pnl_vett.get("gruppo_1_fine"), 1, 15, "Al gruppo", null,
                        null));
        this.btn_vett.put("gruppo_1_clr", new MyButton(this.pnl_vett.get("gruppo_1_fine"), 14, 14, "clean.png",
                null, "Pulisci i filtri impostati", SwingConstants.CENTER));
        this.txt_vett.put("gruppo_1_fine", new MyTextField(this.pnl_vett.get("gruppo_1_fine"), 10, "W010", null));
        this.btn_vett.put("gruppo_1_fine", new MyButton(this.pnl_vett.get("gruppo_1_fine"), 0, 0, null, null,
                "Lista", 10));
        this.lbl_gruppo_1_fine_des = new MyLabel(this.pnl_vett.get("gruppo_1_fine"), 1,
                30, "", null, Globs.LBL_BORD_1);
        this.btn_vett.get("gruppo_1_clr").setFilterClear(context, this.txt_vett.get("gruppo_1_iniz"),
                this.txt_vett.get("gruppo_1_fine"), null, null, null, null);
        this.pnl_vett.put("pnl_gruppo_2",
                new MyPanel(this.pnl_vett.get("pnl_gruppi"), null, "Gruppo 2 " + DESC_CLIFOR));
        this.pnl_vett.get("pnl_gruppo_2").setLayout(new BoxLayout(this.pnl_vett.get("pnl_gruppo_2"), BoxLayout.PAGE_AXIS));
        this.pnl_vett.put("gruppo_2_iniz",
                new MyPanel(this.pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("gruppo_2_iniz",
                new MyLabel(this.pnl_vett.get("gruppo_2_iniz"), 1, 15, "Dal gruppo", null,
                        null));
        this.btn_vett.put("gruppo_2_lis", new MyButton(this.pnl_vett.get("gruppo_2_iniz"), 14, 14, "listmulti.png",
                null, "Selezione multipla", SwingConstants.CENTER));
        this.btn_vett.get("gruppo_2_lis").setFilterQuery(conn, gl, null, "grpclifor", "gruppo_2_lis");
        this.txt_vett.put("gruppo_2_iniz", new MyTextField(this.pnl_vett.get("gruppo_2_iniz"), 10, "W010", null));
        this.btn_vett.put("gruppo_2_iniz", new MyButton(this.pnl_vett.get("gruppo_2_iniz"), 0, 0, null, null,
                "Lista", 10));
        this.lbl_gruppo_2_iniz_des = new MyLabel(this.pnl_vett.get("gruppo_2_iniz"), 1,
                30, "", null, Globs.LBL_BORD_1);
        this.pnl_vett.put("gruppo_2_fine",
                new MyPanel(this.pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("gruppo_2_fine",
                new MyLabel(this.pnl_vett.get("gruppo_2_fine"), 1, 15, "Al gruppo", null,
                        null));
        this.btn_vett.put("gruppo_2_clr", new MyButton(this.pnl_vett.get("gruppo_2_fine"), 14, 14, "clean.png",
                null, "Pulisci i filtri impostati", SwingConstants.CENTER));
        this.txt_vett.put("gruppo_2_fine", new MyTextField(this.pnl_vett.get("gruppo_2_fine"), 10, "W010", null));
        this.btn_vett.put("gruppo_2_fine", new MyButton(this.pnl_vett.get("gruppo_2_fine"), 0, 0, null, null,
                "Lista", 10));
        this.lbl_gruppo_2_fine_des = new MyLabel(this.pnl_vett.get("gruppo_2_fine"), 1,
                30, "", null, Globs.LBL_BORD_1);
        this.btn_vett.get("gruppo_2_clr").setFilterClear(context, this.txt_vett.get("gruppo_2_iniz"),
                this.txt_vett.get("gruppo_2_fine"), null, null, null, null);

        //
        // PANNELLO ZONE
        // ---------------------------------------------------
        //
        this.pnl_vett.put("pnl_zone", new MyPanel(this.pnl_vett.get("filtriagg"), null, null));
        this.pnl_vett.get("pnl_zone").setLayout(
                new BoxLayout(this.pnl_vett.get("pnl_zone"), BoxLayout.LINE_AXIS));
        this.pnl_vett.put("pnl_zona_1",
                new MyPanel(this.pnl_vett.get("pnl_zone"), null, "Zona " + DESC_CLIFOR));
        this.pnl_vett.get("pnl_zona_1").setLayout(new BoxLayout(this.pnl_vett.get("pnl_zona_1"), BoxLayout.PAGE_AXIS));
        this.pnl_vett.put("zona_1_iniz",
                new MyPanel(this.pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("zona_1_iniz",
                new MyLabel(this.pnl_vett.get("zona_1_iniz"), 1, 15, "Dalla zona", null, null));
        this.btn_vett.put("zona_1_lis", new MyButton(this.pnl_vett.get("zona_1_iniz"), 14, 14, "listmulti.png",
                null, "Selezione multipla", SwingConstants.CENTER));
        this.btn_vett.get("zona_1_lis").setFilterQuery(conn, gl, null, "tabzone", "zona_1_lis");
        this.txt_vett.put("zona_1_iniz", new MyTextField(this.pnl_vett.get("zona_1_iniz"), 10, "W010", null));
        this.btn_vett.put("zona_1_iniz",
                new MyButton(this.pnl_vett.get("zona_1_iniz"), 0, 0, null, null, "Lista", 10));
        this.lbl_zona_1_iniz_des = new MyLabel(this.pnl_vett.get("zona_1_iniz"), 1,
                30, "", null, Globs.LBL_BORD_1);
        this.pnl_vett.put("zona_1_fine",
                new MyPanel(this.pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("zona_1_fine",
                new MyLabel(this.pnl_vett.get("zona_1_fine"), 1, 15, "Alla zona", null, null));
        this.btn_vett.put("zona_1_clr", new MyButton(this.pnl_vett.get("zona_1_fine"), 14, 14, "clean.png",
                null, "Pulisci i filtri impostati", SwingConstants.CENTER));
        this.txt_vett.put("zona_1_fine", new MyTextField(this.pnl_vett.get("zona_1_fine"), 10, "W010", null));
        this.btn_vett.put("zona_1_fine",
                new MyButton(this.pnl_vett.get("zona_1_fine"), 0, 0, null, null, "Lista", 10));
        this.lbl_zona_1_fine_des = new MyLabel(this.pnl_vett.get("zona_1_fine"), 1, 30,
                "", null, Globs.LBL_BORD_1);
        this.btn_vett.get("zona_1_clr").setFilterClear(context, this.txt_vett.get("zona_1_iniz"),
                this.txt_vett.get("zona_1_fine"), null, null, null, null);
        this.pnl_vett.put("pnl_zona_2",
                new MyPanel(this.pnl_vett.get("pnl_zone"), null, "Sottozona " + DESC_CLIFOR));
        this.pnl_vett.get("pnl_zona_2").setLayout(new BoxLayout(this.pnl_vett.get("pnl_zona_2"), BoxLayout.PAGE_AXIS));
        this.pnl_vett.put("zona_2_iniz",
                new MyPanel(this.pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("zona_2_iniz",
                new MyLabel(this.pnl_vett.get("zona_2_iniz"), 1, 15, "Dalla zona", null, null));
        this.btn_vett.put("zona_2_lis", new MyButton(this.pnl_vett.get("zona_2_iniz"), 14, 14, "listmulti.png",
                null, "Selezione multipla", SwingConstants.CENTER));
        this.btn_vett.get("zona_2_lis").setFilterQuery(conn, gl, null, "tabzone", "zona_2_lis");
        this.txt_vett.put("zona_2_iniz", new MyTextField(this.pnl_vett.get("zona_2_iniz"), 10, "W010", null));
        this.btn_vett.put("zona_2_iniz",
                new MyButton(this.pnl_vett.get("zona_2_iniz"), 0, 0, null, null, "Lista", 10));
        this.lbl_zona_2_iniz_des = new MyLabel(this.pnl_vett.get("zona_2_iniz"), 1,
                30, "", null, Globs.LBL_BORD_1);
        this.pnl_vett.put("zona_2_fine",
                new MyPanel(this.pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("zona_2_fine",
                new MyLabel(this.pnl_vett.get("zona_2_fine"), 1, 15, "Alla zona", null, null));
        this.btn_vett.put("zona_2_clr", new MyButton(this.pnl_vett.get("zona_2_fine"), 14, 14, "clean.png",
                null, "Pulisci i filtri impostati", SwingConstants.CENTER));
        this.txt_vett.put("zona_2_fine", new MyTextField(this.pnl_vett.get("zona_2_fine"), 10, "W010", null));
        this.btn_vett.put("zona_2_fine",
                new MyButton(this.pnl_vett.get("zona_2_fine"), 0, 0, null, null, "Lista", 10));
        this.lbl_zona_2_fine_des = new MyLabel(this.pnl_vett.get("zona_2_fine"), 1, 30,
                "", null, Globs.LBL_BORD_1);
        this.btn_vett.get("zona_2_clr").setFilterClear(context, this.txt_vett.get("zona_2_iniz"),
                this.txt_vett.get("zona_2_fine"), null, null, null, null);
        //
        // PANNELLO AGENTE, PAGAMENTO
        // ---------------------------------------------------
        //
        this.pnl_vett.put("pnl_agepag", new MyPanel(this.pnl_vett.get("filtriagg"), null, null));
        this.pnl_vett.get("pnl_agepag").setLayout(
                new BoxLayout(this.pnl_vett.get("pnl_agepag"), BoxLayout.LINE_AXIS));
        this.pnl_vett.put("pnl_agente", new MyPanel(this.pnl_vett.get("pnl_agepag"), null, "Agente"));
        this.pnl_vett.get("pnl_agente").setLayout(new BoxLayout(this.pnl_vett.get("pnl_agente"), BoxLayout.PAGE_AXIS));
        this.pnl_vett.put("agenteiniz",
                new MyPanel(this.pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("agenteiniz",
                new MyLabel(this.pnl_vett.get("agenteiniz"), 1, 15, "Dall' agente", null, null));
        this.btn_vett.put("agente_lis", new MyButton(this.pnl_vett.get("agenteiniz"), 14, 14, "listmulti.png",
                null, "Selezione multipla", SwingConstants.CENTER));
        this.btn_vett.get("agente_lis").setFilterQuery(conn, gl, null, "tabage", "agente_lis");
        this.txt_vett.put("agenteiniz", new MyTextField(this.pnl_vett.get("agenteiniz"), 10, "W010", null));
        this.btn_vett.put("agenteiniz",
                new MyButton(this.pnl_vett.get("agenteiniz"), 0, 0, null, null, "Lista", 10));
        this.lbl_agenteiniz_des = new MyLabel(this.pnl_vett.get("agenteiniz"), 1, 30, "",
                null, Globs.LBL_BORD_1);
        this.pnl_vett.put("agentefine",
                new MyPanel(this.pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("agentefine",
                new MyLabel(this.pnl_vett.get("agentefine"), 1, 15, "All' agente", null, null));
        this.btn_vett.put("agente_clr", new MyButton(this.pnl_vett.get("agentefine"), 14, 14, "clean.png",
                null, "Pulisci i filtri impostati", SwingConstants.CENTER));
        this.txt_vett.put("agentefine", new MyTextField(this.pnl_vett.get("agentefine"), 10, "W010", null));
        this.btn_vett.put("agentefine",
                new MyButton(this.pnl_vett.get("agentefine"), 0, 0, null, null, "Lista", 10));
        this.lbl_agentefine_des = new MyLabel(this.pnl_vett.get("agentefine"), 1, 30, "",
                null, Globs.LBL_BORD_1);
        this.btn_vett.get("agente_clr").setFilterClear(context, this.txt_vett.get("agenteiniz"),
                this.txt_vett.get("agentefine"), null, null, null, null);
        this.pnl_vett.put("pnl_pagam", new MyPanel(this.pnl_vett.get("pnl_agepag"), null, "Pagamento"));
        this.pnl_vett.get("pnl_pagam").setLayout(new BoxLayout(this.pnl_vett.get("pnl_pagam"), BoxLayout.PAGE_AXIS));
        this.pnl_vett.put("pagaminiz",
                new MyPanel(this.pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("pagaminiz",
                new MyLabel(this.pnl_vett.get("pagaminiz"), 1, 15, "Dal pagamento", null, null));
        this.btn_vett.put("pagam_lis", new MyButton(this.pnl_vett.get("pagaminiz"), 14, 14, "listmulti.png",
                null, "Selezione multipla", SwingConstants.CENTER));
        this.btn_vett.get("pagam_lis").setFilterQuery(conn, gl, null, "tabpag", "pagam_lis");
        this.txt_vett.put("pagaminiz", new MyTextField(this.pnl_vett.get("pagaminiz"), 10, "W010", null));
        this.btn_vett.put("pagaminiz",
                new MyButton(this.pnl_vett.get("pagaminiz"), 0, 0, null, null, "Lista", 10));
        this.lbl_pagaminiz_des = new MyLabel(this.pnl_vett.get("pagaminiz"), 1, 30, "",
                null, Globs.LBL_BORD_1);
        this.pnl_vett.put("pagamfine",
                new MyPanel(this.pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("pagamfine",
                new MyLabel(this.pnl_vett.get("pagamfine"), 1, 15, "Al pagamento", null, null));
        this.btn_vett.put("pagam_clr", new MyButton(this.pnl_vett.get("pagamfine"), 14, 14, "clean.png", null,
                "Pulisci i filtri impostati", SwingConstants.CENTER));
        this.txt_vett.put("pagamfine", new MyTextField(this.pnl_vett.get("pagamfine"), 10, "W010", null));
        this.btn_vett.put("pagamfine",
                new MyButton(this.pnl_vett.get("pagamfine"), 0, 0, null, null, "Lista", 10));
        this.lbl_pagamfine_des = new MyLabel(this.pnl_vett.get("pagamfine"), 1, 30, "",
                null, Globs.LBL_BORD_1);
        this.btn_vett.get("pagam_clr").setFilterClear(context, this.txt_vett.get("pagaminiz"),
                this.txt_vett.get("pagamfine"), null, null, null, null);
        //
        // PANNELLO DESTINAZIONE, DOCPAG
        // ---------------------------------------------------
        //
        this.pnl_vett.put("pnl_destpag", new MyPanel(this.pnl_vett.get("filtriagg"), null, null));
        this.pnl_vett.get("pnl_destpag").setLayout(
                new BoxLayout(this.pnl_vett.get("pnl_destpag"), BoxLayout.LINE_AXIS));
        this.pnl_vett.put("pnl_destin", new MyPanel(this.pnl_vett.get("pnl_destpag"), null, "Destinazione"));
        this.pnl_vett.get("pnl_destin").setLayout(new BoxLayout(this.pnl_vett.get("pnl_destin"), BoxLayout.PAGE_AXIS));
        this.pnl_vett.put("destin_1_iniz",
                new MyPanel(this.pnl_vett.get("pnl_destin"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("destin_1_iniz",
                new MyLabel(this.pnl_vett.get("destin_1_iniz"), 1, 15, "Dalla destinazione",
                        null, null));
        this.btn_vett.put("destin_1_lis", new MyButton(this.pnl_vett.get("destin_1_iniz"), 14, 14, "listmulti.png",
                null, "Selezione multipla", SwingConstants.CENTER));
        lp = new ListParams("varind");
        // The destination list shows only varind rows whose varind_type is -1.
        lp.WHERE = " @AND varind_type = -1";
        this.btn_vett.get("destin_1_lis").setFilterQuery(conn, gl, lp, "varind", "destin_1_lis");
        this.txt_vett.put("destin_1_iniz", new MyTextField(this.pnl_vett.get("destin_1_iniz"), 10, "W010", null));
        this.btn_vett.put("destin_1_iniz",
                new MyButton(this.pnl_vett.get("destin_1_iniz"), 0, 0, null, null, "Lista", 10));
        this.lbl_destin_1_iniz_des = new MyLabel(this.pnl_vett.get("destin_1_iniz"), 1,
                30, "", null, Globs.LBL_BORD_1);
        this.pnl_vett.put("destin_1_fine",
                new MyPanel(this.pnl_vett.get("pnl_destin"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("destin_1_fine",
                new MyLabel(this.pnl_vett.get("destin_1_fine"), 1, 15, "Alla destinazione", null,
                        null));
        this.btn_vett.put("destin_1_clr", new MyButton(this.pnl_vett.get("destin_1_fine"), 14, 14, "clean.png",
                null, "Pulisci i filtri impostati", SwingConstants.CENTER));
        this.txt_vett.put("destin_1_fine", new MyTextField(this.pnl_vett.get("destin_1_fine"), 10, "W010", null));
        this.btn_vett.put("destin_1_fine",
                new MyButton(this.pnl_vett.get("destin_1_fine"), 0, 0, null, null, "Lista", 10));
        this.lbl_destin_1_fine_des = new MyLabel(this.pnl_vett.get("destin_1_fine"), 1, 30,
                "", null, Globs.LBL_BORD_1);
        this.btn_vett.get("destin_1_clr").setFilterClear(context,
                this.txt_vett.get("destin_1_iniz"), this.txt_vett.get("destin_1_fine"), null, null, null, null);
        this.pnl_vett.put("pnl_docpag",
                new MyPanel(this.pnl_vett.get("pnl_destpag"), null, "Documento di pagamento"));
        this.pnl_vett.get("pnl_docpag").setLayout(
                new BoxLayout(this.pnl_vett.get("pnl_docpag"), BoxLayout.PAGE_AXIS));

        // The payment document filter has a type combo and a code range, but no clear button or
        // multi-selection list.
        this.pnl_vett.put("docpagtype",
                new MyPanel(this.pnl_vett.get("pnl_docpag"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("docpagtype", new MyLabel(this.pnl_vett.get("docpagtype"),
                1, 18, "Tipo pagamento", SwingConstants.LEFT, null));
        this.cmb_vett.put("docpagtype", new MyComboBox(this.pnl_vett.get("docpagtype"), 30, null));

        this.pnl_vett.put("docpaginiz",
                new MyPanel(this.pnl_vett.get("pnl_docpag"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("docpaginiz",
                new MyLabel(this.pnl_vett.get("docpaginiz"), 1, 18, "Dal codice", null, null));
        this.txt_vett.put("docpaginiz", new MyTextField(this.pnl_vett.get("docpaginiz"), 10, "W010", null));
        this.btn_vett.put("docpaginiz",
                new MyButton(this.pnl_vett.get("docpaginiz"), 0, 0, null, null, "Lista", 10));
        this.lbl_docpaginiz_des = new MyLabel(this.pnl_vett.get("docpaginiz"), 1, 30, "",
                null, Globs.LBL_BORD_1);
        this.pnl_vett.put("docpagfine",
                new MyPanel(this.pnl_vett.get("pnl_docpag"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("docpagfine",
                new MyLabel(this.pnl_vett.get("docpagfine"), 1, 18, "Al codice", null, null));
        this.txt_vett.put("docpagfine", new MyTextField(this.pnl_vett.get("docpagfine"), 10, "W010", null));
        this.btn_vett.put("docpagfine",
                new MyButton(this.pnl_vett.get("docpagfine"), 0, 0, null, null, "Lista", 10));
        this.lbl_docpagfine_des = new MyLabel(this.pnl_vett.get("docpagfine"), 1, 30, "",
                null, Globs.LBL_BORD_1);

        //
        // PANNELLO VETTORE, VETTORE 2
        // ---------------------------------------------------
        //
        this.pnl_vett.put("pnl_vettori", new MyPanel(this.pnl_vett.get("filtriagg"), null, null));
        this.pnl_vett.get("pnl_vettori").setLayout(
                new BoxLayout(this.pnl_vett.get("pnl_vettori"), BoxLayout.LINE_AXIS));
        this.pnl_vett.put("pnl_vettore_1", new MyPanel(this.pnl_vett.get("pnl_vettori"), null, "Vettore 1"));
        this.pnl_vett.get("pnl_vettore_1").setLayout(
                new BoxLayout(this.pnl_vett.get("pnl_vettore_1"), BoxLayout.PAGE_AXIS));
        this.pnl_vett.put("vettore_1_iniz",
                new MyPanel(this.pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("vettore_1_iniz",
                new MyLabel(this.pnl_vett.get("vettore_1_iniz"), 1, 15, "Dal vettore", null, null));
        this.btn_vett.put("vettore_1_lis", new MyButton(this.pnl_vett.get("vettore_1_iniz"), 14, 14, "listmulti.png",
                null, "Selezione multipla", SwingConstants.CENTER));
        // The carrier lists query Globs.DB.CONN_DBGEN and not this screen's conn, so carrier codes
        // come from that database.
        this.btn_vett.get("vettore_1_lis").setFilterQuery(Globs.DB.CONN_DBGEN, gl, null, "tabvett", "vettore_1_lis");
        this.txt_vett.put("vettore_1_iniz", new MyTextField(this.pnl_vett.get("vettore_1_iniz"), 10, "W010", null));
        this.btn_vett.put("vettore_1_iniz",
                new MyButton(this.pnl_vett.get("vettore_1_iniz"), 0, 0, null, null, "Lista", 10));
        this.lbl_vettore_1_iniz_des = new MyLabel(this.pnl_vett.get("vettore_1_iniz"), 1,
                30, "", null, Globs.LBL_BORD_1);
        this.pnl_vett.put("vettore_1_fine",
                new MyPanel(this.pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("vettore_1_fine",
                new MyLabel(this.pnl_vett.get("vettore_1_fine"), 1, 15, "Al vettore", null, null));
        this.btn_vett.put("vettore_1_clr", new MyButton(this.pnl_vett.get("vettore_1_fine"), 14, 14, "clean.png",
                null, "Pulisci i filtri impostati", SwingConstants.CENTER));
        this.txt_vett.put("vettore_1_fine", new MyTextField(this.pnl_vett.get("vettore_1_fine"), 10, "W010", null));
        this.btn_vett.put("vettore_1_fine",
                new MyButton(this.pnl_vett.get("vettore_1_fine"), 0, 0, null, null, "Lista", 10));
        this.lbl_vettore_1_fine_des = new MyLabel(this.pnl_vett.get("vettore_1_fine"), 1,
                30, "", null, Globs.LBL_BORD_1);
        this.btn_vett.get("vettore_1_clr").setFilterClear(context,
                this.txt_vett.get("vettore_1_iniz"), this.txt_vett.get("vettore_1_fine"), null, null, null, null);
        this.pnl_vett.put("pnl_vettore_2", new MyPanel(this.pnl_vett.get("pnl_vettori"), null, "Vettore 2"));
        this.pnl_vett.get("pnl_vettore_2").setLayout(
                new BoxLayout(this.pnl_vett.get("pnl_vettore_2"), BoxLayout.PAGE_AXIS));
        this.pnl_vett.put("vettore_2_iniz",
                new MyPanel(this.pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("vettore_2_iniz",
                new MyLabel(this.pnl_vett.get("vettore_2_iniz"), 1, 15, "Dal vettore", null, null));
        this.btn_vett.put("vettore_2_lis", new MyButton(this.pnl_vett.get("vettore_2_iniz"), 14, 14, "listmulti.png",
                null, "Selezione multipla", SwingConstants.CENTER));
        this.btn_vett.get("vettore_2_lis").setFilterQuery(Globs.DB.CONN_DBGEN, gl, null, "tabvett", "vettore_2_lis");
        this.txt_vett.put("vettore_2_iniz", new MyTextField(this.pnl_vett.get("vettore_2_iniz"), 10, "W010", null));
        this.btn_vett.put("vettore_2_iniz",
                new MyButton(this.pnl_vett.get("vettore_2_iniz"), 0, 0, null, null, "Lista", 10));
        this.lbl_vettore_2_iniz_des = new MyLabel(this.pnl_vett.get("vettore_2_iniz"), 1,
                30, "", null, Globs.LBL_BORD_1);
        this.pnl_vett.put("vettore_2_fine",
                new MyPanel(this.pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        this.lbl_vett.put("vettore_2_fine",
                new MyLabel(this.pnl_vett.get("vettore_2_fine"), 1, 15, "Al vettore", null, null));
        this.btn_vett.put("vettore_2_clr", new MyButton(this.pnl_vett.get("vettore_2_fine"), 14, 14, "clean.png",
                null, "Pulisci i filtri impostati", SwingConstants.CENTER));
        this.txt_vett.put("vettore_2_fine", new MyTextField(this.pnl_vett.get("vettore_2_fine"), 10, "W010", null));
        this.btn_vett.put("vettore_2_fine",
                new MyButton(this.pnl_vett.get("vettore_2_fine"), 0, 0, null, null, "Lista", 10));
        this.lbl_vettore_2_fine_des = new MyLabel(this.pnl_vett.get("vettore_2_fine"), 1,
                30, "", null, Globs.LBL_BORD_1);
        this.btn_vett.get("vettore_2_clr").setFilterClear(context,
                this.txt_vett.get("vettore_2_iniz"), this.txt_vett.get("vettore_2_fine"), null, null, null, null);

        //
        // PANNELLO LISTA ---------------------------------------------------
        //
        panel_tab2.add(Box.createRigidArea(new Dimension(0, 20)));
        MyPanel panel_dati_tab2 = new MyPanel(panel_tab2, null, null);
        panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2, BoxLayout.PAGE_AXIS));
        this.pnl_vett.put("docoriglista", new MyPanel(panel_dati_tab2, null, "Selezione documenti"));
        this.pnl_vett.get("docoriglista").setLayout(
                new BoxLayout(this.pnl_vett.get("docoriglista"), BoxLayout.PAGE_AXIS));

        // --------------------
        // PANNELLO TASTI FUNZIONALI
        // --------------------
        MyPanel panel_tastilista = new MyPanel(this.pnl_vett.get("docoriglista"), null, null);
        panel_tastilista.setLayout(new BoxLayout(panel_tastilista, BoxLayout.LINE_AXIS));

        // ------------
        // PANNELLO FUNZIONI
        // ------------
        int btn_height = 18;
        int btn_width = 18;
        MyPanel panel_funzioni = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
        // btn_height and btn_width are both 18, so the order in which they are passed does not
        // change the size of the button.
        this.btn_funzdoc = new MyButton(panel_funzioni, btn_height, btn_width, "toolbar" + Globs.PATH_SEP
                + "modifica_blu.png", null, "Modifica documento selezionato", SwingConstants.CENTER);
        this.popup_funzdoc = new JPopupMenu();
        this.popup_funzdoc_docmod = new JMenuItem("Modifica/Stampa documento");
        this.popup_funzdoc_docmod.addActionListener(new PopupListener());
        this.popup_funzdoc.add(this.popup_funzdoc_docmod);
        this.popup_funzdoc_fatmod = new JMenuItem("Modifica/Stampa fattura differita");
        this.popup_funzdoc_fatmod.addActionListener(new PopupListener());
        this.popup_funzdoc.add(this.popup_funzdoc_fatmod);
        this.popup_funzdoc_rifmod = new JMenuItem("Modifica/Stampa documento di riferimento");
        this.popup_funzdoc_rifmod.addActionListener(new PopupListener());
        this.popup_funzdoc.add(this.popup_funzdoc_rifmod);
        // The document functions are reached only through this popup. It opens at the click point,
        // and only while the button is enabled, so disabling the button also blocks the menu.
        this.btn_funzdoc.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (btn_funzdoc.isEnabled()) {
                    popup_funzdoc.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });


        // ------------
        // PANNELLO SELEZIONI
        // ------------
        MyPanel panel_seldocs = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
        // The final argument true gives the checkbox a different value from the false passed to
        // the pagedoc checkbox.
        this.chk_vett.put("allselect", new MyCheckBox(panel_seldocs, 1, 25, "Seleziona Tutti", true));

        //
        // PANNELLO TASTI AGGIORNA
        //
        MyPanel panel_tastiorig_dx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.RIGHT, 2, 2),
                null);
        this.btn_vett.put("table_aggiorna",
                new MyButton(panel_tastiorig_dx, 1, 15, "sync.png", "Aggiorna", "Aggiorna gli elementi della lista.",
                        SwingConstants.CENTER));
        // Not focusable, so clicking Aggiorna leaves keyboard focus where it was in the table.
        this.btn_vett.get("table_aggiorna").setFocusable(false);

        // ------------
        // PANNELLO TABELLA
        // ------------

        ListParams lp_table = new ListParams(null);
        lp_table.PRG_NAME = this.progname;
        lp_table.LISTNAME = "table_docorig";
        // LARGCOLS, NAME_COLS and DATA_COLS are parallel arrays of nine entries each. Adding,
        // removing or moving a column means changing all three at the same position.
        lp_table.LARGCOLS = new Integer[] { 65, 80, 65, 65, 300, 100, 250, 160, 160 };
        lp_table.NAME_COLS = new String[] { "Codice", "Data", "Numero", "Alfa", "Soggetto", "Totale", "Pagamento",
                "Estremi fattura differita", "Documento riferimento" };
        lp_table.DATA_COLS = new String[] { "tesdoc_code", "tesdoc_date", "tesdoc_num", "tesdoc_group",
                "clifor_ragsoc_pers", "tesdoc_impdoc", "tabpag_descript", "tesdoc_gendoccode_pers",
                "tesdoc_rifdoccode_pers" };

        // The model is built on the table after the table itself exists, since it takes the table
        // as its argument.
        this.table = new MyTableInput(gl, gc, lp_table);
        this.table_model = new MyTableModel(this.table);
        // Multiple interval selection lets several separate documents be selected at once.
        this.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        JScrollPane panel_scroll_table = new JScrollPane(this.table);
        // The preferred size is 1000 by 300 pixels, and the scroll pane handles any rows beyond
        // that height.
        panel_scroll_table.setPreferredSize(new Dimension(1000, 300));
        this.pnl_vett.get("docoriglista").add(panel_scroll_table);

        // ---------------------
        // PANNELLO TOTALI DOCUMENTI E CONTEGGIO RECORDS LISTONE
        // ---------------------

        MyPanel panel_fondolista = new MyPanel(this.pnl_vett.get("docoriglista"), null, null);
        panel_fondolista.setLayout(new BoxLayout(panel_fondolista, BoxLayout.LINE_AXIS));

        // Label conteggio documenti
        MyPanel panel_infolista = new MyPanel(panel_fondolista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
        this.lbl_countlista = new MyLabel(panel_infolista, 1, 0, "Totale records: ", null, null);
        // The compound border is a 2-pixel black line outside, with 2 pixels of empty space to the
        // left and right inside it.
        Border bord_totval1 = BorderFactory.createEmptyBorder(0, 2, 0, 2);
        Border bord_totval2 = BorderFactory.createLineBorder(Color.BLACK, 2);
        Border bord_totval3 = BorderFactory.createCompoundBorder(bord_totval2, bord_totval1);
        // label totali documenti
        MyPanel panel_totaledocs = new MyPanel(panel_fondolista, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
        new MyLabel(panel_totaledocs, 1, 0, "Totale imponibile: ", null, null);
        // The three total labels are right-aligned. The final total is 10 wide, while the taxable
        // and tax totals are 9.
        this.lbl_tot_imp = new MyLabel(panel_totaledocs, 1, 9, "", SwingConstants.RIGHT, bord_totval3);
        panel_totaledocs.add(Box.createHorizontalStrut(15));
        new MyLabel(panel_totaledocs, 1, 0, "Totale imposta: ", null, null);
        this.lbl_tot_iva = new MyLabel(panel_totaledocs, 1, 9, "", SwingConstants.RIGHT, bord_totval3);
        panel_totaledocs.add(Box.createHorizontalStrut(20));
        new MyLabel(panel_totaledocs, 1, 0, "Totale: ", null, null);
        this.lbl_tot_doc = new MyLabel(panel_totaledocs, 1, 10, "", SwingConstants.RIGHT, bord_totval3);

    }
    /**
     * Nothing is done while the toolbar's exit button is disabled, so closing is refused in that
     * state.
     */
    public void finalize() {

        if (!this.baseform.getToolBar().btntb_exit.isEnabled()) {
            return;
        }

        System.out.println("Uscita " + gl.applic);

        // When the screen runs inside a JDialog the dialog is disposed. Otherwise the screen lives
        // as a tab and is removed from Main.tabprog.
        if (context.getTopLevelAncestor() instanceof JDialog) {
            ((JDialog) context.getTopLevelAncestor()).dispose();
        } else {
            Main.tabprog.remove(context);
        }

        this.baseform.getToolBar().finalize();

        // The connection is released only after the UI is gone, so nothing left on screen can
        // still query through it.
        Globs.DB.disconnetti(conn, false);

        // After these assignments, context and baseform are null, and any later call on this
        // instance that uses them fails.
        context = null;
        this.baseform = null;
    }

}
