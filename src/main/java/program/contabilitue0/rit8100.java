/*
 * Maintains single rows of the casritmov table through a Swing screen with a searchable list and a
 * detail form; each row is identified by registration date, entry number and row number. The
 * constructor opens the company database connection. Then initialize builds the list and the form
 * and fills the component maps, settaeventi wires listeners onto those components, and settacampi
 * loads the selected list row into the fields; each step uses objects made by the one before, so
 * the order matters. The map keys are column names, so the same keys drive loading in settacampi,
 * enabling in settaStato and writing in scriviDB. Lookup descriptions are refreshed by settaText
 * on focus loss and after each load, while toolbar clicks go through TBListener.
 */
package program.contabilitue0;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Casritmov;
import program.db.aziendali.Clifor;
import program.db.aziendali.Pconti;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabiva;
import program.db.generali.Casrittab;
import program.db.generali.Causpagrit;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Form;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * Overrides the hooks declared by Application (settaText, settaStato, settacampi, checkChiavi,
 * checkDati, scriviDB, settaeventi, initialize). The maps txt_vett, cmb_vett, lbl_vett, btn_vett,
 * txa_vett and chk_vett hold every field component, keyed by its column name.
 */
public class rit8100 extends Application {

	private static final long	serialVersionUID	= 1L;
	
//  ----------------------------------------------------------------------------------------------------------------
	
	private String				progname			= "rit8100";
	/**
	 * Table name handed to ListParams in initialize, so the list reads casritmov.
	 */
	private String				tablename			= "casritmov";
	
	/**
	 * Company-database connection opened by the constructor. It is shared by every lookup, the
	 * list, the form and scriviDB, and released in finalize.
	 */
	public Connection			conn				= null;

	/**
	 * One listener instance serves all fields. settaeventi registers it through
	 * baseform.setDatiFocus and again on the three key fields, and its focusLost passes the field
	 * to settaText.
	 */
	private MyFocusListener		focusListener		= new MyFocusListener();    // focus listener
	
	/**
	 * Subject type passed to the Clifor lookup in settaText and tested in TBListener. settaText
	 * recomputes it from the subject-type combo on each call, and keeps the previous value when
	 * the combo index matches neither client nor supplier.
	 */
	private Integer TYPE_CLIFOR = Clifor.TYPE_CLI;
	private Integer SAVE_MM = 0;
	private Integer SAVE_CC = 0;
	private Integer SAVE_SS = 0;
		
	// pulsanti
	private MyButton			btn_reg_lis				= null;
	
	/**
	 * Created in initialize. Its stato_keys and stato_dati flags decide which fields settaStato
	 * enables, and its puli flag decides whether settacampi clears or loads the fields.
	 */
	public Gest_Form baseform = null;																		// form di gestione della videata
	
	// FINE DELLE DICHIARAZIONI DELLA CLASSE	
	
	// --------------------------------------------------------------------------------------------------------------------
	// nome del costruttore uguale al nome della classe
	public rit8100(Gest_Lancio gl, String args) {
		super();
		
		// controllo che la connessione vada a buon fine
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);

		// Without a connection the screen stops here: gl, the form and the listeners are never set
		// up.
		if (conn == null) {

			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;

		}

		// gl must be stored before initialize, which passes it to Gest_Table and Gest_Form and
		// reads gl.applic.
		this.gl = gl;
		
		gc = new Gest_Color(gl.applic);
		
		// inizializzo tutti gli oggetti
		initialize();

		// metodo che setta i colori dei componenti della videata
		gc.setComponents(this);
		
		// Must follow initialize, because it attaches listeners to btn_reg_lis, to baseform's
		// toolbar and to the map entries that initialize creates. The settacampi call after it
		// then fills the form in view mode.
		settaeventi();

		// setto i defaults oppure dati
		settacampi(Globs.MODE_VIS, true);
	}
	
	//-----------------------------------------------------------------------------------------------------
	private String esempio() { return null; }
		
	
	
// TUTTI I METODI DI QUESTA CLASSE
	
	//-----------------------------------------------------------------------------------------------------
	/**
	 * Aggiorna le descrizioni collegate ai campi (tutte se comp e' null, altrimenti quella del campo modificato)
	 */
	@Override
	public void settaText(Component comp) {

		// Only the casritmov_code branch assigns this result set; it is closed once, after all
		// branches have run.
		ResultSet rstemp = null;

		// Runs before the Clifor lookup below, so that lookup uses the subject type currently
		// chosen in the combo.
		if ( cmb_vett.get("casritmov_clifortype").getSelectedIndex() == Clifor.TYPE_CLI) TYPE_CLIFOR = 0;
		else if ( cmb_vett.get("casritmov_clifortype").getSelectedIndex() == Clifor.TYPE_FOR) TYPE_CLIFOR = 1;
		
		// Each lookup follows the same rule. With comp null every description is refreshed;
		// otherwise only the one for the field that lost focus is refreshed, and only when its
		// text changed, so leaving a field untouched triggers no query.
		if (comp == null || (comp.equals(txt_vett.get("casritmov_aliqiva")) && txt_vett.get("casritmov_aliqiva").isTextChanged())) {
			Tabiva.findrecord_obj(conn, txt_vett.get("casritmov_aliqiva"),lbl_vett.get("casritmov_aliqiva"), null);
		}
		if (comp == null || (comp.equals(txt_vett.get("casritmov_coderitacc")) && txt_vett.get("casritmov_coderitacc").isTextChanged())) {
			Casrittab.findrecord_obj(txt_vett.get("casritmov_coderitacc"),lbl_vett.get("casritmov_coderitacc"), null);
		}
		if (comp == null || (comp.equals(txt_vett.get("casritmov_causpagrit")) && txt_vett.get("casritmov_causpagrit").isTextChanged())) {
			Causpagrit.findrecord_obj(txt_vett.get("casritmov_causpagrit"),lbl_vett.get("casritmov_causpagrit"), null);
		}
		if (comp == null || (comp.equals(txt_vett.get("casritmov_doccode")) && txt_vett.get("casritmov_doccode").isTextChanged())) {
			Tabdoc.findrecord_obj(conn, txt_vett.get("casritmov_doccode"),lbl_vett.get("casritmov_doccode"), null);
		}
		if (comp == null || (comp.equals(txt_vett.get("casritmov_cliforcode")) && txt_vett.get("casritmov_cliforcode").isTextChanged())) {
			Clifor.findrecord_obj(conn, TYPE_CLIFOR, txt_vett.get("casritmov_cliforcode"),lbl_vett.get("casritmov_cliforcode"), null);
		}
		
		try {

			// The three account parts cascade, since each lower level is looked up under the codes
			// above it. A change to mastro refreshes all three labels, a change to conto refreshes
			// conto and sottoconto, and a change to sottoconto refreshes only its own label. For
			// example, editing conto fires the second and third checks but not this one.
			if (comp == null || (comp.equals(txt_vett.get("casritmov_mastro")) && txt_vett.get("casritmov_mastro").isTextChanged())){
				Pconti.findrecord_obj(conn, null, txt_vett.get("casritmov_mastro"), null, null, lbl_vett.get("casritmov_mastro"), Globs.STR_NODATA);			
			}
			
			// comp == null is tested first, so the comp.equals calls on the following lines never
			// run on a null comp.
			if (comp == null || (comp.equals(txt_vett.get("casritmov_mastro")) && txt_vett.get("casritmov_mastro").isTextChanged()) ||
				(comp.equals(txt_vett.get("casritmov_conto")) && txt_vett.get("casritmov_conto").isTextChanged()) ){
				Pconti.findrecord_obj(conn, null, txt_vett.get("casritmov_mastro"), txt_vett.get("casritmov_conto"), null, lbl_vett.get("casritmov_conto"), Globs.STR_NODATA);			
			}
			
			if (comp == null || (comp.equals(txt_vett.get("casritmov_mastro")) && txt_vett.get("casritmov_mastro").isTextChanged()) ||
				(comp.equals(txt_vett.get("casritmov_conto")) && txt_vett.get("casritmov_conto").isTextChanged()) ||
				(comp.equals(txt_vett.get("casritmov_sottoconto")) && txt_vett.get("casritmov_sottoconto").isTextChanged()) ){
				Pconti.findrecord_obj(conn, null, txt_vett.get("casritmov_mastro"), txt_vett.get("casritmov_conto"), txt_vett.get("casritmov_sottoconto"), lbl_vett.get("casritmov_sottoconto"), null);			
			}
			
			// Unlike the other lookups, this one writes into the editable casritmov_desc text
			// field rather than a label. Clearing it first means an unknown code leaves it empty
			// instead of showing the previous record's text.
			if (comp == null || (comp.equals(txt_vett.get("casritmov_code")) && txt_vett.get("casritmov_code").isTextChanged())) {
				txt_vett.get("casritmov_desc").setText("");
				rstemp = Casrittab.findrecord(txt_vett.get("casritmov_code").getText());
				if (rstemp != null) {
					txt_vett.get("casritmov_desc").setText(rstemp.getString("casrittab_descript"));
				}
			}
			
			if (rstemp != null) {
				rstemp.close();
			}
		}
		catch (SQLException e) {
			// An SQL failure in any account or code lookup is reported through Globs.gest_errore;
			// descriptions already set before the failure stay as they are.
			Globs.gest_errore(context, e, true, false);
		}
	}

	/**
	 * Enables components from baseform's two flags. The three key fields follow stato_keys, and
	 * every other component in these maps follows stato_dati, so in a mode where keys are editable
	 * and data are not, only date, number and row accept input. btn_reg_lis is not in btn_vett, so
	 * it is not touched here.
	 */
	@Override
	public void settaStato() {

		// Setta lo stato della videata
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			// Key names are compared ignoring case and must match the keys given to txt_vett.put
			// in initialize.
			if (entry.getKey().equalsIgnoreCase("casritmov_date")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			}
			else if (entry.getKey().equalsIgnoreCase("casritmov_num")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			}
			else if (entry.getKey().equalsIgnoreCase("casritmov_riga")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			}
			else {
				entry.getValue().setEnabled(baseform.stato_dati);
			}
		}
		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		// Passes every component map to gl.setKeysData with OPT_NULL, including the radio and
		// panel maps that this screen does not fill.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	/**
	 * Loads the form for the given open mode. When setOpenMode returns false, only the enabled
	 * state is refreshed and the current field contents stay. Otherwise the selected list row is
	 * copied into each component whose map key names a column, or every component is cleared when
	 * baseform.puli is set.
	 */
	@Override
	public void settacampi(int openmode, boolean settaval) {

		// baseform is null until initialize assigns it, as after a failed connection.
		if (baseform == null) {
			return;
		}
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret) {
			settaStato();
			return;
		}
		
		// Setto i campi della scheda con la riga selezionata della gest_table
		try {

			// When getRowAt gives no row, puli is forced, so the loops below clear the fields
			// instead of reading from a null row.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			
			// nessuna riga selezionata: pulisco i campi
			if (row == null) {
				baseform.puli = true;
			}
			
			// Each component is read from the row by its own map key, so every key in the maps
			// must be a column of the list row. Clearing means empty text, combo index 0 and
			// unchecked boxes.
			for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				if (!baseform.puli) {
					entry.getValue().setMyText(row.getString(entry.getKey()));
				}
				else {
					entry.getValue().setText("");
				}
			}
			for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				if (!baseform.puli) {
					// Combos are saved as their selected index in scriviDB, so the column's
					// integer is used directly as the index.
					entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
					}
				else {
					entry.getValue().setSelectedIndex(0);
				}
			}
			for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
				if (!baseform.puli) {
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
					}
				else {
					entry.getValue().setSelected(false);
				}
			}
			for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
				if (!baseform.puli) {
					entry.getValue().setText(row.getString(entry.getKey()));
					}
				else {
					entry.getValue().setText("");
				}
			}
			
			// Refreshes every lookup description for the values just loaded, then enables the
			// fields for the new mode.
			settaText(null);

            settaStato();
			
		}
		catch (Exception e) {
			// On any failure the enabled state is still brought in line with the mode before the
			// error is reported.
			settaStato();
			Globs.gest_errore(context, e, true, true);
			return;
		}

	}

	/**
	 * Validates the key fields in the order date, number, row; the first one that is empty or zero
	 * gets a warning and the focus, and the method returns false. When all three are set, the keys
	 * go to the toolbar's check-new action, and the method returns true whatever that action
	 * finds.
	 */
	@Override
	public Boolean checkChiavi() {

		String msg = "Campo Obbligatorio";

		// ---

		if (txt_vett.get("casritmov_date").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("casritmov_date").requestFocusInWindow();
			return(false);
		}

		// Number and row count as missing when their integer value is 0.
		if (txt_vett.get("casritmov_num").getInt().equals(0)) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("casritmov_num").requestFocusInWindow();
			return(false);
		}
		
		if (txt_vett.get("casritmov_riga").getInt().equals(0)) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("casritmov_riga").requestFocusInWindow();
			return(false);
		}
		
		// Same key order as the list built for save in TBListener: the date in database format,
		// then number and row as typed text.
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("casritmov_date").getDateDB());
		val_keys.add(txt_vett.get("casritmov_num").getText());
		val_keys.add(txt_vett.get("casritmov_riga").getText());
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		return (true);
	}

	/**
	 * Imposes no rule on the data fields and always accepts them.
	 */
	@Override
	public Boolean checkDati() {

		String msg = "Campo Obbligatorio";

		// ---
		
		return (true);
	}

	/**
	 * Builds one DatabaseActions on casritmov, with every form field in values and the three key
	 * fields in where, and returns the result of tab.insert(Globs.DB_ALL) as the success flag.
	 */
	@Override
	public Boolean scriviDB() {

		boolean ret = false;

		DatabaseActions tab = new DatabaseActions(context, conn, "casritmov", gl.applic);
		// Conversions by field kind: dates in database format, counters and account parts as
		// integers, amounts and percentages as doubles, codes trimmed, and combos as their
		// selected index.
		tab.values.put("casritmov_date", txt_vett.get("casritmov_date").getDateDB());
		tab.values.put("casritmov_num", txt_vett.get("casritmov_num").getInt());
		tab.values.put("casritmov_riga", txt_vett.get("casritmov_riga").getInt());
		tab.values.put("casritmov_typemov", cmb_vett.get("casritmov_typemov").getSelectedIndex());
		tab.values.put("casritmov_code", txt_vett.get("casritmov_code").getText().trim());
		tab.values.put("casritmov_desc", txt_vett.get("casritmov_desc").getText().trim());
		tab.values.put("casritmov_ftelcode", txt_vett.get("casritmov_ftelcode").getText().trim());
		tab.values.put("casritmov_imponib", txt_vett.get("casritmov_imponib").getDouble());
		tab.values.put("casritmov_percimp", txt_vett.get("casritmov_percimp").getDouble());
		tab.values.put("casritmov_aliqimp", txt_vett.get("casritmov_aliqimp").getDouble());
		tab.values.put("casritmov_importo", txt_vett.get("casritmov_importo").getDouble());
		tab.values.put("casritmov_aliqiva", txt_vett.get("casritmov_aliqiva").getText().trim());
		tab.values.put("casritmov_perciva", txt_vett.get("casritmov_perciva").getDouble());
		tab.values.put("casritmov_imposta", txt_vett.get("casritmov_imposta").getDouble());
		tab.values.put("casritmov_coderitacc", txt_vett.get("casritmov_coderitacc").getText().trim());
		tab.values.put("casritmov_causpagrit", txt_vett.get("casritmov_causpagrit").getText().trim());
		tab.values.put("casritmov_pagdtreg", txt_vett.get("casritmov_pagdtreg").getDateDB());
		tab.values.put("casritmov_pagnumreg", txt_vett.get("casritmov_pagnumreg").getInt());
		tab.values.put("casritmov_mastro", txt_vett.get("casritmov_mastro").getInt());
		tab.values.put("casritmov_conto", txt_vett.get("casritmov_conto").getInt());
		tab.values.put("casritmov_sottoconto", txt_vett.get("casritmov_sottoconto").getInt());
		tab.values.put("casritmov_doccode", txt_vett.get("casritmov_doccode").getText().trim());
		tab.values.put("casritmov_docdate", txt_vett.get("casritmov_docdate").getDateDB());
		tab.values.put("casritmov_docnum", txt_vett.get("casritmov_docnum").getInt());
		// docgroup and the notes text are stored untrimmed, unlike the other text codes.
		tab.values.put("casritmov_docgroup", txt_vett.get("casritmov_docgroup").getText());
		tab.values.put("casritmov_clifortype", cmb_vett.get("casritmov_clifortype").getSelectedIndex());
		tab.values.put("casritmov_cliforcode", txt_vett.get("casritmov_cliforcode").getInt());
		tab.values.put("casritmov_noteriga", txa_vett.get("casritmov_noteriga").getText());

		// The where keys repeat the primary-key values already put in values.
		tab.where.put("casritmov_date", txt_vett.get("casritmov_date").getDateDB());
		tab.where.put("casritmov_num", txt_vett.get("casritmov_num").getInt());
		tab.where.put("casritmov_riga", txt_vett.get("casritmov_riga").getInt());

		ret = tab.insert(Globs.DB_ALL);

		return (ret);
	}

	/**
	 * Gestisce l'evento del toolbar
	 */
	private class TBListener implements ActionListener {

		/**
		 * Dispatches by source button: the external-program button, print, list search, and every
		 * other toolbar button, which goes to the toolbar's esegui.
		 */
		public void actionPerformed(ActionEvent event) {
			
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				// For the code fields, the operation type picks the table program: index 0 opens
				// rit0100 and index 1 opens rit0110, each as a dialog.
				if (getCompFocus() == txt_vett.get("casritmov_code")  && cmb_vett.get("casritmov_typemov").getSelectedIndex() == 0) {
					MyClassLoader.execPrg(context, "rit0100", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("casritmov_code")  && cmb_vett.get("casritmov_typemov").getSelectedIndex() == 1) {
					MyClassLoader.execPrg(context, "rit0110", "", Gest_Lancio.VISMODE_DLG);
				}
				else
				if (getCompFocus() == txt_vett.get("casritmov_aliqiva")) {
					// A focused field that matches no branch opens nothing; the focus is restored
					// in either case.
					MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
				}
				else
				if (getCompFocus() == txt_vett.get("casritmov_coderitacc") && cmb_vett.get("casritmov_typemov").getSelectedIndex() == 0) {
					MyClassLoader.execPrg(context, "rit0100", "", Gest_Lancio.VISMODE_DLG);
				}
				else
				if (getCompFocus() == txt_vett.get("casritmov_coderitacc") && cmb_vett.get("casritmov_typemov").getSelectedIndex() == 1) {
					MyClassLoader.execPrg(context, "rit0110", "", Gest_Lancio.VISMODE_DLG);
				}
				else
				if (getCompFocus() == txt_vett.get("casritmov_doccode")) {
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
				}
				else
				if (getCompFocus() == txt_vett.get("casritmov_clifortype") && TYPE_CLIFOR == Clifor.TYPE_CLI) {
					MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
				}
				else
				if (getCompFocus() == txt_vett.get("casritmov_clifortype") && TYPE_CLIFOR == Clifor.TYPE_FOR) {
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				}
				// Returns the focus to the field that held it before the program ran.
				getCompFocus().requestFocusInWindow();
			}
			else if (event.getSource() == baseform.getToolBar().btntb_print) {
				int mode = baseform.getOpenMode();
				if (mode == Globs.MODE_VIS) {

				}
			}
			else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				// An empty map means the list was closed without a choice.
				HashMap<String, String> valoresel = Casritmov.lista(conn, gl.applic, "Lista Movimenti Contabili", null, null, null, null);
				if (valoresel.size() == 0) {
					return;
				}
				// Filters the list to the chosen row; the date is quoted and the two numbers are
				// not. With date D, number 15 and row 2 the filter is " @AND casritmov_date = 'D'
				// @AND casritmov_num = 15 @AND casritmov_riga = 2".
				gest_table.DB_FILTRO = " @AND casritmov_date = '"+valoresel.get("casritmov_date")+"'"+
									   " @AND "+"casritmov_num"+" = "+valoresel.get("casritmov_num")+
									   " @AND "+"casritmov_riga"+" = "+valoresel.get("casritmov_riga");
				// Reruns the list query in view mode with the new filter.
				gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
			}
			else {
				// Only the save button receives the key list; every other button passes null keys.
				ArrayList<String> val_keys = null;
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("casritmov_date").getDateDB());
					val_keys.add(txt_vett.get("casritmov_num").getText());
					val_keys.add(txt_vett.get("casritmov_riga").getText());
				}
				// rit8100.this is needed because a plain this here would be the TBListener.
				baseform.getToolBar().esegui(rit8100.this, conn, (MyButton) event.getSource(), gest_table, val_keys);
			}
		}
	}

	/**
	 * Wires listeners onto the components built by initialize; every map entry looked up here must
	 * exist, or the call fails.
	 */
	@Override
	public void settaeventi() {

		// Setto il listener comune per tutti i textfield per fare gestire l'evento del focus
		// con la classe esterna
		baseform.setDatiFocus(focusListener);
				
		// Opens the accounting entry (con0000) for this row, but only when a date is entered and
		// the number is not the default integer.
		btn_reg_lis.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!txt_vett.get("casritmov_date").getText().isEmpty() && !txt_vett.get("casritmov_num").getInt().equals(Globs.DEF_INT)) {
					// The parameter has the form
					// PAR_FIXKEYS=regcon_date=<date>~regcon_num=<number>; for number 15 it ends in
					// "~regcon_num=15".
					String param = (Gest_Lancio.PAR_FIXKEYS + "=" + "regcon_date" + "=" + txt_vett.get("casritmov_date").getDateDB()) + "~" + 
								   ("regcon_num" + "=" + txt_vett.get("casritmov_num").getInt());
					MyClassLoader.execPrg(context, "con0000", param, Gest_Lancio.VISMODE_DLG);
				}
			}
		});
		
		// Each lookup helper ties a list button to its code field and its description label.
		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("casritmov_aliqiva"), txt_vett.get("casritmov_aliqiva"), null, null, lbl_vett.get("casritmov_aliqiva"));

		Casrittab.btnrecord_obj(gl.applic, btn_vett.get("casritmov_coderitacc"), txt_vett.get("casritmov_coderitacc"), null, null, null, lbl_vett.get("casritmov_coderitacc"));

		Causpagrit.btnrecord_obj(gl.applic, btn_vett.get("casritmov_causpagrit"), txt_vett.get("casritmov_causpagrit"), null, null, lbl_vett.get("casritmov_causpagrit"));

		Tabdoc.btnrecord_obj(conn, gl.applic, btn_vett.get("casritmov_doccode"), txt_vett.get("casritmov_doccode"), null, null, lbl_vett.get("casritmov_doccode"));

		// The Clifor helper also receives the subject-type combo, unlike the others.
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("casritmov_cliforcode"), cmb_vett.get("casritmov_clifortype"), txt_vett.get("casritmov_cliforcode"), null, null, lbl_vett.get("casritmov_cliforcode"));

		// casritmov_code has its own listener, which writes the chosen description into the desc
		// text field rather than into a label.
		btn_vett.get("casritmov_code").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {
				
				// The focus moves to the code field before the list opens.
				txt_vett.get("casritmov_code").requestFocusInWindow();
				
				HashMap<String, String> valoresel = Casrittab.lista(gl.applic, "Lista Codici Ritenute e Casse Previdenziali", null);
				if (valoresel.size() != 0) {
					// A chosen row with an empty code changes nothing.
					if (valoresel.get("casrittab_code").isEmpty()) return;
					txt_vett.get("casritmov_code").setText(valoresel.get("casrittab_code"));
					txt_vett.get("casritmov_desc").setText(valoresel.get("casrittab_descript"));
				}
				
			}
		});

		// Fills the whole account, all three parts, from one list selection.
		btn_vett.get("casritmov_sottoconto").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("casritmov_sottoconto").requestFocusInWindow();
				ListParams lp = new ListParams("pconti");
				// These three conditions restrict the list to accounts whose mastro, conto and
				// sottoconto are all non-zero.
				lp.WHERE+= " @AND " + "pconti_mastro"     +" <> 0";
				lp.WHERE+= " @AND " + "pconti_conto"      +" <> 0";
				lp.WHERE+= " @AND " + "pconti_sottoconto" +" <> 0";
				HashMap<String, String> valoresel = Pconti.lista(conn, gl.applic, "Lista Piano dei Conti", lp);
				// Closing the list without a choice leaves the three fields unchanged.
				if (valoresel.size() == 0) return;
				txt_vett.get("casritmov_mastro").setText(valoresel.get("pconti_mastro"));
				txt_vett.get("casritmov_conto").setText(valoresel.get("pconti_conto"));
				txt_vett.get("casritmov_sottoconto").setText(valoresel.get("pconti_sottoconto"));
				// The three descriptions are refreshed from the codes just set.
				settaText(txt_vett.get("casritmov_mastro"));
				settaText(txt_vett.get("casritmov_conto"));
				settaText(txt_vett.get("casritmov_sottoconto"));
			}
		});

		txt_vett.get("casritmov_date").addFocusListener(focusListener);
		// Enter moves the focus along the key fields: from date to number here, and from number to
		// row in the next listener.
		txt_vett.get("casritmov_date").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					txt_vett.get("casritmov_num").requestFocusInWindow();
				}
			}
		});
		txt_vett.get("casritmov_num").addFocusListener(focusListener);
		txt_vett.get("casritmov_num").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					txt_vett.get("casritmov_riga").requestFocusInWindow();
				}
			}
		});
		txt_vett.get("casritmov_riga").addFocusListener(focusListener);
		txt_vett.get("casritmov_riga").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					// Enter on the last key field validates the keys and, if all are set, starts
					// the check for a new record.
					checkChiavi();
				}
			}
		});

		// Each lookup field is registered with its list button and with the toolbar's
		// external-program button; TBListener answers that button by opening the matching table
		// program.
		Globs.gest_event(txt_vett.get("casritmov_code"), btn_vett.get("casritmov_code"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("casritmov_aliqiva"), btn_vett.get("casritmov_aliqiva"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("casritmov_coderitacc"), btn_vett.get("casritmov_coderitacc"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("casritmov_doccode"), btn_vett.get("casritmov_doccode"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("casritmov_cliforcode"), btn_vett.get("casritmov_cliforcode"), baseform.getToolBar().btntb_progext);
	}

	/**
	 * Only losing focus matters. The handler passes the field itself to settaText, so only that
	 * field's description is refreshed.
	 */
	class MyFocusListener implements FocusListener {

		@Override
		public void focusGained(FocusEvent event) {
		}

		@Override
		public void focusLost(FocusEvent event) {

			// Quando perde il fuoco setto il testo dei componenti collegati
			settaText(event.getComponent());
		}
	}

	/**
	 * Builds the list, then the form, then every field into the maps. gest_table must exist before
	 * Gest_Form, which receives it together with a new TBListener.
	 */
	@Override
	public void initialize() {

		// creo i parametri della lista
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;

		// setto i cols per il db e i nomi da visualizzare
		lp.LARGCOLS = new Integer[] { 100, 60, 30, 70, 80, 60, 100 };
		lp.NAME_COLS = new String[] { "Data", "Numero", "Riga", "Documento", "Data Doc.", "Num. Doc.", "Importo" };
		lp.DB_COLS = new String[] { "casritmov_date", "casritmov_num", "casritmov_riga", "casritmov_doccode", "casritmov_docdate", "casritmov_docnum", "casritmov_importo" };

		// setto eventuali clausole group by e order by di base
		lp.GROUPBY = "";
		// Newest entries come first: date, then number, then row, all descending.
		lp.ORDERBY = " ORDER BY casritmov_date DESC,casritmov_num DESC,casritmov_riga DESC";

		// creo la gest_table con la lista dei movimenti
		gest_table = new Gest_Table(context, conn, gl, lp, true);

		// creo la gest_form, sulla base della gest_form e' composta tutta la finestra
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);

		// AREA DELLE CHIAVI
		
		// sottopannello con i campi chiave
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 15), null);
		
			// Key area with date, number and row, the three fields that settaStato ties to
			// stato_keys.
			new MyLabel(panel_keys1, 1, 0, "Data Registrazione Contabile", Integer.valueOf(4), null);
			txt_vett.put("casritmov_date", new MyTextField(panel_keys1, 12, "date", null));
			
			new MyLabel(panel_keys1, 1, 0, "Numero Prima Nota", Integer.valueOf(4), null);
			txt_vett.put("casritmov_num", new MyTextField(panel_keys1, 12, "N007", null));
			
			new MyLabel(panel_keys1, 1, 0, "Numero Riga Operazione", Integer.valueOf(4), null);
			txt_vett.put("casritmov_riga", new MyTextField(panel_keys1, 8, "N007", null));
			
		// sottopannello facoltativo per i tasti ausiliari
		MyPanel panel_keys2 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 5), null);

			// Created here and wired in settaeventi; it is not added to btn_vett.
			btn_reg_lis = new MyButton(panel_keys2, 1, 20, "", "Visualizza registrazione", "Visualizza la registrazione contabile", 0);

		// AREA DEL CORPO
		
		// pannello principale che conterra' tutti i dati
		MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo, null, "");
			panel_panel1.setLayout(new BoxLayout(panel_panel1, BoxLayout.PAGE_AXIS));

				panel_panel1.add(Box.createRigidArea(new Dimension(0,10)));

			// PANNELLO SEZIONE RITENUTE	
			
				MyPanel panel_ritcas = new MyPanel(panel_panel1, null, "Dati Ritenuta / Cassa Previdenziale");
					panel_ritcas.setLayout(new BoxLayout(panel_ritcas, BoxLayout.PAGE_AXIS));
			
					MyPanel panel_datiritcas = new MyPanel(panel_ritcas, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
	
					new MyLabel(panel_datiritcas, 1, 20, "Tipo Operazione", Integer.valueOf(2), null);
					// This combo's selected index is saved as casritmov_typemov and chooses
					// between rit0100 and rit0110 in TBListener.
					cmb_vett.put("casritmov_typemov", new MyComboBox(panel_datiritcas, 20, GlobsBase.CASRITTAB_TYPE_ITEMS));
			
					new MyLabel(panel_datiritcas, 1, 30, "Codice Fatturazione Elettronica", Integer.valueOf(4), null);
					txt_vett.put("casritmov_ftelcode", new MyTextField(panel_datiritcas, 7, "W010", null));
			
					MyPanel panel_code = new MyPanel(panel_ritcas, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
	
					new MyLabel(panel_code, 1, 20, "Codice Ritenuta/Cassa", Integer.valueOf(2), null);
					txt_vett.put("casritmov_code", new MyTextField(panel_code, 12, "W010", null));
			
					btn_vett.put("casritmov_code", new MyButton(panel_code, 0, 0, null, null, "Lista Codici Ritenuta d'Acconto e Cassa Previdenziale", 0));
			
					// Filled by the code lookup in settaText and by the code list button, and
					// saved as its own column.
					txt_vett.put("casritmov_desc", new MyTextField(panel_code, 60, "W128", null));
	
					MyPanel panel_imponib = new MyPanel(panel_ritcas, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
					
					new MyLabel(panel_imponib, 1, 20, "Perecentuale Imponibile", Integer.valueOf(2), null);
					txt_vett.put("casritmov_percimp", new MyTextField(panel_imponib, 6, "-N003.N002", null));

					new MyLabel(panel_imponib, 1, 0, "%", null, null);
					
					new MyLabel(panel_imponib, 1, 20, "Importo Imponibile", Integer.valueOf(4), null);
					// The amount patterns end with Main.gv.decconto appended, so they follow that
					// global setting.
					txt_vett.put("casritmov_imponib", new MyTextField(panel_imponib, 12, "-N011.N00"+Main.gv.decconto, null));
	
					MyPanel panel_aliqimp = new MyPanel(panel_ritcas, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
					
					new MyLabel(panel_aliqimp, 1, 20, "Percentuale Aliquota", Integer.valueOf(2), null);
					txt_vett.put("casritmov_aliqimp", new MyTextField(panel_aliqimp, 6, "N002.N002", null));

					new MyLabel(panel_aliqimp, 1, 0, "%", null, null);
					
					new MyLabel(panel_aliqimp, 1, 20, "Importo Calcolato", Integer.valueOf(4), null);
					txt_vett.put("casritmov_importo", new MyTextField(panel_aliqimp, 12, "-N011.N00"+Main.gv.decconto, null));

			// DATI CASSA PREVIDENZIALE			
					
				MyPanel panel_cas = new MyPanel(panel_ritcas, null, "Dati Cassa Previdenziale");
					panel_cas.setLayout(new BoxLayout(panel_cas, BoxLayout.PAGE_AXIS));

					MyPanel panel_aliqiva = new MyPanel(panel_cas, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
	
					new MyLabel(panel_aliqiva, 1, 20, "Codice Aliquota Iva", null, null);
					txt_vett.put("casritmov_aliqiva", new MyTextField(panel_aliqiva, 12, "W010", null));
					
					btn_vett.put("casritmov_aliqiva", new MyButton(panel_aliqiva, 0, 0, null, null, "Lista Codici Iva", 0));

					// Lookup labels are stored in lbl_vett under the same key as their code field,
					// which is how settaText and the list helpers find them.
					lbl_vett.put("casritmov_aliqiva", new MyLabel(panel_aliqiva, 1, 50, "", null, Globs.LBL_BORD_1));
					
					MyPanel panel_perciva = new MyPanel(panel_cas, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
					
					new MyLabel(panel_perciva, 1, 20, "Percentuale Iva", Integer.valueOf(2), null);
					txt_vett.put("casritmov_perciva", new MyTextField(panel_perciva, 6, "N002.N002", null));

					new MyLabel(panel_perciva, 1, 0, "%", null, null);
					
					new MyLabel(panel_perciva, 1, 16, "Importo Iva", Integer.valueOf(4), null);
					txt_vett.put("casritmov_imposta", new MyTextField(panel_perciva, 14, "-N011.N00"+Main.gv.decconto, null));
	
					MyPanel panel_coderitacc = new MyPanel(panel_cas, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
	
					new MyLabel(panel_coderitacc, 1, 20, "Codice Ritenuta Collegata", null, null);
					txt_vett.put("casritmov_coderitacc", new MyTextField(panel_coderitacc, 12, "W010", null));
			
					btn_vett.put("casritmov_coderitacc", new MyButton(panel_coderitacc, 0, 0, null, null, "Lista Codici Ritenute/Cassa", 0));

					lbl_vett.put("casritmov_coderitacc", new MyLabel(panel_coderitacc, 1, 50, "", null, Globs.LBL_BORD_1));
					
			// DATI SE RITENUTA ACCONTO
					
				MyPanel panel_rit = new MyPanel(panel_ritcas, null, "Dati Ritenuta Acconto");
					panel_rit.setLayout(new BoxLayout(panel_rit, BoxLayout.PAGE_AXIS));

					MyPanel panel_causpagrit = new MyPanel(panel_rit, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
					
					new MyLabel(panel_causpagrit, 1, 20, "Causale Pagamento Ritenuta", null, null);
					txt_vett.put("casritmov_causpagrit", new MyTextField(panel_causpagrit, 12, "W010", null));
					
					btn_vett.put("casritmov_causpagrit", new MyButton(panel_causpagrit, 0, 0, null, null, "Lista Causali Pagamento Ritenute", 0));

					lbl_vett.put("casritmov_causpagrit", new MyLabel(panel_causpagrit, 1, 60, "", null, Globs.LBL_BORD_1));
					
					MyPanel panel_pagdtreg = new MyPanel(panel_rit, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
					
					new MyLabel(panel_pagdtreg, 1, 20, "Data Pagamento Ritenuta", Integer.valueOf(2), null);
					txt_vett.put("casritmov_pagdtreg", new MyTextField(panel_pagdtreg, 12, "date", null));
					
					new MyLabel(panel_pagdtreg, 1, 20, "Numero Prima Nota", Integer.valueOf(4), null);
					txt_vett.put("casritmov_pagnumreg", new MyTextField(panel_pagdtreg, 12, "N007", null));
			
					
			// PANNELLO SEZIONE DOCUMENTO			
			
				MyPanel panel_doc = new MyPanel(panel_panel1, null, "Documento");
					panel_doc.setLayout(new BoxLayout(panel_doc, BoxLayout.PAGE_AXIS));
	
					MyPanel panel_doc1 = new MyPanel(panel_doc, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
				
					new MyLabel(panel_doc1, 1, 20, "Codice", null, null);
					txt_vett.put("casritmov_doccode", new MyTextField(panel_doc1, 12, "W010", null));
				
					btn_vett.put("casritmov_doccode", new MyButton(panel_doc1, 0, 0, null, null, "Lista Tabella Documenti", 0));
				
					lbl_vett.put("casritmov_doccode", new MyLabel(panel_doc1, 1, 50, "", null, Globs.LBL_BORD_1));
	
					MyPanel panel_doc2 = new MyPanel(panel_doc, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
				
					new MyLabel(panel_doc2, 1, 20, "Data", null, null);
					txt_vett.put("casritmov_docdate", new MyTextField(panel_doc2, 12, "date", null));
					
					new MyLabel(panel_doc2, 1, 15, "Numero", Integer.valueOf(4), null);
					txt_vett.put("casritmov_docnum", new MyTextField(panel_doc2, 10, "N009", null));
				
					new MyLabel(panel_doc2, 1, 15, "Alfa", Integer.valueOf(4), null);
					txt_vett.put("casritmov_docgroup", new MyTextField(panel_doc2, 15, "W025", null));
				

			// PARTE SOGGETTO
			
				MyPanel panel_sog = new MyPanel(panel_panel1, null, "Soggetto");
					panel_sog.setLayout(new BoxLayout(panel_sog, BoxLayout.PAGE_AXIS));
	
					MyPanel panel_clifortype = new MyPanel(panel_sog, new FlowLayout(FlowLayout.LEFT, 5, 5), null);

					new MyLabel(panel_clifortype, 1, 20, "Tipo Soggetto", Integer.valueOf(2), null);
					// The subject-type index chosen here sets TYPE_CLIFOR in settaText.
					cmb_vett.put("casritmov_clifortype", new MyComboBox(panel_clifortype, 20, GlobsBase.CLIFOR_TYPE_ITEMS));

					new MyLabel(panel_clifortype, 1, 0, "Codice", Integer.valueOf(4), null);
					txt_vett.put("casritmov_cliforcode", new MyTextField(panel_clifortype, 7, "N007", null));

					btn_vett.put("casritmov_cliforcode", new MyButton(panel_clifortype, 0, 0, null, null, "Lista Soggetti", 0));
				
					lbl_vett.put("casritmov_cliforcode", new MyLabel(panel_clifortype, 1, 50, "", null, Globs.LBL_BORD_1));
				
			// PARTE CONTROPARTITA
					
				MyPanel panel_par = new MyPanel(panel_panel1, null, "Contropartita Contabile");
					panel_par.setLayout(new BoxLayout(panel_par, BoxLayout.PAGE_AXIS));

					MyPanel panel_par1 = new MyPanel(panel_par, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
					
					new MyLabel(panel_par1, 1, 20, "Mastro", Integer.valueOf(2), null);
					// Mastro and conto have no list button of their own; the sottoconto button
					// fills all three parts.
					txt_vett.put("casritmov_mastro", new MyTextField(panel_par1, 7, "N002", null));
					
					lbl_vett.put("casritmov_mastro", new MyLabel(panel_par1, 1, 50, "", null, Globs.LBL_BORD_1));
					
					MyPanel panel_par2 = new MyPanel(panel_par, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
					
					new MyLabel(panel_par2, 1, 20, "Conto", Integer.valueOf(2), null);
					txt_vett.put("casritmov_conto", new MyTextField(panel_par2, 7, "N002", null));
					
					lbl_vett.put("casritmov_conto", new MyLabel(panel_par2, 1, 50, "", null, Globs.LBL_BORD_1));

					MyPanel panel_par3 = new MyPanel(panel_par, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
					
					new MyLabel(panel_par3, 1, 20, "Sottoconto", Integer.valueOf(2), null);
					txt_vett.put("casritmov_sottoconto", new MyTextField(panel_par3, 7, "N007", null));
					
					lbl_vett.put("casritmov_sottoconto", new MyLabel(panel_par3, 1, 50, "", null, Globs.LBL_BORD_1));

					btn_vett.put("casritmov_sottoconto", new MyButton(panel_par3, 0, 0, null, null, "Lista Piano dei Conti", 0));
					
					
			// PANNELLO NOTE
					
				MyPanel panel_note = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.CENTER, 5, 5), "Annotazioni");
				// Notes area, saved as casritmov_noteriga by scriviDB.
				txa_vett.put("casritmov_noteriga", new MyTextArea(panel_note, 60, 4, 128, ""));

			
		// setto l'oggetto che avra' il focus ad ogni chiamata del form
		baseform.setFirstKeyFocus(txt_vett.get("casritmov_date"));
	}
	
	
	/**
	 * Closes the screen only while the toolbar's exit button is enabled. It disposes the window or
	 * removes the tab, disconnects, and then finalizes the form.
	 */
	@Override
	public void finalize() {

		if (baseform.getToolBar().btntb_exit.isEnabled()) {
			// The class is compared exactly, so only a plain JDialog is disposed; any other
			// top-level container is handled as a tab of Main.tabprog.
			if (context.getTopLevelAncestor().getClass() == JDialog.class ) {
				((JDialog) context.getTopLevelAncestor()).dispose();
			}
			else {
				Main.tabprog.remove(context);
			}
			System.out.println("Uscita "+gl.applic);
			// The connection is released here, before baseform.finalize runs.
			Globs.DB.disconnetti(conn, false);
			if (baseform != null) {
				baseform.finalize();
			}
		}
	}
}
