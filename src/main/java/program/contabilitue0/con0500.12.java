package program.contabilitue0;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;

import program.base.GlobsBase;
import program.db.aziendali.Coordi;
import program.db.generali.Parapps;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Toolbar;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * Program screen for the "Dati comunicazione" data: a tree of sections on the left and, on the
 * right, panels for the frontispiece, a single record, the section summary and the data list, all
 * built once in initialize and then shown or hidden.
 */
public class con0500 extends Application {

    /** variabili globali programma */
    private String progname = "con0500";
    public Connection conn = null;
    public Pers_Form baseform = null;

    private MyTextField txt_annoelab = null;
    private MyButton btn_delanno = null;
    private MyButton btn_calcolo = null;
    private MyButton btn_gentele = null;
    private MyButton btn_contele = null;

    /** oggetti per la creazione del jtree */
    private JTree tree = null;
    private DefaultMutableTreeNode root = new DefaultMutableTreeNode("Dati comunicazione");
    private DefaultMutableTreeNode f0 = new DefaultMutableTreeNode("Frontespizio");
    private DefaultMutableTreeNode fe = new DefaultMutableTreeNode("Quadro FE - Fatture emesse : Documenti riepilogativi");
    private DefaultMutableTreeNode fr = new DefaultMutableTreeNode("Quadro FR - Fatture ricevute : Documenti riepilogativi");
    private DefaultMutableTreeNode ne = new DefaultMutableTreeNode("Quadro NE - Note di variazione emesse");
    private DefaultMutableTreeNode nr = new DefaultMutableTreeNode("Quadro NR - Note di variazione ricevute");
    private DefaultMutableTreeNode df = new DefaultMutableTreeNode("Quadro DF - Operazioni senza fattura");
    private DefaultMutableTreeNode fn = new DefaultMutableTreeNode("Quadro FN - Operazioni con soggetti non residenti");
    private DefaultMutableTreeNode se = new DefaultMutableTreeNode("Quadro SE - Acquisti di servizi da non residenti - Acquisti da operatori della Repubblica di San Marino");
    private DefaultMutableTreeNode tu = new DefaultMutableTreeNode("Quadro TU - Operazioni legate al turismo Art.3 comma 2 Bis D.L. 16/2012");
    private DefaultMutableTreeNode ta = new DefaultMutableTreeNode("Quadro TA - Riepilogo");
    /** fine oggetti per la creazione del jtree */

    /** pulsanti per la gestione della lista */
    private MyButton btn_exit = null;
    private MyButton btn_mod = null;
    private MyButton btn_del = null;
    private MyButton btn_add = null;
    private MyButton btn_sav = null;
    private MyButton btn_ret = null;
    private MyButton btn_calcquadro = null;
    /** fine pulsanti per la gestione della lista */

    /** lista dei dati */
    private ListaDati listaDati = null;

    /** combo */
    private String coordi_code = Globs.DEF_STRING;
    private String coordi_progr = Globs.DEF_STRING;
    private MyPanel panel_tblayout = null;
    private MyLabel lbltb_layout = null;
    private MyButton btntb_layout = null;
    private MyButton btntb_preview = null;
    private MyButton btntb_print2 = null;
    private MyButton btntb_genpdf = null;

    @Override
    public void initialize() {

        // The base form must exist before anything else, because the toolbar, panel_split,
        // panel_keys and panel_corpo used below all come from it.
        this.baseform = new Pers_Form(this.context, this.conn, this.progname, this, new TBListener(), this.gl, true);

        // inizio combo layout di stampa  *********************************************** combo
        int  sep_small = 5;
        int  sep_large = 30;
        int  btn_width = 18;
        int  btn_height = 18;

        // The print layout group sits inside the form's own toolbar, so it is built right after
        // baseform and before any body panel.
        this.panel_tblayout = new MyPanel(this.baseform.getToolBar(), new FlowLayout(FlowLayout.CENTER, 2, 2), "Layout per Stampa Modello Ministeriale");
        this.btntb_layout = this.baseform.getToolBar().addBtn(this.panel_tblayout, 0, 0, "search_r.png", null, "Ricerca Layout", sep_small, 0);
        // The label starts with Lis_Toolbar.NO_LAYOUT and keeps it when no layout row is found
        // below.
        this.lbltb_layout = new MyLabel(this.panel_tblayout, 1, 40, Lis_Toolbar.NO_LAYOUT, SwingConstants.LEFT, BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.BLACK, 1), BorderFactory.createEmptyBorder(0, 2, 0, 2)));
        this.btntb_preview = this.baseform.getToolBar().addBtn(this.panel_tblayout, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "print_preview_blu.png", null, "Anteprima di Stampa (F11)", 0, sep_small);
        this.btntb_print2 = this.baseform.getToolBar().addBtn(this.panel_tblayout, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "print_blu.png", null, "Stampa", 0, sep_small);
        this.btntb_genpdf = this.baseform.getToolBar().addBtn(this.panel_tblayout, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "espfile_blu.png", null, "Esporta in Pdf", 0, 0);
        // fine combo layout di stampa  ************************************************* combo

        // layout di stampa *****************************
        ResultSet coordi = null;
        boolean updparapps = false;
        // If the application parameters name a layout, that exact layout is loaded. Otherwise the
        // predefined layout for the application is used and flagged so it can be saved as the
        // parameter.
        if (this.gl != null && this.gl.parapps != null && !this.gl.parapps.getString("parapps_layout").isEmpty()) {
            coordi = Coordi.findtestata(null, this.gl.parapps.getString("parapps_layout"), this.gl.applic);
        } else {
            coordi = Coordi.findpredef(null, this.gl.applic);
            updparapps = true;
        }
        // A null result set leaves coordi_code and coordi_progr at Globs.DEF_STRING and the label
        // at NO_LAYOUT.
        if (coordi != null) {
            try {
                // Only the first row is read. With an empty result nothing is set and nothing is
                // written to the parameters.
                if (coordi.first()) {
                    this.coordi_code = coordi.getString("coordi_code");
                    this.coordi_progr = coordi.getString("coordi_progr");
                    this.lbltb_layout.setText(this.coordi_code + " - " + coordi.getString("coordi_descript"));
                    // This runs only on the predefined-layout path. It stores the chosen layout
                    // code in the application parameters, so later starts take the findtestata
                    // branch above.
                    if (updparapps) {
                        MyHashMap values = new MyHashMap();
                        values.put("parapps_layout", this.coordi_code);
                        Parapps.setRecord(null, this.gl.applic, values);
                    }
                }
                // The result set is closed only when no SQLException has been thrown before this
                // point. It is closed whether or not a row was found.
                coordi.close();
            } catch (SQLException e) {
                // A database error is reported and initialization goes on, leaving the screen
                // without a layout.
                Globs.gest_errore(null, e, true, false);
            }
        }
        // fine layout di stampa ************************

        // preparo il jtree
        this.root.add(this.f0);
        this.root.add(this.fe);
        this.root.add(this.fr);
        this.root.add(this.ne);
        this.root.add(this.nr);
        this.root.add(this.df);
        this.root.add(this.fn);
        this.root.add(this.se);
        this.root.add(this.tu);
        this.root.add(this.ta);
        // The JTree is created only after every section node has been attached to root.
        this.tree = new JTree(this.root);
        JScrollPane scrollpane_tree = new JScrollPane(this.tree);
        // One step of the scroll wheel or arrow moves the tree 16 pixels instead of the default
        // single pixel.
        scrollpane_tree.getVerticalScrollBar().setUnitIncrement(16);
        this.tree.setRootVisible(true);
        // The minimum size keeps the tree at least 300x300 pixels when the split divider is moved.
        this.tree.setMinimumSize(new Dimension(300, 300));

        this.baseform.panel_split.setLeftComponent(scrollpane_tree);

        // pannello chiavi
        MyPanel panel_keys1 = new MyPanel(this.baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 10), null);
        new MyLabel(panel_keys1, 1, 0, "Anno di elaborazione", null, null);
        this.txt_annoelab = new MyTextField(panel_keys1, 8, "Z004", null);
        // metto l' anno precedente a quello di gestione
        int annoelab = (Globs.AZIENDA.getInt("azienda_annogest") - 1);
        // Only a year from 2010 to 2999 is written into the field. Any other result leaves the
        // field empty for the user to fill in.
        if (annoelab >= 2010 && annoelab <= 2999) {
            this.txt_annoelab.setText(String.valueOf(annoelab));
        }
        // panel_titolo stacks its children vertically. It holds the exit button, the descriptive
        // label and the list buttons.
        this.pnl_vett.put("panel_titolo", new MyPanel(this.baseform.panel_keys, null, ""));
        this.pnl_vett.get("panel_titolo").setLayout(new BoxLayout(this.pnl_vett.get("panel_titolo"), BoxLayout.PAGE_AXIS));
        this.pnl_vett.put("panel_descript", new MyPanel(this.pnl_vett.get("panel_titolo"), new FlowLayout(FlowLayout.CENTER, 0, 2), null));
        this.btn_exit = new MyButton(this.pnl_vett.get("panel_descript"), btn_height, btn_width, "toolbar" + Globs.PATH_SEP + "exit.png", null, "Termina l'elaborazione del quadro corrente", 0);
        // The exit button is hidden at start. The first message only asks the user to choose the
        // year and a section.
        this.btn_exit.setVisible(false);
        this.lbl_vett.put("label_descript", new MyLabel(this.pnl_vett.get("panel_descript"), 1, 80, "Impostare l'anno di elaborazione desiderato e selezionare il quadro da gestire", SwingConstants.CENTER, null, false));

        // pannello tasti
        this.pnl_vett.put("panel_tasti", new MyPanel(this.pnl_vett.get("panel_descript"), new FlowLayout(FlowLayout.RIGHT, 2, 2), null));
        this.btn_add = new MyButton(this.pnl_vett.get("panel_tasti"), btn_height, btn_width, "toolbar" + Globs.PATH_SEP + "nuovo_blu.png", null, null, 5);
        this.btn_add.setFocusable(false);
        // The last argument differs between buttons (5, 20, 15, 5, 15). It is the one value that
        // sets them apart in the row.
        this.btn_mod = new MyButton(this.pnl_vett.get("panel_tasti"), btn_height, btn_width, "toolbar" + Globs.PATH_SEP + "modifica_blu.png", null, null, 20);
        this.btn_mod.setFocusable(false);
        this.btn_del = new MyButton(this.pnl_vett.get("panel_tasti"), btn_height, btn_width, "toolbar" + Globs.PATH_SEP + "delete_blu.png", null, null, 15);
        this.btn_del.setFocusable(false);
        this.btn_sav = new MyButton(this.pnl_vett.get("panel_tasti"), btn_height, btn_width, "toolbar" + Globs.PATH_SEP + "ok_verde.png", null, null, 5);
        this.btn_sav.setFocusable(false);
        this.btn_ret = new MyButton(this.pnl_vett.get("panel_tasti"), btn_height, btn_width, "toolbar" + Globs.PATH_SEP + "annulla3.png", null, null, 15);
        this.btn_ret.setFocusable(false);
        // At start the whole list button row is hidden. Save and cancel also begin disabled, so
        // they need to be enabled as well as shown.
        this.pnl_vett.get("panel_tasti").setVisible(false);
        this.btn_ret.setEnabled(false);
        this.btn_sav.setEnabled(false);
        this.btn_exit.setContentAreaFilled(false);
        // Every button in this row uses the toolbar's mouse listener, so they behave like the
        // toolbar buttons. setContentAreaFilled(false) draws them flat.
        this.btn_exit.addMouseListener(this.baseform.getToolBar().getbtntbListener());
        this.btn_add.setContentAreaFilled(false);
        this.btn_add.addMouseListener(this.baseform.getToolBar().getbtntbListener());
        this.btn_mod.setContentAreaFilled(false);
        this.btn_mod.addMouseListener(this.baseform.getToolBar().getbtntbListener());
        this.btn_del.setContentAreaFilled(false);
        this.btn_del.addMouseListener(this.baseform.getToolBar().getbtntbListener());
        this.btn_sav.setContentAreaFilled(false);
        this.btn_sav.addMouseListener(this.baseform.getToolBar().getbtntbListener());
        this.btn_ret.setContentAreaFilled(false);
        this.btn_ret.addMouseListener(this.baseform.getToolBar().getbtntbListener());

        // The record id has its own panel in the body, which stays hidden. The field is still
        // registered in txt_vett under spesometro_id.
        this.pnl_vett.put("pnl_id", new MyPanel(this.baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 0, 0), null));
        new MyLabel(this.pnl_vett.get("pnl_id"), 1, 10, "Id", SwingConstants.RIGHT, null);
        this.txt_vett.put("spesometro_id", new MyTextField(this.pnl_vett.get("pnl_id"), 10, "N010", null));
        this.pnl_vett.get("pnl_id").setVisible(false);

        // frontespizio ****************************************************************************************************************************************************** frontespizio - inizio
        this.pnl_vett.put("pnl_frontesp", new MyPanel(this.baseform.panel_corpo, null, null));
        this.pnl_vett.get("pnl_frontesp").setLayout(new BoxLayout(this.pnl_vett.get("pnl_frontesp"), BoxLayout.PAGE_AXIS));
        this.pnl_vett.get("pnl_frontesp").setVisible(false);

        this.pnl_vett.put("pnl_daticom", new MyPanel(this.pnl_vett.get("pnl_frontesp"), new FlowLayout(FlowLayout.CENTER, 5, 5), "Dati comunicazione"));
        this.pnl_vett.get("pnl_daticom").setLayout(new BoxLayout(this.pnl_vett.get("pnl_daticom"), BoxLayout.PAGE_AXIS));
        this.pnl_vett.put("pnl_typeformat", new MyPanel(this.pnl_vett.get("pnl_daticom"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        new MyLabel(this.pnl_vett.get("pnl_typeformat"), 1, 20, "Formato comunicazione", SwingConstants.LEFT, null);
        this.cmb_vett.put("spesometro_typeformat", new MyComboBox(this.pnl_vett.get("pnl_typeformat"), 15, GlobsBase.SPESOMETRO_TYPEFORMAT_ITEMS));
        // fine pnl_typeformat
        this.pnl_vett.get("pnl_typeformat").setVisible(false);

        this.pnl_vett.put("pnl_typecom", new MyPanel(this.pnl_vett.get("pnl_daticom"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        new MyLabel(this.pnl_vett.get("pnl_typecom"), 1, 20, "Tipo comunicazione", SwingConstants.LEFT, null);
        this.cmb_vett.put("spesometro_typecom", new MyComboBox(this.pnl_vett.get("pnl_typecom"), 15, GlobsBase.SPESOMETRO_TYPECOM_ITEMS));
        // fine pnl_daticom

        this.pnl_vett.put("pnl_prots", new MyPanel(this.pnl_vett.get("pnl_frontesp"), new FlowLayout(FlowLayout.LEFT, 5, 5), "Protocolli per sostituzione/annullamento comunicazione"));
        new MyLabel(this.pnl_vett.get("pnl_prots"), 1, 20, "Protocollo comunicazione", null, null);
        this.txt_vett.put("spesometro_protcom", new MyTextField(this.pnl_vett.get("pnl_prots"), 20, "N017", null));
        new MyLabel(this.pnl_vett.get("pnl_prots"), 1, 20, "Protocollo documento", SwingConstants.RIGHT, null);
        this.txt_vett.put("spesometro_protdoc", new MyTextField(this.pnl_vett.get("pnl_prots"), 10, "N006", null));
        // fine pnl_prots

        this.pnl_vett.put("pnl_impegnotras", new MyPanel(this.pnl_vett.get("pnl_frontesp"), new FlowLayout(FlowLayout.CENTER, 5, 5), "Impegno alla trasmissione telematica"));
        this.pnl_vett.get("pnl_impegnotras").setLayout(new BoxLayout(this.pnl_vett.get("pnl_impegnotras"), BoxLayout.PAGE_AXIS));

        this.pnl_vett.put("pnl_intermediario", new MyPanel(this.pnl_vett.get("pnl_impegnotras"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        new MyLabel(this.pnl_vett.get("pnl_intermediario"), 1, 20, "Intermediario", null, null);
        this.txt_vett.put("spesometro_intermcode", new MyTextField(this.pnl_vett.get("pnl_intermediario"), 12, "W010", null));
        // The button and label registered with the same key as the text field make the search and
        // description trio for the intermediary code.
        this.btn_vett.put("spesometro_intermcode", new MyButton(this.pnl_vett.get("pnl_intermediario"), 0, 0, null, null, "Lista intermediari", 0));
        this.lbl_vett.put("spesometro_intermcode", new MyLabel(this.pnl_vett.get("pnl_intermediario"), 1, 40, "", null, Globs.LBL_BORD_1));

        this.pnl_vett.put("pnl_predisp", new MyPanel(this.pnl_vett.get("pnl_impegnotras"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        new MyLabel(this.pnl_vett.get("pnl_predisp"), 1, 20, "Predisposta da", SwingConstants.LEFT, null);
        this.cmb_vett.put("spesometro_soggpredisp", new MyComboBox(this.pnl_vett.get("pnl_predisp"), 20, GlobsBase.AZIENDA_TELPREDISP_ITEMS, false));
        new MyLabel(this.pnl_vett.get("pnl_predisp"), 1, 20, "Data dell'impegno", SwingConstants.RIGHT, null);
        // Fields built with the "date" format, here and below, are date inputs.
        this.txt_vett.put("spesometro_dtimpegno", new MyTextField(this.pnl_vett.get("pnl_predisp"), 12, "date", null));
        // fine pnl_predisp e pnl_intermediario

        this.pnl_vett.put("pnl_calcolo", new MyPanel(this.pnl_vett.get("pnl_frontesp"), new FlowLayout(FlowLayout.CENTER, 5, 5), "Calcolo Dati per Spesometro"));
        this.pnl_vett.get("pnl_calcolo").setLayout(new BoxLayout(this.pnl_vett.get("pnl_calcolo"), BoxLayout.PAGE_AXIS));

        this.pnl_vett.put("docautofatt", new MyPanel(this.pnl_vett.get("pnl_calcolo"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        new MyLabel(this.pnl_vett.get("docautofatt"), 1, 20, "Documento per Autofatture", null, null);
        this.txt_vett.put("docautofatt", new MyTextField(this.pnl_vett.get("docautofatt"), 12, "W010", null));
        // The document for self-invoices cannot be typed. It sits next to a "Lista documenti"
        // button and a description label under the same key.
        this.txt_vett.get("docautofatt").setEditable(false);
        this.btn_vett.put("docautofatt", new MyButton(this.pnl_vett.get("docautofatt"), 0, 0, null, null, "Lista documenti", 0));
        this.lbl_vett.put("docautofatt", new MyLabel(this.pnl_vett.get("docautofatt"), 1, 40, "", null, Globs.LBL_BORD_1));

        this.pnl_vett.put("pnl_calc_2", new MyPanel(this.pnl_vett.get("pnl_calcolo"), new FlowLayout(FlowLayout.CENTER, 5, 5), null));
        // Delete and calculate both act on the year in txt_annoelab, as their tooltips say. They
        // are fields of the class rather than map entries.
        this.btn_delanno = new MyButton(this.pnl_vett.get("pnl_calc_2"), 1, 20, "toolbar" + Globs.PATH_SEP + "delete_blu.png", "Elimina dati dell'anno", "Elimina i dati della comunicazione relativi all'anno scelto", 20);
        this.btn_calcolo = new MyButton(this.pnl_vett.get("pnl_calc_2"), 1, 20, "toolbar" + Globs.PATH_SEP + "modifica_blu.png", "Calcola spesometro", "Calcola i dati della comunicazione relativi all'anno scelto", 0);
        // fine pnl_calcolo
        
        this.pnl_vett.put("pnl_telematico", new MyPanel(this.pnl_vett.get("pnl_frontesp"), new FlowLayout(FlowLayout.CENTER, 5, 5), "Operazioni per File Telematico"));
        this.pnl_vett.get("pnl_telematico").setLayout(new BoxLayout(this.pnl_vett.get("pnl_telematico"), BoxLayout.PAGE_AXIS));

        this.pnl_vett.put("pnl_telem_1", new MyPanel(this.pnl_vett.get("pnl_telematico"), new FlowLayout(FlowLayout.CENTER, 5, 5), null));
        // The two file buttons are kept as fields, next to btn_delanno and btn_calcolo.
        this.btn_gentele = new MyButton(this.pnl_vett.get("pnl_telem_1"), 1, 20, "toolbar" + Globs.PATH_SEP + "esporta_blu.png", "Genera Telematico", "Generazione file telematico", 20);
        this.btn_contele = new MyButton(this.pnl_vett.get("pnl_telem_1"), 1, 20, "toolbar" + Globs.PATH_SEP + "ok_verde.png", "Controlla Telematico", "Esegue il controllo ufficiale del file telematico", 0);
        // fine pnl_telematico
        // frontespizio ********************************************************************************************************************************************************* frontespizio - fine

        // modulo ************************************************************************************************************************************************************* modulo - inizio
        this.pnl_vett.put("pnl_modulo", new MyPanel(this.baseform.panel_corpo, null, "Dettagli registrazione"));
        this.pnl_vett.get("pnl_modulo").setLayout(new BoxLayout(this.pnl_vett.get("pnl_modulo"), BoxLayout.PAGE_AXIS));
        this.pnl_vett.get("pnl_modulo").setVisible(false);

        // pannello cliente - inizio
        this.pnl_vett.put("pnl_soggetto", new MyPanel(this.pnl_vett.get("pnl_modulo"), new FlowLayout(FlowLayout.LEFT, 0, 15), null));
        MyPanel panel_cliforcode = new MyPanel(this.pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 2, 2), null);
        new MyLabel(panel_cliforcode, 1, 16, "Soggetto", SwingConstants.LEFT, null);
        this.cmb_vett.put("spesometro_clifortype", new MyComboBox(panel_cliforcode, 10, GlobsBase.CLIFOR_TYPE_ITEMS));
        // The subject type combo is registered but hidden, so only the code, the list button and
        // the descriptions are visible.
        this.cmb_vett.get("spesometro_clifortype").setVisible(false);
        this.txt_vett.put("spesometro_cliforcode", new MyTextField(panel_cliforcode, 10, "N007", null));
        this.btn_vett.put("spesometro_cliforcode", new MyButton(panel_cliforcode, 0, 0, null, null, "Lista", 10));

        // The 4x1 grid gives one line each for name, address and town, and a fourth line shared by
        // VAT number and tax code.
        MyPanel panel_desc_clifor = new MyPanel(this.pnl_vett.get("pnl_soggetto"), new GridLayout(4, 1, 0, 0), "");
        this.lbl_vett.put("spesometro_soggragsoc", new MyLabel(panel_desc_clifor, 1, 60, null, null, null));
        this.lbl_vett.put("spesometro_soggragind", new MyLabel(panel_desc_clifor, 1, 60, null, null, null));
        this.lbl_vett.put("spesometro_soggragcom", new MyLabel(panel_desc_clifor, 1, 60, null, null, null));
        MyPanel panel_pivacf = new MyPanel(panel_desc_clifor, new FlowLayout(FlowLayout.LEFT, 0, 0), null);
        this.lbl_vett.put("spesometro_soggragpiva", new MyLabel(panel_pivacf, 1, 15, null, null, null));
        this.lbl_vett.put("spesometro_soggragcf", new MyLabel(panel_pivacf, 1, 20, null, null, null));
        // fine pannello cliente - fine

        this.pnl_vett.put("pnl_documento", new MyPanel(this.pnl_vett.get("pnl_modulo"), null, null));
        this.pnl_vett.get("pnl_documento").setLayout(new BoxLayout(this.pnl_vett.get("pnl_documento"), BoxLayout.PAGE_AXIS));

        this.pnl_vett.put("pnl_orizz", new MyPanel(this.pnl_vett.get("pnl_documento"), null, null));
        this.pnl_vett.get("pnl_orizz").setLayout(new BoxLayout(this.pnl_vett.get("pnl_orizz"), BoxLayout.LINE_AXIS));
        
        this.pnl_vett.put("pnl_vert_1", new MyPanel(this.pnl_vett.get("pnl_orizz"), null, null));
        this.pnl_vett.get("pnl_vert_1").setLayout(new BoxLayout(this.pnl_vett.get("pnl_vert_1"), BoxLayout.PAGE_AXIS));

        // documento
        this.pnl_vett.put("pnl_doc_1", new MyPanel(this.pnl_vett.get("pnl_vert_1"), new FlowLayout(FlowLayout.LEFT, 2, 2), "Documento"));
        // Several keys such as spesometro_doccode are used both in pnl_vett for the wrapping panel
        // and in txt_vett for the field. Each map has its own key set, so the same name is used on
        // purpose to reach both.
        this.pnl_vett.put("spesometro_doccode", new MyPanel(this.pnl_vett.get("pnl_doc_1"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
        new MyLabel(this.pnl_vett.get("spesometro_doccode"), 1, 16, "Codice documento", SwingConstants.LEFT, null);
        this.txt_vett.put("spesometro_doccode", new MyTextField(this.pnl_vett.get("spesometro_doccode"), 12, "W010", null));
        this.pnl_vett.put("spesometro_docdate", new MyPanel(this.pnl_vett.get("pnl_doc_1"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
        new MyLabel(this.pnl_vett.get("spesometro_docdate"), 1, 16, "Data documento", SwingConstants.RIGHT, null);
        this.txt_vett.put("spesometro_docdate", new MyTextField(this.pnl_vett.get("spesometro_docdate"), 12, "date", null));
        this.pnl_vett.put("spesometro_docnum", new MyPanel(this.pnl_vett.get("pnl_doc_1"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
        new MyLabel(this.pnl_vett.get("spesometro_docnum"), 1, 0, "Numero", null, null);
        this.txt_vett.put("spesometro_docnum", new MyTextField(this.pnl_vett.get("spesometro_docnum"), 10, "N009", null));
        new MyLabel(this.pnl_vett.get("spesometro_docnum"), 1, 0, " / ", null, null);
        this.txt_vett.put("spesometro_docgroup", new MyTextField(this.pnl_vett.get("spesometro_docnum"), 12, "W025", null));
        // The list button is keyed on spesometro_docgroup, the field placed right after the " / "
        // separator.
        this.btn_vett.put("spesometro_docgroup", new MyButton(this.pnl_vett.get("spesometro_docnum"), 0, 0, null, null, "Lista documenti", 0));
        // fine pannello documento

        // registrazione
        this.pnl_vett.put("pnl_doc_2", new MyPanel(this.pnl_vett.get("pnl_vert_1"), new FlowLayout(FlowLayout.LEFT, 2, 2), "Registrazione"));
        this.pnl_vett.put("spesometro_docdtreg", new MyPanel(this.pnl_vett.get("pnl_doc_2"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
        new MyLabel(this.pnl_vett.get("spesometro_docdtreg"), 1, 16, "Data registrazione", null, null);
        this.txt_vett.put("spesometro_docdtreg", new MyTextField(this.pnl_vett.get("spesometro_docdtreg"), 12, "date", null));
        this.pnl_vett.put("spesometro_docnumreg", new MyPanel(this.pnl_vett.get("pnl_doc_2"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
        new MyLabel(this.pnl_vett.get("spesometro_docnumreg"), 1, 8, "Numero", SwingConstants.RIGHT, null);
        this.txt_vett.put("spesometro_docnumreg", new MyTextField(this.pnl_vett.get("spesometro_docnumreg"), 9, "N007", null));
        // The registration number panel is hidden, but its field stays registered in txt_vett.
        this.pnl_vett.get("spesometro_docnumreg").setVisible(false);
        new MyLabel(this.pnl_vett.get("pnl_doc_2"), 1, 10, "Importo", SwingConstants.RIGHT, null);
        // Amount and tax share the same numeric format. Only the tax has its own wrapping panel,
        // keyed spesometro_imposta.
        this.txt_vett.put("spesometro_imponib", new MyTextField(this.pnl_vett.get("pnl_doc_2"), 13, "N009.N002", null));
        this.pnl_vett.put("spesometro_imposta", new MyPanel(this.pnl_vett.get("pnl_doc_2"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
        new MyLabel(this.pnl_vett.get("spesometro_imposta"), 1, 10, "Imposta", SwingConstants.RIGHT, null);
        this.txt_vett.put("spesometro_imposta", new MyTextField(this.pnl_vett.get("spesometro_imposta"), 11, "N009.N002", null));

        this.pnl_vett.put("pnl_vert_2", new MyPanel(this.pnl_vett.get("pnl_orizz"), null, null));
        this.pnl_vett.get("pnl_vert_2").setLayout(new BoxLayout(this.pnl_vett.get("pnl_vert_2"), BoxLayout.PAGE_AXIS));

        // check
        this.pnl_vett.put("spesometro_docriep", new MyPanel(this.pnl_vett.get("pnl_vert_2"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
        // Each flag is wrapped in its own panel, keyed like the check box, so it can be handled by
        // name.
        this.chk_vett.put("spesometro_docriep", new MyCheckBox(this.pnl_vett.get("spesometro_docriep"), 1, 0, "Documento Riepilogativo", false));
        this.pnl_vett.put("spesometro_autofatt", new MyPanel(this.pnl_vett.get("pnl_vert_2"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
        this.chk_vett.put("spesometro_autofatt", new MyCheckBox(this.pnl_vett.get("spesometro_autofatt"), 1, 0, "Autofattura", false));
        this.pnl_vett.put("spesometro_ivanoesp", new MyPanel(this.pnl_vett.get("pnl_vert_2"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
        this.chk_vett.put("spesometro_ivanoesp", new MyCheckBox(this.pnl_vett.get("spesometro_ivanoesp"), 1, 0, "Iva non esposta in fattura", false));
        this.pnl_vett.put("spesometro_revcharge", new MyPanel(this.pnl_vett.get("pnl_vert_2"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
        this.chk_vett.put("spesometro_revcharge", new MyCheckBox(this.pnl_vett.get("spesometro_revcharge"), 1, 0, "Reverse Charge", false));
        this.pnl_vett.put("spesometro_noleggio", new MyPanel(this.pnl_vett.get("pnl_vert_2"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
        new MyLabel(this.pnl_vett.get("spesometro_noleggio"), 1, 0, "Noleggio", SwingConstants.LEFT, null);
        this.cmb_vett.put("spesometro_noleggio", new MyComboBox(this.pnl_vett.get("spesometro_noleggio"), 20, GlobsBase.SPESOMETRO_NOLEGGIO_ITEMS));
        // fine modulo ********************************************************************************************************************************************************* modulo - fine

        // riepilogo quadri *************************************************************************************************************************************************** riepilogo - inizio
        this.pnl_vett.put("pnl_riepilogo", new MyPanel(this.baseform.panel_corpo, null, "Riepilogo quadri"));
        this.pnl_vett.get("pnl_riepilogo").setLayout(new BoxLayout(this.pnl_vett.get("pnl_riepilogo"), BoxLayout.PAGE_AXIS));
        this.pnl_vett.get("pnl_riepilogo").setVisible(false);

        // TA001 - FA - Operazioni documentate da fattura esposte in forma aggregata
        this.pnl_vett.put("TA001", new MyPanel(this.pnl_vett.get("pnl_riepilogo"), new FlowLayout(FlowLayout.LEFT, 0, 0), "FA - Operazioni documentate da fattura esposte in forma aggregata"));
        this.lbl_vett.put("TA001", new MyLabel(this.pnl_vett.get("TA001"), 1, 20, "Numero complessivo di righi", SwingConstants.LEFT, null));
        this.txt_vett.put("TA001", new MyTextField(this.pnl_vett.get("TA001"), 11, "N008", null));
        // fine pnl_TA001

        // TA002 - SA - Operazioni senza fattura esposte in forma aggregata
        this.pnl_vett.put("TA002", new MyPanel(this.pnl_vett.get("pnl_riepilogo"), new FlowLayout(FlowLayout.LEFT, 0, 0), "SA - Operazioni senza fattura esposte in forma aggregata"));
        this.lbl_vett.put("TA002001", new MyLabel(this.pnl_vett.get("TA002"), 1, 20, "Numero complessivo di righi", SwingConstants.LEFT, null));
        this.txt_vett.put("TA002001", new MyTextField(this.pnl_vett.get("TA002"), 11, "N008", null));
        // fine pnl_TA002

        // TA003 - BL - Operazioni con soggetti non residenti aggregate
        this.pnl_vett.put("TA003", new MyPanel(this.pnl_vett.get("pnl_riepilogo"), new FlowLayout(FlowLayout.LEFT, 0, 0), "BL - Operazioni con soggetti non residenti aggregate"));
        // These labels take two text rows and use HTML with a line break to fit two-line captions.
        this.lbl_vett.put("TA003001", new MyLabel(this.pnl_vett.get("TA003"), 2, 20, "<html>Operazioni Black-List<BR>Numero controparti</html>", SwingConstants.LEFT, null));
        this.txt_vett.put("TA003001", new MyTextField(this.pnl_vett.get("TA003"), 11, "N008", null));
        this.lbl_vett.put("TA003002", new MyLabel(this.pnl_vett.get("TA003"), 2, 0, "<html>Operazioni con non residenti<BR>Numero anagrafiche compilate</html>", SwingConstants.LEFT, null));
        this.txt_vett.put("TA003002", new MyTextField(this.pnl_vett.get("TA003"), 11, "N008", null));
        this.lbl_vett.put("TA003003", new MyLabel(this.pnl_vett.get("TA003"), 2, 0, "<html>Acquisto di servizi da non residenti<BR>Numero controparti</html>", SwingConstants.LEFT, null));
        this.txt_vett.put("TA003003", new MyTextField(this.pnl_vett.get("TA003"), 11, "N008", null));
        // fine pnl_TA003

        // TA004 - FE - Fatture Emesse - Documenti riepilogativi
        this.pnl_vett.put("TA004", new MyPanel(this.pnl_vett.get("pnl_riepilogo"), new FlowLayout(FlowLayout.LEFT, 0, 0), "FE - Fatture Emesse - Documenti riepilogativi"));
        this.lbl_vett.put("TA004001", new MyLabel(this.pnl_vett.get("TA004"), 1, 20, "Numero fatture emesse", SwingConstants.LEFT, null));
        this.txt_vett.put("TA004001", new MyTextField(this.pnl_vett.get("TA004"), 11, "N008", null));
        this.lbl_vett.put("TA004002", new MyLabel(this.pnl_vett.get("TA004"), 1, 0, "Numero documenti riepilogativi", SwingConstants.LEFT, null));
        this.txt_vett.put("TA004002", new MyTextField(this.pnl_vett.get("TA004"), 11, "N008", null));
        // fine pnl_TA004

        // TA005 - FR - Fatture Ricevute - Documenti riepilogativi
        this.pnl_vett.put("TA005", new MyPanel(this.pnl_vett.get("pnl_riepilogo"), new FlowLayout(FlowLayout.LEFT, 0, 0), "FR - Fatture Ricevute - Documenti riepilogativi"));
        this.lbl_vett.put("TA005001", new MyLabel(this.pnl_vett.get("TA005"), 1, 20, "Numero fatture ricevute", SwingConstants.LEFT, null));
        this.txt_vett.put("TA005001", new MyTextField(this.pnl_vett.get("TA005"), 11, "N008", null));
        this.lbl_vett.put("TA005002", new MyLabel(this.pnl_vett.get("TA005"), 1, 0, "Numero documenti riepilogativi", SwingConstants.LEFT, null));
        this.txt_vett.put("TA005002", new MyTextField(this.pnl_vett.get("TA005"), 11, "N008", null));
        // fine pnl_TA005

        // TA006 - NE - Note di Variazione Emesse
        this.pnl_vett.put("TA006", new MyPanel(this.pnl_vett.get("pnl_riepilogo"), new FlowLayout(FlowLayout.LEFT, 0, 0), "NE - Note di Variazione Emesse"));
        this.lbl_vett.put("TA006001", new MyLabel(this.pnl_vett.get("TA006"), 1, 20, "Numero note emesse", SwingConstants.LEFT, null));
        this.txt_vett.put("TA006001", new MyTextField(this.pnl_vett.get("TA006"), 11, "N008", null));
        // fine pnl_TA006

        // TA007 - NR - Note di Variazione Ricevute
        this.pnl_vett.put("TA007", new MyPanel(this.pnl_vett.get("pnl_riepilogo"), new FlowLayout(FlowLayout.LEFT, 0, 0), "NR - Note di Variazione Ricevute"));
        this.lbl_vett.put("TA007001", new MyLabel(this.pnl_vett.get("TA007"), 1, 20, "Numero note ricevute", SwingConstants.LEFT, null));
        this.txt_vett.put("TA007001", new MyTextField(this.pnl_vett.get("TA007"), 11, "N008", null));
        // fine pnl_TA007

        // TA008 - DF - Operazioni senza fattura
        this.pnl_vett.put("TA008", new MyPanel(this.pnl_vett.get("pnl_riepilogo"), new FlowLayout(FlowLayout.LEFT, 0, 0), "DF - Operazioni senza fattura"));
        this.lbl_vett.put("TA008001", new MyLabel(this.pnl_vett.get("TA008"), 1, 20, "Numero complessivo di righi", SwingConstants.LEFT, null));
        this.txt_vett.put("TA008001", new MyTextField(this.pnl_vett.get("TA008"), 11, "N008", null));
        // fine pnl_TA008

        // TA009 - FN - Operazioni con soggetti non residenti
        this.pnl_vett.put("TA009", new MyPanel(this.pnl_vett.get("pnl_riepilogo"), new FlowLayout(FlowLayout.LEFT, 0, 0), "FN - Operazioni con soggetti non residenti"));
        this.lbl_vett.put("TA009001", new MyLabel(this.pnl_vett.get("TA009"), 1, 20, "Numero complessivo di righi", SwingConstants.LEFT, null));
        this.txt_vett.put("TA009001", new MyTextField(this.pnl_vett.get("TA009"), 11, "N008", null));
        // fine pnl_TA009

        // TA010 - SE - Acquisto servizi da non residenti - Operazioni con San Marino
        this.pnl_vett.put("TA010", new MyPanel(this.pnl_vett.get("pnl_riepilogo"), new FlowLayout(FlowLayout.LEFT, 0, 0), "SE - Acquisto servizi da non residenti - Operazioni con San Marino"));
        this.lbl_vett.put("TA010001", new MyLabel(this.pnl_vett.get("TA010"), 1, 20, "Numero complessivo di righi", SwingConstants.LEFT, null));
        this.txt_vett.put("TA010001", new MyTextField(this.pnl_vett.get("TA010"), 11, "N008", null));
        // fine pnl_TA010

        // TA011 - TU - Operazioni legate al turismo
        this.pnl_vett.put("TA011", new MyPanel(this.pnl_vett.get("pnl_riepilogo"), new FlowLayout(FlowLayout.LEFT, 0, 0), "TU - Operazioni legate al turismo"));
        this.lbl_vett.put("TA011001", new MyLabel(this.pnl_vett.get("TA011"), 1, 20, "Numero clienti", SwingConstants.LEFT, null));
        this.txt_vett.put("TA011001", new MyTextField(this.pnl_vett.get("TA011"), 11, "N008", null));
        // fine pnl_TA011
        // riepilogo quadri ***************************************************************************************************************************************************** riepilogo - fine

        // lista **************************************************************************************************************************************************************** lista - inizio
        this.pnl_vett.put("pnl_table", new MyPanel(this.baseform.panel_corpo, null, "Lista dati"));
        this.pnl_vett.get("pnl_table").setLayout(new BoxLayout(this.pnl_vett.get("pnl_table"), BoxLayout.PAGE_AXIS));
        this.pnl_vett.get("pnl_table").setVisible(false);
        this.listaDati = new ListaDati();
        this.pnl_vett.get("pnl_table").add(this.listaDati);
        // lista **************************************************************************************************************************************************************** lista - fine
        
        // funzioni ****************************************************************************************************************************************************** funzioni - inizio
        this.pnl_vett.put("pnl_funzioni", new MyPanel(this.baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 2, 2), ""));
        this.btn_calcquadro = new MyButton(this.pnl_vett.get("pnl_funzioni"), 1, 20, "toolbar" + Globs.PATH_SEP + "modifica_blu.png", "Calcola quadro", "Calcola i dati della comunicazione relativi all'anno scelto e al quadro corrente.", 20);
        // funzioni ****************************************************************************************************************************************************** funzioni - fine
    }

    /** chiamato al termine del programma prima di chiudere */
    @Override
    public void finalize() {
        // When the toolbar exit button is disabled, shutdown is skipped and the program stays
        // open.
        if (!this.baseform.getToolBar().btntb_exit.isEnabled()) {
            return;
        }
        System.out.println("Uscita " + this.gl.applic);
        // When the program runs inside a dialog, the dialog is disposed. Otherwise its tab is
        // removed from the main tabbed pane.
        if (this.context.getTopLevelAncestor() instanceof JDialog) {
            ((JDialog) this.context.getTopLevelAncestor()).dispose();
        } else {
            Main.tabprog.remove(this.context); //rimuove il programma attivo dal tabbedpane
        }
        // The table handler exists only if it was created, so it is checked before being
        // finalized.
        if (this.gest_table != null) {
            this.gest_table.finalize();
        }
        this.baseform.getToolBar().finalize();
        // The connection is closed after the toolbar has been shut down, and only then are context
        // and baseform cleared. Any later use of either would find null.
        Globs.DB.disconnetti(this.conn, false);
        this.context = null;
        this.baseform = null;
    }

}
