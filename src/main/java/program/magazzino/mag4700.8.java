package program.magazzino;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.sql.Connection;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import program.db.aziendali.Clifor;
import program.globs.Application;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.Pers_Form;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableTextFieldEditor;
import program.vari.Main;

public class mag4700 extends  Application {

    private String progname = "mag4800";
    public Connection conn = null;
    private MyTableInput tableins = null;
    private MyTableInputModel tableins_model = null;
    private MyLabel lbl_ricerca = null;
    private MyTextField txt_ricerca = null;
    private MyButton btn_ricerca = null;
    private MyComboBox cmb_typeric = null;
    private MyComboBox cmb_ricerca = null;
    private MyComboBox cmb_orderby = null;
    public MyLabel lbltab_pages = null;
	public MyButton btntab_first = null;
	public MyButton btntab_last = null;
	public MyButton btntab_prev = null;
	public MyButton btntab_next = null;
    private MyTextField cell_scortamin = null;
    private MyTextField cell_lottoecon = null;
    private MyTextField cell_leadtime = null;
    private MyButton btn_agglist = null;
    /**
     * The position of each entry is the combo index used for the reorder filter: 0 is "Tutti", 3
     * is "Da riordinare subito". Adding or reordering entries changes which index means which
     * filter.
     */
    private String REORDER_ITEMS[] = {"Tutti", "Da riordinare in futuro", "Da riordinare a breve", "Da riordinare subito"};

    public Pers_Form baseform = null;

    @Override
    public void initialize() {
        // forma i pannelli
        baseform = new Pers_Form(context, conn, progname, this, new TBListener(), gl, false);

        // crea i panels tabs e includili nel tabbedpane
        baseform.tabbedpane = new MyTabbedPane(baseform.panel_root, "Center", 1, false, false, false);
        baseform.creapaneltabs(0, null, "Lista Articoli");
        baseform.creapaneltabs(1, null, "Filtri Articoli");
        baseform.creapaneltabs(2, null, "Generazione Ordine");
        // Each tab gets one vertical BoxLayout panel. Sections added later stack top to bottom in
        // the order they are created.
        MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
        panel_tab0.setLayout(new BoxLayout(panel_tab0,BoxLayout.PAGE_AXIS));
        MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null);
        panel_tab1.setLayout(new BoxLayout(panel_tab1,BoxLayout.PAGE_AXIS));
        MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2), null, null);
        panel_tab2.setLayout(new BoxLayout(panel_tab2,BoxLayout.PAGE_AXIS));

//------------------------------------ tab0 ------------------------------------------
//------------------------------------ PANEL KEYS -----------------------------------
        // panel keys
        pnl_vett.put("panel_keys", new MyPanel(baseform.panel_keys, null, null));
        // The key panel stacks two centred rows, the warehouse selector first and the refresh
        // button second.
        pnl_vett.get("panel_keys").setLayout(new BoxLayout(pnl_vett.get("panel_keys"), BoxLayout.PAGE_AXIS));
        pnl_vett.put("panel_keys_1", new MyPanel(pnl_vett.get("panel_keys"), new FlowLayout(FlowLayout.CENTER,5,2), null));
        pnl_vett.put("giacen_codedep", new MyPanel(pnl_vett.get("panel_keys_1"), new FlowLayout(FlowLayout.CENTER,5,2), null));
        new MyLabel(pnl_vett.get("giacen_codedep"), 1, 0, "Deposito", null, null);
        // The warehouse code uses the same key, giacen_codedep, across the text, button, label and
        // panel maps. Lookups by that key reach all four components.
        txt_vett.put("giacen_codedep", new MyTextField(pnl_vett.get("giacen_codedep"), 10, "W010", null));
        btn_vett.put("giacen_codedep", new MyButton(pnl_vett.get("giacen_codedep"), 0,0, null, null, "Lista depositi", 0));
        lbl_vett.put("giacen_codedep", new MyLabel(pnl_vett.get("giacen_codedep"), 1, 40, "", null, Globs.LBL_BORD_1));
        pnl_vett.put("panel_keys_2", new MyPanel(pnl_vett.get("panel_keys"), new FlowLayout(FlowLayout.CENTER,5,2), null));
        MyPanel panel_agglist = new MyPanel(pnl_vett.get("panel_keys_2"), new FlowLayout(FlowLayout.CENTER, 5, 20), null);
        btn_agglist = new MyButton(panel_agglist, 1, 13, "sync.png", "Aggiorna", "Aggiorna la lista", 0);
//------------------------------------ PANEL TABS -----------------------------------
        panel_tab0.add(Box.createVerticalStrut(30));
//------------------------------------ PANEL DATI -----------------------------------
        // panel dati/intestazione
        pnl_vett.put("panel_dati", new MyPanel(panel_tab0, null, null));
        pnl_vett.get("panel_dati").setLayout(new BoxLayout(pnl_vett.get("panel_dati"), BoxLayout.PAGE_AXIS));
        pnl_vett.put("pnl_tableins", new MyPanel(pnl_vett.get("panel_dati"), "Center", null, "Tabella"));
		pnl_vett.get("pnl_tableins").setLayout(new BoxLayout(pnl_vett.get("pnl_tableins"), BoxLayout.PAGE_AXIS));
// ----------------------------------------------------------------- FUNZ LISTA SX
        // funzioni lista
        MyPanel panel_funzlista = new MyPanel(pnl_vett.get("pnl_tableins"), null, null);
        panel_funzlista.setLayout(new BoxLayout(panel_funzlista, BoxLayout.LINE_AXIS));
        // panel funzioni lista sx
        MyPanel panel_funzlista_sx = new MyPanel(panel_funzlista, new FlowLayout(FlowLayout.LEFT,5,15), null);
        lbl_ricerca = new MyLabel(panel_funzlista_sx, 0, 0, "Ricerca", Integer.valueOf(2), null);
        // The combo index selects the search type: 0 is "Contiene", 1 is "Maggiore di".
        String[] cmb_items = {"Contiene", "Maggiore di"};
        cmb_typeric = new MyComboBox(panel_funzlista_sx, 10, cmb_items);
        // Dates typed here are matched as text, so the tooltip asks for the full date format.
        txt_ricerca = new MyTextField(panel_funzlista_sx, 17, "W030", "Inserisci il testo da ricercare. (Per la ricerca di una data è necessario digitarla per intero Es.\"01/01/2000\")");
        txt_ricerca.setName("txt_ricerca");
        new MyLabel(panel_funzlista_sx, 1, 3, "in", Integer.valueOf(0), null);
        cmb_ricerca = new MyComboBox(panel_funzlista_sx, 22, null);
        cmb_ricerca.setToolTipText("Ricerca solo nella colonna specificata.");
        btn_ricerca = new MyButton(panel_funzlista_sx, 0, 0, "search_r.png", null, "Inizia Ricerca", 0);
// ----------------------------------------------------------------- FUNZ LISTA CX
        // panel funzioni lista cx
        MyPanel panel_funzlista_cx = new MyPanel(panel_funzlista, new FlowLayout(FlowLayout.CENTER, 5, 15), null);
        // The date range fields are stored in txt_vett under the keys dateiniz and datefine.
        lbl_vett.put("dateiniz", new MyLabel(panel_funzlista_cx, 1, 0, "Movimenti dalla data", null, null));
        txt_vett.put("dateiniz", new MyTextField(panel_funzlista_cx, 12, "date", null));
        lbl_vett.put("datefine", new MyLabel(panel_funzlista_cx, 1, 0, "Alla data", null, null));
        txt_vett.put("datefine", new MyTextField(panel_funzlista_cx, 12, "date", null));
// ----------------------------------------------------------------- FUNZ LISTA DX
        // panel funzioni lista dx
        MyPanel panel_funzlista_dx = new MyPanel(panel_funzlista, new FlowLayout(FlowLayout.RIGHT, 5, 15), null);
        new MyLabel(panel_funzlista_dx, 0, 0, "Ordina per", Integer.valueOf(2), null);
        // The combo index selects the sort order: 0 is product code, 1 is product description.
        String[] cmb_orderitems = {"Codice Prodotto", "Descrizione Prodotto"};
        cmb_orderby = new MyComboBox(panel_funzlista_dx, 22, cmb_orderitems);
//------------------------------------- ListParams -------------------------------------
        // list params
        ListParams lp = new ListParams("giacen");
        // Every ListParams array must have one entry per column, in the same order as DATA_COLS:
        // 15 entries here and 17 in the size and colour layout below. A missing or extra entry
        // shifts every later width, heading and flag onto the wrong column.
        lp.LARGCOLS = new Integer[]{130, 330, 40, 90, 75, 75, 75, 75, 200, 80, 70, 75, 0, 75, 65};
        lp.NAME_COLS = new String[]{"<html>Codice<br>Articolo</html>", "Descrizione Articolo", "UM", "Giacenza", "Entrate", "Uscite", "<html>Pr.Medio<br>Entrate</html>", "<html>Pr.Medio<br>Uscite</html>", "Dettagli Ultimo Acquisto", "<html>Ultima<br>Vendita</html>", "<html>Scorta<br>Minima</html>", "<html>Scorta di<br>Sicurezza</html>", "<html>Tempo di<br>Arrivo (gg)</html>", "<html>Quantità<br>Riordino</html>", "Riordino"};
        lp.DATA_COLS = new String[]{"giacen_codepro", "anapro_descript", "anapro_unitamis", "giacen_giacatt", "movmag_qtaent", "movmag_qtausc", "movmag_prezmedent", "movmag_prezmedusc", "giacen_lastacqu", "giacen_ultdtscar", "giacen_scortamin", "giacen_scortasic", "giacen_leadtime", "giacen_lottoecon", "giacen_flagorder"};
        lp.ORDER_COLS = new Boolean[]{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true};
        // Only giacen_scortamin, giacen_leadtime, giacen_lottoecon and giacen_flagorder are marked
        // editable. The first three get their own text editors below, and giacen_flagorder gets
        // CheckStatusRenderer. giacen_scortasic stays read-only in both layouts.
        lp.ABIL_COLS = new Boolean[]{false, false, false, false, false, false, false, false, false, false, true, false, true, true, true};
        // The size and colour layout inserts giacen_codetag and giacen_codecol after the
        // description. Every later column moves two places to the right, so its arrays are rebuilt
        // in full rather than patched. AZICONF is checked for null first, so without a company
        // configuration the 15-column layout is kept.
        if(Globs.AZICONF != null && Globs.AZICONF.getBoolean("aziconf_abiltagliecolori")){
            // The width entry of 0 sits at the giacen_leadtime position in both layouts: index 12
            // in the default layout and index 14 here. Any width change has to keep it aligned
            // with that column.
            lp.LARGCOLS = new Integer[]{130, 330, 55, 80, 40, 90, 75, 75, 75, 75, 200, 80, 70, 75, 0, 75, 65};
            lp.NAME_COLS = new String[]{"<html>Codice<br>Articolo</html>", "Descrizione Articolo","Taglia", "Colore", "UM", "Giacenza", "Entrate", "Uscite", "<html>Pr.Medio<br>Entrate</html>", "<html>Pr.Medio<br>Uscite</html>", "Dettagli Ultimo Acquisto", "<html>Ultima<br>Vendita</html>", "<html>Scorta<br>Minima</html>", "<html>Scorta di<br>Sicurezza</html>", "<html>Tempo di<br>Arrivo (gg)</html>", "<html>Quantità<br>Riordino</html>", "Riordino"};
            lp.DATA_COLS = new String[]{"giacen_codepro", "anapro_descript", "giacen_codetag","giacen_codecol", "anapro_unitamis", "giacen_giacatt", "movmag_qtaent", "movmag_qtausc", "movmag_prezmedent", "movmag_prezmedusc", "giacen_lastacqu", "giacen_ultdtscar", "giacen_scortamin", "giacen_scortasic", "giacen_leadtime", "giacen_lottoecon", "giacen_flagorder"};
            lp.ORDER_COLS = new Boolean[]{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true};
            // These are the same four editable columns as in the default layout, each two
            // positions later. The flags are 12, 14, 15 and 16 here, against 10, 12, 13 and 14
            // above.
            lp.ABIL_COLS = new Boolean[]{false, false, false, false, false, false, false, false, false, false, false, false, true, false, true, true, true};
        }
        // aggiungi i nomi delle colonne alla combobox di ricerca
        cmb_ricerca.addItem("Tutte le colonne");
        // The combo shows the headings as plain text. For example,
        // "<html>Codice<br>Articolo</html>" becomes "Codice Articolo": the html tags are removed
        // and each line break becomes a space.
        for (int x=0; x < lp.NAME_COLS.length; x++) {
            String namecol = lp.NAME_COLS[x];
            namecol = namecol.replaceAll("<html>", "");
            namecol = namecol.replaceAll("</html>", "");
            namecol = namecol.replaceAll("<br>", " ");
            cmb_ricerca.addItem(namecol);
        }
        // panel listino tabellare
        tableins = new MyTableInput(gl, gc, lp);
        // The model wraps the table and is used only to resolve column indexes by data name. The
        // editors and the renderer depend on it, so it must be created before them.
        tableins_model = new MyTableInputModel(tableins);
        JScrollPane panel_scroll = new JScrollPane(tableins);
        // The fixed preferred size keeps the wide column set visible. The widths in LARGCOLS add
        // up to 1430 in the default layout and 1565 in the size and colour layout.
        panel_scroll.setPreferredSize(new Dimension(1670, 420));
        pnl_vett.get("pnl_tableins").add(panel_scroll);
        // Columns are looked up by data name rather than by position. This keeps the renderer and
        // the editors below on the right column in both the 15-column and the 17-column layout.
        tableins.getColumnModel().getColumn((tableins_model.getColIndex("giacen_flagorder"))).setCellRenderer(new CheckStatusRenderer());
        // celle editabili
        cell_scortamin = new MyTextField(null, 10, "N008.N003", null);
        tableins.getColumnModel().getColumn(tableins_model.getColIndex("giacen_scortamin")).setCellEditor(new MyTableTextFieldEditor(cell_scortamin));
        cell_lottoecon = new MyTextField(null, 10, "N008.N003", null);
        tableins.getColumnModel().getColumn(tableins_model.getColIndex("giacen_lottoecon")).setCellEditor(new MyTableTextFieldEditor(cell_lottoecon));
        cell_leadtime = new MyTextField(null, 10, "N003", null);
        tableins.getColumnModel().getColumn(tableins_model.getColIndex("giacen_leadtime")).setCellEditor(new MyTableTextFieldEditor(cell_leadtime));
// ----------------------------------------------------------------- SOUTH TAB0
        // panel controls sud
        int btn_width = 18;
        int btn_height = 18;
        // The south panel stacks the paging controls above the reorder filter.
        pnl_vett.put("panel_south", new MyPanel(pnl_vett.get("pnl_tableins"), "South", null, null));
        pnl_vett.get("panel_south").setLayout(new BoxLayout(pnl_vett.get("panel_south"), BoxLayout.PAGE_AXIS));

        // panel con i tasti * PAGE
    	MyPanel panel_controls = new MyPanel(pnl_vett.get("panel_south"), new FlowLayout(FlowLayout.CENTER,5,5), null);
		btntab_first = new MyButton(panel_controls, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"freccia_primo_blu.png", null, "Primo", 0);
		btntab_prev = new MyButton(panel_controls, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"freccia_indietro_blu.png", null, "Precedente", 0);
		lbltab_pages = new MyLabel(panel_controls, 1, 0, "", Integer.valueOf(0), null);
		btntab_next = new MyButton(panel_controls, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"freccia_avanti_blu.png", null, "Successivo", 0);
		btntab_last = new MyButton(panel_controls, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"freccia_ultimo_blu.png", null, "Ultimo", 0);

        // panel con filtri
        MyPanel panel_filters = new MyPanel(pnl_vett.get("panel_south"), new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
		new MyLabel(panel_filters, 1, 0, "Filtro Riordino", Integer.valueOf(0), null);
		cmb_vett.put("filter_reorder", new MyComboBox(panel_filters, 18, REORDER_ITEMS));
// -----------------------------------------------------------------------------------------
//------------------------------------ FINE TAB0 ------------------------------------------



//------------------------------------ tab1 ------------------------------------------
        // panel tab
        panel_tab1.add(Box.createVerticalStrut(30));
//------------------------------------ PANEL PROD -----------------------------------
        pnl_vett.put("filtriprod", new MyPanel(panel_tab1, null, null));
        pnl_vett.get("filtriprod").setLayout(new BoxLayout(pnl_vett.get("filtriprod"), BoxLayout.PAGE_AXIS));
// ----------------------------------------------------------------- CATEGORIA PROD
        // 1 categoria prodotto
        pnl_vett.put("pnl_catprod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
        pnl_vett.get("pnl_catprod").setLayout(new BoxLayout(pnl_vett.get("pnl_catprod"), BoxLayout.LINE_AXIS));
        pnl_vett.put("pnl_catpro_1", new MyPanel(pnl_vett.get("pnl_catprod"), null, "Categoria 1 Prodotto"));
        pnl_vett.get("pnl_catpro_1").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_1"), BoxLayout.PAGE_AXIS));
        pnl_vett.put("catpro_1_iniz", new MyPanel(pnl_vett.get("pnl_catpro_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("catpro_1_iniz", new MyLabel(pnl_vett.get("catpro_1_iniz"),1 , 15, "Dalla categoria",null, null));
        btn_vett.put("catpro_1_lis", new MyButton(pnl_vett.get("catpro_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        // A null ListParams is passed, so the multi-select list uses the catprod table with no
        // extra condition. The last argument matches the button's own key in btn_vett.
        btn_vett.get("catpro_1_lis").setFilterQuery(conn, gl, null, "catprod", "catpro_1_lis");
        txt_vett.put("catpro_1_iniz", new MyTextField(pnl_vett.get("catpro_1_iniz"), 10, "W010", null));
        btn_vett.put("catpro_1_iniz", new MyButton(pnl_vett.get("catpro_1_iniz"),0, 0, null, null, "Lista", 10));
        lbl_vett.put("catpro_1_iniz_desc", new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1));
        pnl_vett.put("catpro_1_fine", new MyPanel(pnl_vett.get("pnl_catpro_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("catpro_1_fine", new MyLabel(pnl_vett.get("catpro_1_fine"),1 , 15, "Alla categoria",null, null));
        btn_vett.put("catpro_1_clr", new MyButton(pnl_vett.get("catpro_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("catpro_1_fine", new MyTextField(pnl_vett.get("catpro_1_fine"), 10, "W010", null));
        btn_vett.put("catpro_1_fine", new MyButton(pnl_vett.get("catpro_1_fine"),0, 0, null, null, "Lista", 10));
        lbl_vett.put("catpro_1_fine_desc", new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1));
        // Each range clear button is given the "from" and "to" fields of its own block. A copied
        // block must point these at its own keys, or it will clear another filter.
        btn_vett.get("catpro_1_clr").setFilterClear(context, txt_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_fine"), null, null, null, null);
// ------------------------------------------- categoria 2 prodotto
        pnl_vett.put("pnl_catpro_2", new MyPanel(pnl_vett.get("pnl_catprod"), null, "Categoria 2 Prodotto"));
        pnl_vett.get("pnl_catpro_2").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_2"), BoxLayout.PAGE_AXIS));
        pnl_vett.put("catpro_2_iniz", new MyPanel(pnl_vett.get("pnl_catpro_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("catpro_2_iniz", new MyLabel(pnl_vett.get("catpro_2_iniz"),1 , 15, "Dalla categoria",null, null));
        btn_vett.put("catpro_2_lis", new MyButton(pnl_vett.get("catpro_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        btn_vett.get("catpro_2_lis").setFilterQuery(conn, gl, null, "catprod", "catpro_2_lis");
        txt_vett.put("catpro_2_iniz", new MyTextField(pnl_vett.get("catpro_2_iniz"), 10, "W010", null));
        btn_vett.put("catpro_2_iniz", new MyButton(pnl_vett.get("catpro_2_iniz"),0, 0, null, null, "Lista", 10));
        lbl_vett.put("catpro_2_iniz_desc", new MyLabel(pnl_vett.get("catpro_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1));
        pnl_vett.put("catpro_2_fine", new MyPanel(pnl_vett.get("pnl_catpro_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("catpro_2_fine", new MyLabel(pnl_vett.get("catpro_2_fine"),1 , 15, "Alla categoria",null, null));
        btn_vett.put("catpro_2_clr", new MyButton(pnl_vett.get("catpro_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("catpro_2_fine", new MyTextField(pnl_vett.get("catpro_2_fine"), 10, "W010", null));
        btn_vett.put("catpro_2_fine", new MyButton(pnl_vett.get("catpro_2_fine"),0, 0, null, null, "Lista", 10));
        lbl_vett.put("catpro_2_fine_desc", new MyLabel(pnl_vett.get("catpro_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1));
        btn_vett.get("catpro_2_clr").setFilterClear(context, txt_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_fine"), null, null, null, null);
// ----------------------------------------------------------------- GRUPPO PROD
        // gruppo prodotto
        pnl_vett.put("pnl_gruppo_prod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
        pnl_vett.get("pnl_gruppo_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_prod"), BoxLayout.LINE_AXIS));
// ------------------------------------------- categoria 3 prodotto
        pnl_vett.put("pnl_catpro_3", new MyPanel(pnl_vett.get("pnl_gruppo_prod"), null, "Categoria 3 Prodotto"));
        pnl_vett.get("pnl_catpro_3").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_3"), BoxLayout.PAGE_AXIS));
        pnl_vett.put("catpro_3_iniz", new MyPanel(pnl_vett.get("pnl_catpro_3"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("catpro_3_iniz", new MyLabel(pnl_vett.get("catpro_3_iniz"),1 , 15, "Dalla categoria",null, null));
        btn_vett.put("catpro_3_lis", new MyButton(pnl_vett.get("catpro_3_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        btn_vett.get("catpro_3_lis").setFilterQuery(conn, gl, null, "catprod", "catpro_3_lis");
        txt_vett.put("catpro_3_iniz", new MyTextField(pnl_vett.get("catpro_3_iniz"), 10, "W010", null));
        btn_vett.put("catpro_3_iniz", new MyButton(pnl_vett.get("catpro_3_iniz"),0, 0, null, null, "Lista", 10));
        lbl_vett.put("catpro_3_iniz_desc", new MyLabel(pnl_vett.get("catpro_3_iniz"), 1, 30, "", null, Globs.LBL_BORD_1));
        pnl_vett.put("catpro_3_fine", new MyPanel(pnl_vett.get("pnl_catpro_3"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("catpro_3_fine", new MyLabel(pnl_vett.get("catpro_3_fine"),1 , 15, "Alla categoria",null, null));
        btn_vett.put("catpro_3_clr", new MyButton(pnl_vett.get("catpro_3_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("catpro_3_fine", new MyTextField(pnl_vett.get("catpro_3_fine"), 10, "W010", null));
        btn_vett.put("catpro_3_fine", new MyButton(pnl_vett.get("catpro_3_fine"),0, 0, null, null, "Lista", 10));
        lbl_vett.put("catpro_3_fine_desc", new MyLabel(pnl_vett.get("catpro_3_fine"), 1, 30, "", null, Globs.LBL_BORD_1));
        btn_vett.get("catpro_3_clr").setFilterClear(context, txt_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_fine"), null, null, null, null);
// ------------------------------------------- gruppo alfa prodotto
        pnl_vett.put("pnl_gruppo_pro", new MyPanel(pnl_vett.get("pnl_gruppo_prod"), null, "Alfa Prodotto"));
        pnl_vett.get("pnl_gruppo_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_pro"), BoxLayout.PAGE_AXIS));
        pnl_vett.put("gruppo_pro_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_pro"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("gruppo_pro_iniz", new MyLabel(pnl_vett.get("gruppo_pro_iniz"),1 , 15, "Dal gruppo",null, null));
        btn_vett.put("gruppo_pro_lis", new MyButton(pnl_vett.get("gruppo_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        btn_vett.get("gruppo_pro_lis").setFilterQuery(conn, gl, null, "grpprod", "gruppo_pro_lis");
        txt_vett.put("gruppo_pro_iniz", new MyTextField(pnl_vett.get("gruppo_pro_iniz"), 10, "W010", null));
        btn_vett.put("gruppo_pro_iniz", new MyButton(pnl_vett.get("gruppo_pro_iniz"),0, 0, null, null, "Lista", 10));
        lbl_vett.put("gruppo_pro_iniz_desc", new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1));
        pnl_vett.put("gruppo_pro_fine", new MyPanel(pnl_vett.get("pnl_gruppo_pro"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("gruppo_pro_fine", new MyLabel(pnl_vett.get("gruppo_pro_fine"),1 , 15, "Al gruppo",null, null));
        btn_vett.put("gruppo_pro_clr", new MyButton(pnl_vett.get("gruppo_pro_fine"),14,14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("gruppo_pro_fine", new MyTextField(pnl_vett.get("gruppo_pro_fine"), 10, "W010", null));
        btn_vett.put("gruppo_pro_fine", new MyButton(pnl_vett.get("gruppo_pro_fine"),0, 0, null, null, "Lista", 10));
        lbl_vett.put("gruppo_pro_fine_desc", new MyLabel(pnl_vett.get("gruppo_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1));
        btn_vett.get("gruppo_pro_clr").setFilterClear(context, txt_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_fine"), null, null, null, null);
// ----------------------------------------------------------------- FORNITORE ABITUALE PROD
        // fornitore abituale prodotto
        pnl_vett.put("pnl_fornabit", new MyPanel(pnl_vett.get("filtriprod"), null, null));
        pnl_vett.get("pnl_fornabit").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit"), BoxLayout.LINE_AXIS));
// ------------------------------------------- fornitore abituale 1 prodotto
        pnl_vett.put("pnl_fornabit_1", new MyPanel(pnl_vett.get("pnl_fornabit"), null, "Fornitore abituale 1"));
        pnl_vett.get("pnl_fornabit_1").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_1"), BoxLayout.PAGE_AXIS));
        pnl_vett.put("fornabit_1_iniz", new MyPanel(pnl_vett.get("pnl_fornabit_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("fornabit_1_iniz", new MyLabel(pnl_vett.get("fornabit_1_iniz"),1 , 15, "Dal codice",null, null));
        btn_vett.put("fornabit_1_lis", new MyButton(pnl_vett.get("fornabit_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        // lp is reused for a new clifor list, filtered to records whose type is Clifor.TYPE_FOR. A
        // fresh instance is built for each supplier button so that the two filter queries do not
        // share one WHERE string.
        lp = new ListParams("clifor");
        // The condition is appended to whatever WHERE the ListParams already holds, so that base
        // value must not be null. The "@AND" prefix is passed through unchanged to the list
        // machinery.
        lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = "+Clifor.TYPE_FOR);
        btn_vett.get("fornabit_1_lis").setFilterQuery(conn, gl, lp, "clifor", "fornabit_1_lis");
        txt_vett.put("fornabit_1_iniz", new MyTextField(pnl_vett.get("fornabit_1_iniz"), 10, "W010", null));
        btn_vett.put("fornabit_1_iniz", new MyButton(pnl_vett.get("fornabit_1_iniz"),0, 0, null, null, "Lista", 10));
        lbl_vett.put("fornabit_1_iniz_desc", new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1));
        pnl_vett.put("fornabit_1_fine", new MyPanel(pnl_vett.get("pnl_fornabit_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("fornabit_1_fine", new MyLabel(pnl_vett.get("fornabit_1_fine"),1 , 15, "Al codice",null, null));
        btn_vett.put("fornabit_1_clr", new MyButton(pnl_vett.get("fornabit_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("fornabit_1_fine", new MyTextField(pnl_vett.get("fornabit_1_fine"), 10, "W010", null));
        btn_vett.put("fornabit_1_fine", new MyButton(pnl_vett.get("fornabit_1_fine"),0, 0, null, null, "Lista", 10));
        lbl_vett.put("fornabit_1_fine_desc", new MyLabel(pnl_vett.get("fornabit_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1));
        btn_vett.get("fornabit_1_clr").setFilterClear(context, txt_vett.get("fornabit_1_iniz"), txt_vett.get("fornabit_1_fine"), null, null, null, null);
// ------------------------------------------- fornitore abituale 2 prodotto
        pnl_vett.put("pnl_fornabit_2", new MyPanel(pnl_vett.get("pnl_fornabit"), null, "Fornitore abituale 2"));
        pnl_vett.get("pnl_fornabit_2").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_2"), BoxLayout.PAGE_AXIS));
        pnl_vett.put("fornabit_2_iniz", new MyPanel(pnl_vett.get("pnl_fornabit_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("fornabit_2_iniz", new MyLabel(pnl_vett.get("fornabit_2_iniz"),1 , 15, "Dal codice",null, null));
        btn_vett.put("fornabit_2_lis", new MyButton(pnl_vett.get("fornabit_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        // This is a separate ListParams for the second supplier. Reusing the instance from line
        // 270 would append the type condition a second time.
        lp = new ListParams("clifor");
        lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = "+Clifor.TYPE_FOR);
        btn_vett.get("fornabit_2_lis").setFilterQuery(conn, gl, lp, "clifor", "fornabit_2_lis");
        txt_vett.put("fornabit_2_iniz", new MyTextField(pnl_vett.get("fornabit_2_iniz"), 10, "W010", null));
        btn_vett.put("fornabit_2_iniz", new MyButton(pnl_vett.get("fornabit_2_iniz"),0, 0, null, null, "Lista", 10));
        lbl_vett.put("fornabit_2_iniz_desc", new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1));
        pnl_vett.put("fornabit_2_fine", new MyPanel(pnl_vett.get("pnl_fornabit_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("fornabit_2_fine", new MyLabel(pnl_vett.get("fornabit_2_fine"),1 , 15, "Al codice",null, null));
        btn_vett.put("fornabit_2_clr", new MyButton(pnl_vett.get("fornabit_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("fornabit_2_fine", new MyTextField(pnl_vett.get("fornabit_2_fine"), 10, "W010", null));
        btn_vett.put("fornabit_2_fine", new MyButton(pnl_vett.get("fornabit_2_fine"),0, 0, null, null, "Lista", 10));
        lbl_vett.put("fornabit_2_fine_desc", new MyLabel(pnl_vett.get("fornabit_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1));
        btn_vett.get("fornabit_2_clr").setFilterClear(context, txt_vett.get("fornabit_2_iniz"), txt_vett.get("fornabit_2_fine"), null, null, null, null);
// ----------------------------------------------------------------- TABELLA DEGLI SCONTI PROD
        // tabelle sconti prodotto
        pnl_vett.put("pnl_sconto_prod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
        pnl_vett.get("pnl_sconto_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_prod"), BoxLayout.LINE_AXIS));
// ------------------------------------------- tabella degli sconti prodotto
        pnl_vett.put("pnl_sconto_pro", new MyPanel(pnl_vett.get("pnl_sconto_prod"), null, "Tabella degli Sconti"));
        pnl_vett.get("pnl_sconto_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_pro"), BoxLayout.PAGE_AXIS));
        pnl_vett.put("sconto_pro_iniz", new MyPanel(pnl_vett.get("pnl_sconto_pro"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("sconto_pro_iniz", new MyLabel(pnl_vett.get("sconto_pro_iniz"),1 , 15, "Dal codice",null, null));
        btn_vett.put("sconto_pro_lis", new MyButton(pnl_vett.get("sconto_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        btn_vett.get("sconto_pro_lis").setFilterQuery(conn, gl, null, "tabscon", "sconto_pro_lis");
        txt_vett.put("sconto_pro_iniz", new MyTextField(pnl_vett.get("sconto_pro_iniz"), 10, "W010", null));
        btn_vett.put("sconto_pro_iniz", new MyButton(pnl_vett.get("sconto_pro_iniz"),0, 0, null, null, "Lista", 10));
        lbl_vett.put("sconto_pro_iniz_desc", new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1));
        pnl_vett.put("sconto_pro_fine", new MyPanel(pnl_vett.get("pnl_sconto_pro"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("sconto_pro_fine", new MyLabel(pnl_vett.get("sconto_pro_fine"),1 , 15, "Al codice",null, null));
        btn_vett.put("sconto_pro_clr", new MyButton(pnl_vett.get("sconto_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("sconto_pro_fine", new MyTextField(pnl_vett.get("sconto_pro_fine"), 10, "W010", null));
        btn_vett.put("sconto_pro_fine", new MyButton(pnl_vett.get("sconto_pro_fine"),0, 0, null, null, "Lista", 10));
        lbl_vett.put("sconto_pro_fine_desc", new MyLabel(pnl_vett.get("sconto_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1));
        btn_vett.get("sconto_pro_clr").setFilterClear(context, txt_vett.get("sconto_pro_iniz"), txt_vett.get("sconto_pro_fine"), null, null, null, null);
// ------------------------------------------- tabella delle provvigioni prodotto
        pnl_vett.put("pnl_provv_pro", new MyPanel(pnl_vett.get("pnl_sconto_prod"), null, "Tabella delle Provvigioni"));
        pnl_vett.get("pnl_provv_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_provv_pro"), BoxLayout.PAGE_AXIS));
        pnl_vett.put("provv_pro_iniz", new MyPanel(pnl_vett.get("pnl_provv_pro"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("provv_pro_iniz", new MyLabel(pnl_vett.get("provv_pro_iniz"),1 , 15, "Dal codice",null, null));
        btn_vett.put("provv_pro_lis", new MyButton(pnl_vett.get("provv_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        btn_vett.get("provv_pro_lis").setFilterQuery(conn, gl, null, "tabprovv", "provv_pro_lis");
        txt_vett.put("provv_pro_iniz", new MyTextField(pnl_vett.get("provv_pro_iniz"), 10, "W010", null));
        btn_vett.put("provv_pro_iniz", new MyButton(pnl_vett.get("provv_pro_iniz"),0, 0, null, null, "Lista", 10));
        lbl_vett.put("provv_pro_iniz_desc", new MyLabel(pnl_vett.get("provv_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1));
        pnl_vett.put("provv_pro_fine", new MyPanel(pnl_vett.get("pnl_provv_pro"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("provv_pro_fine", new MyLabel(pnl_vett.get("provv_pro_fine"),1 , 15, "Al codice",null, null));
        btn_vett.put("provv_pro_clr", new MyButton(pnl_vett.get("provv_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("provv_pro_fine", new MyTextField(pnl_vett.get("provv_pro_fine"), 10, "W010", null));
        btn_vett.put("provv_pro_fine", new MyButton(pnl_vett.get("provv_pro_fine"),0, 0, null, null, "Lista", 10));
        lbl_vett.put("provv_pro_fine_desc", new MyLabel(pnl_vett.get("provv_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1));
        btn_vett.get("provv_pro_clr").setFilterClear(context, txt_vett.get("provv_pro_iniz"), txt_vett.get("provv_pro_fine"), null, null, null, null);
// ----------------------------------------------------------------- CODICE IVA PROD
        // codice iva del prodotto
        pnl_vett.put("pnl_codiva_prod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
        pnl_vett.get("pnl_codiva_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_prod"), BoxLayout.LINE_AXIS));
// ------------------------------------------- codice iva prodotto
        pnl_vett.put("pnl_codiva_pro", new MyPanel(pnl_vett.get("pnl_codiva_prod"), null, "Codice Iva"));
        pnl_vett.get("pnl_codiva_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_pro"), BoxLayout.PAGE_AXIS));
        pnl_vett.put("codiva_pro_iniz", new MyPanel(pnl_vett.get("pnl_codiva_pro"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("codiva_pro_iniz", new MyLabel(pnl_vett.get("codiva_pro_iniz"),1 , 15, "Dal codice",null, null));
        btn_vett.put("codiva_pro_lis", new MyButton(pnl_vett.get("codiva_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        btn_vett.get("codiva_pro_lis").setFilterQuery(conn, gl, null, "tabiva", "codiva_pro_lis");
        txt_vett.put("codiva_pro_iniz", new MyTextField(pnl_vett.get("codiva_pro_iniz"), 10, "W010", null));
        btn_vett.put("codiva_pro_iniz", new MyButton(pnl_vett.get("codiva_pro_iniz"),0, 0, null, null, "Lista", 10));
        lbl_vett.put("codiva_pro_iniz_desc", new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1));
        pnl_vett.put("codiva_pro_fine", new MyPanel(pnl_vett.get("pnl_codiva_pro"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("codiva_pro_fine", new MyLabel(pnl_vett.get("codiva_pro_fine"),1 , 15, "Al codice",null, null));
        btn_vett.put("codiva_pro_clr", new MyButton(pnl_vett.get("codiva_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("codiva_pro_fine", new MyTextField(pnl_vett.get("codiva_pro_fine"), 10, "W010", null));
        btn_vett.put("codiva_pro_fine", new MyButton(pnl_vett.get("codiva_pro_fine"),0, 0, null, null, "Lista", 10));
        lbl_vett.put("codiva_pro_fine_desc", new MyLabel(pnl_vett.get("codiva_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1));
        btn_vett.get("codiva_pro_clr").setFilterClear(context, txt_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_fine"), null, null, null, null);
// ----------------------------------------------------------------- MARCA / MODELLO
        // marca e modello
        pnl_vett.put("pnl_marcamodello", new MyPanel(pnl_vett.get("pnl_codiva_prod"), null, "Marca / Modello"));
        pnl_vett.get("pnl_marcamodello").setLayout(new BoxLayout(pnl_vett.get("pnl_marcamodello"), BoxLayout.PAGE_AXIS));
        pnl_vett.put("marca_pro_iniz", new MyPanel(pnl_vett.get("pnl_marcamodello"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("marca_pro_iniz", new MyLabel(pnl_vett.get("marca_pro_iniz"),1 , 15, "Marca",null, null));
        btn_vett.put("marca_pro_iniz_lis", new MyButton(pnl_vett.get("marca_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        btn_vett.get("marca_pro_iniz_lis").setFilterQuery(conn, gl, null, "tabmarca", "marca_pro_iniz_lis");
        txt_vett.put("marca_pro_iniz", new MyTextField(pnl_vett.get("marca_pro_iniz"), 10, "W010", null));
        btn_vett.put("marca_pro_iniz", new MyButton(pnl_vett.get("marca_pro_iniz"),0, 0, null, null, "Lista", 10));
        lbl_vett.put("marca_pro_iniz_desc", new MyLabel(pnl_vett.get("marca_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1));
        pnl_vett.put("modello_pro_iniz", new MyPanel(pnl_vett.get("pnl_marcamodello"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("modello_pro_iniz", new MyLabel(pnl_vett.get("modello_pro_iniz"),1 , 12, "Modello",null, null));
        btn_vett.put("modello_pro_iniz_clr", new MyButton(pnl_vett.get("modello_pro_iniz"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        btn_vett.put("modello_pro_iniz_lis", new MyButton(pnl_vett.get("modello_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        btn_vett.get("modello_pro_iniz_lis").setFilterQuery(conn, gl, null, "tabmodello", "modello_pro_iniz_lis");
        txt_vett.put("modello_pro_iniz", new MyTextField(pnl_vett.get("modello_pro_iniz"), 10, "W010", null));
        btn_vett.put("modello_pro_iniz", new MyButton(pnl_vett.get("modello_pro_iniz"),0, 0, null, null, "Lista", 10));
        lbl_vett.put("modello_pro_iniz_desc", new MyLabel(pnl_vett.get("modello_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1));
        // This clear button on the model row empties both the brand and the model fields. The pair
        // has one clear button, not one per field.
        btn_vett.get("modello_pro_iniz_clr").setFilterClear(context, txt_vett.get("marca_pro_iniz"), txt_vett.get("modello_pro_iniz"), null, null, null, null);
// ----------------------------------------------------------------- TAGLIE E COLORI PROD
        // taglie/colori
        pnl_vett.put("pnl_taglia_pro", new MyPanel(pnl_vett.get("filtriprod"), null, "Taglie e Colori"));
        pnl_vett.get("pnl_taglia_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_taglia_pro"), BoxLayout.PAGE_AXIS));
        pnl_vett.put("taglia_pro_iniz", new MyPanel(pnl_vett.get("pnl_taglia_pro"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("taglia_pro_iniz", new MyLabel(pnl_vett.get("taglia_pro_iniz"),1 , 15, "Gruppo Taglia",null, null));
        btn_vett.put("taglia_pro_iniz_lis", new MyButton(pnl_vett.get("taglia_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        btn_vett.get("taglia_pro_iniz_lis").setFilterQuery(conn, gl, null, "taggrp", "taglia_pro_iniz_lis");
        txt_vett.put("taglia_pro_iniz", new MyTextField(pnl_vett.get("taglia_pro_iniz"), 10, "W010", null));
        btn_vett.put("taglia_pro_iniz", new MyButton(pnl_vett.get("taglia_pro_iniz"),0, 0, null, null, "Lista", 10));
        lbl_vett.put("taglia_pro_iniz_desc", new MyLabel(pnl_vett.get("taglia_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1));
        pnl_vett.put("colore_pro_iniz", new MyPanel(pnl_vett.get("pnl_taglia_pro"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("colore_pro_iniz", new MyLabel(pnl_vett.get("colore_pro_iniz"),1 , 12, "Gruppo Colore",null, null));
        btn_vett.put("colore_pro_iniz_clr", new MyButton(pnl_vett.get("colore_pro_iniz"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        btn_vett.put("colore_pro_iniz_lis", new MyButton(pnl_vett.get("colore_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        btn_vett.get("colore_pro_iniz_lis").setFilterQuery(conn, gl, null, "colgrp", "colore_pro_iniz_lis");
        txt_vett.put("colore_pro_iniz", new MyTextField(pnl_vett.get("colore_pro_iniz"), 10, "W010", null));
        btn_vett.put("colore_pro_iniz", new MyButton(pnl_vett.get("colore_pro_iniz"),0, 0, null, null, "Lista", 10));
        lbl_vett.put("colore_pro_iniz_desc", new MyLabel(pnl_vett.get("colore_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1));
        // In the same way, this button clears both the size group and the colour group fields.
        btn_vett.get("colore_pro_iniz_clr").setFilterClear(context, txt_vett.get("taglia_pro_iniz"), txt_vett.get("colore_pro_iniz"), null, null, null, null);
//------------------------------------ FINE TAB1 ------------------------------------------




//------------------------------------ tab2 ------------------------------------------
        // panel tab
        panel_tab2.add(Box.createVerticalStrut(30));
//------------------------------------ PANEL GENERAZIONE ORDINI -----------------------
        pnl_vett.put("pnl_genorder", new MyPanel(panel_tab2, new FlowLayout(FlowLayout.CENTER,5,5), null));
        
        // The button is stored in btn_vett under the key btn_genorder, the same key the listener
        // uses to find it.
        btn_vett.put("btn_genorder", new MyButton(pnl_vett.get("pnl_genorder"), 1, 20, "toolbar\\fattddt_blu2.png", "Genera Ordine", "Genera gli ordini relativi agli articoli selezionati", 0));
//------------------------------------ PANEL SET DOC DESTINAZIONE ---------------------
        pnl_vett.put("datidocdest", new MyPanel(panel_tab2, null, "Dati documento da generare"));
        pnl_vett.get("datidocdest").setLayout(new BoxLayout(pnl_vett.get("datidocdest"), BoxLayout.PAGE_AXIS));
        pnl_vett.put("codedocdest", new MyPanel(pnl_vett.get("datidocdest"), new FlowLayout(FlowLayout.LEFT,5,5), null));
        lbl_vett.put("codedocdest", new MyLabel(pnl_vett.get("codedocdest"),1 , 20, "Codice Documento",null, null));
        txt_vett.put("codedocdest", new MyTextField(pnl_vett.get("codedocdest"), 8, "W010", null));
        btn_vett.put("codedocdest", new MyButton(pnl_vett.get("codedocdest"),0, 0, null, null, "Lista", 0));
        lbl_vett.put("descdocdest",new MyLabel(pnl_vett.get("codedocdest"), 1, 40, "", null, Globs.LBL_BORD_1));
        // Date, number and alfa of the document to generate share one row. The number field
        // accepts the N007 format and the alfa field the W025 format.
        pnl_vett.put("dtnumdocdest", new MyPanel(pnl_vett.get("datidocdest"), new FlowLayout(FlowLayout.LEFT,5,5), null));
        lbl_vett.put("dtdocdest", new MyLabel(pnl_vett.get("dtnumdocdest"),1 , 20, "Data documento",null, null));
        txt_vett.put("dtdocdest", new MyTextField(pnl_vett.get("dtnumdocdest"), 12, "date", null));
        lbl_vett.put("numdocdest", new MyLabel(pnl_vett.get("dtnumdocdest"),1 , 13, "Numero",Integer.valueOf(4) , null));
        txt_vett.put("numdocdest", new MyTextField(pnl_vett.get("dtnumdocdest"), 8, "N007", null));
        lbl_vett.put("groupdocdest", new MyLabel(pnl_vett.get("dtnumdocdest"),1 , 6, "Alfa",Integer.valueOf(4) , null));
        txt_vett.put("groupdocdest", new MyTextField(pnl_vett.get("dtnumdocdest"), 15, "W025", null));
//------------------------------------ PANEL PARAMETRI STAMPA -------------------------
        pnl_vett.put("paramstampa", new MyPanel(panel_tab2, null, "Parametri elaborazione"));
        pnl_vett.get("paramstampa").setLayout(new BoxLayout(pnl_vett.get("paramstampa"), BoxLayout.PAGE_AXIS));

// -----------------------------------------------------------------------------------------
//------------------------------------ FINE TAB2 ------------------------------------------

    }


    /**
     * This method runs only while the toolbar exit button is enabled. When it is disabled, the
     * method returns at once and nothing is disposed or disconnected.
     */
    @Override
    public void finalize() {
        // se uscita
        if (!baseform.getToolBar().btntb_exit.isEnabled()) return;
        System.out.println("Uscita "+gl.applic);
        // se finestra in dialog
        if (context.getTopLevelAncestor() instanceof JDialog) {
            ((JDialog)(context.getTopLevelAncestor())).dispose();
        // se finestra in tabprog
        } else {
            Main.tabprog.remove(context);
        }
        // esegui le finalizzazioni
        if (gest_table != null) gest_table.finalize();
        baseform.getToolBar().finalize();
        // The connection is released before context and baseform are cleared. After this point the
        // instance should not be used again, since both references are null.
        Globs.DB.disconnetti(conn,false);
        context = null;
        baseform = null;
    }
    
}
