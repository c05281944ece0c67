/*
 * Builds a Swing form that prints account balances in one of two modes. The period mode works from
 * journal movements (movcon). The progressive mode reads the progressive totals stored on clifor
 * records ("Cliente"/"Fornitore") or on pconti records. The constructor opens the company
 * connection, then initialize lays out three tabs of filters plus a selection table, settaeventi
 * wires the listeners and settaPredef fills defaults, in that order. setta_filtri turns the
 * visible filter fields into the shared WHERE field, using an @AND placeholder rewritten at the
 * end, and both the selection table model and the print task call it before reading WHERE. stampa
 * runs a SwingWorker that executes the query on a separate thread and writes rows as text, HTML or
 * coordi layout blocks, with per-account totals and grand totals.
 */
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
import java.util.ArrayList;
import program.globs.MyHashMap;
import program.globs.Popup_Filter;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import program.globs.MyClassLoader;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import program.globs.ListParams;
import program.globs.Popup_Lista;
import program.globs.componenti.MyCheckBox;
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
import program.db.aziendali.Coordi;
import program.db.generali.Lang;
import program.globs.ConvColumn;
import program.vari.Main;
import java.util.regex.Pattern;
import javax.swing.table.AbstractTableModel;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import program.base.GlobsBase;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;

/**
 * Print form built on Application. The component maps txt_vett, cmb_vett, chk_vett, btn_vett,
 * lbl_vett and pnl_vett are filled here under string keys, and every method looks components up by
 * those same keys. A key renamed in initialize must be renamed everywhere it is read.
 */
public class con2100 extends Application {

	private static final long serialVersionUID = 1L;

	/**
	 * Program name passed to Lis_Form, to the list popups (PRG_NAME) and to the toolbar's esegui.
	 * It identifies this form to those helpers.
	 */
	private String progname = "con2100";
	/**
	 * Opened in the constructor and released by finalize through Globs.DB.disconnetti. It is
	 * shared by every lookup, list popup, selection-table load and print query of this form.
	 */
	public Connection conn = null; // Connessione al database aziendale
	/**
	 * Registered on the data fields through baseform.setDatiFocus in settaeventi. Each focus loss
	 * then refreshes only the description label tied to the field that lost focus.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Rebuilt from empty by every setta_filtri call and left in its final form, with the first
	 * clause prefixed by WHERE. Readers (MyTableSelModel.init, the table loader and the print
	 * task) must call setta_filtri first, or they see the filter from the previous call.
	 */
	private String WHERE = "";
	/**
	 * Filter used for the last selection-table load. init(false) compares it case-insensitively
	 * with the fresh WHERE and reloads only when they differ, so switching back to the list tab
	 * does not re-run an unchanged query.
	 */
	private String OLD_WHERE = "";
	/**
	 * Descrizione del tipo di clifor
	 */
	private String DESC_CLIFOR = "Cliente";

	// labels
	private MyLabel lbl_clifor_iniz_des = null;
	/**
	 * Riferimento etichetta descrizione clifor finale
	 */
	private MyLabel lbl_clifor_fine_des = null;
	/**
	 * Riferimento etichetta descrizione conto iniziale
	 */
	private MyLabel lbl_pconti_iniz_des = null;
	/**
	 * Riferimento etichetta descrizione conto finale
	 */
	private MyLabel lbl_pconti_fine_des = null;
	/**
	 * Riferimento etichetta descrizione categoria 1 iniziale
	 */
	private MyLabel lbl_categ_1_iniz_des = null;
	/**
	 * Riferimento etichetta descrizione categoria 1 finale
	 */
	private MyLabel lbl_categ_1_fine_des = null;
	/**
	 * Riferimento etichetta descrizione categoria 2 iniziale
	 */
	private MyLabel lbl_categ_2_iniz_des = null;
	/**
	 * Riferimento etichetta descrizione categoria 2 finale
	 */
	private MyLabel lbl_categ_2_fine_des = null;
	/**
	 * Riferimento etichetta descrizione gruppo 1 iniziale
	 */
	private MyLabel lbl_gruppo_1_iniz_des = null;
	/**
	 * Riferimento etichetta descrizione gruppo 1 finale
	 */
	private MyLabel lbl_gruppo_1_fine_des = null;
	/**
	 * Riferimento etichetta descrizione gruppo 2 iniziale
	 */
	private MyLabel lbl_gruppo_2_iniz_des = null;
	/**
	 * Riferimento etichetta descrizione gruppo 2 finale
	 */
	private MyLabel lbl_gruppo_2_fine_des = null;
	/**
	 * Riferimento etichetta descrizione zona 1 iniziale
	 */
	private MyLabel lbl_zona_1_iniz_des = null;
	/**
	 * Riferimento etichetta descrizione zona 1 finale
	 */
	private MyLabel lbl_zona_1_fine_des = null;
	/**
	 * Riferimento etichetta descrizione zona 2 iniziale
	 */
	private MyLabel lbl_zona_2_iniz_des = null;
	/**
	 * Riferimento etichetta descrizione zona 2 finale
	 */
	private MyLabel lbl_zona_2_fine_des = null;
	/**
	 * Riferimento etichetta descrizione agente iniziale
	 */
	private MyLabel lbl_agenteiniz_des = null;
	/**
	 * Riferimento etichetta descrizione agente finale
	 */
	private MyLabel lbl_agentefine_des = null;
	/**
	 * Riferimento etichetta descrizione pagamento iniziale
	 */
	private MyLabel lbl_pagaminiz_des = null;
	/**
	 * Riferimento etichetta descrizione pagamento finale
	 */
	private MyLabel lbl_pagamfine_des = null;
	/**
	 * Riferimento etichetta descrizione vettore 1 iniziale
	 */
	private MyLabel lbl_vettore_1_iniz_des = null;
	/**
	 * Riferimento etichetta descrizione vettore 1 finale
	 */
	private MyLabel lbl_vettore_1_fine_des = null;
	/**
	 * Riferimento etichetta descrizione vettore 2 iniziale
	 */
	private MyLabel lbl_vettore_2_iniz_des = null;
	/**
	 * Riferimento etichetta descrizione vettore 2 finale
	 */
	private MyLabel lbl_vettore_2_fine_des = null;

	/* Table */
	private MyTableInput table_sel = null;
	/**
	 * Riferimento al model della table
	 */
	private MyTableSelModel table_sel_model = null;
	/**
	 * Column model created in MyTableSelModel's constructor. getColIndexView uses it to translate
	 * model column positions into view positions.
	 */
	private MyTableInputColumns table_sel_model_col = null;
	/**
	 * Riferimento etichetta per visualizzare il totale dei records letti
	 */
	private MyLabel lbl_countlista = null;
	/**
	 * Riferimento al bottone di visualizzazione dei movimenti
	 */
	private MyButton btn_tablesel_lis = null;

	/**
	 * Items memorizzati in elenco combo per il tipo di stampa
	 */
	private String[] TIPOSTAMPA_ITEMS = {"Saldi periodici", "Saldi progressivi"};
	/**
	 * Items memorizzati in elenco combo per l'ordinamento di stampa
	 */
	private String[] ORDERBY_ITEMS = {"Codice soggetto/conto", "Descrizione soggetto/conto"};

	//Frame-Form utilizzati dall'esterno
	public Lis_Form baseform = null;
	/**
	 * Created anew by each stampa call. It carries the result set rs_dati, the output writers and
	 * the field maps that setta_dati fills, and it is shared by the print worker and the query
	 * thread it starts.
	 */
	private Print_Export export = null;

	/**
	 * Only focus loss matters here. It hands the component to settaText, which performs a lookup
	 * only when that field's text has changed.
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
	/**
	 * Builds the whole form. When the database connection fails, an error box is shown and the
	 * constructor returns early, so nothing else is built and baseform stays null.
	 */
	public con2100(Gest_Lancio gl, String args) {

		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		// The order matters: initialize creates baseform and all components, gc.setComponents and
		// settaeventi then dereference them, and settaPredef needs the listeners and combos in
		// place to fill defaults.
		initialize();
		gc.setComponents(this);
		settaeventi();
		settaPredef();

		// The "titoli in possesso" option is hidden when the company configuration turns it off.
		// When AZICONF is null the checkbox stays visible.
		if (Globs.AZICONF != null) {
			//se la gestione dei titoli in possesso non è abilitata, nasconde la relativa opzione
			if (!Globs.AZICONF.getBoolean("aziconf_abiltitposs")) {
				chk_vett.get("checktitposs").setVisible(false);
			}
		}
	}
	/**
	 * Index 0 (periodic balances) shows the registration filters and index 1 (progressive
	 * balances) hides them. Any other index leaves the panel unchanged.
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
	 * Runs whenever the account-type combo changes. It first blanks every code field and resets
	 * the descriptions, so a code chosen for one type is never read as a code of another type.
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

		// Index 0 and index 1 both show the subject panel and retarget the clifor_lis multi-select
		// to customers or suppliers. Index 2 shows the chart-of-accounts panel and leaves the
		// clifor_lis filter as it was.
		if (cmb_vett.get("tipoconto").getSelectedIndex() == 0) { //clienti
			DESC_CLIFOR = "Cliente";
			pnl_vett.get("pnl_clifor_sel").setVisible(true);
			pnl_vett.get("pnl_pconti_sel").setVisible(false);
			txt_vett.get("clifor_iniz").requestFocusInWindow();
			// The " @AND" prefix follows the same placeholder convention as setta_filtri, so the
			// list helper can splice the clause into its own WHERE.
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
	 * Called by the checkbox listener and, with true, after each table load. While "select all" is
	 * checked, the table is disabled and setta_filtri ignores row selection. When the box is
	 * cleared, only rows the user then selects become filter terms.
	 */
	public void setAllDocs(boolean action) {

		chk_vett.get("allselect").setSelected(action);
		// The table's enabled state is updated before the empty check, so it follows the checkbox
		// even when no rows are loaded.
		table_sel.setEnabled(!chk_vett.get("allselect").isSelected());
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
	/**
	 * Puts the form in non-print mode, applies the account-type layout, lets Gest_Lancio apply
	 * default key values, and then seeds the registration date range.
	 */
	@Override
	public void settaPredef() {

		settacampi(Globs.MODE_NOPRINT, true);
		settipoconto();
		gl.setKeysData(Gest_Lancio.OPT_NULL, cmb_vett, chk_vett, rad_vett, lbl_vett, txt_vett, txa_vett, btn_vett, pnl_vett);

		// The start date defaults to the first of January of azienda_annogest. It is replaced by
		// azienda_dtultbil whenever that date is set, and the end date is the current date.
		String docdateiniz = Globs.AZIENDA.getString("azienda_annogest") + "-01-01";
		String docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
		if (!Globs.checkNullEmptyDate(Globs.AZIENDA.getDateDB("azienda_dtultbil"))) {
			docdateiniz = Globs.AZIENDA.getDateDB("azienda_dtultbil");
		}
		// Dates are written only into visible fields. In progressive mode they are cleared
		// instead, because setta_filtri would otherwise keep filtering on them whenever the panel
		// is shown again.
		if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) { //saldi periodici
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
		// With a null component, every description label is refreshed from its code field.
		settaText(null);
	}

	/**
	 * Builds the ORDER BY column list that matches the table being queried. Period mode orders by
	 * movcon columns. Progressive mode orders by clifor or pconti columns. For example, tipostampa
	 * 1, tipoconto 2 and printorder 0 give "pconti_mastro ASC,pconti_conto ASC,pconti_sottoconto
	 * ASC". Any printorder index other than 0 or 1 returns an empty string.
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
			// Indexes 0 and 1 both read clifor, so both share the clifor ordering. Only index 2
			// uses pconti.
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

	/**
	 * Enables or disables labels, text fields, buttons and combos according to
	 * baseform.stato_dati. Checkboxes and panels are not touched in the loops; they are only
	 * handed to setKeysData with OPT_STATE.
	 */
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
	/**
	 * With comp null, every description is looked up again (used at start and after mode changes).
	 * Otherwise only the lookup for the field that lost focus runs, and only when its text
	 * changed. The branch taken depends on the account type, so lookups for hidden fields are
	 * skipped.
	 */
	@Override
	public void settaText(Component comp) {

		if (cmb_vett.get("tipoconto").getSelectedIndex() != 2) {
			if (comp == null || (comp.equals(txt_vett.get("clifor_iniz")) && txt_vett.get("clifor_iniz").isTextChanged())) {
				Clifor.findrecord_obj(conn, cmb_vett.get("tipoconto").getSelectedIndex(), txt_vett.get("clifor_iniz"), lbl_clifor_iniz_des, Globs.STR_CAMPOINIZ);
			}
			if (comp == null || (comp.equals(txt_vett.get("clifor_fine")) && txt_vett.get("clifor_fine").isTextChanged())) {
				Clifor.findrecord_obj(conn, cmb_vett.get("tipoconto").getSelectedIndex(), txt_vett.get("clifor_fine"), lbl_clifor_fine_des, Globs.STR_CAMPOFINE);
			}
			if (comp == null || (comp.equals(txt_vett.get("clifor_mm")) && txt_vett.get("clifor_mm").isTextChanged()) ||
					(comp.equals(txt_vett.get("clifor_cc")) && txt_vett.get("clifor_cc").isTextChanged())) {
				// typeco is 1 for customers and 2 for suppliers. This is the same mapping the
				// clifor_cc list button uses for pconti_typeco.
				Integer typeco = 1;
				if (cmb_vett.get("tipoconto").getSelectedIndex() == 1) { //fornitori
					typeco = 2;
				}
				// A null sottoconto field makes the lookup resolve only mastro and conto.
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
			// The Tabvett lookups take no connection argument, unlike the company-table lookups
			// above. Their multi-select buttons are bound to Globs.DB.CONN_DBGEN in initialize.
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
			// A change in any one of the three code parts triggers a lookup of the full
			// mastro/conto/sottoconto triple for that bound.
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

	/**
	 * Skips everything until baseform exists. Component states are refreshed whether or not
	 * setOpenMode accepts the mode, but descriptions are refreshed only when it does.
	 */
	@Override
	public void settacampi(int openmode, boolean force) {
		if (baseform == null) return;
		boolean ret = baseform.setOpenMode(openmode, force);
		if (!ret) {
			settaStato();
			return;
		}
		settaStato();
		settaText(null);
	}
	/**
	 * No key validation: always accepts.
	 */
	@Override
	public Boolean checkChiavi() {
		return true;
	}
	/**
	 * stampa calls this first. Because it returns true, no data check ever stops a print.
	 */
	@Override
	public Boolean checkDati() {

		return true;
	}
	
	public String setta_filtri(ArrayList<String> sel_filters) {
		
        String tmp_where = "";
		String ret_filters = "",popfilter=null;
		String col_mm,col_cc,col_ss;
		
		// Resetting the field here keeps repeated calls (list buttons, tab changes, print) from
		// stacking old clauses.
		WHERE = "";

        // The subject branch runs only when the type combo is visible and not on index 2.
        // Otherwise the chart-of-accounts branch runs.
        if (cmb_vett.get("tipoconto").isVisible() && cmb_vett.get("tipoconto").getSelectedIndex()!=2) {
        	
        	col_mm = "clifor_mastro";
        	col_cc = "clifor_conto";
        	// In period mode the query reads movcon, so the type is matched on movcon_tipoconto.
        	// In progressive mode it is matched on clifor_codetype. Both use the combo index
        	// directly as the stored type value.
        	if (cmb_vett.get("tipostampa").getSelectedIndex()==0) {	//se libro giornale
        		tmp_where = " @AND "+"movcon_tipoconto"+" = "+cmb_vett.get("tipoconto").getSelectedIndex();
            	WHERE += tmp_where;
    			if (sel_filters!=null && sel_filters.contains("tipoconto")) {
    				ret_filters += tmp_where;
    			}
    			// The mastro/conto filter columns follow the queried table: movcon columns in
    			// period mode, clifor columns otherwise.
    			col_mm = "movcon_mastro";
    			col_cc = "movcon_conto";
        	} else {
        		tmp_where = " @AND "+"clifor_codetype"+" = "+cmb_vett.get("tipoconto").getSelectedIndex();
            	WHERE += tmp_where;
    			if (sel_filters!=null && sel_filters.contains("tipoconto")) {
    				ret_filters += tmp_where;
    			}
        	}


        	// The mastro/conto pair filters only when both parts are non-zero. A single part on
        	// its own is ignored.
        	if (pnl_vett.get("clifor_mmcc").isVisible()) {
	        	if (txt_vett.get("clifor_mm").getInt()!=0 && txt_vett.get("clifor_cc").getInt()!=0) {
	            	tmp_where = " @AND "+col_mm+" = "+txt_vett.get("clifor_mm").getInt()+
	            							" @AND "+col_cc+" = "+txt_vett.get("clifor_cc").getInt();
	            	WHERE += tmp_where;
	    			if (sel_filters!=null && sel_filters.contains("clifor_mmcc")) {
	    				ret_filters += tmp_where;
	    			}	        		
	        	}
        	}

			// With "select all" cleared, the selected rows form one OR group. For codes 5 and 9, "
			// @AND (clifor_code = 5) @AND (clifor_code = 9)" gets ")" appended, every @AND becomes
			// OR, and the first OR becomes "@AND (", giving " @AND ( (clifor_code = 5) OR
			// (clifor_code = 9))". With no rows selected, nothing is added.
			if (!chk_vett.get("allselect").isSelected()) {
				tmp_where = "";
	        	int[] rowsel = table_sel.getSelectedRows();
	        	MyHashMap row = null;
	        	for (int x=0; x<rowsel.length; x++) {
        			row = table_sel_model.VETT.get(rowsel[x]);
	        		if (row!=null) {
	        			tmp_where += " @AND ("+
	        					"clifor_code"+" = "+row.getInt("clifor_code")+
	        					")";
	        		}
	        	}
	        	// The grouped selection is added to WHERE only. It is never part of the returned
	        	// subset, so list popups are not narrowed by the table selection.
	        	if (!tmp_where.isEmpty()) {
	        		tmp_where = tmp_where.concat(")");
	        		tmp_where = tmp_where.replaceAll("@AND", "OR");
	        		tmp_where = tmp_where.replaceFirst("OR","@AND (");
	            	WHERE += tmp_where;
	        	}
			} else {
		        	// With "select all" checked, the typed code range applies instead. Each bound
		        	// repeats the type clause, and a zero code leaves that side open.
		        	if (txt_vett.get("clifor_iniz").isVisible() && 
		    				!txt_vett.get("clifor_iniz").getInt().equals(0)) {
		            	tmp_where = " @AND "+"clifor_codetype"+" = "+cmb_vett.get("tipoconto").getSelectedIndex()+
		            			" @AND "+"clifor_code"+" >= "+txt_vett.get("clifor_iniz").getInt();
		            	WHERE += tmp_where;
		    			if (sel_filters!=null && sel_filters.contains("clifor_iniz")) {
		    				ret_filters += tmp_where;
		    			}
		        	}
		        	if (txt_vett.get("clifor_fine").isVisible() && 
		    				!txt_vett.get("clifor_fine").getInt().equals(0)) {
		            	tmp_where = " @AND "+"clifor_codetype"+" = "+cmb_vett.get("tipoconto").getSelectedIndex()+
		    					" @AND "+"clifor_code"+" <= "+txt_vett.get("clifor_fine").getInt();
		            	WHERE += tmp_where;
		    			if (sel_filters!=null && sel_filters.contains("clifor_fine")) {
		    				ret_filters += tmp_where;
		    			}
		        	}
			}
        	
        	// The multi-select popup for subjects is read as an integer filter that maps its
        	// clifor_code choice onto movcon_sottoconto. Popup filters are never included in the
        	// returned subset.
        	popfilter = (btn_vett.get("clifor_lis")).getFilterWhere("clifor_code", "movcon_sottoconto", Popup_Filter.TYPECOL_INT);
        	if (!Globs.checkNullEmpty(popfilter)) {
        		tmp_where = tmp_where.concat(popfilter);
        		WHERE += tmp_where;
        	}
        } else {
        	// Chart-of-accounts branch. The code columns switch to movcon ones in period mode,
        	// because that query reads movcon joined with pconti.
        	col_mm = "pconti_mastro";
        	col_cc = "pconti_conto";
        	col_ss = "pconti_sottoconto";
        	if (cmb_vett.get("tipostampa").getSelectedIndex()==0) {	//se libro giornale
        		tmp_where = " @AND "+"movcon_tipoconto"+" = "+cmb_vett.get("tipoconto").getSelectedIndex();
            	WHERE += tmp_where;
    			if (sel_filters!=null && sel_filters.contains("tipoconto")) {
    				ret_filters += tmp_where;
    			}
    			col_mm = "movcon_mastro";
    			col_cc = "movcon_conto";
    			col_ss = "movcon_sottoconto";
        	}

			// Same OR grouping as for subjects. Each selected row matches on all three code parts,
			// giving a term like "(mm = 1 AND cc = 2 AND ss = 3)".
			if (!chk_vett.get("allselect").isSelected()) {
				tmp_where = "";
	        	int[] rowsel = table_sel.getSelectedRows();
	        	MyHashMap row = null;
	        	for (int x=0; x<rowsel.length; x++) {
        			row = table_sel_model.VETT.get(rowsel[x]);
	        		if (row!=null) {
	        			tmp_where += " @AND ("+
	        					col_mm+" = "+row.getInt("pconti_mastro")+
	        							" AND "+col_cc+" = "+row.getInt("pconti_conto")+
	        							" AND "+col_ss+" = "+row.getInt("pconti_sottoconto")+
	        					")";
	        		}
	        	}
	        	if (!tmp_where.isEmpty()) {
	        		tmp_where = tmp_where.concat(")");
	        		tmp_where = tmp_where.replaceAll("@AND", "OR");
	        		tmp_where = tmp_where.replaceFirst("OR","@AND (");
	            	WHERE += tmp_where;
	        	}
			} else {
				// When every account is eligible, rows where mastro, conto or sottoconto is zero
				// are excluded.
				tmp_where = " @AND pconti_mastro <> 0 @AND pconti_conto <> 0 @AND pconti_sottoconto <> 0";
	        	WHERE += tmp_where;
				
	        	// Mastro, conto and sottoconto are each bounded on their own rather than as one
	        	// combined key. A zero part leaves that part unbounded.
	        	if (pnl_vett.get("pconti_iniz").isVisible()) {
		        	if (!txt_vett.get("pconti_mm_iniz").getInt().equals(0)) {
		            	tmp_where = " @AND "+col_mm+" >= "+txt_vett.get("pconti_mm_iniz").getInt();
		            	WHERE += tmp_where;
		    			if (sel_filters!=null && sel_filters.contains("pconti_mm_iniz")) {
		    				// The returned subset feeds the pconti list popup, so movcon column
		    				// names are rewritten back to pconti names there.
		    				ret_filters += tmp_where.replace(col_mm, "pconti_mastro");
		    			}
		        	}
	        	}
	        	if (pnl_vett.get("pconti_fine").isVisible()) {
		        	if (!txt_vett.get("pconti_mm_fine").getInt().equals(0)) {
		            	tmp_where = " @AND "+col_mm+" <= "+txt_vett.get("pconti_mm_fine").getInt();
		            	WHERE += tmp_where;
		    			if (sel_filters!=null && sel_filters.contains("pconti_mm_fine")) {
		    				ret_filters += tmp_where.replace(col_mm, "pconti_mastro");
		    			}
		        	}	        		
	        	}
	        	if (pnl_vett.get("pconti_iniz").isVisible()) {		    	
		        	if (!txt_vett.get("pconti_cc_iniz").getInt().equals(0)) {
		            	tmp_where = " @AND "+col_cc+" >= "+txt_vett.get("pconti_cc_iniz").getInt();
		            	WHERE += tmp_where;
		    			if (sel_filters!=null && sel_filters.contains("pconti_cc_iniz")) {
		    				ret_filters += tmp_where.replace(col_cc, "pconti_conto");
		    			}
		        	}
	        	}
	        	if (pnl_vett.get("pconti_fine").isVisible()) {
		        	if (!txt_vett.get("pconti_cc_fine").getInt().equals(0)) {
		            	tmp_where = " @AND "+col_cc+" <= "+txt_vett.get("pconti_cc_fine").getInt();
		            	WHERE += tmp_where;
		    			if (sel_filters!=null && sel_filters.contains("pconti_cc_fine")) {
		    				ret_filters += tmp_where.replace(col_cc, "pconti_conto");
		    			}
		        	}
	        	}

	        	if (pnl_vett.get("pconti_iniz").isVisible()) {
		        	if (!txt_vett.get("pconti_ss_iniz").getInt().equals(0)) {
		            	tmp_where = " @AND "+col_ss+" >= "+txt_vett.get("pconti_ss_iniz").getInt();
		            	WHERE += tmp_where;
		    			if (sel_filters!=null && sel_filters.contains("pconti_ss_iniz")) {
		    				ret_filters += tmp_where.replace(col_ss, "pconti_sottoconto");
		    			}
		        	}
	        	}
	        	if (pnl_vett.get("pconti_fine").isVisible()) {
		        	if (!txt_vett.get("pconti_ss_fine").getInt().equals(0)) {
		            	tmp_where = " @AND "+col_ss+" <= "+txt_vett.get("pconti_ss_fine").getInt();
		            	WHERE += tmp_where;
		    			if (sel_filters!=null && sel_filters.contains("pconti_ss_fine")) {
		    				ret_filters += tmp_where.replace(col_ss, "pconti_sottoconto");
		    			}
		        	}	        		
	        	}

	        	// Balance-sheet section indexes 1 to 3 filter pconti_sezbil on the same value.
	        	// Index 0 adds no clause.
	        	if (pnl_vett.get("pconti_sezbil").isVisible()) {
		        	if (cmb_vett.get("pconti_sezbil").getSelectedIndex() > 0) {
		        		if (cmb_vett.get("pconti_sezbil").getSelectedIndex() == 1) tmp_where = " @AND pconti_sezbil = 1";
		        		if (cmb_vett.get("pconti_sezbil").getSelectedIndex() == 2) tmp_where = " @AND pconti_sezbil = 2";
		        		if (cmb_vett.get("pconti_sezbil").getSelectedIndex() == 3) tmp_where = " @AND pconti_sezbil = 3";
		            	WHERE += tmp_where;
		    			if (sel_filters!=null && sel_filters.contains("pconti_ss_fine")) {
		    				ret_filters += tmp_where.replace(col_ss, "pconti_sottoconto");
		    			}
		        	}	        		
	        	}

			}
        	
        }
		
    	// The date, registration-number and causale filters apply only in period mode, where the
    	// query reads movcon rows.
    	if (cmb_vett.get("tipostampa").getSelectedIndex()==0) {	//se libro giornale
    		
	    	// getDateDB supplies the database date form, which is quoted as a string literal. The
	    	// empty check is done on the displayed text.
	    	if (txt_vett.get("regdateiniz").isVisible() && !txt_vett.get("regdateiniz").getText().isEmpty()) {
	        	tmp_where = " @AND "+"movcon_date"+" >= '"+txt_vett.get("regdateiniz").getDateDB()+"'";
	        	WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("regdateiniz")) {
					ret_filters += tmp_where;
				}
	    	}
	    	if (txt_vett.get("regdatefine").isVisible() && !txt_vett.get("regdatefine").getText().isEmpty()) {
	        	tmp_where = " @AND "+"movcon_date"+" <= '"+txt_vett.get("regdatefine").getDateDB()+"'";
	        	WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("regdatefine")) {
					ret_filters += tmp_where;
				}
	    	}
	    	
	    	// A registration number of zero means the bound is not set.
	    	if (txt_vett.get("regnuminiz").isVisible() && !txt_vett.get("regnuminiz").getInt().equals(0)) {
	        	tmp_where = " @AND "+"movcon_num"+" >= "+txt_vett.get("regnuminiz").getInt();
	        	WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("regnuminiz")) {
					ret_filters += tmp_where;
				}
	    	}
	    	if (txt_vett.get("regnumfine").isVisible() && !txt_vett.get("regnumfine").getInt().equals(0)) {
	        	tmp_where = " @AND "+"movcon_num"+" <= "+txt_vett.get("regnumfine").getInt();
	        	WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("regnumfine")) {
					ret_filters += tmp_where;
				}
	    	}
	    	
	    	// The causali multi-select filters the movcon_causconta string column using the
	    	// causcon_code values chosen in its popup.
	    	popfilter = (btn_vett.get("causali_lis")).getFilterWhere("causcon_code", "movcon_causconta", Popup_Filter.TYPECOL_STR);
	    	if (!Globs.checkNullEmpty(popfilter)) {
	    		tmp_where = tmp_where.concat(popfilter);
	    		WHERE += tmp_where;
	    	}
	    	
    	}
    	
        // The subject attribute filters (category, group, zone, agent, payment, carrier) apply
        // only to customers and suppliers.
        if (cmb_vett.get("tipoconto").getSelectedIndex()!=2) {

        	if (txt_vett.get("categ_1_iniz").isVisible() && !txt_vett.get("categ_1_iniz").getText().isEmpty()) {
	        	// These are string ranges. Single quotes in the typed value are doubled so the SQL
	        	// literal stays closed; for example O'B is written as 'O''B'.
	        	tmp_where = " @AND "+"clifor_categ_1"+" >= '"+txt_vett.get("categ_1_iniz").getText().replace("'", "''")+"'";
	        	WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("categ_1_iniz")) {
					ret_filters += tmp_where;
				}
	    	}
	    	if (txt_vett.get("categ_1_fine").isVisible() && !txt_vett.get("categ_1_fine").getText().isEmpty()) {
	        	tmp_where = " @AND "+"clifor_categ_1"+" <= '"+txt_vett.get("categ_1_fine").getText().replace("'", "''")+"'";
	        	WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("categ_1_fine")) {
					ret_filters += tmp_where;
				}
	    	}

	    	popfilter = (btn_vett.get("categ_1_lis")).getFilterWhere("catclifor_code", "clifor_categ_1", Popup_Filter.TYPECOL_STR);
	    	if (!Globs.checkNullEmpty(popfilter)) {
	    		tmp_where = tmp_where.concat(popfilter);
	    		WHERE += tmp_where;
	    	}

	    	if (txt_vett.get("categ_2_iniz").isVisible() && !txt_vett.get("categ_2_iniz").getText().isEmpty()) {
	        	tmp_where = " @AND "+"clifor_categ_2"+" >= '"+txt_vett.get("categ_2_iniz").getText().replace("'", "''")+"'";
	        	WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("categ_2_iniz")) {
					ret_filters += tmp_where;
				}
	    	}
	    	if (txt_vett.get("categ_2_fine").isVisible() && !txt_vett.get("categ_2_fine").getText().isEmpty()) {
	        	tmp_where = " @AND "+"clifor_categ_2"+" <= '"+txt_vett.get("categ_2_fine").getText().replace("'", "''")+"'";
	        	WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("categ_2_fine")) {
					ret_filters += tmp_where;
				}
	    	}

	    	popfilter = (btn_vett.get("categ_2_lis")).getFilterWhere("catclifor_code", "clifor_categ_2", Popup_Filter.TYPECOL_STR);
	    	if (!Globs.checkNullEmpty(popfilter)) {
	    		tmp_where = tmp_where.concat(popfilter);
	    		WHERE += tmp_where;
	    	}

	    	if (txt_vett.get("gruppo_1_iniz").isVisible() && !txt_vett.get("gruppo_1_iniz").getText().isEmpty()) {
	        	tmp_where = " @AND "+"clifor_gruppo_1"+" >= '"+txt_vett.get("gruppo_1_iniz").getText().replace("'", "''")+"'";
	        	WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("gruppo_1_iniz")) {
					ret_filters += tmp_where;
				}
	    	}
	    	if (txt_vett.get("gruppo_1_fine").isVisible() && !txt_vett.get("gruppo_1_fine").getText().isEmpty()) {
	        	tmp_where = " @AND "+"clifor_gruppo_1"+" <= '"+txt_vett.get("gruppo_1_fine").getText().replace("'", "''")+"'";
	        	WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("gruppo_1_fine")) {
					ret_filters += tmp_where;
				}
	    	}

	    	popfilter = (btn_vett.get("gruppo_1_lis")).getFilterWhere("grpclifor_code", "clifor_gruppo_1", Popup_Filter.TYPECOL_STR);
	    	if (!Globs.checkNullEmpty(popfilter)) {
	    		tmp_where = tmp_where.concat(popfilter);
	    		WHERE += tmp_where;
	    	}


	    	if (txt_vett.get("gruppo_2_iniz").isVisible() && !txt_vett.get("gruppo_2_iniz").getText().isEmpty()) {
	        	tmp_where = " @AND "+"clifor_gruppo_2"+" >= '"+txt_vett.get("gruppo_2_iniz").getText().replace("'", "''")+"'";
	        	WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("gruppo_2_iniz")) {
					ret_filters += tmp_where;
				}
	    	}
	    	if (txt_vett.get("gruppo_2_fine").isVisible() && !txt_vett.get("gruppo_2_fine").getText().isEmpty()) {
	        	tmp_where = " @AND "+"clifor_gruppo_2"+" <= '"+txt_vett.get("gruppo_2_fine").getText().replace("'", "''")+"'";
	        	WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("gruppo_2_fine")) {
					ret_filters += tmp_where;
				}
	    	}

	    	popfilter = (btn_vett.get("gruppo_2_lis")).getFilterWhere("grpclifor_code", "clifor_gruppo_2", Popup_Filter.TYPECOL_STR);
	    	if (!Globs.checkNullEmpty(popfilter)) {
	    		tmp_where = tmp_where.concat(popfilter);
	    		WHERE += tmp_where;
	    	}


	    	if (txt_vett.get("zona_1_iniz").isVisible() && !txt_vett.get("zona_1_iniz").getText().isEmpty()) {
	        	tmp_where = " @AND "+"clifor_zona"+" >= '"+txt_vett.get("zona_1_iniz").getText().replace("'", "''")+"'";
	        	WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("zona_1_iniz")) {
					ret_filters += tmp_where;
				}
	    	}
	    	if (txt_vett.get("zona_1_fine").isVisible() && !txt_vett.get("zona_1_fine").getText().isEmpty()) {
	        	tmp_where = " @AND "+"clifor_zona"+" <= '"+txt_vett.get("zona_1_fine").getText().replace("'", "''")+"'";
	        	WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("zona_1_fine")) {
					ret_filters += tmp_where;
				}
	    	}

	    	popfilter = (btn_vett.get("zona_1_lis")).getFilterWhere("tabzone_code", "clifor_zona", Popup_Filter.TYPECOL_STR);
	    	if (!Globs.checkNullEmpty(popfilter)) {
	    		tmp_where = tmp_where.concat(popfilter);
	    		WHERE += tmp_where;
	    	}


	    	if (txt_vett.get("zona_2_iniz").isVisible() && !txt_vett.get("zona_2_iniz").getText().isEmpty()) {
	        	tmp_where = " @AND "+"clifor_zonasub"+" >= '"+txt_vett.get("zona_2_iniz").getText().replace("'", "''")+"'";
	        	WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("zona_2_iniz")) {
					ret_filters += tmp_where;
				}
	    	}
	    	if (txt_vett.get("zona_2_fine").isVisible() && !txt_vett.get("zona_2_fine").getText().isEmpty()) {
	        	tmp_where = " @AND "+"clifor_zonasub"+" <= '"+txt_vett.get("zona_2_fine").getText().replace("'", "''")+"'";
	        	WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("zona_2_fine")) {
					ret_filters += tmp_where;
				}
	    	}

	    	popfilter = (btn_vett.get("zona_2_lis")).getFilterWhere("tabzone_code", "clifor_zonasub", Popup_Filter.TYPECOL_STR);
	    	if (!Globs.checkNullEmpty(popfilter)) {
	    		tmp_where = tmp_where.concat(popfilter);
	    		WHERE += tmp_where;
	    	}


	    	if (txt_vett.get("agenteiniz").isVisible() && !txt_vett.get("agenteiniz").getText().isEmpty()) {
	        	tmp_where = " @AND "+"clifor_codage"+" >= '"+txt_vett.get("agenteiniz").getText().replace("'", "''")+"'";
	        	WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("agenteiniz")) {
					ret_filters += tmp_where;
				}
	    	}
	    	if (txt_vett.get("agentefine").isVisible() && !txt_vett.get("agentefine").getText().isEmpty()) {
	        	tmp_where = " @AND "+"clifor_codage"+" <= '"+txt_vett.get("agentefine").getText().replace("'", "''")+"'";
	        	WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("agentefine")) {
					ret_filters += tmp_where;
				}
	    	}

	    	popfilter = (btn_vett.get("agenteiniz_lis")).getFilterWhere("tabage_code", "clifor_codage", Popup_Filter.TYPECOL_STR);
	    	if (!Globs.checkNullEmpty(popfilter)) {
	    		tmp_where = tmp_where.concat(popfilter);
	    		WHERE += tmp_where;
	    	}


	    	if (txt_vett.get("pagaminiz").isVisible() && !txt_vett.get("pagaminiz").getText().isEmpty()) {
	        	tmp_where = " @AND "+"clifor_codpag"+" >= '"+txt_vett.get("pagaminiz").getText().replace("'", "''")+"'";
	        	WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("pagaminiz")) {
					ret_filters += tmp_where;
				}
	    	}
	    	if (txt_vett.get("pagamfine").isVisible() && !txt_vett.get("pagamfine").getText().isEmpty()) {
	        	tmp_where = " @AND "+"clifor_codpag"+" <= '"+txt_vett.get("pagamfine").getText().replace("'", "''")+"'";
	        	WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("pagamfine")) {
					ret_filters += tmp_where;
				}
	    	}

	    	popfilter = (btn_vett.get("pagaminiz_lis")).getFilterWhere("tabpag_code", "clifor_codpag", Popup_Filter.TYPECOL_STR);
	    	if (!Globs.checkNullEmpty(popfilter)) {
	    		tmp_where = tmp_where.concat(popfilter);
	    		WHERE += tmp_where;
	    	}


	    	if (txt_vett.get("vettore_1_iniz").isVisible() && !txt_vett.get("vettore_1_iniz").getText().isEmpty()) {
	        	tmp_where = " @AND "+"clifor_codvet_1"+" >= '"+txt_vett.get("vettore_1_iniz").getText().replace("'", "''")+"'";
	        	WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("vettore_1_iniz")) {
					ret_filters += tmp_where;
				}
	    	}
	    	if (txt_vett.get("vettore_1_fine").isVisible() && !txt_vett.get("vettore_1_fine").getText().isEmpty()) {
	        	tmp_where = " @AND "+"clifor_codvet_1"+" <= '"+txt_vett.get("vettore_1_fine").getText().replace("'", "''")+"'";
	        	WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("vettore_1_fine")) {
					ret_filters += tmp_where;
				}
	    	}

	    	popfilter = (btn_vett.get("vettore_1_lis")).getFilterWhere("tabvett_code", "clifor_codvet_1", Popup_Filter.TYPECOL_STR);
	    	if (!Globs.checkNullEmpty(popfilter)) {
	    		tmp_where = tmp_where.concat(popfilter);
	    		WHERE += tmp_where;
	    	}


	    	if (txt_vett.get("vettore_2_iniz").isVisible() && !txt_vett.get("vettore_2_iniz").getText().isEmpty()) {
	        	tmp_where = " @AND "+"clifor_codvet_2"+" >= '"+txt_vett.get("vettore_2_iniz").getText().replace("'", "''")+"'";
	        	WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("vettore_2_iniz")) {
					ret_filters += tmp_where;
				}
	    	}
	    	if (txt_vett.get("vettore_2_fine").isVisible() && !txt_vett.get("vettore_2_fine").getText().isEmpty()) {
	        	tmp_where = " @AND "+"clifor_codvet_2"+" <= '"+txt_vett.get("vettore_2_fine").getText().replace("'", "''")+"'";
	        	WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("vettore_2_fine")) {
					ret_filters += tmp_where;
				}
	    	}

	    	popfilter = (btn_vett.get("vettore_2_lis")).getFilterWhere("tabvett_code", "clifor_codvet_2", Popup_Filter.TYPECOL_STR);
	    	if (!Globs.checkNullEmpty(popfilter)) {
	    		tmp_where = tmp_where.concat(popfilter);
	    		WHERE += tmp_where;
	    	}

        }

        //valori fissi
        if (gl.fixkeys!=null) {
        	// Fixed keys from the launcher are forced into every filter. Each map entry names a
        	// column and holds a list of String arrays, read at PAR_OPER and PAR_VALUE, and each
        	// array becomes " @AND column oper 'value'".
        	for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()){
        		
        		// Unchecked cast: a fixkeys value of any other type throws ClassCastException
        		// here.
        		ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
        		for (int x=0; x<tmp_vett.size(); x++) {
                	WHERE = WHERE.concat(" @AND "+entry.getKey()+" "+
        				tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" '"+
        				tmp_vett.get(x)[Gest_Lancio.PAR_VALUE].replace("'", "''")+"'");

        		}
        	}
        }



        // Every clause starts with " @AND", so the first one becomes the WHERE keyword and the
        // rest become AND. An empty filter stays "" and the query runs unfiltered.
        WHERE = WHERE.replaceFirst("@AND", "WHERE");
        WHERE = WHERE.replaceAll("@AND", "AND");
        
        ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
        ret_filters = ret_filters.replaceAll("@AND", "AND");

		// Only clauses whose names appear in sel_filters are returned here, already rewritten to
		// start with WHERE.
		return ret_filters;
	}
	
	/**
	 * Must run after initialize, because every line dereferences components from the maps. It
	 * wires the tab, combo, list-button, table and toolbar-key listeners.
	 */
	@Override
	public void settaeventi() {
		/*
		 * SET EVENT
		 */
		baseform.setDatiFocus(focusListener);

		/* Eventi */
		if (baseform.tabbedpane != null) {
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					// Tab 2 is the "Lista di selezione" tab. Opening it loads the table only if
					// the filter changed since the last load.
					if (baseform.tabbedpane.getSelectedIndex() == 2) {
						table_sel_model.init(false);
					}
				}
			});
		}

		/* Look */
		cmb_vett.get("tipostampa").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				settipostampa();
			}
		});

		cmb_vett.get("tipoconto").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				settipoconto();
			}
		});

		// Opens a list of registrations for the start bound. Only the end-date clause is requested
		// back, so the list shows registrations up to the chosen end date. The call also refreshes
		// WHERE as a side effect.
		btn_vett.get("btn_reginiz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("regdateiniz").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("regdatefine");
				ListParams lp = new ListParams("movcon");
				lp.PRG_NAME = progname;
				lp.LISTNAME = "btn_reginiz";
				lp.LARGCOLS = new Integer[] { 100, 70, 70 };
				lp.NAME_COLS = new String[] { "Data", "Numero", "Causale" };
				lp.DB_COLS = new String[] { "movcon_date", "movcon_num", "movcon_causconta" };
				lp.WHERE = setta_filtri(sel_filters);
				// Grouping by date and number collapses a registration's movement rows into one
				// list entry.
				lp.GROUPBY = " GROUP BY movcon_date,movcon_num";
				lp.ORDERBY = " ORDER BY movcon_date DESC,movcon_num DESC";
				HashMap<String, String> valoresel = Popup_Lista.showDialog(conn, progname, "movcon", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("regdateiniz").setMyText(valoresel.get("movcon_date"));
					txt_vett.get("regnuminiz").setMyText(valoresel.get("movcon_num"));
				}
			}
		});

		// Mirror of the start-registration button. It narrows the list by the start date and fills
		// the end date and end number.
		btn_vett.get("btn_regfine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("regdatefine").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("regdateiniz");
				ListParams lp = new ListParams("movcon");
				lp.PRG_NAME = progname;
				lp.LISTNAME = "btn_regfine";
				lp.LARGCOLS = new Integer[] { 100, 70, 70 };
				lp.NAME_COLS = new String[] { "Data", "Numero", "Causale" };
				lp.DB_COLS = new String[] { "movcon_date", "movcon_num", "movcon_causconta" };
				lp.WHERE = setta_filtri(sel_filters);
				lp.GROUPBY = " GROUP BY movcon_date,movcon_num";
				lp.ORDERBY = " ORDER BY movcon_date DESC,movcon_num DESC";
				HashMap<String, String> valoresel = Popup_Lista.showDialog(conn, progname, "movcon", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("regdatefine").setMyText(valoresel.get("movcon_date"));
					txt_vett.get("regnumfine").setMyText(valoresel.get("movcon_num"));
				}
			}
		});

		/* Personalizzati part 1 */
		btn_vett.get("clifor_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// The focus moves to the code field before the popup opens, so the field is
				// focused when the popup closes. The button does nothing in chart-of-accounts
				// mode.
				txt_vett.get("clifor_iniz").requestFocusInWindow();
				
				if (cmb_vett.get("tipoconto").getSelectedIndex()==2) return;
				
				ListParams lp = new ListParams("clifor");
				lp.WHERE = " @AND clifor_codetype = " + cmb_vett.get("tipoconto").getSelectedIndex();
				// The list is bounded by the opposite end of the range and, when both are set, by
				// the mastro/conto pair, so the chosen start cannot fall outside them.
				if (txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getInt().equals(0))
					lp.WHERE += " @AND " + "clifor_code" + " <= " + txt_vett.get("clifor_fine").getInt();
				if (!txt_vett.get("clifor_mm").getInt().equals(Globs.DEF_INT) && !txt_vett.get("clifor_cc").getInt().equals(Globs.DEF_INT))
					lp.WHERE += " @AND " + "clifor_mastro" + " = " + txt_vett.get("clifor_mm").getInt() + " @AND " + "clifor_conto" + " = " + txt_vett.get("clifor_cc").getInt();
				lp.LISTNAME = "clifor_iniz";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", null, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("clifor_iniz").setText(valoresel.get("clifor_code"));
					lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});

		// Mirror of the start-subject button. It uses the start code as a lower bound and fills
		// the end code and its description.
		btn_vett.get("clifor_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("clifor_fine").requestFocusInWindow();
				
				if (cmb_vett.get("tipoconto").getSelectedIndex()==2) return;
				
				ListParams lp = new ListParams("clifor");
				lp.WHERE = " @AND clifor_codetype = " + cmb_vett.get("tipoconto").getSelectedIndex();
				if (txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getInt().equals(0))
					lp.WHERE += " @AND " + "clifor_code" + " >= " + txt_vett.get("clifor_iniz").getInt();
				if (!txt_vett.get("clifor_mm").getInt().equals(Globs.DEF_INT) && !txt_vett.get("clifor_cc").getInt().equals(Globs.DEF_INT))
					lp.WHERE += " @AND " + "clifor_mastro" + " = " + txt_vett.get("clifor_mm").getInt() + " @AND " + "clifor_conto" + " = " + txt_vett.get("clifor_cc").getInt();
				lp.LISTNAME = "clifor_fine";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", null, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("clifor_fine").setText(valoresel.get("clifor_code"));
					lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});

		// Fills the mastro/conto pair from a chart-of-accounts list. The list is limited to
		// pconti_typeco 1 for customers or 2 for suppliers, the same mapping settaText uses.
		btn_vett.get("clifor_cc").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("clifor_mm").requestFocusInWindow();
				if (cmb_vett.get("tipoconto").getSelectedIndex()==2) return;
				
				ListParams lp=new ListParams("pconti");
				
				// The clause is appended to the default WHERE of the ListParams instead of
				// replacing it.
				if (cmb_vett.get("tipoconto").getSelectedIndex()==0) lp.WHERE += " @AND "+"pconti_typeco"+" = "+1;
				else if (cmb_vett.get("tipoconto").getSelectedIndex()==1) lp.WHERE += " @AND "+"pconti_typeco"+" = "+2;
				
				lp.LISTNAME = "clifor_cc";
				
				lp.LARGCOLS=new Integer[] {70,70,400};
				lp.NAME_COLS=new String[] {"Mastro","Conto","Descrizione"};
				lp.DB_COLS=new String[] {"pconti_mastro","pconti_conto","pconti_descript"};
				
				// An empty map means nothing was chosen, and the fields stay unchanged.
				HashMap<String, String> valoresel =Pconti.lista(conn, gl.applic,"Lista Piano dei Conti",lp);if (valoresel.size() != 0) {
					txt_vett.get("clifor_mm").setText(valoresel.get("pconti_mastro"));
					txt_vett.get("clifor_cc").setText(valoresel.get("pconti_conto"));
					lbl_vett.get("clifor_cc").setText(valoresel.get("pconti_descript"));
				}
			}
		});

		// Lists accounts limited by the end-range parts already typed. The returned subset has its
		// columns renamed to pconti names so it fits the pconti list query.
		btn_vett.get("pconti_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("pconti_mm_iniz").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("pconti_mm_fine");
				sel_filters.add("pconti_cc_fine");
				sel_filters.add("pconti_ss_fine");
				ListParams lp = new ListParams("pconti");
				lp.WHERE = setta_filtri(sel_filters);
				HashMap<String, String> valoresel = Pconti.lista(conn, gl.applic, "Lista conti", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("pconti_mm_iniz").setText(valoresel.get("pconti_mastro"));
					txt_vett.get("pconti_cc_iniz").setText(valoresel.get("pconti_conto"));
					txt_vett.get("pconti_ss_iniz").setText(valoresel.get("pconti_sottoconto"));
					lbl_pconti_iniz_des.setText(valoresel.get("pconti_descript"));
				}
			}
		});

		// Mirror of the start-account button. It is limited by the start-range parts and fills the
		// end triple and its description.
		btn_vett.get("pconti_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("pconti_mm_fine").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("pconti_mm_iniz");
				sel_filters.add("pconti_cc_iniz");
				sel_filters.add("pconti_ss_iniz");
				ListParams lp = new ListParams("pconti");
				lp.WHERE = setta_filtri(sel_filters);
				HashMap<String, String> valoresel = Pconti.lista(conn, gl.applic, "Lista conti", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("pconti_mm_fine").setText(valoresel.get("pconti_mastro"));
					txt_vett.get("pconti_cc_fine").setText(valoresel.get("pconti_conto"));
					txt_vett.get("pconti_ss_fine").setText(valoresel.get("pconti_sottoconto"));
					lbl_pconti_fine_des.setText(valoresel.get("pconti_descript"));
				}
			}
		});

		// Each code pair gets its list behaviour from its table helper. The call passes the field
		// served by the button, the opposite field of the range, 0 for the start button or 1 for
		// the end button, and the description label.
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_1_iniz"), txt_vett.get("categ_1_iniz"), txt_vett.get("categ_1_fine"), 0, lbl_categ_1_iniz_des);
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_1_fine"), txt_vett.get("categ_1_fine"), txt_vett.get("categ_1_iniz"), 1, lbl_categ_1_fine_des);
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_2_iniz"), txt_vett.get("categ_2_iniz"), txt_vett.get("categ_2_fine"), 0, lbl_categ_2_iniz_des);
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_2_fine"), txt_vett.get("categ_2_fine"), txt_vett.get("categ_2_iniz"), 1, lbl_categ_2_fine_des);

		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_fine"), 0, lbl_gruppo_1_iniz_des);
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_1_fine"), txt_vett.get("gruppo_1_fine"), txt_vett.get("gruppo_1_iniz"), 1, lbl_gruppo_1_fine_des);
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_fine"), 0, lbl_gruppo_2_iniz_des);
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_2_fine"), txt_vett.get("gruppo_2_fine"), txt_vett.get("gruppo_2_iniz"), 1, lbl_gruppo_2_fine_des);

		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_1_iniz"), txt_vett.get("zona_1_iniz"), txt_vett.get("zona_1_fine"), 0, lbl_zona_1_iniz_des);
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_1_fine"), txt_vett.get("zona_1_fine"), txt_vett.get("zona_1_iniz"), 1, lbl_zona_1_fine_des);
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_2_iniz"), txt_vett.get("zona_2_iniz"), txt_vett.get("zona_2_fine"), 0, lbl_zona_2_iniz_des);
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_2_fine"), txt_vett.get("zona_2_fine"), txt_vett.get("zona_2_iniz"), 1, lbl_zona_2_fine_des);

		Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agenteiniz"), txt_vett.get("agenteiniz"), txt_vett.get("agentefine"), 0, lbl_agenteiniz_des);
		Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agentefine"), txt_vett.get("agentefine"), txt_vett.get("agenteiniz"), 1, lbl_agentefine_des);

		Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagaminiz"), txt_vett.get("pagaminiz"), txt_vett.get("pagamfine"), 0, lbl_pagaminiz_des);
		Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagamfine"), txt_vett.get("pagamfine"), txt_vett.get("pagaminiz"), 1, lbl_pagamfine_des);

		// The carrier helpers take no connection, matching their lookups in settaText.
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_fine"), 0, lbl_vettore_1_iniz_des);
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_iniz"), 1, lbl_vettore_1_fine_des);
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_fine"), 0, lbl_vettore_2_iniz_des);
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_iniz"), 1, lbl_vettore_2_fine_des);

		/* Table */
		table_sel.addMouseListener(new MouseListener() {
			public void mousePressed(MouseEvent arg0) {
			}
			public void mouseReleased(MouseEvent arg0) {
			}
			public void mouseEntered(MouseEvent e) {
			}
			public void mouseExited(MouseEvent e) {
			}
			// A double click on a selected row acts like pressing the movements button. A click
			// with no selection does nothing.
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					int rowsel = table_sel.getSelectedRow();
					if (rowsel == -1)
						return;

					/* Click property */
					btn_tablesel_lis.doClick();

				}
			}
		});

		// Opens the movements of a single selected subject or account. Zero rows, no selection, or
		// more than one selected row stops here, with a warning in the last case.
		btn_tablesel_lis.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (table_sel.getRowCount() == 0 || table_sel.getSelectedRow() == -1)
					return;
				int[] selrows = table_sel.getSelectedRows();
				if (selrows.length > 1) {
					Globs.mexbox(context, "Attenzione", "Selezionare solo una riga!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// Refreshes WHERE from the current form state. The result is not needed by the
				// dialog call below.
				setta_filtri(null);
		    	MyHashMap values = null;
		    	String tmp_titolo = "";
		    	// The view row index is used directly as an index into VETT.
		    	MyHashMap rowsel = table_sel_model.getRowAt(selrows[0]);
		    	
		    	// CLIFOR E NON CONTO
				if (cmb_vett.get("tipoconto").getSelectedIndex()!=2) {
					// The dialog receives the subject's account identity, with clifor_code as
					// movcon_sottoconto, plus the registration date bounds read from the form.
					values = new MyHashMap();
					values.put("movcon_tipoconto", cmb_vett.get("tipoconto").getSelectedIndex());
					values.put("movcon_mastro", rowsel.getInt("clifor_mastro"));
					values.put("movcon_conto", rowsel.getInt("clifor_conto"));
					values.put("movcon_sottoconto", rowsel.getInt("clifor_code"));
					values.put("dtiniz", txt_vett.get("regdateiniz").getDateDB());
					values.put("dtfine", txt_vett.get("regdatefine").getDateDB());
					tmp_titolo="Lista movimenti contabili del soggetto "+rowsel.getString("clifor_code")+" - "+rowsel.getString("clifor_ragsoc");
					Popup_MovconList.showDialog(conn,gl,tmp_titolo,Popup_MovconList.TYPE_CLIFOR_PAR,values,false);
				} else {
					values = new MyHashMap();
					values.put("movcon_tipoconto", cmb_vett.get("tipoconto").getSelectedIndex());
					// Only the chart-of-accounts case sends movcon_typepartita, set to 1.
					values.put("movcon_typepartita", 1);
					values.put("movcon_mastro", rowsel.getInt("pconti_mastro"));
					values.put("movcon_conto", rowsel.getInt("pconti_conto"));
					values.put("movcon_sottoconto", rowsel.getInt("pconti_sottoconto"));
					values.put("dtiniz", txt_vett.get("regdateiniz").getDateDB());
					values.put("dtfine", txt_vett.get("regdatefine").getDateDB());
					tmp_titolo="Lista movimenti contabili del conto "+rowsel.getString("pconti_mastro")+" - "+rowsel.getString("pconti_conto")+" - "+rowsel.getString("pconti_sottoconto")+" - "+rowsel.getString("pconti_descript");
					Popup_MovconList.showDialog(conn,gl,tmp_titolo,Popup_MovconList.TYPE_PCO,values,false);
				}
			}
		});

		// Keeps the table selection and enabled state in step with the checkbox.
		chk_vett.get("allselect").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				setAllDocs(chk_vett.get("allselect").isSelected());
			}
		});

		// The refresh button forces a reload even when WHERE has not changed.
		btn_vett.get("table_aggiorna").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				table_sel_model.init(true);
			}
		});

		/* PROGEXT GESTISCE IL POPUP DA TASTIERA */
		Globs.gest_event(txt_vett.get("clifor_iniz"), btn_vett.get("clifor_iniz"), baseform.getToolBar().btntb_progext);
		// Each text field is paired with the list button that serves it and with the toolbar
		// progext button. TBListener then uses the focused field to decide which program to open.
		Globs.gest_event(txt_vett.get("clifor_fine"), btn_vett.get("clifor_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_mm"), btn_vett.get("clifor_cc"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_cc"), btn_vett.get("clifor_cc"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pconti_mm_iniz"), btn_vett.get("pconti_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pconti_cc_iniz"), btn_vett.get("pconti_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pconti_ss_iniz"), btn_vett.get("pconti_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pconti_mm_fine"), btn_vett.get("pconti_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pconti_cc_fine"), btn_vett.get("pconti_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pconti_ss_fine"), btn_vett.get("pconti_fine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("regdateiniz"), btn_vett.get("btn_reginiz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("regnuminiz"), btn_vett.get("btn_reginiz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("regdatefine"), btn_vett.get("btn_regfine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("regnumfine"), btn_vett.get("btn_regfine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("categ_1_iniz"), btn_vett.get("categ_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_1_fine"), btn_vett.get("categ_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_2_iniz"), btn_vett.get("categ_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_2_fine"), btn_vett.get("categ_2_fine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("gruppo_1_iniz"), btn_vett.get("gruppo_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_1_fine"), btn_vett.get("gruppo_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_2_iniz"), btn_vett.get("gruppo_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_2_fine"), btn_vett.get("gruppo_2_fine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("zona_1_iniz"), btn_vett.get("zona_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_1_fine"), btn_vett.get("zona_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_2_iniz"), btn_vett.get("zona_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_2_fine"), btn_vett.get("zona_2_fine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("agenteiniz"), btn_vett.get("agenteiniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("agentefine"), btn_vett.get("agentefine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("pagaminiz"), btn_vett.get("pagaminiz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pagamfine"), btn_vett.get("pagamfine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("vettore_1_iniz"), btn_vett.get("vettore_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_1_fine"), btn_vett.get("vettore_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_2_iniz"), btn_vett.get("vettore_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_2_fine"), btn_vett.get("vettore_2_fine"), baseform.getToolBar().btntb_progext);
		
	}

	/**
	 * Prepares an export and starts the print worker, returning true right away. The real outcome
	 * is reported later by the worker's done method through export.end_doc. It returns false only
	 * when a preliminary step fails.
	 */
	@Override
	public Boolean stampa(String destin) {

		if (!checkDati())
			return false;

		export = new Print_Export(null, context, gl);

		// settaGenerali receives the toolbar's coordi_code (the layout in use) and the application
		// name. A false result aborts before any file is created.
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin))
			return false;

		// Period mode reads movcon. Progressive mode reads clifor for subjects or pconti for
		// accounts.
		String tablegen = "movcon";
		if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
			if (cmb_vett.get("tipoconto").getSelectedIndex() != 2)
				tablegen = "clifor";
			else
				tablegen = "pconti";
		}

		if (!export.settaFile())
			return false;

		// The progress bar starts in the 0–100 range; the worker later resets it to the number of
		// records.
		baseform.progress.init(0, 100, 0, true);

		// One task per print. Its fields hold state that lives across rows: CT values for the
		// carry-forward block of the current account, CC values for the account row being written,
		// and CF totals accumulated over all written rows for the final block.
		class MyTask extends SwingWorker<Object, Object> {

			private String ret;
			/**
			 * Statement kept in a field so that the cancel listener, running on the event thread,
			 * can cancel the executing query.
			 */
			private Statement st;
			private String query;
			private ArrayList<String> fixcols;

			private String coordi_code;
			private String coordi_appl;
			private String tablegen;
			private String tmp_query;
			private ResultSet tmp_rs;
			private ResultSet coordi_ct;
			private ResultSet coordi_cc;
			private ResultSet coordi_cr;
			private ResultSet coordi_cf;
			private ResultSet coordi_ff;

			  // dati per ciclo totali
		    private String CT_RIPDATE;
		    /**
		     * The carry-forward values are reset each time the account key changes, and are filled
		     * only when a non-zero carried saldo is found.
		     */
		    private Double CT_RIPDARE;
		    private Double CT_RIPAVERE;
		    private Double CT_RIPSALDO;

		    // dati per ciclo conto
		    private String CC_MASTRO;
		    private String CC_CONTO;
		    private String CC_SOTTOCONTO;
		    private String CC_DESCRIPT;
		    /**
		     * Per-account totals recomputed by calcolaTotaliRiga for each result row.
		     */
		    private Double CC_TOTDARE;
		    private Double CC_TOTAVERE;
		    private Double CC_SALDODARE;
		    private Double CC_SALDOAVERE;
		    private String CC_DTSALDO;
		    private Double CC_TITIMPO; // riportati dai titoli

		    // dati per ciclo totale finale
		    private Double CF_TITIMPO; // importo riportato dai titoli
		    /**
		     * Grand totals. They receive only the accounts that calcolaTotaliRiga does not skip.
		     */
		    private Double CF_TOTDARE;
		    private Double CF_TOTAVERE;
		    private Double CF_SALDODARE;
		    private Double CF_SALDOAVERE;

		    /**
		     * Every accumulator starts at the Globs defaults, so the CF sums begin from
		     * DEF_DOUBLE. The table name is stored last.
		     */
		    public MyTask(String tablegen) {
				ret = Globs.RET_OK;
				st = null;
				query = "";
				fixcols = null;
				coordi_code = baseform.getToolBar().coordi_code;
				coordi_appl = gl.applic;
				this.tablegen = null;
				tmp_query = "";
				tmp_rs = null;
				coordi_ct = null;
				coordi_cc = null;
				coordi_cr = null;
				coordi_cf = null;
				coordi_ff = null;
				CT_RIPDATE = Globs.DEF_STRING;
		        CT_RIPDARE = Globs.DEF_DOUBLE;
		        CT_RIPAVERE = Globs.DEF_DOUBLE;
		        CT_RIPSALDO = Globs.DEF_DOUBLE;
		        CC_MASTRO = Globs.DEF_STRING;
		        CC_CONTO = Globs.DEF_STRING;
		        CC_SOTTOCONTO = Globs.DEF_STRING;
		        CC_DESCRIPT = Globs.DEF_STRING;
		        CC_TOTDARE = Globs.DEF_DOUBLE;
		        CC_TOTAVERE = Globs.DEF_DOUBLE;
		        CC_SALDODARE = Globs.DEF_DOUBLE;
		        CC_SALDOAVERE = Globs.DEF_DOUBLE;
		        CC_DTSALDO = Globs.DEF_STRING;
		        CC_TITIMPO = Globs.DEF_DOUBLE;
		        CF_TITIMPO = Globs.DEF_DOUBLE;
		        CF_TOTDARE = Globs.DEF_DOUBLE;
		        CF_TOTAVERE = Globs.DEF_DOUBLE;
		        CF_SALDODARE = Globs.DEF_DOUBLE;
		        CF_SALDOAVERE = Globs.DEF_DOUBLE;
		        this.tablegen = tablegen;
			}

			/**
			 * Runs off the event thread. It refreshes the filter, builds the query from the coordi
			 * layout, runs it, reads the coordi blocks, walks the rows writing output, and finally
			 * writes the closing blocks. The returned string is one of the Globs RET_ codes.
			 */
			@Override
			protected String doInBackground() {

				try {

					// imposto i filtri della stampa
					setta_filtri(null);

					// "*" selects all columns, so calcolaTotaliRiga and setta_dati can read
					// clifor, pconti and movcon columns by name.
					fixcols = new ArrayList<String>();
					fixcols.add("*");

					String join_agg = Globs.DEF_STRING;
					String groupby = Globs.DEF_STRING;

					// Period mode joins the subject or account description onto movcon and groups
					// by mastro, conto and sottoconto, so each result row stands for one account.
					// For subjects the pconti join uses sottoconto 0, the row of the parent
					// mastro/conto.
					if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
						if (cmb_vett.get("tipoconto").getSelectedIndex() != 2) {
							join_agg = " LEFT JOIN clifor "
								+ "ON clifor_code = movcon_sottoconto "
								+ "AND clifor_codetype = " + cmb_vett.get("tipoconto").getSelectedIndex() + " "
								+ "LEFT JOIN pconti "
								+ "ON pconti_mastro"
								+ " = movcon_mastro"
								+ " AND pconti_conto"
								+ " = movcon_conto"
								+ " AND pconti_sottoconto"
								+ " = 0";
						}
						else
							join_agg = " LEFT JOIN pconti "
								+ "ON pconti_mastro"
								+ " = movcon_mastro"
								+ " AND pconti_conto"
								+ " = movcon_conto"
								+ " AND pconti_sottoconto"
								+ " = movcon_sottoconto";
						groupby = "movcon_mastro"
								+ ",movcon_conto"
								+ ",movcon_sottoconto";
					}

					// The same ordering the selection table uses, so the printout lists accounts
					// in the order shown on screen.
					String orderby = getOrderByCol();

					query = Coordi.getQuery(
							null,
							coordi_code,
							gl.applic,
							tablegen,
							fixcols,
							join_agg,
							WHERE,
							groupby,
							orderby);

					System.out.println(query);

					setMessage(1,"Esecuzione Query...");

					// A scrollable result set is needed because the loop calls first(), last(),
					// getRow() and isFirst().
					st = conn.createStatement(
						ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY
					);

					// aggiungo l'action listener al bottone annulla della progress bar
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
						baseform.progress.btn_annulla.removeActionListener(act);
					}
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							// A second press after a confirmed cancel is ignored.
							if (baseform.progress.isCancel())
								return;
							// "No" is the default option, so pressing enter does not cancel.
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(
									context,
									"Attenzione",
									"Confermi l'annullamento dell'operazione?",
											JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != 0)
								return;
							// After confirmation the listener removes itself, raises the cancel
							// flag, and cancels the running statement. The loop and the post-join
							// check both read that flag.
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}
						}
					});

					// eseguo la query in un thread separato
		            Thread t = new Thread( new Runnable() {
		                public void run() {
		        			try {
		        				export.rs_dati = st.executeQuery(query);
		        			} catch (SQLException e) {
		        				Globs.gest_errore(context, e, true, true);
		        			}
		                }
		            } );
		            // The query runs on its own thread and join waits for it. The SwingWorker
		            // thread blocks here while the event thread stays free to handle the cancel
		            // button.
		            t.start();
		            t.join();

		            // After the join, a cancel, a null result (for example when the query failed)
		            // or an empty result ends the task with CANCEL or NODATA before any output is
		            // written.
		            if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;

					if (export.rs_dati == null)
						return Globs.RET_NODATA;

					// se il resultset è vuoto
					if (!export.rs_dati.first())
						return Globs.RET_NODATA;

					// leggo il coordi_ct post stampa totali
					coordi_ct = Coordi.findrecord(
							null,
							coordi_code,
							gl.applic,
							2,
							false,
							1,
							8);

					// leggo il coordi_cc post riga corpo (del singolo conto)
					coordi_cc = Coordi.findrecord(
							null,
							coordi_code,
							gl.applic,
							3,
							false,
							1,
							8);

					// leggo il coordi_cr post corpo
					coordi_cr = Coordi.findrecord(
							null,
							coordi_code,
							gl.applic,
							4,
							false,
							1,
							8);

					// leggo il coordi_cf post riga totali dei dati presenti nel resultset
					coordi_cf = Coordi.findrecord(
							null,
							coordi_code,
							gl.applic,
							5,
							false,
							1,
							8);

					// leggo il coordi_ff post totali
					coordi_ff = Coordi.findrecord(
							null,
							coordi_code,
							gl.applic,
							1,
							false,
							1,
							8);

					// stampo i dati fissi iniziali del coordi_ff
					if (coordi_ff != null) setta_dati(coordi_ff, export.rs_dati);
					// Writes the fixed parts once at the start. The coordi_ff values are filled
					// just before from the first row, when that block exists.
					export.scrivi_fissi();

					// Moving to the last row gives the record count through getRow. The cursor is
					// then returned to the first row.
					export.rs_dati.last();
					int totrecords = export.rs_dati.getRow();

					baseform.progress.init(0, totrecords, 0, false);

					export.rs_dati.first();

					ResultSetMetaData rsmd = export.rs_dati.getMetaData();

					String save_key = "";
					String curr_key = "";

					while (!export.rs_dati.isAfterLast()) {

						if (baseform.progress.isCancel())
							return Globs.RET_CANCEL;
						baseform.progress.setval(export.rs_dati.getRow());
						// Integer percentage: row 50 of 200 gives 50*100/200 = 25, shown as "25
						// %".
						setMessage(2, export.rs_dati.getRow() * 100 / totrecords + " %");
						setMessage(1, "Elaborazione Record " + export.rs_dati.getRow() + " di " + totrecords);

						// salto alla prossima riga se prgdare e prgavere coincidono
						// e non si devono stampare i conti con movimenti a zero
						if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
							// In progressive mode, accounts whose stored dare and avere totals are
							// exactly equal are skipped unless zero-balance printing is checked.
							// The two values are compared as doubles for equality.
							if (!chk_vett.get("zeromov").isSelected()) {
								if (cmb_vett.get("tipoconto").getSelectedIndex() != 2) {
									if (export.rs_dati.getDouble("clifor_prgdare") == export.rs_dati.getDouble("clifor_prgavere")) {
										export.rs_dati.next();
										continue;
									}
								}
								else {
									if (export.rs_dati.getDouble("pconti_prgdare") == export.rs_dati.getDouble("pconti_prgavere")) {
										export.rs_dati.next();
										continue;
									}
								}
							}
						}

						// Text export writes raw columns separated by sepcarcsv. HTML export
						// writes table rows. Any other print type goes through the coordi layout
						// blocks.
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {

							// The header line is written only before the first row and only when
							// expcolcsv is set. The column loops cover indexes 1 through count-1,
							// so the last result column is not written, and the separator goes
							// between written columns only.
							if (export.rs_dati.isFirst() && export.expcolcsv) {
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null)
										export.linetext.write(rsmd.getColumnName(x));
									if (x == rsmd.getColumnCount() - 1)
										continue;
									export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();
							}

							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								// A null value writes nothing, but the separator is still written,
								// so columns keep their position.
								if (export.rs_dati.getString(x) != null)
									export.linetext.write(export.rs_dati.getString(x));
								if (x == rsmd.getColumnCount() - 1)
									continue;
								export.linetext.write(export.sepcarcsv);
							}
							export.linetext.newLine();
							export.linetext.flush();

						}
						else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {

							// The header row is written once, before the first data row. Null
							// names and null values become empty cells.
							if  (export.rs_dati.isFirst()) {
								export.linehtml.append("<tr>\n");
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null)
										export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
									else
										export.linehtml.append("<td></td>\n");
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							}

							export.linehtml.append("<tr>\n");
							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null)
									export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
								else
									export.linehtml.append("<td></td>\n");
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();

						}
						else {

							// stampo il ciclico di tipo 2 - totali - solo se è la prima riga dei dati
							// del resultset (export.rs_dati)
							if (export.rs_dati.isFirst() && coordi_ct != null && cmb_vett.get("tipostampa").getSelectedIndex() != 0) {
								// In detail mode the totals cycle is written at the first key
								// change below instead, since save_key starts empty and the
								// first row always counts as a new account.
								setta_dati(coordi_ct, export.rs_dati);
								export.scrivi_ciclici(coordi_ct);
							}

							// stampo il ciclico di tipo 3 - conto - solo se si tratta del singolo conto
							if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
								// In period mode the key is built from the three account parts.
								// When it differs from the previous row's key, a totals block with
								// carry-forward values is written before the account row.
								curr_key = String.valueOf(export.rs_dati.getInt("movcon_mastro"))
										+ export.rs_dati.getInt("movcon_conto")
										+ export.rs_dati.getInt("movcon_sottoconto");
								if (!save_key.equalsIgnoreCase(curr_key)) {
									if (coordi_ct != null) {

										// The carry-forward fields are cleared first, so a
										// previous account's values never appear on a new account
										// whose lookup finds nothing.
										CT_RIPDATE = "";
										CT_RIPDARE = Globs.DEF_DOUBLE;
										CT_RIPAVERE = Globs.DEF_DOUBLE;
										CT_RIPSALDO = Globs.DEF_DOUBLE;

										// getRiportoSaldo receives the account identity and the
										// period start date in this map, and returns dtripsaldo,
										// valripdare, valripavere and valripsaldo in the same map.
										MyHashMap values = new MyHashMap();
										values.put("tipostampa", cmb_vett.get("tipostampa").getSelectedIndex());
										values.put("movcon_tipoconto", export.rs_dati.getInt("movcon_tipoconto"));
										values.put("movcon_mastro", export.rs_dati.getInt("movcon_mastro"));
										values.put("movcon_conto", export.rs_dati.getInt("movcon_conto"));
										values.put("movcon_sottoconto", export.rs_dati.getInt("movcon_sottoconto"));
										values.put("movcon_date", txt_vett.get("regdateiniz").getDateDB());

										// The CT fields are filled only when getRiportoSaldo
										// succeeds. The saldo check reads the carried-forward
										// saldo returned in values.
										if (Gest_Cont.getRiportoSaldo(conn, context, gl.applic, values) &&
											!Double.valueOf(Globs.DoubleRound(values.getDouble("valripsaldo"), Main.gv.decconto)).equals(Globs.DEF_DOUBLE)) {
											// The carry-forward line is filled only when the
											// rounded saldo is non-zero. For example, with
											// decconto 2, a saldo of 0.004 rounds to 0.0 and no
											// carry-forward is shown.
											CT_RIPDATE = "Riporto saldi al " + Globs.convdate(
												Globs.DATE_VIS,
												Globs.TYPE_DATE,
												values.getString("dtripsaldo"));
											CT_RIPDARE = Globs.DoubleRound(values.getDouble("valripdare"), Main.gv.decconto);
											CT_RIPAVERE = Globs.DoubleRound(values.getDouble("valripavere"), Main.gv.decconto);
											CT_RIPSALDO = Globs.DoubleRound(values.getDouble("valripsaldo"), Main.gv.decconto);
										}

										setta_dati(coordi_ct, export.rs_dati);
										export.scrivi_ciclici(coordi_ct);
									}
									// The saved key is updated even when coordi_ct is null, so the
									// comparison stays correct for the next row.
									save_key = curr_key;
								}
							}

							// stampo il ciclico di tipo 4 - riga corpo - per ogni riga del resultset corrente

							// leggo il coordi_cc post riga corpo (del singolo conto o del cliente/fornitore)
							calcolaTotaliRiga(export.rs_dati, query);

						}
						// The cursor advances here for printed rows. Skipped rows advance inside
						// their own branch before continue.
						export.rs_dati.next();

					} // fine while

					// The closing body block and the final totals block are written once, after
					// the loop. The final block shows the CF sums built by calcolaTotaliRiga.
					if (coordi_cr != null) {

							setta_dati(coordi_cr, export.rs_dati);
							export.scrivi_ciclici(coordi_cr);
						}

					if (coordi_cf != null) {

						// stampo il ciclico di tipo 5 - totale finale
						setta_dati(coordi_cf, export.rs_dati);
						export.scrivi_ciclici(coordi_cf);
					}

					// stampo i dati fissi finali; lastpage imposta la fine del foglio
					export.lastpage = true;
					// lastpage is set before the last fixed-part write, so the export closes the
					// page.
					export.scrivi_fissi();

				} catch (SQLException e) {
					// SQL and I/O failures end as RET_ERROR and an interrupted join ends as
					// RET_CANCEL. In every case the finally block closes the result set and the
					// statement.
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} catch (IOException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;
				}
				 catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				} finally {
					try {
						if (export.rs_dati != null)
							export.rs_dati.close();
						if (st != null)
							st.close();
					} catch (SQLException e) {
						Globs.gest_errore(context, e, true, false);
					}
				}

				// RET_OK, unless the cancel listener set RET_CANCEL while the query was running.
				return ret;

			}

			/**
			 * Runs on the event thread after doInBackground. It closes the progress bar and lets
			 * export.end_doc finish or discard the document according to the result. Execution,
			 * cancellation and interruption failures are mapped to RET_ERROR or RET_CANCEL.
			 */
			@Override
			protected void done() {

				baseform.progress.finish();
				try {
					String ret = (String) get();
					export.end_doc(ret);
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

			/**
			 * Modes 0 to 2 write the three progress message slots and mode 3 closes the progress
			 * bar. Any other mode does nothing.
			 */
			public void setMessage(int mode, String str) {
				switch (mode) {
					case 0:
						baseform.progress.setmex(0, str);
						break;
					case 1:
						baseform.progress.setmex(1, str);
						break;
					case 2:
						baseform.progress.setmex(2, str);
						break;
					case 3:
						baseform.progress.finish();
						break;
				}
			}

			/**
			 * Computes the dare/avere totals and the saldo for the current result row and writes
			 * its body block. In period mode the totals come from a separate movcon query for this
			 * account. In progressive mode they come from the stored progressive columns. Accounts
			 * with a zero saldo return early unless zero-balance printing is checked, which leaves
			 * them out of the output and out of the CF totals.
			 */
			public void calcolaTotaliRiga(ResultSet dati, String query) throws SQLException {

				// All CC fields are reset first, so no value from the previous account carries
				// over.
				CC_MASTRO = Globs.DEF_STRING;
				CC_CONTO = Globs.DEF_STRING;
				CC_SOTTOCONTO = Globs.DEF_STRING;
				CC_DESCRIPT = Globs.DEF_STRING;
				CC_TOTDARE = Globs.DEF_DOUBLE;
				CC_TOTAVERE = Globs.DEF_DOUBLE;
				CC_SALDODARE = Globs.DEF_DOUBLE;
				CC_SALDOAVERE = Globs.DEF_DOUBLE;
				CC_DTSALDO = Globs.DEF_STRING;
				CC_TITIMPO = Globs.DEF_DOUBLE;

				// The identity is read from clifor or pconti columns. In period mode these come
				// from the LEFT JOIN, so they are null when the join finds no match.
				if (cmb_vett.get("tipoconto").getSelectedIndex() != 2) {
					CC_MASTRO = dati.getString("clifor_mastro");
					CC_CONTO = dati.getString("clifor_conto");
					CC_SOTTOCONTO = dati.getString("clifor_code");
					CC_DESCRIPT = dati.getString("clifor_ragsoc");
					CC_DTSALDO = Globs.convdate(
							Globs.DATE_VIS,
							Globs.TYPE_DATE,
							dati.getString("clifor_dtprogr"));
				}
				else {
					CC_MASTRO = dati.getString("pconti_mastro");
					CC_CONTO = dati.getString("pconti_conto");
					CC_SOTTOCONTO = dati.getString("pconti_sottoconto");
					CC_DESCRIPT = dati.getString("pconti_descript");
					CC_DTSALDO = Globs.convdate(
							Globs.DATE_VIS,
							Globs.TYPE_DATE,
							dati.getString("pconti_dtprogr"));
				}

				// Period mode sums this account's movements with the same date, number and causale
				// limits the main filter used.
				if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
					DatabaseActions tab = new DatabaseActions(context, conn,
							"movcon",
							null,
							true,
							false,
							false);
					String tmp_query = "SELECT * FROM movcon";
					String tmp_where = Globs.DEF_STRING;
					if (txt_vett.get("regdateiniz").isVisible() && !txt_vett.get("regdateiniz").getText().isEmpty())
						tmp_where += " @AND "
								+ "movcon_date >= '"
								+ txt_vett.get("regdateiniz").getDateDB() + "'";
					if (txt_vett.get("regdatefine").isVisible() && !txt_vett.get("regdatefine").getText().isEmpty())
						tmp_where += " @AND "
								+ "movcon_date <= '"
								+ txt_vett.get("regdatefine").getDateDB() + "'";
					if (txt_vett.get("regnuminiz").isVisible() && !txt_vett.get("regnuminiz").getInt().equals(0))
						tmp_where += " @AND "
								+ "movcon_num >= " + txt_vett.get("regnuminiz").getInt();
					if (txt_vett.get("regnumfine").isVisible() && !txt_vett.get("regnumfine").getInt().equals(0))
						tmp_where += " @AND "
								+ "movcon_num <= " + txt_vett.get("regnumfine").getInt();
					// The account parts are taken from the grouped row, so the query covers
					// exactly the movements behind this result row.
					tmp_where += " @AND "
							+ "movcon_mastro = " + dati.getString("movcon_mastro");
					tmp_where += " @AND "
							+ "movcon_conto = " + dati.getString("movcon_conto");
					tmp_where += " @AND "
							+ "movcon_sottoconto = " + dati.getString("movcon_sottoconto");
					String popfilter = btn_vett.get("causali_lis").getFilterWhere(
						"causcon_code",
						"movcon_causconta",
						Popup_Filter.TYPECOL_STR);
					if (!Globs.checkNullEmpty(popfilter))
						tmp_where += popfilter;
					// Same placeholder rewrite as setta_filtri: the first @AND becomes WHERE and
					// the rest become AND.
					tmp_where = tmp_where.replaceFirst("@AND", "WHERE");
					tmp_where = tmp_where.replaceAll("@AND", "AND");
					tmp_query += tmp_where;
					ResultSet rs = tab.selectQuery(tmp_query);
					if (rs != null) {
						while (!rs.isAfterLast()) {
							if (rs.isLast())
								CC_DTSALDO = Globs.convdate(
										Globs.DATE_VIS,
										Globs.TYPE_DATE,
										rs.getString("movcon_date")); // in realtà è la data dell'ultimo movimento
							// The sign is read together with the section. In section 0, a positive
							// amount adds to dare and a negative one adds its absolute value to
							// avere. In section 1 it is the reverse. For example, section 0 with
							// -30 adds 30 to avere, and section 1 with -20 adds 20 to dare. A zero
							// amount adds to neither.
							if (rs.getInt("movcon_sezione") == 0) {
								if (rs.getDouble("movcon_importo") > Globs.DEF_DOUBLE)
									CC_TOTDARE += rs.getDouble("movcon_importo");
								else if (rs.getDouble("movcon_importo") < Globs.DEF_DOUBLE)
									CC_TOTAVERE += Math.abs(rs.getDouble("movcon_importo"));
							} else {
								if (rs.getDouble("movcon_importo") > Globs.DEF_DOUBLE)
									CC_TOTAVERE += rs.getDouble("movcon_importo");
								else if (rs.getDouble("movcon_importo") < Globs.DEF_DOUBLE)
									CC_TOTDARE += Math.abs(rs.getDouble("movcon_importo"));
							}
							rs.next();
						}
						// The movement result set is closed after each account, because this query
						// runs once per printed row.
						rs.close();
					}
				}
				else {

					// Progressive mode takes the stored totals as they are, before the common
					// rounding below.
					if (cmb_vett.get("tipoconto").getSelectedIndex() != 2) {
						CC_TOTDARE = dati.getDouble("clifor_prgdare");
						CC_TOTAVERE = dati.getDouble("clifor_prgavere");
					}
					else {
						CC_TOTDARE = dati.getDouble("pconti_prgdare");
						CC_TOTAVERE = dati.getDouble("pconti_prgavere");
					}

				} // fine if (cmb_vett.get("tipostampa").getSelectedIndex() == 0)

				// Both totals are rounded to decconto decimals and made non-negative before the
				// saldo is computed.
				CC_TOTDARE = Math.abs(Globs.DoubleRound(CC_TOTDARE, Main.gv.decconto));
				CC_TOTAVERE = Math.abs(Globs.DoubleRound(CC_TOTAVERE, Main.gv.decconto));

				// se è spuntata la casella dei titoli in possesso aggiungo i loro importi
		        if (chk_vett.get("checktitposs").isSelected() && cmb_vett.get("tipoconto").getSelectedIndex() != 2) {
		        	// leggo prima la somma dei titoli da riportare
		        	Double titpossimp = Globs.DEF_DOUBLE;
		        	// Sums the titles held for this subject whose dtcontab equals Globs.DEF_DATE.
		        	// The subject type and code come from the current row.
		        	String querytit = "SELECT SUM(titoliposstes_importo)"
		                     + " FROM titoliposstes"
		                     + " WHERE titoliposstes_clifortype = " + dati.getInt("clifor_codetype")
		                     + " AND titoliposstes_cliforcode = " + dati.getInt("clifor_code")
		                     + " AND titoliposstes_dtcontab = '" + Globs.DEF_DATE + "'";
		            DatabaseActions tab = new DatabaseActions(context, conn, "titoliposstes", gl.applic);
		        	ResultSet titposs = tab.selectQuery(querytit);
		        	// solo se i dati sono stati trovati
		        	if (titposs != null) {
		        		titpossimp = titposs.getDouble(1);
		        		titposs.close();
		        	}
		        	// A non-zero sum is added to avere for customers and to dare for suppliers,
		        	// then kept in CC_TITIMPO. For example, a customer with dare 500, avere 200
		        	// and titles 100 ends with avere 300 and a dare saldo of 200.
		        	if (!titpossimp.equals(Globs.DEF_DOUBLE)) {
		        		if (dati.getInt("clifor_codetype") == Clifor.TYPE_CLI)
		        			CC_TOTAVERE += titpossimp;
		        		else if (dati.getInt("clifor_codetype") == Clifor.TYPE_FOR)
		        			CC_TOTDARE += titpossimp;
		        		CC_TOTDARE = Math.abs(Globs.DoubleRound(CC_TOTDARE, Main.gv.decconto));
		        		CC_TOTAVERE = Math.abs(Globs.DoubleRound(CC_TOTAVERE, Main.gv.decconto));
		        		CC_TITIMPO = titpossimp;
		        	}
		        } // fine titoli

		        // saldo = dare − avere, rounded. A positive value goes to SALDODARE and a negative
		        // one to SALDOAVERE, still negative until the abs below. For example, dare 200 and
		        // avere 350 give -150, printed as avere saldo 150.
		        Double tmpsaldo = Globs.DoubleRound(CC_TOTDARE - CC_TOTAVERE, Main.gv.decconto);

				if (tmpsaldo.compareTo(Globs.DEF_DOUBLE) > 0)
					CC_SALDODARE = tmpsaldo;
				else if (tmpsaldo.compareTo(Globs.DEF_DOUBLE) < 0)
					CC_SALDOAVERE = tmpsaldo;
				// se il saldo è a zero esco, a meno che non si debbano stampare comunque i conti senza saldo
				else if (!chk_vett.get("zeromov").isSelected())
					return;

				CC_SALDODARE = Math.abs(Globs.DoubleRound(CC_SALDODARE, Main.gv.decconto));
				CC_SALDOAVERE = Math.abs(Globs.DoubleRound(CC_SALDOAVERE, Main.gv.decconto));

				// aggiorno i dati del ciclico di tipo 5 - totale finale
				CF_TOTDARE += CC_TOTDARE;
				CF_TOTAVERE += CC_TOTAVERE;
				CF_SALDODARE += CC_SALDODARE;
				CF_SALDOAVERE += CC_SALDOAVERE;
				CF_TITIMPO += CC_TITIMPO;

				// stampo il ciclico post riga
				if (coordi_cc != null) {
					setta_dati(coordi_cc, dati);
					export.scrivi_ciclici(coordi_cc);
				}

			}

			/**
			 * Fills the export field maps from one coordi block. Each layout row with object code
			 * 2 is resolved by its param name from form state or task fields, and object code 1
			 * reads the named column from the data row. Rows with other codes are skipped. Type 1
			 * values go to vettdf and all others to vettdc. SQL errors are reported and not
			 * thrown.
			 */
			public void setta_dati(ResultSet rs_coordi, ResultSet dati) {

				 try {

					 // The block's result set is rewound on every call, because the same coordi
					 // block is reused for many rows.
					 rs_coordi.first();
					 while (!rs_coordi.isAfterLast()) {
						 String valore = "";
						 if (rs_coordi.getInt("coordi_object") >= 1
								 && rs_coordi.getInt("coordi_object") <= 2) {
							 String param = rs_coordi.getString("coordi_param");
							 if (rs_coordi.getInt("coordi_object") == 2) {
								 // COORDI_CONST
								 if (param.equalsIgnoreCase("FF_TIPOSALDI"))
									 valore = cmb_vett.get("tipostampa").getSelectedItem().toString();
								 else if (param.equalsIgnoreCase("TIPOCONTO")) {
									 if (cmb_vett.get("tipoconto").getSelectedIndex() == 2)
										 valore = Lang.traduci("Piano dei Conti");
									 else if (cmb_vett.get("tipoconto").getSelectedIndex() == 0)
										 valore = Lang.traduci("Clienti");
									 else if (cmb_vett.get("tipoconto").getSelectedIndex() == 1)
										 valore = Lang.traduci("Fornitori");
								 }
								 else if (param.equalsIgnoreCase("REGDATEINIZ")) {
									 // Empty date bounds print the standard start or end
									 // placeholder text instead of a blank.
									 if (txt_vett.get("regdateiniz").getText().isEmpty())
										 valore = Globs.STR_CAMPOINIZ;
									 else
										 valore = txt_vett.get("regdateiniz").getText();
								 }
								 else if (param.equalsIgnoreCase("REGDATEFINE")) {
									 if (txt_vett.get("regdatefine").getText().isEmpty())
										 valore = Globs.STR_CAMPOFINE;
									 else
										 valore = txt_vett.get("regdatefine").getText();
								 }
								 else if (param.equalsIgnoreCase("REGNUMINIZ")) {
									 // A zero registration number prints the "first" or "last"
									 // placeholder.
									 if (txt_vett.get("regnuminiz").getInt().equals(0))
										 valore = Globs.STR_CAMPOPRI;
									 else
										 valore = txt_vett.get("regnuminiz").getText();
								 }
								 else if (param.equalsIgnoreCase("REGNUMFINE")) {
									 if (txt_vett.get("regnumfine").getInt().equals(0))
										 valore = Globs.STR_CAMPOULT;
									 else
										 valore = txt_vett.get("regnumfine").getText();
								 }
								 else if (param.equalsIgnoreCase("DTCOMPETENZAINIZ")) {
									 if (txt_vett.get("dtcompetenza_iniz").getText().isEmpty())
										 valore = Globs.STR_CAMPOINIZ;
									 else
										 valore = txt_vett.get("dtcompetenza_iniz").getText();
								 }
								 else if (param.equalsIgnoreCase("DTCOMPETENZAFINE")) {
									 if (txt_vett.get("dtcompetenza_fine").getText().isEmpty())
										 valore = Globs.STR_CAMPOFINE;
									 else
										 valore = txt_vett.get("dtcompetenza_fine").getText();
								 }
								 else if (param.equalsIgnoreCase("CONTO_INIZ")) {
									 // The range descriptions come from the labels of whichever
									 // panel matches the account type.
									 if (cmb_vett.get("tipoconto").getSelectedIndex() != 2)
										 valore = lbl_clifor_iniz_des.getText();
									 else
										 valore = lbl_pconti_iniz_des.getText();
								 }
								 else if (param.equalsIgnoreCase("CONTO_FINE")) {
									 if (cmb_vett.get("tipoconto").getSelectedIndex() != 2)
										 valore = lbl_clifor_fine_des.getText();
									 else
										 valore = lbl_pconti_fine_des.getText();
								 }
								 // COORDI_CT
								 else if (param.equalsIgnoreCase("CT_RIPDATE"))
									 valore = CT_RIPDATE;
								 else if (param.equalsIgnoreCase("CT_RIPDARE"))
									 valore = String.valueOf(CT_RIPDARE);
								 else if (param.equalsIgnoreCase("CT_RIPAVERE"))
									 valore = String.valueOf(CT_RIPAVERE);
								 else if (param.equalsIgnoreCase("CT_RIPSALDO"))
									 valore = String.valueOf(CT_RIPSALDO);
								 // COORDI_CC
								 else if (param.equalsIgnoreCase("RIGACORPOPROG"))
									 valore = String.valueOf(dati.getRow());
								 else if (param.equalsIgnoreCase("CC_MASTRO"))
									 valore = CC_MASTRO;
								 else if (param.equalsIgnoreCase("CC_CONTO"))
									 valore = CC_CONTO;
								 else if (param.equalsIgnoreCase("CC_SOTTOCONTO"))
									 valore = CC_SOTTOCONTO;
								 else if (param.equalsIgnoreCase("CC_DESCRIPT"))
									 valore = CC_DESCRIPT;
								 else if (param.equalsIgnoreCase("CC_TOTDARE"))
									 valore = String.valueOf(CC_TOTDARE);
								 else if (param.equalsIgnoreCase("CC_TOTAVERE"))
									 valore = String.valueOf(CC_TOTAVERE);
								 else if (param.equalsIgnoreCase("CC_SALDODARE"))
									 valore = String.valueOf(CC_SALDODARE);
								 else if (param.equalsIgnoreCase("CC_SALDOAVERE"))
									 valore = String.valueOf(CC_SALDOAVERE);
								 else if (param.equalsIgnoreCase("CC_DTSALDO"))
									 valore = CC_DTSALDO;
								 else if (param.equalsIgnoreCase("CC_TITIMPO")) { // importo riportato dai titoli
									 // A zero titles amount prints as an empty string rather than
									 // 0.0.
									 if (!CC_TITIMPO.equals(Globs.DEF_DOUBLE))
										 valore = String.valueOf(CC_TITIMPO);
									 else
										 valore = Globs.DEF_STRING;
								 }
								 // COORDI_CF
								 else if (param.equalsIgnoreCase("CF_TOTDARE"))
									 valore = String.valueOf(CF_TOTDARE);
								 else if (param.equalsIgnoreCase("CF_TOTAVERE"))
									 valore = String.valueOf(CF_TOTAVERE);
								 else if (param.equalsIgnoreCase("CF_SALDODARE"))
									 valore = String.valueOf(CF_SALDODARE);
								 else if (param.equalsIgnoreCase("CF_SALDOAVERE"))
									 valore = String.valueOf(CF_SALDOAVERE);
								 else if (param.equalsIgnoreCase("CF_DIFFSALDO"))
									 valore = String.valueOf(CF_SALDODARE-CF_SALDOAVERE);
								 else if (param.equalsIgnoreCase("CF_TITIMPO")) { // importo riportato dai titoli
									 // The grand titles amount is shown only when non-zero, like
									 // the per-account one.
									 if (!CF_TITIMPO.equals(Globs.DEF_DOUBLE))
										 valore = String.valueOf(CF_TITIMPO);
									 else
										 valore = Globs.DEF_STRING;
								 }
								 else if (param.equalsIgnoreCase("CF_TITLORD")) { // saldo comprensivo dei titoli
									 // CF_TITLORD is the saldo difference plus the titles amount.
									 // For example, 1000 − 400 + 50 gives 650. It is blank when
									 // there are no titles.
									 if (!CF_TITIMPO.equals(Globs.DEF_DOUBLE))
										 valore = String.valueOf(CF_SALDODARE-CF_SALDOAVERE+CF_TITIMPO);
									 else
										 valore = Globs.DEF_STRING;
								 }
							 }

							 else
								 valore = ConvColumn.convIntValues(param, dati.getString(param));

							 // scrive su due campi diversi a seconda del coordi_type
							 if (rs_coordi.getInt("coordi_type") == 1)
								 export.vettdf.put(param, valore);
							 else
								 export.vettdc.put(param, valore);

						 }
						 // The cursor advances for every layout row, including skipped ones, so
						 // the walk always reaches the end of the block.
						 rs_coordi.next();
					 }

				 } catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				 }

			}

		}
		// The task is created here with the table name chosen above, and execute is scheduled on
		// the event thread. stampa returns before any row is read.
		MyTask taskprint = new MyTask(tablegen);
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				taskprint.execute();
			}
		});

		return true;

	}

  /**
   * Inizializza i componenti del form
   */
  @Override
  public void initialize() {
    // Lis_Form receives TBListener, so toolbar buttons reach this form. Tabs 0, 1 and 2 hold the
    // general filters, the subject filters and the selection list, and the tab-change listener
    // depends on index 2 being the list.
    baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);

    baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati,BorderLayout.CENTER, 1, false, false, false);
    baseform.creapaneltabs(0, null, "Filtri generali");
    baseform.creapaneltabs(1, null, "Filtri soggetto");
    baseform.creapaneltabs(2, null, "Lista di selezione");

    MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
    panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));
    MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null);
    panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));
    MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2), null, null);
    panel_tab2.setLayout(new BoxLayout(panel_tab2, BoxLayout.PAGE_AXIS));

    // tab 0 ******************************************************************************************************
    // tipo di stampa
    panel_tab0.add(Box.createRigidArea(new Dimension(0,20)));
    // Each row is a panel with a label and a control, stored in the shared maps under one key, and
    // the rest of the code reaches them through that key.
    pnl_vett.put("tipostampa", new MyPanel(panel_tab0, new FlowLayout(FlowLayout.CENTER, 5, 5), null));
    lbl_vett.put("tipostampa", new MyLabel(pnl_vett.get("tipostampa"), 1, 0, "Tipo stampa", 4, null));
    cmb_vett.put("tipostampa", new MyComboBox(pnl_vett.get("tipostampa"), 20, TIPOSTAMPA_ITEMS, false));

    // panel del codice conto ****************************************************************************************
    panel_tab0.add(Box.createRigidArea(new Dimension(0,20)));
    pnl_vett.put("pnl_contocode", new MyPanel(panel_tab0,null,""));
    pnl_vett.get("pnl_contocode").setLayout(new BoxLayout(pnl_vett.get("pnl_contocode"), BoxLayout.PAGE_AXIS));

    // combo del tipo di conto
    pnl_vett.put("tipoconto", new MyPanel(pnl_vett.get("pnl_contocode"), new FlowLayout(FlowLayout.CENTER, 5, 5), null));
    lbl_vett.put("tipoconto", new MyLabel(pnl_vett.get("tipoconto"), 1, 0, "Tipo conto", 4, null));
    // The 0/1/2 checks throughout the form assume this item order: customers, suppliers, then
    // chart of accounts.
    cmb_vett.put("tipoconto",new MyComboBox(pnl_vett.get("tipoconto"), 15, GlobsBase.MOVCON_TIPOCONTO_ITEMS, false));

    // panel del soggetto del conto ************************************************************************************
    pnl_vett.put("pnl_clifor_sel", new MyPanel(pnl_vett.get("pnl_contocode"),null,"Soggetto"));
    pnl_vett.get("pnl_clifor_sel").setLayout(new BoxLayout(pnl_vett.get("pnl_clifor_sel"), BoxLayout.PAGE_AXIS));
    // soggetto iniziale
    pnl_vett.put("clifor_iniz", new MyPanel(pnl_vett.get("pnl_clifor_sel"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("clifor_iniz", new MyLabel(pnl_vett.get("clifor_iniz"), 1, 17, "Dal Soggetto", null, null));
    btn_vett.put("clifor_lis",  new MyButton(pnl_vett.get("clifor_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    // The multi-select starts limited to customers. settipoconto resets this filter whenever the
    // type changes.
    ListParams lp = new ListParams("clifor");
    lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = "+Clifor.TYPE_CLI);
    btn_vett.get("clifor_lis").setFilterQuery(conn, gl, lp, "clifor", "clifor_lis");
    txt_vett.put("clifor_iniz", new MyTextField(pnl_vett.get("clifor_iniz"), 10, "N006", null));
    btn_vett.put("clifor_iniz", new MyButton(pnl_vett.get("clifor_iniz"), 0, 0, null, null, "Lista Soggetti", 0));
    // The description labels are kept in fields rather than in lbl_vett, so settaText and
    // setta_dati can write to them directly.
    lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_iniz"), 1, 40, "", null, Globs.LBL_BORD_1);
    // soggetto finale
    pnl_vett.put("clifor_fine", new MyPanel(pnl_vett.get("pnl_clifor_sel"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("clifor_fine", new MyLabel(pnl_vett.get("clifor_fine"), 1, 17, "Al Soggetto", null, null));
    btn_vett.put("clifor_clr",  new MyButton(pnl_vett.get("clifor_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("clifor_fine", new MyTextField(pnl_vett.get("clifor_fine"), 10, "N006", null));
    btn_vett.put("clifor_fine", new MyButton(pnl_vett.get("clifor_fine"), 0, 0, null, null, "Lista Soggetti", 0));
    lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_fine"), 1, 40, "", null, Globs.LBL_BORD_1);
    // preparazione del pulsante per l'azzeramento dei filtri sul soggetto
    btn_vett.get("clifor_clr").setFilterClear(context, txt_vett.get("clifor_iniz"), txt_vett.get("clifor_fine"), null, null, null, null);

    // mastro e conto
    pnl_vett.put("clifor_mmcc",new MyPanel(pnl_vett.get("pnl_clifor_sel"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("clifor_mm",  new MyLabel(pnl_vett.get("clifor_mmcc"), 1, 20, "Mastro e conto", null, null));
    txt_vett.put("clifor_mm",  new MyTextField(pnl_vett.get("clifor_mmcc"), 3, "N002", null));
    txt_vett.put("clifor_cc",  new MyTextField(pnl_vett.get("clifor_mmcc"), 3, "N002", null));
    btn_vett.put("clifor_cc",  new MyButton(pnl_vett.get("clifor_mmcc"), 0, 0, null, null, "Lista Piano dei Conti", 0));
    // Mastro/conto description stored in lbl_vett under "clifor_cc", the same key as the field it
    // describes.
    lbl_vett.put("clifor_cc",  new MyLabel(pnl_vett.get("clifor_mmcc"), 1, 40, "", null, Globs.LBL_BORD_1));

    // panel del conto ****************************************************************************************
    // conto iniziale
    pnl_vett.put("pnl_pconti_sel",new MyPanel(pnl_vett.get("pnl_contocode"),null,"Piano dei conti"));
    pnl_vett.get("pnl_pconti_sel").setLayout(new BoxLayout(pnl_vett.get("pnl_pconti_sel"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("pconti_iniz",new MyPanel(pnl_vett.get("pnl_pconti_sel"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("pconti_iniz",new MyLabel(pnl_vett.get("pconti_iniz"), 1, 20, "Dal codice", null, null));
    txt_vett.put("pconti_mm_iniz", new MyTextField(pnl_vett.get("pconti_iniz"), 4, "N002", null));
    txt_vett.put("pconti_cc_iniz", new MyTextField(pnl_vett.get("pconti_iniz"), 4, "N002", null));
    txt_vett.put("pconti_ss_iniz", new MyTextField(pnl_vett.get("pconti_iniz"), 6, "N004", null));
    btn_vett.put("pconti_iniz", new MyButton(pnl_vett.get("pconti_iniz"), 0, 0, null, null, "Lista piano dei conti", 0));
    lbl_pconti_iniz_des = new MyLabel(pnl_vett.get("pconti_iniz"), 1, 40, "", null, Globs.LBL_BORD_1);
    // conto finale
    pnl_vett.put("pconti_fine",new MyPanel(pnl_vett.get("pnl_pconti_sel"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("pconti_fine",new MyLabel(pnl_vett.get("pconti_fine"), 1, 20, "Al codice", null, null));
    txt_vett.put("pconti_mm_fine", new MyTextField(pnl_vett.get("pconti_fine"), 4, "N002", null));
    txt_vett.put("pconti_cc_fine", new MyTextField(pnl_vett.get("pconti_fine"), 4, "N002", null));
    txt_vett.put("pconti_ss_fine", new MyTextField(pnl_vett.get("pconti_fine"), 6, "N004", null));
    btn_vett.put("pconti_fine", new MyButton(pnl_vett.get("pconti_fine"), 0, 0, null, null, "Lista piano dei conti", 0));
    lbl_pconti_fine_des = new MyLabel(pnl_vett.get("pconti_fine"), 1, 40, "", null, Globs.LBL_BORD_1);

    // sezione di bilancio
    pnl_vett.put("pconti_sezbil",new MyPanel(pnl_vett.get("pnl_pconti_sel"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("pconti_sezbil",new MyLabel(pnl_vett.get("pconti_sezbil"), 1, 20, "Sezione di bilancio", null, null));
    // Items at index 1 to 3 map to pconti_sezbil values 1 to 3 in setta_filtri, and index 0 means
    // no filter.
    cmb_vett.put("pconti_sezbil",new MyComboBox(pnl_vett.get("pconti_sezbil"), 15, GlobsBase.PCONTI_SEZBIL2_ITEMS, false));

    // panel delle registrazioni **************************************************************************************
    pnl_vett.put("pnl_registrazioni",new MyPanel(panel_tab0,null,"Registrazioni"));
    pnl_vett.get("pnl_registrazioni").setLayout(new BoxLayout(pnl_vett.get("pnl_registrazioni"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("pnl_reginiz",new MyPanel(pnl_vett.get("pnl_registrazioni"),new FlowLayout(FlowLayout.LEFT, 0, 0),null));
      // registrazione iniziale
    pnl_vett.put("regdateiniz",new MyPanel(pnl_vett.get("pnl_reginiz"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("regdateiniz",new MyLabel(pnl_vett.get("regdateiniz"), 1, 20, "Dalla data", null, null));
    txt_vett.put("regdateiniz", new MyTextField(pnl_vett.get("regdateiniz"), 10, "date", null));
    pnl_vett.put("regnuminiz",new MyPanel(pnl_vett.get("pnl_reginiz"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("regnuminiz",new MyLabel(pnl_vett.get("regnuminiz"), 1, 8, "Numero", 4, null));
    txt_vett.put("regnuminiz", new MyTextField(pnl_vett.get("regnuminiz"), 10, "N006", null));
    btn_vett.put("btn_reginiz", new MyButton(pnl_vett.get("pnl_reginiz"), 0, 0, null, null, "Lista", 0));
    // registrazione finale
    pnl_vett.put("pnl_regfine",new MyPanel(pnl_vett.get("pnl_registrazioni"),new FlowLayout(FlowLayout.LEFT, 0, 0),null));
    pnl_vett.put("regdatefine",new MyPanel(pnl_vett.get("pnl_regfine"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("regdatefine",new MyLabel(pnl_vett.get("regdatefine"), 1, 20, "Alla data", null, null));
    txt_vett.put("regdatefine", new MyTextField(pnl_vett.get("regdatefine"), 10, "date", null));
    pnl_vett.put("regnumfine",new MyPanel(pnl_vett.get("pnl_regfine"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("regnumfine",new MyLabel(pnl_vett.get("regnumfine"), 1, 8, "Numero", 4, null));
    txt_vett.put("regnumfine", new MyTextField(pnl_vett.get("regnumfine"), 10, "N006", null));
    btn_vett.put("btn_regfine", new MyButton(pnl_vett.get("pnl_regfine"), 0, 0, null, null, "Lista", 0));

    // causale
    pnl_vett.put("pnl_causali",new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("causali_lis",new MyLabel(pnl_vett.get("pnl_causali"), 1, 20, "Causali da includere/escludere", null, null));
    btn_vett.put("causali_lis",new MyButton(pnl_vett.get("pnl_causali"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    // The causali multi-select lists the causcon table with no preset filter.
    btn_vett.get("causali_lis").setFilterQuery(conn, gl, null, "causcon", "causali_lis");

    // panel delle opzioni di stampa
    pnl_vett.put("pnl_opzioni",new MyPanel(panel_tab0,null,"Opzioni di stampa"));
    pnl_vett.get("pnl_opzioni").setLayout(new BoxLayout(pnl_vett.get("pnl_opzioni"), BoxLayout.PAGE_AXIS));

    // combo criterio di ordinamento per la stampa
    pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_opzioni"), new FlowLayout(FlowLayout.CENTER, 5, 5), null));
    lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 0, "Ordinamento per", 4, null));
    // Index 0 orders by code and index 1 by description. getOrderByCol maps each index to the
    // columns of the queried table.
    cmb_vett.put("printorder",new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));

    // altre opzioni di stampa
    pnl_vett.put("pnl_opzioni_2",new MyPanel(pnl_vett.get("pnl_opzioni"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    // The zero-balance option is read in three places: the print loop, the zero-saldo check in
    // calcolaTotaliRiga, and the selection-table loader.
    chk_vett.put("zeromov", new MyCheckBox(pnl_vett.get("pnl_opzioni_2"), 1, 0, "Stampa i movimenti con saldo a zero", false));
    pnl_vett.get("pnl_opzioni_2").add(Box.createHorizontalStrut(40));
    // Hidden by the constructor when the company configuration disables titles. calcolaTotaliRiga
    // adds titles only when it is checked.
    chk_vett.put("checktitposs", new MyCheckBox(pnl_vett.get("pnl_opzioni_2"), 1, 0, "Considera i titoli in possesso", false));

    // tab 1 ****************************************************************************************************
    // pannello principale per l'inserimento dei filtri aggiuntivi
    panel_tab1.add(Box.createRigidArea(new Dimension(0,20)));
    MyPanel panel_dati_tab1 = new MyPanel(panel_tab1,null,null);
    panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));

    pnl_vett.put("filtriagg", new MyPanel(panel_dati_tab1, null, null));
    pnl_vett.get("filtriagg").setLayout(new BoxLayout(pnl_vett.get("filtriagg"), BoxLayout.PAGE_AXIS));

    // panel delle categorie cliente/fornitore **********************************************************************
    pnl_vett.put("pnl_categorie", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    // The category, group and zone panel titles below append DESC_CLIFOR at build time. They keep
    // the value the field had then, because settipoconto changes it only afterwards.
    pnl_vett.get("pnl_categorie").setLayout(new BoxLayout(pnl_vett.get("pnl_categorie"), BoxLayout.LINE_AXIS));

    // categoria 1
    pnl_vett.put("pnl_categ_1", new MyPanel(pnl_vett.get("pnl_categorie"),null,"Categoria 1 "+DESC_CLIFOR));
    pnl_vett.get("pnl_categ_1").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_1"), BoxLayout.PAGE_AXIS));
      // categoria iniziale
    pnl_vett.put("categ_1_iniz", new MyPanel(pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("categ_1_iniz", new MyLabel(pnl_vett.get("categ_1_iniz"), 1, 15, "Dalla categoria", null, null));
    btn_vett.put("categ_1_lis",  new MyButton(pnl_vett.get("categ_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("categ_1_lis").setFilterQuery(conn, gl, null, "catclifor", "categ_1_lis");
    txt_vett.put("categ_1_iniz", new MyTextField(pnl_vett.get("categ_1_iniz"), 10, "W010", null));
    btn_vett.put("categ_1_iniz", new MyButton(pnl_vett.get("categ_1_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_categ_1_iniz_des = new MyLabel(pnl_vett.get("categ_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
      // categoria finale
    pnl_vett.put("categ_1_fine", new MyPanel(pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("categ_1_fine", new MyLabel(pnl_vett.get("categ_1_fine"), 1, 15, "Alla categoria", null, null));
    btn_vett.put("categ_1_clr",  new MyButton(pnl_vett.get("categ_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("categ_1_fine", new MyTextField(pnl_vett.get("categ_1_fine"), 10, "W010", null));
    btn_vett.put("categ_1_fine", new MyButton(pnl_vett.get("categ_1_fine"), 0, 0, null, null, "Lista", 10));
    lbl_categ_1_fine_des = new MyLabel(pnl_vett.get("categ_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
    // preparazione del pulsante per l'azzeramento dei filtri sulla categoria
    btn_vett.get("categ_1_clr").setFilterClear(context, txt_vett.get("categ_1_iniz"), txt_vett.get("categ_1_fine"), null, null, null, null);

    // categoria 2
    pnl_vett.put("pnl_categ_2",new MyPanel(pnl_vett.get("pnl_categorie"),null,"Categoria 2 "+DESC_CLIFOR));
    pnl_vett.get("pnl_categ_2").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_2"), BoxLayout.PAGE_AXIS));
    // categoria iniziale
    pnl_vett.put("categ_2_iniz", new MyPanel(pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("categ_2_iniz", new MyLabel(pnl_vett.get("categ_2_iniz"), 1, 15, "Dalla categoria", null, null));
    btn_vett.put("categ_2_lis",  new MyButton(pnl_vett.get("categ_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("categ_2_lis").setFilterQuery(conn, gl, null, "catclifor", "categ_2_lis");
    txt_vett.put("categ_2_iniz", new MyTextField(pnl_vett.get("categ_2_iniz"), 10, "W010", null));
    btn_vett.put("categ_2_iniz", new MyButton(pnl_vett.get("categ_2_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_categ_2_iniz_des = new MyLabel(pnl_vett.get("categ_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    // categoria finale
    pnl_vett.put("categ_2_fine", new MyPanel(pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("categ_2_fine", new MyLabel(pnl_vett.get("categ_2_fine"), 1, 15, "Alla categoria", null, null));
    btn_vett.put("categ_2_clr",  new MyButton(pnl_vett.get("categ_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("categ_2_fine", new MyTextField(pnl_vett.get("categ_2_fine"), 10, "W010", null));
    btn_vett.put("categ_2_fine", new MyButton(pnl_vett.get("categ_2_fine"), 0, 0, null, null, "Lista", 10));
    lbl_categ_2_fine_des = new MyLabel(pnl_vett.get("categ_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
    // preparazione del pulsante per l'azzeramento dei filtri sulla categoria
    btn_vett.get("categ_2_clr").setFilterClear(context, txt_vett.get("categ_2_iniz"), txt_vett.get("categ_2_fine"), null, null, null, null);

    // panel dei gruppi **********************************************************************************************
    pnl_vett.put("pnl_gruppi", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    pnl_vett.get("pnl_gruppi").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppi"), BoxLayout.LINE_AXIS));

    // gruppo 1
    pnl_vett.put("pnl_gruppo_1",new MyPanel(pnl_vett.get("pnl_gruppi"),null,"Gruppo 1 "+DESC_CLIFOR));
    pnl_vett.get("pnl_gruppo_1").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_1"), BoxLayout.PAGE_AXIS));
    // gruppo iniziale
    pnl_vett.put("gruppo_1_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("gruppo_1_iniz", new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1, 15, "Dal gruppo", null, null));
    btn_vett.put("gruppo_1_lis",  new MyButton(pnl_vett.get("gruppo_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("gruppo_1_lis").setFilterQuery(conn, gl, null, "grpclifor", "gruppo_1_lis");
    txt_vett.put("gruppo_1_iniz", new MyTextField(pnl_vett.get("gruppo_1_iniz"), 10, "W010", null));
    btn_vett.put("gruppo_1_iniz", new MyButton(pnl_vett.get("gruppo_1_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_gruppo_1_iniz_des = new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    // gruppo finale
    pnl_vett.put("gruppo_1_fine", new MyPanel(pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("gruppo_1_fine", new MyLabel(pnl_vett.get("gruppo_1_fine"), 1, 15, "Al gruppo", null, null));
    btn_vett.put("gruppo_1_clr",  new MyButton(pnl_vett.get("gruppo_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("gruppo_1_fine", new MyTextField(pnl_vett.get("gruppo_1_fine"), 10, "W010", null));
    btn_vett.put("gruppo_1_fine", new MyButton(pnl_vett.get("gruppo_1_fine"), 0, 0, null, null, "Lista", 10));
    lbl_gruppo_1_fine_des = new MyLabel(pnl_vett.get("gruppo_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
    // preparazione del pulsante per l'azzeramento dei filtri sul gruppo
    btn_vett.get("gruppo_1_clr").setFilterClear(context, txt_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_fine"), null, null, null, null);

    // gruppo 2
    pnl_vett.put("pnl_gruppo_2",new MyPanel(pnl_vett.get("pnl_gruppi"),null,"Gruppo 2 "+DESC_CLIFOR));
    pnl_vett.get("pnl_gruppo_2").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_2"), BoxLayout.PAGE_AXIS));
    // gruppo iniziale
    pnl_vett.put("gruppo_2_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("gruppo_2_iniz", new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1, 15, "Dal gruppo", null, null));
    btn_vett.put("gruppo_2_lis",  new MyButton(pnl_vett.get("gruppo_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("gruppo_2_lis").setFilterQuery(conn, gl, null, "grpclifor", "gruppo_2_lis");
    txt_vett.put("gruppo_2_iniz", new MyTextField(pnl_vett.get("gruppo_2_iniz"), 10, "W010", null));
    btn_vett.put("gruppo_2_iniz", new MyButton(pnl_vett.get("gruppo_2_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_gruppo_2_iniz_des = new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    // gruppo finale
    pnl_vett.put("gruppo_2_fine", new MyPanel(pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("gruppo_2_fine", new MyLabel(pnl_vett.get("gruppo_2_fine"), 1, 15, "Al gruppo", null, null));
    btn_vett.put("gruppo_2_clr",  new MyButton(pnl_vett.get("gruppo_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("gruppo_2_fine", new MyTextField(pnl_vett.get("gruppo_2_fine"), 10, "W010", null));
    btn_vett.put("gruppo_2_fine", new MyButton(pnl_vett.get("gruppo_2_fine"), 0, 0, null, null, "Lista", 10));
    lbl_gruppo_2_fine_des = new MyLabel(pnl_vett.get("gruppo_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
    // preparazione del pulsante per l'azzeramento dei filtri sul gruppo
    btn_vett.get("gruppo_2_clr").setFilterClear(context, txt_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_fine"), null, null, null, null);

    // panel delle zone **********************************************************************************************
    pnl_vett.put("pnl_zone", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    pnl_vett.get("pnl_zone").setLayout(new BoxLayout(pnl_vett.get("pnl_zone"), BoxLayout.LINE_AXIS));

    // zona 1
    pnl_vett.put("pnl_zona_1",new MyPanel(pnl_vett.get("pnl_zone"),null,"Zona "+DESC_CLIFOR));
    pnl_vett.get("pnl_zona_1").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_1"), BoxLayout.PAGE_AXIS));
    // zona iniziale
    pnl_vett.put("zona_1_iniz", new MyPanel(pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("zona_1_iniz", new MyLabel(pnl_vett.get("zona_1_iniz"), 1, 15, "Dalla zona", null, null));
    btn_vett.put("zona_1_lis",  new MyButton(pnl_vett.get("zona_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    
    btn_vett.get("zona_1_lis").setFilterQuery(conn, gl, null, "tabzone", "zona_1_lis");
    txt_vett.put("zona_1_iniz", new MyTextField(pnl_vett.get("zona_1_iniz"), 10, "W010", null));
    btn_vett.put("zona_1_iniz", new MyButton(pnl_vett.get("zona_1_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_zona_1_iniz_des = new MyLabel(pnl_vett.get("zona_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    // zona finale
    pnl_vett.put("zona_1_fine", new MyPanel(pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("zona_1_fine", new MyLabel(pnl_vett.get("zona_1_fine"), 1, 15, "Alla zona", null, null));
    btn_vett.put("zona_1_clr",  new MyButton(pnl_vett.get("zona_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("zona_1_fine", new MyTextField(pnl_vett.get("zona_1_fine"), 10, "W010", null));
    btn_vett.put("zona_1_fine", new MyButton(pnl_vett.get("zona_1_fine"), 0, 0, null, null, "Lista", 10));
    lbl_zona_1_fine_des = new MyLabel(pnl_vett.get("zona_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
    // preparazione del pulsante per l'azzeramento dei filtri sulla zona
    btn_vett.get("zona_1_clr").setFilterClear(context, txt_vett.get("zona_1_iniz"), txt_vett.get("zona_1_fine"), null, null, null, null);

    // zona 2
    pnl_vett.put("pnl_zona_2",new MyPanel(pnl_vett.get("pnl_zone"),null,"Sottozona "+DESC_CLIFOR));
    pnl_vett.get("pnl_zona_2").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_2"), BoxLayout.PAGE_AXIS));
    // zona iniziale
    pnl_vett.put("zona_2_iniz", new MyPanel(pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("zona_2_iniz", new MyLabel(pnl_vett.get("zona_2_iniz"), 1, 15, "Dalla zona", null, null));
    btn_vett.put("zona_2_lis",  new MyButton(pnl_vett.get("zona_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("zona_2_lis").setFilterQuery(conn, gl, null, "tabzone", "zona_2_lis");
    txt_vett.put("zona_2_iniz", new MyTextField(pnl_vett.get("zona_2_iniz"), 10, "W010", null));
    btn_vett.put("zona_2_iniz", new MyButton(pnl_vett.get("zona_2_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_zona_2_iniz_des = new MyLabel(pnl_vett.get("zona_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    // zona finale
    pnl_vett.put("zona_2_fine", new MyPanel(pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("zona_2_fine", new MyLabel(pnl_vett.get("zona_2_fine"), 1, 15, "Alla zona", null, null));
    btn_vett.put("zona_2_clr",  new MyButton(pnl_vett.get("zona_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("zona_2_fine", new MyTextField(pnl_vett.get("zona_2_fine"), 10, "W010", null));
    btn_vett.put("zona_2_fine", new MyButton(pnl_vett.get("zona_2_fine"), 0, 0, null, null, "Lista", 10));
    lbl_zona_2_fine_des = new MyLabel(pnl_vett.get("zona_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
    // preparazione del pulsante per l'azzeramento dei filtri sulla zona
    btn_vett.get("zona_2_clr").setFilterClear(context, txt_vett.get("zona_2_iniz"), txt_vett.get("zona_2_fine"), null, null, null, null);

    // panel agente/pagamento ****************************************************************************************
    pnl_vett.put("pnl_agepag", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    pnl_vett.get("pnl_agepag").setLayout(new BoxLayout(pnl_vett.get("pnl_agepag"), BoxLayout.LINE_AXIS));

    // agente
    pnl_vett.put("pnl_agente",new MyPanel(pnl_vett.get("pnl_agepag"),null,"Agente"));
    pnl_vett.get("pnl_agente").setLayout(new BoxLayout(pnl_vett.get("pnl_agente"), BoxLayout.PAGE_AXIS));
    // agente iniziale
    pnl_vett.put("agenteiniz", new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("agenteiniz", new MyLabel(pnl_vett.get("agenteiniz"), 1, 15, "Dall' agente", null, null));
    btn_vett.put("agenteiniz_lis",  new MyButton(pnl_vett.get("agenteiniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("agenteiniz_lis").setFilterQuery(conn, gl, null, "tabage", "agenteiniz_lis");
    txt_vett.put("agenteiniz", new MyTextField(pnl_vett.get("agenteiniz"), 10, "W010", null));
    btn_vett.put("agenteiniz", new MyButton(pnl_vett.get("agenteiniz"), 0, 0, null, null, "Lista", 10));
    lbl_agenteiniz_des = new MyLabel(pnl_vett.get("agenteiniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    // agente finale
    pnl_vett.put("agentefine", new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("agentefine", new MyLabel(pnl_vett.get("agentefine"), 1, 15, "All' agente", null, null));
    btn_vett.put("agentefine_clr",  new MyButton(pnl_vett.get("agentefine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("agentefine", new MyTextField(pnl_vett.get("agentefine"), 10, "W010", null));
    btn_vett.put("agentefine", new MyButton(pnl_vett.get("agentefine"), 0, 0, null, null, "Lista", 10));
    lbl_agentefine_des = new MyLabel(pnl_vett.get("agentefine"), 1, 30, "", null, Globs.LBL_BORD_1);
    // preparazione del pulsante per l'azzeramento dei filtri sull'agente
    btn_vett.get("agentefine_clr").setFilterClear(context, txt_vett.get("agenteiniz"), txt_vett.get("agentefine"), null, null, null, null);

    // pagamento
    pnl_vett.put("pnl_pagam",new MyPanel(pnl_vett.get("pnl_agepag"),null,"Pagamento"));
    pnl_vett.get("pnl_pagam").setLayout(new BoxLayout(pnl_vett.get("pnl_pagam"), BoxLayout.PAGE_AXIS));
    // pagamento iniziale
    pnl_vett.put("pagaminiz", new MyPanel(pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("pagaminiz", new MyLabel(pnl_vett.get("pagaminiz"), 1, 15, "Dal pagamento", null, null));
    btn_vett.put("pagaminiz_lis",  new MyButton(pnl_vett.get("pagaminiz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("pagaminiz_lis").setFilterQuery(conn, gl, null, "tabpag", "pagaminiz_lis");
    txt_vett.put("pagaminiz", new MyTextField(pnl_vett.get("pagaminiz"), 10, "W010", null));
    btn_vett.put("pagaminiz", new MyButton(pnl_vett.get("pagaminiz"), 0, 0, null, null, "Lista", 10));
    lbl_pagaminiz_des = new MyLabel(pnl_vett.get("pagaminiz"), 1, 30, "", null, Globs.LBL_BORD_1);
    // pagamento finale
    pnl_vett.put("pagamfine", new MyPanel(pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("pagamfine", new MyLabel(pnl_vett.get("pagamfine"), 1, 15, "Al pagamento", null, null));
    btn_vett.put("pagamfine_clr",  new MyButton(pnl_vett.get("pagamfine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("pagamfine", new MyTextField(pnl_vett.get("pagamfine"), 10, "W010", null));
    btn_vett.put("pagamfine", new MyButton(pnl_vett.get("pagamfine"), 0, 0, null, null, "Lista", 10));
    lbl_pagamfine_des = new MyLabel(pnl_vett.get("pagamfine"), 1, 30, "", null, Globs.LBL_BORD_1);
    // preparazione del pulsante per l'azzeramento dei filtri sul pagamento
    btn_vett.get("pagamfine_clr").setFilterClear(context, txt_vett.get("pagaminiz"), txt_vett.get("pagamfine"), null, null, null, null);

    // panel vettori ******************************************************************************************************
    pnl_vett.put("pnl_vettori", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    pnl_vett.get("pnl_vettori").setLayout(new BoxLayout(pnl_vett.get("pnl_vettori"), BoxLayout.LINE_AXIS));

    // vettore_1
    pnl_vett.put("pnl_vettore_1",new MyPanel(pnl_vett.get("pnl_vettori"),null,"Vettore 1"));
    pnl_vett.get("pnl_vettore_1").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_1"), BoxLayout.PAGE_AXIS));
    // vettore_1 iniziale
    pnl_vett.put("vettore_1_iniz", new MyPanel(pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("vettore_1_iniz", new MyLabel(pnl_vett.get("vettore_1_iniz"), 1, 15, "Dal vettore", null, null));
    btn_vett.put("vettore_1_lis",  new MyButton(pnl_vett.get("vettore_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    // Carrier codes live in the general database, so this multi-select uses Globs.DB.CONN_DBGEN
    // instead of the form's company connection.
    btn_vett.get("vettore_1_lis").setFilterQuery(Globs.DB.CONN_DBGEN, gl, null, "tabvett", "vettore_1_lis");
    txt_vett.put("vettore_1_iniz", new MyTextField(pnl_vett.get("vettore_1_iniz"), 10, "W010", null));
    btn_vett.put("vettore_1_iniz", new MyButton(pnl_vett.get("vettore_1_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_vettore_1_iniz_des = new MyLabel(pnl_vett.get("vettore_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    // vettore_1 finale
    pnl_vett.put("vettore_1_fine", new MyPanel(pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("vettore_1_fine", new MyLabel(pnl_vett.get("vettore_1_fine"), 1, 15, "Al vettore", null, null));
    btn_vett.put("vettore_1_clr",  new MyButton(pnl_vett.get("vettore_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("vettore_1_fine", new MyTextField(pnl_vett.get("vettore_1_fine"), 10, "W010", null));
    btn_vett.put("vettore_1_fine", new MyButton(pnl_vett.get("vettore_1_fine"), 0, 0, null, null, "Lista", 10));
    lbl_vettore_1_fine_des = new MyLabel(pnl_vett.get("vettore_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
    // preparazione del pulsante per l'azzeramento dei filtri sul vettore
    btn_vett.get("vettore_1_clr").setFilterClear(context, txt_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_fine"), null, null, null, null);

    // vettore_2
    pnl_vett.put("pnl_vettore_2",new MyPanel(pnl_vett.get("pnl_vettori"),null,"Vettore 2"));
    pnl_vett.get("pnl_vettore_2").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_2"), BoxLayout.PAGE_AXIS));
    // vettore_2 iniziale
    pnl_vett.put("vettore_2_iniz", new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("vettore_2_iniz", new MyLabel(pnl_vett.get("vettore_2_iniz"), 1, 15, "Dal vettore", null, null));
    btn_vett.put("vettore_2_lis",  new MyButton(pnl_vett.get("vettore_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("vettore_2_lis").setFilterQuery(Globs.DB.CONN_DBGEN, gl, null, "tabvett", "vettore_2_lis");
    txt_vett.put("vettore_2_iniz", new MyTextField(pnl_vett.get("vettore_2_iniz"), 10, "W010", null));
    btn_vett.put("vettore_2_iniz", new MyButton(pnl_vett.get("vettore_2_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_vettore_2_iniz_des = new MyLabel(pnl_vett.get("vettore_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    // vettore_2 finale
    pnl_vett.put("vettore_2_fine", new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("vettore_2_fine", new MyLabel(pnl_vett.get("vettore_2_fine"), 1, 15, "Al vettore", null, null));
    btn_vett.put("vettore_2_clr",  new MyButton(pnl_vett.get("vettore_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("vettore_2_fine", new MyTextField(pnl_vett.get("vettore_2_fine"), 10, "W010", null));
    btn_vett.put("vettore_2_fine", new MyButton(pnl_vett.get("vettore_2_fine"), 0, 0, null, null, "Lista", 10));
    lbl_vettore_2_fine_des = new MyLabel(pnl_vett.get("vettore_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
    // preparazione del pulsante per l'azzeramento dei filtri sul vettore
    btn_vett.get("vettore_2_clr").setFilterClear(context, txt_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_fine"), null, null, null, null);

    // tab 2 **************************************************************************************
    panel_tab2.add(Box.createRigidArea(new Dimension(0,20)));
    MyPanel panel_dati_tab2 = new MyPanel(panel_tab2,null,null);
    panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2, BoxLayout.PAGE_AXIS));

    // lista di selezione
    pnl_vett.put("listasel",new MyPanel(panel_dati_tab2,null,"Lista di selezione"));
    pnl_vett.get("listasel").setLayout(new BoxLayout(pnl_vett.get("listasel"), BoxLayout.PAGE_AXIS));

    // preparazione del panel in cui inserire la table della lista di selezione
    int btn_height = 18, btn_width = 18;
    MyPanel panel_tastilista = new MyPanel(pnl_vett.get("listasel"), null, null);
    panel_tastilista.setLayout(new BoxLayout(panel_tastilista, BoxLayout.LINE_AXIS));
    MyPanel panel_tasti_sx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    // Opens the movements of the selected row. The double-click handler triggers it through
    // doClick.
    btn_tablesel_lis  = new MyButton(panel_tasti_sx,btn_height,btn_width,"binocolo.png",null,"Visualizza i movimenti contabili del dato selezionato",30);
    btn_tablesel_lis.setFocusable(false);
    MyPanel panel_tasti_dx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
    // Starts checked, so by default no table selection restricts the filter.
    chk_vett.put("allselect", new MyCheckBox(panel_tasti_dx, 1, 25, "Seleziona Tutti", true));
    MyPanel panel_tastiorig_dx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
    btn_vett.put("table_aggiorna", new MyButton(panel_tastiorig_dx, 1, 15, "sync.png", "Aggiorna", "Aggiorna gli elementi della lista.", 0));
    btn_vett.get("table_aggiorna").setFocusable(false);

    // predispongo la ListParams
    ListParams lp_table_sel = new ListParams(null);
    lp_table_sel.PRG_NAME            = progname;
    lp_table_sel.LISTNAME            = "table_sel";
    lp_table_sel.LARGCOLS            = new Integer[] {80, 80, 300};
    lp_table_sel.NAME_COLS           = new String[]  {"Tipo", "Codice", "Ragione sociale"};
    lp_table_sel.DATA_COLS           = new String[]  {"clifor_codetype", "clifor_code", "clifor_ragsoc"};
    lp_table_sel.ABIL_COLS           = new Boolean[] {false, false, false};

    // The model must be created after the table. Its constructor installs itself and a new column
    // model on the table.
    table_sel = new MyTableInput(gl, gc, lp_table_sel);
    table_sel_model = new MyTableSelModel(table_sel);
    // Multiple intervals are allowed, so setta_filtri can OR together any set of selected rows.
    table_sel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION); 
    
    JScrollPane panel_scroll_table = new JScrollPane(table_sel);
    panel_scroll_table.setPreferredSize(new Dimension(500, 300));
    pnl_vett.get("listasel").add(panel_scroll_table);

    // predispongo il panel per la parte della lista di selezione
    MyPanel panel_fondolista = new MyPanel(pnl_vett.get("listasel"), null, null);
    panel_fondolista.setLayout(new BoxLayout(panel_fondolista, BoxLayout.LINE_AXIS));

    MyPanel panel_infolista = new MyPanel(panel_fondolista, new FlowLayout(FlowLayout.LEFT, 5, 5),null);
    // Rewritten by the table loader's done method with the number of loaded rows.
    lbl_countlista = new MyLabel(panel_infolista, 1, 0, "Totale records: ", null, null);
  }

  /**
   * Esegue la routine di chiusura del form
   */
  @Override
  public void finalize() {
    // Closing is refused while the toolbar exit button is disabled. Otherwise the form leaves its
    // dialog or tab, finalizes the toolbar, releases the connection, and clears context and
    // baseform.
    if    (!baseform.getToolBar().btntb_exit.isEnabled())
      return;

    System.out.println("Uscita " + gl.applic);

    // A dialog-hosted form is disposed. A tab-hosted form is removed from Main.tabprog.
    if (context.getTopLevelAncestor() instanceof JDialog)
      ((JDialog)context.getTopLevelAncestor()).dispose();
    else
      Main.tabprog.remove(context);

    baseform.getToolBar().finalize();
    Globs.DB.disconnetti(conn, false);
    context = null;
    baseform = null;
  }


  /**
   * Handles toolbar buttons. The progext button opens the maintenance program that matches the
   * focused field, and every other button goes to the toolbar's esegui.
   */
  private class TBListener implements ActionListener {

    public void actionPerformed(ActionEvent evt) {
      if (evt.getSource() == baseform.getToolBar().btntb_progext) {
        if (getCompFocus() == txt_vett.get("regdateiniz")) {
          MyClassLoader.execPrg(context, "con0000", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("regdatefine")) {
          MyClassLoader.execPrg(context, "con0000", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("regnuminiz")) {
          MyClassLoader.execPrg(context, "con0000", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("regnumfine")) {
          MyClassLoader.execPrg(context, "con0000", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("clifor_iniz")
            || getCompFocus() == txt_vett.get("clifor_fine")) {
          // The two subject codes open different programs for customers and suppliers. In
          // chart-of-accounts mode these fields open nothing.
          if (cmb_vett.get("tipoconto").getSelectedIndex() == 0) {
            MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
          } else if (cmb_vett.get("tipoconto").getSelectedIndex() == 1) {
            MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
          }
        } else if (getCompFocus() == txt_vett.get("clifor_mm")
            || getCompFocus() == txt_vett.get("clifor_cc")
            || getCompFocus() == txt_vett.get("pconti_mm_iniz")
            || getCompFocus() == txt_vett.get("pconti_cc_iniz")
            || getCompFocus() == txt_vett.get("pconti_ss_iniz")
            || getCompFocus() == txt_vett.get("pconti_mm_fine")
            || getCompFocus() == txt_vett.get("pconti_cc_fine")
            || getCompFocus() == txt_vett.get("pconti_ss_fine")) {
          // Any mastro, conto or sottoconto field, in the subject or the account panel, opens
          // ges1400.
          MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("categ_1_iniz")) {
          MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("categ_1_fine")) {
          MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("categ_2_iniz")) {
          MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("categ_2_fine")) {
          MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("gruppo_1_iniz")) {
          MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("gruppo_1_fine")) {
          MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("gruppo_2_iniz")) {
          MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("gruppo_2_fine")) {
          MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("zona_1_iniz")) {
          MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("zona_1_fine")) {
          MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("zona_2_iniz")) {
          MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("zona_2_fine")) {
          MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("agenteiniz")) {
          MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("agentefine")) {
          MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("pagaminiz")) {
          MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("pagamfine")) {
          MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("vettore_1_iniz")) {
          MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("vettore_1_fine")) {
          MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("vettore_2_iniz")) {
          MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("vettore_2_fine")) {
          MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
        }
        // Focus returns to the field that opened the program.
        getCompFocus().requestFocusInWindow();
      } // btn esterno
      else {
        // The toolbar receives this form, its connection, the pressed button and the program name
        // to run its standard action.
        baseform
            .getToolBar().esegui(con2100.this, conn, (JButton) evt.getSource(), progname);
      }
    }
  }
	
	
	
	/**
	 * Read-only table model for the selection list. Rows are MyHashMaps keyed by the DATA_COLS
	 * names, and the column definitions switch between subject and account layouts in init. The
	 * loaded rows also feed setta_filtri's OR group and the movements dialog.
	 */
	class MyTableSelModel extends AbstractTableModel {

	    private static final long serialVersionUID = 1L;
		/**
		 * The loader stops once this many rows are in VETT.
		 */
		private static final int ROW_LIMIT = 2000;
	    private MyTableInput TABLE = null;
	    
	    /**
	     * Replaced by a new list on every reload.
	     */
	    public ArrayList<MyHashMap> VETT = new ArrayList<MyHashMap>();
	    
	    /**
	     * Installs this model and a new column model on the given table, then builds columns from
	     * the model. The table must not be null.
	     */
	    public MyTableSelModel(MyTableInput table) {	
	    	this.TABLE = table;
	    	if (TABLE != null) TABLE.setModel(this);
	    	
			table_sel_model_col = new MyTableInputColumns();
			TABLE.setColumnModel(table_sel_model_col);

			TABLE.createDefaultColumnsFromModel();
	    }

	    /**
	     * Reloads when forced, or when the freshly built WHERE differs from OLD_WHERE. Column
	     * definitions are reset on every call, even when no reload follows.
	     */
	    public void init(boolean force_refresh) {
	    	if (cmb_vett.get("tipoconto").getSelectedIndex() != 2) {
				TABLE.lp.LARGCOLS = new Integer[] {60,60,70,300};
				TABLE.lp.NAME_COLS = new String[] {"Mastro","Conto","Codice","Ragione sociale"};        	
				TABLE.lp.DATA_COLS = new String[] {"clifor_mastro","clifor_conto","clifor_code","clifor_ragsoc"};        	
				TABLE.lp.ABIL_COLS = new Boolean[] {false,false,false,false};
	    	} else {
				TABLE.lp.LARGCOLS = new Integer[] {60,60,70,300};
				TABLE.lp.NAME_COLS = new String[] {"Mastro","Conto","Sottoconto","Descrizione"};        	
				TABLE.lp.DATA_COLS = new String[] {"pconti_mastro","pconti_conto","pconti_sottoconto","pconti_descript"};        	
				TABLE.lp.ABIL_COLS = new Boolean[] {false,false,false,false};
	    	}
	    	
	    	// The structure change must come first, so the column model holds the new columns
	    	// before sizeColumns indexes LARGCOLS by position.
	    	super.fireTableStructureChanged();
	    	sizeColumns();
	    	// The filter is rebuilt before the comparison, so WHERE reflects the current form
	    	// state.
	    	setta_filtri(null);
	    	
			// A forced reload leaves OLD_WHERE unchanged. Only the change-driven path records the
			// filter it loaded with.
			if (force_refresh) { //Se il Refresh è forzato, devo forzare l'aggiornamento 
				addRows();
			} else {
				if (!OLD_WHERE.equalsIgnoreCase(WHERE)) {
					OLD_WHERE = WHERE;
					addRows();										
				}
			}
	    }
	    //Setta le larghezze delle varie colonne
	    public void sizeColumns() {
			// Each column's minimum, current and preferred widths are all set from LARGCOLS, so
			// LARGCOLS needs at least as many entries as there are columns.
			for (int x=0; x<TABLE.getColumnModel().getColumnCount();x++) {
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
		        TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
	    }
        @Override
        public int getColumnCount() {
        	// With no column names, the table shows zero columns.
        	return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
        }
        @Override
        public int getRowCount() {
        	return VETT == null ? 0 : VETT.size();
        }
        //Restiruisce l'indice della colonna in base al nome della colonna del DATABASE
        public Integer getColIndexView(String columnName) {
        	int columnIndex = -1;
        	
    		// The database column name is resolved to its model index, and the column model then
    		// maps that to its view position.
    		columnIndex = table_sel_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(getColIndex(columnName)), true);
        	
        	return columnIndex;
        }
        //Restiruisce l'indice della colonna in base al nome della colonna del DATABASE
        public Integer getColIndex(String columnName) {
        	int columnIndex = -1;

			// Linear scan over DATA_COLS, returning the first match or -1.
			for (int x=0; x < TABLE.lp.DATA_COLS.length;x++) {
				if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}

        	return columnIndex;
        }
        //Restituisce il nome della colonna in base all'indice della JTABLE
        public String getColName(int columnIndex) {
        	// Out-of-range indexes return "". getValueAt then looks up that key and gets null.
        	if ((columnIndex >= 0) && (columnIndex < TABLE.lp.DATA_COLS.length))
        		return TABLE.lp.DATA_COLS[columnIndex];
        	else 
        		return "";
        }
        //Restiruisce il tipo di classe a seconda cell'indice colonna
        @Override
        public Class getColumnClass(int columnIndex) {
        if (VETT == null)
        	return Object.class;
        	
        // The class is taken from the first row's value for the column. For example, clifor_code
        // stored as Integer reports Integer.class. With no rows, a missing key or a null value,
        // Object is returned.
        if (VETT.size() > 0 ? VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex]) : false) {
        	if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) 
        		return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
        	else 	
        		return Object.class;
        }
        return Object.class;
        }
        //Restituisce il Nome della colonna (HEADER)
        @Override
        public String getColumnName(int columnIndex) {
            return TABLE.lp.NAME_COLS[columnIndex];
        }

        /**
         * Rows or columns out of range are ignored. Otherwise the single cell is selected and
         * scrolled into view.
         */
        public void setSelectedCell(int row, int col, boolean focustable) {
        	if (row < 0 || row >= TABLE.getRowCount()) return;
        	if (col < 0 || col >= TABLE.getColumnCount()) return;

        	if (focustable) TABLE.requestFocusInWindow();
        	TABLE.setRowSelectionInterval(row, row); 
        	TABLE.setColumnSelectionInterval(col, col); 
        	TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));  		
        }
        //Cerca il testo a partire dalla riga successiva a quella selezionata, ricominciando dall'inizio
    	public void searchText(String text) {
    		// The search starts at the row after the selected one and wraps to row 0. With no
    		// selection the index goes from -1 to 0 and then to 1, so row 0 is checked last.
    		if (TABLE.getRowCount() == 0) return;
    		
        	boolean trovato = false;
        	int rowIndex = TABLE.getSelectedRow();
        	if (rowIndex == -1) rowIndex = 0;
        	if (rowIndex + 1 < TABLE.getRowCount())
        		rowIndex++;
        	else
        		rowIndex = 0;

    		int findrow = rowIndex, findcol = 0;
        	
    		while (!trovato) {
            	for (findcol = 0; findcol < TABLE.getColumnCount();findcol++) {
            		String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
            		if (strtable != null) {
            	    	// The text is quoted as a literal and matched case-insensitively (flag 2
            	    	// is Pattern.CASE_INSENSITIVE) anywhere in the cell's string form.
            	    	if (Pattern.compile(Pattern.quote(text), 2).matcher(strtable).find()) {
            	    		trovato = true; 
                			break;
            	    	}
            		}
            	}
                if (trovato) {
                	setSelectedCell(findrow, findcol, false);
                	return;
                }
                // After the last row the search wraps to 0 and stops once it returns to the
                // starting row. For example, with 5 rows and row 4 selected, it starts at 0 and
                // ends without a match when it comes back to 0.
                findrow++;
            	if (findrow == TABLE.getRowCount()) findrow = 0;
            	if (findrow == rowIndex) return;
    		}
        }
    	//Restituisce la riga intera 
    	public MyHashMap getRowAt(int rowIndex) {
    		// Indexes past the end return null instead of throwing.
    		if (VETT == null || rowIndex >= VETT.size()) return null;

    		return VETT.get(rowIndex);
    	}
    	//Mostra/restituisce il contenuto della riga/colonna
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
        	Object ret = null;
        	if (VETT == null || VETT.size() == 0) return ret;
        	
        	// Cells are read from the row map by the column's DATA_COLS name.
        	ret = VETT.get(rowIndex).get(getColName(columnIndex)); 
        	return ret;
        }
        //Setta il valore di una riga/colonna
        @Override
	    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        	// The map is updated only when the row exists. The update event is fired either way.
        	// The table is read-only, so this is reached only through direct calls.
        	if (rowIndex < VETT.size())	VETT.get(rowIndex).put(getColName(columnIndex), aValue);        	
     	    super.fireTableRowsUpdated(rowIndex, rowIndex);
        }

        //Carica i dati nella tabella
		public void addRows() {
			// The old rows are dropped before the query starts, so the table is empty while the
			// worker runs.
			delAllRow();
			baseform.progress.init(0,100,0,true);
			// Loads the table off the event thread. It runs the coordi query with the current
			// WHERE and ordering, maps each result row to a table row, and then refreshes the view
			// in done.
			class MyTask extends SwingWorker<Object, Object> {
	            private String query = "";
	            private String ret = Globs.RET_OK;
	            private DatabaseActions tab = null;
	            private ResultSet rs = null;
				@Override
				protected String doInBackground() {
					//Costruisco la query da SELEZIONARE
	                @SuppressWarnings("unchecked")
					ArrayList<String> fixcols = new ArrayList();
	                fixcols.add("*");
	            	
	                // Same ordering as the print, so the list and the printout agree.
	                String orderby = getOrderByCol();

	                String groupby = null;
	                String join_agg = "";
	                String tabname = "movcon";
	                // Period mode groups movements per subject or per account, so each distinct
	                // subject or account appears as one row.
	                if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
		            	if (cmb_vett.get("tipoconto").getSelectedIndex() != 2) {
		            		join_agg = " LEFT JOIN clifor ON clifor_code = movcon_sottoconto AND clifor_codetype = "+cmb_vett.get("tipoconto").getSelectedIndex();
		            		groupby = "movcon_tipoconto,movcon_sottoconto";
		            	} else {
		            		join_agg = " LEFT JOIN pconti ON pconti_mastro = movcon_mastro AND pconti_conto = movcon_conto AND pconti_sottoconto = movcon_sottoconto";
		            		groupby = "movcon_tipoconto,movcon_mastro,movcon_conto,movcon_sottoconto";
		            	}
	                } 
	                // Progressive mode reads clifor or pconti directly, with no join or grouping.
	                if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
		            	if (cmb_vett.get("tipoconto").getSelectedIndex() != 2) {
		            		tabname = "clifor";
		            	} else {
		            		tabname = "pconti";	            		
		            	}
	                }
	
	                query =  Coordi.getQuery(null, baseform.getToolBar().coordi_code, gl.applic, tabname, fixcols, join_agg, WHERE, groupby, orderby);

					setMessage(1, "Esecuzione Query...");
                	
                	
					//Faccio su MOVMAG
	                tab = new DatabaseActions(context, conn, "movmag", gl.applic, true, false, false);

					//Imposto Thread per interromperlo
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);
					
					// Same cancel handling as the print task, but it cancels tab.ps_query, the
					// statement behind selectQuery.
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel())  return;

							final Object[] opt = {"    Si    ", "    No    "};
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != 0) return;

							baseform.progress.btn_annulla.removeActionListener(this);
							
							baseform.progress.setCancel(true);
							try {
								tab.ps_query.cancel();
								ret = Globs.RET_CANCEL;
			                } catch (SQLException ex) {
			                	Globs.gest_errore(null, ex, true, false);
			                }								
						}
					});

	                // The query runs on a separate thread and this worker waits for it, leaving
	                // the event thread free for the cancel button.
	                Thread t = new Thread(new Runnable() {
	                    @Override
	                    public void run(){
	                    	rs = tab.selectQuery(query);
	                    }
	                });	
	                t.start();
	                
	                try {
						t.join();
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					
	                // A cancel or a null result ends the load before any row is read.
	                if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
	                if (rs == null) return Globs.RET_NODATA;	               	                
	                
					try {
						rs.first();
						MyHashMap row = null;
						while (!rs.isAfterLast()) {
							//Salto i conti con dare uguale ad avere
				        	if (!chk_vett.get("zeromov").isSelected()) {
				        		if (cmb_vett.get("tipoconto").getSelectedIndex() != 2) {
				        			if (rs.getDouble("clifor_prgdare") == rs.getDouble("clifor_prgavere")) { rs.next(); continue; }
				        		} else {
				        			if (rs.getDouble("pconti_prgdare") == rs.getDouble("pconti_prgavere")) { rs.next(); continue; }
				        		}
				        	}
				        		
							row = new MyHashMap();

			        		//Aggiungo ogni colonna che c'è dentro la rappresentazione tabellare
			        		if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
			            		if (cmb_vett.get("tipoconto").getSelectedIndex() != 2) {
									row.put("clifor_mastro", rs.getInt("movcon_mastro"));
									row.put("clifor_conto", rs.getInt("movcon_conto"));
									row.put("clifor_code", rs.getInt("movcon_sottoconto"));
									row.put("clifor_ragsoc", rs.getString("movcon_descsottoconto"));
			            		} else {
			            			row.put("pconti_mastro", rs.getInt("movcon_mastro"));
									row.put("pconti_conto", rs.getInt("movcon_conto"));
									row.put("pconti_sottoconto", rs.getInt("movcon_sottoconto"));
									row.put("pconti_descript", rs.getString("movcon_descsottoconto"));
			            		}
			        		} else {
			        			if (cmb_vett.get("tipoconto").getSelectedIndex() != 2) {
									row.put("clifor_mastro", rs.getInt("clifor_mastro"));
									row.put("clifor_conto", rs.getInt("clifor_conto"));
									row.put("clifor_code", rs.getInt("clifor_code"));
									row.put("clifor_ragsoc", rs.getString("clifor_ragsoc"));
			        			} else {
									row.put("pconti_mastro", rs.getInt("pconti_mastro"));
									row.put("pconti_conto", rs.getInt("pconti_conto"));
									row.put("pconti_sottoconto", rs.getInt("pconti_sottoconto"));
									row.put("pconti_descript", rs.getString("pconti_descript"));
			        			}
			        		}
			        		// A row equal to one already in VETT is not added again.
			        		if (!VETT.contains(row)) VETT.add(row);
			        		// Loading stops at ROW_LIMIT rows even when more match the filter.
			        		if (VETT.size() == ROW_LIMIT) break; //Per evitare di esasperare la memoria
							rs.next();
						}
						
	                } catch (SQLException e) {
						Globs.gest_errore(context, e, true, false);
	                } finally {
	                	// The result set and the DatabaseActions are closed whether the loop ends
	                	// normally or fails.
	                	try {
			        		if (rs != null ) rs.close();
				        	if (tab != null) tab.close();
						} catch (SQLException e) {
							Globs.gest_errore(context, e, true, false);
						}
	                }

	                return ret;
				}

				@Override
	            protected void done() {
					// Runs on the event thread: closes the progress bar, notifies the table,
					// selects every row through setAllDocs(true), and shows the row count.
					setMessage(3, null);					
					String ret = "";
	                try {
	                	//Aspetto il completamento e ottengo il risultato        	
	                	ret = (String) this.get();
	                
	                	if (VETT == null) VETT = new ArrayList<MyHashMap>();                
	                	// VETT is never null at this point, so the view always gets a valid,
	                	// possibly empty, list.
	                	fireTableDataChanged();

	                	setAllDocs(true);
	                	
	                	lbl_countlista.setText("Totale records visualizzati: "+VETT.size());
	                	    
	                } catch (InterruptedException e) {
						Globs.gest_errore(context, e, true, false);
	                } catch (ExecutionException e) {
						Globs.gest_errore(context, e, true, false);
	                } catch (IllegalArgumentException e) {
	                	Globs.gest_errore(context, e, true, false);
	                }
	            }
				/**
				 * Same message modes as the print task: 0 to 2 are message slots and 3 closes the
				 * progress bar.
				 */
				public void setMessage(int mode, String message) {
					switch (mode) {
					case 0: 
						baseform.progress.setmex(0, message);
						break;
					case 1:
						baseform.progress.setmex(1, message);
						break;
					case 2:
						baseform.progress.setmex(2, message);
						break;
					case 3:
						baseform.progress.finish();
						break;					
					}						
				}															
			}

			// Execution is scheduled on the event thread, and addRows returns before any row is
			// loaded.
			final MyTask task = new MyTask();
			SwingUtilities.invokeLater(new Runnable() {
			    @Override
			    public void run() {
			    	task.execute();
			    }
			}); 
		}
		/**
		 * A null index signals rows inserted from 0 to the current size. Otherwise it signals that
		 * single row as updated.
		 */
		public void addRow(Integer numrow) {
			if (numrow == null) {
				super.fireTableRowsInserted(0, VETT.size());
			} else {
			    super.fireTableRowsUpdated(numrow, numrow);
			}	
		}
		public void dupRow() {
			//La Possibilità di ininserire righe, in una tabella di gestione sottoconti non esiste
		}
		public void delRow(int rowIndex) {
			//La Possibilità di eliminare righe, in una tabella di gestione sottoconti non esiste
		}
		/**
		 * Replaces the row list before a reload, then fires a deletion event.
		 */
		public void delAllRow() {
			VETT = new ArrayList<MyHashMap>();
			super.fireTableRowsDeleted(0, TABLE.getRowCount());				
		}
	    //Indica quali celle sono editabili
	    public boolean isCellEditable(int rowIndex, int columnIndex) {
	        // Every cell is read-only, so selection is the only way to interact with the list.
	        return false;
	    }
	}
}
