package program.macellazione;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.sql.Connection;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import program.db.aziendali.Clifor;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * Filter form for the printed list of animals in the slaughter module: initialize() builds the
 * filter panels on a Lis_Form and finalize() tears the form down. The widgets are registered in
 * the inherited maps pnl_vett, lbl_vett, txt_vett, cmb_vett and btn_vett under string keys, so a
 * key must not be renamed without renaming every reader of that key.
 */
public class mac1900 extends Application {

	private String progname = "mac1900";
	public Connection conn = null;
	
	private MyLabel lbl_allevnasc_des = null;
	private MyLabel lbl_allevingr_des = null;
	private MyLabel lbl_propr_des = null;
	private MyLabel lbl_fiera_des = null;
	
	private MyLabel lbl_catspec_des = null;
	private MyLabel lbl_locstaz_des = null;
	private MyLabel lbl_capoiniz_des = null;
	private MyLabel lbl_capofine_des = null;
	private MyLabel lbl_macell_des = null;
	private MyLabel lbl_matmac_des = null;

	/**
	 * The combo box index follows this order, so an entry must not be inserted or moved without
	 * changing whatever reads the selected index.
	 */
	private String[] ORDERBY_ITEMS = {"Nessun Ordinamento","Specie","Codice Capo","Numero Interno","Macellatore","Proprietario","Data di Macellazione","Località di Stazionamento"};
	
	public Lis_Form baseform = null;

	@Override
	public void initialize() {

		// The Lis_Form is built with conn while conn is still null, since it is only assigned at
		// its declaration. It receives progname and the TBListener that handles the toolbar
		// actions.
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);

		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,10)));
		
		pnl_vett.put("printorder",new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT,5,5), "Ordinamento Stampa"));
		lbl_vett.put("printorder",new MyLabel(pnl_vett.get("printorder"), 1, 25, "Ordinamento per", null, null));
		cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));

		/**
		 * panel anagrafica capo
		 */
		pnl_vett.put("daticapo",new MyPanel(baseform.panel_corpo,null, "Filtro Capi"));
		// The BoxLayout is set after the panel is built, because its constructor needs the panel
		// as its target.
		pnl_vett.get("daticapo").setLayout(new BoxLayout(pnl_vett.get("daticapo"),BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("speciecateg",new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT,0,0), null));

		pnl_vett.put("anacap_specie",new MyPanel(pnl_vett.get("speciecateg"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("anacap_specie",new MyLabel(pnl_vett.get("anacap_specie"), 1, 25, "Specie Animale", null, null));
		cmb_vett.put("anacap_specie", new MyComboBox(pnl_vett.get("anacap_specie"), 25, null, false));
		
		pnl_vett.put("anacap_catspec",new MyPanel(pnl_vett.get("speciecateg"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("anacap_catspec",new MyLabel(pnl_vett.get("anacap_catspec"), 1, 25, "Categoria", Integer.valueOf(4), null));
		txt_vett.put("anacap_catspec",new MyTextField(pnl_vett.get("anacap_catspec"), 7, "W010", null));
		btn_vett.put("anacap_catspec",new MyButton(pnl_vett.get("anacap_catspec"), 0, 0, null, null, "Lista Categorie", 0));
		lbl_catspec_des = new MyLabel(pnl_vett.get("anacap_catspec"),1, 25, null, null, Globs.LBL_BORD_1);
		
		pnl_vett.put("pnl_daticapo_orizz1",new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT,0,0), null));

		pnl_vett.put("anacap_sesso",new MyPanel(pnl_vett.get("pnl_daticapo_orizz1"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("anacap_sesso",new MyLabel(pnl_vett.get("anacap_sesso"), 1, 25, "Sesso dei Capi", null, null));
		cmb_vett.put("anacap_sesso", new MyComboBox(pnl_vett.get("anacap_sesso"), 15, GlobsMac.SCSEX_ITEMS, false));
		
		pnl_vett.put("anacap_albgen",new MyPanel(pnl_vett.get("pnl_daticapo_orizz1"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("anacap_albgen",new MyLabel(pnl_vett.get("anacap_albgen"), 1, 25, "Iscritti ad Albero Genealogico", Integer.valueOf(4), null));
		cmb_vett.put("anacap_albgen", new MyComboBox(pnl_vett.get("anacap_albgen"), 15, GlobsMac.SCELTA_ITEMS, false));

		pnl_vett.put("anacap_locstaz",new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("anacap_locstaz",new MyLabel(pnl_vett.get("anacap_locstaz"), 1, 22, "Località di Stazionamento", Integer.valueOf(2), null));
		btn_vett.put("locstaz_lis",new MyButton(pnl_vett.get("anacap_locstaz"), 14, 14, "listmulti.png", null,"Selezione multipla",0));
		// The multi-select button is linked to the maclocstaz table with no extra list parameters,
		// unlike the clifor buttons below. conn is passed here at its current value, null in this
		// class.
		btn_vett.get("locstaz_lis").setFilterQuery(conn, gl, null, "maclocstaz", "locstaz_lis");
		txt_vett.put("anacap_locstaz",new MyTextField(pnl_vett.get("anacap_locstaz"), 7, "W010", null));
		btn_vett.put("anacap_locstaz",new MyButton(pnl_vett.get("anacap_locstaz"), 0, 0, null, null, "Lista Località di Stazionamento", 0));
		lbl_locstaz_des = new MyLabel(pnl_vett.get("anacap_locstaz"),1, 25, null, null, Globs.LBL_BORD_1);

		pnl_vett.put("codcapoiniz",new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("codcapoiniz",new MyLabel(pnl_vett.get("codcapoiniz"), 1, 25, "Dal Codice Capo", null, null));
		txt_vett.put("codcapoiniz",new MyTextField(pnl_vett.get("codcapoiniz"), 15, "W014", null));
		// From-code row: capo code (W014), year (Z004) and internal number (N009) are separated by
		// plain "-" and "/" labels. These labels are not stored in lbl_vett, so they cannot be
		// looked up later.
		new MyLabel(pnl_vett.get("codcapoiniz"), 1, 2,"-",Integer.valueOf(0),null);
		txt_vett.put("annoiniz", new MyTextField(pnl_vett.get("codcapoiniz"),7, "Z004", "Anno"));
		new MyLabel(pnl_vett.get("codcapoiniz"), 1, 2,"/",Integer.valueOf(0),null);
		txt_vett.put("numintiniz", new MyTextField(pnl_vett.get("codcapoiniz"),10, "N009", "Numero Interno"));
		btn_vett.put("codcapoiniz",new MyButton(pnl_vett.get("codcapoiniz"), 0, 0, null, null, "Lista Capi", 10));
		lbl_capoiniz_des = new MyLabel(pnl_vett.get("codcapoiniz"), 1, 60, "", null, null);

		pnl_vett.put("codcapofine",new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("codcapofine",new MyLabel(pnl_vett.get("codcapofine"), 1, 25, "Al Codice Capo", null, null));
		// The to-code row repeats the from-code row with the same formats, so the two bounds can
		// be compared field by field.
		txt_vett.put("codcapofine",new MyTextField(pnl_vett.get("codcapofine"), 15, "W014", null));
		new MyLabel(pnl_vett.get("codcapofine"), 1, 2,"-",Integer.valueOf(0),null);
		txt_vett.put("annofine", new MyTextField(pnl_vett.get("codcapofine"),7, "Z004", "Anno"));
		new MyLabel(pnl_vett.get("codcapofine"), 1, 2,"/",Integer.valueOf(0),null);
		txt_vett.put("numintfine", new MyTextField(pnl_vett.get("codcapofine"),10, "N009", "Numero Interno"));
		btn_vett.put("codcapofine",new MyButton(pnl_vett.get("codcapofine"), 0, 0, null, null, "Lista Capi", 10));
		lbl_capofine_des = new MyLabel(pnl_vett.get("codcapofine"), 1, 60, "", null, null);

		/**
		 * panel allevamenti e proprietari
		 */
		pnl_vett.put("allevpropr",new MyPanel(baseform.panel_corpo,null, "Allevamenti/Proprietari"));
		pnl_vett.get("allevpropr").setLayout(new BoxLayout(pnl_vett.get("allevpropr"),BoxLayout.PAGE_AXIS));
		
		// One ListParams, restricted to clifor_codetype = Clifor.TYPE_FOR, is shared by the four
		// multi-select buttons below. All of them therefore list suppliers only. Changing lp after
		// this point affects all four buttons, because the same object is passed each time.
		ListParams lp = new ListParams("clifor");
		// The condition is appended with " @AND" to whatever WHERE the ListParams constructor set
		// up for clifor.
		lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = "+Clifor.TYPE_FOR);

		pnl_vett.put("anacap_allevnasc",new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("anacap_allevnasc",new MyLabel(pnl_vett.get("anacap_allevnasc"), 1, 22, "Allevamento di Nascita", null, null));
		btn_vett.put("anacap_allevnasc_lis",new MyButton(pnl_vett.get("anacap_allevnasc"), 14, 14, "listmulti.png", null,"Selezione multipla",0));
		btn_vett.get("anacap_allevnasc_lis").setFilterQuery(conn, gl, lp, "clifor", "anacap_allevnasc_lis");
		txt_vett.put("anacap_allevnasc",new MyTextField(pnl_vett.get("anacap_allevnasc"), 7, "W006", null));
		btn_vett.put("anacap_allevnasc",new MyButton(pnl_vett.get("anacap_allevnasc"), 0, 0, null, null, "Lista Allevamenti", 0));
		lbl_allevnasc_des = new MyLabel(pnl_vett.get("anacap_allevnasc"),1, 60, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("anacap_allevingr",new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("anacap_allevingr",new MyLabel(pnl_vett.get("anacap_allevingr"), 1, 22, "Allevamento di Ingrasso", null, null));
		btn_vett.put("anacap_allevingr_lis",new MyButton(pnl_vett.get("anacap_allevingr"), 14, 14, "listmulti.png", null,"Selezione multipla",0));
		btn_vett.get("anacap_allevingr_lis").setFilterQuery(conn, gl, lp, "clifor", "anacap_allevingr_lis");
		txt_vett.put("anacap_allevingr",new MyTextField(pnl_vett.get("anacap_allevingr"), 7, "W006", null));
		btn_vett.put("anacap_allevingr",new MyButton(pnl_vett.get("anacap_allevingr"), 0, 0, null, null, "Lista Allevamenti", 0));
		lbl_allevingr_des = new MyLabel(pnl_vett.get("anacap_allevingr"),1, 60, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("anacap_propr",new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("anacap_propr",new MyLabel(pnl_vett.get("anacap_propr"), 1, 22, "Proprietario", null, null));
		btn_vett.put("anacap_propr_lis",new MyButton(pnl_vett.get("anacap_propr"), 14, 14, "listmulti.png", null,"Selezione multipla",0));
		btn_vett.get("anacap_propr_lis").setFilterQuery(conn, gl, lp, "clifor", "anacap_propr_lis");
		txt_vett.put("anacap_propr",new MyTextField(pnl_vett.get("anacap_propr"), 7, "W006", null));
		btn_vett.put("anacap_propr",new MyButton(pnl_vett.get("anacap_propr"), 0, 0, null, null, "Lista Proprietari", 0));
		lbl_propr_des = new MyLabel(pnl_vett.get("anacap_propr"),1, 60, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("anacap_fiera",new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("anacap_fiera",new MyLabel(pnl_vett.get("anacap_fiera"), 1, 22, "Fiera/Mercato", null, null));
		btn_vett.put("anacap_fiera_lis",new MyButton(pnl_vett.get("anacap_fiera"), 14, 14, "listmulti.png", null,"Selezione multipla",0));
		btn_vett.get("anacap_fiera_lis").setFilterQuery(conn, gl, lp, "clifor", "anacap_fiera_lis");
		txt_vett.put("anacap_fiera",new MyTextField(pnl_vett.get("anacap_fiera"), 7, "W006", null));
		btn_vett.put("anacap_fiera",new MyButton(pnl_vett.get("anacap_fiera"), 0, 0, null, null, "Lista Fiere", 0));
		lbl_fiera_des = new MyLabel(pnl_vett.get("anacap_fiera"),1, 60, "", null, Globs.LBL_BORD_1);

		/**
		 * panel date di nascita, morte, ingresso e uscita
		 */
		pnl_vett.put("dtnascmorte",new MyPanel(baseform.panel_corpo, null, null));
		pnl_vett.get("dtnascmorte").setLayout(new BoxLayout(pnl_vett.get("dtnascmorte"),BoxLayout.LINE_AXIS));
		
		pnl_vett.put("dtnasc",new MyPanel(pnl_vett.get("dtnascmorte"), null, "Data di Nascita"));
		pnl_vett.get("dtnasc").setLayout(new BoxLayout(pnl_vett.get("dtnasc"),BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("dtnasciniz",new MyPanel(pnl_vett.get("dtnasc"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("dtnasciniz",new MyLabel(pnl_vett.get("dtnasciniz"), 1, 25, "Dalla data di Nascita", null, null));
		txt_vett.put("dtnasciniz",new MyTextField(pnl_vett.get("dtnasciniz"), 10, "date", null));
		btn_vett.put("dtnasciniz",new MyButton(pnl_vett.get("dtnasciniz"), 0, 0, null, null, "Lista Date di Nascita", 10));
		
		pnl_vett.put("dtnascfine",new MyPanel(pnl_vett.get("dtnasc"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("dtnascfine",new MyLabel(pnl_vett.get("dtnascfine"), 1, 25, "Alla data di Nascita", null, null));
		txt_vett.put("dtnascfine",new MyTextField(pnl_vett.get("dtnascfine"), 10, "date", null));
		btn_vett.put("dtnascfine",new MyButton(pnl_vett.get("dtnascfine"), 0, 0, null, null, "Lista Date di Nascita", 10));
		
		pnl_vett.put("dtmorte",new MyPanel(pnl_vett.get("dtnascmorte"), null, "Data di Morte"));
		pnl_vett.get("dtmorte").setLayout(new BoxLayout(pnl_vett.get("dtmorte"),BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("dtmorteiniz",new MyPanel(pnl_vett.get("dtmorte"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("dtmorteiniz",new MyLabel(pnl_vett.get("dtmorteiniz"), 1, 25, "Dalla data di Morte", null, null));
		txt_vett.put("dtmorteiniz",new MyTextField(pnl_vett.get("dtmorteiniz"), 10, "date", null));
		btn_vett.put("dtmorteiniz",new MyButton(pnl_vett.get("dtmorteiniz"), 0, 0, null, null, "Lista Date di Morte", 10));
		
		pnl_vett.put("dtmortefine",new MyPanel(pnl_vett.get("dtmorte"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("dtmortefine",new MyLabel(pnl_vett.get("dtmortefine"), 1, 25, "Alla data di Morte", null, null));
		txt_vett.put("dtmortefine",new MyTextField(pnl_vett.get("dtmortefine"), 10, "date", null));
		btn_vett.put("dtmortefine",new MyButton(pnl_vett.get("dtmortefine"), 0, 0, null, null, "Lista Date di Morte", 10));

		pnl_vett.put("dtingusc",new MyPanel(baseform.panel_corpo, null, null));
		pnl_vett.get("dtingusc").setLayout(new BoxLayout(pnl_vett.get("dtingusc"),BoxLayout.LINE_AXIS));
		
		pnl_vett.put("dtingsta",new MyPanel(pnl_vett.get("dtingusc"), null, "Data Ingresso in Stalla"));
		pnl_vett.get("dtingsta").setLayout(new BoxLayout(pnl_vett.get("dtingsta"),BoxLayout.PAGE_AXIS));

		pnl_vett.put("dtingstainiz",new MyPanel(pnl_vett.get("dtingsta"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("dtingstainiz",new MyLabel(pnl_vett.get("dtingstainiz"), 1, 25, "Dalla data di Ingresso in Stalla", null, null));
		txt_vett.put("dtingstainiz",new MyTextField(pnl_vett.get("dtingstainiz"), 10, "date", null));
		// The list buttons of the stall entry and stall exit date ranges carry the text "Lista
		// Date di Macellazione". This is the same text as the slaughter-date buttons.
		btn_vett.put("dtingstainiz",new MyButton(pnl_vett.get("dtingstainiz"), 0, 0, null, null, "Lista Date di Macellazione", 10));
		
		pnl_vett.put("dtingstafine",new MyPanel(pnl_vett.get("dtingsta"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("dtingstafine",new MyLabel(pnl_vett.get("dtingstafine"), 1, 25, "Alla data di Ingresso in Stalla", null, null));
		txt_vett.put("dtingstafine",new MyTextField(pnl_vett.get("dtingstafine"), 10, "date", null));
		btn_vett.put("dtingstafine",new MyButton(pnl_vett.get("dtingstafine"), 0, 0, null, null, "Lista Date di Macellazione", 10));

		pnl_vett.put("dtuscsta",new MyPanel(pnl_vett.get("dtingusc"), null, "Data Uscita da Stalla"));
		pnl_vett.get("dtuscsta").setLayout(new BoxLayout(pnl_vett.get("dtuscsta"),BoxLayout.PAGE_AXIS));

		pnl_vett.put("dtuscstainiz",new MyPanel(pnl_vett.get("dtuscsta"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("dtuscstainiz",new MyLabel(pnl_vett.get("dtuscstainiz"), 1, 25, "Dalla data di Uscita da Stalla", null, null));
		txt_vett.put("dtuscstainiz",new MyTextField(pnl_vett.get("dtuscstainiz"), 10, "date", null));
		btn_vett.put("dtuscstainiz",new MyButton(pnl_vett.get("dtuscstainiz"), 0, 0, null, null, "Lista Date di Macellazione", 10));
		
		pnl_vett.put("dtuscstafine",new MyPanel(pnl_vett.get("dtuscsta"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("dtuscstafine",new MyLabel(pnl_vett.get("dtuscstafine"), 1, 25, "Alla data di Uscita da Stalla", null, null));
		txt_vett.put("dtuscstafine",new MyTextField(pnl_vett.get("dtuscstafine"), 10, "date", null));
		btn_vett.put("dtuscstafine",new MyButton(pnl_vett.get("dtuscstafine"), 0, 0, null, null, "Lista Date di Macellazione", 10));

		// panel modello 4 di carico
		pnl_vett.put("anacap_mod4car",new MyPanel(baseform.panel_corpo, null, "Modello 4 di carico"));
		pnl_vett.get("anacap_mod4car").setLayout(new BoxLayout(pnl_vett.get("anacap_mod4car"),BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("mod4cariniz",new MyPanel(pnl_vett.get("anacap_mod4car"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		// Date and number of the Modello 4 form sit on the same row. The date uses the key prefix
		// "dt" while its panel is keyed "mod4cariniz", and that key is shared with the number
		// label and the number field.
		lbl_vett.put("dtmod4cariniz",new MyLabel(pnl_vett.get("mod4cariniz"), 1, 25, "Dalla data modello 4", null, null));
		txt_vett.put("dtmod4cariniz",new MyTextField(pnl_vett.get("mod4cariniz"), 10, "date", null));
		lbl_vett.put("mod4cariniz",new MyLabel(pnl_vett.get("mod4cariniz"), 1, 12, "Dal Numero", Integer.valueOf(4), null));
		txt_vett.put("mod4cariniz",new MyTextField(pnl_vett.get("mod4cariniz"), 12, "W012", null));
		btn_vett.put("mod4cariniz",new MyButton(pnl_vett.get("mod4cariniz"), 0, 0, null, null, "Lista modelli 4 di carico", 10));

		pnl_vett.put("mod4carfine",new MyPanel(pnl_vett.get("anacap_mod4car"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("dtmod4carfine",new MyLabel(pnl_vett.get("mod4carfine"), 1, 25, "Alla data modello 4", null, null));
		txt_vett.put("dtmod4carfine",new MyTextField(pnl_vett.get("mod4carfine"), 10, "date", null));
		lbl_vett.put("mod4carfine",new MyLabel(pnl_vett.get("mod4carfine"), 1, 12, "Al Numero", Integer.valueOf(4), null));
		txt_vett.put("mod4carfine",new MyTextField(pnl_vett.get("mod4carfine"), 12, "W012", null));
		btn_vett.put("mod4carfine",new MyButton(pnl_vett.get("mod4carfine"), 0, 0, null, null, "Lista modelli 4 di carico", 10));

		/**
		 * panel dati di macellazione
		 */
		pnl_vett.put("datimacell",new MyPanel(baseform.panel_corpo, null, "Dati di Macellazione"));
		pnl_vett.get("datimacell").setLayout(new BoxLayout(pnl_vett.get("datimacell"),BoxLayout.PAGE_AXIS));

		pnl_vett.put("abilmac",new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("abilmac",new MyLabel(pnl_vett.get("abilmac"), 1, 25, "Capi Macellati", null, null));
		cmb_vett.put("abilmac", new MyComboBox(pnl_vett.get("abilmac"),15, GlobsMac.SCELTA_ITEMS, false));
		
		pnl_vett.put("anacap_matmac",new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("anacap_matmac",new MyLabel(pnl_vett.get("anacap_matmac"), 1, 25, "Mattatoio di Macellazione", null, null));
		txt_vett.put("anacap_matmac",new MyTextField(pnl_vett.get("anacap_matmac"), 7, "W006", null));
		btn_vett.put("anacap_matmac",new MyButton(pnl_vett.get("anacap_matmac"), 0, 0, null, null, "Lista Mattatoi", 10));
		// Unlike the labels above, the mattatoio and macellatore description labels have no
		// Globs.LBL_BORD_1 border.
		lbl_matmac_des = new MyLabel(pnl_vett.get("anacap_matmac"),1, 50, null, null, null);

		pnl_vett.put("anacap_macell",new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("anacap_macell",new MyLabel(pnl_vett.get("anacap_macell"), 1, 25, "Macellatore", null, null));
		txt_vett.put("anacap_macell",new MyTextField(pnl_vett.get("anacap_macell"), 7, "W006", null));
		btn_vett.put("anacap_macell",new MyButton(pnl_vett.get("anacap_macell"), 0, 0, null, null, "Lista Macellatori", 10));
		lbl_macell_des = new MyLabel(pnl_vett.get("anacap_macell"),1, 50, null, null, null);

		// FlowLayout with zero gaps puts the date range and the number range side by side. Each
		// child panel then adds its own 5-pixel gaps.
		pnl_vett.put("macdtnum",new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT,0,0), null));

		pnl_vett.put("dtmac",new MyPanel(pnl_vett.get("macdtnum"), null, null));
		pnl_vett.get("dtmac").setLayout(new BoxLayout(pnl_vett.get("dtmac"),BoxLayout.PAGE_AXIS));

		pnl_vett.put("dtmaciniz",new MyPanel(pnl_vett.get("dtmac"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("dtmaciniz",new MyLabel(pnl_vett.get("dtmaciniz"), 1, 25, "Dalla data di Macellazione", null, null));
		txt_vett.put("dtmaciniz",new MyTextField(pnl_vett.get("dtmaciniz"), 10, "date", null));
		btn_vett.put("dtmaciniz",new MyButton(pnl_vett.get("dtmaciniz"), 0, 0, null, null, "Lista Date di Macellazione", 10));

		pnl_vett.put("dtmacfine",new MyPanel(pnl_vett.get("dtmac"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("dtmacfine",new MyLabel(pnl_vett.get("dtmacfine"), 1, 25, "Alla data di Macellazione", null, null));
		txt_vett.put("dtmacfine",new MyTextField(pnl_vett.get("dtmacfine"), 10, "date", null));
		btn_vett.put("dtmacfine",new MyButton(pnl_vett.get("dtmacfine"), 0, 0, null, null, "Lista Date di Macellazione", 10));

		pnl_vett.put("macnum",new MyPanel(pnl_vett.get("macdtnum"), null, null));
		pnl_vett.get("macnum").setLayout(new BoxLayout(pnl_vett.get("macnum"),BoxLayout.PAGE_AXIS));

		pnl_vett.put("macnuminiz",new MyPanel(pnl_vett.get("macnum"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("macnuminiz",new MyLabel(pnl_vett.get("macnuminiz"), 1, 20, "Dal numero macellazione", Integer.valueOf(4), null));
		// The slaughter number range has no list button. Only the two N006 fields bound it.
		txt_vett.put("macnuminiz",new MyTextField(pnl_vett.get("macnuminiz"), 10, "N006", null));

		pnl_vett.put("macnumfine",new MyPanel(pnl_vett.get("macnum"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("macnumfine",new MyLabel(pnl_vett.get("macnumfine"), 1, 20, "Al numero macellazione", Integer.valueOf(4), null));
		txt_vett.put("macnumfine",new MyTextField(pnl_vett.get("macnumfine"), 10, "N006", null));

		pnl_vett.put("lotmaciniz",new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("lotmaciniz",new MyLabel(pnl_vett.get("lotmaciniz"), 1, 25, "Dal Lotto di Macellazione", null, null));
		// The lot fields are 21 columns wide for a W020 value, one column wider than the value
		// itself.
		txt_vett.put("lotmaciniz",new MyTextField(pnl_vett.get("lotmaciniz"), 21, "W020", null));
		btn_vett.put("lotmaciniz",new MyButton(pnl_vett.get("lotmaciniz"), 0, 0, null, null, "Lista Lotti di Macellazione", 10));

		pnl_vett.put("lotmacfine",new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("lotmacfine",new MyLabel(pnl_vett.get("lotmacfine"), 1, 25, "Al Lotto di Macellazione", null, null));
		txt_vett.put("lotmacfine",new MyTextField(pnl_vett.get("lotmacfine"), 21, "W020", null));
		btn_vett.put("lotmacfine",new MyButton(pnl_vett.get("lotmacfine"),0, 0, null, null, "Lista Lotti di Macellazione", 10));

		// panel data di riferimento per stampa
		pnl_vett.put("dtrifstampa",new MyPanel(baseform.panel_corpo, null, "Data di Riferimento per Stampa"));
		pnl_vett.get("dtrifstampa").setLayout(new BoxLayout(pnl_vett.get("dtrifstampa"),BoxLayout.PAGE_AXIS));

		pnl_vett.put("dtrifer",new MyPanel(pnl_vett.get("dtrifstampa"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("dtrifer",new MyLabel(pnl_vett.get("dtrifer"), 1, 25, "Data di Riferimento", null, null));
		txt_vett.put("dtrifer",new MyTextField(pnl_vett.get("dtrifer"), 10, "date", null));
		
		// panel età dei capi
		pnl_vett.put("etacapi",new MyPanel(baseform.panel_corpo, null, "Età dei Capi"));
		pnl_vett.get("etacapi").setLayout(new BoxLayout(pnl_vett.get("etacapi"),BoxLayout.PAGE_AXIS));
		
		// età in minmax mesi
		pnl_vett.put("etaminmax",new MyPanel(pnl_vett.get("etacapi"), new FlowLayout(FlowLayout.LEFT,0,0), null));
		
		pnl_vett.put("etamin",new MyPanel(pnl_vett.get("etaminmax"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("etamin",new MyLabel(pnl_vett.get("etamin"), 1, 25, "Età Minima (in mesi)", null, null));
		// Age bounds are given in months in N003 fields. A 20-pixel strut separates the minimum
		// from the maximum.
		txt_vett.put("etamin",new MyTextField(pnl_vett.get("etamin"), 4, "N003", null));

		pnl_vett.get("etaminmax").add(Box.createHorizontalStrut(20));
		
		pnl_vett.put("etamax",new MyPanel(pnl_vett.get("etaminmax"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("etamax",new MyLabel(pnl_vett.get("etamax"), 1, 25, "Età Massima (in mesi)", null, null));
		txt_vett.put("etamax",new MyTextField(pnl_vett.get("etamax"), 4, "N003", null));

		// mesi in stalla minmax mesi
		pnl_vett.put("mesistallaminmax",new MyPanel(pnl_vett.get("etacapi"), new FlowLayout(FlowLayout.LEFT,0,0), null));
		
		pnl_vett.put("mesistallamin",new MyPanel(pnl_vett.get("mesistallaminmax"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("mesistallamin",new MyLabel(pnl_vett.get("mesistallamin"), 1, 25, "Mesi in Stalla Minimi", null, null));
		txt_vett.put("mesistallamin",new MyTextField(pnl_vett.get("mesistallamin"), 4, "N003", null));

		pnl_vett.get("mesistallaminmax").add(Box.createHorizontalStrut(20));
		
		pnl_vett.put("mesistallamax",new MyPanel(pnl_vett.get("mesistallaminmax"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("mesistallamax",new MyLabel(pnl_vett.get("mesistallamax"), 1, 25, "Mesi in Stalla Massimi", null, null));
		txt_vett.put("mesistallamax",new MyTextField(pnl_vett.get("mesistallamax"), 4, "N003", null));

		
		pnl_vett.put("mesilastparto",new MyPanel(pnl_vett.get("etacapi"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		// Only a minimum is asked for the months since the last calving, so there is no max field.
		lbl_vett.put("mesilastparto",new MyLabel(pnl_vett.get("mesilastparto"), 1, 25, "Mesi minimi da ultimo parto", null, null));
		txt_vett.put("mesilastparto",new MyTextField(pnl_vett.get("mesilastparto"), 4, "N003", null));

		/**
		 * trasmissione BDN
		 */
		pnl_vett.put("generacsv", new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.CENTER,5,5), "Trasmissione BDN"));
		// The CSV button sits in its own centred panel. Its action is handled outside this method,
		// presumably by the toolbar listener.
		btn_vett.put("generacsv",new MyButton(pnl_vett.get("generacsv"), 1, 25, "toolbar\\fattddt_blu2.png", "Genera CSV Trattamenti per BDN", "Generazione File CSV per invio dati a BDN",0));

	}

	
	@Override
	public void finalize() {

		// Closing is refused while the toolbar exit button is disabled, so nothing is disposed or
		// disconnected in that state. This check must stay first, because every later step uses
		// baseform and conn.
		if (!baseform.getToolBar().btntb_exit.isEnabled()) return;

		System.out.println("Uscita "+gl.applic);

		// The form can be hosted in a dialog or as a tab of the main window. A dialog is disposed;
		// otherwise the panel is removed from Main.tabprog.
		if (context.getTopLevelAncestor() instanceof JDialog) {
			((JDialog)context.getTopLevelAncestor()).dispose();
		}
		else Main.tabprog.remove(context);
		
		// The toolbar is finalized before the connection is closed and before baseform is set to
		// null. Moving this call below the null assignment would throw a NullPointerException.
		baseform.getToolBar().finalize();
		// The connection was handed to the Lis_Form and to the filter queries of the multi-select
		// buttons. After this call none of those widgets can query the database.
		Globs.DB.disconnetti(conn,false);
		// Once context and baseform are null, a second call to finalize() would fail at the
		// exit-button check with a NullPointerException.
		context = null;
		baseform = null;

	}
	
}
