/*
 * Maintains the records of the causcon table through a Swing form built on the program's
 * Application, Gest_Table and Gest_Form classes. The constructor connects to the company database
 * and then calls initialize, gc.setComponents, settaeventi and settacampi in view mode, in that
 * order, because each later step uses the table, the form and the component maps that initialize
 * creates. When the list selection changes, settacampi copies the selected row into the components
 * by map key, refreshes every description label through settaText and sets enabled flags through
 * settaStato. Toolbar buttons go to TBListener, which handles the external-program, print and
 * search buttons itself and hands every other button to the toolbar's esegui. TYPE_CAUSCON and
 * TYPE_CLIFOR are shared state: the subject combo writes them through setTypeCauscon, and the
 * subject-code lookups read them.
 */
package program.contabilitue0;

import java.awt.Component;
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
import program.db.aziendali.Causcon;
import program.db.aziendali.Clifor;
import program.db.aziendali.Pconti;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabregiva;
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
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * Form for the causcon table. The component maps txt_vett, cmb_vett, chk_vett, txa_vett, btn_vett
 * and lbl_vett come from Application. Each key is tablename plus a suffix, which is also the name
 * of a table column. settacampi, settaStato and scriviDB depend on that match to move values
 * between a row and the components.
 */
public class ges2200 extends Application {
	private static final long serialVersionUID = 1;

	/**
	 * Program name, passed to ListParams for the list and to DatabaseActions when the record is
	 * written.
	 */
	private String progname = "ges2200";
	/**
	 * Prefix of every component key and every column name used below. Changing it renames all keys
	 * at once, so it must match the real column prefix.
	 */
	private String tablename = "causcon";

	/**
	 * Stays null when the connection fails. In that case the constructor returns before building
	 * anything.
	 */
	public Connection conn = null;

	/**
	 * One listener instance is shared by the data fields (through setDatiFocus) and by the code
	 * field. On focus loss it calls settaText for the component that lost focus.
	 */
	private MyFocusListener focusListener = new MyFocusListener();

	/**
	 * Follows the subject combo index: 0 for all, 1 for clients, 2 for suppliers. While it is 0,
	 * the subject-code lookup in settaText and the subject list button are skipped.
	 */
	private Integer TYPE_CAUSCON = 0;// Tutti
	/**
	 * Subject kind passed to the Clifor lookups. Choosing index 0 does not reset it, so it keeps
	 * the last client or supplier choice.
	 */
	private Integer TYPE_CLIFOR = Clifor.TYPE_CLI; // Clienti

	/**
	 * Null until initialize runs. It stays null if the constructor returned early, and settacampi
	 * checks for this.
	 */
	public Gest_Form baseform = null;

	/****************************************************************************************
	 * SetTypeCauscon()
	 ****************************************************************************************/
	private void setTypeCauscon() {
		// Reads the same combo index up to three times. An index above 2 matches no branch and
		// leaves both type fields unchanged.
		if (cmb_vett.get(tablename + "_typesogg").getSelectedIndex() == 0) {// Tutti
			TYPE_CAUSCON = 0;
		} else if (cmb_vett.get(tablename + "_typesogg").getSelectedIndex() == 1) {// Clienti
			TYPE_CAUSCON = 1;
			TYPE_CLIFOR = Clifor.TYPE_CLI;
		} else if (cmb_vett.get(tablename + "_typesogg").getSelectedIndex() == 2) {// Fornitori
			TYPE_CAUSCON = 2;
			TYPE_CLIFOR = Clifor.TYPE_FOR;
		}
		// Only modify mode touches the subject code field and its button. They are disabled first
		// and re-enabled only when a client or supplier type is chosen, so with index 0 nobody can
		// type a subject code. In other modes the state set by settaStato stands.
		if (baseform.getOpenMode() == Globs.MODE_MOD) {
			txt_vett.get(tablename + "_cliforcode").setEnabled(false);
			btn_vett.get(tablename + "_cliforcode").setEnabled(false);
			if (TYPE_CAUSCON != 0) {
				txt_vett.get(tablename + "_cliforcode").setEnabled(true);
				btn_vett.get(tablename + "_cliforcode").setEnabled(true);
			}
		}
	}

	/****************************************************************************************
	 * Costruttore & Inizializzazione
	 ****************************************************************************************/
	public ges2200(Gest_Lancio gl, String args) {
		// Connessione al DB
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// On failure, only the error box is shown. gl, gc and every component stay unset, and the
		// form is never built.
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// gl must be set before initialize, because Gest_Table, Gest_Form and the list buttons
		// read it.
		this.gl = gl;

		// Gest_Color is built here, but setComponents is called only after initialize, so it sees
		// the components that initialize has created.
		gc = new Gest_Color(gl.applic);

		// Builds the list, the form and every component in the maps. settaeventi and settacampi
		// both look up keys that only exist after this call.
		initialize();
		gc.setComponents(this);
		settaeventi();
		// Starts in view mode. With settaval true, settacampi loads the selected row, or blanks
		// the form when there is none.
		settacampi(Globs.MODE_VIS, true);
	}

	/**
	 * Refreshes description labels from the database. A null comp refreshes all of them;
	 * settacampi uses this after loading a row. Otherwise, only the group whose field is comp and
	 * reports isTextChanged is looked up again, so leaving an unchanged field costs no query.
	 */
	@Override
	public void settaText(Component comp) {
		// The document code lookup writes its description into the label stored under the same
		// key.
		if (comp == null || (comp.equals(txt_vett.get(tablename + "_doccode")) && txt_vett.get(tablename + "_doccode").isTextChanged())) {
			Tabdoc.findrecord_obj(conn, txt_vett.get(tablename + "_doccode"), lbl_vett.get(tablename + "_doccode"), null);
		}
		if (comp == null || (comp.equals(txt_vett.get(tablename + "_codregiva")) && txt_vett.get(tablename + "_codregiva").isTextChanged())) {
			Tabregiva.findrecord_obj(conn, txt_vett.get(tablename + "_codregiva"), lbl_vett.get(tablename + "_codregiva"), null);
		}
		// The linked causal is looked up in the causcon table itself, so it may refer to another
		// record of this same form.
		if (comp == null
				|| (comp.equals(txt_vett.get(tablename + "_causcoll")) && txt_vett.get(tablename + "_causcoll").isTextChanged())) {
			Causcon.findrecord_obj(conn, txt_vett.get(tablename + "_causcoll"), lbl_vett.get(tablename + "_causcoll"), null);
		}
		// Skipped when the code is empty or the type is 0. In that case the label is not touched
		// here and keeps whatever text it last had.
		if ((comp == null || (comp.equals(txt_vett.get(tablename + "_cliforcode")) && txt_vett.get(tablename + "_cliforcode").isTextChanged()))
				&& !txt_vett.get(tablename + "_cliforcode").getText().isEmpty() && TYPE_CAUSCON != 0) {
			Clifor.findrecord_obj(conn, TYPE_CLIFOR, txt_vett.get(tablename + "_cliforcode"), lbl_vett.get(tablename + "_cliforcode"), null);
		}

		// Each account is split into three fields, ending in _mm, _cc and _ss. A change to any one
		// of them triggers one lookup that uses all three. The description always goes to the
		// label keyed by _ss. For example, editing contrdare_cc and leaving it refreshes the label
		// under contrdare_ss.
		if (comp == null || (comp.equals(txt_vett.get(tablename + "_contrdare_mm")) && txt_vett.get(tablename + "_contrdare_mm").isTextChanged())
				|| (comp.equals(txt_vett.get(tablename + "_contrdare_cc")) && txt_vett.get(tablename + "_contrdare_cc").isTextChanged())
				|| (comp.equals(txt_vett.get(tablename + "_contrdare_ss")) && txt_vett.get(tablename + "_contrdare_ss").isTextChanged()))
			Pconti.findrecord_obj(conn, null, txt_vett.get(tablename + "_contrdare_mm"), txt_vett.get(tablename + "_contrdare_cc"),
					txt_vett.get(tablename + "_contrdare_ss"), lbl_vett.get(tablename + "_contrdare_ss"), null);
		// Same three-field rule for the Avere counter-account. Each of the groups below follows it
		// with its own keys.
		if (comp == null || (comp.equals(txt_vett.get(tablename + "_contravere_mm")) && txt_vett.get(tablename + "_contravere_mm").isTextChanged())
				|| (comp.equals(txt_vett.get(tablename + "_contravere_cc")) && txt_vett.get(tablename + "_contravere_cc").isTextChanged())
				|| (comp.equals(txt_vett.get(tablename + "_contravere_ss")) && txt_vett.get(tablename + "_contravere_ss").isTextChanged()))
			Pconti.findrecord_obj(conn, null, txt_vett.get(tablename + "_contravere_mm"), txt_vett.get(tablename + "_contravere_cc"),
					txt_vett.get(tablename + "_contravere_ss"), lbl_vett.get(tablename + "_contravere_ss"), null);
		if (comp == null
				|| (comp.equals(txt_vett.get(tablename + "_contrmerci_mm")) && txt_vett.get(tablename + "_contrmerci_mm").isTextChanged()) 
				|| (comp.equals(txt_vett.get(tablename + "_contrmerci_cc")) && txt_vett.get(tablename + "_contrmerci_cc").isTextChanged())
				|| (comp.equals(txt_vett.get(tablename + "_contrmerci_ss")) && txt_vett.get(tablename + "_contrmerci_ss").isTextChanged()))
			Pconti.findrecord_obj(conn, null, txt_vett.get(tablename + "_contrmerci_mm"), txt_vett.get(tablename + "_contrmerci_cc"),
					txt_vett.get(tablename + "_contrmerci_ss"), lbl_vett.get(tablename + "_contrmerci_ss"), null);
		if (comp == null
				|| (comp.equals(txt_vett.get(tablename + "_contriva_mm")) && txt_vett.get(tablename + "_contriva_mm").isTextChanged())
				|| (comp.equals(txt_vett.get(tablename + "_contriva_cc")) && txt_vett.get(tablename + "_contriva_cc").isTextChanged())
				|| (comp.equals(txt_vett.get(tablename + "_contriva_ss")) && txt_vett.get(tablename + "_contriva_ss").isTextChanged()))
			Pconti.findrecord_obj(conn, null, txt_vett.get(tablename + "_contriva_mm"), txt_vett.get(tablename + "_contriva_cc"),
					txt_vett.get(tablename + "_contriva_ss"), lbl_vett.get(tablename + "_contriva_ss"), null);
		if (comp == null
				|| (comp.equals(txt_vett.get(tablename + "_contrnonimp_mm")) && txt_vett.get(tablename + "_contrnonimp_mm").isTextChanged())
				|| (comp.equals(txt_vett.get(tablename + "_contrnonimp_cc")) && txt_vett.get(tablename + "_contrnonimp_cc").isTextChanged())
				|| (comp.equals(txt_vett.get(tablename + "_contrnonimp_ss")) && txt_vett.get(tablename + "_contrnonimp_ss").isTextChanged()))
			Pconti.findrecord_obj(conn, null, txt_vett.get(tablename + "_contrnonimp_mm"), txt_vett.get(tablename + "_contrnonimp_cc"),
					txt_vett.get(tablename + "_contrnonimp_ss"), lbl_vett.get(tablename + "_contrnonimp_ss"), null);
		if (comp == null
				|| (comp.equals(txt_vett.get(tablename + "_contresenti_mm")) && txt_vett.get(tablename + "_contresenti_mm").isTextChanged()) 
				|| (comp.equals(txt_vett.get(tablename + "_contresenti_cc")) && txt_vett.get(tablename + "_contresenti_cc").isTextChanged())
				|| (comp.equals(txt_vett.get(tablename + "_contresenti_ss")) && txt_vett.get(tablename + "_contresenti_ss").isTextChanged()))
			Pconti.findrecord_obj(conn, null, txt_vett.get(tablename + "_contresenti_mm"), txt_vett.get(tablename + "_contresenti_cc"),
					txt_vett.get(tablename + "_contresenti_ss"), lbl_vett.get(tablename + "_contresenti_ss"), null);
		if (comp == null
				|| (comp.equals(txt_vett.get(tablename + "_contresclusi_mm")) && txt_vett.get(tablename + "_contresclusi_mm").isTextChanged()) 
				|| (comp.equals(txt_vett.get(tablename + "_contresclusi_cc")) && txt_vett.get(tablename + "_contresclusi_cc").isTextChanged())
				|| (comp.equals(txt_vett.get(tablename + "_contresclusi_ss")) && txt_vett.get(tablename + "_contresclusi_ss").isTextChanged()))
			Pconti.findrecord_obj(conn, null, txt_vett.get(tablename + "_contresclusi_mm"), txt_vett.get(tablename + "_contresclusi_cc"),
					txt_vett.get(tablename + "_contresclusi_ss"), lbl_vett.get(tablename + "_contresclusi_ss"), null);
		if (comp == null
				|| (comp.equals(txt_vett.get(tablename + "_contrindetr_mm")) && txt_vett.get(tablename + "_contrindetr_mm").isTextChanged()) 
				|| (comp.equals(txt_vett.get(tablename + "_contrindetr_cc")) && txt_vett.get(tablename + "_contrindetr_cc").isTextChanged())
				|| (comp.equals(txt_vett.get(tablename + "_contrindetr_ss")) && txt_vett.get(tablename + "_contrindetr_ss").isTextChanged()))
			Pconti.findrecord_obj(conn, null, txt_vett.get(tablename + "_contrindetr_mm"), txt_vett.get(tablename + "_contrindetr_cc"),
					txt_vett.get(tablename + "_contrindetr_ss"), lbl_vett.get(tablename + "_contrindetr_ss"), null);
		// The two discount groups follow the same pattern. checkDati adds a rule that pairs them.
		if (comp == null
				|| (comp.equals(txt_vett.get(tablename + "_contrdareabb_mm")) && txt_vett.get(tablename + "_contrdareabb_mm").isTextChanged()) 
				|| (comp.equals(txt_vett.get(tablename + "_contrdareabb_cc")) && txt_vett.get(tablename + "_contrdareabb_cc").isTextChanged())
				|| (comp.equals(txt_vett.get(tablename + "_contrdareabb_ss")) && txt_vett.get(tablename + "_contrdareabb_ss").isTextChanged()))
			Pconti.findrecord_obj(conn, null, txt_vett.get(tablename + "_contrdareabb_mm"), txt_vett.get(tablename + "_contrdareabb_cc"),
					txt_vett.get(tablename + "_contrdareabb_ss"), lbl_vett.get(tablename + "_contrdareabb_ss"), null);
		if (comp == null
				|| (comp.equals(txt_vett.get(tablename + "_contravereabb_mm")) && txt_vett.get(tablename + "_contravereabb_mm").isTextChanged()) 
				|| (comp.equals(txt_vett.get(tablename + "_contravereabb_cc")) && txt_vett.get(tablename + "_contravereabb_cc").isTextChanged())
				|| (comp.equals(txt_vett.get(tablename + "_contravereabb_ss")) && txt_vett.get(tablename + "_contravereabb_ss").isTextChanged()))
			Pconti.findrecord_obj(conn, null, txt_vett.get(tablename + "_contravereabb_mm"), txt_vett.get(tablename + "_contravereabb_cc"),
					txt_vett.get(tablename + "_contravereabb_ss"), lbl_vett.get(tablename + "_contravereabb_ss"), null);

	}

	/****************************************************************************************
	 * SettaStato()
	 ****************************************************************************************/
	@Override
	public void settaStato() {

		// Setta enabled i vari tipi di campi
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		// The code field follows stato_keys and every other text field follows stato_dati. This
		// lets the form accept a key while the data is locked, or the reverse.
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase(tablename + "_code"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else
				entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		// Runs after the loops. In modify mode it can switch the subject field and button back off
		// even though stato_dati just enabled them.
		setTypeCauscon();
		// Passes every component map to the launcher with the OPT_NULL option. This happens after
		// all enabled flags are final.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	/****************************************************************************************
	 * SettaCampi: Setta i campi al cambiamento di selezione della tabella
	 ****************************************************************************************/
	@Override
	public void settacampi(int openmode, boolean settaval) {
		// Protects the case where the constructor returned after a failed connection, before
		// initialize set baseform.
		if (baseform == null)
			return;
		// A false result from setOpenMode skips loading the fields. Only the enabled state is
		// refreshed.
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (ret == false) {
			settaStato();
			return;
		}
		try {
			// Reads the row of the current list selection. A null row sets puli, so every
			// component is blanked instead of read.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row == null)
				baseform.puli = true;
			// The component key is also the column name. For example, the field under
			// causcon_descript gets row.getString("causcon_descript").
			for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				if (baseform.puli == false)
					entry.getValue().setText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			}
			// Combos are stored as their index, matching scriviDB, which writes getSelectedIndex.
			// When blanking, they go back to index 0.
			for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				if (baseform.puli == false)
					entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				else
					entry.getValue().setSelectedIndex(0);
			}
			// Check boxes are read as booleans and cleared to false when blanking.
			for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
				if (baseform.puli == false)
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				else
					entry.getValue().setSelected(false);
			}
			for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
				if (baseform.puli == false)
					entry.getValue().setText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			}
			// Labels are not in the loops above. They are refilled here by a full settaText after
			// all fields are set, and only then is the enabled state applied.
			settaText(null);
			settaStato();
		} catch (Exception e) {
			// Enabled state is still applied on failure, so the form is not left half-locked
			// before the error is reported.
			settaStato();
			Globs.gest_errore(context, e, true, true);
		}
	}

	/****************************************************************************************
	 * Metodi di controllo dei dati
	 ****************************************************************************************/ 
	@Override
	public Boolean checkChiavi() {
		// Only the code field is checked. A code made only of spaces counts as empty because of
		// the trim.
		final String msg = "Campo Obbligatorio";
		// Controlli sull'indice
		if (txt_vett.get(tablename + "_code").getText().trim().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get(tablename + "_code").requestFocusInWindow();
			return false;
		}
		// The untrimmed code text is passed as the single key value to the toolbar's checknew
		// action. That action receives this form, the connection and the table.
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get(tablename + "_code").getText());
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		// Returns true whenever the code is not blank. Whatever esegui does with the key is not
		// reflected in this result.
		return true;
	}

	/****************************************************************************************
	 * Metodi di controllo dei dati
	 ****************************************************************************************/ 
	@Override
	public Boolean checkDati() {

		// Each failed check shows a warning, moves focus to the offending component and returns
		// false, so at most one problem is reported per call.
		final String msg = "Campo Obbligatorio";
		// Controlli sui dati obbligatori
		if (txt_vett.get(tablename + "_descript").getText().isEmpty()) {
			// The description test uses the raw text without trim.
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get(tablename + "_descript").requestFocusInWindow();
			return false;
		}
		// A VAT register code is kept only when both document-request combos have an index other
		// than 0.
		if (!txt_vett.get(tablename + "_codregiva").getText().isEmpty()) {
			if (cmb_vett.get(tablename + "_abildoc").getSelectedIndex() == 0) {
				Globs.mexbox(context, "Attenzione", "Abilitare la richiesta data e numero documento", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(cmb_vett.get(tablename + "_abildoc"));
				return false;
			}
			if (cmb_vett.get(tablename + "_abilrifdoc").getSelectedIndex() == 0) {
				Globs.mexbox(context, "Attenzione", "Abilitare la richiesta data e numero documento di riferimento",
						JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(cmb_vett.get(tablename + "_abilrifdoc"));
				return false;
			}
		}
		// Refused when exactly one of the two discount mastro values is 0. For example, Dare 5
		// with Avere 0 fails and Dare 5 with Avere 7 passes. Only the _mm fields are compared, not
		// _cc or _ss.
		if ((!txt_vett.get(tablename + "_contrdareabb_mm").getInt().equals(0)
				&& txt_vett.get(tablename + "_contravereabb_mm").getInt().equals(0))
				|| (txt_vett.get(tablename + "_contrdareabb_mm").getInt().equals(0)
						&& !txt_vett.get(tablename + "_contravereabb_mm").getInt().equals(0))) {
			Globs.mexbox(context, "Attenzione", "Il conto degli abbuoni deve essere specificato sia per il DARE che per l'AVERE!",
					JOptionPane.WARNING_MESSAGE);
			// Focus goes to whichever of the two mastro fields holds 0.
			if (txt_vett.get(tablename + "_contrdareabb_mm").getInt().equals(0))
				baseform.setFocus(txt_vett.get(tablename + "_contrdareabb_mm"));
			else
				baseform.setFocus(txt_vett.get(tablename + "_contravereabb_mm"));
			return false;
		}
		return true;
	}

	/****************************************************************************************
	 * Metodi di scrittura su database Insert or Update
	 ****************************************************************************************/ 
	@Override
	public Boolean scriviDB() {
		// Holds the result of the write and is returned unchanged.
		boolean ret = false;
		// Scrive il record nella tabella delle causali
		DatabaseActions tab = new DatabaseActions(context, conn, tablename, progname);
		// The code is trimmed here and in the where map. The same code therefore gives the same
		// stored key however many spaces surround it.
		tab.values.put(tablename + "_code", txt_vett.get(tablename + "_code").getText().trim());
		tab.values.put(tablename + "_descript", txt_vett.get(tablename + "_descript").getText());
		tab.values.put(tablename + "_doccode", txt_vett.get(tablename + "_doccode").getText());
		tab.values.put(tablename + "_codregiva", txt_vett.get(tablename + "_codregiva").getText());
		tab.values.put(tablename + "_causcoll", txt_vett.get(tablename + "_causcoll").getText());
		// Combo values are stored as indices. settacampi restores them with setSelectedIndex on
		// the same numbers.
		tab.values.put(tablename + "_typesogg", cmb_vett.get(tablename + "_typesogg").getSelectedIndex());
		// Numeric fields go through getInt. Every account is written as three separate integer
		// columns.
		tab.values.put(tablename + "_cliforcode", txt_vett.get(tablename + "_cliforcode").getInt());
		tab.values.put(tablename + "_contrdare_mm", txt_vett.get(tablename + "_contrdare_mm").getInt());
		tab.values.put(tablename + "_contrdare_cc", txt_vett.get(tablename + "_contrdare_cc").getInt());
		tab.values.put(tablename + "_contrdare_ss", txt_vett.get(tablename + "_contrdare_ss").getInt());
		tab.values.put(tablename + "_contravere_mm", txt_vett.get(tablename + "_contravere_mm").getInt());
		tab.values.put(tablename + "_contravere_cc", txt_vett.get(tablename + "_contravere_cc").getInt());
		tab.values.put(tablename + "_contravere_ss", txt_vett.get(tablename + "_contravere_ss").getInt());
		tab.values.put(tablename + "_contrmerci_mm", txt_vett.get(tablename + "_contrmerci_mm").getInt());
		tab.values.put(tablename + "_contrmerci_cc", txt_vett.get(tablename + "_contrmerci_cc").getInt());
		tab.values.put(tablename + "_contrmerci_ss", txt_vett.get(tablename + "_contrmerci_ss").getInt());
		tab.values.put(tablename + "_contriva_mm", txt_vett.get(tablename + "_contriva_mm").getInt());
		tab.values.put(tablename + "_contriva_cc", txt_vett.get(tablename + "_contriva_cc").getInt());
		tab.values.put(tablename + "_contriva_ss", txt_vett.get(tablename + "_contriva_ss").getInt());
		tab.values.put(tablename + "_contrnonimp_mm", txt_vett.get(tablename + "_contrnonimp_mm").getInt());
		tab.values.put(tablename + "_contrnonimp_cc", txt_vett.get(tablename + "_contrnonimp_cc").getInt());
		tab.values.put(tablename + "_contrnonimp_ss", txt_vett.get(tablename + "_contrnonimp_ss").getInt());
		tab.values.put(tablename + "_contresenti_mm", txt_vett.get(tablename + "_contresenti_mm").getInt());
		tab.values.put(tablename + "_contresenti_cc", txt_vett.get(tablename + "_contresenti_cc").getInt());
		tab.values.put(tablename + "_contresenti_ss", txt_vett.get(tablename + "_contresenti_ss").getInt());
		tab.values.put(tablename + "_contresclusi_mm", txt_vett.get(tablename + "_contresclusi_mm").getInt());
		tab.values.put(tablename + "_contresclusi_cc", txt_vett.get(tablename + "_contresclusi_cc").getInt());
		tab.values.put(tablename + "_contresclusi_ss", txt_vett.get(tablename + "_contresclusi_ss").getInt());
		tab.values.put(tablename + "_contrindetr_mm", txt_vett.get(tablename + "_contrindetr_mm").getInt());
		tab.values.put(tablename + "_contrindetr_cc", txt_vett.get(tablename + "_contrindetr_cc").getInt());
		tab.values.put(tablename + "_contrindetr_ss", txt_vett.get(tablename + "_contrindetr_ss").getInt());
		tab.values.put(tablename + "_contrdareabb_mm", txt_vett.get(tablename + "_contrdareabb_mm").getInt());
		tab.values.put(tablename + "_contrdareabb_cc", txt_vett.get(tablename + "_contrdareabb_cc").getInt());
		tab.values.put(tablename + "_contrdareabb_ss", txt_vett.get(tablename + "_contrdareabb_ss").getInt());
		tab.values.put(tablename + "_contravereabb_mm", txt_vett.get(tablename + "_contravereabb_mm").getInt());
		tab.values.put(tablename + "_contravereabb_cc", txt_vett.get(tablename + "_contravereabb_cc").getInt());
		tab.values.put(tablename + "_contravereabb_ss", txt_vett.get(tablename + "_contravereabb_ss").getInt());
		tab.values.put(tablename + "_abildtcomp", cmb_vett.get(tablename + "_abildtcomp").getSelectedIndex());
		tab.values.put(tablename + "_abildoc", cmb_vett.get(tablename + "_abildoc").getSelectedIndex());
		tab.values.put(tablename + "_abilrifdoc", cmb_vett.get(tablename + "_abilrifdoc").getSelectedIndex());
		tab.values.put(tablename + "_abileffett", cmb_vett.get(tablename + "_abileffett").getSelectedIndex());
		tab.values.put(tablename + "_abilcespiti", cmb_vett.get(tablename + "_abilcespiti").getSelectedIndex());
		tab.values.put(tablename + "_abilvaluta", cmb_vett.get(tablename + "_abilvaluta").getSelectedIndex());
		tab.values.put(tablename + "_abilfatsosp", cmb_vett.get(tablename + "_abilfatsosp").getSelectedIndex());
		tab.values.put(tablename + "_abilinsoluti", cmb_vett.get(tablename + "_abilinsoluti").getSelectedIndex());
		tab.values.put(tablename + "_abilprovvig", cmb_vett.get(tablename + "_abilprovvig").getSelectedIndex());
		tab.values.put(tablename + "_abilritacc", cmb_vett.get(tablename + "_abilritacc").getSelectedIndex());
		tab.values.put(tablename + "_abilcentricosto", cmb_vett.get(tablename + "_abilcentricosto").getSelectedIndex());
		tab.values.put(tablename + "_abilintra", cmb_vett.get(tablename + "_abilintra").getSelectedIndex());
		// The note is the only value taken from the text area map.
		tab.values.put(tablename + "_note", txa_vett.get(tablename + "_note").getText());
		// The where map holds only the trimmed code, the same value written in the values map.
		tab.where.put(tablename + "_code", txt_vett.get(tablename + "_code").getText().trim());
		// The write mode comes from Globs.DB_ALL. Its boolean result is the result of scriviDB.
		ret = tab.insert(Globs.DB_ALL);
		return ret;
	}

	/****************************************************************************************
	 * Listener per la Toolbar
	 ****************************************************************************************/
	private class TBListener implements ActionListener {
		/**
		 * Routes toolbar clicks by source button. The external-program, print and search buttons
		 * are handled here, and every other button is handed to esegui.
		 */
		@Override
		public void actionPerformed(ActionEvent event) {
			// Chooses the program to open from the field that currently has focus, and opens it as
			// a dialog. Among the account groups, only the _mm field opens the chart-of-accounts
			// program; focus on _cc or _ss matches no branch.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				// alla pressione del bottone del programma esterno apre il programma correlato
				if (getCompFocus() == txt_vett.get(tablename + "_doccode"))
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get(tablename + "_codregiva"))
					MyClassLoader.execPrg(context, "ges3200", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get(tablename + "_cliforcode")) {
					// The combo index is compared with the Clifor constant plus one, since
					// setTypeCauscon pairs index 1 with TYPE_CLI and index 2 with TYPE_FOR. With
					// index 0 neither program opens.
					if (cmb_vett.get(tablename + "_typesogg").getSelectedIndex() == (Clifor.TYPE_CLI + 1))
						MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
					else if(cmb_vett.get(tablename + "_typesogg").getSelectedIndex() == (Clifor.TYPE_FOR + 1))
						MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get(tablename + "_contrdare_mm"))
					MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get(tablename + "_contravere_mm"))
					MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get(tablename + "_contrmerci_mm"))
					MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get(tablename + "_contriva_mm"))
					MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get(tablename + "_contrnonimp_mm"))
					MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get(tablename + "_contresenti_mm"))
					MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get(tablename + "_contresclusi_mm"))
					MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get(tablename + "_contrindetr_mm"))
					MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get(tablename + "_contrdareabb_mm"))
					MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get(tablename + "_contravereabb_mm"))
					MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);
				// Gives focus back to the field that was active when the dialog was opened.
				getCompFocus().requestFocusInWindow();
			} else if (event.getSource() == baseform.getToolBar().btntb_print) {
				// Printing is offered only in view mode. In other modes the click does nothing.
				if (baseform.getOpenMode() == Globs.MODE_VIS)
					MyClassLoader.execPrg(context, "lis2200", "", Gest_Lancio.VISMODE_DLG);
			} else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				// Opens the causal list. An empty map means nothing was chosen, and an empty code
				// is ignored too.
				HashMap<String, String> valoresel = Causcon.lista(conn, gl.applic, "Lista causali contabili", null);
				if (valoresel.size() != 0) {
					if (!valoresel.get(tablename + "_code").isEmpty()) {
						// Doubling single quotes keeps the chosen code inside its SQL literal. For
						// example, A'B becomes 'A''B'. The filter is then applied by reloading the
						// list in view mode.
						gest_table.DB_FILTRO = " @AND " + tablename + "_code = '"
								+ valoresel.get(tablename + "_code").replace("'", "''") + "'";
						gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
					}
				}
			} else {
				// Gli altri bottoni rimangono invariati oppure hanno un
				// comportamento predefinito del Gest_Form
				ArrayList<String> val_keys = null;
				// Only save sends a key, the untrimmed code text. All other buttons send a null
				// key list.
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get(tablename + "_code").getText());
				}
				// ges2200.this is needed because plain this would be the listener, not the form
				// that esegui works on.
				baseform.getToolBar().esegui(ges2200.this, conn, (MyButton) event.getSource(), gest_table, val_keys);
			}
		}
	}

	/****************************************************************************************
	 * Setta gli eventi sui componenti
	 ****************************************************************************************/
	@Override
	public void settaeventi() {
		// Installs the shared focus listener on the form's data fields, so labels refresh when a
		// field is left.
		baseform.setDatiFocus(focusListener);
		// Each lookup button first moves focus to its field, so the external-program button and
		// the focus-loss refresh act on the right field. It then opens the list and fills both the
		// field and its label from the chosen row.
		btn_vett.get(tablename + "_doccode").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				txt_vett.get(tablename + "_doccode").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista Tabella Documenti", null);
				// An empty map means the list was closed without a choice. An empty code leaves
				// the field as it was.
				if (valoresel.size() != 0)
					if (!valoresel.get("tabdoc_code").isEmpty()) {
						txt_vett.get(tablename + "_doccode").setText(valoresel.get("tabdoc_code"));
						lbl_vett.get(tablename + "_doccode").setText(valoresel.get("tabdoc_descript"));
					}
			}
		});
		// Same pattern for the VAT register, using the tabregiva_code and tabregiva_descript
		// values of the chosen row.
		btn_vett.get(tablename + "_codregiva").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				txt_vett.get(tablename + "_codregiva").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabregiva.lista(conn, gl.applic, "Lista Tabella Registri Iva", null);
				if (valoresel.size() != 0)
					if (!valoresel.get("tabregiva_code").isEmpty()) {
						txt_vett.get(tablename + "_codregiva").setText(valoresel.get("tabregiva_code"));
						lbl_vett.get(tablename + "_codregiva").setText(valoresel.get("tabregiva_descript"));
					}
			}
		});
		// The linked causal list reads the same causcon columns as this form, so the keys use
		// tablename.
		btn_vett.get(tablename + "_causcoll").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				txt_vett.get(tablename + "_causcoll").requestFocusInWindow();
				HashMap<String, String> valoresel = Causcon.lista(conn, gl.applic, "Lista Causali Contabili", null);
				if (valoresel.size() != 0)
					if (!valoresel.get(tablename + "_code").isEmpty()) {
						txt_vett.get(tablename + "_causcoll").setText(valoresel.get(tablename + "_code"));
						lbl_vett.get(tablename + "_causcoll").setText(valoresel.get(tablename + "_descript"));
					}
			}
		});
		// The subject list is opened only when a type is chosen, and TYPE_CLIFOR selects clients
		// or suppliers.
		btn_vett.get(tablename + "_cliforcode").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				txt_vett.get(tablename + "_cliforcode").requestFocusInWindow();
				if (TYPE_CAUSCON != 0) {
					HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista Soggetti", TYPE_CLIFOR, null);
					// Unlike the other lookups, there is no check for an empty clifor_code. Any
					// non-empty result map is copied straight in.
					if (valoresel.size() != 0) {
						txt_vett.get(tablename + "_cliforcode").setText(valoresel.get("clifor_code"));
						lbl_vett.get(tablename + "_cliforcode").setText(valoresel.get("clifor_ragsoc"));
					}
				}
			}
		});
		// One listener serves all ten account buttons. It picks the column triple that belongs to
		// the clicked button, and an unknown source leaves all three names null and does nothing.
		ActionListener conti = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String col_mm = null;
				String col_cc = null;
				String col_ss = null;
				if (e.getSource() == btn_vett.get(tablename + "_contrdare_ss")) {
					col_mm = tablename + "_contrdare_mm";
					col_cc = tablename + "_contrdare_cc";
					col_ss = tablename + "_contrdare_ss";
				} else if (e.getSource() == btn_vett.get(tablename + "_contravere_ss")) {
					col_mm = tablename + "_contravere_mm";
					col_cc = tablename + "_contravere_cc";
					col_ss = tablename + "_contravere_ss";
				} else if (e.getSource() == btn_vett.get(tablename + "_contrmerci_ss")) {
					col_mm = tablename + "_contrmerci_mm";
					col_cc = tablename + "_contrmerci_cc";
					col_ss = tablename + "_contrmerci_ss";
				} else if (e.getSource() == btn_vett.get(tablename + "_contriva_ss")) {
					col_mm = tablename + "_contriva_mm";
					col_cc = tablename + "_contriva_cc";
					col_ss = tablename + "_contriva_ss";
				} else if (e.getSource() == btn_vett.get(tablename + "_contrnonimp_ss")) {
					col_mm = tablename + "_contrnonimp_mm";
					col_cc = tablename + "_contrnonimp_cc";
					col_ss = tablename + "_contrnonimp_ss";
				} else if (e.getSource() == btn_vett.get(tablename + "_contresenti_ss")) {
					col_mm = tablename + "_contresenti_mm";
					col_cc = tablename + "_contresenti_cc";
					col_ss = tablename + "_contresenti_ss";
				} else if (e.getSource() == btn_vett.get(tablename + "_contresclusi_ss")) {
					col_mm = tablename + "_contresclusi_mm";
					col_cc = tablename + "_contresclusi_cc";
					col_ss = tablename + "_contresclusi_ss";
				} else if (e.getSource() == btn_vett.get(tablename + "_contrindetr_ss")) {
					col_mm = tablename + "_contrindetr_mm";
					col_cc = tablename + "_contrindetr_cc";
					col_ss = tablename + "_contrindetr_ss";
				} else if (e.getSource() == btn_vett.get(tablename + "_contrdareabb_ss")) {
					col_mm = tablename + "_contrdareabb_mm";
					col_cc = tablename + "_contrdareabb_cc";
					col_ss = tablename + "_contrdareabb_ss";
				} else if (e.getSource() == btn_vett.get(tablename + "_contravereabb_ss")) {
					col_mm = tablename + "_contravereabb_mm";
					col_cc = tablename + "_contravereabb_cc";
					col_ss = tablename + "_contravereabb_ss";
				}
				// The three names are set together in each branch, so this check only fails for a
				// button that matches no branch.
				if (col_mm != null && col_cc != null && col_ss != null) {
					txt_vett.get(col_mm).requestFocusInWindow();
					// The chart-of-accounts list excludes rows whose pconti_sottoconto equals
					// Globs.DEF_INT.
					ListParams lp = new ListParams("pconti");
					lp.WHERE += " @AND " + "pconti_sottoconto" + " <> " + Globs.DEF_INT;
					HashMap<String, String> valoresel = Pconti.lista(conn, gl.applic, "Lista Piano dei Conti", lp);
					// The chosen mastro, conto and sottoconto are spread over the three fields of
					// the group. Then settaText is called for each field, so the label keyed by
					// _ss is refreshed if a field reports a change.
					if (valoresel.size() != 0) {
						txt_vett.get(col_mm).setMyText(valoresel.get("pconti_mastro"));
						txt_vett.get(col_cc).setMyText(valoresel.get("pconti_conto"));
						txt_vett.get(col_ss).setMyText(valoresel.get("pconti_sottoconto"));
						settaText(txt_vett.get(col_mm));
						settaText(txt_vett.get(col_cc));
						settaText(txt_vett.get(col_ss));
					}
				}
			}
		};
		// The same listener instance is attached to each account button. Its branch choice depends
		// only on the event source.
		btn_vett.get(tablename + "_contrdare_ss").addActionListener(conti);
		btn_vett.get(tablename + "_contravere_ss").addActionListener(conti);
		btn_vett.get(tablename + "_contrmerci_ss").addActionListener(conti);
		btn_vett.get(tablename + "_contriva_ss").addActionListener(conti);
		btn_vett.get(tablename + "_contrnonimp_ss").addActionListener(conti);
		btn_vett.get(tablename + "_contresenti_ss").addActionListener(conti);
		btn_vett.get(tablename + "_contresclusi_ss").addActionListener(conti);
		btn_vett.get(tablename + "_contrindetr_ss").addActionListener(conti);
		btn_vett.get(tablename + "_contrdareabb_ss").addActionListener(conti);
		btn_vett.get(tablename + "_contravereabb_ss").addActionListener(conti);
		// Changing the subject type in modify mode clears the subject code and its description,
		// since a code of the old kind no longer applies. The new type is then applied.
		cmb_vett.get(tablename + "_typesogg").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (baseform.getOpenMode() == Globs.MODE_MOD) {
					txt_vett.get(tablename + "_cliforcode").setText("");
					lbl_vett.get(tablename + "_cliforcode").setText("");
				}
				setTypeCauscon();
			}
		});
		// The key field gets the shared focus listener so it behaves like the data fields when it
		// loses focus.
		txt_vett.get(tablename + "_code").addFocusListener(focusListener);
		txt_vett.get(tablename + "_code").addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Enter in the code field runs the key check, the same check that hands the code
				// to the checknew action.
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					checkChiavi();
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyTyped(KeyEvent e) {
			}
		});
		// Abbina un bottone di un MyTextField a un eventuale bottone estrerno per aprire un programma collegato
		Globs.gest_event(txt_vett.get(tablename + "_doccode"), btn_vett.get(tablename + "_doccode"), baseform.getToolBar().btntb_progext);
		// Pairs each field with its own lookup button and the toolbar's external-program button.
		// For accounts the _mm field is paired with the _ss button, matching the _mm checks in
		// TBListener.
		Globs.gest_event(txt_vett.get(tablename + "_codregiva"), btn_vett.get(tablename + "_codregiva"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get(tablename + "_causcoll"), btn_vett.get(tablename + "_causcoll"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get(tablename + "_cliforcode"), btn_vett.get(tablename + "_cliforcode"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get(tablename + "_contrdare_mm"), btn_vett.get(tablename + "_contrdare_ss"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get(tablename + "_contravere_mm"), btn_vett.get(tablename + "_contravere_ss"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get(tablename + "_contrmerci_mm"), btn_vett.get(tablename + "_contrmerci_ss"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get(tablename + "_contriva_mm"), btn_vett.get(tablename + "_contriva_ss"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get(tablename + "_contrnonimp_mm"), btn_vett.get(tablename + "_contrnonimp_ss"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get(tablename + "_contresenti_mm"), btn_vett.get(tablename + "_contresenti_ss"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get(tablename + "_contresclusi_mm"), btn_vett.get(tablename + "_contresclusi_ss"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get(tablename + "_contrindetr_mm"), btn_vett.get(tablename + "_contrindetr_ss"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get(tablename + "_contrdareabb_mm"), btn_vett.get(tablename + "_contrdareabb_ss"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get(tablename + "_contravereabb_mm"), btn_vett.get(tablename + "_contravereabb_ss"),
				baseform.getToolBar().btntb_progext);
	}

	/**
	 * Forwards every focus loss to settaText. Only a field whose text changed causes a database
	 * lookup.
	 */
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent e) {
		}

		@Override
		public void focusLost(FocusEvent e) {
			// The component that lost focus selects which label group settaText refreshes.
			settaText(e.getComponent());
		}
	}

	/****************************************************************************************
	 * Inizializza il Layout Grafico del programma
	 ****************************************************************************************/
	@Override
	public void initialize() {
		// Describes the list grid. The widths, names and columns arrays go together index by
		// index, so all three must keep six entries in the same order.
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		lp.LARGCOLS = new Integer[] { 100, 300, 100, 300, 120, 300 };
		lp.NAME_COLS = new String[] { "Codice", "Descrizione Causale", "Documento", "Descrizione Documento", "Registro Iva",
				"Descrizione Registro Iva" };
		lp.DB_COLS = new String[] { tablename + "_code", tablename + "_descript", tablename + "_doccode", "tabdoc_descript",
				tablename + "_codregiva", "tabregiva_descript" };
		// Left joins keep causals that have no document or VAT register. Their description columns
		// come back empty.
		lp.JOIN = " LEFT JOIN tabdoc ON " + tablename + "_doccode = tabdoc_code"
				+ " LEFT JOIN tabregiva ON " + tablename + "_codregiva = tabregiva_code";
		lp.ORDERBY = " ORDER BY " + tablename + "_code";
		// All columns are fetched, which lets settacampi find every component key in the selected
		// row.
		lp.QUERY_COLS = "*";
		lp.GROUPBY = "";
		lp.ORDERBY = " ORDER BY " + tablename + "_code";
		// The table is created before the form because Gest_Form takes it as an argument.
		gest_table = new Gest_Table(context, conn, gl, lp, true);

		// The form receives TBListener, so all toolbar clicks reach the routing above.
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);

		// FlowLayout alignment 1 is FlowLayout.CENTER.
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(1, 5, 15), null);
		new MyLabel(panel_keys1, 1, 15, "Codice Causale", 4, null);
		// The code field is the only one under stato_keys in settaStato and the only value in the
		// where map when the record is written.
		txt_vett.put(tablename + "_code", new MyTextField(panel_keys1, 15, "W010", null));

		// Crea il tabbedpane
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, "Center", 1, false, false, false);
		// Aggiunge i tabs al tabbedpane
		baseform.creapaneltabs(0, null, "Abilitazione Richieste");
		// Tab indices 0 and 1 are the same indices used below with panel_tabs.get to fill each
		// tab.
		baseform.creapaneltabs(1, null, "Contropartite Contabili");

		// Adds vertical space above the general data panel.
		baseform.panel_corpo.add(Box.createVerticalStrut(10));

		// The panels of the body are stacked top to bottom by the page-axis BoxLayout.
		MyPanel panel_datigen = new MyPanel(baseform.panel_corpo, null, "Dati Generali");
		panel_datigen.setLayout(new BoxLayout(panel_datigen, BoxLayout.PAGE_AXIS));
		
		MyPanel panel_descript = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_descript, 1, 22, "Descrizione", null, null);
		// The description is the only field that checkDati requires in every case.
		txt_vett.put(tablename + "_descript", new MyTextField(panel_descript, 60, "W080", null));
		txt_vett.get(tablename + "_descript").setControlloOrtografico(true);
		
		MyPanel panel_doccode = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_doccode, 1, 22, "Codice Documento", null, null);
		txt_vett.put(tablename + "_doccode", new MyTextField(panel_doccode, 12, "W010", null));
		// Button and label share the field's key, so settaText and the lookup listener find them
		// by the same name.
		btn_vett.put(tablename + "_doccode", new MyButton(panel_doccode, 0, 0, null, null, "Lista Tabella Documenti", 0));
		lbl_vett.put(tablename + "_doccode", new MyLabel(panel_doccode, 1, 40, "", null, Globs.LBL_BORD_1));

		MyPanel panel_codregiva = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_codregiva, 1, 22, "Codice Registro Iva", null, null);
		txt_vett.put(tablename + "_codregiva", new MyTextField(panel_codregiva, 12, "W010", null));
		btn_vett.put(tablename + "_codregiva", new MyButton(panel_codregiva, 0, 0, null, null, "Lista Tabella Registri Iva", 0));
		lbl_vett.put(tablename + "_codregiva", new MyLabel(panel_codregiva, 1, 40, "", null, Globs.LBL_BORD_1));

		MyPanel panel_causcoll = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_causcoll, 1, 22, "Causale Collegata", null, null);
		txt_vett.put(tablename + "_causcoll", new MyTextField(panel_causcoll, 12, "W010", null));
		btn_vett.put(tablename + "_causcoll", new MyButton(panel_causcoll, 0, 0, null, null, "Lista causali", 0));
		lbl_vett.put(tablename + "_causcoll", new MyLabel(panel_causcoll, 1, 40, "", null, Globs.LBL_BORD_1));

		// The row for the linked subject: a type combo, a numeric code, a list button and a
		// description label.
		MyPanel panel_soggetto = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		new MyLabel(panel_soggetto, 1, 22, "Soggetto Collegato", null, null);
		// The order of these items defines the indices that setTypeCauscon and TBListener
		// interpret: 0 for all, 1 for clients, 2 for suppliers.
		cmb_vett.put(tablename + "_typesogg", new MyComboBox(panel_soggetto, 15, GlobsBase.CAUSCON_TYPESOGG_ITEMS));
		// Numeric code field, read with getInt when the record is written.
		txt_vett.put(tablename + "_cliforcode", new MyTextField(panel_soggetto, 6, "N007", null));
		btn_vett.put(tablename + "_cliforcode", new MyButton(panel_soggetto, 0, 0, null, null, "Lista Soggetti", 0));
		lbl_vett.put(tablename + "_cliforcode", new MyLabel(panel_soggetto, 1, 35, "", null, Globs.LBL_BORD_1));

		// ------------ Tab Abilitazione Richieste
		// ----------------------------------------------------------------------------
		MyPanel panel_abilitazioni = new MyPanel(baseform.panel_tabs.get(0), null, "Abilitazione Richieste");
		// Each request-enabling row holds two labelled combos. Their indices are stored as they
		// are by scriviDB.
		panel_abilitazioni.setLayout(new BoxLayout(panel_abilitazioni, BoxLayout.PAGE_AXIS));
		MyPanel panel_abil_1 = new MyPanel(panel_abilitazioni, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_abil_1, 1, 22, "Data e numero documento", null, null);
		// checkDati reads this combo, along with the reference-document one, whenever a VAT
		// register code is set.
		cmb_vett.put(tablename + "_abildoc", new MyComboBox(panel_abil_1, 25, GlobsBase.CAUSCON_ABILGENOBBLIG_ITEMS));
		new MyLabel(panel_abil_1, 1, 20, "Data di competenza", 4, null);
		cmb_vett.put(tablename + "_abildtcomp", new MyComboBox(panel_abil_1, 30, GlobsBase.CAUSCON_ABILGENOBBLIG_ITEMS));

		MyPanel panel_abil_2 = new MyPanel(panel_abilitazioni, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_abil_2, 1, 22, "Documento di riferimento", null, null);
		cmb_vett.put(tablename + "_abilrifdoc", new MyComboBox(panel_abil_2, 25, GlobsBase.CAUSCON_ABILGENOBBLIG_ITEMS));
		new MyLabel(panel_abil_2, 1, 20, "Ritenute d'Acconto", 4, null);
		cmb_vett.put(tablename + "_abilritacc", new MyComboBox(panel_abil_2, 30, GlobsBase.CAUSCON_ABILRITACC_ITEMS));

		MyPanel panel_abil_3 = new MyPanel(panel_abilitazioni, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_abil_3, 1, 22, "Scadenziario Effetti", 2, null);
		cmb_vett.put(tablename + "_abileffett", new MyComboBox(panel_abil_3, 25, GlobsBase.CAUSCON_ABILEFFETT_ITEMS));
		new MyLabel(panel_abil_3, 1, 20, "Rilevazione insoluti", 4, null);
		cmb_vett.put(tablename + "_abilinsoluti", new MyComboBox(panel_abil_3, 30, GlobsBase.CAUSCON_ABILGEN_ITEMS));

		MyPanel panel_abil_4 = new MyPanel(panel_abilitazioni, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_abil_4, 1, 22, "Operazioni Intracomunitarie", null, null);
		cmb_vett.put(tablename + "_abilintra", new MyComboBox(panel_abil_4, 25, GlobsBase.CAUSCON_ABILGEN_ITEMS));
		new MyLabel(panel_abil_4, 1, 20, "Fatture in Sospeso", 4, null);
		cmb_vett.put(tablename + "_abilfatsosp", new MyComboBox(panel_abil_4, 30, GlobsBase.CAUSCON_ABILFATSOSP_ITEMS));

		MyPanel panel_abil_5 = new MyPanel(panel_abilitazioni, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_abil_5, 1, 22, "Cespiti Ammortizzabili", null, null);
		cmb_vett.put(tablename + "_abilcespiti", new MyComboBox(panel_abil_5, 25, GlobsBase.CAUSCON_ABILGENOBBLIG_ITEMS));
		new MyLabel(panel_abil_5, 1, 20, "Provvigioni Agenti", 4, null);
		cmb_vett.put(tablename + "_abilprovvig", new MyComboBox(panel_abil_5, 30, GlobsBase.CAUSCON_ABILPROVVIG_ITEMS));

		MyPanel panel_abil_6 = new MyPanel(panel_abilitazioni, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_abil_6, 1, 22, "Centri di Costo", null, null);
		cmb_vett.put(tablename + "_abilcentricosto", new MyComboBox(panel_abil_6, 25, GlobsBase.CAUSCON_ABILGENOBBLIG_ITEMS));
		new MyLabel(panel_abil_6, 1, 20, "Valuta Estera", 4, null);
		cmb_vett.put(tablename + "_abilvaluta", new MyComboBox(panel_abil_6, 30, GlobsBase.CAUSCON_ABILGENOBBLIG_ITEMS));

		// Riga vuota in fondo al pannello
		new MyPanel(panel_abilitazioni, new FlowLayout(FlowLayout.LEFT, 5, 5), null);

		// ----- MyPanel panel_contropartite
		// ---------------------------------------------------------------------
		MyPanel panel_contropartite = new MyPanel(baseform.panel_tabs.get(1), null, "Contropartite Contabili");
		// Ten account rows, each with mastro, conto and sottoconto fields, a list button and a
		// label.
		panel_contropartite.setLayout(new BoxLayout(panel_contropartite, BoxLayout.PAGE_AXIS));

		// The button and label of each row are keyed by the _ss field. This is why settaText and
		// the shared listener look them up with the _ss suffix.
		MyPanel panel_contrdare = new MyPanel(panel_contropartite, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_contrdare, 1, 22, "Contropartita Dare", null, null);
		txt_vett.put(tablename + "_contrdare_mm", new MyTextField(panel_contrdare, 3, "N002", null));
		txt_vett.put(tablename + "_contrdare_cc", new MyTextField(panel_contrdare, 3, "N002", null));
		txt_vett.put(tablename + "_contrdare_ss", new MyTextField(panel_contrdare, 5, "N005", null));
		btn_vett.put(tablename + "_contrdare_ss", new MyButton(panel_contrdare, 0, 0, null, null, "Lista piano dei conti", 0));
		lbl_vett.put(tablename + "_contrdare_ss", new MyLabel(panel_contrdare, 1, 40, "", null, Globs.LBL_BORD_1));

		MyPanel panel_contravere = new MyPanel(panel_contropartite, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_contravere, 1, 22, "Contropartita Avere", null, null);
		txt_vett.put(tablename + "_contravere_mm", new MyTextField(panel_contravere, 3, "N002", null));
		txt_vett.put(tablename + "_contravere_cc", new MyTextField(panel_contravere, 3, "N002", null));
		txt_vett.put(tablename + "_contravere_ss", new MyTextField(panel_contravere, 5, "N005", null));
		btn_vett.put(tablename + "_contravere_ss", new MyButton(panel_contravere, 0, 0, null, null, "Lista piano dei conti", 0));
		lbl_vett.put(tablename + "_contravere_ss", new MyLabel(panel_contravere, 1, 40, "", null, Globs.LBL_BORD_1));

		MyPanel panel_contrmerci = new MyPanel(panel_contropartite, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_contrmerci, 1, 22, "Merci/Servizi", null, null);
		txt_vett.put(tablename + "_contrmerci_mm", new MyTextField(panel_contrmerci, 3, "N002", null));
		txt_vett.put(tablename + "_contrmerci_cc", new MyTextField(panel_contrmerci, 3, "N002", null));
		txt_vett.put(tablename + "_contrmerci_ss", new MyTextField(panel_contrmerci, 5, "N005", null));
		btn_vett.put(tablename + "_contrmerci_ss", new MyButton(panel_contrmerci, 0, 0, null, null, "Lista piano dei conti", 0));
		lbl_vett.put(tablename + "_contrmerci_ss", new MyLabel(panel_contrmerci, 1, 40, "", null, Globs.LBL_BORD_1));

		MyPanel panel_contriva = new MyPanel(panel_contropartite, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_contriva, 1, 22, "Conti Iva", null, null);
		txt_vett.put(tablename + "_contriva_mm", new MyTextField(panel_contriva, 3, "N002", null));
		txt_vett.put(tablename + "_contriva_cc", new MyTextField(panel_contriva, 3, "N002", null));
		txt_vett.put(tablename + "_contriva_ss", new MyTextField(panel_contriva, 5, "N005", null));
		btn_vett.put(tablename + "_contriva_ss", new MyButton(panel_contriva, 0, 0, null, null, "Lista piano dei conti", 0));
		lbl_vett.put(tablename + "_contriva_ss", new MyLabel(panel_contriva, 1, 40, "", null, Globs.LBL_BORD_1));

		MyPanel panel_contrnonimp = new MyPanel(panel_contropartite, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_contrnonimp, 1, 22, "Conti Non Imponibili", null, null);
		txt_vett.put(tablename + "_contrnonimp_mm", new MyTextField(panel_contrnonimp, 3, "N002", null));
		txt_vett.put(tablename + "_contrnonimp_cc", new MyTextField(panel_contrnonimp, 3, "N002", null));
		txt_vett.put(tablename + "_contrnonimp_ss", new MyTextField(panel_contrnonimp, 5, "N005", null));
		btn_vett.put(tablename + "_contrnonimp_ss", new MyButton(panel_contrnonimp, 0, 0, null, null, "Lista piano dei conti", 0));
		lbl_vett.put(tablename + "_contrnonimp_ss", new MyLabel(panel_contrnonimp, 1, 40, "", null, Globs.LBL_BORD_1));

		MyPanel panel_contresenti = new MyPanel(panel_contropartite, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_contresenti, 1, 22, "Conti Esenti", null, null);
		txt_vett.put(tablename + "_contresenti_mm", new MyTextField(panel_contresenti, 3, "N002", null));
		txt_vett.put(tablename + "_contresenti_cc", new MyTextField(panel_contresenti, 3, "N002", null));
		txt_vett.put(tablename + "_contresenti_ss", new MyTextField(panel_contresenti, 5, "N005", null));
		btn_vett.put(tablename + "_contresenti_ss", new MyButton(panel_contresenti, 0, 0, null, null, "Lista piano dei conti", 0));
		lbl_vett.put(tablename + "_contresenti_ss", new MyLabel(panel_contresenti, 1, 40, "", null, Globs.LBL_BORD_1));

		MyPanel panel_contresclusi = new MyPanel(panel_contropartite, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_contresclusi, 1, 22, "Conti Esclusi", null, null);
		txt_vett.put(tablename + "_contresclusi_mm", new MyTextField(panel_contresclusi, 3, "N002", null));
		txt_vett.put(tablename + "_contresclusi_cc", new MyTextField(panel_contresclusi, 3, "N002", null));
		txt_vett.put(tablename + "_contresclusi_ss", new MyTextField(panel_contresclusi, 5, "N005", null));
		btn_vett.put(tablename + "_contresclusi_ss", new MyButton(panel_contresclusi, 0, 0, null, null, "Lista piano dei conti", 0));
		lbl_vett.put(tablename + "_contresclusi_ss", new MyLabel(panel_contresclusi, 1, 40, "", null, Globs.LBL_BORD_1));

		MyPanel panel_contrindetr = new MyPanel(panel_contropartite, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_contrindetr, 1, 22, "Conti indetraibili", null, null);
		txt_vett.put(tablename + "_contrindetr_mm", new MyTextField(panel_contrindetr, 3, "N002", null));
		txt_vett.put(tablename + "_contrindetr_cc", new MyTextField(panel_contrindetr, 3, "N002", null));
		txt_vett.put(tablename + "_contrindetr_ss", new MyTextField(panel_contrindetr, 5, "N005", null));
		btn_vett.put(tablename + "_contrindetr_ss", new MyButton(panel_contrindetr, 0, 0, null, null, "Lista piano dei conti", 0));
		lbl_vett.put(tablename + "_contrindetr_ss", new MyLabel(panel_contrindetr, 1, 40, "", null, Globs.LBL_BORD_1));

		// The two discount rows are the pair that checkDati requires to be filled together.
		MyPanel panel_contrdareabb = new MyPanel(panel_contropartite, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_contrdareabb, 1, 22, "Abbuoni Dare (Passivi)", null, null);
		txt_vett.put(tablename + "_contrdareabb_mm", new MyTextField(panel_contrdareabb, 3, "N002", null));
		txt_vett.put(tablename + "_contrdareabb_cc", new MyTextField(panel_contrdareabb, 3, "N002", null));
		txt_vett.put(tablename + "_contrdareabb_ss", new MyTextField(panel_contrdareabb, 5, "N005", null));
		btn_vett.put(tablename + "_contrdareabb_ss", new MyButton(panel_contrdareabb, 0, 0, null, null, "Lista piano dei conti", 0));
		lbl_vett.put(tablename + "_contrdareabb_ss", new MyLabel(panel_contrdareabb, 1, 40, "", null, Globs.LBL_BORD_1));

		MyPanel panel_contravereabb = new MyPanel(panel_contropartite, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_contravereabb, 1, 22, "Abbuoni Avere (Attivi)", null, null);
		txt_vett.put(tablename + "_contravereabb_mm", new MyTextField(panel_contravereabb, 3, "N002", null));
		txt_vett.put(tablename + "_contravereabb_cc", new MyTextField(panel_contravereabb, 3, "N002", null));
		txt_vett.put(tablename + "_contravereabb_ss", new MyTextField(panel_contravereabb, 5, "N005", null));
		btn_vett.put(tablename + "_contravereabb_ss", new MyButton(panel_contravereabb, 0, 0, null, null, "Lista piano dei conti", 0));
		lbl_vett.put(tablename + "_contravereabb_ss", new MyLabel(panel_contravereabb, 1, 40, "", null, Globs.LBL_BORD_1));

		// ------------ Note
		// ---------------------------------------------------------------------
		MyPanel panel_note = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 5), "Annotazioni");
		// Note area; its key is read by settacampi and written by scriviDB like any other column.
		txa_vett.put(tablename + "_note", new MyTextArea(panel_note, 60, 2, 60, 4, ""));
		txa_vett.get(tablename + "_note").setControlloOrtografico(true);

		// Sets the code field as the first focus target for key entry.
		baseform.setFirstKeyFocus(txt_vett.get(tablename + "_code"));
	} // fine initialize

	/****************************************************************************************
	 * Eseguito alla chiusura del programma: chiude la finestra o la scheda, si disconnette dal DB
	 * e invoca il metodo finalize del form
	 ****************************************************************************************/
	@Override
	public void finalize() {
		// Closes only while the exit button is enabled; otherwise the call does nothing.
		if (baseform.getToolBar().btntb_exit.isEnabled()) {
			// When hosted in a dialog, the dialog is disposed. Otherwise the form is removed from
			// the main tab container.
			if (context.getTopLevelAncestor().getClass() == JDialog.class)
				((JDialog) context.getTopLevelAncestor()).dispose();
			else
				Main.tabprog.remove(context);
			System.out.println("Uscita " + gl.applic);
			// The connection opened by the constructor is released after the window or tab is
			// gone.
			Globs.DB.disconnetti(conn, false);
			// The form's own cleanup runs last.
			if (baseform != null)
				baseform.finalize();
		}
	}
	// ---------------------------------------------------------------------
} // fine classe
