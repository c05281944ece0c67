package program.magazzino;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map.Entry;
import javax.swing.JOptionPane;
import program.contabilitue0.Gest_Cont;
import program.db.Database;
import program.effetti.Gest_Eff;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.Popup_Flussi;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.provvigioni.Gest_Provv;

public class mag2020 extends Application {
	
	/**
	 * On focus loss the component is passed to settaText.
	 */
	class MyFocusListener implements FocusListener {
	    @Override
	    public void focusGained(FocusEvent arg0) {
	    }
	    @Override
	    public void focusLost(FocusEvent arg0) {
	    	settaText(arg0.getComponent());
	    }
	}
	
	private static final long serialVersionUID = 1L;
	
	private String progname = "mag2020";
	
	public Connection conn = null;
	
	private MyFocusListener focusListener = new MyFocusListener();
	
	private ArrayList<Integer> vett_docgen_typesogg = null,vett_docgen_typedoc = null;
	
	private String WHERE = null,OLD_WHERE = "";
	private String DESC_CLIFOR = "Soggetto";
	private Integer TESDOC_TYPE = null;
	private Integer SAVE_CLIFORINIZ = 0,SAVE_CLIFORFINE = 0;
	
	private String currdate = Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATE,false);
	
	private String VETTPERS = null;
	
	private MyHashMap FF_VALUES = null,CT_VALUES = null,CC_VALUES = null,CR_VALUES = null,CF_VALUES = null;
	
	private MyLabel lbl_codedep_iniz_des = null,lbl_codedep_fine_des = null,
			lbl_codepro_iniz_des = null,lbl_codepro_fine_des = null,
			lbl_doccodeiniz_des = null,lbl_doccodefine_des = null,
			lbl_clifor_iniz_des = null,lbl_clifor_fine_des = null,
			lbl_codlis_des = null,
			lbl_varindiniz_des = null,lbl_varindfine_des = null,
			lbl_catpro_1_iniz_des = null,lbl_catpro_1_fine_des = null,lbl_catpro_2_iniz_des = null,lbl_catpro_2_fine_des = null,
			lbl_catpro_3_iniz_des = null,lbl_catpro_3_fine_des = null,
			lbl_gruppo_pro_iniz_des = null,lbl_gruppo_pro_fine_des = null,
			lbl_fornabit_1_iniz_des = null,lbl_fornabit_1_fine_des = null,lbl_fornabit_2_iniz_des = null,lbl_fornabit_2_fine_des = null,
			lbl_sconto_pro_iniz_des = null,lbl_sconto_pro_fine_des = null,
			lbl_provv_pro_iniz_des = null,lbl_provv_pro_fine_des = null,
			lbl_codiva_pro_iniz_des = null,lbl_codiva_pro_fine_des = null,
			lbl_categ_1_iniz_des = null,lbl_categ_1_fine_des = null,
			lbl_categ_2_iniz_des = null,lbl_categ_2_fine_des = null,
			lbl_gruppo_1_iniz_des = null,lbl_gruppo_1_fine_des = null,
			lbl_gruppo_2_iniz_des = null,lbl_gruppo_2_fine_des = null,
			lbl_zona_1_iniz_des = null,lbl_zona_1_fine_des = null,
			lbl_zona_2_iniz_des = null,lbl_zona_2_fine_des = null,
			lbl_agenteiniz_des = null,lbl_agentefine_des = null,
			lbl_pagaminiz_des = null,lbl_pagamfine_des = null,
			lbl_destin_1_iniz_des = null,lbl_destin_1_fine_des = null,
			lbl_vettore_1_iniz_des = null,lbl_vettore_2_iniz_des = null;
	
	private MyTableInput table = null;
	private MyTableModel table_model = null;
	private MyTableInputColumns table_model_col = null;
	private MyLabel lbl_countlista = null;
	
	private String[] DOCTYPE_ITEMS = {"DDT e Fatture","DDT, Fatture e Corrispettivi","Solo Fatture","Solo DDT"};
	private String[] ORDERBY_ITEMS = {"Data Documento","Codice soggetto","Ragione Sociale","Destinazione"};
	
	public Lis_Form baseform = null;
	
	private Print_Export export = null;
	private Popup_Flussi pop_flussi = null;
	
	public Gest_Mag gestmag = null;
	public Gest_Cont gestcon = null;
	public Gest_Eff gesteff = null;
	public Gest_Provv gestprovv = null;
	
	public void setType() {
		if (cmb_vett.get("causmag_typesogg").getSelectedIndex()==0) {
			// clienti e fornitori
			TESDOC_TYPE = null;
			// Index 0 covers both customers and suppliers, so the subject lookup gets a codetype
			// of -1 and TESDOC_TYPE stays null.
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = -1");
		}
		else if (cmb_vett.get("causmag_typesogg").getSelectedIndex()-1 == 0) {
			// clienti
			TESDOC_TYPE = 0;
			btn_vett.get("clifor_lis").setFilterWhere(new StringBuilder(" @AND clifor_codetype = ").append(TESDOC_TYPE).toString());// siccome vogliamo solo clienti
		}
		else if (cmb_vett.get("causmag_typesogg").getSelectedIndex()-1 == 1) {
			// fornitori
			TESDOC_TYPE = 1;
			btn_vett.get("clifor_lis").setFilterWhere(new StringBuilder(" @AND clifor_codetype = ").append(TESDOC_TYPE).toString());// siccome vogliamo solo fornitori
		}
		else if (cmb_vett.get("causmag_typesogg").getSelectedIndex()-1 == 2) {
			// generico
			TESDOC_TYPE = 2;
			// The "generico" branch sets TESDOC_TYPE to 2 but filters the subject lookup with
			// codetype -1, the same as index 0.
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = -1");
		}
		// The document filter also reads the subject combo, so it is rebuilt whenever the subject
		// type changes.
		this.settaDocType();
	}
	
	private void settaDocType() {
		// Default restricts the document list to causmag_typesogg 0; only combo index 2
		// (fornitori) switches it to 1, so "all" (index 0) and "generico" (index 3) also filter on
		// 0.
		String where = " @AND causmag_typesogg = 0";
		if (cmb_vett.get("causmag_typesogg").getSelectedIndex()-1 == 1)
			where = " @AND causmag_typesogg = 1";
		// Each branch mirrors DOCTYPE_ITEMS in order; if that array is reordered, these indexes
		// must change with it.
		if (cmb_vett.get("doctype").getSelectedIndex()==0) {
			// fatture e ddt di vendita
			where = where.concat(" @AND (tabdoc_typedoc = 2 OR tabdoc_typedoc = 3 OR tabdoc_typedoc = 4)");// siccome DDT e Fatture di vendita
		}
		else if (cmb_vett.get("doctype").getSelectedIndex()==1) {
			// fatture, ddt di vendita e corrispettivi
			where = where.concat(" @AND (tabdoc_typedoc = 2 OR tabdoc_typedoc = 3 OR tabdoc_typedoc = 6 OR tabdoc_typedoc = 4)");// siccome DDT e Fatture di vendita più i corrispettivi
		}
		else if (cmb_vett.get("doctype").getSelectedIndex()==2) {
			// solo fattura di vendita
			where = where.concat(" @AND tabdoc_typedoc = 4");// siccome solo fattura di vendita
		}
		else if (cmb_vett.get("doctype").getSelectedIndex()==3) {
			// solo ddt di vendita
			where = where.concat(" @AND (tabdoc_typedoc = 2 OR tabdoc_typedoc = 3)");// siccome solo DDT di vendita
		}
		// The filter is applied even when no doctype index matches, leaving only the
		// causmag_typesogg condition.
		btn_vett.get("doccode_lis").setFilterWhere(where);
	}
	
	public void setAllDocs(boolean state) {
		chk_vett.get("allselect").setSelected(state);
		// disabilito i checkRow
		table.setEnabled(!chk_vett.get("allselect").isSelected());
		// With an empty table, setRowSelectionInterval(0,-1) would be invalid, so we return before
		// touching the selection.
		if (table.getRowCount()<=0)
			return;
		if (chk_vett.get("allselect").isSelected()) {
			table.setRowSelectionInterval(0, table.getRowCount()-1);
		}
		else {
			table.clearSelection();
		}
	}
	
	public mag2020(Gest_Lancio gl,String args) {
		conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn);
		// On a failed connection the constructor returns early, so no components, listeners or
		// defaults are set up and the form is unusable.
		if (conn==null) {
			Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		VETTPERS = Gest_Lancio.getTmpFixValue(gl.confapp,"VETTPERS",Gest_Lancio.PAR_VALUE);
		// Order matters: components must exist before colors, events and defaults are applied to
		// them.
		initialize();
		gc.setComponents(this);
		settaeventi();
		settaPredef();
	}
	
	@Override
	public void settaPredef() {
		String docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,true);
		// The year comes from the management year of the company, not from today, so the start
		// date can fall in a different year from the end date. For example, management year 2023
		// and today 15/03/2024 give 2023-03-01.
		String docdateiniz =  new StringBuilder(String.valueOf(Globs.AZIENDA.getString("azienda_annogest"))).append("-").append(Globs.getCampoData(2,docdatefine)).append("-01").toString();
		// dal primo del mese corrente alla data odierna
		if (txt_vett.get("docdateiniz").isVisible())
			txt_vett.get("docdateiniz").setMyText(docdateiniz);
		if (txt_vett.get("docdatefine").isVisible())
			txt_vett.get("docdatefine").setMyText(docdatefine);
		// This must run before setKeysData, which restores saved values; the lookup filters are
		// then set for the combo state already in place.
		this.setType();// setto anche l'ultimo tipo doc che abbiamo selezionato
		gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
		// The DACHSER panel is shown only when VETTPERS equals DACHSER, ignoring case; a null
		// setting hides it.
		if (VETTPERS==null || !VETTPERS.equalsIgnoreCase("DACHSER"))
			Globs.setPanelCompVisible(pnl_vett.get("pnl_dachser"),false);
		else
			Globs.setPanelCompVisible(pnl_vett.get("pnl_dachser"),true);
		if (VETTPERS==null || !VETTPERS.equalsIgnoreCase("STEF"))
			;
		else
			;
		settacampi(Globs.MODE_NOPRINT,true);
	}
	
	public String getOrderByCol() {
		// The ordering always ends on tesdoc_date then tesdoc_num, so rows with equal leading keys
		// come out in a stable order. An index outside 0..3 returns an empty string.
		String col = "";// si parte con order by ASC e si finisce con le chiavi
		if (cmb_vett.get("printorder").getSelectedIndex()==0)// data doc
			col = "tesdoc_date ASC,tesdoc_num ASC";
		else if (cmb_vett.get("printorder").getSelectedIndex()==1)// clifor
			col = "tesdoc_cliforcode ASC,tesdoc_date ASC,tesdoc_num ASC";
		else if (cmb_vett.get("printorder").getSelectedIndex()==2)// desc clifor
			col = "tesdoc_clifordesc ASC,tesdoc_date ASC,tesdoc_num ASC";
		else if (cmb_vett.get("printorder").getSelectedIndex()==3)// destinaz.
			col = "tesdoc_coddes_1 ASC,tesdoc_cliforcode ASC,tesdoc_date ASC,tesdoc_num ASC";
		return col;
	}
	
	@Override
	public void settaStato() {
		// Every label, text field, button and combo follows baseform.stato_dati; checkboxes,
		// radios and panels are handled only through setKeysData below.
		Iterator<Entry<String,MyLabel>> itlbl = lbl_vett.entrySet().iterator();
		while (itlbl.hasNext()) {
			Entry<String,MyLabel> entry = itlbl.next();
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		Iterator<Entry<String,MyTextField>> ittxt = txt_vett.entrySet().iterator();
		while (ittxt.hasNext()) {
			Entry<String,MyTextField> entry = ittxt.next();
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		Iterator<Entry<String,MyButton>> itbtn = btn_vett.entrySet().iterator();
		while (itbtn.hasNext()) {
			Entry<String,MyButton> entry = itbtn.next();
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		Iterator<Entry<String,MyComboBox>> itcmb = cmb_vett.entrySet().iterator();
		while (itcmb.hasNext()) {
			Entry<String,MyComboBox> entry = itcmb.next();
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		gl.setKeysData(Gest_Lancio.OPT_STATE,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
	}
}
