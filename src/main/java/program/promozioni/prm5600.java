package program.promozioni;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Map;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import program.contabilitue0.Gest_Cont;
import program.db.Database;
import program.db.aziendali.Abildocs;
import program.effetti.Gest_Eff;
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
import program.magazzino.Gest_Mag;
import program.magazzino.GlobsMag;
import program.provvigioni.Gest_Provv;

public class prm5600 extends Application {

//*********************************** FOCUS
	class MyFocusListener implements FocusListener { 
		public void focusGained(FocusEvent e) { }
	    public void focusLost(FocusEvent e) { settaText(e.getComponent()); }
	}
	private static final long serialVersionUID = 1L;
	private String progname = "prm5600";
//*********************************** CONNESSIONE DATABASE
	public Connection conn = null;
//*********************************** LENTE
	private MyFocusListener focusListener = new MyFocusListener();
//*********************************** VARIABILI GENERALI	
	private ArrayList<Integer> vett_docgen_typesogg = null;
	private ArrayList<Integer> vett_docgen_typedoc = null;
	private String WHERE = null;
	private String OLD_WHERE = "";
	private String DESC_CLIFOR = "Soggetto";
	private String TESDOC_CODE = "";
	private Integer TESDOC_TYPE = null;
	private ArrayList<MyHashMap> abildocs_doc = null;
	private String MOVMAG_IMPORTO = Globs.DEF_STRING;
	private String MOVMAG_PREZZO = Globs.DEF_STRING;
	private Double CF_TOTDOC = Globs.DEF_DOUBLE;
//*********************************** VARIABILI DI COMODO
	private MyLabel lbl_doccodeiniz_des = null;
	private MyLabel lbl_doccodefine_des = null;
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	private MyLabel lbl_varindiniz_des = null;
	private MyLabel lbl_varindfine_des = null;
	private MyLabel lbl_card_code_iniz_des = null;  
	private MyLabel lbl_card_code_fine_des = null;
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
//*********************************** VARIABILI DI TABELLA
	private MyTableInput table = null;
	private MyTableModel table_model = null;
	private MyTableInputColumns table_model_col = null;
	private MyLabel lbl_countlista = null;
	private MyLabel lbl_tot_imp = null;
	private MyLabel lbl_tot_iva = null;
	private MyLabel lbl_tot_doc = null;
//*********************************** MENU DOCUMENTI MODIFICABILI
	private MyButton btn_funzdoc = null;
	private JPopupMenu popup_funzdoc = null;
	private JMenuItem popup_funzdoc_docmod = null;
	private JMenuItem popup_funzdoc_fatmod = null;
	private JMenuItem popup_funzdoc_rifmod = null;
//*********************************** COMBO 
	private String[] TYPEMOV_ITEMS = {"Tutte le righe", "Righe di Articoli", "Righe di Estemporanei", "Righe di Commento" };
	private String[] OPER_ITEMS = {"Contiene", "Inizia per" };
	private String[] ORDERBY_ITEMS = {"Nessun Ordinamento", "Tipo documento", "Tipo Intestatario", "Codice soggetto", "Denominazione soggetto", "Agente", "Pagamento", "Vettore" };
	private String[] DOCFATT_ITEMS = {"Tutti i documenti", "Solo documenti fatturati", "Solo documenti non fatturati" };
//  ############################################   ##############################################
//	###############################          CLASSI ESTERNE          ##############################  
//	############################################   ##############################################
	public Lis_Form baseform = null;
	private Print_Export export = null;
	public Gest_Mag gestmag = null;
	public Gest_Cont gestcon = null;
	public Gest_Eff gesteff = null;
	public Gest_Provv gestprovv = null;
	
//  ############################################   ##############################################
//	###############################          METODI SUI TIPI SOGGETTO          ##################### 
//	############################################   ##############################################

	//Setta il tipo di soggetto selezionato e modifica la where del DocCode
	public void setType() {
		// Combo index 0 means no subject type: TESDOC_TYPE stays null and the subject lookup is
		// filtered on code type -1, so no subject is offered until a type is chosen.
		if (cmb_vett.get("causmag_typesogg").getSelectedIndex()==0) {
			TESDOC_TYPE = null; 
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = -1");
		}
		else if (cmb_vett.get("causmag_typesogg").getSelectedIndex()-1==0) {
			TESDOC_TYPE = 0;
			btn_vett.get("clifor_lis").setFilterWhere(new StringBuilder(" @AND clifor_codetype = ").append(TESDOC_TYPE).toString());
		}
		else if (cmb_vett.get("causmag_typesogg").getSelectedIndex()-1==1) {
			TESDOC_TYPE = 1;
			btn_vett.get("clifor_lis").setFilterWhere(new StringBuilder(" @AND clifor_codetype = ").append(TESDOC_TYPE).toString());
		}
		else if (cmb_vett.get("causmag_typesogg").getSelectedIndex()-1==2) {
			TESDOC_TYPE = 2;
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = -1");
		}
		
		// The document code filter is built from the subject type and the document type; both
		// conditions are appended with the " @AND" prefix the lookup buttons use.
		String where = Globs.DEF_STRING;
		if (TESDOC_TYPE!=null)
			where = new StringBuilder(" @AND causmag_typesogg = ").append(TESDOC_TYPE).toString();
		// The document type combo is shifted by one like the subject combo: index 3 filters
		// tabdoc_typedoc = 2. Index 0 keeps every type except -1.
		if (cmb_vett.get("doctype").getSelectedIndex() > 0)
			where = where.concat(new StringBuilder(" @AND tabdoc_typedoc = ").append(cmb_vett.get("doctype").getSelectedIndex()-1).toString());
		else
			where = where.concat(" @AND tabdoc_typedoc <> -1");
		// where starts from a non-null default and is only ever extended, so the filter is always
		// applied here.
		if (where!=null)
			btn_vett.get("doccode_lis").setFilterWhere(where);
	}
	
	//Seleziona o deseleziona tutti i documenti
	public void setAllDocs(boolean state) {
		// The checkbox is set first because the lines that follow read its state, not the
		// argument.
		chk_vett.get("allselect").setSelected(state);
		// While everything is selected the table is disabled, so a click cannot change the
		// selection by hand.
		table.setEnabled(!chk_vett.get("allselect").isSelected());
		// With no rows an interval 0..-1 would be invalid, so the method stops after updating the
		// checkbox and the table.
		if (table.getRowCount()<=0)
			return;
		
		if (chk_vett.get("allselect").isSelected()) {
			table.setRowSelectionInterval(0, table.getRowCount()-1);
			// The document function menu acts on the rows picked by hand, so it is switched off
			// while every row is selected.
			btn_funzdoc.setEnabled(false);
		}
		else {
			table.clearSelection();
			btn_funzdoc.setEnabled(true);
		}
	}
	
	//Costruttore
	public prm5600(Gest_Lancio gl, String args) {
		// collegamento al database
		this.conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// Without a connection the constructor stops before gl, gc and the form are set up, so the
		// object is left incomplete.
		if (conn==null) {
			Globs.mexbox(this.context, "Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		gc = new Gest_Color(gl.applic);

		// Inizializzo la basefom
		initialize();
		// setto i componenti
		gc.setComponents(this);

		// The enabled documents are loaded after the components are built and before the events
		// and defaults that may use them.
		abildocs_doc = Abildocs.getDocAut(conn, gl.applic);

		// Setto gli eventi
		settaeventi();
		// Defaults are set after the events, so settaText(null) inside settaPredef sees the final
		// listeners and filters.
		settaPredef();

		// combobox del tipo di pagamento
		GlobsMag.setComboTabdoc(cmb_vett.get("docpagtype"), 2, 1);

		// Mi preparo la struttura x legger i valori nei campi
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett,btn_vett, cmb_vett, chk_vett, rad_vett,pnl_vett);

		// combobox del tipo di documento
		GlobsMag.setComboTabdoc(cmb_vett.get("doctype"), 1, 1);
	}
	
	//Inizializza i parameteri del programma
	public void settaPredef() {
		// The start date is 1 January of the management year, so azienda_annogest 2023 gives
		// "2023-01-01". The end date is the current date.
		String docdateiniz = new StringBuilder(String.valueOf(Globs.AZIENDA.getString("azienda_annogest"))).append("-01-01").toString();
		String docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
		// Date fields are written only when visible, since a hidden field keeps whatever value it
		// already had.
		if (txt_vett.get("docdateiniz").isVisible()) 
			txt_vett.get("docdateiniz").setMyText(docdateiniz);
		if (txt_vett.get("docdatefine").isVisible())
			txt_vett.get("docdatefine").setMyText(docdatefine);
		settacampi(Globs.MODE_NOPRINT,true);
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett,btn_vett, cmb_vett, chk_vett, rad_vett,pnl_vett);
		// A null component refreshes every description label at once, not just the one that lost
		// focus.
		settaText(null);
	}
	
	//Ritorna la colonna su cui fare l'ordinameno
	public String getOrderByCol() {
		String col = ""; 
		// The position in ORDERBY_ITEMS maps to a column: index 1 "Tipo documento" sorts on
		// tesdoc_typesogg, index 2 on causmag_typesogg. Index 0 and any out-of-range index return
		// "", meaning no ordering.
		if (cmb_vett.get("printorder").getSelectedIndex() == 0) 
			col = "";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 1) 
			col = "tesdoc_typesogg";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 2) 
			col = "causmag_typesogg";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 3) 
			col = "clifor_code";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 4) 
			col = "clifor_ragsoc";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 5) 
			col = "tesdoc_codage";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 6) 
			col = "tesdoc_codpag";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 7) 
			col = "tesdoc_codvett_1";
		return col;
	}
	
    //Cambia lo stato dei componenti abilitando/disabilitando il loro editable
	public void settaStato() {
		// Labels, text fields, buttons and combos follow the same data state. Checkboxes, text
		// areas and panels are left as they are.
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) 
		    entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) 
		    entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) 
		    entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) 
		    entry.getValue().setEnabled(baseform.stato_dati);
		// The key data is taken again after the enabled flags change, with OPT_STATE instead of
		// OPT_NULL.
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett,btn_vett, cmb_vett, chk_vett, rad_vett,pnl_vett);
	}
	
}
