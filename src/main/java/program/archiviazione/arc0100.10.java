package program.archiviazione;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DropMode;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.tree.TreePath;

import program.base.GlobsBase;
import program.db.aziendali.Coordi;
import program.db.generali.Parapps;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Toolbar;
import program.globs.MyHashMap;
import program.globs.MyImages;
import program.globs.Pers_Form;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;

/**
 * Document archive program: a folder tree on the left, and on the right a document list with
 * detail tabs below it. All widgets are built in initialize().
 */
public class arc0100 extends Application
{

  /**
   * Program code passed to Pers_Form when the base form is created.
   */
  private String      progname               = "arc0100";
  
  public  Connection  conn                   = null;

  private JTree       tree                   = null;

  private JPopupMenu  tree_menu              = null;
  private JMenuItem   treemenu_add           = null;
  private JMenuItem   treemenu_ren           = null;
  private JMenuItem   treemenu_del           = null;
  private JMenuItem   treemenu_aut           = null;

  private JPopupMenu  tree_menu_cest         = null;
  private JMenuItem   treemenucest_del       = null;
  private JPopupMenu  tree_menu_cest2        = null;
  private JMenuItem   treemenucest2_res      = null;
  private JMenuItem   treemenucest2_del      = null;

  private MyButton    btn_add                = null;
  private MyButton    btn_mod                = null;
  private MyButton    btn_dup                = null;
  private MyButton    btn_del                = null;
  private MyButton    btn_sav                = null;
  private MyButton    btn_ret                = null;

  private JPopupMenu  add_menu               = null;
  private JMenuItem   addmenu_arc            = null;
  private JMenuItem   addmenu_imp            = null;
  private JMenuItem   addmenu_doc            = null;
  private JMenuItem   addmenu_xls            = null;
  
  private AddMenuListener addmenulistener    = new AddMenuListener();

  private ListaDati   listaDati              = null;

  private String      coordi_code            = Globs.DEF_STRING;
  private String      coordi_progr           = Globs.DEF_STRING;
  private MyPanel     panel_tblayout         = null;
  private MyLabel     lbltb_layout           = null;
  private MyButton    btntb_layout           = null;
  private MyButton    btntb_preview          = null;
  private MyButton    btntb_print2           = null;
  private MyButton    btntb_genpdf           = null;

  public  Pers_Form baseform                 = null; // forma base dell'applicazione

  /**
   * Builds the whole form in a fixed order. The base form must exist first, because its toolbar,
   * panel_split, panel_keys, panel_dati and panel_tabs are the parents of everything created
   * afterwards. The default print layout is also resolved here, before the tree is built.
   */
  @Override
  public void initialize ()
  {
    // creazione maschera principale dell'applicazione
    baseform = new Pers_Form(context,conn,progname,this,new TBListener(),gl,true);

    // The leading zero makes this an octal literal in Java; its value is still 5.
    final int sep_small   = 05;
    final int sep_large   = 30;

    final int btn_width   = 18;
    final int btn_height  = 18;

    // toolbar - gestione dei formati di stampa del programma
    panel_tblayout  = new MyPanel(baseform.getToolBar(),new FlowLayout(FlowLayout.CENTER,2,2),"Layout di Stampa");
    // The label created below starts as Lis_Toolbar.NO_LAYOUT and only changes if a layout record
    // is found.
    btntb_layout = baseform.getToolBar().addBtn(panel_tblayout,0,0,"search_r.png",null,"Ricerca Layout",5,0);
    lbltb_layout = new MyLabel(panel_tblayout,1,40,Lis_Toolbar.NO_LAYOUT,SwingConstants.LEFT,
                               BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.BLACK,1),
                                                                  BorderFactory.createEmptyBorder(0,2,0,2)));
    btntb_preview = baseform.getToolBar().addBtn(panel_tblayout,btn_width,btn_height,"toolbar"+Globs.PATH_SEP+"print_preview_blu.png",null,"Anteprima di Stampa (F11)",0,sep_small);
    btntb_print2  = baseform.getToolBar().addBtn(panel_tblayout,btn_width,btn_height,"toolbar"+Globs.PATH_SEP+"print_blu.png",null,"Stampa",0,sep_small);
    btntb_genpdf  = baseform.getToolBar().addBtn(panel_tblayout,btn_width,btn_height,"toolbar"+Globs.PATH_SEP+"espfile_blu.png",null,"Esporta in Pdf",0,0);
    // The print layout panel is built in full but starts hidden, so its buttons exist before
    // anything else refers to them.
    Globs.setPanelCompVisible(panel_tblayout,false); // nasconde il pannello dei layout di stampa

    // gestione layout di stampa predefinito
    java.sql.ResultSet coordi = null;
    // Becomes true only when no layout code is stored in parapps, so the one found here is written
    // back for later runs.
    boolean updparapps = false;

    // A layout code saved in parapps takes priority. An empty code, or a null parapps, falls back
    // to the predefined layout.
    if (gl.parapps != null && ! gl.parapps.getString("parapps_layout").isEmpty())
    {
      // cerca il layout per codice
      coordi = Coordi.findtestata(null,gl.parapps.getString("parapps_layout"),gl.applic);
    }
    else
    {
      // Looks up the predefined layout for the current application.
      coordi = Coordi.findpredef(null,gl.applic); // cerca il layout predefinito
      updparapps = true;
    }

    // A null result set skips the block, so the layout code and progressive keep their default
    // values.
    if (coordi != null)
    {
      try
      {
        // An empty result leaves the defaults in place and writes nothing to parapps.
        if (coordi.first())
        {
          coordi_code  = coordi.getString("coordi_code");
          coordi_progr = coordi.getString("coordi_progr");
          lbltb_layout.setText(coordi_code+" - "+coordi.getString("coordi_descript"));

          // Stores the predefined layout code in parapps_layout, so the next start takes the
          // branch that looks it up by code.
          if (updparapps == true) // setta il layout predefinito all'interno del personalizzato
          {
            MyHashMap values = new MyHashMap();
            values.put("parapps_layout",coordi_code);
            Parapps.setRecord(null,gl.applic,values);
          }
        }
        // The result set is closed only on the normal path. An SQLException goes straight to the
        // handler below.
        coordi.close();
      }
      catch (SQLException e)
      {
        // A database error is reported, and the form goes on being built without a print layout.
        Globs.gest_errore(null,e,true,false);
      }
    }

    // crea albero Jtree dei documenti
    MyHashMap values = new MyHashMap();
    // The root node is a placeholder folder: its folder id and parent id both use the default
    // integer value.
    values.put("arcdirs_idfolder",Globs.DEF_INT);
    values.put("arcdirs_idparent",Globs.DEF_INT);
    values.put("arcdirs_name",Gest_Arcdocs.ROOTNAME);
    // The root carries the current user's name and group, with view, read and write all granted.
    // The root folder is therefore always usable, whatever rights the child folders hold.
    values.put("arcdirsauth_utente",Globs.UTENTE.getString("utenti_name"));
    values.put("arcdirsauth_gruppo",Globs.UTENTE.getString("utenti_gruppo"));
    values.put("arcdirsauth_idfolder",Globs.DEF_INT);
    values.put("arcdirsauth_auth_v",true);
    values.put("arcdirsauth_auth_r",true);
    values.put("arcdirsauth_auth_w",true);
    // Every tree node carries its field map, which is used later to read folder ids and rights.
    MyTreeNode root = new MyTreeNode(Gest_Arcdocs.ROOTNAME,values);

    tree = new JTree(root);
    JScrollPane scrollpane_tree = new JScrollPane(tree);
    // Scrolls 16 pixels per wheel step; the default step is much smaller for a tree.
    scrollpane_tree.getVerticalScrollBar().setUnitIncrement(16);
    tree.setRootVisible(true);
    tree.setMinimumSize(new Dimension(300,300));
    // Dragging is handled by MyTreeTransferHandler, set below.
    tree.setDragEnabled(true); // rendo il tree trascinabile
    // ON_OR_INSERT lets a drop land on a node or between nodes.
    tree.setDropMode(DropMode.ON_OR_INSERT);
    tree.setTransferHandler(new MyTreeTransferHandler());
    // Selecting and expanding the root at start means a folder is always selected before the user
    // clicks anything.
    tree.setSelectionPath(new TreePath(root.getPath()));
    tree.expandPath(new TreePath(root.getPath()));

    // menu' dinamico delle cartelle (destro sull'albero)
    tree_menu = new JPopupMenu();

    // The folder context menu: new, rename, delete and properties.
    treemenu_add = new JMenuItem("Nuova Cartella");
    treemenu_add.setIcon(MyImages.getImage("toolbar"+Globs.PATH_SEP+"nuovo2_giallo.png",18,18));
    tree_menu.add(treemenu_add);

    treemenu_ren = new JMenuItem("Rinomina Cartella");
    treemenu_ren.setIcon(MyImages.getImage("toolbar"+Globs.PATH_SEP+"modifica_giallo.png",18,18));
    tree_menu.add(treemenu_ren);

    treemenu_del = new JMenuItem("Elimina Cartella");
    treemenu_del.setIcon(MyImages.getImage("toolbar"+Globs.PATH_SEP+"delete2_giallo.png",18,18));
    tree_menu.add(treemenu_del);

    // The unicode escape produces the accented "à", so the source file needs no special encoding.
    treemenu_aut = new JMenuItem("Propriet\u00e0");
    treemenu_aut.setIcon(MyImages.getImage("toolbar"+Globs.PATH_SEP+"importa_blu.png",18,18));
    tree_menu.add(treemenu_aut);

    // menu' dinamico sul nodo del cestino
    tree_menu_cest = new JPopupMenu();

    // Separate menus are used for the recycle bin node and for the files inside it, so folder
    // actions never appear on the bin.
    treemenucest_del = new JMenuItem("Svuota Cestino");
    treemenucest_del.setIcon(MyImages.getImage("toolbar"+Globs.PATH_SEP+"delete2_giallo.png",18,18));
    tree_menu_cest.add(treemenucest_del);

    // menu' dinamico dei files eliminati (cestino)
    tree_menu_cest2 = new JPopupMenu();

    treemenucest2_res = new JMenuItem("Ripristina");
    treemenucest2_res.setIcon(MyImages.getImage("toolbar"+Globs.PATH_SEP+"importa_blu.png",18,18));
    tree_menu_cest2.add(treemenucest2_res);

    treemenucest2_del = new JMenuItem("Elimina");
    treemenucest2_del.setIcon(MyImages.getImage("toolbar"+Globs.PATH_SEP+"delete2_giallo.png",18,18));
    tree_menu_cest2.add(treemenucest2_del);

    // ---------------------------------------------------------------------------------
    // tasti funzione sull'albero
    // ---------------------------------------------------------------------------------

    MyPanel panel_treeactions = new MyPanel(null,new FlowLayout(FlowLayout.CENTER,5,5),null);
    // The refresh button is stored in btn_vett under "tree_aggiorna", so other code can find it by
    // that key.
    btn_vett.put("tree_aggiorna",new MyButton(panel_treeactions,btn_height,btn_width,"sync.png",null,null,5));
    // It is not focusable, so clicking it does not take focus away from the tree or the list.
    btn_vett.get("tree_aggiorna").setFocusable(false);

    MyPanel panel_tree = new MyPanel(null,new BorderLayout(),null);
    panel_tree.add(scrollpane_tree,BorderLayout.CENTER);
    panel_tree.add(panel_treeactions,BorderLayout.SOUTH);
    // The tree and its action bar together fill the left side of the base form's split pane.
    baseform.panel_split.setLeftComponent(panel_tree);

    // ---------------------------------------------
    // campi testata
    // ---------------------------------------------

    pnl_vett.put("panel_titolo",new MyPanel(baseform.panel_keys,null,null));
    pnl_vett.get("panel_titolo").setLayout(new BoxLayout(pnl_vett.get("panel_titolo"),BoxLayout.PAGE_AXIS));
    pnl_vett.put("panel_descript",new MyPanel(pnl_vett.get("panel_titolo"),new FlowLayout(FlowLayout.CENTER,0,5),""));
    lbl_vett.put("label_descript",new MyLabel(pnl_vett.get("panel_descript"),1,0,"",SwingConstants.LEFT,null,false));

    pnl_vett.put("panel_tasti_orizz",new MyPanel(pnl_vett.get("panel_titolo"),null,null));
    pnl_vett.get("panel_tasti_orizz").setLayout(new BoxLayout(pnl_vett.get("panel_tasti_orizz"),BoxLayout.LINE_AXIS));
    pnl_vett.put("panel_tasti_sx",new MyPanel(pnl_vett.get("panel_tasti_orizz"),new FlowLayout(FlowLayout.CENTER,2,2),"Informazioni"));
    lbl_vett.put("label_dndfiles",new MyLabel(pnl_vett.get("panel_tasti_sx"),2,40,"Per importare i files nella cartella corrente fare click sul tasto \"+\" o trascinare i files esterni all'interno della lista documenti.",SwingConstants.LEFT,null,false));
    pnl_vett.put("panel_tasti_dx",new MyPanel(pnl_vett.get("panel_tasti_orizz"),new FlowLayout(FlowLayout.RIGHT,2,2),"Operazioni sui Documenti"));
    
    // The document buttons are not focusable and have no filled background. They share the
    // toolbar's mouse listener, so they behave like the toolbar buttons.
    btn_add = new MyButton(pnl_vett.get("panel_tasti_dx"),btn_height,btn_width,"toolbar"+Globs.PATH_SEP+"nuovo_blu.png",null,"Nuovo documento",5);
    btn_add.setFocusable(false);
    btn_add.setContentAreaFilled(false);
    btn_add.addMouseListener(baseform.getToolBar().getbtntbListener());
    btn_mod = new MyButton(pnl_vett.get("panel_tasti_dx"),btn_height,btn_width,"toolbar"+Globs.PATH_SEP+"modifica_blu.png",null,"Modifica documento",5);
    btn_mod.setFocusable(false);
    btn_mod.setContentAreaFilled(false);
    btn_mod.addMouseListener(baseform.getToolBar().getbtntbListener());
    btn_dup = new MyButton(pnl_vett.get("panel_tasti_dx"),btn_height,btn_width,"toolbar"+Globs.PATH_SEP+"duplica_blu.png",null,"Duplica documento",20);
    btn_dup.setFocusable(false);
    btn_dup.setContentAreaFilled(false);
    btn_dup.addMouseListener(baseform.getToolBar().getbtntbListener());
    btn_del = new MyButton(pnl_vett.get("panel_tasti_dx"),btn_height,btn_width,"toolbar"+Globs.PATH_SEP+"delete_blu.png",null,"Elimina documenti selezionati",15);
    btn_del.setFocusable(false);
    btn_del.setContentAreaFilled(false);
    btn_del.addMouseListener(baseform.getToolBar().getbtntbListener());
    btn_sav = new MyButton(pnl_vett.get("panel_tasti_dx"),btn_height,btn_width,"toolbar"+Globs.PATH_SEP+"ok_verde.png",null,"Salva modifiche",5);
    btn_sav.setFocusable(false);
    btn_sav.setContentAreaFilled(false);
    btn_sav.addMouseListener(baseform.getToolBar().getbtntbListener());
    // Save and Ignore start disabled, because no changes are pending when the form opens.
    btn_sav.setEnabled(false);
    btn_ret = new MyButton(pnl_vett.get("panel_tasti_dx"),btn_height,btn_width,"toolbar"+Globs.PATH_SEP+"annulla3.png",null,"Ignora modifiche",15);
    btn_ret.setFocusable(false);
    btn_ret.setEnabled(false);
    btn_ret.setContentAreaFilled(false);
    btn_ret.addMouseListener(baseform.getToolBar().getbtntbListener());

    // menu' dinamico del tasto Add (popup)
    add_menu = new JPopupMenu();

    addmenu_arc = new JMenuItem("Archivia singolo documento");
    addmenu_arc.setIcon(MyImages.getImage("toolbar"+Globs.PATH_SEP+"nuovo_blu.png",18,18));
    // One listener instance serves all four items of the Add menu.
    addmenu_arc.addActionListener(addmenulistener);
    add_menu.add(addmenu_arc);

    addmenu_imp = new JMenuItem("Importazione massiva documenti");
    addmenu_imp.setIcon(MyImages.getImage("toolbar"+Globs.PATH_SEP+"importa_blu.png",18,18));
    addmenu_imp.addActionListener(addmenulistener);
    add_menu.add(addmenu_imp);

    addmenu_doc = new JMenuItem("Nuovo documento Word");
    addmenu_doc.setIcon(MyImages.getImage("office_word.png",18,18));
    addmenu_doc.addActionListener(addmenulistener);
    add_menu.add(addmenu_doc);

    addmenu_xls = new JMenuItem("Nuovo documento Excel");
    addmenu_xls.setIcon(MyImages.getImage("office_excel.png",18,18));
    addmenu_xls.addActionListener(addmenulistener);
    add_menu.add(addmenu_xls);

    // ---------------------------------------------------------------------------------
    // pannello con lista documenti (top)
    // ---------------------------------------------------------------------------------
    
    pnl_vett.put("pnl_table",new MyPanel(baseform.panel_dati,null,"Lista Documenti"));
    pnl_vett.get("pnl_table").setLayout(new BoxLayout(pnl_vett.get("pnl_table"),BoxLayout.PAGE_AXIS));
    // The document list fills the upper panel; the detail tabs are added below it.
    listaDati = new ListaDati();
    pnl_vett.get("pnl_table").add(listaDati);
    
    // ---------------------------------------------------------------------------------
    // pannello con tabs (bottom)
    // ---------------------------------------------------------------------------------

    baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati,BorderLayout.CENTER,1,false,false,false);

    // The tab indexes 0 to 3 must match the panel_tabs.get(index) calls used further down to fill
    // each tab.
    baseform.creapaneltabs(0,null,"Propriet\u00e0 Documento");    // proprietà documento
    baseform.creapaneltabs(1,null,"Soggetto di Riferimento");   // soggetto di riferimento
    baseform.creapaneltabs(2,null,"Reg. Contabile / Documento");        // registrazione contabile/documento
    baseform.creapaneltabs(3,null,"Archiviazione Sostitutiva");        // archiviazione sostitutiva

    // ---------------------------------------------------------------------------------
    // tab proprietà documento (tabs[0])
    // ---------------------------------------------------------------------------------

    MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0),null,null);
    panel_tab0.setLayout(new BoxLayout(panel_tab0,BoxLayout.PAGE_AXIS));
    panel_tab0.add(Box.createVerticalStrut(10));

    MyPanel panel_orizz = new MyPanel(panel_tab0,null,null);
    panel_orizz.setLayout(new BoxLayout(panel_orizz,BoxLayout.LINE_AXIS));
    
    // info generali
    MyPanel panel_vert1 = new MyPanel(panel_orizz,null,"Informazioni generali");
    panel_vert1.setLayout(new BoxLayout(panel_vert1,BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("pnl_filepath",new MyPanel(panel_vert1,new FlowLayout(FlowLayout.LEFT,5,2),null));
    new MyLabel(pnl_vett.get("pnl_filepath"),1,17,"<HTML><font color=gray>Cartella Archivio:</font></HTML>",SwingConstants.LEFT,null);
    lbl_vett.put("info_filepath",new MyLabel(pnl_vett.get("pnl_filepath"),1,44,null,null,Globs.LBL_BORD_1));

    pnl_vett.put("pnl_arcapplic",new MyPanel(panel_vert1,new FlowLayout(FlowLayout.LEFT,5,2),null));
    new MyLabel(pnl_vett.get("pnl_arcapplic"),1,17,"<HTML><font color=gray>Applicazione Proprietaria:</font></HTML>",SwingConstants.LEFT,null);
    // The owning application field is read-only. Its value comes from the list button next to it,
    // and the label beside it shows the description.
    txt_vett.put("arcdocs_arcapplic",new MyTextField(pnl_vett.get("pnl_arcapplic"),12,"W040",null));
    txt_vett.get("arcdocs_arcapplic").setEditable(false);
    btn_vett.put("arcdocs_arcapplic",new MyButton(pnl_vett.get("pnl_arcapplic"),0,0,null,null,"Lista delle Applicazioni",0));
    lbl_vett.put("arcdocs_arcapplic",new MyLabel(pnl_vett.get("pnl_arcapplic"),1,31,null,null,Globs.LBL_BORD_1));

    pnl_vett.put("pnl_filename",new MyPanel(panel_vert1,new FlowLayout(FlowLayout.LEFT,5,2),null));
    new MyLabel(pnl_vett.get("pnl_filename"),1,17,"<HTML><font color=gray>Nome file:</font></HTML>",SwingConstants.LEFT,null);
    txt_vett.put("arcdocs_arcfilename",new MyTextField(pnl_vett.get("pnl_filename"),31,"W060",null));
    // This button loads or replaces the archived file for the current document.
    btn_vett.put("btn_changefile",new MyButton(pnl_vett.get("pnl_filename"),1,18,"toolbar"+Globs.PATH_SEP+"importa_blu.png","Carica Documento","Permette di inserire / sostituire un flie in archiviazione documentale.",0));

    pnl_vett.put("pnl_filesize",new MyPanel(panel_vert1,new FlowLayout(FlowLayout.LEFT,5,2),null));
    new MyLabel(pnl_vett.get("pnl_filesize"),1,17,"<HTML><font color=gray>Dimensioni:</font></HTML>",SwingConstants.LEFT,null);
    // The size and archive-ID labels share one row panel.
    lbl_vett.put("info_filesize",new MyLabel(pnl_vett.get("pnl_filesize"),1,15,null,null,null));
    
    new MyLabel(pnl_vett.get("pnl_filesize"),1,0,"<HTML><font color=gray>ID Archiviazione:</font></HTML>",SwingConstants.LEFT,null);
    lbl_vett.put("info_fileid",new MyLabel(pnl_vett.get("pnl_filesize"),1,10,null,null,null));

    // Descrizione Personalizzata
    MyPanel panel_vert2 = new MyPanel(panel_orizz,null,"Descrizione Personalizzata");
    panel_vert2.setLayout(new BoxLayout(panel_vert2,BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("pnl_filedesc",new MyPanel(panel_vert2,new FlowLayout(FlowLayout.LEFT,5,5),null));
    txa_vett.put("arcdocs_arcfiledesc",new MyTextArea(pnl_vett.get("pnl_filedesc"),48,5,511,""));
    // Spell checking is switched on for the free-text description.
    txa_vett.get("arcdocs_arcfiledesc").setControlloOrtografico(true);

    // ---------------------------------------------------------------------------------
    // tab soggetto di riferimento (tabs[1])
    // ---------------------------------------------------------------------------------

    MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1),null,null);
    panel_tab1.setLayout(new BoxLayout(panel_tab1,BoxLayout.PAGE_AXIS));
    panel_tab1.add(Box.createVerticalStrut(20));

    // Soggetto
    pnl_vett.put("pnl_soggetto",new MyPanel(panel_tab1,new FlowLayout(FlowLayout.LEFT,5,15),"Soggetto"));
    MyPanel panel_cliforcode = new MyPanel(pnl_vett.get("pnl_soggetto"),new FlowLayout(FlowLayout.LEFT,2,0),null);
    // The subject type combo and the code field together identify the referenced subject. The
    // button opens the list for choosing one.
    cmb_vett.put("arcdocs_clifortype",new MyComboBox(panel_cliforcode,10,GlobsBase.CLIFOR_TYPE_ITEMS));
    txt_vett.put("arcdocs_cliforcode",new MyTextField(panel_cliforcode,10,"N007",null));
    btn_vett.put("arcdocs_cliforcode",new MyButton(panel_cliforcode,0,0,null,null,"Lista",0));

    // info soggetto
    MyPanel panel_desc_clifor = new MyPanel(pnl_vett.get("pnl_soggetto"),new GridLayout(4,1,0,0),"");
    lbl_vett.put("soggragsoc",new MyLabel(panel_desc_clifor,1,60,null,null,null));
    lbl_vett.put("soggragind",new MyLabel(panel_desc_clifor,1,60,null,null,null));
    lbl_vett.put("soggragcom",new MyLabel(panel_desc_clifor,1,60,null,null,null));
    MyPanel panel_pivacf = new MyPanel(panel_desc_clifor,new FlowLayout(FlowLayout.LEFT,0,0),null);
    lbl_vett.put("soggragpiva",new MyLabel(panel_pivacf,1,15,null,null,null));
    lbl_vett.put("soggragcf",new MyLabel(panel_pivacf,1,20,null,null,null));

    panel_tab1.add(Box.createVerticalStrut(20));

    // ---------------------------------------------------------------------------------
    // tab registrazione contabile/documento (tabs[2])
    // ---------------------------------------------------------------------------------

    MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2),null,null);
    panel_tab2.setLayout(new BoxLayout(panel_tab2,BoxLayout.PAGE_AXIS));
    panel_tab2.add(Box.createVerticalStrut(20));

    pnl_vett.put("pnl_documento",new MyPanel(panel_tab2,null,null));
    pnl_vett.get("pnl_documento").setLayout(new BoxLayout(pnl_vett.get("pnl_documento"),BoxLayout.PAGE_AXIS));

    // documento
    pnl_vett.put("pnl_doc_1",new MyPanel(pnl_vett.get("pnl_documento"),new FlowLayout(FlowLayout.LEFT,2,2),"Documento"));
    pnl_vett.put("arcdocs_doccode",new MyPanel(pnl_vett.get("pnl_doc_1"),new FlowLayout(FlowLayout.LEFT,0,0),null));
    new MyLabel(pnl_vett.get("arcdocs_doccode"),1,16,"Codice documento",SwingConstants.LEFT,null);
    txt_vett.put("arcdocs_doccode",new MyTextField(pnl_vett.get("arcdocs_doccode"),12,"W010",null));

    pnl_vett.put("arcdocs_docdate",new MyPanel(pnl_vett.get("pnl_doc_1"),new FlowLayout(FlowLayout.LEFT,0,0),null));
    new MyLabel(pnl_vett.get("arcdocs_docdate"),1,16,"Data documento",SwingConstants.RIGHT,null);
    txt_vett.put("arcdocs_docdate",new MyTextField(pnl_vett.get("arcdocs_docdate"),12,"date",null));

    pnl_vett.put("arcdocs_docnum",new MyPanel(pnl_vett.get("pnl_doc_1"),new FlowLayout(FlowLayout.LEFT,0,0),null));
    new MyLabel(pnl_vett.get("arcdocs_docnum"),1,10,"Numero",SwingConstants.RIGHT,null);
    txt_vett.put("arcdocs_docnum",new MyTextField(pnl_vett.get("arcdocs_docnum"),10,"N009",null));
    new MyLabel(pnl_vett.get("arcdocs_docnum"),1,0," / ",null,null);
    // The document number and its group sit on one row. The group is chosen through the list
    // button.
    txt_vett.put("arcdocs_docgroup",new MyTextField(pnl_vett.get("arcdocs_docnum"),12,"W025",null));
    btn_vett.put("arcdocs_docgroup",new MyButton(pnl_vett.get("arcdocs_docnum"),0,0,null,null,"Lista documenti",0));

    // registrazione
    pnl_vett.put("pnl_registrazione",new MyPanel(panel_tab2,new FlowLayout(FlowLayout.LEFT,2,2),"Registrazione"));
    pnl_vett.put("arcdocs_regdate",new MyPanel(pnl_vett.get("pnl_registrazione"),new FlowLayout(FlowLayout.LEFT,0,0),null));
    new MyLabel(pnl_vett.get("arcdocs_regdate"),1,16,"Data registrazione",null,null);
    txt_vett.put("arcdocs_regdate",new MyTextField(pnl_vett.get("arcdocs_regdate"),12,"date",null));
    pnl_vett.put("arcdocs_regnum",new MyPanel(pnl_vett.get("pnl_registrazione"),new FlowLayout(FlowLayout.LEFT,0,0),null));
    new MyLabel(pnl_vett.get("arcdocs_regnum"),1,8,"Numero",SwingConstants.RIGHT,null);
    txt_vett.put("arcdocs_regnum",new MyTextField(pnl_vett.get("arcdocs_regnum"),9,"N007",null));

    // A trailing strut keeps the registration panel away from the bottom edge of the tab.
    panel_tab2.add(Box.createVerticalStrut(20));

  }


}
