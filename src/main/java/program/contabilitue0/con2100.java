package program.contabilitue0;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.util.Map;
import javax.swing.JOptionPane;
import program.db.Database;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Pconti;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabzone;
import program.db.generali.Tabvett;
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

public class con2100 extends Application {

	private static final long serialVersionUID = 1L;

	private String progname = "con2100";
	public Connection conn = null; // Connessione al database aziendale
	private MyFocusListener focusListener = new MyFocusListener();
	private String WHERE = "";
	private String OLD_WHERE = "";
	private String DESC_CLIFOR = "Cliente";

	// labels
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	private MyLabel lbl_pconti_iniz_des = null;
	private MyLabel lbl_pconti_fine_des = null;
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
	private MyLabel lbl_vettore_1_iniz_des = null;
	private MyLabel lbl_vettore_1_fine_des = null;
	private MyLabel lbl_vettore_2_iniz_des = null;
	private MyLabel lbl_vettore_2_fine_des = null;

	private MyTableInput table_sel = null;
	private MyTableSelModel table_sel_model = null;
	private MyTableInputColumns table_sel_model_col = null;
	private MyLabel lbl_countlista = null;
	private MyButton btn_tablesel_lis = null;

	private String[] TIPOSTAMPA_ITEMS = {"Saldi periodici", "Saldi progressivi"};
	private String[] ORDERBY_ITEMS = {"Codice soggetto/conto", "Descrizione soggetto/conto"};

	//Frame-Form utilizzati dall'esterno
	public Lis_Form baseform = null;
	private Print_Export export = null;

	/**
	 * Losing focus on a field reloads the description next to it, so a code typed by hand is
	 * resolved as soon as the user moves on.
	 */
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent e) {

		}
		@Override
		public void focusLost(FocusEvent e) {
			settaText(e.getComponent());
		}
	}
	public con2100(Gest_Lancio gl, String args) {

		// Without a company database connection the constructor stops here, so no components are
		// built, no listeners are attached and no defaults are applied.
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
		settaeventi();
		settaPredef();

		// The possessed-titles option stays visible when there is no company configuration; it is
		// hidden only when the configuration exists and the flag is off.
		if (Globs.AZICONF != null) {
			//se la gestione dei titoli in possesso non è abilitata, nasconde la relativa opzione
			if (!Globs.AZICONF.getBoolean("aziconf_abiltitposs")) {
				chk_vett.get("checktitposs").setVisible(false);
			}
		}
	}
	/**
	 * The registration-period panel is shown only for periodic balances (index 0) and hidden for
	 * progressive balances (index 1).
	 */
	public void settipostampa() {
		if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) { //saldi periodici
			pnl_vett.get("pnl_registrazioni").setVisible(true);
		}
		else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {//saldi progressivi
			pnl_vett.get("pnl_registrazioni").setVisible(false);
		}
	}
	/**
	 * Switching the account type clears all code fields and descriptions from the previous type,
	 * so a customer code is never reused as a supplier or chart-account code.
	 */
	public void settipoconto() {

		txt_vett.get("clifor_iniz").setText(Globs.DEF_STRING);
		txt_vett.get("clifor_fine").setText(Globs.DEF_STRING);
		txt_vett.get("pconti_mm_iniz").setText(Globs.DEF_STRING);
		txt_vett.get("pconti_cc_iniz").setText(Globs.DEF_STRING);
		txt_vett.get("pconti_ss_iniz").setText(Globs.DEF_STRING);
		txt_vett.get("pconti_mm_fine").setText(Globs.DEF_STRING);
		txt_vett.get("pconti_cc_fine").setText(Globs.DEF_STRING);
		txt_vett.get("pconti_ss_fine").setText(Globs.DEF_STRING);
		txt_vett.get("clifor_mm").setText(Globs.DEF_STRING);
		txt_vett.get("clifor_cc").setText(Globs.DEF_STRING);

		lbl_clifor_iniz_des.setText(Globs.STR_CAMPOINIZ);
		lbl_clifor_fine_des.setText(Globs.STR_CAMPOFINE);
		lbl_pconti_iniz_des.setText(Globs.STR_CAMPOINIZ);
		lbl_pconti_fine_des.setText(Globs.STR_CAMPOFINE);
		lbl_vett.get("clifor_cc").setText(Globs.DEF_STRING);

		if (cmb_vett.get("tipoconto").getSelectedIndex() == 0) { //clienti
			DESC_CLIFOR = "Cliente";
			pnl_vett.get("pnl_clifor_sel").setVisible(true);
			pnl_vett.get("pnl_pconti_sel").setVisible(false);
			txt_vett.get("clifor_iniz").requestFocusInWindow();
			// The lookup list button is filtered to customer records only. The supplier branch
			// below sets the supplier type instead, and the chart-account branch leaves the filter
			// unchanged.
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = "+Clifor.TYPE_CLI);
		}
		else if (cmb_vett.get("tipoconto").getSelectedIndex() == 1) { //fornitori
			DESC_CLIFOR = "Fornitore";
			pnl_vett.get("pnl_clifor_sel").setVisible(true);
			pnl_vett.get("pnl_pconti_sel").setVisible(false);
			txt_vett.get("clifor_iniz").requestFocusInWindow();
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = "+Clifor.TYPE_FOR);
		}
		else if (cmb_vett.get("tipoconto").getSelectedIndex() == 2) { //conti piano
			DESC_CLIFOR = "Conto";
			pnl_vett.get("pnl_clifor_sel").setVisible(false);
			pnl_vett.get("pnl_pconti_sel").setVisible(true);
			txt_vett.get("pconti_mm_iniz").requestFocusInWindow();
		}
	}

	/**
	 * Checking "select all" disables the table so the selection cannot be edited by hand while
	 * every row counts.
	 */
	public void setAllDocs(boolean action) {

		chk_vett.get("allselect").setSelected(action);
		table_sel.setEnabled(!chk_vett.get("allselect").isSelected());
		// With no rows the range 0..-1 is invalid, and JTable would throw on
		// setRowSelectionInterval, so the method stops before selecting.
		if (table_sel.getRowCount() <= 0) {
			return;
		}
		if (chk_vett.get("allselect").isSelected()) {
			table_sel.setRowSelectionInterval(0, table_sel.getRowCount()-1);
		}
		else {
			table_sel.clearSelection();
		}
	}
	@Override
	public void settaPredef() {

		// Order matters here. The open mode and state are set first. Then settipoconto clears
		// every code field and resets its labels, so the date defaults and the final
		// settaText(null) run on an empty selection.
		settacampi(Globs.MODE_NOPRINT, true);
		settipoconto();
		gl.setKeysData(Gest_Lancio.OPT_NULL, cmb_vett, chk_vett, rad_vett, lbl_vett, txt_vett, txa_vett, btn_vett, pnl_vett);

		// The start date defaults to the first of January of the management year, the year
		// followed by "-01-01". It is replaced by the last balance date when that date is not
		// empty. The end date defaults to today.
		String docdateiniz = Globs.AZIENDA.getString("azienda_annogest") + "-01-01";
		String docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
		if (!Globs.checkNullEmptyDate(Globs.AZIENDA.getDateDB("azienda_dtultbil"))) {
			docdateiniz = Globs.AZIENDA.getDateDB("azienda_dtultbil");
		}
		if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) { //saldi periodici
			// Dates are only written into fields that are visible, so a hidden registration panel
			// keeps whatever it already holds.
			if (txt_vett.get("regdateiniz").isVisible()) {
				txt_vett.get("regdateiniz").setMyText(docdateiniz);
			}
			if (txt_vett.get("regdatefine").isVisible()) {
				txt_vett.get("regdatefine").setMyText(docdatefine);
			}
		}
		else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) { //saldi progressivi
			pnl_vett.get("pnl_registrazioni").setVisible(false);
			txt_vett.get("regdateiniz").setMyText("");
			txt_vett.get("regdatefine").setMyText("");
		}
		settaText(null);
	}

	/**
	 * Periodic balances sort on movement columns (movcon_*). Progressive balances sort on
	 * customer/supplier columns or chart-account columns, depending on the account type. An
	 * unexpected combo index gives an empty string.
	 */
	public String getOrderByCol() {
		String col = "";
		if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) { //saldi periodici
			if (cmb_vett.get("printorder").getSelectedIndex() == 0) {//codice conto
				col = "movcon_mastro ASC,movcon_conto ASC,movcon_sottoconto ASC";
			}
			else if (cmb_vett.get("printorder").getSelectedIndex() == 1) {//descrizione conto
				col = "movcon_descsottoconto ASC,movcon_mastro ASC,movcon_conto ASC,movcon_sottoconto ASC";
			}
		}
		else { //saldi progressivi
			// Index 2 means chart accounts; any other index means a customer or supplier.
			if (cmb_vett.get("tipoconto").getSelectedIndex() != 2) { // Altri soggetti
				if (cmb_vett.get("printorder").getSelectedIndex() == 0) {//codice
					col = "clifor_code ASC";
				}
				else if (cmb_vett.get("printorder").getSelectedIndex() == 1) {//descrizione
					col = "clifor_ragsoc ASC";
				}
			}
			else { // Conti piano
				if (cmb_vett.get("printorder").getSelectedIndex() == 0) {//codice
					col = "pconti_mastro ASC,pconti_conto ASC,pconti_sottoconto ASC";
				}
				else if (cmb_vett.get("printorder").getSelectedIndex() == 1) {//descrizione
					col = "pconti_descript ASC";
				}
			}
		}
		return col;
	}

	@Override
	public void settaStato() {

		//LABEL
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		//TEXTFIELD
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		//BOTTONI
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		gl.setKeysData(Gest_Lancio.OPT_STATE, cmb_vett, chk_vett, rad_vett, lbl_vett, txt_vett, txa_vett, btn_vett, pnl_vett);
	}
	@Override
	public void settaText(Component comp) {

		// A null component refreshes every description for the current account type. Otherwise
		// only the field that lost focus is looked up, and only if its text changed, so tabbing
		// through unchanged fields makes no database calls.
		if (cmb_vett.get("tipoconto").getSelectedIndex() != 2) {
			if (comp == null || (comp.equals(txt_vett.get("clifor_iniz")) && txt_vett.get("clifor_iniz").isTextChanged())) {
				Clifor.findrecord_obj(conn, cmb_vett.get("tipoconto").getSelectedIndex(), txt_vett.get("clifor_iniz"), lbl_clifor_iniz_des, Globs.STR_CAMPOINIZ);
			}
			if (comp == null || (comp.equals(txt_vett.get("clifor_fine")) && txt_vett.get("clifor_fine").isTextChanged())) {
				Clifor.findrecord_obj(conn, cmb_vett.get("tipoconto").getSelectedIndex(), txt_vett.get("clifor_fine"), lbl_clifor_fine_des, Globs.STR_CAMPOFINE);
			}
			// The ledger code in mastro and conto is looked up again when either of its two parts
			// changes, because the description depends on both.
			if (comp == null || (comp.equals(txt_vett.get("clifor_mm")) && txt_vett.get("clifor_mm").isTextChanged()) ||
					(comp.equals(txt_vett.get("clifor_cc")) && txt_vett.get("clifor_cc").isTextChanged())) {
				// Account type 1 is used for customers and 2 for suppliers, following the combo
				// index (0 customers, 1 suppliers).
				Integer typeco = 1;
				if (cmb_vett.get("tipoconto").getSelectedIndex() == 1) { //fornitori
					typeco = 2;
				}
				Pconti.findrecord_obj(conn, typeco, txt_vett.get("clifor_mm"), txt_vett.get("clifor_cc"), null, lbl_vett.get("clifor_cc"), Globs.DEF_STRING);
			}
			if (comp == null || (comp.equals(txt_vett.get("categ_1_iniz")) && txt_vett.get("categ_1_iniz").isTextChanged())) {
				Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_iniz"), lbl_categ_1_iniz_des, Globs.STR_CAMPOINIZ);
			}
			if (comp == null || (comp.equals(txt_vett.get("categ_1_fine")) && txt_vett.get("categ_1_fine").isTextChanged())) {
				Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_fine"), lbl_categ_1_fine_des, Globs.STR_CAMPOFINE);
			}
			if (comp == null || (comp.equals(txt_vett.get("categ_2_iniz")) && txt_vett.get("categ_2_iniz").isTextChanged())) {
				Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_iniz"), lbl_categ_2_iniz_des, Globs.STR_CAMPOINIZ);
			}
			if (comp == null || (comp.equals(txt_vett.get("categ_2_fine")) && txt_vett.get("categ_2_fine").isTextChanged())) {
				Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_fine"), lbl_categ_2_fine_des, Globs.STR_CAMPOFINE);
			}
			if (comp == null || (comp.equals(txt_vett.get("gruppo_1_iniz")) && txt_vett.get("gruppo_1_iniz").isTextChanged())) {
				Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_iniz"), lbl_gruppo_1_iniz_des, Globs.STR_CAMPOINIZ);
			}
			if (comp == null || (comp.equals(txt_vett.get("gruppo_1_fine")) && txt_vett.get("gruppo_1_fine").isTextChanged())) {
				Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_fine"), lbl_gruppo_1_fine_des, Globs.STR_CAMPOFINE);
			}
			if (comp == null || (comp.equals(txt_vett.get("gruppo_2_iniz")) && txt_vett.get("gruppo_2_iniz").isTextChanged())) {
				Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_iniz"), lbl_gruppo_2_iniz_des, Globs.STR_CAMPOINIZ);
			}
			if (comp == null || (comp.equals(txt_vett.get("gruppo_2_fine")) && txt_vett.get("gruppo_2_fine").isTextChanged())) {
				Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_fine"), lbl_gruppo_2_fine_des, Globs.STR_CAMPOFINE);
			}
			if (comp == null || (comp.equals(txt_vett.get("zona_1_iniz")) && txt_vett.get("zona_1_iniz").isTextChanged())) {
				Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_iniz"), lbl_zona_1_iniz_des, Globs.STR_CAMPOINIZ);
			}
			if (comp == null || (comp.equals(txt_vett.get("zona_1_fine")) && txt_vett.get("zona_1_fine").isTextChanged())) {
				Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_fine"), lbl_zona_1_fine_des, Globs.STR_CAMPOFINE);
			}
			if (comp == null || (comp.equals(txt_vett.get("zona_2_iniz")) && txt_vett.get("zona_2_iniz").isTextChanged())) {
				Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_iniz"), lbl_zona_2_iniz_des, Globs.STR_CAMPOINIZ);
			}
			if (comp == null || (comp.equals(txt_vett.get("zona_2_fine")) && txt_vett.get("zona_2_fine").isTextChanged())) {
				Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_fine"), lbl_zona_2_fine_des, Globs.STR_CAMPOFINE);
			}
			if (comp == null || (comp.equals(txt_vett.get("agenteiniz")) && txt_vett.get("agenteiniz").isTextChanged())) {
				Tabage.findrecord_obj(conn, txt_vett.get("agenteiniz"), lbl_agenteiniz_des, Globs.STR_CAMPOINIZ);
			}
			if (comp == null || (comp.equals(txt_vett.get("agentefine")) && txt_vett.get("agentefine").isTextChanged())) {
				Tabage.findrecord_obj(conn, txt_vett.get("agentefine"), lbl_agentefine_des, Globs.STR_CAMPOFINE);
			}
			if (comp == null || (comp.equals(txt_vett.get("pagaminiz")) && txt_vett.get("pagaminiz").isTextChanged())) {
				Tabpag.findrecord_obj(conn, txt_vett.get("pagaminiz"), lbl_pagaminiz_des, Globs.STR_CAMPOINIZ);
			}
			if (comp == null || (comp.equals(txt_vett.get("pagamfine")) && txt_vett.get("pagamfine").isTextChanged())) {
				Tabpag.findrecord_obj(conn, txt_vett.get("pagamfine"), lbl_pagamfine_des, Globs.STR_CAMPOFINE);
			}
			if (comp == null || (comp.equals(txt_vett.get("vettore_1_iniz")) && txt_vett.get("vettore_1_iniz").isTextChanged())) {
				Tabvett.findrecord_obj(txt_vett.get("vettore_1_iniz"), lbl_vettore_1_iniz_des, Globs.STR_CAMPOINIZ);
			}
			if (comp == null || (comp.equals(txt_vett.get("vettore_1_fine")) && txt_vett.get("vettore_1_fine").isTextChanged())) {
				Tabvett.findrecord_obj(txt_vett.get("vettore_1_fine"), lbl_vettore_1_fine_des, Globs.STR_CAMPOFINE);
			}
			if (comp == null || (comp.equals(txt_vett.get("vettore_2_iniz")) && txt_vett.get("vettore_2_iniz").isTextChanged())) {
				Tabvett.findrecord_obj(txt_vett.get("vettore_2_iniz"), lbl_vettore_2_iniz_des, Globs.STR_CAMPOINIZ);
			}
			if (comp == null || (comp.equals(txt_vett.get("vettore_2_fine")) && txt_vett.get("vettore_2_fine").isTextChanged())) {
				Tabvett.findrecord_obj(txt_vett.get("vettore_2_fine"), lbl_vettore_2_fine_des, Globs.STR_CAMPOFINE);
			}
		}
		else  {// Conti piano
			// Chart accounts have three code parts, and a change in any of them reloads the whole
			// start or end description. No type filter is passed here, unlike the customer and
			// supplier lookup.
			if (comp == null || (comp.equals(txt_vett.get("pconti_mm_iniz")) && txt_vett.get("pconti_mm_iniz").isTextChanged()) ||
					(comp.equals(txt_vett.get("pconti_cc_iniz")) && txt_vett.get("pconti_cc_iniz").isTextChanged()) ||
					(comp.equals(txt_vett.get("pconti_ss_iniz")) && txt_vett.get("pconti_ss_iniz").isTextChanged())) {
				Pconti.findrecord_obj(conn, null, txt_vett.get("pconti_mm_iniz"), txt_vett.get("pconti_cc_iniz"), txt_vett.get("pconti_ss_iniz"), lbl_pconti_iniz_des, Globs.STR_CAMPOINIZ);
			}
			if (comp == null || (comp.equals(txt_vett.get("pconti_mm_fine")) && txt_vett.get("pconti_mm_fine").isTextChanged()) ||
					(comp.equals(txt_vett.get("pconti_cc_fine")) && txt_vett.get("pconti_cc_fine").isTextChanged()) ||
					(comp.equals(txt_vett.get("pconti_ss_fine")) && txt_vett.get("pconti_ss_fine").isTextChanged())) {
				Pconti.findrecord_obj(conn, null, txt_vett.get("pconti_mm_fine"), txt_vett.get("pconti_cc_fine"), txt_vett.get("pconti_ss_fine"), lbl_pconti_fine_des, Globs.STR_CAMPOFINE);
			}
		}
	}

	@Override
	public void settacampi(int openmode, boolean force) {
		// Nothing is applied before the base form exists.
		if (baseform == null) return;
		boolean ret = baseform.setOpenMode(openmode, force);
		// If the open mode is not accepted, only the enabled state is refreshed and the
		// descriptions are left untouched.
		if (!ret) {
			settaStato();
			return;
		}
		settaStato();
		// The descriptions are reloaded only after a successful mode change.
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
