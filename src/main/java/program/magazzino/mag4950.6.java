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
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

public
class mag4950 extends Application {

  private String progname = "mag4950";
  public Connection conn = null;

  private String DESC_CLIFOR = "Soggetto";
  private MyButton btntbpers_gendoc = null;
  private MyLabel lbl_codedocdest_des = null;
  private MyLabel lbl_cliforiniz_des = null;
  private MyLabel lbl_codedep_iniz_des = null;
  private MyLabel lbl_codedep_fine_des = null;
  private MyLabel lbl_codepro_iniz_des = null;
  private MyLabel lbl_codepro_fine_des = null;
  private MyLabel lbl_catpro_1_iniz_des = null;
  private MyLabel lbl_catpro_1_fine_des = null;

  private MyTableInput tablerifprez = null;
  private MyButton btn_rifprez_up = null;
  private MyButton btn_rifprez_dw = null;

  private String[] TYPECOL_ITEMS = new String[] {"Quantità e Pezzi", "Solo Quantità", "Solo Pezzi"};
  private String[] ORDERBY_ITEMS = new String[] {"Nessun Ordinamento", "Codice soggetto", "Ragione sociale"};

  public Lis_Form baseform = null;

  @Override
  public
  void initialize() {

    // The form must exist before anything else, because every panel below is attached either to
    // baseform.panel_corpo or to a panel nested inside it.
    baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);
    // Preview, print and export are hidden because this program works through the custom "Genera"
    // button added below rather than through the standard print actions.
    baseform.getToolBar().btntb_preview.setVisible(false);
    baseform.getToolBar().btntb_print.setVisible(false);
    baseform.getToolBar().btntb_export.setVisible(false);

    baseform.getToolBar().add(Box.createHorizontalStrut(25));
    // The button is added after the spacer strut so that it sits apart from the standard toolbar
    // buttons.
    btntbpers_gendoc = baseform.getToolBar().addBtn(baseform.getToolBar(), 2, 20, "si.png",
                                                    "Genera", "Elaborazione dei dati impostati", 0, 0);
    btntbpers_gendoc.setEnabled(true);
    
    baseform.panel_corpo.add(Box.createVerticalStrut(30));
    MyPanel panel_dati_1 = new MyPanel(baseform.panel_corpo, null, null);
    {
      panel_dati_1.setLayout(new BoxLayout(panel_dati_1, BoxLayout.PAGE_AXIS));
      {
        pnl_vett.put("datidocdest", new MyPanel(panel_dati_1, null, "Dati documento da generare"));
        pnl_vett.get("datidocdest").setLayout(new BoxLayout(pnl_vett.get("datidocdest"), BoxLayout.PAGE_AXIS));
        {
          pnl_vett.put("codedocdest", new MyPanel(pnl_vett.get("datidocdest"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
          lbl_vett.put("codedocdest", new MyLabel(pnl_vett.get("codedocdest"), 1, 22, "Codice Documento", null, null));
          txt_vett.put("codedocdest", new MyTextField(pnl_vett.get("codedocdest"), 8, "W010", null));
          btn_vett.put("codedocdest", new MyButton(pnl_vett.get("codedocdest"), 0, 0, null, null, "Lista", 0));
          lbl_codedocdest_des = new MyLabel(pnl_vett.get("codedocdest"), 1, 30, "", null, Globs.LBL_BORD_1);

          pnl_vett.put("dtnumdocdest", new MyPanel(pnl_vett.get("datidocdest"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
          lbl_vett.put("dtdocdest", new MyLabel(pnl_vett.get("dtnumdocdest"), 1, 22, "Data documento", null, null));
          txt_vett.put("dtdocdest", new MyTextField(pnl_vett.get("dtnumdocdest"), 12, "date", null));
          lbl_vett.put("numdocdest", new MyLabel(pnl_vett.get("dtnumdocdest"), 1, 15, "Numero", 4, null));
          txt_vett.put("numdocdest", new MyTextField(pnl_vett.get("dtnumdocdest"), 8, "N007", null));
          lbl_vett.put("groupdocdest", new MyLabel(pnl_vett.get("dtnumdocdest"), 1, 8, "Alfa", 4, null));
          txt_vett.put("groupdocdest", new MyTextField(pnl_vett.get("dtnumdocdest"), 15, "W025", null));

          pnl_vett.put("dtregnumivadocdest", new MyPanel(pnl_vett.get("datidocdest"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
          pnl_vett.put("dtregdocdest", new MyPanel(pnl_vett.get("dtregnumivadocdest"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
          lbl_vett.put("dtregdocdest", new MyLabel(pnl_vett.get("dtregdocdest"), 1, 22, "Data registrazione", null, null));
          txt_vett.put("dtregdocdest", new MyTextField(pnl_vett.get("dtregdocdest"), 12, "date", null));
          pnl_vett.put("numivadocdest", new MyPanel(pnl_vett.get("dtregnumivadocdest"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
          lbl_vett.put("numivadocdest", new MyLabel(pnl_vett.get("numivadocdest"), 1, 15, "Protocollo iva", 4, null));
          txt_vett.put("numivadocdest", new MyTextField(pnl_vett.get("numivadocdest"), 8, "N007", null));

          pnl_vett.put("dtcompetenza", new MyPanel(pnl_vett.get("datidocdest"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
          lbl_vett.put("dtcompetenza", new MyLabel(pnl_vett.get("dtcompetenza"), 1, 22, "Data competenza", null, null));
          txt_vett.put("dtcompetenza", new MyTextField(pnl_vett.get("dtcompetenza"), 12, "date", null));
          // Registration date, competence date and VAT protocol are built but start hidden; their
          // keys in pnl_vett stay valid, so other code can show them without rebuilding the
          // layout.
          pnl_vett.get("dtregdocdest").setVisible(false);
          pnl_vett.get("dtcompetenza").setVisible(false);
          pnl_vett.get("numivadocdest").setVisible(false);

          pnl_vett.put("cliforiniz", new MyPanel(pnl_vett.get("datidocdest"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
          lbl_vett.put("cliforiniz", new MyLabel(pnl_vett.get("cliforiniz"), 1, 22, DESC_CLIFOR, null, null));
          txt_vett.put("cliforiniz", new MyTextField(pnl_vett.get("cliforiniz"), 10, "N008", null));
          btn_vett.put("cliforiniz", new MyButton(pnl_vett.get("cliforiniz"), 0, 0, null, null, "Lista soggetti", 10));
          lbl_cliforiniz_des = new MyLabel(pnl_vett.get("cliforiniz"), 1, 40, "", null, Globs.LBL_BORD_1);
          
          pnl_vett.put("sepdocrows", new MyPanel(pnl_vett.get("datidocdest"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
          lbl_vett.put("sepdocrows", new MyLabel(pnl_vett.get("sepdocrows"), 1, 22, "Dividi il documento ogni ", null, null));
          txt_vett.put("sepdocrows", new MyTextField(pnl_vett.get("sepdocrows"), 10, "N008", null));
          lbl_vett.put("sepdocrows_2", new MyLabel(pnl_vett.get("sepdocrows"), 1, 0, "righe", null, null));

        }

        pnl_vett.put("pnl_rifprez", new MyPanel(panel_dati_1, null, "Priorità Prezzi da assegnare"));
        pnl_vett.get("pnl_rifprez").setLayout(new BoxLayout(pnl_vett.get("pnl_rifprez"), BoxLayout.PAGE_AXIS));
        {
          pnl_vett.put("panel_lista_orizz", new MyPanel(pnl_vett.get("pnl_rifprez"), null, null));
          pnl_vett.get("panel_lista_orizz").setLayout(new BoxLayout(pnl_vett.get("panel_lista_orizz"), BoxLayout.LINE_AXIS));
          {
            // The price-priority table has no database table name, so its rows are filled in by
            // code rather than loaded from a query; column order in DATA_COLS must match NAME_COLS
            // and LARGCOLS.
            ListParams lp = new ListParams(null);
            lp.PRG_NAME = gl.applic;
            lp.LISTNAME = "table_rifprez";
            lp.LARGCOLS = new Integer[] {50, 300};
            lp.NAME_COLS = new String[] {"", "Campo"};
            lp.DATA_COLS = new String[] {"rifprez_sel", "rifprez_campo"};
            // Only the selection checkbox column is editable; the field name column is read-only.
            lp.ABIL_COLS = new Boolean[] {true, false};
            tablerifprez = new MyTableInput(gl, gc, lp);
            // Single selection is required so that the up and down buttons always act on exactly
            // one row when changing priority order.
            tablerifprez.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            tablerifprez.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
            // The standard model must be set before the column lookups below, because getColIndex
            // is read from that model.
            tablerifprez.setStdModel();
            // The selection column gets the Boolean editor and renderer so it shows and edits as a
            // checkbox instead of as text.
            tablerifprez.getColumnModel().getColumn(tablerifprez.getStdModel().getColIndex("rifprez_sel")).setCellEditor(tablerifprez.getDefaultEditor(Boolean.class));
            tablerifprez.getColumnModel().getColumn(tablerifprez.getStdModel().getColIndex("rifprez_sel")).setCellRenderer(tablerifprez.getDefaultRenderer(Boolean.class));
            JScrollPane panel_scroll = new JScrollPane(tablerifprez);
            panel_scroll.setPreferredSize(new Dimension(200, 180));
            pnl_vett.get("panel_lista_orizz").add(panel_scroll);
            int btn_height = 18;
            int btn_width = 18;
            pnl_vett.put("panel_tasti", new MyPanel(pnl_vett.get("panel_lista_orizz"), null, null));
            pnl_vett.get("panel_tasti").setLayout(new BoxLayout(pnl_vett.get("panel_tasti"), BoxLayout.PAGE_AXIS));
            {
              btn_rifprez_up = new MyButton(pnl_vett.get("panel_tasti"),
                                            btn_height, btn_width, "toolbar"+Globs.PATH_SEP+"freccia_su_blu.png", null, null, 0);
              // The arrow buttons are not focusable, so clicking them leaves focus and the current
              // row selection in the table.
              btn_rifprez_up.setFocusable(false);
              btn_rifprez_dw = new MyButton(pnl_vett.get("panel_tasti"),
                                            btn_height, btn_width, "toolbar"+Globs.PATH_SEP+"freccia_giu_blu.png", null, null, 0);
              btn_rifprez_dw.setFocusable(false);
            }
          }
        }

        pnl_vett.put("pnl_prodotti", new MyPanel(panel_dati_1, null, "Deposito e Prodotti"));
        pnl_vett.get("pnl_prodotti").setLayout(new BoxLayout(pnl_vett.get("pnl_prodotti"), BoxLayout.PAGE_AXIS));
        {
          pnl_vett.put("codedep_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
          lbl_vett.put("codedep_iniz", new MyLabel(pnl_vett.get("codedep_iniz"), 1, 19, "Dal deposito", null, null));
          btn_vett.put("codedep_lis", new MyButton(pnl_vett.get("codedep_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
          // Passing a null list definition lets the multi-select button use its standard list for
          // the named table; compare the lot filter below, which supplies its own definition.
          btn_vett.get("codedep_lis").setFilterQuery(conn, gl, null, "tabdepos", "codedep_lis");
          txt_vett.put("codedep_iniz", new MyTextField(pnl_vett.get("codedep_iniz"), 10, "W010", null));
          btn_vett.put("codedep_iniz", new MyButton(pnl_vett.get("codedep_iniz"), 0, 0, null, null, "Lista depositi", 10));
          lbl_codedep_iniz_des = new MyLabel(pnl_vett.get("codedep_iniz"), 1, 40, "", null, Globs.LBL_BORD_1);

          pnl_vett.put("codedep_fine", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
          lbl_vett.put("codedep_fine", new MyLabel(pnl_vett.get("codedep_fine"), 1, 19, "Al deposito", null, null));
          btn_vett.put("codedep_clr", new MyButton(pnl_vett.get("codedep_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
          txt_vett.put("codedep_fine", new MyTextField(pnl_vett.get("codedep_fine"), 10, "W010", null));
          btn_vett.put("codedep_fine", new MyButton(pnl_vett.get("codedep_fine"), 0, 0, null, null, "Lista depositi", 10));
          lbl_codedep_fine_des = new MyLabel(pnl_vett.get("codedep_fine"), 1, 40, "", null, Globs.LBL_BORD_1);          
          
          // The clear button is given both ends of the range, so one click empties the start and
          // end fields together.
          btn_vett.get("codedep_clr").setFilterClear(context,
                                                     txt_vett.get("codedep_iniz"), 
                                                     txt_vett.get("codedep_fine"),
                                                     null,
                                                     null, null, null);

          pnl_vett.put("codepro_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
          lbl_vett.put("codepro_iniz", new MyLabel(pnl_vett.get("codepro_iniz"), 1, 19, "Dal codice prodotto", null, null));
          btn_vett.put("codepro_lis", new MyButton(pnl_vett.get("codepro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
          btn_vett.get("codepro_lis").setFilterQuery(conn, gl, null, "anapro", "codepro_lis");
          txt_vett.put("codepro_iniz", new MyTextField(pnl_vett.get("codepro_iniz"), 20, "W025", null));
          btn_vett.put("codepro_iniz", new MyButton(pnl_vett.get("codepro_iniz"), 0, 0, null, null, "Lista prodotti", 10));
          lbl_codepro_iniz_des = new MyLabel(pnl_vett.get("codepro_iniz"), 1, 40, "", null, Globs.LBL_BORD_1);

          pnl_vett.put("codepro_fine", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
          lbl_vett.put("codepro_fine", new MyLabel(pnl_vett.get("codepro_fine"), 1, 19, "Al codice prodotto", null, null));
          btn_vett.put("codepro_clr", new MyButton(pnl_vett.get("codepro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
          txt_vett.put("codepro_fine", new MyTextField(pnl_vett.get("codepro_fine"), 20, "W025", null));
          btn_vett.put("codepro_fine", new MyButton(pnl_vett.get("codepro_fine"), 0, 0, null, null, "Lista prodotti", 10));
          lbl_codepro_fine_des = new MyLabel(pnl_vett.get("codepro_fine"), 1, 40, "", null, Globs.LBL_BORD_1);          
          
          btn_vett.get("codepro_clr").setFilterClear(context,
                                                     txt_vett.get("codepro_iniz"), 
                                                     txt_vett.get("codepro_fine"),
                                                     null,
                                                     null, null, null);

          pnl_vett.put("catpro_1_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
          lbl_vett.put("catpro_1_iniz", new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 19, "Dalla categoria", null, null));
          btn_vett.put("catpro_1_lis", new MyButton(pnl_vett.get("catpro_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
          btn_vett.get("catpro_1_lis").setFilterQuery(conn, gl, null, "catprod", "catpro_1_lis");
          txt_vett.put("catpro_1_iniz", new MyTextField(pnl_vett.get("catpro_1_iniz"), 10, "W010", null));
          btn_vett.put("catpro_1_iniz", new MyButton(pnl_vett.get("catpro_1_iniz"), 0, 0, null, null, "Lista", 10));
          lbl_catpro_1_iniz_des = new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

          pnl_vett.put("catpro_1_fine", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
          lbl_vett.put("catpro_1_fine", new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 19, "Alla categoria", null, null));
          btn_vett.put("catpro_1_clr", new MyButton(pnl_vett.get("catpro_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
          txt_vett.put("catpro_1_fine", new MyTextField(pnl_vett.get("catpro_1_fine"), 10, "W010", null));
          btn_vett.put("catpro_1_fine", new MyButton(pnl_vett.get("catpro_1_fine"), 0, 0, null, null, "Lista", 10));
          lbl_catpro_1_fine_des = new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

          btn_vett.get("catpro_1_clr").setFilterClear(context,
                                                      txt_vett.get("catpro_1_iniz"), 
                                                      txt_vett.get("catpro_1_fine"),
                                                      null,
                                                      null, null, null);

          // The lot filter needs a custom list because lots are shown with their product and depot
          // descriptions, which come from the two LEFT JOINs; with LEFT JOIN a lot whose product
          // or depot code is missing still appears, with an empty description.
          ListParams lp2 = new ListParams("gialot");
          lp2.TITOLO = "Lista Giacenze Lotti di Magazzino";
          // LARGCOLS, NAME_COLS and DB_COLS are parallel arrays and must keep the same length (10)
          // and order.
          lp2.LARGCOLS = new Integer[] {120,300,60,300,120,120,120,100,100,100};
          lp2.NAME_COLS = new String[] {"Prodotto","Descrizione Prodotto","Deposito ","Descrizione Deposito",
                                        "Lotto","Giacenza (Quantità)","Giacenza (Pezzi)","Scadenza",
                                        "Ultimo Carico","Ultimo Scarico"};
          lp2.DB_COLS = new String[]  {"gialot_codepro","anapro_descript",
                                       "gialot_codedep","tabdepos_descript",
                                       "gialot_numlotto",
                                       "gialot_giacatt",
                                       "gialot_giacpezatt",
                                       "gialot_scadenza",
                                       "gialot_ultdtcar",
                                       "gialot_ultdtscar"};
          lp2.JOIN = " LEFT JOIN anapro ON gialot_codepro = anapro_code"+
                     " LEFT JOIN tabdepos ON gialot_codedep = tabdepos_code";
          // Ordering by product, depot and lot groups all lots of one product together in the
          // list.
          lp2.ORDERBY = " ORDER BY gialot_codepro,gialot_codedep,gialot_numlotto";
          // RICTYPE_ENTER is passed to the list definition as its search mode.
          lp2.RICTYPE = Globs.RICTYPE_ENTER;
          pnl_vett.put("numlotto_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
          lbl_vett.put("numlotto_iniz", new MyLabel(pnl_vett.get("numlotto_iniz"), 1, 19, "Dal codice lotto", null, null));          
          btn_vett.put("numlotto_lis", new MyButton(pnl_vett.get("numlotto_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
          // Unlike the depot, product and category filters, this multi-select uses the lp2
          // definition instead of the default list for gialot.
          btn_vett.get("numlotto_lis").setFilterQuery(conn, gl, lp2, "gialot", "numlotto_lis");
          txt_vett.put("numlotto_iniz", new MyTextField(pnl_vett.get("numlotto_iniz"), 15, "W020", null));          
          btn_vett.put("numlotto_iniz", new MyButton(pnl_vett.get("numlotto_iniz"), 0, 0, null, null, "Lista lotti", 10));

          pnl_vett.put("numlotto_fine", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
          lbl_vett.put("numlotto_fine", new MyLabel(pnl_vett.get("numlotto_fine"), 1, 19, "Al codice lotto", null, null));          
          btn_vett.put("numlotto_clr", new MyButton(pnl_vett.get("numlotto_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
          txt_vett.put("numlotto_fine", new MyTextField(pnl_vett.get("numlotto_fine"), 15, "W020", null));          
          btn_vett.put("numlotto_fine", new MyButton(pnl_vett.get("numlotto_fine"), 0, 0, null, null, "Lista lotti", 10));

          btn_vett.get("numlotto_clr").setFilterClear(context,
                                                      txt_vett.get("numlotto_iniz"), 
                                                      txt_vett.get("numlotto_fine"),
                                                      null,
                                                      null, null, null);
        }

        // parametri di stampa
        pnl_vett.put("paramstampa", new MyPanel(panel_dati_1, null, "Parametri stampa"));
        pnl_vett.get("paramstampa").setLayout(new BoxLayout(pnl_vett.get("paramstampa"), BoxLayout.PAGE_AXIS));
        {
          pnl_vett.put("paramstampa0", new MyPanel(pnl_vett.get("paramstampa"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
          lbl_vett.put("typecol", new MyLabel(pnl_vett.get("paramstampa0"), 1, 22, "Giacenza da Azzerare", 2, null));
          // The item order of TYPECOL_ITEMS is meaningful wherever the combo is read by position:
          // 0 is quantity and pieces, 1 is quantity only, 2 is pieces only.
          cmb_vett.put("typecol", new MyComboBox(pnl_vett.get("paramstampa0"), 25, TYPECOL_ITEMS, false));
        }
        {
          pnl_vett.put("paramstampa1", new MyPanel(pnl_vett.get("paramstampa"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
          lbl_vett.put("printorder", new MyLabel(pnl_vett.get("paramstampa1"), 1, 22, "Ordinamento per", null, null));
          cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("paramstampa1"), 30, ORDERBY_ITEMS, false));
          // The ordering choice is built but hidden, so the combo keeps its initial selection
          // unless other code changes it.
          pnl_vett.get("paramstampa1").setVisible(false);
        }
        {
          pnl_vett.put("paramstampa2", new MyPanel(pnl_vett.get("paramstampa"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
          lbl_vett.put("stampaprouff", new MyLabel(pnl_vett.get("paramstampa2"), 1, 22, "Tipo di Stampa", 2, null));
          // The print type items come from GlobsBase, so they stay aligned with other programs
          // using the same list.
          cmb_vett.put("stampaprouff", new MyComboBox(pnl_vett.get("paramstampa2"), 25, GlobsBase.TYPE_STAMPA_ITEMS, false));
        }

      }
    }

  }

  @Override
  public
  void finalize() {

    // Exit is refused while the toolbar's exit button is disabled, so the form cannot be torn down
    // while that button is off; nothing below runs in that case and the connection stays open.
    if (baseform.getToolBar().btntb_exit.isEnabled() == false) {
      return;
    }
    System.out.println("Uscita "+gl.applic);
    // Se appartiene ad un dialog allora si procede alla chiusura del dialog stesso
    // altrimenti viene rimossa dal tabbed pane principale.
    if (context.getTopLevelAncestor() instanceof JDialog) {
      ((JDialog)context.getTopLevelAncestor()).dispose();            
    }
    else {
      // When the form is not hosted in a dialog it is assumed to live in the main tabbed pane, and
      // removing it there is what closes it.
      Main.tabprog.remove(context);    
    }
    // Toolbar cleanup runs after the form has been detached from its container but before the
    // connection is released and the references are cleared.
    baseform.getToolBar().finalize();
    // The connection is released only here, after the form has been closed, so no list or filter
    // query built with this connection should run after this point.
    Globs.DB.disconnetti(conn, false);
    // Clearing context and baseform drops this form's references; any later call to initialize or
    // finalize on the same instance would fail on the null baseform.
    context = null;
    baseform = null;
  }

}
