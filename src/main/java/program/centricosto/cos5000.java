/*
 * Builds a Swing form for filtering cost-centre movements from the cencosmov table and printing or
 * exporting them in one of five report layouts. The constructor opens a database connection,
 * initialize lays out the filter tabs, settaeventi wires the lookups and list buttons, and
 * settacampi and settaPredef set the enabled state and the default dates. When stampa runs,
 * checkDati validates the registration dates and a SwingWorker starts. The worker calls
 * setta_filtri to rebuild the shared WHERE string and getOrderByCol to pick the sort, then reads
 * the rows once while tracking break keys. It fills five value maps that setta_dati copies into
 * Print_Export for each layout section, and done closes the statement and result set and reports
 * the outcome.
 */
package program.centricosto;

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
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import program.base.GlobsBase;
import program.db.Database;
import program.db.aziendali.Cencoscat;
import program.db.aziendali.Cencostab;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.aziendali.Pconti;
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
 * Stampa Centri di Costo
 */
public class cos5000 extends Application {

	private static final long 		serialVersionUID = 1L;

	/**
	 * Program name passed to Lis_Form, to the toolbar's esegui and to the btnrecord_obj wiring of
	 * the cost-centre and category buttons.
	 */
	private String  				progname = "cos5000";

	/**
	 * Table handed to RicAvanz for the advanced-filter tab. The conditions built by setta_filtri
	 * use columns of this same movement table.
	 */
	private String 					tablename = "cencosmov";
	/**
	 * Company-database connection opened in the constructor and shared by every lookup, list
	 * button and the report query; finalize releases it. It stays null if connecting fails, and
	 * then the constructor stops before building the form.
	 */
	public  Connection    			conn = null;
	/**
	 * Single listener that settaeventi registers on the data fields through baseform; its
	 * focusLost handler refreshes the lookup descriptions.
	 */
	private MyFocusListener 		focusListener = new MyFocusListener();
	
	/**
	 * Condition text that each setta_filtri call rebuilds and the print worker reads when it
	 * builds the query. It holds the final text with WHERE/AND keywords already substituted, or an
	 * empty string when no filter applies.
	 */
	private String 					WHERE = null;
	
	/**
	 * Description labels beside the cost-centre, category, account and client/supplier code
	 * fields. settaText and the list buttons write into them. They are not in lbl_vett, so
	 * settaStato's enable loop does not touch them.
	 */
	private MyLabel 				lbl_cencoscode_iniz = null;
	private MyLabel 				lbl_cencoscode_fine = null;
	private MyLabel 				lbl_cencoscate_iniz = null;
	private MyLabel 				lbl_cencoscate_fine = null;
	private MyLabel 				lbl_pconti_iniz_des = null;
	private MyLabel 				lbl_pconti_fine_des = null;
	private MyLabel 				lbl_clifor_iniz_des = null;
	private MyLabel 				lbl_clifor_fine_des = null;
	
	/**
	 * Advanced-filter panel on the second tab. It is created at the end of initialize, so
	 * settaPredef and setta_filtri check it for null before use.
	 */
	private RicAvanz                ricavanz = null;
	
	/**
	 * The position in this list is the report type throughout the class: 0 cost centres, 1 chart
	 * of accounts, 2 category and account, 3 clients/suppliers, 4 journal check. getOrderByCol,
	 * setta_filtri and the worker all branch on getSelectedIndex, so reordering the entries
	 * changes their behaviour.
	 */
	private String[] TIPOSTAMPA_ITEMS = {
			"Stampa Movimenti per Centri di Costo", 
			"Stampa Movimenti per Piano dei Conti", 
			"Stampa Movimenti per Categoria e Piano dei Conti",
			"Stampa Movimenti per Clienti / Fornitori",
			"Controllo Prima Nota per Centri di Costo"
	};

	/**
	 * Single sort choice. getOrderByCol builds an ORDER BY list only for index 0 and returns an
	 * empty string for any other index.
	 */
	private String[] ORDERBY_ITEMS = {
			"Data e numero registrazione"
	};
	/**
	 * Index 0 adds no condition. setta_filtri subtracts one from the index, so index 1 filters
	 * cencosmov_type 0 and index 2 filters cencosmov_type 1.
	 */
	private String[] STAMPASPERIC_ITEMS = {
			"Tutti (Spese/Ricavi)",
			"Solo Spese",
			"Solo Ricavi"
	};
	
	
	/**
	 * Form that owns the toolbar, the progress bar and the field state. initialize creates it, and
	 * settaeventi, settaStato and stampa must not run before that.
	 */
	public  Lis_Form baseform = null;
	/**
	 * Output handle created anew by each stampa call. The worker writes through it, and done
	 * closes its result set and calls end_doc.
	 */
	private Print_Export export = null;
	
	private void esempio() {}
	
	/**
	 * Costruttore classe <b> cos5000 </b>.
	 */
	public cos5000(Gest_Lancio gl, String args) {
		// The connection is opened first because the form, the lookups and the list buttons all
		// receive it.
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// On failure only an error box is shown and baseform is never created. Any later
		// settacampi call returns at once because baseform is null.
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// gl must be stored before initialize, because the form, the filter buttons and RicAvanz
		// all receive it.
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
	
		// initialize fills the component maps. gc.setComponents, settaeventi and settacampi all
		// read those maps, so this order is required.
		initialize();
		
		gc.setComponents(this);
		
		// impostazione degli eventi
		settaeventi();
		
		// imposta i campi per l'input e lo stato degli oggetti 
		settacampi(Globs.MODE_NOPRINT, true);
		
		// Defaults are applied after settacampi, once the fields exist and their state has been
		// set.
		settaPredef();
	}
	
	/**
	 * Resets the key data through Gest_Lancio and then writes default dates only into visible
	 * fields. The registration and competence start dates get the first of January of the
	 * management year read from azienda_annogest. The end dates get the current date from
	 * Globs.getCurrDateTime.
	 */
	@Override
	public void settaPredef() {
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
		// Built by appending "-01-01" to the year, so a management year Y gives Y-01-01.
		String docdateiniz = Globs.AZIENDA.getString("azienda_annogest")+"-01-01";
		String docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
		if (txt_vett.get("regdateiniz").isVisible())
			txt_vett.get("regdateiniz").setMyText(docdateiniz);
		if (txt_vett.get("regdatefine").isVisible())
			txt_vett.get("regdatefine").setMyText(docdatefine);
		if (txt_vett.get("dtcompetenza_iniz").isVisible())
			txt_vett.get("dtcompetenza_iniz").setMyText(docdateiniz);
		if (txt_vett.get("dtcompetenza_fine").isVisible())
			txt_vett.get("dtcompetenza_fine").setMyText(docdatefine);
		
		// Clears the advanced-filter conditions too, so that setta_filtri does not append
		// conditions left from an earlier print.
		if (ricavanz != null)
			ricavanz.clearWhere();

	}
	
	/**
	 * Chooses the ORDER BY column list for the selected report type. The leading columns must
	 * group the rows by the break key that the worker compares row to row: the cost centre for
	 * types 0 and 3, account then cost centre for type 1, category then account for type 2, and
	 * date, number and row for type 4. Any other type, or a print order other than 0, gives an
	 * empty string.
	 */
	public String getOrderByCol() {
		String col = "";
		if (cmb_vett.get("tipostampa").getSelectedIndex() == 0 || cmb_vett.get("tipostampa").getSelectedIndex() == 3) {
			if (cmb_vett.get("printorder").getSelectedIndex() == 0)
				col = "cencosmov_codecosto,cencosmov_date ASC,cencosmov_num ASC, cencosmov_riga ASC";
		}
		else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
			if (cmb_vett.get("printorder").getSelectedIndex() == 0)
				col = "cencosmov_mastro,cencosmov_conto,cencosmov_sottoconto,cencosmov_codecosto,cencosmov_date ASC,cencosmov_num ASC, cencosmov_riga ASC";
		}
		else if (cmb_vett.get("tipostampa").getSelectedIndex() == 2) {
			if (cmb_vett.get("printorder").getSelectedIndex() == 0)
				col = "cencoscat_code,cencosmov_mastro,cencosmov_conto,cencosmov_sottoconto,cencosmov_codecosto,cencosmov_date ASC,cencosmov_num ASC, cencosmov_riga ASC";
		}
		else if (cmb_vett.get("tipostampa").getSelectedIndex() == 4) {
			if (cmb_vett.get("printorder").getSelectedIndex() == 0)
				col = "cencosmov_date ASC,cencosmov_num ASC, cencosmov_riga ASC, cencosmov_rigacosto ASC";
		}
		return col;
	}
	
	/**
	 * Sets baseform.stato_dati as the enabled flag of every label, text field, button and combo in
	 * the maps. Gest_Lancio then reapplies its key-data state, so any state it sets is applied
	 * after this blanket enable.
	 */
	@Override
	public void settaStato() {
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) 
		    entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) 
		    entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) 
		    entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) 
		    entry.getValue().setEnabled(baseform.stato_dati);
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
    }

	/**
	 * Refreshes the descriptions beside the code fields. With comp null, every lookup runs.
	 * Otherwise a lookup runs only when comp is one of its fields and that field's text has
	 * changed, because && binds tighter than || in each condition. For example, editing
	 * pconti_cc_iniz and then leaving it reruns the start-account lookup with all three account
	 * levels.
	 */
	@Override
    public void settaText(Component comp) {
        if ((comp == null || comp.equals(txt_vett.get("pconti_mm_iniz")) && txt_vett.get("pconti_mm_iniz").isTextChanged())
        ||  (comp == null || comp.equals(txt_vett.get("pconti_cc_iniz")) && txt_vett.get("pconti_cc_iniz").isTextChanged()) 
        ||  (comp == null || comp.equals(txt_vett.get("pconti_ss_iniz")) && txt_vett.get("pconti_ss_iniz").isTextChanged())) {
            Pconti.findrecord_obj(conn, null, txt_vett.get("pconti_mm_iniz"), txt_vett.get("pconti_cc_iniz"), txt_vett.get("pconti_ss_iniz"), lbl_pconti_iniz_des, null);
        }
        if ((comp == null || comp.equals(txt_vett.get("pconti_mm_fine")) && txt_vett.get("pconti_mm_fine").isTextChanged())
        ||  (comp == null || comp.equals(txt_vett.get("pconti_cc_fine")) && txt_vett.get("pconti_cc_fine").isTextChanged())
        ||  (comp == null || comp.equals(txt_vett.get("pconti_ss_fine")) && txt_vett.get("pconti_ss_fine").isTextChanged())) {
            Pconti.findrecord_obj(conn, null, txt_vett.get("pconti_mm_fine"), txt_vett.get("pconti_cc_fine"), txt_vett.get("pconti_ss_fine"), lbl_pconti_fine_des, null);
        }
        if (comp == null || comp.equals(txt_vett.get("cencoscode_iniz")) && txt_vett.get("cencoscode_iniz").isTextChanged()) {
            Cencostab.findrecord_obj(conn, txt_vett.get("cencoscode_iniz"), lbl_cencoscode_iniz, Globs.STR_CAMPOINIZ);
        }
        if (comp == null || comp.equals(txt_vett.get("cencoscode_fine")) && txt_vett.get("cencoscode_fine").isTextChanged()) {
            Cencostab.findrecord_obj(conn, txt_vett.get("cencoscode_fine"), lbl_cencoscode_fine, Globs.STR_CAMPOFINE);
        }
        if (comp == null || comp.equals(txt_vett.get("cencoscate_iniz")) && txt_vett.get("cencoscate_iniz").isTextChanged()) {
            Cencoscat.findrecord_obj(conn, txt_vett.get("cencoscate_iniz"), lbl_cencoscate_iniz, Globs.STR_CAMPOINIZ);
        }
        if (comp == null || comp.equals(txt_vett.get("cencoscate_fine")) && txt_vett.get("cencoscate_fine").isTextChanged()) {
            Cencoscat.findrecord_obj(conn, txt_vett.get("cencoscate_fine"), lbl_cencoscate_fine, Globs.STR_CAMPOFINE);
        }
        // Client/supplier lookups need a type, and combo index n maps to type n-1. With index 0
        // both code fields and both descriptions are blanked instead, so no code is left standing
        // without a type.
        if (cmb_vett.get("clifor_type").getSelectedIndex() > 0) {
	        if (comp == null || comp.equals(txt_vett.get("clifor_iniz")) && txt_vett.get("clifor_iniz").isTextChanged()) {
	            Clifor.findrecord_obj(conn, cmb_vett.get("clifor_type").getSelectedIndex()-1, txt_vett.get("clifor_iniz"), lbl_clifor_iniz_des, Globs.STR_CAMPOINIZ);
	        }
	        if (comp == null || comp.equals(txt_vett.get("clifor_fine")) && txt_vett.get("clifor_fine").isTextChanged()) {
	            Clifor.findrecord_obj(conn, cmb_vett.get("clifor_type").getSelectedIndex()-1, txt_vett.get("clifor_fine"), lbl_clifor_fine_des, Globs.STR_CAMPOFINE);
	        }
        }
        else {
			txt_vett.get("clifor_iniz").setText(Globs.DEF_STRING);
			txt_vett.get("clifor_fine").setText(Globs.DEF_STRING);
			lbl_clifor_iniz_des.setText(Globs.DEF_STRING);
			lbl_clifor_fine_des.setText(Globs.DEF_STRING);
        }
    }

	/**
	 * Does nothing until initialize has created baseform. Whatever setOpenMode returns, the
	 * enabled state is refreshed; the descriptions are recomputed with settaText(null) only when
	 * it returns true.
	 */
	@Override
	public void settacampi(int openmode, boolean settaval) {
		if (baseform == null)
			return;
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (! ret) {
			settaStato();
            return;
		}
        settaStato();
   		settaText(null);
	}
	
	/**
	 * This print form has no key fields to validate, so it returns true every time.
	 */
	@Override
	public Boolean checkChiavi() {
		return true;
	}

	/**
	 * Validates the registration date range before printing. Both dates must parse, and the start
	 * date may not come after the end date; equal dates pass, because compareTo returns 0. On each
	 * failure it shows a warning, moves focus to the field at fault and returns false, which makes
	 * stampa stop. Competence dates are not checked here.
	 */
	@Override
	public Boolean checkDati() {
        Calendar 		  data_iniz = Globs.chartocalendar(txt_vett.get("regdateiniz").getText());
        Calendar 		  data_fine = Globs.chartocalendar(txt_vett.get("regdatefine").getText());
        if (data_iniz == null) {
			Globs.mexbox(context, "Attenzione", "Data di registrazione iniziale non valida!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("regdateiniz"));
            return false;
        }
        if (data_fine == null) {
			Globs.mexbox(context, "Attenzione", "Data di registrazione finale non valida!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("regdatefine"));
            return false;
        }
        if ((data_iniz).compareTo(data_fine) > 0) {
			Globs.mexbox(context, "Attenzione", "La data di registrazione iniziale non può essere successiva a quella finale!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("regdateiniz"));
            return false;
        }
        return true;
	}
	
	public String setta_filtri(ArrayList<String> sel_filters) {
		String tmp_where = "";
	    String ret_filters = "";
	    String popfilter = null;
	
		// WHERE is reset on each call, so repeated prints do not pile up conditions.
		this.WHERE = "";
		if (txt_vett.get("regdateiniz").isVisible() && ! txt_vett.get("regdateiniz").getText().isEmpty()) {
			// Dates are written in quotes through getDateDB. With both registration dates set,
			// WHERE ends up as " WHERE cencosmov_date >= '…' AND cencosmov_date <= '…'".
			tmp_where = " @AND cencosmov_date >= '" + txt_vett.get("regdateiniz").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("regdateiniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("regdatefine").isVisible() && ! txt_vett.get("regdatefine").getText().isEmpty()) {
			tmp_where = " @AND cencosmov_date <= '" + txt_vett.get("regdatefine").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("regdatefine"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("regnuminiz").isVisible() && ! txt_vett.get("regnuminiz").getText().isEmpty()) {
			// Registration numbers are numeric, so getInt is appended without quotes.
			tmp_where = " @AND cencosmov_num >= " + txt_vett.get("regnuminiz").getInt();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("regnuminiz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("regnumfine").isVisible() && ! txt_vett.get("regnumfine").getText().isEmpty()) {
			tmp_where = " @AND cencosmov_num <= " + txt_vett.get("regnumfine").getInt();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("regnumfine"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("dtcompetenza_iniz").isVisible() && ! txt_vett.get("dtcompetenza_iniz").getText().isEmpty()) {
			// The start competence date bounds both the start and the end of the movement's
			// competence period. The end competence date adds no condition here; stampa uses it
			// only to split amounts in report types 1 and 2.
			tmp_where = " @AND cencosmov_dtcompetenzaini >= '" + txt_vett.get("dtcompetenza_iniz").getDateDB() + "' @AND cencosmov_dtcompetenzafin >= '" + txt_vett.get("dtcompetenza_iniz").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("dtcompetenza_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("cencoscode_iniz").isVisible() && ! txt_vett.get("cencoscode_iniz").getText().isEmpty()) {
			// Text codes go through escapeSql before being quoted, so a quote inside a code is
			// doubled instead of ending the literal.
			tmp_where = " @AND cencosmov_codecosto >= '" + escapeSql(txt_vett.get("cencoscode_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("cencoscode_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("cencoscode_fine").isVisible() && ! txt_vett.get("cencoscode_fine").getText().isEmpty()) {
			tmp_where = " @AND cencosmov_codecosto <= '" + escapeSql(txt_vett.get("cencoscode_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("cencoscode_fine"))
				ret_filters += tmp_where;
		}
		// Asks the multi-select list button for its condition, giving cencostab_code and
		// cencosmov_codecosto as the column names. A null or empty result adds nothing to WHERE.
		popfilter = btn_vett.get("cencoscode_lis").getFilterWhere("cencostab_code", "cencosmov_codecosto", Popup_Filter.TYPECOL_STR);
		if (! Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		if (txt_vett.get("cencoscate_iniz").isVisible() && ! txt_vett.get("cencoscate_iniz").getText().isEmpty()) {
			tmp_where = " @AND cencoscat_code >= '" + escapeSql(txt_vett.get("cencoscate_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("cencoscate_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("cencoscate_fine").isVisible() && ! txt_vett.get("cencoscate_fine").getText().isEmpty()) {
			tmp_where = " @AND cencoscat_code <= '" + escapeSql(txt_vett.get("cencoscate_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("cencoscate_fine"))
				ret_filters += tmp_where;
		}
		popfilter = btn_vett.get("cencoscate_lis").getFilterWhere("cencoscat_code", "cencoscat_code", Popup_Filter.TYPECOL_STR);
		if (! Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		// Each account level is bounded only when its panel is visible and the level is not 0, so
		// a 0 leaves that level open. For example, start 60 0 0 and end 69 0 0 give only
		// cencosmov_mastro >= 60 and cencosmov_mastro <= 69.
		if (pnl_vett.get("pconti_iniz").isVisible() && ! txt_vett.get("pconti_mm_iniz").getInt().equals(0)) {
			tmp_where = " @AND cencosmov_mastro >= " + txt_vett.get("pconti_mm_iniz").getInt();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("pconti_mm_iniz"))
				ret_filters += tmp_where;
		}
		if (pnl_vett.get("pconti_fine").isVisible() && ! txt_vett.get("pconti_mm_fine").getInt().equals(0)) {
			tmp_where = " @AND cencosmov_mastro <= " + txt_vett.get("pconti_mm_fine").getInt();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("pconti_mm_fine"))
				ret_filters += tmp_where;
		}
		if (pnl_vett.get("pconti_iniz").isVisible() && ! txt_vett.get("pconti_cc_iniz").getInt().equals(0)) {
			tmp_where = " @AND cencosmov_conto >= " + txt_vett.get("pconti_cc_iniz").getInt();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("pconti_cc_iniz"))
				ret_filters += tmp_where;
		}
		if (pnl_vett.get("pconti_fine").isVisible() && ! txt_vett.get("pconti_cc_fine").getInt().equals(0)) {
			tmp_where = " @AND cencosmov_conto <= " + txt_vett.get("pconti_cc_fine").getInt();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("pconti_cc_fine"))
				ret_filters += tmp_where;
		}
		if (pnl_vett.get("pconti_iniz").isVisible() && ! txt_vett.get("pconti_ss_iniz").getInt().equals(0)) {
			tmp_where = " @AND cencosmov_sottoconto >= " + txt_vett.get("pconti_ss_iniz").getInt();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("pconti_ss_iniz"))
				ret_filters += tmp_where;
		}
		if (pnl_vett.get("pconti_fine").isVisible() && ! txt_vett.get("pconti_ss_fine").getInt().equals(0)) {
			tmp_where = " @AND cencosmov_sottoconto <= " + txt_vett.get("pconti_ss_fine").getInt();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("pconti_ss_fine"))
				ret_filters += tmp_where;
		}
		// Spese/Ricavi choice: index 1 gives cencosmov_type = 0, and index 2 gives cencosmov_type
		// = 1.
		if (cmb_vett.get("stampasperic").getSelectedIndex() > 0) {
			tmp_where = " @AND cencosmov_type = " + (cmb_vett.get("stampasperic").getSelectedIndex()-1);
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("cencosmov_type"))
				ret_filters += tmp_where;
		}

		// Type 2 keeps only movements that have a category, so every row it prints has a category
		// break key.
		if (cmb_vett.get("tipostampa").getSelectedIndex() == 2) {
			tmp_where = " @AND cencoscat_code <> ''";
			WHERE += tmp_where;
		}
		else if (cmb_vett.get("tipostampa").getSelectedIndex() == 3) {
			tmp_where = " @AND regcon_codregiva <> ''";
			WHERE += tmp_where;
			if (cmb_vett.get("clifor_type").isVisible() && cmb_vett.get("clifor_type").getSelectedIndex() > 0) {
				tmp_where = " @AND ivamov_type = " + (cmb_vett.get("clifor_type").getSelectedIndex()-1);
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("clifor_type"))
					ret_filters += tmp_where;

				if (txt_vett.get("clifor_iniz").isVisible() && ! txt_vett.get("clifor_iniz").getInt().equals(0)) {
					tmp_where = " @AND ivamov_cliforcode >= " + txt_vett.get("clifor_iniz").getInt();
					WHERE += tmp_where;
					if (sel_filters != null && sel_filters.contains("clifor_iniz"))
						ret_filters += tmp_where;
				}
				if (txt_vett.get("clifor_fine").isVisible() && ! txt_vett.get("clifor_fine").getInt().equals(0)) {
					tmp_where = " @AND ivamov_cliforcode <= " + txt_vett.get("clifor_fine").getInt();
					WHERE += tmp_where;
					if (sel_filters != null && sel_filters.contains("clifor_fine"))
						ret_filters += tmp_where;
				}
				popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code", "ivamov_cliforcode", Popup_Filter.TYPECOL_INT);
				if (! Globs.checkNullEmpty(popfilter)) {
					tmp_where = tmp_where.concat(popfilter);
					WHERE += tmp_where;
				}
			}
		}
		// The advanced-filter text is appended unchanged before the markers are replaced, so any
		// @AND markers it contains are converted together with the rest.
		if (ricavanz != null && ! ricavanz.getWhere().isEmpty())
			WHERE = WHERE.concat(ricavanz.getWhere());
		
		// Fixed keys set by the caller narrow the report further. Each key maps to a list of
		// operator/value pairs, and each pair becomes " @AND key oper 'value'". For example, a key
		// cencosmov_codecosto with the pair "=" and "A1" adds " @AND cencosmov_codecosto = 'A1'".
		if (gl.fixkeys != null) {
			for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				@SuppressWarnings("unchecked")
				ArrayList<String []> tmp_vett = (ArrayList<String []>) entry.getValue();
				for (int x=0; x<tmp_vett.size(); x++) {
					String tmp_cond = " @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + tmp_vett.get(x)[Gest_Lancio.PAR_VALUE] + "'"; 
					WHERE = WHERE.concat(tmp_cond);
				}
			}
		}

		// replaceFirst and replaceAll take a regular expression, but "@AND" contains no special
		// characters, so it is matched literally. For example, " @AND a >= 1 @AND b <= 2" becomes
		// " WHERE a >= 1 AND b <= 2". An empty WHERE stays empty.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");
		// ret_filters is converted on its own, so its first selected condition gets WHERE even
		// when other conditions come before it in WHERE.
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");
		
		return ret_filters;
	}

	/**
	 * Doubles every backslash and every single quote so the value can sit inside a quoted SQL
	 * literal. For example, O'Brien becomes O''Brien and a\b becomes a\\b. A null value is
	 * returned as null.
	 */
	private static String escapeSql(String value) {
		if (value == null)
			return null;
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	
	/**
	 * Handles toolbar clicks. The external-program button opens, as a dialog, the maintenance
	 * program that matches the focused field: con0000 for the dates, cos2850 for cost-centre
	 * codes, cos2865 for categories, ges1400 for any account level, and ges0200 or ges0300 for
	 * client/supplier codes, depending on the type combo. Every other toolbar button is passed to
	 * the toolbar's esegui with this instance, the connection and progname.
	 */
	private class TBListener implements ActionListener{
		@Override
		public void actionPerformed(ActionEvent event) {
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("regdateiniz"))
					MyClassLoader.execPrg(context, "con0000", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("regdatefine"))
					MyClassLoader.execPrg(context, "con0000", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("cencoscode_iniz"))
					MyClassLoader.execPrg(context, "cos2850", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("cencoscode_fine"))
					MyClassLoader.execPrg(context, "cos2850", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("cencoscate_iniz"))
					MyClassLoader.execPrg(context, "cos2865", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("cencoscate_fine"))
					MyClassLoader.execPrg(context, "cos2865", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("pconti_mm_iniz")
					  || getCompFocus() == txt_vett.get("pconti_cc_iniz")
					  || getCompFocus() == txt_vett.get("pconti_ss_iniz")
					  || getCompFocus() == txt_vett.get("pconti_mm_fine")
					  || getCompFocus() == txt_vett.get("pconti_cc_fine")
					  || getCompFocus() == txt_vett.get("pconti_ss_fine"))
					MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("clifor_iniz")
					  || getCompFocus() == txt_vett.get("clifor_fine")) {
		        	// The combo index minus one is compared with Clifor.TYPE_CLI and
		        	// Clifor.TYPE_FOR; if it matches neither, no program is opened.
		        	if (cmb_vett.get("clifor_type").getSelectedIndex()-1 == Clifor.TYPE_CLI)
		        		MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
		        	else if (cmb_vett.get("clifor_type").getSelectedIndex()-1 == Clifor.TYPE_FOR)
		        		MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				}
				// Focus goes back to the field that had it, whichever branch ran.
				getCompFocus().requestFocusInWindow();
			}
			else {
				baseform.getToolBar().esegui(cos5000.this, conn, (JButton) event.getSource(), progname);
			}
		}
	}

	/**
	 * Wires all interactive behaviour and needs baseform and the component maps that initialize
	 * creates. It registers the shared focus listener, the handler for client/supplier type
	 * changes and the list buttons for cost centres, categories, accounts and clients/suppliers.
	 * It also links each field to its list button and to the toolbar's external-program button.
	 */
	@Override
	public void settaeventi() {
		baseform.setDatiFocus(focusListener);
		
		// On each type change the multi-select list is limited to clifor_codetype equal to the
		// index minus one, both code fields are emptied, and settaText refreshes each field; with
		// index 0 that blanks the descriptions.
		cmb_vett.get("clifor_type").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if (cmb_vett.get("clifor_type").getSelectedIndex() > 0)
					btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = " + (cmb_vett.get("clifor_type").getSelectedIndex()-1));
				else
					btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = " + (cmb_vett.get("clifor_type").getSelectedIndex()-1));
				txt_vett.get("clifor_iniz").setMyText(Globs.DEF_STRING);
				txt_vett.get("clifor_fine").setMyText(Globs.DEF_STRING);
				settaText(txt_vett.get("clifor_iniz"));
				settaText(txt_vett.get("clifor_fine"));
			}
		});

    	// Each lookup button receives its own field, the field of the opposite bound, 0 for the
    	// start or 1 for the end, and the label for the description.
    	Cencostab.btnrecord_obj(conn, progname, btn_vett.get("cencoscode_iniz"), txt_vett.get("cencoscode_iniz"), txt_vett.get("cencoscode_fine"), 0, lbl_cencoscode_iniz);
    	Cencostab.btnrecord_obj(conn, progname, btn_vett.get("cencoscode_fine"), txt_vett.get("cencoscode_fine"), txt_vett.get("cencoscode_iniz"), 1,  lbl_cencoscode_fine);

    	Cencoscat.btnrecord_obj(conn, progname, btn_vett.get("cencoscate_iniz"), txt_vett.get("cencoscate_iniz"), txt_vett.get("cencoscate_fine"), 0, lbl_cencoscate_iniz);
    	Cencoscat.btnrecord_obj(conn, progname, btn_vett.get("cencoscate_fine"), txt_vett.get("cencoscate_fine"), txt_vett.get("cencoscate_iniz"), 1,  lbl_cencoscate_fine);

    	// Opens the account list for the start bound. The list is limited to accounts at or below
    	// each end level that is set, and rows with any level at 0 are left out. For example, with
    	// end mastro 5 set, only accounts with pconti_mastro <= 5 and non-zero levels are listed.
    	btn_vett.get("pconti_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
            	txt_vett.get("pconti_mm_iniz").requestFocusInWindow();
				ListParams lp = new ListParams("pconti");
	        	if (pnl_vett.get("pconti_fine").isVisible() && ! txt_vett.get("pconti_mm_fine").getInt().equals(0))
	        		lp.WHERE += " @AND " + "pconti_mastro" + " <= " + txt_vett.get("pconti_mm_fine").getInt();
	        	if (pnl_vett.get("pconti_fine").isVisible() && ! txt_vett.get("pconti_cc_fine").getInt().equals(0))
	        		lp.WHERE += " @AND " + "pconti_conto" + " <= " + txt_vett.get("pconti_cc_fine").getInt();
	        	if (pnl_vett.get("pconti_fine").isVisible() && ! txt_vett.get("pconti_ss_fine").getInt().equals(0))
	        		lp.WHERE += " @AND " + "pconti_sottoconto" + " <= " + txt_vett.get("pconti_ss_fine").getInt();
	        	lp.WHERE += " @AND " + "pconti_mastro" + " <> 0";
	        	lp.WHERE += " @AND " + "pconti_conto" + " <> 0";
	        	lp.WHERE += " @AND " + "pconti_sottoconto" + " <> 0";

				// An empty map means nothing was chosen, and the fields stay as they were.
				// Otherwise all three levels and the description are copied in.
				HashMap<String, String> valoresel = Pconti.lista(conn, gl.applic, "Lista conti", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("pconti_mm_iniz").setText(valoresel.get("pconti_mastro"));
					txt_vett.get("pconti_cc_iniz").setText(valoresel.get("pconti_conto"));
					txt_vett.get("pconti_ss_iniz").setText(valoresel.get("pconti_sottoconto"));
					lbl_pconti_iniz_des.setText(valoresel.get("pconti_descript"));
				}
			}
		});
		// Same as the start button in reverse: it lists accounts at or above each start level that
		// is set and fills the end fields.
		btn_vett.get("pconti_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
            	txt_vett.get("pconti_mm_fine").requestFocusInWindow();
				ListParams lp = new ListParams("pconti");
	        	if (pnl_vett.get("pconti_iniz").isVisible() && ! txt_vett.get("pconti_mm_iniz").getInt().equals(0))
	        		lp.WHERE += " @AND " + "pconti_mastro" + " >= " + txt_vett.get("pconti_mm_iniz").getInt();
	        	if (pnl_vett.get("pconti_iniz").isVisible() && ! txt_vett.get("pconti_cc_iniz").getInt().equals(0))
	        		lp.WHERE += " @AND " + "pconti_conto" + " >= " + txt_vett.get("pconti_cc_iniz").getInt();
	        	if (pnl_vett.get("pconti_iniz").isVisible() && ! txt_vett.get("pconti_ss_iniz").getInt().equals(0))
	        		lp.WHERE += " @AND " + "pconti_sottoconto" + " >= " + txt_vett.get("pconti_ss_iniz").getInt();
	        	lp.WHERE += " @AND " + "pconti_mastro" + " <> 0";
	        	lp.WHERE += " @AND " + "pconti_conto" + " <> 0";
	        	lp.WHERE += " @AND " + "pconti_sottoconto" + " <> 0";
				
	        	HashMap<String, String> valoresel = Pconti.lista(conn, gl.applic, "Lista conti", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("pconti_mm_fine").setText(valoresel.get("pconti_mastro"));
					txt_vett.get("pconti_cc_fine").setText(valoresel.get("pconti_conto"));
					txt_vett.get("pconti_ss_fine").setText(valoresel.get("pconti_sottoconto"));
					lbl_pconti_fine_des.setText(valoresel.get("pconti_descript"));
				}
			}
		});
		
		// pulsante visualizzazione soggetti(da cod. iniz,con limitazione di tipo)
		btn_vett.get("clifor_iniz").addActionListener(new ActionListener(){
           // When index 0 is selected it returns after focusing the field, because the list needs
           // a type, which is the index minus one.
           public void actionPerformed(ActionEvent arg0) {
             	txt_vett.get("clifor_iniz").requestFocusInWindow();
             	if (cmb_vett.get("clifor_type").getSelectedIndex() == 0)
             		return;
             	ListParams lp = new ListParams("clifor");
            	// The list is capped at the end code when one is set. The end button below does
            	// the same with the start code as the lower bound.
            	if (txt_vett.get("clifor_fine").isVisible() && txt_vett.get("clifor_fine").getInt().intValue() != 0)
            		lp.WHERE = " @AND clifor_code <= " + txt_vett.get("clifor_fine").getInt();
            	lp.LISTNAME = "clifor_iniz";
            	lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", cmb_vett.get("clifor_type").getSelectedIndex()-1, lp);
				if(valoresel.size()!= 0) {
					txt_vett.get("clifor_iniz").setText(valoresel.get("clifor_code"));
					lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});

		// pulsante visualizzazione soggetti(da cod.iniziale alla fine)
		btn_vett.get("clifor_fine").addActionListener(new ActionListener(){
           public void actionPerformed(ActionEvent arg0) {
             	txt_vett.get("clifor_fine").requestFocusInWindow();
             	if (cmb_vett.get("clifor_type").getSelectedIndex() == 0)
             		return;
             	ListParams lp = new ListParams("clifor");
            	if (txt_vett.get("clifor_iniz").isVisible() && txt_vett.get("clifor_iniz").getInt().intValue() != 0)
            		lp.WHERE = " @AND clifor_code >= " + txt_vett.get("clifor_iniz").getInt();
            	lp.LISTNAME = "clifor_fine";
            	lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic,"Lista", cmb_vett.get("clifor_type").getSelectedIndex()-1, lp);
				if(valoresel.size()!= 0) {
					txt_vett.get("clifor_fine").setText(valoresel.get("clifor_code"));
					lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});

		// gestione eventi dei campi e del pulsante programma esterno
		Globs.gest_event(txt_vett.get("regdateiniz"), null, baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("regdatefine"), null, baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("cencoscode_iniz"), btn_vett.get("cencoscode_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("cencoscode_fine"), btn_vett.get("cencoscode_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("cencoscate_iniz"), btn_vett.get("cencoscate_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("cencoscate_fine"), btn_vett.get("cencoscate_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pconti_mm_iniz"), btn_vett.get("pconti_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pconti_cc_iniz"), btn_vett.get("pconti_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pconti_ss_iniz"), btn_vett.get("pconti_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pconti_mm_fine"), btn_vett.get("pconti_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pconti_cc_fine"), btn_vett.get("pconti_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pconti_ss_fine"), btn_vett.get("pconti_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_iniz"), btn_vett.get("clifor_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_fine"), btn_vett.get("clifor_fine"), baseform.getToolBar().btntb_progext);
		
	}

	// ========== class MyFocusListener ===============================
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent arg0) {}
		/**
		 * Passes the field that lost focus to settaText, which reruns only that field's lookup and
		 * only if its text changed.
		 */
		@Override
		public void focusLost(FocusEvent arg0) {
			settaText(arg0.getComponent());
		}
	}

	// ========== override method stampa ========================
	@SuppressWarnings("resource")
	@Override
	public Boolean stampa(String destin) {
	
		// Validates the dates, prepares Print_Export and starts the report worker. It returns true
		// as soon as the worker is queued; the real outcome reaches export.end_doc in done. It
		// returns false, before any query runs, only when checkDati, settaGenerali or settaFile
		// fails.
		if (! checkDati())
			return false;

		export = new Print_Export(null, context, gl);
		if (! export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin))
			return false;
		
		if (! export.settaFile())
			return false;
		
		// The progress bar starts on a 0–100 range; the worker sets it again to the row count once
		// that total is known.
		baseform.progress.init(0, 100, 0, true);
		
		// Worker that runs the query and writes the report away from the event thread. Its five
		// maps hold values that setta_dati looks up by name: FF for the fixed parts, CT for
		// titles, CC for the body row, CR for the secondary-break subtotal and CF for the footer
		// totals.
		class MyTask extends SwingWorker<Object, Object> {
			MyTask()
			{
				// The layout code is read when the worker is created, on the thread that called
				// stampa, so the worker uses the layout chosen when printing started.
				coordi_code = baseform.getToolBar().coordi_code;
			}
			
			private ArrayList<String> fixcols = null;
			private Statement st = null;
			private String query = "";
			/**
			 * Status handed to done unless an early return replaces it; the cancel button sets it
			 * to RET_CANCEL.
			 */
			private String ret = Globs.RET_OK;
			private String coordi_code;
			private MyHashMap FF_VALUES = new MyHashMap();		//variabili globali
			private MyHashMap CT_VALUES = new MyHashMap();		//variabili di titolo per categoria
			private MyHashMap CC_VALUES = new MyHashMap(); 		//variabili per corpo
			private MyHashMap CR_VALUES = new MyHashMap(); 		//variabili sottocategoria (conto)
			private MyHashMap CF_VALUES = new MyHashMap(); 		//variabili per piede categoria
			
			/**
			 * Builds the query and runs it on a separate thread, so the cancel button can act
			 * while it executes. It then walks the rows once and writes plain text, HTML or the
			 * formatted layout. The return value reaches done through get(): RET_NODATA when there
			 * are no rows, RET_CANCEL on cancellation or interruption, RET_ERROR on SQL or I/O
			 * errors, and otherwise ret.
			 */
			@Override
			protected String doInBackground() {
				try {
					// Called with null, because only the WHERE field is needed here; the returned
					// selection is empty.
					setta_filtri(null);
					
					fixcols = new ArrayList<String>();
					// "*" is the fixed column list. Coordi.getQuery receives it with WHERE, the
					// order for the report type and the layout's table name.
					fixcols.add("*");
					String orderby = getOrderByCol();
					query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, null, orderby);
					System.out.println(query);
					
					setMessage(1,"Esecuzione Query...");
					// The statement is forward-only and read-only, with a fetch size of
					// Integer.MIN_VALUE. The loop below reads each row once and in order, which is
					// all a forward-only cursor allows.
					st = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
					st.setFetchSize(Integer.MIN_VALUE);

					// toglie tutti i listener dal pulsante annulla
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener( act );
					// Old listeners are removed first, so a listener from an earlier print cannot
					// act on this print's statement. The new listener asks for confirmation, then
					// removes itself, sets the cancel flag and calls st.cancel() to request that
					// the running query stop.
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e)
						{
							// A click after cancellation has already started is ignored.
							if (baseform.progress.isCancel()) {
								return;
							}
							Object[] opt = {"    Si    ", "    No    "};
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != JOptionPane.YES_OPTION)
								return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								// annulla la query immediatamente
								st.cancel();
								ret = Globs.RET_CANCEL; 
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}
						}
					});
					
					// executeQuery runs on its own thread while this worker waits in join, so a
					// cancel from the button can reach the statement during execution; the cancel
					// flag is checked right after. An SQL error inside the thread is reported
					// there, and if rs_dati is then null the worker returns RET_NODATA.
					Thread t = new Thread(new Runnable() {
						public void run() {
							try {
								export.rs_dati = st.executeQuery(query);
							} catch (SQLException e) {
								Globs.gest_errore(context, e, true, true);
							}
						}
					});
					t.start();
					t.join();
					
					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;
					
					if (export.rs_dati == null)
						return Globs.RET_NODATA;
	
					// next() moves to the first row. The loop expects the cursor to be on a row
					// already, advances at the end of each pass, and stops once isAfterLast is
					// true.
					if (! export.rs_dati.next())
						return Globs.RET_NODATA;
	
					// prepara coordinate ciclici
					ResultSet coordi_ct = Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
					ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
					ResultSet coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
					ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
			    	ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);
	
			    	// The total row count comes from the totcount column of the first row, so the
			    	// query must supply that column. The progress bar is then rescaled to this
			    	// count.
			    	export.tot_row = export.rs_dati.getInt("totcount");
				    baseform.progress.init(0, export.tot_row, 0, false);
				    ResultSetMetaData rsmd = export.rs_dati.getMetaData();
					String currkey = Globs.DEF_STRING;
					String savekey = Globs.DEF_STRING;
					String currkey_cr = Globs.DEF_STRING;
					String savekey_cr = Globs.DEF_STRING;
					// Each pass checks for cancellation, updates the progress bar and then writes
					// the current row in the chosen format.
					while (! export.rs_dati.isAfterLast()) {
						if (baseform.progress.isCancel())
							return Globs.RET_CANCEL;
						
						export.cur_row++; 
						baseform.progress.setval(export.cur_row);
						// The percentage uses integer division, so row 37 of 200 shows 3700/200 =
						// 18 %.
						setMessage(2,(export.cur_row*100/export.tot_row+" %"));
						setMessage(1,"Elaborazione Record "+export.cur_row+" di "+export.tot_row);
						
						// Text export writes a header of column names on the first row when
						// expcolcsv is set, then one line per row. It writes columns 1 to
						// getColumnCount()-1 with sepcarcsv between them, and null values are left
						// empty.
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
							if (export.cur_row == 1 && export.expcolcsv) {
								for (int x=1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null)
										export.linetext.write(rsmd.getColumnName(x));
									if (x != rsmd.getColumnCount()-1)
										export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();
							}
							for (int x=1; x < rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null)
									export.linetext.write(export.rs_dati.getString(x));
								if (x != rsmd.getColumnCount()-1)
									export.linetext.write(export.sepcarcsv);
							}
							export.linetext.newLine();
							export.linetext.flush();
						}
						else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
							if (export.cur_row == 1) {
								export.linehtml.append("<tr>\n");
								for (int x=1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null)
										export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");
									else
										export.linehtml.append("<td></td>\n");
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							}
							export.linehtml.append("<tr>\n");
							for (int x=1; x < rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null)
									export.linehtml.append("<td>"+export.rs_dati.getString(x)+"</td>\n");
								else
									export.linehtml.append("<td></td>\n");
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();
						}
						else {
							// For formatted output, change marks a break on the main key and
							// change_cr a break on the secondary key.
							boolean change = false;
							boolean change_cr = false;
							
							// rottura su codice
							if (cmb_vett.get("tipostampa").getSelectedIndex() != 0 && cmb_vett.get("tipostampa").getSelectedIndex() != 3) {
								if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
									currkey = export.rs_dati.getString("cencosmov_mastro") + export.rs_dati.getString("cencosmov_conto") + export.rs_dati.getString("cencosmov_sottoconto");
									FF_VALUES.put("FF_DESCODE",export.rs_dati.getString("cencosmov_mastro")+" "+export.rs_dati.getString("cencosmov_conto")+" "+export.rs_dati.getString("cencosmov_sottoconto")+" - "+export.rs_dati.getString("cencosmov_descsottoconto"));
					    		}
					    		else if (cmb_vett.get("tipostampa").getSelectedIndex() == 2) {
					    			currkey = export.rs_dati.getString("cencoscat_code");
									FF_VALUES.put("FF_DESCODE",export.rs_dati.getString("cencoscat_code")+" - "+export.rs_dati.getString("cencoscat_descript"));
					    		}
					    		else if (cmb_vett.get("tipostampa").getSelectedIndex() == 4) {
					    			currkey = export.rs_dati.getString("cencosmov_date") + export.rs_dati.getString("cencosmov_num") + export.rs_dati.getString("cencosmov_riga");
					    		}
							}
							else {
				    			currkey = export.rs_dati.getString("cencosmov_codecosto");
								FF_VALUES.put("FF_DESCODE",export.rs_dati.getString("cencosmov_codecosto")+" - "+export.rs_dati.getString("cencostab_descript"));
							}
				    		// The key is compared with the previous row's key, ignoring case; a
				    		// difference starts a new group.
				    		if (!currkey.equalsIgnoreCase(savekey)) {
				    			savekey = currkey;
				    			change = true;
				    		}
				    		
				    		// PRIMA NOTA COSTI
				    		if (cmb_vett.get("tipostampa").getSelectedIndex() == 4) {
				    			if (export.cur_row == 1) {
									if (coordi_ff != null) setta_dati(coordi_ff);
									export.scrivi_fissi();
				    			}
				    			if (change) {
									if (coordi_ct != null) {
										setta_dati(coordi_ct);
										export.scrivi_ciclici(coordi_ct);
									}
									CT_VALUES.clear();
									CC_VALUES.clear();
				    			}
				    			
								// Running amount for the current key. Before the first put it
								// starts from whatever MyHashMap.getDouble returns for a missing
								// key.
								CC_VALUES.put("CC_PROGCONTO", CC_VALUES.getDouble("CC_PROGCONTO") +export.rs_dati.getDouble("cencosmov_importo"));
								
								// The document number and description are set only when the row
								// has a document group; the reference document follows the same
								// rule.
								if (export.rs_dati.getString("movcon_docgroup") != null) {
									CC_VALUES.put("CC_DOCNUM", Globs.getDocNum(export.rs_dati.getInt("movcon_docnum"), export.rs_dati.getString("movcon_docgroup"), null));
									CC_VALUES.put("CC_DOCDESC", Globs.getDocDesc(export.rs_dati.getString("movcon_doccode"), export.rs_dati.getString("movcon_docdate"), export.rs_dati.getInt("movcon_docnum"), export.rs_dati.getString("movcon_docgroup"), null));
								}
								if (export.rs_dati.getString("movcon_rifdocgroup") != null) {
									CC_VALUES.put("CC_RIFDOCNUM", Globs.getDocNum(export.rs_dati.getInt("movcon_rifdocnum"), export.rs_dati.getString("movcon_rifdocgroup"), null));
									CC_VALUES.put("CC_RIFDOCDESC", Globs.getDocDesc(export.rs_dati.getString("movcon_rifdoccode"), export.rs_dati.getString("movcon_rifdocdate"), export.rs_dati.getInt("movcon_rifdocnum"), export.rs_dati.getString("movcon_rifdocgroup"), null));
								}
				
								CF_VALUES.put("CF_TOTCOSTO", CF_VALUES.getDouble("CF_TOTCOSTO") +export.rs_dati.getDouble("cencosmov_importo"));

								if (coordi_cc != null) {
									setta_dati(coordi_cc);							
									export.scrivi_ciclici(coordi_cc);
								}
				    		}
				    		else {
				    			// controlla rottura sull'altro codice
					    		if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
					    			currkey_cr = export.rs_dati.getString("cencosmov_codecosto");
				    				if (!currkey_cr.equalsIgnoreCase(savekey_cr)) {
				    					savekey_cr = currkey_cr;
				    					change_cr = true;
				    				}
					    		}
					    		else if (cmb_vett.get("tipostampa").getSelectedIndex() == 2) {
					    			currkey_cr = export.rs_dati.getString("cencoscat_code")
				    					 + export.rs_dati.getString("cencosmov_mastro")
				    					 + export.rs_dati.getString("cencosmov_conto")
				    					 + export.rs_dati.getString("cencosmov_sottoconto");
				    				if (!currkey_cr.equalsIgnoreCase(savekey_cr)) {
				    					savekey_cr = currkey_cr;
				    					change_cr = true;
				    				}
					    		}

								// scrive prima stampato precedentemente e carica i valori di ct
				    			if (change)	{
									if (export.cur_row > 1) {
										if (coordi_cr != null) {
											setta_dati(coordi_cr);
											export.scrivi_ciclici(coordi_cr);
										}
										CR_VALUES.clear();
										
										if (coordi_cf != null) {
											setta_dati(coordi_cf);
											export.scrivi_ciclici(coordi_cf);
										}
										CF_VALUES.clear();
									}
									// imposta i dati fissi e scrive la testata o una nuova pagina
									if (coordi_ff != null) setta_dati(coordi_ff);
				    				if (export.cur_row == 1)
										export.scrivi_fissi();
				    				else
				    					export.add_page(true);
									
									if (coordi_ct != null) {
										setta_dati(coordi_ct);			
										export.scrivi_ciclici(coordi_ct);
									}
									CT_VALUES.clear();
				    			}
				    			else if (change_cr)	{
									if (coordi_cr != null) {
										setta_dati(coordi_cr);
										export.scrivi_ciclici(coordi_cr);
										if (coordi_cc != null && coordi_cc.first() == true) {
											export.add_rigacorpo(0);
										}
									}
										
									CR_VALUES.clear();
									if (coordi_ct != null) {
										setta_dati(coordi_ct);			
										export.scrivi_ciclici(coordi_ct);
									}
									CT_VALUES.clear();
								}
								
								// azzera i valori del corpo e carica quelli del movimento
								CC_VALUES.clear();
								
								if (export.rs_dati.getString("movcon_docgroup") != null) {
									CC_VALUES.put("CC_DOCNUM", Globs.getDocNum(export.rs_dati.getInt("movcon_docnum"), export.rs_dati.getString("movcon_docgroup"), null));
									CC_VALUES.put("CC_DOCDESC", Globs.getDocDesc(export.rs_dati.getString("movcon_doccode"), export.rs_dati.getString("movcon_docdate"), export.rs_dati.getInt("movcon_docnum"), export.rs_dati.getString("movcon_docgroup"), null));
								}
								if (export.rs_dati.getString("movcon_rifdocgroup") != null) {
									CC_VALUES.put("CC_RIFDOCNUM", Globs.getDocNum(export.rs_dati.getInt("movcon_rifdocnum"), export.rs_dati.getString("movcon_rifdocgroup"), null));
									CC_VALUES.put("CC_RIFDOCDESC", Globs.getDocDesc(export.rs_dati.getString("movcon_rifdoccode"), export.rs_dati.getString("movcon_rifdocdate"), export.rs_dati.getInt("movcon_rifdocnum"), export.rs_dati.getString("movcon_rifdocgroup"), null));
								}

								// 0 = spese, 1 = ricavi
								if (export.rs_dati.getInt("cencosmov_type") == 0)
									CC_VALUES.put("CC_SPESE",export.rs_dati.getDouble("cencosmov_importo"));
								else if (export.rs_dati.getInt("cencosmov_type") == 1)
				    				CC_VALUES.put("CC_RICAVI",export.rs_dati.getDouble("cencosmov_importo"));
								
								// somma i dettagli
					    		if (cmb_vett.get("tipostampa").getSelectedIndex() != 0 && cmb_vett.get("tipostampa").getSelectedIndex() != 3) {
						    		// The amount is split in proportion to the days of the
						    		// competence period that fall on or before the competence end
						    		// date of the filter. gg_tot counts both ends, so 01-01..03-31
						    		// is 90 days in a non-leap year. With a filter end of 01-31,
						    		// gg_comp = 31, and an amount of 900 gives 900/90*31 = 310 in
						    		// competence. gg_fcomp counts the days after 01-31 up to 03-31,
						    		// 59 days, giving 590 outside competence.
						    		if (cmb_vett.get("tipostampa").getSelectedIndex() == 1 || cmb_vett.get("tipostampa").getSelectedIndex() == 2) {
										// ripartisce l'importo tra competenza e fuori competenza rispetto alla data competenza fine del filtro
										Calendar dtcompfine_filtro = Globs.chartocalendar(txt_vett.get("dtcompetenza_fine").getDateDB());
										// Start and end of the movement's own competence period,
										// compared below with the end competence date from the
										// filter.
										Calendar dtcompiniz = Globs.chartocalendar(export.rs_dati.getString("cencosmov_dtcompetenzaini"));
										Calendar dtcompfine = Globs.chartocalendar(export.rs_dati.getString("cencosmov_dtcompetenzafin"));
										
										int gg_tot = Globs.getDiffDate(5, export.rs_dati.getString("cencosmov_dtcompetenzaini"), export.rs_dati.getString("cencosmov_dtcompetenzafin"))+1;
										int gg_comp = 0;
										int gg_fcomp = 0;
										
										// se la data competenza fine è più alta di quella di filtro
										if (dtcompfine.after(dtcompfine_filtro)) {
											// se la data inizio non è successiva a quella di filtro
											if (!dtcompiniz.after(dtcompfine_filtro)) {
												gg_comp = Globs.getDiffDate(5, export.rs_dati.getString("cencosmov_dtcompetenzaini"), txt_vett.get("dtcompetenza_fine").getDateDB())+1;
												CC_VALUES.put("CC_IMPCOMP", (Globs.DoubleRound((export.rs_dati.getDouble("cencosmov_importo") / gg_tot) * gg_comp, Main.gv.decconto)));
											}
										}
										else {
											// When the period ends on or before the filter end,
											// the whole amount is in competence. It is computed as
											// amount / gg_tot * gg_tot and rounded to
											// Main.gv.decconto decimals, so 900 spread over 90
											// days gives back 900.
											gg_tot = Globs.getDiffDate(5, export.rs_dati.getString("cencosmov_dtcompetenzaini"), export.rs_dati.getString("cencosmov_dtcompetenzafin"))+1;
											gg_comp = 1;
											CC_VALUES.put("CC_IMPCOMP", (Globs.DoubleRound((export.rs_dati.getDouble("cencosmov_importo") / gg_tot) * gg_tot, Main.gv.decconto)));
										}
										
										// se la data inizio è più alta di quella di filtro
										if (dtcompiniz.after(dtcompfine_filtro)) {
											// When the period starts after the filter end, every
											// day is outside competence: gg_fcomp equals gg_tot,
											// and the full amount goes to CC_IMPFCOMP while
											// CC_IMPCOMP stays unset for the row. For example, a
											// 31-day period that begins after the filter end gives
											// gg_fcomp = 31 and the whole amount outside.
											gg_fcomp = Globs.getDiffDate(5, export.rs_dati.getString("cencosmov_dtcompetenzaini"), export.rs_dati.getString("cencosmov_dtcompetenzafin"))+1;
											CC_VALUES.put("CC_IMPFCOMP", (Globs.DoubleRound((export.rs_dati.getDouble("cencosmov_importo") / gg_tot) * gg_fcomp, Main.gv.decconto)));
										}
										else if (dtcompfine.after(dtcompfine_filtro)) {
											// The day count starts after the filter date, which is
											// already counted in competence.
											gg_fcomp = Globs.getDiffDate(5, txt_vett.get("dtcompetenza_fine").getDateDB(), export.rs_dati.getString("cencosmov_dtcompetenzafin"));
											CC_VALUES.put("CC_IMPFCOMP", (Globs.DoubleRound((export.rs_dati.getDouble("cencosmov_importo") / gg_tot) * gg_fcomp, Main.gv.decconto)));
										}
										
										// The day counts go into the body map for printing. The
										// split amounts and the full amount are then added to the
										// secondary subtotal (CR) and to the group footer (CF),
										// and each map is cleared at its own break.
										CC_VALUES.put("CC_GGTOT", gg_tot);
										CC_VALUES.put("CC_GGCOMP", gg_comp);
										CC_VALUES.put("CC_GGFCOMP", gg_fcomp);
										
										CR_VALUES.put("CR_DESCCONTO",export.rs_dati.getString("cencosmov_mastro")+" "+export.rs_dati.getString("cencosmov_conto")+" "+export.rs_dati.getString("cencosmov_sottoconto")+" - "+export.rs_dati.getString("cencosmov_descsottoconto"));
										CR_VALUES.put("CR_TOTIMPCOMP", CR_VALUES.getDouble("CR_TOTIMPCOMP") +CC_VALUES.getDouble("CC_IMPCOMP"));
										CR_VALUES.put("CR_TOTIMPFCOMP", CR_VALUES.getDouble("CR_TOTIMPFCOMP") +CC_VALUES.getDouble("CC_IMPFCOMP"));
										CR_VALUES.put("CR_TOTIMPORTO", CR_VALUES.getDouble("CR_TOTIMPORTO") +export.rs_dati.getDouble("cencosmov_importo"));
										
										CF_VALUES.put("CF_TOTIMPCOMP", CF_VALUES.getDouble("CF_TOTIMPCOMP") +CC_VALUES.getDouble("CC_IMPCOMP"));
										CF_VALUES.put("CF_TOTIMPFCOMP", CF_VALUES.getDouble("CF_TOTIMPFCOMP") +CC_VALUES.getDouble("CC_IMPFCOMP"));
										CF_VALUES.put("CF_TOTIMPORTO", CF_VALUES.getDouble("CF_TOTIMPORTO") +export.rs_dati.getDouble("cencosmov_importo"));
									}
					    		}
					    		else {
									// Types 0 and 3 total expenses (cencosmov_type 0) and revenues
									// (type 1) in the footer. CF_TOTCOSTO adds every amount, and
									// CF_TOTNETTO is revenues minus expenses, recomputed on each
									// row: expenses of 300 and revenues of 500 give a net of 200.
									if (export.rs_dati.getInt("cencosmov_type") == 0)
				    					CF_VALUES.put("CF_TOTSPESE", CF_VALUES.getDouble("CF_TOTSPESE") +export.rs_dati.getDouble("cencosmov_importo"));
				    				else if (export.rs_dati.getInt("cencosmov_type") == 1)
				    					CF_VALUES.put("CF_TOTRICAVI", CF_VALUES.getDouble("CF_TOTRICAVI") +export.rs_dati.getDouble("cencosmov_importo"));
					    			CF_VALUES.put("CF_TOTCOSTO", CF_VALUES.getDouble("CF_TOTCOSTO") +export.rs_dati.getDouble("cencosmov_importo"));
					    			CF_VALUES.put("CF_TOTNETTO", CF_VALUES.getDouble("CF_TOTRICAVI") - CF_VALUES.getDouble("CF_TOTSPESE"));
					    		}
								
								// Each row ends by writing the body section with the values just
								// set.
								if (coordi_cc != null) {
									setta_dati(coordi_cc);							
									export.scrivi_ciclici(coordi_cc);
								}
				    		}
						}
						// The cursor advances here rather than at the top of the loop, because the
						// initial next() has already placed it on the first row.
						export.rs_dati.next();
					}
	
					// scrive l'ultimo totale per conto
					if (coordi_cr != null) {
						// After the last row, the final subtotal and footer are written, since no
						// further break would trigger them. Then lastpage is set before the
						// closing scrivi_fissi call.
						setta_dati(coordi_cr);
						export.scrivi_ciclici(coordi_cr);
					}

					// scrive l'ultimo totale
					if (coordi_cf != null) {
						setta_dati(coordi_cf);
						export.scrivi_ciclici(coordi_cf);
					}
					
					export.lastpage = true;
					export.scrivi_fissi();
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, true);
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
			 * Runs after doInBackground finishes. It stops the progress bar, closes the statement
			 * and the result set, and passes the worker's status to end_doc. If closing fails, or
			 * if get() throws, end_doc receives RET_ERROR for failures and RET_CANCEL for
			 * cancellation or interruption, and the error is reported.
			 */
			@Override
			protected void done() {
				baseform.progress.finish();
				try {
					if (st != null)
						st.close();
					if (export.rs_dati != null)
						export.rs_dati.close();
					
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
				} catch (SQLException e) {
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context, e, true, false);
				}
			}
			
			/**
			 * Sends text to progress message slot 0, 1 or 2; mode 3 finishes the progress bar and
			 * any other mode is ignored. The worker uses slot 1 for the status line and slot 2 for
			 * the percentage.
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
				default:
					break;
				}
			}
			
		    /**
		     * Copies values into the export for every layout row of one section. Rows with
		     * coordi_object 2 are named parameters, taken from the filter fields or from the first
		     * of FF, CT, CC, CR and CF that holds the name. Rows with object 1 read that column
		     * from the current data row, and rows with other object values are skipped. Rows of
		     * coordi_type 1 go to vettdf and all others to vettdc.
		     */
		    public void setta_dati(ResultSet rs_coordi) 
			{
				try {
					String param = "";
					String valore = "";
					// first() rewinds the layout set so the same section can be replayed for every
					// data row; this needs a scrollable ResultSet from Coordi.findrecord.
					rs_coordi.first();
					while (!rs_coordi.isAfterLast()) {
						valore = "";
						if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {
							param = rs_coordi.getString("coordi_param");
	
							if (rs_coordi.getInt("coordi_object") == 2) {
								// REGDATEINIZ and the two competence parameters print the field
								// text, or STR_CAMPOINIZ or STR_CAMPOFINE when the field is empty.
								// A name matching none of the checks prints an empty string.
								if (param.equalsIgnoreCase("REGDATEINIZ"))
									if (txt_vett.get("regdateiniz").getText().isEmpty())
										valore = Globs.STR_CAMPOINIZ;
									else
										valore = txt_vett.get("regdateiniz").getText();
								else if (param.equalsIgnoreCase("REGDATEFINE"))
									if (txt_vett.get("regdateiniz").getText().isEmpty())
										valore = Globs.STR_CAMPOFINE;
									else
										valore = txt_vett.get("regdatefine").getText();
								else if (param.equalsIgnoreCase("DTCOMPETENZAINIZ"))
									if (txt_vett.get("dtcompetenza_iniz").getText().isEmpty())
										valore = Globs.STR_CAMPOINIZ;
									else
										valore = txt_vett.get("dtcompetenza_iniz").getText();
								else if (param.equalsIgnoreCase("DTCOMPETENZAFINE"))
									if (txt_vett.get("dtcompetenza_fine").getText().isEmpty())
										valore = Globs.STR_CAMPOFINE;
									else
										valore = txt_vett.get("dtcompetenza_fine").getText();
								else if (FF_VALUES.containsKey(param))
									valore = FF_VALUES.get(param).toString();
								else if (CT_VALUES.containsKey(param))
									valore = CT_VALUES.get(param).toString();
								else if (CC_VALUES.containsKey(param))
									valore = CC_VALUES.get(param).toString();
								else if (CR_VALUES.containsKey(param))
									valore = CR_VALUES.get(param).toString();
								else if (CF_VALUES.containsKey(param))
									valore = CF_VALUES.get(param).toString();
							}
							else {
								// converte i valori
								if (param.equalsIgnoreCase("cencosmov_type")) {
									// cencosmov_type 1 prints R and any other value prints S;
									// moviva.ivamov_type 1 prints F and any other value prints C.
									// All other columns go through ConvColumn.convIntValues.
									valore = "S";
									if (export.rs_dati.getInt(param) == 1)
										valore = "R";
								}
								else if (param.equalsIgnoreCase("moviva.ivamov_type")) {
									valore = "C";
									if (export.rs_dati.getInt(param) == 1)
										valore = "F";
								}
								else
									valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
							}

							if (rs_coordi.getInt("coordi_type") == 1) 
								export.vettdf.put(param, valore);
							else
								export.vettdc.put(param, valore);
						}
						rs_coordi.next();
					}
				} catch (SQLException e) {
					// On a layout error the error is reported, and the section keeps the values
					// copied up to that point.
					Globs.gest_errore(context, e, true, false);
				}
			}
		}
		// The worker is started through invokeLater, so stampa returns before the worker runs;
		// export and baseform must stay in place until done has finished.
		MyTask taskprint = new MyTask();
		SwingUtilities.invokeLater(new Runnable() {
	         public void run() {
	        	 taskprint.execute();
	         }
		});

		return true;
	}

	/**
	 * Builds the form: a Lis_Form with TBListener handling the toolbar, two tabs, and one panel
	 * row per filter. The panel, label and field entries share a key such as regdateiniz.
	 * setta_filtri checks whether those fields, or for accounts their panels, are visible, so
	 * hiding one drops its condition.
	 */
	@Override
	public void initialize() {
		
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);

		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, 1, false, false, false);
		baseform.creapaneltabs(0, null, "Filtri Generali");
		baseform.creapaneltabs(1, null, "Filtri Personalizzati");

        MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0),null,null);
        panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));
        MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1),null,null);
        panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));
    	
    	// inserisce un rigidArea prima dei componenti
    	panel_tab0.add(Box.createRigidArea(new Dimension(0,50)));

    	// Registration block: start and end date with number in one column, and the competence
    	// dates in a second column beside it.
    	pnl_vett.put("pnl_registrazioni", new MyPanel(panel_tab0,null,"Registrazioni"));
        pnl_vett.get("pnl_registrazioni").setLayout(new BoxLayout(pnl_vett.get("pnl_registrazioni"),BoxLayout.PAGE_AXIS));
    	pnl_vett.put("pnl_date", new MyPanel(pnl_vett.get("pnl_registrazioni"),null,null));
        pnl_vett.get("pnl_date").setLayout(new BoxLayout(pnl_vett.get("pnl_date"), BoxLayout.LINE_AXIS));
        pnl_vett.put("pnl_dtreg", new MyPanel(pnl_vett.get("pnl_date"),null,null));
        pnl_vett.get("pnl_dtreg").setLayout(new BoxLayout(pnl_vett.get("pnl_dtreg"), BoxLayout.PAGE_AXIS));
        
		pnl_vett.put("regdateiniz", new MyPanel(pnl_vett.get("pnl_dtreg"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("regdateiniz", new MyLabel(pnl_vett.get("regdateiniz"), 1,22,"Dalla data registrazione", null, null));
		txt_vett.put("regdateiniz", new MyTextField(pnl_vett.get("regdateiniz"),10, "date", null));
		// The number panel is nested inside the date panel, so the date and the number share one
		// row.
		pnl_vett.put("regnuminiz", new MyPanel(pnl_vett.get("regdateiniz"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("regnuminiz", new MyLabel(pnl_vett.get("regnuminiz"), 1,8,"Numero", 4, null));
		txt_vett.put("regnuminiz", new MyTextField(pnl_vett.get("regnuminiz"),10, "N006", null));

		pnl_vett.put("regdatefine", new MyPanel(pnl_vett.get("pnl_dtreg"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("regdatefine", new MyLabel(pnl_vett.get("regdatefine"), 1,22,"Alla data registrazione", null, null));
		txt_vett.put("regdatefine", new MyTextField(pnl_vett.get("regdatefine"),10, "date", null));
		pnl_vett.put("regnumfine", new MyPanel(pnl_vett.get("regdatefine"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("regnumfine", new MyLabel(pnl_vett.get("regnumfine"), 1,8,"Numero", 4, null));
		txt_vett.put("regnumfine", new MyTextField(pnl_vett.get("regnumfine"),10, "N006", null));

		pnl_vett.put("pnl_dtcomp", new MyPanel(pnl_vett.get("pnl_date"),null,null));
        pnl_vett.get("pnl_dtcomp").setLayout(new BoxLayout(pnl_vett.get("pnl_dtcomp"), BoxLayout.PAGE_AXIS));
        
		pnl_vett.put("dtcompetenza_iniz", new MyPanel(pnl_vett.get("pnl_dtcomp"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("dtcompetenza_iniz", new MyLabel(pnl_vett.get("dtcompetenza_iniz"), 1,22,"Dalla data competenza", 4, null));
		txt_vett.put("dtcompetenza_iniz", new MyTextField(pnl_vett.get("dtcompetenza_iniz"),10, "date", null));

		pnl_vett.put("dtcompetenza_fine", new MyPanel(pnl_vett.get("pnl_dtcomp"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("dtcompetenza_fine", new MyLabel(pnl_vett.get("dtcompetenza_fine"), 1,22,"Alla data competenza", 4, null));
		txt_vett.put("dtcompetenza_fine", new MyTextField(pnl_vett.get("dtcompetenza_fine"),10, "date", null));

    	pnl_vett.put("pnl_cencos", new MyPanel(panel_tab0,null,"Centri di Costo"));
        pnl_vett.get("pnl_cencos").setLayout(new BoxLayout(pnl_vett.get("pnl_cencos"),BoxLayout.PAGE_AXIS));
		pnl_vett.put("cencoscode_iniz", new MyPanel(pnl_vett.get("pnl_cencos"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("cencoscode_iniz", new MyLabel(pnl_vett.get("cencoscode_iniz"), 1,19,"Dal codice centro di costo", null, null));
		// Multi-select list button for cost centres, set up on the cencostab table. setta_filtri
		// reads its selection through getFilterWhere.
		btn_vett.put("cencoscode_lis",new MyButton(pnl_vett.get("cencoscode_iniz"), 14, 14,"listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("cencoscode_lis").setFilterQuery(conn, gl, null, "cencostab", "cencoscode_lis");
		txt_vett.put("cencoscode_iniz", new MyTextField(pnl_vett.get("cencoscode_iniz"),10, "W010", null));
		btn_vett.put("cencoscode_iniz",new MyButton(pnl_vett.get("cencoscode_iniz"), 0,0,null,null,"Lista",10));
		lbl_cencoscode_iniz = new MyLabel(pnl_vett.get("cencoscode_iniz"), 1,30,"",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("cencoscode_fine", new MyPanel(pnl_vett.get("pnl_cencos"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("cencoscode_fine", new MyLabel(pnl_vett.get("cencoscode_fine"), 1,19,"Al codice centro di costo", null, null));
		btn_vett.put("cencoscode_clr", new MyButton(pnl_vett.get("cencoscode_fine"), 14, 14,"clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("cencoscode_fine", new MyTextField(pnl_vett.get("cencoscode_fine"),10, "W010", null));
		btn_vett.put("cencoscode_fine",new MyButton(pnl_vett.get("cencoscode_fine"), 0,0,null,null,"Lista",10));
		lbl_cencoscode_fine = new MyLabel(pnl_vett.get("cencoscode_fine"), 1,30,"",null,Globs.LBL_BORD_1);
        // The clear button is linked to both bound fields of the cost-centre pair; the category
        // and client/supplier pairs below are set up the same way.
        btn_vett.get("cencoscode_clr").setFilterClear(context, txt_vett.get("cencoscode_iniz"), txt_vett.get("cencoscode_fine"), null, null, null, null);

		pnl_vett.put("cencoscate_iniz", new MyPanel(pnl_vett.get("pnl_cencos"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("cencoscate_iniz", new MyLabel(pnl_vett.get("cencoscate_iniz"), 1,19,"Dalla categoria", null, null));
		btn_vett.put("cencoscate_lis",new MyButton(pnl_vett.get("cencoscate_iniz"), 14, 14,"listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("cencoscate_lis").setFilterQuery(conn, gl, null, "cencoscat", "cencoscate_lis");
		txt_vett.put("cencoscate_iniz", new MyTextField(pnl_vett.get("cencoscate_iniz"),10, "W010", null));
		btn_vett.put("cencoscate_iniz",new MyButton(pnl_vett.get("cencoscate_iniz"), 0,0,null,null,"Lista",10));
		lbl_cencoscate_iniz = new MyLabel(pnl_vett.get("cencoscate_iniz"), 1,30,"",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("cencoscate_fine", new MyPanel(pnl_vett.get("pnl_cencos"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("cencoscate_fine", new MyLabel(pnl_vett.get("cencoscate_fine"), 1,19,"Alla categoria", null, null));
		btn_vett.put("cencoscate_clr", new MyButton(pnl_vett.get("cencoscate_fine"), 14, 14,"clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("cencoscate_fine", new MyTextField(pnl_vett.get("cencoscate_fine"),10, "W010", null));
		btn_vett.put("cencoscate_fine",new MyButton(pnl_vett.get("cencoscate_fine"), 0,0,null,null,"Lista",10));
		lbl_cencoscate_fine = new MyLabel(pnl_vett.get("cencoscate_fine"), 1,30,"",null,Globs.LBL_BORD_1);
        btn_vett.get("cencoscate_clr").setFilterClear(context, txt_vett.get("cencoscate_iniz"), txt_vett.get("cencoscate_fine"), null, null, null, null);

		// The expenses/revenues combo sits in the cost-centre panel; setta_filtri turns its index
		// into the cencosmov_type condition.
		pnl_vett.put("stampasperic", new MyPanel(pnl_vett.get("pnl_cencos"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("stampasperic", new MyLabel(pnl_vett.get("stampasperic"), 1,22,"Stampa Spese / Ricavi", 2, null));
		cmb_vett.put("stampasperic", new MyComboBox(pnl_vett.get("stampasperic"), 20, STAMPASPERIC_ITEMS, false));

        
        pnl_vett.put("pnl_pconti", new MyPanel(panel_tab0,null, "Piano dei Conti"));
        pnl_vett.get("pnl_pconti").setLayout(new BoxLayout(pnl_vett.get("pnl_pconti"), BoxLayout.PAGE_AXIS));
		// Each account bound row holds three level fields. setta_filtri checks whether these two
		// panels are visible, not the single fields.
		pnl_vett.put("pconti_iniz", new MyPanel(pnl_vett.get("pnl_pconti"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("pconti_iniz", new MyLabel(pnl_vett.get("pconti_iniz"), 1,22,"Dal codice conto", null, null));
		txt_vett.put("pconti_mm_iniz", new MyTextField(pnl_vett.get("pconti_iniz"),4, "N002", null));
		txt_vett.put("pconti_cc_iniz", new MyTextField(pnl_vett.get("pconti_iniz"),4, "N002", null));
		txt_vett.put("pconti_ss_iniz", new MyTextField(pnl_vett.get("pconti_iniz"),6, "N004", null));
		btn_vett.put("pconti_iniz",new MyButton(pnl_vett.get("pconti_iniz"), 0,0,null,null,"Lista piano dei conti",10));
		lbl_pconti_iniz_des = new MyLabel(pnl_vett.get("pconti_iniz"), 1,40,"",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("pconti_fine", new MyPanel(pnl_vett.get("pnl_pconti"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("pconti_fine", new MyLabel(pnl_vett.get("pconti_fine"), 1,22,"Al codice conto", null, null));
		txt_vett.put("pconti_mm_fine", new MyTextField(pnl_vett.get("pconti_fine"),4, "N002", null));
		txt_vett.put("pconti_cc_fine", new MyTextField(pnl_vett.get("pconti_fine"),4, "N002", null));
		txt_vett.put("pconti_ss_fine", new MyTextField(pnl_vett.get("pconti_fine"),6, "N004", null));
		btn_vett.put("pconti_fine",new MyButton(pnl_vett.get("pconti_fine"), 0,0,null,null,"Lista piano dei conti",10));
		lbl_pconti_fine_des = new MyLabel(pnl_vett.get("pconti_fine"), 1,40,"",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("pnl_soggetto", new MyPanel(panel_tab0, null,"Soggetto"));
        pnl_vett.get("pnl_soggetto").setLayout(new BoxLayout(pnl_vett.get("pnl_soggetto"),BoxLayout.PAGE_AXIS));
		pnl_vett.put("clifor_type", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("clifor_type", new MyLabel(pnl_vett.get("clifor_type"), 1,22,"Tipo soggetti", null, null));
		// Client/supplier type combo: index 0 means no type, and index n stands for type n-1 in
		// every filter, lookup and list.
		cmb_vett.put("clifor_type", new MyComboBox(pnl_vett.get("clifor_type"), 20, GlobsBase.CLIFOR_TYPE2_ITEMS, true));

		pnl_vett.put("clifor_iniz", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("clifor_iniz", new MyLabel(pnl_vett.get("clifor_iniz"), 1,22,"Dal codice", null, null));
		btn_vett.put("clifor_lis",new MyButton(pnl_vett.get("clifor_iniz"), 14, 14,"listmulti.png", null, "Selezione multipla", 0));
		// The multi-select client/supplier list starts with a clifor_codetype condition, and the
		// type combo's listener sets a new one on every change.
		ListParams lp = new ListParams("clifor");
		lp.WHERE += " @AND clifor_codetype = "+null;
		btn_vett.get("clifor_lis").setFilterQuery(conn, gl, lp, "clifor", "clifor_lis");
		txt_vett.put("clifor_iniz", new MyTextField(pnl_vett.get("clifor_iniz"),10, "N007", null));
		btn_vett.put("clifor_iniz",new MyButton(pnl_vett.get("clifor_iniz"), 0,0,null,null,"Lista soggetti",10));
		lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_iniz"), 1,40,"",null,Globs.LBL_BORD_1);

		pnl_vett.put("clifor_fine", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("clifor_fine", new MyLabel(pnl_vett.get("clifor_fine"), 1,22,"Al codice", null, null));
		btn_vett.put("clifor_clr", new MyButton(pnl_vett.get("clifor_fine"), 14, 14,"clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("clifor_fine", new MyTextField(pnl_vett.get("clifor_fine"),10, "N007", null));
		btn_vett.put("clifor_fine",new MyButton(pnl_vett.get("clifor_fine"), 0,0,null,null,"Lista soggetti",10));
		lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_fine"), 1,40,"",null,Globs.LBL_BORD_1);
        btn_vett.get("clifor_clr").setFilterClear(context, txt_vett.get("clifor_iniz"), txt_vett.get("clifor_fine"), null, null, null, null);


        pnl_vett.put("pnl_opzioni", new MyPanel(panel_tab0, null,"Opzioni di stampa"));
        pnl_vett.get("pnl_opzioni").setLayout(new BoxLayout(pnl_vett.get("pnl_opzioni"),BoxLayout.PAGE_AXIS));
		// Print options: the sort, which has one choice, and the report type, whose index drives
		// getOrderByCol, setta_filtri and the worker.
		pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_opzioni"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1,22,"Ordinamento per", 2, null));
		cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));
		pnl_vett.put("tipostampa", new MyPanel(pnl_vett.get("pnl_opzioni"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("tipostampa", new MyLabel(pnl_vett.get("tipostampa"), 1,22,"Tipo stampa", 2, null));
		cmb_vett.put("tipostampa", new MyComboBox(pnl_vett.get("tipostampa"), 20, TIPOSTAMPA_ITEMS, false));
		
		panel_tab1.add(Box.createRigidArea(new Dimension(0,20)));
	    MyPanel panel_dati_tab1 = new MyPanel(panel_tab1,null,null);
		panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));
		// Richieste avanzate su filtri e ricerca
		ricavanz = new RicAvanz(context, gl, gc, tablename, null);
		panel_dati_tab1.add(ricavanz.getRootPanel());
	}

	/**
	 * Closes the program only while the toolbar's exit button is enabled; otherwise it returns and
	 * leaves everything open. It disposes the hosting dialog or removes the program's tab,
	 * finalizes the toolbar and disconnects. context and baseform are set to null last.
	 */
	@Override
	public void finalize() {
		if (! baseform.getToolBar().btntb_exit.isEnabled())
			return;
		System.out.println("Uscita "+gl.applic);
		if (context.getTopLevelAncestor() instanceof JDialog) { 
			((JDialog) context.getTopLevelAncestor()).dispose(); 
		}
		else
			Main.tabprog.remove(context);
		baseform.getToolBar().finalize();
		Globs.DB.disconnetti(conn, false);
		context = null;
		baseform = null;
	}
	
}
