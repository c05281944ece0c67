/*
 * Report form for an agent commission statement: three tabs of from/to filter fields are turned by
 * setta_filtri into an SQL condition held in the WHERE field. stampa validates the dates, prepares
 * a Print_Export and starts a SwingWorker. The worker runs the query on its own connection and
 * skips rows by the chosen commission type. It writes raw separated-text or HTML lines, or layout
 * blocks with per-row, per-month and per-agent totals, and can set the paid amount on each printed
 * record. The constructor must call initialize before settaeventi and settaPredef, since both read
 * the component maps it fills.
 */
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
import java.awt.Component;
import java.util.Calendar;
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
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabprovv;
import program.db.aziendali.Tabscon;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Varind;
import program.db.generali.Tabvett;
import program.globs.Popup_Filter;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import program.globs.MyClassLoader;
import java.util.HashMap;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import program.db.aziendali.Tesdoc;
import program.globs.ListParams;
import program.globs.Popup_Lista;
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
import program.globs.ConvColumn;
import program.globs.MyHashMap;
import program.globs.componenti.MyCheckBox;
import program.vari.Main;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import program.base.GlobsBase;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;

/**
 * None of the component maps used below (lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett,
 * chk_vett, rad_vett, pnl_vett) is declared in this class, and neither are gl, gc or context, so
 * all of them are inherited from Application. The annotated methods settaPredef, settaStato,
 * settaText, settacampi, checkChiavi, checkDati, initialize and finalize replace the versions
 * Application provides.
 */
public class lis0150 extends Application
{

	/**
	 * Focus listener that baseform.setDatiFocus attaches to the data fields in settaeventi; it is
	 * the path by which typing a code and leaving the field fills the matching description label.
	 */
	class MyFocusListener implements FocusListener
	{

		/**
		 * Entering a field triggers nothing; every lookup waits until the field is left, when its
		 * final text is known.
		 */
		@Override
		public void focusGained(FocusEvent arg0)
		{}

		@Override
		public void focusLost(FocusEvent arg0)
		{
			// Passing the real component, never null, restricts settaText to the branch for this
			// one field, and that branch queries the database only if isTextChanged reports an
			// edit. The destination-filter check at the end of settaText still runs on every focus
			// loss.
			settaText(arg0.getComponent());
		}
	}

	private static final long serialVersionUID = 1L;
	// variabili generali
    /**
     * Passed to the toolbar's generic action handler so that it knows which program issued the
     * command; it must match the name this program is registered under.
     */
	// progname
	private String progname = "lis0150"; // Impostare nome programma
	// connessione al DB
	public Connection conn = null;
	// instanza del listener per i focus
	private MyFocusListener focusListener = new MyFocusListener();
	// stringa contenente la clausola WHERE per l'estrazione dei dati
	private String WHERE = Globs.DEF_STRING;
	
	/**
	 * When set and non-empty, these lists narrow the document-code lookup to the listed subject
	 * types and document types.
	 */
	// vettore contenente i tipi del soggetto delle causali magazzino
	private ArrayList<Integer> vett_docgen_typesogg = null;
	// vettore contenente i tipi dei documenti contenuti nella tabella tabdoc
	private ArrayList<Integer> vett_docgen_typedoc = null;

  /**
   * Appended to the titles of the subject category, group and zone panels on the third tab.
   */
	// label descrizione cliente/fornitore
	private String DESC_CLIFOR = "Soggetto";
	// cliente/fornitore iniziale della lista
	private Integer SAVE_CLIFORINIZ = 0;
	// cliente/fornitore finale della lista
	private Integer SAVE_CLIFORFINE = 0;
	
	// stringhe legate alle ricerche sui frame figli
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

  /**
   * Each of these arrays fills a combo box. Reordering the entries changes which position each
   * choice takes in its combo.
   */
	// tipi di stampa delle provvigioni
	private String[] TIPOSTAMPA_ITEMS = {"Estratto Conto Provvigioni"};

  /**
   * Holds the four commission selections in a fixed order: all, liquidated, partially and totally
   * liquidatable.
   */
	// tipo liquidazione provvigioni
	private String[] TYPEPROVV_ITEMS = {"Tutte le Provvigioni", "Provvigioni Liquidate", "Parzialmente Liquidabili", "Totalmente Liquidabili"};
	// voci di ordinamento stampa
	private String[] ORDERBY_ITEMS = {"Data Documento"};
	// base form
	public Lis_Form baseform = null;
	
	// gestione stampa
	// gestione dell'esportazione
	private Print_Export export = null;

	// costruttore
	public lis0150(Gest_Lancio gl, String args)
	{
		// connessione al DB
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// Without a company database connection the constructor stops here. Initialize, colouring,
		// event wiring and defaults are all skipped, so baseform stays null and settacampi returns
		// at once if it is ever reached.
		if (conn == null)
		{
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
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
		// Both subject codes are emptied so no code chosen under the previous subject type stays
		// in the range. The combo's selected index is then used three ways: it is compared with
		// Clifor.TYPE_CLI or TYPE_FOR to set DESC_CLIFOR, appended as clifor_codetype to the
		// subject multi-select filter, and mapped to causmag_typesogg for the document-code list.
		// Index 1 gives causmag_typesogg = 1 and any other index gives 0, and the list is always
		// capped at tabdoc_typedoc below 50.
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
		// Focus goes to the starting subject code so the cleared range can be retyped at once,
		// both at startup from settaPredef and after a change of the subject-type combo.
		txt_vett.get("clifor_iniz").requestFocusInWindow();
	}

	// setta i valori di default
	@Override
	public void settaPredef()
	{
		// date di default
		String docdateiniz = Globs.AZIENDA.getString("azienda_annogest") + "-01-01";
		// Defaults span from the first of January of the company's management year, read from
		// azienda_annogest, to the current date. Each value is written only into a visible field,
		// and setta_filtri also ignores hidden fields, so hiding a date field removes that bound
		// from the query; checkDati, however, still parses both date fields.
		String docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
		// in base alla visibilità del campo data iniziale
		if (txt_vett.get("docdateiniz").isVisible())
			txt_vett.get("docdateiniz").setMyText(docdateiniz);
		// in base alla visibilità del campo data finale
		if (txt_vett.get("docdatefine").isVisible())
			txt_vett.get("docdatefine").setMyText(docdatefine);
		// setta il campo del cliente/fornitore
		setClifor();

		// All component maps are handed to the launcher with OPT_NULL after the defaults above are
		// in place and before settacampi applies the open mode.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
		// MODE_NOPRINT with settaval true goes through settacampi, which applies the mode to the
		// form and refreshes the enabled state. When setOpenMode succeeds it also reloads every
		// description label through settaText(null). Afterwards, while the print-type combo is on
		// index 0, the tab at position 1 (the product filters, built second in initialize) is
		// removed from the tabbed pane. TIPOSTAMPA_ITEMS has a single entry, so 0 is its only
		// valid index.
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

		// x++ gives each combo position its own clause, in the order ORDERBY_ITEMS lists them;
		// position 0 sorts by agent, then date, then number. A new entry in ORDERBY_ITEMS needs a
		// new if-block at the same position, otherwise its index matches nothing and the default
		// string is returned. Sorting by agent first is what lets the print loop treat each
		// agent's rows as one consecutive run when it detects agent changes.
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
		// Labels, text fields, buttons and combos all follow baseform.stato_dati. Checkboxes, text
		// areas, radio buttons and panels are not switched here; they reach the launcher only
		// through setKeysData with OPT_STATE, which runs after these loops.
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	
	/**
	 * With comp null every description is reloaded, as settacampi does. With a component only the
	 * matching branch runs, and only when isTextChanged reports an edit, so leaving an unchanged
	 * field costs no query. Each branch passes the field, its description label and STR_CAMPOINIZ
	 * or STR_CAMPOFINE to the table's findrecord_obj. The block after the lookups always runs and
	 * keeps the destination multi-select filter in step with the subject range.
	 */
	@Override
	public void settaText(Component comp)
	{
		/*
		 * GESTIONE TEXT DEI CAMPI
		 */
		if(comp == null || (comp.equals(txt_vett.get("clifor_iniz")) && txt_vett.get("clifor_iniz").isTextChanged())){
			// The subject range is always resolved as customers (TYPE_CLI), whatever the hidden
			// subject-type combo shows; the list buttons for these two fields in settaeventi use
			// TYPE_CLI as well.
			Clifor.findrecord_obj(conn, Clifor.TYPE_CLI, txt_vett.get("clifor_iniz"), lbl_clifor_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if(comp == null || (comp.equals(txt_vett.get("clifor_fine")) && txt_vett.get("clifor_fine").isTextChanged())){
			Clifor.findrecord_obj(conn, Clifor.TYPE_CLI, txt_vett.get("clifor_fine"), lbl_clifor_fine_des, Globs.STR_CAMPOFINE);
		}

		if(comp == null || (comp.equals(txt_vett.get("doccodeiniz")) && txt_vett.get("doccodeiniz").isTextChanged())){
			Tabdoc.findrecord_obj(conn, txt_vett.get("doccodeiniz"), lbl_doccodeiniz_des, Globs.STR_CAMPOINIZ);
		}

		if(comp == null || (comp.equals(txt_vett.get("doccodefine")) && txt_vett.get("doccodefine").isTextChanged())){
			Tabdoc.findrecord_obj(conn, txt_vett.get("doccodefine"), lbl_doccodefine_des, Globs.STR_CAMPOFINE);
		}

		if(comp == null || (comp.equals(txt_vett.get("codlis")) && txt_vett.get("codlis").isTextChanged())){
			// The price list is a single field rather than a range, so it gets STR_TUTTI instead
			// of a start or end marker; its panel is hidden in initialize, yet it is still looked
			// up on every full refresh.
			Listin.findrecord_obj(conn, txt_vett.get("codlis"), lbl_codlis_des, Globs.STR_TUTTI);
		}

		if(comp == null || (comp.equals(txt_vett.get("codepro_iniz")) && txt_vett.get("codepro_iniz").isTextChanged())){
			Anapro.findrecord_obj(conn, txt_vett.get("codepro_iniz"), lbl_codepro_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if(comp == null || (comp.equals(txt_vett.get("codepro_fine")) && txt_vett.get("codepro_fine").isTextChanged())){
			Anapro.findrecord_obj(conn, txt_vett.get("codepro_fine"), lbl_codepro_fine_des, Globs.STR_CAMPOFINE);
		}

		if(comp == null || (comp.equals(txt_vett.get("codedep_iniz")) && txt_vett.get("codedep_iniz").isTextChanged())){
			Tabdepos.findrecord_obj(conn, txt_vett.get("codedep_iniz"), lbl_codedep_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if(comp == null || (comp.equals(txt_vett.get("codedep_fine")) && txt_vett.get("codedep_fine").isTextChanged())){
			Tabdepos.findrecord_obj(conn, txt_vett.get("codedep_fine"), lbl_codedep_fine_des, Globs.STR_CAMPOFINE);
		}

		if(comp == null || (comp.equals(txt_vett.get("catpro_1_iniz")) && txt_vett.get("catpro_1_iniz").isTextChanged())){
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_iniz"), lbl_catpro_1_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if(comp == null || (comp.equals(txt_vett.get("catpro_1_fine")) && txt_vett.get("catpro_1_fine").isTextChanged())){
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_fine"), lbl_catpro_1_iniz_des, Globs.STR_CAMPOFINE);
		}

		if(comp == null || (comp.equals(txt_vett.get("catpro_2_iniz")) && txt_vett.get("catpro_2_iniz").isTextChanged())){
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_2_iniz"), lbl_catpro_2_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if(comp == null || (comp.equals(txt_vett.get("catpro_2_fine")) && txt_vett.get("catpro_2_fine").isTextChanged())){
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_2_fine"), lbl_catpro_2_fine_des, Globs.STR_CAMPOFINE);
		}

		if(comp == null || (comp.equals(txt_vett.get("catpro_3_iniz")) && txt_vett.get("catpro_3_iniz").isTextChanged())){
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_3_iniz"), lbl_catpro_3_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if(comp == null || (comp.equals(txt_vett.get("catpro_3_fine")) && txt_vett.get("catpro_3_fine").isTextChanged())){
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_3_fine"), lbl_catpro_3_fine_des, Globs.STR_CAMPOFINE);
		}

		if(comp == null || (comp.equals(txt_vett.get("gruppo_pro_iniz")) && txt_vett.get("gruppo_pro_iniz").isTextChanged())){
			Grpprod.findrecord_obj(conn, txt_vett.get("gruppo_pro_iniz"), lbl_gruppo_pro_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if(comp == null || (comp.equals(txt_vett.get("gruppo_pro_fine")) && txt_vett.get("gruppo_pro_fine").isTextChanged())){
			Grpprod.findrecord_obj(conn, txt_vett.get("gruppo_pro_fine"), lbl_gruppo_pro_fine_des, Globs.STR_CAMPOFINE);
		}

		if(comp == null || (comp.equals(txt_vett.get("fornabit_1_iniz")) && txt_vett.get("fornabit_1_iniz").isTextChanged())){
			// The usual-supplier ranges are resolved with TYPE_FOR, so codes here are looked up
			// among suppliers even though the subject range above is resolved among customers.
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"), lbl_fornabit_1_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if(comp == null || (comp.equals(txt_vett.get("fornabit_1_fine")) && txt_vett.get("fornabit_1_fine").isTextChanged())){
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_fine"), lbl_fornabit_1_fine_des, Globs.STR_CAMPOFINE);
		}

		if(comp == null || (comp.equals(txt_vett.get("fornabit_2_iniz")) && txt_vett.get("fornabit_2_iniz").isTextChanged())){
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"), lbl_fornabit_2_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if(comp == null || (comp.equals(txt_vett.get("fornabit_2_fine")) && txt_vett.get("fornabit_2_fine").isTextChanged())){
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"), lbl_fornabit_2_fine_des, Globs.STR_CAMPOFINE);
		}

		if(comp == null || (comp.equals(txt_vett.get("sconto_pro_iniz")) && txt_vett.get("sconto_pro_iniz").isTextChanged())){
			// Discount codes are read with TYPEDESC_PRO and no extra field (null), matching the
			// product-type setup of their list buttons in settaeventi.
			Tabscon.findrecord_obj(conn, Tabscon.TYPEDESC_PRO, txt_vett.get("sconto_pro_iniz"), null, lbl_sconto_pro_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if(comp == null || (comp.equals(txt_vett.get("sconto_pro_fine")) && txt_vett.get("sconto_pro_fine").isTextChanged())){
			Tabscon.findrecord_obj(conn, Tabscon.TYPEDESC_PRO, txt_vett.get("sconto_pro_fine"), null, lbl_sconto_pro_fine_des, Globs.STR_CAMPOFINE);
		}

		if(comp == null || (comp.equals(txt_vett.get("provv_pro_iniz")) && txt_vett.get("provv_pro_iniz").isTextChanged())){
			// The commission-table lookup receives the same text field in both of its field
			// positions, with TYPEDESC_PRO as for the discount table.
			Tabprovv.findrecord_obj(conn, Tabprovv.TYPEDESC_PRO, txt_vett.get("provv_pro_iniz"), txt_vett.get("provv_pro_iniz"), lbl_provv_pro_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if(comp == null || (comp.equals(txt_vett.get("provv_pro_fine")) && txt_vett.get("provv_pro_fine").isTextChanged())){
			Tabprovv.findrecord_obj(conn, Tabprovv.TYPEDESC_PRO, txt_vett.get("provv_pro_fine"), txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des, Globs.STR_CAMPOFINE);
		}

		if(comp == null || (comp.equals(txt_vett.get("codiva_pro_iniz")) && txt_vett.get("codiva_pro_iniz").isTextChanged())){
			Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_iniz"), lbl_codiva_pro_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if(comp == null || (comp.equals(txt_vett.get("codiva_pro_fine")) && txt_vett.get("codiva_pro_fine").isTextChanged())){
			Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_fine"), lbl_codiva_pro_fine_des, Globs.STR_CAMPOFINE);
		}

		if(comp == null || (comp.equals(txt_vett.get("categ_1_iniz")) && txt_vett.get("categ_1_iniz").isTextChanged())){
			// Subject categories, groups, zones and sub-zones are each resolved through their own
			// table, start and end independently, so each label describes only its own field.
			Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_iniz"), lbl_categ_1_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if(comp == null || (comp.equals(txt_vett.get("categ_1_fine")) && txt_vett.get("categ_1_fine").isTextChanged())){
			Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_fine"), lbl_categ_1_fine_des, Globs.STR_CAMPOFINE);
		}

		if(comp == null || (comp.equals(txt_vett.get("categ_2_iniz")) && txt_vett.get("categ_2_iniz").isTextChanged())){
			Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_iniz"), lbl_categ_2_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if(comp == null || (comp.equals(txt_vett.get("categ_2_fine")) && txt_vett.get("categ_2_fine").isTextChanged())){
			Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_fine"), lbl_categ_2_fine_des, Globs.STR_CAMPOFINE);
		}

		if(comp == null || (comp.equals(txt_vett.get("gruppo_1_iniz")) && txt_vett.get("gruppo_1_iniz").isTextChanged())){
			Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_iniz"), lbl_gruppo_1_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if(comp == null || (comp.equals(txt_vett.get("gruppo_1_fine")) && txt_vett.get("gruppo_1_fine").isTextChanged())){
			Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_fine"), lbl_gruppo_1_fine_des, Globs.STR_CAMPOFINE);
		}

		if(comp == null || (comp.equals(txt_vett.get("gruppo_2_iniz")) && txt_vett.get("gruppo_2_iniz").isTextChanged())){
			Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_iniz"), lbl_gruppo_2_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if(comp == null || (comp.equals(txt_vett.get("gruppo_2_fine")) && txt_vett.get("gruppo_2_fine").isTextChanged())){
			Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_fine"), lbl_gruppo_2_fine_des, Globs.STR_CAMPOFINE);
		}

		if(comp == null || (comp.equals(txt_vett.get("zona_1_iniz")) && txt_vett.get("zona_1_iniz").isTextChanged())){
			Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_iniz"), lbl_zona_1_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if(comp == null || (comp.equals(txt_vett.get("zona_1_fine")) && txt_vett.get("zona_1_fine").isTextChanged())){
			Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_fine"), lbl_zona_1_fine_des, Globs.STR_CAMPOFINE);
		}

		if(comp == null || (comp.equals(txt_vett.get("zona_2_iniz")) && txt_vett.get("zona_2_iniz").isTextChanged())){
			Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_iniz"), lbl_zona_2_iniz_des, Globs.STR_CAMPOINIZ);
		}
		
		if(comp == null || (comp.equals(txt_vett.get("zona_2_fine")) && txt_vett.get("zona_2_fine").isTextChanged())){
			Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_fine"), lbl_zona_2_fine_des, Globs.STR_CAMPOFINE);
		}
		
		if(comp == null || (comp.equals(txt_vett.get("agenteiniz")) && txt_vett.get("agenteiniz").isTextChanged())){
			// Agent bounds are the ones that matter most to the print, since provvig_codeage is
			// filtered by them and is the first sort key of the query.
			Tabage.findrecord_obj(conn, txt_vett.get("agenteiniz"), lbl_agenteiniz_des, Globs.STR_CAMPOINIZ);
		}

		if(comp == null || (comp.equals(txt_vett.get("agentefine")) && txt_vett.get("agentefine").isTextChanged())){
			Tabage.findrecord_obj(conn, txt_vett.get("agentefine"), lbl_agentefine_des, Globs.STR_CAMPOFINE);
		}

		if(comp == null || (comp.equals(txt_vett.get("pagaminiz")) && txt_vett.get("pagaminiz").isTextChanged())){
			Tabpag.findrecord_obj(conn, txt_vett.get("pagaminiz"), lbl_pagaminiz_des, Globs.STR_CAMPOINIZ);
		}

		if(comp == null || (comp.equals(txt_vett.get("pagamfine")) && txt_vett.get("pagamfine").isTextChanged())){
			Tabpag.findrecord_obj(conn, txt_vett.get("pagamfine"), lbl_pagamfine_des, Globs.STR_CAMPOFINE);
		}

		if(comp == null || (comp.equals(txt_vett.get("vettore_1_iniz")) && txt_vett.get("vettore_1_iniz").isTextChanged())){
			// Carrier lookups take no connection argument, unlike the others; the carrier class
			// comes from the generali package, and the carrier multi-selects in initialize use
			// Globs.DB.CONN_DBGEN rather than conn.
			Tabvett.findrecord_obj(txt_vett.get("vettore_1_iniz"), lbl_vettore_1_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if(comp == null || (comp.equals(txt_vett.get("vettore_1_fine")) && txt_vett.get("vettore_1_fine").isTextChanged())){
			Tabvett.findrecord_obj(txt_vett.get("vettore_1_fine"), lbl_vettore_1_fine_des, Globs.STR_CAMPOFINE);
		}

		if(comp == null || (comp.equals(txt_vett.get("vettore_2_iniz")) && txt_vett.get("vettore_2_iniz").isTextChanged())){
			Tabvett.findrecord_obj(txt_vett.get("vettore_2_iniz"), lbl_vettore_2_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if(comp == null || (comp.equals(txt_vett.get("vettore_2_fine")) && txt_vett.get("vettore_2_fine").isTextChanged())){
			Tabvett.findrecord_obj(txt_vett.get("vettore_2_fine"), lbl_vettore_2_fine_des, Globs.STR_CAMPOFINE);
		}

		if(comp == null || (comp.equals(txt_vett.get("destin_1_iniz")) && txt_vett.get("destin_1_iniz").isTextChanged())){
			// A destination belongs to a subject, so the starting destination is resolved with the
			// starting subject field and the ending destination with the ending subject field,
			// both with varind type 0 and no final marker.
			Varind.findrecord_obj(conn, 0, txt_vett.get("clifor_iniz"), txt_vett.get("destin_1_iniz"), lbl_destin_1_iniz_des, null);
		}

		if(comp == null || (comp.equals(txt_vett.get("destin_1_fine")) && txt_vett.get("destin_1_fine").isTextChanged())){
			Varind.findrecord_obj(conn, 0, txt_vett.get("clifor_fine"), txt_vett.get("destin_1_fine"), lbl_destin_1_fine_des, null);
		}

		/*
		 * Gestione della lista delle destinazioni: filtrata sul cliente solo se
		 * il cliente iniziale e quello finale coincidono
		 */
		if(!SAVE_CLIFORINIZ.equals(txt_vett.get("clifor_iniz").getInt()) ||
		   !SAVE_CLIFORFINE.equals(txt_vett.get("clifor_fine").getInt()))
		{
			// SAVE_CLIFORINIZ and SAVE_CLIFORFINE hold the subject range last seen, so the
			// destination multi-select filter is rebuilt only when a bound actually changes. Both
			// start at 0, so while both fields still read 0 the filter set in initialize stays in
			// place.
			SAVE_CLIFORINIZ = txt_vett.get("clifor_iniz").getInt(); 
			SAVE_CLIFORFINE = txt_vett.get("clifor_fine").getInt();
			// Equal bounds mean a single subject, and the list is limited to its type-0
			// destinations: 125 and 125 give varind_type = 0 AND varind_cliforcode = 125.
			// Different bounds, such as 125 and 130, restore varind_type = -1, the same condition
			// initialize starts with.
			if(SAVE_CLIFORINIZ.equals(SAVE_CLIFORFINE))
				btn_vett.get("destin_1_lis").setFilterWhere(" @AND varind_type = 0 @AND varind_cliforcode = "+SAVE_CLIFORINIZ);
			else
				btn_vett.get("destin_1_lis").setFilterWhere(" @AND varind_type = -1");
		}
	}

	@Override
	public void settacampi(int openmode,boolean settaval) {
		// baseform is null only when the constructor stopped on a missing connection, in which
		// case there is no form to update.
		if(baseform == null) return;	
		// setOpenMode's result decides how much is refreshed. On false only the enabled state is
		// updated and the descriptions stay as they are; on true settaText(null) reloads them all.
		// settaStato runs in both cases, so the enabled state always matches stato_dati.
		boolean ret = baseform.setOpenMode(openmode,settaval);
		if(ret == false) {
			settaStato();
			return;
		}
		settaStato();			
		settaText(null);
	}	

	@Override
	public Boolean checkChiavi()
	{
		// No key check is done; this method always accepts.
		return true;
	}
	
	@Override
	public Boolean checkDati()
	{
		// Both dates must convert through chartocalendar; a text it cannot turn into a Calendar
		// yields null, which stops the print with a warning and moves focus to that field. The
		// start date is checked first, so when both are invalid only the start is reported.
		Calendar data_iniz = Globs.chartocalendar(txt_vett.get("docdateiniz").getText());
		Calendar data_fine = Globs.chartocalendar(txt_vett.get("docdatefine").getText());

		/* viene controllato che le date siano inserite */
		if (data_iniz == null) {
			Globs.mexbox(context, "Attenzione", "Data iniziale non valida!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("docdateiniz"));
			return false;
		}
		if (data_fine == null) {
			Globs.mexbox(context, "Attenzione", "Data finale non valida!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("docdatefine"));
			return false;
		}
		/* controllo della data finale che non sia minore di quella iniziale */
		if(data_iniz.compareTo(data_fine) > 0) {
			// Equal dates pass; only a start later than the end is refused, for example a start in
			// March against an end in February, and focus then goes to the end date.
			Globs.mexbox(context, "Attenzione", "Data finale non può essere antecedente a data iniziale!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("docdatefine"));
			return false;
		}
		return true;
	}

	/**
	 * Doubles every apostrophe so filter text stays inside its quoted SQL literal: ab'c becomes
	 * ab''c. A null passes through as null.
	 */
	private static String sqlText(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}

	public String setta_filtri(ArrayList<String> sel_filters)
	{
		String tmp_where = Globs.DEF_STRING;
		String ret_filters = Globs.DEF_STRING;
		String popfilter = null;

		// WHERE is a field rebuilt from scratch on every call. Since the lookup buttons call this
		// method too, opening any of their lists also refreshes WHERE, and stampa calls it once
		// more before querying.
		WHERE = Globs.DEF_STRING;
		
		// doctype is not a field key but a fixed rule that goes only into the returned string,
		// never into WHERE: it limits tabdoc_typedoc to 12 or less and causmag_typesogg to 0. Only
		// the two document-code list buttons ask for it.
		if(sel_filters != null && sel_filters.contains("doctype"))
		{
			tmp_where = " @AND tabdoc_typedoc <= 12 @AND causmag_typesogg = 0";
			ret_filters += tmp_where;
		}

		if(txt_vett.get("doccodeiniz").isVisible() && !txt_vett.get("doccodeiniz").getText().isEmpty())
		{ 
			// When the end-code field is hidden the start code becomes an exact match (=) rather
			// than a lower bound, so a single visible field still selects one document type.
			if(!txt_vett.get("doccodefine").isVisible())
				tmp_where = " @AND tabdoc_code = '"+sqlText(txt_vett.get("doccodeiniz").getText())+"'";
			else
				tmp_where = " @AND tabdoc_code >= '"+sqlText(txt_vett.get("doccodeiniz").getText())+"'";

			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("doccodeiniz"))
				ret_filters += tmp_where;
		}

		if(txt_vett.get("doccodefine").isVisible() && !txt_vett.get("doccodefine").getText().isEmpty())
		{
			tmp_where = " @AND tabdoc_code <= '"+sqlText(txt_vett.get("doccodefine").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("doccodefine"))
				ret_filters += tmp_where;
		}
		
		// The multi-select button maps its own list column onto the column to filter, here
		// tabdoc_code onto tabdoc_code as a string. A null or empty result adds nothing, and a
		// non-empty one goes into WHERE only, never into the returned string.
		popfilter = btn_vett.get("doccode_lis").getFilterWhere("tabdoc_code", "tabdoc_code", Popup_Filter.TYPECOL_STR);		
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		
		if(txt_vett.get("docdateiniz").isVisible() && !txt_vett.get("docdateiniz").getText().isEmpty())
		{ 
			// Dates are compared on provvig_date, the commission record's own date, using
			// getDateDB, the database form of the field's text, inside quotes.
			tmp_where = " @AND provvig_date >= '"+txt_vett.get("docdateiniz").getDateDB()+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("docdateiniz"))
				ret_filters += tmp_where;
		}

		if(txt_vett.get("docdatefine").isVisible() && !txt_vett.get("docdatefine").getText().isEmpty())
		{
			tmp_where =  " @AND provvig_date <= '"+txt_vett.get("docdatefine").getDateDB()+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("docdatefine"))
				ret_filters += tmp_where;
		}

		// Document numbers are integers and are written unquoted; 0 counts as no bound, so a field
		// left at 0 adds no condition.
		if(txt_vett.get("docnuminiz").isVisible() && !txt_vett.get("docnuminiz").getInt().equals(0))
		{
			tmp_where = " @AND provvig_num >= "+txt_vett.get("docnuminiz").getInt();
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("docnuminiz"))
				ret_filters += tmp_where;
		}

		if(txt_vett.get("docnumfine").isVisible() && !txt_vett.get("docnumfine").getInt().equals(0))
		{
			tmp_where = " @AND provvig_num <= "+txt_vett.get("docnumfine").getInt();
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("docnumfine"))
				ret_filters += tmp_where;
		}

		// The group is text, compared as a quoted string on provvig_group, so its order is
		// alphabetical: 'B' sorts above 'AZ'.
		if(txt_vett.get("docgroupiniz").isVisible() && !txt_vett.get("docgroupiniz").getText().isEmpty())
		{
			tmp_where = " @AND provvig_group >= '"+sqlText(txt_vett.get("docgroupiniz").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("docgroupiniz"))
				ret_filters += tmp_where;
		}

		if(txt_vett.get("docgroupfine").isVisible() && !txt_vett.get("docgroupfine").getText().isEmpty())
		{
			tmp_where = " @AND provvig_group <= '"+sqlText(txt_vett.get("docgroupfine").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("docgroupfine"))
				ret_filters += tmp_where;
		}

		if(txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getText().isEmpty())
		{
			// Subject codes are tested for empty text but written with getInt and no quotes, since
			// they are compared with the numeric provvig_cliencode.
			tmp_where = " @AND provvig_cliencode >= "+txt_vett.get("clifor_iniz").getInt();
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("clifor_iniz"))
				ret_filters += tmp_where;
		}

		if(txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getText().isEmpty())
		{
			tmp_where = " @AND provvig_cliencode <= "+txt_vett.get("clifor_fine").getInt();
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("clifor_fine"))
				ret_filters += tmp_where;
		}

		// The subject multi-select maps clifor_code onto provvig_cliencode as an integer column,
		// so the chosen subjects filter the commission rows directly.
		popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code", "provvig_cliencode", Popup_Filter.TYPECOL_INT);		
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		
		// The product-code range applies only while both description bounds are empty, whether or
		// not the description fields are visible: filling a description replaces the code range
		// rather than adding to it.
		if(txt_vett.get("descpro_iniz").getText().isEmpty() && txt_vett.get("descpro_fine").getText().isEmpty())
		{
			if(txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty())
			{
				tmp_where = " @AND movmag_codepro >= '"+sqlText(txt_vett.get("codepro_iniz").getText())+"'";
				WHERE += tmp_where;
				
				if(sel_filters != null && sel_filters.contains("codepro_iniz"))
					ret_filters += tmp_where;
			}
			
			if(txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty())
			{
				tmp_where = " @AND movmag_codepro <= '"+sqlText(txt_vett.get("codepro_fine").getText())+"'";
				WHERE += tmp_where;
				
				if(sel_filters != null && sel_filters.contains("codepro_fine"))
					ret_filters += tmp_where;
			}
		}
		
		// Descriptions compare as strings on movmag_descpro, so bounds work alphabetically: a
		// range from 'B' to 'D' keeps 'CAVO' but drops 'DADO', because 'DADO' sorts after 'D'.
		if(txt_vett.get("descpro_iniz").isVisible() && !txt_vett.get("descpro_iniz").getText().isEmpty())
		{
			tmp_where = " @AND movmag_descpro >= '"+sqlText(txt_vett.get("descpro_iniz").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("descpro_iniz"))
				ret_filters += tmp_where;
		}

		if(txt_vett.get("descpro_fine").isVisible() && !txt_vett.get("descpro_fine").getText().isEmpty())
		{
			tmp_where = " @AND movmag_descpro <= '"+sqlText(txt_vett.get("descpro_fine").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("descpro_fine"))
				ret_filters += tmp_where;
		}

		// Lots compare as quoted strings on movmag_numlotto; like the product columns, this needs
		// the print query to expose the warehouse-movement columns named here.
		if(txt_vett.get("lotto_iniz").isVisible() && !txt_vett.get("lotto_iniz").getText().isEmpty())
		{ 
			tmp_where = " @AND movmag_numlotto >= '"+sqlText(txt_vett.get("lotto_iniz").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("lotto_iniz"))
				ret_filters += tmp_where;
		}

		if(txt_vett.get("lotto_fine").isVisible() && !txt_vett.get("lotto_fine").getText().isEmpty())
		{
			tmp_where = " @AND movmag_numlotto <= '"+sqlText(txt_vett.get("lotto_fine").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("lotto_fine"))
				ret_filters += tmp_where;
		}

		// Subject category, group and zone bounds apply to clifor columns: categ_1 to
		// clifor_categ_1, categ_2 to clifor_categ_2, and so on. Each pair is followed by its
		// multi-select, which maps the lookup table's code onto the same column.
		if(txt_vett.get("categ_1_iniz").isVisible() && !txt_vett.get("categ_1_iniz").getText().isEmpty())
		{ 
			tmp_where = " @AND clifor_categ_1 >= '"+sqlText(txt_vett.get("categ_1_iniz").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("categ_1_iniz"))
				ret_filters += tmp_where;
		}

		if(txt_vett.get("categ_1_fine").isVisible() && !txt_vett.get("categ_1_fine").getText().isEmpty())
		{ 
			tmp_where = " @AND clifor_categ_1 <= '"+sqlText(txt_vett.get("categ_1_fine").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("categ_1_fine"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("categ_1_lis").getFilterWhere("catclifor_code", "clifor_categ_1", Popup_Filter.TYPECOL_STR);		
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		
		if(txt_vett.get("categ_2_iniz").isVisible() && !txt_vett.get("categ_2_iniz").getText().isEmpty())
		{ 
			tmp_where = " @AND clifor_categ_2 >= '"+sqlText(txt_vett.get("categ_2_iniz").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("categ_2_iniz"))
				ret_filters += tmp_where;
		}

		if(txt_vett.get("categ_2_fine").isVisible() && !txt_vett.get("categ_2_fine").getText().isEmpty())
		{ 
			tmp_where = " @AND clifor_categ_2 <= '"+sqlText(txt_vett.get("categ_2_fine").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("categ_2_fine"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("categ_2_lis").getFilterWhere("catclifor_code", "clifor_categ_2", Popup_Filter.TYPECOL_STR);		
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		
		if(txt_vett.get("gruppo_1_iniz").isVisible() && !txt_vett.get("gruppo_1_iniz").getText().isEmpty())
		{ 
			tmp_where = " @AND clifor_gruppo_1 >= '"+sqlText(txt_vett.get("gruppo_1_iniz").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("gruppo_1_iniz"))
				ret_filters += tmp_where;
		}

		if(txt_vett.get("gruppo_1_fine").isVisible() && !txt_vett.get("gruppo_1_fine").getText().isEmpty())
		{ 
			tmp_where = " @AND clifor_gruppo_1 <= '"+sqlText(txt_vett.get("gruppo_1_fine").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("gruppo_1_fine"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("gruppo_1_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_1", Popup_Filter.TYPECOL_STR);		
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		
		if(txt_vett.get("gruppo_2_iniz").isVisible() && !txt_vett.get("gruppo_2_iniz").getText().isEmpty())
		{ 
			tmp_where = " @AND clifor_gruppo_2 >= '"+sqlText(txt_vett.get("gruppo_2_iniz").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("gruppo_2_iniz"))
				ret_filters += tmp_where;
		}

		if(txt_vett.get("gruppo_2_fine").isVisible() && !txt_vett.get("gruppo_2_fine").getText().isEmpty())
		{ 
			tmp_where = " @AND clifor_gruppo_2 <= '"+sqlText(txt_vett.get("gruppo_2_fine").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("gruppo_2_fine"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("gruppo_2_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_2", Popup_Filter.TYPECOL_STR);		
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		
		// Both zone pairs use the tabzone list but filter different columns: zona_1 filters
		// clifor_zona and zona_2 filters clifor_zonasub.
		if(txt_vett.get("zona_1_iniz").isVisible() && !txt_vett.get("zona_1_iniz").getText().isEmpty())
		{ 
			tmp_where = " @AND clifor_zona >= '"+sqlText(txt_vett.get("zona_1_iniz").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("zona_1_iniz"))
				ret_filters += tmp_where;
		}

		if(txt_vett.get("zona_1_fine").isVisible() && !txt_vett.get("zona_1_fine").getText().isEmpty())
		{ 
			tmp_where = " @AND clifor_zona <= '"+sqlText(txt_vett.get("zona_1_fine").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("zona_1_fine"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("zona_1_lis").getFilterWhere("tabzone_code", "clifor_zona", Popup_Filter.TYPECOL_STR);		
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		
		if(txt_vett.get("zona_2_iniz").isVisible() && !txt_vett.get("zona_2_iniz").getText().isEmpty())
		{ 
			tmp_where = " @AND clifor_zonasub >= '"+sqlText(txt_vett.get("zona_2_iniz").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("zona_2_iniz"))
				ret_filters += tmp_where;
		}

		if(txt_vett.get("zona_2_fine").isVisible() && !txt_vett.get("zona_2_fine").getText().isEmpty())
		{ 
			tmp_where = " @AND clifor_zonasub <= '"+sqlText(txt_vett.get("zona_2_fine").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("zona_2_fine"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("zona_2_lis").getFilterWhere("tabzone_code", "clifor_zonasub", Popup_Filter.TYPECOL_STR);		
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		
		// Agent codes are quoted strings compared on provvig_codeage, the same column
		// getOrderByCol sorts on first.
		if(txt_vett.get("agenteiniz").isVisible() && !txt_vett.get("agenteiniz").getText().isEmpty())
		{ 
			tmp_where = " @AND provvig_codeage >= '"+sqlText(txt_vett.get("agenteiniz").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("agenteiniz"))
				ret_filters += tmp_where;
		}

		if(txt_vett.get("agentefine").isVisible() && !txt_vett.get("agentefine").getText().isEmpty())
		{
			tmp_where = " @AND provvig_codeage <= '"+sqlText(txt_vett.get("agentefine").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("agentefine"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("agente_lis").getFilterWhere("tabage_code", "provvig_codeage", Popup_Filter.TYPECOL_STR);		
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		
		// Payment, destination and carrier bounds filter the document header columns
		// tesdoc_codpag, tesdoc_coddes_1, tesdoc_codvett_1 and tesdoc_codvett_2, so the print
		// query has to provide header columns next to the commission ones.
		if(txt_vett.get("pagaminiz").isVisible() && !txt_vett.get("pagaminiz").getText().isEmpty())
		{ 
			tmp_where = " @AND tesdoc_codpag >= '"+sqlText(txt_vett.get("pagaminiz").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("pagaminiz"))
				ret_filters += tmp_where;
		}

		if(txt_vett.get("pagamfine").isVisible() && !txt_vett.get("pagamfine").getText().isEmpty())
		{
			tmp_where = " @AND tesdoc_codpag <= '"+sqlText(txt_vett.get("pagamfine").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("pagamfine"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("pagam_lis").getFilterWhere("tabpag_code", "tesdoc_codpag", Popup_Filter.TYPECOL_STR);		
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		
		// Destination codes are strings on tesdoc_coddes_1; the destination multi-select is
		// narrowed by settaText to one subject's destinations when both subject bounds hold the
		// same code.
		if(txt_vett.get("destin_1_iniz").isVisible() && !txt_vett.get("destin_1_iniz").getText().isEmpty())
		{
			tmp_where = " @AND tesdoc_coddes_1 >= '"+sqlText(txt_vett.get("destin_1_iniz").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("destin_1_iniz"))
				ret_filters += tmp_where;
		}

		if(txt_vett.get("destin_1_fine").isVisible() && !txt_vett.get("destin_1_fine").getText().isEmpty())
		{
			tmp_where = " @AND tesdoc_coddes_1 <= '"+sqlText(txt_vett.get("destin_1_fine").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("destin_1_fine"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("destin_1_lis").getFilterWhere("varind_code", "tesdoc_coddes_1", Popup_Filter.TYPECOL_STR);		
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		
		// The two carrier pairs are compared separately, the first on tesdoc_codvett_1 and the
		// second on tesdoc_codvett_2, each as a quoted string.
		if(txt_vett.get("vettore_1_iniz").isVisible() && !txt_vett.get("vettore_1_iniz").getText().isEmpty())
		{
			tmp_where = " @AND tesdoc_codvett_1 >= '"+sqlText(txt_vett.get("vettore_1_iniz").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("vettore_1_iniz"))
				ret_filters += tmp_where;
		}

		if(txt_vett.get("vettore_1_fine").isVisible() && !txt_vett.get("vettore_1_fine").getText().isEmpty())
		{ 
			tmp_where = " @AND tesdoc_codvett_1 <= '"+sqlText(txt_vett.get("vettore_1_fine").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("vettore_1_fine"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("vettore_1_lis").getFilterWhere("tabvett_code", "tesdoc_codvett_1", Popup_Filter.TYPECOL_STR);		
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		
		if(txt_vett.get("vettore_2_iniz").isVisible() && !txt_vett.get("vettore_2_iniz").getText().isEmpty())
		{ 
			tmp_where = " @AND tesdoc_codvett_2 >= '"+sqlText(txt_vett.get("vettore_2_iniz").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("vettore_2_iniz"))
				ret_filters += tmp_where;
		}
		
		if(txt_vett.get("vettore_2_fine").isVisible() && !txt_vett.get("vettore_2_fine").getText().isEmpty())
		{
			tmp_where = " @AND tesdoc_codvett_2 <= '"+sqlText(txt_vett.get("vettore_2_fine").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("vettore_2_fine"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("vettore_2_lis").getFilterWhere("tabvett_code", "tesdoc_codvett_2", Popup_Filter.TYPECOL_STR);		
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// gl.fixkeys, when the launcher provides it, maps a column name to a list of String
		// arrays, each giving an operator at PAR_OPER and a value at PAR_VALUE. Every pair adds
		// one condition, to WHERE only, with the value quoted and its apostrophes doubled: column
		// provvig_codeage with operator = and value A1 adds @AND provvig_codeage = 'A1'.
		if(gl.fixkeys != null)
		{
			for(Map.Entry<String, Object> entry: gl.fixkeys.entrySet())
			{
				@SuppressWarnings("unchecked")
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>)entry.getValue();
				for(int x=0; x<tmp_vett.size(); x++)			
					WHERE = WHERE.concat(" @AND "+entry.getKey()+" "+tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" '"+sqlText(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]) + "'");
			}
		}
		
		// Only the first placeholder becomes WHERE and every later one AND: ' @AND a >= 1 @AND b
		// <= 2' turns into ' WHERE a >= 1 AND b <= 2'. replaceFirst and replaceAll take regular
		// expressions, and @AND holds no special characters, so it matches literally.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");
		// The returned string is converted on its own, so its first condition also starts with
		// WHERE even when it holds different conditions from the WHERE field.
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");
		return ret_filters;
	}

    
    /**
     * Toolbar listener handed to Lis_Form in initialize. The external-program button opens, as a
     * dialog, the master-data program that belongs to the field holding focus; every other toolbar
     * button goes to the toolbar's generic esegui.
     */
    private class TBListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent evt) {
            // The branches compare the focused component with each field in turn. Both bounds of a
            // pair open the same program, and a focused component that matches none opens nothing
            // but still gets focus back below.
            if (evt.getSource() == baseform.getToolBar().btntb_progext) {
            	// Apertura PROGRAMMI ESTERNI: 
            	if (getCompFocus() == txt_vett.get("codepro_iniz") ) {
                    MyClassLoader.execPrg(context, "ges0400","", Gest_Lancio.VISMODE_DLG);// anagr prodotto
            	} else if (getCompFocus() == txt_vett.get("codepro_fine") ) {
                    MyClassLoader.execPrg(context, "ges0400","", Gest_Lancio.VISMODE_DLG);// anagr prodotto
            	} else if (getCompFocus() == txt_vett.get("doccodeiniz") ) {
                    MyClassLoader.execPrg(context, "ges2260","", Gest_Lancio.VISMODE_DLG);// anagr tipo documenti
            	} else if (getCompFocus() == txt_vett.get("doccodefine") ) {
                    MyClassLoader.execPrg(context, "ges2260","", Gest_Lancio.VISMODE_DLG);// anagr tipo documenti
            	} else if (getCompFocus() == txt_vett.get("clifor_iniz") || getCompFocus() == txt_vett.get("clifor_fine")) {
                    // Both subject bounds share one branch and open the same program.
                    MyClassLoader.execPrg(context, "ges0200","", Gest_Lancio.VISMODE_DLG);// anagr clienti/fornitori
            	} else if (getCompFocus() == txt_vett.get("codlis") ) {
                    MyClassLoader.execPrg(context, "ges5500","", Gest_Lancio.VISMODE_DLG);// anagr tipo di listino
            	} else if (getCompFocus() == txt_vett.get("codedep_iniz") ) {
                    MyClassLoader.execPrg(context, "ges2500","", Gest_Lancio.VISMODE_DLG);// anagr deposito
            	} else if (getCompFocus() == txt_vett.get("codedep_fine") ) {
                    MyClassLoader.execPrg(context, "ges2500","", Gest_Lancio.VISMODE_DLG);// anagr deposito
            	} else if (getCompFocus() == txt_vett.get("catpro_1_iniz") ) {
                    MyClassLoader.execPrg(context, "ges2400","", Gest_Lancio.VISMODE_DLG);// anagr categoria merceologica dei prodotti
            	} else if (getCompFocus() == txt_vett.get("catpro_1_fine") ) {
                    MyClassLoader.execPrg(context, "ges2400","", Gest_Lancio.VISMODE_DLG);// anagr categoria merceologica dei prodotti
            	} else if (getCompFocus() == txt_vett.get("catpro_2_iniz") ) {
                    MyClassLoader.execPrg(context, "ges2400","", Gest_Lancio.VISMODE_DLG);// anagr categoria merceologica dei prodotti
            	} else if (getCompFocus() == txt_vett.get("catpro_2_fine") ) {
                    MyClassLoader.execPrg(context, "ges2400","", Gest_Lancio.VISMODE_DLG);// anagr categoria merceologica dei prodotti
            	} else if (getCompFocus() == txt_vett.get("catpro_3_iniz") ) {
                    MyClassLoader.execPrg(context, "ges2400","", Gest_Lancio.VISMODE_DLG);// anagr categoria merceologica dei prodotti
            	} else if (getCompFocus() == txt_vett.get("catpro_3_fine") ) {
                    MyClassLoader.execPrg(context, "ges2400","", Gest_Lancio.VISMODE_DLG);// anagr categoria merceologica dei prodotti
            	} else if (getCompFocus() == txt_vett.get("gruppo_pro_iniz") ) {
                    MyClassLoader.execPrg(context, "ges2460","", Gest_Lancio.VISMODE_DLG);// anagr gruppo merceologico dei prodotti
            	} else if (getCompFocus() == txt_vett.get("gruppo_pro_fine") ) {
                    MyClassLoader.execPrg(context, "ges2460","", Gest_Lancio.VISMODE_DLG);// anagr gruppo merceologico dei prodotti
            	} else if (getCompFocus() == txt_vett.get("fornabit_1_iniz") ) {
                    MyClassLoader.execPrg(context, "ges0300","", Gest_Lancio.VISMODE_DLG);// anagr clienti/fornitori abituale
            	} else if (getCompFocus() == txt_vett.get("fornabit_1_fine") ) {
                    MyClassLoader.execPrg(context, "ges0300","", Gest_Lancio.VISMODE_DLG);// anagr clienti/fornitori abituale
            	} else if (getCompFocus() == txt_vett.get("fornabit_2_iniz") ) {
                    MyClassLoader.execPrg(context, "ges0300","", Gest_Lancio.VISMODE_DLG);// anagr clienti/fornitori abituale
            	} else if (getCompFocus() == txt_vett.get("fornabit_2_fine") ) {
                    MyClassLoader.execPrg(context, "ges0300","", Gest_Lancio.VISMODE_DLG);// anagr clienti/fornitori abituale
            	} else if (getCompFocus() == txt_vett.get("sconto_pro_iniz") ) {
                    MyClassLoader.execPrg(context, "ges2900","", Gest_Lancio.VISMODE_DLG);// anagr tipologia sconti forniti dal produttore
            	} else if (getCompFocus() == txt_vett.get("sconto_pro_fine") ) {
                    MyClassLoader.execPrg(context, "ges2900","", Gest_Lancio.VISMODE_DLG);// anagr tipologia sconti forniti dal produttore
            	} else if (getCompFocus() == txt_vett.get("provv_pro_iniz") ) {
                    MyClassLoader.execPrg(context, "ges2800","", Gest_Lancio.VISMODE_DLG);// anagr tipologia provvigioni fornite dal produttore
            	} else if (getCompFocus() == txt_vett.get("provv_pro_fine") ) {
                    MyClassLoader.execPrg(context, "ges2800","", Gest_Lancio.VISMODE_DLG);// anagr tipologia provvigioni fornite dal produttore
            	} else if (getCompFocus() == txt_vett.get("codiva_pro_iniz") ) {
                    MyClassLoader.execPrg(context, "ges2600","", Gest_Lancio.VISMODE_DLG);// anagr codice iva
            	} else if (getCompFocus() == txt_vett.get("codiva_pro_fine") ) {
                    MyClassLoader.execPrg(context, "ges2600","", Gest_Lancio.VISMODE_DLG);// anagr codice iva
            	} else if (getCompFocus() == txt_vett.get("categ_1_iniz") ) {
                    MyClassLoader.execPrg(context, "ges2410","", Gest_Lancio.VISMODE_DLG);// anagr categoria
            	} else if (getCompFocus() == txt_vett.get("categ_1_fine") ) {
                    MyClassLoader.execPrg(context, "ges2410","", Gest_Lancio.VISMODE_DLG);// anagr categoria
            	} else if (getCompFocus() == txt_vett.get("categ_2_iniz") ) {
                    MyClassLoader.execPrg(context, "ges2410","", Gest_Lancio.VISMODE_DLG);// anagr categoria
            	} else if (getCompFocus() == txt_vett.get("categ_2_fine") ) {
                    MyClassLoader.execPrg(context, "ges2410","", Gest_Lancio.VISMODE_DLG);// anagr categoria
            	} else if (getCompFocus() == txt_vett.get("gruppo_1_iniz") ) {
                    MyClassLoader.execPrg(context, "ges2450","", Gest_Lancio.VISMODE_DLG);// anagr gruppo
            	} else if (getCompFocus() == txt_vett.get("gruppo_1_fine") ) {
                    MyClassLoader.execPrg(context, "ges2450","", Gest_Lancio.VISMODE_DLG);// anagr gruppo
            	} else if (getCompFocus() == txt_vett.get("gruppo_2_iniz") ) {
                    MyClassLoader.execPrg(context, "ges2450","", Gest_Lancio.VISMODE_DLG);// anagr gruppo
            	} else if (getCompFocus() == txt_vett.get("gruppo_2_fine") ) {
                    MyClassLoader.execPrg(context, "ges2450","", Gest_Lancio.VISMODE_DLG);// anagr gruppo
            	} else if (getCompFocus() == txt_vett.get("zona_1_iniz") ) {
                    MyClassLoader.execPrg(context, "ges3500","", Gest_Lancio.VISMODE_DLG);// anagr zone
            	} else if (getCompFocus() == txt_vett.get("zona_1_fine") ) {
                    MyClassLoader.execPrg(context, "ges3500","", Gest_Lancio.VISMODE_DLG);// anagr zone
            	} else if (getCompFocus() == txt_vett.get("zona_2_iniz") ) {
                    MyClassLoader.execPrg(context, "ges3500","", Gest_Lancio.VISMODE_DLG);// anagr zone
            	} else if (getCompFocus() == txt_vett.get("zona_2_fine") ) {
                    MyClassLoader.execPrg(context, "ges3500","", Gest_Lancio.VISMODE_DLG);// anagr zone
            	} else if (getCompFocus() == txt_vett.get("agenteiniz") ) {
                    MyClassLoader.execPrg(context, "ges0100","", Gest_Lancio.VISMODE_DLG);// anagr agenti
            	} else if (getCompFocus() == txt_vett.get("agentefine") ) {
                    MyClassLoader.execPrg(context, "ges0100","", Gest_Lancio.VISMODE_DLG);// anagr agenti
            	} else if (getCompFocus() == txt_vett.get("pagaminiz") ) {
                    MyClassLoader.execPrg(context, "ges3100","", Gest_Lancio.VISMODE_DLG);// anagr tipo di pagamento
            	} else if (getCompFocus() == txt_vett.get("pagamfine") ) {
                    MyClassLoader.execPrg(context, "ges3100","", Gest_Lancio.VISMODE_DLG);// anagr tipo di pagamento
            	} else if (getCompFocus() == txt_vett.get("destin_1_iniz") ) {
                    MyClassLoader.execPrg(context, "ges3300","", Gest_Lancio.VISMODE_DLG);// anagr sedi alt.rife.cli/for.
            	} else if (getCompFocus() == txt_vett.get("destin_1_fine") ) {
                    MyClassLoader.execPrg(context, "ges3300","", Gest_Lancio.VISMODE_DLG);// anagr sedi alt.rife.cli/for.
            	} else if (getCompFocus() == txt_vett.get("vettore_1_iniz") ) {
                    MyClassLoader.execPrg(context, "ges2550","", Gest_Lancio.VISMODE_DLG);// anagr vettore
            	} else if (getCompFocus() == txt_vett.get("vettore_1_fine") ) {
                    MyClassLoader.execPrg(context, "ges2550","", Gest_Lancio.VISMODE_DLG);// anagr vettore
            	} else if (getCompFocus() == txt_vett.get("vettore_2_iniz") ) {
                    MyClassLoader.execPrg(context, "ges2550","", Gest_Lancio.VISMODE_DLG);// anagr vettore
            	} else if (getCompFocus() == txt_vett.get("vettore_2_fine") ) {
                    MyClassLoader.execPrg(context, "ges2550","", Gest_Lancio.VISMODE_DLG);// anagr vettore
            	}
            	// Focus returns to whichever field was active when the button was pressed, so the
            	// user continues in the same field.
            	getCompFocus().requestFocusInWindow();                

            } else {
            	// Any other toolbar button is handled by the toolbar itself, given this form's
            	// connection and progname to identify the program asking.
            	baseform.getToolBar().esegui(context, conn, (JButton) evt.getSource(), progname );
            }
        }

    }

	

	/**
	 * Wires all interaction once initialize has built the components. That covers the focus
	 * listener, the subject-type combo and hand-written list buttons for document codes, document
	 * rows, subjects, descriptions, lots and destinations. It also covers generic btnrecord_obj
	 * lookups for the other pairs and gest_event links from each field to its list button and the
	 * external-program button. It must not run before initialize, since every map lookup here
	 * expects the keys created there.
	 */
	public void settaeventi() {
		// Attaches focusListener to the form's data fields so that leaving one runs settaText for
		// it.
		baseform.setDatiFocus(focusListener);
		
		if (baseform.tabbedpane != null) {
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					if (baseform.tabbedpane.getSelectedIndex() == 0 || baseform.tabbedpane.getSelectedIndex() == 1) {
	                }
					else {
						int ind_tab = baseform.tabbedpane.getSelectedIndex();
					}
				}
			});
		}	
		  
		  
		// Changing the subject type reruns setClifor, clearing both subject codes and retargeting
		// the subject and document-code lists; the combo's panel is hidden in initialize.
		cmb_vett.get("causmag_typesogg").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				setClifor();
			}
		});
		  
		// Lists document types for the starting code. Its filter comes from setta_filtri with
		// doctype and the end code, so the start cannot be chosen above an end already set.
		// causmag is joined because the doctype rule and the subject-type groups below name
		// causmag_typesogg.
		btn_vett.get("doccodeiniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("doccodeiniz").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("causmag_typesogg");
				sel_filters.add("doctype");
				sel_filters.add("doccodefine");
				ListParams lp = new ListParams("tabdoc");
				lp.WHERE = setta_filtri(sel_filters);
				lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
				// A non-empty vett_docgen_typedoc replaces the filtered WHERE with an OR group of
				// allowed types. For example, 1 and 3 give ' @AND (tabdoc_typedoc = 1 OR
				// tabdoc_typedoc = 3)', and a single 5 gives ' @AND (tabdoc_typedoc = 5)'. The
				// first element opens the bracket, the last one closes it, and OR separates the
				// rest.
				if (vett_docgen_typedoc != null && vett_docgen_typedoc.size() > 0) {
					lp.WHERE = "";
					for (int x=0;x < vett_docgen_typedoc.size(); x++) {
						if (x==0) {
							lp.WHERE = lp.WHERE.concat(" @AND (");
						}
						lp.WHERE = lp.WHERE.concat("tabdoc_typedoc = " + vett_docgen_typedoc.get(x));
						if (x==vett_docgen_typedoc.size()-1) {
							lp.WHERE = lp.WHERE.concat(")");
						}
						else {
							lp.WHERE = lp.WHERE.concat(" OR ");
						}
					}
				}
				
				// Subject types add a second OR group in the same shape, appended to whatever
				// WHERE already holds, so with both lists set a document must match one entry of
				// each group.
				if (vett_docgen_typesogg != null && vett_docgen_typesogg.size() > 0) {
					for (int x=0;x < vett_docgen_typesogg.size(); x++) {
						if (x==0) {
							lp.WHERE = lp.WHERE.concat(" @AND (");
						}
						lp.WHERE = lp.WHERE.concat("causmag_typesogg = " + vett_docgen_typesogg.get(x));
						if (x==vett_docgen_typesogg.size()-1) {
							lp.WHERE = lp.WHERE.concat(")");
						}
						else {
							lp.WHERE = lp.WHERE.concat(" OR ");
						}
					}
				}
				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				// An empty result leaves the field untouched; otherwise the code is copied and
				// settaText refreshes its description, which queries only if the field reports
				// changed text.
				if (valoresel.size()!=0) {
					txt_vett.get("doccodeiniz").setText(valoresel.get("tabdoc_code"));
					settaText(txt_vett.get("doccodeiniz"));
				}
			}
		});
		  
		btn_vett.get("doccodefine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("doccodefine").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("causmag_typesogg");
				sel_filters.add("doctype");
				sel_filters.add("doccodeiniz");
				ListParams lp = new ListParams("tabdoc");
				// The end-code list is filtered by the doctype rule and the start code, so the end
				// cannot be chosen below the start.
				lp.WHERE = setta_filtri(sel_filters);
				lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				if (valoresel.size()!=0) {
					txt_vett.get("doccodefine").setText(valoresel.get("tabdoc_code"));
					// Unlike the start-code button, the description is copied from the chosen row
					// instead of being looked up again through settaText.
					lbl_doccodefine_des.setText(valoresel.get("tabdoc_descript"));
				}
			}
		});
		  
		// Picks the starting document among headers that have commission rows, then fills date,
		// number and group at once. The list is narrowed by the subject range, the document-code
		// range and the current end date, number and group, so the start cannot be chosen past the
		// end.
		btn_vett.get("btn_dociniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("docdateiniz").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("causmag_typesogg");
				sel_filters.add("clifor_iniz");
				sel_filters.add("clifor_fine");
				sel_filters.add("doccodeiniz");
				sel_filters.add("doccodefine");
				sel_filters.add("docdatefine");
				sel_filters.add("docnumfine");
				sel_filters.add("docgroupfine");
				ListParams lp = new ListParams("tesdoc");
				lp.LISTNAME = "docdateiniz";
				// Appended to the JOIN the ListParams was created with. The RIGHT JOIN on provvig
				// matches code, date, number and group, so a header with no commission row drops
				// out; tabdoc and causmag are joined so the document-code and subject-type
				// conditions can resolve.
				lp.JOIN += " RIGHT JOIN "+
						"provvig"+" ON "+"provvig_codedoc"+" = "+"tesdoc_code"+" AND "+
						"provvig_date"+" = "+"tesdoc_date"+" AND "+
						"provvig_num"+" = "+"tesdoc_num"+" AND "+
						"provvig_group"+" = "+"tesdoc_group"+
						" LEFT JOIN "+"tabdoc"+" ON "+"tesdoc_code"+" = "+"tabdoc_code"+
						" LEFT JOIN "+"causmag"+" ON "+"tesdoc_codmovmag"+" = "+"causmag_code";
				lp.WHERE = setta_filtri(sel_filters);
				HashMap<String, String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null,null,lp);
				if (valoresel.size()!=0) {
					// One pick sets three fields, which setta_filtri then turns into three
					// separate lower bounds on provvig_date, provvig_num and provvig_group rather
					// than one combined position: picking number 20 also excludes number 5 on a
					// later date.
					txt_vett.get("docdateiniz").setMyText(valoresel.get("tesdoc_date"));
					txt_vett.get("docnuminiz").setMyText(valoresel.get("tesdoc_num"));
					txt_vett.get("docgroupiniz").setMyText(valoresel.get("tesdoc_group"));
				}
			}
		});
		  
		// Mirror of the start-document list. The end is chosen among headers with commission rows,
		// bounded below by the current start date, number and group.
		btn_vett.get("btn_docfine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("docdatefine").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("causmag_typesogg");
				sel_filters.add("clifor_iniz");
				sel_filters.add("clifor_fine");
				sel_filters.add("doccodeiniz");
				sel_filters.add("doccodefine");
				sel_filters.add("docdateiniz");
				sel_filters.add("docnuminiz");
				sel_filters.add("docgroupiniz");
				ListParams lp = new ListParams("tesdoc");
				lp.LISTNAME = "docdatefine";
				lp.JOIN += " RIGHT JOIN "+
						"provvig"+" ON "+"provvig_codedoc"+" = "+"tesdoc_code"+" AND "+
						"provvig_date"+" = "+"tesdoc_date"+" AND "+
						"provvig_num"+" = "+"tesdoc_num"+" AND "+
						"provvig_group"+" = "+"tesdoc_group"+
						" LEFT JOIN "+"tabdoc"+" ON "+"tesdoc_code"+" = "+"tabdoc_code"+
						" LEFT JOIN "+"causmag"+" ON "+"tesdoc_codmovmag"+" = "+"causmag_code";
				lp.WHERE = setta_filtri(sel_filters);
				HashMap<String, String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null,null,lp);
				if (valoresel.size()!=0) {
					txt_vett.get("docdatefine").setMyText(valoresel.get("tesdoc_date"));
					txt_vett.get("docnumfine").setMyText(valoresel.get("tesdoc_num"));
					txt_vett.get("docgroupfine").setMyText(valoresel.get("tesdoc_group"));
				}
			}
		});
		
		// The customer list for the start code is bounded above by the end code when one is set:
		// an end of 250 gives @AND clifor_code <= 250. The chosen row's code and name are copied
		// directly and no settaText lookup follows.
		btn_vett.get("clifor_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("clifor_iniz").requestFocusInWindow();
				ListParams lp = new ListParams("clifor");
				if (txt_vett.get("clifor_fine").isVisible() && (txt_vett.get("clifor_fine").getInt() != 0)) {
					lp.WHERE = " @AND clifor_code <= "+txt_vett.get("clifor_fine").getInt();
				}
				lp.LISTNAME = "clifor_iniz";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", Clifor.TYPE_CLI, lp);
				if (valoresel.size()!=0) {
					txt_vett.get("clifor_iniz").setText(valoresel.get("clifor_code"));
					lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});	
		
		// Same for the end code, bounded below by the start code when that is not 0.
		btn_vett.get("clifor_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("clifor_fine").requestFocusInWindow();
				ListParams lp = new ListParams("clifor");
				if (txt_vett.get("clifor_iniz").isVisible() && (txt_vett.get("clifor_iniz").getInt() != 0)) {
					lp.WHERE = " @AND clifor_code >= "+txt_vett.get("clifor_iniz").getInt();
				}
				lp.LISTNAME = "clifor_fine";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", Clifor.TYPE_CLI, lp);
				if (valoresel.size()!=0) {
					txt_vett.get("clifor_fine").setText(valoresel.get("clifor_code"));
					lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});
		
		// Generic lookup buttons: each call wires a button to its field, names the opposite bound,
		// passes 0 for a start field or 1 for an end field, and gives the description label of the
		// field.
		Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_iniz"), txt_vett.get("codedep_iniz"), txt_vett.get("codedep_fine"), 0, lbl_codedep_iniz_des);
		Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_fine"), txt_vett.get("codedep_fine"), txt_vett.get("codedep_iniz"), 1, lbl_codedep_fine_des);
		
		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_iniz"), txt_vett.get("codepro_iniz"), txt_vett.get("codepro_fine"), 0, lbl_codepro_iniz_des);
		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_fine"), txt_vett.get("codepro_fine"), txt_vett.get("codepro_iniz"), 1, lbl_codepro_fine_des);

		// The price list is a single field, so no opposite bound and no side marker are passed.
		Listin.btnrecord_obj(conn, gl.applic, btn_vett.get("codlis"), txt_vett.get("codlis"), null, null, lbl_codlis_des);
		
		// Lists product descriptions for the start bound, limited to those not above the end
		// description when one is set, with apostrophes doubled inline as sqlText does. Only the
		// description text is copied back, since these fields have no label.
		btn_vett.get("descpro_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("descpro_iniz").requestFocusInWindow();
				ListParams lp = new ListParams("anapro");
				if (txt_vett.get("descpro_fine").isVisible() && (!txt_vett.get("descpro_fine").getText().isEmpty())) {
					lp.WHERE = " @AND anapro_descript <= '"+txt_vett.get("descpro_fine").getText().replace("'", "''")+"'";
				}
				lp.LISTNAME = "descpro_iniz";
				lp.ORDERBY = " ORDER BY anapro_descript";
				HashMap<String, String> valoresel = Anapro.lista(conn, gl.applic, "Lista", null, lp);
				if (valoresel.size()!=0) {
					txt_vett.get("descpro_iniz").setText(valoresel.get("anapro_descript"));
				}
			}
		});
		
		btn_vett.get("descpro_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("descpro_fine").requestFocusInWindow();
				ListParams lp = new ListParams("anapro");
				if (txt_vett.get("descpro_iniz").isVisible() && (!txt_vett.get("descpro_iniz").getText().isEmpty())) {
					lp.WHERE = " @AND anapro_descript >= '"+txt_vett.get("descpro_iniz").getText().replace("'", "''") + "'";
				}
				lp.LISTNAME = "descpro_fine";
				lp.ORDERBY = " ORDER BY anapro_descript";
				HashMap<String, String> valoresel = Anapro.lista(conn, gl.applic, "Lista", null, lp);
				if (valoresel.size()!=0) {
					txt_vett.get("descpro_fine").setText(valoresel.get("anapro_descript"));
				}
			}
		});
		
		// Lots come from warehouse movements, narrowed by the product range, the document-code
		// range (here on movmag_code), the date range (on movmag_date) and the end lot; the start
		// lot's own value is not applied to this list. GROUP BY movmag_numlotto returns one row
		// per lot.
		btn_vett.get("lotto_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("lotto_iniz").requestFocusInWindow();
				ListParams lp = new ListParams("movmag");
				if (txt_vett.get("codepro_iniz").isVisible() && (!txt_vett.get("codepro_iniz").getText().isEmpty())) {
					lp.WHERE += " @AND "+"movmag_codepro"+" >= '"+txt_vett.get("codepro_iniz").getText().replace("'", "''") + "'";
				}
				if (txt_vett.get("codepro_fine").isVisible() && (!txt_vett.get("codepro_fine").getText().isEmpty())) {
					lp.WHERE += " @AND "+"movmag_codepro"+" <= '"+txt_vett.get("codepro_fine").getText().replace("'", "''") + "'";
				}
				if (txt_vett.get("doccodeiniz").isVisible() && (!txt_vett.get("doccodeiniz").getText().isEmpty())) {
					lp.WHERE += " @AND "+"movmag_code"+" >= '"+txt_vett.get("doccodeiniz").getText().replace("'", "''") + "'";
				}
				if (txt_vett.get("doccodefine").isVisible() && (!txt_vett.get("doccodefine").getText().isEmpty())) {
					lp.WHERE += " @AND "+"movmag_code"+" <= '"+txt_vett.get("doccodefine").getText().replace("'", "''") + "'";
				}
				if (txt_vett.get("docdateiniz").isVisible() && (!txt_vett.get("docdateiniz").getText().isEmpty())) {
					lp.WHERE += " @AND "+"movmag_date"+" >= '"+txt_vett.get("docdateiniz").getDateDB() + "'";
				}
				if (txt_vett.get("docdatefine").isVisible() && (!txt_vett.get("docdatefine").getText().isEmpty())) {
					lp.WHERE += " @AND "+"movmag_date"+" <= '"+txt_vett.get("docdatefine").getDateDB() + "'";
				}
				if (txt_vett.get("lotto_fine").isVisible() && (!txt_vett.get("lotto_fine").getText().isEmpty())) {
					lp.WHERE += " @AND "+"movmag_numlotto"+" <= '"+txt_vett.get("lotto_fine").getText().replace("'", "''") + "'";
				}
				lp.LISTNAME = "lotto_iniz";
				// LARGCOLS, NAME_COLS and DB_COLS are parallel arrays of four entries each: the
				// width, heading and column of one list column must sit at the same index.
				lp.LARGCOLS = new Integer[]{120,120,120,200};
				lp.NAME_COLS = new String[]{"Codice","Data","Numero","Lotto"};
				lp.DB_COLS = new String[]{"movmag_code","movmag_date","movmag_num","movmag_numlotto"};
				lp.GROUPBY = " GROUP BY "+"movmag_numlotto";
				lp.ORDERBY = " ORDER BY "+"movmag_numlotto";
				// The lot list is shown through Popup_Lista directly, with progname and the movmag
				// table, and only the lot number is copied back.
				HashMap<String, String> valoresel = Popup_Lista.showDialog(conn, progname, "movmag", lp);
				if (valoresel.size()!=0) {
					txt_vett.get("lotto_iniz").setText(valoresel.get("movmag_numlotto"));
				}
			}
		});
		
		// Mirror of the start-lot list: the end lot is bounded below by the start lot instead of
		// above by the end lot.
		btn_vett.get("lotto_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("lotto_fine").requestFocusInWindow();
				ListParams lp = new ListParams("movmag");
				if (txt_vett.get("codepro_iniz").isVisible() && (!txt_vett.get("codepro_iniz").getText().isEmpty())) {
					lp.WHERE += " @AND "+"movmag_codepro"+" >= '"+txt_vett.get("codepro_iniz").getText().replace("'", "''") + "'";
				}
				if (txt_vett.get("codepro_fine").isVisible() && (!txt_vett.get("codepro_fine").getText().isEmpty())) {
					lp.WHERE += " @AND "+"movmag_codepro"+" <= '"+txt_vett.get("codepro_fine").getText().replace("'", "''") + "'";
				}
				if (txt_vett.get("doccodeiniz").isVisible() && (!txt_vett.get("doccodeiniz").getText().isEmpty())) {
					lp.WHERE += " @AND "+"movmag_code"+" >= '"+txt_vett.get("doccodeiniz").getText().replace("'", "''") + "'";
				}
				if (txt_vett.get("doccodefine").isVisible() && (!txt_vett.get("doccodefine").getText().isEmpty())) {
					lp.WHERE += " @AND "+"movmag_code"+" <= '"+txt_vett.get("doccodefine").getText().replace("'", "''") + "'";
				}
				if (txt_vett.get("docdateiniz").isVisible() && (!txt_vett.get("docdateiniz").getText().isEmpty())) {
					lp.WHERE += " @AND "+"movmag_date"+" >= '"+txt_vett.get("docdateiniz").getDateDB() + "'";
				}
				if (txt_vett.get("docdatefine").isVisible() && (!txt_vett.get("docdatefine").getText().isEmpty())) {
					lp.WHERE += " @AND "+"movmag_date"+" <= '"+txt_vett.get("docdatefine").getDateDB() + "'";
				}
				if (txt_vett.get("lotto_iniz").isVisible() && (!txt_vett.get("lotto_iniz").getText().isEmpty())) {
					lp.WHERE += " @AND "+"movmag_numlotto"+" >= '"+txt_vett.get("lotto_iniz").getText().replace("'", "''") + "'";
				}
				lp.LISTNAME = "lotto_fine";
				lp.LARGCOLS = new Integer[]{120,120,120,200};
				lp.NAME_COLS = new String[]{"Codice","Data","Numero","Lotto"};
				lp.DB_COLS = new String[]{"movmag_code","movmag_date","movmag_num","movmag_numlotto"};
				lp.GROUPBY = " GROUP BY "+"movmag_numlotto";
				lp.ORDERBY = " ORDER BY "+"movmag_numlotto";
				HashMap<String, String> valoresel = Popup_Lista.showDialog(conn, progname, "movmag", lp);
				if (valoresel.size()!=0) {
					txt_vett.get("lotto_fine").setText(valoresel.get("movmag_numlotto"));
				}
			}
		});
		
		// All three product category levels use Catprod, each level with its own pair of fields
		// and labels.
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_fine"), 0, lbl_catpro_1_iniz_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_fine"), txt_vett.get("catpro_1_fine"), txt_vett.get("catpro_1_iniz"), 1, lbl_catpro_1_fine_des);
		
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_fine"), 0, lbl_catpro_2_iniz_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_fine"), txt_vett.get("catpro_2_fine"), txt_vett.get("catpro_2_iniz"), 1, lbl_catpro_2_fine_des);

		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_fine"), 0, lbl_catpro_3_iniz_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_fine"), txt_vett.get("catpro_3_fine"), txt_vett.get("catpro_3_iniz"), 1, lbl_catpro_3_fine_des);
		
		Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_fine"), 0, lbl_gruppo_pro_iniz_des);
		Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_fine"), txt_vett.get("gruppo_pro_fine"), txt_vett.get("gruppo_pro_iniz"), 1, lbl_gruppo_pro_fine_des);
		
		// The usual-supplier lists run with TYPE_FOR, matching the supplier lookups in settaText.
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_iniz"), Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"), txt_vett.get("fornabit_1_fine"), 0, lbl_fornabit_1_iniz_des);
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_fine"), Clifor.TYPE_FOR, txt_vett.get("fornabit_1_fine"), txt_vett.get("fornabit_1_iniz"), 1, lbl_fornabit_1_fine_des);
		
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_iniz"), Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"), txt_vett.get("fornabit_2_fine"), 0, lbl_fornabit_2_iniz_des);
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_fine"), Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"), txt_vett.get("fornabit_2_iniz"), 1, lbl_fornabit_2_fine_des);

		// Discount and commission tables are listed with TYPEDESC_PRO and their product-code
		// columns (tabscon_codepro, tabprovv_codepro); each bound gets its own button and label
		// and no opposite bound.
		Tabscon.btnrecord_obj(conn,gl.applic, Tabscon.TYPEDESC_PRO /*  ===> prodotto */,
                              btn_vett.get("sconto_pro_iniz"),null, "tabscon_codepro",null,
                              txt_vett.get("sconto_pro_iniz"),lbl_sconto_pro_iniz_des);
		Tabscon.btnrecord_obj(conn,gl.applic, Tabscon.TYPEDESC_PRO /*  ===> prodotto */,
                              btn_vett.get("sconto_pro_fine"),null, "tabscon_codepro",null,
                              txt_vett.get("sconto_pro_fine"),lbl_sconto_pro_fine_des);

		Tabprovv.btnrecord_obj(conn,gl.applic, Tabprovv.TYPEDESC_PRO /*  ===> prodotto */,
                              btn_vett.get("provv_pro_iniz"),null, "tabprovv_codepro",null,
                              txt_vett.get("provv_pro_iniz"),lbl_provv_pro_iniz_des);
		Tabprovv.btnrecord_obj(conn,gl.applic, Tabprovv.TYPEDESC_PRO /*  ===> prodotto */,
                              btn_vett.get("provv_pro_fine"),null, "tabprovv_codepro",null,
                              txt_vett.get("provv_pro_fine"),lbl_provv_pro_fine_des);		

		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_fine"), 0, lbl_codiva_pro_iniz_des);
		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_fine"), txt_vett.get("codiva_pro_fine"), txt_vett.get("codiva_pro_iniz"), 1, lbl_codiva_pro_fine_des);
		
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
		
		// Carrier lists take no connection, matching the carrier lookups in settaText.
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_fine"), 0, lbl_vettore_1_iniz_des);
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_iniz"), 1, lbl_vettore_1_fine_des);
		
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_fine"), 0, lbl_vettore_2_iniz_des);
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_iniz"), 1, lbl_vettore_2_fine_des);

		
		
		// Destinations belong to one subject, so the list opens only when both subject bounds are
		// filled and equal. For example, 125 and 125 lists the destinations of subject 125, while
		// 125 and 130, or an empty bound, does nothing beyond moving focus.
		btn_vett.get("destin_1_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("destin_1_iniz").requestFocusInWindow();
				if (!txt_vett.get("clifor_iniz").getText().isEmpty() && !txt_vett.get("clifor_fine").getText().isEmpty() && txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) {
					Integer varind_type = 0;
					HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, txt_vett.get("clifor_iniz").getInt(), null);
					// A row whose varind_code is empty is ignored just like an empty result;
					// otherwise code and name are copied.
					if (valoresel.size()!=0 && !valoresel.get("varind_code").isEmpty()) {
						txt_vett.get("destin_1_iniz").setText(valoresel.get("varind_code"));
						lbl_destin_1_iniz_des.setText(valoresel.get("varind_ragsoc"));
					}
				}
			}
		});
		
		// Same rule for the end destination, which lists the same subject's destinations because
		// both bounds are equal.
		btn_vett.get("destin_1_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("destin_1_fine").requestFocusInWindow();
				if (!txt_vett.get("clifor_iniz").getText().isEmpty() && !txt_vett.get("clifor_fine").getText().isEmpty() && txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) {
					Integer varind_type = 0;
					HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, txt_vett.get("clifor_iniz").getInt(), null);
					if (valoresel.size()!=0 && !valoresel.get("varind_code").isEmpty()) {
						txt_vett.get("destin_1_fine").setText(valoresel.get("varind_code"));
						lbl_destin_1_fine_des.setText(valoresel.get("varind_ragsoc"));
					}
				}
			}
		});
		
		
		
		// gest_event ties each field to its list button and to the external-program toolbar
		// button. The fields linked here are the ones TBListener has branches for, apart from the
		// price list, which has a branch but no link.
		Globs.gest_event(txt_vett.get("codepro_iniz"), btn_vett.get("codepro_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codepro_fine"), btn_vett.get("codepro_fine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("doccodeiniz"), btn_vett.get("doccodeiniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("doccodefine"), btn_vett.get("doccodefine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("clifor_iniz"), btn_vett.get("clifor_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_fine"), btn_vett.get("clifor_fine"), baseform.getToolBar().btntb_progext);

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
	
//	**************************************************************
//	STAMPA
//	**************************************************************

	public Boolean stampa(String destin) 
	{
		// Dates are validated before any export object is created, so a bad date stops the print
		// with nothing prepared.
		if (!checkDati()) return false;
		
		// export is a field because MyTask, setta_dati and done all use it; every print replaces
		// it with a new instance.
		export = new Print_Export(null, context, gl);
		// settaGenerali, given the layout code from the toolbar, the program and the destination,
		// and then settaFile must both succeed; a false from either returns before the background
		// task is started.
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin)) return false;
		if (!export.settaFile()) return false;
						
		// The progress bar starts on a fixed 0 to 100 range and is re-initialised with the real
		// row count once the query has returned.
		baseform.progress.init(0,100,0,true);
		
		// Local SwingWorker that runs the query and the output off the event thread.
		// doInBackground returns one of the Globs.RET_ codes, and done hands it to export.end_doc.
		class MyTask extends SwingWorker<Object, Object>
			{
				/**
				 * Statement of the streamed query, kept as a field so the cancel handler can call
				 * cancel on it while the query runs; done closes it.
				 */
				private Statement st = null;
				/**
				 * Query text, kept as a field so the Runnable on the query thread can read it.
				 */
				private String query = "";
				/**
				 * Separate connection for the long read; the paid-amount updates go through the
				 * form's conn instead.
				 */
				private Connection conn_query = null;
				private Statement st_temp = null;
				private ResultSet rs_temp = null;
				/**
				 * Value returned at the end of doInBackground: RET_OK unless the cancel handler
				 * sets RET_CANCEL after stopping the statement.
				 */
				private String ret = Globs.RET_OK;
				/**
				 * Layout code copied from the toolbar when the task is built and used for every
				 * Coordi call in the query stage.
				 */
				private String coordi_code;
				private String coordi_appl;
				/**
				 * Created on the first printed row only when the paid-amount checkbox is ticked,
				 * then reused for every later update.
				 */
				private DatabaseActions tab_provvig;
				
				// vettori che contengono il risultato delle sintesi, vengono stampate alla fine 
				// del padre, al cambio del padre e a ogni riga del figlio
				// FIGLIO -------------------------------------------------------------
				private MyHashMap CF_VALUES;
				// RFIGLIO -------------------------------------------------------------
				private MyHashMap CR_VALUES;
				// CICLO -------------------------------------------------------------
				private MyHashMap CC_VALUES;
				// PADRE -------------------------------------------------------------
				private MyHashMap CT_VALUES;
										
				// 	***************************************************************************
				MyTask()
				{
					// The toolbar's layout code and the program name are copied at construction,
					// before the worker starts.
					coordi_code = baseform.getToolBar().coordi_code;
					coordi_appl = gl.applic;
					
					tab_provvig = null;
					
					// padre
					CT_VALUES = new MyHashMap();	
					// Four maps carry computed layout values: CC for each row (or the running
					// agent total in summary mode), CR for the month summary and CF for the agent
					// total. setta_dati searches CT, CC, CR and CF, in that order, for any
					// parameter not computed directly.
					CC_VALUES = new MyHashMap();
					CR_VALUES = new MyHashMap();
					CF_VALUES = new MyHashMap(); 
				}
				/**
				 * Order of work: rebuild WHERE, open a connection and a streaming statement,
				 * install the cancel handler and run the query on a helper thread. Then load the
				 * layout sections, write the fixed data and loop over the rows. Finally flush the
				 * last totals and write the closing fixed data.
				 */
				public String doInBackground()
				{
					try
					{
						// Called with null only to refresh the WHERE field from the current form
						// values; the returned string is not needed here.
						setta_filtri(null);
						
						// imposto query
						ArrayList<String> fixcols = new ArrayList<String>();
						//FIXCOL------------------------------------------------------------------------------
						fixcols.add("*");
						
						setMessage(1,"Esecuzione Query...");
						// A connection of its own, distinct from conn, which the paid-amount
						// updates keep using; a null connection ends the task with RET_ERROR.
						conn_query = Globs.DB.connetti(Database.DBAZI,true);
						if (conn_query == null) return Globs.RET_ERROR;
						
						// A forward-only, read-only cursor read in one pass, with a fetch size of
						// Integer.MIN_VALUE. Some JDBC drivers take that size as a request to
						// stream rows one at a time instead of loading the whole result.
						st = conn_query.createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
						st.setFetchSize(Integer.MIN_VALUE);
						
						// The cancel button is shared with earlier prints, so its old listeners
						// are removed first; otherwise one click would also run the handlers of
						// earlier tasks.
						for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) 
						{
							baseform.progress.btn_annulla.removeActionListener(act);
						}   
						// Cancel handler: after a Si/No confirmation it detaches itself, marks the
						// progress as cancelled and calls st.cancel to stop a running query; the
						// row loop checks isCancel on every pass.
						baseform.progress.btn_annulla.addActionListener(new ActionListener()
							{
								public void actionPerformed(ActionEvent e)
								{	
									// A click after cancellation has been set does nothing, so the
									// confirmation is never asked twice.
									if (baseform.progress.isCancel()) return;
									Object[] opt = {"    Si    ", "    No    "};
									int retmsg =
									Globs.optbox(
											context, 
											"Attenzione",
											"Confermi l'annullamento dell'operazione?",
											JOptionPane.WARNING_MESSAGE,
											JOptionPane.YES_NO_OPTION,
											null,
											opt,
											opt[1]);
									// Only option 0, Si, goes on; No, which is the default, or any
									// other answer returns without cancelling.
									if (retmsg != 0) return;
									
									baseform.progress.btn_annulla.removeActionListener(this);
									baseform.progress.setCancel(true);
									
									try
									{
										// ret becomes RET_CANCEL only if cancel succeeds. If
										// cancel throws, the error is reported, but isCancel is
										// already set, so the loop still stops at its next check.
										st.cancel();
										ret = Globs.RET_CANCEL;
									}
									catch(SQLException exst)
									{
										Globs.gest_errore(null,exst,true,false);
									}
								}
								});
						
						String joinagg = Globs.DEF_STRING;
						String groupby = Globs.DEF_STRING;
						String orderby = getOrderByCol();
						
						// The query is built from the layout's table (coordi_tablegen), the '*'
						// column list, the WHERE from setta_filtri and the agent, date and number
						// order. The loop reads totcount, the provvig_ columns, tabage_code,
						// tabage_ragsoc and tabdoc_typedoc by name, so the generated query has to
						// supply those columns.
						query = Coordi.getQuery(null,coordi_code,gl.applic,export.coordi_gg.getString("coordi_tablegen"),fixcols,joinagg,WHERE,groupby,orderby);
						
						System.out.println(query);
						setMessage(1,"Esecuzione Query...");
						
						// Esegue la query con un thread differente
						Thread t = new Thread(new Runnable()
						{
							// executeQuery runs on a helper thread while this worker waits on
							// join. A SQLException there, including one raised by st.cancel, is
							// reported and leaves rs_dati without a new result.
							public void run()
							{
								try
								{
									export.rs_dati = st.executeQuery(query);
								}
								catch(SQLException e)
								{			
									Globs.gest_errore(context,e,true,true);
								}	
							}
						});
						t.start();
						// join blocks the worker until the query returns or fails; an interrupt
						// here ends in the InterruptedException handler with RET_CANCEL.
						t.join();
												
						// Cancellation is checked first, so a query stopped by the cancel button
						// reports RET_CANCEL rather than no data.
						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
						if (export.rs_dati == null) return Globs.RET_NODATA;
						// next() moves onto the first row; the loop advances with next() at the
						// end of each pass and stops on isAfterLast, so the first row is processed
						// and not skipped.
						if (!export.rs_dati.next()) return Globs.RET_NODATA;
						
						// cerco i record delle coordinate di stampa
						ResultSet coordi_ct = null;
						ResultSet coordi_cc = null;
						ResultSet coordi_cr = null;
						ResultSet coordi_cf = null;
						ResultSet coordi_ff = null;
																			    		
						// Five layout sections are read with the same code and arguments,
						// differing only in the section number. As used below, ct is written when
						// an agent starts and cc for each row or each agent summary. cr is the
						// month summary, cf the agent total, and ff holds the fixed data.
						coordi_ct = Coordi.findrecord(null, coordi_code,gl.applic, 2, false, 1, 8);
						coordi_cc = Coordi.findrecord(null, coordi_code,gl.applic, 3, false, 1, 8);
						coordi_cr = Coordi.findrecord(null, coordi_code,gl.applic, 4, false, 1, 8);
						coordi_cf = Coordi.findrecord(null, coordi_code,gl.applic, 5, false, 1, 8);
						coordi_ff = Coordi.findrecord(null, coordi_code,gl.applic, 1, false, 1, 8);
						
						// Fixed data are filled while the cursor is on the first row, so any
						// column parameters among them take that row's values.
						if (coordi_ff != null) setta_dati(coordi_ff);																	
						export.scrivi_fissi();
						// totcount is read from the first row and used as the row total for the
						// progress bar and the messages; rows skipped by the commission-type
						// choice still count toward it.
						export.tot_row = export.rs_dati.getInt("totcount");
						baseform.progress.init(0,export.tot_row,0,false);
						
						// ciclo i record dei documenti
						ResultSetMetaData rsmd = export.rs_dati.getMetaData();
						
						// variabili che controllano la stampa dei vettori --------------------------
						boolean check_write = false;
						// Previous agent and month, compared with each processed row to spot a
						// change; skipped rows never update them.
						String save_change_agente = Globs.DEF_STRING;
						String save_change_mese = Globs.DEF_STRING;
																
						// One pass per row: skip by commission type, compute the signed amounts
						// and write the row in the chosen format. Then update the totals,
						// optionally update the paid amount, and advance.
						while (!export.rs_dati.isAfterLast()) 
						{												
							if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
							
							// cur_row counts every row read, skipped or not, so it keeps pace with
							// totcount.
							export.cur_row++;
							baseform.progress.setval(export.cur_row);
							// Integer arithmetic: row 37 of 200 shows 37 * 100 / 200 = 18 %.
							setMessage(2,(export.cur_row * 100/export.tot_row)+" %");
							setMessage(1,"Elaborazione Record "+export.cur_row+" di "+export.tot_row);								
												
							// se ho scelto di stampare in base al tipo provvigione, salto il record se serve
							if (cmb_vett.get("typeprovv").getSelectedIndex() == 1)
							{
								// Selection 1 keeps only rows whose paid amount differs from
								// Globs.DEF_DOUBLE; a skipped row advances the cursor and takes no
								// part in output, totals or updates.
								if (export.rs_dati.getDouble("provvig_provvpag") == Globs.DEF_DOUBLE)
								{
									export.rs_dati.next();
									continue;
								}									
							}
							else if (cmb_vett.get("typeprovv").getSelectedIndex() == 2)
							{
								// Selection 2 skips a row when the liquidated amount equals
								// DEF_DOUBLE or equals the matured amount: matured 100 with
								// liquidated 40 is kept, matured 100 with liquidated 100 is
								// skipped.
								if (export.rs_dati.getDouble("provvig_provvliq") == Globs.DEF_DOUBLE || 
									export.rs_dati.getDouble("provvig_provvliq") == export.rs_dati.getDouble("provvig_provvmat"))
								{
									export.rs_dati.next();
									continue;
								}									
							}
							else if (cmb_vett.get("typeprovv").getSelectedIndex() == 3)
							{
								// se ho la liquidata minore della maturata potrebbe essere un pagamento parziale
								if (export.rs_dati.getDouble("provvig_provvliq") < export.rs_dati.getDouble("provvig_provvmat") || 
								// oppure se la liquidata è uguale alla pagata le provvigioni sono saldate e quindi non le considero nel totale
								    export.rs_dati.getDouble("provvig_provvpag") == export.rs_dati.getDouble("provvig_provvliq"))
								{
									// Selection 3 keeps rows whose liquidated amount has reached
									// the matured one and is not yet fully paid. Matured 100,
									// liquidated 100, paid 0 is kept; liquidated 60 is skipped;
									// paid 100 is skipped. Selection 0 applies no skip at all.
									export.rs_dati.next();
									continue;
								}									
							}
							
							// imposto le variabili per la stampa del ciclo e di tutti i vettori
							Double provvig_impbase = export.rs_dati.getDouble("provvig_impbase");
							// The four amounts are read once into locals that feed the CC, CR and
							// CF totals below.
							Double provvig_provvmat = export.rs_dati.getDouble("provvig_provvmat");
							Double provvig_provvliq = export.rs_dati.getDouble("provvig_provvliq");
							Double provvig_provvpag = export.rs_dati.getDouble("provvig_provvpag");
							
							// per i documenti di tipo 7 cambio i segni
							if (export.rs_dati.getInt("tabdoc_typedoc") == 7)
							{
								// Rows whose tabdoc_typedoc is 7 enter the totals with all four
								// amounts negated: a base of 500 lowers the month and agent base
								// totals by 500.
								provvig_impbase = -provvig_impbase;
								provvig_provvmat = -provvig_provvmat;
								provvig_provvliq = -provvig_provvliq;
								provvig_provvpag = -provvig_provvpag;
							}									
							
							// Document number and description are prepared on every kept row,
							// whatever the export type: the number from number and group, the
							// description from code, date, number and group.
							CC_VALUES.put("CC_DOCNUM",Globs.getDocNum(export.rs_dati.getInt("provvig_num"),export.rs_dati.getString("provvig_group"),null));
							CC_VALUES.put("CC_DOCDESC",Globs.getDocDesc(export.rs_dati.getString("provvig_codedoc"),export.rs_dati.getString("provvig_date"),export.rs_dati.getInt("provvig_num"),export.rs_dati.getString("provvig_group"),null));
							
							// Text exports write the query columns as separated lines and HTML
							// exports as table rows; neither uses layout sections or totals, which
							// are handled only in the final branch.
							if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT))
							{
								// Column names are written once, before the data line of the first
								// row, and only when expcolcsv is set.
								if (export.cur_row == 1 && export.expcolcsv) // scrivo la testa delle colonne nel csv
								{
									// Columns 1 to count - 1 are written, with the separator
									// between them and not after the last one written: with 5
									// columns, columns 1 to 4 appear with 3 separators.
									for (int x=1; x < rsmd.getColumnCount(); ++x)
									{
										//scrivo il nome campo 
										if (rsmd.getColumnName(x) != null)
										{
											export.linetext.write(rsmd.getColumnName(x));
										}
										if (x != rsmd.getColumnCount()-1)
										{
											//separatore												
											export.linetext.write(export.sepcarcsv);
										}
									}
									export.linetext.newLine();
									export.linetext.flush();
								}
																
								// A null value writes nothing, so it shows as an empty item
								// between two separators.
								for (int x = 1; x< rsmd.getColumnCount(); ++x)
								{					
									//scrittura campo
									if (export.rs_dati.getString(x) != null)
									{
										export.linetext.write(export.rs_dati.getString(x));
									}
									//separatore
									if (x != rsmd.getColumnCount()-1)										
									{
										export.linetext.write(export.sepcarcsv);
									}
								}									
								export.linetext.newLine();
								export.linetext.flush();
							}
							else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML))
							{
								// The header row is appended for the first row only; a null column
								// name gives an empty cell so the header still lines up with the
								// data cells.
								if (export.cur_row == 1)
								{
									export.linehtml.append("<tr>\n");
									for (int x=1; x < rsmd.getColumnCount(); ++x)
									{
										//scrivo il nome campo 
										if (rsmd.getColumnName(x) != null)
										{
											export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");										
										}
										else
										{
											export.linehtml.append("<td></td>\n");
										}
									}
									export.linehtml.append("</tr>\n");
									export.linehtml.flush();
								}
								
								export.linehtml.append("<tr>\n");
								for (int x = 1; x< rsmd.getColumnCount(); ++x)
								{					
									//scrittura campo
									if (export.rs_dati.getString(x) != null)
									{
										export.linehtml.append("<td>"+export.rs_dati.getString(x)+"</td>\n");
									}
									else
									{
										export.linehtml.append("<td></td>\n");
									}									
								}									
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							}
							else // altri formati
							{
								// Layout output (neither text nor HTML): agent and month changes
								// are detected first, then the analytic or summary branch writes
								// blocks, and the month and agent totals are updated in both
								// branches.
								boolean change_agente = false;
								boolean change_mese = false;
								String curr_agente = export.rs_dati.getString("provvig_codeage");
								
								// The month key concatenates two parts of provvig_date taken with
								// getCampoData, so rows share a group only when both parts match.
								String curr_mese = String.valueOf(Globs.getCampoData(2, export.rs_dati.getString("provvig_date"))) + 
												   Globs.getCampoData(1, export.rs_dati.getString("provvig_date"));
								
								// The first processed row always counts as both an agent change
								// and a month change, which is why the totals written on a change
								// are guarded by check_write.
								if (save_change_agente.isEmpty() || !save_change_agente.equals(curr_agente))
								{
									save_change_agente = curr_agente;
									change_agente = true;
								}
								
								if (save_change_mese.isEmpty() || !save_change_mese.equals(curr_mese))
								{
									save_change_mese = curr_mese;
									change_mese = true;
								}
													
								// Analytic mode, index 0: on a change the month summary is written
								// before the agent total, followed by a page break and the header
								// of the new agent; the row block itself comes last.
								if (cmb_vett.get("print_analsint").getSelectedIndex() == 0) // analitico ----------------------
								{									
									///////////////////////////// gestione vettori ////////////////////////////////////////////
									// se è cambiato il mese
									// scrivo tabella sintetica riepilogo per mese									
									if (change_mese && check_write)
									{
										// Totals are rounded to Main.gv.decconto decimals only
										// when written; the sums accumulate at full precision
										// between writes.
										for (Map.Entry<?, ?> entry : CR_VALUES.entrySet()) 
										{								  		
											// se contiene un double
											if (entry.getValue() instanceof Double) 
											{											
												CR_VALUES.put((String) entry.getKey(), Globs.DoubleRound((Double)entry.getValue(),Main.gv.decconto));
											}											
										}
												
										// After writing, azzeraVettori resets the month totals, so
										// each month summary covers only the rows since the
										// previous month change.
										setta_dati(coordi_cr);
										export.scrivi_ciclici(coordi_cr);
										
										// azzero i valori del vettore 
										azzeraVettori(CR_VALUES);										
									}	
																
									// se è cambiato l'agente 
									// scrivo il riepilogo per agente (se non è il primo rec)
									if (change_agente && check_write)
									{
										// The agent total is written only if the layout has that
										// section; the page break after it separates agents either
										// way.
										if (coordi_cf != null)
										{
											for (Map.Entry<?, ?> entry : CF_VALUES.entrySet()) 
											{								  		
												// se contiene un double
												if (entry.getValue() instanceof Double) 
												{											
													CF_VALUES.put((String) entry.getKey(), Globs.DoubleRound((Double)entry.getValue(),Main.gv.decconto));
												}											
											}
													
											setta_dati(coordi_cf);
											export.scrivi_ciclici(coordi_cf);
											
											// azzero i valori del vettore 
											azzeraVettori(CF_VALUES);
										}
										// separo gli agenti con un cambio pagina
										export.add_page(true);
									}								
									
									// in cambio agente cambia anche la pagina
									// se è cambiato l'agente devo riempire i dati del padre
									if (change_agente && coordi_ct != null)
									{
										// The header section is written whenever an agent starts,
										// the first one included, since the first row always
										// counts as a change.
										setta_dati(coordi_ct);
										export.scrivi_ciclici(coordi_ct);
									}
									/////////////////////////////////////// gestione vettori FINE /////////////////////////////////
									
									CC_VALUES.put("CC_PERCPRV", Globs.DoubleRound(export.rs_dati.getDouble("provvig_provvmat") / export.rs_dati.getDouble("provvig_impbase") * 100, Main.gv.decconto));
									
									// The per-row percentage and balance come straight from the
									// stored columns, rounded: matured 12 on a base of 400 gives
									// 3, and liquidated 30 minus paid 10 gives 20.
									CC_VALUES.put("CC_SALDOLIQ", Globs.DoubleRound(export.rs_dati.getDouble("provvig_provvliq") - export.rs_dati.getDouble("provvig_provvpag"), Main.gv.decconto) );
								
									// The row block is written only when the layout defines it.
									if (coordi_cc != null)
									{
										setta_dati(coordi_cc);
										export.scrivi_ciclici(coordi_cc);
									}
								}
								else if (cmb_vett.get("print_analsint").getSelectedIndex() == 1) // sintetico forza raggr agente ----------------
								{
									// Summary mode, index 1: CC accumulates one agent's totals and
									// is rounded, written and reset when the next agent starts;
									// the last agent is written after the loop.
									if (change_agente && check_write)
									{
										for (Map.Entry<?, ?> entry : CC_VALUES.entrySet()) 
										{								  		
											// se contiene un double
											if (entry.getValue() instanceof Double) 
											{											
												CC_VALUES.put((String) entry.getKey(), Globs.DoubleRound((Double)entry.getValue(),Main.gv.decconto));
											}											
										}
										
										if (coordi_cc != null)
										{
											setta_dati(coordi_cc);
											export.scrivi_ciclici(coordi_cc);
										}
										
										// azzero i valori del vettore 
										azzeraVettori(CC_VALUES);																				
									}									
									
									// Agent code and name come from the tabage columns of the
									// query and are overwritten on each row with the current
									// agent.
									CC_VALUES.put("CC_AGECODE", export.rs_dati.getString("tabage_code"));
									CC_VALUES.put("CC_AGERAGSOC", export.rs_dati.getString("tabage_ragsoc"));
									// sommo le varie stringhe
									CC_VALUES.put("CC_IMPBASE", CC_VALUES.getDouble("CC_IMPBASE") + provvig_impbase);
									CC_VALUES.put("CC_PROVVMAT", CC_VALUES.getDouble("CC_PROVVMAT") + provvig_provvmat);
									CC_VALUES.put("CC_PROVVPAG", CC_VALUES.getDouble("CC_PROVVPAG") + provvig_provvpag);									
									// The percentage is recomputed from the running sums, not
									// averaged: bases 100 and 300 with matured 5 and 30 give 35 /
									// 400 * 100 = 8.75.
									CC_VALUES.put("CC_PERCPRV",  Globs.DoubleRound(CC_VALUES.getDouble("CC_PROVVMAT") / CC_VALUES.getDouble("CC_IMPBASE") * 100,Main.gv.decconto));
									// CC_PROVVLIQ is rounded at each step, unlike the other sums,
									// and the balance is then the liquidated total minus the paid
									// total.
									CC_VALUES.put("CC_PROVVLIQ", Globs.DoubleRound(CC_VALUES.getDouble("CC_PROVVLIQ") + provvig_provvliq,Main.gv.decconto));
									CC_VALUES.put("CC_SALDOLIQ", Globs.DoubleRound(CC_VALUES.getDouble("CC_PROVVLIQ") - CC_VALUES.getDouble("CC_PROVVPAG"),Main.gv.decconto) );
								}
								
								// riepilogo per mese								
								Calendar cal = Globs.chartocalendar(export.rs_dati.getString("provvig_date"));
								// The month name comes from getDateNames for the row's month; a
								// date that does not parse leaves the previous name in place.
								if (cal != null) CR_VALUES.put("CR_DESCMESE", Globs.getDateNames(1, cal.get(Calendar.MONTH)));

								// sommo le varie stringhe
								CR_VALUES.put("CR_IMPBASE", CR_VALUES.getDouble("CR_IMPBASE") + provvig_impbase);
								CR_VALUES.put("CR_PROVVMAT", CR_VALUES.getDouble("CR_PROVVMAT") + provvig_provvmat);
								CR_VALUES.put("CR_PROVVPAG", CR_VALUES.getDouble("CR_PROVVPAG") + provvig_provvpag);									
								// CR and CF grow in both modes. In summary mode neither is written
								// during the loop, so each covers all processed rows and is
								// written once after it.
								CR_VALUES.put("CR_PERCPRV",  Globs.DoubleRound(CR_VALUES.getDouble("CR_PROVVMAT") / CR_VALUES.getDouble("CR_IMPBASE") * 100,Main.gv.decconto));
								CR_VALUES.put("CR_PROVVLIQ", CR_VALUES.getDouble("CR_PROVVLIQ") + provvig_provvliq);
								CR_VALUES.put("CR_SALDOLIQ", CR_VALUES.getDouble("CR_PROVVLIQ") - CR_VALUES.getDouble("CR_PROVVPAG") );
								
								// totale per agente
								// sommo le varie stringhe
								CF_VALUES.put("CF_IMPBASE", CF_VALUES.getDouble("CF_IMPBASE") + provvig_impbase);
								CF_VALUES.put("CF_PROVVMAT", CF_VALUES.getDouble("CF_PROVVMAT") + provvig_provvmat);
								CF_VALUES.put("CF_PROVVPAG", CF_VALUES.getDouble("CF_PROVVPAG") + provvig_provvpag);									
								// Agent totals follow the same arithmetic as the month totals,
								// with the percentage taken from the running matured and base
								// sums.
								CF_VALUES.put("CF_PERCPRV",  Globs.DoubleRound(CF_VALUES.getDouble("CF_PROVVMAT") / CF_VALUES.getDouble("CF_IMPBASE") * 100,Main.gv.decconto));
								CF_VALUES.put("CF_PROVVLIQ", CF_VALUES.getDouble("CF_PROVVLIQ") + provvig_provvliq);
								CF_VALUES.put("CF_SALDOLIQ", CF_VALUES.getDouble("CF_PROVVLIQ") - CF_VALUES.getDouble("CF_PROVVPAG") );
							}
							// metto il check write a 1 altrimenti mi viene stampato quando non ho ancora dati
							check_write = true;
							
							// se devo segnare tutti i doc come pagati
							if (chk_vett.get("aggprovvpag").isSelected())
							{
								//***********************
								// aggiorno record provvigione 
								
								if (tab_provvig == null) tab_provvig = new DatabaseActions(context,conn,"provvig",progname,true,false,false);
								// With the checkbox ticked each kept row is written back, matched
								// by agent, document code, date, number and group. Paid becomes
								// matured when liquidated equals DEF_DOUBLE, otherwise paid
								// becomes liquidated: matured 50 with liquidated 30 sets paid to
								// 30. This happens in every export format, row by row, so a later
								// cancel does not undo updates already made.
								String upd_query = Globs.DEF_STRING;
								
								// se la liquidata è zero la pagata diventa uguale alla maturata
								if (export.rs_dati.getDouble("provvig_provvliq") == Globs.DEF_DOUBLE)
								{
									upd_query = "UPDATE provvig SET provvig_provvpag = provvig_provvmat WHERE provvig_codeage = '"+escapeSql(export.rs_dati.getString("provvig_codeage"))+"'" +
									" AND provvig_codedoc = '"+escapeSql(export.rs_dati.getString("provvig_codedoc"))+"' AND provvig_date = '"+escapeSql(export.rs_dati.getString("provvig_date"))+"'" +
									" AND provvig_num = "+export.rs_dati.getInt("provvig_num")+" AND provvig_group = '"+escapeSql(export.rs_dati.getString("provvig_group"))+"'"; 
								}
								else
								{								
									upd_query = "UPDATE provvig SET provvig_provvpag = provvig_provvliq WHERE provvig_codeage = '"+escapeSql(export.rs_dati.getString("provvig_codeage"))+"'" +
									" AND provvig_codedoc = '"+escapeSql(export.rs_dati.getString("provvig_codedoc"))+"' AND provvig_date = '"+escapeSql(export.rs_dati.getString("provvig_date"))+"'" +
									" AND provvig_num = "+export.rs_dati.getInt("provvig_num")+" AND provvig_group = '"+escapeSql(export.rs_dati.getString("provvig_group"))+"'";
								}
							
								// The update goes through a DatabaseActions on the form's conn,
								// not through the streaming connection that is still reading rows.
								tab_provvig.insupddelQuery(upd_query);								
							}
							
							// Advances past a kept row; skipped rows advance in their own
							// branches.
							export.rs_dati.next();
						}
						
						// If every row was skipped, nothing was printed and the task ends with
						// RET_NODATA, before the closing sections.
						if (!check_write) return Globs.RET_NODATA;
						
						// Summary mode leaves the last agent's totals unwritten inside the loop,
						// so they are rounded and written here.
						if (cmb_vett.get("print_analsint").getSelectedIndex() == 1) // sintetico forza raggr agente -----------------------
						{		
							for (Map.Entry<?, ?> entry : CC_VALUES.entrySet()) 
							{								  		
								// se contiene un double
								if (entry.getValue() instanceof Double) 
								{											
									CC_VALUES.put((String) entry.getKey(), Globs.DoubleRound((Double)entry.getValue(),Main.gv.decconto));
								}											
							}
							
							if (coordi_cc != null)
							{
								setta_dati(coordi_cc);
								export.scrivi_ciclici(coordi_cc);
							}
						}
						
						// The last month summary is written here in both modes, since no later
						// change would trigger it.
						if (coordi_cr != null)
						{
							for (Map.Entry<?, ?> entry : CR_VALUES.entrySet()) 
							{								  		
								// se contiene un double
								if (entry.getValue() instanceof Double) 
								{											
									CR_VALUES.put((String) entry.getKey(), Globs.DoubleRound((Double)entry.getValue(),Main.gv.decconto));
								}											
							}
							
							setta_dati(coordi_cr);
							export.scrivi_ciclici(coordi_cr);
						}
						
						// The last agent total, likewise, when the layout has that section.
						if (coordi_cf != null)
						{
							for (Map.Entry<?, ?> entry : CF_VALUES.entrySet()) 
							{								  		
								// se contiene un double
								if (entry.getValue() instanceof Double) 
								{											
									CF_VALUES.put((String) entry.getKey(), Globs.DoubleRound((Double)entry.getValue(),Main.gv.decconto));
								}											
							}
							
							setta_dati(coordi_cf);
							export.scrivi_ciclici(coordi_cf);
						}
						
						// scrivo i dati fissi dell'ultima pagina
						export.lastpage = true;
						// lastpage is set before the second scrivi_fissi so that the fixed data
						// are written for the closing page.
						export.scrivi_fissi();
					}					
					catch (SQLException e)
					{			
						// Database and file errors are reported and return RET_ERROR, which done
						// passes on to end_doc.
						Globs.gest_errore(context,e,true,true);
						return Globs.RET_ERROR;
					}
					catch (IOException e)
					{			
						Globs.gest_errore(context,e,true,true);
						return Globs.RET_ERROR;
					}	
					catch (InterruptedException e)
					{			
						// An interrupt while waiting for the query is treated as a cancellation.
						Globs.gest_errore(context,e,true,false);
						return Globs.RET_CANCEL;
					}
				
					// RET_OK after a full run, or RET_CANCEL if the cancel handler stopped the
					// statement.
					return ret;
				}
				
				/**
				 * Runs on the event thread after doInBackground: stops the progress, closes the
				 * statements and the query connection, then passes the worker's result to
				 * export.end_doc. A failure inside doInBackground surfaces from get as
				 * ExecutionException and ends the document with RET_ERROR. A cancelled or
				 * interrupted worker ends it with RET_CANCEL.
				 */
				public void done()
				{
					baseform.progress.finish();
				
					try 
					{
						if (st != null) st.close();
						if (st_temp != null) st_temp.close();
						// The query connection is released before the document is ended, while
						// conn stays open for the form.
						Globs.DB.disconnetti(conn_query,false);
						export.end_doc((String)get());
					}
					catch (ExecutionException e)
					{
						export.end_doc(Globs.RET_ERROR);
						Globs.gest_errore(context,e,true,false);
					}				
					catch (SQLException e)
					{
						export.end_doc(Globs.RET_ERROR);
						Globs.gest_errore(context,e,true,false);
					}
					catch (CancellationException e)
					{		
						export.end_doc(Globs.RET_CANCEL);
						Globs.gest_errore(context,e,true,false);
					}	
					catch (InterruptedException e)
					{		
						export.end_doc(Globs.RET_CANCEL);
						Globs.gest_errore(context,e,true,false);
					}
				}	
				
				// raddoppia gli apici per usare il valore in una stringa SQL
				private String escapeSql(String value)
				{
					// Same apostrophe doubling as sqlText, applied to values read from the result
					// set for the update statement.
					return value == null ? null : value.replace("'", "''");
				}
				
				/**
				 * Resets each entry to the default of its runtime type (DEF_DOUBLE, DEF_INT or
				 * DEF_STRING); keys are kept, so parameters that setta_dati looks up later still
				 * resolve.
				 */
				private void azzeraVettori(MyHashMap vett)
				{
					// azzero i valori del vettore
					for (Map.Entry<?, ?> entry : vett.entrySet()) 
					{								  		
						// se contiene un double
						if (entry.getValue() instanceof Double) 
						{											
							vett.put((String) entry.getKey(), Globs.DEF_DOUBLE);
						}
						
						// se contiene un int
						else if (entry.getValue() instanceof Integer) 
						{											
							vett.put((String) entry.getKey(), Globs.DEF_INT);
						}
						
						// altrimenti considero una stringa
						else
						{
							vett.put((String) entry.getKey(), Globs.DEF_STRING);
						}										
					}
				}
				
				/**
				 * Fills the export's value maps for one layout section. Each coordinate row with
				 * coordi_object 1 takes the same-named column of the current data row. Object 2
				 * takes a computed value: form dates, code and description of filter bounds, combo
				 * texts, the row counter, or an entry of CT, CC, CR or CF. Rows with any other
				 * object value are ignored.
				 */
				public void setta_dati(ResultSet rs_coordi)
				{
					try 
					{
						String param = Globs.DEF_STRING;
						String valore = Globs.DEF_STRING;
						
						// first() rewinds the section because the same result set is applied many
						// times, per agent, row or month; this needs a scrollable result set from
						// Coordi.findrecord.
						rs_coordi.first();
						
						while (!rs_coordi.isAfterLast()) 
						{	
							if (rs_coordi.getInt("coordi_object") >= 1 && 
								rs_coordi.getInt("coordi_object") <= 2)
							{
								
								param = rs_coordi.getString("coordi_param");
								valore = Globs.DEF_STRING;
								
								// se presente un ciclo allora valorizzo diversamente i parametri presenti
								if (rs_coordi.getInt("coordi_object") == 2)
								{
									// Names are compared ignoring case and tested in this order; a
									// parameter that matches none of them keeps the default
									// string.
									if (param.equalsIgnoreCase("DATAINIZ")) valore = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE,txt_vett.get("docdateiniz").getText()); 									
									else if (param.equalsIgnoreCase("DATAFINE")) valore = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE,txt_vett.get("docdatefine").getText());
									else if (param.equalsIgnoreCase("CODE1_INIZ_DES")) valore = txt_vett.get("codepro_iniz").getText() + " - " + lbl_codepro_iniz_des.getText();
									else if (param.equalsIgnoreCase("CODE1_FINE_DES")) valore = txt_vett.get("codepro_fine").getText() + " - " + lbl_codepro_fine_des.getText();
									else if (param.equalsIgnoreCase("CODE2_INIZ_DES")) valore = Globs.DEF_STRING; 
									else if (param.equalsIgnoreCase("CODE2_FINE_DES")) valore = Globs.DEF_STRING;  
									else if (param.equalsIgnoreCase("CODE3_INIZ_DES")) valore = txt_vett.get("clifor_iniz").getText() + " - " + lbl_clifor_iniz_des.getText();
									else if (param.equalsIgnoreCase("CODE3_FINE_DES")) valore = txt_vett.get("clifor_fine").getText() + " - " + lbl_clifor_fine_des.getText();
									else if (param.equalsIgnoreCase("CATPRO_1_INIZ")) valore = txt_vett.get("catpro_1_iniz").getText() + " - " + lbl_catpro_1_iniz_des.getText();
									else if (param.equalsIgnoreCase("CATPRO_1_FINE")) valore = txt_vett.get("catpro_1_fine").getText() + " - " + lbl_catpro_1_fine_des.getText();
									else if (param.equalsIgnoreCase("ZONA_1_INIZ")) valore = txt_vett.get("zona_1_iniz").getText() + " - " + lbl_zona_1_iniz_des.getText();
									else if (param.equalsIgnoreCase("ZONA_1_FINE")) valore = txt_vett.get("zona_1_fine").getText() + " - " + lbl_zona_1_fine_des.getText();
									else if (param.equalsIgnoreCase("AGENTE_INIZ")) valore = txt_vett.get("agenteiniz").getText() + " - " + lbl_agenteiniz_des.getText();
									else if (param.equalsIgnoreCase("AGENTE_FINE")) valore = txt_vett.get("agentefine").getText() + " - " + lbl_agentefine_des.getText();
									else if (param.equalsIgnoreCase("CATEG_1_INIZ")) valore = txt_vett.get("categ_1_iniz").getText() + " - " + lbl_categ_1_iniz_des.getText();
									else if (param.equalsIgnoreCase("CATEG_1_FINE")) valore = txt_vett.get("categ_1_fine").getText() + " - " + lbl_categ_1_fine_des.getText();
									else if (param.equalsIgnoreCase("PRINTRAGGR")) valore = cmb_vett.get("printraggr").getSelectedItem().toString();
									else if (param.equalsIgnoreCase("PRINTORDER")) valore = cmb_vett.get("printorder").getSelectedItem().toString();
									else if (param.equalsIgnoreCase("RIGACORPOPROG")) valore = String.valueOf(export.cur_row);
									else if (CT_VALUES.containsKey(param)) valore = CT_VALUES.get(param).toString();
									else if (CC_VALUES.containsKey(param)) valore = CC_VALUES.get(param).toString();
									else if (CR_VALUES.containsKey(param)) valore = CR_VALUES.get(param).toString();
									else if (CF_VALUES.containsKey(param)) valore = CF_VALUES.get(param).toString();
								}
								else
								{
									// Object 1 reads the column named by the parameter from
									// rs_dati, so the layout may only name columns present in the
									// query; parameter and value pass through
									// ConvColumn.convIntValues first.
									valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
								}
								
								// le coordinate di tipo 1 vanno nei dati fissi, le altre nei dati ciclici
								if (rs_coordi.getInt("coordi_type") == 1)
								{
									// Values of coordi_type 1 go to vettdf, all others to vettdc.
									export.vettdf.put(param,valore);
								}
								else
								{
									export.vettdc.put(param,valore);
								}
							}
							rs_coordi.next();
						}
					}
					catch (SQLException e)
					{
						// A layout read error is reported but does not stop the print; the caller
						// writes the section with whatever values were filled.
						Globs.gest_errore(context,e,true,false);
					}
				}
				
				/**
				 * Modes 0 to 2 set one of the progress bar's three message slots, mode 3 finishes
				 * the progress, and any other value does nothing.
				 */
				public void setMessage(int mode, String str)
				{	
					switch(mode)
					{
						case 0 : baseform.progress.setmex(0,str);
								 break;
						case 1 : baseform.progress.setmex(1,str);
								 break;
						case 2 : baseform.progress.setmex(2,str);
								 break;
						case 3 : baseform.progress.finish();
								 break;
					}
				}		
		}	
		
		// One task per print, reading the form's fields while it runs.
		final MyTask taskprint = new MyTask();
				
		// execute is scheduled on the event thread, and stampa returns true at once, so its result
		// only means the print was started; the outcome reaches export.end_doc from done.
		SwingUtilities.invokeLater(new Runnable(){public void run(){taskprint.execute();}});
		
		return true;
	}


  /**
   * Builds Lis_Form with the TBListener, a three-tab pane (general, product and subject filters)
   * and each labelled field group. Every component is stored in its map under a key, and
   * settaText, setta_filtri, settaeventi and TBListener look up those same keys, so renaming one
   * here means renaming it everywhere.
   */
  @Override
  public void initialize() {
    // Costruzione del pannello
    baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);
    baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, 1, false, false, false);

    // Tabs are created at indices 0, 1 and 2 in this order; settaPredef removes index 1 by
    // position, so adding a tab before it would remove a different tab.
    int idxtab = 0;
    baseform.creapaneltabs(idxtab++, null, "Filtri generali");
    baseform.creapaneltabs(idxtab++, null, "Filtri prodotti");
    baseform.creapaneltabs(idxtab++, null, "Filtri soggetto");

    // Each tab gets one vertical BoxLayout panel, filled top to bottom in the order the groups
    // below are created.
    MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
    panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));

    MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null);
    panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));

    MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2), null, null);
    panel_tab2.setLayout(new BoxLayout(panel_tab2, BoxLayout.PAGE_AXIS));

    // Tipo stampa
    pnl_vett.put("tipostampa", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    // The print-type choice sits on panel_corpo, outside the tabs, so it stays visible whichever
    // tab is selected.
    lbl_vett.put("tipostampa", new MyLabel(pnl_vett.get("tipostampa"), 1, 20, "Tipo operazione", 2, null));
    cmb_vett.put("tipostampa", new MyComboBox(pnl_vett.get("tipostampa"), 30, TIPOSTAMPA_ITEMS));
    // tab0
    panel_tab0.add(Box.createRigidArea(new Dimension(0, 20)));

    MyPanel panel_dati_tab0 = new MyPanel(panel_tab0, null, null);
    panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0, BoxLayout.PAGE_AXIS));

    pnl_vett.put("pnl_documenti", new MyPanel(panel_dati_tab0, null, "Documenti"));
    pnl_vett.get("pnl_documenti").setLayout(new BoxLayout(pnl_vett.get("pnl_documenti"), BoxLayout.PAGE_AXIS));
    // riga 1
    pnl_vett.put("doccodeiniz", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("doccodeiniz", new MyLabel(pnl_vett.get("doccodeiniz"), 1, 17, "Dal codice", null, null));
    // Multi-select for document types, with causmag joined so its filter can use the subject type;
    // its selection reaches WHERE through getFilterWhere in setta_filtri.
    btn_vett.put("doccode_lis", new MyButton(pnl_vett.get("doccodeiniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));

    ListParams lp = new ListParams("tabdoc");
    lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
    btn_vett.get("doccode_lis").setFilterQuery(conn, gl, lp, "tabdoc", "doccode_lis");
    txt_vett.put("doccodeiniz", new MyTextField(pnl_vett.get("doccodeiniz"), 10, "W010", null));
    btn_vett.put("doccodeiniz", new MyButton(pnl_vett.get("doccodeiniz"), 0, 0, null, null, "Lista documenti", 10));
    lbl_doccodeiniz_des = new MyLabel(pnl_vett.get("doccodeiniz"), 1, 40, "", null, Globs.LBL_BORD_1);

    pnl_vett.put("doccodefine", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("doccodefine", new MyLabel(pnl_vett.get("doccodefine"), 1, 17, "Al codice", null, null));
    btn_vett.put("doccode_clr", new MyButton(pnl_vett.get("doccodefine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("doccodefine", new MyTextField(pnl_vett.get("doccodefine"), 10, "W010", null));
    btn_vett.put("doccodefine", new MyButton(pnl_vett.get("doccodefine"), 0, 0, null, null, "Lista documenti", 10));
    lbl_doccodefine_des = new MyLabel(pnl_vett.get("doccodefine"), 1, 40, "", null, Globs.LBL_BORD_1);

    btn_vett.get("doccode_clr").setFilterClear(context, txt_vett.get("doccodeiniz"), txt_vett.get("doccodefine"), null, null, null, null);

    pnl_vett.put("pnl_dociniz", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
    pnl_vett.put("docdateiniz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("docdateiniz", new MyLabel(pnl_vett.get("docdateiniz"), 1, 20, "Dalla data", null, null));
    txt_vett.put("docdateiniz", new MyTextField(pnl_vett.get("docdateiniz"), 10, "date", null));
    pnl_vett.put("docnuminiz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("docnuminiz", new MyLabel(pnl_vett.get("docnuminiz"), 1, 8, "Numero", 4, null));
    txt_vett.put("docnuminiz", new MyTextField(pnl_vett.get("docnuminiz"), 10, "N010", null));
    pnl_vett.put("docgroupiniz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("docgroupiniz", new MyLabel(pnl_vett.get("docgroupiniz"), 1, 8, "Alfa", 4, null));
    txt_vett.put("docgroupiniz", new MyTextField(pnl_vett.get("docgroupiniz"), 15, "W025", null));
    // One list button per side sets date, number and group together for that side.
    btn_vett.put("btn_dociniz", new MyButton(pnl_vett.get("pnl_dociniz"), 0, 0, null, null, "Lista", 0));

    pnl_vett.put("pnl_docfine", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
    pnl_vett.put("docdatefine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("docdatefine", new MyLabel(pnl_vett.get("docdatefine"), 1, 20, "Alla data", null, null));
    txt_vett.put("docdatefine", new MyTextField(pnl_vett.get("docdatefine"), 10, "date", null));
    pnl_vett.put("docnumfine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("docnumfine", new MyLabel(pnl_vett.get("docnumfine"), 1, 8, "Numero", 4, null));
    txt_vett.put("docnumfine", new MyTextField(pnl_vett.get("docnumfine"), 10, "N010", null));
    pnl_vett.put("docgroupfine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("docgroupfine", new MyLabel(pnl_vett.get("docgroupfine"), 1, 8, "Alfa", 4, null));
    txt_vett.put("docgroupfine", new MyTextField(pnl_vett.get("docgroupfine"), 15, "W025", null));
    btn_vett.put("btn_docfine", new MyButton(pnl_vett.get("pnl_docfine"), 0, 0, null, null, "Lista", 0));
    // riga 8
    pnl_vett.put("pnl_agente", new MyPanel(panel_dati_tab0, null, "Agente"));
    pnl_vett.get("pnl_agente").setLayout(new BoxLayout(pnl_vett.get("pnl_agente"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("agenteiniz", new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("agenteiniz", new MyLabel(pnl_vett.get("agenteiniz"), 1, 17, "Dall' agente", null, null));
    btn_vett.put("agente_lis", new MyButton(pnl_vett.get("agenteiniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("agente_lis").setFilterQuery(conn, gl, null, "tabage", "agente_lis");
    txt_vett.put("agenteiniz", new MyTextField(pnl_vett.get("agenteiniz"), 10, "W010", null));
    btn_vett.put("agenteiniz", new MyButton(pnl_vett.get("agenteiniz"), 0, 0, null, null, "Lista", 10));
    lbl_agenteiniz_des = new MyLabel(pnl_vett.get("agenteiniz"), 1, 40, "", null, Globs.LBL_BORD_1);

    pnl_vett.put("agentefine", new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("agentefine", new MyLabel(pnl_vett.get("agentefine"), 1, 17, "All' agente", null, null));
    btn_vett.put("agente_clr", new MyButton(pnl_vett.get("agentefine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("agentefine", new MyTextField(pnl_vett.get("agentefine"), 10, "W010", null));
    btn_vett.put("agentefine", new MyButton(pnl_vett.get("agentefine"), 0, 0, null, null, "Lista", 10));
    lbl_agentefine_des = new MyLabel(pnl_vett.get("agentefine"), 1, 40, "", null, Globs.LBL_BORD_1);

    btn_vett.get("agente_clr").setFilterClear(context, txt_vett.get("agenteiniz"), txt_vett.get("agentefine"), null, null, null, null);
    // riga 9
    pnl_vett.put("pnl_soggetto", new MyPanel(panel_dati_tab0, null, "Soggetto"));
    pnl_vett.get("pnl_soggetto").setLayout(new BoxLayout(pnl_vett.get("pnl_soggetto"), BoxLayout.PAGE_AXIS));

    // Tipo di soggetto documento
    pnl_vett.put("causmag_typesogg", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("causmag_typesogg", new MyLabel(pnl_vett.get("causmag_typesogg"), 1, 20, "Intestatario documento", null, null));
    cmb_vett.put("causmag_typesogg", new MyComboBox(pnl_vett.get("causmag_typesogg"), 20, GlobsBase.CLIFOR_TYPE_ITEMS, true));
    // The subject-type panel is hidden, but the combo still exists, and setClifor reads its index
    // at startup.
    pnl_vett.get("causmag_typesogg").setVisible(false);

    // riga 10
    pnl_vett.put("clifor_iniz", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("clifor_iniz", new MyLabel(pnl_vett.get("clifor_iniz"), 1, 17, "Dal codice", null, null));
    btn_vett.put("clifor_lis", new MyButton(pnl_vett.get("clifor_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));

    lp = new ListParams("clifor");
    // The subject multi-select starts limited to customers; setClifor later replaces this filter
    // using the combo's index.
    lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + Clifor.TYPE_CLI);
    btn_vett.get("clifor_lis").setFilterQuery(conn, gl, lp, "clifor", "clifor_lis");
    txt_vett.put("clifor_iniz", new MyTextField(pnl_vett.get("clifor_iniz"), 10, "N007", null));
    btn_vett.put("clifor_iniz", new MyButton(pnl_vett.get("clifor_iniz"), 0, 0, null, null, "Lista soggetti", 10));
    lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_iniz"), 1, 40, "", null, Globs.LBL_BORD_1);

    pnl_vett.put("clifor_fine", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("clifor_fine", new MyLabel(pnl_vett.get("clifor_fine"), 1, 17, "Al codice", null, null));
    btn_vett.put("clifor_clr", new MyButton(pnl_vett.get("clifor_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("clifor_fine", new MyTextField(pnl_vett.get("clifor_fine"), 10, "N007", null));
    btn_vett.put("clifor_fine", new MyButton(pnl_vett.get("clifor_fine"), 0, 0, null, null, "Lista soggetti", 10));
    lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_fine"), 1, 40, "", null, Globs.LBL_BORD_1);

    btn_vett.get("clifor_clr").setFilterClear(context, txt_vett.get("clifor_iniz"), txt_vett.get("clifor_fine"), null, null, null, null);
    // riga 11
    pnl_vett.put("pnl_parametri", new MyPanel(panel_dati_tab0, null, "Parametri stampa"));
    pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS));

    // riga 12
    pnl_vett.put("pnl_parametri_1", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
    pnl_vett.get("pnl_parametri_1").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_1"), BoxLayout.LINE_AXIS));

    // tipo di stampa
    pnl_vett.put("print_analsint", new MyPanel(pnl_vett.get("pnl_parametri_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("print_analsint", new MyLabel(pnl_vett.get("print_analsint"), 1, 20, "Stampa analitica / sintetica", 2, null));
    // The print loop treats print_analsint index 0 as analytic and 1 as summary, so the order of
    // STANALSINT_ITEMS must stay that way.
    cmb_vett.put("print_analsint", new MyComboBox(pnl_vett.get("print_analsint"), 15, GlobsBase.STANALSINT_ITEMS, false));
    pnl_vett.get("pnl_parametri_1").add(Box.createHorizontalStrut(20));

    pnl_vett.put("aggprovvpag", new MyPanel(pnl_vett.get("pnl_parametri_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    // Unticked by default; when ticked, the print also writes paid amounts back to the commission
    // table.
    chk_vett.put("aggprovvpag", new MyCheckBox(pnl_vett.get("aggprovvpag"), 1, 0, "Aggiorna l'archivio delle provvigioni liquidate", false));

    // riga 13
    pnl_vett.put("pnl_parametri_2", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
    pnl_vett.get("pnl_parametri_2").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_2"), BoxLayout.LINE_AXIS));

    pnl_vett.put("typeprovv", new MyPanel(pnl_vett.get("pnl_parametri_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("typeprovv", new MyLabel(pnl_vett.get("typeprovv"), 1, 20, "Tipo di Provvigioni", null, null));
    // The loop reads typeprovv by index, so TYPEPROVV_ITEMS must keep its order: all, liquidated,
    // partially liquidatable, totally liquidatable.
    cmb_vett.put("typeprovv", new MyComboBox(pnl_vett.get("typeprovv"), 25, TYPEPROVV_ITEMS, false));

    // riga 14
    pnl_vett.put("pnl_parametri_3", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
    pnl_vett.get("pnl_parametri_3").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_3"), BoxLayout.LINE_AXIS));

    // riga 15
    pnl_vett.put("pnl_parametri_4", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
    pnl_vett.get("pnl_parametri_4").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_4"), BoxLayout.LINE_AXIS));

    // ordinamento di stampa
    pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_parametri_4"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 20, "Ordinamento per", 2, null));
    // getOrderByCol maps this combo's index to the ORDER BY clause.
    cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));

    // riga 16
    pnl_vett.put("pnl_parametri_5", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
    pnl_vett.get("pnl_parametri_5").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_5"), BoxLayout.LINE_AXIS));

    // codice listino
    pnl_vett.put("codlis", new MyPanel(pnl_vett.get("pnl_parametri_5"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("codlis", new MyLabel(pnl_vett.get("codlis"), 1, 20, "Codice listino", 2, null));
    txt_vett.put("codlis", new MyTextField(pnl_vett.get("codlis"), 10, "W010", null));
    btn_vett.put("codlis", new MyButton(pnl_vett.get("codlis"), 0, 0, null, null, "Lista", 10));
    lbl_codlis_des = new MyLabel(pnl_vett.get("codlis"), 1, 40, "", null, Globs.LBL_BORD_1);
    // The price-list group is built but hidden from view.
    pnl_vett.get("codlis").setVisible(false); // non si deve visualizzare
    // +++++++++++++++++++++++++ FINE TAB 0 +++++++++++++++++++++++++++++++++
    // tab1
    panel_tab1.add(Box.createRigidArea(new Dimension(0, 20)));

    MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);
    panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));

    pnl_vett.put("filtriprod", new MyPanel(panel_dati_tab1, null, null));
    pnl_vett.get("filtriprod").setLayout(new BoxLayout(pnl_vett.get("filtriprod"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("pnl_prodotti", new MyPanel(pnl_vett.get("filtriprod"), null, "Prodotti"));
    pnl_vett.get("pnl_prodotti").setLayout(new BoxLayout(pnl_vett.get("pnl_prodotti"), BoxLayout.PAGE_AXIS));
    // riga 1
    pnl_vett.put("codepro_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("codepro_iniz", new MyLabel(pnl_vett.get("codepro_iniz"), 1, 20, "Dal codice", null, null));
    txt_vett.put("codepro_iniz", new MyTextField(pnl_vett.get("codepro_iniz"), 20, "W025", null));
    btn_vett.put("codepro_iniz", new MyButton(pnl_vett.get("codepro_iniz"), 0, 0, null, null, "Lista prodotti", 10));
    lbl_codepro_iniz_des = new MyLabel(pnl_vett.get("codepro_iniz"), 1, 40, "", null, null);
    // riga 2
    pnl_vett.put("codepro_fine", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("codepro_fine", new MyLabel(pnl_vett.get("codepro_fine"), 1, 20, "Al codice", null, null));
    txt_vett.put("codepro_fine", new MyTextField(pnl_vett.get("codepro_fine"), 20, "W025", null));
    btn_vett.put("codepro_fine", new MyButton(pnl_vett.get("codepro_fine"), 0, 0, null, null, "Lista prodotti", 10));
    lbl_codepro_fine_des = new MyLabel(pnl_vett.get("codepro_fine"), 1, 40, "", null, null);
    // riga 3
    pnl_vett.put("descpro_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("descpro_iniz", new MyLabel(pnl_vett.get("descpro_iniz"), 1, 20, "Dalla descrizione prodotto", null, null));
    txt_vett.put("descpro_iniz", new MyTextField(pnl_vett.get("descpro_iniz"), 40, "W080", null));
    btn_vett.put("descpro_iniz", new MyButton(pnl_vett.get("descpro_iniz"), 0, 0, null, null, "Lista prodotti", 10));
    // riga 4
    pnl_vett.put("descpro_fine", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("descpro_fine", new MyLabel(pnl_vett.get("descpro_fine"), 1, 20, "Alla descrizione prodotto", null, null));
    txt_vett.put("descpro_fine", new MyTextField(pnl_vett.get("descpro_fine"), 40, "W080", null));
    btn_vett.put("descpro_fine", new MyButton(pnl_vett.get("descpro_fine"), 0, 0, null, null, "Lista prodotti", 10));
    // riga 5
    pnl_vett.put("pnl_deplot", new MyPanel(pnl_vett.get("filtriprod"), null, null));
    pnl_vett.get("pnl_deplot").setLayout(new BoxLayout(pnl_vett.get("pnl_deplot"), BoxLayout.LINE_AXIS));

    pnl_vett.put("pnl_deposito", new MyPanel(pnl_vett.get("pnl_deplot"), null, "Deposito"));
    pnl_vett.get("pnl_deposito").setLayout(new BoxLayout(pnl_vett.get("pnl_deposito"), BoxLayout.PAGE_AXIS));
    // riga 6
    pnl_vett.put("codedep_iniz", new MyPanel(pnl_vett.get("pnl_deposito"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("codedep_iniz", new MyLabel(pnl_vett.get("codedep_iniz"), 1, 20, "Dal codice", null, null));
    txt_vett.put("codedep_iniz", new MyTextField(pnl_vett.get("codedep_iniz"), 10, "W010", null));
    btn_vett.put("codedep_iniz", new MyButton(pnl_vett.get("codedep_iniz"), 0, 0, null, null, "Lista depositi", 10));
    lbl_codedep_iniz_des = new MyLabel(pnl_vett.get("codedep_iniz"), 1, 60, "", null, null);
    // riga 7
    pnl_vett.put("codedep_fine", new MyPanel(pnl_vett.get("pnl_deposito"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("codedep_fine", new MyLabel(pnl_vett.get("codedep_fine"), 1, 20, "Al codice", null, null));
    txt_vett.put("codedep_fine", new MyTextField(pnl_vett.get("codedep_fine"), 10, "W010", null));
    btn_vett.put("codedep_fine", new MyButton(pnl_vett.get("codedep_fine"), 0, 0, null, null, "Lista depositi", 10));
    lbl_codedep_fine_des = new MyLabel(pnl_vett.get("codedep_fine"), 1, 60, "", null, null);

    pnl_vett.put("pnl_lotto", new MyPanel(pnl_vett.get("pnl_deplot"), null, "Lotto"));
    pnl_vett.get("pnl_lotto").setLayout(new BoxLayout(pnl_vett.get("pnl_lotto"), BoxLayout.PAGE_AXIS));
    // riga 8
    pnl_vett.put("lotto_iniz", new MyPanel(pnl_vett.get("pnl_lotto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("lotto_iniz", new MyLabel(pnl_vett.get("lotto_iniz"), 1, 10, "Dal codice", null, null));
    txt_vett.put("lotto_iniz", new MyTextField(pnl_vett.get("lotto_iniz"), 20, "W020", null));
    btn_vett.put("lotto_iniz", new MyButton(pnl_vett.get("lotto_iniz"), 0, 0, null, null, "Lista lotti", 10));
    // riga 9
    pnl_vett.put("lotto_fine", new MyPanel(pnl_vett.get("pnl_lotto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("lotto_fine", new MyLabel(pnl_vett.get("lotto_fine"), 1, 10, "Al codice", null, null));
    txt_vett.put("lotto_fine", new MyTextField(pnl_vett.get("lotto_fine"), 20, "W020", null));
    btn_vett.put("lotto_fine", new MyButton(pnl_vett.get("lotto_fine"), 0, 0, null, null, "Lista lotti", 10));
    // riga 10
    pnl_vett.put("pnl_catprod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
    pnl_vett.get("pnl_catprod").setLayout(new BoxLayout(pnl_vett.get("pnl_catprod"), BoxLayout.LINE_AXIS));

    pnl_vett.put("pnl_catpro_1", new MyPanel(pnl_vett.get("pnl_catprod"), null, "Categoria 1 Prodotto"));
    pnl_vett.get("pnl_catpro_1").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_1"), BoxLayout.PAGE_AXIS));
    // riga 11
    pnl_vett.put("catpro_1_iniz", new MyPanel(pnl_vett.get("pnl_catpro_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("catpro_1_iniz", new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 15, "Dalla categoria", null, null));
    txt_vett.put("catpro_1_iniz", new MyTextField(pnl_vett.get("catpro_1_iniz"), 10, "W010", null));
    btn_vett.put("catpro_1_iniz", new MyButton(pnl_vett.get("catpro_1_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_catpro_1_iniz_des = new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    // riga 12
    pnl_vett.put("catpro_1_fine", new MyPanel(pnl_vett.get("pnl_catpro_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("catpro_1_fine", new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 15, "Alla categoria", null, null));
    txt_vett.put("catpro_1_fine", new MyTextField(pnl_vett.get("catpro_1_fine"), 10, "W010", null));
    btn_vett.put("catpro_1_fine", new MyButton(pnl_vett.get("catpro_1_fine"), 0, 0, null, null, "Lista", 10));
    lbl_catpro_1_fine_des = new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

    pnl_vett.put("pnl_catpro_2", new MyPanel(pnl_vett.get("pnl_catprod"), null, "Categoria 2 Prodotto"));
    pnl_vett.get("pnl_catpro_2").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_2"), BoxLayout.PAGE_AXIS));
    // riga 13
    pnl_vett.put("catpro_2_iniz", new MyPanel(pnl_vett.get("pnl_catpro_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("catpro_2_iniz", new MyLabel(pnl_vett.get("catpro_2_iniz"), 1, 15, "Dalla categoria", null, null));
    txt_vett.put("catpro_2_iniz", new MyTextField(pnl_vett.get("catpro_2_iniz"), 10, "W010", null));
    btn_vett.put("catpro_2_iniz", new MyButton(pnl_vett.get("catpro_2_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_catpro_2_iniz_des = new MyLabel(pnl_vett.get("catpro_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    // riga 14
    pnl_vett.put("catpro_2_fine", new MyPanel(pnl_vett.get("pnl_catpro_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("catpro_2_fine", new MyLabel(pnl_vett.get("catpro_2_fine"), 1, 15, "Alla categoria", null, null));
    txt_vett.put("catpro_2_fine", new MyTextField(pnl_vett.get("catpro_2_fine"), 10, "W010", null));
    btn_vett.put("catpro_2_fine", new MyButton(pnl_vett.get("catpro_2_fine"), 0, 0, null, null, "Lista", 10));
    lbl_catpro_2_fine_des = new MyLabel(pnl_vett.get("catpro_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

    pnl_vett.put("pnl_catpro_3", new MyPanel(pnl_vett.get("pnl_catprod"), null, "Categoria 3 Prodotto"));
    pnl_vett.get("pnl_catpro_3").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_3"), BoxLayout.PAGE_AXIS));
    // riga 15
    pnl_vett.put("catpro_3_iniz", new MyPanel(pnl_vett.get("pnl_catpro_3"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("catpro_3_iniz", new MyLabel(pnl_vett.get("catpro_3_iniz"), 1, 15, "Dalla categoria", null, null));
    txt_vett.put("catpro_3_iniz", new MyTextField(pnl_vett.get("catpro_3_iniz"), 10, "W010", null));
    btn_vett.put("catpro_3_iniz", new MyButton(pnl_vett.get("catpro_3_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_catpro_3_iniz_des = new MyLabel(pnl_vett.get("catpro_3_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    // riga 16
    pnl_vett.put("catpro_3_fine", new MyPanel(pnl_vett.get("pnl_catpro_3"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("catpro_3_fine", new MyLabel(pnl_vett.get("catpro_3_fine"), 1, 15, "Alla categoria", null, null));
    txt_vett.put("catpro_3_fine", new MyTextField(pnl_vett.get("catpro_3_fine"), 10, "W010", null));
    btn_vett.put("catpro_3_fine", new MyButton(pnl_vett.get("catpro_3_fine"), 0, 0, null, null, "Lista", 10));
    lbl_catpro_3_fine_des = new MyLabel(pnl_vett.get("catpro_3_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
    // riga 17
    pnl_vett.put("pnl_gruppo_prod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
    pnl_vett.get("pnl_gruppo_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_prod"), BoxLayout.LINE_AXIS));
    // riga 18
    pnl_vett.put("pnl_gruppo_pro", new MyPanel(pnl_vett.get("pnl_gruppo_prod"), null, "Gruppo Prodotto"));
    pnl_vett.get("pnl_gruppo_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_pro"), BoxLayout.PAGE_AXIS));
    // riga 19
    pnl_vett.put("gruppo_pro_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("gruppo_pro_iniz", new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1, 15, "Dal gruppo", null, null));
    txt_vett.put("gruppo_pro_iniz", new MyTextField(pnl_vett.get("gruppo_pro_iniz"), 10, "W010", null));
    btn_vett.put("gruppo_pro_iniz", new MyButton(pnl_vett.get("gruppo_pro_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_gruppo_pro_iniz_des = new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    // riga 20
    pnl_vett.put("gruppo_pro_fine", new MyPanel(pnl_vett.get("pnl_gruppo_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("gruppo_pro_fine", new MyLabel(pnl_vett.get("gruppo_pro_fine"), 1, 15, "Al gruppo", null, null));
    txt_vett.put("gruppo_pro_fine", new MyTextField(pnl_vett.get("gruppo_pro_fine"), 10, "W010", null));
    btn_vett.put("gruppo_pro_fine", new MyButton(pnl_vett.get("gruppo_pro_fine"), 0, 0, null, null, "Lista", 10));
    lbl_gruppo_pro_fine_des = new MyLabel(pnl_vett.get("gruppo_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
    // riga 21
    pnl_vett.put("pnl_fornabit", new MyPanel(pnl_vett.get("filtriprod"), null, null));
    pnl_vett.get("pnl_fornabit").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit"), BoxLayout.LINE_AXIS));
    // riga 22
    pnl_vett.put("pnl_fornabit_1", new MyPanel(pnl_vett.get("pnl_fornabit"), null, "Fornitore abituale 1"));
    pnl_vett.get("pnl_fornabit_1").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_1"), BoxLayout.PAGE_AXIS));
    // riga 23
    pnl_vett.put("fornabit_1_iniz", new MyPanel(pnl_vett.get("pnl_fornabit_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("fornabit_1_iniz", new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1, 15, "Dal codice", null, null));
    txt_vett.put("fornabit_1_iniz", new MyTextField(pnl_vett.get("fornabit_1_iniz"), 10, "W010", null));
    btn_vett.put("fornabit_1_iniz", new MyButton(pnl_vett.get("fornabit_1_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_fornabit_1_iniz_des = new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    // riga 24
    pnl_vett.put("fornabit_1_fine", new MyPanel(pnl_vett.get("pnl_fornabit_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("fornabit_1_fine", new MyLabel(pnl_vett.get("fornabit_1_fine"), 1, 15, "Al codice", null, null));
    txt_vett.put("fornabit_1_fine", new MyTextField(pnl_vett.get("fornabit_1_fine"), 10, "W010", null));
    btn_vett.put("fornabit_1_fine", new MyButton(pnl_vett.get("fornabit_1_fine"), 0, 0, null, null, "Lista", 10));
    lbl_fornabit_1_fine_des = new MyLabel(pnl_vett.get("fornabit_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
    // riga 25
    pnl_vett.put("pnl_fornabit_2", new MyPanel(pnl_vett.get("pnl_fornabit"), null, "Fornitore abituale 2"));
    pnl_vett.get("pnl_fornabit_2").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_2"), BoxLayout.PAGE_AXIS));
    // riga 26
    pnl_vett.put("fornabit_2_iniz", new MyPanel(pnl_vett.get("pnl_fornabit_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("fornabit_2_iniz", new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1, 15, "Dal codice", null, null));
    txt_vett.put("fornabit_2_iniz", new MyTextField(pnl_vett.get("fornabit_2_iniz"), 10, "W010", null));
    btn_vett.put("fornabit_2_iniz", new MyButton(pnl_vett.get("fornabit_2_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_fornabit_2_iniz_des = new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    // riga 27
    pnl_vett.put("fornabit_2_fine", new MyPanel(pnl_vett.get("pnl_fornabit_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("fornabit_2_fine", new MyLabel(pnl_vett.get("fornabit_2_fine"), 1, 15, "Al codice", null, null));
    txt_vett.put("fornabit_2_fine", new MyTextField(pnl_vett.get("fornabit_2_fine"), 10, "W010", null));
    btn_vett.put("fornabit_2_fine", new MyButton(pnl_vett.get("fornabit_2_fine"), 0, 0, null, null, "Lista", 10));
    lbl_fornabit_2_fine_des = new MyLabel(pnl_vett.get("fornabit_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
    // riga 28
    pnl_vett.put("pnl_sconto_prod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
    pnl_vett.get("pnl_sconto_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_prod"), BoxLayout.LINE_AXIS));
    // riga 29
    pnl_vett.put("pnl_sconto_pro", new MyPanel(pnl_vett.get("pnl_sconto_prod"), null, "Tabella degli Sconti"));
    pnl_vett.get("pnl_sconto_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_pro"), BoxLayout.PAGE_AXIS));
    // riga 30
    pnl_vett.put("sconto_pro_iniz", new MyPanel(pnl_vett.get("pnl_sconto_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("sconto_pro_iniz", new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1, 15, "Dal codice", null, null));
    txt_vett.put("sconto_pro_iniz", new MyTextField(pnl_vett.get("sconto_pro_iniz"), 10, "W010", null));
    btn_vett.put("sconto_pro_iniz", new MyButton(pnl_vett.get("sconto_pro_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_sconto_pro_iniz_des = new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    // riga 31
    pnl_vett.put("sconto_pro_fine", new MyPanel(pnl_vett.get("pnl_sconto_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("sconto_pro_fine", new MyLabel(pnl_vett.get("sconto_pro_fine"), 1, 15, "Al codice", null, null));
    txt_vett.put("sconto_pro_fine", new MyTextField(pnl_vett.get("sconto_pro_fine"), 10, "W010", null));
    btn_vett.put("sconto_pro_fine", new MyButton(pnl_vett.get("sconto_pro_fine"), 0, 0, null, null, "Lista", 10));
    lbl_sconto_pro_fine_des = new MyLabel(pnl_vett.get("sconto_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

    pnl_vett.put("pnl_provv_pro", new MyPanel(pnl_vett.get("pnl_sconto_prod"), null, "Tabella delle Provvigioni"));
    pnl_vett.get("pnl_provv_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_provv_pro"), BoxLayout.PAGE_AXIS));
    // riga 32
    pnl_vett.put("provv_pro_iniz", new MyPanel(pnl_vett.get("pnl_provv_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("provv_pro_iniz", new MyLabel(pnl_vett.get("provv_pro_iniz"), 1, 15, "Dal codice", null, null));
    txt_vett.put("provv_pro_iniz", new MyTextField(pnl_vett.get("provv_pro_iniz"), 10, "W010", null));
    btn_vett.put("provv_pro_iniz", new MyButton(pnl_vett.get("provv_pro_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_provv_pro_iniz_des = new MyLabel(pnl_vett.get("provv_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    // riga 33
    pnl_vett.put("provv_pro_fine", new MyPanel(pnl_vett.get("pnl_provv_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("provv_pro_fine", new MyLabel(pnl_vett.get("provv_pro_fine"), 1, 15, "Al codice", null, null));
    txt_vett.put("provv_pro_fine", new MyTextField(pnl_vett.get("provv_pro_fine"), 10, "W010", null));
    btn_vett.put("provv_pro_fine", new MyButton(pnl_vett.get("provv_pro_fine"), 0, 0, null, null, "Lista", 10));
    lbl_provv_pro_fine_des = new MyLabel(pnl_vett.get("provv_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
    // riga 34
    pnl_vett.put("pnl_codiva_prod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
    pnl_vett.get("pnl_codiva_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_prod"), BoxLayout.LINE_AXIS));
    // riga 35
    pnl_vett.put("pnl_codiva_pro", new MyPanel(pnl_vett.get("pnl_codiva_prod"), null, "Codice Iva"));
    pnl_vett.get("pnl_codiva_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_pro"), BoxLayout.PAGE_AXIS));
    // riga 36
    pnl_vett.put("codiva_pro_iniz", new MyPanel(pnl_vett.get("pnl_codiva_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("codiva_pro_iniz", new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1, 15, "Dal codice", null, null));
    txt_vett.put("codiva_pro_iniz", new MyTextField(pnl_vett.get("codiva_pro_iniz"), 10, "W010", null));
    btn_vett.put("codiva_pro_iniz", new MyButton(pnl_vett.get("codiva_pro_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_codiva_pro_iniz_des = new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    // riga 37
    pnl_vett.put("codiva_pro_fine", new MyPanel(pnl_vett.get("pnl_codiva_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("codiva_pro_fine", new MyLabel(pnl_vett.get("codiva_pro_fine"), 1, 15, "Al codice", null, null));
    txt_vett.put("codiva_pro_fine", new MyTextField(pnl_vett.get("codiva_pro_fine"), 10, "W010", null));
    btn_vett.put("codiva_pro_fine", new MyButton(pnl_vett.get("codiva_pro_fine"), 0, 0, null, null, "Lista", 10));
    lbl_codiva_pro_fine_des = new MyLabel(pnl_vett.get("codiva_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
    // +++++++++++++++++++++++++ FINE TAB 1 +++++++++++++++++++++++++++++++++
    // tab2
    panel_tab2.add(Box.createRigidArea(new Dimension(0, 20)));

    MyPanel panel_dati_tab2 = new MyPanel(panel_tab2, null, null);
    panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2, BoxLayout.PAGE_AXIS));

    pnl_vett.put("filtriagg", new MyPanel(panel_dati_tab2, null, null));
    pnl_vett.get("filtriagg").setLayout(new BoxLayout(pnl_vett.get("filtriagg"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("pnl_categorie", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    pnl_vett.get("pnl_categorie").setLayout(new BoxLayout(pnl_vett.get("pnl_categorie"), BoxLayout.LINE_AXIS));

    // DESC_CLIFOR is read when these titles are created, so they show the value it has at this
    // point in initialize; setClifor changes the field later without retitling the panels.
    pnl_vett.put("pnl_categ_1", new MyPanel(pnl_vett.get("pnl_categorie"), null, "Categoria 1 " + DESC_CLIFOR));
    pnl_vett.get("pnl_categ_1").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_1"), BoxLayout.PAGE_AXIS));
    // riga 1
    pnl_vett.put("categ_1_iniz", new MyPanel(pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("categ_1_iniz", new MyLabel(pnl_vett.get("categ_1_iniz"), 1, 15, "Dalla categoria", null, null));
    btn_vett.put("categ_1_lis", new MyButton(pnl_vett.get("categ_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("categ_1_lis").setFilterQuery(conn, gl, null, "catclifor", "categ_1_lis");
    txt_vett.put("categ_1_iniz", new MyTextField(pnl_vett.get("categ_1_iniz"), 10, "W010", null));
    btn_vett.put("categ_1_iniz", new MyButton(pnl_vett.get("categ_1_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_categ_1_iniz_des = new MyLabel(pnl_vett.get("categ_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    // riga 2
    pnl_vett.put("categ_1_fine", new MyPanel(pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("categ_1_fine", new MyLabel(pnl_vett.get("categ_1_fine"), 1, 15, "Alla categoria", null, null));
    btn_vett.put("categ_1_clr", new MyButton(pnl_vett.get("categ_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("categ_1_fine", new MyTextField(pnl_vett.get("categ_1_fine"), 10, "W010", null));
    btn_vett.put("categ_1_fine", new MyButton(pnl_vett.get("categ_1_fine"), 0, 0, null, null, "Lista", 10));
    lbl_categ_1_fine_des = new MyLabel(pnl_vett.get("categ_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

    btn_vett.get("categ_1_clr").setFilterClear(context, txt_vett.get("categ_1_iniz"), txt_vett.get("categ_1_fine"), null, null, null, null);

    pnl_vett.put("pnl_categ_2", new MyPanel(pnl_vett.get("pnl_categorie"), null, "Categoria 2 " + DESC_CLIFOR));
    pnl_vett.get("pnl_categ_2").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_2"), BoxLayout.PAGE_AXIS));
    // riga 3
    pnl_vett.put("categ_2_iniz", new MyPanel(pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("categ_2_iniz", new MyLabel(pnl_vett.get("categ_2_iniz"), 1, 15, "Dalla categoria", null, null));
    btn_vett.put("categ_2_lis", new MyButton(pnl_vett.get("categ_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("categ_2_lis").setFilterQuery(conn, gl, null, "catclifor", "categ_2_lis");
    txt_vett.put("categ_2_iniz", new MyTextField(pnl_vett.get("categ_2_iniz"), 10, "W010", null));
    btn_vett.put("categ_2_iniz", new MyButton(pnl_vett.get("categ_2_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_categ_2_iniz_des = new MyLabel(pnl_vett.get("categ_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    // riga 4
    pnl_vett.put("categ_2_fine", new MyPanel(pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("categ_2_fine", new MyLabel(pnl_vett.get("categ_2_fine"), 1, 15, "Alla categoria", null, null));
    btn_vett.put("categ_2_clr", new MyButton(pnl_vett.get("categ_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("categ_2_fine", new MyTextField(pnl_vett.get("categ_2_fine"), 10, "W010", null));
    btn_vett.put("categ_2_fine", new MyButton(pnl_vett.get("categ_2_fine"), 0, 0, null, null, "Lista", 10));
    lbl_categ_2_fine_des = new MyLabel(pnl_vett.get("categ_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

    btn_vett.get("categ_2_clr").setFilterClear(context, txt_vett.get("categ_2_iniz"), txt_vett.get("categ_2_fine"), null, null, null, null);
    // riga 5
    pnl_vett.put("pnl_gruppi", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    pnl_vett.get("pnl_gruppi").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppi"), BoxLayout.LINE_AXIS));

    pnl_vett.put("pnl_gruppo_1", new MyPanel(pnl_vett.get("pnl_gruppi"), null, "Gruppo 1 " + DESC_CLIFOR));
    pnl_vett.get("pnl_gruppo_1").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_1"), BoxLayout.PAGE_AXIS));
    // riga 6
    pnl_vett.put("gruppo_1_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("gruppo_1_iniz", new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1, 15, "Dal gruppo", null, null));
    btn_vett.put("gruppo_1_lis", new MyButton(pnl_vett.get("gruppo_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("gruppo_1_lis").setFilterQuery(conn, gl, null, "grpclifor", "gruppo_1_lis");
    txt_vett.put("gruppo_1_iniz", new MyTextField(pnl_vett.get("gruppo_1_iniz"), 10, "W010", null));
    btn_vett.put("gruppo_1_iniz", new MyButton(pnl_vett.get("gruppo_1_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_gruppo_1_iniz_des = new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    // riga 7
    pnl_vett.put("gruppo_1_fine", new MyPanel(pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("gruppo_1_fine", new MyLabel(pnl_vett.get("gruppo_1_fine"), 1, 15, "Al gruppo", null, null));
    btn_vett.put("gruppo_1_clr", new MyButton(pnl_vett.get("gruppo_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("gruppo_1_fine", new MyTextField(pnl_vett.get("gruppo_1_fine"), 10, "W010", null));
    btn_vett.put("gruppo_1_fine", new MyButton(pnl_vett.get("gruppo_1_fine"), 0, 0, null, null, "Lista", 10));
    lbl_gruppo_1_fine_des = new MyLabel(pnl_vett.get("gruppo_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

    btn_vett.get("gruppo_1_clr").setFilterClear(context, txt_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_fine"), null, null, null, null);

    pnl_vett.put("pnl_gruppo_2", new MyPanel(pnl_vett.get("pnl_gruppi"), null, "Gruppo 2 " + DESC_CLIFOR));
    pnl_vett.get("pnl_gruppo_2").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_2"), BoxLayout.PAGE_AXIS));
    // riga 8
    pnl_vett.put("gruppo_2_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("gruppo_2_iniz", new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1, 15, "Dal gruppo", null, null));
    btn_vett.put("gruppo_2_lis", new MyButton(pnl_vett.get("gruppo_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("gruppo_2_lis").setFilterQuery(conn, gl, null, "grpclifor", "gruppo_2_lis");
    txt_vett.put("gruppo_2_iniz", new MyTextField(pnl_vett.get("gruppo_2_iniz"), 10, "W010", null));
    btn_vett.put("gruppo_2_iniz", new MyButton(pnl_vett.get("gruppo_2_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_gruppo_2_iniz_des = new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    // riga 9
    pnl_vett.put("gruppo_2_fine", new MyPanel(pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("gruppo_2_fine", new MyLabel(pnl_vett.get("gruppo_2_fine"), 1, 15, "Al gruppo", null, null));
    btn_vett.put("gruppo_2_clr", new MyButton(pnl_vett.get("gruppo_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("gruppo_2_fine", new MyTextField(pnl_vett.get("gruppo_2_fine"), 10, "W010", null));
    btn_vett.put("gruppo_2_fine", new MyButton(pnl_vett.get("gruppo_2_fine"), 0, 0, null, null, "Lista", 10));
    lbl_gruppo_2_fine_des = new MyLabel(pnl_vett.get("gruppo_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

    btn_vett.get("gruppo_2_clr").setFilterClear(context, txt_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_fine"), null, null, null, null);
    // riga 10
    pnl_vett.put("pnl_zone", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    pnl_vett.get("pnl_zone").setLayout(new BoxLayout(pnl_vett.get("pnl_zone"), BoxLayout.LINE_AXIS));

    pnl_vett.put("pnl_zona_1", new MyPanel(pnl_vett.get("pnl_zone"), null, "Zona " + DESC_CLIFOR));
    pnl_vett.get("pnl_zona_1").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_1"), BoxLayout.PAGE_AXIS));
    // riga 11
    pnl_vett.put("zona_1_iniz", new MyPanel(pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("zona_1_iniz", new MyLabel(pnl_vett.get("zona_1_iniz"), 1, 15, "Dalla zona", null, null));
    btn_vett.put("zona_1_lis", new MyButton(pnl_vett.get("zona_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("zona_1_lis").setFilterQuery(conn, gl, null, "tabzone", "zona_1_lis");
    txt_vett.put("zona_1_iniz", new MyTextField(pnl_vett.get("zona_1_iniz"), 10, "W010", null));
    btn_vett.put("zona_1_iniz", new MyButton(pnl_vett.get("zona_1_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_zona_1_iniz_des = new MyLabel(pnl_vett.get("zona_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    // riga 12
    pnl_vett.put("zona_1_fine", new MyPanel(pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("zona_1_fine", new MyLabel(pnl_vett.get("zona_1_fine"), 1, 15, "Alla zona", null, null));
    btn_vett.put("zona_1_clr", new MyButton(pnl_vett.get("zona_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("zona_1_fine", new MyTextField(pnl_vett.get("zona_1_fine"), 10, "W010", null));
    btn_vett.put("zona_1_fine", new MyButton(pnl_vett.get("zona_1_fine"), 0, 0, null, null, "Lista", 10));
    lbl_zona_1_fine_des = new MyLabel(pnl_vett.get("zona_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

    btn_vett.get("zona_1_clr").setFilterClear(context, txt_vett.get("zona_1_iniz"), txt_vett.get("zona_1_fine"), null, null, null, null);

    // Zone and sub-zone panels list from the same tabzone table but filter different columns in
    // setta_filtri.
    pnl_vett.put("pnl_zona_2", new MyPanel(pnl_vett.get("pnl_zone"), null, "Sottozona " + DESC_CLIFOR));
    pnl_vett.get("pnl_zona_2").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_2"), BoxLayout.PAGE_AXIS));
    // riga 13
    pnl_vett.put("zona_2_iniz", new MyPanel(pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("zona_2_iniz", new MyLabel(pnl_vett.get("zona_2_iniz"), 1, 15, "Dalla zona", null, null));
    btn_vett.put("zona_2_lis", new MyButton(pnl_vett.get("zona_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("zona_2_lis").setFilterQuery(conn, gl, null, "tabzone", "zona_2_lis");
    txt_vett.put("zona_2_iniz", new MyTextField(pnl_vett.get("zona_2_iniz"), 10, "W010", null));
    btn_vett.put("zona_2_iniz", new MyButton(pnl_vett.get("zona_2_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_zona_2_iniz_des = new MyLabel(pnl_vett.get("zona_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    // riga 14
    pnl_vett.put("zona_2_fine", new MyPanel(pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("zona_2_fine", new MyLabel(pnl_vett.get("zona_2_fine"), 1, 15, "Alla zona", null, null));
    btn_vett.put("zona_2_clr", new MyButton(pnl_vett.get("zona_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("zona_2_fine", new MyTextField(pnl_vett.get("zona_2_fine"), 10, "W010", null));
    btn_vett.put("zona_2_fine", new MyButton(pnl_vett.get("zona_2_fine"), 0, 0, null, null, "Lista", 10));
    lbl_zona_2_fine_des = new MyLabel(pnl_vett.get("zona_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

    btn_vett.get("zona_2_clr").setFilterClear(context, txt_vett.get("zona_2_iniz"), txt_vett.get("zona_2_fine"), null, null, null, null);
    // riga 15
    pnl_vett.put("pnl_pagdest", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    pnl_vett.get("pnl_pagdest").setLayout(new BoxLayout(pnl_vett.get("pnl_pagdest"), BoxLayout.LINE_AXIS));

    pnl_vett.put("pnl_pagam", new MyPanel(pnl_vett.get("pnl_pagdest"), null, "Pagamento"));
    pnl_vett.get("pnl_pagam").setLayout(new BoxLayout(pnl_vett.get("pnl_pagam"), BoxLayout.PAGE_AXIS));
    // riga 16
    pnl_vett.put("pagaminiz", new MyPanel(pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("pagaminiz", new MyLabel(pnl_vett.get("pagaminiz"), 1, 15, "Dal pagamento", null, null));
    btn_vett.put("pagam_lis", new MyButton(pnl_vett.get("pagaminiz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("pagam_lis").setFilterQuery(conn, gl, null, "tabpag", "pagam_lis");
    txt_vett.put("pagaminiz", new MyTextField(pnl_vett.get("pagaminiz"), 10, "W010", null));
    btn_vett.put("pagaminiz", new MyButton(pnl_vett.get("pagaminiz"), 0, 0, null, null, "Lista", 10));
    lbl_pagaminiz_des = new MyLabel(pnl_vett.get("pagaminiz"), 1, 30, "", null, Globs.LBL_BORD_1);
    // riga 17
    pnl_vett.put("pagamfine", new MyPanel(pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("pagamfine", new MyLabel(pnl_vett.get("pagamfine"), 1, 15, "Al pagamento", null, null));
    btn_vett.put("pagam_clr", new MyButton(pnl_vett.get("pagamfine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("pagamfine", new MyTextField(pnl_vett.get("pagamfine"), 10, "W010", null));
    btn_vett.put("pagamfine", new MyButton(pnl_vett.get("pagamfine"), 0, 0, null, null, "Lista", 10));
    lbl_pagamfine_des = new MyLabel(pnl_vett.get("pagamfine"), 1, 30, "", null, Globs.LBL_BORD_1);

    btn_vett.get("pagam_clr").setFilterClear(context, txt_vett.get("pagaminiz"), txt_vett.get("pagamfine"), null, null, null, null);

    pnl_vett.put("pnl_destin", new MyPanel(pnl_vett.get("pnl_pagdest"), null, "Destinazione"));
    pnl_vett.get("pnl_destin").setLayout(new BoxLayout(pnl_vett.get("pnl_destin"), BoxLayout.PAGE_AXIS));
    // riga 18
    pnl_vett.put("destin_1_iniz", new MyPanel(pnl_vett.get("pnl_destin"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("destin_1_iniz", new MyLabel(pnl_vett.get("destin_1_iniz"), 1, 15, "Dalla destinazione", null, null));
    btn_vett.put("destin_1_lis", new MyButton(pnl_vett.get("destin_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    lp = new ListParams("varind");
    // Starts with varind_type = -1; settaText replaces this filter with the subject's own
    // destinations once both subject bounds hold the same code.
    lp.WHERE = " @AND varind_type = -1";
    btn_vett.get("destin_1_lis").setFilterQuery(conn, gl, lp, "varind", "destin_1_lis");
    txt_vett.put("destin_1_iniz", new MyTextField(pnl_vett.get("destin_1_iniz"), 10, "W010", null));
    btn_vett.put("destin_1_iniz", new MyButton(pnl_vett.get("destin_1_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_destin_1_iniz_des = new MyLabel(pnl_vett.get("destin_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    // riga 19
    pnl_vett.put("destin_1_fine", new MyPanel(pnl_vett.get("pnl_destin"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("destin_1_fine", new MyLabel(pnl_vett.get("destin_1_fine"), 1, 15, "Alla destinazione", null, null));
    btn_vett.put("destin_1_clr", new MyButton(pnl_vett.get("destin_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("destin_1_fine", new MyTextField(pnl_vett.get("destin_1_fine"), 10, "W010", null));
    btn_vett.put("destin_1_fine", new MyButton(pnl_vett.get("destin_1_fine"), 0, 0, null, null, "Lista", 10));
    lbl_destin_1_fine_des = new MyLabel(pnl_vett.get("destin_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

    btn_vett.get("destin_1_clr").setFilterClear(context, txt_vett.get("destin_1_iniz"), txt_vett.get("destin_1_fine"), null, null, null, null);
    // riga 20
    pnl_vett.put("pnl_vettori", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    pnl_vett.get("pnl_vettori").setLayout(new BoxLayout(pnl_vett.get("pnl_vettori"), BoxLayout.LINE_AXIS));

    pnl_vett.put("pnl_vettore_1", new MyPanel(pnl_vett.get("pnl_vettori"), null, "Vettore 1"));
    pnl_vett.get("pnl_vettore_1").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_1"), BoxLayout.PAGE_AXIS));
    // riga 21
    pnl_vett.put("vettore_1_iniz", new MyPanel(pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("vettore_1_iniz", new MyLabel(pnl_vett.get("vettore_1_iniz"), 1, 15, "Dal vettore", null, null));
    btn_vett.put("vettore_1_lis", new MyButton(pnl_vett.get("vettore_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    // Carrier multi-selects query through Globs.DB.CONN_DBGEN rather than the form's conn.
    btn_vett.get("vettore_1_lis").setFilterQuery(Globs.DB.CONN_DBGEN, gl, null, "tabvett", "vettore_1_lis");
    txt_vett.put("vettore_1_iniz", new MyTextField(pnl_vett.get("vettore_1_iniz"), 10, "W010", null));
    btn_vett.put("vettore_1_iniz", new MyButton(pnl_vett.get("vettore_1_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_vettore_1_iniz_des = new MyLabel(pnl_vett.get("vettore_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    // riga 22
    pnl_vett.put("vettore_1_fine", new MyPanel(pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("vettore_1_fine", new MyLabel(pnl_vett.get("vettore_1_fine"), 1, 15, "Al vettore", null, null));
    btn_vett.put("vettore_1_clr", new MyButton(pnl_vett.get("vettore_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("vettore_1_fine", new MyTextField(pnl_vett.get("vettore_1_fine"), 10, "W010", null));
    btn_vett.put("vettore_1_fine", new MyButton(pnl_vett.get("vettore_1_fine"), 0, 0, null, null, "Lista", 10));
    lbl_vettore_1_fine_des = new MyLabel(pnl_vett.get("vettore_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

    btn_vett.get("vettore_1_clr").setFilterClear(context, txt_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_fine"), null, null, null, null);

    pnl_vett.put("pnl_vettore_2", new MyPanel(pnl_vett.get("pnl_vettori"), null, "Vettore 2"));
    pnl_vett.get("pnl_vettore_2").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_2"), BoxLayout.PAGE_AXIS));
    // riga 23
    pnl_vett.put("vettore_2_iniz", new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("vettore_2_iniz", new MyLabel(pnl_vett.get("vettore_2_iniz"), 1, 15, "Dal vettore", null, null));
    btn_vett.put("vettore_2_lis", new MyButton(pnl_vett.get("vettore_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("vettore_2_lis").setFilterQuery(Globs.DB.CONN_DBGEN, gl, null, "tabvett", "vettore_2_lis");
    txt_vett.put("vettore_2_iniz", new MyTextField(pnl_vett.get("vettore_2_iniz"), 10, "W010", null));
    btn_vett.put("vettore_2_iniz", new MyButton(pnl_vett.get("vettore_2_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_vettore_2_iniz_des = new MyLabel(pnl_vett.get("vettore_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    // riga 24
    pnl_vett.put("vettore_2_fine", new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("vettore_2_fine", new MyLabel(pnl_vett.get("vettore_2_fine"), 1, 15, "Al vettore", null, null));
    btn_vett.put("vettore_2_clr", new MyButton(pnl_vett.get("vettore_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("vettore_2_fine", new MyTextField(pnl_vett.get("vettore_2_fine"), 10, "W010", null));
    btn_vett.put("vettore_2_fine", new MyButton(pnl_vett.get("vettore_2_fine"), 0, 0, null, null, "Lista", 10));
    lbl_vettore_2_fine_des = new MyLabel(pnl_vett.get("vettore_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

    btn_vett.get("vettore_2_clr").setFilterClear(context, txt_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_fine"), null, null, null, null);
    // +++++++++++++++++++++++++ FINE TAB 2 ++++++++++++++++++++++++++
  }

  /**
   * Exits only while the toolbar's exit button is enabled. It then disposes the hosting dialog or
   * removes the program's tab from Main.tabprog, finalises the toolbar, closes conn and drops the
   * references to context and baseform.
   */
  @Override
  public void finalize() {
    if (!baseform.getToolBar().btntb_exit.isEnabled())
      return;
    System.out.println("Uscita " + gl.applic);

    // The form may be hosted in a dialog or in a tab of the main window, and each host is closed
    // its own way.
    if (context.getTopLevelAncestor() instanceof JDialog) {
      ((JDialog) context.getTopLevelAncestor()).dispose();
    } else {
      Main.tabprog.remove(context); // rimuove la scheda del programma
    }

    baseform.getToolBar().finalize();
    // conn is released after the toolbar is finalised; with baseform set to null afterwards, any
    // later call to settacampi returns at once.
    Globs.DB.disconnetti(conn, false);
    context = null;
    baseform = null;
  }

}
