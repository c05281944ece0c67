/*
 * Maintains cost-centre records in the company database through a form that pairs a browse table
 * with a keys panel and a body of detail fields. The constructor opens a connection, then
 * initialize builds the table and form and fills the shared component maps (txt_vett, cmb_vett,
 * btn_vett, lbl_vett, txa_vett), and settaeventi attaches lookups and listeners to those entries,
 * so initialize must run before settaeventi. settacampi copies the selected table row into the
 * widgets and then calls settaText for the lookup descriptions and settaStato for enabling.
 * checkChiavi, checkDati and scriviDB validate and write a record, driven through the toolbar's
 * esegui, while finalize closes the view and releases the connection.
 */
package program.base;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Cencoscat;
import program.db.aziendali.Cencostab;
import program.db.aziendali.Pconti;
import program.db.generali.Utenti;
import program.globs.Application;
import program.globs.ConvColumn;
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

public class cos2850 extends Application {

	/**
	 * Serialization version required because the class is a serializable Swing component through
	 * Application.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Program code passed to DatabaseActions and to the list parameters; its characters after the
	 * first three also form the print program's name in TBListener.
	 */
	private String progname = "cos2850";
	/**
	 * Table name shared by the browse list parameters and the DatabaseActions writer, so both read
	 * and write the same table.
	 */
	private String tablename = "cencostab";
	/**
	 * Connection owned by this program instance; it is opened in the constructor and released in
	 * finalize.
	 */
	public Connection conn = null;
	/**
	 * Single listener instance registered on the data fields through baseform and on the code
	 * field, so focus loss on any of them reaches settaText.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Form holding the toolbar, the keys panel and the body panel; it stays null when the
	 * connection fails, and several methods depend on that null to do nothing.
	 */
	public Gest_Form baseform = null;

	private String esempio() {
		return null;
	}
	
	/**
	 * Builds the whole program in a fixed order: connection, colour manager, components, colours,
	 * events, then the first fill in view mode.
	 */
	public cos2850(Gest_Lancio gl, String args) {
		// Connects to the company database; if no connection is returned, the constructor stops
		// after the error box and baseform is never created.
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}

		//associo gestore configurazione al programma
	    this.gl = gl;
		// associa il gestore colori a ...
		gc = new Gest_Color(gl.applic);
		// crea tutti i componenti
		initialize();
		
		// setto componenti
		gc.setComponents(this); // setta i colori al programma
		// Must come after initialize, because the listeners are attached to buttons and fields
		// that initialize puts into the maps and to the toolbar of baseform.
		settaeventi();
		// Opens in view mode with value loading on, so the form shows the row selected in the
		// table, if any.
		settacampi(Globs.MODE_VIS, true);
	}

	/**
	 * Refreshes lookup descriptions; a null argument refreshes every lookup, otherwise a lookup
	 * runs only when the given component is its field and that field's text has changed, because
	 * && binds tighter than || in each condition.
	 */
	@Override
	public void settaText(Component arg0) {

		// CATEG. CENTRI DI COSTO
		if (arg0 == null || (arg0.equals(txt_vett.get("cencostab_catcode"))) && txt_vett.get("cencostab_catcode").isTextChanged())
			Cencoscat.findrecord_obj(conn, txt_vett.get("cencostab_catcode"), lbl_vett.get("cencostab_catcode"), null);

		// CENTRI DI COSTO
		if (arg0 == null || (arg0.equals(txt_vett.get("cencostab_costocod_1"))) && txt_vett.get("cencostab_costocod_1").isTextChanged())
			Cencostab.findrecord_obj(conn, txt_vett.get("cencostab_costocod_1"), lbl_vett.get("cencostab_costocod_1"), null);
		// The five extra cost codes are each decoded against the same cost-centre table, each into
		// its own label.
		if (arg0 == null || (arg0.equals(txt_vett.get("cencostab_costocod_2"))) && txt_vett.get("cencostab_costocod_2").isTextChanged())
			Cencostab.findrecord_obj(conn, txt_vett.get("cencostab_costocod_2"), lbl_vett.get("cencostab_costocod_2"), null);
		if (arg0 == null || (arg0.equals(txt_vett.get("cencostab_costocod_3"))) && txt_vett.get("cencostab_costocod_3").isTextChanged())
			Cencostab.findrecord_obj(conn, txt_vett.get("cencostab_costocod_3"), lbl_vett.get("cencostab_costocod_3"), null);
		if (arg0 == null || (arg0.equals(txt_vett.get("cencostab_costocod_4"))) && txt_vett.get("cencostab_costocod_4").isTextChanged())
			Cencostab.findrecord_obj(conn, txt_vett.get("cencostab_costocod_4"), lbl_vett.get("cencostab_costocod_4"), null);
		if (arg0 == null || (arg0.equals(txt_vett.get("cencostab_costocod_5"))) && txt_vett.get("cencostab_costocod_5").isTextChanged())
			Cencostab.findrecord_obj(conn, txt_vett.get("cencostab_costocod_5"), lbl_vett.get("cencostab_costocod_5"), null);
		
		// PIANO CONTI
		if (arg0 == null || (arg0.equals(txt_vett.get("cencostab_pconti_mm"))) && txt_vett.get("cencostab_pconti_mm").isTextChanged()
		  ||(arg0.equals(txt_vett.get("cencostab_pconti_cc"))) && txt_vett.get("cencostab_pconti_cc").isTextChanged()
		  ||(arg0.equals(txt_vett.get("cencostab_pconti_ss"))) && txt_vett.get("cencostab_pconti_ss").isTextChanged())
			Pconti.findrecord_obj(conn, null, txt_vett.get("cencostab_pconti_mm"), txt_vett.get("cencostab_pconti_cc"), txt_vett.get("cencostab_pconti_ss"), lbl_vett.get("cencostab_pconti_ss"), null);
			
	}

	/**
	 * Enables or disables every mapped component from the flags baseform set for the current mode,
	 * then hands all the maps to gl for key handling.
	 */
	@Override
	public void settaStato() {

		// abilito/disabilito etichette
		for (Map.Entry <String, MyLabel> entry : lbl_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		for (Map.Entry <String, MyTextField> entry : txt_vett.entrySet()) {
			// The record code is the only text field governed by stato_keys, so it can be edited
			// while the data fields are locked and the reverse.
			if (entry.getKey().equalsIgnoreCase("cencostab_code")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else {
				entry.getValue().setEnabled(baseform.stato_dati);
			}
		}
		
		for (Map.Entry <String, MyCheckBox> entry : chk_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
	
		for (Map.Entry <String, MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		
		for (Map.Entry <String, MyTextArea> entry : txa_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		for (Map.Entry <String, MyButton> entry : btn_vett.entrySet()) {
			// A button under the code key stays enabled in every mode; all other buttons follow
			// stato_dati.
			if (entry.getKey().equalsIgnoreCase("cencostab_code")) {
				entry.getValue().setEnabled(true);
			} else {
				entry.getValue().setEnabled(baseform.stato_dati);
			}
		}

		// Called after the local enabling so that gl sees the maps in their final state.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	/**
	 * Switches the form to openmode and, when baseform accepts the change, reloads the widgets
	 * from the selected table row or clears them.
	 */
	@Override
	public void settacampi(int openmode, boolean settaval) {

		// Guards against calls made after a failed connection or after finalize, when baseform is
		// null.
		if (baseform == null) return;
		
		// A false result means no value loading is needed, so only the enabled state is refreshed.
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (ret == false) {
			settaStato();
			return;
		} else {
			try {
				// ###################################
				// ad ogni modo importo la tabella
				MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
				
				// Forcing puli when there is no row keeps the loops below from reading fields of a
				// null row and clears every widget instead.
				if (row == null) {
					baseform.puli = true;
				}
				
				for (Map.Entry <String, MyTextField> entry : txt_vett.entrySet()) {
					if (baseform.puli == false) {
						entry.getValue().setMyText(row.getString(entry.getKey()));
					} else {
						entry.getValue().setText("");
					}
				}
				for (Map.Entry <String, MyComboBox> entry : cmb_vett.entrySet()) {
					if (baseform.puli == false) {
						// Combo boxes store their selected index, so the stored integer is used
						// directly as the index, matching what scriviDB writes.
						entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
					} else {
						entry.getValue().setSelectedIndex(0);
					}
				}
				for (Map.Entry <String, MyCheckBox> entry : chk_vett.entrySet()) {
					if (baseform.puli == false) {
						entry.getValue().setSelected(row.getBoolean(entry.getKey()));
					} else {
						entry.getValue().setSelected(false);
					}
				}
				for (Map.Entry <String, MyTextArea> entry : txa_vett.entrySet()) {
					if (baseform.puli == false) {
						entry.getValue().setText(row.getString(entry.getKey()));
					} else {
						entry.getValue().setText("");
					}
				}
				// ###################################
				settaText(null); // imposto le descrizioni di decodifica
				settaStato();
			} catch (Exception ex) {
				// The enabled state is refreshed even when loading fails, so the form is not left
				// in a half-set state before the error is reported.
				settaStato();
				Globs.gest_errore(context, ex, true, true);
			}
		}
	}
	
	/**
	 * Validates the key before a new record: an empty or blank code warns and returns false with
	 * focus back on the code field.
	 */
	@Override
	public Boolean checkChiavi() {
		
		String msg = "Campo Obbligatorio";
	
		if (txt_vett.get("cencostab_code").getText().trim().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("cencostab_code").requestFocusInWindow();
			return false;
		}
		
		// The untrimmed code goes to the toolbar's checknew action as the key list, and the method
		// returns true once that call completes.
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("cencostab_code").getText());
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);

		return true;
	}

	/**
	 * Validates the data fields before saving; the first failing check shows a message, moves
	 * focus to the field and returns false.
	 */
	@Override
	public Boolean checkDati() {
		
		String msg = "Campo Obbligatorio";
		// Only the raw text is tested, so a description made of spaces passes this check.
		if (txt_vett.get("cencostab_descript").getText().isEmpty()) {
			Globs.mexbox(context, "Descrizione Centro di Costo", msg, JOptionPane.ERROR_MESSAGE);
			baseform.setFocus(txt_vett.get("cencostab_descript"));
			return false;
		}
		
		// Controllo correttezza campi costi aggiuntivi
		for (int x=1; x<=5; x++) {
			if (txt_vett.get("cencostab_costocod_" + x).getText().equalsIgnoreCase(txt_vett.get("cencostab_code").getText())) {
				Globs.mexbox(context, "Attenzione", "Il Codice Costo Aggiuntivo non può essere uguale al Codice Centro di Costo", JOptionPane.ERROR_MESSAGE);
				baseform.setFocus(txt_vett.get("cencostab_costocod_" + x));
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Writes the form into the table through DatabaseActions: values maps column names to widget
	 * contents, where holds the key, and insert returns the outcome.
	 */
	@Override
	public Boolean scriviDB() {
		
		boolean ret = false;
		DatabaseActions tab = new DatabaseActions(context, conn, tablename, progname);
		
		// Codes are stored trimmed, matching the trimmed key placed in where below.
		tab.values.put("cencostab_code", txt_vett.get("cencostab_code").getText().trim());
		tab.values.put("cencostab_descript", txt_vett.get("cencostab_descript").getText());
		// Combo boxes are saved as their selected index, the same integer settacampi reads back.
		tab.values.put("cencostab_status", cmb_vett.get("cencostab_status").getSelectedIndex());
		tab.values.put("cencostab_costolavord", txt_vett.get("cencostab_costolavord").getDouble());
		tab.values.put("cencostab_costolavstr", txt_vett.get("cencostab_costolavord").getDouble());
		tab.values.put("cencostab_perceffic", txt_vett.get("cencostab_perceffic").getDouble());
		tab.values.put("cencostab_catcode", txt_vett.get("cencostab_catcode").getText().trim());
		tab.values.put("cencostab_pconti_mm", txt_vett.get("cencostab_pconti_mm").getInt());
		tab.values.put("cencostab_pconti_cc", txt_vett.get("cencostab_pconti_cc").getInt());
		tab.values.put("cencostab_pconti_ss", txt_vett.get("cencostab_pconti_ss").getInt());
		tab.values.put("cencostab_ubicazione", txt_vett.get("cencostab_ubicazione").getText().trim());
		tab.values.put("cencostab_costomacch", txt_vett.get("cencostab_costomacch").getDouble());
		tab.values.put("cencostab_costotipmacc", cmb_vett.get("cencostab_costotipmacc").getSelectedIndex());
		tab.values.put("cencostab_operutente", txt_vett.get("cencostab_operutente").getText().trim());
		tab.values.put("cencostab_cognome", txt_vett.get("cencostab_cognome").getText().trim());
		tab.values.put("cencostab_nome", txt_vett.get("cencostab_nome").getText().trim());
		// Dates are converted by the field into the database date form before storing.
		tab.values.put("cencostab_dtassunz", txt_vett.get("cencostab_dtassunz").getDateDB());
		tab.values.put("cencostab_qualifica", cmb_vett.get("cencostab_qualifica").getSelectedIndex());
		tab.values.put("cencostab_costolavord", txt_vett.get("cencostab_costolavord").getDouble());
		tab.values.put("cencostab_costolavstr", txt_vett.get("cencostab_costolavstr").getDouble());
		tab.values.put("cencostab_costotiplav", cmb_vett.get("cencostab_costotiplav").getSelectedIndex());
		tab.values.put("cencostab_costocod_1", txt_vett.get("cencostab_costocod_1").getText());
		tab.values.put("cencostab_costoval_1", txt_vett.get("cencostab_costoval_1").getDouble());
		tab.values.put("cencostab_costotip_1", cmb_vett.get("cencostab_costotip_1").getSelectedIndex());
		tab.values.put("cencostab_costocod_2", txt_vett.get("cencostab_costocod_2").getText());
		tab.values.put("cencostab_costoval_2", txt_vett.get("cencostab_costoval_2").getDouble());
		tab.values.put("cencostab_costotip_2", cmb_vett.get("cencostab_costotip_2").getSelectedIndex());
		tab.values.put("cencostab_costocod_3", txt_vett.get("cencostab_costocod_3").getText());
		tab.values.put("cencostab_costoval_3", txt_vett.get("cencostab_costoval_3").getDouble());
		tab.values.put("cencostab_costotip_3", cmb_vett.get("cencostab_costotip_3").getSelectedIndex());
		tab.values.put("cencostab_costocod_4", txt_vett.get("cencostab_costocod_4").getText());
		tab.values.put("cencostab_costoval_4", txt_vett.get("cencostab_costoval_4").getDouble());
		tab.values.put("cencostab_costotip_4", cmb_vett.get("cencostab_costotip_4").getSelectedIndex());
		tab.values.put("cencostab_costocod_5", txt_vett.get("cencostab_costocod_5").getText());
		tab.values.put("cencostab_costoval_5", txt_vett.get("cencostab_costoval_5").getDouble());
		tab.values.put("cencostab_costotip_5", cmb_vett.get("cencostab_costotip_5").getSelectedIndex());
		tab.values.put("cencostab_note", txa_vett.get("cencostab_note").getText());
		// Records the name of the logged-in user and the current date and time as the last update
		// stamp.
		tab.values.put("cencostab_utlastagg", Globs.UTENTE.getString("utenti_name"));
		tab.values.put("cencostab_dtlastagg", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
		
		// The trimmed code identifies the record for the write.
		tab.where.put("cencostab_code", txt_vett.get("cencostab_code").getText().trim());
		
		// The result of insert is returned as is, so a failed write reaches the caller as false.
		ret = tab.insert(Globs.DB_ALL);
		
		return ret;
	}
	
	/**
	 * Handles the toolbar buttons: external program, print and find list are handled here, every
	 * other button goes to the toolbar's own esegui.
	 */
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			// The external-program button opens the table that feeds the focused field:
			// categories, the chart of accounts for any of the three account fields, or this same
			// program as a dialog for the extra cost codes; with focus elsewhere nothing opens.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("cencostab_catcode")) {
					MyClassLoader.execPrg(context, "cos2865", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("cencostab_pconti_mm")) {
					MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("cencostab_pconti_cc")) {
					MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("cencostab_pconti_ss")) {
					MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("cencostab_costocod_1")) {
					MyClassLoader.execPrg(context, "cos2850", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("cencostab_costocod_2")) {
					MyClassLoader.execPrg(context, "cos2850", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("cencostab_costocod_3")) {
					MyClassLoader.execPrg(context, "cos2850", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("cencostab_costocod_4")) {
					MyClassLoader.execPrg(context, "cos2850", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("cencostab_costocod_5")) {
					MyClassLoader.execPrg(context, "cos2850", "", Gest_Lancio.VISMODE_DLG);
				}
			} else if (event.getSource() == baseform.getToolBar().btntb_print) {
				// Printing runs only in view mode; with progname "cos2850" the launched program is
				// "lis" plus "2850", that is "lis2850".
				if (baseform.getOpenMode() == Globs.MODE_VIS) {
					MyClassLoader.execPrg(context, "lis" + progname.substring(3), "", Gest_Lancio.VISMODE_DLG);
				}
			} else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				// Shows the cost-centre list and, when a non-empty code is chosen, filters the
				// table to that code and reruns the query in view mode.
				HashMap<String, String> valoresel = Cencostab.lista(conn, gl.applic, "Lista Centri di Costo", null);
				if (valoresel.size() != 0) {
					if (valoresel.get("cencostab_code").isEmpty() == false) {
						// Single quotes are doubled so the code stays one SQL string literal; a
						// code O'K becomes 'O''K' in the filter.
						gest_table.DB_FILTRO = " @AND cencostab_code = '" + valoresel.get("cencostab_code").replace("'", "''") + "'";
						gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
					}
				}
			} else {
				// Only the save button gets a key list, holding the current code; other buttons
				// pass null.
				ArrayList<String> val_keys = null;
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("cencostab_code").getText());
				}
				baseform.getToolBar().esegui(cos2850.this, conn, (MyButton) event.getSource(), gest_table, val_keys);
			}
		}
	}
	
	/**
	 * Attaches listeners and lookup behaviour to the components created by initialize; it reads
	 * the maps by key, so the keys here must match those used there.
	 */
	@Override
	public void settaeventi() {
		
		// SETTAGGIO GESTORE EVENTI SPECIFICI ##############
		baseform.setDatiFocus(focusListener);
		// ##################################################

		btn_vett.get("cencostab_pconti_ss").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Focus moves to the sottoconto field first, so the field is the focused one when
				// the list opens.
				txt_vett.get("cencostab_pconti_ss").requestFocusInWindow();
				ListParams lp = new ListParams("pconti");
				// The three conditions keep only accounts whose mastro, conto and sottoconto are
				// all non-zero, so only full three-level accounts can be picked.
				lp.WHERE += " @AND pconti_mastro <> 0";
				lp.WHERE += " @AND pconti_conto <> 0";
				lp.WHERE += " @AND pconti_sottoconto <> 0";
				HashMap<String, String> valoresel = Pconti.lista(conn, gl.applic, "Lista Piano dei Conti", lp);
				// An empty result means the list was closed without a choice, and the fields keep
				// their values.
				if (valoresel.size() != 0) {
					txt_vett.get("cencostab_pconti_mm").setText(valoresel.get("pconti_mastro"));
					txt_vett.get("cencostab_pconti_cc").setText(valoresel.get("pconti_conto"));
					txt_vett.get("cencostab_pconti_ss").setText(valoresel.get("pconti_sottoconto"));
					lbl_vett.get("cencostab_pconti_ss").setText(valoresel.get("pconti_descript"));
				}
			}
		});
		
		// CATEG. CENTRI DI COSTO

		Cencoscat.btnrecord_obj(conn, gl.applic, btn_vett.get("cencostab_catcode"), txt_vett.get("cencostab_catcode"), null, null, lbl_vett.get("cencostab_catcode"));

		// CENTRI DI COSTO
		
		Cencostab.btnrecord_obj(conn, gl.applic, btn_vett.get("cencostab_costocod_1"), txt_vett.get("cencostab_costocod_1"), null, null, lbl_vett.get("cencostab_costocod_1"));
		Cencostab.btnrecord_obj(conn, gl.applic, btn_vett.get("cencostab_costocod_2"), txt_vett.get("cencostab_costocod_2"), null, null, lbl_vett.get("cencostab_costocod_2"));
		Cencostab.btnrecord_obj(conn, gl.applic, btn_vett.get("cencostab_costocod_3"), txt_vett.get("cencostab_costocod_3"), null, null, lbl_vett.get("cencostab_costocod_3"));
		Cencostab.btnrecord_obj(conn, gl.applic, btn_vett.get("cencostab_costocod_4"), txt_vett.get("cencostab_costocod_4"), null, null, lbl_vett.get("cencostab_costocod_4"));
		Cencostab.btnrecord_obj(conn, gl.applic, btn_vett.get("cencostab_costocod_5"), txt_vett.get("cencostab_costocod_5"), null, null, lbl_vett.get("cencostab_costocod_5"));

		// The user field is not editable, so this lookup button is how the associated user gets
		// set.
		Utenti.btnrecord_obj(gl.applic, btn_vett.get("cencostab_operutente"), txt_vett.get("cencostab_operutente"), null, null, null);
		
		// The code field also gets the shared focus listener, so leaving it refreshes lookups like
		// the data fields.
		txt_vett.get("cencostab_code").addFocusListener(focusListener);
		txt_vett.get("cencostab_code").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {};
			public void keyTyped(KeyEvent e) {};
			public void keyPressed(KeyEvent e) {
				// Pressing Enter in the code field runs the key check at once instead of waiting
				// for a toolbar action.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					checkChiavi();
				}
			}
		});
		
		// Links each lookup field and its button with the external-program button, whose handling
		// in TBListener depends on which field has focus.
		Globs.gest_event(txt_vett.get("cencostab_catcode"), btn_vett.get("cencostab_catcode"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("cencostab_pconti_ss"), btn_vett.get("cencostab_pconti_ss"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("cencostab_costocod_1"), btn_vett.get("cencostab_costocod_1"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("cencostab_costocod_2"), btn_vett.get("cencostab_costocod_2"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("cencostab_costocod_3"), btn_vett.get("cencostab_costocod_3"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("cencostab_costocod_4"), btn_vett.get("cencostab_costocod_4"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("cencostab_costocod_5"), btn_vett.get("cencostab_costocod_5"), baseform.getToolBar().btntb_progext);

	}

	/**
	 * Refreshes the lookup description when a field loses focus; settaText then decides, from the
	 * component and its changed text, which lookup to run.
	 */
	class MyFocusListener implements FocusListener {

		public void focusGained(FocusEvent arg0) {}
		
		public void focusLost(FocusEvent arg0) {
			if (arg0.getSource() instanceof MyTextField) {
				// A text field stored under this key also refreshes the enabled state before the
				// lookups run.
				if ((MyTextField) arg0.getSource() == txt_vett.get("anacap_dtmac")) {
					settaStato();
				}
			}
			settaText(arg0.getComponent());
		}
	}
	// ############################################################
	// ############################################################
	// ############################################################
	
	@Override
	public void initialize() {

		// The four arrays below are parallel: widths, headings and columns line up by position,
		// for example width 400 with "Descrizione" and cencostab_descript.
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		
		// dimensioni colonne lista
		lp.LARGCOLS = new Integer[] {  100, 400, 60, 60 };
		// nomi colonne lista
		lp.NAME_COLS = new String[] { "Codice", "Descrizione", "Categoria", "Status" };
		// field properties nella lista
		lp.DB_COLS = new String[] { "cencostab_code", "cencostab_descript", "cencostab_catcode", "cencostab_status_desc" };
		
		// query nel database
		lp.QUERY_COLS = "*, " + ConvColumn.convQueryCol("cencostab_status", "cencostab_status_desc"); 
		
		lp.GROUPBY = "";
		// The browse list is ordered by code.
		lp.ORDERBY = " ORDER BY cencostab_code";
		
		// Imposto la tabella
		gest_table = new Gest_Table(context, conn, gl, lp, true);
		
		// Costruisco il form base con tabella e toolbar activator
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);

		// ###########################################################
		// PANNELLO CHIAVI
		// ###########################################################
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 15), null);
		new MyLabel(panel_keys1, 1, 22, "Codice Centro di Costo", 4, null);
		// The only field in the keys panel; settaStato gives it stato_keys while every other text
		// field follows stato_dati.
		txt_vett.put("cencostab_code", new MyTextField(panel_keys1, 12, "W010", null));
		
		// ###########################################################
		// PANNELLO CORPO
		// ###########################################################
		
		MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo, null, "");
		panel_panel1.setLayout(new BoxLayout(panel_panel1, BoxLayout.PAGE_AXIS));
		
		// descrizione
		MyPanel panel_descript = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 5, 20), null);
		new MyLabel(panel_descript, 1, 25, "Descrizione", null, null);
		txt_vett.put("cencostab_descript", new MyTextField(panel_descript, 60, "W128", null));
		// Spell checking is turned on for the description.
		txt_vett.get("cencostab_descript").setControlloOrtografico(true);
		
		// Categoria centro di costo
		MyPanel panel_codecat = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_codecat, 1, 25, "Codice Categoria", null, null);
		txt_vett.put("cencostab_catcode", new MyTextField(panel_codecat, 10, "W010", null));
		btn_vett.put("cencostab_catcode", new MyButton(panel_codecat, 0, 0, null, null, "Lista Categorie Centri di Costo", 0));
		// The empty bordered label receives the category description from the lookups in settaText
		// and from the category button.
		lbl_vett.put("cencostab_catcode", new MyLabel(panel_codecat, 1, 40, "", null, Globs.LBL_BORD_1));
		
		// separatore
		panel_panel1.add(Box.createRigidArea(new Dimension(0, 10)));
		
		// Conto di contabilizzazione
		MyPanel panel_pconti = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_pconti, 1, 25, "Collegamento Contabilizzazione", null, null);
		txt_vett.put("cencostab_pconti_mm", new MyTextField(panel_pconti, 3, "N002", null));
		txt_vett.put("cencostab_pconti_cc", new MyTextField(panel_pconti, 3, "N002", null));
		// Mastro, conto and sottoconto are entered as three separate fields; only the sottoconto
		// has a button and a description label.
		txt_vett.put("cencostab_pconti_ss", new MyTextField(panel_pconti, 5, "N004", null));
		btn_vett.put("cencostab_pconti_ss", new MyButton(panel_pconti, 0, 0, null, null, "Lista Piano dei Conti", 0));
		lbl_vett.put("cencostab_pconti_ss", new MyLabel(panel_pconti, 1, 40, "", null, Globs.LBL_BORD_1));

		// separatore
		panel_panel1.add(Box.createRigidArea(new Dimension(0, 10)));
		
		// cmb stato
		MyPanel panel_status = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_status, 1, 25, "Stato Centro di Costo", 2, null);
		// The list index of this combo is what settacampi loads and scriviDB saves.
		cmb_vett.put("cencostab_status", new MyComboBox(panel_status, 15, GlobsBase.CENCOSTAB_STATUS_ITEMS));
		
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 20)));
		
		// ###########################################################
		// GRUPPO 1
		// ###########################################################
		
		MyPanel panel_addetto = new MyPanel(baseform.panel_corpo, null, "Dati Operatori");
		panel_addetto.setLayout(new BoxLayout(panel_addetto, BoxLayout.PAGE_AXIS));
		
		MyPanel panel_cognome = new MyPanel(panel_addetto, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_cognome, 1, 25, "Cognome", 2, null);
		txt_vett.put("cencostab_cognome", new MyTextField(panel_cognome, 30, "W040", null));
		new MyLabel(panel_cognome, 1, 10, "Nome", 4, null);
		txt_vett.put("cencostab_nome", new MyTextField(panel_cognome, 30, "W040", null));

		MyPanel panel_qualifica = new MyPanel(panel_addetto, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_qualifica, 1, 25, "Qualifica", 2, null);
		cmb_vett.put("cencostab_qualifica", new MyComboBox(panel_qualifica, 25, GlobsBase.CENCOSTAB_QUALIFICA_ITEMS));
		new MyLabel(panel_qualifica, 1, 16, "Data Assunzione", 4, null);
		txt_vett.put("cencostab_dtassunz", new MyTextField(panel_qualifica, 10, "date", null));

		MyPanel panel_costolavord = new MyPanel(panel_addetto, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_costolavord, 1, 25, "Costo Lavoro Ordinario", 2, null);
		txt_vett.put("cencostab_costolavord", new MyTextField(panel_costolavord, 12, "-N011.N006", null));
		new MyLabel(panel_costolavord, 1, 25, "Costo Lavoro Straordinario", 4, null);
		txt_vett.put("cencostab_costolavstr", new MyTextField(panel_costolavord, 12, "-N011.N006", null));
		new MyLabel(panel_costolavord, 1, 10, "Tipo Costo", 4, null);
		cmb_vett.put("cencostab_costotiplav", new MyComboBox(panel_costolavord, 15, GlobsBase.CENCOSTAB_COSTOTIP_ITEMS));

		MyPanel panel_operutente = new MyPanel(panel_addetto, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_operutente, 1, 25, "Eventuale utente associato", 2, null);
		txt_vett.put("cencostab_operutente", new MyTextField(panel_operutente, 30, "W040", null));
		btn_vett.put("cencostab_operutente", new MyButton(panel_operutente, 0, 0, null, null, "Lista Utenti", 0));
		// The user field cannot be typed into and gets its value from the user lookup button wired
		// in settaeventi.
		txt_vett.get("cencostab_operutente").setEditable(false);
		
		// separatore
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 20)));

		// ###########################################################
		// GRUPPO 2
		// ###########################################################
		
		MyPanel panel_macchinari = new MyPanel(baseform.panel_corpo, null, "Dati Macchinari");
		panel_macchinari.setLayout(new BoxLayout(panel_macchinari, BoxLayout.PAGE_AXIS));
		
		MyPanel panel_costomacch = new MyPanel(panel_macchinari, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_costomacch, 1, 25, "Costo Utilizzo Macchinario", 2, null);
		txt_vett.put("cencostab_costomacch", new MyTextField(panel_costomacch, 12, "-N011.N006", null));
		new MyLabel(panel_costomacch, 1, 8, "Tipo Costo", 4, null);
		cmb_vett.put("cencostab_costotipmacc", new MyComboBox(panel_costomacch, 15, GlobsBase.CENCOSTAB_COSTOTIP_ITEMS));
		new MyLabel(panel_costomacch, 1, 10, "Ubicazione", 4, null);
		txt_vett.put("cencostab_ubicazione", new MyTextField(panel_costomacch, 20, "W030", null));
		
		new MyPanel(panel_costomacch, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_costomacch, 1, 15, "Percentuale Efficienza", 4, null);
		txt_vett.put("cencostab_perceffic", new MyTextField(panel_costomacch, 5, "N003.N002", null));

		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 20)));
		
		// ###########################################################
		// GRUPPO 3
		// ###########################################################

		MyPanel panel_altricosti = new MyPanel(baseform.panel_corpo, null, "Costi Aggiuntivi");
		panel_altricosti.setLayout(new BoxLayout(panel_altricosti, BoxLayout.PAGE_AXIS));

		MyPanel panel_costo_1 = new MyPanel(panel_altricosti, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_costo_1, 1, 10, "Codice Costo", 2, null);
		// Each extra cost row repeats the same layout with its own number 1 to 5 in every key;
		// checkDati and the TBListener branches rely on those keys.
		txt_vett.put("cencostab_costocod_1", new MyTextField(panel_costo_1, 10, "W010", null));
		btn_vett.put("cencostab_costocod_1", new MyButton(panel_costo_1, 0, 0, null, null, "Lista Centri di Costo", 0));
		lbl_vett.put("cencostab_costocod_1", new MyLabel(panel_costo_1, 1, 40, "", null, Globs.LBL_BORD_1));
		new MyLabel(panel_costo_1, 1, 8, "Valore", 4, null);
		txt_vett.put("cencostab_costoval_1", new MyTextField(panel_costo_1, 10, "-N011.N006", null));
		new MyLabel(panel_costo_1, 1, 10, "Tipo Valore", 4, null);
		cmb_vett.put("cencostab_costotip_1", new MyComboBox(panel_costo_1, 15, GlobsBase.CENCOSTAB_COSTOTIP_ITEMS));

		MyPanel panel_costo_2 = new MyPanel(panel_altricosti, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_costo_2, 1, 10, "Codice Costo", 2, null);
		txt_vett.put("cencostab_costocod_2", new MyTextField(panel_costo_2, 10, "W010", null));
		btn_vett.put("cencostab_costocod_2", new MyButton(panel_costo_2, 0, 0, null, null, "Lista Centri di Costo", 0));
		lbl_vett.put("cencostab_costocod_2", new MyLabel(panel_costo_2, 1, 40, "", null, Globs.LBL_BORD_1));
		new MyLabel(panel_costo_2, 1, 8, "Valore", 4, null);
		txt_vett.put("cencostab_costoval_2", new MyTextField(panel_costo_2, 10, "-N011.N006", null));
		new MyLabel(panel_costo_2, 1, 10, "Tipo Valore", 4, null);
		cmb_vett.put("cencostab_costotip_2", new MyComboBox(panel_costo_2, 15, GlobsBase.CENCOSTAB_COSTOTIP_ITEMS));

		MyPanel panel_costo_3 = new MyPanel(panel_altricosti, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_costo_3, 1, 10, "Codice Costo", 2, null);
		txt_vett.put("cencostab_costocod_3", new MyTextField(panel_costo_3, 10, "W010", null));
		btn_vett.put("cencostab_costocod_3", new MyButton(panel_costo_3, 0, 0, null, null, "Lista Centri di Costo", 0));
		lbl_vett.put("cencostab_costocod_3", new MyLabel(panel_costo_3, 1, 40, "", null, Globs.LBL_BORD_1));
		new MyLabel(panel_costo_3, 1, 8, "Valore", 4, null);
		txt_vett.put("cencostab_costoval_3", new MyTextField(panel_costo_3, 10, "-N011.N006", null));
		new MyLabel(panel_costo_3, 1, 10, "Tipo Valore", 4, null);
		cmb_vett.put("cencostab_costotip_3", new MyComboBox(panel_costo_3, 15, GlobsBase.CENCOSTAB_COSTOTIP_ITEMS));

		MyPanel panel_costo_4 = new MyPanel(panel_altricosti, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_costo_4, 1, 10, "Codice Costo", 2, null);
		txt_vett.put("cencostab_costocod_4", new MyTextField(panel_costo_4, 10, "W010", null));
		btn_vett.put("cencostab_costocod_4", new MyButton(panel_costo_4, 0, 0, null, null, "Lista Centri di Costo", 0));
		lbl_vett.put("cencostab_costocod_4", new MyLabel(panel_costo_4, 1, 40, "", null, Globs.LBL_BORD_1));
		new MyLabel(panel_costo_4, 1, 8, "Valore", 4, null);
		txt_vett.put("cencostab_costoval_4", new MyTextField(panel_costo_4, 10, "-N011.N006", null));
		new MyLabel(panel_costo_4, 1, 10, "Tipo Valore", 4, null);
		cmb_vett.put("cencostab_costotip_4", new MyComboBox(panel_costo_4, 15, GlobsBase.CENCOSTAB_COSTOTIP_ITEMS));

		MyPanel panel_costo_5 = new MyPanel(panel_altricosti, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_costo_5, 1, 10, "Codice Costo", 2, null);
		txt_vett.put("cencostab_costocod_5", new MyTextField(panel_costo_5, 10, "W010", null));
		btn_vett.put("cencostab_costocod_5", new MyButton(panel_costo_5, 0, 0, null, null, "Lista Centri di Costo", 0));
		lbl_vett.put("cencostab_costocod_5", new MyLabel(panel_costo_5, 1, 40, "", null, Globs.LBL_BORD_1));
		new MyLabel(panel_costo_5, 1, 8, "Valore", 4, null);
		txt_vett.put("cencostab_costoval_5", new MyTextField(panel_costo_5, 10, "-N011.N006", null));
		new MyLabel(panel_costo_5, 1, 10, "Tipo Valore", 4, null);
		cmb_vett.put("cencostab_costotip_5", new MyComboBox(panel_costo_5, 15, GlobsBase.CENCOSTAB_COSTOTIP_ITEMS));
		
		// separatore
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 20)));
		
		// ###########################################################
		// GRUPPO NOTE
		// ###########################################################
		MyPanel panel_note = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 5), "Annotazioni");
		// The note area is stored under its own map and saved from cencostab_note.
		txa_vett.put("cencostab_note", new MyTextArea(panel_note, 60, 4, 60, 4, ""));
		txa_vett.get("cencostab_note").setControlloOrtografico(true);


		// setta primo fuoco al startup
		baseform.setFirstKeyFocus(txt_vett.get("cencostab_code"));
	}

	/**
	 * Closes this program and frees its resources; it does nothing while the toolbar's exit button
	 * is disabled.
	 */
	@Override
	public void finalize() {

		if (!baseform.getToolBar().btntb_exit.isEnabled()) return;
		
		System.out.println("Uscita " + gl.applic);
		
		// Closes the hosting dialog when the program runs as a dialog, otherwise removes its tab
		// from the main program container.
		if (context.getTopLevelAncestor() instanceof JDialog)
			((JDialog) context.getTopLevelAncestor()).dispose();
		else
			Main.tabprog.remove(context);
		
		// The table, the toolbar and the connection are released after the view is removed.
		if (gest_table != null) gest_table.finalize();
		baseform.getToolBar().finalize();
		Globs.DB.disconnetti(conn, false);

		// Clearing these references makes later settacampi calls return at once on the null
		// baseform.
		context = null;
		baseform = null;
		gest_table = null;
		
	}
}
