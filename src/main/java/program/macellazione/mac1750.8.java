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

/**
 * This is the parameter form for slaughter printouts. It collects ordering, animal, farm, date,
 * slaughter, register and age filters on a Lis_Form.
 */
public class mac1750 extends Application {

  /**
   * This identifier is passed to Lis_Form and marks the program.
   */
  private String progname     = "mac1750";       //stringa di identificazione del programma


  public Connection       conn             = null;

  //--------------------
  //oggetti da disegnare
  //--------------------
  private MyLabel
                          lbl_allevnasc_des,lbl_allevingr_des,lbl_propr_des,lbl_fiera_des,lbl_catspec_des,
                          lbl_locstaz_des,lbl_capoiniz_des,lbl_capofine_des,lbl_macell_des,lbl_matmac_des;


                          

  /**
   * This model holds the owners selected for the print, one row for each owner.
   */
  DefaultTableModel       colsModel;
  MyTable                 colsTable;

  /**
   * These buttons work on the owner list table. They are kept as fields rather than in btn_vett.
   */
  MyButton                 btn_del, btn_add, btn_up, btn_dw;

  // Vettori di testate per ordinamenti
  private String[]
                          ORDERBY_ITEMS = {"Nessun Ordinamento","Specie","Codice Capo","Macellatore","Proprietario","Data di Macellazione"};

  public  Lis_Form        baseform;

  @Override
  public void initialize() {

    // The form must be built first, because every panel below hangs off baseform.panel_corpo and
    // would have no parent otherwise.
    baseform = new Lis_Form(conn, this.progname,this, new TBListener(),gl);

    baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,10)));

    // Each filter is registered under one string key shared by pnl_vett, lbl_vett, cmb_vett,
    // txt_vett and btn_vett. Renaming a key means renaming it in every map and wherever the key is
    // read back, or the panel, label, field and button stop matching.
    pnl_vett.put("printorder", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT,5,5), "Ordinamento Stampa"));
    lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 25, "Ordinamento per", null, null));
    cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));

    // "Filtro Capi" stacks its rows vertically, and each row is a left-aligned flow of label,
    // field and button.
    pnl_vett.put("daticapo", new MyPanel(baseform.panel_corpo, null, "Filtro Capi"));
    pnl_vett.get("daticapo").setLayout(new BoxLayout(pnl_vett.get("daticapo"), BoxLayout.PAGE_AXIS));

      // This row has zero gaps so the species and category sub-panels sit side by side, and each
      // of them brings its own 5-pixel spacing.
      pnl_vett.put("speciecateg", new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT,0,0), null));

        pnl_vett.put("anacap_specie", new MyPanel(pnl_vett.get("speciecateg"), new FlowLayout(FlowLayout.LEFT,5,5), null));
        lbl_vett.put("anacap_specie", new MyLabel(pnl_vett.get("anacap_specie"), 1, 25, "Specie Animale", null, null));
        cmb_vett.put("anacap_specie", new MyComboBox(pnl_vett.get("anacap_specie"), 25, null, false));

        pnl_vett.put("anacap_catspec", new MyPanel(pnl_vett.get("speciecateg"), new FlowLayout(FlowLayout.LEFT,5,5), null));
        lbl_vett.put("anacap_catspec", new MyLabel(pnl_vett.get("anacap_catspec"), 1, 25, "Categoria", Integer.valueOf(4), null));
        txt_vett.put("anacap_catspec", new MyTextField(pnl_vett.get("anacap_catspec"), 7, "W010",null));
        btn_vett.put("anacap_catspec", new MyButton(pnl_vett.get("anacap_catspec"),      0,0, null,null,"Lista Categorie",10));
        lbl_catspec_des     = new MyLabel(pnl_vett.get("anacap_catspec"),     1,25,null,null,null);

      pnl_vett.put("anacap_sesso", new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT,5,5), null));
      lbl_vett.put("anacap_sesso", new MyLabel(pnl_vett.get("anacap_sesso"), 1, 25, "Sesso dei Capi", null, null));
      cmb_vett.put("anacap_sesso", new MyComboBox(pnl_vett.get("anacap_sesso"), 15, GlobsMac.SCSEX_ITEMS, false));

      pnl_vett.put("anacap_locstaz", new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT,5,5), null));
      lbl_vett.put("anacap_locstaz", new MyLabel(pnl_vett.get("anacap_locstaz"), 1, 25, "Località di Stazionamento", Integer.valueOf(2), null));
      txt_vett.put("anacap_locstaz", new MyTextField(pnl_vett.get("anacap_locstaz"), 7, "W010",null));
      btn_vett.put("anacap_locstaz", new MyButton(pnl_vett.get("anacap_locstaz"),          0,0, null,null,"Lista Località di Stazionamento",10));
      lbl_locstaz_des     = new MyLabel(pnl_vett.get("anacap_locstaz"),     1,25,null,null,null);

      // The initial code filter is split into the code itself, a year ("Z004") and an internal
      // number ("N009"). The final-code row below mirrors it field by field, so both ends of the
      // range have the same shape.
      pnl_vett.put("codcapoiniz", new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT,5,5), null));
      lbl_vett.put("codcapoiniz", new MyLabel(pnl_vett.get("codcapoiniz"), 1, 25, "Dal Codice Capo", null, null));
      txt_vett.put("codcapoiniz", new MyTextField(pnl_vett.get("codcapoiniz"), 15, "W014", null));
      // Separator labels are never stored in the maps, because nothing refers to them after
      // creation.
      new MyLabel(pnl_vett.get("codcapoiniz"), 1,2,"-",Integer.valueOf(0),null);
      txt_vett.put("annoiniz", new MyTextField(pnl_vett.get("codcapoiniz"), 7, "Z004", "Anno"));
      new MyLabel(pnl_vett.get("codcapoiniz"), 1,2,"/",Integer.valueOf(0),null);
      txt_vett.put("numintiniz", new MyTextField(pnl_vett.get("codcapoiniz"), 10, "N009", "Numero Interno"));
      btn_vett.put("codcapoiniz", new MyButton(pnl_vett.get("codcapoiniz"), 0,0, null,null,"Lista Capi",10));
      // The description label starts empty and sits next to the code so the matching name can be
      // shown beside it.
      lbl_capoiniz_des     = new MyLabel(pnl_vett.get("codcapoiniz"),     1,60,"",null,null);

      pnl_vett.put("codcapofine", new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT,5,5), null));
      lbl_vett.put("codcapofine", new MyLabel(pnl_vett.get("codcapofine"), 1, 25, "Al Codice Capo", null, null));
      txt_vett.put("codcapofine", new MyTextField(pnl_vett.get("codcapofine"), 15, "W014", null));
      new MyLabel(pnl_vett.get("codcapofine"), 1,2,"-",Integer.valueOf(0),null);
      txt_vett.put("annofine", new MyTextField(pnl_vett.get("codcapofine"), 7, "Z004", "Anno"));
      new MyLabel(pnl_vett.get("codcapofine"), 1,2,"/",Integer.valueOf(0),null);
      txt_vett.put("numintfine", new MyTextField(pnl_vett.get("codcapofine"), 10, "N009", "Numero Interno"));
      btn_vett.put("codcapofine", new MyButton(pnl_vett.get("codcapofine"), 0,0, null,null,"Lista Capi",10));
      lbl_capofine_des     = new MyLabel(pnl_vett.get("codcapofine"),     1,60,"",null,null);

      pnl_vett.put("anacap_premio", new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT,5,5), null));
      lbl_vett.put("anacap_premio", new MyLabel(pnl_vett.get("anacap_premio"), 1, 25, "Premio dei Capi", null, null));
      cmb_vett.put("anacap_premio", new MyComboBox(pnl_vett.get("anacap_premio"), 15, GlobsMac.SCELTA_ITEMS, false));

    // Breeding farms, owners and fairs each pair a 7-wide "N007" code field with a bordered
    // description label 60 wide.
    pnl_vett.put("allevpropr", new MyPanel(baseform.panel_corpo, null, "Allevamenti/Proprietari"));
    pnl_vett.get("allevpropr").setLayout(new BoxLayout(pnl_vett.get("allevpropr"), BoxLayout.PAGE_AXIS));

      pnl_vett.put("anacap_allevnasc", new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT,5,5), null));
      lbl_vett.put("anacap_allevnasc", new MyLabel(pnl_vett.get("anacap_allevnasc"), 1, 25, "Allevamento di Nascita", null, null));
      txt_vett.put("anacap_allevnasc", new MyTextField(pnl_vett.get("anacap_allevnasc"), 7, "N007", null));
      btn_vett.put("anacap_allevnasc", new MyButton(pnl_vett.get("anacap_allevnasc"),           0,0, null,null,"Lista Allevamenti",10));
      lbl_allevnasc_des      = new MyLabel(pnl_vett.get("anacap_allevnasc"),      1,60,"",null,Globs.LBL_BORD_1);

      pnl_vett.put("anacap_allevingr", new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT,5,5), null));
      lbl_vett.put("anacap_allevingr", new MyLabel(pnl_vett.get("anacap_allevingr"), 1, 25, "Allevamento di Ingrasso", null, null));
      txt_vett.put("anacap_allevingr", new MyTextField(pnl_vett.get("anacap_allevingr"), 7, "N007", null));
      btn_vett.put("anacap_allevingr", new MyButton(pnl_vett.get("anacap_allevingr"),         0,0, null,null,"Lista Allevamenti",10));
      lbl_allevingr_des      = new MyLabel(pnl_vett.get("anacap_allevingr"),      1,60,"",null,Globs.LBL_BORD_1);

      pnl_vett.put("anacap_propr", new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT,5,5), null));
      lbl_vett.put("anacap_propr", new MyLabel(pnl_vett.get("anacap_propr"), 1, 25, "Proprietario", null, null));
      txt_vett.put("anacap_propr", new MyTextField(pnl_vett.get("anacap_propr"), 7, "N007", null));
      btn_vett.put("anacap_propr", new MyButton(pnl_vett.get("anacap_propr"),             0,0, null,null,"Lista Proprietari",10));
      lbl_propr_des        = new MyLabel(pnl_vett.get("anacap_propr"),       1,60,"",null,Globs.LBL_BORD_1);

      pnl_vett.put("anacap_fiera", new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT,5,5), null));
      lbl_vett.put("anacap_fiera", new MyLabel(pnl_vett.get("anacap_fiera"), 1, 25, "Fiera/Mercato", null, null));
      txt_vett.put("anacap_fiera", new MyTextField(pnl_vett.get("anacap_fiera"), 7, "N007", null));
      btn_vett.put("anacap_fiera", new MyButton(pnl_vett.get("anacap_fiera"),           0,0, null,null,"Lista Fiere",10));
      lbl_fiera_des        = new MyLabel(pnl_vett.get("anacap_fiera"),       1,60,"",null,Globs.LBL_BORD_1);

    // The owner selection list sits under its own toolbar of select-all, remove, add, move up and
    // move down controls, which are right-aligned above the table.
    pnl_vett.put("allevlista", new MyPanel(baseform.panel_corpo, null, "Selezione Proprietari"));
    pnl_vett.get("allevlista").setLayout(new BoxLayout(pnl_vett.get("allevlista"), BoxLayout.PAGE_AXIS));

      // The same 18-pixel size is used for all four list buttons, so they stay square and aligned.
      int btn_height = 18; int btn_width = 18;
      MyPanel panel_tastilista = new MyPanel(pnl_vett.get("allevlista"), new FlowLayout(FlowLayout.RIGHT,5,5), null);

      // When "Seleziona Tutti" is ticked, every owner is selected, regardless of the list below.
      chk_vett.put("allprops",new MyCheckBox(panel_tastilista,1,25,"Seleziona Tutti", false));
      
      btn_del = new MyButton(panel_tastilista, btn_height,btn_width,"segno_meno.png",null,null,0);
      // Non-focusable buttons leave keyboard focus where it was, for example on the table row
      // being moved or deleted.
      btn_del.setFocusable(false);
      btn_add = new MyButton(panel_tastilista, btn_height,btn_width,"segno_piu.png",null,null,0);
      btn_add.setFocusable(false);
      btn_up = new MyButton(panel_tastilista, btn_height,btn_width,"arrow_up.png",null,null,0);
      btn_up.setFocusable(false);

      btn_dw = new MyButton(panel_tastilista, btn_height,btn_width,"arrow_dw.png",null,null,0);
      btn_dw.setFocusable(false);
      
      // The model starts empty and gets its columns after the table is built. Column 0 is the code
      // and column 1 is the company name, and rows added later must follow that order.
      colsModel = new DefaultTableModel();
      colsTable = new MyTable(pnl_vett.get("allevlista"),null,colsModel,0,0,4,0);
      // Before layout getWidth() returns 0, so in practice only the 200-pixel height is set here
      // and the width is left to the layout.
      colsTable.scrollpane.setPreferredSize(new Dimension(colsTable.scrollpane.getWidth(),200));
      colsModel.addColumn("Codice");
      colsModel.addColumn("Ragione Sociale");

    // Birth and death dates are laid out side by side (LINE_AXIS), and each one stacks its from/to
    // rows vertically.
    pnl_vett.put("dtnascmorte", new MyPanel(baseform.panel_corpo, null, null));
    pnl_vett.get("dtnascmorte").setLayout(new BoxLayout(pnl_vett.get("dtnascmorte"), BoxLayout.LINE_AXIS));

      pnl_vett.put("dtnasc", new MyPanel(pnl_vett.get("dtnascmorte"), null, "Data di Nascita"));
      pnl_vett.get("dtnasc").setLayout(new BoxLayout(pnl_vett.get("dtnasc"), BoxLayout.PAGE_AXIS));

        pnl_vett.put("dtnasciniz", new MyPanel(pnl_vett.get("dtnasc"), new FlowLayout(FlowLayout.LEFT,5,5), null));
        lbl_vett.put("dtnasciniz", new MyLabel(pnl_vett.get("dtnasciniz"), 1, 25, "Dalla data di Nascita", null, null));
        txt_vett.put("dtnasciniz", new MyTextField(pnl_vett.get("dtnasciniz"), 10, "date", null));
        btn_vett.put("dtnasciniz", new MyButton(pnl_vett.get("dtnasciniz"),          0,0, null,null,"Lista Date di Nascita",10));

        pnl_vett.put("dtnascfine", new MyPanel(pnl_vett.get("dtnasc"), new FlowLayout(FlowLayout.LEFT,5,5), null));
        lbl_vett.put("dtnascfine", new MyLabel(pnl_vett.get("dtnascfine"), 1, 25, "Alla data di Nascita", null, null));
        txt_vett.put("dtnascfine", new MyTextField(pnl_vett.get("dtnascfine"), 10, "date", null));
        btn_vett.put("dtnascfine", new MyButton(pnl_vett.get("dtnascfine"),          0,0, null,null,"Lista Date di Nascita",10));

      pnl_vett.put("dtmorte", new MyPanel(pnl_vett.get("dtnascmorte"), null, "Data di Morte"));
      pnl_vett.get("dtmorte").setLayout(new BoxLayout(pnl_vett.get("dtmorte"), BoxLayout.PAGE_AXIS));

        pnl_vett.put("dtmorteiniz", new MyPanel(pnl_vett.get("dtmorte"), new FlowLayout(FlowLayout.LEFT,5,5), null));
        lbl_vett.put("dtmorteiniz", new MyLabel(pnl_vett.get("dtmorteiniz"), 1, 25, "Dalla data di Morte", null, null));
        txt_vett.put("dtmorteiniz", new MyTextField(pnl_vett.get("dtmorteiniz"), 10, "date", null));
        btn_vett.put("dtmorteiniz", new MyButton(pnl_vett.get("dtmorteiniz"),          0,0, null,null,"Lista Date di Morte",10));

        pnl_vett.put("dtmortefine", new MyPanel(pnl_vett.get("dtmorte"), new FlowLayout(FlowLayout.LEFT,5,5), null));
        lbl_vett.put("dtmortefine", new MyLabel(pnl_vett.get("dtmortefine"), 1, 25, "Alla data di Morte", null, null));
        txt_vett.put("dtmortefine", new MyTextField(pnl_vett.get("dtmortefine"), 10, "date", null));
        btn_vett.put("dtmortefine", new MyButton(pnl_vett.get("dtmortefine"),          0,0, null,null,"Lista Date di Morte",10));

    // Stable entry and exit dates use the same side-by-side layout as birth and death dates.
    pnl_vett.put("dtingusc", new MyPanel(baseform.panel_corpo, null, null));
    pnl_vett.get("dtingusc").setLayout(new BoxLayout(pnl_vett.get("dtingusc"), BoxLayout.LINE_AXIS));

      pnl_vett.put("dtingsta", new MyPanel(pnl_vett.get("dtingusc"), null, "Data Ingresso in Stalla"));
      pnl_vett.get("dtingsta").setLayout(new BoxLayout(pnl_vett.get("dtingsta"), BoxLayout.PAGE_AXIS));

        pnl_vett.put("dtingstainiz", new MyPanel(pnl_vett.get("dtingsta"), new FlowLayout(FlowLayout.LEFT,5,5), null));
        lbl_vett.put("dtingstainiz", new MyLabel(pnl_vett.get("dtingstainiz"), 1, 25, "Dalla data di Ingresso in Stalla", null, null));
        txt_vett.put("dtingstainiz", new MyTextField(pnl_vett.get("dtingstainiz"), 10, "date", null));
        btn_vett.put("dtingstainiz", new MyButton(pnl_vett.get("dtingstainiz"),          0,0, null,null,"Lista Date di Macellazione",10));

        pnl_vett.put("dtingstafine", new MyPanel(pnl_vett.get("dtingsta"), new FlowLayout(FlowLayout.LEFT,5,5), null));
        lbl_vett.put("dtingstafine", new MyLabel(pnl_vett.get("dtingstafine"), 1, 25, "Alla data di Ingresso in Stalla", null, null));
        txt_vett.put("dtingstafine", new MyTextField(pnl_vett.get("dtingstafine"), 10, "date", null));
        btn_vett.put("dtingstafine", new MyButton(pnl_vett.get("dtingstafine"),          0,0, null,null,"Lista Date di Macellazione",10));

      pnl_vett.put("dtuscsta", new MyPanel(pnl_vett.get("dtingusc"), null, "Data Uscita da Stalla"));
      pnl_vett.get("dtuscsta").setLayout(new BoxLayout(pnl_vett.get("dtuscsta"), BoxLayout.PAGE_AXIS));

        pnl_vett.put("dtuscstainiz", new MyPanel(pnl_vett.get("dtuscsta"), new FlowLayout(FlowLayout.LEFT,5,5), null));
        lbl_vett.put("dtuscstainiz", new MyLabel(pnl_vett.get("dtuscstainiz"), 1, 25, "Dalla data di Uscita da Stalla", null, null));
        txt_vett.put("dtuscstainiz", new MyTextField(pnl_vett.get("dtuscstainiz"), 10, "date", null));
        btn_vett.put("dtuscstainiz", new MyButton(pnl_vett.get("dtuscstainiz"),          0,0, null,null,"Lista Date di Macellazione",10));

        pnl_vett.put("dtuscstafine", new MyPanel(pnl_vett.get("dtuscsta"), new FlowLayout(FlowLayout.LEFT,5,5), null));
        lbl_vett.put("dtuscstafine", new MyLabel(pnl_vett.get("dtuscstafine"), 1, 25, "Alla data di Uscita da Stalla", null, null));
        txt_vett.put("dtuscstafine", new MyTextField(pnl_vett.get("dtuscstafine"), 10, "date", null));
        btn_vett.put("dtuscstafine", new MyButton(pnl_vett.get("dtuscstafine"),          0,0, null,null,"Lista Date di Macellazione",10));

    pnl_vett.put("datimacell", new MyPanel(baseform.panel_corpo, null, "Dati di Macellazione"));
    pnl_vett.get("datimacell").setLayout(new BoxLayout(pnl_vett.get("datimacell"), BoxLayout.PAGE_AXIS));

      pnl_vett.put("abilmac", new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT,5,5), null));
      lbl_vett.put("abilmac", new MyLabel(pnl_vett.get("abilmac"), 1, 25, "Capi Macellati", null, null));
      cmb_vett.put("abilmac", new MyComboBox(pnl_vett.get("abilmac"), 15, GlobsMac.SCELTA_ITEMS, false));

      pnl_vett.put("anacap_matmac", new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT,5,5), null));
      lbl_vett.put("anacap_matmac", new MyLabel(pnl_vett.get("anacap_matmac"), 1, 25, "Mattatoio di Macellazione", null, null));
      txt_vett.put("anacap_matmac", new MyTextField(pnl_vett.get("anacap_matmac"), 7, "W006",null));
      btn_vett.put("anacap_matmac", new MyButton(pnl_vett.get("anacap_matmac"),          0,0, null,null,"Lista Mattatoi",10));
      lbl_matmac_des   = new MyLabel(pnl_vett.get("anacap_matmac"),         1,50,null,null,null);

      pnl_vett.put("anacap_macell", new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT,5,5), null));
      lbl_vett.put("anacap_macell", new MyLabel(pnl_vett.get("anacap_macell"), 1, 25, "Macellatore", null, null));
      txt_vett.put("anacap_macell", new MyTextField(pnl_vett.get("anacap_macell"), 7, "N007",null));
      btn_vett.put("anacap_macell", new MyButton(pnl_vett.get("anacap_macell"),          0,0, null,null,"Lista Macellatori",10));
      lbl_macell_des   = new MyLabel(pnl_vett.get("anacap_macell"),         1,50,null,null,null);

      // Slaughter dates and slaughter numbers share one zero-gap row, so the two from/to columns
      // line up next to each other.
      pnl_vett.put("macdtnum", new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT,0,0), null));

        pnl_vett.put("dtmac", new MyPanel(pnl_vett.get("macdtnum"), null, null));
        pnl_vett.get("dtmac").setLayout(new BoxLayout(pnl_vett.get("dtmac"), BoxLayout.PAGE_AXIS));

          pnl_vett.put("dtmaciniz", new MyPanel(pnl_vett.get("dtmac"), new FlowLayout(FlowLayout.LEFT,5,5), null));
          lbl_vett.put("dtmaciniz", new MyLabel(pnl_vett.get("dtmaciniz"), 1, 25, "Dalla data di Macellazione", null, null));
          txt_vett.put("dtmaciniz", new MyTextField(pnl_vett.get("dtmaciniz"), 10, "date", null));
          btn_vett.put("dtmaciniz", new MyButton(pnl_vett.get("dtmaciniz"),          0,0, null,null,"Lista Date di Macellazione",10));

          pnl_vett.put("dtmacfine", new MyPanel(pnl_vett.get("dtmac"), new FlowLayout(FlowLayout.LEFT,5,5), null));
          lbl_vett.put("dtmacfine", new MyLabel(pnl_vett.get("dtmacfine"), 1, 25, "Alla data di Macellazione", null, null));
          txt_vett.put("dtmacfine", new MyTextField(pnl_vett.get("dtmacfine"), 10, "date", null));
          btn_vett.put("dtmacfine", new MyButton(pnl_vett.get("dtmacfine"), 0,0, null,null,"Lista Date di Macellazione",10));

        pnl_vett.put("macnum", new MyPanel(pnl_vett.get("macdtnum"), null, null));
        pnl_vett.get("macnum").setLayout(new BoxLayout(pnl_vett.get("macnum"), BoxLayout.PAGE_AXIS));

          // The slaughter number range is typed in directly with no lookup button, unlike the
          // other ranges.
          pnl_vett.put("macnuminiz", new MyPanel(pnl_vett.get("macnum"), new FlowLayout(FlowLayout.LEFT,5,5), null));
          lbl_vett.put("macnuminiz", new MyLabel(pnl_vett.get("macnuminiz"), 1, 20, "Dal numero macellazione", Integer.valueOf(4), null));
          txt_vett.put("macnuminiz", new MyTextField(pnl_vett.get("macnuminiz"), 10, "N006", null));

          pnl_vett.put("macnumfine", new MyPanel(pnl_vett.get("macnum"), new FlowLayout(FlowLayout.LEFT,5,5), null));
          lbl_vett.put("macnumfine", new MyLabel(pnl_vett.get("macnumfine"), 1, 20, "Al numero macellazione", Integer.valueOf(4), null));
          txt_vett.put("macnumfine", new MyTextField(pnl_vett.get("macnumfine"), 10, "N006", null));
        
      // Slaughter lots are 20-character codes ("W020") and use a field 21 wide.
      pnl_vett.put("lotmaciniz", new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT,5,5), null));
      lbl_vett.put("lotmaciniz", new MyLabel(pnl_vett.get("lotmaciniz"), 1, 25, "Dal Lotto di Macellazione", null, null));
      txt_vett.put("lotmaciniz", new MyTextField(pnl_vett.get("lotmaciniz"), 21, "W020", null));
      btn_vett.put("lotmaciniz",new MyButton(pnl_vett.get("lotmaciniz"), 0,0, null,null,"Lista Lotti di Macellazione",10));

      pnl_vett.put("lotmacfine", new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT,5,5), null));
      lbl_vett.put("lotmacfine", new MyLabel(pnl_vett.get("lotmacfine"), 1, 25, "Al Lotto di Macellazione", null, null));
      txt_vett.put("lotmacfine", new MyTextField(pnl_vett.get("lotmacfine"), 21, "W020", null));
      btn_vett.put("lotmacfine",new MyButton(pnl_vett.get("lotmacfine"), 0,0, null,null,"Lista Lotti di Macellazione",10));


      
    pnl_vett.put("anacap_mod4car", new MyPanel(baseform.panel_corpo, null, "Modello 4 di carico"));
    pnl_vett.get("anacap_mod4car").setLayout(new BoxLayout(pnl_vett.get("anacap_mod4car"), BoxLayout.PAGE_AXIS));

      pnl_vett.put("mod4cariniz", new MyPanel(pnl_vett.get("anacap_mod4car"), new FlowLayout(FlowLayout.LEFT,5,5), null));
      lbl_vett.put("mod4cariniz", new MyLabel(pnl_vett.get("mod4cariniz"), 1, 25, "Dal modello 4", null, null));
      txt_vett.put("mod4cariniz", new MyTextField(pnl_vett.get("mod4cariniz"), 12, "W012", null));
      btn_vett.put("mod4cariniz",new MyButton(pnl_vett.get("mod4cariniz"), 0,0, null,null,"Lista modelli 4 di carico",10));

      pnl_vett.put("mod4carfine", new MyPanel(pnl_vett.get("anacap_mod4car"), new FlowLayout(FlowLayout.LEFT,5,5), null));
      lbl_vett.put("mod4carfine", new MyLabel(pnl_vett.get("mod4carfine"), 1, 25, "Al modello 4", null, null));
      txt_vett.put("mod4carfine", new MyTextField(pnl_vett.get("mod4carfine"), 12, "W012", null));
      btn_vett.put("mod4carfine",new MyButton(pnl_vett.get("mod4carfine"), 0,0, null,null,"Lista modelli 4 di carico",10));

    pnl_vett.put("optpartite", new MyPanel(baseform.panel_corpo, null, "Opzioni partite"));
    pnl_vett.get("optpartite").setLayout(new BoxLayout(pnl_vett.get("optpartite"), BoxLayout.PAGE_AXIS));

      pnl_vett.put("tipopartite", new MyPanel(pnl_vett.get("optpartite"), new FlowLayout(FlowLayout.LEFT,5,5), null));
      lbl_vett.put("tipopartite", new MyLabel(pnl_vett.get("tipopartite"), 1, 25, "Tipo di partite", null, null));
      cmb_vett.put("tipopartite", new MyComboBox(pnl_vett.get("tipopartite"), 15, GlobsMac.PARTITE_ITEMS, false));

    pnl_vett.put("anacap_posreg", new MyPanel(baseform.panel_corpo, null, "Registro di Carico/Scarico"));
    pnl_vett.get("anacap_posreg").setLayout(new BoxLayout(pnl_vett.get("anacap_posreg"), BoxLayout.PAGE_AXIS));

      pnl_vett.put("posreginiz", new MyPanel(pnl_vett.get("anacap_posreg"), new FlowLayout(FlowLayout.LEFT,5,5), null));
      lbl_vett.put("posreginiz", new MyLabel(pnl_vett.get("posreginiz"), 1, 25, "Dal numero posizione registro", null, null));
      txt_vett.put("posreginiz", new MyTextField(pnl_vett.get("posreginiz"), 16, "W015", null));
      btn_vett.put("posreginiz", new MyButton(pnl_vett.get("posreginiz"),          0,0, null,null,"Lista Registri Carico/Scarico",10));

      pnl_vett.put("posregfine", new MyPanel(pnl_vett.get("anacap_posreg"), new FlowLayout(FlowLayout.LEFT,5,5), null));
      lbl_vett.put("posregfine", new MyLabel(pnl_vett.get("posregfine"), 1, 25, "Al  numero posizione registro", null, null));
      txt_vett.put("posregfine", new MyTextField(pnl_vett.get("posregfine"), 16, "W015", null));
      btn_vett.put("posregfine", new MyButton(pnl_vett.get("posregfine"),          0,0, null,null,"Lista Registri Carico/Scarico",10));

    pnl_vett.put("dtrifstampa", new MyPanel(baseform.panel_corpo, null, "Data di Riferimento per Stampa"));
    pnl_vett.get("dtrifstampa").setLayout(new BoxLayout(pnl_vett.get("dtrifstampa"), BoxLayout.PAGE_AXIS));

      // The reference date is a single date, not a from/to range, and has no lookup button.
      pnl_vett.put("dtrifer", new MyPanel(pnl_vett.get("dtrifstampa"), new FlowLayout(FlowLayout.LEFT,5,5), null));
      lbl_vett.put("dtrifer", new MyLabel(pnl_vett.get("dtrifer"), 1, 25, "Data di Riferimento", null, null));
      txt_vett.put("dtrifer", new MyTextField(pnl_vett.get("dtrifer"), 10, "date", null));

    pnl_vett.put("etacapi", new MyPanel(baseform.panel_corpo, null, "Età dei Capi"));
    pnl_vett.get("etacapi").setLayout(new BoxLayout(pnl_vett.get("etacapi"), BoxLayout.PAGE_AXIS));

      // Minimum and maximum age are given in months. A 20-pixel strut separates the two halves of
      // the row.
      pnl_vett.put("etaminmax", new MyPanel(pnl_vett.get("etacapi"), new FlowLayout(FlowLayout.LEFT,0,0), null));

        pnl_vett.put("etamin", new MyPanel(pnl_vett.get("etaminmax"), new FlowLayout(FlowLayout.LEFT,5,5), null));
        lbl_vett.put("etamin", new MyLabel(pnl_vett.get("etamin"), 1, 25, "Età Minima (in mesi)", null, null));
        txt_vett.put("etamin", new MyTextField(pnl_vett.get("etamin"), 4, "N003", null));

        pnl_vett.get("etaminmax").add(Box.createHorizontalStrut(20));

        pnl_vett.put("etamax", new MyPanel(pnl_vett.get("etaminmax"), new FlowLayout(FlowLayout.LEFT,5,5), null));
        lbl_vett.put("etamax", new MyLabel(pnl_vett.get("etamax"), 1, 25, "Età Massima (in mesi)", null, null));
        txt_vett.put("etamax", new MyTextField(pnl_vett.get("etamax"), 4, "N003", null));

    // This row is added to "etacapi", so the months-in-stable limits appear inside the "Età dei
    // Capi" panel, under the age limits.
    pnl_vett.put("mesistallaminmax", new MyPanel(pnl_vett.get("etacapi"), new FlowLayout(FlowLayout.LEFT,0,0), null));

        pnl_vett.put("mesistallamin", new MyPanel(pnl_vett.get("mesistallaminmax"), new FlowLayout(FlowLayout.LEFT,5,5), null));
        lbl_vett.put("mesistallamin", new MyLabel(pnl_vett.get("mesistallamin"), 1, 25, "Mesi in Stalla Minimi", null, null));
        txt_vett.put("mesistallamin", new MyTextField(pnl_vett.get("mesistallamin"), 4, "N003", null));

        pnl_vett.get("mesistallaminmax").add(Box.createHorizontalStrut(20));

        pnl_vett.put("mesistallamax", new MyPanel(pnl_vett.get("mesistallaminmax"), new FlowLayout(FlowLayout.LEFT,5,5), null));
        lbl_vett.put("mesistallamax", new MyLabel(pnl_vett.get("mesistallamax"), 1, 25, "Mesi in Stalla Massimi", null, null));
        txt_vett.put("mesistallamax", new MyTextField(pnl_vett.get("mesistallamax"), 4, "N003", null));

  }

  //Metodo ereditato da Application e chiamato per terminare un esercizio

  @Override
  public void finalize() {
    //evito di chiamare due volte la finalize
    if (!baseform.getToolBar().btntb_exit.isEnabled())
      return;

    // The exiting program is logged to standard output.
    System.out.println("Uscita "+gl.applic);

    //ripristino toolbar (togliendo i listeners del programma
    if (context.getTopLevelAncestor() instanceof JDialog) {
      ((JDialog)context.getTopLevelAncestor()).dispose(); //chiudo la finestra
    } else
      Main.tabprog.remove(context);
    // The toolbar is released only after the window or tab is gone, and the database connection is
    // closed after that.
    baseform.getToolBar().finalize();

    //chiudo la connessione al db
    Globs.DB.disconnetti(conn,false);

    // Dropping these references ends the program's hold on its window and form once cleanup is
    // done.
    context = null;
    baseform = null;
  }
}
