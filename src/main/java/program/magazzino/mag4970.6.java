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

public class mag4970 extends Application {

	private String progname = "mag4970";
	
	public Connection conn = null;
	private String DESC_CLIFOR = "Soggetto";

	public Lis_Form baseform = null;
	private MyButton btntbpers_gendoc = null;
	private MyButton btn_flusso = null; 
	private MyLabel lbl_flusso = null; 
	private MyButton btn_sfoglia = null;
	private MyLabel lbl_pathfile = null;
	private MyLabel lbl_codedocdest_des = null;
	private MyLabel lbl_cliforiniz_des = null;
	private MyTableInput tablerifprez = null;
	private MyButton btn_rifprez_up = null;
	private MyButton btn_rifprez_dw = null;
	private String[] ORDERBY_ITEMS = {
			"Nessun Ordinamento",
			"Codice soggetto",
			"Ragione sociale"
	};

	public void initialize() {

		// The toolbar listener and the panels below depend on baseform. It must be built before
		// any component is added to panel_corpo.
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);
		
		// This form generates documents instead of printing a list, so preview, print and export
		// stay hidden. "Genera" is the only extra action.
		baseform.getToolBar().btntb_preview.setVisible(false);
		baseform.getToolBar().btntb_print.setVisible(false);
		baseform.getToolBar().btntb_export.setVisible(false);
		baseform.getToolBar().add(Box.createHorizontalStrut(25));
		btntbpers_gendoc = baseform.getToolBar()
				.addBtn(baseform.getToolBar(), 2,20, "si.png", "Genera", "Elaborazione dei dati impostati", 0, 0);
		btntbpers_gendoc.setEnabled(true);
		baseform.panel_corpo.add(Box.createVerticalStrut(30));

		MyPanel panel_dati_1 = new MyPanel(baseform.panel_corpo, null, null);
		panel_dati_1.setLayout(new BoxLayout(panel_dati_1, BoxLayout.PAGE_AXIS));
		
		MyPanel panel_flusso = new MyPanel(panel_dati_1,  new FlowLayout(FlowLayout.CENTER, 5, 20), "Tracciato per importazione");
		btn_flusso = new MyButton(panel_flusso, 0, 0, null, null, "Ricerca il tracciato per l'importazione del file", 0);
		lbl_flusso = new MyLabel(panel_flusso, 1, 80, "", 2, Globs.LBL_BORD_1, false);
		
		MyPanel panel_cartella = new MyPanel(panel_dati_1,  new FlowLayout(FlowLayout.CENTER, 5, 20), "Percorso file da importare");
		btn_sfoglia = new MyButton(panel_cartella, 1, 12, "search_r.png", "Sfoglia...", null, 0);
		lbl_pathfile = new MyLabel(panel_cartella, 1, 70, "", 2, Globs.LBL_BORD_1, false);
		
		pnl_vett.put("datidocdest", new MyPanel(panel_dati_1, null, "Dati documento da generare"));
		pnl_vett.get("datidocdest").setLayout(new BoxLayout(pnl_vett.get("datidocdest"), BoxLayout.PAGE_AXIS));        

		pnl_vett.put("codedocdest", new MyPanel(pnl_vett.get("datidocdest"), 
				new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("codedocdest", new MyLabel(pnl_vett.get("codedocdest"), 1, 22, "Codice Documento", null, null));
		// The code and number fields use format strings such as W010 and N007, and the date fields
		// use "date". These are passed as they stand to MyTextField.
		txt_vett.put("codedocdest", new MyTextField(pnl_vett.get("codedocdest"), 8, "W010", null));
		btn_vett.put("codedocdest", new MyButton(pnl_vett.get("codedocdest"), 
				0, 0, null, null, "Lista", 0));
		lbl_codedocdest_des = new MyLabel(pnl_vett.get("codedocdest"), 1, 30, "", null, Globs.LBL_BORD_1);        

		pnl_vett.put("dtnumdocdest", new MyPanel(pnl_vett.get("datidocdest"), 
				new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("dtdocdest", new MyLabel(pnl_vett.get("dtnumdocdest"), 1, 22, "Data documento", null, null));
		txt_vett.put("dtdocdest", new MyTextField(pnl_vett.get("dtnumdocdest"), 12, "date", null));
		lbl_vett.put("numdocdest", new MyLabel(pnl_vett.get("dtnumdocdest"), 1, 15, "Numero", 4, null));
		txt_vett.put("numdocdest", new MyTextField(pnl_vett.get("dtnumdocdest"), 8, "N007", null));
		lbl_vett.put("groupdocdest", new MyLabel(pnl_vett.get("dtnumdocdest"), 1, 8, "Alfa", 4, null));
		txt_vett.put("groupdocdest", new MyTextField(pnl_vett.get("dtnumdocdest"), 15, "W025", null));
		
		pnl_vett.put("dtregnumivadocdest", new MyPanel(pnl_vett.get("datidocdest"), 
				new FlowLayout(FlowLayout.LEFT, 0, 0), null));
		pnl_vett.put("dtregdocdest", new MyPanel(pnl_vett.get("dtregnumivadocdest"), 
				new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("dtregdocdest", new MyLabel(pnl_vett.get("dtregdocdest"), 1, 22, "Data registrazione", null, null));
		txt_vett.put("dtregdocdest", new MyTextField(pnl_vett.get("dtregdocdest"), 12, "date", null));
		pnl_vett.put("numivadocdest", new MyPanel(pnl_vett.get("dtregnumivadocdest"), 
				new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("numivadocdest", new MyLabel(pnl_vett.get("numivadocdest"), 1, 15, "Protocollo iva", 4, null));
		txt_vett.put("numivadocdest", new MyTextField(pnl_vett.get("numivadocdest"), 8, "N007", null));
		pnl_vett.put("dtcompetenza", new MyPanel(pnl_vett.get("datidocdest"), 
				new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("dtcompetenza", new MyLabel(pnl_vett.get("dtcompetenza"), 1, 22, "Data competenza", null, null));
		txt_vett.put("dtcompetenza", new MyTextField(pnl_vett.get("dtcompetenza"), 12, "date", null));
		// The registration date, VAT protocol and competence date rows are built but start hidden.
		// They are created now so their fields exist in the maps if they are shown later.
		pnl_vett.get("dtregdocdest").setVisible(false);
		pnl_vett.get("dtcompetenza").setVisible(false);
		pnl_vett.get("numivadocdest").setVisible(false);

		pnl_vett.put("cliforiniz", new MyPanel(pnl_vett.get("datidocdest"), 
				new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("cliforiniz", new MyLabel(pnl_vett.get("cliforiniz"), 1, 22, DESC_CLIFOR, null, null));
		// The subject code is entered here, and the list button opens the subject lookup. The
		// description label to its right has no text of its own.
		txt_vett.put("cliforiniz", new MyTextField(pnl_vett.get("cliforiniz"), 10, "N008", null));
		btn_vett.put("cliforiniz", new MyButton(pnl_vett.get("cliforiniz"), 
				0, 0, null, null, "Lista soggetti", 10));
		lbl_cliforiniz_des = new MyLabel(pnl_vett.get("cliforiniz"), 1, 40, "", null, Globs.LBL_BORD_1);        
       
		pnl_vett.put("pnl_rifprez", new MyPanel(panel_dati_1, null, "Priorità Prezzi da assegnare"));
		pnl_vett.get("pnl_rifprez").setLayout(new BoxLayout(pnl_vett.get("pnl_rifprez"), BoxLayout.PAGE_AXIS));        

		pnl_vett.put("panel_lista_orizz", new MyPanel(pnl_vett.get("pnl_rifprez"), null, null));
		pnl_vett.get("panel_lista_orizz").setLayout(new BoxLayout(pnl_vett.get("panel_lista_orizz"), BoxLayout.LINE_AXIS));        

		// The column order in DATA_COLS must match LARGCOLS, NAME_COLS and ABIL_COLS position by
		// position. Only the first column, rifprez_sel, is editable.
		ListParams lp = new ListParams(null);
		lp.PRG_NAME = gl.applic;                                
		lp.LISTNAME = "table_rifprez";      
		lp.LARGCOLS = new Integer[] { 50, 300 };
		lp.NAME_COLS = new String[] {"", "Campo"};
		lp.DATA_COLS = new String[] {"rifprez_sel", "rifprez_campo"};
		lp.ABIL_COLS = new Boolean[] { true, false };
		tablerifprez = new MyTableInput(gl, gc, lp);
		// With single selection, the up/down arrow buttons always act on exactly one row of the
		// price priority list.
		tablerifprez.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tablerifprez.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		tablerifprez.setStdModel();
		// renderer cella/pulsante
		tablerifprez.getColumnModel().getColumn(tablerifprez.getStdModel().getColIndex("rifprez_sel"))
					.setCellEditor(tablerifprez.getDefaultEditor(Boolean.class));
		tablerifprez.getColumnModel().getColumn(tablerifprez.getStdModel().getColIndex("rifprez_sel"))
					.setCellRenderer(tablerifprez.getDefaultRenderer(Boolean.class));
		JScrollPane panel_scroll = new JScrollPane(tablerifprez);
		panel_scroll.setPreferredSize(new Dimension(200, 180));
		pnl_vett.get("panel_lista_orizz").add(panel_scroll);
		// The arrow buttons are 18x18 and not focusable, so clicking them leaves focus and
		// selection on the table.
		int btn_height = 18;
		int btn_width = 18;
		pnl_vett.put("panel_tasti", new MyPanel(pnl_vett.get("panel_lista_orizz"), null, null));
		pnl_vett.get("panel_tasti").setLayout(new BoxLayout(pnl_vett.get("panel_tasti"), BoxLayout.PAGE_AXIS));        
		btn_rifprez_up = new MyButton(pnl_vett.get("panel_tasti"), btn_height, btn_width, 
				"toolbar"+Globs.PATH_SEP+"freccia_su_blu.png", null, null, 0);
		btn_rifprez_up.setFocusable(false);
		btn_rifprez_dw = new MyButton(pnl_vett.get("panel_tasti"), btn_height, btn_width, 
				"toolbar"+Globs.PATH_SEP+"freccia_giu_blu.png", null, null, 0);
		btn_rifprez_dw.setFocusable(false);
		
		pnl_vett.put("paramstampa", new MyPanel(panel_dati_1, null, "Parametri stampa"));
		pnl_vett.get("paramstampa").setLayout(new BoxLayout(pnl_vett.get("paramstampa"), BoxLayout.PAGE_AXIS));        
		pnl_vett.put("paramstampa1", new MyPanel(pnl_vett.get("paramstampa"), 
				new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("printorder", new MyLabel(pnl_vett.get("paramstampa1"), 1, 22, "Ordinamento per", null, null));
		cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("paramstampa1"), 30, ORDERBY_ITEMS, false));
		// The sort-order row starts hidden, with ORDERBY_ITEMS still filling its combo. The
		// file-rename option also starts hidden, checked by default.
		pnl_vett.get("paramstampa1").setVisible(false);
		pnl_vett.put("paramstampa2", new MyPanel(pnl_vett.get("paramstampa"), 
				new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("stampaprouff", new MyLabel(pnl_vett.get("paramstampa2"), 1, 22, "Tipo di Stampa", 2, null));
		cmb_vett.put("stampaprouff", new MyComboBox(pnl_vett.get("paramstampa2"), 25, GlobsBase.TYPE_STAMPA_ITEMS, false));
		pnl_vett.put("paramstampa3", new MyPanel(pnl_vett.get("paramstampa"), 
				new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		chk_vett.put("renamefile", new MyCheckBox(pnl_vett.get("paramstampa3"), 1, 0, 
				"Rinomina il file al termine dell'importazione", true));
		pnl_vett.get("paramstampa3").setVisible(false);

	} // fine di initialize


	/**
	 * Called when the program closes. It returns at once while the toolbar exit button is
	 * disabled, so nothing is released and the form stays open. The steps then run in order: close
	 * the container, finalize the toolbar, disconnect the database, and drop the references.
	 */
	public void finalize() {
		if (!baseform.getToolBar().btntb_exit.isEnabled())
			return;

		System.out.println("Uscita " + gl.applic);

		//pulisce tutti gli oggetti

		if (context.getTopLevelAncestor() instanceof JDialog)
			((JDialog) context.getTopLevelAncestor()).dispose();
		else
			Main.tabprog.remove(context);

		baseform.getToolBar().finalize();

		// disconnette db

		Globs.DB.disconnetti(conn, false);
		// These are cleared last so a second call cannot reach the old context or form. With
		// baseform null, a second call fails at the first line.
		context = null;
		baseform = null;

	}
	
}
