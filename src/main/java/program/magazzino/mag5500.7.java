package program.magazzino;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.sql.Connection;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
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
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

/**
 * Screen that collects the parameters for generating a document from stock levels: the destination
 * document, the stock type, the price priority, the depot and product ranges, and the print
 * options. All controls are built once in initialize().
 */
public class mag5500 extends Application {

	private String progname = "mag5500";
	public Connection conn = null;

	private String DESC_CLIFOR = "Soggetto";

	private MyButton btntbpers_gendoc = null;

	private MyLabel lbl_codedocdest_des = null;
	private MyLabel lbl_cliforiniz_des = null;

	private MyLabel lbl_codedep_iniz_des = null;
	private MyLabel lbl_codedep_fine_des = null;
	private MyLabel lbl_codepro_iniz_des = null;
	private MyLabel lbl_codepro_fine_des = null;

	private MyTableInput tablerifprez = null;

	private MyButton btn_rifprez_up = null;
	private MyButton btn_rifprez_dw = null;

	private String[] TYPEGIAC_ITEMS = { "Giacenze Attuali", "Giacenze Periodiche" };

	private String[] ORDERBY_ITEMS = { "Nessun Ordinamento", "Codice soggetto", "Ragione sociale" };

	public Lis_Form baseform = null;

	@Override
	public void initialize() {

		// The form must be built first. Every later step uses its toolbar and panel_corpo. conn is
		// handed over as it stands at this moment, so it has to be assigned before initialize()
		// runs.
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);
		
		// inizio bottoni
		baseform.getToolBar().btntb_preview.setVisible(false); // anteprima
		baseform.getToolBar().btntb_print.setVisible(false); // stampa
		baseform.getToolBar().btntb_export.setVisible(false);

		baseform.getToolBar().add(Box.createHorizontalStrut(25));
		// This is the only action button left on the toolbar, because preview, print and export
		// are hidden just above.
		btntbpers_gendoc = baseform.getToolBar().addBtn(baseform.getToolBar(), 2, 20, "si.png", "Genera", "Elaborazione dei dati impostati", 0, 0);
		btntbpers_gendoc.setEnabled(true);
		// fine mia toolbar personalizzata

		// inizio corpo
		baseform.panel_corpo.add(Box.createVerticalStrut(30));

		MyPanel panel_dati_1 = new MyPanel(baseform.panel_corpo, null, null);
		panel_dati_1.setLayout(new BoxLayout(panel_dati_1, BoxLayout.PAGE_AXIS));

		pnl_vett.put("datidocdest", new MyPanel(panel_dati_1, null, "Dati documento da generare"));
		pnl_vett.get("datidocdest").setLayout(new BoxLayout(pnl_vett.get("datidocdest"), BoxLayout.PAGE_AXIS));

		// documento di destinazione
		pnl_vett.put("codedocdest", new MyPanel(pnl_vett.get("datidocdest"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("codedocdest", new MyLabel(pnl_vett.get("codedocdest"), 1, 22, "Codice Documento", null, null));
		txt_vett.put("codedocdest", new MyTextField(pnl_vett.get("codedocdest"), 8, "W010", null));
		btn_vett.put("codedocdest", new MyButton(pnl_vett.get("codedocdest"), 0, 0, null, null, "Lista", 0));
		// The description labels are kept in their own fields rather than in lbl_vett, so they can
		// be reached directly by name.
		lbl_codedocdest_des = new MyLabel(pnl_vett.get("codedocdest"), 1, 30, "", null, Globs.LBL_BORD_1);
		// riga2
		pnl_vett.put("dtnumdocdest", new MyPanel(pnl_vett.get("datidocdest"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("dtdocdest", new MyLabel(pnl_vett.get("dtnumdocdest"), 1, 22, "Data documento", null, null));
		txt_vett.put("dtdocdest", new MyTextField(pnl_vett.get("dtnumdocdest"), 12, "date", null));
		lbl_vett.put("numdocdest", new MyLabel(pnl_vett.get("dtnumdocdest"), 1, 15, "Numero", Integer.valueOf(4), null));
		txt_vett.put("numdocdest", new MyTextField(pnl_vett.get("dtnumdocdest"), 8, "N007", null));
		lbl_vett.put("groupdocdest", new MyLabel(pnl_vett.get("dtnumdocdest"), 1, 8, "Alfa", Integer.valueOf(4), null));
		txt_vett.put("groupdocdest", new MyTextField(pnl_vett.get("dtnumdocdest"), 15, "W025", null));

		// riga3
		pnl_vett.put("dtregnumivadocdest", new MyPanel(pnl_vett.get("datidocdest"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
		// cella 1
		pnl_vett.put("dtregdocdest", new MyPanel(pnl_vett.get("dtregnumivadocdest"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("dtregdocdest", new MyLabel(pnl_vett.get("dtregdocdest"), 1, 22, "Data registrazione", null, null));
		txt_vett.put("dtregdocdest", new MyTextField(pnl_vett.get("dtregdocdest"), 12, "date", null));
		// cella 2
		pnl_vett.put("numivadocdest", new MyPanel(pnl_vett.get("dtregnumivadocdest"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("numivadocdest", new MyLabel(pnl_vett.get("numivadocdest"), 1, 15, "Protocollo iva", Integer.valueOf(4), null));
		txt_vett.put("numivadocdest", new MyTextField(pnl_vett.get("numivadocdest"), 8, "N007", null));
		// riga4
		pnl_vett.put("dtcompetenza", new MyPanel(pnl_vett.get("datidocdest"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("dtcompetenza", new MyLabel(pnl_vett.get("dtcompetenza"), 1, 22, "Data competenza", null, null));
		txt_vett.put("dtcompetenza", new MyTextField(pnl_vett.get("dtcompetenza"), 12, "date", null));
		// per riga3 e 4 di default diventano invisibili
		pnl_vett.get("dtregdocdest").setVisible(false);
		pnl_vett.get("dtcompetenza").setVisible(false);
		pnl_vett.get("numivadocdest").setVisible(false);

		// riga5 soggetto
		pnl_vett.put("cliforiniz", new MyPanel(pnl_vett.get("datidocdest"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("cliforiniz", new MyLabel(pnl_vett.get("cliforiniz"), 1, 22, DESC_CLIFOR, null, null));
		txt_vett.put("cliforiniz", new MyTextField(pnl_vett.get("cliforiniz"), 10, "N008", null));
		btn_vett.put("cliforiniz", new MyButton(pnl_vett.get("cliforiniz"), 0, 0, null, null, "Lista soggetti", 10));
		lbl_cliforiniz_des = new MyLabel(pnl_vett.get("cliforiniz"), 1, 40, "", null, Globs.LBL_BORD_1);
		
		
		pnl_vett.put("sepdocrows", new MyPanel(pnl_vett.get("datidocdest"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("sepdocrows", new MyLabel(pnl_vett.get("sepdocrows"), 1, 22, "Dividi il documento ogni ", null, null));
		txt_vett.put("sepdocrows", new MyTextField(pnl_vett.get("sepdocrows"), 10, "N008", null));
		lbl_vett.put("sepdocrows_2", new MyLabel(pnl_vett.get("sepdocrows"), 1, 0, "righe", null, null));

		pnl_vett.put("pnl_datigiac", new MyPanel(panel_dati_1, null, "Tipo di dati da acquisire"));
		pnl_vett.get("pnl_datigiac").setLayout(new BoxLayout(pnl_vett.get("pnl_datigiac"), BoxLayout.PAGE_AXIS));

		// tipo di giacenza da scegliere
		pnl_vett.put("typegiac", new MyPanel(pnl_vett.get("pnl_datigiac"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("typegiac", new MyLabel(pnl_vett.get("typegiac"), 1, 22, "Giacenze per calcolo quantit\u00e0", Integer.valueOf(2), null));
		cmb_vett.put("typegiac", new MyComboBox(pnl_vett.get("typegiac"), 20, TYPEGIAC_ITEMS));

		pnl_vett.get("typegiac").add(Box.createHorizontalStrut(15));
		chk_vett.put("giacneg", new MyCheckBox(pnl_vett.get("typegiac"), 1, 0, "Includi le giacenze negative", false));
		pnl_vett.get("typegiac").add(Box.createHorizontalStrut(15));
		lbl_vett.put("giacnegval", new MyLabel(pnl_vett.get("typegiac"), 1, 0, "Quantit\u00e0 predefinita", Integer.valueOf(4), null));
		// The N003.N003 format allows up to three integer and three decimal digits for the
		// fallback quantity used on negative-stock rows.
		txt_vett.put("giacnegval", new MyTextField(pnl_vett.get("typegiac"), 10, "N003.N003", "Quantit\u00e0 alternativa da impostare per le righe negative."));

		// riga data iniziale e finale
		pnl_vett.put("perdate", new MyPanel(pnl_vett.get("pnl_datigiac"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("perdateiniz", new MyLabel(pnl_vett.get("perdate"), 1, 22, "Data ultimo inventario", null, null));
		txt_vett.put("perdateiniz", new MyTextField(pnl_vett.get("perdate"), 10, "date", null));
		lbl_vett.put("perdatefine", new MyLabel(pnl_vett.get("perdate"), 1, 15, "Giacenze alla data", Integer.valueOf(4), null));
		txt_vett.put("perdatefine", new MyTextField(pnl_vett.get("perdate"), 10, "date", null));
		// The period dates only matter for "Giacenze Periodiche", so the row starts hidden to
		// match the default combo item "Giacenze Attuali".
		pnl_vett.get("perdate").setVisible(false);
		// riga elenco e selezione documenti
		pnl_vett.put("incescdocs", new MyPanel(pnl_vett.get("pnl_datigiac"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("incescdocs", new MyLabel(pnl_vett.get("incescdocs"), 1, 0, "Lista documenti da includere / escludere", null, null));
		btn_vett.put("incescdocs_lis", new MyButton(pnl_vett.get("incescdocs"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		ListParams lp_tabdoc = new ListParams("tabdoc");
		// The join brings the causmag columns into the document list, so the multi-select can
		// filter on the document's stock reason.
		lp_tabdoc.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
		// This uses conn as it is now. If conn is still null here, the filter query receives null.
		btn_vett.get("incescdocs_lis").setFilterQuery(conn, gl, lp_tabdoc, "tabdoc", "incescdocs_lis");
		// The include/exclude document list also starts hidden, like the period dates row.
		pnl_vett.get("incescdocs").setVisible(false);

		// riga prezzi tabella orizz- verticale
		pnl_vett.put("pnl_rifprez", new MyPanel(panel_dati_1, null, "Priorit\u00e0 Prezzi da assegnare"));
		pnl_vett.get("pnl_rifprez").setLayout(new BoxLayout(pnl_vett.get("pnl_rifprez"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("panel_lista_orizz", new MyPanel(pnl_vett.get("pnl_rifprez"), null, null));
		pnl_vett.get("panel_lista_orizz").setLayout(new BoxLayout(pnl_vett.get("panel_lista_orizz"), BoxLayout.LINE_AXIS));

		ListParams lp = new ListParams(null);
		lp.PRG_NAME = gl.applic;
		lp.LISTNAME = "table_rifprez";
		// LARGCOLS, NAME_COLS, DATA_COLS and ABIL_COLS are parallel arrays and must keep the same
		// length and order. Only the selection column is editable.
		lp.LARGCOLS = new Integer[] { 50, 300 };
		lp.NAME_COLS = new String[] { "", "Campo" };
		lp.DATA_COLS = new String[] { "rifprez_sel", "rifprez_campo" };
		lp.ABIL_COLS = new Boolean[] { true, false };

		this.tablerifprez = new MyTableInput(gl, gc, lp);
		// With single selection, the up and down buttons always act on exactly one row.
		this.tablerifprez.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.tablerifprez.setAutoResizeMode(2);

		// The standard model must exist before getColIndex is called on it below.
		this.tablerifprez.setStdModel();

		// selezione
		this.tablerifprez.getColumnModel().getColumn(tablerifprez.getStdModel().getColIndex("rifprez_sel")).setCellEditor(this.tablerifprez.getDefaultEditor(Boolean.class));
		this.tablerifprez.getColumnModel().getColumn(tablerifprez.getStdModel().getColIndex("rifprez_sel")).setCellRenderer(this.tablerifprez.getDefaultRenderer(Boolean.class));

		JScrollPane panel_scroll = new JScrollPane(this.tablerifprez);
		panel_scroll.setPreferredSize(new Dimension(200, 180));
		pnl_vett.get("panel_lista_orizz").add(panel_scroll);

		int btn_height = 18;
		int btn_width = 18;

		pnl_vett.put("panel_tasti", new MyPanel(pnl_vett.get("panel_lista_orizz"), null, null));
		pnl_vett.get("panel_tasti").setLayout(new BoxLayout(pnl_vett.get("panel_tasti"), BoxLayout.PAGE_AXIS));

		btn_rifprez_up = new MyButton(pnl_vett.get("panel_tasti"), btn_height, btn_width, "toolbar" + Globs.PATH_SEP + "freccia_su_blu.png", null, null, 0);
		// These buttons are not focusable, so clicking them leaves the table's selected row and
		// focus where they are.
		btn_rifprez_up.setFocusable(false);

		btn_rifprez_dw = new MyButton(pnl_vett.get("panel_tasti"), btn_height, btn_width, "toolbar" + Globs.PATH_SEP + "freccia_giu_blu.png", null, null, 0);
		btn_rifprez_dw.setFocusable(false);

		pnl_vett.put("pnl_prodotti", new MyPanel(panel_dati_1, null, "Deposito e Prodotti"));
		pnl_vett.get("pnl_prodotti").setLayout(new BoxLayout(pnl_vett.get("pnl_prodotti"), BoxLayout.PAGE_AXIS));

		// riga filtro deposito
		pnl_vett.put("codedep_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("codedep_iniz", new MyLabel(pnl_vett.get("codedep_iniz"), 1, 19, "Dal deposito", null, null));
		btn_vett.put("codedep_lis", new MyButton(pnl_vett.get("codedep_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		// Passing null ListParams means the depot multi-select uses the plain tabdepos table with
		// no extra join.
		btn_vett.get("codedep_lis").setFilterQuery(conn, gl, null, "tabdepos", "codedep_lis");
		txt_vett.put("codedep_iniz", new MyTextField(pnl_vett.get("codedep_iniz"), 10, "W010", null));
		btn_vett.put("codedep_iniz", new MyButton(pnl_vett.get("codedep_iniz"), 0, 0, null, null, "Lista depositi", 10));
		lbl_codedep_iniz_des = new MyLabel(pnl_vett.get("codedep_iniz"), 1, 40, "", null, Globs.LBL_BORD_1);

		// riga2
		pnl_vett.put("codedep_fine", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));

		lbl_vett.put("codedep_fine", new MyLabel(pnl_vett.get("codedep_fine"), 1, 19, "Al deposito", null, null));
		btn_vett.put("codedep_clr", new MyButton(pnl_vett.get("codedep_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));

		txt_vett.put("codedep_fine", new MyTextField(pnl_vett.get("codedep_fine"), 10, "W010", null));
		btn_vett.put("codedep_fine", new MyButton(pnl_vett.get("codedep_fine"), 0, 0, null, null, "Lista depositi", 10));
		lbl_codedep_fine_des = new MyLabel(pnl_vett.get("codedep_fine"), 1, 40, "", null, Globs.LBL_BORD_1);
		// The clear button resets both ends of the depot range. It is wired only after both text
		// fields exist, because it receives them directly.
		btn_vett.get("codedep_clr").setFilterClear(context, txt_vett.get("codedep_iniz"), txt_vett.get("codedep_fine"), null, null, null, null);

		// riga filtro prodotto
		pnl_vett.put("codepro_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));

		lbl_vett.put("codepro_iniz", new MyLabel(pnl_vett.get("codepro_iniz"), 1, 19, "Dal codice prodotto", null, null));

		btn_vett.put("codepro_lis", new MyButton(pnl_vett.get("codepro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		// The product multi-select reads anapro with no extra join.
		btn_vett.get("codepro_lis").setFilterQuery(conn, gl, null, "anapro", "codepro_lis");

		txt_vett.put("codepro_iniz", new MyTextField(pnl_vett.get("codepro_iniz"), 20, "W025", null));
		btn_vett.put("codepro_iniz", new MyButton(pnl_vett.get("codepro_iniz"), 0, 0, null, null, "Lista prodotti", 10));
		lbl_codepro_iniz_des = new MyLabel(pnl_vett.get("codepro_iniz"), 1, 40, "", null, Globs.LBL_BORD_1);

		// codice prodotto fine
		pnl_vett.put("codepro_fine", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));

		lbl_vett.put("codepro_fine", new MyLabel(pnl_vett.get("codepro_fine"), 1, 19, "Al codice prodotto", null, null));
		btn_vett.put("codepro_clr", new MyButton(pnl_vett.get("codepro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));

		txt_vett.put("codepro_fine", new MyTextField(pnl_vett.get("codepro_fine"), 20, "W025", null));
		btn_vett.put("codepro_fine", new MyButton(pnl_vett.get("codepro_fine"), 0, 0, null, null, "Lista prodotti", 10));
		lbl_codepro_fine_des = new MyLabel(pnl_vett.get("codepro_fine"), 1, 40, "", null, Globs.LBL_BORD_1);

		// The same clear wiring is used for the product range. It must follow the creation of
		// codepro_fine for the same reason.
		btn_vett.get("codepro_clr").setFilterClear(context, txt_vett.get("codepro_iniz"), txt_vett.get("codepro_fine"), null, null, null, null);

		// riga descrizione iniziale e finale

		pnl_vett.put("descpro_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("descpro_iniz", new MyLabel(pnl_vett.get("descpro_iniz"), 1, 22, "Dalla descrizione prodotto", null, null));
		txt_vett.put("descpro_iniz", new MyTextField(pnl_vett.get("descpro_iniz"), 40, "W080", null));
		btn_vett.put("descpro_iniz", new MyButton(pnl_vett.get("descpro_iniz"), 0, 0, null, null, "Lista prodotti", 10));

		pnl_vett.put("descpro_fine", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("descpro_fine", new MyLabel(pnl_vett.get("descpro_fine"), 1, 22, "Alla descrizione prodotto", null, null));
		txt_vett.put("descpro_fine", new MyTextField(pnl_vett.get("descpro_fine"), 40, "W080", null));
		btn_vett.put("descpro_fine", new MyButton(pnl_vett.get("descpro_fine"), 0, 0, null, null, "Lista prodotti", 10));

		// pannello per la scelta dei parametri di stampa
		pnl_vett.put("paramstampa", new MyPanel(panel_dati_1, null, "Parametri stampa"));
		pnl_vett.get("paramstampa").setLayout(new BoxLayout(pnl_vett.get("paramstampa"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("paramstampa1", new MyPanel(pnl_vett.get("paramstampa"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("printorder", new MyLabel(pnl_vett.get("paramstampa1"), 1, 22, "Ordinamento per", null, null));
		cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("paramstampa1"), 30, ORDERBY_ITEMS, false));
		// The ordering row is hidden from the start, so printorder keeps its first item "Nessun
		// Ordinamento" unless the row is shown.
		pnl_vett.get("paramstampa1").setVisible(false);

		pnl_vett.put("paramstampa2", new MyPanel(pnl_vett.get("paramstampa"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("stampaprouff", new MyLabel(pnl_vett.get("paramstampa2"), 1, 22, "Tipo di Stampa", Integer.valueOf(2), null));
		cmb_vett.put("stampaprouff", new MyComboBox(pnl_vett.get("paramstampa2"), 25, GlobsBase.TYPE_STAMPA_ITEMS, false));
	}

	@Override
	public void finalize() {
		// While the exit button is disabled, closing is refused and nothing is released, so the
		// screen stays open with its connection.
		if (!baseform.getToolBar().btntb_exit.isEnabled()) {
			return;
		}

		System.out.println("Uscita " + gl.applic);
		// The screen can be hosted in a dialog or in a main tab. Only the matching container is
		// disposed of or removed.
		if (context.getTopLevelAncestor() instanceof JDialog) {
			((JDialog) context.getTopLevelAncestor()).dispose();
		} else {
			Main.tabprog.remove(context);
		}
		// The toolbar is released before the connection is closed and the references are cleared.
		// After this, context and baseform are null, so a second call would fail at
		// baseform.getToolBar().
		baseform.getToolBar().finalize();
		// The connection is closed here, after the UI has been removed, so nothing still on screen
		// can use it.
		Globs.DB.disconnetti(conn, false);
		context = null;
		baseform = null;
	}

}
