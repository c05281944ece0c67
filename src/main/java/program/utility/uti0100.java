/*
 * Edits the rows of the "accessi" table in the general configuration database. Each row grants one
 * combination of company database, user group, user and application a set of permission flags and
 * a weekly access schedule. The constructor takes the shared general-configuration connection,
 * then initialize builds the record list, the form and three tabs, settaeventi wires the
 * listeners, and settacampi copies the selected list row into the widgets. The four key text
 * fields, the checkboxes and the seven-row schedule table all live in shared maps keyed by column
 * name. On save, the schedule rows are joined with "~" into five columns and written through
 * DatabaseActions.
 */
package program.utility;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map.Entry;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

import program.db.DatabaseActions;
import program.db.aziendali.Tabdoc;
import program.db.generali.Accessi;
import program.db.generali.Progra;
import program.db.generali.Tabdbs;
import program.db.generali.Utenti;
import program.db.generali.Utigroup;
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
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableTextFieldEditor;
import program.vari.Main;

//****************************************
//**** Gestione Autorizzazioni Utenti ****
//****************************************
public class uti0100 extends Application {

	/**
	 * Kept constant so the serialized form of this panel stays compatible between builds.
	 */
	private static final long	serialVersionUID	= 1L;
	/**
	 * Program code passed to the list parameters, both table parameter sets and DatabaseActions to
	 * identify this screen.
	 */
	private String				progname			= "uti0100";
	/**
	 * Table whose rows are listed and edited here; initialize hands it to ListParams for the main
	 * list.
	 */
	private String				tablename			= "accessi";
	/**
	 * Stays null if the general database connection is missing, in which case the constructor
	 * stops before building anything.
	 */
	public Connection			conn				= null;
	/**
	 * One shared instance, registered on the four key fields and on the form, so every focus loss
	 * refreshes the matching description label.
	 */
	private MyFocusListener		focusListener		= new MyFocusListener();

	/**
	 * Schedule grid on the "Orari di Accesso" tab; it is enabled only while the "Attiva
	 * Pianificazione" box is checked.
	 */
	private MyTableInput			 tableinput			= null;
	/**
	 * Holds exactly seven rows, one per weekday, rebuilt by init on every record change.
	 */
	private MyTableInputModel   tableinput_model	= null;
	
	
	/**
	 * Created in initialize; it stays null when the constructor returns early, which is why
	 * settacampi checks it before doing anything.
	 */
	public Gest_Form			   baseform			= null;

	private String esempio() {
		return null;
	}

	
	
	//Costruttore
	public uti0100(Gest_Lancio gl, String args) {

		// Connessione al Database Configurazione Generale
		this.conn = Globs.DB.CONN_DBGEN;
		// Without the general-configuration connection nothing is built, so no form, table or
		// listeners exist for this instance.
		if (this.conn == null) {
			Globs.mexbox(this.context, "Errore",
					"Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// The launcher must be stored before initialize, because the list, form and schedule table
		// are all built from it.
		this.gl = gl;
		this.gc = new Gest_Color(gl.applic);

		// INIZIALIZZAZIONE COMPONENTI A VIDEO
		initialize();

		// COLORAZIONE COMPONENTI
		gc.setComponents(this);

		// SETTA EVENTI
		settaeventi();

		// SETTA CAMPI
		settacampi(Globs.MODE_VIS, true);

	}

	// SETTA DESCRIZIONI DEI CAMPI
	@Override
	public void settaText(Component comp) {

		//QUERY
		ResultSet progra	= null;
		ResultSet tabdbs	= null;
		ResultSet utigroup	= null;
		
		// With a null component all three lookups run, as when a record is loaded; otherwise only
		// the block for the field that just lost focus runs, and only if its text changed. Each
		// label is first blanked, then set to Globs.STR_NODATA when the field has text, and
		// replaced with the description only when a record is found. An empty field therefore
		// leaves an empty label, and an unknown code shows the no-data text. The user field has no
		// description label and no lookup.
		try {
			
			// Company database code is looked up in Tabdbs; the second argument is passed as null.
			if(comp == null || (comp.equals(this.txt_vett.get("accessi_dbazi")) && this.txt_vett.get("accessi_dbazi").isTextChanged())){
				//Verifica Codice Database Aziende
				this.lbl_vett.get("accessi_dbazi").setText("");
				if (!this.txt_vett.get("accessi_dbazi").getText().isEmpty()) {
					tabdbs = Tabdbs.findrecord(this.txt_vett.get("accessi_dbazi").getText(), null);
					this.lbl_vett.get("accessi_dbazi").setText(Globs.STR_NODATA);
					if (tabdbs != null) 
						this.lbl_vett.get("accessi_dbazi").setText(tabdbs.getString("tabdbs_descript"));
				}
			}
			
			// User group code is looked up in Utigroup and shows utigroup_descript.
			if(comp == null || (comp.equals(this.txt_vett.get("accessi_gruppo")) && this.txt_vett.get("accessi_gruppo").isTextChanged())){
				//Verifica Gruppo Utenti
				this.lbl_vett.get("accessi_gruppo").setText("");
				if (!this.txt_vett.get("accessi_gruppo").getText().isEmpty()) {
					utigroup = Utigroup.findrecord(this.txt_vett.get("accessi_gruppo").getText());
					this.lbl_vett.get("accessi_gruppo").setText(Globs.STR_NODATA);
					if (utigroup != null) 
						this.lbl_vett.get("accessi_gruppo").setText(utigroup.getString("utigroup_descript"));
				}
			}
			
			// Application name is passed as the second argument to Progra.findrecord, with null
			// for the first, and shows progra_descript.
			if(comp == null || (comp.equals(this.txt_vett.get("accessi_applic")) && this.txt_vett.get("accessi_applic").isTextChanged())){
				//Verifica Nome Applicazioni
				this.lbl_vett.get("accessi_applic").setText("");
				if (!this.txt_vett.get("accessi_applic").getText().isEmpty()) {
					progra = Progra.findrecord(null, this.txt_vett.get("accessi_applic").getText());
					this.lbl_vett.get("accessi_applic").setText(Globs.STR_NODATA);
					if (progra != null) 
						this.lbl_vett.get("accessi_applic").setText(progra.getString("progra_descript"));
				} 
			}
		
			// Each result set is closed only if its block ran and found a record; a null means it
			// was skipped or nothing matched.
			if (utigroup != null) 
				utigroup.close();
			if (tabdbs != null) 
				tabdbs.close();
			if (progra != null) 
				progra.close();
			
		} catch (SQLException e) {
			// Any SQL error while reading descriptions is reported through Globs.gest_errore, and
			// the labels keep whatever was set before the failure.
			Globs.gest_errore(this.context, e, true, false);
		}

		
	}

	/**
	 * Applies the form's two enable flags. stato_keys drives the four key text fields, their four
	 * list buttons and all combo boxes. stato_dati drives the labels, checkboxes, text areas and
	 * every other field and button. The schedule table then follows the "Attiva Pianificazione"
	 * checkbox instead of either flag. Finally, all component maps are handed to the launcher so
	 * it knows the current key data.
	 */
	@Override
	public void settaStato() {

		for (Entry<String, MyLabel> entry : this.lbl_vett.entrySet())
			entry.getValue().setEnabled(this.baseform.stato_dati);

		for (Entry<String, MyTextField> entry : this.txt_vett.entrySet()) {
			// Key fields are matched by name with equalsIgnoreCase; any other text field counts as
			// data.
			if (entry.getKey().equalsIgnoreCase("accessi_dbazi"))
				entry.getValue().setEnabled(this.baseform.stato_keys);
			else if (entry.getKey().equalsIgnoreCase("accessi_gruppo"))
				entry.getValue().setEnabled(this.baseform.stato_keys);
			else if (entry.getKey().equalsIgnoreCase("accessi_utente"))
				entry.getValue().setEnabled(this.baseform.stato_keys);
			else if (entry.getKey().equalsIgnoreCase("accessi_applic"))
				entry.getValue().setEnabled(this.baseform.stato_keys);
			else
				entry.getValue().setEnabled(this.baseform.stato_dati);
		}
		
		for (Entry<String, MyComboBox> entry : this.cmb_vett.entrySet())
			entry.getValue().setEnabled(this.baseform.stato_keys);

		for (Entry<String, MyCheckBox> entry : this.chk_vett.entrySet()) {
			entry.getValue().setEnabled(this.baseform.stato_dati);
		}

		for (Entry<String, MyTextArea> entry : this.txa_vett.entrySet())
			entry.getValue().setEnabled(this.baseform.stato_dati);

		// Buttons are registered under the same names as their text fields, so the same four names
		// select the key buttons.
		for (Entry<String, MyButton> entry : this.btn_vett.entrySet()){
			if (entry.getKey().equalsIgnoreCase("accessi_dbazi"))
				entry.getValue().setEnabled(this.baseform.stato_keys);
			else if (entry.getKey().equalsIgnoreCase("accessi_gruppo"))
				entry.getValue().setEnabled(this.baseform.stato_keys);
			else if (entry.getKey().equalsIgnoreCase("accessi_utente"))
				entry.getValue().setEnabled(this.baseform.stato_keys);
			else if (entry.getKey().equalsIgnoreCase("accessi_applic"))
				entry.getValue().setEnabled(this.baseform.stato_keys);
			else
				entry.getValue().setEnabled(this.baseform.stato_dati);
		}
		
		//Stato Tabella per giorni di accesso
		this.tableinput.setEnabled(this.chk_vett.get("accessi_pianifabil").isSelected());
		
		// SETTA I DATI DEI COMPONENTI NEL GESTORE DI LANCIO
		this.gl.setKeysData(Gest_Lancio.OPT_NULL, this.lbl_vett,this.txt_vett, this.txa_vett, this.btn_vett, this.cmb_vett, this.chk_vett, this.rad_vett, this.pnl_vett);
	}

	// SETTA CAMPI
	@Override
	public void settacampi(int openmode, boolean settaval) {

		// Loads the selected list row into the widgets for the given open mode. If setOpenMode
		// returns false, only the enable state is refreshed and no value is touched. When no row
		// is selected, getRowAt returns null and puli is forced on, so every widget is cleared
		// instead of read from a missing row.
		if (baseform == null) 
			return;

		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret) {
			settaStato();
			return;
		}

		try {
			// getRowAt is given the view's selected row, which is -1 when nothing is selected.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			
			if (row == null) 
				baseform.puli = true;
			
			for (Entry<String, MyTextField> entry : this.txt_vett.entrySet()) {
				if (!baseform.puli) {
					entry.getValue().setText(row.getString(entry.getKey()));
				} 
				else {
					entry.getValue().setText("");
				}
			}
			
			for (Entry<String, MyComboBox> entry : this.cmb_vett.entrySet()) {
				if (!baseform.puli) 
					entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				else 
					entry.getValue().setSelectedIndex(0);
			}
			
			// "panel_abilit_all" has no column in the row, so it is skipped here. Its state is
			// left to the listeners on the other boxes and to the clearing branch below. When
			// clearing, every permission box defaults to checked.
			for (Entry<String, MyCheckBox> entry : this.chk_vett.entrySet()) {
				if (!entry.getKey().equals("panel_abilit_all")) {
					if (!baseform.puli) 
						entry.getValue().setSelected(row.getBoolean(entry.getKey()));
					else 
						entry.getValue().setSelected(true);
				}
			}
			
			for (Entry<String, MyTextArea> entry : this.txa_vett.entrySet()) {
				if (!baseform.puli) {
					entry.getValue().setText(row.getString(entry.getKey()));
				} 
				else {
					entry.getValue().setText("");
				}
			}

			
			// CAMPI SPECIFICI MANUTENZIONE
			
			//TableInput giorni di accesso
			if (baseform.puli) {
				// Order matters. Selecting "Controllo Completo" first lets its listener check
				// every box except program access. Import and export are unchecked afterwards, so
				// the select-all does not override them.
				chk_vett.get("panel_abilit_all").setSelected(true);
				chk_vett.get("accessi_import").setSelected(false);
				chk_vett.get("accessi_export").setSelected(false);
				
				// A null row makes init rebuild the seven days with defaults: not enabled and all
				// times at 00:00.
				tableinput_model.init(null);
			} 
			else {
				// The schedule is parsed from the five "~"-joined columns of the loaded row.
				tableinput_model.init(row);
			}
			
			// SETTA VALORI CAMPI DI TESTO
			settaText(null);
			
			// SETTA STATO DEI CAMPI
			settaStato();

		} catch (Exception e) {
			// On any failure the enable state is still refreshed before the error is shown, so the
			// form is not left half-enabled.
			this.settaStato();
			Globs.gest_errore(this.context, e, true, true);
		}
	}

	// VERIFICA CHIAVI
	@Override
	public Boolean checkChiavi() {
		// Only the user group is mandatory. Database, user and application may be empty and still
		// form part of the key.
		if (txt_vett.get("accessi_gruppo").getText().isEmpty()) {
			Globs.mexbox(this.context, "Attenzione",
					"Il Codice Gruppo Utenti non può essere vuoto", JOptionPane.WARNING_MESSAGE);
			txt_vett.get("accessi_gruppo").requestFocusInWindow();
			return false;
		}
		
		// VERIFICA SE IL NUOVO RECORD è DUPLICATO
		ArrayList<String> val_keys = new ArrayList<String>();
		// The four values are collected in the same order as the list's key columns and passed to
		// the toolbar with the "check new" button for its duplicate check. The method returns true
		// whatever that check reports.
		val_keys.add(txt_vett.get("accessi_dbazi").getText());
		val_keys.add(txt_vett.get("accessi_gruppo").getText());
		val_keys.add(txt_vett.get("accessi_utente").getText());
		val_keys.add(txt_vett.get("accessi_applic").getText());

		baseform.getToolBar().esegui(this, this.conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		return true;
	}

	// VERIFICA DATI DA SCRIVERE
	@Override
	public Boolean checkDati() {
		
		// An empty application name is allowed. The warning is shown, focus moves to the field and
		// true is returned at once, so the schedule check below is skipped in that case.
		if (txt_vett.get("accessi_applic").getText().isEmpty()) {
			Globs.mexbox(this.context, "Attenzione",
					"Se il nome applicazione viene lasciato vuoto le autorizzazioni sono valide solo per l' Archiviazione Documentale e per gli orari di accesso degli utenti.",JOptionPane.WARNING_MESSAGE);
			txt_vett.get("accessi_applic").requestFocusInWindow();
			return true;
		}
		
		// When scheduling is on, every row is scanned for an enabled day. With none found, the
		// user is warned that access would never be possible, but the save is not blocked.
		if (chk_vett.get("accessi_pianifabil").isSelected()) {
			boolean check_onesel = false;
			for (int count = 0; count < this.tableinput.getRowCount(); count++) {
				MyHashMap row = this.tableinput_model.getRowAt(count);
				if (row != null) {
					if (row.getBoolean("selday")) {
						check_onesel = true;
					}
				}
			}
			if (!check_onesel) 
				Globs.mexbox(this.context, "Attenzione",
					"E' stata selezionata la pianificazione senza abilitare almeno un giorno di accesso.\n"+
					"In questo modo l'utente non potrà mai accedere al programma.", JOptionPane.WARNING_MESSAGE);
		}
		
		return true;
	}

	// SCRIVE SU DATABASE
	@Override
	@SuppressWarnings("resource")
	public Boolean scriviDB() {
		
		// Builds one DatabaseActions write for the "accessi" table. Every checkbox becomes a
		// boolean column and the schedule becomes five strings. The four key fields are used both
		// as values and as the where clause, and the result of insert is returned as the outcome
		// of the save.
		boolean ret = false;
		
		//Variabili Salvataggio Tabella
		String numday = Globs.DEF_STRING;
		// Each joined string starts from Globs.DEF_STRING and grows one field per day.
		String selday = Globs.DEF_STRING;
		String iniz1  = Globs.DEF_STRING;
		String fine1  = Globs.DEF_STRING;
		String iniz2  = Globs.DEF_STRING;
		String fine2  = Globs.DEF_STRING;
		
		//Ciclo i giorni di accesso ed effettuo il concatenamento delle stringhe
		for (int count = 0; count < this.tableinput.getRowCount(); count++) {
			MyHashMap row = this.tableinput_model.getRowAt(count);
			if (row != null) {
				numday = numday.concat(row.getString("numday"));
				// The enabled flag is stored as the text of a Java boolean, "true" or "false", and
				// is read back by init through Globs.chartobool.
				selday = selday.concat(String.valueOf(row.getBoolean("selday")));
				iniz1  = iniz1.concat(row.getString("orainiz1"));
				fine1  = fine1.concat(row.getString("orafine1"));
				iniz2  = iniz2.concat(row.getString("orainiz2"));
				fine2  = fine2.concat(row.getString("orafine2"));
				
				if (count < this.tableinput.getRowCount() - 1) {
					numday = numday.concat("~");
					selday = selday.concat("~");
					iniz1  = iniz1.concat("~");
					fine1  = fine1.concat("~");
					iniz2  = iniz2.concat("~");
					fine2  = fine2.concat("~");
				}
			}
		}
		
		// TABELLA ACCESSI
		DatabaseActions tab = new DatabaseActions(context, conn, "accessi", progname);
		
		// SETTA VALORI PER SALVARE I DATI

		// DATI 
		tab.values.put("accessi_dbazi", 		txt_vett.get("accessi_dbazi").getText());
		// Key fields are saved as shown, so an empty text is written as an empty string rather
		// than skipped.
		tab.values.put("accessi_gruppo", 		txt_vett.get("accessi_gruppo").getText());
		tab.values.put("accessi_utente",	 	txt_vett.get("accessi_utente").getText());
		tab.values.put("accessi_applic",	 	txt_vett.get("accessi_applic").getText());
		// The "panel_abilit_all" box is not saved; it is only a shortcut that checks the other
		// boxes.
		tab.values.put("accessi_accesso",	 	chk_vett.get("accessi_accesso").isSelected());
		tab.values.put("accessi_inserimento",	chk_vett.get("accessi_inserimento").isSelected());
		tab.values.put("accessi_modifica",		chk_vett.get("accessi_modifica").isSelected());
		tab.values.put("accessi_cancellazione",	chk_vett.get("accessi_cancellazione").isSelected());
		tab.values.put("accessi_visualizzazione",chk_vett.get("accessi_visualizzazione").isSelected());
		tab.values.put("accessi_stampa", 		chk_vett.get("accessi_stampa").isSelected());
		tab.values.put("accessi_stampaexp", 	chk_vett.get("accessi_stampaexp").isSelected());
		tab.values.put("accessi_sendemail", 	chk_vett.get("accessi_sendemail").isSelected());
		tab.values.put("accessi_import",	 	chk_vett.get("accessi_import").isSelected());
		tab.values.put("accessi_export",	 	chk_vett.get("accessi_export").isSelected());
		tab.values.put("accessi_multicanc",		chk_vett.get("accessi_multicanc").isSelected());
		tab.values.put("accessi_multimodif",	chk_vett.get("accessi_multimodif").isSelected());
		tab.values.put("accessi_arcdocinsert",	chk_vett.get("accessi_arcdocinsert").isSelected());
		tab.values.put("accessi_arcdocdelete",	chk_vett.get("accessi_arcdocdelete").isSelected());
		tab.values.put("accessi_arcdocvisual",	chk_vett.get("accessi_arcdocvisual").isSelected());
		tab.values.put("accessi_arcfoldinsert",	chk_vett.get("accessi_arcfoldinsert").isSelected());
		tab.values.put("accessi_arcfoldrename",	chk_vett.get("accessi_arcfoldrename").isSelected());
		tab.values.put("accessi_arcfolddelete",	chk_vett.get("accessi_arcfolddelete").isSelected());
		tab.values.put("accessi_pianifabil", 	chk_vett.get("accessi_pianifabil").isSelected());
		
		//Giorni di accesso
		tab.values.put("accessi_pianifgiorn", 	selday);
		// The four time columns keep whatever text the time editors left in the cells, day by day
		// in the same order as selday.
		tab.values.put("accessi_pianifiniz1", 	iniz1);
		tab.values.put("accessi_pianiffine1", 	fine1);
		tab.values.put("accessi_pianifiniz2", 	iniz2);
		tab.values.put("accessi_pianiffine2", 	fine2);
		
		// CHIAVE
		tab.where.put("accessi_dbazi", 		txt_vett.get("accessi_dbazi").getText());
		// The where map repeats the four key values, so the write targets the row identified by
		// database, group, user and application.
		tab.where.put("accessi_gruppo", 	txt_vett.get("accessi_gruppo").getText());
		tab.where.put("accessi_utente",	 	txt_vett.get("accessi_utente").getText());
		tab.where.put("accessi_applic",	 	txt_vett.get("accessi_applic").getText());
		
		// SCRIVE IL RECORD
		ret = tab.insert(Globs.DB_ALL);

		return ret;
	}


	// *** LISTENERS ***
	private class TBListener implements ActionListener {
		/**
		 * Any pending cell edit is committed first, so a time or checkbox being edited reaches the
		 * model before save or navigation reads the rows. F7 (btntb_progext) opens, as a dialog,
		 * the management program for whichever key field has focus and then gives focus back to
		 * it. The find button turns a chosen record into a four-part filter and re-runs the list
		 * query. Every other button goes to the toolbar's esegui, and only the save button passes
		 * the key list.
		 */
		@Override
		public void actionPerformed(ActionEvent event) {
			
			//Interrompo l'editing tabella al click di tutti i pulsanti
			if (tableinput.getCellEditor() != null)
				tableinput.getCellEditor().stopCellEditing();
			
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("accessi_dbazi"))
					MyClassLoader.execPrg(context, "uti0550", "", Gest_Lancio.VISMODE_DLG);
				if (getCompFocus() == txt_vett.get("accessi_gruppo"))
					MyClassLoader.execPrg(context, "uti9420", "", Gest_Lancio.VISMODE_DLG);
				if (getCompFocus() == txt_vett.get("accessi_utente"))
					MyClassLoader.execPrg(context, "uti9410", "", Gest_Lancio.VISMODE_DLG);
				if (getCompFocus() == txt_vett.get("accessi_applic"))
					MyClassLoader.execPrg(context, "uti0500", "", Gest_Lancio.VISMODE_DLG);
				
				getCompFocus().requestFocusInWindow();
				
			} 
			else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				// An empty map means the list was cancelled, and then the current filter and query
				// are left unchanged.
				HashMap<String, String> valoresel = Accessi.lista(gl.applic, "Lista Accessi Applicazioni", null);
				if (valoresel.size() != 0) {
					// The filter uses "@AND" markers and quotes each selected key value. The four
					// values are then sent to Gest_Table through DB_FILTRO before execQuery
					// reloads the list.
					gest_table.DB_FILTRO = " @AND accessi_dbazi = '" + valoresel.get("accessi_dbazi") + "'"
							+ " @AND " + "accessi_gruppo" + " = '" + valoresel.get("accessi_gruppo") + "'"
							+ " @AND " + "accessi_utente" + " = '" + valoresel.get("accessi_utente") + "'"
							+ " @AND " + "accessi_applic" + " = '" + valoresel.get("accessi_applic") + "'";
					gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
				}
			} 
			else {
				// PRIMA DI ESEGUIRE CONTROLLI VERIFICO LA CHIAVE
				ArrayList<String> val_keys = null;
				// Only the save button sends the four key values, so the toolbar can check them;
				// other actions receive null.
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("accessi_dbazi").getText());
					val_keys.add(txt_vett.get("accessi_gruppo").getText());
					val_keys.add(txt_vett.get("accessi_utente").getText());
					val_keys.add(txt_vett.get("accessi_applic").getText());
				}
				baseform.getToolBar().esegui(context,conn, (MyButton) event.getSource(), gest_table, val_keys);
			}
		}
	}

	// =================== EVENTI =======================
	@Override
	public void settaeventi() {
		
		// Wires every listener after the components exist. Enter and Shift-Enter are rebound on
		// the schedule table to move to the next or previous editable cell. Each key field gets a
		// list button, a focus listener and F2, F7, Enter and Delete keys. The permission
		// checkboxes are tied to "Controllo Completo", and any change of tab stops a pending cell
		// edit.
		this.baseform.setDatiFocus(focusListener);

		
		//sostituisco l'azione al tasto Invio sulla tabella, permettendo di tornare
		//alla cella editabile precedente con la combinazione SHIFT - Invio
		
		final Action enterPrev = new  AbstractAction() {
	        @Override
	        public void actionPerformed(ActionEvent e) {
		    	
	        	// Shift-Enter first commits the current edit, then walks left from the selected
	        	// cell, skipping cells the model reports as not editable. Past column 0 it
	        	// continues from the last column of the row above. At row 0 it stops on column 0
	        	// whether or not that cell is editable. For example, from row 3, column 1, with
	        	// column 0 not editable, the walk reaches the last column of row 2.
	        	if (tableinput.getCellEditor() != null)
	        		tableinput.getCellEditor().stopCellEditing();

	        	int row = tableinput.getSelectedRow();
	        	int col = tableinput.getSelectedColumn();
	        	
	        	col--;
	        	while(true) {
	        		if (col >= 0) {
						if (!tableinput_model.isCellEditable(row, col)) {
							col--;
						}
						else {
							break;
						}
	        		}
	        		else {
	        			if (row > 0) {
	        				row--;
		        			col = tableinput.getColumnCount() - 1;
	        			}
	        			else {
	        				col = 0;
	        				break;
	        			}
	        			
	        		}
	        	}
	        		        		        	
	        	tableinput_model.setSelectedCell(row, col, true);

	        }
		};
		
		
		//sostituisco l'azione al tasto Invio sulla tabella, permettendo di avanzare
		//alla cella editabile successiva
		final Action enterNext =  new  AbstractAction() {
	        @Override
	        public void actionPerformed(ActionEvent e) {
	        	// Enter commits the current edit and walks right to the next editable cell. Past
	        	// the last column it moves to column 0 of the next row, wrapping from the last row
	        	// back to row 0.
	        	if (tableinput.getCellEditor() != null)
	        		tableinput.getCellEditor().stopCellEditing();

	        	int row = tableinput.getSelectedRow();
	        	int col = tableinput.getSelectedColumn();

	        	// limite di passi: senza celle editabili la ricerca si interrompe
	        	int maxSteps = (tableinput.getRowCount() + 1) * (tableinput.getColumnCount() + 1) + 1;
	        	int steps = 0;

	        	col++;
	        	while(true) {
	        		if (++steps > maxSteps)
	        			break;
	        		if (col < tableinput.getColumnCount()) {
						if (!tableinput_model.isCellEditable(row, col)) {
							col++;
						}
						else {
		        			tableinput_model.setSelectedCell(row, col, true);
		        			break;
						}
	        		}
	        		else {
	        			if (col == tableinput.getColumnCount()) {
		        			if (row == tableinput.getRowCount() - 1) 
		        				row = 0;
		        			else 
		        				row++;
		        			col = 0;
	        			}
	        		}
	        	}
	        }
		};

		// The same keys are bound in both the ancestor-of-focused map and the table's own focused
		// map. Enter therefore works both while a cell editor holds focus and while the table
		// itself does.
		this.tableinput.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).
    		put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK), "enterPrev");
		this.tableinput.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).
	    	put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enterNext");
		this.tableinput.getInputMap().
			put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK), "enterPrev");
		this.tableinput.getInputMap().
			put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enterNext");
		this.tableinput.getActionMap().put("enterPrev", enterPrev);
		this.tableinput.getActionMap().put("enterNext", enterNext);
		
		// listener pulsanti
		// PULSANTE CODICE DATABASE AZIENDE
		btn_vett.get("accessi_dbazi").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("accessi_dbazi").requestFocusInWindow();
				// The Tabdbs list is opened for the user to pick from. A pick with a non-empty
				// name fills both the code and its label, then moves focus on to the user field.
				HashMap<String, String> valoresel = Tabdbs.lista(gl.applic, "Lista Database Aziendali", null, null);
				if (valoresel.size() != 0 && ! valoresel.get("tabdbs_name").isEmpty()) {
					txt_vett.get("accessi_dbazi").setText(valoresel.get("tabdbs_name"));
					lbl_vett.get("accessi_dbazi").setText(valoresel.get("tabdbs_descript"));
					txt_vett.get("accessi_utente").requestFocusInWindow();
				}
				else { //Lista annullata
					txt_vett.get("accessi_dbazi").requestFocusInWindow();
				}
			}
		});
		
		// PULSANTE GRUPPO UTENTI
		btn_vett.get("accessi_gruppo").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("accessi_gruppo").requestFocusInWindow();
				// A chosen group fills only the code; its label is refreshed later by settaText
				// when the field loses focus.
				HashMap<String, String> valoresel = Utigroup.lista(gl.applic, "Lista Gruppi Utenti", null);
				if (valoresel.size() != 0 && ! valoresel.get("utigroup_name").isEmpty()) {
					txt_vett.get("accessi_gruppo").setText(valoresel.get("utigroup_name"));
					txt_vett.get("accessi_utente").requestFocusInWindow();
				}
			}
		});
		

		// PULSANTE NOME UTENTE 
		
		btn_vett.get("accessi_utente").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("accessi_utente").requestFocusInWindow();
				HashMap<String, String> valoresel = null;
				// When a group is already set, the user list is limited to that group through an
				// "@AND" filter. Picking a user also overwrites the group field with that user's
				// own group.
				if (!txt_vett.get("accessi_gruppo").getText().isEmpty()) {
					ListParams lp = new ListParams("utenti");
					lp.WHERE = " @AND utenti_gruppo = '" + txt_vett.get("accessi_gruppo").getText()+"'";
					valoresel = Utenti.lista(gl.applic, "Lista utenti", lp);
				}
				else {
					valoresel = Utenti.lista(gl.applic, "Lista utenti", null);
				}
				if (valoresel.size() != 0 && ! valoresel.get("utenti_name").isEmpty()) {
					txt_vett.get("accessi_gruppo").setText(valoresel.get("utenti_gruppo"));
					txt_vett.get("accessi_utente").setText(valoresel.get("utenti_name"));
					txt_vett.get("accessi_applic").requestFocusInWindow();
				}
			}
		});
		
		
		// PULSANTE NOME APPLICAZIONE
		Progra.btnrecord_obj(this.gl.applic,  null , btn_vett.get("accessi_applic"), txt_vett.get("accessi_applic"), null, null, lbl_vett.get("accessi_applic"));

		
		// Listeners checkbox
		// comando tutto
		for (Entry<String, MyCheckBox> entry : this.chk_vett.entrySet()) {
			// Checking "Controllo Completo" checks every other box except program access;
			// unchecking it changes nothing. Unchecking any other box, program access included,
			// clears "Controllo Completo", so it stays checked only while nothing has been turned
			// off since.
			if (entry.getKey().equals("panel_abilit_all")) {
				entry.getValue().addItemListener(new ItemListener() {
					@Override
					public void itemStateChanged(ItemEvent e) {
						if (e.getStateChange() == ItemEvent.SELECTED) {
							for (Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
								if (!entry.getKey().equals("panel_abilit_all")&& !entry.getKey().equals("accessi_accesso")) {
									entry.getValue().setSelected(true);
								}
							}
						}
					}
				});
			}
			else {
				entry.getValue().addItemListener(new ItemListener() {
					@Override
					public void itemStateChanged(ItemEvent e) {
						if (e.getStateChange() == ItemEvent.DESELECTED) {
							chk_vett.get("panel_abilit_all").setSelected(false);
						}
					}
				});
			}
		}
		
		
		//CheckBox Attiva Pianificazione
		chk_vett.get("accessi_pianifabil").addActionListener(new ActionListener() {
			// An action listener reacts only to user clicks, not to setSelected calls from
			// settacampi, where settaStato sets the table's enabled state instead. The pending
			// edit is stopped before the table is disabled.
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if (tableinput.getCellEditor() != null)
					tableinput.getCellEditor().stopCellEditing();
				tableinput.setEnabled(chk_vett.get("accessi_pianifabil").isSelected());
			}
		});

		
		// LISTENERS COMPONENTI
		
		//Codice Database Aziende
		txt_vett.get("accessi_dbazi").addFocusListener(this.focusListener);
		// The key fields are not editable, so Delete or Backspace clears the whole value, F2 opens
		// the field's list and F7 opens the related management program. Enter moves focus to the
		// next key field.
		txt_vett.get("accessi_dbazi").addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent e) {}
			@Override
			public void keyTyped(KeyEvent e) {}
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE)
					txt_vett.get("accessi_dbazi").setText("");
				else if (e.getKeyCode() == KeyEvent.VK_F2)
					btn_vett.get("accessi_dbazi").doClick();
				else if (e.getKeyCode() == KeyEvent.VK_F7)
					baseform.getToolBar().btntb_progext.doClick();
				else if (e.getKeyCode() == KeyEvent.VK_ENTER)
					txt_vett.get("accessi_gruppo").requestFocusInWindow();
			}
		});

		//Gruppo Utenti
		txt_vett.get("accessi_gruppo").addFocusListener(this.focusListener);
		txt_vett.get("accessi_gruppo").addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent e) {}
			@Override
			public void keyTyped(KeyEvent e) {}
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE)
					txt_vett.get("accessi_gruppo").setText("");
				else if (e.getKeyCode() == KeyEvent.VK_F2)
					btn_vett.get("accessi_gruppo").doClick();
				else if (e.getKeyCode() == KeyEvent.VK_F7)
					baseform.getToolBar().btntb_progext.doClick();
				else if (e.getKeyCode() == KeyEvent.VK_ENTER)
					txt_vett.get("accessi_utente").requestFocusInWindow();
			}
		});

		//Nome Utente
		txt_vett.get("accessi_utente").addFocusListener(this.focusListener);
		txt_vett.get("accessi_utente").addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent e) {}
			@Override
			public void keyTyped(KeyEvent e) {}
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE)
					txt_vett.get("accessi_utente").setText("");
				else if (e.getKeyCode() == KeyEvent.VK_F2)
					btn_vett.get("accessi_utente").doClick();
				else if (e.getKeyCode() == KeyEvent.VK_F7)
					baseform.getToolBar().btntb_progext.doClick();
				else if (e.getKeyCode() == KeyEvent.VK_ENTER)
					txt_vett.get("accessi_applic").requestFocusInWindow();
			}
		});
		
		//Nome Applicazione
		txt_vett.get("accessi_applic").addFocusListener(this.focusListener);
		txt_vett.get("accessi_applic").addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent e) {}
			@Override
			public void keyTyped(KeyEvent e) {}
			@Override
			public void keyPressed(KeyEvent e) {
				// On the last key field, Enter runs the key check instead of moving focus.
				if (e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE)
					txt_vett.get("accessi_applic").setText("");
				else if (e.getKeyCode() == KeyEvent.VK_F2)
					btn_vett.get("accessi_applic").doClick();
				else if (e.getKeyCode() == KeyEvent.VK_F7)
					baseform.getToolBar().btntb_progext.doClick();
				else if (e.getKeyCode() == KeyEvent.VK_ENTER)
					checkChiavi();
			}
		});
		
		//Listener per il cambio del TabbedPanel attivo
		if (this.baseform.tabbedpane != null) {
			// Switching tab stops any cell edit in progress, so the typed value is committed to
			// the model rather than left in an editor on a hidden tab.
			this.baseform.tabbedpane.addChangeListener(new ChangeListener() { 
				  @Override
				  public void stateChanged(ChangeEvent e) { 
					  if (tableinput.getCellEditor() != null)
						  tableinput.getCellEditor().stopCellEditing();
				  } });
		}
	}

	// ===================== CLASSI PRIVATE ===================

	class MyFocusListener implements FocusListener {
		/**
		 * Only focus loss matters. The component that lost focus is passed to settaText, which
		 * refreshes just that field's description, and only if its text changed.
		 */
		@Override
		public void focusGained(FocusEvent arg0) {}
		@Override
		public void focusLost(FocusEvent arg0) {
			settaText(arg0.getComponent());
		}
	}

	// TABLE INPUT MODEL
	class MyTableInputModel extends  AbstractTableModel {
		
		/**
		 * Table model for the schedule grid. Each row is a MyHashMap keyed by the DATA_COLS names,
		 * and column names, widths and headers are read from the table's ListParams. Always holds
		 * seven rows, rebuilt by init from defaults or from the loaded record.
		 */
		private static final long serialVersionUID = 1L;
		
		private MyTableInput       TABLE= null;
		
		ArrayList<MyHashMap> vett	= null;

		public MyTableInputModel(MyTableInput table) {
			this.TABLE = table;
			if (this.TABLE != null) 
				this.TABLE.setModel(this);
			
			this.init(null);
		}

		// INIZIALIZZA
		public void init(MyHashMap row) {
			// Rows are always built from the seven day numbers. A stored column replaces its
			// defaults only when it is non-empty, and splitting with limit -1 keeps empty trailing
			// fields, so an empty time on Sunday stays in Sunday's position. Missing or empty
			// stored columns fall back to "0" for the enabled flag and "00:00" for the times.
			this.vett = new ArrayList<MyHashMap>();
			
			//Dati di default
			String vett_numday[] = {"1","2","3","4","5","6","7"};
			String vett_selday[] = {"0","0","0","0","0","0","0"};
			String vett_iniz1[]  = {"00:00","00:00","00:00","00:00","00:00","00:00","00:00"};
			String vett_fine1[]  = {"00:00","00:00","00:00","00:00","00:00","00:00","00:00"};
			String vett_iniz2[]  = {"00:00","00:00","00:00","00:00","00:00","00:00","00:00"};
			String vett_fine2[]  = {"00:00","00:00","00:00","00:00","00:00","00:00","00:00"};
			
			//se sono presenti i dati sovrascrivo quelli di default
			if (row != null && !row.isEmpty()) {
				if (!row.getString("accessi_pianifgiorn").isEmpty())
					vett_selday = row.getString("accessi_pianifgiorn").split("~", -1);
				if (!row.getString("accessi_pianifiniz1").isEmpty())
					vett_iniz1  = row.getString("accessi_pianifiniz1").split("~", -1);
				if (!row.getString("accessi_pianiffine1").isEmpty())
					vett_fine1  = row.getString("accessi_pianiffine1").split("~", -1);
				if (!row.getString("accessi_pianifiniz2").isEmpty())
					vett_iniz2  = row.getString("accessi_pianifiniz2").split("~", -1);
				if (!row.getString("accessi_pianiffine2").isEmpty())
					vett_fine2  = row.getString("accessi_pianiffine2").split("~", -1);
			}
			
			// CICLO PER TUTTI I GIORNI DELLA SETTIMANA
			for (int count = 0; count <  vett_numday.length; count++) {
				MyHashMap values = new MyHashMap();
				values.put("numday", 	Globs.chartoint(vett_numday[count]));
				values.put("selday", 	Globs.chartobool(vett_selday[count]));
				values.put("orainiz1", 	vett_iniz1[count]);
				values.put("orafine1", 	vett_fine1[count]);
				values.put("orainiz2", 	vett_iniz2[count]);
				values.put("orafine2", 	vett_fine2[count]);
				
				this.addRow(null, values);
			}
			
			// A full data-changed event is fired after the rebuild, so the view drops its old rows
			// at once.
			super.fireTableDataChanged();
		}

		// Regola le colonne
		public void sizeColumns() {
			// Each column's minimum, current and preferred width are all set to the matching
			// LARGCOLS entry. This makes each width fixed, for example 80 for the day column and
			// 50 for the enabled column. LARGCOLS must have at least as many entries as there are
			// columns.
			for (int x = 0; x < this.TABLE.getColumnModel().getColumnCount(); x++) {
				this.TABLE.getColumnModel().getColumn(x).setMinWidth(this.TABLE.lp.LARGCOLS[x]);
				this.TABLE.getColumnModel().getColumn(x).setWidth(this.TABLE.lp.LARGCOLS[x]);
				this.TABLE.getColumnModel().getColumn(x).setPreferredWidth(this.TABLE.lp.LARGCOLS[x]);
			}
		}

		// -------------------- numero di colonne --------------------
		@Override
		public int getColumnCount() {
			// Column count comes from the header labels, while values are looked up through
			// DATA_COLS by the same index, so both arrays must line up.
			return this.TABLE.lp.NAME_COLS == null ? 0 : this.TABLE.lp.NAME_COLS.length;
		}

		// -------------- numero di righe -------------
		@Override
		public int getRowCount() {
			return this.vett == null ? 0 : this.vett.size();
		}

		/**
		 * Returns null for an out-of-range index, including -1 when no row is selected, instead of
		 * throwing.
		 */
		public MyHashMap getRowAt(int index) {
			if (this.vett == null) 
				return null;
			
			if (index >= 0 && index < this.vett.size()) 
				return this.vett.get(index);
			else                                   
				return null;
		}

		/**
		 * findColumn in AbstractTableModel compares against getColumnName, so this takes a header
		 * label such as "Giorno", while getColIndex below takes a data key such as "numday".
		 */
		public Integer getColIndexModel(String columnName) {
			int columnIndex = -1;
			columnIndex = this.findColumn(columnName);
			return columnIndex;
		}

		/**
		 * A linear scan of DATA_COLS that returns -1 when the key is absent; for example "selday"
		 * gives 1.
		 */
		public Integer getColIndex(String columnName) {
			int columnIndex = -1;
			for (int x = 0; x < this.TABLE.lp.DATA_COLS.length; x++) // ciclo sui nomi delle colonne
				if (this.TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			return columnIndex;
		}

		// ------------ nome della colonna ----------
		public String getColName(int columnIndex) {
			return this.TABLE.lp.DATA_COLS[columnIndex];
		}

		
		/**
		 * Reports the class of the value in the first row for that column, so JTable can choose a
		 * renderer and editor by type. With no rows, or a missing or null value, it falls back to
		 * Object.
		 */
		@Override
		@SuppressWarnings({ "rawtypes", "unused" })
		public Class getColumnClass(int columnIndex) {
			if (this.vett == null) 
				return Object.class;
			else if (this.vett.size() > 0 && this.vett.get(0).containsKey(this.TABLE.lp.DATA_COLS[columnIndex])) {
				if (this.vett.get(0).get(this.TABLE.lp.DATA_COLS[columnIndex]) != null) {
					return this.vett.get(0).get(this.TABLE.lp.DATA_COLS[columnIndex]).getClass();
				}
				else {
					return Object.class;
				}
			}
			else 
				return Object.class;
		}

		@Override
		public String getColumnName(int columnIndex) {
			return this.TABLE.lp.NAME_COLS[columnIndex];
		}

		// -------- setta riga col attiva --------------
		public void setSelectedCell(int row, int col, boolean focustable) {
			// Calls outside the table's rows or columns are ignored. With focustable set, focus
			// goes to the table through the form first; the cell is then selected and scrolled
			// into view.
			if (row < 0 || row >= this.TABLE.getRowCount()) return;
			if (col < 0 || col >= this.TABLE.getColumnCount()) return;
			
			if (focustable) 
				baseform.setFocus(this.TABLE);
			this.TABLE.setRowSelectionInterval(row, row);
			this.TABLE.setColumnSelectionInterval(col, col);
			this.TABLE.scrollRectToVisible(this.TABLE.getCellRect(row, col, false));
		}

		// --------------- valore della cella --------------
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Rows past the end read as an empty string. A value is returned as stored, except
			// that an Integer in the "numday" column becomes its Italian weekday name, 1 for
			// Lunedì through 7 for Domenica. An Integer outside 1 to 7 is shown as the number
			// itself.
			Object ret = null;
			if (rowIndex >= this.vett.size()) 
				return "";
			
			if (vett.get(rowIndex).containsKey(this.TABLE.lp.DATA_COLS[columnIndex])) {
				Object value 	= vett.get(rowIndex).get(this.TABLE.lp.DATA_COLS[columnIndex]);
				Integer int_val 	= 0;
				Double double_val	= Globs.DEF_DOUBLE;
				String str_val 		= "";
				
				if (value != null) {
					ret = value;
					
					if (value instanceof Integer) {
						int_val 	= (Integer) value;
						str_val 	= String.valueOf(int_val);
						ret 		= int_val;
					}
					else if (value instanceof Double) {
						double_val 	= (Double) value;
						str_val 	= String.valueOf(double_val);
						ret 		= double_val;
					}
					else if (value instanceof String) {
						str_val 	= (String) value;
						ret 		= str_val;
					}
					
					
					if (this.getColName(columnIndex).equalsIgnoreCase("numday")) {
						if (int_val.equals(1))
							ret = "Lunedì";
						else if (int_val.equals(2))
							ret = "Martedì";
						else if (int_val.equals(3))
							ret = "Mercoledì";
						else if (int_val.equals(4))
							ret = "Giovedì";
						else if (int_val.equals(5))
							ret = "Venerdì";
						else if (int_val.equals(6))
							ret = "Sabato";
						else if (int_val.equals(7))
							ret = "Domenica";
					}
					
					
				}
			}

			return ret;
		}

		// ------------------ setta il valore -----------------
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			
			// The new value is stored under the column's data key, and writes past the end are
			// dropped. After any change the whole grid is refreshed and the edited cell is
			// reselected without going through the form's focus call. Focus is then requested for
			// the table.
			if (rowIndex < this.vett.size()) 
				this.vett.get(rowIndex).put(this.getColName(columnIndex), aValue);
			
			
			// Controllo del codice documento ARCHIVIAZIONE DOCUMENTALE
			if (columnIndex == this.getColIndex("tabdoc_code")) {
				// Looks up the typed code with Tabdoc.findrecord and stores its description in the
				// row, or Globs.STR_NODATA when no record is found.
				String tabdoc_code = this.vett.get(rowIndex).getString("tabdoc_code");

				ResultSet tabdoc = Tabdoc.findrecord(conn, tabdoc_code);
				this.vett.get(rowIndex).put("tabdoc_descript", Globs.STR_NODATA);
				
				if (tabdoc != null)
					try {
						this.vett.get(rowIndex).put("tabdoc_descript", tabdoc.getString("tabdoc_descript"));
					} catch (SQLException e) {
						e.printStackTrace();
					}

			}
			
			
			super.fireTableDataChanged();
			this.setSelectedCell(rowIndex, columnIndex,	false);
			this.TABLE.requestFocusInWindow();
		}

		// ------------------ aggiunge riga -----------------
		public void addRow(Integer numrow, MyHashMap row) {
			// With no row number, a map not already in the list is appended, and a duplicate of an
			// existing map is ignored. With a row number, the row at that index is replaced.
			if(numrow == null && !this.vett.contains(row)) {// Add
				this.vett.add(row);
				super.fireTableRowsInserted(0, this.vett.size());
			}
			else if(numrow != null) {//Modify
				this.vett.set(numrow, row);
				super.fireTableRowsUpdated(numrow, numrow);
			}
		}

		// ------------------ rimuove riga -----------------
		public void delRow(int rowIndex) {
			// The row is removed only when the index is in range, but the deletion event is fired
			// in every case.
			if (rowIndex < this.vett.size())
				this.vett.remove(rowIndex);
				
			super.fireTableRowsDeleted(rowIndex, rowIndex);
		}
	
		// ------------------ rimuove tutte le riga -----------------
		public void delAllRow() {
			// Swaps in a new empty list instead of clearing the old one, then refreshes the view.
			this.vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
		}
		
		
		
		// ---------------- editabilita della cella ---------------
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// A cell is editable only in edit mode, while the table is enabled, and only in a
			// column that has its own cell editor. In this file those are the enabled column and
			// the four time columns set up in initialize.
			if (baseform.getOpenMode() != Globs.MODE_MOD)
				return false;
			
			if (!TABLE.isEnabled())
				return false;
			
			if (rowIndex >= 0 && this.vett != null) {
				if (this.TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() != null)
					return true;
				else 
					return false;
			}
			else
				return false;
		}
	}
	

	// INITIALIZE
	@Override
	public void initialize() {

		// ----- INIZIALIZZA LA LISTA ------
		ListParams lp = new ListParams(this.tablename);
		// -------------- LISTA --------------------
		lp.PRG_NAME = this.progname;
		// Four list columns show the four key fields of each access row, sorted by user name. The
		// same four values form the record key everywhere else in this file.
		lp.LARGCOLS = new Integer[] {150, 100, 100, 200};
		lp.NAME_COLS = new String[] {"Database Collegato", "Gruppo Utenti", "Nome Utente", "Nome Applicazione"};
		lp.DB_COLS = new String[] {"accessi_dbazi","accessi_gruppo","accessi_utente","accessi_applic"};
		lp.QUERY_COLS = "*";
		lp.WHERE = "";
		lp.GROUPBY = "";
		lp.ORDERBY = " ORDER BY accessi_utente";

		// ----- TABELLA -----
		// MODELLO DELLA LISTA INIZIALIZZATO
		// CON QUESTA STRINGA SQL
		this.gest_table = new Gest_Table(this.context, this.conn, this.gl, lp, true);

		// -------------- FORM -------------------
		this.baseform = new Gest_Form(this.context, this.conn, new TBListener(), this.gest_table, this.gl);

		// ====== COMPONENTI A VIDEO =====

		// -------- NOME DATABASE DELLE AZIENDE --------
		MyPanel panel_dbazi = new MyPanel(
				this.baseform.panel_keys, 
				new FlowLayout(FlowLayout.LEFT, 5, 5),
				null);
		new MyLabel(panel_dbazi, 1, 25, "Nome Database", 10, null);
		this.txt_vett.put("accessi_dbazi", new MyTextField(panel_dbazi, 12, "W040", null));
		// Key fields cannot be typed into; they are filled only by the list buttons, and cleared
		// only by the Delete and Backspace keys wired in settaeventi.
		this.txt_vett.get("accessi_dbazi").setEditable(false);
		this.btn_vett.put("accessi_dbazi", new MyButton(panel_dbazi, 0, 0, null, null, "Lista Database Aziende", 10));
		this.lbl_vett.put("accessi_dbazi", new MyLabel(panel_dbazi, 1, 40, "", null, Globs.LBL_BORD_1));

		// -------- CODICE GRUPPO UTENTI --------
		MyPanel panel_gruppo = new MyPanel(
				this.baseform.panel_keys, 
				new FlowLayout(FlowLayout.LEFT, 5, 5),
				null);
		new MyLabel(panel_gruppo, 1, 25, "Gruppo Utenti ", 10, null);
		this.txt_vett.put("accessi_gruppo", new MyTextField(panel_gruppo, 12, "W040", null));
		this.txt_vett.get("accessi_gruppo").setEditable(false);
		this.btn_vett.put("accessi_gruppo", new MyButton(	panel_gruppo, 0, 0, null, null,	"Lista Gruppi Utenti", 10));
		this.lbl_vett.put("accessi_gruppo", new MyLabel(panel_gruppo, 1, 40, "", null, Globs.LBL_BORD_1));

		// -------- NOME UTENTE --------
		MyPanel panel_utente = new MyPanel(
				this.baseform.panel_keys, 
				new FlowLayout(FlowLayout.LEFT, 5, 5),
				null);
		// The user field gets no description label, so settaText has no lookup for it.
		new MyLabel(panel_utente, 1, 25, "Nome Utente ", 10, null);
		this.txt_vett.put("accessi_utente", new MyTextField(panel_utente, 12, "W040", null));
		this.txt_vett.get("accessi_utente").setEditable(false);
		this.btn_vett.put("accessi_utente", new MyButton( panel_utente, 0, 0, null, null, "Lista Utenti", 10));

		// -------- NOME APPLICAZIONE --------
		MyPanel panel_applic = new MyPanel(
				this.baseform.panel_keys, 
				new FlowLayout(FlowLayout.LEFT, 5, 5),
				null);
		new MyLabel(panel_applic, 1, 25, "Nome Applicazione ", 10, null);
		this.txt_vett.put("accessi_applic", new MyTextField(panel_applic, 12, "W040", null));
		this.txt_vett.get("accessi_applic").setEditable(false);
		this.btn_vett.put("accessi_applic",new MyButton(panel_applic, 0, 0, null, null, "Lista Applicazioni", 10));
		this.lbl_vett.put("accessi_applic", new MyLabel(panel_applic, 1, 40, "", null, Globs.LBL_BORD_1));

		
		
		// ----------------- layout tab -----------------
		this.baseform.tabbedpane = new MyTabbedPane(
				this.baseform.panel_dati, 
				BorderLayout.CENTER, 
				JTabbedPane.TOP, 
				false, 
				false, 
				false);

		// Tab indexes 0, 1 and 2 are what panel_tabs.get uses below to place the operative
		// permissions, the document archive permissions and the schedule.
		this.baseform.creapaneltabs(0, null, "Autorizzazioni Applicazioni");
		this.baseform.creapaneltabs(1, null, "Archiviazione Documentale");
		this.baseform.creapaneltabs(2, null, "Orari di Accesso");
		

		// ----------------- campi -----------------
		// panel principale
		MyPanel panel_panel1 = new MyPanel(
				this.baseform.panel_tabs.get(0), 
				null, 
				"Autorizzazioni Operative");
		panel_panel1.setLayout(new BoxLayout(panel_panel1, BoxLayout.PAGE_AXIS));

		// Width passed to every permission checkbox on the first two tabs; the scheduling box
		// below uses 20.
		int cmbw = 35; // dimensione checkboxes
		
		// -------- Accesso al programma --------
		MyPanel panel_accesso = new MyPanel(
				panel_panel1, 
				new FlowLayout(FlowLayout.LEFT, 5, 15), null);
		this.chk_vett.put("accessi_accesso", new MyCheckBox(
				panel_accesso, 
				1, 
				cmbw, 
				"Accesso al Programma", 
				true));

		// controllo tutto
		MyPanel panel_abilit_all = new MyPanel(
				panel_panel1, 
				new FlowLayout(FlowLayout.LEFT, 5, 15), null);
		this.chk_vett.put("panel_abilit_all", new MyCheckBox(
				panel_abilit_all, 
				1, 
				cmbw, 
				"Controllo Completo", 
				true));

		panel_panel1.add(Box.createRigidArea(new Dimension(0, 15)));
		
		//-------- Inserimento --------
		MyPanel panel_inserimento = new MyPanel(
				panel_panel1, 
				new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		this.chk_vett.put("accessi_inserimento", new MyCheckBox(
				panel_inserimento, 
				1, 
				cmbw, 
				"Inserimento", 
				true));

		//-------- Modifica --------
		MyPanel panel_modifica = new MyPanel(
				panel_panel1, 
				new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		this.chk_vett.put("accessi_modifica", new MyCheckBox(
				panel_modifica, 
				1, 
				cmbw, 
				"Modifica", 
				true));
		
		//-------- Modifica multiselezione --------
		MyPanel panel_multimodif = new MyPanel(
				panel_panel1, 
				new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		this.chk_vett.put("accessi_multimodif", new MyCheckBox(
				panel_multimodif, 
				1, 
				cmbw, 
				"Modifica Multiselezione", 
				true));

		
		//-------- Cancellazione --------
		MyPanel panel_cancellazione = new MyPanel(
				panel_panel1, 
				new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		this.chk_vett.put("accessi_cancellazione",	new MyCheckBox(
				panel_cancellazione, 
				1, 
				cmbw, 
				"Cancellazione", 
				true));
		
		//-------- Cancellazione multiselezione --------
		MyPanel panel_multicanc = new MyPanel(
				panel_panel1, 
				new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		this.chk_vett.put("accessi_multicanc",	new MyCheckBox(
				panel_multicanc, 
				1, 
				cmbw, 
				"Cancellazione Multiselezione", 
				true));

		// -------- VISUALIZZAZIONE --------
		MyPanel panel_visualizzazione = new MyPanel(
				panel_panel1, 
				new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		this.chk_vett.put("accessi_visualizzazione", new MyCheckBox(
				panel_visualizzazione, 
				1, 
				cmbw, 
				"Visualizzazione", 
				true));

		//-------- Stampa E Anteprima --------
		MyPanel panel_stampa = new MyPanel(
				panel_panel1, 
				new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		this.chk_vett.put("accessi_stampa", new MyCheckBox(
				panel_stampa, 
				1, 
				cmbw, 
				"Anteprima e Stampa", 
				true));

		//-------- Esportazione Stampe --------
		MyPanel panel_stampaexp = new MyPanel(
				panel_panel1, 
				new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		this.chk_vett.put("accessi_stampaexp", new MyCheckBox(
				panel_stampaexp, 
				1, 
				cmbw, 
				"Esportazione Stampe", 
				true));
		
		//-------- INVIO DOCUMENTI VIA E-MAIL / WHATSAPP --------
		MyPanel panel_sendemail = new MyPanel(
				panel_panel1, 
				new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		this.chk_vett.put("accessi_sendemail", new MyCheckBox(
				panel_sendemail, 
				1, 
				cmbw, 
				"Invio E-Mail / WhatsApp", 
				true));
		
		// IMPORT DA FILE ESTERNI
		MyPanel panel_import = new MyPanel(
				panel_panel1, 
				new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		this.chk_vett.put("accessi_import",	new MyCheckBox(
				panel_import, 
				1, 
				cmbw, 
				"Importa da File Esterni (Scarico F.E./Ricevute)", 
				true));

		// ESPORTA SU FILE ESTERNI
		MyPanel panel_export = new MyPanel(
				panel_panel1, 
				new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		this.chk_vett.put("accessi_export",	new MyCheckBox(
				panel_export, 
				1, 
				cmbw, 
				"Esporta su File Esterni (Invio F.E.)", 
				true));
		
		this.baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 20)));
		
		
		// panel principale
		MyPanel panel_panel2 = new MyPanel(
				this.baseform.panel_tabs.get(1), 
				null, 
				"Autorizzazioni Archiviazione Documentale");
		panel_panel2.setLayout(new BoxLayout(panel_panel2, BoxLayout.PAGE_AXIS));

		
		// ------ Archiviazione Documenti ------
		MyPanel panel_arcdocinsert = new MyPanel(
				panel_panel2, 
				new FlowLayout(FlowLayout.LEFT, 5, 5), 
				null);
		this.chk_vett.put("accessi_arcdocinsert", new MyCheckBox(
				panel_arcdocinsert, 
				1, 
				cmbw, 
				"Archivia Documenti", 
				true));
		

		// ------ Eliminazione Documenti ------
		MyPanel panel_arcdocdelete = new MyPanel(
				panel_panel2, 
				new FlowLayout(FlowLayout.LEFT, 5, 5), 
				null);
		this.chk_vett.put("accessi_arcdocdelete", new MyCheckBox(
				panel_arcdocdelete, 
				1, 
				cmbw, 
				"Elimina Documenti", 
				true));
		

		// ------ Visualizzazione Documenti ------
		MyPanel panel_ardocvisual = new MyPanel(
				panel_panel2, 
				new FlowLayout(FlowLayout.LEFT, 5, 5), 
				null);
		this.chk_vett.put("accessi_arcdocvisual", new MyCheckBox(
				panel_ardocvisual, 
				1, 
				cmbw, 
				"Visualizza Documenti", 
				true));
		

		// ------ Inserimento Cartelle Archiviazione Documentale  ------
		MyPanel panel_arcfoldinsert = new MyPanel(
				panel_panel2, 
				new FlowLayout(FlowLayout.LEFT, 5, 5), 
				null);
		this.chk_vett.put("accessi_arcfoldinsert", new MyCheckBox(
				panel_arcfoldinsert, 
				1, 
				cmbw, 
				"Inserimento Cartelle", 
				true));
		

		// ------ Rinomina Cartelle Archiviazione Documentale  ------
		MyPanel panel_arcfoldrename = new MyPanel(
				panel_panel2, 
				new FlowLayout(FlowLayout.LEFT, 5, 5), 
				null);
		this.chk_vett.put("accessi_arcfoldrename", new MyCheckBox(
				panel_arcfoldrename, 
				1, 
				cmbw, 
				"Rinomina Cartelle", 
				true));
		

		// ------ Cancellazione Cartelle Archiviazione Documentale  ------
		MyPanel panel_arcfolddelete = new MyPanel(
				panel_panel2, 
				new FlowLayout(FlowLayout.LEFT, 5, 5), 
				null);
		this.chk_vett.put("accessi_arcfolddelete", new MyCheckBox(
				panel_arcfolddelete, 
				1, 
				cmbw, 
				"Eliminazione Cartelle", 
				true));


		
		// panel principale
		MyPanel panel_tableinput = new MyPanel(
				this.baseform.panel_tabs.get(2),
				null,
				"Pianificazione Accessi");
		panel_tableinput.setLayout(new BoxLayout(panel_tableinput,BoxLayout.PAGE_AXIS));
		panel_tableinput.add(Box.createRigidArea(new Dimension(0, 25)));
		
		//*** Attiva pianificazione ***
		MyPanel panel_pianifabil = new MyPanel(
				panel_tableinput,
				new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		// Scheduling starts unchecked, unlike the permission boxes, and settaStato enables the
		// table only while it is checked.
		this.chk_vett.put("accessi_pianifabil", new MyCheckBox(
				panel_pianifabil,
				1, 
				20, 
				"Attiva Pianificazione", false));
		
		panel_tableinput.add(Box.createRigidArea(new Dimension(0, 25)));
		
		
		//*** Tabella pianificazione accessi ***
		
		int btn_height = 18;
		@SuppressWarnings("unused")
		int btn_width  = 18;

		ListParams lp_docautorizz = new ListParams(null);
		lp_docautorizz.PRG_NAME = this.progname;
		lp_docautorizz.LISTNAME = "table_docautorizz";
		// Six columns in the same order for widths, headers and data keys. The day column is the
		// only one marked not enabled in ABIL_COLS.
		lp_docautorizz.LARGCOLS = new Integer[] {80, 50, 80, 80, 80, 80};
		lp_docautorizz.NAME_COLS = new String[] {"Giorno", "Abilitato", "Accesso 1   Inizio", "Accesso 1   Fine", "Accesso 2   Inizio", "Accesso 2   Fine"};
		lp_docautorizz.DATA_COLS = new String[] {"numday","selday",     "orainiz1",           "orafine1",          "orainiz2",           "orafine2"};
		lp_docautorizz.ABIL_COLS = new Boolean[]{false,   true,         true,                 true,                true,                 true};
		
		// crea Table
		this.tableinput = new MyTableInput(this.gl, this.gc, lp_docautorizz);

		// controllo che la tabella possa avere solo una selezione alla volta
		this.tableinput.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// controllo che non sia ridimensionabile
		this.tableinput.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		
		// The model constructor attaches itself to the table and fills the seven default days.
		// sizeColumns runs only after that, once the columns exist.
		this.tableinput_model = new MyTableInputModel(this.tableinput);
		this.tableinput_model.sizeColumns();
		
		// ASSEGNA DEFAULT RENDERER E DEFAULT EDITOR A ALCUNE CELLE
		this.tableinput.getColumnModel().getColumn(tableinput_model.getColIndex("selday")).setCellRenderer(this.tableinput.getDefaultRenderer(Boolean.class));
		this.tableinput.getColumnModel().getColumn(tableinput_model.getColIndex("selday")).setCellEditor(this.tableinput.getDefaultEditor(Boolean.class));
		
		// ASSEGNA EDITOR AGLI ORARI
		this.tableinput.getColumnModel().getColumn(tableinput_model.getColIndex("orainiz1")).setCellEditor(new MyTableTextFieldEditor(new MyTextField(null, 10, "time", null)));
		this.tableinput.getColumnModel().getColumn(tableinput_model.getColIndex("orafine1")).setCellEditor(new MyTableTextFieldEditor(new MyTextField(null, 10, "time", null)));
		this.tableinput.getColumnModel().getColumn(tableinput_model.getColIndex("orainiz2")).setCellEditor(new MyTableTextFieldEditor(new MyTextField(null, 10, "time", null)));
		this.tableinput.getColumnModel().getColumn(tableinput_model.getColIndex("orafine2")).setCellEditor(new MyTableTextFieldEditor(new MyTextField(null, 10, "time", null)));
		
		// crea lo scrollPane
		JScrollPane scrollpane_tableinput = new JScrollPane(this.tableinput);
		// Fixed preferred size for the schedule's scroll pane inside the tab's vertical box
		// layout.
		scrollpane_tableinput.setPreferredSize(new Dimension(700, 250));
		
		//aggiungo la scrollPane al TabbedPanel
		panel_tableinput.add(scrollpane_tableinput);
		
		// The company database field is given to the form as its first key field.
		this.baseform.setFirstKeyFocus(this.txt_vett.get("accessi_dbazi"));

	}

	/**
	 * Closing happens only while the toolbar's exit button is enabled. A screen shown in a JDialog
	 * disposes that dialog, and any other screen is removed from Main.tabprog. The database
	 * connection is then released and the form's own cleanup runs.
	 */
	@Override
	public void finalize() {

		if (this.baseform.getToolBar().btntb_exit.isEnabled()) {

			// CHIUDE LO STESSO MODO
			if (context.getTopLevelAncestor().getClass() == JDialog.class) {
				((JDialog) context.getTopLevelAncestor()).dispose();
			} else { // CHIUDE
				Main.tabprog.remove(context);
			}

			// Writes the launched application's name to standard output when leaving.
			System.out.println("Uscita " + gl.applic);
			Globs.DB.disconnetti(this.conn, false);

			if (this.baseform != null)
				this.baseform.finalize();

		}

	}

}
