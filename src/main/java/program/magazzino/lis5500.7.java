package program.magazzino;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.sql.Connection;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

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

// Builds the tabs and the filter, sort and export panels of the form.
public class lis5500 extends Application {
	 private String progname = "lis5500";	
	 public Connection conn = null;
	 // definizione dei campi di testo
	 private MyLabel lbl_listin_code_des = null; 	 
	 private MyLabel lbl_codepro_iniz_des = null;
	 private MyLabel lbl_codepro_fine_des = null;
	 private MyLabel lbl_clifor_iniz_des = null;
	 private MyLabel lbl_clifor_fine_des = null;
	 private MyLabel lbl_sconto_cli_iniz = null;
	 private MyLabel lbl_sconto_cli_fine = null;
	 private MyTableInput tablerifprez = null;
	 private MyButton btn_rifprez_up = null;
	 private MyButton btn_rifprez_dw = null;
	 private MyLabel lbl_catpro_1_iniz_des = null;
	 private MyLabel lbl_catpro_1_fine_des = null;
	 private MyLabel lbl_catpro_2_iniz_des = null;
	 private MyLabel lbl_catpro_2_fine_des = null;
	 private MyLabel lbl_catpro_3_iniz_des = null;
	 private MyLabel lbl_catpro_3_fine_des = null;
	 private MyLabel lbl_gruppo_pro_iniz_des = null;
	 private MyLabel lbl_gruppo_pro_fine_des = null;
	 private MyLabel lbl_fornabit_1_iniz_des = null;
	 private MyLabel lbl_fornabit_1_fine_des = null;
	 private MyLabel lbl_fornabit_2_iniz_des = null;
	 private MyLabel lbl_fornabit_2_fine_des = null;
	 private MyLabel lbl_sconto_pro_iniz_des = null;
	 private MyLabel lbl_sconto_pro_fine_des = null;
	 private MyLabel lbl_provv_pro_iniz_des = null;
	 private MyLabel lbl_provv_pro_fine_des = null;	 
	 private MyLabel lbl_codiva_pro_iniz_des = null;
	 private MyLabel lbl_codiva_pro_fine_des = null;
	 private MyLabel lbl_marca_pro_iniz_des = null;
	 private MyLabel lbl_modello_pro_iniz_des = null;
	 // definizione dei vettori delle scelte
	 private String[] TIPOSTAMPA_ITEMS = {"Stampa dei listini", "Confronto tra listini"};
	 private String[] OBSOLETI_ITEMS = {"Non Obsoleti", "Solo Obsoleti", "Tutti"};	 
	 /**
	  * The order of the sorting choices is also the order of the positions the combo reports.
	  */
	 private String[] ORDERBY_ITEMS = {"Codice prodotto", "Descrizione prodotto", "Codicce soggetto"};
	 /**
	  * The entries are kept in the same order as the choices on the export tab.
	  */
	 private String[] TYPEPREZZ_ITEMS = {"Prezzi di listino", "Prezzi a netto IVA", "Prezzi a lordo IVA"};
	 private String[] TYPECODEPRO_ITEMS = {"Codice articolo interno", "Codice a barre / Rif. Fornitore", "Entrambi (Prevale Codice a barre)"};
	 public Lis_Form baseform = null;
	 /**
	  * initialize
	  */
	 @Override
	public void initialize() {
		 // Every panel built below hangs off baseform, so it must be created first; conn and
		 // progname are handed over here and have to be set before initialize runs.
		 baseform = new Lis_Form(this.conn,this.progname,this,new TBListener(),gl);
		 // crea il tabbedpane
		 baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, "Center", 1, false, false, false); 
	     // --------------- crea i tabs ---------------
		 baseform.creapaneltabs(0, null, "Filtri generali");
		 baseform.creapaneltabs(1, null, "Filtri prodotti");
		 baseform.creapaneltabs(2, null, "Esporta su file ASCII");                         
		 // crea i pannelli contenitori
		 MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0),null,null);
		 panel_tab0.setLayout(new BoxLayout(panel_tab0,BoxLayout.PAGE_AXIS));
		 MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1),null,null);
		 panel_tab1.setLayout(new BoxLayout(panel_tab1,BoxLayout.PAGE_AXIS));			 
		 MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2),null,null);
		 panel_tab2.setLayout(new BoxLayout(panel_tab2,BoxLayout.PAGE_AXIS));
		 // tipo di operazione
		 pnl_vett.put("tipostampa", new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.LEFT,5,2),null));
	     lbl_vett.put("tipostampa", new MyLabel(pnl_vett.get("tipostampa"),1,20,"Tipo operazione",2,null));
	     cmb_vett.put("tipostampa",new MyComboBox(pnl_vett.get("tipostampa"),30,TIPOSTAMPA_ITEMS));
	     // crea l'altezza del pannello
		 panel_tab0.add(Box.createRigidArea(new Dimension(0,20)));	
		 // crea il pannello dati - tab 0			 
		 MyPanel panel_dati_tab0 = new MyPanel(panel_tab0, null, null);
		 panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0, BoxLayout.PAGE_AXIS));	
		 //  > listino
		 pnl_vett.put("pnl_listino", new MyPanel(panel_dati_tab0, null, "Listino"));
		 pnl_vett.get("pnl_listino").setLayout(new BoxLayout(pnl_vett.get("pnl_listino"), BoxLayout.PAGE_AXIS));
		 pnl_vett.put("listin_code", new MyPanel(pnl_vett.get("pnl_listino"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		 lbl_vett.put("listin_code", new MyLabel(pnl_vett.get("listin_code"), 1, 20, "Dal codice", null, null));
		 txt_vett.put("listin_code", new MyTextField(pnl_vett.get("listin_code"), 10, "W010", null));
         btn_vett.put("listin_code", new MyButton(pnl_vett.get("listin_code"), 0, 0, null, null, "Lista listini", 10));
         lbl_listin_code_des = new MyLabel(pnl_vett.get("listin_code"), 1, 60, "", null, null);
         // > riga orizzontale
         pnl_vett.put("pnl_orizz_1", new MyPanel(panel_dati_tab0, null, null));
         // The line axis puts the comparison list and the product filters side by side.
         pnl_vett.get("pnl_orizz_1").setLayout(new BoxLayout(pnl_vett.get("pnl_orizz_1"), BoxLayout.LINE_AXIS));			 
		 // > lista prezzi di confronto
		 pnl_vett.put("pnl_rifprez", new MyPanel(pnl_vett.get("pnl_orizz_1"),null,"Listini da confrontare"));
		 pnl_vett.get("pnl_rifprez").setLayout(new BoxLayout(pnl_vett.get("pnl_rifprez"),BoxLayout.PAGE_AXIS));
		 pnl_vett.put("panel_lista_orizz", new MyPanel(pnl_vett.get("pnl_rifprez"),null,null));
		 pnl_vett.get("panel_lista_orizz").setLayout(new BoxLayout(pnl_vett.get("panel_lista_orizz"), BoxLayout.LINE_AXIS));		 
		 // definizione della lista dei prezzi da confrontare
		 ListParams lp = new ListParams(null);
		 lp.PRG_NAME = gl.applic;
		 lp.LISTNAME = "table_rifprez";
		 // LARGCOLS, NAME_COLS, DATA_COLS and ABIL_COLS are parallel arrays of two entries each;
		 // only the selection column is editable, while the field name is read-only.
		 lp.LARGCOLS = new Integer [] {35,250};
		 lp.NAME_COLS = new String [] {"","Campo"};
		 lp.DATA_COLS = new String [] {"rifprez_sel","rifprez_campo"};	
		 lp.ABIL_COLS = new Boolean [] {true,false};
		 tablerifprez = new MyTableInput(gl,gc,lp);
	     // Single selection leaves exactly one row for the up and down buttons to move.
	     tablerifprez.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); // definisce la selezione singola
		 tablerifprez.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN); // definisce il ridimensionamento automatico
		 //  creazione modello personalizzato conforme a 'StdTableModel'
	     tablerifprez.setStdModel();
	     tablerifprez.getStdModel().sizeColumns(); // ridimensiona in automatico (smartSize) tutte le colonne
	     // The column is found by its data name rather than by a fixed index, so reordering
	     // DATA_COLS does not attach the checkbox editor to the wrong column.
	     tablerifprez.getColumnModel().getColumn(tablerifprez.getStdModel().getColIndex("rifprez_sel")).setCellEditor(tablerifprez.getDefaultEditor(Boolean.class));
	     // The Boolean editor and renderer together make rifprez_sel appear and edit as a checkbox
	     // instead of as the text "true" or "false".
	     tablerifprez.getColumnModel().getColumn(tablerifprez.getStdModel().getColIndex("rifprez_sel")).setCellRenderer(tablerifprez.getDefaultRenderer(Boolean.class));
	     // One row per entry of GlobsBase.VALPREZZOLIS_ITEMS, all unchecked, so the table always
	     // lists every price field and its length follows that array.
	     for(int x=0; x < GlobsBase.VALPREZZOLIS_ITEMS.length; x++) {
	    	 MyHashMap row = new MyHashMap();
	    	 // The row keeps its starting position x in rifprez_idx, so the price field can still
	    	 // be identified after the row is moved with the up and down buttons.
	    	 row.put("rifprez_idx",x);
	    	 row.put("rifprez_sel",false);
	    	 row.put("rifprez_campo",GlobsBase.VALPREZZOLIS_ITEMS[x]);
	    	 // Each row starts with the default string as its price list code; the table has no
	    	 // column for it, so it is only carried in the row data.
	    	 row.put("rifprez_codlis", Globs.DEF_STRING);
	    	 tablerifprez.getStdModel().addRow(null,row);
	     }
	     JScrollPane panel_scroll = new JScrollPane(tablerifprez);
	     final int MAX_HEIGHT_TABLE = 150;
	     final int MAX_WIDTH_TABLE = 300;
	     // The scroll pane caps the table's preferred area at 300 by 150, and rows beyond that
	     // scroll.
	     panel_scroll.setPreferredSize(new Dimension(MAX_WIDTH_TABLE, MAX_HEIGHT_TABLE));
		 pnl_vett.get("panel_lista_orizz").add(panel_scroll);
		 // ### costruzione bottoniera
		 final int btn_height = 18;
		 final int btn_width = 18;
		 pnl_vett.put("panel_tasti", new MyPanel(pnl_vett.get("panel_lista_orizz"),null,null));
		 pnl_vett.get("panel_tasti").setLayout(new BoxLayout(pnl_vett.get("panel_tasti"), BoxLayout.PAGE_AXIS));
	     // pulsante per spostare su
		 btn_rifprez_up = new MyButton(pnl_vett.get("panel_tasti"),btn_height,btn_width,"toolbar"+Globs.PATH_SEP+"freccia_su_blu.png",null,null,0);
		 // The arrow buttons do not take keyboard focus, so clicking them leaves focus and the
		 // current selection on the table.
		 btn_rifprez_up.setFocusable(false);
		 // pulsante per spostare giù 
		 btn_rifprez_dw = new MyButton(pnl_vett.get("panel_tasti"),btn_height,btn_width,"toolbar"+Globs.PATH_SEP+"freccia_giu_blu.png",null,null,0);
		 btn_rifprez_dw.setFocusable(false);
		 // > prodotti
		 pnl_vett.put("pnl_prodotti", new MyPanel(pnl_vett.get("pnl_orizz_1"), null, "Prodotti"));
		 pnl_vett.get("pnl_prodotti").setLayout(new BoxLayout(pnl_vett.get("pnl_prodotti"), BoxLayout.PAGE_AXIS));
		 //   > codice prodotto
		 final int code_label_len = 17;
		 pnl_vett.put("codepro_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		 lbl_vett.put("codepro_iniz", new MyLabel(pnl_vett.get("codepro_iniz"), 1, code_label_len, "Dal codice", null, null));
         // The multiple-selection button is bound to the product table under the key codepro_lis,
         // which must stay unique among the filter keys.
         btn_vett.put("codepro_lis", new MyButton(pnl_vett.get("codepro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
         btn_vett.get("codepro_lis").setFilterQuery(conn, gl, null, "anapro", "codepro_lis");
		 txt_vett.put("codepro_iniz", new MyTextField(pnl_vett.get("codepro_iniz"), 15, "W025", null));
		 btn_vett.put("codepro_iniz", new MyButton(pnl_vett.get("codepro_iniz"), 0, 0, null, null, "Lista prodotti", 10));
		 lbl_codepro_iniz_des = new MyLabel(pnl_vett.get("codepro_iniz"), 1, 40, "", null, Globs.LBL_BORD_1);
		 pnl_vett.put("codepro_fine", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("codepro_fine", new MyLabel(pnl_vett.get("codepro_fine"), 1, code_label_len, "Al codice", null, null));
	     btn_vett.put("codepro_clr", new MyButton(pnl_vett.get("codepro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));		 
		 txt_vett.put("codepro_fine", new MyTextField(pnl_vett.get("codepro_fine"), 15, "W025", null));
		 btn_vett.put("codepro_fine", new MyButton(pnl_vett.get("codepro_fine"), 0, 0, null, null, "Lista prodotti", 10));
		 lbl_codepro_fine_des = new MyLabel(pnl_vett.get("codepro_fine"), 1,  40, "", null, Globs.LBL_BORD_1);
		 // filtro del codice azzerato
		 btn_vett.get("codepro_clr").setFilterClear(context, txt_vett.get("codepro_iniz"), txt_vett.get("codepro_fine"), null, null, null, null);		 
		 //   > descrizione prodotto
		 pnl_vett.put("descpro_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		 lbl_vett.put("descpro_iniz", new MyLabel(pnl_vett.get("descpro_iniz"), 1, 20, "Dalla descrizione prodotto", null, null));
		 txt_vett.put("descpro_iniz", new MyTextField(pnl_vett.get("descpro_iniz"), 40, "W080", null));
		 btn_vett.put("descpro_iniz", new MyButton(pnl_vett.get("descpro_iniz"), 0, 0, null, null, "Lista prodotti", 10));
		 pnl_vett.put("descpro_fine", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		 lbl_vett.put("descpro_fine", new MyLabel(pnl_vett.get("descpro_fine"), 1, 20, "Alla descrizione prodotto", null, null));
		 txt_vett.put("descpro_fine", new MyTextField(pnl_vett.get("descpro_fine"), 40, "W080", null));
		 btn_vett.put("descpro_fine", new MyButton(pnl_vett.get("descpro_fine"), 0, 0, null, null, "Lista prodotti", 10));
		 //   > validita obsoleti
		 pnl_vett.put("obsoleti", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("obsoleti", new MyLabel(pnl_vett.get("obsoleti"), 1, 20, "Prodotti obsoleti", 2, null));
		 cmb_vett.put("obsoleti", new MyComboBox(pnl_vett.get("obsoleti"), 15, OBSOLETI_ITEMS,false));		 
		 // > riga orizzontale
		 pnl_vett.put("pnl_orizz_2", new MyPanel(panel_dati_tab0, null, null));
		 pnl_vett.get("pnl_orizz_2").setLayout(new BoxLayout(pnl_vett.get("pnl_orizz_2"), BoxLayout.LINE_AXIS));
		 // > soggetto
		 pnl_vett.put("pnl_soggetto", new MyPanel(pnl_vett.get("pnl_orizz_2"),null,"Soggetto"));
		 pnl_vett.get("pnl_soggetto").setLayout(new BoxLayout(pnl_vett.get("pnl_soggetto"), BoxLayout.PAGE_AXIS));
		 //   > tipo listino
		 pnl_vett.put("listin_type", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		 lbl_vett.put("listin_type", new MyLabel(pnl_vett.get("listin_type"), 1, 20, "Tipo listino", null, null));
		 // The last argument differs from the other combos, which pass false or nothing.
		 cmb_vett.put("listin_type", new MyComboBox(pnl_vett.get("listin_type"),20,GlobsBase.LISTIN_TYPE2_ITEMS,true));		 
		 //   > soggetto iniziale
		 pnl_vett.put("clifor_iniz", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("clifor_iniz", new MyLabel(pnl_vett.get("clifor_iniz"), 1, 20, "Dal codice", null, null));		 
		 txt_vett.put("clifor_iniz", new MyTextField(pnl_vett.get("clifor_iniz"), 10, "N007", null));
		 btn_vett.put("clifor_iniz", new MyButton(pnl_vett.get("clifor_iniz"), 0, 0, null, null, "Lista soggetti", 10));
		 lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_iniz"), 1, 40, "", null, Globs.LBL_BORD_1);
		 //   > soggetto finale
		 pnl_vett.put("clifor_fine", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("clifor_fine", new MyLabel(pnl_vett.get("clifor_fine"), 1, 20, "Al codice", null, null));
		 txt_vett.put("clifor_fine", new MyTextField(pnl_vett.get("clifor_fine"), 10, "N007", null));
		 btn_vett.put("clifor_fine", new MyButton(pnl_vett.get("clifor_fine"), 0, 0, null, null, "Lista soggetti", 10));
		 lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_fine"), 1, 40, "", null, Globs.LBL_BORD_1);
		 // > sconti
		 pnl_vett.put("pnl_tabscon", new MyPanel(pnl_vett.get("pnl_orizz_2"), null, "Tabella Sconti"));
		 pnl_vett.get("pnl_tabscon").setLayout(new BoxLayout(pnl_vett.get("pnl_tabscon"), BoxLayout.PAGE_AXIS));
		 //   > sconto cliente iniziale
		 final int len_code_sconto = 10;
		 pnl_vett.put("tabscon_abil", new MyPanel(pnl_vett.get("pnl_tabscon"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 // The discount printout starts unchecked, while the unit, size, colour and percentage
		 // options below start checked.
		 chk_vett.put("tabscon_abil", new MyCheckBox(pnl_vett.get("tabscon_abil"), 1, 0, "Stampa la scontistica della tabella",false));		 		 
		 pnl_vett.put("sconto_cli_iniz", new MyPanel(pnl_vett.get("pnl_tabscon"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("sconto_cli_iniz", new MyLabel(pnl_vett.get("sconto_cli_iniz"), 1, len_code_sconto, "Dal codice", null, null));
		 btn_vett.put("sconto_cli_lis", new MyButton(pnl_vett.get("sconto_cli_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
         // The customer discount list reads the discount table, as the product discount filter on
         // the second tab does.
         btn_vett.get("sconto_cli_lis").setFilterQuery(conn, gl, null, "tabscon", "sconto_cli_lis");
		 txt_vett.put("sconto_cli_iniz", new MyTextField(pnl_vett.get("sconto_cli_iniz"), 8 , "W010", null));
		 btn_vett.put("sconto_cli_iniz", new MyButton(pnl_vett.get("sconto_cli_iniz"), 0, 0, null, null, "Lista tabella sconti", 10));
		 lbl_sconto_cli_iniz = new MyLabel(pnl_vett.get("sconto_cli_iniz"), 1, 25, "", null, Globs.LBL_BORD_1);		 
		 //   > sconto cliente finale
		 pnl_vett.put("sconto_cli_fine", new MyPanel(pnl_vett.get("pnl_tabscon"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("sconto_cli_fine", new MyLabel(pnl_vett.get("sconto_cli_fine"), 1, len_code_sconto, "Al codice", null, null));
		 btn_vett.put("sconto_cli_clr", new MyButton(pnl_vett.get("sconto_cli_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		 txt_vett.put("sconto_cli_fine", new MyTextField(pnl_vett.get("sconto_cli_fine"), 8 , "W010", null));
		 btn_vett.put("sconto_cli_fine", new MyButton(pnl_vett.get("sconto_cli_fine"), 0, 0, null, null, "Lista tabella sconti", 10));
		 lbl_sconto_cli_fine = new MyLabel(pnl_vett.get("sconto_cli_fine"), 1, 25, "", null, Globs.LBL_BORD_1);		 
		 // filtro del codice azzerato
		 btn_vett.get("sconto_cli_clr").setFilterClear(context, txt_vett.get("sconto_cli_iniz"), txt_vett.get("sconto_cli_fine"), null, null, null, null);
		 // > periodi
	     pnl_vett.put("pnl_decorrenza", new MyPanel(panel_dati_tab0,null,null));
	     pnl_vett.get("pnl_decorrenza").setLayout(new BoxLayout(pnl_vett.get("pnl_decorrenza"),BoxLayout.LINE_AXIS));	 
	     //   > periodi di aggiornamento	     
		 pnl_vett.put("pnl_dtagg", new MyPanel(pnl_vett.get("pnl_decorrenza"), new FlowLayout(FlowLayout.LEFT, 0, 0), "Data di aggiornamento (prezzi attuali)"));
		 //    > data aggiornamento iniziale
		 pnl_vett.put("dtagg_iniz", new MyPanel(pnl_vett.get("pnl_dtagg"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("dtagg_iniz", new MyLabel(pnl_vett.get("dtagg_iniz"), 1, 20, "Dalla data", null, null));
		 txt_vett.put("dtagg_iniz", new MyTextField(pnl_vett.get("dtagg_iniz"), 10, "date", null));
		 //    > data aggiornamento finale		 
		 pnl_vett.put("dtagg_fine", new MyPanel(pnl_vett.get("pnl_dtagg"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 // The end-date label is narrower than the start-date label because it follows on the same
		 // row.
		 lbl_vett.put("dtagg_fine", new MyLabel(pnl_vett.get("dtagg_fine"), 1, 10, "Alla data",4, null));
		 txt_vett.put("dtagg_fine", new MyTextField(pnl_vett.get("dtagg_fine"), 10, "date", null));
		 //   > periodo di vigenza
		 pnl_vett.put("pnl_dtvig", new MyPanel(pnl_vett.get("pnl_decorrenza"), new FlowLayout(FlowLayout.LEFT, 0, 0), "Data di entrata in vigore (prezzi futuri)"));
		 //    > data vigenza iniziale
		 pnl_vett.put("dtvig_iniz", new MyPanel(pnl_vett.get("pnl_dtvig"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("dtvig_iniz", new MyLabel(pnl_vett.get("dtvig_iniz"), 1, 20, "Dalla data", null, null));
		 txt_vett.put("dtvig_iniz", new MyTextField(pnl_vett.get("dtvig_iniz"), 10, "date", null));
		 //    > data vigenza finale		 
		 pnl_vett.put("dtvig_fine", new MyPanel(pnl_vett.get("pnl_dtvig"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("dtvig_fine", new MyLabel(pnl_vett.get("dtvig_fine"), 1, 10, "Alla data",4, null));
		 txt_vett.put("dtvig_fine", new MyTextField(pnl_vett.get("dtvig_fine"), 10, "date", null));
		 // > filtro prezzi
		 pnl_vett.put("pnl_filtroprez", new MyPanel(panel_dati_tab0,null,"Filtro prezzi listino"));
		 pnl_vett.get("pnl_filtroprez").setLayout(new BoxLayout(pnl_vett.get("pnl_filtroprez"),BoxLayout.PAGE_AXIS));
		 //   > prezzo minimo e massimo - orizzontale
		 pnl_vett.put("prezminmax", new MyPanel(pnl_vett.get("pnl_filtroprez"),new FlowLayout(FlowLayout.LEFT, 0, 0),null));
		 pnl_vett.put("prezzmin", new MyPanel(pnl_vett.get("prezminmax"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("prezzmin", new MyLabel(pnl_vett.get("prezzmin"), 1, 20, "Prezzo Minimo", null, null));
		 txt_vett.put("prezzmin", new MyTextField(pnl_vett.get("prezzmin"), 10, "-N010.N006", null));
		 pnl_vett.put("prezzmax", new MyPanel(pnl_vett.get("prezminmax"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("prezzmax", new MyLabel(pnl_vett.get("prezzmax"), 1, 20, "Prezzo Massimo",4, null));
		 txt_vett.put("prezzmax", new MyTextField(pnl_vett.get("prezzmax"), 10, "-N010.N006", null));
		 //   > prezzi um secondaria
		 final int len_check = 60;
		 pnl_vett.put("pnl_filtroprez_2", new MyPanel(pnl_vett.get("pnl_filtroprez"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		 chk_vett.put("prezzum_abil", new MyCheckBox(pnl_vett.get("pnl_filtroprez_2"), 1, 0, "Stampa i prezzi per le unità di misura secondarie", true));
		 // A 60-pixel strut separates the unit-of-measure option from the size and colour options.
		 pnl_vett.get("pnl_filtroprez_2").add(Box.createHorizontalStrut(len_check));
		 //   > raggrtaglia - raggrcolore
		 chk_vett.put("raggrtaglia", new MyCheckBox(pnl_vett.get("pnl_filtroprez_2"), 1, 0, "Esplosione Taglie",true));
		 chk_vett.put("raggrcolore", new MyCheckBox(pnl_vett.get("pnl_filtroprez_2"), 1, 0, "Esplosione Colori",true)); 		 
		 // > parametri di stampa
		 pnl_vett.put("pnl_parametri", new MyPanel(panel_dati_tab0, null, "Parametri stampa"));
		 pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"),BoxLayout.PAGE_AXIS));		 
		 //  > prima riga di pnl_parametri
		 pnl_vett.put("pnl_parametri_1", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
		 pnl_vett.get("pnl_parametri_1").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_1"), BoxLayout.LINE_AXIS));		 
		 //   > ordinamento di stampa
		 pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_parametri_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 20, "Ordinamento per", 2, null));
		 cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS,false));
		 // > seconda riga di pnl_parametri
		 pnl_vett.put("pnl_parametri_2", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
		 pnl_vett.get("pnl_parametri_2").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_2"), BoxLayout.LINE_AXIS));		 
		 //  > percentuali aumento/diminuzione
		 pnl_vett.put("percentopt", new MyPanel(pnl_vett.get("pnl_parametri_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 // The minimum percentage field sits in the same row as the option that prints the
		 // variation.
		 chk_vett.put("percprint", new MyCheckBox(pnl_vett.get("percentopt"), 1, 0, "Stampa la percentuale di variazione", true));
		 pnl_vett.put("percmin", new MyPanel(pnl_vett.get("percentopt"), new FlowLayout(FlowLayout.LEFT, 5, 0), null));
		 lbl_vett.put("percmin", new MyLabel(pnl_vett.get("percmin"), 1, 20, "Percentaule minima",4, null));
		 txt_vett.put("percmin", new MyTextField(pnl_vett.get("percmin"), 10, "-N003.N002", null));
		 // -------------- fine pannello filtri generali -------------		 
//	#############################
// -------------- SECONDO TAB FILTRI PRODOTTI -------------
//  #############################
		 panel_tab1.add(Box.createRigidArea(new Dimension(0,20))); // solo per stabilire una distanza dall'upperline
		 // crea il pannello filtri dei prodotti
		 MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);
		 panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));			 
		 pnl_vett.put("filtriprod", new MyPanel(panel_dati_tab1,null,null));
		 // Each category, group, supplier, discount and VAT block below is a row of two titled
		 // panels placed side by side.
		 pnl_vett.get("filtriprod").setLayout(new BoxLayout(pnl_vett.get("filtriprod"),BoxLayout.PAGE_AXIS));		 
		 // >> categoria prodotto
		 pnl_vett.put("pnl_catprod", new MyPanel(pnl_vett.get("filtriprod"),null,null));
		 pnl_vett.get("pnl_catprod").setLayout(new BoxLayout(pnl_vett.get("pnl_catprod"),BoxLayout.LINE_AXIS));		 		 	
		 //   > categoria 1
		 pnl_vett.put("pnl_catpro_1", new MyPanel(pnl_vett.get("pnl_catprod"),null,"Categoria 1"));
		 pnl_vett.get("pnl_catpro_1").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_1"), BoxLayout.PAGE_AXIS));
		 pnl_vett.put("catpro_1_iniz", new MyPanel(pnl_vett.get("pnl_catpro_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		 lbl_vett.put("catpro_1_iniz", new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 15, "Dalla categoria", null, null));
		 btn_vett.put("catpro_1_lis", new MyButton(pnl_vett.get("catpro_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
         // All three category filters query the same category table, each under its own key.
         btn_vett.get("catpro_1_lis").setFilterQuery(conn, gl, null, "catprod", "catpro_1_lis");
		 txt_vett.put("catpro_1_iniz", new MyTextField(pnl_vett.get("catpro_1_iniz"), 10, "W010", null));
		 btn_vett.put("catpro_1_iniz", new MyButton(pnl_vett.get("catpro_1_iniz"),0,0,null,null,"Lista",10));
		 lbl_catpro_1_iniz_des = new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		 pnl_vett.put("catpro_1_fine", new MyPanel(pnl_vett.get("pnl_catpro_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		 lbl_vett.put("catpro_1_fine", new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 15, "Alla categoria", null, null));
		 btn_vett.put("catpro_1_clr", new MyButton(pnl_vett.get("catpro_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));		 
		 txt_vett.put("catpro_1_fine", new MyTextField(pnl_vett.get("catpro_1_fine"), 10, "W010", null));
		 btn_vett.put("catpro_1_fine", new MyButton(pnl_vett.get("catpro_1_fine"),0,0,null,null,"Lista",10));
		 lbl_catpro_1_fine_des = new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		 // Each clear button empties only the from and to fields of its own block.
		 btn_vett.get("catpro_1_clr").setFilterClear(context, txt_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_fine"), null, null, null, null);
		 //   > categoria 2
		 pnl_vett.put("pnl_catpro_2", new MyPanel(pnl_vett.get("pnl_catprod"),null,"Categoria 2"));
		 pnl_vett.get("pnl_catpro_2").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_2"), BoxLayout.PAGE_AXIS));
		 pnl_vett.put("catpro_2_iniz", new MyPanel(pnl_vett.get("pnl_catpro_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		 lbl_vett.put("catpro_2_iniz", new MyLabel(pnl_vett.get("catpro_2_iniz"), 1, 15, "Dalla categoria", null, null));		 		 
		 btn_vett.put("catpro_2_lis", new MyButton(pnl_vett.get("catpro_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
         btn_vett.get("catpro_2_lis").setFilterQuery(conn, gl, null, "catprod", "catpro_2_lis");
		 txt_vett.put("catpro_2_iniz", new MyTextField(pnl_vett.get("catpro_2_iniz"), 10, "W010", null));
		 btn_vett.put("catpro_2_iniz", new MyButton(pnl_vett.get("catpro_2_iniz"),0,0,null,null,"Lista",10));
		 lbl_catpro_2_iniz_des = new MyLabel(pnl_vett.get("catpro_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);		 
		 pnl_vett.put("catpro_2_fine", new MyPanel(pnl_vett.get("pnl_catpro_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		 lbl_vett.put("catpro_2_fine", new MyLabel(pnl_vett.get("catpro_2_fine"), 1, 15, "Alla categoria", null, null));
		 btn_vett.put("catpro_2_clr", new MyButton(pnl_vett.get("catpro_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));		 		 
		 txt_vett.put("catpro_2_fine", new MyTextField(pnl_vett.get("catpro_2_fine"), 10, "W010", null));
		 btn_vett.put("catpro_2_fine", new MyButton(pnl_vett.get("catpro_2_fine"),0,0,null,null,"Lista",10));
		 lbl_catpro_2_fine_des = new MyLabel(pnl_vett.get("catpro_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);		 
		 btn_vett.get("catpro_2_clr").setFilterClear(context, txt_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_fine"), null, null, null, null);
		 // >> gruppo prodotto
		 pnl_vett.put("pnl_gruppo_prod", new MyPanel(pnl_vett.get("filtriprod"),null,null));
		 pnl_vett.get("pnl_gruppo_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_prod"),BoxLayout.LINE_AXIS));
		 //   > categoria 3
		 pnl_vett.put("pnl_catpro_3", new MyPanel(pnl_vett.get("pnl_gruppo_prod"), null, "Categoria 3 Prodotto"));
		 pnl_vett.get("pnl_catpro_3").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_3"), BoxLayout.PAGE_AXIS));
		 pnl_vett.put("catpro_3_iniz", new MyPanel(pnl_vett.get("pnl_catpro_3"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("catpro_3_iniz", new MyLabel(pnl_vett.get("catpro_3_iniz"), 1, 15, "Dalla categoria", null, null));
		 btn_vett.put("catpro_3_lis", new MyButton(pnl_vett.get("catpro_3_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
         btn_vett.get("catpro_3_lis").setFilterQuery(conn, gl, null, "catprod", "catpro_3_lis");
		 txt_vett.put("catpro_3_iniz", new MyTextField(pnl_vett.get("catpro_3_iniz"), 10, "W010", null));
		 btn_vett.put("catpro_3_iniz", new MyButton(pnl_vett.get("catpro_3_iniz"),0,0,null,null,"Lista",10));
		 lbl_catpro_3_iniz_des = new MyLabel(pnl_vett.get("catpro_3_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);		 
		 pnl_vett.put("catpro_3_fine", new MyPanel(pnl_vett.get("pnl_catpro_3"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("catpro_3_fine", new MyLabel(pnl_vett.get("catpro_3_fine"), 1, 15, "Alla categoria", null, null));
		 btn_vett.put("catpro_3_clr", new MyButton(pnl_vett.get("catpro_3_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		 txt_vett.put("catpro_3_fine", new MyTextField(pnl_vett.get("catpro_3_fine"), 10, "W010", null));
		 btn_vett.put("catpro_3_fine", new MyButton(pnl_vett.get("catpro_3_fine"),0,0,null,null,"Lista",10));
		 lbl_catpro_3_fine_des = new MyLabel(pnl_vett.get("catpro_3_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		 btn_vett.get("catpro_3_clr").setFilterClear(context, txt_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_fine"), null, null, null, null);
		 //   > gruppo prodotto
		 pnl_vett.put("pnl_gruppo_pro", new MyPanel(pnl_vett.get("pnl_gruppo_prod"), null, "Gruppo Prodotto"));
		 pnl_vett.get("pnl_gruppo_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_pro"), BoxLayout.PAGE_AXIS));
		 pnl_vett.put("gruppo_pro_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("gruppo_pro_iniz", new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1, 15, "Dal gruppo", null, null));
		 btn_vett.put("gruppo_pro_lis", new MyButton(pnl_vett.get("gruppo_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
         // The group list reads the product group table.
         btn_vett.get("gruppo_pro_lis").setFilterQuery(conn, gl, null, "grpprod", "gruppo_pro_lis");
		 txt_vett.put("gruppo_pro_iniz", new MyTextField(pnl_vett.get("gruppo_pro_iniz"), 10, "W010", null));
		 btn_vett.put("gruppo_pro_iniz", new MyButton(pnl_vett.get("gruppo_pro_iniz"),0,0,null,null,"Lista",10));
		 lbl_gruppo_pro_iniz_des = new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);		
		 pnl_vett.put("gruppo_pro_fine", new MyPanel(pnl_vett.get("pnl_gruppo_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("gruppo_pro_fine", new MyLabel(pnl_vett.get("gruppo_pro_fine"), 1, 15, "Al gruppo", null, null));
		 btn_vett.put("gruppo_pro_clr", new MyButton(pnl_vett.get("gruppo_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		 txt_vett.put("gruppo_pro_fine", new MyTextField(pnl_vett.get("gruppo_pro_fine"), 10, "W010", null));
		 btn_vett.put("gruppo_pro_fine", new MyButton(pnl_vett.get("gruppo_pro_fine"),0,0,null,null,"Lista",10));
		 lbl_gruppo_pro_fine_des = new MyLabel(pnl_vett.get("gruppo_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);		
		 btn_vett.get("gruppo_pro_clr").setFilterClear(context, txt_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_fine"), null, null, null, null);
		 // >> fornitori abituali
		 pnl_vett.put("pnl_fornabit", new MyPanel(pnl_vett.get("filtriprod"),null,null));
		 pnl_vett.get("pnl_fornabit").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit"),BoxLayout.LINE_AXIS));		
		 //   > fornitore abituale 1
		 pnl_vett.put("pnl_fornabit_1", new MyPanel(pnl_vett.get("pnl_fornabit"), null, "Fornitore abituale 1"));
		 pnl_vett.get("pnl_fornabit_1").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_1"), BoxLayout.PAGE_AXIS));
		 pnl_vett.put("fornabit_1_iniz", new MyPanel(pnl_vett.get("pnl_fornabit_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("fornabit_1_iniz", new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1, 15, "Dal codice", null, null));		
		 btn_vett.put("fornabit_1_lis", new MyButton(pnl_vett.get("fornabit_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
         // A new ListParams is built for each supplier button, so the condition added to WHERE is
         // appended once per button instead of piling up on a shared object.
         lp = new ListParams("clifor");
         // The multiple-selection list for habitual suppliers is limited to entries of supplier
         // type.
         lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = "+Clifor.TYPE_FOR);
         btn_vett.get("fornabit_1_lis").setFilterQuery(conn, gl, lp, "clifor", "fornabit_1_lis");
		 txt_vett.put("fornabit_1_iniz", new MyTextField(pnl_vett.get("fornabit_1_iniz"), 10, "N007", null));
		 btn_vett.put("fornabit_1_iniz", new MyButton(pnl_vett.get("fornabit_1_iniz"),0,0,null,null,"Lista",10));
		 lbl_fornabit_1_iniz_des = new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		 pnl_vett.put("fornabit_1_fine", new MyPanel(pnl_vett.get("pnl_fornabit_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("fornabit_1_fine", new MyLabel(pnl_vett.get("fornabit_1_fine"), 1, 15, "Al codice", null, null));
		 btn_vett.put("fornabit_1_clr", new MyButton(pnl_vett.get("fornabit_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		 txt_vett.put("fornabit_1_fine", new MyTextField(pnl_vett.get("fornabit_1_fine"), 10, "N007", null));
		 btn_vett.put("fornabit_1_fine", new MyButton(pnl_vett.get("fornabit_1_fine"),0,0,null,null,"Lista",10));
		 lbl_fornabit_1_fine_des = new MyLabel(pnl_vett.get("fornabit_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		 btn_vett.get("fornabit_1_clr").setFilterClear(context, txt_vett.get("fornabit_1_iniz"), txt_vett.get("fornabit_1_fine"), null, null, null, null);
		 //   > fornitore abituale 2
		 pnl_vett.put("pnl_fornabit_2", new MyPanel(pnl_vett.get("pnl_fornabit"), null, "Fornitore abituale 2"));
		 pnl_vett.get("pnl_fornabit_2").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_2"), BoxLayout.PAGE_AXIS));
		 pnl_vett.put("fornabit_2_iniz", new MyPanel(pnl_vett.get("pnl_fornabit_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("fornabit_2_iniz", new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1, 15, "Dal codice", null, null));
		 btn_vett.put("fornabit_2_lis", new MyButton(pnl_vett.get("fornabit_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
         // Same supplier-only filter as for habitual supplier 1, built on its own ListParams.
         lp = new ListParams("clifor");
         lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = "+Clifor.TYPE_FOR);
         btn_vett.get("fornabit_2_lis").setFilterQuery(conn, gl, lp, "clifor", "fornabit_2_lis");
		 txt_vett.put("fornabit_2_iniz", new MyTextField(pnl_vett.get("fornabit_2_iniz"), 10, "N007", null));
		 btn_vett.put("fornabit_2_iniz", new MyButton(pnl_vett.get("fornabit_2_iniz"),0,0,null,null,"Lista",10));
		 lbl_fornabit_2_iniz_des = new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		 pnl_vett.put("fornabit_2_fine", new MyPanel(pnl_vett.get("pnl_fornabit_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("fornabit_2_fine", new MyLabel(pnl_vett.get("fornabit_2_fine"), 1, 15, "Al codice", null, null));
		 btn_vett.put("fornabit_2_clr", new MyButton(pnl_vett.get("fornabit_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		 txt_vett.put("fornabit_2_fine", new MyTextField(pnl_vett.get("fornabit_2_fine"), 10, "N007", null));
		 btn_vett.put("fornabit_2_fine", new MyButton(pnl_vett.get("fornabit_2_fine"),0,0,null,null,"Lista",10));
		 lbl_fornabit_2_fine_des = new MyLabel(pnl_vett.get("fornabit_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		 btn_vett.get("fornabit_2_clr").setFilterClear(context, txt_vett.get("fornabit_2_iniz"), txt_vett.get("fornabit_2_fine"), null, null, null, null);
		 // >> sconti provvigioni
		 pnl_vett.put("pnl_sconto_prod", new MyPanel(pnl_vett.get("filtriprod"),null,null));
		 pnl_vett.get("pnl_sconto_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_prod"),BoxLayout.LINE_AXIS));
		 //   > tabella degli sconti
		 pnl_vett.put("pnl_sconto_pro", new MyPanel(pnl_vett.get("pnl_sconto_prod"), null, "Tabella degli Sconti"));
		 pnl_vett.get("pnl_sconto_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_pro"), BoxLayout.PAGE_AXIS));
		 pnl_vett.put("sconto_pro_iniz", new MyPanel(pnl_vett.get("pnl_sconto_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("sconto_pro_iniz", new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1, 15, "Dal codice", null, null));
		 btn_vett.put("sconto_pro_lis", new MyButton(pnl_vett.get("sconto_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
         btn_vett.get("sconto_pro_lis").setFilterQuery(conn, gl, null, "tabscon", "sconto_pro_lis");
		 txt_vett.put("sconto_pro_iniz", new MyTextField(pnl_vett.get("sconto_pro_iniz"), 10, "W010", null));
		 btn_vett.put("sconto_pro_iniz", new MyButton(pnl_vett.get("sconto_pro_iniz"),0,0,null,null,"Lista",10));
		 lbl_sconto_pro_iniz_des = new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);		
		 pnl_vett.put("sconto_pro_fine", new MyPanel(pnl_vett.get("pnl_sconto_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("sconto_pro_fine", new MyLabel(pnl_vett.get("sconto_pro_fine"), 1, 15, "Al codice", null, null));
		 btn_vett.put("sconto_pro_clr", new MyButton(pnl_vett.get("sconto_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		 txt_vett.put("sconto_pro_fine", new MyTextField(pnl_vett.get("sconto_pro_fine"), 10, "W010", null));
		 btn_vett.put("sconto_pro_fine", new MyButton(pnl_vett.get("sconto_pro_fine"),0,0,null,null,"Lista",10));
		 lbl_sconto_pro_fine_des = new MyLabel(pnl_vett.get("sconto_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		 btn_vett.get("sconto_pro_clr").setFilterClear(context, txt_vett.get("sconto_pro_iniz"), txt_vett.get("sconto_pro_fine"), null, null, null, null);
		 //   > tabella della provvigioni
		 pnl_vett.put("pnl_provv_pro", new MyPanel(pnl_vett.get("pnl_sconto_prod"), null, "Tabella delle Provvigioni"));
		 pnl_vett.get("pnl_provv_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_provv_pro"), BoxLayout.PAGE_AXIS));
		 pnl_vett.put("provv_pro_iniz", new MyPanel(pnl_vett.get("pnl_provv_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("provv_pro_iniz", new MyLabel(pnl_vett.get("provv_pro_iniz"), 1, 15, "Dal codice", null, null));
		 btn_vett.put("provv_pro_lis", new MyButton(pnl_vett.get("provv_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
         // The commission list reads the commission table.
         btn_vett.get("provv_pro_lis").setFilterQuery(conn, gl, null, "tabprovv", "provv_pro_lis");
		 txt_vett.put("provv_pro_iniz", new MyTextField(pnl_vett.get("provv_pro_iniz"), 10, "W010", null));
		 btn_vett.put("provv_pro_iniz", new MyButton(pnl_vett.get("provv_pro_iniz"),0,0,null,null,"Lista",10));
		 lbl_provv_pro_iniz_des = new MyLabel(pnl_vett.get("provv_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);		
		 pnl_vett.put("provv_pro_fine", new MyPanel(pnl_vett.get("pnl_provv_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("provv_pro_fine", new MyLabel(pnl_vett.get("provv_pro_fine"), 1, 15, "Al codice", null, null));
		 btn_vett.put("provv_pro_clr", new MyButton(pnl_vett.get("provv_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		 txt_vett.put("provv_pro_fine", new MyTextField(pnl_vett.get("provv_pro_fine"), 10, "W010", null));
		 btn_vett.put("provv_pro_fine", new MyButton(pnl_vett.get("provv_pro_fine"),0,0,null,null,"Lista",10));
		 lbl_provv_pro_fine_des = new MyLabel(pnl_vett.get("provv_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		 btn_vett.get("provv_pro_clr").setFilterClear(context, txt_vett.get("provv_pro_iniz"), txt_vett.get("provv_pro_fine"), null, null, null, null);
		 // >> codiva e marcamodello
		 pnl_vett.put("pnl_codiva_prod", new MyPanel(pnl_vett.get("filtriprod"),null,null));
		 pnl_vett.get("pnl_codiva_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_prod"),BoxLayout.LINE_AXIS));
		 //   > codice iva del prodotto
		 pnl_vett.put("pnl_codiva_pro", new MyPanel(pnl_vett.get("pnl_codiva_prod"), null, "Codice Iva"));
		 pnl_vett.get("pnl_codiva_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_pro"), BoxLayout.PAGE_AXIS));
		 pnl_vett.put("codiva_pro_iniz", new MyPanel(pnl_vett.get("pnl_codiva_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("codiva_pro_iniz", new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1, 15, "Dal codice", null, null));
		 btn_vett.put("codiva_pro_lis", new MyButton(pnl_vett.get("codiva_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
         // The VAT list reads the VAT code table.
         btn_vett.get("codiva_pro_lis").setFilterQuery(conn, gl, null, "tabiva", "codiva_pro_lis");
		 txt_vett.put("codiva_pro_iniz", new MyTextField(pnl_vett.get("codiva_pro_iniz"), 10, "W010", null));
		 btn_vett.put("codiva_pro_iniz", new MyButton(pnl_vett.get("codiva_pro_iniz"),0,0,null,null,"Lista",10));
		 lbl_codiva_pro_iniz_des = new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		 pnl_vett.put("codiva_pro_fine", new MyPanel(pnl_vett.get("pnl_codiva_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("codiva_pro_fine", new MyLabel(pnl_vett.get("codiva_pro_fine"), 1, 15, "Al codice", null, null));
		 btn_vett.put("codiva_pro_clr", new MyButton(pnl_vett.get("codiva_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));		 
		 txt_vett.put("codiva_pro_fine", new MyTextField(pnl_vett.get("codiva_pro_fine"), 10, "W010", null));
		 btn_vett.put("codiva_pro_fine", new MyButton(pnl_vett.get("codiva_pro_fine"),0,0,null,null,"Lista",10));
		 lbl_codiva_pro_fine_des = new MyLabel(pnl_vett.get("codiva_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		 btn_vett.get("codiva_pro_clr").setFilterClear(context, txt_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_fine"), null, null, null, null);
		 //   > marca / modello
		 pnl_vett.put("pnl_marcamodello", new MyPanel(pnl_vett.get("pnl_codiva_prod"), null, "Marca / Modello"));
		 pnl_vett.get("pnl_marcamodello").setLayout(new BoxLayout(pnl_vett.get("pnl_marcamodello"), BoxLayout.PAGE_AXIS));
		 pnl_vett.put("marca_pro_iniz", new MyPanel(pnl_vett.get("pnl_marcamodello"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("marca_pro_iniz", new MyLabel(pnl_vett.get("marca_pro_iniz"), 1, 15, "Marca", null, null));
		 btn_vett.put("marca_pro_iniz_lis", new MyButton(pnl_vett.get("marca_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
         // The brand and model lists query their own tables, each under its own key.
         btn_vett.get("marca_pro_iniz_lis").setFilterQuery(conn, gl, null, "tabmarca", "marca_pro_iniz_lis");
		 txt_vett.put("marca_pro_iniz", new MyTextField(pnl_vett.get("marca_pro_iniz"), 10, "W010", null));
		 btn_vett.put("marca_pro_iniz", new MyButton(pnl_vett.get("marca_pro_iniz"),0,0,null,null,"Lista",10));
		 lbl_marca_pro_iniz_des = new MyLabel(pnl_vett.get("marca_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);		 
		 //   > codice modello
		 pnl_vett.put("modello_pro_iniz", new MyPanel(pnl_vett.get("pnl_marcamodello"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("modello_pro_iniz", new MyLabel(pnl_vett.get("modello_pro_iniz"), 1, 12, "Modello", null, null));
		 // The clear button is placed before the list button here, the reverse of the other
		 // blocks.
		 btn_vett.put("modello_pro_iniz_clr", new MyButton(pnl_vett.get("modello_pro_iniz"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		 btn_vett.put("modello_pro_iniz_lis", new MyButton(pnl_vett.get("modello_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		 btn_vett.get("modello_pro_iniz_lis").setFilterQuery(conn, gl, null, "tabmodello", "modello_pro_iniz_lis");
		 txt_vett.put("modello_pro_iniz", new MyTextField(pnl_vett.get("modello_pro_iniz"), 10, "W010", null));
		 btn_vett.put("modello_pro_iniz", new MyButton(pnl_vett.get("modello_pro_iniz"),0,0,null,null,"Lista",10));
		 lbl_modello_pro_iniz_des = new MyLabel(pnl_vett.get("modello_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		 // Unlike the other clear buttons, this one empties the brand and model fields, not a
		 // from/to pair, because this panel has no range end.
		 btn_vett.get("modello_pro_iniz_clr").setFilterClear(context, txt_vett.get("marca_pro_iniz"), txt_vett.get("modello_pro_iniz"), null, null, null, null);		 		 		 		 		 		 
// -------------- ULTIMO TAB PARAMETRI ESPORTAZIONE -------------
		 panel_tab2.add(Box.createRigidArea(new Dimension(0, 20)));
		 // The export options live on the third tab, apart from the print filters.
		 pnl_vett.put("pnl_paramexp", new MyPanel(panel_tab2, null, "Parametri esportazione"));
		 pnl_vett.get("pnl_paramexp").setLayout(new BoxLayout(pnl_vett.get("pnl_paramexp"),BoxLayout.PAGE_AXIS));
		 // > scelta tipo stampa prezzi
	     pnl_vett.put("typeprezz", new MyPanel(pnl_vett.get("pnl_paramexp"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		 lbl_vett.put("typeprezz", new MyLabel(pnl_vett.get("typeprezz"),1,20,"Modalità stampa prezzi",null,null));
		 cmb_vett.put("typeprezz", new MyComboBox(pnl_vett.get("typeprezz"), 30, TYPEPREZZ_ITEMS,false));
		 // > scelta tipo codice articolo
		 pnl_vett.put("typecodepro", new MyPanel(pnl_vett.get("pnl_paramexp"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		 lbl_vett.put("typecodepro", new MyLabel(pnl_vett.get("typecodepro"),1,20,"Scelta codice articolo",null,null));
		 cmb_vett.put("typecodepro", new MyComboBox(pnl_vett.get("typecodepro"), 30, TYPECODEPRO_ITEMS,false));
		 // ##################
		 // > pannello con il pulsante di generazione del file ASCII
		 // ##################		 		 
		 pnl_vett.put("telematico", new MyPanel(panel_tab2, new FlowLayout(FlowLayout.CENTER, 5, 5), ""));
		 // The button is stored under genascii in btn_vett, the name other code uses to find it.
		 btn_vett.put("genascii", new MyButton(pnl_vett.get("telematico"), 1, 15, "", "Genera File ASCII", "Generazione file Ascii da documenti", 0));		 		 
	   }
	 /**
	  * finalize
	  */
	 @Override
	public void finalize() {
		 // When the exit button of the toolbar is disabled the form stays open and nothing is
		 // released.
		 if(!baseform.getToolBar().btntb_exit.isEnabled())
			 return; // se non e' abilitato il bottone 'uscita'
		 System.out.println("Uscita "+gl.applic);
		 // chiude la finestra di dialogo oppure rimuove il tab del programma
		 if(context.getTopLevelAncestor() instanceof JDialog) {
			 JDialog dialog = (JDialog) context.getTopLevelAncestor();
			 dialog.dispose();
		 }
		 else
     	    Main.tabprog.remove(context);			 
	     // chiude la toolbar
		 baseform.getToolBar().finalize();
		 //  disconnette il db
		 Globs.DB.disconnetti(this.conn, false);
		 // The context is dropped only after it has been used above to find the window or the tab
		 // to close.
		 this.context = null; // libera l'oggetto
		 // libera le variabili delle classi
		 this.baseform = null;
	 }
 }
