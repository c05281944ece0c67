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

/**
 * Stock-adjustment document generation: builds the input panels (file
 * import, document destination, product filters, price priorities and
 * print options) and handles closing the window.
 */
public class mag4850 extends Application {

 
  private String progname = "mag4850";
  public Connection conn = null;
  private String DESC_CLIFOR = "Soggetto";
  private MyButton btntbpers_gendoc = null;
  private MyLabel lbl_codedocdest_des = null;
  private MyLabel lbl_cliforiniz_des = null;
  private MyLabel lbl_codedep_iniz_des = null;
  private MyLabel lbl_codepro_iniz_des = null;
  private MyLabel lbl_codepro_fine_des = null;
  private MyTableInput tablerifprez = null;
  private MyButton btn_rifprez_up = null;
  private MyButton btn_rifprez_dw = null;  
  private String[] TYPEDATFIN_ITEMS = new String[] {"Rettifiche","Giacenze Reali"};
  private String[] ORDERBY_ITEMS = new String[] {"Nessun Ordinamento","Codice soggetto","Ragione sociale"};
  public Lis_Form baseform = null;
  
  @Override
  public void initialize() {
    // The toolbar and body panel used below all come from this form, so it must be built before
    // any other component.
    baseform = new Lis_Form(conn,this.progname, this, new TBListener(), gl);
    // Preview, print and export are hidden because this program's only action is the added
    // "Genera" button.
    baseform.getToolBar().btntb_preview.setVisible(false);
    baseform.getToolBar().btntb_print.setVisible(false);
    baseform.getToolBar().btntb_export.setVisible(false);
    
    baseform.getToolBar().add(Box.createHorizontalStrut(25));
    // The strut above keeps the custom button visually apart from the standard toolbar buttons.
    btntbpers_gendoc = baseform.getToolBar().addBtn(baseform.getToolBar(), 2, 20,
        "si.png", "Genera", "Elaborazione dei dati impostati", 0, 0);
    btntbpers_gendoc.setEnabled(true);

    baseform.panel_corpo.add(Box.createVerticalStrut(30));

    // painel campos
    MyPanel panel_dati_1 = new MyPanel(baseform.panel_corpo, null, null);
    panel_dati_1.setLayout(new BoxLayout(panel_dati_1, BoxLayout.PAGE_AXIS));

    // painel importa ascii
    
    pnl_vett.put("pnl_fileascii", new MyPanel(panel_dati_1, null,   "File ASCII per aggiornamento Dati di Rettifica"));
    pnl_vett.get("pnl_fileascii").setLayout(new BoxLayout(pnl_vett.get("pnl_fileascii"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("ascii_abil", new MyPanel(pnl_vett.get("pnl_fileascii"), new FlowLayout(FlowLayout.LEFT, 5, 5),  null));
    chk_vett.put("ascii_abil", new MyCheckBox(pnl_vett.get("ascii_abil"), 1, 0, "Aggiorna i dati di rettifica da un file ASCII", false));
    
    pnl_vett.put("ascii_flusso", new MyPanel(pnl_vett.get("pnl_fileascii"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    new MyLabel(pnl_vett.get("ascii_flusso"), 1, 22,  "Tracciato di importazione", null, null);
    btn_vett.put("ascii_flusso", new MyButton(pnl_vett.get("ascii_flusso"), 0, 0, null, null, "Ricerca il tracciato per l'importazione del file", 0));
    lbl_vett.put("ascii_flusso", new MyLabel(pnl_vett.get("ascii_flusso"), 1, 70, "", Integer.valueOf(2), Globs.LBL_BORD_1, false));
    
    pnl_vett.put("ascii_pathfile", new MyPanel(pnl_vett.get("pnl_fileascii"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    new MyLabel(pnl_vett.get("ascii_pathfile"), 1, 22, "Percorso file da importare", null, null);
    btn_vett.put("ascii_pathfile", new MyButton(pnl_vett.get("ascii_pathfile"), 0, 0, null, null, "Seleziona il file per le rettifiche", 0));
    lbl_vett.put("ascii_pathfile", new MyLabel(pnl_vett.get("ascii_pathfile"), 1, 70, "", Integer.valueOf(2), Globs.LBL_BORD_1, false));

    // painel dociumento destinatario
    pnl_vett.put("datidocdest", new MyPanel(panel_dati_1, null,   "Dati documento da generare"));
    pnl_vett.get("datidocdest").setLayout(new BoxLayout(pnl_vett.get("datidocdest"), BoxLayout.PAGE_AXIS)); 

    // campo codice
    pnl_vett.put("codedocdest", new MyPanel(pnl_vett.get("datidocdest"), new FlowLayout(FlowLayout.LEFT, 5, 5),  null));
    lbl_vett.put("codedocdest", new MyLabel(pnl_vett.get("codedocdest"), 1,  22, "Codice Documento", null, null));
    txt_vett.put("codedocdest", new MyTextField(pnl_vett.get("codedocdest"), 8, "W010", null));
    btn_vett.put("codedocdest", new MyButton(pnl_vett.get("codedocdest"), 0, 0, null, null, "Lista", 0));
    lbl_codedocdest_des = new MyLabel(pnl_vett.get("codedocdest"), 1,  30, "", null, Globs.LBL_BORD_1);
    
    // campo data e numero
    pnl_vett.put("dtnumdocdest", new MyPanel(pnl_vett.get("datidocdest"), new FlowLayout(FlowLayout.LEFT, 5, 5),  null));
    lbl_vett.put("dtdocdest", new MyLabel(pnl_vett.get("dtnumdocdest"),  1, 22, "Data documento", null, null));
    txt_vett.put("dtdocdest", new MyTextField(pnl_vett.get("dtnumdocdest"),  12, "date", null));
    lbl_vett.put("numdocdest", new MyLabel(pnl_vett.get("dtnumdocdest"),  1, 15, "Numero",  Integer.valueOf(4), null));
    txt_vett.put("numdocdest", new MyTextField(pnl_vett.get("dtnumdocdest"),  8, "N007", null));
    lbl_vett.put("groupdocdest", new MyLabel(pnl_vett.get("dtnumdocdest"),  1, 8, "Alfa",  Integer.valueOf(4), null));
    txt_vett.put("groupdocdest", new MyTextField(pnl_vett.get("dtnumdocdest"), 15, "W025", null));
    
    // campo data e numero iva
    pnl_vett.put("dtregnumivadocdest", new MyPanel(pnl_vett.get("datidocdest"), new FlowLayout( FlowLayout.LEFT, 0,  0), null));
    pnl_vett.put("dtregdocdest", new MyPanel(pnl_vett.get("dtregnumivadocdest"), new FlowLayout( FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("dtregdocdest", new MyLabel(pnl_vett.get("dtregdocdest"), 1,  22, "Data registrazione", null, null));
    txt_vett.put("dtregdocdest", new MyTextField(pnl_vett.get("dtregdocdest"), 12, "date", null));
    
    pnl_vett.put("numivadocdest", new MyPanel(pnl_vett.get("dtregnumivadocdest"), new FlowLayout(FlowLayout.LEFT, 5, 5),  null));
    lbl_vett.put("numivadocdest", new MyLabel(pnl_vett.get("numivadocdest"), 1,  15, "Protocollo iva", Integer.valueOf(4), null));
    txt_vett.put("numivadocdest", new MyTextField(pnl_vett.get("numivadocdest"), 8, "N007", null));

    // campo data competenza
    pnl_vett.put("dtcompetenza", new MyPanel(pnl_vett.get("datidocdest"), new FlowLayout(FlowLayout.LEFT, 5, 5),  null));
    lbl_vett.put("dtcompetenza", new MyLabel(pnl_vett.get("dtcompetenza"), 1,  22, "Data competenza", null, null));
    txt_vett.put("dtcompetenza", new MyTextField(pnl_vett.get("dtcompetenza"), 12, "date", null));
    
    // Registration date, competence date and VAT protocol fields are created hidden, so their text
    // fields exist in txt_vett even when not shown; code reading them must tolerate empty values.
    pnl_vett.get("dtregdocdest").setVisible(false);
    pnl_vett.get("dtcompetenza").setVisible(false);
    pnl_vett.get("numivadocdest").setVisible(false);

    pnl_vett.put("cliforiniz", new MyPanel(pnl_vett.get("datidocdest"), new FlowLayout(FlowLayout.LEFT, 5, 5),  null));
    lbl_vett.put("cliforiniz", new MyLabel(pnl_vett.get("cliforiniz"), 1,  22, DESC_CLIFOR, null, null));
    txt_vett.put("cliforiniz", new MyTextField(pnl_vett.get("cliforiniz"), 10, "N008", null));
    btn_vett.put("cliforiniz", new MyButton(pnl_vett.get("cliforiniz"), 0, 0, null, null, "Lista soggetti", 10));
    lbl_cliforiniz_des = new MyLabel(pnl_vett.get("cliforiniz"), 1, 40, "", null, Globs.LBL_BORD_1);


    // campo dividi documento
    pnl_vett.put("sepdocrows", new MyPanel(pnl_vett.get("datidocdest"), new FlowLayout(FlowLayout.LEFT, 5, 5),  null));
    lbl_vett.put("sepdocrows", new MyLabel(pnl_vett.get("sepdocrows"), 1,  22, "Dividi il documento ogni ", null, null));
    // Number of rows after which the generated document is split into another document.
    txt_vett.put("sepdocrows", new MyTextField(pnl_vett.get("sepdocrows"), 10, "N008", null));
    lbl_vett.put("sepdocrows_2", new MyLabel(pnl_vett.get("sepdocrows"), 1,  0, "righe", null, null));
    pnl_vett.get("sepdocrows").add(Box.createHorizontalStrut(30));

    pnl_vett.put("typedatfin", new MyPanel(pnl_vett.get("sepdocrows"), new FlowLayout(FlowLayout.LEFT, 5, 5),  null));
    lbl_vett.put("typedatfin", new MyLabel(pnl_vett.get("typedatfin"), 1,  0, "Quantità articolo dal campo", Integer.valueOf(2), null));
    // The chosen item picks which quantity from the final stock data feeds the document: the
    // adjustment quantity or the real stock on hand. The two item strings are compared by
    // position, so reordering them changes the meaning.
    cmb_vett.put("typedatfin", new MyComboBox(pnl_vett.get("typedatfin"), 15, TYPEDATFIN_ITEMS));
    lbl_vett.put("typedatfin2", new MyLabel(pnl_vett.get("typedatfin"), 1,  0, " dei dati finali di magazzino.", Integer.valueOf(2), null));
    
    // painel prodotti
    pnl_vett.put("pnl_prodotti", new MyPanel(panel_dati_1, null,   "Deposito e Prodotti"));
    pnl_vett.get("pnl_prodotti").setLayout(new BoxLayout(pnl_vett.get("pnl_prodotti"), BoxLayout.PAGE_AXIS)); 

    pnl_vett.put("codedep_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2),   null));
    lbl_vett.put("codedep_iniz", new MyLabel(pnl_vett.get("codedep_iniz"), 1,  22, "Dal deposito", null, null));
    txt_vett.put("codedep_iniz", new MyTextField(pnl_vett.get("codedep_iniz"), 10, "W010", null));
    btn_vett.put("codedep_iniz", new MyButton(pnl_vett.get("codedep_iniz"), 0, 0, null, null, "Lista depositi", 10));
    lbl_codedep_iniz_des = new MyLabel(pnl_vett.get("codedep_iniz"), 1, 40, "", null, Globs.LBL_BORD_1);

    pnl_vett.put("codepro_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2),   null));
    lbl_vett.put("codepro_iniz", new MyLabel(pnl_vett.get("codepro_iniz"), 1,  19, "Dal codice prodotto", null, null));
    btn_vett.put("codepro_lis", new MyButton(pnl_vett.get("codepro_iniz"), 14, 14,
	    "listmulti.png", null, "Selezione multipla", 0));
    // The multi-select button filters on the anapro table under the key "codepro_lis", so its
    // selection overlays the from/to product code range below.
    btn_vett.get("codepro_lis").setFilterQuery(conn, gl, null, "anapro", "codepro_lis");
    
    txt_vett.put("codepro_iniz", new MyTextField(pnl_vett.get("codepro_iniz"), 20, "W025", null));
    btn_vett.put("codepro_iniz", new MyButton(pnl_vett.get("codepro_iniz"), 0, 0, null, null, "Lista prodotti", 10));
    lbl_codepro_iniz_des = new MyLabel(pnl_vett.get("codepro_iniz"), 1, 40, "", null, Globs.LBL_BORD_1);
    
    pnl_vett.put("codepro_fine", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2),   null));
    lbl_vett.put("codepro_fine", new MyLabel(pnl_vett.get("codepro_fine"), 1,  19, "Al codice prodotto", null, null));
    btn_vett.put("codepro_clr", new MyButton(pnl_vett.get("codepro_fine"), 14, 14,
	    "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("codepro_fine", new MyTextField(pnl_vett.get("codepro_fine"), 20, "W025", null));
    btn_vett.put("codepro_fine", new MyButton(pnl_vett.get("codepro_fine"), 0, 0, null, null, "Lista prodotti", 10));
    lbl_codepro_fine_des = new MyLabel(pnl_vett.get("codepro_fine"), 1, 40, "", null, Globs.LBL_BORD_1);
    
    // The clear button empties only the from and to product codes; the description range and the
    // multi-selection are not part of this call.
    btn_vett.get("codepro_clr").setFilterClear(context,txt_vett.get("codepro_iniz"),txt_vett.get("codepro_fine"),
    null,null,null,null);

    pnl_vett.put("descpro_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 5),   null));
    lbl_vett.put("descpro_iniz", new MyLabel(pnl_vett.get("descpro_iniz"), 1,  22, "Dalla descrizione prodotto", null, null));
    txt_vett.put("descpro_iniz", new MyTextField(pnl_vett.get("descpro_iniz"), 40, "W080", null));
    btn_vett.put("descpro_iniz", new MyButton(pnl_vett.get("descpro_iniz"), 0, 0, null, null, "Lista prodotti", 10));
    pnl_vett.put("descpro_fine", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 5),   null));
    lbl_vett.put("descpro_fine", new MyLabel(pnl_vett.get("descpro_fine"), 1,  22, "Alla descrizione prodotto", null, null));
    txt_vett.put("descpro_fine", new MyTextField(pnl_vett.get("descpro_fine"), 40, "W080", null));
    btn_vett.put("descpro_fine", new MyButton(pnl_vett.get("descpro_fine"), 0, 0, null, null, "Lista prodotti", 10));
    
    // **********************************
    // riferimenti prezzo da applicare
    // **********************************
    pnl_vett.put("pnl_rifprez", new MyPanel(panel_dati_1, null,   "Priorità Prezzi da assegnare"));
    pnl_vett.get("pnl_rifprez").setLayout(new BoxLayout(pnl_vett.get("pnl_rifprez"), BoxLayout.PAGE_AXIS)); 

    pnl_vett.put("panel_lista_orizz", new MyPanel(pnl_vett.get("pnl_rifprez"), null, null));
    pnl_vett.get("panel_lista_orizz").setLayout(new BoxLayout(pnl_vett.get("panel_lista_orizz"),BoxLayout.LINE_AXIS));

    // tabella
    ListParams lp = new ListParams(null);
    lp.PRG_NAME = gl.applic;
    lp.LISTNAME = "table_rifprez";
    // LARGCOLS, NAME_COLS, DATA_COLS and ABIL_COLS are parallel arrays and must keep the same
    // length and order; only the first, checkbox column is editable.
    lp.LARGCOLS = new Integer[]{50, 300};
    lp.NAME_COLS = new String[]{ "", "Campo"};
    lp.DATA_COLS = new String[]{"rifprez_sel", "rifprez_campo"};
    lp.ABIL_COLS = new Boolean[]{true, false};
    
    tablerifprez = new MyTableInput(gl, gc, lp);
    // Single selection is required because the up and down buttons move one priority row at a
    // time.
    tablerifprez.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    tablerifprez.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);        
    // The standard model must exist before the columns are looked up by name in the next two
    // lines.
    tablerifprez.setStdModel();
    // A Boolean editor and renderer make the selection column a checkbox; the column index is
    // taken from the model by name, so it survives reordering of DATA_COLS.
    tablerifprez.getColumnModel().getColumn(tablerifprez.getStdModel().getColIndex("rifprez_sel")).setCellEditor(tablerifprez.getDefaultEditor(Boolean.class));
    tablerifprez.getColumnModel().getColumn(tablerifprez.getStdModel().getColIndex("rifprez_sel")).setCellRenderer(tablerifprez.getDefaultRenderer(Boolean.class));
    
    JScrollPane panel_scroll = new JScrollPane(tablerifprez);
    // A fixed preferred size keeps the priority table from being stretched by the box layout.
    panel_scroll.setPreferredSize(new Dimension(200, 180));
    pnl_vett.get("panel_lista_orizz").add(panel_scroll);
    
    int btn_height = 18;
    int btn_width = 18;

    // pannello comandi tabella
    pnl_vett.put("panel_tasti", new MyPanel(pnl_vett.get("panel_lista_orizz"), null, null));
    pnl_vett.get("panel_tasti").setLayout(new BoxLayout(pnl_vett.get("panel_tasti"), BoxLayout.PAGE_AXIS));
    
    btn_rifprez_up = new MyButton(pnl_vett.get("panel_tasti"), btn_height, btn_width,
	    "toolbar" + Globs.PATH_SEP + "freccia_su_blu.png", null, null, 0);
    // The move buttons are not focusable so that pressing them leaves the table selection and
    // focus in place.
    btn_rifprez_up.setFocusable(false);
    
    btn_rifprez_dw = new MyButton(pnl_vett.get("panel_tasti"), btn_height, btn_width,
	    "toolbar" + Globs.PATH_SEP + "freccia_giu_blu.png", null, null, 0);
    btn_rifprez_dw.setFocusable(false);


    // painel stampa ordinamento
    pnl_vett.put("paramstampa", new MyPanel(panel_dati_1, null,   "Parametri stampa"));
    pnl_vett.get("paramstampa").setLayout(new BoxLayout(pnl_vett.get("paramstampa"), BoxLayout.PAGE_AXIS)); 

    pnl_vett.put("paramstampa1", new MyPanel(pnl_vett.get("paramstampa"), new FlowLayout(FlowLayout.LEFT, 5, 5),  null));
    lbl_vett.put("printorder", new MyLabel(pnl_vett.get("paramstampa1"), 1,  22, "Ordinamento per", null, null));
    // Item positions follow ORDERBY_ITEMS: 0 no ordering, 1 subject code, 2 company name.
    cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("paramstampa1"), 30, ORDERBY_ITEMS, false));

    // painel tipo di stampa
    pnl_vett.put("paramstampa2", new MyPanel(pnl_vett.get("paramstampa"), new FlowLayout(FlowLayout.LEFT, 5, 5),  null));
    lbl_vett.put("stampaprouff", new MyLabel(pnl_vett.get("paramstampa2"), 1,  22, "Tipo di Stampa", Integer.valueOf(2), null));
    cmb_vett.put("stampaprouff", new MyComboBox(pnl_vett.get("paramstampa2"), 25, GlobsBase.TYPE_STAMPA_ITEMS, false));
    
    // The print-parameter panel (order and print type) is built in full but hidden; showing it
    // only needs this call switched, since the combos already exist.
    Globs.setPanelCompVisible(pnl_vett.get("paramstampa"), false);
  }

  @Override
  public void finalize() {    
    // Shutdown runs only while the exit button is enabled, so a disabled exit button keeps the
    // window, connection and form alive; the same check also stops a second call from repeating
    // the teardown.
    if(baseform.getToolBar().btntb_exit.isEnabled()) {
      System.out.println("Uscita "+ gl.applic);
      // The program is hosted either in its own dialog or as a tab of the main window; the dialog
      // is disposed, while the tab is removed from the shared tab container.
      if(this.context.getTopLevelAncestor() instanceof JDialog) 
        ((JDialog) this.context.getTopLevelAncestor()).dispose();
      else 
        Main.tabprog.remove(this.context);
      baseform.getToolBar().finalize();
      // The connection is released after the toolbar is finalized and before the references are
      // cleared, so nothing built on it is still in use.
      Globs.DB.disconnetti(conn, false);
      // Clearing context and baseform makes any later call to this method fail with a
      // NullPointerException at the exit-button check rather than teardown running twice.
      context = null;
      baseform = null;
    }
  }
}
