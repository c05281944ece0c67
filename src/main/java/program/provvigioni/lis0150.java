package program.provvigioni;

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

/**
 * Agent commission statement list form: it builds the WHERE filters from the selected ranges and
 * sorts by agent, date and number.
 */
public class lis0150 extends Application
{

	/**
	 * Refreshes a field's linked data when it loses focus, through settaText on the component that
	 * lost it.
	 */
	class MyFocusListener implements FocusListener
	{

		/**
		 * Gaining focus needs no action; only leaving a field triggers the refresh.
		 */
		@Override
		public void focusGained(FocusEvent arg0)
		{}

		/**
		 * Fires on every focus loss, even when the text did not change, so settaText must be fine
		 * to call more than once.
		 */
		@Override
		public void focusLost(FocusEvent arg0)
		{
			// Passes the generic Component; settaText decides which field it is.
			settaText(arg0.getComponent());
		}
	}

	/**
	 * Fixed serial version for the Swing component hierarchy.
	 */
	private static final long serialVersionUID = 1L;
	// progname
	private String progname = "lis0150";
	// connessione al DB
	public Connection conn = null;
	// instanza del listener per i focus
	private MyFocusListener focusListener = new MyFocusListener();
	// stringa contenente la clausola WHERE per l'estrazione dei dati
	private String WHERE = Globs.DEF_STRING;
	// vettore contenente i tipi del soggetto delle causali magazzino
	private ArrayList<Integer> vett_docgen_typesogg = null;
	// vettore contenente i tipi dei documenti contenuti nella tabella tabdoc
	private ArrayList<Integer> vett_docgen_typedoc = null;
	// label descrizione cliente/fornitore
	private String DESC_CLIFOR = "Soggetto";
	// cliente/fornitore iniziale della lista
	private Integer SAVE_CLIFORINIZ = 0;
	// cliente/fornitore finale della lista
	private Integer SAVE_CLIFORFINE = 0;
	// label codice prodotto iniziale
	private MyLabel lbl_codepro_iniz_des = null;
	// label codice prodotto finale
	private MyLabel lbl_codepro_fine_des = null;
	// label codice documento iniziale
	private MyLabel lbl_doccodeiniz_des = null;
	// label codice documento finale
	private MyLabel lbl_doccodefine_des = null;
	// label cliente iniziale
	private MyLabel lbl_clifor_iniz_des = null;
	// label cliente finale
	private MyLabel lbl_clifor_fine_des = null;
	// label listino da utilizzare per l'estrazione
	private MyLabel lbl_codlis_des = null;
	// label variante di riferimento iniziale
	private MyLabel lbl_varindiniz_des = null;
	// label variante di riferimento finale
	private MyLabel lbl_varindfine_des = null;
	// label deposito iniziale
	private MyLabel lbl_codedep_iniz_des = null;
	// label deposito finale
	private MyLabel lbl_codedep_fine_des = null;
	// label categoria articolo 1 iniziale
	private MyLabel lbl_catpro_1_iniz_des = null;
	// label categoria articolo 1 finale
	private MyLabel lbl_catpro_1_fine_des = null;
	// label categoria articolo 2 iniziale
	private MyLabel lbl_catpro_2_iniz_des = null;
	// label categoria articolo 2 finale
	private MyLabel lbl_catpro_2_fine_des = null;
	// label categoria articolo 3 iniziale
	private MyLabel lbl_catpro_3_iniz_des = null;
	// label categoria articolo 3 finale
	private MyLabel lbl_catpro_3_fine_des = null;
	// label gruppo articolo iniziale
	private MyLabel lbl_gruppo_pro_iniz_des = null;
	// label gruppo articolo finale
	private MyLabel lbl_gruppo_pro_fine_des = null;
	// label fornitore di riferimento 1 iniziale
	private MyLabel lbl_fornabit_1_iniz_des = null;
	// label fornitore di riferimento 1 finale
	private MyLabel lbl_fornabit_1_fine_des = null;
	// label fornitore di riferimento 2 iniziale
	private MyLabel lbl_fornabit_2_iniz_des = null;
	// label fornitore di riferimento 2 finale
	private MyLabel lbl_fornabit_2_fine_des = null;
	// label valore dello sconto iniziale articolo
	private MyLabel lbl_sconto_pro_iniz_des = null;
	// label valore dello sconto finale articolo
	private MyLabel lbl_sconto_pro_fine_des = null;
	// label valore provvigione iniziale articolo
	private MyLabel lbl_provv_pro_iniz_des = null;
	// label valore provvigione finale articolo
	private MyLabel lbl_provv_pro_fine_des = null;
	// label codice iva iniziale articolo
	private MyLabel lbl_codiva_pro_iniz_des = null;
	// label codice iva finale articolo
	private MyLabel lbl_codiva_pro_fine_des = null;
	// label categoria 1 iniziale cliente
	private MyLabel lbl_categ_1_iniz_des = null;
	// label categoria 1 finale cliente
	private MyLabel lbl_categ_1_fine_des = null;
	// label categoria 2 iniziale cliente
	private MyLabel lbl_categ_2_iniz_des = null;
	// label categoria 2 finale cliente
	private MyLabel lbl_categ_2_fine_des = null;
	// label gruppo 1 iniziale cliente
	private MyLabel lbl_gruppo_1_iniz_des = null;
	// label gruppo 1 finale cliente
	private MyLabel lbl_gruppo_1_fine_des = null;
	// label gruppo 2 iniziale cliente
	private MyLabel lbl_gruppo_2_iniz_des = null;
	// label gruppo 2 finale cliente
	private MyLabel lbl_gruppo_2_fine_des = null;
	// label zona 1 iniziale cliente
	private MyLabel lbl_zona_1_iniz_des = null;
	// label zona 1 finale cliente
	private MyLabel lbl_zona_1_fine_des = null;
	// label zona 2 iniziale cliente
	private MyLabel lbl_zona_2_iniz_des = null;
	// label zona 2 finale cliente
	private MyLabel lbl_zona_2_fine_des = null;
	// label agente iniziale
	private MyLabel lbl_agenteiniz_des = null;
	// label agente finale
	private MyLabel lbl_agentefine_des = null;
	// label pagamento iniziale
	private MyLabel lbl_pagaminiz_des = null;
	// label pagamento finale
	private MyLabel lbl_pagamfine_des = null;
	// label destinazione merce iniziale
	private MyLabel lbl_destin_1_iniz_des = null;
	// label destinazione merce finale
	private MyLabel lbl_destin_1_fine_des = null;
	// label vettore 1 iniziale
	private MyLabel lbl_vettore_1_iniz_des = null;
	// label vettore 1 finale
	private MyLabel lbl_vettore_1_fine_des = null;
	// label vettore 2 iniziale
	private MyLabel lbl_vettore_2_iniz_des = null;
	// label vettore 2 finale
	private MyLabel lbl_vettore_2_fine_des = null;
	// tipi di stampa delle provvigioni
	private String[] TIPOSTAMPA_ITEMS = {"Estratto Conto Provvigioni"};
	// tipo liquidazione provvigioni
	private String[] TYPEPROVV_ITEMS = {"Tutte le Provvigioni", "Provvigioni Liquidate", "Parzialmente Liquidabili", "Totalmente Liquidabili"};
	// voci di ordinamento stampa
	private String[] ORDERBY_ITEMS = {"Data Documento"};
	// base form
	public Lis_Form baseform = null;
	// gestione dell'esportazione
	private Print_Export export = null;

	// costruttore
	public lis0150(Gest_Lancio gl, String args)
	{
		// connessione al DB
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// Without a connection the form is never built: gl, gc, the fields and the events stay
		// unset, so nothing else in this class may run.
		if (conn == null)
		{
			// The error is shown on context, which may still be the only UI handle at this point
			// since initialize() has not run.
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			// Leaves the object half built; callers must not use its fields after this return.
			return;
		}

		// classe di lancio delle applicazioni
		this.gl = gl;
		// gestione dei colori
		gc = new Gest_Color(gl.applic);
		// inizializzazione del form
		initialize();
		// colorazione del pannello
		gc.setComponents(this);
		// settaggio degli eventi
		settaeventi();
		// settaggio dei dati di default
		settaPredef();
	}

	// setta il campo per clifor_iniz e clifor_fine
	public void setClifor()
	{
		// svuota i campi
		txt_vett.get("clifor_iniz").setText("");
		// Both bounds are cleared because a code typed for one subject type is not valid once the
		// type switches between customer and supplier.
		txt_vett.get("clifor_fine").setText("");

		// setta il tipo di codice cliente o fornitore
		if (cmb_vett.get("causmag_typesogg").getSelectedIndex() == Clifor.TYPE_CLI)
			DESC_CLIFOR = "Cliente";
		// in base al tipo
		else if (cmb_vett.get("causmag_typesogg").getSelectedIndex() == Clifor.TYPE_FOR)
			DESC_CLIFOR = "Fornitore";

		// setta il filtro di ricerca della clausola WHERE per
		// l'inserimento del cliente o del fornitore
		btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = "
				+ cmb_vett.get("causmag_typesogg").getSelectedIndex());
		// setta il tipo di documento in base alla causale magazzino
		String where = " @AND causmag_typesogg = 0";
		// in base al tipo del soggetto
		if (cmb_vett.get("causmag_typesogg").getSelectedIndex() == 1)
			where = " @AND causmag_typesogg = 1";
		// limita i tipi di documento selezionabili
		where = where.concat(" @AND tabdoc_typedoc < 50");

		// setta la WHERE per la lista
		if (where != null)
			btn_vett.get("doccode_lis").setFilterWhere(where);
		// Focus goes back to the first subject field so the user types the new range right away.
		txt_vett.get("clifor_iniz").requestFocusInWindow();
	}

	// setta i valori di default
	@Override
	public void settaPredef()
	{
		// date di default
		String docdateiniz = Globs.AZIENDA.getString("azienda_annogest") + "-01-01";
		// Start date is the first of January of the company's management year, e.g. "2023" gives
		// "2023-01-01"; the end date is the current date in display format.
		String docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
		// in base alla visibilità del campo data iniziale
		if (txt_vett.get("docdateiniz").isVisible())
			txt_vett.get("docdateiniz").setMyText(docdateiniz);
		// in base alla visibilità del campo data finale
		if (txt_vett.get("docdatefine").isVisible())
			txt_vett.get("docdatefine").setMyText(docdatefine);
		// setta il campo del cliente/fornitore
		setClifor();

		// Runs after setClifor and the default dates so the key-data pass sees the filled fields
		// and the filters already set; the OPT_NULL option is passed as it stands.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
		// Fields are set up in MODE_NOPRINT with the flag true as part of the defaults, before the
		// tab removal below.
		settacampi(Globs.MODE_NOPRINT, true);

		// rimuove i tab dal formview
		if (cmb_vett.get("tipostampa").getSelectedIndex() == 0)
			baseform.tabbedpane.removeTabAt(1);
	}

	/**
	 * getOrderByCol:
	 * 
	 * @return la clausola ORDER BY delle colonne
	 */
	public String getOrderByCol()
	{
		// numero incrementale
		int x;
		// stringa di ritorno
		String col = Globs.DEF_STRING;

		// x is bumped after each compare, so every later ORDER BY choice would get the next combo
		// index; today only index 0 exists and any other selection returns Globs.DEF_STRING.
		x = 0;

		// in base alla selezione
		if (cmb_vett.get("printorder").getSelectedIndex() == x++)
			col = "provvig_codeage ASC,provvig_date ASC,provvig_num ASC";

		// restituisce la clausola ORDER BY
		return col;
	}

	// abilita o disabilita i componenti in base allo stato dei dati
	@Override
	public void settaStato()
	{
		// Every label, text field, button and combo follows baseform.stato_dati, so the whole
		// filter panel is enabled or locked together.
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		// Runs after the loops so the key-data pass under OPT_STATE gets the final word on each
		// component's state.
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

}
