package program.magazzino;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;
import javax.swing.JOptionPane;
import program.db.Database;
import program.db.aziendali.Abildocs;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Varind;
import program.db.generali.Tabvett;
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
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;

public class mag5300 extends Application {
	
	class MyFocusListener implements FocusListener {
		
		public void focusGained(FocusEvent e) {
		}

		/**
		 * Each focus loss revalidates only the field that lost focus.
		 */
		public void focusLost(FocusEvent e) {
			settaText(e.getComponent());
		}
	}

	private static final long serialVersionUID = 1L;
	private String progname = "mag5300";
	public Connection conn = null;
	private MyFocusListener focusListener = new MyFocusListener();
	private ArrayList<Integer> vett_docgen_typesogg = null;
	private ArrayList<Integer> vett_docgen_typedoc = null;
	private String WHERE = null;
	private String OLD_WHERE = "";
	private String DESC_CLIFOR = "Soggetto";
	private String TESDOC_CODE = "";
	private ArrayList<MyHashMap> abildocs_doc = null;
	private Integer SAVE_CLIFORINIZ = 0;
	private Integer SAVE_CLIFORFINE = 0;
	//labels
	private MyLabel lbl_doccodeiniz_des = null;
	private MyLabel lbl_doccodefine_des = null;
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	private MyLabel lbl_codlis_des = null;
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
	private MyLabel lbl_zonadest_iniz_des = null;
	private MyLabel lbl_zonadest_fine_des = null;
	private MyLabel lbl_vettore_1_iniz_des = null;
	private MyLabel lbl_vettore_1_fine_des = null;
	private MyLabel lbl_vettore_2_iniz_des = null;
	private MyLabel lbl_vettore_2_fine_des = null;
	//tabelle
	private MyTableInput table = null;
	private MyTableModel table_model = null;
	private MyTableInputColumns table_model_col = null;
	//labels
	private MyLabel lbl_countlista = null;
	//costanti private
	private static String[] TIPOSTAMPA_ITEMS = {"Eliminazione ordini", "Ripristino riferimenti"};
	private static String[] ORDEVAS_ITEMS = {"Completamente evasi", "Completamente inevasi", "Parzialmente evasi"};
	private static String[] RIGEVAS_ITEMS = {"Righe completamente evase", "Righe completamente inevase", "Righe parzialmente evase"};
	//componenti principali
	public Lis_Form baseform = null;
	private Print_Export export = null;

	@SuppressWarnings("unused")
	public mag5300(Gest_Lancio gl, String args) {
		//connessione al db
		conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn);
   		// Without a connection the constructor stops before any component is built.
   		if(conn==null) {
   			Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
   			return;
   		}
   		this.gl = gl;
   		gc = new Gest_Color(gl.applic);
  		//inizializzo i componenti
   		initialize();
		//setto i componenti
	    gc.setComponents(this);
	    // The list of authorized documents is loaded after the components are set up. settaText
	    // skips the authorization check while this list is null.
	    abildocs_doc = Abildocs.getDocAut(conn,gl.applic);
		//setto gli eventi
	    settaeventi();
		//setto i valori predefiniti
		settaPredef();
   	}
	
	/**
	 * Selecting all documents disables the table so the user cannot change single rows. The row
	 * selection is then set to cover every row, or cleared. An empty table only gets its enabled
	 * state updated.
	 */
	public void setAllDocs(boolean selected) {
		chk_vett.get("allselect").setSelected(selected);
		table.setEnabled(!chk_vett.get("allselect").isSelected());
		if(table.getRowCount()<=0)
			return;
		if(chk_vett.get("allselect").isSelected())
			table.setRowSelectionInterval(0,table.getRowCount()-1);
		else
			table.clearSelection();
	}

	/**
	 * The first two order states in ORDEVAS_ITEMS (completely fulfilled or unfulfilled) force the
	 * row filter back to its first item and lock it. The row filter can only be chosen for the
	 * partially fulfilled state.
	 */
	public void settaComboEvas() {
		if(cmb_vett.get("ordevas").getSelectedIndex()==0 || cmb_vett.get("ordevas").getSelectedIndex()==1) {
			cmb_vett.get("rigevas").setSelectedIndex(0);
			cmb_vett.get("rigevas").setEnabled(false);			
		}
		else
			cmb_vett.get("rigevas").setEnabled(true);
	}
	
   	//settaPredef
   	public void settaPredef() {
   		//settata data da azienda
   		String docdateiniz = Globs.AZIENDA.getString("azienda_annogest")+"-01-01";
   		String docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,true);
   		if(txt_vett.get("docdateiniz").isVisible())
   			txt_vett.get("docdateiniz").setMyText(docdateiniz);
   		if(txt_vett.get("docdatefine").isVisible())
   			txt_vett.get("docdatefine").setMyText(docdatefine);
   		//puliuscco i campi
   		gl.setKeysData(gl.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
   		settacampi(Globs.MODE_NOPRINT,true);
   		settaComboEvas();
   	}
   	
   	//getOrderByCol
   	public String getOrderByCol() {
   		String col = "";
		return col;
   	}

   	/**
   	 * Enables or disables labels, text fields, buttons and combos from baseform.stato_dati.
   	 * settaComboEvas runs afterwards so the row filter combo can be locked again.
   	 */
   	public void settaStato() {
   		for(Map.Entry<String,MyLabel> entry : lbl_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
		for(Map.Entry<String,MyTextField> entry : txt_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
		for(Map.Entry<String,MyButton> entry : btn_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);		
		for(Map.Entry<String,MyComboBox> entry : cmb_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
		settaComboEvas();
		gl.setKeysData(gl.OPT_STATE,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
	}
	
	/**
	 * Fills each description label from its lookup table and applies the rules between fields. It
	 * is called with the component that lost focus, or with null to revalidate everything.
	 */
	public void settaText(Component comp) {
		try {
			ResultSet tabdoc = null;
	   		// A null comp means a full refresh, so every field is validated. Otherwise only the
	   		// field that lost focus is checked, and only if its text changed. An empty code is
	   		// never looked up.
	   		if( (comp==null||comp.equals(txt_vett.get("doccodeiniz")) && txt_vett.get("doccodeiniz").isTextChanged()) 
	   			&& !txt_vett.get("doccodeiniz").getText().isEmpty() ) {
	   			tabdoc = Tabdoc.findrecord(conn,txt_vett.get("doccodeiniz").getText());
	   			lbl_doccodeiniz_des.setText(Globs.STR_NODATA);
	   			if(tabdoc!=null) {
					// Only documents whose tabdoc_typedoc equals 1 are accepted here. Any other
					// type clears the field and its label and sends focus back to it.
					if( tabdoc.getInt("tabdoc_typedoc") != 1 ) {
						txt_vett.get("doccodeiniz").setText(Globs.DEF_STRING);
						lbl_doccodeiniz_des.setText(Globs.DEF_STRING);
						baseform.setFocus(txt_vett.get("doccodeiniz"));
						Globs.mexbox(context,"Attenzione","Tipo di documento non valido!",JOptionPane.WARNING_MESSAGE);
					}
					else {
						if( abildocs_doc!=null && !Abildocs.checkDocAut(context,tabdoc.getString("tabdoc_code"),abildocs_doc,null,false) ) {
							txt_vett.get("doccodeiniz").setText(Globs.DEF_STRING);
							lbl_doccodeiniz_des.setText(Globs.DEF_STRING);
							baseform.setFocus(txt_vett.get("doccodeiniz"));
							Globs.mexbox(context,"Attenzione","L'utlizzo del documento corrente non è autorizzato!",JOptionPane.ERROR_MESSAGE);
							// Returning here skips the doccodefine check and all the lookups below
							// it for this call. The ResultSet read in this block is also not
							// closed on this path.
							return;
						}
						lbl_doccodeiniz_des.setText(tabdoc.getString("tabdoc_descript"));
					}
				}
	   		}
	   		if( (comp==null||comp.equals(txt_vett.get("doccodefine")) && txt_vett.get("doccodefine").isTextChanged()) 
	   			&& !txt_vett.get("doccodefine").getText().isEmpty() ) {
	   			tabdoc = Tabdoc.findrecord(conn,txt_vett.get("doccodefine").getText());
	   			lbl_doccodefine_des.setText(Globs.STR_NODATA);
	   			if(tabdoc!=null) {
					if( tabdoc.getInt("tabdoc_typedoc") != 1 ) {
						txt_vett.get("doccodefine").setText(Globs.DEF_STRING);
						lbl_doccodefine_des.setText(Globs.DEF_STRING);
						baseform.setFocus(txt_vett.get("doccodefine"));
						Globs.mexbox(context,"Attenzione","Tipo di documento non valido!",JOptionPane.WARNING_MESSAGE);
					}
					else {
						if( abildocs_doc!=null && !Abildocs.checkDocAut(context,tabdoc.getString("tabdoc_code"),abildocs_doc,null,false) ) {
							txt_vett.get("doccodefine").setText(Globs.DEF_STRING);
							lbl_doccodefine_des.setText(Globs.DEF_STRING);
							baseform.setFocus(txt_vett.get("doccodefine"));
							Globs.mexbox(context,"Attenzione","L'utlizzo del documento corrente non è autorizzato!",JOptionPane.ERROR_MESSAGE);
							return;
						}
						lbl_doccodefine_des.setText(tabdoc.getString("tabdoc_descript"));
					}
				}
	   		}
			// Only the last ResultSet assigned is closed. When both document codes are checked,
			// the one read for doccodeiniz is replaced by the second lookup.
			if(tabdoc!=null) tabdoc.close();
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
		}
	   	// Unlike the document-code checks above, this test has no null guard on its second branch:
	   	// with comp null and destin_1_iniz unchanged, comp.equals(...) is evaluated on null. The
	   	// destination lookup runs only when both party codes are set and equal, because a
	   	// destination belongs to one single party.
	   	if( ((comp==null||comp.equals(txt_vett.get("destin_1_iniz")) && txt_vett.get("destin_1_iniz").isTextChanged()) ||
	   		(comp.equals(txt_vett.get("destin_1_fine")) && txt_vett.get("destin_1_fine").isTextChanged())) &&
	   		 !txt_vett.get("clifor_code_iniz").getInt().equals(Globs.DEF_INT) && !txt_vett.get("clifor_code_fine").getInt().equals(Globs.DEF_INT) && txt_vett.get("clifor_code_iniz").getInt().equals(txt_vett.get("clifor_code_fine").getInt()) ) {
	   		//controlli
	   		Integer varind_type = null;
	   		if( cmb_vett.get("clifor_type").getSelectedIndex()==Clifor.TYPE_CLI ) varind_type = 0;
	   		else if( cmb_vett.get("clifor_type").getSelectedIndex()==Clifor.TYPE_FOR ) varind_type = 1;
	   		if(varind_type!=null) {
		   		Varind.findrecord_obj(conn,varind_type,txt_vett.get("clifor_code_iniz"),txt_vett.get("destin_1_iniz"),lbl_destin_1_iniz_des,Globs.STR_CAMPOINIZ);
		   		Varind.findrecord_obj(conn,varind_type,txt_vett.get("clifor_code_iniz"),txt_vett.get("destin_1_fine"),lbl_destin_1_fine_des,Globs.STR_CAMPOFINE);
	   		}
	   	}
	   	//controlli
   		if(cmb_vett.get("clifor_type").getSelectedIndex()==0) {
   			txt_vett.get("clifor_code_iniz").setText(Globs.DEF_STRING);
   	   		txt_vett.get("clifor_code_fine").setText(Globs.DEF_STRING);
   		}
   		else {
   			// The party type passed to the lookup is the combo index minus one. Index 0 is handled
   			// separately above and clears both party codes instead.
   			if(comp==null || (comp.equals(txt_vett.get("clifor_code_iniz")) && txt_vett.get("clifor_code_iniz").isTextChanged()) ) Clifor.findrecord_obj(conn,cmb_vett.get("clifor_type").getSelectedIndex()-1,txt_vett.get("clifor_code_iniz"),lbl_clifor_iniz_des,Globs.STR_CAMPOINIZ);
			if(comp==null || (comp.equals(txt_vett.get("clifor_code_fine")) && txt_vett.get("clifor_code_fine").isTextChanged()) ) Clifor.findrecord_obj(conn,cmb_vett.get("clifor_type").getSelectedIndex()-1,txt_vett.get("clifor_code_fine"),lbl_clifor_fine_des,Globs.STR_CAMPOFINE);
   		}
   		if(comp==null || (comp.equals(txt_vett.get("categ_1_iniz")) && txt_vett.get("categ_1_iniz").isTextChanged()) ) Catclifor.findrecord_obj(conn,txt_vett.get("categ_1_iniz"),lbl_categ_1_iniz_des,Globs.STR_CAMPOINIZ);
   		if(comp==null || (comp.equals(txt_vett.get("categ_1_fine")) && txt_vett.get("categ_1_fine").isTextChanged()) ) Catclifor.findrecord_obj(conn,txt_vett.get("categ_1_fine"),lbl_categ_1_fine_des,Globs.STR_CAMPOFINE);
   		if(comp==null || (comp.equals(txt_vett.get("categ_2_iniz")) && txt_vett.get("categ_2_iniz").isTextChanged()) ) Catclifor.findrecord_obj(conn,txt_vett.get("categ_2_iniz"),lbl_categ_2_iniz_des,Globs.STR_CAMPOINIZ);
		if(comp==null || (comp.equals(txt_vett.get("categ_2_fine")) && txt_vett.get("categ_2_fine").isTextChanged()) ) Catclifor.findrecord_obj(conn,txt_vett.get("categ_2_fine"),lbl_categ_2_fine_des,Globs.STR_CAMPOFINE);
   		if(comp==null || (comp.equals(txt_vett.get("gruppo_1_iniz")) && txt_vett.get("gruppo_1_iniz").isTextChanged()) ) Grpclifor.findrecord_obj(conn,txt_vett.get("gruppo_1_iniz"),lbl_gruppo_1_iniz_des,Globs.STR_CAMPOINIZ);
		if(comp==null || (comp.equals(txt_vett.get("gruppo_1_fine")) && txt_vett.get("gruppo_1_fine").isTextChanged()) ) Grpclifor.findrecord_obj(conn,txt_vett.get("gruppo_1_fine"),lbl_gruppo_1_fine_des,Globs.STR_CAMPOFINE);
   		if(comp==null || (comp.equals(txt_vett.get("gruppo_2_iniz")) && txt_vett.get("gruppo_2_iniz").isTextChanged()) ) Grpclifor.findrecord_obj(conn,txt_vett.get("gruppo_2_iniz"),lbl_gruppo_2_iniz_des,Globs.STR_CAMPOINIZ);
		if(comp==null || (comp.equals(txt_vett.get("gruppo_2_fine")) && txt_vett.get("gruppo_2_fine").isTextChanged()) ) Grpclifor.findrecord_obj(conn,txt_vett.get("gruppo_2_fine"),lbl_gruppo_2_fine_des,Globs.STR_CAMPOFINE);
   		if(comp==null || (comp.equals(txt_vett.get("zona_1_iniz")) && txt_vett.get("zona_1_iniz").isTextChanged()) ) Tabzone.findrecord_obj(conn,txt_vett.get("zona_1_iniz"),lbl_zona_1_iniz_des,Globs.STR_CAMPOINIZ);
		if(comp==null || (comp.equals(txt_vett.get("zona_1_fine")) && txt_vett.get("zona_1_fine").isTextChanged()) ) Tabzone.findrecord_obj(conn,txt_vett.get("zona_1_fine"),lbl_zona_1_fine_des,Globs.STR_CAMPOFINE);
   		if(comp==null || (comp.equals(txt_vett.get("zona_2_iniz")) && txt_vett.get("zona_2_iniz").isTextChanged()) ) Tabzone.findrecord_obj(conn,txt_vett.get("zona_2_iniz"),lbl_zona_2_iniz_des,Globs.STR_CAMPOINIZ);
		if(comp==null || (comp.equals(txt_vett.get("zona_2_fine")) && txt_vett.get("zona_2_fine").isTextChanged()) ) Tabzone.findrecord_obj(conn,txt_vett.get("zona_2_fine"),lbl_zona_2_fine_des,Globs.STR_CAMPOFINE);
   		if(comp==null || (comp.equals(txt_vett.get("zonadest_iniz")) && txt_vett.get("zonadest_iniz").isTextChanged()) ) Tabzone.findrecord_obj(conn,txt_vett.get("zonadest_iniz"),lbl_zonadest_iniz_des,Globs.STR_CAMPOINIZ);
		if(comp==null || (comp.equals(txt_vett.get("zonadest_fine")) && txt_vett.get("zonadest_fine").isTextChanged()) ) Tabzone.findrecord_obj(conn,txt_vett.get("zonadest_fine"),lbl_zonadest_fine_des,Globs.STR_CAMPOFINE);
   		if(comp==null || (comp.equals(txt_vett.get("agenteiniz")) && txt_vett.get("agenteiniz").isTextChanged()) ) Tabage.findrecord_obj(conn,txt_vett.get("agenteiniz"),lbl_agenteiniz_des,Globs.STR_CAMPOINIZ);
		if(comp==null || (comp.equals(txt_vett.get("agentefine")) && txt_vett.get("agentefine").isTextChanged()) ) Tabage.findrecord_obj(conn,txt_vett.get("agentefine"),lbl_agentefine_des,Globs.STR_CAMPOFINE);
   		if(comp==null || (comp.equals(txt_vett.get("pagaminiz")) && txt_vett.get("pagaminiz").isTextChanged()) ) Tabpag.findrecord_obj(conn,txt_vett.get("pagaminiz"),lbl_pagaminiz_des,Globs.STR_CAMPOINIZ);
		if(comp==null || (comp.equals(txt_vett.get("pagamfine")) && txt_vett.get("pagamfine").isTextChanged()) ) Tabpag.findrecord_obj(conn,txt_vett.get("pagamfine"),lbl_pagamfine_des,Globs.STR_CAMPOFINE);
   		if(comp==null || (comp.equals(txt_vett.get("vettore_1_iniz")) && txt_vett.get("vettore_1_iniz").isTextChanged()) ) Tabvett.findrecord_obj(txt_vett.get("vettore_1_iniz"),lbl_vettore_1_iniz_des,Globs.STR_CAMPOINIZ);
		if(comp==null || (comp.equals(txt_vett.get("vettore_1_fine")) && txt_vett.get("vettore_1_fine").isTextChanged()) ) Tabvett.findrecord_obj(txt_vett.get("vettore_1_fine"),lbl_vettore_1_fine_des,Globs.STR_CAMPOFINE);
   		if(comp==null || (comp.equals(txt_vett.get("vettore_2_iniz")) && txt_vett.get("vettore_2_iniz").isTextChanged()) ) Tabvett.findrecord_obj(txt_vett.get("vettore_2_iniz"),lbl_vettore_2_iniz_des,Globs.STR_CAMPOINIZ);
		if(comp==null || (comp.equals(txt_vett.get("vettore_2_fine")) && txt_vett.get("vettore_2_fine").isTextChanged()) ) Tabvett.findrecord_obj(txt_vett.get("vettore_2_fine"),lbl_vettore_2_fine_des,Globs.STR_CAMPOFINE);
		//filtro del bottone destinazioni in base a clifor_code_iniz e clifor_code_fine
   		if( !SAVE_CLIFORINIZ.equals(txt_vett.get("clifor_code_iniz").getInt()) || !SAVE_CLIFORFINE.equals(txt_vett.get("clifor_code_fine").getInt()) ) {
   			SAVE_CLIFORINIZ = txt_vett.get("clifor_code_iniz").getInt();
   			SAVE_CLIFORFINE = txt_vett.get("clifor_code_fine").getInt();
   			Integer varind_type = null;
	   		// The combo index is shifted by one, so index 1 gives 0 and index 2 gives 1. At index
	   		// 0 varind_type stays null and is concatenated into the filter text as "null".
	   		if( cmb_vett.get("clifor_type").getSelectedIndex()-1==0 ) varind_type = 0;
	   		else if( cmb_vett.get("clifor_type").getSelectedIndex()-1==1 ) varind_type = 1;
   			// The destination filter is limited to one party only when start and end codes are
   			// equal, for example 120 and 120. For a range such as 120..150 the filter uses
   			// varind_type = -1, which matches no destination at all.
   			if( SAVE_CLIFORINIZ.equals(SAVE_CLIFORFINE) )
		   		btn_vett.get("destin_1_lis").setFilterWhere(" @AND varind_type = " + varind_type + " @AND " + "varind_cliforcode" + " = " + SAVE_CLIFORINIZ);
		   	else
		   		btn_vett.get("destin_1_lis").setFilterWhere(" @AND varind_type = -1");
   		}
	}
	
	/**
	 * Does nothing until baseform exists. When the open mode is rejected, only the enabled state
	 * is refreshed. Otherwise all descriptions are also reloaded through settaText(null).
	 */
	public void settacampi(int openmode,boolean settaval) {
		if(baseform == null)
			return;
		boolean ret = baseform.setOpenMode(openmode,settaval);
		if(!ret) {
			settaStato();
			return;
		}
		settaStato();
		settaText(null);
	}
	
	public Boolean checkChiavi() {
		return true;
   	}
	
	public Boolean checkDati() {
		// When the end document field is hidden, a start document code is required. When both
		// fields are visible, both may be left empty.
		if( !txt_vett.get("doccodefine").isVisible() && txt_vett.get("doccodeiniz").getText().isEmpty() ) {
			Globs.mexbox(context,"Attenzione","Codice documento obbligatorio!",JOptionPane.WARNING_MESSAGE);
			txt_vett.get("doccodeiniz").requestFocusInWindow();
			return false;
		}
		return true;
	}
}
