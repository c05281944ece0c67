package program.produzione;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.sql.Connection;
import java.util.ArrayList;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableComboEditor;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.globs.componenti.mytableinput.MyTableTextAreaEditor;
import program.globs.componenti.mytableinput.MyTableTextFieldEditor;
import program.vari.Main;

@SuppressWarnings("serial")
public class prod0110 extends Application {

	private String progname = "prod0110";   // Nome del programma
	private String tablename = "prodtes";   // Nome della tabella dalla quale prelevare i dati    

	public Connection conn = null;          // Connessione al DB
	
	/**
	 * This is static, so every instance of the program shares it. It also feeds the list filter
	 * built in initialize.
	 */
	private static int NUMFASE = 1;   // Numero della fase dei lotti mostrati in lista

	private MyLabel lbl_fasedesc = null;
	private MyLabel lbl_fasestat = null;

	private MyLabel lbl_resapf = null;      // Resa del prodotto finito

	private MyLabel lbl_info_tot = null;    // scritta in basso per le info dei totali a colonna

	
	// *****************************************      Tabella del corpo del documento
	
	private MyTableInput table_corpo = null;                  // tabella corpo documento
	private MyTableCorpoModel table_corpo_model = null;       // Modello della tabella del corpo
	public MyTableInputColumns table_corpo_model_col = null;  // Modello x il campo width delle colonne del corpo 

	private MyButton btn_corpo_lis = null;
	private MyButton btn_corpo_del = null; 
	private MyButton btn_corpo_add = null; 
	private MyButton btn_corpo_ins = null;
	private MyButton btn_corpo_dup = null;
	private MyButton btn_corpo_up = null;  
	private MyButton btn_corpo_dw = null;
	private MyButton btn_corpo_import = null;
	private MyTextField txt_corpo_find = null;
	private MyButton btn_corpo_find = null;

	private MyLabel lbl_corpo_countrow = null;      // riporta il numero di record in lista
	
	private MyLabel lbl_corpo_quantita = null;
	private MyLabel lbl_corpo_varpeso = null;
	private MyLabel lbl_corpo_importi = null;
	private MyLabel lbl_corpo_qtacomp = null;
	private MyLabel lbl_corpo_impcomp = null;
	
	private MyLabel lbl_corpo_ubicazione = null;   // Ubicazione della merce presente in magazzino
	private MyLabel lbl_corpo_scortamin = null;    // Scorta minima
	private MyLabel lbl_corpo_lottoecon = null;    // Lotto economico
	
	private MyLabel lbl_corpo_giacatt = null;      // Giacenza attuale della materia prima
	private MyLabel lbl_corpo_giacord = null;
	private MyLabel lbl_corpo_giacdis = null;
	private MyLabel lbl_corpo_giacimp = null;
	private MyButton btn_corpo_giacen = null;      // Bottone per riportare le giacenze da tutti i depositi
	
	private MyLabel lbl_corpo_gialot_att = null;   // Giacenza attuale del lotto


	// *****************************************       Field Editing della tabella comp.
	
	// *** Campi per il corpo documento
	private MyComboBox cell_typemov = null;
	private MyTextField cell_codepro = null;
	private MyTextArea cell_descpro = null;
	private MyTextField cell_codedep = null;
	private MyTextField cell_unitamis = null;
	private MyTextField cell_quantita = null;
	private MyTextField cell_preznettiva = null;
	private MyTextField cell_imponettiva = null;
	private MyTextField cell_forncode = null;        // edit del campo di magazzino che indica il fornitore 
	private MyTextField cell_fornlotto = null;
	private MyTextField cell_fornlottscad = null;
	
	public Prod_Form baseform = null;                // base form
	private Gest_Table gest_table = null;

	public ArrayList<Gest_Lancio> gl_vett = null;    // Gestionale di lancio

	private Print_Export export = null;

	public Gest_Prod gestprod = null;                // reference alla classe di gestione del documento 


	@Override
	public void initialize() {

		// The main list reads from prodtes. The body table's ListParams gets null instead, because
		// its rows come from DATA_COLS.
		ListParams lp = new ListParams(tablename);

		lp.PRG_NAME = progname;

		// LARGCOLS, NAME_COLS and DB_COLS are matched by position and must keep the same length
		// (5). Adding a column to one array means adding it to all three at the same index.
		lp.LARGCOLS = new Integer[] {80,70,70,90,300};
		lp.NAME_COLS = new String[] {"<html>Numero<br>Lotto</html>","<html>Data<br>Apertura</html>","<html>Data<br>Chiusura</html>","Prodotto","Descrizione Prodotto"};
		lp.DB_COLS = new String[] {"prodtes_numlotto","prodtes_dtlottoapert","prodtes_dtlottochiusd","prodtes_procode","prodtes_prodesc"};
		lp.JOIN = "";
		// The list only shows lots of phase NUMFASE. With NUMFASE = 1 the clause ends in
		// "prodtes_numfase = 1". The "@AND" prefix is left as it is for Gest_Table to handle.
		lp.WHERE = new StringBuilder(" @AND prodtes_numfase = ").append(NUMFASE).toString();
		lp.GROUPBY = "";
		// Newest lots come first: by opening date, then lot number, then phase, all descending.
		// Lots opened on the same day therefore stay in a fixed order.
		lp.ORDERBY = " ORDER BY prodtes_dtlottoapert DESC,prodtes_numlotto DESC,prodtes_numfase DESC";

		// Si istanzia il gestionale principale
		gest_table = new Gest_Table(context, conn, gl, lp, true);

		// Si istanzia la base form
		baseform = new Prod_Form(conn,progname,this,new TBListener(),gest_table,gl);

		// ********     Riga chiave del documento

		pnl_vett.put("pnl_lotto",new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.CENTER,5,10),null));
		new MyLabel(pnl_vett.get("pnl_lotto"),1,15,"Data apertura lotto",SwingConstants.RIGHT,null);
		txt_vett.put("prodtes_dtlottoapert",new MyTextField(pnl_vett.get("pnl_lotto"),12,"date",null));
		new MyLabel(pnl_vett.get("pnl_lotto"),1,12,"Codice Lotto",SwingConstants.RIGHT,null);
		txt_vett.put("prodtes_numlotto",new MyTextField(pnl_vett.get("pnl_lotto"),15,"W020",null));

		MyLabel lbl_numfase = new MyLabel(pnl_vett.get("pnl_lotto"),1,15,"Numero Fase",SwingConstants.RIGHT,null);
		txt_vett.put("prodtes_numfase",new MyTextField(pnl_vett.get("pnl_lotto"),3,"N001",null));
		// The phase field stays registered in txt_vett while hidden, so it remains part of the key
		// row even though the user never sees it.
		lbl_numfase.setVisible(false);
		txt_vett.get("prodtes_numfase").setVisible(false);

		lbl_fasedesc = new MyLabel(pnl_vett.get("pnl_lotto"),1,10,"",SwingConstants.CENTER,null);
		lbl_fasestat = new MyLabel(pnl_vett.get("pnl_lotto"),1,8,"",SwingConstants.CENTER,Globs.LBL_BORD_1);            // aperto/chiuso
		// **********      fine riga chiave del documento

		
		// FASCIA CENTRALE DEL DOCUMENTO

		baseform.panel_corpo.add(Box.createVerticalStrut(10));   //distanza tra chiave e pannelli

		// "Dati Produzione" stacks its rows vertically. The second row puts Tipo Produzione and
		// Soggetto side by side.
		pnl_vett.put("pnl_datiproduz",new MyPanel(baseform.panel_corpo,null,"Dati Produzione"));
		pnl_vett.get("pnl_datiproduz").setLayout(new BoxLayout(pnl_vett.get("pnl_datiproduz"),BoxLayout.PAGE_AXIS));

		pnl_vett.put("pnl_datiproduz_1",new MyPanel(pnl_vett.get("pnl_datiproduz"),new FlowLayout(FlowLayout.LEFT,2,2),null));
		new MyLabel(pnl_vett.get("pnl_datiproduz_1"),1,22,"Data Chiusura Lotto (Prevista) *",SwingConstants.LEFT,null);
		txt_vett.put("prodtes_dtlottochiusp",new MyTextField(pnl_vett.get("pnl_datiproduz_1"),12,"date",null));
		new MyLabel(pnl_vett.get("pnl_datiproduz_1"),1,22,"Data Chiusura Lotto (Definitiva)",SwingConstants.RIGHT,null);
		txt_vett.put("prodtes_dtlottochiusd",new MyTextField(pnl_vett.get("pnl_datiproduz_1"),12,"date",null));

		MyLabel lbl_statofase = new MyLabel(pnl_vett.get("pnl_datiproduz_1"),1,10,"Stato Fase",SwingConstants.RIGHT,null);
		cmb_vett.put("prodtes_statofase",new MyComboBox(pnl_vett.get("pnl_datiproduz_1"),12,GlobsProd.PRODTES_STATOFASE_ITEMS));
		// The phase state combo is hidden in the same way but kept in cmb_vett.
		lbl_statofase.setVisible(false);
		cmb_vett.get("prodtes_statofase").setVisible(false);
		
		pnl_vett.put("pnl_typelavsogg",new MyPanel(pnl_vett.get("pnl_datiproduz"),null,null));
		pnl_vett.get("pnl_typelavsogg").setLayout(new BoxLayout(pnl_vett.get("pnl_typelavsogg"),BoxLayout.LINE_AXIS));

		pnl_vett.put("pnl_typelav",new MyPanel(pnl_vett.get("pnl_typelavsogg"),new FlowLayout(FlowLayout.LEFT,2,2),null));
		new MyLabel(pnl_vett.get("pnl_typelav"),1,22,"Tipo Produzione",SwingConstants.LEFT,null);
		cmb_vett.put("prodtes_typelav",new MyComboBox(pnl_vett.get("pnl_typelav"),20,GlobsProd.PRODTES_TYPELAV_ITEMS));

		pnl_vett.put("pnl_soggetto",new MyPanel(pnl_vett.get("pnl_typelavsogg"),new FlowLayout(FlowLayout.LEFT,2,2),null));
		new MyLabel(pnl_vett.get("pnl_soggetto"),1,8,"Soggetto",SwingConstants.RIGHT,null);
		txt_vett.put("prodtes_cliforcode",new MyTextField(pnl_vett.get("pnl_soggetto"),8,"N007",null));
		btn_vett.put("prodtes_cliforcode",new MyButton(pnl_vett.get("pnl_soggetto"),0,0,null,null,"Lista",10));
		lbl_vett.put("prodtes_clifordesc",new MyLabel(pnl_vett.get("pnl_soggetto"),1,40,null,null,Globs.LBL_BORD_1));

		// The Soggetto panel starts hidden. Its field, button and label are still created and
		// registered in txt_vett, btn_vett and lbl_vett.
		Globs.setPanelCompVisible(pnl_vett.get("pnl_soggetto"),false); // Pannello del soggetto nascosto all'avvio

		pnl_vett.put("pnl_prodfin",new MyPanel(baseform.panel_corpo,null,"Dati Prodotto Finito"));
		pnl_vett.get("pnl_prodfin").setLayout(new BoxLayout(pnl_vett.get("pnl_prodfin"),BoxLayout.PAGE_AXIS));

		pnl_vett.put("pnl_prodotto",new MyPanel(pnl_vett.get("pnl_prodfin"),new FlowLayout(FlowLayout.LEFT,2,2),null));
		new MyLabel(pnl_vett.get("pnl_prodotto"),1,16,"Prodotto Finito *",null,null);
		txt_vett.put("prodtes_procode",new MyTextField(pnl_vett.get("pnl_prodotto"),15,"W025",null));
		btn_vett.put("prodtes_procode",new MyButton(pnl_vett.get("pnl_prodotto"),0,0,null,null,"Lista",10));
		lbl_vett.put("prodtes_prodesc",new MyLabel(pnl_vett.get("pnl_prodotto"),1,40,"",null,Globs.LBL_BORD_1));
		new MyLabel(pnl_vett.get("pnl_prodotto"),1,13,"Tipo prodotto",SwingConstants.RIGHT,null);
		cmb_vett.put("prodtes_protype",new MyComboBox(pnl_vett.get("pnl_prodotto"),16,GlobsProd.PRODTES_PROTYPE_ITEMS));

		pnl_vett.put("pnl_prodfin_1",new MyPanel(pnl_vett.get("pnl_prodfin"),new FlowLayout(FlowLayout.LEFT,2,2),null));
		new MyLabel(pnl_vett.get("pnl_prodfin_1"),1,16,"Quantità in produzione",SwingConstants.LEFT,null);
		txt_vett.put("prodtes_proqta",new MyTextField(pnl_vett.get("pnl_prodfin_1"),10,"N008.N003",null));
		new MyLabel(pnl_vett.get("pnl_prodfin_1"),1,16,"Pezzi previsti",SwingConstants.RIGHT,null);
		txt_vett.put("prodtes_propez",new MyTextField(pnl_vett.get("pnl_prodfin_1"),10,"N007",null));
		new MyLabel(pnl_vett.get("pnl_prodfin_1"),1,16,"Resa Prodotto  ",SwingConstants.RIGHT,null);
		// Globs.DEF_STRING is the yield label's initial text until a value is shown.
		lbl_resapf = new MyLabel(pnl_vett.get("pnl_prodfin_1"),1,7,Globs.DEF_STRING ,SwingConstants.RIGHT,Globs.LBL_BORD_1);       
		
		
		pnl_vett.put("pnl_annotazioni",new MyPanel(baseform.panel_corpo,null,"Annotazioni"));
		pnl_vett.get("pnl_annotazioni").setLayout(new BoxLayout(pnl_vett.get("pnl_annotazioni"),BoxLayout.PAGE_AXIS));

		MyPanel panel_annotazioni_1 = new MyPanel(pnl_vett.get("pnl_annotazioni"),new FlowLayout(FlowLayout.CENTER,2,2),null);
		// The notes area is 120 x 5 with 1023 as its size argument. Spell checking is turned on
		// right after.
		txa_vett.put("prodtes_note",new MyTextArea(panel_annotazioni_1,120,5,1023,""));
		txa_vett.get("prodtes_note").setControlloOrtografico(true);
		// chiusura riga annotazioni

		// FINE FASCIA CENTRALE DEL DOCUMENTO

		
		// ******************************************************    FASCIA INFERIORE CON PANNELLI A MODELLO

		MyPanel panel_matprime = new MyPanel(null,null,null);
		panel_matprime.setLayout(new BoxLayout(panel_matprime,BoxLayout.PAGE_AXIS));

		// The tabbed pane must exist before creapaneltabs. panel_tabs.get(0) below relies on tab 0
		// having been created by that call.
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati,null,SwingConstants.TOP,false,false,false);

		baseform.creapaneltabs(0,null,"Materie Prime");

		baseform.panel_tabs.get(0).add(panel_matprime);
		// A 20-pixel gap is left above the materials panel.
		panel_matprime.add(Box.createRigidArea(new Dimension(0,20)));
		
		// *****Pannello Generale Corpo documento nella tab Materie Prime

		MyPanel panel_dati_corpo = new MyPanel(panel_matprime,new FlowLayout(FlowLayout.LEFT,2,2),"");
		panel_dati_corpo.setLayout(new BoxLayout(panel_dati_corpo,BoxLayout.PAGE_AXIS));

		/* >>>>> Tasti funzione lista */	
		MyPanel panel_funzlista = new MyPanel(panel_dati_corpo,new FlowLayout(FlowLayout.LEFT,2,2),null);   // insiem dei tasti 
		panel_funzlista.setLayout(new BoxLayout(panel_funzlista,BoxLayout.LINE_AXIS));

		MyPanel panel_tastilista = new MyPanel(panel_funzlista,new FlowLayout(FlowLayout.LEFT,2,2),null);           // pnl dei tasti a sx

		int btn_height = 18;       
		int btn_width = 18; 

		btn_corpo_lis = new MyButton(panel_tastilista,btn_height,btn_width,"binocolo.png",null,"Visualizza la lista dei record del dato selezionato",30);
		// Non-focusable buttons do not take keyboard focus from the table when clicked, so focus
		// stays with the row or cell the button acts on.
		btn_corpo_lis.setFocusable(false);
		btn_corpo_del = new MyButton(panel_tastilista,btn_height,btn_width,"segno_meno.png",null,"Elimina la riga selezionata",5);
		btn_corpo_del.setFocusable(false);
		btn_corpo_add = new MyButton(panel_tastilista,btn_height,btn_width,"segno_piu.png",null,"Aggiunge una nuova riga alla fine del documento",3);
		btn_corpo_add.setFocusable(false);
		btn_corpo_ins =  new MyButton(panel_tastilista,btn_height,btn_width,"segno_ins.png",null,"Aggiunge una nuova riga alla posizione di quella selezionata",3);
		btn_corpo_ins.setFocusable(false);
		btn_corpo_dup = new MyButton(panel_tastilista,btn_height,btn_width,"duplica2.png",null,"Duplica la riga selezionata",20);
		btn_corpo_dup.setFocusable(false);
		btn_corpo_up = new MyButton(panel_tastilista,btn_height,btn_width,"arrow_up.png",null,"Sposta la riga in alto",3);
		btn_corpo_up.setFocusable(false);
		btn_corpo_dw = new MyButton(panel_tastilista,btn_height,btn_width,"arrow_dw.png",null,"Sposta la riga in basso",40);
		btn_corpo_dw.setFocusable(false);
		btn_corpo_import = new MyButton(panel_tastilista,btn_height,btn_width,"import.png",null,"Importa le righe da un documento esistente",20);
		btn_corpo_import.setFocusable(false);
		// The import button is created with its listener slot and tooltip but is hidden.
		btn_corpo_import.setVisible(false);

		new MyLabel(panel_tastilista,1,0,"Ricerca riga",SwingConstants.RIGHT,null);
		txt_corpo_find = new MyTextField(panel_tastilista,30,"W060","Ricerca il testo nelle righe dei movimenti di magazzino (Invio cerca il record successivo)");
		btn_corpo_find = new MyButton(panel_tastilista,0,0,null,null,"Cerca il record successivo",0);
		btn_corpo_find.setFocusable(false);

		// This is an empty right-aligned panel that pushes the row-count label to the right edge
		// of the button row.
		new MyPanel(panel_funzlista,new FlowLayout(FlowLayout.RIGHT,2,2),null);  // dima trasparente (si passa ai bordi di dx)

		lbl_corpo_countrow = new MyLabel(panel_funzlista,1,20,"",SwingConstants.RIGHT,null);   // label del conta.righe  

		
		// ****** TabellaCorpo

		ListParams lp_corpo = new ListParams(null);

		lp_corpo.PRG_NAME = progname;
		lp_corpo.LISTNAME = "table_corpo";
		// LARGCOLS, NAME_COLS, DATA_COLS, ABIL_COLS and ORDER_COLS are parallel arrays of 12
		// entries, matched by index. The names in DATA_COLS are the keys that getColIndex resolves
		// below, so renaming one breaks the editor lookup for that column.
		lp_corpo.LARGCOLS = new Integer[] {60,70,250,35,70,50,65,70,75,60,55,300};  
		lp_corpo.NAME_COLS = new String[] {"Tipo","Codice","Descrizione","UM","Quantità","Prezzo","Importo","Lotto","Scadenza","Deposito","Fornitore","Denominazione"};
		lp_corpo.DATA_COLS = new String[] {"prodmov_typemov","prodmov_procode","prodmov_prodesc","prodmov_unitamis","prodmov_quantita","prodmov_preznettiva","prodmov_imponettiva","prodmov_fornlotto",
						"prodmov_fornlottscad","prodmov_codedep","prodmov_forncode","prodmov_forndesc"};
		// Importo, Scadenza and Denominazione are flagged false here. Every other column is
		// flagged true.
		lp_corpo.ABIL_COLS = new Boolean[] {true,true,true,true,true,true,false,true,false,true,true,false};
		// Every column is flagged false for ordering.
		lp_corpo.ORDER_COLS = new Boolean[] {false,false,false,false,false,false,false,false,false,false,false,false};

		// Creo la lista
		table_corpo = new MyTableInput(gl,gc,lp_corpo);
		// The model is built on the table before the column model is attached.
		table_corpo_model = new MyTableCorpoModel(table_corpo);   // istanzio il model dei dati
		table_corpo_model_col = new MyTableInputColumns();        // istanzio il modello x il campo width delle colonne
		// The column model must be set before createDefaultColumnsFromModel so the generated
		// columns go into MyTableInputColumns. sizeColumns runs last because it needs those
		// columns to exist.
		table_corpo.setColumnModel(table_corpo_model_col);
		table_corpo.createDefaultColumnsFromModel();
		table_corpo_model.sizeColumns();

		JScrollPane panel_lista = new JScrollPane(table_corpo);
		// The preferred size fixes the body table's scroll area at 1100 x 250 pixels.
		panel_lista.setPreferredSize(new Dimension(1100,250));

		panel_dati_corpo.add(panel_lista);

		// ************Fine tabella corpo

		
		/* >>>>> riepilogo sotto alla tabella del corpo */
		MyPanel panel_corpo_riepil = new MyPanel(panel_dati_corpo,new FlowLayout(FlowLayout.LEFT,2,2),null);
		panel_corpo_riepil.setLayout(new BoxLayout(panel_corpo_riepil,BoxLayout.LINE_AXIS));
		
		
		pnl_vett.put("pnl_corpo_giariep",new MyPanel(panel_corpo_riepil,new FlowLayout(FlowLayout.LEFT,2,2),null));
		// This sub-panel stacks the stock boxes vertically, and the totals column sits beside it
		// in panel_corpo_riepil.
		pnl_vett.get("pnl_corpo_giariep").setLayout(new BoxLayout(pnl_vett.get("pnl_corpo_giariep"),BoxLayout.PAGE_AXIS));        // il sottopannello suddivide le colonna

		// **************  Giacenze della materia prima
		
		pnl_vett.put("pnl_corpo_giacen",new MyPanel(pnl_vett.get("pnl_corpo_giariep"),new FlowLayout(FlowLayout.LEFT,2,2),"Giacenze Materie Prime"));
		pnl_vett.get("pnl_corpo_giacen").setLayout(new BoxLayout(pnl_vett.get("pnl_corpo_giacen"),BoxLayout.PAGE_AXIS));
		
		MyPanel panel_corpo_totgiacen_1 = new MyPanel(pnl_vett.get("pnl_corpo_giacen"),new FlowLayout(FlowLayout.LEFT,2,2),null);
		new MyLabel(panel_corpo_totgiacen_1,1,14,"Giacenza Attuale",SwingConstants.RIGHT,null);
		lbl_corpo_giacatt = new MyLabel(panel_corpo_totgiacen_1,1,10,"",SwingConstants.RIGHT,Globs.LBL_BORD_1);
		new MyLabel(panel_corpo_totgiacen_1,1,14,"Ordinato",SwingConstants.RIGHT,null);
		lbl_corpo_giacord = new MyLabel(panel_corpo_totgiacen_1,1,10,"",SwingConstants.RIGHT,Globs.LBL_BORD_1);
		new MyLabel(panel_corpo_totgiacen_1,1,14,"Impegnato",SwingConstants.RIGHT,null);
		lbl_corpo_giacimp = new MyLabel(panel_corpo_totgiacen_1,1,10,"",SwingConstants.RIGHT,Globs.LBL_BORD_1);

		MyPanel panel_corpo_totgiacen_2 = new MyPanel(pnl_vett.get("pnl_corpo_giacen"),new FlowLayout(FlowLayout.LEFT,2,2),null);
		new MyLabel(panel_corpo_totgiacen_2,1,14,"Disponibilità",SwingConstants.RIGHT,null);
		lbl_corpo_giacdis = new MyLabel(panel_corpo_totgiacen_2,1,10,"",SwingConstants.RIGHT,Globs.LBL_BORD_1);
		new MyLabel(panel_corpo_totgiacen_2,1,14,"Scorta minima",SwingConstants.RIGHT,null);
		lbl_corpo_scortamin = new MyLabel(panel_corpo_totgiacen_2,1,10,"",SwingConstants.RIGHT,Globs.LBL_BORD_1);
		new MyLabel(panel_corpo_totgiacen_2,1,14,"Lotto Economico",SwingConstants.RIGHT,null);
		lbl_corpo_lottoecon = new MyLabel(panel_corpo_totgiacen_2,1,10,"",SwingConstants.RIGHT,Globs.LBL_BORD_1);

		MyPanel panel_corpo_ubicazione = new MyPanel(pnl_vett.get("pnl_corpo_giacen"),new FlowLayout(FlowLayout.LEFT,2,2),null);
		new MyLabel(panel_corpo_ubicazione,1,14,"Ubicazione merce",SwingConstants.RIGHT,null);
		lbl_corpo_ubicazione = new MyLabel(panel_corpo_ubicazione,1,35,"",SwingConstants.LEFT,Globs.LBL_BORD_1);
		
		// The stock button takes -65 as its last argument, unlike the other buttons.
		btn_corpo_giacen = new MyButton(panel_corpo_ubicazione,1,12,null,"Giacenze","Visualizza le giacenze di tutti i depositi",-65);
		btn_corpo_giacen.setFocusable(false);

		// ****** Fine sotto giacenze

		// *** Inizio giacenze per lotto

		pnl_vett.put("pnl_corpo_gialot",new MyPanel(pnl_vett.get("pnl_corpo_giariep"),new FlowLayout(FlowLayout.LEFT,2,2),"Giacenze Lotto"));
		pnl_vett.get("pnl_corpo_gialot").setLayout(new BoxLayout(pnl_vett.get("pnl_corpo_gialot"),BoxLayout.PAGE_AXIS));
		
		MyPanel panel_corpo_totgialot_1 = new MyPanel(pnl_vett.get("pnl_corpo_gialot"),new FlowLayout(FlowLayout.LEFT,2,2),null);
		new MyLabel(panel_corpo_totgialot_1,1,14,"Giacenza Attuale",SwingConstants.RIGHT,null);
		lbl_corpo_gialot_att = new MyLabel(panel_corpo_totgialot_1,1,10,"",SwingConstants.RIGHT,Globs.LBL_BORD_1);

		// ***** Fine giacenze da lotto

		// ***** Totali Movimentazioni materie prime

		MyPanel panel_corpo_totali = new MyPanel(panel_corpo_riepil,null,null);                            // il sottopannello suddivide le colonna
		panel_corpo_totali.setLayout(new BoxLayout(panel_corpo_totali,BoxLayout.PAGE_AXIS));


		// Raw-material totals and component totals are shown in separate bordered groups, stacked
		// vertically.
		MyPanel panel_corpo_totmp = new MyPanel(panel_corpo_totali,null,"Totali Movimentazioni Materie Prime");   // Inizio spezz. interna

		panel_corpo_totmp.setLayout(new BoxLayout(panel_corpo_totmp,BoxLayout.PAGE_AXIS));

		// Pannello della quantità
		MyPanel panel_corpo_quantita = new MyPanel(panel_corpo_totmp,new FlowLayout(FlowLayout.RIGHT,2,2),null);  // Totale quantità 
		new MyLabel(panel_corpo_quantita,1,0,"Totale quantità ",SwingConstants.RIGHT,null);
		lbl_corpo_quantita = new MyLabel(panel_corpo_quantita,1,10,"",SwingConstants.RIGHT,Globs.LBL_BORD_2);

		// Pannello della Var.Peso
		MyPanel panel_corpo_varpeso = new MyPanel(panel_corpo_totmp,new FlowLayout(FlowLayout.RIGHT,2,2),null);   
		new MyLabel(panel_corpo_varpeso,1,0,"Totale Var.Peso ",SwingConstants.RIGHT,null);
		lbl_corpo_varpeso = new MyLabel(panel_corpo_varpeso,1,10,"",SwingConstants.RIGHT,Globs.LBL_BORD_2);

		// Pannello degli importi
		MyPanel panel_corpo_importi = new MyPanel(panel_corpo_totmp,new FlowLayout(FlowLayout.RIGHT,2,2),null);  // Totale importi
		new MyLabel(panel_corpo_importi,1,0,"Totale importi ",SwingConstants.RIGHT,null);
		lbl_corpo_importi = new MyLabel(panel_corpo_importi,1,10,"",SwingConstants.RIGHT,Globs.LBL_BORD_2);



		// ***** Totali Movimentazioni componenti

		MyPanel panel_corpo_totcomp = new MyPanel(panel_corpo_totali,null,"Totali Movimentazioni Componenti");   // Inizio spezz. interna

		panel_corpo_totcomp.setLayout(new BoxLayout(panel_corpo_totcomp,BoxLayout.PAGE_AXIS));

		// Pannello della quantità
		MyPanel panel_corpo_qtacomp = new MyPanel(panel_corpo_totcomp,new FlowLayout(FlowLayout.RIGHT,2,2),null);  // Totale quantità 
		new MyLabel(panel_corpo_qtacomp,1,0,"Totale quantità ",SwingConstants.RIGHT,null);
		lbl_corpo_qtacomp = new MyLabel(panel_corpo_qtacomp,1,10,"",SwingConstants.RIGHT,Globs.LBL_BORD_2);

		// Pannello degli importi
		MyPanel panel_corpo_impcomp = new MyPanel(panel_corpo_totcomp,new FlowLayout(FlowLayout.RIGHT,2,2),null);  // Totale importi
		new MyLabel(panel_corpo_impcomp,1,0,"Totale importi ",SwingConstants.RIGHT,null);
		lbl_corpo_impcomp = new MyLabel(panel_corpo_impcomp,1,10,"",SwingConstants.RIGHT,Globs.LBL_BORD_2);

		
		// ******* Inzio inserimento celle della tabella 

		cell_typemov = new MyComboBox(null,10,GlobsProd.PRODMOV1_TYPEMOV_ITEMS);    // Tipo movimento
		// getColIndex maps a DATA_COLS name to its column index. The combo editor is built with
		// MyTableComboEditor.RET_INDEX.
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("prodmov_typemov")).setCellEditor(new MyTableComboEditor(cell_typemov,MyTableComboEditor.RET_INDEX));

		cell_codepro = new MyTextField(null,10,"W025",null);    // prodmov_procode
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("prodmov_procode")).setCellEditor(new MyTableTextFieldEditor(cell_codepro));

		// The description editor is a text area with 8192 as its size argument. The header note
		// area below uses 1023.
		cell_descpro = new MyTextArea(null,10,10,8192,"");    // prodmov_prodesc
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("prodmov_prodesc")).setCellEditor(new MyTableTextAreaEditor(cell_descpro));

		cell_codedep = new MyTextField(null,10,"W010",null);    // prodmov_codedep
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("prodmov_codedep")).setCellEditor(new MyTableTextFieldEditor(cell_codedep));

		cell_unitamis = new MyTextField(null,10,"W010",null);    // Unità di Misura
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("prodmov_unitamis")).setCellEditor(new MyTableTextFieldEditor(cell_unitamis));

		// This format differs from the price format below only by the leading "-", so quantity
		// alone takes a signed pattern.
		cell_quantita = new MyTextField(null,10,"-N007.N006",null);    // prodmov_quantita
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("prodmov_quantita")).setCellEditor(new MyTableTextFieldEditor(cell_quantita));

		cell_preznettiva = new MyTextField(null,10,"N007.N006",null);    // prodmov_preznettiva
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("prodmov_preznettiva")).setCellEditor(new MyTableTextFieldEditor(cell_preznettiva));

		// The decimal part comes from Main.gv.decconto as a string suffix. For example, decconto =
		// 2 gives "N007.N002". The value is read once, when the editor is built.
		cell_imponettiva = new MyTextField(null,10,"N007.N00"+Main.gv.decconto,null);    // prodmov_imponettiva
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("prodmov_imponettiva")).setCellEditor(new MyTableTextFieldEditor(cell_imponettiva));	

		cell_fornlotto = new MyTextField(null,10,"W020",null);    // prodmov_fornlotto
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("prodmov_fornlotto")).setCellEditor(new MyTableTextFieldEditor(cell_fornlotto));
		
		cell_forncode = new MyTextField(null,10,"N008",null);    // prodmov_forncode
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("prodmov_forncode")).setCellEditor(new MyTableTextFieldEditor(cell_forncode));
		
		cell_fornlottscad = new MyTextField(null,10,"date",null);    // prodmov_fornlottscad
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("prodmov_fornlottscad")).setCellEditor(new MyTableTextFieldEditor(cell_fornlottscad));
		// ****** Fine inserimento celle

		// ****** Totali di documento

		MyPanel panel_totali_doc = new MyPanel(baseform.panel_dati,new FlowLayout(FlowLayout.CENTER,2,2),null);        // Pannello dei totali
		MyPanel panel_info_tot = new MyPanel(panel_totali_doc,new FlowLayout(FlowLayout.CENTER,2,2),null);
		new MyLabel(panel_info_tot,1,0,"",null,null);
		lbl_info_tot = new MyLabel(panel_info_tot,1,0,"",SwingConstants.CENTER,null);                   // label x info dei totali
		// ****** fine totali doc
		
		
		/***    Istruzioni comuni a tutti i programmi     ***/

		baseform.setFirstKeyFocus(txt_vett.get("prodtes_dtlottoapert"));         // primo campo della chiave
		baseform.setFirstDatoFocus(txt_vett.get("prodtes_dtlottochiusp"));        // primo dato del panel

	}

	/**
	 * Nothing is torn down while the toolbar's exit button is disabled. The early return leaves
	 * the window, connection and references untouched.
	 */
	@Override
	public void finalize() {

		// Se non possibile uscire si ritorna subito e non si va avanti
		if(!baseform.getToolBar().btntb_exit.isEnabled()) return;

		// The exit is logged with gl.applic before anything is released.
		System.out.println("Uscita "+gl.applic);

		// Chiusura della finestra o della tab del programma
		if(context.getTopLevelAncestor() instanceof JDialog)   // Caso lancio su dialog
			((JDialog)context.getTopLevelAncestor()).dispose();
		else                                                 // Caso lancio con tabset
			Main.tabprog.remove(context);
		
		// The check covers a finalize call before initialize has created the Gest_Table.
		if(gest_table != null) gest_table.finalize();          // Chiama la finalize per il gestionale istanziata nell'initialize

		// Distruzione dei component della toolbar
		baseform.getToolBar().finalize();

		// Scollegamento dal DB
		Globs.DB.disconnetti(conn,false);

		// Svuoto vettori
		context = null;
		baseform = null;
		gest_table = null;
		gl_vett = null;
		export = null;
		gestprod = null;
	}

}
