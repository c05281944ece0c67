package program.produzione;
import java.awt.FlowLayout;
import java.sql.Connection;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.SwingConstants;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyRadioButton;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * Screen for the technical sheet of a production lot, restricted to phase NUMFASE (3). The list
 * reads prodtes and left-joins prodsctec, so a lot with no sheet row still appears in the list.
 */
public class prod0130 extends Application{
	
	private String 			progname 		= "prod0130";
	private String 			tablename 		= "prodtes";
	
	public Connection 		conn 			= null;
	
	/**
	 * Single phase value shared by the list filter; changing it changes which prodtes rows this
	 * screen lists.
	 */
	private static int 		NUMFASE 		= 3;
	
	private MyLabel 		lbl_fasedesc 	= null;
	private MyLabel			lbl_fasestat 	= null;
	private MyLabel 		lbl_info_tot 	= null;
	

	public Prod_Form 			baseform 		= null;
	private Gest_Table 			gest_table 		= null;
	public ArrayList<Gest_Lancio> gl_vett 		= null;
	private Print_Export 		export 			= null;
	public Gest_Prod			gestprod 		= null;
	
	@Override
	public void initialize() {
		
		/* Inizializzo i parametri per la lista */
		ListParams lp = new ListParams(tablename);		
		lp.PRG_NAME 	= progname;
		// LARGCOLS, NAME_COLS and DB_COLS are read position by position, so all three arrays must
		// keep the same length and order (five entries here).
		lp.LARGCOLS 	= new Integer[]		{80,		70,		70,		90,		300};
		lp.NAME_COLS 	= new String[] 		{"<html>Numero<br>Lotto</html>","<html>Data<br>Apertura</html>","<html>Data<br>Chiusura</html>","Prodotto","Descrizione Prodotto"};
		lp.DB_COLS 		= new String[] 		{"prodtes_numlotto","prodtes_dtlottoapert","prodtes_dtlottochiusd","prodtes_procode","prodtes_prodesc"};
		// The join matches on both opening date and lot number, because a lot number alone does
		// not identify a row; dropping either condition would pair a lot with sheets of other
		// lots.
		lp.JOIN 		= " LEFT JOIN prodsctec ON prodtes_dtlottoapert = prodsctec_dtlottoapert AND prodtes_numlotto = prodsctec_numlotto";
		// The result is " @AND prodtes_numfase = 3". The "@AND" marker is left as written for
		// Gest_Table to process, and is not plain SQL.
		lp.WHERE 		= new StringBuilder(" @AND prodtes_numfase = ").append(NUMFASE).toString();
		lp.GROUPBY 		= "";
		// Newest lots come first. The phase ordering only matters when one lot has several phases,
		// which the phase filter already prevents here.
		lp.ORDERBY 		= " ORDER BY prodtes_dtlottoapert DESC,prodtes_numlotto DESC,prodtes_numfase DESC";
		
		/* Inizializzo la gestione di tabella*/
		gest_table = new Gest_Table(context,conn,gl,lp,true);
		/* Passo la classe di gestione tramite il costruttore */
		baseform = new Prod_Form(conn,progname,this,new TBListener(),gest_table,gl);
		
		/* Inserisco il pannello vuoto come chiave */
		pnl_vett.put("pnl_lotto", 		new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.CENTER,5,10),null));
		// The lot key is opening date plus lot number, matching the join columns; the first key
		// focus is set on the date field at the end of initialize.
		new MyLabel(pnl_vett.get("pnl_lotto"),1,15,"Data apertura lotto",SwingConstants.RIGHT,null);
		txt_vett.put("prodtes_dtlottoapert",new MyTextField(pnl_vett.get("pnl_lotto"),12,"date",null));
		new MyLabel(pnl_vett.get("pnl_lotto"),1,12,"Codice Lotto",SwingConstants.RIGHT,null);
		txt_vett.put("prodtes_numlotto", new MyTextField(pnl_vett.get("pnl_lotto"),15,"W020",null));
		// The phase field is created and registered so it takes part in the key, but it is hidden
		// because this screen always works on a single phase.
		MyLabel lbl_numfase = new MyLabel(pnl_vett.get("pnl_lotto"),1,15,"Numero Fase",SwingConstants.RIGHT,null);
		txt_vett.put("prodtes_numfase",new MyTextField(pnl_vett.get("pnl_lotto"),3,"N001",null));
		lbl_numfase.setVisible(false);
		txt_vett.get("prodtes_numfase").setVisible(false);
		
		lbl_fasedesc = new MyLabel(pnl_vett.get("pnl_lotto"),1,10,"",SwingConstants.CENTER,null);
		lbl_fasestat = new MyLabel(pnl_vett.get("pnl_lotto"),1,8,"",SwingConstants.CENTER,Globs.LBL_BORD_1);
		baseform.panel_corpo.add(Box.createVerticalStrut(10));
		
		/* Scelgo la larghezza della col1 e del testo al suo interno */
		int col1_width = 24;
		
		/* Scelgo la larghezza della col2 e del testo al suo interno */
		int col2_width = 28;		
		
		/* Larghezza della col3_width */
		int col3_width = 10;
		
		/* Larghezza della col4_width */
		int col4_width = 8;
		
		/* Scelgo la dimensione del bottone */
		int btn_dim = 11;
		
		/* Per le immagini percorso completo */
		String pathimg = Globs.PATH_IMAGES;
		// Backslashes are turned into forward slashes so the path can be used in the "file:/"
		// image URLs below; Windows separators would break those URLs.
		pathimg = pathimg.replace("\\", "/");
		
		/* Dimensione per le immagini */
		int smile_dim = 30;
		
		/* Emoji RadioButton */
		String strsmile_si = new StringBuilder("<html><body>")
					.append("<img src='file:/")
					.append(pathimg)
					.append("smile_si.png'" )
					.append(" width=").append(smile_dim)
					.append(" height=").append(smile_dim)
					.append("></body></html>")
					.toString();
		
		// Same HTML template as the "yes" image, with a different file. The width and height
		// attributes make every icon smile_dim (30) pixels square.
		String strsmile_no = new StringBuilder("<html><body>")
					.append("<img src='file:/")
					.append(pathimg)
					.append("smile_no.png'" )
					.append(" width=").append(smile_dim)
					.append(" height=").append(smile_dim)
					.append("></body></html>")
					.toString();
		
		// This string is built but never passed to any component in this method.
		String strsmile_dis = new StringBuilder("<html><body>")
					.append("<img src='file:/")
					.append(pathimg)
					.append("no.png'" )
					.append(" width=").append(smile_dim)
					.append(" height=").append(smile_dim)
					.append("></body></html>")
					.toString();
		
		//-------------------------------------------------------_DATI-------------------------------------------------------//
		pnl_vett.put("pnl_dati1",new MyPanel(baseform.panel_corpo,null,null));

		// The data area is a vertical stack: first the two-column row, then the hygiene and
		// signature blocks added further down.
		pnl_vett.get("pnl_dati1").setLayout(new BoxLayout(pnl_vett.get("pnl_dati1"), BoxLayout.PAGE_AXIS));
		
		// Horizontal row holding column 1 (pnl_daticol1) and column 2 (pnl_daticol2) side by side.
		pnl_vett.put("pnl_dati1_oriz",new MyPanel(pnl_vett.get("pnl_dati1"),null,null));
		
		pnl_vett.get("pnl_dati1_oriz").setLayout(new BoxLayout(pnl_vett.get("pnl_dati1_oriz"), BoxLayout.LINE_AXIS));
		
		// Column 1 stacks the product, frozen meat, injection, tumbling and other sections from
		// top to bottom.
		pnl_vett.put("pnl_daticol1",new MyPanel(pnl_vett.get("pnl_dati1_oriz"),null,null));
		pnl_vett.get("pnl_daticol1").setLayout(new BoxLayout(pnl_vett.get("pnl_daticol1"), BoxLayout.PAGE_AXIS));
		// Map keys in txt_vett, chk_vett and rad_vett follow the "prodsctec_" column names, so
		// renaming a key cuts the field off from its column.
		pnl_vett.put("pnl_col1_q1",new MyPanel(pnl_vett.get("pnl_daticol1"),null,"Prodotto"));
		pnl_vett.get("pnl_col1_q1").setLayout(new BoxLayout(pnl_vett.get("pnl_col1_q1"), BoxLayout.PAGE_AXIS));
			pnl_vett.put("pnl_prodesc",new MyPanel(pnl_vett.get("pnl_col1_q1"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_prodesc"),1,col1_width,"Tipo di Prodotto",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_prodesc",new MyTextField(pnl_vett.get("pnl_prodesc"),col2_width,"W128",null));		
		
			pnl_vett.put("pnl_pronaz",new MyPanel(pnl_vett.get("pnl_col1_q1"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_pronaz"),1,col1_width,"Origine",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_pronaz",new MyTextField(pnl_vett.get("pnl_pronaz"),col2_width,"W060",null));		
		
			pnl_vett.put("pnl_proparte",new MyPanel(pnl_vett.get("pnl_col1_q1"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_proparte"),1,col1_width,"Parte Anatomica",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_proparte",new MyTextField(pnl_vett.get("pnl_proparte"),col2_width,"W127",null));		
		
			pnl_vett.put("pnl_proflagcong",new MyPanel(pnl_vett.get("pnl_col1_q1"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				// Congelato and Fresco are independent checkboxes, so both can be ticked at once;
				// the pairs below use a ButtonGroup and are exclusive.
				chk_vett.put("prodsctec_proflagcong",new MyCheckBox(pnl_vett.get("pnl_proflagcong"),1,20,"Congelato",false));
				chk_vett.put("prodsctec_proflagfresco",new MyCheckBox(pnl_vett.get("pnl_proflagcong"),1,20,"Fresco",false));
				
			pnl_vett.put("pnl_proflagosso",new MyPanel(pnl_vett.get("pnl_col1_q1"),new FlowLayout(FlowLayout.LEFT,2,2),null));
			// Each ButtonGroup lets only one of its pair be selected. Each separate yes/no
			// question needs its own group.
			ButtonGroup radgrp_proflagosso = new ButtonGroup();
				rad_vett.put("prodsctec_proflagosso",new MyRadioButton(pnl_vett.get("pnl_proflagosso"),radgrp_proflagosso,1,20,"Osso",false,false));
				rad_vett.put("prodsctec_proflagdisosso",new MyRadioButton(pnl_vett.get("pnl_proflagosso"),radgrp_proflagosso,1,20,"Disossato",false,false));
				
			pnl_vett.put("pnl_proflagcotenna",new MyPanel(pnl_vett.get("pnl_col1_q1"),new FlowLayout(FlowLayout.LEFT,2,2),null));
			ButtonGroup radgrp_proflagcotenna = new ButtonGroup();
				rad_vett.put("prodsctec_proflagcotenna",new MyRadioButton(pnl_vett.get("pnl_proflagcotenna"),radgrp_proflagcotenna,1,20,"Cotenna",false,false));
				rad_vett.put("prodsctec_proflagscotenna",new MyRadioButton(pnl_vett.get("pnl_proflagcotenna"),radgrp_proflagcotenna,1,20,"Scotennato",false,false));
		// The "-N005.N003" format appears to allow a sign, up to 5 integer digits and 3 decimals
		// for kilograms; the exact meaning of the format code is handled by MyTextField.
		pnl_vett.put("pnl_col1_q2",new MyPanel(pnl_vett.get("pnl_daticol1"),null,"Carne Congelata KG"));
		pnl_vett.get("pnl_col1_q2").setLayout(new BoxLayout(pnl_vett.get("pnl_col1_q2"), BoxLayout.PAGE_AXIS));
			pnl_vett.put("pnl_carnflagimmers",new MyPanel(pnl_vett.get("pnl_col1_q2"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_carnflagimmers"),1,col1_width,"Tempi di immersione rispettati",SwingConstants.LEFT,null);
			ButtonGroup radgrp_carnflagimmers = new ButtonGroup();
				// Yes/no answers are stored as two keys ending in _s and _n, with one radio button
				// for each.
				rad_vett.put("prodsctec_carnflagimmers_s",new MyRadioButton(pnl_vett.get("pnl_carnflagimmers"),radgrp_carnflagimmers,1,8,"Si",false,false));
				rad_vett.put("prodsctec_carnflagimmers_n",new MyRadioButton(pnl_vett.get("pnl_carnflagimmers"),radgrp_carnflagimmers,1,8,"No",false,false));
		
			pnl_vett.put("pnl_carnqtacaloscong",new MyPanel(pnl_vett.get("pnl_col1_q2"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_carnqtacaloscong"),1,col1_width,"Calo scongelamento Kg",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_carnqtacaloscong",new MyTextField(pnl_vett.get("pnl_carnqtacaloscong"),col2_width,"-N005.N003",null));
		
			pnl_vett.put("pnl_carnqta",new MyPanel(pnl_vett.get("pnl_col1_q2"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_carnqta"),1,col1_width,"Carne fresca/congelata Kg",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_carnqta",new MyTextField(pnl_vett.get("pnl_carnqta"),col2_width,"-N005.N003",null));
		
			pnl_vett.put("pnl_carnraffredd",new MyPanel(pnl_vett.get("pnl_col1_q2"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_carnraffredd"),1,col1_width,"Carne raffreddata",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_carnraffredd",new MyTextField(pnl_vett.get("pnl_carnraffredd"),col2_width,"-N005.N003",null));
		
			pnl_vett.put("pnl_carnqtacaloraff",new MyPanel(pnl_vett.get("pnl_col1_q2"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_carnqtacaloraff"),1,col1_width,"Calo di raffreddamento in Kg",SwingConstants.LEFT,null);
				// This field uses 3 integer digits, unlike the 5 used by the other weight fields
				// in this group.
				txt_vett.put("prodsctec_carnqtacaloraff",new MyTextField(pnl_vett.get("pnl_carnqtacaloraff"),col2_width,"-N003.N003",null));
		
		pnl_vett.put("pnl_col1_q3",new MyPanel(pnl_vett.get("pnl_daticol1"),null,"Siringatura"));
		pnl_vett.get("pnl_col1_q3").setLayout(new BoxLayout(pnl_vett.get("pnl_col1_q3"), BoxLayout.PAGE_AXIS));
			pnl_vett.put("pnl_sircarnqta",new MyPanel(pnl_vett.get("pnl_col1_q3"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_sircarnqta"),1,col1_width,"Carne da Siringare Kg",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_sircarnqta",new MyTextField(pnl_vett.get("pnl_sircarnqta"),col2_width,"-N005.N003",null));
		
			pnl_vett.put("pnl_sirperc",new MyPanel(pnl_vett.get("pnl_col1_q3"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_sirperc"),1,col1_width,"Siringatura in %",SwingConstants.LEFT,null);
				// Unsigned two-digit percentage, so it accepts 0 to 99.
				txt_vett.put("prodsctec_sirperc",new MyTextField(pnl_vett.get("pnl_sirperc"),col2_width,"N002",null));
		
			pnl_vett.put("pnl_sirqta",new MyPanel(pnl_vett.get("pnl_col1_q3"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_sirqta"),1,col1_width,"Siringatura in Kg",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_sirqta",new MyTextField(pnl_vett.get("pnl_sirqta"),col2_width,"-N005.N003",null));
		
			pnl_vett.put("pnl_sirsalamzang",new MyPanel(pnl_vett.get("pnl_col1_q3"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_sirsalamzang"),1,col1_width,"Salamoia aggiunta in zangola in Kg",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_sirsalamzang",new MyTextField(pnl_vett.get("pnl_sirsalamzang"),col2_width,"-N005.N003",null));
		
			pnl_vett.put("pnl_sirflagdosag",new MyPanel(pnl_vett.get("pnl_col1_q3"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_sirflagdosag"),1,col1_width,"Dosaggio rispettato",SwingConstants.LEFT,null);
			ButtonGroup radgrp_sirflagdosag = new ButtonGroup();
				rad_vett.put("prodsctec_sirflagdosag_s",new MyRadioButton(pnl_vett.get("pnl_sirflagdosag"),radgrp_sirflagdosag,1,8,"Si",false,false));
				rad_vett.put("prodsctec_sirflagdosag_n",new MyRadioButton(pnl_vett.get("pnl_sirflagdosag"),radgrp_sirflagdosag,1,8,"No",false,false));
			
		pnl_vett.put("pnl_col1_q4",new MyPanel(pnl_vett.get("pnl_daticol1"),null,"Tempi di zangolatura"));
		pnl_vett.get("pnl_col1_q4").setLayout(new BoxLayout(pnl_vett.get("pnl_col1_q4"), BoxLayout.PAGE_AXIS));
			pnl_vett.put("pnl_zangtempi",new MyPanel(pnl_vett.get("pnl_col1_q4"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				// The Zangola checkbox uses col3_width, unlike the other labels in column 1.
				chk_vett.put("prodsctec_zangtempiflag",new MyCheckBox(pnl_vett.get("pnl_zangtempi"),1,col3_width,"Zangola",false));
			
			pnl_vett.put("pnl_zangtempi_1",new MyPanel(pnl_vett.get("pnl_col1_q4"),new FlowLayout(FlowLayout.CENTER,2,2),null));
				// The three fields read left to right as rpm × minutes × cycles. Each uses "N002",
				// so every value is limited to two digits.
				txt_vett.put("prodsctec_zanggiriminuto",new MyTextField(pnl_vett.get("pnl_zangtempi_1"),4,"N002",null));
				new MyLabel(pnl_vett.get("pnl_zangtempi_1"),1,0,"Giri al Minuto X",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_zangtotminuti",new MyTextField(pnl_vett.get("pnl_zangtempi_1"),4,"N002",null));
				new MyLabel(pnl_vett.get("pnl_zangtempi_1"),1,0,"Minuti X",SwingConstants.RIGHT,null);
				txt_vett.put("prodsctec_zangtotcicli",new MyTextField(pnl_vett.get("pnl_zangtempi_1"),4,"N002",null));
				new MyLabel(pnl_vett.get("pnl_zangtempi_1"),1,col3_width,"Cicli",SwingConstants.LEFT,null);
		
		// A "-" title gives the panel a border with no visible caption text.
		pnl_vett.put("pnl_col1_q5",new MyPanel(pnl_vett.get("pnl_daticol1"),null,"-"));
		pnl_vett.get("pnl_col1_q5").setLayout(new BoxLayout(pnl_vett.get("pnl_col1_q5"), BoxLayout.PAGE_AXIS));
			pnl_vett.put("pnl_rifilstamp",new MyPanel(pnl_vett.get("pnl_col1_q5"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_rifilstamp"),1,col1_width,"Rifili di Stampaggio in Kg",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_rifilstamp",new MyTextField(pnl_vett.get("pnl_rifilstamp"),col2_width,"N005.N003",null));
		
			pnl_vett.put("pnl_note",new MyPanel(pnl_vett.get("pnl_col1_q5"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_note"),1,col1_width,"Annotazioni Varie",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_note",new MyTextField(pnl_vett.get("pnl_note"),col2_width,"W128",null));
		
		pnl_vett.put("pnl_col1_q6",new MyPanel(pnl_vett.get("pnl_daticol1"),null,"-"));
		pnl_vett.get("pnl_col1_q6").setLayout(new BoxLayout(pnl_vett.get("pnl_col1_q6"), BoxLayout.PAGE_AXIS));
			pnl_vett.put("pnl_flaglottovis",new MyPanel(pnl_vett.get("pnl_col1_q6"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_flaglottovis"),1,col1_width,"Lotto Visibile",SwingConstants.LEFT,null);
			ButtonGroup radgrp_flaglottovis = new ButtonGroup();
				rad_vett.put("prodsctec_flaglottovis_s",new MyRadioButton(pnl_vett.get("pnl_flaglottovis"),radgrp_flaglottovis,1,8,"Si",false,false));
				rad_vett.put("prodsctec_flaglottovis_n",new MyRadioButton(pnl_vett.get("pnl_flaglottovis"),radgrp_flaglottovis,1,8,"No",false,false));
				
		pnl_vett.put("pnl_col1_q7",new MyPanel(pnl_vett.get("pnl_daticol1"),null,"-"));
		pnl_vett.get("pnl_col1_q7").setLayout(new BoxLayout(pnl_vett.get("pnl_col1_q7"), BoxLayout.PAGE_AXIS));
			pnl_vett.put("pnl_ctrltacchino",new MyPanel(pnl_vett.get("pnl_col1_q7"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				// Two-row label (the second argument is 2) for the HTML text that contains a line
				// break.
				new MyLabel(pnl_vett.get("pnl_ctrltacchino"),2,col1_width,"<HTML>Controllo presenza corpi esrtanei in<BR>tacchino dopo scongelamento</HTML>",SwingConstants.LEFT,null);
			
			pnl_vett.put("pnl_ctrltacchino_2",new MyPanel(pnl_vett.get("pnl_col1_q7"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_ctrltacchino_2"),1,col1_width,"Nome di chi ha effettuato il controllo",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_ctrltacchino",new MyTextField(pnl_vett.get("pnl_ctrltacchino_2"),col2_width,"W128",null));
		
		pnl_vett.put("pnl_daticol2",new MyPanel(pnl_vett.get("pnl_dati1_oriz"),null,null));
		
		pnl_vett.get("pnl_daticol2").setLayout(new BoxLayout(pnl_vett.get("pnl_daticol2"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("pnl_col2_q1",new MyPanel(pnl_vett.get("pnl_daticol2"),null,"Zangolatura"));
		pnl_vett.get("pnl_col2_q1").setLayout(new BoxLayout(pnl_vett.get("pnl_col2_q1"), BoxLayout.PAGE_AXIS));
			pnl_vett.put("pnl_zangtitoli",new MyPanel(pnl_vett.get("pnl_col2_q1"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				// Empty spacer label of width col1_width+4 that pushes the "Congelato" and
				// "Fresco" headers over the two value columns underneath.
				new MyLabel(pnl_vett.get("pnl_zangtitoli"),1,col1_width+4,"",SwingConstants.LEFT,null);
				new MyLabel(pnl_vett.get("pnl_zangtitoli"),1,col1_width-3,"Congelato",SwingConstants.LEFT,null);
				new MyLabel(pnl_vett.get("pnl_zangtitoli"),1,col1_width-10,"Fresco",SwingConstants.LEFT,null);
				
			// Each row in this section has a first field for frozen meat and a second field with
			// the _2 suffix for fresh meat, matching the headers above.
			pnl_vett.put("pnl_sircarntemp",new MyPanel(pnl_vett.get("pnl_col2_q1"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_sircarntemp"),1,col1_width,"Temperatura carne da Siringare",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_sircarntemp",new MyTextField(pnl_vett.get("pnl_sircarntemp"),col1_width-6,"-N003.N001",null));
				new MyLabel(pnl_vett.get("pnl_sircarntemp"),1,5,"",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_sircarntemp_2",new MyTextField(pnl_vett.get("pnl_sircarntemp"),col1_width-6,"-N003.N001",null));
		
			pnl_vett.put("pnl_sircarntime",new MyPanel(pnl_vett.get("pnl_col2_q1"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_sircarntime"),1,col1_width,"Ora della Siringatura",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_sircarntime",new MyTextField(pnl_vett.get("pnl_sircarntime"),col1_width-6,"time",null));
				new MyLabel(pnl_vett.get("pnl_sircarntime"),1,5,"",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_sircarntime_2",new MyTextField(pnl_vett.get("pnl_sircarntime"),col1_width-6,"time",null));
		
			pnl_vett.put("pnl_ctrlnitriti",new MyPanel(pnl_vett.get("pnl_col2_q1"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_ctrlnitriti"),1,col1_width,"Controllo Nitriti",SwingConstants.LEFT,null);
				// A signature is a pair of fields, "ute" (W040) and "des" (W128), each with its
				// own button. The buttons are registered under the same keys as the text fields.
				txt_vett.put("prodsctec_ctrlnitritiute",new MyTextField(pnl_vett.get("pnl_ctrlnitriti"),col1_width-6,"W040",null));
				txt_vett.put("prodsctec_ctrlnitritides",new MyTextField(pnl_vett.get("pnl_ctrlnitriti"),col1_width-6,"W128",null));
				btn_vett.put("prodsctec_ctrlnitritiute",new MyButton(pnl_vett.get("pnl_ctrlnitriti"),btn_dim,btn_dim,"login.png",null,"Inserisci Firma",0));
				// The last argument of this button is 9, while the matching button on the _2 side
				// uses -2; the buttons in the same row do not share the same value.
				btn_vett.put("prodsctec_ctrlnitritides",new MyButton(pnl_vett.get("pnl_ctrlnitriti"),btn_dim,btn_dim,"no.png",null,"Elimina Firma",9));
				txt_vett.put("prodsctec_ctrlnitritiute_2",new MyTextField(pnl_vett.get("pnl_ctrlnitriti"),col1_width-6,"W040",null));
				txt_vett.put("prodsctec_ctrlnitritides_2",new MyTextField(pnl_vett.get("pnl_ctrlnitriti"),col1_width-6,"W128",null));
				btn_vett.put("prodsctec_ctrlnitritiute_2",new MyButton(pnl_vett.get("pnl_ctrlnitriti"),btn_dim,btn_dim,"login.png",null,"Inserisci Firma",0));
				btn_vett.put("prodsctec_ctrlnitritides_2",new MyButton(pnl_vett.get("pnl_ctrlnitriti"),btn_dim,btn_dim,"no.png",null,"Elimina Firma",-2));
		
			pnl_vett.put("pnl_sirsalamtemp",new MyPanel(pnl_vett.get("pnl_col2_q1"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_sirsalamtemp"),1,col1_width,"Temperatura salamoia da Iniettare",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_sirsalamtemp",new MyTextField(pnl_vett.get("pnl_sirsalamtemp"),col1_width-6,"-N003.N001",null));
				new MyLabel(pnl_vett.get("pnl_sirsalamtemp"),1,5,"",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_sirsalamtemp_2",new MyTextField(pnl_vett.get("pnl_sirsalamtemp"),col1_width-6,"-N003.N001",null));
		
			pnl_vett.put("pnl_zangtempiniz",new MyPanel(pnl_vett.get("pnl_col2_q1"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_zangtempiniz"),1,col1_width,"Temperatura carne inizio zangola",SwingConstants.LEFT,null);
				// This row holds four fields, two before the spacer and two after it, each
				// col4_width+1 (9) wide, instead of the single pair used in the other rows.
				txt_vett.put("prodsctec_zangtempiniz",new MyTextField(pnl_vett.get("pnl_zangtempiniz"),col4_width+1,"-N003.N001",null));
				txt_vett.put("prodsctec_zangtempiniz_2",new MyTextField(pnl_vett.get("pnl_zangtempiniz"),col4_width+1,"-N003.N001",null));
				new MyLabel(pnl_vett.get("pnl_zangtempiniz"),1,5,"",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_zangtempiniz_3",new MyTextField(pnl_vett.get("pnl_zangtempiniz"),col4_width+1,"-N003.N001",null));
				txt_vett.put("prodsctec_zangtempiniz_4",new MyTextField(pnl_vett.get("pnl_zangtempiniz"),col4_width+1,"-N003.N001",null));
		
			pnl_vett.put("pnl_zangctrlvis",new MyPanel(pnl_vett.get("pnl_col2_q1"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_zangctrlvis"),1,col1_width,"Controlli visivi durante la zangolatura",SwingConstants.LEFT,null);
			ButtonGroup radgrp_zangctrlvis = new ButtonGroup();
				// The images are rendered through HTML labels, and the last argument is true for
				// the image buttons and false for the text ("Si"/"No") buttons.
				rad_vett.put("prodsctec_zangctrlvis_s",new MyRadioButton(pnl_vett.get("pnl_zangctrlvis"),radgrp_zangctrlvis,1,0,strsmile_si,false,true));
				rad_vett.put("prodsctec_zangctrlvis_n",new MyRadioButton(pnl_vett.get("pnl_zangctrlvis"),radgrp_zangctrlvis,1,0,strsmile_no,false,true));
			// The second pair (suffix _2) has its own group, so the two columns are answered
			// independently.
			ButtonGroup radgrp_zangctrlvis_2 = new ButtonGroup();
				new MyLabel(pnl_vett.get("pnl_zangctrlvis"),1,10,"",SwingConstants.LEFT,null);
				rad_vett.put("prodsctec_zangctrlvis_s_2",new MyRadioButton(pnl_vett.get("pnl_zangctrlvis"),radgrp_zangctrlvis_2,1,0,strsmile_si,false,true));
				rad_vett.put("prodsctec_zangctrlvis_n_2",new MyRadioButton(pnl_vett.get("pnl_zangctrlvis"),radgrp_zangctrlvis_2,1,0,strsmile_no,false,true));
		
			pnl_vett.put("pnl_zangtempfine",new MyPanel(pnl_vett.get("pnl_col2_q1"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_zangtempfine"),1,col1_width,"Temperatura carne fine zangola",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_zangtempfine",new MyTextField(pnl_vett.get("pnl_zangtempfine"),col1_width-6,"-N003.N001",null));
				new MyLabel(pnl_vett.get("pnl_zangtempfine"),1,5,"",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_zangtempfine_2",new MyTextField(pnl_vett.get("pnl_zangtempfine"),col1_width-6,"-N003.N001",null));
		
		pnl_vett.put("pnl_col2_q2",new MyPanel(pnl_vett.get("pnl_daticol2"),null,"CCP2"));
		pnl_vett.get("pnl_col2_q2").setLayout(new BoxLayout(pnl_vett.get("pnl_col2_q2"), BoxLayout.PAGE_AXIS));
			pnl_vett.put("pnl_ccp2tempcott",new MyPanel(pnl_vett.get("pnl_col2_q2"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_ccp2tempcott"),1,col1_width,"Temperatura di Cottura:",SwingConstants.LEFT,null);
				new MyLabel(pnl_vett.get("pnl_ccp2tempcott"),1,0,"Forno",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_ccp2tempcottforn",new MyTextField(pnl_vett.get("pnl_ccp2tempcott"),6,"-N003.N001",null));
				new MyLabel(pnl_vett.get("pnl_ccp2tempcott"),1,9,"Cuore",SwingConstants.RIGHT,null);
				txt_vett.put("prodsctec_ccp2tempcottcuor",new MyTextField(pnl_vett.get("pnl_ccp2tempcott"),6,"-N003.N001",null));
		
			pnl_vett.put("pnl_ccp2timecott",new MyPanel(pnl_vett.get("pnl_col2_q2"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_ccp2timecott"),1,col1_width,"Durata di Cottura in ore",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_ccp2timecott_1",new MyTextField(pnl_vett.get("pnl_ccp2timecott"),col2_width,"N002.N001",null));
		
			pnl_vett.put("pnl_ccp2timerilev",new MyPanel(pnl_vett.get("pnl_col2_q2"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_ccp2timerilev"),1,col1_width,"Data e Ora Rilevazione",SwingConstants.LEFT,null);
				// The date and time fields each take half of col2_width, that is 28/2 = 14, so
				// together they fill one normal field width.
				txt_vett.put("prodsctec_ccp2daterilev",new MyTextField(pnl_vett.get("pnl_ccp2timerilev"),col2_width/2,"date",null));
				txt_vett.put("prodsctec_ccp2timerilev",new MyTextField(pnl_vett.get("pnl_ccp2timerilev"),col2_width/2,"time",null));
		
			pnl_vett.put("pnl_ccp2ctrlname",new MyPanel(pnl_vett.get("pnl_col2_q2"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_ccp2ctrlname"),1,col1_width,"Firma approvazione CCP2",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_ccp2ctrlnameute",new MyTextField(pnl_vett.get("pnl_ccp2ctrlname"),col2_width-6,"W040",null));
				txt_vett.put("prodsctec_ccp2ctrlnamedes",new MyTextField(pnl_vett.get("pnl_ccp2ctrlname"),col2_width-6,"W128",null));
				btn_vett.put("prodsctec_ccp2ctrlnameute",new MyButton(pnl_vett.get("pnl_ccp2ctrlname"),btn_dim,btn_dim,"login.png",null,"Inserisci Firma",-2));
				btn_vett.put("prodsctec_ccp2ctrlnamedes",new MyButton(pnl_vett.get("pnl_ccp2ctrlname"),btn_dim,btn_dim,"no.png",null,"Elimina Firma",-2));
		
		pnl_vett.put("pnl_col2_q3",new MyPanel(pnl_vett.get("pnl_daticol2"),null,"Rilevazione Tempi di Lavorazione"));
		pnl_vett.get("pnl_col2_q3").setLayout(new BoxLayout(pnl_vett.get("pnl_col2_q3"), BoxLayout.PAGE_AXIS));
			// The three weight-preparation rows use suffixes with no number, then _2 and _3. Any
			// code that reads these keys has to match this naming exactly.
			pnl_vett.put("pnl_ctrlpreppesi_1",new MyPanel(pnl_vett.get("pnl_col2_q3"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_ctrlpreppesi_1"),1,col1_width,"Preparazione Pesi",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_ctrlpreppesiute",new MyTextField(pnl_vett.get("pnl_ctrlpreppesi_1"),col2_width-6,"W040",null));
				txt_vett.put("prodsctec_ctrlpreppesides",new MyTextField(pnl_vett.get("pnl_ctrlpreppesi_1"),col2_width-6,"W128",null));
				btn_vett.put("prodsctec_ctrlpreppesiute",new MyButton(pnl_vett.get("pnl_ctrlpreppesi_1"),btn_dim,btn_dim,"login.png",null,"Inserisci Firma",-2));
				btn_vett.put("prodsctec_ctrlpreppesides",new MyButton(pnl_vett.get("pnl_ctrlpreppesi_1"),btn_dim,btn_dim,"no.png",null,"Elimina Firma",-2));
		
			pnl_vett.put("pnl_ctrlpreppesi_2",new MyPanel(pnl_vett.get("pnl_col2_q3"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_ctrlpreppesi_2"),1,col1_width,"",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_ctrlpreppesiute_2",new MyTextField(pnl_vett.get("pnl_ctrlpreppesi_2"),col2_width-6,"W040",null));
				txt_vett.put("prodsctec_ctrlpreppesides_2",new MyTextField(pnl_vett.get("pnl_ctrlpreppesi_2"),col2_width-6,"W128",null));
				btn_vett.put("prodsctec_ctrlpreppesiute_2",new MyButton(pnl_vett.get("pnl_ctrlpreppesi_2"),btn_dim,btn_dim,"login.png",null,"Inserisci Firma",-2));
				btn_vett.put("prodsctec_ctrlpreppesides_2",new MyButton(pnl_vett.get("pnl_ctrlpreppesi_2"),btn_dim,btn_dim,"no.png",null,"Elimina Firma",-2));
		
			pnl_vett.put("pnl_ctrlpreppesi_3",new MyPanel(pnl_vett.get("pnl_col2_q3"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_ctrlpreppesi_3"),1,col1_width,"",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_ctrlpreppesiute_3",new MyTextField(pnl_vett.get("pnl_ctrlpreppesi_3"),col2_width-6,"W040",null));
				txt_vett.put("prodsctec_ctrlpreppesides_3",new MyTextField(pnl_vett.get("pnl_ctrlpreppesi_3"),col2_width-6,"W128",null));
				btn_vett.put("prodsctec_ctrlpreppesiute_3",new MyButton(pnl_vett.get("pnl_ctrlpreppesi_3"),btn_dim,btn_dim,"login.png",null,"Inserisci Firma",-2));
				btn_vett.put("prodsctec_ctrlpreppesides_3",new MyButton(pnl_vett.get("pnl_ctrlpreppesi_3"),btn_dim,btn_dim,"no.png",null,"Elimina Firma",-2));
		
			pnl_vett.put("pnl_ctrlpesoscong",new MyPanel(pnl_vett.get("pnl_col2_q3"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_ctrlpesoscong"),1,col1_width,"Controllo peso dopo scongelamento",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_ctrlpesoscongute",new MyTextField(pnl_vett.get("pnl_ctrlpesoscong"),col2_width-6,"W040",null));
				txt_vett.put("prodsctec_ctrlpesoscongdes",new MyTextField(pnl_vett.get("pnl_ctrlpesoscong"),col2_width-6,"W128",null));
				btn_vett.put("prodsctec_ctrlpesoscongute",new MyButton(pnl_vett.get("pnl_ctrlpesoscong"),btn_dim,btn_dim,"login.png",null,"Inserisci Firma",-2));
				btn_vett.put("prodsctec_ctrlpesoscongdes",new MyButton(pnl_vett.get("pnl_ctrlpesoscong"),btn_dim,btn_dim,"no.png",null,"Elimina Firma",-2));
		
			pnl_vett.put("pnl_ctrlsiring_1",new MyPanel(pnl_vett.get("pnl_col2_q3"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_ctrlsiring_1"),1,col1_width,"Siringatura",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_ctrlsiringute_1",new MyTextField(pnl_vett.get("pnl_ctrlsiring_1"),col2_width-6,"W040",null));
				txt_vett.put("prodsctec_ctrlsiringdes_1",new MyTextField(pnl_vett.get("pnl_ctrlsiring_1"),col2_width-6,"W128",null));
				btn_vett.put("prodsctec_ctrlsiringute_1",new MyButton(pnl_vett.get("pnl_ctrlsiring_1"),btn_dim,btn_dim,"login.png",null,"Inserisci Firma",-2));
				btn_vett.put("prodsctec_ctrlsiringdes_1",new MyButton(pnl_vett.get("pnl_ctrlsiring_1"),btn_dim,btn_dim,"no.png",null,"Elimina Firma",-2));
		
			pnl_vett.put("pnl_ctrlsiring_2",new MyPanel(pnl_vett.get("pnl_col2_q3"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_ctrlsiring_2"),1,col1_width,"",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_ctrlsiringute_2",new MyTextField(pnl_vett.get("pnl_ctrlsiring_2"),col2_width-6,"W040",null));
				txt_vett.put("prodsctec_ctrlsiringdes_2",new MyTextField(pnl_vett.get("pnl_ctrlsiring_2"),col2_width-6,"W128",null));
				btn_vett.put("prodsctec_ctrlsiringute_2",new MyButton(pnl_vett.get("pnl_ctrlsiring_2"),btn_dim,btn_dim,"login.png",null,"Inserisci Firma",-2));
				btn_vett.put("prodsctec_ctrlsiringdes_2",new MyButton(pnl_vett.get("pnl_ctrlsiring_2"),btn_dim,btn_dim,"no.png",null,"Elimina Firma",-2));
		
			// The eight stamping signature slots are numbered 1 to 8 across four rows, two slots
			// per row.
			pnl_vett.put("pnl_ctrlstamp_1",new MyPanel(pnl_vett.get("pnl_col2_q3"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				// These rows use a fixed width of 10 or col3_width (also 10) for the label,
				// instead of col1_width. That leaves room for two signature pairs on each row.
				new MyLabel(pnl_vett.get("pnl_ctrlstamp_1"),1,10,"Stampaggio",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_ctrlstampute_1",new MyTextField(pnl_vett.get("pnl_ctrlstamp_1"),col2_width-6,"W040",null));
				txt_vett.put("prodsctec_ctrlstampdes_1",new MyTextField(pnl_vett.get("pnl_ctrlstamp_1"),col2_width-6,"W128",null));
				btn_vett.put("prodsctec_ctrlstampute_1",new MyButton(pnl_vett.get("pnl_ctrlstamp_1"),btn_dim,btn_dim,"login.png",null,"Inserisci Firma",-2));
				btn_vett.put("prodsctec_ctrlstampdes_1",new MyButton(pnl_vett.get("pnl_ctrlstamp_1"),btn_dim,btn_dim,"no.png",null,"Elimina Firma",-2));
				txt_vett.put("prodsctec_ctrlstampute_2",new MyTextField(pnl_vett.get("pnl_ctrlstamp_1"),col2_width-6,"W040",null));
				txt_vett.put("prodsctec_ctrlstampdes_2",new MyTextField(pnl_vett.get("pnl_ctrlstamp_1"),col2_width-6,"W128",null));
				btn_vett.put("prodsctec_ctrlstampute_2",new MyButton(pnl_vett.get("pnl_ctrlstamp_1"),btn_dim,btn_dim,"login.png",null,"Inserisci Firma",-2));
				btn_vett.put("prodsctec_ctrlstampdes_2",new MyButton(pnl_vett.get("pnl_ctrlstamp_1"),btn_dim,btn_dim,"no.png",null,"Elimina Firma",-2));
		
			pnl_vett.put("pnl_ctrlstamp_2",new MyPanel(pnl_vett.get("pnl_col2_q3"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_ctrlstamp_2"),1,col3_width,"",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_ctrlstampute_3",new MyTextField(pnl_vett.get("pnl_ctrlstamp_2"),col2_width-6,"W040",null));
				txt_vett.put("prodsctec_ctrlstampdes_3",new MyTextField(pnl_vett.get("pnl_ctrlstamp_2"),col2_width-6,"W128",null));
				btn_vett.put("prodsctec_ctrlstampute_3",new MyButton(pnl_vett.get("pnl_ctrlstamp_2"),btn_dim,btn_dim,"login.png",null,"Inserisci Firma",-2));
				btn_vett.put("prodsctec_ctrlstampdes_3",new MyButton(pnl_vett.get("pnl_ctrlstamp_2"),btn_dim,btn_dim,"no.png",null,"Elimina Firma",-2));
				txt_vett.put("prodsctec_ctrlstampute_4",new MyTextField(pnl_vett.get("pnl_ctrlstamp_2"),col2_width-6,"W040",null));
				txt_vett.put("prodsctec_ctrlstampdes_4",new MyTextField(pnl_vett.get("pnl_ctrlstamp_2"),col2_width-6,"W128",null));
				btn_vett.put("prodsctec_ctrlstampute_4",new MyButton(pnl_vett.get("pnl_ctrlstamp_2"),btn_dim,btn_dim,"login.png",null,"Inserisci Firma",-2));
				btn_vett.put("prodsctec_ctrlstampdes_4",new MyButton(pnl_vett.get("pnl_ctrlstamp_2"),btn_dim,btn_dim,"no.png",null,"Elimina Firma",-2));
				
			pnl_vett.put("pnl_ctrlstamp_3",new MyPanel(pnl_vett.get("pnl_col2_q3"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_ctrlstamp_3"),1,10,"",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_ctrlstampute_5",new MyTextField(pnl_vett.get("pnl_ctrlstamp_3"),col2_width-6,"W040",null));
				txt_vett.put("prodsctec_ctrlstampdes_5",new MyTextField(pnl_vett.get("pnl_ctrlstamp_3"),col2_width-6,"W128",null));
				btn_vett.put("prodsctec_ctrlstampute_5",new MyButton(pnl_vett.get("pnl_ctrlstamp_3"),btn_dim,btn_dim,"login.png",null,"Inserisci Firma",-2));
				btn_vett.put("prodsctec_ctrlstampdes_5",new MyButton(pnl_vett.get("pnl_ctrlstamp_3"),btn_dim,btn_dim,"no.png",null,"Elimina Firma",-2));
				txt_vett.put("prodsctec_ctrlstampute_6",new MyTextField(pnl_vett.get("pnl_ctrlstamp_3"),col2_width-6,"W040",null));
				txt_vett.put("prodsctec_ctrlstampdes_6",new MyTextField(pnl_vett.get("pnl_ctrlstamp_3"),col2_width-6,"W128",null));
				btn_vett.put("prodsctec_ctrlstampute_6",new MyButton(pnl_vett.get("pnl_ctrlstamp_3"),btn_dim,btn_dim,"login.png",null,"Inserisci Firma",-2));
				btn_vett.put("prodsctec_ctrlstampdes_6",new MyButton(pnl_vett.get("pnl_ctrlstamp_3"),btn_dim,btn_dim,"no.png",null,"Elimina Firma",-2));
				
			pnl_vett.put("pnl_ctrlstamp_4",new MyPanel(pnl_vett.get("pnl_col2_q3"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_ctrlstamp_4"),1,col3_width,"",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_ctrlstampute_7",new MyTextField(pnl_vett.get("pnl_ctrlstamp_4"),col2_width-6,"W040",null));
				txt_vett.put("prodsctec_ctrlstampdes_7",new MyTextField(pnl_vett.get("pnl_ctrlstamp_4"),col2_width-6,"W128",null));
				btn_vett.put("prodsctec_ctrlstampute_7",new MyButton(pnl_vett.get("pnl_ctrlstamp_4"),btn_dim,btn_dim,"login.png",null,"Inserisci Firma",-2));
				btn_vett.put("prodsctec_ctrlstampdes_7",new MyButton(pnl_vett.get("pnl_ctrlstamp_4"),btn_dim,btn_dim,"no.png",null,"Elimina Firma",-2));
				txt_vett.put("prodsctec_ctrlstampute_8",new MyTextField(pnl_vett.get("pnl_ctrlstamp_4"),col2_width-6,"W040",null));
				txt_vett.put("prodsctec_ctrlstampdes_8",new MyTextField(pnl_vett.get("pnl_ctrlstamp_4"),col2_width-6,"W128",null));
				btn_vett.put("prodsctec_ctrlstampute_8",new MyButton(pnl_vett.get("pnl_ctrlstamp_4"),btn_dim,btn_dim,"login.png",null,"Inserisci Firma",-2));
				btn_vett.put("prodsctec_ctrlstampdes_8",new MyButton(pnl_vett.get("pnl_ctrlstamp_4"),btn_dim,btn_dim,"no.png",null,"Elimina Firma",-2));
		
			pnl_vett.put("pnl_ctrlcott_1",new MyPanel(pnl_vett.get("pnl_col2_q3"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_ctrlcott_1"),1,col1_width,"Cottura controllo tempi e temp. Mattino",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_ctrlcottute_1",new MyTextField(pnl_vett.get("pnl_ctrlcott_1"),col2_width-6,"W040",null));
				txt_vett.put("prodsctec_ctrlcottdes_1",new MyTextField(pnl_vett.get("pnl_ctrlcott_1"),col2_width-6,"W128",null));
				btn_vett.put("prodsctec_ctrlcottute_1",new MyButton(pnl_vett.get("pnl_ctrlcott_1"),btn_dim,btn_dim,"login.png",null,"Inserisci Firma",-2));
				btn_vett.put("prodsctec_ctrlcottdes_1",new MyButton(pnl_vett.get("pnl_ctrlcott_1"),btn_dim,btn_dim,"no.png",null,"Elimina Firma",-2));

			pnl_vett.put("pnl_ctrlcott_2",new MyPanel(pnl_vett.get("pnl_col2_q3"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_ctrlcott_2"),1,col1_width,"Cottura controllo tempi e temp. Sera",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_ctrlcottute_2",new MyTextField(pnl_vett.get("pnl_ctrlcott_2"),col2_width-6,"W040",null));
				txt_vett.put("prodsctec_ctrlcottdes_2",new MyTextField(pnl_vett.get("pnl_ctrlcott_2"),col2_width-6,"W128",null));
				btn_vett.put("prodsctec_ctrlcottute_2",new MyButton(pnl_vett.get("pnl_ctrlcott_2"),btn_dim,btn_dim,"login.png",null,"Inserisci Firma",-2));
				btn_vett.put("prodsctec_ctrlcottdes_2",new MyButton(pnl_vett.get("pnl_ctrlcott_2"),btn_dim,btn_dim,"no.png",null,"Elimina Firma",-2));
				
		pnl_vett.put("pnl_col2_q4",new MyPanel(pnl_vett.get("pnl_daticol2"),null,"Controlli Prodotto"));
		pnl_vett.get("pnl_col2_q4").setLayout(new BoxLayout(pnl_vett.get("pnl_col2_q4"), BoxLayout.PAGE_AXIS));
			pnl_vett.put("pnl_ctrlprod_tit",new MyPanel(pnl_vett.get("pnl_col2_q4"),new FlowLayout(FlowLayout.CENTER,2,2),null));
				new MyLabel(pnl_vett.get("pnl_ctrlprod_tit"),3,col1_width+5,"<HTML><CENTER><STRONG>Controlli Prodotto</STRONG><BR><small>(Vedi istruzione Piano dei Controlli per i criteri di accettabilità)</small></CENTER></HTML>",SwingConstants.LEFT,null);
			pnl_vett.put("pnl_ctrlprod_orizz1",new MyPanel(pnl_vett.get("pnl_col2_q4"),null,null));
			pnl_vett.get("pnl_ctrlprod_orizz1").setLayout(new BoxLayout(pnl_vett.get("pnl_ctrlprod_orizz1"), BoxLayout.LINE_AXIS));
			pnl_vett.put("pnl_ctrlprod_q1",new MyPanel(pnl_vett.get("pnl_ctrlprod_orizz1"),null,"1 - Raffreddamento"));
			pnl_vett.get("pnl_ctrlprod_q1").setLayout(new BoxLayout(pnl_vett.get("pnl_ctrlprod_q1"), BoxLayout.PAGE_AXIS));
				pnl_vett.put("pnl_ctrlprod_r1_c1",new MyPanel(pnl_vett.get("pnl_ctrlprod_q1"),new FlowLayout(FlowLayout.CENTER,2,2),null));
					new MyLabel(pnl_vett.get("pnl_ctrlprod_r1_c1"),1,col1_width-4,"<HTML><CENTER>Tempi <STRONG>48h</STRONG></CENTER></HTML>",SwingConstants.CENTER,Globs.LBL_BORD_1);
				pnl_vett.put("pnl_ctrlprod_r2_c1",new MyPanel(pnl_vett.get("pnl_ctrlprod_q1"),new FlowLayout(FlowLayout.CENTER,2,2),null));
				ButtonGroup radgrp_flagraffrtime48 = new ButtonGroup();
					rad_vett.put("prodsctec_flagraffrtime48_s",new MyRadioButton(pnl_vett.get("pnl_ctrlprod_r2_c1"),radgrp_flagraffrtime48,1,0,strsmile_si,false,true));
					rad_vett.put("prodsctec_flagraffrtime48_n",new MyRadioButton(pnl_vett.get("pnl_ctrlprod_r2_c1"),radgrp_flagraffrtime48,1,0,strsmile_no,false,true));
				pnl_vett.put("pnl_ctrlprod_r3_c1",new MyPanel(pnl_vett.get("pnl_ctrlprod_q1"),new FlowLayout(FlowLayout.CENTER,2,2),null));
					new MyLabel(pnl_vett.get("pnl_ctrlprod_r3_c1"),1,col1_width-4,"<HTML><CENTER>Temperatura <STRONG>+2°C</STRONG></CENTER></HTML>",SwingConstants.CENTER,Globs.LBL_BORD_1);
				pnl_vett.put("pnl_ctrlprod_r4_c1",new MyPanel(pnl_vett.get("pnl_ctrlprod_q1"),new FlowLayout(FlowLayout.CENTER,2,2),null));
				ButtonGroup radgrp_flagraffrtemp48 = new ButtonGroup();
					rad_vett.put("prodsctec_flagraffrtemp48_s",new MyRadioButton(pnl_vett.get("pnl_ctrlprod_r4_c1"),radgrp_flagraffrtemp48,1,0,strsmile_si,false,true));
					rad_vett.put("prodsctec_flagraffrtemp48_n",new MyRadioButton(pnl_vett.get("pnl_ctrlprod_r4_c1"),radgrp_flagraffrtemp48,1,0,strsmile_no,false,true));
				
			pnl_vett.put("pnl_ctrlprod_q2",new MyPanel(pnl_vett.get("pnl_ctrlprod_orizz1"),null,"2 - Controllo Qualità"));
			pnl_vett.get("pnl_ctrlprod_q2").setLayout(new BoxLayout(pnl_vett.get("pnl_ctrlprod_q2"), BoxLayout.PAGE_AXIS));
				pnl_vett.put("pnl_ctrlprod_r1_c2",new MyPanel(pnl_vett.get("pnl_ctrlprod_q2"),new FlowLayout(FlowLayout.CENTER,2,2),null));
					new MyLabel(pnl_vett.get("pnl_ctrlprod_r1_c2"),1,col1_width-4,"<HTML><CENTER>Struttura</CENTER></HTML>",SwingConstants.CENTER,Globs.LBL_BORD_1);
				pnl_vett.put("pnl_ctrlprod_r2_c2",new MyPanel(pnl_vett.get("pnl_ctrlprod_q2"),new FlowLayout(FlowLayout.CENTER,2,2),null));
				ButtonGroup radgrp_flagqualstrut = new ButtonGroup();
					rad_vett.put("prodsctec_flagqualstrut_s",new MyRadioButton(pnl_vett.get("pnl_ctrlprod_r2_c2"),radgrp_flagqualstrut,1,0,strsmile_si,false,true));
					rad_vett.put("prodsctec_flagqualstrut_n",new MyRadioButton(pnl_vett.get("pnl_ctrlprod_r2_c2"),radgrp_flagqualstrut,1,0,strsmile_no,false,true));
				pnl_vett.put("pnl_ctrlprod_r3_c2",new MyPanel(pnl_vett.get("pnl_ctrlprod_q2"),new FlowLayout(FlowLayout.CENTER,2,2),null));
					new MyLabel(pnl_vett.get("pnl_ctrlprod_r3_c2"),1,col1_width-4,"<HTML><CENTER>Gusto</CENTER></HTML>",SwingConstants.CENTER,Globs.LBL_BORD_1);
				pnl_vett.put("pnl_ctrlprod_r4_c2",new MyPanel(pnl_vett.get("pnl_ctrlprod_q2"),new FlowLayout(FlowLayout.CENTER,2,2),null));
				ButtonGroup radgrp_flagqualgusto = new ButtonGroup();
					rad_vett.put("prodsctec_flagqualgusto_s",new MyRadioButton(pnl_vett.get("pnl_ctrlprod_r4_c2"),radgrp_flagqualgusto,1,0,strsmile_si,false,true));
					rad_vett.put("prodsctec_flagqualgusto_n",new MyRadioButton(pnl_vett.get("pnl_ctrlprod_r4_c2"),radgrp_flagqualgusto,1,0,strsmile_no,false,true));
					
			pnl_vett.put("pnl_ctrlprod_orizz2",new MyPanel(pnl_vett.get("pnl_col2_q4"),null,null));
			pnl_vett.get("pnl_ctrlprod_orizz2").setLayout(new BoxLayout(pnl_vett.get("pnl_ctrlprod_orizz2"), BoxLayout.LINE_AXIS));
			pnl_vett.put("pnl_ctrlprod_q3",new MyPanel(pnl_vett.get("pnl_ctrlprod_orizz2"),null,"3 - Confezionamento"));				
				pnl_vett.get("pnl_ctrlprod_q3").setLayout(new BoxLayout(pnl_vett.get("pnl_ctrlprod_q3"), BoxLayout.PAGE_AXIS));
					pnl_vett.put("pnl_ctrlprod_q3_r1",new MyPanel(pnl_vett.get("pnl_ctrlprod_q3"),new FlowLayout(FlowLayout.CENTER,2,2),null));
						new MyLabel(pnl_vett.get("pnl_ctrlprod_q3_r1"),1,col1_width-4,"<HTML><CENTER>Integrità</CENTER></HTML>",SwingConstants.CENTER,Globs.LBL_BORD_1);
					pnl_vett.put("pnl_ctrlprod_q3_r2",new MyPanel(pnl_vett.get("pnl_ctrlprod_q3"),new FlowLayout(FlowLayout.CENTER,2,2),null));
					ButtonGroup radgrp_q3_r2 = new ButtonGroup();
						rad_vett.put("prodsctec_flagconfinteg_s",new MyRadioButton(pnl_vett.get("pnl_ctrlprod_q3_r2"),radgrp_q3_r2,1,0,strsmile_si,false,true));
						rad_vett.put("prodsctec_flagconfinteg_n",new MyRadioButton(pnl_vett.get("pnl_ctrlprod_q3_r2"),radgrp_q3_r2,1,0,strsmile_no,false,true));
					pnl_vett.put("pnl_ctrlprod_q3_r3",new MyPanel(pnl_vett.get("pnl_ctrlprod_q3"),new FlowLayout(FlowLayout.CENTER,2,2),null));
						new MyLabel(pnl_vett.get("pnl_ctrlprod_q3_r3"),1,col1_width-4,"<HTML><CENTER>Presenza Lotto</CENTER></HTML>",SwingConstants.CENTER,Globs.LBL_BORD_1);
					pnl_vett.put("pnl_ctrlprod_q3_r4",new MyPanel(pnl_vett.get("pnl_ctrlprod_q3"),new FlowLayout(FlowLayout.CENTER,2,2),null));
					ButtonGroup radgrp_q3_r4 = new ButtonGroup();
						rad_vett.put("prodsctec_flagconflotto_s",new MyRadioButton(pnl_vett.get("pnl_ctrlprod_q3_r4"),radgrp_q3_r4,1,5,"Si",false,false));
						rad_vett.put("prodsctec_flagconflotto_n",new MyRadioButton(pnl_vett.get("pnl_ctrlprod_q3_r4"),radgrp_q3_r4,1,5,"No",false,false));
					
			pnl_vett.put("pnl_ctrlprod_q4",new MyPanel(pnl_vett.get("pnl_ctrlprod_orizz2"),null,"4 - CCP 3"));				
				pnl_vett.get("pnl_ctrlprod_q4").setLayout(new BoxLayout(pnl_vett.get("pnl_ctrlprod_q4"), BoxLayout.PAGE_AXIS));
					pnl_vett.put("pnl_ctrlprod_q4_r1_past",new MyPanel(pnl_vett.get("pnl_ctrlprod_q4"),new FlowLayout(FlowLayout.CENTER,2,2),null));
						new MyLabel(pnl_vett.get("pnl_ctrlprod_q4_r1_past"),1,col1_width-4,"<HTML><CENTER><STRONG>Pastorizzazione</STRONG></CENTER></HTML>",SwingConstants.CENTER,null);
					// Panels are added in the order r1_past, r3, r4, r1, r2, r5, r6, so on screen
					// the 9-minute check comes before the 6-minute check, whatever the names
					// suggest.
					pnl_vett.put("pnl_ctrlprod_q4_r3",new MyPanel(pnl_vett.get("pnl_ctrlprod_q4"),new FlowLayout(FlowLayout.CENTER,2,2),null));
						new MyLabel(pnl_vett.get("pnl_ctrlprod_q4_r3"),1,col1_width-4,"<HTML><CENTER>T 102°C x 9 min.</CENTER></HTML>",SwingConstants.CENTER,Globs.LBL_BORD_1);
					pnl_vett.put("pnl_ctrlprod_q4_r4",new MyPanel(pnl_vett.get("pnl_ctrlprod_q4"),new FlowLayout(FlowLayout.CENTER,2,2),null));
					ButtonGroup radgrp_q4_r4 = new ButtonGroup();
						rad_vett.put("prodsctec_flagccp3past9m_s",new MyRadioButton(pnl_vett.get("pnl_ctrlprod_q4_r4"),radgrp_q4_r4,1,0,strsmile_si,false,true));
						rad_vett.put("prodsctec_flagccp3past9m_n",new MyRadioButton(pnl_vett.get("pnl_ctrlprod_q4_r4"),radgrp_q4_r4,1,0,strsmile_no,false,true));
					pnl_vett.put("pnl_ctrlprod_q4_r1",new MyPanel(pnl_vett.get("pnl_ctrlprod_q4"),new FlowLayout(FlowLayout.CENTER,2,2),null));
						new MyLabel(pnl_vett.get("pnl_ctrlprod_q4_r1"),1,col1_width-4,"<HTML><CENTER>T 102°C x 6 min.</CENTER></HTML>",SwingConstants.CENTER,Globs.LBL_BORD_1);
					pnl_vett.put("pnl_ctrlprod_q4_r2",new MyPanel(pnl_vett.get("pnl_ctrlprod_q4"),new FlowLayout(FlowLayout.CENTER,2,2),null));
					ButtonGroup radgrp_q4_r2 = new ButtonGroup();
						rad_vett.put("prodsctec_flagccp3past6m_s",new MyRadioButton(pnl_vett.get("pnl_ctrlprod_q4_r2"),radgrp_q4_r2,1,0,strsmile_si,false,true));
						rad_vett.put("prodsctec_flagccp3past6m_n",new MyRadioButton(pnl_vett.get("pnl_ctrlprod_q4_r2"),radgrp_q4_r2,1,0,strsmile_no,false,true));
					pnl_vett.put("pnl_ctrlprod_q4_r5",new MyPanel(pnl_vett.get("pnl_ctrlprod_q4"),new FlowLayout(FlowLayout.CENTER,2,2),null));
						new MyLabel(pnl_vett.get("pnl_ctrlprod_q4_r5"),1,col1_width-4,"<HTML><CENTER>T 102°C x 3 min.</CENTER></HTML>",SwingConstants.CENTER,Globs.LBL_BORD_1);
					pnl_vett.put("pnl_ctrlprod_q4_r6",new MyPanel(pnl_vett.get("pnl_ctrlprod_q4"),new FlowLayout(FlowLayout.CENTER,2,2),null));
					// The group is named radgrp_q4_r5, but it holds the buttons in panel r6, which
					// belong to the 3-minute check.
					ButtonGroup radgrp_q4_r5 = new ButtonGroup();
						rad_vett.put("prodsctec_flagccp3past3m_s",new MyRadioButton(pnl_vett.get("pnl_ctrlprod_q4_r6"),radgrp_q4_r5,1,0,strsmile_si,false,true));
						rad_vett.put("prodsctec_flagccp3past3m_n",new MyRadioButton(pnl_vett.get("pnl_ctrlprod_q4_r6"),radgrp_q4_r5,1,0,strsmile_no,false,true));
	
					// An empty-string title is passed here, while other panels pass null for no
					// title.
					pnl_vett.put("pnl_ctrlprod_q4_r7",new MyPanel(pnl_vett.get("pnl_ctrlprod_q4"),new FlowLayout(FlowLayout.CENTER,2,2),""));
						chk_vett.put("prodsctec_flagccp3intero",new MyCheckBox(pnl_vett.get("pnl_ctrlprod_q4_r7"),2,6,"<HTML>Intero<BR><CENTER>ST</CENTER></HTML>",false));
						chk_vett.put("prodsctec_flagccp3meta",new MyCheckBox(pnl_vett.get("pnl_ctrlprod_q4_r7"),2,6,"<HTML>Metà<BR><CENTER>ST</CENTER></HTML>",false));
						chk_vett.put("prodsctec_flagccp3nylon",new MyCheckBox(pnl_vett.get("pnl_ctrlprod_q4_r7"),2,6,"<HTML>Nylon<BR><CENTER>Tranci</CENTER></HTML>",false));
						
						// Although it is nested in the code under q4, this panel is added to
						// pnl_col2_q4, below the row containing q3 and q4.
						pnl_vett.put("pnl_dati_firmaccp3",new MyPanel(pnl_vett.get("pnl_col2_q4"),null,null));
						pnl_vett.get("pnl_dati_firmaccp3").setLayout(new BoxLayout(pnl_vett.get("pnl_dati_firmaccp3"), BoxLayout.PAGE_AXIS));
						
							pnl_vett.put("pnl_ccp3ctrlname",new MyPanel(pnl_vett.get("pnl_dati_firmaccp3"),new FlowLayout(FlowLayout.LEFT,2,10),null));
								new MyLabel(pnl_vett.get("pnl_ccp3ctrlname"),1,col1_width,"Firma controllo CCP3",SwingConstants.LEFT,null);
								txt_vett.put("prodsctec_ccp3ctrlnameute",new MyTextField(pnl_vett.get("pnl_ccp3ctrlname"),col2_width-6,"W040",null));
								txt_vett.put("prodsctec_ccp3ctrlnamedes",new MyTextField(pnl_vett.get("pnl_ccp3ctrlname"),col2_width-6,"W128",null));
								btn_vett.put("prodsctec_ccp3ctrlnameute",new MyButton(pnl_vett.get("pnl_ccp3ctrlname"),btn_dim,btn_dim,"login.png",null,"Inserisci Firma",-2));
								btn_vett.put("prodsctec_ccp3ctrlnamedes",new MyButton(pnl_vett.get("pnl_ccp3ctrlname"),btn_dim,btn_dim,"no.png",null,"Elimina Firma",-2));
							
			pnl_vett.put("pnl_ctrlprod_orizz3",new MyPanel(pnl_vett.get("pnl_col2_q4"),null,null));
			pnl_vett.get("pnl_ctrlprod_orizz3").setLayout(new BoxLayout(pnl_vett.get("pnl_ctrlprod_orizz3"), BoxLayout.LINE_AXIS));
			pnl_vett.put("pnl_ctrlprod_q5",new MyPanel(pnl_vett.get("pnl_ctrlprod_orizz3"),null,"5 - Raffreddamento"));
			pnl_vett.get("pnl_ctrlprod_q5").setLayout(new BoxLayout(pnl_vett.get("pnl_ctrlprod_q5"), BoxLayout.PAGE_AXIS));
				pnl_vett.put("pnl_ctrlprod_q5_r1",new MyPanel(pnl_vett.get("pnl_ctrlprod_q5"),new FlowLayout(FlowLayout.CENTER,2,2),null));
					new MyLabel(pnl_vett.get("pnl_ctrlprod_q5_r1"),1,col1_width-4,"<HTML><CENTER>Tempi <STRONG>36/48h</STRONG></CENTER></HTML>",SwingConstants.CENTER,Globs.LBL_BORD_1);
				pnl_vett.put("pnl_ctrlprod_q5_r2",new MyPanel(pnl_vett.get("pnl_ctrlprod_q5"),new FlowLayout(FlowLayout.CENTER,2,2),null));
				ButtonGroup radgrp_flagraffrtime36 = new ButtonGroup();
					rad_vett.put("prodsctec_flagraffrtime36_s",new MyRadioButton(pnl_vett.get("pnl_ctrlprod_q5_r2"),radgrp_flagraffrtime36,1,0,strsmile_si,false,true));
					rad_vett.put("prodsctec_flagraffrtime36_n",new MyRadioButton(pnl_vett.get("pnl_ctrlprod_q5_r2"),radgrp_flagraffrtime36,1,0,strsmile_no,false,true));
				pnl_vett.put("pnl_ctrlprod_q5_r3",new MyPanel(pnl_vett.get("pnl_ctrlprod_q5"),new FlowLayout(FlowLayout.CENTER,2,2),null));
					new MyLabel(pnl_vett.get("pnl_ctrlprod_q5_r3"),1,col1_width-4,"<HTML><CENTER>Temperatura <STRONG>+2°C</STRONG></CENTER></HTML>",SwingConstants.CENTER,Globs.LBL_BORD_1);
				pnl_vett.put("pnl_ctrlprod_q5_r4",new MyPanel(pnl_vett.get("pnl_ctrlprod_q5"),new FlowLayout(FlowLayout.CENTER,2,2),null));
				ButtonGroup radgrp_flagraffrtemp36 = new ButtonGroup();
					rad_vett.put("prodsctec_flagraffrtemp36_s",new MyRadioButton(pnl_vett.get("pnl_ctrlprod_q5_r4"),radgrp_flagraffrtemp36,1,0,strsmile_si,false,true));
					rad_vett.put("prodsctec_flagraffrtemp36_n",new MyRadioButton(pnl_vett.get("pnl_ctrlprod_q5_r4"),radgrp_flagraffrtemp36,1,0,strsmile_no,false,true));
					
			pnl_vett.put("pnl_ctrlprod_q6",new MyPanel(pnl_vett.get("pnl_ctrlprod_orizz3"),null,"6 - Imballaggio"));
			pnl_vett.get("pnl_ctrlprod_q6").setLayout(new BoxLayout(pnl_vett.get("pnl_ctrlprod_q6"), BoxLayout.PAGE_AXIS));
				pnl_vett.put("pnl_ctrlprod_q6_r1",new MyPanel(pnl_vett.get("pnl_ctrlprod_q6"),new FlowLayout(FlowLayout.CENTER,2,2),null));
					new MyLabel(pnl_vett.get("pnl_ctrlprod_q6_r1"),1,col1_width-4,"<HTML><CENTER>Integrità</CENTER></HTML>",SwingConstants.CENTER,Globs.LBL_BORD_1);
				pnl_vett.put("pnl_ctrlprod_q6_r2",new MyPanel(pnl_vett.get("pnl_ctrlprod_q6"),new FlowLayout(FlowLayout.CENTER,2,2),null));
				ButtonGroup radgrp_flagimballinteg = new ButtonGroup();
					rad_vett.put("prodsctec_flagimballinteg_s",new MyRadioButton(pnl_vett.get("pnl_ctrlprod_q6_r2"),radgrp_flagimballinteg,1,0,strsmile_si,false,true));
					rad_vett.put("prodsctec_flagimballinteg_n",new MyRadioButton(pnl_vett.get("pnl_ctrlprod_q6_r2"),radgrp_flagimballinteg,1,0,strsmile_no,false,true));
					
		// Hygiene and the final signature are added to pnl_dati1, so they span the full width
		// below both columns.
		pnl_vett.put("pnl_dati_igiene",new MyPanel(pnl_vett.get("pnl_dati1"),null,"Pulizia e Igiene"));
		pnl_vett.get("pnl_dati_igiene").setLayout(new BoxLayout(pnl_vett.get("pnl_dati_igiene"), BoxLayout.PAGE_AXIS));
			pnl_vett.put("pnl_ctrldescigiene",new MyPanel(pnl_vett.get("pnl_dati_igiene"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_ctrldescigiene"),1,col1_width+25,"Verifica pulizia e igiene fine manutenzione, specificare tipo intervento:",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_ctrldescigiene",new MyTextField(pnl_vett.get("pnl_ctrldescigiene"),col2_width+29,"W128",null));
			pnl_vett.put("pnl_ctrlnameigiene",new MyPanel(pnl_vett.get("pnl_dati_igiene"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_ctrlnameigiene"),1,col1_width+25,"Nome di chi ha verificato pulizia e igiene:",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_ctrlnameigiene",new MyTextField(pnl_vett.get("pnl_ctrlnameigiene"),col2_width+29,"W128",null));
							
		pnl_vett.put("pnl_dati_firmaresp",new MyPanel(pnl_vett.get("pnl_dati1"),null,"Firma"));
		pnl_vett.get("pnl_dati_firmaresp").setLayout(new BoxLayout(pnl_vett.get("pnl_dati_firmaresp"), BoxLayout.PAGE_AXIS));
			pnl_vett.put("pnl_ctrlrespname",new MyPanel(pnl_vett.get("pnl_dati_firmaresp"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_ctrlrespname"),1,col1_width+25,"Firma responsabile Produzione per liberalizzazione lotto:",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_ctrlrespnameute",new MyTextField(pnl_vett.get("pnl_ctrlrespname"),col2_width-6,"W040",null));
				txt_vett.put("prodsctec_ctrlrespnamedes",new MyTextField(pnl_vett.get("pnl_ctrlrespname"),col2_width-6,"W128",null));
				btn_vett.put("prodsctec_ctrlrespnameute",new MyButton(pnl_vett.get("pnl_ctrlrespname"),btn_dim,btn_dim,"login.png",null,"Inserisci Firma",-2));
				btn_vett.put("prodsctec_ctrlrespnamedes",new MyButton(pnl_vett.get("pnl_ctrlrespname"),btn_dim,btn_dim,"no.png",null,"Elimina Firma",-2));
				// Fixed revision caption shown on the form.
				new MyLabel(pnl_vett.get("pnl_ctrlrespname"),1,15,"Rev. del 23.01.17",SwingConstants.RIGHT,null);
				
		// The totals strip goes in baseform.panel_dati, outside the scrolling body panel.
		MyPanel panel_totali_doc = new MyPanel(baseform.panel_dati,new FlowLayout(FlowLayout.CENTER,2,2),null);
		//-------------------totali documento
		MyPanel panel_info_tot = new MyPanel(panel_totali_doc,new FlowLayout(FlowLayout.CENTER,2,2),null);
			// An empty leading label placed before lbl_info_tot. The lbl_info_tot field is filled
			// elsewhere.
			new MyLabel(panel_info_tot,1,0,"",null,null);
			lbl_info_tot = new MyLabel(panel_info_tot,1,0,"",SwingConstants.CENTER,null);
			
		// Focus starts on the opening date, the first part of the lot key.
		baseform.setFirstKeyFocus(txt_vett.get("prodtes_dtlottoapert"));

	}
	
	/**
	 * Tears the screen down. It does nothing while the toolbar exit button is disabled, so an
	 * operation in progress is never closed underneath the user.
	 */
	@Override
	public void finalize(){
		// Early return: nothing is released, and the method can be called again later.
		if(!baseform.getToolBar().btntb_exit.isEnabled())return;
		
		System.out.println("Uscita "+gl.applic);
		
		//chiudo il frame genitore
		if(context.getTopLevelAncestor() instanceof JDialog){//se è un dialog
			((JDialog)context.getTopLevelAncestor()).dispose();
		}else{
			// When the screen is not hosted in a dialog, it is removed from the main tab
			// container.
			Main.tabprog.remove(context);//programma normale
		}
		
		// gest_table can be null if initialize never ran or failed partway through.
		if(gest_table != null)gest_table.finalize();
		
		// baseform is dereferenced without a check, so this method assumes initialize completed.
		baseform.getToolBar().finalize();
		// The connection is released before the references are cleared. After this point conn must
		// not be used.
		Globs.DB.disconnetti(conn,false);
		
		// Clearing the references drops the links to the UI and the helper objects. A second call
		// would fail at the baseform access above.
		context = null;
		baseform = null;
		gest_table = null;
		gl_vett = null;
		export = null;
		gestprod = null;
		
	}	
	
}
