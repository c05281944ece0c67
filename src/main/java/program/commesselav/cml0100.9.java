package program.commesselav;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.sql.Connection;
import java.util.ArrayList;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableComboEditor;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.globs.componenti.mytableinput.MyTableTextAreaEditor;
import program.globs.componenti.mytableinput.MyTableTextFieldEditor;
import program.vari.Main;

public class cml0100 extends Application {

  private String     progname         = "cml0100";
  private String     tablename        = "comlavtes";

  public Connection  conn             = null;

  private String     DOCCODE          = Globs.DEF_STRING;

  // LABEL
  private MyLabel    lbl_fasestat     = null;
  private MyLabel    lbl_info_tot     = null;

  // TABELLA COMPONENTI
  private MyTableInput      table_corpo           = null;
  private MyTableCorpoModel table_corpo_model     = null;
  public  MyTableInputColumns table_corpo_model_col = null;
  private MyButton          btn_corpo_lis         = null;
  private MyButton          btn_corpo_del         = null;
  private MyButton          btn_corpo_add         = null;
  private MyButton          btn_corpo_dup         = null;
  private MyButton          btn_corpo_up          = null;
  private MyButton          btn_corpo_dw          = null;
  private MyButton          btn_corpo_cal         = null;
  private MyTextField       txt_corpo_find        = null;
  private MyButton          btn_corpo_find        = null;
  private MyLabel           lbl_corpo_countrow    = null;
  private MyButton          btn_aggdati           = null;

  // TOTALI RIEPILOGO
  private MyLabel lbl_totval_qtavprev     = null;
  private MyLabel lbl_totval_qtavcons     = null;
  private MyLabel lbl_totval_timeprev     = null;
  private MyLabel lbl_totval_timecons     = null;
  private MyLabel lbl_totval_impoprev     = null;
  private MyLabel lbl_totval_impocons     = null;
  private MyLabel lbl_totval_costprev     = null;
  private MyLabel lbl_totval_costcons     = null;
  private MyLabel lbl_totval_margprev     = null;
  private MyLabel lbl_totval_margcons     = null;
  private MyLabel lbl_totdet_macc         = null;
  private MyLabel lbl_totdet_oper         = null;
  private MyLabel lbl_totdet_cost         = null;
  private MyLabel lbl_totdet_prod         = null;

  // CELLE TABELLE
  private MyComboBox  cell_typemov        = null;
  private MyTextField cell_codepro        = null;
  private MyTextArea  cell_descpro        = null;
  private MyTextField cell_qtaprev        = null;
  private MyTextField cell_qtacons        = null;
  private MyTextField cell_timeprev       = null;
  private MyTextField cell_timecons       = null;
  private MyTextField cell_preznettiva    = null;
  private MyTextField cell_costotot       = null;

  // JPANEL
  public  Cml_Form   baseform             = null;

  // DATABASE ***
  private Gest_Table       gest_table     = null;

  // VARIE ***
  public  ArrayList<Gest_Lancio> gl_vett  = null;
  private Print_Export     export         = null;
  public  Gest_Cml           gestcml        = null;


  // ---------------------------------
  // INIZIALIZZAZIONE MODULO E VARI  -
  // ---------------------------------

  @Override
  public void initialize() {

    ListParams lp = new ListParams(tablename);

    lp.PRG_NAME  = progname;
    // LARGCOLS, NAME_COLS and DB_COLS are matched by position, so all three must keep the same
    // length (5) and the same order. Column 0 is 70 wide, titled "Data Documento", and reads
    // comlavtes_docdate.
    lp.LARGCOLS  = new Integer[] {   70,   60,    70,    50,         300  };
    lp.NAME_COLS = new String []  {"<html>Data<br>Documento</html>", "<html>Numero<br>Documento</html>", "<html>Chiusura<br>Commessa</html>", "<html>Codice<br>Cliente</html>", "<html>Nominativo<br>Cliente</html>"};
    lp.DB_COLS   = new String []  {"comlavtes_docdate", "comlavtes_docnum", "comlavtes_datefinelavd", "comlavtes_cliforcode", "comlavtes_clifordesc" };
    lp.JOIN      = "";
    lp.GROUPBY   = "";
    // The search list shows the newest documents first, with the number as a tie-breaker within a
    // day. The string starts with a space because it is appended to the rest of the query.
    lp.ORDERBY   = " ORDER BY comlavtes_docdate DESC,comlavtes_docnum DESC";

    // The list manager is built before the form because the form receives it, together with a new
    // toolbar listener.
    gest_table = new Gest_Table(context,conn,gl,lp,true);

    // Every panel used below (panel_keys, panel_corpo, panel_dati, panel_tabs) belongs to this
    // form, so it must exist before any component is added.
    baseform = new Cml_Form(conn,progname,this,new TBListener(),gest_table,gl);

    // ---------------------------------------
    //  DEFINIZIONE COMPONENTI ADDETTI AI DATI
    // ---------------------------------------
    pnl_vett.put("pnl_keys",new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.CENTER,5,10),null));
    new MyLabel(pnl_vett.get("pnl_keys"), 1, 12, "Documento", 4, null);
    // This document code field, its "Lista" button and its label share the key comlavtes_doccode
    // in separate maps. The label is the bordered one, 30 wide.
    txt_vett.put("comlavtes_doccode",new MyTextField(pnl_vett.get("pnl_keys"), 8, "W010", null));
    btn_vett.put("comlavtes_doccode",new MyButton(pnl_vett.get("pnl_keys"), 0, 0, null, null, "Lista", 0));
    lbl_vett.put("comlavtes_doccode",new MyLabel(pnl_vett.get("pnl_keys"), 1, 30, "", null, Globs.LBL_BORD_1));
    new MyLabel(pnl_vett.get("pnl_keys"), 1, 8, "Data", 4, null);    
    txt_vett.put("comlavtes_docdate",new MyTextField(pnl_vett.get("pnl_keys"), 12, "date", null));
    new MyLabel(pnl_vett.get("pnl_keys"), 1, 10, "Numero", 4, null);
    txt_vett.put("comlavtes_docnum",new MyTextField(pnl_vett.get("pnl_keys"), 7, "N008", null));    

    lbl_fasestat = new MyLabel(pnl_vett.get("pnl_lotto"), 1, 8, "", 0, Globs.LBL_BORD_1);

    // Aggiorna dati
    baseform.panel_corpo.add(Box.createVerticalStrut(10));
    // The panels and fields that follow are added to panel_corpo in order, so they appear below
    // this button.
    btn_aggdati = new MyButton(baseform.panel_corpo, 1, 14, "sync.png", "Aggiorna Dati", "Aggiorna i dati in visualizzazione.", -40);

    baseform.panel_corpo.add(Box.createVerticalStrut(10));
    pnl_vett.put("pnl_daticomlav",new MyPanel(baseform.panel_corpo, null, "Commessa di Lavorazione"));
    // The Swing rule applies here: a BoxLayout must be given the same container it is installed
    // on.
    pnl_vett.get("pnl_daticomlav").setLayout(new BoxLayout(pnl_vett.get("pnl_daticomlav"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("pnl_daticomlav_1",new MyPanel(pnl_vett.get("pnl_daticomlav"),new FlowLayout(FlowLayout.LEFT, 2, 2),null));
    lbl_vett.put("comlavtes_docrifcode_desc",new MyLabel(pnl_vett.get("pnl_daticomlav_1"), 1, 16, "Commessa", 2, null));
    // The referenced order is identified by code, date and number. Its code, label and button
    // share the key comlavtes_docrifcode.
    txt_vett.put("comlavtes_docrifcode",new MyTextField(pnl_vett.get("pnl_daticomlav_1"), 8, "W010", null));
    lbl_vett.put("comlavtes_docrifcode",new MyLabel(pnl_vett.get("pnl_daticomlav_1"), 1, 30, "", null, Globs.LBL_BORD_1));
    new MyLabel(pnl_vett.get("pnl_daticomlav_1"), 1, 5, "Data", 4, null);    
    txt_vett.put("comlavtes_docrifdate",new MyTextField(pnl_vett.get("pnl_daticomlav_1"), 12, "date", null));
    new MyLabel(pnl_vett.get("pnl_daticomlav_1"), 1, 8, "Numero", 4, null);    
    txt_vett.put("comlavtes_docrifnum",new MyTextField(pnl_vett.get("pnl_daticomlav_1"), 7, "N008", null));    
    btn_vett.put("comlavtes_docrifcode",new MyButton(pnl_vett.get("pnl_daticomlav_1"), 0, 0, null, null, "Lista", 0));

    pnl_vett.put("pnl_daticomlav_2",new MyPanel(pnl_vett.get("pnl_daticomlav"),new FlowLayout(FlowLayout.LEFT, 2, 2),null));
    new MyLabel(pnl_vett.get("pnl_daticomlav_2"), 1, 16, "Data Inizio Lavori", 2, null);    
    txt_vett.put("comlavtes_dateinizlav",new MyTextField(pnl_vett.get("pnl_daticomlav_2"), 12, "date", null));
    new MyLabel(pnl_vett.get("pnl_daticomlav_2"), 1, 19, "Data Fine (Prevista)", 4, null);    
    txt_vett.put("comlavtes_datefinelavp",new MyTextField(pnl_vett.get("pnl_daticomlav_2"), 12, "date", null));
    new MyLabel(pnl_vett.get("pnl_daticomlav_2"), 1, 19, "Data Fine (Definitiva)", 4, null);    
    txt_vett.put("comlavtes_datefinelavd",new MyTextField(pnl_vett.get("pnl_daticomlav_2"), 12, "date", null));

    
    pnl_vett.put("pnl_daticlifor",new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.LEFT,0,0),"Cliente"));
    MyPanel panel_cliforcode = new MyPanel(pnl_vett.get("pnl_daticlifor"),new FlowLayout(FlowLayout.LEFT,2,2),null);
    new MyLabel(panel_cliforcode, 1, 15, "Cliente *", 4, null);
    // The asterisk in the label marks the client as a required field.
    txt_vett.put("comlavtes_cliforcode",new MyTextField(panel_cliforcode, 10, "N007", null));
    btn_vett.put("comlavtes_cliforcode",new MyButton(panel_cliforcode, 0, 0, null, null, "Lista", 10));

    MyPanel panel_desc_clifor = new MyPanel(pnl_vett.get("pnl_daticlifor"),new GridLayout(4,1,0,0),null);
    txt_vett.put("comlavtes_clifordesc",new MyTextField(panel_desc_clifor, 40, "W080", null));
    // These labels are keyed by clifor_* names, not comlavtes_* names. The text field above holds
    // the client's name.
    lbl_vett.put("clifor_ragind",new MyLabel(panel_desc_clifor, 1, 60, null, null, null));
    lbl_vett.put("clifor_ragcom",new MyLabel(panel_desc_clifor, 1, 60, null, null, null));
    MyPanel panel_pivacf = new MyPanel(panel_desc_clifor,new FlowLayout(FlowLayout.LEFT,0,0),null);
    lbl_vett.put("clifor_ragpiva",new MyLabel(panel_pivacf, 1, 15, null, null, null));
    lbl_vett.put("clifor_ragcf",new MyLabel(panel_pivacf, 1, 20, null, null, null));



    // -----------------------------
    // 2 PANNELLI INTERNI DI ORIZZ_1
    // -----------------------------
    pnl_vett.put("pnl_orizz_1",new MyPanel(baseform.panel_corpo, null, null));
    pnl_vett.get("pnl_orizz_1").setLayout(new BoxLayout(pnl_vett.get("pnl_orizz_1"), BoxLayout.LINE_AXIS));


    // annotazioni
    pnl_vett.put("pnl_annotazioni", new MyPanel(pnl_vett.get("pnl_orizz_1"),new FlowLayout(FlowLayout.CENTER,2,2),"Annotazioni"));
    // The notes area is 70 columns by 3 rows, with a limit of 1023 characters.
    txa_vett.put("comlavtes_note",new MyTextArea(pnl_vett.get("pnl_annotazioni"),70,3,1023,""));
    txa_vett.get("comlavtes_note").setControlloOrtografico(true);

    // allegati
    pnl_vett.put("pnl_cmlalleg",new MyPanel(pnl_vett.get("pnl_orizz_1"), new FlowLayout(FlowLayout.CENTER,2, 0), "Documenti Allegati"));
    btn_vett.put("cmlalleg_reg",new MyButton(pnl_vett.get("pnl_cmlalleg"), 2, 16,"toolbar"+Globs.PATH_SEP+"nuovo_blu.png", "Aggiungi", "Archivia un documento o immagine, relativo alla commessa corrente.", 10));
    btn_vett.put("cmlalleg_vis",new MyButton(pnl_vett.get("pnl_cmlalleg"), 2, 16,"toolbar"+Globs.PATH_SEP+"search_verde.png", "Visualizza", "Visualizza gli allegati relativi alla commessa corrente.", 0));


    // panel_prodfin is built without a parent and attached to tab 0 only after the tabbed pane and
    // that tab have been created.
    MyPanel panel_prodfin = new MyPanel(null, null, null);
    panel_prodfin.setLayout(new BoxLayout(panel_prodfin,BoxLayout.PAGE_AXIS));

    // --------------------------------
    //  *** TABS ***
    // --------------------------------
    baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati,null,JTabbedPane.TOP,false,false,false);
    // Tab 0 must be created here, because panel_tabs.get(0) on the next line depends on it.
    baseform.creapaneltabs(0,null,"Corpo documento");
    baseform.panel_tabs.get(0).add(panel_prodfin);

    // ----------------------------------------
    //  DEFINIZIONE COMPONENTI IN PANEL_PRODFIN
    // ----------------------------------------

    panel_prodfin.add(Box.createRigidArea(new Dimension(0, 5)));
    MyPanel panel_lista = new MyPanel(panel_prodfin, new FlowLayout(FlowLayout.LEFT,2,2), "Lista");
    panel_lista.setLayout(new BoxLayout(panel_lista,BoxLayout.PAGE_AXIS));

    MyPanel panel_funzlista = new MyPanel(panel_lista,new FlowLayout(FlowLayout.LEFT,2,2),null);
    panel_funzlista.setLayout(new BoxLayout(panel_funzlista,BoxLayout.LINE_AXIS));

    // raggruppo pulsanti in pannello
    MyPanel panel_tastilista = new MyPanel(panel_funzlista,new FlowLayout(FlowLayout.LEFT,2,2),null);
    int btn_height = 14; // width e height dei pulsanti
    int btn_width  = 14;
    // The last argument differs from button to button, which spaces the buttons into groups (list,
    // delete/add/duplicate, move, calculate).
    btn_corpo_lis = new MyButton(panel_tastilista, btn_height, btn_width, "binocolo.png", null, "Visualizza la lista dei record del dato selezionato (F2)", 30);
    // Focus is disabled on the row buttons so that clicking them does not take keyboard focus away
    // from the table or field being edited.
    btn_corpo_lis.setFocusable(false);
    btn_corpo_del = new MyButton(panel_tastilista, btn_height, btn_width, "segno_meno.png", null, "Elimina la riga selezionata", 5);
    btn_corpo_del.setFocusable(false);
    btn_corpo_add = new MyButton(panel_tastilista, btn_height, btn_width, "segno_piu.png", null, "Aggiunge una nuova riga alla fine del documento", 3);
    btn_corpo_add.setFocusable(false);
    btn_corpo_dup = new MyButton(panel_tastilista, btn_height, btn_width, "duplica2.png", null, "Duplica la riga selezionata", 20);
    btn_corpo_dup.setFocusable(false);
    btn_corpo_up  = new MyButton(panel_tastilista, btn_height, btn_width, "arrow_up.png", null, "Sposta la riga in alto", 3);
    btn_corpo_up.setFocusable(false);
    btn_corpo_dw  = new MyButton(panel_tastilista, btn_height, btn_width, "arrow_dw.png", null, "Sposta la riga in basso", 20);
    btn_corpo_dw.setFocusable(false);
    btn_corpo_cal = new MyButton(panel_tastilista, btn_height, btn_width, "ordini.png", null, "Calcola il volume (F4)", 40);
    btn_corpo_cal.setFocusable(false);
    new MyLabel(panel_tastilista, 1, 0, "Ricerca riga", 4, null);
    // Pressing Enter in this field moves to the next matching row rather than restarting the
    // search.
    txt_corpo_find = new MyTextField( panel_tastilista, 20, "W060",
        "Ricerca il testo nelle righe dei movimenti di magazzino (Invio cerca il record successivo)");
    btn_corpo_find = new MyButton( panel_tastilista, btn_height, btn_width, "search_r.png", null, "Esegue la ricerca nella lista dei prodotti finiti.", 0);
    btn_corpo_find.setFocusable(false);

    // DETTAGLI SERVIZIO
    pnl_vett.put("pnl_gestcomp",new MyPanel(panel_funzlista, new FlowLayout(FlowLayout.CENTER,2,2),null));
    btn_vett.put("btn_gestcomp" ,new MyButton(pnl_vett.get("pnl_gestcomp"), 1, 16, null, "Dettagli Servizio", "Visualizza i dettagli relativi al servizio selezionato.", -15));

    // contatore riga in lista
    new MyPanel(panel_funzlista,new FlowLayout(FlowLayout.RIGHT,2,2),null);
    lbl_corpo_countrow  = new MyLabel(panel_funzlista, 1, 15, "", 4, null);


    // *************
    // PROD. FINITI
    // *************

    ListParams lp_corpo = new ListParams(null);
    // #COL# is replaced with each title to give a two-line HTML header, for example
    // "<html>Tipo<br>Riga</html>".
    String     htmlcol  = "<html>#COL#</html>";

    lp_corpo.PRG_NAME  = progname;
    lp_corpo.TAB_NAME  = "comlavmov";
    lp_corpo.LISTNAME  = "table_corpo";
    // The LARGCOLS, NAME_COLS, DATA_COLS, ABIL_COLS and ORDER_COLS arrays are read by index and
    // must all have 16 entries in the same order. Index 3, for example, is 65 wide, titled
    // "Volume/Qtà Preventivata", and bound to comlavmov_proqtaprev. ORDER_COLS is all false, so no
    // column of this table is sortable.
    lp_corpo.LARGCOLS  = new Integer[] {65, 65, 240, 65, 65, 70, 70, 70, 90, 70, 70, 70, 65,65,65,65};
    lp_corpo.NAME_COLS = new String []  {
          htmlcol.replace("#COL#", "Tipo<br>Riga")
        , htmlcol.replace("#COL#", "Codice"                 )
        , htmlcol.replace("#COL#", "Descrizione"            )
        , htmlcol.replace("#COL#", "Volume/Qtà<br>Preventivata"   )
        , htmlcol.replace("#COL#", "Volume/Qtà<br>Effettiva" )
        , htmlcol.replace("#COL#", "Tempo Lavoro<br>Preventivato"   )
        , htmlcol.replace("#COL#", "Tempo Lavoro<br>Effettivo" )
        , htmlcol.replace("#COL#", "Prezzo"                 )
        , htmlcol.replace("#COL#", "Importo"                )
        , htmlcol.replace("#COL#", "IVA"                    )
        , htmlcol.replace("#COL#", "Costo"                  )
        , htmlcol.replace("#COL#", "Margine"                )
        , htmlcol.replace("#COL#", "Ora inizio<br>Lav.Ordinario"        )
        , htmlcol.replace("#COL#", "Ora fine<br>Lav.Ordinario"          )
        , htmlcol.replace("#COL#", "Ora inizio<br>Straordinario"        )
        , htmlcol.replace("#COL#", "Ora fine<br>Straordinario"          )
    };
    lp_corpo.DATA_COLS = new String [] {
          "comlavmov_typemov"
        , "comlavmov_procode"
        , "comlavmov_prodesc"
        , "comlavmov_proqtaprev"
        , "comlavmov_proqtacons"
        , "comlavmov_protimeprev"
        , "comlavmov_protimecons"
        , "comlavmov_preznettiva"
        , "comlavmov_imponettiva"
        , "comlavmov_codiva"
        , "comlavmov_costotot"
        , "comlavmov_margine"
        , "comlavmov_timeordiniz"
        , "comlavmov_timeordfine"
        , "comlavmov_timestriniz"
        , "comlavmov_timestrfine"
      };
    lp_corpo.ABIL_COLS = new Boolean [] {
          true
        , true
        , false
        , true
        , true
        , true
        , true
        , true
        , false
        , false
        , false
        , false
        , true
        , true
        , true
        , true
      };
    lp_corpo.ORDER_COLS = new Boolean [] {
          false
        , false
        , false
        , false
        , false
        , false
        , false
        , false
        , false
        , false
        , false
        , false
        , false
        , false
        , false
        , false
      };

    table_corpo       = new MyTableInput(gl,gc,lp_corpo);
    table_corpo_model = new MyTableCorpoModel(table_corpo);
    table_corpo_model_col = new MyTableInputColumns();
    // The custom column model has to be installed before createDefaultColumnsFromModel builds the
    // columns into it. Only after that can sizeColumns apply the widths and the editors below find
    // their columns.
    table_corpo.setColumnModel(table_corpo_model_col);
    table_corpo.createDefaultColumnsFromModel();
    table_corpo_model.sizeColumns();
    
 
    JScrollPane scroll_lista = new JScrollPane(table_corpo);
    // The list has a fixed preferred viewport of 1100x230, and the table scrolls inside it.
    scroll_lista.setPreferredSize(new Dimension(1100,230));
    panel_lista.add(scroll_lista);

    MyPanel panel_corpo_riepil = new MyPanel(panel_lista, new FlowLayout(FlowLayout.LEFT,2,2),null);
    panel_corpo_riepil.setLayout(new BoxLayout(panel_corpo_riepil,BoxLayout.PAGE_AXIS));

    pnl_vett.put("pnl_actions",new MyPanel(panel_corpo_riepil, new FlowLayout(FlowLayout.CENTER,2,2),"Altri dati"));
    btn_vett.put("btn_giacprod",new MyButton(pnl_vett.get("pnl_actions"), 1, 16, null, "Giacenze Prodotto", "Visualizza le giacenze di tutti i depositi relative al prodotto selezionato.", -15));
    btn_vett.put("btn_vismovmag",new MyButton(pnl_vett.get("pnl_actions"), 1, 22,"binocolo.png","Movimentazione magazzino","Lancia la scheda analitica della movimentazione di magazzino della commessa.", -15));

    // The "prev" and "cons" totals rows have the same layout and title, and they differ only in
    // which labels they fill. The caption "Magine" is shown exactly as written.
    pnl_vett.put("pnl_totmov_prev", new MyPanel(panel_corpo_riepil, new FlowLayout(FlowLayout.RIGHT,2,2),"Totali Movimentazioni"));
    new MyLabel(pnl_vett.get("pnl_totmov_prev"), 1, 0, "Volume/Qtà", 4, null);
    lbl_totval_qtavprev = new MyLabel(pnl_vett.get("pnl_totmov_prev"), 1, 10, "", 4, Globs.LBL_BORD_1);
    pnl_vett.get("pnl_totmov_prev").add(Box.createHorizontalStrut(10));
    new MyLabel(pnl_vett.get("pnl_totmov_prev"), 1, 0, "Tempo Lav.", 4, null);
    lbl_totval_timeprev = new MyLabel(pnl_vett.get("pnl_totmov_prev"), 1, 10, "", 4, Globs.LBL_BORD_1);
    pnl_vett.get("pnl_totmov_prev").add(Box.createHorizontalStrut(10));
    new MyLabel(pnl_vett.get("pnl_totmov_prev"), 1, 0, "Importo", 4, null);
    lbl_totval_impoprev = new MyLabel(pnl_vett.get("pnl_totmov_prev"), 1, 10, "", 4, Globs.LBL_BORD_1);
    pnl_vett.get("pnl_totmov_prev").add(Box.createHorizontalStrut(10));
    new MyLabel(pnl_vett.get("pnl_totmov_prev"), 1, 0, "Costi", 4, null);
    lbl_totval_costprev = new MyLabel(pnl_vett.get("pnl_totmov_prev"), 1, 10, "", 4, Globs.LBL_BORD_1);
    pnl_vett.get("pnl_totmov_prev").add(Box.createHorizontalStrut(10));
    new MyLabel(pnl_vett.get("pnl_totmov_prev"), 1, 0, "Magine", 4, null);
    lbl_totval_margprev = new MyLabel(pnl_vett.get("pnl_totmov_prev"), 1, 10, "", 4, Globs.LBL_BORD_1);

    pnl_vett.put("pnl_totmov_cons", new MyPanel(panel_corpo_riepil, new FlowLayout(FlowLayout.RIGHT,2,2),"Totali Movimentazioni"));
    new MyLabel(pnl_vett.get("pnl_totmov_cons"), 1, 0, "Volume/Qtà", 4, null);
    lbl_totval_qtavcons = new MyLabel(pnl_vett.get("pnl_totmov_cons"), 1, 10, "", 4, Globs.LBL_BORD_1);
    pnl_vett.get("pnl_totmov_cons").add(Box.createHorizontalStrut(10));
    new MyLabel(pnl_vett.get("pnl_totmov_cons"), 1, 0, "Tempo Lav.", 4, null);
    lbl_totval_timecons = new MyLabel(pnl_vett.get("pnl_totmov_cons"), 1, 10, "", 4, Globs.LBL_BORD_1);
    pnl_vett.get("pnl_totmov_cons").add(Box.createHorizontalStrut(10));
    new MyLabel(pnl_vett.get("pnl_totmov_cons"), 1, 0, "Importo", 4, null);
    lbl_totval_impocons = new MyLabel(pnl_vett.get("pnl_totmov_cons"), 1, 10, "", 4, Globs.LBL_BORD_1);
    pnl_vett.get("pnl_totmov_cons").add(Box.createHorizontalStrut(10));
    new MyLabel(pnl_vett.get("pnl_totmov_cons"), 1, 0, "Costi", 4, null);
    lbl_totval_costcons = new MyLabel(pnl_vett.get("pnl_totmov_cons"), 1, 10, "", 4, Globs.LBL_BORD_1);
    pnl_vett.get("pnl_totmov_cons").add(Box.createHorizontalStrut(10));
    new MyLabel(pnl_vett.get("pnl_totmov_cons"), 1, 0, "Magine", 4, null);
    lbl_totval_margcons = new MyLabel(pnl_vett.get("pnl_totmov_cons"), 1, 10, "", 4, Globs.LBL_BORD_1);

    pnl_vett.put("pnl_totdet", new MyPanel(panel_corpo_riepil, null, "Totali Servizi"));
    pnl_vett.get("pnl_totdet").setLayout(new BoxLayout(pnl_vett.get("pnl_totdet"),BoxLayout.PAGE_AXIS));
    pnl_vett.put("pnl_totdet_1", new MyPanel(pnl_vett.get("pnl_totdet"), new FlowLayout(FlowLayout.RIGHT,2,2),null));
    new MyLabel(pnl_vett.get("pnl_totdet_1"), 1, 0, "Totale Macchinari", 4, null);
    lbl_totdet_macc = new MyLabel(pnl_vett.get("pnl_totdet_1"), 1, 10, "", 4, Globs.LBL_BORD_1);
    pnl_vett.get("pnl_totdet_1").add(Box.createHorizontalStrut(10));
    new MyLabel(pnl_vett.get("pnl_totdet_1"), 1, 0, "Totale Manodopera", 4, null);
    lbl_totdet_oper = new MyLabel(pnl_vett.get("pnl_totdet_1"), 1, 10, "", 4, Globs.LBL_BORD_1);
    pnl_vett.get("pnl_totdet_1").add(Box.createHorizontalStrut(10));
    new MyLabel(pnl_vett.get("pnl_totdet_1"), 1, 0, "Totale Altri Costi", 4, null);
    lbl_totdet_cost = new MyLabel(pnl_vett.get("pnl_totdet_1"), 1, 10, "", 4, Globs.LBL_BORD_1);
    pnl_vett.get("pnl_totdet_1").add(Box.createHorizontalStrut(10));
    new MyLabel(pnl_vett.get("pnl_totdet_1"), 1, 0, "Totale Prodotti", 4, null);
    lbl_totdet_prod = new MyLabel(pnl_vett.get("pnl_totdet_1"), 1, 10, "", 4, Globs.LBL_BORD_1);

    
    //////////////////////////////////////////////////
    // impostazione celle e tipo input delle colonne
    //////////////////////////////////////////////////
    cell_typemov     = new MyComboBox(null, 10, GlobsCml.COMLAVMOV_TYPEMOV_ITEMS);
    // getColIndex maps a field name to its column, so these editors keep working if the column
    // order changes. RET_INDEX makes the combo return the selected item's position in
    // COMLAVMOV_TYPEMOV_ITEMS.
    table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("comlavmov_typemov")).setCellEditor(new MyTableComboEditor(cell_typemov,MyTableComboEditor.RET_INDEX));
    cell_codepro     = new MyTextField (null, 10, "W025", null);
    table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("comlavmov_procode")).setCellEditor(new MyTableTextFieldEditor(cell_codepro));
    // The description editor accepts up to 8192 characters and has spell checking on, like the
    // notes field.
    cell_descpro     = new MyTextArea(null,10,10,8192,"");
    cell_descpro.setControlloOrtografico(true);
    table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("comlavmov_prodesc")).setCellEditor(new MyTableTextAreaEditor(cell_descpro));
    // The quantity cells use the "-N007.N006" format, while the price and cost cells use
    // "N007.N006" without the leading minus.
    cell_qtaprev     = new MyTextField (null, 10, "-N007.N006", null);
    table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("comlavmov_proqtaprev")).setCellEditor(new MyTableTextFieldEditor(cell_qtaprev));
    cell_qtacons     = new MyTextField (null, 10, "-N007.N006", null);
    table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("comlavmov_proqtacons")).setCellEditor(new MyTableTextFieldEditor(cell_qtacons));
    // Both time columns use the "sumtime" input format, not a numeric one.
    cell_timeprev = new MyTextField (null, 10, "sumtime", null);
    table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("comlavmov_protimeprev")).setCellEditor(new MyTableTextFieldEditor(cell_timeprev));
    cell_timecons = new MyTextField (null, 10, "sumtime", null);
    table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("comlavmov_protimecons")).setCellEditor(new MyTableTextFieldEditor(cell_timecons));
    cell_preznettiva = new MyTextField (null, 10, "N007.N006", null);
    table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("comlavmov_preznettiva")).setCellEditor(new MyTableTextFieldEditor(cell_preznettiva));
    cell_costotot    = new MyTextField (null, 10, "N007.N006", null);
    table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("comlavmov_costotot")).setCellEditor(new MyTableTextFieldEditor(cell_costotot));
    
    // PANNELLO TOTALI
    MyPanel panel_totali_doc = new MyPanel(null,new FlowLayout(FlowLayout.CENTER,2,2),null);

    // informazioni varie
    MyPanel panel_info_tot = new MyPanel(panel_totali_doc,new FlowLayout(FlowLayout.CENTER,2,2),null);
    new MyLabel(panel_info_tot, 1, 0, "", null, null);
    lbl_info_tot = new MyLabel(panel_info_tot, 1, 0, "", 0, null);

    // -------------------------------
    // PASSAGGIO DI INFORMAZIONI BASE
    // -------------------------------

    baseform.setFirstKeyFocus(txt_vett.get("comlavtes_docdate"));
    baseform.setFirstDatoFocus(txt_vett.get("comlavtes_cliforcode"));

  }


  // -----------------------------------------
  // FINALIZE OBJECT
  // -----------------------------------------

  @Override
  public void finalize() {
    
    // Exit is refused while the toolbar's exit button is disabled, so nothing is closed or
    // released in that state. Only once it is enabled does the module tear down its window, table,
    // toolbar and connection.
    if (!baseform.getToolBar().btntb_exit.isEnabled()) return;
    
    System.out.println("Uscita " + gl.applic);

    // The module can be hosted either in a modal JDialog or as a tab of the main window. The
    // dialog is disposed in the first case, and the panel is removed from Main.tabprog in the
    // second.
    if (context.getTopLevelAncestor() instanceof javax.swing.JDialog) {
      javax.swing.JDialog modaldialog = (javax.swing.JDialog) context.getTopLevelAncestor();
      modaldialog.dispose();
    }
    else
      Main.tabprog.remove(context);

    // gest_table is checked for null because this method nulls it further down. The toolbar is
    // finalized without a check, so baseform must still be set when this runs.
    if (gest_table != null)    gest_table.finalize();
    baseform.getToolBar().finalize();
    
    // The connection is released only after the table and toolbar have been finalized, so they
    // still have it while they shut down.
    Globs.DB.disconnetti(conn,false);

    // Dropping these references lets the closed module's components and helpers be garbage
    // collected. After this the instance must not be used again.
    context      = null;
    baseform     = null;
    gest_table   = null;
    gl_vett      = null;
    export       = null;
    gestcml      = null;
    DOCCODE      = null; 
    
  }

}
