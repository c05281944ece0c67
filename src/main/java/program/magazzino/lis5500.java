/*
 * Runs a Swing form that either prints one price list or compares several lists side by side, and
 * can also write the filtered list rows to an ASCII file through a configured flow layout. The
 * "Filtri generali" and "Filtri prodotti" tabs feed setta_filtri, which turns the active inputs
 * into one SQL condition stored in the shared field WHERE; the print task in stampa and the export
 * task in gen_telematico each rebuild and then read it. Each task runs its main query on a helper
 * thread, walks the rows inside a SwingWorker, fills layout parameters through setta_dati or
 * setta_flussi, and lets Print_Export or Popup_Flussi write the output. The constructor must open
 * the connection before initialize builds the components, settaeventi wires the listeners and
 * settaPredef sets the start state. Focus loss and the list buttons keep each code field's
 * description label in step with its text.
 */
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
import java.util.ArrayList;
import program.globs.Popup_Filter;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import program.globs.MyClassLoader;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import program.globs.ListParams;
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
import program.db.aziendali.Barcode;
import program.db.generali.Flussi;
import program.db.generali.Parapps;
import program.globs.ConvColumn;
import program.vari.Main;
import program.db.aziendali.Colgrp;
import program.db.aziendali.Coordi;
import program.db.aziendali.Taggrp;
import program.db.aziendali.Umproconv;
import program.globs.componenti.MyCheckBox;
import java.awt.Dimension;
import java.awt.FlowLayout;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import program.base.GlobsBase;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;

/**
 * Extends the framework Application class, whose maps lbl_vett, txt_vett, btn_vett, cmb_vett,
 * chk_vett and pnl_vett hold every input under a string key; every method here reaches its
 * components through those keys, so a key renamed in initialize must also be renamed wherever it
 * is read, including the worker tasks.
 */
public class lis5500 extends Application {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Program name passed to Lis_Form, to the list dialogs, to the discount-table query and to the
	 * toolbar dispatcher in TBListener.
	 */
	private String progname = "lis5500";
	/**
	 * Company-database connection opened in the constructor and closed in finalize; the lookups,
	 * settaText, the list buttons and the export task all use it, while the print task also opens
	 * its own second connection for per-row lookups.
	 */
	public Connection conn = null;
	/**
	 * A single listener instance registered on all data fields through baseform.setDatiFocus in
	 * settaeventi, so every focus loss funnels into settaText.
	 */
	private MyFocusListener focusListener = new MyFocusListener();

	/* connessione e query */
	private String WHERE = null;
	private String DESC_CLIFOR = "Soggetto";
	 // definizione dei campi di testo
	 private MyLabel lbl_listin_code_des = null;
	/**
	 * Description labels beside the code fields; settaText fills them from the lookup tables, the
	 * list buttons write into them when a row is picked, and setta_dati copies some of them into
	 * the printed header.
	 */
	private MyLabel lbl_codepro_iniz_des = null;
	private MyLabel lbl_codepro_fine_des = null;
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	private MyLabel lbl_sconto_cli_iniz = null;
	private MyLabel lbl_sconto_cli_fine = null;

	/**
	 * Comparison table whose rows are created in initialize, one per entry of
	 * GlobsBase.VALPREZZOLIS_ITEMS; each row carries rifprez_sel, rifprez_codlis, rifprez_campo
	 * and rifprez_idx, and row n feeds comparison slot n+1 in the print task.
	 */
	private MyTableInput tablerifprez = null;
	/**
	 * Arrow buttons that move the selected comparison row up or down, which changes the slot order
	 * and therefore which list each percentage is computed against.
	 */
	private MyButton btn_rifprez_up = null;
	private MyButton btn_rifprez_dw = null;
	
	/**
	 * Labels for the product-filter tab: three category ranges, product group, two usual-supplier
	 * ranges, discount and commission tables, VAT code, and single brand and model fields.
	 */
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
	/**
	 * Index 0 adds anapro_obsoleto = 0 to the filter, index 1 adds anapro_obsoleto = 1, and index
	 * 2 adds no condition at all.
	 */
	private String[] OBSOLETI_ITEMS = {"Non Obsoleti", "Solo Obsoleti", "Tutti"};
	 
	 /**
	  * The order of these entries matches getOrderByCol: 0 sorts by listin_pro, 1 by
	  * anapro_descript and 2 by listin_clifor.
	  */
	 private String[] ORDERBY_ITEMS = {"Codice prodotto", "Descrizione prodotto", "Codicce soggetto"};
	 /**
	  * Used only by the export task: index 0 keeps the list price, 1 replaces it with the net
	  * price and 2 with the gross price, each computed from the product's VAT rate.
	  */
	 private String[] TYPEPREZZ_ITEMS = {"Prezzi di listino", "Prezzi a netto IVA", "Prezzi a lordo IVA"};
	/**
	 * Used only by the export task to choose which code goes into CC_CODEPRO: the internal code,
	 * the supplier reference or first barcode, or those plus up to three barcodes.
	 */
	private String[] TYPECODEPRO_ITEMS = {"Codice articolo interno", "Codice a barre / Rif. Fornitore",
			  							  "Entrambi (Prevale Codice a barre)" };
	
	//    Links vari
	public Lis_Form baseform = null;
	/**
	 * Created fresh on each stampa call and then shared between the print worker and its done
	 * method, which hands the final status to end_doc.
	 */
	private Print_Export export = null;
	/**
	 * Set by gen_telematico from the layout dialog and then read by the export task for the result
	 * set, the output writer and the parameter maps.
	 */
	private Popup_Flussi pop_flussi = null;
	
	/*
	 * Costruttore
	 *
	 * @param gl = classe master dell'applicazione
	 *
	 * @param args = eventuali argomenti
	 */
	public lis5500(Gest_Lancio gl, String args) {
		// If no connection is returned the constructor shows an error and stops before gl, gc and
		// baseform are set, so the form is never built and none of its listeners exist.
		conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn);
		if (conn==null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// The order matters: initialize creates baseform and every component, gc.setComponents and
		// settaeventi then work on those components, and settaPredef comes last because it calls
		// settacampi, which does nothing while baseform is null.
		this.gl = gl;
		this.gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
		settaeventi();
		settaPredef();
		
		//    se non e' attivo il raggruppamento colori/taglie nasconde la relativa sezione
		if (Globs.AZICONF != null && !Globs.AZICONF.getBoolean("aziconf_abiltagliecolori")) {
			// The boxes are cleared as well as hidden because stampaTaglieColori reads isSelected
			// and never checks visibility, so a hidden but ticked box would still print size and
			// colour lines.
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
			// Passing the component lets settaText refresh only this field's description, and only
			// if its text changed since the last check.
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
		// Returns an empty string for any index outside 0 to 2; both tasks pass the result
		// straight to the layout query builders as the ORDER BY column.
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
			// stato_dati from the Lis_Form decides the enabled state of labels, text fields,
			// buttons and combos; checkboxes and panels are not in these loops and are handled
			// only by the calls below.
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
		// The minimum-percentage panel is visible only while percprint is ticked; calcola_liscomp
		// likewise ignores percmin unless percprint is ticked.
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
			// List-type indexes 0 and 1 have no subject range, so both subject codes and labels
			// are blanked on every call, including a focus loss in some unrelated field;
			// setta_filtri adds listin_clifor bounds only for indexes above 1.
			txt_vett.get("clifor_iniz").setText(Globs.DEF_STRING);
			txt_vett.get("clifor_fine").setText(Globs.DEF_STRING);
			lbl_clifor_iniz_des.setText(Globs.DEF_STRING);
			lbl_clifor_fine_des.setText(Globs.DEF_STRING);
		}
		else {
			// Index 3 looks subjects up among suppliers; index 2 looks them up among customers.
			int clifor_type = (cmb_vett.get("listin_type").getSelectedIndex() == 3
							   ? Clifor.TYPE_FOR : Clifor.TYPE_CLI);
			// Because && binds tighter than ||, the lookup runs when comp is null (the full
			// refresh from settacampi) or when this exact field lost focus with changed text;
			// focus loss elsewhere leaves this label untouched.
			if (comp == null || comp.equals(txt_vett.get("clifor_iniz")) && txt_vett.get("clifor_iniz").isTextChanged())
				Clifor.findrecord_obj(conn,clifor_type, txt_vett.get("clifor_iniz"), lbl_clifor_iniz_des, Globs.STR_CAMPOINIZ);
			if (comp == null || comp.equals(txt_vett.get("clifor_fine")) && txt_vett.get("clifor_fine").isTextChanged())
				Clifor.findrecord_obj(conn,clifor_type, txt_vett.get("clifor_fine"), lbl_clifor_fine_des, Globs.STR_CAMPOFINE);
		}
		//    Etichette anagrafiche vendite
		if (comp == null ||
			comp.equals(txt_vett.get("listin_code")) && txt_vett.get("listin_code").isTextChanged())
			Listin.findrecord_obj(conn, txt_vett.get("listin_code"), lbl_listin_code_des, Globs.DEF_STRING);
		// Each block below repeats the same test for one code field and passes the field, its
		// description label and the initial or final STR_ constant to the matching table's lookup.
		if (comp == null ||
			comp.equals(txt_vett.get("codepro_iniz")) && txt_vett.get("codepro_iniz").isTextChanged())
			Anapro.findrecord_obj(conn,txt_vett.get("codepro_iniz"), lbl_codepro_iniz_des, Globs.STR_CAMPOINIZ);
		if (comp == null ||
			comp.equals(txt_vett.get("codepro_fine")) && txt_vett.get("codepro_fine").isTextChanged())
			Anapro.findrecord_obj(conn,txt_vett.get("codepro_fine"), lbl_codepro_fine_des, Globs.STR_CAMPOFINE);
		if (comp == null ||
			comp.equals(txt_vett.get("sconto_cli_iniz")) && txt_vett.get("sconto_cli_iniz").isTextChanged())
			Tabscon.findrecord_obj(conn, Tabscon.TYPEDESC_CLI, null, txt_vett.get("sconto_cli_iniz"), lbl_sconto_cli_iniz,  Globs.STR_CAMPOINIZ);
		if (comp == null ||
			comp.equals(txt_vett.get("sconto_cli_fine")) && txt_vett.get("sconto_cli_fine").isTextChanged())
			Tabscon.findrecord_obj(conn, Tabscon.TYPEDESC_CLI, null, txt_vett.get("sconto_cli_fine"), lbl_sconto_cli_fine,  Globs.STR_CAMPOFINE);
		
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
		// The usual-supplier fields always use the supplier type, whatever list type is selected
		// in the Soggetto panel.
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
		// Product discount codes go in the product slot with null in the customer slot, the mirror
		// image of the customer-discount lookups above.
		if (comp == null ||
			comp.equals(txt_vett.get("sconto_pro_iniz")) && txt_vett.get("sconto_pro_iniz").isTextChanged())
			Tabscon.findrecord_obj(conn, Tabscon.TYPEDESC_PRO, txt_vett.get("sconto_pro_iniz"), null, lbl_sconto_pro_iniz_des,  Globs.STR_CAMPOINIZ);
		if (comp == null ||
			comp.equals(txt_vett.get("sconto_pro_fine")) && txt_vett.get("sconto_pro_fine").isTextChanged())
			Tabscon.findrecord_obj(conn, Tabscon.TYPEDESC_PRO, txt_vett.get("sconto_pro_fine"), null, lbl_sconto_pro_fine_des,  Globs.STR_CAMPOFINE);
		if (comp == null ||
			comp.equals(txt_vett.get("provv_pro_iniz")) && txt_vett.get("provv_pro_iniz").isTextChanged())
			Tabprovv.findrecord_obj(conn, Tabprovv.TYPEDESC_PRO, txt_vett.get("provv_pro_iniz"), txt_vett.get("provv_pro_iniz"), lbl_provv_pro_iniz_des,  Globs.STR_CAMPOINIZ);
		if (comp == null ||
			comp.equals(txt_vett.get("provv_pro_fine")) && txt_vett.get("provv_pro_fine").isTextChanged())
			Tabprovv.findrecord_obj(conn, Tabprovv.TYPEDESC_PRO, txt_vett.get("provv_pro_fine"), txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des,  Globs.STR_CAMPOFINE);
		if (comp == null ||
			comp.equals(txt_vett.get("codiva_pro_iniz")) && txt_vett.get("codiva_pro_iniz").isTextChanged())
			Tabiva.findrecord_obj(conn,txt_vett.get("codiva_pro_iniz"), lbl_codiva_pro_iniz_des, Globs.STR_CAMPOINIZ);
		if (comp == null ||
			comp.equals(txt_vett.get("codiva_pro_fine")) && txt_vett.get("codiva_pro_fine").isTextChanged())
			Tabiva.findrecord_obj(conn,txt_vett.get("codiva_pro_fine"), lbl_codiva_pro_fine_des, Globs.STR_CAMPOFINE);
		// Brand and model are single-value filters, so they pass the STR_TUTTE and STR_TUTTI
		// constants instead of the initial and final range constants.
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
		// Returns at once if initialize has not yet created baseform.
		if (baseform == null) return;
		// setOpenMode reports whether the fields should be refreshed: on false only the enabled
		// state is reapplied, and on true every description is also reloaded through
		// settaText(null).
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (ret == false) {
			settaStato();
			return;
		}
		settaStato(); 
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
		// This form has no foreign keys to check, so any input passes.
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
			// Single-list printing needs a list code; without one the user is warned and focus
			// moves to the list field.
			if (txt_vett.get("listin_code").getText().isEmpty()) {
				Globs.mexbox(context,"Attenzione", "Codice listino obbligatorio!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("listin_code"));
				return false;
			}	
		}
		else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
			// Counts rows that are both ticked and carry a list code, skipping null rows; for
			// example three ticked rows of which only one has a code give a count of 1 and the
			// comparison is refused.
			int countlis = 0;
			for (int x = 0; x < tablerifprez.getStdModel().getRowCount(); x++) {
				MyHashMap row = tablerifprez.getStdModel().getRowAt(x);
				if (row != null)
					if (row.getBoolean("rifprez_sel") && !row.getString("rifprez_codlis").isEmpty())
						countlis++;
			}
			if (countlis < 2) {
				Globs.mexbox(context, "Attenzione", "Inserire almeno 2 listini per il confronto!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(tablerifprez);
				return false;
			}
		}
		//    valori ok
		return true;
	}
	
	/**
	 * Settaggio filtri lista
	 * @param sel_filters - filtri da riportare nella stringa restituita
	 * @return filtri formattati in stringa
	 */
	public String setta_filtri(ArrayList<String> sel_filters) {
		
		// WHERE collects every active filter, while the returned string gets a clause only when
		// its field key is listed in sel_filters; popup multi-select clauses and fixkeys go into
		// WHERE only, and the listin_pro exclusion goes into both. The two tasks here pass null,
		// so for them the return holds just that exclusion.
		String tmp_where = "";
		String ret_filters = ""; // filtri formattati in stringa
		String popfilter = null;
		// WHERE is reset on every call so that running a print or export twice does not stack the
		// old conditions.
		WHERE = "";

		// A filter counts only when its field is visible and not empty; each clause starts with
		// the @AND marker, which is rewritten once at the end.
		if(cmb_vett.get("tipostampa").getSelectedIndex()==0) {
			
			/* listino */
			if (txt_vett.get("listin_code").isVisible() && ! txt_vett.get("listin_code").getText().isEmpty()) {
				// Single quotes are doubled before the value is placed in the SQL literal, so a
				// code O'K becomes 'O''K'.
				tmp_where = " @AND listin_code = '"+txt_vett.get("listin_code").getText().replace("'", "''") +"'" ;
				WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("listin_code")) ret_filters += tmp_where;
			}
		}
		else if(cmb_vett.get("tipostampa").getSelectedIndex()==1) {
			
			// In comparison mode the list codes come from the ticked rows of the comparison table,
			// in table order.
			tmp_where = Globs.DEF_STRING;
			ArrayList<String> vett_liscode= new ArrayList<>();
			MyHashMap row;
			// The loop counts from 1 and reads row x-1, so it still visits every row from first to
			// last.
			for (int x=1; x<=tablerifprez.getStdModel().getRowCount(); x++) {
				row = tablerifprez.getStdModel().getRowAt(x-1);
				if (row==null) continue;
				if (row.getBoolean("rifprez_sel") && !row.getString("rifprez_codlis").isEmpty()) {
					vett_liscode.add(row.getString("rifprez_codlis"));
				}
			}
			
			for (int x=0; x<vett_liscode.size(); x++) {
				// With codes A, B and C the clause becomes " @AND (listin_code = 'A' OR
				// listin_code = 'B' OR listin_code = 'C')": the first code opens the bracket, the
				// last closes it and the middle ones add OR terms.
				if(x==0) tmp_where = tmp_where.concat(" @AND (listin_code = '"+vett_liscode.get(x).replace("'", "''")+"'");
				else if(x==vett_liscode.size()-1) tmp_where = tmp_where.concat(" OR listin_code = '"+vett_liscode.get(x).replace("'", "''")+"')");
				else tmp_where = tmp_where.concat(" OR listin_code = '"+vett_liscode.get(x).replace("'", "''")+"'");
			}
			
			// No ticked code leaves tmp_where unchanged, so no list condition is added.
			if (!tmp_where.isEmpty()) {
				WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("listin_code")) ret_filters += tmp_where;
			}
		}
		
		/* codice prodotto */
		if ((txt_vett.get("descpro_iniz").getText().isEmpty() && txt_vett.get("descpro_fine").getText().isEmpty())) {
			// The product-code range and its popup filter apply only while both description bounds
			// are empty; once a description bound is typed, the code bounds are ignored.
			if (txt_vett.get("codepro_iniz").isVisible() && ! txt_vett.get("codepro_iniz").getText().isEmpty()) {
				tmp_where = " @AND listin_pro >= '"+ txt_vett.get("codepro_iniz").getText().replace("'", "''") +"'" ;
				WHERE += tmp_where ;
				if (sel_filters!=null && sel_filters.contains("codepro_iniz")) ret_filters += tmp_where;
			}
		
			if (txt_vett.get("codepro_fine").isVisible() && ! txt_vett.get("codepro_fine").getText().isEmpty()) {
				tmp_where = " @AND listin_pro <= '"+ txt_vett.get("codepro_fine").getText().replace("'", "''") +"'" ;
				WHERE += tmp_where ;
				if (sel_filters!=null && sel_filters.contains("codepro_fine")) ret_filters += tmp_where;
			}
			
			// The popup filter maps the multi-selection on anapro_code onto the same column and is
			// appended to WHERE only, never to the returned string.
			popfilter = btn_vett.get("codepro_lis").getFilterWhere("anapro_code", "anapro_code", Popup_Filter.TYPECOL_STR);
			if (! Globs.checkNullEmpty(popfilter)) {
				WHERE += popfilter;
			}
		}

		/* descrizione prodotto */
		if (txt_vett.get("descpro_iniz").isVisible() && ! txt_vett.get("descpro_iniz").getText().isEmpty()) {
			// Description bounds are compared as text, so "B" as the lower bound also admits
			// "Ba..." and everything after it in collation order.
			tmp_where = " @AND anapro_descript >= '"+ txt_vett.get("descpro_iniz").getText().replace("'", "''") +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("descpro_iniz")) ret_filters += tmp_where;
		}
		
		if (txt_vett.get("descpro_fine").isVisible() && ! txt_vett.get("descpro_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_descript <= '"+ txt_vett.get("descpro_fine").getText().replace("'", "''") +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("descpro_fine")) ret_filters += tmp_where;
		}
		
		
		/* obsoleti */
		if (cmb_vett.get("obsoleti").isVisible() && cmb_vett.get("obsoleti").getSelectedIndex() < 2) {
			// Reached only for indexes 0 and 1, because the outer test leaves out index 2, which
			// means no filter on obsolete products.
			if (cmb_vett.get("obsoleti").getSelectedIndex()==0)
				tmp_where = " @AND anapro_obsoleto = 0" ;
			else if (cmb_vett.get("obsoleti").getSelectedIndex()==1)
				tmp_where = " @AND anapro_obsoleto = 1" ;
			
			WHERE = WHERE.concat(tmp_where) ;
			if (sel_filters!=null && sel_filters.contains("obsoleti")) ret_filters += tmp_where;
		}

		/* tipo listino */
		
		if (cmb_vett.get("listin_type").getSelectedIndex() > 0) {
			// The stored list type is the combo index minus one, so index 2 yields " @AND
			// listin_type = 1"; index 0 adds no type condition.
			tmp_where = " @AND listin_type = " + (cmb_vett.get("listin_type").getSelectedIndex()-1);
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("listin_type")) ret_filters += tmp_where;

			/* intervallo clienti/fornitori */
			if (cmb_vett.get("listin_type").getSelectedIndex() > 1) {
				
				/* setto tipo clifor */
				int clifor_type = Clifor.TYPE_CLI;
				if (cmb_vett.get("listin_type").getSelectedIndex() == 3)
					clifor_type = Clifor.TYPE_FOR;

				// A subject code of 0 counts as empty, so that bound is skipped.
				if (txt_vett.get("clifor_iniz").isVisible() && ! txt_vett.get("clifor_iniz").getInt().equals(0)) {
					tmp_where = " @AND listin_clifor >= " + txt_vett.get("clifor_iniz").getInt();
					WHERE += tmp_where;
					if (sel_filters != null && sel_filters.contains("clifor_iniz")) ret_filters += tmp_where;
				}

				if (txt_vett.get("clifor_fine").isVisible() && ! txt_vett.get("clifor_fine").getInt().equals(0)) {
					tmp_where = " @AND listin_clifor <= " + txt_vett.get("clifor_fine").getInt();
					WHERE += tmp_where;
					if (sel_filters != null && sel_filters.contains("clifor_fine")) ret_filters += tmp_where;
				}
			}
		}
	    

		/* filtro data */
		if (txt_vett.get("dtagg_iniz").isVisible() && ! txt_vett.get("dtagg_iniz").getText().isEmpty()) {
			// getDateDB turns the displayed date into the database format before quoting it.
			tmp_where = " @AND listin_dtagg >= '"+ txt_vett.get("dtagg_iniz").getDateDB() +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("dtagg_iniz")) ret_filters += tmp_where;
		}
	    
		if (txt_vett.get("dtagg_fine").isVisible() && ! txt_vett.get("dtagg_fine").getText().isEmpty()) {
			tmp_where = " @AND listin_dtagg <= '"+ txt_vett.get("dtagg_fine").getDateDB() +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("dtagg_fine")) ret_filters += tmp_where;
		}
	    
		/* data validita' */
		if (txt_vett.get("dtvig_iniz").isVisible() && ! txt_vett.get("dtvig_iniz").getText().isEmpty()) {
			tmp_where = " @AND listin_dtvig >= '"+ txt_vett.get("dtvig_iniz").getDateDB() +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("dtvig_iniz")) ret_filters += tmp_where;
		}
		
		if (txt_vett.get("dtvig_fine").isVisible() && ! txt_vett.get("dtvig_fine").getText().isEmpty()) {
			tmp_where = " @AND listin_dtvig <= '"+ txt_vett.get("dtvig_fine").getDateDB() +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("dtvig_fine")) ret_filters += tmp_where;
		}
	    
		/* catprod 1 */
		if (txt_vett.get("catpro_1_iniz").isVisible() && ! txt_vett.get("catpro_1_iniz").getText().isEmpty()) {
			// The category bounds use string comparison on anapro_categ_1; the multi-select popup
			// below adds its own condition to WHERE even when no bound is typed.
			tmp_where = " @AND anapro_categ_1 >= '"+ txt_vett.get("catpro_1_iniz").getText().replace("'", "''") +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("catpro_1_iniz")) ret_filters += tmp_where;
		}
		
		if (txt_vett.get("catpro_1_fine").isVisible() && ! txt_vett.get("catpro_1_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_1 <= '"+ txt_vett.get("catpro_1_fine").getText().replace("'", "''") +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("catpro_1_fine")) ret_filters += tmp_where;
		}
		
		popfilter = btn_vett.get("catpro_1_lis").getFilterWhere("catprod_code", "anapro_categ_1", Popup_Filter.TYPECOL_STR);
		if (! Globs.checkNullEmpty(popfilter)) {
			WHERE += popfilter;
		}

		/* catprod 2 */
		if (txt_vett.get("catpro_2_iniz").isVisible() && ! txt_vett.get("catpro_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_2 >= '"+ txt_vett.get("catpro_2_iniz").getText().replace("'", "''") +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("catpro_2_iniz")) ret_filters += tmp_where;
		}
		
		if (txt_vett.get("catpro_2_fine").isVisible() && ! txt_vett.get("catpro_2_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_2 <= '"+ txt_vett.get("catpro_2_fine").getText().replace("'", "''") +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("catpro_2_fine")) ret_filters += tmp_where;
		}
		
		popfilter = btn_vett.get("catpro_2_lis").getFilterWhere("catprod_code", "anapro_categ_2", Popup_Filter.TYPECOL_STR);
		if (! Globs.checkNullEmpty(popfilter)) {
			WHERE += popfilter ;
		}
			
		/* catprod 3 */
		if (txt_vett.get("catpro_3_iniz").isVisible()&& ! txt_vett.get("catpro_3_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_3 >= '"+ txt_vett.get("catpro_3_iniz").getText().replace("'", "''") +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("catpro_3_iniz")) ret_filters += tmp_where;
		}
		
		if (txt_vett.get("catpro_3_fine").isVisible() && ! txt_vett.get("catpro_3_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_3 <= '"+ txt_vett.get("catpro_3_fine").getText().replace("'", "''") +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("catpro_3_fine")) ret_filters += tmp_where;
		}
		
		popfilter = btn_vett.get("catpro_3_lis").getFilterWhere("catprod_code", "anapro_categ_3", Popup_Filter.TYPECOL_STR);
		if (! Globs.checkNullEmpty(popfilter)) {
			WHERE += popfilter ;
		}
		
		/* gruppo prod */
		if (txt_vett.get("gruppo_pro_iniz").isVisible()&& ! txt_vett.get("gruppo_pro_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_gruppo >= '"+ txt_vett.get("gruppo_pro_iniz").getText().replace("'", "''") +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("gruppo_pro_iniz")) ret_filters += tmp_where;
		}
		
		if (txt_vett.get("gruppo_pro_fine").isVisible() && ! txt_vett.get("gruppo_pro_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_gruppo <= '"+ txt_vett.get("gruppo_pro_fine").getText().replace("'", "''") +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("gruppo_pro_fine")) ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("gruppo_pro_lis").getFilterWhere("grpprod_code", "anapro_gruppo", Popup_Filter.TYPECOL_STR);
		if (! Globs.checkNullEmpty(popfilter)) {
			WHERE += popfilter ;
		}
		
		/* fornituori abituali */
		if (txt_vett.get("fornabit_1_iniz").isVisible() && ! txt_vett.get("fornabit_1_iniz").getText().isEmpty()) {
			// Usual-supplier bounds are quoted like the other codes, and their popup filters use
			// the integer column type.
			tmp_where = " @AND anapro_fornabit_1 >= '"+ txt_vett.get("fornabit_1_iniz").getText().replace("'", "''") +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("fornabit_1_iniz")) ret_filters += tmp_where;
		}
		
		if (txt_vett.get("fornabit_1_fine").isVisible() && ! txt_vett.get("fornabit_1_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_fornabit_1 <= '"+ txt_vett.get("fornabit_1_fine").getText().replace("'", "''") +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("fornabit_1_fine")) ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("fornabit_1_lis").getFilterWhere("clifor_code", "anapro_fornabit_1", Popup_Filter.TYPECOL_INT);
		if (! Globs.checkNullEmpty(popfilter)) {
			WHERE += popfilter ;
		}
		
		if (txt_vett.get("fornabit_2_iniz").isVisible() && ! txt_vett.get("fornabit_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_fornabit_2 >= '"+ txt_vett.get("fornabit_2_iniz").getText().replace("'", "''") +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("fornabit_2_iniz")) ret_filters += tmp_where;
		}
		
		if (txt_vett.get("fornabit_2_fine").isVisible() && ! txt_vett.get("fornabit_2_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_fornabit_2 <= '"+ txt_vett.get("fornabit_2_fine").getText().replace("'", "''") +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("fornabit_2_fine")) ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("fornabit_2_lis").getFilterWhere("clifor_code", "anapro_fornabit_2", Popup_Filter.TYPECOL_INT);
		if (! Globs.checkNullEmpty(popfilter)) {
			WHERE += popfilter ;
		}
		
		/* sconto prod */
		if (txt_vett.get("sconto_pro_iniz").isVisible() && ! txt_vett.get("sconto_pro_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_sconto >= '"+ txt_vett.get("sconto_pro_iniz").getText().replace("'", "''") +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("sconto_pro_iniz")) ret_filters += tmp_where;
		}
		
		if (txt_vett.get("sconto_pro_fine").isVisible() && ! txt_vett.get("sconto_pro_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_sconto <= '"+ txt_vett.get("sconto_pro_fine").getText().replace("'", "''") +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("sconto_pro_fine")) ret_filters += tmp_where;
		}
		
		popfilter = btn_vett.get("sconto_pro_lis").getFilterWhere("tabscon_codepro", "anapro_sconto", Popup_Filter.TYPECOL_STR);
		if (! Globs.checkNullEmpty(popfilter)) {
			WHERE += popfilter ;
		}
		
		/* provv prod */
		if (txt_vett.get("provv_pro_iniz").isVisible() && ! txt_vett.get("provv_pro_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_tabprovv >= '"+ txt_vett.get("provv_pro_iniz").getText().replace("'", "''") +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("provv_pro_iniz")) ret_filters += tmp_where;
		}
		
		if (txt_vett.get("provv_pro_fine").isVisible() && ! txt_vett.get("provv_pro_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_tabprovv <= '"+ txt_vett.get("provv_pro_fine").getText().replace("'", "''") +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("provv_pro_fine")) ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("provv_pro_lis").getFilterWhere("tabprovv_codepro", "anapro_tabprovv", Popup_Filter.TYPECOL_STR);
		if (! Globs.checkNullEmpty(popfilter)) {
			WHERE += popfilter ;
		}

		/* cod iva prod */
		if (txt_vett.get("codiva_pro_iniz").isVisible()&& ! txt_vett.get("codiva_pro_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_iva >= '"+ txt_vett.get("codiva_pro_iniz").getText().replace("'", "''") +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("codiva_pro_iniz")) ret_filters += tmp_where;
		}
		
		if (txt_vett.get("codiva_pro_fine").isVisible() && ! txt_vett.get("codiva_pro_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_iva <= '"+ txt_vett.get("codiva_pro_fine").getText().replace("'", "''") +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("codiva_pro_fine")) ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("codiva_pro_lis").getFilterWhere("tabiva_code", "anapro_iva", Popup_Filter.TYPECOL_STR);
		if (! Globs.checkNullEmpty(popfilter)) {
			WHERE += popfilter ;
		}

		/* marca */
		if (txt_vett.get("marca_pro_iniz").isVisible()&& ! txt_vett.get("marca_pro_iniz").getText().isEmpty()) {
			// Brand and model are matched exactly, not as a range, because each has a single input
			// field.
			tmp_where = " @AND anapro_marca = '"+ txt_vett.get("marca_pro_iniz").getText().replace("'", "''") +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("marca_pro_iniz")) ret_filters += tmp_where;
		}
		
		popfilter = btn_vett.get("marca_pro_iniz_lis").getFilterWhere("tabmarca_code", "anapro_marca", Popup_Filter.TYPECOL_STR);
		if (! Globs.checkNullEmpty(popfilter)) {
			WHERE += popfilter ;
		}

		/* modello */
		if (txt_vett.get("modello_pro_iniz").isVisible()&& ! txt_vett.get("modello_pro_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_modello = '"+ txt_vett.get("modello_pro_iniz").getText().replace("'", "''") +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("modello_pro_iniz")) ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("modello_pro_iniz_lis").getFilterWhere("tabmodello_code", "anapro_modello", Popup_Filter.TYPECOL_STR);
		if (! Globs.checkNullEmpty(popfilter)) {
			WHERE += popfilter ;
		}

		/* escludo record */
		tmp_where =  " @AND listin_pro <> '"+Globs.DEF_STRING+"'";
		// Rows whose listin_pro equals DEF_STRING have the same key shape the tasks use to read
		// each list's header values; excluding them keeps those rows out of the product lines.
		WHERE += tmp_where ;
		ret_filters += tmp_where;
		
		/* applico filtri datagrid */
		if (gl.fixkeys!=null) {
			// Each fixkeys entry maps a column name to a list of String arrays holding an operator
			// and a value, and each pair becomes one more " @AND column operator 'value'" clause
			// with quotes doubled.
			for(Map.Entry<String,Object> entry : gl.fixkeys.entrySet()) {
				
				ArrayList<String[]> tmp_vett = ((ArrayList<String[]>) entry.getValue());
				for (int x=0; x<tmp_vett.size(); x++) 
					WHERE = WHERE.concat(" @AND "+entry.getKey()+" "+tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" '"+String.valueOf(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]).replace("'", "''")+"'");    
			}
		}

		// Only the first marker becomes WHERE and the rest become AND, for example " @AND a = 'x'
		// @AND b >= 'y'" turns into " WHERE a = 'x' AND b >= 'y'"; the returned string gets the
		// same rewrite on its own.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");

		return ret_filters;
	}

	@Override
	public void settaeventi() {
		// Must run after initialize, since it registers on components created there; the focus
		// listener added here is what drives settaText on every data field.
		baseform.setDatiFocus(focusListener);
		if (baseform.tabbedpane != null)
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					if (baseform.tabbedpane.getSelectedIndex() != 0 &&
							baseform.tabbedpane.getSelectedIndex() != 1)
						baseform.tabbedpane.getSelectedIndex();
				}
			});

		// A double-click on a comparison row opens the price-list picker and stores the chosen
		// list in that row.
		tablerifprez.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {

				int row = tablerifprez.getSelectedRow();
				int column = tablerifprez.getColumnModel().getColumnIndexAtX(e.getX());
				// The row index is read first, but nothing is changed while the table is disabled.
				if (!tablerifprez.isEnabled()) 
					return;

				MyHashMap rowsel = tablerifprez.getStdModel().getRowAt(row);
				if (rowsel == null)
					return;
					
				// doppio clic: scelta del listino di riferimento per la riga
				if (e.getClickCount() == 2) {
					// The picker returns a map of the chosen list's columns.
					HashMap<String, String> valoresel = Listin.lista(conn,
							progname, "Listini Prodotti", null, "", null);
					// An empty map or an empty listin_code means nothing was chosen, so the row is
					// left as it was.
					if (valoresel.size() == 0 || valoresel.get("listin_code").isEmpty())
						return;						

					// Picking a list also ticks the row, so it counts at once for checkDati and
					// setta_filtri, and the visible text shows the code and description.
					tablerifprez.getStdModel().setValueAt(true, row, "rifprez_sel");
					tablerifprez.getStdModel().setValueAt(valoresel.get("listin_code"), row, "rifprez_codlis");
					tablerifprez.getStdModel().setValueAt("Listino " + valoresel.get("listin_code") + " - " + valoresel.get("listin_descript"), row, "rifprez_campo");
				}
			}
		});

		// Ticking or unticking the discount-table box re-runs settaStato, which enables or
		// disables the customer-discount range panels.
		chk_vett.get("tabscon_abil").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
					settaStato();
			}
		});

		// The percentage box also goes through settaStato, which shows or hides the
		// minimum-percentage panel.
		chk_vett.get("percprint").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
					settaStato();
			}
		});

		// The export button starts gen_telematico; its boolean result is not used here.
		btn_vett.get("genascii").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
					gen_telematico();
			}
		});

		// Each list button gets its connection, its target field, the opposite bound of the range,
		// or null for single fields, and the label to fill.
		Listin.btnrecord_obj(conn,gl.applic, btn_vett.get("listin_code"),
		txt_vett.get("listin_code"), null,0,lbl_listin_code_des);
		Anapro.btnrecord_obj(conn,gl.applic,
			btn_vett.get("codepro_iniz"),txt_vett.get("codepro_iniz"), txt_vett.get("codepro_fine"),0,lbl_codepro_iniz_des);
		Anapro.btnrecord_obj(conn,gl.applic,btn_vett.get("codepro_fine"),
			txt_vett.get("codepro_fine"),txt_vett.get("codepro_iniz"),1,lbl_codepro_fine_des);
		Tabscon.btnrecord_obj(conn,gl.applic,Tabscon.TYPEDESC_CLI,btn_vett.get("sconto_cli_iniz"),"tabscon_codecli",null,
			txt_vett.get("sconto_cli_iniz"),null,lbl_sconto_cli_iniz);
		Tabscon.btnrecord_obj(conn,gl.applic,Tabscon.TYPEDESC_CLI,btn_vett.get("sconto_cli_fine"),"tabscon_codecli",null,
			txt_vett.get("sconto_cli_fine"),null,lbl_sconto_cli_fine);
		// The initial-description picker lists products ordered by description and, when a final
		// bound is set, only those not beyond it.
		btn_vett.get("descpro_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("descpro_iniz").requestFocusInWindow();
				ListParams lp = new ListParams("anapro");
				if (txt_vett.get("descpro_fine").isVisible() && !txt_vett.get("descpro_fine").getText().isEmpty())
					lp.WHERE = " @AND anapro_descript <= '" +txt_vett.get("descpro_fine").getText().replace("'", "''") + "'";
				lp.LISTNAME = "descpro_iniz";
				lp.ORDERBY = " ORDER BY anapro_descript";
				HashMap<String, String> valoresel = Anapro.lista(conn,gl.applic,"Lista",null,lp);
				// An empty map means the picker was closed without a choice, so the field keeps
				// its text.
				if(valoresel.size() != 0){
					txt_vett.get("descpro_iniz").setText(valoresel.get("anapro_descript"));
				}
			}
		});
		btn_vett.get("descpro_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("descpro_fine").requestFocusInWindow();
				ListParams lp = new ListParams("anapro");
				if (txt_vett.get("descpro_iniz").isVisible() && !txt_vett.get("descpro_iniz").getText().isEmpty())
					lp.WHERE = " @AND anapro_descript >= '" +txt_vett.get("descpro_iniz").getText().replace("'", "''") + "'";
				lp.LISTNAME = "descpro_fine";
				lp.ORDERBY = " ORDER BY anapro_descript";
				HashMap<String, String> valoresel = Anapro.lista(conn,gl.applic,"Lista",null,lp);
				if(valoresel.size() != 0){
					txt_vett.get("descpro_fine").setText(valoresel.get("anapro_descript"));
				}
			}
		});
		// Focus moves to the field first, and the picker opens only when the list type has a
		// subject range, index 2 or above.
		btn_vett.get("clifor_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("clifor_iniz").requestFocusInWindow();
				if (cmb_vett.get("listin_type").getSelectedIndex() < 2)
					return;
				int clifor_type = Clifor.TYPE_CLI;
				if (cmb_vett.get("listin_type").getSelectedIndex() == 3)
					clifor_type = Clifor.TYPE_FOR;
				ListParams lp = new ListParams("clifor");
				// A non-zero final code caps the list so the picked initial code cannot exceed it.
				if (txt_vett.get("clifor_fine").isVisible() && txt_vett.get("clifor_fine").getInt() != 0)
					lp.WHERE = " @AND clifor_code <= " +txt_vett.get("clifor_fine").getInt();
				lp.LISTNAME = "clifor_iniz";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String, String> valoresel = Clifor.lista(conn,gl.applic,"Lista",clifor_type,lp);
				if(valoresel.size() != 0){
					// Both the code and the company name are written, so the label is correct
					// without waiting for a focus loss.
					txt_vett.get("clifor_iniz").setText(valoresel.get("clifor_code"));
					lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});
		btn_vett.get("clifor_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("clifor_fine").requestFocusInWindow();
				if (cmb_vett.get("listin_type").getSelectedIndex() < 2)
					return;
				int clifor_type = Clifor.TYPE_CLI;
				if (cmb_vett.get("listin_type").getSelectedIndex() == 3)
					clifor_type = Clifor.TYPE_FOR;
				ListParams lp = new ListParams("clifor");
				if (txt_vett.get("clifor_iniz").isVisible() && txt_vett.get("clifor_iniz").getInt() != 0)
					lp.WHERE = " @AND clifor_code >= " +txt_vett.get("clifor_iniz").getInt();
				lp.LISTNAME = "clifor_fine";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String, String> valoresel = Clifor.lista(conn,gl.applic,"Lista",clifor_type,lp);
				if(valoresel.size() != 0){
					txt_vett.get("clifor_fine").setText(valoresel.get("clifor_code"));
					lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});

// Any open cell edit is stopped first, so a pending tick is stored before the row moves.
btn_rifprez_up.addActionListener(new ActionListener() {
public void actionPerformed(ActionEvent e) {
	if (tablerifprez.isEditing() && tablerifprez.getCellEditor() != null)
		tablerifprez.getCellEditor().stopCellEditing();
	int selrow = tablerifprez.getSelectedRow();
	// The top row cannot move up, and with no selection getSelectedRow is -1, so nothing moves.
	if (selrow > 0) {
		tablerifprez.getStdModel().moveRow(selrow, selrow, selrow - 1);
		tablerifprez.setRowSelectionInterval(selrow - 1, selrow - 1);
	}
	tablerifprez.requestFocusInWindow();
}
});
btn_rifprez_dw.addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent e) {
		if (tablerifprez.isEditing() && tablerifprez.getCellEditor() != null)
			tablerifprez.getCellEditor().stopCellEditing();
		int selrow = tablerifprez.getSelectedRow();
		// Moves down only when a row is selected and it is not the last one; selection follows the
		// moved row.
		if (selrow != -1 && selrow < tablerifprez.getStdModel().getRowCount() - 1) {
			tablerifprez.getStdModel().moveRow(selrow, selrow, selrow	+ 1);
			tablerifprez.setRowSelectionInterval(selrow + 1, selrow + 1);
		}
		tablerifprez.requestFocusInWindow();
	}
});
		// Each range pair is wired in both directions: the initial button receives the final field
		// as partner and the final button receives the initial one.
		Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_1_iniz"),
			txt_vett.get("catpro_1_iniz"),txt_vett.get("catpro_1_fine"),0,lbl_catpro_1_iniz_des);
		Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_1_fine"),
			txt_vett.get("catpro_1_fine"),txt_vett.get("catpro_1_iniz"),1,lbl_catpro_1_fine_des);
		Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_2_iniz"),
			txt_vett.get("catpro_2_iniz"),txt_vett.get("catpro_2_fine"),0,lbl_catpro_2_iniz_des);
		Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_2_fine"),
			txt_vett.get("catpro_2_fine"),txt_vett.get("catpro_2_iniz"),1,lbl_catpro_2_fine_des);
		Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_3_iniz"),
			txt_vett.get("catpro_3_iniz"),txt_vett.get("catpro_3_fine"),0,lbl_catpro_3_iniz_des);
		Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_3_fine"),
			txt_vett.get("catpro_3_fine"),txt_vett.get("catpro_3_iniz"),1,lbl_catpro_3_fine_des);
		Grpprod.btnrecord_obj(conn,gl.applic,btn_vett.get("gruppo_pro_iniz"),
			txt_vett.get("gruppo_pro_iniz"),txt_vett.get("gruppo_pro_fine"),0,lbl_gruppo_pro_iniz_des);
		Grpprod.btnrecord_obj(conn,gl.applic,btn_vett.get("gruppo_pro_fine"),
			txt_vett.get("gruppo_pro_fine"),txt_vett.get("gruppo_pro_iniz"),1,lbl_gruppo_pro_fine_des);
		// Usual-supplier buttons list suppliers only, whatever list type is selected.
		Clifor.btnrecord_obj(conn,gl.applic,btn_vett.get("fornabit_1_iniz"),Clifor.TYPE_FOR,
			txt_vett.get("fornabit_1_iniz"),txt_vett.get("fornabit_1_fine"),0,lbl_fornabit_1_iniz_des);
		Clifor.btnrecord_obj(conn,gl.applic, btn_vett.get("fornabit_1_fine"),Clifor.TYPE_FOR,
			txt_vett.get("fornabit_1_fine"),txt_vett.get("fornabit_1_iniz"),1,lbl_fornabit_1_fine_des);
		Clifor.btnrecord_obj(conn,gl.applic, btn_vett.get("fornabit_2_iniz"), Clifor.TYPE_FOR,
			txt_vett.get("fornabit_2_iniz"),txt_vett.get("fornabit_2_fine"),0,lbl_fornabit_2_iniz_des);
		Clifor.btnrecord_obj(conn,gl.applic,btn_vett.get("fornabit_2_fine"),Clifor.TYPE_FOR,
			txt_vett.get("fornabit_2_fine"),txt_vett.get("fornabit_2_iniz"),1,lbl_fornabit_2_fine_des);
		// Product discount and commission buttons read the product-side code column of their
		// tables.
		Tabscon.btnrecord_obj(conn,gl.applic,Tabscon.TYPEDESC_PRO,btn_vett.get("sconto_pro_iniz"),null,"tabscon_codepro",null,
			txt_vett.get("sconto_pro_iniz"),lbl_sconto_pro_iniz_des);
		Tabscon.btnrecord_obj(conn,gl.applic,Tabscon.TYPEDESC_PRO,btn_vett.get("sconto_pro_fine"),null,"tabscon_codepro",null,
			txt_vett.get("sconto_pro_fine"),lbl_sconto_pro_fine_des);
		Tabprovv.btnrecord_obj(conn,gl.applic,Tabprovv.TYPEDESC_PRO,btn_vett.get("provv_pro_iniz"),null,"tabprovv_codepro",null,
			txt_vett.get("provv_pro_iniz"),lbl_provv_pro_iniz_des);
		Tabprovv.btnrecord_obj(conn,gl.applic,Tabprovv.TYPEDESC_PRO,btn_vett.get("provv_pro_fine"),null,"tabprovv_codepro",null,
			txt_vett.get("provv_pro_fine"),lbl_provv_pro_fine_des);
		Tabiva.btnrecord_obj(conn,gl.applic,btn_vett.get("codiva_pro_iniz"),
			txt_vett.get("codiva_pro_iniz"),txt_vett.get("codiva_pro_fine"),0,lbl_codiva_pro_iniz_des);
		Tabiva.btnrecord_obj(conn,gl.applic,btn_vett.get("codiva_pro_fine"),
			txt_vett.get("codiva_pro_fine"),txt_vett.get("codiva_pro_iniz"),1,lbl_codiva_pro_fine_des);
		Tabmarca.btnrecord_obj(conn,gl.applic,btn_vett.get("marca_pro_iniz"),
			txt_vett.get("marca_pro_iniz"),null,0,lbl_marca_pro_iniz_des);
		Tabmodello.btnrecord_obj(conn,gl.applic,btn_vett.get("modello_pro_iniz"),
			txt_vett.get("modello_pro_iniz"),null,0,lbl_modello_pro_iniz_des);
		// Each code field is linked to its list button and to the toolbar's external-program
		// button.
		Globs.gest_event(txt_vett.get("listin_code"),btn_vett.get("listin_code"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codepro_iniz"),btn_vett.get("codepro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codepro_fine"),btn_vett.get("codepro_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_iniz"),btn_vett.get("clifor_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_fine"),btn_vett.get("clifor_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("sconto_cli_iniz"),btn_vett.get("sconto_cli_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("sconto_cli_fine"),btn_vett.get("sconto_cli_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_1_iniz"),btn_vett.get("catpro_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_1_fine"),btn_vett.get("catpro_1_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_2_iniz"),btn_vett.get("catpro_2_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_2_fine"),btn_vett.get("catpro_2_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_3_iniz"),btn_vett.get("catpro_3_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_3_fine"),btn_vett.get("catpro_3_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_pro_iniz"),btn_vett.get("gruppo_pro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_pro_fine"),btn_vett.get("gruppo_pro_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_1_iniz"),btn_vett.get("fornabit_1_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_1_fine"),btn_vett.get("fornabit_1_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_2_iniz"),btn_vett.get("fornabit_2_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_2_fine"),btn_vett.get("fornabit_2_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("sconto_pro_iniz"),btn_vett.get("sconto_pro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("sconto_pro_fine"),btn_vett.get("sconto_pro_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("provv_pro_iniz"),btn_vett.get("provv_pro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("provv_pro_fine"),btn_vett.get("provv_pro_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codiva_pro_iniz"),btn_vett.get("codiva_pro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codiva_pro_fine"),btn_vett.get("codiva_pro_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("marca_pro_iniz"),btn_vett.get("marca_pro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("modello_pro_iniz"),btn_vett.get("modello_pro_iniz"),baseform.getToolBar().btntb_progext);
	}
	

	/**
	 * Returns false when the checks fail or the layout dialog is cancelled, and true as soon as
	 * the export task is queued, so true does not mean the file was written; the outcome reaches
	 * the user through pop_flussi.end_doc in done.
	 */
	public boolean gen_telematico() {
		
		if (!checkDati()) {
			return false;
		}
		
		// The progress bar is started before the dialog opens, so each early exit below has to
		// call finish itself.
		baseform.progress.init(0, 100, 0, true);
		
		// flussi
		String flussi_code = null;
		String flussi_appl = null;
		String flussi_pathfile = null;
			
		// parametri
		MyHashMap parapps = Parapps.findrecord(gl.applic);
		if (parapps!=null) {
			flussi_code = parapps.getString("parapps_layout");
			flussi_appl = gl.applic;
			flussi_pathfile = parapps.getString("parapps_pathfile");
		}
		// The dialog works on the general database connection and returns the chosen layout, path
		// and output state.
		pop_flussi = Popup_Flussi.showDialog(Globs.DB.CONN_DBGEN, context, gl, "Generazione File Ascii", flussi_code, flussi_appl, flussi_pathfile);
		// A null dialog or a false ret means the user cancelled, so the progress bar is closed and
		// no task starts.
		if ((pop_flussi==null) || !pop_flussi.ret) {
			baseform.progress.finish();
			return false;
		}
		// The chosen layout and path are saved at once as the defaults for this program, before
		// any data is read.
		MyHashMap values = new MyHashMap();
		values.put("parapps_layout",pop_flussi.flussi_code);
		values.put("parapps_pathfile",pop_flussi.lbl_pathfile.getText());
		Parapps.setRecord(context,gl.applic,values);
		
		
		// Worker that reads the filtered rows and writes one cyclic record per product; the CC_
		// fields hold the values computed for the current row, which setta_flussi copies into the
		// layout parameters of the same name.
		class MyTask extends SwingWorker<Object, Object> {

			/**
			 * The statement is a field so the cancel listener can call cancel on it from the event
			 * thread while the query runs.
			 */
			private Statement st = null;

			private String query = "";
			/**
			 * Stays RET_OK unless the cancel listener sets RET_CANCEL; it is the value returned
			 * when the loop finishes normally.
			 */
			private String ret = Globs.RET_OK;
			
			// controllo record
			private String CC_CODEPRO = Globs.DEF_STRING;
			/**
			 * Reset per row before use, so a value left from the previous product never reaches
			 * the next record.
			 */
			private Double CC_PRELISTIN = Globs.DEF_DOUBLE;
			private Double CC_PRENETTO = Globs.DEF_DOUBLE;
			private Double CC_PRELORDO = Globs.DEF_DOUBLE;
			private Double CC_PREIVA = Globs.DEF_DOUBLE;
			private String CC_BARCODE_1 = Globs.DEF_STRING;
			private String CC_BARCODE_2 = Globs.DEF_STRING;
			private String CC_BARCODE_3 = Globs.DEF_STRING;


			@Override
			protected String doInBackground() {

				int totrecords = 0;
				
				try {
					// Rebuilds WHERE from the current form state just before the query is built.
					setta_filtri(null);
					
					// query per estrarre i dati
					ArrayList<String> fixcols = new ArrayList<>(); 
					fixcols.add("*");
					String flussi_code = pop_flussi.getCode();
					String flussi_applic = pop_flussi.getApplic();
					// The query comes from the flow layout for the chosen table, selecting all
					// columns with the filters and the print order.
					query = Flussi.getQuery(flussi_code, flussi_applic, pop_flussi.TABNAME, fixcols, null, WHERE, null, getOrderByCol());
					System.out.println(query);
					// No query means the layout could not produce one, reported as no data.
					if (query==null) {
						return Globs.RET_NODATA;
					}
					setMessage(1,"Esecuzione Query...");

					// A scroll-insensitive statement is needed because the loop jumps to last to
					// count rows and back to first before walking them.
					st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					// Earlier listeners are removed so the cancel button acts only on this task's
					// statement.
					ActionListener[] actionListeners = baseform.progress.btn_annulla.getActionListeners();
					for (ActionListener act : actionListeners) {
						baseform.progress.btn_annulla.removeActionListener(act);
					}
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							// A second click after cancelling is ignored.
							if (baseform.progress.isCancel()) {
								return;
							}
							Object[] opt = {"    Si    ","    No    "};
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.OK_OPTION, null, opt, opt[1]);
							if (retmsg!=JOptionPane.YES_OPTION) {
								return;
							}
							// The listener removes itself after confirmation, so the question is
							// asked only once.
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								// Cancelling the statement aborts a running query; ret is set so
								// the normal return also reports cancellation.
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null,e1,true,false);
							}
						}
					});
					
					// The query runs on its own thread while this worker waits in join; the cancel
					// button can then stop it through st.cancel.
					Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								pop_flussi.rs_dati = st.executeQuery(query);
							} catch (SQLException e) {
								Globs.gest_errore(context, e, true, true);
							}
						}
					});
					t.start();
					t.join();

					// A cancel during the query wins over any partial result.
					if (baseform.progress.isCancel()) {
						return Globs.RET_CANCEL;
					}
					if (pop_flussi.rs_dati==null) {
						return Globs.RET_NODATA;
					}
					// first returns false on an empty result, reported as no data.
					if (!pop_flussi.rs_dati.first()) {
						return Globs.RET_NODATA;
					}
					
					// cerca record fissi testata
					Flussi.findrecord(flussi_code, flussi_applic, 1, 1, 3);
					
					// cerca campi ciclici record
					ResultSet flussi_cc = Flussi.findrecord(flussi_code, flussi_applic, 2, 1, 3);
					if (flussi_cc==null) {
						return Globs.RET_ERROR;
					}
					
					// cerca record fissi fine record
					Flussi.findrecord(flussi_code, flussi_applic, 3, 1, 3);
					
					// cerca record fissi footer
					Flussi.findrecord(flussi_code, flussi_applic, 4, 1, 3);
					
					// cerca tutti i campi fissi prima dei dati
					ResultSet flussi_ff = Flussi.findrecord(flussi_code, flussi_applic, 0, 1, 3);
					// The fixed fields are filled from the first data row before scrivi_fissi
					// writes them.
					setta_flussi(flussi_ff);

					// scrive i record fissi
					pop_flussi.scrivi_fissi();

					// Jumping to the last row gives the row count for the progress bar, then the
					// cursor goes back to the first row.
					pop_flussi.rs_dati.last();
					totrecords = pop_flussi.rs_dati.getRow();
					baseform.progress.init(0, totrecords, 0, false);
					pop_flussi.rs_dati.first();
					String currdate = Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATE,false);
					ResultSetMetaData rsmd = pop_flussi.rs_dati.getMetaData();
					// The loop advances with next in every branch, including the skips, so it
					// always reaches the end.
					while (!pop_flussi.rs_dati.isAfterLast()) {
						if (baseform.progress.isCancel()) {
							return Globs.RET_CANCEL;
						}
						baseform.progress.setval(pop_flussi.rs_dati.getRow());
						// Integer percentage: row 37 of 200 gives 3700/200 = 18 %.
						setMessage(0,(pop_flussi.rs_dati.getRow()*100/totrecords)+" %");
						setMessage(1,"Elaborazione Record "+pop_flussi.rs_dati.getRow()+" di "+totrecords);
						
						// The column-name line is written once, before the first data record, when
						// the layout asks for CSV headers.
						if (pop_flussi.rs_dati.isFirst() && pop_flussi.flussi_expcolcsv) {
							// inserisce nomi colonne
							for (int x=1; x<rsmd.getColumnCount(); x++) {
								if (rsmd.getColumnName(x)!=null) {
									pop_flussi.linetext.write(rsmd.getColumnName(x));
								}
								if (x!=rsmd.getColumnCount()-1) {
									pop_flussi.linetext.write(pop_flussi.flussi_sepcarcsv);
								}
							}
							pop_flussi.add_rigafile();
						}
						
						// Rows with no product code are skipped without output.
						if (pop_flussi.rs_dati.getString("anapro_code")==null) {
							pop_flussi.rs_dati.next();
							continue;
						}
						
						// Barcodes are cleared per row so a product with fewer barcodes does not
						// inherit the previous one's.
						CC_CODEPRO = Globs.DEF_STRING;
						CC_BARCODE_1 = Globs.DEF_STRING;
						CC_BARCODE_2 = Globs.DEF_STRING;
						CC_BARCODE_3 = Globs.DEF_STRING;
						// Index 0 uses the internal code. Index 1 starts from the supplier
						// reference and replaces it with the first barcode when one exists. Index
						// 2 does the same and also fills up to three barcode slots, falling back
						// to the internal code when both are empty.
						if (cmb_vett.get("typecodepro").getSelectedIndex()==0) {
							// codice prodotto
							CC_CODEPRO = pop_flussi.rs_dati.getString("anapro_code");
						} else if (cmb_vett.get("typecodepro").getSelectedIndex()==1) {
							// codice riferimento o primo barcode
							if (!pop_flussi.rs_dati.getString("anapro_riforn").isEmpty()) {
								CC_CODEPRO = pop_flussi.rs_dati.getString("anapro_riforn");
							}
							// Only the first barcode row is read here; the result set is left as
							// returned.
							ResultSet barcode = Barcode.findrecord(conn, pop_flussi.rs_dati.getString("anapro_code"), null);
							if (barcode!=null) {
								if (!barcode.getString("barcode_barcode").isEmpty()) {
									CC_CODEPRO = barcode.getString("barcode_barcode");
								}
							}
						} else if (cmb_vett.get("typecodepro").getSelectedIndex()==2) {
							// primo barcode e lista barcode successivi per campi ciclici
							if (!pop_flussi.rs_dati.getString("anapro_riforn").isEmpty()) {
								CC_CODEPRO = pop_flussi.rs_dati.getString("anapro_riforn");
							}
							ResultSet barcode = Barcode.findrecord(conn, pop_flussi.rs_dati.getString("anapro_code"), null);
							if (barcode!=null) {
								// Barcode rows 1 to 3 fill CC_BARCODE_1 to CC_BARCODE_3; a fourth
								// or later barcode is read but not stored.
								while (!barcode.isAfterLast()) {
									if (barcode.isFirst() && !barcode.getString("barcode_barcode").isEmpty()) {
										CC_CODEPRO = barcode.getString("barcode_barcode");
									}
									if (barcode.getRow()==1) {
										CC_BARCODE_1 = barcode.getString("barcode_barcode");
									} else if (barcode.getRow()==2) {
										CC_BARCODE_2 = barcode.getString("barcode_barcode");
									} else if (barcode.getRow()==3) {
										CC_BARCODE_3 = barcode.getString("barcode_barcode");
									}
									barcode.next();
								}
								barcode.close();
							}
							// With no reference and no barcode, index 2 still exports the product
							// under its internal code.
							if (CC_CODEPRO.isEmpty()) {
								CC_CODEPRO = pop_flussi.rs_dati.getString("anapro_code");
							}
						}
						// Index 1 can leave the code empty when there is neither reference nor
						// barcode, and such products are skipped.
						if (CC_CODEPRO.isEmpty()) {
							pop_flussi.rs_dati.next();
							continue;
						}
						
						// The current price is the default; the future price replaces it once the
						// validity date is set and today's date string compares equal or later.
						CC_PRELISTIN = pop_flussi.rs_dati.getDouble("listin_prezatt");
						if (!Globs.checkNullEmptyDate(pop_flussi.rs_dati.getString("listin_dtvig")) && currdate.compareTo(pop_flussi.rs_dati.getString("listin_dtvig"))>=0) {
							CC_PRELISTIN = pop_flussi.rs_dati.getDouble("listin_prezfut");
						}
						// The row values plus the list header's rounding, currency, VAT-inclusive
						// flag and discount settings are handed to Gest_Listin.calcola_prezzo,
						// whose price replaces the raw one when it returns a result.
						MyHashMap values = new MyHashMap();
						values.putRowRS(pop_flussi.rs_dati,true);
						DatabaseActions tab_testata = new DatabaseActions(null,conn,"listin",gl.applic);
						tab_testata.where.put("listin_code", pop_flussi.rs_dati.getString("listin_code"));
						tab_testata.where.put("listin_type", pop_flussi.rs_dati.getInt("listin_type"));
						tab_testata.where.put("listin_clifor", pop_flussi.rs_dati.getInt("listin_clifor"));
						tab_testata.where.put("listin_pro", Globs.DEF_STRING);
						ResultSet testatalis = tab_testata.select();
						if (testatalis!=null) {
							if (values!=null) {
								values.put("listin_arrotond", testatalis.getInt("listin_arrotond"));
								values.put("listin_valuta", testatalis.getString("listin_valuta"));
								values.put("listin_lordiva", testatalis.getBoolean("listin_lordiva"));
								values.put("listin_scontpreval", testatalis.getInt("listin_scontpreval"));
								values.put("listin_typeprezsco", testatalis.getInt("listin_typeprezsco"));
							}
							testatalis.close();
						}
						MyHashMap newval = Gest_Listin.calcola_prezzo(currdate, 1.0, values, 1, null, null, null);
						if (newval!=null) {
							CC_PRELISTIN = newval.getDouble("listin_prezatt");
						}
						// Net/gross conversion runs only when a price was found, the price type
						// is not the first option and the VAT code is found; otherwise the list
						// price is written as is and net, VAT and gross stay empty.
						CC_PRENETTO = Globs.DEF_DOUBLE;
						CC_PRELORDO = Globs.DEF_DOUBLE;
						CC_PREIVA = Globs.DEF_DOUBLE;
						if (!CC_PRELISTIN.equals(Globs.DEF_DOUBLE) && cmb_vett.get("typeprezz").getSelectedIndex()>0) {
							ResultSet tabiva = Tabiva.findrecord(conn, pop_flussi.rs_dati.getString("anapro_iva"));
							if (tabiva!=null) {
								if (pop_flussi.rs_dati.getBoolean("listin_lordiva")) {
									// With a VAT-inclusive price of 122 and a 22% rate, VAT is
									// 122*22/122 = 22 and net is 100; with a net list price of
									// 100, VAT is 22 and gross is 122.
									CC_PREIVA = (CC_PRELISTIN*tabiva.getDouble("tabiva_percaliq"))/(100+tabiva.getDouble("tabiva_percaliq"));
									CC_PRENETTO = CC_PRELISTIN - CC_PREIVA;
									CC_PRELORDO = CC_PRELISTIN;
								} else {
									CC_PREIVA = (CC_PRELISTIN*tabiva.getDouble("tabiva_percaliq"))/100;
									CC_PRENETTO = CC_PRELISTIN;
									CC_PRELORDO = CC_PRELISTIN + CC_PREIVA;
								}
								// All three amounts are rounded to the number of decimals in
								// Main.gv.decconto before any of them is used.
								CC_PREIVA = Globs.DoubleRound(CC_PREIVA,Main.gv.decconto);
								CC_PRENETTO = Globs.DoubleRound(CC_PRENETTO,Main.gv.decconto);
								CC_PRELORDO = Globs.DoubleRound(CC_PRELORDO,Main.gv.decconto);
								tabiva.close();
								// The chosen mode replaces the list price itself, so CC_PRELISTIN
								// in the file holds the net or gross figure.
								if (cmb_vett.get("typeprezz").getSelectedIndex()==1) {
									CC_PRELISTIN = CC_PRENETTO;
								} else if (cmb_vett.get("typeprezz").getSelectedIndex()==2) {
									CC_PRELISTIN = CC_PRELORDO;
								}
							}
						}
						
						// scrive campi corpo documento
						if (flussi_cc!=null) {
							// The cyclic fields are refilled from this row before being written,
							// then the record line is closed.
							setta_flussi(flussi_cc);
							pop_flussi.scrivi_ciclici(flussi_cc);
						}
						pop_flussi.add_rigafile();

						// record successivo
						pop_flussi.rs_dati.next();
					}
					
				} catch (SQLException e) {
					// SQL and I/O errors end the task as RET_ERROR; an interrupted join is treated
					// as a cancel.
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} catch (IOException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				}
				// Normally RET_OK, or RET_CANCEL if the cancel listener fired after the last
				// check.
				return ret;
			}


			@Override
			protected void done() {
				// done runs on the event thread after doInBackground ends, closes the progress bar
				// and passes the status, or the status matching the exception, to end_doc.
				baseform.progress.finish();
				try {
					String value = (String) get();
					pop_flussi.end_doc(value);
				} catch (ExecutionException e) {
					pop_flussi.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context, e, true, false);
				} catch (CancellationException e) {
					pop_flussi.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				} catch (InterruptedException e) {
					pop_flussi.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				}
			}


			/**
			 * Modes 0 to 2 set the matching message line of the progress bar and mode 3 closes it;
			 * any other mode does nothing.
			 */
			public void setMessage(int mode, String str) {
				switch (mode) {
				case 0:
					baseform.progress.setmex(0,str);
					break;
				case 1:
					baseform.progress.setmex(1,str);
					break;
				case 2:
					baseform.progress.setmex(2,str);
					break;
				case 3:
					baseform.progress.finish();
					break;
				}
			}


			/**
			 * Walks a layout section and gives each parameter its value: object 2 takes a computed
			 * value from the CC_ fields or the row counter, object 1 takes the current data row's
			 * column of that name, and other objects are skipped.
			 */
			public void setta_flussi(ResultSet rs_flussi) {
				
				if (rs_flussi==null) {
					return;
				}
				try {
					
					String param = Globs.DEF_STRING;
					String valore = Globs.DEF_STRING;
					// The same section result set is reused for every product, so it is rewound
					// first on each call.
					rs_flussi.first();
					while (!rs_flussi.isAfterLast()) {
						if (rs_flussi.getInt("flussi_object")<1 || rs_flussi.getInt("flussi_object")>2) {
							rs_flussi.next();
							continue;
						}
						param = rs_flussi.getString("flussi_param");
						valore = Globs.DEF_STRING;
						// A computed parameter with an unknown name keeps DEF_STRING as its value.
						if (rs_flussi.getInt("flussi_object")==2) {
							// cerca il param tra quelli calcolati
							if (param.equalsIgnoreCase("RIGACORPOPROG")) {
								valore = String.valueOf(pop_flussi.rs_dati.getRow());
							} else if (param.equalsIgnoreCase("CC_CODEPRO")) {
								valore = CC_CODEPRO;
							} else if (param.equalsIgnoreCase("CC_PRELISTIN")) {
								valore = String.valueOf(CC_PRELISTIN);
							} else if (param.equalsIgnoreCase("CC_PRENETTO")) {
								valore = String.valueOf(CC_PRENETTO);
							} else if (param.equalsIgnoreCase("CC_PREIVA")) {
								valore = String.valueOf(CC_PREIVA);
							} else if (param.equalsIgnoreCase("CC_PRELORDO")) {
								valore = String.valueOf(CC_PRELORDO);
							} else if (param.equalsIgnoreCase("CC_BARCODE_1")) {
								valore = CC_BARCODE_1;
							} else if (param.equalsIgnoreCase("CC_BARCODE_2")) {
								valore = CC_BARCODE_2;
							} else if (param.equalsIgnoreCase("CC_BARCODE_3")) {
								valore = CC_BARCODE_3;
							}
						} else {
							// cerca il param tra le colonne dei dati
							valore = ConvColumn.convIntValues(param, pop_flussi.rs_dati.getString(param));
						}
						// Type 0 values go into the fixed map vettdf, all others into the cyclic
						// map vettdc.
						if (rs_flussi.getInt("flussi_type")==0) {
							pop_flussi.vettdf.put(param, valore);
						} else {
							pop_flussi.vettdc.put(param, valore);
						}
						rs_flussi.next();
					}
					
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
			} // fine setta_Flussi()
				
		} // fine MyTask
		
		// The task is started later on the event thread, after the current event returns.
		final MyTask taskprint = new MyTask();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				taskprint.execute();
			}
		});
		
		return true;
	}

	/*** Main Methods ***/
	
	@Override
	public Boolean stampa(String destin){
		
		// Validates, prepares a Print_Export for the toolbar's layout code and the given
		// destination, then queues the print task; true means only that the task was queued.
		if (!checkDati()){return false;}
		
		// A new exporter per call, so output state from an earlier print is not reused.
		export = new Print_Export(null, this.context, this.gl);
		// Failing to set up the layout or the output file aborts before the progress bar opens.
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, this.gl.applic, destin)){return false;}
		if (!export.settaFile()){return false;}
		
		baseform.progress.init(0, 100, 0, true);
		
		// Print worker: it reads the filtered rows, computes prices or comparison slots for each,
		// and writes body, subject, unit-of-measure, discount and size/colour lines through the
		// exporter.
		final SwingWorker<Object, Object> taskprint = new SwingWorker<Object, Object>() {
			
			//Vars specifiche del SwingWorker
			private Statement st = null;
			// Second company connection opened after the main query and used for all lookups in
			// the row loop; the finally block closes it.
			private Connection conn2 = null;
			private String query = "";
			private String ret = Globs.RET_OK;
			
			//Vars per i campi 'costanti'
			private String coordi_code = baseform.getToolBar().coordi_code;
			private String coordi_appl = gl.applic;
			private ResultSet coordi_cc = null;
			private String currdate = null;
			// Comparison slots keyed CC_LISCOMPNAME_n, CC_LISCOMPPREZ_n and CC_LISCOMPPERC_n,
			// which setta_dati can print by name.
			private MyHashMap CC_LISCOMP = new MyHashMap();
			// Per-row values computed by calcola_prezzo and read by setta_dati and the
			// unit-of-measure lines.
			private String CC_PREZZUM = Globs.DEF_STRING;
			private String CC_DTDECORR = Globs.DEF_STRING;
			private Double CC_PRELISTIN = Globs.DEF_DOUBLE;
			private Double CC_PRENETTO = Globs.DEF_DOUBLE;
			private Double CC_PREIVA = Globs.DEF_DOUBLE;
			private Double CC_PRELORDO = Globs.DEF_DOUBLE;
			private Double CC_RICARICO = Globs.DEF_DOUBLE;
			private Double CC_SC1 = Globs.DEF_DOUBLE;
			private Double CC_SC2 = Globs.DEF_DOUBLE;
			private Double CC_SC3 = Globs.DEF_DOUBLE;
			private Double CC_PREZZOFIN = Globs.DEF_DOUBLE;
			private Double CC_PREZZOFINLOR = Globs.DEF_DOUBLE;
			private Double CC_PREZZOFINNET = Globs.DEF_DOUBLE;
			private Double CC_PREZZOFINIVA = Globs.DEF_DOUBLE;
			private Integer CC_CLIFOR_CODE = Globs.DEF_INT;
			private String CC_CLIFOR_DESC = Globs.DEF_STRING;
			
			@Override
			protected String doInBackground(){
				
				try{
					
					// Rebuilds WHERE from the form before the query is built.
					setta_filtri(null);
					// A forward-only, read-only statement: this loop only ever moves forward with
					// next.
					st = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
					st.setFetchSize(Integer.MIN_VALUE);
					
					//Tasto Annulla
			    	for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()){baseform.progress.btn_annulla.removeActionListener(act);}
					// Same cancel scheme as the export task: old listeners are dropped, and the
					// new one asks for confirmation, removes itself and cancels the statement.
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel()){return;}
			            	Object[] opt = {"    Si    ", "    No    "};
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != JOptionPane.YES_OPTION){return;}
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(context, e1, true, false);
							}
						}
					});
			    	
			    	//Definisco le colonne della query
					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("*");
					
					String join_agg = Globs.DEF_STRING;
					
					String groupby = Globs.DEF_STRING;
					// In comparison mode rows are grouped by product, because each list's price is
					// fetched separately in calcola_liscomp.
					if (cmb_vett.get("tipostampa").getSelectedIndex() == 1){groupby = "listin_pro";}
					
					//Effettuo la Query Principale
					String orderby = getOrderByCol();
					// The query comes from the print layout and the table named in its general
					// settings.
					query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, groupby, orderby, false);
					System.out.println(query);
					setMessage(1, "Esecuzione Query...");
					final Thread t = new Thread(new Runnable() {
						public void run() {
							try {
								// Runs on a helper thread so the cancel button can stop it while
								// this worker waits in join.
								export.rs_dati = st.executeQuery(query);
							} catch (SQLException e) {
								Globs.gest_errore(context, e, true, true);
							}
						}
					});
					t.start();  
					t.join();
					
					//Esco se ho premuto il tasto Annulla
					if (baseform.progress.isCancel()){return Globs.RET_CANCEL;}
						
					//Esco se non ho trovato dati
					if (export.rs_dati == null){return Globs.RET_NODATA;}
					// next places the cursor on the first row; false means an empty result.
					if (export.rs_dati.next() == false){return Globs.RET_NODATA;}
					
					//Inizio la stampa dei dati
					ResultSet coordi_ct = Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8); //Prima Intermediate Page 
					coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8); //Body 
					ResultSet coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8); //Footer
					ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8); //Ultima Intermediate Page
					
					ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8); //Header Page
					// The page header is filled from the first data row and written before the
					// loop.
					setta_dati(coordi_ff);
					export.scrivi_fissi();
					
					//Setto la barra di avanzamento
					export.tot_row = 0;
					// tot_row is 0 here, so the loop takes its else branch and shows the code and
					// description of each product instead of a percentage.
					baseform.progress.init(0, export.tot_row, 0, true);
					
					//Connessione al database aziendale
					conn2 = Globs.DB.connetti(Database.DBAZI, true);
					
					//Variabili dei campi 'dinamici'
					for (int liscomp = 1; liscomp <= 5; liscomp++){
						// Five slots, matching the FF_LISCOMPDESC_1 to FF_LISCOMPDESC_5 header
						// parameters in setta_dati.
						CC_LISCOMP.put("CC_LISCOMPNAME_" + liscomp, Globs.DEF_STRING);
						CC_LISCOMP.put("CC_LISCOMPPREZ_" + liscomp, Globs.DEF_DOUBLE);
						CC_LISCOMP.put("CC_LISCOMPPERC_" + liscomp, Globs.DEF_DOUBLE);
					}
					for (Map.Entry<?, ?> entry : CC_LISCOMP.entrySet()){
						String key = (String) entry.getKey();
						if (key.startsWith("CC_LISCOMPNAME_")){CC_LISCOMP.put(key, Globs.DEF_STRING);}
						else if (key.startsWith("CC_LISCOMPPREZ_")){CC_LISCOMP.put(key, Globs.DEF_DOUBLE);}
						else if (key.startsWith("CC_LISCOMPPERC_")){CC_LISCOMP.put(key, Globs.DEF_DOUBLE);}
					}
					
					//Prendo la data corrente
					boolean check_print = false;
					// Today's date in database format, compared as a string with listin_dtvig to
					// choose current or future prices.
					currdate = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
					
					//Ciclo sulla ResultSet
					ResultSetMetaData rsmd = export.rs_dati.getMetaData();
					while (!export.rs_dati.isAfterLast()){
						
						//Esco se ho premuto il tasto Annulla
						if (baseform.progress.isCancel()){return Globs.RET_CANCEL;}
							
						//Setto la Riga
						export.cur_row++;
						// The percentage branch runs only when a total row count is known.
						if (export.tot_row > 0){
							baseform.progress.setval(export.cur_row);
							setMessage(2, export.cur_row * 100 / export.tot_row + " %");
							setMessage(1, "Elaborazione Record " + export.cur_row + " di " + export.tot_row);
						}else{
							setMessage(2, "Attendere...");
							setMessage(1, "Elaborazione Record " + export.rs_dati.getString("anapro_code") + " - " + export.rs_dati.getString("anapro_descript"));
						}
						
						//Export in Text
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)){
							
							//Aggiungo il nome dei campi al file Text
							if (export.cur_row == 1 && export.expcolcsv == true){
								// A separator is written after every column except the last, so
								// header and data lines keep the same shape.
								for (int x = 1; x <= rsmd.getColumnCount(); x++){
									if (rsmd.getColumnName(x) != null){export.linetext.write(rsmd.getColumnName(x));}
									if (x != rsmd.getColumnCount()){export.linetext.write(export.sepcarcsv);}
								}
								export.linetext.newLine();
								export.linetext.flush();
							}
							
							//Creo la riga
							for (int x = 1; x <= rsmd.getColumnCount(); x++){
								// Text export writes every column of the row raw, with no price
								// calculation and no filtering on price.
								if (export.rs_dati.getString(x) != null){export.linetext.write(export.rs_dati.getString(x));}
								if (x != rsmd.getColumnCount()){export.linetext.write(export.sepcarcsv);}
							}
							export.linetext.newLine();
							export.linetext.flush();	
						
							
						//Export in HTML	
						}else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)){
							
							//Aggiungo il nome dei campi al file HTML
							if (export.cur_row == 1){
								// HTML export writes the header row only before the first data
								// row, then one table row per record.
								export.linehtml.append("<tr>\n");
								for (int x = 1; x <= rsmd.getColumnCount(); x++){
									if (rsmd.getColumnName(x) != null){
										export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
									}else{
										export.linehtml.append("<td></td>\n");
									}
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							}
							
							//Creo la riga
							export.linehtml.append("<tr>\n");
							for (int x = 1; x <= rsmd.getColumnCount(); x++){
								if (export.rs_dati.getString(x) != null){
									export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
								}else{
									export.linehtml.append("<td></td>\n");
								}
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();
							
							
						//Stampa Normale	
						}else{
					
							//Controlli di correttezza di stampa
							if (cmb_vett.get("tipostampa").getSelectedIndex() == 0){
								// A row whose final price is outside the price bounds is skipped,
								// and it does not count as printed.
								boolean check_prez = calcola_prezzo(export.rs_dati);
								if (check_prez == false){export.rs_dati.next(); continue;}
							}else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1){
								// In comparison mode the product code selects every list's price;
								// a product that misses the price or percentage bounds is skipped.
								boolean check_comp = calcola_liscomp(export.rs_dati.getString("listin_pro"));
								if (check_comp == false){export.rs_dati.next(); continue;}
							}
							
							//Setto i dati del cliente/fornitore (Intermediate Page 1)
							CC_CLIFOR_CODE = Globs.DEF_INT;
							CC_CLIFOR_DESC = Globs.DEF_STRING;
							// For list-type indexes other than 1 and a non-zero subject code, the
							// subject is looked up on conn2 and, if found, the first intermediate
							// section is written for that row.
							if (cmb_vett.get("listin_type").getSelectedIndex() != 1 && export.rs_dati.getInt("listin_clifor") != 0){
								int clifor_type = Clifor.TYPE_CLI;
								if (cmb_vett.get("listin_type").getSelectedIndex() == 3){clifor_type = Clifor.TYPE_FOR;}
								ResultSet clifor = Clifor.findrecord(conn2, clifor_type, export.rs_dati.getInt("listin_clifor"));
								if (clifor != null){
									CC_CLIFOR_CODE = clifor.getInt("clifor_code");
									CC_CLIFOR_DESC = clifor.getString("clifor_ragsoc");
									clifor.close();
									if (coordi_ct != null){
										setta_dati(coordi_ct);
										export.scrivi_ciclici(coordi_ct);
									}
								}
							}
							
							//Metto i dati partendo dai settaggi
							if (coordi_cc != null){
								// The body line is written from the layout, followed by any
								// size/colour, unit-of-measure and discount sub-lines.
								setta_dati(coordi_cc);
								export.scrivi_ciclici(coordi_cc);
							}
							
							//Stampo le taglie/colori
							stampaTaglieColori();
							
							//Stampo gli altri prezzi
							if (cmb_vett.get("tipostampa").getSelectedIndex() == 0){
								// Extra lines for secondary units and discount tables are printed
								// only in single-list mode.
								stampaPrezziUM();
								stampaTabsconti();
							}
							
						}
						
						//Completo il ciclo
						check_print = true;
						export.rs_dati.next();
					}
					
					//Controlla il caso di nessun record nella stampa - Stampa l'Ultimo Footer
					if (check_print == false){
						// If every row was skipped nothing was printed, so the result is no data
						// and no footer is written.
						return Globs.RET_NODATA;
					}else{
						//Metto i dati partendo dai settaggi
						if (coordi_cr != null){
							// The footer and last intermediate sections are written once at the
							// end; lastpage is set before the final fixed write.
							setta_dati(coordi_cr);
							export.scrivi_ciclici(coordi_cr);
						}
						if (coordi_cf != null){
							setta_dati(coordi_cf);
							export.scrivi_ciclici(coordi_cf);
						}
						export.lastpage = true;
						export.scrivi_fissi();
					}
					
				} catch (SQLException e) {
					// SQL and I/O errors end as RET_ERROR and an interrupted join as RET_CANCEL;
					// the finally block still runs in every case.
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} catch (IOException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
		        } catch (InterruptedException e) {
		            Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
		        } finally {
		        	// The result set, the statement and the second connection are closed on every
		        	// exit, including the early returns.
		        	try {
						if (export.rs_dati != null){export.rs_dati.close();}
						if (st != null){st.close();}
					} catch (SQLException e) {
						e.printStackTrace();
					}
		        	Globs.DB.disconnetti(conn2, false);
				}
				return ret;
			}
	
			@Override
			protected void done(){
				// Runs on the event thread: the progress bar closes, and end_doc receives the task
				// status or the status matching the exception.
				baseform.progress.finish();
				try {
					export.end_doc((String) get());
				} catch (ExecutionException e) {
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context, e, true, false);
				} catch (CancellationException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				} catch (InterruptedException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				}
			}
			
			// Fills the CC_ price fields for the current row and returns false only when the final
			// price falls outside the minimum or maximum; an SQL error is reported and still
			// returns true.
			private boolean calcola_prezzo(ResultSet rs){
				try {
					
					//Elaboro i prezzi
					CC_PREZZUM = rs.getString("anapro_unitamis");
					// The update date is shown in display format as the default start date.
					CC_DTDECORR = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs.getString("listin_dtagg"));
					CC_PRELISTIN = rs.getDouble("listin_prezatt");
					CC_RICARICO = rs.getDouble("listin_ricaratt");
					CC_SC1 = rs.getDouble("listin_scontoatt_1");
					CC_SC2 = rs.getDouble("listin_scontoatt_2");
					CC_SC3 = rs.getDouble("listin_scontoatt_3");
					CC_PREIVA = Globs.DEF_DOUBLE;		//Furbizia per fare pulizia
					CC_PRENETTO = Globs.DEF_DOUBLE;		//Furbizia per fare pulizia
					CC_PRELORDO = Globs.DEF_DOUBLE;		//Furbizia per fare pulizia
					CC_PREZZOFIN = Globs.DEF_DOUBLE;	//Furbizia per fare pulizia
					CC_PREZZOFINLOR = Globs.DEF_DOUBLE;	//Furbizia per fare pulizia
					CC_PREZZOFINNET = Globs.DEF_DOUBLE;	//Furbizia per fare pulizia
					CC_PREZZOFINIVA = Globs.DEF_DOUBLE;	//Furbizia per fare pulizia
					// Once the validity date has been reached, the future price, mark-up and
					// discounts replace the current ones and today's date becomes the start date.
					if (Globs.checkNullEmptyDate(rs.getString("listin_dtvig")) == false){
						if (currdate.compareTo(rs.getString("listin_dtvig")) >= 0){
							CC_DTDECORR = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, currdate);
							CC_PRELISTIN = rs.getDouble("listin_prezfut");
							CC_RICARICO = rs.getDouble("listin_ricarfut");
							CC_SC1 = rs.getDouble("listin_scontofut_1");
							CC_SC2 = rs.getDouble("listin_scontofut_2");
							CC_SC3 = rs.getDouble("listin_scontofut_3");
						}
					}
					
					//Elaboro i prezzi
					MyHashMap values = new MyHashMap();
					// The row values are completed with the list header's settings, read on conn2
					// with listin_pro equal to DEF_STRING, before the price is computed.
					values.putRowRS(rs, true);
					DatabaseActions tab_testata = new DatabaseActions(null, conn2, "listin", gl.applic);
					tab_testata.where.put("listin_code", rs.getString("listin_code"));
					tab_testata.where.put("listin_type", rs.getInt("listin_type"));
					tab_testata.where.put("listin_clifor", rs.getInt("listin_clifor"));
					tab_testata.where.put("listin_pro", Globs.DEF_STRING);
					ResultSet testatalis = tab_testata.select();
					if (testatalis != null){
						if (values != null){
							values.put("listin_arrotond", testatalis.getInt("listin_arrotond"));
							values.put("listin_valuta", testatalis.getString("listin_valuta"));
							values.put("listin_lordiva", testatalis.getBoolean("listin_lordiva"));
							values.put("listin_scontpreval", testatalis.getInt("listin_scontpreval"));
							values.put("listin_typeprezsco", testatalis.getInt("listin_typeprezsco"));
						}
						testatalis.close();
					}
					// The final price comes from Gest_Listin.calcola_prezzo; if it returns null,
					// CC_PREZZOFIN keeps DEF_DOUBLE and the bounds check below is skipped.
					MyHashMap newval = Gest_Listin.calcola_prezzo(currdate, 1.0, values, 1, null, null, null);
					if (newval != null){CC_PREZZOFIN = newval.getDouble("listin_prezatt");}
					
					//Controllo del prezzo minimo/massimo di stampa
					if (CC_PREZZOFIN.equals(Globs.DEF_DOUBLE) == false){
						// A bound counts only when its field is visible and not DEF_DOUBLE; with a
						// minimum of 10 and a maximum of 50, a price of 60 fails the maximum and
						// the row is skipped.
						boolean check_prezzmin = false;
						if (txt_vett.get("prezzmin").isVisible() && txt_vett.get("prezzmin").getDouble().equals(Globs.DEF_DOUBLE) == false){
							if (CC_PREZZOFIN.compareTo(txt_vett.get("prezzmin").getDouble()) >= 0){check_prezzmin = true;}
						}else{
							check_prezzmin = true;
						}
						boolean check_prezzmax = false;
						if (txt_vett.get("prezzmax").isVisible() && txt_vett.get("prezzmax").getDouble().equals(Globs.DEF_DOUBLE) == false){
							if (CC_PREZZOFIN.compareTo(txt_vett.get("prezzmax").getDouble()) <= 0){check_prezzmax = true;}
						}else{
							check_prezzmax = true;
						}
						if (check_prezzmin == false || check_prezzmax == false){return false;}
					}
					
					//Elaboro i prezzi IVA comp.
					if (rs.getString("anapro_iva") != null){
						// The VAT split runs only when the product has a VAT code and that code is
						// found.
						ResultSet tabiva = Tabiva.findrecord(conn2, rs.getString("anapro_iva"));
						if (tabiva != null){
							if (rs.getBoolean("listin_lordiva") == true){
								// With a VAT-inclusive list, a price of 122 at 22% gives VAT 22
								// and net 100; otherwise a price of 100 gives VAT 22 and gross
								// 122. The final price is split the same way.
								CC_PREIVA = CC_PRELISTIN * tabiva.getDouble("tabiva_percaliq") / (100 + tabiva.getDouble("tabiva_percaliq"));
								CC_PRENETTO = CC_PRELISTIN - CC_PREIVA;
								CC_PRELORDO = CC_PRELISTIN; 
								CC_PREZZOFINIVA = CC_PREZZOFIN * tabiva.getDouble("tabiva_percaliq") / (100 + tabiva.getDouble("tabiva_percaliq"));
								CC_PREZZOFINNET = CC_PREZZOFIN - CC_PREZZOFINIVA;
								CC_PREZZOFINLOR = CC_PREZZOFIN;
							}else{
								CC_PREIVA = CC_PRELISTIN * tabiva.getDouble("tabiva_percaliq") / 100;
								CC_PRENETTO = CC_PRELISTIN;
								CC_PRELORDO = CC_PRELISTIN + CC_PREIVA;
								CC_PREZZOFINIVA = CC_PREZZOFIN * tabiva.getDouble("tabiva_percaliq") / 100;
								CC_PREZZOFINNET = CC_PREZZOFIN;
								CC_PREZZOFINLOR = CC_PREZZOFIN + CC_PREZZOFINIVA;
							}
							tabiva.close();
							
							// All six VAT amounts are rounded to the list's rounding setting only
							// when that value is below 10; otherwise they stay unrounded.
							if (values.getInt("listin_arrotond") < 10){
								CC_PREIVA = Globs.DoubleRound(CC_PREIVA, values.getInt("listin_arrotond"));
								CC_PRENETTO = Globs.DoubleRound(CC_PRENETTO, values.getInt("listin_arrotond"));
								CC_PRELORDO = Globs.DoubleRound(CC_PRELORDO, values.getInt("listin_arrotond"));
								CC_PREZZOFINIVA = Globs.DoubleRound(CC_PREZZOFINIVA, values.getInt("listin_arrotond"));
								CC_PREZZOFINNET = Globs.DoubleRound(CC_PREZZOFINNET, values.getInt("listin_arrotond"));
								CC_PREZZOFINLOR = Globs.DoubleRound(CC_PREZZOFINLOR, values.getInt("listin_arrotond"));
							}
						}
					}
					
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
				return true;
			}
			
			// For each comparison-table row, looks up this product's price in the row's list,
			// fills slot x, then applies the price and percentage filters; returns false only when
			// a filter rejects the product.
			private boolean calcola_liscomp(String codepro){
				try {
					
					// Every slot is cleared first, so a list with no price for this product leaves
					// DEF_STRING and DEF_DOUBLE in its slot.
					for (int x = 1; x <= tablerifprez.getStdModel().getRowCount(); x++){
						CC_LISCOMP.put("CC_LISCOMPNAME_" + x, Globs.DEF_STRING);
						CC_LISCOMP.put("CC_LISCOMPPREZ_" + x, Globs.DEF_DOUBLE);
						CC_LISCOMP.put("CC_LISCOMPPERC_" + x, Globs.DEF_DOUBLE);
						MyHashMap row = tablerifprez.getStdModel().getRowAt(x - 1);
						if (row != null && row.getBoolean("rifprez_sel") == true && row.getString("rifprez_codlis").isEmpty() == false){
							// Lists are read with type 0 and no subject code.
							Integer listin_type = 0;
							Integer listin_clifor = null;
							ResultSet listin = Listin.findrecord(conn2, row.getString("rifprez_codlis"), listin_type, listin_clifor, codepro);
							if (listin != null){
								
								//Elaboro i prezzi
								MyHashMap values = new MyHashMap();
								values.putRowRS(listin, true);
								DatabaseActions tab_testata = new DatabaseActions(null, conn2, "listin", gl.applic);
								tab_testata.where.put("listin_code", listin.getString("listin_code"));
								tab_testata.where.put("listin_type", listin.getInt("listin_type"));
								tab_testata.where.put("listin_clifor", listin.getInt("listin_clifor"));
								tab_testata.where.put("listin_pro", Globs.DEF_STRING);
								ResultSet testatalis = tab_testata.select();
								if (testatalis != null){
									if (values != null){
										values.put("listin_arrotond", testatalis.getInt("listin_arrotond"));
										values.put("listin_valuta", testatalis.getString("listin_valuta"));
										values.put("listin_lordiva", testatalis.getBoolean("listin_lordiva"));
										values.put("listin_scontpreval", testatalis.getInt("listin_scontpreval"));
										values.put("listin_typeprezsco", testatalis.getInt("listin_typeprezsco"));
									}
									testatalis.close();
								}
								MyHashMap newval = Gest_Listin.calcola_prezzo(currdate, 1.0, values, 1, null, null, null);
								
								//Calcolo nome rif.lis, prezzo e luogo di stampa
								CC_LISCOMP.put("CC_LISCOMPNAME_" + x, listin.getString("listin_code"));
								// The slot price is the one computed by Gest_Listin, not the raw
								// list price.
								if (newval != null){CC_LISCOMP.put("CC_LISCOMPPREZ_" + x, newval.getDouble("listin_prezatt"));}
								if (x > 1 && chk_vett.get("percprint").isSelected() == true 
								&& CC_LISCOMP.getDouble("CC_LISCOMPPREZ_" + x).equals(Globs.DEF_DOUBLE) == false
								&& CC_LISCOMP.getDouble("CC_LISCOMPPREZ_" + (x - 1)).equals(Globs.DEF_DOUBLE) == false){
									// The change is measured from the previous slot and stored in
									// that previous slot: prices 100 and 110 give 110*100/100-100
									// = 10 in CC_LISCOMPPERC_1, and a third price of 99 gives -10
									// in CC_LISCOMPPERC_2.
									Double perc = CC_LISCOMP.getDouble("CC_LISCOMPPREZ_" + x) * 100 / CC_LISCOMP.getDouble("CC_LISCOMPPREZ_" + (x - 1)) - 100;
									CC_LISCOMP.put("CC_LISCOMPPERC_" + (x - 1), perc);
								}
							}
						}
					}
					
					//Controllo del prezzo minimo/massimo di stampa
					if ((txt_vett.get("prezzmin").isVisible() && txt_vett.get("prezzmin").getDouble().equals(Globs.DEF_DOUBLE) == false)
					|| (txt_vett.get("prezzmax").isVisible() && txt_vett.get("prezzmax").getDouble().equals(Globs.DEF_DOUBLE) == false)){
						// Reached only when a minimum or a maximum is set; the product is kept if
						// at least one priced slot passes both bounds.
						boolean check_prezminmax = false;
						// For the price filter it is enough that one slot falls within the limits.
						// Slots that are not selected or have no price hold DEF_DOUBLE and are skipped.
						for (int x = 1; x <= tablerifprez.getStdModel().getRowCount(); x++){
							if (CC_LISCOMP.getDouble("CC_LISCOMPPREZ_" + x).equals(Globs.DEF_DOUBLE)){continue;}
							boolean check_prezzmin = false;
							if (txt_vett.get("prezzmin").isVisible() && txt_vett.get("prezzmin").getDouble().equals(Globs.DEF_DOUBLE) == false){
								if (CC_LISCOMP.getDouble("CC_LISCOMPPREZ_" + x).compareTo(txt_vett.get("prezzmin").getDouble()) >= 0){check_prezzmin = true;}
							}else{
								check_prezzmin = true;
							}
							boolean check_prezzmax = false;
							if (txt_vett.get("prezzmax").isVisible() && txt_vett.get("prezzmax").getDouble().equals(Globs.DEF_DOUBLE) == false){
								if (CC_LISCOMP.getDouble("CC_LISCOMPPREZ_" + x).compareTo(txt_vett.get("prezzmax").getDouble()) <= 0){check_prezzmax = true;}
							}else{
								check_prezzmax = true;
							}
							if (check_prezzmin == true && check_prezzmax == true){check_prezminmax = true;}
						}
						// A product with no priced slot inside the bounds is skipped.
						if (check_prezminmax == false){return false;}
					}
					
					//Controllo della % minima di stampa
					if (chk_vett.get("percprint").isSelected() == true  && txt_vett.get("percmin").getDouble().compareTo(Globs.DEF_DOUBLE) > 0){
						// Active only with percprint ticked and percmin above DEF_DOUBLE; the
						// product is kept if any slot's percentage reaches the minimum.
						boolean check_percmin = false;
						for (int x = 1; x <= tablerifprez.getStdModel().getRowCount(); x++){
							if (CC_LISCOMP.getDouble("CC_LISCOMPPERC_" + x).compareTo(txt_vett.get("percmin").getDouble()) >= 0){check_percmin = true;}
						}
						if (check_percmin == false){return false;}
					}
					
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
				return true;
			}
			
			// Prints one extra body line per secondary-unit conversion found for the product,
			// blanking the other columns and scaling both prices by the conversion factor.
			private void stampaPrezziUM(){
				try {
					
					//Controlli
					if (export.rs_dati == null || Globs.checkNullEmpty(export.rs_dati.getString("anapro_unitamis")) == true){return;}
					// Nothing is written without a body section or with the unit-price box
					// unticked.
					if (coordi_cc == null){return;}
					if (chk_vett.get("prezzum_abil").isSelected() == false){return;}
					
					//Prendo i prezzi UM
					ResultSet umproconv = Umproconv.findrecord(conn2, export.rs_dati.getString("anapro_code"), export.rs_dati.getString("anapro_unitamis"), null);
					// Each conversion row gives one line; for example, a list price of 2.5 with a
					// factor of 12 gives 30.0 before formatting with the pattern.
					if (umproconv != null){
						while (umproconv.isAfterLast() == false){
							// The product code and description are blanked so the sub-line shows
							// only the unit and the scaled prices.
							export.vettdc.put("anapro_code", Globs.DEF_STRING);
							export.vettdc.put("anapro_descript", Globs.DEF_STRING);
							export.vettdc.put("CC_PREZZUM", umproconv.getString("umproconv_umpro_2"));
							export.vettdc.put("CC_DTDECORR", Globs.DEF_STRING);
							export.vettdc.put("CC_PRELISTIN", Globs.convDouble(CC_PRELISTIN * umproconv.getDouble("umproconv_rappconv_1"), "###,##0.00#", false));
							export.vettdc.put("CC_RICARICO", Globs.DEF_STRING);
							export.vettdc.put("CC_SC1", Globs.DEF_STRING);
							export.vettdc.put("CC_SC2", Globs.DEF_STRING);
							export.vettdc.put("CC_SC3", Globs.DEF_STRING);
							export.vettdc.put("CC_PREZZOFIN", Globs.convDouble(CC_PREZZOFIN * umproconv.getDouble("umproconv_rappconv_1"), "###,##0.00#", false));
							export.vettdc.put("CC_CLIFOR_CODE", Globs.DEF_STRING);
							export.vettdc.put("CC_CLIFOR_DESC", Globs.DEF_STRING);
							export.scrivi_ciclici(coordi_cc);
							umproconv.next();
						}
						umproconv.close();
					}
					
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
			}
			
			// Prints one sub-line per discount-table row that matches the product's discount code
			// and the customer-discount range, with the discounts and the discounted final price.
			private void stampaTabsconti(){
				try {
					
					//Controlli di correttezza
					if (export.rs_dati == null || export.rs_dati.getString("anapro_sconto") == null || export.rs_dati.getString("anapro_sconto").isEmpty() == true){return;}
					if (coordi_cc == null){return;}
					if (chk_vett.get("tabscon_abil").isSelected() == false){return;}
					
					//Creazione WHERE (apici raddoppiati nei valori)
					String where = Globs.DEF_STRING;
					where = where.concat(" @AND tabscon_codepro = '" + export.rs_dati.getString("anapro_sconto").replace("'", "''") + "'");
					// Customer-discount bounds come from the general tab and are quoted with
					// doubled single quotes, like the main filter.
					if (txt_vett.get("sconto_cli_iniz").getText().isEmpty() == false){where = where.concat(" @AND tabscon_codecli >= '" + txt_vett.get("sconto_cli_iniz").getText().replace("'", "''") + "'");}
					if (txt_vett.get("sconto_cli_fine").getText().isEmpty() == false){where = where.concat(" @AND tabscon_codecli <= '" + txt_vett.get("sconto_cli_fine").getText().replace("'", "''") + "'");}
					// The popup multi-selection for customer discounts is added here too, then the
					// markers are rewritten as in setta_filtri.
					String popfilter = btn_vett.get("sconto_cli_lis").getFilterWhere("tabscon_codecli", "tabscon_codecli", Popup_Filter.TYPECOL_STR);
					if (Globs.checkNullEmpty(popfilter) == false){where = where.concat(popfilter);}
					where = where.replaceFirst("@AND", "WHERE");
					where = where.replaceAll("@AND", "AND");
					String query_tabscon = "SELECT * FROM tabscon" + where;
					
					//Leggo le percentuali di sconto
					DatabaseActions tab_tabscon = new DatabaseActions(context, conn2, "tabscon", progname, false, false, false);
					ResultSet tabscon = tab_tabscon.selectQuery(query_tabscon);
					if (tabscon != null){
						while (tabscon.isAfterLast() == false){
							export.vettdc.put("anapro_code", Globs.DEF_STRING);
							// The description shows the product and customer discount descriptions
							// after an indent marker.
							export.vettdc.put("anapro_descript", "    - " + tabscon.getString("tabscon_descpro") + " - " + tabscon.getString("tabscon_desccli"));
							export.vettdc.put("CC_DTDECORR", Globs.DEF_STRING);
							export.vettdc.put("CC_PRELISTIN", Globs.DEF_STRING);
							export.vettdc.put("CC_RICARICO", Globs.DEF_STRING);
							export.vettdc.put("CC_SC1", Globs.DEF_STRING);
							export.vettdc.put("CC_SC2", Globs.DEF_STRING);
							export.vettdc.put("CC_SC3", Globs.DEF_STRING);
							export.vettdc.put("CC_PREZZOFIN", Globs.DEF_STRING);
							export.vettdc.put("CC_CLIFOR_CODE", Globs.DEF_STRING);
							export.vettdc.put("CC_CLIFOR_DESC", Globs.DEF_STRING);
							// The current product row is copied for each discount row, because the
							// price calculation receives it together with that discount row.
							MyHashMap values = new MyHashMap();
							values.putRowRS(export.rs_dati, true);
							
							//Calcolo del prezzo scontato
							MyHashMap valtabscon = new MyHashMap();
							valtabscon.putRowRS(tabscon, true);
							if (valtabscon.isEmpty() == false){
								// When the effective discount and the fifth or sixth percentage
								// are both set, the effective discount alone is shown as SC1;
								// otherwise up to three percentages are shown, each only when it
								// differs from DEF_DOUBLE.
								if (valtabscon.getDouble("tabscon_sconteffet").equals(Globs.DEF_DOUBLE) == false
								&& (valtabscon.getDouble("tabscon_percscont_5").equals(Globs.DEF_DOUBLE) == false || valtabscon.getDouble("tabscon_percscont_6").equals(Globs.DEF_DOUBLE) == false)){
									export.vettdc.put("CC_SC1", String.valueOf(valtabscon.getDouble("tabscon_sconteffet")));
									export.vettdc.put("CC_SC2", Globs.DEF_STRING);
									export.vettdc.put("CC_SC3", Globs.DEF_STRING);
								}else{
									if (valtabscon.getDouble("tabscon_percscont_1").equals(Globs.DEF_DOUBLE) == false){
										export.vettdc.put("CC_SC1", String.valueOf(valtabscon.getDouble("tabscon_percscont_1")));
									}
									if (valtabscon.getDouble("tabscon_percscont_2").equals(Globs.DEF_DOUBLE) == false){
										export.vettdc.put("CC_SC2", String.valueOf(valtabscon.getDouble("tabscon_percscont_2")));
									}
									if (valtabscon.getDouble("tabscon_percscont_3").equals(Globs.DEF_DOUBLE) == false){
										export.vettdc.put("CC_SC3", String.valueOf(valtabscon.getDouble("tabscon_percscont_3")));
									}
								}
							}
								
							// The discounted price comes from Gest_Listin with the discount row
							// passed as the last argument.
							MyHashMap newval = Gest_Listin.calcola_prezzo(currdate, 1.0, values, 1, null, null, valtabscon);
							if (newval != null){export.vettdc.put("CC_PREZZOFIN", String.valueOf(newval.getDouble("listin_prezatt")));}
							
							//Scrivo i dati del Tab. Sconti
							export.scrivi_ciclici(coordi_cc);
							tabscon.next();
						}
					}
					
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
			}
			
			// Prints one line listing the product's sizes and one listing its colours, each only
			// when its box is ticked and the product has that table.
			private void stampaTaglieColori(){
				
				//Variabili per il NON blocco della ResultSet
				ResultSet taggrp = null;
				// Both result sets live outside the try block so the finally block can close them.
				ResultSet colgrp = null;
				
				try {

					//Controlli di correttezza
					if (export.rs_dati == null || Globs.checkNullEmpty(export.rs_dati.getString("anapro_code")) == true){return;}
					if (coordi_cc == null){return;}
					// Nothing is printed unless at least one of the two boxes is ticked.
					if (chk_vett.get("raggrtaglia").isSelected() == false && chk_vett.get("raggrcolore").isSelected() == false){return;}
					
					// The lists stay null until a non-empty slot is found, and null means no line
					// for that group.
					ArrayList<String> vett_taglie = null;
					ArrayList<String> vett_colori = null;
					
					//Cerco le taglie abbinate
					if (export.rs_dati.getString("anapro_tabtaglia").isEmpty() == false && chk_vett.get("raggrtaglia").isSelected() == true){
						taggrp = Taggrp.findrecord(conn2, export.rs_dati.getString("anapro_tabtaglia"));
						if (taggrp != null){
							// Each group table has 20 numbered slots, and empty slots are skipped.
							for (int x = 1; x <= 20; x++){
								if (taggrp.getString("taggrp_codetag_" + x).isEmpty() == false){
									if (vett_taglie == null){vett_taglie = new ArrayList<String>();}
									vett_taglie.add(taggrp.getString("taggrp_codetag_" + x));
								}
							}
						}
					}
					
					//Cerco i colori abbinati
					if (export.rs_dati.getString("anapro_tabcolore").isEmpty() == false && chk_vett.get("raggrcolore").isSelected() == true){
						colgrp = Colgrp.findrecord(conn2, export.rs_dati.getString("anapro_tabcolore"));
						if (colgrp != null){
							for (int x = 1; x <= 20; x++){
								if (colgrp.getString("colgrp_codecol_" + x).isEmpty() == false){
									if (vett_colori == null){vett_colori = new ArrayList<String>();}
									vett_colori.add(colgrp.getString("colgrp_codecol_" + x));
								}
							}
						}
					}
					
					//Stampo taglie e colori
					if (vett_taglie != null || vett_colori != null){
								
						//Stampo le taglie
						if (vett_taglie != null){
							String desc = Globs.DEF_STRING;
							// Codes are joined with commas and no trailing comma, so S, M and L
							// give "S,M,L".
							for (int ntag = 0; ntag < vett_taglie.size(); ntag++){
								if (ntag < vett_taglie.size() - 1){
									desc = desc.concat(vett_taglie.get(ntag) + ",");
								}else{
									desc = desc.concat(vett_taglie.get(ntag));
								}
							}
							
							//Scrivo i dati della riga
							export.vettdc.put("anapro_code", Globs.DEF_STRING);
							// The joined codes go into the description column with the product
							// code blanked.
							export.vettdc.put("anapro_descript", "Taglie: " + desc);
							export.scrivi_ciclici(coordi_cc);
						}
						
						//Stampo i colori
						if (vett_colori != null){
							String desc = Globs.DEF_STRING;
							for (int ncol = 0; ncol < vett_colori.size(); ncol++){
								if (ncol < vett_colori.size() - 1){
									desc = desc.concat(vett_colori.get(ncol) + ",");
								}else{
									desc = desc.concat(vett_colori.get(ncol));
								}
							}
									
							//Scrivo i dati della riga
							export.vettdc.put("anapro_code", Globs.DEF_STRING);
							export.vettdc.put("anapro_descript", "Colori: " + desc);
							export.scrivi_ciclici(coordi_cc);
						}
					}
					
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				} finally{
					// The group result sets are closed on every exit, even after an SQL error.
					try {
						if (taggrp != null){taggrp.close();}
						if (colgrp != null){colgrp.close();}
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
			
			// Fills the exporter's parameter maps from one layout section: object 2 takes filter
			// texts, comparison list names or computed CC_ values, and object 1 takes the current
			// row's column; unlike the export task, type 1 goes to vettdf and every other type to
			// vettdc.
			public void setta_dati(ResultSet rs_coordi){
				if (rs_coordi == null){return;}
				try {
					
					String param = "";
					String valore = "";
					
					// The section result sets are reused for every row, so each call rewinds
					// first.
					rs_coordi.first();
					while (rs_coordi.isAfterLast() == false){
						
						valore = Globs.DEF_STRING;
						// Parameters for other object kinds are skipped without being written.
						if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2){
							
							param = rs_coordi.getString("coordi_param");
							
							//Prendo i dati per le intermediate page
							if (rs_coordi.getInt("coordi_object") == 2){
								
								//Valorizzazione delle variabili
								if (param.equalsIgnoreCase("DATAINIZ")){
									// The date header parameters are printed empty.
									valore = "";
								}else if (param.equalsIgnoreCase("DATAFINE")){
									valore = "";
								}else if (param.equalsIgnoreCase("LISTIN_CODE")){
									// The header shows the typed code followed by its looked-up
									// description.
									valore = txt_vett.get("listin_code").getText() + " - " + lbl_listin_code_des.getText();
								}else if (param.equalsIgnoreCase("CODE1_INIZ_DES")){
									valore = txt_vett.get("codepro_iniz").getText() + " - " + lbl_codepro_iniz_des.getText();
								}else if (param.equalsIgnoreCase("CODE1_FINE_DES")){
									valore = txt_vett.get("codepro_fine").getText() + " - " + lbl_codepro_fine_des.getText();
								}else if (param.startsWith("FF_LISCOMPDESC_")){
									int index = 0;
									if (param.equalsIgnoreCase("FF_LISCOMPDESC_1")){index = 0;}
									if (param.equalsIgnoreCase("FF_LISCOMPDESC_2")){index = 1;}
									if (param.equalsIgnoreCase("FF_LISCOMPDESC_3")){index = 2;}
									if (param.equalsIgnoreCase("FF_LISCOMPDESC_4")){index = 3;}
									if (param.equalsIgnoreCase("FF_LISCOMPDESC_5")){index = 4;}
									MyHashMap row = tablerifprez.getStdModel().getRowAt(index);
									if (row.getBoolean("rifprez_sel") == true && row.getString("rifprez_codlis").isEmpty() == false){
										valore = row.getString("rifprez_codlis");
									}
						
								//Valorizzazione delle variabili
								}else if (param.equalsIgnoreCase("RIGACORPOPROG")){
									// The body progressive is the exporter's row counter, which
									// also counts rows later skipped by the price filters.
									valore = String.valueOf(export.cur_row);
								}else if (param.equalsIgnoreCase("CC_PREZZUM")){
									valore = CC_PREZZUM.toUpperCase();
								}else if (param.equalsIgnoreCase("CC_DTDECORR")){
									valore = CC_DTDECORR;
								}else if (param.equalsIgnoreCase("CC_PRELISTIN")){
									valore = String.valueOf(CC_PRELISTIN);
								}else if (param.equalsIgnoreCase("CC_PRENETTO")){
									valore = String.valueOf(CC_PRENETTO);
								}else if (param.equalsIgnoreCase("CC_PREIVA")){
									valore = String.valueOf(CC_PREIVA);
								}else if (param.equalsIgnoreCase("CC_PRELORDO")){
									valore = String.valueOf(CC_PRELORDO);
								}else if (param.equalsIgnoreCase("CC_RICARICO")){
									valore = String.valueOf(CC_RICARICO);
								}else if (param.equalsIgnoreCase("CC_SC1")){
									valore = String.valueOf(CC_SC1);
								}else if (param.equalsIgnoreCase("CC_SC2")){
									valore = String.valueOf(CC_SC2);
								}else if (param.equalsIgnoreCase("CC_SC3")){
									valore = String.valueOf(CC_SC3);
								}else if (param.equalsIgnoreCase("CC_PREZZOFIN")){
									valore = String.valueOf(CC_PREZZOFIN);
								}else if (param.equalsIgnoreCase("CC_PREZZOFINNET")){
									valore = String.valueOf(CC_PREZZOFINNET);
								}else if (param.equalsIgnoreCase("CC_PREZZOFINLOR")){
									valore = String.valueOf(CC_PREZZOFINLOR);
								}else if (param.equalsIgnoreCase("CC_PREZZOFINIVA")){
									valore = String.valueOf(CC_PREZZOFINIVA);
								}else if (param.equalsIgnoreCase("CC_CLIFOR_CODE")){
									valore = String.valueOf(CC_CLIFOR_CODE);
								}else if (param.equalsIgnoreCase("CC_CLIFOR_DESC")){
									valore = CC_CLIFOR_DESC;
								}else if (CC_LISCOMP.containsKey(param) == true){
									valore = CC_LISCOMP.get(param).toString();
								}
									
							//Prendo i dati per il body
							}else if (rs_coordi.getInt("coordi_object") == 1){
								// Body columns are converted through ConvColumn before printing.
								valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
							}
							
							//Scrivo nell'idoneo HashMap.
							if (rs_coordi.getInt("coordi_type") == 1){
								export.vettdf.put(param, valore);
							}else{
								export.vettdc.put(param, valore);								
							}

						}
						
						rs_coordi.next();
					}
					
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
			}
	    	
			// Modes 0 to 2 set a progress message line and mode 3 closes the bar.
			public void setMessage(int mode, String str){
				switch (mode){
					case 0: baseform.progress.setmex(0, str);
					break;
					case 1: baseform.progress.setmex(1, str);
					break;
					case 2: baseform.progress.setmex(2, str);
					break;
					case 3: baseform.progress.finish();
					break;
				}
			}	
		};
		
		//Setto
		SwingUtilities.invokeLater(new Runnable() {
	        // Starts the worker from the event thread after the current event completes.
	        public void run() {
	        	taskprint.execute();
	        }
		});
		
		//Ritorno
		return true;

	}
	 /**
	  * initialize
	  */
	 @Override
	public void initialize() {
		 // Lis_Form builds the base window, and TBListener receives its toolbar actions.
		 baseform = new Lis_Form(this.conn,this.progname,this,new TBListener(),gl);
		 // crea il tabbedpane
		 baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, "Center", 1, false, false, false); 
	     // --------------- crea i tabs ---------------
		 baseform.creapaneltabs(0, null, "Filtri generali");
		 baseform.creapaneltabs(1, null, "Filtri prodotti");
		 baseform.creapaneltabs(2, null, "Esporta su file ASCII");                         
		 // crea i pannelli contenitori
		 MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0),null,null);
		 panel_tab0.setLayout(new BoxLayout(panel_tab0,BoxLayout.PAGE_AXIS));
		 MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1),null,null);
		 panel_tab1.setLayout(new BoxLayout(panel_tab1,BoxLayout.PAGE_AXIS));			 
		 MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2),null,null);
		 panel_tab2.setLayout(new BoxLayout(panel_tab2,BoxLayout.PAGE_AXIS));
		 // tipo di operazione
		 pnl_vett.put("tipostampa", new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.LEFT,5,2),null));
	     lbl_vett.put("tipostampa", new MyLabel(pnl_vett.get("tipostampa"),1,20,"Tipo operazione",2,null));
	     cmb_vett.put("tipostampa",new MyComboBox(pnl_vett.get("tipostampa"),30,TIPOSTAMPA_ITEMS));
	     // crea l'altezza del pannello
		 panel_tab0.add(Box.createRigidArea(new Dimension(0,20)));	
		 // crea il pannello dati - tab 0			 
		 MyPanel panel_dati_tab0 = new MyPanel(panel_tab0, null, null);
		 panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0, BoxLayout.PAGE_AXIS));	
		 //  > listino
		 pnl_vett.put("pnl_listino", new MyPanel(panel_dati_tab0, null, "Listino"));
		 pnl_vett.get("pnl_listino").setLayout(new BoxLayout(pnl_vett.get("pnl_listino"), BoxLayout.PAGE_AXIS));
		 pnl_vett.put("listin_code", new MyPanel(pnl_vett.get("pnl_listino"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		 lbl_vett.put("listin_code", new MyLabel(pnl_vett.get("listin_code"), 1, 20, "Dal codice", null, null));
		 txt_vett.put("listin_code", new MyTextField(pnl_vett.get("listin_code"), 10, "W010", null));
         btn_vett.put("listin_code", new MyButton(pnl_vett.get("listin_code"), 0, 0, null, null, "Lista listini", 10));
         lbl_listin_code_des = new MyLabel(pnl_vett.get("listin_code"), 1, 60, "", null, null);
         // > riga orizzontale
         pnl_vett.put("pnl_orizz_1", new MyPanel(panel_dati_tab0, null, null));
         pnl_vett.get("pnl_orizz_1").setLayout(new BoxLayout(pnl_vett.get("pnl_orizz_1"), BoxLayout.LINE_AXIS));			 
		 // > lista prezzi di confronto
		 pnl_vett.put("pnl_rifprez", new MyPanel(pnl_vett.get("pnl_orizz_1"),null,"Listini da confrontare"));
		 pnl_vett.get("pnl_rifprez").setLayout(new BoxLayout(pnl_vett.get("pnl_rifprez"),BoxLayout.PAGE_AXIS));
		 pnl_vett.put("panel_lista_orizz", new MyPanel(pnl_vett.get("pnl_rifprez"),null,null));
		 pnl_vett.get("panel_lista_orizz").setLayout(new BoxLayout(pnl_vett.get("panel_lista_orizz"), BoxLayout.LINE_AXIS));		 
		 // definizione della lista dei prezzi da confrontare
		 ListParams lp = new ListParams(null);
		 lp.PRG_NAME = gl.applic;
		 lp.LISTNAME = "table_rifprez";
		 lp.LARGCOLS = new Integer [] {35,250};
		 lp.NAME_COLS = new String [] {"","Campo"};
		 lp.DATA_COLS = new String [] {"rifprez_sel","rifprez_campo"};	
		 lp.ABIL_COLS = new Boolean [] {true,false};
		 tablerifprez = new MyTableInput(gl,gc,lp);
	     tablerifprez.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); // definisce la selezione singola
		 tablerifprez.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN); // definisce il ridimensionamento automatico
		 //  creazione modello personalizzato conforme a 'StdTableModel'
	     tablerifprez.setStdModel();
	     tablerifprez.getStdModel().sizeColumns(); // ridimensiona in automatico (smartSize) tutte le colonne
	     // The Boolean editor and renderer turn the rifprez_sel column into check boxes.
	     tablerifprez.getColumnModel().getColumn(tablerifprez.getStdModel().getColIndex("rifprez_sel")).setCellEditor(tablerifprez.getDefaultEditor(Boolean.class));
	     tablerifprez.getColumnModel().getColumn(tablerifprez.getStdModel().getColIndex("rifprez_sel")).setCellRenderer(tablerifprez.getDefaultRenderer(Boolean.class));
	     // One row per entry of GlobsBase.VALPREZZOLIS_ITEMS, unticked and without a list; the row
	     // count fixes how many comparison slots the print task fills.
	     for(int x=0; x < GlobsBase.VALPREZZOLIS_ITEMS.length; x++) {
	    	 MyHashMap row = new MyHashMap();
	    	 row.put("rifprez_idx",x);
	    	 row.put("rifprez_sel",false);
	    	 row.put("rifprez_campo",GlobsBase.VALPREZZOLIS_ITEMS[x]);
	    	 row.put("rifprez_codlis", Globs.DEF_STRING);
	    	 tablerifprez.getStdModel().addRow(null,row);
	     }
	     JScrollPane panel_scroll = new JScrollPane(tablerifprez);
	     // The table scrolls inside a 300 by 150 area.
	     final int MAX_HEIGHT_TABLE = 150;
	     final int MAX_WIDTH_TABLE = 300;
	     panel_scroll.setPreferredSize(new Dimension(MAX_WIDTH_TABLE, MAX_HEIGHT_TABLE));
		 pnl_vett.get("panel_lista_orizz").add(panel_scroll);
		 // ### costruzione bottoniera
		 final int btn_height = 18;
		 final int btn_width = 18;
		 pnl_vett.put("panel_tasti", new MyPanel(pnl_vett.get("panel_lista_orizz"),null,null));
		 pnl_vett.get("panel_tasti").setLayout(new BoxLayout(pnl_vett.get("panel_tasti"), BoxLayout.PAGE_AXIS));
	     // pulsante per spostare su
		 btn_rifprez_up = new MyButton(pnl_vett.get("panel_tasti"),btn_height,btn_width,"toolbar"+Globs.PATH_SEP+"freccia_su_blu.png",null,null,0);
		 // The arrow buttons do not take focus, and their actions hand focus back to the table
		 // after moving a row.
		 btn_rifprez_up.setFocusable(false);
		 // pulsante per spostare giù 
		 btn_rifprez_dw = new MyButton(pnl_vett.get("panel_tasti"),btn_height,btn_width,"toolbar"+Globs.PATH_SEP+"freccia_giu_blu.png",null,null,0);
		 btn_rifprez_dw.setFocusable(false);
		 // > prodotti
		 pnl_vett.put("pnl_prodotti", new MyPanel(pnl_vett.get("pnl_orizz_1"), null, "Prodotti"));
		 pnl_vett.get("pnl_prodotti").setLayout(new BoxLayout(pnl_vett.get("pnl_prodotti"), BoxLayout.PAGE_AXIS));
		 //   > codice prodotto
		 final int code_label_len = 17;
		 pnl_vett.put("codepro_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		 lbl_vett.put("codepro_iniz", new MyLabel(pnl_vett.get("codepro_iniz"), 1, code_label_len, "Dal codice", null, null));
         // Multi-select button whose popup filter setta_filtri reads with getFilterWhere.
         btn_vett.put("codepro_lis", new MyButton(pnl_vett.get("codepro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
         btn_vett.get("codepro_lis").setFilterQuery(conn, gl, null, "anapro", "codepro_lis");
		 txt_vett.put("codepro_iniz", new MyTextField(pnl_vett.get("codepro_iniz"), 15, "W025", null));
		 btn_vett.put("codepro_iniz", new MyButton(pnl_vett.get("codepro_iniz"), 0, 0, null, null, "Lista prodotti", 10));
		 lbl_codepro_iniz_des = new MyLabel(pnl_vett.get("codepro_iniz"), 1, 40, "", null, Globs.LBL_BORD_1);
		 pnl_vett.put("codepro_fine", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("codepro_fine", new MyLabel(pnl_vett.get("codepro_fine"), 1, code_label_len, "Al codice", null, null));
	     // Clear button that empties both product-code bounds.
	     btn_vett.put("codepro_clr", new MyButton(pnl_vett.get("codepro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));		 
		 txt_vett.put("codepro_fine", new MyTextField(pnl_vett.get("codepro_fine"), 15, "W025", null));
		 btn_vett.put("codepro_fine", new MyButton(pnl_vett.get("codepro_fine"), 0, 0, null, null, "Lista prodotti", 10));
		 lbl_codepro_fine_des = new MyLabel(pnl_vett.get("codepro_fine"), 1,  40, "", null, Globs.LBL_BORD_1);
		 // filtro del codice azzerato
		 btn_vett.get("codepro_clr").setFilterClear(context, txt_vett.get("codepro_iniz"), txt_vett.get("codepro_fine"), null, null, null, null);		 
		 //   > descrizione prodotto
		 pnl_vett.put("descpro_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		 lbl_vett.put("descpro_iniz", new MyLabel(pnl_vett.get("descpro_iniz"), 1, 20, "Dalla descrizione prodotto", null, null));
		 txt_vett.put("descpro_iniz", new MyTextField(pnl_vett.get("descpro_iniz"), 40, "W080", null));
		 btn_vett.put("descpro_iniz", new MyButton(pnl_vett.get("descpro_iniz"), 0, 0, null, null, "Lista prodotti", 10));
		 pnl_vett.put("descpro_fine", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		 lbl_vett.put("descpro_fine", new MyLabel(pnl_vett.get("descpro_fine"), 1, 20, "Alla descrizione prodotto", null, null));
		 txt_vett.put("descpro_fine", new MyTextField(pnl_vett.get("descpro_fine"), 40, "W080", null));
		 btn_vett.put("descpro_fine", new MyButton(pnl_vett.get("descpro_fine"), 0, 0, null, null, "Lista prodotti", 10));
		 //   > validita obsoleti
		 pnl_vett.put("obsoleti", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("obsoleti", new MyLabel(pnl_vett.get("obsoleti"), 1, 20, "Prodotti obsoleti", 2, null));
		 // The obsolete-products combo; its index is mapped to anapro_obsoleto in setta_filtri.
		 cmb_vett.put("obsoleti", new MyComboBox(pnl_vett.get("obsoleti"), 15, OBSOLETI_ITEMS,false));		 
		 // > riga orizzontale
		 pnl_vett.put("pnl_orizz_2", new MyPanel(panel_dati_tab0, null, null));
		 pnl_vett.get("pnl_orizz_2").setLayout(new BoxLayout(pnl_vett.get("pnl_orizz_2"), BoxLayout.LINE_AXIS));
		 // > soggetto
		 pnl_vett.put("pnl_soggetto", new MyPanel(pnl_vett.get("pnl_orizz_2"),null,"Soggetto"));
		 pnl_vett.get("pnl_soggetto").setLayout(new BoxLayout(pnl_vett.get("pnl_soggetto"), BoxLayout.PAGE_AXIS));
		 //   > tipo listino
		 pnl_vett.put("listin_type", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		 lbl_vett.put("listin_type", new MyLabel(pnl_vett.get("listin_type"), 1, 20, "Tipo listino", null, null));
		 // The list-type combo: index 0 means no type filter, index k filters type k-1, indexes
		 // above 1 enable the subject range and index 3 switches it to suppliers.
		 cmb_vett.put("listin_type", new MyComboBox(pnl_vett.get("listin_type"),20,GlobsBase.LISTIN_TYPE2_ITEMS,true));		 
		 //   > soggetto iniziale
		 pnl_vett.put("clifor_iniz", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("clifor_iniz", new MyLabel(pnl_vett.get("clifor_iniz"), 1, 20, "Dal codice", null, null));		 
		 txt_vett.put("clifor_iniz", new MyTextField(pnl_vett.get("clifor_iniz"), 10, "N007", null));
		 btn_vett.put("clifor_iniz", new MyButton(pnl_vett.get("clifor_iniz"), 0, 0, null, null, "Lista soggetti", 10));
		 lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_iniz"), 1, 40, "", null, Globs.LBL_BORD_1);
		 //   > soggetto finale
		 pnl_vett.put("clifor_fine", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("clifor_fine", new MyLabel(pnl_vett.get("clifor_fine"), 1, 20, "Al codice", null, null));
		 txt_vett.put("clifor_fine", new MyTextField(pnl_vett.get("clifor_fine"), 10, "N007", null));
		 btn_vett.put("clifor_fine", new MyButton(pnl_vett.get("clifor_fine"), 0, 0, null, null, "Lista soggetti", 10));
		 lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_fine"), 1, 40, "", null, Globs.LBL_BORD_1);
		 // > sconti
		 pnl_vett.put("pnl_tabscon", new MyPanel(pnl_vett.get("pnl_orizz_2"), null, "Tabella Sconti"));
		 pnl_vett.get("pnl_tabscon").setLayout(new BoxLayout(pnl_vett.get("pnl_tabscon"), BoxLayout.PAGE_AXIS));
		 //   > sconto cliente iniziale
		 final int len_code_sconto = 10;
		 pnl_vett.put("tabscon_abil", new MyPanel(pnl_vett.get("pnl_tabscon"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 // Ticking this box enables the customer-discount range through settaStato, and the print
		 // task prints discount-table lines only while it is ticked.
		 chk_vett.put("tabscon_abil", new MyCheckBox(pnl_vett.get("tabscon_abil"), 1, 0, "Stampa la scontistica della tabella",false));		 		 
		 pnl_vett.put("sconto_cli_iniz", new MyPanel(pnl_vett.get("pnl_tabscon"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("sconto_cli_iniz", new MyLabel(pnl_vett.get("sconto_cli_iniz"), 1, len_code_sconto, "Dal codice", null, null));
		 btn_vett.put("sconto_cli_lis", new MyButton(pnl_vett.get("sconto_cli_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
         btn_vett.get("sconto_cli_lis").setFilterQuery(conn, gl, null, "tabscon", "sconto_cli_lis");
		 txt_vett.put("sconto_cli_iniz", new MyTextField(pnl_vett.get("sconto_cli_iniz"), 8 , "W010", null));
		 btn_vett.put("sconto_cli_iniz", new MyButton(pnl_vett.get("sconto_cli_iniz"), 0, 0, null, null, "Lista tabella sconti", 10));
		 lbl_sconto_cli_iniz = new MyLabel(pnl_vett.get("sconto_cli_iniz"), 1, 25, "", null, Globs.LBL_BORD_1);		 
		 //   > sconto cliente finale
		 pnl_vett.put("sconto_cli_fine", new MyPanel(pnl_vett.get("pnl_tabscon"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("sconto_cli_fine", new MyLabel(pnl_vett.get("sconto_cli_fine"), 1, len_code_sconto, "Al codice", null, null));
		 btn_vett.put("sconto_cli_clr", new MyButton(pnl_vett.get("sconto_cli_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		 txt_vett.put("sconto_cli_fine", new MyTextField(pnl_vett.get("sconto_cli_fine"), 8 , "W010", null));
		 btn_vett.put("sconto_cli_fine", new MyButton(pnl_vett.get("sconto_cli_fine"), 0, 0, null, null, "Lista tabella sconti", 10));
		 lbl_sconto_cli_fine = new MyLabel(pnl_vett.get("sconto_cli_fine"), 1, 25, "", null, Globs.LBL_BORD_1);		 
		 // filtro del codice azzerato
		 btn_vett.get("sconto_cli_clr").setFilterClear(context, txt_vett.get("sconto_cli_iniz"), txt_vett.get("sconto_cli_fine"), null, null, null, null);
		 // > periodi
	     pnl_vett.put("pnl_decorrenza", new MyPanel(panel_dati_tab0,null,null));
	     pnl_vett.get("pnl_decorrenza").setLayout(new BoxLayout(pnl_vett.get("pnl_decorrenza"),BoxLayout.LINE_AXIS));	 
	     //   > periodi di aggiornamento	     
		 pnl_vett.put("pnl_dtagg", new MyPanel(pnl_vett.get("pnl_decorrenza"), new FlowLayout(FlowLayout.LEFT, 0, 0), "Data di aggiornamento (prezzi attuali)"));
		 //    > data aggiornamento iniziale
		 pnl_vett.put("dtagg_iniz", new MyPanel(pnl_vett.get("pnl_dtagg"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("dtagg_iniz", new MyLabel(pnl_vett.get("dtagg_iniz"), 1, 20, "Dalla data", null, null));
		 txt_vett.put("dtagg_iniz", new MyTextField(pnl_vett.get("dtagg_iniz"), 10, "date", null));
		 //    > data aggiornamento finale		 
		 pnl_vett.put("dtagg_fine", new MyPanel(pnl_vett.get("pnl_dtagg"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("dtagg_fine", new MyLabel(pnl_vett.get("dtagg_fine"), 1, 10, "Alla data",4, null));
		 txt_vett.put("dtagg_fine", new MyTextField(pnl_vett.get("dtagg_fine"), 10, "date", null));
		 //   > periodo di vigenza
		 pnl_vett.put("pnl_dtvig", new MyPanel(pnl_vett.get("pnl_decorrenza"), new FlowLayout(FlowLayout.LEFT, 0, 0), "Data di entrata in vigore (prezzi futuri)"));
		 //    > data vigenza iniziale
		 pnl_vett.put("dtvig_iniz", new MyPanel(pnl_vett.get("pnl_dtvig"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("dtvig_iniz", new MyLabel(pnl_vett.get("dtvig_iniz"), 1, 20, "Dalla data", null, null));
		 txt_vett.put("dtvig_iniz", new MyTextField(pnl_vett.get("dtvig_iniz"), 10, "date", null));
		 //    > data vigenza finale		 
		 pnl_vett.put("dtvig_fine", new MyPanel(pnl_vett.get("pnl_dtvig"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("dtvig_fine", new MyLabel(pnl_vett.get("dtvig_fine"), 1, 10, "Alla data",4, null));
		 txt_vett.put("dtvig_fine", new MyTextField(pnl_vett.get("dtvig_fine"), 10, "date", null));
		 // > filtro prezzi
		 pnl_vett.put("pnl_filtroprez", new MyPanel(panel_dati_tab0,null,"Filtro prezzi listino"));
		 pnl_vett.get("pnl_filtroprez").setLayout(new BoxLayout(pnl_vett.get("pnl_filtroprez"),BoxLayout.PAGE_AXIS));
		 //   > prezzo minimo e massimo - orizzontale
		 pnl_vett.put("prezminmax", new MyPanel(pnl_vett.get("pnl_filtroprez"),new FlowLayout(FlowLayout.LEFT, 0, 0),null));
		 pnl_vett.put("prezzmin", new MyPanel(pnl_vett.get("prezminmax"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("prezzmin", new MyLabel(pnl_vett.get("prezzmin"), 1, 20, "Prezzo Minimo", null, null));
		 // The price bounds are checked against the computed final price in single-list mode and
		 // against each slot's price in comparison mode.
		 txt_vett.put("prezzmin", new MyTextField(pnl_vett.get("prezzmin"), 10, "-N010.N006", null));
		 pnl_vett.put("prezzmax", new MyPanel(pnl_vett.get("prezminmax"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("prezzmax", new MyLabel(pnl_vett.get("prezzmax"), 1, 20, "Prezzo Massimo",4, null));
		 txt_vett.put("prezzmax", new MyTextField(pnl_vett.get("prezzmax"), 10, "-N010.N006", null));
		 //   > prezzi um secondaria
		 final int len_check = 60;
		 pnl_vett.put("pnl_filtroprez_2", new MyPanel(pnl_vett.get("pnl_filtroprez"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		 // Enables the secondary-unit price lines in single-list printing.
		 chk_vett.put("prezzum_abil", new MyCheckBox(pnl_vett.get("pnl_filtroprez_2"), 1, 0, "Stampa i prezzi per le unità di misura secondarie", true));
		 pnl_vett.get("pnl_filtroprez_2").add(Box.createHorizontalStrut(len_check));
		 //   > raggrtaglia - raggrcolore
		 chk_vett.put("raggrtaglia", new MyCheckBox(pnl_vett.get("pnl_filtroprez_2"), 1, 0, "Esplosione Taglie",true));
		 chk_vett.put("raggrcolore", new MyCheckBox(pnl_vett.get("pnl_filtroprez_2"), 1, 0, "Esplosione Colori",true)); 		 
		 // > parametri di stampa
		 pnl_vett.put("pnl_parametri", new MyPanel(panel_dati_tab0, null, "Parametri stampa"));
		 pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"),BoxLayout.PAGE_AXIS));		 
		 //  > prima riga di pnl_parametri
		 pnl_vett.put("pnl_parametri_1", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
		 pnl_vett.get("pnl_parametri_1").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_1"), BoxLayout.LINE_AXIS));		 
		 //   > ordinamento di stampa
		 pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_parametri_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 20, "Ordinamento per", 2, null));
		 cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS,false));
		 // > seconda riga di pnl_parametri
		 pnl_vett.put("pnl_parametri_2", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
		 pnl_vett.get("pnl_parametri_2").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_2"), BoxLayout.LINE_AXIS));		 
		 //  > percentuali aumento/diminuzione
		 pnl_vett.put("percentopt", new MyPanel(pnl_vett.get("pnl_parametri_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 // Enables both the variation percentages between comparison slots and the
		 // minimum-percentage filter.
		 chk_vett.put("percprint", new MyCheckBox(pnl_vett.get("percentopt"), 1, 0, "Stampa la percentuale di variazione", true));
		 pnl_vett.put("percmin", new MyPanel(pnl_vett.get("percentopt"), new FlowLayout(FlowLayout.LEFT, 5, 0), null));
		 lbl_vett.put("percmin", new MyLabel(pnl_vett.get("percmin"), 1, 20, "Percentaule minima",4, null));
		 // Minimum variation percentage; a product is printed only if some slot reaches it.
		 txt_vett.put("percmin", new MyTextField(pnl_vett.get("percmin"), 10, "-N003.N002", null));
		 // -------------- fine pannello filtri generali -------------		 
//	#############################
// -------------- SECONDO TAB FILTRI PRODOTTI -------------
//  #############################
		 panel_tab1.add(Box.createRigidArea(new Dimension(0,20))); // solo per stabilire una distanza dall'upperline
		 // crea il pannello filtri dei prodotti
		 MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);
		 panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));			 
		 pnl_vett.put("filtriprod", new MyPanel(panel_dati_tab1,null,null));
		 pnl_vett.get("filtriprod").setLayout(new BoxLayout(pnl_vett.get("filtriprod"),BoxLayout.PAGE_AXIS));		 
		 // >> categoria prodotto
		 pnl_vett.put("pnl_catprod", new MyPanel(pnl_vett.get("filtriprod"),null,null));
		 pnl_vett.get("pnl_catprod").setLayout(new BoxLayout(pnl_vett.get("pnl_catprod"),BoxLayout.LINE_AXIS));		 		 	
		 //   > categoria 1
		 pnl_vett.put("pnl_catpro_1", new MyPanel(pnl_vett.get("pnl_catprod"),null,"Categoria 1"));
		 pnl_vett.get("pnl_catpro_1").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_1"), BoxLayout.PAGE_AXIS));
		 pnl_vett.put("catpro_1_iniz", new MyPanel(pnl_vett.get("pnl_catpro_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		 lbl_vett.put("catpro_1_iniz", new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 15, "Dalla categoria", null, null));
		 btn_vett.put("catpro_1_lis", new MyButton(pnl_vett.get("catpro_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
         btn_vett.get("catpro_1_lis").setFilterQuery(conn, gl, null, "catprod", "catpro_1_lis");
		 txt_vett.put("catpro_1_iniz", new MyTextField(pnl_vett.get("catpro_1_iniz"), 10, "W010", null));
		 btn_vett.put("catpro_1_iniz", new MyButton(pnl_vett.get("catpro_1_iniz"),0,0,null,null,"Lista",10));
		 lbl_catpro_1_iniz_des = new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		 pnl_vett.put("catpro_1_fine", new MyPanel(pnl_vett.get("pnl_catpro_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		 lbl_vett.put("catpro_1_fine", new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 15, "Alla categoria", null, null));
		 btn_vett.put("catpro_1_clr", new MyButton(pnl_vett.get("catpro_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));		 
		 txt_vett.put("catpro_1_fine", new MyTextField(pnl_vett.get("catpro_1_fine"), 10, "W010", null));
		 btn_vett.put("catpro_1_fine", new MyButton(pnl_vett.get("catpro_1_fine"),0,0,null,null,"Lista",10));
		 lbl_catpro_1_fine_des = new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		 btn_vett.get("catpro_1_clr").setFilterClear(context, txt_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_fine"), null, null, null, null);
		 //   > categoria 2
		 pnl_vett.put("pnl_catpro_2", new MyPanel(pnl_vett.get("pnl_catprod"),null,"Categoria 2"));
		 pnl_vett.get("pnl_catpro_2").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_2"), BoxLayout.PAGE_AXIS));
		 pnl_vett.put("catpro_2_iniz", new MyPanel(pnl_vett.get("pnl_catpro_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		 lbl_vett.put("catpro_2_iniz", new MyLabel(pnl_vett.get("catpro_2_iniz"), 1, 15, "Dalla categoria", null, null));		 		 
		 btn_vett.put("catpro_2_lis", new MyButton(pnl_vett.get("catpro_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
         btn_vett.get("catpro_2_lis").setFilterQuery(conn, gl, null, "catprod", "catpro_2_lis");
		 txt_vett.put("catpro_2_iniz", new MyTextField(pnl_vett.get("catpro_2_iniz"), 10, "W010", null));
		 btn_vett.put("catpro_2_iniz", new MyButton(pnl_vett.get("catpro_2_iniz"),0,0,null,null,"Lista",10));
		 lbl_catpro_2_iniz_des = new MyLabel(pnl_vett.get("catpro_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);		 
		 pnl_vett.put("catpro_2_fine", new MyPanel(pnl_vett.get("pnl_catpro_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		 lbl_vett.put("catpro_2_fine", new MyLabel(pnl_vett.get("catpro_2_fine"), 1, 15, "Alla categoria", null, null));
		 btn_vett.put("catpro_2_clr", new MyButton(pnl_vett.get("catpro_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));		 		 
		 txt_vett.put("catpro_2_fine", new MyTextField(pnl_vett.get("catpro_2_fine"), 10, "W010", null));
		 btn_vett.put("catpro_2_fine", new MyButton(pnl_vett.get("catpro_2_fine"),0,0,null,null,"Lista",10));
		 lbl_catpro_2_fine_des = new MyLabel(pnl_vett.get("catpro_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);		 
		 btn_vett.get("catpro_2_clr").setFilterClear(context, txt_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_fine"), null, null, null, null);
		 // >> gruppo prodotto
		 pnl_vett.put("pnl_gruppo_prod", new MyPanel(pnl_vett.get("filtriprod"),null,null));
		 pnl_vett.get("pnl_gruppo_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_prod"),BoxLayout.LINE_AXIS));
		 //   > categoria 3
		 pnl_vett.put("pnl_catpro_3", new MyPanel(pnl_vett.get("pnl_gruppo_prod"), null, "Categoria 3 Prodotto"));
		 pnl_vett.get("pnl_catpro_3").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_3"), BoxLayout.PAGE_AXIS));
		 pnl_vett.put("catpro_3_iniz", new MyPanel(pnl_vett.get("pnl_catpro_3"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("catpro_3_iniz", new MyLabel(pnl_vett.get("catpro_3_iniz"), 1, 15, "Dalla categoria", null, null));
		 btn_vett.put("catpro_3_lis", new MyButton(pnl_vett.get("catpro_3_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
         btn_vett.get("catpro_3_lis").setFilterQuery(conn, gl, null, "catprod", "catpro_3_lis");
		 txt_vett.put("catpro_3_iniz", new MyTextField(pnl_vett.get("catpro_3_iniz"), 10, "W010", null));
		 btn_vett.put("catpro_3_iniz", new MyButton(pnl_vett.get("catpro_3_iniz"),0,0,null,null,"Lista",10));
		 lbl_catpro_3_iniz_des = new MyLabel(pnl_vett.get("catpro_3_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);		 
		 pnl_vett.put("catpro_3_fine", new MyPanel(pnl_vett.get("pnl_catpro_3"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("catpro_3_fine", new MyLabel(pnl_vett.get("catpro_3_fine"), 1, 15, "Alla categoria", null, null));
		 btn_vett.put("catpro_3_clr", new MyButton(pnl_vett.get("catpro_3_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		 txt_vett.put("catpro_3_fine", new MyTextField(pnl_vett.get("catpro_3_fine"), 10, "W010", null));
		 btn_vett.put("catpro_3_fine", new MyButton(pnl_vett.get("catpro_3_fine"),0,0,null,null,"Lista",10));
		 lbl_catpro_3_fine_des = new MyLabel(pnl_vett.get("catpro_3_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		 btn_vett.get("catpro_3_clr").setFilterClear(context, txt_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_fine"), null, null, null, null);
		 //   > gruppo prodotto
		 pnl_vett.put("pnl_gruppo_pro", new MyPanel(pnl_vett.get("pnl_gruppo_prod"), null, "Gruppo Prodotto"));
		 pnl_vett.get("pnl_gruppo_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_pro"), BoxLayout.PAGE_AXIS));
		 pnl_vett.put("gruppo_pro_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("gruppo_pro_iniz", new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1, 15, "Dal gruppo", null, null));
		 btn_vett.put("gruppo_pro_lis", new MyButton(pnl_vett.get("gruppo_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
         btn_vett.get("gruppo_pro_lis").setFilterQuery(conn, gl, null, "grpprod", "gruppo_pro_lis");
		 txt_vett.put("gruppo_pro_iniz", new MyTextField(pnl_vett.get("gruppo_pro_iniz"), 10, "W010", null));
		 btn_vett.put("gruppo_pro_iniz", new MyButton(pnl_vett.get("gruppo_pro_iniz"),0,0,null,null,"Lista",10));
		 lbl_gruppo_pro_iniz_des = new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);		
		 pnl_vett.put("gruppo_pro_fine", new MyPanel(pnl_vett.get("pnl_gruppo_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("gruppo_pro_fine", new MyLabel(pnl_vett.get("gruppo_pro_fine"), 1, 15, "Al gruppo", null, null));
		 btn_vett.put("gruppo_pro_clr", new MyButton(pnl_vett.get("gruppo_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		 txt_vett.put("gruppo_pro_fine", new MyTextField(pnl_vett.get("gruppo_pro_fine"), 10, "W010", null));
		 btn_vett.put("gruppo_pro_fine", new MyButton(pnl_vett.get("gruppo_pro_fine"),0,0,null,null,"Lista",10));
		 lbl_gruppo_pro_fine_des = new MyLabel(pnl_vett.get("gruppo_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);		
		 btn_vett.get("gruppo_pro_clr").setFilterClear(context, txt_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_fine"), null, null, null, null);
		 // >> fornitori abituali
		 pnl_vett.put("pnl_fornabit", new MyPanel(pnl_vett.get("filtriprod"),null,null));
		 pnl_vett.get("pnl_fornabit").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit"),BoxLayout.LINE_AXIS));		
		 //   > fornitore abituale 1
		 pnl_vett.put("pnl_fornabit_1", new MyPanel(pnl_vett.get("pnl_fornabit"), null, "Fornitore abituale 1"));
		 pnl_vett.get("pnl_fornabit_1").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_1"), BoxLayout.PAGE_AXIS));
		 pnl_vett.put("fornabit_1_iniz", new MyPanel(pnl_vett.get("pnl_fornabit_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("fornabit_1_iniz", new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1, 15, "Dal codice", null, null));		
		 btn_vett.put("fornabit_1_lis", new MyButton(pnl_vett.get("fornabit_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
         // The supplier multi-select popups get a fresh parameter set restricted to the supplier
         // type.
         lp = new ListParams("clifor");
         lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = "+Clifor.TYPE_FOR);
         btn_vett.get("fornabit_1_lis").setFilterQuery(conn, gl, lp, "clifor", "fornabit_1_lis");
		 txt_vett.put("fornabit_1_iniz", new MyTextField(pnl_vett.get("fornabit_1_iniz"), 10, "N007", null));
		 btn_vett.put("fornabit_1_iniz", new MyButton(pnl_vett.get("fornabit_1_iniz"),0,0,null,null,"Lista",10));
		 lbl_fornabit_1_iniz_des = new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		 pnl_vett.put("fornabit_1_fine", new MyPanel(pnl_vett.get("pnl_fornabit_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("fornabit_1_fine", new MyLabel(pnl_vett.get("fornabit_1_fine"), 1, 15, "Al codice", null, null));
		 btn_vett.put("fornabit_1_clr", new MyButton(pnl_vett.get("fornabit_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		 txt_vett.put("fornabit_1_fine", new MyTextField(pnl_vett.get("fornabit_1_fine"), 10, "N007", null));
		 btn_vett.put("fornabit_1_fine", new MyButton(pnl_vett.get("fornabit_1_fine"),0,0,null,null,"Lista",10));
		 lbl_fornabit_1_fine_des = new MyLabel(pnl_vett.get("fornabit_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		 btn_vett.get("fornabit_1_clr").setFilterClear(context, txt_vett.get("fornabit_1_iniz"), txt_vett.get("fornabit_1_fine"), null, null, null, null);
		 //   > fornitore abituale 2
		 pnl_vett.put("pnl_fornabit_2", new MyPanel(pnl_vett.get("pnl_fornabit"), null, "Fornitore abituale 2"));
		 pnl_vett.get("pnl_fornabit_2").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_2"), BoxLayout.PAGE_AXIS));
		 pnl_vett.put("fornabit_2_iniz", new MyPanel(pnl_vett.get("pnl_fornabit_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("fornabit_2_iniz", new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1, 15, "Dal codice", null, null));
		 btn_vett.put("fornabit_2_lis", new MyButton(pnl_vett.get("fornabit_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
         lp = new ListParams("clifor");
         lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = "+Clifor.TYPE_FOR);
         btn_vett.get("fornabit_2_lis").setFilterQuery(conn, gl, lp, "clifor", "fornabit_2_lis");
		 txt_vett.put("fornabit_2_iniz", new MyTextField(pnl_vett.get("fornabit_2_iniz"), 10, "N007", null));
		 btn_vett.put("fornabit_2_iniz", new MyButton(pnl_vett.get("fornabit_2_iniz"),0,0,null,null,"Lista",10));
		 lbl_fornabit_2_iniz_des = new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		 pnl_vett.put("fornabit_2_fine", new MyPanel(pnl_vett.get("pnl_fornabit_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("fornabit_2_fine", new MyLabel(pnl_vett.get("fornabit_2_fine"), 1, 15, "Al codice", null, null));
		 btn_vett.put("fornabit_2_clr", new MyButton(pnl_vett.get("fornabit_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		 txt_vett.put("fornabit_2_fine", new MyTextField(pnl_vett.get("fornabit_2_fine"), 10, "N007", null));
		 btn_vett.put("fornabit_2_fine", new MyButton(pnl_vett.get("fornabit_2_fine"),0,0,null,null,"Lista",10));
		 lbl_fornabit_2_fine_des = new MyLabel(pnl_vett.get("fornabit_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		 btn_vett.get("fornabit_2_clr").setFilterClear(context, txt_vett.get("fornabit_2_iniz"), txt_vett.get("fornabit_2_fine"), null, null, null, null);
		 // >> sconti provvigioni
		 pnl_vett.put("pnl_sconto_prod", new MyPanel(pnl_vett.get("filtriprod"),null,null));
		 pnl_vett.get("pnl_sconto_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_prod"),BoxLayout.LINE_AXIS));
		 //   > tabella degli sconti
		 pnl_vett.put("pnl_sconto_pro", new MyPanel(pnl_vett.get("pnl_sconto_prod"), null, "Tabella degli Sconti"));
		 pnl_vett.get("pnl_sconto_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_pro"), BoxLayout.PAGE_AXIS));
		 pnl_vett.put("sconto_pro_iniz", new MyPanel(pnl_vett.get("pnl_sconto_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("sconto_pro_iniz", new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1, 15, "Dal codice", null, null));
		 btn_vett.put("sconto_pro_lis", new MyButton(pnl_vett.get("sconto_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
         btn_vett.get("sconto_pro_lis").setFilterQuery(conn, gl, null, "tabscon", "sconto_pro_lis");
		 txt_vett.put("sconto_pro_iniz", new MyTextField(pnl_vett.get("sconto_pro_iniz"), 10, "W010", null));
		 btn_vett.put("sconto_pro_iniz", new MyButton(pnl_vett.get("sconto_pro_iniz"),0,0,null,null,"Lista",10));
		 lbl_sconto_pro_iniz_des = new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);		
		 pnl_vett.put("sconto_pro_fine", new MyPanel(pnl_vett.get("pnl_sconto_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("sconto_pro_fine", new MyLabel(pnl_vett.get("sconto_pro_fine"), 1, 15, "Al codice", null, null));
		 btn_vett.put("sconto_pro_clr", new MyButton(pnl_vett.get("sconto_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		 txt_vett.put("sconto_pro_fine", new MyTextField(pnl_vett.get("sconto_pro_fine"), 10, "W010", null));
		 btn_vett.put("sconto_pro_fine", new MyButton(pnl_vett.get("sconto_pro_fine"),0,0,null,null,"Lista",10));
		 lbl_sconto_pro_fine_des = new MyLabel(pnl_vett.get("sconto_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		 btn_vett.get("sconto_pro_clr").setFilterClear(context, txt_vett.get("sconto_pro_iniz"), txt_vett.get("sconto_pro_fine"), null, null, null, null);
		 //   > tabella della provvigioni
		 pnl_vett.put("pnl_provv_pro", new MyPanel(pnl_vett.get("pnl_sconto_prod"), null, "Tabella delle Provvigioni"));
		 pnl_vett.get("pnl_provv_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_provv_pro"), BoxLayout.PAGE_AXIS));
		 pnl_vett.put("provv_pro_iniz", new MyPanel(pnl_vett.get("pnl_provv_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("provv_pro_iniz", new MyLabel(pnl_vett.get("provv_pro_iniz"), 1, 15, "Dal codice", null, null));
		 btn_vett.put("provv_pro_lis", new MyButton(pnl_vett.get("provv_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
         btn_vett.get("provv_pro_lis").setFilterQuery(conn, gl, null, "tabprovv", "provv_pro_lis");
		 txt_vett.put("provv_pro_iniz", new MyTextField(pnl_vett.get("provv_pro_iniz"), 10, "W010", null));
		 btn_vett.put("provv_pro_iniz", new MyButton(pnl_vett.get("provv_pro_iniz"),0,0,null,null,"Lista",10));
		 lbl_provv_pro_iniz_des = new MyLabel(pnl_vett.get("provv_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);		
		 pnl_vett.put("provv_pro_fine", new MyPanel(pnl_vett.get("pnl_provv_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("provv_pro_fine", new MyLabel(pnl_vett.get("provv_pro_fine"), 1, 15, "Al codice", null, null));
		 btn_vett.put("provv_pro_clr", new MyButton(pnl_vett.get("provv_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		 txt_vett.put("provv_pro_fine", new MyTextField(pnl_vett.get("provv_pro_fine"), 10, "W010", null));
		 btn_vett.put("provv_pro_fine", new MyButton(pnl_vett.get("provv_pro_fine"),0,0,null,null,"Lista",10));
		 lbl_provv_pro_fine_des = new MyLabel(pnl_vett.get("provv_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		 btn_vett.get("provv_pro_clr").setFilterClear(context, txt_vett.get("provv_pro_iniz"), txt_vett.get("provv_pro_fine"), null, null, null, null);
		 // >> codiva e marcamodello
		 pnl_vett.put("pnl_codiva_prod", new MyPanel(pnl_vett.get("filtriprod"),null,null));
		 pnl_vett.get("pnl_codiva_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_prod"),BoxLayout.LINE_AXIS));
		 //   > codice iva del prodotto
		 pnl_vett.put("pnl_codiva_pro", new MyPanel(pnl_vett.get("pnl_codiva_prod"), null, "Codice Iva"));
		 pnl_vett.get("pnl_codiva_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_pro"), BoxLayout.PAGE_AXIS));
		 pnl_vett.put("codiva_pro_iniz", new MyPanel(pnl_vett.get("pnl_codiva_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("codiva_pro_iniz", new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1, 15, "Dal codice", null, null));
		 btn_vett.put("codiva_pro_lis", new MyButton(pnl_vett.get("codiva_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
         btn_vett.get("codiva_pro_lis").setFilterQuery(conn, gl, null, "tabiva", "codiva_pro_lis");
		 txt_vett.put("codiva_pro_iniz", new MyTextField(pnl_vett.get("codiva_pro_iniz"), 10, "W010", null));
		 btn_vett.put("codiva_pro_iniz", new MyButton(pnl_vett.get("codiva_pro_iniz"),0,0,null,null,"Lista",10));
		 lbl_codiva_pro_iniz_des = new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		 pnl_vett.put("codiva_pro_fine", new MyPanel(pnl_vett.get("pnl_codiva_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("codiva_pro_fine", new MyLabel(pnl_vett.get("codiva_pro_fine"), 1, 15, "Al codice", null, null));
		 btn_vett.put("codiva_pro_clr", new MyButton(pnl_vett.get("codiva_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));		 
		 txt_vett.put("codiva_pro_fine", new MyTextField(pnl_vett.get("codiva_pro_fine"), 10, "W010", null));
		 btn_vett.put("codiva_pro_fine", new MyButton(pnl_vett.get("codiva_pro_fine"),0,0,null,null,"Lista",10));
		 lbl_codiva_pro_fine_des = new MyLabel(pnl_vett.get("codiva_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		 btn_vett.get("codiva_pro_clr").setFilterClear(context, txt_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_fine"), null, null, null, null);
		 //   > marca / modello
		 pnl_vett.put("pnl_marcamodello", new MyPanel(pnl_vett.get("pnl_codiva_prod"), null, "Marca / Modello"));
		 pnl_vett.get("pnl_marcamodello").setLayout(new BoxLayout(pnl_vett.get("pnl_marcamodello"), BoxLayout.PAGE_AXIS));
		 pnl_vett.put("marca_pro_iniz", new MyPanel(pnl_vett.get("pnl_marcamodello"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("marca_pro_iniz", new MyLabel(pnl_vett.get("marca_pro_iniz"), 1, 15, "Marca", null, null));
		 btn_vett.put("marca_pro_iniz_lis", new MyButton(pnl_vett.get("marca_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
         btn_vett.get("marca_pro_iniz_lis").setFilterQuery(conn, gl, null, "tabmarca", "marca_pro_iniz_lis");
		 txt_vett.put("marca_pro_iniz", new MyTextField(pnl_vett.get("marca_pro_iniz"), 10, "W010", null));
		 btn_vett.put("marca_pro_iniz", new MyButton(pnl_vett.get("marca_pro_iniz"),0,0,null,null,"Lista",10));
		 lbl_marca_pro_iniz_des = new MyLabel(pnl_vett.get("marca_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);		 
		 //   > codice modello
		 pnl_vett.put("modello_pro_iniz", new MyPanel(pnl_vett.get("pnl_marcamodello"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		 lbl_vett.put("modello_pro_iniz", new MyLabel(pnl_vett.get("modello_pro_iniz"), 1, 12, "Modello", null, null));
		 btn_vett.put("modello_pro_iniz_clr", new MyButton(pnl_vett.get("modello_pro_iniz"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		 btn_vett.put("modello_pro_iniz_lis", new MyButton(pnl_vett.get("modello_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		 btn_vett.get("modello_pro_iniz_lis").setFilterQuery(conn, gl, null, "tabmodello", "modello_pro_iniz_lis");
		 txt_vett.put("modello_pro_iniz", new MyTextField(pnl_vett.get("modello_pro_iniz"), 10, "W010", null));
		 btn_vett.put("modello_pro_iniz", new MyButton(pnl_vett.get("modello_pro_iniz"),0,0,null,null,"Lista",10));
		 lbl_modello_pro_iniz_des = new MyLabel(pnl_vett.get("modello_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		 // This clear button empties both the brand and the model fields.
		 btn_vett.get("modello_pro_iniz_clr").setFilterClear(context, txt_vett.get("marca_pro_iniz"), txt_vett.get("modello_pro_iniz"), null, null, null, null);		 		 		 		 		 		 
// -------------- ULTIMO TAB PARAMETRI ESPORTAZIONE -------------
		 panel_tab2.add(Box.createRigidArea(new Dimension(0, 20)));
		 pnl_vett.put("pnl_paramexp", new MyPanel(panel_tab2, null, "Parametri esportazione"));
		 pnl_vett.get("pnl_paramexp").setLayout(new BoxLayout(pnl_vett.get("pnl_paramexp"),BoxLayout.PAGE_AXIS));
		 // > scelta tipo stampa prezzi
	     pnl_vett.put("typeprezz", new MyPanel(pnl_vett.get("pnl_paramexp"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		 lbl_vett.put("typeprezz", new MyLabel(pnl_vett.get("typeprezz"),1,20,"Modalità stampa prezzi",null,null));
		 // Export-only choice of list, net or gross prices, read in the export task.
		 cmb_vett.put("typeprezz", new MyComboBox(pnl_vett.get("typeprezz"), 30, TYPEPREZZ_ITEMS,false));
		 // > scelta tipo codice articolo
		 pnl_vett.put("typecodepro", new MyPanel(pnl_vett.get("pnl_paramexp"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		 lbl_vett.put("typecodepro", new MyLabel(pnl_vett.get("typecodepro"),1,20,"Scelta codice articolo",null,null));
		 // Export-only choice of which product code the ASCII file carries.
		 cmb_vett.put("typecodepro", new MyComboBox(pnl_vett.get("typecodepro"), 30, TYPECODEPRO_ITEMS,false));
		 // ##################
		 // > pannello con il pulsante di generazione del file ASCII
		 // ##################		 		 
		 pnl_vett.put("telematico", new MyPanel(panel_tab2, new FlowLayout(FlowLayout.CENTER, 5, 5), ""));
		 // Button that starts gen_telematico; its listener is attached in settaeventi.
		 btn_vett.put("genascii", new MyButton(pnl_vett.get("telematico"), 1, 15, "", "Genera File ASCII", "Generazione file Ascii da documenti", 0));		 		 
	   }
	 /**
	  * finalize
	  */
	 @Override
	public void finalize() {
		 // Returns without closing anything while the toolbar exit button is disabled.
		 if(!baseform.getToolBar().btntb_exit.isEnabled())
			 return; // se non e' abilitato il bottone 'uscita'
		 System.out.println("Uscita "+gl.applic);
		 // chiude la finestra di dialogo oppure rimuove il tab del programma
		 if(context.getTopLevelAncestor() instanceof JDialog) {
			 // A form opened as a dialog is disposed; otherwise its tab is removed from the main
			 // window.
			 JDialog dialog = (JDialog) context.getTopLevelAncestor();
			 dialog.dispose();
		 }
		 else
     	    Main.tabprog.remove(context);			 
	     // chiude la toolbar
		 baseform.getToolBar().finalize();
		 //  disconnette il db
		 Globs.DB.disconnetti(this.conn, false);
		 // The connection is closed before context and baseform are cleared, so nothing on this
		 // form should be used after this call.
		 this.context = null; // libera l'oggetto
		 // libera le variabili delle classi
		 this.baseform = null;
	 }

	/*
	 * Toolbar listener: the "external program" button opens the companion program
	 * for the field that has focus; every other button goes to the toolbar.
	 */
	private class TBListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent evt) {
			// Other toolbar buttons go to the toolbar's own esegui with this form's connection and
			// program name.
			if (evt.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("listin_code")) 
					MyClassLoader.execPrg(context,"ges5500","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("codepro_iniz")) 
					MyClassLoader.execPrg(context,"ges0400","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("codepro_fine")) 
					MyClassLoader.execPrg(context,"ges0400","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("clifor_iniz") || 
						 getCompFocus() == txt_vett.get("clifor_fine")) {
					// Index 3 of the list type selects suppliers instead of customers
					int clifor_type = Clifor.TYPE_CLI;
					MyComboBox cb = cmb_vett.get("listin_type");
					if (cb.getSelectedIndex() == 3) clifor_type = Clifor.TYPE_FOR;
					if (clifor_type == Clifor.TYPE_CLI.intValue()) 
						MyClassLoader.execPrg(context,"ges0200","",Gest_Lancio.VISMODE_DLG);
						else if (clifor_type == Clifor.TYPE_FOR.intValue()) 
							MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("catpro_1_iniz")) 
					MyClassLoader.execPrg(context,"ges2400","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("catpro_1_fine")) 
					MyClassLoader.execPrg(context,"ges2400","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("catpro_2_iniz")) 
					MyClassLoader.execPrg(context,"ges2400","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("catpro_2_fine")) 
					MyClassLoader.execPrg(context,"ges2400","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("catpro_3_iniz")) 
					MyClassLoader.execPrg(context,"ges2400","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("catpro_3_fine")) 
					MyClassLoader.execPrg(context,"ges2400","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("gruppo_pro_iniz")) 
					MyClassLoader.execPrg(context,"ges2460","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("gruppo_pro_fine")) 
					MyClassLoader.execPrg(context,"ges2460","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("fornabit_1_iniz")) 
					MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("fornabit_1_fine")) 
					MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("fornabit_2_iniz")) 
					MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("fornabit_2_fine")) 
					MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("sconto_pro_iniz")) 
					MyClassLoader.execPrg(context,"ges2900","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("sconto_pro_fine")) 
					MyClassLoader.execPrg(context,"ges2900","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("provv_pro_iniz")) 
					MyClassLoader.execPrg(context,"ges2800","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("provv_pro_fine")) 
					MyClassLoader.execPrg(context,"ges2800","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("codiva_pro_iniz")) 
					MyClassLoader.execPrg(context,"ges2600","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("codiva_pro_fine")) 
					MyClassLoader.execPrg(context,"ges2600","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("marca_pro_iniz")) 
					MyClassLoader.execPrg(context,"ges2480","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("modello_pro_iniz")) 
					MyClassLoader.execPrg(context,"ges2490","",Gest_Lancio.VISMODE_DLG);
				
				// After the companion program is launched, focus goes back to the component
				// getCompFocus reports.
				getCompFocus().requestFocusInWindow(); 
			} else 
				baseform.getToolBar().esegui(context,conn,(JButton) evt.getSource(),progname);
		}
	}
	
	
} // fine classe
