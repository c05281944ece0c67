package program.macellazione;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.sql.Connection;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import program.db.aziendali.Clifor;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTable;
import program.globs.componenti.MyTextField;
import program.vari.Main;

@SuppressWarnings("serial")
public class mac1700 extends Application {

    private String progname = "mac1700";
    public Connection conn = null;

    private MyLabel lbl_allevnasc_des = null;
    private MyLabel lbl_allevingr_des = null;
    private MyLabel lbl_propr_des = null;
    private MyLabel lbl_fiera_des = null;
    private MyLabel lbl_clivivo_des = null;
    private MyLabel lbl_catspec_des = null;
    private MyLabel lbl_locstaz_des = null;
    private MyLabel lbl_capoiniz_des = null;
    private MyLabel lbl_capofine_des = null;
    private MyLabel lbl_macell_des = null;
    private MyLabel lbl_matmac_des = null;
    
    private DefaultTableModel colsModel = null;
    private MyTable colsTable = null;
    private MyButton btn_del = null;
    private MyButton btn_add = null;
    private MyButton btn_up = null;
    private MyButton btn_dw = null;

    /**
     * The position of each entry is the value the combo box reports, so reordering or inserting
     * entries changes which sort the print uses; index 0 means no ordering.
     */
    private String[] ORDERBY_ITEMS = new String[] {
    		"Nessun Ordinamento"
    		,"Specie"
    		,"Codice Capo"
    		,"Macellatore"
    		,"Proprietario"
    		,"Data di Macellazione"
    		,"Numero di Macellazione"
    };

    public Lis_Form baseform = null;

    @Override
    public void initialize() {
    	
        // The base form must be created first: every panel below is attached to its panel_corpo,
        // and it receives the toolbar listener that drives printing and exit.
        baseform = new Lis_Form(conn,progname,this
        		, new TBListener(), gl);
        
        // A 10-pixel vertical gap above the first panel separates it from the top of the body
        // area.
        baseform.panel_corpo.add(javax.swing.Box.createRigidArea(new Dimension(0, 10)));
        pnl_vett.put(
        		"printorder",new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT,5,5)
        		, "Ordinamento Stampa"));
        	lbl_vett.put("printorder"
        			,new MyLabel(pnl_vett.get("printorder"),1,25, "Ordinamento per"
        			, null,null));
        	cmb_vett.put("printorder"
        			,new MyComboBox(pnl_vett.get("printorder"),30, this.ORDERBY_ITEMS, false));

        
        pnl_vett.put("daticapo", new MyPanel(baseform.panel_corpo, null, "Filtro Capi"));
        	pnl_vett.get("daticapo").setLayout(new BoxLayout(pnl_vett.get("daticapo"), javax.swing.BoxLayout.PAGE_AXIS));
        	
        	pnl_vett.put(
        			"speciecateg",new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT,0,0), null));
	        	pnl_vett.put(
	        			"anacap_specie",new MyPanel(pnl_vett.get("speciecateg"), new FlowLayout(FlowLayout.LEFT,5,5), null));
			        lbl_vett.put("anacap_specie",new MyLabel(pnl_vett.get("anacap_specie"),1,25, "Specie Animale", null, null));
			        cmb_vett.put("anacap_specie",new MyComboBox(pnl_vett.get("anacap_specie"),25, null, false));
			    pnl_vett.put(
			    		"anacap_catspec",new MyPanel(pnl_vett.get("speciecateg"), new FlowLayout(FlowLayout.LEFT,5,5), null));
			        lbl_vett.put("anacap_catspec",new MyLabel(pnl_vett.get("anacap_catspec"),1,25, "Categoria", Integer.valueOf(4), null));
			        // The "W010", "N007", "date" and similar strings are input-format codes of
			        // MyTextField; the same code appears on every start/end pair so that both
			        // bounds accept identical input.
			        txt_vett.put("anacap_catspec",new MyTextField(pnl_vett.get("anacap_catspec"),7, "W010", null));
			        btn_vett.put("anacap_catspec",new MyButton(pnl_vett.get("anacap_catspec"),0, 0, null, null,"Lista Categorie", 10));
			        lbl_catspec_des = new MyLabel(pnl_vett.get("anacap_catspec"),1,25, null, null, null);

			    pnl_vett.put(
			    		"anacap_sesso",new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT,5,5), null));
			        lbl_vett.put("anacap_sesso",new MyLabel(pnl_vett.get("anacap_sesso"),1,25, "Sesso dei Capi", null, null));
			        cmb_vett.put("anacap_sesso",new MyComboBox(pnl_vett.get("anacap_sesso"),15, GlobsMac.SCSEX_ITEMS, false));

		    pnl_vett.put(
		    		"anacap_locstaz",new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		        lbl_vett.put("anacap_locstaz",new MyLabel(pnl_vett.get("anacap_locstaz"),1,25, "Località di Stazionamento", Integer.valueOf(2), null));
		        txt_vett.put("anacap_locstaz",new MyTextField(pnl_vett.get("anacap_locstaz"),7, "W010", null));
		        btn_vett.put("anacap_locstaz",new MyButton(pnl_vett.get("anacap_locstaz"),0, 0, null, null,"Lista Località di Stazionamento", 10));
		        lbl_locstaz_des = new MyLabel(pnl_vett.get("anacap_locstaz"),1,25, null, null, null);

		    pnl_vett.put(
		    		"codcapoiniz",new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		        lbl_vett.put("codcapoiniz",new MyLabel(pnl_vett.get("codcapoiniz"),1,25, "Dal Codice Capo", null, null));
		        txt_vett.put("codcapoiniz",new MyTextField(pnl_vett.get("codcapoiniz"),15, "W014", null));
		        // The separator labels are not kept in any map because nothing reads them after
		        // layout.
		        new MyLabel(pnl_vett.get("codcapoiniz"),1,2, "-", Integer.valueOf(0), null);
		        // A capo code is entered as three parts, code, year and internal number, split by
		        // the "-" and "/" labels; the start and end rows must keep the same three-part
		        // layout.
		        txt_vett.put("annoiniz",new MyTextField(pnl_vett.get("codcapoiniz"),7, "Z004", "Anno"));
		        new MyLabel(pnl_vett.get("codcapoiniz"),1,2, "/", Integer.valueOf(0), null);
		        txt_vett.put("numintiniz",new MyTextField(pnl_vett.get("codcapoiniz"),10, "N009", "Numero Interno"));
		        btn_vett.put("codcapoiniz",new MyButton(pnl_vett.get("codcapoiniz"),0, 0, null, null,"Lista Capi", 10));
		        lbl_capoiniz_des = new MyLabel(pnl_vett.get("codcapoiniz"),1,60, "", null, null);

	        pnl_vett.put(
	        		"codcapofine",new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT,5,5), null));
	            lbl_vett.put("codcapofine",new MyLabel(pnl_vett.get("codcapofine"),1,25, "Al Codice Capo", null, null));
	            txt_vett.put("codcapofine",new MyTextField(pnl_vett.get("codcapofine"),15, "W014", null));
	            new MyLabel(pnl_vett.get("codcapofine"),1,2, "-", Integer.valueOf(0), null);
	            txt_vett.put("annofine",new MyTextField(pnl_vett.get("codcapofine"),7, "Z004", "Anno"));
	            new MyLabel(pnl_vett.get("codcapofine"),1,2, "/", Integer.valueOf(0), null);
	            txt_vett.put("numintfine",new MyTextField(pnl_vett.get("codcapofine"),10, "N009", "Numero Interno"));
	            btn_vett.put("codcapofine",new MyButton(pnl_vett.get("codcapofine"),0, 0, null, null,"Lista Capi", 10));
	            lbl_capofine_des = new MyLabel(pnl_vett.get("codcapofine"),1,60, "", null, null);

		    pnl_vett.put(
		    		"anacap_premio",new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		        lbl_vett.put("anacap_premio",new MyLabel(pnl_vett.get("anacap_premio"),1,25, "Premio dei Capi", null, null));
		        cmb_vett.put("anacap_premio",new MyComboBox(pnl_vett.get("anacap_premio"),15, GlobsMac.SCELTA_ITEMS, false));
				
		pnl_vett.put(
				"allevpropr",new MyPanel(baseform.panel_corpo, null, "Allevamenti/Proprietari"));
			pnl_vett.get("allevpropr").setLayout(new BoxLayout(pnl_vett.get("allevpropr"), javax.swing.BoxLayout.PAGE_AXIS));

			// Supplier-type filter shared by the multi-select buttons for breeding farm, fattening
			// farm, owner and fair; the same ListParams object is passed to all four, so changing
			// its WHERE later affects every one of them.
			ListParams lp = new ListParams("clifor");
	        // The "@AND" prefix is kept as written because the list code joins it onto the base
	        // condition; a plain "AND" would not be joined the same way.
	        lp.WHERE += " @AND clifor_codetype = " + Clifor.TYPE_FOR;
	        
	    	pnl_vett.put(
	    			"anacap_allevnasc",new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		        lbl_vett.put("anacap_allevnasc",new MyLabel(pnl_vett.get("anacap_allevnasc"),1,25, "Allevamento di Nascita", null, null));
		        
		        btn_vett.put("anacap_allevnasc_lis",new MyButton(pnl_vett.get("anacap_allevnasc")
		        		,14, 14,"listmulti.png", null, "Selezione multipla", 0));
		        // The multi-select button is keyed "anacap_allevnasc_lis", apart from the
		        // single-code field "anacap_allevnasc", so both can sit in btn_vett without one
		        // replacing the other.
		        btn_vett.get("anacap_allevnasc_lis").setFilterQuery(conn,gl,lp, "clifor","anacap_allevnasc_lis");
	        	
		        txt_vett.put("anacap_allevnasc",new MyTextField(pnl_vett.get("anacap_allevnasc"),7, "N007",null));
		        btn_vett.put("anacap_allevnasc",new MyButton(pnl_vett.get("anacap_allevnasc"),0, 0, null, null
		        		,"Lista Allevamenti", 10));
			    lbl_allevnasc_des = new MyLabel(pnl_vett.get("anacap_allevnasc"),1,55, "", null, Globs.LBL_BORD_1);


	    	pnl_vett.put("anacap_allevingr",new MyPanel(pnl_vett.get("allevpropr")
	    			, new FlowLayout(FlowLayout.LEFT,5,5), null));
		        lbl_vett.put("anacap_allevingr",new MyLabel(pnl_vett.get("anacap_allevingr"),1,25, "Allevamento di Ingrasso", null, null));
		        
			    btn_vett.put("anacap_allevingr_lis",new MyButton(pnl_vett.get("anacap_allevingr")
			    		,14, 14,"listmulti.png", null, "Selezione multipla", 0));
			    btn_vett.get("anacap_allevingr_lis").setFilterQuery(conn,gl,lp,"clifor","anacap_allevingr_lis");

		        txt_vett.put("anacap_allevingr",new MyTextField(pnl_vett.get("anacap_allevingr"),7, "N007",null));
		        btn_vett.put("anacap_allevingr",new MyButton(pnl_vett.get("anacap_allevingr"),0, 0, null, null
		        		,"Lista Allevamenti", 10));
			    lbl_allevingr_des = new MyLabel(pnl_vett.get("anacap_allevingr"),1,55, "", null, Globs.LBL_BORD_1);

			pnl_vett.put(
					"anacap_propr",new MyPanel(pnl_vett.get("allevpropr")
					, new FlowLayout(FlowLayout.LEFT,5,5), null));
		        lbl_vett.put("anacap_propr",new MyLabel(pnl_vett.get("anacap_propr"),1,25, "Proprietario", null, null));
		        
			    btn_vett.put("anacap_propr_lis",new MyButton(pnl_vett.get("anacap_propr")
			    		,14, 14,"listmulti.png", null, "Selezione multipla", 0));
			    btn_vett.get("anacap_propr_lis").setFilterQuery(conn,gl,lp,"clifor","anacap_propr_lis");

		        txt_vett.put("anacap_propr",new MyTextField(pnl_vett.get("anacap_propr"),7, "N007",null));
		        btn_vett.put("anacap_propr",new MyButton(pnl_vett.get("anacap_propr"),0, 0, null, null
		        		,"Lista Proprietari", 10));
			    lbl_propr_des = new MyLabel(pnl_vett.get("anacap_propr"),1,55, "", null, Globs.LBL_BORD_1);

			pnl_vett.put(
					"anacap_fiera",new MyPanel(pnl_vett.get("allevpropr")
					, new FlowLayout(FlowLayout.LEFT,5,5), null));
		        lbl_vett.put("anacap_fiera",new MyLabel(pnl_vett.get("anacap_fiera")
		        		,1,25, "Fiera/Mercato", null, null));
		        
			    btn_vett.put("anacap_fiera_lis",new MyButton(pnl_vett.get("anacap_fiera")
			    		,14, 14,"listmulti.png", null, "Selezione multipla", 0));
			    btn_vett.get("anacap_fiera_lis").setFilterQuery(conn,gl,lp,"clifor","anacap_fiera_lis");

		        txt_vett.put("anacap_fiera",new MyTextField(pnl_vett.get("anacap_fiera"),7, "N007",null));
		        btn_vett.put("anacap_fiera",new MyButton(pnl_vett.get("anacap_fiera"),0, 0, null, null
		        		,"Lista Fiere", 10));
			    lbl_fiera_des = new MyLabel(pnl_vett.get("anacap_fiera"),1,55, "", null, Globs.LBL_BORD_1);

	        // The live-sale client needs a separate customer-type filter, so it gets its own
	        // ListParams rather than reusing the supplier one.
	        ListParams lp2 = new ListParams("clifor");
	        lp2.WHERE += " @AND clifor_codetype = " + Clifor.TYPE_CLI;
	        
			pnl_vett.put(
					"anacap_clivivo",new MyPanel(pnl_vett.get("allevpropr")
					, new FlowLayout(FlowLayout.LEFT,5,5), null));
		        lbl_vett.put("anacap_clivivo",new MyLabel(pnl_vett.get("anacap_clivivo")
		        		,1,25, "Cliente Vendita Vivo", null, null));
		        
			    btn_vett.put("anacap_clivivo_lis",new MyButton(pnl_vett.get("anacap_clivivo")
			    		,14, 14,"listmulti.png", null, "Selezione multipla", 0));
			    btn_vett.get("anacap_clivivo_lis").setFilterQuery(conn,gl,lp2,"clifor","anacap_clivivo_lis");

		        txt_vett.put("anacap_clivivo",new MyTextField(pnl_vett.get("anacap_clivivo")
		        		,7, "W006",null));
		        btn_vett.put("anacap_clivivo",new MyButton(pnl_vett.get("anacap_clivivo"),0, 0, null, null
		        		,"Lista Clienti", 10));
			    lbl_clivivo_des = new MyLabel(pnl_vett.get("anacap_clivivo")
			    		,1,55, "", null, Globs.LBL_BORD_1);

		// Panel holding the owner table that the plus, minus and arrow buttons edit; "Seleziona
		// Tutti" sits beside them in the same toolbar row.
		pnl_vett.put(
				"allevlista",new MyPanel(baseform.panel_corpo, null, "Selezione Proprietari"));
			pnl_vett.get("allevlista").setLayout(new BoxLayout(pnl_vett.get("allevlista"), javax.swing.BoxLayout.PAGE_AXIS));

			final int btn_height = 18;
			final int btn_width = 18;
			MyPanel panel_tastilista = new MyPanel(pnl_vett.get("allevlista"), new FlowLayout(FlowLayout.RIGHT,5,5), null);
			chk_vett.put("allprops",new MyCheckBox(panel_tastilista,1,25, "Seleziona Tutti", false));
		    // The list buttons are made non-focusable so clicking them does not take focus from
		    // the table and lose its single selected row.
		    btn_del = new MyButton(panel_tastilista,btn_height,btn_width,"segno_meno.png",null,null,0);
		        btn_del.setFocusable(false);
		    btn_add = new MyButton(panel_tastilista,btn_height,btn_width,"segno_piu.png",null,null,0);
		        btn_add.setFocusable(false);
		    btn_up = new MyButton(panel_tastilista,btn_height,btn_width,"arrow_up.png",null,null,0);
		        btn_up.setFocusable(false);
		    btn_dw = new MyButton(panel_tastilista,btn_height,btn_width,"arrow_dw.png",null,null,0);
		        btn_dw.setFocusable(false);
	    	
		    colsModel = new DefaultTableModel();
			// Single selection keeps the up/down buttons working on exactly one row at a time.
			colsTable = new MyTable(pnl_vett.get("allevlista"),null,colsModel,ListSelectionModel.SINGLE_SELECTION,0,4,0);
			// The table's height is fixed at 200 pixels and its width is taken from the scroll
			// pane's current width.
			colsTable.scrollpane.setPreferredSize(new Dimension(colsTable.scrollpane.getWidth(), 200));
			// The column order, code first and company name second, is the layout rows added to
			// this model must follow.
			colsModel.addColumn("Codice");
			colsModel.addColumn("Ragione Sociale");

        
        // The birth and death date panels sit side by side on a line axis, each holding a
        // start/end pair stacked vertically.
        pnl_vett.put("dtnascmorte", new MyPanel(baseform.panel_corpo, null,null));
        	pnl_vett.get("dtnascmorte").setLayout(new BoxLayout(pnl_vett.get("dtnascmorte"), javax.swing.BoxLayout.LINE_AXIS));

        	pnl_vett.put("dtnasc", new MyPanel(pnl_vett.get("dtnascmorte"), null, "Data di Nascita"));
        		pnl_vett.get("dtnasc").setLayout(new BoxLayout(pnl_vett.get("dtnasc"), javax.swing.BoxLayout.PAGE_AXIS));
        	
		        pnl_vett.put("dtnasciniz",new MyPanel(pnl_vett.get("dtnasc")
		        		,new FlowLayout(FlowLayout.LEFT,5,5), null));
			        lbl_vett.put("dtnasciniz",new MyLabel(pnl_vett.get("dtnasciniz"),1,25, "Dalla data di Nascita", null, null));
			        txt_vett.put("dtnasciniz",new MyTextField(pnl_vett.get("dtnasciniz")
			        		,10, "date",null));
			        btn_vett.put("dtnasciniz",new MyButton(pnl_vett.get("dtnasciniz")
			        		,0, 0, null
			        		,null,"Lista Date di Nascita", 10));
			
		        pnl_vett.put("dtnascfine",new MyPanel(pnl_vett.get("dtnasc")
		        		, new FlowLayout(FlowLayout.LEFT,5,5), null));
			        lbl_vett.put("dtnascfine",new MyLabel(pnl_vett.get("dtnascfine")
			        		,1,25, "Alla data di Nascita", null, null));
			        txt_vett.put("dtnascfine",new MyTextField(pnl_vett.get("dtnascfine")
			        		,10, "date",null));
			        btn_vett.put("dtnascfine",new MyButton(pnl_vett.get("dtnascfine")
			        		,0, 0, null
			        		,null,"Lista Date di Nascita", 10));
			
			pnl_vett.put("dtmorte", new MyPanel(pnl_vett.get("dtnascmorte"), null, "Data di Morte"));
				pnl_vett.get("dtmorte").setLayout(new BoxLayout(pnl_vett.get("dtmorte"), javax.swing.BoxLayout.PAGE_AXIS));
			
				pnl_vett.put("dtmorteiniz",new MyPanel(pnl_vett.get("dtmorte")
				,new FlowLayout(FlowLayout.LEFT,5,5), null));
					lbl_vett.put("dtmorteiniz",new MyLabel(pnl_vett.get("dtmorteiniz"),1,25, "Dalla data di Morte", null, null));
					txt_vett.put("dtmorteiniz",new MyTextField(pnl_vett.get("dtmorteiniz"),10, "date",null));
					btn_vett.put("dtmorteiniz",new MyButton(pnl_vett.get("dtmorteiniz"),0, 0, null
							,null,"Lista Date di Morte", 10));

				pnl_vett.put("dtmortefine",new MyPanel(pnl_vett.get("dtmorte")
				, new FlowLayout(FlowLayout.LEFT,5,5), null));
				lbl_vett.put("dtmortefine",new MyLabel(pnl_vett.get("dtmortefine")
						,1,25, "Alla data di Morte", null, null));
					txt_vett.put("dtmortefine",new MyTextField(pnl_vett.get("dtmortefine"),10, "date",null));
					btn_vett.put("dtmortefine",new MyButton(pnl_vett.get("dtmortefine"),0, 0, null
							,null,"Lista Date di Morte", 10));
			
        // The stall entry and exit date groups are laid out in pairs the same way as birth and
        // death.
        pnl_vett.put("dtingusc", new MyPanel(baseform.panel_corpo, null,null));
        	pnl_vett.get("dtingusc").setLayout(new BoxLayout(pnl_vett.get("dtingusc"), javax.swing.BoxLayout.LINE_AXIS));
        	
        	pnl_vett.put("dtingsta", new MyPanel(pnl_vett.get("dtingusc"), null, "Data Ingresso in Stalla"));
	        	pnl_vett.get("dtingsta").setLayout(new BoxLayout(pnl_vett.get("dtingsta"), javax.swing.BoxLayout.PAGE_AXIS));
        	
				pnl_vett.put("dtingstainiz",new MyPanel(pnl_vett.get("dtingsta")	, new FlowLayout(FlowLayout.LEFT,5,5), null));
					lbl_vett.put("dtingstainiz",new MyLabel(pnl_vett.get("dtingstainiz")
							,1,25, "Dalla data di Ingresso in Stalla", null, null));
					txt_vett.put("dtingstainiz",new MyTextField(pnl_vett.get("dtingstainiz")
							,10, "date",null));
					btn_vett.put("dtingstainiz", new MyButton(pnl_vett.get("dtingstainiz")
							,0, 0, null
							,null,"Lista Date di Macellazione", 10));

				pnl_vett.put("dtingstafine",new MyPanel(pnl_vett.get("dtingsta")	, new FlowLayout(FlowLayout.LEFT,5,5), null));
					lbl_vett.put("dtingstafine",new MyLabel(pnl_vett.get("dtingstafine")
							,1,25, "Alla data di Ingresso in Stalla", null, null));
					txt_vett.put("dtingstafine",new MyTextField(pnl_vett.get("dtingstafine")
							,10, "date",null));
					btn_vett.put("dtingstafine", new MyButton(pnl_vett.get("dtingstafine")
							,0, 0, null
							,null,"Lista Date di Macellazione", 10));
	        	
			pnl_vett.put("dtuscsta", new MyPanel(pnl_vett.get("dtingusc"), null, "Data Uscita da Stalla"));
				pnl_vett.get("dtuscsta").setLayout(new BoxLayout(pnl_vett.get("dtuscsta"), javax.swing.BoxLayout.PAGE_AXIS));
    	
				pnl_vett.put("dtuscstainiz",new MyPanel(pnl_vett.get("dtuscsta"), new FlowLayout(FlowLayout.LEFT,5,5), null));
					lbl_vett.put("dtuscstainiz",new MyLabel(pnl_vett.get("dtuscstainiz")
									,1,25, "Dalla data di Uscita da Stalla", null, null));
					txt_vett.put("dtuscstainiz",new MyTextField(pnl_vett.get("dtuscstainiz")
											,10, "date",null));
								btn_vett.put("dtuscstainiz", new MyButton(pnl_vett.get("dtuscstainiz")
										,0, 0, null
									,null,"Lista Date di Macellazione", 10));

				pnl_vett.put("dtuscstafine",new MyPanel(pnl_vett.get("dtuscsta"), new FlowLayout(FlowLayout.LEFT,5,5), null));
					lbl_vett.put("dtuscstafine",new MyLabel(pnl_vett.get("dtuscstafine")
											,1,25, "Alla data di Uscita da Stalla", null, null));
					txt_vett.put("dtuscstafine",new MyTextField(pnl_vett.get("dtuscstafine")
											,10, "date",null));
								btn_vett.put("dtuscstafine", new MyButton(pnl_vett.get("dtuscstafine")
											,0, 0, null
													,null,"Lista Date di Macellazione", 10));
        	
        pnl_vett.put("datimacell" , new MyPanel(baseform.panel_corpo, null, "Dati di Macellazione"));
	        pnl_vett.get("datimacell" ).setLayout(new BoxLayout(pnl_vett.get("datimacell" ), javax.swing.BoxLayout.PAGE_AXIS));
	        
		    pnl_vett.put("abilmac",new MyPanel(pnl_vett.get("datimacell")
		    			, new FlowLayout(FlowLayout.LEFT,5,5), null));
		        lbl_vett.put("abilmac",new MyLabel(pnl_vett.get("abilmac")
								,1,25, "Capi Macellati", null, null));
			    cmb_vett.put("abilmac",new MyComboBox(pnl_vett.get("abilmac"),15, GlobsMac.SCELTA_ITEMS, false));

	        // A nested container groups the slaughter detail rows below the "Capi Macellati"
	        // choice, which keeps them apart from it in one block.
	        pnl_vett.put("datimacell2",new MyPanel(pnl_vett.get("datimacell"), null, null));
	        pnl_vett.get("datimacell2" ).setLayout(new BoxLayout(pnl_vett.get("datimacell2" ), javax.swing.BoxLayout.PAGE_AXIS));
	        
		    pnl_vett.put("anacap_matmac",new MyPanel(pnl_vett.get("datimacell2")
		    		, new FlowLayout(FlowLayout.LEFT,5,5), null));
		        lbl_vett.put("anacap_matmac",new MyLabel(pnl_vett.get("anacap_matmac"),1,25, "Mattatoio di Macellazione", null, null));
		        txt_vett.put("anacap_matmac",new MyTextField(pnl_vett.get("anacap_matmac")
		        		,7, "W006",null));
		        btn_vett.put("anacap_matmac",new MyButton(pnl_vett.get("anacap_matmac")
		        		,0, 0, null
		        		,null,"Lista Mattatoi", 10));
			    lbl_matmac_des = new MyLabel(pnl_vett.get("anacap_matmac"),1,50, null, null, null);

		    pnl_vett.put("anacap_macell", new MyPanel(pnl_vett.get("datimacell2")
		    		, new FlowLayout(FlowLayout.LEFT,5,5), null));
		        lbl_vett.put("anacap_macell",new MyLabel(pnl_vett.get("anacap_macell")
		        		,1,25, "Macellatore", null, null));
		        txt_vett.put("anacap_macell",new MyTextField(pnl_vett.get("anacap_macell")
		        		,7, "N007",null));
		        btn_vett.put("anacap_macell",new MyButton(pnl_vett.get("anacap_macell")
		        		,0, 0, null
		        		,null,"Lista Macellatori", 10));
			    lbl_macell_des = new MyLabel(pnl_vett.get("anacap_macell"),1,50, null, null, null);


				// Zero gaps on this outer row let the date and number columns keep their own
				// 5-pixel spacing without doubling it.
				pnl_vett.put("macdtnum",new MyPanel(pnl_vett.get("datimacell2")
						,new FlowLayout(FlowLayout.LEFT,0,0), null));
        			pnl_vett.put("dtmac",new MyPanel(pnl_vett.get("macdtnum"), null, null));
        				pnl_vett.get("dtmac" ).setLayout(new BoxLayout(pnl_vett.get("dtmac" ), javax.swing.BoxLayout.PAGE_AXIS));
        				
				        pnl_vett.put("dtmaciniz",new MyPanel(pnl_vett.get("dtmac")
				        		,new FlowLayout(FlowLayout.LEFT,5,5), null));
					        lbl_vett.put("dtmaciniz",new MyLabel(pnl_vett.get("dtmaciniz")
					        		,1,25, "Dalla data di Macellazione", null, null));
					        txt_vett.put("dtmaciniz",new MyTextField(pnl_vett.get("dtmaciniz")
					        		,10, "date",null));
					        btn_vett.put("dtmaciniz",new MyButton(pnl_vett.get("dtmaciniz")
					        		,0, 0, null
					        		,null,"Lista Date di Macellazione", 10));
					
				        pnl_vett.put("dtmacfine",new MyPanel(pnl_vett.get("dtmac")
				        		, new FlowLayout(FlowLayout.LEFT,5,5), null));
					        lbl_vett.put("dtmacfine",new MyLabel(pnl_vett.get("dtmacfine")
					        		,1,25, "Alla data di Macellazione", null, null));
					        txt_vett.put("dtmacfine",new MyTextField(pnl_vett.get("dtmacfine")
					        		,10, "date",null));
					        btn_vett.put("dtmacfine",new MyButton(pnl_vett.get("dtmacfine")
					        		,0, 0, null
					        		,null,"Lista Date di Macellazione", 10));
		
				        pnl_vett.put("macnum",new MyPanel(pnl_vett.get("macdtnum"), null, null));
        				pnl_vett.get("macnum" ).setLayout(new BoxLayout(pnl_vett.get("macnum" ), javax.swing.BoxLayout.PAGE_AXIS));

				        pnl_vett.put("macnuminiz",new MyPanel(pnl_vett.get("macnum")
				        		,new FlowLayout(FlowLayout.LEFT,5,5), null));
					        // The number labels are 20 wide instead of 25 so the date and number
					        // columns fit on one row.
					        lbl_vett.put("macnuminiz",new MyLabel(pnl_vett.get("macnuminiz")
					        		,1,20, "Dal numero macellazione", Integer.valueOf(4), null));
					        txt_vett.put("macnuminiz",new MyTextField(pnl_vett.get("macnuminiz")
					        		,10, "N006",null));
					        
				        pnl_vett.put("macnumfine",new MyPanel(pnl_vett.get("macnum")
				        		, new FlowLayout(FlowLayout.LEFT,5,5), null));
					        lbl_vett.put("macnumfine",new MyLabel(pnl_vett.get("macnumfine")
					        		,1,20, "Al numero macellazione", Integer.valueOf(4), null));
					        txt_vett.put("macnumfine",new MyTextField(pnl_vett.get("macnumfine")
					        		,10, "N006",null));
					
				pnl_vett.put("lotmaciniz",new MyPanel(pnl_vett.get("datimacell2")
						,new FlowLayout(FlowLayout.LEFT,5,5), null));
					lbl_vett.put("lotmaciniz",new MyLabel(pnl_vett.get("lotmaciniz")
							,1,25, "Dal Lotto di Macellazione", null, null));
					txt_vett.put("lotmaciniz",new MyTextField(pnl_vett.get("lotmaciniz")
							,21, "W020",null));
					btn_vett.put("lotmaciniz",new MyButton(pnl_vett.get("lotmaciniz")
							,0, 0, null
							,null,"Lista Lotti di Macellazione", 10));

				pnl_vett.put("lotmacfine",new MyPanel(pnl_vett.get("datimacell2")
							, new FlowLayout(FlowLayout.LEFT,5,5), null));
					lbl_vett.put("lotmacfine",new MyLabel(pnl_vett.get("lotmacfine")
								,1,25, "Al Lotto di Macellazione", null, null));
					txt_vett.put("lotmacfine",new MyTextField(pnl_vett.get("lotmacfine")
								,21, "W020",null));
					btn_vett.put("lotmacfine",new MyButton(pnl_vett.get("lotmacfine"),0, 0, null
								,null,"Lista Lotti di Macellazione", 10));

        pnl_vett.put(
        	"anacap_mod4car",new MyPanel(baseform.panel_corpo, null, "Modello 4 di carico"));
	        pnl_vett.get("anacap_mod4car").setLayout(new BoxLayout(pnl_vett.get("anacap_mod4car"), javax.swing.BoxLayout.PAGE_AXIS));

	        pnl_vett.put(
	        		"mod4cariniz",new MyPanel(pnl_vett.get("anacap_mod4car")
					, new FlowLayout(FlowLayout.LEFT,5,5), null));
		        lbl_vett.put("mod4cariniz",new MyLabel(pnl_vett.get("mod4cariniz")
		        		,1,25, "Dal modello 4", null, null));
		        txt_vett.put("mod4cariniz",new MyTextField(pnl_vett.get("mod4cariniz"),12, "W012",null));
		        btn_vett.put("mod4cariniz",new MyButton(pnl_vett.get("mod4cariniz"),0, 0, null, null
		        		,"Lista modelli 4 di carico", 10));
	
		    pnl_vett.put(
		    		"mod4carfine",new MyPanel(pnl_vett.get("anacap_mod4car")
					, new FlowLayout(FlowLayout.LEFT,5,5), null));
			    lbl_vett.put("mod4carfine"
			    		,new MyLabel(pnl_vett.get("mod4carfine"),1,25, "Al modello 4", null, null));
			    txt_vett.put("mod4carfine",new MyTextField(pnl_vett.get("mod4carfine")
			    		,12, "W012",null));
			    btn_vett.put("mod4carfine",new MyButton(pnl_vett.get("mod4carfine"),0, 0, null
			    		, null,"Lista modelli 4 di carico", 10));

		pnl_vett.put(
				"anacap_posreg",new MyPanel(baseform.panel_corpo, null, "Registro di Carico/Scarico"));
			pnl_vett.get("anacap_posreg").setLayout(new BoxLayout(pnl_vett.get("anacap_posreg"), javax.swing.BoxLayout.PAGE_AXIS));

			pnl_vett.put("posreginiz",new MyPanel(pnl_vett.get("anacap_posreg")
					, new FlowLayout(FlowLayout.LEFT,5,5), null));
			lbl_vett.put("posreginiz",new MyLabel(pnl_vett.get("posreginiz")
						,1,25, "Dal numero posizione registro", null, null));
			txt_vett.put("posreginiz",new MyTextField(pnl_vett.get("posreginiz")
						,16, "W015",null));
			btn_vett.put("posreginiz",new MyButton(pnl_vett.get("posreginiz"),0, 0, null
							, null,"Lista Registri Carico/Scarico", 10));

			pnl_vett.put("posregfine",new MyPanel(pnl_vett.get("anacap_posreg")
						, new FlowLayout(FlowLayout.LEFT,5,5), null));
			lbl_vett.put("posregfine"
					,new MyLabel(pnl_vett.get("posregfine"),1,25, "Al  numero posizione registro", null, null));
			txt_vett.put("posregfine",new MyTextField(pnl_vett.get("posregfine")
					,16, "W015",null));
			btn_vett.put("posregfine",new MyButton(pnl_vett.get("posregfine"),0, 0, null, null
								,"Lista Registri Carico/Scarico", 10));
	
	    pnl_vett.put(
	    		"dtrifstampa", new MyPanel(baseform.panel_corpo, null,"Data di Riferimento per Stampa"));
	        pnl_vett.get("dtrifstampa" ).setLayout(new BoxLayout(pnl_vett.get("dtrifstampa" ), javax.swing.BoxLayout.PAGE_AXIS));
	        
		    pnl_vett.put("dtrifer",new MyPanel(pnl_vett.get("dtrifstampa")
		    		, new FlowLayout(FlowLayout.LEFT,5,5), null));
		        lbl_vett.put("dtrifer",new MyLabel(pnl_vett.get("dtrifer")
		        		,1,25, "Data di Riferimento", null, null));
		        txt_vett.put("dtrifer",new MyTextField(pnl_vett.get("dtrifer")
		        		,10, "date",null));

		pnl_vett.put(
				"etacapi", new MyPanel(baseform.panel_corpo, null,"Età dei Capi"));
			pnl_vett.get("etacapi" ).setLayout(new BoxLayout(pnl_vett.get("etacapi" ), javax.swing.BoxLayout.PAGE_AXIS));

			// Minimum and maximum age share one zero-gap row, split by a 20-pixel strut; both ages
			// are in months and take at most three digits.
			pnl_vett.put("etaminmax",new MyPanel(pnl_vett.get("etacapi")
					, new FlowLayout(FlowLayout.LEFT,0,0), null));
				pnl_vett.put("etamin",new MyPanel(pnl_vett.get("etaminmax")
						, new FlowLayout(FlowLayout.LEFT,5,5), null));
				lbl_vett.put("etamin",new MyLabel(pnl_vett.get("etamin")
				        		,1,25, "Età Minima (in mesi)", null, null));
				txt_vett.put("etamin",new MyTextField(pnl_vett.get("etamin")
				        		,4, "N003",null));

				pnl_vett.get("etaminmax").add(javax.swing.Box.createHorizontalStrut(20));
        			
				pnl_vett.put("etamax",new MyPanel(pnl_vett.get("etaminmax")
	        			, new FlowLayout(FlowLayout.LEFT,5,5), null));
				lbl_vett.put("etamax",new MyLabel(pnl_vett.get("etamax")
					        		,1,25, "Età Massima (in mesi)", null, null));
				txt_vett.put("etamax",new MyTextField(pnl_vett.get("etamax")
							        		,4, "N003",null));

        	// Minimum and maximum months in stall use the same row layout and three-digit limit as
        	// the age fields.
        	pnl_vett.put(
        			"mesistallaminmax",new MyPanel(pnl_vett.get("etacapi")
        			, new FlowLayout(FlowLayout.LEFT,0,0), null));
        		pnl_vett.put("mesistallamin",new MyPanel(pnl_vett.get("mesistallaminmax")
        				, new FlowLayout(FlowLayout.LEFT,5,5), null));
        		lbl_vett.put("mesistallamin",new MyLabel(pnl_vett.get("mesistallamin")
        						,1,25, "Mesi in Stalla Minimi", null, null));
        		txt_vett.put("mesistallamin",new MyTextField(pnl_vett.get("mesistallamin")
        							,4, "N003",null));

        		pnl_vett.get("mesistallaminmax").add(javax.swing.Box.createHorizontalStrut(20));

        		pnl_vett.put("mesistallamax",new MyPanel(pnl_vett.get("mesistallaminmax")
        			, new FlowLayout(FlowLayout.LEFT,5,5), null));
        		lbl_vett.put("mesistallamax",new MyLabel(pnl_vett.get("mesistallamax")
        					        		,1,25, "Mesi in Stalla Massimi", null, null));
        		txt_vett.put("mesistallamax",new MyTextField(pnl_vett.get("mesistallamax")
        							        		,4, "N003",null));
        		
    } // end initialize()

    // program finalization
    @Override
    public void finalize() {
        // Exit is refused while the toolbar's exit button is disabled, so no teardown happens; any
        // other caller of finalize() gets the same no-op in that state.
        if (!baseform.getToolBar().btntb_exit.isEnabled()) {
            return;
        }

        System.out.println("Uscita " + gl.applic);
        // The form may be hosted in a modal dialog or as a tab in the main window; each host is
        // closed its own way, and removing a dialog-hosted panel from the tab container would
        // leave the dialog open.
        if (context.getTopLevelAncestor() instanceof JDialog) {
			((JDialog) context.getTopLevelAncestor()).dispose();
        } else {
        	Main.tabprog.remove(context);
        }
        // The toolbar is finalized before the connection is dropped, so anything it releases can
        // still reach the database.
        baseform.getToolBar().finalize();
        // The connection is closed here; after this call the form must not run queries, which is
        // why the references to context and the base form are cleared next.
        Globs.DB.disconnetti(conn,false);
        // Clearing context and baseform makes a second call fail on baseform at the first check
        // instead of disposing twice.
        context = null;
        baseform = null;
    } // end finalize()
}
