/*
 * Builds the turnover report form and runs the report, by reading invoice lines (ivamov) or
 * warehouse movements (movmag), writing per-user totals into the fatturato table and printing
 * them. The constructor calls initialize to create the three filter tabs, settaeventi to wire
 * lookups and list buttons, and settaPredef to load defaults, which ends in settaText and
 * setDocType. stampa checks the input, takes a per-user lock and starts a SwingWorker. The worker
 * fills fatturato through scriviFatturatoClienti or scriviFatturatoProdotti, for the chosen year
 * and up to four earlier years, then reads the rows back sorted by getOrderByCol and feeds them to
 * Print_Export with group and grand totals. The filter builders emit @AND placeholders and
 * ###DATAINIZ###/###DATAFINE### markers, which callers turn into SQL for each year.
 */
package program.magazzino;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;
import javax.swing.JOptionPane;
import program.db.Database;
import program.db.aziendali.Clifor;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import java.awt.Component;
import program.db.aziendali.Anapro;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Catprod;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Grpprod;
import program.db.aziendali.Listin;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdepos;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabmarca;
import program.db.aziendali.Tabmodello;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabprovv;
import program.db.aziendali.Tabscon;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Varind;
import program.db.generali.Tabvett;
import java.util.Calendar;
import program.globs.Popup_Filter;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import program.globs.MyClassLoader;
import java.util.HashMap;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import program.db.aziendali.Causcon;
import program.db.aziendali.Tesdoc;
import program.globs.ListParams;
import program.globs.Popup_Lista;
import static program.globs.Globs.*;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.DatabaseActions;
import program.db.aziendali.Coordi;
import program.db.generali.Lang;
import program.db.generali.Paesi;
import program.globs.ConvColumn;
import program.globs.MyHashMap;
import program.vari.Main;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.SwingConstants;
import program.base.GlobsBase;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;

/**
 * Controls live in the maps txt_vett, btn_vett, cmb_vett, lbl_vett, chk_vett and pnl_vett, keyed
 * by the strings registered in initialize. Every method below looks controls up by those same
 * strings, so renaming a key means changing each place that reads it; otherwise get returns null
 * and the first method call on it fails.
 */
public class mag2700 extends Application {
	private static final long		serialVersionUID		= 1L;

	/**
	 * The program name is passed to Lis_Form in initialize and to Popup_Lista.showDialog for the
	 * lot lists, so both are tied to this value.
	 */
	private String					progname				= "mag2700";

	/**
	 * Opened in the constructor on the company database and closed in finalize. Lookups, the lock
	 * calls and every write to fatturato use it. The report worker opens a separate conn_query for
	 * its long reads, so the transaction on this connection stays apart from the streaming
	 * statements.
	 */
	public Connection				conn					= null;

	/**
	 * A single listener instance is registered on all data fields by baseform.setDatiFocus in
	 * settaeventi.
	 */
	private MyFocusListener			focusListener			= new MyFocusListener();

	/**
	 * On focus loss it passes the field that lost focus to settaText. Only the branch whose source
	 * matches that field, and whose text changed, runs its database lookup, so leaving one field
	 * never refreshes the others.
	 */
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent event) {
		}

		/**
		 * Nothing happens on focus gain; the refresh only runs when the user leaves a field, after
		 * the text is final.
		 */
		public void focusLost(FocusEvent event) {
			// settaText gets the component itself and compares it with equals against each
			// txt_vett entry to pick the lookup to run.
			settaText(event.getComponent());
		}
	};

	/**
	 * Read only by the start document code list button. When it holds values it replaces that
	 * list's WHERE text with an OR list over them.
	 */
	private ArrayList<Integer> vett_docgen_typesogg	= null; // Vettore dei tipi soggetto documento (Cliente/Fornitore/Cliente + Fornitore)
	/**
	 * Read in the same handler, where each entry becomes a tabdoc_typedoc = n term of an OR group.
	 */
	private ArrayList<Integer> vett_docgen_typedoc	= null; // Vettore dei tipi di documenti (Giri causali di magazzino)

	/**
	 * Appended to the titles of the subject tab panels, for example giving "Categoria 1 Soggetto"
	 * and "Zona Soggetto".
	 */
	private String DESC_CLIFOR			  	 = "Soggetto";	//Descrizione tipo clifor(clienti/fornitori)
	private String TESDOC_CODE			  	 = "";		// Causale del documento
	/**
	 * Holds the selected index of causmag_typesogg, or null when the CAUSMAG_TYPESOGG launch
	 * parameter is "2". Many branches treat null as "no subject type and no subject range". Values
	 * 0 and 1 enable the subject lookups and lists, and 2 clears the subject fields in settaText.
	 */
	private Integer TESDOC_TYPE			 	 = null;	// Tipo dei soggetti documento (Cliente/Fornitore/Cliente + Fornitore)'
	/**
	 * Together with SAVE_CLIFORFINE this remembers the subject range seen by the last settaText
	 * call. When either end changes, the destination multi-select filter is rebuilt for the new
	 * range.
	 */
	private Integer SAVE_CLIFORINIZ		  	 = 0;		// Variabile contenete l'ultimo cliente/fornitore selezionato
	/**
	 * Compared with equals against the boxed Integer from getInt, so a change from one code to
	 * another is caught even when the text was filled by a list button instead of typed.
	 */
	private Integer SAVE_CLIFORFINE		  	 = 0;		// Variabile contenete l'ultimo cliente/fornitore selezionato

	// Label delle descrizioni
	private MyLabel	   	    lbl_codepro_iniz_des = null;
	/**
	 * The *_des labels beside each code field show the description that settaText finds through
	 * the findrecord_obj lookups. setta_dati prints some of them as "code - description" in the
	 * report header.
	 */
	private MyLabel	   	    lbl_codepro_fine_des = null;
	private MyLabel	   	    lbl_doccodeiniz_des   = null;
	private MyLabel	   	    lbl_doccodefine_des  = null;
	private MyLabel   	    lbl_clifor_iniz_des  = null;
	private MyLabel   	    lbl_clifor_fine_des  = null;
	private MyLabel   	    lbl_codlis_des  	 = null;
	private MyLabel   	    lbl_varindiniz_des 	 = null;
	private MyLabel   	    lbl_varindfine_des 	 = null;
	private MyLabel   	    lbl_codedep_iniz_des = null;
	private MyLabel   	    lbl_codedep_fine_des = null;

	/**
	 * Labels for the product tab: the three product categories and the product group.
	 */
	private MyLabel   	    lbl_catpro_1_iniz_des  = null;
	private MyLabel   	    lbl_catpro_1_fine_des  = null;
	private MyLabel   	    lbl_catpro_2_iniz_des  = null;
	private MyLabel   	    lbl_catpro_2_fine_des  = null;
	private MyLabel   	    lbl_catpro_3_iniz_des  = null;
	private MyLabel   	    lbl_catpro_3_fine_des  = null;
	private MyLabel   	    lbl_gruppo_pro_iniz_des  = null;
	private MyLabel   	    lbl_gruppo_pro_fine_des  = null;

	/**
	 * Labels for the preferred suppliers, discount table, commission table, VAT code, brand and
	 * model fields of the product tab.
	 */
	private MyLabel   	    lbl_fornabit_1_iniz_des  = null;
	private MyLabel   	    lbl_fornabit_1_fine_des  = null;
	private MyLabel   	    lbl_fornabit_2_iniz_des  = null;
	private MyLabel   	    lbl_fornabit_2_fine_des  = null;
	private MyLabel   	    lbl_sconto_pro_iniz_des  = null;
	private MyLabel   	    lbl_sconto_pro_fine_des  = null;
	private MyLabel   	    lbl_provv_pro_iniz_des  = null;
	private MyLabel   	    lbl_provv_pro_fine_des  = null;
	private MyLabel   	    lbl_codiva_pro_iniz_des  = null;
	private MyLabel   	    lbl_codiva_pro_fine_des  = null;
	private MyLabel   	    lbl_marca_pro_iniz_des  = null;
	private MyLabel   	    lbl_modello_pro_iniz_des  = null;

	/**
	 * Labels for the subject tab: subject categories and groups, zones, agent, payment,
	 * destination and the two carriers.
	 */
	private MyLabel   	    lbl_categ_1_iniz_des  = null;
	private MyLabel   	    lbl_categ_1_fine_des  = null;
	private MyLabel   	    lbl_categ_2_iniz_des  = null;
	private MyLabel   	    lbl_categ_2_fine_des  = null;
	private MyLabel   	    lbl_gruppo_1_iniz_des = null;
	private MyLabel   	    lbl_gruppo_1_fine_des = null;
	private MyLabel   	    lbl_gruppo_2_iniz_des = null;
	private MyLabel   	    lbl_gruppo_2_fine_des = null;
	private MyLabel   	    lbl_zona_1_iniz_des   = null;
	private MyLabel   	    lbl_zona_1_fine_des   = null;
	private MyLabel   	    lbl_zona_2_iniz_des   = null;
	private MyLabel   	    lbl_zona_2_fine_des   = null;
	private MyLabel   	    lbl_agenteiniz_des    = null;
	private MyLabel   	    lbl_agentefine_des    = null;
	private MyLabel   	    lbl_pagaminiz_des     = null;
	private MyLabel   	    lbl_pagamfine_des     = null;
	private MyLabel   	    lbl_destin_1_iniz_des = null;
	private MyLabel   	    lbl_destin_1_fine_des = null;
	private MyLabel   	    lbl_vettore_1_iniz_des = null;
	private MyLabel   	    lbl_vettore_1_fine_des = null;
	private MyLabel   	    lbl_vettore_2_iniz_des = null;
	private MyLabel   	    lbl_vettore_2_fine_des = null;

	/**
	 * Selected index 0 runs the ivamov customer path, 1 the movmag product path, and 2 the ivamov
	 * path plus the credit balances. The worker, the filter builders and setDocType all branch on
	 * these three indices, so the order of this array is load-bearing.
	 */
	private	String[] TIPOSTAMPA_ITEMS = {"Fatturato Clienti", "Fatturato Prodotti", "Indice rotazione crediti"};
	/**
	 * The position of each entry matters. setta_filtri_clifor, setta_filtri_anapro, setta_filtri
	 * and the doctype listener turn index 1 into tabdoc_typedoc 4 or 8, index 2 into 6 and index 3
	 * into 7.
	 */
	private	String[] DOCTYPE_CLI_ITEMS = {"Tutti", "Fatture", "Corrispettivi", "Note di Credito"};
	/**
	 * The supplier variant inserts "DdT-Bolle" at index 2, which maps to tabdoc_typedoc 2 or 3.
	 * Later entries shift by one, so "Note di Credito" is index 4 here and index 3 in the customer
	 * list.
	 */
	private	String[] DOCTYPE_FOR_ITEMS = {"Tutti", "Fatture", "DdT-Bolle", "Corrispettivi", "Note di Credito"};
    /**
     * The selected index plus one is the number of years the worker processes: "Nessuno" gives 1
     * (only the chosen year) and "4 anni" gives 5.
     */
    private	String[] ANNICONFR_ITEMS = {"Nessuno", "1 anno", "2 anni", "3 anni", "4 anni"};

	/**
	 * Indices 0 to 10 are shared with RAGGR2_ITEMS. The worker switches on the index to choose the
	 * grouping column, the extra join, the group key and the header text, so entries must keep
	 * these positions.
	 */
	private	String[] RAGGR_ITEMS = {"Soggetto", "Mese", "Agente", "Zona", "Citt\u00E0", "Provincia", "Regione", "Pagamento", "Aliquota Iva",
									"Gruppo 1 Soggetto", "Categoria 1 Soggetto"};
	/**
	 * Adds product groupings at indices 11 to 15 (product, warehouse, product group, the three
	 * product categories, category 1). These are only filled by scriviFatturatoProdotti.
	 */
	private	String[] RAGGR2_ITEMS = {"Soggetto", "Mese", "Agente", "Zona", "Citt\u00E0", "Provincia", "Regione", "Pagamento", "Aliquota Iva",
									 "Gruppo 1 Soggetto", "Categoria 1 Soggetto", "Prodotto", "Deposito",
									 "Gruppo Prodotto", "Categorie Prodotto", "Categoria 1 Prodotto"};
	/**
	 * getOrderByCol walks these positions with a counter, so the n-th entry must match the n-th
	 * branch there. Indices 0 to 3 sort on the five yearly taxable amounts.
	 */
	private String[] ORDERBY_ITEMS = {"Fatturato Corrente Decrescente", "Fatturato Corrente Crescente", "Fatturato Precedente Decrescente",
									  "Fatturato Precedente Crescente", "Codice soggetto", "Denominazione soggetto", "Codice agente",
									  "Codice zona", "Citt\u00E0", "Provincia", "Regione", "Codice Pagamento", "Aliquota iva"};
	/**
	 * Product variant: indices 0 to 12 equal ORDERBY_ITEMS, and 13 to 16 add product code,
	 * description, group and categories.
	 */
	private String[] ORDERBY2_ITEMS = {"Fatturato Corrente Decrescente", "Fatturato Corrente Crescente", "Fatturato Precedente Decrescente",
									  "Fatturato Precedente Crescente", "Codice soggetto", "Denominazione soggetto", "Codice agente",
									  "Codice zona", "Citt\u00E0", "Provincia", "Regione", "Codice Pagamento", "Aliquota iva",
									  "Codice Prodotto", "Descrizione Prodotto", "Gruppo Prodotto", "Categoria Prodotto"};

	/**
	 * Created in initialize. It owns tabbedpane, panel_tabs, progress and the toolbar used across
	 * the class, and its stato_dati drives settaStato.
	 */
	public Lis_Form baseform = null;
	/**
	 * Replaced on each stampa call. The worker stores the open result set in export.rs_dati and
	 * writes every section through it.
	 */
	private Print_Export export = null;

	/**
	 * Applies the subject type chosen in causmag_typesogg to TESDOC_TYPE, to the subject
	 * multi-select filter and to the document type list. It runs at the end of settaPredef and
	 * again whenever causmag_typesogg fires an action.
	 */
	public void setDocType() {
		// Stores the raw combo index, so the order of GlobsBase.CLIFOR_TYPE_ITEMS defines the
		// meaning of 0, 1 and 2 for the rest of the class.
		TESDOC_TYPE = (cmb_vett.get("causmag_typesogg").getSelectedIndex()); // 0 = Cliente, 1 = Fornitore, 2 = Clienti + Fornitori

		// A launch-time fixed value of "2" overrides the combo. TESDOC_TYPE becomes null and tab 2
		// ("Filtri soggetto", third in initialize) is disabled, so every later branch that checks
		// for null skips subject filtering.
		String typesogg = Gest_Lancio.getTmpFixValue(gl.fixdata, "CAUSMAG_TYPESOGG", Gest_Lancio.PAR_VALUE);
		if (!Globs.checkNullEmpty(typesogg) && typesogg.equals("2")) {
			TESDOC_TYPE = null;
			baseform.tabbedpane.setEnabledAt(2, false);
		}
		// With a concrete type the subject multi-select list only offers subjects of that
		// clifor_codetype. Example: TESDOC_TYPE 1 gives " @AND clifor_codetype = 1". When
		// TESDOC_TYPE is null the filter set earlier is left unchanged.
		if (TESDOC_TYPE != null)
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = "+TESDOC_TYPE);

		// Print types 0 and 2 always use the customer document list. For type 1 the list follows
		// the subject type. Any other subject type index leaves the current list in place.
		if (cmb_vett.get("tipostampa").getSelectedIndex() == 0 || cmb_vett.get("tipostampa").getSelectedIndex() == 2)
			cmb_vett.get("doctype").setValues(DOCTYPE_CLI_ITEMS, true);
		else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
			if (cmb_vett.get("causmag_typesogg").getSelectedIndex() == Clifor.TYPE_CLI)
				cmb_vett.get("doctype").setValues(DOCTYPE_CLI_ITEMS, true);
			else if (cmb_vett.get("causmag_typesogg").getSelectedIndex() == Clifor.TYPE_FOR)
				cmb_vett.get("doctype").setValues(DOCTYPE_FOR_ITEMS, true);
		}
	}

	/**
	 * Costruttore della classe
	 * Contiene la chiamata ai metodi che passo per passo costruiscono la maschera
	 */
	public mag2700(Gest_Lancio gl, String args) {

		//Connessione al database
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// On failure the constructor returns before initialize, so baseform stays null. settacampi
		// checks baseform for null and does nothing in that case.
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// gl is stored before initialize because Lis_Form, setFilterQuery and the rest of setup
		// read it.
		this.gl = gl;
		// Gest_Color is built for the launched application name and applied to the controls at the
		// gc.setComponents call below.
		gc = new Gest_Color(gl.applic);

		// The order matters. initialize creates every control and fills the maps, gc.setComponents
		// styles them, settaeventi attaches listeners that look controls up by key, and
		// settaPredef loads the defaults and triggers the first full settaText refresh. Calling
		// settaeventi before initialize would fail on the missing map entries.
		initialize();

		// Runs after initialize so that all controls, including the description labels, already
		// exist when colors are applied.
		gc.setComponents(this);

		// Wires focus, action and lookup handlers. It relies on the keys registered in initialize.
		settaeventi();

		// Loads defaults last, so listeners are already attached when combo values change.
		settaPredef();
	}

	/**
	 * Sets the default date range, loads the combo lists, applies saved launch settings through
	 * gl.setKeysData, then calls settacampi and setDocType so that descriptions and the subject
	 * type match the loaded values.
	 */
	public void settaPredef() {
		// The start date is built from the management year as "<year>-01-01", and the end date is
		// the current date in display format. Both go through setMyText, which also receives the
		// stored balance date below.
		String docdateiniz = Globs.AZIENDA.getString("azienda_annogest") + "-01-01";
		// getCurrDateTime is asked for DATE_VIS and TYPE_DATE, so the end field shows today in the
		// same display format used by checkDati's chartocalendar.
		String docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
		// Defaults are written only into visible fields; hidden ones are left untouched.
		if (txt_vett.get("docdateiniz").isVisible())
			txt_vett.get("docdateiniz").setMyText(docdateiniz);
		if (txt_vett.get("docdatefine").isVisible())
			txt_vett.get("docdatefine").setMyText(docdatefine);

		// The opening-balance date defaults to the company's last balance date when that date is
		// set. It is needed only when credit rotation (tipostampa 2) is chosen, but it is filled
		// in every case.
		if (txt_vett.get("dateapebil").isVisible() && Globs.AZIENDA != null && !Globs.checkNullEmptyDate(Globs.AZIENDA.getDateDB("azienda_dtultbil")))
			txt_vett.get("dateapebil").setMyText(Globs.AZIENDA.getDateDB("azienda_dtultbil"));

		// Every combo gets a list before the first setKeysData call. The lists loaded here are the
		// product variants, which include every entry of the customer variants and more.
		cmb_vett.get("doctype").setValues(DOCTYPE_CLI_ITEMS, true);
		cmb_vett.get("printorder").setValues(ORDERBY2_ITEMS, true);
		cmb_vett.get("printraggr").setValues(RAGGR2_ITEMS, true);

		// The first pass uses OPT_NULL and the second, after the lists are narrowed, uses
		// OPT_VALUE. Between them the combo lists are set for the print type that the first pass
		// may have loaded.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);

		// Once tipostampa holds its loaded value, the lists are narrowed: print types 0 and 2 get
		// the customer document, order and grouping lists, because their ivamov path fills only
		// the columns those lists refer to.
		if (cmb_vett.get("tipostampa").getSelectedIndex() == 0 || cmb_vett.get("tipostampa").getSelectedIndex() == 2) {
			cmb_vett.get("doctype").setValues(DOCTYPE_CLI_ITEMS, true);
			cmb_vett.get("printorder").setValues(ORDERBY_ITEMS, true);
			cmb_vett.get("printraggr").setValues(RAGGR_ITEMS, true);
		}
		else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
			// Product turnover picks the document list from the subject type and keeps the longer
			// order and grouping lists with the product entries at indices 13 to 16 and 11 to 15.
			if (cmb_vett.get("causmag_typesogg").getSelectedIndex() == Clifor.TYPE_CLI)
				cmb_vett.get("doctype").setValues(DOCTYPE_CLI_ITEMS, true);
			else if (cmb_vett.get("causmag_typesogg").getSelectedIndex() == Clifor.TYPE_FOR)
				cmb_vett.get("doctype").setValues(DOCTYPE_FOR_ITEMS, true);
			// With the product variant the order indices 13 to 16 (code, description, group,
			// categories) become reachable in getOrderByCol.
			cmb_vett.get("printorder").setValues(ORDERBY2_ITEMS, true);
			cmb_vett.get("printraggr").setValues(RAGGR2_ITEMS, true);
		}

		// The second pass re-applies the saved values, now that each combo holds the list those
		// values index into.
		gl.setKeysData(Gest_Lancio.OPT_VALUE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);

		// MODE_NOPRINT with settaval true sets the open mode, refreshes the enabled state and runs
		// settaText(null), which looks up every description.
		settacampi(Globs.MODE_NOPRINT, true);

		// Runs last because it reads the loaded causmag_typesogg and tipostampa values and may
		// disable the subject tab or refill doctype.
		setDocType();
	}

	/**
	 * Setta la colonna ORDER BY della query in base all'ordine di stampa
	 * @return le colonne di ordinamento
	 */
	public String getOrderByCol() {
		// Returns the ORDER BY columns for the selected printorder index, or DEF_STRING when the
		// index matches no branch. Each test post-increments x, so branch n compares against index
		// n. Example: index 5 fails the tests for 0 to 4 and returns "fatturato_soggdesc ASC".
		// Inserting a branch shifts every later mapping.
		String col = Globs.DEF_STRING;
		// x starts at 0 to match the first entry of ORDERBY_ITEMS.
		int x = 0;

		// The "current" orders sort on year 1 first and break ties with the earlier years. The
		// "previous" orders, indices 2 and 3, start from year 2 and put year 1 last.
		if (cmb_vett.get("printorder").getSelectedIndex() == x++)
			col = "fatturato_imponib_1 DESC,fatturato_imponib_2 DESC,fatturato_imponib_3 DESC,fatturato_imponib_4 DESC,fatturato_imponib_5 DESC";
		else if (cmb_vett.get("printorder").getSelectedIndex() == x++)
			col = "fatturato_imponib_1 ASC,fatturato_imponib_2 ASC,fatturato_imponib_3 ASC,fatturato_imponib_4 ASC,fatturato_imponib_5 ASC";
		else if (cmb_vett.get("printorder").getSelectedIndex() == x++)
			col = "fatturato_imponib_2 DESC,fatturato_imponib_3 DESC,fatturato_imponib_4 DESC,fatturato_imponib_5 DESC,fatturato_imponib_1 DESC";
		else if (cmb_vett.get("printorder").getSelectedIndex() == x++)
			col = "fatturato_imponib_2 ASC,fatturato_imponib_3 ASC,fatturato_imponib_4 ASC,fatturato_imponib_5 ASC,fatturato_imponib_1 ASC";
		else if (cmb_vett.get("printorder").getSelectedIndex() == x++)
			col = "fatturato_soggcode ASC";
		else if (cmb_vett.get("printorder").getSelectedIndex() == x++)
			col = "fatturato_soggdesc ASC";
		else if (cmb_vett.get("printorder").getSelectedIndex() == x++)
			col = "fatturato_agecode ASC";
		else if (cmb_vett.get("printorder").getSelectedIndex() == x++)
			col = "fatturato_soggzonacode ASC";
		else if (cmb_vett.get("printorder").getSelectedIndex() == x++)
			col = "fatturato_soggcom ASC";
		else if (cmb_vett.get("printorder").getSelectedIndex() == x++)
			col = "fatturato_soggprv ASC";
		else if (cmb_vett.get("printorder").getSelectedIndex() == x++)
			col = "fatturato_soggreg ASC";
		else if (cmb_vett.get("printorder").getSelectedIndex() == x++)
			 col = "fatturato_pagcode ASC";
		else if (cmb_vett.get("printorder").getSelectedIndex() == x++)
			 col = "fatturato_ivacode ASC";
		else if (cmb_vett.get("printorder").getSelectedIndex() == x++)
			col = "fatturato_procode ASC";
		else if (cmb_vett.get("printorder").getSelectedIndex() == x++)
			col = "fatturato_prodesc ASC";
		else if (cmb_vett.get("printorder").getSelectedIndex() == x++)
			col = "fatturato_progruppo ASC";
		else if (cmb_vett.get("printorder").getSelectedIndex() == x++)
			col = "fatturato_procateg_1 ASC,fatturato_procateg_2 ASC,fatturato_procateg_3 ASC";

		// doInBackground prepends the grouping column to this string in analytic mode, so it must
		// be a plain comma-separated column list with no ORDER BY keyword.
		return col;
	}

	/**
	 * Setta lo stato dei dati secondario controllando lo stato del mode
	 */
	public void settaStato() {
		// Enables or disables every label, text field, button and combo from baseform.stato_dati.
		// setKeysData with OPT_STATE then applies the saved per-field state on top of that.
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		// After the generic state, the product tab (index 1) is disabled for print types 0 and 2,
		// which read ivamov and ignore every product filter.
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);

		//Disattiva la scheda non necessaria alla stampa
		if (cmb_vett.get("tipostampa").getSelectedIndex() == 0 || cmb_vett.get("tipostampa").getSelectedIndex() == 2)
			baseform.tabbedpane.setEnabledAt(1, false);
	}
	
	/**
	 * Refreshes description labels from their code fields. A null source refreshes every field, as
	 * settacampi does. A concrete source only refreshes the matching field, and only when
	 * isTextChanged reports a change, so unchanged fields cause no query.
	 */
	@Override
	public void settaText(Component source) {
		
		// The destination lookups use both destination fields. Either destination field matching
		// the source, or a null source, enters the block.
		if ( (source == null || (source.equals(txt_vett.get("destin_1_iniz")) && txt_vett.get("destin_1_iniz").isTextChanged()))||
			 (source == null || (source.equals(txt_vett.get("destin_1_fine")) && txt_vett.get("destin_1_fine").isTextChanged())) ) {
			// Destination codes belong to one subject, so they are looked up only when TESDOC_TYPE
			// is set and both subject ends hold the same code. Example: start 125 and end 125
			// qualifies, while start 125 and end 130 skips the lookup and leaves the labels as
			// they were.
			if (this.TESDOC_TYPE != null && !txt_vett.get("clifor_iniz").getText().isEmpty() && !txt_vett.get("clifor_fine").getText().isEmpty() && txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) {
				// varind_type copies TESDOC_TYPE for 0 and 1 and stays null for 2, which skips the
				// lookup below.
				Integer varind_type = null;
				if ( this.TESDOC_TYPE.intValue() == 0 ) {
					varind_type = 0;
				} 
				else if ( this.TESDOC_TYPE.intValue() == 1 ) {
					varind_type = 1;
				}
				if (varind_type != null) {
					// Both ends are looked up against the start subject, since start and end are
					// equal at this point.
					Varind.findrecord_obj (conn, varind_type, txt_vett.get("clifor_iniz"), txt_vett.get("destin_1_iniz"), lbl_destin_1_iniz_des, Globs.STR_CAMPOINIZ);
					Varind.findrecord_obj (conn, varind_type, txt_vett.get("clifor_iniz"), txt_vett.get("destin_1_fine"), lbl_destin_1_fine_des, Globs.STR_CAMPOFINE);
				}
			}
		}

		// Runs whenever either subject end differs from the values saved on the previous call,
		// including the first call after construction, when the saved values are 0.
		if (!SAVE_CLIFORINIZ.equals(txt_vett.get("clifor_iniz").getInt()) || !SAVE_CLIFORFINE.equals(txt_vett.get("clifor_fine").getInt())) {
			// The saved values are updated before the filter is built, so the next call compares
			// against the new range.
			SAVE_CLIFORINIZ = txt_vett.get("clifor_iniz").getInt();
			SAVE_CLIFORFINE = txt_vett.get("clifor_fine").getInt();
			// A null TESDOC_TYPE leaves varind_type null, and then the filter text below contains
			// "null".
			Integer varind_type = null;
			if ( this.TESDOC_TYPE != null && this.TESDOC_TYPE.intValue() == 0 ) {
				varind_type = 0;
			}
			else if ( this.TESDOC_TYPE != null && this.TESDOC_TYPE.intValue() == 1 ) {
				varind_type = 1;
			}
			// For one subject the destination multi-select list is narrowed to that subject.
			// Example: TESDOC_TYPE 0 and both ends 125 give " @AND varind_type = 0 @AND
			// varind_cliforcode = 125".
			if (SAVE_CLIFORINIZ.equals(SAVE_CLIFORFINE)) {
				btn_vett.get("destin_1_lis").setFilterWhere(" @AND varind_type = " + varind_type + " @AND " + "varind_cliforcode" + " = " + SAVE_CLIFORINIZ);
			} else {
				// With a range or no subject the filter uses varind_type -1, the same value the
				// list gets at construction in initialize.
				btn_vett.get("destin_1_lis").setFilterWhere(" @AND varind_type = " + -1);
			}
			
		}

		// Subject descriptions are looked up with TESDOC_TYPE as the clifor type only for concrete
		// types other than 2.
		if ((this.TESDOC_TYPE != null) && (this.TESDOC_TYPE.intValue() != 2)) {
			if ( (source == null || (source.equals(txt_vett.get("clifor_iniz")) && txt_vett.get("clifor_iniz").isTextChanged())) ) {
				// Clifor.findrecord_obj gets the type so that the same code is resolved as a
				// customer or as a supplier, depending on the selected subject type.
				Clifor.findrecord_obj (conn, this.TESDOC_TYPE, txt_vett.get("clifor_iniz"), lbl_clifor_iniz_des, Globs.STR_CAMPOINIZ);
			}
			if ( (source == null || (source.equals(txt_vett.get("clifor_fine")) && txt_vett.get("clifor_fine").isTextChanged())) ) {
				Clifor.findrecord_obj (conn, this.TESDOC_TYPE, txt_vett.get("clifor_fine"), lbl_clifor_fine_des, Globs.STR_CAMPOFINE);
			}

		} else {
			// With no type, or the mixed type, both subject fields are emptied, so no stale
			// subject code can reach the filters or the list buttons.
			txt_vett.get("clifor_iniz").setText("");
			txt_vett.get("clifor_fine").setText("");					
		}
		// Each remaining block follows one pattern: run the table lookup for a field when the
		// refresh is global or that field lost focus with changed text. STR_CAMPOINIZ goes with
		// start fields and STR_CAMPOFINE with end fields.
		if ( (source == null || (source.equals(txt_vett.get("doccodeiniz")) && txt_vett.get("doccodeiniz").isTextChanged())) ) {
			Tabdoc.findrecord_obj (conn, txt_vett.get("doccodeiniz"), lbl_doccodeiniz_des, Globs.STR_CAMPOINIZ);
		}
		if ( (source == null || (source.equals(txt_vett.get("doccodefine")) && txt_vett.get("doccodefine").isTextChanged())) ) {
			Tabdoc.findrecord_obj (conn, txt_vett.get("doccodefine"), lbl_doccodefine_des, Globs.STR_CAMPOFINE);
		}
		// The price-list field has a single code, so it is looked up with STR_TUTTI rather than
		// the start/end constants.
		if ( (source == null || (source.equals(txt_vett.get("codlis")) && txt_vett.get("codlis").isTextChanged())) ) {
			Listin.findrecord_obj (conn, txt_vett.get("codlis"), lbl_codlis_des, Globs.STR_TUTTI);
		}
		// Product code descriptions come from Anapro. The values typed here also bound
		// movmag_codepro in the product filters.
		if ( (source == null || (source.equals(txt_vett.get("codepro_iniz")) && txt_vett.get("codepro_iniz").isTextChanged())) ) {
			Anapro.findrecord_obj (conn, txt_vett.get("codepro_iniz"), lbl_codepro_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if ( (source == null || (source.equals(txt_vett.get("codepro_fine")) && txt_vett.get("codepro_fine").isTextChanged())) ) {
			Anapro.findrecord_obj (conn, txt_vett.get("codepro_fine"), lbl_codepro_fine_des, Globs.STR_CAMPOFINE);
		}

		// Warehouse codes are resolved through Tabdepos; the same pattern repeats for the three
		// product category pairs through Catprod.
		if ( (source == null || (source.equals(txt_vett.get("codedep_iniz")) && txt_vett.get("codedep_iniz").isTextChanged())) ) {
			Tabdepos.findrecord_obj (conn, txt_vett.get("codedep_iniz"), lbl_codedep_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if ( (source == null || (source.equals(txt_vett.get("codedep_fine")) && txt_vett.get("codedep_fine").isTextChanged())) ) {
			Tabdepos.findrecord_obj (conn, txt_vett.get("codedep_fine"), lbl_codedep_fine_des, Globs.STR_CAMPOFINE);
		}
		if ( (source == null || (source.equals(txt_vett.get("catpro_1_iniz")) && txt_vett.get("catpro_1_iniz").isTextChanged())) ) {
			Catprod.findrecord_obj (conn, txt_vett.get("catpro_1_iniz"), lbl_catpro_1_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if ( (source == null || (source.equals(txt_vett.get("catpro_1_fine")) && txt_vett.get("catpro_1_fine").isTextChanged())) ) {
			Catprod.findrecord_obj (conn, txt_vett.get("catpro_1_fine"), lbl_catpro_1_fine_des, Globs.STR_CAMPOFINE);
		}
		if ( (source == null || (source.equals(txt_vett.get("catpro_2_iniz")) && txt_vett.get("catpro_2_iniz").isTextChanged())) ) {
			Catprod.findrecord_obj (conn, txt_vett.get("catpro_2_iniz"), lbl_catpro_2_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if ( (source == null || (source.equals(txt_vett.get("catpro_2_fine")) && txt_vett.get("catpro_2_fine").isTextChanged())) ) {
			Catprod.findrecord_obj (conn, txt_vett.get("catpro_2_fine"), lbl_catpro_2_fine_des, Globs.STR_CAMPOFINE);
		}
		if ( (source == null || (source.equals(txt_vett.get("catpro_3_iniz")) && txt_vett.get("catpro_3_iniz").isTextChanged())) ) {
			Catprod.findrecord_obj (conn, txt_vett.get("catpro_3_iniz"), lbl_catpro_3_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if ( (source == null || (source.equals(txt_vett.get("catpro_3_fine")) && txt_vett.get("catpro_3_fine").isTextChanged())) ) {
			Catprod.findrecord_obj (conn, txt_vett.get("catpro_3_fine"), lbl_catpro_3_fine_des, Globs.STR_CAMPOFINE);
		}

		// Product group bounds are described through Grpprod.
		if ( (source == null || (source.equals(txt_vett.get("gruppo_pro_iniz")) && txt_vett.get("gruppo_pro_iniz").isTextChanged())) ) {
			Grpprod.findrecord_obj (conn, txt_vett.get("gruppo_pro_iniz"), lbl_gruppo_pro_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if ( (source == null || (source.equals(txt_vett.get("gruppo_pro_fine")) && txt_vett.get("gruppo_pro_fine").isTextChanged())) ) {
			Grpprod.findrecord_obj (conn, txt_vett.get("gruppo_pro_fine"), lbl_gruppo_pro_fine_des, Globs.STR_CAMPOFINE);
		}

		// Preferred suppliers are always resolved as suppliers (Clifor.TYPE_FOR), whatever
		// TESDOC_TYPE holds.
		if ( (source == null || (source.equals(txt_vett.get("fornabit_1_iniz")) && txt_vett.get("fornabit_1_iniz").isTextChanged())) ) {
			Clifor.findrecord_obj (conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"), lbl_fornabit_1_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if ( (source == null || (source.equals(txt_vett.get("fornabit_1_fine")) && txt_vett.get("fornabit_1_fine").isTextChanged())) ) {
			Clifor.findrecord_obj (conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_fine"), lbl_fornabit_1_fine_des, Globs.STR_CAMPOFINE);
		}
		if ( (source == null || (source.equals(txt_vett.get("fornabit_2_iniz")) && txt_vett.get("fornabit_2_iniz").isTextChanged())) ) {
			Clifor.findrecord_obj (conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"), lbl_fornabit_2_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if ( (source == null || (source.equals(txt_vett.get("fornabit_2_fine")) && txt_vett.get("fornabit_2_fine").isTextChanged())) ) {
			Clifor.findrecord_obj (conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"), lbl_fornabit_2_fine_des, Globs.STR_CAMPOFINE);
		}


		if ( (source == null || (source.equals(txt_vett.get("sconto_pro_iniz")) && txt_vett.get("sconto_pro_iniz").isTextChanged())) ) {
			// The discount table lookup is limited to product descriptions through TYPEDESC_PRO
			// and passes null for the second field.
			Tabscon.findrecord_obj (conn, Tabscon.TYPEDESC_PRO, txt_vett.get("sconto_pro_iniz"), null, lbl_sconto_pro_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if ( (source == null || (source.equals(txt_vett.get("sconto_pro_fine")) && txt_vett.get("sconto_pro_fine").isTextChanged())) ) {
			Tabscon.findrecord_obj (conn, Tabscon.TYPEDESC_PRO, txt_vett.get("sconto_pro_fine"), null, lbl_sconto_pro_fine_des, Globs.STR_CAMPOFINE);
		}

		if ( (source == null || (source.equals(txt_vett.get("provv_pro_iniz")) && txt_vett.get("provv_pro_iniz").isTextChanged())) ) {
			// The commission table lookup passes the same field twice, in both the code position
			// and the second position.
			Tabprovv.findrecord_obj (conn, Tabprovv.TYPEDESC_PRO, txt_vett.get("provv_pro_iniz"), txt_vett.get("provv_pro_iniz"), lbl_provv_pro_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if ( (source == null || (source.equals(txt_vett.get("provv_pro_fine")) && txt_vett.get("provv_pro_fine").isTextChanged())) ) {
			Tabprovv.findrecord_obj (conn, Tabprovv.TYPEDESC_PRO, txt_vett.get("provv_pro_fine"), txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des, Globs.STR_CAMPOFINE);
		}

		if ( (source == null || (source.equals(txt_vett.get("codiva_pro_iniz")) && txt_vett.get("codiva_pro_iniz").isTextChanged())) ) {
			Tabiva.findrecord_obj (conn, txt_vett.get("codiva_pro_iniz"), lbl_codiva_pro_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if ( (source == null || (source.equals(txt_vett.get("codiva_pro_fine")) && txt_vett.get("codiva_pro_fine").isTextChanged())) ) {
			Tabiva.findrecord_obj (conn, txt_vett.get("codiva_pro_fine"), lbl_codiva_pro_fine_des, Globs.STR_CAMPOFINE);
		}

		if ( (source == null || (source.equals(txt_vett.get("marca_pro_iniz")) && txt_vett.get("marca_pro_iniz").isTextChanged())) ) {
			// Brand and model are single-value filters, so they get the STR_TUTTE / STR_TUTTI
			// constants rather than start/end ones.
			Tabmarca.findrecord_obj (conn, txt_vett.get("marca_pro_iniz"), lbl_marca_pro_iniz_des, Globs.STR_TUTTE);
		}
		if ( (source == null || (source.equals(txt_vett.get("modello_pro_iniz")) && txt_vett.get("modello_pro_iniz").isTextChanged())) ) {
			Tabmodello.findrecord_obj (conn, txt_vett.get("modello_pro_iniz"), lbl_modello_pro_iniz_des, Globs.STR_TUTTI);
		}

		// Subject categories, groups, zones, agent and payment follow below, each pair with its
		// own table class.
		if ( (source == null || (source.equals(txt_vett.get("categ_1_iniz")) && txt_vett.get("categ_1_iniz").isTextChanged())) )
			Catclifor.findrecord_obj (conn, txt_vett.get("categ_1_iniz"), lbl_categ_1_iniz_des, Globs.STR_CAMPOINIZ);
		if ( (source == null || (source.equals(txt_vett.get("categ_1_fine")) && txt_vett.get("categ_1_fine").isTextChanged())) )
			Catclifor.findrecord_obj (conn, txt_vett.get("categ_1_fine"), lbl_categ_1_fine_des, Globs.STR_CAMPOFINE);
		if ( (source == null || (source.equals(txt_vett.get("categ_2_iniz")) && txt_vett.get("categ_2_iniz").isTextChanged())) )
			Catclifor.findrecord_obj (conn, txt_vett.get("categ_2_iniz"), lbl_categ_2_iniz_des, Globs.STR_CAMPOINIZ);
		if ( (source == null || (source.equals(txt_vett.get("categ_2_fine")) && txt_vett.get("categ_2_fine").isTextChanged())) )
			Catclifor.findrecord_obj (conn, txt_vett.get("categ_2_fine"), lbl_categ_2_fine_des, Globs.STR_CAMPOFINE);
		if ( (source == null || (source.equals(txt_vett.get("gruppo_1_iniz")) && txt_vett.get("gruppo_1_iniz").isTextChanged())) )
			Grpclifor.findrecord_obj (conn, txt_vett.get("gruppo_1_iniz"), lbl_gruppo_1_iniz_des, Globs.STR_CAMPOINIZ);
		if ( (source == null || (source.equals(txt_vett.get("gruppo_1_fine")) && txt_vett.get("gruppo_1_fine").isTextChanged())) )
			Grpclifor.findrecord_obj (conn, txt_vett.get("gruppo_1_fine"), lbl_gruppo_1_fine_des, Globs.STR_CAMPOFINE);
		if ( (source == null || (source.equals(txt_vett.get("gruppo_2_iniz")) && txt_vett.get("gruppo_2_iniz").isTextChanged())) )
			Grpclifor.findrecord_obj (conn, txt_vett.get("gruppo_2_iniz"), lbl_gruppo_2_iniz_des, Globs.STR_CAMPOINIZ);
		if ( (source == null || (source.equals(txt_vett.get("gruppo_2_fine")) && txt_vett.get("gruppo_2_fine").isTextChanged())) )
			Grpclifor.findrecord_obj (conn, txt_vett.get("gruppo_2_fine"), lbl_gruppo_2_fine_des, Globs.STR_CAMPOFINE);
		// Zone and sub-zone both resolve through Tabzone. In the filters the first pair targets
		// clifor_zona and the second clifor_zonasub.
		if ( (source == null || (source.equals(txt_vett.get("zona_1_iniz")) && txt_vett.get("zona_1_iniz").isTextChanged())) )
			Tabzone.findrecord_obj (conn, txt_vett.get("zona_1_iniz"), lbl_zona_1_iniz_des, Globs.STR_CAMPOINIZ);
		if ( (source == null || (source.equals(txt_vett.get("zona_1_fine")) && txt_vett.get("zona_1_fine").isTextChanged())) )
			Tabzone.findrecord_obj (conn, txt_vett.get("zona_1_fine"), lbl_zona_1_fine_des, Globs.STR_CAMPOFINE);
		if ( (source == null || (source.equals(txt_vett.get("zona_2_iniz")) && txt_vett.get("zona_2_iniz").isTextChanged())) )
			Tabzone.findrecord_obj (conn, txt_vett.get("zona_2_iniz"), lbl_zona_2_iniz_des, Globs.STR_CAMPOINIZ);
		if ( (source == null || (source.equals(txt_vett.get("zona_2_fine")) && txt_vett.get("zona_2_fine").isTextChanged())) )
			Tabzone.findrecord_obj (conn, txt_vett.get("zona_2_fine"), lbl_zona_2_fine_des, Globs.STR_CAMPOFINE);
		// Agent bounds apply to tesdoc_codage in setta_filtri_clifor, so they filter on the agent
		// of the document header.
		if ( (source == null || (source.equals(txt_vett.get("agenteiniz")) && txt_vett.get("agenteiniz").isTextChanged())) )
			Tabage.findrecord_obj (conn, txt_vett.get("agenteiniz"), lbl_agenteiniz_des, Globs.STR_CAMPOINIZ);
		if ( (source == null || (source.equals(txt_vett.get("agentefine")) && txt_vett.get("agentefine").isTextChanged())) )
			Tabage.findrecord_obj (conn, txt_vett.get("agentefine"), lbl_agentefine_des, Globs.STR_CAMPOFINE);
		if ( (source == null || (source.equals(txt_vett.get("pagaminiz")) && txt_vett.get("pagaminiz").isTextChanged())) )
			Tabpag.findrecord_obj (conn, txt_vett.get("pagaminiz"), lbl_pagaminiz_des, Globs.STR_CAMPOINIZ);

		// The last code fields, the carriers, are resolved by Tabvett without this form's
		// connection; their multi-select lists use Globs.DB.CONN_DBGEN.
		if ( (source == null || (source.equals(txt_vett.get("pagamfine")) && txt_vett.get("pagamfine").isTextChanged())) )
			Tabpag.findrecord_obj (conn, txt_vett.get("pagamfine"), lbl_pagamfine_des, Globs.STR_CAMPOFINE);

		// vettore 1 iniz
		if ( (source == null || (source.equals(txt_vett.get("vettore_1_iniz")) && txt_vett.get("vettore_1_iniz").isTextChanged())) )
			Tabvett.findrecord_obj (txt_vett.get("vettore_1_iniz"), lbl_vettore_1_iniz_des, Globs.STR_CAMPOINIZ);

		// vettore 1 fine
		if ( (source == null || (source.equals(txt_vett.get("vettore_1_fine")) && txt_vett.get("vettore_1_fine").isTextChanged())) )
			Tabvett.findrecord_obj (txt_vett.get("vettore_1_fine"), lbl_vettore_1_fine_des, Globs.STR_CAMPOFINE);

		// vettore 2 iniz
		if ( (source == null || (source.equals(txt_vett.get("vettore_2_iniz")) && txt_vett.get("vettore_2_iniz").isTextChanged())) )
			Tabvett.findrecord_obj (txt_vett.get("vettore_2_iniz"), lbl_vettore_2_iniz_des, Globs.STR_CAMPOINIZ);

		// vettore 2 fine
		if ( (source == null || (source.equals(txt_vett.get("vettore_2_fine")) && txt_vett.get("vettore_2_fine").isTextChanged())) )
			Tabvett.findrecord_obj (txt_vett.get("vettore_2_fine"), lbl_vettore_2_fine_des, Globs.STR_CAMPOFINE);

	}

  /**
   * Entry point for switching the form mode. It does nothing before initialize has set baseform.
   */
  @Override
  public void settacampi(int openmode, boolean settaval) {
    boolean ret;

    // baseform is null only when the constructor returned early after a failed connection.
    if (baseform == null) return;

    // When setOpenMode returns false, only the enabled state is refreshed and settaText(null) is
    // skipped, so no description lookups run in that case.
    ret = baseform.setOpenMode(openmode, settaval);
    if (ret == false) {
      settaStato();
      return;
    }
    // settaStato runs before settaText so that the lookups see the final enabled state and the
    // product tab rule is applied.
    settaStato();
    // A null source makes settaText refresh every description label and rebuild the destination
    // filter.
    settaText(null);
  }

  /**
   * Returning true in every case means there are no key fields to check before printing on this
   * form.
   */
  @Override
  public Boolean checkChiavi() {
    
    // No check is done: this is a report form, and the run is validated by checkDati.
    return true;
    
  }

  /**
   * Validates the run parameters before stampa takes the lock. The first failing check shows a
   * warning, moves focus to the offending field and returns false, so later checks never run.
   */
  @Override
  public Boolean checkDati() {
    // data_bil is parsed only for the credit rotation print type.
    Calendar data_iniz, data_fine, data_bil;

    // chartocalendar returns null for text it cannot parse, and that null is the invalid-date
    // signal tested below.
    data_iniz = Globs.chartocalendar(txt_vett.get("docdateiniz").getText());
    data_fine = Globs.chartocalendar(txt_vett.get("docdatefine").getText());
    // The start date is checked before the end date, so with both invalid only the start field
    // gets focus.
    if (data_iniz == null) {
      Globs.mexbox(context,"Attenzione","Data iniziale non valida!",JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("docdateiniz"));
      return false;
    }
    if (data_fine == null) {
      Globs.mexbox(context,"Attenzione","Data finale non valida!",JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("docdatefine"));
      return false;
    }
    // Equal dates are allowed; only a start after the end is rejected.
    if (data_iniz.compareTo(data_fine) > 0) {
      Globs.mexbox(context,"Attenzione","Data finale non può essere antecedente a data iniziale!",JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("docdatefine"));
      return false;
    }
    // Both dates must fall in the same calendar year. The worker shifts both dates back one year
    // per comparison year, and setta_dati labels each column with the start year minus n.
    if (data_iniz.get(Calendar.YEAR) != data_fine.get(Calendar.YEAR)) {
      Globs.mexbox(context,"Attenzione","Non è possibile calcolare il fatturato a cavallo di anni diversi!",JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("docdateiniz"));
      return false;
    }
    // Only credit rotation needs the opening-balance date and causal, which calcola_rotazcred
    // uses.
    if (cmb_vett.get("tipostampa").getSelectedIndex() == 2) {
      // Parsed with the same function as the document dates, so it must use the same display
      // format.
      data_bil = Globs.chartocalendar(txt_vett.get("dateapebil").getText());
      if (data_bil == null) {
        Globs.mexbox(context,"Attenzione","Data ultima apertura bilancio non valida!",JOptionPane.WARNING_MESSAGE);
        baseform.setFocus(txt_vett.get("dateapebil"));
        return false;
      }
      // A start date before the opening-balance date is rejected, because the balances are
      // accumulated from that date on.
      if (data_iniz.compareTo(data_bil) < 0) {
        Globs.mexbox(context,"Attenzione","Data iniziale non può essere antecedente a data ultima apertura bilancio!",JOptionPane.WARNING_MESSAGE);
        baseform.setFocus(txt_vett.get("docdateiniz"));
        return false;
      }
      // When the start date equals the opening-balance date, calcola_rotazcred counts into the
      // opening credit only movements whose causal matches causapebil, so the causal is mandatory
      // in that case.
      if ((data_iniz.compareTo(data_bil) == 0) && txt_vett.get("causapebil").getText().isEmpty()) {
        Globs.mexbox(context,"Attenzione","Causale contabile di apertura bilancio obbligatoria!",JOptionPane.WARNING_MESSAGE);
        baseform.setFocus(txt_vett.get("causapebil"));
        return false;
      }
    }
    // Reached only when all applicable checks pass.
    return true;
  }

  /**
   * Returns a WHERE clause over ivamov, clifor, tesdoc and tabdoc columns, with the date bounds
   * left as ###DATAINIZ### and ###DATAFINE### markers. scriviFatturatoClienti replaces them for
   * each year. For product turnover only the subject attribute filters near the end are emitted,
   * and scriviFatturatoProdotti appends them to the movmag filters.
   */
  public String setta_filtri_clifor() {
    // popfilter receives each multi-select button's extra text; the same variable is reused for
    // every button.
    String tmp_where, popfilter;

    // Clauses start as " @AND ..." fragments; the first placeholder becomes WHERE at the end.
    tmp_where = Globs.DEF_STRING;
    // Stays null when the document block is skipped for the product print type.
    popfilter = null;
    // The whole document, date, subject and ivamov block applies only to the ivamov based print
    // types 0 and 2.
    if (cmb_vett.get("tipostampa").getSelectedIndex() != 1) {
      // Credit rotation uses a fixed document type set and ignores the doctype combo and the
      // document code bounds.
      if (cmb_vett.get("tipostampa").getSelectedIndex() == 2) {
        // Credit rotation takes tabdoc_typedoc 4, 7 and 8, while the customer "Tutti" entry below
        // also admits 6.
        tmp_where = tmp_where.concat(" @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 7 OR tabdoc_typedoc = 8)");
      } else {
        // The doctype index maps to tabdoc_typedoc values. For example index 1 ("Fatture") keeps
        // types 4 and 8, and index 3 ("Note di Credito") keeps type 7. An index beyond 3 adds no
        // type filter.
        if (cmb_vett.get("doctype").getSelectedIndex() == 0) {
          tmp_where = tmp_where.concat(" @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 7 OR tabdoc_typedoc = 8 OR tabdoc_typedoc = 6)");
        } else if (cmb_vett.get("doctype").getSelectedIndex() == 1) {
          tmp_where = tmp_where.concat(" @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 8)");
        } else if (cmb_vett.get("doctype").getSelectedIndex() == 2) {
          tmp_where = tmp_where.concat(" @AND tabdoc_typedoc = 6");
        } else if (cmb_vett.get("doctype").getSelectedIndex() == 3) {
          tmp_where = tmp_where.concat(" @AND tabdoc_typedoc = 7");
        }
        // Text bounds are compared as strings, and single quotes are doubled so the value stays
        // inside its literal.
        if (txt_vett.get("doccodeiniz").isVisible() && (!txt_vett.get("doccodeiniz").getText().isEmpty())) {
          tmp_where = tmp_where.concat(" @AND ivamov_doccode >= '"+txt_vett.get("doccodeiniz").getText().replace("'", "''")+"'");
        }
        // The end code bound is inclusive and applies only when its field is visible and not
        // empty.
        if (txt_vett.get("doccodefine").isVisible() && (!txt_vett.get("doccodefine").getText().isEmpty())) {
          tmp_where = tmp_where.concat(" @AND ivamov_doccode <= '"+txt_vett.get("doccodefine").getText().replace("'", "''")+"'");
        }
      }
      // The multi-select text from doccode_lis is added for every ivamov print type, including
      // credit rotation, and is appended unchanged when not empty.
      popfilter = btn_vett.get("doccode_lis").getFilterWhere("tabdoc_code", "ivamov_doccode", Popup_Filter.TYPECOL_STR);
      // checkNullEmpty covers both a null and an empty result, so an unused multi-select button
      // adds nothing.
      if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);
      // The markers are replaced per year by the caller. Left unreplaced they would compare
      // ivamov_date with the marker text itself.
      tmp_where = tmp_where.concat(" @AND ivamov_date >= '###DATAINIZ###'");
      tmp_where = tmp_where.concat(" @AND ivamov_date <= '###DATAFINE###'");
      // A zero document number means "no bound", so number 0 itself can never be used as a limit.
      if (txt_vett.get("docnuminiz").isVisible() && (!txt_vett.get("docnuminiz").getInt().equals(0))) {
        tmp_where = tmp_where.concat(" @AND ivamov_docnum >= "+txt_vett.get("docnuminiz").getInt());
      }
      if (txt_vett.get("docnumfine").isVisible() && (!txt_vett.get("docnumfine").getInt().equals(0))) {
        tmp_where = tmp_where.concat(" @AND ivamov_docnum <= "+txt_vett.get("docnumfine").getInt());
      }
      // The alphanumeric document group is bounded as a string, both ends inclusive.
      if (txt_vett.get("docgroupiniz").isVisible() && (!txt_vett.get("docgroupiniz").getText().isEmpty())) {
        tmp_where = tmp_where.concat(" @AND ivamov_docgroup >= '"+txt_vett.get("docgroupiniz").getText().replace("'", "''")+"'");
      }
      if (txt_vett.get("docgroupfine").isVisible() && (!txt_vett.get("docgroupfine").getText().isEmpty())) {
        tmp_where = tmp_where.concat(" @AND ivamov_docgroup <= '"+txt_vett.get("docgroupfine").getText().replace("'", "''")+"'");
      }
      // With no subject type (mixed launch) neither the ivamov_type clause nor the subject range
      // nor the subject multi-select is added, so every type is read.
      if (TESDOC_TYPE != null) {
        // Credit rotation forces ivamov_type 0 whatever subject type is selected.
        if (cmb_vett.get("tipostampa").getSelectedIndex() == 2) {
          tmp_where = tmp_where.concat(" @AND ivamov_type = 0");
        } else {
          // Type 1 keeps only ivamov_type 1. Any other type keeps every ivamov_type except 1,
          // which lets type 2 rows reach scriviFatturatoClienti.
          if (TESDOC_TYPE.equals(1)) {
            tmp_where = tmp_where.concat(" @AND ivamov_type = 1");
          } else {
            tmp_where = tmp_where.concat(" @AND ivamov_type <> 1");
          }
        }
        // Subject code bounds apply only to the two concrete types. A zero code means no bound, as
        // with document numbers.
        if (TESDOC_TYPE.equals(0) || TESDOC_TYPE.equals(1)) {
          // The subject code range is numeric, so it is added without quotes.
          if (txt_vett.get("clifor_iniz").isVisible() && (!txt_vett.get("clifor_iniz").getInt().equals(0))) {
            tmp_where = tmp_where.concat(" @AND ivamov_cliforcode >= "+txt_vett.get("clifor_iniz").getInt());
          }
          if (txt_vett.get("clifor_fine").isVisible() && (!txt_vett.get("clifor_fine").getInt().equals(0))) {
            tmp_where = tmp_where.concat(" @AND ivamov_cliforcode <= "+txt_vett.get("clifor_fine").getInt());
          }
        }
        // The subject multi-select is applied whenever a type is set, using the integer column
        // mode.
        popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code", "ivamov_cliforcode", Popup_Filter.TYPECOL_INT);
        if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);
      }
      // Index 0, or no selection (-1), adds no clause. Index 1 keeps clifor_ragprivat 0 and index
      // 2 keeps clifor_ragprivat 1.
      if (cmb_vett.get("soggprivato").isVisible() && (!(cmb_vett.get("soggprivato").getSelectedIndex() <= 0))) {
        if (cmb_vett.get("soggprivato").getSelectedIndex() == 1) {
          tmp_where = tmp_where.concat(" @AND clifor_ragprivat = 0");
        } else if (cmb_vett.get("soggprivato").getSelectedIndex() == 2) {
          tmp_where = tmp_where.concat(" @AND clifor_ragprivat = 1");
        }
      }
      // Index 1 keeps subjects with clifor_scontopremio 0 and index 2 keeps those with any other
      // value.
      if (cmb_vett.get("scontopremio").isVisible() && (!(cmb_vett.get("scontopremio").getSelectedIndex() <= 0))) {
        if (cmb_vett.get("scontopremio").getSelectedIndex() == 1) {
          tmp_where = tmp_where.concat(" @AND clifor_scontopremio = 0");
        } else if (cmb_vett.get("scontopremio").getSelectedIndex() == 2) {
          tmp_where = tmp_where.concat(" @AND clifor_scontopremio <> 0");
        }
      }
      // The exclusion of ivamov_typeoper 3 is added only when the checkbox is visible and cleared,
      // so a hidden checkbox leaves those rows included.
      if (Globs.checkvisible(chk_vett.get("includicespiti")) && (!chk_vett.get("includicespiti").isSelected())) {
        tmp_where = tmp_where.concat(" @AND ivamov_typeoper <> 3");
      }
      // Added for every ivamov print type, after all other document filters.
      tmp_where = tmp_where.concat(" @AND ivamov_compreg = 0");
    }
    // From here on the clauses run for every print type. They filter on subject attributes (clifor
    // and tesdoc columns), which the product query also joins.
    if (txt_vett.get("categ_1_iniz").isVisible() && (!txt_vett.get("categ_1_iniz").getText().isEmpty())) {
      tmp_where = tmp_where.concat(" @AND clifor_categ_1 >= '"+txt_vett.get("categ_1_iniz").getText().replace("'", "''")+"'");
    }
    if (txt_vett.get("categ_1_fine").isVisible() && (!txt_vett.get("categ_1_fine").getText().isEmpty())) {
      tmp_where = tmp_where.concat(" @AND clifor_categ_1 <= '"+txt_vett.get("categ_1_fine").getText().replace("'", "''")+"'");
    }
    // Each range is followed by its multi-select text, so both restrictions apply together.
    popfilter = btn_vett.get("categ_1_lis").getFilterWhere("catclifor_code", "clifor_categ_1", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);
    // The second subject category has the same range-plus-multi-select pattern as the first.
    if (txt_vett.get("categ_2_iniz").isVisible() && (!txt_vett.get("categ_2_iniz").getText().isEmpty())) {
      tmp_where = tmp_where.concat(" @AND clifor_categ_2 >= '"+txt_vett.get("categ_2_iniz").getText().replace("'", "''")+"'");
    }
    if (txt_vett.get("categ_2_fine").isVisible() && (!txt_vett.get("categ_2_fine").getText().isEmpty())) {
      tmp_where = tmp_where.concat(" @AND clifor_categ_2 <= '"+txt_vett.get("categ_2_fine").getText().replace("'", "''")+"'");
    }
    popfilter = btn_vett.get("categ_2_lis").getFilterWhere("catclifor_code", "clifor_categ_2", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);
    if (txt_vett.get("gruppo_1_iniz").isVisible() && (!txt_vett.get("gruppo_1_iniz").getText().isEmpty())) {
      tmp_where = tmp_where.concat(" @AND clifor_gruppo_1 >= '"+txt_vett.get("gruppo_1_iniz").getText().replace("'", "''")+"'");
    }
    if (txt_vett.get("gruppo_1_fine").isVisible() && (!txt_vett.get("gruppo_1_fine").getText().isEmpty())) {
      tmp_where = tmp_where.concat(" @AND clifor_gruppo_1 <= '"+txt_vett.get("gruppo_1_fine").getText().replace("'", "''")+"'");
    }
    popfilter = btn_vett.get("gruppo_1_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_1", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);
    if (txt_vett.get("gruppo_2_iniz").isVisible() && (!txt_vett.get("gruppo_2_iniz").getText().isEmpty())) {
      tmp_where = tmp_where.concat(" @AND clifor_gruppo_2 >= '"+txt_vett.get("gruppo_2_iniz").getText().replace("'", "''")+"'");
    }
    if (txt_vett.get("gruppo_2_fine").isVisible() && (!txt_vett.get("gruppo_2_fine").getText().isEmpty())) {
      tmp_where = tmp_where.concat(" @AND clifor_gruppo_2 <= '"+txt_vett.get("gruppo_2_fine").getText().replace("'", "''")+"'");
    }
    popfilter = btn_vett.get("gruppo_2_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_2", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);
    // Zone bounds target clifor_zona; the sub-zone pair below targets clifor_zonasub.
    if (txt_vett.get("zona_1_iniz").isVisible() && (!txt_vett.get("zona_1_iniz").getText().isEmpty())) {
      tmp_where = tmp_where.concat(" @AND clifor_zona >= '"+txt_vett.get("zona_1_iniz").getText().replace("'", "''")+"'");
    }
    if (txt_vett.get("zona_1_fine").isVisible() && (!txt_vett.get("zona_1_fine").getText().isEmpty())) {
      tmp_where = tmp_where.concat(" @AND clifor_zona <= '"+txt_vett.get("zona_1_fine").getText().replace("'", "''")+"'");
    }
    popfilter = btn_vett.get("zona_1_lis").getFilterWhere("tabzone_code", "clifor_zona", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);
    // The sub-zone multi-select reads the same tabzone list but maps it onto clifor_zonasub.
    if (txt_vett.get("zona_2_iniz").isVisible() && (!txt_vett.get("zona_2_iniz").getText().isEmpty())) {
      tmp_where = tmp_where.concat(" @AND clifor_zonasub >= '"+txt_vett.get("zona_2_iniz").getText().replace("'", "''")+"'");
    }
    if (txt_vett.get("zona_2_fine").isVisible() && (!txt_vett.get("zona_2_fine").getText().isEmpty())) {
      tmp_where = tmp_where.concat(" @AND clifor_zonasub <= '"+txt_vett.get("zona_2_fine").getText().replace("'", "''")+"'");
    }
    popfilter = btn_vett.get("zona_2_lis").getFilterWhere("tabzone_code", "clifor_zonasub", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);
    // Agent and payment bounds use the document header values (tesdoc_codage, tesdoc_codpag), not
    // the subject's defaults.
    if (txt_vett.get("agenteiniz").isVisible() && (!txt_vett.get("agenteiniz").getText().isEmpty())) {
      tmp_where = tmp_where.concat(" @AND tesdoc_codage >= '"+txt_vett.get("agenteiniz").getText().replace("'", "''")+"'");
    }
    if (txt_vett.get("agentefine").isVisible() && (!txt_vett.get("agentefine").getText().isEmpty())) {
      tmp_where = tmp_where.concat(" @AND tesdoc_codage <= '"+txt_vett.get("agentefine").getText().replace("'", "''")+"'");
    }
    popfilter = btn_vett.get("agente_lis").getFilterWhere("tabage_code", "tesdoc_codage", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);
    // Payment bounds and their multi-select apply to tesdoc_codpag.
    if (txt_vett.get("pagaminiz").isVisible() && (!txt_vett.get("pagaminiz").getText().isEmpty())) {
      tmp_where = tmp_where.concat(" @AND tesdoc_codpag >= '"+txt_vett.get("pagaminiz").getText().replace("'", "''")+"'");
    }
    if (txt_vett.get("pagamfine").isVisible() && (!txt_vett.get("pagamfine").getText().isEmpty())) {
      tmp_where = tmp_where.concat(" @AND tesdoc_codpag <= '"+txt_vett.get("pagamfine").getText().replace("'", "''")+"'");
    }
    popfilter = btn_vett.get("pagam_lis").getFilterWhere("tabpag_code", "tesdoc_codpag", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);
    // Destination bounds target tesdoc_coddes_1. Their multi-select filter was narrowed by
    // settaText to a single subject's destinations.
    if (txt_vett.get("destin_1_iniz").isVisible() && (!txt_vett.get("destin_1_iniz").getText().isEmpty())) {
      tmp_where = tmp_where.concat(" @AND tesdoc_coddes_1 >= '"+txt_vett.get("destin_1_iniz").getText().replace("'", "''")+"'");
    }
    if (txt_vett.get("destin_1_fine").isVisible() && (!txt_vett.get("destin_1_fine").getText().isEmpty())) {
      tmp_where = tmp_where.concat(" @AND tesdoc_coddes_1 <= '"+txt_vett.get("destin_1_fine").getText().replace("'", "''")+"'");
    }
    // Destination codes from the multi-select list are matched on tesdoc_coddes_1 as strings.
    popfilter = btn_vett.get("destin_1_lis").getFilterWhere("varind_code", "tesdoc_coddes_1", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);
    // The two carrier pairs filter tesdoc_codvett_1 and tesdoc_codvett_2 in the same way.
    if (txt_vett.get("vettore_1_iniz").isVisible() && (!txt_vett.get("vettore_1_iniz").getText().isEmpty())) {
      tmp_where = tmp_where.concat(" @AND tesdoc_codvett_1 >= '"+txt_vett.get("vettore_1_iniz").getText().replace("'", "''")+"'");
    }
    if (txt_vett.get("vettore_1_fine").isVisible() && (!txt_vett.get("vettore_1_fine").getText().isEmpty())) {
      tmp_where = tmp_where.concat(" @AND tesdoc_codvett_1 <= '"+txt_vett.get("vettore_1_fine").getText().replace("'", "''")+"'");
    }
    popfilter = btn_vett.get("vettore_1_lis").getFilterWhere("tabvett_code", "tesdoc_codvett_1", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);
    if (txt_vett.get("vettore_2_iniz").isVisible() && (!txt_vett.get("vettore_2_iniz").getText().isEmpty())) {
      tmp_where = tmp_where.concat(" @AND tesdoc_codvett_2 >= '"+txt_vett.get("vettore_2_iniz").getText().replace("'", "''")+"'");
    }
    if (txt_vett.get("vettore_2_fine").isVisible() && (!txt_vett.get("vettore_2_fine").getText().isEmpty())) {
      tmp_where = tmp_where.concat(" @AND tesdoc_codvett_2 <= '"+txt_vett.get("vettore_2_fine").getText().replace("'", "''")+"'");
    }
    // The last multi-select; every clause after this point would also need the @AND prefix.
    popfilter = btn_vett.get("vettore_2_lis").getFilterWhere("tabvett_code", "tesdoc_codvett_2", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);
    // the first @AND placeholder opens the clause, the others join conditions
    tmp_where = tmp_where.replaceFirst("@AND", "WHERE");
    // Example: " @AND tabdoc_typedoc = 6 @AND ivamov_date >= '###DATAINIZ###'" becomes " WHERE
    // tabdoc_typedoc = 6 AND ivamov_date >= '###DATAINIZ###'". With no filters at all the result
    // is empty, so the caller's query has no WHERE.
    tmp_where = tmp_where.replaceAll("@AND", "AND");
    // The leading space kept from " @AND" lets callers append the clause directly after a table or
    // join name.
    return tmp_where;
  }

    // Builds the movement search filter from the form's input controls and returns it as a WHERE clause.
    public String setta_filtri_anapro() {
        // The result starts with " WHERE" when any filter applies, which scriviFatturatoProdotti
        // relies on when merging it with setta_filtri_clifor.
        String tmp_where = Globs.DEF_STRING;
        // Reused for each multi-select button's fragment.
        String popfilter = null;

        // gestione tipo documento
        if (cmb_vett.get("causmag_typesogg").getSelectedIndex() == Clifor.TYPE_CLI) {
            // The document types here follow the subject type, not tipostampa. The customer
            // mapping matches setta_filtri_clifor: 0 for all, 1 for 4 or 8, 2 for 6, 3 for 7.
            if (cmb_vett.get("doctype").getSelectedIndex()==0) {
                tmp_where = tmp_where.concat(" @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 7 OR tabdoc_typedoc = 8 OR tabdoc_typedoc = 6)");
            } else if (cmb_vett.get("doctype").getSelectedIndex()==1) {
                tmp_where = tmp_where.concat(" @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 8)");
            } else if (cmb_vett.get("doctype").getSelectedIndex()==2) {
                tmp_where = tmp_where.concat(" @AND tabdoc_typedoc = 6");
            } else if (cmb_vett.get("doctype").getSelectedIndex()==3) {
                tmp_where = tmp_where.concat(" @AND tabdoc_typedoc = 7");
            }
        } else if (cmb_vett.get("causmag_typesogg").getSelectedIndex() == Clifor.TYPE_FOR) {
            // The supplier "Tutti" entry also admits tabdoc_typedoc 2 and 3, which belong to the
            // "DdT-Bolle" entry at index 2.
            if (cmb_vett.get("doctype").getSelectedIndex()==0) {
                tmp_where = tmp_where.concat(" @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 2 OR tabdoc_typedoc = 3 OR tabdoc_typedoc = 7 OR tabdoc_typedoc = 8 OR tabdoc_typedoc = 6)");
            } else if (cmb_vett.get("doctype").getSelectedIndex()==1) {
                tmp_where = tmp_where.concat(" @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 8)");
            } else if (cmb_vett.get("doctype").getSelectedIndex()==2) {
                // Index 2 of the supplier list selects types 2 and 3, and indices 3 and 4 select 6
                // and 7, one position later than in the customer list.
                tmp_where = tmp_where.concat(" @AND (tabdoc_typedoc = 2 OR tabdoc_typedoc = 3)");
            } else if (cmb_vett.get("doctype").getSelectedIndex()==3) {
                tmp_where = tmp_where.concat(" @AND tabdoc_typedoc = 6");
            } else if (cmb_vett.get("doctype").getSelectedIndex()==4) {
                tmp_where = tmp_where.concat(" @AND tabdoc_typedoc = 7");
            }
        }


        // The same document code fields bound movmag_code here instead of ivamov_doccode.
        if (this.txt_vett.get("doccodeiniz").isVisible() && !txt_vett.get("doccodeiniz").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND movmag_code >= '" + escapeSql(txt_vett.get("doccodeiniz").getText()) + "'");
        }
        if (this.txt_vett.get("doccodefine").isVisible() && !txt_vett.get("doccodefine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND movmag_code <= '" + escapeSql(txt_vett.get("doccodefine").getText()) + "'");
        }
        // The document multi-select text is mapped onto movmag_code.
        popfilter = this.btn_vett.get("doccode_lis").getFilterWhere("tabdoc_code", "movmag_code", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }

        // Movement dates carry the same markers that scriviFatturatoProdotti replaces for each
        // comparison year.
        tmp_where = tmp_where.concat(" @AND movmag_date >= '###DATAINIZ###'");
        tmp_where = tmp_where.concat(" @AND movmag_date <= '###DATAFINE###'");

        // Zero means no bound, as in the ivamov filter.
        if (this.txt_vett.get("docnuminiz").isVisible() && !txt_vett.get("docnuminiz").getInt().equals(0)) {
            tmp_where = tmp_where.concat(" @AND movmag_num >= " + txt_vett.get("docnuminiz").getInt());
        }
        if (this.txt_vett.get("docnumfine").isVisible() && !txt_vett.get("docnumfine").getInt().equals(0)) {
            tmp_where = tmp_where.concat(" @AND movmag_num <= " + txt_vett.get("docnumfine").getInt());
        }

        // Document group bounds apply to movmag_group.
        if (this.txt_vett.get("docgroupiniz").isVisible() && !txt_vett.get("docgroupiniz").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND movmag_group >= '" + escapeSql(txt_vett.get("docgroupiniz").getText()) + "'");
        }
        if (this.txt_vett.get("docgroupfine").isVisible() && !txt_vett.get("docgroupfine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND movmag_group <= '" + escapeSql(txt_vett.get("docgroupfine").getText()) + "'");
        }

        // Unlike the ivamov path, the movement's subject type must equal TESDOC_TYPE exactly.
        // Example: type 0 adds " @AND movmag_typesogg = 0".
        if (this.TESDOC_TYPE != null) {
            // TESDOC_TYPE is concatenated as a number, so it is never quoted.
            tmp_where = tmp_where.concat(" @AND movmag_typesogg = " + TESDOC_TYPE);

            // Subject code bounds apply only for types 0 and 1.
            if ( (TESDOC_TYPE.equals(0)) || (TESDOC_TYPE.equals(1))) {
                if (this.txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getInt().equals(0)) {
                    tmp_where = tmp_where.concat(" @AND movmag_cliforcode >= " + txt_vett.get("clifor_iniz").getInt());
                }
                if (this.txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getInt().equals(0)) {
                    tmp_where = tmp_where.concat(" @AND movmag_cliforcode <= " + txt_vett.get("clifor_fine").getInt());
                }
            }

            // The subject multi-select maps clifor_code onto movmag_cliforcode as integers.
            popfilter = this.btn_vett.get("clifor_lis").getFilterWhere("clifor_code", "movmag_cliforcode", Popup_Filter.TYPECOL_INT);
            if (!Globs.checkNullEmpty(popfilter)) {
                tmp_where = tmp_where.concat(popfilter);
            }
        }

        // Checked keeps every movmag_typemov except 1, unchecked keeps only typemov 0.
        // scriviFatturatoProdotti labels typemov 2 rows as "Estemporanei" with an empty product
        // code, so checking the box brings those rows in.
        if ( chk_vett.get("includiestemp").isSelected()) {
            // The exclusion of typemov 1 holds in both branches.
            tmp_where = tmp_where.concat(" @AND movmag_typemov <> 1");
        } else {
            // Unchecked keeps only typemov 0, the rows for which scriviFatturatoProdotti requires
            // an anapro match.
            tmp_where = tmp_where.concat(" @AND movmag_typemov = 0");
        }

        // The product code range applies only when both description bounds are empty, so a
        // description range replaces the code range. The code multi-select below applies in both
        // cases.
        if (this.txt_vett.get("descpro_iniz").getText().isEmpty() &&
                this.txt_vett.get("descpro_fine").getText().isEmpty()) {
            // GESTIONE CODICE
            if (this.txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty()) {
                // escapeSql doubles single quotes in the product code before it is embedded in the
                // literal.
                tmp_where = tmp_where.concat(" @AND movmag_codepro >= '" + escapeSql(txt_vett.get("codepro_iniz").getText()) + "'");
            }
            if (this.txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty()) {
                tmp_where = tmp_where.concat(" @AND movmag_codepro <= '" + escapeSql(txt_vett.get("codepro_fine").getText()) + "'");
            }
        }
        //    codice articolo lista
        popfilter = this.btn_vett.get("codepro_lis").getFilterWhere("anapro_code", "movmag_codepro", Popup_Filter.TYPECOL_STR);
        // The product multi-select maps anapro_code onto movmag_codepro.
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }
        // GESTIONE DESCRIZIONE
        if (this.txt_vett.get("descpro_iniz").isVisible() && !txt_vett.get("descpro_iniz").getText().isEmpty()) {
            // Description bounds compare movmag_descpro, the description stored on the movement
            // row.
            tmp_where = tmp_where.concat(" @AND movmag_descpro >= '" + escapeSql(txt_vett.get("descpro_iniz").getText()) + "'");
        }
        if (this.txt_vett.get("descpro_fine").isVisible() && !txt_vett.get("descpro_fine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND movmag_descpro <= '" + escapeSql(txt_vett.get("descpro_fine").getText()) + "'");
        }

        // gestione deposito
        if (this.txt_vett.get("codedep_iniz").isVisible() && !txt_vett.get("codedep_iniz").getText().isEmpty()) {
            // Warehouse bounds target the movement's warehouse, movmag_codedep.
            tmp_where = tmp_where.concat(" @AND movmag_codedep >= '" + escapeSql(txt_vett.get("codedep_iniz").getText()) + "'");
        }
        if (this.txt_vett.get("codedep_fine").isVisible() && !txt_vett.get("codedep_fine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND movmag_codedep <= '" + escapeSql(txt_vett.get("codedep_fine").getText()) + "'");
        }
        popfilter = this.btn_vett.get("codedep_lis").getFilterWhere("tabdepos_code", "movmag_codedep", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }

        // filtro lotto
        if (this.txt_vett.get("lotto_iniz").isVisible() && !txt_vett.get("lotto_iniz").getText().isEmpty()) {
            // Lot bounds have no multi-select button, only the two text fields.
            tmp_where = tmp_where.concat(" @AND movmag_numlotto >= '" + escapeSql(txt_vett.get("lotto_iniz").getText()) + "'");
        }
        if (this.txt_vett.get("lotto_fine").isVisible() && !txt_vett.get("lotto_fine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND movmag_numlotto <= '" + escapeSql(txt_vett.get("lotto_fine").getText()) + "'");
        }

        // filtri categorie
        if (this.txt_vett.get("catpro_1_iniz").isVisible() && !txt_vett.get("catpro_1_iniz").getText().isEmpty()) {
            // Category, group and preferred supplier filters use anapro columns and need the
            // anapro join of the product query.
            tmp_where = tmp_where.concat(" @AND anapro_categ_1 >= '" + escapeSql(txt_vett.get("catpro_1_iniz").getText()) + "'");
        }
        if (this.txt_vett.get("catpro_1_fine").isVisible() && !txt_vett.get("catpro_1_fine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND anapro_categ_1 <= '" + escapeSql(txt_vett.get("catpro_1_fine").getText()) + "'");
        }
        popfilter = this.btn_vett.get("catpro_1_lis").getFilterWhere("catprod_code", "anapro_categ_1", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }
        if (this.txt_vett.get("catpro_2_iniz").isVisible() && !txt_vett.get("catpro_2_iniz").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND anapro_categ_2 >= '" + escapeSql(txt_vett.get("catpro_2_iniz").getText()) + "'");
        }
        if (this.txt_vett.get("catpro_2_fine").isVisible() && !txt_vett.get("catpro_2_fine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND anapro_categ_2 <= '" + escapeSql(txt_vett.get("catpro_2_fine").getText()) + "'");
        }
        popfilter = this.btn_vett.get("catpro_2_lis").getFilterWhere("catprod_code", "anapro_categ_2", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }
        if (this.txt_vett.get("catpro_3_iniz").isVisible() && !txt_vett.get("catpro_3_iniz").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND anapro_categ_3 >= '" + escapeSql(txt_vett.get("catpro_3_iniz").getText()) + "'");
        }
        if (this.txt_vett.get("catpro_3_fine").isVisible() && !txt_vett.get("catpro_3_fine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND anapro_categ_3 <= '" + escapeSql(txt_vett.get("catpro_3_fine").getText()) + "'");
        }
        popfilter = this.btn_vett.get("catpro_3_lis").getFilterWhere("catprod_code", "anapro_categ_3", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }

        // gruppi articoli
        if (this.txt_vett.get("gruppo_pro_iniz").isVisible() && !txt_vett.get("gruppo_pro_iniz").getText().isEmpty()) {
            // Product group bounds apply to anapro_gruppo.
            tmp_where = tmp_where.concat(" @AND anapro_gruppo >= '" + escapeSql(txt_vett.get("gruppo_pro_iniz").getText()) + "'");
        }
        if (this.txt_vett.get("gruppo_pro_fine").isVisible() && !txt_vett.get("gruppo_pro_fine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND anapro_gruppo <= '" + escapeSql(txt_vett.get("gruppo_pro_fine").getText()) + "'");
        }
        popfilter = this.btn_vett.get("gruppo_pro_lis").getFilterWhere("grpprod_code", "anapro_gruppo", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }

        // filtri fornitori abituali
        if (this.txt_vett.get("fornabit_1_iniz").isVisible() && !txt_vett.get("fornabit_1_iniz").getText().isEmpty()) {
            // Preferred supplier codes are compared as quoted strings here, while their
            // multi-select uses the integer column mode.
            tmp_where = tmp_where.concat(" @AND anapro_fornabit_1 >= '" + escapeSql(txt_vett.get("fornabit_1_iniz").getText()) + "'");
        }
        if (this.txt_vett.get("fornabit_1_fine").isVisible() && !txt_vett.get("fornabit_1_fine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND anapro_fornabit_1 <= '" + escapeSql(txt_vett.get("fornabit_1_fine").getText()) + "'");
        }
        // The preferred supplier multi-select maps clifor_code onto anapro_fornabit_1.
        popfilter = this.btn_vett.get("fornabit_1_lis").getFilterWhere("clifor_code", "anapro_fornabit_1", Popup_Filter.TYPECOL_INT);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }
        if (this.txt_vett.get("fornabit_2_iniz").isVisible() && !txt_vett.get("fornabit_2_iniz").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND anapro_fornabit_2 >= '" + escapeSql(txt_vett.get("fornabit_2_iniz").getText()) + "'");
        }
        if (this.txt_vett.get("fornabit_2_fine").isVisible() && !txt_vett.get("fornabit_2_fine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND anapro_fornabit_2 <= '" + escapeSql(txt_vett.get("fornabit_2_fine").getText()) + "'");
        }
        popfilter = this.btn_vett.get("fornabit_2_lis").getFilterWhere("clifor_code", "anapro_fornabit_2", Popup_Filter.TYPECOL_INT);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }

        // filtro sconto prodotto
        if (this.txt_vett.get("sconto_pro_iniz").isVisible() && !txt_vett.get("sconto_pro_iniz").getText().isEmpty()) {
            // Discount and commission table codes are read from the movement row
            // (movmag_tabscontopro, movmag_tabprovvpro).
            tmp_where = tmp_where.concat(" @AND movmag_tabscontopro >= '" + escapeSql(txt_vett.get("sconto_pro_iniz").getText()) + "'");
        }
        if (this.txt_vett.get("sconto_pro_fine").isVisible() && !txt_vett.get("sconto_pro_fine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND movmag_tabscontopro <= '" + escapeSql(txt_vett.get("sconto_pro_fine").getText()) + "'");
        }
        popfilter = this.btn_vett.get("sconto_pro_lis").getFilterWhere("tabscon_codepro", "movmag_tabscontopro", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }

        // filtro provvigione prodotto
        if (this.txt_vett.get("provv_pro_iniz").isVisible() && !txt_vett.get("provv_pro_iniz").getText().isEmpty()) {
            // Commission table bounds target movmag_tabprovvpro.
            tmp_where = tmp_where.concat(" @AND movmag_tabprovvpro >= '" + escapeSql(txt_vett.get("provv_pro_iniz").getText()) + "'");
        }
        if (this.txt_vett.get("provv_pro_fine").isVisible() && !txt_vett.get("provv_pro_fine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND movmag_tabprovvpro <= '" + escapeSql(txt_vett.get("provv_pro_fine").getText()) + "'");
        }
        popfilter = this.btn_vett.get("provv_pro_lis").getFilterWhere("tabprovv_codepro", "movmag_tabprovvpro", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }

        // filtro codice iva
        if (this.txt_vett.get("codiva_pro_iniz").isVisible() && !txt_vett.get("codiva_pro_iniz").getText().isEmpty()) {
            // The VAT code bounds use the movement's movmag_codiva.
            tmp_where = tmp_where.concat(" @AND movmag_codiva >= '" + escapeSql(txt_vett.get("codiva_pro_iniz").getText()) + "'");
        }
        if (this.txt_vett.get("codiva_pro_fine").isVisible() && !txt_vett.get("codiva_pro_fine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND movmag_codiva <= '" + escapeSql(txt_vett.get("codiva_pro_fine").getText()) + "'");
        }
        popfilter = this.btn_vett.get("codiva_pro_lis").getFilterWhere("tabiva_code", "movmag_codiva", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }

        // filtro marca
        if (this.txt_vett.get("marca_pro_iniz").isVisible() && !txt_vett.get("marca_pro_iniz").getText().isEmpty()) {
            // Brand and model are exact matches, each with its own multi-select list.
            tmp_where = tmp_where.concat(" @AND anapro_marca = '" + escapeSql(txt_vett.get("marca_pro_iniz").getText()) + "'");
        }
        // The brand multi-select button is keyed "marca_pro_iniz_lis" in initialize.
        popfilter = this.btn_vett.get("marca_pro_iniz_lis").getFilterWhere("tabmarca_code", "anapro_marca",
                Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }

        // Model is matched exactly on anapro_modello.
        if (this.txt_vett.get("modello_pro_iniz").isVisible() && !txt_vett.get("modello_pro_iniz").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND anapro_modello = '" + escapeSql(txt_vett.get("modello_pro_iniz").getText()) + "'");
        }
        popfilter = this.btn_vett.get("modello_pro_iniz_lis").getFilterWhere("tabmodello_code", "anapro_modello",
                Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }

        // Same placeholder conversion as setta_filtri_clifor: the first @AND becomes WHERE and the
        // rest become AND.
        tmp_where = tmp_where.replaceFirst("@AND", "WHERE");
        tmp_where = tmp_where.replaceAll("@AND", "AND");

        // Still holds the ###DATAINIZ### / ###DATAFINE### markers.
        return tmp_where;
    }

    // Doubles single quotes so the text stays inside its SQL string literal.
    private static String escapeSql(String value) {
        // Example: the text O'Neil becomes O''Neil, which SQL reads back as O'Neil. A null input
        // returns null.
        return value == null ? null : value.replace("'", "''");
    }
	
	/**
	 * Aggiunge i filtri 
	 * 
	 * @param sel_filters  nomi dei filtri da includere nel risultato
	 * @return la clausola WHERE con i filtri selezionati
	 */
	public String setta_filtri(ArrayList<String> sel_filters) {
		
		// Each field below rebuilds tmp_where from scratch, and only the fragments whose key is in
		// sel_filters are added to ret_filters. Example: with sel_filters {"doccodeiniz"} and
		// start code A1, the result is " WHERE tabdoc_code >= 'A1'" and every other field is
		// dropped. A null list collects nothing and returns an empty string.
		String tmp_where = ""; 
		
		// Collects only the selected fragments. This is the only value the method returns.
		String ret_filters = "";		
	
		// Receives the product multi-select text below.
		String popfilter = null;
		
		
		// The document type fragment is built only while the doctype combo is visible.
		if (cmb_vett.get("doctype").isVisible()) {
			
			// Print types 0 and 2 use the customer mapping whatever the subject type.
			if (cmb_vett.get("tipostampa").getSelectedIndex() == 0 || cmb_vett.get("tipostampa").getSelectedIndex() == 2) {
				// Unlike the later fields, the doctype fragment is appended to tmp_where, which is
				// still empty at this point.
				if (cmb_vett.get("doctype").getSelectedIndex() == 0                    ) tmp_where += " @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 7 OR tabdoc_typedoc = 8 OR tabdoc_typedoc = 6)";
				else if (cmb_vett.get("doctype").getSelectedIndex() == 1) tmp_where += " @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 8)";
				else if (cmb_vett.get("doctype").getSelectedIndex() == 2) tmp_where += " @AND tabdoc_typedoc = 6";
				else if (cmb_vett.get("doctype").getSelectedIndex() == 3) tmp_where += " @AND tabdoc_typedoc = 7";
			}
			
			else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
				// Product turnover uses the subject type to choose the mapping, as
				// setta_filtri_anapro does.
				if (cmb_vett.get("causmag_typesogg").getSelectedIndex() == Clifor.TYPE_CLI) {
					if (cmb_vett.get("doctype").getSelectedIndex() == 0 )     tmp_where += " @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 7 OR tabdoc_typedoc = 8 OR tabdoc_typedoc = 6)";
					else if (cmb_vett.get("doctype").getSelectedIndex() == 1) tmp_where += " @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 8)";
					else if (cmb_vett.get("doctype").getSelectedIndex() == 2) tmp_where += " @AND tabdoc_typedoc = 6";
					else if (cmb_vett.get("doctype").getSelectedIndex() == 3) tmp_where += " @AND tabdoc_typedoc = 7";
				}
				else if (cmb_vett.get("causmag_typesogg").getSelectedIndex() == Clifor.TYPE_FOR) {
					// The supplier mapping puts types 2 and 3 on index 2, as in
					// setta_filtri_anapro.
					if (cmb_vett.get("doctype").getSelectedIndex() == 0 )      tmp_where += " @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 2 OR tabdoc_typedoc = 3 OR tabdoc_typedoc = 7 OR tabdoc_typedoc = 8 OR tabdoc_typedoc = 6)";
					else if (cmb_vett.get("doctype").getSelectedIndex() == 1 ) tmp_where += " @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 8)";
					else if (cmb_vett.get("doctype").getSelectedIndex() == 2 ) tmp_where += " @AND (tabdoc_typedoc = 2 OR tabdoc_typedoc = 3)";
					else if (cmb_vett.get("doctype").getSelectedIndex() == 2 ) tmp_where += " @AND tabdoc_typedoc = 6";
					else if (cmb_vett.get("doctype").getSelectedIndex() == 3 ) tmp_where += " @AND tabdoc_typedoc = 7";
				}
			}
			
			// The doctype key copies the whole accumulated fragment.
			if (sel_filters != null && sel_filters.contains("doctype"))
				ret_filters += tmp_where;			
		}
		
		// This and the following fields target tesdoc and tabdoc columns, because the list popups
		// that call this method query tabdoc or tesdoc.
		if (txt_vett.get("doccodeiniz").isVisible() && txt_vett.get("doccodeiniz").getText().isEmpty() == false) {
			// When the end code field is hidden, the start code is used as an exact match instead
			// of a lower bound.
			if (txt_vett.get("doccodefine").isVisible() == false)
			    tmp_where = " @AND tabdoc_code = '"+txt_vett.get("doccodeiniz").getText().replace("'", "''")+"'";
			else
				tmp_where = " @AND tabdoc_code >= '"+txt_vett.get("doccodeiniz").getText().replace("'", "''")+"'";
			// The start code fragment is kept only when its key is selected, for example by the
			// end code list, which then offers codes from the start onward.
			if (sel_filters != null && sel_filters.contains("doccodeiniz"))
				ret_filters += tmp_where;
		}
		
		// The end code bound narrows the start code list, which asks for "doccodefine".
		if (txt_vett.get("doccodefine").isVisible() && txt_vett.get("doccodefine").getText().isEmpty() == false) {
			tmp_where = " @AND tabdoc_code <= '"+txt_vett.get("doccodefine").getText().replace("'", "''")+"'";
			if (sel_filters != null && sel_filters.contains("doccodefine"))
				ret_filters += tmp_where;
		}
		
		// Dates are taken through getDateDB, so the bound uses the database date form rather than
		// the displayed text.
		if (txt_vett.get("docdateiniz").isVisible() && txt_vett.get("docdateiniz").getText().isEmpty() == false) {
			// The start date bound is kept only when "docdateiniz" is selected, as the end
			// document list does.
			tmp_where = " @AND tesdoc_date >= '" + txt_vett.get("docdateiniz").getDateDB() + "'";
			if (sel_filters != null && sel_filters.contains("docdateiniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("docdatefine").isVisible() && txt_vett.get("docdatefine").getText().isEmpty() == false) {
			tmp_where = " @AND tesdoc_date <= '" + txt_vett.get("docdatefine").getDateDB() + "'";
			if (sel_filters != null && sel_filters.contains("docdatefine"))
				ret_filters += tmp_where;
		}
		// Number bounds are skipped for zero, matching the other filter builders.
		if (txt_vett.get("docnuminiz").isVisible() && txt_vett.get("docnuminiz").getInt() != 0) {
			tmp_where = " @AND tesdoc_num >= " + txt_vett.get("docnuminiz").getInt();
			if (sel_filters != null && sel_filters.contains("docnuminiz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("docnumfine").isVisible() && txt_vett.get("docnumfine").getInt() != 0) {
			tmp_where = " @AND tesdoc_num <= " + txt_vett.get("docnumfine").getInt();
			if (sel_filters != null && sel_filters.contains("docnumfine"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("docgroupiniz").isVisible() && txt_vett.get("docgroupiniz").getText().isEmpty() == false) {
			tmp_where = " @AND tesdoc_group >= '"+txt_vett.get("docgroupiniz").getText().replace("'", "''")+"'";
			if (sel_filters != null && sel_filters.contains("docgroupiniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("docgroupfine").isVisible() && txt_vett.get("docgroupfine").getText().isEmpty() == false) {
			tmp_where = " @AND tesdoc_group <= '"+txt_vett.get("docgroupfine").getText().replace("'", "''")+"'";
			if (sel_filters != null && sel_filters.contains("docgroupfine"))
				ret_filters += tmp_where;
		}

		// The tesdoc_typesogg fragment built first is replaced, when "causmag_typesogg" is
		// selected, by a clause on causmag_typesogg using the combo index. The list popups join
		// causmag for this.
		if (TESDOC_TYPE != null) {
			tmp_where = " @AND tesdoc_typesogg = " + TESDOC_TYPE;
			// Document list callers select this key, so their popups only show documents of the
			// chosen subject type.
			if (sel_filters != null && sel_filters.contains("causmag_typesogg")) {
				// The combo index is used, not TESDOC_TYPE, so a fixed mixed launch still filters
				// by whatever the combo shows.
				tmp_where = " @AND causmag_typesogg = " + cmb_vett.get("causmag_typesogg").getSelectedIndex();
				ret_filters += tmp_where;
			}
			// Subject bounds are only built for the two concrete types.
			if (TESDOC_TYPE.equals(0) || TESDOC_TYPE.equals(1)) {
				if (txt_vett.get("clifor_iniz").isVisible() && txt_vett.get("clifor_iniz").getInt() != 0) {
					tmp_where = " @AND tesdoc_cliforcode >= " + txt_vett.get("clifor_iniz").getInt();
					if (sel_filters != null && sel_filters.contains("clifor_iniz"))
						ret_filters += tmp_where;
				}
				if (txt_vett.get("clifor_fine").isVisible() && txt_vett.get("clifor_fine").getInt() != 0) {
					tmp_where = " @AND tesdoc_cliforcode <= " + txt_vett.get("clifor_fine").getInt();
					if (sel_filters != null && sel_filters.contains("clifor_fine"))
						ret_filters += tmp_where;
				}				
				popfilter =  btn_vett.get("clifor_lis").getFilterWhere("clifor_code", "tesdoc_cliforcode", Popup_Filter.TYPECOL_INT);
				if (Globs.checkNullEmpty(popfilter) == false) 
					tmp_where += popfilter;
				
			}
		}
		// As in setta_filtri_anapro, the product code range is dropped once any description bound
		// is set.
		if (txt_vett.get("descpro_iniz").getText().isEmpty() == true && txt_vett.get("descpro_fine").getText().isEmpty() == true) {
			if (txt_vett.get("codepro_iniz").isVisible() && txt_vett.get("codepro_iniz").getText().isEmpty() == false) {
				tmp_where = " @AND movmag_codepro >= '" + txt_vett.get("codepro_iniz").getText().replace("'", "''") + "'";
				if (sel_filters != null && sel_filters.contains("codepro_iniz"))
					ret_filters += tmp_where;
			}
			if (txt_vett.get("codepro_fine").isVisible() && txt_vett.get("codepro_fine").getText().isEmpty() == false) {
				tmp_where = " @AND movmag_codepro <= '" + txt_vett.get("codepro_fine").getText().replace("'", "''") + "'";
				if (sel_filters != null && sel_filters.contains("codepro_fine"))
					ret_filters += tmp_where;
			}
		}
		// The product multi-select text is added to tmp_where only, never to ret_filters.
		popfilter =  btn_vett.get("codepro_lis").getFilterWhere("anapro_code", "movmag_codepro", Popup_Filter.TYPECOL_STR);
		if (Globs.checkNullEmpty(popfilter) == false)		
			tmp_where += popfilter;
		// Description bounds use movmag_descpro and are selectable by key like the code bounds.
		if (txt_vett.get("descpro_iniz").isVisible() && txt_vett.get("descpro_iniz").getText().isEmpty() == false) {
			tmp_where = " @AND movmag_descpro >= '" + txt_vett.get("descpro_iniz").getText().replace("'", "''") + "'";
			if (sel_filters != null && sel_filters.contains("descpro_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("descpro_fine").isVisible() && txt_vett.get("descpro_fine").getText().isEmpty() == false) {
			tmp_where = " @AND movmag_descpro <= '" + txt_vett.get("descpro_fine").getText().replace("'", "''") + "'";
			if (sel_filters != null && sel_filters.contains("descpro_fine"))
				ret_filters += tmp_where;
		}		
		// The lot bounds are the last selectable fragments.
		if (txt_vett.get("lotto_iniz").isVisible() && txt_vett.get("lotto_iniz").getText().isEmpty() == false) {
			tmp_where = " @AND movmag_numlotto >= '" + txt_vett.get("lotto_iniz").getText().replace("'", "''") + "'";
			if (sel_filters != null && sel_filters.contains("lotto_iniz"))
				ret_filters += tmp_where;
		}
		
		if (txt_vett.get("lotto_fine").isVisible() && txt_vett.get("lotto_fine").getText().isEmpty() == false) {
			tmp_where = " @AND movmag_numlotto <= '" + txt_vett.get("lotto_fine").getText().replace("'", "''") + "'";
			if (sel_filters != null && sel_filters.contains("lotto_fine"))
				ret_filters += tmp_where;
		}							
		
		
		// The placeholder conversion runs on ret_filters only. Example: " @AND tabdoc_code >= 'A1'
		// @AND tabdoc_code <= 'B9'" becomes " WHERE tabdoc_code >= 'A1' AND tabdoc_code <= 'B9'".
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");
		
		// Callers assign this directly to ListParams.WHERE.
		return ret_filters;
	}
	
	/**
	 * Attaches listeners, list buttons and table lookups to the controls created in initialize, so
	 * it must run after initialize and before the first settaText.
	 */
	public void settaeventi() {
		
		// Registers focusListener on all data fields of the form, so leaving any field triggers
		// settaText for it.
		baseform.setDatiFocus(focusListener);
		
		// The change listener is attached only when the tabbed pane was created.
		if (baseform.tabbedpane != null) {
			// The listener only reads the selected index and changes nothing.
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					if (baseform.tabbedpane.getSelectedIndex() != 0 && baseform.tabbedpane.getSelectedIndex() != 1) {
						baseform.tabbedpane.getSelectedIndex();
					}
				}
			});
		}
		
		// setto un filtro sullo zoom dei doccode
		cmb_vett.get("doctype").addActionListener(new ActionListener() {
			// Rebuilds the document code multi-select filter whenever doctype changes, so that
			// list matches the chosen subject type and document type. Each filter starts with a
			// causmag_typesogg clause of 0 or 1, followed by the tabdoc_typedoc terms.
			public void actionPerformed(ActionEvent e) {
				// Stays null when the product print type has a subject type other than customer or
				// supplier; the existing filter is then kept.
				String where = null;
				// For print types 0 and 2 the filter starts from customers and switches to
				// suppliers only when the subject combo says so.
				if (cmb_vett.get("tipostampa").getSelectedIndex() == 0 || cmb_vett.get("tipostampa").getSelectedIndex() == 2) {
					where = " @AND causmag_typesogg = 0";
					// The supplier clause replaces the customer one, but the document types still
					// follow the customer mapping in this branch.
					if (cmb_vett.get("causmag_typesogg").getSelectedIndex() == Clifor.TYPE_FOR) {
						where = " @AND causmag_typesogg = 1";
					}
					// Same index mapping as setta_filtri_clifor: 0 all, 1 types 4 or 8, 2 type 6,
					// 3 type 7.
					if (cmb_vett.get("doctype").getSelectedIndex() == 0) {
						where = where.concat(" @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 7 OR tabdoc_typedoc = 8 OR tabdoc_typedoc = 6)");
					} else if (cmb_vett.get("doctype").getSelectedIndex() == 1) {
						where = where.concat(" @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 8)");
					} else if (cmb_vett.get("doctype").getSelectedIndex() == 2) {
						where = where.concat(" @AND tabdoc_typedoc = 6");
					} else if (cmb_vett.get("doctype").getSelectedIndex() == 3) {
						where = where.concat(" @AND tabdoc_typedoc = 7");
					}
				} else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
					// For product turnover each subject type gets its own causmag filter and
					// document mapping.
					if (cmb_vett.get("causmag_typesogg").getSelectedIndex() == Clifor.TYPE_CLI) {
						where = " @AND causmag_typesogg = 0";
						if (cmb_vett.get("doctype").getSelectedIndex() == 0) {
							where = where.concat(" @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 7 OR tabdoc_typedoc = 8 OR tabdoc_typedoc = 6)");
						} else if (cmb_vett.get("doctype").getSelectedIndex() == 1) {
							where = where.concat(" @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 8)");
						} else if (cmb_vett.get("doctype").getSelectedIndex() == 2) {
							where = where.concat(" @AND tabdoc_typedoc = 6");
						} else if (cmb_vett.get("doctype").getSelectedIndex() == 3) {
							where = where.concat(" @AND tabdoc_typedoc = 7");
						}
					} else if (cmb_vett.get("causmag_typesogg").getSelectedIndex() == Clifor.TYPE_FOR) {
						where = " @AND causmag_typesogg = 1";
						// The supplier mapping adds types 2 and 3 for "Tutti" and for index 2.
						if (cmb_vett.get("doctype").getSelectedIndex() == 0) {
							where = where.concat(" @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 2 OR tabdoc_typedoc = 3 OR tabdoc_typedoc = 7 OR tabdoc_typedoc = 8 OR tabdoc_typedoc = 6)");
						} else if (cmb_vett.get("doctype").getSelectedIndex() == 1) {
							where = where.concat(" @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 8)");
						} else if (cmb_vett.get("doctype").getSelectedIndex() == 2) {
							where = where.concat(" @AND (tabdoc_typedoc = 2 OR tabdoc_typedoc = 3)");
						} else if (cmb_vett.get("doctype").getSelectedIndex() == 2) {
							where = where.concat(" @AND tabdoc_typedoc = 6");
						} else if (cmb_vett.get("doctype").getSelectedIndex() == 3) {
							where = where.concat(" @AND tabdoc_typedoc = 7");
						}
					}
				}
				// setFilterWhere takes text with @AND placeholders; the button converts it itself.
				if (where != null) btn_vett.get("doccode_lis").setFilterWhere(where);
			}
		});
		
		// A new subject type re-runs setDocType, which updates TESDOC_TYPE, the subject
		// multi-select filter and the doctype list.
		cmb_vett.get("causmag_typesogg").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// doctype's own action listener reacts when setDocType refills the list, if
				// refilling fires it.
				setDocType();
			}
		});
		
		// Opens the document code list for the start field, bounded by document type, subject type
		// and the current end code.
		btn_vett.get("doccodeiniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Focus moves to the field first, so the toolbar action and focus-loss refresh act
				// on it after the popup closes.
				txt_vett.get("doccodeiniz").requestFocusInWindow();
				
				// The selected keys make setta_filtri return the doctype, subject type and end
				// code clauses only.
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("causmag_typesogg");
				sel_filters.add("doccodefine");
				
				// The list reads tabdoc joined to causmag, the table the causmag_typesogg clause
				// needs.
				ListParams lp = new ListParams("tabdoc");
				// The WHERE is built at click time, so it reflects the fields as they are now.
				lp.WHERE = setta_filtri(sel_filters);
				// Joins causmag on tabdoc_codecausmag, which the causmag_typesogg clause from
				// setta_filtri needs.
				lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
				// A non-empty document type vector discards the computed WHERE and builds an OR
				// group. Example: {4, 8} gives " @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 8)".
				if (vett_docgen_typedoc != null && vett_docgen_typedoc.size() > 0) {
					lp.WHERE = "";
					for (int x = 0; x < vett_docgen_typedoc.size(); x++) {
						if (x == 0) lp.WHERE = lp.WHERE.concat (" @AND (");
						lp.WHERE = lp.WHERE.concat("tabdoc_typedoc = " + vett_docgen_typedoc.get(x));
						if (x == vett_docgen_typedoc.size() -1) lp.WHERE = lp.WHERE.concat(")");
						else lp.WHERE = lp.WHERE.concat(" OR ");
					}
				}
				
				// The subject type vector adds a second OR group on causmag_typesogg in the same
				// way; it is appended even when the type vector was empty.
				if (vett_docgen_typesogg != null && vett_docgen_typesogg.size() > 0) {					
					for (int x = 0; x < vett_docgen_typesogg.size(); x++) {
						if (x == 0) lp.WHERE = lp.WHERE.concat(" @AND (");
						lp.WHERE = lp.WHERE.concat("causmag_typesogg = " + vett_docgen_typesogg.get(x));
						if (x == vett_docgen_typesogg.size() -1) lp.WHERE = lp.WHERE.concat(")");
						else lp.WHERE = lp.WHERE.concat(" OR ");
					}
				}
				
				// An empty map means the user closed the list without choosing.
				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				// Only a real selection overwrites the field, so cancelling keeps the typed code.
				if (valoresel.size() != 0) {
					txt_vett.get("doccodeiniz").setMyText(valoresel.get("tabdoc_code"));
					settaText(txt_vett.get("doccodeiniz"));
				}
			}
		});
		
		// The end code list mirrors the start one, bounded by the start code instead. It does not
		// apply the vector overrides.
		btn_vett.get("doccodefine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("doccodefine").requestFocusInWindow();
				
				// "doccodeiniz" makes the list start from the current start code.
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("causmag_typesogg");
				sel_filters.add("doccodeiniz");
				
				// Same tabdoc list with the causmag join.
				ListParams lp = new ListParams("tabdoc");
				lp.WHERE = setta_filtri(sel_filters);
				lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
				
				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("doccodefine").setMyText(valoresel.get("tabdoc_code"));
					settaText(txt_vett.get("doccodefine"));
				}
			}
		});
		
		// Lists documents (tesdoc) to pick the start date, number and group together, bounded by
		// the other fields, including the end date, number and group.
		btn_vett.get("btn_dociniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("docdateiniz").requestFocusInWindow();
				
				// Both subject bounds and both code bounds are included, so only documents in the
				// current selection appear.
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("causmag_typesogg");
				sel_filters.add("clifor_iniz");
				sel_filters.add("clifor_fine");
				sel_filters.add("doccodeiniz");
				sel_filters.add("doccodefine");
				sel_filters.add("docdatefine");
				sel_filters.add("docnumfine");
				sel_filters.add("docgroupfine");
				
				// LISTNAME separates this list's settings from the end document list.
				ListParams lp = new ListParams("tesdoc");
				lp.LISTNAME = "docdateiniz";			

				// Appends to the ListParams default JOIN instead of replacing it, adding tabdoc
				// and causmag for the type clauses.
				lp.JOIN += " LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code"
				+" LEFT JOIN causmag ON tesdoc_codmovmag = causmag_code"
				;
				
				// The WHERE is computed after the joins are set; both only depend on the current
				// field values.
				lp.WHERE = setta_filtri(sel_filters);
				
				// The two null arguments are passed through to Tesdoc.lista unchanged.
				HashMap<String, String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null, null, lp);
				// The chosen row fills three fields at once, without calling settaText.
				if (valoresel.size() != 0) {
					txt_vett.get("docdateiniz").setMyText(valoresel.get("tesdoc_date"));
					txt_vett.get("docnuminiz").setMyText(valoresel.get("tesdoc_num"));
					txt_vett.get("docgroupiniz").setMyText(valoresel.get("tesdoc_group"));
				}
			}
		});
		
		// The end counterpart, bounded by the start date, number and group.
		btn_vett.get("btn_docfine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("docdatefine").requestFocusInWindow();
				
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("causmag_typesogg");
				sel_filters.add("clifor_iniz");
				sel_filters.add("clifor_fine");
				sel_filters.add("doccodeiniz");
				sel_filters.add("doccodefine");
				sel_filters.add("docdateiniz");
				sel_filters.add("docnuminiz");
				sel_filters.add("docgroupiniz");
				
				// Uses its own LISTNAME, "docdatefine".
				ListParams lp = new ListParams("tesdoc");
				lp.LISTNAME = "docdatefine";
				lp.JOIN += " LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code"
				+" LEFT JOIN causmag ON tesdoc_codmovmag = causmag_code"
				;
				lp.WHERE = setta_filtri(sel_filters);
							
				HashMap<String, String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null, null, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("docdatefine").setMyText(valoresel.get("tesdoc_date"));
					txt_vett.get("docnumfine").setMyText(valoresel.get("tesdoc_num"));
					txt_vett.get("docgroupfine").setMyText(valoresel.get("tesdoc_group"));
				}
			}
		});
		
		// Subject list for the start code. It only opens for types 0 and 1, because the list is
		// typed through TESDOC_TYPE.
		btn_vett.get("clifor_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("clifor_iniz").requestFocusInWindow();
				
				// No list for a missing or mixed type, matching settaText, which clears the
				// subject fields in those cases.
				if (TESDOC_TYPE == null || TESDOC_TYPE.equals(2)) {
					return;
				}
				
				// When the end code is set, the list offers only codes up to it, sorted by code.
				ListParams lp = new ListParams("clifor");
				// A zero end code means no upper limit.
				if (txt_vett.get("clifor_fine").isVisible() && txt_vett.get("clifor_fine").getInt() != 0) {
					lp.WHERE = " @AND clifor_code <= "+txt_vett.get("clifor_fine").getInt();
				}
				lp.LISTNAME = "clifor_iniz";
				lp.ORDERBY = " ORDER BY clifor_code";
				 
				// The description label is set from the list row, so no settaText call is needed;
				// the saved subject range is compared on the next settaText call.
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TESDOC_TYPE, lp);
				// An empty result leaves both the code and the label unchanged.
				if (valoresel.size() != 0) {
					txt_vett.get("clifor_iniz").setText(valoresel.get("clifor_code"));
					lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});
		
		// The end subject list, bounded from below by the start code.
		btn_vett.get("clifor_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("clifor_fine").requestFocusInWindow();
				
				if (TESDOC_TYPE == null || TESDOC_TYPE.equals(2)) {
					return;
				}
				
				ListParams lp = new ListParams("clifor");
				if (txt_vett.get("clifor_iniz").isVisible() && txt_vett.get("clifor_iniz").getInt() != 0) {
					lp.WHERE = " @AND clifor_code >= "+txt_vett.get("clifor_iniz").getInt();
				}
				lp.LISTNAME = "clifor_fine";
				lp.ORDERBY = " ORDER BY clifor_code";
				 
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TESDOC_TYPE, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("clifor_fine").setText(valoresel.get("clifor_code"));
					lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});
		
		// Standard lookup buttons: each btnrecord_obj call links a button to its field, the paired
		// field, a position number and the label. Every start field gets 0 and every end field
		// gets 1.
		Causcon.btnrecord_obj(conn, gl.applic, btn_vett.get("causapebil"), txt_vett.get("causapebil"), null, null, lbl_vett.get("causapebil"));
		// The warehouse pair passes each field's partner so the list can be bounded by it.
		Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_iniz"), txt_vett.get("codedep_iniz"), txt_vett.get("codedep_fine"), 0, lbl_codedep_iniz_des);
		Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_fine"), txt_vett.get("codedep_fine"), txt_vett.get("codedep_iniz"), 1, lbl_codedep_fine_des);
		// Product code lists use Anapro in the same pattern.
		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_iniz"), txt_vett.get("codepro_iniz"), txt_vett.get("codepro_fine"), 0, lbl_codepro_iniz_des);
		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_fine"), txt_vett.get("codepro_fine"), txt_vett.get("codepro_iniz"), 1, lbl_codepro_fine_des);
		Listin.btnrecord_obj(conn, gl.applic, btn_vett.get("codlis"), txt_vett.get("codlis"), null, null, lbl_codlis_des);
		
		// Product description lists set only the text and have no description label. The start
		// list is bounded by the end description.
		btn_vett.get("descpro_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("descpro_iniz").requestFocusInWindow();
				
				ListParams lp = new ListParams("anapro");
				// Quotes are doubled so the description stays inside its literal.
				if (txt_vett.get("descpro_fine").isVisible() && !txt_vett.get("descpro_fine").getText().isEmpty()) {
					lp.WHERE = " @AND anapro_descript <= '"+txt_vett.get("descpro_fine").getText().replace("'", "''") + "'";
				}
				lp.LISTNAME = "descpro_iniz";
				lp.ORDERBY = " ORDER BY anapro_descript";
				 
				// The null argument is passed to Anapro.lista unchanged.
				HashMap<String, String> valoresel = Anapro.lista(conn, gl.applic, "Lista", null, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("descpro_iniz").setText(valoresel.get("anapro_descript"));
				}
			}
		});
		
		btn_vett.get("descpro_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("descpro_fine").requestFocusInWindow();
				
				ListParams lp = new ListParams("anapro");
				if (txt_vett.get("descpro_iniz").isVisible() && !txt_vett.get("descpro_iniz").getText().isEmpty()) {
					lp.WHERE = " @AND anapro_descript >= '"+txt_vett.get("descpro_iniz").getText().replace("'", "''") + "'";
				}
				lp.LISTNAME = "descpro_fine";
				lp.ORDERBY = " ORDER BY anapro_descript";
				 
				HashMap<String, String> valoresel = Anapro.lista(conn, gl.applic, "Lista", null, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("descpro_fine").setText(valoresel.get("anapro_descript"));
				}
			}
		});
		
		// Lot list for the start field. It reads movmag bounded by the product codes, document
		// codes, document dates and the end lot, grouped by movmag_numlotto so each lot appears
		// once.
		btn_vett.get("lotto_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("lotto_iniz").requestFocusInWindow();
					
				// lp.WHERE is extended with +=, so it starts from the ListParams default.
				ListParams lp = new ListParams("movmag");
				
				// Bounds are added only for visible, non-empty fields, with quotes doubled.
				if (txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_codepro >= '"+txt_vett.get("codepro_iniz").getText().replace("'", "''") + "'";
				}
				if (txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_codepro <= '"+txt_vett.get("codepro_fine").getText().replace("'", "''") + "'";
				}
				
				if (txt_vett.get("doccodeiniz").isVisible() && !txt_vett.get("doccodeiniz").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_code >= '"+txt_vett.get("doccodeiniz").getText().replace("'", "''") + "'";
				}
				if (txt_vett.get("doccodefine").isVisible() && !txt_vett.get("doccodefine").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_code <= '"+txt_vett.get("doccodefine").getText().replace("'", "''") + "'";
				}
				
				if (txt_vett.get("docdateiniz").isVisible() && !txt_vett.get("docdateiniz").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_date >= '"+txt_vett.get("docdateiniz").getDateDB() + "'";
				}
				if (txt_vett.get("docdatefine").isVisible() && !txt_vett.get("docdatefine").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_date <= '"+txt_vett.get("docdatefine").getDateDB() + "'";
				}
				
				// The start lot list is capped by the end lot.
				if (txt_vett.get("lotto_fine").isVisible() && !txt_vett.get("lotto_fine").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_numlotto <= '"+txt_vett.get("lotto_fine").getText().replace("'", "''") + "'";
				}				
				
				// The column layout below is shared by both lot lists: code, date, number and lot,
				// with matching widths.
				lp.LISTNAME = "lotto_iniz";			
				// The four widths line up with NAME_COLS and DB_COLS by position.
				lp.LARGCOLS = new Integer[]{120,120,120,200};
				lp.NAME_COLS = new String[] {"Codice","Data","Numero","Lotto"};
				lp.DB_COLS = new String[] {"movmag_code","movmag_date","movmag_num","movmag_numlotto"};
				// Grouping by lot collapses all movements of the same lot into one row.
				lp.GROUPBY = " GROUP BY movmag_numlotto";
				lp.ORDERBY = " ORDER BY movmag_numlotto";
				
				// Uses the generic popup with this program's name instead of a table-specific list
				// method.
				HashMap<String, String> valoresel = Popup_Lista.showDialog(conn, progname, "movmag", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("lotto_iniz").setText(valoresel.get("movmag_numlotto"));
				}
			}
		});
		
		// The end lot list mirrors the start one, bounded from below by the start lot.
		btn_vett.get("lotto_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("lotto_fine").requestFocusInWindow();
					
				ListParams lp = new ListParams("movmag");
				
				if (txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_codepro >= '"+txt_vett.get("codepro_iniz").getText().replace("'", "''") + "'";
				}
				if (txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_codepro <= '"+txt_vett.get("codepro_fine").getText().replace("'", "''") + "'";
				}
				
				if (txt_vett.get("doccodeiniz").isVisible() && !txt_vett.get("doccodeiniz").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_code >= '"+txt_vett.get("doccodeiniz").getText().replace("'", "''") + "'";
				}
				if (txt_vett.get("doccodefine").isVisible() && !txt_vett.get("doccodefine").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_code <= '"+txt_vett.get("doccodefine").getText().replace("'", "''") + "'";
				}
				
				if (txt_vett.get("docdateiniz").isVisible() && !txt_vett.get("docdateiniz").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_date >= '"+txt_vett.get("docdateiniz").getDateDB() + "'";
				}
				if (txt_vett.get("docdatefine").isVisible() && !txt_vett.get("docdatefine").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_date <= '"+txt_vett.get("docdatefine").getDateDB() + "'";
				}
				
				// The end lot list starts from the start lot.
				if (txt_vett.get("lotto_iniz").isVisible() && !txt_vett.get("lotto_iniz").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_numlotto >= '"+txt_vett.get("lotto_iniz").getText().replace("'", "''") + "'";
				}
				 
				lp.LISTNAME = "lotto_fine";			
				lp.LARGCOLS = new Integer[]{120,120,120,200};
				lp.NAME_COLS = new String[] {"Codice","Data","Numero","Lotto"};
				lp.DB_COLS = new String[] {"movmag_code","movmag_date","movmag_num","movmag_numlotto"};
				lp.GROUPBY = " GROUP BY movmag_numlotto";
				lp.ORDERBY = " ORDER BY movmag_numlotto";
				
				HashMap<String, String> valoresel = Popup_Lista.showDialog(conn, progname, "movmag", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("lotto_fine").setText(valoresel.get("movmag_numlotto"));
				}
			}
		});
		
		// Product categories, groups, suppliers, discounts, commissions, VAT, brand and model get
		// standard lookup buttons in the same start/end pattern.
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_fine"), 0, lbl_catpro_1_iniz_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_fine"), txt_vett.get("catpro_1_fine"), txt_vett.get("catpro_1_iniz"), 1, lbl_catpro_1_fine_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_fine"), 0, lbl_catpro_2_iniz_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_fine"), txt_vett.get("catpro_2_fine"), txt_vett.get("catpro_2_iniz"), 1, lbl_catpro_2_fine_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_fine"), 0, lbl_catpro_3_iniz_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_fine"), txt_vett.get("catpro_3_fine"), txt_vett.get("catpro_3_iniz"), 1, lbl_catpro_3_fine_des);
		Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_fine"), 0, lbl_gruppo_pro_iniz_des);
		Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_fine"), txt_vett.get("gruppo_pro_fine"), txt_vett.get("gruppo_pro_iniz"), 1, lbl_gruppo_pro_fine_des);
		// Preferred supplier buttons are typed TYPE_FOR, matching their settaText lookups.
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_iniz"), Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"), txt_vett.get("fornabit_1_fine"), 0, lbl_fornabit_1_iniz_des);
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_fine"), Clifor.TYPE_FOR, txt_vett.get("fornabit_1_fine"), txt_vett.get("fornabit_1_iniz"), 1, lbl_fornabit_1_fine_des);
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_iniz"), Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"), txt_vett.get("fornabit_2_fine"), 0, lbl_fornabit_2_iniz_des);
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_fine"), Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"), txt_vett.get("fornabit_2_iniz"), 1, lbl_fornabit_2_fine_des);
		// The discount and commission buttons pass the product description type and the code
		// column name (tabscon_codepro, tabprovv_codepro).
		Tabscon.btnrecord_obj(conn, gl.applic, Tabscon.TYPEDESC_PRO, btn_vett.get("sconto_pro_iniz"), null, "tabscon_codepro", null, txt_vett.get("sconto_pro_iniz"), lbl_sconto_pro_iniz_des);
		Tabscon.btnrecord_obj(conn, gl.applic, Tabscon.TYPEDESC_PRO, btn_vett.get("sconto_pro_fine"), null, "tabscon_codepro", null, txt_vett.get("sconto_pro_fine"), lbl_sconto_pro_fine_des);
		// The commission buttons mirror the discount ones with tabprovv_codepro.
		Tabprovv.btnrecord_obj(conn, gl.applic, Tabprovv.TYPEDESC_PRO, btn_vett.get("provv_pro_iniz"), null, "tabprovv_codepro", null, txt_vett.get("provv_pro_iniz"), lbl_provv_pro_iniz_des);
		Tabprovv.btnrecord_obj(conn, gl.applic, Tabprovv.TYPEDESC_PRO, btn_vett.get("provv_pro_fine"), null, "tabprovv_codepro", null, txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des);
		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_fine"), 0, lbl_codiva_pro_iniz_des);
		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_fine"), txt_vett.get("codiva_pro_fine"), txt_vett.get("codiva_pro_iniz"), 1, lbl_codiva_pro_fine_des);
		// Brand and model have no partner field, so null and 0 are passed.
		Tabmarca.btnrecord_obj(conn, gl.applic, btn_vett.get("marca_pro_iniz"), txt_vett.get("marca_pro_iniz"), null, 0, lbl_marca_pro_iniz_des);
		Tabmodello.btnrecord_obj(conn, gl.applic, btn_vett.get("modello_pro_iniz"), txt_vett.get("modello_pro_iniz"), null, 0, lbl_modello_pro_iniz_des);
		// Subject attribute buttons: categories, groups, zones, agent and payment.
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_1_iniz"), txt_vett.get("categ_1_iniz"), txt_vett.get("categ_1_fine"), 0, lbl_categ_1_iniz_des);
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_1_fine"), txt_vett.get("categ_1_fine"), txt_vett.get("categ_1_iniz"), 1, lbl_categ_1_fine_des);
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_2_iniz"), txt_vett.get("categ_2_iniz"), txt_vett.get("categ_2_fine"), 0, lbl_categ_2_iniz_des);
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_2_fine"), txt_vett.get("categ_2_fine"), txt_vett.get("categ_2_iniz"), 1, lbl_categ_2_fine_des);
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_fine"), 0, lbl_gruppo_1_iniz_des);
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_1_fine"), txt_vett.get("gruppo_1_fine"), txt_vett.get("gruppo_1_iniz"), 1, lbl_gruppo_1_fine_des);
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_fine"), 0, lbl_gruppo_2_iniz_des);
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_2_fine"), txt_vett.get("gruppo_2_fine"), txt_vett.get("gruppo_2_iniz"), 1, lbl_gruppo_2_fine_des);
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_1_iniz"), txt_vett.get("zona_1_iniz"), txt_vett.get("zona_1_fine"), 0, lbl_zona_1_iniz_des);
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_1_fine"), txt_vett.get("zona_1_fine"), txt_vett.get("zona_1_iniz"), 1, lbl_zona_1_fine_des);
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_2_iniz"), txt_vett.get("zona_2_iniz"), txt_vett.get("zona_2_fine"), 0, lbl_zona_2_iniz_des);
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_2_fine"), txt_vett.get("zona_2_fine"), txt_vett.get("zona_2_iniz"), 1, lbl_zona_2_fine_des);
		Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agenteiniz"), txt_vett.get("agenteiniz"), txt_vett.get("agentefine"), 0, lbl_agenteiniz_des);
		Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agentefine"), txt_vett.get("agentefine"), txt_vett.get("agenteiniz"), 1, lbl_agentefine_des);
		Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagaminiz"), txt_vett.get("pagaminiz"), txt_vett.get("pagamfine"), 0, lbl_pagaminiz_des);
		Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagamfine"), txt_vett.get("pagamfine"), txt_vett.get("pagaminiz"), 1, lbl_pagamfine_des);
		// Carrier buttons take no connection argument, matching the Tabvett lookups in settaText.
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_fine"), 0, lbl_vettore_1_iniz_des);
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_iniz"), 1, lbl_vettore_1_fine_des);
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_fine"), 0, lbl_vettore_2_iniz_des);
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_iniz"), 1, lbl_vettore_2_fine_des);
		
		// The destination start list opens only when one subject is selected. It lists that
		// subject's destinations, of the type that follows TESDOC_TYPE.
		btn_vett.get("destin_1_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("destin_1_iniz").requestFocusInWindow();
				
				// destinations are listed only when a single clifor is selected
				if (TESDOC_TYPE == null || 
					txt_vett.get("clifor_iniz").getText().isEmpty() || 
					txt_vett.get("clifor_fine").getText().isEmpty() ||
					(txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt()) == false)
				) {
					return;
				}
				
				// Type 2 leaves varind_type null and the handler returns without listing.
				Integer varind_type = null;
				if (TESDOC_TYPE.intValue() == 0) {
					varind_type = 0;
				} else if (TESDOC_TYPE.intValue() == 1) {
					varind_type = 1;
				}
				
				// Reached only for the mixed type, since null was handled by the early return.
				if (varind_type == null) return;
			
				// The list is keyed by the start subject, which equals the end subject here.
				HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, txt_vett.get("clifor_iniz").getInt(), null);
				if (valoresel.size() != 0) {
					// An empty varind_code in the chosen row leaves the field unchanged.
					if (!valoresel.get("varind_code").isEmpty()) {
						txt_vett.get("destin_1_iniz").setText(valoresel.get("varind_code"));
						lbl_destin_1_iniz_des.setText(valoresel.get("varind_ragsoc"));
					}
				}
			}
		});
		
		// Same rules for the destination end field.
		btn_vett.get("destin_1_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("destin_1_fine").requestFocusInWindow();

				if (TESDOC_TYPE == null || 
						txt_vett.get("clifor_iniz").getText().isEmpty() || 
						txt_vett.get("clifor_fine").getText().isEmpty() ||
						(txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt()) == false)
					) {
					return;
				}
				
				Integer varind_type = null;
				if (TESDOC_TYPE.intValue() == 0) {
					varind_type = 0;
				} else if (TESDOC_TYPE.intValue() == 1) {
					varind_type = 1;
				}
				
				if (varind_type == null) return;
				
				HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, txt_vett.get("clifor_iniz").getInt(), null);
				if (valoresel.size() != 0) {
					if (!valoresel.get("varind_code").isEmpty()) {
						txt_vett.get("destin_1_fine").setText(valoresel.get("varind_code"));
						lbl_destin_1_fine_des.setText(valoresel.get("varind_ragsoc"));
					}
				}
			}
		});
		
		// Each gest_event call links a field, its list button and the toolbar's btntb_progext
		// button. TBListener then opens the maintenance program that matches the focused field.
		Globs.gest_event(txt_vett.get("codepro_iniz"), btn_vett.get("codepro_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codepro_fine"), btn_vett.get("codepro_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("doccodeiniz"), btn_vett.get("doccodeiniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("doccodefine"), btn_vett.get("doccodefine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_iniz"), btn_vett.get("clifor_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_fine"), btn_vett.get("clifor_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("causapebil"), btn_vett.get("causapebil"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codedep_iniz"), btn_vett.get("codedep_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codedep_fine"), btn_vett.get("codedep_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_1_iniz"), btn_vett.get("catpro_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_1_fine"), btn_vett.get("catpro_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_2_iniz"), btn_vett.get("catpro_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_2_fine"), btn_vett.get("catpro_2_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_3_iniz"), btn_vett.get("catpro_3_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_3_fine"), btn_vett.get("catpro_3_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_pro_iniz"), btn_vett.get("gruppo_pro_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_pro_fine"), btn_vett.get("gruppo_pro_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_1_iniz"), btn_vett.get("fornabit_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_1_fine"), btn_vett.get("fornabit_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_2_iniz"), btn_vett.get("fornabit_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_2_fine"), btn_vett.get("fornabit_2_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("sconto_pro_iniz"), btn_vett.get("sconto_pro_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("sconto_pro_fine"), btn_vett.get("sconto_pro_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("provv_pro_iniz"), btn_vett.get("provv_pro_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("provv_pro_fine"), btn_vett.get("provv_pro_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codiva_pro_iniz"), btn_vett.get("codiva_pro_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codiva_pro_fine"), btn_vett.get("codiva_pro_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("marca_pro_iniz"), btn_vett.get("marca_pro_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("modello_pro_iniz"), btn_vett.get("modello_pro_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_1_iniz"), btn_vett.get("categ_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_1_fine"), btn_vett.get("categ_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_2_iniz"), btn_vett.get("categ_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_2_fine"), btn_vett.get("categ_2_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_1_iniz"), btn_vett.get("gruppo_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_1_fine"), btn_vett.get("gruppo_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_2_iniz"), btn_vett.get("gruppo_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_2_fine"), btn_vett.get("gruppo_2_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_1_iniz"), btn_vett.get("zona_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_1_fine"), btn_vett.get("zona_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_2_iniz"), btn_vett.get("zona_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_2_fine"), btn_vett.get("zona_2_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("agenteiniz"), btn_vett.get("agenteiniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("agentefine"), btn_vett.get("agentefine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pagaminiz"), btn_vett.get("pagaminiz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pagamfine"), btn_vett.get("pagamfine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("destin_1_iniz"), btn_vett.get("destin_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("destin_1_fine"), btn_vett.get("destin_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_1_iniz"), btn_vett.get("vettore_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_1_fine"), btn_vett.get("vettore_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_2_iniz"), btn_vett.get("vettore_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_2_fine"), btn_vett.get("vettore_2_fine"), baseform.getToolBar().btntb_progext);

	}
	
  /**
   * Validates the input, takes a lock named after the user, prepares Print_Export and starts the
   * MyTask worker. It returns false on any failure before the worker starts, and true once the
   * worker is scheduled; the print result is handled in done().
   */
  @Override
  public Boolean stampa(String destin)
  {
	// checkDati shows its own warning, so nothing else is reported here.
	if (!checkDati()) return false;
	
	// One lock per user. Example: user u1 gets the key "fatturatou1". Two runs by the same user
	// would both rebuild the same fatturato rows.
	String chiavelock="fatturato"+Globs.UTENTE.getString("utenti_name");
	// A non-null result means the key is held, and its map holds the holder's message.
	MyHashMap lock=Globs.DB.isLockDB(conn, chiavelock);
	// When the key is held, the holder's lockrec_mexinfo is shown and the run stops without
	// touching fatturato.
	if (lock!=null)
	{
		String mex=Lang.traduci("La tabella fatturato è occupata dal seguente operatore:")+lock.getString("lockrec_mexinfo")+"\n\n";
		Object[] btn={"    Ok    "};
		Globs.optbox(context,Lang.traduci("Attenzione"),mex,JOptionPane.WARNING_MESSAGE,JOptionPane.YES_OPTION,null,btn,btn[0],false);
		return false;
	}
	// From here on, every exit path must release the lock: the early returns below do it directly,
	// and the worker's done() does it otherwise.
	Globs.DB.setLockDB(conn, gl.applic, chiavelock);
	  
	//////////////////////////////////////////////////////////////////
	// INIZIALIZZO OGGETTI E VARIABILI COMUNI A TUTTI I TIPI DI 	//
	// STAMPA														// 
	//////////////////////////////////////////////////////////////////
	export=new Print_Export(null, context, gl);

	// settaGenerali returns false for both cancel and error, and the lock is freed before
	// returning.
	if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin)) 
	{
		Globs.DB.freeLockDB(conn, chiavelock);
		return false; // RET_CANCEL=RET_ERROR=false per questa funzione
	}
	
	// A failure to open the output file also releases the lock.
	if (!export.settaFile())
	{
		Globs.DB.freeLockDB(conn, chiavelock);
		return false;
	}

  	// The progress bar starts at 0 to 100 until the row count is known. doInBackground
  	// re-initialises it with export.tot_row.
  	baseform.progress.init(0, 100, 0, true);
  		  
	// The local worker class reads the form's controls directly. Its fields hold the statements,
	// the result sets shared between its methods, and three totals maps: CC_TOTALS for per-row
	// values and yearly overall totals, CR_TOTALS for the running group total, and CF_TOTALS for
	// the grand total.
	class MyTask extends SwingWorker<Object, Object> 
	{
		/**
		 * Statement for the final report query. The cancel button cancels it, so it is a field.
		 */
		private Statement st=null;
	  	private String query="";
	  	private Connection conn_query=null;
	  	private Statement st_temp=null;
		private ResultSet rs_temp=null;
		/**
		 * Starts as RET_OK. The cancel button sets RET_CANCEL, and doInBackground returns it when
		 * no other code is returned first.
		 */
		private String ret=RET_OK;
		
	  	// Query Global Var
		private String coordi_code=baseform.getToolBar().coordi_code;
	  	/**
	  	 * The layout code and application name are copied when the worker is built and used for
	  	 * every Coordi lookup.
	  	 */
	  	private String coordi_appl=gl.applic;
	  	/**
	  	 * CT_VAR_1 to CT_VAR_3 hold the group header text for the current row. They are reset
	  	 * before each row and read by setta_dati.
	  	 */
	  	private String CT_VAR_1=DEF_STRING;
	  	private String CT_VAR_2=DEF_STRING;
	  	private String CT_VAR_3=DEF_STRING;
	  	/**
	  	 * "code - description" of the current subject, exposed to the layout as CC_DESCRIGA.
	  	 */
	  	private String CC_DESCRIGA=DEF_STRING;
	  	/**
	  	 * CC_TOTIMPONIB_n and CC_TOTIMPOTOT_n are summed while fatturato is built and used as
	  	 * denominators for the incidence percentages. The other CC_ keys are reset and recomputed
	  	 * for each printed row.
	  	 */
	  	private MyHashMap CC_TOTALS=new MyHashMap();
	  	/**
	  	 * Group totals. They are cleared after each group total is printed.
	  	 */
	  	private MyHashMap CR_TOTALS=new MyHashMap();
	  	/**
	  	 * Grand totals, never cleared during a run.
	  	 */
	  	private MyHashMap CF_TOTALS=new MyHashMap();
			  	
	  	/**
	  	 * No extra setup; all fields are initialised where they are declared.
	  	 */
	  	MyTask()
	  	{
	  		super();	  		
	  	}
	  	
	  	/**
	  	 * Runs off the event thread. It builds fatturato, then queries it and writes every section
	  	 * through export. Any SQL or IO failure returns RET_ERROR, and an interrupt returns
	  	 * RET_CANCEL.
	  	 */
	  	@Override
		protected String doInBackground() 
		{
	  		// The whole build-and-print sequence shares one try, so any SQLException or
	  		// IOException ends the run with RET_ERROR.
	  		try
	  		{
	  			// SETTO FILTRI
	    		setta_filtri(null);
	    		
	    		// "*" asks Coordi.getQuery for all columns of the generated table.
	    		final ArrayList<String> fixcols=new ArrayList<String>();
	  			fixcols.add("*");
	  			
	  			/**
	  			 * Inizio Codice comune a tutte le stampe
	  			 */
	  			
	  			setMessage(1, "Esecuzione Query...");
	  		  	// Separate connection for the long reads. It is closed by Globs.DB.disconnetti in
	  		  	// done().
	  		  	conn_query=Globs.DB.connetti(Database.DBAZI, true);
	  		  	if (conn_query==null) return RET_ERROR;
	  		  	// Forward-only and read-only, so the report rows are read strictly in order.
	  		  	st=conn_query.createStatement(
	  					ResultSet.TYPE_FORWARD_ONLY,
	  			        ResultSet.CONCUR_READ_ONLY);
	  			// Integer.MIN_VALUE is passed as the fetch size.
	  			st.setFetchSize(Integer.MIN_VALUE);

	  			// The listeners left on the shared cancel button by earlier runs are removed
	  			// first, so one click only reaches this run.
	  			for (final ActionListener act : baseform.progress.btn_annulla.getActionListeners())
	  			{
	  				baseform.progress.btn_annulla.removeActionListener(act);
	  			}
	  			// On confirmation the listener removes itself, sets the progress cancel flag and
	  			// cancels st. The build loops in scrivi* check the flag on each row.
	  			baseform.progress.btn_annulla.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						// A second click after cancelling does nothing.
						if (baseform.progress.isCancel()) return;
						Object[] opt={"    Si    ","    No    "};
						int retmsg=Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_OPTION,null,opt,opt[1]);
						if (retmsg!=JOptionPane.YES_OPTION) return;
						baseform.progress.btn_annulla.removeActionListener(this);
						baseform.progress.setCancel(true);
						try 
						{
							// Cancelling st interrupts the final report query when it is running.
							// ret is set only when cancel() succeeds.
							st.cancel();
							ret=RET_CANCEL;
						} 
						catch (SQLException e1) {
							gest_errore(null, e1, true, false);
						}
					}
				});
	  			
	  			// Stays RET_ERROR when tipostampa matches no branch, so an unknown print type
	  			// stops the run.
	  			String err_1=RET_ERROR;
	  			
	  			// Types 0 and 2 both build from ivamov. Credit rotation differs only in its
	  			// filters and in calcola_rotazcred.
	  			if (cmb_vett.get("tipostampa").getSelectedIndex()==0 || cmb_vett.get("tipostampa").getSelectedIndex()==2)
	  			{
	  				// Fatturato Clienti
	  				err_1=scriviFatturatoClienti();
	  			}
	  			else if (cmb_vett.get("tipostampa").getSelectedIndex()==1)
	  			{
	  				// Fatturato Prodotti
	  				err_1=scriviFatturatoProdotti();
	  			}
	  			
	  			// Any code other than RET_OK (cancel, error, no data) is returned unchanged.
	  			if (!err_1.equalsIgnoreCase(RET_OK)) return err_1;
	  			
	  			// Fine Codice comune a tutte le stampe
	  			
	  			
	  	  		// Seleziono la tabella appena Importata...
	  			
	  			String joinagg=DEF_STRING; // JOIN ALLA TABELLA AGGIUNTIVA PER VISUALIZZARE ALTRI CAMPI DELLA TABELLA
	  			// No GROUP BY is added; grouping is done by sorting and by detecting group breaks
	  			// while reading the rows.
	  			String groupby=DEF_STRING; // GROUP BY
	  			// Default order when no grouping applies. The grouping branches prepend their key
	  			// so rows of one group are contiguous, which the break detection below needs.
	  			String orderby=getOrderByCol(); 
	  			
	  			// Grouping by month sorts by month first in analytic mode. In synthetic mode it
	  			// sorts only by month when the order index is above 3, and otherwise keeps the
	  			// turnover order.
	  			if (cmb_vett.get("printraggr").getSelectedIndex()==1)
	  			{
	  				// Raggruppa per mese
	  				if (cmb_vett.get("print_analsint").getSelectedIndex()==0)
	  				{
	  					// fatturato_mese is zero-based, as stored by scrivi*.
	  					orderby="fatturato_mese ASC,"+getOrderByCol();
	  				}
	  				else if (cmb_vett.get("printorder").getSelectedIndex()>3) // Non per soggetto/prodotto
	  				{
	  					// Replaces the whole order, so rows within a month follow the database's
	  					// order.
	  					orderby="fatturato_mese ASC";
	  				}
	  			}
	  			else if (cmb_vett.get("printraggr").getSelectedIndex()==2)
	  			{
	  				// Raggruppa per agente
	  				if (cmb_vett.get("print_analsint").getSelectedIndex()==0)
	  				{
	  					// Each joinagg adds the description table that the header text reads
	  					// later, for example tabage_ragsoc for agents.
	  					orderby="fatturato_agecode ASC,"+getOrderByCol();
	  				}
	  				// LEFT JOIN, so rows without an agent are kept and the header shows "Agente
	  				// non specificato".
	  				joinagg=" LEFT JOIN tabage ON fatturato_agecode = tabage_code";
	  			}
	  			else if (cmb_vett.get("printraggr").getSelectedIndex()==3)
	  			{
	  				// Raggruppa per zona
	  				if (cmb_vett.get("print_analsint").getSelectedIndex()==0)
	  				{
	  					orderby="fatturato_soggzonacode ASC,"+getOrderByCol();
	  				}
	  				joinagg=" LEFT JOIN tabzone ON fatturato_soggzonacode = tabzone_code";
	  			}
	  			else if (cmb_vett.get("printraggr").getSelectedIndex()==4)
	  			{
	  				// Raggruppa per città
	  				if (cmb_vett.get("print_analsint").getSelectedIndex()==0)
	  				{
	  					orderby="fatturato_soggcom ASC,"+getOrderByCol();
	  				}
	  			}
	  			else if (cmb_vett.get("printraggr").getSelectedIndex()==5)
	  			{
	  				// Raggruppa per provincia
	  				if (cmb_vett.get("print_analsint").getSelectedIndex()==0)
	  				{
	  					orderby="fatturato_soggprv ASC,"+getOrderByCol();
	  				}
	  			}
	  			else if (cmb_vett.get("printraggr").getSelectedIndex()==6)
	  			{
	  				// Raggruppa per regione
	  				if (cmb_vett.get("print_analsint").getSelectedIndex()==0)
	  				{
	  					orderby="fatturato_soggreg ASC,"+getOrderByCol();
	  				}
	  			}
	  			else if (cmb_vett.get("printraggr").getSelectedIndex()==7)
	  			{
	  				// Raggruppa per tipo pagamento
	  				if (cmb_vett.get("print_analsint").getSelectedIndex()==0)
	  				{
	  					orderby="fatturato_pagcode ASC,"+getOrderByCol();
	  				}
	  				joinagg=" LEFT JOIN tabpag ON fatturato_pagcode = tabpag_code";
	  			}
	  			else if (cmb_vett.get("printraggr").getSelectedIndex()==8)
	  			{
	  				// Raggruppa per aliquota iva
	  				if (cmb_vett.get("print_analsint").getSelectedIndex()==0)
	  				{
	  					orderby="fatturato_ivacode ASC,"+getOrderByCol();
	  				}
	  				joinagg=" LEFT JOIN tabiva ON fatturato_ivacode = tabiva_code";
	  			}
	  			else if (cmb_vett.get("printraggr").getSelectedIndex()==9)
	  			{
	  				// Raggruppa per gruppo 1 soggetto
	  				if (cmb_vett.get("print_analsint").getSelectedIndex()==0)
	  				{
	  					orderby="fatturato_sogggrupp_1 ASC,"+getOrderByCol();
	  				}
	  				// The alias grpclifor1 matches the column label
	  				// "grpclifor1.grpclifor_descript" read for the header.
	  				joinagg=" LEFT JOIN grpclifor AS grpclifor1 ON fatturato_sogggrupp_1 = grpclifor1.grpclifor_code";
	  			}
	  			else if (cmb_vett.get("printraggr").getSelectedIndex()==10)
	  			{
	  				// Raggruppa per categoria 1 Soggetto
	  				if (cmb_vett.get("print_analsint").getSelectedIndex()==0)
	  				{
	  					orderby="fatturato_soggcateg_1 ASC,"+getOrderByCol();
					}
					joinagg=" LEFT JOIN catclifor AS catclifor1 ON fatturato_soggcateg_1 = catclifor1.catclifor_code";
	  			}
	  			else if (cmb_vett.get("printraggr").getSelectedIndex()==11)
	  			{
	  				// Raggruppa per prodotto
	  				if (cmb_vett.get("print_analsint").getSelectedIndex()==0)
	  				{
	  					orderby="fatturato_procode ASC,"+getOrderByCol();
	  				}
	  			}
	  			else if (cmb_vett.get("printraggr").getSelectedIndex()==12)
	  			{
	  				// Raggruppa per deposito
	  				if (cmb_vett.get("print_analsint").getSelectedIndex()==0)
	  				{
	  					orderby="fatturato_prodep ASC,"+getOrderByCol();
	  				}
	  				joinagg=" LEFT JOIN tabdepos ON fatturato_prodep = tabdepos_code";
	  			}
	  			else if (cmb_vett.get("printraggr").getSelectedIndex()==13)
	  			{
	  				// Raggruppa per gruppo prodotto
	  				if (cmb_vett.get("print_analsint").getSelectedIndex()==0)
	  				{
	  					orderby="fatturato_progruppo ASC,"+getOrderByCol();
	  				}
	  				joinagg=" LEFT JOIN grpprod ON fatturato_progruppo = grpprod_code";
	  			}
	  			else if (cmb_vett.get("printraggr").getSelectedIndex()==14)
	  			{
	  				// Raggruppa per categoria prodotto
	  				if (cmb_vett.get("print_analsint").getSelectedIndex()==0)
	  				{
	  					// Category grouping sorts by all three category columns, matching the
	  					// concatenated group key built later.
	  					orderby="fatturato_procateg_1 ASC,fatturato_procateg_2 ASC,fatturato_procateg_3 ASC,"+getOrderByCol();
	  				}
	  				// Three aliases of catprod give the three category descriptions.
	  				joinagg=" LEFT JOIN catprod AS catpro1 ON fatturato_procateg_1 = catpro1.catprod_code"+
	  								   " LEFT JOIN catprod AS catpro2 ON fatturato_procateg_2 = catpro2.catprod_code"+
	  								   " LEFT JOIN catprod AS catpro3 ON fatturato_procateg_3 = catpro3.catprod_code";
	  			}
	  			else if (cmb_vett.get("printraggr").getSelectedIndex()==15)
	  			{
	  				// Raggruppa per categoria prodotto 1
	  				if (cmb_vett.get("print_analsint").getSelectedIndex()==0)
	  				{
	  					orderby="fatturato_procateg_1 ASC,"+getOrderByCol();
	  				}
	  				joinagg=" LEFT JOIN catprod AS catpro1 ON fatturato_procateg_1 = catpro1.catprod_code";
	  			}
  			
	  			// Only the current user's rows are read back, because fatturato is shared between
	  			// users and keyed by fatturato_username.
	  			String where=DEF_STRING;
	  			where=where.concat(" @AND fatturato_username = '"+Globs.UTENTE.getString("utenti_name").replace("'", "''")+"'");
	  			
	  			// The minimum and maximum apply to year 1 taxable only. A value equal to
	  			// DEF_DOUBLE means the bound is unset.
	  			if (!txt_vett.get("fattmin").getDouble().equals(DEF_DOUBLE))
	  			{
	  				where=where.concat(" @AND fatturato_imponib_1 >= "+txt_vett.get("fattmin").getDouble());
	  			}
	  			if (!txt_vett.get("fattmax").getDouble().equals(DEF_DOUBLE))
	  			{
	  				where=where.concat(" @AND fatturato_imponib_1 <= "+txt_vett.get("fattmax").getDouble());
	  			}
	  			where=where.concat(" @AND ("+
  						"fatturato_imponib_1"+" <> "+DEF_DOUBLE+" OR "+
  						"fatturato_imponib_2"+" <> "+DEF_DOUBLE+" OR "+
  						"fatturato_imponib_3"+" <> "+DEF_DOUBLE+" OR "+
  						"fatturato_imponib_4"+" <> "+DEF_DOUBLE+" OR "+
  						"fatturato_imponib_5"+" <> "+DEF_DOUBLE+")");
	  			// Credit rotation also drops rows whose opening and closing balances both equal
	  			// DEF_DOUBLE. Rows where any of the five yearly amounts differs from DEF_DOUBLE
	  			// pass the previous clause.
	  			if (cmb_vett.get("tipostampa").getSelectedIndex()==2)
	  			{
	  				// Saldi clienti
	  				where=where.concat(" @AND ("+
	  						"fatturato_salinizcred"+" <> "+DEF_DOUBLE+" OR "+
	  						"fatturato_salfinecred"+" <> "+DEF_DOUBLE+")");
	  				
	  			}
	  			
	  			where=where.replaceFirst("@AND", "WHERE");
	  			where=where.replaceAll("@AND", "AND");
  			
	  			// Coordi.getQuery builds the SELECT for the layout's generated table
	  			// (coordi_tablegen). The result must include a totcount column, which is read
	  			// before the loop.
	  			query=Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, joinagg, where, groupby, orderby);

	  			setMessage(1, "Esecuzione Query...");
	  			// The query runs on a separate thread, but join makes the worker wait for it. A
	  			// failure is reported by gest_errore and leaves rs_dati null.
	  			Thread t=new Thread(new Runnable() 
				{
					@Override
					public void run() 
					{
						try
						{
							export.rs_dati=st.executeQuery(query);
						}
						catch (SQLException e) 
						{
							gest_errore(context, e, true, true);
						}
					}
				});
				t.start();
				// join can throw InterruptedException, which the outer catch turns into
				// RET_CANCEL.
				t.join();
	  			
	  			// A cancelled statement also lands here and returns RET_CANCEL before rs_dati is
	  			// used.
	  			if (baseform.progress.isCancel()) return RET_CANCEL;
	  			// A failed query leaves rs_dati null, which is reported as "no data".
	  			if (export.rs_dati==null) return RET_NODATA;
	  			// The first next() both detects an empty result and positions on row 1 for the
	  			// loop, which advances at its end.
	  			if (!export.rs_dati.next()) return RET_NODATA;
	  			
	  			// Layout sections are loaded by their kind number: 2 is written at each group
	  			// change, 3 for every row, 4 as group total, 5 as final total, and 1 through
	  			// setta_dati followed by scrivi_fissi. Each may be null when the layout lacks it.
	  			ResultSet coordi_ct=Coordi.findrecord(null, coordi_code, gl.applic,2,false, 1, 8);
	  			ResultSet coordi_cc=Coordi.findrecord(null, coordi_code, gl.applic,3,false, 1, 8);
	  			ResultSet coordi_cr=Coordi.findrecord(null, coordi_code, gl.applic,4,false, 1, 8);
	  			ResultSet coordi_cf=Coordi.findrecord(null, coordi_code, gl.applic,5,false, 1, 8);
	  			// The kind 1 section is filled once here, from the first row.
	  			ResultSet coordi_ff=Coordi.findrecord(null, coordi_code, gl.applic,1,false, 1, 8);
	  			
	  			// Impostazione Variabili @Dati
	  			if (coordi_ff != null) setta_dati(coordi_ff);
	  			// Fixed parts are written once before the rows and again after lastpage is set.
	  			export.scrivi_fissi();
	  			
	  			// The row count comes from the query's totcount column, so progress can show a
	  			// percentage.
	  			export.tot_row=export.rs_dati.getInt("totcount");
	  			// The progress bar is re-initialised with the real row count.
	  			baseform.progress.init(0, export.tot_row, 0, false);
	  			// Column metadata for the text and HTML exports.
	  			ResultSetMetaData rsmd=export.rs_dati.getMetaData();
	  			
	  			// Holds the key of the group being printed. A different key on a later row marks a
	  			// group change.
	  			String save_change=DEF_STRING;
	  			
	  			// The loop ends when next() moves past the last row; the next() call sits at the
	  			// end of the body.
	  			while (!export.rs_dati.isAfterLast())
	  			{
	  				// The cancel flag is checked once per row.
	  				if (baseform.progress.isCancel()) return RET_CANCEL;
	  				export.cur_row++;
	  				baseform.progress.setval(export.cur_row);
	  				setMessage(2,((export.cur_row*100)/export.tot_row)+" %");
	  				setMessage(1,"Elaborazione Record "+export.cur_row+" di "+export.tot_row);
	  				// Per-row, per-year derived values are reset to DEF_DOUBLE and recomputed only
	  				// when that year's taxable differs from DEF_DOUBLE. Example: year 1 = 120,
	  				// year 2 = 100 and a year 1 total of 600 give CC_PERCINCID_1 = 20 and
	  				// CC_PERCVARIA_2 = (120-100)*100/100 = 20.
	  				for (int anni=1;anni<=5;anni++)
	  				{
	  					// The resets stop values from the previous row leaking into a row with no
	  					// amount for that year.
	  					CC_TOTALS.put("CC_PERCINCID_"+anni, DEF_DOUBLE);
	  					CC_TOTALS.put("CC_PERCINCIDL_"+anni, DEF_DOUBLE);
	  					CC_TOTALS.put("CC_PERCVARIA_"+anni, DEF_DOUBLE);
	  					CC_TOTALS.put("CC_PERCVARIAL_"+anni, DEF_DOUBLE);
	  					CC_TOTALS.put("CC_PREZMED_"+anni, DEF_DOUBLE);
	  					CC_TOTALS.put("CC_PREZMEDL_"+anni, DEF_DOUBLE);
	  					CC_TOTALS.put("CC_SCOPREMIO_"+anni,DEF_DOUBLE);
	  					// Years whose taxable equals DEF_DOUBLE keep all their derived values at
	  					// the default.
	  					if (export.rs_dati.getDouble("fatturato_imponib_"+anni)!=DEF_DOUBLE)
	  					{
	  						// Incidence is the row's share of the yearly total built in scrivi*.
	  						// It is skipped when that total equals DEF_DOUBLE.
	  						if (!CC_TOTALS.getDouble("CC_TOTIMPONIB_"+anni).equals(DEF_DOUBLE)) CC_TOTALS.put("CC_PERCINCID_"+anni, (export.rs_dati.getDouble("fatturato_imponib_"+anni)*100)/CC_TOTALS.getDouble("CC_TOTIMPONIB_"+anni));
	  						if (!CC_TOTALS.getDouble("CC_TOTIMPOTOT_"+anni).equals(DEF_DOUBLE)) CC_TOTALS.put("CC_PERCINCIDL_"+anni, (export.rs_dati.getDouble("fatturato_impotot_"+anni)*100)/CC_TOTALS.getDouble("CC_TOTIMPOTOT_"+anni));
	  						// Variation compares year 1 against year n, so for year 1 itself it is
	  						// always 0.
	  						CC_TOTALS.put("CC_PERCVARIA_"+anni, ((export.rs_dati.getDouble("fatturato_imponib_1")-export.rs_dati.getDouble("fatturato_imponib_"+anni))*100)/export.rs_dati.getDouble("fatturato_imponib_"+anni));
	  						if (export.rs_dati.getDouble("fatturato_impotot_"+anni)!=DEF_DOUBLE) CC_TOTALS.put("CC_PERCVARIAL_"+anni, ((export.rs_dati.getDouble("fatturato_impotot_1")-export.rs_dati.getDouble("fatturato_impotot_"+anni))*100)/export.rs_dati.getDouble("fatturato_impotot_"+anni));
	  						// Average price is taxable (or total) divided by quantity, computed
	  						// only when a quantity is stored.
	  						if (export.rs_dati.getDouble("fatturato_quantit_"+anni)!=DEF_DOUBLE)
	  						{
	  							CC_TOTALS.put("CC_PREZMED_"+anni, export.rs_dati.getDouble("fatturato_imponib_"+anni)/export.rs_dati.getDouble("fatturato_quantit_"+anni));
	  							CC_TOTALS.put("CC_PREZMEDL_"+anni, export.rs_dati.getDouble("fatturato_impotot_"+anni)/export.rs_dati.getDouble("fatturato_quantit_"+anni));
	  						}
	  						// If the result set has no clifor_scontopremio column, getDouble
	  						// throws and the empty catch leaves CC_SCOPREMIO_n at DEF_DOUBLE.
	  						try
	  						{
	  							CC_TOTALS.put("CC_SCOPREMIO_"+anni, export.rs_dati.getDouble("fatturato_imponib_1")*export.rs_dati.getDouble("clifor_scontopremio")/100);
	  						}catch (SQLException e){}
	  					}
	  				}
	  				// Credit rotation values default to "none" for every row, and only print type
	  				// 2 recomputes them.
	  				CC_TOTALS.put("CC_INDROTCRED", DEF_DOUBLE);
	  				CC_TOTALS.put("CC_INDROTGIOR", DEF_INT);
	  				/******************************************************************************************************+
	  				 * INDICE DI ROTAZIONE CREDITI
	  				 ******************************************************************************************************/
	  				if (cmb_vett.get("tipostampa").getSelectedIndex()==2)
	  				{
	  					// The two balances come from calcola_rotazcred.
	  					Double totsaldo=export.rs_dati.getDouble("fatturato_salinizcred")+
			  					 		export.rs_dati.getDouble("fatturato_salfinecred");
	  					// With both balances summing to DEF_DOUBLE the index is left at DEF_DOUBLE
	  					// and the days at DEF_INT.
	  					if (!totsaldo.equals(DEF_DOUBLE))
	  					{
	  						// With an opening balance, the index is the year 1 total over the
	  						// average of the two balances. Example: total 12000 and balances 2000
	  						// and 4000 give 12000 / 3000 = 4.
	  						if (export.rs_dati.getDouble("fatturato_salinizcred")!=DEF_DOUBLE)
	  						{
	  							// totsaldo/2 is the mean of the opening and closing balances.
	  							CC_TOTALS.put("CC_INDROTCRED", (export.rs_dati.getDouble("fatturato_impotot_1"))/(totsaldo/2));
	  							if (!CC_TOTALS.getDouble("CC_INDROTCRED").equals(DEF_DOUBLE))
	  							{
	  								// Indice Rotazione Giornaliera
	  								int giorni=Globs.getDiffDate(Calendar.DATE, txt_vett.get("docdateiniz").getDateDB(), txt_vett.get("docdatefine").getDateDB());
	  								// Days between the form dates plus 2 when positive, divided by
	  								// the index and taken as an absolute value. Example: a
	  								// difference of 363 becomes 365, and 365 / 4 = 91.25 truncates
	  								// to 91.
	  								if (giorni>0) giorni+=2;
	  								// The cast to int truncates toward zero before Math.abs.
	  								giorni=(int) (giorni/CC_TOTALS.getDouble("CC_INDROTCRED"));
	  								CC_TOTALS.put("CC_INDROTGIOR", Math.abs(giorni));
	  							}
	  						}
	  						else
	  						{
	  							// Without an opening balance the index uses the whole sum, and the
	  							// days are counted from the subject's first invoice date instead
	  							// of the start date.
	  							CC_TOTALS.put("CC_INDROTCRED", export.rs_dati.getDouble("fatturato_impotot_1")/(totsaldo));
	  							// The day count is skipped when no first invoice date is stored.
	  							if (!CC_TOTALS.getDouble("CC_INDROTCRED").equals(DEF_DOUBLE) && !checkNullEmptyDate(export.rs_dati.getString("fatturato_dtfirstfatt")))
	  							{
	  								// Indice Rotazione Giornaliera
	  								int giorni=Globs.getDiffDate(Calendar.DATE, export.rs_dati.getString("fatturato_dtfirstfatt"), txt_vett.get("docdatefine").getDateDB());
	  								// Same +2 adjustment and division as in the opening-balance
	  								// branch.
	  								if (giorni>0) giorni+=2;
	  								giorni=(int) (giorni/CC_TOTALS.getDouble("CC_INDROTCRED"));
	  								CC_TOTALS.put("CC_INDROTGIOR", Math.abs(giorni));
	  							}
	  						}
	  					}
	  					else
	  					{
	  						// Balances that cancel out clear both rotation values.
	  						CC_TOTALS.put("CC_INDROTCRED", DEF_DOUBLE);
		  					CC_TOTALS.put("CC_INDROTGIOR", DEF_INT);
	  					}
	  				}
	  				/******************************************************************************************************+
	  				 * FINE INDICE DI ROTAZIONE CREDITI
	  				 ******************************************************************************************************/
	  				
	  				///////////////////////////////////////////////////////////////
		  			//																	
		  			// 					SCRITTURA RECORD
		  			// 
		  			///////////////////////////////////////////////////////////////
		  			
	  				if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT))
		  			{
		  				// Text export writes the header of column names only on row 1 and only
		  				// when expcolcsv is set, separated by sepcarcsv.
		  				if (export.cur_row==1 && export.expcolcsv)
		  				{
	  						// Columns run from 1 to count-1, so the last column is never written,
	  						// in the header or in the data rows.
	  						for (int x=1;x<rsmd.getColumnCount();x++)
	  						{
	  							if (rsmd.getColumnName(x)!=null) export.linetext.write(rsmd.getColumnName(x));
	  							if (x!=rsmd.getColumnCount()-1) export.linetext.write(export.sepcarcsv);
	  						}
	  						export.linetext.newLine();
	  						export.linetext.flush();
	  					}
	  					// Null values are written as nothing, leaving two separators next to each
	  					// other.
	  					for (int x=1;x<rsmd.getColumnCount();x++)
		  				{
		  					if (export.rs_dati.getString(x)!=null) export.linetext.write(export.rs_dati.getString(x));
		  					if (x!=rsmd.getColumnCount()-1) export.linetext.write(export.sepcarcsv);
		  				}
						export.linetext.newLine();
						export.linetext.flush();
		  			}
		  			else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML))
		  			{
		  				// HTML export adds a header row of column names before the first data row,
		  				// one cell per column.
		  				if (export.cur_row==1)
		  				{
		  					// One table row per result row, one cell per column, with an empty
		  					// cell for null.
		  					export.linehtml.append("<tr>\n");
		  					for (int x=1;x<rsmd.getColumnCount();x++)
		  					{
		  						if (rsmd.getColumnName(x)!=null) export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");
				  				else export.linehtml.append("<td></td>\n");
		  					}
		  					export.linehtml.append("</tr>\n");
		  					export.linehtml.flush();
		  				}
		  				
			  			// Data rows follow the same column range as the header.
			  			export.linehtml.append("<tr>\n");
			  			for (int x=1;x<rsmd.getColumnCount();x++)
			  			{
			  				if (export.rs_dati.getString(x)!=null) export.linehtml.append("<td>"+export.rs_dati.getString(x)+"</td>\n");
			  				else export.linehtml.append("<td></td>\n");
			  			}
			  			export.linehtml.append("</tr>\n");
			  			export.linehtml.flush();
		  			}
		  			else 
		  			{
		  				// Layout-driven output: decides the group key and header text, prints a
		  				// group total on a break, then the header and the row, and adds the row to
		  				// the group and grand totals.
		  				boolean change=false;
		  				CT_VAR_1=DEF_STRING;
		  				CT_VAR_2=DEF_STRING;
		  				CT_VAR_3=DEF_STRING;
		  				
		  				// Built for every row, whatever the grouping.
		  				CC_DESCRIGA=export.rs_dati.getString("fatturato_soggcode")+" - "+export.rs_dati.getString("fatturato_soggdesc");
		  				// Stays DEF_STRING for rows with an empty key, so all such rows form one
		  				// group under the "non specificato" text.
		  				String curcode=DEF_STRING; // in base al report (zona, agente, ecc.) 
		  				
		  				// Index 0 ("Soggetto") has no break logic, so the header and group total
		  				// sections are never triggered by it.
		  				if (cmb_vett.get("printraggr").getSelectedIndex()>0)
		  				{
		  					// Controllo se il raggruppamento è cambiato
		  					if (cmb_vett.get("printraggr").getSelectedIndex()==1)
		  					{
		  						// The stored month is zero-based and is converted to a month name
		  						// by getDateNames for the header.
		  						if (!checkNullEmpty(export.rs_dati.getString("fatturato_mese")))
		  						{
		  							curcode=export.rs_dati.getString("fatturato_mese");
		  							// getDateNames receives the zero-based month stored by
		  							// scrivi*.
		  							CT_VAR_1=Globs.getDateNames(1, export.rs_dati.getInt("fatturato_mese"));
		  						}
		  						else CT_VAR_1="Mese non specificato";
		  					}
		  					else if (cmb_vett.get("printraggr").getSelectedIndex()==2)
		  					{
		  						// Agent headers use tabage_ragsoc from the agent join.
		  						if (!checkNullEmpty(export.rs_dati.getString("fatturato_agecode")))
		  						{
		  							curcode=export.rs_dati.getString("fatturato_agecode");
		  							CT_VAR_1=export.rs_dati.getString("fatturato_agecode")+" - "+export.rs_dati.getString("tabage_ragsoc");
		  						}
		  						else CT_VAR_1="Agente non specificato";
		  					}
		  					else if (cmb_vett.get("printraggr").getSelectedIndex()==3)
		  					{
		  						if (!checkNullEmpty(export.rs_dati.getString("fatturato_soggzonacode")))
		  						{
		  							curcode=export.rs_dati.getString("fatturato_soggzonacode");
		  							CT_VAR_1=export.rs_dati.getString("fatturato_soggzonacode")+" - "+export.rs_dati.getString("tabzone_descript");
		  						}
		  						else CT_VAR_1="Zona non specificata";
		  					}
		  					else if (cmb_vett.get("printraggr").getSelectedIndex()==4)
		  					{
		  						if (!checkNullEmpty(export.rs_dati.getString("fatturato_soggcom")))
		  						{
		  							curcode=export.rs_dati.getString("fatturato_soggcom");
		  							CT_VAR_1=export.rs_dati.getString("fatturato_soggcom");
		  						}
		  						else CT_VAR_1="Città non specificata";
		  					}
		  					else if (cmb_vett.get("printraggr").getSelectedIndex()==5)
		  					{
		  						if (!checkNullEmpty(export.rs_dati.getString("fatturato_soggprv")))
		  						{
		  							curcode=export.rs_dati.getString("fatturato_soggprv");
		  							// The province code is resolved through Paesi for its
		  							// description; without a match only the code is shown.
		  							ResultSet prv=Paesi.findrecord(null, null, curcode, DEF_STRING);
		  							if (prv!=null)
		  							{
		  								CT_VAR_1=export.rs_dati.getString("fatturato_soggprv")+" - "+prv.getString("paesi_descript");
		  								prv.close();
		  							}
		  							else CT_VAR_1=export.rs_dati.getString("fatturato_soggprv");
		  						}
		  						else CT_VAR_1="Provincia non specificata";
		  					}
		  					else if (cmb_vett.get("printraggr").getSelectedIndex()==6)
		  					{
		  						if (!checkNullEmpty(export.rs_dati.getString("fatturato_soggreg")))
		  						{
		  							curcode=export.rs_dati.getString("fatturato_soggreg");
		  							// Regions are resolved through Paesi in the same way, with the
		  							// region code in the second position.
		  							ResultSet reg=Paesi.findrecord(null, curcode, DEF_STRING, DEF_STRING);
		  							if (reg!=null)
		  							{
		  								CT_VAR_1=export.rs_dati.getString("fatturato_soggreg")+" - "+reg.getString("paesi_descript");
		  								reg.close();
		  							}
		  							else CT_VAR_1=export.rs_dati.getString("fatturato_soggreg");
		  						}
		  						else CT_VAR_1="Regione non specificata";
		  					}
		  					else if (cmb_vett.get("printraggr").getSelectedIndex()==7)
		  					{
		  						if (!checkNullEmpty(export.rs_dati.getString("fatturato_pagcode")))
		  						{
		  							curcode=export.rs_dati.getString("fatturato_pagcode");
		  							CT_VAR_1=export.rs_dati.getString("fatturato_pagcode")+" - "+export.rs_dati.getString("tabpag_descript");
		  						}
		  						else CT_VAR_1="Pagamento non specificato";
		  					}
		  					else if (cmb_vett.get("printraggr").getSelectedIndex()==8)
		  					{
		  						if (!checkNullEmpty(export.rs_dati.getString("fatturato_ivacode")))
		  						{
		  							curcode=export.rs_dati.getString("fatturato_ivacode");
		  							CT_VAR_1=export.rs_dati.getString("fatturato_ivacode")+" - "+export.rs_dati.getString("tabiva_descript");
		  						}
		  						else CT_VAR_1="Aliquota iva non specificata";
		  					}
		  					else if (cmb_vett.get("printraggr").getSelectedIndex()==9)
		  					{
		  						if (!checkNullEmpty(export.rs_dati.getString("fatturato_sogggrupp_1")))
		  						{
		  							curcode=export.rs_dati.getString("fatturato_sogggrupp_1");
		  							CT_VAR_1=export.rs_dati.getString("fatturato_sogggrupp_1")+" - "+export.rs_dati.getString("grpclifor1.grpclifor_descript");
		  						}
		  						else CT_VAR_1="Gruppo 1 soggetto non specificato";
		  					}
		  					else if (cmb_vett.get("printraggr").getSelectedIndex()==10)
		  					{
		  						if (!checkNullEmpty(export.rs_dati.getString("fatturato_soggcateg_1")))
		  						{
		  							curcode=export.rs_dati.getString("fatturato_soggcateg_1");
		  							CT_VAR_1=export.rs_dati.getString("fatturato_soggcateg_1")+" - "+export.rs_dati.getString("catclifor1.catclifor_descript");
		  						}
		  						else CT_VAR_1="Categoria 1 soggetto non specificata";
		  					}
		  					else if (cmb_vett.get("printraggr").getSelectedIndex()==11)
		  					{
		  						// Product grouping tests for null rather than empty, so the
		  						// "Estemporanei" rows (empty code) still form a group.
		  						if (export.rs_dati.getString("fatturato_procode")!=null)
		  						{
		  							curcode=export.rs_dati.getString("fatturato_procode");
		  							CT_VAR_1=export.rs_dati.getString("fatturato_procode")+" - "+export.rs_dati.getString("fatturato_prodesc");
		  						}
		  						else CT_VAR_1="Prodotto non specificato";
		  					}
		  					else if (cmb_vett.get("printraggr").getSelectedIndex()==12)
		  					{
		  						if (!checkNullEmpty(export.rs_dati.getString("fatturato_prodep")))
		  						{
		  							curcode=export.rs_dati.getString("fatturato_prodep");
		  							CT_VAR_1=export.rs_dati.getString("fatturato_prodep")+" - "+export.rs_dati.getString("tabdepos_descript");
		  						}
		  						else CT_VAR_1="Deposito non specificato";
		  					}
		  					else if (cmb_vett.get("printraggr").getSelectedIndex()==13)
		  					{
		  						if (!checkNullEmpty(export.rs_dati.getString("fatturato_progruppo")))
		  						{
		  							curcode=export.rs_dati.getString("fatturato_progruppo");
		  							CT_VAR_1=export.rs_dati.getString("fatturato_progruppo")+" - "+export.rs_dati.getString("grpprod_descript");
		  						}
		  						else CT_VAR_1="Gruppo non specificato";
		  					}
		  					else if (cmb_vett.get("printraggr").getSelectedIndex()==14)
		  					{
		  						if (!checkNullEmpty(export.rs_dati.getString("fatturato_procateg_1")))
		  						{
		  							// The group key joins the three category codes, so any change
		  							// in any level is a break. CT_VAR_2 and CT_VAR_3 are set only
		  							// for levels that have a code.
		  							curcode=export.rs_dati.getString("fatturato_procateg_1")+export.rs_dati.getString("fatturato_procateg_2")+export.rs_dati.getString("fatturato_procateg_3");
		  							if (!checkNullEmpty(export.rs_dati.getString("fatturato_procateg_1"))) CT_VAR_1=export.rs_dati.getString("fatturato_procateg_1")+" - "+export.rs_dati.getString("catpro1.catprod_descript");
		  							if (!checkNullEmpty(export.rs_dati.getString("fatturato_procateg_2"))) CT_VAR_2=export.rs_dati.getString("fatturato_procateg_2")+" - "+export.rs_dati.getString("catpro2.catprod_descript");
		  							if (!checkNullEmpty(export.rs_dati.getString("fatturato_procateg_3"))) CT_VAR_3=export.rs_dati.getString("fatturato_procateg_3")+" - "+export.rs_dati.getString("catpro3.catprod_descript");
		  						}
		  						else CT_VAR_1="Categoria prodotto non specificata";
		  					}
		  					else if (cmb_vett.get("printraggr").getSelectedIndex()==15)
		  					{
		  						if (!checkNullEmpty(export.rs_dati.getString("fatturato_procateg_1")))
		  						{
		  							curcode=export.rs_dati.getString("fatturato_procateg_1");
		  							CT_VAR_1=export.rs_dati.getString("fatturato_procateg_1")+" - "+export.rs_dati.getString("catpro1.catprod_descript");
		  						}
		  						else CT_VAR_1="Categoria prodotto non specificata";
		  					}
		  					
		  					// Row 1 with no saved key always counts as a change. Later rows are a
		  					// change when their key differs.
		  					if ((export.cur_row==1 && save_change.isEmpty()) || 
		  							!save_change.equals(curcode))
		  					{
		  						// The new key is saved before the sections are written, so the
		  						// next row compares against it.
		  						save_change=curcode;
		  						change=true; 
		  					}
		  				}
		  				
		  				///////////////////////////////////////////////
		  				// Totale del raggruppamento precedente
		  				///////////////////////////////////////////////
		  				if (cmb_vett.get("printraggr").getSelectedIndex()>0 && cmb_vett.get("print_analsint").getSelectedIndex()==0 && coordi_cr!=null && change && export.cur_row>1)
		  				{
		  					// Group totals are printed before the new group's header, only in
		  					// analytic mode, only when the layout has that section, and never
		  					// before row 1. Values are rounded to decconto first.
		  					for (Map.Entry<?, ?> entry : CR_TOTALS.entrySet()) 
		  					{
		  						// Rounding happens only when the totals are printed; accumulation
		  						// keeps full precision.
		  						CR_TOTALS.put((String) entry.getKey(), Globs.DoubleRound((Double)entry.getValue(), Main.gv.decconto));
		  					}
		  					// setta_dati copies the rounded CR_ values into the export maps before
		  					// the section is written.
		  					setta_dati(coordi_cr);
		  					export.scrivi_ciclici(coordi_cr);
		  					
		  					// Clearing restarts the totals for the group that begins with this
		  					// row.
		  					CR_TOTALS.clear();
		  				}
		  				
		  				// The header section is written only on a group change.
		  				if (coordi_ct!=null && change)
		  				{
		  					setta_dati(coordi_ct);
		  					export.scrivi_ciclici(coordi_ct);
		  				}
		  				
		  				// The row section is written for every row.
		  				if (coordi_cc!=null)
		  				{
		  					setta_dati(coordi_cc);
		  					export.scrivi_ciclici(coordi_cc);
		  				}
		  				
		  				////////////////////////////////
		  				// incremento variabili Totali
		  				////////////////////////////////
		  				for (int anni=1;anni<=5;anni++)
		  				{
		  					// The row is added to the group and grand totals after it is printed,
		  					// so the group total written at the next break includes it. Example:
		  					// two rows of 100 and 50 in year 1 leave CR_IMPONIB_1 = 150.
		  					CR_TOTALS.put("CR_IMPONIB_"+anni, CR_TOTALS.getDouble("CR_IMPONIB_"+anni)+export.rs_dati.getDouble("fatturato_imponib_"+anni));
		  					CR_TOTALS.put("CR_IMPOSTA_"+anni, CR_TOTALS.getDouble("CR_IMPOSTA_"+anni)+export.rs_dati.getDouble("fatturato_imposta_"+anni));
		  					CR_TOTALS.put("CR_IMPOTOT_"+anni, CR_TOTALS.getDouble("CR_IMPOTOT_"+anni)+export.rs_dati.getDouble("fatturato_impotot_"+anni));
		  					CR_TOTALS.put("CR_QUANTIT_"+anni, CR_TOTALS.getDouble("CR_QUANTIT_"+anni)+export.rs_dati.getDouble("fatturato_quantit_"+anni));

		  					// Variation and average price are recomputed after every add, so the
		  					// last row of a group leaves the final values.
		  					if (!CR_TOTALS.getDouble("CR_IMPONIB_"+anni).equals(DEF_DOUBLE))
		  					{
		  						// Same formula as per row, applied to the summed amounts.
		  						CR_TOTALS.put("CR_PERCVARIA_"+anni, ((CR_TOTALS.getDouble("CR_IMPONIB_1")-CR_TOTALS.getDouble("CR_IMPONIB_"+anni))*100)/CR_TOTALS.getDouble("CR_IMPONIB_"+anni));
		  						CR_TOTALS.put("CR_PREZMED_"+anni, CR_TOTALS.getDouble("CR_IMPONIB_"+anni)/CR_TOTALS.getDouble("CR_QUANTIT_"+anni));
		  					}
		  					if (!CR_TOTALS.getDouble("CR_IMPOTOT_"+anni).equals(DEF_DOUBLE))
		  					{
		  						CR_TOTALS.put("CR_PERCVARIAL_"+anni, ((CR_TOTALS.getDouble("CR_IMPOTOT_1")-CR_TOTALS.getDouble("CR_IMPOTOT_"+anni))*100)/CR_TOTALS.getDouble("CR_IMPOTOT_"+anni));
		  						CR_TOTALS.put("CR_PREZMEDL_"+anni, CR_TOTALS.getDouble("CR_IMPOTOT_"+anni)/CR_TOTALS.getDouble("CR_QUANTIT_"+anni));						
		  					}
		  					
		  					// Grand totals use the same fields and are never cleared.
		  					CF_TOTALS.put("CF_IMPONIB_"+anni, CF_TOTALS.getDouble("CF_IMPONIB_"+anni)+export.rs_dati.getDouble("fatturato_imponib_"+anni));
		  					CF_TOTALS.put("CF_IMPOSTA_"+anni, CF_TOTALS.getDouble("CF_IMPOSTA_"+anni)+export.rs_dati.getDouble("fatturato_imposta_"+anni));
		  					CF_TOTALS.put("CF_IMPOTOT_"+anni, CF_TOTALS.getDouble("CF_IMPOTOT_"+anni)+export.rs_dati.getDouble("fatturato_impotot_"+anni));
		  					CF_TOTALS.put("CF_QUANTIT_"+anni, CF_TOTALS.getDouble("CF_QUANTIT_"+anni)+export.rs_dati.getDouble("fatturato_quantit_"+anni));

		  					// The bonus discount total sums the per-row CC_SCOPREMIO values
		  					// computed above.
		  					CF_TOTALS.put("CF_SCOPREMIO_"+anni, CF_TOTALS.getDouble("CF_SCOPREMIO_"+anni)+CC_TOTALS.getDouble("CC_SCOPREMIO_"+anni));

		  					// Derived grand-total values follow the same rules as the group ones.
		  					if (!CF_TOTALS.getDouble("CF_IMPONIB_"+anni).equals(DEF_DOUBLE))
		  					{
		  						CF_TOTALS.put("CF_PERCVARIA_"+anni, ((CF_TOTALS.getDouble("CF_IMPONIB_1")-CF_TOTALS.getDouble("CF_IMPONIB_"+anni))*100)/CF_TOTALS.getDouble("CF_IMPONIB_"+anni));
		  						CF_TOTALS.put("CF_PREZMED_"+anni, CF_TOTALS.getDouble("CF_IMPONIB_"+anni)/CF_TOTALS.getDouble("CF_QUANTIT_"+anni));
		  					}
		  					if (!CF_TOTALS.getDouble("CF_IMPOTOT_"+anni).equals(DEF_DOUBLE))
		  					{
		  						CF_TOTALS.put("CF_PERCVARIAL_"+anni, ((CF_TOTALS.getDouble("CF_IMPOTOT_1")-CF_TOTALS.getDouble("CF_IMPOTOT_"+anni))*100)/CF_TOTALS.getDouble("CF_IMPOTOT_"+anni));
		  						CF_TOTALS.put("CF_PREZMEDL_"+anni, CF_TOTALS.getDouble("CF_IMPOTOT_"+anni)/CF_TOTALS.getDouble("CF_QUANTIT_"+anni));						
		  					}
		  				}
		  			}
		  			
		  			// Advances for the next pass. Past the last row, isAfterLast ends the loop.
		  			export.rs_dati.next();
	  			}
	  			
	  			// I totali sotto al gruppo..
	  			if ((cmb_vett.get("printraggr").getSelectedIndex()>0 && cmb_vett.get("print_analsint").getSelectedIndex()==0) && coordi_cr!=null)
	  			{
	  				// The last group's total is printed after the loop, since no later break can
	  				// trigger it.
	  				setta_dati(coordi_cr);
	  				export.scrivi_ciclici(coordi_cr);
	  				CR_TOTALS.clear();
				}
	  			// Analytic mode prints the final total for any grouping. Synthetic mode prints it,
	  			// rounded, only when a grouping is selected. Synthetic without grouping prints no
	  			// final total.
	  			if ((cmb_vett.get("printraggr").getSelectedIndex()>=0 && cmb_vett.get("print_analsint").getSelectedIndex()==0) && coordi_cf!=null)
	  			{
		  			setta_dati(coordi_cf);
					export.scrivi_ciclici(coordi_cf);
				}
				else if (cmb_vett.get("printraggr").getSelectedIndex()>0 && cmb_vett.get("print_analsint").getSelectedIndex()==1 && coordi_cf!=null)
				{
					// Rounding to decconto before printing, as with group totals.
					for (Map.Entry<?, ?> entry : CF_TOTALS.entrySet()) 
					{
						CF_TOTALS.put((String) entry.getKey(), Globs.DoubleRound((Double)entry.getValue(), Main.gv.decconto));
					}
					setta_dati(coordi_cf);
					export.scrivi_ciclici(coordi_cf);
				}
				// Fixed parts are written a second time with lastpage set.
				export.lastpage=true;
				// scrivi_fissi is called again after lastpage is set to true.
				export.scrivi_fissi();
	  		}
	  		catch (SQLException e) {
				// SQL errors are reported with gest_errore and end the run with RET_ERROR.
				gest_errore(context, e, true, true);
				return RET_ERROR;
			} 
	  		catch (IOException e) {
				gest_errore(context, e, true, true);
				return RET_ERROR;
			} catch (InterruptedException e) {
				// An interrupt during one of the joined query threads counts as a cancel.
				gest_errore(context, e, true, false);
				return RET_CANCEL;
			}
	  		
	  		
			// RET_OK unless the cancel button replaced it with RET_CANCEL.
			return ret;
		}
		
		/**
		 * Runs after doInBackground ends. It always releases the lock and the query resources,
		 * then closes the document with the worker's result or an error/cancel code.
		 */
		@Override
		protected void done()
		{
			// The progress display is finished before anything else.
			baseform.progress.finish();
			String chiavelock="fatturato"+Globs.UTENTE.getString("utenti_name");
			// The lock key is rebuilt the same way as in stampa, so the same key is freed.
			Globs.DB.freeLockDB(conn, chiavelock);
			try 
			{
				// Statements are closed before the connection is released.
				if (st!=null) st.close();
				if (st_temp!=null) st_temp.close();
				Globs.DB.disconnetti(conn_query, false);
				// get() returns doInBackground's code, and end_doc decides what to do with the
				// output for it.
				export.end_doc((String) get());
			}
			catch (ExecutionException e)
			{
				// An exception thrown inside doInBackground arrives as ExecutionException and
				// closes the document as an error.
				export.end_doc(RET_ERROR);
				gest_errore(context, e, true, false);
			} 
			catch (SQLException e) 
			{
				export.end_doc(RET_ERROR);
				gest_errore(context, e, true, false);
			} 
			catch (CancellationException e)
			{
				// A cancelled task closes the document with RET_CANCEL.
				export.end_doc(RET_CANCEL);
				gest_errore(context, e, true, false);
			} 
			catch (InterruptedException e) 
			{
				export.end_doc(RET_CANCEL);
				gest_errore(context, e, true, false);
			}
		}

		/**
		 * Rebuilds the user's fatturato rows from ivamov. For each year it runs one query, merges
		 * lines into in-memory rows keyed by user, subject and grouping column, and sums amounts
		 * into the slot for that year. All rows are inserted in one transaction at the end.
		 */
		private String scriviFatturatoClienti()
		{
			// The user's previous rows are deleted first, so each run starts from an empty set.
			DatabaseActions tab_fatturato=new DatabaseActions(context,conn,"fatturato",gl.applic,true,false,false);
			tab_fatturato.where.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
			// If the delete fails, the run stops before any query.
			if (!tab_fatturato.delete()) return RET_ERROR;
			
			// The dates are parsed again here; checkDati has already accepted them.
			Calendar data_iniz=chartocalendar(txt_vett.get("docdateiniz").getText());
			Calendar data_fine=chartocalendar(txt_vett.get("docdatefine").getText());
			
			// Used as the subject description for lines with subject code 0.
			String str_corrisp=Lang.traduci("Corrispettivi");
			
			// SQL and interrupt failures below roll back the transaction on conn.
			try 
			{
				// Ciclo per anni successivi (max 5)
				ArrayList<MyHashMap> vett=new ArrayList<>();
				// Streaming statement for the per-year ivamov query on conn_query. It is a field
				// so the inner thread and done() can reach it.
				st_temp=conn_query.createStatement(
						ResultSet.TYPE_FORWARD_ONLY,
				        ResultSet.CONCUR_READ_ONLY);
				// Same forward-only setup as the report statement.
				st_temp.setFetchSize(Integer.MIN_VALUE);
				
				// Set in year 1 when a range bound is the last day of February. It turns on the
				// day fix-up for later years.
				boolean change_date=false; // per date di fine febbraio confrontate con anni bisestili
				
				// Example: "2 anni" (index 2) gives 3 passes, for the chosen year and the two
				// before it.
				int anniconfr=cmb_vett.get("anniconfr").getSelectedIndex()+1;
				
				// anno also picks the column set fatturato_*_anno, so year 1 always holds the
				// chosen period.
				for (int anno=1;anno<=anniconfr;anno++)
				{
					// Both dates move back together, keeping the same day span in each earlier
					// year.
					if (anno>1)
					{
						// Riduco l'anno per la query comparativa
						data_iniz.add(Calendar.YEAR, -1);
						data_fine.add(Calendar.YEAR, -1);
					}
					
  					// The message shows which year's query is running.
  					setMessage(1,"Query fatturato anno "+data_iniz.get(Calendar.YEAR)+"...");

  					// The filter text is the same each year; only the date markers differ.
  					String tmp_where=setta_filtri_clifor();
  					
	  	  			// The DATE_DBS form is what the markers are replaced with.
	  	  			String str_datainiz=calendartochar(data_iniz, DATE_DBS, TYPE_DATE);
	  	  			String str_datafine=calendartochar(data_fine, DATE_DBS, TYPE_DATE);
	  	  			
	  	  			if (anniconfr>0)
	  	  			{
	  	  				// In year 1, a bound ending on Feb 29 of a leap year, or on Feb 28 of a
	  	  				// common year, sets change_date.
	  	  				if (anno==1)
	  	  				{
	  	  					// Calendar.add keeps Feb 28 when moving back from a common year.
	  	  					// Without the fix-up, a leap comparison year would end on Feb 28 and
	  	  					// lose Feb 29.
	  	  					if (checkAnnoBisestile(data_iniz.get(Calendar.YEAR)))
	  	  					{
	  	  						if (str_datainiz.endsWith("-02-29") || str_datafine.endsWith("-02-29")) change_date=true;
	  	  					}
	  	  					else 
	  	  					{
	  	  						if (str_datainiz.endsWith("-02-28") || str_datafine.endsWith("-02-28")) change_date=true;
	  	  					}
	  	  				}
	  	  				else if (anno>1 && change_date)
	  	  				{
	  	  					// In later years, Feb 28 becomes Feb 29 in leap years, and Feb 29
	  	  					// becomes Feb 28 in common years.
	  	  					if (checkAnnoBisestile(data_iniz.get(Calendar.YEAR)))
	  	  					{
	  	  						// Only the string passed to SQL changes; the Calendar keeps its
	  	  						// own day for the next shift.
	  	  						if (str_datainiz.endsWith("-02-28")) str_datainiz=data_iniz.get(Calendar.YEAR)+"-02-29";
	  	  						if (str_datafine.endsWith("-02-28")) str_datafine=data_fine.get(Calendar.YEAR)+"-02-29";
	  	  					}
	  	  					else
	  	  					{
	  	  						if (str_datainiz.endsWith("-02-29")) str_datainiz=data_iniz.get(Calendar.YEAR)+"-02-28";
	  	  						if (str_datafine.endsWith("-02-29")) str_datafine=data_fine.get(Calendar.YEAR)+"-02-28";
	  	  					}
	  	  				}
	  	  			}
	  	  			// Every occurrence of each marker is replaced.
	  	  			tmp_where=tmp_where.replace("###DATAINIZ###", str_datainiz);
	  	  			tmp_where=tmp_where.replace("###DATAFINE###", str_datafine);
	  			
	  	  			// clifor is joined with the codetype derived from ivamov_type: 0 maps to
	  	  			// TYPE_CLI, 1 to TYPE_FOR, anything else to 0. tesdoc is matched on six
	  	  			// document and subject columns, and tabdoc on the document code.
	  	  			String query="SELECT * FROM ivamov"+
	  	  					" LEFT JOIN clifor ON clifor_codetype = (CASE WHEN "+"ivamov_type"+" = "+0+" THEN "+Clifor.TYPE_CLI+" WHEN "+"ivamov_type"+" = "+1+" THEN "+Clifor.TYPE_FOR+" ELSE 0 END)"+" AND "+"ivamov_cliforcode"+" = "+"clifor_code"+
	  	  					" LEFT JOIN "+"tesdoc"+" ON "+"ivamov_doccode"+" = "+"tesdoc_code"+
	  	  						" AND "+"ivamov_docdate"+" = "+"tesdoc_date"+
	  	  						" AND "+"ivamov_docnum"+" = "+"tesdoc_num"+
	  	  						" AND "+"ivamov_docgroup"+" = "+"tesdoc_group"+
	  	  						" AND "+"ivamov_type"+" = "+"tesdoc_typesogg"+
	  	  						" AND "+"ivamov_cliforcode"+" = "+"tesdoc_cliforcode"+
	  	  					" LEFT JOIN "+"tabdoc"+" ON "+"ivamov_doccode"+" = "+"tabdoc_code"+
	  	  					tmp_where;
	  	  			
	  	  			System.out.println("Query fatturato anno "+data_iniz.get(Calendar.YEAR)+" = "+query);
	  	  			
	  	  			// The query runs on its own thread and join waits for it. On failure rs_temp
	  	  			// keeps its previous value.
	  	  			Thread t=new Thread(new Runnable() 
					{
						@Override
						public void run() 
						{
							try
							{
								rs_temp=st_temp.executeQuery(query);
							}
							catch (SQLException e) 
							{
								gest_errore(context, e, true, true);
							}
						}
					});
					t.start();
					// The join can throw InterruptedException, which the catch turns into a
					// rollback and RET_CANCEL.
					t.join();
		  			// A year whose query left rs_temp null adds nothing.
		  			if (rs_temp!=null)
		  			{
			  			// A fresh DatabaseActions is created for each year with different flags
			  			// from the delete helper. Only its where and values maps are used in the
			  			// loop.
			  			tab_fatturato=new DatabaseActions(context,conn,"fatturato",gl.applic,false,false,false);
			  			// Turns autocommit off on conn. Nothing is inserted until every year has
			  			// been read.
			  			Database.setCommit(conn, false);
			  			// count only feeds the progress message.
			  			int count=0;
			  			// Every line of the year is either merged into an existing row or starts a
			  			// new one.
			  			while (rs_temp.next())
			  			{
			  				// Cancelling rolls back and closes the statement before returning.
			  				if (baseform.progress.isCancel()) 
			  				{
			  					// No rows have been inserted yet, so the rollback leaves the
			  					// earlier delete as the only pending change.
			  					Database.setRollback(conn);
			  					if (st_temp!=null) st_temp.close();
			  					return RET_CANCEL;
			  				}
			  				
			  				// Controllo eventuali codici soggetto inesistenti su tabella clienti/fornitori
			  				if (rs_temp.getInt("ivamov_cliforcode")!=DEF_INT && 
			  						rs_temp.getString("clifor_code")==null)
			  				{
			  					// A line whose subject code has no clifor row gets a warning
			  					// naming the document and is skipped. Lines with code DEF_INT are
			  					// not checked.
			  					String errstr="Documento "+getDocDesc(rs_temp.getString("ivamov_doccode"), rs_temp.getString("ivamov_docdate"), rs_temp.getInt("ivamov_docnum"), rs_temp.getString("ivamov_docgroup"), rs_temp.getInt("ivamov_cliforcode"));
			  					errstr=errstr.concat("\n\nErrore ricerca codice soggetto su tabella clienti/fornitori!");
			  					errstr=errstr.concat("\n\nIl documento non sarà incluso nel calcolo del fatturato!");
			  					Globs.mexbox(context, "Attenzione", errstr, JOptionPane.WARNING_MESSAGE);
			  					continue;
			  				}
			  				// Counts only lines that are kept.
			  				count++;
			  				// ivamov_type 2 with a real subject code is treated as a customer (0).
			  				// Type 2 with code 0 keeps type 2.
			  				int soggtype=rs_temp.getInt("ivamov_type");
			  				// The override only applies when the subject code is not 0.
			  				if (soggtype==2 && rs_temp.getInt("ivamov_cliforcode")!=0) soggtype=0;
			  				// Subject code 0 is kept as is and described as "Corrispettivi".
			  				int soggcode=rs_temp.getInt("ivamov_cliforcode");
			  				// The description stored on the invoice line is used, not the one in
			  				// clifor.
			  				String soggdesc=rs_temp.getString("ivamov_clifordesc");
			  				// The translated "Corrispettivi" label replaces the stored description
			  				// for code 0.
			  				if (rs_temp.getInt("ivamov_cliforcode")==0) soggdesc=str_corrisp;
			  				// Months are stored zero-based; a March date gives 2.
			  				int mese=chartoint(getCampoData(Calendar.MONTH, rs_temp.getString("ivamov_date")))-1; // mese con base zero
			  				setMessage(2, "Record "+count+"...");
			  				setMessage(1,"Elaborazione anno "+data_iniz.get(Calendar.YEAR)+": "+rs_temp.getString("ivamov_cliforcode")+" - "+soggdesc);
			  				
			  				// Synthetic mode collapses subjects. With the mixed type the lines
			  				// split into a supplier row (type 1, code 1) and a customer row (type
			  				// 0, code 0). Otherwise everything goes into one row with type 0 and
			  				// code DEF_INT.
			  				if (cmb_vett.get("print_analsint").getSelectedIndex()==1)
							{
			  					// TESDOC_TYPE is null only for the mixed launch.
			  					if (TESDOC_TYPE==null)
			  					{
			  						soggtype=rs_temp.getInt("ivamov_type");
			  						soggcode=1;
			  						soggdesc="Totali Fornitori";
			  						if (soggtype!=1)
			  						{
			  							soggtype=0;
			  							soggcode=0;
			  							soggdesc="Totali Clienti";
			  						}
			  					}
			  					else
			  					{
			  						// With a concrete type the single total row has code DEF_INT,
			  						// which calcola_rotazcred skips.
			  						soggtype=0;
			  						soggcode=DEF_INT;
			  						soggdesc="Totali";
			  					}
			  				}
			  				
				  			// Fresh maps for each line. where becomes the identity key and values
				  			// the candidate new row.
				  			tab_fatturato.where=new MyHashMap();
							tab_fatturato.values=new MyHashMap();
							
			  				// The agent and payment codes come from the document header when
			  				// present and fall back to the subject's own codes.
			  				String codage=rs_temp.getString("clifor_codage"); // getString per evitare errori
			  				// tesdoc_codage wins only when the joined document row carries one.
			  				if (rs_temp.getString("tesdoc_codage")!=null) codage=rs_temp.getString("tesdoc_codage");
			  				String codpag=rs_temp.getString("clifor_codpag"); // getString per evitare errori
			  				if (rs_temp.getString("tesdoc_codpag")!=null) codpag=rs_temp.getString("tesdoc_codpag");

							// The key is user, subject type and code, plus the single column of
							// the selected grouping. Example: grouping by zone separates the same
							// subject's lines only when their clifor_zona differs.
							tab_fatturato.where.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
			  				tab_fatturato.where.put("fatturato_soggtype", soggtype);
			  				tab_fatturato.where.put("fatturato_soggcode", soggcode);
			  				// Grouping index 0 ("Soggetto") adds no extra key column.
			  				if (cmb_vett.get("printraggr").getSelectedIndex()==1) tab_fatturato.where.put("fatturato_mese", mese);
			  				else if (cmb_vett.get("printraggr").getSelectedIndex()==2) tab_fatturato.where.put("fatturato_agecode", codage);
			  				else if (cmb_vett.get("printraggr").getSelectedIndex()==3) tab_fatturato.where.put("fatturato_soggzonacode", rs_temp.getString("clifor_zona"));
			  				else if (cmb_vett.get("printraggr").getSelectedIndex()==4) tab_fatturato.where.put("fatturato_soggcom", rs_temp.getString("clifor_ragcom"));
			  				else if (cmb_vett.get("printraggr").getSelectedIndex()==5) tab_fatturato.where.put("fatturato_soggprv", rs_temp.getString("clifor_ragprv"));
			  				else if (cmb_vett.get("printraggr").getSelectedIndex()==6) tab_fatturato.where.put("fatturato_soggreg", rs_temp.getString("clifor_ragreg"));
			  				else if (cmb_vett.get("printraggr").getSelectedIndex()==7) tab_fatturato.where.put("fatturato_pagcode", codpag);
			  				else if (cmb_vett.get("printraggr").getSelectedIndex()==8) tab_fatturato.where.put("fatturato_ivacode", rs_temp.getString("ivamov_codiva"));
			  				else if (cmb_vett.get("printraggr").getSelectedIndex()==9) tab_fatturato.where.put("fatturato_sogggrupp_1", rs_temp.getString("clifor_gruppo_1"));
			  				else if (cmb_vett.get("printraggr").getSelectedIndex()==10) tab_fatturato.where.put("fatturato_soggcateg_1", rs_temp.getString("clifor_categ_1"));
				  			
							/*****************************************
			  				 * Cerco se è già stato inserito il record
			  				 *****************************************/
			  				int trovato=-1;
			  				// Linear search through rows already built. A row matches when every
			  				// key value equals the stored one.
			  				for (int xvett=0;xvett<vett.size();xvett++)
			  				{
			  					// Assumes a match until a key value differs.
			  					boolean check_equals=true;
				  				for (Map.Entry<String, Object> entry : tab_fatturato.where.entrySet()) 
				  				{
				  					// The key values are compared with Objects.equals on the
				  					// stored objects, so null values (for example a null
				  					// clifor_zona) match each other. The product variant compares
				  					// strings instead.
				  					if (!Objects.equals(vett.get(xvett).get(entry.getKey()), entry.getValue()))
				  					{
				  						check_equals=false;
				  						break;
				  					}
				  				}
				  				// The first matching row wins; keys are unique, so at most one can
				  				// match.
				  				if (check_equals) 
				  				{
				  					trovato=xvett;
				  					break;
				  				}
			  				}
			  				// No match: a new row with every column at its default, then the key
			  				// and descriptive values.
			  				if (trovato==-1)
			  				{
			  					// initFatturatoRow returns a fully defaulted map, so every year
			  					// column exists before the amounts are added.
			  					tab_fatturato.values=initFatturatoRow(tab_fatturato.values);
			  					tab_fatturato.values.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
			  					tab_fatturato.values.put("fatturato_soggtype", soggtype);
			  					tab_fatturato.values.put("fatturato_soggcode", soggcode);
			  					tab_fatturato.values.put("fatturato_soggdesc", soggdesc);
			  					tab_fatturato.values.put("fatturato_mese", mese);
			  					tab_fatturato.values.put("fatturato_ivacode", rs_temp.getString("ivamov_codiva"));
			  					
			  					// Subject attributes are stored only for real subjects, not for
			  					// code 0 lines.
			  					if (rs_temp.getInt("ivamov_cliforcode")!=0)
								{
			  						// Synthetic mode stores only the column of the active
			  						// grouping. Analytic mode stores all of them so any order or
			  						// grouping can read them.
			  						if (cmb_vett.get("print_analsint").getSelectedIndex()==1)
			  						{
			  							if (cmb_vett.get("printraggr").getSelectedIndex()==2) tab_fatturato.values.put("fatturato_agecode", codage);
						  				else if (cmb_vett.get("printraggr").getSelectedIndex()==3) tab_fatturato.values.put("fatturato_soggzonacode", rs_temp.getString("clifor_zona"));
						  				else if (cmb_vett.get("printraggr").getSelectedIndex()==4) tab_fatturato.values.put("fatturato_soggcom", rs_temp.getString("clifor_ragcom"));
						  				else if (cmb_vett.get("printraggr").getSelectedIndex()==5) tab_fatturato.values.put("fatturato_soggprv", rs_temp.getString("clifor_ragprv"));
						  				else if (cmb_vett.get("printraggr").getSelectedIndex()==6) tab_fatturato.values.put("fatturato_soggreg", rs_temp.getString("clifor_ragreg"));
						  				else if (cmb_vett.get("printraggr").getSelectedIndex()==7) tab_fatturato.values.put("fatturato_pagcode", codpag);
						  				else if (cmb_vett.get("printraggr").getSelectedIndex()==9) tab_fatturato.values.put("fatturato_sogggrupp_1", rs_temp.getString("clifor_gruppo_1"));
						  				else if (cmb_vett.get("printraggr").getSelectedIndex()==10) tab_fatturato.values.put("fatturato_soggcateg_1", rs_temp.getString("clifor_categ_1"));
			  						}
			  						else
			  						{
			  							// Analytic rows carry agent, zone, town, province, region,
			  							// payment, groups and categories for the report and for
			  							// ordering.
			  							tab_fatturato.values.put("fatturato_agecode", codage);
						  				tab_fatturato.values.put("fatturato_soggzonacode", rs_temp.getString("clifor_zona"));
						  				tab_fatturato.values.put("fatturato_soggcom", rs_temp.getString("clifor_ragcom"));
						  				tab_fatturato.values.put("fatturato_soggprv", rs_temp.getString("clifor_ragprv"));
						  				tab_fatturato.values.put("fatturato_soggreg", rs_temp.getString("clifor_ragreg"));
						  				tab_fatturato.values.put("fatturato_pagcode", codpag);
						  				tab_fatturato.values.put("fatturato_sogggrupp_1", rs_temp.getString("clifor_gruppo_1"));
						  				tab_fatturato.values.put("fatturato_sogggrupp_2", rs_temp.getString("clifor_gruppo_2"));
						  				tab_fatturato.values.put("fatturato_soggcateg_1", rs_temp.getString("clifor_categ_1"));
						  				tab_fatturato.values.put("fatturato_soggcateg_2", rs_temp.getString("clifor_categ_2"));
			  						}
								}
			  					
			  					// The first invoice date starts as this line's date and is lowered
			  					// by later, earlier-dated lines.
			  					tab_fatturato.values.put("fatturato_dtfirstfatt", rs_temp.getString("ivamov_date"));
			  					// Lines with tabdoc_typedoc 7 are stored negative. Example:
			  					// taxable 100 and tax 22 give 100, 22, 122, or -100, -22, -122 for
			  					// type 7.
			  					if (rs_temp.getInt("tabdoc_typedoc")==7)
			  					{
			  						// The amounts land in the column set for the current pass,
			  						// anno.
			  						tab_fatturato.values.put("fatturato_imponib_"+anno, -rs_temp.getDouble("ivamov_imponibile"));
				  					tab_fatturato.values.put("fatturato_imposta_"+anno, -rs_temp.getDouble("ivamov_imposta"));
				  					// The total is rounded to decconto digits before it is stored.
				  					tab_fatturato.values.put("fatturato_impotot_"+anno, -Globs.DoubleRound(rs_temp.getDouble("ivamov_imponibile")+rs_temp.getDouble("ivamov_imposta"),Main.gv.decconto));
			  					}
			  					else
			  					{
			  						tab_fatturato.values.put("fatturato_imponib_"+anno, rs_temp.getDouble("ivamov_imponibile"));
				  					tab_fatturato.values.put("fatturato_imposta_"+anno, rs_temp.getDouble("ivamov_imposta"));
				  					tab_fatturato.values.put("fatturato_impotot_"+anno, Globs.DoubleRound(rs_temp.getDouble("ivamov_imponibile")+rs_temp.getDouble("ivamov_imposta"),Main.gv.decconto));
			  					}
			  					
			  					// The credit balances are computed once, when a key is first met.
			  					// They always use the form's dates and the current rs_temp line's
			  					// clifor account, whatever year is being read.
			  					calcola_rotazcred(tab_fatturato.values);
			  					/********************
				  				 * AGGIUNGO RECORD
				  				 ********************/
					  			vett.add(tab_fatturato.values);
			  				}
			  				/**********************
			  				 * AGGIORNO RECORD
			  				 **********************/
			  				else
			  				{
			  					// Aggiornamento data prima fattura
			  					Calendar dt_fat=Globs.chartocalendar(vett.get(trovato).getDateDB("fatturato_dtfirstfatt"));
			  					// Keeps the earliest invoice date seen for the row.
			  					if (dt_fat!=null)
			  					{
			  						// A line date that cannot be parsed leaves the stored date
			  						// unchanged.
			  						Calendar dt_iva=Globs.chartocalendar(rs_temp.getString("ivamov_date"));
			  						if (dt_iva!=null && dt_iva.compareTo(dt_fat)<0) vett.get(trovato).put("fatturato_dtfirstfatt", rs_temp.getString("ivamov_date"));
			  					}
			  					
			  					// Merging applies the same sign rule and rounds each running sum
			  					// to decconto.
			  					if (rs_temp.getInt("tabdoc_typedoc")==7)
			  					{
			  						// Each sum is rounded after the line is added.
			  						vett.get(trovato).put("fatturato_imponib_"+anno, DoubleRound(vett.get(trovato).getDouble("fatturato_imponib_"+anno) -
			  								rs_temp.getDouble("ivamov_imponibile"), Main.gv.decconto));
						  			vett.get(trovato).put("fatturato_imposta_"+anno, DoubleRound(vett.get(trovato).getDouble("fatturato_imposta_"+anno) -
						  					rs_temp.getDouble("ivamov_imposta"), Main.gv.decconto));
						  			vett.get(trovato).put("fatturato_impotot_"+anno, DoubleRound(vett.get(trovato).getDouble("fatturato_impotot_"+anno) -
						  					(rs_temp.getDouble("ivamov_imponibile")+rs_temp.getDouble("ivamov_imposta")), Main.gv.decconto));
			  					}
			  					else
			  					{
			  						vett.get(trovato).put("fatturato_imponib_"+anno, DoubleRound(vett.get(trovato).getDouble("fatturato_imponib_"+anno) +
			  								rs_temp.getDouble("ivamov_imponibile"), Main.gv.decconto));
						  			vett.get(trovato).put("fatturato_imposta_"+anno, DoubleRound(vett.get(trovato).getDouble("fatturato_imposta_"+anno) +
						  					rs_temp.getDouble("ivamov_imposta"), Main.gv.decconto));
						  			vett.get(trovato).put("fatturato_impotot_"+anno, DoubleRound(vett.get(trovato).getDouble("fatturato_impotot_"+anno) +
						  					(rs_temp.getDouble("ivamov_imponibile")+rs_temp.getDouble("ivamov_imposta")), Main.gv.decconto));
			  					}
					  			
					  			// vett.get returns the stored map itself, so the puts above
					  			// already updated the row.
					  			vett.set(trovato, vett.get(trovato));
			  				}
			  				
			  				// incremento totali per le percentuali di incidenza
			  				if (rs_temp.getInt("tabdoc_typedoc")==7)
			  				{
			  					// Yearly overall totals used for the incidence percentages, with
			  					// the same sign rule.
			  					CC_TOTALS.put("CC_TOTIMPONIB_"+anno,CC_TOTALS.getDouble("CC_TOTIMPONIB_"+anno)-rs_temp.getDouble("ivamov_imponibile"));
			  					CC_TOTALS.put("CC_TOTIMPOTOT_"+anno,CC_TOTALS.getDouble("CC_TOTIMPOTOT_"+anno)-(rs_temp.getDouble("ivamov_imponibile")+rs_temp.getDouble("ivamov_imposta")));
			  				}
			  				else
			  				{
			  					CC_TOTALS.put("CC_TOTIMPONIB_"+anno,CC_TOTALS.getDouble("CC_TOTIMPONIB_"+anno)+rs_temp.getDouble("ivamov_imponibile"));
			  					CC_TOTALS.put("CC_TOTIMPOTOT_"+anno,CC_TOTALS.getDouble("CC_TOTIMPOTOT_"+anno)+(rs_temp.getDouble("ivamov_imponibile")+rs_temp.getDouble("ivamov_imposta")));
			  				}
			  			}
		  			}
		  			else if (anno==0) return RET_NODATA;
				}
	  			
	  			// Mixed type in synthetic mode adds a difference row (type 2, code 2): customer
	  			// rows are added and supplier rows subtracted, year by year. Example: customers
	  			// 500 and suppliers 300 give 200.
	  			if (TESDOC_TYPE==null 
	  					&& cmb_vett.get("print_analsint").getSelectedIndex()==1)
	  			{
	  				// CALCOLO DIFFERENZA IMPONIBILE CLIENTI/FORNITORI
					tab_fatturato.values=initFatturatoRow(tab_fatturato.values);
					tab_fatturato.values.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
					// Type 2 and code 2 keep this row apart from the customer (0/0) and supplier
					// (1/1) totals.
					tab_fatturato.values.put("fatturato_soggtype", 2); // 0 Cliente 1 fornitore 2 misto
					tab_fatturato.values.put("fatturato_soggcode", 2); // CODICE 2
	  				tab_fatturato.values.put("fatturato_soggdesc", "Differenza Clienti / Fornitori");
	  				// clienti sommati, fornitori sottratti
					for (int x=0;x<vett.size();x++)
	  				{
						// Rows of type 0 are added and every other type is subtracted.
						if (vett.get(x).getInt("fatturato_soggtype").equals(0))
						{
							for (int anno=1;anno<=5;anno++)
							{
								tab_fatturato.values.put("fatturato_imponib_"+anno, DoubleRound(tab_fatturato.values.getDouble("fatturato_imponib_"+anno) +
										vett.get(x).getDouble("fatturato_imponib_"+anno), Main.gv.decconto) );
								tab_fatturato.values.put("fatturato_imposta_"+anno, DoubleRound(tab_fatturato.values.getDouble("fatturato_imposta_"+anno) +
										vett.get(x).getDouble("fatturato_imposta_"+anno), Main.gv.decconto) );
								tab_fatturato.values.put("fatturato_impotot_"+anno, DoubleRound(tab_fatturato.values.getDouble("fatturato_impotot_"+anno) +
										vett.get(x).getDouble("fatturato_impotot_"+anno), Main.gv.decconto) );
							}
						}
						else
						{
							for (int anno=1;anno<=5;anno++)
							{
								tab_fatturato.values.put("fatturato_imponib_"+anno, DoubleRound(tab_fatturato.values.getDouble("fatturato_imponib_"+anno) -
										vett.get(x).getDouble("fatturato_imponib_"+anno), Main.gv.decconto) );
								tab_fatturato.values.put("fatturato_imposta_"+anno, DoubleRound(tab_fatturato.values.getDouble("fatturato_imposta_"+anno) -
										vett.get(x).getDouble("fatturato_imposta_"+anno), Main.gv.decconto) );
								tab_fatturato.values.put("fatturato_impotot_"+anno, DoubleRound(tab_fatturato.values.getDouble("fatturato_impotot_"+anno) -
										vett.get(x).getDouble("fatturato_impotot_"+anno), Main.gv.decconto) );
							}
						}
	  				}
					// Added after the loop, so it is not part of its own sum.
					vett.add(tab_fatturato.values);
	  			}
	  			
	  			// All rows are inserted only after every year is merged.
	  			for (int xvett=0;xvett<vett.size();xvett++)
				{
	  				tab_fatturato.values=vett.get(xvett);
	  				// One failed insert rolls back everything, including the earlier delete.
	  				if (!tab_fatturato.insert(Globs.DB_INS)) 
		  			{
		  				Database.setRollback(conn);
		  				if (st_temp!=null) st_temp.close();
		  				return RET_ERROR;
		  			}
				}
	  			// Commit, then autocommit back on, as the name setCommit(conn, true) suggests.
	  			Database.setCommit(conn, true);
	  			
			} catch (SQLException e)
			{
				// Errors roll back the pending delete and inserts.
				gest_errore(context, e, true, true);
				Database.setRollback(conn);
				return RET_ERROR;
			} catch (InterruptedException e) 
			{
				gest_errore(context, e, true, false);
				Database.setRollback(conn);
				return RET_CANCEL;
			}
			// RET_OK lets doInBackground go on to the report query.
			return RET_OK;
		}
		
		
		/**
		 * The movmag counterpart of scriviFatturatoClienti. It merges movement lines by user,
		 * subject and grouping key, stores amounts and quantities for each year, and skips
		 * movements whose document, product or subject cannot be found.
		 */
		private String scriviFatturatoProdotti()
		{
			// Clears this user's rows before rebuilding.
			DatabaseActions tab_fatturato=new DatabaseActions(context,conn,"fatturato",gl.applic,true,false,false);
			tab_fatturato.where.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
			if (!tab_fatturato.delete()) return RET_ERROR;
			
			// Each year shifts these dates back, as in the customer version.
			Calendar data_iniz=chartocalendar(txt_vett.get("docdateiniz").getText());
			Calendar data_fine=chartocalendar(txt_vett.get("docdatefine").getText());
			
			// Translated label for typemov 2 rows, which carry no product code.
			String str_estemp=Lang.traduci("Estemporanei");
			
			try 
			{
				// Ciclo per anni successivi (max 5)
				ArrayList<MyHashMap> vett=new ArrayList<>();
				// Per-year streaming statement on conn_query.
				st_temp=conn_query.createStatement(
						ResultSet.TYPE_FORWARD_ONLY,
				        ResultSet.CONCUR_READ_ONLY);
				st_temp.setFetchSize(Integer.MIN_VALUE);
				
				// The clifor join uses the codetype from the subject combo, 0 unless suppliers are
				// selected.
				String filtro_type="clifor_codetype = 0";
				// Only the supplier choice switches the join type.
				if (cmb_vett.get("causmag_typesogg").getSelectedIndex()==Clifor.TYPE_FOR)
				{
					filtro_type="clifor_codetype = 1";
				}
				
				// Same February end-of-month handling as scriviFatturatoClienti.
				boolean change_date=false; // per date di fine febbraio confrontate con anni bisestili
				// Number of passes, from 1 to 5.
				int anniconfr=cmb_vett.get("anniconfr").getSelectedIndex()+1;
				// Year 1 is the chosen period; later passes are earlier years.
				for (int anno=1;anno<=anniconfr;anno++)
				{
					if (anno>1)
					{
						// Riduco l'anno per la query comparativa
						data_iniz.add(Calendar.YEAR, -1);
						data_fine.add(Calendar.YEAR, -1);
					}
					
					// The message shows which year's query is running.
					setMessage(1,"Query fatturato anno "+data_iniz.get(Calendar.YEAR)+"...");
					
					// Both builders return text starting with " WHERE " when they add anything.
					// Every " WHERE " is marked, the first is restored and the rest become " AND
					// ". Example: " WHERE a = 1" + " WHERE b = 2" gives " WHERE a = 1 AND b = 2".
					String tmp_where=setta_filtri_anapro();
					tmp_where=tmp_where.concat(setta_filtri_clifor());
					// Marking every occurrence first lets replaceFirst pick the first one.
					tmp_where=tmp_where.replaceAll(" WHERE ", " @WHERE@ ");
					// Restores the first marker, which keeps a single WHERE.
					tmp_where=tmp_where.replaceFirst(" @WHERE@ ", " WHERE ");
					// Every other marker joins its clause with AND.
					tmp_where=tmp_where.replaceAll(" @WHERE@ ", " AND ");

					// DATE_DBS strings for the markers.
					String str_datainiz=calendartochar(data_iniz, DATE_DBS, TYPE_DATE);
					String str_datafine=calendartochar(data_fine, DATE_DBS, TYPE_DATE);
					
					if (anniconfr>0)
	  	  			{
	  	  				if (anno==1)
	  	  				{
	  	  					if (checkAnnoBisestile(data_iniz.get(Calendar.YEAR)))
	  	  					{
	  	  						if (str_datainiz.endsWith("-02-29") || str_datafine.endsWith("-02-29")) change_date=true;
	  	  					}
	  	  					else 
	  	  					{
	  	  						if (str_datainiz.endsWith("-02-28") || str_datafine.endsWith("-02-28")) change_date=true;
	  	  					}
	  	  				}
	  	  				else if (anno>1 && change_date)
	  	  				{
	  	  					if (checkAnnoBisestile(data_iniz.get(Calendar.YEAR)))
	  	  					{
	  	  						if (str_datainiz.endsWith("-02-28")) str_datainiz=data_iniz.get(Calendar.YEAR)+"-02-29";
	  	  						if (str_datafine.endsWith("-02-28")) str_datafine=data_fine.get(Calendar.YEAR)+"-02-29";
	  	  					}
	  	  					else
	  	  					{
	  	  						if (str_datainiz.endsWith("-02-29")) str_datainiz=data_iniz.get(Calendar.YEAR)+"-02-28";
	  	  						if (str_datafine.endsWith("-02-29")) str_datafine=data_fine.get(Calendar.YEAR)+"-02-28";
	  	  					}
	  	  				}
	  	  			}
					// Replaced after the February fix-up, so the adjusted day is used.
					tmp_where=tmp_where.replace("###DATAINIZ###", str_datainiz);
					tmp_where=tmp_where.replace("###DATAFINE###", str_datafine);
	  			
	  	  			// Movements join tesdoc on seven columns, including the movement code, then
	  	  			// clifor, anapro and tabdoc.
	  	  			String query="SELECT * FROM movmag"+
	  	  					" LEFT JOIN tesdoc ON movmag_codemov = tesdoc_codmovmag"+
		  							" AND movmag_code = tesdoc_code"+
		  							" AND movmag_date = tesdoc_date"+
		  							" AND movmag_num = tesdoc_num"+
		  							" AND movmag_group = tesdoc_group"+
		  							" AND movmag_typesogg = tesdoc_typesogg"+
		  							" AND movmag_cliforcode = tesdoc_cliforcode"+
	  	  					" LEFT JOIN clifor ON "+filtro_type+" AND "+"movmag_cliforcode"+" = "+"clifor_code"+
	  	  					" LEFT JOIN "+"anapro"+" ON "+"movmag_codepro"+" = "+"anapro_code"+
	  	  					" LEFT JOIN "+"tabdoc"+" ON "+"movmag_code"+" = "+"tabdoc_code"+
	  	  					tmp_where;
	  	  			// Same run-and-join pattern as the customer version.
	  	  			Thread t=new Thread(new Runnable() 
					{
						@Override
						public void run() 
						{
							try
							{
								rs_temp=st_temp.executeQuery(query);
							}
							catch (SQLException e) 
							{
								gest_errore(context, e, true, true);
							}
						}
					});
					t.start();
					t.join();
		  			// Years whose query failed add nothing.
		  			if (rs_temp!=null)
		  			{
						// Documenti/movimenti in errore gia' segnalati
						ArrayList<String> vett_err=new ArrayList<String>();
						
			  			// Only its where and values maps are used in the loop.
			  			tab_fatturato=new DatabaseActions(context,conn,"fatturato",gl.applic,false,false,false);
			  			// Autocommit off until the final insert loop commits.
			  			Database.setCommit(conn, false);
			  			int count=0;
			  			while (rs_temp.next())
			  			{
			  				if (baseform.progress.isCancel()) 
			  				{
			  					Database.setRollback(conn);
			  					if (st_temp!=null) st_temp.close();
			  					return RET_CANCEL;
			  				}
			  				
			  				// Key of the movement's document, built by plain concatenation, so
			  				// each skipped document warns only once.
			  				String dockey=rs_temp.getString("movmag_code")+rs_temp.getString("movmag_date")+rs_temp.getString("movmag_num")+
	  								rs_temp.getString("movmag_group")+rs_temp.getString("movmag_typesogg")+rs_temp.getString("movmag_cliforcode");
							
							// Movements whose document code has no tabdoc row are skipped, with
							// one warning per document.
							if (rs_temp.getString("tabdoc_code")==null)
							{
								// Only the first movement of a document triggers the dialog.
								if (!vett_err.contains(dockey))
								{
									vett_err.add(dockey);
									String errstr="Documento "+getDocDesc(rs_temp.getString("movmag_code"), rs_temp.getString("movmag_date"), rs_temp.getInt("movmag_num"), rs_temp.getString("movmag_group"), rs_temp.getInt("movmag_cliforcode"));
									errstr=errstr.concat("\n\nErrore ricerca codice documento su tabella documenti!");
				  					errstr=errstr.concat("\n\nIl documento non sarà incluso nel calcolo del fatturato!");
				  					Globs.mexbox(context, "Attenzione", errstr, JOptionPane.WARNING_MESSAGE);
								}
				  				// Every movement of that document is skipped, warned or not.
				  				continue;
							}
			  				
			  				// typemov 0 movements need a product row; other movement types may
			  				// have no product.
			  				if (rs_temp.getInt("movmag_typemov")==0 && rs_temp.getString("anapro_code")==null)
			  				{
			  					if (!vett_err.contains(dockey))
			  					{
			  						vett_err.add(dockey);
			  						String errstr="Documento "+getDocDesc(rs_temp.getString("movmag_code"), rs_temp.getString("movmag_date"), rs_temp.getInt("movmag_num"), rs_temp.getString("movmag_group"), rs_temp.getInt("movmag_cliforcode"));
			  						errstr=errstr.concat("\n\nErrore ricerca codice articolo su tabella prodotti!");
				  					errstr=errstr.concat("\n\nIl movimento non sarà incluso nel calcolo del fatturato!");
				  					Globs.mexbox(context, "Attenzione", errstr, JOptionPane.WARNING_MESSAGE);
			  					}
								continue;
			  				}

			  				// A missing subject row skips the movement. Code DEF_INT is not
			  				// checked.
			  				if (rs_temp.getInt("movmag_cliforcode")!=DEF_INT && 
			  						rs_temp.getString("clifor_code")==null)
			  				{
			  					if (!vett_err.contains(dockey))
			  					{
			  						vett_err.add(dockey);
			  						String errstr="Documento "+getDocDesc(rs_temp.getString("movmag_code"), rs_temp.getString("movmag_date"), rs_temp.getInt("movmag_num"), rs_temp.getString("movmag_group"), rs_temp.getInt("movmag_cliforcode"));
			  						errstr=errstr.concat("\n\nErrore ricerca codice soggetto su tabella clienti/fornitori!");
			  						errstr=errstr.concat("\n\nIl documento non sarà incluso nel calcolo del fatturato!");
				  					Globs.mexbox(context, "Attenzione", errstr, JOptionPane.WARNING_MESSAGE);
			  					}
								continue;
			  				}
			  				
			  				// Counts movements that pass the three checks.
			  				count++;
			  				// The movement's own subject type is used, with no remapping of type
			  				// 2.
			  				int soggtype=rs_temp.getInt("movmag_typesogg");
			  				int soggcode=rs_temp.getInt("movmag_cliforcode");
			  				// The description comes from the joined document header, which may be
			  				// null when no tesdoc matched.
			  				String soggdesc=rs_temp.getString("tesdoc_clifordesc");
			  				
			  				// Code and description as stored on the movement.
			  				String procode=rs_temp.getString("movmag_codepro");
			  				String prodesc=rs_temp.getString("movmag_descpro");
			  				// typemov 2 rows get an empty code and the "Estemporanei" label, so
			  				// they merge into one row per key.
			  				if (rs_temp.getInt("movmag_typemov")==2)
			  				{
			  					procode=DEF_STRING;
			  					prodesc=str_estemp;
			  				}

			  				// Zero-based month, as in the customer version.
			  				int mese=chartoint(getCampoData(Calendar.MONTH, rs_temp.getString("movmag_date")))-1; // mese con base zero
			  				
			  				setMessage(2, "Record "+count+"...");
			  				setMessage(1,"Elaborazione anno "+data_iniz.get(Calendar.YEAR)+": "+rs_temp.getString("movmag_cliforcode")+" - "+soggdesc);
			  				
			  				// Synthetic mode puts every movement into one total with type 0 and
			  				// code DEF_INT, whatever the subject type.
			  				if (cmb_vett.get("print_analsint").getSelectedIndex()==1)
							{
			  					soggtype=0;
			  					soggcode=DEF_INT;
			  					soggdesc="Totali";
			  				}
			  				
				  			// Fresh maps per movement.
				  			tab_fatturato.where=new MyHashMap();
							tab_fatturato.values=new MyHashMap();
							
							// The key adds the grouping column, with product groupings 11 to 15
							// reading movmag and anapro columns.
							tab_fatturato.where.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
			  				tab_fatturato.where.put("fatturato_soggtype", soggtype);
			  				tab_fatturato.where.put("fatturato_soggcode", soggcode);
			  				// Agent and payment keys come from tesdoc only, with no fallback to
			  				// clifor.
			  				if (cmb_vett.get("printraggr").getSelectedIndex()==1) tab_fatturato.where.put("fatturato_mese", mese);
			  				else if (cmb_vett.get("printraggr").getSelectedIndex()==2) tab_fatturato.where.put("fatturato_agecode", rs_temp.getString("tesdoc_codage"));
			  				else if (cmb_vett.get("printraggr").getSelectedIndex()==3) tab_fatturato.where.put("fatturato_soggzonacode", rs_temp.getString("clifor_zona"));
			  				else if (cmb_vett.get("printraggr").getSelectedIndex()==4) tab_fatturato.where.put("fatturato_soggcom", rs_temp.getString("clifor_ragcom"));
			  				else if (cmb_vett.get("printraggr").getSelectedIndex()==5) tab_fatturato.where.put("fatturato_soggprv", rs_temp.getString("clifor_ragprv"));
			  				else if (cmb_vett.get("printraggr").getSelectedIndex()==6) tab_fatturato.where.put("fatturato_soggreg", rs_temp.getString("clifor_ragreg"));
			  				else if (cmb_vett.get("printraggr").getSelectedIndex()==7) tab_fatturato.where.put("fatturato_pagcode", rs_temp.getString("tesdoc_codpag"));
			  				else if (cmb_vett.get("printraggr").getSelectedIndex()==8) tab_fatturato.where.put("fatturato_ivacode", rs_temp.getString("movmag_codiva"));
			  				else if (cmb_vett.get("printraggr").getSelectedIndex()==9) tab_fatturato.where.put("fatturato_sogggrupp_1", rs_temp.getString("clifor_gruppo_1"));
			  				else if (cmb_vett.get("printraggr").getSelectedIndex()==10) tab_fatturato.where.put("fatturato_soggcateg_1", rs_temp.getString("clifor_categ_1"));
			  				else if (cmb_vett.get("printraggr").getSelectedIndex()==11) tab_fatturato.where.put("fatturato_procode", rs_temp.getString("movmag_codepro"));
			  				else if (cmb_vett.get("printraggr").getSelectedIndex()==12) tab_fatturato.where.put("fatturato_prodep", rs_temp.getString("movmag_codedep"));
			  				else if (cmb_vett.get("printraggr").getSelectedIndex()==13) tab_fatturato.where.put("fatturato_progruppo", rs_temp.getString("anapro_gruppo"));
			  				else if (cmb_vett.get("printraggr").getSelectedIndex()==14) 
			  				{
			  					// Grouping 14 keys on all three category columns at once.
			  					tab_fatturato.where.put("fatturato_procateg_1", rs_temp.getString("anapro_categ_1"));
			  					tab_fatturato.where.put("fatturato_procateg_2", rs_temp.getString("anapro_categ_2"));
			  					tab_fatturato.where.put("fatturato_procateg_3", rs_temp.getString("anapro_categ_3"));
			  				}
			  				else if (cmb_vett.get("printraggr").getSelectedIndex()==15) tab_fatturato.where.put("fatturato_procateg_1", rs_temp.getString("anapro_categ_1"));
			  				
							/*****************************************
			  				 * Cerco se è già stato inserito il record
			  				 *****************************************/
			  				int trovato=-1;
			  				// Linear search for a row with the same key.
			  				for (int xvett=0;xvett<vett.size();xvett++)
			  				{
			  					boolean check_equals=true;
			  					
				  				// Values are compared as strings taken from the stored row.
				  				for (Map.Entry<String, Object> entry : tab_fatturato.where.entrySet()) 
				  				{
				  					// The new key value is taken with toString.
				  					String cur_val=entry.getValue().toString();
									String old_val=vett.get(xvett).getString(entry.getKey());
									
				  					// Product codes compare case-insensitively, so "ab12" and
				  					// "AB12" merge into one row.
				  					if (entry.getKey().equalsIgnoreCase("fatturato_procode")) 
				  					{
				  						cur_val=cur_val.toLowerCase();
				  						old_val=old_val.toLowerCase();
				  					}
				  					
				  					// Any differing value stops the check for this row.
				  					if (!old_val.equals(cur_val))
				  					{
				  						check_equals=false;
				  						break;
				  					}
				  				}
				  				if (check_equals) 
				  				{
				  					trovato=xvett;
				  					break;
				  				}
			  				}
			  				// New row: defaults first, then key, descriptive and amount columns.
			  				if (trovato==-1)
			  				{
			  					// Every column starts at its default.
			  					tab_fatturato.values=initFatturatoRow(tab_fatturato.values);
			  					tab_fatturato.values.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
			  					tab_fatturato.values.put("fatturato_soggtype", soggtype);
			  					tab_fatturato.values.put("fatturato_soggcode", soggcode);
			  					tab_fatturato.values.put("fatturato_soggdesc", soggdesc);
			  					tab_fatturato.values.put("fatturato_mese", mese);
			  					tab_fatturato.values.put("fatturato_ivacode", rs_temp.getString("movmag_codiva"));
			  					
			  					// Subject attributes are stored only for movements with a subject
			  					// code.
			  					if (rs_temp.getInt("movmag_cliforcode")!=0)
								{
			  						tab_fatturato.values.put("fatturato_soggzonacode", rs_temp.getString("clifor_zona"));
			  						tab_fatturato.values.put("fatturato_soggprv", rs_temp.getString("clifor_ragprv"));
			  						tab_fatturato.values.put("fatturato_soggcom", rs_temp.getString("clifor_ragcom"));
			  						tab_fatturato.values.put("fatturato_soggreg", rs_temp.getString("clifor_ragreg"));
			  						// Agent and payment come from the document header.
			  						tab_fatturato.values.put("fatturato_agecode", rs_temp.getString("tesdoc_codage"));
					  				tab_fatturato.values.put("fatturato_pagcode", rs_temp.getString("tesdoc_codpag"));
					  				
			  						tab_fatturato.values.put("fatturato_sogggrupp_1", rs_temp.getString("clifor_gruppo_1"));
			  						tab_fatturato.values.put("fatturato_sogggrupp_2", rs_temp.getString("clifor_gruppo_2"));
			  						tab_fatturato.values.put("fatturato_soggcateg_1", rs_temp.getString("clifor_categ_1"));
			  						tab_fatturato.values.put("fatturato_soggcateg_2", rs_temp.getString("clifor_categ_2"));
								}
			  					// The product code and description may be the typemov 2
			  					// replacements.
			  					tab_fatturato.values.put("fatturato_procode", procode);
			  					tab_fatturato.values.put("fatturato_prodesc", prodesc);
			  					
				  				// The warehouse is stored for grouping and ordering.
				  				tab_fatturato.values.put("fatturato_prodep", rs_temp.getString("movmag_codedep"));
				  				
				  				// Group and categories are stored only when the product exists in
				  				// anapro.
				  				if (rs_temp.getString("anapro_code")!=null)
			  					{
				  					tab_fatturato.values.put("fatturato_progruppo", rs_temp.getString("anapro_gruppo"));
					  				tab_fatturato.values.put("fatturato_procateg_1", rs_temp.getString("anapro_categ_1"));
					  				tab_fatturato.values.put("fatturato_procateg_2", rs_temp.getString("anapro_categ_2"));
					  				tab_fatturato.values.put("fatturato_procateg_3", rs_temp.getString("anapro_categ_3"));
			  					}

			  					// Taxable is the net amount, total is the gross amount, and tax is
			  					// their rounded difference. Example: net 100 and gross 122 give
			  					// tax 22. Type 7 negates all four values, quantity included.
			  					if (rs_temp.getInt("tabdoc_typedoc")==7)
			  					{
			  						// Quantity is negated too, so average prices stay consistent.
			  						tab_fatturato.values.put("fatturato_imponib_"+anno, -rs_temp.getDouble("movmag_imponettiva"));
									// Tax is derived from gross minus net, rounded.
									tab_fatturato.values.put("fatturato_imposta_"+anno, -DoubleRound(rs_temp.getDouble("movmag_impolordiva")-rs_temp.getDouble("movmag_imponettiva"),Main.gv.decconto));
									tab_fatturato.values.put("fatturato_impotot_"+anno, -rs_temp.getDouble("movmag_impolordiva"));
									tab_fatturato.values.put("fatturato_quantit_"+anno, -rs_temp.getDouble("movmag_quantita"));
			  					}
			  					else
			  					{
									// Other document types store the values as they are.
									tab_fatturato.values.put("fatturato_imponib_"+anno, rs_temp.getDouble("movmag_imponettiva"));
									tab_fatturato.values.put("fatturato_imposta_"+anno, DoubleRound(rs_temp.getDouble("movmag_impolordiva")-rs_temp.getDouble("movmag_imponettiva"),Main.gv.decconto));
									tab_fatturato.values.put("fatturato_impotot_"+anno, rs_temp.getDouble("movmag_impolordiva"));
									tab_fatturato.values.put("fatturato_quantit_"+anno, rs_temp.getDouble("movmag_quantita"));
			  					}
					  			
					  			// The row joins the in-memory list that is inserted at the end.
					  			vett.add(tab_fatturato.values);
			  				}
			  				/**********************
			  				 * AGGIORNO RECORD
			  				 **********************/
			  				else
			  				{
			  					// Merging applies the same sign rule and rounds each sum,
			  					// quantities included.
			  					if (rs_temp.getInt("tabdoc_typedoc")==7)
			  					{
			  						vett.get(trovato).put("fatturato_imponib_"+anno, DoubleRound(vett.get(trovato).getDouble("fatturato_imponib_"+anno) -
			  								rs_temp.getDouble("movmag_imponettiva"), Main.gv.decconto));
						  			vett.get(trovato).put("fatturato_imposta_"+anno, DoubleRound(vett.get(trovato).getDouble("fatturato_imposta_"+anno) -
						  					(rs_temp.getDouble("movmag_impolordiva")-rs_temp.getDouble("movmag_imponettiva")), Main.gv.decconto));
						  			vett.get(trovato).put("fatturato_impotot_"+anno, DoubleRound(vett.get(trovato).getDouble("fatturato_impotot_"+anno) -
						  					rs_temp.getDouble("movmag_impolordiva"), Main.gv.decconto));
						  			vett.get(trovato).put("fatturato_quantit_"+anno, DoubleRound(vett.get(trovato).getDouble("fatturato_quantit_"+anno) -
						  					rs_temp.getDouble("movmag_quantita"), Main.gv.decconto));
			  					}
			  					else
			  					{
			  						vett.get(trovato).put("fatturato_imponib_"+anno, DoubleRound(vett.get(trovato).getDouble("fatturato_imponib_"+anno) +
			  								rs_temp.getDouble("movmag_imponettiva"), Main.gv.decconto));
						  			vett.get(trovato).put("fatturato_imposta_"+anno, DoubleRound(vett.get(trovato).getDouble("fatturato_imposta_"+anno) +
						  					(rs_temp.getDouble("movmag_impolordiva")-rs_temp.getDouble("movmag_imponettiva")), Main.gv.decconto));
						  			vett.get(trovato).put("fatturato_impotot_"+anno, DoubleRound(vett.get(trovato).getDouble("fatturato_impotot_"+anno) +
						  					rs_temp.getDouble("movmag_impolordiva"), Main.gv.decconto));
						  			vett.get(trovato).put("fatturato_quantit_"+anno, DoubleRound(vett.get(trovato).getDouble("fatturato_quantit_"+anno) +
						  					rs_temp.getDouble("movmag_quantita"), Main.gv.decconto));
			  					}
					  			
					  			vett.set(trovato, vett.get(trovato));
			  				}
			  				
			  				// incremento totali per le percentuali di incidenza
			  				if (rs_temp.getInt("tabdoc_typedoc")==7)
			  				{
			  					// Yearly totals for incidence use net and gross amounts, with the
			  					// sign rule.
			  					CC_TOTALS.put("CC_TOTIMPONIB_"+anno,CC_TOTALS.getDouble("CC_TOTIMPONIB_"+anno)-rs_temp.getDouble("movmag_imponettiva"));
			  					CC_TOTALS.put("CC_TOTIMPOTOT_"+anno,CC_TOTALS.getDouble("CC_TOTIMPOTOT_"+anno)-rs_temp.getDouble("movmag_impolordiva"));
			  				}
			  				else
			  				{
			  					CC_TOTALS.put("CC_TOTIMPONIB_"+anno,CC_TOTALS.getDouble("CC_TOTIMPONIB_"+anno)+rs_temp.getDouble("movmag_imponettiva"));
			  					CC_TOTALS.put("CC_TOTIMPOTOT_"+anno,CC_TOTALS.getDouble("CC_TOTIMPOTOT_"+anno)+rs_temp.getDouble("movmag_impolordiva"));
			  				}
			  			}
		  			}
		  			else if (anno==0) return RET_NODATA;
				}
	  			
	  			// The whole set is inserted in one transaction, with a rollback on the first
	  			// failed insert.
	  			for (int xvett=0;xvett<vett.size();xvett++)
				{
	  				tab_fatturato.values=vett.get(xvett);
	  				if (!tab_fatturato.insert(Globs.DB_INS)) 
		  			{
		  				Database.setRollback(conn);
		  				if (st_temp!=null) st_temp.close();
		  				return RET_ERROR;
		  			}
				}
	  			// Commits the delete and all inserts together.
	  			Database.setCommit(conn, true);
			} catch (SQLException e)
			{
				gest_errore(context, e, true, true);
				Database.setRollback(conn);
				return RET_ERROR;
			} catch (InterruptedException e) 
			{
				gest_errore(context, e, true, false);
				Database.setRollback(conn);
				return RET_CANCEL;
			}

			return RET_OK;
		}
		
		/**
		 * Returns a new map with every fatturato column at its default. The argument is ignored
		 * and replaced, so callers must use the returned map.
		 */
		private MyHashMap initFatturatoRow(MyHashMap row)
		{
			// A new map, so the caller's old row is never changed.
			row=new MyHashMap();
			row.put("fatturato_username", DEF_STRING);
			row.put("fatturato_soggtype", DEF_INT);
			row.put("fatturato_soggcode", DEF_INT);
			row.put("fatturato_soggdesc", DEF_STRING);
			row.put("fatturato_soggzonacode", DEF_STRING);
			row.put("fatturato_sogggrupp_1", DEF_STRING);
			row.put("fatturato_sogggrupp_2", DEF_STRING);
			row.put("fatturato_soggcateg_1", DEF_STRING);
			row.put("fatturato_soggcateg_2", DEF_STRING);
			row.put("fatturato_soggprv", DEF_STRING);
			row.put("fatturato_soggcom", DEF_STRING);
			row.put("fatturato_soggreg", DEF_STRING);
			row.put("fatturato_mese", DEF_INT);
			row.put("fatturato_agecode", DEF_STRING);
			row.put("fatturato_pagcode", DEF_STRING);
			row.put("fatturato_ivacode", DEF_STRING);
			row.put("fatturato_procode", DEF_STRING);
			row.put("fatturato_prodesc", DEF_STRING);
			row.put("fatturato_prodep", DEF_STRING);
			row.put("fatturato_progruppo", DEF_STRING);
			row.put("fatturato_procateg_1", DEF_STRING);
			row.put("fatturato_procateg_2", DEF_STRING);
			row.put("fatturato_procateg_3", DEF_STRING);
			row.put("fatturato_salinizcred", DEF_DOUBLE);
			row.put("fatturato_salfinecred", DEF_DOUBLE);
			row.put("fatturato_dtfirstfatt", DEF_DATE);
			// Five groups of taxable, tax, total and quantity, one per comparison year. The
			// per-year code builds their names as "fatturato_imponib_" + n.
			row.put("fatturato_imponib_1", DEF_DOUBLE);
			row.put("fatturato_imposta_1", DEF_DOUBLE);
			row.put("fatturato_impotot_1", DEF_DOUBLE);
			row.put("fatturato_quantit_1", DEF_DOUBLE);
			row.put("fatturato_imponib_2", DEF_DOUBLE);
			row.put("fatturato_imposta_2", DEF_DOUBLE);
			row.put("fatturato_impotot_2", DEF_DOUBLE);
			row.put("fatturato_quantit_2", DEF_DOUBLE);
			row.put("fatturato_imponib_3", DEF_DOUBLE);
			row.put("fatturato_imposta_3", DEF_DOUBLE);
			row.put("fatturato_impotot_3", DEF_DOUBLE);
			row.put("fatturato_quantit_3", DEF_DOUBLE);
			row.put("fatturato_imponib_4", DEF_DOUBLE);
			row.put("fatturato_imposta_4", DEF_DOUBLE);
			row.put("fatturato_impotot_4", DEF_DOUBLE);
			row.put("fatturato_quantit_4", DEF_DOUBLE);
			row.put("fatturato_imponib_5", DEF_DOUBLE);
			row.put("fatturato_imposta_5", DEF_DOUBLE);
			row.put("fatturato_impotot_5", DEF_DOUBLE);
			row.put("fatturato_quantit_5", DEF_DOUBLE);
			
			// Callers assign the result back to tab_fatturato.values.
			return row;
		}
		
		/**
		 * Calcola i saldi crediti iniziale e finale del cliente, usati per l'indice di rotazione crediti
		 * @param  row
		 */
		private void calcola_rotazcred(MyHashMap row)
		{
			// Only print type 2 computes balances; other types keep the defaults.
			if ( (cmb_vett.get("tipostampa").getSelectedIndex()!=2) ) return;
			
			// Collapsed rows (code DEF_INT) and supplier rows get no balances.
			if (row==null || row.isEmpty() || 
					row.getInt("fatturato_soggcode").equals(DEF_INT) || 
					row.getInt("fatturato_soggtype").equals(Clifor.TYPE_FOR)) return;
			
			// A helper on conn for the movcon read, created with a null application name.
			DatabaseActions tab_movcon=new DatabaseActions(context,conn,"movcon",null,true,false,false);
			// Any SQL or other exception is reported and the row keeps its default balances.
			try
			{
				// Both dates are read through getDateDB and parsed back into calendars.
				Calendar data_inizio=chartocalendar(txt_vett.get("docdateiniz").getDateDB());
				Calendar data_apebil=chartocalendar(txt_vett.get("dateapebil").getDateDB());
				// The credit date starts as the opening-balance date.
				Calendar data_cred=chartocalendar(txt_vett.get("dateapebil").getDateDB());
				// Set for each movement inside the loop.
				Calendar data_movcon=null;
				
				// When the start date is after the opening date, the opening credit is measured on
				// the day before the start. Example: opening on day 1 and start on day 60 give day
				// 59.
				if (data_inizio.compareTo(data_apebil)>0)
				{
					// credito iniziale al giorno precedente l'inizio
					data_cred=(Calendar) data_inizio.clone();
					// clone keeps data_inizio unchanged.
					data_cred.add(Calendar.DATE, -1);
				}
				
				// Reads the subject's ledger movements from the opening date to the end date. The
				// account comes from the current rs_temp line, so this must run while rs_temp sits
				// on the line that created the row.
				String where=DEF_STRING;
				// Each date bound is added only when its field is filled.
				if (!txt_vett.get("dateapebil").getText().isEmpty()) where=where.concat(" @AND movcon_date >= '"+txt_vett.get("dateapebil").getDateDB()+"'");
	    		if (!txt_vett.get("docdatefine").getText().isEmpty()) where=where.concat(" @AND movcon_date <= '"+txt_vett.get("docdatefine").getDateDB()+"'");
				where=where.concat(" @AND movcon_tipoconto = 0");
				where=where.concat(" @AND movcon_mastro = "+rs_temp.getInt("clifor_mastro"));
				where=where.concat(" @AND movcon_conto = "+rs_temp.getInt("clifor_conto"));								
				where=where.concat(" @AND movcon_sottoconto = "+row.getInt("fatturato_soggcode"));
				where=where.replaceFirst("@AND", "WHERE");
	    		where=where.replaceAll("@AND", "AND");
	    		
				// Ordered by date and number.
				String query="SELECT * FROM movcon"+where+" ORDER BY "+"movcon_date"+","+"movcon_num";
				// selectQuery returns null when nothing could be read, and the method then
				// returns.
				ResultSet movcon=tab_movcon.selectQuery(query);
				
				// The row keeps its default balances.
				if (movcon==null) return;
				// Both balances start at DEF_DOUBLE and are changed by the signed amounts below.
				Double totcred_i=DEF_DOUBLE;
				Double totcred_f=DEF_DOUBLE;

				// Rewinds before reading.
				movcon.beforeFirst();
				// Each movement changes the closing balance, and the opening balance too when
				// dated up to the credit date.
				while (movcon.next())
				{
					// Movements with an unreadable date are skipped.
					data_movcon=Globs.chartocalendar(movcon.getString("movcon_date"));
					if (data_movcon==null) continue;
					
					// When the credit date differs from the opening date, every movement up to the
					// credit date counts into the opening balance. Otherwise only movements with
					// the opening causal do, as handled in the else branch.
					if (!data_cred.equals(data_apebil))
					{
						// movimenti fino alla data del credito iniziale
						if (data_movcon.compareTo(data_cred) <= 0)
						{
							// Debit (sezione 0) adds the amount and credit (sezione 1) subtracts
							// it, with negative amounts flipping the direction. Example: debit 50
							// gives +50, debit -50 gives -50, credit 50 gives -50, credit -50
							// gives +50.
							if (movcon.getInt("movcon_sezione")==0) // dare
							{
								// A debit of at least DEF_DOUBLE is added to both balances.
								if (movcon.getDouble("movcon_importo")>=DEF_DOUBLE)
								{
									totcred_i+=movcon.getDouble("movcon_importo");
									totcred_f+=movcon.getDouble("movcon_importo");
								}
								else
								{
									// A negative debit reduces both balances by its absolute
									// value.
									totcred_i-=Math.abs(movcon.getDouble("movcon_importo"));
									totcred_f-=Math.abs(movcon.getDouble("movcon_importo"));
								}
							}
							else if (movcon.getInt("movcon_sezione")==1) // avere
							{
								// A credit of at least DEF_DOUBLE reduces both balances.
								if (movcon.getDouble("movcon_importo")>=DEF_DOUBLE)
								{
									totcred_i-=movcon.getDouble("movcon_importo");
									totcred_f-=movcon.getDouble("movcon_importo");
								}
								else
								{
									totcred_i+=Math.abs(movcon.getDouble("movcon_importo"));
									totcred_f+=Math.abs(movcon.getDouble("movcon_importo"));
								}
							}
						}
						else
						{
							// movimenti successivi: solo credito di fine periodo
							if (movcon.getInt("movcon_sezione")==0) // dare
							{
								// After the credit date only the closing balance moves.
								if (movcon.getDouble("movcon_importo")>=DEF_DOUBLE)
								{
									totcred_f+=movcon.getDouble("movcon_importo");
								}
								else
								{
									totcred_f-=Math.abs(movcon.getDouble("movcon_importo"));
								}
							}
							else if (movcon.getInt("movcon_sezione")==1) // avere
							{
								if (movcon.getDouble("movcon_importo")>=DEF_DOUBLE)
								{
									totcred_f-=movcon.getDouble("movcon_importo");
								}
								else
								{
									totcred_f+=Math.abs(movcon.getDouble("movcon_importo"));
								}
							}
							
						}
					}
					else
					{
						// movimenti fino alla data di apertura: il credito iniziale considera solo la causale di apertura
						if (data_movcon.compareTo(data_cred) <= 0)
						{
							// Same-date case: every movement still moves the closing balance.
							if (movcon.getInt("movcon_sezione")==0) // dare
							{
								if (movcon.getDouble("movcon_importo")>=DEF_DOUBLE)
								{
									// The opening balance counts only movements whose causal
									// equals causapebil, ignoring case.
									if (movcon.getString("movcon_causconta").equalsIgnoreCase(txt_vett.get("causapebil").getText())) totcred_i+=movcon.getDouble("movcon_importo");
									totcred_f+=movcon.getDouble("movcon_importo");
								}
								else
								{
									if (movcon.getString("movcon_causconta").equalsIgnoreCase(txt_vett.get("causapebil").getText())) totcred_i-=Math.abs(movcon.getDouble("movcon_importo"));
									totcred_f-=Math.abs(movcon.getDouble("movcon_importo"));
								}
							}
							else if (movcon.getInt("movcon_sezione")==1) // avere
							{
								if (movcon.getDouble("movcon_importo")>=DEF_DOUBLE)
								{
									if (movcon.getString("movcon_causconta").equalsIgnoreCase(txt_vett.get("causapebil").getText())) totcred_i-=movcon.getDouble("movcon_importo");
									totcred_f-=movcon.getDouble("movcon_importo");
								}
								else
								{
									if (movcon.getString("movcon_causconta").equalsIgnoreCase(txt_vett.get("causapebil").getText())) totcred_i+=Math.abs(movcon.getDouble("movcon_importo"));
									totcred_f+=Math.abs(movcon.getDouble("movcon_importo"));
								}
							}
						}
						else
						{
							// movimenti successivi: solo credito di fine periodo
							if (movcon.getInt("movcon_sezione")==0) // dare
							{
								if (movcon.getDouble("movcon_importo")>=DEF_DOUBLE)
								{
									totcred_f+=movcon.getDouble("movcon_importo");
								}
								else
								{
									totcred_f-=Math.abs(movcon.getDouble("movcon_importo"));
								}
							}
							else if (movcon.getInt("movcon_sezione")==1) // avere
							{
								if (movcon.getDouble("movcon_importo")>=DEF_DOUBLE)
								{
									totcred_f-=movcon.getDouble("movcon_importo");
								}
								else
								{
									totcred_f+=Math.abs(movcon.getDouble("movcon_importo"));
								}
							}
						}
					}
				}
				// Both balances are rounded to decconto digits.
				row.put("fatturato_salinizcred", DoubleRound(totcred_i, Main.gv.decconto));
				row.put("fatturato_salfinecred", DoubleRound(totcred_f, Main.gv.decconto));
			} catch (SQLException e) {
				// Errors are reported and the row keeps its default balances.
				gest_errore(context, e, true, true);
			}
			catch (Exception e) {
				// Other exceptions are caught and reported the same way.
				gest_errore(context, e, true, true);
			}
		}
		
		/**
		 * Fills the export variable maps for one layout section. Object 2 entries are computed
		 * values named by coordi_param; object 1 entries read the same-named column from the
		 * current report row. The value goes to vettdf when coordi_type is 1 and to vettdc
		 * otherwise.
		 */
		public void setta_dati(ResultSet rs_coordi)
		{
			try 
			{
				// The start year feeds the ANNOFATT_n labels.
				Calendar data_iniz=chartocalendar(txt_vett.get("docdateiniz").getText());
				
				String param=DEF_STRING;
				String valore=DEF_STRING;
				
				// first() rewinds the section's result set, so the same one can be filled again
				// for every row.
				rs_coordi.first();
				// Walks all entries of the section.
				while (!rs_coordi.isAfterLast())
				{
					// Only objects 1 and 2 are handled; other entries are skipped.
					if (rs_coordi.getInt("coordi_object")>=1 && rs_coordi.getInt("coordi_object")<=2)
					{
						// The parameter name is both the variable key and, for object 1, the
						// column name.
						param=rs_coordi.getString("coordi_param");
						valore=DEF_STRING;
						
						// Object 2 values come from the form, the worker's state or the totals
						// maps.
						if (rs_coordi.getInt("coordi_object")==2) // Variabili calcolate
						{
							// Example of a year label: start year Y with anniconfr index 2 gives
							// ANNOFATT_2 = Y-1 and ANNOFATT_3 = Y-2, while ANNOFATT_4 matches no
							// branch and stays DEF_STRING.
							if (param.equalsIgnoreCase("DATAINIZ")) valore=convdate(Globs.DATE_VIS, Globs.TYPE_DATE, txt_vett.get("docdateiniz").getText());
							else if (param.equalsIgnoreCase("DATAFINE")) valore=convdate(Globs.DATE_VIS, Globs.TYPE_DATE, txt_vett.get("docdatefine").getText());
							else if (param.equalsIgnoreCase("CODE1_INIZ_DES")) valore=txt_vett.get("codepro_iniz").getText()+" - "+lbl_codepro_iniz_des.getText();
							else if (param.equalsIgnoreCase("CODE1_FINE_DES")) valore=txt_vett.get("codepro_fine").getText()+" - "+lbl_codepro_fine_des.getText();
							else if (param.equalsIgnoreCase("CODE2_INIZ_DES"))
							{
								// Kept empty on purpose, so the layout variable prints nothing.
								valore=DEF_STRING;
							}
							else if (param.equalsIgnoreCase("CODE2_FINE_DES")) 
							{
								valore=DEF_STRING;
							}
							else if (param.equalsIgnoreCase("CODE3_INIZ_DES")) valore=txt_vett.get("clifor_iniz").getText()+" - "+lbl_clifor_iniz_des.getText();
							else if (param.equalsIgnoreCase("CODE3_FINE_DES")) valore=txt_vett.get("clifor_fine").getText()+" - "+lbl_clifor_fine_des.getText();
							else if (param.equalsIgnoreCase("CATPRO_1_INIZ")) valore=txt_vett.get("catpro_1_iniz").getText()+" - "+lbl_catpro_1_iniz_des.getText();
							else if (param.equalsIgnoreCase("CATPRO_1_FINE")) valore=txt_vett.get("catpro_1_fine").getText()+" - "+lbl_catpro_1_fine_des.getText();
							else if (param.equalsIgnoreCase("ZONA_1_INIZ")) valore=txt_vett.get("zona_1_iniz").getText()+" - "+lbl_zona_1_iniz_des.getText();
							else if (param.equalsIgnoreCase("ZONA_1_FINE")) valore=txt_vett.get("zona_1_fine").getText()+" - "+lbl_zona_1_fine_des.getText();
							else if (param.equalsIgnoreCase("AGENTE_INIZ")) valore=txt_vett.get("agenteiniz").getText()+" - "+lbl_agenteiniz_des.getText();
							else if (param.equalsIgnoreCase("AGENTE_FINE")) valore=txt_vett.get("agentefine").getText()+" - "+lbl_agentefine_des.getText();
							else if (param.equalsIgnoreCase("CATEG_1_INIZ")) valore=txt_vett.get("categ_1_iniz").getText()+" - "+lbl_categ_1_iniz_des.getText();
							else if (param.equalsIgnoreCase("CATEG_1_FINE")) valore=txt_vett.get("categ_1_fine").getText()+" - "+lbl_categ_1_fine_des.getText();
							else if (param.equalsIgnoreCase("DOCTYPE")) valore=cmb_vett.get("doctype").getSelectedItem().toString();
							else if (param.equalsIgnoreCase("PRINTRAGGR")) valore=cmb_vett.get("printraggr").getSelectedItem().toString();
							else if (param.equalsIgnoreCase("PRINTORDER")) valore=cmb_vett.get("printorder").getSelectedItem().toString();
							else if (param.equalsIgnoreCase("ANNOFATT_1")) valore=String.valueOf(data_iniz.get(Calendar.YEAR));
							else if (param.equalsIgnoreCase("ANNOFATT_2") && cmb_vett.get("anniconfr").getSelectedIndex()>0) valore=String.valueOf(data_iniz.get(Calendar.YEAR)-1);
							else if (param.equalsIgnoreCase("ANNOFATT_3") && cmb_vett.get("anniconfr").getSelectedIndex()>1) valore=String.valueOf(data_iniz.get(Calendar.YEAR)-2);
							else if (param.equalsIgnoreCase("ANNOFATT_4") && cmb_vett.get("anniconfr").getSelectedIndex()>2) valore=String.valueOf(data_iniz.get(Calendar.YEAR)-3);
							else if (param.equalsIgnoreCase("ANNOFATT_5") && cmb_vett.get("anniconfr").getSelectedIndex()>3) valore=String.valueOf(data_iniz.get(Calendar.YEAR)-4);
							else if (param.equalsIgnoreCase("CT_VAR_1")) valore=CT_VAR_1;
							else if (param.equalsIgnoreCase("CT_VAR_2")) valore=CT_VAR_2;
							else if (param.equalsIgnoreCase("CT_VAR_3")) valore=CT_VAR_3;
							else if (param.equalsIgnoreCase("RIGACORPOPROG")) valore=String.valueOf(export.cur_row);
							else if (param.equalsIgnoreCase("CC_DESCRIGA")) valore=CC_DESCRIGA;
							
							else if (CC_TOTALS.containsKey(param)) valore=CC_TOTALS.get(param).toString();
							else if (CR_TOTALS.containsKey(param)) valore=CR_TOTALS.getDouble(param).toString();
							else if (CF_TOTALS.containsKey(param)) valore=CF_TOTALS.getDouble(param).toString();
						}
						else
						{
							// Object 1 reads the column through ConvColumn.convIntValues, which
							// may turn stored codes into display text.
							valore=ConvColumn.convIntValues(param, export.rs_dati.getString(param));
						}
						// coordi_type 1 fills vettdf; every other type fills vettdc.
						if (rs_coordi.getInt("coordi_type")==1)
						{
							// vettdf holds the values written when coordi_type is 1.
							export.vettdf.put(param, valore);
						}
						else
						{
							// vettdc receives every other variable.
							export.vettdc.put(param, valore);
						}
					}
					// Advances to the next entry; the loop ends past the last one.
					rs_coordi.next();
				}
			}
			catch (SQLException e) {
				// A failure leaves the maps partly filled.
				gest_errore(context, e, true, false);
			}
		}
		
		/**
		 * Routes progress text to one of three message lines (modes 0 to 2); mode 3 finishes the
		 * progress display and any other mode is ignored.
		 */
		public void setMessage(int mode, String str)
		{
			// Each mode maps to the same-numbered message line.
			switch (mode)
			{
			case 0:
				baseform.progress.setmex(0, str);
				break;
			case 1:
				baseform.progress.setmex(1, str);
				break;
			case 2:
				baseform.progress.setmex(2, str);
				break;
			// Mode 3 finishes the progress display instead of setting text.
			case 3:
				// finish() is the same call done() makes.
				baseform.progress.finish();
				break;
			}
		}
	};
	
	// The worker is created here, and execute is requested through invokeLater, so it starts from
	// the event thread.
	final MyTask taskprint=new MyTask();
	// execute is queued on the event thread after stampa has returned.
	SwingUtilities.invokeLater(new Runnable() 
	{
		@Override
		public void run()
		{
			// Runs doInBackground on a worker thread; done() follows on the event thread.
			taskprint.execute();
		}
	});
		
	// true only means the worker was scheduled; the print outcome is delivered by done().
	return true;
  }
    
    /**
     * Creates every control and registers it in the maps under the keys the rest of the class
     * reads.
     */
    @Override
    public void initialize() {

    	// Lis_Form gets TBListener, so toolbar actions reach the dispatcher at the end of the
    	// class.
    	baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);

        // The tab order created below fixes the indices used elsewhere: 0 general, 1 products, 2
        // subject.
        baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, SwingConstants.TOP, false, false, false);
        
        // idxtab counts the tabs as they are created.
        int idxtab = 0;
        // Tab 0 holds documents, subject, balances and print parameters.
        baseform.creapaneltabs(idxtab++, null, "Filtri generali");
        baseform.creapaneltabs(idxtab++, null, "Filtri prodotti");
        baseform.creapaneltabs(idxtab++, null, "Filtri soggetto");

        // Each tab gets a vertical BoxLayout panel that its sections stack into.
        MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
        panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));        
        MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null);
        panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));        
        MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2), null, null);
        panel_tab2.setLayout(new BoxLayout(panel_tab2, BoxLayout.PAGE_AXIS));        

        // The print type combo lives above the tabs in the form body, so it stays visible whatever
        // tab is open.
        pnl_vett.put("tipostampa", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("tipostampa", new MyLabel(pnl_vett.get("tipostampa"), 1, 20, "Tipo operazione", 2, null));
        // The combo gets the three print types, whose indices branch the whole class.
        cmb_vett.put("tipostampa", new MyComboBox(pnl_vett.get("tipostampa"), 30, TIPOSTAMPA_ITEMS));
        
        // ______________________
        // tab Filtri generali
        // ______________________

        panel_tab0.add(Box.createRigidArea(new Dimension(0,20)));

        // Inner panel that stacks the general tab's sections vertically.
        MyPanel panel_dati_tab0 = new MyPanel(panel_tab0, null, null);
        panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0, BoxLayout.PAGE_AXIS));
        
        // =============================================================== 
        // pannello per l'inserimento del filtro sui documenti         
        // =============================================================== 
        pnl_vett.put("pnl_documenti",new MyPanel(panel_dati_tab0, null, "Documenti"));
        pnl_vett.get("pnl_documenti").setLayout(new BoxLayout(pnl_vett.get("pnl_documenti"), BoxLayout.PAGE_AXIS));

        // Document type row; its combo list is loaded later.
        pnl_vett.put("doctype",new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("doctype", new MyLabel(pnl_vett.get("doctype"), 1, 20, "Tipo documento", 2, null));
        // Created without items; settaPredef and setDocType load the list.
        cmb_vett.put("doctype", new MyComboBox(pnl_vett.get("doctype"), 30, null));

        pnl_vett.put("doccodeiniz",new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("doccodeiniz", new MyLabel(pnl_vett.get("doccodeiniz"), 1, 17, "Dal codice", null, null));
        // The multi-select button sits before the start code field. Its filter is rewritten by the
        // doctype listener.
        btn_vett.put("doccode_lis", new MyButton(pnl_vett.get("doccodeiniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        // The multi-select list reads tabdoc joined to causmag, as the doctype filter needs.
        ListParams lp = new ListParams("tabdoc");
        lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
        // Registers the filter query under the key "doccode_lis".
        btn_vett.get("doccode_lis").setFilterQuery(conn, gl, lp, "tabdoc", "doccode_lis");
        txt_vett.put("doccodeiniz", new MyTextField(pnl_vett.get("doccodeiniz"), 10, "W010", null));
        // The list button for the start code is handled in settaeventi.
        btn_vett.put("doccodeiniz", new MyButton(pnl_vett.get("doccodeiniz"), 0, 0, null, null, "Lista documenti", 10));
        // Description label filled by settaText.
        lbl_doccodeiniz_des = new MyLabel(pnl_vett.get("doccodeiniz"), 1, 60, "", null, null);

        pnl_vett.put("doccodefine",new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("doccodefine", new MyLabel(pnl_vett.get("doccodefine"), 1, 17, "Al codice", null, null));
        btn_vett.put("doccode_clr", new MyButton(pnl_vett.get("doccodefine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("doccodefine", new MyTextField(pnl_vett.get("doccodefine"), 10, "W010", null));
        btn_vett.put("doccodefine", new MyButton(pnl_vett.get("doccodefine"), 0, 0, null, null, "Lista documenti", 10));
        lbl_doccodefine_des = new MyLabel(pnl_vett.get("doccodefine"), 1, 60, "", null, null);

        // The clear button empties both the start and end code fields.
        btn_vett.get("doccode_clr").setFilterClear(context, txt_vett.get("doccodeiniz"), txt_vett.get("doccodefine"), null, null, null, null);

        // Start date, number and group sit in one row, with a list button that fills all three.
        pnl_vett.put("pnl_dociniz",new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT,0,0), null));

        pnl_vett.put("docdateiniz",new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("docdateiniz", new MyLabel(pnl_vett.get("docdateiniz"), 1, 20, "Dalla data", null, null));
        txt_vett.put("docdateiniz", new MyTextField(pnl_vett.get("docdateiniz"), 10, "date", null));

        pnl_vett.put("docnuminiz",new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("docnuminiz", new MyLabel(pnl_vett.get("docnuminiz"), 1, 8, "Numero", 4, null));
        txt_vett.put("docnuminiz", new MyTextField(pnl_vett.get("docnuminiz"), 10, "N010", null));

        pnl_vett.put("docgroupiniz",new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("docgroupiniz", new MyLabel(pnl_vett.get("docgroupiniz"), 1, 8, "Alfa", 4, null));
        txt_vett.put("docgroupiniz", new MyTextField(pnl_vett.get("docgroupiniz"), 15, "W025", null));

        // Handled in settaeventi by the tesdoc list for the start document.
        btn_vett.put("btn_dociniz", new MyButton(pnl_vett.get("pnl_dociniz"), 0, 0, null, null, "Lista", 0));
        
        pnl_vett.put("pnl_docfine",new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT,0,0), null));

        pnl_vett.put("docdatefine",new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("docdatefine", new MyLabel(pnl_vett.get("docdatefine"), 1, 20, "Alla data", null, null));
        txt_vett.put("docdatefine", new MyTextField(pnl_vett.get("docdatefine"), 10, "date", null));

        pnl_vett.put("docnumfine",new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("docnumfine", new MyLabel(pnl_vett.get("docnumfine"), 1, 8, "Numero", 4, null));
        txt_vett.put("docnumfine", new MyTextField(pnl_vett.get("docnumfine"), 10, "N010", null));

        pnl_vett.put("docgroupfine",new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("docgroupfine", new MyLabel(pnl_vett.get("docgroupfine"), 1, 8, "Alfa", 4, null));
        txt_vett.put("docgroupfine", new MyTextField(pnl_vett.get("docgroupfine"), 15, "W025", null));

        // Handled by the tesdoc list for the end document.
        btn_vett.put("btn_docfine", new MyButton(pnl_vett.get("pnl_docfine"), 0, 0, null, null, "Lista", 0));
        
        // =============================================================== 
        // pannello per l'inserimento del filtro sul soggetto
        // =============================================================== 
        pnl_vett.put("pnl_soggetto",new MyPanel(panel_dati_tab0, null, "Soggetto"));
        pnl_vett.get("pnl_soggetto").setLayout(new BoxLayout(pnl_vett.get("pnl_soggetto"), BoxLayout.PAGE_AXIS));

        // The subject type combo feeds TESDOC_TYPE through setDocType.
        pnl_vett.put("causmag_typesogg",new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("causmag_typesogg", new MyLabel(pnl_vett.get("causmag_typesogg"), 1, 20, "Intestatario documento", null, null));
        // CLIFOR_TYPE_ITEMS defines what each index means in TESDOC_TYPE.
        cmb_vett.put("causmag_typesogg", new MyComboBox(pnl_vett.get("causmag_typesogg"), 20, GlobsBase.CLIFOR_TYPE_ITEMS, true));

        pnl_vett.put("clifor_iniz",new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("clifor_iniz", new MyLabel(pnl_vett.get("clifor_iniz"), 1, 17, "Dal codice", null, null));
        // The subject multi-select button, narrowed later by setDocType.
        btn_vett.put("clifor_lis", new MyButton(pnl_vett.get("clifor_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        // lp is reused for each multi-select list built below.
        lp = new ListParams("clifor");
        // TESDOC_TYPE is still null here, since setDocType only runs from settaPredef and the
        // combo listener, which later set the filter with setFilterWhere.
        lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + TESDOC_TYPE);
        // Registers the subject list under "clifor_lis".
        btn_vett.get("clifor_lis").setFilterQuery(conn, gl, lp, "clifor", "clifor_lis");
        txt_vett.put("clifor_iniz", new MyTextField(pnl_vett.get("clifor_iniz"), 10, "N007", null));
        btn_vett.put("clifor_iniz", new MyButton(pnl_vett.get("clifor_iniz"), 0, 0, null, null, "Lista soggetti", 10)); 
        lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_iniz"), 1, 60, "", null, null);

        pnl_vett.put("clifor_fine",new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("clifor_fine", new MyLabel(pnl_vett.get("clifor_fine"), 1, 17, "Al codice", null, null));
        btn_vett.put("clifor_clr", new MyButton(pnl_vett.get("clifor_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("clifor_fine", new MyTextField(pnl_vett.get("clifor_fine"), 10, "N007", null));
        btn_vett.put("clifor_fine", new MyButton(pnl_vett.get("clifor_fine"), 0, 0, null, null, "Lista soggetti", 10)); 
        lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_fine"), 1, 60, "", null, null);
        
        // Clears both subject code fields.
        btn_vett.get("clifor_clr").setFilterClear(context, txt_vett.get("clifor_iniz"), txt_vett.get("clifor_fine"), null, null, null, null);

        // Private-subject and bonus-discount combos share one row.
        pnl_vett.put("pnl_orizz_1", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT,0,0), null));
        pnl_vett.put("soggprivato",new MyPanel(pnl_vett.get("pnl_orizz_1"), new FlowLayout(FlowLayout.LEFT,5,5), null));
        lbl_vett.put("soggprivato", new MyLabel(pnl_vett.get("soggprivato"), 1, 20, "Tipo di soggetto", 2, null));
        // Index 1 and index 2 map to clifor_ragprivat 0 and 1 in setta_filtri_clifor.
        cmb_vett.put("soggprivato", new MyComboBox(pnl_vett.get("soggprivato"), 20, GlobsBase.CLIFOR_PRIVATO_ITEMS, false));
        pnl_vett.put("scontopremio",new MyPanel(pnl_vett.get("pnl_orizz_1"), new FlowLayout(FlowLayout.LEFT,5,5), null));
        lbl_vett.put("scontopremio", new MyLabel(pnl_vett.get("scontopremio"), 1, 20, "Soggetti con sconto premio", 4, null));
        // Index 1 and index 2 map to clifor_scontopremio equal to 0 or different from 0.
        cmb_vett.put("scontopremio", new MyComboBox(pnl_vett.get("scontopremio"), 15, GlobsBase.SCELTA_ITEMS, false));
        
        // =============================================================== 
        // pannello per l'inserimento di parametri di calcolo dei vari
        // saldi iniziali
        // =============================================================== 
        pnl_vett.put("pnl_datisaldi",new MyPanel(panel_dati_tab0, null, "Calcolo Saldi Iniziali "));
        pnl_vett.get("pnl_datisaldi").setLayout(new BoxLayout(pnl_vett.get("pnl_datisaldi"), BoxLayout.PAGE_AXIS));

        // The opening-balance date, used only by credit rotation.
        pnl_vett.put("dateapebil",new MyPanel(pnl_vett.get("pnl_datisaldi"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("dateapebil", new MyLabel(pnl_vett.get("dateapebil"), 1, 20, "Data ultima apertura bilancio", 2, null));
        // Parsed by checkDati and by calcola_rotazcred.
        txt_vett.put("dateapebil", new MyTextField(pnl_vett.get("dateapebil"), 15, "date", null));
        
        // The opening causal that calcola_rotazcred matches when the start equals the opening
        // date.
        pnl_vett.put("causapebil",new MyPanel(pnl_vett.get("pnl_datisaldi"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        // Plain caption; the description label is registered in lbl_vett under "causapebil" below.
        new MyLabel(pnl_vett.get("causapebil"), 1, 20, "Causale apertura bilancio", 2, null);
        txt_vett.put("causapebil", new MyTextField(pnl_vett.get("causapebil"), 15, "W010", null));
        btn_vett.put("causapebil", new MyButton(pnl_vett.get("causapebil"), 0, 0, null, null, "Lista", 0));
        // Filled by the Causcon lookup button wired in settaeventi.
        lbl_vett.put("causapebil", new MyLabel(pnl_vett.get("causapebil"), 1, 40, "", null, Globs.LBL_BORD_1));
        
        // =============================================================== 
        // pannello per l'inserimento dei parametri per la stampa 
        // =============================================================== 
        pnl_vett.put("pnl_parametri",new MyPanel(panel_dati_tab0, null, "Parametri stampa"));
        pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS));

        pnl_vett.put("pnl_parametri_1",new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
        pnl_vett.get("pnl_parametri_1").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_1"), BoxLayout.LINE_AXIS));
        
        // Index 0 gives one row per subject, and index 1 collapses subjects into total rows. The
        // worker also uses it to decide which totals are printed.
        pnl_vett.put("print_analsint", new MyPanel(pnl_vett.get("pnl_parametri_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("print_analsint", new MyLabel(pnl_vett.get("print_analsint"), 1, 20, "Stampa analitica / sintetica", 2, null));
        // STANALSINT_ITEMS supplies the two choices.
        cmb_vett.put("print_analsint", new MyComboBox(pnl_vett.get("print_analsint"), 15, GlobsBase.STANALSINT_ITEMS, false));

        pnl_vett.put("pnl_parametri_2",new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
        pnl_vett.get("pnl_parametri_2").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_2"), BoxLayout.LINE_AXIS));

        pnl_vett.put("printraggr",new MyPanel(pnl_vett.get("pnl_parametri_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("printraggr", new MyLabel(pnl_vett.get("printraggr"), 1, 20, "Raggruppamento per", null, null));
        // Filled in settaPredef with RAGGR_ITEMS or RAGGR2_ITEMS.
        cmb_vett.put("printraggr",new MyComboBox(pnl_vett.get("printraggr"), 22, null, false));

        pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_parametri_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 16, "Ordinamento per", 4, null));
        // Filled with ORDERBY_ITEMS or ORDERBY2_ITEMS.
        cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, null, false));

        pnl_vett.put("pnl_parametri_3",new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
        pnl_vett.get("pnl_parametri_3").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_3"), BoxLayout.LINE_AXIS));
        
        pnl_vett.put("anniconfr",new MyPanel(pnl_vett.get("pnl_parametri_3"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("anniconfr", new MyLabel(pnl_vett.get("anniconfr"), 1, 20, "Anni precedenti di confronto", null, null));
        // Index plus one is the number of years built.
        cmb_vett.put("anniconfr", new MyComboBox(pnl_vett.get("anniconfr"), 15, ANNICONFR_ITEMS, false));

        pnl_vett.put("pnl_parametri_4", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
        pnl_vett.get("pnl_parametri_4").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_4"), BoxLayout.LINE_AXIS));
        
        pnl_vett.put("fattrange",new MyPanel(pnl_vett.get("pnl_parametri_4"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("fattmin", new MyLabel(pnl_vett.get("fattrange"), 1, 20, "Fatturato minimo", 2, null));
        // The minimum and maximum bound the year 1 taxable amount in the report query. Their
        // decimal places follow Main.gv.decconto.
        txt_vett.put("fattmin", new MyTextField(pnl_vett.get("fattrange"), 15, "-N012.N00" + Main.gv.decconto, null));
        lbl_vett.put("fattmax", new MyLabel(pnl_vett.get("fattrange"), 1, 20, "Fatturato massimo", 4, null));
        // An unset value equals DEF_DOUBLE and adds no bound.
        txt_vett.put("fattmax", new MyTextField(pnl_vett.get("fattrange"), 15, "N012.N00" + Main.gv.decconto, null));
        
        pnl_vett.put("pnl_parametri_5", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
        pnl_vett.get("pnl_parametri_5").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_5"), BoxLayout.LINE_AXIS));

        // Price-list row. It is built and wired but created hidden.
        pnl_vett.put("codlis", new MyPanel(pnl_vett.get("pnl_parametri_5"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("codlis", new MyLabel(pnl_vett.get("codlis"), 1, 20, "Codice listino", 2, null));
        btn_vett.put("codlis_lis", new MyButton(pnl_vett.get("codlis"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        // The price-list multi-select shows only rows with an empty listin_pro.
        lp = new ListParams("listin"); 
        // The WHERE is extended from its ListParams default.
        lp.WHERE = lp.WHERE.concat(" @AND listin_pro = ''");
        btn_vett.get("codlis_lis").setFilterQuery(conn, gl, lp, "listin", "codlis_lis");
        txt_vett.put("codlis", new MyTextField(pnl_vett.get("codlis"), 10, "W010", null));
        btn_vett.put("codlis", new MyButton(pnl_vett.get("codlis"), 0, 0, null, null, "Lista", 10));
        lbl_codlis_des = new MyLabel(pnl_vett.get("codlis"), 1, 40, "", null, Globs.LBL_BORD_1);
        // The whole row is hidden at creation.
        pnl_vett.get("codlis").setVisible(false);
        
        pnl_vett.put("pnl_parametri_6", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
        pnl_vett.get("pnl_parametri_6").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_6"), BoxLayout.LINE_AXIS));
        
        pnl_vett.put("includicespiti",new MyPanel(pnl_vett.get("pnl_parametri_6"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        // When visible and cleared, cespite operations (ivamov_typeoper 3) are excluded.
        chk_vett.put("includicespiti", new MyCheckBox(pnl_vett.get("includicespiti"), 1, 0, "Includi cessioni/acquisti di cespiti", false));
        
        // ______________________
        // tab Filtri prodotti
        // ______________________
        
        panel_tab1.add(Box.createRigidArea(new Dimension(0,20)));
        
        MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);
        panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));
        
        // Container for all product tab sections.
        pnl_vett.put("filtriprod", new MyPanel(panel_dati_tab1, null, null));
        pnl_vett.get("filtriprod").setLayout(new BoxLayout(pnl_vett.get("filtriprod"), BoxLayout.PAGE_AXIS));
      
        // =============================================================== 
        // pannello per l'inserimento del filtro sui prodotti 
        // =============================================================== 
        pnl_vett.put("pnl_prodotti",new MyPanel(pnl_vett.get("filtriprod"), null, "Prodotti"));
        pnl_vett.get("pnl_prodotti").setLayout(new BoxLayout(pnl_vett.get("pnl_prodotti"), BoxLayout.PAGE_AXIS));

        pnl_vett.put("codepro_iniz",new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("codepro_iniz", new MyLabel(pnl_vett.get("codepro_iniz"), 1, 17, "Dal codice", null, null));
        btn_vett.put("codepro_lis", new MyButton(pnl_vett.get("codepro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        // The product multi-select uses anapro with no extra parameters.
        btn_vett.get("codepro_lis").setFilterQuery(conn, gl, null , "anapro", "codepro_lis");
        txt_vett.put("codepro_iniz", new MyTextField(pnl_vett.get("codepro_iniz"), 20, "W025", null));
        btn_vett.put("codepro_iniz", new MyButton(pnl_vett.get("codepro_iniz"), 0, 0, null, null, "Lista prodotti", 10));
        lbl_codepro_iniz_des = new MyLabel(pnl_vett.get("codepro_iniz"), 1, 40, "", null, null);
        
        pnl_vett.put("codepro_fine",new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("codepro_fine", new MyLabel(pnl_vett.get("codepro_fine"), 1, 17, "Al codice", null, null));
        btn_vett.put("codepro_clr", new MyButton(pnl_vett.get("codepro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("codepro_fine", new MyTextField(pnl_vett.get("codepro_fine"), 20, "W025", null));
        btn_vett.put("codepro_fine", new MyButton(pnl_vett.get("codepro_fine"), 0, 0, null, null, "Lista prodotti", 10));
        lbl_codepro_fine_des = new MyLabel(pnl_vett.get("codepro_fine"), 1, 40, "", null, null);

        btn_vett.get("codepro_clr").setFilterClear(context, txt_vett.get("codepro_iniz"), txt_vett.get("codepro_fine"), null, null, null, null);

        // Description bounds replace the code bounds in the filters when set.
        pnl_vett.put("descpro_iniz",new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT,5,5), null));
        lbl_vett.put("descpro_iniz", new MyLabel(pnl_vett.get("descpro_iniz"), 1, 20, "Dalla descrizione prodotto", null, null));
        txt_vett.put("descpro_iniz", new MyTextField(pnl_vett.get("descpro_iniz"), 40, "W080", null));
        btn_vett.put("descpro_iniz", new MyButton(pnl_vett.get("descpro_iniz"), 0, 0, null, null, "Lista prodotti", 10));

        pnl_vett.put("descpro_fine",new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT,5,5), null));
        lbl_vett.put("descpro_fine", new MyLabel(pnl_vett.get("descpro_fine"), 1, 20, "Alla descrizione prodotto", null, null));
        txt_vett.put("descpro_fine", new MyTextField(pnl_vett.get("descpro_fine"), 40, "W080", null));
        btn_vett.put("descpro_fine", new MyButton(pnl_vett.get("descpro_fine"), 0, 0, null, null, "Lista prodotti", 10));

        // The estemporanei checkbox drives the movmag_typemov clause.
        pnl_vett.put("includiestemp", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        // The filter reads this checkbox's isSelected state directly.
        chk_vett.put("includiestemp", new MyCheckBox(pnl_vett.get("includiestemp"), 1, 0, "Includi gli estemporanei nel calcolo del fatturato (viene ignorato se si impostano dei filtri sui prodotti)", false));
        
        // =============================================================== 
        // pannelli per l'inserimento di un filtro sul deposito e/o lotto  
        // =============================================================== 
        pnl_vett.put("pnl_deplot",new MyPanel(pnl_vett.get("filtriprod"), null, null));
        pnl_vett.get("pnl_deplot").setLayout(new BoxLayout(pnl_vett.get("pnl_deplot"), BoxLayout.LINE_AXIS));


        // Warehouse and lot sections sit side by side.
        pnl_vett.put("pnl_deposito",new MyPanel(pnl_vett.get("pnl_deplot"), null, "Deposito"));
        pnl_vett.get("pnl_deposito").setLayout(new BoxLayout(pnl_vett.get("pnl_deposito"), BoxLayout.PAGE_AXIS));

        pnl_vett.put("codedep_iniz",new MyPanel(pnl_vett.get("pnl_deposito"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("codedep_iniz", new MyLabel(pnl_vett.get("codedep_iniz"), 1, 20, "Dal codice", null, null));
        btn_vett.put("codedep_lis", new MyButton(pnl_vett.get("codedep_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        btn_vett.get("codedep_lis").setFilterQuery(conn, gl, null, "tabdepos", "codedep_lis");
        txt_vett.put("codedep_iniz", new MyTextField(pnl_vett.get("codedep_iniz"), 10, "W010", null));
        btn_vett.put("codedep_iniz", new MyButton(pnl_vett.get("codedep_iniz"), 0, 0, null, null, "Lista depositi", 10));
        lbl_codedep_iniz_des = new MyLabel(pnl_vett.get("codedep_iniz"), 1, 60, "", null, null);

        pnl_vett.put("codedep_fine",new MyPanel(pnl_vett.get("pnl_deposito"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("codedep_fine", new MyLabel(pnl_vett.get("codedep_fine"), 1, 20, "Al codice", null, null));
        btn_vett.put("codedep_clr", new MyButton(pnl_vett.get("codedep_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("codedep_fine", new MyTextField(pnl_vett.get("codedep_fine"), 10, "W010", null));
        btn_vett.put("codedep_fine", new MyButton(pnl_vett.get("codedep_fine"), 0, 0, null, null, "Lista depositi", 10));
        lbl_codedep_fine_des = new MyLabel(pnl_vett.get("codedep_fine"), 1, 60, "", null, null);

        btn_vett.get("codedep_clr").setFilterClear(context, txt_vett.get("codedep_iniz"), txt_vett.get("codedep_fine"), null, null, null, null);

        pnl_vett.put("pnl_lotto",new MyPanel(pnl_vett.get("pnl_deplot"), null, "Lotto"));
        pnl_vett.get("pnl_lotto").setLayout(new BoxLayout(pnl_vett.get("pnl_lotto"), BoxLayout.PAGE_AXIS));

        pnl_vett.put("lotto_iniz",new MyPanel(pnl_vett.get("pnl_lotto"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("lotto_iniz", new MyLabel(pnl_vett.get("lotto_iniz"), 1, 10, "Dal codice", null, null));
        // Lot fields have no description label and no multi-select button.
        txt_vett.put("lotto_iniz", new MyTextField(pnl_vett.get("lotto_iniz"), 20, "W020", null));
        // The lot list buttons are wired in settaeventi.
        btn_vett.put("lotto_iniz", new MyButton(pnl_vett.get("lotto_iniz"), 0, 0, null, null, "Lista lotti", 10));
        
        pnl_vett.put("lotto_fine",new MyPanel(pnl_vett.get("pnl_lotto"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("lotto_fine", new MyLabel(pnl_vett.get("lotto_fine"), 1, 10, "Al codice", null, null));
        txt_vett.put("lotto_fine", new MyTextField(pnl_vett.get("lotto_fine"), 20, "W020", null));
        btn_vett.put("lotto_fine", new MyButton(pnl_vett.get("lotto_fine"), 0, 0, null, null, "Lista lotti", 10));

        // =============================================================== 
        // pannello per l'inserimento del filtro sulla categoria  
        // =============================================================== 
        pnl_vett.put("pnl_catprod",new MyPanel(pnl_vett.get("filtriprod"), null, null));
        pnl_vett.get("pnl_catprod").setLayout(new BoxLayout(pnl_vett.get("pnl_catprod"), BoxLayout.LINE_AXIS));

        // Three product category pairs, the first two in one row.
        pnl_vett.put("pnl_catpro_1",new MyPanel(pnl_vett.get("pnl_catprod"), null, "Categoria 1 Prodotto"));
        pnl_vett.get("pnl_catpro_1").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_1"), BoxLayout.PAGE_AXIS));

        pnl_vett.put("catpro_1_iniz",new MyPanel(pnl_vett.get("pnl_catpro_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("catpro_1_iniz", new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 15, "Dalla categoria", null, null));
        btn_vett.put("catpro_1_lis", new MyButton(pnl_vett.get("catpro_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        // Each category multi-select uses catprod with its own key.
        btn_vett.get("catpro_1_lis").setFilterQuery(conn, gl, null, "catprod", "catpro_1_lis");
        txt_vett.put("catpro_1_iniz", new MyTextField(pnl_vett.get("catpro_1_iniz"), 10, "W010", null));
        btn_vett.put("catpro_1_iniz", new MyButton(pnl_vett.get("catpro_1_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_catpro_1_iniz_des = new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        
        pnl_vett.put("catpro_1_fine",new MyPanel(pnl_vett.get("pnl_catpro_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("catpro_1_fine", new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 15, "Alla categoria", null, null));
        btn_vett.put("catpro_1_clr", new MyButton(pnl_vett.get("catpro_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("catpro_1_fine", new MyTextField(pnl_vett.get("catpro_1_fine"), 10, "W010", null));
        btn_vett.put("catpro_1_fine", new MyButton(pnl_vett.get("catpro_1_fine"), 0, 0, null, null, "Lista", 10));
        lbl_catpro_1_fine_des = new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

        btn_vett.get("catpro_1_clr").setFilterClear(context, txt_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_fine"), null, null, null, null);

        pnl_vett.put("pnl_catpro_2",new MyPanel(pnl_vett.get("pnl_catprod"), null, "Categoria 2 Prodotto"));
        pnl_vett.get("pnl_catpro_2").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_2"), BoxLayout.PAGE_AXIS));

        pnl_vett.put("catpro_2_iniz",new MyPanel(pnl_vett.get("pnl_catpro_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("catpro_2_iniz", new MyLabel(pnl_vett.get("catpro_2_iniz"), 1, 15, "Dalla categoria", null, null));
        btn_vett.put("catpro_2_lis", new MyButton(pnl_vett.get("catpro_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        btn_vett.get("catpro_2_lis").setFilterQuery(conn, gl, null, "catprod", "catpro_2_lis");
        txt_vett.put("catpro_2_iniz", new MyTextField(pnl_vett.get("catpro_2_iniz"), 10, "W010", null));
        btn_vett.put("catpro_2_iniz", new MyButton(pnl_vett.get("catpro_2_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_catpro_2_iniz_des = new MyLabel(pnl_vett.get("catpro_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        
        pnl_vett.put("catpro_2_fine",new MyPanel(pnl_vett.get("pnl_catpro_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("catpro_2_fine", new MyLabel(pnl_vett.get("catpro_2_fine"), 1, 15, "Alla categoria", null, null));
        btn_vett.put("catpro_2_clr", new MyButton(pnl_vett.get("catpro_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("catpro_2_fine", new MyTextField(pnl_vett.get("catpro_2_fine"), 10, "W010", null));
        btn_vett.put("catpro_2_fine", new MyButton(pnl_vett.get("catpro_2_fine"), 0, 0, null, null, "Lista", 10));
        lbl_catpro_2_fine_des = new MyLabel(pnl_vett.get("catpro_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

        btn_vett.get("catpro_2_clr").setFilterClear(context, txt_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_fine"), null, null, null, null);

        // =============================================================== 
        // pannello per l'inserimento del filtro sul gruppo_pro    
        // =============================================================== 
        pnl_vett.put("pnl_gruppo_prod",new MyPanel(pnl_vett.get("filtriprod"), null, null));
        pnl_vett.get("pnl_gruppo_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_prod"), BoxLayout.LINE_AXIS));

        // The third category shares a row with the product group.
        pnl_vett.put("pnl_catpro_3",new MyPanel(pnl_vett.get("pnl_gruppo_prod"), null, "Categoria 3 Prodotto"));
        pnl_vett.get("pnl_catpro_3").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_3"), BoxLayout.PAGE_AXIS));

        pnl_vett.put("catpro_3_iniz",new MyPanel(pnl_vett.get("pnl_catpro_3"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("catpro_3_iniz", new MyLabel(pnl_vett.get("catpro_3_iniz"), 1, 15, "Dalla categoria", null, null));
        btn_vett.put("catpro_3_lis", new MyButton(pnl_vett.get("catpro_3_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        btn_vett.get("catpro_3_lis").setFilterQuery(conn, gl, null, "catprod", "catpro_3_lis");
        txt_vett.put("catpro_3_iniz", new MyTextField(pnl_vett.get("catpro_3_iniz"), 10, "W010", null));
        btn_vett.put("catpro_3_iniz", new MyButton(pnl_vett.get("catpro_3_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_catpro_3_iniz_des = new MyLabel(pnl_vett.get("catpro_3_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        
        pnl_vett.put("catpro_3_fine",new MyPanel(pnl_vett.get("pnl_catpro_3"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("catpro_3_fine", new MyLabel(pnl_vett.get("catpro_3_fine"), 1, 15, "Alla categoria", null, null));
        btn_vett.put("catpro_3_clr", new MyButton(pnl_vett.get("catpro_3_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("catpro_3_fine", new MyTextField(pnl_vett.get("catpro_3_fine"), 10, "W010", null));
        btn_vett.put("catpro_3_fine", new MyButton(pnl_vett.get("catpro_3_fine"), 0, 0, null, null, "Lista", 10));
        lbl_catpro_3_fine_des = new MyLabel(pnl_vett.get("catpro_3_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

        btn_vett.get("catpro_3_clr").setFilterClear(context, txt_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_fine"), null, null, null, null);

        // Product group section.
        pnl_vett.put("pnl_gruppo_pro",new MyPanel(pnl_vett.get("pnl_gruppo_prod"), null, "Gruppo Prodotto"));
        pnl_vett.get("pnl_gruppo_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_pro"), BoxLayout.PAGE_AXIS));

        pnl_vett.put("gruppo_pro_iniz",new MyPanel(pnl_vett.get("pnl_gruppo_pro"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("gruppo_pro_iniz", new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1, 15, "Dal gruppo", null, null));
        btn_vett.put("gruppo_pro_lis", new MyButton(pnl_vett.get("gruppo_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        btn_vett.get("gruppo_pro_lis").setFilterQuery(conn, gl, null, "grpprod", "gruppo_pro_lis");
        txt_vett.put("gruppo_pro_iniz", new MyTextField(pnl_vett.get("gruppo_pro_iniz"), 10, "W010", null));
        btn_vett.put("gruppo_pro_iniz", new MyButton(pnl_vett.get("gruppo_pro_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_gruppo_pro_iniz_des = new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        
        pnl_vett.put("gruppo_pro_fine",new MyPanel(pnl_vett.get("pnl_gruppo_pro"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("gruppo_pro_fine", new MyLabel(pnl_vett.get("gruppo_pro_fine"), 1, 15, "Al gruppo", null, null));
        btn_vett.put("gruppo_pro_clr", new MyButton(pnl_vett.get("gruppo_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("gruppo_pro_fine", new MyTextField(pnl_vett.get("gruppo_pro_fine"), 10, "W010", null));
        btn_vett.put("gruppo_pro_fine", new MyButton(pnl_vett.get("gruppo_pro_fine"), 0, 0, null, null, "Lista", 10));
        lbl_gruppo_pro_fine_des = new MyLabel(pnl_vett.get("gruppo_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

        btn_vett.get("gruppo_pro_clr").setFilterClear(context, txt_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_fine"), null, null, null, null);
        
        // =============================================================== 
        // pannello per l'inserimento del filtro sul fornitore abituale  
        // =============================================================== 
        pnl_vett.put("pnl_fornabit",new MyPanel(pnl_vett.get("filtriprod"), null, null));
        pnl_vett.get("pnl_fornabit").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit"), BoxLayout.LINE_AXIS));

        // Preferred supplier sections, two pairs.
        pnl_vett.put("pnl_fornabit_1",new MyPanel(pnl_vett.get("pnl_fornabit"), null, "Fornitore abituale 1"));
        pnl_vett.get("pnl_fornabit_1").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_1"), BoxLayout.PAGE_AXIS));

        pnl_vett.put("fornabit_1_iniz",new MyPanel(pnl_vett.get("pnl_fornabit_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("fornabit_1_iniz", new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1, 15, "Dal codice", null, null));
        btn_vett.put("fornabit_1_lis", new MyButton(pnl_vett.get("fornabit_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        // Their multi-select lists are limited to suppliers.
        lp = new ListParams("clifor");
        // The WHERE restricts the list to TYPE_FOR subjects.
        lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + Clifor.TYPE_FOR);
        btn_vett.get("fornabit_1_lis").setFilterQuery(conn, gl, lp, "clifor", "fornabit_1_lis");
        txt_vett.put("fornabit_1_iniz", new MyTextField(pnl_vett.get("fornabit_1_iniz"), 10, "W010", null));
        btn_vett.put("fornabit_1_iniz", new MyButton(pnl_vett.get("fornabit_1_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_fornabit_1_iniz_des = new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        
        pnl_vett.put("fornabit_1_fine",new MyPanel(pnl_vett.get("pnl_fornabit_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("fornabit_1_fine", new MyLabel(pnl_vett.get("fornabit_1_fine"), 1, 15, "Al codice", null, null));
        btn_vett.put("fornabit_1_clr", new MyButton(pnl_vett.get("fornabit_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("fornabit_1_fine", new MyTextField(pnl_vett.get("fornabit_1_fine"), 10, "W010", null));
        btn_vett.put("fornabit_1_fine", new MyButton(pnl_vett.get("fornabit_1_fine"), 0, 0, null, null, "Lista", 10));
        lbl_fornabit_1_fine_des = new MyLabel(pnl_vett.get("fornabit_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

        btn_vett.get("fornabit_1_clr").setFilterClear(context, txt_vett.get("fornabit_1_iniz"), txt_vett.get("fornabit_1_fine"), null, null, null, null);

        pnl_vett.put("pnl_fornabit_2",new MyPanel(pnl_vett.get("pnl_fornabit"), null, "Fornitore abituale 2"));
        pnl_vett.get("pnl_fornabit_2").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_2"), BoxLayout.PAGE_AXIS));

        pnl_vett.put("fornabit_2_iniz",new MyPanel(pnl_vett.get("pnl_fornabit_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("fornabit_2_iniz", new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1, 15, "Dal codice", null, null));
        btn_vett.put("fornabit_2_lis", new MyButton(pnl_vett.get("fornabit_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        lp = new ListParams("clifor");
        lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + Clifor.TYPE_FOR);
        btn_vett.get("fornabit_2_lis").setFilterQuery(conn, gl, lp, "clifor", "fornabit_2_lis");
        txt_vett.put("fornabit_2_iniz", new MyTextField(pnl_vett.get("fornabit_2_iniz"), 10, "W010", null));
        btn_vett.put("fornabit_2_iniz", new MyButton(pnl_vett.get("fornabit_2_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_fornabit_2_iniz_des = new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        
        pnl_vett.put("fornabit_2_fine",new MyPanel(pnl_vett.get("pnl_fornabit_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("fornabit_2_fine", new MyLabel(pnl_vett.get("fornabit_2_fine"), 1, 15, "Al codice", null, null));
        btn_vett.put("fornabit_2_clr", new MyButton(pnl_vett.get("fornabit_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("fornabit_2_fine", new MyTextField(pnl_vett.get("fornabit_2_fine"), 10, "W010", null));
        btn_vett.put("fornabit_2_fine", new MyButton(pnl_vett.get("fornabit_2_fine"), 0, 0, null, null, "Lista", 10));
        lbl_fornabit_2_fine_des = new MyLabel(pnl_vett.get("fornabit_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

        btn_vett.get("fornabit_2_clr").setFilterClear(context, txt_vett.get("fornabit_2_iniz"), txt_vett.get("fornabit_2_fine"), null, null, null, null);

        // =============================================================== 
        // pannello per l'inserimento del filtro sul codice tabella sconti  
        // =============================================================== 
        pnl_vett.put("pnl_sconto_prod",new MyPanel(pnl_vett.get("filtriprod"), null, null));
        pnl_vett.get("pnl_sconto_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_prod"), BoxLayout.LINE_AXIS));

        // Discount and commission sections share a row.
        pnl_vett.put("pnl_sconto_pro",new MyPanel(pnl_vett.get("pnl_sconto_prod"), null, "Tabella degli Sconti"));
        pnl_vett.get("pnl_sconto_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_pro"), BoxLayout.PAGE_AXIS));

        pnl_vett.put("sconto_pro_iniz",new MyPanel(pnl_vett.get("pnl_sconto_pro"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("sconto_pro_iniz", new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1, 15, "Dal codice", null, null));
        btn_vett.put("sconto_pro_lis", new MyButton(pnl_vett.get("sconto_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        // The discount multi-select reads tabscon.
        btn_vett.get("sconto_pro_lis").setFilterQuery(conn, gl, null, "tabscon", "sconto_pro_lis");
        txt_vett.put("sconto_pro_iniz", new MyTextField(pnl_vett.get("sconto_pro_iniz"), 10, "W010", null));
        btn_vett.put("sconto_pro_iniz", new MyButton(pnl_vett.get("sconto_pro_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_sconto_pro_iniz_des = new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        
        pnl_vett.put("sconto_pro_fine",new MyPanel(pnl_vett.get("pnl_sconto_pro"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("sconto_pro_fine", new MyLabel(pnl_vett.get("sconto_pro_fine"), 1, 15, "Al codice", null, null));
        btn_vett.put("sconto_pro_clr", new MyButton(pnl_vett.get("sconto_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("sconto_pro_fine", new MyTextField(pnl_vett.get("sconto_pro_fine"), 10, "W010", null));
        btn_vett.put("sconto_pro_fine", new MyButton(pnl_vett.get("sconto_pro_fine"), 0, 0, null, null, "Lista", 10));
        lbl_sconto_pro_fine_des = new MyLabel(pnl_vett.get("sconto_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

        btn_vett.get("sconto_pro_clr").setFilterClear(context, txt_vett.get("sconto_pro_iniz"), txt_vett.get("sconto_pro_fine"), null, null, null, null);

        // =============================================================== 
        // pannello per l'inserimento del filtro sul codice tabella provvigione  
        // =============================================================== 
        pnl_vett.put("pnl_provv_pro",new MyPanel(pnl_vett.get("pnl_sconto_prod"), null, "Tabella delle Provvigioni"));
        pnl_vett.get("pnl_provv_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_provv_pro"), BoxLayout.PAGE_AXIS));

        pnl_vett.put("provv_pro_iniz",new MyPanel(pnl_vett.get("pnl_provv_pro"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("provv_pro_iniz", new MyLabel(pnl_vett.get("provv_pro_iniz"), 1, 15, "Dal codice", null, null));
        btn_vett.put("provv_pro_lis", new MyButton(pnl_vett.get("provv_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        // The commission multi-select reads tabprovv.
        btn_vett.get("provv_pro_lis").setFilterQuery(conn, gl, null, "tabprovv", "provv_pro_lis");
        txt_vett.put("provv_pro_iniz", new MyTextField(pnl_vett.get("provv_pro_iniz"), 10, "W010", null));
        btn_vett.put("provv_pro_iniz", new MyButton(pnl_vett.get("provv_pro_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_provv_pro_iniz_des = new MyLabel(pnl_vett.get("provv_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        
        pnl_vett.put("provv_pro_fine",new MyPanel(pnl_vett.get("pnl_provv_pro"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("provv_pro_fine", new MyLabel(pnl_vett.get("provv_pro_fine"), 1, 15, "Al codice", null, null));
        btn_vett.put("provv_pro_clr", new MyButton(pnl_vett.get("provv_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("provv_pro_fine", new MyTextField(pnl_vett.get("provv_pro_fine"), 10, "W010", null));
        btn_vett.put("provv_pro_fine", new MyButton(pnl_vett.get("provv_pro_fine"), 0, 0, null, null, "Lista", 10));
        lbl_provv_pro_fine_des = new MyLabel(pnl_vett.get("provv_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        btn_vett.get("provv_pro_clr").setFilterClear(context, txt_vett.get("provv_pro_iniz"), txt_vett.get("provv_pro_fine"), null, null, null, null);

        // =============================================================== 
        // pannello per l'inserimento del filtro sul codice iva    
        // =============================================================== 
        pnl_vett.put("pnl_codiva_prod",new MyPanel(pnl_vett.get("filtriprod"), null, null));
        pnl_vett.get("pnl_codiva_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_prod"), BoxLayout.LINE_AXIS));

        // VAT code section, sharing a row with brand and model.
        pnl_vett.put("pnl_codiva_pro",new MyPanel(pnl_vett.get("pnl_codiva_prod"), null, "Codice Iva"));
        pnl_vett.get("pnl_codiva_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_pro"), BoxLayout.PAGE_AXIS));

        pnl_vett.put("codiva_pro_iniz",new MyPanel(pnl_vett.get("pnl_codiva_pro"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("codiva_pro_iniz", new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1, 15, "Dal codice", null, null));
        btn_vett.put("codiva_pro_lis", new MyButton(pnl_vett.get("codiva_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        btn_vett.get("codiva_pro_lis").setFilterQuery(conn, gl, null, "tabiva", "codiva_pro_lis");
        txt_vett.put("codiva_pro_iniz", new MyTextField(pnl_vett.get("codiva_pro_iniz"), 10, "W010", null));
        btn_vett.put("codiva_pro_iniz", new MyButton(pnl_vett.get("codiva_pro_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_codiva_pro_iniz_des = new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        
        pnl_vett.put("codiva_pro_fine",new MyPanel(pnl_vett.get("pnl_codiva_pro"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("codiva_pro_fine", new MyLabel(pnl_vett.get("codiva_pro_fine"), 1, 15, "Al codice", null, null));
        btn_vett.put("codiva_pro_clr", new MyButton(pnl_vett.get("codiva_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("codiva_pro_fine", new MyTextField(pnl_vett.get("codiva_pro_fine"), 10, "W010", null));
        btn_vett.put("codiva_pro_fine", new MyButton(pnl_vett.get("codiva_pro_fine"), 0, 0, null, null, "Lista", 10));
        lbl_codiva_pro_fine_des = new MyLabel(pnl_vett.get("codiva_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

        btn_vett.get("codiva_pro_clr").setFilterClear(context, txt_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_fine"), null, null, null, null);

        // =============================================================== 
        // pannello per l'inserimento del filtro sulla marca / modello    
        // =============================================================== 
        pnl_vett.put("pnl_marcamodello",new MyPanel(pnl_vett.get("pnl_codiva_prod"), null, "Marca / Modello"));
        // Brand and model are single fields, each with its own multi-select.
        pnl_vett.get("pnl_marcamodello").setLayout(new BoxLayout(pnl_vett.get("pnl_marcamodello"), BoxLayout.PAGE_AXIS));

        pnl_vett.put("marca_pro_iniz",new MyPanel(pnl_vett.get("pnl_marcamodello"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("marca_pro_iniz", new MyLabel(pnl_vett.get("marca_pro_iniz"), 1, 15, "Marca", null, null));
        // Registered as "marca_pro_iniz_lis", the key setta_filtri_anapro reads.
        btn_vett.put("marca_pro_iniz_lis", new MyButton(pnl_vett.get("marca_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        btn_vett.get("marca_pro_iniz_lis").setFilterQuery(conn, gl, null, "tabmarca", "marca_pro_iniz_lis");
        txt_vett.put("marca_pro_iniz", new MyTextField(pnl_vett.get("marca_pro_iniz"), 10, "W010", null));
        btn_vett.put("marca_pro_iniz", new MyButton(pnl_vett.get("marca_pro_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_marca_pro_iniz_des = new MyLabel(pnl_vett.get("marca_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

        pnl_vett.put("modello_pro_iniz",new MyPanel(pnl_vett.get("pnl_marcamodello"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("modello_pro_iniz", new MyLabel(pnl_vett.get("modello_pro_iniz"), 1, 12, "Modello", null, null));
        // This clear button sits in the model row but clears both the brand and model fields.
        btn_vett.put("modello_pro_iniz_clr", new MyButton(pnl_vett.get("modello_pro_iniz"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        btn_vett.put("modello_pro_iniz_lis", new MyButton(pnl_vett.get("modello_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        btn_vett.get("modello_pro_iniz_lis").setFilterQuery(conn, gl, null, "tabmodello", "modello_pro_iniz_lis");
        txt_vett.put("modello_pro_iniz", new MyTextField(pnl_vett.get("modello_pro_iniz"), 10, "W010", null));
        btn_vett.put("modello_pro_iniz", new MyButton(pnl_vett.get("modello_pro_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_modello_pro_iniz_des = new MyLabel(pnl_vett.get("modello_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        
        // Clears both the brand and model fields.
        btn_vett.get("modello_pro_iniz_clr").setFilterClear(context, txt_vett.get("marca_pro_iniz"), txt_vett.get("modello_pro_iniz"), null, null, null, null);

        // ___________________________
        // tab Filtri soggetto
        // ____________________________
        
        panel_tab2.add(Box.createRigidArea(new Dimension(0,20)));
        
        MyPanel panel_dati_tab2 = new MyPanel(panel_tab2, null, null);
        panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2, BoxLayout.PAGE_AXIS));
        
        // Container for the subject tab, which setDocType can disable.
        pnl_vett.put("filtriagg", new MyPanel(panel_dati_tab2, null, null));
        pnl_vett.get("filtriagg").setLayout(new BoxLayout(pnl_vett.get("filtriagg"), BoxLayout.PAGE_AXIS));
      
        // =============================================================== 
        // pannello per l'inserimento del filtro sulle categorie     
        // =============================================================== 
        pnl_vett.put("pnl_categorie",new MyPanel(pnl_vett.get("filtriagg"), null, null));
        pnl_vett.get("pnl_categorie").setLayout(new BoxLayout(pnl_vett.get("pnl_categorie"), BoxLayout.LINE_AXIS));

        // Section titles end with DESC_CLIFOR.
        pnl_vett.put("pnl_categ_1",new MyPanel(pnl_vett.get("pnl_categorie"), null, "Categoria 1 "+DESC_CLIFOR));
        pnl_vett.get("pnl_categ_1").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_1"), BoxLayout.PAGE_AXIS));

        pnl_vett.put("categ_1_iniz",new MyPanel(pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("categ_1_iniz", new MyLabel(pnl_vett.get("categ_1_iniz"), 1, 15, "Dalla categoria", null, null));
        // Subject category lists read catclifor.
        btn_vett.put("categ_1_lis", new MyButton(pnl_vett.get("categ_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        btn_vett.get("categ_1_lis").setFilterQuery(conn, gl, null, "catclifor", "categ_1_lis");
        txt_vett.put("categ_1_iniz", new MyTextField(pnl_vett.get("categ_1_iniz"), 10, "W010", null));
        btn_vett.put("categ_1_iniz", new MyButton(pnl_vett.get("categ_1_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_categ_1_iniz_des = new MyLabel(pnl_vett.get("categ_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        
        pnl_vett.put("categ_1_fine",new MyPanel(pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("categ_1_fine", new MyLabel(pnl_vett.get("categ_1_fine"), 1, 15, "Alla categoria", null, null));
        btn_vett.put("categ_1_clr", new MyButton(pnl_vett.get("categ_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("categ_1_fine", new MyTextField(pnl_vett.get("categ_1_fine"), 10, "W010", null));
        btn_vett.put("categ_1_fine", new MyButton(pnl_vett.get("categ_1_fine"), 0, 0, null, null, "Lista", 10));
        lbl_categ_1_fine_des = new MyLabel(pnl_vett.get("categ_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

        btn_vett.get("categ_1_clr").setFilterClear(context, txt_vett.get("categ_1_iniz"), txt_vett.get("categ_1_fine"), null, null, null, null);

        pnl_vett.put("pnl_categ_2",new MyPanel(pnl_vett.get("pnl_categorie"), null, "Categoria 2 "+DESC_CLIFOR));
        pnl_vett.get("pnl_categ_2").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_2"), BoxLayout.PAGE_AXIS));

        pnl_vett.put("categ_2_iniz",new MyPanel(pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("categ_2_iniz", new MyLabel(pnl_vett.get("categ_2_iniz"), 1, 15, "Dalla categoria", null, null));
        btn_vett.put("categ_2_lis", new MyButton(pnl_vett.get("categ_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        btn_vett.get("categ_2_lis").setFilterQuery(conn, gl, null, "catclifor", "categ_2_lis");
        txt_vett.put("categ_2_iniz", new MyTextField(pnl_vett.get("categ_2_iniz"), 10, "W010", null));
        btn_vett.put("categ_2_iniz", new MyButton(pnl_vett.get("categ_2_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_categ_2_iniz_des = new MyLabel(pnl_vett.get("categ_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        
        pnl_vett.put("categ_2_fine",new MyPanel(pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("categ_2_fine", new MyLabel(pnl_vett.get("categ_2_fine"), 1, 15, "Alla categoria", null, null));
        btn_vett.put("categ_2_clr", new MyButton(pnl_vett.get("categ_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("categ_2_fine", new MyTextField(pnl_vett.get("categ_2_fine"), 10, "W010", null));
        btn_vett.put("categ_2_fine", new MyButton(pnl_vett.get("categ_2_fine"), 0, 0, null, null, "Lista", 10));
        lbl_categ_2_fine_des = new MyLabel(pnl_vett.get("categ_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

        btn_vett.get("categ_2_clr").setFilterClear(context, txt_vett.get("categ_2_iniz"), txt_vett.get("categ_2_fine"), null, null, null, null);

        // =============================================================== 
        // pannello per l'inserimento del filtro sui gruppi clifor   
        // =============================================================== 
        pnl_vett.put("pnl_gruppi",new MyPanel(pnl_vett.get("filtriagg"), null, null));
        pnl_vett.get("pnl_gruppi").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppi"), BoxLayout.LINE_AXIS));

        pnl_vett.put("pnl_gruppo_1",new MyPanel(pnl_vett.get("pnl_gruppi"), null, "Gruppo 1 "+DESC_CLIFOR));
        pnl_vett.get("pnl_gruppo_1").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_1"), BoxLayout.PAGE_AXIS));

        pnl_vett.put("gruppo_1_iniz",new MyPanel(pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("gruppo_1_iniz", new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1, 15, "Dal gruppo", null, null));
        btn_vett.put("gruppo_1_lis", new MyButton(pnl_vett.get("gruppo_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        btn_vett.get("gruppo_1_lis").setFilterQuery(conn, gl, null, "grpclifor", "gruppo_1_lis");
        txt_vett.put("gruppo_1_iniz", new MyTextField(pnl_vett.get("gruppo_1_iniz"), 10, "W010", null));
        btn_vett.put("gruppo_1_iniz", new MyButton(pnl_vett.get("gruppo_1_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_gruppo_1_iniz_des = new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        
        pnl_vett.put("gruppo_1_fine",new MyPanel(pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("gruppo_1_fine", new MyLabel(pnl_vett.get("gruppo_1_fine"), 1, 15, "Al gruppo", null, null));
        btn_vett.put("gruppo_1_clr", new MyButton(pnl_vett.get("gruppo_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("gruppo_1_fine", new MyTextField(pnl_vett.get("gruppo_1_fine"), 10, "W010", null));
        btn_vett.put("gruppo_1_fine", new MyButton(pnl_vett.get("gruppo_1_fine"), 0, 0, null, null, "Lista", 10));
        lbl_gruppo_1_fine_des = new MyLabel(pnl_vett.get("gruppo_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

        btn_vett.get("gruppo_1_clr").setFilterClear(context, txt_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_fine"), null, null, null, null);

        pnl_vett.put("pnl_gruppo_2",new MyPanel(pnl_vett.get("pnl_gruppi"), null, "Gruppo 2 "+DESC_CLIFOR));
        pnl_vett.get("pnl_gruppo_2").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_2"), BoxLayout.PAGE_AXIS));

        pnl_vett.put("gruppo_2_iniz",new MyPanel(pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("gruppo_2_iniz", new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1, 15, "Dal gruppo", null, null));
        btn_vett.put("gruppo_2_lis", new MyButton(pnl_vett.get("gruppo_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        btn_vett.get("gruppo_2_lis").setFilterQuery(conn, gl, null, "grpclifor", "gruppo_2_lis");
        txt_vett.put("gruppo_2_iniz", new MyTextField(pnl_vett.get("gruppo_2_iniz"), 10, "W010", null));
        btn_vett.put("gruppo_2_iniz", new MyButton(pnl_vett.get("gruppo_2_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_gruppo_2_iniz_des = new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        
        pnl_vett.put("gruppo_2_fine",new MyPanel(pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("gruppo_2_fine", new MyLabel(pnl_vett.get("gruppo_2_fine"), 1, 15, "Al gruppo", null, null));
        btn_vett.put("gruppo_2_clr", new MyButton(pnl_vett.get("gruppo_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("gruppo_2_fine", new MyTextField(pnl_vett.get("gruppo_2_fine"), 10, "W010", null));
        btn_vett.put("gruppo_2_fine", new MyButton(pnl_vett.get("gruppo_2_fine"), 0, 0, null, null, "Lista", 10));
        lbl_gruppo_2_fine_des = new MyLabel(pnl_vett.get("gruppo_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

        btn_vett.get("gruppo_2_clr").setFilterClear(context, txt_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_fine"), null, null, null, null);

        // =============================================================== 
        // pannello per l'inserimento del filtro sulla zona    
        // =============================================================== 
        pnl_vett.put("pnl_zone",new MyPanel(pnl_vett.get("filtriagg"), null, null));
        pnl_vett.get("pnl_zone").setLayout(new BoxLayout(pnl_vett.get("pnl_zone"), BoxLayout.LINE_AXIS));

        // Zone and sub-zone both list tabzone.
        pnl_vett.put("pnl_zona_1",new MyPanel(pnl_vett.get("pnl_zone"), null, "Zona "+DESC_CLIFOR));
        pnl_vett.get("pnl_zona_1").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_1"), BoxLayout.PAGE_AXIS));

        pnl_vett.put("zona_1_iniz",new MyPanel(pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("zona_1_iniz", new MyLabel(pnl_vett.get("zona_1_iniz"), 1, 15, "Dalla zona", null, null));
        btn_vett.put("zona_1_lis", new MyButton(pnl_vett.get("zona_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        btn_vett.get("zona_1_lis").setFilterQuery(conn, gl, null, "tabzone", "zona_1_lis");
        txt_vett.put("zona_1_iniz", new MyTextField(pnl_vett.get("zona_1_iniz"), 10, "W010", null));
        btn_vett.put("zona_1_iniz", new MyButton(pnl_vett.get("zona_1_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_zona_1_iniz_des = new MyLabel(pnl_vett.get("zona_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        
        pnl_vett.put("zona_1_fine",new MyPanel(pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("zona_1_fine", new MyLabel(pnl_vett.get("zona_1_fine"), 1, 15, "Alla zona", null, null));
        btn_vett.put("zona_1_clr", new MyButton(pnl_vett.get("zona_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("zona_1_fine", new MyTextField(pnl_vett.get("zona_1_fine"), 10, "W010", null));
        btn_vett.put("zona_1_fine", new MyButton(pnl_vett.get("zona_1_fine"), 0, 0, null, null, "Lista", 10));
        lbl_zona_1_fine_des = new MyLabel(pnl_vett.get("zona_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

        btn_vett.get("zona_1_clr").setFilterClear(context, txt_vett.get("zona_1_iniz"), txt_vett.get("zona_1_fine"), null, null, null, null);

        // Sub-zone section; its values map to clifor_zonasub.
        pnl_vett.put("pnl_zona_2",new MyPanel(pnl_vett.get("pnl_zone"), null, "Sottozona "+DESC_CLIFOR));
        pnl_vett.get("pnl_zona_2").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_2"), BoxLayout.PAGE_AXIS));

        pnl_vett.put("zona_2_iniz",new MyPanel(pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("zona_2_iniz", new MyLabel(pnl_vett.get("zona_2_iniz"), 1, 15, "Dalla zona", null, null));
        btn_vett.put("zona_2_lis", new MyButton(pnl_vett.get("zona_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        btn_vett.get("zona_2_lis").setFilterQuery(conn, gl, null, "tabzone", "zona_2_lis");
        txt_vett.put("zona_2_iniz", new MyTextField(pnl_vett.get("zona_2_iniz"), 10, "W010", null));
        btn_vett.put("zona_2_iniz", new MyButton(pnl_vett.get("zona_2_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_zona_2_iniz_des = new MyLabel(pnl_vett.get("zona_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        
        pnl_vett.put("zona_2_fine",new MyPanel(pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("zona_2_fine", new MyLabel(pnl_vett.get("zona_2_fine"), 1, 15, "Alla zona", null, null));
        btn_vett.put("zona_2_clr", new MyButton(pnl_vett.get("zona_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("zona_2_fine", new MyTextField(pnl_vett.get("zona_2_fine"), 10, "W010", null));
        btn_vett.put("zona_2_fine", new MyButton(pnl_vett.get("zona_2_fine"), 0, 0, null, null, "Lista", 10));
        lbl_zona_2_fine_des = new MyLabel(pnl_vett.get("zona_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

        btn_vett.get("zona_2_clr").setFilterClear(context, txt_vett.get("zona_2_iniz"), txt_vett.get("zona_2_fine"), null, null, null, null);

        // =============================================================== 
        // pannello per l'inserimento del filtro sull agente    
        // =============================================================== 
        pnl_vett.put("pnl_agepag",new MyPanel(pnl_vett.get("filtriagg"), null, null));
        pnl_vett.get("pnl_agepag").setLayout(new BoxLayout(pnl_vett.get("pnl_agepag"), BoxLayout.LINE_AXIS));

        // Agent and payment share a row.
        pnl_vett.put("pnl_agente",new MyPanel(pnl_vett.get("pnl_agepag"), null, "Agente"));
        pnl_vett.get("pnl_agente").setLayout(new BoxLayout(pnl_vett.get("pnl_agente"), BoxLayout.PAGE_AXIS));

        pnl_vett.put("agenteiniz",new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("agenteiniz", new MyLabel(pnl_vett.get("agenteiniz"), 1, 15, "Dall' agente", null, null));
        btn_vett.put("agente_lis", new MyButton(pnl_vett.get("agenteiniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        btn_vett.get("agente_lis").setFilterQuery(conn, gl, null, "tabage", "agente_lis");
        txt_vett.put("agenteiniz", new MyTextField(pnl_vett.get("agenteiniz"), 10, "W010", null));
        btn_vett.put("agenteiniz", new MyButton(pnl_vett.get("agenteiniz"), 0, 0, null, null, "Lista", 10));
        lbl_agenteiniz_des = new MyLabel(pnl_vett.get("agenteiniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        
        pnl_vett.put("agentefine",new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("agentefine", new MyLabel(pnl_vett.get("agentefine"), 1, 15, "All' agente", null, null));
        btn_vett.put("agente_clr", new MyButton(pnl_vett.get("agentefine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("agentefine", new MyTextField(pnl_vett.get("agentefine"), 10, "W010", null));
        btn_vett.put("agentefine", new MyButton(pnl_vett.get("agentefine"), 0, 0, null, null, "Lista", 10));
        lbl_agentefine_des = new MyLabel(pnl_vett.get("agentefine"), 1, 30, "", null, Globs.LBL_BORD_1);

        btn_vett.get("agente_clr").setFilterClear(context, txt_vett.get("agenteiniz"), txt_vett.get("agentefine"), null, null, null, null);

        // =============================================================== 
        // pannello per l'inserimento del filtro sul tipo pagamento     
        // =============================================================== 
        pnl_vett.put("pnl_pagam",new MyPanel(pnl_vett.get("pnl_agepag"), null, "Pagamento"));
        pnl_vett.get("pnl_pagam").setLayout(new BoxLayout(pnl_vett.get("pnl_pagam"), BoxLayout.PAGE_AXIS));

        pnl_vett.put("pagaminiz",new MyPanel(pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("pagaminiz", new MyLabel(pnl_vett.get("pagaminiz"), 1, 15, "Dal pagamento", null, null));
        btn_vett.put("pagam_lis", new MyButton(pnl_vett.get("pagaminiz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        btn_vett.get("pagam_lis").setFilterQuery(conn, gl, null, "tabpag", "pagam_lis");
        txt_vett.put("pagaminiz", new MyTextField(pnl_vett.get("pagaminiz"), 10, "W010", null));
        btn_vett.put("pagaminiz", new MyButton(pnl_vett.get("pagaminiz"), 0, 0, null, null, "Lista", 10));
        lbl_pagaminiz_des = new MyLabel(pnl_vett.get("pagaminiz"), 1, 30, "", null, Globs.LBL_BORD_1);
        
        pnl_vett.put("pagamfine",new MyPanel(pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("pagamfine", new MyLabel(pnl_vett.get("pagamfine"), 1, 15, "Al pagamento", null, null));
        btn_vett.put("pagam_clr", new MyButton(pnl_vett.get("pagamfine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("pagamfine", new MyTextField(pnl_vett.get("pagamfine"), 10, "W010", null));
        btn_vett.put("pagamfine", new MyButton(pnl_vett.get("pagamfine"), 0, 0, null, null, "Lista", 10));
        lbl_pagamfine_des = new MyLabel(pnl_vett.get("pagamfine"), 1, 30, "", null, Globs.LBL_BORD_1);

        btn_vett.get("pagam_clr").setFilterClear(context, txt_vett.get("pagaminiz"), txt_vett.get("pagamfine"), null, null, null, null);

        // =============================================================== 
        // pannello per l'inserimento del filtro sulla destinazione    
        // =============================================================== 
        pnl_vett.put("pnl_destin",new MyPanel(pnl_vett.get("filtriagg"), null, "Destinazione"));
        pnl_vett.get("pnl_destin").setLayout(new BoxLayout(pnl_vett.get("pnl_destin"), BoxLayout.PAGE_AXIS));

        pnl_vett.put("destin_1_iniz",new MyPanel(pnl_vett.get("pnl_destin"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("destin_1_iniz", new MyLabel(pnl_vett.get("destin_1_iniz"), 1, 15, "Dalla destinazione", null, null));
        btn_vett.put("destin_1_lis", new MyButton(pnl_vett.get("destin_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        // lp is reused here for the destination list.
        lp = new ListParams("varind");
        // Starts with varind_type -1. settaText replaces the filter once a single subject is
        // chosen.
        lp.WHERE = " @AND varind_type = -1";
        // Registered under "destin_1_lis".
        btn_vett.get("destin_1_lis").setFilterQuery(conn, gl, lp , "varind", "destin_1_lis");
        txt_vett.put("destin_1_iniz", new MyTextField(pnl_vett.get("destin_1_iniz"), 10, "W010", null));
        btn_vett.put("destin_1_iniz", new MyButton(pnl_vett.get("destin_1_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_destin_1_iniz_des = new MyLabel(pnl_vett.get("destin_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        
        pnl_vett.put("destin_1_fine",new MyPanel(pnl_vett.get("pnl_destin"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("destin_1_fine", new MyLabel(pnl_vett.get("destin_1_fine"), 1, 15, "Alla destinazione", null, null));
        btn_vett.put("destin_1_clr", new MyButton(pnl_vett.get("destin_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("destin_1_fine", new MyTextField(pnl_vett.get("destin_1_fine"), 10, "W010", null));
        btn_vett.put("destin_1_fine", new MyButton(pnl_vett.get("destin_1_fine"), 0, 0, null, null, "Lista", 10));
        lbl_destin_1_fine_des = new MyLabel(pnl_vett.get("destin_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

        btn_vett.get("destin_1_clr").setFilterClear(context, txt_vett.get("destin_1_iniz"), txt_vett.get("destin_1_fine"), null, null, null, null);

        // =============================================================== 
        // pannello per l'inserimento del filtro per tipo vettore    
        // =============================================================== 
        pnl_vett.put("pnl_vettori",new MyPanel(pnl_vett.get("filtriagg"), null, null));
        pnl_vett.get("pnl_vettori").setLayout(new BoxLayout(pnl_vett.get("pnl_vettori"), BoxLayout.LINE_AXIS));

        // Carrier sections.
        pnl_vett.put("pnl_vettore_1",new MyPanel(pnl_vett.get("pnl_vettori"), null, "Vettore 1"));
        pnl_vett.get("pnl_vettore_1").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_1"), BoxLayout.PAGE_AXIS));

        pnl_vett.put("vettore_1_iniz",new MyPanel(pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("vettore_1_iniz", new MyLabel(pnl_vett.get("vettore_1_iniz"), 1, 15, "Dal vettore", null, null));
        btn_vett.put("vettore_1_lis", new MyButton(pnl_vett.get("vettore_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        // Carrier lists use Globs.DB.CONN_DBGEN, the general database connection, and not this
        // form's conn.
        btn_vett.get("vettore_1_lis").setFilterQuery(Globs.DB.CONN_DBGEN, gl, null, "tabvett", "vettore_1_lis");
        txt_vett.put("vettore_1_iniz", new MyTextField(pnl_vett.get("vettore_1_iniz"), 10, "W010", null));
        btn_vett.put("vettore_1_iniz", new MyButton(pnl_vett.get("vettore_1_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_vettore_1_iniz_des = new MyLabel(pnl_vett.get("vettore_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        
        pnl_vett.put("vettore_1_fine",new MyPanel(pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("vettore_1_fine", new MyLabel(pnl_vett.get("vettore_1_fine"), 1, 15, "Al vettore", null, null));
        btn_vett.put("vettore_1_clr", new MyButton(pnl_vett.get("vettore_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("vettore_1_fine", new MyTextField(pnl_vett.get("vettore_1_fine"), 10, "W010", null));
        btn_vett.put("vettore_1_fine", new MyButton(pnl_vett.get("vettore_1_fine"), 0, 0, null, null, "Lista", 10));
        lbl_vettore_1_fine_des = new MyLabel(pnl_vett.get("vettore_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

        btn_vett.get("vettore_1_clr").setFilterClear(context, txt_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_fine"), null, null, null, null);

        pnl_vett.put("pnl_vettore_2",new MyPanel(pnl_vett.get("pnl_vettori"), null, "Vettore 2"));
        pnl_vett.get("pnl_vettore_2").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_2"), BoxLayout.PAGE_AXIS));

        pnl_vett.put("vettore_2_iniz",new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("vettore_2_iniz", new MyLabel(pnl_vett.get("vettore_2_iniz"), 1, 15, "Dal vettore", null, null));
        btn_vett.put("vettore_2_lis", new MyButton(pnl_vett.get("vettore_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        // Same connection choice for the second carrier.
        btn_vett.get("vettore_2_lis").setFilterQuery(Globs.DB.CONN_DBGEN, gl, null, "tabvett", "vettore_2_lis");
        txt_vett.put("vettore_2_iniz", new MyTextField(pnl_vett.get("vettore_2_iniz"), 10, "W010", null));
        btn_vett.put("vettore_2_iniz", new MyButton(pnl_vett.get("vettore_2_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_vettore_2_iniz_des = new MyLabel(pnl_vett.get("vettore_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        
        pnl_vett.put("vettore_2_fine",new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("vettore_2_fine", new MyLabel(pnl_vett.get("vettore_2_fine"), 1, 15, "Al vettore", null, null));
        btn_vett.put("vettore_2_clr", new MyButton(pnl_vett.get("vettore_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("vettore_2_fine", new MyTextField(pnl_vett.get("vettore_2_fine"), 10, "W010", null));
        btn_vett.put("vettore_2_fine", new MyButton(pnl_vett.get("vettore_2_fine"), 0, 0, null, null, "Lista", 10));
        lbl_vettore_2_fine_des = new MyLabel(pnl_vett.get("vettore_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

        btn_vett.get("vettore_2_clr").setFilterClear(context, txt_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_fine"), null, null, null, null);

    }
    
    /**
     * Metodo finalizzatore dell'oggetto. Serve per effettuare tutte le operazioni 
     * di uscita. Attualmente sono previste:
     * -  Chiusura della finestra di dialogo o rimozione oggetto dal tabbed.
     * -  Chiusura della connessione.
     */
    @Override
    public void finalize() {
        // Cleanup runs only while the toolbar exit button is enabled; otherwise the call does
        // nothing.
        if(!baseform.getToolBar().btntb_exit.isEnabled())
            return;
        // Logs the exit with the application name.
        System.out.println("Uscita "+gl.applic);
        // A form shown in a dialog is disposed; one shown in a tab is removed from Main.tabprog.
        if(context.getTopLevelAncestor() instanceof JDialog)
        	((JDialog)context.getTopLevelAncestor()).dispose();
        else Main.tabprog.remove(context);
        // The toolbar is finalized before the connection is closed.
        baseform.getToolBar().finalize();
        // Closes the connection opened in the constructor.
        Globs.DB.disconnetti(conn, false);
        // context and baseform are cleared last, after everything that uses them.
        context = null;
        baseform = null;
    }
	/**
	 * Handles toolbar actions. btntb_progext opens the maintenance program for the table behind
	 * the focused field and then returns focus to that field; every other button goes to the
	 * toolbar's esegui.
	 */
	private class TBListener implements ActionListener {

		/**
		 * The event source decides between the field-specific program and the toolbar's generic
		 * handling.
		 */
		public void actionPerformed(ActionEvent event) {
			// getCompFocus is compared by identity with each field, so only the field that has
			// focus picks the program.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				// Each branch passes a program name to MyClassLoader.execPrg and opens it in a
				// dialog.
				if (getCompFocus() == txt_vett.get("codepro_iniz"))
					MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("codepro_fine"))
					MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("doccodeiniz"))
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("doccodefine"))
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("clifor_iniz")) {
					// The subject fields open the program for the selected type. No program opens
					// for a null or mixed type.
					if ((TESDOC_TYPE != null) && TESDOC_TYPE.equals(0))
						MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
					else if ((TESDOC_TYPE != null) && TESDOC_TYPE.equals(1))
						MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("clifor_fine")) {
					if ((TESDOC_TYPE != null) && TESDOC_TYPE.equals(0))
						MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
					else if ((TESDOC_TYPE != null) && TESDOC_TYPE.equals(1))
						MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("causapebil"))
					MyClassLoader.execPrg(context, "ges2200", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("codlis"))
					MyClassLoader.execPrg(context, "ges5500", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("codedep_iniz"))
					MyClassLoader.execPrg(context, "ges2500", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("codedep_fine"))
					MyClassLoader.execPrg(context, "ges2500", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("catpro_1_iniz"))
					MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("catpro_1_fine"))
					MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("catpro_2_iniz"))
					MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("catpro_2_fine"))
					MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("catpro_3_iniz"))
					MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("catpro_3_fine"))
					MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("gruppo_pro_iniz"))
					MyClassLoader.execPrg(context, "ges2460", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("gruppo_pro_fine"))
					MyClassLoader.execPrg(context, "ges2460", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("fornabit_1_iniz"))
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("fornabit_1_fine"))
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("fornabit_2_iniz"))
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("fornabit_2_fine"))
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("sconto_pro_iniz"))
					MyClassLoader.execPrg(context, "ges2900", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("sconto_pro_fine"))
					MyClassLoader.execPrg(context, "ges2900", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("provv_pro_iniz"))
					MyClassLoader.execPrg(context, "ges2800", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("provv_pro_fine"))
					MyClassLoader.execPrg(context, "ges2800", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("codiva_pro_iniz"))
					MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("codiva_pro_fine"))
					MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("marca_pro_iniz"))
					MyClassLoader.execPrg(context, "ges2480", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("modello_pro_iniz"))
					MyClassLoader.execPrg(context, "ges2490", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("categ_1_iniz"))
					MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("categ_1_fine"))
					MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("categ_2_iniz"))
					MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("categ_2_fine"))
					MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("gruppo_1_iniz"))
					MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("gruppo_1_fine"))
					MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("gruppo_2_iniz"))
					MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("gruppo_2_fine"))
					MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("zona_1_iniz"))
					MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("zona_1_fine"))
					MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("zona_2_iniz"))
					MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("zona_2_fine"))
					MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("agenteiniz"))
					MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("agentefine"))
					MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("pagaminiz"))
					MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("pagamfine"))
					MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("destin_1_iniz"))
					MyClassLoader.execPrg(context, "ges3300", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("destin_1_fine"))
					MyClassLoader.execPrg(context, "ges3300", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("vettore_1_iniz"))
					MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("vettore_1_fine"))
					MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("vettore_2_iniz"))
					MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("vettore_2_fine"))
					MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
				// Focus returns to the field that had it once the program call returns.
				getCompFocus().requestFocusInWindow();
			} else
				baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), progname);
		}
	}
}
