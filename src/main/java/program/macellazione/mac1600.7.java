package program.macellazione;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.sql.Connection;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.table.DefaultTableModel;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTable;
import program.globs.componenti.MyTextField;
import program.vari.Main;

public class mac1600 extends Application
{
  /**
   * Passed to Lis_Form as the program name, so it must keep matching this class name.
   */
  private String progname = "mac1600";
  
  /**
   * Still null when initialize builds the form, and is released through Globs.DB.disconnetti in
   * finalize.
   */
  public Connection conn = null;
  
  /**
   * Description labels are kept in fields rather than in lbl_vett, so code outside the map can set
   * their text next to the matching code field.
   */
  private MyLabel       lbl_allevnasc_des;
  
  private MyLabel       lbl_allevingr_des;
  
  private MyLabel       lbl_propr_des;
  
  private MyLabel       lbl_fiera_des;
  
  private MyLabel       lbl_catspec_des;
  
  private MyLabel       lbl_locstaz_des;
  
  private MyLabel       lbl_capoiniz_des;
  
  private MyLabel       lbl_capofine_des;
  
  private MyLabel       lbl_macell_des;
  
  private MyLabel       lbl_matmac_des;
  
  /**
   * Two-column model (Codice, Ragione Sociale) behind the "Selezione Proprietari" list; the
   * columns are added in initialize after the table is built.
   */
  DefaultTableModel colsModel;
  MyTable colsTable;
  MyButton btn_del;
  MyButton btn_add;
  MyButton btn_up;
  MyButton btn_dw;
  
  /**
   * The combo shows these entries in array order, so inserting or reordering entries moves every
   * later entry to a different index.
   */
  private String[] ORDERBY_ITEMS = 
  {
      "Nessun Ordinamento",
      "Specie",
      "Codice Capo",
      "Macellatore",
      "Proprietario",
      "Data di Macellazione",
  };
  
  /**
   * Same rule as ORDERBY_ITEMS: the combo shows entries in this order, and adding or reordering
   * them shifts their positions.
   */
  private String[] ATTMAC_ITEMS = 
  {
      "Genera/Stampa nuovo Attestato",
      "Ristampa Attestato esistente",
  };
  
  /**
   * Created in initialize and set back to null in finalize, so it is only usable between those two
   * calls.
   */
  public Lis_Form baseform; 

  /**
   * Builds the whole filter screen. The maps pnl_vett, lbl_vett, txt_vett, cmb_vett, btn_vett and
   * chk_vett share one string key per row, so a row's panel, label, field and button are found by
   * the same name. With FlowLayout and BoxLayout, components appear in the order they are added,
   * so moving a line moves the widget on screen.
   */
  @Override
  public void initialize()
  {
    // Must come first, because every panel below is added to baseform.panel_corpo.
    baseform = new Lis_Form(conn,progname,this,new TBListener(),gl);
    // Ordinamento Stampa
    baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,10)));
    // Each row panel is stored before its label and combo are built, because those look the panel
    // up by the same key.
    pnl_vett.put("printorder",new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT,5,5),"Ordinamento Stampa"));
    lbl_vett.put("printorder",new MyLabel(pnl_vett.get("printorder"),1,25,"Ordinamento per",null,null));
    cmb_vett.put("printorder",new MyComboBox(pnl_vett.get("printorder"),30,ORDERBY_ITEMS,false));
    // Attestato Macellazione
    pnl_vett.put("anacap_attmac",new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT,5,5),"Attestato Macellazione"));
    lbl_vett.put("anacap_attmac_type",new MyLabel(pnl_vett.get("anacap_attmac"),1,25,"Tipo di Stampa",null,null));
    cmb_vett.put("anacap_attmac_type",new MyComboBox(pnl_vett.get("anacap_attmac"),30,ATTMAC_ITEMS,false));
    // A fixed 20-pixel gap separates the print-type combo from the certificate year/number fields
    // in the same row.
    pnl_vett.get("anacap_attmac").add(Box.createHorizontalStrut(20));
    lbl_vett.put("anacap_attmac",new MyLabel(pnl_vett.get("anacap_attmac"),1,25,"Anno/Num. Attestato di Macellazione",null,null));
  
    // The year field uses its own key "anacap_attann", while the number field and the list button
    // share "anacap_attmac" with the panel and label.
    txt_vett.put("anacap_attann",new MyTextField(pnl_vett.get("anacap_attmac"), 5,"Z004",null));
    txt_vett.put("anacap_attmac",new MyTextField(pnl_vett.get("anacap_attmac"), 7,"N005",null));
    btn_vett.put("anacap_attmac",new MyButton(pnl_vett.get("anacap_attmac"), 0,0,null,null,"Lista Attestati Macellazione",0));
    
    pnl_vett.put("daticapo",new MyPanel(baseform.panel_corpo, null,"Filtro Capi"));
    // BoxLayout must be built with the same panel it is set on; passing a different target makes
    // Swing reject the layout at layout time.
    pnl_vett.get("daticapo").setLayout(new BoxLayout(pnl_vett.get("daticapo"), BoxLayout.PAGE_AXIS));
    
    // Zero gaps on this wrapper, so the 5-pixel gaps of the two inner panels are not added twice
    // and species and category sit on one line.
    pnl_vett.put("speciecateg",new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT,0,0),null));
    pnl_vett.put("anacap_specie",new MyPanel(pnl_vett.get("speciecateg"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("anacap_specie",new MyLabel(pnl_vett.get("anacap_specie"),1,25,"Specie Animale",null,null));
    cmb_vett.put("anacap_specie",new MyComboBox(pnl_vett.get("anacap_specie"),25,null,false));
 
    pnl_vett.put("anacap_catspec",new MyPanel(pnl_vett.get("speciecateg"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("anacap_catspec",new MyLabel(pnl_vett.get("anacap_catspec"),1,25,"Categoria",4,null));
    txt_vett.put("anacap_catspec",new MyTextField(pnl_vett.get("anacap_catspec"), 7,"W010",null));
    btn_vett.put("anacap_catspec",new MyButton(pnl_vett.get("anacap_catspec"), 0,0,null,null,"Lista Categorie",10));
    lbl_catspec_des = new MyLabel(pnl_vett.get("anacap_catspec"),1,25,null, null,null); 
    
    pnl_vett.put("anacap_sesso",new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("anacap_sesso",new MyLabel(pnl_vett.get("anacap_sesso"),1,25,"Sesso dei Capi",null,null));
    cmb_vett.put("anacap_sesso",new MyComboBox(pnl_vett.get("anacap_sesso"),15,GlobsMac.SCSEX_ITEMS,false));
    
    pnl_vett.put("anacap_locstaz",new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("anacap_locstaz",new MyLabel(pnl_vett.get("anacap_locstaz"),1,25,"Località di Stazionamento",2,null));
    txt_vett.put("anacap_locstaz",new MyTextField(pnl_vett.get("anacap_locstaz"), 7,"W010",null));
    btn_vett.put("anacap_locstaz",new MyButton(pnl_vett.get("anacap_locstaz"), 0,0,null,null,"Lista Località di Stazionamento",10));
    lbl_locstaz_des = new MyLabel(pnl_vett.get("anacap_locstaz"),1,25,null, null,null); 
    
    pnl_vett.put("codcapoiniz",new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("codcapoiniz",new MyLabel(pnl_vett.get("codcapoiniz"),1,25,"Dal Codice Capo",null,null));
    txt_vett.put("codcapoiniz",new MyTextField(pnl_vett.get("codcapoiniz"), 15,"W014",null));   
    // The "-" and "/" labels are separators with no key, so they are never looked up again. Their
    // position depends on add order: code, year, then internal number.
    new MyLabel(pnl_vett.get("codcapoiniz"),1,2,"-", 0,null);
    txt_vett.put("annoiniz",new MyTextField(pnl_vett.get("codcapoiniz"), 7,"Z004","Anno"));
    new MyLabel(pnl_vett.get("codcapoiniz"),1,2,"/", 0,null);
    txt_vett.put("numintiniz",new MyTextField(pnl_vett.get("codcapoiniz"), 10,"N009","Numero Interno"));
    btn_vett.put("codcapoiniz",new MyButton(pnl_vett.get("codcapoiniz"), 0,0,null,null,"Lista Capi", 10));
    // Starts as an empty string, not null, so the 60-wide label keeps its space in the row before
    // any capo is chosen.
    lbl_capoiniz_des = new MyLabel(pnl_vett.get("codcapoiniz"),1,60,"", null,null); 
    
    // Mirrors the "codcapoiniz" row with the "fine" keys. Keep the two rows in step when fields
    // are added or changed.
    pnl_vett.put("codcapofine",new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("codcapofine",new MyLabel(pnl_vett.get("codcapofine"),1,25,"Al Codice Capo",null,null));
    txt_vett.put("codcapofine",new MyTextField(pnl_vett.get("codcapofine"), 15,"W014",null));   
    new MyLabel(pnl_vett.get("codcapofine"),1,2,"-", 0,null);
    txt_vett.put("annofine",new MyTextField(pnl_vett.get("codcapofine"), 7,"Z004","Anno"));
    new MyLabel(pnl_vett.get("codcapofine"),1,2,"/", 0,null);
    txt_vett.put("numintfine",new MyTextField(pnl_vett.get("codcapofine"), 10,"N009","Numero Interno"));
    btn_vett.put("codcapofine",new MyButton(pnl_vett.get("codcapofine"), 0,0,null,null,"Lista Capi", 10));
    lbl_capofine_des = new MyLabel(pnl_vett.get("codcapofine"),1,60,"", null,null); 
    
    pnl_vett.put("anacap_premio",new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("anacap_premio",new MyLabel(pnl_vett.get("anacap_premio"),1,25,"Premio dei Capi",null,null));
    cmb_vett.put("anacap_premio",new MyComboBox(pnl_vett.get("anacap_premio"),15,GlobsMac.SCELTA_ITEMS,false));
    
    pnl_vett.put("allevpropr",new MyPanel(baseform.panel_corpo, null,"Allevamenti/Proprietari"));
    pnl_vett.get("allevpropr").setLayout(new BoxLayout(pnl_vett.get("allevpropr"), BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("anacap_allevnasc",new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("anacap_allevnasc",new MyLabel(pnl_vett.get("anacap_allevnasc"),1,25,"Allevamento di Nascita",null,null));
    txt_vett.put("anacap_allevnasc",new MyTextField(pnl_vett.get("anacap_allevnasc"), 7,"W006",null));
    btn_vett.put("anacap_allevnasc",new MyButton(pnl_vett.get("anacap_allevnasc"), 0,0,null,null,"Lista Allevamenti",10));
    // Bordered description label. The same pattern is repeated for the ingrasso, proprietario and
    // fiera rows.
    lbl_allevnasc_des = new MyLabel(pnl_vett.get("anacap_allevnasc"),1,60,"", null,Globs.LBL_BORD_1); 

    pnl_vett.put("anacap_allevingr",new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("anacap_allevingr",new MyLabel(pnl_vett.get("anacap_allevingr"),1,25,"Allevamento di Ingrasso",null,null));
    txt_vett.put("anacap_allevingr",new MyTextField(pnl_vett.get("anacap_allevingr"), 7,"W006",null));
    btn_vett.put("anacap_allevingr",new MyButton(pnl_vett.get("anacap_allevingr"), 0,0,null,null,"Lista Allevamenti",10));
    lbl_allevingr_des = new MyLabel(pnl_vett.get("anacap_allevingr"),1,60,"", null,Globs.LBL_BORD_1); 
    
    pnl_vett.put("anacap_propr",new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("anacap_propr",new MyLabel(pnl_vett.get("anacap_propr"),1,25,"Proprietario",null,null));
    txt_vett.put("anacap_propr",new MyTextField(pnl_vett.get("anacap_propr"), 7,"W006",null));
    btn_vett.put("anacap_propr",new MyButton(pnl_vett.get("anacap_propr"), 0,0,null,null,"Lista Proprietari",10));
    lbl_propr_des = new MyLabel(pnl_vett.get("anacap_propr"),1,60,"", null,Globs.LBL_BORD_1); 
    
    pnl_vett.put("anacap_fiera",new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("anacap_fiera",new MyLabel(pnl_vett.get("anacap_fiera"),1,25,"Fiera/Mercato",null,null));
    txt_vett.put("anacap_fiera",new MyTextField(pnl_vett.get("anacap_fiera"), 7,"W006",null));
    btn_vett.put("anacap_fiera",new MyButton(pnl_vett.get("anacap_fiera"), 0,0,null,null,"Lista Fiere",10));
    lbl_fiera_des = new MyLabel(pnl_vett.get("anacap_fiera"),1,60,"", null,Globs.LBL_BORD_1); 
    
    pnl_vett.put("allevlista",new MyPanel(baseform.panel_corpo, null,"Selezione Proprietari"));
    pnl_vett.get("allevlista").setLayout(new BoxLayout(pnl_vett.get("allevlista"), BoxLayout.PAGE_AXIS)); 
    // Square 18x18 icon buttons for the list toolbar.
    int btn_height = 18;
    int btn_width  = 18;
    // FlowLayout.RIGHT keeps the select-all check box and the four buttons aligned at the right
    // edge above the table.
    MyPanel panel_tastilista = new MyPanel(pnl_vett.get("allevlista"), new FlowLayout(FlowLayout.RIGHT,5,5),null);
    chk_vett.put("allprops",new MyCheckBox(panel_tastilista,1,25,"Seleziona Tutti",false));
    btn_del = new MyButton(panel_tastilista,btn_height,btn_width,"segno_meno.png",null,null,0);
    // Non-focusable buttons do not take keyboard focus when clicked, so focus stays on the
    // component that had it. The same applies to the other three buttons.
    btn_del.setFocusable(false);
    btn_add = new MyButton(panel_tastilista,btn_height,btn_width,"segno_piu.png",null,null,0);
    btn_add.setFocusable(false);
    btn_up = new MyButton(panel_tastilista,btn_height,btn_width,"arrow_up.png",null,null,0);
    btn_up.setFocusable(false);
    btn_dw = new MyButton(panel_tastilista,btn_height,btn_width,"arrow_dw.png",null,null,0);
    btn_dw.setFocusable(false);
    colsModel = new DefaultTableModel();
    // The table is created on an empty model; columns are added a few lines below.
    colsTable = new MyTable(pnl_vett.get("allevlista"), null, colsModel, 0, 0, 4, 0);
    // Only the height, 200, is meant to be fixed. The scroll pane is not laid out yet, so getWidth
    // here usually returns 0 and the final width comes from the BoxLayout.
    colsTable.scrollpane.setPreferredSize(new Dimension (colsTable.scrollpane.getWidth(), 200) );
    colsModel.addColumn("Codice");
    colsModel.addColumn("Ragione Sociale");
    
    // Container with no title that places the birth and death date boxes side by side (LINE_AXIS).
    // Each box then stacks its from/to rows vertically.
    pnl_vett.put("dtnascmorte",new MyPanel(baseform.panel_corpo, null, null));
    pnl_vett.get("dtnascmorte").setLayout(new BoxLayout(pnl_vett.get("dtnascmorte"), BoxLayout.LINE_AXIS));
    
    pnl_vett.put("dtnasc",new MyPanel(pnl_vett.get("dtnascmorte"), null,"Data di Nascita"));
    pnl_vett.get("dtnasc").setLayout(new BoxLayout(pnl_vett.get("dtnasc"), BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("dtnasciniz",new MyPanel(pnl_vett.get("dtnasc"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("dtnasciniz",new MyLabel(pnl_vett.get("dtnasciniz"),1,25,"Dalla data di Nascita",null,null));
    txt_vett.put("dtnasciniz",new MyTextField(pnl_vett.get("dtnasciniz"),10,"date",null));
    btn_vett.put("dtnasciniz",new MyButton(pnl_vett.get("dtnasciniz"),0,0,null,null,"Lista Date di Nascita",10));
    
    
    pnl_vett.put("dtnascfine",new MyPanel(pnl_vett.get("dtnasc"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("dtnascfine",new MyLabel(pnl_vett.get("dtnascfine"),1,25,"Alla data di Nascita",null,null));
    txt_vett.put("dtnascfine",new MyTextField(pnl_vett.get("dtnascfine"),10,"date",null));
    btn_vett.put("dtnascfine",new MyButton(pnl_vett.get("dtnascfine"),0,0,null,null,"Lista Date di Nascita",10));
    
    pnl_vett.put("dtmorte",new MyPanel(pnl_vett.get("dtnascmorte"), null,"Data di Morte"));
    pnl_vett.get("dtmorte").setLayout(new BoxLayout(pnl_vett.get("dtmorte"), BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("dtmorteiniz",new MyPanel(pnl_vett.get("dtmorte"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("dtmorteiniz",new MyLabel(pnl_vett.get("dtmorteiniz"),1,25,"Dalla data di Morte",null,null));
    txt_vett.put("dtmorteiniz",new MyTextField(pnl_vett.get("dtmorteiniz"),10,"date",null));
    btn_vett.put("dtmorteiniz",new MyButton(pnl_vett.get("dtmorteiniz"),0,0,null,null,"Lista Date di Morte",10));
    
    pnl_vett.put("dtmortefine",new MyPanel(pnl_vett.get("dtmorte"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("dtmortefine",new MyLabel(pnl_vett.get("dtmortefine"),1,25,"Alla data di Morte",null,null));
    txt_vett.put("dtmortefine",new MyTextField(pnl_vett.get("dtmortefine"),10,"date",null));
    btn_vett.put("dtmortefine",new MyButton(pnl_vett.get("dtmortefine"),0,0,null,null,"Lista Date di Morte",10));
    
    // Same side-by-side layout as "dtnascmorte", used for the stall entry and stall exit date
    // boxes.
    pnl_vett.put("dtingusc",new MyPanel(baseform.panel_corpo, null, null));
    pnl_vett.get("dtingusc").setLayout(new BoxLayout(pnl_vett.get("dtingusc"), BoxLayout.LINE_AXIS));
    
    pnl_vett.put("dtingsta",new MyPanel(pnl_vett.get("dtingusc"), null,"Data Ingresso in Stalla"));
    pnl_vett.get("dtingsta").setLayout(new BoxLayout(pnl_vett.get("dtingsta"), BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("dtingstainiz",new MyPanel(pnl_vett.get("dtingsta"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("dtingstainiz",new MyLabel(pnl_vett.get("dtingstainiz"),1,25,"Dalla data di Ingresso in Stalla",null,null));
    txt_vett.put("dtingstainiz",new MyTextField(pnl_vett.get("dtingstainiz"),10,"date",null));
    btn_vett.put("dtingstainiz",new MyButton(pnl_vett.get("dtingstainiz"),0,0,null,null,"Lista Date di Macellazione",10));
    
    pnl_vett.put("dtingstafine",new MyPanel(pnl_vett.get("dtingsta"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("dtingstafine",new MyLabel(pnl_vett.get("dtingstafine"),1,25,"Alla data di Ingresso in Stalla",null,null));
    txt_vett.put("dtingstafine",new MyTextField(pnl_vett.get("dtingstafine"),10,"date",null));
    btn_vett.put("dtingstafine",new MyButton(pnl_vett.get("dtingstafine"),0,0,null,null,"Lista Date di Macellazione",10));

    pnl_vett.put("dtuscsta",new MyPanel(pnl_vett.get("dtingusc"), null,"Data Uscita da Stalla"));
    pnl_vett.get("dtuscsta").setLayout(new BoxLayout(pnl_vett.get("dtuscsta"), BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("dtuscstainiz",new MyPanel(pnl_vett.get("dtuscsta"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("dtuscstainiz",new MyLabel(pnl_vett.get("dtuscstainiz"),1,25,"Dalla data di Uscita da Stalla",null,null));
    txt_vett.put("dtuscstainiz",new MyTextField(pnl_vett.get("dtuscstainiz"),10,"date",null));
    btn_vett.put("dtuscstainiz",new MyButton(pnl_vett.get("dtuscstainiz"),0,0,null,null,"Lista Date di Macellazione",10));
    
    pnl_vett.put("dtuscstafine",new MyPanel(pnl_vett.get("dtuscsta"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("dtuscstafine",new MyLabel(pnl_vett.get("dtuscstafine"),1,25,"Alla data di Uscita da Stalla",null,null));
    txt_vett.put("dtuscstafine",new MyTextField(pnl_vett.get("dtuscstafine"),10,"date",null));
    btn_vett.put("dtuscstafine",new MyButton(pnl_vett.get("dtuscstafine"),0,0,null,null,"Lista Date di Macellazione",10));
    
    pnl_vett.put("datimacell",new MyPanel(baseform.panel_corpo, null, "Dati di Macellazione"));
    pnl_vett.get("datimacell").setLayout(new BoxLayout(pnl_vett.get("datimacell"), BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("abilmac",new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("abilmac",new MyLabel(pnl_vett.get("abilmac"),1,25,"Capi Macellati",null,null));
    cmb_vett.put("abilmac",new MyComboBox(pnl_vett.get("abilmac"),15,GlobsMac.SCELTA_ITEMS,false));
    
    pnl_vett.put("anacap_matmac",new MyPanel(pnl_vett.get("datimacell"),   new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("anacap_matmac",new MyLabel(pnl_vett.get("anacap_matmac"),1,25,"Mattatoio di Macellazione",null,null));
    txt_vett.put("anacap_matmac",new MyTextField(pnl_vett.get("anacap_matmac"), 7,"W006",null));
    btn_vett.put("anacap_matmac",new MyButton(pnl_vett.get("anacap_matmac"), 0,0,null,null,"Lista Mattatoi",10));
    lbl_matmac_des = new MyLabel(pnl_vett.get("anacap_matmac"),1,50,null, null,null); 
 
    pnl_vett.put("anacap_macell",new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("anacap_macell",new MyLabel(pnl_vett.get("anacap_macell"),1,25,"Macellatore",null,null));
    txt_vett.put("anacap_macell",new MyTextField(pnl_vett.get("anacap_macell"), 7,"W006",null));
    btn_vett.put("anacap_macell",new MyButton(pnl_vett.get("anacap_macell"), 0,0,null,null,"Lista Macellatori",10));
    lbl_macell_des = new MyLabel(pnl_vett.get("anacap_macell"),1,50,null, null,null);
    
    // Zero-gap wrapper that puts the slaughter date box and the slaughter number box on one line.
    pnl_vett.put("macdtnum",new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT,0,0),null));
    pnl_vett.put("dtmac",new MyPanel(pnl_vett.get("macdtnum"), null,null));
    pnl_vett.get("dtmac").setLayout(new BoxLayout(pnl_vett.get("dtmac"), BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("dtmaciniz",new MyPanel(pnl_vett.get("dtmac"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("dtmaciniz",new MyLabel(pnl_vett.get("dtmaciniz"),1,25,"Dalla data di Macellazione",null,null));
    txt_vett.put("dtmaciniz",new MyTextField(pnl_vett.get("dtmaciniz"),10,"date",null));
    btn_vett.put("dtmaciniz",new MyButton(pnl_vett.get("dtmaciniz"),0,0,null,null,"Lista Date di Macellazione",10));
    
    pnl_vett.put("dtmacfine",new MyPanel(pnl_vett.get("dtmac"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("dtmacfine",new MyLabel(pnl_vett.get("dtmacfine"),1,25,"Alla data di Macellazione",null,null));
    txt_vett.put("dtmacfine",new MyTextField(pnl_vett.get("dtmacfine"),10,"date",null));
    btn_vett.put("dtmacfine",new MyButton(pnl_vett.get("dtmacfine"),0,0,null,null,"Lista Date di Macellazione",10));
    
    pnl_vett.put("macnum",new MyPanel(pnl_vett.get("macdtnum"), null,null));
    pnl_vett.get("macnum").setLayout(new BoxLayout(pnl_vett.get("macnum"), BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("macnuminiz",new MyPanel(pnl_vett.get("macnum"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    // Narrower label width (20 instead of 25) so the number column fits beside the date column.
    lbl_vett.put("macnuminiz",new MyLabel(pnl_vett.get("macnuminiz"),1,20,"Dal numero macellazione",4,null));
    txt_vett.put("macnuminiz",new MyTextField(pnl_vett.get("macnuminiz"), 10,"N006",null));
    
    pnl_vett.put("macnumfine",new MyPanel(pnl_vett.get("macnum"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("macnumfine",new MyLabel(pnl_vett.get("macnumfine"),1,20,"Al numero macellazione",4,null));
    txt_vett.put("macnumfine",new MyTextField(pnl_vett.get("macnumfine"), 10,"N006",null));
    
    pnl_vett.put("lotmaciniz",new MyPanel(pnl_vett.get("datimacell"),   new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("lotmaciniz",new MyLabel(pnl_vett.get("lotmaciniz"),1,25,"Dal Lotto di Macellazione",null,null));
    // Width 21 for a "W020" field, as with the other text fields, which are one or two columns
    // wider than their format suffix.
    txt_vett.put("lotmaciniz",new MyTextField(pnl_vett.get("lotmaciniz"), 21,"W020",null));
    btn_vett.put("lotmaciniz",new MyButton(pnl_vett.get("lotmaciniz"),0,0,null,null,"Lista Lotti di Macellazione",10));
    
    pnl_vett.put("lotmacfine",new MyPanel(pnl_vett.get("datimacell"),   new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("lotmacfine",new MyLabel(pnl_vett.get("lotmacfine"),1,25,"Al Lotto di Macellazione",null,null));
    txt_vett.put("lotmacfine",new MyTextField(pnl_vett.get("lotmacfine"), 21,"W020",null));
    btn_vett.put("lotmacfine",new MyButton(pnl_vett.get("lotmacfine"),0,0,null,null,"Lista Lotti di Macellazione",10));
    

    pnl_vett.put("anacap_posreg",new MyPanel(baseform.panel_corpo, null,"Registro di Carico/Scarico"));
    pnl_vett.get("anacap_posreg").setLayout(new BoxLayout(pnl_vett.get("anacap_posreg"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("posreginiz",new MyPanel(pnl_vett.get("anacap_posreg"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("posreginiz",new MyLabel(pnl_vett.get("posreginiz"), 1,25,"Dal numero posiz. registro",null,null));
    txt_vett.put("posreginiz",new MyTextField(pnl_vett.get("posreginiz"), 16,"W015",null));
    btn_vett.put("posreginiz",new MyButton(pnl_vett.get("posreginiz"), 0,0,null,null,"Lista Registri Carico/Scarico",10));
    
    pnl_vett.put("posregfine",new MyPanel(pnl_vett.get("anacap_posreg"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("posregfine",new MyLabel(pnl_vett.get("posregfine"), 1,25,"Al numero posiz. registro",null,null));
    txt_vett.put("posregfine",new MyTextField(pnl_vett.get("posregfine"), 16,"W015",null));
    btn_vett.put("posregfine",new MyButton(pnl_vett.get("posregfine"), 0,0,null,null,"Lista Registri Carico/Scarico",10));
   
    pnl_vett.put("dtrifstampa",new MyPanel(baseform.panel_corpo, null,"Data di Riferimento per Stampa"));
    pnl_vett.get("dtrifstampa").setLayout(new BoxLayout(pnl_vett.get("dtrifstampa"), BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("dtrifer",new MyPanel(pnl_vett.get("dtrifstampa"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("dtrifer",new MyLabel(pnl_vett.get("dtrifer"),1,25,"Data di Riferimento",null,null));
    txt_vett.put("dtrifer",new MyTextField(pnl_vett.get("dtrifer"),10,"date",null));
    
    pnl_vett.put("etacapi",new MyPanel(baseform.panel_corpo, null,"Età dei Capi"));
    pnl_vett.get("etacapi").setLayout(new BoxLayout(pnl_vett.get("etacapi"), BoxLayout.PAGE_AXIS));
    
    // Zero-gap wrapper so the minimum and maximum age fields share one row. A 20-pixel strut is
    // added between them.
    pnl_vett.put("etaminmax",new MyPanel(pnl_vett.get("etacapi"), new FlowLayout(FlowLayout.LEFT,0,0),null));

    pnl_vett.put("etamin",new MyPanel(pnl_vett.get("etaminmax"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("etamin",new MyLabel(pnl_vett.get("etamin"),1,25,"Età Minima (in mesi)",null,null));
    txt_vett.put("etamin",new MyTextField(pnl_vett.get("etamin"),4,"N003",null));
    
    // The strut has to be added between the two inner panels to appear between them, so it must
    // stay after "etamin" and before "etamax".
    pnl_vett.get("etaminmax").add(Box.createHorizontalStrut(20));
    pnl_vett.put("etamax",new MyPanel(pnl_vett.get("etaminmax"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("etamax",new MyLabel(pnl_vett.get("etamax"),1,25,"Età Massima (in mesi)",null,null));
    txt_vett.put("etamax",new MyTextField(pnl_vett.get("etamax"),4,"N003",null));
    
    // Same layout as "etaminmax", for the months-in-stall range.
    pnl_vett.put("mesistallaminmax",new MyPanel(pnl_vett.get("etacapi"), new FlowLayout(FlowLayout.LEFT,0,0),null));

    pnl_vett.put("mesistallamin",new MyPanel(pnl_vett.get("mesistallaminmax"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("mesistallamin",new MyLabel(pnl_vett.get("mesistallamin"),1,25,"Mesi in Stalla Minimi",null,null));
    txt_vett.put("mesistallamin",new MyTextField(pnl_vett.get("mesistallamin"),4,"N003",null));
    
    pnl_vett.get("mesistallaminmax").add(Box.createHorizontalStrut(20));
    pnl_vett.put("mesistallamax",new MyPanel(pnl_vett.get("mesistallaminmax"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("mesistallamax",new MyLabel(pnl_vett.get("mesistallamax"),1,25,"Mesi in Stalla Massimi",null,null));
    txt_vett.put("mesistallamax",new MyTextField(pnl_vett.get("mesistallamax"),4,"N003",null));
  }
  
  /**
   * Closes the screen, but only when the toolbar exit button is enabled. Otherwise it returns with
   * nothing released, so the form stays usable.
   */
  @Override
  public void finalize()
  {
    // Tasto di uscita disabilitato: non esco
    if (!baseform.getToolBar().btntb_exit.isEnabled())
      return;
    // Writes the exit message before any teardown, while gl is still in use by the form.
    System.out.println("Uscita "+gl.applic); 
    // When shown in a dialog, the dialog is disposed; otherwise the panel is removed from
    // Main.tabprog. The screen is taken off display before its resources are released.
    if (this.context.getTopLevelAncestor() instanceof JDialog)
      ((JDialog)this.context.getTopLevelAncestor()).dispose();
    else
      Main.tabprog.remove(this.context); 
    // The toolbar is finalized before the connection is dropped and before baseform is cleared,
    // because getToolBar needs baseform.
    baseform.getToolBar().finalize();
    // The connection is given back only after the screen is gone, so no screen action runs on a
    // closed connection.
    Globs.DB.disconnetti(conn,false);
    // These are cleared last. Calling finalize again after this would fail on baseform, which is
    // now null.
    context = null;
    baseform = null;
  }
}
