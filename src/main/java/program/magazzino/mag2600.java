package program.magazzino;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.util.Map;
import program.db.Database;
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
import program.globs.componenti.mytableinput.MyTableInput;

public class mag2600 extends Application {

	private static final long serialVersionUID = 1L;
	private String progname = "mag2600"; //$NON-NLS-1$

	/*
	 * Gestione Data Base
	 */
	public Connection conn = null;
	private Connection conn_agglis = null;

	/*
	 * Listener
	 */
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent evt) {}
		@Override
		public void focusLost(FocusEvent evt) {
			// Every focus loss refreshes the text of the component that lost focus through
			// settaText.
			settaText(evt.getComponent());
		}
	}
	private MyFocusListener focusListener = new MyFocusListener();

	/*
	 * Variabili globali
	 */
	private String WHERE = null;
	private Integer TESDOC_TYPE = null;
	private String currdate = null;
	
	/*
	 * Componenti grafiche
	 */
	private MyTableInput tablerifprez = null;
	private MyButton btn_rifprez_up = null;
	private MyButton btn_rifprez_dw = null;
	private MyTableInput tableinput = null;
	private MyTableInputModel tableinput_model = null;

	private MyLabel lbl_codedep_des = null;
	private MyLabel lbl_doccodeiniz_des = null;
	private MyLabel lbl_doccodefine_des = null;
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	private MyLabel lbl_listinorig_des = null;
	private MyLabel lbl_listinorig_clifor_des = null;
	private MyLabel lbl_listinnew_clifor_des = null;
	private MyLabel lbl_codepro_iniz_des = null;
	private MyLabel lbl_codepro_fine_des = null;
	private MyLabel lbl_codedep_iniz_des = null;
	private MyLabel lbl_codedep_fine_des = null;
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
	
	private String[] TIPOSTAMPA_ITEMS = {
		"Creazione listino da altro listino" //$NON-NLS-1$
	  , "Creazione listino da prodotti" //$NON-NLS-1$
	  , "Creazione listino da giacenze" //$NON-NLS-1$
	  , "Creazione listino da documenti" //$NON-NLS-1$
	  , "Modifica Prezzi dei Listini"}; //$NON-NLS-1$
	  
	private String[] ORDERBY_ITEMS = {
		"Codice prodotto" //$NON-NLS-1$
	  , "Descrizione prodotto"}; //$NON-NLS-1$

	private String[] MODPREZZ_ITEMS = {
		"Nessuna modifica" //$NON-NLS-1$
	  , "Percentuale variazione" //$NON-NLS-1$
	  , "Importo variazione" //$NON-NLS-1$
	  , "Rapporto divisore" //$NON-NLS-1$
	  , "Importo fisso"}; //$NON-NLS-1$

	private String[] GESTIVA_ITEMS = {
		"Nessuna modifica" //$NON-NLS-1$
	  , "Aggiungi IVA Articolo" //$NON-NLS-1$
	  , "Scorpora IVA Articolo"}; //$NON-NLS-1$

	/*
	 * Istanziamento oggetti.
	 */
	public Lis_Form baseform = null;
	private Print_Export export = null;


	/*
	 * Costruttore del Form con parametri.
	 */
	public mag2600(Gest_Lancio gl, String param) {
		
		/*
		 * Connessione al Data Base
		 */
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// If the connection fails the constructor stops here, so gl, gc and every component stay
		// unset and the form is not usable.
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", 0); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		
		/*
		 * Carica i parametri generali
		 */
		this.gl = gl;
		
		/*
		 * Settaggio colori
		 */
		gc = new Gest_Color(gl.applic);

		/*
		 * Settaggio componenti
		 */
		initialize();
		gc.setComponents(this);
		settaeventi();
		settaPredef();
		// Filled after settaPredef, so the document type combo gets its items only once the
		// defaults and layout are set.
		GlobsMag.setComboTabdoc(cmb_vett.get("doctype"), 1, 1); //$NON-NLS-1$
	}


	/*
	 * Settaggio Predefiniti
	 */
	@Override
	public void settaPredef() {
		// The start date is January 1 of the company's management year, e.g. year 2024 gives
		// "2024-01-01"; the end date is today's date in display format.
		String docdateiniz = Globs.AZIENDA.getString("azienda_annogest") + "-01-01"; //$NON-NLS-1$ //$NON-NLS-2$
		String docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);

		// Only visible date fields are prefilled, so fields hidden for the current print type keep
		// their content.
		if (txt_vett.get("docdateiniz").isVisible()) //$NON-NLS-1$
			txt_vett.get("docdateiniz").setMyText(docdateiniz); //$NON-NLS-1$
		if (txt_vett.get("docdatefine").isVisible()) //$NON-NLS-1$
			txt_vett.get("docdatefine").setMyText(docdatefine); //$NON-NLS-1$

		tablerifprez.getStdModel().init();
		// Applied with OPT_NULL before settacampi, so the stored defaults are in the components
		// before the field layout is computed.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
		settacampi(Globs.MODE_NOPRINT, true);
		// Any print type other than the first ("Creazione listino da altro listino") hides the
		// zero-price exclusion panel.
		if (cmb_vett.get("tipostampa").getSelectedIndex() > 0) //$NON-NLS-1$
			Globs.setPanelCompVisible(pnl_vett.get("esclzeroprez"), false); //$NON-NLS-1$

		tableinput_model.addRows();
	} // fine settaPredef

	/*
	 * Ritorna la stringa per ORDER BY delle colonne
	 * corrispondenti alle colonne selezionate.
	 */
	public String getOrderByCol() {
		// Returns an empty string if printorder has an index other than 0 or 1; the ORDER_ITEMS
		// list has only these two entries.
		String col = ""; //$NON-NLS-1$

		if (cmb_vett.get("printorder").getSelectedIndex() == 0) { //$NON-NLS-1$
			col = "anapro_code ASC"; //$NON-NLS-1$
		}
		else if (cmb_vett.get("printorder").getSelectedIndex() == 1) { //$NON-NLS-1$
			col = "anapro_descript ASC"; //$NON-NLS-1$
		}

		return col;

	} // fine getOrderByCol

	/*
	 * Imposta il tipo soggetto e i filtri di ricerca
	 * dei clienti/fornitori e dei codici documento.
	 */
	public void setType() {
		/*
		 * Gestione tipo documento
		 */
		if (cmb_vett.get("movmag_typesogg").getSelectedIndex() == 0) { //$NON-NLS-1$
			TESDOC_TYPE = null;
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = -1"); //$NON-NLS-1$ 
		}
		else if (cmb_vett.get("movmag_typesogg").getSelectedIndex()-1 == 0) { //$NON-NLS-1$
			TESDOC_TYPE = 0;
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = " + TESDOC_TYPE); //$NON-NLS-1$
		} 
		else if (cmb_vett.get("movmag_typesogg").getSelectedIndex()-1 == 1) { //$NON-NLS-1$
			TESDOC_TYPE = 1;
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = " + TESDOC_TYPE); //$NON-NLS-1$ 
		}
		else if (cmb_vett.get("movmag_typesogg").getSelectedIndex()-1 == 2) { //$NON-NLS-1$
			// Type 2 keeps the document type but filters the customer/supplier lookup with
			// codetype -1, like the no-subject case, and settaStato disables the clifor range
			// fields for it.
			TESDOC_TYPE = 2;
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = -1"); //$NON-NLS-1$ 			
		}

		/*
		 * Gestione caricamento codice documento
		 */
		btn_vett.get("doccode_lis").setEnabled(true); //$NON-NLS-1$
		// Starts from the default string and is only concatenated, so the "where != null" check
		// below holds as long as DEF_STRING is not null.
		String where = Globs.DEF_STRING;
		
		/*
		 * Tipo logico documento
		 */
		if (TESDOC_TYPE != null) 
			where = " @AND causmag_typesogg = " + TESDOC_TYPE; //$NON-NLS-1$

		// The doctype combo also has a leading entry, so index 0 adds no type and index n filters
		// on tabdoc_typedoc = n-1; with index 0 the "<> -1" clause is used instead.
		if (cmb_vett.get("doctype").getSelectedIndex() > 0) //$NON-NLS-1$
			where = where.concat(" @AND tabdoc_typedoc = " + (cmb_vett.get("doctype").getSelectedIndex()-1)); //$NON-NLS-1$ //$NON-NLS-2$
		else
			where = where.concat(" @AND tabdoc_typedoc <> -1"); //$NON-NLS-1$
		
		if (where != null) {
			btn_vett.get("doccode_lis").setFilterWhere(where); //$NON-NLS-1$
		}

		return;
	} // fine setType

	/*
	 * Setta lo stato di editing dei componenti.
	 */
	@Override
	public void settaStato() {
		// Stato Label
		for (Map.Entry<String,MyLabel> entry : lbl_vett.entrySet()) {
			// All components follow baseform.stato_dati, so baseform must be set before settaStato
			// is called.
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		// Stato TextField
		for (Map.Entry<String,MyTextField> entry : txt_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		// Stato Button
		for (Map.Entry<String,MyButton> entry : btn_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		// Stato ComboBox
		for (Map.Entry<String,MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		/*
		 * Setta lo stato (e colore) dei Component
		 */
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);

		/*
		 * Settaggi particolari...
		 */
		if (TESDOC_TYPE == null || TESDOC_TYPE.intValue() == 2) {
			txt_vett.get("clifor_iniz").setEnabled(false); //$NON-NLS-1$
			btn_vett.get("clifor_iniz").setEnabled(false); //$NON-NLS-1$
			txt_vett.get("clifor_fine").setEnabled(false); //$NON-NLS-1$
			btn_vett.get("clifor_fine").setEnabled(false); //$NON-NLS-1$
		}

		// list. orig referenziati
		if (cmb_vett.get("listinorig_type").getSelectedIndex() == 0) {//$NON-NLS-1$
			txt_vett.get("listinorig_clifor").setEnabled(false);//$NON-NLS-1$
			btn_vett.get("listinorig_clifor").setEnabled(false);//$NON-NLS-1$
		}
		// list. new referenziati
		if (cmb_vett.get("listinnew_type").getSelectedIndex() == 0) {//$NON-NLS-1$
			txt_vett.get("listinnew_clifor").setEnabled(false);//$NON-NLS-1$
			btn_vett.get("listinnew_clifor").setEnabled(false);//$NON-NLS-1$
		}

		return;
	} // fine settaStato


} // fine classe
