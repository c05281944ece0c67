/*
 * Maintains print-layout records of the coordi table in a two-tab Swing form: tab 0 edits one
 * header row per layout (object 0, type 0, progressive 0), and tab 1 edits that layout's fixed and
 * cyclic object rows, keyed by code, application and progressive. The constructor runs connection,
 * initialize (builds every component into the shared txt_vett, cmb_vett, lbl_vett and other maps),
 * colouring, settaeventi (wires listeners) and settacampi, in that order, because each step needs
 * what the one before it created. settacampi copies the selected table row into the maps, then
 * calls settaText for descriptions and settaStato for enablement. Toolbar clicks reach TBListener,
 * which hands this instance to the toolbar's esegui, and checkChiavi, checkDati and scriviDB carry
 * the validation and the writes. Shared fields keep the header's join and main table, the selected
 * rows of both tabs, the source keys of a duplication and the record lock taken while the Layout
 * Manager window is open.
 */
package program.utility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map.Entry;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Coordi;
import program.db.generali.Lang;
import program.db.generali.Progra;
import program.db.generali.Tabvar;
import program.db.generali.Utenti;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Form;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.JFontChooser;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Popup_Join;
import program.globs.Popup_Lista;
import program.globs.anteprima.LayoutManager;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyList;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * Gestione Configurazioni Layout di Stampa
 */
@SuppressWarnings({ "serial", "unchecked" })
public class uti0580 extends Application {

	private static final long serialVersionUID = 1L;

	// Program name passed to DatabaseActions, to the table's ListParams and to Popup_Lista.
	private String      progname        = "uti0580";
	// Used only by initialize to build the table's ListParams.
	private String      tablename       = "coordi";
	
	// Starts as the general-database connection and is replaced by a new company-database
	// connection when the launcher's conntype is DBAZI; finalize disconnects whichever one is
	// held.
	public Connection conn            = null;

	// One shared instance: its focusLost passes the component that lost focus to settaText, so
	// only that field's description is looked up again.
	private MyFocusListener focusListener = new MyFocusListener();

	// Lock key for the Layout Manager: the table name followed by the key-column values of the
	// selected row. It is set when the window opens and released when the window closes or when
	// the preview worker fails.
	private String tmp_chavelock = "";

	// Selected row index on tab 0, kept while tab 1 is shown and passed back to execQuery on
	// return so that row is selected again; null when nothing was selected.
	private Integer save_row_1             = 0;
	// Selected row index on tab 1, kept while tab 0 is shown. A new selection on tab 0 resets it
	// to 0, so tab 1 of another layout opens at its first row.
	private Integer save_row_2             = 0;
	// Join string of the header last loaded on tab 0. Tab-1 rows don't use it for their own data,
	// so the parameter lookup reads it here to list the columns of joined tables.
	private String  save_tablejoin         = "";
	// Main table of the header, set when a header loads and again each time the main-table combo
	// fires.
	private String  save_tablegen          = "";
	// Code of the layout being duplicated, captured before the user edits the keys; scriviDB
	// copies its fixed and cyclic rows to the new code.
	private String  savedupl_code          = "";
	// Application of the layout being duplicated, paired with savedupl_code.
	private String  savedupl_progr         = "";

	// Translated column headings for the header list, built once in initialize and reused on every
	// tab switch and find list.
	private String[] TAB1_NAME_COLS = null;
	// Translated column headings for the object-row list of tab 1.
	private String[] TAB2_NAME_COLS = null;

	private MyButton btn_layoutmanager = null;

	private MyLabel lbl_param          = null;

	private MyButton btn_image_vis     = null;
	private MyButton btn_image_add     = null;
	private MyButton btn_image_del     = null;

	private MyLabel lbl_pageori        = null;
	private MyLabel lbl_pagenum        = null;
	private MyLabel lbl_pagerot        = null;

	// Sheet names of the header row. They are saved as one '~'-separated string in
	// coordi_sheetname and also feed the per-object sheet combo on tab 1.
	private DefaultListModel sheetModel  = null;
	private JList            sheetList   = null;

	private MyTextField txt_sheetname  = null;
	private MyButton btn_savsheet  = null;
	private MyButton btn_delsheet  = null;
	private MyButton btn_addsheet  = null;
	private MyButton btn_upsheet   = null;
	private MyButton btn_dwsheet   = null;

	private MyComboBox cmb_sheetnames  = null;

	private MyLabel lbl_colborder      = null;
	private MyLabel lbl_colbackgr      = null;

	// One element per "LEFT JOIN ..." clause; scriviDB joins them with single spaces into
	// coordi_tablejoin, and settacampi splits that string back into elements.
	private DefaultListModel joinModel = null;
	private JList            joinList  = null;

	// The selected index is what gets stored in coordi_pageform. Index 5, the last item, makes
	// setComboPrint swap the contents of the orientation and rotation combos.
	private String[] pageform_items = new String[] {"A4","A3","Letter 11\"","Letter 12\"","Personalizzato","Modulo Continuo"};
	// Default items for the coordi_pageori combo; only the index is stored, so the same column
	// holds a print-quality index when the page format is index 5.
	private String[] pageori_items  = new String[] {"Verticale", "Orizzontale"};
	// Default items for the coordi_pagerot combo; with page format index 5 the column holds a
	// print-head index instead.
	private String[] pagerot_items  = new String[] {"0°", "90°", "180°", "270°"};

	// Replaces the orientation items when the page format is index 5.
	private String[] printmode_items  = new String[] {"Predefinita", "Draft (Bozza)", "Letter Quality"};
	// Replaces the rotation items when the page format is index 5.
	private String[] numpin_items     = new String[] {"9 Pin", "24 Pin"};

	// Built in initialize; it stays null if the constructor returns on a failed connection, and
	// settacampi checks for that.
	public Gest_Form baseform   = null;
	// Kept so a second click on the Layout Manager button brings the open window forward instead
	// of opening another.
	private LayoutManager lm    = null;

	/**
	 * Verifica se il layout è di tipo Supervisore
	 * @param coordi_code
	 */
	private boolean checkSupervisore(
			String coordi_code) {

		// Starts true and only turns false. Without a code it checks every selected table row;
		// with a code it checks that code alone. Example: a user whose group type isn't 0 selects
		// rows with codes 12 and 70, so 12 triggers the warning and the result is false, while 70
		// passes.
		boolean ret = true;

		if(coordi_code == null || coordi_code.isEmpty()) {
			int[] selitems = baseform.getTable().getSelectedRows();

			// No selected rows means there is nothing to check, so the action is allowed.
			if(selitems.length <= 0) return ret;

			// The loop doesn't stop at the first reserved code, so the warning can appear once for
			// each reserved row selected.
			for (int x=0; x < selitems.length; x++) {
				MyHashMap row = gest_table.getModel().getRowAt(selitems[x]);
				
				int code = 0;
				// A code that isn't numeric stays 0, which is outside 1..50 and therefore allowed.
				try { code = Integer.valueOf(row.getString("coordi_code")); } catch (NumberFormatException e) {}
				
				if(code >= 1 && code <= 50) {
					// Only group type 0 may touch codes 1 to 50; every other group gets the
					// warning and a false result.
					if(!Globs.UTIGRP.getInt("utigroup_type").equals(0)) {
						Globs.mexbox(context, "Attenzione", "I codici da 1 a 50 sono riservati agli utenti supervisori!", JOptionPane.WARNING_MESSAGE);
						ret = false;
					}
				}
			}
		}
		else {
			int code = 0;
			// Same parsing as above: "A12" stays 0 and passes, while "7" is reserved.
			try { code = Integer.valueOf(coordi_code); } catch (NumberFormatException e) {}
			
			if(code >= 1 && code <= 50) {
				if(!Globs.UTIGRP.getInt("utigroup_type").equals(0)) {
					Globs.mexbox(context, "Attenzione", "I codici da 1 a 50 sono riservati agli utenti supervisori!", JOptionPane.WARNING_MESSAGE);
					ret = false;
				}
			}
		}
		
		return ret;
	}
	
	
	/**
	 * Imposta le voci delle combo di stampa in base al formato pagina
	 */
	private void setComboPrint() {

		// Index 5 of the page format turns the two combos into print-quality and head-type choices
		// and hides the page-count field. Any other index restores orientation and rotation. Both
		// combos are cleared and filled again, so their selection returns to the first item every
		// time this runs.
		if(cmb_vett.get("coordi_pageform").getSelectedIndex() == 5) {
			cmb_vett.get("coordi_pageori").removeAllItems();
			for (int x=0; x < printmode_items.length; x++) {
				cmb_vett.get("coordi_pageori").addItem(printmode_items[x]);
			}

			cmb_vett.get("coordi_pagerot").removeAllItems();
			for (int x=0; x < numpin_items.length; x++) {
				cmb_vett.get("coordi_pagerot").addItem(numpin_items[x]);
			}

			lbl_pageori.setText("Qualità di stampa");
			lbl_pagerot.setText("Tipo testina");

			// Page count has no place in this page format, so its label and field are hidden.
			lbl_pagenum.setVisible(false);
			txt_vett.get("coordi_pagenum").setVisible(false);

		}
		else {
			cmb_vett.get("coordi_pageori").removeAllItems();
			for (int x=0; x < pageori_items.length; x++) {
				cmb_vett.get("coordi_pageori").addItem(pageori_items[x]);
			}

			cmb_vett.get("coordi_pagerot").removeAllItems();
			for (int x=0; x < pagerot_items.length; x++) {
				cmb_vett.get("coordi_pagerot").addItem(pagerot_items[x]);
			}

			lbl_pageori.setText("Orientamento pagina");
			lbl_pagerot.setText("Rotazione pagina");

			// Shown again for every other format, in case an earlier selection hid them.
			lbl_pagenum.setVisible(true);
			txt_vett.get("coordi_pagenum").setVisible(true);
		}
	}


	/**
	 * Costruttore
	 */
	public uti0580(Gest_Lancio gl, String args) {

		// Kept before anything else because the connection choice, initialize and settaeventi all
		// read gl.
		this.gl = gl;

		// Connessione al database
		conn = Globs.DB.CONN_DBGEN;
		// Only a DBAZI launch opens a separate company connection; a null conntype keeps the
		// general one.
		if(this.gl.conntype != null && this.gl.conntype.equals(Database.DBAZI)) {
			conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		}

		// Returning here skips initialize, so baseform stays null and settacampi then does
		// nothing.
		if(conn == null) {
			Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Created after the connection check and before initialize; setComponents runs only once
		// the components exist.
		gc = new Gest_Color(this.gl.applic);

		// inizializza
		initialize();

		// colori oggetti principali
		gc.setComponents(this);

		// eventi principali
		settaeventi();

		// set campi
		settacampi(Globs.MODE_VIS, true);
	}

	/**
	 * Legge le descrizioni collegate ai campi
	 */
	public void settaText(Component comp) {

		// With comp null every description is refreshed; otherwise only the field that lost focus
		// is refreshed, and only if its text changed. A linked layout is looked up only when both
		// its code and its application are filled. Its label is first set to STR_NODATA, so a
		// lookup that finds nothing leaves that marker.
		try
		{
			// Reused by all five linked-layout lookups; the single close at the end acts on the
			// last one assigned.
			ResultSet coordi = null;

			// Leggo il Programma alternativo
			if(comp == null || (comp.equals((MyTextField)txt_vett.get("coordi_progr")) && txt_vett.get("coordi_progr").isTextChanged())) {
				// Fills the application description label from the code in the field.
				Progra.findrecord_obj(0, txt_vett.get("coordi_progr"), lbl_vett.get("coordi_progr"),null);
			}

			// Leggo il Programma esterno
			if(comp == null || (comp.equals((MyTextField)txt_vett.get("coordi_progext")) && txt_vett.get("coordi_progext").isTextChanged())) {
				// Same lookup for the external program field.
				Progra.findrecord_obj(0, txt_vett.get("coordi_progext"), lbl_vett.get("coordi_progext"),null);
			}

			// Leggo Layout aggiuntivo 1
			if( (comp == null || (comp.equals((MyTextField)txt_vett.get("coordi_codeagg_1")) && txt_vett.get("coordi_codeagg_1").isTextChanged())) &&
					(!txt_vett.get("coordi_codeagg_1").getText().isEmpty() && 
							!txt_vett.get("coordi_applagg_1").getText().isEmpty())) {
				// Looks up the linked layout by code and application on this form's own
				// connection, not the general one.
				coordi = Coordi.findrecord(conn, txt_vett.get("coordi_codeagg_1").getText(), txt_vett.get("coordi_applagg_1").getText(),0,false,null,null);
				lbl_vett.get("coordi_codeagg_1").setText(Globs.STR_NODATA);
				if(coordi != null) {
					// Shown only when a record came back; otherwise STR_NODATA remains.
					lbl_vett.get("coordi_codeagg_1").setText(coordi.getString("coordi_descript"));
				}
			}

			// Leggo Layout aggiuntivo 2
			if( (comp == null || (comp.equals((MyTextField)txt_vett.get("coordi_codeagg_2")) && txt_vett.get("coordi_codeagg_2").isTextChanged())) &&
					(!txt_vett.get("coordi_codeagg_2").getText().isEmpty() && 
							!txt_vett.get("coordi_applagg_2").getText().isEmpty())) {
				coordi = Coordi.findrecord(conn, txt_vett.get("coordi_codeagg_2").getText(), txt_vett.get("coordi_applagg_2").getText(),0,false,null,null);
				lbl_vett.get("coordi_codeagg_2").setText(Globs.STR_NODATA);
				if(coordi != null) {
					lbl_vett.get("coordi_codeagg_2").setText(coordi.getString("coordi_descript"));
				}
			}

			// Leggo Layout aggiuntivo 3
			if( (comp == null || (comp.equals((MyTextField)txt_vett.get("coordi_codeagg_3")) && txt_vett.get("coordi_codeagg_3").isTextChanged())) &&
					(!txt_vett.get("coordi_codeagg_3").getText().isEmpty() && 
							!txt_vett.get("coordi_applagg_3").getText().isEmpty())) {
				coordi = Coordi.findrecord(conn, txt_vett.get("coordi_codeagg_3").getText(), txt_vett.get("coordi_applagg_3").getText(),0,false,null,null);
				lbl_vett.get("coordi_codeagg_3").setText(Globs.STR_NODATA);
				if(coordi != null) {
					lbl_vett.get("coordi_codeagg_3").setText(coordi.getString("coordi_descript"));
				}
			}

			// Leggo Layout aggiuntivo 4
			if( (comp == null || (comp.equals((MyTextField)txt_vett.get("coordi_codeagg_4")) && txt_vett.get("coordi_codeagg_4").isTextChanged())) &&
					(!txt_vett.get("coordi_codeagg_4").getText().isEmpty() && 
							!txt_vett.get("coordi_applagg_4").getText().isEmpty())) {
				coordi = Coordi.findrecord(conn, txt_vett.get("coordi_codeagg_4").getText(), txt_vett.get("coordi_applagg_4").getText(),0,false,null,null);
				lbl_vett.get("coordi_codeagg_4").setText(Globs.STR_NODATA);
				if(coordi != null) {
					lbl_vett.get("coordi_codeagg_4").setText(coordi.getString("coordi_descript"));
				}
			}

			// Leggo Layout aggiuntivo 5
			if( (comp == null || (comp.equals((MyTextField)txt_vett.get("coordi_codeagg_5")) && txt_vett.get("coordi_codeagg_5").isTextChanged())) &&
					(!txt_vett.get("coordi_codeagg_5").getText().isEmpty() && 
							!txt_vett.get("coordi_applagg_5").getText().isEmpty())) {
				coordi = Coordi.findrecord(conn, txt_vett.get("coordi_codeagg_5").getText(), txt_vett.get("coordi_applagg_5").getText(),0,false,null,null);
				lbl_vett.get("coordi_codeagg_5").setText(Globs.STR_NODATA);
				if(coordi != null) {
					lbl_vett.get("coordi_codeagg_5").setText(coordi.getString("coordi_descript"));
				}
			}

			if(coordi != null) coordi.close();
		}
		catch (SQLException e) {
			// An SQL error stops the remaining lookups and is reported through gest_errore.
			Globs.gest_errore(context, e, true, false);
		}
	}

	/**
	 * Imposta lo stato dei componenti
	 */
	public void settaStato() {

		// Setto i componenti
		for (Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			// Code, application and progressive follow stato_keys, so they are editable only while
			// keys are being entered; every other text field follows stato_dati.
			if(entry.getKey().equalsIgnoreCase("coordi_code")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			}
			else if(entry.getKey().equalsIgnoreCase("coordi_progr")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			}
			else if(entry.getKey().equalsIgnoreCase("coordi_numprog")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			}
			else {
				entry.getValue().setEnabled(baseform.stato_dati);
			}
		}
		// Combos, check boxes, text areas and buttons all follow the data state.
		for (Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Entry<String, MyButton> entry : btn_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		// Outside new, edit and duplicate, both tabs are enabled again, undoing the tab locks set
		// by TBListener when an edit started.
		if(baseform.getOpenMode() != Globs.MODE_NEW && baseform.getOpenMode() != Globs.MODE_MOD && baseform.getOpenMode() != Globs.MODE_DUP) {
			baseform.tabbedpane.setEnabledAt(0, true);
			baseform.tabbedpane.setEnabledAt(1, true);
		}

		// On tab 0 the application lookup button follows the key state, and the sheet-list editor
		// follows the data state.
		if(baseform.tabbedpane.getSelectedIndex() == 0) {
			btn_vett.get("coordi_progr").setEnabled(baseform.stato_keys);
			txt_sheetname.setEnabled(baseform.stato_dati);
			btn_savsheet.setEnabled(baseform.stato_dati);
			btn_delsheet.setEnabled(baseform.stato_dati);
			btn_addsheet.setEnabled(baseform.stato_dati);
			btn_upsheet.setEnabled(baseform.stato_dati);
			btn_dwsheet.setEnabled(baseform.stato_dati);
		}
		else if(baseform.tabbedpane.getSelectedIndex() == 1) {
			// Image buttons are created on tab 1, so they are switched only here.
			btn_image_vis.setEnabled(baseform.stato_dati);
			btn_image_add.setEnabled(baseform.stato_dati);
			btn_image_del.setEnabled(baseform.stato_dati);
			
			// Non permetto la modifica
			btn_vett.get("coordi_progr").setEnabled(false);

			// The object-type index sets the parameter caption. Index 1 makes the area read-only,
			// so a database column can be chosen only through the lookup button; indexes 2 to 8
			// allow typing. Index 0 matches no branch and leaves the previous caption.
			if(cmb_vett.get("coordi_object").getSelectedIndex() == 1) {
				lbl_param.setText("Campo Database");
				txa_vett.get("coordi_param").setEditable(false);
			}
			else if(cmb_vett.get("coordi_object").getSelectedIndex() == 2) {
				lbl_param.setText("Variabile Applicativo");
				txa_vett.get("coordi_param").setEditable(true);
			}
			else if(cmb_vett.get("coordi_object").getSelectedIndex() == 3) {
				lbl_param.setText("Testo da Stampare");
				txa_vett.get("coordi_param").setEditable(true);
			}
			else if(cmb_vett.get("coordi_object").getSelectedIndex() == 4) {
				lbl_param.setText("Testo da Stampare");
				txa_vett.get("coordi_param").setEditable(true);
			}
			else if(cmb_vett.get("coordi_object").getSelectedIndex() == 5) {
				lbl_param.setText("Titolo del Riquadro");
				txa_vett.get("coordi_param").setEditable(true);
			}
			else if(cmb_vett.get("coordi_object").getSelectedIndex() == 6) {
				lbl_param.setText("Testo da Stampare");
				txa_vett.get("coordi_param").setEditable(true);
			}
			else if(cmb_vett.get("coordi_object").getSelectedIndex() == 7) {
				lbl_param.setText("Testo da Stampare");
				txa_vett.get("coordi_param").setEditable(true);
			}
			else if(cmb_vett.get("coordi_object").getSelectedIndex() == 8) {
				lbl_param.setText("Titolo dell' Immagine");
				txa_vett.get("coordi_param").setEditable(true);
			}
		}

		// setto i componenti secondo la tabella keysdata
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	/**
	 * Imposta i valori dei campi dalla riga selezionata
	 */
	@SuppressWarnings("rawtypes")
	public void settacampi(
			int openmode, 
			boolean settaval)
	{
		// Happens only when the constructor stopped on a failed connection.
		if(baseform == null) return;

		// controlla se può gestire la situazione
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if(!ret) {
			settaStato();
			return;
		}

		try
		{
			// A missing row switches to clear mode (puli), in which every component gets its empty
			// default instead of a row value.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if(row == null) baseform.puli = true;

			// setto i miei componenti
			for (Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				if(!baseform.puli) {
					entry.getValue().setMyText(row.getString(entry.getKey()));
				}
				else
				{
					// When a new object row is cleared on tab 1, code and application keep their
					// values so the new row stays under the current layout.
					if(baseform.tabbedpane.getSelectedIndex() == 1 && (entry.getKey().equals("coordi_code") || entry.getKey().equals("coordi_progr"))) {
						// Non tocco il codice e il progressivo
					}
					else {
						entry.getValue().setMyText(Globs.DEF_STRING);
					}
				}
			}
			for (Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {

				// Main table and sheet name are filled by item text further down, not by index, so
				// the generic loop skips them.
				if(entry.getKey().equals("coordi_tablegen") || 
						entry.getKey().equals("coordi_type") || 
						entry.getKey().equals("coordi_sheetname")) {
					// Object rows store type starting at 1 (0 marks the header), so the combo
					// index is the value minus one: type 1 selects index 0. A header row with type
					// 0 gives index -1, which leaves the combo with no selection.
					if(entry.getKey().equals("coordi_type")) {
						if(!baseform.puli) {
							entry.getValue().setSelectedIndex(row.getInt(entry.getKey())-1);
						}
						else {
							entry.getValue().setSelectedIndex(0);
						}
					}
				}
				else {
					// All other combos store their plain selected index in the column with the
					// same name.
					if(!baseform.puli)
						entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
					else
						entry.getValue().setSelectedIndex(0);
				}
			}
			for (Entry<String, MyLabel> entry : lbl_vett.entrySet()) {
				if(!baseform.puli) {
					// Label text comes from the column with the same name as the label's key.
					entry.getValue().setText(row.getString(entry.getKey()));
					// Colour columns hold a hex string without prefix. "FF0000" becomes
					// Color.decode("0xFF0000"), pure red. Setting foreground and background to the
					// same colour turns the label into a swatch, and scriviDB reads the colour
					// back from the background.
					if(	entry.getKey().equals("coordi_colbackgr") || 
							entry.getKey().equals("coordi_colborder")) {

						if(!entry.getValue().getText().isEmpty()) {
							Color tmpcol = null;
							tmpcol = Color.decode("0x"+entry.getValue().getText());
							entry.getValue().setBackground(tmpcol);
							entry.getValue().setForeground(tmpcol);
						}
					}
				}
				else {
					entry.getValue().setText("");
				}
			}
			// Check boxes map straight to boolean columns, or false in clear mode.
			for (Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
				if(!baseform.puli)
					entry.getValue().setSelected((row.getBoolean(entry.getKey())));
				else
					entry.getValue().setSelected(false);
			}
			for (Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
				if(!baseform.puli)
					entry.getValue().setText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			}

			// In clear mode no main table is selected, the join list is empty, and the sheet list
			// starts with three default names, Foglio 1 to Foglio 3.
			if(baseform.puli) {

				cmb_vett.get("coordi_tablegen").setSelectedIndex(0);
				joinModel.removeAllElements();

				sheetModel.removeAllElements();
				for (int x = 0; x < 3; x++) {
					sheetModel.addElement("Foglio " + (x+1));
				}
			}
			else {

				// Conservo temporaneamente
				if(baseform.tabbedpane.getSelectedIndex() == 0) {
					save_tablejoin = row.getString("coordi_tablejoin");
					save_tablegen = row.getString("coordi_tablegen");
				}

				// A null or empty main table selects the placeholder at index 0; any other value
				// is selected by its name.
				if(Globs.checkNullEmpty(row.getString("coordi_tablegen"))) {
					cmb_vett.get("coordi_tablegen").setSelectedIndex(0);
				}
				else {
					cmb_vett.get("coordi_tablegen").setSelectedItem(row.getString("coordi_tablegen"));
				}

				// Sheet names come only from the header, so the list is rebuilt only on tab 0 and
				// keeps that header's names while tab 1 is in use.
				if(baseform.tabbedpane.getSelectedIndex() == 0) {
					sheetModel.removeAllElements();

					// Splits the stored string on '~': "Dati~Totali" gives two entries. An empty
					// string still splits into one empty name, so the list then holds a single
					// blank element.
					String[] tmp_sheetnames = row.getString("coordi_sheetname").split("~");
					if(tmp_sheetnames.length != 0) {
						for (int x = 0; x < tmp_sheetnames.length; x++) {
							sheetModel.addElement(tmp_sheetnames[x]);
						}
					}
				}
				
				// The per-object sheet combo always starts with "Nessuno", followed by the
				// header's sheets; scriviDB stores an empty name when "Nessuno" is selected.
				if(baseform.tabbedpane.getSelectedIndex() == 1) {
					cmb_vett.get("coordi_sheetname").removeAllItems();
					cmb_vett.get("coordi_sheetname").addItem("Nessuno");

					// A blank first element means the header had no sheet names, so only "Nessuno"
					// is offered.
					if(!((String)sheetModel.getElementAt(0)).isEmpty()) {
						for (int x = 0; x < sheetModel.getSize(); x++) {
							cmb_vett.get("coordi_sheetname").addItem((String) sheetModel.getElementAt(x));
						}
					}

					// An object with no sheet name selects "Nessuno"; otherwise its name is
					// selected by text.
					String tmp_sheetname = row.getString("coordi_sheetname");
					if(!tmp_sheetname.isEmpty()) {
						cmb_vett.get("coordi_sheetname").setSelectedItem(tmp_sheetname);
					}
					else {
						cmb_vett.get("coordi_sheetname").setSelectedIndex(0);
					}
				}

				// Only header rows (type 0) carry joins. The loop cuts the string at each " LEFT
				// JOIN" and adds back the 10-character "LEFT JOIN " prefix that the start offset
				// skipped. Example: "LEFT JOIN a AS x ON p LEFT JOIN b AS y ON q" gives "LEFT JOIN
				// a AS x ON p" and "LEFT JOIN b AS y ON q". An empty string adds nothing, because
				// end already equals length 0.
				if(row.getInt("coordi_type") == 0) {
					String tmp_join = row.getString("coordi_tablejoin");

					joinModel.removeAllElements();

					int start = 0;
					int end = 0;
					while(end != tmp_join.length()) {
						// After the first clause, the search starts at the space before the next
						// "LEFT JOIN", so adding 10 lands just past that prefix.
						start = tmp_join.indexOf("LEFT JOIN",end)+10;
						end = tmp_join.length();

						if(tmp_join.indexOf(" LEFT JOIN",start) != -1) {
							end = tmp_join.indexOf(" LEFT JOIN",start);
						}

						joinModel.addElement("LEFT JOIN " + tmp_join.substring(start, end));
					}
				}

				// The tab-1 page field isn't a column name, so the generic loop can't fill it; it
				// shows the same coordi_pagenum column, and scriviDB writes it back there for
				// object rows.
				txt_vett.get("coordi_pagenum_2").setText(row.getInt("coordi_pagenum") + "");
			}

			// evento di default scatenato a mano
			settaText(null);

			settaStato();

		} catch (Exception e) {
			settaStato();
			Globs.gest_errore(context, e, true, true);
		}
	}

	/**
	 * Faccio il check delle chiavi in new e mod
	 */
	public Boolean checkChiavi()
	{
		// Each failed check shows a message, puts focus on the offending field and returns false,
		// in this order: code, application, progressive, reserved code, and then the tab-1
		// progressive.
		if(txt_vett.get("coordi_code").getText().trim().isEmpty()) {
			Globs.mexbox(context,"Attenzione","Codice Obbligatorio!",JOptionPane.WARNING_MESSAGE);
			txt_vett.get("coordi_code").requestFocusInWindow();
			return false;
		}

		// Application is required only on the general database, when conntype is null or DBGEN.
		if(gl.conntype == null || gl.conntype.intValue() == Database.DBGEN) {
			if(txt_vett.get("coordi_progr").getText().trim().isEmpty()) {
				Globs.mexbox(context,"Attenzione","Programma Obbligatorio!",JOptionPane.WARNING_MESSAGE);
				txt_vett.get("coordi_progr").requestFocusInWindow();
				return false;
			}
		}

		// Only emptiness is checked here; a progressive of 0 is valid on tab 0, where the
		// new-record handler forces it.
		if(txt_vett.get("coordi_numprog").getText().isEmpty()) {
			Globs.mexbox(context,"Attenzione","Attenzione numero progressivo obbligatorio!",JOptionPane.WARNING_MESSAGE);
			txt_vett.get("coordi_numprog").requestFocusInWindow();
			return false;
		}
		
		// A non-supervisor who types a code from 1 to 50 is stopped before any database check.
		if(!checkSupervisore(txt_vett.get("coordi_code").getText())) {
			txt_vett.get("coordi_code").requestFocusInWindow();
			return false;
		}

		// Il progressivo per i dati fissi/ciclici non deve essere zero
		if(baseform.tabbedpane.getSelectedIndex() != 0) {
			if(baseform.tabbedpane.getSelectedIndex() == 1) {
				int numprog = 0;
				try { numprog = Integer.valueOf(txt_vett.get("coordi_numprog").getText()); } catch (NumberFormatException e) {}
				
				if(numprog == 0) {
					Globs.mexbox(context,"Attenzione","Il numero progressivo per i dati fissi/ciclici deve essere diverso da zero!",JOptionPane.WARNING_MESSAGE);
					cmb_vett.get("coordi_object").requestFocusInWindow();
					return false;
				}
			}
		}

		// controlla tutto nel db
		ArrayList<String> val_keys = new ArrayList<>();
		val_keys.add(txt_vett.get("coordi_code").getText());
		val_keys.add(txt_vett.get("coordi_progr").getText());
		val_keys.add(txt_vett.get("coordi_numprog").getText());
		
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);

		// Returns true once the local checks pass, whatever the toolbar check does.
		return true;
	}

	/**
	 * Controlla i miei dati
	 */
	public Boolean checkDati()
	{
		// On tab 1 the general object type (item 0) describes a header, so it can't be saved as a
		// fixed or cyclic object.
		if(baseform.tabbedpane.getSelectedIndex() == 1) {
			if(cmb_vett.get("coordi_object").getSelectedItem().equals(GlobsBase.COORDI_OBJECT_ITEMS[0])) {
				Globs.mexbox(context,"Attenzione","Oggetto di tipo generale non valido per dati fissi/ciclici!",JOptionPane.WARNING_MESSAGE);
				cmb_vett.get("coordi_object").requestFocusInWindow();
				return false;
			}
		}
		return true;
	}

	/**
	 * Scrive nel database
	 */
	public Boolean scriviDB()
	{
		// ret is false unless an insert succeeds. Neither tab branch runs for any other tab index,
		// so then nothing is written.
		boolean ret = false;
		String tmp_join = "";
		String tmp_sheetnames = "";

		// Rebuilds the stored join string: elements joined with single spaces and no trailing
		// space, the reverse of the split in settacampi.
		for (int x=0; x < joinModel.size(); x++) {
			if(x == joinModel.size()-1) {
				tmp_join += (String)joinModel.getElementAt(x);
			}
			else {
				tmp_join += (String)joinModel.getElementAt(x) + " ";
			}
		}

		// Tab 0 writes the header row with progressive, object and type all fixed at 0, which is
		// what the header list filters on.
		if(baseform.tabbedpane.getSelectedIndex() == 0) {

			// sheetnames
			for (int x=0; x < sheetModel.getSize(); x++) {
				if(x == sheetModel.getSize()-1) {
					tmp_sheetnames += (String)sheetModel.getElementAt(x);
				}
				else {
					tmp_sheetnames += (String)sheetModel.getElementAt(x) + "~";
				}
			}
			
			// Controllo layout predefinito
			if(chk_vett.get("coordi_predefinito").isSelected()) {
				DatabaseActions tab = new DatabaseActions(context, conn, "coordi", progname, false, false, false);
				tab.values.put("coordi_predefinito",false);
				tab.where.put("coordi_progr", txt_vett.get("coordi_progr").getText());
				tab.where.put("coordi_object", 0);
				tab.where.put("coordi_predefinito",true);
				tab.update();
			}

			// The placeholder at index 0 is stored as DEF_STRING rather than as its caption.
			String tablegen = Globs.DEF_STRING;
			if(cmb_vett.get("coordi_tablegen").getSelectedIndex() > 0) {
				tablegen = cmb_vett.get("coordi_tablegen").getSelectedItem().toString();
			}

			// Values and key conditions are filled on the same DatabaseActions and written with
			// insert(Globs.DB_ALL).
			DatabaseActions tab = new DatabaseActions(context, conn, "coordi", progname);
			// Code is trimmed both here and in the where clause, so the stored key and the match
			// key are the same.
			tab.values.put("coordi_code",txt_vett.get("coordi_code").getText().trim());
			tab.values.put("coordi_progr",txt_vett.get("coordi_progr").getText());
			tab.values.put("coordi_numprog", 0);
			tab.values.put("coordi_object", 0);
			tab.values.put("coordi_type", 0);
			tab.values.put("coordi_tablegen",tablegen);
			tab.values.put("coordi_tablejoin", tmp_join);
			tab.values.put("coordi_utente", txt_vett.get("coordi_utente").getText());
			tab.values.put("coordi_progext", txt_vett.get("coordi_progext").getText());
			tab.values.put("coordi_predefinito", chk_vett.get("coordi_predefinito").isSelected());
			tab.values.put("coordi_descript", txt_vett.get("coordi_descript").getText());
			tab.values.put("coordi_pageform", cmb_vett.get("coordi_pageform").getSelectedIndex());
			tab.values.put("coordi_pagelar", txt_vett.get("coordi_pagelar").getInt());
			tab.values.put("coordi_pagealt", txt_vett.get("coordi_pagealt").getInt());
			tab.values.put("coordi_pageori", cmb_vett.get("coordi_pageori").getSelectedIndex());
			tab.values.put("coordi_pagerot", cmb_vett.get("coordi_pagerot").getSelectedIndex());
			// Page count of the header; tab 1 writes this same column from its own page field.
			tab.values.put("coordi_pagenum", txt_vett.get("coordi_pagenum").getInt());
			tab.values.put("coordi_corpostart", txt_vett.get("coordi_corpostart").getInt());
			tab.values.put("coordi_corpoend", txt_vett.get("coordi_corpoend").getInt());
			tab.values.put("coordi_corpoendlastpg", txt_vett.get("coordi_corpoendlastpg").getInt());
			tab.values.put("coordi_corposalto", txt_vett.get("coordi_corposalto").getInt());
			tab.values.put("coordi_raggrart", chk_vett.get("coordi_raggrart").isSelected());
			tab.values.put("coordi_sheetname", tmp_sheetnames);
			tab.values.put("coordi_sepcarcsv", txt_vett.get("coordi_sepcarcsv").getText());
			tab.values.put("coordi_expcolcsv", chk_vett.get("coordi_expcolcsv").isSelected());
			tab.values.put("coordi_repxnum", txt_vett.get("coordi_repxnum").getInt());
			tab.values.put("coordi_repynum", txt_vett.get("coordi_repynum").getInt());
			tab.values.put("coordi_repxdim", txt_vett.get("coordi_repxdim").getInt());
			tab.values.put("coordi_repydim", txt_vett.get("coordi_repydim").getInt());
			tab.values.put("coordi_codeagg_1", txt_vett.get("coordi_codeagg_1").getText());
			tab.values.put("coordi_codeagg_2", txt_vett.get("coordi_codeagg_2").getText());
			tab.values.put("coordi_codeagg_3", txt_vett.get("coordi_codeagg_3").getText());
			tab.values.put("coordi_codeagg_4", txt_vett.get("coordi_codeagg_4").getText());
			tab.values.put("coordi_codeagg_5", txt_vett.get("coordi_codeagg_5").getText());
			tab.values.put("coordi_applagg_1", txt_vett.get("coordi_applagg_1").getText());
			tab.values.put("coordi_applagg_2", txt_vett.get("coordi_applagg_2").getText());
			tab.values.put("coordi_applagg_3", txt_vett.get("coordi_applagg_3").getText());
			tab.values.put("coordi_applagg_4", txt_vett.get("coordi_applagg_4").getText());
			tab.values.put("coordi_applagg_5", txt_vett.get("coordi_applagg_5").getText());
			tab.where.put("coordi_code",txt_vett.get("coordi_code").getText().trim());
			tab.where.put("coordi_progr",txt_vett.get("coordi_progr").getText());
			tab.where.put("coordi_object", 0);
			tab.where.put("coordi_numprog", txt_vett.get("coordi_numprog").getInt());
			ret = tab.insert(Globs.DB_ALL);

			// After a successful insert in duplicate mode, the user may also copy every fixed and
			// cyclic row from the saved source code and application to the new ones. The dialog
			// preselects "No", and a failed copy makes the whole save return false.
			if(ret) {
				if(baseform.getToolBar().check_duplica) {
					Object[] opt = new Object[] {"    Si    ","    No    "};
					int retmsg = Globs.optbox(context, "Attenzione", 
							"Vuoi duplicare tutti i dati fissi/ciclici associati al record corrente?", JOptionPane.INFORMATION_MESSAGE,
							JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
					if(retmsg == JOptionPane.YES_OPTION) {
						ret = Coordi.duplicate_All(conn, savedupl_code, savedupl_progr, txt_vett.get("coordi_code").getText(), txt_vett.get("coordi_progr").getText());
						if(!ret) {
							Globs.mexbox(context, "Errore", "Errore nella duplica dei dati fissi/ciclici del layout!", JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			}
		}
		else if(baseform.tabbedpane.getSelectedIndex() == 1) {

			// Index 0 is "Nessuno", which is stored as an empty sheet name.
			if(cmb_vett.get("coordi_sheetname").getSelectedIndex() != 0) {
				tmp_sheetnames = (String) cmb_vett.get("coordi_sheetname").getSelectedItem();
			}

			DatabaseActions tab = new DatabaseActions(context, conn, "coordi", progname);

			tab.values.put("coordi_code", txt_vett.get("coordi_code").getText());
			tab.values.put("coordi_progr", txt_vett.get("coordi_progr").getText());
			tab.values.put("coordi_numprog", txt_vett.get("coordi_numprog").getInt());
			// Object rows store the object-type index as it stands.
			tab.values.put("coordi_object", cmb_vett.get("coordi_object").getSelectedIndex());
			// Stored starting at 1, matching the minus one in settacampi: combo index 0 is saved
			// as type 1.
			tab.values.put("coordi_type", cmb_vett.get("coordi_type").getSelectedIndex()+1);
			tab.values.put("coordi_disable", chk_vett.get("coordi_disable").isSelected());
			// The tab-1 page field is written to coordi_pagenum, the column the header uses for
			// its page count.
			tab.values.put("coordi_pagenum", txt_vett.get("coordi_pagenum_2").getInt());
			tab.values.put("coordi_param", txa_vett.get("coordi_param").getText());
			tab.values.put("coordi_corporigagg", txt_vett.get("coordi_corporigagg").getInt());
			tab.values.put("coordi_corporigsalto", txt_vett.get("coordi_corporigsalto").getInt());
			tab.values.put("coordi_sheetname", tmp_sheetnames);
			tab.values.put("coordi_charfirst", txt_vett.get("coordi_charfirst").getInt());
			tab.values.put("coordi_charlen", txt_vett.get("coordi_charlen").getInt());
			tab.values.put("coordi_charlenpt", txt_vett.get("coordi_charlenpt").getInt());
			tab.values.put("coordi_charmode", cmb_vett.get("coordi_charmode").getSelectedIndex());
			tab.values.put("coordi_charmode", cmb_vett.get("coordi_charmode").getSelectedIndex());
			tab.values.put("coordi_charspace", txt_vett.get("coordi_charspace").getDouble());
			tab.values.put("coordi_charscale", txt_vett.get("coordi_charscale").getInt());
			tab.values.put("coordi_align", cmb_vett.get("coordi_align").getSelectedIndex());
			tab.values.put("coordi_formato", txt_vett.get("coordi_formato").getText());
			tab.values.put("coordi_zeronum", chk_vett.get("coordi_zeronum").isSelected());
			tab.values.put("coordi_excelcol", cmb_vett.get("coordi_excelcol").getSelectedIndex());
			tab.values.put("coordi_excelrow", txt_vett.get("coordi_excelrow").getInt());
			tab.values.put("coordi_posx", txt_vett.get("coordi_posx").getInt());
			tab.values.put("coordi_posy", txt_vett.get("coordi_posy").getInt());
			tab.values.put("coordi_posyabs", chk_vett.get("coordi_posyabs").isSelected());
			tab.values.put("coordi_levelobj", txt_vett.get("coordi_levelobj").getInt());
			tab.values.put("coordi_printmode", cmb_vett.get("coordi_printmode").getSelectedIndex());
			// Colours are read from the swatch label backgrounds and converted with chartocolor,
			// the inverse of the Color.decode in settacampi.
			tab.values.put("coordi_colborder", Globs.chartocolor(lbl_vett.get("coordi_colborder").getBackground()));
			tab.values.put("coordi_colbackgr", Globs.chartocolor(lbl_vett.get("coordi_colbackgr").getBackground()));
			tab.values.put("coordi_pendim", txt_vett.get("coordi_pendim").getDouble());
			tab.values.put("coordi_pentip", cmb_vett.get("coordi_pentip").getSelectedIndex());
			tab.values.put("coordi_fontname", lbl_vett.get("coordi_fontname").getText());
			tab.values.put("coordi_fontdim", txt_vett.get("coordi_fontdim").getDouble());
			tab.values.put("coordi_fonttype", cmb_vett.get("coordi_fonttype").getSelectedIndex());
			tab.values.put("coordi_rotazione", txt_vett.get("coordi_rotazione").getInt());
			tab.values.put("coordi_rendering", cmb_vett.get("coordi_rendering").getSelectedIndex());
			tab.values.put("coordi_lineendx", txt_vett.get("coordi_lineendx").getInt());
			tab.values.put("coordi_lineendy", txt_vett.get("coordi_lineendy").getInt());
			tab.values.put("coordi_rettlar", txt_vett.get("coordi_rettlar").getInt());
			tab.values.put("coordi_rettalt", txt_vett.get("coordi_rettalt").getInt());
			tab.values.put("coordi_rettsmu", txt_vett.get("coordi_rettsmu").getInt());
			tab.values.put("coordi_circlerag", txt_vett.get("coordi_circlerag").getInt());
			tab.values.put("coordi_curvendx", txt_vett.get("coordi_curvendx").getInt());
			tab.values.put("coordi_curvendy", txt_vett.get("coordi_curvendy").getInt());
			tab.values.put("coordi_curvcentx", txt_vett.get("coordi_curvcentx").getInt());
			tab.values.put("coordi_curvcenty", txt_vett.get("coordi_curvcenty").getInt());
			// The image file is held by the view button, which the add and delete buttons update.
			tab.values.put("coordi_image", btn_image_vis.getFile());
			tab.values.put("coordi_imagelar", txt_vett.get("coordi_imagelar").getInt());
			tab.values.put("coordi_imagealt", txt_vett.get("coordi_imagealt").getInt());
			tab.values.put("coordi_barcode", chk_vett.get("coordi_barcode").isSelected());
			tab.values.put("coordi_bartype", cmb_vett.get("coordi_bartype").getSelectedIndex());
			tab.values.put("coordi_barlar", txt_vett.get("coordi_barlar").getInt());
			tab.values.put("coordi_baralt", txt_vett.get("coordi_baralt").getInt());
			tab.values.put("coordi_barbarlar", txt_vett.get("coordi_barbarlar").getDouble());
			tab.values.put("coordi_barbaralt", txt_vett.get("coordi_barbaralt").getInt());
			tab.values.put("coordi_barbarsep", txt_vett.get("coordi_barbarsep").getDouble());
			tab.values.put("coordi_barposcode", txt_vett.get("coordi_barposcode").getInt());
			tab.values.put("coordi_barextend", chk_vett.get("coordi_barextend").isSelected());
			tab.values.put("coordi_barsstext", chk_vett.get("coordi_barsstext").isSelected());

			// The key for object rows is code, application and progressive; object type isn't part
			// of it.
			tab.where.put("coordi_code", txt_vett.get("coordi_code").getText());
			tab.where.put("coordi_progr", txt_vett.get("coordi_progr").getText());
			tab.where.put("coordi_numprog", txt_vett.get("coordi_numprog").getInt());
			ret = tab.insert(Globs.DB_ALL);
		}

		// After any successful save, every row with this code and application gets a new
		// last-update date: today for reserved codes 1 to 50, DEF_DATE otherwise. Example: code 12
		// gets today's date, code 100 gets DEF_DATE. On the general database the header list is
		// sorted by this date, newest first.
		if(ret) {
			// Aggiorno data dell'ultimo aggiornamento
			DatabaseActions tab = new DatabaseActions(context, conn, "coordi", progname, false, false, false);
			if(txt_vett.get("coordi_code").getInt() >= 1 && txt_vett.get("coordi_code").getInt() <= 50) {
				tab.values.put("coordi_dtlastagg", Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATE,false));
			}
			else {
				tab.values.put("coordi_dtlastagg", Globs.DEF_DATE);
			}
			tab.where.put("coordi_code", txt_vett.get("coordi_code").getText());
			tab.where.put("coordi_progr", txt_vett.get("coordi_progr").getText());
			tab.update();
		}

		return ret;
	}

	/**
	 * Gestione degli eventi della barra strumenti
	 */
	private class TBListener implements ActionListener {
		/**
		 * Dispatches on the toolbar button that fired. Some branches only adjust this form
		 * ("_pers" buttons), some add a check before passing the button to esegui, and the rest go
		 * straight to esegui.
		 */
		public void actionPerformed(ActionEvent ev)
		{
			// Gestisco l'evento quando clikko sulla lente di ingrandimento
			if(ev.getSource() == baseform.getToolBar().btntb_progext)
			{
				if(getCompFocus() == (MyTextField)txt_vett.get("coordi_progr")) {
					MyClassLoader.execPrg(context, "uti0500","", Gest_Lancio.VISMODE_DLG);
				}
				if(getCompFocus() == (MyTextField)txt_vett.get("coordi_utente")) {
					MyClassLoader.execPrg(context, "uti9410","", Gest_Lancio.VISMODE_DLG);
				}
				if(getCompFocus() == (MyTextField)txt_vett.get("coordi_progext")) {
					MyClassLoader.execPrg(context, "uti0500","", Gest_Lancio.VISMODE_DLG);
				}
				if(getCompFocus() == (MyTextArea)txa_vett.get("coordi_param")) {
					if(cmb_vett.get("coordi_object").getSelectedIndex() == 1) {
						MyClassLoader.execPrg(context, "uti0150","", Gest_Lancio.VISMODE_DLG);
					}
					if(cmb_vett.get("coordi_object").getSelectedIndex() == 2) {
						MyClassLoader.execPrg(context, "uti0160","", Gest_Lancio.VISMODE_DLG);
					}
				}
				getCompFocus().requestFocusInWindow();
			}
			else if(ev.getSource() == baseform.getToolBar().btntb_nuovo_pers || ev.getSource() == baseform.getToolBar().btntb_duplica_pers) {

				// A new header or duplicate on tab 0 locks tab 1 and forces object type 0 and
				// progressive 0, both disabled, because a header row always has those values.
				if(baseform.tabbedpane.getSelectedIndex() == 0) {
					baseform.tabbedpane.setEnabledAt(1, false);

					cmb_vett.get("coordi_object").setEnabled(false);
					cmb_vett.get("coordi_object").setSelectedIndex(0);

					txt_vett.get("coordi_numprog").setEnabled(false);
					txt_vett.get("coordi_numprog").setText("0");
				}
				else if(baseform.tabbedpane.getSelectedIndex() == 1) {
					baseform.tabbedpane.setEnabledAt(0, false);

					txt_vett.get("coordi_code").setEnabled(false);
					txt_vett.get("coordi_progr").setEnabled(false);
					
					txt_vett.get("coordi_numprog").requestFocusInWindow();
				}
				
				// The source keys are captured before the user changes them, so scriviDB can copy
				// the old layout's objects after the insert.
				if(ev.getSource() == baseform.getToolBar().btntb_duplica_pers && baseform.tabbedpane.getSelectedIndex() == 0) {

					// Salvo il codice del layout
					savedupl_code = txt_vett.get("coordi_code").getText();

					// Salvo l'applicazione del layout
					savedupl_progr = txt_vett.get("coordi_progr").getText();
				}
			}
			else if(ev.getSource() == baseform.getToolBar().btntb_modifica) {

				// Editing is refused if any selected row has a reserved code and the user isn't a
				// supervisor.
				if(!checkSupervisore(null)) return;
				
				baseform.getToolBar().esegui(uti0580.this, conn, (MyButton)ev.getSource(), gest_table, null);
				
			}
			else if(ev.getSource() == baseform.getToolBar().btntb_modifica_pers) {

				// While a record is being edited the other tab is disabled; settaStato enables
				// both again once the form leaves edit mode.
				if(baseform.tabbedpane.getSelectedIndex() == 0)
				{
					baseform.tabbedpane.setEnabledAt(1, false);
				}
				else if(baseform.tabbedpane.getSelectedIndex() == 1)
				{
					baseform.tabbedpane.setEnabledAt(0, false);
				}
			}
			else if(ev.getSource() == baseform.getToolBar().btntb_salva_pers || ev.getSource() == baseform.getToolBar().btntb_annulla_pers) {
				// Nessuna azione
			}
			else if(ev.getSource() == baseform.getToolBar().btntb_delete) {
				
				// Delete needs the same supervisor check. Headers go through the multi-row
				// confirming delete, and object rows through the plain one.
				if(!checkSupervisore(null)) return;
				
				if(baseform.tabbedpane.getSelectedIndex() == 0) {
					baseform.getToolBar().esegui(uti0580.this, conn, baseform.getToolBar().btntb_delete_confmulti, gest_table, null);
				}
				else if(baseform.tabbedpane.getSelectedIndex() == 1){
					baseform.getToolBar().esegui(uti0580.this, conn, baseform.getToolBar().btntb_delete, gest_table, null);
				}
			}
			else if(ev.getSource() == baseform.getToolBar().btntb_delete_pers) {
				// Nessuna azione
			}
			else if(ev.getSource() == baseform.getToolBar().btntb_findlist) {

				// Find-list columns and filter follow the active tab. On tab 1 only rows of the
				// current code and application with non-zero object and type are listed.
				ListParams lp = new ListParams("coordi");

				if(baseform.tabbedpane.getSelectedIndex() == 0) {
					lp.LARGCOLS  = new Integer[] {80,80,350,80,120};
					lp.NAME_COLS  = TAB1_NAME_COLS;
					lp.DB_COLS   = new String[]{"coordi_code", "coordi_progr", "coordi_descript","coordi_utente","coordi_dtlastagg"};
					lp.WHERE = " @AND coordi_object = 0 @AND coordi_type = 0";
					lp.ORDERBY = " ORDER BY coordi_progr,coordi_code";
				}
				else if(baseform.tabbedpane.getSelectedIndex() == 1) {
					lp.LARGCOLS  = new Integer[] {100, 80,80,350,60,60,80,100};
					lp.NAME_COLS  = TAB2_NAME_COLS;
					lp.DB_COLS   = new String[]{"coordi_object_desc", "coordi_type_desc", "coordi_numprog", "coordi_param", "coordi_posx", "coordi_posy", "coordi_fontdim", "coordi_disable"};
					lp.QUERY_COLS = "*," + ConvColumn.convQueryCol("coordi_object","coordi_object_desc") + "," + ConvColumn.convQueryCol("coordi_type","coordi_type_desc");
					lp.WHERE = " @AND " + 
							"coordi_code = " + "'" + txt_vett.get("coordi_code").getText() + "'" + " @AND " + 
							"coordi_progr" + " = '" + txt_vett.get("coordi_progr").getText() + "'" + " @AND " +
							"coordi_object" + " <> " + 0 + " @AND " +
							"coordi_type" + " <> " + 0;
					lp.ORDERBY = " ORDER BY coordi_numprog";
				}

				// An empty map means nothing was chosen. Otherwise the table filter is narrowed to
				// the chosen record and queried again in view mode.
				HashMap<String, String> valoresel = Coordi.lista(conn, gl.applic, "Lista Coordinate", null, lp);

				if(valoresel.size() != 0) {
					gest_table.DB_FILTRO = " @AND " + 
							"coordi_code = " + "'" + valoresel.get("coordi_code") + "'" + " @AND " + 
							"coordi_progr" + " = '" + valoresel.get("coordi_progr") + "'" + " @AND " +
							"coordi_object" + " = '" + valoresel.get("coordi_object") + "'" + " @AND " +
							"coordi_numprog" + " = " + valoresel.get("coordi_numprog");

					gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
				}
			}
			else {
				// inserisco il singolo codice nella tabella keydata
				ArrayList<String> val_keys = null;
				// Only save passes the key values; every other button passes null.
				if(ev.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<>();
					val_keys.add(txt_vett.get("coordi_code").getText());
					val_keys.add(txt_vett.get("coordi_progr").getText());
					val_keys.add(txt_vett.get("coordi_numprog").getText());
				}

				baseform.getToolBar().esegui(uti0580.this, conn, (MyButton)ev.getSource(), gest_table, val_keys);
			}
		}
	}


	/**
	 * MyFocusListener
	 * Gestisco i focus dei campi (gained e lost)
	 */
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent e)
		{
		}

		public void focusLost(FocusEvent e)
		{
			// Losing focus is the only event used; gaining focus does nothing.
			settaText(e.getComponent());
		}
	}


	/**
	 * Setta gli eventi della classe (Bottoni, calendari etc)
	 */
	public void settaeventi() {

		// focus
		baseform.setDatiFocus(focusListener);

		/**
		 * Al cambio della scheda
		 */
		baseform.tabbedpane.addChangeListener(new ChangeListener() {
			// A tab switch reconfigures the shared table's columns, filter and order, clears the
			// search bar and queries again, after storing the leaving tab's selected row and
			// restoring the arriving tab's one.
			public void stateChanged(ChangeEvent e) {

				if(baseform.tabbedpane.getSelectedIndex() == 0) {

					// Setto le intestazioni delle colonne
					gest_table.LARGCOLS    = new Integer[] {120,100,350,80,120};
					gest_table.NAME_COLS   = TAB1_NAME_COLS;
					gest_table.DB_COLS     = new String[]{"coordi_code","coordi_progr","coordi_descript","coordi_utente","coordi_dtlastagg"};
					gest_table.QUERY_COLS = "*";
					// The header list needs both object 0 and type 0.
					gest_table.WHERE   = " @AND coordi_object = 0 @AND coordi_type = 0";

					// Company database: sorted by code. General database: most recently updated
					// first.
					if(gl != null && gl.conntype != null && gl.conntype.intValue() != Database.DBGEN) {
						gest_table.ORDERBY = " ORDER BY coordi_code ASC";
					}
					else {
						gest_table.ORDERBY = " ORDER BY coordi_dtlastagg DESC";
					}

					// Conservo l'indice della riga selezionata
					if(baseform.getTable().getSelectedRow() != -1)
						save_row_2 = baseform.getTable().getSelectedRow();
					else
						save_row_2 = null;

					// Pulisco il contenuto della Barra di Ricerca
					gest_table.txt_ricerca.setText("");

					// Setto le colonne
					gest_table.getModel().sizeColumns();
					gest_table.execQuery(0,save_row_1, Globs.MODE_VIS, true, false);
				}
				else if(baseform.tabbedpane.getSelectedIndex() == 1) {

					// Setto le intestazioni delle colonne
					gest_table.LARGCOLS    = new Integer[] {100, 80,80,350,60,60,80,100};
					gest_table.NAME_COLS   = TAB2_NAME_COLS;
					gest_table.DB_COLS     = new String[]{"coordi_object_desc", "coordi_type_desc", "coordi_numprog", "coordi_param", "coordi_posx", "coordi_posy", "coordi_fontdim", "coordi_disable"};
					gest_table.QUERY_COLS = "*," + ConvColumn.convQueryCol("coordi_object","coordi_object_desc") + "," + ConvColumn.convQueryCol("coordi_type","coordi_type_desc");
					// The object list is filtered by the code and application fields at the moment
					// of the switch, which still hold the header loaded on tab 0.
					gest_table.WHERE   = " @AND " + 
							"coordi_code = " + "'" + txt_vett.get("coordi_code").getText() + "'" + " @AND " + 
							"coordi_progr" + " = '" + txt_vett.get("coordi_progr").getText() + "'" + " @AND " +
							"coordi_object" + " <> " + 0 + " @AND " +
							"coordi_type" + " <> " + 0;
					gest_table.ORDERBY = " ORDER BY coordi_numprog";

					// Conservo l'indice della riga selezionata
					if(baseform.getTable().getSelectedRow() != -1)
						save_row_1 = baseform.getTable().getSelectedRow();
					else
						save_row_1 = null;

					// Pulisco il contenuto della Barra di Ricerca
					gest_table.txt_ricerca.setText("");

					// Setto le colonne
					gest_table.getModel().sizeColumns();

					gest_table.execQuery(0,save_row_2, Globs.MODE_VIS, true,false);
				}
			}
		});

		/**
		 * Al cambio della riga
		 */
		baseform.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e)
			{
				// Ignores intermediate events while a selection is still being dragged.
				if(e.getValueIsAdjusting()) return;

				// A different header on tab 0 makes the stored tab-1 row meaningless, so tab 1
				// will reopen at row 0.
				if(baseform.tabbedpane.getSelectedIndex() == 0)
					save_row_2 = 0;
			}
		});
		
		/**
		 * Quando cambio il tipo di stampa
		 */
		cmb_vett.get("coordi_pageform").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Page format changes rebuild the orientation and rotation combos.
				setComboPrint();
			}
		});

		/**
		 * Seleziono l'elemento della lista
		 */
		sheetList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e)
			{
				if(e.getValueIsAdjusting()) return;

				// No selection, for example after the model is cleared, leaves the edit field as
				// it is.
				if(sheetList.getSelectedIndex() == -1) return;

				String tmp_sheetname = (String) sheetModel.getElementAt(sheetList.getSelectedIndex());
				// Copies the selected sheet name into the edit field, where the save button can
				// replace it.
				txt_sheetname.setText(tmp_sheetname);
			}
		});

		/**
		 * btn_codeagg_1
		 */
		btn_vett.get("coordi_codeagg_1").addActionListener(new ActionListener() {
			// Picks a layout from the list. Its code, application and description fill slot 1; a
			// null or empty result leaves the slot unchanged. Slots 2 to 5 below repeat this for
			// their own fields.
			public void actionPerformed(ActionEvent e)
			{
				txt_vett.get("coordi_codeagg_1").requestFocusInWindow();

				HashMap<String, String> valoresel = Coordi.lista(conn, gl.applic, "Lista layout", 0, null);

				if(valoresel != null && valoresel.size() > 0) {
					txt_vett.get("coordi_codeagg_1").setText(valoresel.get("coordi_code"));
					txt_vett.get("coordi_applagg_1").setText(valoresel.get("coordi_progr"));
					lbl_vett.get("coordi_codeagg_1").setText(valoresel.get("coordi_descript"));
				}
			}
		});

		/**
		 * btn_codeagg_2
		 */
		btn_vett.get("coordi_codeagg_2").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				txt_vett.get("coordi_codeagg_2").requestFocusInWindow();

				HashMap<String, String> valoresel = Coordi.lista(conn, gl.applic, "Lista layout", 0, null);

				if(valoresel != null && valoresel.size() > 0) {
					txt_vett.get("coordi_codeagg_2").setText(valoresel.get("coordi_code"));
					txt_vett.get("coordi_applagg_2").setText(valoresel.get("coordi_progr"));
					lbl_vett.get("coordi_codeagg_2").setText(valoresel.get("coordi_descript"));
				}
			}
		});

		/**
		 * btn_codeagg_3
		 */
		btn_vett.get("coordi_codeagg_3").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				txt_vett.get("coordi_codeagg_3").requestFocusInWindow();

				HashMap<String, String> valoresel = Coordi.lista(conn, gl.applic, "Lista layout", 0, null);

				if(valoresel != null && valoresel.size() > 0) {
					txt_vett.get("coordi_codeagg_3").setText(valoresel.get("coordi_code"));
					txt_vett.get("coordi_applagg_3").setText(valoresel.get("coordi_progr"));
					lbl_vett.get("coordi_codeagg_3").setText(valoresel.get("coordi_descript"));
				}
			}
		});

		/**
		 * btn_codeagg_4
		 */
		btn_vett.get("coordi_codeagg_4").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				txt_vett.get("coordi_codeagg_4").requestFocusInWindow();

				HashMap<String, String> valoresel = Coordi.lista(conn, gl.applic, "Lista layout", 0, null);

				if(valoresel != null && valoresel.size() > 0) {
					txt_vett.get("coordi_codeagg_4").setText(valoresel.get("coordi_code"));
					txt_vett.get("coordi_applagg_4").setText(valoresel.get("coordi_progr"));
					lbl_vett.get("coordi_codeagg_4").setText(valoresel.get("coordi_descript"));
				}
			}
		});

		/**
		 * btn_codeagg_5
		 */
		btn_vett.get("coordi_codeagg_5").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				txt_vett.get("coordi_codeagg_5").requestFocusInWindow();

				HashMap<String, String> valoresel = Coordi.lista(conn, gl.applic, "Lista layout", 0, null);

				if(valoresel != null && valoresel.size() > 0) {
					txt_vett.get("coordi_codeagg_5").setText(valoresel.get("coordi_code"));
					txt_vett.get("coordi_applagg_5").setText(valoresel.get("coordi_progr"));
					lbl_vett.get("coordi_codeagg_5").setText(valoresel.get("coordi_descript"));
				}
			}
		});

		/**
		 * cmb_tablegen
		 */
		cmb_vett.get("coordi_tablegen").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				// Keeps save_tablegen equal to the combo, so the parameter column lookup uses the
				// chosen main table even before the header is saved.
				save_tablegen = cmb_vett.get("coordi_tablegen").getSelectedItem().toString();
			}
		});

		/**
		 * Azione del bottone Join
		 */
		btn_vett.get("coordi_tablejoin").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				// The current list is joined into one string with the same spacing scriviDB uses
				// and handed to the join editor with the main table.
				String join = "";
				// With index 0 the placeholder caption itself is passed as the main table.
				String tabgen = cmb_vett.get("coordi_tablegen").getSelectedItem().toString();

				for (int x=0; x < joinModel.size(); x++) {
					if(x == joinModel.size()-1) {
						join += joinModel.getElementAt(x).toString();
					}
					else {
						join += joinModel.getElementAt(x).toString() + " ";
					}
				}

				Popup_Join pop_join = new Popup_Join(conn, gl.applic, null, join, tabgen);
				pop_join.setVisible(true);

				// Only when the popup reports ret does its JOIN string replace the list, split
				// with the same algorithm as settacampi; an empty JOIN leaves the list empty.
				if(pop_join.ret) {

					joinModel.removeAllElements();

					if(!pop_join.JOIN.isEmpty()) {
						int start = 0;
						int end = 0;
						while(end != pop_join.JOIN.length()) {
							start = pop_join.JOIN.indexOf("LEFT JOIN",end) + 10;
							end = pop_join.JOIN.length();

							if(pop_join.JOIN.indexOf(" LEFT JOIN", start) != -1) {
								end = pop_join.JOIN.indexOf(" LEFT JOIN",start);
							}

							joinModel.addElement("LEFT JOIN " + pop_join.JOIN.substring(start, end));
						}
					}
				}
			}
		});

		/*
		 * Layout Manager
		 */
		btn_layoutmanager.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				/**
				 * INIZ -> LAYOUT MANAGER
				 * Blocco il record e apro il form per la gestione del layout
				 */
				if(lm != null && lm.isVisible()) {
					lm.setExtendedState(Frame.NORMAL);
					lm.toFront();
					return;
				}
				else {
					// Lock key: table name followed by each key value without separators. With key
					// values 12, con1300 and 0 on table coordi it becomes "coordi12con13000".
					tmp_chavelock = baseform.gest_table.TAB_NAME;

					ArrayList<String> keys = Globs.DB.getTableKeys(baseform.gest_table.TAB_NAME);

					int[] selitems = baseform.gest_table.getTable().getSelectedRows();
					// The manager works on exactly one layout, so none or several selected rows do
					// nothing.
					if(selitems.length <= 0 || selitems.length > 1) {
						return;
					}

					MyHashMap row = baseform.gest_table.getModel().getRowAt(selitems[0]);	
					for (int i=0;i<keys.size();i++)
						tmp_chavelock = tmp_chavelock + row.getString(keys.get(i));

					// A non-null result means another user holds the lock; its lockrec_mexinfo
					// text is shown and the manager isn't opened.
					MyHashMap lock = Globs.DB.isLockDB(conn, tmp_chavelock);
					if(lock != null) {
						String mex = Lang.traduci("Il dato è occupato dal seguente operatore:") + lock.getString("lockrec_mexinfo") + "\n\n";
						Globs.mexbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, false);                     
						return;
					}

					// The lock is taken before the window exists. Both the closing and the closed
					// events free it, so either way of closing the window releases it.
					Globs.DB.setLockDB(conn, gl.applic, tmp_chavelock);

					lm = new LayoutManager(conn, context, gl);
					lm.addWindowListener(new WindowAdapter() {

						public void windowOpened(WindowEvent e) {}

						public void windowClosing(WindowEvent e) {

							Globs.DB.freeLockDB(conn, tmp_chavelock);
						}

						public void windowClosed(WindowEvent e) {

							Globs.DB.freeLockDB(conn, tmp_chavelock);
						}
					});

					// When the general settings can't be applied the manager stops here, before
					// any data is loaded.
					if(!lm.settaGenerali(
							txt_vett.get("coordi_code").getText(), 
							txt_vett.get("coordi_progr").getText())) {
						return;
					}

					// The preview is built off the event thread in doInBackground and shown on the
					// event thread in done.
					class MyTask extends SwingWorker<Object, Object> {

						protected String doInBackground() {
							try
							{
								// The row load runs in its own thread and is joined at once, so
								// the worker waits for it; an interrupted join returns RET_CANCEL.
								Thread t = new Thread(new Runnable() {
									public void run()
									{
										lm.rs_dati = Coordi.findrecord(conn, txt_vett.get("coordi_code").getText(), txt_vett.get("coordi_progr").getText(), null, false, null, null);
									}
								});
								t.start();
								t.join();

								// No rows, or a cursor that can't move to the first one, ends with
								// RET_NODATA; otherwise rs_dati stays on its first row.
								if(lm.rs_dati == null || !lm.rs_dati.first()) {
									return Globs.RET_NODATA;
								}

								// Carico tutti i moduli diversi
								ResultSet coordi_ct = Coordi.findrecord(conn, txt_vett.get("coordi_code").getText(), txt_vett.get("coordi_progr").getText(), 2, false, 1, 8);
								ResultSet coordi_cc = Coordi.findrecord(conn, txt_vett.get("coordi_code").getText(), txt_vett.get("coordi_progr").getText(), 3, false, 1, 8);
								ResultSet coordi_cr = Coordi.findrecord(conn, txt_vett.get("coordi_code").getText(), txt_vett.get("coordi_progr").getText(), 4, false, 1, 8);
								ResultSet coordi_cf = Coordi.findrecord(conn, txt_vett.get("coordi_code").getText(), txt_vett.get("coordi_progr").getText(), 5, false, 1, 8);
								ResultSet coordi_ff = Coordi.findrecord(conn, txt_vett.get("coordi_code").getText(), txt_vett.get("coordi_progr").getText(), 1, false, 1, 8);

								// Scrivo le variabili fisse
								setta_dati(coordi_ff);
								lm.scrivi_fissi();

								// Stampo i ciclici
								int numcc = 1;

								// numcc is 1, so the body runs once. Each pass draws the ct, cc
								// and cr rows and then advances rs_dati to the next data row.
								for (int x = 0; x < numcc; x++) {

									if(coordi_ct != null) { setta_dati(coordi_ct); lm.scrivi_ciclici(coordi_ct); }
									if(coordi_cc != null) { setta_dati(coordi_cc); lm.scrivi_ciclici(coordi_cc); }
									if(coordi_cr != null) { setta_dati(coordi_cr); lm.scrivi_ciclici(coordi_cr); }

									// salto al prossimo
									lm.rs_dati.next();
								}

								// Forzo tutti i ciclici
								if(coordi_cf != null) { setta_dati(coordi_cf); lm.scrivi_ciclici(coordi_cf); }

								// Pages after the first are added one at a time, each time
								// refilling the maps from coordi_ff: with pagenum 3, add_page runs
								// for x = 2 and x = 3.
								if(lm.pagenum > 1) {
									for (int x = 2; x <= lm.pagenum; x++) {
										setta_dati(coordi_ff);
										lm.add_page(true);
									}
								}
							}
							catch (SQLException e)
							{
								Globs.gest_errore(context, e, true, true);
								return Globs.RET_ERROR;
							} catch (InterruptedException e) {
								Globs.gest_errore(context, e, true, false);
								return Globs.RET_CANCEL;
							}

							return Globs.RET_OK;
						}

						/**
						 * Scrive i campi
						 */
						public void setta_dati(ResultSet rs_coordi)
						{
							try {
								// A null or empty cursor adds nothing; otherwise the walk starts
								// from the first row every time, so the same cursor can be read
								// more than once.
								if(rs_coordi == null || !rs_coordi.first()) return;

								String param = "";
								String valore = "";
								while(!rs_coordi.isAfterLast()) {

									// Only object types 1 and 2 are recorded. The parameter is
									// used as both key and value; type 1 goes to vettdf and every
									// other type to vettdc.
									if(rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {
										param = rs_coordi.getString("coordi_param");
										valore = param;

										if(rs_coordi.getInt("coordi_type") == 1) {
											lm.vettdf.put(param, valore);
										}
										else {
											lm.vettdc.put(param, valore);
										}
									}

									// salto al prossimo
									rs_coordi.next();
								}
							}
							catch (SQLException e)
							{
								Globs.gest_errore(context, e, true, false);
							}
						}

						// Quando ho finito
						protected void done()
						{
							try
							{
								// Receives the status string returned by doInBackground. end_doc
								// always gets it, and the preview is shown only for RET_OK.
								String ret = (String) get();

								lm.end_doc(ret);

								if(ret.equals(Globs.RET_OK)) {
									lm.visualizza();
								}

							} catch (InterruptedException e) {
								Globs.gest_errore(context, e, true, false);
								Globs.DB.freeLockDB(conn, tmp_chavelock);
							} catch (ExecutionException e) {
								Globs.gest_errore(context, e, true, false);
								Globs.DB.freeLockDB(conn, tmp_chavelock);
							} catch (Exception e) {
								Globs.gest_errore(context, e, true, true);
								Globs.DB.freeLockDB(conn, tmp_chavelock);
							}
						}
					}

					MyTask taskprint = new MyTask();
					taskprint.execute();
					
					/**
					 * FINE -> LAYOUT MANAGER
					 */
				}
			}
		});

		/**
		 * Sposta in alto l'elemento selezionato
		 */
		btn_upsheet.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Moving up inserts a copy one place higher. The list UI shifts the selection past
				// the inserted copy, so the following removal hits the original. Example: [A,B,C]
				// with C selected gives [A,C,B,C], then [A,C,B], and C is selected at index 1.
				if(sheetList.getSelectedIndex() > 0) {

					int save_index = sheetList.getSelectedIndex()-1;

					sheetModel.insertElementAt(sheetModel.elementAt(sheetList.getSelectedIndex()), sheetList.getSelectedIndex()-1);
					sheetModel.removeElementAt(sheetList.getSelectedIndex());

					sheetList.setSelectedIndex(save_index);

				}

				sheetList.requestFocusInWindow();
			}
		});

		/**
		 * Sposta in basso l'elemento selezionato
		 */
		btn_dwsheet.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Only a selected item that isn't last can move down. Example: [A,B,C] with A
				// selected gives [A,B,A,C]; the selection stays at 0, so removing it leaves
				// [B,A,C], and A is selected at index 1.
				if(sheetList.getSelectedIndex() != -1 &&
						sheetList.getSelectedIndex() < sheetModel.getSize()-1) {

					int       save_index = sheetList.getSelectedIndex()+1;

					sheetModel.insertElementAt(sheetModel.elementAt(sheetList.getSelectedIndex()), sheetList.getSelectedIndex()+2);
					sheetModel.removeElementAt(sheetList.getSelectedIndex());

					sheetList.setSelectedIndex(save_index);

				}

				sheetList.requestFocusInWindow();
			}
		});

		/**
		 * Aggiungi un elemento
		 */
		btn_addsheet.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				// Empty names are ignored; anything else is appended, duplicates included.
				if(txt_sheetname.getText().isEmpty()) return;

				sheetModel.addElement(txt_sheetname.getText());

				sheetList.requestFocusInWindow();
			}
		});

		/**
		 * Sostituisce un elemento
		 */
		btn_savsheet.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				// Replacing removes the selected name and appends the edit field's text through
				// the add button, so the edited name moves to the end of the list. An empty field
				// returns before the removal, so no name is lost.
				if(sheetList.getSelectedIndex() != -1) {
					if(txt_sheetname.getText().isEmpty()) return;
					sheetModel.removeElementAt(sheetList.getSelectedIndex());
					btn_addsheet.doClick();
				}

				sheetList.requestFocusInWindow();
			}
		});

		/**
		 * Elimina un elemento
		 */
		btn_delsheet.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Deletes only with a selection; focus goes back to the list either way.
				if(sheetList.getSelectedIndex() != -1) {
					sheetModel.removeElementAt(sheetList.getSelectedIndex());
				}

				sheetList.requestFocusInWindow();
			}
		});

		/**
		 * btn_progr
		 */
		btn_vett.get("coordi_progr").addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e)
			{
				txt_vett.get("coordi_progr").requestFocusInWindow();

				// The chosen application fills the field and its description only when
				// progra_applic isn't empty.
				HashMap<String, String> valoresel = Progra.lista(
						gl.applic, "Lista delle Applicazioni", 0, null, null);

				if (valoresel.size() != 0) {
					if (!valoresel.get("progra_applic").isEmpty()) {
						txt_vett.get("coordi_progr").setText(valoresel.get("progra_applic"));
						lbl_vett.get("coordi_progr").setText(valoresel.get("progra_descript"));
					}
				}
				txt_vett.get("coordi_progr").requestFocusInWindow();
			}
		});	 

		// Quando cambio la scelta della tipologia
		cmb_vett.get("coordi_object").addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// A new object type changes the parameter caption and editability, so the states
				// are refreshed.
				settaStato();
			}
		});

		/**
		 * Cerca l'utente
		 */
		btn_vett.get("coordi_utente").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				txt_vett.get("coordi_utente").requestFocusInWindow();

				// Only a non-empty user name replaces the field, which isn't typeable and is set
				// only here.
				HashMap<String, String> valoresel = Utenti.lista(gl.applic, "Lista Utenti", null);

				if(valoresel.size() != 0) {
					if(!valoresel.get("utenti_name").isEmpty()) {
						txt_vett.get("coordi_utente").setText(valoresel.get("utenti_name"));
					}
				}
			}
		});

		/**
		 * btn_progext
		 */
		btn_vett.get("coordi_progext").addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e)
			{
				txt_vett.get("coordi_progext").requestFocusInWindow();

				// Same lookup as the application button, but passes null where that one passes 0.
				HashMap<String, String> valoresel = Progra.lista(
						gl.applic, "Lista delle Applicazioni", null, null, null);

				if (valoresel.size() != 0) {
					if (!valoresel.get("progra_applic").isEmpty()) {
						txt_vett.get("coordi_progext").setText(valoresel.get("progra_applic"));
						lbl_vett.get("coordi_progext").setText(valoresel.get("progra_descript"));
					}
				}
				txt_vett.get("coordi_progext").requestFocusInWindow();
			}
		});	 

		/**
		 * btn_font
		 */
		btn_vett.get("coordi_fontname").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				txt_vett.get("coordi_fontdim").requestFocusInWindow();

				// The chooser opens with the current font name and size; a cancelled chooser
				// returns null and changes nothing.
				String strfont = lbl_vett.get("coordi_fontname").getText();
				String dimfont = txt_vett.get("coordi_fontdim").getText();

				Font font = JFontChooser.showDialog("Scegli il Font per il testo", strfont, dimfont);

				if(font != null) {

					lbl_vett.get("coordi_fontname").setText(font.getFontName());
					// The size written back is the integer point size from Font.getSize.
					txt_vett.get("coordi_fontdim").setText(String.valueOf(font.getSize()));
				}
			}
		});

		/**
		 * Gestisco l'evento quando clikko sulla lente di ingrandimento
		 */
		btn_vett.get("coordi_param").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// The lookup depends on the object type: index 2 lists application variables,
				// index 1 lists database columns, and other types do nothing.
				txa_vett.get("coordi_param").requestFocusInWindow();

				// Variabile applicativo
				if(cmb_vett.get("coordi_object").getSelectedIndex() == 2) {
					
					ListParams lp = null;
					Integer pkg = null;

					String program1 = txt_vett.get("coordi_progr").getText();
					
					// With no application the filter stays null and the variable list is
					// unfiltered.
					if(!txt_vett.get("coordi_progr").getText().isEmpty()) {
						
						// An application without '_' is resolved through Progra to its package and
						// program name. One with '_', the form the tooltip gives for linked
						// layouts, is used as typed.
						if(!program1.contains("_")) {
							
							ResultSet progra = Progra.findrecord(0, program1);
							
							if(progra != null) {
								try {
									pkg = progra.getInt("progra_package");
									program1 = progra.getString("progra_program");
								} catch (SQLException e1) {
									e1.printStackTrace();
								}
							}
						}
						
						lp = new ListParams("tabvar");
						
						if(pkg != null) {
							// Variables of package 0 are always offered, plus those of the
							// application's package once it is known.
							lp.WHERE += " @AND (" + 
									"tabvar_package" + " = 0 OR " + 
									"tabvar_package" + " = " + pkg + ")"; 
						}
						
						// Variables tied to this program are offered together with those tied to
						// no program.
						lp.WHERE +=  " @AND (" + 
								"tabvar_program" + " = '" + program1 + "'" + " OR " + 
								"tabvar_program" + " = '')";
					}

					HashMap<String, String> valoresel = Tabvar.lista(gl.applic, "Lista variabili di sviluppo", null, lp);

					// Setto l'informazione
					if(valoresel.size() != 0) {
						if(!valoresel.get("tabvar_varname").isEmpty()) {
							txa_vett.get("coordi_param").setText(valoresel.get("tabvar_varname"));
						}
					}
				}
				// Campi del database
				else if(cmb_vett.get("coordi_object").getSelectedIndex() == 1) {

					// Se sono definiti collegamenti a tabelle
					if(!save_tablejoin.isEmpty()) {

						ArrayList<String[]> tabcols = new ArrayList<>();
						tabcols.add(new String[]{save_tablegen,save_tablegen});

						// Element 0 is the text before the first clause and is skipped; a leading
						// space left by the stored separator is trimmed.
						String[] joins = save_tablejoin.split("LEFT JOIN ");
						for (int x=1; x < joins.length; x++) {
							if(joins[x].startsWith(" ")) {
								joins[x] = joins[x].substring(1);
							}

							String tmp_table = joins[x].substring(0, joins[x].indexOf(" AS "));
							String tmp_alias = joins[x].substring(joins[x].indexOf(" AS ") + 4, joins[x].indexOf(" ON "));

							tabcols.add(new String[]{tmp_table,tmp_alias});
						}	

						// ALIAS
						String tmp_queryext = "";

						// Builds one SELECT per table, tagged with its alias and joined by UNION;
						// the last one has no trailing UNION.
						for (int x=0; x < tabcols.size(); x++) {

							if(x == tabcols.size()-1) {
								tmp_queryext += "SELECT '" + tabcols.get(x)[1] + "' AS alias, " + 
										"tabtit_namecol" + "," + 
										"tabtit_descript" + 
										" FROM " + "tabtit" +
										" WHERE " + "tabtit_tabell" + " = '" + tabcols.get(x)[0] + "'";
							}
							else {
								tmp_queryext += "SELECT '" + tabcols.get(x)[1] + "' AS alias, " + 
										"tabtit_namecol" + "," + 
										"tabtit_descript" + 
										" FROM " + "tabtit" +
										" WHERE " + "tabtit_tabell" + " = '" + tabcols.get(x)[0] + "'" + " UNION ";
							}

						}

						ListParams lp = new ListParams(null);

						lp.LISTNAME = "tabtit";

						lp.LARGCOLS    = new Integer[] {120, 120, 250};
						lp.NAME_COLS   = new String[]{"Alias", "Colonna", "Descrizione"};
						lp.DB_COLS     = new String[]{"alias","tabtit_namecol","tabtit_descript"};
						lp.ORDERBY     = " ORDER BY 1,2";
						lp.QUERYUNION  = tmp_queryext;

						// The column titles are always read on the general connection, whatever
						// connection this form uses.
						HashMap<String, String> valoresel = Popup_Lista.showDialog(Globs.DB.CONN_DBGEN, progname, "tabtit", lp);

						// Setto l'informazione
						if(valoresel.size() != 0) {
							if(!valoresel.get("tabtit_namecol").isEmpty()) {
								// Main-table columns are stored bare and joined columns as
								// alias.column: alias t2 and column cod give "t2.cod".
								if(save_tablegen.equals(valoresel.get("alias"))) {
									txa_vett.get("coordi_param").setText(valoresel.get("tabtit_namecol"));
								}
								else {
									txa_vett.get("coordi_param").setText(valoresel.get("alias") + "." + valoresel.get("tabtit_namecol"));
								}
							}
						}

						// Returning here keeps the plain list below for layouts without joins.
						return;
					}

					// Without joins a single-table list is shown and the column name is stored
					// unqualified.
					HashMap<String, String> valoresel = Popup_Lista.showDialog(Globs.DB.CONN_DBGEN, progname, "tabtit", null);

					// Setto l'informazione
					if(valoresel.size() != 0) {
						if(!valoresel.get("tabtit_namecol").isEmpty()) {
							txa_vett.get("coordi_param").setText(valoresel.get("tabtit_namecol"));
						}
					}
				}
			}
		});

		/**
		 * btn_border
		 */
		btn_vett.get("coordi_colborder").addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e)
			{
				// The chooser starts from the current swatch; cancelling returns null and keeps
				// it. Both colours are set because scriviDB reads the background.
				Color col = JColorChooser.showDialog(null, "Scegli il colore del bordo dell'oggetto", lbl_vett.get("coordi_colborder").getBackground());
				if(col != null)
				{
					lbl_vett.get("coordi_colborder").setForeground(col);
					lbl_vett.get("coordi_colborder").setBackground(col);
				}
			}
		});	 

		/**
		 * btn_colbackgr
		 */
		btn_vett.get("coordi_colbackgr").addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e)
			{
				// Same handling for the fill colour swatch.
				Color col = JColorChooser.showDialog(null, "Scegli il colore del riempimento dell'oggetto", lbl_vett.get("coordi_colbackgr").getBackground());
				if(col != null)
				{
					lbl_vett.get("coordi_colbackgr").setForeground(col);
					lbl_vett.get("coordi_colbackgr").setBackground(col);
				}
			}
		});	 

		/**
		 * btn_image vis
		 */
		btn_image_vis.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{

			}
		});	 

		/**
		 * btn_image add
		 */
		btn_image_add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				JFileChooser fc = new JFileChooser();
				// Only an approved choice with a file replaces the image held by the view button,
				// which scriviDB saves.
				if(fc.showOpenDialog(Globs.MENUFRAME) == JFileChooser.APPROVE_OPTION && fc.getSelectedFile() != null) {
					btn_image_vis.setFile(fc.getSelectedFile());
				}
			}
		});	 

		/**
		 * btn_image del
		 */
		btn_image_del.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				btn_image_vis.requestFocusInWindow();

				// Clears the held image, so the next save writes no file to coordi_image.
				btn_image_vis.setFile(null);
			}
		});	 

		/**
		 * Gestione focus e tasti dei campi chiave
		 */
		txt_vett.get("coordi_code").addFocusListener(focusListener);
		txt_vett.get("coordi_code").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				// Enter moves from code to application, following the key order.
				if(e.getKeyCode() == KeyEvent.VK_ENTER) {	
					txt_vett.get("coordi_progr").requestFocusInWindow();
				}
			}
		});

		txt_vett.get("coordi_progr").addFocusListener(focusListener);
		txt_vett.get("coordi_progr").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				// Delete or Backspace empties the whole application field. F2 opens the
				// application list and F7 fires the toolbar magnifier.
				if(e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {	
					txt_vett.get("coordi_progr").setText("");
				}
				else if(e.getKeyCode() == KeyEvent.VK_F2) {
					btn_vett.get("coordi_progr").doClick();
				}
				else if(e.getKeyCode() == KeyEvent.VK_F7) {
					baseform.getToolBar().btntb_progext.doClick();
				}
				else if(e.getKeyCode() == KeyEvent.VK_ENTER) {	

					// On tab 1 Enter moves on to the progressive; on tab 0 the progressive is
					// already forced to 0 for a new header, so the keys are checked straight away.
					if(baseform.tabbedpane.getSelectedIndex() == 1) {
						txt_vett.get("coordi_numprog").requestFocusInWindow();
					}
					else {
						checkChiavi();
					}
				}
			}
		});
				
		txt_vett.get("coordi_numprog").addFocusListener(focusListener);
		txt_vett.get("coordi_numprog").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				// Enter on the last key field runs the key checks.
				if(e.getKeyCode() == KeyEvent.VK_ENTER)  {  
					checkChiavi();
				}
			}
		});

		// Gestisco gli eventi di vari campi Testo
		Globs.gest_event(txt_vett.get("coordi_utente"),btn_vett.get("coordi_utente"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("coordi_progext"),btn_vett.get("coordi_progext"),baseform.getToolBar().btntb_progext);

		// Gestisco gli eventi di vari campi Testo
		Globs.gest_event(txa_vett.get("coordi_param"),btn_vett.get("coordi_param"),baseform.getToolBar().btntb_progext);
	}

	/**
	 * Inizializzo le classi
	 */
	public void initialize() {

		// Headings are translated in place once, so every later use already holds the translated
		// text.
		TAB1_NAME_COLS = new String[] {"Layout","Applicazione","Descrizione","Utente","Data Aggiornamento"};
		TAB2_NAME_COLS = new String[] {"Oggetto", "Tipo", "Progressivo","Contenuto","Pos. X","Pos. Y","Dim. Font","Disabilitato"};

		for (int x=0;x < TAB1_NAME_COLS.length; x++) {
			TAB1_NAME_COLS[x] = Lang.traduci(TAB1_NAME_COLS[x]);
		}
		for (int x=0;x < TAB2_NAME_COLS.length; x++) {
			TAB2_NAME_COLS[x] = Lang.traduci(TAB2_NAME_COLS[x]);
		}

		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME    = progname;
		lp.LARGCOLS    = new Integer[] {120,100,350,80,120};
		lp.NAME_COLS   = TAB1_NAME_COLS;
		lp.DB_COLS     = new String[]{"coordi_code","coordi_progr", "coordi_descript","coordi_utente","coordi_dtlastagg"};
		lp.QUERY_COLS  = "*";
		// The first query filters on type only; the tab-change listener adds object 0 when tab 0
		// is selected again.
		lp.WHERE   = " @AND coordi_type = 0"; // 0 = generali

		// Same order rule as on a tab switch: by code on the company database, newest update first
		// on the general one.
		if(gl != null && gl.conntype != null && gl.conntype.intValue() != Database.DBGEN) {
			lp.ORDERBY = " ORDER BY coordi_code ASC";
		}
		else {
			lp.ORDERBY = " ORDER BY coordi_dtlastagg DESC";
		}

		// Creo la tabella
		gest_table  = new Gest_Table(context, conn, gl, lp, true);

		// Costruisce il baseform singolo completo di struttura panel_data e panel_tabs per i campi della tabella
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);

		// Panels created by the form; the key fields go in panel_keys, the tab contents in
		// panel_tabs.
		MyPanel panel_keys  = baseform.panel_keys;
		MyPanel panel_corpo = baseform.panel_corpo;
		ArrayList<MyPanel> panel_tabs  = baseform.panel_tabs;

		//////////////////////////// PANNELLO CHIAVI  ////////////////////////////
		MyPanel panel_keys1 = new MyPanel(panel_keys, new FlowLayout(FlowLayout.LEFT,5,10), null);
		new MyLabel(panel_keys1, 1, 13, "Codice Layout", null, null);
		txt_vett.put("coordi_code", new MyTextField(panel_keys1, 10, "W040", null));

		new MyLabel(panel_keys1, 1, 12, "Applicazione", SwingConstants.RIGHT, null);
		txt_vett.put("coordi_progr", new MyTextField(panel_keys1, 12, "W040", null));
		btn_vett.put("coordi_progr", new MyButton(panel_keys1, 0, 0, null, null, "Lista Programmi", 10));
		lbl_vett.put("coordi_progr", new MyLabel(panel_keys1, 1, 40, "", null, Globs.LBL_BORD_1));

		MyPanel panel_keys2 = new MyPanel(panel_keys, new FlowLayout(FlowLayout.LEFT), null);
		new MyLabel(panel_keys2, 1, 13, "Progressivo", null, null);
		txt_vett.put("coordi_numprog", new MyTextField(panel_keys2, 5, "N004", null));
		
		panel_keys2.add(Box.createRigidArea(new Dimension(100,0)));
		btn_layoutmanager = new MyButton(panel_keys2, 2, 15, "", "Layout Manager", null, 0);

		// The form's tab pane is replaced before the two tabs are created in it, and settaeventi
		// later attaches its change listener to this new pane.
		baseform.tabbedpane = null;
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, JTabbedPane.TOP, false, false, false);	

		// in questa classe aggiungo le schede
		baseform.creapaneltabs(0, null, "Dati generali");
		baseform.creapaneltabs(1, null, "Dati fissi e ciclici");

		// dati generali
		MyPanel panel_generali = new MyPanel(panel_tabs.get(0), null, null);
		panel_generali.setLayout(new BoxLayout(panel_generali, BoxLayout.PAGE_AXIS));

		MyPanel panel_layout = new MyPanel(panel_generali, null, "Dati layout");
		panel_layout.setLayout(new BoxLayout(panel_layout, BoxLayout.PAGE_AXIS));

		MyPanel panel_descript = new MyPanel(panel_layout, new FlowLayout(FlowLayout.LEFT,5,5), null);
		new MyLabel(panel_descript, 1, 25, "Descrizione layout", null, null);
		txt_vett.put("coordi_descript", new MyTextField(panel_descript, 70, "W200", null));
		
		MyPanel panel_utente = new MyPanel(panel_layout, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_utente, 1, 25, "Utente Proprietario", null, null);
		txt_vett.put("coordi_utente", new MyTextField(panel_utente, 20, "W020", "Il presente codice layout è risevato solo all'utente selezionato"));
		// User and external program are filled only through their lookup buttons, so typing is
		// disabled.
		txt_vett.get("coordi_utente").setEditable(false);
		btn_vett.put("coordi_utente", new MyButton(panel_utente, 0, 0, null, null, "Lista utenti", 10));		
		
		new MyLabel(panel_utente, 1, 15, "Data aggiornamento", SwingConstants.RIGHT, null);
		txt_vett.put("coordi_dtlastagg", new MyTextField(panel_utente, 10, "date", "Data ultimo aggiornamento layout"));
		
		panel_utente.add(Box.createRigidArea(new Dimension(50,0)));
		
		chk_vett.put("coordi_predefinito", new MyCheckBox(panel_utente, 1, 20, "Layout predefinito", false));

		MyPanel panel_progext = new MyPanel(panel_layout, new FlowLayout(FlowLayout.LEFT,5,5), null);
		new MyLabel(panel_progext, 1, 25, "Programma Esterno", null, null);
		txt_vett.put("coordi_progext", new MyTextField(panel_progext, 20, "W040", "Inserire il nome dell'Applicazione da eseguire dall'area di Anteprima di Stampa"));
		txt_vett.get("coordi_progext").setEditable(false);
		btn_vett.put("coordi_progext", new MyButton(panel_progext, 0, 0, null, null, "Lista applicazioni", 10));		
		lbl_vett.put("coordi_progext", new MyLabel(panel_progext, 1, 40, "", null, Globs.LBL_BORD_1));

		MyPanel panel_pagina = new MyPanel(panel_generali, null, "Dati pagina");
		panel_pagina.setLayout(new BoxLayout(panel_pagina, BoxLayout.PAGE_AXIS));

		MyPanel panel_pageform = new MyPanel(panel_pagina, new FlowLayout(FlowLayout.LEFT, 5,5), null);
		new MyLabel(panel_pageform, 1, 25, "Formato pagina", null, null);
		cmb_vett.put("coordi_pageform", new MyComboBox(panel_pageform, 18,pageform_items));

		// Kept as fields so setComboPrint can rename them when the page format changes.
		lbl_pageori = new MyLabel(panel_pageform, 1, 20, "Orientamento pagina", SwingConstants.RIGHT, null);
		cmb_vett.put("coordi_pageori", new MyComboBox(panel_pageform, 15,pageori_items));

		// Hidden together with its field when the page format is index 5.
		lbl_pagenum = new MyLabel(panel_pageform, 1, 16, "Numero moduli", SwingConstants.RIGHT, null);
		txt_vett.put("coordi_pagenum", new MyTextField(panel_pageform, 5, "N004", null));

		MyPanel panel_pagedim = new MyPanel(panel_pagina, new FlowLayout(FlowLayout.LEFT,5,5), null);
		new MyLabel(panel_pagedim, 1, 25, "Larghezza pagina", null, null);
		txt_vett.put("coordi_pagelar", new MyTextField(panel_pagedim, 5, "N004", null));
		new MyLabel(panel_pagedim, 1, 20, "Altezza pagina", SwingConstants.RIGHT, null);
		txt_vett.put("coordi_pagealt", new MyTextField(panel_pagedim, 5, "N004", null));

		lbl_pagerot = new MyLabel(panel_pagedim, 1, 20, "Rotazione pagina", SwingConstants.RIGHT, null);
		cmb_vett.put("coordi_pagerot", new MyComboBox(panel_pagedim, 7, pagerot_items));

		MyPanel panel_daticorpo = new MyPanel(panel_generali, null, "Dati Corpo");
		panel_daticorpo.setLayout(new BoxLayout(panel_daticorpo, BoxLayout.PAGE_AXIS));

		MyPanel panel_daticorpo1 = new MyPanel(panel_daticorpo, new FlowLayout(FlowLayout.LEFT,5,5), null);
		new MyLabel(panel_daticorpo1, 1, 25, "Posizione inizio corpo", null, null);
		txt_vett.put("coordi_corpostart", new MyTextField(panel_daticorpo1, 5, "N004", null));
		new MyLabel(panel_daticorpo1, 1, 28, "Posizione fine corpo (tutte le pagine)", SwingConstants.RIGHT, null);
		txt_vett.put("coordi_corpoend", new MyTextField(panel_daticorpo1, 5, "N004", null));
		new MyLabel(panel_daticorpo1, 1, 28, "Posizione fine corpo (ultima pagina)", SwingConstants.RIGHT, null);
		txt_vett.put("coordi_corpoendlastpg", new MyTextField(panel_daticorpo1, 5, "N004", null));

		MyPanel panel_daticorpo2 = new MyPanel(panel_daticorpo, new FlowLayout(FlowLayout.LEFT,5,5), null);
		new MyLabel(panel_daticorpo2, 1, 25, "Dimensione interlinea", null, null);
		txt_vett.put("coordi_corposalto", new MyTextField(panel_daticorpo2, 5, "N004", null));

		panel_daticorpo2.add(Box.createHorizontalStrut(50));		
		chk_vett.put("coordi_raggrart", new MyCheckBox(panel_daticorpo2, 1, 0, "Raggruppamento articoli (Solo per taglia / colore)", false));

		MyPanel panel_repciclici = new MyPanel(panel_daticorpo, null, "Ripetizione campi ciclici");
		panel_repciclici.setLayout(new BoxLayout(panel_repciclici, BoxLayout.PAGE_AXIS));
		
		MyPanel panel_repciclicix = new MyPanel(panel_repciclici, new FlowLayout(FlowLayout.LEFT,5,2) , null);
		new MyLabel(panel_repciclicix, 1, 25, "Numero di ripetizioni in orizzontale", null, null);
		txt_vett.put("coordi_repxnum", new MyTextField(panel_repciclicix, 5, "N004", null));
		new MyLabel(panel_repciclicix, 1, 18, "distanza tra i campi", SwingConstants.RIGHT, null);
		txt_vett.put("coordi_repxdim", new MyTextField(panel_repciclicix, 5, "N004", null));

		MyPanel panel_repcicliciy = new MyPanel(panel_repciclici, new FlowLayout(FlowLayout.LEFT,5,2), null);
		new MyLabel(panel_repcicliciy, 1, 25, "Numero di ripetizioni in verticale", null, null);
		txt_vett.put("coordi_repynum", new MyTextField(panel_repcicliciy, 5, "N004", null));
		new MyLabel(panel_repcicliciy, 1, 18, "distanza tra i campi", SwingConstants.RIGHT, null);
		txt_vett.put("coordi_repydim", new MyTextField(panel_repcicliciy, 5, "N004", null));

		MyPanel panel_daticsv = new MyPanel(panel_generali, null, "Parametri file CSV");
		panel_daticsv.setLayout(new BoxLayout(panel_daticsv, BoxLayout.PAGE_AXIS));

		MyPanel panel_daticsv1 = new MyPanel(panel_daticsv, new FlowLayout(FlowLayout.LEFT,5,5), null);
		new MyLabel(panel_daticsv1, 1, 25, "Carattere di separazione campi", null, null);
		txt_vett.put("coordi_sepcarcsv", new MyTextField(panel_daticsv1, 5, "W005", null));

		panel_daticsv1.add(Box.createRigidArea(new Dimension(50,0)));
		chk_vett.put("coordi_expcolcsv", new MyCheckBox(panel_daticsv1, 1, 30, "Intestazione titoli colonne", false));

		MyPanel panel_coordiagg = new MyPanel(panel_generali, null, "Layout collegati a un layout principale");
		panel_coordiagg.setLayout(new BoxLayout(panel_coordiagg, BoxLayout.PAGE_AXIS));

		MyPanel panel_coordiagg_1 = new MyPanel(panel_coordiagg, new FlowLayout(FlowLayout.LEFT,5,2), null);
		new MyLabel(panel_coordiagg_1, 1, 20, "Layout collegato 1", null, null);
		txt_vett.put("coordi_codeagg_1", new MyTextField(panel_coordiagg_1, 10, "W040", null));
		txt_vett.put("coordi_applagg_1", new MyTextField(panel_coordiagg_1, 10, "W040", "il campo deve essere composto dal nome del layout principale + il carattere '_' seguito da un numero. (Esempio: layout principale = con1300, layout aggiuntivo = con1300_1)"));
		btn_vett.put("coordi_codeagg_1", new MyButton(panel_coordiagg_1, 0, 0, null, null, "Lista layout", 0));		
		lbl_vett.put("coordi_codeagg_1", new MyLabel(panel_coordiagg_1, 1, 40, "", null, Globs.LBL_BORD_1));

		MyPanel panel_coordiagg_2 = new MyPanel(panel_coordiagg, new FlowLayout(FlowLayout.LEFT,5,2), null);
		new MyLabel(panel_coordiagg_2, 1, 20, "Layout collegato 2", null, null);
		txt_vett.put("coordi_codeagg_2", new MyTextField(panel_coordiagg_2, 10, "W040", null));
		txt_vett.put("coordi_applagg_2", new MyTextField(panel_coordiagg_2, 10, "W040", "il campo deve essere composto dal nome del layout principale + il carattere '_' seguito da un numero. (Esempio: layout principale = con1300, layout aggiuntivo = con1300_1)"));
		btn_vett.put("coordi_codeagg_2", new MyButton(panel_coordiagg_2, 0, 0, null, null, "Lista layout", 0));		
		lbl_vett.put("coordi_codeagg_2", new MyLabel(panel_coordiagg_2, 1, 40, "", null, Globs.LBL_BORD_1));

		MyPanel panel_coordiagg_3 = new MyPanel(panel_coordiagg, new FlowLayout(FlowLayout.LEFT,5,2), null);
		new MyLabel(panel_coordiagg_3, 1, 20, "Layout collegato 3", null, null);
		txt_vett.put("coordi_codeagg_3", new MyTextField(panel_coordiagg_3, 10, "W040", null));
		txt_vett.put("coordi_applagg_3", new MyTextField(panel_coordiagg_3, 10, "W040", "il campo deve essere composto dal nome del layout principale + il carattere '_' seguito da un numero. (Esempio: layout principale = con1300, layout aggiuntivo = con1300_1)"));
		btn_vett.put("coordi_codeagg_3", new MyButton(panel_coordiagg_3, 0, 0, null, null, "Lista layout", 0));		
		lbl_vett.put("coordi_codeagg_3", new MyLabel(panel_coordiagg_3, 1, 40, "", null, Globs.LBL_BORD_1));

		MyPanel panel_coordiagg_4 = new MyPanel(panel_coordiagg, new FlowLayout(FlowLayout.LEFT,5,2), null);
		new MyLabel(panel_coordiagg_4, 1, 20, "Layout collegato 4", null, null);
		txt_vett.put("coordi_codeagg_4", new MyTextField(panel_coordiagg_4, 10, "W040", null));
		txt_vett.put("coordi_applagg_4", new MyTextField(panel_coordiagg_4, 10, "W040", "il campo deve essere composto dal nome del layout principale + il carattere '_' seguito da un numero. (Esempio: layout principale = con1300, layout aggiuntivo = con1300_1)"));
		btn_vett.put("coordi_codeagg_4", new MyButton(panel_coordiagg_4, 0, 0, null, null, "Lista layout", 0));		
		lbl_vett.put("coordi_codeagg_4", new MyLabel(panel_coordiagg_4, 1, 40, "", null, Globs.LBL_BORD_1));

		MyPanel panel_coordiagg_5 = new MyPanel(panel_coordiagg, new FlowLayout(FlowLayout.LEFT,5,2), null);
		new MyLabel(panel_coordiagg_5, 1, 20, "Layout collegato 5", null, null);
		txt_vett.put("coordi_codeagg_5", new MyTextField(panel_coordiagg_5, 10, "W040", null));
		txt_vett.put("coordi_applagg_5", new MyTextField(panel_coordiagg_5, 10, "W040", "il campo deve essere composto dal nome del layout principale + il carattere '_' seguito da un numero. (Esempio: layout principale = con1300, layout aggiuntivo = con1300_1)"));
		btn_vett.put("coordi_codeagg_5", new MyButton(panel_coordiagg_5, 0, 0, null, null, "Lista layout", 0));		
		lbl_vett.put("coordi_codeagg_5", new MyLabel(panel_coordiagg_5, 1, 40, "", null, Globs.LBL_BORD_1));

		MyPanel panel_sheetjoin = new MyPanel(panel_generali, null, null);
		panel_sheetjoin.setLayout(new BoxLayout(panel_sheetjoin, BoxLayout.LINE_AXIS));

		MyPanel panel_listasheet = new MyPanel(panel_sheetjoin, null, "Lista fogli di Excel");
		panel_listasheet.setLayout(new BoxLayout(panel_listasheet, BoxLayout.PAGE_AXIS));
		
		int btn_height = 18;
		int btn_width  = 18;
		
		MyPanel panel_tastisheet = new MyPanel(panel_listasheet, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
		new MyLabel(panel_tastisheet, 1, 0, "Nome foglio", SwingConstants.RIGHT, null);
		txt_sheetname  = new MyTextField(panel_tastisheet,  20, "W030", null);
		btn_savsheet   = new MyButton(panel_tastisheet, btn_height, btn_width, "salva.png",       null, null, 0);
		// The sheet buttons can't take focus, so clicking them doesn't move keyboard focus away
		// from the list or the name field.
		btn_savsheet.setFocusable(false);
		btn_delsheet   = new MyButton(panel_tastisheet, btn_height, btn_width, "segno_meno.png",  null, null, 0);
		btn_delsheet.setFocusable(false);
		btn_addsheet   = new MyButton(panel_tastisheet, btn_height, btn_width, "segno_piu.png",   null, null, 0);
		btn_addsheet.setFocusable(false);
		btn_upsheet    = new MyButton(panel_tastisheet, btn_height, btn_width, "arrow_up.png",    null, null, 0);
		btn_upsheet.setFocusable(false);
		btn_dwsheet    = new MyButton(panel_tastisheet, btn_height, btn_width, "arrow_dw.png",    null, null, 0);
		btn_dwsheet.setFocusable(false);

		sheetModel = new DefaultListModel();
		sheetList  = new MyList(null, sheetModel, 7, 10, 0, 0);
		
		JScrollPane scrollpane_listsheet = new JScrollPane(sheetList);
		panel_listasheet.add(scrollpane_listsheet);
		
		MyPanel panel_listajoin = new MyPanel(panel_sheetjoin, null, "Gestione collegamenti a tabelle");
		panel_listajoin.setLayout(new BoxLayout(panel_listajoin, BoxLayout.PAGE_AXIS));

		MyPanel panel_tablegen = new MyPanel(panel_listajoin, new FlowLayout(FlowLayout.LEFT, 5 , 5), null);
		new MyLabel(panel_tablegen, 1, 0, "Tabella principale", null, null);
		cmb_vett.put("coordi_tablegen", new MyComboBox(panel_tablegen, 20, null , false));
		// Its index 0 entry is what settacampi and scriviDB treat as no main table.
		Database.setComboTables(cmb_vett.get("coordi_tablegen"), 0, "Nessuna Selezione");

		MyPanel panel_join = new MyPanel(panel_listajoin, new FlowLayout(FlowLayout.LEFT, 0, 0), null);

		joinModel = new DefaultListModel();
		joinList  = new MyList(panel_join, joinModel, 7, 60, 0, 0);

		btn_vett.put("coordi_tablejoin", new MyButton(panel_join, 0, 0, null, null, "Gestione collegamenti a tabelle", 0));

		// Tabella dati fissi e dati ciclici
		MyPanel panel_fis_cic = new MyPanel(panel_tabs.get(1), null, null);
		panel_fis_cic.setLayout(new BoxLayout(panel_fis_cic, BoxLayout.PAGE_AXIS));

		MyPanel panel_type = new MyPanel(panel_fis_cic, new FlowLayout(FlowLayout.LEFT, 5, 5), "Tipo di gestione oggetto");
		new MyLabel(panel_type, 1, 15, "Tipo di oggetto", null, null);
		// The selected index is stored as coordi_object; it also drives the parameter caption and
		// the lookup behaviour.
		cmb_vett.put("coordi_object", new MyComboBox(panel_type, 25, GlobsBase.COORDI_OBJECT_ITEMS));
		new MyLabel(panel_type, 1, 25, "Tipo di gestione oggetto", SwingConstants.RIGHT, null);
		cmb_vett.put("coordi_type", new MyComboBox(panel_type, 20, GlobsBase.COORDI_TYPE_ITEMS));
		
		panel_type.add(Box.createRigidArea(new Dimension(100,0)));
		chk_vett.put("coordi_disable", new MyCheckBox(panel_type, 1, 25, "Oggetto disabilitato", false));
						
		MyPanel panel_sheetname = new MyPanel(panel_fis_cic, new FlowLayout(FlowLayout.LEFT, 5, 5), "Dati per Excel");
		new MyLabel(panel_sheetname, 1, 30, "Foglio Excel di appartenenza", null, null);
		// Created empty; settacampi fills it for each object row from the header's sheet list.
		cmb_vett.put("coordi_sheetname", new MyComboBox(panel_sheetname, 20, null, false));
		new MyLabel(panel_sheetname, 1, 17, "Posizione colonna", SwingConstants.RIGHT, null);
		cmb_vett.put("coordi_excelcol", new MyComboBox(panel_sheetname, 5, GlobsBase.COORDI_EXCEL_COLS));
		new MyLabel(panel_sheetname, 1, 15, "Posizione riga", SwingConstants.RIGHT, null);
		txt_vett.put("coordi_excelrow", new MyTextField(panel_sheetname, 5, "N004", null));

		MyPanel panel_posizione = new MyPanel(panel_fis_cic, new FlowLayout(FlowLayout.LEFT, 5, 5), "Posizione Oggetto");
		panel_posizione.setLayout(new BoxLayout(panel_posizione, BoxLayout.PAGE_AXIS));

		MyPanel panel_posx = new MyPanel(panel_posizione, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_posx, 1, 25, "Posizione orizzontale", null, null);
		txt_vett.put("coordi_posx", new MyTextField(panel_posx, 5, "N004", null));
		new MyLabel(panel_posx, 1, 20, "Posizione verticale", SwingConstants.RIGHT, null);
		txt_vett.put("coordi_posy", new MyTextField(panel_posx, 5, "N004", "Viene gestita solo per i campi fissi. Per alcuni oggetti il valore deve essere impostato a 1."));
		new MyLabel(panel_posx, 1, 3, "", null, null);
		chk_vett.put("coordi_posyabs", new MyCheckBox(panel_posx, 1, 35, "Attiva la posizione verticale per gli oggetti ciclici", false));
		
		MyPanel panel_printmode = new MyPanel(panel_posizione, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_printmode, 1, 25, "Modalità di stampa dell'oggetto", SwingConstants.LEFT, null);
		cmb_vett.put("coordi_printmode", new MyComboBox(panel_printmode, 25, GlobsBase.COORDI_PRINTMODE_ITEMS));
		new MyLabel(panel_printmode, 1, 20, "Pagina di appartenenza", SwingConstants.RIGHT, null);
		// Tab-1 view of the coordi_pagenum column, kept apart from the header's page-count field
		// of the same column.
		txt_vett.put("coordi_pagenum_2", new MyTextField(panel_printmode, 5, "N004", "Associare il numero della pagina sulla quale stampare il dato, se è riempito il campo 'Totale moduli' dei dati generali"));
		new MyLabel(panel_printmode, 1, 18, "Livello posizionamento", SwingConstants.RIGHT, null);
		txt_vett.put("coordi_levelobj", new MyTextField(panel_printmode, 5, "N002", "Livello di posizionamento (se deve essere stampato sopra o sotto un altro oggetto)"));
				
		MyPanel panel_daticiclici = new MyPanel(panel_fis_cic, new FlowLayout(FlowLayout.LEFT, 5, 5), "Dati per Campi Ciclici");
		new MyLabel(panel_daticiclici, 1, 25, "Numero righe aggiuntive", null, null);
		txt_vett.put("coordi_corporigagg", new MyTextField(panel_daticiclici, 5, "N004", "Viene gestita solo per i campi ciclici."));
		new MyLabel(panel_daticiclici, 1, 35, "Dimensione salto riga aggiuntivo", SwingConstants.RIGHT, null);
		txt_vett.put("coordi_corporigsalto", new MyTextField(panel_daticiclici, 5, "N004", "Viene gestita per i campi ciclici ad ogni riga aggiuntiva e per i fissi che vanno a capo."));

		MyPanel panel_testo = new MyPanel(panel_fis_cic, null, "Dati formattazione testo");
		panel_testo.setLayout(new BoxLayout(panel_testo, BoxLayout.PAGE_AXIS));

		MyPanel panel_param = new MyPanel(panel_testo, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		lbl_param = new MyLabel(panel_param, 1, 25, "Parametro", null, null);
		// Lookup button for the parameter; what it lists depends on the object type.
		btn_vett.put("coordi_param", new MyButton(panel_param, 0, 0, null, null, null, 10));
		txa_vett.put("coordi_param", new MyTextArea(panel_param, 80, 6, 8192, null));

		MyPanel panel_font = new MyPanel(panel_testo, new FlowLayout(FlowLayout.LEFT,5,5), null);
		new MyLabel(panel_font, 1, 25, "Tipo di carattere", null, null);
		lbl_vett.put("coordi_fontname", new MyLabel(panel_font, 1, 30, "", null, Globs.LBL_BORD_1));
		txt_vett.put("coordi_fontdim", new MyTextField(panel_font, 5, "N003.N003", null));	
		btn_vett.put("coordi_fontname", new MyButton(panel_font, 0, 0, null, null, null, 0));
		new MyLabel(panel_font, 1, 15, "Stile carattere", SwingConstants.RIGHT, null);
		cmb_vett.put("coordi_fonttype", new MyComboBox(panel_font, 20, GlobsBase.COORDI_FONTTYPE_ITEMS));

		MyPanel panel_formato = new MyPanel(panel_testo, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_formato, 2, 25, "Formato testo", null, null);
		txt_vett.put("coordi_formato", new MyTextField(panel_formato, 40, "W040", "Per i numerici inserire il formato nella tipologia \"###,###.##\",  per le date inserire \"DATE\". Per gli altri tipi di formato consultare il manuale d'istruzione."));
		panel_formato.add(Box.createRigidArea(new Dimension(20,0)));
		chk_vett.put("coordi_zeronum", new MyCheckBox(panel_formato, 1, 0, "Ignora la Stampa dei Campi Vuoti", false));

		MyPanel panel_align = new MyPanel(panel_testo, new FlowLayout(FlowLayout.LEFT, 5 , 5), null);
		new MyLabel(panel_align, 1, 25, "Allineamento testo", null, null);
		cmb_vett.put("coordi_align", new MyComboBox(panel_align, 15, GlobsBase.COORDI_ALIGN_ITEMS));
		new MyLabel(panel_align, 1, 25, "Rotazione testo (in gradi)", SwingConstants.CENTER, null);
		txt_vett.put("coordi_rotazione", new MyTextField(panel_align, 5, "-N003", null));
		
		MyPanel panel_charlen = new MyPanel(panel_testo, new FlowLayout(FlowLayout.LEFT, 5 , 5), null);
		new MyLabel(panel_charlen, 1, 25, "Carattere iniziale", null, null);
		txt_vett.put("coordi_charfirst", new MyTextField(panel_charlen, 5, "N004", null));
		new MyLabel(panel_charlen, 1, 25, "Numero di caratteri da stampare", SwingConstants.RIGHT, null);
		txt_vett.put("coordi_charlen", new MyTextField(panel_charlen, 5, "N004", null));

		MyPanel panel_charlenpt = new MyPanel(panel_testo, new FlowLayout(FlowLayout.LEFT, 5 , 5), null);
		new MyLabel(panel_charlenpt, 1, 25, "Larghezza area del testo", SwingConstants.LEFT, null);
		txt_vett.put("coordi_charlenpt", new MyTextField(panel_charlenpt, 5, "N004", null));
		new MyLabel(panel_charlenpt, 1, 25, "Trattamento caratteri eccedenti", SwingConstants.RIGHT, null);
		cmb_vett.put("coordi_charmode", new MyComboBox(panel_charlenpt, 25, GlobsBase.COORDI_CHARMODE_ITEMS));

		MyPanel panel_charspsc = new MyPanel(panel_testo, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_charspsc, 1, 25, "Spaziatura tra caratteri", SwingConstants.LEFT, null);
		txt_vett.put("coordi_charspace", new MyTextField(panel_charspsc, 5, "-N002.N002", null));
		new MyLabel(panel_charspsc, 1, 25, "Larghezza caratteri %", SwingConstants.RIGHT, null);
		txt_vett.put("coordi_charscale", new MyTextField(panel_charspsc, 5, "N003", null));

		MyPanel panel_linee = new MyPanel(panel_fis_cic, null, "Linee");
		panel_linee.setLayout(new BoxLayout(panel_linee, BoxLayout.PAGE_AXIS));

		MyPanel panel_linepos = new MyPanel(panel_linee, new FlowLayout(FlowLayout.LEFT,5,5), null);
		new MyLabel(panel_linepos, 1, 25, "Posizione orizzontale fine linea", null, null);
		txt_vett.put("coordi_lineendx", new MyTextField(panel_linepos, 5, "N004", null));
		new MyLabel(panel_linepos, 1, 25, "Posizione verticale fine linea", SwingConstants.RIGHT, null);
		txt_vett.put("coordi_lineendy", new MyTextField(panel_linepos, 5, "N004", null));

		MyLabel lbl_circlerag = new MyLabel(panel_linepos, 1, 25, "Raggio del cerchio", SwingConstants.RIGHT, null);
		txt_vett.put("coordi_circlerag", new MyTextField(panel_linepos, 5, "N004", null));
		// The circle radius field is created hidden and never shown in this form, but scriviDB
		// still saves its value.
		lbl_circlerag.setVisible(false);
		txt_vett.get("coordi_circlerag").setVisible(false);

		MyPanel panel_rettangoli = new MyPanel(panel_fis_cic, null, "Rettangoli e Cerchi");
		panel_rettangoli.setLayout(new BoxLayout(panel_rettangoli, BoxLayout.PAGE_AXIS));

		MyPanel panel_rettpos = new MyPanel(panel_rettangoli, new FlowLayout(FlowLayout.LEFT,5,5), null);
		new MyLabel(panel_rettpos, 1, 25, "Larghezza", null, null);
		txt_vett.put("coordi_rettlar", new MyTextField(panel_rettpos, 5, "N004", null));
		new MyLabel(panel_rettpos, 1, 25, "Altezza", SwingConstants.RIGHT, null);
		txt_vett.put("coordi_rettalt", new MyTextField(panel_rettpos, 5, "N004", null));
		new MyLabel(panel_rettpos, 1, 40, "Percentuale arrotondamento angoli (Rettangoli)", SwingConstants.RIGHT, null);
		txt_vett.put("coordi_rettsmu", new MyTextField(panel_rettpos, 4, "N003", null));

		MyPanel panel_curve = new MyPanel(panel_fis_cic, null, "Dati per Curve");
		panel_curve.setLayout(new BoxLayout(panel_curve, BoxLayout.PAGE_AXIS));

		MyPanel panel_curvepos = new MyPanel(panel_curve, new FlowLayout(FlowLayout.LEFT,5,5), null);
		new MyLabel(panel_curvepos, 1, 25, "Posizione orizzontale centro curva", null, null);
		txt_vett.put("coordi_curvcentx", new MyTextField(panel_curvepos, 5, "N004", null));
		new MyLabel(panel_curvepos, 1, 25, "Posizione verticale centro curva", SwingConstants.RIGHT, null);
		txt_vett.put("coordi_curvcenty", new MyTextField(panel_curvepos, 5, "N004", null));
		new MyLabel(panel_curvepos, 1, 25, "Posizione orizzontale fine curva", SwingConstants.RIGHT, null);
		txt_vett.put("coordi_curvendx", new MyTextField(panel_curvepos, 5, "N004", null));
		new MyLabel(panel_curvepos, 1, 25, "Posizione verticale fine curva", SwingConstants.RIGHT, null);
		txt_vett.put("coordi_curvendy", new MyTextField(panel_curvepos, 5, "N004", null));

		MyPanel panel_colori = new MyPanel(panel_fis_cic, null, "Colori dell'Oggetto");
		panel_colori.setLayout(new BoxLayout(panel_colori, BoxLayout.PAGE_AXIS));

		MyPanel panel_colorobg = new MyPanel(panel_colori, new FlowLayout(FlowLayout.LEFT,5,5), null);
		new MyLabel(panel_colorobg, 1, 25, "Colore del bordo", null, null);
		// Used as a colour swatch: settacampi and the colour buttons set it, scriviDB reads its
		// background.
		lbl_vett.put("coordi_colborder", new MyLabel(panel_colorobg, 1, 30, "", null, Globs.LBL_BORD_1));
		btn_vett.put("coordi_colborder", new MyButton(panel_colorobg, 0, 0, null, null, null, 0));		
		new MyLabel(panel_colorobg, 1, 25, "Colore riempimento", SwingConstants.RIGHT, null);
		lbl_vett.put("coordi_colbackgr", new MyLabel(panel_colorobg, 1, 30, "", null, Globs.LBL_BORD_1));
		btn_vett.put("coordi_colbackgr", new MyButton(panel_colorobg, 0, 0, null, null, null, 0));		

		MyPanel panel_pendim = new MyPanel(panel_colori, new FlowLayout(FlowLayout.LEFT,5,5), null);
		new MyLabel(panel_pendim, 1, 25, "Dimensione pennello", null, null);
		txt_vett.put("coordi_pendim", new MyTextField(panel_pendim, 5, "N002.N004", null));
		new MyLabel(panel_pendim, 1, 25, "Tipo pennello", SwingConstants.RIGHT, null);
		cmb_vett.put("coordi_pentip", new MyComboBox(panel_pendim, 20, GlobsBase.COORDI_PENTIP_ITEMS));
		new MyLabel(panel_pendim, 1, 20, "Rendering del testo", SwingConstants.RIGHT, null);
		cmb_vett.put("coordi_rendering", new MyComboBox(panel_pendim, 20, GlobsBase.COORDI_RENDERING_ITEMS));

		MyPanel panel_immagine = new MyPanel(panel_fis_cic, null, "Parametri Immagine");
		panel_immagine.setLayout(new BoxLayout(panel_immagine, BoxLayout.PAGE_AXIS));

		MyPanel panel_image = new MyPanel(panel_immagine, new FlowLayout(FlowLayout.LEFT,5,5), null);
		// Holds the image file that the add and delete buttons replace and clear.
		btn_image_vis   = new MyButton(panel_image, 1, 12, "", "Visualizza", null, 10);
		btn_image_add   = new MyButton(panel_image, 1, 8, "",  "Cambia", null, 10);
		btn_image_del   = new MyButton(panel_image, 1, 9, "",  "Elimina", null, 10);

		MyPanel panel_imagelar = new MyPanel(panel_immagine, new FlowLayout(FlowLayout.LEFT,5,5), null);
		new MyLabel(panel_imagelar, 1, 25, "Dimensione orizzontale", null, null);
		txt_vett.put("coordi_imagelar", new MyTextField(panel_imagelar, 5, "N008", null));
		new MyLabel(panel_imagelar, 1, 25, "Dimensione verticale", SwingConstants.RIGHT, null);
		txt_vett.put("coordi_imagealt", new MyTextField(panel_imagelar, 5, "N008", null));

		MyPanel panel_barcode = new MyPanel(panel_fis_cic, null, "Parametri codice a barre");
		panel_barcode.setLayout(new BoxLayout(panel_barcode, BoxLayout.PAGE_AXIS));

		MyPanel panel_barcheck = new MyPanel(panel_barcode, new FlowLayout(FlowLayout.LEFT,5,5), null);
		chk_vett.put("coordi_barcode", new MyCheckBox(panel_barcheck, 1, 25, "Codice a barre", false));
		new MyLabel(panel_barcheck, 1, 25, "Formato Barcode", SwingConstants.RIGHT, null);
		cmb_vett.put("coordi_bartype", new MyComboBox(panel_barcheck, 20, GlobsBase.COORDI_BARTYPE_ITEMS));

		MyPanel panel_bardim = new MyPanel(panel_barcode, new FlowLayout(FlowLayout.LEFT,5,5), null);
		new MyLabel(panel_bardim, 1, 25, "Dimensione orizzontale area", null, null);
		txt_vett.put("coordi_barlar", new MyTextField(panel_bardim, 5, "N004", null));
		new MyLabel(panel_bardim, 1, 25, "Dimensione verticale area", SwingConstants.RIGHT, null);
		txt_vett.put("coordi_baralt", new MyTextField(panel_bardim, 5, "N004", null));

		MyPanel panel_barbardim = new MyPanel(panel_barcode, new FlowLayout(FlowLayout.LEFT,5,5), null);
		new MyLabel(panel_barbardim, 1, 25, "Dimensione orizzontale barre", SwingConstants.LEFT, null);
		txt_vett.put("coordi_barbarlar", new MyTextField(panel_barbardim, 5, "N002.N002", null));
		new MyLabel(panel_barbardim, 1, 25, "Dimensione verticale barre", SwingConstants.RIGHT, null);
		txt_vett.put("coordi_barbaralt", new MyTextField(panel_barbardim, 5, "N004", null));		

		new MyLabel(panel_barbardim, 1, 25, "Dimensione orizzontale spazi", SwingConstants.RIGHT, null);
		txt_vett.put("coordi_barbarsep", new MyTextField(panel_barbardim, 5, "N002.N002", null));

		MyPanel panel_barcodeopt = new MyPanel(panel_barcode, new FlowLayout(FlowLayout.LEFT,5,5), null);
		new MyLabel(panel_barcodeopt, 1, 25, "Distanza testo da barre", null, null);
		txt_vett.put("coordi_barposcode", new MyTextField(panel_barcodeopt, 5, "-N004", "Valore che specifica la distanza tra il testo e le barre. \n Attenzione, se il valore è negativo il testo va stampato sopra le barre, se positivo va sotto le barre , se uguale a zero non va stampato."));
		panel_barcodeopt.add(Box.createHorizontalStrut(25));		
		chk_vett.put("coordi_barextend", new MyCheckBox(panel_barcodeopt, 1, 25, "Esteso (Solo per codice39)", false));
		chk_vett.put("coordi_barsstext", new MyCheckBox(panel_barcodeopt, 1, 25, "StartStopText (Solo per codice39)", false));

		// posiziono il focus Primario
		baseform.setFirstKeyFocus(txt_vett.get("coordi_code"));
	}

	/**
	 * Finalizza
	 */
	public void finalize()
	{
		// Cleanup runs only while the exit button is enabled: the hosting dialog is disposed or
		// the tab is removed from the main tab list, then the connection is disconnected and the
		// form finalized.
		if(baseform.getToolBar().btntb_exit.isEnabled()) 
		{
			if(context.getTopLevelAncestor().getClass() == JDialog.class)
				((JDialog)context.getTopLevelAncestor()).dispose();
			else
				Main.tabprog.remove(context);

			System.out.println("Uscita " + gl.applic);
			Globs.DB.disconnetti(conn, false);

			if(baseform != null)
				baseform.finalize();
		}
	}
}
