package program.magazzino;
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

/**
 * Print form for the "mag1400" program: it builds the filter tabs, the print parameters and the
 * price-reference priority list on a Lis_Form. Each widget is registered in the pnl_vett,
 * lbl_vett, txt_vett, btn_vett, cmb_vett and chk_vett maps under a string key. Every key passed to
 * put must be unique, because a second put with the same key replaces the first entry and later
 * get calls would return the wrong component.
 */
public class mag1400_p extends Application {

	private String progname = "mag1400";
	public Connection conn = null;
	private MyLabel lbl_codedep_iniz_des = null;
	private MyLabel lbl_codedep_fine_des = null;
	private MyLabel lbl_codepro_iniz_des = null;
	private MyLabel lbl_codepro_fine_des = null;
	private MyTableInput tablerifprez = null;
	private MyButton btn_rifprez_up = null;
	private MyButton btn_rifprez_dw = null;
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
	private MyTableInput table = null;
	private MyTableModel table_model = null;
	private MyLabel lbl_countlista = null;
	/**
	 * These labels fill combo boxes, and the selected index is the value the combo gives. Their
	 * order must therefore match the codes that read the selection.
	 */
	private String[] OBSOLETI_ITEMS = new String[] { "Non Obsoleti", "Solo Obsoleti", "Tutti" }; 
	private String[] ORDERBY_ITEMS = new String[] { "Codice prodotto", "Descrizione prodotto" }; 
	/**
	 * The raggruppamento options run from the finest level, prodotto, down to the coarsest,
	 * categoria 1 alone.
	 */
	private String[] RAGGR_ITEMS = new String[] { "Prodotto", "Deposito", "Categorie 1, 2 e 3", "Categorie 1 e 2", "Categoria 1" }; 
	// per prodotti sottoscorta: 0 = non specificato, 1 = tutti, 2 = sottoscorta a zero, 3 = sottoscorta a negativo 
	private String[] SOTTOSCORTA_ITEMS = new String[] { "Non specificato", "Tutti i prodotti sottoscorta", "Prodotti con Sottoscorta a zero", "Prodotti con Sottoscorta negativa" }; 
	public Lis_Form baseform = null;

	
	@Override
	public void initialize() {
		
		// The base list form must exist before anything else, because every panel below hangs off
		// its panel_corpo, panel_dati or panel_tabs.
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);
		baseform.panel_corpo.add(Box.createVerticalStrut(60));

		// crea il tabbed-pane
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, "Center", SwingConstants.TOP, false, false, false);
        baseform.creapaneltabs(0, null, "Filtri generali");
		baseform.creapaneltabs(1, null, "Filtri giacenze");
		baseform.creapaneltabs(2, null, "Filtri prodotti");
        
		// Each tab receives a vertical BoxLayout panel, so the framed filter groups added to it
		// stack from top to bottom.
		MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
		panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));

		MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null);
		panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));

		MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2), null, null);
		panel_tab2.setLayout(new BoxLayout(panel_tab2, BoxLayout.PAGE_AXIS));

		// panel_tab3 is created with no parent and is not added to any tab here. The selection
		// list built on it further down is therefore not shown by this method.
		MyPanel panel_tab3 = new MyPanel(null, null, null);
		panel_tab3.setLayout(new BoxLayout(panel_tab3, BoxLayout.PAGE_AXIS));

		// --------------- RIQUADRO DATI ------------------------
        
		panel_tab0.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab0 = new MyPanel(panel_tab0, null, null);
		panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0, BoxLayout.PAGE_AXIS));

		
		pnl_vett.put("pnl_dategiac", new MyPanel(panel_dati_tab0, null, "Periodo"));
		pnl_vett.get("pnl_dategiac").setLayout(new BoxLayout(pnl_vett.get("pnl_dategiac"), BoxLayout.PAGE_AXIS));
			pnl_vett.put("pnl_date", new MyPanel(pnl_vett.get("pnl_dategiac"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
				// The inventory date and the end date bound the period the stock figures are
				// computed for.
				lbl_vett.put("perdateiniz", new MyLabel(pnl_vett.get("pnl_date"), 1, 15, "Data ultimo inventario", Integer.valueOf(4), null));
				txt_vett.put("perdateiniz", new MyTextField(pnl_vett.get("pnl_date"), 10, "date", null));
				lbl_vett.put("perdatefine", new MyLabel(pnl_vett.get("pnl_date"), 1, 0, "      fino alla data", Integer.valueOf(4), null));
				txt_vett.put("perdatefine", new MyTextField(pnl_vett.get("pnl_date"), 10, "date", null));


		pnl_vett.put("pnl_deposito", new MyPanel(panel_dati_tab0, null, "Deposito"));  
		pnl_vett.get("pnl_deposito").setLayout(new BoxLayout(pnl_vett.get("pnl_deposito"), BoxLayout.PAGE_AXIS));
			pnl_vett.put("codedep_iniz", new MyPanel(pnl_vett.get("pnl_deposito"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
				lbl_vett.put("codedep_iniz", new MyLabel(pnl_vett.get("codedep_iniz"), 1, 17, "Dal codice", null, null));
				btn_vett.put("codedep_lis", new MyButton(pnl_vett.get("codedep_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
				// The multi-select button queries the tabdepos table. Its last argument matches
				// the button key codedep_lis.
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
		// The clean button empties only the two fields of this range, the deposit from-code and
		// to-code.
		btn_vett.get("codedep_clr").setFilterClear(context, txt_vett.get("codedep_iniz"), txt_vett.get("codedep_fine"), null, null, null, null);
				
		// The products box is placed in a horizontal row; the name suggests it was meant to share
		// that row with a lot box.
		pnl_vett.put("pnl_prolot", new MyPanel(panel_dati_tab0, null, null));
		pnl_vett.get("pnl_prolot").setLayout(new BoxLayout(pnl_vett.get("pnl_prolot"), BoxLayout.LINE_AXIS));

	    	pnl_vett.put("pnl_prodotti", new MyPanel(pnl_vett.get("pnl_prolot"), null, "Prodotti"));
			pnl_vett.get("pnl_prodotti").setLayout(new BoxLayout(pnl_vett.get("pnl_prodotti"), BoxLayout.PAGE_AXIS));
				pnl_vett.put("codepro_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("codepro_iniz", new MyLabel(pnl_vett.get("codepro_iniz"), 1, 17, "Dal codice", null, null));
					btn_vett.put("codepro_lis", new MyButton(pnl_vett.get("codepro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
					btn_vett.get("codepro_lis").setFilterQuery(conn, gl, null, "anapro", "codepro_lis");
					// The product code fields are wider, with format W025, than the W010 code
					// fields used for the other filters.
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
					lbl_vett.put("obsoleti", new MyLabel(pnl_vett.get("obsoleti"), 1, 20, "Prodotti obsoleti", Integer.valueOf(2), null));
					cmb_vett.put("obsoleti", new MyComboBox(pnl_vett.get("obsoleti"), 15, OBSOLETI_ITEMS, false));
				
        // The print parameters and the price priority list sit next to each other in one
        // horizontal row.
        pnl_vett.put("pnl_parrif", new MyPanel(panel_dati_tab0, null, null));
		pnl_vett.get("pnl_parrif").setLayout(new BoxLayout(pnl_vett.get("pnl_parrif"), BoxLayout.LINE_AXIS));

			pnl_vett.put("pnl_parametri", new MyPanel(pnl_vett.get("pnl_parrif"), null, "Parametri stampa"));  
			pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS));
				pnl_vett.put("print_analsint", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("print_analsint", new MyLabel(pnl_vett.get("print_analsint"), 1, 20, "Stampa analitica / sintetica", Integer.valueOf(2), null));
					// The shared items in GlobsBase.STANALSINT_ITEMS decide whether the print is
					// analytic or summary.
					cmb_vett.put("print_analsint", new MyComboBox(pnl_vett.get("print_analsint"), 15, GlobsBase.STANALSINT_ITEMS, false));
				pnl_vett.put("printraggr", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("printraggr", new MyLabel(pnl_vett.get("printraggr"), 1, 20, "Raggruppamento per", null, null));
					cmb_vett.put("printraggr", new MyComboBox(pnl_vett.get("printraggr"), 15, RAGGR_ITEMS, false));
				pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 20, "Ordinamento per", Integer.valueOf(2), null));
					cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));
				pnl_vett.put("typegiac", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
					lbl_vett.put("typegiac", new MyLabel(pnl_vett.get("typegiac"), 1, 20, "Tipi di giacenza", Integer.valueOf(2), null));
					cmb_vett.put("typegiac", new MyComboBox(pnl_vett.get("typegiac"), 30, GlobsBase.GIACEN_TYPEGIAC_ITEMS, false));
				pnl_vett.put("sottoscorta", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
					lbl_vett.put("sottoscorta", new MyLabel(pnl_vett.get("sottoscorta"), 1, 20, "Prodotti sottoscorta", Integer.valueOf(2), null));
					// The selected index follows the 0 to 3 mapping given in the comment on
					// SOTTOSCORTA_ITEMS.
					cmb_vett.put("sottoscorta", new MyComboBox(pnl_vett.get("sottoscorta"), 30, SOTTOSCORTA_ITEMS, false));
				
			pnl_vett.put("pnl_rifprez", new MyPanel(pnl_vett.get("pnl_parrif"), null, "Priorit\u00E0 per riferimento prezzi"));  	
			pnl_vett.get("pnl_rifprez").setLayout(new BoxLayout(pnl_vett.get("pnl_rifprez"), BoxLayout.PAGE_AXIS));
			pnl_vett.put("panel_lista_orizz", new MyPanel(pnl_vett.get("pnl_rifprez"), null, null));
			pnl_vett.get("panel_lista_orizz").setLayout(new BoxLayout(pnl_vett.get("panel_lista_orizz"), BoxLayout.LINE_AXIS));

			// The list parameters for the price-reference priority table are only partly filled
			// here. Its column arrays LARGCOLS, NAME_COLS, DATA_COLS and ABIL_COLS must stay the
			// same length and in the same order, because index i of each array describes the same
			// column.
			ListParams lp = new ListParams(null);

			int x = 0;
			lp.PRG_NAME = gl.applic;
			lp.LISTNAME = "table_rifprez"; // identificativo lista
			lp.LARGCOLS = new Integer[]{50, 250}; // linghezze colonne
			lp.NAME_COLS = new String[]{"", "Campo"}; // intestazione
			lp.DATA_COLS = new String[]{"rifprez_sel", "rifprez_campo"}; // codici sql
			// Only the checkbox column can be edited; the field name is read-only.
			lp.ABIL_COLS = new Boolean[]{true, false}; // colonne abilitate

			tablerifprez = new MyTableInput(gl, gc, lp);
			tablerifprez.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			tablerifprez.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
			tablerifprez.setStdModel();
			// The selection column gets the Boolean editor and renderer, so it shows and edits as
			// a checkbox instead of as text. This column is looked up by its data code through
			// getColIndex, so it still resolves if the order of DATA_COLS changes.
			tablerifprez.getColumnModel().getColumn(tablerifprez.getStdModel().getColIndex("rifprez_sel")).setCellEditor(tablerifprez.getDefaultEditor(Boolean.class));
			tablerifprez.getColumnModel().getColumn(tablerifprez.getStdModel().getColIndex("rifprez_sel")).setCellRenderer(tablerifprez.getDefaultRenderer(Boolean.class));

			// One row is added per entry of GlobsBase.VALPREZZO_ITEMS, in array order, with the
			// checkbox unticked and an empty list code. rifprez_idx keeps the original array
			// position, so it still identifies the price field after the up and down buttons have
			// reordered the rows. For example, with three items the rows start as idx 0, 1, 2;
			// moving the last row to the top shows 2, 0, 1.
			for (x = 0; x < GlobsBase.VALPREZZO_ITEMS.length; x++) {

				MyHashMap row = new MyHashMap();
				row.put("rifprez_idx", x);
				row.put("rifprez_sel", false);
				row.put("rifprez_campo", GlobsBase.VALPREZZO_ITEMS[x]);
				row.put("rifprez_codlis", Globs.DEF_STRING);
				tablerifprez.getStdModel().addRow(null, row);
				
			}

			final JScrollPane panel_scroll = new JScrollPane(tablerifprez);
			panel_scroll.setPreferredSize(new Dimension(200, 180));
			pnl_vett.get("panel_lista_orizz").add(panel_scroll);

			// Both arrow buttons use the same 18 by 18 size so that they line up in the vertical
			// button strip beside the list.
			final int btn_height = 18;
			final int btn_width = 18;

			pnl_vett.put("panel_tasti", new MyPanel(pnl_vett.get("panel_lista_orizz"), null, null));
			pnl_vett.get("panel_tasti").setLayout(new BoxLayout(pnl_vett.get("panel_tasti"), BoxLayout.PAGE_AXIS));
			btn_rifprez_up = new MyButton(pnl_vett.get("panel_tasti"), btn_height, btn_width, "toolbar" + Globs.PATH_SEP + "freccia_su_blu.png", null, null, 0);
			// The arrow buttons are not focusable, so clicking them leaves the focus and the
			// current row selection on the table for the move.
			btn_rifprez_up.setFocusable(false);
			btn_rifprez_dw = new MyButton(pnl_vett.get("panel_tasti"), btn_height, btn_width, "toolbar" + Globs.PATH_SEP + "freccia_giu_blu.png", null, null, 0);
			btn_rifprez_dw.setFocusable(false);
					



		// ------------------------------------------------------------
		// ----------------- FILTRI GIACENZE ---------------------------    
		// ------------------------------------------------------------    

		panel_tab1.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);
		panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));
			
			// The filtrigiac panel is created empty, and the groups below are added to
			// panel_dati_tab1 directly, not to it.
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
						// The "-N007.N003" format is used for every numeric range field on this
						// tab, so the same signed decimal format applies to all quantities, costs
						// and prices.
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
				pnl_vett.put("qtaordfor", new MyPanel(pnl_vett.get("qtaclifor"), null, "Quantit\u00E0 ordinata dai fornitori"));
				pnl_vett.get("qtaordfor").setLayout(new BoxLayout(pnl_vett.get("qtaordfor"), BoxLayout.PAGE_AXIS));
					pnl_vett.put("qtaordfor_iniz", new MyPanel(pnl_vett.get("qtaordfor"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("qtaordfor_iniz", new MyLabel(pnl_vett.get("qtaordfor_iniz"), 1, 20, "Dalla quantit\u00E0", null, null));
						txt_vett.put("qtaordfor_iniz", new MyTextField(pnl_vett.get("qtaordfor_iniz"), 12, "-N007.N003", null));
					pnl_vett.put("qtaordfor_fine", new MyPanel(pnl_vett.get("qtaordfor"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("qtaordfor_fine", new MyLabel(pnl_vett.get("qtaordfor_fine"), 1, 20, "Alla quantit\u00E0", null, null));
						txt_vett.put("qtaordfor_fine", new MyTextField(pnl_vett.get("qtaordfor_fine"), 12, "-N007.N003", null));
				pnl_vett.put("qtaimpcli", new MyPanel(pnl_vett.get("qtaclifor"), null, "Quantit\u00E0 impegnata dai clienti"));
				pnl_vett.get("qtaimpcli").setLayout(new BoxLayout(pnl_vett.get("qtaimpcli"), BoxLayout.PAGE_AXIS));
					pnl_vett.put("qtaimpcli_iniz", new MyPanel(pnl_vett.get("qtaimpcli"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("qtaimpcli_iniz", new MyLabel(pnl_vett.get("qtaimpcli_iniz"), 1, 20, "Dalla quantit\u00E0", null, null));
						txt_vett.put("qtaimpcli_iniz", new MyTextField(pnl_vett.get("qtaimpcli_iniz"), 12, "-N007.N003", null));
					pnl_vett.put("qtaimpcli_fine", new MyPanel(pnl_vett.get("qtaimpcli"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("qtaimpcli_fine", new MyLabel(pnl_vett.get("qtaimpcli_fine"), 1, 20, "Alla quantit\u00E0", null, null));
						txt_vett.put("qtaimpcli_fine", new MyTextField(pnl_vett.get("qtaimpcli_fine"), 12, "-N007.N003", null));

						
		// ------------------------------------------------------------
		// ----------------- FILTRI PRODOTTI ---------------------------    
		// ------------------------------------------------------------    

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
						// All three category filters query the same catprod table and differ only
						// in their button keys.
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
    					// A fresh ListParams is created for each supplier filter, and the supplier
    					// type condition is appended to its WHERE. Reusing one object would append
    					// the condition twice to the same WHERE.
    					lp = new ListParams("clifor");
    		            // The multi-select list is restricted to clifor rows of supplier type
    		            // (Clifor.TYPE_FOR).
    		            lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + Clifor.TYPE_FOR);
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
    						// This builds a separate ListParams for the second supplier filter,
    						// for the same reason as for the first.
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

        // ---------------------------------------------------------------
        // ------ riquadro per lista di selezione -------- 
        // ---------------------------------------------------------------

		panel_tab3.add(Box.createRigidArea(new Dimension(0, 20)));
        MyPanel panel_dati_tab3 = new MyPanel(panel_tab3, null, null);
		panel_dati_tab3.setLayout(new BoxLayout(panel_dati_tab3, BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("listasel", new MyPanel(panel_dati_tab3, null, "Lista di selezione"));  
		pnl_vett.get("listasel").setLayout(new BoxLayout(pnl_vett.get("listasel"), BoxLayout.PAGE_AXIS));
	   	MyPanel panel_tastilista = new MyPanel(pnl_vett.get("listasel"), null, null);
		panel_tastilista.setLayout(new BoxLayout(panel_tastilista, BoxLayout.LINE_AXIS));
			MyPanel panel_seldocs = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
				// Seleziona Tutti starts ticked.
				chk_vett.put("allselect", new MyCheckBox(panel_seldocs, 1, 25, "Seleziona Tutti", true));

			// The column arrays of the selection list must match one to one, in the same way as
			// those of the priority table.
			ListParams lp_table2 = new ListParams(null);
	    			
	    	lp_table2.PRG_NAME = progname;
	    	lp_table2.LISTNAME = "table_selprod"; // identificativo lista impostazioni
			lp_table2.LARGCOLS = new Integer[] { 100, 350 }; // linghezze colonne
			lp_table2.NAME_COLS = new String[] { "Codice", "Descrizione" }; // intestazione
			lp_table2.DATA_COLS = new String[] {"giacen_codepro", "anapro_descript"}; // codici sql
			table = new MyTableInput(gl, gc, lp_table2);
	    	// table_model wraps the table; the rows of the selection list are kept through it.
	    	table_model = new MyTableModel(table);
	    	table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
	    	table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			final JScrollPane panel_scroll_table = new JScrollPane(table);
			panel_scroll_table.setPreferredSize(new Dimension(500, 300));
		pnl_vett.get("listasel").add(panel_scroll_table);
		
		MyPanel panel_fondolista = new MyPanel(pnl_vett.get("listasel"), null, null);
		panel_fondolista.setLayout(new BoxLayout(panel_fondolista, BoxLayout.LINE_AXIS));
		MyPanel panel_infolista = new MyPanel(panel_fondolista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		// The count label starts with only its caption.
		lbl_countlista = new MyLabel(panel_infolista, 1, 0, "Totale records visualizzati: ", null, null);
		
	}

  
	// =======================================================
	@Override
	public void finalize() {
		// Exit is refused while the toolbar's exit button is disabled. None of the teardown below
		// runs then, so the connection stays open and context stays set.
		if (!baseform.getToolBar().btntb_exit.isEnabled())
			return;
		System.out.println("Uscita " + gl.applic);
		// When the program was opened in a dialog, that dialog is disposed. Otherwise the form
		// lives as a tab in Main.tabprog and is removed from there.
		if (context.getTopLevelAncestor() instanceof JDialog)
			((JDialog) context.getTopLevelAncestor()).dispose();
		else
			Main.tabprog.remove(context);
		// The toolbar is shut down and the connection closed only after the form is detached from
		// its dialog or tab. Nulling context and baseform last keeps both usable by the calls
		// above them.
		baseform.getToolBar().finalize();
		Globs.DB.disconnetti(conn, false);
		context = null;
		baseform = null;
	}

}
