/*
 * Maintenance form for rows of the comlavserv table: a key panel holds the service code, and the
 * body holds a description, status, VAT code, accounting index, five machine codes, an operator
 * qualification, five cost rows and notes. The inherited maps txt_vett, cmb_vett, chk_vett,
 * txa_vett, btn_vett and lbl_vett are keyed by column name and are the shared state. initialize
 * fills them, settacampi loads them from the selected grid row, settaStato enables them, and
 * scriviDB copies them into the record to write. The constructor must open the connection first,
 * then call initialize, then settaeventi, because each step uses what the one before it created.
 * Toolbar clicks go through TBListener, which handles a few buttons itself and passes the rest to
 * the toolbar's esegui.
 */
package program.commesselav;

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

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Cencostab;
import program.db.aziendali.Comlavserv;
import program.db.aziendali.Tabiva;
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

public class cml1000 extends Application {

	private static final long serialVersionUID = 1L;
	/**
	 * Program name passed to ListParams and DatabaseActions, so the list grid and the database
	 * writes are tagged with this form.
	 */
	private String progname = "cml1000";
	/**
	 * Table name used both for the list query parameters and as the target table of scriviDB.
	 */
	private String tablename = "comlavserv";
	/**
	 * Connection to the company database, opened in the constructor and released in finalize;
	 * every lookup, list and write in this class uses it.
	 */
	public Connection conn = null;
	/**
	 * One listener instance shared by the data fields and the code field, so any field losing
	 * focus leads to the same settaText refresh.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Created in initialize, so it stays null until then; settacampi checks for null and returns
	 * early.
	 */
	public Gest_Form baseform = null;
	
	private String esempio() {
		return null;
	}
	
	/**
	 * If the connection cannot be opened, an error box is shown and construction stops, leaving
	 * gl, gc, baseform and every component unset.
	 */
	public cml1000(Gest_Lancio gl, String modo) {
		super();
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.OK_OPTION);
			return;
		}
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		initialize();
		// Runs after initialize, so the components it receives already exist.
		gc.setComponents(this);
		// Needs baseform and the component maps from initialize, so it must come after that call.
		settaeventi();
		// Opens in view mode with settaval true, so the selected grid row, if there is one, is
		// loaded into the fields at once.
		settacampi(Globs.MODE_VIS, true);
    }

	/**
	 * Refreshes the description labels of the eleven lookup fields: the VAT code goes through
	 * Tabiva, and the five machine codes and five cost codes go through Cencostab. Because &&
	 * binds tighter than ||, each test reads comp == null OR (comp is this field AND its text
	 * changed). A null comp therefore refreshes every label whatever its change flag, while a real
	 * component refreshes only its own label, and only after an edit. For example, leaving
	 * macchcod_3 after typing in it runs just the third Cencostab lookup, and leaving it unchanged
	 * runs none.
	 */
	public void settaText(Component comp) {
		if (comp == null || comp.equals(txt_vett.get("comlavserv_codiva")) && txt_vett.get("comlavserv_codiva").isTextChanged()) {
			Tabiva.findrecord_obj(conn, txt_vett.get("comlavserv_codiva"), lbl_vett.get("comlavserv_codiva"), null);
		}
		
		if (comp == null || comp.equals(txt_vett.get("comlavserv_macchcod_1")) && txt_vett.get("comlavserv_macchcod_1").isTextChanged()) {
			Cencostab.findrecord_obj(conn, txt_vett.get("comlavserv_macchcod_1"), lbl_vett.get("comlavserv_macchcod_1"), null);
		}
		
		if (comp == null || comp.equals(txt_vett.get("comlavserv_macchcod_2")) && txt_vett.get("comlavserv_macchcod_2").isTextChanged()) {
			Cencostab.findrecord_obj(conn, txt_vett.get("comlavserv_macchcod_2"), lbl_vett.get("comlavserv_macchcod_2"), null);
		}

		if (comp == null || comp.equals(txt_vett.get("comlavserv_macchcod_3")) && txt_vett.get("comlavserv_macchcod_3").isTextChanged()) {
			Cencostab.findrecord_obj(conn, txt_vett.get("comlavserv_macchcod_3"), lbl_vett.get("comlavserv_macchcod_3"), null);
		}

		if (comp == null || comp.equals(txt_vett.get("comlavserv_macchcod_4")) && txt_vett.get("comlavserv_macchcod_4").isTextChanged()) {
			Cencostab.findrecord_obj(conn, txt_vett.get("comlavserv_macchcod_4"), lbl_vett.get("comlavserv_macchcod_4"), null);
		}

		if (comp == null || comp.equals(txt_vett.get("comlavserv_macchcod_5")) && txt_vett.get("comlavserv_macchcod_5").isTextChanged()) {
			Cencostab.findrecord_obj(conn, txt_vett.get("comlavserv_macchcod_5"), lbl_vett.get("comlavserv_macchcod_5"), null);
		}

		if (comp == null || comp.equals(txt_vett.get("comlavserv_costocod_1")) && txt_vett.get("comlavserv_costocod_1").isTextChanged()) {
			Cencostab.findrecord_obj(conn, txt_vett.get("comlavserv_costocod_1"), lbl_vett.get("comlavserv_costocod_1"), null);
		}
		
		if (comp == null || comp.equals(txt_vett.get("comlavserv_costocod_2")) && txt_vett.get("comlavserv_costocod_2").isTextChanged()) {
			Cencostab.findrecord_obj(conn, txt_vett.get("comlavserv_costocod_2"), lbl_vett.get("comlavserv_costocod_2"), null);
		}
		
		if (comp == null || comp.equals(txt_vett.get("comlavserv_costocod_3")) && txt_vett.get("comlavserv_costocod_3").isTextChanged()) {
			Cencostab.findrecord_obj(conn, txt_vett.get("comlavserv_costocod_3"), lbl_vett.get("comlavserv_costocod_3"), null);
		}
		
		if (comp == null || comp.equals(txt_vett.get("comlavserv_costocod_4")) && txt_vett.get("comlavserv_costocod_4").isTextChanged()) {
			Cencostab.findrecord_obj(conn, txt_vett.get("comlavserv_costocod_4"), lbl_vett.get("comlavserv_costocod_4"), null);
		}
		
		if (comp == null || comp.equals(txt_vett.get("comlavserv_costocod_5")) && txt_vett.get("comlavserv_costocod_5").isTextChanged()) {
			Cencostab.findrecord_obj(conn, txt_vett.get("comlavserv_costocod_5"), lbl_vett.get("comlavserv_costocod_5"), null);
		}
	}
	
	/**
	 * Applies the form's current state flags to every component map. Labels, checks, combos, text
	 * areas and most fields and buttons follow stato_dati. The code field follows stato_keys, so
	 * the key can be editable while the data is locked, or the other way round.
	 */
	public void settaStato() {

		for (Map.Entry<String,MyLabel> entry : lbl_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String,MyTextField> entry : txt_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("comlavserv_code")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else {
				entry.getValue().setEnabled(baseform.stato_dati);
			}
		}
		for (Map.Entry<String,MyCheckBox> entry : chk_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String,MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String,MyTextArea> entry : txa_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String,MyButton> entry : btn_vett.entrySet()) {
			// A button stored under the code key stays enabled whatever the state; every other
			// button follows stato_dati.
			if (entry.getKey().equalsIgnoreCase("comlavserv_code")) {
				entry.getValue().setEnabled(true);
			} else {
				entry.getValue().setEnabled(baseform.stato_dati);
			}
		}		
		// Hands all component maps, including the inherited radio and panel maps that this form
		// leaves unfilled, to the launcher with OPT_NULL.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}
	
	/**
	 * Switches the open mode and, when setOpenMode returns true, fills every field from the
	 * selected grid row, or clears them all when puli is set. When setOpenMode returns false, only
	 * the enabled state is refreshed and the field contents are left as they are.
	 */
	public void settacampi(int openmode, boolean settaval) {

		if (baseform==null) return;

		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret) {
			settaStato();
			return;
		}

		try {
			// With no selection, JTable reports row -1. If the model returns null for the
			// requested row, puli is forced on below, so row is never read while null.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row == null) {
				baseform.puli = true;
			}
			
			for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				if (!baseform.puli) {
					// The row is read by the map key, which is why every component must be stored
					// under its exact column name.
					entry.getValue().setMyText(row.getString(entry.getKey()));
				} else {
					entry.getValue().setText("");
				}
			}
			for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				if (!baseform.puli) {
					// Combos store their selected index as an int column, and an empty form resets
					// them to the first item.
					entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				} else {
					entry.getValue().setSelectedIndex(0);
				}
			}
			for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
				if (!baseform.puli) {
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				} else {
					entry.getValue().setSelected(false);
				}
			}
			for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
				if (!baseform.puli) {
					entry.getValue().setText(row.getString(entry.getKey()));
				} else {
					entry.getValue().setText("");
				}
			}
			// Runs after every field is filled, so every lookup label matches the newly loaded
			// codes rather than the previous record.
			settaText(null);
			settaStato();
		} catch (Exception e) {
			// On any failure the enabled state is still refreshed before the error is reported, so
			// the form is not left with stale enabling.
			settaStato();
			Globs.gest_errore(context, e, true, true);
		}
	}
	
	/**
	 * Checks that a key was entered and then passes it to the toolbar's new-key check; it runs
	 * when Enter is pressed in the code field. A code of only spaces trims to empty, so it shows
	 * the warning, moves focus back to the code field and returns false.
	 */
	public Boolean checkChiavi() {
		
		String msg = "Campo Obbligatorio";
		
		if (txt_vett.get("comlavserv_code").getText().trim().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("comlavserv_code").requestFocusInWindow();
			return false;
		}

		ArrayList<String> val_keys = new ArrayList<String>();
		// The untrimmed text is sent here, while scriviDB trims the code it stores.
		val_keys.add(txt_vett.get("comlavserv_code").getText());
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		
		// Returns true once the key is non-empty, whatever the esegui call above did.
		return true;
	}

	/**
	 * Validates the data fields before a save. The description is tested without trimming, so text
	 * made only of spaces passes.
	 */
	public Boolean checkDati() {
		
		String msg = "Campo Obbligatorio";

		if (txt_vett.get("comlavserv_descript").getText().isEmpty()) {
			Globs.mexbox(context, "Descrizione Centro di Costo", msg, JOptionPane.OK_OPTION);
			baseform.setFocus(txt_vett.get("comlavserv_descript"));
			return false;
		}

		// The accounting index is rejected when it equals Globs.DEF_INT or is above 20. For
		// example, 25 fails, while 20 and any value below it, other than DEF_INT, pass.
		if (txt_vett.get("comlavserv_indicontab").getInt() == Globs.DEF_INT || txt_vett.get("comlavserv_indicontab").getInt() > 20) {
			Globs.mexbox(context, "Attenzione", "Indice di Contabilizzazione Errato", JOptionPane.OK_OPTION);
			baseform.setFocus(txt_vett.get("comlavserv_indicontab"));
			return false;
		}
		
		return true;
	}
	
	/**
	 * Builds a DatabaseActions record from every component and inserts it with Globs.DB_ALL,
	 * returning whatever insert reports. Codes and descriptions are stored as text, combos as
	 * their selected index, the index as an int and cost values as doubles. The current user name
	 * and the current date and time are added as the last-update fields.
	 */
	public Boolean scriviDB() {
		
		boolean ret = false;

		DatabaseActions tab = new DatabaseActions(context, conn, tablename, progname);
		
		// The code is trimmed here and again in the where map, so both hold the same key value.
		tab.values.put("comlavserv_code", txt_vett.get("comlavserv_code").getText().trim());
		tab.values.put("comlavserv_descript", txt_vett.get("comlavserv_descript").getText());
		tab.values.put("comlavserv_status", cmb_vett.get("comlavserv_status").getSelectedIndex());
		tab.values.put("comlavserv_codiva", txt_vett.get("comlavserv_codiva").getText());
		tab.values.put("comlavserv_indicontab", txt_vett.get("comlavserv_indicontab").getInt());
		tab.values.put("comlavserv_macchcod_1", txt_vett.get("comlavserv_macchcod_1").getText());
		tab.values.put("comlavserv_macchcod_2", txt_vett.get("comlavserv_macchcod_2").getText());
		tab.values.put("comlavserv_macchcod_3", txt_vett.get("comlavserv_macchcod_3").getText());
		tab.values.put("comlavserv_macchcod_4", txt_vett.get("comlavserv_macchcod_4").getText());
		tab.values.put("comlavserv_macchcod_5", txt_vett.get("comlavserv_macchcod_5").getText());
		tab.values.put("comlavserv_operqualif", cmb_vett.get("comlavserv_operqualif").getSelectedIndex());
		tab.values.put("comlavserv_costocod_1", txt_vett.get("comlavserv_costocod_1").getText());
		tab.values.put("comlavserv_costoval_1", txt_vett.get("comlavserv_costoval_1").getDouble());
		tab.values.put("comlavserv_costotip_1", cmb_vett.get("comlavserv_costotip_1").getSelectedIndex());		
		tab.values.put("comlavserv_costocod_2", txt_vett.get("comlavserv_costocod_2").getText());
		tab.values.put("comlavserv_costoval_2", txt_vett.get("comlavserv_costoval_2").getDouble());
		tab.values.put("comlavserv_costotip_2", cmb_vett.get("comlavserv_costotip_2").getSelectedIndex());		
		tab.values.put("comlavserv_costocod_3", txt_vett.get("comlavserv_costocod_3").getText());
		tab.values.put("comlavserv_costoval_3", txt_vett.get("comlavserv_costoval_3").getDouble());
		tab.values.put("comlavserv_costotip_3", cmb_vett.get("comlavserv_costotip_3").getSelectedIndex());		
		tab.values.put("comlavserv_costocod_4", txt_vett.get("comlavserv_costocod_4").getText());
		tab.values.put("comlavserv_costoval_4", txt_vett.get("comlavserv_costoval_4").getDouble());
		tab.values.put("comlavserv_costotip_4", cmb_vett.get("comlavserv_costotip_4").getSelectedIndex());		
		tab.values.put("comlavserv_costocod_5", txt_vett.get("comlavserv_costocod_5").getText());
		tab.values.put("comlavserv_costoval_5", txt_vett.get("comlavserv_costoval_5").getDouble());
		tab.values.put("comlavserv_costotip_5", cmb_vett.get("comlavserv_costotip_5").getSelectedIndex());		
		tab.values.put("comlavserv_note", txa_vett.get("comlavserv_note").getText());
		tab.values.put("comlavserv_utlastagg", Globs.UTENTE.getString("utenti_name"));
		tab.values.put("comlavserv_dtlastagg", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
		
		// The record is identified by the trimmed service code.
		tab.where.put("comlavserv_code", txt_vett.get("comlavserv_code").getText().trim());

		ret = tab.insert(Globs.DB_ALL);

		return ret;
	}

	/**
	 * Dispatches toolbar clicks by event source; the branches are tested in order and only the
	 * first match runs.
	 */
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			
			// Opens the maintenance program for whichever lookup field has focus, as a dialog:
			// ges2600 for the VAT code and cos2850 for all ten machine and cost codes. If focus is
			// on any other component, nothing happens.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {			
			
				if (getCompFocus() == txt_vett.get("comlavserv_codiva")) {
					MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("comlavserv_macchcod_1")) {
					MyClassLoader.execPrg(context, "cos2850", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("comlavserv_macchcod_2")) {
					MyClassLoader.execPrg(context, "cos2850", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("comlavserv_macchcod_3")) {
					MyClassLoader.execPrg(context, "cos2850", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("comlavserv_macchcod_4")) {
					MyClassLoader.execPrg(context, "cos2850", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("comlavserv_macchcod_5")) {
					MyClassLoader.execPrg(context, "cos2850", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("comlavserv_costocod_1")) {
					MyClassLoader.execPrg(context, "cos2850", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("comlavserv_costocod_2")) {
					MyClassLoader.execPrg(context, "cos2850", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("comlavserv_costocod_3")) {
					MyClassLoader.execPrg(context, "cos2850", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("comlavserv_costocod_4")) {
					MyClassLoader.execPrg(context, "cos2850", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("comlavserv_costocod_5")) {
					MyClassLoader.execPrg(context, "cos2850", "", Gest_Lancio.VISMODE_DLG);
				}
				
			} else if (event.getSource() == baseform.getToolBar().btntb_checknew_pers) {
				// Fills in 1 as the default accounting index when the custom new-record button is
				// pressed.
				txt_vett.get("comlavserv_indicontab").setText("1");
			} else if (event.getSource() == baseform.getToolBar().btntb_print) {
				// Printing runs lis1000 only while the form is in view mode; in other modes the
				// click does nothing.
				if (baseform.getOpenMode()==Globs.MODE_VIS) MyClassLoader.execPrg(context, "lis1000", "", Gest_Lancio.VISMODE_DLG);
			} else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				// Shows the code list; an empty result or an empty code leaves the grid untouched.
				HashMap<String, String> valoresel = Comlavserv.lista(conn, gl.applic, "Lista Centri di Costo", null);
				if (valoresel.size()==0 || valoresel.get("comlavserv_code").isEmpty()) return;
				// single quotes are doubled so the code stays inside the SQL literal
				gest_table.DB_FILTRO = " @AND comlavserv_code = '"+valoresel.get("comlavserv_code").replace("'", "''")+"'";
				// Reruns the grid query in view mode with the new filter, so the grid shows only
				// the chosen code.
				gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
			} else {
				// Every other button goes to the toolbar's esegui. Only a save sends the current
				// code as the key list, and the other buttons send null.
				ArrayList<String> val_keys = null;
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("comlavserv_code").getText());
				}
				baseform.getToolBar().esegui(cml1000.this, conn, (MyButton) event.getSource(), gest_table, val_keys);
			}
		}
	}

	/**
	 * Wires the lookups and key handling once the components exist. btnrecord_obj links each
	 * lookup button to its field and description label. gest_event ties each lookup field and its
	 * button to the toolbar's progext button, whose handler in TBListener picks the program to
	 * open from the focused field.
	 */
	public void settaeventi() {
		baseform.setDatiFocus(focusListener);
		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("comlavserv_codiva"), txt_vett.get("comlavserv_codiva"), null, null, lbl_vett.get("comlavserv_codiva"));
		
		Cencostab.btnrecord_obj(conn, gl.applic, btn_vett.get("comlavserv_macchcod_1"), txt_vett.get("comlavserv_macchcod_1"), null, null, lbl_vett.get("comlavserv_macchcod_1"));
		Cencostab.btnrecord_obj(conn, gl.applic, btn_vett.get("comlavserv_macchcod_2"), txt_vett.get("comlavserv_macchcod_2"), null, null, lbl_vett.get("comlavserv_macchcod_2"));
		Cencostab.btnrecord_obj(conn, gl.applic, btn_vett.get("comlavserv_macchcod_3"), txt_vett.get("comlavserv_macchcod_3"), null, null, lbl_vett.get("comlavserv_macchcod_3"));
		Cencostab.btnrecord_obj(conn, gl.applic, btn_vett.get("comlavserv_macchcod_4"), txt_vett.get("comlavserv_macchcod_4"), null, null, lbl_vett.get("comlavserv_macchcod_4"));
		Cencostab.btnrecord_obj(conn, gl.applic, btn_vett.get("comlavserv_macchcod_5"), txt_vett.get("comlavserv_macchcod_5"), null, null, lbl_vett.get("comlavserv_macchcod_5"));
		
		Cencostab.btnrecord_obj(conn, gl.applic, btn_vett.get("comlavserv_costocod_1"), txt_vett.get("comlavserv_costocod_1"), null, null, lbl_vett.get("comlavserv_costocod_1"));
		Cencostab.btnrecord_obj(conn, gl.applic, btn_vett.get("comlavserv_costocod_2"), txt_vett.get("comlavserv_costocod_2"), null, null, lbl_vett.get("comlavserv_costocod_2"));
		Cencostab.btnrecord_obj(conn, gl.applic, btn_vett.get("comlavserv_costocod_3"), txt_vett.get("comlavserv_costocod_3"), null, null, lbl_vett.get("comlavserv_costocod_3"));
		Cencostab.btnrecord_obj(conn, gl.applic, btn_vett.get("comlavserv_costocod_4"), txt_vett.get("comlavserv_costocod_4"), null, null, lbl_vett.get("comlavserv_costocod_4"));
		Cencostab.btnrecord_obj(conn, gl.applic, btn_vett.get("comlavserv_costocod_5"), txt_vett.get("comlavserv_costocod_5"), null, null, lbl_vett.get("comlavserv_costocod_5"));
		
        // The code field lives in the key panel, and it gets the shared focus listener here
        // explicitly.
        txt_vett.get("comlavserv_code").addFocusListener(focusListener);
        
		txt_vett.get("comlavserv_code").addKeyListener(new KeyAdapter() {
	        public void keyPressed(KeyEvent e) {
	            // Enter in the code field starts the key check, and with it the toolbar's new-key
	            // check.
	            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
	            	checkChiavi();
	            }
	        }
	        public void keyReleased(KeyEvent e) {            
	        }
	        public void keyTyped(KeyEvent e) {
	        }
	       });
		
		Globs.gest_event(txt_vett.get("comlavserv_codiva"), btn_vett.get("comlavserv_codiva"), baseform.getToolBar().btntb_progext);
		
		Globs.gest_event(txt_vett.get("comlavserv_macchcod_1"), btn_vett.get("comlavserv_macchcod_1"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("comlavserv_macchcod_2"), btn_vett.get("comlavserv_macchcod_2"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("comlavserv_macchcod_3"), btn_vett.get("comlavserv_macchcod_3"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("comlavserv_macchcod_4"), btn_vett.get("comlavserv_macchcod_4"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("comlavserv_macchcod_5"), btn_vett.get("comlavserv_macchcod_5"), baseform.getToolBar().btntb_progext);
		
		Globs.gest_event(txt_vett.get("comlavserv_costocod_1"), btn_vett.get("comlavserv_costocod_1"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("comlavserv_costocod_2"), btn_vett.get("comlavserv_costocod_2"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("comlavserv_costocod_3"), btn_vett.get("comlavserv_costocod_3"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("comlavserv_costocod_4"), btn_vett.get("comlavserv_costocod_4"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("comlavserv_costocod_5"), btn_vett.get("comlavserv_costocod_5"), baseform.getToolBar().btntb_progext);
	}

	/**
	 * Focus handling for the form: gaining focus does nothing, and losing it refreshes the lookup
	 * labels.
	 */
	class MyFocusListener implements FocusListener {

		@Override
		public void focusGained(FocusEvent arg0) {
		}

		@Override
		public void focusLost(FocusEvent arg0) {
			if (arg0.getSource() instanceof MyTextField )  {
				// The field is compared with the component stored under the anacap_dtmac key; on a
				// match, the enabled state is refreshed.
				if ((MyTextField) arg0.getSource() == txt_vett.get("anacap_dtmac")) {
					settaStato();
				}
			}
			// Passes the component that lost focus, so settaText reruns only that field's lookup,
			// and only if its text changed.
			settaText(arg0.getComponent());
		}
		
	}
	
	/**
	 * Builds the list grid, the form and all components, storing each under its column name so
	 * that settacampi, settaStato, settaText and scriviDB can find it by that name.
	 */
	public void initialize() {

		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		// Column widths, headings and source columns line up by position: code 100, description
		// 400, status 60.
		lp.LARGCOLS = new Integer[] {100, 400, 60};
		lp.NAME_COLS = new String[] {"Codice",	"Descrizione", "Status"};
		lp.DB_COLS = new String[] {"comlavserv_code", "comlavserv_descript", "comlavserv_status_desc"};
		// Selects every column plus a status description column built by ConvColumn, which is what
		// the third grid column shows.
		lp.QUERY_COLS = "*, "+ConvColumn.convQueryCol("comlavserv_status", "comlavserv_status_desc");
		lp.GROUPBY = "";
		lp.ORDERBY = " ORDER BY comlavserv_code";
		// The grid must exist before Gest_Form, which receives it together with the toolbar
		// listener.
		gest_table = new Gest_Table(context, conn, gl, lp, true);
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);

		MyPanel	panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 15), null);
			String name = "comlavserv_code";
			new MyLabel(panel_keys1, 1, 22, "Codice Servizio", 0, null);
			// The key field is the only component in the key panel; settaStato controls it through
			// stato_keys.
			txt_vett.put(name, new MyTextField(panel_keys1, 12, "W010", null));
		
		MyPanel	panel_panel1 = new MyPanel(baseform.panel_corpo, null, null);
		panel_panel1.setLayout(new BoxLayout(panel_panel1, BoxLayout.PAGE_AXIS));
			panel_panel1.add(Box.createVerticalStrut(15));
		
		MyPanel	panel_datigen = new MyPanel(panel_panel1, null, "Dati Generali");
		panel_datigen.setLayout(new BoxLayout(panel_datigen, BoxLayout.PAGE_AXIS));
		
			MyPanel	panel_descript = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT, 5, 20), null);
				new MyLabel(panel_descript, 1, 25, "Descrizione", null , null);
				name = "comlavserv_descript";
				txt_vett.put(name, new MyTextField(panel_descript, 60, "W128", null));
			
			MyPanel	panel_status = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
				new MyLabel(panel_status, 1, 25, "Stato del Servizio", 2, null);
				name = "comlavserv_status";
				// The status combo's index is saved as comlavserv_status, and the grid shows its
				// converted description.
				cmb_vett.put(name, new MyComboBox(panel_status, 15, GlobsBase.CENCOSTAB_STATUS_ITEMS));
		
			MyPanel	panel_codiva = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT, 5, 5), null);			
				new MyLabel(panel_codiva, 1, 25, "Codice Iva Predefinito ", null, null);
				name = "comlavserv_codiva";
				txt_vett.put(name, new MyTextField(panel_codiva, 10, "W010", null));
				// The button and the description label share the field's key, so settaText and
				// settaeventi can reach all three through the one name.
				btn_vett.put(name, new MyButton(panel_codiva, 0, 0, null, null, "Lista Codici Iva", 0));
				lbl_vett.put(name, new MyLabel(panel_codiva, 1, 30,  "", null, Globs.LBL_BORD_1));
				new MyLabel(panel_codiva, 1, 20, "Indice di Contabilizzazione", 4, null);
				name = "comlavserv_indicontab";
				// The accounting index checked by checkDati and read with getInt by scriviDB.
				txt_vett.put(name, new MyTextField(panel_codiva, 5, "N002", null));		
		
		panel_panel1.add(Box.createVerticalStrut(15));
		
		MyPanel	panel_macchinari = new MyPanel(panel_panel1,null, "Macchinari Utilizzati");
		panel_macchinari.setLayout(new BoxLayout(panel_macchinari, BoxLayout.PAGE_AXIS));
		
			// Each of the five machine rows repeats the same pattern: a blank spacer label, then
			// the code field, the list button and the description label under one key.
			MyPanel	panel_macchcod_1 = new MyPanel(panel_macchinari, new FlowLayout(FlowLayout.LEFT, 5, 5), null);			
				new MyLabel(panel_macchcod_1, 1, 10, "", null, null);
				name = "comlavserv_macchcod_1";
				txt_vett.put(name, new MyTextField(panel_macchcod_1, 10, "W010", null));
				btn_vett.put(name, new MyButton(panel_macchcod_1, 0, 0, null, null, "Lista Centri di Costo", 0));
				lbl_vett.put(name, new MyLabel(panel_macchcod_1, 1, 50,  "", null, Globs.LBL_BORD_1));
				
			MyPanel	panel_macchcod_2 = new MyPanel(panel_macchinari, new FlowLayout(FlowLayout.LEFT, 5, 5), null);			
				new MyLabel(panel_macchcod_2, 1, 10, "", null, null);
				name = "comlavserv_macchcod_2";
				txt_vett.put(name, new MyTextField(panel_macchcod_2, 10, "W010", null));
				btn_vett.put(name, new MyButton(panel_macchcod_2, 0, 0, null, null, "Lista Centri di Costo", 0));
				lbl_vett.put(name, new MyLabel(panel_macchcod_2, 1, 50,  "", null, Globs.LBL_BORD_1));			
				
			MyPanel	panel_macchcod_3 = new MyPanel(panel_macchinari, new FlowLayout(FlowLayout.LEFT, 5, 5), null);			
				new MyLabel(panel_macchcod_3, 1, 10, "", null, null);
				name = "comlavserv_macchcod_3";
				txt_vett.put(name, new MyTextField(panel_macchcod_3, 10, "W010", null));
				btn_vett.put(name, new MyButton(panel_macchcod_3, 0, 0, null, null, "Lista Centri di Costo", 0));
				lbl_vett.put(name, new MyLabel(panel_macchcod_3, 1, 50,  "", null, Globs.LBL_BORD_1));			
				
			MyPanel	panel_macchcod_4 = new MyPanel(panel_macchinari, new FlowLayout(FlowLayout.LEFT, 5, 5), null);			
				new MyLabel(panel_macchcod_4, 1, 10, "", null, null);
				name = "comlavserv_macchcod_4";
				txt_vett.put(name, new MyTextField(panel_macchcod_4, 10, "W010", null));
				btn_vett.put(name, new MyButton(panel_macchcod_4, 0, 0, null, null, "Lista Centri di Costo", 0));
				lbl_vett.put(name, new MyLabel(panel_macchcod_4, 1, 50,  "", null, Globs.LBL_BORD_1));			
				
			MyPanel	panel_macchcod_5 = new MyPanel(panel_macchinari, new FlowLayout(FlowLayout.LEFT, 5, 5), null);			
				new MyLabel(panel_macchcod_5, 1, 10, "", null, null);
				name = "comlavserv_macchcod_5";
				txt_vett.put(name, new MyTextField(panel_macchcod_5, 10, "W010", null));
				btn_vett.put(name, new MyButton(panel_macchcod_5, 0, 0, null, null, "Lista Centri di Costo", 0));
				lbl_vett.put(name, new MyLabel(panel_macchcod_5, 1, 50,  "", null, Globs.LBL_BORD_1));			

		panel_panel1.add(Box.createRigidArea(new Dimension(0, 10)));
		
		MyPanel	panel_operatori = new MyPanel(panel_panel1,null, "Operatori Utilizzati");
		panel_operatori.setLayout(new BoxLayout(panel_operatori, BoxLayout.PAGE_AXIS));
		
			MyPanel	panel_operqualif = new MyPanel(panel_operatori, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
				new MyLabel(panel_operqualif, 1, 20, "Qualifica Addetto", null, null);
				name = "comlavserv_operqualif";
				// Qualification combo; like the other combos, it is saved as its selected index.
				cmb_vett.put(name, new MyComboBox(panel_operqualif, 20, GlobsBase.CENCOSTAB_QUALIFICA_ITEMS));
				
		panel_panel1.add(Box.createRigidArea(new Dimension(0, 10)));
				
		MyPanel	panel_altricosti = new MyPanel(panel_panel1, null, "Altri Costi");
		panel_altricosti.setLayout(new BoxLayout(panel_altricosti, BoxLayout.PAGE_AXIS));
		
			// Each of the five cost rows has a code with lookup, a value read with getDouble, and
			// a value-type combo saved as its index; the suffix number pairs the three.
			MyPanel	panel_costo_1 = new MyPanel(panel_altricosti, new FlowLayout(FlowLayout.LEFT, 5, 5), null);			
				new MyLabel(panel_costo_1, 1, 10, "Codice Costo", 2, null);
				name = "comlavserv_costocod_1";
				txt_vett.put(name, new MyTextField(panel_costo_1, 10, "W010", null));
				btn_vett.put(name, new MyButton(panel_costo_1, 0, 0, null, null, "Lista Centri di Costo", 0));
				lbl_vett.put(name, new MyLabel(panel_costo_1, 1, 40,  "", null, Globs.LBL_BORD_1));

				new MyLabel(panel_costo_1, 1, 5, "Valore", 4, null);
				name = "comlavserv_costoval_1";
				txt_vett.put(name, new MyTextField(panel_costo_1, 10, "-N011.N006", null));
				new MyLabel(panel_costo_1, 1, 10, "Tipo Valore", 4, null);				
				name = "comlavserv_costotip_1";
				cmb_vett.put(name, new MyComboBox(panel_costo_1, 15, GlobsBase.CENCOSTAB_COSTOTIP_ITEMS));
			
			MyPanel	panel_costo_2 = new MyPanel(panel_altricosti, new FlowLayout(FlowLayout.LEFT, 5, 5), null);			
				new MyLabel(panel_costo_2, 1, 10, "Codice Costo", 2, null);
				name = "comlavserv_costocod_2";
				txt_vett.put(name, new MyTextField(panel_costo_2, 10, "W010", null));
				btn_vett.put(name, new MyButton(panel_costo_2, 0, 0, null, null, "Lista Centri di Costo", 0));
				lbl_vett.put(name, new MyLabel(panel_costo_2, 1, 40,  "", null, Globs.LBL_BORD_1));
				new MyLabel(panel_costo_2, 1, 5, "Valore", 4, null);
				name = "comlavserv_costoval_2";
				txt_vett.put(name, new MyTextField(panel_costo_2, 10, "-N011.N006", null));
				new MyLabel(panel_costo_2, 1, 10, "Tipo Valore", 4, null);				
				name = "comlavserv_costotip_2";
				cmb_vett.put(name, new MyComboBox(panel_costo_2, 15, GlobsBase.CENCOSTAB_COSTOTIP_ITEMS));
				
			MyPanel	panel_costo_3 = new MyPanel(panel_altricosti, new FlowLayout(FlowLayout.LEFT, 5, 5), null);			
				new MyLabel(panel_costo_3, 1, 10, "Codice Costo", 2, null);
				name = "comlavserv_costocod_3";
				txt_vett.put(name, new MyTextField(panel_costo_3, 10, "W010", null));
				btn_vett.put(name, new MyButton(panel_costo_3, 0, 0, null, null, "Lista Centri di Costo", 0));
				lbl_vett.put(name, new MyLabel(panel_costo_3, 1, 40,  "", null, Globs.LBL_BORD_1));
				new MyLabel(panel_costo_3, 1, 5, "Valore", 4, null);
				name = "comlavserv_costoval_3";
				txt_vett.put(name, new MyTextField(panel_costo_3, 10, "-N011.N006", null));
				new MyLabel(panel_costo_3, 1, 10, "Tipo Valore", 4, null);				
				name = "comlavserv_costotip_3";
				cmb_vett.put(name, new MyComboBox(panel_costo_3, 15, GlobsBase.CENCOSTAB_COSTOTIP_ITEMS));

			MyPanel	panel_costo_4 = new MyPanel(panel_altricosti, new FlowLayout(FlowLayout.LEFT, 5, 5), null);			
				new MyLabel(panel_costo_4, 1, 10, "Codice Costo", 2, null);
				name = "comlavserv_costocod_4";
				txt_vett.put(name, new MyTextField(panel_costo_4, 10, "W010", null));
				btn_vett.put(name, new MyButton(panel_costo_4, 0, 0, null, null, "Lista Centri di Costo", 0));
				lbl_vett.put(name, new MyLabel(panel_costo_4, 1, 40,  "", null, Globs.LBL_BORD_1));
				new MyLabel(panel_costo_4, 1, 5, "Valore", 4, null);
				name = "comlavserv_costoval_4";
				txt_vett.put(name, new MyTextField(panel_costo_4, 10, "-N011.N006", null));
				new MyLabel(panel_costo_4, 1, 10, "Tipo Valore", 4, null);				
				name = "comlavserv_costotip_4";
				cmb_vett.put(name, new MyComboBox(panel_costo_4, 15, GlobsBase.CENCOSTAB_COSTOTIP_ITEMS));
				
				MyPanel	panel_costo_5 = new MyPanel(panel_altricosti, new FlowLayout(FlowLayout.LEFT, 5, 5), null);			
				new MyLabel(panel_costo_5, 1, 10, "Codice Costo", 2, null);
				name = "comlavserv_costocod_5";
				txt_vett.put(name, new MyTextField(panel_costo_5, 10, "W010", null));
				btn_vett.put(name, new MyButton(panel_costo_5, 0, 0, null, null, "Lista Centri di Costo", 0));
				lbl_vett.put(name, new MyLabel(panel_costo_5, 1, 40,  "", null, Globs.LBL_BORD_1));
				new MyLabel(panel_costo_5, 1, 5, "Valore", 4, null);
				name = "comlavserv_costoval_5";
				txt_vett.put(name, new MyTextField(panel_costo_5, 10, "-N011.N006", null));
				new MyLabel(panel_costo_5, 1, 10, "Tipo Valore", 4, null);				
				name = "comlavserv_costotip_5";
				cmb_vett.put(name, new MyComboBox(panel_costo_5, 15, GlobsBase.CENCOSTAB_COSTOTIP_ITEMS));
				
		// The notes panel goes straight into the form body, below the panel holding the other
		// sections.
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel	panel_note = new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.CENTER, 5, 5), "Annotazioni");			
			// The notes area is stored in txa_vett, so settacampi, settaStato and scriviDB handle
			// it together with the other text areas.
			txa_vett.put("comlavserv_note", new MyTextArea(panel_note, 60, 4, 60, 4, ""));
			txa_vett.get("comlavserv_note").setControlloOrtografico(true);
		
		// Sets the code field as the first key field to receive focus.
		baseform.setFirstKeyFocus(txt_vett.get("comlavserv_code"));
	}

	/**
	 * Closes the form only while the toolbar's exit button is enabled. When it is disabled, the
	 * window, the connection and the form are all left as they are.
	 */
	public void finalize() {

		if (baseform.getToolBar().btntb_exit.isEnabled()) {
			// The comparison is an exact class match, so a top-level window that is a JDialog
			// subclass takes the else branch and is removed from Main.tabprog.
			if (context.getTopLevelAncestor().getClass()==JDialog.class) {
				((JDialog)  context.getTopLevelAncestor()).dispose();
			} else {
				Main.tabprog.remove(context);
			}
			System.out.println("Uscita "+gl.applic);
			// The connection is released before the form's own finalize runs.
			Globs.DB.disconnetti(conn, false);
			if (baseform!=null) baseform.finalize();
		}
	}	
}
