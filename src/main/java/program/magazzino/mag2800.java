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

public class mag2800 extends Application {

	private static final long serialVersionUID = 1L;

	private String progname = "mag2800";
	public Connection conn = null;
	
	private ArrayList<Integer> vett_docgen_typesogg = null;
	private ArrayList<Integer> vett_docgen_typedoc = null;
	
	private String DESC_CLIFOR = "Soggetto";
	
	private String TESDOC_CODE = "";
	private Integer TESDOC_TYPE = null;
	
	private MyLabel lbl_message = null;
	private MyLabel lbl_codepro_iniz_des = null;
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
	 * Item order is significant. setTipoStampa selects panels by index into this array.
	 */
	private String[] TIPOSTAMPA_ITEMS = {"Statistica Mensile del Fatturato",
										 "Statistica Mensile del Fatturato per Agente",
										 "Statistica Mensile del Fatturato per Destinazione",
										 "Statistica Settimanale del Fatturato per Agente"};
	/**
	 * Item order is significant. setDocType maps each index to its tabdoc_typedoc condition, and
	 * setTipoStampa selects index 7 directly.
	 */
	private String[] DOCTYPE_ITEMS = {"Fatture e Note di Credito",
									  "Fatture",
									  "DdT - Bolle",
									  "Note di Credito",
									  "Inventari","Ordini",
									  "Preventivi - Offerte",
									  "Tutti i documenti"};

	private String[] ANNICONFR_ITEMS = {"Nessuno","1 anno", "2 anni","3 anni"};
	private String[] PROVVIG_TYPE_ITEMS = {"Riepiloga tutti i documenti", "Solo documenti con provvigione"};
	private String[] CATRAGGR_TYPE_ITEMS = {"Categorie 1, 2 e 3", "Categorie 1 e 2", "Categoria 1"};

	
	
	public Lis_Form baseform = null;


	/**
	 * Opens its own company-database connection. If it fails, the constructor returns after the
	 * error box. No components are built and no events are bound, so nothing else in this form may
	 * be used.
	 */
	public mag2800(Gest_Lancio gl,String args) {
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// gl must be stored before Gest_Color is created, because gc reads gl.applic. initialize
		// must build the maps before colouring, event binding and defaults touch them.
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
		settaeventi();
		settaPredef();
	}
	

	@Override
	public void settaPredef() {
		lbl_message.setForeground(Color.RED);
		
		// The start date is 1 January of the company's management year. For a year of 2025 this
		// gives "2025-01-01". The end date is today.
		String docdateiniz = (Globs.AZIENDA.getString("azienda_annogest")) + "-01-01";
		String docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);

		// Hidden date fields are left untouched, so only the visible ones get defaults.
		if (txt_vett.get("docdateiniz").isVisible()) {
			txt_vett.get("docdateiniz").setMyText(docdateiniz);
		}
		if (txt_vett.get("docdatefine").isVisible()) {
			txt_vett.get("docdatefine").setMyText(docdatefine);
		}
		
		// The reference period defaults to month 1 of the management year.
		txt_vett.get("rifmese").setText("1");
		txt_vett.get("rifanno").setText(Globs.AZIENDA.getString("azienda_annogest"));
		
		// Both OPT_NULL and OPT_VALUE are passed to gl over the full set of component maps, in
		// this order.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
		gl.setKeysData(Gest_Lancio.OPT_VALUE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
		
		// Fields are set up in no-print mode before the combo-driven rules run.
		settacampi(Globs.MODE_NOPRINT,true);
		
		setDocType();

		setTipoStampa();
	}
	


	/**
	 * Re-evaluates a field when it loses focus by passing the component to settaText. Gaining
	 * focus does nothing.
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

	
	private MyHashMap giornisett = null;
	
	private MyFocusListener focusListener = new MyFocusListener();

	
	/**
	 * Resets doctype to its first entry, then shows only the panels that apply to the selected
	 * report layout. Report index 3 hides the document date range and shows the reference month.
	 * It then forces "Tutti i documenti" and no comparison years.
	 */
	private void setTipoStampa() {
		cmb_vett.get("doctype").setSelectedIndex(0);
		// Indexes match the order of TIPOSTAMPA_ITEMS. A new report entry needs its own branch
		// here, or the panels stay as they were.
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
	

	/**
	 * Rebuilds the WHERE fragments of the lookup buttons from the current combo selections. It
	 * must run again whenever causmag_typesogg or doctype changes, or the lookups keep filtering
	 * on the old choice.
	 */
	public void setDocType() {
		TESDOC_TYPE = cmb_vett.get("causmag_typesogg").getSelectedIndex();
		
    	MyButton btn = btn_vett.get("clifor_lis");
    	// The clifor lookup is always filtered by the selected subject-type index. Keep that
    	// combo's item order in step with the clifor_codetype values.
    	btn.setFilterWhere(" @AND clifor_codetype = "+TESDOC_TYPE);
    	
    	if (TESDOC_TYPE.equals(0)) {
        	btn = btn_vett.get("destin_1_lis");
        	btn.setFilterWhere(" @AND varind_type = 0");	
    	}
    	else if (TESDOC_TYPE.equals(1)) {
        	btn = btn_vett.get("destin_1_lis");
        	btn.setFilterWhere(" @AND varind_type = 1");	
    	}
    	
    	// The filter starts from Globs.DEF_STRING. Each selection then appends an " @AND ..."
    	// fragment to it.
    	String filtro = Globs.DEF_STRING;
    	
		// Only indexes 0 and 1 of causmag_typesogg add a subject-type condition. Any other index
		// leaves the filter empty here.
		if (TESDOC_TYPE.equals(0))	{
			filtro = " @AND causmag_typesogg = 0";
		}
		else if (TESDOC_TYPE.equals(1)) {
			filtro = " @AND causmag_typesogg = 1";
		}

		// Each index follows the order of DOCTYPE_ITEMS. Index 7, the last entry, adds no
		// document-type condition, so only the subject-type filter applies.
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
	
	@Override
	public void settaStato() {
		Iterator iter = null;
		String key = Globs.DEF_STRING;
		
		iter = lbl_vett.keySet().iterator();
		while (iter.hasNext()) {
			// The maps are read with raw iterators. Each value is cast to the component type of
			// its map, so a map holding another type fails here with ClassCastException.
			key = (String) iter.next();
			((MyLabel) lbl_vett.get(key)).setEnabled(baseform.stato_dati);
		}
		iter = txt_vett.keySet().iterator();
		while (iter.hasNext()) {
			key = (String) iter.next();
			((MyTextField) txt_vett.get(key)).setEnabled(baseform.stato_dati);
		}
		iter = btn_vett.keySet().iterator();
		while (iter.hasNext()) {
			key = (String) iter.next();
			((MyButton) btn_vett.get(key)).setEnabled(baseform.stato_dati);
		}
		iter = cmb_vett.keySet().iterator();
		while (iter.hasNext()) {
			key = (String) iter.next();
			((MyComboBox) cmb_vett.get(key)).setEnabled(baseform.stato_dati);
		}
		iter = chk_vett.keySet().iterator();
		while (iter.hasNext()) {
			key = (String) iter.next();
			((MyCheckBox) chk_vett.get(key)).setEnabled(baseform.stato_dati);
		}
		
		gl.setKeysData(gl.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}
	

	private Print_Export export = null;
	
	public String getOrderByCol() {
		String orderby = Globs.DEF_STRING;
		
		return orderby;
	}

}
