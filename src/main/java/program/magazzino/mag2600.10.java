package program.magazzino;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.sql.Connection;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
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

/**
 * Form for creating and changing price lists. Every widget is registered in the inherited
 * pnl_vett, lbl_vett, txt_vett, cmb_vett, btn_vett and chk_vett maps under a string key. Other
 * code finds widgets by these keys, so a renamed key must be renamed everywhere it is used.
 */
public class mag2600 extends Application {

	/**
	 * Passed to Lis_Form as the program name and used as PRG_NAME for the column-selection table.
	 */
	private String progname = "mag2600";
   public Connection conn = null;

	// Variabili tabella riferimenti  
	private MyTableInput tablerifprez = null;
	/**
	 * These arrows sit beside the price priority table. They are kept as fields rather than in
	 * btn_vett, so they are reached directly.
	 */
	private MyButton btn_rifprez_up = null;
	private MyButton btn_rifprez_dw = null;

	// Variabili tabella per la selezione dei campi da modificare
	private MyTableInput tableinput = null;
	/**
	 * This model is created separately from tableinput and is the one used to resolve column
	 * indexes by name.
	 */
	private MyTableInputModel tableinput_model = null;

	// Etichette delle descrizioni
	private MyLabel lbl_codedep_des = null;
	private MyLabel lbl_doccodeiniz_des = null;
	private MyLabel lbl_doccodefine_des = null;
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	private MyLabel lbl_listinorig_des = null;
	private MyLabel lbl_listinorig_clifor_des = null;
	private MyLabel lbl_listinnew_clifor_des = null;
	private MyLabel lbl_codepro_iniz_des = null;
	private MyLabel lbl_codepro_fine_des = null;
	private MyLabel lbl_codedep_iniz_des = null;
	private MyLabel lbl_codedep_fine_des = null;
	private MyLabel lbl_catpro_1_iniz_des = null;
	private MyLabel lbl_catpro_1_fine_des = null;
	private MyLabel lbl_catpro_2_iniz_des = null;
	private MyLabel lbl_catpro_2_fine_des = null;
	private MyLabel lbl_catpro_3_iniz_des = null;
	private MyLabel lbl_catpro_3_fine_des = null;
	private MyLabel lbl_gruppo_pro_iniz_des = null;
	private MyLabel lbl_gruppo_pro_fine_des = null;
	private MyLabel lbl_fornabit_1_iniz_des = null;
	private MyLabel lbl_fornabit_1_fine_des = null;
	private MyLabel lbl_fornabit_2_iniz_des = null;
	private MyLabel lbl_fornabit_2_fine_des = null;
	private MyLabel lbl_sconto_pro_iniz_des = null;
	private MyLabel lbl_sconto_pro_fine_des = null;
	private MyLabel lbl_provv_pro_iniz_des = null;
	private MyLabel lbl_provv_pro_fine_des = null;
	private MyLabel lbl_codiva_pro_iniz_des = null;
	private MyLabel lbl_codiva_pro_fine_des = null;
	private MyLabel lbl_marca_pro_iniz_des = null;
	private MyLabel lbl_modello_pro_iniz_des = null;

	/**
	 * The combo boxes are built from these arrays in this order, so each entry's position is the
	 * index the combo reports.
	 */
	private String[] TIPOSTAMPA_ITEMS = new String[] { "Creazione listino da altro listino",
                                                      "Creazione listino da prodotti",
                                                      "Creazione listino da giacenze",
                                                      "Creazione listino da documenti",
                                                      "Modifica Prezzi dei Listini" };

	private String[] ORDERBY_ITEMS = new String[] { "Codice prodotto",
                                                   "Descrizione prodotto" };

	/**
	 * Shared by the base price combo and the four discount combos, so every one of them offers the
	 * same set of changes.
	 */
	private String[] MODPREZZ_ITEMS = new String[] { "Nessuna modifica",
                                                    "Percentuale variazione",
                                                    "Importo variazione",
                                                    "Rapporto divisore",
                                                    "Importo fisso" };

	private String[] GESTIVA_ITEMS = new String[] { "Nessuna modifica",
                                                   "Aggiungi IVA Articolo",
                                                   "Scorpora IVA Articolo" };

	public Lis_Form baseform = null;

	// Metodi della finestra
	@Override
	public void initialize() {

		// Built first because every panel below hangs from baseform.panel_corpo or
		// baseform.panel_dati.
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);

		// --------------------------------------------
		// Pannello superiore con i filtri del listino
		// --------------------------------------------
   pnl_vett.put("genlistin", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 20), null));

		// The panel uses a centred FlowLayout, so the generate button stays centred above the
		// operation type combo.
		btn_vett.put("genlistin", new MyButton(pnl_vett.get("genlistin"), 1, 15,"listino.png", "Genera Listino"	, "Generazione del listino con i parametri impostati", 0));

   pnl_vett.put("tipostampa", new MyPanel( baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("tipostampa", new MyLabel(pnl_vett.get("tipostampa"), 1, 20, "Tipo operazione", SwingConstants.LEFT, null));

		cmb_vett.put("tipostampa", new MyComboBox(pnl_vett.get("tipostampa"), 30, TIPOSTAMPA_ITEMS));

		// --------------------------------------------
		// Pannello sotto con le schede dei filtri
		// --------------------------------------------
		baseform.tabbedpane = new MyTabbedPane( baseform.panel_dati, "Center", JTabbedPane.TOP, false, false, false);

		// --------------------------------------------
		// Schede dei filtri
		// --------------------------------------------
		baseform.creapaneltabs(0, null, "Filtri generali");
		// Tab 0 and tab 1 must both be created here, because panel_tabs.get(0) and get(1) are read
		// just below.
		baseform.creapaneltabs(1, null, "Filtri prodotti");

		// Each tab holds a vertical BoxLayout panel, so the sections below stack top to bottom in
		// the order they are added.
		MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
		panel_tab0.setLayout( new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));

		MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null);
		panel_tab1.setLayout( new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));

		// ------------------------------------------------------
		// tab 0 - Filtri generali
		// ------------------------------------------------------
		panel_tab0.add(javax.swing.Box.createRigidArea(new Dimension(0, 20)));

		MyPanel panel_dati_tab0 = new MyPanel(panel_tab0, null, null);
		panel_dati_tab0.setLayout( new BoxLayout(panel_dati_tab0, BoxLayout.PAGE_AXIS));

		// --------------------------------------------
		// Pannello di Selezione del listino originale
		// --------------------------------------------
		pnl_vett.put("pnl_listinorig", new MyPanel(panel_dati_tab0, null, "Listino di origine"));
		// Each titled section panel needs its own BoxLayout set after creation, because it was
		// built with a null layout.
		pnl_vett.get("pnl_listinorig").setLayout(new BoxLayout(pnl_vett.get("pnl_listinorig"), BoxLayout.PAGE_AXIS));

      pnl_vett.put("listinorig_code", new MyPanel(pnl_vett.get("pnl_listinorig"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("listinorig_code", new MyLabel(pnl_vett.get("listinorig_code"), 1, 20, "Codice listino di origine", null,null));
			txt_vett.put("listinorig_code", new MyTextField(pnl_vett.get("listinorig_code"), 10, "W010", null));
			btn_vett.put("listinorig_code", new MyButton(pnl_vett.get("listinorig_code"), 0, 0, null, null, "Lista listini", 10));
			lbl_listinorig_des = new MyLabel(pnl_vett.get("listinorig_code"), 1, 50, "", null, Globs.LBL_BORD_1);

   pnl_vett.put("listinorig_type", new MyPanel(pnl_vett.get("pnl_listinorig"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("listinorig_type", new MyLabel(pnl_vett.get("listinorig_type"), 1, 20, "Tipo di Listino", null, null));

			// The trailing false on this combo is the same flag passed to the new list type combo,
			// so both are configured alike.
			cmb_vett.put("listinorig_type", new MyComboBox(pnl_vett.get("listinorig_type"), 22, GlobsBase.LISTIN_TYPE_ITEMS,false));

   pnl_vett.put("listinorig_clifor", new MyPanel(pnl_vett.get("pnl_listinorig"), new  FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("listinorig_clifor", new MyLabel(pnl_vett.get("listinorig_clifor"), 1, 20, "Codice soggetto per listino", null, null));
			txt_vett.put("listinorig_clifor", new MyTextField( pnl_vett.get("listinorig_clifor"), 10, "N007", null));
			btn_vett.put("listinorig_clifor", new MyButton( pnl_vett.get("listinorig_clifor"), 0, 0, null, null, "Lista soggetti", 10));
			lbl_listinorig_clifor_des = new MyLabel(pnl_vett.get("listinorig_clifor"), 1, 50, "", null, Globs.LBL_BORD_1);

		// --------------------------------------------
		// Pannello di Selezione del listino con Giacenze
		// --------------------------------------------

		pnl_vett.put("pnl_giacen", new MyPanel( panel_dati_tab0, null, "Parametri Giacenze"));
		pnl_vett.get("pnl_giacen").setLayout(new BoxLayout(pnl_vett.get("pnl_giacen"), BoxLayout.PAGE_AXIS));

   pnl_vett.put("giacen_codedep", new MyPanel(pnl_vett.get("pnl_giacen"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
      lbl_vett.put("giacen_codedep", new MyLabel(pnl_vett.get("giacen_codedep"), 1, 22, "Codice deposito", null, null));
      txt_vett.put("giacen_codedep", new MyTextField(pnl_vett.get("giacen_codedep"), 10, "W010", null));
      btn_vett.put("giacen_codedep", new MyButton(pnl_vett.get("giacen_codedep"), 0, 0, null, null, "Lista depositi", 10));
      lbl_codedep_des = new MyLabel(pnl_vett.get("giacen_codedep"), 1, 40, "", null, Globs.LBL_BORD_1);

      // The order of rows in this table sets which price source is preferred when prices are
      // assigned from stock.
      pnl_vett.put("pnl_rifprez", new MyPanel(pnl_vett.get("pnl_giacen"), null, "Priorità Prezzi da assegnare"));
      pnl_vett.get("pnl_rifprez").setLayout(new BoxLayout(pnl_vett.get("pnl_rifprez"), BoxLayout.PAGE_AXIS));

      pnl_vett.put("panel_lista_orizz", new MyPanel(pnl_vett.get("pnl_rifprez"), null, null));
      // LINE_AXIS puts the list and the arrow buttons side by side.
      pnl_vett.get("panel_lista_orizz").setLayout(new BoxLayout(pnl_vett.get("panel_lista_orizz"),BoxLayout.LINE_AXIS));

      // A fresh ListParams with no table name, because this table is filled by hand below and not
      // from a query.
      ListParams lp = new ListParams(null);
			// PRG_NAME and LISTNAME together identify this table's saved settings. The column
			// table below uses progname instead of gl.applic.
			lp.PRG_NAME = gl.applic;
			lp.LISTNAME = "table_rifprez";
			lp.LARGCOLS = new Integer[] { 50, 300};
			lp.NAME_COLS = new String[] { "", "Campo" };
			lp.DATA_COLS = new String[] { "rifprez_sel", "rifprez_campo" };
			// Only the selection checkbox column can be edited. The field name column is
			// read-only.
			lp.ABIL_COLS = new Boolean[] { true, false};

			tablerifprez = new MyTableInput(gl, gc, lp);
			tablerifprez.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			tablerifprez.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);

			// The standard model must be installed before getStdModel() is used in the lines
			// below.
			tablerifprez.setStdModel();

			// Columns are looked up by data name, not position. The Boolean editor and renderer
			// make rifprez_sel show as a checkbox.
			tablerifprez .getColumnModel().getColumn( tablerifprez.getStdModel().getColIndex("rifprez_sel")).setCellEditor(tablerifprez.getDefaultEditor(Boolean.class));
			tablerifprez.getColumnModel().getColumn(tablerifprez.getStdModel().getColIndex("rifprez_sel")).setCellRenderer(tablerifprez.getDefaultRenderer(Boolean.class));

			// One row is added per entry of VALPREZZO_ITEMS, all unchecked, so the table starts
			// with the same order as that array.
			for (int x = 0; x < GlobsBase.VALPREZZO_ITEMS.length; x++) {
				MyHashMap row = new MyHashMap();
				// rifprez_idx stores the row's original position in VALPREZZO_ITEMS. It still
				// points to the right item after the rows are reordered.
				row.put("rifprez_idx", x);
				row.put("rifprez_sel", false);
				row.put("rifprez_campo", GlobsBase.VALPREZZO_ITEMS[x]);
				// Each row starts with the default string as its list code.
				row.put("rifprez_codlis", Globs.DEF_STRING);
				tablerifprez.getStdModel().addRow(null, row);
			}

			JScrollPane panel_scroll = new JScrollPane(tablerifprez);
			// The fixed preferred size keeps the scroll pane from growing to fit all the rows.
			panel_scroll.setPreferredSize(new Dimension(200, 180));
			pnl_vett.get("panel_lista_orizz").add(panel_scroll);

			// Bottoni
			int btn_height = 18;
			int btn_width = 18;

        pnl_vett.put("panel_tasti", new MyPanel( pnl_vett.get("panel_lista_orizz"), null, null));
			pnl_vett.get("panel_tasti").setLayout( new BoxLayout(pnl_vett.get("panel_tasti"), BoxLayout.PAGE_AXIS));

        btn_rifprez_up = new MyButton(pnl_vett.get("panel_tasti"), btn_height, btn_width, "toolbar" + Globs.PATH_SEP + "freccia_su_blu.png", null, null,	0);
			// With focus kept on the table, the selected row stays the target for moving up or
			// down.
			btn_rifprez_up.setFocusable(false);
        btn_rifprez_dw = new MyButton(pnl_vett.get("panel_tasti"), btn_height, btn_width, "toolbar" + Globs.PATH_SEP + "freccia_giu_blu.png", null, null, 0);
			btn_rifprez_dw.setFocusable(false);
		
		// --------------------------------------------
		// Pannello filtri dei documenti di magazzino
		// --------------------------------------------
        pnl_vett.put("pnl_documenti", new MyPanel(panel_dati_tab0, null, "Documenti"));
			pnl_vett.get("pnl_documenti").setLayout(new BoxLayout(pnl_vett.get("pnl_documenti"), BoxLayout.PAGE_AXIS));
		
        pnl_vett.put("doctype", new MyPanel(pnl_vett.get("pnl_documenti"),new FlowLayout(FlowLayout.LEFT, 5, 2), null));
            lbl_vett.put("doctype", new MyLabel(pnl_vett.get("doctype"),1, 20, "Tipo documento", SwingConstants.LEFT, null));
        // Built with no items, so the document types must be loaded into this combo elsewhere
        // before it is used.
        cmb_vett.put("doctype", new MyComboBox(pnl_vett.get("doctype"), 30, null));

        pnl_vett.put("doccodeiniz", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("doccodeiniz", new MyLabel(pnl_vett.get("doccodeiniz"), 1, 17, "Dal codice", null, null));
        // A multi-select button that sits next to the single "from" field of the range.
        btn_vett.put("doccode_lis", new MyButton(pnl_vett.get("doccodeiniz"), 14, 14, "listmulti.png", null, "Selezione multipla",0));
		// A new ListParams is created each time so the JOIN or WHERE set for one button does not
		// carry over to the next.
		lp = new ListParams("tabdoc");
		// The join on causmag makes the columns of the linked warehouse reason available to the
		// document list.
		lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
		btn_vett.get("doccode_lis").setFilterQuery(conn, gl, lp, "tabdoc", "doccode_lis");
			txt_vett.put("doccodeiniz", new MyTextField(pnl_vett.get("doccodeiniz"), 10, "W010", null));
        btn_vett.put("doccodeiniz", new MyButton(pnl_vett.get("doccodeiniz"), 0, 0, null, null, "Lista documenti", 10));
			lbl_doccodeiniz_des = new MyLabel(pnl_vett.get("doccodeiniz"), 1, 60, "", null, null);

        pnl_vett.put("doccodefine", new MyPanel( pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("doccodefine", new MyLabel(pnl_vett.get("doccodefine"), 1, 17, "Al codice", null, null));
        btn_vett.put("doccode_clr", new MyButton(pnl_vett.get("doccodefine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
			txt_vett.put("doccodefine", new MyTextField(pnl_vett.get("doccodefine"), 10, "W010", null));
        btn_vett.put("doccodefine", new MyButton(pnl_vett.get("doccodefine"), 0, 0, null, null, "Lista documenti", 10));
			lbl_doccodefine_des = new MyLabel(pnl_vett.get("doccodefine"), 1, 60, "", null, null);

			// The clean button clears both ends of the document code range together.
			btn_vett.get("doccode_clr").setFilterClear(context,txt_vett.get("doccodeiniz"),txt_vett.get("doccodefine"),null, null, null, null);

        // The start date, number and group sit in one horizontal row, with zero gaps in the outer
        // FlowLayout.
        pnl_vett.put("pnl_dociniz", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
        pnl_vett.put("docdateiniz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
            lbl_vett.put("docdateiniz", new MyLabel(pnl_vett.get("docdateiniz"), 1, 20, "Dalla data", null, null));
        txt_vett.put("docdateiniz", new MyTextField(pnl_vett.get("docdateiniz"), 10, "date", null));

        pnl_vett.put("docnuminiz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("docnuminiz", new MyLabel(pnl_vett.get("docnuminiz"),1, 8, "Numero", SwingConstants.RIGHT, null));
			txt_vett.put("docnuminiz", new MyTextField(pnl_vett.get("docnuminiz"), 10, "N010", null));

        pnl_vett.put("docgroupiniz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout( FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("docgroupiniz", new MyLabel( pnl_vett.get("docgroupiniz"), 1, 8, "Alfa", SwingConstants.RIGHT, null));
			txt_vett.put("docgroupiniz", new MyTextField( pnl_vett.get("docgroupiniz"), 15, "W025", null));

        btn_vett.put("btn_dociniz", new MyButton(pnl_vett.get("pnl_dociniz"), 0, 0, null, null, "Lista", 0));

		// Finale
        pnl_vett.put("pnl_docfine", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
        pnl_vett.put("docdatefine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
            lbl_vett.put("docdatefine", new MyLabel(pnl_vett.get("docdatefine"), 1, 20,"Alla data", null, null));
        txt_vett.put("docdatefine", new MyTextField(pnl_vett.get("docdatefine"), 10, "date",null));

        pnl_vett.put("docnumfine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout( FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("docnumfine", new MyLabel(pnl_vett.get("docnumfine"), 1, 8, "Numero", SwingConstants.RIGHT, null));
			txt_vett.put("docnumfine", new MyTextField(pnl_vett.get("docnumfine"), 10, "N010", null));
			
        pnl_vett.put("docgroupfine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout( FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("docgroupfine", new MyLabel( pnl_vett.get("docgroupfine"), 1, 8, "Alfa", SwingConstants.RIGHT, null));
			txt_vett.put("docgroupfine", new MyTextField(pnl_vett.get("docgroupfine"), 15, "W025", null));

        btn_vett.put("btn_docfine", new MyButton( pnl_vett.get("pnl_docfine"), 0, 0, null, null, "Lista", 0));

        pnl_vett.put("agente_iniz", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			 // This label is not stored. The "agente_iniz" key in lbl_vett holds the description
			 // label added two lines below.
			 new MyLabel(pnl_vett.get("agente_iniz"), 1, 20,"Codice Agente", SwingConstants.LEFT, null);
			txt_vett.put("agente_iniz", new MyTextField(pnl_vett.get("agente_iniz"), 10, "W010", null));
        btn_vett.put("agente_iniz", new MyButton( pnl_vett.get("agente_iniz"), 0, 0, null, null,"Lista Agenti", 0));
			lbl_vett.put("agente_iniz", new MyLabel(pnl_vett.get("agente_iniz"), 1, 35, "", null, Globs.LBL_BORD_1));

        pnl_vett.put("typeprezsco", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
            lbl_vett.put("typeprezsco", new MyLabel(pnl_vett.get("typeprezsco"), 1, 20, "Gestione prezzo", SwingConstants.LEFT, null));
        cmb_vett.put("typeprezsco", new MyComboBox(pnl_vett.get("typeprezsco"), 25,GlobsMag.TYPEPREZ_SCONTO, false));

		// --------------------------------------------
		// Pannello di Selezione del soggetto
		// --------------------------------------------
		pnl_vett.put("pnl_soggetto", new MyPanel( panel_dati_tab0, null, "Soggetto"));
		pnl_vett.get("pnl_soggetto").setLayout(new BoxLayout(pnl_vett.get("pnl_soggetto"), BoxLayout.PAGE_AXIS));

        pnl_vett.put("movmag_typesogg", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
            lbl_vett.put("movmag_typesogg", new MyLabel(pnl_vett.get("movmag_typesogg"), 1, 20,"Intestatario documento", null, null));
        // The true flag differs from the other combos here, which pass false.
        cmb_vett.put("movmag_typesogg", new MyComboBox(pnl_vett.get("movmag_typesogg"),   20, GlobsBase.CAUSMAG_TYPESOGG_ALL_ITEMS,true));

        pnl_vett.put("clifor_iniz", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("clifor_iniz", new MyLabel(pnl_vett.get("clifor_iniz"), 1, 17, "Dal codice", null, null));
        btn_vett.put("clifor_lis", new MyButton(pnl_vett.get("clifor_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		// A fresh ListParams, so the tabdoc JOIN from the document list is not inherited.
		lp = new ListParams("clifor");
		// += appends to whatever WHERE the constructor produced, so the list query keeps its base
		// filter.
		lp.WHERE += " @AND clifor_codetype = -1";
		btn_vett.get("clifor_lis").setFilterQuery(conn, gl, lp,"clifor", "clifor_lis");
			txt_vett.put("clifor_iniz", new MyTextField(pnl_vett.get("clifor_iniz"), 10, "N007", null));
        btn_vett.put("clifor_iniz", new MyButton(pnl_vett.get("clifor_iniz"), 0, 0, null, null, "Lista soggetti",10));
			lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_iniz"), 1, 60, "", null, null);

        pnl_vett.put("clifor_fine", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("clifor_fine", new MyLabel(pnl_vett.get("clifor_fine"), 1, 17, "Al codice", null, null));
        btn_vett.put("clifor_clr", new MyButton(pnl_vett.get("clifor_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati",0));
			txt_vett.put("clifor_fine", new MyTextField(pnl_vett.get("clifor_fine"), 10, "N007", null));
        btn_vett.put("clifor_fine", new MyButton(pnl_vett.get("clifor_fine"), 0, 0, null, null, "Lista soggetti", 10));
			lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_fine"), 1, 60, "", null, null);

			// Clears both the "from" and "to" subject codes together.
			btn_vett.get("clifor_clr").setFilterClear( context, txt_vett .get("clifor_iniz"), txt_vett.get("clifor_fine"), null, null, null, null);

		// ---------------------------------------------------
		// Pannello di Selezione del listino da Generare
		// ---------------------------------------------------
		pnl_vett.put("pnl_listinnew_orizz", new MyPanel(panel_dati_tab0, null, "Listino da generare"));
		pnl_vett.get("pnl_listinnew_orizz").setLayout( new BoxLayout(pnl_vett.get("pnl_listinnew_orizz"), BoxLayout.LINE_AXIS));

     pnl_vett.put("pnl_listinnew", new MyPanel( pnl_vett.get("pnl_listinnew_orizz"), null, null));
		pnl_vett.get("pnl_listinnew").setLayout( new BoxLayout(pnl_vett.get("pnl_listinnew"), BoxLayout.PAGE_AXIS));

     pnl_vett.put("listinnew_code", new MyPanel(pnl_vett.get("pnl_listinnew"),new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("listinnew_code", new MyLabel(pnl_vett.get("listinnew_code"), 1, 20,"Codice listino da generare", null, null));
		txt_vett.put("listinnew_code", new MyTextField(pnl_vett.get("listinnew_code"), 10, "W010", null));
     btn_vett.put("listinnew_code", new MyButton(pnl_vett.get("listinnew_code"), 0, 0, null, null, "Lista listini", 10));
			// The description field shares a row with the new list code.
			txt_vett.put("listinnew_desc", new MyTextField(pnl_vett.get("listinnew_code"), 60, "W127", null));

		pnl_vett.put("listinnew_type", new MyPanel(pnl_vett.get("pnl_listinnew"),new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("listinnew_type",	new MyLabel(pnl_vett.get("listinnew_type"), 1, 20, "Tipo di Listino", null, null));
			cmb_vett.put("listinnew_type", new MyComboBox(pnl_vett.get("listinnew_type"), 22, GlobsBase.LISTIN_TYPE_ITEMS,false));
			// The effective date sits on the same row as the new list type.
			lbl_vett.put("datevig", new MyLabel(pnl_vett.get("listinnew_type"), 1,12, "in vigore dal", SwingConstants.RIGHT, null));
			txt_vett.put("datevig", new MyTextField(pnl_vett.get("listinnew_type"), 10, "date", null));

		pnl_vett.put("listinnew_clifor", new MyPanel(pnl_vett.get("pnl_listinnew"),new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("listinnew_clifor", new MyLabel( pnl_vett.get("listinnew_clifor"), 1, 20, "Codice soggetto per listino", null, null));
			txt_vett.put("listinnew_clifor", new MyTextField(pnl_vett.get("listinnew_clifor"), 10, "N007", null));
		btn_vett.put("listinnew_clifor", new MyButton(pnl_vett.get("listinnew_clifor"), 0, 0, null, null,"Lista soggetti", 10));
			lbl_listinnew_clifor_des = new MyLabel( pnl_vett.get("listinnew_clifor"), 1, 50, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("ricarico", new MyPanel( pnl_vett.get("pnl_listinnew"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("ricarico", new MyLabel( pnl_vett.get("ricarico"),
                                              1, 20, "Ricarico in gestione listini %", SwingConstants.LEFT, null));
			txt_vett.put("ricarico", new MyTextField( pnl_vett.get("ricarico"), 6, "N004.N002", null));

		pnl_vett.put("gestiva", new MyPanel(pnl_vett.get("pnl_listinnew"), new FlowLayout( FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("gestiva", new MyLabel( pnl_vett.get("gestiva"), 1, 20, "IVA su prezzo base", null, null));
			cmb_vett.put("gestiva", new MyComboBox( pnl_vett.get("gestiva"), 22,GESTIVA_ITEMS, false));

		pnl_vett.put("modprezz", new MyPanel( pnl_vett.get("pnl_listinnew"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("modprezz", new MyLabel( pnl_vett.get("modprezz"), 1, 20, "Modifica prezzo base", null, null));	
			cmb_vett.put("modprezz", new MyComboBox( pnl_vett.get("modprezz"), 22,MODPREZZ_ITEMS, false));
			lbl_vett.put("modprezz_val", new MyLabel( pnl_vett.get("modprezz"), 1, 8, "valore", SwingConstants.RIGHT, null));
		// The value field for the chosen base price change. The "-" in the format is a leading
		// sign; the discount value fields below use the same one.
		txt_vett.put("modprezz", new MyTextField( pnl_vett.get("modprezz"), 15, "-N007.N006", null));

        pnl_vett.put("modsc1", new MyPanel(pnl_vett.get("pnl_listinnew"), new FlowLayout( FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("modsc1", new MyLabel(pnl_vett.get("modsc1"), 1, 20, "Modifica sconto 1", null, null));
			cmb_vett.put("modsc1", new MyComboBox(pnl_vett.get("modsc1"), 22, MODPREZZ_ITEMS, false));
			lbl_vett.put("modsc1_val", new MyLabel(pnl_vett.get("modsc1"), 1, 8, "valore", SwingConstants.RIGHT, null));
			txt_vett.put("modsc1", new MyTextField( pnl_vett.get("modsc1"), 15, "-N007.N006", null));

		pnl_vett.put("modsc2", new MyPanel(pnl_vett.get("pnl_listinnew"), new FlowLayout( FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("modsc2", new MyLabel(pnl_vett.get("modsc2"),
                                               1, 20, "Modifica sconto 2", null, null));
			cmb_vett.put("modsc2", new MyComboBox(pnl_vett.get("modsc2"),
                                                  22, MODPREZZ_ITEMS, false));
			lbl_vett.put("modsc2_val", new MyLabel(pnl_vett.get("modsc2"),
                                                   1, 8, "valore", SwingConstants.RIGHT, null));
			txt_vett.put("modsc2", new MyTextField(pnl_vett.get("modsc2"),
                                                   15, "-N007.N006", null));

		pnl_vett.put("modsc3", new MyPanel( pnl_vett.get("pnl_listinnew"), new FlowLayout( FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("modsc3", new MyLabel(	pnl_vett.get("modsc3"),
                                               1, 20, "Modifica sconto 3", null, null));
			cmb_vett.put("modsc3", new MyComboBox(pnl_vett.get("modsc3"),
                                                  22, MODPREZZ_ITEMS, false));
			lbl_vett.put("modsc3_val", new MyLabel(pnl_vett.get("modsc3"),
                                                   1, 8, "valore", SwingConstants.RIGHT, null));
			txt_vett.put("modsc3", new MyTextField(pnl_vett.get("modsc3"),
                                                   15, "-N007.N006", null));

		pnl_vett.put("modsc4", new MyPanel(pnl_vett.get("pnl_listinnew"),
                                           new FlowLayout( FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("modsc4", new MyLabel(pnl_vett.get("modsc4"),
                                           1, 20, "Modifica sconto 4", null, null));
		cmb_vett.put("modsc4", new MyComboBox(pnl_vett.get("modsc4"),
                                              22, MODPREZZ_ITEMS, false));
		lbl_vett.put("modsc4_val", new MyLabel(pnl_vett.get("modsc4"),
                                               1, 8, "valore", SwingConstants.RIGHT, null));
		txt_vett.put("modsc4", new MyTextField(pnl_vett.get("modsc4"),
                                               15, "-N007.N006", null));

		pnl_vett.put("esclzeroprez", new MyPanel(pnl_vett.get("pnl_listinnew"),
                                                 new FlowLayout( FlowLayout.LEFT, 5, 2), null));
		// Unchecked by default, so items with no price are included unless the user ticks this.
		chk_vett.put("esclzeroprez", new MyCheckBox(pnl_vett.get("esclzeroprez"),
                                                    1, 0, "Escludi gli articoli senza prezzo", false));

		// ------------------------------------------------
		// Pannello con i dati della testata del listino
		// ------------------------------------------------
		pnl_vett.put("pnl_listintest", new MyPanel(pnl_vett.get("pnl_listinnew"),
                                                   null, "Dati per nuovo listino"));
		pnl_vett.get("pnl_listintest").setLayout( new BoxLayout(pnl_vett.get("pnl_listintest"), BoxLayout.PAGE_AXIS));

     pnl_vett.put("listin_valuta", new MyPanel(pnl_vett.get("pnl_listintest"),
                                                 new FlowLayout(FlowLayout.LEFT, 5, 5), null));
			// This label is not stored. The "listin_valuta" key in lbl_vett holds the currency
			// description label.
			new MyLabel(pnl_vett.get("listin_valuta"), 1, 20, "Codice valuta estera", null, null);
			txt_vett.put("listin_valuta", new MyTextField(pnl_vett.get("listin_valuta"), 10, "W010", null));
			btn_vett.put("listin_valuta", new MyButton(pnl_vett.get("listin_valuta"), 0, 0, null, null, "Lista delle Valute", 0));
			lbl_vett.put("listin_valuta", new MyLabel(pnl_vett.get("listin_valuta"), 1, 40, "", null, Globs.LBL_BORD_1));

     pnl_vett.put("arrotondiva", new MyPanel(pnl_vett.get("pnl_listintest"),
                                                 new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("listin_arrotond", new MyLabel(pnl_vett.get("arrotondiva"), 1, 20, "Arrotondamento decimali", null, null));
			txt_vett.put("listin_arrotond", new MyTextField(pnl_vett.get("arrotondiva"), 5,"N002", null));
		// The struts give fixed 30 px gaps between the rounding field and the two checkboxes.
		pnl_vett.get("arrotondiva").add(Box.createHorizontalStrut(30));
			chk_vett.put("listin_lordiva", new MyCheckBox(pnl_vett.get("arrotondiva"), 1, 0, "Iva compresa", false));
		pnl_vett.get("arrotondiva").add(Box.createHorizontalStrut(30));
			chk_vett.put("listin_storico", new MyCheckBox(pnl_vett.get("arrotondiva"), 1, 0, "Storicizzazione dei prezzi attuali e futuri",	false));
		
		// --------------------------------------------
		// Pannello con i dati delle colonne prezzi sel
		// --------------------------------------------
		pnl_vett.put("pnl_listinselcol", new MyPanel( pnl_vett.get("pnl_listinnew_orizz"), null, "Campi da modificare"));
		pnl_vett.get("pnl_listinselcol").setLayout(new BoxLayout(pnl_vett.get("pnl_listinselcol"), BoxLayout.PAGE_AXIS));

		MyPanel panel_selcolumns = new MyPanel(pnl_vett.get("pnl_listinselcol"),
                                               new FlowLayout( FlowLayout.RIGHT, 5, 5), null);
		// Starts checked, matching the "Seleziona Tutti" label.
		chk_vett.put("allselectcols", new MyCheckBox(panel_selcolumns, 1, 25, "Seleziona Tutti", true));

		ListParams lp_table = new ListParams(null);
		lp_table.PRG_NAME = progname;
		lp_table.LISTNAME = "table_listinselcol";
		lp_table.LARGCOLS = new Integer[] { 35, 250 };
		lp_table.NAME_COLS = new String[] { "", "Descrizione" };
		lp_table.DATA_COLS = new String[] { "column_sel", "tabtit_descript" };

		// No model is set on this table here; tableinput_model is built around it on the next
		// lines and is what resolves column indexes.
		tableinput = new MyTableInput(gl, gc, lp_table);
		tableinput.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tableinput_model = new MyTableInputModel(tableinput);
		tableinput .getColumnModel().getColumn( tableinput_model.getColIndex("column_sel")).setCellEditor( tableinput.getDefaultEditor(Boolean.class));
		tableinput.getColumnModel().getColumn( tableinput_model.getColIndex("column_sel")).setCellRenderer( tableinput.getDefaultRenderer(Boolean.class));

		JScrollPane scrollpane_tableinput = new JScrollPane(tableinput);
		// Smaller than the priority table but wider, to fit the 250 px description column.
		scrollpane_tableinput.setPreferredSize(new Dimension(350, 150));
		pnl_vett.get("pnl_listinselcol").add(scrollpane_tableinput);
		
		// --------------------------------------------
		// Pannello con i dati di stampa del listino
		// --------------------------------------------
		pnl_vett.put("pnl_parametri", new MyPanel( panel_dati_tab0, null, "Parametri stampa"));
		pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS));
		
   pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 20, "Ordinamento per", SwingConstants.LEFT, null));
			cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));
		
     // An empty horizontal panel added to the print parameters section.
     pnl_vett.put("pnl_parametri_2", new MyPanel( pnl_vett.get("pnl_parametri"), null, null));
		pnl_vett.get("pnl_parametri_2").setLayout( new BoxLayout(pnl_vett.get("pnl_parametri_2"), BoxLayout.LINE_AXIS));
		
		// ------------------------------------------------------
		// tab 1 - Filtri prodotti
		// ------------------------------------------------------

		panel_tab1.add(javax.swing.Box.createRigidArea(new Dimension(0, 20)));

		MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);
		panel_dati_tab1.setLayout( new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));

        pnl_vett.put("filtriprod", new MyPanel(panel_dati_tab1, null, null));
		pnl_vett.get("filtriprod").setLayout(new BoxLayout(pnl_vett.get("filtriprod"), BoxLayout.PAGE_AXIS));

		// --------------------------------------------
		// Pannello filtri dei prodotti da includere
		// --------------------------------------------
        pnl_vett.put("pnl_prodotti", new MyPanel(pnl_vett.get("filtriprod"), null, "Prodotti"));
			pnl_vett.get("pnl_prodotti").setLayout(new BoxLayout(pnl_vett.get("pnl_prodotti"), BoxLayout.PAGE_AXIS));
		
        pnl_vett.put("codepro_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("codepro_iniz", new MyLabel( pnl_vett.get("codepro_iniz"), 1, 17, "Dal codice", null, null));
        btn_vett.put("codepro_lis", new MyButton(pnl_vett.get("codepro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla",	0));
     // A null ListParams means the product multi-select uses the default list for anapro.
     btn_vett.get("codepro_lis").setFilterQuery( conn, gl, null, "anapro", "codepro_lis");
			txt_vett.put("codepro_iniz", new MyTextField(pnl_vett.get("codepro_iniz"), 20, "W025", null));
        btn_vett.put("codepro_iniz", new MyButton(pnl_vett.get("codepro_iniz"), 0, 0, null, null, "Lista prodotti", 10));
			lbl_codepro_iniz_des = new MyLabel(pnl_vett.get("codepro_iniz"), 1, 60, "", null, null);

        pnl_vett.put("codepro_fine", new MyPanel( pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("codepro_fine", new MyLabel(pnl_vett.get("codepro_fine"), 1, 17, "Al codice", null, null));
        btn_vett.put("codepro_clr", new MyButton(pnl_vett.get("codepro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
			txt_vett.put("codepro_fine", new MyTextField(pnl_vett.get("codepro_fine"), 20, "W025", null));
        btn_vett.put("codepro_fine", new MyButton(pnl_vett.get("codepro_fine"), 0, 0, null, null, "Lista prodotti", 10));
			lbl_codepro_fine_des = new MyLabel(pnl_vett.get("codepro_fine"), 1, 60, "", null, null);

			btn_vett.get("codepro_clr").setFilterClear(context, txt_vett .get("codepro_iniz"), txt_vett.get("codepro_fine"), null, null, null, null);

        pnl_vett.put("descpro_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
			lbl_vett.put("descpro_iniz", new MyLabel(pnl_vett.get("descpro_iniz"), 1, 20, "Dalla descrizione prodotto", null, null));
			txt_vett.put("descpro_iniz", new MyTextField(pnl_vett.get("descpro_iniz"), 40, "W080", null));
        btn_vett.put("descpro_iniz", new MyButton(pnl_vett.get("descpro_iniz"), 0, 0, null, null, "Lista prodotti", 10));

        pnl_vett.put("descpro_fine", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
			lbl_vett.put("descpro_fine", new MyLabel(pnl_vett.get("descpro_fine"), 1, 20, "Alla descrizione prodotto", null, null));
			txt_vett.put("descpro_fine", new MyTextField(pnl_vett.get("descpro_fine"), 40, "W080", null));
        btn_vett.put("descpro_fine", new MyButton(pnl_vett.get("descpro_fine"), 0, 0, null, null, "Lista prodotti", 10));

		// --------------------------------------------
		// Pannello filtri del deposito da filtrare
		// --------------------------------------------
        pnl_vett.put("pnl_deposito", new MyPanel(pnl_vett.get("filtriprod"), null, "Deposito"));
			pnl_vett.get("pnl_deposito").setLayout(new BoxLayout(pnl_vett.get("pnl_deposito"), BoxLayout.PAGE_AXIS));

        pnl_vett.put("codedep_iniz", new MyPanel(pnl_vett.get("pnl_deposito"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("codedep_iniz", new MyLabel(pnl_vett.get("codedep_iniz"), 1, 15, "Dal codice", null, null));
        btn_vett.put("codedep_lis", new MyButton(pnl_vett.get("codedep_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
     btn_vett.get("codedep_lis").setFilterQuery( conn, gl, null, "tabdepos", "codedep_lis");
			txt_vett.put("codedep_iniz", new MyTextField(pnl_vett.get("codedep_iniz"), 10, "W010", null));
        btn_vett.put("codedep_iniz", new MyButton(pnl_vett.get("codedep_iniz"), 0, 0, null, null, "Lista depositi", 10));
			lbl_codedep_iniz_des = new MyLabel(pnl_vett.get("codedep_iniz"), 1, 60, "", null, null);

        pnl_vett.put("codedep_fine", new MyPanel(pnl_vett.get("pnl_deposito"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("codedep_fine", new MyLabel( pnl_vett.get("codedep_fine"), 1, 15, "Al codice", null, null));
        btn_vett.put("codedep_clr", new MyButton(pnl_vett.get("codedep_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
			txt_vett.put("codedep_fine", new MyTextField(pnl_vett.get("codedep_fine"), 10, "W010", null));
        btn_vett.put("codedep_fine", new MyButton(pnl_vett.get("codedep_fine"), 0, 0, null, null, "Lista depositi", 10));
			lbl_codedep_fine_des = new MyLabel(pnl_vett.get("codedep_fine"), 1, 60, "", null, null);

			btn_vett.get("codedep_clr").setFilterClear(context, txt_vett .get("codedep_iniz"), txt_vett.get("codedep_fine"), null, null, null, null);

		// --------------------------------------------
		// Pannello delle categorie di prodotti 1-2
		// --------------------------------------------
        pnl_vett.put("pnl_catprod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
		// Categories 1 and 2 sit side by side, each with its own vertical from/to pair.
		pnl_vett.get("pnl_catprod").setLayout(new BoxLayout(pnl_vett.get("pnl_catprod"),BoxLayout.LINE_AXIS));

     pnl_vett.put("pnl_catpro_1", new MyPanel(pnl_vett.get("pnl_catprod"), null, "Categoria 1"));
			pnl_vett.get("pnl_catpro_1").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_1"),BoxLayout.PAGE_AXIS));

        pnl_vett.put("catpro_1_iniz", new MyPanel(pnl_vett.get("pnl_catpro_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("catpro_1_iniz", new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 15, "Dalla categoria", null, null));
        btn_vett.put("catpro_1_lis", new MyButton( pnl_vett.get("catpro_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("catpro_1_lis").setFilterQuery( conn, gl, null, "catprod", "catpro_1_lis");
			txt_vett.put("catpro_1_iniz", new MyTextField(pnl_vett.get("catpro_1_iniz"), 10, "W010", null));
        btn_vett.put("catpro_1_iniz", new MyButton( pnl_vett.get("catpro_1_iniz"), 0, 0, null, null, "Lista", 10));
			lbl_catpro_1_iniz_des = new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

        pnl_vett.put("catpro_1_fine", new MyPanel(pnl_vett.get("pnl_catpro_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("catpro_1_fine", new MyLabel(pnl_vett.get("catpro_1_fine"),1, 15, "Alla categoria", null, null));
        btn_vett.put("catpro_1_clr", new MyButton(pnl_vett.get("catpro_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
			txt_vett.put("catpro_1_fine", new MyTextField(pnl_vett.get("catpro_1_fine"), 10, "W010", null));
        btn_vett.put("catpro_1_fine", new MyButton( pnl_vett.get("catpro_1_fine"), 0, 0, null, null, "Lista", 10));
			lbl_catpro_1_fine_des = new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

			btn_vett.get("catpro_1_clr").setFilterClear(context, txt_vett .get("catpro_1_iniz"), txt_vett.get("catpro_1_fine"), null, null, null, null);

      pnl_vett.put("pnl_catpro_2", new MyPanel(pnl_vett.get("pnl_catprod"), null, "Categoria 2"));
			pnl_vett.get("pnl_catpro_2").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_2"),BoxLayout.PAGE_AXIS));

        pnl_vett.put("catpro_2_iniz", new MyPanel( pnl_vett.get("pnl_catpro_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("catpro_2_iniz", new MyLabel(pnl_vett.get("catpro_2_iniz"), 1, 15, "Dalla categoria", null, null));
        btn_vett.put("catpro_2_lis", new MyButton(pnl_vett.get("catpro_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("catpro_2_lis").setFilterQuery( conn, gl, null, "catprod", "catpro_2_lis");
			txt_vett.put("catpro_2_iniz", new MyTextField(pnl_vett.get("catpro_2_iniz"), 10, "W010", null));
        btn_vett.put("catpro_2_iniz", new MyButton(pnl_vett.get("catpro_2_iniz"), 0, 0, null, null, "Lista", 10));
			lbl_catpro_2_iniz_des = new MyLabel(pnl_vett.get("catpro_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

        pnl_vett.put("catpro_2_fine", new MyPanel(pnl_vett.get("pnl_catpro_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("catpro_2_fine", new MyLabel(pnl_vett.get("catpro_2_fine"), 1, 15,	"Alla categoria", null, null));
        btn_vett.put("catpro_2_clr", new MyButton(	pnl_vett.get("catpro_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
			txt_vett.put("catpro_2_fine", new MyTextField(pnl_vett.get("catpro_2_fine"), 10, "W010", null));
        btn_vett.put("catpro_2_fine", new MyButton( pnl_vett.get("catpro_2_fine"), 0, 0, null, null, "Lista", 10));
			lbl_catpro_2_fine_des = new MyLabel(pnl_vett.get("catpro_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

			btn_vett.get("catpro_2_clr").setFilterClear(context, txt_vett .get("catpro_2_iniz"), txt_vett.get("catpro_2_fine"), null, null, null, null);

		// --------------------------------------------
		// Pannello della categoria 3 e dei gruppi di prodotti 
		// --------------------------------------------
        pnl_vett.put("pnl_gruppo_prod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
		// Category 3 is placed next to the product group, not under categories 1 and 2.
		pnl_vett.get("pnl_gruppo_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_prod"),BoxLayout.LINE_AXIS));

      pnl_vett.put("pnl_catpro_3", new MyPanel(pnl_vett.get("pnl_gruppo_prod"), null, "Categoria 3 Prodotto"));
			pnl_vett.get("pnl_catpro_3").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_3"),BoxLayout.PAGE_AXIS));

        pnl_vett.put("catpro_3_iniz", new MyPanel(pnl_vett.get("pnl_catpro_3"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("catpro_3_iniz", new MyLabel(pnl_vett.get("catpro_3_iniz"), 1, 15, "Dalla categoria", null, null));
        btn_vett.put("catpro_3_lis", new MyButton(pnl_vett.get("catpro_3_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("catpro_3_lis").setFilterQuery( conn, gl, null, "catprod", "catpro_3_lis");
			txt_vett.put("catpro_3_iniz", new MyTextField(pnl_vett.get("catpro_3_iniz"), 10, "W010", null));
        btn_vett.put("catpro_3_iniz", new MyButton(pnl_vett.get("catpro_3_iniz"), 0, 0, null, null, "Lista", 10));
			lbl_catpro_3_iniz_des = new MyLabel(pnl_vett.get("catpro_3_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

        pnl_vett.put("catpro_3_fine", new MyPanel( pnl_vett.get("pnl_catpro_3"), new FlowLayout( FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("catpro_3_fine", new MyLabel(pnl_vett.get("catpro_3_fine"), 1, 15,	"Alla categoria", null, null));
        btn_vett.put("catpro_3_clr", new MyButton(pnl_vett.get("catpro_3_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
			txt_vett.put("catpro_3_fine", new MyTextField( pnl_vett.get("catpro_3_fine"), 10, "W010", null));
        btn_vett.put("catpro_3_fine", new MyButton(	pnl_vett.get("catpro_3_fine"), 0, 0, null, null, "Lista", 10));
			lbl_catpro_3_fine_des = new MyLabel(pnl_vett.get("catpro_3_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

			btn_vett.get("catpro_3_clr").setFilterClear(context, txt_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_fine"), null, null, null, null);

       pnl_vett.put("pnl_gruppo_pro", new MyPanel(pnl_vett.get("pnl_gruppo_prod"), null, "Gruppo Prodotto"));
			pnl_vett.get("pnl_gruppo_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_pro"), BoxLayout.PAGE_AXIS));

        pnl_vett.put("gruppo_pro_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("gruppo_pro_iniz", new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1, 15, "Dal gruppo", null, null));
        btn_vett.put("gruppo_pro_lis", new MyButton(pnl_vett.get("gruppo_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("gruppo_pro_lis").setFilterQuery( conn, gl, null, "grpprod", "gruppo_pro_lis");
			txt_vett.put("gruppo_pro_iniz", new MyTextField(pnl_vett.get("gruppo_pro_iniz"), 10, "W010", null));
        btn_vett.put("gruppo_pro_iniz", new MyButton(pnl_vett.get("gruppo_pro_iniz"), 0, 0, null, null, "Lista", 10));
			lbl_gruppo_pro_iniz_des = new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

        pnl_vett.put("gruppo_pro_fine", new MyPanel(pnl_vett.get("pnl_gruppo_pro"), new FlowLayout(	FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("gruppo_pro_fine", new MyLabel(pnl_vett.get("gruppo_pro_fine"),	1, 15, "Al gruppo", null, null));
        btn_vett.put("gruppo_pro_clr", new MyButton( pnl_vett.get("gruppo_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
			txt_vett.put("gruppo_pro_fine", new MyTextField(pnl_vett.get("gruppo_pro_fine"), 10, "W010", null));
        btn_vett.put("gruppo_pro_fine", new MyButton(pnl_vett.get("gruppo_pro_fine"), 0, 0, null, null, "Lista", 10));
			lbl_gruppo_pro_fine_des = new MyLabel(pnl_vett.get("gruppo_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

			btn_vett.get("gruppo_pro_clr").setFilterClear(context, txt_vett .get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_fine"), null, null, null, null);

		// --------------------------------------------
		// Pannello dei fornitori abituali di prodotti
		// --------------------------------------------
      pnl_vett.put("pnl_fornabit", new MyPanel(pnl_vett.get("filtriprod"), null, null));
		pnl_vett.get("pnl_fornabit").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit"),BoxLayout.LINE_AXIS));

     pnl_vett.put("pnl_fornabit_1", new MyPanel( pnl_vett.get("pnl_fornabit"), null, "Fornitore abituale 1"));
			pnl_vett.get("pnl_fornabit_1").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_1"),BoxLayout.PAGE_AXIS));

        pnl_vett.put("fornabit_1_iniz", new MyPanel(pnl_vett.get("pnl_fornabit_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("fornabit_1_iniz", new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1, 15, "Dal codice", null, null));
        btn_vett.put("fornabit_1_lis", new MyButton(pnl_vett.get("fornabit_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		// A new ListParams for each supplier button, so the supplier-type condition is appended
		// only once per query.
		lp = new ListParams("clifor");
		// Restricts the list to supplier records through Clifor.TYPE_FOR.
		lp.WHERE += " @AND clifor_codetype = " + Clifor.TYPE_FOR;
		btn_vett.get("fornabit_1_lis").setFilterQuery( conn, gl, lp, "clifor", "fornabit_1_lis");
			txt_vett.put("fornabit_1_iniz", new MyTextField(pnl_vett.get("fornabit_1_iniz"), 10, "N007", null));
        btn_vett.put("fornabit_1_iniz", new MyButton(pnl_vett.get("fornabit_1_iniz"), 0, 0, null, null, "Lista", 10));
			lbl_fornabit_1_iniz_des = new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

     pnl_vett.put("fornabit_1_fine", new MyPanel(pnl_vett.get("pnl_fornabit_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("fornabit_1_fine", new MyLabel(pnl_vett.get("fornabit_1_fine"), 1, 15, "Al codice", null, null));
        btn_vett.put("fornabit_1_clr", new MyButton(pnl_vett.get("fornabit_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati",0));
			txt_vett.put("fornabit_1_fine", new MyTextField(pnl_vett.get("fornabit_1_fine"), 10, "N007", null));
        btn_vett.put("fornabit_1_fine", new MyButton(pnl_vett.get("fornabit_1_fine"), 0, 0, null, null, "Lista", 10));
			lbl_fornabit_1_fine_des = new MyLabel(pnl_vett.get("fornabit_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

			btn_vett.get("fornabit_1_clr").setFilterClear(context, txt_vett .get("fornabit_1_iniz"), txt_vett.get("fornabit_1_fine"), null, null, null, null);

     pnl_vett.put("pnl_fornabit_2", new MyPanel(pnl_vett.get("pnl_fornabit"), null, "Fornitore abituale 2"));
			pnl_vett.get("pnl_fornabit_2").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_2"),BoxLayout.PAGE_AXIS));

        pnl_vett.put("fornabit_2_iniz", new MyPanel(pnl_vett.get("pnl_fornabit_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("fornabit_2_iniz", new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1, 15, "Dal codice", null, null));
        btn_vett.put("fornabit_2_lis", new MyButton(pnl_vett.get("fornabit_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		// Rebuilt for the same reason as for supplier 1: += on a shared object would repeat the
		// condition.
		lp = new ListParams("clifor");
		lp.WHERE += " @AND clifor_codetype = " + Clifor.TYPE_FOR;
		btn_vett.get("fornabit_2_lis").setFilterQuery( conn, gl, lp, "clifor", "fornabit_2_lis");
			txt_vett.put("fornabit_2_iniz", new MyTextField(pnl_vett.get("fornabit_2_iniz"), 10, "N007", null));
        btn_vett.put("fornabit_2_iniz", new MyButton( pnl_vett.get("fornabit_2_iniz"), 0, 0, null, null, "Lista", 10));
			lbl_fornabit_2_iniz_des = new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

        pnl_vett.put("fornabit_2_fine", new MyPanel(pnl_vett.get("pnl_fornabit_2"), new FlowLayout(	FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("fornabit_2_fine", new MyLabel( pnl_vett.get("fornabit_2_fine"),1, 15, "Al codice", null, null));
        btn_vett.put("fornabit_2_clr", new MyButton(pnl_vett.get("fornabit_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
			txt_vett.put("fornabit_2_fine", new MyTextField(pnl_vett.get("fornabit_2_fine"), 10, "N007", null));
        btn_vett.put("fornabit_2_fine", new MyButton( pnl_vett.get("fornabit_2_fine"), 0, 0, null, null, "Lista", 10));
			lbl_fornabit_2_fine_des = new MyLabel(pnl_vett.get("fornabit_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

			btn_vett.get("fornabit_2_clr").setFilterClear(context, txt_vett .get("fornabit_2_iniz"), txt_vett.get("fornabit_2_fine"), null, null, null, null);

		// --------------------------------------------
		// Pannello della tabella degli sconti per prodotti
		// --------------------------------------------
        pnl_vett.put("pnl_sconto_prod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
		pnl_vett.get("pnl_sconto_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_prod"),BoxLayout.LINE_AXIS));

        pnl_vett.put("pnl_sconto_pro", new MyPanel( pnl_vett.get("pnl_sconto_prod"), null, "Tabella degli Sconti"));
			pnl_vett.get("pnl_sconto_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_pro"),BoxLayout.PAGE_AXIS));

        pnl_vett.put("sconto_pro_iniz", new MyPanel(pnl_vett.get("pnl_sconto_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("sconto_pro_iniz", new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1, 15, "Dal codice", null, null));
        btn_vett.put("sconto_pro_lis", new MyButton(pnl_vett.get("sconto_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("sconto_pro_lis").setFilterQuery( conn, gl, null, "tabscon", "sconto_pro_lis");
			txt_vett.put("sconto_pro_iniz", new MyTextField(pnl_vett.get("sconto_pro_iniz"), 10, "W010", null));
        btn_vett.put("sconto_pro_iniz", new MyButton(pnl_vett.get("sconto_pro_iniz"), 0, 0, null, null, "Lista", 10));
			lbl_sconto_pro_iniz_des = new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

        pnl_vett.put("sconto_pro_fine", new MyPanel( pnl_vett.get("pnl_sconto_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("sconto_pro_fine", new MyLabel(	pnl_vett.get("sconto_pro_fine"),1, 15, "Al codice", null, null));
        btn_vett.put("sconto_pro_clr", new MyButton( pnl_vett.get("sconto_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
			txt_vett.put("sconto_pro_fine", new MyTextField( pnl_vett.get("sconto_pro_fine"), 10, "W010", null));
        btn_vett.put("sconto_pro_fine", new MyButton( pnl_vett.get("sconto_pro_fine"), 0, 0, null, null, "Lista", 10));
			lbl_sconto_pro_fine_des = new MyLabel(pnl_vett.get("sconto_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

			btn_vett.get("sconto_pro_clr").setFilterClear(context, txt_vett .get("sconto_pro_iniz"), txt_vett.get("sconto_pro_fine"), null, null, null, null);

		// -----------------------------------------------------
		// Pannello della tabella delle provvigioni per prodotti
		// -----------------------------------------------------
        pnl_vett.put("pnl_provv_pro", new MyPanel(pnl_vett.get("pnl_sconto_prod"), null, "Tabella delle Provvigioni"));
			pnl_vett.get("pnl_provv_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_provv_pro"), BoxLayout.PAGE_AXIS));

        pnl_vett.put("provv_pro_iniz", new MyPanel( pnl_vett.get("pnl_provv_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("provv_pro_iniz", new MyLabel(pnl_vett.get("provv_pro_iniz"), 1, 15, "Dal codice", null, null));
        btn_vett.put("provv_pro_lis", new MyButton(pnl_vett.get("provv_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("provv_pro_lis").setFilterQuery( conn, gl, null, "tabprovv", "provv_pro_lis");
			txt_vett.put("provv_pro_iniz", new MyTextField(pnl_vett.get("provv_pro_iniz"), 10, "W010", null));
        btn_vett.put("provv_pro_iniz", new MyButton(pnl_vett.get("provv_pro_iniz"), 0, 0, null, null, "Lista", 10));
			lbl_provv_pro_iniz_des = new MyLabel(pnl_vett.get("provv_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

        pnl_vett.put("provv_pro_fine", new MyPanel( pnl_vett.get("pnl_provv_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("provv_pro_fine", new MyLabel( pnl_vett.get("provv_pro_fine"),1, 15, "Al codice", null, null));
        btn_vett.put("provv_pro_clr", new MyButton(	pnl_vett.get("provv_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
			txt_vett.put("provv_pro_fine", new MyTextField( pnl_vett.get("provv_pro_fine"), 10, "W010", null));
        btn_vett.put("provv_pro_fine", new MyButton(pnl_vett.get("provv_pro_fine"), 0, 0, null, null, "Lista", 10));
			lbl_provv_pro_fine_des = new MyLabel(pnl_vett.get("provv_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

			btn_vett.get("provv_pro_clr").setFilterClear(context, txt_vett .get("provv_pro_iniz"), txt_vett.get("provv_pro_fine"), null, null, null, null);

		// --------------------------------------------
		// Pannello con i filtri per codici iva prodotti
		// --------------------------------------------
        pnl_vett.put("pnl_codiva_prod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
		pnl_vett.get("pnl_codiva_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_prod"),BoxLayout.LINE_AXIS));

     pnl_vett.put("pnl_codiva_pro", new MyPanel(pnl_vett.get("pnl_codiva_prod"), null, "Codice Iva"));
			pnl_vett.get("pnl_codiva_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_pro"),BoxLayout.PAGE_AXIS));

        pnl_vett.put("codiva_pro_iniz", new MyPanel( pnl_vett.get("pnl_codiva_pro"), new FlowLayout( FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("codiva_pro_iniz", new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1, 15, "Dal codice", null, null));
        btn_vett.put("codiva_pro_lis", new MyButton(pnl_vett.get("codiva_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("codiva_pro_lis").setFilterQuery( conn, gl, null, "tabiva", "codiva_pro_lis");
			txt_vett.put("codiva_pro_iniz", new MyTextField( pnl_vett.get("codiva_pro_iniz"), 10, "W010", null));
        btn_vett.put("codiva_pro_iniz", new MyButton(pnl_vett.get("codiva_pro_iniz"), 0, 0, null, null, "Lista", 10));
			lbl_codiva_pro_iniz_des = new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

        pnl_vett.put("codiva_pro_fine", new MyPanel(pnl_vett.get("pnl_codiva_pro"), new FlowLayout( FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("codiva_pro_fine", new MyLabel(pnl_vett.get("codiva_pro_fine"), 1, 15, "Al codice", null, null));
        btn_vett.put("codiva_pro_clr", new MyButton(pnl_vett.get("codiva_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
			txt_vett.put("codiva_pro_fine", new MyTextField( pnl_vett.get("codiva_pro_fine"), 10, "W010", null));
        btn_vett.put("codiva_pro_fine", new MyButton(pnl_vett.get("codiva_pro_fine"), 0, 0, null, null, "Lista", 10));
			lbl_codiva_pro_fine_des = new MyLabel(pnl_vett.get("codiva_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

			btn_vett.get("codiva_pro_clr").setFilterClear(context, txt_vett .get("codiva_pro_iniz"), txt_vett.get("codiva_pro_fine"), null, null, null, null);

		// --------------------------------------------
		// Pannello con i filtri per Marca e Modello
		// --------------------------------------------
        pnl_vett.put("pnl_marcamodello", new MyPanel(pnl_vett.get("pnl_codiva_prod"), null, "Marca / Modello"));
			pnl_vett.get("pnl_marcamodello").setLayout(new BoxLayout(pnl_vett.get("pnl_marcamodello"), BoxLayout.PAGE_AXIS));

        pnl_vett.put("marca_pro_iniz", new MyPanel(pnl_vett.get("pnl_marcamodello"), new FlowLayout( FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("marca_pro_iniz", new MyLabel(pnl_vett.get("marca_pro_iniz"), 1, 15, "Marca", null, null));
        // The brand and model rows each have a single field, not a from/to range like the sections
        // above.
        btn_vett.put("marca_pro_iniz_lis", new MyButton(pnl_vett.get("marca_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("marca_pro_iniz_lis").setFilterQuery( conn, gl, null, "tabmarca", "marca_pro_iniz_lis");
			txt_vett.put("marca_pro_iniz", new MyTextField( pnl_vett.get("marca_pro_iniz"), 10, "W010", null));
        btn_vett.put("marca_pro_iniz", new MyButton(pnl_vett.get("marca_pro_iniz"), 0, 0, null, null, "Lista", 10));
			lbl_marca_pro_iniz_des = new MyLabel( pnl_vett.get("marca_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

        pnl_vett.put("modello_pro_iniz", new MyPanel(pnl_vett.get("pnl_marcamodello"), new FlowLayout( FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("modello_pro_iniz", new MyLabel(pnl_vett.get("modello_pro_iniz"), 1, 12, "Modello", null, null));
        // This clean button is in the model row but is bound to the brand and model fields
        // together.
        btn_vett.put("modello_pro_iniz_clr", new MyButton(pnl_vett.get("modello_pro_iniz"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        btn_vett.put("modello_pro_iniz_lis", new MyButton(pnl_vett.get("modello_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("modello_pro_iniz_lis").setFilterQuery( conn, gl, null, "tabmodello", "modello_pro_iniz_lis");
			txt_vett.put("modello_pro_iniz", new MyTextField( pnl_vett.get("modello_pro_iniz"), 10, "W010", null));
        btn_vett.put("modello_pro_iniz", new MyButton(pnl_vett.get("modello_pro_iniz"), 0, 0, null, null, "Lista", 10));
			lbl_modello_pro_iniz_des = new MyLabel( pnl_vett.get("modello_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

			// Unlike the other clean buttons, this one clears two different filters (brand and
			// model), not the two ends of one range.
			btn_vett.get("modello_pro_iniz_clr").setFilterClear( context, txt_vett .get("marca_pro_iniz"), txt_vett.get("modello_pro_iniz"), null, null, null, null);

	}
	
	@Override
	public  void finalize(){

		// When the toolbar's exit button is disabled, closing is refused and the window stays
		// open.
		if(!baseform.getToolBar().btntb_exit.isEnabled()) return;

		System.out.println("Uscita "+gl.applic); 
		// The form may live in a dialog or in a tab of Main.tabprog. It is closed the way its host
		// needs: a dialog is disposed, a tab is removed.
		if(context.getTopLevelAncestor() instanceof JDialog)
			((JDialog)context.getTopLevelAncestor()).dispose();
		else Main.tabprog.remove(context);

		// The toolbar is shut down before the connection is closed.
		baseform.getToolBar().finalize();

		// This form's connection is closed here.
		Globs.DB.disconnetti(conn, false);

		// References are cleared last, after every step that still uses baseform and context.
		context=null;
		baseform=null;

	}	
	
}
