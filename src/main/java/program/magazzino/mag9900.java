package program.magazzino;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JOptionPane;

import program.db.Database;
import program.db.aziendali.Abildocs;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;

public class mag9900 extends Application {
	private static final long serialVersionUID = 1L;

	private String progname = "mag9900";
	public Connection conn = null;
	
	class MyFocusListener implements FocusListener
	{
		@Override
		public void focusGained(FocusEvent arg0) {
		}

		@Override
		public void focusLost(FocusEvent arg0) {
			// Refreshes the description label tied to the field that lost focus.
			settaText(arg0.getComponent());
		}
	}

	private MyFocusListener focusListener = new MyFocusListener();
	private ArrayList<Integer> vett_docgen_typesogg = null;
	private ArrayList<Integer> vett_docgen_typedoc = null;
	
	private String WHERE = null;
	private String DESC_CLIFOR = "Soggetto";
	private Integer TESDOC_TYPE = null;
	private ArrayList<MyHashMap> abildocs_doc = null;
	private Double CF_TOTDOC = Globs.DEF_DOUBLE;

	private MyLabel lbl_doccodeiniz_des = null;
	private MyLabel lbl_doccodefine_des = null;
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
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
	private MyLabel lbl_docpaginiz_des = null;
	private MyLabel lbl_docpagfine_des = null;
	private MyLabel lbl_vettore_1_iniz_des = null;
	private MyLabel lbl_vettore_1_fine_des = null;
	private MyLabel lbl_vettore_2_iniz_des = null;
	private MyLabel lbl_vettore_2_fine_des = null;

	private String[] ELABORA_ITEMS = {"Elimina documenti", "Copia documenti", "Copia ed elimina documenti"};
	private String[] ORDERBY_ITEMS = {"Data e numero", "Tipo documento", "Tipo Intestatario", "Codice soggetto", "Denominazione soggetto",
									 "Agente", "Pagamento", "Vettore"};
	private String[] DOCFATT_ITEMS = {"Tutti i documenti", "Solo documenti fatturati", "Solo documenti non fatturati"};
	
	public Lis_Form baseform = null;
	private Print_Export export = null;
	
	// Maps the subject-type combo (first entry = all) to the document type filter
	public void setType() {
		// Index 0 clears the filter to null, which stands for no restriction on document type
		// rather than type 0.
		if(this.cmb_vett.get("causmag_typesogg").getSelectedIndex()==0) {
			this.TESDOC_TYPE = null;
		}
		// Combo index 0 means all subject types; indexes 1..3 map to TESDOC_TYPE 0..2. Any other
		// index leaves the previous value untouched, so a longer combo list needs another branch
		// here.
		if(this.cmb_vett.get("causmag_typesogg").getSelectedIndex()-1==0) {
			this.TESDOC_TYPE = 0;
		}else if(this.cmb_vett.get("causmag_typesogg").getSelectedIndex()-1==1) {
			this.TESDOC_TYPE = 1;
		}else if(this.cmb_vett.get("causmag_typesogg").getSelectedIndex()-1==2) {
			this.TESDOC_TYPE = 2;
		}
	}
	
	public mag9900(Gest_Lancio gl, String args) {
		// Without a company database connection the form is not built at all: initialize, events
		// and defaults are skipped and the object is left unusable.
		this.conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if(this.conn==null)
		{
			Globs.mexbox(this.context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		this.gc = new Gest_Color(gl.applic);
		initialize();
		this.gc.setComponents(this);
		// Loaded after initialize so the components exist; the list holds the documents this
		// application is authorised for.
		this.abildocs_doc = Abildocs.getDocAut(this.conn, this.gl.applic);
		settaeventi();
		// Defaults are applied before the document-type combos are filled, so the combos start
		// from their own initial selection.
		settaPredef();
		GlobsMag.setComboTabdoc(this.cmb_vett.get("docpagtype"), 2, 1);
		GlobsMag.setComboTabdoc(this.cmb_vett.get("doctype"), 1, 1);
	}
	
	
	/**
	 * Shows the parameter panels for the chosen operation: index 0 delete only, 1 copy only, 2
	 * copy then delete shows both. Any other index leaves visibility unchanged.
	 */
	public void settaElaborazione() {
		if(this.cmb_vett.get("elabora").getSelectedIndex()==0) {
			this.pnl_vett.get("pnl_deletepar").setVisible(true);
			this.pnl_vett.get("pnl_copypar").setVisible(false);
		}else if(this.cmb_vett.get("elabora").getSelectedIndex()==1) {
			this.pnl_vett.get("pnl_deletepar").setVisible(false);
			this.pnl_vett.get("pnl_copypar").setVisible(true);
		}else if(this.cmb_vett.get("elabora").getSelectedIndex()==2) {
			this.pnl_vett.get("pnl_deletepar").setVisible(true);
			this.pnl_vett.get("pnl_copypar").setVisible(true);
		}
	}
	
	
	@Override
	public void settaPredef()
	{
		String docdateiniz = "";
		String docdatefine = "";
		// The start date is January 1 of the management year, e.g. year 2024 gives "2024-01-01";
		// the end date is today.
		docdateiniz = Globs.AZIENDA.getString("azienda_annogest")+"-"+"01"+"-"+"01";
		docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,true);
		// Dates are filled only into visible fields, so a hidden date field keeps whatever it
		// held.
		if(this.txt_vett.get("docdateiniz").isVisible())   this.txt_vett.get("docdateiniz").setMyText(docdateiniz);
		if(this.txt_vett.get("docdatefine").isVisible())   this.txt_vett.get("docdatefine").setMyText(docdatefine);
		settacampi(Globs.MODE_NOPRINT, true);
		this.gl.setKeysData(Gest_Lancio.OPT_NULL,this.lbl_vett, this.txt_vett, this.txa_vett, this.btn_vett, this.cmb_vett, this.chk_vett, this.rad_vett, this.pnl_vett);
		// Called after defaults so the panel visibility matches the combo selection set by the
		// defaults.
		settaElaborazione();
		// A null component refreshes the descriptions of every field rather than one.
		settaText(null);
	}

	/**
	 * The combo index selects the SQL ORDER BY fragment, in the same order as ORDERBY_ITEMS. An
	 * index outside 0..7 yields an empty string, so callers must handle having no ordering.
	 */
	public String getOrderByCol() {
		String col = "";

		// Date and number sort together so documents from the same day keep their numbering order.
		if(this.cmb_vett.get("printorder").getSelectedIndex()==0) col = "tesdoc_date ASC,tesdoc_num ASC";
		else if(this.cmb_vett.get("printorder").getSelectedIndex()==1) col = "tesdoc_typesogg";	
		else if(this.cmb_vett.get("printorder").getSelectedIndex()==2) col = "causmag_typesogg";
		else if(this.cmb_vett.get("printorder").getSelectedIndex()==3) col = "clifor_code";
		else if(this.cmb_vett.get("printorder").getSelectedIndex()==4) col = "clifor_ragsoc";
		else if(this.cmb_vett.get("printorder").getSelectedIndex()==5) col = "tesdoc_codage";
		else if(this.cmb_vett.get("printorder").getSelectedIndex()==6) col = "tesdoc_codpag";	
		else if(this.cmb_vett.get("printorder").getSelectedIndex()==7) col = "tesdoc_codvett_1";

		return col;
	}
	
	
	@Override
	public void settaStato()
	{
		// Every label, text field, button and combo follows the form's data state; checkboxes,
		// radios and text areas are left to setKeysData below.
		Iterator<Map.Entry<String,MyLabel>> it_lbl = this.lbl_vett.entrySet().iterator();
		while(it_lbl.hasNext()) it_lbl.next().getValue().setEnabled(this.baseform.stato_dati);
		Iterator<Map.Entry<String,MyTextField>> it_txt = this.txt_vett.entrySet().iterator();
		while(it_txt.hasNext()) it_txt.next().getValue().setEnabled(this.baseform.stato_dati);
		Iterator<Map.Entry<String,MyButton>> it_btn = this.btn_vett.entrySet().iterator();
		while(it_btn.hasNext()) it_btn.next().getValue().setEnabled(this.baseform.stato_dati);
		Iterator<Map.Entry<String,MyComboBox>> it_cmb = this.cmb_vett.entrySet().iterator();
		while(it_cmb.hasNext()) it_cmb.next().getValue().setEnabled(this.baseform.stato_dati);
		this.gl.setKeysData(Gest_Lancio.OPT_STATE,this.lbl_vett, this.txt_vett, this.txa_vett, this.btn_vett, this.cmb_vett, this.chk_vett, this.rad_vett, this.pnl_vett);
	}
}
