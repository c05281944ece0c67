package program.magazzino;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import program.db.Database;
import program.db.aziendali.Anapro;
import program.db.aziendali.Catprod;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpprod;
import program.db.aziendali.Tabdepos;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabmarca;
import program.db.aziendali.Tabmodello;
import program.db.aziendali.Tabprovv;
import program.db.aziendali.Tabscon;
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
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;

public class mag1405 extends Application {

	// Aggiorna le descrizioni quando un campo perde il focus
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent event) {}

		@Override
		public void focusLost(FocusEvent event) {
			// Calls the outer form so the description next to the field that was just left is
			// reloaded.
			mag1405.this.settaText(event.getComponent());
		}
	}

	private static final long serialVersionUID = 1L;
	private String progname = "mag1410";
    public Connection conn = null;
	private MyFocusListener focusListener = new MyFocusListener();
	private String WHERE = null;
	private String OLD_WHERE = "";
	private ArrayList<MyHashMap> vett_oldorders = null;
	/**
	 * Print mode is 0 and restore mode is 1.
	 */
	private static int GIACMAG_PRINT = 0;
	private static int GIACMAG_RESTORE = 1;
	private MyButton btn_ripristinogiac = null;
	private MyLabel lbl_doccodeiniz_des = null;
	private MyLabel lbl_doccodefine_des = null;
	private MyLabel lbl_codedep_iniz_des = null;
	private MyLabel lbl_codedep_fine_des = null;
	private MyLabel lbl_codepro_iniz_des = null;
	private MyLabel lbl_codepro_fine_des = null;
	private MyTableInput tablerifprez = null;
	private MyButton btn_rifprez_up = null;
	private MyButton btn_rifprez_dw = null;
	private MyTableInput tableinput = null;
	private MyTableInputModel tableinput_model = null;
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
	private MyTableInput table = null;
	private MyTableModel table_model = null;
	private MyTableInputColumns table_model_col = null;
	private MyLabel lbl_countlista = null;
	/**
	 * The order matches the tipostampa combo indexes; settaStato relies on index 2 being the
	 * restore option.
	 */
	private String[] TIPOSTAMPA_ITEMS = {"Giacenze Progressive", "Giacenze Periodiche", "Ripristino Giacenze"};
	/**
	 * The order matches the indexes tested in getOrderByCol.
	 */
	private String[] ORDERBY_ITEMS = {"Codice prodotto", "Descrizione prodotto"};
	private String[] RAGGR_ITEMS = {"Prodotto", "Lotto", "Categoria"};
	private String[] VALPREZZO_ITEMS = {"Ultimo costo di acquisto", "Ultimo prezzo di vendita",
			"Ultimo prezzo di inventario", "Costo medio di acquisto", "Prezzo medio di vendita",
			"Seleziona il listino 1", "Seleziona il listino 2", "Seleziona il listino 3", "Seleziona il listino 4",
			"Seleziona il listino 5"};
	private String[] TYPERESTORE_ITEMS = {"Sostituisce le giacenze impostate", "Sostituisce tutte le giacenze",
			"Aggiorna le giacenze"};
	public Lis_Form baseform = null;
	private Print_Export export = null;

	// Seleziona o deseleziona tutte le righe della lista
	public void setAllDocs(boolean state) {
		// The checkbox is set first because the rest of the method reads its state rather than the
		// argument.
		chk_vett.get("allselect").setSelected(state);
		// While everything is selected the table is disabled, so single rows cannot be deselected.
		table.setEnabled(!chk_vett.get("allselect").isSelected());
		// With no rows, setRowSelectionInterval(0, -1) would be invalid, so the method stops here.
		if (table.getRowCount() <= 0) {
			return;
		}
		if (chk_vett.get("allselect").isSelected()) {
			table.setRowSelectionInterval(0, table.getRowCount() - 1);
		} else {
			table.clearSelection();
		}
	}

	public mag1405(Gest_Lancio gl,String nomeditta) {
	    
        conn = Globs.DB.connetti(Globs.DB.DBAZI_NAME, Database.DBUSER_ROOT, Database.DBPASS_ROOT, Database.multiConn);
        // Without a connection the form is left uninitialized: no components, events or defaults
        // are set up, so nothing else in this class should be used.
        if (conn== null) {
            Globs.mexbox(context,"Errore", "Errore nella connessione al Database!", 0);
            return;
        }

		
		// Order matters: initialize builds the components that setComponents colors, settaeventi
		// wires and settaPredef fills with defaults.
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
		settaeventi();
		settaPredef();
		
        //Documenti contabili
        GlobsMag.setComboTabdoc(cmb_vett.get("doctype"),1,1);
        

	}
	
	//Ripristino del layout predefinito
	@Override
	public void settaPredef() {
	    // The start date is the first of January of the company's management year, built as
	    // "year-01-01"; for example a year of 2023 gives 2023-01-01.
	    String docdateiniz = Globs.AZIENDA.getString("azienda_annogest")+"-01-01";
	    String docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE,true);
		//valori stampa predefiniti
	    if (txt_vett.get("docdateiniz").isVisible()) txt_vett.get("docdateiniz").setMyText(docdateiniz);
	    if (txt_vett.get("docdatefine").isVisible()) txt_vett.get("docdatefine").setMyText(docdatefine);
	    if (txt_vett.get("dtlastinve").isVisible()) txt_vett.get("dtlastinve").setMyText(docdateiniz);
	    if (txt_vett.get("perdateiniz").isVisible()) txt_vett.get("perdateiniz").setMyText(docdateiniz);
	    if (txt_vett.get("perdatefine").isVisible()) txt_vett.get("perdatefine").setMyText(docdatefine);
	    
	    //Setta il model sulla tabella che andrà a contenere i rif prezzo
		tablerifprez.getStdModel().init();

		// Default values must be loaded into the component maps before settacampi, which applies
		// the open mode and reads state from them.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett,
				       btn_vett, cmb_vett, chk_vett, rad_vett,
				       pnl_vett);
		settacampi(Globs.MODE_NOPRINT, true);
		
		
		// The period start date is hidden after the defaults are set, so it still holds the year
		// start even though the user cannot see it.
		lbl_vett.get("perdateiniz").setVisible(false);
		txt_vett.get("perdateiniz").setVisible(false);
		
		// Adds the initial rows to the input table once the form is ready.
		tableinput_model.addRows();
	}
	

	/**
	 * Index 0 sorts by product code, index 1 by product description; any other index returns an
	 * empty string, so callers get no ORDER BY column.
	 */
	public String getOrderByCol() {
		String col = "";
		if (cmb_vett.get("printorder").getSelectedIndex() == 0) {
			col = "gialot_codepro ASC";
		} else if (cmb_vett.get("printorder").getSelectedIndex() == 1) {
			col = "anapro_descript ASC";
		}
		return col;
	}

	// Abilita/Disabilita i componenti della maschera
	@Override
	public void settaStato() {
		// Every label, text field, button, combo and checkbox follows baseform.stato_dati; the
		// price reference panel is handled separately below.
		Iterator<Entry<String, MyLabel>> e = lbl_vett.entrySet().iterator();
		while (e.hasNext()) {
			Map.Entry<String, MyLabel> entry = e.next();
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		Iterator<Entry<String, MyTextField>> e1 = txt_vett.entrySet().iterator();
		while (e1.hasNext()) {
			Map.Entry<String, MyTextField> entry = e1.next();
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		Iterator<Entry<String, MyButton>> e2 = btn_vett.entrySet().iterator();
		while (e2.hasNext()) {
			Map.Entry<String, MyButton> entry = e2.next();
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		Iterator<Entry<String, MyComboBox>> e3 = cmb_vett.entrySet().iterator();
		while (e3.hasNext()) {
			Map.Entry<String, MyComboBox> entry = e3.next();
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		Iterator<Entry<String, MyCheckBox>> e4 = chk_vett.entrySet().iterator();
		while (e4.hasNext()) {
			Map.Entry<String, MyCheckBox> entry = e4.next();
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		Globs.setPanelCompEnabled(pnl_vett.get("pnl_rifprez"),baseform.stato_dati);


		// setKeysData runs after the blanket enable so it can apply per-field state on top of it.
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett,
				    btn_vett, cmb_vett, chk_vett, rad_vett,
				    pnl_vett);

		// Index 2 of tipostampa is "Ripristino Giacenze"; in that mode the second tab is turned
		// off after the loop, so it stays disabled even when stato_dati enables everything else.
		if (cmb_vett.get("tipostampa").getSelectedIndex()==2) { //gestisce il click sulla tab di destra
			baseform.tabbedpane.setEnabledAt(1,false);
		}
	}

	@Override
	public void settaText(Component comp) {
		// A null component means "refresh every description", as settacampi does after opening;
		// otherwise only the field that lost focus is looked up, and only if its text changed, to
		// avoid a query per focus change.
		if (comp == null || (comp.equals(txt_vett.get("codedep_iniz")) && txt_vett.get("codedep_iniz").isTextChanged())) {
			Tabdepos.findrecord_obj(conn,txt_vett.get("codedep_iniz"), lbl_codedep_iniz_des,Globs.STR_CAMPOINIZ);
		}
		if (comp == null || (comp.equals(txt_vett.get("codedep_fine")) && txt_vett.get("codedep_fine").isTextChanged())) {
			Tabdepos.findrecord_obj(conn,txt_vett.get("codedep_fine"), lbl_codedep_fine_des,Globs.STR_CAMPOFINE);
		}
		if (comp == null || (comp.equals(txt_vett.get("codepro_iniz")) && txt_vett.get("codepro_iniz").isTextChanged())) {
			Anapro.findrecord_obj(conn,txt_vett.get("codepro_iniz"), lbl_codepro_iniz_des,Globs.STR_CAMPOINIZ);
		}
		if (comp == null || (comp.equals(txt_vett.get("codepro_fine")) && txt_vett.get("codepro_fine").isTextChanged())) {
			Anapro.findrecord_obj(conn,txt_vett.get("codepro_fine"), lbl_codepro_fine_des,Globs.STR_CAMPOFINE);
		}		
 		if (comp == null || (comp.equals(txt_vett.get("catpro_1_iniz")) && txt_vett.get("catpro_1_iniz").isTextChanged())) {
			Catprod.findrecord_obj(conn,txt_vett.get("catpro_1_iniz"), lbl_catpro_1_iniz_des,Globs.STR_CAMPOINIZ);
		}
		if (comp == null || (comp.equals(txt_vett.get("catpro_1_fine")) && txt_vett.get("catpro_1_fine").isTextChanged())) {
			Catprod.findrecord_obj(conn,txt_vett.get("catpro_1_fine"), lbl_catpro_1_fine_des,Globs.STR_CAMPOFINE);
		}
		if (comp == null || (comp.equals(txt_vett.get("catpro_2_iniz")) && txt_vett.get("catpro_2_iniz").isTextChanged())) {
			Catprod.findrecord_obj(conn,txt_vett.get("catpro_2_iniz"), lbl_catpro_2_iniz_des,Globs.STR_CAMPOINIZ);
		}
		if (comp == null || (comp.equals(txt_vett.get("catpro_2_fine")) && txt_vett.get("catpro_2_fine").isTextChanged())) {
			Catprod.findrecord_obj(conn,txt_vett.get("catpro_2_fine"), lbl_catpro_2_fine_des,Globs.STR_CAMPOFINE);
		}
		if (comp == null || (comp.equals(txt_vett.get("catpro_3_iniz")) && txt_vett.get("catpro_3_iniz").isTextChanged())) {
			Catprod.findrecord_obj(conn,txt_vett.get("catpro_3_iniz"), lbl_catpro_3_iniz_des,Globs.STR_CAMPOINIZ);
		}
		if (comp == null || (comp.equals(txt_vett.get("catpro_3_fine")) && txt_vett.get("catpro_3_fine").isTextChanged())) {
			Catprod.findrecord_obj(conn,txt_vett.get("catpro_3_fine"), lbl_catpro_3_fine_des,Globs.STR_CAMPOFINE);
		}
		if (comp == null || (comp.equals(txt_vett.get("gruppo_pro_iniz")) && txt_vett.get("gruppo_pro_iniz").isTextChanged())) {
			Grpprod.findrecord_obj(conn,txt_vett.get("gruppo_pro_iniz"), lbl_gruppo_pro_iniz_des,Globs.STR_CAMPOINIZ);
		}
		if (comp == null || (comp.equals(txt_vett.get("gruppo_pro_fine")) && txt_vett.get("gruppo_pro_fine").isTextChanged())) {
			Grpprod.findrecord_obj(conn,txt_vett.get("gruppo_pro_fine"), lbl_gruppo_pro_fine_des,Globs.STR_CAMPOFINE);
		}	
		
 		if (comp == null || (comp.equals(txt_vett.get("fornabit_1_iniz")) && txt_vett.get("fornabit_1_iniz").isTextChanged())) {
			Clifor.findrecord_obj(conn,Clifor.TYPE_FOR,txt_vett.get("fornabit_1_iniz"), lbl_fornabit_1_iniz_des,Globs.STR_CAMPOINIZ);
		}
		if (comp == null || (comp.equals(txt_vett.get("fornabit_1_fine")) && txt_vett.get("fornabit_1_fine").isTextChanged())) {
			Clifor.findrecord_obj(conn,Clifor.TYPE_FOR,txt_vett.get("fornabit_1_fine"), lbl_fornabit_1_fine_des,Globs.STR_CAMPOFINE);
		}
		if (comp == null || (comp.equals(txt_vett.get("fornabit_2_iniz")) && txt_vett.get("fornabit_2_iniz").isTextChanged())) {
			Clifor.findrecord_obj(conn,Clifor.TYPE_FOR,txt_vett.get("fornabit_2_iniz"), lbl_fornabit_2_iniz_des,Globs.STR_CAMPOINIZ);
		}
		if (comp == null || (comp.equals(txt_vett.get("fornabit_2_fine")) && txt_vett.get("fornabit_2_fine").isTextChanged())) {
			Clifor.findrecord_obj(conn,Clifor.TYPE_FOR,txt_vett.get("fornabit_2_fine"), lbl_fornabit_2_fine_des,Globs.STR_CAMPOFINE);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("sconto_pro_iniz")) && txt_vett.get("sconto_pro_iniz").isTextChanged())) {
			// The value 1 is passed as given; the second field argument is null here, unlike the
			// commission lookups, which pass the same field twice.
			Tabscon.findrecord_obj(conn,1,txt_vett.get("sconto_pro_iniz"), null,lbl_sconto_pro_iniz_des,Globs.STR_CAMPOINIZ);
		}
		if (comp == null || (comp.equals(txt_vett.get("sconto_pro_fine")) && txt_vett.get("sconto_pro_fine").isTextChanged())) {
			Tabscon.findrecord_obj(conn,1,txt_vett.get("sconto_pro_fine"), null,lbl_sconto_pro_fine_des,Globs.STR_CAMPOFINE);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("provv_pro_iniz")) && txt_vett.get("provv_pro_iniz").isTextChanged())) {
			Tabprovv.findrecord_obj(conn,1,txt_vett.get("provv_pro_iniz"), txt_vett.get("provv_pro_iniz"), lbl_provv_pro_iniz_des,Globs.STR_CAMPOINIZ);
		}
		if (comp == null || (comp.equals(txt_vett.get("provv_pro_fine")) && txt_vett.get("provv_pro_fine").isTextChanged())) {
			Tabprovv.findrecord_obj(conn,1,txt_vett.get("provv_pro_fine"), txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des,Globs.STR_CAMPOFINE);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("codiva_pro_iniz")) && txt_vett.get("codiva_pro_iniz").isTextChanged())) {
			Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_iniz"), lbl_codiva_pro_iniz_des,Globs.STR_CAMPOINIZ);
		}
		if (comp == null || (comp.equals(txt_vett.get("codiva_pro_fine")) && txt_vett.get("codiva_pro_fine").isTextChanged())) {
			Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_fine"), lbl_codiva_pro_fine_des,Globs.STR_CAMPOFINE);
		}
		if (comp == null || (comp.equals(txt_vett.get("marca_pro_iniz")) && txt_vett.get("marca_pro_iniz").isTextChanged())) {
			// Brand and model have only a start field, and their empty-value label is the "all"
			// text rather than the start or end one.
			Tabmarca.findrecord_obj(conn, txt_vett.get("marca_pro_iniz"), lbl_marca_pro_iniz_des, Globs.STR_TUTTE);
		}
		if (comp == null || (comp.equals(txt_vett.get("modello_pro_iniz")) && txt_vett.get("modello_pro_iniz").isTextChanged())) {
			Tabmodello.findrecord_obj(conn, txt_vett.get("modello_pro_iniz"), lbl_modello_pro_iniz_des, Globs.STR_TUTTI);
		}	

	}

	@Override
	public void settacampi(int openmode, boolean settaval) {
		// Until baseform is assigned there is no open mode or state to apply, so the call is
		// ignored rather than failing on baseform.
		if (baseform == null)
			return;
		boolean ret = baseform.setOpenMode(openmode, settaval);
		// When setOpenMode reports false the enabled state is still refreshed, but the description
		// lookups are skipped.
		if (ret == false) {
			settaStato();
			return;
		}
		// State is applied before settaText so the description labels are filled after the fields
		// have their final enabled state.
		settaStato();
		settaText(null);
	}


	@Override
	public Boolean checkChiavi() {
		return true;
	}

	@Override
	public Boolean checkDati() {
		return true;
	}
	
	
	
}
