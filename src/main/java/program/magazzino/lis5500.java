package program.magazzino;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.util.Map;
import javax.swing.JOptionPane;
import program.db.Database;
import program.db.aziendali.Anapro;
import program.db.aziendali.Catprod;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpprod;
import program.db.aziendali.Listin;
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
import program.globs.Popup_Flussi;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

/**
 * Print form for price lists, either one list or a comparison of several. Each code field
 * refreshes its description label when it loses focus after an edit.
 */
public class lis5500 extends Application {
	
	private static final long serialVersionUID = 1L;
	private String progname = "lis5500";
	public Connection conn = null;
	private MyFocusListener focusListener = new MyFocusListener();
	private String WHERE = null;
	private String DESC_CLIFOR = "Soggetto";
	
	private MyLabel lbl_listin_code_des = null;
	private MyLabel lbl_codepro_iniz_des = null;
	private MyLabel lbl_codepro_fine_des = null;
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	private MyLabel lbl_sconto_cli_iniz = null;
	private MyLabel lbl_sconto_cli_fine = null;
	private MyTableInput tablerifprez = null;
	private MyButton btn_rifprez_up = null;
	private MyButton btn_rifprez_dw = null;
	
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
	
	//    Voci delle combo di selezione
	private String[] TIPOSTAMPA_ITEMS = {
										"Stampa dei listini",
										"Confronto tra listini"};
	private String[] OBSOLETI_ITEMS = {"Non Obsoleti", "Solo Obsoleti", "Tutti"};
	private String[] ORDERBY_ITEMS = {"Codice prodotto", "Descrizione prodotto","Codicce soggetto"}; 
	private String[] TYPEPREZZ_ITEMS = {"Prezzi di listino", "Prezzi a netto IVA", "Prezzi a lordo IVA"};
	private String[] TYPECODEPRO_ITEMS = {"Codice articolo interno", "Codice a barre / Rif. Fornitore",
			  							  "Entrambi (Prevale Codice a barre)" };
	
	//    Links vari
	public Lis_Form baseform = null;
	private Print_Export export = null;
	private Popup_Flussi pop_flussi = null;
	
	/*
	 * Costruttore
	 *
	 * @param gl = classe master dell'applicazione
	 *
	 * @param args = eventuali argomenti
	 */
	public lis5500(Gest_Lancio gl, String args) {
		// Without a connection the constructor returns before gl, gc and the components are set
		// up, so nothing else in the form can be used.
		conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn);
		if (conn==null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}

		this.gl = gl;
		this.gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
		settaeventi();
		settaPredef();
		
		//    se non e' attivo il raggruppamento colori/taglie nasconde la relativa sezione
		if (Globs.AZICONF != null && !Globs.AZICONF.getBoolean("aziconf_abiltagliecolori")) {
			// The checkbox is cleared before it is hidden, so a hidden checkbox cannot keep the
			// grouping turned on.
			chk_vett.get("raggrtaglia").setSelected(false);
			chk_vett.get("raggrtaglia").setVisible(false);
			chk_vett.get("raggrcolore").setSelected(false);
			chk_vett.get("raggrcolore").setVisible(false);
		}
	}
	
//	*    classe focus lost per attivazione check cambio input
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent e) {
		}
		@Override
		public void focusLost(FocusEvent e) {
			// Passes the component that lost focus, so settaText looks up only that field and only
			// if its text changed.
			settaText(e.getComponent());
		}
	}
	/*  
	 * metodo per settare valori predefiniti nelle componenti
	 */
	@Override
	public void settaPredef() {
		String currenno = Globs.AZIENDA.getString("azienda_annogest");
		String current_year = currenno + "-01-01";
		String currdata = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
		//    Settaggi vari
		switch (cmb_vett.get("tipostampa").getSelectedIndex()) {
		case 0:
			break;
		case 1:
			break;
		}
		//    flag settaggio componenti
		settacampi(Globs.MODE_NOPRINT, true);
		//    configuro oggetti selezionabili key e data
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}
	
	/*
	 * Calcolo criterio ordinamento per stampa
	 * @return criterio correntemente selezionato
	 */
	public String getOrderByCol() {
		// Returns an empty string when the selected index is none of 0, 1 or 2, for example when
		// nothing is selected.
		String col = "";
		if (cmb_vett.get("printorder").getSelectedIndex() == 0)
			col = "listin_pro ASC";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 1)
			col = "anapro_descript ASC";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 2)
			col = "listin_clifor ASC";
		return col;
	}
	/*
	 * metodo per settare abilitazione componenti
	 * in base alla configurazione degli input della form
	 */
	@Override
	public void settaStato() {
		//    setto etichette di stato
		for(Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) {
			// Every label, text field, button and combo follows baseform.stato_dati. The panel
			// calls below must stay after these loops so the checkbox-driven settings are applied
			// last.
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		//    setto campi dati di stato
		for(Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		//    setto bottoni di stato
		for(Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		//    setto combobox di stato
		for(Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		//    set abilitazione sezione per sconti cliente
		Globs.setPanelCompEnabled(pnl_vett.get("sconto_cli_iniz"), chk_vett.get("tabscon_abil").isSelected());
		Globs.setPanelCompEnabled(pnl_vett.get("sconto_cli_fine"), chk_vett.get("tabscon_abil").isSelected());
		// The minimum-percentage panel is shown only while percprint is ticked.
		Globs.setPanelCompVisible(pnl_vett.get("percmin"), chk_vett.get("percprint").isSelected());
		//    configuro oggetti selezionabili key e data
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}
	
	/* 
	 * metodo per settare descrizioni campi key 
	 * referenziati in altri files di anagrafica
	 */
	@Override
	public void settaText(Component comp) {
		//    Descrizioni etichette anagrafiche soggetto / ridetermina soggetto
		if (cmb_vett.get("listin_type").getSelectedIndex() == 0 ||
			cmb_vett.get("listin_type").getSelectedIndex() == 1) {
			// For list types 0 and 1 no subject applies, so both subject codes and their labels
			// are blanked on every call.
			txt_vett.get("clifor_iniz").setText(Globs.DEF_STRING);
			txt_vett.get("clifor_fine").setText(Globs.DEF_STRING);
			lbl_clifor_iniz_des.setText(Globs.DEF_STRING);
			lbl_clifor_fine_des.setText(Globs.DEF_STRING);
		}
		else {
			// Index 3 looks up suppliers. Any other index from 2 upward looks up customers.
			int clifor_type = (cmb_vett.get("listin_type").getSelectedIndex() == 3
							   ? Clifor.TYPE_FOR : Clifor.TYPE_CLI);
			// && binds tighter than ||. A null comp therefore refreshes every label, while a given
			// component refreshes only its own field, and only when its text changed.
			if (comp == null || comp.equals(txt_vett.get("clifor_iniz")) && txt_vett.get("clifor_iniz").isTextChanged())
				Clifor.findrecord_obj(conn,clifor_type, txt_vett.get("clifor_iniz"), lbl_clifor_iniz_des, Globs.STR_CAMPOINIZ);
			if (comp == null || comp.equals(txt_vett.get("clifor_fine")) && txt_vett.get("clifor_fine").isTextChanged())
				Clifor.findrecord_obj(conn,clifor_type, txt_vett.get("clifor_fine"), lbl_clifor_fine_des, Globs.STR_CAMPOFINE);
		}
		//    Etichette anagrafiche vendite
		if (comp == null ||
			comp.equals(txt_vett.get("listin_code")) && txt_vett.get("listin_code").isTextChanged())
			Listin.findrecord_obj(conn, txt_vett.get("listin_code"), lbl_listin_code_des, Globs.DEF_STRING);
		// The same pattern repeats for every range field. The _iniz fields get STR_CAMPOINIZ and
		// the _fine fields get STR_CAMPOFINE as their default label text.
		if (comp == null ||
			comp.equals(txt_vett.get("codepro_iniz")) && txt_vett.get("codepro_iniz").isTextChanged())
			Anapro.findrecord_obj(conn,txt_vett.get("codepro_iniz"), lbl_codepro_iniz_des, Globs.STR_CAMPOINIZ);
		if (comp == null ||
			comp.equals(txt_vett.get("codepro_fine")) && txt_vett.get("codepro_fine").isTextChanged())
			Anapro.findrecord_obj(conn,txt_vett.get("codepro_fine"), lbl_codepro_fine_des, Globs.STR_CAMPOFINE);
		if (comp == null ||
			comp.equals(txt_vett.get("sconto_cli_iniz")) && txt_vett.get("sconto_cli_iniz").isTextChanged())
			Tabscon.findrecord_obj(conn, 0, null, txt_vett.get("sconto_cli_iniz"), lbl_sconto_cli_iniz,  Globs.STR_CAMPOINIZ);
		if (comp == null ||
			comp.equals(txt_vett.get("sconto_cli_fine")) && txt_vett.get("sconto_cli_fine").isTextChanged())
			Tabscon.findrecord_obj(conn, 0, null, txt_vett.get("sconto_cli_fine"), lbl_sconto_cli_fine,  Globs.STR_CAMPOFINE);
		
		//    Etichette anagrafiche magazzino
		if (comp == null ||
			comp.equals(txt_vett.get("catpro_1_iniz")) && txt_vett.get("catpro_1_iniz").isTextChanged())
			Catprod.findrecord_obj(conn,txt_vett.get("catpro_1_iniz"), lbl_catpro_1_iniz_des, Globs.STR_CAMPOINIZ);
		if (comp == null ||
			comp.equals(txt_vett.get("catpro_1_fine")) && txt_vett.get("catpro_1_fine").isTextChanged())
			Catprod.findrecord_obj(conn,txt_vett.get("catpro_1_fine"), lbl_catpro_1_fine_des, Globs.STR_CAMPOFINE);
		if (comp == null ||
			comp.equals(txt_vett.get("catpro_2_iniz")) && txt_vett.get("catpro_2_iniz").isTextChanged())
			Catprod.findrecord_obj(conn,txt_vett.get("catpro_2_iniz"), lbl_catpro_2_iniz_des, Globs.STR_CAMPOINIZ);
		if (comp == null ||
			comp.equals(txt_vett.get("catpro_2_fine")) && txt_vett.get("catpro_2_fine").isTextChanged())
			Catprod.findrecord_obj(conn,txt_vett.get("catpro_2_fine"), lbl_catpro_2_fine_des, Globs.STR_CAMPOFINE);
		if (comp == null ||
			comp.equals(txt_vett.get("catpro_3_iniz")) && txt_vett.get("catpro_3_iniz").isTextChanged())
			Catprod.findrecord_obj(conn,txt_vett.get("catpro_3_iniz"), lbl_catpro_3_iniz_des, Globs.STR_CAMPOINIZ);
		if (comp == null ||
			comp.equals(txt_vett.get("catpro_3_fine")) && txt_vett.get("catpro_3_fine").isTextChanged())
			Catprod.findrecord_obj(conn,txt_vett.get("catpro_3_fine"), lbl_catpro_3_fine_des, Globs.STR_CAMPOFINE);
		if (comp == null ||
			comp.equals(txt_vett.get("gruppo_pro_iniz")) && txt_vett.get("gruppo_pro_iniz").isTextChanged())
			Grpprod.findrecord_obj(conn,txt_vett.get("gruppo_pro_iniz"), lbl_gruppo_pro_iniz_des, Globs.STR_CAMPOINIZ);
		if (comp == null ||
			comp.equals(txt_vett.get("gruppo_pro_fine")) && txt_vett.get("gruppo_pro_fine").isTextChanged())
			Grpprod.findrecord_obj(conn,txt_vett.get("gruppo_pro_fine"), lbl_gruppo_pro_fine_des, Globs.STR_CAMPOFINE);
		if (comp == null ||
			comp.equals(txt_vett.get("fornabit_1_iniz")) && txt_vett.get("fornabit_1_iniz").isTextChanged())
			Clifor.findrecord_obj(conn,Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"), lbl_fornabit_1_iniz_des, Globs.STR_CAMPOINIZ);
		if (comp == null ||
			comp.equals(txt_vett.get("fornabit_1_fine")) && txt_vett.get("fornabit_1_fine").isTextChanged())
			Clifor.findrecord_obj(conn,Clifor.TYPE_FOR, txt_vett.get("fornabit_1_fine"), lbl_fornabit_1_fine_des, Globs.STR_CAMPOFINE);
		if (comp == null ||
			comp.equals(txt_vett.get("fornabit_2_iniz")) && txt_vett.get("fornabit_2_iniz").isTextChanged())
			Clifor.findrecord_obj(conn,Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"), lbl_fornabit_2_iniz_des, Globs.STR_CAMPOINIZ);
		if (comp == null ||
			comp.equals(txt_vett.get("fornabit_2_fine")) && txt_vett.get("fornabit_2_fine").isTextChanged())
			Clifor.findrecord_obj(conn,Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"), lbl_fornabit_2_fine_des, Globs.STR_CAMPOFINE);
		if (comp == null ||
			comp.equals(txt_vett.get("sconto_pro_iniz")) && txt_vett.get("sconto_pro_iniz").isTextChanged())
			Tabscon.findrecord_obj(conn, 1, txt_vett.get("sconto_pro_iniz"), null, lbl_sconto_pro_iniz_des,  Globs.STR_CAMPOINIZ);
		if (comp == null ||
			comp.equals(txt_vett.get("sconto_pro_fine")) && txt_vett.get("sconto_pro_fine").isTextChanged())
			Tabscon.findrecord_obj(conn, 1, txt_vett.get("sconto_pro_fine"), null, lbl_sconto_pro_fine_des,  Globs.STR_CAMPOFINE);
		if (comp == null ||
			comp.equals(txt_vett.get("provv_pro_iniz")) && txt_vett.get("provv_pro_iniz").isTextChanged())
			Tabprovv.findrecord_obj(conn, 1, txt_vett.get("provv_pro_iniz"), txt_vett.get("provv_pro_iniz"), lbl_provv_pro_iniz_des,  Globs.STR_CAMPOINIZ);
		if (comp == null ||
			comp.equals(txt_vett.get("provv_pro_fine")) && txt_vett.get("provv_pro_fine").isTextChanged())
			Tabprovv.findrecord_obj(conn, 1, txt_vett.get("provv_pro_fine"), txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des,  Globs.STR_CAMPOFINE);
		if (comp == null ||
			comp.equals(txt_vett.get("codiva_pro_iniz")) && txt_vett.get("codiva_pro_iniz").isTextChanged())
			Tabiva.findrecord_obj(conn,txt_vett.get("codiva_pro_iniz"), lbl_codiva_pro_iniz_des, Globs.STR_CAMPOINIZ);
		if (comp == null ||
			comp.equals(txt_vett.get("codiva_pro_fine")) && txt_vett.get("codiva_pro_fine").isTextChanged())
			Tabiva.findrecord_obj(conn,txt_vett.get("codiva_pro_fine"), lbl_codiva_pro_fine_des, Globs.STR_CAMPOFINE);
		// Brand and model each have a single field rather than a range, with STR_TUTTE or
		// STR_TUTTI as the default label text.
		if (comp == null ||
			comp.equals(txt_vett.get("marca_pro_iniz")) && txt_vett.get("marca_pro_iniz").isTextChanged())
			Tabmarca.findrecord_obj(conn,txt_vett.get("marca_pro_iniz"), lbl_marca_pro_iniz_des, Globs.STR_TUTTE);
		if (comp == null ||
			comp.equals(txt_vett.get("modello_pro_iniz")) && txt_vett.get("modello_pro_iniz").isTextChanged())
			Tabmodello.findrecord_obj(conn,txt_vett.get("modello_pro_iniz"), lbl_modello_pro_iniz_des, Globs.STR_TUTTI);
		
	}
	/*
	 * metodo per settare i campi in base alla modalita'
	 * di apertura passata come parametro
	 *
	 * @param openmode = tipo di apertura della form
	 * @param settaval = flag di impostazione dei valori
	 */
	@Override
	public void settacampi(int openmode, boolean settaval) {
		// Returns without doing anything while baseform is not linked.
		if (baseform == null) return;
		boolean ret = baseform.setOpenMode(openmode, settaval);
		// When setOpenMode fails, only enablement is refreshed and the description lookups are
		// skipped.
		if (ret == false) {
			settaStato();
			return;
		}
		settaStato(); 
		// A null component makes settaText refresh every description label.
		settaText(null);
	}
	/*
	 * metodo per controllare le foreign keys
	 * prima dell inserimento/aggiornamento record
	 *
	 * @return il valore true se l'operazione e' ok, false in caso contrario
	 */
	@Override
	public Boolean checkChiavi() {
		// No foreign keys are checked here, so this always passes.
		return true;
	}
	/*  
	 * metodo per controllare i campi dati
	 * prima dell inserimento/aggiornamento record
	 *
	 * @return il valore true se l'operazione e' ok, false in caso contrario
	 */
	@Override
	public Boolean checkDati() {
		//    controllo dati obbligatori
		if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
			// A single-list print needs a list code.
			if (txt_vett.get("listin_code").getText().isEmpty()) {
				Globs.mexbox(context,"Attenzione", "Codice listino obbligatorio!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("listin_code"));
				return false;
			}	
		}
		else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
			// Counts only rows that are ticked and have a non-empty list code. Null rows are
			// skipped. For example, with three rows where one is unticked and one has an empty
			// code, the count is 1 and the check fails.
			int countlis = 0;
			for (int x = 0; x < tablerifprez.getStdModel().getRowCount(); x++) {
				MyHashMap row = tablerifprez.getStdModel().getRowAt(x);
				if (row != null)
					if (row.getBoolean("rifprez_sel") && !row.getString("rifprez_codlis").isEmpty())
						countlis++;
			}
			// A comparison needs at least two lists, so a count of 0 or 1 is rejected and focus
			// moves to the table.
			if (countlis < 2) {
				Globs.mexbox(context, "Attenzione", "Inserire almeno 2 listini per il confronto!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(tablerifprez);
				return false;
			}
		}
		//    valori ok
		return true;
	}
	
	
}
