package program.magazzino;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import javax.swing.JOptionPane;

import program.contabilitue0.Gest_Cont;
import program.db.Database;
import program.effetti.Gest_Eff;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.provvigioni.Gest_Provv;

public class mag5000 extends Application {

	private static final long serialVersionUID = 1L;
	
	private String progname = "mag5000";
	
	public Connection conn = null;

	private MyFocusListener focusListener = new MyFocusListener();
	
	/**
	 * Only focus loss does anything: settaText runs on the component being left.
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
	
	private ArrayList<Integer> vett_docgen_typesogg = null;
	private ArrayList<Integer> vett_docgen_typedoc = null;
	
	private String WHERE = null;
	private String OLD_WHERE = "";
	private String DESC_CLIFOR = "Soggetto";
	private String TESDOC_CODE = "";
	
	private Integer SAVE_CLIFORINIZ = 0;
	private Integer SAVE_CLIFORFINE = 0;
	
	/**
	 * Status strings for how much of an order can be fulfilled: completely, partially, not at all,
	 * or already fulfilled.
	 */
	private static String STR_EVADTOT = "Completa";
	private static String STR_EVADPAR = "Parziale";
	private static String STR_EVADNO = "Inevadibile";
	private static String STR_EVASO = "Già evaso";
	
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

	private MyTableInput table = null;
	private MyTableModel table_model = null;
	private MyTableInputColumns table_model_col = null;
	
	private MyLabel lbl_countlista = null;
	
	private String[] TIPOSTAMPA_ITEMS = { "Stampa documenti di evasione ordini", "Stampa dettaglio ordini", "Stampa di controllo evasione ordini", "Stampa di controllo evadibilità ordini", "Stampa di controllo ordini evasi (Pianeta)" };
	private String[] ORDERBY_ITEMS = { "Data documento", "Codice soggetto", "Denominazione soggetto", "Data e Ora Spedizione (Asc.)", "Data e Ora Spedizione (Disc.)", "Data e Ora Ritiro Merce (Asc.)", "Data e Ora Ritiro Merce (Disc.)" };
	private String[] ORDEVAS_ITEMS = { "Tutti", "Completamente evasi", "Completamente inevasi", "Parzialmente evasi" };
	private String[] TYPECONS_ITEMS = { "Consegna in conto e a saldo", "Consegna in conto", "Consegna a saldo" };
	private String[] TYPECONFORD_ITEMS = { "Tutti", "Solo confermati", "Solo non confermati" };
	private String[] CTRLEVAD_ITEMS = { "Nessun controllo", "Parzialmente evadibili", "Completamente evadibili", "Completamente inevadibili", "Completamente evasi" };
	private String[] VALPREZZO_ITEMS = { "Prezzo indicato nel documento", "Ultimo prezzo di vendita", "Prezzo medio di vendita", "Ultimo prezzo di acquisto", "Prezzo medio di acquisto", "Prezzo di inventario", "Prezzo di listino" };
	
	public Lis_Form baseform = null;		// Maschera di partenza per stampare lista
	private Print_Export export = null;
	
	public Gest_Mag gestmag = null;
	public Gest_Cont gestcon = null;
	public Gest_Eff gesteff = null;
	public Gest_Provv gestprovv = null;
	
	public void setAllDocs(boolean state) {
		// Checking "allselect" disables the table, so an all-documents selection can't be altered
		// row by row; unchecking re-enables it and clears the selection.
		chk_vett.get("allselect").setSelected(state);
		table.setEnabled(!chk_vett.get("allselect").isSelected());
		// With no rows, setRowSelectionInterval(0, -1) would throw, so an empty table only gets
		// the checkbox and enabled state updated.
		if (table.getRowCount() <= 0) {
			return;
		}
		if (chk_vett.get("allselect").isSelected()) {
			table.setRowSelectionInterval(0, table.getRowCount()-1);
		} else {
			table.clearSelection();
		}
	}
	
	public mag5000(Gest_Lancio gl, String args) {
		
		// If no connection is obtained the constructor returns before initialize(), so the form is
		// left without components, event handlers or defaults.
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		this.gl = gl;
		gc = new Gest_Color(gl.applic);

		// Order matters: components must exist before colors are applied to them, before events
		// are attached, and before settaPredef fills their values.
		initialize();
		
		gc.setComponents(this);	

		settaeventi();
		
		settaPredef();
		
	}
	
	/**
	 * Setta i valori predefiniti della maschera
	 */
	@Override
	public void settaPredef() {
		
		Calendar datecurr = Calendar.getInstance();
		if (txt_vett.get("docdatefine").isVisible()) {
			txt_vett.get("docdatefine").setMyText(Globs.calendartochar(datecurr, Globs.DATE_VIS, Globs.TYPE_DATE));
		}
		
		// Start date: on DBCLOUD it is the first day of the previous month, otherwise the first of
		// January of the current year. Example: run on 15 March, DBCLOUD gives 1 February,
		// otherwise 1 January. The end date was already set from the unchanged calendar, so it
		// stays today.
		if (Database.DBCLOUD) {
			datecurr.add(Calendar.MONTH, -1);
			datecurr.set(Calendar.DAY_OF_MONTH, 1);
		} else {
			datecurr.set(Calendar.MONTH, 0);
			datecurr.set(Calendar.DAY_OF_MONTH, 1);
		}

		if (txt_vett.get("docdateiniz").isVisible()) {
			txt_vett.get("docdateiniz").setMyText(Globs.calendartochar(datecurr, Globs.DATE_VIS, Globs.TYPE_DATE));
		}

		// Restores the stored values of the keyed components; the visibility and tab checks below
		// read the resulting "tipostampa" selection.
		gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);

		// The "pianeta_checkord" panel is shown only for index 4 of TIPOSTAMPA_ITEMS, the check on
		// orders already fulfilled.
		Globs.setPanelCompVisible(pnl_vett.get("pianeta_checkord"), false);
		if (cmb_vett.get("tipostampa").getSelectedIndex()==4) {
			Globs.setPanelCompVisible(pnl_vett.get("pianeta_checkord"), true);
		}
		
		// The second tab is enabled only for index 1, the order detail printout.
		if (cmb_vett.get("tipostampa").getSelectedIndex()==1) {
			baseform.tabbedpane.setEnabledAt(1, true);
		}
		else
		{
			baseform.tabbedpane.setEnabledAt(1, false);
		}
		
		settacampi(Globs.MODE_NOPRINT,true);
		
	}

	/**
	 * Maps the "printorder" index to the ORDERBY_ITEMS entries. Index 0 (document date) and any
	 * other index return an empty string, so callers must handle "" as meaning no column chosen
	 * here. Date sorts also sort by time to break ties within the same day.
	 */
	public String getOrderByCol() {
		
		String col = "";
		if (cmb_vett.get("printorder").getSelectedIndex()==1) {
			col = "tesdoc_cliforcode ASC";
		} else if (cmb_vett.get("printorder").getSelectedIndex()==2) {
			col = "tesdoc_clifordesc ASC";
		} else if (cmb_vett.get("printorder").getSelectedIndex()==3) {
			col = "tesdoc_dttrasp ASC, tesdoc_timetrasp ASC";
		} else if (cmb_vett.get("printorder").getSelectedIndex()==4) {
			col = "tesdoc_dttrasp DESC, tesdoc_timetrasp DESC";
		} else if (cmb_vett.get("printorder").getSelectedIndex()==5) {
			col = "tesdoc_dtritmerce ASC, tesdoc_timeritmerce ASC";
		} else if (cmb_vett.get("printorder").getSelectedIndex()==6) {
			col = "tesdoc_dtritmerce DESC, tesdoc_timeritmerce DESC";
		}
		
		return col;
		
	}
	
	@Override
	public void settaStato() {

		// Every label, field, button and combo box follows baseform.stato_dati; checkboxes, radios
		// and panels are not looped here and are handled only by setKeysData below.
		for (Map.Entry<String, MyLabel> entry: lbl_vett.entrySet()){
			entry.getValue().setEnabled(baseform.stato_dati);
		}		
		for (Map.Entry<String, MyTextField> entry: txt_vett.entrySet()){
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyButton> entry: btn_vett.entrySet()){
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyComboBox> entry: cmb_vett.entrySet()){
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}
}
