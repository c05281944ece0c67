/*
 * Builds a Swing report screen that selects withholding-tax and pension-fund movements from the
 * casritmov table and prints, exports, emails or sends them by WhatsApp. The filter widgets feed
 * setta_filtri, which writes the shared WHERE string; the list tab's MyTableModel and the print
 * worker in stampa both read that field. stampa runs the query on a SwingWorker, walks the rows
 * grouped by subject, fills value maps that setta_dati copies into the layout's parameters, and
 * closes one document per subject when sending. Toolbar, progress bar and form state live in the
 * Lis_Form held in baseform.
 */
package program.contabilitue0;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Commen;
import program.db.aziendali.Coordi;
import program.db.generali.Casrittab;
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
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.utility.sendemail.Popup_Mail;
import program.utility.sendemail.SendEmail;
import program.utility.whatsapp.WhatsAppDialog;
import program.utility.whatsapp.WhatsAppSend;
import program.vari.Main;

public class rit5000 extends Application {

	private static final long serialVersionUID = 1L;
	
	private String progname = "rit5000";
	
	private String tablename = "casritmov";
	
	public Connection conn = null;

	/**
	 * A single listener instance is shared by all data fields through baseform.setDatiFocus, so
	 * every focus loss goes through settaText.
	 */
	private MyFocusListener focusListener = new MyFocusListener();

	/**
	 * Filter clause rebuilt by setta_filtri and read by the list loader and by the print query;
	 * stampa can overwrite it with a clause for only the selected rows.
	 */
	private String WHERE = null;
	/**
	 * Filter used by the last list load; MyTableModel.init(false) reloads rows only when WHERE no
	 * longer matches it, ignoring case.
	 */
	private String OLD_WHERE = Globs.DEF_STRING;
	
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	
	/**
	 * The list on the second tab. Its selection picks the rows to print whenever "allselect" is
	 * unchecked.
	 */
	private MyTableInput table = null;
	private MyTableModel table_model = null;
	private MyTableInputColumns table_model_col = null;
	
	private MyLabel lbl_countlista = null;
	private MyLabel lbl_tot_imp = null;

	private MyButton btn_funzdoc = null;

	/**
	 * Custom-filter panel on the third tab. Its clause is appended to WHERE, and settaPredef
	 * clears it.
	 */
	private RicAvanz ricavanz = null;

	/**
	 * The index of this combo sets the layout. Index 1 starts a new page and resets the footer
	 * totals for each subject, and only index 1 shows the operation-type panel.
	 */
	private String[] TIPOSTAMPA_ITEMS = {"Situazione ritenute e casse previdenziali", "Certificazione Somme Assoggettate a Ritenuta"};
	private String[] ORDERBY_ITEMS = {"Data e numero registrazione", "Data Pagamento ritenuta"};

	/**
	 * Owns the toolbar, progress bar, tabs and the stato_dati flag that most methods here read. It
	 * is null until initialize runs.
	 */
	public Lis_Form baseform = null;
	/**
	 * Rebuilt by every stampa call and read by its worker, so it describes the most recent print
	 * request.
	 */
	private Print_Export export = null;
	
	private void esempio() {
	}

	public rit5000(Gest_Lancio gl, String args) {
		
		// All queries on this screen, including those from background threads, go through this one
		// connection.
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// If the connection fails, the constructor stops here and baseform stays null; settacampi
		// and similar methods then return early.
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}

		this.gl = gl;
		gc = new Gest_Color(gl.applic);

		// Order matters: initialize creates baseform and every widget; settaeventi attaches
		// listeners to those widgets; settacampi reads baseform state; settaPredef fills the
		// defaults last.
		initialize();
		gc.setComponents(this);

		settaeventi();
		settacampi(Globs.MODE_NOPRINT, true);
		settaPredef();


	}

	@Override
	public void settaPredef() {
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
		
		// Imposta valori predefiniti
		String docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
		
		// The start date defaults to January 1 of the company's management year, built as year +
		// "-01-01". Hidden fields keep their value.
		if (txt_vett.get("regdateiniz").isVisible()) txt_vett.get("regdateiniz").setMyText(Globs.AZIENDA.getString("azienda_annogest") + "-01-01");
		// The end date defaults to the current date in display format.
		if (txt_vett.get("regdatefine").isVisible()) txt_vett.get("regdatefine").setMyText(docdatefine);

		
		// ricavanz is null only if initialize did not run.
		if (ricavanz != null) ricavanz.clearWhere(); // Pulisci vettore ricerca avanzata
	}

	/**
	 * Both orders sort by subject type and code first. The print loop depends on this, because it
	 * detects a subject change by comparing each row with the next one. Any index other than 0 or
	 * 1 returns an empty string.
	 */
	public String getOrderByCol() {

		String col = "";
		
		if (cmb_vett.get("printorder").getSelectedIndex() == 0) { // DATA E NUMERO REGISTRAZIONE
			col = tablename+"_clifortype ASC,"+tablename+"_cliforcode ASC,"+tablename+"_date ASC,"+tablename+"_num ASC, "+tablename+"_riga ASC";
		}
		else if (cmb_vett.get("printorder").getSelectedIndex() == 1) { // DATA E NUMERO DOCUMENTO
			// Index 1 sorts each subject's rows by document date, number and group, then by row.
			col = tablename+"_clifortype ASC,"+tablename+"_cliforcode ASC,"+tablename+"_docdate ASC,"+tablename+"_docnum ASC, "+tablename+"_docgroup ASC,"+tablename+"_riga ASC";
		}

		return col;
	}
	
	@Override
	public void settaStato() {
		// abilita o disabilita i componenti dei dati
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) {
			// Every widget follows baseform.stato_dati. gl.setKeysData below then applies the
			// launcher's key options over this blanket setting.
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
		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	@Override
	public void settaText(Component comp) {

		// A null component refreshes all four description labels, as settacampi does. Otherwise
		// only the field that lost focus is looked up again, and only if its text changed.
		if (comp == null || (comp.equals(txt_vett.get("casritcode_iniz")) && txt_vett.get("casritcode_iniz").isTextChanged())) {
			Casrittab.findrecord_obj(txt_vett.get("casritcode_iniz"), lbl_vett.get("casritcode_iniz"), Globs.STR_CAMPOINIZ);
		}
		if (comp == null || (comp.equals(txt_vett.get("casritcode_fine")) && txt_vett.get("casritcode_fine").isTextChanged())) {
			Casrittab.findrecord_obj(txt_vett.get("casritcode_fine"), lbl_vett.get("casritcode_fine"), Globs.STR_CAMPOFINE);
		}

		if (comp == null || (comp.equals(txt_vett.get("clifor_iniz")) && txt_vett.get("clifor_iniz").isTextChanged())) {
			// The subject-type combo index is passed as the subject type, so changing the type
			// changes which register the code is resolved against.
			Clifor.findrecord_obj(conn, cmb_vett.get("clifor_type").getSelectedIndex(), txt_vett.get("clifor_iniz"), lbl_clifor_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if (comp == null || (comp.equals(txt_vett.get("clifor_fine")) && txt_vett.get("clifor_fine").isTextChanged())) {
			Clifor.findrecord_obj(conn, cmb_vett.get("clifor_type").getSelectedIndex(), txt_vett.get("clifor_fine"), lbl_clifor_fine_des, Globs.STR_CAMPOFINE);
		}
	}

	@Override
	public void settacampi(int openmode, boolean settaval) {

		if (baseform == null) return;
		
		// A false result means the open mode did not change. Only the enabled state is refreshed
		// and the description labels keep their text.
		boolean ret = baseform.setOpenMode(openmode, settaval);
		
		if (!ret) { // Nessun cambiamento
			settaStato(); //Toglie gli editabili
			return;
		}

		settaStato(); // Abilita gli editabili
		settaText(null); // Setta le label
	}

	@Override
	public Boolean checkChiavi() {

		return true;
	}

	@Override
	public Boolean checkDati() {

		// Checks mandatory fields first. Each date failure below shows a message and moves focus
		// to the field that needs correcting.
		if (!context.checkObblig(txt_vett, txa_vett, chk_vett, cmb_vett)) return false;
		
		Calendar data_iniz = Globs.chartocalendar(txt_vett.get("regdateiniz").getText());
		Calendar data_fine = Globs.chartocalendar(txt_vett.get("regdatefine").getText());
		
		if (data_iniz == null) {
			Globs.mexbox(context, "Attenzione", "Data iniziale non valida!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("regdateiniz"));
			return false;
		}

		if (data_fine == null) {
			Globs.mexbox(context, "Attenzione", "Data finale non valida!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("regdatefine"));
			return false;
		}
		
		if (data_iniz.compareTo(data_fine) > 0) {
			Globs.mexbox(context, "Attenzione","Data finale non può essere antecedente a data iniziale!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("regdatefine"));
			return false;
		}
		
		// The range must fall within one calendar year. For example, 2023-12-01 to 2024-01-31 is
		// rejected even though the order is valid.
		if (data_iniz.get(Calendar.YEAR) != data_fine.get(Calendar.YEAR )) {
			Globs.mexbox(context, "Attenzione","Non è possibile stampare a cavallo di anni diversi!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("regdatefine"));
			return false;
		}

		return true;
	}

	public String setta_filtri(ArrayList<String> sel_filters) {
		
		String tmp_where = "";
		String ret_filters = "";
		String popfilter = null;
		
		// Clears WHERE before rebuilding, so earlier runs never add conditions to this one.
		WHERE = "";
		
		if (cmb_vett.get("casritmov_typemov").getSelectedIndex() > 0) {
			// Combo index 0 means no filter, so the stored type is the index minus one. For
			// example, index 2 filters casritmov_typemov = 1.
			tmp_where = " @AND "+tablename+"_typemov = " + (cmb_vett.get("casritmov_typemov").getSelectedIndex()-1); //-1 perche nel database comincia da zero
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("casritmov_typemov")) ret_filters += tmp_where;
		}
		
		if (txt_vett.get("regdateiniz").isVisible() && !txt_vett.get("regdateiniz").getText().isEmpty()) {
			tmp_where = " @AND "+tablename+"_date >= '" + txt_vett.get("regdateiniz").getDateDB() + "'"; 
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("regdateiniz")) ret_filters += tmp_where;;
		}
		if (txt_vett.get("regdatefine").isVisible() && !txt_vett.get("regdatefine").getText().isEmpty()) {
			tmp_where = " @AND "+tablename+"_date <= '" + txt_vett.get("regdatefine").getDateDB() + "'"; 
			WHERE += tmp_where; 
			if (sel_filters != null && sel_filters.contains("regdatefine")) ret_filters += tmp_where;;
		}
		
		if (txt_vett.get("casritcode_iniz").isVisible() && !txt_vett.get("casritcode_iniz").getText().isEmpty()) {
			// Code bounds are string comparisons, passed through sqlLiteral before being placed
			// between quotes.
			tmp_where = " @AND "+tablename+"_code >= '" + sqlLiteral(txt_vett.get("casritcode_iniz").getText()) + "'";
			WHERE += tmp_where; 
			if (sel_filters != null && sel_filters.contains("casritcode_iniz")) ret_filters += tmp_where;;
		}
		if (txt_vett.get("casritcode_fine").isVisible() && !txt_vett.get("casritcode_fine").getText().isEmpty()) {
			tmp_where = " @AND "+tablename+"_code <= '" + sqlLiteral(txt_vett.get("casritcode_fine").getText()) + "'"; 
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("casritcode_fine")) ret_filters += tmp_where;;
		}

		// The subject-type condition is always added. This guarantees at least one "@AND" marker,
		// so the plain " AND" clauses appended below always follow a WHERE.
		tmp_where = " @AND "+tablename+"_clifortype = " + (cmb_vett.get("clifor_type").getSelectedIndex());
		WHERE += tmp_where;
		if (sel_filters != null && sel_filters.contains("clifor_type")) ret_filters += tmp_where;;

		// A subject code of 0 means no bound, so the code range is open on that side.
		if (txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getInt().equals(0)) {
			tmp_where = " @AND "+tablename+"_cliforcode >= " + txt_vett.get("clifor_iniz").getInt();
			WHERE += tmp_where; 
			if (sel_filters != null && sel_filters.contains("clifor_iniz")) ret_filters += tmp_where;;
		}
		if (txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getInt().equals(0)) {
			tmp_where = " @AND "+tablename+"_cliforcode <= " + txt_vett.get("clifor_fine").getInt(); 
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("clifor_fine")) ret_filters += tmp_where;;
		}

		popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code", tablename+"_cliforcode", Popup_Filter.TYPECOL_INT);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = (tmp_where.concat(popfilter));
			WHERE += tmp_where;
		} 
		
		// Operation type 1 (email) keeps only subjects with a general email address, and type 2
		// (WhatsApp) keeps those with either phone number.
		if (cmb_vett.get("printmail").getSelectedIndex() == 1) { // Tipo stampa Mail
			WHERE = WHERE.concat(" AND clifor_email_gen <> '" + Globs.DEF_STRING + "'");
		}
		else if (cmb_vett.get("printmail").getSelectedIndex() == 2) { // Tipo stampa WhatsApp
			WHERE = WHERE.concat(" AND (clifor_telefono_3 <> '' OR clifor_telefono_4 <> '')");
		}

		// Custom filters from the third tab are appended as returned by RicAvanz.
		if (ricavanz != null && !ricavanz.getWhere().isEmpty()) {
			WHERE = WHERE.concat(ricavanz.getWhere());
		}
		
		// Launcher keys: each key holds a list of operator/value pairs, and each pair becomes one
		// more quoted condition.
		if (gl.fixkeys != null) {
			for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				@SuppressWarnings("unchecked")
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
				for (int x=0; x < tmp_vett.size(); x++) {
					WHERE = WHERE.concat(" @AND "+entry.getKey()+" "+tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" '"+tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]+"'"); 
				}
			}
		}
		
		// The first marker becomes WHERE and every later one AND. The returned subset is converted
		// the same way on its own.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");
		
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");
		
		return ret_filters;
	}

	/**
	 * Doubles backslashes and single quotes so the value can sit inside a quoted SQL string. Null
	 * becomes the empty string.
	 */
	private static String sqlLiteral(String value) {
		if (value == null) return "";
		return value.replace("\\", "\\\\").replace("'", "''");
	}
	
	/**
	 * The external-program button opens a related program based on which field has focus, then
	 * returns focus to that field. Every other toolbar button goes to the toolbar's generic
	 * handler with this screen and its connection.
	 */
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			
			// Both date fields open con0000. The subject fields open ges0200 for customers and
			// ges0300 for any other subject type.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {

				if (getCompFocus() == txt_vett.get("regdateiniz")) {
					MyClassLoader.execPrg(context, "con0000", "", Gest_Lancio.VISMODE_DLG);  
				}
				else if (getCompFocus() == txt_vett.get("regdatefine")) {
					MyClassLoader.execPrg(context, "con0000", "", Gest_Lancio.VISMODE_DLG);  
				}

				if (getCompFocus() == txt_vett.get("clifor_iniz") || getCompFocus() == txt_vett.get("clifor_fine")) {
					if ( cmb_vett.get("clifor_type").getSelectedIndex() == Clifor.TYPE_CLI.intValue()) {
						MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);  
					}
					else {
						MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
					}
				}


				getCompFocus().requestFocusInWindow();
			}
			else {
				baseform.getToolBar().esegui(rit5000.this,conn,(JButton)event.getSource(),progname);
			}
		}
	}

	/**
	 * Adds behaviour to the widgets built by initialize. It must run after initialize, because it
	 * dereferences baseform, the combos, the buttons and the table.
	 */
	@Override
	public void settaeventi() {

		baseform.setDatiFocus(focusListener);
		if (baseform.tabbedpane != null) {
			// Rows are loaded only when the list tab is opened. init(false) skips the query when
			// the filters have not changed since the last load.
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) { // Cambio tab
					if (baseform.tabbedpane.getSelectedIndex() == 0) {
					}
					else if (baseform.tabbedpane.getSelectedIndex() == 1) {
						table_model.init(false); // Carica tabella
					}
					else if (baseform.tabbedpane.getSelectedIndex() == 2) {
					}
					
				}
			});
		}
		
		// The operation-type panel (print, email or WhatsApp) is shown only for the certification
		// layout. The situation report is always printed.
		cmb_vett.get("tipostampa").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				
				if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
					Globs.setPanelCompVisible((Container)pnl_vett.get("printmail"), false);
				}
				else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
					Globs.setPanelCompVisible((Container)pnl_vett.get("printmail"), true);
				}
			}
		});
		
		// Switches the toolbar to match the operation type. Index 0 shows preview, print and
		// export; index 1 shows only the email-send button; index 2 ends with only the
		// WhatsApp-send button visible.
		cmb_vett.get("printmail").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (cmb_vett.get("printmail").getSelectedIndex() == 0) {
					baseform.getToolBar().btntb_preview.setVisible(true);
					baseform.getToolBar().btntb_print.setVisible(true);
					baseform.getToolBar().btntb_export.setVisible(true);
					baseform.getToolBar().btntb_maildocs.setVisible(false);
					baseform.getToolBar().btntb_wasend.setVisible(false);
				}
				else if (cmb_vett.get("printmail").getSelectedIndex() == 1) {
					baseform.getToolBar().btntb_preview.setVisible(false);
					baseform.getToolBar().btntb_print.setVisible(false);
					baseform.getToolBar().btntb_export.setVisible(false);
					baseform.getToolBar().btntb_maildocs.setVisible(true);
					baseform.getToolBar().btntb_wasend.setVisible(false);
				}
				else if (cmb_vett.get("printmail").getSelectedIndex() == 2) {
					baseform.getToolBar().btntb_preview.setVisible(false);
					baseform.getToolBar().btntb_print.setVisible(false);
					baseform.getToolBar().btntb_export.setVisible(false);
					baseform.getToolBar().btntb_maildocs.setVisible(true);
					baseform.getToolBar().btntb_maildocs.setVisible(false);
					baseform.getToolBar().btntb_wasend.setVisible(true);
				}
			}
		});
		
		// Ricerca Ritenute
		Casrittab.btnrecord_obj(gl.applic, btn_vett.get("casritcode_iniz"), txt_vett.get("casritcode_iniz"), txt_vett.get("casritcode_fine"), 0, 0, lbl_vett.get("casritcode_iniz"));
		// Each code field gets a lookup button. The other bound's field and a 0 or 1 flag for the
		// start or end side are passed along.
		Casrittab.btnrecord_obj(gl.applic, btn_vett.get("casritcode_fine"), txt_vett.get("casritcode_fine"), txt_vett.get("casritcode_iniz"), 1, 0, lbl_vett.get("casritcode_fine"));
		
		// Ricerca Cliente
		btn_vett.get("clifor_iniz").addActionListener(new ActionListener() {
			// The lookup list shows only the chosen subject type. When an end code is set, it
			// lists codes at or below it, so the picked start does not pass the end. For example,
			// with end 120 only codes ≤ 120 appear.
			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("clifor_iniz").requestFocusInWindow();

				ListParams lp = new ListParams("clifor");
				
				// IMPORTANTE!!! Se si utilizza @AND bisogna in fondo fare replace sia @AND su AND, che @AND su WHERE
				lp.WHERE = " @AND clifor_codetype = " + cmb_vett.get("clifor_type").getSelectedIndex();
				
				if (txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getInt().equals(0)) {
					lp.WHERE += " @AND " + "clifor_code <= " + txt_vett.get("clifor_fine").getInt();
				}
			
				lp.LISTNAME = "clifor_iniz";
				lp.ORDERBY = " ORDER BY clifor_code";

				// An empty map means nothing was picked, and the field keeps its text.
				HashMap<String,String> valoresel = Clifor.lista(conn, gl.applic, "Lista", null, lp);

				if (valoresel.size() != 0) {
					txt_vett.get("clifor_iniz").setText(valoresel.get("clifor_code"));
					lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});
		btn_vett.get("clifor_fine").addActionListener(new ActionListener() {
			// Mirror of the start lookup: when a start code is set, it lists only codes at or
			// above it.
			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("clifor_fine").requestFocusInWindow();

				ListParams lp = new ListParams("clifor");

				// IMPORTANTE!!! Se si utilizza @AND bisogna in fondo fare replace sia @AND su AND, che @AND su WHERE
				lp.WHERE = " @AND clifor_codetype = " + cmb_vett.get("clifor_type").getSelectedIndex();
				
				if (txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getInt().equals(0)) {
					lp.WHERE += " @AND " + "clifor_code >= " + txt_vett.get("clifor_iniz").getInt();
				}
			
				lp.LISTNAME = "clifor_fine";;
				lp.ORDERBY = " ORDER BY clifor_code";

				HashMap<String,String> valoresel = Clifor.lista(conn, gl.applic, "Lista", null, lp);

				if (valoresel.size() != 0) {
					txt_vett.get("clifor_fine").setText(valoresel.get("clifor_code"));
					lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});
		
		// Only double clicks matter: they press the edit button for the selected row.
		table.addMouseListener(new MouseListener() {
			public void mouseReleased(MouseEvent e) {
			}
			public void mousePressed(MouseEvent e) {
			}
			@Override
			public void mouseExited(MouseEvent e) {
			}
			@Override
			public void mouseEntered(MouseEvent e) {
			}
			@Override
			public void mouseClicked(MouseEvent e) {

				int row = table.getSelectedRow();
				int col = table.getColumnModel().getColumnIndexAtX(e.getX());
				
				// The table is disabled while "Seleziona Tutti" is checked, so clicks are ignored
				// then and also when no row is selected.
				if (!table.isEnabled() || row < 0) return;

				if (e.getClickCount() == 2) {
					btn_funzdoc.doClick();
					e.consume();
					return;
				}
				
			}
		});
		
		// Ticking or unticking selects or clears every row and enables or disables the table to
		// match.
		chk_vett.get("allselect").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				table_model.selectAllDocs( chk_vett.get("allselect").isSelected());
			}
		});
		
		// Refresh reloads the list even when WHERE equals OLD_WHERE.
		btn_vett.get("table_aggiorna").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				table_model.init(true);
			}
		});		
		

		Globs.gest_event(txt_vett.get("clifor_iniz"), btn_vett.get("clifor_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_fine"), btn_vett.get("clifor_fine"), baseform.getToolBar().btntb_progext);
	}

	/**
	 * Only focus loss matters. It refreshes the description label of the field just left.
	 */
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent arg0) {
		}

		public void focusLost(FocusEvent arg0) {
			settaText(arg0.getComponent());
		}
	}


	/**
	 * Validates the filters, prepares the Print_Export, pre-fills email and WhatsApp defaults,
	 * then starts a worker. It returns true at once; the outcome is reported later by the worker's
	 * done method.
	 */
	@Override
	public Boolean stampa(String destin) {
		
		if (!checkDati()) return false;
		
		// Imposta i dati
		export = new Print_Export(null, context, gl);
		// settaGenerali uses the layout code chosen in the toolbar and the destination requested
		// by the pressed button.
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin)) return false;
		
		MyHashMap mailvalues = new MyHashMap();
		MyHashMap wavalues = new MyHashMap();
		
		// Recipients are pre-filled only when the start and end subject codes are equal and set,
		// that is, when exactly one subject is printed. Otherwise only the default subject line
		// and text are prepared.
		if (!export.PRINTYPE.equals("MAILDOCS")) {
			try {
				if (!txt_vett.get("clifor_iniz").getInt().equals(Globs.DEF_INT)
						&& txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) {
				
					ResultSet clifor = Clifor.findrecord(conn, cmb_vett.get("clifor_type").getSelectedIndex(), txt_vett.get("clifor_iniz").getInt());
					if (clifor != null) {
						String email_dest = clifor.getString("clifor_email_gen");
						if (!email_dest.isEmpty()) {
							ArrayList<String> dest = new ArrayList<String>();
							dest.add(email_dest);
							mailvalues.put(SendEmail.DESTIN_A, dest);
						}
						
						ArrayList<MyHashMap> vett_dest = new ArrayList<MyHashMap>();
						MyHashMap values = null;
						// Phone 3 is preferred. Phone 4 is used only when phone 3 gave no valid
						// number, so at most one WhatsApp recipient is added.
						if (!Globs.checkNullEmpty(clifor.getString("clifor_telefono_3")) && Globs.checkNumberSMS(clifor.getString("clifor_telefono_3"))) {
							values = new MyHashMap();
							values.put("destdes", clifor.getString("clifor_ragsoc"));
							values.put("destval", Globs.formatNumberSMS(clifor.getString("clifor_telefono_3")));
							vett_dest.add(values);
						}
						if (vett_dest.isEmpty() && !Globs.checkNullEmpty(clifor.getString("clifor_telefono_4")) && Globs.checkNumberSMS(clifor.getString("clifor_telefono_4"))) {
							values = new MyHashMap();
							values.put("destdes", clifor.getString("clifor_ragsoc"));
							values.put("destval", Globs.formatNumberSMS(clifor.getString("clifor_telefono_4")));
							vett_dest.add(values);
						}
						if (!vett_dest.isEmpty()) {
							wavalues.put("whatsapparc_numdest", vett_dest);
							wavalues.put("whatsapparc_clifortype", clifor.getInt("clifor_codetype"));
							wavalues.put("whatsapparc_cliforcode", clifor.getInt("clifor_code"));
						}
						
						clifor.close();
					}
				}
				
				// Built-in subject line and text. A comment record with code 6, if found, replaces
				// both.
				String email_oggetto = "Invio certificazione ritenute"; // Standard
				String email_testo = "Spett.le ditta,\n\nLa presente per inviarLe copia conforme del documento in allegato.\n\nDistinti saluti.\n\n" 
						+ Globs.AZIENDA.getString("azienda_ragsoc") + "\n";
				
				ResultSet commen = Commen.findrecord(conn, null, 6, gl.applic);
				if (commen != null) {
					email_oggetto= commen.getString("commen_descript");
					email_testo= commen.getString("commen_testo");
					commen.close();
				}

				mailvalues.put(SendEmail.OGGETTO, email_oggetto);
				mailvalues.put(SendEmail.TESTO, email_testo);
				
				wavalues.put("whatsapparc_testo", email_testo);
				
			} catch (SQLException e) {
				Globs.gest_errore(context, e, true, false);
			}
		}
		
		
		
		// The prepared email and WhatsApp values go to the export here. Any failure aborts before
		// the worker is created.
		if (!export.settaFile(null, null, true, null, mailvalues, wavalues)) return false;

		export.print_posyabs_endpage = false;
		
		// Starts the progress bar at 0 to 100 until the real row count is known.
		baseform.progress.init(0, 100, 0, true);

		// Background job that runs the report. The row loop keeps three levels of totals:
		// CC_VALUES for the current document, CR_VALUES for the current subject (reset at each
		// subject change), and CF_VALUES for the footer (reset per subject only in certification
		// mode, otherwise kept across all rows).
		class MyTask extends SwingWorker<Object, Object> {

			private ArrayList<String> fixcols = null;
			private Statement st = null;
			private String query = "";
			private String ret = Globs.RET_OK;
			
			private String coordi_code = baseform.getToolBar().coordi_code;
			
			private SendEmail sm = null;
			private WhatsAppSend ws = null;
			
			/**
			 * Parameter maps matched by name in setta_dati: FF for page fixed parts, CT for
			 * headers, CC for document rows, CR for subject totals, CF for footers.
			 */
			private MyHashMap FF_VALUES = new MyHashMap();
			private MyHashMap CT_VALUES = new MyHashMap();
			
			private MyHashMap CC_VALUES = new MyHashMap();
			private MyHashMap CR_VALUES = new MyHashMap();
			private MyHashMap CF_VALUES = new MyHashMap();
			
			protected String doInBackground() {

				try {

					// Rebuilds WHERE from the filters, in case they changed after the list was
					// last loaded.
					setta_filtri(null);
					
					// With manual selection, WHERE is replaced by an OR of the full keys of the
					// selected rows, so the other filters no longer apply. With no selected row
					// the print returns no data.
					if (!chk_vett.get("allselect").isSelected()) {
						String tmp_where = "";
						int[] rowsel = table.getSelectedRows();
						MyHashMap row = null;
						for (int x=0; x < rowsel.length; x++) {
							row = table_model.VETT.get(rowsel[x]);
							if (row != null) {
								tmp_where += " @AND ("+tablename+"_date = '"+row.getDateDB(tablename+"_date")+"'"
										+ " AND "+tablename+"_num = " + row.getInt(tablename+"_num")
										+ " AND "+tablename+"_riga = " + row.getInt(tablename+"_riga")
										+ " AND "+tablename+"_doccode = '" + row.getString(tablename+"_doccode")+"'"
										+ " AND "+tablename+"_docdate = '" + row.getDateDB(tablename+"_docdate")+"'"
										+ " AND "+tablename+"_docnum = " + row.getString(tablename+"_docnum")
										+ " AND "+tablename+"_docgroup = '" + row.getString(tablename+"_docgroup")+"')";
							}
						}
						
						if (tmp_where.isEmpty()) return Globs.RET_NODATA;
						// Trace for two rows: " @AND (r1) @AND (r2)" plus ")" becomes " OR (r1) OR
						// (r2))", then " @AND ( (r1) OR (r2))", and finally " WHERE ( (r1) OR
						// (r2))".
						tmp_where += ")";
						tmp_where = tmp_where.replaceAll("@AND", "OR");
						tmp_where = tmp_where.replaceFirst("OR", "@AND (");
						
						WHERE = tmp_where;
						WHERE = WHERE.replaceFirst("@AND", "WHERE");
						WHERE = WHERE.replaceAll("@AND", "AND");
					}
					
					fixcols = new ArrayList<String>();
					fixcols.add("*");
					
					// The order must keep each subject's rows together, as the subject-change
					// look-ahead below requires.
					String orderby = getOrderByCol();
					
					// The layout's general table and the WHERE and order built above produce the
					// final select; every column is requested through "*".
					query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, null, orderby);
					System.out.println(query);
					
					setMessage(1, "Esecuzione Query...");
					// A scrollable result set is required because the loop steps forward and back
					// one row to look ahead for the next subject.
					st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					
					// Drops listeners left by earlier tasks, so the cancel button only controls
					// this run's statement.
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
						baseform.progress.btn_annulla.removeActionListener(act);
					}
					// After confirmation, marks the progress as cancelled and cancels the running
					// statement. The listener removes itself so the confirmation is asked only
					// once.
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel()) return;
							Object[] opt = {"    Si    ","    No    "};
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l\'annullamento dell\'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != JOptionPane.YES_OPTION) return;
							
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
					
					// The query runs on its own thread and the worker waits with join. Meanwhile
					// the cancel listener can call st.cancel on the event thread and end the wait
					// early.
					Thread t = new Thread(new Runnable() {
						public void run(){
							try {
								export.rs_dati = st.executeQuery(query);
							} catch (SQLException e) {
								Globs.gest_errore(context, e, true, true);
							}
						}
					});
					t.start();
					t.join();

					// Cancellation is checked before the result, because a cancelled query may
					// leave rs_dati null or partial.
					if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
					
					if (export.rs_dati == null) return Globs.RET_NODATA;
					
					// next moves onto the first row; from here on the loop reads the current row
					// before advancing.
					if (!export.rs_dati.next()) return Globs.RET_NODATA; // Resultset privo di record

					
					// Email mode asks for the account and CC addresses, then opens the first
					// attachment file. invio_email closes and reopens a file for each subject.
					if (export.PRINTYPE.equals("MAILDOCS")) { // Invio via email tramite client
						
						Popup_Mail pop_mail = Popup_Mail.showDialog("Invio Email", null, true);
						if (pop_mail == null) return Globs.RET_ERROR;
						if (pop_mail.mailvalues == null || !pop_mail.ret) return Globs.RET_CANCEL;
						
						sm = new SendEmail(gl);
						if (sm == null || sm.mailvalues == null || sm.mailvalues.getString(SendEmail.ACCOUNT).isEmpty()) return Globs.RET_ERROR; 
						if (!sm.setAccount(pop_mail.mailvalues.getString(SendEmail.ACCOUNT))) return Globs.RET_ERROR;
						
						sm.mailvalues.put(SendEmail.DESTIN_CC, pop_mail.mailvalues.get(SendEmail.DESTIN_CC));
						
						// Abilita file allegato
						String filename = "Cert_ritenute_" + Globs.getCurrDateTime(Globs.DATE_FILE, Globs.TYPE_DATETIME, false);
						if(!export.settaFile(filename, null, true, null, null, null)) return Globs.RET_ERROR;
					}
					else if (export.PRINTYPE.equals("WASEND")) { // Invio via WhatsApp
						// WhatsApp mode hides message options in the account dialog; a null
						// account counts as a cancel, not an error.
						MyHashMap params = new MyHashMap();
						params.put("hidemexopt", true);
						
						MyHashMap account = WhatsAppDialog.showDialog(gl, params);
						if (account == null) return Globs.RET_CANCEL;

						ws = new WhatsAppSend(gl, account);

						// Abilita file allegato
						String filename = "Cert_ritenute_" + Globs.getCurrDateTime(Globs.DATE_FILE, Globs.TYPE_DATETIME, false);
						if(!export.settaFile(filename, null, true, null, null, null)) return Globs.RET_ERROR;
					}
					
					// Layout sections by object code: 1 fixed page parts, 2 headers, 3 document
					// rows, 4 subject totals, 5 footer. Any of them may be absent, and absent ones
					// are skipped.
					ResultSet coordi_ct = Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
					ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
					ResultSet coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
					ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
					ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);
					
					// The result is expected to carry a totcount column with the total row count,
					// which sets the progress bar range.
					export.tot_row = export.rs_dati.getInt("totcount"); // Statistiche
					baseform.progress.init(0, export.tot_row, 0, false);

					ResultSetMetaData rsmd = export.rs_dati.getMetaData(); // Serve per il file delimitato
					
					boolean change_sogg = false;

					while(!export.rs_dati.isAfterLast()) {

						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
						export.cur_row++;
						baseform.progress.setval(export.cur_row);
						// Integer percentage. For example, row 3 of 8 shows 3*100/8 = 37 %.
						setMessage(2, (export.cur_row*100/export.tot_row) + " %");
						setMessage(1, "Elaborazione Record "+export.cur_row+" di "+export.tot_row);
						
						// Text export writes columns 1 to count−1, so the last result column is
						// never exported. The separator goes only between written columns, and
						// headers are written once before the first row when enabled.
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
							if (export.cur_row == 1 && export.expcolcsv) {
								for (int x=1; x < rsmd.getColumnCount() ; x++) {
									if (rsmd.getColumnName(x) != null) {
										export.linetext.write(rsmd.getColumnName(x));
									}
									if (x != rsmd.getColumnCount()-1) export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();
							}

							for (int x=1; x < rsmd.getColumnCount() ; x++) {
								if (export.rs_dati.getString(x) != null) {
									export.linetext.write(export.rs_dati.getString(x));
								}
								if (x != rsmd.getColumnCount()-1) export.linetext.write(export.sepcarcsv);
							}
							export.linetext.newLine();
							export.linetext.flush();
						}
						else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
							// HTML export writes a header row of column names once, then one table
							// row per record, with the same columns as the text export.
							if (export.cur_row == 1) {
								export.linehtml.append("<tr>\n");
								for (int x=1; x < rsmd.getColumnCount() ; x++) {
									if (rsmd.getColumnName(x) != null) {
										export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");
									}
									else {
										export.linehtml.append("<td></td>\n");
									}
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							}

							export.linehtml.append("<tr>\n");
							for (int x=1; x < rsmd.getColumnCount() ; x++) {
								if (export.rs_dati.getString(x) != null) {
									export.linehtml.append("<td>"+export.rs_dati.getString(x)+"</td>\n");
								}
								else {
									export.linehtml.append("<td></td>\n");
								}
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();
						}
						else {
							// Layout output: on the first row and after each subject change,
							// rebuilds the subject's and the company's address blocks and starts
							// the subject's heading.
							if (export.cur_row == 1 || change_sogg) {

								change_sogg = false;
								
								// Address block: company name, street with the house number added
								// unless the street already ends with it, postcode town
								// (province), then VAT number or, failing that, tax code.
								String strclifor = export.rs_dati.getString("clifor_ragsoc");
								strclifor = strclifor.concat("\n");
								
								if (!export.rs_dati.getString("clifor_ragind").isEmpty()) {
									strclifor = strclifor.concat(export.rs_dati.getString("clifor_ragind"));
								}

								if (!export.rs_dati.getString("clifor_ragind").isEmpty() && !export.rs_dati.getString("clifor_ragnum").isEmpty() 
										&& !export.rs_dati.getString("clifor_ragind").endsWith(export.rs_dati.getString("clifor_ragnum"))) {
									strclifor = strclifor.concat(", "+export.rs_dati.getString("clifor_ragnum"));
								}

								strclifor = strclifor.concat("\n");
								
								if (!export.rs_dati.getString("clifor_ragcap").isEmpty()) {
									strclifor = strclifor.concat(export.rs_dati.getString("clifor_ragcap"));
								}
								if (!export.rs_dati.getString("clifor_ragcom").isEmpty()) {
									strclifor = strclifor.concat(" "+export.rs_dati.getString("clifor_ragcom"));
								}
								if (!export.rs_dati.getString("clifor_ragprv").isEmpty()) {
									strclifor = strclifor.concat(" ("+export.rs_dati.getString("clifor_ragprv")+")");
								}
								
								strclifor = strclifor.concat("\n");

								if (!export.rs_dati.getString("clifor_ragpiva").isEmpty()) {
									strclifor = strclifor.concat("P.IVA: "+export.rs_dati.getString("clifor_ragpiva"));
								}
								else if (!export.rs_dati.getString("clifor_ragcf").isEmpty()) {
									strclifor = strclifor.concat("Cod.Fis.: "+export.rs_dati.getString("clifor_ragcf"));
								}
								

								// The company block is built the same way from the management
								// company's address fields.
								String straziend = Globs.AZIENDA.getString("azienda_ragsoc");
								straziend = straziend.concat("\n");
								
								if (!Globs.AZIENDA.getString("azienda_domind").isEmpty()) {
									straziend = straziend.concat(Globs.AZIENDA.getString("azienda_domind"));
								}

								if (!Globs.AZIENDA.getString("azienda_domind").isEmpty() && !Globs.AZIENDA.getString("azienda_domnum").isEmpty() 
										&& !Globs.AZIENDA.getString("azienda_domind").endsWith(Globs.AZIENDA.getString("azienda_domnum"))) {
									straziend = straziend.concat(", "+Globs.AZIENDA.getString("azienda_domnum"));
								}

								straziend = straziend.concat("\n");
								
								if (!Globs.AZIENDA.getString("azienda_domcap").isEmpty()) {
									straziend = straziend.concat(Globs.AZIENDA.getString("azienda_domcap"));
								}
								if (!Globs.AZIENDA.getString("azienda_domcom").isEmpty()) {
									straziend = straziend.concat(" "+Globs.AZIENDA.getString("azienda_domcom"));
								}
								if (!Globs.AZIENDA.getString("azienda_domprv").isEmpty()) {
									straziend = straziend.concat(" ("+Globs.AZIENDA.getString("azienda_domprv")+")");
								}
								
								straziend = straziend.concat("\n");

								if (!Globs.AZIENDA.getString("azienda_ragpiva").isEmpty()) {
									straziend = straziend.concat("P.IVA: "+Globs.AZIENDA.getString("azienda_ragpiva"));
								}
								else if (!Globs.AZIENDA.getString("azienda_ragcf").isEmpty()) {
									straziend = straziend.concat("Cod.Fis.: "+Globs.AZIENDA.getString("azienda_ragcf"));
								}
								
								
								// For customer rows the customer fills the withholding-agent slot
								// and the company the payee slot; for supplier rows the two are
								// swapped.
								if (export.rs_dati.getInt(tablename+"_clifortype") == Clifor.TYPE_CLI.intValue()) {
									FF_VALUES.put("FF_SOSTITIMPOS",strclifor);
									FF_VALUES.put("FF_PERCIPIENTE",straziend);
								}
								else if (export.rs_dati.getInt(tablename+"_clifortype") == Clifor.TYPE_FOR.intValue()) {
									FF_VALUES.put("FF_SOSTITIMPOS",straziend);
									FF_VALUES.put("FF_PERCIPIENTE",strclifor);
								}
								
								if (coordi_ff != null) setta_dati(coordi_ff);
									
								// The first subject writes the page's fixed parts. Later subjects
								// start a new page only in certification mode; in situation mode
								// they continue on the same page.
								if (export.cur_row == 1) {
									export.scrivi_fissi(); // Fissi Prima pagina per interlinea
								}
								else {
									if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {// Certificazione Somme Assoggettate a Ritenuta
										export.add_page(true); // Aggiungi Pagina
									}
								}

								// Testatine intestazione
								if (coordi_ct != null) {
									setta_dati(coordi_ct);
									export.scrivi_ciclici(coordi_ct);
								}
							}

							/* *** DATI RIGHE INTESTAZIONE DOCUMENTO *** */
							CC_VALUES.clear();
							
							// Per-document values, cleared for each row so one document's figures
							// never carry into the next.
							CC_VALUES.put("CC_DOCNUM", Globs.getDocNum(export.rs_dati.getInt(tablename+"_docnum"), export.rs_dati.getString(tablename+"_docgroup"), null));
							CC_VALUES.put("CC_DOCDESC", Globs.getDocDesc(export.rs_dati.getString(tablename+"_doccode"), export.rs_dati.getString(tablename+"_docdate"), export.rs_dati.getInt(tablename+"_docnum"),export.rs_dati.getString(tablename+"_docgroup"), null));
							
							// Finds the VAT entries of the same document. The first entry's
							// document total is used, and taxable amounts and taxes are summed
							// over all entries.
							DatabaseActions tab_ivamov = new DatabaseActions(context, conn, "ivamov", progname, true, false, false);	
							String query = "SELECT * FROM ivamov WHERE ivamov_type = " + export.rs_dati.getInt(tablename+"_clifortype") 
									+ " AND " + "ivamov_cliforcode" + " = " + export.rs_dati.getString(tablename+"_cliforcode")
									+ " AND ivamov_doccode = '" + export.rs_dati.getString(tablename+"_doccode") + "'"
									+ " AND ivamov_docdate = '" + export.rs_dati.getString(tablename+"_docdate") + "'"
									+ " AND ivamov_docnum = " + export.rs_dati.getInt(tablename+"_docnum") 
									+ " AND ivamov_docgroup = '" + export.rs_dati.getString(tablename+"_docgroup") + "'";

							ResultSet ivamov = tab_ivamov.selectQuery(query);
							if (ivamov != null) {
								CC_VALUES.put("CC_DOCTOTALE", ivamov.getDouble("ivamov_impdoc"));
								while (!ivamov.isAfterLast()) {
									CC_VALUES.put("CC_DOCTOTIMP", CC_VALUES.getDouble("CC_DOCTOTIMP") + ivamov.getDouble("ivamov_imponibile"));
									CC_VALUES.put("CC_DOCTOTIVA", CC_VALUES.getDouble("CC_DOCTOTIVA") + ivamov.getDouble("ivamov_imposta"));
									ivamov.next();
								}
								ivamov.close();
							}

							// Example: document total 1220, taxable base 1000, withheld 200 gives
							// a not-subject amount of 1220−1000 = 220 and a net payable of
							// 1220−200 = 1020.
							CC_VALUES.put("CC_RITNOSOG", CC_VALUES.getDouble("CC_DOCTOTALE") - export.rs_dati.getDouble(tablename+"_imponib"));
							CC_VALUES.put("CC_NETTOPAG", CC_VALUES.getDouble("CC_DOCTOTALE") - export.rs_dati.getDouble(tablename+"_importo"));

							if (coordi_cc != null) {
								setta_dati(coordi_cc);
								export.scrivi_ciclici(coordi_cc);
							}
							
							/* *** TOTALI RIGA SOGGETTO *** */
							CR_VALUES.put("CR_NUMOPER",CR_VALUES.getInt("CR_NUMOPER") + 1);
							// Subject running totals, printed by the subject-total section and
							// cleared at each subject change.
							CR_VALUES.put("CR_DOCTOTALE", CR_VALUES.getDouble("CR_DOCTOTALE") + CC_VALUES.getDouble("CC_DOCTOTALE"));
							CR_VALUES.put("CR_DOCTOTIMP", CR_VALUES.getDouble("CR_DOCTOTIMP") + CC_VALUES.getDouble("CC_DOCTOTIMP"));
							CR_VALUES.put("CR_DOCTOTIVA", CR_VALUES.getDouble("CR_DOCTOTIVA") + CC_VALUES.getDouble("CC_DOCTOTIVA"));
							CR_VALUES.put("CR_RITNOSOG", CR_VALUES.getDouble("CR_RITNOSOG") + CC_VALUES.getDouble("CC_RITNOSOG"));
							CR_VALUES.put("CR_NETTOPAG", CR_VALUES.getDouble("CR_NETTOPAG") + CC_VALUES.getDouble("CC_NETTOPAG"));
							CR_VALUES.put("CR_TOTIMPONIB", CR_VALUES.getDouble("CR_TOTIMPONIB") + export.rs_dati.getDouble(tablename+"_imponib"));
							CR_VALUES.put("CR_TOTIMPORTO", CR_VALUES.getDouble("CR_TOTIMPORTO") + export.rs_dati.getDouble(tablename+"_importo"));

							/* *** TOTALI PAGINA SOGGETTO *** */
							CF_VALUES.put("CF_NUMOPER",CF_VALUES.getInt("CF_NUMOPER") + 1);
							// Footer running totals. In certification mode they are cleared per
							// subject; otherwise they add up over the whole report and appear once
							// at the end.
							CF_VALUES.put("CF_DOCTOTALE", CF_VALUES.getDouble("CF_DOCTOTALE") + CC_VALUES.getDouble("CC_DOCTOTALE"));
							CF_VALUES.put("CF_DOCTOTIMP", CF_VALUES.getDouble("CF_DOCTOTIMP") + CC_VALUES.getDouble("CC_DOCTOTIMP"));
							CF_VALUES.put("CF_DOCTOTIVA", CF_VALUES.getDouble("CF_DOCTOTIVA") + CC_VALUES.getDouble("CC_DOCTOTIVA"));
							CF_VALUES.put("CF_RITNOSOG", CF_VALUES.getDouble("CF_RITNOSOG") + CC_VALUES.getDouble("CC_RITNOSOG"));
							CF_VALUES.put("CF_NETTOPAG", CF_VALUES.getDouble("CF_NETTOPAG") + CC_VALUES.getDouble("CC_NETTOPAG"));
							CF_VALUES.put("CF_TOTIMPONIB", CF_VALUES.getDouble("CF_TOTIMPONIB") + export.rs_dati.getDouble(tablename+"_imponib"));
							CF_VALUES.put("CF_TOTIMPORTO", CF_VALUES.getDouble("CF_TOTIMPORTO") + export.rs_dati.getDouble(tablename+"_importo"));
						}

						// Look-ahead: remembers type plus code, steps to the next row to compare,
						// then steps back so the current row stays active. The last row always
						// counts as a subject change.
						if (!export.rs_dati.isLast()) { // se non è l'ultimo
							String save_sogg = export.rs_dati.getString(tablename+"_clifortype") + export.rs_dati.getString(tablename+"_cliforcode");
							export.rs_dati.next();
							if (!save_sogg.equalsIgnoreCase(export.rs_dati.getString(tablename+"_clifortype") + export.rs_dati.getString(tablename+"_cliforcode")) ) {
								change_sogg = true;
							}
							export.rs_dati.previous();
						}
						else {
							change_sogg = true;
						}
						
						// At a subject change, prints and clears the subject totals; then, if this
						// is the last row or certification mode is on, prints the footer and
						// closes the page.
						if (change_sogg) {
							// Stampa Footer riga COMPLESSIVO
							if (coordi_cr != null) {
								setta_dati(coordi_cr);
								export.scrivi_ciclici(coordi_cr);
								CR_VALUES.clear();
							}
							
							// siamo all'ultima riga del resultset o in una nuova pagina per cui stampa il footer
							if (export.rs_dati.isLast() || cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
								// Stampa Footer pagina COMPLESSIVO
								if (coordi_cf != null) {
									setta_dati(coordi_cf);
									export.scrivi_ciclici(coordi_cf);
								}
								
								// Clearing here restarts the footer totals for the next subject's
								// certificate.
								if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) CF_VALUES.clear(); // Certificazione Somme Assoggettate a Ritenuta
								
								// lastpage is true only during this scrivi_fissi call and is reset
								// right after.
								export.lastpage = true;
								export.scrivi_fissi();
							}

							export.lastpage = false;

							// Runs at every subject change and sends the document just finished;
							// outside email and WhatsApp modes it returns at once.
							invio_email();
							
						}


						/*** RIGA SUCCESSIVA ***/
						export.rs_dati.next();
					}
					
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
			 * Sends one subject's document. It closes the current document, attaches it to an
			 * email or WhatsApp message, then opens a new file for the next subject or deletes the
			 * file after the last row. The worker's row cursor must still be on the subject's last
			 * row.
			 */
			private void invio_email() {
				
				if (!export.PRINTYPE.equals("MAILDOCS") && !export.PRINTYPE.equals("WASEND")) return;
				
				try {
					// The description says Cliente unless the row's subject type equals the
					// supplier type.
					String email_desc = "Cliente: " + export.rs_dati.getInt("clifor_code") + " - " + export.rs_dati.getString("clifor_ragsoc");
					if (export.rs_dati.getInt("clifor_codetype") == Clifor.TYPE_FOR) {
						email_desc = "Fornitore: " + export.rs_dati.getInt("clifor_code") + " - " + export.rs_dati.getString("clifor_ragsoc");
					}

					// end_doc closes the current file; a null export.file means it could not be
					// produced and nothing is sent.
					export.end_doc(Globs.RET_OK); // Chiudi quel documento aperto
					
					if(export.file == null) {
						Globs.mexbox(context,"Attenzione", "Errore nella generazione del documento!", JOptionPane.ERROR_MESSAGE);
					}
					else {
						if (export.PRINTYPE.equals("MAILDOCS")) {
							baseform.progress.progressbar.setIndeterminate(true); // Animazione progressbar durante l'invio delle email

							setMessage(1, sm.mailvalues.getString(SendEmail.OGGETTO) + " via email...");

							// Subject and text are reset to the built-in defaults for every
							// message. Non-empty fields of comment record 6 then replace them.
							sm.mailvalues.put(SendEmail.OGGETTO, "Invio certificazione ritenute");
							sm.mailvalues.put(SendEmail.TESTO,"Spett.le ditta,\n\nLa presente per inviarLe copia conforme del documento in allegato.\n\nDistinti saluti.\n\n" 
									+ Globs.AZIENDA.getString("azienda_ragsoc") + "\n");
							
							ResultSet commen = Commen.findrecord(conn, null, 6, gl.applic);
							if (commen != null) {
								if (!commen.getString("commen_descript").isEmpty()) sm.mailvalues.put(SendEmail.OGGETTO, commen.getString("commen_descript"));
								if (!commen.getString("commen_testo").isEmpty()) sm.mailvalues.put(SendEmail.TESTO, commen.getString("commen_testo"));
								commen.close();
							}
							
							// The To address is set only when the subject has one. Otherwise it
							// keeps the value from the previous subject or from setup.
							String email_dest = export.rs_dati.getString("clifor_email_gen");
							if (!Globs.checkNullEmpty(email_dest)) {
								sm.mailvalues.put(SendEmail.DESTIN_A, new String[] { email_dest });
							}
							
							sm.mailvalues.put(SendEmail.ALLEGNAME, export.file.getAbsolutePath());
							sm.mailvalues.put(SendEmail.DESCRIZ, email_desc);
							sm.mailvalues.put(SendEmail.CLIFORTYPE, export.rs_dati.getInt("clifor_codetype"));
							sm.mailvalues.put(SendEmail.CLIFORCODE, export.rs_dati.getInt("clifor_code"));
							sm.sendMessage();
						}
						else if (export.PRINTYPE.equals("WASEND")) {
							setMessage(1, "Invio messaggio via WhatsApp (" + email_desc + ")...");
							
							// Phone 3 is preferred, with phone 4 as fallback. An invalid number
							// clears the recipient list and warns, but the send is still
							// attempted; with no number at all the list is left unchanged.
							String sendmex_destin = export.rs_dati.getString("clifor_telefono_3");
							if (Globs.checkNullEmpty(sendmex_destin)) {
								sendmex_destin = export.rs_dati.getString("clifor_telefono_4");
							}
							if (!Globs.checkNullEmpty(sendmex_destin)) {
								if (Globs.checkNumberSMS(sendmex_destin)) {
									ArrayList<String> vett_dest = new ArrayList<String>();
									vett_dest.add(Globs.formatNumberSMS(sendmex_destin));
									ws.wavalues.put("whatsapparc_numdest", vett_dest);
								}
								else {
									ws.wavalues.put("whatsapparc_numdest", null);
									Globs.mexbox(context,"Attenzione", export.rs_dati.getString("clifor_ragsoc")+"\n\nNumero di telefono non valido! (" + sendmex_destin + ")", JOptionPane.WARNING_MESSAGE);
								}
							}
							
							// The message text is addressed to the subject by name; only comment
							// 6's non-empty body replaces it.
							ws.wavalues.put("whatsapparc_testo", "Spett.le " + export.rs_dati.getString("clifor_ragsoc") + ",\n\n"
									+ "La presente per inviarLe copia conforme del documento in allegato.\n\n"
									+ "Distinti saluti.\n\n" + Globs.AZIENDA.getString("azienda_ragsoc") + "\n");
							
							ResultSet commen = Commen.findrecord(conn, null, 6, gl.applic);
							if (commen != null) {
								if (!commen.getString("commen_testo").isEmpty()) ws.wavalues.put("whatsapparc_testo", commen.getString("commen_testo"));
								commen.close();
							}
							
							ws.wavalues.put("whatsapparc_allegname_1", export.file.getAbsolutePath());
							
							ws.wavalues.put("whatsapparc_clifortype", export.rs_dati.getInt("clifor_codetype"));
							ws.wavalues.put("whatsapparc_cliforcode", export.rs_dati.getInt("clifor_code"));
							ws.sendMessage();
						}
					}

					// Se ultima riga elimina l'ultimo file creato
					if (export.rs_dati.isLast()) {
						// After the last subject no further file is needed, so the last attachment
						// is deleted once sent.
						export.file.delete();
					}
					else { // cicli di elaborazione
						// Otherwise a new timestamped file receives the next subject's document.
						// If it cannot be created, this send ends and the loop continues.
						String filename = "Cert_ritenute_" + Globs.getCurrDateTime(Globs.DATE_FILE, Globs.TYPE_DATETIME, false);
						if(!export.settaFile(filename, null, true, null, null, null)) return;
					}
					
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			protected void done() {
				baseform.progress.finish();
				try {
					// On success, email and WhatsApp modes show their delivery reports, because
					// each document was already closed in invio_email; other modes close the
					// export with the result. Non-OK results always pass to end_doc.
					String ret = (String) get();
					if (ret.equals(Globs.RET_OK)) {
						if (export.PRINTYPE.equals("MAILDOCS")) { // Invio posta elettronica
							sm.report();
						}
						else if (export.PRINTYPE.equals("WASEND")) { // Invio WhatsApp
							ws.showReport();
						}
						else {
							export.end_doc(ret);
						}
						
						settacampi(Globs.MODE_NOPRINT, false);
					}
					else {
						export.end_doc(ret);
					}
				} catch (ExecutionException e) {
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context, e, true, false);
				} catch (CancellationException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				} catch (InterruptedException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				} finally {
					// The result set and statement are always closed here, after whatever path the
					// worker took.
					try {
						if (export.rs_dati != null) export.rs_dati.close();
						if (st != null) st.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
			
			/**
			 * Modes 0–2 write to the progress bar's three message slots; mode 3 finishes the
			 * progress bar.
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
			 * Fills the export's parameter values for one layout section. Object 2 entries are
			 * computed values: filter fields first, then FF, CT, CC, CR, CF in that order. Object
			 * 1 entries read the column of the same name from the current row. Other object codes
			 * are skipped.
			 */
			public void setta_dati(ResultSet rs_coordi) {

				try {
					String param = "";
					String valore = "";
					// Rewinds the section's rows every time, because each section is processed
					// once per document or subject.
					rs_coordi.first();
					
					while(!rs_coordi.isAfterLast()) {
						valore = "";
						if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {
							param = rs_coordi.getString("coordi_param");
							
							// Valori calcolati
							if (rs_coordi.getInt("coordi_object") == 2) {
								// Parametri per fissi pagina
								if (param.equalsIgnoreCase("REGDATEINIZ")) {
									valore = txt_vett.get("regdateiniz").getText();
								}
								else if (param.equalsIgnoreCase("REGDATEFINE")) {
									valore = txt_vett.get("regdatefine").getText();
								}
								else if (param.equalsIgnoreCase("FF_ANNORIF")) {
									// Uses the end date's text from index 6 onward, so the
									// reference year depends on the field's visible date layout.
									valore = txt_vett.get("regdatefine").getText().substring(6);
								}
								else if (param.equalsIgnoreCase("FF_TYPEMOV")) {
									valore = GlobsBase.CASRITMOV_TYPEMOV2_ITEMS[ cmb_vett.get("casritmov_typemov").getSelectedIndex()];
								}
								else if (param.equalsIgnoreCase("CASRITCODE_INIZ")) {
									valore = lbl_vett.get("casritcode_iniz").getText();
								}
								else if (param.equalsIgnoreCase("CASRITCODE_FINE")) {
									valore = lbl_vett.get("casritcode_fine").getText();
								}
								else if (param.equalsIgnoreCase("CLIFOR_INIZ_STR")) {
									// Index 0 of the subject-type combo is treated as customer and
									// any other index as supplier.
									if ( cmb_vett.get("clifor_type").getSelectedIndex() == 0) {
										valore = "dal Cliente:";
									}
									else {
										valore = "dal Fornitore:";
									}
								}
								else if (param.equalsIgnoreCase("CLIFOR_FINE_STR")) {
									if ( cmb_vett.get("clifor_type").getSelectedIndex() == 0) {
										valore = "al Cliente:";
									}
									else {
										valore = "al Fornitore:";
									}
								}
								else if (param.equalsIgnoreCase("CLIFOR_INIZ_DES")) {
									valore = lbl_clifor_iniz_des.getText();
								}
								else if (param.equalsIgnoreCase("CLIFOR_FINE_DES")) {
									valore = lbl_clifor_fine_des.getText();
								}

								// Parametri fissi pagina
								else if (FF_VALUES.containsKey(param)) {
									// A name found in more than one map takes its value from the
									// earliest map in this order.
									valore = FF_VALUES.get(param).toString();
								}
																
								// Parametri ciclo testa
								else if (CT_VALUES.containsKey(param)) {
									valore = CT_VALUES.get(param).toString();
								}
								
								// Parametri ciclo riga
								else if (CC_VALUES.containsKey(param)) {
									valore = CC_VALUES.get(param).toString();
								}
								
								// Parametri totali riga
								else if (CR_VALUES.containsKey(param)) {
									valore = CR_VALUES.get(param).toString();
								}
								
								// Parametri ciclo Footer
								else if (CF_VALUES.containsKey(param)) {
									valore = CF_VALUES.get(param).toString();
								}

							}
							else  {
								
								// Conversione valori db
								valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
							}

							// Type 1 entries go to the fixed-part values and all others to the
							// repeated-part values, each keyed by the parameter name.
							if (rs_coordi.getInt("coordi_type") == 1) { // fissi
								export.vettdf.put(param, valore); // Popola i valori per i fissi
							}
							else {
								export.vettdc.put(param, valore); // Popola i valori per le parti variabili
							}
						}

						rs_coordi.next(); // Sposta cursore del ResultSet Prossimo record
					}
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
			}
		}

		// Starting the worker is posted to the event thread, so stampa returns before any query
		// runs.
		final MyTask taskprint = new MyTask();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				taskprint.execute();
			}
		});
		
		return true;

	}
	

	/**
	 * Read-only list of casritmov rows. Each row is a map from column name to value, and the
	 * DATA_COLS of the table's ListParams map view column indexes to those keys.
	 */
	class MyTableModel extends AbstractTableModel  {

		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE = null;
		/**
		 * Rows in query order. stampa reads it by table row index, so view order must match model
		 * order.
		 */
		public ArrayList<MyHashMap> VETT = null;

		/**
		 * Installs itself and a fresh column model on the table, then builds columns from
		 * getColumnCount and getColumnName.
		 */
		public MyTableModel(MyTableInput table) {

			VETT = new ArrayList<MyHashMap>();

			TABLE = table;
			if (TABLE != null) TABLE.setModel(this);

			table_model_col = new MyTableInputColumns();
			TABLE.setColumnModel(table_model_col);
			
			TABLE.createDefaultColumnsFromModel();
		}

		/**
		 * Applies widths and rebuilds WHERE. A forced call always reloads; otherwise it reloads
		 * only when WHERE changed, and each reload selects every row again.
		 */
		public void init(boolean force_refresh) {
			sizeColumns();
			setta_filtri(null);
			
			if (force_refresh) {
				addRows();
				selectAllDocs(true);
			}
			else {
				if (!OLD_WHERE.equalsIgnoreCase(WHERE)) {
					OLD_WHERE = WHERE;
					addRows();
					selectAllDocs(true);

				}
			}
		}

		/**
		 * LARGCOLS must have an entry for every column, or this loop goes out of range.
		 */
		public void sizeColumns() {

			for (int x=0; x < TABLE.getColumnModel().getColumnCount(); x++) {
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}
		
		public int getColumnCount() {
			return (TABLE.lp.NAME_COLS == null) ? 0 : TABLE.lp.NAME_COLS.length;
		}

		public int getRowCount() {
			return (VETT == null) ? 0 : VETT.size();
		}
		
		/**
		 * Turns a data-column key into its position in the view: first the model index, then the
		 * view index of that column.
		 */
		public Integer getColIndexView(String columnName) {
			
			int columnIndex = -1;

			columnIndex = table_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(getColIndex(columnName)), true);
			
			return columnIndex;
		}

		public Integer getColIndex(String columnName) {

			int columnIndex = -1;

			for (int x=0; x < TABLE.lp.DATA_COLS.length; x++) {
				if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}

			return columnIndex;
		}

		public String getColName(int columnIndex) {
			if (columnIndex >= 0 && columnIndex < TABLE.lp.DATA_COLS.length) return TABLE.lp.DATA_COLS[columnIndex];
			return "";
		}

		/**
		 * A column's type comes from the first row's value; with no rows or a null value it is
		 * Object.
		 */
		public Class getColumnClass(int columnIndex) {
			if (VETT == null) return Object.class;

			if (VETT.size() > 0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
					return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				}
				else return Object.class;
			}
			else return Object.class;
		}

		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}
		
		public void setSelectedCell(int row, int col, boolean focustable) {
			
			if (row < 0 || row >= TABLE.getRowCount()) return;
			if (col < 0 || col >= TABLE.getColumnCount()) return;
			
			if (focustable) TABLE.requestFocusInWindow();
			
			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
			
		}	

		/**
		 * Checked state and table enabling always move together: selecting all disables the table
		 * and the edit button, while unselecting clears the selection and enables both.
		 */
		public void selectAllDocs(boolean state) {
			chk_vett.get("allselect").setSelected( state);
			
			table.setEnabled(!chk_vett.get("allselect").isSelected());
			
			if (table.getRowCount() <= 0) return;
			
			if ( chk_vett.get("allselect").isSelected() ) {
				table.setRowSelectionInterval(0, table.getRowCount()-1);
				btn_funzdoc.setEnabled(false);
			}
			else {
				table.clearSelection();
				btn_funzdoc.setEnabled(true);
			}

		}
		
		/**
		 * Finds the next row containing the text, ignoring case and regex characters. The search
		 * begins after the selected row, wraps to the top, and stops after one full pass with the
		 * selection unchanged.
		 */
		public void searchText(String text) {

			if (TABLE.getRowCount() == 0) return;

			boolean trovato = false;

			// With no selection the start is 0, and the step below moves it to row 1. Example with
			// 3 rows: rows 1, 2, 0 are checked in that order.
			int rowIndex = TABLE.getSelectedRow();
			
			if (rowIndex == -1 ) rowIndex = 0;


			if ((rowIndex+1) < TABLE.getRowCount() ) {
				rowIndex++;
			}
			else {
				rowIndex = 0;
			}
			
			int findrow = rowIndex;
			int findcol = 0;

			while (!trovato) {
				for (findcol=0; findcol < TABLE.getColumnCount(); findcol++) {
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					if (strtable == null) continue;

					Pattern pattern = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE);
					Matcher matcher = pattern.matcher(strtable);

					if (matcher.find()) {
						trovato = true;
						break;
					}
				}
				
				if (trovato) break;
				
				// The pass ends when the search comes back to its start row without a match.
				findrow++;
				if (findrow == TABLE.getRowCount()) findrow = 0; 
				if (findrow == rowIndex) return;
			}

			setSelectedCell(findrow, findcol, false);
			
}		

		/**
		 * With an empty list every cell reads null, whatever the indexes are.
		 */
		public Object getValueAt(int rowIndex, int columnIndex){
			Object ret = null;
			
			if (VETT == null || VETT.size() == 0) return ret;
			
			ret = VETT.get(rowIndex).get( getColName(columnIndex) );
			return ret;
		}

		/**
		 * Rows past the end are not stored, but an update event is still fired for that index.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			
			if (rowIndex < VETT.size()) {
				VETT.get(rowIndex).put(getColName(columnIndex), aValue);
			}
			
			super.fireTableRowsUpdated(rowIndex, rowIndex);
		}	
		
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		/**
		 * Empties the list and loads at most 500 rows matching WHERE, joined with the subject
		 * register, in the chosen order. It also sums the withheld amounts for the total label.
		 */
		public void addRows() {

			delAllRow();
			
			baseform.progress.init(0, 100, 0, true);

			class MyTask extends SwingWorker<Object, Object> {

				private String query = "";
				private String ret = Globs.RET_OK;
				private DatabaseActions tab = null;
				private ResultSet rs = null;

				protected String doInBackground() {

					// WHERE must already hold a clause from setta_filtri. The LEFT JOIN keeps
					// movements whose subject is missing, with null subject columns.
					query = "SELECT * FROM casritmov " +
							"LEFT JOIN clifor ON casritmov_clifortype = clifor_codetype AND casritmov_cliforcode = clifor_code" +
							WHERE + " ORDER BY " + getOrderByCol() +" LIMIT 500";
					
					setMessage(1, "Esecuzione Query...");
					
					tab = new DatabaseActions(context, conn, tablename, gl.applic, true, false, false);					
	
					// Rimuove i listener precedenti del tasto annulla
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
						baseform.progress.btn_annulla.removeActionListener(act);
					}
					// Same cancel handling as the print worker, but it cancels the DatabaseActions
					// prepared statement.
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
		
							if (baseform.progress.isCancel()) return;
							Object[] opt = {"    Si    ","    No    "};
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l\'annullamento dell\'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != JOptionPane.YES_OPTION) return;
							
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							
							try {
								tab.ps_query.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}
						}
					});

					// Eseguo il codice che verrà interrotto dall'annulla dell'utente
					Thread t = new Thread(new Runnable() {
						public void run(){
							rs = tab.selectQuery(query);
						}
					});
					// The query runs on a separate thread and the worker waits for it, so a cancel
					// can interrupt the wait.
					t.start();
					try {
						t.join();
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}

					if (baseform.progress.isCancel()) return Globs.RET_CANCEL;

					if (rs == null) {
						return Globs.RET_NODATA;
					}
					else {
						try {
							// first() both tests for empty results and positions the cursor; each
							// row is then copied into a map.
							if (!rs.first()) {
								return Globs.RET_NODATA;
							}
							else {
								
								MyHashMap row = null;
								while (!rs.isAfterLast()) {
									row = new MyHashMap();
									row.putRowRS(rs, false);

									VETT.add(row);
									rs.next();
								}
							}
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}

					// The total starts at 0.00 and is rounded to the configured accounting
					// decimals. For example, 120.5 and 80.25 show as 200.75.
					lbl_tot_imp.setText("0.00");
					if (VETT != null) {
						Double tot_imp = Globs.DEF_DOUBLE;
						for (int rows=0; rows<VETT.size(); rows++) {
							tot_imp = tot_imp + VETT.get(rows).getDouble(tablename+"_importo");
						}
						lbl_tot_imp.setText( Globs.convDouble(Globs.DoubleRound(tot_imp, Main.gv.decconto), "###,##0.00", true));	
					}


					return ret;
				}

				@Override
				protected void done() {
					setMessage(3, null);
					try {
						// The table is refreshed even after a cancel or empty result, and the
						// count label always shows the current list size.
						String ret = (String) get();
						if (VETT == null) VETT = new ArrayList<MyHashMap>();

						fireTableDataChanged();

						lbl_countlista.setText("Totale records visualizzati: " + VETT.size());
					} catch (InterruptedException e) {
						Globs.gest_errore(null, e, true, false);
					} catch (ExecutionException e) {
						Globs.gest_errore(null, e, true, false);
					} catch (IllegalArgumentException e) {
						Globs.gest_errore(null, e, true, false);
					}
				}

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
			}

			final MyTask task = new MyTask();;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					task.execute(); 
				}
			});

		}

		/**
		 * Null signals rows inserted from 0 to the list size; a number marks just that row as
		 * updated.
		 */
		public void addRow(Integer numrow) {
			if (numrow == null) {
				super.fireTableRowsInserted(0, VETT.size());
			}
			else {
				super.fireTableRowsUpdated(numrow,numrow);
			}
		}
		public void dupRow() {
		}

		public void delRow(int rowIndex) {
		}
		
		/**
		 * Replaces the list instead of clearing it, so a loader still running keeps filling the
		 * old one.
		 */
		public void delAllRow() {

			VETT = new ArrayList<MyHashMap>();
			super.fireTableRowsDeleted(0, TABLE.getRowCount());
		}
	}

	/**
	 * Builds the screen: the operation-type combo above the tabs, then filters on tab 0, the
	 * selectable list on tab 1, and custom filters on tab 2. Widgets are registered in the *_vett
	 * maps under the keys used by the rest of the class.
	 */
	@Override
	public void initialize() {

		// ==================================================================
		// Funzioni per le stampe
		// ==================================================================
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);

		
		// ==================================================================
		// Tipo operazione
		// ==================================================================
		baseform.panel_corpo.add(Box.createVerticalStrut(50));
		
		// This panel and combo sit above the tabs, and the tipostampa listener hides or shows
		// them.
		pnl_vett.put("printmail", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER,5,2), null));
		lbl_vett.put("printmail", new MyLabel(pnl_vett.get("printmail"),1,0, "Tipo operazione", SwingUtilities.RIGHT, null));
		cmb_vett.put("printmail", new MyComboBox(pnl_vett.get("printmail"), 30, GlobsBase.PRINTMAIL_ITEMS, false));

		// Tab indexes 0, 1 and 2 must stay in this order, because the tab-change listener loads
		// the list only on index 1.
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, "Center", JTabbedPane.TOP, false, false, false);
		
		baseform.creapaneltabs(0, null, "Filtri Generali");
		baseform.creapaneltabs(1, null, "Lista di Selezione");
		baseform.creapaneltabs(2, null, "Filtri Personalizzati");
		
		MyPanel panel_tab0 =  new MyPanel(baseform.panel_tabs.get(0), null, null);
		panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));

		MyPanel panel_tab1 =  new MyPanel(baseform.panel_tabs.get(1), null, null);
		panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));

		MyPanel panel_tab2 =  new MyPanel(baseform.panel_tabs.get(2), null, null);
		panel_tab2.setLayout(new BoxLayout(panel_tab2, BoxLayout.PAGE_AXIS));

		
		// PRIMO TAB *******************************************************************************************************

		// Modalita print
		panel_tab0.add(Box.createVerticalStrut(25));
		
		pnl_vett.put("tipostampa", new MyPanel(panel_tab0, new FlowLayout(FlowLayout.CENTER,5,5), null));
		new MyLabel(pnl_vett.get("tipostampa"),1,0, "Tipo stampa", null, null);
		cmb_vett.put("tipostampa", new MyComboBox(pnl_vett.get("tipostampa"), 20, TIPOSTAMPA_ITEMS, true));

		
		// ************************************************
		pnl_vett.put("pnl_registrazioni", new MyPanel(panel_tab0, null, "Registrazioni Contabili"));
		pnl_vett.get("pnl_registrazioni").setLayout(new BoxLayout(pnl_vett.get("pnl_registrazioni"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("pnl_regdate", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.CENTER,5,5), null));
		lbl_vett.put("regdateiniz", new MyLabel(pnl_vett.get("pnl_regdate"),1,0, "Dalla data", null, null));
		txt_vett.put("regdateiniz", new MyTextField(pnl_vett.get("pnl_regdate"), 10, "date", null));
		lbl_vett.put("regdatefine", new MyLabel(pnl_vett.get("pnl_regdate"),1,12, "Alla data", SwingUtilities.RIGHT, null));
		txt_vett.put("regdatefine", new MyTextField(pnl_vett.get("pnl_regdate"), 10, "date", null));
		
		//************************************************
		pnl_vett.put("pnl_casrit", new MyPanel(panel_tab0, null, "Ritenute e Casse previdenziali"));
		pnl_vett.get("pnl_casrit").setLayout(new BoxLayout(pnl_vett.get("pnl_casrit"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("casritmov_typemov", new MyPanel(pnl_vett.get("pnl_casrit"), new FlowLayout(FlowLayout.CENTER,5,5), null));
		lbl_vett.put("casritmov_typemov", new MyLabel(pnl_vett.get("casritmov_typemov"),1,0, "Tipo movimenti", null, null));
		// The combo shares its item list with the FF_TYPEMOV parameter, so the printed label
		// matches the selected index.
		cmb_vett.put("casritmov_typemov", new MyComboBox(pnl_vett.get("casritmov_typemov"), 20, GlobsBase.CASRITMOV_TYPEMOV2_ITEMS, true));

		pnl_vett.put("casritcode_iniz", new MyPanel(pnl_vett.get("pnl_casrit"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		new MyLabel(pnl_vett.get("casritcode_iniz"),1,18, "Dal codice", SwingUtilities.LEFT, null);
		txt_vett.put("casritcode_iniz", new MyTextField(pnl_vett.get("casritcode_iniz"), 12, "W010", null));
		btn_vett.put("casritcode_iniz", new MyButton(pnl_vett.get("casritcode_iniz"), 0, 0, null, null, "Lista Ritenute", 0));
		lbl_vett.put("casritcode_iniz", new MyLabel(pnl_vett.get("casritcode_iniz"),1,35, "", null, Globs.LBL_BORD_1));
		
		pnl_vett.put("casritcode_fine", new MyPanel(pnl_vett.get("pnl_casrit"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		new MyLabel(pnl_vett.get("casritcode_fine"),1,18, "Al codice", SwingUtilities.LEFT, null);
		txt_vett.put("casritcode_fine", new MyTextField(pnl_vett.get("casritcode_fine"), 12, "W010", null));
		btn_vett.put("casritcode_fine", new MyButton(pnl_vett.get("casritcode_fine"), 0, 0, null, null, "Lista Ritenute", 0));
		lbl_vett.put("casritcode_fine", new MyLabel(pnl_vett.get("casritcode_fine"),1,35, "", null, Globs.LBL_BORD_1));

		//************************************************
		pnl_vett.put("pnl_clifor_sel", new MyPanel(panel_tab0, null, "Soggetto"));
		pnl_vett.get("pnl_clifor_sel").setLayout(new BoxLayout(pnl_vett.get("pnl_clifor_sel"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("clifor_type", new MyPanel(pnl_vett.get("pnl_clifor_sel"), new FlowLayout(FlowLayout.CENTER,5,5), null));
		lbl_vett.put("clifor_type", new MyLabel(pnl_vett.get("clifor_type"),1,0, "Tipo Soggetto", null, null));
		cmb_vett.put("clifor_type", new MyComboBox(pnl_vett.get("clifor_type"), 20, GlobsBase.CLIFOR_TYPE_ITEMS, true));

		pnl_vett.put("pnl_clifor_code", new MyPanel(pnl_vett.get("pnl_clifor_sel"), null, null));
		pnl_vett.get("pnl_clifor_code").setLayout(new BoxLayout(pnl_vett.get("pnl_clifor_code"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("clifor_iniz", new MyPanel(pnl_vett.get("pnl_clifor_code"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("clifor_iniz", new MyLabel(pnl_vett.get("clifor_iniz"),1,15, "Dal Soggetto", null, null));
		// The multi-select button filters the subject register, starting with customers only. Its
		// clause is added to WHERE by setta_filtri.
		btn_vett.put("clifor_lis", new MyButton(pnl_vett.get("clifor_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		ListParams lp = new ListParams("clifor");
		lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + Clifor.TYPE_CLI);
		btn_vett.get("clifor_lis").setFilterQuery(conn, gl, lp, "clifor", "clifor_lis");
		txt_vett.put("clifor_iniz", new MyTextField(pnl_vett.get("clifor_iniz"), 10, "N006", null));
		btn_vett.put("clifor_iniz", new MyButton(pnl_vett.get("clifor_iniz"), 0, 0, null, null, "Lista Soggetti", 0));
		lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_iniz"),1,40, "", null, Globs.LBL_BORD_1);
		
		pnl_vett.put("clifor_fine", new MyPanel(pnl_vett.get("pnl_clifor_code"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("clifor_fine", new MyLabel(pnl_vett.get("clifor_fine"),1,15, "Al Soggetto", null, null));
		btn_vett.put("clifor_clr", new MyButton(pnl_vett.get("clifor_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("clifor_fine", new MyTextField(pnl_vett.get("clifor_fine"), 10, "N006", null));
		btn_vett.put("clifor_fine", new MyButton(pnl_vett.get("clifor_fine"), 0, 0, null, null, "Lista Soggetti", 0));
		lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_fine"),1,40, "", null, Globs.LBL_BORD_1);
		
		// The clear button empties both subject code fields.
		btn_vett.get("clifor_clr").setFilterClear(context, txt_vett.get("clifor_iniz"), txt_vett.get("clifor_fine"), null, null, null, null);

	
		//************************************************
		pnl_vett.put("pnl_opzioni", new MyPanel(panel_tab0, null, "Opzioni di stampa"));
		pnl_vett.get("pnl_opzioni").setLayout(new BoxLayout(pnl_vett.get("pnl_opzioni"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_opzioni"), new FlowLayout(FlowLayout.CENTER,5,5), null));
		lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"),1,0, "Ordinamento per", SwingUtilities.RIGHT, null));
		cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));


		
		// TAB DELLA LISTA *******************************************************************************************************
		panel_tab1.add(Box.createRigidArea(new Dimension(0,20)));
		
		MyPanel panel_dati_tab1 =  new MyPanel(panel_tab1, null, null);
		panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("docoriglista", new MyPanel(panel_dati_tab1, null, "Selezione documenti"));
		pnl_vett.get("docoriglista").setLayout(new BoxLayout(pnl_vett.get("docoriglista"), BoxLayout.PAGE_AXIS));

		MyPanel panel_tastilista = new MyPanel(pnl_vett.get("docoriglista"), null, null);
		panel_tastilista.setLayout(new BoxLayout(panel_tastilista, BoxLayout.LINE_AXIS));
		
		
		// Pulsanti
		int btn_height = 18;
		int btn_width = 18;

		MyPanel panel_funzioni = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.LEFT,5,5), null);
		btn_funzdoc = new MyButton(panel_funzioni, btn_height,btn_width, "toolbar"+Globs.PATH_SEP+"modifica_blu.png", null, "Modifica registrazione selezionata", 0);
		
		MyPanel panel_seldocs = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.RIGHT,5,5), null);
		// Starts checked, so by default the print covers every row matching the filters.
		chk_vett.put("allselect", new MyCheckBox(panel_seldocs,(int)MyCheckBox.RIGHT_ALIGNMENT, 25, "Seleziona Tutti", true)); // Seleziona massivamente i documenti

		MyPanel panel_tastiorig_dx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.RIGHT,2,2), null);
		btn_vett.put("table_aggiorna", new MyButton(panel_tastiorig_dx, 1,15, "sync.png", "Aggiorna", "Aggiorna gli elementi della lista.", 0));
		btn_vett.get("table_aggiorna").setFocusable(false);
		
		// Tabella
		ListParams lp_table = new ListParams(null);
		// The list shows document code, date, number, group, subject name and withheld amount. The
		// three arrays must have equal length and matching order.
		lp_table.PRG_NAME = progname;
		lp_table.LISTNAME = "table_casrit";
		lp_table.LARGCOLS = new Integer[] { 65, 80, 65, 65, 300, 100 }; // * Larghezza colonne *
		lp_table.NAME_COLS = new String[] { "Codice", "Data", "Numero", "Alfa", "Soggetto", "Ritenuta" }; // * Nome colonne *
		lp_table.DATA_COLS = new String[] { tablename + "_doccode",tablename + "_docdate",tablename + "_docnum",tablename + "_docgroup", "clifor_ragsoc", tablename + "_importo"}; // * Dati-Col *
		
		table = new MyTableInput(gl, gc, lp_table);
		table_model = new MyTableModel(table);
		// Multiple selection lets the print cover any set of rows once "Seleziona Tutti" is
		// unchecked.
		table.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION); // Abilita selezione multipla record tabella
		JScrollPane panel_scroll_table = new JScrollPane(table);
		panel_scroll_table.setPreferredSize(new Dimension(800,300));
		pnl_vett.get("docoriglista").add(panel_scroll_table);

		//Panel dei capicassa
		MyPanel panel_fondolista = new MyPanel(pnl_vett.get("docoriglista"), null, null);
		panel_fondolista.setLayout(new BoxLayout(panel_fondolista, BoxLayout.LINE_AXIS));

		MyPanel panel_infolista = new MyPanel(panel_fondolista, new FlowLayout(FlowLayout.LEFT,5,5), null);
		lbl_countlista = new MyLabel(panel_infolista,1,0, "Totale records: ", null, null);
		
		Border bord_totval1 = BorderFactory.createEmptyBorder(0,2,0,2);
		Border bord_totval2 = BorderFactory.createLineBorder(Color.BLACK, 2);
		Border bord_totval3 = BorderFactory.createCompoundBorder(bord_totval2, bord_totval1);
		
		MyPanel panel_totaledocs = new MyPanel(panel_fondolista, new FlowLayout(FlowLayout.RIGHT,5,5), null);
		new MyLabel(panel_totaledocs,1,0, "Totale ritenute: ", null, null);
		lbl_tot_imp = new MyLabel(panel_totaledocs,1,9, "", SwingUtilities.RIGHT, bord_totval3);
				
		
		// TAB FILTRI AVANZATI *******************************************************************************************************
		panel_tab2.add(Box.createRigidArea(new Dimension(0,20)));
		
		MyPanel panel_dati_tab2 =  new MyPanel(panel_tab2, null, null);
		panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2, BoxLayout.PAGE_AXIS));

		// The custom-filter panel works on casritmov, and its clause is appended to WHERE.
		ricavanz = new RicAvanz(context, gl, gc, tablename, null);
		
		panel_dati_tab2.add(ricavanz.getRootPanel());
	}

	@Override
	public void finalize() {

		// Nothing is released while the exit button is disabled, so an exit during a locked state
		// is ignored.
		if (!baseform.getToolBar().btntb_exit.isEnabled()) return;

		System.out.println("Uscita " + gl.applic);
		// A screen shown in a dialog disposes the dialog; otherwise it is removed from the main
		// tab container. After that the toolbar is released, the connection closed and the
		// references cleared.
		if (context.getTopLevelAncestor() instanceof JDialog) {
			((JDialog)context.getTopLevelAncestor()).dispose();
		}
		else {
			Main.tabprog.remove(context);
		}

		// Rilascia le risorse
		baseform.getToolBar().finalize();
		Globs.DB.disconnetti(conn, false);

		context = null;
		baseform = null;

	}
}
