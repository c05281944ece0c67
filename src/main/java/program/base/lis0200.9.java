package program.base;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.sql.Connection;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import program.db.aziendali.Clifor;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.RicAvanz;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

/**
 * Selection form for customers and suppliers. It builds four tabs of range filters, a multi-select
 * list and a free filter panel around a Lis_Form. Every widget that other code reads back is
 * stored in the inherited pnl_vett, lbl_vett, txt_vett, btn_vett, cmb_vett and chk_vett maps under
 * a string key, so renaming a key means renaming every get that uses it.
 */
public class lis0200 extends Application 
{
  /**
   * Passed to Lis_Form and used as PRG_NAME of the table list parameters, so both are tied to this
   * name.
   */
  private String        progname = "lis0200";

  /**
   * Must be set before initialize, because initialize hands this connection to Lis_Form and to
   * most filter queries. finalize disconnects it.
   */
  public  Connection    conn= null;

  // Area dati lista
  private String        CLIFOR_DESC = "clienti";
  /**
   * Read only once, when initialize builds the subject filter query, so changing it afterwards
   * does not change that query. CLIFOR_DESC likewise only ends up in panel titles built in
   * initialize.
   */
  private Integer       CLIFOR_TYPE = Clifor.TYPE_CLI;

  /**
   * Description labels next to the code fields. They are kept as fields rather than in lbl_vett
   * and are created empty, with no text.
   */
  private MyLabel       	lbl_clifor_code_iniz_des = null;
  private MyLabel       	lbl_clifor_code_fine_des = null;

  private MyLabel       	lbl_ragprv_iniz_des = null;
  private MyLabel       	lbl_ragprv_fine_des = null;
  private MyLabel       	lbl_ragreg_iniz_des = null;
  private MyLabel       	lbl_ragreg_fine_des = null;
  private MyLabel       	lbl_ragnaz_iniz_des = null;
  private MyLabel       	lbl_ragnaz_fine_des = null;

  private MyLabel       	lbl_mastroconto_des = null;

  private MyLabel       	lbl_categ_1_iniz_des = null;
  private MyLabel       	lbl_categ_1_fine_des = null;
  private MyLabel       	lbl_categ_2_iniz_des = null;
  private MyLabel       	lbl_categ_2_fine_des = null;

  private MyLabel       	lbl_gruppo_1_iniz_des = null;
  private MyLabel       	lbl_gruppo_1_fine_des = null;
  private MyLabel       	lbl_gruppo_2_iniz_des = null;
  private MyLabel       	lbl_gruppo_2_fine_des = null;

  private MyLabel       	lbl_zona_1_iniz_des = null;
  private MyLabel       	lbl_zona_1_fine_des = null;
  private MyLabel       	lbl_zona_2_iniz_des = null;
  private MyLabel       	lbl_zona_2_fine_des = null;

  private MyLabel       	lbl_agente_iniz_des = null;
  private MyLabel       	lbl_agente_fine_des = null;

  private MyLabel       	lbl_pagam_iniz_des = null;
  private MyLabel       	lbl_pagam_fine_des = null;
  
  private MyLabel       	lbl_docpaginiz_des = null;
  private MyLabel       	lbl_docpagfine_des = null;
  
  private MyLabel       	lbl_listin_iniz_des = null;
  private MyLabel       	lbl_listin_fine_des = null;

  private MyLabel       	lbl_vettore_1_iniz_des = null;
  private MyLabel       	lbl_vettore_1_fine_des = null;
  private MyLabel       	lbl_vettore_2_iniz_des = null;
  private MyLabel       	lbl_vettore_2_fine_des = null;

  /**
   * Widgets of the "Lista di selezione" tab, kept as fields so the table, its model, the search
   * field and the record count can be reached directly.
   */
  private MyTableInput  table = null;
  private MyTableModel  table_model = null;
  private MyButton      btn_tablesel_lis = null;
  private MyTextField   txt_tablesel_find = null;
  private MyButton      btn_tablesel_find = null;
  private MyLabel       lbl_countlista = null;

	/**
	 * Holds the free filter panel of the fourth tab, built on the clifor table.
	 */
	private RicAvanz	  ricavanz = null;

	/**
	 * Each of these arrays feeds one combo box, and the entry order is the order the user sees in
	 * that combo.
	 */
	private String[]      TIPOSTAMPA_ITEMS =
	{
	   "Stampa lista normale",
	   "Stampa esposizioni",
	   "Stampa etichette",
	   "Eliminazione clienti/fornitori",
	   "Stampa analisi finanziaria"
	};

	private String[]      ORDERBY_ITEMS =
	{
	   "Nessun Ordinamento",
	   "Codice",
	   "Ragione sociale",
	   "Localit"+ '\u00E0',
	   "Provincia",
	   "Nazione"
	};

	private String[]      CHECKPIVACF_ITEMS =
	{
	   "Nessun controllo",
	   "Partite iva errate",
	   "Codici fiscali errati",
	   "Partite iva e codici fiscali errati",
	   "Indirizzo, CAP, Citta, Stato Inesistenti"
	};

	private String[]      MOVIMENTATI_ITEMS =
	{
	   "Tutti",
	   "Mai Movimentati",
	   "Movimentati almeno una volta",
	   "Movimentati in un dato periodo",
	   "Non Movimentati in un dato periodo"
	};

	private String[]      TYPEPERS_ITEMS =
	{
	   "Tutti",
	   "Solo persone fisiche",
	   "Solo persone giuridiche"
	};

	private String[]      ALLEGATI_ITEMS =
	{
		"Tutti",
		"Soggetti inclusi in spesometro",
		"Soggetti esclusi da spesometro",
		"Soggetti inclusi in Fatt. Elettronica",
		"Soggetti esclusi da Fatt. Elettronica"
	};

	/**
	 * Items of the "Tipi di Esposizione" combo. The accented letter is added with the same char
	 * escape as above.
	 */
	private String[]      FIDO_ITEMS =
	{
		"Tutti",
		"Con Fido Concesso",
		"Con Fido e Disponibilit" + '\u00E0' + " Positiva",
		"Con Fido e Disponibilit" + '\u00E0' + " Negativa",
		"Con Saldo Contabile"
	};

  // Area riferimenti globali della finestra
  public  Lis_Form  baseform = null;
  /**
   * Like conn, it must be set before initialize. It goes to Lis_Form, to every filter query and to
   * the table, and finalize prints its applic field.
   */
  public  Gest_Lancio gl = null;

  // +--------------------------------------------------------------------+
  // |                               METODI                               |
  // +--------------------------------------------------------------------+

  @Override
	public  void      initialize()
	{
    // creo il form per la gestione dei dati della lista di selezione e
    // gli passo il programma che lo utilizza
		baseform = new Lis_Form(conn,progname,this,new TBListener(),gl);

    // creo il contenitore per le tabs
    baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati,"Center",1,false,false,false);

    // Builds the whole form. The tab indices 0 to 3 given here are the ones read back through
    // baseform.panel_tabs.get below, so the two must stay in step.
    baseform.creapaneltabs(0,null,"Dati generali");
    baseform.creapaneltabs(1,null,"Filtri avanzati");
    baseform.creapaneltabs(2,null,"Lista di selezione");
    baseform.creapaneltabs(3,null,"Filtri Personalizzati");

    // BoxLayout on PAGE_AXIS stacks children top to bottom in the order they are added. Throughout
    // this method, creation order is therefore display order.
    MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0),null,null);
    panel_tab0.setLayout(new BoxLayout(panel_tab0,BoxLayout.PAGE_AXIS));

    MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1),null,null);
    panel_tab1.setLayout(new BoxLayout(panel_tab1,BoxLayout.PAGE_AXIS));

    MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2),null,null);
    panel_tab2.setLayout(new BoxLayout(panel_tab2,BoxLayout.PAGE_AXIS));

    MyPanel panel_tab3 = new MyPanel(baseform.panel_tabs.get(3),null,null);
    panel_tab3.setLayout(new BoxLayout(panel_tab3,BoxLayout.PAGE_AXIS));

    // The operation type combo is placed on baseform.panel_corpo rather than inside any of the
    // four tabs.
    pnl_vett.put("tipostampa"          ,new MyPanel  (baseform.panel_corpo,new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("tipostampa"          ,new MyLabel  (pnl_vett.get("tipostampa")    ,1,   20,"Tipo operazione",2,null));
    cmb_vett.put("tipostampa"          ,new MyComboBox(pnl_vett.get("tipostampa")    ,30,TIPOSTAMPA_ITEMS));

    // spazio vuoto
    panel_tab0.add(Box.createRigidArea(new Dimension(0,20)));

    // Created after the 20-pixel rigid area, so all the tab's content sits below that gap. The
    // same pattern repeats for tabs 1, 2 and 3.
    MyPanel panel_dati_tab0 = new MyPanel(panel_tab0,null,null);
    panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0,BoxLayout.PAGE_AXIS));

      // This row holds the subject type combo and the delete button labelled "Elimina soggetti".
      // Both are built on the first tab, not inside the "Selezioni" group.
      pnl_vett.put("type_delete"      ,new MyPanel   (panel_dati_tab0,new FlowLayout(FlowLayout.CENTER,5,5),null));
        pnl_vett.put("clifor_type"    ,new MyPanel   (pnl_vett.get("type_delete")   ,new FlowLayout(FlowLayout.CENTER,5,5),null));
        lbl_vett.put("clifor_type"    ,new MyLabel   (pnl_vett.get("clifor_type")   ,1,  0,"Tipo Soggetto",null,null));
        cmb_vett.put("clifor_type"    ,new MyComboBox(pnl_vett.get("clifor_type")   ,20, GlobsBase.CLIFOR_TYPE_ITEMS,true));
        pnl_vett.put("eliminazione"   ,new MyPanel   (pnl_vett.get("type_delete")   ,new FlowLayout(FlowLayout.CENTER,5,5),null));
        btn_vett.put("eliminazione"   ,new MyButton  (pnl_vett.get("eliminazione")  ,1,18,"toolbar\\ok_verde.png","Elimina soggetti","Elimina i soggetti dall'anagrafica in base ai filtri impostati.",-10));

      pnl_vett.put("tab_datigen",new MyPanel   (panel_dati_tab0    ,null,null));
      pnl_vett.get("tab_datigen").setLayout(new BoxLayout(pnl_vett.get("tab_datigen"),BoxLayout.PAGE_AXIS));

        pnl_vett.put("pnl_selezioni",new MyPanel   (pnl_vett.get("tab_datigen")    ,null,"Selezioni"));
        pnl_vett.get("pnl_selezioni").setLayout(new BoxLayout(pnl_vett.get("pnl_selezioni"),BoxLayout.PAGE_AXIS));

          pnl_vett.put("pnl_clifor_code",new MyPanel   (pnl_vett.get("pnl_selezioni"),null,null));
          pnl_vett.get("pnl_clifor_code").setLayout(new BoxLayout(pnl_vett.get("pnl_clifor_code"),BoxLayout.PAGE_AXIS));

            // Each range row follows the same order: label, multi-select button, code field, list
            // button, then an empty description label.
            pnl_vett.put("clifor_code_iniz",new MyPanel   (pnl_vett.get("pnl_clifor_code") ,new FlowLayout(FlowLayout.LEFT,5,5),null));
            lbl_vett.put("clifor_code_iniz",new MyLabel   (pnl_vett.get("clifor_code_iniz"),1,19,"Dal codice",null,null));
            btn_vett.put("clifor_lis"      ,new MyButton  (pnl_vett.get("clifor_code_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
            // The multi-select list for subjects is narrowed by an extra condition on
            // clifor_codetype. The leading space keeps the appended text apart from whatever WHERE
            // already holds.
            ListParams lp = new ListParams("clifor");
            // CLIFOR_TYPE is concatenated as text at this moment. If it were null, the literal
            // word "null" would end up in the condition.
            lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = "+CLIFOR_TYPE);
            btn_vett.get("clifor_lis").setFilterQuery(conn,gl,lp,"clifor","clifor_lis");
            txt_vett.put("clifor_code_iniz",new MyTextField (pnl_vett.get("clifor_code_iniz"),10,"N007",null));
            btn_vett.put("clifor_code_iniz",new MyButton  (pnl_vett.get("clifor_code_iniz"),0,  0,null,null,"Lista soggetti",10));
            lbl_clifor_code_iniz_des      = new MyLabel   (pnl_vett.get("clifor_code_iniz"),1,60,"",null,null);

            pnl_vett.put("clifor_code_fine",new MyPanel   (pnl_vett.get("pnl_clifor_code") ,new FlowLayout(FlowLayout.LEFT,5,5),null));
            lbl_vett.put("clifor_code_fine",new MyLabel   (pnl_vett.get("clifor_code_fine"),1,19,"Al codice",null,null));
            // The clear button sits on the "fine" row but is bound to both the start and end
            // fields.
            btn_vett.put("clifor_clr"      ,new MyButton  (pnl_vett.get("clifor_code_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
            txt_vett.put("clifor_code_fine",new MyTextField (pnl_vett.get("clifor_code_fine"),10,"N007",null));
            btn_vett.put("clifor_code_fine",new MyButton  (pnl_vett.get("clifor_code_fine"),0,  0,null,null,"Lista soggetti",10));
            lbl_clifor_code_fine_des      = new MyLabel   (pnl_vett.get("clifor_code_fine"),1,60,"",null,null);
            // Wired only after both text fields exist, since txt_vett.get on a key not yet put
            // would hand it null instead of the field.
            btn_vett.get("clifor_clr").setFilterClear(this.context,txt_vett.get("clifor_code_iniz"),txt_vett.get("clifor_code_fine"),
                                                      null,null,
                                                      null,null);

          // Company name range: free text fields with list buttons, but no description labels and
          // no clear button.
          pnl_vett.put("pnl_clifor_ragsoc",new MyPanel   (pnl_vett.get("pnl_selezioni"),null,null));
          pnl_vett.get("pnl_clifor_ragsoc").setLayout(new BoxLayout(pnl_vett.get("pnl_clifor_ragsoc"),BoxLayout.PAGE_AXIS));

            pnl_vett.put("clifor_ragsoc_iniz",new MyPanel   (pnl_vett.get("pnl_clifor_ragsoc") ,new FlowLayout(FlowLayout.LEFT,5,5),null));
            lbl_vett.put("clifor_ragsoc_iniz",new MyLabel   (pnl_vett.get("clifor_ragsoc_iniz"),1,22,"Dalla ragione sociale",null,null));
            txt_vett.put("clifor_ragsoc_iniz",new MyTextField (pnl_vett.get("clifor_ragsoc_iniz"),40,"W080",null));
            btn_vett.put("clifor_ragsoc_iniz",new MyButton  (pnl_vett.get("clifor_ragsoc_iniz"),0,0,null,null,"Lista soggetti",10));

            pnl_vett.put("clifor_ragsoc_fine",new MyPanel   (pnl_vett.get("pnl_clifor_ragsoc") ,new FlowLayout(FlowLayout.LEFT,5,5),null));
            lbl_vett.put("clifor_ragsoc_fine",new MyLabel   (pnl_vett.get("clifor_ragsoc_fine"),1,22,"Alla ragione sociale",null,null));
            txt_vett.put("clifor_ragsoc_fine",new MyTextField (pnl_vett.get("clifor_ragsoc_fine"),40,"W080",null));
            btn_vett.put("clifor_ragsoc_fine",new MyButton  (pnl_vett.get("clifor_ragsoc_fine"),0,0,null,null,"Lista soggetti",10));

          // Mastro and conto are two separate fields in one row, with a single chart-of-accounts
          // list button and a bordered description label.
          pnl_vett.put("pnl_mastroconto",new MyPanel   (pnl_vett.get("pnl_selezioni")     ,new FlowLayout(FlowLayout.LEFT,5,5),null));
          lbl_vett.put("mastroconto"    ,new MyLabel   (pnl_vett.get("pnl_mastroconto")   ,1,22,"Codice Mastro e Conto",null,null));
          txt_vett.put("clifor_mastro"  ,new MyTextField (pnl_vett.get("pnl_mastroconto")   ,3,"N002",null));
          txt_vett.put("clifor_conto"   ,new MyTextField (pnl_vett.get("pnl_mastroconto")   ,3,"N002",null));
          btn_vett.put("clifor_conto"   ,new MyButton  (pnl_vett.get("pnl_mastroconto")   ,0,0,null,null,"Lista Piano dei Conti",0));
          lbl_mastroconto_des           = new MyLabel   (pnl_vett.get("pnl_mastroconto")   ,1,40,"",null,Globs.LBL_BORD_1);

        // LINE_AXIS places the Località and Provincia groups side by side. pnl_riga2 does the same
        // for Regione and Nazione.
        pnl_vett.put("pnl_riga1",new MyPanel   (pnl_vett.get("tab_datigen")      ,null,null));
        pnl_vett.get("pnl_riga1").setLayout(new BoxLayout(pnl_vett.get("pnl_riga1"),BoxLayout.LINE_AXIS));

          pnl_vett.put("pnl_ragcom",new MyPanel   (pnl_vett.get("pnl_riga1"),null,"Localit"+'\u00E0'));
          pnl_vett.get("pnl_ragcom").setLayout(new BoxLayout(pnl_vett.get("pnl_ragcom"),BoxLayout.PAGE_AXIS));

            // Località range uses plain text fields, with no description label.
            pnl_vett.put("ragcom_iniz",new MyPanel   (pnl_vett.get("pnl_ragcom")       ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("ragcom_iniz",new MyLabel   (pnl_vett.get("ragcom_iniz")      ,1,22,"Dalla localit"+'\u00E0',null,null));
            txt_vett.put("ragcom_iniz",new MyTextField (pnl_vett.get("ragcom_iniz")      ,40,"W060",null));
            btn_vett.put("ragcom_iniz",new MyButton  (pnl_vett.get("ragcom_iniz")      ,0,0,null,null,"Lista localit"+'\u00E0',10));

            pnl_vett.put("ragcom_fine",new MyPanel   (pnl_vett.get("pnl_ragcom")        ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("ragcom_fine",new MyLabel   (pnl_vett.get("ragcom_fine")       ,1,22,"Alla localit"+'\u00E0',null,null));
            txt_vett.put("ragcom_fine",new MyTextField (pnl_vett.get("ragcom_fine")       ,40,"W060",null));
            btn_vett.put("ragcom_fine",new MyButton  (pnl_vett.get("ragcom_fine")       ,0,0,null,null,"Lista localit"+'\u00E0',10));

          pnl_vett.put("pnl_ragprv",new MyPanel   (pnl_vett.get("pnl_riga1"),null,"Provincia (Sigla)"));
          pnl_vett.get("pnl_ragprv").setLayout(new BoxLayout(pnl_vett.get("pnl_ragprv"),BoxLayout.PAGE_AXIS));

            pnl_vett.put("ragprv_iniz",new MyPanel   (pnl_vett.get("pnl_ragprv")       ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("ragprv_iniz",new MyLabel   (pnl_vett.get("ragprv_iniz")      ,1,20,"Dalla provincia",null,null));
            txt_vett.put("ragprv_iniz",new MyTextField (pnl_vett.get("ragprv_iniz")      ,5,"W002",null));
            btn_vett.put("ragprv_iniz",new MyButton  (pnl_vett.get("ragprv_iniz")      ,0,0,null,null,"Lista province",10));
            lbl_ragprv_iniz_des       = new MyLabel   (pnl_vett.get("ragprv_iniz")      ,1,40,"",null,null);

            pnl_vett.put("ragprv_fine",new MyPanel   (pnl_vett.get("pnl_ragprv")        ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("ragprv_fine",new MyLabel   (pnl_vett.get("ragprv_fine")       ,1,20,"Alla provincia",null,null));
            txt_vett.put("ragprv_fine",new MyTextField (pnl_vett.get("ragprv_fine")       ,5,"W002",null));
            btn_vett.put("ragprv_fine",new MyButton  (pnl_vett.get("ragprv_fine")       ,0,0,null,null,"Lista province",10));
            lbl_ragprv_fine_des       = new MyLabel   (pnl_vett.get("ragprv_fine")       ,1,40,"",null,null);

        pnl_vett.put("pnl_riga2",new MyPanel   (pnl_vett.get("tab_datigen")      ,null,null));
        pnl_vett.get("pnl_riga2").setLayout(new BoxLayout(pnl_vett.get("pnl_riga2"),BoxLayout.LINE_AXIS));

          pnl_vett.put("pnl_ragreg",new MyPanel   (pnl_vett.get("pnl_riga2"),null,"Regione (Sigla)"));
          pnl_vett.get("pnl_ragreg").setLayout(new BoxLayout(pnl_vett.get("pnl_ragreg"),BoxLayout.PAGE_AXIS));

            pnl_vett.put("ragreg_iniz",new MyPanel   (pnl_vett.get("pnl_ragreg")       ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("ragreg_iniz",new MyLabel   (pnl_vett.get("ragreg_iniz")      ,1,22,"Dalla regione",null,null));
            txt_vett.put("ragreg_iniz",new MyTextField (pnl_vett.get("ragreg_iniz")      ,5,"W003",null));
            btn_vett.put("ragreg_iniz",new MyButton  (pnl_vett.get("ragreg_iniz")      ,0,0,null,null,"Lista regioni",10));
            lbl_ragreg_iniz_des       = new MyLabel   (pnl_vett.get("ragreg_iniz")      ,1,35,"",null,null);

            pnl_vett.put("ragreg_fine",new MyPanel   (pnl_vett.get("pnl_ragreg")        ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("ragreg_fine",new MyLabel   (pnl_vett.get("ragreg_fine")       ,1,22,"Alla regione",null,null));
            txt_vett.put("ragreg_fine",new MyTextField (pnl_vett.get("ragreg_fine")       ,5,"W003",null));
            btn_vett.put("ragreg_fine",new MyButton  (pnl_vett.get("ragreg_fine")       ,0,0,null,null,"Lista regioni",10));
            lbl_ragreg_fine_des       = new MyLabel   (pnl_vett.get("ragreg_fine")       ,1,35,"",null,null);

          pnl_vett.put("pnl_ragnaz",new MyPanel   (pnl_vett.get("pnl_riga2"),null,"Nazione (Sigla)"));
          pnl_vett.get("pnl_ragnaz").setLayout(new BoxLayout(pnl_vett.get("pnl_ragnaz"),BoxLayout.PAGE_AXIS));

            pnl_vett.put("ragnaz_iniz",new MyPanel   (pnl_vett.get("pnl_ragnaz")       ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("ragnaz_iniz",new MyLabel   (pnl_vett.get("ragnaz_iniz")      ,1,20,"Dalla nazione",null,null));
            txt_vett.put("ragnaz_iniz",new MyTextField (pnl_vett.get("ragnaz_iniz")      ,5,"W002",null));
            btn_vett.put("ragnaz_iniz",new MyButton  (pnl_vett.get("ragnaz_iniz")      ,0,0,null,null,"Lista nazioni",10));
            lbl_ragnaz_iniz_des       = new MyLabel   (pnl_vett.get("ragnaz_iniz")      ,1,40,"",null,null);

            pnl_vett.put("ragnaz_fine",new MyPanel   (pnl_vett.get("pnl_ragnaz")        ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("ragnaz_fine",new MyLabel   (pnl_vett.get("ragnaz_fine")       ,1,20,"Alla nazione",null,null));
            txt_vett.put("ragnaz_fine",new MyTextField (pnl_vett.get("ragnaz_fine")       ,5,"W002",null));
            btn_vett.put("ragnaz_fine",new MyButton  (pnl_vett.get("ragnaz_fine")       ,0,0,null,null,"Lista nazioni",10));
            lbl_ragnaz_fine_des       = new MyLabel   (pnl_vett.get("ragnaz_fine")       ,1,40,"",null,null);

        // Groups the dates and options used by the "Stampa esposizioni" operation, per the
        // tooltips and labels.
        pnl_vett.put("pnl_esposizioni",new MyPanel   (pnl_vett.get("tab_datigen")      ,null,"Controllo Esposizioni"));
        pnl_vett.get("pnl_esposizioni").setLayout(new BoxLayout(pnl_vett.get("pnl_esposizioni"),BoxLayout.PAGE_AXIS));

          pnl_vett.put("dtfattiniz",new MyPanel   (pnl_vett.get("pnl_esposizioni") ,new FlowLayout(FlowLayout.LEFT,5,2),null));
          lbl_vett.put("dtfattiniz",new MyLabel   (pnl_vett.get("dtfattiniz")      ,1,22,"Data inizio fatturato",2,null));
          // Per the tooltip, leaving both revenue dates empty skips the revenue calculation
          // altogether.
          txt_vett.put("dtfattiniz",new MyTextField (pnl_vett.get("dtfattiniz")      ,10,"date","Se le date di inizio e fine vengono lasciate vuote il fatturato non verra calcolato."));
          // The end date panel is nested inside the start date panel, so both dates appear on one
          // row. dteffetfine and docdate are nested the same way.
          pnl_vett.put("dtfattfine",new MyPanel   (pnl_vett.get("dtfattiniz")      ,new FlowLayout(FlowLayout.LEFT,5,2),null));
          lbl_vett.put("dtfattfine",new MyLabel   (pnl_vett.get("dtfattfine")      ,1,20,"Data fine fatturato"  ,4,null));
          txt_vett.put("dtfattfine",new MyTextField (pnl_vett.get("dtfattfine")      ,10,"date","Se le date di inizio e fine vengono lasciate vuote il fatturato non verra calcolato."));

          pnl_vett.put("dteffetiniz",new MyPanel   (pnl_vett.get("pnl_esposizioni") ,new FlowLayout(FlowLayout.LEFT,5,2),null));
          lbl_vett.put("dteffetiniz",new MyLabel   (pnl_vett.get("dteffetiniz")      ,1,22,"Data effetti iniziale",2,null));
          // Per the tooltip, when both due date bounds are empty, the overdue and due figures
          // cover all unpaid items of the subject.
          txt_vett.put("dteffetiniz",new MyTextField (pnl_vett.get("dteffetiniz")      ,10,"date","Se le date di scadenza vengono lasciate entrambe vuote i valori di scaduto e scadere sono relativi a tutti gli effetti non pagati del soggetto."));
          pnl_vett.put("dteffetfine",new MyPanel   (pnl_vett.get("dteffetiniz")      ,new FlowLayout(FlowLayout.LEFT,5,2),null));
          lbl_vett.put("dteffetfine",new MyLabel   (pnl_vett.get("dteffetfine")      ,1,20,"Data effetti finale"  ,4,null));
          txt_vett.put("dteffetfine",new MyTextField (pnl_vett.get("dteffetfine")      ,10,"date","Se le date di scadenza vengono lasciate entrambe vuote i valori di scaduto e scadere sono relativi a tutti gli effetti non pagati del soggetto."));

          pnl_vett.put("dtrifscad"  ,new MyPanel   (pnl_vett.get("pnl_esposizioni") ,new FlowLayout(FlowLayout.LEFT,5,2),null));
          lbl_vett.put("dtrifscad"  ,new MyLabel   (pnl_vett.get("dtrifscad")      ,1,22,"Data di riferimento per le scadenze",null,null));
          // Per the tooltip, this date splits items into overdue up to it and due from it onward.
          txt_vett.put("dtrifscad"  ,new MyTextField (pnl_vett.get("dtrifscad")      ,10,"date","Necessaria per calcolare tutti gli effetti scaduti fino a tale data e tutti gli effetti in scadenza a partire da tale data"));
          // Fixed 20-pixel gap between the date field and the average delay checkbox on the same
          // row.
          pnl_vett.get("dtrifscad").add(Box.createHorizontalStrut(20));
          chk_vett.put("calcggrit",new MyCheckBox  (pnl_vett.get("dtrifscad")      ,1,0,"Calcola giorni medi di Ritardo Incasso/Pagamento",false));

          pnl_vett.put("fidodisponib",new MyPanel   (pnl_vett.get("pnl_esposizioni") ,new FlowLayout(FlowLayout.LEFT,5,5),null));
          lbl_vett.put("fidodisponib",new MyLabel   (pnl_vett.get("fidodisponib")     ,1,22,"Tipi di Esposizione",null,null));
          cmb_vett.put("fidodisponib",new MyComboBox(pnl_vett.get("fidodisponib")     ,30,FIDO_ITEMS,false));

        pnl_vett.put("pnl_controlli",new MyPanel   (pnl_vett.get("tab_datigen")      ,null,"Controlli su dati"));
        pnl_vett.get("pnl_controlli").setLayout(new BoxLayout(pnl_vett.get("pnl_controlli"),BoxLayout.PAGE_AXIS));

          // Each pnl_controlli_N row uses LINE_AXIS, so its two labelled combos sit side by side.
          pnl_vett.put("pnl_controlli_1",new MyPanel   (pnl_vett.get("pnl_controlli")            ,null,null));
          pnl_vett.get("pnl_controlli_1").setLayout(new BoxLayout(pnl_vett.get("pnl_controlli_1") ,BoxLayout.LINE_AXIS));

            pnl_vett.put("checkpivacf" ,new MyPanel (pnl_vett.get("pnl_controlli_1") ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            // An HTML label lets the caption wrap onto two lines. The label is created with 2 as
            // its second argument, where the single-line labels use 1.
            lbl_vett.put("checkpivacf",new MyLabel   (pnl_vett.get("checkpivacf")     ,2,22,"<html>Codice Fiscale / Partita Iva<br>Indirizzo / Citt"+'\u00E0'+" / Stato</html>",null,null));
            cmb_vett.put("checkpivacf",new MyComboBox(pnl_vett.get("checkpivacf")     ,30,CHECKPIVACF_ITEMS,false));

            pnl_vett.put("typepers" ,new MyPanel (pnl_vett.get("pnl_controlli_1") ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("typepers",new MyLabel   (pnl_vett.get("typepers")      ,1,18,"Persone fisiche / giuridiche",4,null));
            cmb_vett.put("typepers",new MyComboBox(pnl_vett.get("typepers")      ,30,TYPEPERS_ITEMS,false));

          pnl_vett.put("pnl_controlli_2",new MyPanel   (pnl_vett.get("pnl_controlli")            ,null,null));
          pnl_vett.get("pnl_controlli_2").setLayout(new BoxLayout(pnl_vett.get("pnl_controlli_2") ,BoxLayout.LINE_AXIS));

            pnl_vett.put("soggprivato",new MyPanel   (pnl_vett.get("pnl_controlli_2")     ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("soggprivato",new MyLabel   (pnl_vett.get("soggprivato")     ,1,22,"Aziende / Privati",2,null));
            cmb_vett.put("soggprivato",new MyComboBox(pnl_vett.get("soggprivato")     ,30,GlobsBase.CLIFOR_PRIVATO_ITEMS,false));

            pnl_vett.put("blocchi",new MyPanel   (pnl_vett.get("pnl_controlli_2")     ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("blocchi",new MyLabel   (pnl_vett.get("blocchi")     ,1,18,"Blocchi Emissione Documenti",4,null));
            cmb_vett.put("blocchi",new MyComboBox(pnl_vett.get("blocchi")     ,30,GlobsBase.CLIFOR_BLOCCHI_ITEMS,false));

          pnl_vett.put("pnl_controlli_3",new MyPanel   (pnl_vett.get("pnl_controlli")            ,null,null));
          pnl_vett.get("pnl_controlli_3").setLayout(new BoxLayout(pnl_vett.get("pnl_controlli_3") ,BoxLayout.LINE_AXIS));

            pnl_vett.put("allegiva" ,new MyPanel (pnl_vett.get("pnl_controlli_3")      ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("allegiva",new MyLabel   (pnl_vett.get("allegiva")       ,2,22,"<HTML>Inclusi/Esclusi in Spesometro<BR>e in Fatturazione Elettronica</HTML>",null,null));
            cmb_vett.put("allegiva",new MyComboBox(pnl_vett.get("allegiva")       ,30,ALLEGATI_ITEMS,false));

            pnl_vett.put("status",new MyPanel   (pnl_vett.get("pnl_controlli_3")      ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("status",new MyLabel   (pnl_vett.get("status")      ,1,18,"Stato dei soggetti",4,null));
            cmb_vett.put("status",new MyComboBox(pnl_vett.get("status")      ,30,GlobsBase.STATUS2_ITEMS,false));

          pnl_vett.put("pnl_controlli_4",new MyPanel   (pnl_vett.get("pnl_controlli")            ,null,null));
          pnl_vett.get("pnl_controlli_4").setLayout(new BoxLayout(pnl_vett.get("pnl_controlli_4") ,BoxLayout.LINE_AXIS));

            pnl_vett.put("movimentati",new MyPanel   (pnl_vett.get("pnl_controlli_4")     ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("movimentati",new MyLabel   (pnl_vett.get("movimentati")     ,1,22,"Controllo movimentazione",2,null));
            cmb_vett.put("movimentati",new MyComboBox(pnl_vett.get("movimentati")     ,30,MOVIMENTATI_ITEMS,false));
            // The period fields live inside the movimentati panel, on the same row as the movement
            // combo.
            pnl_vett.put("docdate"    ,new MyPanel   (pnl_vett.get("movimentati")     ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("docdateiniz",new MyLabel   (pnl_vett.get("docdate")        ,1,10,"Dalla data",4,null));
            txt_vett.put("docdateiniz",new MyTextField (pnl_vett.get("docdate")        ,10,"date",null));
            lbl_vett.put("docdatefine",new MyLabel   (pnl_vett.get("docdate")        ,1,10,"Alla data",4,null));
            txt_vett.put("docdatefine",new MyTextField (pnl_vett.get("docdate")        ,10,"date",null));

            pnl_vett.put("pnl_controlli_5",new MyPanel   (pnl_vett.get("pnl_controlli")            ,null,null));
            pnl_vett.get("pnl_controlli_5").setLayout(new BoxLayout(pnl_vett.get("pnl_controlli_5") ,BoxLayout.LINE_AXIS));

            pnl_vett.put("ctrlorder"  ,new MyPanel     (pnl_vett.get("pnl_controlli_5") ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            chk_vett.put("ctrlorder",new MyCheckBox  (pnl_vett.get("movimentati")     ,1,0,"Soggetti con Controllo Ritardo Ricezione Ordini",false));

        pnl_vett.put("pnl_parametri",new MyPanel   (pnl_vett.get("tab_datigen")            ,null,"Parametri stampa"));
        pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"),BoxLayout.PAGE_AXIS));

          // Options in this group only shape the printout. They do not narrow the selection.
          pnl_vett.put("printcontatti",new MyPanel   (pnl_vett.get("pnl_parametri") ,new FlowLayout(FlowLayout.LEFT,5,2),null));
          chk_vett.put("printcontatti",new MyCheckBox  (pnl_vett.get("printcontatti") ,1,0,"Stampa anche i riferimenti dei contatti di ciascun soggetto",false));

          pnl_vett.put("printorder",new MyPanel   (pnl_vett.get("pnl_parametri")   ,new FlowLayout(FlowLayout.LEFT,5,2),null));
          lbl_vett.put("printorder",new MyLabel   (pnl_vett.get("printorder")      ,1,22,"Ordinamento per",null,null));
          cmb_vett.put("printorder",new MyComboBox(pnl_vett.get("printorder")      ,30,ORDERBY_ITEMS,false));

          pnl_vett.put("numetich",new MyPanel   (pnl_vett.get("pnl_parametri")   ,new FlowLayout(FlowLayout.LEFT,5,2),null));
          lbl_vett.put("numetich",new MyLabel   (pnl_vett.get("numetich")      ,1,22,"Quantit"+'\u00E0'+" etichette per soggetto",null,null));
          // Number of labels per subject and the starting position on the A4 sheet share one row,
          // separated by a 25-pixel strut.
          txt_vett.put("numetich",new MyTextField (pnl_vett.get("numetich")      ,5,"N003",null));
          pnl_vett.get("numetich").add(Box.createHorizontalStrut(25));
          lbl_vett.put("numposiniz",new MyLabel   (pnl_vett.get("numetich")      ,1,0,"Posizione della prima etichetta (Foglio A4)",null,null));
          txt_vett.put("numposiniz",new MyTextField (pnl_vett.get("numetich")      ,5,"N002",null));

    // spazio vuoto
    panel_tab1.add(Box.createRigidArea(new Dimension(0,20)));

    MyPanel panel_dati_tab1 = new MyPanel(panel_tab1,null,null);
    panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1,BoxLayout.PAGE_AXIS));

      // Second tab: one row per pair of range filters, each pair laid side by side by LINE_AXIS.
      pnl_vett.put("filtriagg"      ,new MyPanel   (panel_dati_tab1    ,null,null));
      pnl_vett.get("filtriagg").setLayout(new BoxLayout(pnl_vett.get("filtriagg") ,BoxLayout.PAGE_AXIS));

        pnl_vett.put("pnl_filtriagg_1",new MyPanel   (pnl_vett.get("filtriagg")  ,null,null));
        pnl_vett.get("pnl_filtriagg_1").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_1")  ,BoxLayout.LINE_AXIS));

          pnl_vett.put("pnl_categ_1",new MyPanel   (pnl_vett.get("pnl_filtriagg_1") ,null,"Categoria 1 "+CLIFOR_DESC));
          pnl_vett.get("pnl_categ_1").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_1") ,BoxLayout.PAGE_AXIS));

            pnl_vett.put("categ_1_iniz",new MyPanel   (pnl_vett.get("pnl_categ_1")    ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("categ_1_iniz",new MyLabel   (pnl_vett.get("categ_1_iniz")   ,1,20,"Dalla categoria",null,null));
            btn_vett.put("categ_1_lis" ,new MyButton  (pnl_vett.get("categ_1_iniz")   ,14,14,"listmulti.png",null,"Selezione multipla",0));
            // Both category filters draw their multi-select list from the same catclifor source,
            // with no extra list parameters.
            btn_vett.get("categ_1_lis").setFilterQuery(conn,gl,null,"catclifor","categ_1_lis");
            txt_vett.put("categ_1_iniz",new MyTextField(pnl_vett.get("categ_1_iniz")  ,10,"W010",null));
            btn_vett.put("categ_1_iniz",new MyButton  (pnl_vett.get("categ_1_iniz")   ,0,0,null,null,"Lista",10));
            lbl_categ_1_iniz_des      = new MyLabel   (pnl_vett.get("categ_1_iniz")   ,1,40,"",null,Globs.LBL_BORD_1);

            pnl_vett.put("categ_1_fine",new MyPanel   (pnl_vett.get("pnl_categ_1")   ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("categ_1_fine",new MyLabel   (pnl_vett.get("categ_1_fine")  ,1,20,"Alla categoria",null,null));
            btn_vett.put("categ_1_clr" ,new MyButton  (pnl_vett.get("categ_1_fine")  ,14,14,"clean.png",null,"Pulisci i filtri impostati",0));
            txt_vett.put("categ_1_fine",new MyTextField(pnl_vett.get("categ_1_fine")  ,10,"W010",null));
            btn_vett.put("categ_1_fine",new MyButton  (pnl_vett.get("categ_1_fine")  ,0,0,null,null,"Lista",10));
            lbl_categ_1_fine_des      = new MyLabel   (pnl_vett.get("categ_1_fine")  ,1,40,"",null,Globs.LBL_BORD_1);
            btn_vett.get("categ_1_clr").setFilterClear(this.context,txt_vett.get("categ_1_iniz"),txt_vett.get("categ_1_fine"),
                                                       null,null,
                                                       null,null);

          pnl_vett.put("pnl_categ_2",new MyPanel   (pnl_vett.get("pnl_filtriagg_1") ,null,"Categoria 2 "+CLIFOR_DESC));
          pnl_vett.get("pnl_categ_2").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_2") ,BoxLayout.PAGE_AXIS));

            pnl_vett.put("categ_2_iniz",new MyPanel   (pnl_vett.get("pnl_categ_2")    ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("categ_2_iniz",new MyLabel   (pnl_vett.get("categ_2_iniz")   ,1,20,"Dalla categoria",null,null));
            btn_vett.put("categ_2_lis" ,new MyButton  (pnl_vett.get("categ_2_iniz")   ,14,14,"listmulti.png",null,"Selezione multipla",0));
            btn_vett.get("categ_2_lis").setFilterQuery(conn,gl,null,"catclifor","categ_2_lis");
            txt_vett.put("categ_2_iniz",new MyTextField(pnl_vett.get("categ_2_iniz")  ,10,"W010",null));
            btn_vett.put("categ_2_iniz",new MyButton  (pnl_vett.get("categ_2_iniz")   ,0,0,null,null,"Lista",10));
            lbl_categ_2_iniz_des      = new MyLabel   (pnl_vett.get("categ_2_iniz")   ,1,40,"",null,Globs.LBL_BORD_1);

            pnl_vett.put("categ_2_fine",new MyPanel   (pnl_vett.get("pnl_categ_2")   ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("categ_2_fine",new MyLabel   (pnl_vett.get("categ_2_fine")  ,1,20,"Alla categoria",null,null));
            btn_vett.put("categ_2_clr" ,new MyButton  (pnl_vett.get("categ_2_fine")  ,14,14,"clean.png",null,"Pulisci i filtri impostati",0));
            txt_vett.put("categ_2_fine",new MyTextField(pnl_vett.get("categ_2_fine")  ,10,"W010",null));
            btn_vett.put("categ_2_fine",new MyButton  (pnl_vett.get("categ_2_fine")  ,0,0,null,null,"Lista",10));
            lbl_categ_2_fine_des      = new MyLabel   (pnl_vett.get("categ_2_fine")  ,1,40,"",null,Globs.LBL_BORD_1);
            btn_vett.get("categ_2_clr").setFilterClear(this.context,txt_vett.get("categ_2_iniz"),txt_vett.get("categ_2_fine"),
                                                       null,null,
                                                       null,null);
        pnl_vett.put("pnl_filtriagg_2",new MyPanel   (pnl_vett.get("filtriagg")  ,null,null));
        pnl_vett.get("pnl_filtriagg_2").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_2")  ,BoxLayout.LINE_AXIS));

          pnl_vett.put("pnl_gruppo_1",new MyPanel   (pnl_vett.get("pnl_filtriagg_2") ,null,"Gruppo 1 "+CLIFOR_DESC));
          pnl_vett.get("pnl_gruppo_1").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_1") ,BoxLayout.PAGE_AXIS));

            pnl_vett.put("gruppo_1_iniz",new MyPanel   (pnl_vett.get("pnl_gruppo_1")    ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("gruppo_1_iniz",new MyLabel   (pnl_vett.get("gruppo_1_iniz")   ,1,20,"Dal gruppo",null,null));
            btn_vett.put("gruppo_1_lis" ,new MyButton  (pnl_vett.get("gruppo_1_iniz")   ,14,14,"listmulti.png",null,"Selezione multipla",0));
            // Both group filters use the grpclifor source.
            btn_vett.get("gruppo_1_lis").setFilterQuery(conn,gl,null,"grpclifor","gruppo_1_lis");
            txt_vett.put("gruppo_1_iniz",new MyTextField(pnl_vett.get("gruppo_1_iniz")  ,10,"W010",null));
            btn_vett.put("gruppo_1_iniz",new MyButton  (pnl_vett.get("gruppo_1_iniz")   ,0,0,null,null,"Lista",10));
            lbl_gruppo_1_iniz_des      = new MyLabel   (pnl_vett.get("gruppo_1_iniz")   ,1,40,"",null,Globs.LBL_BORD_1);

            pnl_vett.put("gruppo_1_fine",new MyPanel   (pnl_vett.get("pnl_gruppo_1")   ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("gruppo_1_fine",new MyLabel   (pnl_vett.get("gruppo_1_fine")  ,1,20,"Al gruppo",null,null));
            btn_vett.put("gruppo_1_clr" ,new MyButton  (pnl_vett.get("gruppo_1_fine")  ,14,14,"clean.png",null,"Pulisci i filtri impostati",0));
            txt_vett.put("gruppo_1_fine",new MyTextField(pnl_vett.get("gruppo_1_fine")  ,10,"W010",null));
            btn_vett.put("gruppo_1_fine",new MyButton  (pnl_vett.get("gruppo_1_fine")  ,0,0,null,null,"Lista",10));
            lbl_gruppo_1_fine_des      = new MyLabel   (pnl_vett.get("gruppo_1_fine")  ,1,40,"",null,Globs.LBL_BORD_1);
            btn_vett.get("gruppo_1_clr").setFilterClear(this.context,txt_vett.get("gruppo_1_iniz"),txt_vett.get("gruppo_1_fine"),
                                                        null,null,
                                                        null,null);

          pnl_vett.put("pnl_gruppo_2",new MyPanel   (pnl_vett.get("pnl_filtriagg_2") ,null,"Gruppo 2 "+CLIFOR_DESC));
          pnl_vett.get("pnl_gruppo_2").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_2") ,BoxLayout.PAGE_AXIS));

            pnl_vett.put("gruppo_2_iniz",new MyPanel   (pnl_vett.get("pnl_gruppo_2")   ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("gruppo_2_iniz",new MyLabel   (pnl_vett.get("gruppo_2_iniz")  ,1,20,"Dal gruppo",null,null));
            btn_vett.put("gruppo_2_lis" ,new MyButton  (pnl_vett.get("gruppo_2_iniz")  ,14,14,"listmulti.png",null,"Selezione multipla",0));
            btn_vett.get("gruppo_2_lis").setFilterQuery(conn,gl,null,"grpclifor","gruppo_2_lis");
            txt_vett.put("gruppo_2_iniz",new MyTextField(pnl_vett.get("gruppo_2_iniz") ,10,"W010",null));
            btn_vett.put("gruppo_2_iniz",new MyButton  (pnl_vett.get("gruppo_2_iniz") ,0,0,null,null,"Lista",10));
            lbl_gruppo_2_iniz_des      = new MyLabel   (pnl_vett.get("gruppo_2_iniz") ,1,40,"",null,Globs.LBL_BORD_1);

            pnl_vett.put("gruppo_2_fine",new MyPanel   (pnl_vett.get("pnl_gruppo_2")    ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("gruppo_2_fine",new MyLabel   (pnl_vett.get("gruppo_2_fine")   ,1,20,"Al gruppo",null,null));
            btn_vett.put("gruppo_2_clr" ,new MyButton  (pnl_vett.get("gruppo_2_fine")   ,14,14,"clean.png",null,"Pulisci i filtri impostati",0));
            txt_vett.put("gruppo_2_fine",new MyTextField(pnl_vett.get("gruppo_2_fine")   ,10,"W010",null));
            btn_vett.put("gruppo_2_fine",new MyButton  (pnl_vett.get("gruppo_2_fine")   ,0,0,null,null,"Lista",10));
            lbl_gruppo_2_fine_des      = new MyLabel   (pnl_vett.get("gruppo_2_fine")   ,1,40,"",null,Globs.LBL_BORD_1);
            btn_vett.get("gruppo_2_clr").setFilterClear(this.context,txt_vett.get("gruppo_2_iniz"),txt_vett.get("gruppo_2_fine"),
                                                        null,null,
                                                        null,null);

        pnl_vett.put("pnl_filtriagg_3",new MyPanel   (pnl_vett.get("filtriagg")  ,null,null));
        pnl_vett.get("pnl_filtriagg_3").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_3")  ,BoxLayout.LINE_AXIS));

            pnl_vett.put("pnl_zona_1",new MyPanel   (pnl_vett.get("pnl_filtriagg_3")  ,null,"Zona "+CLIFOR_DESC));
            pnl_vett.get("pnl_zona_1").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_1") ,BoxLayout.PAGE_AXIS));

              pnl_vett.put("zona_1_iniz",new MyPanel   (pnl_vett.get("pnl_zona_1")    ,new FlowLayout(FlowLayout.LEFT,5,2),null));
              lbl_vett.put("zona_1_iniz",new MyLabel   (pnl_vett.get("zona_1_iniz")   ,1,20,"Dalla zona",null,null));
              btn_vett.put("zona_1_lis" ,new MyButton  (pnl_vett.get("zona_1_iniz")   ,14,14,"listmulti.png",null,"Selezione multipla",0));
              // Zona and Sottozona both use the tabzone source.
              btn_vett.get("zona_1_lis").setFilterQuery(conn,gl,null,"tabzone","zona_1_lis");
              txt_vett.put("zona_1_iniz",new MyTextField(pnl_vett.get("zona_1_iniz")  ,10,"W010",null));
              btn_vett.put("zona_1_iniz",new MyButton  (pnl_vett.get("zona_1_iniz")   ,0,0,null,null,"Lista",10));
              lbl_zona_1_iniz_des      = new MyLabel   (pnl_vett.get("zona_1_iniz")   ,1,40,"",null,Globs.LBL_BORD_1);

              pnl_vett.put("zona_1_fine",new MyPanel   (pnl_vett.get("pnl_zona_1")   ,new FlowLayout(FlowLayout.LEFT,5,2),null));
              lbl_vett.put("zona_1_fine",new MyLabel   (pnl_vett.get("zona_1_fine")  ,1,20,"Alla zona",null,null));
              btn_vett.put("zona_1_clr" ,new MyButton  (pnl_vett.get("zona_1_fine")  ,14,14,"clean.png",null,"Pulisci i filtri impostati",0));
              txt_vett.put("zona_1_fine",new MyTextField(pnl_vett.get("zona_1_fine")  ,10,"W010",null));
              btn_vett.put("zona_1_fine",new MyButton  (pnl_vett.get("zona_1_fine")  ,0,0,null,null,"Lista",10));
              lbl_zona_1_fine_des      = new MyLabel   (pnl_vett.get("zona_1_fine")  ,1,40,"",null,Globs.LBL_BORD_1);
              btn_vett.get("zona_1_clr").setFilterClear(this.context,txt_vett.get("zona_1_iniz"),txt_vett.get("zona_1_fine"),
                                                        null,null,
                                                        null,null);

            pnl_vett.put("pnl_zona_2",new MyPanel   (pnl_vett.get("pnl_filtriagg_3")   ,null,"Sottozona "+CLIFOR_DESC));
            pnl_vett.get("pnl_zona_2").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_2") ,BoxLayout.PAGE_AXIS));

              pnl_vett.put("zona_2_iniz",new MyPanel   (pnl_vett.get("pnl_zona_2")    ,new FlowLayout(FlowLayout.LEFT,5,2),null));
              lbl_vett.put("zona_2_iniz",new MyLabel   (pnl_vett.get("zona_2_iniz")   ,1,20,"Dalla zona",null,null));
              btn_vett.put("zona_2_lis" ,new MyButton  (pnl_vett.get("zona_2_iniz")   ,14,14,"listmulti.png",null,"Selezione multipla",0));
              btn_vett.get("zona_2_lis").setFilterQuery(conn,gl,null,"tabzone","zona_2_lis");
              txt_vett.put("zona_2_iniz",new MyTextField(pnl_vett.get("zona_2_iniz")  ,10,"W010",null));
              btn_vett.put("zona_2_iniz",new MyButton  (pnl_vett.get("zona_2_iniz")   ,0,0,null,null,"Lista",10));
              lbl_zona_2_iniz_des      = new MyLabel   (pnl_vett.get("zona_2_iniz")   ,1,40,"",null,Globs.LBL_BORD_1);

              pnl_vett.put("zona_2_fine",new MyPanel   (pnl_vett.get("pnl_zona_2")   ,new FlowLayout(FlowLayout.LEFT,5,2),null));
              lbl_vett.put("zona_2_fine",new MyLabel   (pnl_vett.get("zona_2_fine")  ,1,20,"Alla zona",null,null));
              btn_vett.put("zona_2_clr" ,new MyButton  (pnl_vett.get("zona_2_fine")  ,14,14,"clean.png",null,"Pulisci i filtri impostati",0));
              txt_vett.put("zona_2_fine",new MyTextField(pnl_vett.get("zona_2_fine")  ,10,"W010",null));
              btn_vett.put("zona_2_fine",new MyButton  (pnl_vett.get("zona_2_fine")  ,0,0,null,null,"Lista",10));
              lbl_zona_2_fine_des      = new MyLabel   (pnl_vett.get("zona_2_fine")  ,1,40,"",null,Globs.LBL_BORD_1);
              btn_vett.get("zona_2_clr").setFilterClear(this.context,txt_vett.get("zona_2_iniz"),txt_vett.get("zona_2_fine"),
                                                        null,null,
                                                        null,null);

        pnl_vett.put("pnl_filtriagg_4",new MyPanel   (pnl_vett.get("filtriagg")     ,null,null));
        pnl_vett.get("pnl_filtriagg_4").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_4") ,BoxLayout.LINE_AXIS));

        pnl_vett.put("pnl_pagam",new MyPanel   (pnl_vett.get("pnl_filtriagg_4")  ,null,"Pagamento"));
        pnl_vett.get("pnl_pagam").setLayout(new BoxLayout(pnl_vett.get("pnl_pagam") ,BoxLayout.PAGE_AXIS));

          pnl_vett.put("pagam_iniz",new MyPanel   (pnl_vett.get("pnl_pagam")    ,new FlowLayout(FlowLayout.LEFT,5,2),null));
          lbl_vett.put("pagam_iniz",new MyLabel   (pnl_vett.get("pagam_iniz")   ,1,20,"Dal pagamento",null,null));
          // The keys here are pagam_iniz_lis and pagam_fine_clr, not pagam_lis and pagam_clr as
          // the other pairs would suggest. Lookups must use these exact names.
          btn_vett.put("pagam_iniz_lis" ,new MyButton  (pnl_vett.get("pagam_iniz")   ,14,14,"listmulti.png",null,"Selezione multipla",0));
          btn_vett.get("pagam_iniz_lis").setFilterQuery(conn,gl,null,"tabpag","pagam_iniz_lis");
          txt_vett.put("pagam_iniz",new MyTextField(pnl_vett.get("pagam_iniz")  ,10,"W010",null));
          btn_vett.put("pagam_iniz",new MyButton  (pnl_vett.get("pagam_iniz")   ,0,0,null,null,"Lista",10));
          lbl_pagam_iniz_des      = new MyLabel   (pnl_vett.get("pagam_iniz")   ,1,40,"",null,Globs.LBL_BORD_1);

          pnl_vett.put("pagam_fine",new MyPanel   (pnl_vett.get("pnl_pagam")   ,new FlowLayout(FlowLayout.LEFT,5,2),null));
          lbl_vett.put("pagam_fine",new MyLabel   (pnl_vett.get("pagam_fine")  ,1,20,"Al pagamento",null,null));
          // Although it is keyed under the end field, this button clears both pagam_iniz and
          // pagam_fine.
          btn_vett.put("pagam_fine_clr" ,new MyButton  (pnl_vett.get("pagam_fine")  ,14,14,"clean.png",null,"Pulisci i filtri impostati",0));
          txt_vett.put("pagam_fine",new MyTextField(pnl_vett.get("pagam_fine")  ,10,"W010",null));
          btn_vett.put("pagam_fine",new MyButton  (pnl_vett.get("pagam_fine")  ,0,0,null,null,"Lista",10));
          lbl_pagam_fine_des      = new MyLabel   (pnl_vett.get("pagam_fine")  ,1,40,"",null,Globs.LBL_BORD_1);
          btn_vett.get("pagam_fine_clr").setFilterClear(this.context,txt_vett.get("pagam_iniz"),txt_vett.get("pagam_fine"),
                                                        null,null,
                                                        null,null);

        pnl_vett.put("pnl_docpag",new MyPanel   (pnl_vett.get("pnl_filtriagg_4")  ,null,"Documento di pagamento"));
        pnl_vett.get("pnl_docpag").setLayout(new BoxLayout(pnl_vett.get("pnl_docpag") ,BoxLayout.PAGE_AXIS));

          pnl_vett.put("docpagtype",new MyPanel   (pnl_vett.get("pnl_docpag")         ,new FlowLayout(FlowLayout.LEFT,5,2),null));
          lbl_vett.put("docpagtype",new MyLabel   (pnl_vett.get("docpagtype")      ,1,23,"Tipo pagamento",2,null));
          // Built with no items.
          cmb_vett.put("docpagtype",new MyComboBox(pnl_vett.get("docpagtype")      ,30,null));
          pnl_vett.put("docpaginiz",new MyPanel   (pnl_vett.get("pnl_docpag")    ,new FlowLayout(FlowLayout.LEFT,5,2),null));
          lbl_vett.put("docpaginiz",new MyLabel   (pnl_vett.get("docpaginiz")   ,1,20,"Dal codice",null,null));
          // The keys docpaginiz_lis and docpagfine_clr follow the field names rather than the
          // _lis/_clr pattern of the other pairs.
          btn_vett.put("docpaginiz_lis" ,new MyButton  (pnl_vett.get("docpaginiz")   ,14,14,"listmulti.png",null,"Selezione multipla",0));
          // Payment document codes come from the tabdoc source.
          btn_vett.get("docpaginiz_lis").setFilterQuery(conn,gl,null,"tabdoc","docpaginiz_lis");
          txt_vett.put("docpaginiz",new MyTextField(pnl_vett.get("docpaginiz")  ,10,"W010",null));
          btn_vett.put("docpaginiz",new MyButton  (pnl_vett.get("docpaginiz")   ,0,0,null,null,"Lista",10));
          lbl_docpaginiz_des      = new MyLabel   (pnl_vett.get("docpaginiz")   ,1,40,"",null,Globs.LBL_BORD_1);

          pnl_vett.put("docpagfine",new MyPanel   (pnl_vett.get("pnl_docpag")   ,new FlowLayout(FlowLayout.LEFT,5,2),null));
          lbl_vett.put("docpagfine",new MyLabel   (pnl_vett.get("docpagfine")  ,1,20,"Al codice",null,null));
          btn_vett.put("docpagfine_clr" ,new MyButton  (pnl_vett.get("docpagfine")  ,14,14,"clean.png",null,"Pulisci i filtri impostati",0));
          txt_vett.put("docpagfine",new MyTextField(pnl_vett.get("docpagfine")  ,10,"W010",null));
          btn_vett.put("docpagfine",new MyButton  (pnl_vett.get("docpagfine")  ,0,0,null,null,"Lista",10));
          lbl_docpagfine_des      = new MyLabel   (pnl_vett.get("docpagfine")  ,1,40,"",null,Globs.LBL_BORD_1);
          btn_vett.get("docpagfine_clr").setFilterClear(this.context,txt_vett.get("docpaginiz"),txt_vett.get("docpagfine"),
                                                        null,null,
                                                        null,null);

        pnl_vett.put("pnl_filtriagg_5",new MyPanel   (pnl_vett.get("filtriagg")     ,null,null));
        pnl_vett.get("pnl_filtriagg_5").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_5") ,BoxLayout.LINE_AXIS));

          pnl_vett.put("pnl_vettore_1",new MyPanel   (pnl_vett.get("pnl_filtriagg_5")  ,null,"Vettore 1"));
          pnl_vett.get("pnl_vettore_1").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_1") ,BoxLayout.PAGE_AXIS));

            pnl_vett.put("vettore_1_iniz",new MyPanel   (pnl_vett.get("pnl_vettore_1")    ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("vettore_1_iniz",new MyLabel   (pnl_vett.get("vettore_1_iniz")   ,1,20,"Dal vettore",null,null));
            btn_vett.put("vettore_1_lis"  ,new MyButton  (pnl_vett.get("vettore_1_iniz")   ,14,14,"listmulti.png",null,"Selezione multipla",0));
            // Carriers are read through Globs.DB.CONN_DBGEN instead of conn, so this list does not
            // depend on the program connection that finalize disconnects.
            btn_vett.get("vettore_1_lis").setFilterQuery(Globs.DB.CONN_DBGEN,gl,null,"tabvett","vettore_1_lis");
            txt_vett.put("vettore_1_iniz",new MyTextField(pnl_vett.get("vettore_1_iniz")  ,10,"W010",null));
            btn_vett.put("vettore_1_iniz",new MyButton  (pnl_vett.get("vettore_1_iniz")   ,0,0,null,null,"Lista",10));
            lbl_vettore_1_iniz_des      = new MyLabel   (pnl_vett.get("vettore_1_iniz")   ,1,40,"",null,Globs.LBL_BORD_1);

            pnl_vett.put("vettore_1_fine",new MyPanel   (pnl_vett.get("pnl_vettore_1")   ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("vettore_1_fine",new MyLabel   (pnl_vett.get("vettore_1_fine")  ,1,20,"Al vettore",null,null));
            btn_vett.put("vettore_1_clr"  ,new MyButton  (pnl_vett.get("vettore_1_fine")  ,14,14,"clean.png",null,"Pulisci i filtri impostati",0));
            txt_vett.put("vettore_1_fine",new MyTextField(pnl_vett.get("vettore_1_fine")  ,10,"W010",null));
            btn_vett.put("vettore_1_fine",new MyButton  (pnl_vett.get("vettore_1_fine")  ,0,0,null,null,"Lista",10));
            lbl_vettore_1_fine_des      = new MyLabel   (pnl_vett.get("vettore_1_fine")  ,1,40,"",null,Globs.LBL_BORD_1);
            btn_vett.get("vettore_1_clr").setFilterClear(this.context,txt_vett.get("vettore_1_iniz"),txt_vett.get("vettore_1_fine"),
                                                         null,null,
                                                         null,null);

          pnl_vett.put("pnl_vettore_2",new MyPanel   (pnl_vett.get("pnl_filtriagg_5")    ,null,"Vettore 2"));
          pnl_vett.get("pnl_vettore_2").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_2") ,BoxLayout.PAGE_AXIS));

            pnl_vett.put("vettore_2_iniz",new MyPanel   (pnl_vett.get("pnl_vettore_2")    ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("vettore_2_iniz",new MyLabel   (pnl_vett.get("vettore_2_iniz")   ,1,20,"Dal vettore",null,null));
            btn_vett.put("vettore_2_lis"  ,new MyButton  (pnl_vett.get("vettore_2_iniz")   ,14,14,"listmulti.png",null,"Selezione multipla",0));
            btn_vett.get("vettore_2_lis").setFilterQuery(Globs.DB.CONN_DBGEN,gl,null,"tabvett","vettore_2_lis");
            txt_vett.put("vettore_2_iniz",new MyTextField(pnl_vett.get("vettore_2_iniz")  ,10,"W010",null));
            btn_vett.put("vettore_2_iniz",new MyButton  (pnl_vett.get("vettore_2_iniz")   ,0,0,null,null,"Lista",10));
            lbl_vettore_2_iniz_des      = new MyLabel   (pnl_vett.get("vettore_2_iniz")   ,1,40,"",null,Globs.LBL_BORD_1);

            pnl_vett.put("vettore_2_fine",new MyPanel   (pnl_vett.get("pnl_vettore_2")   ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("vettore_2_fine",new MyLabel   (pnl_vett.get("vettore_2_fine")  ,1,20,"Al vettore",null,null));
            btn_vett.put("vettore_2_clr"  ,new MyButton  (pnl_vett.get("vettore_2_fine")  ,14,14,"clean.png",null,"Pulisci i filtri impostati",0));
            txt_vett.put("vettore_2_fine",new MyTextField(pnl_vett.get("vettore_2_fine")  ,10,"W010",null));
            btn_vett.put("vettore_2_fine",new MyButton  (pnl_vett.get("vettore_2_fine")  ,0,0,null,null,"Lista",10));
            lbl_vettore_2_fine_des      = new MyLabel   (pnl_vett.get("vettore_2_fine")  ,1,40,"",null,Globs.LBL_BORD_1);
            btn_vett.get("vettore_2_clr").setFilterClear(this.context,txt_vett.get("vettore_2_iniz"),txt_vett.get("vettore_2_fine"),
                                                         null,null,
                                                         null,null);

        pnl_vett.put("pnl_filtriagg_6",new MyPanel   (pnl_vett.get("filtriagg")     ,null,null));
        pnl_vett.get("pnl_filtriagg_6").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_6") ,BoxLayout.LINE_AXIS));

          pnl_vett.put("pnl_listino",new MyPanel   (pnl_vett.get("pnl_filtriagg_6")  ,null,"Listino"));
          pnl_vett.get("pnl_listino").setLayout(new BoxLayout(pnl_vett.get("pnl_listino") ,BoxLayout.PAGE_AXIS));

            pnl_vett.put("listin_iniz",new MyPanel   (pnl_vett.get("pnl_listino")    ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("listin_iniz",new MyLabel   (pnl_vett.get("listin_iniz")   ,1,20,"Dal listino",null,null));
            btn_vett.put("listin_iniz_lis" ,new MyButton  (pnl_vett.get("listin_iniz")   ,14,14,"listmulti.png",null,"Selezione multipla",0));
            // A fresh ListParams is needed here, because reusing the subject one would carry over
            // its clifor_codetype condition.
            lp = new ListParams("listin");
            // Adds a condition on listin_pro to the price list multi-select query.
            lp.WHERE = lp.WHERE.concat(" @AND listin_pro = ''");
            btn_vett.get("listin_iniz_lis").setFilterQuery(conn,gl,lp,"listin","listin_iniz_lis");
            txt_vett.put("listin_iniz",new MyTextField(pnl_vett.get("listin_iniz")  ,10,"W010",null));
            btn_vett.put("listin_iniz",new MyButton  (pnl_vett.get("listin_iniz")   ,0,0,null,null,"Lista",10));
            lbl_listin_iniz_des      = new MyLabel   (pnl_vett.get("listin_iniz")   ,1,40,"",null,Globs.LBL_BORD_1);

            pnl_vett.put("listin_fine",new MyPanel   (pnl_vett.get("pnl_listino")   ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("listin_fine",new MyLabel   (pnl_vett.get("listin_fine")  ,1,20,"Al listino",null,null));
            btn_vett.put("listin_clr" ,new MyButton  (pnl_vett.get("listin_fine")  ,14,14,"clean.png",null,"Pulisci i filtri impostati",0));
            txt_vett.put("listin_fine",new MyTextField(pnl_vett.get("listin_fine")  ,10,"W010",null));
            btn_vett.put("listin_fine",new MyButton  (pnl_vett.get("listin_fine")  ,0,0,null,null,"Lista",10));
            lbl_listin_fine_des      = new MyLabel   (pnl_vett.get("listin_fine")  ,1,40,"",null,Globs.LBL_BORD_1);
            btn_vett.get("listin_clr").setFilterClear(this.context,txt_vett.get("listin_iniz"),txt_vett.get("listin_fine"),
                                                      null,null,
                                                      null,null);

          pnl_vett.put("pnl_agente",new MyPanel   (pnl_vett.get("pnl_filtriagg_6") ,null,"Agente"));
          pnl_vett.get("pnl_agente").setLayout(new BoxLayout(pnl_vett.get("pnl_agente") ,BoxLayout.PAGE_AXIS));

            pnl_vett.put("agente_iniz",new MyPanel   (pnl_vett.get("pnl_agente")    ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("agente_iniz",new MyLabel   (pnl_vett.get("agente_iniz")   ,1,20,"Dall' agente",null,null));
            // The key is agente_iniz_lis for the list button but agente_clr for the clear button.
            // Lookups must use these exact names.
            btn_vett.put("agente_iniz_lis" ,new MyButton  (pnl_vett.get("agente_iniz")   ,14,14,"listmulti.png",null,"Selezione multipla",0));
            btn_vett.get("agente_iniz_lis").setFilterQuery(conn,gl,null,"tabage","agente_iniz_lis");
            txt_vett.put("agente_iniz",new MyTextField(pnl_vett.get("agente_iniz")  ,10,"W010",null));
            btn_vett.put("agente_iniz",new MyButton  (pnl_vett.get("agente_iniz")   ,0,0,null,null,"Lista",10));
            lbl_agente_iniz_des      = new MyLabel   (pnl_vett.get("agente_iniz")   ,1,40,"",null,Globs.LBL_BORD_1);

            pnl_vett.put("agente_fine",new MyPanel   (pnl_vett.get("pnl_agente")   ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("agente_fine",new MyLabel   (pnl_vett.get("agente_fine")  ,1,20,"All' agente",null,null));
            btn_vett.put("agente_clr" ,new MyButton  (pnl_vett.get("agente_fine")  ,14,14,"clean.png",null,"Pulisci i filtri impostati",0));
            txt_vett.put("agente_fine",new MyTextField(pnl_vett.get("agente_fine")  ,10,"W010",null));
            btn_vett.put("agente_fine",new MyButton  (pnl_vett.get("agente_fine")  ,0,0,null,null,"Lista",10));
            lbl_agente_fine_des      = new MyLabel   (pnl_vett.get("agente_fine")  ,1,40,"",null,Globs.LBL_BORD_1);
            btn_vett.get("agente_clr").setFilterClear(this.context,txt_vett.get("agente_iniz"),txt_vett.get("agente_fine"),
                                                      null,null,
                                                      null,null);

    int btn_width = 18;
    int btn_height = 18;

    // spazio vuoto
    panel_tab2.add(Box.createRigidArea(new Dimension(0,20)));

    MyPanel panel_dati_tab2 = new MyPanel(panel_tab2,null,null);
    panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2,BoxLayout.PAGE_AXIS));

      pnl_vett.put("cliforlista",new MyPanel (panel_dati_tab2,null,"Selezione multipla"));
      pnl_vett.get("cliforlista").setLayout(new BoxLayout(pnl_vett.get("cliforlista"),BoxLayout.PAGE_AXIS));

        // Toolbar above the table: search tools on the left, the select-all checkbox and the
        // refresh button on the right.
        MyPanel panel_tastilista = new MyPanel(pnl_vett.get("cliforlista"),null,null);
        panel_tastilista.setLayout(new BoxLayout(panel_tastilista,BoxLayout.LINE_AXIS));

          MyPanel panel_tasti_sx = new MyPanel(panel_tastilista,new FlowLayout(FlowLayout.LEFT,5,5),null);
          btn_tablesel_lis = new MyButton(panel_tasti_sx,btn_height,btn_width,"binocolo.png",null,"Visualizza i dati del record selezionato",30);
          // Not focusable, so clicking it leaves keyboard focus where it was.
          btn_tablesel_lis.setFocusable(false);

          new MyLabel   (panel_tasti_sx,1  ,  0,"Ricerca riga",4,null);
          // Per the tooltip, F3 moves to the next matching row.
          txt_tablesel_find = new MyTextField(panel_tasti_sx,30,"W060","Ricerca il testo nelle righe della lista (F3 cerca il record successivo)");

          btn_tablesel_find = new MyButton(panel_tasti_sx,0,  0,null,null,"Cerca il record successivo",0);
          // Not focusable, so the search field keeps focus and repeated searches can go on from
          // the keyboard.
          btn_tablesel_find.setFocusable(false);

          MyPanel panel_tasti_dx = new MyPanel(panel_tastilista,new FlowLayout(FlowLayout.RIGHT,5,5),null);
          chk_vett.put("allselect",new MyCheckBox (panel_tasti_dx,1,25,"Seleziona Tutti",true));

          MyPanel panel_tastiorig_dx = new MyPanel(panel_tastilista,new FlowLayout(FlowLayout.RIGHT,2,2),null);
          btn_vett.put("table_aggiorna",new MyButton(panel_tastiorig_dx,1,15,"sync.png","Aggiorna","Aggiorna gli elementi della lista.",0));
          btn_vett.get("table_aggiorna").setFocusable(false);

        // LARGCOLS, NAME_COLS and DATA_COLS are matched by index and must keep the same length, 13
        // each here. Column i is titled NAME_COLS[i], is LARGCOLS[i] pixels wide and shows
        // DATA_COLS[i].
        ListParams lp_table = new ListParams(null);
        lp_table.PRG_NAME = this.progname;
        lp_table.LISTNAME = "table_clifor";
        // The widths add up to 70 + 250 + 5×120 + 6×150 = 1820 pixels, wider than the 1000-pixel
        // preferred width of the scroll pane below.
        lp_table.LARGCOLS = new Integer[]{70,250,120,120,120,120,120,150,150,150,150,150,150};
        lp_table.NAME_COLS = new String[]{"Codice","Ragione Sociale","Localit"+'\u00E0',"Telefono 1","Telefono 2","Telefono 3","Telefono 4","Email Azienda","Email Pec","Email Preventivi","Email Fatture/N.C.","Email Ordini/DdT","Email E.Conto/Sollec."};
        lp_table.DATA_COLS = new String [] {"clifor_code","clifor_ragsoc","clifor_ragcom","clifor_telefono_1","clifor_telefono_2","clifor_telefono_3","clifor_telefono_4","clifor_email_gen","clifor_email_pec","clifor_email_prv","clifor_email_fat","clifor_email_ord","clifor_email_sol"};
        // The table is built from lp_table, so every field of lp_table has to be set before this
        // line.
        table = new MyTableInput(this.gl,this.gc,lp_table);
        // The model takes the table, so it can only be created after it.
        table_model = new MyTableModel(this.table);
        // Lets the user select several separate ranges of rows at once.
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        JScrollPane panel_scroll_table = new JScrollPane(table);
        // Only the preferred size is fixed, at 1000×300; the final size is left to the enclosing
        // layout.
        panel_scroll_table.setPreferredSize(new Dimension(1000,300));
        pnl_vett.get("cliforlista").add(panel_scroll_table);

        MyPanel panel_infolista = new MyPanel(pnl_vett.get("cliforlista"),new FlowLayout(FlowLayout.RIGHT,5,5),null);
        // Starts with only the "Totale records: " caption and no count.
        lbl_countlista = new MyLabel(panel_infolista,1,0,"Totale records: ",null,null);

    // spazio vuoto
    panel_tab3.add(Box.createRigidArea(new Dimension(0,20)));

    MyPanel panel_dati_tab3 = new MyPanel(panel_tab3,null,null);
    panel_dati_tab3.setLayout(new BoxLayout(panel_dati_tab3,BoxLayout.PAGE_AXIS));

      // The fourth tab is built around the clifor table, and its content is whatever getRootPanel
      // returns.
      this.ricavanz = new RicAvanz(this.context,this.gl,this.gc,"clifor",null);
      panel_dati_tab3.add(this.ricavanz.getRootPanel());
  }

  /**
   *  Esegue codice di uscita di sicurezza
   */
   @Override
	public  void      finalize()
	{
    // Shutdown runs only while the toolbar exit button is enabled. When it is disabled, this
    // method returns without closing the window, the toolbar or the connection.
    if(! baseform.getToolBar().btntb_exit.isEnabled())
      return;

    System.out.println("Uscita "+gl.applic);

   	// chiudo il programma
   	if(context.getTopLevelAncestor() instanceof JDialog)
   	  ((JDialog)context.getTopLevelAncestor()).dispose();
   	else
   	  Main.tabprog.remove(this.context);
   	// Runs after the form has left its host, which is a JDialog when the top-level ancestor is one
   	// and otherwise the Main.tabprog tab container.
   	baseform.getToolBar().finalize();
   	// Closes the connection that initialize handed to Lis_Form and to the filter queries. The
   	// CONN_DBGEN connection used by the carrier lists is not touched here.
   	Globs.DB.disconnetti(conn,false);

    // Cleared last, because every step above reads context or baseform.
    this.context = null;
    this.baseform = null;
  }
}
