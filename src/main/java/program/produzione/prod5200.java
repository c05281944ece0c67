/*
 * Builds a report on production lots. The user sets ranges on lot number, opening date, lot state,
 * product family, finished product and product master fields, and printing turns them into a SQL
 * filter, runs the layout query and writes one section per lot. The constructor opens the company
 * database connection, builds the tabbed filter form, wires the lookup buttons and loads default
 * dates, and leaving a code field refreshes the description beside it. stampa checks the dates,
 * prepares a Print_Export and starts a SwingWorker that reads each lot's raw material, finished
 * product and cost rows into named value maps, which setta_dati copies into the export's field
 * maps. Text and HTML exports write the raw query columns instead, and done() closes the document
 * with the worker's return code.
 */
package program.produzione;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.TitledBorder;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.aziendali.Catprod;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.aziendali.Grpprod;
import program.db.aziendali.Prodcosti;
import program.db.aziendali.Prodmov;
import program.db.aziendali.Prodsctec;
import program.db.aziendali.Prodtes;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabprovv;
import program.db.aziendali.Tabscon;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.RicAvanz;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * Screen class run by the launcher through Application; the component maps lbl_vett, txt_vett,
 * btn_vett, cmb_vett and pnl_vett, as well as context, gl and gc, are not declared here and come
 * from Application, and every method of this class reads and writes them by string key.
 */
public class prod5200 extends Application {
	private static final long serialVersionUID = 1L;

	/**
	 * Program code passed to the form, to the toolbar's esegui and to each DatabaseActions the
	 * report creates.
	 */
	private String progname = "prod5200";

	/**
	 * Table name used only by the DatabaseActions created in the tipostampa 1 branch of the report
	 * loop.
	 */
	private String tablename = "prodmov";

	// variabili
	public Connection conn = null;
	/**
	 * One listener instance shared by all data fields through baseform.setDatiFocus; on focus loss
	 * it asks settaText to refresh the description of the field that was left.
	 */
	private MyFocusListener focusListener = new MyFocusListener();

	/**
	 * SQL filter rebuilt from scratch by each setta_filtri call and read by the print task when it
	 * builds the layout query; since setta_filtri always appends the phase 1 condition, after a
	 * call it always starts with " WHERE".
	 */
	private String WHERE = null;

	/**
	 * Description labels for the product master ranges are kept in fields rather than in lbl_vett,
	 * so the loops in settaStato never enable or disable them; settaText and settaeventi pass them
	 * directly to the lookup helpers.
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
	/**
	 * Advanced search panel on prodmov built on the third tab; setta_filtri appends its condition
	 * text to WHERE and settaPredef empties it.
	 */
	private RicAvanz ricavanz = null;

	// vettori ed hashmap
	private String ORDERBY_ITEMS[] = {"Codice prodotto"};

	/**
	 * Form frame created in initialize; it owns the toolbar, the tab panels, the progress dialog
	 * and the stato_dati flag read by settaStato, so every method that touches it must run after
	 * initialize.
	 */
	public Lis_Form baseform = null;

	/**
	 * Export created anew by each stampa call; the task stores the lot result set in its rs_dati,
	 * and every helper of the task reads the current row of that cursor as the current lot.
	 */
	private Print_Export export = null;



	private void esempio() {


	}

	// costruttore - passo il Gest_Lancio
	public prod5200(Gest_Lancio gl, String parameters) {
		// connessione al db
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// When no connection can be opened the constructor shows an error and stops here, so no
		// form, listeners or defaults are built and conn stays null.
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}

		this.gl = gl;
		gc = new Gest_Color(gl.applic);

		// The order of these calls matters: initialize creates baseform and all the components,
		// gc.setComponents and settaeventi need those components, and settaPredef writes into the
		// date fields and clears the advanced search panel built by initialize.
		initialize();
		gc.setComponents(this);

		settaeventi();
		settaPredef();

	}

	/**
	 * Resets the form to its start state: the opening date range becomes the first day of the
	 * current month through today, so on the 17th of a month the range runs from the 1st to the
	 * 17th. It then reapplies the no-print mode, lets Gest_Lancio restore its key data with
	 * OPT_NULL and empties the advanced search condition.
	 */
	public void settaPredef() {

		// prendo il primo giorno del mese corrente
		Calendar dtcurr = Calendar.getInstance();
		// Setting only the day of month keeps the current month and year, which gives the first
		// day of the current month.
		dtcurr.set(Calendar.DAY_OF_MONTH, 1);
		String dtlottoapert_iniz = Globs.calendartochar(dtcurr, Globs.DATE_DBS, Globs.TYPE_DATE);

		String dtlottoapert_fine = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, true);

		// Only visible date fields receive a default, so a hidden field keeps its text and, if
		// empty, adds no condition in setta_filtri.
		if (txt_vett.get("dtlottoapert_iniz").isVisible())
			txt_vett.get("dtlottoapert_iniz").setMyText(dtlottoapert_iniz);
		if (txt_vett.get("dtlottoapert_fine").isVisible())
			txt_vett.get("dtlottoapert_fine").setMyText(dtlottoapert_fine);

		// settacampi must run after the dates are set, since on success it reloads all
		// descriptions with settaText(null).
		settacampi(Globs.MODE_NOPRINT, true);
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett,
				pnl_vett);

		// pulisco il campo where di ricerca avanzata
		if (ricavanz != null)
			ricavanz.clearWhere();
	}

	/**
	 * Returns the ORDER BY column list for the layout query: index 0, the only entry of
	 * ORDERBY_ITEMS, sorts by lot number and then by opening date; any other index yields an empty
	 * string, which Coordi.getQuery receives as is.
	 */
	public String getOrderByCol() {
		String col = "";
		// ordinamento
		if (cmb_vett.get("printorder").getSelectedIndex() == 0) {
			col = "prodtes_numlotto,prodtes_dtlottoapert";
		}
		return col;
	}

	/**
	 * Mirrors baseform.stato_dati onto every label, text field, button and combo stored in the
	 * maps, then calls Gest_Lancio with OPT_STATE after the general enabling, so its settings are
	 * applied last and override the loop for the keys it handles.
	 */
	public void settaStato() {
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett,
				pnl_vett);
	}

	// rilegge le descrizioni dei codici associati a textbox
	public void settaText(Component comp) {
		// prodotto iniziale
		if (comp == null
				|| (comp.equals(txt_vett.get("profincode_iniz")) && txt_vett.get("profincode_iniz").isTextChanged())) {
			// With comp null every pair below is looked up again, as settacampi does after a mode
			// change; with a component only the matching field is refreshed and only when its text
			// changed, so tabbing through untouched fields runs no queries. Each lookup fills the
			// description label beside the code from the record found.
			Anapro.findrecord_obj(conn, txt_vett.get("profincode_iniz"), lbl_vett.get("profincode_iniz_des"),
					Globs.STR_CAMPOINIZ);
		}
		// prodotto fine
		if (comp == null
				|| (comp.equals(txt_vett.get("profincode_fine")) && txt_vett.get("profincode_fine").isTextChanged())) {
			Anapro.findrecord_obj(conn, txt_vett.get("profincode_fine"), lbl_vett.get("profincode_fine_des"),
					Globs.STR_CAMPOFINE);
		}

		// famiglia iniziale
		if (comp == null || (comp.equals(txt_vett.get("famigliacode_iniz"))
				&& txt_vett.get("famigliacode_iniz").isTextChanged())) {
			// Family codes are looked up in the same product master as finished products, through
			// Anapro, since families are product records filtered by model.
			Anapro.findrecord_obj(conn, txt_vett.get("famigliacode_iniz"), lbl_vett.get("famigliacode_iniz_des"),
					Globs.STR_CAMPOINIZ);
		}
		// famiglia fine
		if (comp == null || (comp.equals(txt_vett.get("famigliacode_fine"))
				&& txt_vett.get("famigliacode_fine").isTextChanged())) {
			Anapro.findrecord_obj(conn, txt_vett.get("famigliacode_fine"), lbl_vett.get("famigliacode_fine_des"),
					Globs.STR_CAMPOFINE);
		}

		// categoria 1 iniziale
		if (comp == null
				|| (comp.equals(txt_vett.get("catpro_1_iniz")) && txt_vett.get("catpro_1_iniz").isTextChanged())) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_iniz"), lbl_catpro_1_iniz_des, Globs.STR_CAMPOINIZ);
		}
		// categoria 1 fine
		if (comp == null
				|| (comp.equals(txt_vett.get("catpro_1_fine")) && txt_vett.get("catpro_1_fine").isTextChanged())) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_fine"), lbl_catpro_1_fine_des, Globs.STR_CAMPOFINE);
		}
		// categoria 2 iniziale
		if (comp == null
				|| (comp.equals(txt_vett.get("catpro_2_iniz")) && txt_vett.get("catpro_2_iniz").isTextChanged())) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_2_iniz"), lbl_catpro_2_iniz_des, Globs.STR_CAMPOINIZ);
		}
		// categoria 2 fine
		if (comp == null
				|| (comp.equals(txt_vett.get("catpro_2_fine")) && txt_vett.get("catpro_2_fine").isTextChanged())) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_2_fine"), lbl_catpro_2_fine_des, Globs.STR_CAMPOFINE);
		}
		// categoria 3 iniziale
		if (comp == null
				|| (comp.equals(txt_vett.get("catpro_3_iniz")) && txt_vett.get("catpro_3_iniz").isTextChanged())) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_3_iniz"), lbl_catpro_3_iniz_des, Globs.STR_CAMPOINIZ);
		}
		// categoria 3 fine
		if (comp == null
				|| (comp.equals(txt_vett.get("catpro_3_fine")) && txt_vett.get("catpro_3_fine").isTextChanged())) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_3_fine"), lbl_catpro_3_fine_des, Globs.STR_CAMPOFINE);
		}
		// gruppo prodotto iniziale
		if (comp == null
				|| (comp.equals(txt_vett.get("gruppo_pro_iniz")) && txt_vett.get("gruppo_pro_iniz").isTextChanged())) {
			Grpprod.findrecord_obj(conn, txt_vett.get("gruppo_pro_iniz"), lbl_gruppo_pro_iniz_des, Globs.STR_CAMPOINIZ);
		}
		// gruppo prodotto fine
		if (comp == null
				|| (comp.equals(txt_vett.get("gruppo_pro_fine")) && txt_vett.get("gruppo_pro_fine").isTextChanged())) {
			Grpprod.findrecord_obj(conn, txt_vett.get("gruppo_pro_fine"), lbl_gruppo_pro_fine_des, Globs.STR_CAMPOFINE);
		}
		// fornitore abituale 1 iniziale
		if (comp == null || (comp.equals(txt_vett.get("fornabit_1_iniz")) && txt_vett.get("fornabit_1_iniz").isTextChanged())) {
			// Supplier lookups pass Clifor.TYPE_FOR so the code is searched among supplier records
			// rather than customers.
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"), lbl_fornabit_1_iniz_des, Globs.STR_CAMPOINIZ);
		}
		// fornitore abituale 1 fine
		if (comp == null || (comp.equals(txt_vett.get("fornabit_1_fine")) && txt_vett.get("fornabit_1_fine").isTextChanged())) {
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_fine"), lbl_fornabit_1_fine_des, Globs.STR_CAMPOFINE);
		}
		// fornitore abituale 2 iniziale
		if (comp == null || (comp.equals(txt_vett.get("fornabit_2_iniz")) && txt_vett.get("fornabit_2_iniz").isTextChanged())) {
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"), lbl_fornabit_2_iniz_des, Globs.STR_CAMPOINIZ);
		}
		// fornitore abituale 2 fine
		if (comp == null || (comp.equals(txt_vett.get("fornabit_2_fine")) && txt_vett.get("fornabit_2_fine").isTextChanged())) {
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"), lbl_fornabit_2_fine_des, Globs.STR_CAMPOFINE);
		}
		// sconto prodotto iniziale
		if (comp == null || (comp.equals(txt_vett.get("sconto_pro_iniz")) && txt_vett.get("sconto_pro_iniz").isTextChanged())) {
			// Discount lookups pass the product description type and no second code field (null),
			// while the commission lookups below pass the same text field twice.
			Tabscon.findrecord_obj(conn, Tabscon.TYPEDESC_PRO, txt_vett.get("sconto_pro_iniz"), null, lbl_sconto_pro_iniz_des, Globs.STR_CAMPOINIZ);
		}
		// sconto prodotto fine
		if (comp == null || (comp.equals(txt_vett.get("sconto_pro_fine")) && txt_vett.get("sconto_pro_fine").isTextChanged())) {
			Tabscon.findrecord_obj(conn, Tabscon.TYPEDESC_PRO, txt_vett.get("sconto_pro_fine"), null, lbl_sconto_pro_fine_des, Globs.STR_CAMPOFINE);
		}
		// provvigioni prodotto iniziale
		if (comp == null || (comp.equals(txt_vett.get("provv_pro_iniz")) && txt_vett.get("provv_pro_iniz").isTextChanged())) {
			Tabprovv.findrecord_obj(conn, Tabprovv.TYPEDESC_PRO, txt_vett.get("provv_pro_iniz"), txt_vett.get("provv_pro_iniz"), lbl_provv_pro_iniz_des, Globs.STR_CAMPOINIZ);
		}
		// provvigioni prodotto fine
		if (comp == null || (comp.equals(txt_vett.get("provv_pro_fine")) && txt_vett.get("provv_pro_fine").isTextChanged())) {
			Tabprovv.findrecord_obj(conn, Tabprovv.TYPEDESC_PRO, txt_vett.get("provv_pro_fine"), txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des, Globs.STR_CAMPOFINE);
		}
		// codice iva prodotto iniziale
		if (comp == null || (comp.equals(txt_vett.get("codiva_pro_iniz")) && txt_vett.get("codiva_pro_iniz").isTextChanged())) {
			Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_iniz"), lbl_codiva_pro_iniz_des, Globs.STR_CAMPOINIZ);
		}
		// codice iva prodotto fine
		if (comp == null || (comp.equals(txt_vett.get("codiva_pro_fine")) && txt_vett.get("codiva_pro_fine").isTextChanged())) {
			Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_fine"), lbl_codiva_pro_fine_des, Globs.STR_CAMPOFINE);
		}
	}

	// setta i campi a seconda del parametro mode (Browse/Insert/Variazione)
	public void settacampi(int openmode, boolean settaval) {
		// Returns early when the form does not exist yet or has been cleared by finalize, so the
		// method can be called at any time.
		if (baseform == null)
			return;

		// When setOpenMode reports false only the enabling is reapplied; descriptions are reloaded
		// with settaText(null) only when the mode change succeeds.
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret) {
			settaStato();
			return;
		}

		settaStato();
		settaText(null);
	}

	// controlli dati validi/obbligatori
	public Boolean checkChiavi() {

		// Accepts any key values, so only checkDati can stop a print.
		return true;
	}

	/**
	 * Both opening dates must parse and the start must not be after the end; equal dates pass, so
	 * a single day can be printed. On a failure it shows a warning, moves focus to the field to
	 * correct and returns false, which stampa treats as a stop before any export is created.
	 */
	public Boolean checkDati() {

		Calendar date1 = Globs.chartocalendar(txt_vett.get("dtlottoapert_iniz").getDateDB());
		Calendar date2 = Globs.chartocalendar(txt_vett.get("dtlottoapert_fine").getDateDB());

		// When both dates are invalid focus goes to the start date, because the start is tested
		// first.
		if (date1 == null || date2 == null) {
			Globs.mexbox(context, "Attenzione", "Data non valida!", JOptionPane.WARNING_MESSAGE);
			if (date1 == null)
				baseform.setFocus(txt_vett.get("dtlottoapert_iniz"));
			else
				baseform.setFocus(txt_vett.get("dtlottoapert_fine"));
			return false;
		} else {
			// Only a strictly later start is refused; Calendar.after is false for equal dates.
			if (date1.after(date2)) {
				Globs.mexbox(context, "Attenzione", "Data apertura lotto iniziale non può essere successiva alla data di apertura lotto finale!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("dtlottoapert_iniz"));
				return false;
			}
		}
		return true;
	}

	public String setta_filtri(ArrayList<String> sel_filters) {
		String tmp_where = "", ret_filters = "";
		// Resetting here keeps conditions from an earlier print out of the next one.
		WHERE = "";

		if (txt_vett.get("dtlottoapert_iniz").isVisible() && !txt_vett.get("dtlottoapert_iniz").getText().isEmpty()) {
			// Dates are written with getDateDB, the database form of the field, rather than the
			// displayed text.
			tmp_where = " @AND prodtes_dtlottoapert >= '" + txt_vett.get("dtlottoapert_iniz").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("dtlottoapert_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("dtlottoapert_fine").isVisible() && !txt_vett.get("dtlottoapert_fine").getText().isEmpty()) {
			tmp_where = " @AND prodtes_dtlottoapert <= '" + txt_vett.get("dtlottoapert_fine").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("dtlottoapert_fine"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("numlotto_iniz").isVisible() && !txt_vett.get("numlotto_iniz").getText().isEmpty()) {
			// Single quotes in typed codes are doubled so the value stays one SQL string literal:
			// AB'1 is written as 'AB''1'.
			tmp_where = " @AND prodtes_numlotto >= '" + txt_vett.get("numlotto_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("numlotto_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("numlotto_fine").isVisible() && !txt_vett.get("numlotto_fine").getText().isEmpty()) {
			tmp_where = " @AND prodtes_numlotto <= '" + txt_vett.get("numlotto_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("numlotto_fine"))
				ret_filters += tmp_where;
		}

		// stato lotto
		if (cmb_vett.get("lotto_stato").getSelectedIndex() > 0) {
			if (cmb_vett.get("lotto_stato").getSelectedIndex() == 1) {
				tmp_where = " @AND prodtes_dtlottochiusd = '" + Globs.DEF_DATE + "'";
			}
			else if (cmb_vett.get("lotto_stato").getSelectedIndex() == 2) {
				tmp_where = " @AND prodtes_dtlottochiusd <> '" + Globs.DEF_DATE + "'";
			}
			WHERE += tmp_where;
		}		
		
		// The family range filters the lot header's product code, prodtes_procode; the finished
		// product range of the first tab is not applied here but per lot in exist_prodfin and
		// scrivi_prodfin.
		if (txt_vett.get("famigliacode_iniz").isVisible() && !txt_vett.get("famigliacode_iniz").getText().isEmpty()) {
			tmp_where = " @AND prodtes_procode >= '" + txt_vett.get("famigliacode_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("famigliacode_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("famigliacode_fine").isVisible() && !txt_vett.get("famigliacode_fine").getText().isEmpty()) {
			tmp_where = " @AND prodtes_procode <= '" + txt_vett.get("famigliacode_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("famigliacode_fine"))
				ret_filters += tmp_where;
		}

		// The category, group and supplier ranges test anapro_ columns and the discount,
		// commission and VAT ranges test movmag_ columns, so the query built by Coordi.getQuery
		// must expose those columns for the WHERE to run.
		if (txt_vett.get("catpro_1_iniz").isVisible() && !txt_vett.get("catpro_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_1 >= '" + txt_vett.get("catpro_1_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("catpro_1_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("catpro_1_fine").isVisible() && !txt_vett.get("catpro_1_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_1 <= '" + txt_vett.get("catpro_1_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("catpro_1_fine"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("catpro_2_iniz").isVisible() && !txt_vett.get("catpro_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_2 >= '" + txt_vett.get("catpro_2_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("catpro_2_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("catpro_2_fine").isVisible() && !txt_vett.get("catpro_2_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_2 <= '" + txt_vett.get("catpro_2_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("catpro_2_fine"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("catpro_3_iniz").isVisible() && !txt_vett.get("catpro_3_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_3 >= '" + txt_vett.get("catpro_3_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("catpro_3_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("catpro_3_fine").isVisible() && !txt_vett.get("catpro_3_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_3 <= '" + txt_vett.get("catpro_3_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("catpro_3_fine"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("gruppo_pro_iniz").isVisible() && !txt_vett.get("gruppo_pro_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_gruppo >= '" + txt_vett.get("gruppo_pro_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("gruppo_pro_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("gruppo_pro_fine").isVisible() && !txt_vett.get("gruppo_pro_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_gruppo <= '" + txt_vett.get("gruppo_pro_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("gruppo_pro_fine"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("fornabit_1_iniz").isVisible() && !txt_vett.get("fornabit_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_fornabit_1 >= '" + txt_vett.get("fornabit_1_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("fornabit_1_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("fornabit_1_fine").isVisible() && !txt_vett.get("fornabit_1_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_fornabit_1 <= '" + txt_vett.get("fornabit_1_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("fornabit_1_fine"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("fornabit_2_iniz").isVisible() && !txt_vett.get("fornabit_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_fornabit_2 >= '" + txt_vett.get("fornabit_2_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("fornabit_2_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("fornabit_2_fine").isVisible() && !txt_vett.get("fornabit_2_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_fornabit_2 <= '" + txt_vett.get("fornabit_2_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("fornabit_2_fine"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("sconto_pro_iniz").isVisible() && !txt_vett.get("sconto_pro_iniz").getText().isEmpty()) {
			tmp_where = " @AND movmag_tabscontopro >= '" + txt_vett.get("sconto_pro_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("sconto_pro_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("sconto_pro_fine").isVisible() && !txt_vett.get("sconto_pro_fine").getText().isEmpty()) {
			tmp_where = " @AND movmag_tabscontopro <= '" + txt_vett.get("sconto_pro_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("sconto_pro_fine"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("provv_pro_iniz").isVisible() && !txt_vett.get("provv_pro_iniz").getText().isEmpty()) {
			tmp_where = " @AND movmag_tabprovvpro >= '" + txt_vett.get("provv_pro_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("provv_pro_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("provv_pro_fine").isVisible() && !txt_vett.get("provv_pro_fine").getText().isEmpty()) {
			tmp_where = " @AND movmag_tabprovvpro <= '" + txt_vett.get("provv_pro_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("provv_pro_fine"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("codiva_pro_iniz").isVisible() && !txt_vett.get("codiva_pro_iniz").getText().isEmpty()) {
			tmp_where = " @AND movmag_codiva >= '" + txt_vett.get("codiva_pro_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("codiva_pro_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("codiva_pro_fine").isVisible() && !txt_vett.get("codiva_pro_fine").getText().isEmpty()) {
			tmp_where = " @AND movmag_codiva <= '" + txt_vett.get("codiva_pro_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("codiva_pro_fine"))
				ret_filters += tmp_where;
		}

		// ricerca avanzata
		if (ricavanz != null && !ricavanz.getWhere().isEmpty())
			WHERE += ricavanz.getWhere();

		// Added on every call, so the layout query only ever returns header rows with phase number
		// 1, whatever the other filters.
		WHERE += " @AND prodtes_numfase = 1";

		// fixkeys
		if (gl.fixkeys != null) {
			for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
				for (int x = 0; x < tmp_vett.size(); x++) {
					WHERE += " @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '"
							+ tmp_vett.get(x)[Gest_Lancio.PAR_VALUE] + "'";
				}
			}
		}

		// replaceFirst and replaceAll take regular expressions, but "@AND" contains no special
		// characters, so it is matched literally; the first placeholder becomes WHERE and all the
		// others AND.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");

		return ret_filters;
	}

	// classe listener principale
	private class TBListener implements ActionListener {
		/**
		 * Handles every toolbar button. The external program button opens ges0400 as a dialog when
		 * focus is on one of the product or family code fields; every other button is delegated to
		 * the toolbar's esegui with this screen, the connection and progname.
		 */
		public void actionPerformed(ActionEvent event) {
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("profincode_iniz")) {
					MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("profincode_fine")) {
					MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("famigliacode_iniz")) {
					MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("famigliacode_fine")) {
					MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
				}
				// Runs whether or not a branch matched, so pressing the button from any other
				// field only returns focus there; it assumes some component currently holds the
				// focus.
				getCompFocus().requestFocusInWindow();
			} else {
				// The source is cast to JButton, so only buttons may be registered with this
				// listener.
				baseform.getToolBar().esegui(prod5200.this, conn, (JButton) event.getSource(), progname);
			}
		}
	}

	// attivazione e gestione dei tasti
	public void settaeventi() {
		// lascio il riferimento all'object listener
		baseform.setDatiFocus(focusListener);
		// apro l'elenco per selezionare il lotto
		Prodtes.btnrecord_obj(conn, gl.applic, btn_vett.get("numlotto_iniz"), txt_vett.get("numlotto_iniz"), txt_vett.get("numlotto_fine"), 0, txt_vett.get("dtlottoapert_iniz"));
		// Wires each lookup button to its text field, to the other end of the range and to the
		// label or date field it fills; it must run after initialize because every key used here
		// is read from the component maps built there.
		Prodtes.btnrecord_obj(conn, gl.applic, btn_vett.get("numlotto_fine"), txt_vett.get("numlotto_fine"), txt_vett.get("numlotto_iniz"), 0, txt_vett.get("dtlottoapert_fine"));
		// prodotto iniziale
		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("profincode_iniz"), txt_vett.get("profincode_iniz"), txt_vett.get("profincode_fine"), 0, lbl_vett.get("profincode_iniz_des"));
		// prodotto finale
		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("profincode_fine"), txt_vett.get("profincode_fine"), txt_vett.get("profincode_iniz"), 1, lbl_vett.get("profincode_fine_des"));
		// famiglia iniziale
		btn_vett.get("famigliacode_iniz").addActionListener(new ActionListener() {
			// The family lookup is built by hand instead of through Anapro.btnrecord_obj: it lists
			// only product records whose anapro_modello equals GlobsProd.TYPEPRO_FAMIG, using the
			// anapro_famiglie list layout.
			public void actionPerformed(ActionEvent event) {
				// mi metto sul txt
				txt_vett.get("famigliacode_iniz").requestFocusInWindow();
				// esegue il ListPanel
				ListParams lp = new ListParams("anapro");
				lp.LISTNAME = "anapro_famiglie";
				lp.WHERE = " @AND anapro_modello = '" + GlobsProd.TYPEPRO_FAMIG + "'"; 
				HashMap<String, String> valoresel = Anapro.lista(conn, gl.applic, "Lista", null, lp);
				// An empty map means the list closed without a choice and the field keeps its
				// text; after a pick settaText is called directly, because focus already sits on
				// this field and no focus loss would trigger the refresh.
				if (valoresel.size() != 0) {
					txt_vett.get("famigliacode_iniz").setMyText(valoresel.get("anapro_code"));
					settaText(txt_vett.get("famigliacode_iniz"));
				}
			}
		});
		// famiglia finale
		btn_vett.get("famigliacode_fine").addActionListener(new ActionListener() {
			// Same family lookup as the start field, writing the chosen code into the end of the
			// range.
			public void actionPerformed(ActionEvent event) {
				// mi metto sul txt
				txt_vett.get("famigliacode_fine").requestFocusInWindow();
				// esegue il ListPanel
				ListParams lp = new ListParams("anapro");
				lp.LISTNAME = "anapro_famiglie";
				lp.WHERE = " @AND anapro_modello = '" + GlobsProd.TYPEPRO_FAMIG + "'"; 
				HashMap<String, String> valoresel = Anapro.lista(conn, gl.applic, "Lista", null, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("famigliacode_fine").setMyText(valoresel.get("anapro_code"));
					settaText(txt_vett.get("famigliacode_fine"));
				}
			}
		});
		// categoria 1 iniziale
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_fine"), 0, lbl_catpro_1_iniz_des);
		// categoria 1 fine
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_fine"), txt_vett.get("catpro_1_fine"), txt_vett.get("catpro_1_iniz"), 1, lbl_catpro_1_fine_des);
		// categoria 2 iniziale
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_fine"), 0, lbl_catpro_2_iniz_des);
		// categoria 2 fine
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_fine"), txt_vett.get("catpro_2_fine"), txt_vett.get("catpro_2_iniz"), 1, lbl_catpro_2_fine_des);
		// categoria 3 iniziale
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_fine"), 0, lbl_catpro_3_iniz_des);
		// categoria 3 fine
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_fine"), txt_vett.get("catpro_3_fine"), txt_vett.get("catpro_3_iniz"), 1, lbl_catpro_3_fine_des);
		// gruppo prodotto iniziale
		Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_fine"), 0, lbl_gruppo_pro_iniz_des);
		// gruppo prodotto fine
		Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_fine"), txt_vett.get("gruppo_pro_fine"), txt_vett.get("gruppo_pro_iniz"), 1, lbl_gruppo_pro_fine_des);
		// fornitore abituale 1 iniziale
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_iniz"), Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"), txt_vett.get("fornabit_1_fine"), 0, lbl_fornabit_1_iniz_des);
		// fornitore abituale 1 fine
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_fine"), Clifor.TYPE_FOR, txt_vett.get("fornabit_1_fine"), txt_vett.get("fornabit_1_iniz"), 1, lbl_fornabit_1_fine_des);
		// fornitore abituale 2 iniziale
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_iniz"), Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"), txt_vett.get("fornabit_2_fine"), 0, lbl_fornabit_2_iniz_des);
		// fornitore abituale 2 fine
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_fine"), Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"), txt_vett.get("fornabit_2_iniz"), 1, lbl_fornabit_2_fine_des);
		// sconto prodotto iniziale 
		Tabscon.btnrecord_obj(conn, gl.applic, Tabscon.TYPEDESC_PRO, btn_vett.get("sconto_pro_iniz"), null, "tabscon_codepro", null, txt_vett.get("sconto_pro_iniz"), lbl_sconto_pro_iniz_des);
		// sconto prodotto fine
		Tabscon.btnrecord_obj(conn, gl.applic, Tabscon.TYPEDESC_PRO, btn_vett.get("sconto_pro_fine"), null, "tabscon_codepro", null, txt_vett.get("sconto_pro_fine"), lbl_sconto_pro_fine_des);
		// provvigioni prodotto iniziale 
		Tabprovv.btnrecord_obj(conn, gl.applic, Tabprovv.TYPEDESC_PRO, btn_vett.get("provv_pro_iniz"), null, "tabprovv_codepro", null, txt_vett.get("provv_pro_iniz"), lbl_provv_pro_iniz_des);
		// provvigioni prodotto fine 
		Tabprovv.btnrecord_obj(conn, gl.applic, Tabprovv.TYPEDESC_PRO, btn_vett.get("provv_pro_fine"), null, "tabprovv_codepro", null, txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des);
		// codice iva iniziale
		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_fine"), 0, lbl_codiva_pro_iniz_des);
		// codice iva fine
		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_fine"), txt_vett.get("codiva_pro_fine"), txt_vett.get("codiva_pro_iniz"), 1, lbl_codiva_pro_fine_des);
		
		
		// gestione eventi automatica sui componenti (btn_ctrl,txt+shift,ecc)
		Globs.gest_event(txt_vett.get("profincode_iniz"), btn_vett.get("profincode_iniz"), baseform.getToolBar().btntb_progext);
		// gest_event ties each code field to its lookup button and to the toolbar's external
		// program button; the product and family fields are the ones TBListener checks when that
		// button is pressed.
		Globs.gest_event(txt_vett.get("profincode_fine"), btn_vett.get("profincode_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("famigliacode_iniz"), btn_vett.get("famigliacode_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("famigliacode_fine"), btn_vett.get("famigliacode_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_1_iniz"), btn_vett.get("catpro_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_1_fine"), btn_vett.get("catpro_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_2_iniz"), btn_vett.get("catpro_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_2_fine"), btn_vett.get("catpro_2_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_3_iniz"), btn_vett.get("catpro_3_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_3_fine"), btn_vett.get("catpro_3_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_pro_iniz"), btn_vett.get("gruppo_pro_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_pro_fine"), btn_vett.get("gruppo_pro_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_1_iniz"), btn_vett.get("fornabit_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_1_fine"), btn_vett.get("fornabit_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_2_iniz"), btn_vett.get("fornabit_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_2_fine"), btn_vett.get("fornabit_2_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("sconto_pro_iniz"), btn_vett.get("sconto_pro_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("sconto_pro_fine"), btn_vett.get("sconto_pro_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("provv_pro_iniz"), btn_vett.get("provv_pro_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("provv_pro_fine"), btn_vett.get("provv_pro_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codiva_pro_iniz"), btn_vett.get("codiva_pro_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codiva_pro_fine"), btn_vett.get("codiva_pro_fine"), baseform.getToolBar().btntb_progext);
	}

	// CAMBI DI FOCUS
	class MyFocusListener implements FocusListener {

		/**
		 * Nothing happens on focus gain; only leaving a field triggers a lookup.
		 */
		public void focusGained(FocusEvent event) {

		}

		public void focusLost(FocusEvent event) {
			// Passing the component lets settaText refresh just that field, and only when its text
			// changed.
			settaText(event.getComponent());
		}
	}

	// #########################################
	// #### STAMPA #################
	// #########################################
	public Boolean stampa(String destin) {

		// Prints or exports to destin: the dates are checked, the export is configured from the
		// toolbar's layout code and the work is handed to a SwingWorker. The method returns true
		// as soon as the task is queued; the real outcome reaches the export through end_doc in
		// done(). A false return means nothing was started.
		if (!checkDati())
			return false;

		// A new export per call, so state from an earlier run, such as rs_dati or the last page
		// flag, does not carry over.
		export = new Print_Export(null, context, gl);
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin))
			return false;

		// **
		// ** INIZIALIZZAZIONE CLASSE STAMPA
		// **
		if (!export.settaFile())
			return false;

		// settare a false in caso di print riga per riga
		export.print_posyabs_endpage = false;
		// Progress starts on a 0 to 100 scale and is reset to the real record count once the lot
		// query has returned.
		baseform.progress.init(0, 100, 0, true);

		// Runs the report off the event thread; doInBackground returns one of the Globs.RET_
		// codes, which done() passes to export.end_doc. The value maps hold the named fields that
		// setta_dati resolves, checked in FF, CT, CC, CR, CF order; the lot methods fill CC, CR
		// and CF before each scrivi_ciclici.
		class MyTask extends SwingWorker<Object, Object> {

			/**
			 * Kept in a field so the cancel listener can call cancel on the running lot query.
			 */
			private Statement st = null;
			private String query = "";
			/**
			 * Value returned when the loop ends normally; the cancel listener switches it to
			 * RET_CANCEL after cancelling the statement.
			 */
			private String ret = Globs.RET_OK;

			private MyHashMap FF_VALUES = new MyHashMap(); // field fissi
			private MyHashMap CT_VALUES = new MyHashMap(); // field ciclici testata
			private MyHashMap CR_VALUES = new MyHashMap(); // field ciclici riepilogo materie prime
			private MyHashMap CC_VALUES = new MyHashMap(); // field ciclici materie prime
			private MyHashMap CF_VALUES = new MyHashMap(); // field ciclici produzioni finite

			/**
			 * Builds the filter and layout query, runs it on a helper thread, loads the layout
			 * sections and walks the lots from first to last, writing each lot that has both phase
			 * 1 rows and phase 4 rows in the product range. SQL and I/O errors become RET_ERROR
			 * and an interrupted wait becomes RET_CANCEL.
			 */
			@Override
			protected String doInBackground() {
				try {
					// **
					// ** IMPOSTO I FILTRI
					// **
					setta_filtri(null);

					// **
					// ** DICHIARO LE QUERY
					// **
					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("*");
					String coordi_code = baseform.getToolBar().coordi_code;
					String groupby = Globs.DEF_STRING;
					// Coordi.getQuery turns the layout code, its base table, the column list "*",
					// WHERE, an empty group-by and the ordering from getOrderByCol into the SQL
					// text.
					query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, groupby, getOrderByCol());
					System.out.println(query);

					// **
					// ** ESEGUO LE QUERY
					// **
					setMessage(1, "Esecuzione Query...");
					// A scroll-insensitive cursor is needed because the loop calls first, last and
					// getRow to count the records and restart from the top.
					st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					
					// The cancel button listener is registered for this run; it lets the user stop
					// the lot query while it executes and the lot loop while it writes.
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
	                    @Override
	                    public void actionPerformed(ActionEvent e) {
	                        if (baseform.progress.isCancel())
	                            return;

	                        // The listener removes itself before asking, so further clicks while
	                        // the confirmation is open do not stack dialogs; on No it registers
	                        // again and the run goes on.
	                        baseform.progress.btn_annulla.removeActionListener(this);

	                        Object[] opt = {"    Si    ", "    No    "};
	                        int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
	                        if (retmsg != JOptionPane.YES_OPTION) {
	                            baseform.progress.btn_annulla.addActionListener(this);
	                            return;
	                        }

	                        // The flag is set before the statement is cancelled, so the worker
	                        // sees it both right after the query thread returns and at the top of
	                        // each lot.
	                        baseform.progress.setCancel(true);
	                        try
	                        {
	                        	st.cancel();
	                        	ret = Globs.RET_CANCEL;	                      
	                        } catch (SQLException e1)
	                        {
	                            Globs.gest_errore(null, e1, true, false);
	                        }
	                    }
	                });

					// The query runs on a separate thread that the worker joins; while it blocks,
					// the cancel listener on the event thread can call st.cancel(). A SQL error is
					// reported from that thread and stores no result set.
					Thread t = new Thread(new Runnable() { public void run() {

						try {
							export.rs_dati = st.executeQuery(query);
						} catch (SQLException e) {
							Globs.gest_errore(context, e, true, true);
						}
					}});
					t.start();
					t.join();

					// Checked right after the join, so a query cancelled mid-run ends as
					// RET_CANCEL instead of being read.
					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;

					if (export.rs_dati == null)
						return Globs.RET_NODATA;

					// An empty result ends the task with RET_NODATA before any layout rows are
					// loaded.
					if (export.rs_dati.first() == false)
						return Globs.RET_NODATA;

					// faccio una prima query per reperire le righe x
					// velocizzare il recupero delle informazioni
					// successive
					ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);
					Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
					ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
					ResultSet coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
					ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
					// Moving to the last row gives the row count, so 42 lots make totrecords 42;
					// the cursor goes back to the first row before the loop starts.
					export.rs_dati.last();
					int totrecords = export.rs_dati.getRow();
					baseform.progress.init(0, totrecords, 0, false);
					export.rs_dati.first();

					// **
					// ** CICLO PER TUTTI I RECORDS TROVATI
					// **
					int tipostampa = Globs.chartoint(Gest_Lancio.getTmpFixValue(gl.confapp, "tipostampa", Gest_Lancio.PAR_VALUE));
	
					// Metadata is read once and reused for the column headings and values of the
					// text and HTML exports.
					ResultSetMetaData rsmd = export.rs_dati.getMetaData();

					// check_first stays true until a lot is actually written, so a query whose
					// lots all fail the phase checks ends as RET_NODATA, and the first lot written
					// is treated as the first page.
					boolean check_first = true;
					do {
						// controllo se sono all'ultimo record
						if (export.rs_dati.isAfterLast())
						{
							// On reaching the end, the fixed fields are written once more with
							// lastpage set, then the loop ends and ret is returned; with no lot
							// written the task returns RET_NODATA instead.
							if (check_first)
							{
								return Globs.RET_NODATA;
							}
							export.lastpage = true;
							export.scrivi_fissi();
							break;
						}

						// controllo se è stato richiesto esplicitamente l'uscita
						if (baseform.progress.isCancel())
						{							
							return Globs.RET_CANCEL;
						}
						// Progress follows the cursor row: row 21 of 42 shows "50 %"; integer
						// arithmetic truncates, so row 1 of 3 shows "33 %".
						baseform.progress.setval(export.rs_dati.getRow());
						setMessage(2, (export.rs_dati.getRow() * 100 / totrecords) + " %");
						setMessage(1, "Elaborazione Record " + export.rs_dati.getRow() + " di " + totrecords);
						
						// A lot is written only when it has phase 1 rows and phase 4 rows inside
						// the finished product code range; otherwise the cursor just moves on.
						// Both checks run for every lot, in text and HTML exports too.
						if (exist_matprim() && exist_prodfin())
						{
							// Text and HTML exports write the raw query columns one row per lot,
							// and they skip the layout-based report. The loops stop before the
							// last column, the totcount helper column that Coordi.getQuery adds.
							if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) 
							{
								// intestazione del file csv
								if (export.rs_dati.isFirst() && export.expcolcsv)
								{
									// The heading line is written only when the current lot is the
									// first row of the result and expcolcsv is set, so if the
									// first lot fails the phase checks no heading is written.
									for (int x=1;x<rsmd.getColumnCount();x++) 
									{
										if (rsmd.getColumnName(x) != null)
												export.linetext.write(rsmd.getColumnName(x));
										// The separator goes between values only, never after the
										// last exported column.
										if (x != rsmd.getColumnCount()-1)
											export.linetext.write(export.sepcarcsv);
									}
									export.linetext.newLine();
									export.linetext.flush();
								}									
								for (int x=1;x<rsmd.getColumnCount();x++) 
								{
									if (export.rs_dati.getString(x) != null)
										export.linetext.write(export.rs_dati.getString(x));
									if (x != rsmd.getColumnCount()-1)
										export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();
								check_first = false;
							} 
							else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) 
							{
								// intestazione del file html
								if (export.rs_dati.isFirst())
								{
									// As in the text export, the heading row is written only when
									// the first result row itself passes the phase checks; null
									// column names and null values become empty cells.
									export.linehtml.append("<tr>\n");								
									for (int x=1;x<rsmd.getColumnCount();x++) 
									{
										if (rsmd.getColumnName(x) != null)
											export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
										else
											export.linehtml.append("<td></td>\n");
									}
									export.linehtml.append("</tr>\n");
									export.linehtml.flush();
								}
								export.linehtml.append("<tr>\n");									
								for (int x=1;x<rsmd.getColumnCount();x++) 
								{
									if (export.rs_dati.getString(x) != null)
										export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
									else
										export.linehtml.append("<td></td>\n");
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
								check_first = false;
							} 
							else 
							{
								// se è il primo foglio
								if (check_first)
								{
									// The first lot written fills the fixed fields and writes them
									// before any lot detail.
									if (coordi_ff != null) setta_dati(coordi_ff);
									export.scrivi_fissi();
								}
								if (tipostampa == 0)
								{
	
									// In tipostampa 0 each later lot refreshes the fixed fields
									// and starts a new page, so every lot begins on its own page.
									if (!check_first) {
										if (coordi_ff != null) setta_dati(coordi_ff);
										export.add_page(true);
									} else
										check_first = false;

									// Raw materials go before the finished product grid because
									// scrivi_prodfin reads the CR_VALUES totals CR_MPCOMPIMP,
									// CR_MPIMPORTO and CR_MPQUANTIT that scrivi_matprim has just
									// computed for this lot.
									scrivi_matprim(coordi_cc, coordi_cr);
									scrivi_prodfin(coordi_cf);
								}
								else if (tipostampa == 1)
								{
									// In tipostampa 1 CC_VALUES is rebuilt for each lot from the
									// technical sheet and the phase 4 totals, then written as one
									// line with the section 3 layout.
									CC_VALUES.clear();

									DatabaseActions tab = new DatabaseActions(context, conn, tablename, progname, true, false, false);
									// selezione del dettaglio corrente
									String queryfase3 = "SELECT * FROM prodsctec WHERE prodsctec_dtlottoapert = '"+export.rs_dati.getString("prodtes_dtlottoapert")+"'" +
														" AND "+"prodsctec_numlotto"+" = '"+sqlString(export.rs_dati.getString("prodtes_numlotto"))+"'";
									// Each prodsctec row overwrites the three quantities, so when
									// several rows match the lot the last one read is kept.
									ResultSet prodsctec = tab.selectQuery(queryfase3);
									if (prodsctec != null) 
									{
										while (!prodsctec.isAfterLast()) 
										{
											CC_VALUES.put("CC_CARNQTA", prodsctec.getDouble("prodsctec_carnqta"));
											CC_VALUES.put("CC_SIRCARNQTA", prodsctec.getDouble("prodsctec_sircarnqta"));
											CC_VALUES.put("CC_SIRQTA", prodsctec.getDouble("prodsctec_sirqta"));
											prodsctec.next();
										}
										prodsctec.close();
									}
	
									String where = Globs.DEF_STRING;
									where += " @AND prodmov_dtlottoapert = '"+export.rs_dati.getString("prodtes_dtlottoapert")+"'";
									where += " @AND prodmov_numlotto = '"+sqlString(export.rs_dati.getString("prodtes_numlotto"))+"'";
									where += " @AND prodmov_numfase = 4";
									where = where.replaceFirst("@AND", "WHERE");
									where = where.replaceAll("@AND", "AND");
									String queryfase4 = "SELECT * FROM prodmov"+where+" ORDER BY "+"prodmov_procode";
									// This phase 4 total ignores the finished product code range,
									// so the yields below use the whole output of the lot.
									ResultSet prodmov4 = tab.selectQuery(queryfase4);
									// faccio i calcoli della fase 4 FINITO
									if (prodmov4 != null) 
									{
										while (!prodmov4.isAfterLast()) 
										{
											// The running total is read back from CC_VALUES and
											// increased by each phase 4 quantity, so rows of 40
											// and 36 kg give CC_TOTQTAPF 76.
											CC_VALUES.put("CC_TOTQTAPF", CC_VALUES.getDouble("CC_TOTQTAPF")+prodmov4.getDouble("prodmov_quantita"));
										
											prodmov4.next();
										}
										prodmov4.close();
									}
	
									CC_VALUES.put("CC_DIFFPERC_1", Globs.DEF_DOUBLE);
									// Each percentage compares one stage with the previous one and
									// stays at Globs.DEF_DOUBLE when the base equals that value;
									// 100 kg of meat and 95 kg salted give CC_DIFFPERC_1 = (95 -
									// 100) / 100 * 100 = -5.00, rounded to two decimals.
									if (!CC_VALUES.getDouble("CC_CARNQTA").equals(Globs.DEF_DOUBLE))
										CC_VALUES.put("CC_DIFFPERC_1", Globs.DoubleRound((CC_VALUES.getDouble("CC_SIRCARNQTA")-CC_VALUES.getDouble("CC_CARNQTA"))/CC_VALUES.getDouble("CC_CARNQTA")*100,2));									
	
									CC_VALUES.put("CC_DIFFPERC_2", Globs.DEF_DOUBLE);
									if (!CC_VALUES.getDouble("CC_SIRCARNQTA").equals(Globs.DEF_DOUBLE))
										CC_VALUES.put("CC_DIFFPERC_2", Globs.DoubleRound((CC_VALUES.getDouble("CC_SIRQTA")-CC_VALUES.getDouble("CC_SIRCARNQTA"))/CC_VALUES.getDouble("CC_SIRCARNQTA")*100,2));

									CC_VALUES.put("CC_DIFFPERC_3", Globs.DEF_DOUBLE);
									// The third step compares finished output with the salted
									// weight: 95 kg salted and 76 kg finished give (76 - 95) / 95
									// * 100 = -20.00.
									if (!CC_VALUES.getDouble("CC_SIRQTA").equals(Globs.DEF_DOUBLE))
										CC_VALUES.put("CC_DIFFPERC_3", Globs.DoubleRound((CC_VALUES.getDouble("CC_TOTQTAPF")-CC_VALUES.getDouble("CC_SIRQTA"))/CC_VALUES.getDouble("CC_SIRQTA")*100,2));
										
									// Technical yield of finished output over salted weight,
									// unrounded: 80 kg from 100 kg gives -20. It is stored in
									// CF_VALUES, where setta_dati finds it after the CT, CC and CR
									// maps.
									CF_VALUES.put("CC_PFRESATECN", Globs.DEF_DOUBLE);
									if (!CC_VALUES.getDouble("CC_SIRCARNQTA").equals(Globs.DEF_DOUBLE))
										CF_VALUES.put("CC_PFRESATECN", (CC_VALUES.getDouble("CC_TOTQTAPF")-CC_VALUES.getDouble("CC_SIRCARNQTA"))/CC_VALUES.getDouble("CC_SIRCARNQTA")*100);
									
									// finiti i calcoli genero il report
									if (coordi_cc != null) 
									{
										setta_dati(coordi_cc);
										export.scrivi_ciclici(coordi_cc);
									}								
									// Clearing the flag counts this lot as written, so the run
									// cannot end as RET_NODATA and the fixed fields are not
									// written again for later lots.
									check_first = false;									
								}
							}
						} // exist_prodfin
						// The cursor advances at the bottom for every lot, written or not, until
						// the isAfterLast test at the top ends the loop.
						export.rs_dati.next();
					} while (true);

				} catch (SQLException e) {

					// Errors are reported and mapped to a return code, which done() then hands to
					// end_doc.
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;

				} catch (IOException e) {

					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;

				} catch (InterruptedException e) {

					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;

				}
				return ret;
			}

			/**
			 * Doubles single quotes for values placed inside SQL literals; null is passed through
			 * unchanged.
			 */
			private String sqlString(String value)
			{
				return value == null ? null : value.replace("'", "''");
			}

			/**
			 * Tells whether the current lot has phase 1 rows. The grouped query is opened and
			 * closed only as a test: a null result from selectQuery counts as no rows.
			 */
			private boolean exist_matprim() throws SQLException
			{
				DatabaseActions tab = new DatabaseActions(context, conn, "prodmov", progname);

				String queryfase1 = "SELECT * FROM prodmov WHERE prodmov_dtlottoapert = '"+export.rs_dati.getString("prodtes_dtlottoapert")+"'" +
									" AND "+"prodmov_numlotto"+" = '"+sqlString(export.rs_dati.getString("prodtes_numlotto"))+"'" +
									" AND "+"prodmov_numfase"+" = 1" +
									" GROUP BY "+"prodmov_dtlottoapert"+","+"prodmov_numlotto"+","+"prodmov_numfase"+","+"prodmov_procode"+
									" ORDER BY "+"prodmov_procode";
				ResultSet prodmov1 = tab.selectQuery(queryfase1);
				// verifico la presenza della fase 1 MAT PRIME
				if (prodmov1 == null)
					return false;
				else
					prodmov1.close();

				return true;
			}
			
			/**
			 * Writes one raw material line per phase 1 row with typemov 0 and keeps running totals
			 * in CR_VALUES; rows with typemov 2 only add to the component quantity and amount, and
			 * other types are skipped. After the last row the section 4 summary is written.
			 * Returns false when the query gives null, and then no summary is written.
			 */
			private boolean scrivi_matprim(ResultSet coordi_cc, ResultSet coordi_cr) throws SQLException 
			{				
				// Both maps are cleared per lot so totals never mix lots.
				CC_VALUES.clear();
				CR_VALUES.clear();
				
				DatabaseActions tab = new DatabaseActions(context, conn, "prodmov", progname, true, false, false);
				
				String queryfase1 = "SELECT * FROM prodmov WHERE prodmov_dtlottoapert = '"+export.rs_dati.getString("prodtes_dtlottoapert")+"'" +
									" AND "+"prodmov_numlotto"+" = '"+sqlString(export.rs_dati.getString("prodtes_numlotto"))+"'" +
									" AND "+"prodmov_numfase"+" = 1" +
									" ORDER BY "+"prodmov_procode";
				ResultSet prodmov1 = tab.selectQuery(queryfase1);
				// faccio i calcoli della fase 1 MAT PRIME
				if (prodmov1 == null)
					return false;
				 	
				// Reads from the cursor's current position until past its last row.
				while (!prodmov1.isAfterLast())
				{
					if (prodmov1.getInt("prodmov_typemov") == 0)
					{
						CC_VALUES.put("CC_MPPROCODE", prodmov1.getString("prodmov_procode"));
						CC_VALUES.put("CC_MPPRODESC", prodmov1.getString("prodmov_prodesc"));
						CC_VALUES.put("CC_MPQUANTIT", prodmov1.getDouble("prodmov_quantita"));
						CC_VALUES.put("CC_MPVARPESO", prodmov1.getDouble("prodmov_pesovar"));
						// Net quantity adds the weight variation: 50 kg with a variation of -2
						// gives 48.
						CC_VALUES.put("CC_MPQTANETT", prodmov1.getDouble("prodmov_quantita")+prodmov1.getDouble("prodmov_pesovar"));
						CC_VALUES.put("CC_MPPREUNIT", prodmov1.getDouble("prodmov_preznettiva"));
						// Amount is quantity times net unit price, rounded to Main.gv.decconto
						// decimals: 50 kg at 3.20 gives 160.00; the net quantity is not used here.
						CC_VALUES.put("CC_MPIMPORTO", Globs.DoubleRound(prodmov1.getDouble("prodmov_quantita")*prodmov1.getDouble("prodmov_preznettiva"),Main.gv.decconto));

						if (coordi_cc != null) 
						{
							// setta_dati must run before each scrivi_ciclici so the line carries
							// this row's CC values.
							setta_dati(coordi_cc);
							export.scrivi_ciclici(coordi_cc);
						}

						// Totals add the CC values just written, so after rows of 50 and 30 kg
						// CR_MPQUANTIT is 80.
						CR_VALUES.put("CR_MPQUANTIT", CR_VALUES.getDouble("CR_MPQUANTIT")+CC_VALUES.getDouble("CC_MPQUANTIT"));
						CR_VALUES.put("CR_MPQTANETT", CR_VALUES.getDouble("CR_MPQTANETT")+CC_VALUES.getDouble("CC_MPQTANETT"));
						CR_VALUES.put("CR_MPIMPORTO", CR_VALUES.getDouble("CR_MPIMPORTO")+CC_VALUES.getDouble("CC_MPIMPORTO"));						
					}
					else if (prodmov1.getInt("prodmov_typemov") == 2)
					{
						// Component rows feed only CR_MPCOMPQTA and CR_MPCOMPIMP; scrivi_prodfin
						// spreads CR_MPCOMPIMP over the lot output as a cost per kg.
						CR_VALUES.put("CR_MPCOMPQTA", CR_VALUES.getDouble("CR_MPCOMPQTA")+prodmov1.getDouble("prodmov_quantita"));						
						CR_VALUES.put("CR_MPCOMPIMP", CR_VALUES.getDouble("CR_MPCOMPIMP")+prodmov1.getDouble("prodmov_imponettiva"));						
					}

					prodmov1.next();
				}
				prodmov1.close();
					
				if (coordi_cr != null) 
				{
					setta_dati(coordi_cr);
					export.scrivi_ciclici(coordi_cr);
				}										
				
				return true;
			}
			
			/**
			 * Tells whether the current lot has phase 4 rows within the finished product code
			 * range typed on the first tab; an empty end of the range is left open. Returns false
			 * on a null result or when the cursor has no first row.
			 */
			private boolean exist_prodfin() throws SQLException
			{
				DatabaseActions tab = new DatabaseActions(context, conn, "prodmov", progname, true, false, false);

				String where = Globs.DEF_STRING;
				where += " @AND prodmov_dtlottoapert = '"+export.rs_dati.getString("prodtes_dtlottoapert")+"'";
				where += " @AND prodmov_numlotto = '"+sqlString(export.rs_dati.getString("prodtes_numlotto"))+"'";
				where += " @AND prodmov_numfase = 4";
				// The range is read straight from the text fields, because setta_filtri never puts
				// it in WHERE.
				if (!txt_vett.get("profincode_iniz").getText().isEmpty())
					where += " @AND prodmov_procode >= '"+txt_vett.get("profincode_iniz").getText().replace("'", "''")+"'";
				if (!txt_vett.get("profincode_fine").getText().isEmpty())
					where += " @AND prodmov_procode <= '"+txt_vett.get("profincode_fine").getText().replace("'", "''")+"'";
				where = where.replaceFirst("@AND", "WHERE");
				where = where.replaceAll("@AND", "AND");
				String queryfase4 = "SELECT * FROM prodmov"+where+" ORDER BY "+"prodmov_procode";
				ResultSet prodmov4 = tab.selectQuery(queryfase4);
				if (prodmov4 == null)
					return false;
				else
				{
					if (!prodmov4.first())
					{
						prodmov4.close();
						return false;
					}
				}		
				
				return true;
			}
			
			
			/**
			 * Builds the finished product cost grid for the current lot in CF_VALUES and writes it
			 * with the section 5 layout. Cells are named CF_R<row>_C<col>: column 0 holds the row
			 * label, columns 1 to 6 one product each and column 7 the total. A row is added only
			 * when its total differs from Globs.DEF_DOUBLE, so row numbers shift when rows are
			 * skipped. Returns false when no phase 4 rows remain.
			 */
			private boolean scrivi_prodfin(ResultSet coordi_cf) throws SQLException
			{
				CF_VALUES.clear();
				
				DatabaseActions tab = new DatabaseActions(context, conn, "prodmov", progname);

				// prendo il totale della fase di lavorazione 2 (saline per fatturato)
				Double importosaline = Globs.DEF_DOUBLE;
				// Every phase 2 row of the lot adds its net amount; the sum is later spread over
				// the finished output as a salt cost per kg.
				ResultSet prodmov2 = Prodmov.findrecord(conn, export.rs_dati.getString("prodtes_dtlottoapert"), export.rs_dati.getString("prodtes_numlotto"), 2, null);							
				if (prodmov2 != null) {
					while (!prodmov2.isAfterLast()) {
						importosaline += prodmov2.getDouble("prodmov_imponettiva");
						prodmov2.next();
					}
					prodmov2.close();
				}			
				// prendo il valore delle carni salate in peso effettivo
				Double sircarnqta = Globs.DEF_DOUBLE;
				// sircarnqta is read from the row the Prodsctec cursor is on when returned, and
				// later gives the technical yield.
				ResultSet prodsctec = Prodsctec.findrecord(conn, export.rs_dati.getString("prodtes_dtlottoapert"), export.rs_dati.getString("prodtes_numlotto"));
				if (prodsctec != null)
				{
					sircarnqta = prodsctec.getDouble("prodsctec_sircarnqta");
					prodsctec.close();
				}				
				// faccio i calcoli della fase 4 FINITO
				String where = Globs.DEF_STRING;
				where += " @AND prodmov_dtlottoapert = '"+export.rs_dati.getString("prodtes_dtlottoapert")+"'";
				where += " @AND prodmov_numlotto = '"+sqlString(export.rs_dati.getString("prodtes_numlotto"))+"'";
				where += " @AND prodmov_numfase = 4";
				where = where.replaceFirst("@AND", "WHERE");
				where = where.replaceAll("@AND", "AND");
				String queryfase4 = "SELECT * FROM prodmov"+where+" ORDER BY "+"prodmov_procode";
				ResultSet prodmov4 = tab.selectQuery(queryfase4);
				if (prodmov4 == null)
					return false;
				Double totqtapf = Globs.DEF_DOUBLE;
				// totqtapf counts every phase 4 row of the lot, before the code range is applied,
				// so the per-product shares below are shares of the whole output.
				while (!prodmov4.isAfterLast())
				{
					totqtapf += prodmov4.getDouble("prodmov_quantita");
					prodmov4.next();				
				}	
				// Only when an end of the range is set is the query run again with the range;
				// otherwise the unfiltered cursor is reused.
				if (!txt_vett.get("profincode_iniz").getText().isEmpty() || !txt_vett.get("profincode_fine").getText().isEmpty())
				{
					where = Globs.DEF_STRING;
					where += " @AND prodmov_dtlottoapert = '"+export.rs_dati.getString("prodtes_dtlottoapert")+"'";
					where += " @AND prodmov_numlotto = '"+sqlString(export.rs_dati.getString("prodtes_numlotto"))+"'";
					where += " @AND prodmov_numfase = 4";
					if (!txt_vett.get("profincode_iniz").getText().isEmpty())
						where += " @AND prodmov_procode >= '"+txt_vett.get("profincode_iniz").getText().replace("'", "''")+"'";
					if (!txt_vett.get("profincode_fine").getText().isEmpty())
						where += " @AND prodmov_procode <= '"+txt_vett.get("profincode_fine").getText().replace("'", "''")+"'";
					where = where.replaceFirst("@AND", "WHERE");
					where = where.replaceAll("@AND", "AND");
					queryfase4 = "SELECT * FROM prodmov"+where+" ORDER BY "+"prodmov_procode";
					prodmov4.close();
					prodmov4 = tab.selectQuery(queryfase4);
					if (prodmov4 == null)
						return false;
				}	
				
				// raggruppo i movimenti per codice prodotto sommando le quantità
				ArrayList<MyHashMap> vett_prodfin = new ArrayList<MyHashMap>();
				// first() is needed because the total loop above left the cursor past its last
				// row.
				prodmov4.first();				
				while (!prodmov4.isAfterLast())
				{
					MyHashMap rowprod = new MyHashMap();
					rowprod.putRowRS(prodmov4, true);
					// Linear search by product code: a further row for the same code only adds its
					// quantity to the first row's map, whose other values, such as price and
					// compcosto, stay those of the first row; rows of 20 and 10 kg for one code
					// give one entry of 30 kg.
					int trovato = -1;
					for (int x=0;x<vett_prodfin.size();x++)
					{
						if (vett_prodfin.get(x).getString("prodmov_procode").equals(rowprod.getString("prodmov_procode")))
						{
							trovato = x;
							break;
						}	
					}
					if (trovato != -1)
					{
						vett_prodfin.get(trovato).put("prodmov_quantita", vett_prodfin.get(trovato).getDouble("prodmov_quantita")+rowprod.getDouble("prodmov_quantita"));
					}
					else
					{
						vett_prodfin.add(rowprod);						
					}
					prodmov4.next();
				}
				prodmov4.close();
				
				// finiti i calcoli genero il report
				if (vett_prodfin == null || vett_prodfin.size() == 0)
					return false;
				else
				{
					MyHashMap tmptot = new MyHashMap();
					
					for (int x=0;x<vett_prodfin.size();x++)
					{
						Double percpfmp = Globs.DEF_DOUBLE;
						// Share of the lot output, rounded to three decimals: 30 kg out of 120
						// gives 25.000.
						if (!totqtapf.equals(Globs.DEF_DOUBLE)) 
							percpfmp = Globs.DoubleRound(vett_prodfin.get(x).getDouble("prodmov_quantita")/totqtapf*100,3);
						
						// totali prodotto
						tmptot.put("prodmov_quantita", tmptot.getDouble("prodmov_quantita")+vett_prodfin.get(x).getDouble("prodmov_quantita"));
						tmptot.put("percpfmp", tmptot.getDouble("percpfmp")+percpfmp);
						tmptot.put("prodmov_preznettiva", tmptot.getDouble("prodmov_preznettiva")+vett_prodfin.get(x).getDouble("prodmov_preznettiva"));
						
						Double totcostind1 = Globs.DEF_DOUBLE;
						Double totcostind2 = Globs.DEF_DOUBLE;
						
						ResultSet prodcosti = Prodcosti.findrecord(conn, null, vett_prodfin.get(x).getString("prodmov_procode"), vett_prodfin.get(x).getString("prodmov_dtlottoapert"));							
						if (prodcosti != null) 
						{
							// Industrial cost per kg for the totals: price plus direct labour,
							// indirect labour and adjustments, then salt and packaging taken
							// either from the lot rows or from the product cost sheet.
							totcostind1 = vett_prodfin.get(x).getDouble("prodmov_preznettiva")+
										  prodcosti.getDouble("prodcosti_costolavdir")+
										  prodcosti.getDouble("prodcosti_costolavindir")+
										  prodcosti.getDouble("prodcosti_costorettif");
							// Salt share per kg: with 240 of phase 2 amount and a 25 % share on 30
							// kg, (240 * 25 / 100) / 30 = 2.0000, rounded to four decimals.
							if (!importosaline.equals(Globs.DEF_DOUBLE) && !vett_prodfin.get(x).getDouble("prodmov_quantita").equals(Globs.DEF_DOUBLE))
								totcostind1 += Globs.DoubleRound((importosaline*percpfmp/100)/vett_prodfin.get(x).getDouble("prodmov_quantita"),4);
							else
								totcostind1 +=prodcosti.getDouble("prodcosti_costosaline");

							// Packaging per kg uses the row's compcosto divided by its quantity
							// when both are set, so 45 over 30 kg gives 1.5; otherwise the cost
							// sheet's costoconfez is added.
							if (!vett_prodfin.get(x).getDouble("prodmov_compcosto").equals(Globs.DEF_DOUBLE) && !vett_prodfin.get(x).getDouble("prodmov_quantita").equals(Globs.DEF_DOUBLE))
								totcostind1 +=vett_prodfin.get(x).getDouble("prodmov_compcosto")/vett_prodfin.get(x).getDouble("prodmov_quantita");
							else
								totcostind1 +=prodcosti.getDouble("prodcosti_costoconfez");

							totcostind2 = totcostind1;
							
							Double margperc = Globs.DEF_DOUBLE;
	        				// The margin turns a percentage on price into an amount on cost: cost
	        				// 10 at 20 % gives 10 / (100 - 20) * 100 - 10 = 2.5, so cost plus
	        				// margin is 12.5 and the margin is 20 % of that.
	        				if (prodcosti.getDouble("prodcosti_marginperc") != Globs.DEF_DOUBLE)
	        					margperc = (totcostind1/(100D-prodcosti.getDouble("prodcosti_marginperc")))*100-totcostind1;
							
							// Full cost adds the margin, fixed, commercial and other costs to the
							// industrial cost.
							totcostind2 +=margperc+prodcosti.getDouble("prodcosti_costifissi")+prodcosti.getDouble("prodcosti_costicomm")+prodcosti.getDouble("prodcosti_costialtri");
							
							// totali generali categoria prodotti finiti
							tmptot.put("prodcosti_costolavdir", tmptot.getDouble("prodcosti_costolavdir")+prodcosti.getDouble("prodcosti_costolavdir"));
							tmptot.put("prodcosti_costolavindir", tmptot.getDouble("prodcosti_costolavindir")+prodcosti.getDouble("prodcosti_costolavindir"));
							// With a phase 2 amount the total salt cost is the lot amount itself,
							// not a sum over products.
							if (!importosaline.equals(Globs.DEF_DOUBLE))
								tmptot.put("prodcosti_costosaline", importosaline);
							else
								tmptot.put("prodcosti_costosaline", tmptot.getDouble("prodcosti_costosaline")+prodcosti.getDouble("prodcosti_costosaline"));
							if (!vett_prodfin.get(x).getDouble("prodmov_compcosto").equals(Globs.DEF_DOUBLE))
								tmptot.put("prodcosti_costoconfez", tmptot.getDouble("prodcosti_costoconfez")+vett_prodfin.get(x).getDouble("prodmov_compcosto"));
							else
								tmptot.put("prodcosti_costoconfez", tmptot.getDouble("prodcosti_costoconfez")+prodcosti.getDouble("prodcosti_costoconfez"));
							tmptot.put("prodcosti_costorettif", tmptot.getDouble("prodcosti_costorettif")+prodcosti.getDouble("prodcosti_costorettif"));
							tmptot.put("totcostind1", tmptot.getDouble("totcostind1")+totcostind1);
							tmptot.put("prodcosti_marginperc", tmptot.getDouble("prodcosti_marginperc")+prodcosti.getDouble("prodcosti_marginperc"));
	        				tmptot.put("margperc", tmptot.getDouble("margperc")+margperc);
	        				tmptot.put("prodcosti_costifissi", tmptot.getDouble("prodcosti_costifissi")+prodcosti.getDouble("prodcosti_costifissi"));
	        				tmptot.put("prodcosti_costicomm", tmptot.getDouble("prodcosti_costicomm")+prodcosti.getDouble("prodcosti_costicomm"));
	        				tmptot.put("prodcosti_costialtri", tmptot.getDouble("prodcosti_costialtri")+prodcosti.getDouble("prodcosti_costialtri"));
							tmptot.put("totcostind2", tmptot.getDouble("totcostind2")+totcostind2);
	        				
							prodcosti.close();
						}						
					}
					
					// coltot = 7 caps the grid at six product columns; products after the sixth
					// are left out of every row, and column 7 holds the row totals.
					int coltot = 7;
					int row = 0, col = 0;
					// Header row 0 starts at column 1 and stops once col reaches 7, after at most
					// six products; each header cell is the code, a line break and the
					// description.
					col = 1;
					for (int x=0;x<vett_prodfin.size();x++)
					{	
						CF_VALUES.put("CF_R"+row+"_C"+col, vett_prodfin.get(x).getString("prodmov_procode")+"\n"+
										                   vett_prodfin.get(x).getString("prodmov_prodesc"));
						col++;
						if (col == coltot)
							break;
					}	

					// imposto row a 1
					if (!tmptot.getDouble("prodmov_quantita").equals(Globs.DEF_DOUBLE))
					{
						// Row 1 is the kg row; the later cost rows multiply their per-kg values by
						// CF_R1_C<col>, so their totals are weighted by quantity.
						row = row+1;
						col = 0;
						CF_VALUES.put("CF_R"+row+"_C"+col, "Kg Prodotto Finito");
						for (int x=0;x<vett_prodfin.size();x++)
						{	
							// The loops increment col before writing, so values land in columns 1
							// to 6, aligned with the header.
							col++;
							if (col == coltot)
								break;
							// imposto il valore sul field
							CF_VALUES.put("CF_R"+row+"_C"+col, vett_prodfin.get(x).getDouble("prodmov_quantita"));
						}
						// The row 1 total is the summed quantity of all grouped products,
						// including any beyond the sixth column.
						CF_VALUES.put("CF_R"+row+"_C"+coltot, tmptot.getDouble("prodmov_quantita"));			
					}
					
					if (!tmptot.getDouble("percpfmp").equals(Globs.DEF_DOUBLE))
					{
						row = row+1;
						col = 0;
						CF_VALUES.put("CF_R"+row+"_C"+col, "% Mat.Prima Utilizzata");
						for (int x=0;x<vett_prodfin.size();x++)
						{
							col++;
							if (col == coltot)
								break;
							
							Double percpfmp = Globs.DEF_DOUBLE;
							// A per-product share is shown only when both the raw material amount
							// from scrivi_matprim and the total output differ from
							// Globs.DEF_DOUBLE.
							if (!CR_VALUES.getDouble("CR_MPIMPORTO").equals(Globs.DEF_DOUBLE) && !totqtapf.equals(Globs.DEF_DOUBLE)) 
								percpfmp = Globs.DoubleRound(vett_prodfin.get(x).getDouble("prodmov_quantita")/totqtapf*100,3);
							
							CF_VALUES.put("CF_R"+row+"_C"+col, percpfmp);
						}
						CF_VALUES.put("CF_R"+row+"_C"+coltot, tmptot.getDouble("percpfmp"));			
					}
					
					if (!tmptot.getDouble("prodmov_preznettiva").equals(Globs.DEF_DOUBLE))
					{
						row = row+1;
						col = 0;
						CF_VALUES.put("CF_R"+row+"_C"+col, "Costo MP su PF");
						for (int x=0;x<vett_prodfin.size();x++)
						{	
							col++;
							if (col == coltot)
								break;
							// imposto il valore sul field
							CF_VALUES.put("CF_R"+row+"_C"+col, vett_prodfin.get(x).getDouble("prodmov_preznettiva"));
							// The total adds price times kg from row 1: 2.50 on 30 kg and 3.00 on
							// 90 kg give 75 + 270 = 345. When rows 1 and 2 were both added this is
							// row 3, which the later cost rows read as CF_R3_C<col>.
							CF_VALUES.put("CF_R"+row+"_C"+coltot, CF_VALUES.getDouble("CF_R"+row+"_C"+coltot)+CF_VALUES.getDouble("CF_R1_C"+col)*CF_VALUES.getDouble("CF_R"+row+"_C"+col));									
						}
					}

					if (!tmptot.getDouble("prodcosti_costolavdir").equals(Globs.DEF_DOUBLE))
					{
						row = row+1;
						col = 0;
						CF_VALUES.put("CF_R"+row+"_C"+col, "Costo Lavoro Diretto");
						for (int x=0;x<vett_prodfin.size();x++)
						{
							col++;
							if (col == coltot)
								break;
							// Cost sheet records are looked up again for each row and column, by
							// product code and lot opening date, and closed after use; a missing
							// record leaves that cell and the total unchanged.
							ResultSet prodcosti = Prodcosti.findrecord(conn, null, vett_prodfin.get(x).getString("prodmov_procode"), vett_prodfin.get(x).getString("prodmov_dtlottoapert"));							
							if (prodcosti != null)
							{
								// imposto il valore sul field
								CF_VALUES.put("CF_R"+row+"_C"+col, prodcosti.getDouble("prodcosti_costolavdir"));	
								CF_VALUES.put("CF_R"+row+"_C"+coltot, CF_VALUES.getDouble("CF_R"+row+"_C"+coltot)+CF_VALUES.getDouble("CF_R"+row+"_C"+col)*CF_VALUES.getDouble("CF_R1_C"+col));
								prodcosti.close();
							}	
						}
					}
					if (!tmptot.getDouble("prodcosti_costolavindir").equals(Globs.DEF_DOUBLE))
					{
						row = row+1;
						col = 0;
						CF_VALUES.put("CF_R"+row+"_C"+col, "Costo Lavoro Indiretto");
						for (int x=0;x<vett_prodfin.size();x++)
						{
							col++;
							if (col == coltot)
								break;
							
							ResultSet prodcosti = Prodcosti.findrecord(conn, null, vett_prodfin.get(x).getString("prodmov_procode"), vett_prodfin.get(x).getString("prodmov_dtlottoapert"));							
							if (prodcosti != null)
							{
								// imposto il valore sul field
								CF_VALUES.put("CF_R"+row+"_C"+col, prodcosti.getDouble("prodcosti_costolavindir"));									
								CF_VALUES.put("CF_R"+row+"_C"+coltot, CF_VALUES.getDouble("CF_R"+row+"_C"+coltot)+CF_VALUES.getDouble("CF_R"+row+"_C"+col)*CF_VALUES.getDouble("CF_R1_C"+col));
								prodcosti.close();
							}
						}
					}
					if (!CR_VALUES.getDouble("CR_MPCOMPIMP").equals(Globs.DEF_DOUBLE))
					{
						row = row+1;
						col = 0;
						CF_VALUES.put("CF_R"+row+"_C"+col, "Costo Componenti MP");
						for (int x=0;x<vett_prodfin.size();x++)
						{
							col++;
							if (col == coltot)
								break;
							// Component cost per kg is the same in every column: the phase 1
							// component amount over the whole lot output, so 60 over 120 kg gives
							// 0.5.
							CF_VALUES.put("CF_R"+row+"_C"+col, CR_VALUES.getDouble("CR_MPCOMPIMP")/totqtapf);
							CF_VALUES.put("CF_R"+row+"_C"+coltot, CF_VALUES.getDouble("CF_R"+row+"_C"+coltot)+CF_VALUES.getDouble("CF_R"+row+"_C"+col)*CF_VALUES.getDouble("CF_R1_C"+col));
						}
					}
					if (!tmptot.getDouble("prodcosti_costosaline").equals(Globs.DEF_DOUBLE))
					{
						row = row+1;
						col = 0;
						CF_VALUES.put("CF_R"+row+"_C"+col, "Costo Saline");
						for (int x=0;x<vett_prodfin.size();x++)
						{
							col++;
							if (col == coltot)
								break;
							ResultSet prodcosti = Prodcosti.findrecord(conn, null, vett_prodfin.get(x).getString("prodmov_procode"), vett_prodfin.get(x).getString("prodmov_dtlottoapert"));							
							if (prodcosti != null)
							{
								// With a phase 2 amount, salt per kg is importosaline / totqtapf
								// for every product, which matches the share-based figure of the
								// totals up to rounding: 240 / 120 = 2.0, as in the 25 % example.
								if (!importosaline.equals(Globs.DEF_DOUBLE))
									CF_VALUES.put("CF_R"+row+"_C"+col, importosaline/totqtapf);
								else
									CF_VALUES.put("CF_R"+row+"_C"+col, prodcosti.getDouble("prodcosti_costosaline"));
								CF_VALUES.put("CF_R"+row+"_C"+coltot, CF_VALUES.getDouble("CF_R"+row+"_C"+coltot)+CF_VALUES.getDouble("CF_R"+row+"_C"+col)*CF_VALUES.getDouble("CF_R1_C"+col));								
								prodcosti.close();
							}	
						}
					}
					if (!tmptot.getDouble("prodcosti_costoconfez").equals(Globs.DEF_DOUBLE))
					{
						row = row+1;
						col = 0;
						CF_VALUES.put("CF_R"+row+"_C"+col, "Costo Conf. e Imballo");
						for (int x=0;x<vett_prodfin.size();x++)
						{
							col++;
							if (col == coltot)
								break;
							
							ResultSet prodcosti = Prodcosti.findrecord(conn, null, vett_prodfin.get(x).getString("prodmov_procode"), vett_prodfin.get(x).getString("prodmov_dtlottoapert"));							
							if (prodcosti != null)
							{
								// Packaging per kg is compcosto over the grouped quantity of that
								// product, falling back to the cost sheet's costoconfez when
								// compcosto equals Globs.DEF_DOUBLE.
								if (!vett_prodfin.get(x).getDouble("prodmov_compcosto").equals(Globs.DEF_DOUBLE))
									CF_VALUES.put("CF_R"+row+"_C"+col, vett_prodfin.get(x).getDouble("prodmov_compcosto")/vett_prodfin.get(x).getDouble("prodmov_quantita"));
								else
									CF_VALUES.put("CF_R"+row+"_C"+col, prodcosti.getDouble("prodcosti_costoconfez"));
								CF_VALUES.put("CF_R"+row+"_C"+coltot, CF_VALUES.getDouble("CF_R"+row+"_C"+coltot)+CF_VALUES.getDouble("CF_R"+row+"_C"+col)*CF_VALUES.getDouble("CF_R1_C"+col));								
								prodcosti.close();
							}	
						}
					}
					if (!tmptot.getDouble("prodcosti_costorettif").equals(Globs.DEF_DOUBLE))
					{
						row = row+1;
						col = 0;
						CF_VALUES.put("CF_R"+row+"_C"+col, "Rettifiche Costi");
						for (int x=0;x<vett_prodfin.size();x++)
						{
							col++;
							if (col == coltot)
								break;
							ResultSet prodcosti = Prodcosti.findrecord(conn, null, vett_prodfin.get(x).getString("prodmov_procode"), vett_prodfin.get(x).getString("prodmov_dtlottoapert"));							
							if (prodcosti != null)
							{
								CF_VALUES.put("CF_R"+row+"_C"+col, prodcosti.getDouble("prodcosti_costorettif"));
								CF_VALUES.put("CF_R"+row+"_C"+coltot, CF_VALUES.getDouble("CF_R"+row+"_C"+coltot)+CF_VALUES.getDouble("CF_R"+row+"_C"+col)*CF_VALUES.getDouble("CF_R1_C"+col));								
								prodcosti.close();
							}	
						}
					}					
					if (!tmptot.getDouble("totcostind1").equals(Globs.DEF_DOUBLE))
					{
						row = row+1;
						col = 0;
						CF_VALUES.put("CF_R"+row+"_C"+col, "Costo Industriale al Kg");
						for (int x=0;x<vett_prodfin.size();x++)
						{
							col++;
							if (col == coltot)
								break;
							ResultSet prodcosti = Prodcosti.findrecord(conn, null, vett_prodfin.get(x).getString("prodmov_procode"), vett_prodfin.get(x).getString("prodmov_dtlottoapert"));							
							if (prodcosti != null)
							{
								// Industrial cost per kg is rebuilt per column: the row 3 value,
								// labour and adjustments, components per kg, salt per kg and
								// packaging per kg, with the sheet's salt and packaging costs used
								// only when the lot supplies none.
								Double totcostind1 = CF_VALUES.getDouble("CF_R3_C"+col)+
										  prodcosti.getDouble("prodcosti_costolavdir")+
										  prodcosti.getDouble("prodcosti_costolavindir")+
										  prodcosti.getDouble("prodcosti_costorettif");
								if (!CR_VALUES.getDouble("CR_MPCOMPIMP").equals(Globs.DEF_DOUBLE))	
									totcostind1+=CR_VALUES.getDouble("CR_MPCOMPIMP")/totqtapf;							
								if (!importosaline.equals(Globs.DEF_DOUBLE))
									totcostind1+=importosaline/totqtapf;							
								else
									totcostind1 +=prodcosti.getDouble("prodcosti_costosaline");
								if (!vett_prodfin.get(x).getDouble("prodmov_compcosto").equals(Globs.DEF_DOUBLE))
									totcostind1 +=vett_prodfin.get(x).getDouble("prodmov_compcosto")/vett_prodfin.get(x).getDouble("prodmov_quantita");
								else
									totcostind1 +=prodcosti.getDouble("prodcosti_costoconfez");
								CF_VALUES.put("CF_R"+row+"_C"+col, totcostind1);															
								CF_VALUES.put("CF_R"+row+"_C"+coltot, CF_VALUES.getDouble("CF_R"+row+"_C"+coltot)+CF_VALUES.getDouble("CF_R"+row+"_C"+col)*CF_VALUES.getDouble("CF_R1_C"+col));
								prodcosti.close();
							}	
						}
					}
					if (!tmptot.getDouble("prodcosti_marginperc").equals(Globs.DEF_DOUBLE))
					{
						row = row+1;
						col = 0;
						
						// The label of the margin row is written inside the loop, because it shows
						// a percentage taken from each product's cost sheet.
						for (int x=0;x<vett_prodfin.size();x++)
						{
							col++;
							if (col == coltot)
								break;
							ResultSet prodcosti = Prodcosti.findrecord(conn, null, vett_prodfin.get(x).getString("prodmov_procode"), vett_prodfin.get(x).getString("prodmov_dtlottoapert"));							
							if (prodcosti != null)
							{
								Double totcostind1 = CF_VALUES.getDouble("CF_R3_C"+col)+
										  prodcosti.getDouble("prodcosti_costolavdir")+
										  prodcosti.getDouble("prodcosti_costolavindir")+
										  prodcosti.getDouble("prodcosti_costorettif");
								if (!CR_VALUES.getDouble("CR_MPCOMPIMP").equals(Globs.DEF_DOUBLE))	
									totcostind1+=CR_VALUES.getDouble("CR_MPCOMPIMP")/totqtapf;								
								if (!importosaline.equals(Globs.DEF_DOUBLE))
									totcostind1+=importosaline/totqtapf;
								else
									totcostind1 +=prodcosti.getDouble("prodcosti_costosaline");
								if (!vett_prodfin.get(x).getDouble("prodmov_compcosto").equals(Globs.DEF_DOUBLE))
									totcostind1 +=vett_prodfin.get(x).getDouble("prodmov_compcosto")/vett_prodfin.get(x).getDouble("prodmov_quantita");
								else
									totcostind1 +=prodcosti.getDouble("prodcosti_costoconfez");

								Double margperc = Globs.DEF_DOUBLE;
								if (prodcosti.getDouble("prodcosti_marginperc") != Globs.DEF_DOUBLE)
									margperc = totcostind1/(100D-prodcosti.getDouble("prodcosti_marginperc"))*100-totcostind1;

								// The label is rewritten for each column, so it ends with the
								// margin percentage of the last product written.
								CF_VALUES.put("CF_R"+row+"_C"+0, "Margine Netto  "+prodcosti.getDouble("prodcosti_marginperc")+" %");
								CF_VALUES.put("CF_R"+row+"_C"+col, margperc);								
								CF_VALUES.put("CF_R"+row+"_C"+coltot, CF_VALUES.getDouble("CF_R"+row+"_C"+coltot)+CF_VALUES.getDouble("CF_R"+row+"_C"+col)*CF_VALUES.getDouble("CF_R1_C"+col));
								prodcosti.close();
							}	
						}
					}
					if (!tmptot.getDouble("prodcosti_costifissi").equals(Globs.DEF_DOUBLE))
					{
						row = row+1;
						col = 0;
						CF_VALUES.put("CF_R"+row+"_C"+col, "Costi Fissi");
												
						for (int x=0;x<vett_prodfin.size();x++)
						{
							col++;
							if (col == coltot)
								break;
							ResultSet prodcosti = Prodcosti.findrecord(conn, null, vett_prodfin.get(x).getString("prodmov_procode"), vett_prodfin.get(x).getString("prodmov_dtlottoapert"));							
							if (prodcosti != null)
							{
								CF_VALUES.put("CF_R"+row+"_C"+col, prodcosti.getDouble("prodcosti_costifissi"));
								CF_VALUES.put("CF_R"+row+"_C"+coltot, CF_VALUES.getDouble("CF_R"+row+"_C"+coltot)+CF_VALUES.getDouble("CF_R"+row+"_C"+col)*CF_VALUES.getDouble("CF_R1_C"+col));								
								prodcosti.close();
							}	
						}
					}
					if (!tmptot.getDouble("prodcosti_costicomm").equals(Globs.DEF_DOUBLE))
					{
						row = row+1;
						col = 0;
						CF_VALUES.put("CF_R"+row+"_C"+col, "Costi Commerciali");
						for (int x=0;x<vett_prodfin.size();x++)
						{
							col++;
							if (col == coltot)
								break;
							ResultSet prodcosti = Prodcosti.findrecord(conn, null, vett_prodfin.get(x).getString("prodmov_procode"), vett_prodfin.get(x).getString("prodmov_dtlottoapert"));							
							if (prodcosti != null)
							{
								CF_VALUES.put("CF_R"+row+"_C"+col, prodcosti.getDouble("prodcosti_costicomm"));
								CF_VALUES.put("CF_R"+row+"_C"+coltot, CF_VALUES.getDouble("CF_R"+row+"_C"+coltot)+CF_VALUES.getDouble("CF_R"+row+"_C"+col)*CF_VALUES.getDouble("CF_R1_C"+col));								
								prodcosti.close();
							}	
						}
					}
					if (!tmptot.getDouble("prodcosti_costialtri").equals(Globs.DEF_DOUBLE))
					{
						row = row+1;
						col = 0;
						CF_VALUES.put("CF_R"+row+"_C"+col, "Altri Costi");
						for (int x=0;x<vett_prodfin.size();x++)
						{
							col++;
							if (col == coltot)
								break;
							ResultSet prodcosti = Prodcosti.findrecord(conn, null, vett_prodfin.get(x).getString("prodmov_procode"), vett_prodfin.get(x).getString("prodmov_dtlottoapert"));							
							if (prodcosti != null)
							{
								CF_VALUES.put("CF_R"+row+"_C"+col, prodcosti.getDouble("prodcosti_costialtri"));
								CF_VALUES.put("CF_R"+row+"_C"+coltot, CF_VALUES.getDouble("CF_R"+row+"_C"+coltot)+CF_VALUES.getDouble("CF_R"+row+"_C"+col)*CF_VALUES.getDouble("CF_R1_C"+col));
								prodcosti.close();
							}	
						}
					}
					
					if (!tmptot.getDouble("totcostind2").equals(Globs.DEF_DOUBLE))
					{
						row = row+1;
						col = 0;
						CF_VALUES.put("CF_R"+row+"_C"+col, "Costo Totale PF per Kg");
						for (int x=0;x<vett_prodfin.size();x++)
						{
							col++;
							if (col == coltot)
								break;
							ResultSet prodcosti = Prodcosti.findrecord(conn, null, vett_prodfin.get(x).getString("prodmov_procode"), vett_prodfin.get(x).getString("prodmov_dtlottoapert"));							
							if (prodcosti != null)
							{
								Double totcostind1 = CF_VALUES.getDouble("CF_R3_C"+col)+
										  			 prodcosti.getDouble("prodcosti_costolavdir")+
										  			 prodcosti.getDouble("prodcosti_costolavindir")+
										  			 prodcosti.getDouble("prodcosti_costorettif");
								if (!CR_VALUES.getDouble("CR_MPCOMPIMP").equals(Globs.DEF_DOUBLE))	
									totcostind1+=CR_VALUES.getDouble("CR_MPCOMPIMP")/totqtapf;								
								if (!importosaline.equals(Globs.DEF_DOUBLE))
									totcostind1+=importosaline/totqtapf;
								else
									totcostind1 +=prodcosti.getDouble("prodcosti_costosaline");
								if (!vett_prodfin.get(x).getDouble("prodmov_compcosto").equals(Globs.DEF_DOUBLE))
									totcostind1 +=vett_prodfin.get(x).getDouble("prodmov_compcosto")/vett_prodfin.get(x).getDouble("prodmov_quantita");
								else
									totcostind1 +=prodcosti.getDouble("prodcosti_costoconfez");

								Double margperc = Globs.DEF_DOUBLE;
								if (prodcosti.getDouble("prodcosti_marginperc") != Globs.DEF_DOUBLE)
									margperc = totcostind1/(100D-prodcosti.getDouble("prodcosti_marginperc"))*100-totcostind1;
									
								// Total cost per kg: industrial cost plus margin, fixed,
								// commercial and other costs; 10 + 2.5 + 1 + 0.5 + 0.2 gives 14.2.
								Double totcostind2 = totcostind1+margperc+prodcosti.getDouble("prodcosti_costifissi")+prodcosti.getDouble("prodcosti_costicomm")+prodcosti.getDouble("prodcosti_costialtri");
								CF_VALUES.put("CF_R"+row+"_C"+col, totcostind2);	
								CF_VALUES.put("CF_R"+row+"_C"+coltot, CF_VALUES.getDouble("CF_R"+row+"_C"+coltot)+CF_VALUES.getDouble("CF_R"+row+"_C"+col)*CF_VALUES.getDouble("CF_R1_C"+col));								
								prodcosti.close();
							}	
						}
					}					
					
					CF_VALUES.put("CF_PFRESACOMM", Globs.DEF_DOUBLE);
					// Commercial yield of output against raw material quantity: 120 kg from 150 kg
					// gives (120 - 150) / 150 * 100 = -20.
					if (!CR_VALUES.getDouble("CR_MPQUANTIT").equals(Globs.DEF_DOUBLE))
						CF_VALUES.put("CF_PFRESACOMM", (totqtapf-CR_VALUES.getDouble("CR_MPQUANTIT"))/CR_VALUES.getDouble("CR_MPQUANTIT")*100);

					CF_VALUES.put("CF_PFRESATECN", Globs.DEF_DOUBLE);
					// Technical yield against the salted weight from the technical sheet: 120 kg
					// from 125 kg salted gives -4.
					if (!sircarnqta.equals(Globs.DEF_DOUBLE))
						CF_VALUES.put("CF_PFRESATECN", (totqtapf-sircarnqta)/sircarnqta*100);					
					
					if (coordi_cf != null) 
					{
						// setta_dati runs before scrivi_ciclici so the grid cells reach the
						// export's field maps.
						setta_dati(coordi_cf);
						export.scrivi_ciclici(coordi_cf);
					}					
					return true;
				}					
			}
			
			/**
			 * Copies values for every layout row of one section into the export's field maps. Rows
			 * with coordi_object 1 take the named column of the current lot through
			 * ConvColumn.convIntValues; rows with 2 take a filter text, the current row number or
			 * a value from FF, CT, CC, CR or CF, in that order, so the first map holding the name
			 * wins. coordi_type 1 goes to vettdf, any other type to vettdc.
			 */
			private void setta_dati(ResultSet rs_coordi)
			{
				try {

					String param = (Globs.DEF_STRING), valore = (Globs.DEF_STRING);

					// The layout cursor is reused across lots, so it is rewound to its first row
					// on each call.
					rs_coordi.first();
					while (!rs_coordi.isAfterLast()) {
						// Values are reset per row, so a name found nowhere is written as
						// Globs.DEF_STRING instead of the previous row's value.
						param = (Globs.DEF_STRING);
						valore = (Globs.DEF_STRING);
						if (rs_coordi.getInt("coordi_object") < 1 || rs_coordi.getInt("coordi_object") > 2) {
							rs_coordi.next();
							continue;
						}
						else
							param = rs_coordi.getString("coordi_param");
						
						// setto il valore (se è un field fisso)
						if (rs_coordi.getInt("coordi_object") == 2)
						{
							// The CODE1 and CODE2 fields echo the lot code range and the opening
							// date range as typed by the user.
							if (param.equalsIgnoreCase("CODE1_INIZ_DES"))
								valore = txt_vett.get("numlotto_iniz").getText();
							else if (param.equalsIgnoreCase("CODE1_FINE_DES"))
								valore = txt_vett.get("numlotto_fine").getText();
							else if (param.equalsIgnoreCase("CODE2_INIZ_DES"))
								valore = txt_vett.get("dtlottoapert_iniz").getText();
							else if (param.equalsIgnoreCase("CODE2_FINE_DES"))
								valore = txt_vett.get("dtlottoapert_fine").getText();
							else if (FF_VALUES.containsKey(param))
								valore = FF_VALUES.get(param).toString();							
							else if (param.equalsIgnoreCase("RIGACORPOPROG"))
								valore = String.valueOf(export.rs_dati.getRow());
							else if (CT_VALUES.containsKey(param))
								valore = CT_VALUES.get(param).toString();
							else if (CC_VALUES.containsKey(param))
								valore = CC_VALUES.get(param).toString();
							else if (CR_VALUES.containsKey(param))
								valore = CR_VALUES.get(param).toString();
							else if (CF_VALUES.containsKey(param))
								valore = CF_VALUES.get(param).toString();
						}
						else
						{
							valore = ConvColumn.convIntValues(param,export.rs_dati.getString(param));
						}

						if (rs_coordi.getInt("coordi_type") == 1) 
							export.vettdf.put(param, valore);
						else
							export.vettdc.put(param, valore);

						rs_coordi.next();
					}
					return;
				} catch (SQLException e) {
					// On a SQL error the remaining layout rows of the section are left unset.
					Globs.gest_errore(context, e, true, false);
				}
			}
			
			
			/**
			 * Runs on the event thread after doInBackground ends: it stops the progress and closes
			 * the document with the returned code; an exception in the task becomes RET_ERROR, a
			 * cancellation or interruption RET_CANCEL, each also reported.
			 */
			@Override
			protected void done()
			{
				baseform.progress.finish();

				try {
					export.end_doc((String) get());
				} catch (ExecutionException e) {
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context, e, true, false);
				} catch (CancellationException e)
				{
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				} catch (InterruptedException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				}
			}

			/**
			 * Routes a text to one of the progress dialog's message slots 0 to 2; mode 3 closes
			 * the progress instead, and any other mode does nothing.
			 */
			public void setMessage(int mode, String str)
			{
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
		}

		// The task is started from invokeLater, so stampa returns before the task begins.
		final MyTask taskprint = new MyTask();
		SwingUtilities.invokeLater(new Runnable() { public void run() {
			taskprint.execute();
		}});

		return true;
	}

	/**
	 * Builds the form and every filter component and stores each one under a string key in the
	 * inherited maps; settaText, setta_filtri, settaeventi and setta_dati look them up by these
	 * keys, so a renamed key must change in all of them. Tab 0 holds lot, family, finished product
	 * and print settings, tab 1 the product master ranges and tab 2 the advanced search.
	 */
	public void initialize() {
		// creo il baseform
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, JTabbedPane.TOP, false, false, false);

		// aggiungo n tabs
		baseform.creapaneltabs(0, null, "Filtri Generali");
		// The index passed to creapaneltabs is the one read back with panel_tabs.get below.
		baseform.creapaneltabs(1, null, "Filtri prodotti");
		baseform.creapaneltabs(2, null, "Filtri Personalizzati");

		// aggiungo il panel alle tab
		MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
		panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));

		MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null);
		panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));

		MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2), null, null);
		panel_tab2.setLayout(new BoxLayout(panel_tab2, BoxLayout.PAGE_AXIS));

		// *****************
		// ** TAB_GENERALE **
		// **********************

		// FILTRI LOTTI
		panel_tab0.add(Box.createRigidArea(new Dimension(0, 50)));
		pnl_vett.put("pnl_lotto", new MyPanel(panel_tab0, null, "Filtri su Lotto di Produzione"));
		pnl_vett.get("pnl_lotto").setLayout(new BoxLayout(pnl_vett.get("pnl_lotto"), BoxLayout.PAGE_AXIS));

			// numlotto iniziale
			pnl_vett.put("numlotto_iniz", new MyPanel(pnl_vett.get("pnl_lotto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
				lbl_vett.put("numlotto_iniz", new MyLabel(pnl_vett.get("numlotto_iniz"), 1, 15, "Dal codice", null, null));
				txt_vett.put("numlotto_iniz", new MyTextField(pnl_vett.get("numlotto_iniz"), 20, "W020", null));
				btn_vett.put("numlotto_iniz", new MyButton(pnl_vett.get("numlotto_iniz"), 0, 0, null, null, "Lista lotti", 10));
				// The opening date fields share the rows of the lot code fields, so each end of
				// the date range sits beside the same end of the code range.
				lbl_vett.put("dtlottoapert_iniz", new MyLabel(pnl_vett.get("numlotto_iniz"), 1, 20, "Dalla data apertura", 4, null ));
				txt_vett.put("dtlottoapert_iniz", new MyTextField(pnl_vett.get("numlotto_iniz"), 10, "date", null));
				
			// numlotto finale
			pnl_vett.put("numlotto_fine", new MyPanel(pnl_vett.get("pnl_lotto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
				lbl_vett.put("numlotto_fine", new MyLabel(pnl_vett.get("numlotto_fine"), 1, 15, "Al codice", null, null));
				txt_vett.put("numlotto_fine", new MyTextField(pnl_vett.get("numlotto_fine"), 20, "W020", null));
				btn_vett.put("numlotto_fine", new MyButton(pnl_vett.get("numlotto_fine"), 0, 0, null, null, "Lista lotti", 10));
				lbl_vett.put("dtlottoapert_fine", new MyLabel(pnl_vett.get("numlotto_fine"), 1, 20, "Alla data apertura", 4, null ));
				txt_vett.put("dtlottoapert_fine", new MyTextField(pnl_vett.get("numlotto_fine"), 10, "date", null));
				
			// stato lotto
			pnl_vett.put("lotto_stato", new MyPanel(pnl_vett.get("pnl_lotto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
				lbl_vett.put("lotto_stato", new MyLabel(pnl_vett.get("lotto_stato"), 1, 15, "Stato lavorazione", null, null));
				// The order of the combo items matters: setta_filtri reads index 0 as no filter
				// and 1 and 2 as the two closing date tests.
				cmb_vett.put("lotto_stato", new MyComboBox(pnl_vett.get("lotto_stato"), 20, GlobsProd.PRODTES_STATOLOTT_ITEMS, false));

				
			// famiglia iniziale
			pnl_vett.put("famigliacode_iniz", new MyPanel(pnl_vett.get("pnl_lotto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
				lbl_vett.put("famigliacode_iniz", new MyLabel(pnl_vett.get("famigliacode_iniz"), 1, 15, "Dal codice famiglia", null, null));
				txt_vett.put("famigliacode_iniz", new MyTextField(pnl_vett.get("famigliacode_iniz"), 15, "W025", null));
				btn_vett.put("famigliacode_iniz", new MyButton(pnl_vett.get("famigliacode_iniz"), 0, 0, null, null, "Lista Prodotti", 0));
				lbl_vett.put("famigliacode_iniz_des", new MyLabel(pnl_vett.get("famigliacode_iniz"), 1, 35, "", null, Globs.LBL_BORD_1));
			
			// famiglia finale
			pnl_vett.put("famigliacode_fine", new MyPanel(pnl_vett.get("pnl_lotto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
				lbl_vett.put("famigliacode_fine", new MyLabel(pnl_vett.get("famigliacode_fine"), 1, 15, "Al codice famiglia", null, null));
				txt_vett.put("famigliacode_fine", new MyTextField(pnl_vett.get("famigliacode_fine"), 15, "W025", null));
				btn_vett.put("famigliacode_fine", new MyButton(pnl_vett.get("famigliacode_fine"), 0, 0, null, null, "Lista Prodotti", 0));
				lbl_vett.put("famigliacode_fine_des", new MyLabel(pnl_vett.get("famigliacode_fine"), 1, 35, "", null, Globs.LBL_BORD_1));
		
		// FILTRI SU RECORDS PRODOTTO
		pnl_vett.put("pnl_profin", new MyPanel(panel_tab0, null, "Filtri Prodotti Finiti (Fase 4)"));
		pnl_vett.get("pnl_profin").setLayout(new BoxLayout(pnl_vett.get("pnl_profin"), BoxLayout.PAGE_AXIS));

			// prodotto iniziale
			pnl_vett.put("profincode_iniz", new MyPanel(pnl_vett.get("pnl_profin"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
				// The finished product range is read only by exist_prodfin and scrivi_prodfin,
				// once per lot, and filters phase 4 rows rather than the list of lots.
				lbl_vett.put("profincode_iniz", new MyLabel(pnl_vett.get("profincode_iniz"), 1, 15, "Dal codice prodotto", null, null));
				txt_vett.put("profincode_iniz", new MyTextField(pnl_vett.get("profincode_iniz"), 15, "W025", null));
				btn_vett.put("profincode_iniz", new MyButton(pnl_vett.get("profincode_iniz"), 0, 0, null, null,"Lista Prodotti", 0));
				lbl_vett.put("profincode_iniz_des", new MyLabel(pnl_vett.get("profincode_iniz"), 1, 35, "", null, Globs.LBL_BORD_1));

			// prodotto finale
			pnl_vett.put("profincode_fine", new MyPanel(pnl_vett.get("pnl_profin"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
				lbl_vett.put("profincode_fine", new MyLabel(pnl_vett.get("profincode_fine"), 1, 15, "Al codice prodotto", null, null));
				txt_vett.put("profincode_fine", new MyTextField(pnl_vett.get("profincode_fine"), 15, "W025", null));
				btn_vett.put("profincode_fine", new MyButton(pnl_vett.get("profincode_fine"), 0, 0, null, null,"Lista Prodotti", 0));
				lbl_vett.put("profincode_fine_des", new MyLabel(pnl_vett.get("profincode_fine"), 1, 35, "", null, Globs.LBL_BORD_1));

		// PARAMETRI DI STAMPA
		pnl_vett.put("pnl_parametri", new MyPanel(panel_tab0, null, "Parametri stampa"));
		pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS));

			// ordinamento
			pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
				lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 20, "Ordinamento per", null, null));
				// getOrderByCol reads this combo's index and sorts by lot only for index 0, the
				// single entry of ORDERBY_ITEMS.
				cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 25, ORDERBY_ITEMS, false));
		
			// stampa analitica sintetica
			pnl_vett.put("print_analsint", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
				lbl_vett.put("print_analsint", new MyLabel(pnl_vett.get("print_analsint"), 1, 20, "Stampa analitica / sintetica", TitledBorder.TOP, null));
				cmb_vett.put("print_analsint", new MyComboBox(pnl_vett.get("print_analsint"), 15, GlobsBase.STANALSINT_ITEMS, false));

		// *****************
		// ** TAB_1 FILTRI **
		// *******************

		// FILTRI_PRODOTTI
		panel_tab1.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);
		panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));
		pnl_vett.put("filtriprod", new MyPanel(panel_dati_tab1, null, null));
		pnl_vett.get("filtriprod").setLayout(new BoxLayout(pnl_vett.get("filtriprod"), BoxLayout.PAGE_AXIS));

			// riga categoria1/categoria2
			pnl_vett.put("pnl_catprod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
			pnl_vett.get("pnl_catprod").setLayout(new BoxLayout(pnl_vett.get("pnl_catprod"),BoxLayout.LINE_AXIS));

				// categoria 1 prodotto
				pnl_vett.put("pnl_catpro_1", new MyPanel(pnl_vett.get("pnl_catprod"), null, "Categoria 1 Prodotto"));
				pnl_vett.get("pnl_catpro_1").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_1"),BoxLayout.PAGE_AXIS));

					// categoria 1 iniziale
					pnl_vett.put("catpro_1_iniz", new MyPanel(pnl_vett.get("pnl_catpro_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("catpro_1_iniz", new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 15, "Dalla categoria", null, null));
						txt_vett.put("catpro_1_iniz", new MyTextField(pnl_vett.get("catpro_1_iniz"), 10, "W010", null));
						btn_vett.put("catpro_1_iniz", new MyButton(pnl_vett.get("catpro_1_iniz"), 0, 0, null, null, "Lista", 10));
						// Tab 1 description labels are assigned to fields instead of lbl_vett,
						// which keeps them out of settaStato's enabling loop.
						lbl_catpro_1_iniz_des = new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		
					// categoria 1 finale
					pnl_vett.put("catpro_1_fine", new MyPanel(pnl_vett.get("pnl_catpro_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("catpro_1_fine", new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 15, "Alla categoria", null, null));
						txt_vett.put("catpro_1_fine", new MyTextField(pnl_vett.get("catpro_1_fine"), 10, "W010", null));
						btn_vett.put("catpro_1_fine", new MyButton(pnl_vett.get("catpro_1_fine"), 0, 0, null, null, "Lista", 10));
						lbl_catpro_1_fine_des = new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		
				// categoria 2 prodotto
				pnl_vett.put("pnl_catpro_2", new MyPanel(pnl_vett.get("pnl_catprod"), null, "Categoria 2 Prodotto"));
				pnl_vett.get("pnl_catpro_2").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_2"), BoxLayout.PAGE_AXIS));

					// categoria 2 iniziale
					pnl_vett.put("catpro_2_iniz", new MyPanel(pnl_vett.get("pnl_catpro_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("catpro_2_iniz", new MyLabel(pnl_vett.get("catpro_2_iniz"), 1, 15, "Dalla categoria", null, null));
						txt_vett.put("catpro_2_iniz", new MyTextField(pnl_vett.get("catpro_2_iniz"), 10, "W010", null));
						btn_vett.put("catpro_2_iniz", new MyButton(pnl_vett.get("catpro_2_iniz"), 0, 0, null, null, "Lista", 10));
						lbl_catpro_2_iniz_des = new MyLabel(pnl_vett.get("catpro_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		
					// categoria 2 finale
					pnl_vett.put("catpro_2_fine", new MyPanel(pnl_vett.get("pnl_catpro_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("catpro_2_fine", new MyLabel(pnl_vett.get("catpro_2_fine"), 1, 15, "Alla categoria", null, null));
						txt_vett.put("catpro_2_fine", new MyTextField(pnl_vett.get("catpro_2_fine"), 10, "W010", null));
						btn_vett.put("catpro_2_fine", new MyButton(pnl_vett.get("catpro_2_fine"), 0, 0, null, null, "Lista", 10));
						lbl_catpro_2_fine_des = new MyLabel(pnl_vett.get("catpro_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

			// riga categoria3/gruppo prodotto
			pnl_vett.put("pnl_gruppo_prod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
			pnl_vett.get("pnl_gruppo_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_prod"), BoxLayout.LINE_AXIS));

				// categoria 3 prodotto
				pnl_vett.put("pnl_catpro_3", new MyPanel(pnl_vett.get("pnl_gruppo_prod"), null, "Categoria 3 Prodotto"));
				pnl_vett.get("pnl_catpro_3").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_3"), BoxLayout.PAGE_AXIS));

					// categoria 3 iniziale
					pnl_vett.put("catpro_3_iniz", new MyPanel(pnl_vett.get("pnl_catpro_3"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("catpro_3_iniz", new MyLabel(pnl_vett.get("catpro_3_iniz"), 1, 15, "Dalla categoria", null, null));
						txt_vett.put("catpro_3_iniz", new MyTextField(pnl_vett.get("catpro_3_iniz"), 10, "W010", null));
						btn_vett.put("catpro_3_iniz", new MyButton(pnl_vett.get("catpro_3_iniz"), 0, 0, null, null, "Lista", 10));
						lbl_catpro_3_iniz_des = new MyLabel(pnl_vett.get("catpro_3_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		
					// categoria 3 finale
					pnl_vett.put("catpro_3_fine", new MyPanel(pnl_vett.get("pnl_catpro_3"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("catpro_3_fine", new MyLabel(pnl_vett.get("catpro_3_fine"), 1, 15, "Alla categoria", null, null));
						txt_vett.put("catpro_3_fine", new MyTextField(pnl_vett.get("catpro_3_fine"), 10, "W010", null));
						btn_vett.put("catpro_3_fine", new MyButton(pnl_vett.get("catpro_3_fine"), 0, 0, null, null, "Lista", 10));
						lbl_catpro_3_fine_des = new MyLabel(pnl_vett.get("catpro_3_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

				// gruppo prodotto
				pnl_vett.put("pnl_gruppo_pro", new MyPanel(pnl_vett.get("pnl_gruppo_prod"), null, "Gruppo Prodotto"));
				pnl_vett.get("pnl_gruppo_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_pro"), BoxLayout.PAGE_AXIS));

					// gruppo prodotto iniziale
					pnl_vett.put("gruppo_pro_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("gruppo_pro_iniz", new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1, 15, "Dal gruppo", null, null));
						txt_vett.put("gruppo_pro_iniz", new MyTextField(pnl_vett.get("gruppo_pro_iniz"), 10, "W010", null));
						btn_vett.put("gruppo_pro_iniz", new MyButton(pnl_vett.get("gruppo_pro_iniz"), 0, 0, null, null, "Lista", 10));
						lbl_gruppo_pro_iniz_des = new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		
					// gruppo prodotto finale
					pnl_vett.put("gruppo_pro_fine", new MyPanel(pnl_vett.get("pnl_gruppo_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("gruppo_pro_fine", new MyLabel(pnl_vett.get("gruppo_pro_fine"), 1, 15, "Al gruppo", null, null));
						txt_vett.put("gruppo_pro_fine", new MyTextField(pnl_vett.get("gruppo_pro_fine"), 10, "W010", null));
						btn_vett.put("gruppo_pro_fine", new MyButton(pnl_vett.get("gruppo_pro_fine"), 0, 0, null, null, "Lista", 10));
						lbl_gruppo_pro_fine_des = new MyLabel(pnl_vett.get("gruppo_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

			// riga fornitore abituale 1/fornitore abituale 2
			pnl_vett.put("pnl_fornabit", new MyPanel(pnl_vett.get("filtriprod"), null, null));
			pnl_vett.get("pnl_fornabit").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit"), BoxLayout.LINE_AXIS));

				// fornitore abituale 1
				pnl_vett.put("pnl_fornabit_1", new MyPanel(pnl_vett.get("pnl_fornabit"), null, "Fornitore abituale 1"));
				pnl_vett.get("pnl_fornabit_1").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_1"), BoxLayout.PAGE_AXIS));

					// fornitore abituale 1 iniziale
					pnl_vett.put("fornabit_1_iniz", new MyPanel(pnl_vett.get("pnl_fornabit_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("fornabit_1_iniz", new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1, 15, "Dal codice", null, null));
						txt_vett.put("fornabit_1_iniz", new MyTextField(pnl_vett.get("fornabit_1_iniz"), 10, "W010", null));
						btn_vett.put("fornabit_1_iniz", new MyButton(pnl_vett.get("fornabit_1_iniz"), 0, 0, null, null, "Lista", 10));
						lbl_fornabit_1_iniz_des = new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		
					// fornitore abituale 1 finale
					pnl_vett.put("fornabit_1_fine", new MyPanel(pnl_vett.get("pnl_fornabit_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("fornabit_1_fine", new MyLabel(pnl_vett.get("fornabit_1_fine"), 1, 15, "Al codice", null, null));
						txt_vett.put("fornabit_1_fine", new MyTextField(pnl_vett.get("fornabit_1_fine"), 10, "W010", null));
						btn_vett.put("fornabit_1_fine", new MyButton(pnl_vett.get("fornabit_1_fine"), 0, 0, null, null, "Lista", 10));
						lbl_fornabit_1_fine_des = new MyLabel(pnl_vett.get("fornabit_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);		
		
				// fornitore abituale 2
				pnl_vett.put("pnl_fornabit_2", new MyPanel(pnl_vett.get("pnl_fornabit"), null, "Fornitore abituale 2"));
				pnl_vett.get("pnl_fornabit_2").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_2"), BoxLayout.PAGE_AXIS));

					// fornitore abituale 2 iniziale
					pnl_vett.put("fornabit_2_iniz", new MyPanel(pnl_vett.get("pnl_fornabit_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("fornabit_2_iniz", new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1, 15, "Dal codice", null, null));
						txt_vett.put("fornabit_2_iniz", new MyTextField(pnl_vett.get("fornabit_2_iniz"), 10, "W010", null));
						btn_vett.put("fornabit_2_iniz", new MyButton(pnl_vett.get("fornabit_2_iniz"), 0, 0, null, null, "Lista", 10));
						lbl_fornabit_2_iniz_des = new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		
					// fornitore abituale 2 finale
					pnl_vett.put("fornabit_2_fine", new MyPanel(pnl_vett.get("pnl_fornabit_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("fornabit_2_fine", new MyLabel(pnl_vett.get("fornabit_2_fine"), 1, 15, "Al codice", null, null));
						txt_vett.put("fornabit_2_fine", new MyTextField(pnl_vett.get("fornabit_2_fine"), 10, "W010", null));
						btn_vett.put("fornabit_2_fine", new MyButton(pnl_vett.get("fornabit_2_fine"), 0, 0, null, null, "Lista", 10));
						lbl_fornabit_2_fine_des = new MyLabel(pnl_vett.get("fornabit_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);		
				
			// riga sconto prodotto/provvigioni prodotto
			pnl_vett.put("pnl_sconto_prod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
			pnl_vett.get("pnl_sconto_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_prod"), BoxLayout.LINE_AXIS));

				// sconto prodotto
				pnl_vett.put("pnl_sconto_pro", new MyPanel(pnl_vett.get("pnl_sconto_prod"), null, "Tabella degli Sconti"));
				pnl_vett.get("pnl_sconto_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_pro"), BoxLayout.PAGE_AXIS));

					// sconto prodotto iniziale
					pnl_vett.put("sconto_pro_iniz", new MyPanel(pnl_vett.get("pnl_sconto_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("sconto_pro_iniz", new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1, 15, "Dal codice", null, null));
						txt_vett.put("sconto_pro_iniz", new MyTextField(pnl_vett.get("sconto_pro_iniz"), 10, "W010", null));
						btn_vett.put("sconto_pro_iniz", new MyButton(pnl_vett.get("sconto_pro_iniz"), 0, 0, null, null, "Lista", 10));
						lbl_sconto_pro_iniz_des = new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		
					// sconto prodotto finale
					pnl_vett.put("sconto_pro_fine", new MyPanel(pnl_vett.get("pnl_sconto_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("sconto_pro_fine", new MyLabel(pnl_vett.get("sconto_pro_fine"), 1, 15, "Al codice", null, null));
						txt_vett.put("sconto_pro_fine", new MyTextField(pnl_vett.get("sconto_pro_fine"), 10, "W010", null));
						btn_vett.put("sconto_pro_fine", new MyButton(pnl_vett.get("sconto_pro_fine"), 0, 0, null, null, "Lista", 10));
						lbl_sconto_pro_fine_des = new MyLabel(pnl_vett.get("sconto_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);		
		
				// provvigioni prodotto
				pnl_vett.put("pnl_provv_pro", new MyPanel(pnl_vett.get("pnl_sconto_prod"), null, "Tabella delle Provvigioni"));
				pnl_vett.get("pnl_provv_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_provv_pro"), BoxLayout.PAGE_AXIS));

					// provvigioni prodotto iniziale
					pnl_vett.put("provv_pro_iniz", new MyPanel(pnl_vett.get("pnl_provv_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("provv_pro_iniz", new MyLabel(pnl_vett.get("provv_pro_iniz"), 1, 15, "Dal codice", null, null));
						txt_vett.put("provv_pro_iniz", new MyTextField(pnl_vett.get("provv_pro_iniz"), 10, "W010", null));
						btn_vett.put("provv_pro_iniz", new MyButton(pnl_vett.get("provv_pro_iniz"), 0, 0, null, null, "Lista", 10));
						lbl_provv_pro_iniz_des = new MyLabel(pnl_vett.get("provv_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		
					// provvigioni prodotto finale
					pnl_vett.put("provv_pro_fine", new MyPanel(pnl_vett.get("pnl_provv_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("provv_pro_fine", new MyLabel(pnl_vett.get("provv_pro_fine"), 1, 15, "Al codice", null, null));
						txt_vett.put("provv_pro_fine", new MyTextField(pnl_vett.get("provv_pro_fine"), 10, "W010", null));
						btn_vett.put("provv_pro_fine", new MyButton(pnl_vett.get("provv_pro_fine"), 0, 0, null, null, "Lista", 10));
						lbl_provv_pro_fine_des = new MyLabel(pnl_vett.get("provv_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);		
						
			// riga codice iva
			pnl_vett.put("pnl_codiva_prod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
			pnl_vett.get("pnl_codiva_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_prod"), BoxLayout.LINE_AXIS));

				// codice iva
				pnl_vett.put("pnl_codiva_pro", new MyPanel(pnl_vett.get("pnl_codiva_prod"), null, "Codice Iva"));
				pnl_vett.get("pnl_codiva_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_pro"), BoxLayout.PAGE_AXIS));

					// codice iva iniziale
					pnl_vett.put("codiva_pro_iniz", new MyPanel(pnl_vett.get("pnl_codiva_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("codiva_pro_iniz", new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1, 15, "Dal codice", null, null));
						txt_vett.put("codiva_pro_iniz", new MyTextField(pnl_vett.get("codiva_pro_iniz"), 10, "W010", null));
						btn_vett.put("codiva_pro_iniz", new MyButton(pnl_vett.get("codiva_pro_iniz"), 0, 0, null, null, "Lista", 10));
						lbl_codiva_pro_iniz_des = new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		
					// codice iva finale
					pnl_vett.put("codiva_pro_fine", new MyPanel(pnl_vett.get("pnl_codiva_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
						lbl_vett.put("codiva_pro_fine", new MyLabel(pnl_vett.get("codiva_pro_fine"), 1, 15, "Al codice", null, null));
						txt_vett.put("codiva_pro_fine", new MyTextField(pnl_vett.get("codiva_pro_fine"), 10, "W010", null));
						btn_vett.put("codiva_pro_fine", new MyButton(pnl_vett.get("codiva_pro_fine"), 0, 0, null, null, "Lista", 10));
						lbl_codiva_pro_fine_des = new MyLabel(pnl_vett.get("codiva_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);		
		
		// *****************
		// ** TAB_2 FILTRI **
		// *******************
		panel_tab2.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab2 = new MyPanel(panel_tab2, null, null);
		panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2, BoxLayout.PAGE_AXIS));
		
		// RICERCA AVANZATA
		ricavanz = new RicAvanz(context, gl, gc, "prodmov", null);
		panel_dati_tab2.add(ricavanz.getRootPanel());

	}

	// finalize e chiusura del pannello
	public void finalize() {
		// Closes the screen only when the toolbar's exit button is enabled, otherwise it returns
		// and releases nothing. It disposes the dialog or removes the tab from Main.tabprog,
		// finalizes the toolbar, then releases the connection opened once in the constructor.
		if (!baseform.getToolBar().btntb_exit.isEnabled())
			return;
		System.out.println("Uscita " + gl.applic);
		if (context.getTopLevelAncestor() instanceof JDialog)
			((JDialog) context.getTopLevelAncestor()).dispose();
		else
			Main.tabprog.remove(context);

		// finalizzo toolbar e tab principale
		baseform.getToolBar().finalize();
		// disconnessione chiusura connessione basta che chiami solo qui
		Globs.DB.disconnetti(conn, false);

		// After these are cleared, settacampi already returns early on the null baseform, but
		// other methods that use context or baseform would fail, so nothing should touch the
		// screen after finalize.
		context = null;
		baseform = null;
	}
}
