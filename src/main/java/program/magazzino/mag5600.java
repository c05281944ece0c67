package program.magazzino;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Map;
import program.contabilitue0.Gest_Cont;
import program.db.Database;
import program.effetti.Gest_Eff;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.Popup_Flussi;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.provvigioni.Gest_Provv;

public class mag5600 extends Application {

	private static final long serialVersionUID = 1L;

	private String progname = "mag5600";
	
	public Connection conn = null;

	private MyFocusListener focusListener = new MyFocusListener();
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent e) {
		}
		@Override
		public void focusLost(FocusEvent e) {
			// Leaving a field calls settaText on that component, so its value is handled as soon
			// as focus moves away.
			settaText(e.getComponent());
		}
	}
	
	private ArrayList<Integer> vett_docgen_typesogg = null; // vettore di tipologie contabili (ciclo, vendite, altri)
	private ArrayList<Integer> vett_docgen_typedoc = null; // vettore di tipi documento (ordini, proforma, preventivi .. )
	
	private String WHERE = null;
	private String OLD_WHERE = "";
	private String DESC_CLIFOR = "Soggetto";
	private Integer TESDOC_TYPE = null; // Tipo Cliente o Tipo Fornitore
	private Integer SAVE_CLIFORINIZ = 0;
	private Integer SAVE_CLIFORFINE = 0;
	
	private String currdate = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
	
	private MyLabel lbl_codedep_iniz_des = null;
	private MyLabel lbl_codedep_fine_des = null;
	private MyLabel lbl_codepro_iniz_des = null;
	private MyLabel lbl_codepro_fine_des = null;	
	private MyLabel lbl_doccodeiniz_des = null;
	private MyLabel lbl_doccodefine_des = null;
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	private MyLabel lbl_codlis_des = null;
	private MyLabel lbl_varindiniz_des = null;
	private MyLabel lbl_varindfine_des = null;
	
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
	private MyLabel lbl_vettore_2_iniz_des = null;

	private MyTableInput table = null;
	private MyTableModel table_model = null;
	private MyTableInputColumns table_model_col = null;

	private MyLabel lbl_countlista = null;

	private String[] DOCTYPE_ITEMS = {"Ordini"};
	
	private String[] ORDERBY_ITEMS = {"Data Documento", "Codice soggetto", "Ragione Sociale", "Destinazione"};

	public Lis_Form baseform = null;
	private Print_Export export = null;
	private Popup_Flussi pop_flussi = null;
	
	public Gest_Mag gestmag = null;
	public Gest_Cont gestcon = null;
	public Gest_Eff gesteff = null;
	public Gest_Provv gestprovv = null;

	public void setType() {
		// Il tipo soggetto selezionato determina il filtro sul bottone Cliente/Fornitore
		if (cmb_vett.get("causmag_typesogg").getSelectedIndex() == 0) {
			// With no subject type chosen, the filter clifor_codetype = -1 is applied to the
			// Cliente/Fornitore button.
			TESDOC_TYPE = null;
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = -1");
		} else if (cmb_vett.get("causmag_typesogg").getSelectedIndex()-1 == 0) {
			TESDOC_TYPE = 0;
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = " + TESDOC_TYPE);
		} else if (cmb_vett.get("causmag_typesogg").getSelectedIndex()-1 == 1) {
			TESDOC_TYPE = 1;
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = " + TESDOC_TYPE);
		} else if (cmb_vett.get("causmag_typesogg").getSelectedIndex()-1 == 2) {
			// Type 2 still sets TESDOC_TYPE, but the Cliente/Fornitore button gets the same
			// clifor_codetype = -1 filter as the no-selection case.
			TESDOC_TYPE = 2;
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = -1");			
		}
		// The document filter depends on the same combo, so it is rebuilt every time the subject
		// type changes.
		settaDocType();
	}
	
	// Filtra i documenti in base al tipo soggetto e, per gli ordini, al tipo documento
	private void settaDocType() {
		// Every combo index except 2 (type 1) filters on causmag_typesogg = 0, including the
		// no-selection and type 2 cases.
		String where = " @AND causmag_typesogg = 0"; 
		if (cmb_vett.get("causmag_typesogg").getSelectedIndex()-1 == 1)
			where = " @AND causmag_typesogg = 1"; 		
		// DOCTYPE_ITEMS holds only "Ordini", so index 0 is the only choice and the tabdoc_typedoc
		// = 1 condition is always added.
		if (cmb_vett.get("doctype").getSelectedIndex() == 0) { // ORDINI
			where += " @AND tabdoc_typedoc = 1";
		}
		btn_vett.get("doccode_lis").setFilterWhere(where);
	}
	
	public void setAllDocs(boolean state) {
		chk_vett.get("allselect").setSelected(state);
		// While "select all" is checked the table is disabled, so the full selection set below
		// cannot be changed by hand.
		table.setEnabled(!chk_vett.get("allselect").isSelected());
		// An empty table returns here, because setRowSelectionInterval(0, -1) would be an invalid
		// range.
		if (table.getRowCount() <=0 )
			return;
		if (chk_vett.get("allselect").isSelected())
			table.setRowSelectionInterval(0, table.getRowCount()-1);
		else
			table.clearSelection();		
	}		
	
	// Costruttore
	public mag5600(Gest_Lancio gl, String args) {
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// Without a connection the constructor stops before initialize(), so none of the
		// components or helpers are created.
		if (conn == null) {
			Globs.mexbox(this.context, "Errore", "Errore nella connessione al Database!", 0);
			return;
		}
		this.gl = gl;
		this.gc = new Gest_Color(gl.applic);
		// initialize() must run before gc.setComponents, settaeventi and settaPredef, because
		// those use the components it builds.
		initialize();
				
		gc.setComponents(this);
		settaeventi();
		settaPredef();
	}

	// Impostazione dati di default
	@Override
	public void settaPredef() {
		String docdate = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
		// A date is filled in only when its field is visible, so hidden date fields keep their
		// current content.
		if (txt_vett.get("docdateiniz").isVisible())
			txt_vett.get("docdateiniz").setMyText(docdate);
		if (txt_vett.get("docdatefine").isVisible())
			txt_vett.get("docdatefine").setMyText(docdate);
		// Applica il FilterWhere al bottone Cliente/Fornitore in base al Type Soggetto
		setType();
		this.gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
		settacampi(Globs.MODE_NOPRINT, true);
	}

	// Ritorna la colonna su cui eseguire l'Order-By
	public String getOrderByCol() {
		String col = "";
		// Every order keeps tesdoc_date and tesdoc_num as the last keys, so documents are sorted
		// the same way inside each group. An index outside 0 to 3 returns an empty string.
		if (cmb_vett.get("printorder").getSelectedIndex() == 0)
			col="tesdoc_date ASC,tesdoc_num ASC";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 1)
			col="tesdoc_cliforcode ASC,tesdoc_date ASC,tesdoc_num ASC";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 2)
			col="tesdoc_clifordesc ASC,tesdoc_date ASC,tesdoc_num ASC";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 3)
			col="tesdoc_coddes_1 ASC,tesdoc_cliforcode ASC,tesdoc_date ASC,tesdoc_num ASC";
		return col;
	}

	@Override
	public void settaStato() {
		// Labels, text fields, buttons and combos follow baseform.stato_dati. Check boxes, radio
		// buttons and panels are passed only to setKeysData.
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet())
			entry.getValue().setEnabled(this.baseform.stato_dati);
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
			entry.getValue().setEnabled(this.baseform.stato_dati);
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet())
			entry.getValue().setEnabled(this.baseform.stato_dati);
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
			entry.getValue().setEnabled(this.baseform.stato_dati);
		this.gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett,
				txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}		
}
