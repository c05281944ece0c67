package program.macellazione;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.sql.Connection;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.SwingConstants;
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

// Form with the print order, the animal filters, the owner selection and the slaughter data;
// finalize() closes the form and releases its connection.
public class mac2150 extends Application {

    /* Variabili private - Swing */
    private String progname = "mac2150";

    public Connection conn = null;

    private MyLabel lbl_allevnasc_des,lbl_allevingr_des,lbl_propr_des,lbl_fiera_des,lbl_catspec_des,lbl_locstaz_des,
            lbl_capoiniz_des,lbl_capofine_des,lbl_macell_des,lbl_matmac_des,lbl_matsez_des;

    DefaultTableModel colsModel;
    MyTable colsTable;
    MyButton btn_del, btn_add;
    MyButton btn_up, btn_dw;

    /**
     * The order of these entries is the index order of the print-order combo; inserting or moving
     * one changes which sort each saved index selects.
     */
    private String[] ORDERBY_ITEMS={"Nessun Ordinamento","Specie","Codice Capo","Numero Interno","Macellatore","Proprietario","Data di Macellazione"};

    public Lis_Form baseform;

    @Override
    public void initialize() {
        // Lis_Form receives conn while it is still null unless a caller has set the public field
        // before initialize(); the toolbar listener and gl go to the same base form, and every
        // panel below is added to its panel_corpo.
        this.baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);

        baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,10)));

        // Each row is stored under one key in pnl_vett, lbl_vett, txt_vett, btn_vett or cmb_vett;
        // the same key string ties the panel, label, field and list button of a row together, so
        // renaming a key must be done in every map at once.
        pnl_vett.put("printorder", new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.LEFT,5,5),"Ordinamento Stampa"));
        lbl_vett.put("printorder",new MyLabel(pnl_vett.get("printorder"),1,25,"Ordinamento per",null,null));
        cmb_vett.put("printorder",new MyComboBox(pnl_vett.get("printorder"),30,ORDERBY_ITEMS,false));

        pnl_vett.put("daticapo", new MyPanel(baseform.panel_corpo,null,"Filtro Capi"));
        pnl_vett.get("daticapo").setLayout(new BoxLayout(pnl_vett.get("daticapo"),BoxLayout.PAGE_AXIS));

        pnl_vett.put("speciecateg", new MyPanel(pnl_vett.get("daticapo"),new FlowLayout(FlowLayout.LEFT,0,0),null));

        pnl_vett.put("anacap_specie",new MyPanel(pnl_vett.get("speciecateg"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("anacap_specie",new MyLabel(pnl_vett.get("anacap_specie"),1,25,"Specie Animale",null,null));
        cmb_vett.put("anacap_specie",new MyComboBox(pnl_vett.get("anacap_specie"),25,null,false));

        pnl_vett.put("anacap_catspec",new MyPanel(pnl_vett.get("speciecateg"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("anacap_catspec",new MyLabel(pnl_vett.get("anacap_catspec"),1,25,"Categoria",SwingConstants.RIGHT,null));
        // Fields are created with a format code such as "W010" or "N009" and an optional hint
        // text; the code-like fields here are followed by a list button and an unnamed description
        // label filled from the chosen code.
        txt_vett.put("anacap_catspec",new MyTextField(pnl_vett.get("anacap_catspec"),7,"W010",null));
        btn_vett.put("anacap_catspec",new MyButton(pnl_vett.get("anacap_catspec"),0,0,null,null,"Lista Categorie",10));
        lbl_catspec_des=new MyLabel(pnl_vett.get("anacap_catspec"),1,25,null,null,null);

        pnl_vett.put("anacap_sesso",new MyPanel(pnl_vett.get("daticapo"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("anacap_sesso",new MyLabel(pnl_vett.get("anacap_sesso"),1,25,"Sesso dei Capi",null,null));
        cmb_vett.put("anacap_sesso",new MyComboBox(pnl_vett.get("anacap_sesso"),15,GlobsMac.SCSEX_ITEMS,false));

        pnl_vett.put("anacap_locstaz",new MyPanel(pnl_vett.get("daticapo"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("anacap_locstaz",new MyLabel(pnl_vett.get("anacap_locstaz"),1,25,"Località di Stazionamento",SwingConstants.LEFT,null));
        txt_vett.put("anacap_locstaz",new MyTextField(pnl_vett.get("anacap_locstaz"),7,"W010", null));
        btn_vett.put("anacap_locstaz",new MyButton(pnl_vett.get("anacap_locstaz"),0,0,null,null,"Lista Località di Stazionamento",10));
        lbl_locstaz_des=new MyLabel(pnl_vett.get("anacap_locstaz"),1,25,null,null,null);

        // A single animal range is entered either as the animal code or as year plus internal
        // number, separated by the "-" and "/" labels; the start row and the end row below share
        // this exact layout.
        pnl_vett.put("codcapoiniz",new MyPanel(pnl_vett.get("daticapo"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("codcapoiniz",new MyLabel(pnl_vett.get("codcapoiniz"),1,25,"Dal Codice Capo",null,null));
        txt_vett.put("codcapoiniz",new MyTextField(pnl_vett.get("codcapoiniz"),15,"W014", null));
        new MyLabel(pnl_vett.get("codcapoiniz"),1,2,"-",SwingConstants.CENTER, null);
        txt_vett.put("annoiniz",new MyTextField(pnl_vett.get("codcapoiniz"),7,"Z004","Anno"));
        new MyLabel(pnl_vett.get("codcapoiniz"),1,2,"/", SwingConstants.CENTER, null);
        txt_vett.put("numintiniz",new MyTextField(pnl_vett.get("codcapoiniz"),10,"N009", "Numero Interno"));
        btn_vett.put("codcapoiniz",new MyButton(pnl_vett.get("codcapoiniz"),0, 0, null, null,"Lista Capi", 10));
        // This empty label of width 60 is kept in a field so the start-animal description can be
        // written into it later; the end-animal row mirrors it.
        lbl_capoiniz_des=new MyLabel(pnl_vett.get("codcapoiniz"),1,60, "", null, null);


        pnl_vett.put("codcapofine",new MyPanel(pnl_vett.get("daticapo"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("codcapofine",new MyLabel(pnl_vett.get("codcapofine"),1,25,"Al Codice Capo",null,null));
        txt_vett.put("codcapofine",new MyTextField(pnl_vett.get("codcapofine"),15,"W014", null));
        new MyLabel(pnl_vett.get("codcapofine"),1,2,"-",SwingConstants.CENTER, null);
        txt_vett.put("annofine",new MyTextField(pnl_vett.get("codcapofine"),7,"Z004","Anno"));
        new MyLabel(pnl_vett.get("codcapofine"),1,2,"/", SwingConstants.CENTER, null);
        txt_vett.put("numintfine",new MyTextField(pnl_vett.get("codcapofine"),10,"N009", "Numero Interno"));
        btn_vett.put("codcapofine",new MyButton(pnl_vett.get("codcapofine"),0, 0, null, null,"Lista Capi", 10));
        lbl_capofine_des=new MyLabel(pnl_vett.get("codcapofine"),1,60, "", null, null);

        pnl_vett.put("allevpropr", new MyPanel(baseform.panel_corpo,null,"Allevamenti/Proprietari"));
        pnl_vett.get("allevpropr").setLayout(new BoxLayout(pnl_vett.get("allevpropr"),BoxLayout.PAGE_AXIS));

        pnl_vett.put("anacap_allevnasc", new MyPanel(pnl_vett.get("allevpropr"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("anacap_allevnasc",new MyLabel(pnl_vett.get("anacap_allevnasc"),1,25,"Allevamento di Nascita",null,null));
        txt_vett.put("anacap_allevnasc",new MyTextField(pnl_vett.get("anacap_allevnasc"),7,"W006", null));
        btn_vett.put("anacap_allevnasc",new MyButton(pnl_vett.get("anacap_allevnasc"),0,0,null,null,"Lista Allevamenti",10));
        lbl_allevnasc_des=new MyLabel(pnl_vett.get("anacap_allevnasc"),1,60,"",null,Globs.LBL_BORD_1);

        pnl_vett.put("anacap_allevingr", new MyPanel(pnl_vett.get("allevpropr"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("anacap_allevingr",new MyLabel(pnl_vett.get("anacap_allevingr"),1,25,"Allevamento di Ingrasso",null,null));
        txt_vett.put("anacap_allevingr",new MyTextField(pnl_vett.get("anacap_allevingr"),7,"W006", null));
        btn_vett.put("anacap_allevingr",new MyButton(pnl_vett.get("anacap_allevingr"),0,0,null,null,"Lista Allevamenti",10));
        lbl_allevingr_des=new MyLabel(pnl_vett.get("anacap_allevingr"),1,60,"",null,Globs.LBL_BORD_1);

        pnl_vett.put("anacap_propr", new MyPanel(pnl_vett.get("allevpropr"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("anacap_propr",new MyLabel(pnl_vett.get("anacap_propr"),1,25,"Proprietario",null,null));
        txt_vett.put("anacap_propr",new MyTextField(pnl_vett.get("anacap_propr"),7,"W006", null));
        btn_vett.put("anacap_propr",new MyButton(pnl_vett.get("anacap_propr"),0,0,null,null,"Lista Proprietari",10));
        lbl_propr_des=new MyLabel(pnl_vett.get("anacap_propr"),1,60,"",null,Globs.LBL_BORD_1);

        pnl_vett.put("anacap_fiera", new MyPanel(pnl_vett.get("allevpropr"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("anacap_fiera",new MyLabel(pnl_vett.get("anacap_fiera"),1,25,"Fiera/Mercato",null,null));
        txt_vett.put("anacap_fiera",new MyTextField(pnl_vett.get("anacap_fiera"),7,"W006", null));
        btn_vett.put("anacap_fiera",new MyButton(pnl_vett.get("anacap_fiera"),0,0,null,null,"Lista Fiere",10));
        lbl_fiera_des=new MyLabel(pnl_vett.get("anacap_fiera"),1,60,"",null,Globs.LBL_BORD_1);

        pnl_vett.put("allevlista", new MyPanel(baseform.panel_corpo,null,"Selezione Proprietari"));
        pnl_vett.get("allevlista").setLayout(new BoxLayout(pnl_vett.get("allevlista"),BoxLayout.PAGE_AXIS));
        // The four list buttons share an 18 by 18 size and are not focusable, so clicking them
        // leaves keyboard focus on the owner table.
        int btn_height=18,btn_width=18;
        MyPanel panel_tastilista=new MyPanel(pnl_vett.get("allevlista"),new FlowLayout(FlowLayout.RIGHT,5,5),null);
        // "Seleziona Tutti" sits in the same right-aligned bar as the add, remove and move
        // buttons, above the owner table.
        chk_vett.put("allprops", new MyCheckBox(panel_tastilista,1,25,"Seleziona Tutti",false));
        btn_del= new MyButton(panel_tastilista,btn_height,btn_width,"segno_meno.png",null,null,0);
        btn_del.setFocusable(false);
        btn_add= new MyButton(panel_tastilista,btn_height,btn_width,"segno_piu.png",null,null,0);
        btn_add.setFocusable(false);
        btn_up= new MyButton(panel_tastilista,btn_height,btn_width,"arrow_up.png",null,null,0);
        btn_up.setFocusable(false);
        btn_dw= new MyButton(panel_tastilista,btn_height,btn_width,"arrow_dw.png",null,null,0);
        btn_dw.setFocusable(false);
        // The owner table model starts empty with two columns, code then company name; code that
        // reads rows by column index depends on this order.
        colsModel=new DefaultTableModel();
        colsTable=new MyTable(pnl_vett.get("allevlista"),null,colsModel,0,0,4,0);
        // Only the height is fixed at 200; the width is read from the scroll pane, which is still
        // zero-sized before layout, so the actual width comes from the BoxLayout.
        colsTable.scrollpane.setPreferredSize(new Dimension(colsTable.scrollpane.getWidth(), 200));
        colsModel.addColumn("Codice");
        colsModel.addColumn("Ragione Sociale");

        // Birth and death date ranges sit side by side in a horizontal BoxLayout, each as a
        // vertical "from" over "to" pair.
        pnl_vett.put("dtnascmorte", new MyPanel(baseform.panel_corpo,null,null));
        pnl_vett.get("dtnascmorte").setLayout(new BoxLayout(pnl_vett.get("dtnascmorte"),BoxLayout.LINE_AXIS));

        pnl_vett.put("dtnasc", new MyPanel(pnl_vett.get("dtnascmorte"),null,"Data di Nascita"));
        pnl_vett.get("dtnasc").setLayout(new BoxLayout(pnl_vett.get("dtnasc"),BoxLayout.PAGE_AXIS));

        pnl_vett.put("dtnasciniz",new MyPanel(pnl_vett.get("dtnasc"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("dtnasciniz",new MyLabel(pnl_vett.get("dtnasciniz"),1,25,"Dalla data di Nascita",null,null));
        txt_vett.put("dtnasciniz",new MyTextField(pnl_vett.get("dtnasciniz"),10,"date",null));
        btn_vett.put("dtnasciniz",new MyButton(pnl_vett.get("dtnasciniz"),0,0,null,null,"Lista Date di Nascita",10));

        pnl_vett.put("dtnascfine",new MyPanel(pnl_vett.get("dtnasc"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("dtnascfine",new MyLabel(pnl_vett.get("dtnascfine"),1,25,"Alla data di Nascita",null,null));
        txt_vett.put("dtnascfine",new MyTextField(pnl_vett.get("dtnascfine"),10,"date",null));
        btn_vett.put("dtnascfine",new MyButton(pnl_vett.get("dtnascfine"),0,0,null,null,"Lista Date di Nascita",10));

        pnl_vett.put("dtmorte", new MyPanel(pnl_vett.get("dtnascmorte"),null,"Data di Morte"));
        pnl_vett.get("dtmorte").setLayout(new BoxLayout(pnl_vett.get("dtmorte"),BoxLayout.PAGE_AXIS));

        pnl_vett.put("dtmorteiniz",new MyPanel(pnl_vett.get("dtmorte"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("dtmorteiniz",new MyLabel(pnl_vett.get("dtmorteiniz"),1,25,"Dalla data di Morte",null,null));
        txt_vett.put("dtmorteiniz",new MyTextField(pnl_vett.get("dtmorteiniz"),10,"date",null));
        btn_vett.put("dtmorteiniz",new MyButton(pnl_vett.get("dtmorteiniz"),0,0,null,null,"Lista Date di Morte",10));

        pnl_vett.put("dtmortefine",new MyPanel(pnl_vett.get("dtmorte"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("dtmortefine",new MyLabel(pnl_vett.get("dtmortefine"),1,25,"Alla data di Morte",null,null));
        txt_vett.put("dtmortefine",new MyTextField(pnl_vett.get("dtmortefine"),10,"date",null));
        btn_vett.put("dtmortefine",new MyButton(pnl_vett.get("dtmortefine"),0,0,null,null,"Lista Date di Morte",10));

        // Stall entry and exit date ranges use the same side-by-side layout as the birth and death
        // dates.
        pnl_vett.put("dtingusc", new MyPanel(baseform.panel_corpo,null,null));
        pnl_vett.get("dtingusc").setLayout(new BoxLayout(pnl_vett.get("dtingusc"),BoxLayout.LINE_AXIS));

        pnl_vett.put("dtingsta", new MyPanel(pnl_vett.get("dtingusc"),null,"Data Ingresso in Stalla"));
        pnl_vett.get("dtingsta").setLayout(new BoxLayout(pnl_vett.get("dtingsta"),BoxLayout.PAGE_AXIS));

        pnl_vett.put("dtingstainiz",new MyPanel(pnl_vett.get("dtingsta"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("dtingstainiz",new MyLabel(pnl_vett.get("dtingstainiz"),1,25,"Dalla data di Ingresso in Stalla",null,null));
        txt_vett.put("dtingstainiz",new MyTextField(pnl_vett.get("dtingstainiz"),10,"date",null));
        // The list buttons of the stall date rows carry the same caption as the slaughter date
        // buttons.
        btn_vett.put("dtingstainiz",new MyButton(pnl_vett.get("dtingstainiz"),0,0,null,null,"Lista Date di Macellazione",10));

        pnl_vett.put("dtingstafine",new MyPanel(pnl_vett.get("dtingsta"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("dtingstafine",new MyLabel(pnl_vett.get("dtingstafine"),1,25,"Alla data di Ingresso in Stalla",null,null));
        txt_vett.put("dtingstafine",new MyTextField(pnl_vett.get("dtingstafine"),10,"date",null));
        btn_vett.put("dtingstafine",new MyButton(pnl_vett.get("dtingstafine"),0,0,null,null,"Lista Date di Macellazione",10));

        pnl_vett.put("dtuscsta", new MyPanel(pnl_vett.get("dtingusc"),null,"Data Uscita da Stalla"));
        pnl_vett.get("dtuscsta").setLayout(new BoxLayout(pnl_vett.get("dtuscsta"),BoxLayout.PAGE_AXIS));

        pnl_vett.put("dtuscstainiz",new MyPanel(pnl_vett.get("dtuscsta"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("dtuscstainiz",new MyLabel(pnl_vett.get("dtuscstainiz"),1,25,"Dalla data di Uscita da Stalla",null,null));
        txt_vett.put("dtuscstainiz",new MyTextField(pnl_vett.get("dtuscstainiz"),10,"date",null));
        btn_vett.put("dtuscstainiz",new MyButton(pnl_vett.get("dtuscstainiz"),0,0,null,null,"Lista Date di Macellazione",10));

        pnl_vett.put("dtuscstafine",new MyPanel(pnl_vett.get("dtuscsta"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("dtuscstafine",new MyLabel(pnl_vett.get("dtuscstafine"),1,25,"Alla data di Uscita da Stalla",null,null));
        txt_vett.put("dtuscstafine",new MyTextField(pnl_vett.get("dtuscstafine"),10,"date",null));
        btn_vett.put("dtuscstafine",new MyButton(pnl_vett.get("dtuscstafine"),0,0,null,null,"Lista Date di Macellazione",10));

        pnl_vett.put("datimacell", new MyPanel(baseform.panel_corpo,null,"Dati di Macellazione"));
        pnl_vett.get("datimacell").setLayout(new BoxLayout(pnl_vett.get("datimacell"),BoxLayout.PAGE_AXIS));

        pnl_vett.put("abilmac",new MyPanel(pnl_vett.get("datimacell"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("abilmac",new MyLabel(pnl_vett.get("abilmac"),1,25,"Capi Macellati",null,null));
        // "Capi Macellati" uses the shared choice items, so it selects which animals the slaughter
        // filters below apply to.
        cmb_vett.put("abilmac",new MyComboBox(pnl_vett.get("abilmac"),15,GlobsMac.SCELTA_ITEMS,false));

        pnl_vett.put("anacap_matmac",new MyPanel(pnl_vett.get("datimacell"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("anacap_matmac",new MyLabel(pnl_vett.get("anacap_matmac"),1,25,"Mattatoio di Macellazione",null,null));
        txt_vett.put("anacap_matmac",new MyTextField(pnl_vett.get("anacap_matmac"),7,"W006", null));
        btn_vett.put("anacap_matmac",new MyButton(pnl_vett.get("anacap_matmac"),0,0,null,null,"Lista Mattatoi di Macellazione",10));
        lbl_matmac_des=new MyLabel(pnl_vett.get("anacap_matmac"),1,50,null,null,null);

        pnl_vett.put("anacap_matsez",new MyPanel(pnl_vett.get("datimacell"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("anacap_matsez",new MyLabel(pnl_vett.get("anacap_matsez"),1,25,"Mattatoio di Sezionamento",null,null));
        txt_vett.put("anacap_matsez",new MyTextField(pnl_vett.get("anacap_matsez"),7,"W006", null));
        btn_vett.put("anacap_matsez",new MyButton(pnl_vett.get("anacap_matsez"),0,0,null,null,"Lista Mattatoi di Sezionamento",10));
        lbl_matsez_des=new MyLabel(pnl_vett.get("anacap_matsez"),1,50,null,null,null);

        pnl_vett.put("anacap_macell",new MyPanel(pnl_vett.get("datimacell"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("anacap_macell",new MyLabel(pnl_vett.get("anacap_macell"),1,25,"Macellatore",null,null));
        txt_vett.put("anacap_macell",new MyTextField(pnl_vett.get("anacap_macell"),7,"W006",null));
        btn_vett.put("anacap_macell",new MyButton(pnl_vett.get("anacap_macell"),0,0,null,null,"Lista Macellatori",10));
        lbl_macell_des=new MyLabel(pnl_vett.get("anacap_macell"),1,50,null,null,null);

        // The slaughter date range and the slaughter number range share one row with no gaps, each
        // as its own vertical from/to column.
        pnl_vett.put("macdtnum",new MyPanel(pnl_vett.get("datimacell"),new FlowLayout(FlowLayout.LEFT,0,0),null));

        pnl_vett.put("dtmac",new MyPanel(pnl_vett.get("macdtnum"),null,null));
        pnl_vett.get("dtmac").setLayout(new BoxLayout(pnl_vett.get("dtmac"),BoxLayout.PAGE_AXIS));

        pnl_vett.put("dtmaciniz",new MyPanel(pnl_vett.get("dtmac"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("dtmaciniz",new MyLabel(pnl_vett.get("dtmaciniz"),1,25,"Dalla data di Macellazione",null,null));
        txt_vett.put("dtmaciniz",new MyTextField(pnl_vett.get("dtmaciniz"),10,"date",null));
        btn_vett.put("dtmaciniz",new MyButton(pnl_vett.get("dtmaciniz"),0,0,null,null,"Lista Date di Macellazione",10));

        pnl_vett.put("dtmacfine",new MyPanel(pnl_vett.get("dtmac"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("dtmacfine",new MyLabel(pnl_vett.get("dtmacfine"),1,25,"Alla data di Macellazione",null,null));
        txt_vett.put("dtmacfine",new MyTextField(pnl_vett.get("dtmacfine"),10,"date",null));
        btn_vett.put("dtmacfine",new MyButton(pnl_vett.get("dtmacfine"),0,0,null,null,"Lista Date di Macellazione",10));

        pnl_vett.put("macnum",new MyPanel(pnl_vett.get("macdtnum"),null,null));
        pnl_vett.get("macnum").setLayout(new BoxLayout(pnl_vett.get("macnum"),BoxLayout.PAGE_AXIS));

        pnl_vett.put("macnuminiz",new MyPanel(pnl_vett.get("macnum"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("macnuminiz",new MyLabel(pnl_vett.get("macnuminiz"),1,20,"Dal numero macellazione",SwingConstants.RIGHT,null));
        // Slaughter numbers are plain numeric fields with no list button, unlike the date and
        // batch ranges.
        txt_vett.put("macnuminiz",new MyTextField(pnl_vett.get("macnuminiz"),10,"N006",null));

        pnl_vett.put("macnumfine",new MyPanel(pnl_vett.get("macnum"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("macnumfine",new MyLabel(pnl_vett.get("macnumfine"),1,20,"Al numero macellazione",SwingConstants.RIGHT,null));
        txt_vett.put("macnumfine",new MyTextField(pnl_vett.get("macnumfine"),10,"N006",null));

        pnl_vett.put("lotmaciniz",new MyPanel(pnl_vett.get("datimacell"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("lotmaciniz",new MyLabel(pnl_vett.get("lotmaciniz"),1,25,"Dal Lotto di Macellazione",null,null));
        // Batch codes are wider than the other codes (21 columns, "W020" format).
        txt_vett.put("lotmaciniz",new MyTextField(pnl_vett.get("lotmaciniz"),21,"W020", null));
        btn_vett.put("lotmaciniz",new MyButton(pnl_vett.get("lotmaciniz"),0,0,null,null,"Lista Lotti di Macellazione",10));

        pnl_vett.put("lotmacfine",new MyPanel(pnl_vett.get("datimacell"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("lotmacfine",new MyLabel(pnl_vett.get("lotmacfine"),1,25,"Al Lotto di Macellazione",null,null));
        txt_vett.put("lotmacfine",new MyTextField(pnl_vett.get("lotmacfine"),21,"W020", null));
        btn_vett.put("lotmacfine",new MyButton(pnl_vett.get("lotmacfine"),0,0,null,null,"Lista Lotti di Macellazione",10));

        // The reference date has no range and no list button; it is a single date for the print.
        pnl_vett.put("dtrifstampa", new MyPanel(baseform.panel_corpo,null,"Data di Riferimento per Stampa"));
        pnl_vett.get("dtrifstampa").setLayout(new BoxLayout(pnl_vett.get("dtrifstampa"),BoxLayout.PAGE_AXIS));

        pnl_vett.put("dtrifer",new MyPanel(pnl_vett.get("dtrifstampa"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("dtrifer",new MyLabel(pnl_vett.get("dtrifer"),1,25,"Data di Riferimento",null,null));
        txt_vett.put("dtrifer",new MyTextField(pnl_vett.get("dtrifer"),10,"date",null));

        pnl_vett.put("etacapi", new MyPanel(baseform.panel_corpo,null,"Età dei Capi"));
        pnl_vett.get("etacapi").setLayout(new BoxLayout(pnl_vett.get("etacapi"),BoxLayout.PAGE_AXIS));

        pnl_vett.put("etaminmax", new MyPanel(pnl_vett.get("etacapi"),new FlowLayout(FlowLayout.LEFT,0,0),null));

        // Age bounds are in months, "N003" numeric fields; a 20-pixel strut separates the minimum
        // from the maximum on one row.
        pnl_vett.put("etamin",new MyPanel(pnl_vett.get("etaminmax"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("etamin",new MyLabel(pnl_vett.get("etamin"),1,25,"Età Minima (in mesi)",null,null));
        txt_vett.put("etamin",new MyTextField(pnl_vett.get("etamin"),4,"N003",null));

        pnl_vett.get("etaminmax").add(Box.createHorizontalStrut(20));

        pnl_vett.put("etamax",new MyPanel(pnl_vett.get("etaminmax"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("etamax",new MyLabel(pnl_vett.get("etamax"),1,25,"Età Massima (in mesi)",null,null));
        txt_vett.put("etamax",new MyTextField(pnl_vett.get("etamax"),4,"N003",null));

        pnl_vett.put("mesistallaminmax", new MyPanel(pnl_vett.get("etacapi"),new FlowLayout(FlowLayout.LEFT,0,0),null));

        // Stall-months bounds use the same layout and format as the age bounds above.
        pnl_vett.put("mesistallamin",new MyPanel(pnl_vett.get("mesistallaminmax"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("mesistallamin",new MyLabel(pnl_vett.get("mesistallamin"),1,25,"Mesi in Stalla Minimi",null,null));
        txt_vett.put("mesistallamin",new MyTextField(pnl_vett.get("mesistallamin"),4,"N003",null));

        pnl_vett.get("mesistallaminmax").add(Box.createHorizontalStrut(20));

        pnl_vett.put("mesistallamax",new MyPanel(pnl_vett.get("mesistallaminmax"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("mesistallamax",new MyLabel(pnl_vett.get("mesistallamax"),1,25,"Mesi in Stalla Massimi",null,null));
        txt_vett.put("mesistallamax",new MyTextField(pnl_vett.get("mesistallamax"),4,"N003",null));

    }

    @Override
    public void finalize() {

        // The form is closed only while the toolbar exit button is enabled; with it disabled the
        // call returns at once and the form, toolbar and connection all stay open.
        if (baseform.getToolBar().btntb_exit.isEnabled()==false) return;

        System.out.println("Uscita "+gl.applic);

        // A form hosted in its own dialog is closed by disposing the dialog; otherwise it lives as
        // a tab and is removed from Main.tabprog. Both paths read context, so this must run before
        // context is set to null below.
        if (context.getTopLevelAncestor() instanceof JDialog) ((JDialog) context.getTopLevelAncestor()).dispose();
        else Main.tabprog.remove(context);

        // The toolbar is finalized before the references are dropped, because baseform is the only
        // path to it and is set to null two lines below.
        baseform.getToolBar().finalize();
        // The connection opened for this form is released here; conn is public and shared with
        // Lis_Form, so nothing may use it after this call.
        Globs.DB.disconnetti(conn, false);
        // Clearing context and baseform makes a second finalize() call fail on baseform, so
        // callers must close each form once.
        context=null;baseform=null;
    }
}
