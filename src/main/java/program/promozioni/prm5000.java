/*
 * Builds a filter form for promotion card movements and prints or exports them in the background.
 * The user sets ranges on cards, card groups, suspended state, operation dates and numbers,
 * promotions, points of sale, towns and provinces, then picks a layout mode and a sort order. The
 * constructor connects to the company database, builds the widgets in initialize, wires lookups in
 * settaeventi and fills defaults in settaPredef. On print, stampa validates the dates, prepares a
 * Print_Export and starts a SwingWorker. The worker calls setta_filtri to rebuild the shared WHERE
 * field, runs the query on its own connection and walks the rows, writing text, HTML or layout
 * sections with running totals. Labels, fields, buttons, combos and panels live in shared maps
 * keyed by strings, and the methods reach them through those keys.
 */
package program.promozioni;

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
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import program.base.GlobsBase;
import program.db.Database;
import program.db.aziendali.Coordi;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Promocamp;
import program.db.aziendali.Promocard;
import program.db.aziendali.Promopvend;
import program.db.generali.Paesi;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Popup_Filter;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * Implements the Application hooks for this report. The widget maps lbl_vett, txt_vett, btn_vett,
 * cmb_vett and pnl_vett are not declared here, so they come from the superclass chain; initialize
 * fills them and every other method reads them.
 */
public class prm5000 extends Application {

	private static final long serialVersionUID = 1L;
	/**
	 * Passed to Lis_Form and to the toolbar's esegui, so both identify this report by the same
	 * name.
	 */
	private String progname = "prm5000";
	/**
	 * Used by the form, the description lookups and the filter buttons. The print task opens a
	 * separate connection for its query, and finalize closes this one.
	 */
	public Connection conn = null;
	/**
	 * One shared instance, attached to the data fields in settaeventi, so any field that loses
	 * focus reruns its description lookup.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Rebuilt from scratch by each setta_filtri call and read by the print task when it asks
	 * Coordi for the query, so setta_filtri must run before the query text is built.
	 */
	private String WHERE = Globs.DEF_STRING;

	/**
	 * The order of these labels matters: getOrderByCol maps index 0 and index 1 of the printorder
	 * combo to its two ORDER BY strings.
	 */
	private String[] ORDERBY_ITEMS = new String[] { "Codice Carta", "Intestatario" };

	public Lis_Form baseform = null;

	/**
	 * A new Print_Export is created on each stampa call and shared with the background task, which
	 * stores the result set and the row counters in it.
	 */
	private Print_Export export = null;

	/**
	 * If the connection fails, the constructor returns right after the error box and baseform
	 * stays null; settacampi checks for that. Otherwise the steps run in order: widgets, colours,
	 * events, then defaults, and each step needs the widgets created by initialize.
	 */
	public prm5000(Gest_Lancio gl, String args) {

		/**
		 * Connessione al DB
		 */
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}

		/**
		 * Costruzione Interfaccia
		 */
		this.gl = gl;
		this.gc = new Gest_Color(gl.applic);
		// initialize must come before gc.setComponents and settaeventi, because both work on the
		// widgets it creates.
		initialize();
		gc.setComponents(this);

		/**
		 * Settaggio eventi
		 */
		settaeventi();
		// Runs last because it ends in settacampi, and the lookups and the state refresh there
		// need the listeners and lookup buttons already in place.
		settaPredef();

	}

	/**
	 * Sets the default date range from the first of January of the company's management year
	 * through today, built as the year string plus "-01-01". A date field that is not visible
	 * keeps whatever it holds.
	 */
	@Override
	public void settaPredef() {

		/**
		 * set date inizio e fine predef
		 */
		String operdateiniz = Globs.AZIENDA.getString("azienda_annogest") + "-01-01";
		String operdatefine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);

		if (txt_vett.get("operdateiniz").isVisible()) {
			txt_vett.get("operdateiniz").setMyText(operdateiniz);
		}
		if (txt_vett.get("operdatefine").isVisible()) {
			txt_vett.get("operdatefine").setMyText(operdatefine);
		}

		/**
		 * Inizializza i color Keys
		 */
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett,
				pnl_vett);

		/**
		 * Setta i campi
		 */
		settacampi(Globs.MODE_NOPRINT, true);

	}

	/**
	 * The first sort choice orders by card code, the second by card holder and then card code.
	 * The card-change logic in stampa() relies on rows of the same card being adjacent.
	 */
	public String getOrderByCol() {

		// Any index other than 0 or 1 leaves col as Globs.DEF_STRING, and that is returned as the
		// ORDER BY text. Both orders end with operation date and number, so each card's movements
		// come out in operation order.
		String col = Globs.DEF_STRING;
		
		if (cmb_vett.get("printorder").getSelectedIndex() == 0) {
			col = "promocardmov_code ASC,promocardmov_dtoper ASC,promocardmov_numoper ASC";
		} else if (cmb_vett.get("printorder").getSelectedIndex() == 1) {
			// Putting promocardmov_code after the holder name keeps each card's rows together even
			// when several cards share the same name.
			col = "promocard_denominazione ASC,promocardmov_code ASC,promocardmov_dtoper ASC,promocardmov_numoper ASC";
		}
		
		return col;
		
	}
	
	/**
	 * Enables or disables all labels, text fields, buttons and combos together, following
	 * baseform.stato_dati, then lets Gest_Lancio reapply its key settings on top. Panels, text
	 * areas, check boxes and radio buttons are passed to setKeysData but are not toggled in the
	 * loops.
	 */
	@Override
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

	/**
	 * Refreshes the description label beside each code field by looking the code up. With comp
	 * null, every lookup runs; otherwise only the lookup for comp runs, and only if its text
	 * changed. Because && binds tighter than ||, each test reads comp == null || (comp is this
	 * field && its text changed). Range fields pass STR_CAMPOINIZ or STR_CAMPOFINE, and the group
	 * field passes null. Town and province fields have no branch here, so a call with one of them
	 * does nothing.
	 */
	@Override
	public void settaText(Component comp) {

		if (comp == null || comp.equals(txt_vett.get("cardiniz")) && txt_vett.get("cardiniz").isTextChanged()) {
			Promocard.findrecord_obj(conn, txt_vett.get("cardiniz"), lbl_vett.get("cardiniz_des"),
					Globs.STR_CAMPOINIZ);
		}
		if (comp == null || comp.equals(txt_vett.get("cardfine")) && txt_vett.get("cardfine").isTextChanged()) {
			Promocard.findrecord_obj(conn, txt_vett.get("cardfine"), lbl_vett.get("cardfine_des"),
					Globs.STR_CAMPOFINE);
		}
		if (comp == null || comp.equals(txt_vett.get("promocard_gruppocard"))
				&& txt_vett.get("promocard_gruppocard").isTextChanged()) {
			Grpclifor.findrecord_obj(conn, txt_vett.get("promocard_gruppocard"),
					lbl_vett.get("promocard_gruppocard_des"), null);
		}
		if (comp == null || comp.equals(txt_vett.get("promoiniz")) && txt_vett.get("promoiniz").isTextChanged()) {
			Promocamp.findrecord_obj(conn, txt_vett.get("promoiniz"), lbl_vett.get("promoiniz_des"),
					Globs.STR_CAMPOINIZ);
		}
		if (comp == null || comp.equals(txt_vett.get("promofine")) && txt_vett.get("promofine").isTextChanged()) {
			Promocamp.findrecord_obj(conn, txt_vett.get("promofine"), lbl_vett.get("promofine_des"),
					Globs.STR_CAMPOFINE);
		}
		if (comp == null || comp.equals(txt_vett.get("codepviniz")) && txt_vett.get("codepviniz").isTextChanged()) {
			Promopvend.findrecord_obj(conn, txt_vett.get("codepviniz"), lbl_vett.get("codepviniz_des"),
					Globs.STR_CAMPOINIZ);
		}
		if (comp == null || comp.equals(txt_vett.get("codepvfine")) && txt_vett.get("codepvfine").isTextChanged()) {
			Promopvend.findrecord_obj(conn, txt_vett.get("codepvfine"), lbl_vett.get("codepvfine_des"),
					Globs.STR_CAMPOFINE);
		}

	}

	/**
	 * Returns at once when initialize never ran because the connection failed. When setOpenMode
	 * returns false, only the enabled state is refreshed; otherwise the descriptions are also
	 * reloaded through settaText(null).
	 */
	@Override
	public void settacampi(int openmode, boolean settaval) {

		if (baseform == null)
			return;

		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (ret == false) {
			settaStato();
			return;
		}

		settaStato();
		settaText(null);

	}

	/**
	 * A report form has no key fields to check, so this check always passes.
	 */
	@Override
	public Boolean checkChiavi() {
		return true;
	}

	/**
	 * Blocks printing when both dates convert and the start comes after the end, and moves focus
	 * to the end date. If either conversion gives null, the range check is skipped and the print
	 * goes ahead.
	 */
	@Override
	public Boolean checkDati() {

		Calendar data_iniz = Globs.chartocalendar(txt_vett.get("operdateiniz").getText());
		Calendar data_fine = Globs.chartocalendar(txt_vett.get("operdatefine").getText());

		if (data_iniz != null && data_fine != null) {
			if (data_iniz.compareTo(data_fine) > 0) {
				Globs.mexbox(context, "Attenzione", "Data finale non può essere antecedente a data iniziale!",
						JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("operdatefine"));
				return false;
			}
		}

		return true;

	}

	/**
	 * Prepares text for a single-quoted SQL literal by doubling backslashes and single quotes. For
	 * example, it's becomes it''s and a\b becomes a\\b. A null value comes back as null.
	 */
	private String escapeSql(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	public String setta_filtri(ArrayList<String> sel_filters) {

		String tmp_where = Globs.DEF_STRING;
		String ret_filters = Globs.DEF_STRING;
		String popfilter = null;

		// Cleared first so that a second print does not stack clauses from an earlier run.
		WHERE = Globs.DEF_STRING;

		// When only the start card field is visible, it matches one exact code. When the end field
		// is visible too, it becomes the lower bound of a range.
		if (txt_vett.get("cardiniz").isVisible() && !txt_vett.get("cardiniz").getText().isEmpty()) {
			if (!txt_vett.get("cardfine").isVisible()) {
				tmp_where = " @AND promocard_code = '" + escapeSql(txt_vett.get("cardiniz").getText()) + "'";
			} else {
				tmp_where = " @AND promocard_code >= '" + escapeSql(txt_vett.get("cardiniz").getText()) + "'";
			}
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("cardiniz"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("cardfine").isVisible() && !txt_vett.get("cardfine").getText().isEmpty()) {
			tmp_where = " @AND promocard_code <= '" + escapeSql(txt_vett.get("cardfine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("cardfine"))
				ret_filters += tmp_where;
		}

		/**
		 * Multiselezione
		 */
		popfilter = btn_vett.get("card_lis").getFilterWhere("promocard_code", "promocard_code",
				Popup_Filter.TYPECOL_STR);
		// Something is appended here only when the card multi-selection popup returns a non-empty
		// condition; popup conditions never go into ret_filters.
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		if (txt_vett.get("promocard_gruppocard").isVisible()
				&& !txt_vett.get("promocard_gruppocard").getText().isEmpty()) {
			tmp_where = " @AND promocard_gruppocard = '" + escapeSql(txt_vett.get("promocard_gruppocard").getText()) + "'";
			WHERE += tmp_where;
		}

		/**
		 * Multiselezione
		 */
		popfilter = btn_vett.get("promocard_gruppocard_lis").getFilterWhere("grpclifor_code", "promocard_gruppocard",
				Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// Index 0 means no filter. Any other index is stored as index − 1, so index 1 gives
		// promocard_cardsosp = 0 and index 2 gives 1.
		if (cmb_vett.get("cardsosp").isVisible() && cmb_vett.get("cardsosp").getSelectedIndex() > 0) {
			tmp_where = " @AND promocard_cardsosp = " + (cmb_vett.get("cardsosp").getSelectedIndex() - 1);
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("cardsosp"))
				ret_filters += tmp_where;
		}

		// Date bounds cover whole days. The start gets 00:00:00 and the end gets 23:59:59, so a
		// movement at any time on the end day is still included; getDateDB supplies the date in
		// database form.
		if (txt_vett.get("operdateiniz").isVisible() && !txt_vett.get("operdateiniz").getText().isEmpty()) {
			tmp_where = " @AND promocardmov_dtoper >= '" + txt_vett.get("operdateiniz").getDateDB() + " 00:00:00'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("operdateiniz"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("operdatefine").isVisible() && !txt_vett.get("operdatefine").getText().isEmpty()) {
			tmp_where = " @AND promocardmov_dtoper <= '" + txt_vett.get("operdatefine").getDateDB() + " 23:59:59'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("operdatefine"))
				ret_filters += tmp_where;
		}

		// A number field reading 0 counts as empty, so 0 can never be used as an operation-number
		// bound.
		if (txt_vett.get("opernuminiz").isVisible() &&
				!txt_vett.get("opernuminiz").getInt().equals(0)) {
			tmp_where = " @AND promocardmov_numoper >= " + txt_vett.get("opernuminiz").getInt();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("opernuminiz"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("opernumfine").isVisible() &&
				!txt_vett.get("opernumfine").getInt().equals(0)) {
			tmp_where = " @AND promocardmov_numoper <= " + txt_vett.get("opernumfine").getInt();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("opernumfine"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("promoiniz").isVisible() && !txt_vett.get("promoiniz").getText().isEmpty()) {
			tmp_where = " @AND promocardmov_promocode >= '" + escapeSql(txt_vett.get("promoiniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("promoiniz"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("promofine").isVisible() && !txt_vett.get("promofine").getText().isEmpty()) {
			tmp_where = " @AND promocardmov_promocode <= '" + escapeSql(txt_vett.get("promofine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("promofine"))
				ret_filters += tmp_where;
		}

		/**
		 * Multiselezione
		 */
		popfilter = btn_vett.get("promo_lis").getFilterWhere("promocamp_code", "promocardmov_promocode",
				Popup_Filter.TYPECOL_STR);
		// Promotion and point-of-sale multi-selections are appended to WHERE as returned and never
		// reach ret_filters.
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE += popfilter;
		}

		if (txt_vett.get("codepviniz").isVisible() && !txt_vett.get("codepviniz").getText().isEmpty()) {
			tmp_where = " @AND promocardmov_codepv >= '" + escapeSql(txt_vett.get("codepviniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("codepviniz"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("codepvfine").isVisible() && !txt_vett.get("codepvfine").getText().isEmpty()) {
			tmp_where = " @AND promocardmov_codepv <= '" + escapeSql(txt_vett.get("codepvfine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("codepvfine"))
				ret_filters += tmp_where;
		}

		/**
		 * Multiselezione
		 */
		popfilter = btn_vett.get("codepv_lis").getFilterWhere("promopvend_code", "promocardmov_codepv",
				Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE += popfilter;
		}

		// Town and province ranges compare the promocard_citres and promocard_pvres columns as
		// plain strings.
		if (txt_vett.get("ragcom_iniz").isVisible() && !txt_vett.get("ragcom_iniz").getText().isEmpty()) {
			tmp_where = " @AND promocard_citres >= '" + escapeSql(txt_vett.get("ragcom_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("ragcom_iniz"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("ragcom_fine").isVisible() && !txt_vett.get("ragcom_fine").getText().isEmpty()) {
			tmp_where = " @AND promocard_citres <= '" + escapeSql(txt_vett.get("ragcom_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("ragcom_fine"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("ragprv_iniz").isVisible() && !txt_vett.get("ragprv_iniz").getText().isEmpty()) {
			tmp_where = " @AND promocard_pvres >= '" + escapeSql(txt_vett.get("ragprv_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("ragprv_iniz"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("ragprv_fine").isVisible() && !txt_vett.get("ragprv_fine").getText().isEmpty()) {
			tmp_where = " @AND promocard_pvres <= '" + escapeSql(txt_vett.get("ragprv_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("ragprv_fine"))
				ret_filters += tmp_where;
		}

		/**
		 * Aggiunge alla where i fixkeys presenti
		 */
		if (gl.fixkeys != null) {
			// Each fixkeys entry maps a column name to a list of operator/value pairs, and each
			// pair adds "column operator 'value'". For example, key promocard_code with the pair
			// (=, X) adds AND promocard_code = 'X'. These clauses go into WHERE only.
			ArrayList<String[]> tmp_vett;
			for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				tmp_vett = (ArrayList<String[]>) entry.getValue();
				for (int x = 0; x < tmp_vett.size(); x++) {
					WHERE = WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '"
							+ escapeSql(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]) + "'");
				}
			}
		}

		// Example: the text " @AND a >= 1 @AND b <= 9" becomes " WHERE a >= 1 AND b <= 9".
		// replaceFirst and replaceAll take a regex, and @AND contains no special characters.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");

		// The same conversion is applied to the returned subset, so the caller gets a clause that
		// stands on its own.
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");

		return ret_filters;

	}

	/**
	 * Handles toolbar clicks. The external-program button opens, in a dialog, the maintenance
	 * program that matches the field holding focus, then hands focus back. Every other button goes
	 * to the toolbar's esegui together with this report's name.
	 */
	private class TBListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent event) {

			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("cardiniz")) {
					/**
					 * Implementare il programma esterno se determinata anagrafica ha come chiavi
					 * degli altri archivi
					 */
					MyClassLoader.execPrg(context, "prm0100", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("cardfine")) {
					/**
					 * Implementare il programma esterno se determinata anagrafica ha come chiavi
					 * degli altri archivi
					 */
					MyClassLoader.execPrg(context, "prm0100", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("promocard_gruppocard")) {
					/**
					 * Implementare il programma esterno se determinata anagrafica ha come chiavi
					 * degli altri archivi
					 */
					MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("promoiniz")) {
					/**
					 * Implementare il programma esterno se determinata anagrafica ha come chiavi
					 * degli altri archivi
					 */
					MyClassLoader.execPrg(context, "prm0200", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("promofine")) {
					/**
					 * Implementare il programma esterno se determinata anagrafica ha come chiavi
					 * degli altri archivi
					 */
					MyClassLoader.execPrg(context, "prm0200", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("codepviniz")) {
					/**
					 * Implementare il programma esterno se determinata anagrafica ha come chiavi
					 * degli altri archivi
					 */
					MyClassLoader.execPrg(context, "prm0300", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("codepvfine")) {
					/**
					 * Implementare il programma esterno se determinata anagrafica ha come chiavi
					 * degli altri archivi
					 */
					MyClassLoader.execPrg(context, "prm0300", "", Gest_Lancio.VISMODE_DLG);
				}
				// Runs whichever field had focus, including fields without a branch above, and
				// returns focus to the component reported by getCompFocus.
				getCompFocus().requestFocusInWindow();
			} else {
				baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), progname);
			}

		}

	}

	/**
	 * Wires the lookups. Focus loss on the data fields reruns settaText, and each code field gets
	 * its list button through btnrecord_obj. The town and province buttons open Paesi lists, and
	 * gest_event ties each field to its button and to the toolbar's external-program button. Must
	 * run after initialize, because every map lookup here expects the widgets to exist.
	 */
	@Override
	public void settaeventi() {

		baseform.setDatiFocus(focusListener);

		if (baseform.tabbedpane != null) {
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {

					if (baseform.tabbedpane.getSelectedIndex() != 0
							&& baseform.tabbedpane.getSelectedIndex() != 1) {
						baseform.tabbedpane.getSelectedIndex();
					}

				}
			});
		}

		// For each range pair, the start button receives the start field, the end field and both
		// labels, and the end button receives the same arguments in swapped order.
		Promocard.btnrecord_obj(conn, gl.applic, btn_vett.get("cardiniz"), txt_vett.get("cardiniz"),
				txt_vett.get("cardfine"), null, lbl_vett.get("cardiniz_des"), lbl_vett.get("cardfine_des"));
		Promocard.btnrecord_obj(conn, gl.applic, btn_vett.get("cardfine"), txt_vett.get("cardfine"),
				txt_vett.get("cardiniz"), null, lbl_vett.get("cardfine_des"), lbl_vett.get("cardiniz_des"));
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("promocard_gruppocard"),
				txt_vett.get("promocard_gruppocard"), null, null, lbl_vett.get("promocard_gruppocard_des"));
		Promocamp.btnrecord_obj(conn, gl.applic, btn_vett.get("promoiniz"), txt_vett.get("promoiniz"),
				txt_vett.get("promofine"), null, lbl_vett.get("promoiniz_des"), lbl_vett.get("promofine_des"));
		Promocamp.btnrecord_obj(conn, gl.applic, btn_vett.get("promofine"), txt_vett.get("promofine"),
				txt_vett.get("promoiniz"), null, lbl_vett.get("promofine_des"), lbl_vett.get("promoiniz_des"));
		Promopvend.btnrecord_obj(conn, gl.applic, btn_vett.get("codepviniz"), txt_vett.get("codepviniz"),
				txt_vett.get("codepvfine"), null, lbl_vett.get("codepviniz_des"), lbl_vett.get("codepvfine_des"));
		Promopvend.btnrecord_obj(conn, gl.applic, btn_vett.get("codepvfine"), txt_vett.get("codepvfine"),
				txt_vett.get("codepviniz"), null, lbl_vett.get("codepvfine_des"), lbl_vett.get("codepviniz_des"));

		// Focus moves to the field before the town list opens. A choice whose paesi_descript is
		// not empty copies that description into the field.
		btn_vett.get("ragcom_iniz").addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("ragcom_iniz").requestFocusInWindow();

				// A returned map with no entries is treated as no choice, and the field is left
				// alone.
				HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista Comuni", 3, null);
				if (valoresel.size() != 0) {
					if (!valoresel.get("paesi_descript").isEmpty()) {
						txt_vett.get("ragcom_iniz").setMyText(valoresel.get("paesi_descript"));
						settaText(txt_vett.get("ragcom_iniz"));
					}
				}
			}
		});

		btn_vett.get("ragcom_fine").addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("ragcom_fine").requestFocusInWindow();

				HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista Comuni", 3, null);
				if (valoresel.size() != 0) {
					if (!valoresel.get("paesi_descript").isEmpty()) {
						txt_vett.get("ragcom_fine").setMyText(valoresel.get("paesi_descript"));
						settaText(txt_vett.get("ragcom_fine"));
					}
				}
			}
		});

		// The province buttons copy paesi_codprv rather than the description, but they test
		// paesi_descript to decide whether a choice was made.
		btn_vett.get("ragprv_iniz").addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("ragprv_iniz").requestFocusInWindow();

				HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista province", 2, null);
				if (valoresel.size() != 0) {
					if (!valoresel.get("paesi_descript").isEmpty()) {
						txt_vett.get("ragprv_iniz").setMyText(valoresel.get("paesi_codprv"));
						settaText(txt_vett.get("ragprv_iniz"));
					}
				}
			}
		});

		btn_vett.get("ragprv_fine").addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("ragprv_fine").requestFocusInWindow();

				HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista province", 2, null);
				if (valoresel.size() != 0) {
					if (!valoresel.get("paesi_descript").isEmpty()) {
						txt_vett.get("ragprv_fine").setMyText(valoresel.get("paesi_codprv"));
						settaText(txt_vett.get("ragprv_fine"));
					}
				}
			}
		});

		// Town and province fields also go through gest_event, although TBListener has no branch
		// for them.
		Globs.gest_event(txt_vett.get("cardiniz"), btn_vett.get("cardiniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("cardfine"), btn_vett.get("cardfine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("promocard_gruppocard"), btn_vett.get("promocard_gruppocard"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("promoiniz"), btn_vett.get("promoiniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("promofine"), btn_vett.get("promofine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codepviniz"), btn_vett.get("codepviniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codepvfine"), btn_vett.get("codepvfine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("ragcom_iniz"), btn_vett.get("ragcom_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("ragcom_fine"), btn_vett.get("ragcom_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("ragprv_iniz"), btn_vett.get("ragprv_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("ragprv_fine"), btn_vett.get("ragprv_fine"), baseform.getToolBar().btntb_progext);

	}

	/**
	 * Acts only on focus loss: it hands the component to settaText, which ignores anything other
	 * than a changed code field.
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
	

	/**
	 * Validates the input, prepares the export, then starts the report on a SwingWorker and
	 * returns true straight away; the real outcome reaches the user through export.end_doc in
	 * done(). Returns false without starting anything when the dates are inconsistent or when
	 * settaGenerali or settaFile returns false.
	 */
	@Override
	public Boolean stampa(String destin) {
		
		if (!checkDati()) {
			return false;
		}
		
		export = new Print_Export(null, context, gl);
		
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin)) {
			return false;
		}
		
		// Both maps are handed to settaFile empty.
		MyHashMap mailvalues = new MyHashMap();
		MyHashMap wavalues = new MyHashMap();

		if (!export.settaFile(null, null, true, null, mailvalues, wavalues)) {
			return false;
		}
		
		// Sets a provisional 0–100 range. doInBackground reinitialises the bar with export.tot_row
		// once the first row has been read.
		baseform.progress.init(0, 100, 0, true);

		// Runs the query and writes the document off the event thread. CT_TOTALS, CC_TOTALS,
		// CR_TOTALS and CF_TOTALS hold values that setta_dati looks up by layout parameter name.
		// The loop fills and resets them as cards change, and rounds them before each section is
		// written.
		class MyTask extends SwingWorker<Object, Object> {

			/**
			 * Kept as a field so the cancel button's listener can call cancel() on it while the
			 * query runs.
			 */
			private Statement st = null;
			private String query = "";
			private Connection conn_query = null;
			private Statement st_temp = null;
			private ResultSet rs_temp = null;
			/**
			 * Returned at the end of a full pass. The cancel listener replaces it with RET_CANCEL
			 * after a successful st.cancel().
			 */
			private String ret = Globs.RET_OK;
			/**
			 * Copied from the toolbar when the task is built, so later toolbar changes do not
			 * affect this run.
			 */
			private String coordi_code = null;
			private String coordi_appl = null;
			private MyHashMap CT_TOTALS = null;
			private MyHashMap CC_TOTALS = null;
			private MyHashMap CR_TOTALS = null;
			private MyHashMap CF_TOTALS = null;

			public MyTask() {
				super();

				coordi_code = baseform.getToolBar().coordi_code;
				coordi_appl = gl.applic;
				CT_TOTALS = new MyHashMap();
				CC_TOTALS = new MyHashMap();
				CR_TOTALS = new MyHashMap();
				CF_TOTALS = new MyHashMap();

			}

			/**
			 * Works in this order: rebuild WHERE, open a dedicated connection, arm the cancel
			 * button, then build the query and run it on a helper thread. It then reads the first
			 * row for totcount, writes the fixed sections and loops over the rows until after the
			 * last one, writing the closing sections there. Every return path, including errors
			 * and cancel, passes through finally, which closes the result set and the statements
			 * and releases the dedicated connection.
			 */
			@Override
			protected String doInBackground()  {
				try {

					/**
					 * Setto la where
					 */
					setta_filtri(null);
					// Selects all columns. Coordi.getQuery combines this list with the layout's
					// base table, with WHERE and with the ORDER BY from getOrderByCol.
					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("*");

					setMessage(1, "Esecuzione Query...");

					/**
					 * Connessione dedicata alla query
					 */
					conn_query = Globs.DB.connetti(Database.DBAZI, true);

					// Without a connection the task ends with RET_ERROR; finally still runs and
					// passes the null connection to disconnetti.
					if (conn_query == null) {
						return Globs.RET_ERROR;
					}

					// Forward-only and read-only, so the loop below can only move forward with
					// next() and never scrolls back.
					st = conn_query.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
					st.setFetchSize(Integer.MIN_VALUE);

					/**
					 * Inizializzo il tasto di annulla presente nella dialog
					 */
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
						// Listeners left over from earlier runs are removed first, so the button
						// cancels only this run's statement.
						baseform.progress.btn_annulla.removeActionListener(act);
					}
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {

							// Does nothing once cancel is already set. After a Yes, the listener
							// removes itself, raises the cancel flag and cancels the statement;
							// both the post-query check and the row loop read that flag.
							if (baseform.progress.isCancel())
								return;

							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?",
									JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != JOptionPane.YES_OPTION) {
								return;
							}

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

					String joinagg = Globs.DEF_STRING;
					String groupby = Globs.DEF_STRING;
					String orderby = getOrderByCol();
					
					query = Coordi.getQuery(null, coordi_code, gl.applic,
							export.coordi_gg.getString("coordi_tablegen"), fixcols, joinagg, WHERE, groupby, orderby);

					System.out.println(query);

					setMessage(1, "Esecuzione Query...");
					/**
					 * Esecuzione della query in thread separato in modo da poter mettere il
					 * pulsante cancel e settare il cancel sullo statement
					 */
					Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								export.rs_dati = st.executeQuery(query);
							} catch (SQLException e) {
								Globs.gest_errore(context, e, true, true);
							}
						}
					});

					// join blocks this worker until the query returns or fails. An SQL error is
					// reported on the helper thread and leaves rs_dati unset, and that is read as
					// no data below.
					t.start();
					t.join(); // aspetta la conclusione del thread

					// Cancel is tested before the null check, so a cancelled query reports
					// RET_CANCEL rather than RET_NODATA.
					if (baseform.progress.isCancel()) {
						return Globs.RET_CANCEL;
					}
					if (export.rs_dati == null) {
						return Globs.RET_NODATA;
					}
					// This first next() both detects an empty result and positions on row one. The
					// loop then handles row one before calling next() again.
					if (!export.rs_dati.next()) {
						return Globs.RET_NODATA;
					}

					// Loads the layout sections for this layout code, and every later use tests
					// them for null first. coordi_ff is filled once here and written through
					// scrivi_fissi, once at the start and once more at the end with lastpage set.
					ResultSet coordi_ct = Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
					ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
					ResultSet coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
					ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
					ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);

					if (coordi_ff != null) setta_dati(coordi_ff);

					export.scrivi_fissi();

					// totcount is read from the first row and serves as the total for the progress
					// bar and the percent message.
					export.tot_row = export.rs_dati.getInt("totcount");
					baseform.progress.init(0, export.tot_row, 0, false);

					ResultSetMetaData rsmd = export.rs_dati.getMetaData();
					// Becomes true once a row has gone through the layout branch. If it is still
					// false when the data runs out, the task returns RET_NODATA.
					boolean check_write = false;
					// Holds the code of the card last seen, compared with each row's
					// promocard_code to detect a change of card.
					String save_change_card = Globs.DEF_STRING;
					
					// Leaves only through the isAfterLast branch or a return, and advances with
					// next() at the bottom of each pass.
					while (true) {
						if (export.rs_dati.isAfterLast()) {

							/**
							 * Se non ha fatto neanche un passaggio
							 */
							if (!check_write) {
								return Globs.RET_NODATA;
							}

							// In mode 1, the last card's section is still pending when the data
							// runs out, so it is rounded and written here.
							if (cmb_vett.get("print_analsint").getSelectedIndex() == 1) {
								/**
								 * Salva i totali per la card corrente
								 */
								for (Map.Entry<?, ?> entry : CC_TOTALS.entrySet()) {
									if (entry.getValue() instanceof Double) {
										CC_TOTALS.put((String) entry.getKey(),
												Globs.DoubleRound((Double) entry.getValue(), Main.gv.decconto));
									}
								}

								if (coordi_cc != null) {
									setta_dati(coordi_cc);
									export.scrivi_ciclici(coordi_cc);
								}
							}

							/**
							 * Salva i totali per il footer del periodo indicato
							 */
							if (coordi_cr != null) {
								// The CR section is written only here, once, and holds the month
								// name of the last row read.
								for (Map.Entry<?, ?> entry : CR_TOTALS.entrySet()) {
									if (entry.getValue() instanceof Double) {
										CR_TOTALS.put((String) entry.getKey(),
												Globs.DoubleRound((Double) entry.getValue(), Main.gv.decconto));
									}
								}

								setta_dati(coordi_cr);
								export.scrivi_ciclici(coordi_cr);
							}

							// In mode 0, CF was reset after each card footer, so this final
							// section carries the last card's totals. In mode 1, it holds the card
							// count and the last balance read.
							if (coordi_cf != null) {
								/**
								 * Salva i totali finali della stampa
								 */
								for (Map.Entry<?, ?> entry : CF_TOTALS.entrySet()) {
									if (entry.getValue() instanceof Double) {
										CF_TOTALS.put((String) entry.getKey(),
												Globs.DoubleRound((Double) entry.getValue(), Main.gv.decconto));
									}
								}

								setta_dati(coordi_cf);
								export.scrivi_ciclici(coordi_cf);
							}

							export.lastpage = true;
							export.scrivi_fissi();

							break;
						}

						// Cancel is polled once per row, so a click takes effect before the next
						// row is written.
						if (baseform.progress.isCancel()) {
							return Globs.RET_CANCEL;
						}

						export.cur_row++;
						baseform.progress.setval(export.cur_row);
						// Integer percent: row 3 of 8 gives 300 / 8 = 37 %.
						setMessage(2, (export.cur_row * 100 / export.tot_row) + " %");
						setMessage(1, "Elaborazione Record " + export.cur_row + " di " + export.tot_row);

						// The text export writes delimited lines straight from the result set,
						// with column names first when expcolcsv is set. The columns run from 1 to
						// count − 1, so the last column of the metadata is not written.
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
							/**
							 * Se è la prima riga scrive i nomi colonna con separatori relativi
							 */
							if (export.cur_row == 1 && export.expcolcsv) {
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null) {
										export.linetext.write(rsmd.getColumnName(x));
									}
									// The separator goes only between columns; none is written
									// after column count − 1.
									if (x != rsmd.getColumnCount() - 1)
										export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();
							}

							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null) {
									export.linetext.write(export.rs_dati.getString(x));
								}
								if (x != rsmd.getColumnCount() - 1)
									export.linetext.write(export.sepcarcsv);
							}
							export.linetext.newLine();
							export.linetext.flush();

						} else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
							// The HTML export adds one table row per record, with a header row of
							// column names before the first record.
							if (export.cur_row == 1) {
								export.linehtml.append("<tr>\n");
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null) {
										export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
									} else {
										export.linehtml.append("<td></td>\n");
									}
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							}

							export.linehtml.append("<tr>\n");
							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null) {
									export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
								} else {
									export.linehtml.append("<td></td>\n");
								}
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();

						} else {
							// Layout export: detects a card change, writes sections according to
							// print_analsint (mode 0 or mode 1 is its selected index), then
							// updates the running totals.
							boolean change_card = false;
							String curr_card = export.rs_dati.getString("promocard_code");
							// Example: rows for cards A, A, B set change_card to true on the first
							// and third rows. This relies on getOrderByCol keeping each card's
							// rows together.
							if (save_change_card.isEmpty() || (!save_change_card.equals(curr_card))) {
								save_change_card = curr_card;
								change_card = true;
							}

							// Mode 0 writes a body section for each movement. On a new card it
							// first writes the previous card's CF footer and starts a new page,
							// then writes the CT header.
							if (cmb_vett.get("print_analsint").getSelectedIndex() == 0) {

								/**
								 * Al cambio carta scrive il footer della carta precedente e passa a una
								 * nuova pagina
								 */
								if (change_card && check_write) {
									// check_write is still false on the very first row, so the
									// first card gets no footer or page break before it.
									if (coordi_cf != null) {

										/**
										 * Salva i totali della carta precedente
										 */
										for (Map.Entry<?, ?> entry : CF_TOTALS.entrySet()) {
											if (entry.getValue() instanceof Double) {
												CF_TOTALS.put((String) entry.getKey(),
														Globs.DoubleRound((Double) entry.getValue(), Main.gv.decconto));
											}
										}

										setta_dati(coordi_cf);
										export.scrivi_ciclici(coordi_cf);

										// Reset after writing, so the next card's totals start
										// again from the defaults.
										azzeraVettori(CF_TOTALS);

									}
									export.add_page(true);
								}

								if (change_card && coordi_ct != null) {
									setta_dati(coordi_ct);
									export.scrivi_ciclici(coordi_ct);
								}

								// CC_RIFDOC holds the text Globs.getDocDesc builds from the
								// movement's reference document code, date, number and group.
								CC_TOTALS.put("CC_RIFDOC",
										Globs.getDocDesc(export.rs_dati.getString("promocardmov_rifdoccode"),
												export.rs_dati.getString("promocardmov_rifdocdate"),
												export.rs_dati.getInt("promocardmov_rifdocnum"),
												export.rs_dati.getString("promocardmov_rifdocgroup"), Globs.DEF_INT));

								if (coordi_cc != null) {
									setta_dati(coordi_cc);
									export.scrivi_ciclici(coordi_cc);
								}

							} else if (cmb_vett.get("print_analsint")
									.getSelectedIndex() == 1) {

								// Mode 1 writes one CC section per card. When the card changes,
								// the values of the previous card, already in CC_TOTALS, are
								// rounded, written and then reset.
								if (change_card && check_write) {
									/**
									 * Salva i totali per la card corrente
									 */
									for (Map.Entry<?, ?> entry : CC_TOTALS.entrySet()) {
										if (entry.getValue() instanceof Double) {
											CC_TOTALS.put((String) entry.getKey(),
													Globs.DoubleRound((Double) entry.getValue(), Main.gv.decconto));
										}
									}

									if (coordi_cc != null) {
										setta_dati(coordi_cc);
										export.scrivi_ciclici(coordi_cc);
									}
									azzeraVettori(CC_TOTALS);
								}

								// These values are overwritten on every row, so the section
								// written at the next change shows the last row of that card.
								CC_TOTALS.put("CC_SOGGETTO", export.rs_dati.getString("promocard_denominazione"));
								CC_TOTALS.put("CC_DTNASC", export.rs_dati.getString("promocard_dtnasc"));
								CC_TOTALS.put("CC_CITRES", export.rs_dati.getString("promocard_citres"));
								CC_TOTALS.put("CC_CARDCODE", export.rs_dati.getString("promocard_code"));
								CC_TOTALS.put("CC_SALDOPUNT", export.rs_dati.getDouble("promocard_saldopunti"));
								CC_TOTALS.put("CC_SALDODATE", Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATETIME,
										export.rs_dati.getString("promocard_saldopuntidt")));

								// Counts distinct cards, adding one on each change.
								if (change_card) {
									CF_TOTALS.put("CF_TOTCARD", CF_TOTALS.getInt("CF_TOTCARD") + 1);
								}

							}

							check_write = true;

							// Takes the month from the operation date. Calendar.MONTH is
							// zero-based, so January passes 0 to getDateNames, and a date that
							// does not convert keeps the previous value.
							Calendar cal = Globs.chartocalendar(export.rs_dati.getString("promocardmov_dtoper"));
							if (cal != null) {
								CR_TOTALS.put("CR_DESCMESE", Globs.getDateNames(1, cal.get(Calendar.MONTH)));
							}

							if (cmb_vett.get("print_analsint").getSelectedIndex() == 0) {

								// Mode 0 running totals. For example, two movements with 10 and 5
								// points and amounts of 20.0 and 7.5 leave CF_NUMOPER at 2,
								// CF_SALDOPUNT at 15 and CF_TOTIMPO at 27.5 until the card footer
								// resets them.
								CF_TOTALS.put("CF_NUMOPER", CF_TOTALS.getDouble("CF_NUMOPER") + 1);
								CF_TOTALS.put("CF_SALDOPUNT",
										CF_TOTALS.getDouble("CF_SALDOPUNT") + export.rs_dati.getDouble("promocardmov_punti"));
								CF_TOTALS.put("CF_TOTIMPO",
										CF_TOTALS.getDouble("CF_TOTIMPO") + export.rs_dati.getDouble("promocardmov_importocalc"));

							} else if (cmb_vett.get("print_analsint")
									.getSelectedIndex() == 1) {

								// Mode 1 keeps the card's balance rather than a sum, so the final
								// CF section shows the balance of the last card read.
								CF_TOTALS.put("CF_SALDOPUNT", export.rs_dati.getDouble("promocard_saldopunti"));
								
							}

						}

						// After the last row, this leaves isAfterLast true, and the next pass
						// handles the end of data.
						export.rs_dati.next();

					}

				} catch (SQLException e) {
					// SQL and I/O errors are reported and end the task with RET_ERROR; an
					// interrupted join ends it with RET_CANCEL.
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} catch (IOException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				} finally {
					try {
						// Runs on every exit path, so the streaming statement and the dedicated
						// connection are released even after a cancel or an error.
						if (export.rs_dati != null)
							export.rs_dati.close();
						if (st != null)
							st.close();
						if (st_temp != null)
							st_temp.close();

						Globs.DB.disconnetti(conn_query, false);

					} catch (SQLException e) {
						Globs.gest_errore(context, e, true, false);
					}
				}

				// Reached only after the break; RET_OK unless the cancel listener replaced it.
				return ret;
			}

			/**
			 * Runs on the event thread after doInBackground. It closes the progress dialog and
			 * finishes the document with the returned status: a failed task becomes RET_ERROR, and
			 * a cancelled or interrupted get becomes RET_CANCEL.
			 */
			@Override
			protected void done() {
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

			/**
			 * Azzera i totali a seconda del tipo di dato presente per ogni voce del vettore
			 */
			private void azzeraVettori(MyHashMap vett) {
				// Keeps the keys and changes only the values: Double entries go to DEF_DOUBLE,
				// Integer entries to DEF_INT, and anything else, null values included, to
				// DEF_STRING.
				for (Map.Entry<?, ?> entry : vett.entrySet()) {
					if (entry.getValue() instanceof Double) {
						vett.put((String) entry.getKey(), Globs.DEF_DOUBLE);
					} else if (entry.getValue() instanceof Integer) {
						vett.put((String) entry.getKey(), Globs.DEF_INT);
					} else {
						vett.put((String) entry.getKey(), Globs.DEF_STRING);
					}
				}
			}

			/**
			 * Fills the export's field maps for one layout section. It walks every row of
			 * rs_coordi, skips rows whose coordi_object is outside 1..2, and resolves each
			 * coordi_param to a value. Object 2 takes computed values from the form fields and the
			 * totals maps; object 1 reads the column named by the parameter from the current data
			 * row. coordi_type 1 sends the value to vettdf and anything else to vettdc. SQL errors
			 * are reported and leave the maps partly filled.
			 */
			public void setta_dati(ResultSet rs_coordi) {
				try {
					String param = Globs.DEF_STRING;
					String valore = Globs.DEF_STRING;
					// first() rewinds, so the same section result set can be replayed for every
					// card or row.
					rs_coordi.first();
					while (!rs_coordi.isAfterLast()) {
						if (rs_coordi.getInt("coordi_object") < 1 || rs_coordi.getInt("coordi_object") > 2) {
							rs_coordi.next();
							continue;
						}
						param = rs_coordi.getString("coordi_param");

						valore = Globs.DEF_STRING;

						if (rs_coordi.getInt("coordi_object") == 2) {
							// With both dates filled, the value is "dal " plus the start, two
							// spaces, then "al " plus the end. With only the end filled, it is "al
							// " plus the end, and with neither it stays empty.
							if (param.equalsIgnoreCase("DATAINIZFINE")) {
								if (!txt_vett.get("operdateiniz").getText().isEmpty()) {
									valore = "dal " + txt_vett.get("operdateiniz").getText() + "  ";
								}
								if (!txt_vett.get("operdatefine").getText().isEmpty()) {
									valore += "al " + txt_vett.get("operdatefine").getText();
								}
							} else if (param.equalsIgnoreCase("DATAINIZ")) {
								// An empty start gives the text Dall' Inizio, and an empty end
								// further on gives Alla fine.
								if (txt_vett.get("operdateiniz").getText().isEmpty()) {
									valore = "Dall' Inizio";
								} else {
									valore = Globs.convdate(Globs.DATE_VIS,  Globs.TYPE_DATE, 
											txt_vett.get("operdateiniz").getText());
								}
							} else if (param.equalsIgnoreCase("DATAFINE")) {
								if (txt_vett.get("operdatefine").getText().isEmpty()) {
									valore = "Alla fine";
								} else {
									valore = Globs.convdate(Globs.DATE_VIS,  Globs.TYPE_DATE, 
											txt_vett.get("operdatefine").getText());
								}
							} else if (param.equalsIgnoreCase("CODE1_INIZ_DES")) {
								valore = txt_vett.get("cardiniz").getText();
							} else if (param.equalsIgnoreCase("CODE1_FINE_DES")) {
								valore = txt_vett.get("cardfine").getText();
							} else if (param.equalsIgnoreCase("CODE2_INIZ_DES")) {
								valore = lbl_vett.get("cardiniz_des").getText();
							} else if (param.equalsIgnoreCase("CODE2_FINE_DES")) {
								valore = lbl_vett.get("cardfine_des").getText();
							} else if (param.equalsIgnoreCase("CODE3_INIZ_DES")) {
								valore = txt_vett.get("codepviniz").getText();
							} else if (param.equalsIgnoreCase("CODE3_FINE_DES")) {
								valore = txt_vett.get("codepvfine").getText();
							} else if (param.equalsIgnoreCase("CODE4_INIZ_DES")) {
								valore = lbl_vett.get("codepviniz_des").getText();
							} else if (param.equalsIgnoreCase("CODE4_FINE_DES")) {
								valore = lbl_vett.get("codepvfine_des").getText();
							} else if (param.equalsIgnoreCase("PRINTRAGGR")) {
								valore = cmb_vett.get("printraggr").getSelectedItem().toString();
							} else if (param.equalsIgnoreCase("PRINTORDER")) {
								valore = cmb_vett.get("printorder").getSelectedItem().toString();
							} else if (CT_TOTALS.containsKey(param)) {
								valore = CT_TOTALS.get(param).toString();
							} else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
								valore = String.valueOf(export.cur_row);
							} else if (CC_TOTALS.containsKey(param)) {
								valore = String.valueOf(CC_TOTALS.get(param));
							} else if (CR_TOTALS.containsKey(param)) {
								valore = CR_TOTALS.get(param).toString();
							} else if (CF_TOTALS.containsKey(param)) {
								valore = String.valueOf(CF_TOTALS.get(param));
							}
						} else {
							// Reads the raw column value for the parameter name and passes it
							// through ConvColumn.convIntValues under that same name.
							valore = ConvColumn.convIntValues(param, 
									export.rs_dati.getString(param));
						}

						// coordi_type decides which of the export's two maps receives the value;
						// the parameter name is the key in either map.
						if (rs_coordi.getInt("coordi_type") == 1)
							export.vettdf.put(param, valore);
						else
							export.vettdc.put(param, valore);

						rs_coordi.next();

					}

				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
			}

			/**
			 * Modes 0 to 2 write to the progress dialog's three message slots, mode 3 closes the
			 * dialog, and any other mode does nothing.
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

		}

		// Started through invokeLater, so execute happens on the event thread after stampa has
		// already returned true.
		final MyTask taskprint = new MyTask();

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				taskprint.execute();
			}
		});

		return true;

	}

	@Override
	public void initialize() {

		// Builds the form: Lis_Form with TBListener as the toolbar listener, two tabs for general
		// and advanced filters, and nested BoxLayout panels. Each panel holds rows of label, text
		// field, list button and description label. Every widget is stored under a string key that
		// setta_filtri, settaText, settaeventi and setta_dati read, so renaming a key here means
		// changing all of those places.
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, JTabbedPane.TOP, false, false,
				false);

		/**
		 * Costruzione dei vari tab
		 */
		int idxtab = 0;
		baseform.creapaneltabs(idxtab++, null, "Filtri Generali");
		baseform.creapaneltabs(idxtab++, null, "Filtri Avanzati");

		/**
		 * Costruzione dei paneltabs
		 */
		MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
		panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));
		/**
		 * Costruzione dei paneltabs
		 */
		MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null);
		panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));

		/*
		 * Header sotto al tab di 20 px
		 */
		panel_tab0.add(Box.createRigidArea(new Dimension(0, 20)));

		MyPanel panel_dati_tab0 = new MyPanel(panel_tab0, null, null);
		panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0, BoxLayout.PAGE_AXIS));

		pnl_vett.put("pnl_card", new MyPanel(panel_dati_tab0, null, "Carte Fedeltà"));
		pnl_vett.get("pnl_card").setLayout(new BoxLayout(pnl_vett.get("pnl_card"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("cardiniz", new MyPanel(pnl_vett.get("pnl_card"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("cardiniz", new MyLabel(pnl_vett.get("cardiniz"), 1, 17, "Dal Codice Carta", null, null));
		// Each multi-selection button is bound to its table through ListParams and setFilterQuery;
		// setta_filtri later asks it for getFilterWhere.
		btn_vett.put("card_lis", new MyButton(pnl_vett.get("cardiniz"), 14, 14, "listmulti.png",
				null, "Selezione multipla", 0));		
		
		ListParams lp = new ListParams("promocard");
		btn_vett.get("card_lis").setFilterQuery(conn, gl, lp, "promocard", "card_lis");
		txt_vett.put("cardiniz", new MyTextField(pnl_vett.get("cardiniz"), 20, "W040", null));
		btn_vett.put("cardiniz", new MyButton(pnl_vett.get("cardiniz"), 0, 0, null, null, "Lista Carte Fedeltà", 0));
		lbl_vett.put("cardiniz_des", new MyLabel(pnl_vett.get("cardiniz"), 1, 35, "", null, Globs.LBL_BORD_1));

		pnl_vett.put("cardfine", new MyPanel(pnl_vett.get("pnl_card"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("cardfine", new MyLabel(pnl_vett.get("cardfine"), 1, 17, "Al Codice Carta", null, null));
		btn_vett.put("card_clr", new MyButton(pnl_vett.get("cardfine"), 14, 14, "clean.png",
				null, "Pulisci i filtri impostati", 0));
		txt_vett.put("cardfine", new MyTextField(pnl_vett.get("cardfine"), 20, "W040", null));
		btn_vett.put("cardfine", new MyButton(pnl_vett.get("cardfine"), 0, 0, null, null, "Lista Carte Fedeltà", 0));
		lbl_vett.put("cardfine_des", new MyLabel(pnl_vett.get("cardfine"), 1, 35, "", null, Globs.LBL_BORD_1));
		
		// The clear button is bound to both range fields of its block.
		btn_vett.get("card_clr").setFilterClear(context, txt_vett.get("cardiniz"), txt_vett.get("cardfine"), null, null, null, null);

		pnl_vett.put("cardsosp", new MyPanel(pnl_vett.get("pnl_card"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("cardsosp", new MyLabel(pnl_vett.get("cardsosp"), 1, 20, "Carte Attive / Sospese", null, null));
		// The order of PROMOCARD_SOSP_ITEMS decides the value setta_filtri sends, since it
		// subtracts 1 from the selected index.
		cmb_vett.put("cardsosp", new MyComboBox(pnl_vett.get("cardsosp"), 15, Gest_Promo.PROMOCARD_SOSP_ITEMS, false));

		pnl_vett.put("promocard_gruppocard", new MyPanel(pnl_vett.get("pnl_card"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("promocard_gruppocard", new MyLabel(pnl_vett.get("promocard_gruppocard"), 1, 17, "Gruppo Card", 2, null));		
		btn_vett.put("promocard_gruppocard_lis", new MyButton(pnl_vett.get("promocard_gruppocard"), 14, 14, "listmulti.png",
				null, "Selezione multipla", 0));		
		
		lp = new ListParams("grpclifor");
		btn_vett.get("promocard_gruppocard_lis").setFilterQuery(conn, gl, lp, "grpclifor", "promocard_gruppocard_lis");
		txt_vett.put("promocard_gruppocard", new MyTextField(pnl_vett.get("promocard_gruppocard"), 10, "W010", null));
		btn_vett.put("promocard_gruppocard", new MyButton(pnl_vett.get("promocard_gruppocard"), 0, 0, null,
				null, "Lista Gruppi Fidelity Card", 0));		
		lbl_vett.put("promocard_gruppocard_des", new MyLabel(pnl_vett.get("promocard_gruppocard"), 1, 40, "", null, Globs.LBL_BORD_1));

		pnl_vett.put("pnl_cardmov", new MyPanel(panel_dati_tab0, null, "Movimenti Carte Fedeltà"));
		pnl_vett.get("pnl_cardmov").setLayout(new BoxLayout(pnl_vett.get("pnl_cardmov"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("pnl_operiniz", new MyPanel(pnl_vett.get("pnl_cardmov"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("operdateiniz", new MyLabel(pnl_vett.get("pnl_operiniz"), 1, 20, "Dalla data operazione", null, null));
		txt_vett.put("operdateiniz", new MyTextField(pnl_vett.get("pnl_operiniz"), 10, "date", null));
		lbl_vett.put("opernuminiz", new MyLabel(pnl_vett.get("pnl_operiniz"), 1, 12, "Numero", 4, null));
		txt_vett.put("opernuminiz", new MyTextField(pnl_vett.get("pnl_operiniz"), 10, "N006", null));
		btn_vett.put("btn_operiniz", new MyButton(pnl_vett.get("pnl_operiniz"), 0, 0, null, null, "Lista", 0));

		pnl_vett.put("pnl_operfine", new MyPanel(pnl_vett.get("pnl_cardmov"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("operdatefine", new MyLabel(pnl_vett.get("pnl_operfine"), 1, 20, "Alla data operazione", null, null));
		txt_vett.put("operdatefine", new MyTextField(pnl_vett.get("pnl_operfine"), 10, "date", null));
		lbl_vett.put("opernumfine", new MyLabel(pnl_vett.get("pnl_operfine"), 1, 12, "Numero", 4, null));
		txt_vett.put("opernumfine", new MyTextField(pnl_vett.get("pnl_operfine"), 10, "N006", null));
		btn_vett.put("btn_operfine", new MyButton(pnl_vett.get("pnl_operfine"), 0, 0, null, null, "Lista", 0));

		pnl_vett.put("promoiniz", new MyPanel(pnl_vett.get("pnl_cardmov"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("promoiniz", new MyLabel(pnl_vett.get("promoiniz"), 1, 17, "Dalla Promozione", null, null));
		btn_vett.put("promo_lis", new MyButton(pnl_vett.get("promoiniz"), 14, 14, "listmulti.png",
				null, "Selezione multipla", 0));	
		
		lp = new ListParams("promocamp");
		btn_vett.get("promo_lis").setFilterQuery(conn, gl, lp, "promocamp", "promo_lis");
		txt_vett.put("promoiniz", new MyTextField(pnl_vett.get("promoiniz"), 20, "W020", null));
		btn_vett.put("promoiniz", new MyButton(pnl_vett.get("promoiniz"), 0, 0, null, null, "Lista Promozioni", 0));
		lbl_vett.put("promoiniz_des", new MyLabel(pnl_vett.get("promoiniz"), 1, 35, "", null, Globs.LBL_BORD_1));

		pnl_vett.put("promofine", new MyPanel(pnl_vett.get("pnl_cardmov"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("promofine", new MyLabel(pnl_vett.get("promofine"), 1, 17, "Alla promozione", null, null));
		btn_vett.put("promo_clr", new MyButton(pnl_vett.get("promofine"), 14, 14, "clean.png",
				null, "Pulisci i filtri impostati", 0));		
		txt_vett.put("promofine", new MyTextField(pnl_vett.get("promofine"), 20, "W020", null));
		btn_vett.put("promofine", new MyButton(pnl_vett.get("promofine"), 0, 0, null, null, "Lista Promozioni", 0));
		lbl_vett.put("promofine_des", new MyLabel(pnl_vett.get("promofine"), 1, 35, "", null, Globs.LBL_BORD_1));

		btn_vett.get("promo_clr").setFilterClear(context, txt_vett.get("promoiniz"), txt_vett.get("promofine"), null, null, null, null);

		pnl_vett.put("codepviniz", new MyPanel(pnl_vett.get("pnl_cardmov"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("codepviniz", new MyLabel(pnl_vett.get("codepviniz"), 1, 17, "Dal Punto Vendita", null, null));
		btn_vett.put("codepv_lis", new MyButton(pnl_vett.get("codepviniz"), 14, 14, "listmulti.png",
				null, "Selezione multipla", 0));		
		
		lp = new ListParams("promopvend");
		btn_vett.get("codepv_lis").setFilterQuery(conn, gl, lp, "promopvend", "codepv_lis");
		txt_vett.put("codepviniz", new MyTextField(pnl_vett.get("codepviniz"), 20, "W020", null));
		btn_vett.put("codepviniz", new MyButton(pnl_vett.get("codepviniz"), 0, 0, null, null, "Lista Punti Vendita", 0));
		lbl_vett.put("codepviniz_des", new MyLabel(pnl_vett.get("codepviniz"), 1, 35, "", null, Globs.LBL_BORD_1));

		pnl_vett.put("codepvfine", new MyPanel(pnl_vett.get("pnl_cardmov"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("codepvfine", new MyLabel(pnl_vett.get("codepvfine"), 1, 17, "Al Punto Vendita", null, null));
		btn_vett.put("codepv_clr", new MyButton(pnl_vett.get("codepvfine"), 14, 14, "clean.png",
				null, "Pulisci i filtri impostati", 0));		
		txt_vett.put("codepvfine", new MyTextField(pnl_vett.get("codepvfine"), 20, "W020", null));
		btn_vett.put("codepvfine", new MyButton(pnl_vett.get("codepvfine"), 0, 0, null, null, "Lista Punti Vendita", 0));
		lbl_vett.put("codepvfine_des", new MyLabel(pnl_vett.get("codepvfine"), 1, 35, "", null, Globs.LBL_BORD_1));

		btn_vett.get("codepv_clr").setFilterClear(context, txt_vett.get("codepviniz"), txt_vett.get("codepvfine"), null, null, null, null);

		pnl_vett.put("pnl_parametri", new MyPanel(panel_dati_tab0, null, "Parametri stampa"));
		pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("pnl_parametri_1", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
		pnl_vett.get("pnl_parametri_1").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_1"), BoxLayout.LINE_AXIS));

		/**
		 * Stampa Analitica/sintetica
		 */
		pnl_vett.put("print_analsint", new MyPanel(pnl_vett.get("pnl_parametri_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("print_analsint", new MyLabel(pnl_vett.get("print_analsint"), 1, 20, "Stampa analitica / sintetica", 2, null));		
		// Index 0 and index 1 of this combo select the two layout modes of the print loop and the
		// branches of settaText's sibling print code.
		cmb_vett.put("print_analsint", new MyComboBox(pnl_vett.get("print_analsint"), 15, GlobsBase.STANALSINT_ITEMS, false));

		pnl_vett.put("pnl_parametri_2", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
		pnl_vett.get("pnl_parametri_2").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_2"), BoxLayout.LINE_AXIS));
		
		/**
		 * Ordinamento
		 */
		pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_parametri_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 20, "Ordinamento per", 2, null));		
		// Uses ORDERBY_ITEMS, whose two positions must stay aligned with getOrderByCol.
		cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));
		
		/*
		 * Header sotto al tab di 20 px
		 */
		panel_tab1.add(Box.createRigidArea(new Dimension(0, 20)));

		MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);
		panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));

		pnl_vett.put("pnl_filtriavanz", new MyPanel(panel_dati_tab1, null, null));
		pnl_vett.get("pnl_filtriavanz").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriavanz"), BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("pnl_filtriavanz1", new MyPanel(pnl_vett.get("pnl_filtriavanz"), null, null));
		pnl_vett.get("pnl_filtriavanz1").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriavanz1"), BoxLayout.LINE_AXIS));

		pnl_vett.put("pnl_ragcom", new MyPanel(pnl_vett.get("pnl_filtriavanz1"), null, "Località"));
		pnl_vett.get("pnl_ragcom").setLayout(new BoxLayout(pnl_vett.get("pnl_ragcom"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("ragcom_iniz", new MyPanel(pnl_vett.get("pnl_ragcom"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("ragcom_iniz", new MyLabel(pnl_vett.get("ragcom_iniz"), 1, 22, "Dalla località", null, null));
		txt_vett.put("ragcom_iniz", new MyTextField(pnl_vett.get("ragcom_iniz"), 40, "W060", null));
		btn_vett.put("ragcom_iniz", new MyButton(pnl_vett.get("ragcom_iniz"), 0, 0, null, null, "Lista località", 10));

		pnl_vett.put("ragcom_fine", new MyPanel(pnl_vett.get("pnl_ragcom"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("ragcom_fine", new MyLabel(pnl_vett.get("ragcom_fine"), 1, 22, "Alla località", null, null));
		txt_vett.put("ragcom_fine", new MyTextField(pnl_vett.get("ragcom_fine"), 40, "W060", null));
		btn_vett.put("ragcom_fine", new MyButton(pnl_vett.get("ragcom_fine"), 0, 0, null, null, "Lista località", 10));

		pnl_vett.put("pnl_ragprv", new MyPanel(pnl_vett.get("pnl_filtriavanz1"), null, "Provincia (Sigla)"));
		pnl_vett.get("pnl_ragprv").setLayout(new BoxLayout(pnl_vett.get("pnl_ragprv"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("ragprv_iniz", new MyPanel(pnl_vett.get("pnl_ragprv"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("ragprv_iniz", new MyLabel(pnl_vett.get("ragprv_iniz"), 1, 20, "Dalla provincia", null, null));
		txt_vett.put("ragprv_iniz", new MyTextField(pnl_vett.get("ragprv_iniz"), 5, "W002", null));
		btn_vett.put("ragprv_iniz", new MyButton(pnl_vett.get("ragprv_iniz"), 0, 0, null, null, "Lista province", 10));

		pnl_vett.put("ragprv_fine", new MyPanel(pnl_vett.get("pnl_ragprv"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("ragprv_fine", new MyLabel(pnl_vett.get("ragprv_fine"), 1, 20, "Alla provincia", null, null));
		txt_vett.put("ragprv_fine", new MyTextField(pnl_vett.get("ragprv_fine"), 5, "W002", null));
		btn_vett.put("ragprv_fine", new MyButton(pnl_vett.get("ragprv_fine"), 0, 0, null, null, "Lista province", 10));
	}

	@Override
	public void finalize() {

		// Closes the program only while the toolbar's exit button is enabled. It disposes the
		// owning dialog or removes the tab from Main.tabprog, releases the toolbar, closes conn,
		// and drops context and baseform; after that, no other method here can run.
		if (!baseform.getToolBar().btntb_exit.isEnabled())
			return;

		System.out.println("Uscita " + gl.applic);
		if (context.getTopLevelAncestor() instanceof JDialog) {
			((JDialog) context.getTopLevelAncestor()).dispose();
		} else {
			Main.tabprog.remove(context);
		}

		baseform.getToolBar().finalize();
		Globs.DB.disconnetti(conn, false);

		context = null;
		baseform = null;
	}

}
