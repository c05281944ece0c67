package program.magazzino;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.sql.Connection;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import program.base.GlobsBase;
import program.db.aziendali.Clifor;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyHashMap;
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
 * Filter screen for the warehouse movement print. It builds three tabs of range filters plus a
 * print-parameters block, and it releases its window and connection on exit.
 */
public class mag2300  extends Application {
 
 /**
  * This key names the program to Lis_Form and to the saved layout of the selection list. Changing
  * it detaches both from any existing settings.
  */
 private String              progname              = "mag2300";
 public Connection           conn                  = null;
 /**
  * This text is appended to the titles of the category, group and zone boxes on the subject tab,
  * for example "Categoria 1 Soggetto".
  */
 private String              DESC_CLIFOR           = "Soggetto";
 /**
  * This is the data key of the code column in the selection list. It is kept in a field so the
  * column key and any reader of it use the same string.
  */
 private String              PROVUO_COL            = "movmag_codepro";
 private MyLabel lbl_codedep_iniz_des = null;
 private MyLabel lbl_codedep_fine_des = null;
 
 private MyLabel lbl_codepro_iniz_des   = null;
 private MyLabel lbl_codepro_fine_des   = null;
 private MyLabel lbl_codlis_des   = null;
 private              MyTableInput        tablerifprez           = null;
 private              MyButton            btn_rifprez_up         = null;
 private              MyButton            btn_rifprez_dw         = null;

 
 private MyLabel lbl_catpro_1_iniz_des   = null;
 private MyLabel lbl_catpro_1_fine_des   = null;
 private MyLabel lbl_catpro_2_iniz_des   = null;
 private MyLabel lbl_catpro_2_fine_des   = null;
 private MyLabel lbl_catpro_3_iniz_des   = null;
 private MyLabel lbl_catpro_3_fine_des   = null;
 private MyLabel lbl_gruppo_pro_iniz_des = null;
 private MyLabel lbl_gruppo_pro_fine_des = null;

 private MyLabel lbl_fornabit_1_iniz_des = null;
 private MyLabel lbl_fornabit_1_fine_des = null;
 private MyLabel lbl_fornabit_2_iniz_des = null;
 private MyLabel lbl_fornabit_2_fine_des = null;

 private MyLabel lbl_sconto_pro_iniz_des = null;
 private MyLabel lbl_sconto_pro_fine_des = null;
 private MyLabel lbl_provv_pro_iniz_des  = null;
 private MyLabel lbl_provv_pro_fine_des  = null;
 private MyLabel lbl_codiva_pro_iniz_des = null;
 private MyLabel lbl_codiva_pro_fine_des = null;
 private MyLabel lbl_taglia_pro_iniz_des = null;
 private MyLabel lbl_colore_pro_iniz_des = null;
 private MyLabel lbl_marca_pro_iniz_des  = null;
 private MyLabel lbl_modello_pro_iniz_des  = null;

 private MyLabel lbl_categ_1_iniz_des    = null;
 private MyLabel lbl_categ_1_fine_des    = null;
 private MyLabel lbl_categ_2_iniz_des    = null;
 private MyLabel lbl_categ_2_fine_des    = null;
 private MyLabel lbl_gruppo_1_iniz_des   = null;
 private MyLabel lbl_gruppo_1_fine_des   = null;
 private MyLabel lbl_gruppo_2_iniz_des   = null;
 private MyLabel lbl_gruppo_2_fine_des   = null;
 private MyLabel lbl_zona_1_iniz_des     = null;
 private MyLabel lbl_zona_1_fine_des     = null;
 private MyLabel lbl_zona_2_iniz_des     = null;
 private MyLabel lbl_zona_2_fine_des     = null;

 private MyLabel lbl_agenteiniz_des      = null;
 private MyLabel lbl_agentefine_des      = null;
 private MyLabel lbl_pagaminiz_des       = null;
 private MyLabel lbl_pagamfine_des       = null;

 private MyLabel lbl_destin_1_iniz_des   = null;
 private MyLabel lbl_destin_1_fine_des   = null;
 private MyLabel lbl_zonadest_iniz_des   = null;
 private MyLabel lbl_zonadest_fine_des   = null;

 private MyLabel lbl_vettore_1_iniz_des  = null;
 private MyLabel lbl_vettore_1_fine_des  = null;
 private MyLabel lbl_vettore_2_iniz_des  = null;
 private MyLabel lbl_vettore_2_fine_des  = null;
 
 /**
  * These hold the selection list built at the end of initialize() and the label that shows its row
  * count.
  */
 private MyTableInput        table                 = null;
	private MyTableModel        table_model           = null;
	private MyLabel             lbl_countlista        = null;

 /**
  * The combo boxes below show these arrays in their given order. If code reads the choices by
  * position, inserting or reordering items changes what each position means.
  */
 private              String[] TIPOSTAMPA_ITEMS      = { "Movimentazione Prodotti",
                                                           "Movimentazione Vuoti" };
 private              String[] RAGGR_ITEMS           = { "Prodotto", "Soggetto",
                                                           "Lotto", "Deposito",
                                                           "Categoria", "Agente", "Codice IVA" };
 
 private              String[] ORDERBY_ITEMS         = { "Codice prodotto",
                                                           "Descrizione prodotto",
                                                           "Codice soggetto",
                                                           "Denominazione soggetto",
                                                           "Data documento" };
 
 private              String[] VALPREZZO_ITEMS       = { "Prezzo indicato nel documento",
                                                           "Ultimo prezzo di vendita",
                                                           "Prezzo medio di vendita",
                                                           "Ultimo prezzo di acquisto",
                                                           "Prezzo medio di acquisto",
                                                           "Prezzo di inventario", "Prezzo di listino" };
 
 private              String[] PERCSCOCALC_ITEMS     = { "Sul valore di riferimento",
                                                           "Sul valore del documento" };
 
 /**
  * This array is for product movements. TYPEMOV_VUOTI_ITEMS is the matching array for empty
  * containers. Each has its own combo box, so both stay built whichever print type is chosen.
  */
 private              String[] TYPEMOV_ITEMS         = { "Tutti i movimenti",
                                                           "Nessuna movimentazione",
                                                           "Movimenti in entrata", "Movimenti in uscita",
                                                           "Entrate e uscite",
                                                           "Entrate, uscite e inventari",
                                                           "Movimenti per clienti",
                                                           "Movimenti per fornitori",
                                                           "Movimenti senza soggetto" };
 
 private              String[] TYPEMOV_VUOTI_ITEMS   = { "Consegnati e Resi", "Solo Resi",
                                                           "Solo Consegnati" };
 public               Lis_Form        baseform              = null;

 /**
  * Builds every input of the form and registers it under a string key in pnl_vett, lbl_vett,
  * txt_vett, cmb_vett, btn_vett and chk_vett. Those keys are how the rest of the program finds
  * each field, so renaming a key breaks its lookups.
  */
 @Override
 public void initialize() {

  // The form has to exist first, because every later step attaches to its panel_dati, panel_corpo
  // or panel_tabs.
  this.baseform = new Lis_Form( conn, progname, this, new TBListener(), gl );

  // //////////////////////////////////////////////////
  // ////////////////////////////////////////////////// Tabbed Pane
  // //////////////////////////////////////////////////
  this.baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER,
          SwingConstants.TOP, false, false, false );
  // Only tabs 0 to 2 are created. Their indices must match the panel_tabs.get(n) calls below.
  this.baseform.creapaneltabs( 0, null, "Filtri generali" );
  this.baseform.creapaneltabs( 1, null, "Filtri prodotti" );
  this.baseform.creapaneltabs( 2, null, "Filtri soggetto" );

  MyPanel panel_tab0 = new MyPanel( this.baseform.panel_tabs.get( 0 ), null, null );
  panel_tab0.setLayout( new BoxLayout( panel_tab0, BoxLayout.PAGE_AXIS ) );

  MyPanel panel_tab1 = new MyPanel( this.baseform.panel_tabs.get( 1 ), null, null );
  panel_tab1.setLayout( new BoxLayout( panel_tab1, BoxLayout.PAGE_AXIS ) );

  MyPanel panel_tab2 = new MyPanel( this.baseform.panel_tabs.get( 2 ), null, null );
  panel_tab2.setLayout( new BoxLayout( panel_tab2, BoxLayout.PAGE_AXIS ) );

  // This panel is built with a null parent. The code here does not attach it to any tab, so the
  // selection list built on it is not placed in the tabbed pane by this method.
  MyPanel panel_tab3 = new MyPanel( null, null, null );
  panel_tab3.setLayout( new BoxLayout( panel_tab3, BoxLayout.PAGE_AXIS ) );

  // /////////////////////////////////////////////////////////////////
  // //////////////////////////////////////////////////////// TAB 0
  // //////////////////////////////////////////////////////// Filtri
  // ////////////////////////////////////////////////////////
  // /////////////////////////////////////////////////////////////////

  // /////////////////////////////////////////////////////////////////////////
  // ////////////////////////////////////////////////////// Tipo di operazione
  // /////////////////////////////////////////////////////////////////////////
  this.pnl_vett.put( "tipostampa", new MyPanel( this.baseform.panel_corpo, new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  // Print type: products or empty containers.
  this.lbl_vett.put( "tipostampa", new MyLabel( this.pnl_vett.get( "tipostampa" ), 1, 20, "Tipo operazione",
          SwingConstants.LEFT, null ) );
  this.cmb_vett.put( "tipostampa", new MyComboBox( this.pnl_vett.get( "tipostampa" ), 30, this.TIPOSTAMPA_ITEMS ) );


  // A fixed 20-pixel gap sits above the filter boxes. The same gap is used on every tab.
  panel_tab0.add( Box.createRigidArea( new Dimension( 0, 20 ) ) );
  MyPanel panel_dati_tab0 = new MyPanel( panel_tab0, null, null );
  panel_dati_tab0.setLayout( new BoxLayout( panel_dati_tab0, BoxLayout.PAGE_AXIS ) );

  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Deposito
  // /////////////////////////////////////////
  this.pnl_vett.put( "pnl_deposito", new MyPanel( panel_dati_tab0, null, "Deposito" ) );
  this.pnl_vett.get( "pnl_deposito" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_deposito" ), BoxLayout.PAGE_AXIS ) );

  // Each range row is a left-aligned FlowLayout with 5 px horizontal and 2 px vertical gaps. A few
  // rows use 5 for the vertical gap instead.
  this.pnl_vett.put( "codedep_iniz", new MyPanel( this.pnl_vett.get( "pnl_deposito" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "codedep_iniz", new MyLabel( this.pnl_vett.get( "codedep_iniz" ), 1, 17, "Dal codice", null,
          null ) );
  // The 14x14 icon button opens a multi-selection over the table named in setFilterQuery. Its last
  // argument is the key the selection is stored under.
  btn_vett.put("codedep_lis", new MyButton(pnl_vett.get("codedep_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  this.btn_vett.get("codedep_lis").setFilterQuery(this.conn,this.gl,null,"tabdepos", "codedep_lis");

  // The format strings here and below, such as "W010", "N007" and "date", are passed through to
  // MyTextField as given. The numeric part tracks the width of each field pair.
  this.txt_vett.put( "codedep_iniz", new MyTextField( this.pnl_vett.get( "codedep_iniz" ), 10, "W010", null ) );
  // A 0x0 button with no icon, registered under the same key as its text field. It carries the
  // lookup caption for that field.
  this.btn_vett.put( "codedep_iniz", new MyButton( this.pnl_vett.get( "codedep_iniz" ), 0, 0, null, null, "Lista depositi", 10 ) );
  this.lbl_codedep_iniz_des = new MyLabel( this.pnl_vett.get( "codedep_iniz" ), 1, 60, "", null,
			 null);

  this.pnl_vett.put( "codedep_fine", new MyPanel( this.pnl_vett.get( "pnl_deposito" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "codedep_fine", new MyLabel( this.pnl_vett.get( "codedep_fine" ), 1, 17, "Al codice", null,
          null ) );
  this.btn_vett.put("codedep_clr", new MyButton( this.pnl_vett.get( "codedep_fine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "codedep_fine", new MyTextField( this.pnl_vett.get( "codedep_fine" ), 10, "W010", null ) );
  this.btn_vett.put("codedep_fine", new MyButton(pnl_vett.get("codedep_fine"), 0, 0, null, null, "Lista depositi", 10 ));
  this.lbl_codedep_fine_des = new MyLabel( this.pnl_vett.get( "codedep_fine" ), 1, 60, "", null,
	 null);

  // The clean button empties both ends of the range at once. The trailing nulls leave the other
  // slots of setFilterClear unused.
  this.btn_vett.get("codedep_clr").setFilterClear(
		  this.context, this.txt_vett.get("codedep_iniz"),
		  this.txt_vett.get("codedep_fine"), null, null, null, null);

  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Prodotto/Lotto
  // /////////////////////////////////////////
  this.pnl_vett.put( "pnl_prolot", new MyPanel( panel_dati_tab0, null, null ) );
  // Products, taste-and-colour and lot boxes sit side by side because this container uses
  // LINE_AXIS.
  this.pnl_vett.get( "pnl_prolot" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_prolot" ), BoxLayout.LINE_AXIS ) );

  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Prodotti
  // /////////////////////////////////////////
  this.pnl_vett.put( "pnl_prodotti", new MyPanel( this.pnl_vett.get( "pnl_prolot" ), null, "Prodotti" ) );
  this.pnl_vett.get( "pnl_prodotti" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_prodotti" ), BoxLayout.PAGE_AXIS ) );

  this.pnl_vett.put( "codepro_iniz", new MyPanel( this.pnl_vett.get( "pnl_prodotti" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "codepro_iniz", new MyLabel( this.pnl_vett.get( "codepro_iniz" ), 1, 17, "Dal codice", null,
          null ) );
  this.btn_vett.put("codepro_lis", new MyButton(pnl_vett.get("codepro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  this.btn_vett.get("codepro_lis").setFilterQuery(this.conn,this.gl,null,"anapro", "codepro_lis");
  this.txt_vett.put( "codepro_iniz", new MyTextField( this.pnl_vett.get( "codepro_iniz" ), 20, "W025", null ) );
  this.btn_vett.put( "codepro_iniz", new MyButton( this.pnl_vett.get( "codepro_iniz" ), 0, 0, null, null, "Lista prodotti", 0 ) );
  this.lbl_codepro_iniz_des = new MyLabel( this.pnl_vett.get( "codepro_iniz" ), 1, 35, "", null,
          Globs.LBL_BORD_1);

  this.pnl_vett.put( "codepro_fine", new MyPanel( this.pnl_vett.get( "pnl_prodotti" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "codepro_fine", new MyLabel( this.pnl_vett.get( "codepro_fine" ), 1, 17, "Al codice", null,
          null ) );
  this.btn_vett.put("codepro_clr", new MyButton( this.pnl_vett.get( "codepro_fine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "codepro_fine", new MyTextField( this.pnl_vett.get( "codepro_fine" ), 20, "W025", null ) );
  this.btn_vett.put("codepro_fine", new MyButton(pnl_vett.get("codepro_fine"), 0, 0, null, null, "Lista prodotti", 0 ));
  this.lbl_codepro_fine_des = new MyLabel( this.pnl_vett.get( "codepro_fine" ), 1, 35, "", null,
          Globs.LBL_BORD_1);

  this.btn_vett.get("codepro_clr").setFilterClear(
		  this.context, this.txt_vett.get("codepro_iniz"),
		  this.txt_vett.get("codepro_fine"), null, null, null, null);

  this.pnl_vett.put( "descpro_iniz", new MyPanel( this.pnl_vett.get( "pnl_prodotti" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "descpro_iniz", new MyLabel( this.pnl_vett.get( "descpro_iniz" ), 1, 20,
          "Dalla descrizione prodotto", null,
          null ) );
  this.txt_vett.put( "descpro_iniz", new MyTextField( this.pnl_vett.get( "descpro_iniz" ), 40, "W080", null ) );
  this.btn_vett.put( "descpro_iniz", new MyButton( this.pnl_vett.get( "descpro_iniz" ), 0, 0, null, null, "Lista prodotti", 10 ) );

  this.pnl_vett.put( "descpro_fine", new MyPanel( this.pnl_vett.get( "pnl_prodotti" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "descpro_fine", new MyLabel( this.pnl_vett.get( "descpro_fine" ), 1, 20,
          "Alla descrizione prodotto", null,
          null ) );
  this.txt_vett.put( "descpro_fine", new MyTextField( this.pnl_vett.get( "descpro_fine" ), 40, "W080", null ) );
  this.btn_vett.put( "descpro_fine", new MyButton( this.pnl_vett.get( "descpro_fine" ), 0, 0, null, null, "Lista prodotti", 10 ) );

  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Taglie e Colori
  // /////////////////////////////////////////
  this.pnl_vett.put( "pnl_tagliecolori", new MyPanel( this.pnl_vett.get( "pnl_prolot" ), null, "Taglie e Colori" ) );
  this.pnl_vett.get( "pnl_tagliecolori" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_tagliecolori" ), BoxLayout.PAGE_AXIS ) );
  // A 15-pixel strut above the checkbox lines this box up with the titled boxes next to it.
  this.pnl_vett.get( "pnl_tagliecolori" ).add( Box.createVerticalStrut( 15 ) );

  this.pnl_vett.put( "pnl_raggrtaglia", new MyPanel( this.pnl_vett.get( "pnl_tagliecolori" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ),
          null ) );
  // Size and colour explosion starts checked.
  this.chk_vett.put( "raggrtaglia", new MyCheckBox( this.pnl_vett.get( "pnl_raggrtaglia" ), 1, 20,
          "Esplosione Taglie e Colori",
          true ) );

  this.pnl_vett.put( "pnl_taglia", new MyPanel( this.pnl_vett.get( "pnl_tagliecolori" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ),
          null ) );
  this.lbl_vett.put( "taglia_iniz", new MyLabel( this.pnl_vett.get( "pnl_taglia" ), 1, 10, "Taglia", null, null ) );
  // Size and colour have no lookup button. The clean button on the colour row clears both of them.
  this.txt_vett.put( "taglia_iniz", new MyTextField( this.pnl_vett.get( "pnl_taglia" ), 10, ">W010", null ) );

  this.pnl_vett.put( "pnl_colore", new MyPanel( this.pnl_vett.get( "pnl_tagliecolori" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "colore_iniz", new MyLabel( this.pnl_vett.get( "pnl_colore" ), 1, 7, "Colore", null, null ) );
  this.btn_vett.put("colore_iniz_clr", new MyButton(this.pnl_vett.get("pnl_colore"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER));
  this.txt_vett.put( "colore_iniz", new MyTextField( this.pnl_vett.get( "pnl_colore" ), 10, ">W010", null ) );
  this.btn_vett.get("colore_iniz_clr").setFilterClear(this.context, 
		  this.txt_vett.get("taglia_iniz"),this.txt_vett.get("colore_iniz"), null, null, null, null);

  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Lotto / Scadenza
  // /////////////////////////////////////////
  this.pnl_vett.put( "pnl_lotto", new MyPanel( this.pnl_vett.get( "pnl_prolot" ), null, "Lotto/Scadenza" ) );
  this.pnl_vett.get( "pnl_lotto" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_lotto" ), BoxLayout.PAGE_AXIS ) );

  this.pnl_vett.put( "lotto_iniz", new MyPanel( this.pnl_vett.get( "pnl_lotto" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "lotto_iniz", new MyLabel( this.pnl_vett.get( "lotto_iniz" ), 1, 10, "Dal lotto", null, null ) );
  this.txt_vett.put( "lotto_iniz", new MyTextField( this.pnl_vett.get( "lotto_iniz" ), 20, "W020", null ) );

  this.pnl_vett.put( "lotto_fine", new MyPanel( this.pnl_vett.get( "pnl_lotto" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "lotto_fine", new MyLabel( this.pnl_vett.get( "lotto_fine" ), 1, 10, "Al lotto", null, null ) );
  this.txt_vett.put( "lotto_fine", new MyTextField( this.pnl_vett.get( "lotto_fine" ), 20, "W020", null ) );

  this.pnl_vett.put( "datescadiniz", new MyPanel( this.pnl_vett.get( "pnl_lotto" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "datescadiniz", new MyLabel( this.pnl_vett.get( "datescadiniz" ), 1, 15, "Dalla data scadenza",
          null, null ) );
  // Expiry and document dates use the "date" format, so they are typed and checked as dates by
  // MyTextField.
  this.txt_vett.put( "datescadiniz", new MyTextField( this.pnl_vett.get( "datescadiniz" ), 10, "date", null ) );

  this.pnl_vett.put( "datescadfine", new MyPanel( this.pnl_vett.get( "pnl_lotto" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "datescadfine", new MyLabel( this.pnl_vett.get( "datescadfine" ), 1, 15, "Alla data scadenza",
          null, null ) );
  this.txt_vett.put( "datescadfine", new MyTextField( this.pnl_vett.get( "datescadfine" ), 10, "date", null ) );

  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Documenti
  // /////////////////////////////////////////
  this.pnl_vett.put( "pnl_documenti", new MyPanel( panel_dati_tab0, null, "Documenti" ) );
  this.pnl_vett.get( "pnl_documenti" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_documenti" ), BoxLayout.PAGE_AXIS ) );

  this.pnl_vett.put( "doctype", new MyPanel( this.pnl_vett.get( "pnl_documenti" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "doctype", new MyLabel( this.pnl_vett.get( "doctype" ), 1, 20, "Tipo documento",
          SwingConstants.LEFT, null ) );
  // Document type is created with no items here, so its choices must be filled in elsewhere before
  // it is usable.
  this.cmb_vett.put( "doctype", new MyComboBox( this.pnl_vett.get( "doctype" ), 30, null ) );

  this.pnl_vett.put( "doccodeiniz", new MyPanel( this.pnl_vett.get( "pnl_documenti" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "doccodeiniz", new MyLabel( this.pnl_vett.get( "doccodeiniz" ), 1, 17, "Dal codice", null, null ) );
  this.btn_vett.put("doccode_lis", new MyButton(pnl_vett.get("doccodeiniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  // The document list joins the warehouse cause table and excludes document type -1. The "@AND"
  // prefix is left for ListParams to turn into a real connective.
  ListParams lp = new ListParams("tabdoc"); 
  lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
  lp.WHERE = " @AND tabdoc_typedoc <> -1";
  this.btn_vett.get("doccode_lis").setFilterQuery(this.conn,this.gl,lp,"tabdoc", "doccode_lis");
  
  this.txt_vett.put( "doccodeiniz", new MyTextField( this.pnl_vett.get( "doccodeiniz" ), 10, "W010", null ) );
  this.btn_vett.put( "doccodeiniz", new MyButton( this.pnl_vett.get( "doccodeiniz" ), 0, 0, null, null, "Lista documenti", 0 ) );
  this.lbl_vett.put( "doccodeiniz_des", new MyLabel( this.pnl_vett.get( "doccodeiniz" ), 1, 35,
			 "", null, Globs.LBL_BORD_1));

  this.pnl_vett.put( "doccodefine", new MyPanel( this.pnl_vett.get( "pnl_documenti" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "doccodefine", new MyLabel( this.pnl_vett.get( "doccodefine" ), 1, 17, "Al codice", null, null ) );
  this.btn_vett.put("doccode_clr", new MyButton( this.pnl_vett.get( "doccodefine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "doccodefine", new MyTextField( this.pnl_vett.get( "doccodefine" ), 10, "W010", null ) );
  this.btn_vett.put( "doccodefine", new MyButton( this.pnl_vett.get( "doccodefine" ), 0, 0, null, null, "Lista documenti", 0 ) );
  this.lbl_vett.put( "doccodefine_des", new MyLabel( this.pnl_vett.get( "doccodefine" ), 1, 35,
			 "", null, Globs.LBL_BORD_1));
  this.btn_vett.get("doccode_clr").setFilterClear(this.context, 
		  this.txt_vett.get("doccodeiniz"), this.txt_vett.get("doccodefine"), null, null, null, null);

  // Zero gaps on the outer row let the date, number and group sub-panels share one line with their
  // own spacing.
  this.pnl_vett.put( "pnl_dociniz", new MyPanel( this.pnl_vett.get( "pnl_documenti" ), new FlowLayout( FlowLayout.LEFT, 0, 0 ), null ) );
  this.pnl_vett.put( "docdateiniz", new MyPanel( this.pnl_vett.get( "pnl_dociniz" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "docdateiniz", new MyLabel( this.pnl_vett.get( "docdateiniz" ), 1, 20, "Dalla data", null, null ) );
  this.txt_vett.put( "docdateiniz", new MyTextField( this.pnl_vett.get( "docdateiniz" ), 10, "date", null ) );

  this.pnl_vett.put( "docnuminiz", new MyPanel( this.pnl_vett.get( "pnl_dociniz" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "docnuminiz", new MyLabel( this.pnl_vett.get( "docnuminiz" ), 1, 8, "Numero",
          SwingConstants.RIGHT, null ) );
  this.txt_vett.put( "docnuminiz", new MyTextField( this.pnl_vett.get( "docnuminiz" ), 10, "N010", null ) );

  this.pnl_vett.put( "docgroupiniz", new MyPanel( this.pnl_vett.get( "pnl_dociniz" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "docgroupiniz", new MyLabel( this.pnl_vett.get( "docgroupiniz" ), 1, 8, "Alfa",
          SwingConstants.RIGHT, null ) );
  this.txt_vett.put( "docgroupiniz", new MyTextField( this.pnl_vett.get( "docgroupiniz" ), 15, "W025", null ) );
  // A single lookup button serves the whole date, number and alpha start row. "btn_docfine" does
  // the same for the end row.
  this.btn_vett.put( "btn_dociniz", new MyButton( this.pnl_vett.get( "pnl_dociniz" ), 0, 0, null, null, "Lista", 0 ) );

  this.pnl_vett.put( "pnl_docfine", new MyPanel( this.pnl_vett.get( "pnl_documenti" ), new FlowLayout( FlowLayout.LEFT, 0, 0 ), null ) );
  this.pnl_vett.put( "docdatefine", new MyPanel( this.pnl_vett.get( "pnl_docfine" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "docdatefine", new MyLabel( this.pnl_vett.get( "docdatefine" ), 1, 20, "Alla data", null, null ) );
  this.txt_vett.put( "docdatefine", new MyTextField( this.pnl_vett.get( "docdatefine" ), 10, "date", null ) );

  this.pnl_vett.put( "docnumfine", new MyPanel( this.pnl_vett.get( "pnl_docfine" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "docnumfine", new MyLabel( this.pnl_vett.get( "docnumfine" ), 1, 8, "Numero",
          SwingConstants.RIGHT, null ) );
  this.txt_vett.put( "docnumfine", new MyTextField( this.pnl_vett.get( "docnumfine" ), 10, "N010", null ) );

  this.pnl_vett.put( "docgroupfine", new MyPanel( this.pnl_vett.get( "pnl_docfine" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "docgroupfine", new MyLabel( this.pnl_vett.get( "docgroupfine" ), 1, 8, "Alfa",
          SwingConstants.RIGHT, null ) );
  this.txt_vett.put( "docgroupfine", new MyTextField( this.pnl_vett.get( "docgroupfine" ), 15, "W025", null ) );

  this.btn_vett.put( "btn_docfine", new MyButton( this.pnl_vett.get( "pnl_docfine" ), 0, 0, null, null, "Lista", 0 ) );

  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Soggetto
  // /////////////////////////////////////////
  int btn_height = 15;
  int btn_width = 15;
  this.pnl_vett.put( "pnl_soggetto", new MyPanel( panel_dati_tab0, null, "Soggetto" ) );
  this.pnl_vett.get( "pnl_soggetto" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_soggetto" ), BoxLayout.PAGE_AXIS ) );

  this.pnl_vett.put( "causmag_typesogg", new MyPanel( this.pnl_vett.get( "pnl_soggetto" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ),
          null ) );
  this.lbl_vett.put( "causmag_typesogg", new MyLabel( this.pnl_vett.get( "causmag_typesogg" ), 1, 20,
          "Intestatario documento", null, null ) );
  // The document holder combo box uses the shared list from GlobsBase, with true passed as its
  // extra flag.
  this.cmb_vett.put( "causmag_typesogg", new MyComboBox( this.pnl_vett.get( "causmag_typesogg" ), 20,
          GlobsBase.CAUSMAG_TYPESOGG_ALL_ITEMS,
          true ) );

  this.pnl_vett.put( "clifor_iniz", new MyPanel( this.pnl_vett.get( "pnl_soggetto" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "clifor_iniz", new MyLabel( this.pnl_vett.get( "clifor_iniz" ), 1, 17, "Dal codice", null, null ) );
  this.btn_vett.put("clifor_lis", new MyButton(pnl_vett.get("clifor_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  // The list parameters object is replaced rather than reused, so the join and WHERE set for
  // documents do not leak into the subject list. The subject multi-selection is limited to
  // customers.
  lp = new ListParams("clifor"); 
  // concat keeps whatever default WHERE ListParams("clifor") starts with and appends to it. The
  // document and destination lists overwrite WHERE instead.
  lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = "+Clifor.TYPE_CLI);
  this.btn_vett.get("clifor_lis").setFilterQuery(this.conn,this.gl,lp,"clifor", "clifor_lis");
  
  // The subject code uses "N007", so this filter takes numbers, while most other codes use "W".
  this.txt_vett.put( "clifor_iniz", new MyTextField( this.pnl_vett.get( "clifor_iniz" ), 10, "N007", null ) );
  this.btn_vett.put( "clifor_iniz", new MyButton( this.pnl_vett.get( "clifor_iniz" ), 0, 0, null, null, "Lista soggetti", 0 ) );
  this.lbl_vett.put( "clifor_iniz_des", new MyLabel( this.pnl_vett.get( "clifor_iniz" ), 1, 35,
			 "", null, Globs.LBL_BORD_1));

  this.pnl_vett.put( "clifor_fine", new MyPanel( this.pnl_vett.get( "pnl_soggetto" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "clifor_fine", new MyLabel( this.pnl_vett.get( "clifor_fine" ), 1, 17, "Al codice", null, null ) );
  this.btn_vett.put("clifor_clr", new MyButton( this.pnl_vett.get( "clifor_fine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "clifor_fine", new MyTextField( this.pnl_vett.get( "clifor_fine" ), 10, "N007", null ) );
  this.btn_vett.put( "clifor_fine", new MyButton( this.pnl_vett.get( "clifor_fine" ), 0, 0, null, null, "Lista soggetti", 0 ) );
  this.lbl_vett.put( "clifor_fine_des", new MyLabel( this.pnl_vett.get( "clifor_fine" ), 1, 35,
			 "", null, Globs.LBL_BORD_1));
  this.btn_vett.get("clifor_clr").setFilterClear(this.context, 
		  this.txt_vett.get("clifor_iniz"), this.txt_vett.get("clifor_fine"), null, null, null, null);

  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Parametri /
  // Percentuale di scostamento
  // /////////////////////////////////////////
  this.pnl_vett.put( "pnl_parorizz", new MyPanel( panel_dati_tab0, null, null ) );
  this.pnl_vett.get( "pnl_parorizz" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_parorizz" ), BoxLayout.LINE_AXIS ) );

  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Parametri
  // /////////////////////////////////////////
  this.pnl_vett.put( "pnl_parametri", new MyPanel( this.pnl_vett.get( "pnl_parorizz" ), null, "Parametri stampa" ) );
  this.pnl_vett.get( "pnl_parametri" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_parametri" ), BoxLayout.PAGE_AXIS ) );

  this.pnl_vett.put( "pnl_parametri_1", new MyPanel( this.pnl_vett.get( "pnl_parametri" ), null, null ) );
  this.pnl_vett.get( "pnl_parametri_1" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_parametri_1" ), BoxLayout.LINE_AXIS ) );


  this.pnl_vett.put( "print_analsint", new MyPanel( this.pnl_vett.get( "pnl_parametri_1" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ),
          null ) );
  this.lbl_vett.put( "print_analsint", new MyLabel( this.pnl_vett.get( "print_analsint" ), 1, 20,
          "Stampa analitica / sintetica",
          SwingConstants.LEFT, null ) );
  this.cmb_vett.put( "print_analsint", new MyComboBox( this.pnl_vett.get( "print_analsint" ), 15, GlobsBase.STANALSINT_ITEMS, false ) );

  this.pnl_vett.put( "saltopagina", new MyPanel(  this.pnl_vett.get( "pnl_parametri_1" ), 
		  new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.chk_vett.put( "saltopagina", new MyCheckBox( 
		  this.pnl_vett.get( "saltopagina" ), 1, 15, "Salto Pagina", false ) );

  this.pnl_vett.put( "pnl_parametri_2", new MyPanel( this.pnl_vett.get( "pnl_parametri" ), null, null ) );
  this.pnl_vett.get( "pnl_parametri_2" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_parametri_2" ), BoxLayout.LINE_AXIS ) );

  this.pnl_vett.put( "printraggr", new MyPanel( this.pnl_vett.get( "pnl_parametri_2" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "printraggr", new MyLabel( this.pnl_vett.get( "printraggr" ), 1, 20, "Raggruppamento per", null,
          null ) );
  this.cmb_vett.put( "printraggr", new MyComboBox( this.pnl_vett.get( "printraggr" ), 15, this.RAGGR_ITEMS, false ) );
  this.chk_vett.put( "clifortot", new MyCheckBox( this.pnl_vett.get( "printraggr" ), 1, 15, "Totali per Soggetto",
          false ) );
  // The per-subject totals box starts hidden. Whatever shows it is outside this method.
  this.chk_vett.get( "clifortot" ).setVisible( false );

  this.pnl_vett.put( "pnl_parametri_21", new MyPanel( this.pnl_vett.get( "pnl_parametri" ), null, null ) );
  this.pnl_vett.get( "pnl_parametri_21" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_parametri_21" ), BoxLayout.LINE_AXIS ) );
  
  this.pnl_vett.put( "raggprodocs", new MyPanel( this.pnl_vett.get( "pnl_parametri_21" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.chk_vett.put( "raggprodocs", new MyCheckBox( this.pnl_vett.get( "raggprodocs" ), 1, 0, "Raggruppa i prodotti ripetuti nello stesso documento",
          false ) );

  this.pnl_vett.put( "pnl_parametri_3", new MyPanel( this.pnl_vett.get( "pnl_parametri" ), null, null ) );
  this.pnl_vett.get( "pnl_parametri_3" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_parametri_3" ), BoxLayout.LINE_AXIS ) );
  this.pnl_vett.put( "printorder", new MyPanel( this.pnl_vett.get( "pnl_parametri_3" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "printorder", new MyLabel( this.pnl_vett.get( "printorder" ), 1, 20, "Ordinamento per",
          SwingConstants.LEFT, null ) );
  this.cmb_vett.put( "printorder", new MyComboBox( this.pnl_vett.get( "printorder" ), 30, this.ORDERBY_ITEMS, false ) );

  this.pnl_vett.put( "pnl_parametri_5", new MyPanel( this.pnl_vett.get( "pnl_parametri" ), null, null ) );
  this.pnl_vett.get( "pnl_parametri_5" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_parametri_5" ), BoxLayout.LINE_AXIS ) );
  this.pnl_vett.put( "typemov", new MyPanel( this.pnl_vett.get( "pnl_parametri_5" ), new FlowLayout( FlowLayout.LEFT, 5, 5 ), null ) );
  this.lbl_vett.put( "typemov", new MyLabel( this.pnl_vett.get( "typemov" ), 1, 20, "Tipo di movimento",
          SwingConstants.LEFT, null ) );
  this.cmb_vett.put( "typemov", new MyComboBox( this.pnl_vett.get( "typemov" ), 30, this.TYPEMOV_ITEMS, false ) );

  this.pnl_vett.put( "pnl_parametri_6", new MyPanel( this.pnl_vett.get( "pnl_parametri" ), null, null ) );
  this.pnl_vett.get( "pnl_parametri_6" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_parametri_6" ), BoxLayout.LINE_AXIS ) );
  this.pnl_vett.put( "typemov_vuoti", new MyPanel( this.pnl_vett.get( "pnl_parametri_6" ), new FlowLayout( FlowLayout.LEFT, 5, 5 ), null ) );
  this.lbl_vett.put( "typemov_vuoti", new MyLabel( this.pnl_vett.get( "typemov_vuoti" ), 1, 20, "Tipo di movimento",
          SwingConstants.LEFT, null ) );
  this.cmb_vett.put( "typemov_vuoti", new MyComboBox( this.pnl_vett.get( "typemov_vuoti" ), 30, this.TYPEMOV_VUOTI_ITEMS, false ) );

  this.pnl_vett.put( "pnl_parametri_7", new MyPanel( this.pnl_vett.get( "pnl_parametri" ), null, null ) );
  this.pnl_vett.get( "pnl_parametri_7" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_parametri_7" ), BoxLayout.LINE_AXIS ) );
  this.pnl_vett.put( "valprezzo", new MyPanel( this.pnl_vett.get( "pnl_parametri_7" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "valprezzo", new MyLabel( this.pnl_vett.get( "valprezzo" ), 1, 20, "Valorizzazione prezzo",
          SwingConstants.LEFT, null ) );
  this.cmb_vett.put( "valprezzo", new MyComboBox( this.pnl_vett.get( "valprezzo" ), 30, this.VALPREZZO_ITEMS, false ) );

  this.pnl_vett.put( "pnl_parametri_4", new MyPanel( this.pnl_vett.get( "pnl_parametri" ), null, null ) );
  this.pnl_vett.get( "pnl_parametri_4" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_parametri_4" ), BoxLayout.LINE_AXIS ) );

  this.pnl_vett.put( "codlis", new MyPanel( this.pnl_vett.get( "pnl_parametri_4" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "codlis", new MyLabel( this.pnl_vett.get( "codlis" ), 1, 20, "Codice listino",
			 SwingConstants.LEFT, null ) );
  this.txt_vett.put( "codlis", new MyTextField( this.pnl_vett.get( "codlis" ), 10, "W010", null ) );
  this.btn_vett.put( "codlis", new MyButton( this.pnl_vett.get( "codlis" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_codlis_des = new MyLabel( this.pnl_vett.get( "codlis" ), 1,
		  40, "", null, Globs.LBL_BORD_1);
  // The price list row starts hidden. It only applies to some price valuation choices, which are
  // decided outside this method.
  this.pnl_vett.get( "codlis" ).setVisible( false );

  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Calcolo
  // percentuale di Scostamento
  // /////////////////////////////////////////
  this.pnl_vett.put( "pnl_percscost", new MyPanel( this.pnl_vett.get( "pnl_parorizz" ), null,
          "Parametri per calcolo percentuale di scostamento" ) );
  this.pnl_vett.get( "pnl_percscost" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_percscost" ), BoxLayout.PAGE_AXIS ) );

  this.pnl_vett.put( "percscocalc", new MyPanel( this.pnl_vett.get( "pnl_percscost" ), new FlowLayout( FlowLayout.CENTER, 5, 2 ), null ) );
  this.lbl_vett.put( "percscocalc", new MyLabel( this.pnl_vett.get( "percscocalc" ), 2, 0,
          "<html>Calcolo percentuale<br>di scostamento</html>",
          SwingConstants.RIGHT, null ) );
  this.cmb_vett.put( "percscocalc", new MyComboBox( this.pnl_vett.get( "percscocalc" ), 30, this.PERCSCOCALC_ITEMS, false ) );

  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Priorità
  // Assegnazione Prezzi
  // /////////////////////////////////////////
  this.pnl_vett.put( "pnl_rifprez", new MyPanel( this.pnl_vett.get( "pnl_percscost" ), null, "Priorità Prezzi da assegnare" ) );
  this.pnl_vett.get( "pnl_rifprez" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_rifprez" ), BoxLayout.PAGE_AXIS ) );

  this.pnl_vett.put( "panel_lista_orizz", new MyPanel( this.pnl_vett.get( "pnl_rifprez" ), null, null ) );
  this.pnl_vett.get( "panel_lista_orizz" ).setLayout( new BoxLayout( this.pnl_vett.get( "panel_lista_orizz" ), BoxLayout.LINE_AXIS ) );

  // The priority list gets its program name from gl.applic, while the selection list below uses
  // progname. The two lists therefore save their layouts under different names.
  ListParams lp_table = new ListParams( null );
  lp_table.PRG_NAME = gl.applic;
  lp_table.LISTNAME = "table_rifprez";
  // The two width values and the two header names line up with DATA_COLS by position, so all three
  // arrays must stay the same length.
  lp_table.LARGCOLS = new Integer[] { 50, 300 };
  lp_table.NAME_COLS = new String[] { "", "Campo" };
  lp_table.DATA_COLS = new String[] { "rifprez_sel", "rifprez_campo" };
  // Only the tick column can be edited. The field name column is read-only.
  lp_table.ABIL_COLS = new Boolean[] { true, false };
  this.tablerifprez = new MyTableInput( gl, gc, lp_table );
  // Single selection lets the up and down arrows move exactly one row at a time.
  this.tablerifprez.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
  this.tablerifprez.setAutoResizeMode( JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS );
  this.tablerifprez.setStdModel();
  // Boolean editors and renderers make the tick column show and edit as checkboxes. Without them
  // the stored false values would show as text.
  this.tablerifprez.getColumnModel().getColumn( this.tablerifprez.getStdModel().getColIndex( "rifprez_sel" ) ).setCellEditor(
          this.tablerifprez.getDefaultEditor( Boolean.class ) );
  this.tablerifprez.getColumnModel().getColumn( this.tablerifprez.getStdModel().getColIndex( "rifprez_sel" ) ).setCellRenderer(
          this.tablerifprez.getDefaultRenderer( Boolean.class ) );
  // One row is added per GlobsBase price item, all unticked. rifprez_idx keeps each row's original
  // position, so the item can still be identified after the rows are reordered.
  for ( int x = 0; x < GlobsBase.VALPREZZO_ITEMS.length; x++ ) {
   MyHashMap row = new MyHashMap();
   row.put( "rifprez_idx", x );
   row.put( "rifprez_sel", false );
   row.put( "rifprez_campo", GlobsBase.VALPREZZO_ITEMS[x] );
   // rifprez_codlis is not a displayed column. It carries a price list code per row and starts at
   // Globs.DEF_STRING.
   row.put( "rifprez_codlis", Globs.DEF_STRING );
   tablerifprez.getStdModel().addRow( null, row );
  }
  JScrollPane panel_scroll = new JScrollPane( this.tablerifprez );
  // The fixed 200x180 size keeps the list from pushing the arrow column off the panel.
  panel_scroll.setPreferredSize( new Dimension( 200, 180 ) );
  this.pnl_vett.get( "panel_lista_orizz" ).add( panel_scroll );

  // The arrow buttons are 18 px square, slightly larger than the 15 px value set above.
  btn_height = 18;
  btn_width = 18;
  this.pnl_vett.put( "panel_tasti", new MyPanel( this.pnl_vett.get( "panel_lista_orizz" ), null, null ) );
  this.pnl_vett.get( "panel_tasti" ).setLayout( new BoxLayout( this.pnl_vett.get( "panel_tasti" ), BoxLayout.PAGE_AXIS ) );
  this.btn_rifprez_up = new MyButton( this.pnl_vett.get( "panel_tasti" ), btn_height, btn_width, "toolbar"
          + Globs.PATH_SEP + "freccia_su_blu.png", null, null, 0 );
  // The arrows do not take focus, so clicking them leaves the row selected in the list.
  this.btn_rifprez_up.setFocusable( false );
  this.btn_rifprez_dw = new MyButton( this.pnl_vett.get( "panel_tasti" ), btn_height, btn_width, "toolbar"
          + Globs.PATH_SEP + "freccia_giu_blu.png", null, null, 0 );
  this.btn_rifprez_dw.setFocusable( false );

  // /////////////////////////////////////////////////////////////////
  // //////////////////////////////////////////////////////// TAB 1
  // //////////////////////////////////////////////////////// Filtri Prodotti
  // ////////////////////////////////////////////////////////
  // /////////////////////////////////////////////////////////////////
  panel_tab1.add( Box.createRigidArea( new Dimension( 0, 20 ) ) );
  MyPanel panel_dati_tab1 = new MyPanel( panel_tab1, null, null );
  panel_dati_tab1.setLayout( new BoxLayout( panel_dati_tab1, BoxLayout.PAGE_AXIS ) );

  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Filtri Prodotti
  // /////////////////////////////////////////
  this.pnl_vett.put( "filtriprod", new MyPanel( panel_dati_tab1, null, null ) );
  this.pnl_vett.get( "filtriprod" ).setLayout( new BoxLayout( this.pnl_vett.get( "filtriprod" ), BoxLayout.PAGE_AXIS ) );

  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Categoria
  // Prodotto
  // /////////////////////////////////////////
  this.pnl_vett.put( "pnl_catprod", new MyPanel( this.pnl_vett.get( "filtriprod" ), null, null ) );
  this.pnl_vett.get( "pnl_catprod" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_catprod" ), BoxLayout.LINE_AXIS ) );
  this.pnl_vett.put( "pnl_catpro_1", new MyPanel( this.pnl_vett.get( "pnl_catprod" ), null, "Categoria 1 Prodotto" ) );
  this.pnl_vett.get( "pnl_catpro_1" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_catpro_1" ), BoxLayout.PAGE_AXIS ) );
  this.pnl_vett.put( "catpro_1_iniz", new MyPanel( this.pnl_vett.get( "pnl_catpro_1" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "catpro_1_iniz", new MyLabel( this.pnl_vett.get( "catpro_1_iniz" ), 1, 15, "Dalla categoria", null,
          null ) );
  this.btn_vett.put("catpro_1_lis", new MyButton(pnl_vett.get("catpro_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  this.btn_vett.get("catpro_1_lis").setFilterQuery(this.conn,this.gl,null,"catprod", "catpro_1_lis");

  this.txt_vett.put( "catpro_1_iniz", new MyTextField( this.pnl_vett.get( "catpro_1_iniz" ), 10, "W010", null ) );
  this.btn_vett.put( "catpro_1_iniz", new MyButton( this.pnl_vett.get( "catpro_1_iniz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_catpro_1_iniz_des = new MyLabel( this.pnl_vett.get( "catpro_1_iniz" ), 1, 30, "", null,
     Globs.LBL_BORD_1);
  this.pnl_vett.put( "catpro_1_fine", new MyPanel( this.pnl_vett.get( "pnl_catpro_1" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "catpro_1_fine", new MyLabel( this.pnl_vett.get( "catpro_1_fine" ), 1, 15, "Alla categoria", null,
          null ) );
  this.btn_vett.put("catpro_1_clr", new MyButton( this.pnl_vett.get( "catpro_1_fine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "catpro_1_fine", new MyTextField( this.pnl_vett.get( "catpro_1_fine" ), 10, "W010", null ) );
  this.btn_vett.put( "catpro_1_fine", new MyButton( this.pnl_vett.get( "catpro_1_fine" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_catpro_1_fine_des = new MyLabel( this.pnl_vett.get( "catpro_1_fine" ), 1, 30, "", null,
		  Globs.LBL_BORD_1);
  this.btn_vett.get("catpro_1_clr").setFilterClear(this.context, 
		  this.txt_vett.get("catpro_1_iniz"), this.txt_vett.get("catpro_1_fine"), null, null, null, null);

  this.pnl_vett.put( "pnl_catpro_2", new MyPanel( this.pnl_vett.get( "pnl_catprod" ), null, "Categoria 2 Prodotto" ) );
  this.pnl_vett.get( "pnl_catpro_2" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_catpro_2" ), BoxLayout.PAGE_AXIS ) );
  this.pnl_vett.put( "catpro_2_iniz", new MyPanel( this.pnl_vett.get( "pnl_catpro_2" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "catpro_2_iniz", new MyLabel( this.pnl_vett.get( "catpro_2_iniz" ), 1, 15, "Dalla categoria", null,
          null ) );
  this.btn_vett.put("catpro_2_lis", new MyButton(pnl_vett.get("catpro_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  this.btn_vett.get("catpro_2_lis").setFilterQuery(this.conn,this.gl,null,"catprod", "catpro_2_lis");

  this.txt_vett.put( "catpro_2_iniz", new MyTextField( this.pnl_vett.get( "catpro_2_iniz" ), 10, "W010", null ) );
  this.btn_vett.put( "catpro_2_iniz", new MyButton( this.pnl_vett.get( "catpro_2_iniz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_catpro_2_iniz_des = new MyLabel( this.pnl_vett.get( "catpro_2_iniz" ), 1, 30, "", null,
		  Globs.LBL_BORD_1);
  this.pnl_vett.put( "catpro_2_fine", new MyPanel( this.pnl_vett.get( "pnl_catpro_2" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "catpro_2_fine", new MyLabel( this.pnl_vett.get( "catpro_2_fine" ), 1, 15, "Alla categoria", null,
          null ) );
  this.btn_vett.put("catpro_2_clr", new MyButton( this.pnl_vett.get( "catpro_2_fine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "catpro_2_fine", new MyTextField( this.pnl_vett.get( "catpro_2_fine" ), 10, "W010", null ) );
  this.btn_vett.put( "catpro_2_fine", new MyButton( this.pnl_vett.get( "catpro_2_fine" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_catpro_2_fine_des = new MyLabel( this.pnl_vett.get( "catpro_2_fine" ), 1, 30, "", null,
		  Globs.LBL_BORD_1);
  this.btn_vett.get("catpro_2_clr").setFilterClear(this.context, 
		  this.txt_vett.get("catpro_2_iniz"), this.txt_vett.get("catpro_2_fine"), null, null, null, null);

  this.pnl_vett.put( "pnl_gruppo_prod", new MyPanel( this.pnl_vett.get( "filtriprod" ), null, null ) );
  this.pnl_vett.get( "pnl_gruppo_prod" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_gruppo_prod" ), BoxLayout.LINE_AXIS ) );
  this.pnl_vett.put( "pnl_catpro_3", new MyPanel( this.pnl_vett.get( "pnl_gruppo_prod" ), null, "Categoria 3 Prodotto" ) );
  this.pnl_vett.get( "pnl_catpro_3" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_catpro_3" ), BoxLayout.PAGE_AXIS ) );
  this.pnl_vett.put( "catpro_3_iniz", new MyPanel( this.pnl_vett.get( "pnl_catpro_3" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "catpro_3_iniz", new MyLabel( this.pnl_vett.get( "catpro_3_iniz" ), 1, 15, "Dalla categoria", null,
          null ) );
  this.btn_vett.put("catpro_3_lis", new MyButton(pnl_vett.get("catpro_3_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  this.btn_vett.get("catpro_3_lis").setFilterQuery(this.conn,this.gl,null,"catprod", "catpro_3_lis");

  this.txt_vett.put( "catpro_3_iniz", new MyTextField( this.pnl_vett.get( "catpro_3_iniz" ), 10, "W010", null ) );
  this.btn_vett.put( "catpro_3_iniz", new MyButton( this.pnl_vett.get( "catpro_3_iniz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_catpro_3_iniz_des = new MyLabel( this.pnl_vett.get( "catpro_3_iniz" ), 1, 30, "", null,
		  Globs.LBL_BORD_1);
  this.pnl_vett.put( "catpro_3_fine", new MyPanel( this.pnl_vett.get( "pnl_catpro_3" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "catpro_3_fine", new MyLabel( this.pnl_vett.get( "catpro_3_fine" ), 1, 15, "Alla categoria", null,
          null ) );
  this.btn_vett.put("catpro_3_clr", new MyButton( this.pnl_vett.get( "catpro_3_fine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "catpro_3_fine", new MyTextField( this.pnl_vett.get( "catpro_3_fine" ), 10, "W010", null ) );
  this.btn_vett.put( "catpro_3_fine", new MyButton( this.pnl_vett.get( "catpro_3_fine" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_catpro_3_fine_des = new MyLabel( this.pnl_vett.get( "catpro_3_fine" ), 1, 30, "", null,
		  Globs.LBL_BORD_1);
  this.btn_vett.get("catpro_3_clr").setFilterClear(this.context, 
		  this.txt_vett.get("catpro_3_iniz"), this.txt_vett.get("catpro_3_fine"), null, null, null, null);

  this.pnl_vett.put( "pnl_gruppo_pro", new MyPanel( this.pnl_vett.get( "pnl_gruppo_prod" ), null, "Gruppo Prodotto" ) );
  this.pnl_vett.get( "pnl_gruppo_pro" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_gruppo_pro" ), BoxLayout.PAGE_AXIS ) );
  this.pnl_vett.put( "gruppo_pro_iniz", new MyPanel( this.pnl_vett.get( "pnl_gruppo_pro" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "gruppo_pro_iniz", new MyLabel( this.pnl_vett.get( "gruppo_pro_iniz" ), 1, 15, "Dal gruppo", null,
          null ) );
  this.btn_vett.put("gruppo_pro_lis", new MyButton(pnl_vett.get("gruppo_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  this.btn_vett.get("gruppo_pro_lis").setFilterQuery(this.conn,this.gl,null,"grpprod", "gruppo_pro_lis");

  this.txt_vett.put( "gruppo_pro_iniz", new MyTextField( this.pnl_vett.get( "gruppo_pro_iniz" ), 10, "W010", null ) );
  this.btn_vett.put( "gruppo_pro_iniz", new MyButton( this.pnl_vett.get( "gruppo_pro_iniz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_gruppo_pro_iniz_des = new MyLabel( this.pnl_vett.get( "gruppo_pro_iniz" ), 1, 30,
		  "", null, Globs.LBL_BORD_1);
  this.pnl_vett.put( "gruppo_pro_fine", new MyPanel( this.pnl_vett.get( "pnl_gruppo_pro" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "gruppo_pro_fine", new MyLabel( this.pnl_vett.get( "gruppo_pro_fine" ), 1, 15, "Al gruppo", null,
          null ) );
  this.btn_vett.put("gruppo_pro_clr", new MyButton( this.pnl_vett.get( "gruppo_pro_fine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "gruppo_pro_fine", new MyTextField( this.pnl_vett.get( "gruppo_pro_fine" ), 10, "W010", null ) );
  this.btn_vett.put( "gruppo_pro_fine", new MyButton( this.pnl_vett.get( "gruppo_pro_fine" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_gruppo_pro_fine_des = new MyLabel( this.pnl_vett.get( "gruppo_pro_fine" ), 1, 30, "", null,
		  Globs.LBL_BORD_1);
  this.btn_vett.get("gruppo_pro_clr").setFilterClear(this.context, 
		  this.txt_vett.get("gruppo_pro_iniz"), this.txt_vett.get("gruppo_pro_fine"), null, null, null, null);

  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Fornitori Abituali
  // /////////////////////////////////////////
  this.pnl_vett.put( "pnl_fornabit", new MyPanel( this.pnl_vett.get( "filtriprod" ), null, null ) );
  this.pnl_vett.get( "pnl_fornabit" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_fornabit" ), BoxLayout.LINE_AXIS ) );
  // Both supplier filters restrict their multi-selection to suppliers with clifor_codetype =
  // TYPE_FOR, each with its own new ListParams.
  this.pnl_vett.put( "pnl_fornabit_1", new MyPanel( this.pnl_vett.get( "pnl_fornabit" ), null, "Fornitore abituale 1" ) );
  this.pnl_vett.get( "pnl_fornabit_1" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_fornabit_1" ), BoxLayout.PAGE_AXIS ) );
  this.pnl_vett.put( "fornabit_1_iniz", new MyPanel( this.pnl_vett.get( "pnl_fornabit_1" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "fornabit_1_iniz", new MyLabel( this.pnl_vett.get( "fornabit_1_iniz" ), 1, 15, "Dal codice", null,
          null ) );
  this.btn_vett.put("fornabit_1_lis", new MyButton(pnl_vett.get("fornabit_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  lp = new ListParams("clifor"); 
  lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = "+Clifor.TYPE_FOR);
  this.btn_vett.get("fornabit_1_lis").setFilterQuery(this.conn,this.gl,lp,"clifor", "fornabit_1_lis");

  this.txt_vett.put( "fornabit_1_iniz", new MyTextField( this.pnl_vett.get( "fornabit_1_iniz" ), 10, "W010", null ) );
  this.btn_vett.put( "fornabit_1_iniz", new MyButton( this.pnl_vett.get( "fornabit_1_iniz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_fornabit_1_iniz_des = new MyLabel( this.pnl_vett.get( "fornabit_1_iniz" ), 1, 30,
		  "", null, Globs.LBL_BORD_1);
  this.pnl_vett.put( "fornabit_1_fine", new MyPanel( this.pnl_vett.get( "pnl_fornabit_1" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "fornabit_1_fine", new MyLabel( this.pnl_vett.get( "fornabit_1_fine" ), 1, 15, "Al codice", null,
          null ) );
  this.btn_vett.put("fornabit_1_clr", new MyButton( this.pnl_vett.get( "fornabit_1_fine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "fornabit_1_fine", new MyTextField( this.pnl_vett.get( "fornabit_1_fine" ), 10, "W010", null ) );
  this.btn_vett.put( "fornabit_1_fine", new MyButton( this.pnl_vett.get( "fornabit_1_fine" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_fornabit_1_fine_des = new MyLabel( this.pnl_vett.get( "fornabit_1_fine" ), 1, 30,
		  "", null, Globs.LBL_BORD_1);
  this.btn_vett.get("fornabit_1_clr").setFilterClear(this.context, 
		  this.txt_vett.get("fornabit_1_iniz"), this.txt_vett.get("fornabit_1_fine"), null, null, null, null);

  this.pnl_vett.put( "pnl_fornabit_2", new MyPanel( this.pnl_vett.get( "pnl_fornabit" ), null, "Fornitore abituale 2" ) );
  this.pnl_vett.get( "pnl_fornabit_2" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_fornabit_2" ), BoxLayout.PAGE_AXIS ) );
  this.pnl_vett.put( "fornabit_2_iniz", new MyPanel( this.pnl_vett.get( "pnl_fornabit_2" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "fornabit_2_iniz", new MyLabel( this.pnl_vett.get( "fornabit_2_iniz" ), 1, 15, "Dal codice", null,
          null ) );
  this.btn_vett.put("fornabit_2_lis", new MyButton(pnl_vett.get("fornabit_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  lp = new ListParams("clifor"); 
  lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = "+Clifor.TYPE_FOR);
  this.btn_vett.get("fornabit_2_lis").setFilterQuery(this.conn,this.gl,lp,"clifor", "fornabit_2_lis");

  this.txt_vett.put( "fornabit_2_iniz", new MyTextField( this.pnl_vett.get( "fornabit_2_iniz" ), 10, "W010", null ) );
  this.btn_vett.put( "fornabit_2_iniz", new MyButton( this.pnl_vett.get( "fornabit_2_iniz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_fornabit_2_iniz_des = new MyLabel( this.pnl_vett.get( "fornabit_2_iniz" ), 1, 30,
		  "", null, Globs.LBL_BORD_1);
  this.pnl_vett.put( "fornabit_2_fine", new MyPanel( this.pnl_vett.get( "pnl_fornabit_2" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "fornabit_2_fine", new MyLabel( this.pnl_vett.get( "fornabit_2_fine" ), 1, 15, "Al codice", null,
          null ) );
  this.btn_vett.put("fornabit_2_clr", new MyButton( this.pnl_vett.get( "fornabit_2_fine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "fornabit_2_fine", new MyTextField( this.pnl_vett.get( "fornabit_2_fine" ), 10, "W010", null ) );
  this.btn_vett.put( "fornabit_2_fine", new MyButton( this.pnl_vett.get( "fornabit_2_fine" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_fornabit_2_fine_des = new MyLabel( this.pnl_vett.get( "fornabit_2_fine" ), 1, 30, "", null,
		  Globs.LBL_BORD_1);
  this.btn_vett.get("fornabit_2_clr").setFilterClear(this.context, 
		  this.txt_vett.get("fornabit_2_iniz"), this.txt_vett.get("fornabit_2_fine"), null, null, null, null);

  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Sconto Prodotto /
  // Provvigioni
  // /////////////////////////////////////////
  this.pnl_vett.put( "pnl_sconto_prod", new MyPanel( this.pnl_vett.get( "filtriprod" ), null, null ) );
  this.pnl_vett.get( "pnl_sconto_prod" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_sconto_prod" ), BoxLayout.LINE_AXIS ) );
  this.pnl_vett.put( "pnl_sconto_pro", new MyPanel( this.pnl_vett.get( "pnl_sconto_prod" ), null, "Tabella degli Sconti" ) );
  this.pnl_vett.get( "pnl_sconto_pro" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_sconto_pro" ), BoxLayout.PAGE_AXIS ) );
  this.pnl_vett.put( "sconto_pro_iniz", new MyPanel( this.pnl_vett.get( "pnl_sconto_pro" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "sconto_pro_iniz", new MyLabel( this.pnl_vett.get( "sconto_pro_iniz" ), 1, 15, "Dal codice", null,
          null ) );
  this.btn_vett.put("sconto_pro_lis", new MyButton(pnl_vett.get("sconto_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  this.btn_vett.get("sconto_pro_lis").setFilterQuery(this.conn,this.gl,null,"tabscon", "sconto_pro_lis");

  this.txt_vett.put( "sconto_pro_iniz", new MyTextField( this.pnl_vett.get( "sconto_pro_iniz" ), 10, "W010", null ) );
  this.btn_vett.put( "sconto_pro_iniz", new MyButton( this.pnl_vett.get( "sconto_pro_iniz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_sconto_pro_iniz_des = new MyLabel( this.pnl_vett.get( "sconto_pro_iniz" ), 1, 30,
		  "", null, Globs.LBL_BORD_1);
  this.pnl_vett.put( "sconto_pro_fine", new MyPanel( this.pnl_vett.get( "pnl_sconto_pro" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "sconto_pro_fine", new MyLabel( this.pnl_vett.get( "sconto_pro_fine" ), 1, 15, "Al codice", null,
          null ) );
  this.btn_vett.put("sconto_pro_clr", new MyButton( this.pnl_vett.get( "sconto_pro_fine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "sconto_pro_fine", new MyTextField( this.pnl_vett.get( "sconto_pro_fine" ), 10, "W010", null ) );
  this.btn_vett.put( "sconto_pro_fine", new MyButton( this.pnl_vett.get( "sconto_pro_fine" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_sconto_pro_fine_des = new MyLabel( this.pnl_vett.get( "sconto_pro_fine" ), 1, 30,
		  "", null, Globs.LBL_BORD_1);
  this.btn_vett.get("sconto_pro_clr").setFilterClear(this.context, 
		  this.txt_vett.get("sconto_pro_iniz"), this.txt_vett.get("sconto_pro_fine"), null, null, null, null);

  this.pnl_vett.put( "pnl_provv_pro", new MyPanel( this.pnl_vett.get( "pnl_sconto_prod" ), null, "Tabella delle Provvigioni" ) );
  this.pnl_vett.get( "pnl_provv_pro" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_provv_pro" ), BoxLayout.PAGE_AXIS ) );
  this.pnl_vett.put( "provv_pro_iniz", new MyPanel( this.pnl_vett.get( "pnl_provv_pro" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "provv_pro_iniz", new MyLabel( this.pnl_vett.get( "provv_pro_iniz" ), 1, 15, "Dal codice", null,
          null ) );
  this.btn_vett.put("provv_pro_lis", new MyButton(pnl_vett.get("provv_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  this.btn_vett.get("provv_pro_lis").setFilterQuery(this.conn,this.gl,null,"tabprovv", "provv_pro_lis");

  this.txt_vett.put( "provv_pro_iniz", new MyTextField( this.pnl_vett.get( "provv_pro_iniz" ), 10, "W010", null ) );
  this.btn_vett.put( "provv_pro_iniz", new MyButton( this.pnl_vett.get( "provv_pro_iniz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_provv_pro_iniz_des = new MyLabel( this.pnl_vett.get( "provv_pro_iniz" ), 1, 30,
		  "", null, Globs.LBL_BORD_1);
  this.pnl_vett.put( "provv_pro_fine", new MyPanel( this.pnl_vett.get( "pnl_provv_pro" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "provv_pro_fine", new MyLabel( this.pnl_vett.get( "provv_pro_fine" ), 1, 15, "Al codice", null,
          null ) );
  this.btn_vett.put("provv_pro_clr", new MyButton( this.pnl_vett.get( "provv_pro_fine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "provv_pro_fine", new MyTextField( this.pnl_vett.get( "provv_pro_fine" ), 10, "W010", null ) );
  this.btn_vett.put( "provv_pro_fine", new MyButton( this.pnl_vett.get( "provv_pro_fine" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_provv_pro_fine_des = new MyLabel( this.pnl_vett.get( "provv_pro_fine" ), 1, 30,
		  "", null, Globs.LBL_BORD_1);
  this.btn_vett.get("provv_pro_clr").setFilterClear(this.context, 
		  this.txt_vett.get("provv_pro_iniz"), this.txt_vett.get("provv_pro_fine"), null, null, null, null);

  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Codice Iva /
  // Marca / Modello
  // /////////////////////////////////////////
  this.pnl_vett.put( "pnl_codiva_prod", new MyPanel( this.pnl_vett.get( "filtriprod" ), null, null ) );
  this.pnl_vett.get( "pnl_codiva_prod" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_codiva_prod" ), BoxLayout.LINE_AXIS ) );
  this.pnl_vett.put( "pnl_codiva_pro", new MyPanel( this.pnl_vett.get( "pnl_codiva_prod" ), null, "Codice Iva" ) );
  this.pnl_vett.get( "pnl_codiva_pro" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_codiva_pro" ), BoxLayout.PAGE_AXIS ) );
  this.pnl_vett.put( "codiva_pro_iniz", new MyPanel( this.pnl_vett.get( "pnl_codiva_pro" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "codiva_pro_iniz", new MyLabel( this.pnl_vett.get( "codiva_pro_iniz" ), 1, 15, "Dal codice", null,
          null ) );
  this.btn_vett.put("codiva_pro_lis", new MyButton(pnl_vett.get("codiva_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  this.btn_vett.get("codiva_pro_lis").setFilterQuery(this.conn,this.gl,null,"tabiva", "codiva_pro_lis");

  this.txt_vett.put( "codiva_pro_iniz", new MyTextField( this.pnl_vett.get( "codiva_pro_iniz" ), 10, "W010", null ) );
  this.btn_vett.put( "codiva_pro_iniz", new MyButton( this.pnl_vett.get( "codiva_pro_iniz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_codiva_pro_iniz_des = new MyLabel( this.pnl_vett.get( "codiva_pro_iniz" ), 1, 30,
		  "", null, Globs.LBL_BORD_1);
  this.pnl_vett.put( "codiva_pro_fine", new MyPanel( this.pnl_vett.get( "pnl_codiva_pro" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "codiva_pro_fine", new MyLabel( this.pnl_vett.get( "codiva_pro_fine" ), 1, 15, "Al codice", null,
          null ) );
  this.btn_vett.put("codiva_pro_clr", new MyButton( this.pnl_vett.get( "codiva_pro_fine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "codiva_pro_fine", new MyTextField( this.pnl_vett.get( "codiva_pro_fine" ), 10, "W010", null ) );
  this.btn_vett.put( "codiva_pro_fine", new MyButton( this.pnl_vett.get( "codiva_pro_fine" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_codiva_pro_fine_des = new MyLabel( this.pnl_vett.get( "codiva_pro_fine" ), 1, 30,
		  "", null, Globs.LBL_BORD_1);
  this.btn_vett.get("codiva_pro_clr").setFilterClear(this.context, 
		  this.txt_vett.get("codiva_pro_iniz"), this.txt_vett.get("codiva_pro_fine"), null, null, null, null);

  this.pnl_vett.put( "pnl_marcamodello", new MyPanel( this.pnl_vett.get( "pnl_codiva_prod" ), null, "Marca / Modello" ) );
  this.pnl_vett.get( "pnl_marcamodello" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_marcamodello" ), BoxLayout.PAGE_AXIS ) );
  // Brand and model have no end field. The single clean button on the model row clears both.
  this.pnl_vett.put( "marca_pro_iniz", new MyPanel( this.pnl_vett.get( "pnl_marcamodello" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "marca_pro_iniz", new MyLabel( this.pnl_vett.get( "marca_pro_iniz" ), 1, 15,"Marca", null, null ) );
  this.btn_vett.put("marca_pro_iniz_lis", new MyButton(pnl_vett.get("marca_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  this.btn_vett.get("marca_pro_iniz_lis").setFilterQuery(this.conn,this.gl,null,"tabmarca", "marca_pro_iniz_lis");
  this.txt_vett.put( "marca_pro_iniz", new MyTextField( this.pnl_vett.get( "marca_pro_iniz" ), 10, "W010", null ) );
  this.btn_vett.put( "marca_pro_iniz", new MyButton( this.pnl_vett.get( "marca_pro_iniz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_marca_pro_iniz_des = new MyLabel( this.pnl_vett.get( "marca_pro_iniz" ), 1, 30,
		  "", null, Globs.LBL_BORD_1);
  this.pnl_vett.put( "modello_pro_iniz", new MyPanel( this.pnl_vett.get( "pnl_marcamodello" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "modello_pro_iniz", new MyLabel( this.pnl_vett.get( "modello_pro_iniz" ), 1, 12, "Modello", null,
          null ) );
  this.btn_vett.put("modello_pro_iniz_clr", new MyButton( this.pnl_vett.get( "modello_pro_iniz" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.btn_vett.put("modello_pro_iniz_lis", new MyButton(pnl_vett.get("modello_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  this.btn_vett.get("modello_pro_iniz_lis").setFilterQuery(this.conn,this.gl,null,"tabmodello", "modello_pro_iniz_lis");
  this.txt_vett.put( "modello_pro_iniz", new MyTextField( this.pnl_vett.get( "modello_pro_iniz" ), 10, "W010", null ) );
  this.btn_vett.put( "modello_pro_iniz", new MyButton( this.pnl_vett.get( "modello_pro_iniz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_modello_pro_iniz_des = new MyLabel( this.pnl_vett.get( "modello_pro_iniz" ), 1, 30,
			 "", null, Globs.LBL_BORD_1);
  // Brand is passed here as the first field, so the model row's clean button empties both brand
  // and model.
  this.btn_vett.get("modello_pro_iniz_clr").setFilterClear(this.context, 
		  this.txt_vett.get("marca_pro_iniz"), this.txt_vett.get("modello_pro_iniz"), null, null, null, null);

  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Taglie/Colori
  // Prodotto
  // /////////////////////////////////////////
  this.pnl_vett.put( "pnl_taglia_pro", new MyPanel( this.pnl_vett.get( "filtriprod" ), null, "Taglie e Colori" ) );
  this.pnl_vett.get( "pnl_taglia_pro" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_taglia_pro" ), BoxLayout.PAGE_AXIS ) );
  this.pnl_vett.put( "taglia_pro_iniz", new MyPanel( this.pnl_vett.get( "pnl_taglia_pro" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "taglia_pro_iniz", new MyLabel( this.pnl_vett.get( "taglia_pro_iniz" ), 1, 15, "Gruppo Taglia", null,
          null ) );
  this.btn_vett.put("taglia_pro_iniz_lis", new MyButton(pnl_vett.get("taglia_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  this.btn_vett.get("taglia_pro_iniz_lis").setFilterQuery(this.conn,this.gl,null,"taggrp", "taglia_pro_iniz_lis");

  this.txt_vett.put( "taglia_pro_iniz", new MyTextField( this.pnl_vett.get( "taglia_pro_iniz" ), 10, "W010", null ) );
  this.btn_vett.put( "taglia_pro_iniz", new MyButton( this.pnl_vett.get( "taglia_pro_iniz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_taglia_pro_iniz_des = new MyLabel( this.pnl_vett.get( "taglia_pro_iniz" ), 1, 30,
			 "", null, Globs.LBL_BORD_1);
  this.pnl_vett.put( "colore_pro_iniz", new MyPanel( this.pnl_vett.get( "pnl_taglia_pro" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "colore_pro_iniz", new MyLabel( this.pnl_vett.get( "colore_pro_iniz" ), 1, 12, "Gruppo Colore",
			 null, null ) );
  this.btn_vett.put("colore_pro_iniz_clr", new MyButton(this.pnl_vett.get("colore_pro_iniz"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER));
  this.btn_vett.put("colore_pro_iniz_lis", new MyButton(pnl_vett.get("colore_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  this.btn_vett.get("colore_pro_iniz_lis").setFilterQuery(this.conn,this.gl,null,"colgrp", "colore_pro_iniz_lis");
  this.txt_vett.put( "colore_pro_iniz", new MyTextField( this.pnl_vett.get( "colore_pro_iniz" ), 10, "W010", null ) );
  this.btn_vett.put( "colore_pro_iniz", new MyButton( this.pnl_vett.get( "colore_pro_iniz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_colore_pro_iniz_des = new MyLabel( this.pnl_vett.get( "colore_pro_iniz" ), 1, 30,
			 "", null, Globs.LBL_BORD_1);
  // This clean button also empties the size-group field on the row above.
  this.btn_vett.get("colore_pro_iniz_clr").setFilterClear(this.context, 
		  this.txt_vett.get("taglia_pro_iniz"), this.txt_vett.get("colore_pro_iniz"), null, null, null, null);

  // /////////////////////////////////////////////////////////////////
  // //////////////////////////////////////////////////////// TAB 2
  // //////////////////////////////////////////////////////// Filtri Aggregati (
  // Cliente / Fornitore )
  // ////////////////////////////////////////////////////////
  // /////////////////////////////////////////////////////////////////
  panel_tab2.add( Box.createRigidArea( new Dimension( 0, 20 ) ) );
  MyPanel panel_dati_tab2 = new MyPanel( panel_tab2, null, null );
  panel_dati_tab2.setLayout( new BoxLayout( panel_dati_tab2, BoxLayout.PAGE_AXIS ) );

  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Filtri
  // Aggregati
  // /////////////////////////////////////////
  this.pnl_vett.put( "filtriagg", new MyPanel( panel_dati_tab2, null, null ) );
  this.pnl_vett.get( "filtriagg" ).setLayout( new BoxLayout( this.pnl_vett.get( "filtriagg" ), BoxLayout.PAGE_AXIS ) );


  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Categoria
  // /////////////////////////////////////////
  this.pnl_vett.put( "pnl_categorie", new MyPanel( this.pnl_vett.get( "filtriagg" ), null, null ) );
  this.pnl_vett.get( "pnl_categorie" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_categorie" ), BoxLayout.LINE_AXIS ) );
  this.pnl_vett.put( "pnl_categ_1", new MyPanel( this.pnl_vett.get( "pnl_categorie" ), null, "Categoria 1 " + this.DESC_CLIFOR ) );
  this.pnl_vett.get( "pnl_categ_1" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_categ_1" ), BoxLayout.PAGE_AXIS ) );
  this.pnl_vett.put( "categ_1_iniz", new MyPanel( this.pnl_vett.get( "pnl_categ_1" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "categ_1_iniz", new MyLabel( this.pnl_vett.get( "categ_1_iniz" ), 1, 15, "Dalla categoria", null,
          null ) );
  this.btn_vett.put("categ_1_lis", new MyButton(pnl_vett.get("categ_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  this.btn_vett.get("categ_1_lis").setFilterQuery(this.conn,this.gl,null,"catclifor", "categ_1_lis");

  this.txt_vett.put( "categ_1_iniz", new MyTextField( this.pnl_vett.get( "categ_1_iniz" ), 10, "W010", null ) );
  this.btn_vett.put( "categ_1_iniz", new MyButton( this.pnl_vett.get( "categ_1_iniz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_categ_1_iniz_des = new MyLabel( this.pnl_vett.get( "categ_1_iniz" ), 1, 30, "", null,
			 Globs.LBL_BORD_1);
  this.pnl_vett.put( "categ_1_fine", new MyPanel( this.pnl_vett.get( "pnl_categ_1" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "categ_1_fine", new MyLabel( this.pnl_vett.get( "categ_1_fine" ), 1, 15, "Alla categoria", null,
          null ) );
  this.btn_vett.put("categ_1_clr", new MyButton( this.pnl_vett.get( "categ_1_fine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "categ_1_fine", new MyTextField( this.pnl_vett.get( "categ_1_fine" ), 10, "W010", null ) );
  this.btn_vett.put( "categ_1_fine", new MyButton( this.pnl_vett.get( "categ_1_fine" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_categ_1_fine_des = new MyLabel( this.pnl_vett.get( "categ_1_fine" ), 1, 30, "", null,
			 Globs.LBL_BORD_1);
  this.btn_vett.get("categ_1_clr").setFilterClear(this.context, 
		  this.txt_vett.get("categ_1_iniz"), this.txt_vett.get("categ_1_fine"), null, null, null, null);

  this.pnl_vett.put( "pnl_categ_2", new MyPanel( this.pnl_vett.get( "pnl_categorie" ), null, "Categoria 2 " + this.DESC_CLIFOR ) );
  this.pnl_vett.get( "pnl_categ_2" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_categ_2" ), BoxLayout.PAGE_AXIS ) );
  this.pnl_vett.put( "categ_2_iniz", new MyPanel( this.pnl_vett.get( "pnl_categ_2" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "categ_2_iniz", new MyLabel( this.pnl_vett.get( "categ_2_iniz" ), 1, 15, "Dalla categoria", null,
          null ) );
  this.btn_vett.put("categ_2_lis", new MyButton(pnl_vett.get("categ_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  this.btn_vett.get("categ_2_lis").setFilterQuery(this.conn,this.gl,null,"catclifor", "categ_2_lis");

  this.txt_vett.put( "categ_2_iniz", new MyTextField( this.pnl_vett.get( "categ_2_iniz" ), 10, "W010", null ) );
  this.btn_vett.put( "categ_2_iniz", new MyButton( this.pnl_vett.get( "categ_2_iniz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_categ_2_iniz_des = new MyLabel( this.pnl_vett.get( "categ_2_iniz" ), 1, 30, "", null,
			 Globs.LBL_BORD_1);
  this.pnl_vett.put( "categ_2_fine", new MyPanel( this.pnl_vett.get( "pnl_categ_2" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "categ_2_fine", new MyLabel( this.pnl_vett.get( "categ_2_fine" ), 1, 15, "Alla categoria", null,
          null ) );
  this.btn_vett.put("categ_2_clr", new MyButton( this.pnl_vett.get( "categ_2_fine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "categ_2_fine", new MyTextField( this.pnl_vett.get( "categ_2_fine" ), 10, "W010", null ) );
  this.btn_vett.put( "categ_2_fine", new MyButton( this.pnl_vett.get( "categ_2_fine" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_categ_2_fine_des = new MyLabel( this.pnl_vett.get( "categ_2_fine" ), 1, 30, "", null,
			 Globs.LBL_BORD_1);
  this.btn_vett.get("categ_2_clr").setFilterClear(this.context, 
		  this.txt_vett.get("categ_2_iniz"), this.txt_vett.get("categ_2_fine"), null, null, null, null);

  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Gruppi
  // /////////////////////////////////////////
  this.pnl_vett.put( "pnl_gruppi", new MyPanel( this.pnl_vett.get( "filtriagg" ), null, null ) );
  this.pnl_vett.get( "pnl_gruppi" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_gruppi" ), BoxLayout.LINE_AXIS ) );
  this.pnl_vett.put( "pnl_gruppo_1", new MyPanel( this.pnl_vett.get( "pnl_gruppi" ), null, "Gruppo 1 " + this.DESC_CLIFOR ) );
  this.pnl_vett.get( "pnl_gruppo_1" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_gruppo_1" ), BoxLayout.PAGE_AXIS ) );
  this.pnl_vett.put( "gruppo_1_iniz", new MyPanel( this.pnl_vett.get( "pnl_gruppo_1" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "gruppo_1_iniz", new MyLabel( this.pnl_vett.get( "gruppo_1_iniz" ), 1, 15, "Dal gruppo", null,
          null ) );
  this.btn_vett.put("gruppo_1_lis", new MyButton(pnl_vett.get("gruppo_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  this.btn_vett.get("gruppo_1_lis").setFilterQuery(this.conn,this.gl,null,"grpclifor", "gruppo_1_lis");

  this.txt_vett.put( "gruppo_1_iniz", new MyTextField( this.pnl_vett.get( "gruppo_1_iniz" ), 10, "W010", null ) );
  this.btn_vett.put( "gruppo_1_iniz", new MyButton( this.pnl_vett.get( "gruppo_1_iniz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_gruppo_1_iniz_des = new MyLabel( this.pnl_vett.get( "gruppo_1_iniz" ), 1, 30, "", null,
			 Globs.LBL_BORD_1);
  this.pnl_vett.put( "gruppo_1_fine", new MyPanel( this.pnl_vett.get( "pnl_gruppo_1" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "gruppo_1_fine", new MyLabel( this.pnl_vett.get( "gruppo_1_fine" ), 1, 15, "Al gruppo", null,
          null ) );
  this.btn_vett.put("gruppo_1_clr", new MyButton( this.pnl_vett.get( "gruppo_1_fine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "gruppo_1_fine", new MyTextField( this.pnl_vett.get( "gruppo_1_fine" ), 10, "W010", null ) );
  this.btn_vett.put( "gruppo_1_fine", new MyButton( this.pnl_vett.get( "gruppo_1_fine" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_gruppo_1_fine_des = new MyLabel( this.pnl_vett.get( "gruppo_1_fine" ), 1, 30, "", null,
			 Globs.LBL_BORD_1);
  this.btn_vett.get("gruppo_1_clr").setFilterClear(this.context, 
		  this.txt_vett.get("gruppo_1_iniz"), this.txt_vett.get("gruppo_1_fine"), null, null, null, null);

  this.pnl_vett.put( "pnl_gruppo_2", new MyPanel( this.pnl_vett.get( "pnl_gruppi" ), null, "Gruppo 2 " + this.DESC_CLIFOR ) );
  this.pnl_vett.get( "pnl_gruppo_2" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_gruppo_2" ), BoxLayout.PAGE_AXIS ) );
  this.pnl_vett.put( "gruppo_2_iniz", new MyPanel( this.pnl_vett.get( "pnl_gruppo_2" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "gruppo_2_iniz", new MyLabel( this.pnl_vett.get( "gruppo_2_iniz" ), 1, 15, "Dal gruppo", null,
          null ) );
  this.btn_vett.put("gruppo_2_lis", new MyButton(pnl_vett.get("gruppo_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  this.btn_vett.get("gruppo_2_lis").setFilterQuery(this.conn,this.gl,null,"grpclifor", "gruppo_2_lis");

  this.txt_vett.put( "gruppo_2_iniz", new MyTextField( this.pnl_vett.get( "gruppo_2_iniz" ), 10, "W010", null ) );
  this.btn_vett.put( "gruppo_2_iniz", new MyButton( this.pnl_vett.get( "gruppo_2_iniz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_gruppo_2_iniz_des = new MyLabel( this.pnl_vett.get( "gruppo_2_iniz" ), 1, 30, "", null,
			 Globs.LBL_BORD_1);
  this.pnl_vett.put( "gruppo_2_fine", new MyPanel( this.pnl_vett.get( "pnl_gruppo_2" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "gruppo_2_fine", new MyLabel( this.pnl_vett.get( "gruppo_2_fine" ), 1, 15, "Al gruppo", null,
          null ) );
  this.btn_vett.put("gruppo_2_clr", new MyButton( this.pnl_vett.get( "gruppo_2_fine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "gruppo_2_fine", new MyTextField( this.pnl_vett.get( "gruppo_2_fine" ), 10, "W010", null ) );
  this.btn_vett.put( "gruppo_2_fine", new MyButton( this.pnl_vett.get( "gruppo_2_fine" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_gruppo_2_fine_des = new MyLabel( this.pnl_vett.get( "gruppo_2_fine" ), 1, 30, "", null,
			 Globs.LBL_BORD_1);
  this.btn_vett.get("gruppo_2_clr").setFilterClear(this.context, 
		  this.txt_vett.get("gruppo_2_iniz"), this.txt_vett.get("gruppo_2_fine"), null, null, null, null);


  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Zone
  // /////////////////////////////////////////
  this.pnl_vett.put( "pnl_zone", new MyPanel( this.pnl_vett.get( "filtriagg" ), null, null ) );
  this.pnl_vett.get( "pnl_zone" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_zone" ), BoxLayout.LINE_AXIS ) );
  this.pnl_vett.put( "pnl_zona_1", new MyPanel( this.pnl_vett.get( "pnl_zone" ), null, "Zona " + this.DESC_CLIFOR ) );
  this.pnl_vett.get( "pnl_zona_1" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_zona_1" ), BoxLayout.PAGE_AXIS ) );
  this.pnl_vett.put( "zona_1_iniz", new MyPanel( this.pnl_vett.get( "pnl_zona_1" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "zona_1_iniz", new MyLabel( this.pnl_vett.get( "zona_1_iniz" ), 1, 15, "Dalla zona", null, null ) );
  this.btn_vett.put("zona_1_lis", new MyButton(pnl_vett.get("zona_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  this.btn_vett.get("zona_1_lis").setFilterQuery(this.conn,this.gl,null,"tabzone", "zona_1_lis");

  this.txt_vett.put( "zona_1_iniz", new MyTextField( this.pnl_vett.get( "zona_1_iniz" ), 10, "W010", null ) );
  this.btn_vett.put( "zona_1_iniz", new MyButton( this.pnl_vett.get( "zona_1_iniz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_zona_1_iniz_des = new MyLabel( this.pnl_vett.get( "zona_1_iniz" ), 1, 30, "", null,
			 Globs.LBL_BORD_1);
  this.pnl_vett.put( "zona_1_fine", new MyPanel( this.pnl_vett.get( "pnl_zona_1" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "zona_1_fine", new MyLabel( this.pnl_vett.get( "zona_1_fine" ), 1, 15, "Alla zona", null, null ) );
  this.btn_vett.put("zona_1_clr", new MyButton( this.pnl_vett.get( "zona_1_fine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "zona_1_fine", new MyTextField( this.pnl_vett.get( "zona_1_fine" ), 10, "W010", null ) );
  this.btn_vett.put( "zona_1_fine", new MyButton( this.pnl_vett.get( "zona_1_fine" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_zona_1_fine_des = new MyLabel( this.pnl_vett.get( "zona_1_fine" ), 1, 30, "", null,
			 Globs.LBL_BORD_1);
  this.btn_vett.get("zona_1_clr").setFilterClear(this.context, 
		  this.txt_vett.get("zona_1_iniz"), this.txt_vett.get("zona_1_fine"), null, null, null, null);

  // Subzone uses the same zone table as zone 1. Only the title tells them apart.
  this.pnl_vett.put( "pnl_zona_2", new MyPanel( this.pnl_vett.get( "pnl_zone" ), null, "Sottozona " + this.DESC_CLIFOR ) );
  this.pnl_vett.get( "pnl_zona_2" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_zona_2" ), BoxLayout.PAGE_AXIS ) );
  this.pnl_vett.put( "zona_2_iniz", new MyPanel( this.pnl_vett.get( "pnl_zona_2" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "zona_2_iniz", new MyLabel( this.pnl_vett.get( "zona_2_iniz" ), 1, 15, "Dalla zona", null, null ) );
  this.btn_vett.put("zona_2_lis", new MyButton(pnl_vett.get("zona_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  this.btn_vett.get("zona_2_lis").setFilterQuery(this.conn,this.gl,null,"tabzone", "zona_2_lis");

  this.txt_vett.put( "zona_2_iniz", new MyTextField( this.pnl_vett.get( "zona_2_iniz" ), 10, "W010", null ) );
  this.btn_vett.put( "zona_2_iniz", new MyButton( this.pnl_vett.get( "zona_2_iniz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_zona_2_iniz_des = new MyLabel( this.pnl_vett.get( "zona_2_iniz" ), 1, 30, "", null,
			 Globs.LBL_BORD_1);
  this.pnl_vett.put( "zona_2_fine", new MyPanel( this.pnl_vett.get( "pnl_zona_2" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "zona_2_fine", new MyLabel( this.pnl_vett.get( "zona_2_fine" ), 1, 15, "Alla zona", null, null ) );
  this.btn_vett.put("zona_2_clr", new MyButton( this.pnl_vett.get( "zona_2_fine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "zona_2_fine", new MyTextField( this.pnl_vett.get( "zona_2_fine" ), 10, "W010", null ) );
  this.btn_vett.put( "zona_2_fine", new MyButton( this.pnl_vett.get( "zona_2_fine" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_zona_2_fine_des = new MyLabel( this.pnl_vett.get( "zona_2_fine" ), 1, 30, "", null,
			 Globs.LBL_BORD_1);
  this.btn_vett.get("zona_2_clr").setFilterClear(this.context, 
		  this.txt_vett.get("zona_2_iniz"), this.txt_vett.get("zona_2_fine"), null, null, null, null);

  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Agente /
  // Pagamento
  // /////////////////////////////////////////
  this.pnl_vett.put( "pnl_agepag", new MyPanel( this.pnl_vett.get( "filtriagg" ), null, null ) );
  this.pnl_vett.get( "pnl_agepag" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_agepag" ), BoxLayout.LINE_AXIS ) );
  this.pnl_vett.put( "pnl_agente", new MyPanel( this.pnl_vett.get( "pnl_agepag" ), null, "Agente" ) );
  this.pnl_vett.get( "pnl_agente" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_agente" ), BoxLayout.PAGE_AXIS ) );
  this.pnl_vett.put( "agenteiniz", new MyPanel( this.pnl_vett.get( "pnl_agente" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "agenteiniz", new MyLabel( this.pnl_vett.get( "agenteiniz" ), 1, 15, "Dall' agente", null, null ) );
  this.btn_vett.put("agente_lis", new MyButton(pnl_vett.get("agenteiniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  this.btn_vett.get("agente_lis").setFilterQuery(this.conn,this.gl,null,"tabage", "agente_lis");

  this.txt_vett.put( "agenteiniz", new MyTextField( this.pnl_vett.get( "agenteiniz" ), 10, "W010", null ) );
  this.btn_vett.put( "agenteiniz", new MyButton( this.pnl_vett.get( "agenteiniz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_agenteiniz_des = new MyLabel( this.pnl_vett.get( "agenteiniz" ), 1, 30, "", null,
			 Globs.LBL_BORD_1);
  this.pnl_vett.put( "agentefine", new MyPanel( this.pnl_vett.get( "pnl_agente" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "agentefine", new MyLabel( this.pnl_vett.get( "agentefine" ), 1, 15, "All' agente", null, null ) );
  this.btn_vett.put("agente_clr", new MyButton( this.pnl_vett.get( "agentefine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "agentefine", new MyTextField( this.pnl_vett.get( "agentefine" ), 10, "W010", null ) );
  this.btn_vett.put( "agentefine", new MyButton( this.pnl_vett.get( "agentefine" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_agentefine_des = new MyLabel( this.pnl_vett.get( "agentefine" ), 1, 30, "", null,
			 Globs.LBL_BORD_1);
  this.btn_vett.get("agente_clr").setFilterClear(this.context, 
		  this.txt_vett.get("agenteiniz"), this.txt_vett.get("agentefine"), null, null, null, null);

  this.pnl_vett.put( "pnl_pagam", new MyPanel( this.pnl_vett.get( "pnl_agepag" ), null, "Pagamento" ) );
  this.pnl_vett.get( "pnl_pagam" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_pagam" ), BoxLayout.PAGE_AXIS ) );
  this.pnl_vett.put( "pagaminiz", new MyPanel( this.pnl_vett.get( "pnl_pagam" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "pagaminiz", new MyLabel( this.pnl_vett.get( "pagaminiz" ), 1, 15, "Dal pagamento", null, null ) );
  this.btn_vett.put("pagam_lis", new MyButton(pnl_vett.get("pagaminiz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  this.btn_vett.get("pagam_lis").setFilterQuery(this.conn,this.gl,null,"tabpag", "pagam_lis");

  this.txt_vett.put( "pagaminiz", new MyTextField( this.pnl_vett.get( "pagaminiz" ), 10, "W010", null ) );
  this.btn_vett.put( "pagaminiz", new MyButton( this.pnl_vett.get( "pagaminiz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_pagaminiz_des = new MyLabel( this.pnl_vett.get( "pagaminiz" ), 1, 30, "", null,
		  Globs.LBL_BORD_1);
  this.pnl_vett.put( "pagamfine", new MyPanel( this.pnl_vett.get( "pnl_pagam" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "pagamfine", new MyLabel( this.pnl_vett.get( "pagamfine" ), 1, 15, "Al pagamento", null, null ) );
  this.btn_vett.put("pagam_clr", new MyButton( this.pnl_vett.get( "pagamfine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "pagamfine", new MyTextField( this.pnl_vett.get( "pagamfine" ), 10, "W010", null ) );
  this.btn_vett.put( "pagamfine", new MyButton( this.pnl_vett.get( "pagamfine" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_pagamfine_des = new MyLabel( this.pnl_vett.get( "pagamfine" ), 1, 30, "", null,
		  Globs.LBL_BORD_1);
  this.btn_vett.get("pagam_clr").setFilterClear(this.context, 
		  this.txt_vett.get("pagaminiz"), this.txt_vett.get("pagamfine"), null, null, null, null);

  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Destin / Zona
  // Destinazione
  // /////////////////////////////////////////
  this.pnl_vett.put( "pnl_destzone", new MyPanel( this.pnl_vett.get( "filtriagg" ), null, null ) );
  this.pnl_vett.get( "pnl_destzone" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_destzone" ), BoxLayout.LINE_AXIS ) );
  this.pnl_vett.put( "pnl_destin", new MyPanel( this.pnl_vett.get( "pnl_destzone" ), null, "Destinazione" ) );
  this.pnl_vett.get( "pnl_destin" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_destin" ), BoxLayout.PAGE_AXIS ) );
  this.pnl_vett.put( "destin_1_iniz", new MyPanel( this.pnl_vett.get( "pnl_destin" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "destin_1_iniz", new MyLabel( this.pnl_vett.get( "destin_1_iniz" ), 1, 15, "Dalla destinazione",
          null, null ) );
  this.btn_vett.put("destin_1_lis", new MyButton(pnl_vett.get("destin_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  // The destination list overwrites WHERE to keep only entries with varind_type = -1.
  lp = new ListParams("varind"); 
  lp.WHERE = " @AND varind_type = -1";
  this.btn_vett.get("destin_1_lis").setFilterQuery(this.conn,this.gl,lp,"varind", "destin_1_lis");

  this.txt_vett.put( "destin_1_iniz", new MyTextField( this.pnl_vett.get( "destin_1_iniz" ), 10, "W010", null ) );
  this.btn_vett.put( "destin_1_iniz", new MyButton( this.pnl_vett.get( "destin_1_iniz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_destin_1_iniz_des = new MyLabel( this.pnl_vett.get( "destin_1_iniz" ), 1, 30,
		  "", null, Globs.LBL_BORD_1);
  this.pnl_vett.put( "destin_1_fine", new MyPanel( this.pnl_vett.get( "pnl_destin" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "destin_1_fine", new MyLabel( this.pnl_vett.get( "destin_1_fine" ), 1, 15, "Alla destinazione",
          null, null ) );
  this.btn_vett.put("destin_1_clr", new MyButton( this.pnl_vett.get( "destin_1_fine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "destin_1_fine", new MyTextField( this.pnl_vett.get( "destin_1_fine" ), 10, "W010", null ) );
  this.btn_vett.put( "destin_1_fine", new MyButton( this.pnl_vett.get( "destin_1_fine" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_destin_1_fine_des = new MyLabel( this.pnl_vett.get( "destin_1_fine" ), 1, 30,
		  "", null, Globs.LBL_BORD_1);
  this.btn_vett.get("destin_1_clr").setFilterClear(this.context, 
		  this.txt_vett.get("destin_1_iniz"), this.txt_vett.get("destin_1_fine"), null, null, null, null);

  this.pnl_vett.put( "pnl_zonadest", new MyPanel( this.pnl_vett.get( "pnl_destzone" ), null, "Zona destinazione" ) );
  this.pnl_vett.get( "pnl_zonadest" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_zonadest" ), BoxLayout.PAGE_AXIS ) );
  this.pnl_vett.put( "zonadest_iniz", new MyPanel( this.pnl_vett.get( "pnl_zonadest" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "zonadest_iniz", new MyLabel( this.pnl_vett.get( "zonadest_iniz" ), 1, 15, "Dalla zona", null,
          null ) );
  this.btn_vett.put("zonadest_lis", new MyButton(pnl_vett.get("zonadest_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  this.btn_vett.get("zonadest_lis").setFilterQuery(this.conn,this.gl,null,"tabzone", "zonadest_lis");

  this.txt_vett.put( "zonadest_iniz", new MyTextField( this.pnl_vett.get( "zonadest_iniz" ), 10, "W010", null ) );
  this.btn_vett.put( "zonadest_iniz", new MyButton( this.pnl_vett.get( "zonadest_iniz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_zonadest_iniz_des = new MyLabel( this.pnl_vett.get( "zonadest_iniz" ), 1, 30, "", null,
		  Globs.LBL_BORD_1);
  this.pnl_vett.put( "zonadest_fine", new MyPanel( this.pnl_vett.get( "pnl_zonadest" ), new FlowLayout( FlowLayout.LEFT, 5, 5 ), null ) );
  this.lbl_vett.put( "zonadest_fine", new MyLabel( this.pnl_vett.get( "zonadest_fine" ), 1, 15, "Alla zona", null,
          null ) );
  this.btn_vett.put("zonadest_clr", new MyButton( this.pnl_vett.get( "zonadest_fine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "zonadest_fine", new MyTextField( this.pnl_vett.get( "zonadest_fine" ), 10, "W010", null ) );
  this.btn_vett.put( "zonadest_fine", new MyButton( this.pnl_vett.get( "zonadest_fine" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_zonadest_fine_des = new MyLabel( this.pnl_vett.get( "zonadest_fine" ), 1, 30, "", null,
		  Globs.LBL_BORD_1);
  this.btn_vett.get("zonadest_clr").setFilterClear(this.context, 
		  this.txt_vett.get("zonadest_iniz"), this.txt_vett.get("zonadest_fine"), null, null, null, null);

  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Vettori
  // /////////////////////////////////////////
  this.pnl_vett.put( "pnl_vettori", new MyPanel( this.pnl_vett.get( "filtriagg" ), null, null ) );
  this.pnl_vett.get( "pnl_vettori" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_vettori" ), BoxLayout.LINE_AXIS ) );
  this.pnl_vett.put( "pnl_vettore_1", new MyPanel( this.pnl_vett.get( "pnl_vettori" ), null, "Vettore 1" ) );
  this.pnl_vett.get( "pnl_vettore_1" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_vettore_1" ), BoxLayout.PAGE_AXIS ) );
  this.pnl_vett.put( "vettore_1_iniz", new MyPanel( this.pnl_vett.get( "pnl_vettore_1" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "vettore_1_iniz", new MyLabel( this.pnl_vett.get( "vettore_1_iniz" ), 1, 15, "Dal vettore", null,
          null ) );
  this.btn_vett.put("vettore_1_lis", new MyButton(pnl_vett.get("vettore_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  // The carrier table is read through the general database connection, not this program's own
  // conn.
  this.btn_vett.get("vettore_1_lis").setFilterQuery(Globs.DB.CONN_DBGEN,this.gl,null,"tabvett", "vettore_1_lis");

  this.txt_vett.put( "vettore_1_iniz", new MyTextField( this.pnl_vett.get( "vettore_1_iniz" ), 10, "W010", null ) );
  this.btn_vett.put( "vettore_1_iniz", new MyButton( this.pnl_vett.get( "vettore_1_iniz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_vettore_1_iniz_des = new MyLabel( this.pnl_vett.get( "vettore_1_iniz" ), 1, 30,
		  "", null, Globs.LBL_BORD_1);
  this.pnl_vett.put( "vettore_1_fine", new MyPanel( this.pnl_vett.get( "pnl_vettore_1" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "vettore_1_fine", new MyLabel( this.pnl_vett.get( "vettore_1_fine" ), 1, 15, "Al vettore", null,
          null ) );
  this.btn_vett.put("vettore_1_clr", new MyButton( this.pnl_vett.get( "vettore_1_fine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "vettore_1_fine", new MyTextField( this.pnl_vett.get( "vettore_1_fine" ), 10, "W010", null ) );
  this.btn_vett.put( "vettore_1_fine", new MyButton( this.pnl_vett.get( "vettore_1_fine" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_vettore_1_fine_des = new MyLabel( this.pnl_vett.get( "vettore_1_fine" ), 1, 30,
		  "", null, Globs.LBL_BORD_1);
  this.btn_vett.get("vettore_1_clr").setFilterClear(this.context, 
		  this.txt_vett.get("vettore_1_iniz"), this.txt_vett.get("vettore_1_fine"), null, null, null, null);

  this.pnl_vett.put( "pnl_vettore_2", new MyPanel( this.pnl_vett.get( "pnl_vettori" ), null, "Vettore 2" ) );
  this.pnl_vett.get( "pnl_vettore_2" ).setLayout( new BoxLayout( this.pnl_vett.get( "pnl_vettore_2" ), BoxLayout.PAGE_AXIS ) );
  this.pnl_vett.put( "vettore_2_iniz", new MyPanel( this.pnl_vett.get( "pnl_vettore_2" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "vettore_2_iniz", new MyLabel( this.pnl_vett.get( "vettore_2_iniz" ), 1, 15, "Dal vettore", null,
          null ) );
  this.btn_vett.put("vettore_2_lis", new MyButton(pnl_vett.get("vettore_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", JLabel.CENTER ));
  this.btn_vett.get("vettore_2_lis").setFilterQuery(Globs.DB.CONN_DBGEN,this.gl,null,"tabvett", "vettore_2_lis");

  this.txt_vett.put( "vettore_2_iniz", new MyTextField( this.pnl_vett.get( "vettore_2_iniz" ), 10, "W010", null ) );
  this.btn_vett.put( "vettore_2_iniz", new MyButton( this.pnl_vett.get( "vettore_2_iniz" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_vettore_2_iniz_des = new MyLabel( this.pnl_vett.get( "vettore_2_iniz" ), 1, 30,
		  "", null, Globs.LBL_BORD_1);
  this.pnl_vett.put( "vettore_2_fine", new MyPanel( this.pnl_vett.get( "pnl_vettore_2" ), new FlowLayout( FlowLayout.LEFT, 5, 2 ), null ) );
  this.lbl_vett.put( "vettore_2_fine", new MyLabel( this.pnl_vett.get( "vettore_2_fine" ), 1, 15, "Al vettore", null,
          null ) );
  this.btn_vett.put("vettore_2_clr", new MyButton( this.pnl_vett.get( "vettore_2_fine" ), 14, 14, "clean.png", null, "Pulisci i filtri impostati", JLabel.CENTER ));
  this.txt_vett.put( "vettore_2_fine", new MyTextField( this.pnl_vett.get( "vettore_2_fine" ), 10, "W010", null ) );
  this.btn_vett.put( "vettore_2_fine", new MyButton( this.pnl_vett.get( "vettore_2_fine" ), 0, 0, null, null, "Lista", 10 ) );
  this.lbl_vettore_2_fine_des = new MyLabel( this.pnl_vett.get( "vettore_2_fine" ), 1, 30,
		  "", null, Globs.LBL_BORD_1);
  this.btn_vett.get("vettore_2_clr").setFilterClear(this.context, 
		  this.txt_vett.get("vettore_2_iniz"), this.txt_vett.get("vettore_2_fine"), null, null, null, null);

  // /////////////////////////////////////////////////////////////////
  // //////////////////////////////////////////////////////// TAB 3
  // //////////////////////////////////////////////////////// Lista di selezione
  // ////////////////////////////////////////////////////////
  // /////////////////////////////////////////////////////////////////

  panel_tab3.add( Box.createRigidArea( new Dimension( 0, 20 ) ) );
  MyPanel panel_dati_tab3 = new MyPanel( panel_tab3, null, null );
  panel_dati_tab3.setLayout( new BoxLayout( panel_dati_tab3, BoxLayout.PAGE_AXIS ) );

  // /////////////////////////////////////////
  // ////////////////////////////////////////////////////// Lista
  // Selezionati
  // /////////////////////////////////////////
  this.pnl_vett.put( "listasel", new MyPanel( panel_dati_tab3, null, "Lista di selezione" ) );
  this.pnl_vett.get( "listasel" ).setLayout( new BoxLayout( this.pnl_vett.get( "listasel" ), BoxLayout.PAGE_AXIS ) );

  MyPanel panel_tastilista = new MyPanel( this.pnl_vett.get( "listasel" ), null, null );
  panel_tastilista.setLayout( new BoxLayout( panel_tastilista, BoxLayout.LINE_AXIS ) );

  // These two empty panels take up the left of the row, so the "select all" box ends up on the
  // right.
  new MyPanel( panel_tastilista, new FlowLayout( FlowLayout.LEFT, 5, 5 ), null );
  
  new MyPanel( panel_tastilista, new FlowLayout( FlowLayout.LEFT, 5, 5 ), null );
  

  MyPanel panel_seldocs = new MyPanel( panel_tastilista, new FlowLayout( FlowLayout.RIGHT, 5, 5 ), null );
  // "Select all" starts checked.
  this.chk_vett.put( "allselect", new MyCheckBox( panel_seldocs, 1, 25, "Seleziona Tutti", true ) );


  ListParams lp_tablesel = new ListParams( null );
  lp_tablesel.PRG_NAME = progname;
  lp_tablesel.LISTNAME = "table_selprod";
  lp_tablesel.LARGCOLS = new Integer[] { 100,350 };
  lp_tablesel.NAME_COLS = new String[] { "Codice", "Descrizione" };
  // The code column is keyed by PROVUO_COL, so that column and anything that reads it use the same
  // key.
  lp_tablesel.DATA_COLS = new String[] { this.PROVUO_COL, "movmag_descpro" };

  this.table = new MyTableInput( gl, gc, lp_tablesel );
  // The model wraps the table that was just built. It must be created after the table and before
  // anything adds rows.
  this.table_model = new MyTableModel( this.table );
  // Multiple-interval selection lets the user pick any set of rows, unlike the single-row priority
  // list.
  this.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

  JScrollPane panel_scroll_table = new JScrollPane(table);
  panel_scroll_table.setPreferredSize(new Dimension( 500, 300));
  this.pnl_vett.get( "listasel" ).add(panel_scroll_table);

  MyPanel panel_fondolista = new MyPanel( this.pnl_vett.get( "listasel" ), null, null );
  panel_fondolista.setLayout(new BoxLayout(panel_fondolista, BoxLayout.LINE_AXIS));
  MyPanel panel_infolista = new MyPanel(panel_fondolista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);

  // The label shows only a prefix here. The count itself must be added by whatever fills the list.
  this.lbl_countlista = new MyLabel( panel_infolista, 1, 0, "Totale records visualizzati: ", null, null );
 }

 /**
  * Closes the program. It first checks that exit is allowed, then closes the window, then releases
  * the toolbar and the connection.
  */
 @Override
 public void finalize() {

  // A disabled exit button means leaving is not allowed right now, so nothing is torn down.
  if ( !this.baseform.getToolBar().btntb_exit.isEnabled() ) {
   return;
  }
  System.out.println( "Uscita " + this.gl.applic );
  // Run in a dialog, the program closes its window. Run as a tab, it removes its panel from the
  // main tab set instead.
  if ( this.context.getTopLevelAncestor() instanceof JDialog ) {
   ( (JDialog) this.context.getTopLevelAncestor() ).dispose();
  } else {
   Main.tabprog.remove( this.context );
  }
  // The toolbar and connection are released only after the UI is detached. The references are then
  // cleared, so any later use of context or baseform fails instead of touching a closed form.
  this.baseform.getToolBar().finalize();
  // false is passed through to disconnetti as its second argument.
  Globs.DB.disconnetti( this.conn, false );
  this.context = null;
  this.baseform = null;

 }
 
}
