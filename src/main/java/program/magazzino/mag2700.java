package program.magazzino;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Map;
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

public class mag2700 extends Application {
	private static final long		serialVersionUID		= 1L;
	private String					progname				= "mag2700";
	public Connection				conn					= null;

	private MyFocusListener			focusListener			= new MyFocusListener();

	/**
	 * On focus loss the component is passed to settaText, which fills in its description.
	 */
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent event) {
		}

		public void focusLost(FocusEvent event) {
			settaText(event.getComponent());
		}
	};

	/**
	 * Soggetto types loaded for the document, one entry per kind (cliente, fornitore, cliente +
	 * fornitore).
	 */
	private ArrayList<Integer> vett_docgen_typesogg	= null; // Vettore dei tipi soggetto documento (Cliente/Fornitore/Cliente + Fornitore)
	private ArrayList<Integer> vett_docgen_typedoc	= null; // Vettore dei tipi di documenti (Giri causali di magazzino)

	private String DESC_CLIFOR			  	 = "Soggetto";	//Descrizione tipo clifor(clienti/fornitori)
	private String TESDOC_CODE			  	 = "";		// Causale del documento
	private Integer TESDOC_TYPE			 	 = null;	// Tipo dei soggetti documento (Cliente/Fornitore/Cliente + Fornitore)'
	/**
	 * Initial and final clifor codes hold the last selection and start at 0.
	 */
	private Integer SAVE_CLIFORINIZ		  	 = 0;		// Variabile contenete l'ultimo cliente/fornitore selezionato
	private Integer SAVE_CLIFORFINE		  	 = 0;		// Variabile contenete l'ultimo cliente/fornitore selezionato

	// Label delle descrizioni
	private MyLabel	   	    lbl_codepro_iniz_des = null;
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

	private MyLabel   	    lbl_catpro_1_iniz_des  = null;
	private MyLabel   	    lbl_catpro_1_fine_des  = null;
	private MyLabel   	    lbl_catpro_2_iniz_des  = null;
	private MyLabel   	    lbl_catpro_2_fine_des  = null;
	private MyLabel   	    lbl_catpro_3_iniz_des  = null;
	private MyLabel   	    lbl_catpro_3_fine_des  = null;
	private MyLabel   	    lbl_gruppo_pro_iniz_des  = null;
	private MyLabel   	    lbl_gruppo_pro_fine_des  = null;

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
	 * The index of each entry is used by setDocType, settaPredef and settaStato; the order must
	 * not change.
	 */
	private	String[] TIPOSTAMPA_ITEMS = {"Fatturato Clienti", "Fatturato Prodotti", "Indice rotazione crediti"};
	private	String[] DOCTYPE_CLI_ITEMS = {"Tutti", "Fatture", "Corrispettivi", "Note di Credito"};
	private	String[] DOCTYPE_FOR_ITEMS = {"Tutti", "Fatture", "DdT-Bolle", "Corrispettivi", "Note di Credito"};
	private	String[] ANNICONFR_ITEMS = {"Nessuno", "1 anno", "2 anni", "3 anni", "4 anni"};

	private	String[] RAGGR_ITEMS = {"Soggetto", "Mese", "Agente", "Zona", "Citt\u00E0", "Provincia", "Regione", "Pagamento", "Aliquota Iva",
									"Gruppo 1 Soggetto", "Categoria 1 Soggetto"};
	private	String[] RAGGR2_ITEMS = {"Soggetto", "Mese", "Agente", "Zona", "Citt\u00E0", "Provincia", "Regione", "Pagamento", "Aliquota Iva",
									 "Gruppo 1 Soggetto", "Categoria 1 Soggetto", "Prodotto", "Deposito",
									 "Gruppo Prodotto", "Categorie Prodotto", "Categoria 1 Prodotto"};
	private String[] ORDERBY_ITEMS = {"Fatturato Corrente Decrescente", "Fatturato Corrente Crescente", "Fatturato Precedente Decrescente",
									  "Fatturato Precedente Crescente", "Codice soggetto", "Denominazione soggetto", "Codice agente",
									  "Codice zona", "Citt\u00E0", "Provincia", "Regione", "Codice Pagamento", "Aliquota iva"};
	private String[] ORDERBY2_ITEMS = {"Fatturato Corrente Decrescente", "Fatturato Corrente Crescente", "Fatturato Precedente Decrescente",
									  "Fatturato Precedente Crescente", "Codice soggetto", "Denominazione soggetto", "Codice agente",
									  "Codice zona", "Citt\u00E0", "Provincia", "Regione", "Codice Pagamento", "Aliquota iva",
									  "Codice Prodotto", "Descrizione Prodotto", "Gruppo Prodotto", "Categoria Prodotto"};

	public Lis_Form baseform = null;
	private Print_Export export = null;

	public void setDocType() {
		// The selected index is used both as the soggetto type and as the clifor_codetype value in
		// the lookup filter, so the combo order must match those codes (0 cliente, 1 fornitore, 2
		// both).
		TESDOC_TYPE = (cmb_vett.get("causmag_typesogg").getSelectedIndex()); // 0 = Cliente, 1 = Fornitore, 2 = Clienti + Fornitori

		String typesogg = Gest_Lancio.getTmpFixValue(gl.fixdata, "CAUSMAG_TYPESOGG", Gest_Lancio.PAR_VALUE);
		// A fixed launch value of "2" (clienti + fornitori) overrides the combo: TESDOC_TYPE
		// becomes null, the lookup gets no type filter and tab 2 is disabled.
		if (!Globs.checkNullEmpty(typesogg) && typesogg.equals("2")) {
			TESDOC_TYPE = null;
			baseform.tabbedpane.setEnabledAt(2, false);
		}
		// Only applied when a single soggetto type is known; with null the lookup lists every
		// clifor.
		if (TESDOC_TYPE != null)
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = "+TESDOC_TYPE);

		// Print types 0 and 2 always use the cliente document types; type 1 picks them from the
		// soggetto type, and any other soggetto index leaves doctype as it was.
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
		// Without a connection the constructor stops before gl, gc and the form are set up, so the
		// object is left unusable.
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}

		this.gl = gl;
		gc = new Gest_Color(gl.applic);

		// initialize builds the components; colours, events and defaults all read them, so it must
		// run first.
		initialize();

		gc.setComponents(this);

		settaeventi();

		settaPredef();
	}

	public void settaPredef() {
		// Example: with azienda_annogest 2024 the start date is "2024-01-01", so the range starts
		// on the first day of the managed year.
		String docdateiniz = Globs.AZIENDA.getString("azienda_annogest") + "-01-01";
		String docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
		if (txt_vett.get("docdateiniz").isVisible())
			txt_vett.get("docdateiniz").setMyText(docdateiniz);
		if (txt_vett.get("docdatefine").isVisible())
			txt_vett.get("docdatefine").setMyText(docdatefine);

		// The opening balance date is only prefilled when the company has a last balance date
		// stored.
		if (txt_vett.get("dateapebil").isVisible() && Globs.AZIENDA != null && !Globs.checkNullEmptyDate(Globs.AZIENDA.getDateDB("azienda_dtultbil")))
			txt_vett.get("dateapebil").setMyText(Globs.AZIENDA.getDateDB("azienda_dtultbil"));

		// The widest item lists are loaded before the saved keys are applied, so any saved
		// selection for doctype, printorder or printraggr finds its index.
		cmb_vett.get("doctype").setValues(DOCTYPE_CLI_ITEMS, true);
		cmb_vett.get("printorder").setValues(ORDERBY2_ITEMS, true);
		cmb_vett.get("printraggr").setValues(RAGGR2_ITEMS, true);

		// First pass with OPT_NULL; the lists are then narrowed from the restored tipostampa, and
		// the OPT_VALUE pass below selects the saved values again within the narrowed lists.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);

		// Print types 0 and 2 are per cliente, so the product orderings and groupings are left
		// out; type 1 keeps the full lists.
		if (cmb_vett.get("tipostampa").getSelectedIndex() == 0 || cmb_vett.get("tipostampa").getSelectedIndex() == 2) {
			cmb_vett.get("doctype").setValues(DOCTYPE_CLI_ITEMS, true);
			cmb_vett.get("printorder").setValues(ORDERBY_ITEMS, true);
			cmb_vett.get("printraggr").setValues(RAGGR_ITEMS, true);
		}
		else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
			if (cmb_vett.get("causmag_typesogg").getSelectedIndex() == Clifor.TYPE_CLI)
				cmb_vett.get("doctype").setValues(DOCTYPE_CLI_ITEMS, true);
			else if (cmb_vett.get("causmag_typesogg").getSelectedIndex() == Clifor.TYPE_FOR)
				cmb_vett.get("doctype").setValues(DOCTYPE_FOR_ITEMS, true);
			cmb_vett.get("printorder").setValues(ORDERBY2_ITEMS, true);
			cmb_vett.get("printraggr").setValues(RAGGR2_ITEMS, true);
		}

		// Must run after the lists are reset above, because setValues replaces the items and drops
		// the selection.
		gl.setKeysData(Gest_Lancio.OPT_VALUE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);

		settacampi(Globs.MODE_NOPRINT, true);

		// Called last so the lookup filter and doctype list follow the values just restored.
		setDocType();
	}

	/**
	 * Setta la colonna ORDER BY della query in base all'ordine di stampa
	 * @return le colonne di ordinamento
	 */
	public String getOrderByCol() {
		String col = Globs.DEF_STRING;
		int x = 0;

		// x is post-incremented on every test, so branch n matches printorder index n; the
		// branches must stay in the same order as ORDERBY2_ITEMS, and ORDERBY_ITEMS is its first
		// thirteen entries.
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

		// An index with no branch (for example -1 when nothing is selected) leaves col at
		// Globs.DEF_STRING.
		return col;
	}

	/**
	 * Setta lo stato dei dati secondario controllando lo stato del mode
	 */
	public void settaStato() {
		// Every label, field, button and combo follows baseform.stato_dati; the launch-specific
		// states from OPT_STATE are applied afterwards, so they take precedence.
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);

		//Disattiva la scheda non necessaria alla stampa
		if (cmb_vett.get("tipostampa").getSelectedIndex() == 0 || cmb_vett.get("tipostampa").getSelectedIndex() == 2)
			baseform.tabbedpane.setEnabledAt(1, false);
	}
}
