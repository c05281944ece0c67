/*
 * Collects filter criteria on a three-tab form. On print, it totals stock movement amounts into
 * per-user rows of the fatturato table and writes them through Print_Export as a monthly,
 * year-comparison or weekly-per-agent report. The constructor connects, initialize builds the
 * controls into string-keyed maps, settaeventi wires listeners and settaPredef loads defaults, so
 * that order must hold. stampa validates dates, takes a per-user database lock and starts MyTask.
 * MyTask clears the user's fatturato rows, reads movmag once per compared year, accumulates
 * product and marker total rows in memory, inserts them, and reads them back sorted to print
 * details and totals.
 */
package program.magazzino;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import javax.swing.JOptionPane;
import program.db.Database;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import java.awt.Component;
import java.util.Calendar;
import program.db.aziendali.Anapro;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Catprod;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Grpprod;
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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.DatabaseActions;
import program.db.aziendali.Coordi;
import program.db.generali.Lang;
import program.globs.ConvColumn;
import program.vari.Main;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JTabbedPane;
import program.base.GlobsBase;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;

/**
 * Form class for this report. Every control lives in lbl_vett, txt_vett, btn_vett, cmb_vett,
 * chk_vett or pnl_vett under a string key such as "clifor_iniz". The lookups, filter builders,
 * listeners and worker all fetch controls by those keys, so a key renamed in initialize must be
 * renamed everywhere it is read.
 */
public class mag2800 extends Application {

	private static final long serialVersionUID = 1L;


	/**
	 * Program name passed to Lis_Form when the form is built and to Popup_Lista.showDialog for the
	 * two lot lists.
	 */
	private String progname = "mag2800";

	/**
	 * Connection to the company database opened by the constructor. It serves the description
	 * lookups, the list dialogs and the lock calls. Inside MyTask it also serves the delete,
	 * insert and total queries on fatturato. finalize disconnects it.
	 */
	public Connection conn = null;
	/**
	 * Read only by the doccodeiniz list button. When vett_docgen_typedoc has entries, its values
	 * are joined into an OR group on tabdoc_typedoc that replaces the WHERE built from the form.
	 * vett_docgen_typesogg then appends a second OR group on causmag_typesogg.
	 */
	private ArrayList<Integer> vett_docgen_typesogg = null;
	private ArrayList<Integer> vett_docgen_typedoc = null;

	/**
	 * Suffix appended to the titles of the subject category, group and zone panels built in
	 * initialize.
	 */
	private String DESC_CLIFOR = "Soggetto";
	
	private String TESDOC_CODE = "";

  /**
   * Index of the causmag_typesogg combo, copied by setDocType and null until that first runs.
   * Values 0 and 1 enable the subject code range, the destination lookups and the typed list
   * filters. settaText empties the subject fields when it is null or 2, and in those cases the
   * subject list buttons return without opening a list.
   */
  private Integer TESDOC_TYPE = null;
	
	/**
	 * Warning label in the form body, coloured red by settaPredef. Its text states the same
	 * restriction that setta_filtri_movmag applies for print types 0-2, where products need a
	 * group and a category 1.
	 */
	private MyLabel lbl_message = null;
	
	// Controlli query	
	private MyLabel lbl_codepro_iniz_des = null;
	/**
	 * Description labels paired with the start (iniz) and end (fine) code fields. settaText fills
	 * them through the findrecord_obj lookups, some list buttons set them directly, and setta_dati
	 * reads several of them to print the selected ranges in the report header.
	 */
	private MyLabel lbl_codepro_fine_des = null;
	private MyLabel lbl_doccodeiniz_des = null;
	private MyLabel lbl_doccodefine_des = null;
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	private MyLabel lbl_codlis_des = null;
	private MyLabel lbl_varindiniz_des = null;
	private MyLabel lbl_varindfine_des = null;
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
	private MyLabel lbl_categ_1_iniz_des = null;
	private MyLabel lbl_categ_1_fine_des = null;
	private MyLabel lbl_categ_2_iniz_des = null;
	private MyLabel lbl_categ_2_fine_des = null;
	private MyLabel lbl_gruppo_1_iniz_des = null;
	private MyLabel lbl_gruppo_1_fine_des = null;
	private MyLabel lbl_gruppo_2_iniz_des = null;
	private MyLabel lbl_gruppo_2_fine_des = null;
	private MyLabel lbl_zona_1_iniz_des = null;
	private MyLabel lbl_zona_1_fine_des = null;
	private MyLabel lbl_zona_2_iniz_des = null;
	private MyLabel lbl_zona_2_fine_des = null;
	private MyLabel lbl_agenteiniz_des = null;
	private MyLabel lbl_agentefine_des = null;
	private MyLabel lbl_pagaminiz_des = null;
	private MyLabel lbl_pagamfine_des = null;
	private MyLabel lbl_destin_1_iniz_des = null;
	private MyLabel lbl_destin_1_fine_des = null;
	private MyLabel lbl_vettore_1_iniz_des = null;
	private MyLabel lbl_vettore_1_fine_des = null;
	private MyLabel lbl_vettore_2_iniz_des = null;
	private MyLabel lbl_vettore_2_fine_des = null;
	
	/**
	 * Print type choices. The selected index drives panel visibility in setTipoStampa, the
	 * aggregation key in scriviFatturatoProdotti, the read-back ORDER BY and the break logic in
	 * doInBackground. Index 3 is the only type that reads the reference month and splits amounts
	 * into week columns instead of month or year columns.
	 */
	private String[] TIPOSTAMPA_ITEMS = {"Statistica Mensile del Fatturato",
										 "Statistica Mensile del Fatturato per Agente",
										 "Statistica Mensile del Fatturato per Destinazione",
										 "Statistica Settimanale del Fatturato per Agente"};
	/**
	 * Document type choices. Indexes 0-6 each map to a fixed set of tabdoc_typedoc values in
	 * setDocType, setta_filtri_movmag and setta_filtri; for example, index 1 keeps types 4 and 8
	 * and index 3 keeps type 7. Index 7 adds no document-type clause at all.
	 */
	private String[] DOCTYPE_ITEMS = {"Fatture e Note di Credito",
									  "Fatture",
									  "DdT - Bolle",
									  "Note di Credito",
									  "Inventari","Ordini",
									  "Preventivi - Offerte",
									  "Tutti i documenti"};
	/**
	 * Comparison choice. The selected index is the number of earlier years read, so
	 * scriviFatturatoProdotti makes index+1 passes. For example, index 2 reads the chosen year and
	 * the two before it.
	 */
	private String[] ANNICONFR_ITEMS = {"Nessuno","1 anno", "2 anni","3 anni"};
	/**
	 * Index 1 restricts movements to those with a non-zero movmag_impoprovv in
	 * setta_filtri_movmag, whether or not the combo is visible.
	 */
	private String[] PROVVIG_TYPE_ITEMS = {"Riepiloga tutti i documenti", "Solo documenti con provvigione"};
	/**
	 * Category grouping. Index 1 blanks category 3, and index 2 blanks categories 2 and 3, in both
	 * product rows and ###TOTCAT### keys. Products that differ only in the blanked levels are
	 * therefore summed into the same category total.
	 */
	private String[] CATRAGGR_TYPE_ITEMS = {"Categorie 1, 2 e 3", "Categorie 1 e 2", "Categoria 1"};
	
	/**
	 * Generic form holding the panels, tabs, toolbar, progress dialog and data state. It is
	 * created in initialize and set to null in finalize; settacampi returns at once while it is
	 * null.
	 */
	public Lis_Form baseform = null;


	/**
	 * The connection is opened first; if that fails, an error is shown and the constructor returns
	 * before initialize, leaving the form unbuilt. initialize must precede gc.setComponents and
	 * settaeventi because both look up controls it creates. settaPredef runs last, after every
	 * listener is attached.
	 */
	public mag2800(Gest_Lancio gl,String args) {
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
		settaeventi();
		settaPredef();
	}
	

	/**
	 * Loads defaults. The date range runs from 1 January of the year in azienda_annogest to today,
	 * and the reference month is 1 of that year. It then calls gl.setKeysData with OPT_NULL and
	 * OPT_VALUE and opens the fields with settacampi, which also resolves every description.
	 * Finally setDocType and setTipoStampa align list filters and panel visibility with the
	 * combos.
	 */
	@Override
	public void settaPredef() {
		lbl_message.setForeground(Color.RED);
		
		// The start date is assembled as year-01-01 text, e.g. "2024-01-01", while the end date
		// comes from Globs.getCurrDateTime in DATE_VIS form; both are written with setMyText.
		String docdateiniz = (Globs.AZIENDA.getString("azienda_annogest")) + "-01-01";
		String docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);

		// Dates are written only into visible fields; a hidden date field keeps whatever text it
		// already has.
		if (txt_vett.get("docdateiniz").isVisible()) {
			txt_vett.get("docdateiniz").setMyText(docdateiniz);
		}
		if (txt_vett.get("docdatefine").isVisible()) {
			txt_vett.get("docdatefine").setMyText(docdatefine);
		}
		
		// The reference month and year matter only for print type 3. The month is typed as 1-12
		// and converted to a Calendar month by subtracting 1 wherever it is read.
		txt_vett.get("rifmese").setText("1");
		txt_vett.get("rifanno").setText(Globs.AZIENDA.getString("azienda_annogest"));
		
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
		gl.setKeysData(Gest_Lancio.OPT_VALUE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
		
		// MODE_NOPRINT with settaval true; settacampi then calls settaStato and, on success,
		// settaText(null) so every description label is looked up once.
		settacampi(Globs.MODE_NOPRINT,true);
		
		setDocType();

		setTipoStampa();
	}
	


	/**
	 * Focus listener registered on the data fields by settaeventi. On focus loss it hands the
	 * field to settaText, so only that field's description is looked up, and only when
	 * isTextChanged reports an edit.
	 */
	class MyFocusListener implements FocusListener
	{
	   public void focusGained(FocusEvent evt)
	   {
	   }
	
	   public void focusLost(FocusEvent evt)
	   {
	      mag2800.this.settaText(evt.getComponent());
	   }
	}

	
	/**
	 * Week table for print type 3, rebuilt by stampa on every run. The key is the week index as a
	 * string, starting from "0". The value is an ArrayList of the Monday-Friday day numbers of the
	 * reference month in that week. calcola_valori uses it to pick a column, and setta_dati uses
	 * it to title the columns.
	 */
	private MyHashMap giornisett = null;
	
	/**
	 * One listener instance shared by all data fields through baseform.setDatiFocus.
	 */
	private MyFocusListener focusListener = new MyFocusListener();

	
	/**
	 * Shows and hides option panels for the chosen print type. Type 0 shows the group page break,
	 * grand total, date range, comparison years and category grouping. Types 1 and 2 swap the
	 * group break for the agent break, and type 1 also shows client and destination totals. Type 3
	 * shows only the reference month and commission filter. Hidden check boxes and combos keep
	 * their state and are still read by the filter builder and the worker.
	 */
	private void setTipoStampa() {
		// Every call first puts doctype back to index 0, so a document type chosen earlier is lost
		// whenever the print type changes.
		cmb_vett.get("doctype").setSelectedIndex(0);
		if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
			Globs.setPanelCompVisible(pnl_vett.get("saltopag_grppro"),true);
			Globs.setPanelCompVisible(pnl_vett.get("saltopag_agente"),false);
			Globs.setPanelCompVisible(pnl_vett.get("print_totclifor"),false);
			Globs.setPanelCompVisible(pnl_vett.get("print_totdestin"),false);
			Globs.setPanelCompVisible(pnl_vett.get("print_totgen"),true);
			Globs.setPanelCompVisible(pnl_vett.get("pnl_dociniz"),true);
			Globs.setPanelCompVisible(pnl_vett.get("pnl_docfine"),true);
			Globs.setPanelCompVisible(pnl_vett.get("pnl_rifmese"),false);
			Globs.setPanelCompVisible(pnl_vett.get("anniconfr"),true);
			Globs.setPanelCompVisible(pnl_vett.get("typeprovvig"),false);
			Globs.setPanelCompVisible(pnl_vett.get("catraggr"),true);
		}
		else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
			Globs.setPanelCompVisible(pnl_vett.get("saltopag_grppro"),false);
			Globs.setPanelCompVisible(pnl_vett.get("saltopag_agente"),true);
			Globs.setPanelCompVisible(pnl_vett.get("print_totclifor"),true);
			Globs.setPanelCompVisible(pnl_vett.get("print_totdestin"),true);
			Globs.setPanelCompVisible(pnl_vett.get("print_totgen"),true);
			Globs.setPanelCompVisible(pnl_vett.get("pnl_dociniz"),true);
			Globs.setPanelCompVisible(pnl_vett.get("pnl_docfine"),true);
			Globs.setPanelCompVisible(pnl_vett.get("pnl_rifmese"),false);
			Globs.setPanelCompVisible(pnl_vett.get("anniconfr"),true);
			Globs.setPanelCompVisible(pnl_vett.get("typeprovvig"),false);
			Globs.setPanelCompVisible(pnl_vett.get("catraggr"),true);
		}
		else if (cmb_vett.get("tipostampa").getSelectedIndex() == 2) {
			Globs.setPanelCompVisible(pnl_vett.get("saltopag_grppro"),false);
			Globs.setPanelCompVisible(pnl_vett.get("saltopag_agente"),true);
			Globs.setPanelCompVisible(pnl_vett.get("print_totclifor"),false);
			Globs.setPanelCompVisible(pnl_vett.get("print_totdestin"),false);
			Globs.setPanelCompVisible(pnl_vett.get("print_totgen"),true);
			Globs.setPanelCompVisible(pnl_vett.get("pnl_dociniz"),true);
			Globs.setPanelCompVisible(pnl_vett.get("pnl_docfine"),true);
			Globs.setPanelCompVisible(pnl_vett.get("pnl_rifmese"),false);
			Globs.setPanelCompVisible(pnl_vett.get("anniconfr"),true);
			Globs.setPanelCompVisible(pnl_vett.get("typeprovvig"),false);
			Globs.setPanelCompVisible(pnl_vett.get("catraggr"),true);
		}
		else if (cmb_vett.get("tipostampa").getSelectedIndex() == 3) {
			Globs.setPanelCompVisible(pnl_vett.get("saltopag_grppro"),false);
			Globs.setPanelCompVisible(pnl_vett.get("saltopag_agente"),false);
			Globs.setPanelCompVisible(pnl_vett.get("print_totclifor"),false);
			Globs.setPanelCompVisible(pnl_vett.get("print_totdestin"),false);
			Globs.setPanelCompVisible(pnl_vett.get("print_totgen"),false);
			Globs.setPanelCompVisible(pnl_vett.get("pnl_dociniz"),false);
			Globs.setPanelCompVisible(pnl_vett.get("pnl_docfine"),false);
			Globs.setPanelCompVisible(pnl_vett.get("pnl_rifmese"),true);
			Globs.setPanelCompVisible(pnl_vett.get("anniconfr"),false);
			Globs.setPanelCompVisible(pnl_vett.get("typeprovvig"),true);
			Globs.setPanelCompVisible(pnl_vett.get("catraggr"),false);
			// Setto a tutti i documenti
			cmb_vett.get("doctype").setSelectedIndex(7);
			// Azzero anni confronto
			cmb_vett.get("anniconfr").setSelectedIndex(0);
		}
	}
	

	public void setDocType() {
		TESDOC_TYPE = cmb_vett.get("causmag_typesogg").getSelectedIndex();
		
    	MyButton btn = btn_vett.get("clifor_lis");
    	// The subject multi-select list shows only subjects whose clifor_codetype equals the
    	// selected index.
    	btn.setFilterWhere(" @AND clifor_codetype = "+TESDOC_TYPE);
    	
    	if (TESDOC_TYPE.equals(0)) {
        	btn = btn_vett.get("destin_1_lis");
        	btn.setFilterWhere(" @AND varind_type = 0");	
    	}
    	else if (TESDOC_TYPE.equals(1)) {
        	btn = btn_vett.get("destin_1_lis");
        	btn.setFilterWhere(" @AND varind_type = 1");	
    	}
    	
    	// Example: subject type 0 with doctype 1 gives " @AND causmag_typesogg = 0 @AND
    	// (tabdoc_typedoc = 4 OR tabdoc_typedoc = 8)". With doctype 7 only the subject clause
    	// remains; with a subject type other than 0 or 1 only the document clause remains.
    	String filtro = Globs.DEF_STRING;
    	
		if (TESDOC_TYPE.equals(0))	{
			filtro = " @AND causmag_typesogg = 0";
		}
		else if (TESDOC_TYPE.equals(1)) {
			filtro = " @AND causmag_typesogg = 1";
		}

		// This index-to-typedoc mapping is repeated in setta_filtri_movmag and setta_filtri; all
		// three must change together or the lists and the report will disagree on which documents
		// count.
		if (cmb_vett.get("doctype").getSelectedIndex() == 0) {
			filtro = filtro.concat(" @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 7 OR tabdoc_typedoc = 8)");
		}
		else if (cmb_vett.get("doctype").getSelectedIndex() == 1) {
			filtro = filtro.concat(" @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 8)");
		}
		else if (cmb_vett.get("doctype").getSelectedIndex() == 2) {
			filtro = filtro.concat(" @AND (tabdoc_typedoc = 3 OR tabdoc_typedoc = 2)");
		}
		else if (cmb_vett.get("doctype").getSelectedIndex() == 3) {
			filtro = filtro.concat(" @AND tabdoc_typedoc = 7");
		}
		else if (cmb_vett.get("doctype").getSelectedIndex() == 4) {
			filtro = filtro.concat(" @AND tabdoc_typedoc = 9");
		}
		else if (cmb_vett.get("doctype").getSelectedIndex() == 5) {
			filtro = filtro.concat(" @AND tabdoc_typedoc = 1");
		}
		else if (cmb_vett.get("doctype").getSelectedIndex() == 6) {
			filtro = filtro.concat(" @AND tabdoc_typedoc = 0");
		}

		if (filtro != null) {
			btn = btn_vett.get("doccode_lis");
			btn.setFilterWhere(filtro);
		}
	}
	
	/**
	 * Enables or disables every label, text field, button, combo and check box according to
	 * baseform.stato_dati. It then calls gl.setKeysData with OPT_STATE and all control maps,
	 * including the text areas, radio buttons and panels that the loops skip.
	 */
	@Override
	public void settaStato() {
		Iterator iter = null;
		String key = Globs.DEF_STRING;
		
		iter = lbl_vett.keySet().iterator();
		while (iter.hasNext()) {
			key = (String) iter.next();
			lbl_vett.get(key).setEnabled(baseform.stato_dati);
		}
		iter = txt_vett.keySet().iterator();
		while (iter.hasNext()) {
			key = (String) iter.next();
			txt_vett.get(key).setEnabled(baseform.stato_dati);
		}
		iter = btn_vett.keySet().iterator();
		while (iter.hasNext()) {
			key = (String) iter.next();
			btn_vett.get(key).setEnabled(baseform.stato_dati);
		}
		iter = cmb_vett.keySet().iterator();
		while (iter.hasNext()) {
			key = (String) iter.next();
			cmb_vett.get(key).setEnabled(baseform.stato_dati);
		}
		iter = chk_vett.keySet().iterator();
		while (iter.hasNext()) {
			key = (String) iter.next();
			chk_vett.get(key).setEnabled(baseform.stato_dati);
		}
		
		gl.setKeysData(gl.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}
	

	/**
	 * Export helper created anew by each stampa call. MyTask reads its output type, row counters,
	 * value maps and result set, and done() ends its document.
	 */
	private Print_Export export = null;
	
	/**
	 * Returns the empty default string; no column ordering is supplied by this form.
	 */
	public String getOrderByCol() {
		return Globs.DEF_STRING;
		
	}

	/**
	 * Resolves the description label of each code field. With comp null, as settacampi passes,
	 * every lookup runs; otherwise only the field that lost focus is looked up, and only if its
	 * text changed. Destination lookups need one subject, so both subject codes must be filled and
	 * equal, and they search that subject's destinations. Start fields pass STR_CAMPOINIZ and end
	 * fields STR_CAMPOFINE, while the single brand and model fields pass STR_TUTTE and STR_TUTTI.
	 */
	@Override
	public void settaText(Component comp) {
		// Varind
		if ((comp == null || comp.equals(txt_vett.get("destin_1_iniz")) && txt_vett.get("destin_1_iniz").isTextChanged())
				|| comp.equals(txt_vett.get("destin_1_fine")) && txt_vett.get("destin_1_fine").isTextChanged()) {
			// se c'è col iniz==col fine
			if (TESDOC_TYPE != null && !txt_vett.get("clifor_iniz").getText().isEmpty() && !txt_vett.get("clifor_fine").getText().isEmpty() && txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) {
				// The destination kind follows the subject type: 0 for type 0 and 1 for type 1.
				// With any other type, no destination lookup runs and the destination labels keep
				// their text.
				Integer varind_type = null;
				if (TESDOC_TYPE == 0) {
					varind_type = 0;
				} else if (TESDOC_TYPE == 1) {
					varind_type = 1;
				}
				if (varind_type != null) {
					Varind.findrecord_obj(conn, varind_type, txt_vett.get("clifor_iniz"),
							txt_vett.get("destin_1_iniz"), lbl_destin_1_iniz_des, Globs.STR_CAMPOINIZ);
					Varind.findrecord_obj(conn, varind_type, txt_vett.get("clifor_iniz"),
							txt_vett.get("destin_1_fine"), lbl_destin_1_fine_des, Globs.STR_CAMPOFINE);
				}
			}
		}
		
		// Subject lookups use TESDOC_TYPE as the clifor code type. When the type is null or 2,
		// both subject code fields are emptied instead, while their description labels are left as
		// they were.
		if (TESDOC_TYPE != null && TESDOC_TYPE != 2) {
			if (comp == null || comp.equals(txt_vett.get("clifor_iniz")) && txt_vett.get("clifor_iniz").isTextChanged()) {
				Clifor.findrecord_obj(conn, TESDOC_TYPE, txt_vett.get("clifor_iniz"), lbl_clifor_iniz_des,
						Globs.STR_CAMPOINIZ);
			}
			if (comp == null || comp.equals(txt_vett.get("clifor_fine")) && txt_vett.get("clifor_fine").isTextChanged()) {
				Clifor.findrecord_obj(conn, TESDOC_TYPE, txt_vett.get("clifor_fine"), lbl_clifor_fine_des,
						Globs.STR_CAMPOFINE);
			}
		} else {
			txt_vett.get("clifor_iniz").setText("");
			txt_vett.get("clifor_fine").setText("");
		}
		
		// Document codes resolve against tabdoc, the same table the doccode list buttons show.
		if (comp == null || comp.equals(txt_vett.get("doccodeiniz")) && txt_vett.get("doccodeiniz").isTextChanged()) {
			Tabdoc.findrecord_obj(conn, txt_vett.get("doccodeiniz"), lbl_doccodeiniz_des,
					Globs.STR_CAMPOINIZ);
		}
		if (comp == null || comp.equals(txt_vett.get("doccodefine")) && txt_vett.get("doccodefine").isTextChanged()) {
			Tabdoc.findrecord_obj(conn, txt_vett.get("doccodefine"), lbl_doccodefine_des,
					Globs.STR_CAMPOFINE);
		}

		// ANAPRO
		if (comp == null || comp.equals(txt_vett.get("codepro_iniz")) && txt_vett.get("codepro_iniz").isTextChanged()) {
			// Product codes resolve against anapro; the labels filled here are printed by
			// setta_dati for the CODE1_INIZ_DES and CODE1_FINE_DES header parameters.
			Anapro.findrecord_obj(conn, txt_vett.get("codepro_iniz"), lbl_codepro_iniz_des,
					Globs.STR_CAMPOINIZ);
		}
		if (comp == null || comp.equals(txt_vett.get("codepro_fine")) && txt_vett.get("codepro_fine").isTextChanged()) {
			Anapro.findrecord_obj(conn, txt_vett.get("codepro_fine"), lbl_codepro_fine_des,
					Globs.STR_CAMPOFINE);
		}
		
		// Deposit codes resolve against Tabdepos.
		if (comp == null || comp.equals(txt_vett.get("codedep_iniz")) && txt_vett.get("codedep_iniz").isTextChanged()) {
			Tabdepos.findrecord_obj(conn, txt_vett.get("codedep_iniz"), lbl_codedep_iniz_des,
					Globs.STR_CAMPOINIZ);
		}
		if (comp == null || comp.equals(txt_vett.get("codedep_fine")) && txt_vett.get("codedep_fine").isTextChanged()) {
			Tabdepos.findrecord_obj(conn, txt_vett.get("codedep_fine"), lbl_codedep_fine_des,
					Globs.STR_CAMPOFINE);
		}

		// Product categories 1, 2 and 3 all resolve against the same Catprod table; only the field
		// and label differ.
		if (comp == null
				|| comp.equals(txt_vett.get("catpro_1_iniz")) && txt_vett.get("catpro_1_iniz").isTextChanged()) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_iniz"), lbl_catpro_1_iniz_des,
					Globs.STR_CAMPOINIZ);
		}
		if (comp == null
				|| comp.equals(txt_vett.get("catpro_1_fine")) && txt_vett.get("catpro_1_fine").isTextChanged()) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_fine"), lbl_catpro_1_fine_des,
					Globs.STR_CAMPOFINE);
		}

		if (comp == null
				|| comp.equals(txt_vett.get("catpro_2_iniz")) && txt_vett.get("catpro_2_iniz").isTextChanged()) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_2_iniz"), lbl_catpro_2_iniz_des,
					Globs.STR_CAMPOINIZ);
		}
		if (comp == null
				|| comp.equals(txt_vett.get("catpro_2_fine")) && txt_vett.get("catpro_2_fine").isTextChanged()) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_2_fine"), lbl_catpro_2_fine_des,
					Globs.STR_CAMPOFINE);
		}

		if (comp == null
				|| comp.equals(txt_vett.get("catpro_3_iniz")) && txt_vett.get("catpro_3_iniz").isTextChanged()) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_3_iniz"), lbl_catpro_3_iniz_des,
					Globs.STR_CAMPOINIZ);
		}
		if (comp == null
				|| comp.equals(txt_vett.get("catpro_3_fine")) && txt_vett.get("catpro_3_fine").isTextChanged()) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_3_fine"), lbl_catpro_3_fine_des,
					Globs.STR_CAMPOFINE);
		}

		if (comp == null
				|| comp.equals(txt_vett.get("gruppo_pro_iniz")) && txt_vett.get("gruppo_pro_iniz").isTextChanged()) {
			Grpprod.findrecord_obj(conn, txt_vett.get("gruppo_pro_iniz"), lbl_gruppo_pro_iniz_des,
					Globs.STR_CAMPOINIZ);
		}
		if (comp == null
				|| comp.equals(txt_vett.get("gruppo_pro_fine")) && txt_vett.get("gruppo_pro_fine").isTextChanged()) {
			Grpprod.findrecord_obj(conn, txt_vett.get("gruppo_pro_fine"), lbl_gruppo_pro_fine_des,
					Globs.STR_CAMPOFINE);
		}

		// Usual-supplier fields are always looked up as suppliers (Clifor.TYPE_FOR), whatever
		// subject type the form has selected.
		if (comp == null
				|| comp.equals(txt_vett.get("fornabit_1_iniz")) && txt_vett.get("fornabit_1_iniz").isTextChanged()) {
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"), lbl_fornabit_1_iniz_des,
					Globs.STR_CAMPOINIZ);
		}
		if (comp == null
				|| comp.equals(txt_vett.get("fornabit_1_fine")) && txt_vett.get("fornabit_1_fine").isTextChanged()) {
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_fine"), lbl_fornabit_1_fine_des,
					Globs.STR_CAMPOFINE);
		}

		if (comp == null
				|| comp.equals(txt_vett.get("fornabit_2_iniz")) && txt_vett.get("fornabit_2_iniz").isTextChanged()) {
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"), lbl_fornabit_2_iniz_des,
					Globs.STR_CAMPOINIZ);
		}
		if (comp == null
				|| comp.equals(txt_vett.get("fornabit_2_fine")) && txt_vett.get("fornabit_2_fine").isTextChanged()) {
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"), lbl_fornabit_2_fine_des,
					Globs.STR_CAMPOFINE);
		}

		if (comp == null
				|| comp.equals(txt_vett.get("sconto_pro_iniz")) && txt_vett.get("sconto_pro_iniz").isTextChanged()) {
			// The discount and commission tables are looked up with their product description type
			// TYPEDESC_PRO; the discount call passes null as its second field, and the commission
			// call passes the same field twice.
			Tabscon.findrecord_obj(conn, Tabscon.TYPEDESC_PRO, txt_vett.get("sconto_pro_iniz"), null, lbl_sconto_pro_iniz_des,
					Globs.STR_CAMPOINIZ);
		}
		if (comp == null
				|| comp.equals(txt_vett.get("sconto_pro_fine")) && txt_vett.get("sconto_pro_fine").isTextChanged()) {
			Tabscon.findrecord_obj(conn, Tabscon.TYPEDESC_PRO, txt_vett.get("sconto_pro_fine"), null, lbl_sconto_pro_fine_des,
					Globs.STR_CAMPOFINE);
		}

		if (comp == null
				|| comp.equals(txt_vett.get("provv_pro_iniz")) && txt_vett.get("provv_pro_iniz").isTextChanged()) {
			Tabprovv.findrecord_obj(conn, Tabprovv.TYPEDESC_PRO, txt_vett.get("provv_pro_iniz"), txt_vett.get("provv_pro_iniz"), lbl_provv_pro_iniz_des,
					Globs.STR_CAMPOINIZ);
		}
		if (comp == null
				|| comp.equals(txt_vett.get("provv_pro_fine")) && txt_vett.get("provv_pro_fine").isTextChanged()) {
			Tabprovv.findrecord_obj(conn, Tabprovv.TYPEDESC_PRO, txt_vett.get("provv_pro_fine"), txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des,
					Globs.STR_CAMPOFINE);
		}

		if (comp == null
				|| comp.equals(txt_vett.get("codiva_pro_iniz")) && txt_vett.get("codiva_pro_iniz").isTextChanged()) {
			Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_iniz"), lbl_codiva_pro_iniz_des,
					Globs.STR_CAMPOINIZ);
		}
		if (comp == null
				|| comp.equals(txt_vett.get("codiva_pro_fine")) && txt_vett.get("codiva_pro_fine").isTextChanged()) {
			Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_fine"), lbl_codiva_pro_fine_des,
					Globs.STR_CAMPOFINE);
		}

		if (comp == null
				|| comp.equals(txt_vett.get("marca_pro_iniz")) && txt_vett.get("marca_pro_iniz").isTextChanged()) {
			Tabmarca.findrecord_obj(conn, txt_vett.get("marca_pro_iniz"), lbl_marca_pro_iniz_des,
					Globs.STR_TUTTE);
		}

		if (comp == null
				|| comp.equals(txt_vett.get("modello_pro_iniz")) && txt_vett.get("modello_pro_iniz").isTextChanged()) {
			Tabmodello.findrecord_obj(conn, txt_vett.get("modello_pro_iniz"), lbl_modello_pro_iniz_des,
					Globs.STR_TUTTI);
		}

		// Subject categories, groups and zones resolve against Catclifor, Grpclifor and Tabzone;
		// zone 2 uses the same table as zone 1.
		if (comp == null
				|| comp.equals(txt_vett.get("categ_1_iniz")) && txt_vett.get("categ_1_iniz").isTextChanged()) {
			Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_iniz"), lbl_categ_1_iniz_des,
					Globs.STR_CAMPOINIZ);
		}
		if (comp == null
				|| comp.equals(txt_vett.get("categ_1_fine")) && txt_vett.get("categ_1_fine").isTextChanged()) {
			Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_fine"), lbl_categ_1_fine_des,
					Globs.STR_CAMPOFINE);
		}

		if (comp == null
				|| comp.equals(txt_vett.get("categ_2_iniz")) && txt_vett.get("categ_2_iniz").isTextChanged()) {
			Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_iniz"), lbl_categ_2_iniz_des,
					Globs.STR_CAMPOINIZ);
		}
		if (comp == null
				|| comp.equals(txt_vett.get("categ_2_fine")) && txt_vett.get("categ_2_fine").isTextChanged()) {
			Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_fine"), lbl_categ_2_fine_des,
					Globs.STR_CAMPOFINE);
		}

		if (comp == null
				|| comp.equals(txt_vett.get("gruppo_1_iniz")) && txt_vett.get("gruppo_1_iniz").isTextChanged()) {
			Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_iniz"), lbl_gruppo_1_iniz_des,
					Globs.STR_CAMPOINIZ);
		}
		if (comp == null
				|| comp.equals(txt_vett.get("gruppo_1_fine")) && txt_vett.get("gruppo_1_fine").isTextChanged()) {
			Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_fine"), lbl_gruppo_1_fine_des,
					Globs.STR_CAMPOFINE);
		}

		if (comp == null
				|| comp.equals(txt_vett.get("gruppo_2_iniz")) && txt_vett.get("gruppo_2_iniz").isTextChanged()) {
			Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_iniz"), lbl_gruppo_2_iniz_des,
					Globs.STR_CAMPOINIZ);
		}
		if (comp == null
				|| comp.equals(txt_vett.get("gruppo_2_fine")) && txt_vett.get("gruppo_2_fine").isTextChanged()) {
			Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_fine"), lbl_gruppo_2_fine_des,
					Globs.STR_CAMPOFINE);
		}

		if (comp == null
				|| comp.equals(txt_vett.get("zona_1_iniz")) && txt_vett.get("zona_1_iniz").isTextChanged()) {
			Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_iniz"), lbl_zona_1_iniz_des,
					Globs.STR_CAMPOINIZ);
		}
		if (comp == null
				|| comp.equals(txt_vett.get("zona_1_fine")) && txt_vett.get("zona_1_fine").isTextChanged()) {
			Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_fine"), lbl_zona_1_fine_des, Globs.STR_CAMPOFINE);
		}

		if (comp == null
				|| comp.equals(txt_vett.get("zona_2_iniz")) && txt_vett.get("zona_2_iniz").isTextChanged()) {
			Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_iniz"), lbl_zona_2_iniz_des,
					Globs.STR_CAMPOINIZ);
		}
		if (comp == null
				|| comp.equals(txt_vett.get("zona_2_fine")) && txt_vett.get("zona_2_fine").isTextChanged()) {
			Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_fine"), lbl_zona_2_fine_des, Globs.STR_CAMPOFINE);
		}

		// TABAGE
		if (comp == null
				|| comp.equals(txt_vett.get("agenteiniz")) && txt_vett.get("agenteiniz").isTextChanged()) {
			Tabage.findrecord_obj(conn, txt_vett.get("agenteiniz"), lbl_agenteiniz_des,
					Globs.STR_CAMPOINIZ);
		}
		if (comp == null
				|| comp.equals(txt_vett.get("agentefine")) && txt_vett.get("agentefine").isTextChanged()) {
			Tabage.findrecord_obj(conn, txt_vett.get("agentefine"), lbl_agentefine_des,
					Globs.STR_CAMPOFINE);
		}

		// TABPAG
		if (comp == null
				|| comp.equals(txt_vett.get("pagaminiz")) && txt_vett.get("pagaminiz").isTextChanged()) {
			Tabpag.findrecord_obj(conn, txt_vett.get("pagaminiz"), lbl_pagaminiz_des,
					Globs.STR_CAMPOINIZ);
		}
		if (comp == null
				|| comp.equals(txt_vett.get("pagamfine")) && txt_vett.get("pagamfine").isTextChanged()) {
			Tabpag.findrecord_obj(conn, txt_vett.get("pagamfine"), lbl_pagamfine_des,
					Globs.STR_CAMPOFINE);
		}

		// Tabvett
		if (comp == null
				|| comp.equals(txt_vett.get("vettore_1_iniz")) && txt_vett.get("vettore_1_iniz").isTextChanged()) {
			// Carrier lookups take no connection argument, unlike every other lookup here; their
			// multi-select lists in initialize are bound to Globs.DB.CONN_DBGEN instead of conn.
			Tabvett.findrecord_obj(txt_vett.get("vettore_1_iniz"), lbl_vettore_1_iniz_des,
					Globs.STR_CAMPOINIZ);
		}
		if (comp == null
				|| comp.equals(txt_vett.get("vettore_1_fine")) && txt_vett.get("vettore_1_fine").isTextChanged()) {
			Tabvett.findrecord_obj(txt_vett.get("vettore_1_fine"), lbl_vettore_1_fine_des,
					Globs.STR_CAMPOFINE);
		}
		if (comp == null
				|| comp.equals(txt_vett.get("vettore_2_iniz")) && txt_vett.get("vettore_2_iniz").isTextChanged()) {
			Tabvett.findrecord_obj(txt_vett.get("vettore_2_iniz"), lbl_vettore_2_iniz_des,
					Globs.STR_CAMPOINIZ);
		}
		if (comp == null
				|| comp.equals(txt_vett.get("vettore_2_fine")) && txt_vett.get("vettore_2_fine").isTextChanged()) {
			Tabvett.findrecord_obj(txt_vett.get("vettore_2_fine"), lbl_vettore_2_fine_des,
					Globs.STR_CAMPOFINE);
		}		
		
	} // fine settaText

	/**
	 * Applies an open mode through baseform.setOpenMode. settaStato runs in both outcomes so
	 * enabling follows the form state, but descriptions are refreshed with settaText(null) only
	 * when the mode was applied.
	 */
	@Override
	public void settacampi(int openmode, boolean settaval) {
		if (baseform == null)
			return;
		// apre dati
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret) {
			settaStato();
			return;
		}
		settaStato();
		// set globale
		settaText(null);
	} // fine setta campi

	/**
	 * The form has no key fields, so this check always passes.
	 */
	@Override
	public Boolean checkChiavi() {
		return true;
	} // fine check chiavi

	/**
	 * Print precondition. Both dates must parse, the start may not follow the end, and both must
	 * fall in the same year. Month columns 1-12 are filled from the month of each movement date,
	 * so two years in one range would add both Januaries into one column. On failure a warning is
	 * shown, focus moves to the offending field and stampa stops.
	 */
	@Override
	public Boolean checkDati() {
		// A null from Globs.chartocalendar is treated as unparsable text; the check runs for type
		// 3 too, where the hidden date fields still hold their defaults.
		Calendar data_iniz = Globs.chartocalendar(txt_vett.get("docdateiniz").getText());
		Calendar data_fine = Globs.chartocalendar(txt_vett.get("docdatefine").getText());
		if(data_iniz == null) {
			Globs.mexbox(context,"Attenzione", "Data iniziale non valida!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("docdateiniz"));
			return false;
		}
		if(data_fine == null) {
			Globs.mexbox(context,"Attenzione", "Data finale non valida!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("docdatefine"));
			return false;
		}
		// Equal dates pass; only a start strictly after the end is refused. Example: 15/12/2023 to
		// 10/01/2024 passes this test but fails the same-year test below.
		if (data_iniz.compareTo(data_fine) > 0) {
			Globs.mexbox(context,"Attenzione", "Data finale non può essere antecedente a data iniziale!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("docdatefine"));
			return false;
		} else if (data_iniz.get(Calendar.YEAR) != data_fine.get(Calendar.YEAR)) {
			Globs.mexbox(context,"Attenzione", "Non è possibile calcolare il fatturato a cavallo di anni diversi!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("docdateiniz"));
			return false;
		}
		return true;
	} // fine check dati  
  
  /**
   * Doubles each single quote so user text can sit inside a quoted SQL literal; "l'olio" becomes
   * "l''olio". A null value throws NullPointerException.
   */
  private static String sqlLiteral(String value) {
    return value.replace("'", "''");
  }
  
  
  /**
   * Builds the WHERE clause for the stock movement search from the selection controls.
   * The date bounds are left as the placeholders ###DATAINIZ### and ###DATAFINE###.
   */
  public String setta_filtri_movmag() {
    
    // Accumulates clauses each prefixed by " @AND "; at the end the first becomes WHERE and the
    // rest AND. A hidden or empty field adds nothing, and a numeric field holding 0 counts as
    // empty.
    String tmp_where = Globs.DEF_STRING;
    String popfilter = null;
    
    // Document-type filter, mapped exactly as in setDocType and setta_filtri; index 7 adds no
    // clause.
    if (cmb_vett.get("doctype").getSelectedIndex() == 0) {
      tmp_where += " @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 7 OR tabdoc_typedoc = 8)";
    }
    else if (cmb_vett.get("doctype").getSelectedIndex() == 1) {
      tmp_where += " @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 8)";      
    }
    else if (cmb_vett.get("doctype").getSelectedIndex() == 2) {
      tmp_where += " @AND (tabdoc_typedoc = 3 OR tabdoc_typedoc = 2)";      
    }
    else if (cmb_vett.get("doctype").getSelectedIndex() == 3) {
      tmp_where += " @AND tabdoc_typedoc = 7";
    }
    else if (cmb_vett.get("doctype").getSelectedIndex() == 4) {
      tmp_where += " @AND tabdoc_typedoc = 9";
    }
    else if (cmb_vett.get("doctype").getSelectedIndex() == 5) {
      tmp_where += " @AND tabdoc_typedoc = 1";
    }
    else if (cmb_vett.get("doctype").getSelectedIndex() == 6) {
      tmp_where += " @AND tabdoc_typedoc = 0";
    }
    
    // Text ranges compare strings, so codes order lexically. With start "A10" and end "A2", "A100"
    // and "A15" are both included because they sort between the bounds.
    if (txt_vett.get("doccodeiniz").isVisible() && !txt_vett.get("doccodeiniz").getText().isEmpty()) {
      tmp_where += " @AND movmag_code >= '" + sqlLiteral(txt_vett.get("doccodeiniz").getText()) + "'";
    }

    if (txt_vett.get("doccodefine").isVisible() && !txt_vett.get("doccodefine").getText().isEmpty()) {
      tmp_where += " @AND movmag_code <= '" + sqlLiteral(txt_vett.get("doccodefine").getText()) + "'";
    }

    // Adds the multi-select choice made through the doccode_lis button, mapping the list's
    // tabdoc_code onto movmag_code; a null or empty result is skipped. The same pattern follows
    // for every other multi-select button below.
    popfilter = btn_vett.get("doccode_lis").getFilterWhere("tabdoc_code", "movmag_code", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where += popfilter;
    }   
    
    // The date bounds stay as placeholders because scriviFatturatoProdotti fills them once per
    // compared year, each time with the range moved back one more year.
    tmp_where += " @AND movmag_date >= '###DATAINIZ###'";
    tmp_where += " @AND movmag_date <= '###DATAFINE###'";

    // Document numbers are compared as integers, and 0 in either field means no bound on that
    // side.
    if (txt_vett.get("docnuminiz").isVisible() && !txt_vett.get("docnuminiz").getInt().equals(0)) {
      tmp_where += " @AND movmag_num >= " + txt_vett.get("docnuminiz").getInt();
    }

    if (txt_vett.get("docnumfine").isVisible() && !txt_vett.get("docnumfine").getInt().equals(0)) {
      tmp_where += " @AND movmag_num <= " + txt_vett.get("docnumfine").getInt();
    }    

    if (txt_vett.get("docgroupiniz").isVisible() && !txt_vett.get("docgroupiniz").getText().isEmpty()) {
      tmp_where += " @AND movmag_group >= '" + sqlLiteral(txt_vett.get("docgroupiniz").getText()) + "'";
    }

    if (txt_vett.get("docgroupfine").isVisible() && !txt_vett.get("docgroupfine").getText().isEmpty()) {
      tmp_where += " @AND movmag_group <= '" + sqlLiteral(txt_vett.get("docgroupfine").getText()) + "'";
    }
    
    // With a subject type set, only movements of that subject type are read. The subject code
    // range applies just for types 0 and 1, while the subject multi-select applies for any
    // non-null type.
    if (TESDOC_TYPE != null) {
      
      tmp_where += " @AND movmag_typesogg = " + TESDOC_TYPE;
      
      if (TESDOC_TYPE.equals(0) ||
          TESDOC_TYPE.equals(1)) {
              
        // Subject codes are integers here, so "0" and an empty field both mean no bound.
        if (txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getInt().equals(0)) {
          tmp_where += " @AND movmag_cliforcode >= " + txt_vett.get("clifor_iniz").getInt();
        }
        
        if (txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getInt().equals(0)) {
          tmp_where += " @AND movmag_cliforcode <= " + txt_vett.get("clifor_fine").getInt();
        }
        
      }
      
      popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code", "movmag_cliforcode", Popup_Filter.TYPECOL_INT);
      if (!Globs.checkNullEmpty(popfilter)) {
        tmp_where += popfilter;
      }
 
    }
    
    // Index 1 keeps subjects with clifor_ragprivat 0, index 2 those with 1, and index 0 keeps
    // both. The clifor columns come from a LEFT JOIN, so a movement without a matching subject row
    // fails these comparisons and is dropped.
    if (cmb_vett.get("soggprivato").isVisible() && cmb_vett.get("soggprivato").getSelectedIndex() > 0) {
      
      if (cmb_vett.get("soggprivato").getSelectedIndex() == 1) {
        tmp_where += " @AND clifor_ragprivat = 0"; 
      }
      else if (cmb_vett.get("soggprivato").getSelectedIndex() == 2) {
        tmp_where += " @AND clifor_ragprivat = 1";
      }
      
    }
    
    // Index 1 keeps subjects whose clifor_scontopremio equals the DEF_DOUBLE default, and index 2
    // keeps those above it.
    if (cmb_vett.get("soggscoprem").isVisible() && cmb_vett.get("soggscoprem").getSelectedIndex() > 0) {
      
      if (cmb_vett.get("soggscoprem").getSelectedIndex() == 1) {
        tmp_where += " @AND clifor_scontopremio = " + Globs.DEF_DOUBLE; 
      }
      else if (cmb_vett.get("soggscoprem").getSelectedIndex() == 2) {
        tmp_where += " @AND clifor_scontopremio > " + Globs.DEF_DOUBLE; 
      }
      
    }
    
    // Every movement read is restricted to movmag_typemov 0, which is also the case whose missing
    // product triggers the warning in scriviFatturatoProdotti.
    tmp_where += " @AND movmag_typemov = 0";
    
    // The commission filter is read without a visibility check, so a value chosen while the panel
    // was visible still applies after setTipoStampa hides it.
    if (cmb_vett.get("typeprovvig").getSelectedIndex() == 1) {
      tmp_where += " @AND movmag_impoprovv <> 0";
    }

    // The product code range and code multi-select apply only when both description bounds are
    // empty; once either description bound is typed, the description range replaces them.
    if (txt_vett.get("descpro_iniz").getText().isEmpty() && txt_vett.get("descpro_fine").getText().isEmpty()) {
      if (txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty()) {
        tmp_where += " @AND movmag_codepro >= '" + sqlLiteral(txt_vett.get("codepro_iniz").getText()) + "'";
      }

      if (txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty()) {
        tmp_where += " @AND movmag_codepro <= '" + sqlLiteral(txt_vett.get("codepro_fine").getText()) + "'";
      }

      // The product multi-select maps the list's anapro_code onto movmag_codepro as a string
      // column.
      popfilter = btn_vett.get("codepro_lis").getFilterWhere("anapro_code", "movmag_codepro", Popup_Filter.TYPECOL_STR);
      if (!Globs.checkNullEmpty(popfilter)) {
        tmp_where += popfilter;
      }      
    }

    if (txt_vett.get("descpro_iniz").isVisible() && !txt_vett.get("descpro_iniz").getText().isEmpty()) {
      tmp_where += " @AND movmag_descpro >= '" + sqlLiteral(txt_vett.get("descpro_iniz").getText())+ "'";
    }

    if (txt_vett.get("descpro_fine").isVisible() && !txt_vett.get("descpro_fine").getText().isEmpty()) {
      tmp_where += " @AND movmag_descpro <= '" + sqlLiteral(txt_vett.get("descpro_fine").getText()) + "'";
    }

    // Deposit bounds apply to the movement's own deposit, movmag_codedep, not to a product
    // default.
    if (txt_vett.get("codedep_iniz").isVisible() && !txt_vett.get("codedep_iniz").getText().isEmpty()) {
      tmp_where += " @AND movmag_codedep >= '" + sqlLiteral(txt_vett.get("codedep_iniz").getText()) + "'";
    }

    if (txt_vett.get("codedep_fine").isVisible() && !txt_vett.get("codedep_fine").getText().isEmpty()) {
      tmp_where += " @AND movmag_codedep <= '" + sqlLiteral(txt_vett.get("codedep_fine").getText()) + "'";
    }
    
    popfilter = btn_vett.get("codedep_lis").getFilterWhere("tabdepos_code", "movmag_codedep", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where += popfilter;
    }    

    // Lot bounds filter movmag_numlotto, the same column the lot list buttons group on.
    if (txt_vett.get("lotto_iniz").isVisible() && !txt_vett.get("lotto_iniz").getText().isEmpty()) {
      tmp_where += " @AND movmag_numlotto >= '" + sqlLiteral(txt_vett.get("lotto_iniz").getText()) + "'";
    }

    if (txt_vett.get("lotto_fine").isVisible() && !txt_vett.get("lotto_fine").getText().isEmpty()) {
      tmp_where += " @AND movmag_numlotto <= '" + sqlLiteral(txt_vett.get("lotto_fine").getText()) + "'";
    }

    // The anapro columns come from a LEFT JOIN. A movement whose product row is missing has nulls
    // here, so any product category, group, supplier, brand or model condition drops it.
    if (txt_vett.get("catpro_1_iniz").isVisible() && !txt_vett.get("catpro_1_iniz").getText().isEmpty()) {
      tmp_where += " @AND anapro_categ_1 >= '" + sqlLiteral(txt_vett.get("catpro_1_iniz").getText()) + "'";
    }

    if (txt_vett.get("catpro_1_fine").isVisible() && !txt_vett.get("catpro_1_fine").getText().isEmpty()) {
      tmp_where += " @AND anapro_categ_1 <= '" + sqlLiteral(txt_vett.get("catpro_1_fine").getText()) + "'";
    }
    
    popfilter = btn_vett.get("catpro_1_lis").getFilterWhere("catprod_code", "anapro_categ_1", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where += popfilter;
    }

    if (txt_vett.get("catpro_2_iniz").isVisible() && !txt_vett.get("catpro_2_iniz").getText().isEmpty()) {
      tmp_where += " @AND anapro_categ_2 >= '" + sqlLiteral(txt_vett.get("catpro_2_iniz").getText()) + "'";
    }

    if (txt_vett.get("catpro_2_fine").isVisible() && !txt_vett.get("catpro_2_fine").getText().isEmpty()) {
      tmp_where += " @AND anapro_categ_2 <= '" + sqlLiteral(txt_vett.get("catpro_2_fine").getText()) + "'";
    }
    
    popfilter = btn_vett.get("catpro_2_lis").getFilterWhere("catprod_code", "anapro_categ_2", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where += popfilter;
    }    

    if (txt_vett.get("catpro_3_iniz").isVisible() && !txt_vett.get("catpro_3_iniz").getText().isEmpty()) {
      tmp_where += " @AND anapro_categ_3 >= '" + sqlLiteral(txt_vett.get("catpro_3_iniz").getText()) + "'";
    }

    if (txt_vett.get("catpro_3_fine").isVisible() && !txt_vett.get("catpro_3_fine").getText().isEmpty()) {
      tmp_where += " @AND anapro_categ_3 <= '" + sqlLiteral(txt_vett.get("catpro_3_fine").getText()) + "'";
    }    
    
    popfilter = btn_vett.get("catpro_3_lis").getFilterWhere("catprod_code", "anapro_categ_3", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where += popfilter;
    }    

    if (txt_vett.get("gruppo_pro_iniz").isVisible() && !txt_vett.get("gruppo_pro_iniz").getText().isEmpty()) {
      tmp_where += " @AND anapro_gruppo >= '" + sqlLiteral(txt_vett.get("gruppo_pro_iniz").getText()) + "'";
    }

    if (txt_vett.get("gruppo_pro_fine").isVisible() && !txt_vett.get("gruppo_pro_fine").getText().isEmpty()) {
      tmp_where += " @AND anapro_gruppo <= '" + sqlLiteral(txt_vett.get("gruppo_pro_fine").getText()) + "'";
    }    

    popfilter = btn_vett.get("gruppo_pro_lis").getFilterWhere("grpprod_code", "anapro_gruppo", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where += popfilter;
    }    
    
    // Usual-supplier codes are quoted as strings for the range, while the multi-select maps them
    // as integers (TYPECOL_INT).
    if (txt_vett.get("fornabit_1_iniz").isVisible() && !txt_vett.get("fornabit_1_iniz").getText().isEmpty()) {
      tmp_where += " @AND anapro_fornabit_1 >= '" + sqlLiteral(txt_vett.get("fornabit_1_iniz").getText()) + "'";
    }

    if (txt_vett.get("fornabit_1_fine").isVisible() && !txt_vett.get("fornabit_1_fine").getText().isEmpty()) {
      tmp_where += " @AND anapro_fornabit_1 <= '" + sqlLiteral(txt_vett.get("fornabit_1_fine").getText()) + "'";
    }

    popfilter = btn_vett.get("fornabit_1_lis").getFilterWhere("clifor_code", "anapro_fornabit_1", Popup_Filter.TYPECOL_INT);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where += popfilter;
    }    
    
    if (txt_vett.get("fornabit_2_iniz").isVisible() && !txt_vett.get("fornabit_2_iniz").getText().isEmpty()) {
      tmp_where += " @AND anapro_fornabit_2 >= '" + sqlLiteral(txt_vett.get("fornabit_2_iniz").getText()) + "'";
    }

    if (txt_vett.get("fornabit_2_fine").isVisible() && !txt_vett.get("fornabit_2_fine").getText().isEmpty()) {
      tmp_where += " @AND anapro_fornabit_2 <= '" + sqlLiteral(txt_vett.get("fornabit_2_fine").getText()) + "'";
    }    

    popfilter = btn_vett.get("fornabit_2_lis").getFilterWhere("clifor_code", "anapro_fornabit_2", Popup_Filter.TYPECOL_INT);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where += popfilter;
    }    
    
    // The discount and commission table codes are taken from the movement columns
    // movmag_tabscontopro and movmag_tabprovvpro, not from the product master.
    if (txt_vett.get("sconto_pro_iniz").isVisible() && !txt_vett.get("sconto_pro_iniz").getText().isEmpty()) {
      tmp_where += " @AND movmag_tabscontopro >= '" + sqlLiteral(txt_vett.get("sconto_pro_iniz").getText()) + "'";
    }
    
    if (txt_vett.get("sconto_pro_fine").isVisible() && !txt_vett.get("sconto_pro_fine").getText().isEmpty()) {
      tmp_where += " @AND movmag_tabscontopro <= '" + sqlLiteral(txt_vett.get("sconto_pro_fine").getText()) + "'";
    }
    
    popfilter = btn_vett.get("sconto_pro_lis").getFilterWhere("tabscon_codepro", "movmag_tabscontopro", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where += popfilter;
    }
    
    if (txt_vett.get("provv_pro_iniz").isVisible() && !txt_vett.get("provv_pro_iniz").getText().isEmpty()) {
      tmp_where += " @AND movmag_tabprovvpro >= '" + sqlLiteral(txt_vett.get("provv_pro_iniz").getText()) + "'";
    }
    
    if (txt_vett.get("provv_pro_fine").isVisible() && !txt_vett.get("provv_pro_fine").getText().isEmpty()) {
      tmp_where += " @AND movmag_tabprovvpro <= '" + sqlLiteral(txt_vett.get("provv_pro_fine").getText()) + "'";
    }
    
    popfilter = btn_vett.get("provv_pro_lis").getFilterWhere("tabprovv_codepro", "movmag_tabprovvpro", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where += popfilter;
    }    

    // VAT codes filter the movement's own movmag_codiva.
    if (txt_vett.get("codiva_pro_iniz").isVisible() && !txt_vett.get("codiva_pro_iniz").getText().isEmpty()) {
      tmp_where += " @AND movmag_codiva >= '" + sqlLiteral(txt_vett.get("codiva_pro_iniz").getText()) + "'";
    }

    if (txt_vett.get("codiva_pro_fine").isVisible() && !txt_vett.get("codiva_pro_fine").getText().isEmpty()) {
      tmp_where += " @AND movmag_codiva <= '" + sqlLiteral(txt_vett.get("codiva_pro_fine").getText()) + "'";
    }
    
    popfilter = btn_vett.get("codiva_pro_lis").getFilterWhere("tabiva_code", "movmag_codiva", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where += popfilter;
    }

    // Brand and model each have a single field, so they filter by equality rather than by range.
    if (txt_vett.get("marca_pro_iniz").isVisible() && !txt_vett.get("marca_pro_iniz").getText().isEmpty()) {
      tmp_where += " @AND anapro_marca = '" + sqlLiteral(txt_vett.get("marca_pro_iniz").getText()) + "'";
    }
    
    popfilter = btn_vett.get("marca_pro_iniz_lis").getFilterWhere("tabmarca_code", "anapro_marca", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where += popfilter;
    }

    if (txt_vett.get("modello_pro_iniz").isVisible() && !txt_vett.get("modello_pro_iniz").getText().isEmpty()) {
      tmp_where += " @AND anapro_modello = '" + sqlLiteral(txt_vett.get("modello_pro_iniz").getText()) + "'";
    }
    
    popfilter = btn_vett.get("modello_pro_iniz_lis").getFilterWhere("tabmodello_code", "anapro_modello", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where += popfilter;
    }

    // Subject categories, groups and zones filter clifor columns, with zone 2 mapped to
    // clifor_zonasub.
    if (txt_vett.get("categ_1_iniz").isVisible() && !txt_vett.get("categ_1_iniz").getText().isEmpty()) {
      tmp_where += " @AND clifor_categ_1 >= '" + sqlLiteral(txt_vett.get("categ_1_iniz").getText()) + "'";
    }

    if (txt_vett.get("categ_1_fine").isVisible() && !txt_vett.get("categ_1_fine").getText().isEmpty()) {
      tmp_where += " @AND clifor_categ_1 <= '" + sqlLiteral(txt_vett.get("categ_1_fine").getText()) + "'";
    }
    
    popfilter = btn_vett.get("categ_1_lis").getFilterWhere("catclifor_code", "clifor_categ_1", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where += popfilter;
    }

    if (txt_vett.get("categ_2_iniz").isVisible() && !txt_vett.get("categ_2_iniz").getText().isEmpty()) {
      tmp_where += " @AND clifor_categ_2 >= '" + sqlLiteral(txt_vett.get("categ_2_iniz").getText()) + "'";
    }

    if (txt_vett.get("categ_2_fine").isVisible() && !txt_vett.get("categ_2_fine").getText().isEmpty()) {
      tmp_where += " @AND clifor_categ_2 <= '" + sqlLiteral(txt_vett.get("categ_2_fine").getText()) + "'";
    }
    
    popfilter = btn_vett.get("categ_2_lis").getFilterWhere("catclifor_code", "clifor_categ_2", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where += popfilter;
    }

    if (txt_vett.get("gruppo_1_iniz").isVisible() && !txt_vett.get("gruppo_1_iniz").getText().isEmpty()) {
      tmp_where += " @AND clifor_gruppo_1 >= '" + sqlLiteral(txt_vett.get("gruppo_1_iniz").getText()) + "'";
    }

    if (txt_vett.get("gruppo_1_fine").isVisible() && !txt_vett.get("gruppo_1_fine").getText().isEmpty()) {
      tmp_where += " @AND clifor_gruppo_1 <= '" + sqlLiteral(txt_vett.get("gruppo_1_fine").getText()) + "'";
    }
    
    popfilter = btn_vett.get("gruppo_1_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_1", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where += popfilter;
    }

    if (txt_vett.get("gruppo_2_iniz").isVisible() && !txt_vett.get("gruppo_2_iniz").getText().isEmpty()) {
      tmp_where += " @AND clifor_gruppo_2 >= '" + sqlLiteral(txt_vett.get("gruppo_2_iniz").getText()) + "'";
    }

    if (txt_vett.get("gruppo_2_fine").isVisible() && !txt_vett.get("gruppo_2_fine").getText().isEmpty()) {
      tmp_where += " @AND clifor_gruppo_2 <= '" + sqlLiteral(txt_vett.get("gruppo_2_fine").getText()) + "'";
    }
    
    popfilter = btn_vett.get("gruppo_2_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_2", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where += popfilter;
    }

    if (txt_vett.get("zona_1_iniz").isVisible() && !txt_vett.get("zona_1_iniz").getText().isEmpty()) {
      tmp_where += " @AND clifor_zona >= '" + sqlLiteral(txt_vett.get("zona_1_iniz").getText()) + "'";
    }

    if (txt_vett.get("zona_1_fine").isVisible() && !txt_vett.get("zona_1_fine").getText().isEmpty()) {
      tmp_where += " @AND clifor_zona <= '" + sqlLiteral(txt_vett.get("zona_1_fine").getText()) + "'";
    }
    
    popfilter = btn_vett.get("zona_1_lis").getFilterWhere("tabzone_code", "clifor_zona", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where += popfilter;
    }

    if (txt_vett.get("zona_2_iniz").isVisible() && !txt_vett.get("zona_2_iniz").getText().isEmpty()) {
      tmp_where += " @AND clifor_zonasub >= '" + sqlLiteral(txt_vett.get("zona_2_iniz").getText()) + "'";
    }

    if (txt_vett.get("zona_2_fine").isVisible() && !txt_vett.get("zona_2_fine").getText().isEmpty()) {
      tmp_where += " @AND clifor_zonasub <= '" + sqlLiteral(txt_vett.get("zona_2_fine").getText()) + "'";
    }
    
    popfilter = btn_vett.get("zona_2_lis").getFilterWhere("tabzone_code", "clifor_zonasub", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where += popfilter;
    }

    // Agent, payment, destination and carrier conditions read tesdoc columns from the LEFT JOIN on
    // document headers. Movements without a matching header have nulls there and are excluded as
    // soon as any such bound is set.
    if (txt_vett.get("agenteiniz").isVisible() && !txt_vett.get("agenteiniz").getText().isEmpty()) {
      tmp_where += " @AND tesdoc_codage >= '" + sqlLiteral(txt_vett.get("agenteiniz").getText()) + "'";
    }

    if (txt_vett.get("agentefine").isVisible() && !txt_vett.get("agentefine").getText().isEmpty()) {
      tmp_where += " @AND tesdoc_codage <= '" + sqlLiteral(txt_vett.get("agentefine").getText()) + "'";
    }
    
    popfilter = btn_vett.get("agente_lis").getFilterWhere("tabage_code", "tesdoc_codage", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where += popfilter;
    }

    if (txt_vett.get("pagaminiz").isVisible() && !txt_vett.get("pagaminiz").getText().isEmpty()) {
      tmp_where += " @AND tesdoc_codpag >= '" + sqlLiteral(txt_vett.get("pagaminiz").getText()) + "'";
    }

    if (txt_vett.get("pagamfine").isVisible() && !txt_vett.get("pagamfine").getText().isEmpty()) {
      tmp_where += " @AND tesdoc_codpag <= '" + sqlLiteral(txt_vett.get("pagamfine").getText()) + "'";
    }
    
    popfilter = btn_vett.get("pagam_lis").getFilterWhere("tabpag_code", "tesdoc_codpag", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where += popfilter;
    }
    
    // Destination codes are compared as strings on tesdoc_coddes_1, the first destination of the
    // header.
    if (txt_vett.get("destin_1_iniz").isVisible() && !txt_vett.get("destin_1_iniz").getText().isEmpty()) {
      tmp_where += " @AND tesdoc_coddes_1 >= '" + sqlLiteral(txt_vett.get("destin_1_iniz").getText()) + "'";
    }
    
    if (txt_vett.get("destin_1_fine").isVisible() && !txt_vett.get("destin_1_fine").getText().isEmpty()) {
      tmp_where += " @AND tesdoc_coddes_1 <= '" + sqlLiteral(txt_vett.get("destin_1_fine").getText()) + "'";
    }
    
    popfilter = btn_vett.get("destin_1_lis").getFilterWhere("varind_code", "tesdoc_coddes_1", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where += popfilter;
    }
    
    if (txt_vett.get("vettore_1_iniz").isVisible() && !txt_vett.get("vettore_1_iniz").getText().isEmpty()) {
      tmp_where += " @AND tesdoc_codvett_1 >= '" + sqlLiteral(txt_vett.get("vettore_1_iniz").getText()) + "'";
    }
    
    if (txt_vett.get("vettore_1_fine").isVisible() && !txt_vett.get("vettore_1_fine").getText().isEmpty()) {
      tmp_where += " @AND tesdoc_codvett_1 <= '" + sqlLiteral(txt_vett.get("vettore_1_fine").getText()) + "'";
    }   
    
    popfilter = btn_vett.get("vettore_1_lis").getFilterWhere("tabvett_code", "tesdoc_codvett_1", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where += popfilter;
    }
    
    if (txt_vett.get("vettore_2_iniz").isVisible() && !txt_vett.get("vettore_2_iniz").getText().isEmpty()) {
      tmp_where += " @AND tesdoc_codvett_2 >= '" + sqlLiteral(txt_vett.get("vettore_2_iniz").getText()) + "'";
    }
    
    if (txt_vett.get("vettore_2_fine").isVisible() && !txt_vett.get("vettore_2_fine").getText().isEmpty()) {
      tmp_where += " @AND tesdoc_codvett_2 <= '" + sqlLiteral(txt_vett.get("vettore_2_fine").getText()) + "'";
    }   

    popfilter = btn_vett.get("vettore_2_lis").getFilterWhere("tabvett_code", "tesdoc_codvett_2", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where += popfilter;
    }
    
    // For print types 0-2, products with an empty group or empty category 1 are excluded, as the
    // form warning states. Type 3 keeps them; its rows are keyed by agent alone.
    if (cmb_vett.get("tipostampa").getSelectedIndex() != 3) { 
      tmp_where += " @AND anapro_gruppo <> '"+Globs.DEF_STRING+"'";
      tmp_where += " @AND anapro_categ_1 <> '"+Globs.DEF_STRING+"'";
    }

    // The per-subject print (type 1) also drops movements whose document carries an empty agent
    // code.
    if (cmb_vett.get("tipostampa").getSelectedIndex() == 1)  {
      tmp_where += " @AND tesdoc_codage <> '"+Globs.DEF_STRING+"'";
    }
    
    // Example: " @AND a = 1 @AND b = 2" becomes " WHERE a = 1 AND b = 2". Rebuilding from the
    // markers lets each clause be appended without tracking whether it is the first.
    tmp_where = tmp_where.replaceFirst("@AND", "WHERE");
    tmp_where = tmp_where.replaceAll("@AND", "AND");
    
    return tmp_where;
    
  }

	/**
	 * Builds the WHERE used by the document-code and document-header list dialogs. Each condition
	 * is built in turn, but only those whose control key (e.g. "doctype", "docdatefine",
	 * "clifor_iniz") appears in sel_filters are copied into the returned string. With null, as
	 * doInBackground passes, the result is the empty string. Column names target tabdoc, tesdoc,
	 * causmag and movmag as those lists join them.
	 */
	public String setta_filtri(ArrayList<String> sel_filters) {
		String tmp_where = "";
		String ret_filters = "";

		String popfilter = null;
		//tipo di documento
		if(cmb_vett.get("doctype").isVisible()) {
			// Unlike setta_filtri_movmag, the document-type clause is built only while the doctype
			// combo is visible.
			if(cmb_vett.get("doctype").getSelectedIndex()==0) {
				tmp_where = tmp_where.concat(" @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 7 OR tabdoc_typedoc = 8)");
			}
			else if(cmb_vett.get("doctype").getSelectedIndex()==1) {
				tmp_where = tmp_where.concat(" @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 8)");
			}
			else if(cmb_vett.get("doctype").getSelectedIndex()==2) {
				tmp_where = tmp_where.concat(" @AND (tabdoc_typedoc = 3 OR tabdoc_typedoc = 2)");
			}
			else if(cmb_vett.get("doctype").getSelectedIndex()==3) {
				tmp_where = tmp_where.concat(" @AND tabdoc_typedoc = 7");
			}
			else if(cmb_vett.get("doctype").getSelectedIndex()==4) {
				tmp_where = tmp_where.concat(" @AND tabdoc_typedoc = 9");
			}
			else if(cmb_vett.get("doctype").getSelectedIndex()==5) {
				tmp_where = tmp_where.concat(" @AND tabdoc_typedoc = 1");
			}
			else if(cmb_vett.get("doctype").getSelectedIndex()==6) {
				tmp_where = tmp_where.concat(" @AND tabdoc_typedoc = 0");
			}
			//se è selezionato il check-filter aggiungilo a quello da utilizzare per il totale parziale
			if(sel_filters != null && sel_filters.contains("doctype")) {
				// Each selected clause is appended to ret_filters with its " @AND " marker, so the
				// order of the returned conditions follows the order of the controls here, not of
				// sel_filters.
				ret_filters += tmp_where;
			}
		}
		//filtro sul codice del documento
		if(txt_vett.get("doccodeiniz").isVisible()) {
			if(!txt_vett.get("doccodeiniz").getText().isEmpty()) {	
				// When the end field is hidden, the start code becomes an exact match instead of a
				// lower bound.
				if(!txt_vett.get("doccodefine").isVisible()) {
					tmp_where = " @AND tabdoc_code = '"+txt_vett.get("doccodeiniz").getText().replace("'", "''")+"'";
				}
				else {
					tmp_where = " @AND tabdoc_code >= '"+txt_vett.get("doccodeiniz").getText().replace("'", "''")+"'";	
				}
				//se è selezionato il check-filter aggiungilo a quello da utilizzare per il totale parziale
				if(sel_filters != null && sel_filters.contains("doccodeiniz")) {
					ret_filters += tmp_where;	
				}
			}
		}
		if(txt_vett.get("doccodefine").isVisible()) {
			if(!txt_vett.get("doccodefine").getText().isEmpty()) {	
				tmp_where = " @AND tabdoc_code <= '"+txt_vett.get("doccodefine").getText().replace("'", "''")+"'";	
				//se è selezionato il check-filter aggiungilo a quello da utilizzare per il totale parziale
				if(sel_filters != null && sel_filters.contains("doccodefine")) {
					ret_filters += tmp_where;	
				}
			}
		}
		//pop-filtro sul codice
		popfilter = btn_vett.get("doccode_lis").getFilterWhere("tabdoc_code","tabdoc_code", Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
		}		
		//filtro data documento
		if(txt_vett.get("docdateiniz").isVisible()) {
			if(!txt_vett.get("docdateiniz").getText().isEmpty()) {
				// Dates are written in database form through getDateDB, not as typed.
				tmp_where = " @AND tesdoc_date >= '"+txt_vett.get("docdateiniz").getDateDB()+"'";
				//se è selezionato il check-filter aggiungilo a quello da utilizzare per il totale parziale
				if(sel_filters != null && sel_filters.contains("docdateiniz")) {
					ret_filters += tmp_where;
				}					
			}
		}
		if(txt_vett.get("docdatefine").isVisible()) {
			if(!txt_vett.get("docdatefine").getText().isEmpty()) {
				tmp_where = " @AND tesdoc_date <= '"+txt_vett.get("docdatefine").getDateDB()+"'";
				//se è selezionato il check-filter aggiungilo a quello da utilizzare per il totale parziale
				if(sel_filters != null && sel_filters.contains("docdatefine")) {
					ret_filters += tmp_where;
				}					
			}
		}					
		//filtro sul numero
		if(txt_vett.get("docnuminiz").isVisible()) {
			// Document numbers of 0 count as empty, as in setta_filtri_movmag.
			if(!txt_vett.get("docnuminiz").getInt().equals(0) ) {	
				tmp_where = " @AND tesdoc_num >= "+txt_vett.get("docnuminiz").getInt();
				//se è selezionato il check-filter aggiungilo a quello da utilizzare per il totale parziale
				if(sel_filters != null && sel_filters.contains("docnuminiz")) {
					ret_filters += tmp_where;	
				}
			}
		}
		if(txt_vett.get("docnumfine").isVisible()) {
			if(!txt_vett.get("docnumfine").getInt().equals(0) ) {
				tmp_where = " @AND tesdoc_num <= "+txt_vett.get("docnumfine").getInt();
				//se è selezionato il check-filter aggiungilo a quello da utilizzare per il totale parziale
				if(sel_filters != null && sel_filters.contains("docnumfine")) {
					ret_filters += tmp_where;
				}
			}
		}
		//filtro sul gruppo
		if(txt_vett.get("docgroupiniz").isVisible()) {
			if(!txt_vett.get("docgroupiniz").getText().isEmpty()) {
				tmp_where =" @AND tesdoc_group >= '"+txt_vett.get("docgroupiniz").getText().replace("'", "''")+"'";;
				//se è selezionato il check-filter aggiungilo a quello da utilizzare per il totale parziale
				if(sel_filters != null && sel_filters.contains("docgroupiniz")) {
					ret_filters += tmp_where;
				}
			}
		}			
		if(txt_vett.get("docgroupfine").isVisible()) {
			if(!txt_vett.get("docgroupfine").getText().isEmpty()) {
				tmp_where = " @AND tesdoc_group <= '"+txt_vett.get("docgroupfine").getText().replace("'", "''")+"'";
				//se è selezionato il check-filter aggiungilo a quello da utilizzare per il totale parziale
				if(sel_filters != null && sel_filters.contains("docgroupfine")) {
					ret_filters += tmp_where;
				}
			}
		}		
		if(TESDOC_TYPE!=null) {
			tmp_where = " @AND tesdoc_typesogg = "+TESDOC_TYPE;
			// The subject-type key adds a causmag_typesogg clause built from the combo index,
			// rather than a tesdoc_typesogg clause. Both the document-code and document-header
			// lists left-join causmag, so that column resolves in either list.
			if(sel_filters != null && sel_filters.contains("causmag_typesogg")) {
				tmp_where = " @AND causmag_typesogg = "+cmb_vett.get("causmag_typesogg").getSelectedIndex();				
				ret_filters += tmp_where;	
			}
			//filtro su fornitore/cliente
			if(TESDOC_TYPE.equals(0) || TESDOC_TYPE.equals(1)) {
				// Subject code bounds are added only for subject types 0 and 1, and 0 in either
				// field means no bound.
				if(txt_vett.get("clifor_iniz").isVisible()) {
					if(!txt_vett.get("clifor_iniz").getInt().equals(0) ) {	
						tmp_where = " @AND tesdoc_cliforcode >= "+txt_vett.get("clifor_iniz").getInt();
						//se è selezionato il check-filter aggiungilo a quello da utilizzare per il totale parziale
						if(sel_filters != null && sel_filters.contains("clifor_iniz")) {
							ret_filters += tmp_where;	
						}
					}
				}
				if(txt_vett.get("clifor_fine").isVisible()) {
					if(!txt_vett.get("clifor_fine").getInt().equals(0) ) {	
						tmp_where = " @AND tesdoc_cliforcode <= "+txt_vett.get("clifor_fine").getInt();
						//se è selezionato il check-filter aggiungilo a quello da utilizzare per il totale parziale
						if(sel_filters != null && sel_filters.contains("clifor_fine")) {
							ret_filters += tmp_where;	
						}
					}
				}
				popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code","tesdoc_cliforcode", Popup_Filter.TYPECOL_INT);
				if(!Globs.checkNullEmpty(popfilter)) {
					tmp_where = tmp_where.concat(popfilter);
				}
			}
		}
		//filtro sull'articolo 
		if(txt_vett.get("descpro_iniz").getText().isEmpty() && txt_vett.get("descpro_fine").getText().isEmpty()) {
			if(txt_vett.get("codepro_iniz").isVisible()) {
				if(!txt_vett.get("codepro_iniz").getText().isEmpty()) {
					tmp_where = " @AND movmag_codepro >= '"+txt_vett.get("codepro_iniz").getText().replace("'", "''")+"'";;
					//se è selezionato il check-filter aggiungilo a quello da utilizzare per il totale parziale
					if(sel_filters != null && sel_filters.contains("codepro_iniz")) {
						ret_filters += tmp_where;
					}
				}
			}			
			if(txt_vett.get("codepro_fine").isVisible()) {
				if(!txt_vett.get("codepro_fine").getText().isEmpty()) {
					tmp_where = " @AND movmag_codepro <= '"+txt_vett.get("codepro_fine").getText().replace("'", "''")+"'";
					//se è selezionato il check-filter aggiungilo a quello da utilizzare per il totale parziale
					if(sel_filters != null && sel_filters.contains("codepro_fine")) {
						ret_filters += tmp_where;
					}
				}
			}		
			//pop-filtro sul codice
			popfilter = btn_vett.get("codepro_lis").getFilterWhere("anapro_code","movmag_codepro", Popup_Filter.TYPECOL_STR);
			if(!Globs.checkNullEmpty(popfilter)) {
				tmp_where = tmp_where.concat(popfilter);
			}			
		}
		//filtro sulla descrizione articolo  
		if(txt_vett.get("descpro_iniz").isVisible()) {
			if(!txt_vett.get("descpro_iniz").getText().isEmpty()) {
				tmp_where = " @AND movmag_descpro >= '"+txt_vett.get("descpro_iniz").getText().replace("'", "''")+"'";
				//se è selezionato il check-filter aggiungilo a quello da utilizzare per il totale parziale
				if(sel_filters != null && sel_filters.contains("descpro_iniz")) {
					ret_filters += tmp_where;

				}
			}
		}			
		if(txt_vett.get("descpro_fine").isVisible()) {
			if(!txt_vett.get("descpro_fine").getText().isEmpty()) {
				tmp_where = " @AND movmag_descpro <= '"+txt_vett.get("descpro_fine").getText().replace("'", "''")+"'";
				//se è selezionato il check-filter aggiungilo a quello da utilizzare per il totale parziale
				if(sel_filters != null && sel_filters.contains("descpro_fine")) {
					ret_filters += tmp_where;
				}
			}
		}

		//filtro sul codice del lotto
		if(txt_vett.get("lotto_iniz").isVisible()) {
			if(!txt_vett.get("lotto_iniz").getText().isEmpty()) {
				tmp_where = " @AND movmag_numlotto >= '"+txt_vett.get("lotto_iniz").getText().replace("'", "''")+"'";;
				//se è selezionato il check-filter aggiungilo a quello da utilizzare per il totale parziale
				if(sel_filters != null && sel_filters.contains("lotto_iniz")) {
					ret_filters += tmp_where;
				}
			}
		}			
		if(txt_vett.get("lotto_fine").isVisible()) {
			if(!txt_vett.get("lotto_fine").getText().isEmpty()) {
				tmp_where = " @AND movmag_numlotto <= '"+txt_vett.get("lotto_fine").getText().replace("'", "''")+"'";
				//se è selezionato il check-filter aggiungilo a quello da utilizzare per il totale parziale
				if(sel_filters != null && sel_filters.contains("lotto_fine")) {
					ret_filters += tmp_where;
				}
			}
		}		

		//correzioni stringa con i filtri finali
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");
		return ret_filters;
	}


	/**
	 * Attaches every listener; initialize must already have created the controls and baseform, or
	 * the key lookups fail. Changing the print type re-runs setTipoStampa. Changing the document
	 * type or subject type re-runs setDocType, so the list filters follow the combos.
	 */
	@Override
	public void settaeventi() {
		// The shared focus listener makes each edited field trigger its own settaText lookup when
		// the user leaves it.
		baseform.setDatiFocus(focusListener);
		
		if (baseform.tabbedpane != null) {
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					if (baseform.tabbedpane.getSelectedIndex() != 0 && baseform.tabbedpane.getSelectedIndex() != 1) {
						baseform.tabbedpane.getSelectedIndex();
					}
				}
			});
		}

		cmb_vett.get("tipostampa").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setTipoStampa();
			}
		});

		cmb_vett.get("doctype").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setDocType();
			}
		});

		cmb_vett.get("causmag_typesogg").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setDocType();
			}
		});

		// Document-code list for the start field. It offers tabdoc rows limited by the chosen
		// document type, subject type and end code; causmag is left-joined so the causmag_typesogg
		// clause resolves. An empty map means nothing was chosen. Otherwise the chosen code is
		// written to the field and settaText refreshes its label.
		btn_vett.get("doccodeiniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("doccodeiniz").requestFocusInWindow();
				// The start field's own value is not among the selected filters, so the list is
				// not narrowed by what is already typed there.
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("causmag_typesogg");
				sel_filters.add("doccodefine");
				ListParams lp = new ListParams("tabdoc");
				lp.WHERE = setta_filtri(sel_filters);
				lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
				// When vett_docgen_typedoc has entries, the form-based WHERE is discarded and an
				// OR group is built instead. For [4, 8] the result is " @AND (tabdoc_typedoc = 4
				// OR tabdoc_typedoc = 8)". vett_docgen_typesogg then appends its own group the
				// same way.
				if (vett_docgen_typedoc != null && vett_docgen_typedoc.size() > 0) {
					lp.WHERE = "";
					for (int x = 0; x < vett_docgen_typedoc.size(); x++) {
						if (x == 0)
							lp.WHERE = lp.WHERE.concat(" @AND (");
						lp.WHERE = lp.WHERE.concat("tabdoc_typedoc = " + vett_docgen_typedoc.get(x));
						if (x == vett_docgen_typedoc.size() - 1)
							lp.WHERE = lp.WHERE.concat(")");
						else
							lp.WHERE = lp.WHERE.concat(" OR ");
					}
				}
				if (vett_docgen_typesogg != null && vett_docgen_typesogg.size() > 0) {
					for (int x = 0; x < vett_docgen_typesogg.size(); x++) {
						if (x == 0)
							lp.WHERE = lp.WHERE.concat(" @AND (");
						lp.WHERE = lp.WHERE.concat("causmag_typesogg = " + vett_docgen_typesogg.get(x));
						if (x == vett_docgen_typesogg.size() - 1)
							lp.WHERE = lp.WHERE.concat(")");
						else
							lp.WHERE = lp.WHERE.concat(" OR ");
					}
				}
				// Visualizzo la lista e recupero eventualmente la risposta
				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				// A non-empty map holds the chosen row; tabdoc_code is copied into the field and
				// the label is refreshed through settaText, as a typed change would be.
				if (valoresel.size() != 0) {
					txt_vett.get("doccodeiniz").setMyText(valoresel.get("tabdoc_code"));
					settaText(txt_vett.get("doccodeiniz"));
				}
			}
		});

		// Mirror of the start-code list, bounded by the start code instead of the end code; it
		// does not apply the vett_docgen lists.
		btn_vett.get("doccodefine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("doccodefine").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("causmag_typesogg");
				sel_filters.add("doccodeiniz");
				ListParams lp = new ListParams("tabdoc");
				lp.WHERE = setta_filtri(sel_filters);
				lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
				// Visualizzo la lista e recupero eventualmente la risposta
				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("doccodefine").setMyText(valoresel.get("tabdoc_code"));
					settaText(txt_vett.get("doccodefine"));
				}
			}
		});

		// Document-header list for the start date. It filters by document type, subject type,
		// subject and code ranges, and the end-side date, number and group. tabdoc and causmag are
		// joined so those columns resolve. On selection, the chosen header's date, number and
		// group are copied into the three start fields at once.
		btn_vett.get("btn_dociniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("docdateiniz").requestFocusInWindow();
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
				ListParams lp = new ListParams("tesdoc");
				lp.LISTNAME = "docdateiniz";
				lp.JOIN += " LEFT JOIN " + "tabdoc" + " ON " + "tesdoc_code" + " = " + "tabdoc_code";
				lp.JOIN += " LEFT JOIN " + "causmag" + " ON " + "tesdoc_codmovmag" + " = " + "causmag_code";
				lp.WHERE = setta_filtri(sel_filters);
				// Visualizzo la lista e recupero eventualmente la risposta
				HashMap<String, String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null, null, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("docdateiniz").setMyText(valoresel.get("tesdoc_date"));
					txt_vett.get("docnuminiz").setMyText(valoresel.get("tesdoc_num"));
					txt_vett.get("docgroupiniz").setMyText(valoresel.get("tesdoc_group"));
				}
			}
		});

		// Mirror for the end side: it filters with the start-side date, number and group and fills
		// the three end fields.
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
				ListParams lp = new ListParams("tesdoc");
				lp.LISTNAME = "docdatefine";
				lp.JOIN += " LEFT JOIN " + "tabdoc" + " ON " + "tesdoc_code" + " = " + "tabdoc_code";
				lp.JOIN += " LEFT JOIN " + "causmag" + " ON " + "tesdoc_codmovmag" + " = " + "causmag_code";
				lp.WHERE = setta_filtri(sel_filters);
				// Visualizzo la lista e recupero eventualmente la risposta
				HashMap<String, String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null, null, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("docdatefine").setMyText(valoresel.get("tesdoc_date"));
					txt_vett.get("docnumfine").setMyText(valoresel.get("tesdoc_num"));
					txt_vett.get("docgroupfine").setMyText(valoresel.get("tesdoc_group"));
				}
			}
		});
		
		// Subject list for the start code. It returns without opening when the subject type is
		// null or 2. A non-zero visible end code caps the list. The choice sets the code and label
		// directly, without calling settaText.
		btn_vett.get("clifor_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("clifor_iniz").requestFocusInWindow();
				if (TESDOC_TYPE == null || TESDOC_TYPE.equals(2))
					return;
				ListParams lp = new ListParams("clifor");
				if (txt_vett.get("clifor_fine").isVisible() && txt_vett.get("clifor_fine").getInt() != 0)
					lp.WHERE = " @AND clifor_code <= " + txt_vett.get("clifor_fine").getInt();
				lp.LISTNAME = "clifor_iniz";
				lp.ORDERBY = " ORDER BY clifor_code";
				// The list receives TESDOC_TYPE, so it offers only subjects of the selected kind,
				// ordered by code.
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TESDOC_TYPE, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("clifor_iniz").setText(valoresel.get("clifor_code"));
					lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});

		// Mirror for the end code, with a non-zero start code as lower limit.
		btn_vett.get("clifor_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("clifor_fine").requestFocusInWindow();
				if (TESDOC_TYPE == null || TESDOC_TYPE.equals(2))
					return;
				ListParams lp = new ListParams("clifor");
				if (txt_vett.get("clifor_iniz").isVisible() && txt_vett.get("clifor_iniz").getInt() != 0)
					lp.WHERE = " @AND clifor_code >= " + txt_vett.get("clifor_iniz").getInt();
				lp.LISTNAME = "clifor_fine";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TESDOC_TYPE, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("clifor_fine").setText(valoresel.get("clifor_code"));
					lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});
		
		// Standard list buttons. Each call pairs a button with its own field, the opposite bound
		// and its description label; start fields pass 0 and end fields pass 1.
		Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_iniz"), txt_vett.get("codedep_iniz"), txt_vett.get("codedep_fine"), 0, lbl_codedep_iniz_des);
		Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_fine"), txt_vett.get("codedep_fine"), txt_vett.get("codedep_iniz"), 1, lbl_codedep_fine_des);

		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_iniz"), txt_vett.get("codepro_iniz"), txt_vett.get("codepro_fine"), 0, lbl_codepro_iniz_des);
		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_fine"), txt_vett.get("codepro_fine"), txt_vett.get("codepro_iniz"), 1, lbl_codepro_fine_des);
		
		// Product-description list for the start field, limited to descriptions up to the end
		// description when that is filled. It returns the description text, which
		// setta_filtri_movmag then compares with movmag_descpro.
		btn_vett.get("descpro_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("descpro_iniz").requestFocusInWindow();
				ListParams lp = new ListParams("anapro");
				if (txt_vett.get("descpro_fine").isVisible() && !txt_vett.get("descpro_fine").getText().isEmpty())
					lp.WHERE = " @AND anapro_descript <= '" + txt_vett.get("descpro_fine").getText().replace("'", "''") + "'";
				lp.LISTNAME = "descpro_iniz";
				lp.ORDERBY = " ORDER BY anapro_descript";
				HashMap<String, String> valoresel = Anapro.lista(conn, gl.applic, "Lista", null, lp);
				if (valoresel.size() != 0)
					txt_vett.get("descpro_iniz").setText(valoresel.get("anapro_descript"));

			}
		});

		// Mirror for the end description, limited from the start description when that is filled.
		btn_vett.get("descpro_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("descpro_fine").requestFocusInWindow();
				ListParams lp = new ListParams("anapro");
				if (txt_vett.get("descpro_iniz").isVisible() && !txt_vett.get("descpro_iniz").getText().isEmpty())
					lp.WHERE = " @AND anapro_descript >= '" + txt_vett.get("descpro_iniz").getText().replace("'", "''") + "'";
				lp.LISTNAME = "descpro_fine";
				lp.ORDERBY = " ORDER BY anapro_descript";
				HashMap<String, String> valoresel = Anapro.lista(conn, gl.applic, "Lista", null, lp);
				if (valoresel.size() != 0)
					txt_vett.get("descpro_fine").setText(valoresel.get("anapro_descript"));
			}
		});
		
		// Lot list for the start field. It narrows movmag by the filled product code range,
		// document code range, dates and end lot, then groups by movmag_numlotto so each lot
		// appears once.
		btn_vett.get("lotto_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("lotto_iniz").requestFocusInWindow();
				ListParams lp = new ListParams("movmag");
				// Conditions are appended to lp.WHERE with the same " @AND " marker used
				// everywhere else; typed text has its single quotes doubled.
				if (txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty())
					lp.WHERE += " @AND " + "movmag_codepro" + " >= '" + txt_vett.get("codepro_iniz").getText().replace("'", "''") + "'";
				if (txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty())
					lp.WHERE += " @AND " + "movmag_codepro" + " <= '" + txt_vett.get("codepro_fine").getText().replace("'", "''") + "'";
				if (txt_vett.get("doccodeiniz").isVisible() && !txt_vett.get("doccodeiniz").getText().isEmpty())
					lp.WHERE += " @AND " + "movmag_code" + " >= '" + txt_vett.get("doccodeiniz").getText().replace("'", "''") + "'";
				if (txt_vett.get("doccodefine").isVisible() && !txt_vett.get("doccodefine").getText().isEmpty())
					lp.WHERE += " @AND " + "movmag_code" + " <= '" + txt_vett.get("doccodefine").getText().replace("'", "''") + "'";
				if (txt_vett.get("docdateiniz").isVisible() && !txt_vett.get("docdateiniz").getText().isEmpty())
					lp.WHERE += " @AND " + "movmag_date" + " >= '" + txt_vett.get("docdateiniz").getDateDB() + "'";
				if (txt_vett.get("docdatefine").isVisible() && !txt_vett.get("docdatefine").getText().isEmpty())
					lp.WHERE += " @AND " + "movmag_date" + " <= '" + txt_vett.get("docdatefine").getDateDB() + "'";
				if (txt_vett.get("lotto_fine").isVisible() && !txt_vett.get("lotto_fine").getText().isEmpty())
					lp.WHERE += " @AND " + "movmag_numlotto" + " <= '" + txt_vett.get("lotto_fine").getText().replace("'", "''") + "'";
				lp.LISTNAME = "lotto_iniz";
				// Column widths, titles and database columns are matched by position, four of
				// each, so changing one array means changing all three.
				lp.LARGCOLS = new Integer[] { 120, 120, 120, 200 };
				lp.NAME_COLS = new String[] { "Codice", "Data", "Numero", "Lotto" };
				lp.DB_COLS = new String[] { "movmag_code", "movmag_date", "movmag_num", "movmag_numlotto" };
				lp.GROUPBY = " GROUP BY movmag_numlotto";
				lp.ORDERBY = " ORDER BY movmag_numlotto";
				// Popup_Lista.showDialog returns the chosen row as a map; an empty map leaves the
				// field unchanged.
				HashMap<String, String> valoresel = Popup_Lista.showDialog(conn, progname, "movmag", lp);
				if (valoresel.size() != 0)
					txt_vett.get("lotto_iniz").setText(valoresel.get("movmag_numlotto"));

			}
		});

		// Mirror for the end lot, bounded below by the start lot instead of above by the end lot.
		btn_vett.get("lotto_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("lotto_fine").requestFocusInWindow();
				ListParams lp = new ListParams("movmag");
				if (txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty())
					lp.WHERE += " @AND " + "movmag_codepro" + " >= '" + txt_vett.get("codepro_iniz").getText().replace("'", "''") + "'";
				if (txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty())
					lp.WHERE += " @AND " + "movmag_codepro" + " <= '" + txt_vett.get("codepro_fine").getText().replace("'", "''") + "'";
				if (txt_vett.get("doccodeiniz").isVisible() && !txt_vett.get("doccodeiniz").getText().isEmpty())
					lp.WHERE += " @AND " + "movmag_code" + " >= '" + txt_vett.get("doccodeiniz").getText().replace("'", "''") + "'";
				if (txt_vett.get("doccodefine").isVisible() && !txt_vett.get("doccodefine").getText().isEmpty())
					lp.WHERE += " @AND " + "movmag_code" + " <= '" + txt_vett.get("doccodefine").getText().replace("'", "''") + "'";
				if (txt_vett.get("docdateiniz").isVisible() && !txt_vett.get("docdateiniz").getText().isEmpty())
					lp.WHERE += " @AND " + "movmag_date" + " >= '" + txt_vett.get("docdateiniz").getDateDB() + "'";
				if (txt_vett.get("docdatefine").isVisible() && !txt_vett.get("docdatefine").getText().isEmpty())
					lp.WHERE += " @AND " + "movmag_date" + " <= '" + txt_vett.get("docdatefine").getDateDB() + "'";
				if (txt_vett.get("lotto_iniz").isVisible() && !txt_vett.get("lotto_iniz").getText().isEmpty())
					lp.WHERE += " @AND " + "movmag_numlotto" + " >= '" + txt_vett.get("lotto_iniz").getText().replace("'", "''") + "'";
				lp.LISTNAME = "lotto_fine";
				lp.LARGCOLS = new Integer[] { 120, 120, 120, 200 };
				lp.NAME_COLS = new String[] { "Codice", "Data", "Numero", "Lotto" };
				lp.DB_COLS = new String[] { "movmag_code", "movmag_date", "movmag_num", "movmag_numlotto" };
				lp.GROUPBY = " GROUP BY movmag_numlotto";
				lp.ORDERBY = " ORDER BY movmag_numlotto";
				HashMap<String, String> valoresel = Popup_Lista.showDialog(conn, progname, "movmag", lp);
				if (valoresel.size() != 0)
					txt_vett.get("lotto_fine").setText(valoresel.get("movmag_numlotto"));
			}
		});

		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_fine"), 0, lbl_catpro_1_iniz_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_fine"), txt_vett.get("catpro_1_fine"), txt_vett.get("catpro_1_iniz"), 1, lbl_catpro_1_fine_des);

		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_fine"), 0, lbl_catpro_2_iniz_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_fine"), txt_vett.get("catpro_2_fine"), txt_vett.get("catpro_2_iniz"), 1, lbl_catpro_2_fine_des);

		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_fine"), 0, lbl_catpro_3_iniz_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_fine"), txt_vett.get("catpro_3_fine"), txt_vett.get("catpro_3_iniz"), 1, lbl_catpro_3_fine_des);

		Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_fine"), 0, lbl_gruppo_pro_iniz_des);
		Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_fine"), txt_vett.get("gruppo_pro_fine"), txt_vett.get("gruppo_pro_iniz"), 1, lbl_gruppo_pro_fine_des);

		// Usual-supplier buttons pass Clifor.TYPE_FOR, so both supplier pairs list only suppliers.
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_iniz"), Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"), txt_vett.get("fornabit_1_fine"), 0, lbl_fornabit_1_iniz_des);
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_fine"), Clifor.TYPE_FOR, txt_vett.get("fornabit_1_fine"), txt_vett.get("fornabit_1_iniz"), 1, lbl_fornabit_1_fine_des);

		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_iniz"), Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"), txt_vett.get("fornabit_2_fine"), 0, lbl_fornabit_2_iniz_des);
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_fine"), Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"), txt_vett.get("fornabit_2_iniz"), 1, lbl_fornabit_2_fine_des);

		// Discount and commission buttons use their product description type and the product code
		// column of their table.
		Tabscon.btnrecord_obj(conn, gl.applic, Tabscon.TYPEDESC_PRO, btn_vett.get("sconto_pro_iniz"), null, "tabscon_codepro", null, txt_vett.get("sconto_pro_iniz"), lbl_sconto_pro_iniz_des);
		Tabscon.btnrecord_obj(conn, gl.applic, Tabscon.TYPEDESC_PRO, btn_vett.get("sconto_pro_fine"), null, "tabscon_codepro", null, txt_vett.get("sconto_pro_fine"), lbl_sconto_pro_fine_des);
		
		Tabprovv.btnrecord_obj(conn, gl.applic, Tabprovv.TYPEDESC_PRO, btn_vett.get("provv_pro_iniz"), null, "tabprovv_codepro", null, txt_vett.get("provv_pro_iniz"), lbl_provv_pro_iniz_des);
		Tabprovv.btnrecord_obj(conn, gl.applic, Tabprovv.TYPEDESC_PRO, btn_vett.get("provv_pro_fine"), null, "tabprovv_codepro", null, txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des);

		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_fine"), 0, lbl_codiva_pro_iniz_des);
		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_fine"), txt_vett.get("codiva_pro_fine"), txt_vett.get("codiva_pro_iniz"), 1, lbl_codiva_pro_fine_des);
		
		// Brand and model have no end field, so the opposite-field argument is null.
		Tabmarca.btnrecord_obj(conn, gl.applic, btn_vett.get("marca_pro_iniz"), txt_vett.get("marca_pro_iniz"), null, 0, lbl_marca_pro_iniz_des);
		Tabmodello.btnrecord_obj(conn, gl.applic, btn_vett.get("modello_pro_iniz"), txt_vett.get("modello_pro_iniz"), null, 0, lbl_modello_pro_iniz_des);
		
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
		
		// Carrier buttons take no connection, like the carrier lookups in settaText.
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_fine"), 0, lbl_vettore_1_iniz_des);
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_iniz"), 1, lbl_vettore_1_fine_des);

		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_fine"), 0, lbl_vettore_2_iniz_des);
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_iniz"), 1, lbl_vettore_2_fine_des);

		// Destination list for the start field. It opens only when the subject type is 0 or 1 and
		// both subject codes are filled and equal, because destinations are listed for one
		// subject. An empty varind_code in the result is ignored.
		btn_vett.get("destin_1_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("destin_1_iniz").requestFocusInWindow();
				if (TESDOC_TYPE == null || txt_vett.get("clifor_iniz").getText().isEmpty() || txt_vett.get("clifor_fine").getText().isEmpty() || !txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt()))
					return;
				Integer varind_type = null;
				if (TESDOC_TYPE.intValue() == 0) {
					varind_type = 0;
				} else if (TESDOC_TYPE.intValue() == 1) {
					varind_type = 1;
				}
				if (varind_type == null)
					return;
				// The list is queried for the start subject code with the destination kind
				// matching the subject type.
				HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, txt_vett.get("clifor_iniz").getInt(), null);
				if (valoresel.size() != 0) {
					if (!valoresel.get("varind_code").isEmpty()) {
						txt_vett.get("destin_1_iniz").setText(valoresel.get("varind_code"));
						lbl_destin_1_iniz_des.setText(valoresel.get("varind_ragsoc"));
					}
				}
			}
		});

		// Mirror for the end destination, with the same single-subject precondition and the same
		// subject code.
		btn_vett.get("destin_1_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("destin_1_fine").requestFocusInWindow();
				if (TESDOC_TYPE == null || txt_vett.get("clifor_iniz").getText().isEmpty() || txt_vett.get("clifor_fine").getText().isEmpty() || !txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt()))
					return;
				Integer varind_type = null;
				if (TESDOC_TYPE.intValue() == 0) {
					varind_type = 0;
				} else if (TESDOC_TYPE.intValue() == 1) {
					varind_type = 1;
				}
				if (varind_type == null)
					return;
				HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, txt_vett.get("clifor_iniz").getInt(), null);
				if (valoresel.size() != 0) {
					if (!valoresel.get("varind_code").isEmpty()) {
						txt_vett.get("destin_1_fine").setText(valoresel.get("varind_code"));
						lbl_destin_1_fine_des.setText(valoresel.get("varind_ragsoc"));
					}
				}
			}
		});

		// Passes each code field, its list button and the toolbar's btntb_progext button to
		// Globs.gest_event. TBListener answers btntb_progext by opening the maintenance program
		// that belongs to whichever of these fields has focus.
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
	 * Starts the report. It returns false without work when checkDati fails or the user's lock is
	 * held. Otherwise it takes the lock, prepares the export and file, builds the week table for
	 * type 3 and schedules MyTask. It returns true as soon as the task is queued; the real outcome
	 * is reported later through done() and export.end_doc.
	 */
	@Override
	public Boolean stampa(String destin) {	
		if (checkDati() == false) return false;
		// controllo la lockrec a database
		String chiavelock = "fatturato" + Globs.UTENTE.getString("utenti_name");
		MyHashMap lock = Globs.DB.isLockDB(conn,chiavelock);
		if (lock != null) {
			String mex = Lang.traduci("La tabella fatturato è occupata dal seguente operatore:");
			mex = mex +lock.getString("lockrec_mexinfo")+"\n\n";
			Object[] btn={"    Ok    "};
			Globs.optbox(context,Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, btn, btn[0],false);
			return false;
		}
		// After this call, each early return frees the lock with freeLockDB; once MyTask starts,
		// done() frees it instead.
		Globs.DB.setLockDB(conn,gl.applic,chiavelock);
		export = new Print_Export(null, context, gl);
		if (!export.settaGenerali(baseform.getToolBar().coordi_code,gl.applic,destin)) {
			Globs.DB.freeLockDB(conn,chiavelock);
			return false;
		}
		if (!export.settaFile()) {
			Globs.DB.freeLockDB(conn,chiavelock);
			return false;
		}
		// The progress dialog starts on a 0-100 scale and is resized to the row count once the
		// read-back query returns.
		baseform.progress.init(0,100,0,true);	
		int tipostampa_index = cmb_vett.get("tipostampa").getSelectedIndex();
		// Week table for type 3. The day is set to 1 before the month changes, so a current day
		// such as 31 cannot roll a shorter reference month into the next one. Saturdays and
		// Sundays are skipped, and the remaining days are grouped by WEEK_OF_MONTH. That numbering
		// follows the Calendar's locale rules and may start at 0 or at 1.
		if (tipostampa_index == 3) {
			// calcolo array colonne solo agente
			Calendar c = Calendar.getInstance();
			c.set(Calendar.DAY_OF_MONTH, 1); 
			c.set(Calendar.MONTH, Calendar.FEBRUARY); 
			c.set(Calendar.YEAR, txt_vett.get("rifanno").getInt()); 
			c.set(Calendar.MONTH, txt_vett.get("rifmese").getInt()-1);
			ArrayList<Integer> days;
			giornisett = new MyHashMap();
			days = new ArrayList<Integer>();
			// getActualMaximum gives the month length, e.g. 29 for February 2024, so the loop
			// visits every day of the reference month.
			for(int x=1;x<=c.getActualMaximum(Calendar.DAY_OF_MONTH); x++){
				c.set(Calendar.DAY_OF_MONTH, x);
				// Domenica e Sabato
				if (c.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY || c.get(Calendar.DAY_OF_WEEK)==Calendar.SATURDAY) continue;
				// Days of the same week are appended in ascending order, so the first and last
				// elements of each list are that week's first and last weekday.
				int weekofmonth = c.get(Calendar.WEEK_OF_MONTH);
				if (giornisett.getArrayList(String.valueOf(weekofmonth))==null) {
					days = new ArrayList<Integer>();
					days.add(c.get(Calendar.DAY_OF_MONTH));
					giornisett.put(String.valueOf(weekofmonth), days);
				} else {
					days = (ArrayList<Integer>) giornisett.getArrayList(String.valueOf(c.get(Calendar.WEEK_OF_MONTH)));
					days.add(c.get(Calendar.DAY_OF_MONTH));
					giornisett.put(String.valueOf(weekofmonth), days);			
				}
			}
			if (giornisett == null) { 
				Globs.mexbox(context, "Errore", "Errore nel calcolo dei giorni!", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			// When no week 0 exists, the keys are shifted down by one so they always start at 0.
			// Example with keys 1-5: putting key 0 grows the map to six entries, so the loop runs
			// to 5. It copies each key x to x-1 and removes key 5 on the last step, leaving keys
			// 0-4.
			if (giornisett.getArrayList(String.valueOf(0))==null) {
				for (int x=1; x < giornisett.size(); x++) {
					days = (ArrayList<Integer>) giornisett.getArrayList(String.valueOf(x));
					if (days != null) {
						giornisett.put(String.valueOf(x-1), days);							
						if (x==giornisett.size()-1) giornisett.remove(String.valueOf(x));
					}
				}			
			}
		}
		// Background job for the report. Its fields hold the statements and result sets of both
		// reading phases, the layout sections read from Coordi, the CT_VAR_1 to CT_VAR_4 texts
		// that setta_dati prints into description parameters, and save_tesdoc, the last document
		// key counted by calcola_valori.
		class MyTask extends SwingWorker<Object,Object> {
			private Statement st = null;
			private String query = "";
			private Connection conn_query = null;
			// x la gestione delle stampe su file e con colonne
			private Statement st_temp = null;
			private ResultSet rs_temp = null;
			private Statement tmpst = null;
			/**
			 * Value returned when the print loop ends normally; the cancel button sets it to
			 * RET_CANCEL after cancelling the running statement.
			 */
			private String ret = Globs.RET_OK;
			/**
			 * The layout code and application name are captured when the task object is created in
			 * stampa.
			 */
			private String coordi_code = baseform.getToolBar().coordi_code;
			private String coordi_appl = gl.applic;
			private ResultSet coordi_ff = null;
			private ResultSet coordi_ct = null;
			private ResultSet coordi_cc = null;
			private ResultSet coordi_cr = null;
			private ResultSet coordi_cf = null;			
			private String save_tesdoc = Globs.DEF_STRING;
			private MyHashMap FF_VALUES = new MyHashMap();
			private String CT_VAR_1 = Globs.DEF_STRING;
			private String CT_VAR_2 = Globs.DEF_STRING;
			private String CT_VAR_3 = Globs.DEF_STRING;
			private String CT_VAR_4 = Globs.DEF_STRING;
			private MyHashMap CC_TOTALS = new MyHashMap();
			private MyHashMap CR_TOTALS = new MyHashMap();
			private MyHashMap CF_TOTALS = new MyHashMap();
			/**
			 * Runs off the event thread, in this order: Excel check, second connection, cancel
			 * wiring, scriviFatturatoProdotti, then a read-back of the user's product rows in
			 * report order. A detail pass follows with break totals, then the optional grand
			 * total, the Excel summary sheets and the closing fixed fields. The RET_* value
			 * returned reaches done() through get().
			 */
			@Override
			protected String doInBackground() {
				try {
					setta_filtri(null);
					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("*");
					setMessage(1, "Esecuzione Query...");
					// controllo la selezione obbligatoria dell'anno di confronto, necessaria solo x la stampa in excel!
					if ((export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_XLS) || export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_XLSX)) && cmb_vett.get("anniconfr").getSelectedIndex()==0) {
						// Excel output needs at least one comparison year; without one, the task
						// stops with RET_ERROR before any database work.
						Globs.mexbox(context, "Attenzione", "Per la stampa in excel bisogna impostare l'anno di confronto!", JOptionPane.WARNING_MESSAGE);
						return Globs.RET_ERROR;
					}					
					// A second connection carries the forward-only reads on st and st_temp, while
					// conn stays free for the lookups, inserts and total queries issued while
					// those result sets are open.
					conn_query = Globs.DB.connetti(Database.DBAZI,true);
					if (conn_query == null) return Globs.RET_ERROR;
					// Forward-only, read-only cursor; rs_dati is consumed strictly in order with
					// next() and never rewound.
					st = conn_query.createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
					st.setFetchSize(Integer.MIN_VALUE);
					// Old listeners on the cancel button are removed first, so repeated runs do
					// not stack confirmation dialogs. The new listener asks for confirmation, sets
					// the progress cancel flag, cancels the running statement st and records
					// RET_CANCEL.
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) baseform.progress.btn_annulla.removeActionListener(act) ;
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel()) return;
							Object[] opt = {"    Si    ","    No    "};
							int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
							if (retmsg != JOptionPane.YES_OPTION) return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true,false);
							}
						}
					});
					// Fills fatturato for this user; any result other than RET_OK ends the task
					// with that same value.
					String err_1 = this.scriviFatturatoProdotti();
					if (!err_1.equalsIgnoreCase(Globs.RET_OK)) return err_1;
					String joinagg = Globs.DEF_STRING;
					String groupby = Globs.DEF_STRING;
					// Default order for type 0 is group, categories 1-3, then product. Each print
					// type orders by the keys its break logic compares, outermost first, so rows
					// sharing a key arrive together.
					String orderby = "fatturato_progruppo ASC,fatturato_procateg_1 ASC,fatturato_procateg_2 ASC,fatturato_procateg_3 ASC, fatturato_procode ASC";
					if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
						// per soggetto
						orderby = "fatturato_agecode ASC,fatturato_soggcode ASC,fatturato_progruppo ASC,fatturato_procateg_1 ASC,fatturato_procateg_2 ASC,fatturato_procateg_3 ASC,fatturato_procode ASC";
					} else if (cmb_vett.get("tipostampa").getSelectedIndex() == 2) {
						// per soggetto/destinazione
						orderby = "fatturato_agecode ASC,fatturato_soggcode ASC,fatturato_descode ASC,fatturato_procode ASC";
					} else if (cmb_vett.get("tipostampa").getSelectedIndex() == 3) {
						// per agente
						orderby = "fatturato_agecode ASC";			
					}
					// Reads only this user's product rows. Marker rows (###TOT...###) and rows
					// with an empty product code are excluded, because totals are fetched one at a
					// time by the stampa_* helpers when a break occurs.
					String where = Globs.DEF_STRING;
					where = where.concat(" @AND fatturato_username = '"+Globs.UTENTE.getString("utenti_name").replace("'", "''")+"'");
					where = where.concat(" @AND fatturato_procode <> '"+Globs.DEF_STRING+"'");
					where = where.concat(" @AND fatturato_procode <> '###TOTGRP###'");
				 	where = where.concat(" @AND fatturato_procode <> '###TOTCAT###'");
				 	where = where.concat(" @AND fatturato_procode <> '###TOTAGE###'");
				 	where = where.concat(" @AND fatturato_procode <> '###TOTCLF###'");
				 	where = where.concat(" @AND fatturato_procode <> '###TOTDES###'");
				 	where = where.concat(" @AND fatturato_procode <> '###TOTGEN###'");
					where = where.replaceFirst("@AND","WHERE");
					where = where.replaceAll("@AND","AND");
					// Coordi.getQuery builds the SELECT over the layout's coordi_tablegen table
					// from the column list "*", this WHERE and the chosen order. The statement is
					// also printed to standard output.
					query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, joinagg, where, groupby, orderby);
					System.out.println("Query fatturato = "+query);
					setMessage(1, "Esecuzione Query...");
					// The query runs on a helper thread that the worker joins before going on; an
					// SQLException there is reported through gest_errore. If rs_dati is null
					// afterwards, the task ends with RET_NODATA.
					Thread t = new Thread(new Runnable() { public void run() {
					    try {export.rs_dati = st.executeQuery(query); } 
					    catch (SQLException e) {Globs.gest_errore(context, e, true, true); }
					} });
					t.start(); t.join();	
					// A cancel during the query takes precedence over the data checks. An empty
					// result ends with RET_NODATA before any layout section is read.
					if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
					if (export.rs_dati == null) return Globs.RET_NODATA;
					if(!export.rs_dati.next()) return Globs.RET_NODATA;
					// Layout sections are read with codes 2, 3, 4, 5 and 1. cc rows are written
					// for detail lines, cr rows for group, category, subject, destination and
					// agent totals, cf rows for the grand total, and ff for the fixed fields set
					// from the first data row.
					coordi_ct = Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
					coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
					coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
					coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
					coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);									
					// The fixed fields are filled from the first data row before scrivi_fissi
					// writes them, which is why rs_dati was advanced with next() above.
					if (coordi_ff != null) setta_dati(coordi_ff,export.rs_dati);
					export.scrivi_fissi();
					// totcount, read from the first row, sizes the progress bar. The percentage
					// uses integer division, e.g. row 25 of 200 shows 12 %.
					export.tot_row = export.rs_dati.getInt("totcount");
					baseform.progress.init(0,export.tot_row,0,false);
					ResultSetMetaData rsmd = export.rs_dati.getMetaData();
					tmpst = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
					String save_grp,curr_grp,save_cat,curr_cat,save_cat1,curr_cat1,save_cat2,curr_cat2,save_cat3,curr_cat3,save_des,
					curr_des;
					int save_clf,curr_clf;
					String save_age,curr_age;
					// Saved keys of the previous row. A difference between a saved and a current
					// key means the previous group has ended, and its total is printed before the
					// current row's detail.
					save_grp = save_cat = save_cat1 = save_cat2 = save_cat3 = save_des = Globs.DEF_STRING;
					save_clf = Globs.DEF_INT;
					save_age = Globs.DEF_STRING;
					// The loop ends when next() moves past the last row; the last-row branch below
					// prints the closing totals first.
					while (export.rs_dati.isAfterLast() == false) {
						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
						// cur_row counts processed rows for the progress messages and is also the
						// value printed for the RIGACORPOPROG parameter.
						export.cur_row++;
						baseform.progress.setval(export.cur_row);
						setMessage(2, ((export.cur_row*100)/export.tot_row)+" %");
						setMessage(1, "Elaborazione Record "+export.cur_row+" di "+export.tot_row);
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
							// delimitati
							if ( export.cur_row == 1 && export.expcolcsv) {
								// Delimited text writes a header of column names on the first row
								// when expcolcsv is set, then one line per row. Both use columns 1
								// to count-1, so the query's last column is not written.
								for(int x=1;x<rsmd.getColumnCount();x++) {
									if (rsmd.getColumnName(x)!= null) export.linetext.write(rsmd.getColumnName(x));
									if (x!=rsmd.getColumnCount()-1) export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();
							}
							for(int x=1;x<rsmd.getColumnCount();x++) {
								if (export.rs_dati.getString(x)!=null) export.linetext.write(export.rs_dati.getString(x));
								if (x!=rsmd.getColumnCount()-1) export.linetext.write(export.sepcarcsv);
							}
							export.linetext.newLine();
							export.linetext.flush();
						} else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
							// record standard
							if (export.cur_row == 1) {
								// HTML output writes the column names as a first table row, then
								// one table row per record, with empty cells for nulls.
								export.linehtml.append("<tr>\n");
								for(int x=1;x<rsmd.getColumnCount();x++) {
									if (rsmd.getColumnName(x)!= null) export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");
									else export.linehtml.append("<td></td>\n");
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							}
							export.linehtml.append("<tr>\n");
							for(int x=1;x<rsmd.getColumnCount();x++) {
								if (export.rs_dati.getString(x)!=null) export.linehtml.append("<td>"+export.rs_dati.getString(x)+"</td>\n");
								else export.linehtml.append("<td></td>\n");
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();
						} else {
							// righe raggruppate: tutti i formati tranne testo e html
							curr_grp = curr_cat = curr_cat1 = curr_cat2 = curr_cat3 = curr_des = Globs.DEF_STRING;
							// Grouped formats start each row with blank current keys and take the
							// row's values. The category key concatenates categories 1, 2 and 3,
							// so "A", "B" and "" give "AB".
							curr_clf = Globs.DEF_INT;
							curr_age = Globs.DEF_STRING;
							boolean print_grp = false;
							boolean print_des = false;
							CT_VAR_1 = CT_VAR_2 = CT_VAR_3 = CT_VAR_4 = Globs.DEF_STRING;
							// chiavi di raggruppamento della riga corrente
							if (Globs.checkNullEmpty(export.rs_dati.getString("fatturato_progruppo"))==false) curr_grp = export.rs_dati.getString("fatturato_progruppo");
							// Each category level is added only when non-empty, so with category
							// grouping the blanked lower levels contribute nothing to the key.
							if (Globs.checkNullEmpty(export.rs_dati.getString("fatturato_procateg_1"))==false) {
								curr_cat1 = export.rs_dati.getString("fatturato_procateg_1");
								curr_cat = curr_cat1;
							}
							if (Globs.checkNullEmpty(export.rs_dati.getString("fatturato_procateg_2"))==false) {
								curr_cat2 = export.rs_dati.getString("fatturato_procateg_2");
								curr_cat = curr_cat.concat(curr_cat2);
							}
							if (Globs.checkNullEmpty(export.rs_dati.getString("fatturato_procateg_3"))==false) {
								curr_cat3 = export.rs_dati.getString("fatturato_procateg_3");
								curr_cat = curr_cat.concat(curr_cat3);
							}
							// A zero or null subject code keeps the DEF_INT default, so rows
							// without a subject share one subject key.
							if (Globs.checkNullZero(export.rs_dati.getInt("fatturato_soggcode"))==false) curr_clf = export.rs_dati.getInt("fatturato_soggcode");
							if (Globs.checkNullEmpty(export.rs_dati.getString("fatturato_descode"))==false) curr_des = export.rs_dati.getString("fatturato_descode");
							if (Globs.checkNullEmpty(export.rs_dati.getString("fatturato_agecode"))==false) curr_age = export.rs_dati.getString("fatturato_agecode");
							// per il primo passaggio valorizzo correttamente la save
							if (export.cur_row == 1) {
								// On the first row the saved keys take the current values, so no
								// break fires before any line has been printed.
								save_grp = curr_grp;
								save_cat = curr_cat;
								save_cat1 = curr_cat1;
								save_cat2 = curr_cat2;
								save_cat3 = curr_cat3;
								save_des = curr_des;
								save_clf = curr_clf;
								save_age = curr_age;
								// The first row also labels the first detail line with its product
								// code and description.
								CT_VAR_1 = "Art. "+export.rs_dati.getString("fatturato_procode");
								CT_VAR_2 = export.rs_dati.getString("fatturato_prodesc");
								CT_VAR_3 = CT_VAR_4 = Globs.DEF_STRING;
							}
							// logiche di stampa
							if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
								// per gruppo
								if (curr_cat.equalsIgnoreCase(save_cat)==false) {
									// Type 0: a category change prints the previous category total
									// first. A group change then prints the previous group total
									// and optionally starts a new page.
									stampa_categoria(save_cat1, save_cat2, save_cat3, save_clf, save_age);
									save_cat = curr_cat;
									save_cat1 = curr_cat1;
									save_cat2 = curr_cat2;
									save_cat3 = curr_cat3;
								}
								if (curr_grp.equalsIgnoreCase(save_grp)==false) {
									stampa_gruppo(save_grp, save_clf, save_age);
									save_grp = curr_grp;		
									// The group page break reads the check box even where
									// setTipoStampa has hidden it.
									if (chk_vett.get("saltopag_grppro").isSelected()) export.add_page(true);
								}
							} else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
								// per soggetto
								if (curr_cat.equalsIgnoreCase(save_cat)==false) {
									// Type 1 checks breaks from inner to outer: category, group,
									// subject (when client totals are on) and agent, each printing
									// the previous total. On a subject change, the group total is
									// printed if it was not already printed for this row, followed
									// by the subject total and optionally its destination totals.
									stampa_categoria(save_cat1, save_cat2, save_cat3, save_clf, save_age);
									save_cat = curr_cat;
									save_cat1 = curr_cat1;
									save_cat2 = curr_cat2;
									save_cat3 = curr_cat3;
								}
								if (curr_grp.equalsIgnoreCase(save_grp)==false) {
									print_grp = stampa_gruppo(save_grp, save_clf, save_age);
									save_grp = curr_grp;
									if (chk_vett.get("saltopag_grppro").isSelected()) export.add_page(true);
								}
								// The subject break is tested only when client totals are on;
								// otherwise subject changes print nothing here.
								if (chk_vett.get("print_totclifor").isSelected()) if (curr_clf != save_clf) {
									if (print_grp==false) stampa_gruppo(save_grp, save_clf, save_age);
									stampa_clifor(save_clf, save_age);
									if (chk_vett.get("print_totdestin").isSelected()) stampa_destin(save_clf, save_age, null);
									save_clf = curr_clf;
									save_cat = save_grp = Globs.DEF_STRING;
								}
								// An agent change prints the previous agent total and, when
								// chosen, starts a new page.
								if (curr_age.equalsIgnoreCase(save_age)==false) {
									stampa_agente(save_age);
									save_age = curr_age;
									if (chk_vett.get("saltopag_agente").isSelected()) export.add_page(true);
								}
							} else if (cmb_vett.get("tipostampa").getSelectedIndex() == 2) {
								// per destinazione
								if (curr_des.equalsIgnoreCase(save_des)==false) {
									// Type 2 prints destination totals on a destination change,
									// then subject and agent totals when those change, with an
									// optional page break per agent.
									print_des = stampa_destin(save_clf, save_age, save_des);
									save_des = curr_des;
								}
								if (curr_clf != save_clf) {
									// When the subject changes but the destination key did not,
									// the destination total is printed here so it precedes the
									// subject total.
									if (print_des==false) print_des = stampa_destin(save_clf, save_age, save_des);
									stampa_clifor(save_clf, save_age);
									save_clf = curr_clf;
								} 
								if (curr_age.equalsIgnoreCase(save_age)==false) {
									stampa_agente(save_age);
									save_age = curr_age;
									if (chk_vett.get("saltopag_agente").isSelected()) export.add_page(true);
								}
							} else if (cmb_vett.get("tipostampa").getSelectedIndex() == 3) {
								// x agente
								CT_VAR_1 = CT_VAR_3 = CT_VAR_4 = Globs.DEF_STRING;
								// Type 3 writes one detail line per agent row, labelled with the
								// agent code and name from tabage, or with "Agente non
								// specificato".
								CT_VAR_2 = "Agente non specificato";
								if (export.rs_dati.getString("fatturato_agecode") != null) {
									// Tabage.findrecord returns null for an unknown agent, which
									// keeps the default label.
									ResultSet tmpfatt = Tabage.findrecord(conn, export.rs_dati.getString("fatturato_agecode"));
									if (tmpfatt != null) {
										CT_VAR_2 = export.rs_dati.getString("fatturato_agecode")+" - "+tmpfatt.getString("tabage_ragsoc");									
										tmpfatt.close();
									}
								}
								// The values are loaded before the blanking below, so the blanked
								// entries override what setta_dati just wrote into vettdc.
								setta_dati(coordi_cc,export.rs_dati);
								// l'azzeramento dei valori solo x il tipo di stampa totali
								if (cmb_vett.get("print_analsint").getSelectedIndex() == 1) {
									// With the synthetic option (index 1), the quantity, pieces,
									// average price and row-counter values are blanked so only
									// amounts appear on the agent line.
									for(Map.Entry entry:export.vettdc.entrySet()) {
										if (entry.getKey().toString().startsWith("fatturato_quantit_") || entry.getKey().toString().startsWith("fatturato_numpezz_") || entry.getKey().toString().startsWith("fatturato_prezmed_") || entry.getKey().toString().startsWith("cc_fatturato_quantit_") || entry.getKey().toString().startsWith("cc_fatturato_numpezz_") || entry.getKey().toString().startsWith("cc_fatturato_prezmed_") || entry.getKey().toString().startsWith("RIGACORPOPROG")) export.vettdc.put(entry.getKey().toString(), Globs.DEF_STRING);
									}
								}
								export.scrivi_ciclici(coordi_cc);
							}						
							// setto i valori dei cicli x i dettagli di documento. stampo solo x articolo x gli altri tipi li ho già fatti sopra
							if (cmb_vett.get("tipostampa").getSelectedIndex() != 3) {
								// Types 0-2 with the analytic option (index 0) write one detail
								// line per product row. The line is labelled with code and
								// description and, for type 2, with the destination or the
								// subject's head office.
								if (cmb_vett.get("print_analsint").getSelectedIndex() == 0) {
									if (coordi_cc != null) {
										CT_VAR_1 = "Articolo non specificato"; 
										CT_VAR_2 = CT_VAR_3 = CT_VAR_4 = Globs.DEF_STRING;
										if (export.rs_dati.getString("fatturato_procode") != null) {
											CT_VAR_1 = "Art. "+export.rs_dati.getString("fatturato_procode");
											CT_VAR_2 = export.rs_dati.getString("fatturato_prodesc");
											if (cmb_vett.get("tipostampa").getSelectedIndex() == 2) { 
												if (export.rs_dati.getString("fatturato_descode").isEmpty()) CT_VAR_3 = "Sede del Soggetto";
												else CT_VAR_3 = "Destinazione: "+export.rs_dati.getString("fatturato_descode");
											}
										}
										setta_dati(coordi_cc,export.rs_dati);
										export.scrivi_ciclici(coordi_cc);
									}
								}
							}
						}
						// After the last row, the pending totals are printed in inner-to-outer
						// order; this requires a cr layout section.
						if (export.rs_dati.next() == false) {
							// stampo le righe finali
							if (coordi_cr != null) {
								// Types 0 and 1 close category and group; type 1 then adds the
								// optional subject and destination totals and the agent total.
								if (cmb_vett.get("tipostampa").getSelectedIndex() == 0 || cmb_vett.get("tipostampa").getSelectedIndex() == 1){
									stampa_categoria(save_cat1, save_cat2, save_cat3, save_clf, save_age);
									stampa_gruppo(save_grp, save_clf, save_age);
									if (cmb_vett.get("tipostampa").getSelectedIndex() == 1){
										if (chk_vett.get("print_totclifor").isSelected()) stampa_clifor(save_clf, save_age);
										if (chk_vett.get("print_totdestin").isSelected()) stampa_destin(save_clf, save_age, null);
										stampa_agente(save_age);
									}
								} else if (cmb_vett.get("tipostampa").getSelectedIndex() == 2){
									stampa_destin(save_clf, save_age, save_des);
									stampa_clifor(save_clf, save_age);
									stampa_agente(save_age);
								} 
							}
						}
					} 	
					// stampo sempre il totale generale se richiesto
					if (chk_vett.get("print_totgen").isSelected()) {
						// The grand total always starts a new page and reads the ###TOTGEN### row,
						// which scriviFatturatoProdotti writes only when this option is on.
						export.add_page(true);
						if (coordi_cf != null) {
							ResultSet tmpfatt = eseguiQuery("SELECT * FROM fatturato WHERE fatturato_username = ?"+" AND "+"fatturato_procode"+" = '###TOTGEN###'", Globs.UTENTE.getString("utenti_name"));
							if (tmpfatt != null) {
								if (tmpfatt.first()) {
									setta_dati(coordi_cf,tmpfatt);
									export.scrivi_ciclici(coordi_cf);
									tmpfatt.close();									
								}
							}							
						}
					}
					// nel caso di Excel mi creo i fogli dei totali
					if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_XLS) || export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_XLSX)) {												
						// xls fogli
						ResultSet coordi = Coordi.findrecordsheetxls(null, coordi_code, gl.applic, 3, false, 1, 8,"Foglio 1");
						// Excel adds summary sheets. Sheet 1 holds the grand total, sheet 2
						// categories and sheet 3 groups; for type 1 only, sheets 4, 5 and 6 hold
						// subjects, agents and destinations. Sheet 7 repeats the grand total. Each
						// sheet uses the "Foglio 1" layout section read with code 3, resets
						// rigacorpo to 2, and ends with a Totali line.
						ResultSet tmptot = eseguiQuery("SELECT * FROM fatturato WHERE fatturato_username = ?"+" AND "+"fatturato_procode"+" = '###TOTGEN###'", Globs.UTENTE.getString("utenti_name"));
						if (tmptot != null) {
							if (tmptot.first()) {
								// il foglio 1 contiene i totali generali
								CT_VAR_1 = "Totali";
								// The Totali line of every sheet is re-read from tmptot with
								// first(), which the scroll-insensitive result set from
								// eseguiQuery allows.
								CT_VAR_2 = CT_VAR_3 = CT_VAR_4 = Globs.DEF_STRING;		
								setta_dati(coordi,tmptot);
								export.scrivi_ciclici(coordi,null,"Foglio 1");
							}							
						}
						// il foglio 2 contiene i totali categorie
						String query = "SELECT * FROM fatturato LEFT JOIN catprod AS catpro1 ON fatturato_procateg_1 = catpro1.catprod_code LEFT JOIN catprod AS catpro2 ON fatturato_procateg_2 = catpro2.catprod_code LEFT JOIN catprod AS catpro3 ON fatturato_procateg_3 = catpro3.catprod_code WHERE fatturato_username = ?"+" AND "+"fatturato_procode"+" = '###TOTCAT###'";
						// Category totals come from ###TOTCAT### rows, which exist only for types
						// 0 and 1, so for other types sheet 2 stays without rows.
						ResultSet tmpfatt = eseguiQuery(query, Globs.UTENTE.getString("utenti_name"));
						if (tmpfatt != null) {
							if (tmpfatt.first()) {
								// rigacorpo is set back to 2 before the rows of each sheet are
								// written.
								export.rigacorpo = 2; 
								while(tmpfatt.isAfterLast() == false ) {
									if (coordi != null) {
										CT_VAR_1 = "Categoria non specificata";
										CT_VAR_2 = CT_VAR_3 = CT_VAR_4 = Globs.DEF_STRING;										
										if (Globs.checkNullEmpty(tmpfatt.getString("fatturato_procateg_1"))==false) CT_VAR_1 = "Cat. "+tmpfatt.getString("fatturato_procateg_1")+" - "+tmpfatt.getString("catpro1.catprod_descript");
										if (Globs.checkNullEmpty(tmpfatt.getString("fatturato_procateg_2"))==false) CT_VAR_2 = "Cat. "+tmpfatt.getString("fatturato_procateg_2")+" - "+tmpfatt.getString("catpro2.catprod_descript");
										if (Globs.checkNullEmpty(tmpfatt.getString("fatturato_procateg_3"))==false) CT_VAR_3 = "Cat. "+tmpfatt.getString("fatturato_procateg_3")+" - "+tmpfatt.getString("catpro3.catprod_descript");
										setta_dati(coordi,tmpfatt);
										export.scrivi_ciclici(coordi,null,"Foglio 2");
									}
									tmpfatt.next();
								}
								// i totali per foglio
								if (tmptot != null) {
									if (tmptot.first()) {
										CT_VAR_1 = "Totali";
										CT_VAR_2 = CT_VAR_3 = CT_VAR_4 = Globs.DEF_STRING;		
										setta_dati(coordi,tmptot);
										export.scrivi_ciclici(coordi,null,"Foglio 2");
									}							
								}
								tmpfatt.close();
							}
						}
						// il foglio 3 contiene i totali gruppi
						query = "SELECT * FROM fatturato LEFT JOIN grpprod ON fatturato_progruppo = grpprod_code WHERE fatturato_username = ?"+" AND "+"fatturato_procode"+" = '###TOTGRP###'";
						// Group totals come from ###TOTGRP### rows, which likewise exist only for
						// types 0 and 1.
						tmpfatt = eseguiQuery(query, Globs.UTENTE.getString("utenti_name"));
						if (tmpfatt != null) {
							if (tmpfatt.first()) {
								export.rigacorpo = 2; 
								while(tmpfatt.isAfterLast() == false ) {
									if (coordi != null) {
										CT_VAR_1 = "Gruppo non specificato";
										CT_VAR_2 = CT_VAR_3 = CT_VAR_4 = Globs.DEF_STRING;										
										if (Globs.checkNullEmpty(tmpfatt.getString("fatturato_progruppo"))==false) CT_VAR_1 = "Gruppo "+tmpfatt.getString("fatturato_progruppo")+" - "+tmpfatt.getString("grpprod_descript");
										setta_dati(coordi,tmpfatt);
										export.scrivi_ciclici(coordi,null,"Foglio 3");
									}
									tmpfatt.next();
								}
								// i totali per foglio
								if (tmptot != null) {
									if (tmptot.first()) {
										CT_VAR_1 = "Totali";
										CT_VAR_2 = CT_VAR_3 = CT_VAR_4 = Globs.DEF_STRING;		
										setta_dati(coordi,tmptot);
										export.scrivi_ciclici(coordi,null,"Foglio 3");
									}							
								}
								tmpfatt.close();
							}
						}
						// foglio 4 clienti x stampe by cliente
						if (cmb_vett.get("tipostampa").getSelectedIndex() == 1){
							// Subject totals join clifor on both subject type and code, so the
							// address lines match the stored subject kind.
							query = "SELECT * FROM fatturato LEFT JOIN clifor ON fatturato_soggtype = clifor_codetype AND fatturato_soggcode = clifor_code WHERE fatturato_username = ?"+" AND "+"fatturato_procode"+" = '###TOTCLF###'";
							tmpfatt = eseguiQuery(query, Globs.UTENTE.getString("utenti_name"));
							if (tmpfatt != null) {
								if (tmpfatt.first()) {
									export.rigacorpo = 2; 
									while(tmpfatt.isAfterLast() == false ) {
										if (coordi != null) {
											CT_VAR_1 = "Soggetto non specificato";
											CT_VAR_2 = CT_VAR_3 = CT_VAR_4 = Globs.DEF_STRING;										
											if (Globs.checkNullZero(tmpfatt.getInt("fatturato_soggcode"))==false) {
												CT_VAR_1 = "Sogg. "+tmpfatt.getInt("fatturato_soggcode")+" - "+tmpfatt.getString("clifor_ragsoc");
												CT_VAR_2 = tmpfatt.getString("clifor_ragind");
												CT_VAR_3 = tmpfatt.getString("clifor_ragcap")+" "+tmpfatt.getString("clifor_ragcom")+"("+tmpfatt.getString("clifor_ragprv")+")";
											}
											setta_dati(coordi,tmpfatt);
											export.scrivi_ciclici(coordi,null,"Foglio 4");
										}
										tmpfatt.next();
									}
									// i totali per foglio
									if (tmptot != null) {
										if (tmptot.first()) {
											CT_VAR_1 = "Totali";
											CT_VAR_2 = CT_VAR_3 = CT_VAR_4 = Globs.DEF_STRING;		
											setta_dati(coordi,tmptot);
											export.scrivi_ciclici(coordi,null,"Foglio 4");
										}							
									}
									tmpfatt.close();
								}
							}
							// foglio 5 agenti x stampe by cliente e agente
							query = "SELECT * FROM fatturato LEFT JOIN tabage ON fatturato_agecode = tabage_code WHERE fatturato_username = ?"+" AND "+"fatturato_procode"+" = '###TOTAGE###'"+" ORDER BY "+"fatturato_agecode";
							// Agent totals are ordered by agent code, with "Agente non
							// specificato" for an empty code.
							tmpfatt = eseguiQuery(query, Globs.UTENTE.getString("utenti_name"));
							if (tmpfatt != null) {
								if (tmpfatt.first()) {
									export.rigacorpo = 2; 
									while(tmpfatt.isAfterLast() == false ) {
										if (coordi != null) {
											CT_VAR_1 = "Agente non specificato";
											CT_VAR_2 = CT_VAR_3 = CT_VAR_4 = Globs.DEF_STRING;										
											if (Globs.checkNullEmpty(tmpfatt.getString("fatturato_agecode"))==false) CT_VAR_1 = tmpfatt.getString("fatturato_agecode")+" - "+tmpfatt.getString("tabage_ragsoc");
											setta_dati(coordi,tmpfatt);
											export.scrivi_ciclici(coordi,null,"Foglio 5");
										}
										tmpfatt.next();
									}
									// i totali per foglio
									if (tmptot != null) {
										if (tmptot.first()) {
											CT_VAR_1 = "Totali";
											CT_VAR_2 = CT_VAR_3 = CT_VAR_4 = Globs.DEF_STRING;		
											setta_dati(coordi,tmptot);
											export.scrivi_ciclici(coordi,null,"Foglio 5");
										}							
									}
									tmpfatt.close();
								}
							}
							// le destinazioni alternative
							int varind_type = 0;
							// Destination rows join varind with the subject kind: 1 when
							// TESDOC_TYPE is 1, otherwise 0.
							if (TESDOC_TYPE != null && TESDOC_TYPE.equals(1)) varind_type = 1;							
							query = "SELECT * FROM fatturato LEFT JOIN varind ON varind_type = "+varind_type+" AND "+"varind_cliforcode"+" = "+"fatturato_soggcode"+" AND "+"varind_code"+" = "+"fatturato_descode"+" WHERE "+"fatturato_username"+" = ?"+" AND "+"fatturato_procode"+" = '###TOTDES###'"+" ORDER BY "+"varind_code";
							tmpfatt = eseguiQuery(query, Globs.UTENTE.getString("utenti_name"));
							if (tmpfatt != null) {
								if (tmpfatt.first()) {
									export.rigacorpo = 2; 
									while(tmpfatt.isAfterLast() == false ) {
										if (coordi != null) {
											CT_VAR_1 = "Destinazione non specificata";
											CT_VAR_2 = CT_VAR_3 = CT_VAR_4 = Globs.DEF_STRING;										
											if (Globs.checkNullEmpty(tmpfatt.getString("varind_code"))==false) {
												CT_VAR_1 = "Dest. "+tmpfatt.getInt("fatturato_descode")+" - "+tmpfatt.getString("varind_ragsoc");
												CT_VAR_2 = tmpfatt.getString("varind_ragind");
												CT_VAR_3 = tmpfatt.getString("varind_ragcap")+" "+tmpfatt.getString("varind_ragcom");
												if (tmpfatt.getString("varind_ragprv").isEmpty()==false) CT_VAR_3 = CT_VAR_3.concat(" ("+tmpfatt.getString("varind_ragprv")+")");
											}
											setta_dati(coordi,tmpfatt);
											export.scrivi_ciclici(coordi,null,"Foglio 6");
										}
										tmpfatt.next();
									}
									// i totali per foglio
									if (tmptot != null) {
										if (tmptot.first()) {
											CT_VAR_1 = "Totali";
											CT_VAR_2 = CT_VAR_3 = CT_VAR_4 = Globs.DEF_STRING;		
											setta_dati(coordi,tmptot);
											export.scrivi_ciclici(coordi,null,"Foglio 6");
										}							
									}
									tmpfatt.close();
								}
							}									
						} else {
							// Type 3 adds no sheet beyond the common ones.
							if (cmb_vett.get("tipostampa").getSelectedIndex() == 3) {
								// x l'agente, l'unico altro dettaglio lo faccio sopra nei cicli!
							}
						}
						// scrivo l'ultima riga relativa al totale generale
						if (tmptot != null) {
							// The final grand total sheet reuses tmptot, rewound again with
							// first().
							if (tmptot.first()) {
								export.rigacorpo = 2;
								CT_VAR_1 = "Totali";
								CT_VAR_2 = CT_VAR_3 = CT_VAR_4 = Globs.DEF_STRING;
								setta_dati(coordi,tmptot);
								export.scrivi_ciclici(coordi,null,"Foglio 7");
							}
						}
						if (tmptot != null) { 
							tmptot.close();
						}
					}
					// Marks the last page, then writes the fixed fields a second time.
					export.lastpage = true;
					export.scrivi_fissi();
				} catch (SQLException e) {
					// SQL and I/O errors end with RET_ERROR; an interrupt while joining a query
					// thread ends with RET_CANCEL.
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} catch (IOException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				}
				return ret;
			}
			
			/**
			 * Prints the total line for one product group from its ###TOTGRP### row. For type 1
			 * the row is also matched by agent and, when client totals are on, by subject, the
			 * same keys used when it was accumulated. It always returns true; a missing row prints
			 * nothing.
			 */
			private boolean stampa_gruppo(String save_grp, int save_clf, String save_age) throws SQLException {				
				// solo rigacorpo
				ArrayList<Object> params = new ArrayList<Object>();
				String query = "SELECT * FROM fatturato LEFT JOIN grpprod ON fatturato_progruppo = grpprod_code WHERE fatturato_username = ?"+" AND "+"fatturato_procode"+" = '###TOTGRP###'"+" AND "+"fatturato_progruppo"+" = ?";
				params.add(Globs.UTENTE.getString("utenti_name"));
				params.add(save_grp);
				if (cmb_vett.get("tipostampa").getSelectedIndex()==1) {
					query = query.concat(" AND fatturato_agecode = ?");
					params.add(save_age);
					if (chk_vett.get("print_totclifor").isSelected()) {
						query = query.concat(" AND fatturato_soggcode = ?");
						params.add(save_clf);
					}
				}
				ResultSet tmpfatt = eseguiQuery(query, params.toArray());
				if (tmpfatt != null) {
					if (tmpfatt.first()) {
						if (coordi_cr != null) {
							CT_VAR_1 = "Gruppo non specificato";
							CT_VAR_2 = CT_VAR_3 = CT_VAR_4 = Globs.DEF_STRING;
							// The label combines group code and grpprod description, or reads
							// "Gruppo non specificato" when the group code is empty.
							if (Globs.checkNullEmpty(tmpfatt.getString("fatturato_progruppo"))==false) CT_VAR_1 = "Gruppo "+tmpfatt.getString("fatturato_progruppo")+" - "+tmpfatt.getString("grpprod_descript");		
							setta_dati(coordi_cr,tmpfatt);
							export.scrivi_ciclici(coordi_cr);
						}
						tmpfatt.close();
					}
				}
				return true;
			}

			/**
			 * Prints one category total from its ###TOTCAT### row, matched on all three category
			 * columns. With category grouping, the blanked levels were stored as empty strings, so
			 * the empty saved keys still match. It always returns true.
			 */
			private boolean stampa_categoria(String save_cat1, String save_cat2, String save_cat3, int save_clf, String save_age) throws SQLException {
				ArrayList<Object> params = new ArrayList<Object>();
				String query = "SELECT * FROM fatturato LEFT JOIN catprod AS catpro1 ON fatturato_procateg_1 = catpro1.catprod_code LEFT JOIN catprod AS catpro2 ON fatturato_procateg_2 = catpro2.catprod_code LEFT JOIN catprod AS catpro3 ON fatturato_procateg_3 = catpro3.catprod_code WHERE fatturato_username = ?"+" AND "+"fatturato_procode"+" = '###TOTCAT###'"+" AND "+"fatturato_procateg_1"+" = ?"+" AND "+"fatturato_procateg_2"+" = ?"+" AND "+"fatturato_procateg_3"+" = ?";
				params.add(Globs.UTENTE.getString("utenti_name"));
				params.add(save_cat1);
				params.add(save_cat2);
				params.add(save_cat3);
				if (cmb_vett.get("tipostampa").getSelectedIndex()==1) {
					query = query.concat(" AND fatturato_agecode = ?");
					params.add(save_age);
					if (chk_vett.get("print_totclifor").isSelected()) {
						query = query.concat(" AND fatturato_soggcode = ?");
						params.add(save_clf);
					}
				} 
				ResultSet tmpfatt = eseguiQuery(query, params.toArray());
				if (tmpfatt != null) {
					if (tmpfatt.first()) {
						if (coordi_cr != null) {
							CT_VAR_1 = "Categoria non specificata";
							CT_VAR_2 = CT_VAR_3 = CT_VAR_4 = Globs.DEF_STRING;
							if (Globs.checkNullEmpty(tmpfatt.getString("fatturato_procateg_1"))==false) CT_VAR_1 = "Cat. "+tmpfatt.getString("fatturato_procateg_1")+" - "+tmpfatt.getString("catpro1.catprod_descript");
							if (Globs.checkNullEmpty(tmpfatt.getString("fatturato_procateg_2"))==false) CT_VAR_2 = "Cat. "+tmpfatt.getString("fatturato_procateg_2")+" - "+tmpfatt.getString("catpro2.catprod_descript");
							if (Globs.checkNullEmpty(tmpfatt.getString("fatturato_procateg_3"))==false) CT_VAR_3 = "Cat. "+tmpfatt.getString("fatturato_procateg_3")+" - "+tmpfatt.getString("catpro3.catprod_descript");
							setta_dati(coordi_cr,tmpfatt);
							export.scrivi_ciclici(coordi_cr);
						}
						tmpfatt.close();
					}
				}
				return true;
			}
			
			/**
			 * Prints one subject total from its ###TOTCLF### row, matched by subject code and
			 * agent, with name and address text from the joined clifor row. It always returns
			 * true.
			 */
			private boolean stampa_clifor(int save_clf, String save_age) throws SQLException {
				String query = "SELECT * FROM fatturato LEFT JOIN clifor ON fatturato_soggtype = clifor_codetype AND fatturato_soggcode = clifor_code WHERE fatturato_username = ?"+" AND "+"fatturato_procode"+" = '###TOTCLF###'"+" AND "+"fatturato_soggcode"+" = ?"+" AND "+"fatturato_agecode"+" = ?";				
				ResultSet tmpfatt = eseguiQuery(query, Globs.UTENTE.getString("utenti_name"), save_clf, save_age);
				if (tmpfatt != null) {
					if (tmpfatt.first()) {
						if (coordi_cr != null) {
							CT_VAR_1 = "Soggetto non specificato";
							CT_VAR_2 = CT_VAR_3 = CT_VAR_4 = Globs.DEF_STRING;										
							if (Globs.checkNullZero(tmpfatt.getInt("fatturato_soggcode"))==false) {
								CT_VAR_1 = "Sogg. "+tmpfatt.getInt("fatturato_soggcode")+" - "+tmpfatt.getString("clifor_ragsoc");
								CT_VAR_2 = tmpfatt.getString("clifor_ragind");
								CT_VAR_3 = tmpfatt.getString("clifor_ragcap")+" "+tmpfatt.getString("clifor_ragcom")+"("+tmpfatt.getString("clifor_ragprv")+")";
							}
							setta_dati(coordi_cr,tmpfatt);
							export.scrivi_ciclici(coordi_cr);
						}
						tmpfatt.close();
					}
				}
				return true;
			}
			
			/**
			 * Prints destination totals. With save_des null, it writes one line per non-empty
			 * destination of the subject and agent. Otherwise it writes the single destination,
			 * falling back to head-office text when no varind row joined. It always returns true.
			 */
			private boolean stampa_destin(int save_clf, String save_age, String save_des) throws SQLException {
				int varind_type = 0;
				if (TESDOC_TYPE != null && TESDOC_TYPE.equals(1)) varind_type = 1;							
				String query = Globs.DEF_STRING;
				ResultSet tmpfatt = null;
				// A null save_des selects every destination with a non-empty code for this subject
				// and agent, ordered by destination code.
				if (save_des==null) {
					query = "SELECT * FROM fatturato LEFT JOIN varind ON varind_type = "+varind_type+" AND "+"varind_cliforcode"+" = "+"fatturato_soggcode"+" AND "+"varind_code"+" = "+"fatturato_descode"+" WHERE "+"fatturato_username"+" = ?"+" AND "+"fatturato_procode"+" = '###TOTDES###'"+" AND "+"fatturato_soggcode"+" = ?"+" AND "+"fatturato_agecode"+" = ?"+" AND "+"fatturato_descode"+" <> ''"+" ORDER BY "+"varind_code";
					tmpfatt = eseguiQuery(query, Globs.UTENTE.getString("utenti_name"), save_clf, save_age);
				} else {
					query = "SELECT * FROM fatturato LEFT JOIN varind ON varind_type = "+varind_type+" AND "+"varind_cliforcode"+" = "+"fatturato_soggcode"+" AND "+"varind_code"+" = "+"fatturato_descode"+" WHERE "+"fatturato_username"+" = ?"+" AND "+"fatturato_procode"+" = '###TOTDES###'"+" AND "+"fatturato_soggcode"+" = ?"+" AND "+"fatturato_agecode"+" = ?"+" AND "+"fatturato_descode"+" = ?"+" ORDER BY "+"varind_code";
					tmpfatt = eseguiQuery(query, Globs.UTENTE.getString("utenti_name"), save_clf, save_age, save_des);
				}
				if (tmpfatt != null) {
					if (tmpfatt.first()) {
						if (coordi_cr != null) {
							if (save_des==null) {
								// qui vengono stampati x intero tutti i totali indipendentemente dall'indirizzo
								while(tmpfatt.isAfterLast() == false ) {
									CT_VAR_1 = "Destinazione non specificata";
									CT_VAR_2 = CT_VAR_3 = CT_VAR_4 = Globs.DEF_STRING;										
									if (Globs.checkNullEmpty(tmpfatt.getString("varind_code"))==false) {
										CT_VAR_1 = "Dest. "+tmpfatt.getInt("fatturato_descode")+" - "+tmpfatt.getString("varind_ragsoc");
										CT_VAR_2 = tmpfatt.getString("varind_ragind");
										CT_VAR_3 = tmpfatt.getString("varind_ragcap")+" "+tmpfatt.getString("varind_ragcom");
										if (tmpfatt.getString("varind_ragprv").isEmpty()==false) CT_VAR_3 = CT_VAR_3.concat(" ("+tmpfatt.getString("varind_ragprv")+")");
									}
									setta_dati(coordi_cr,tmpfatt);
									export.scrivi_ciclici(coordi_cr);
									tmpfatt.next();
								}
							} else {
								// qui viene stampato il totale della singola destinazione
								CT_VAR_1 = "Destinazione: Sede del Soggetto "+tmpfatt.getString("fatturato_soggcode");										
								CT_VAR_2 = CT_VAR_3 = CT_VAR_4 = Globs.DEF_STRING;										
								if (tmpfatt.getString("varind_code") != null) {
									CT_VAR_1 = "Destinazione: "+tmpfatt.getInt("fatturato_descode")+" - Soggetto: "+tmpfatt.getString("fatturato_soggcode");
									CT_VAR_2 = "   "+tmpfatt.getInt("fatturato_descode")+" - "+tmpfatt.getString("varind_ragsoc");
									CT_VAR_3 = "   "+tmpfatt.getString("varind_ragind");
									CT_VAR_4 = "   "+tmpfatt.getString("varind_ragcap")+" "+tmpfatt.getString("varind_ragcom");
									if (tmpfatt.getString("varind_ragprv").isEmpty()==false) CT_VAR_4 = CT_VAR_4.concat(" ("+tmpfatt.getString("varind_ragprv")+")");
								}
								setta_dati(coordi_cr,tmpfatt);
								export.scrivi_ciclici(coordi_cr);								
							}							
						}
						tmpfatt.close();
					}
				}
				return true;
			}

			/**
			 * Prints one agent total from its ###TOTAGE### row with the agent name from tabage; it
			 * always returns true.
			 */
			private boolean stampa_agente(String save_age) throws SQLException {
				ResultSet tmpfatt = eseguiQuery("SELECT * FROM fatturato LEFT JOIN tabage ON fatturato_agecode = tabage_code WHERE fatturato_username = ?"+" AND "+"fatturato_procode"+" = '###TOTAGE###'"+" AND "+"fatturato_agecode"+" = ?", Globs.UTENTE.getString("utenti_name"), save_age);
				if (tmpfatt != null) {
					if (tmpfatt.first()) {
						if (coordi_cr != null) {
							CT_VAR_1 = "Agente non specificato";
							CT_VAR_2 = CT_VAR_3 = CT_VAR_4 = Globs.DEF_STRING;										
							if (Globs.checkNullEmpty(tmpfatt.getString("fatturato_agecode"))==false) CT_VAR_1 = tmpfatt.getString("fatturato_agecode")+" - "+tmpfatt.getString("tabage_ragsoc");
							setta_dati(coordi_cr,tmpfatt);
							export.scrivi_ciclici(coordi_cr);
						}
						tmpfatt.close();
					}
				}
				return true;
			}

			/**
			 * Runs a scrollable, read-only query on conn, binding parameters by position. For
			 * example, ("... = ? AND ... = ?", user, code) binds user to 1 and code to 2.
			 * closeOnCompletion closes the statement once the returned result set is closed.
			 */
			private ResultSet eseguiQuery(String query, Object... params) throws SQLException {
				PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
				ps.closeOnCompletion();
				return ps.executeQuery();
			}

			/**
			 * Runs on the event thread after doInBackground. It closes the progress dialog, frees
			 * the user lock, closes both streaming statements and the query connection, then
			 * passes the task result to export.end_doc. If get() throws, end_doc receives
			 * RET_CANCEL or RET_ERROR instead.
			 */
			@Override
			protected void done() {
				baseform.progress.finish();
				String chiavelock = "fatturato" + Globs.UTENTE.getString("utenti_name"); 
				Globs.DB.freeLockDB(conn,chiavelock);
				try {
					if (st!=null) st.close();
					if (st_temp!=null) st_temp.close();									
					Globs.DB.disconnetti(conn_query,false);
					// get() yields the string doInBackground returned, such as RET_OK, RET_NODATA
					// or RET_CANCEL.
					export.end_doc((String)get()); 
				} catch (InterruptedException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true,false); 
				} catch (ExecutionException e) {
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context, e, true,false);					
				} catch (SQLException e) { 
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context, e, true,false);
				} catch (CancellationException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true,false);
				}
			}
			
			/**
			 * Rebuilds this user's fatturato rows. For each compared year it reads the matching
			 * movements and skips those missing a document type, product or subject, warning once
			 * per document. Each remaining movement is accumulated into its product row and into
			 * marker total rows held in vett. After all years, values are rounded, comparison gaps
			 * are filled and every row is inserted.
			 */
			private String scriviFatturatoProdotti() {
				DatabaseActions tab_fatturato = new DatabaseActions(context,conn,"fatturato",gl.applic,true,false,false);
				tab_fatturato.where.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
				// Old rows of this user are deleted first; a failed delete ends the task with
				// RET_ERROR before any query.
				if (tab_fatturato.delete() == false) return Globs.RET_ERROR;
				Calendar data_iniz = Globs.chartocalendar(txt_vett.get("docdateiniz").getText());
				Calendar data_fine = Globs.chartocalendar(txt_vett.get("docdatefine").getText());
				int count = 0;
				int xvett = 0;
				try {
					// In-memory table of rows to insert. Each entry is a full fatturato row, found
					// again by findVettData through its key columns.
					ArrayList<MyHashMap> vett = new ArrayList<MyHashMap>();
					st_temp = conn_query.createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
					st_temp.setFetchSize(Integer.MIN_VALUE);
					// clifor is joined as suppliers (codetype 1) when the subject type combo
					// equals Clifor.TYPE_FOR, otherwise as clients (codetype 0).
					String filtro_type = "clifor_codetype = 0";
					if (cmb_vett.get("causmag_typesogg").getSelectedIndex()==Clifor.TYPE_FOR) filtro_type = "clifor_codetype = 1";
					boolean change_date = false;					
					// Number of passes: 1 with no comparison, up to 4 with three earlier years.
					int anniconfr = cmb_vett.get("anniconfr").getSelectedIndex()+1;
					for (int anno=1; anno <= anniconfr; anno++) {
						// per gli anni di confronto arretro le date di un anno
						if (anno > 1) {
							// From the second pass on, both dates move back one year. Calendar.add
							// keeps the day where it can, so 29 Feb 2024 becomes 28 Feb 2023.
							data_iniz.add(Calendar.YEAR, -1);
							data_fine.add(Calendar.YEAR, -1);
						}
						setMessage(1, "Query fatturato anno "+data_iniz.get(Calendar.YEAR)+"...");										
						count = 0;
						// The filter is rebuilt on every pass, then every " WHERE " after the
						// first is turned into " AND ". Example: " WHERE a AND b WHERE c" becomes
						// " WHERE a AND b AND c".
						String tmp_where = setta_filtri_movmag();
						tmp_where = tmp_where.replaceAll(" WHERE "," @WHERE@ ");
						tmp_where = tmp_where.replaceFirst(" @WHERE@ "," WHERE ");
						tmp_where = tmp_where.replaceAll(" @WHERE@ "," AND ");
						// Type 3 reads the whole reference month instead of the date fields. For
						// month 2 of 2024 the range is 2024-02-01 to 2024-02-29.
						if (cmb_vett.get("tipostampa").getSelectedIndex()==3) {
							data_iniz.set(Calendar.DAY_OF_MONTH, 1); 
							data_iniz.set(Calendar.MONTH, Calendar.FEBRUARY); 
							data_iniz.set(Calendar.YEAR, txt_vett.get("rifanno").getInt()); 
							data_iniz.set(Calendar.MONTH, txt_vett.get("rifmese").getInt()-1);
							data_fine.set(Calendar.DAY_OF_MONTH, 1); 
							data_fine.set(Calendar.MONTH, Calendar.FEBRUARY); 
							data_fine.set(Calendar.YEAR, txt_vett.get("rifanno").getInt()); 
							data_fine.set(Calendar.MONTH, txt_vett.get("rifmese").getInt()-1);
							data_fine.set(Calendar.DAY_OF_MONTH, data_fine.getActualMaximum(Calendar.DAY_OF_MONTH));
						}
						// Both bounds are formatted as DATE_DBS text, which is what the
						// placeholders and the February checks below work on.
						String str_datainiz = Globs.calendartochar(data_iniz, Globs.DATE_DBS,Globs.TYPE_DATE);
						String str_datafine = Globs.calendartochar(data_fine, Globs.DATE_DBS,Globs.TYPE_DATE);										
						// controllo di sicurezza sugli anni bisestili!
						if (anniconfr>0) {
							// Leap-year alignment. The first pass notes whether a bound falls on
							// the last day of February of its year. Later passes move such a bound
							// to 29 February in leap years and to 28 February in other years.
							// Example: a range ending 2023-02-28, compared three years back, ends
							// 2020-02-29 in the fourth pass.
							if (anno == 1) {
								if (Globs.checkAnnoBisestile(data_iniz.get(Calendar.YEAR))) {
									if (str_datainiz.endsWith("-02-29") || str_datafine.endsWith("-02-29")) change_date = true;
								} else {
									if (str_datainiz.endsWith("-02-28") || str_datafine.endsWith("-02-28")) change_date = true;
								}
							} else if (anno > 1 && change_date) {
								if (Globs.checkAnnoBisestile(data_iniz.get(Calendar.YEAR))) {
									if (str_datainiz.endsWith("-02-28")) str_datainiz = data_iniz.get(Calendar.YEAR)+"-02-29";
									if (str_datafine.endsWith("-02-28")) str_datafine = data_fine.get(Calendar.YEAR)+"-02-29";
								} else {
									if (str_datainiz.endsWith("-02-29")) str_datainiz = data_iniz.get(Calendar.YEAR)+"-02-28";
									if (str_datafine.endsWith("-02-29")) str_datafine = data_fine.get(Calendar.YEAR)+"-02-28";
								}
							}
						}
						// The placeholders from setta_filtri_movmag receive this pass's dates.
						tmp_where = tmp_where.replace("###DATAINIZ###", str_datainiz);
						tmp_where = tmp_where.replace("###DATAFINE###", str_datafine);
						// Movements are joined to their document header on seven key columns, to
						// clifor with the subject kind, to anapro and to tabdoc. They are ordered
						// by date, number, code, group and subject, so all rows of one document
						// arrive together, which the document count in calcola_valori relies on.
						final String query = "SELECT * FROM "+"movmag"+" LEFT JOIN "+"tesdoc"+" ON "+"movmag_codemov"+" = "+"tesdoc_codmovmag"+" AND "+"movmag_code"+" = "+"tesdoc_code"+" AND "+"movmag_date"+" = "+"tesdoc_date"+" AND "+"movmag_num"+" = "+"tesdoc_num"+" AND "+"movmag_group"+" = "+"tesdoc_group"+" AND "+"movmag_typesogg"+" = "+"tesdoc_typesogg"+" AND "+"movmag_cliforcode"+" = "+"tesdoc_cliforcode"+" LEFT JOIN "+"clifor"+" ON "+filtro_type+" AND "+"movmag_cliforcode"+" = "+"clifor_code"+" LEFT JOIN "+"anapro"+" ON "+"movmag_codepro"+" = "+"anapro_code"+" LEFT JOIN "+"tabdoc"+" ON "+"movmag_code"+" = "+"tabdoc_code"+tmp_where+" ORDER BY "+"movmag_date"+","+"movmag_num"+","+"movmag_code"+","+"movmag_group"+","+"movmag_typesogg"+","+"movmag_cliforcode";
					    // The query runs on a helper thread that the worker joins before reading;
					    // an SQLException there is reported through gest_errore.
					    Thread t = new Thread(new Runnable() { 
					    	@Override 
					    	public void run() {
					    		try 
					    			{ rs_temp = st_temp.executeQuery(query); 
					    		} catch (SQLException e) {
					    			Globs.gest_errore(context, e, true, true); 
					    		}
					    } });
					    t.start();t.join();												
						String strprogress = "";
						// Without a result set, this pass adds nothing and the loop moves on to
						// the next year.
						if (rs_temp != null) {
							int mese = 1; int trovato = -1;
						    ArrayList<String> vett_err = new ArrayList<String>();	
						    // A fresh DatabaseActions object is used for the inserts.
						    // Database.setCommit(conn, false) is called before them and
						    // setCommit(conn, true) after them, with setRollback on each failure
						    // or cancel path.
						    tab_fatturato = new DatabaseActions(context,conn,"fatturato",gl.applic,false,false,false);
							Database.setCommit(conn, false);
							while (rs_temp.next()) {
								// A cancel rolls back, closes st_temp and ends with RET_CANCEL
								// before any row is inserted.
								if (baseform.progress.isCancel()) {
									Database.setRollback(conn);
									if (st_temp!=null) st_temp.close();	
									return Globs.RET_CANCEL;
								}
								// Document key for warnings: code, date, number, group, subject
								// type and subject code, concatenated. vett_err remembers keys
								// already reported, so each document warns once however many lines
								// it has.
								String dockey = rs_temp.getString("movmag_code")+rs_temp.getString("movmag_date")+rs_temp.getString("movmag_num")+rs_temp.getString("movmag_group")+rs_temp.getString("movmag_typesogg")+rs_temp.getString("movmag_cliforcode");
								// Skip rules, checked in order: no tabdoc row for the document
								// code; a movement of typemov 0 whose product is missing from
								// anapro; a non-default subject code missing from clifor. A
								// skipped movement adds nothing to any row or total.
								if (rs_temp.getString("tabdoc_code") == null) {
									if (vett_err.contains(dockey)==false) {
										vett_err.add(dockey);
										String errstr = "Documento "+Globs.getDocDesc(rs_temp.getString("movmag_code"), rs_temp.getString("movmag_date"), rs_temp.getInt("movmag_num"), rs_temp.getString("movmag_group"), rs_temp.getInt("movmag_cliforcode"));								
										errstr = errstr.concat("\n\nErrore ricerca codice documento su tabella documenti!");
										errstr = errstr.concat("\n\nIl documento non sarà incluso nel calcolo del fatturato!");
										Globs.mexbox(context,"Attenzione", errstr, JOptionPane.WARNING_MESSAGE);										
									}
								} else if (rs_temp.getInt("movmag_typemov") == 0 && rs_temp.getString("anapro_code") == null) {
									if (vett_err.contains(dockey)==false) {
										vett_err.add(dockey);
										String errstr = "Documento "+Globs.getDocDesc(rs_temp.getString("movmag_code"), rs_temp.getString("movmag_date"), rs_temp.getInt("movmag_num"), rs_temp.getString("movmag_group"), rs_temp.getInt("movmag_cliforcode"));								
										errstr = errstr.concat("\n\nErrore ricerca codice articolo su tabella prodotti!");
										errstr = errstr.concat("\n\nIl movimento non sarà incluso nel calcolo del fatturato!");
										Globs.mexbox(context,"Attenzione", errstr, JOptionPane.WARNING_MESSAGE);										
									}
								} else if (rs_temp.getInt("movmag_cliforcode") != Globs.DEF_INT && rs_temp.getString("clifor_code") == null) {
									if (vett_err.contains(dockey)==false) {
										vett_err.add(dockey);
										String errstr = "Documento "+Globs.getDocDesc(rs_temp.getString("movmag_code"), rs_temp.getString("movmag_date"), rs_temp.getInt("movmag_num"), rs_temp.getString("movmag_group"), rs_temp.getInt("movmag_cliforcode"));								
										errstr = errstr.concat("\n\nErrore ricerca codice soggetto su tabella clienti/fornitori!");
										errstr = errstr.concat("\n\nIl documento non sarà incluso nel calcolo del fatturato!");
										Globs.mexbox(context,"Attenzione", errstr, JOptionPane.WARNING_MESSAGE);										
									}
								} else {
									// count numbers the accumulated movements of the current pass
									// for the progress message.
									count++;
									strprogress = rs_temp.getString("movmag_code")+" del "+Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,rs_temp.getString("movmag_date"))+" num. "+rs_temp.getInt("movmag_num");
									if (Globs.checkNullEmpty(rs_temp.getString("movmag_group"))==false) strprogress = strprogress.concat("/"+rs_temp.getString("movmag_group"));
									setMessage(2, "Record "+count+"...");										
									setMessage(1, "Elaborazione anno "+data_iniz.get(Calendar.YEAR)+": "+strprogress);										
									// Each accumulated movement starts with fresh key and value
									// maps. Only the columns put into where identify the product
									// row, so they decide which movements sum together.
									mese = 1;
									tab_fatturato.where = new MyHashMap();
									tab_fatturato.values = new MyHashMap();
									tab_fatturato.where.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
									// Keys per type. Type 0: product. Type 1: product and agent,
									// plus subject when client totals are on. Type 2: product,
									// plus destination, agent and subject when a header joined.
									// Type 3: agent when a header joined. Example: in type 0 every
									// movement of product "X1" lands in one row, whatever the
									// subject.
									if (cmb_vett.get("tipostampa").getSelectedIndex()==0) tab_fatturato.where.put("fatturato_procode", rs_temp.getString("movmag_codepro"));
									if (cmb_vett.get("tipostampa").getSelectedIndex()==1) {
										tab_fatturato.where.put("fatturato_procode", rs_temp.getString("movmag_codepro"));
										tab_fatturato.where.put("fatturato_agecode", rs_temp.getString("tesdoc_codage"));
										if (chk_vett.get("print_totclifor").isSelected()) tab_fatturato.where.put("fatturato_soggcode", rs_temp.getString("tesdoc_cliforcode"));
									} else if (cmb_vett.get("tipostampa").getSelectedIndex()==2) {
										tab_fatturato.where.put("fatturato_procode", rs_temp.getString("movmag_codepro"));										
										if (rs_temp.getString("tesdoc_code") != null) {
											tab_fatturato.where.put("fatturato_descode", rs_temp.getString("tesdoc_coddes_1"));
											tab_fatturato.where.put("fatturato_agecode", rs_temp.getString("tesdoc_codage"));
											tab_fatturato.where.put("fatturato_soggcode", rs_temp.getString("tesdoc_cliforcode"));
										}
									} else if (cmb_vett.get("tipostampa").getSelectedIndex()==3) {
										if (rs_temp.getString("tesdoc_code") != null) tab_fatturato.where.put("fatturato_agecode", rs_temp.getString("tesdoc_codage"));
									}
									// Example: quantity 10 in PZ with movmag_pesonetto 0.5 is
									// accumulated as 5, while the same movement in KG stays 10.
									Double movmag_qta = rs_temp.getDouble("movmag_quantita");
									Double movmag_pez = rs_temp.getDouble("movmag_numpezzi"); 
									// se l'unita' di misura non e' di peso ed e' impostato il peso netto (cioe' <> 0) moltiplico la quantita per il peso netto!
									if (!rs_temp.getString("movmag_unitamis").equalsIgnoreCase("GR") && !rs_temp.getString("movmag_unitamis").equalsIgnoreCase("HG") && !rs_temp.getString("movmag_unitamis").equalsIgnoreCase("KG") && !rs_temp.getString("movmag_unitamis").equalsIgnoreCase("QL") && !rs_temp.getString("movmag_unitamis").equalsIgnoreCase("TN") && rs_temp.getDouble("movmag_pesonetto") != Globs.DEF_DOUBLE) movmag_qta = movmag_qta * rs_temp.getDouble("movmag_pesonetto");									
									// Column choice. With comparison years the column is the pass
									// number: 1 for the current year and 2-4 for earlier years,
									// remapped in calcola_valori. Without them it is the month
									// that Globs.getCampoData(2, ...) reads from movmag_date,
									// 1-12. Column 13 always collects the running total.
									if (cmb_vett.get("anniconfr").getSelectedIndex()>0) mese = anno;
									else mese = Globs.chartoint(Globs.getCampoData(2,rs_temp.getString("movmag_date")));
									// Linear search over vett; -1 means no row with these keys
									// exists yet, so one is created with defaults, labelled and
									// accumulated.
									trovato = findVettData(vett,tab_fatturato.where);
									if (trovato == -1) {
										// non trovato nel vettore: inserisco
										tab_fatturato.values = initFatturatoRow(tab_fatturato.values);
										tab_fatturato.values.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
										// Type 1 stores the subject only when client totals are
										// on, and stores agent and payment only when a document
										// header joined.
										if (cmb_vett.get("tipostampa").getSelectedIndex()==1) {
											if (chk_vett.get("print_totclifor").isSelected()) {
												tab_fatturato.values.put("fatturato_soggtype", rs_temp.getInt("movmag_typesogg"));
												tab_fatturato.values.put("fatturato_soggcode", rs_temp.getInt("movmag_cliforcode"));
											}
											if (rs_temp.getString("tesdoc_code") != null) {
												tab_fatturato.values.put("fatturato_agecode", rs_temp.getString("tesdoc_codage"));
												tab_fatturato.values.put("fatturato_pagcode", rs_temp.getString("tesdoc_codpag"));
											}
										} else if (cmb_vett.get("tipostampa").getSelectedIndex()==2) {
											// Type 2 always stores the subject; agent, payment and
											// destination come from the header when one joined.
											tab_fatturato.values.put("fatturato_soggtype", rs_temp.getInt("movmag_typesogg"));
											tab_fatturato.values.put("fatturato_soggcode", rs_temp.getInt("movmag_cliforcode"));
											if (rs_temp.getString("tesdoc_code") != null) {
												tab_fatturato.values.put("fatturato_agecode", rs_temp.getString("tesdoc_codage"));
												tab_fatturato.values.put("fatturato_pagcode", rs_temp.getString("tesdoc_codpag"));
												tab_fatturato.values.put("fatturato_descode", rs_temp.getString("tesdoc_coddes_1"));												
											}
										} else if (cmb_vett.get("tipostampa").getSelectedIndex()==3) {
											if (rs_temp.getString("tesdoc_code") != null) tab_fatturato.values.put("fatturato_agecode", rs_temp.getString("tesdoc_codage"));
										}
										// Product code, description and deposit are stored for
										// every print type, taken from the movement that created
										// the row.
										tab_fatturato.values.put("fatturato_procode", rs_temp.getString("movmag_codepro"));										
										tab_fatturato.values.put("fatturato_prodesc", rs_temp.getString("movmag_descpro"));
										tab_fatturato.values.put("fatturato_prodep", rs_temp.getString("movmag_codedep"));
										// Group and categories are stored only when the product
										// row joined; otherwise they keep their empty defaults.
										if (rs_temp.getString("anapro_code") != null) {
											tab_fatturato.values.put("fatturato_progruppo", rs_temp.getString("anapro_gruppo"));
											tab_fatturato.values.put("fatturato_procateg_1", rs_temp.getString("anapro_categ_1"));
											tab_fatturato.values.put("fatturato_procateg_2", rs_temp.getString("anapro_categ_2"));
											tab_fatturato.values.put("fatturato_procateg_3", rs_temp.getString("anapro_categ_3"));
											// Category grouping blanks the lower category levels
											// of the stored row, matching the ###TOTCAT### keys
											// built below.
											if (cmb_vett.get("catraggr").getSelectedIndex()==1) tab_fatturato.values.put("fatturato_procateg_3",Globs.DEF_STRING);
											else if (cmb_vett.get("catraggr").getSelectedIndex()==2) {
												tab_fatturato.values.put("fatturato_procateg_2",Globs.DEF_STRING);
												tab_fatturato.values.put("fatturato_procateg_3",Globs.DEF_STRING);
											}
										}
										// The document type is passed separately, but
										// calcola_valori reads tabdoc_typedoc from rs_temp
										// directly to decide whether to subtract.
										tab_fatturato.values = calcola_valori(rs_temp,tab_fatturato.values,rs_temp.getInt("tabdoc_typedoc"),mese,movmag_qta,movmag_pez);
										vett.add(tab_fatturato.values);
									} else {
										// trovato nel vettore: aggiorno
										tab_fatturato.values = vett.get(trovato);
										// For an existing row, the values are added into the
										// stored map and written back at the same index.
										tab_fatturato.values = calcola_valori(rs_temp,tab_fatturato.values,rs_temp.getInt("tabdoc_typedoc"),mese,movmag_qta,movmag_pez);
										// sostituisco al vettore con i valori aggiornati
										vett.set(trovato, tab_fatturato.values);
									}
									// inserisco i totali di raggruppamento
									if (cmb_vett.get("tipostampa").getSelectedIndex()==0 || cmb_vett.get("tipostampa").getSelectedIndex()==1) {
										// totali gruppo
										if (rs_temp.getString("anapro_gruppo") != null) {
											// Group total row (###TOTGRP###) for types 0 and 1. In
											// type 1 it is further split by agent and, with client
											// totals, by subject, the same keys stampa_gruppo
											// queries.
											MyHashMap wheretmp = new MyHashMap();
											wheretmp.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
											wheretmp.put("fatturato_procode","###TOTGRP###");
											wheretmp.put("fatturato_progruppo",rs_temp.getString("anapro_gruppo"));
											if (cmb_vett.get("tipostampa").getSelectedIndex()==1) {
												wheretmp.put("fatturato_agecode", rs_temp.getString("tesdoc_codage"));
												if (chk_vett.get("print_totclifor").isSelected()) wheretmp.put("fatturato_soggcode", rs_temp.getInt("clifor_code"));
											}
											trovato = findVettData(vett,wheretmp);
											if (trovato == -1) {
												MyHashMap valuestmp = new MyHashMap();
												valuestmp = initFatturatoRow(valuestmp);
												valuestmp.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
												valuestmp.put("fatturato_procode","###TOTGRP###");
												valuestmp.put("fatturato_progruppo",rs_temp.getString("anapro_gruppo"));
												if (cmb_vett.get("tipostampa").getSelectedIndex()==1) {
													valuestmp.put("fatturato_agecode", rs_temp.getString("tesdoc_codage"));
													if (chk_vett.get("print_totclifor").isSelected()) valuestmp.put("fatturato_soggcode", rs_temp.getInt("clifor_code"));
												}
												valuestmp = calcola_valori(rs_temp,valuestmp,rs_temp.getInt("tabdoc_typedoc"),mese,movmag_qta,movmag_pez);
												vett.add(valuestmp);
											} else {
												MyHashMap valuestmp = vett.get(trovato);
												valuestmp = calcola_valori(rs_temp,valuestmp,rs_temp.getInt("tabdoc_typedoc"),mese,movmag_qta,movmag_pez);
												vett.set(trovato, valuestmp);
											}
										}
										// totali categoria
										if (rs_temp.getString("anapro_categ_1") != null) {
											// Category total row (###TOTCAT###), keyed by the
											// three categories after grouping has blanked any
											// levels, plus agent and subject for type 1 as above.
											MyHashMap wheretmp = new MyHashMap();
											wheretmp.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
											wheretmp.put("fatturato_procode","###TOTCAT###");
											wheretmp.put("fatturato_procateg_1",rs_temp.getString("anapro_categ_1"));
											wheretmp.put("fatturato_procateg_2",rs_temp.getString("anapro_categ_2"));
											wheretmp.put("fatturato_procateg_3",rs_temp.getString("anapro_categ_3"));
											if (cmb_vett.get("catraggr").getSelectedIndex()==1) wheretmp.put("fatturato_procateg_3",Globs.DEF_STRING);
											else if (cmb_vett.get("catraggr").getSelectedIndex()==2) {
												wheretmp.put("fatturato_procateg_2",Globs.DEF_STRING);
												wheretmp.put("fatturato_procateg_3",Globs.DEF_STRING);
											}
											if (cmb_vett.get("tipostampa").getSelectedIndex()==1) {
												wheretmp.put("fatturato_agecode", rs_temp.getString("tesdoc_codage"));
												if (chk_vett.get("print_totclifor").isSelected()) wheretmp.put("fatturato_soggcode", rs_temp.getInt("clifor_code"));
											}
											trovato = findVettData(vett,wheretmp);
											if (trovato == -1) {
												MyHashMap valuestmp = new MyHashMap();
												valuestmp = initFatturatoRow(valuestmp);
												valuestmp.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
												valuestmp.put("fatturato_procode","###TOTCAT###");
												valuestmp.put("fatturato_procateg_1",rs_temp.getString("anapro_categ_1"));
												valuestmp.put("fatturato_procateg_2",rs_temp.getString("anapro_categ_2"));
												valuestmp.put("fatturato_procateg_3",rs_temp.getString("anapro_categ_3"));
												if (cmb_vett.get("catraggr").getSelectedIndex()==1) valuestmp.put("fatturato_procateg_3",Globs.DEF_STRING);
												else if (cmb_vett.get("catraggr").getSelectedIndex()==2) {
													valuestmp.put("fatturato_procateg_2",Globs.DEF_STRING);
													valuestmp.put("fatturato_procateg_3",Globs.DEF_STRING);
												}
												if (cmb_vett.get("tipostampa").getSelectedIndex()==1) {
													valuestmp.put("fatturato_agecode", rs_temp.getString("tesdoc_codage"));
													if (chk_vett.get("print_totclifor").isSelected()) valuestmp.put("fatturato_soggcode", rs_temp.getInt("clifor_code"));
												}
												valuestmp = calcola_valori(rs_temp,valuestmp,rs_temp.getInt("tabdoc_typedoc"),mese,movmag_qta,movmag_pez);
												vett.add(valuestmp);
											} else {
												MyHashMap valuestmp = vett.get(trovato);
												valuestmp = calcola_valori(rs_temp,valuestmp,rs_temp.getInt("tabdoc_typedoc"),mese,movmag_qta,movmag_pez);
												vett.set(trovato, valuestmp);
											}
										}
										if (cmb_vett.get("tipostampa").getSelectedIndex()==1) {
											// totali clifor
											if (chk_vett.get("print_totclifor").isSelected()) {
												// Subject total row (###TOTCLF###), keyed by subject
												// and agent, built only when client totals are on.
												MyHashMap wheretmp = new MyHashMap();
												wheretmp.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
												wheretmp.put("fatturato_procode","###TOTCLF###");
												wheretmp.put("fatturato_soggcode", rs_temp.getInt("clifor_code"));
												wheretmp.put("fatturato_agecode", rs_temp.getString("tesdoc_codage"));
												trovato = findVettData(vett,wheretmp);
												if (trovato == -1) {
													MyHashMap valuestmp = new MyHashMap();
													valuestmp = initFatturatoRow(valuestmp);
													valuestmp.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
													valuestmp.put("fatturato_procode","###TOTCLF###");
													valuestmp.put("fatturato_soggcode", rs_temp.getInt("clifor_code"));
													valuestmp.put("fatturato_agecode", rs_temp.getString("tesdoc_codage"));
													valuestmp = calcola_valori(rs_temp,valuestmp,rs_temp.getInt("tabdoc_typedoc"),mese,movmag_qta,movmag_pez);
													vett.add(valuestmp);
												} else {
													MyHashMap valuestmp = vett.get(trovato);
													valuestmp = calcola_valori(rs_temp,valuestmp,rs_temp.getInt("tabdoc_typedoc"),mese,movmag_qta,movmag_pez);
													vett.set(trovato, valuestmp);
												}
											}
											// totali destinazione
											if (chk_vett.get("print_totclifor").isSelected()) {
												// Destination total row (###TOTDES###) for type 1;
												// it needs client and destination totals on and a
												// non-empty destination code on the document.
												if (chk_vett.get("print_totdestin").isSelected()) {
													if (Globs.checkNullEmpty(rs_temp.getString("tesdoc_coddes_1"))==false) {
														MyHashMap wheretmp = new MyHashMap();
														wheretmp.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
														wheretmp.put("fatturato_procode","###TOTDES###");
														wheretmp.put("fatturato_soggcode", rs_temp.getInt("clifor_code"));
														wheretmp.put("fatturato_agecode", rs_temp.getString("tesdoc_codage"));
														wheretmp.put("fatturato_descode", rs_temp.getString("tesdoc_coddes_1"));
														trovato = findVettData(vett,wheretmp);
														if (trovato == -1) {
															MyHashMap valuestmp = new MyHashMap();
															valuestmp = initFatturatoRow(valuestmp);
															valuestmp.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
															valuestmp.put("fatturato_procode","###TOTDES###");
															valuestmp.put("fatturato_soggcode", rs_temp.getInt("clifor_code"));
															valuestmp.put("fatturato_agecode", rs_temp.getString("tesdoc_codage"));
															valuestmp.put("fatturato_descode", rs_temp.getString("tesdoc_coddes_1"));
															valuestmp = calcola_valori(rs_temp,valuestmp,rs_temp.getInt("tabdoc_typedoc"),mese,movmag_qta,movmag_pez);
															vett.add(valuestmp);
														} else {
															MyHashMap valuestmp = vett.get(trovato);
															valuestmp = calcola_valori(rs_temp,valuestmp,rs_temp.getInt("tabdoc_typedoc"),mese,movmag_qta,movmag_pez);
															vett.set(trovato, valuestmp);
														}
													}													
												}
											}
											// totali agente
											if (rs_temp.getString("tesdoc_codage") != null) {
												// Agent total row (###TOTAGE###), built when the
												// document has an agent.
												MyHashMap wheretmp = new MyHashMap();
												wheretmp.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
												wheretmp.put("fatturato_procode","###TOTAGE###");
												wheretmp.put("fatturato_agecode", rs_temp.getString("tesdoc_codage"));
												trovato = findVettData(vett,wheretmp);
												if (trovato == -1) {
													MyHashMap valuestmp = new MyHashMap();
													valuestmp = initFatturatoRow(valuestmp);
													valuestmp.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
													valuestmp.put("fatturato_procode","###TOTAGE###");
													valuestmp.put("fatturato_agecode", rs_temp.getString("tesdoc_codage"));
													valuestmp = calcola_valori(rs_temp,valuestmp,rs_temp.getInt("tabdoc_typedoc"),mese,movmag_qta,movmag_pez);
													vett.add(valuestmp);
												} else {
													MyHashMap valuestmp = vett.get(trovato);
													valuestmp = calcola_valori(rs_temp,valuestmp,rs_temp.getInt("tabdoc_typedoc"),mese,movmag_qta,movmag_pez);
													vett.set(trovato, valuestmp);
												}											
											}
										}
									} else if (cmb_vett.get("tipostampa").getSelectedIndex()==2) {
										// totali destinazione
										MyHashMap wheretmp = new MyHashMap();
										// Type 2 always keeps destination, subject and agent
										// totals, since its break logic prints all three. The
										// destination key may be empty, which the detail print
										// labels as the subject's head office.
										wheretmp.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
										wheretmp.put("fatturato_procode","###TOTDES###");
										wheretmp.put("fatturato_soggcode", rs_temp.getInt("clifor_code"));
										wheretmp.put("fatturato_agecode", rs_temp.getString("tesdoc_codage"));
										wheretmp.put("fatturato_descode", rs_temp.getString("tesdoc_coddes_1"));
										trovato = findVettData(vett,wheretmp);
										if (trovato == -1) {
											MyHashMap valuestmp = new MyHashMap();
											valuestmp = initFatturatoRow(valuestmp);
											valuestmp.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
											valuestmp.put("fatturato_procode","###TOTDES###");
											valuestmp.put("fatturato_soggcode", rs_temp.getInt("clifor_code"));
											valuestmp.put("fatturato_agecode", rs_temp.getString("tesdoc_codage"));
											valuestmp.put("fatturato_descode", rs_temp.getString("tesdoc_coddes_1"));
											valuestmp = calcola_valori(rs_temp,valuestmp,rs_temp.getInt("tabdoc_typedoc"),mese,movmag_qta,movmag_pez);
											vett.add(valuestmp);
										} else {
											MyHashMap valuestmp = vett.get(trovato);
											valuestmp = calcola_valori(rs_temp,valuestmp,rs_temp.getInt("tabdoc_typedoc"),mese,movmag_qta,movmag_pez);
											vett.set(trovato, valuestmp);
										}
										// totali cliente
										wheretmp = new MyHashMap();
										wheretmp.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
										wheretmp.put("fatturato_procode","###TOTCLF###");
										wheretmp.put("fatturato_soggcode", rs_temp.getInt("clifor_code"));
										wheretmp.put("fatturato_agecode", rs_temp.getString("tesdoc_codage"));
										trovato = findVettData(vett,wheretmp);
										if (trovato == -1) {
											MyHashMap valuestmp = new MyHashMap();
											valuestmp = initFatturatoRow(valuestmp);
											valuestmp.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
											valuestmp.put("fatturato_procode","###TOTCLF###");
											valuestmp.put("fatturato_soggcode", rs_temp.getInt("clifor_code"));
											valuestmp.put("fatturato_agecode", rs_temp.getString("tesdoc_codage"));
											valuestmp = calcola_valori(rs_temp,valuestmp,rs_temp.getInt("tabdoc_typedoc"),mese,movmag_qta,movmag_pez);
											vett.add(valuestmp);
										} else {
											MyHashMap valuestmp = vett.get(trovato);
											valuestmp = calcola_valori(rs_temp,valuestmp,rs_temp.getInt("tabdoc_typedoc"),mese,movmag_qta,movmag_pez);
											vett.set(trovato, valuestmp);
										}
										// totali agente
										if (rs_temp.getString("tesdoc_codage") != null) {
											wheretmp = new MyHashMap();
											wheretmp.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
											wheretmp.put("fatturato_procode","###TOTAGE###");
											wheretmp.put("fatturato_agecode", rs_temp.getString("tesdoc_codage"));
											trovato = findVettData(vett,wheretmp);
											if (trovato == -1) {
												MyHashMap valuestmp = new MyHashMap();
												valuestmp = initFatturatoRow(valuestmp);
												valuestmp.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
												valuestmp.put("fatturato_procode","###TOTAGE###");
												valuestmp.put("fatturato_agecode", rs_temp.getString("tesdoc_codage"));
												valuestmp = calcola_valori(rs_temp,valuestmp,rs_temp.getInt("tabdoc_typedoc"),mese,movmag_qta,movmag_pez);
												vett.add(valuestmp);
											} else {
												MyHashMap valuestmp = vett.get(trovato);
												valuestmp = calcola_valori(rs_temp,valuestmp,rs_temp.getInt("tabdoc_typedoc"),mese,movmag_qta,movmag_pez);
												vett.set(trovato, valuestmp);
											}
										}
									}
									// inserisco il totale generale
									if (chk_vett.get("print_totgen").isSelected()) {
										// Grand total row (###TOTGEN###), keyed only by user and
										// built only when the grand total option is on.
										MyHashMap wheretmp = new MyHashMap();
										wheretmp.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
										wheretmp.put("fatturato_procode","###TOTGEN###");
										trovato = findVettData(vett,wheretmp);
										if (trovato == -1) {
											MyHashMap valuestmp = new MyHashMap();
											valuestmp = initFatturatoRow(valuestmp);
											valuestmp.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
											valuestmp.put("fatturato_procode","###TOTGEN###");
											valuestmp = calcola_valori(rs_temp,valuestmp,rs_temp.getInt("tabdoc_typedoc"),mese,movmag_qta,movmag_pez);
											vett.add(valuestmp);
										} else {
											MyHashMap valuestmp = vett.get(trovato);
											valuestmp = calcola_valori(rs_temp,valuestmp,rs_temp.getInt("tabdoc_typedoc"),mese,movmag_qta,movmag_pez);
											vett.set(trovato, valuestmp);
										}										
									}
								}
								
							}
						} else if (anno==0) return Globs.RET_NODATA;
					}	
					// memorizzo il vettore su database
					tab_fatturato.where = new MyHashMap();
					tab_fatturato.values = new MyHashMap();
					// Before insert, each row is rounded over all 13 columns: amounts to
					// Main.gv.decconto decimals, quantities to 3 and pieces to 2.
					for (xvett=0; xvett < vett.size(); xvett++) {
						tab_fatturato.values = vett.get(xvett);
						for (int y=1; y<=13; y++) {
							tab_fatturato.values.put("fatturato_imponib_"+y, Globs.DoubleRound(tab_fatturato.values.getDouble("fatturato_imponib_"+y),Main.gv.decconto));
							tab_fatturato.values.put("fatturato_imposta_"+y, Globs.DoubleRound(tab_fatturato.values.getDouble("fatturato_imposta_"+y),Main.gv.decconto));
							tab_fatturato.values.put("fatturato_impotot_"+y, Globs.DoubleRound(tab_fatturato.values.getDouble("fatturato_impotot_"+y),Main.gv.decconto));
							tab_fatturato.values.put("fatturato_quantit_"+y, Globs.DoubleRound(tab_fatturato.values.getDouble("fatturato_quantit_"+y),3));
							tab_fatturato.values.put("fatturato_numpezz_"+y, Globs.DoubleRound(tab_fatturato.values.getDouble("fatturato_numpezz_"+y),2));
						}
						// calcolo il totale di riga confrontando i vari anni
						if (cmb_vett.get("tipostampa").getSelectedIndex() != 3) {
							// Where an earlier-year value is zero, the difference becomes the
							// current-year value and the percent 100. Blocks start at columns 2, 5
							// and 8, and mesefine is 3, 6 or 9 for one to three comparison years.
							// For example, with index 2 the loop visits 2 and 5.
							if (cmb_vett.get("anniconfr").getSelectedIndex() > 0) {
								int mesefine = cmb_vett.get("anniconfr").getSelectedIndex()*3;
								int tmpmese = 2;
								while (tmpmese<=mesefine) {
									if (tab_fatturato.values.getDouble("fatturato_imponib_"+tmpmese).equals(Globs.DEF_DOUBLE)) {
										tab_fatturato.values.put("fatturato_imponib_"+(tmpmese+1), tab_fatturato.values.getDouble("fatturato_imponib_1")-tab_fatturato.values.getDouble("fatturato_imponib_"+tmpmese));
										tab_fatturato.values.put("fatturato_imponib_"+(tmpmese+2), 100d);
									}
									if (tab_fatturato.values.getDouble("fatturato_imposta_"+tmpmese).equals(Globs.DEF_DOUBLE)) {
										tab_fatturato.values.put("fatturato_imposta_"+(tmpmese+1), tab_fatturato.values.getDouble("fatturato_imposta_1")-tab_fatturato.values.getDouble("fatturato_imposta_"+tmpmese));
										tab_fatturato.values.put("fatturato_imposta_"+(tmpmese+2), 100d);
									}
									if (tab_fatturato.values.getDouble("fatturato_impotot_"+tmpmese).equals(Globs.DEF_DOUBLE)) {
										tab_fatturato.values.put("fatturato_impotot_"+(tmpmese+1), tab_fatturato.values.getDouble("fatturato_impotot_1")-tab_fatturato.values.getDouble("fatturato_impotot_"+tmpmese));
										tab_fatturato.values.put("fatturato_impotot_"+(tmpmese+2), 100d);
									}
									if (tab_fatturato.values.getDouble("fatturato_quantit_"+tmpmese).equals(Globs.DEF_DOUBLE)) {
										tab_fatturato.values.put("fatturato_quantit_"+(tmpmese+1), tab_fatturato.values.getDouble("fatturato_quantit_1")-tab_fatturato.values.getDouble("fatturato_quantit_"+tmpmese));
										tab_fatturato.values.put("fatturato_quantit_"+(tmpmese+2), 100d);
									}
									if (tab_fatturato.values.getDouble("fatturato_numpezz_"+tmpmese).equals(Globs.DEF_DOUBLE)) {
										tab_fatturato.values.put("fatturato_numpezz_"+(tmpmese+1), tab_fatturato.values.getDouble("fatturato_numpezz_1")-tab_fatturato.values.getDouble("fatturato_numpezz_"+tmpmese));
										tab_fatturato.values.put("fatturato_numpezz_"+(tmpmese+2), 100d);
									}
									tmpmese = tmpmese +3;
								}
							}													
						}
						// A failed insert rolls back every insert of this run, closes st_temp and
						// ends with RET_ERROR.
						if (tab_fatturato.insert(Globs.DB_INS) == false) {
							Database.setRollback(conn);
							if (st_temp!=null) st_temp.close();	
							return Globs.RET_ERROR;
						}
					}
					// All rows are committed together once the last insert succeeds.
					Database.setCommit(conn, true);
				} catch (SQLException e) {
					// On an SQL error, the index of the row being inserted is printed before the
					// rollback.
					System.out.println("Record = "+xvett);
					Globs.gest_errore(context, e, true, true);
					Database.setRollback(conn);
					return Globs.RET_ERROR;
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true,false);
					Database.setRollback(conn);
					return Globs.RET_CANCEL;
				}
				return Globs.RET_OK;
			}
			
			/**
			 * Adds one movement to a row. It picks the column and adds net amount, tax, gross
			 * amount, quantity and pieces to that column and to column 13. It recomputes the
			 * average prices, counts documents for type 3 and refreshes the comparison columns. It
			 * returns the same map it received, updated in place.
			 */
			private MyHashMap calcola_valori(ResultSet rs_temp,MyHashMap values,int typedoc,int mese,Double movmag_qta,Double movmag_pez) throws SQLException {
				// stampa per agente: la colonna dipende dalla settimana del giorno del movimento
				if (cmb_vett.get("tipostampa").getSelectedIndex()==3) {
					// Type 3 takes the column from the week of the movement day: the week whose
					// first and last weekday bracket the day gives x, and the amount goes to
					// column x*2+2. Example: day 10 in week 1 ([6..10]) goes to column 4, with its
					// document count in column 3.
					mese = 1; Calendar c = Globs.chartocalendar(rs_temp.getString("movmag_date"));
					if (c != null) { 
						for (int x=0; x < giornisett.size(); x++) {
							ArrayList<Integer> days = (ArrayList<Integer>) giornisett.getArrayList(String.valueOf(x));
							if (days != null) {
								if (c.get(Calendar.DAY_OF_MONTH)>=days.get(0) && c.get(Calendar.DAY_OF_MONTH)<=days.get(days.size()-1)) {
									mese = x;
									break;
								}
							}
						}
						// colonna finale relativa all'importo
						mese = (mese*2)+2;									
					}
				}
				if (cmb_vett.get("anniconfr").getSelectedIndex()>0) if (mese > 2) mese = ((mese - 1) * 3) - 1;
				// Column layout: 1 is the current year; with comparison years each earlier year
				// takes three columns (value, difference, percent), starting at 2 for year two.
				// Example: anno 3 arrives as mese 3 and is moved to 5, with 6 and 7 for its
				// difference and percent; anno 4 is moved to 8.
				Double imponettiva = rs_temp.getDouble("movmag_imponettiva");
				// movmag_imponettiva is treated as the net amount and movmag_impolordiva as the
				// gross amount.
				Double impolordiva = rs_temp.getDouble("movmag_impolordiva");
				// Movements whose tabdoc_typedoc is 7, the value the "Note di Credito" choice
				// selects, are subtracted; all others are added.
				if (rs_temp.getInt("tabdoc_typedoc") == 7) {
					values.put("fatturato_imponib_"+mese, values.getDouble("fatturato_imponib_"+mese)-imponettiva);
					values.put("fatturato_imposta_"+mese, values.getDouble("fatturato_imposta_"+mese)-Globs.DoubleRound(impolordiva-imponettiva,Main.gv.decconto));
					values.put("fatturato_impotot_"+mese, values.getDouble("fatturato_impotot_"+mese)-impolordiva);
					values.put("fatturato_quantit_"+mese, values.getDouble("fatturato_quantit_"+mese)-movmag_qta);									
					values.put("fatturato_numpezz_"+mese, values.getDouble("fatturato_numpezz_"+mese)-movmag_pez);
					// calcolo prezzo medio e arrotondo
					if (values.getDouble("fatturato_quantit_"+mese).equals(Globs.DEF_DOUBLE)) values.put("fatturato_prezmed_"+mese, values.getDouble("fatturato_imponib_"+mese));
					else values.put("fatturato_prezmed_"+mese, Globs.DoubleRound(values.getDouble("fatturato_imponib_"+mese)/values.getDouble("fatturato_quantit_"+mese),Main.gv.decconto));
					// Totali generali x query - memorizzo x dopo
					values.put("fatturato_imponib_13", values.getDouble("fatturato_imponib_13")-imponettiva);
					values.put("fatturato_impotot_13", values.getDouble("fatturato_impotot_13")-impolordiva);
					values.put("fatturato_imposta_13", values.getDouble("fatturato_imposta_13")-Globs.DoubleRound(impolordiva-imponettiva,Main.gv.decconto));
					values.put("fatturato_quantit_13", values.getDouble("fatturato_quantit_13")-movmag_qta);
					values.put("fatturato_numpezz_13", values.getDouble("fatturato_numpezz_13")-movmag_pez);
				} else {
					// Tax is gross minus net, rounded to decconto decimals; net 100.00 with gross
					// 122.00 adds 22.00.
					values.put("fatturato_imponib_"+mese, values.getDouble("fatturato_imponib_"+mese)+imponettiva);
					values.put("fatturato_imposta_"+mese, values.getDouble("fatturato_imposta_"+mese)+Globs.DoubleRound(impolordiva-imponettiva,Main.gv.decconto));
					values.put("fatturato_impotot_"+mese, values.getDouble("fatturato_impotot_"+mese)+impolordiva);
					values.put("fatturato_quantit_"+mese, values.getDouble("fatturato_quantit_"+mese)+movmag_qta);									
					values.put("fatturato_numpezz_"+mese, values.getDouble("fatturato_numpezz_"+mese)+movmag_pez);
					// calcolo prezzo medio e arrotondo
					if (values.getDouble("fatturato_quantit_"+mese).equals(Globs.DEF_DOUBLE)) values.put("fatturato_prezmed_"+mese, values.getDouble("fatturato_imponib_"+mese));
					else values.put("fatturato_prezmed_"+mese, Globs.DoubleRound(values.getDouble("fatturato_imponib_"+mese)/values.getDouble("fatturato_quantit_"+mese),Main.gv.decconto));
					// Totali generali x query - memorizzo x dopo
					values.put("fatturato_imponib_13", values.getDouble("fatturato_imponib_13")+imponettiva);
					values.put("fatturato_impotot_13", values.getDouble("fatturato_impotot_13")+impolordiva);
					values.put("fatturato_imposta_13", values.getDouble("fatturato_imposta_13")+Globs.DoubleRound(impolordiva-imponettiva,Main.gv.decconto));
					values.put("fatturato_quantit_13", values.getDouble("fatturato_quantit_13")+movmag_qta);
					values.put("fatturato_numpezz_13", values.getDouble("fatturato_numpezz_13")+movmag_pez);
				}
				// Average price is net amount over quantity, rounded, so 250 over 4 gives 62.5.
				// With zero quantity the average price is the amount itself and no division
				// happens.
				if (values.getDouble("fatturato_quantit_13").equals(Globs.DEF_DOUBLE)) values.put("fatturato_prezmed_13", values.getDouble("fatturato_imponib_13"));
				else values.put("fatturato_prezmed_13", Globs.DoubleRound(values.getDouble("fatturato_imponib_13")/values.getDouble("fatturato_quantit_13"),Main.gv.decconto));
				// stampa per agente: conteggio dei documenti nella colonna precedente e nella colonna 12
				if (cmb_vett.get("tipostampa").getSelectedIndex()==3) {
					// Type 3 counts each document once. Rows arrive ordered by document, so a key
					// different from save_tesdoc marks a new document and adds 1 to the column
					// before the amount column and to column 12.
					String curr_tesdoc = rs_temp.getString("tesdoc_code")+rs_temp.getString("tesdoc_date")+rs_temp.getInt("tesdoc_num")+rs_temp.getString("tesdoc_group")+rs_temp.getInt("tesdoc_typesogg")+rs_temp.getString("tesdoc_cliforcode");
					if (save_tesdoc.equalsIgnoreCase(curr_tesdoc)==false) {
						values.put("fatturato_imponib_"+(mese-1), values.getDouble("fatturato_imponib_"+(mese-1))+1);
						values.put("fatturato_imponib_12", values.getDouble("fatturato_imponib_12")+1);
						save_tesdoc = curr_tesdoc;
					}
				}
				// calcolo dei confronti con gli anni precedenti
				if (cmb_vett.get("anniconfr").getSelectedIndex()>0 && mese >=2) {
					// Each earlier-year column is followed by a difference (current minus earlier)
					// and a percent (current/earlier*100-100). The percent is written only when
					// the difference and the current net amount are non-zero; 120 against 100
					// gives 20 and 20 %. The current year is read in the first pass, so column 1
					// is complete before any earlier-year update.
					values.put("fatturato_imponib_"+(mese+1), values.getDouble("fatturato_imponib_1")-values.getDouble("fatturato_imponib_"+mese));
					values.put("fatturato_imposta_"+(mese+1), values.getDouble("fatturato_imposta_1")-values.getDouble("fatturato_imposta_"+mese));
					values.put("fatturato_impotot_"+(mese+1), values.getDouble("fatturato_impotot_1")-values.getDouble("fatturato_impotot_"+mese));
					values.put("fatturato_quantit_"+(mese+1), values.getDouble("fatturato_quantit_1")-values.getDouble("fatturato_quantit_"+mese));
					values.put("fatturato_numpezz_"+(mese+1), values.getDouble("fatturato_numpezz_1")-values.getDouble("fatturato_numpezz_"+mese));
					// variazione percentuale rispetto all'anno di confronto
					if (!values.getDouble("fatturato_imponib_"+(mese+1)).equals(Globs.DEF_DOUBLE) && !values.getDouble("fatturato_imponib_1").equals(Globs.DEF_DOUBLE)) values.put("fatturato_imponib_"+(mese+2),((values.getDouble("fatturato_imponib_1")/values.getDouble("fatturato_imponib_"+mese))*100)-100d);
					if (!values.getDouble("fatturato_imposta_"+(mese+1)).equals(Globs.DEF_DOUBLE) && !values.getDouble("fatturato_imponib_1").equals(Globs.DEF_DOUBLE)) values.put("fatturato_imposta_"+(mese+2),((values.getDouble("fatturato_imposta_1")/values.getDouble("fatturato_imposta_"+mese))*100)-100d);
					if (!values.getDouble("fatturato_impotot_"+(mese+1)).equals(Globs.DEF_DOUBLE) && !values.getDouble("fatturato_imponib_1").equals(Globs.DEF_DOUBLE)) values.put("fatturato_impotot_"+(mese+2),((values.getDouble("fatturato_impotot_1")/values.getDouble("fatturato_impotot_"+mese))*100)-100d);
					if (!values.getDouble("fatturato_quantit_"+(mese+1)).equals(Globs.DEF_DOUBLE) && !values.getDouble("fatturato_imponib_1").equals(Globs.DEF_DOUBLE)) values.put("fatturato_quantit_"+(mese+2),((values.getDouble("fatturato_quantit_1")/values.getDouble("fatturato_quantit_"+mese))*100)-100d);
					if (!values.getDouble("fatturato_numpezz_"+(mese+1)).equals(Globs.DEF_DOUBLE) && !values.getDouble("fatturato_imponib_1").equals(Globs.DEF_DOUBLE)) values.put("fatturato_numpezz_"+(mese+2),((values.getDouble("fatturato_numpezz_1")/values.getDouble("fatturato_numpezz_"+mese))*100)-100d);									
				}
				return values;
			}
			
			/**
			 * Returns the index of the first row whose values equal every entry of where, compared
			 * as strings; -1 when none match. Product codes ignore case, so "ab1" finds a row
			 * stored as "AB1".
			 */
			private int findVettData(ArrayList<MyHashMap> vett,MyHashMap where) {
				int trovato = -1;
				for (int xvett=0; xvett < vett.size(); xvett++) {
					boolean check_equals = true;
					for(Map.Entry<String, Object> entry:where.entrySet()) {
						String cur_val = entry.getValue().toString();
						String old_val = vett.get(xvett).getString(entry.getKey());
						// il codice prodotto viene confrontato senza distinzione tra maiuscole e minuscole
						if (entry.getKey().equalsIgnoreCase("fatturato_procode")) {
							cur_val = cur_val.toLowerCase();
							old_val = old_val.toLowerCase();
						}
						if (!old_val.equals(cur_val)) {
							check_equals = false; break;
						}
					}
					if (check_equals) { trovato = xvett; break;	}
				}
				return trovato;
			}
			
			/**
			 * Returns a new map with every fatturato column at its default. Text columns are
			 * empty; subject type, subject code and month are DEF_INT; fatturato_salinizcred and
			 * fatturato_salfinecred are DEF_DOUBLE; fatturato_dtfirstfatt is DEF_DATE. The six
			 * value families for columns 1-13 start at DEF_DOUBLE. The passed map is not used.
			 */
			private MyHashMap initFatturatoRow(MyHashMap row) {
				row = new MyHashMap();
				row.put("fatturato_username", Globs.DEF_STRING);
				row.put("fatturato_soggtype", Globs.DEF_INT);
				row.put("fatturato_soggcode", Globs.DEF_INT);
				row.put("fatturato_soggdesc", Globs.DEF_STRING);
				row.put("fatturato_soggzonacode", Globs.DEF_STRING);
				row.put("fatturato_soggcateg_1", Globs.DEF_STRING);
				row.put("fatturato_soggcateg_2", Globs.DEF_STRING);
				row.put("fatturato_soggprv", Globs.DEF_STRING);
				row.put("fatturato_soggcom", Globs.DEF_STRING);
				row.put("fatturato_soggreg", Globs.DEF_STRING);
				row.put("fatturato_mese", Globs.DEF_INT);
				row.put("fatturato_descode", Globs.DEF_STRING);
				row.put("fatturato_agecode", Globs.DEF_STRING);
				row.put("fatturato_pagcode", Globs.DEF_STRING);
				row.put("fatturato_ivacode", Globs.DEF_STRING);
				row.put("fatturato_procode", Globs.DEF_STRING);
				row.put("fatturato_prodesc", Globs.DEF_STRING);
				row.put("fatturato_prodep", Globs.DEF_STRING);
				row.put("fatturato_progruppo", Globs.DEF_STRING);
				row.put("fatturato_procateg_1", Globs.DEF_STRING);
				row.put("fatturato_procateg_2", Globs.DEF_STRING);
				row.put("fatturato_procateg_3", Globs.DEF_STRING);
				row.put("fatturato_salinizcred", Globs.DEF_DOUBLE);
				row.put("fatturato_salfinecred", Globs.DEF_DOUBLE);
				row.put("fatturato_dtfirstfatt", Globs.DEF_DATE);
				for (int x = 1; x <= 13; x++) {
					row.put("fatturato_imponib_"+x, Globs.DEF_DOUBLE);
					row.put("fatturato_imposta_"+x, Globs.DEF_DOUBLE);
					row.put("fatturato_impotot_"+x, Globs.DEF_DOUBLE);
					row.put("fatturato_quantit_"+x, Globs.DEF_DOUBLE);
					row.put("fatturato_numpezz_"+x, Globs.DEF_DOUBLE);
					row.put("fatturato_prezmed_"+x, Globs.DEF_DOUBLE);
				}
				return row;
			}
			
			/**
			 * Fills the export value maps from a layout section. Rows with coordi_object 1 read
			 * the column named by coordi_param from rs; rows with object 2 are computed here from
			 * the form and the CT_VAR texts. coordi_type 1 writes to export.vettdf and other types
			 * to export.vettdc. An SQL error is reported, and the remaining layout rows are not
			 * processed.
			 */
			public void setta_dati(ResultSet rs_coordi,ResultSet rs) {
				try {
					// Year labels derive from the start date; for a 2024 start, ANNOFATT_2 shows
					// 2023 once a comparison year is chosen.
					Calendar data_iniz = Globs.chartocalendar(txt_vett.get("docdateiniz").getText());
					String param = Globs.DEF_STRING;
					String valore = Globs.DEF_STRING;
					// The layout result set is reused for every printed line, so it is rewound to
					// the first row on each call.
					rs_coordi.first();
					while (rs_coordi.isAfterLast() == false) {
						// considero solo gli oggetti (coordi_object) 1 e 2
						if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {
							// ci va settato un valore di default altrimenti si trascinano dietro quelli precedenti!!
							param = rs_coordi.getString("coordi_param");
			 				// The value is reset for each layout row, so a parameter this code
			 				// does not recognise prints empty instead of inheriting the previous
			 				// row's value.
			 				valore = Globs.DEF_STRING;
							if (rs_coordi.getInt("coordi_object") == 2) {
								// parametri valorizzati dal programma
								if (param.equalsIgnoreCase("FF_TITLE")) valore = cmb_vett.get("tipostampa").getSelectedItem().toString();
								else if (param.equalsIgnoreCase("DATAINIZ")) {
									valore = Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,txt_vett.get("docdateiniz").getText());
									// Type 3 prints the first day of the reference month here
									// instead of the hidden start date.
									if (cmb_vett.get("tipostampa").getSelectedIndex() == 3) {
										Calendar c= Calendar.getInstance();
										c.set(Calendar.DAY_OF_MONTH, 1); 
										c.set(Calendar.MONTH, Calendar.FEBRUARY); 
										c.set(Calendar.YEAR, txt_vett.get("rifanno").getInt()); 
										c.set(Calendar.MONTH, txt_vett.get("rifmese").getInt()-1);
										valore = Globs.calendartochar(c, Globs.DATE_VIS, Globs.TYPE_DATE);
									}
								} else if (param.equalsIgnoreCase("DATAFINE")) {
									valore = Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,txt_vett.get("docdatefine").getText());
									// Type 3 prints the last day of the reference month, found
									// with getActualMaximum.
									if (cmb_vett.get("tipostampa").getSelectedIndex() == 3) {
										Calendar c= Calendar.getInstance();
										c.set(Calendar.DAY_OF_MONTH, 1); 
										c.set(Calendar.MONTH, Calendar.FEBRUARY); 
										c.set(Calendar.YEAR, txt_vett.get("rifanno").getInt()); 
										c.set(Calendar.MONTH, txt_vett.get("rifmese").getInt()-1);
										c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
										valore = Globs.calendartochar(c, Globs.DATE_VIS, Globs.TYPE_DATE);
									}
								}
								else if (param.equalsIgnoreCase("CODE1_INIZ_DES")) valore = txt_vett.get("codepro_iniz").getText()+" - "+lbl_codepro_iniz_des.getText(); 
								else if (param.equalsIgnoreCase("CODE1_FINE_DES")) valore = txt_vett.get("codepro_fine").getText()+" - "+lbl_codepro_fine_des.getText();
								else if (param.equalsIgnoreCase("CODE2_INIZ_DES")) valore = Globs.DEF_STRING;
								else if (param.equalsIgnoreCase("CODE2_FINE_DES")) valore = Globs.DEF_STRING;
								else if (param.equalsIgnoreCase("CODE3_INIZ_DES")) valore = txt_vett.get("clifor_iniz").getText()+" - "+lbl_clifor_iniz_des.getText();
								else if (param.equalsIgnoreCase("CODE3_FINE_DES")) valore = txt_vett.get("clifor_fine").getText()+" - "+lbl_clifor_fine_des.getText();
								else if (param.equalsIgnoreCase("CATPRO_1_INIZ")) valore = txt_vett.get("catpro_1_iniz").getText()+" - "+lbl_catpro_1_iniz_des.getText();
								else if (param.equalsIgnoreCase("CATPRO_1_FINE")) valore = txt_vett.get("catpro_1_fine").getText()+" - "+lbl_catpro_1_fine_des.getText();
								else if (param.equalsIgnoreCase("ZONA_1_INIZ")) valore = txt_vett.get("zona_1_iniz").getText()+" - "+lbl_zona_1_iniz_des.getText();
								else if (param.equalsIgnoreCase("ZONA_1_FINE")) valore = txt_vett.get("zona_1_fine").getText()+" - "+lbl_zona_1_fine_des.getText();
								else if (param.equalsIgnoreCase("AGENTE_INIZ")) valore = txt_vett.get("agenteiniz").getText()+" - "+lbl_agenteiniz_des.getText();
								else if (param.equalsIgnoreCase("AGENTE_FINE")) valore = txt_vett.get("agentefine").getText()+" - "+lbl_agentefine_des.getText();
								else if (param.equalsIgnoreCase("CATEG_1_INIZ")) valore = txt_vett.get("categ_1_iniz").getText()+" - "+lbl_categ_1_iniz_des.getText();
								else if (param.equalsIgnoreCase("CATEG_1_FINE")) valore = txt_vett.get("categ_1_fine").getText()+" - "+lbl_categ_1_fine_des.getText();
								else if (param.equalsIgnoreCase("DOCTYPE")) valore = cmb_vett.get("doctype").getSelectedItem().toString();
								else if (param.equalsIgnoreCase("ANNOFATT_1")) valore = String.valueOf(data_iniz.get(Calendar.YEAR));
								else if (param.equalsIgnoreCase("ANNOFATT_2") && cmb_vett.get("anniconfr").getSelectedIndex()>0) valore = String.valueOf(data_iniz.get(Calendar.YEAR)-1);
								else if (param.equalsIgnoreCase("ANNOFATT_3") && cmb_vett.get("anniconfr").getSelectedIndex()>1) valore = String.valueOf(data_iniz.get(Calendar.YEAR)-2);
								else if (param.equalsIgnoreCase("ANNOFATT_4") && cmb_vett.get("anniconfr").getSelectedIndex()>2) valore = String.valueOf(data_iniz.get(Calendar.YEAR)-3);
								else if (param.equalsIgnoreCase("ANNOFATT_5") && cmb_vett.get("anniconfr").getSelectedIndex()>3) valore = String.valueOf(data_iniz.get(Calendar.YEAR)-4);
								else if (param.equalsIgnoreCase("FF_DESCRIPT")) {
									// The description column header changes for type 3, whose
									// lines describe agents rather than products.
									valore = "Codice e Descrizione";
									if (cmb_vett.get("tipostampa").getSelectedIndex() == 3) valore = "Codice e Ragione Sociale dell'Agente";
								}
								else if (param.startsWith("FF_TITCOL_")) {
									// Column titles. For type 3, even columns 2-12 show the
									// weekday span of weeks 0-5, so week 1 = [6..10] gives "Dal 6
									// al 10", and column 13 spans the whole month. For other
									// types, columns 1-12 show month names without comparison.
									// With comparison, column 1 is the current year, followed by
									// year, difference and percent triples at 2-4, 5-7 and 8-10,
									// with "Totale" in 13.
									if (cmb_vett.get("tipostampa").getSelectedIndex() == 3) {
										if (param.equalsIgnoreCase("FF_TITCOL_2")) {
											ArrayList<Integer> days = (ArrayList<Integer>) giornisett.getArrayList(String.valueOf(0));
											if (days!=null) valore = "Dal "+days.get(0)+" al "+days.get(days.size()-1); }
										else if (param.equalsIgnoreCase("FF_TITCOL_4")) {
											ArrayList<Integer> days = (ArrayList<Integer>) giornisett.getArrayList(String.valueOf(1));
											if (days!=null) valore = "Dal "+days.get(0)+" al "+days.get(days.size()-1); }										
										else if (param.equalsIgnoreCase("FF_TITCOL_6")) {
											ArrayList<Integer> days = (ArrayList<Integer>) giornisett.getArrayList(String.valueOf(2));
											if (days!=null) valore = "Dal "+days.get(0)+" al "+days.get(days.size()-1); }
										else if (param.equalsIgnoreCase("FF_TITCOL_8")) {
											ArrayList<Integer> days = (ArrayList<Integer>) giornisett.getArrayList(String.valueOf(3));
											if (days!=null) valore = "Dal "+days.get(0)+" al "+days.get(days.size()-1); }
										else if (param.equalsIgnoreCase("FF_TITCOL_10")) {
											ArrayList<Integer> days = (ArrayList<Integer>) giornisett.getArrayList(String.valueOf(4));
											if (days!=null) valore = "Dal "+days.get(0)+" al "+days.get(days.size()-1); }
										else if (param.equalsIgnoreCase("FF_TITCOL_12")) {
											ArrayList<Integer> days = (ArrayList<Integer>) giornisett.getArrayList(String.valueOf(5));
											if (days!=null) valore = "Dal "+days.get(0)+" al "+days.get(days.size()-1); }
										else if (param.equalsIgnoreCase("FF_TITCOL_13")) {
											Calendar c= Calendar.getInstance();
											c.set(Calendar.DAY_OF_MONTH, 1); 
											c.set(Calendar.MONTH, Calendar.FEBRUARY); 
											c.set(Calendar.YEAR, txt_vett.get("rifanno").getInt()); 
											c.set(Calendar.MONTH, txt_vett.get("rifmese").getInt()-1);
											ArrayList<Integer> days = (ArrayList<Integer>) giornisett.getArrayList(String.valueOf(5));
											if (days!=null) valore = "Dal 1 al "+c.getActualMaximum(Calendar.DAY_OF_MONTH);
										}
									} else {
										if (cmb_vett.get("anniconfr").getSelectedIndex()==0) {
											for (int x=1; x<=12; x++) {
												if (param.equalsIgnoreCase("FF_TITCOL_"+x)) {
													valore = Globs.getDateNames(1,x-1);
													break;
												}
											}
										} else {
											// regolo l'indice di prima e quelli successivi in base agli anni a confronto
											if (param.equalsIgnoreCase("FF_TITCOL_1")) valore = String.valueOf(data_iniz.get(Calendar.YEAR));
											else if (param.equalsIgnoreCase("FF_TITCOL_2")) valore = String.valueOf(data_iniz.get(Calendar.YEAR)-1);
											else if (param.equalsIgnoreCase("FF_TITCOL_3")) valore = "Differenza";
											else if (param.equalsIgnoreCase("FF_TITCOL_4")) valore = "Diff. %";
											if (cmb_vett.get("anniconfr").getSelectedIndex()>=2) {
												if (param.equalsIgnoreCase("FF_TITCOL_5")) valore = String.valueOf(data_iniz.get(Calendar.YEAR)-2);
												else if (param.equalsIgnoreCase("FF_TITCOL_6")) valore = "Differenza";
												else if (param.equalsIgnoreCase("FF_TITCOL_7")) valore = "Diff. %";
											}
											if (cmb_vett.get("anniconfr").getSelectedIndex()>=3) {
												if (param.equalsIgnoreCase("FF_TITCOL_8")) valore = String.valueOf(data_iniz.get(Calendar.YEAR)-3);
												else if (param.equalsIgnoreCase("FF_TITCOL_9")) valore = "Differenza";
												else if (param.equalsIgnoreCase("FF_TITCOL_10")) valore = "Diff. %";
											}
										}
										if (param.equalsIgnoreCase("FF_TITCOL_13")) valore = "Totale";
									}

								}
								else if (param.equalsIgnoreCase("CT_VAR_1")) valore = CT_VAR_1;
								else if (param.equalsIgnoreCase("CT_VAR_2")) valore = CT_VAR_2;
								else if (param.equalsIgnoreCase("CT_VAR_3")) valore = CT_VAR_3;
								else if (param.equalsIgnoreCase("CT_VAR_4")) valore = CT_VAR_4;
								else if (param.equalsIgnoreCase("RIGACORPOPROG")) valore = String.valueOf(export.cur_row);
								else if (CC_TOTALS.containsKey(param)) valore = CC_TOTALS.get(param).toString();
								else if (CR_TOTALS.containsKey(param)) valore = CR_TOTALS.getDouble(param).toString();
								else if (CF_TOTALS.containsKey(param)) valore = CF_TOTALS.getDouble(param).toString();
							} else if (rs != null) {
								// Column values pass through ConvColumn.convIntValues with the
								// parameter name before being stored.
								valore = ConvColumn.convIntValues(param, rs.getString(param));
							}				
							// The destination map is chosen per layout row, so one section can
							// feed both the fixed and the cyclic value maps.
							if (rs_coordi.getInt("coordi_type") == 1) export.vettdf.put(param, valore); else export.vettdc.put(param, valore);	
						}
						rs_coordi.next();
					}
				} catch (SQLException e) { Globs.gest_errore(context, e, true, false);  }
			}
			
			public void setMessage(int mode,String str) {
				switch (mode) {
				case 0: baseform.progress.setmex(0,str);break;
				case 1: baseform.progress.setmex(1,str);break;
				case 2: baseform.progress.setmex(2,str);break;
				case 3: baseform.progress.finish();break;
				}
			}
		}
		// The task is queued on the event thread and runs its background part on a worker thread,
		// so stampa returns before any data is read.
		final MyTask taskprint = new MyTask();
		SwingUtilities.invokeLater(new Runnable() {public void run() {taskprint.execute(); } });
		return true;
	}

	/**
	 * Builds the form: baseform with three tabs (general, product and subject filters) and the
	 * print options above them. Every control is stored under the keys that settaStato, settaText,
	 * the filter builders and the listeners look up. Multi-select buttons ("_lis") are bound to
	 * their table with setFilterQuery, and clear buttons ("_clr") to the field pair they empty.
	 */
	@Override
	public void initialize() {

		// TBListener is passed as the toolbar listener, so every toolbar button goes through it.
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);
  	  	baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, JTabbedPane.TOP, false, false, false);
  	  	int idxtab = 0;
  	  	// Tabs are created in index order 0-2 and then looked up by those indexes in panel_tabs.
  	  	baseform.creapaneltabs(idxtab++, null, "Filtri generali");
		baseform.creapaneltabs(idxtab++, null, "Filtri prodotti");
		baseform.creapaneltabs(idxtab++, null, "Filtri soggetto");
		MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
		panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));
		MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null);
		panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));
		MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2), null, null);
		panel_tab2.setLayout(new BoxLayout(panel_tab2, BoxLayout.PAGE_AXIS));

		baseform.panel_corpo.add(Box.createVerticalStrut(40));

		// Options panel in the form body: the print type combo and the check boxes whose panels
		// setTipoStampa shows or hides by key.
		pnl_vett.put("pnl_typeopt", new MyPanel(baseform.panel_corpo,null,""));
		pnl_vett.get("pnl_typeopt").setLayout(new BoxLayout(pnl_vett.get("pnl_typeopt"), BoxLayout.PAGE_AXIS));

			pnl_vett.put("tipostampa", new MyPanel(pnl_vett.get("pnl_typeopt"), new FlowLayout(FlowLayout.CENTER, 5, 2), null));
				lbl_vett.put("tipostampa", new MyLabel(pnl_vett.get("tipostampa"), 1, 0, "Tipo operazione", 4, null));
				cmb_vett.put("tipostampa", new MyComboBox(pnl_vett.get("tipostampa"), 45, TIPOSTAMPA_ITEMS));

			pnl_vett.put("saltopag_grppro", new MyPanel(pnl_vett.get("pnl_typeopt"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
				chk_vett.put("saltopag_grppro", new MyCheckBox(pnl_vett.get("saltopag_grppro"), 1, 50, "Salto pagina per Gruppo Prodotto", false));

			pnl_vett.put("saltopag_agente", new MyPanel(pnl_vett.get("pnl_typeopt"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
				// Defaults: agent page break, client totals, destination totals and grand total
				// start checked, while the group page break starts unchecked.
				chk_vett.put("saltopag_agente", new MyCheckBox(pnl_vett.get("saltopag_agente"), 1, 50, "Salto pagina per Agente", true));

			pnl_vett.put("print_totclifor", new MyPanel(pnl_vett.get("pnl_typeopt"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
				chk_vett.put("print_totclifor", new MyCheckBox(pnl_vett.get("print_totclifor"), 1, 50, "Stampa i totali per cliente", true));

			pnl_vett.put("print_totdestin", new MyPanel(pnl_vett.get("pnl_typeopt"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
				chk_vett.put("print_totdestin", new MyCheckBox(pnl_vett.get("print_totdestin"), 1, 50, "Stampa i totali per destinazione", true));

			pnl_vett.put("print_totgen", new MyPanel(pnl_vett.get("pnl_typeopt"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
				chk_vett.put("print_totgen", new MyCheckBox(pnl_vett.get("print_totgen"), 1, 50, "Stampa i totali generali", true));


		baseform.panel_corpo.add(Box.createVerticalStrut(20));

		//Costruisco il messaggio di avviso in centro alla maschera
		MyPanel panel_message = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 10), null);
			// Warning text about the group and category 1 requirement; setta_filtri_movmag
			// enforces it for print types 0-2.
			lbl_message = new MyLabel(panel_message, 1, 0, "<html><center>ATTENZIONE<br>La statistica viene eseguita solo per i prodotti collegati a un gruppo e alla categoria 1.</center></html>", 0, null, false);
			
		baseform.panel_corpo.add(Box.createVerticalStrut(50));

		panel_tab0.add(Box.createRigidArea(new Dimension(0,20)));

		MyPanel panel_dati_tab0 = new MyPanel(panel_tab0, null, null);
		panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0, BoxLayout.PAGE_AXIS));
		/**
		 * PNL_DOCUMENTI
		 * PNL_SOGGETTO
		 * PNL_PARAMETRI
		 * */
		pnl_vett.put("pnl_documenti", new MyPanel(panel_dati_tab0,null,"Documenti"));
		pnl_vett.get("pnl_documenti").setLayout(new BoxLayout(pnl_vett.get("pnl_documenti"), BoxLayout.PAGE_AXIS));

			// Document type combo; its index feeds setDocType and both filter builders.
			pnl_vett.put("doctype", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
				lbl_vett.put("doctype", new MyLabel(pnl_vett.get("doctype"), 1, 20, "Tipo documento", 2, null));
				cmb_vett.put("doctype", new MyComboBox(pnl_vett.get("doctype"), 30, DOCTYPE_ITEMS));

			pnl_vett.put("doccodeiniz", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
				lbl_vett.put("doccodeiniz", new MyLabel(pnl_vett.get("doccodeiniz"), 1, 17, "Dal codice", null, null));
				// The document multi-select list joins causmag, so the causmag_typesogg clause
				// added by setDocType can resolve.
				btn_vett.put("doccode_lis", new MyButton(pnl_vett.get("doccodeiniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
				ListParams lp = new ListParams("tabdoc");
				lp.JOIN=" LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
				btn_vett.get("doccode_lis").setFilterQuery(conn, gl, lp, "tabdoc", "doccode_lis");
				txt_vett.put("doccodeiniz", new MyTextField(pnl_vett.get("doccodeiniz"), 10, "W010", null));
				btn_vett.put("doccodeiniz", new MyButton(pnl_vett.get("doccodeiniz"), 0, 0, null, null, "Lista documenti", 10));
				lbl_doccodeiniz_des = new MyLabel(pnl_vett.get("doccodeiniz"), 1, 60, "", null, null);

			pnl_vett.put("doccodefine", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
				lbl_vett.put("doccodefine", new MyLabel(pnl_vett.get("doccodefine"), 1, 17, "Al codice", null, null));
				btn_vett.put("doccode_clr", new MyButton(pnl_vett.get("doccodefine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
				txt_vett.put("doccodefine", new MyTextField(pnl_vett.get("doccodefine"), 10, "W010", null));
				btn_vett.put("doccodefine", new MyButton(pnl_vett.get("doccodefine"), 0, 0, null, null, "Lista documenti", 10));
				lbl_doccodefine_des = new MyLabel(pnl_vett.get("doccodefine"), 1, 60, "", null, null);

				// Empties both document code fields.
				btn_vett.get("doccode_clr").setFilterClear(context, txt_vett.get("doccodeiniz"), txt_vett.get("doccodefine"), null, null, null, null);

			// Start row of date, number and group as one panel, so setTipoStampa hides it as a
			// whole for type 3 and btn_dociniz fills all three fields together.
			pnl_vett.put("pnl_dociniz", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
				pnl_vett.put("docdateiniz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("docdateiniz", new MyLabel(pnl_vett.get("docdateiniz"), 1, 20, "Dalla data", null, null));
					txt_vett.put("docdateiniz", new MyTextField(pnl_vett.get("docdateiniz"), 10, "date", null));

				//PNL_DOCNUMINIZ
				pnl_vett.put("docnuminiz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("docnuminiz", new MyLabel(pnl_vett.get("docnuminiz"), 1, 8, "Numero", 4, null));
					txt_vett.put("docnuminiz", new MyTextField(pnl_vett.get("docnuminiz"), 10, "N010", null));

				//PNL_DOCGROUPINIZ
				pnl_vett.put("docgroupiniz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("docgroupiniz", new MyLabel(pnl_vett.get("docgroupiniz"), 1, 8, "Alfa", 4, null));
					txt_vett.put("docgroupiniz", new MyTextField(pnl_vett.get("docgroupiniz"), 15, "W025", null));
					btn_vett.put("btn_dociniz", new MyButton(pnl_vett.get("pnl_dociniz"), 0, 0, null, null, "Lista", 0));


			// End row built the same way, hidden and filled together with btn_docfine.
			pnl_vett.put("pnl_docfine", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
				pnl_vett.put("docdatefine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("docdatefine", new MyLabel(pnl_vett.get("docdatefine"), 1, 20, "Alla data", null, null));
					txt_vett.put("docdatefine", new MyTextField(pnl_vett.get("docdatefine"), 10, "date", null));

				//PNL_DOCNUMFINE
				pnl_vett.put("docnumfine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("docnumfine", new MyLabel(pnl_vett.get("docnumfine"), 1, 8, "Numero", 4, null));
					txt_vett.put("docnumfine", new MyTextField(pnl_vett.get("docnumfine"), 10, "N010", null));

				//PNL_DOCGROUPFINE
				pnl_vett.put("docgroupfine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("docgroupfine", new MyLabel(pnl_vett.get("docgroupfine"), 1, 8, "Alfa", 4, null));
					txt_vett.put("docgroupfine", new MyTextField(pnl_vett.get("docgroupfine"), 15, "W025", null));
					btn_vett.put("btn_docfine", new MyButton(pnl_vett.get("pnl_docfine"), 0, 0, null, null, "Lista", 0));

			//PNL_RIFMESE
			pnl_vett.put("pnl_rifmese", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
				lbl_vett.put("rifmese", new MyLabel(pnl_vett.get("pnl_rifmese"), 1, 30, "Periodo di riferimento (Mese/Anno)", null, null));
				// Reference month and year, used only by type 3; the month is read with getInt and
				// turned into a Calendar month by subtracting 1.
				txt_vett.put("rifmese", new MyTextField(pnl_vett.get("pnl_rifmese"), 4, "N002", null));
				lbl_vett.put("sep", new MyLabel(pnl_vett.get("pnl_rifmese"), 1, 2, "/", 0, null));
				txt_vett.put("rifanno", new MyTextField(pnl_vett.get("pnl_rifmese"), 6, "Z004", null));

		pnl_vett.put("pnl_soggetto", new MyPanel(panel_dati_tab0,null,"Soggetto"));
		pnl_vett.get("pnl_soggetto").setLayout(new BoxLayout(pnl_vett.get("pnl_soggetto"), BoxLayout.PAGE_AXIS));

			pnl_vett.put("causmag_typesogg", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
				lbl_vett.put("causmag_typesogg", new MyLabel(pnl_vett.get("causmag_typesogg"), 1, 20, "Intestatario documento", null, null));
				// Subject type combo; its index becomes TESDOC_TYPE through setDocType.
				cmb_vett.put("causmag_typesogg", new MyComboBox(pnl_vett.get("causmag_typesogg"), 20, GlobsBase.CLIFOR_TYPE_ITEMS, true));

			pnl_vett.put("clifor_iniz", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
				lbl_vett.put("clifor_iniz", new MyLabel(pnl_vett.get("clifor_iniz"), 1, 17, "Dal codice", null, null));
				btn_vett.put("clifor_lis", new MyButton(pnl_vett.get("clifor_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
				// The initial subject list is limited to clients; setDocType replaces this filter
				// with the selected subject type.
				lp = new ListParams("clifor");
				lp.WHERE=lp.WHERE+" @AND clifor_codetype = "+Clifor.TYPE_CLI;
				btn_vett.get("clifor_lis").setFilterQuery(conn, gl, lp, "clifor", "clifor_lis");
				txt_vett.put("clifor_iniz", new MyTextField(pnl_vett.get("clifor_iniz"), 10, "N007", null));
				btn_vett.put("clifor_iniz", new MyButton(pnl_vett.get("clifor_iniz"), 0, 0, null, null, "Lista soggetti", 10));
				lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_iniz"), 1, 60, "", null, null);

			pnl_vett.put("clifor_fine", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
				lbl_vett.put("clifor_fine", new MyLabel(pnl_vett.get("clifor_fine"), 1, 17, "Al codice", null, null));
				btn_vett.put("clifor_clr", new MyButton(pnl_vett.get("clifor_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
				txt_vett.put("clifor_fine", new MyTextField(pnl_vett.get("clifor_fine"), 10, "N007", null));
				btn_vett.put("clifor_fine", new MyButton(pnl_vett.get("clifor_fine"), 0, 0, null, null, "Lista soggetti", 10));
				lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_fine"), 1, 60, "", null, null);
				// Empties both subject code fields.
				btn_vett.get("clifor_clr").setFilterClear(context, txt_vett.get("clifor_iniz"), txt_vett.get("clifor_fine"), null, null, null, null);

			pnl_vett.put("pnl_sogg_orizz_1", new MyPanel(pnl_vett.get("pnl_soggetto"), null, null));
			pnl_vett.get("pnl_sogg_orizz_1").setLayout(new BoxLayout(pnl_vett.get("pnl_sogg_orizz_1"), BoxLayout.LINE_AXIS));

				pnl_vett.put("soggprivato", new MyPanel(pnl_vett.get("pnl_sogg_orizz_1"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
					lbl_vett.put("soggprivato", new MyLabel(pnl_vett.get("soggprivato"), 1, 20, "Tipo di soggetto", 2, null));
					// Index 0 means any subject; indexes 1 and 2 choose clifor_ragprivat 0 or 1 in
					// setta_filtri_movmag.
					cmb_vett.put("soggprivato", new MyComboBox(pnl_vett.get("soggprivato"), 14, GlobsBase.CLIFOR_PRIVATO_ITEMS, false));

				pnl_vett.put("soggscoprem", new MyPanel(pnl_vett.get("pnl_sogg_orizz_1"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
					lbl_vett.put("soggscoprem", new MyLabel(pnl_vett.get("soggscoprem"), 1, 22, "Soggetti con sconto premio", 4, null));
					// Indexes 1 and 2 choose subjects with no premium discount or with one.
					cmb_vett.put("soggscoprem", new MyComboBox(pnl_vett.get("soggscoprem"), 14, GlobsBase.SCELTA_ITEMS, false));

		pnl_vett.put("pnl_parametri", new MyPanel(panel_dati_tab0, null, "Parametri stampa"));
		pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS));

			pnl_vett.put("pnl_parametri_1", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
			pnl_vett.get("pnl_parametri_1").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_1"), BoxLayout.LINE_AXIS));

				pnl_vett.put("print_analsint", new MyPanel(pnl_vett.get("pnl_parametri_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("print_analsint", new MyLabel(pnl_vett.get("print_analsint"), 1, 20, "Stampa analitica / sintetica", 2, null));
					// Index 0 writes product detail lines, while index 1 skips them for types 0-2
					// and blanks the quantity columns for type 3.
					cmb_vett.put("print_analsint", new MyComboBox(pnl_vett.get("print_analsint"), 15, GlobsBase.STANALSINT_ITEMS, false));

				pnl_vett.put("anniconfr", new MyPanel(pnl_vett.get("pnl_parametri_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
				lbl_vett.put("anniconfr", new MyLabel(pnl_vett.get("anniconfr"), 1, 20, "Anni precedenti di confronto", 4, null));
				// Comparison years. setTipoStampa resets this to "Nessuno" for type 3, and Excel
				// output refuses that value.
				cmb_vett.put("anniconfr", new MyComboBox(pnl_vett.get("anniconfr"), 15, ANNICONFR_ITEMS, false));

			pnl_vett.put("pnl_parametri_2", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
			pnl_vett.get("pnl_parametri_2").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_2"), BoxLayout.LINE_AXIS));

				pnl_vett.put("typeprovvig", new MyPanel(pnl_vett.get("pnl_parametri_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("typeprovvig", new MyLabel(pnl_vett.get("typeprovvig"), 1, 20, "Documenti con provvigioni", null, null));
					cmb_vett.put("typeprovvig", new MyComboBox(pnl_vett.get("typeprovvig"), 30, PROVVIG_TYPE_ITEMS, true));

			pnl_vett.put("pnl_parametri_3", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
			pnl_vett.get("pnl_parametri_3").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_3"), BoxLayout.LINE_AXIS));

				// Category grouping is placed on the second parameter row, next to the commission
				// filter.
				pnl_vett.put("catraggr", new MyPanel(pnl_vett.get("pnl_parametri_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("catraggr", new MyLabel(pnl_vett.get("catraggr"), 1, 20, "Raggruppamento categorie", null, null));
					cmb_vett.put("catraggr", new MyComboBox(pnl_vett.get("catraggr"), 20, CATRAGGR_TYPE_ITEMS, true));

 
		panel_tab1.add(Box.createRigidArea(new Dimension(0,20)));

	    MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);
	    panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));

			pnl_vett.put("filtriprod", new MyPanel(panel_dati_tab1, null, null));
			pnl_vett.get("filtriprod").setLayout(new BoxLayout(pnl_vett.get("filtriprod"), BoxLayout.PAGE_AXIS));

				pnl_vett.put("pnl_prodotti", new MyPanel(pnl_vett.get("filtriprod"), null, "Prodotti"));
				pnl_vett.get("pnl_prodotti").setLayout(new BoxLayout(pnl_vett.get("pnl_prodotti"), BoxLayout.PAGE_AXIS));

					pnl_vett.put("codepro_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("codepro_iniz", new MyLabel(pnl_vett.get("codepro_iniz"), 1, 17, "Dal codice", null, null));
						btn_vett.put("codepro_lis", new MyButton(pnl_vett.get("codepro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
						// The product multi-select lists anapro codes.
						btn_vett.get("codepro_lis").setFilterQuery(conn, gl, null, "anapro", "codepro_lis");
						txt_vett.put("codepro_iniz", new MyTextField(pnl_vett.get("codepro_iniz"), 20, "W025", null));
						btn_vett.put("codepro_iniz", new MyButton(pnl_vett.get("codepro_iniz"), 0, 0, null, null, "Lista prodotti", 10));
						lbl_codepro_iniz_des = new MyLabel(pnl_vett.get("codepro_iniz"), 1, 40, "", null, null);

					pnl_vett.put("codepro_fine", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("codepro_fine", new MyLabel(pnl_vett.get("codepro_fine"), 1, 17, "Al codice", null, null));
						btn_vett.put("codepro_clr", new MyButton(pnl_vett.get("codepro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
						txt_vett.put("codepro_fine", new MyTextField(pnl_vett.get("codepro_fine"), 20, "W025", null));
						btn_vett.put("codepro_fine", new MyButton(pnl_vett.get("codepro_fine"), 0, 0, null, null, "Lista prodotti", 10));
						lbl_codepro_fine_des = new MyLabel(pnl_vett.get("codepro_fine"), 1, 40, "", null, null);
						btn_vett.get("codepro_clr").setFilterClear(context, txt_vett.get("codepro_iniz"), txt_vett.get("codepro_fine"), null, null, null, null);

					// Description bounds; filling either one disables the product code range in
					// both filter builders.
					pnl_vett.put("descpro_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
						lbl_vett.put("descpro_iniz", new MyLabel(pnl_vett.get("descpro_iniz"), 1, 20, "Dalla descrizione prodotto", null, null));
						txt_vett.put("descpro_iniz", new MyTextField(pnl_vett.get("descpro_iniz"), 40, "W080", null));
						btn_vett.put("descpro_iniz", new MyButton(pnl_vett.get("descpro_iniz"), 0, 0, null, null, "Lista prodotti", 10));
					pnl_vett.put("descpro_fine", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
						lbl_vett.put("descpro_fine", new MyLabel(pnl_vett.get("descpro_fine"), 1, 20, "Alla descrizione prodotto", null, null));
						txt_vett.put("descpro_fine", new MyTextField(pnl_vett.get("descpro_fine"), 40, "W080", null));
						btn_vett.put("descpro_fine", new MyButton(pnl_vett.get("descpro_fine"), 0, 0, null, null, "Lista prodotti", 10));

				pnl_vett.put("pnl_deplot", new MyPanel(pnl_vett.get("filtriprod"), null, null));
				pnl_vett.get("pnl_deplot").setLayout(new BoxLayout(pnl_vett.get("pnl_deplot"), BoxLayout.LINE_AXIS));

					pnl_vett.put("pnl_deposito", new MyPanel(pnl_vett.get("pnl_deplot"), null, "Deposito"));
					pnl_vett.get("pnl_deposito").setLayout(new BoxLayout(pnl_vett.get("pnl_deposito"), BoxLayout.PAGE_AXIS));

						pnl_vett.put("codedep_iniz", new MyPanel(pnl_vett.get("pnl_deposito"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
							lbl_vett.put("codedep_iniz", new MyLabel(pnl_vett.get("codedep_iniz"), 1, 15, "Dal codice", null, null));
							btn_vett.put("codedep_lis", new MyButton(pnl_vett.get("codedep_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
							btn_vett.get("codedep_lis").setFilterQuery(conn, gl, null, "tabdepos", "codedep_lis");
							txt_vett.put("codedep_iniz", new MyTextField(pnl_vett.get("codedep_iniz"), 10, "W010", null));
							btn_vett.put("codedep_iniz", new MyButton(pnl_vett.get("codedep_iniz"), 0, 0, null, null, "Lista depositi", 10));
							lbl_codedep_iniz_des = new MyLabel(pnl_vett.get("codedep_iniz"), 1, 60, "", null, null);

						pnl_vett.put("codedep_fine", new MyPanel(pnl_vett.get("pnl_deposito"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
							lbl_vett.put("codedep_fine", new MyLabel(pnl_vett.get("codedep_fine"), 1, 15, "Al codice", null, null));
							btn_vett.put("codedep_clr", new MyButton(pnl_vett.get("codedep_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
							txt_vett.put("codedep_fine", new MyTextField(pnl_vett.get("codedep_fine"), 10, "W010", null));
							btn_vett.put("codedep_fine", new MyButton(pnl_vett.get("codedep_fine"), 0, 0, null, null, "Lista depositi", 10));
							lbl_codedep_fine_des = new MyLabel(pnl_vett.get("codedep_fine"), 1, 60, "", null, null);
							btn_vett.get("codedep_clr").setFilterClear(context, txt_vett.get("codedep_iniz"), txt_vett.get("codedep_fine"), null, null, null, null);

					pnl_vett.put("pnl_lotto", new MyPanel(pnl_vett.get("pnl_deplot"), null, "Lotto"));
					pnl_vett.get("pnl_lotto").setLayout(new BoxLayout(pnl_vett.get("pnl_lotto"), BoxLayout.PAGE_AXIS));

						// Lot fields have list buttons but no description label or multi-select.
						pnl_vett.put("lotto_iniz", new MyPanel(pnl_vett.get("pnl_lotto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
							lbl_vett.put("lotto_iniz", new MyLabel(pnl_vett.get("lotto_iniz"), 1, 10, "Dal codice", null, null));
							txt_vett.put("lotto_iniz", new MyTextField(pnl_vett.get("lotto_iniz"), 20, "W020", null));
							btn_vett.put("lotto_iniz", new MyButton(pnl_vett.get("lotto_iniz"), 0, 0, null, null, "Lista lotti", 10));

						pnl_vett.put("lotto_fine", new MyPanel(pnl_vett.get("pnl_lotto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
							lbl_vett.put("lotto_fine", new MyLabel(pnl_vett.get("lotto_fine"), 1, 10, "Al codice", null, null));
							txt_vett.put("lotto_fine", new MyTextField(pnl_vett.get("lotto_fine"), 20, "W020", null));
							btn_vett.put("lotto_fine", new MyButton(pnl_vett.get("lotto_fine"), 0, 0, null, null, "Lista lotti", 10));

				pnl_vett.put("pnl_catprod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
				pnl_vett.get("pnl_catprod").setLayout(new BoxLayout(pnl_vett.get("pnl_catprod"), BoxLayout.LINE_AXIS));

					pnl_vett.put("pnl_catpro_1", new MyPanel(pnl_vett.get("pnl_catprod"), null, "Categoria 1 Prodotto"));
					pnl_vett.get("pnl_catpro_1").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_1"), BoxLayout.PAGE_AXIS));

						pnl_vett.put("catpro_1_iniz", new MyPanel(pnl_vett.get("pnl_catpro_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
							lbl_vett.put("catpro_1_iniz", new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 15, "Dalla categoria", null, null));
							// Each category level has its own multi-select on catprod, mapped in
							// setta_filtri_movmag to anapro_categ_1, _2 or _3.
							btn_vett.put("catpro_1_lis", new MyButton(pnl_vett.get("catpro_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
							btn_vett.get("catpro_1_lis").setFilterQuery(conn, gl, null, "catprod", "catpro_1_lis");
							txt_vett.put("catpro_1_iniz", new MyTextField(pnl_vett.get("catpro_1_iniz"), 10, "W010", null));
							btn_vett.put("catpro_1_iniz", new MyButton(pnl_vett.get("catpro_1_iniz"), 0, 0, null, null, "Lista", 10));
							lbl_catpro_1_iniz_des = new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

						pnl_vett.put("catpro_1_fine", new MyPanel(pnl_vett.get("pnl_catpro_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
							lbl_vett.put("catpro_1_fine", new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 15, "Alla categoria", null, null));
							btn_vett.put("catpro_1_clr", new MyButton(pnl_vett.get("catpro_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
							txt_vett.put("catpro_1_fine", new MyTextField(pnl_vett.get("catpro_1_fine"), 10, "W010", null));
							btn_vett.put("catpro_1_fine", new MyButton(pnl_vett.get("catpro_1_fine"), 0, 0, null, null, "Lista", 10));
							lbl_catpro_1_fine_des = new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
							btn_vett.get("catpro_1_clr").setFilterClear(context, txt_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_fine"), null, null, null, null);


					pnl_vett.put("pnl_catpro_2", new MyPanel(pnl_vett.get("pnl_catprod"), null, "Categoria 2 Prodotto"));
					pnl_vett.get("pnl_catpro_2").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_2"), BoxLayout.PAGE_AXIS));

						pnl_vett.put("catpro_2_iniz", new MyPanel(pnl_vett.get("pnl_catpro_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
							lbl_vett.put("catpro_2_iniz", new MyLabel(pnl_vett.get("catpro_2_iniz"), 1, 15, "Dalla categoria", null, null));
							btn_vett.put("catpro_2_lis", new MyButton(pnl_vett.get("catpro_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
							btn_vett.get("catpro_2_lis").setFilterQuery(conn, gl, null, "catprod", "catpro_2_lis");
							txt_vett.put("catpro_2_iniz", new MyTextField(pnl_vett.get("catpro_2_iniz"), 10, "W010", null));
							btn_vett.put("catpro_2_iniz", new MyButton(pnl_vett.get("catpro_2_iniz"), 0, 0, null, null, "Lista", 10));
							lbl_catpro_2_iniz_des = new MyLabel(pnl_vett.get("catpro_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

						pnl_vett.put("catpro_2_fine", new MyPanel(pnl_vett.get("pnl_catpro_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
							lbl_vett.put("catpro_2_fine", new MyLabel(pnl_vett.get("catpro_2_fine"), 1, 15, "Alla categoria", null, null));
							btn_vett.put("catpro_2_clr", new MyButton(pnl_vett.get("catpro_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
							txt_vett.put("catpro_2_fine", new MyTextField(pnl_vett.get("catpro_2_fine"), 10, "W010", null));
							btn_vett.put("catpro_2_fine", new MyButton(pnl_vett.get("catpro_2_fine"), 0, 0, null, null, "Lista", 10));
							lbl_catpro_2_fine_des = new MyLabel(pnl_vett.get("catpro_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
							btn_vett.get("catpro_2_clr").setFilterClear(context, txt_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_fine"), null, null, null, null);

				pnl_vett.put("pnl_gruppo_prod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
				pnl_vett.get("pnl_gruppo_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_prod"), BoxLayout.LINE_AXIS));

					pnl_vett.put("pnl_catpro_3", new MyPanel(pnl_vett.get("pnl_gruppo_prod"), null, "Categoria 3 Prodotto"));
					pnl_vett.get("pnl_catpro_3").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_3"), BoxLayout.PAGE_AXIS));

						pnl_vett.put("catpro_3_iniz", new MyPanel(pnl_vett.get("pnl_catpro_3"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
							lbl_vett.put("catpro_3_iniz", new MyLabel(pnl_vett.get("catpro_3_iniz"), 1, 15, "Dalla categoria", null, null));
							btn_vett.put("catpro_3_lis", new MyButton(pnl_vett.get("catpro_3_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
							btn_vett.get("catpro_3_lis").setFilterQuery(conn, gl, null, "catprod", "catpro_3_lis");
							txt_vett.put("catpro_3_iniz", new MyTextField(pnl_vett.get("catpro_3_iniz"), 10, "W010", null));
							btn_vett.put("catpro_3_iniz", new MyButton(pnl_vett.get("catpro_3_iniz"), 0, 0, null, null, "Lista", 10));
							lbl_catpro_3_iniz_des = new MyLabel(pnl_vett.get("catpro_3_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

						pnl_vett.put("catpro_3_fine", new MyPanel(pnl_vett.get("pnl_catpro_3"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
							lbl_vett.put("catpro_3_fine", new MyLabel(pnl_vett.get("catpro_3_fine"), 1, 15, "Alla categoria", null, null));
							btn_vett.put("catpro_3_clr", new MyButton(pnl_vett.get("catpro_3_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
							txt_vett.put("catpro_3_fine", new MyTextField(pnl_vett.get("catpro_3_fine"), 10, "W010", null));
							btn_vett.put("catpro_3_fine", new MyButton(pnl_vett.get("catpro_3_fine"), 0, 0, null, null, "Lista", 10));
							lbl_catpro_3_fine_des = new MyLabel(pnl_vett.get("catpro_3_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
							btn_vett.get("catpro_3_clr").setFilterClear(context, txt_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_fine"), null, null, null, null);

					pnl_vett.put("pnl_gruppo_pro", new MyPanel(pnl_vett.get("pnl_gruppo_prod"), null, "Gruppo Prodotto"));
					pnl_vett.get("pnl_gruppo_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_pro"), BoxLayout.PAGE_AXIS));
		
						pnl_vett.put("gruppo_pro_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
							lbl_vett.put("gruppo_pro_iniz", new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1, 15, "Dal gruppo", null, null));
							btn_vett.put("gruppo_pro_lis", new MyButton(pnl_vett.get("gruppo_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
							// The product group multi-select lists grpprod codes, mapped to
							// anapro_gruppo.
							btn_vett.get("gruppo_pro_lis").setFilterQuery(conn, gl, null, "grpprod", "gruppo_pro_lis");
							txt_vett.put("gruppo_pro_iniz", new MyTextField(pnl_vett.get("gruppo_pro_iniz"), 10, "W010", null));
							btn_vett.put("gruppo_pro_iniz", new MyButton(pnl_vett.get("gruppo_pro_iniz"), 0, 0, null, null, "Lista", 10));
							lbl_gruppo_pro_iniz_des = new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

						pnl_vett.put("gruppo_pro_fine", new MyPanel(pnl_vett.get("pnl_gruppo_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
							lbl_vett.put("gruppo_pro_fine", new MyLabel(pnl_vett.get("gruppo_pro_fine"), 1, 15, "Al gruppo", null, null));
							btn_vett.put("gruppo_pro_clr", new MyButton(pnl_vett.get("gruppo_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
							txt_vett.put("gruppo_pro_fine", new MyTextField(pnl_vett.get("gruppo_pro_fine"), 10, "W010", null));
							btn_vett.put("gruppo_pro_fine", new MyButton(pnl_vett.get("gruppo_pro_fine"), 0, 0, null, null, "Lista", 10));
							lbl_gruppo_pro_fine_des = new MyLabel(pnl_vett.get("gruppo_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
							btn_vett.get("gruppo_pro_clr").setFilterClear(context, txt_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_fine"), null, null, null, null);


				pnl_vett.put("pnl_fornabit", new MyPanel(pnl_vett.get("filtriprod"), null, null));
				pnl_vett.get("pnl_fornabit").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit"), BoxLayout.LINE_AXIS));

					pnl_vett.put("pnl_fornabit_1", new MyPanel(pnl_vett.get("pnl_fornabit"), null, "Fornitore abituale 1"));
					pnl_vett.get("pnl_fornabit_1").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_1"), BoxLayout.PAGE_AXIS));

						pnl_vett.put("fornabit_1_iniz", new MyPanel(pnl_vett.get("pnl_fornabit_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
							lbl_vett.put("fornabit_1_iniz", new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1, 15, "Dal codice", null, null));
							btn_vett.put("fornabit_1_lis", new MyButton(pnl_vett.get("fornabit_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
							// Usual-supplier multi-select lists are limited to supplier codetype.
							lp = new ListParams("clifor");
							lp.WHERE=lp.WHERE+" @AND clifor_codetype = "+Clifor.TYPE_FOR;
							btn_vett.get("fornabit_1_lis").setFilterQuery(conn, gl, lp, "clifor", "fornabit_1_lis");
							txt_vett.put("fornabit_1_iniz", new MyTextField(pnl_vett.get("fornabit_1_iniz"), 10, "W010", null));
							btn_vett.put("fornabit_1_iniz", new MyButton(pnl_vett.get("fornabit_1_iniz"), 0, 0, null, null, "Lista", 10));
							lbl_fornabit_1_iniz_des = new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

						pnl_vett.put("fornabit_1_fine", new MyPanel(pnl_vett.get("pnl_fornabit_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
							lbl_vett.put("fornabit_1_fine", new MyLabel(pnl_vett.get("fornabit_1_fine"), 1, 15, "Al codice", null, null));
							btn_vett.put("fornabit_1_clr", new MyButton(pnl_vett.get("fornabit_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
							txt_vett.put("fornabit_1_fine", new MyTextField(pnl_vett.get("fornabit_1_fine"), 10, "W010", null));
							btn_vett.put("fornabit_1_fine", new MyButton(pnl_vett.get("fornabit_1_fine"), 0, 0, null, null, "Lista", 10));
							lbl_fornabit_1_fine_des = new MyLabel(pnl_vett.get("fornabit_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
							btn_vett.get("fornabit_1_clr").setFilterClear(context, txt_vett.get("fornabit_1_iniz"), txt_vett.get("fornabit_1_fine"), null, null, null, null);


					pnl_vett.put("pnl_fornabit_2", new MyPanel(pnl_vett.get("pnl_fornabit"), null, "Fornitore abituale 2"));
					pnl_vett.get("pnl_fornabit_2").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_2"), BoxLayout.PAGE_AXIS));

						pnl_vett.put("fornabit_2_iniz", new MyPanel(pnl_vett.get("pnl_fornabit_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
							lbl_vett.put("fornabit_2_iniz", new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1, 15, "Dal codice", null, null));
							btn_vett.put("fornabit_2_lis", new MyButton(pnl_vett.get("fornabit_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
							lp = new ListParams("clifor");
							lp.WHERE=lp.WHERE+" @AND clifor_codetype = "+Clifor.TYPE_FOR;
							btn_vett.get("fornabit_2_lis").setFilterQuery(conn, gl, lp, "clifor", "fornabit_2_lis");
							txt_vett.put("fornabit_2_iniz", new MyTextField(pnl_vett.get("fornabit_2_iniz"), 10, "W010", null));
							btn_vett.put("fornabit_2_iniz", new MyButton(pnl_vett.get("fornabit_2_iniz"), 0, 0, null, null, "Lista", 10));
							lbl_fornabit_2_iniz_des = new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

						pnl_vett.put("fornabit_2_fine", new MyPanel(pnl_vett.get("pnl_fornabit_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
							lbl_vett.put("fornabit_2_fine", new MyLabel(pnl_vett.get("fornabit_2_fine"), 1, 15, "Al codice", null, null));
							btn_vett.put("fornabit_2_clr", new MyButton(pnl_vett.get("fornabit_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
							txt_vett.put("fornabit_2_fine", new MyTextField(pnl_vett.get("fornabit_2_fine"), 10, "W010", null));
							btn_vett.put("fornabit_2_fine", new MyButton(pnl_vett.get("fornabit_2_fine"), 0, 0, null, null, "Lista", 10));
							lbl_fornabit_2_fine_des = new MyLabel(pnl_vett.get("fornabit_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
							btn_vett.get("fornabit_2_clr").setFilterClear(context, txt_vett.get("fornabit_2_iniz"), txt_vett.get("fornabit_2_fine"), null, null, null, null);

				pnl_vett.put("pnl_sconto_prod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
				pnl_vett.get("pnl_sconto_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_prod"), BoxLayout.LINE_AXIS));

					pnl_vett.put("pnl_sconto_pro", new MyPanel(pnl_vett.get("pnl_sconto_prod"), null, "Tabella degli Sconti"));
					pnl_vett.get("pnl_sconto_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_pro"), BoxLayout.PAGE_AXIS));

						pnl_vett.put("sconto_pro_iniz", new MyPanel(pnl_vett.get("pnl_sconto_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
							lbl_vett.put("sconto_pro_iniz", new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1, 15, "Dal codice", null, null));
							btn_vett.put("sconto_pro_lis", new MyButton(pnl_vett.get("sconto_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
							// Discount and commission multi-selects list their own tables, mapped
							// to the movement's table code columns.
							btn_vett.get("sconto_pro_lis").setFilterQuery(conn, gl, null, "tabscon", "sconto_pro_lis");
							txt_vett.put("sconto_pro_iniz", new MyTextField(pnl_vett.get("sconto_pro_iniz"), 10, "W010", null));
							btn_vett.put("sconto_pro_iniz", new MyButton(pnl_vett.get("sconto_pro_iniz"), 0, 0, null, null, "Lista", 10));
							lbl_sconto_pro_iniz_des = new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

						pnl_vett.put("sconto_pro_fine", new MyPanel(pnl_vett.get("pnl_sconto_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
							lbl_vett.put("sconto_pro_fine", new MyLabel(pnl_vett.get("sconto_pro_fine"), 1, 15, "Al codice", null, null));
							btn_vett.put("sconto_pro_clr", new MyButton(pnl_vett.get("sconto_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
							txt_vett.put("sconto_pro_fine", new MyTextField(pnl_vett.get("sconto_pro_fine"), 10, "W010", null));
							btn_vett.put("sconto_pro_fine", new MyButton(pnl_vett.get("sconto_pro_fine"), 0, 0, null, null, "Lista", 10));
							lbl_sconto_pro_fine_des = new MyLabel(pnl_vett.get("sconto_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
							btn_vett.get("sconto_pro_clr").setFilterClear(context, txt_vett.get("sconto_pro_iniz"), txt_vett.get("sconto_pro_fine"), null, null, null, null);

					pnl_vett.put("pnl_provv_pro", new MyPanel(pnl_vett.get("pnl_sconto_prod"), null, "Tabella delle Provvigioni"));
					pnl_vett.get("pnl_provv_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_provv_pro"), BoxLayout.PAGE_AXIS));

						pnl_vett.put("provv_pro_iniz", new MyPanel(pnl_vett.get("pnl_provv_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
							lbl_vett.put("provv_pro_iniz", new MyLabel(pnl_vett.get("provv_pro_iniz"), 1, 15, "Dal codice", null, null));
							btn_vett.put("provv_pro_lis", new MyButton(pnl_vett.get("provv_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
							btn_vett.get("provv_pro_lis").setFilterQuery(conn, gl, null, "tabprovv", "provv_pro_lis");
							txt_vett.put("provv_pro_iniz", new MyTextField(pnl_vett.get("provv_pro_iniz"), 10, "W010", null));
							btn_vett.put("provv_pro_iniz", new MyButton(pnl_vett.get("provv_pro_iniz"), 0, 0, null, null, "Lista", 10));
							lbl_provv_pro_iniz_des = new MyLabel(pnl_vett.get("provv_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

						pnl_vett.put("provv_pro_fine", new MyPanel(pnl_vett.get("pnl_provv_pro"), new FlowLayout(FlowLayout.LEFT,5,2), null));
							lbl_vett.put("provv_pro_fine", new MyLabel(pnl_vett.get("provv_pro_fine"), 1, 15, "Al codice", null, null));
							btn_vett.put("provv_pro_clr", new MyButton(pnl_vett.get("provv_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
							txt_vett.put("provv_pro_fine", new MyTextField(pnl_vett.get("provv_pro_fine"), 10, "W010", null));
							btn_vett.put("provv_pro_fine", new MyButton(pnl_vett.get("provv_pro_fine"), 0, 0, null, null, "Lista", 10));
							lbl_provv_pro_fine_des = new MyLabel(pnl_vett.get("provv_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
							btn_vett.get("provv_pro_clr").setFilterClear(context, txt_vett.get("provv_pro_iniz"), txt_vett.get("provv_pro_fine"), null, null, null, null);

				pnl_vett.put("pnl_codiva_prod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
				pnl_vett.get("pnl_codiva_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_prod"), BoxLayout.LINE_AXIS));

					pnl_vett.put("pnl_codiva_pro", new MyPanel(pnl_vett.get("pnl_codiva_prod"), null, "Codice Iva"));
					pnl_vett.get("pnl_codiva_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_pro"), BoxLayout.PAGE_AXIS));

						pnl_vett.put("codiva_pro_iniz", new MyPanel(pnl_vett.get("pnl_codiva_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
							lbl_vett.put("codiva_pro_iniz", new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1, 15, "Dal codice", null, null));
							btn_vett.put("codiva_pro_lis", new MyButton(pnl_vett.get("codiva_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
							// The VAT multi-select lists tabiva codes, mapped to movmag_codiva.
							btn_vett.get("codiva_pro_lis").setFilterQuery(conn, gl, null, "tabiva", "codiva_pro_lis");
							txt_vett.put("codiva_pro_iniz", new MyTextField(pnl_vett.get("codiva_pro_iniz"), 10, "W010", null));
							btn_vett.put("codiva_pro_iniz", new MyButton(pnl_vett.get("codiva_pro_iniz"), 0, 0, null, null, "Lista", 10));
							lbl_codiva_pro_iniz_des = new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

						pnl_vett.put("codiva_pro_fine", new MyPanel(pnl_vett.get("pnl_codiva_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
							lbl_vett.put("codiva_pro_fine", new MyLabel(pnl_vett.get("codiva_pro_fine"), 1, 15, "Al codice", null, null));
							btn_vett.put("codiva_pro_clr", new MyButton(pnl_vett.get("codiva_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
							txt_vett.put("codiva_pro_fine", new MyTextField(pnl_vett.get("codiva_pro_fine"), 10, "W010", null));
							btn_vett.put("codiva_pro_fine", new MyButton(pnl_vett.get("codiva_pro_fine"), 0, 0, null, null, "Lista", 10));
							lbl_codiva_pro_fine_des = new MyLabel(pnl_vett.get("codiva_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
							btn_vett.get("codiva_pro_clr").setFilterClear(context, txt_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_fine"), null, null, null, null);

				pnl_vett.put("pnl_marcamodello", new MyPanel(pnl_vett.get("pnl_codiva_prod"), null, "Marca / Modello"));
				pnl_vett.get("pnl_marcamodello").setLayout(new BoxLayout(pnl_vett.get("pnl_marcamodello"), BoxLayout.PAGE_AXIS));

					pnl_vett.put("marca_pro_iniz", new MyPanel(pnl_vett.get("pnl_marcamodello"), new FlowLayout(FlowLayout.LEFT,5,2), null));
						lbl_vett.put("marca_pro_iniz", new MyLabel(pnl_vett.get("marca_pro_iniz"), 1, 15, "Marca", null, null));
						btn_vett.put("marca_pro_iniz_lis", new MyButton(pnl_vett.get("marca_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
						btn_vett.get("marca_pro_iniz_lis").setFilterQuery(conn, gl, null, "tabmarca", "marca_pro_iniz_lis");
						txt_vett.put("marca_pro_iniz", new MyTextField(pnl_vett.get("marca_pro_iniz"), 10, "W010", null));
						btn_vett.put("marca_pro_iniz", new MyButton(pnl_vett.get("marca_pro_iniz"), 0, 0, null, null, "Lista", 10));
						lbl_marca_pro_iniz_des = new MyLabel(pnl_vett.get("marca_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

					pnl_vett.put("modello_pro_iniz", new MyPanel(pnl_vett.get("pnl_marcamodello"), new FlowLayout(FlowLayout.LEFT,5,2), null));
						lbl_vett.put("modello_pro_iniz", new MyLabel(pnl_vett.get("modello_pro_iniz"), 1, 12, "Modello", null, null));
						btn_vett.put("modello_pro_iniz_clr", new MyButton(pnl_vett.get("modello_pro_iniz"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
						btn_vett.put("modello_pro_iniz_lis", new MyButton(pnl_vett.get("modello_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
						btn_vett.get("modello_pro_iniz_lis").setFilterQuery(conn, gl, null, "tabmodello", "modello_pro_iniz_lis");
						txt_vett.put("modello_pro_iniz", new MyTextField(pnl_vett.get("modello_pro_iniz"), 10, "W010", null));
						btn_vett.put("modello_pro_iniz", new MyButton(pnl_vett.get("modello_pro_iniz"), 0, 0, null, null, "Lista", 10));
						lbl_modello_pro_iniz_des = new MyLabel(pnl_vett.get("modello_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
						// The clear button on the model row empties both the brand and the model
						// field.
						btn_vett.get("modello_pro_iniz_clr").setFilterClear(context, txt_vett.get("marca_pro_iniz"), txt_vett.get("modello_pro_iniz"), null, null, null, null);

		panel_tab2.add(Box.createRigidArea(new Dimension(0,20)));

		MyPanel panel_dati_tab2 = new MyPanel(panel_tab2, null, null);
		panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2, BoxLayout.PAGE_AXIS));

			pnl_vett.put("filtriagg", new MyPanel(panel_dati_tab2, null, null));
			pnl_vett.get("filtriagg").setLayout(new BoxLayout(pnl_vett.get("filtriagg"), BoxLayout.PAGE_AXIS));

				pnl_vett.put("pnl_categorie", new MyPanel(pnl_vett.get("filtriagg"), null, null));
				pnl_vett.get("pnl_categorie").setLayout(new BoxLayout(pnl_vett.get("pnl_categorie"), BoxLayout.LINE_AXIS));

					pnl_vett.put("pnl_categ_1", new MyPanel(pnl_vett.get("pnl_categorie"),null,"Categoria 1 "+DESC_CLIFOR));
					pnl_vett.get("pnl_categ_1").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_1"), BoxLayout.PAGE_AXIS));

						pnl_vett.put("categ_1_iniz", new MyPanel(pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
							lbl_vett.put("categ_1_iniz", new MyLabel(pnl_vett.get("categ_1_iniz"), 1, 15, "Dalla categoria", null, null));
							btn_vett.put("categ_1_lis", new MyButton(pnl_vett.get("categ_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
							// Subject category, group and zone multi-selects list catclifor,
							// grpclifor and tabzone, mapped to clifor columns.
							btn_vett.get("categ_1_lis").setFilterQuery(conn, gl, null, "catclifor", "categ_1_lis");
							txt_vett.put("categ_1_iniz", new MyTextField(pnl_vett.get("categ_1_iniz"), 10, "W010", null));
							btn_vett.put("categ_1_iniz", new MyButton(pnl_vett.get("categ_1_iniz"), 0, 0, null, null, "Lista", 10));
							lbl_categ_1_iniz_des = new MyLabel(pnl_vett.get("categ_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

						pnl_vett.put("categ_1_fine", new MyPanel(pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
							lbl_vett.put("categ_1_fine", new MyLabel(pnl_vett.get("categ_1_fine"), 1, 15, "Alla categoria", null, null));
							btn_vett.put("categ_1_clr", new MyButton(pnl_vett.get("categ_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
							txt_vett.put("categ_1_fine", new MyTextField(pnl_vett.get("categ_1_fine"), 10, "W010", null));
							btn_vett.put("categ_1_fine", new MyButton(pnl_vett.get("categ_1_fine"), 0, 0, null, null, "Lista", 10));
							lbl_categ_1_fine_des = new MyLabel(pnl_vett.get("categ_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
							btn_vett.get("categ_1_clr").setFilterClear(context, txt_vett.get("categ_1_iniz"), txt_vett.get("categ_1_fine"), null, null, null, null);

					pnl_vett.put("pnl_categ_2", new MyPanel(pnl_vett.get("pnl_categorie"),null,"Categoria 2 "+DESC_CLIFOR));
					pnl_vett.get("pnl_categ_2").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_2"), BoxLayout.PAGE_AXIS));

						pnl_vett.put("categ_2_iniz", new MyPanel(pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
							lbl_vett.put("categ_2_iniz", new MyLabel(pnl_vett.get("categ_2_iniz"), 1, 15, "Dalla categoria", null, null));
							btn_vett.put("categ_2_lis", new MyButton(pnl_vett.get("categ_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
							btn_vett.get("categ_2_lis").setFilterQuery(conn, gl, null, "catclifor", "categ_2_lis");
							txt_vett.put("categ_2_iniz", new MyTextField(pnl_vett.get("categ_2_iniz"), 10, "W010", null));
							btn_vett.put("categ_2_iniz", new MyButton(pnl_vett.get("categ_2_iniz"), 0, 0, null, null, "Lista", 10));
							lbl_categ_2_iniz_des = new MyLabel(pnl_vett.get("categ_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

						pnl_vett.put("categ_2_fine", new MyPanel(pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
							lbl_vett.put("categ_2_fine", new MyLabel(pnl_vett.get("categ_2_fine"), 1, 15, "Alla categoria", null, null));
							btn_vett.put("categ_2_clr", new MyButton(pnl_vett.get("categ_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
							txt_vett.put("categ_2_fine", new MyTextField(pnl_vett.get("categ_2_fine"), 10, "W010", null));
							btn_vett.put("categ_2_fine", new MyButton(pnl_vett.get("categ_2_fine"), 0, 0, null, null, "Lista", 10));
							lbl_categ_2_fine_des = new MyLabel(pnl_vett.get("categ_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
							btn_vett.get("categ_2_clr").setFilterClear(context, txt_vett.get("categ_2_iniz"), txt_vett.get("categ_2_fine"), null, null, null, null);

			pnl_vett.put("pnl_gruppi", new MyPanel(pnl_vett.get("filtriagg"), null, null));
			pnl_vett.get("pnl_gruppi").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppi"), BoxLayout.LINE_AXIS));

					pnl_vett.put("pnl_gruppo_1", new MyPanel(pnl_vett.get("pnl_gruppi"),null,"Gruppo 1 "+DESC_CLIFOR));
					pnl_vett.get("pnl_gruppo_1").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_1"), BoxLayout.PAGE_AXIS));

						pnl_vett.put("gruppo_1_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
							lbl_vett.put("gruppo_1_iniz", new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1, 15, "Dal gruppo", null, null));
							btn_vett.put("gruppo_1_lis", new MyButton(pnl_vett.get("gruppo_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
							btn_vett.get("gruppo_1_lis").setFilterQuery(conn, gl, null, "grpclifor", "gruppo_1_lis");
							txt_vett.put("gruppo_1_iniz", new MyTextField(pnl_vett.get("gruppo_1_iniz"), 10, "W010", null));
							btn_vett.put("gruppo_1_iniz", new MyButton(pnl_vett.get("gruppo_1_iniz"), 0, 0, null, null, "Lista", 10));
							lbl_gruppo_1_iniz_des = new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

						pnl_vett.put("gruppo_1_fine", new MyPanel(pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
							lbl_vett.put("gruppo_1_fine", new MyLabel(pnl_vett.get("gruppo_1_fine"), 1, 15, "Al gruppo", null, null));
							btn_vett.put("gruppo_1_clr", new MyButton(pnl_vett.get("gruppo_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
							txt_vett.put("gruppo_1_fine", new MyTextField(pnl_vett.get("gruppo_1_fine"), 10, "W010", null));
							btn_vett.put("gruppo_1_fine", new MyButton(pnl_vett.get("gruppo_1_fine"), 0, 0, null, null, "Lista", 10));
							lbl_gruppo_1_fine_des = new MyLabel(pnl_vett.get("gruppo_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
							btn_vett.get("gruppo_1_clr").setFilterClear(context, txt_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_fine"), null, null, null, null);

					pnl_vett.put("pnl_gruppo_2", new MyPanel(pnl_vett.get("pnl_gruppi"),null,"Gruppo 2 "+DESC_CLIFOR));
					pnl_vett.get("pnl_gruppo_2").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_2"), BoxLayout.PAGE_AXIS));

						pnl_vett.put("gruppo_2_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
							lbl_vett.put("gruppo_2_iniz", new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1, 15, "Dal gruppo", null, null));
							btn_vett.put("gruppo_2_lis", new MyButton(pnl_vett.get("gruppo_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
							btn_vett.get("gruppo_2_lis").setFilterQuery(conn, gl, null, "grpclifor", "gruppo_2_lis");
							txt_vett.put("gruppo_2_iniz", new MyTextField(pnl_vett.get("gruppo_2_iniz"), 10, "W010", null));
							btn_vett.put("gruppo_2_iniz", new MyButton(pnl_vett.get("gruppo_2_iniz"), 0, 0, null, null, "Lista", 10));
							lbl_gruppo_2_iniz_des = new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

						pnl_vett.put("gruppo_2_fine", new MyPanel(pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
							lbl_vett.put("gruppo_2_fine", new MyLabel(pnl_vett.get("gruppo_2_fine"), 1, 15, "Al gruppo", null, null));
							btn_vett.put("gruppo_2_clr", new MyButton(pnl_vett.get("gruppo_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
							txt_vett.put("gruppo_2_fine", new MyTextField(pnl_vett.get("gruppo_2_fine"), 10, "W010", null));
							btn_vett.put("gruppo_2_fine", new MyButton(pnl_vett.get("gruppo_2_fine"), 0, 0, null, null, "Lista", 10));
							lbl_gruppo_2_fine_des = new MyLabel(pnl_vett.get("gruppo_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
							btn_vett.get("gruppo_2_clr").setFilterClear(context, txt_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_fine"), null, null, null, null);

			pnl_vett.put("pnl_zone", new MyPanel(pnl_vett.get("filtriagg"), null, null));
			pnl_vett.get("pnl_zone").setLayout(new BoxLayout(pnl_vett.get("pnl_zone"), BoxLayout.LINE_AXIS));

				pnl_vett.put("pnl_zona_1", new MyPanel(pnl_vett.get("pnl_zone"),null,"Zona "+DESC_CLIFOR));
				pnl_vett.get("pnl_zona_1").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_1"), BoxLayout.PAGE_AXIS));

					pnl_vett.put("zona_1_iniz", new MyPanel(pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("zona_1_iniz", new MyLabel(pnl_vett.get("zona_1_iniz"), 1, 15, "Dalla zona", null, null));
						btn_vett.put("zona_1_lis", new MyButton(pnl_vett.get("zona_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
						btn_vett.get("zona_1_lis").setFilterQuery(conn, gl, null, "tabzone", "zona_1_lis");
						txt_vett.put("zona_1_iniz", new MyTextField(pnl_vett.get("zona_1_iniz"), 10, "W010", null));
						btn_vett.put("zona_1_iniz", new MyButton(pnl_vett.get("zona_1_iniz"), 0, 0, null, null, "Lista", 10));
						lbl_zona_1_iniz_des = new MyLabel(pnl_vett.get("zona_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

					pnl_vett.put("zona_1_fine", new MyPanel(pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("zona_1_fine", new MyLabel(pnl_vett.get("zona_1_fine"), 1, 15, "Alla zona", null, null));
						btn_vett.put("zona_1_clr", new MyButton(pnl_vett.get("zona_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
						txt_vett.put("zona_1_fine", new MyTextField(pnl_vett.get("zona_1_fine"), 10, "W010", null));
						btn_vett.put("zona_1_fine", new MyButton(pnl_vett.get("zona_1_fine"), 0, 0, null, null, "Lista", 10));
						lbl_zona_1_fine_des = new MyLabel(pnl_vett.get("zona_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
						btn_vett.get("zona_1_clr").setFilterClear(context, txt_vett.get("zona_1_iniz"), txt_vett.get("zona_1_fine"), null, null, null, null);

				pnl_vett.put("pnl_zona_2", new MyPanel(pnl_vett.get("pnl_zone"),null,"Sottozona "+DESC_CLIFOR));
					pnl_vett.get("pnl_zona_2").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_2"), BoxLayout.PAGE_AXIS));

					pnl_vett.put("zona_2_iniz", new MyPanel(pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("zona_2_iniz", new MyLabel(pnl_vett.get("zona_2_iniz"), 1, 15, "Dalla zona", null, null));
						btn_vett.put("zona_2_lis", new MyButton(pnl_vett.get("zona_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
						btn_vett.get("zona_2_lis").setFilterQuery(conn, gl, null, "tabzone", "zona_2_lis");
						txt_vett.put("zona_2_iniz", new MyTextField(pnl_vett.get("zona_2_iniz"), 10, "W010", null));
						btn_vett.put("zona_2_iniz", new MyButton(pnl_vett.get("zona_2_iniz"), 0, 0, null, null, "Lista", 10));
						lbl_zona_2_iniz_des = new MyLabel(pnl_vett.get("zona_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

					pnl_vett.put("zona_2_fine", new MyPanel(pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("zona_2_fine", new MyLabel(pnl_vett.get("zona_2_fine"), 1, 15, "Alla zona", null, null));
						btn_vett.put("zona_2_clr", new MyButton(pnl_vett.get("zona_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
						txt_vett.put("zona_2_fine", new MyTextField(pnl_vett.get("zona_2_fine"), 10, "W010", null));
						btn_vett.put("zona_2_fine", new MyButton(pnl_vett.get("zona_2_fine"), 0, 0, null, null, "Lista", 10));
						lbl_zona_2_fine_des = new MyLabel(pnl_vett.get("zona_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
						btn_vett.get("zona_2_clr").setFilterClear(context, txt_vett.get("zona_2_iniz"), txt_vett.get("zona_2_fine"), null, null, null, null);

			pnl_vett.put("pnl_agepag", new MyPanel(pnl_vett.get("filtriagg"), null, null));
			pnl_vett.get("pnl_agepag").setLayout(new BoxLayout(pnl_vett.get("pnl_agepag"), BoxLayout.LINE_AXIS));

				pnl_vett.put("pnl_agente", new MyPanel(pnl_vett.get("pnl_agepag"),null,"Agente"));
				pnl_vett.get("pnl_agente").setLayout(new BoxLayout(pnl_vett.get("pnl_agente"), BoxLayout.PAGE_AXIS));

					pnl_vett.put("agenteiniz", new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("agenteiniz", new MyLabel(pnl_vett.get("agenteiniz"), 1, 15, "Dall' agente", null, null));
						btn_vett.put("agente_lis", new MyButton(pnl_vett.get("agenteiniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
						// Agent and payment multi-selects list tabage and tabpag, mapped to the
						// document header's agent and payment codes.
						btn_vett.get("agente_lis").setFilterQuery(conn, gl, null, "tabage", "agente_lis");
						txt_vett.put("agenteiniz", new MyTextField(pnl_vett.get("agenteiniz"), 10, "W010", null));
						btn_vett.put("agenteiniz", new MyButton(pnl_vett.get("agenteiniz"), 0, 0, null, null, "Lista", 10));
						lbl_agenteiniz_des = new MyLabel(pnl_vett.get("agenteiniz"), 1, 30, "", null, Globs.LBL_BORD_1);

					pnl_vett.put("agentefine", new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("agentefine", new MyLabel(pnl_vett.get("agentefine"), 1, 15, "All' agente", null, null));
						btn_vett.put("agente_clr", new MyButton(pnl_vett.get("agentefine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
						txt_vett.put("agentefine", new MyTextField(pnl_vett.get("agentefine"), 10, "W010", null));
						btn_vett.put("agentefine", new MyButton(pnl_vett.get("agentefine"), 0, 0, null, null, "Lista", 10));
						lbl_agentefine_des = new MyLabel(pnl_vett.get("agentefine"), 1, 30, "", null, Globs.LBL_BORD_1);
						btn_vett.get("agente_clr").setFilterClear(context, txt_vett.get("agenteiniz"), txt_vett.get("agentefine"), null, null, null, null);

				pnl_vett.put("pnl_pagam", new MyPanel(pnl_vett.get("pnl_agepag"),null,"Pagamento"));
				pnl_vett.get("pnl_pagam").setLayout(new BoxLayout(pnl_vett.get("pnl_pagam"), BoxLayout.PAGE_AXIS));

					pnl_vett.put("pagaminiz", new MyPanel(pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("pagaminiz", new MyLabel(pnl_vett.get("pagaminiz"), 1, 15, "Dal pagamento", null, null));
						btn_vett.put("pagam_lis", new MyButton(pnl_vett.get("pagaminiz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
						btn_vett.get("pagam_lis").setFilterQuery(conn, gl, null, "tabpag", "pagam_lis");
						txt_vett.put("pagaminiz", new MyTextField(pnl_vett.get("pagaminiz"), 10, "W010", null));
						btn_vett.put("pagaminiz", new MyButton(pnl_vett.get("pagaminiz"), 0, 0, null, null, "Lista", 10));
						lbl_pagaminiz_des = new MyLabel(pnl_vett.get("pagaminiz"), 1, 30, "", null, Globs.LBL_BORD_1);

					pnl_vett.put("pagamfine", new MyPanel(pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("pagamfine", new MyLabel(pnl_vett.get("pagamfine"), 1, 15, "Al pagamento", null, null));
						btn_vett.put("pagam_clr", new MyButton(pnl_vett.get("pagamfine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
						txt_vett.put("pagamfine", new MyTextField(pnl_vett.get("pagamfine"), 10, "W010", null));
						btn_vett.put("pagamfine", new MyButton(pnl_vett.get("pagamfine"), 0, 0, null, null, "Lista", 10));
						lbl_pagamfine_des = new MyLabel(pnl_vett.get("pagamfine"), 1, 30, "", null, Globs.LBL_BORD_1);
						btn_vett.get("pagam_clr").setFilterClear(context, txt_vett.get("pagaminiz"), txt_vett.get("pagamfine"), null, null, null, null);

			pnl_vett.put("pnl_destin", new MyPanel(pnl_vett.get("filtriagg"), null, "Destinazione"));
			pnl_vett.get("pnl_destin").setLayout(new BoxLayout(pnl_vett.get("pnl_destin"), BoxLayout.PAGE_AXIS));

				pnl_vett.put("destin_1_iniz", new MyPanel(pnl_vett.get("pnl_destin"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("destin_1_iniz", new MyLabel(pnl_vett.get("destin_1_iniz"), 1, 15, "Dalla destinazione", null, null));
					btn_vett.put("destin_1_lis", new MyButton(pnl_vett.get("destin_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
					// Destination multi-select showing destinations with their subject's name and
					// a type description from ConvColumn.convQueryCol. Its varind_type clause
					// starts at 0, and setDocType replaces it for the selected subject type.
					lp = new ListParams("varind");
					// Widths, titles and database columns are matched by position, eleven of each.
					lp.LARGCOLS = new Integer[] {250,60,250,250,120,80,80,80,80,220,180};
					lp.NAME_COLS = new String[] {"Soggetto", "Codice", "Denominazione", "Indirizzo", "Citt\u00e0", "Cellulare 1", "Cellulare 2", "Telefono 1", "Telefono 2", "e-mail", "Tipo Indirizzo"};
					lp.DB_COLS = new String[] {"clifor_ragsoc", "varind_code", "varind_ragsoc","varind_ragind", "varind_ragcom", "varind_telefono_1", "varind_telefono_2", "varind_telefono_3", "varind_telefono_4", "varind_email", "varind_type_desc"};
					lp.JOIN=" LEFT JOIN clifor ON varind_type = clifor_codetype AND varind_cliforcode = clifor_code";
					lp.QUERY_COLS="*, "+ConvColumn.convQueryCol("varind_type","varind_type_desc");
					lp.ORDERBY=" ORDER BY varind_type,varind_cliforcode,varind_code";
					lp.WHERE=" @AND varind_type = 0";
					btn_vett.get("destin_1_lis").setFilterQuery(conn, gl, lp, "varind", "destin_1_lis");
					txt_vett.put("destin_1_iniz", new MyTextField(pnl_vett.get("destin_1_iniz"), 10, "W010", null));
					btn_vett.put("destin_1_iniz", new MyButton(pnl_vett.get("destin_1_iniz"), 0, 0, null, null, "Lista", 10));
					lbl_destin_1_iniz_des = new MyLabel(pnl_vett.get("destin_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

				pnl_vett.put("destin_1_fine", new MyPanel(pnl_vett.get("pnl_destin"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
					lbl_vett.put("destin_1_fine", new MyLabel(pnl_vett.get("destin_1_fine"), 1, 15, "Alla destinazione", null, null));
					btn_vett.put("destin_1_clr", new MyButton(pnl_vett.get("destin_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
					txt_vett.put("destin_1_fine", new MyTextField(pnl_vett.get("destin_1_fine"), 10, "W010", null));
					btn_vett.put("destin_1_fine", new MyButton(pnl_vett.get("destin_1_fine"), 0, 0, null, null, "Lista", 10));
					lbl_destin_1_fine_des = new MyLabel(pnl_vett.get("destin_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
					btn_vett.get("destin_1_clr").setFilterClear(context, txt_vett.get("destin_1_iniz"), txt_vett.get("destin_1_fine"), null, null, null, null);

			pnl_vett.put("pnl_vettori", new MyPanel(pnl_vett.get("filtriagg"), null, null));
			pnl_vett.get("pnl_vettori").setLayout(new BoxLayout(pnl_vett.get("pnl_vettori"), BoxLayout.LINE_AXIS));

				pnl_vett.put("pnl_vettore_1", new MyPanel(pnl_vett.get("pnl_vettori"),null,"Vettore 1"));
				pnl_vett.get("pnl_vettore_1").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_1"), BoxLayout.PAGE_AXIS));

					pnl_vett.put("vettore_1_iniz", new MyPanel(pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("vettore_1_iniz", new MyLabel(pnl_vett.get("vettore_1_iniz"), 1, 15, "Dal vettore", null, null));
						btn_vett.put("vettore_1_lis", new MyButton(pnl_vett.get("vettore_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
						// Carrier lists query the general database connection Globs.DB.CONN_DBGEN
						// rather than conn.
						btn_vett.get("vettore_1_lis").setFilterQuery(Globs.DB.CONN_DBGEN, gl, null, "tabvett", "vettore_1_lis");
						txt_vett.put("vettore_1_iniz", new MyTextField(pnl_vett.get("vettore_1_iniz"), 10, "W010", null));
						btn_vett.put("vettore_1_iniz", new MyButton(pnl_vett.get("vettore_1_iniz"), 0, 0, null, null, "Lista", 10));
						lbl_vettore_1_iniz_des = new MyLabel(pnl_vett.get("vettore_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

					pnl_vett.put("vettore_1_fine", new MyPanel(pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("vettore_1_fine", new MyLabel(pnl_vett.get("vettore_1_fine"), 1, 15, "Al vettore", null, null));
						btn_vett.put("vettore_1_clr", new MyButton(pnl_vett.get("vettore_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
						txt_vett.put("vettore_1_fine", new MyTextField(pnl_vett.get("vettore_1_fine"), 10, "W010", null));
						btn_vett.put("vettore_1_fine", new MyButton(pnl_vett.get("vettore_1_fine"), 0, 0, null, null, "Lista", 10));
						lbl_vettore_1_fine_des = new MyLabel(pnl_vett.get("vettore_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
						btn_vett.get("vettore_1_clr").setFilterClear(context, txt_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_fine"), null, null, null, null);

				pnl_vett.put("pnl_vettore_2", new MyPanel(pnl_vett.get("pnl_vettori"),null,"Vettore 2"));
				pnl_vett.get("pnl_vettore_2").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_2"), BoxLayout.PAGE_AXIS));

					pnl_vett.put("vettore_2_iniz", new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("vettore_2_iniz", new MyLabel(pnl_vett.get("vettore_2_iniz"), 1, 15, "Dal vettore", null, null));
						btn_vett.put("vettore_2_lis", new MyButton(pnl_vett.get("vettore_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
						btn_vett.get("vettore_2_lis").setFilterQuery(Globs.DB.CONN_DBGEN, gl, null, "tabvett", "vettore_2_lis");
						txt_vett.put("vettore_2_iniz", new MyTextField(pnl_vett.get("vettore_2_iniz"), 10, "W010", null));
						btn_vett.put("vettore_2_iniz", new MyButton(pnl_vett.get("vettore_2_iniz"), 0, 0, null, null, "Lista", 10));
						lbl_vettore_2_iniz_des = new MyLabel(pnl_vett.get("vettore_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

					pnl_vett.put("vettore_2_fine", new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("vettore_2_fine", new MyLabel(pnl_vett.get("vettore_2_fine"), 1, 15, "Al vettore", null, null));
						btn_vett.put("vettore_2_clr", new MyButton(pnl_vett.get("vettore_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
						txt_vett.put("vettore_2_fine", new MyTextField(pnl_vett.get("vettore_2_fine"), 10, "W010", null));
						btn_vett.put("vettore_2_fine", new MyButton(pnl_vett.get("vettore_2_fine"), 0, 0, null, null, "Lista", 10));
						lbl_vettore_2_fine_des = new MyLabel(pnl_vett.get("vettore_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
						btn_vett.get("vettore_2_clr").setFilterClear(context, txt_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_fine"), null, null, null, null);

	}

	/**
	 * Closes the form. It disposes the containing dialog or removes the form from Main.tabprog,
	 * finalizes the toolbar, disconnects conn and clears context and baseform.
	 */
	@Override
	public void finalize() {
    	// Nothing is closed while the toolbar's exit button is disabled.
    	if (!baseform.getToolBar().btntb_exit.isEnabled()) return;
		System.out.println("Uscita "+gl.applic);
		// A form shown inside a JDialog is disposed with it; otherwise it is removed as a tab.
		if (context.getTopLevelAncestor() instanceof javax.swing.JDialog)
		    ((javax.swing.JDialog)context.getTopLevelAncestor()).dispose();
		else
			Main.tabprog.remove(context);		
		baseform.getToolBar().finalize();
		Globs.DB.disconnetti(conn,false);
		context = null;
		baseform = null;
	}


	/**
	 * Toolbar handler. btntb_progext opens, as a dialog, the maintenance program tied to the
	 * focused code field. Start and end fields of a pair open the same program. Every other
	 * toolbar button goes to the toolbar's own esegui with this form's connection and program
	 * name.
	 */
	private class TBListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			if (e.getSource() == baseform.getToolBar().btntb_progext)
			{
				if (getCompFocus() == txt_vett.get("codepro_iniz")) 
					MyClassLoader.execPrg(context,"ges0400", "", Gest_Lancio.VISMODE_DLG); 
				else
				if (getCompFocus() == txt_vett.get("codepro_fine")) 
					MyClassLoader.execPrg(context,"ges0400", "", Gest_Lancio.VISMODE_DLG);
				else
				if (getCompFocus() == txt_vett.get("doccodeiniz")) 
					MyClassLoader.execPrg(context,"ges2260", "", Gest_Lancio.VISMODE_DLG); 
				else
				if (getCompFocus() == txt_vett.get("doccodefine")) 
					MyClassLoader.execPrg(context,"ges2260", "", Gest_Lancio.VISMODE_DLG);
				else
				if (getCompFocus() == txt_vett.get("clifor_iniz")) {
					// Subject fields choose the program from TESDOC_TYPE 0 or 1 and open nothing
					// for any other subject type.
					if ( (TESDOC_TYPE != null) && (TESDOC_TYPE.equals(0)) )	 
						MyClassLoader.execPrg(context,"ges0200", "", Gest_Lancio.VISMODE_DLG); 
					else
						if ( (TESDOC_TYPE != null) && (TESDOC_TYPE.equals(1)) )	 
							MyClassLoader.execPrg(context,"ges0300", "", Gest_Lancio.VISMODE_DLG); 
				}
				else
				if (getCompFocus() == txt_vett.get("clifor_fine")) {
					if ( (TESDOC_TYPE != null) && (TESDOC_TYPE.equals(0)) )	 
						MyClassLoader.execPrg(context,"ges0200", "", Gest_Lancio.VISMODE_DLG); 
					else
						if ( (TESDOC_TYPE != null) && (TESDOC_TYPE.equals(1)) )	 
							MyClassLoader.execPrg(context,"ges0300", "", Gest_Lancio.VISMODE_DLG);
				}
				else
				if (getCompFocus() == txt_vett.get("codedep_iniz"))	 
					MyClassLoader.execPrg(context,"ges2500", "", Gest_Lancio.VISMODE_DLG); 
				else
				if (getCompFocus() == txt_vett.get("codedep_fine")) 
					MyClassLoader.execPrg(context,"ges2500", "", Gest_Lancio.VISMODE_DLG);
				else
				if (getCompFocus() == txt_vett.get("catpro_1_iniz")) 
					MyClassLoader.execPrg(context,"ges2400", "", Gest_Lancio.VISMODE_DLG); 
				else
				if (getCompFocus() == txt_vett.get("catpro_1_fine")) 
					MyClassLoader.execPrg(context,"ges2400", "", Gest_Lancio.VISMODE_DLG);
				else
				if (getCompFocus() == txt_vett.get("catpro_2_iniz")) 
					MyClassLoader.execPrg(context,"ges2400", "", Gest_Lancio.VISMODE_DLG); 
				else
				if (getCompFocus() == txt_vett.get("catpro_2_fine")) 
					MyClassLoader.execPrg(context,"ges2400", "", Gest_Lancio.VISMODE_DLG);
				else
				if (getCompFocus() == txt_vett.get("catpro_3_iniz")) 
					MyClassLoader.execPrg(context,"ges2400", "", Gest_Lancio.VISMODE_DLG); 
				else
				if (getCompFocus() == txt_vett.get("catpro_3_fine")) 
					MyClassLoader.execPrg(context,"ges2400", "", Gest_Lancio.VISMODE_DLG);
				else				
				if (getCompFocus() == txt_vett.get("gruppo_pro_iniz"))	 
					MyClassLoader.execPrg(context,"ges2460", "", Gest_Lancio.VISMODE_DLG); 
				else
				if (getCompFocus() == txt_vett.get("gruppo_pro_fine")) 
					MyClassLoader.execPrg(context,"ges2460", "", Gest_Lancio.VISMODE_DLG);
				else
				if (getCompFocus() == txt_vett.get("fornabit_1_iniz")) 
					MyClassLoader.execPrg(context,"ges0300", "", Gest_Lancio.VISMODE_DLG); 
				else
				if (getCompFocus() == txt_vett.get("fornabit_1_fine")) 
					MyClassLoader.execPrg(context,"ges0300", "", Gest_Lancio.VISMODE_DLG);
				else
				if (getCompFocus() == txt_vett.get("fornabit_2_iniz")) 
					MyClassLoader.execPrg(context,"ges0300", "", Gest_Lancio.VISMODE_DLG); 
				else
				if (getCompFocus() == txt_vett.get("fornabit_2_fine")) 
					MyClassLoader.execPrg(context,"ges0300", "", Gest_Lancio.VISMODE_DLG);
				else
				if (getCompFocus() == txt_vett.get("sconto_pro_iniz")) 
					MyClassLoader.execPrg(context,"ges2900", "", Gest_Lancio.VISMODE_DLG); 
				else
				if (getCompFocus() == txt_vett.get("sconto_pro_fine")) 
					MyClassLoader.execPrg(context,"ges2900", "", Gest_Lancio.VISMODE_DLG);
				else
				if (getCompFocus() == txt_vett.get("provv_pro_iniz")) 
					MyClassLoader.execPrg(context,"ges2800", "", Gest_Lancio.VISMODE_DLG); 
				else
				if (getCompFocus() == txt_vett.get("provv_pro_fine")) 
					MyClassLoader.execPrg(context,"ges2800", "", Gest_Lancio.VISMODE_DLG);
				else
				if (getCompFocus() == txt_vett.get("codiva_pro_iniz")) 
					MyClassLoader.execPrg(context,"ges2600", "", Gest_Lancio.VISMODE_DLG); 
				else
				if (getCompFocus() == txt_vett.get("codiva_pro_fine")) 
					MyClassLoader.execPrg(context,"ges2600", "", Gest_Lancio.VISMODE_DLG);
				else
				if (getCompFocus() == txt_vett.get("marca_pro_iniz")) 
					MyClassLoader.execPrg(context,"ges2480", "", Gest_Lancio.VISMODE_DLG); 
				else
				if (getCompFocus() == txt_vett.get("modello_pro_iniz")) 
					MyClassLoader.execPrg(context,"ges2490", "", Gest_Lancio.VISMODE_DLG);
				
				else
				if (getCompFocus() == txt_vett.get("categ_1_iniz")) 
					MyClassLoader.execPrg(context,"ges2410", "", Gest_Lancio.VISMODE_DLG); 
				else
				if (getCompFocus() == txt_vett.get("categ_1_fine")) 
					MyClassLoader.execPrg(context,"ges2410", "", Gest_Lancio.VISMODE_DLG);
				else
				if (getCompFocus() == txt_vett.get("categ_2_iniz")) 
					MyClassLoader.execPrg(context,"ges2410", "", Gest_Lancio.VISMODE_DLG); 
				else
				if (getCompFocus() == txt_vett.get("categ_2_fine")) 
					MyClassLoader.execPrg(context,"ges2410", "", Gest_Lancio.VISMODE_DLG);
				else

				if (getCompFocus() == txt_vett.get("gruppo_1_iniz")) 
					MyClassLoader.execPrg(context,"ges2450", "", Gest_Lancio.VISMODE_DLG); 
				else
				if (getCompFocus() == txt_vett.get("gruppo_1_fine")) 
					MyClassLoader.execPrg(context,"ges2450", "", Gest_Lancio.VISMODE_DLG);
				else
				if (getCompFocus() == txt_vett.get("gruppo_2_iniz")) 
					MyClassLoader.execPrg(context,"ges2450", "", Gest_Lancio.VISMODE_DLG); 
				else
				if (getCompFocus() == txt_vett.get("gruppo_2_fine")) 
					MyClassLoader.execPrg(context,"ges2450", "", Gest_Lancio.VISMODE_DLG);
				else

				if (getCompFocus() == txt_vett.get("zona_1_iniz")) 
					MyClassLoader.execPrg(context,"ges3500", "", Gest_Lancio.VISMODE_DLG); 
				else
				if (getCompFocus() == txt_vett.get("zona_1_fine")) 
					MyClassLoader.execPrg(context,"ges3500", "", Gest_Lancio.VISMODE_DLG);
				else
				if (getCompFocus() == txt_vett.get("zona_2_iniz")) 
					MyClassLoader.execPrg(context,"ges3500", "", Gest_Lancio.VISMODE_DLG); 
				else
				if (getCompFocus() == txt_vett.get("zona_2_fine")) 
					MyClassLoader.execPrg(context,"ges3500", "", Gest_Lancio.VISMODE_DLG);
				else

				if (getCompFocus() == txt_vett.get("agenteiniz")) 
					MyClassLoader.execPrg(context,"ges0100", "", Gest_Lancio.VISMODE_DLG); 
				else
				if (getCompFocus() == txt_vett.get("agentefine")) 
					MyClassLoader.execPrg(context,"ges0100", "", Gest_Lancio.VISMODE_DLG);
				else
				if (getCompFocus() == txt_vett.get("pagaminiz")) 
					MyClassLoader.execPrg(context,"ges3100", "", Gest_Lancio.VISMODE_DLG); 
				else
				if (getCompFocus() == txt_vett.get("pagamfine")) 
					MyClassLoader.execPrg(context,"ges3100", "", Gest_Lancio.VISMODE_DLG);
				else

				if (getCompFocus() == txt_vett.get("destin_1_iniz")) 
					MyClassLoader.execPrg(context,"ges3300", "", Gest_Lancio.VISMODE_DLG); 
				else
				if (getCompFocus() == txt_vett.get("destin_1_fine")) 
					MyClassLoader.execPrg(context,"ges3300", "", Gest_Lancio.VISMODE_DLG);
				else

				if (getCompFocus() == txt_vett.get("vettore_1_iniz")) 
					MyClassLoader.execPrg(context,"ges2550", "", Gest_Lancio.VISMODE_DLG); 
				else
				if (getCompFocus() == txt_vett.get("vettore_1_fine")) 
					MyClassLoader.execPrg(context,"ges2550", "", Gest_Lancio.VISMODE_DLG);
				else
				if (getCompFocus() == txt_vett.get("vettore_2_iniz")) 
					MyClassLoader.execPrg(context,"ges2550", "", Gest_Lancio.VISMODE_DLG); 
				else
				if (getCompFocus() == txt_vett.get("vettore_2_fine")) 
					MyClassLoader.execPrg(context,"ges2550", "", Gest_Lancio.VISMODE_DLG);
				
					
				getCompFocus().requestFocusInWindow();				
			}
			else
				baseform.getToolBar().esegui(context, conn, (JButton)e.getSource(), progname);
		}

	}

}
