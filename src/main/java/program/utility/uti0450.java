/*
 * Edits one row of the tabcol table on the general database connection, keyed by a user name and
 * an application code, holding fonts, sizes, colours, button border settings, a combo colour flag
 * and a background image path. The constructor builds the form in initialize, wires handlers in
 * settaeventi and shows the selected row through settacampi; toolbar clicks, key-field keys and
 * list lookups all go through the shared Gest_Form and Gest_Table. Controls sit in the txt_vett,
 * lbl_vett, btn_vett and chk_vett maps under their column names, so settacampi reads and scriviDB
 * writes each control by its key.
 */
package program.utility;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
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
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import program.db.DatabaseActions;
import program.db.generali.Lang;
import program.db.generali.Progra;
import program.db.generali.Tabcol;
import program.db.generali.Utenti;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Form;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.JFontChooser;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**    
* <p><b>uti0450</b> </p>
* <p>Descrizione: Colori predefiniti applicazioni</p> 
*/
	
public class uti0450 extends Application {

	private static final long serialVersionUID = 1L;
	/**
	 * progname is passed as the program name to ListParams and to DatabaseActions. tablename is
	 * the table whose existence the constructor checks before building anything, and the table
	 * ListParams lists; scriviDB names the same table with a literal string, so a rename must
	 * change both.
	 */
	private String  progname	   = "uti0450",
					tablename	   = "tabcol";
	/**
	 * Set once in the constructor from the general database connection and then shared by the list
	 * table, the form, the toolbar actions and DatabaseActions; finalize hands it to
	 * Globs.DB.disconnetti with false.
	 */
	public Connection conn 		   = null;
	/**
	 * A single instance is attached to both key fields and handed to baseform.setDatiFocus, so any
	 * of those components losing focus calls settaText with itself as argument.
	 */
	private MyFocusListener
					focusListener  = new MyFocusListener();
	/**
	 * Translated marker shown in a colour label that has no stored colour. settacampi writes it
	 * and scriviDB compares each colour label's text to it with equals to decide whether that
	 * colour column is saved, so both sides must use this same field rather than a fresh
	 * translation.
	 */
	private String 	TEXT_NOTSEL    = Lang.traduci("Non selezionato");
	/**
	 * Stays null until initialize runs. settacampi returns at once while it is null, which covers
	 * a constructor that stopped early because the connection or the table was not available.
	 */
	public Gest_Form baseform      = null;
	private String esempio() {
		return null;
		
	}
	
	/**
	 * Costruttore
	 */
	public uti0450(Gest_Lancio gl, String args) {
		// Only the general database connection is used by this form, and it is read once here;
		// every later database call in the class goes through this field.
		this.conn = Globs.DB.CONN_DBGEN;
		// A null connection shows an error box and returns before gl, gc and baseform are
		// assigned, so nothing of the form is built and baseform stays null.
		if (this.conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// checkExistTab is asked about tablename on the connection just read; when the table is
		// absent construction ends here, again before gl is stored.
		if (!Globs.DB.checkExistTab(conn, this.tablename)) {
			Globs.mexbox(context, "Tabella " + this.tablename + " inesistente!", "Errore", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// gl and gc are assigned only after both checks pass; gc is built from gl.applic and used
		// right after to colour the components.
		this.gl = gl;
		// The steps that follow run in a fixed order: initialize creates every component and the
		// form, gc.setComponents colours components that now exist, settaeventi attaches listeners
		// to map entries that initialize put there, and settacampi in view mode loads the selected
		// row. Calling settaeventi earlier would make each btn_vett.get return null and the
		// listener calls would throw.
		this.gc = new Gest_Color(gl.applic);
		
		/**
		 * Preparo l'ambiente
		 */
		initialize();
		
		/**
		 * Setto i colori ai componenti 
		 */
    	this.gc.setComponents(this);
		
		/**
		 * Settaggio eventi
		 */
		settaeventi();
        
		/**
		 * Prima Attivazione MODE_VIS
		 */
		settacampi(Globs.MODE_VIS, true);
        
    }
	
    /**
     * Runs the program lookup when called with null, as settacampi does after loading a row, or
     * when the program key field loses focus after its text changed. A focus loss on any other
     * component, or on the program field with unchanged text, does nothing. Progra.findrecord_obj
     * receives the program field and the description label placed beside it in the key panel.
     */
    @Override
	public void settaText(Component comp) {
		// The null test comes first, so the equals call is never made on a null component.
		if (comp == null || (comp.equals(txt_vett.get("tabcol_progr")) && txt_vett.get("tabcol_progr").isTextChanged())) {
			Progra.findrecord_obj(0, txt_vett.get("tabcol_progr"), lbl_vett.get("tabcol_progr"), null);
		}
	}

	/**
	 * Enables controls from the two flags Gest_Form keeps for the current open mode: the user and
	 * program key fields follow stato_keys and every other text field follows stato_dati; buttons,
	 * combos and check boxes are handled the same way below. Keys are compared ignoring case.
	 */
	@Override
	public void settaStato() {

		/**
		 * JTextfield
		 */
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			// The user and program keys get the same treatment; they are kept as two branches, and
			// the button loop below repeats them because each key field has a list button stored
			// under the same key.
			if (entry.getKey().equalsIgnoreCase("tabcol_utente")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else if (entry.getKey().equalsIgnoreCase("tabcol_progr")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else {
				entry.getValue().setEnabled(baseform.stato_dati);
			}
		}
		
		/**
		 * JButton
		 */
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
			// The two list buttons of the key panel share their keys with the key fields, so they
			// are enabled exactly when the fields are; every colour, font and image button follows
			// the data flag.
			if (entry.getKey().equalsIgnoreCase("tabcol_utente")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else if (entry.getKey().equalsIgnoreCase("tabcol_progr")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else {
				entry.getValue().setEnabled(baseform.stato_dati);
			}
		}

		/**
		 * MyComboBox
		 */
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			// initialize in this class puts no combo boxes into cmb_vett, so this loop and the
			// combo loop in settacampi visit nothing unless combos are added.
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		/**
		 * MyCheckbox
		 */
		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		
		// Runs after the enable loops, with the same maps plus txa_vett, rad_vett and pnl_vett, to
		// which initialize here adds nothing; OPT_NULL is passed as the option.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	/**
	 * Setta i componenti della videata con i valori del recordset in base alla modalita' di apertura
	 */
	@Override
	public void settacampi(int openmode, boolean settaval) {
	
		// Loads the row selected in gest_table into every control, or clears every control, then
		// refreshes the program description and the enable state. setOpenMode decides first: when
		// it returns false only settaStato runs and the controls keep their current values. Any
		// exception while filling, such as a stored colour the hex decoder rejects, still leads to
		// settaStato and is then reported through Globs.gest_errore.
		if (baseform == null) {
			return;
		}
		// settaval is only forwarded to setOpenMode; this method does not read it otherwise, and
		// the puli flag it may set decides between loading and clearing below.
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret) {
			settaStato();
			return;
		}
		try {
			// The selected row index of the visible table picks the model row. When no row comes
			// back, puli is forced on so the loops below clear the controls instead of calling
			// getString on a null row.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row == null) {
				// This method only ever switches puli on; when a row exists, the value left by
				// setOpenMode decides whether that row is shown or the form is cleared.
				baseform.puli = true;
			}
			/**
			 * JTextfield
			 */
			for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				// Each text field reads the column named by its key, so the key fields, the font
				// sizes, the border widths and the image path all come back as strings into their
				// fields.
				if (!baseform.puli) {
					entry.getValue().setText(row.getString(entry.getKey()));
				} else {
					entry.getValue().setText("");
				}
			}
			
			/**
			 * JLabel
			 */
			for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) {
				if (!baseform.puli) {
					// Every label in lbl_vett is loaded by key, including the font name labels and
					// the key-panel program label; that last one first receives the raw program
					// column and is then overwritten by settaText(null) below.
					entry.getValue().setText(row.getString(entry.getKey()));
					
					/**
					 * Una label che inizia con tabcol_col contiene il codice del colore da impostare
					 */
					if (entry.getKey().startsWith("tabcol_col")) {
						if (!entry.getValue().getText().isEmpty()) {
							// The column holds hex digits without a prefix. For example a stored
							// FF8000 is decoded from 0xFF8000 into red 255, green 128, blue 0;
							// painting both foreground and background with it hides the text and
							// leaves a plain swatch. A value that is not valid hex makes
							// Color.decode throw NumberFormatException, which the catch below
							// reports.
							Color tmpcol = Color.decode("0x" + entry.getValue().getText());
							entry.getValue().setBackground(tmpcol);
							entry.getValue().setForeground(tmpcol);
						} else {
							// An empty column shows the translated marker in black on the default
							// background; because the text is the marker, scriviDB will leave this
							// column out of the saved values.
							entry.getValue().setBackground(null);
							entry.getValue().setForeground(Color.black);
							entry.getValue().setText(TEXT_NOTSEL);
						}
					}
					
				} else {
					// In clearing mode every label, colour or not, gets empty text rather than the
					// marker.
					entry.getValue().setText("");
				}
			}

			/**
			 * MyCombo
			 */
			for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				if (!baseform.puli) {
					// The stored integer is used directly as the selected index, so it must lie
					// within the combo's item range; clearing selects index 0.
					entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				} else {
					entry.getValue().setSelectedIndex(0);
				}
			}
			
			/**
			 * MyCheckbox
			 */
			for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
				if (!baseform.puli) {
					// Check boxes read a boolean column; tabcol_combo_listcol is the only one
					// initialize registers, and clearing unticks it.
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				} else {
					entry.getValue().setSelected(false);
				}
			}

			// settaText(null) always runs the program lookup, so the description label replaces
			// the raw code the label loop put there; settaStato then applies the mode's enable
			// flags once all values are in place.
			settaText(null);
			settaStato();
		} catch (Exception e) {
			// Enable state is still applied after a failure, before the error goes to gest_errore
			// with both flags true; controls filled before the failure keep their new values.
			settaStato();
			Globs.gest_errore(context, e, true, true);
		}  
	}

	/**
	 * Validates the keys before the toolbar's check-new action. Only an empty user name is
	 * refused, with a warning, focus back on that field and a false result. Otherwise both key
	 * texts go to esegui with btntb_checknew, and true is returned whatever esegui then does.
	 * Pressing Enter in the program field calls this method.
	 */
	@Override
	public Boolean checkChiavi() {

		// controllo che la chiave principale sia stata impostata
		//
		if (txt_vett.get("tabcol_utente").getText().isEmpty()) {
			// The warning names the user code; focus goes back with requestFocusInWindow so the
			// user can open the list with F2.
			Globs.mexbox(context,"Attenzione", "Il Codice  Utente non può essere vuoto", JOptionPane.WARNING_MESSAGE);
			txt_vett.get("tabcol_utente").requestFocusInWindow();
			return false;
		}
		// User first and program second: the same order TBListener uses for the save button and
		// scriviDB uses for its where columns.
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("tabcol_utente").getText());
		val_keys.add(txt_vett.get("tabcol_progr").getText());
		// The form is passed as this, together with the connection and table, so the check-new
		// action works on the same gest_table the form shows.
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		return true;
	}

	/**
	 * Checks only the two button border widths, text buttons first and image buttons second,
	 * stopping at the first failure and moving focus to the offending field. A width of 5 passes
	 * and 6 fails; no lower bound is tested here, and each value is read with getInt.
	 */
	@Override
	public Boolean checkDati() {
		// The limit applies to the width beside the text-button border colour.
		if (txt_vett.get("tabcol_dimbd_btntxt").getInt() > 5) {
			Globs.mexbox(context,"Attenzione", "La dimensione del bordo non può essere superiore a 5", JOptionPane.ERROR_MESSAGE);
			baseform.setFocus(txt_vett.get("tabcol_dimbd_btntxt"));
			return false;
		}
		// Same limit for the width beside the image-button border colour; a failure here is only
		// reached when the first width passed.
		if (txt_vett.get("tabcol_dimbd_btnimg").getInt() > 5) {
			Globs.mexbox(context,"Attenzione", "La dimensione del bordo non può essere superiore a 5", JOptionPane.ERROR_MESSAGE);
			baseform.setFocus(txt_vett.get("tabcol_dimbd_btnimg"));
			return false;
		}
		return true;
	}

	/**
	 * Copies every control into DatabaseActions.values by column name, puts the two key columns
	 * into where, and returns the boolean from tab.insert with Globs.DB_ALL. Font names come from
	 * label text, sizes and border widths from getInt on their fields, colours from label
	 * backgrounds, the flag from the check box and the image path from its field. No message is
	 * shown here when the result is false.
	 */
	@Override
	public Boolean scriviDB() {
		
		boolean ret = false;
		// A fresh DatabaseActions is built for each save, on the same connection the form uses,
		// with progname passed alongside the table name.
		DatabaseActions tab = new DatabaseActions(context, conn, "tabcol", progname);
		/**
		 * JTextfield
		 */
		tab.values.put("tabcol_utente"				, txt_vett.get("tabcol_utente").getText());
		tab.values.put("tabcol_progr"				, txt_vett.get("tabcol_progr").getText());

		// Font names are saved from the label text set by the font dialog or by settacampi; an
		// empty label saves an empty name.
		tab.values.put("tabcol_fontname_border"		, lbl_vett.get("tabcol_fontname_border").getText());
		tab.values.put("tabcol_fontsize_border"		, txt_vett.get("tabcol_fontsize_border").getInt());

		tab.values.put("tabcol_fontname_list"		, lbl_vett.get("tabcol_fontname_list").getText());
		tab.values.put("tabcol_fontsize_list"		, txt_vett.get("tabcol_fontsize_list").getInt());

		tab.values.put("tabcol_fontname_grid"		, lbl_vett.get("tabcol_fontname_grid").getText());
		tab.values.put("tabcol_fontsize_grid"		, txt_vett.get("tabcol_fontsize_grid").getInt());
		
		tab.values.put("tabcol_fontname_tree"		, lbl_vett.get("tabcol_fontname_tree").getText());
		tab.values.put("tabcol_fontsize_tree"		, txt_vett.get("tabcol_fontsize_tree").getInt());
		
		tab.values.put("tabcol_fontname_label"		, lbl_vett.get("tabcol_fontname_label").getText());
		tab.values.put("tabcol_fontsize_label"		, txt_vett.get("tabcol_fontsize_label").getInt());
		
		tab.values.put("tabcol_fontname_field"		, lbl_vett.get("tabcol_fontname_field").getText());
		tab.values.put("tabcol_fontname_cmb"		, lbl_vett.get("tabcol_fontname_cmb").getText());
		tab.values.put("tabcol_fontsize_field"		, txt_vett.get("tabcol_fontsize_field").getInt());
		tab.values.put("tabcol_fontsize_cmb"		, txt_vett.get("tabcol_fontsize_cmb").getInt());
		
		tab.values.put("tabcol_fontname_btn"		, lbl_vett.get("tabcol_fontname_btn").getText());
		tab.values.put("tabcol_fontsize_btn"		, txt_vett.get("tabcol_fontsize_btn").getInt());
		
		tab.values.put("tabcol_fontname_tbar"		, lbl_vett.get("tabcol_fontname_tbar").getText());
		tab.values.put("tabcol_fontsize_tbar"		, txt_vett.get("tabcol_fontsize_tbar").getInt());
		
		tab.values.put("tabcol_fontname_tabs"		, lbl_vett.get("tabcol_fontname_tabs").getText());
		tab.values.put("tabcol_fontsize_tabs"		, txt_vett.get("tabcol_fontsize_tabs").getInt());
		
		tab.values.put("tabcol_fontname_menu"		, lbl_vett.get("tabcol_fontname_menu").getText());
		tab.values.put("tabcol_fontsize_menu"		, txt_vett.get("tabcol_fontsize_menu").getInt());
		// Each colour column is saved only when its label does not show TEXT_NOTSEL; the value is
		// the label's background passed through Globs.chartocolor, the same conversion the colour
		// buttons use for the label text. A skipped column is simply absent from values.
		if (!lbl_vett.get("tabcol_colbg_form").getText().equals(TEXT_NOTSEL)) {
			tab.values.put("tabcol_colbg_form"			, Globs.chartocolor(lbl_vett.get("tabcol_colbg_form").getBackground()));
		}
		if (!lbl_vett.get("tabcol_colbg_list").getText().equals(TEXT_NOTSEL)) {
			tab.values.put("tabcol_colbg_list"			, Globs.chartocolor(lbl_vett.get("tabcol_colbg_list").getBackground()));
		}
		if (!lbl_vett.get("tabcol_colbg_grid").getText().equals(TEXT_NOTSEL)) {
			tab.values.put("tabcol_colbg_grid"			, Globs.chartocolor(lbl_vett.get("tabcol_colbg_grid").getBackground()));
		}
		if (!lbl_vett.get("tabcol_colbg_tree").getText().equals(TEXT_NOTSEL)) {
			tab.values.put("tabcol_colbg_tree"			, Globs.chartocolor(lbl_vett.get("tabcol_colbg_tree").getBackground()));
		}
		if (!lbl_vett.get("tabcol_colbg_label").getText().equals(TEXT_NOTSEL)) {
			tab.values.put("tabcol_colbg_label"			, Globs.chartocolor(lbl_vett.get("tabcol_colbg_label").getBackground()));
		}
		if (!lbl_vett.get("tabcol_colbg_field").getText().equals(TEXT_NOTSEL)) {
			tab.values.put("tabcol_colbg_field"			, Globs.chartocolor(lbl_vett.get("tabcol_colbg_field").getBackground()));
		}
		if (!lbl_vett.get("tabcol_colbg_cmb").getText().equals(TEXT_NOTSEL)) {
			tab.values.put("tabcol_colbg_cmb"			, Globs.chartocolor(lbl_vett.get("tabcol_colbg_cmb").getBackground()));
		}
		if (!lbl_vett.get("tabcol_colbg_btn").getText().equals(TEXT_NOTSEL)) {
			tab.values.put("tabcol_colbg_btn"			, Globs.chartocolor(lbl_vett.get("tabcol_colbg_btn").getBackground()));
		}
		if (!lbl_vett.get("tabcol_colbg_btntb").getText().equals(TEXT_NOTSEL)) {
			tab.values.put("tabcol_colbg_btntb"			, Globs.chartocolor(lbl_vett.get("tabcol_colbg_btntb").getBackground()));
		}
		if (!lbl_vett.get("tabcol_colbg_tbar").getText().equals(TEXT_NOTSEL)) {
			tab.values.put("tabcol_colbg_tbar"			, Globs.chartocolor(lbl_vett.get("tabcol_colbg_tbar").getBackground()));
		}
		if (!lbl_vett.get("tabcol_colbg_tabs").getText().equals(TEXT_NOTSEL)) {
			tab.values.put("tabcol_colbg_tabs"			, Globs.chartocolor(lbl_vett.get("tabcol_colbg_tabs").getBackground()));
		}
		if (!lbl_vett.get("tabcol_colbg_tabsel").getText().equals(TEXT_NOTSEL)) {
			tab.values.put("tabcol_colbg_tabsel"		, Globs.chartocolor(lbl_vett.get("tabcol_colbg_tabsel").getBackground()));
		}
		if (!lbl_vett.get("tabcol_colbg_menu").getText().equals(TEXT_NOTSEL)) {
			tab.values.put("tabcol_colbg_menu"			, Globs.chartocolor(lbl_vett.get("tabcol_colbg_menu").getBackground()));
		}
		if (!lbl_vett.get("tabcol_colbg_fieldfocus").getText().equals(TEXT_NOTSEL)) {
			tab.values.put("tabcol_colbg_fieldfocus"	, Globs.chartocolor(lbl_vett.get("tabcol_colbg_fieldfocus").getBackground()));
		}
		if (!lbl_vett.get("tabcol_colbg_cmbfocus").getText().equals(TEXT_NOTSEL)) {
			tab.values.put("tabcol_colbg_cmbfocus"		, Globs.chartocolor(lbl_vett.get("tabcol_colbg_cmbfocus").getBackground()));
		}
		if (!lbl_vett.get("tabcol_colbg_listfocus").getText().equals(TEXT_NOTSEL)) {
			tab.values.put("tabcol_colbg_listfocus"		, Globs.chartocolor(lbl_vett.get("tabcol_colbg_listfocus").getBackground()));
		}
		if (!lbl_vett.get("tabcol_colbg_gridfocus").getText().equals(TEXT_NOTSEL)) {
			tab.values.put("tabcol_colbg_gridfocus"		, Globs.chartocolor(lbl_vett.get("tabcol_colbg_gridfocus").getBackground()));
		}
		if (!lbl_vett.get("tabcol_colbg_valpos").getText().equals(TEXT_NOTSEL)) {
			tab.values.put("tabcol_colbg_valpos"		, Globs.chartocolor(lbl_vett.get("tabcol_colbg_valpos").getBackground()));
		}
		if (!lbl_vett.get("tabcol_colbg_valneg").getText().equals(TEXT_NOTSEL)) {
			tab.values.put("tabcol_colbg_valneg"		, Globs.chartocolor(lbl_vett.get("tabcol_colbg_valneg").getBackground()));
		}
		// Foreground colours are saved from the label background too, because every colour label
		// holding a colour is painted with it on both foreground and background.
		if (!lbl_vett.get("tabcol_colfg_listfocus").getText().equals(TEXT_NOTSEL)) {
			tab.values.put("tabcol_colfg_listfocus"		, Globs.chartocolor(lbl_vett.get("tabcol_colfg_listfocus").getBackground()));
		}
		if (!lbl_vett.get("tabcol_colfg_gridfocus").getText().equals(TEXT_NOTSEL)) {
			tab.values.put("tabcol_colfg_gridfocus"		, Globs.chartocolor(lbl_vett.get("tabcol_colfg_gridfocus").getBackground()));
		}
		if (!lbl_vett.get("tabcol_colbg_gridcellfocus").getText().equals(TEXT_NOTSEL)) {
			tab.values.put("tabcol_colbg_gridcellfocus"		, Globs.chartocolor(lbl_vett.get("tabcol_colbg_gridcellfocus").getBackground()));
		}
		if (!lbl_vett.get("tabcol_colfg_gridcellfocus").getText().equals(TEXT_NOTSEL)) {
			tab.values.put("tabcol_colfg_gridcellfocus"		, Globs.chartocolor(lbl_vett.get("tabcol_colfg_gridcellfocus").getBackground()));
		}
		// Border colour of the focused grid cell, saved by the same marker rule as the other
		// colour labels.
		if (!lbl_vett.get("tabcol_colbd_gridcellfocus").getText().equals(TEXT_NOTSEL)) {
			tab.values.put("tabcol_colbd_gridcellfocus"		, Globs.chartocolor(lbl_vett.get("tabcol_colbd_gridcellfocus").getBackground()));
		}
		if (!lbl_vett.get("tabcol_colfg_border").getText().equals(TEXT_NOTSEL)) {
			tab.values.put("tabcol_colfg_border"		, Globs.chartocolor(lbl_vett.get("tabcol_colfg_border").getBackground()));
		}
		if (!lbl_vett.get("tabcol_colfg_list").getText().equals(TEXT_NOTSEL)) {
			tab.values.put("tabcol_colfg_list"			, Globs.chartocolor(lbl_vett.get("tabcol_colfg_list").getBackground()));
		}
		if (!lbl_vett.get("tabcol_colfg_grid").getText().equals(TEXT_NOTSEL)) {
			tab.values.put("tabcol_colfg_grid"			, Globs.chartocolor(lbl_vett.get("tabcol_colfg_grid").getBackground()));
		}
		if (!lbl_vett.get("tabcol_colfg_tree").getText().equals(TEXT_NOTSEL)) {
			tab.values.put("tabcol_colfg_tree"			, Globs.chartocolor(lbl_vett.get("tabcol_colfg_tree").getBackground()));
		}
		if (!lbl_vett.get("tabcol_colfg_label").getText().equals(TEXT_NOTSEL)) {
			tab.values.put("tabcol_colfg_label"			, Globs.chartocolor(lbl_vett.get("tabcol_colfg_label").getBackground()));
		}
		if (!lbl_vett.get("tabcol_colfg_field").getText().equals(TEXT_NOTSEL)) {
			tab.values.put("tabcol_colfg_field"			, Globs.chartocolor(lbl_vett.get("tabcol_colfg_field").getBackground()));
		}
		if (!lbl_vett.get("tabcol_colfg_cmb").getText().equals(TEXT_NOTSEL)) {
			tab.values.put("tabcol_colfg_cmb"			, Globs.chartocolor(lbl_vett.get("tabcol_colfg_cmb").getBackground()));
		}
		if (!lbl_vett.get("tabcol_colfg_btn").getText().equals(TEXT_NOTSEL)) {
			tab.values.put("tabcol_colfg_btn"			, Globs.chartocolor(lbl_vett.get("tabcol_colfg_btn").getBackground()));
		}
		if (!lbl_vett.get("tabcol_colfg_btntb").getText().equals(TEXT_NOTSEL)) {
			tab.values.put("tabcol_colfg_btntb"			, Globs.chartocolor(lbl_vett.get("tabcol_colfg_btntb").getBackground()));
		}
		if (!lbl_vett.get("tabcol_colfg_tabs").getText().equals(TEXT_NOTSEL)) {
			tab.values.put("tabcol_colfg_tabs"			, Globs.chartocolor(lbl_vett.get("tabcol_colfg_tabs").getBackground()));
		}
		if (!lbl_vett.get("tabcol_colfg_menu").getText().equals(TEXT_NOTSEL)) {
			tab.values.put("tabcol_colfg_menu"			, Globs.chartocolor(lbl_vett.get("tabcol_colfg_menu").getBackground()));
		}
		if (!lbl_vett.get("tabcol_colfg_valpos").getText().equals(TEXT_NOTSEL)) {
			tab.values.put("tabcol_colfg_valpos"		, Globs.chartocolor(lbl_vett.get("tabcol_colfg_valpos").getBackground()));
		}
		if (!lbl_vett.get("tabcol_colfg_valneg").getText().equals(TEXT_NOTSEL)) {
			tab.values.put("tabcol_colfg_valneg"		, Globs.chartocolor(lbl_vett.get("tabcol_colfg_valneg").getBackground()));
		}
		// The two button border colours are stored here; their widths follow as plain integers
		// already limited to at most 5 by checkDati.
		if (!lbl_vett.get("tabcol_colbd_btntxt").getText().equals(TEXT_NOTSEL)) {
			tab.values.put("tabcol_colbd_btntxt"		, Globs.chartocolor(lbl_vett.get("tabcol_colbd_btntxt").getBackground()));
		}
		if (!lbl_vett.get("tabcol_colbd_btnimg").getText().equals(TEXT_NOTSEL)) {
			tab.values.put("tabcol_colbd_btnimg"		, Globs.chartocolor(lbl_vett.get("tabcol_colbd_btnimg").getBackground()));
		}
		// Widths are read with getInt, the same reads checkDati used when validating them.
		tab.values.put("tabcol_dimbd_btntxt"		, txt_vett.get("tabcol_dimbd_btntxt").getInt());
		tab.values.put("tabcol_dimbd_btnimg"		, txt_vett.get("tabcol_dimbd_btnimg").getInt());
		
		// The combo colour flag is stored as the check box's boolean; the background image path is
		// stored as the field text, which may be empty.
		tab.values.put("tabcol_combo_listcol"		, chk_vett.get("tabcol_combo_listcol").isSelected());
		tab.values.put("tabcol_image_form"			, txt_vett.get("tabcol_image_form").getText());
		
		// The where map repeats the two key values, user then program, matching the column pair
		// that identifies a tabcol row.
		tab.where.put("tabcol_utente"				, txt_vett.get("tabcol_utente").getText());
		tab.where.put("tabcol_progr"				, txt_vett.get("tabcol_progr").getText());

		// The boolean from insert is returned as the method's result.
		ret = tab.insert(Globs.DB_ALL);
		return ret;
	}

	/**
	 * Receives every toolbar click from Gest_Form. btntb_progext and btntb_findlist are handled
	 * here; any other button is forwarded to the toolbar's esegui with this form, the connection
	 * and the table, adding the key values only for save.
	 */
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {

			/**
			 * Progext
			 */
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				// The program opened depends on the focused key field: uti9410 for the user field
				// and uti0500 for the program field, both in dialog mode. With focus on any other
				// component neither opens.
				if (getCompFocus() == txt_vett.get("tabcol_utente")) {
					MyClassLoader.execPrg(context, "uti9410", "", Gest_Lancio.VISMODE_DLG);
				}
				if (getCompFocus() == txt_vett.get("tabcol_progr")) {
					MyClassLoader.execPrg(context, "uti0500", "", Gest_Lancio.VISMODE_DLG);
				}
				// Focus is requested back on whichever component had it, so after a dialog the
				// user continues in the same key field.
				getCompFocus().requestFocusInWindow();
			} 
			/**
			 * Lista Record
			 */
			else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				// Tabcol.lista shows the tabcol rows and returns the chosen row's columns; an
				// empty map means nothing was chosen and the table is left as it is.
				HashMap<String, String> valoresel = Tabcol.lista(gl.applic, "Lista Colori delle Applicazioni", null);
				if (valoresel.size() != 0) {
					// The filter pins both key columns to the chosen row. Single quotes are
					// doubled so a value such as l'app becomes 'l''app' inside the literal; the
					// @AND markers are passed to Gest_Table as part of DB_FILTRO. execQuery then
					// reloads in view mode.
					gest_table.DB_FILTRO = " @AND tabcol_utente = '" + valoresel.get("tabcol_utente").replace("'", "''") + "'" +
											" @AND " + "tabcol_progr" + " = '" + valoresel.get("tabcol_progr").replace("'", "''") + "'";
					gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
				}
			}
			/**
			 * Altro record
			 */
			else {
				ArrayList<String> val_keys = null;
				// Only save receives the key list, user first and program second; for every other
				// button val_keys stays null.
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("tabcol_utente").getText());
					val_keys.add(txt_vett.get("tabcol_progr").getText());
				}
				// The outer instance is passed explicitly because this inside the listener is the
				// listener; the cast throws ClassCastException if a source that is not a JButton
				// reaches this branch.
				baseform.getToolBar().esegui(uti0450.this,conn,(JButton) event.getSource(),gest_table, val_keys);
			}
		}
	}

	/**
	 * Setta gli eventi per componenti della videata
	 */
	@Override
	public void settaeventi() {

		// Attaches every handler to components initialize created, looking each one up by key;
		// every key used here must have been put into btn_vett or txt_vett, or get returns null
		// and the addActionListener call throws. The shared focus listener is handed to the form
		// first.
		baseform.setDatiFocus(focusListener);

		/**
		 * Button
		 */
		btn_vett.get("tabcol_utente").addActionListener(new ActionListener() {
			// Focus goes to the user field, then the user list opens. A chosen row with a
			// non-empty utenti_name is written into the read-only field and focus advances to the
			// program field; an empty result or name leaves the field as it was and focus on it.
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_utente").requestFocusInWindow();
				HashMap<String, String> valoresel = Utenti.lista(gl.applic, "Lista utenti", null);
				// valoresel.size() is tested first, so get("utenti_name") is only called on a map
				// that has entries.
				if (valoresel.size() != 0 && !valoresel.get("utenti_name").isEmpty()) {
					txt_vett.get("tabcol_utente").setText(valoresel.get("utenti_name"));
					txt_vett.get("tabcol_progr").requestFocusInWindow();
				} else {
					txt_vett.get("tabcol_utente").requestFocusInWindow();
				}
			}
		});
		btn_vett.get("tabcol_progr").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_progr").requestFocusInWindow();
				// The program list is called with 0 and two nulls. A chosen row with a non-empty
				// progra_applic sets both the program code and the description label at once;
				// focus returns to the program field whether or not a row was chosen.
				HashMap<String, String> valoresel = Progra.lista(gl.applic, "Lista delle Applicazioni", 0, null, null);
				if (valoresel.size() != 0 && !valoresel.get("progra_applic").isEmpty()) {
					txt_vett.get("tabcol_progr").setText(valoresel.get("progra_applic"));
					lbl_vett.get("tabcol_progr").setText(valoresel.get("progra_descript"));
				}
				txt_vett.get("tabcol_progr").requestFocusInWindow();
			}
		});
		btn_vett.get("tabcol_colbg_form").addActionListener(new ActionListener() {
			// Colour buttons all follow this shape: focus moves to a field of the form,
			// JColorChooser opens seeded with the label's current background, and on OK the label
			// text becomes chartocolor of the colour while foreground and background both take it.
			// The form background button moves focus to the toolbar size field.
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_fontsize_tbar").requestFocusInWindow();
				// JColorChooser.showDialog returns null on cancel, so the label, including a
				// TEXT_NOTSEL marker, keeps its state; the null parent leaves the dialog
				// unattached to this form's window.
				Color col = JColorChooser.showDialog(null, "Scegli il colore di Sfondo della Finestra", lbl_vett.get("tabcol_colbg_form").getBackground());
				if (col != null) {
					lbl_vett.get("tabcol_colbg_form").setText(Globs.chartocolor(col));
					lbl_vett.get("tabcol_colbg_form").setForeground(col);
					lbl_vett.get("tabcol_colbg_form").setBackground(col);
				}
			}
		});
		btn_vett.get("tabcol_image_form").addActionListener(new ActionListener() {
			// Opens a standard file dialog parented on Globs.MENUFRAME; only an approved choice
			// with a selected file replaces the path, and cancel keeps the old one.
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_image_form").requestFocusInWindow();
				JFileChooser fc = new JFileChooser();
				// getAbsolutePath stores the full path, so the value saved by scriviDB does not
				// depend on the current directory.
				if (fc.showOpenDialog(Globs.MENUFRAME) == JFileChooser.APPROVE_OPTION && fc.getSelectedFile() != null) {
					txt_vett.get("tabcol_image_form").setText(fc.getSelectedFile().getAbsolutePath());
				}
			}
		});
		btn_vett.get("tabcol_fontname_tbar").addActionListener(new ActionListener() {
			// Font buttons all follow this shape: focus moves to the size field, the dialog is
			// seeded with the name label and the size text, and a returned Font writes its name
			// into the label and its size into the field, so a 12 point choice sets the field to
			// 12. A null result leaves both unchanged.
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_fontsize_tbar").requestFocusInWindow();
				String strfont = lbl_vett.get("tabcol_fontname_tbar").getText();
				String dimfont = txt_vett.get("tabcol_fontsize_tbar").getText();
				// The size is passed as the field's raw text, which is empty on a cleared form.
				Font font = JFontChooser.showDialog("Scegli il Font per i tasti della toolbar", strfont, dimfont);
				if (font != null) {
					// getFontName returns the face name, which can include the style, rather than
					// the family name; that face name is what scriviDB saves.
					lbl_vett.get("tabcol_fontname_tbar").setText(font.getFontName());
					txt_vett.get("tabcol_fontsize_tbar").setText(String.valueOf(font.getSize()));
				}
			}
		});
		btn_vett.get("tabcol_colbg_tbar").addActionListener(new ActionListener() {
			// Toolbar background; like every handler on the toolbar tab it focuses
			// tabcol_fontsize_tbar before the chooser opens.
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_fontsize_tbar").requestFocusInWindow();
				Color col = JColorChooser.showDialog(null, "Scegli il colore di sfondo della toolbar", lbl_vett.get("tabcol_colbg_tbar").getBackground());
				if (col != null) {
					lbl_vett.get("tabcol_colbg_tbar").setText(Globs.chartocolor(col));
					lbl_vett.get("tabcol_colbg_tbar").setForeground(col);
					lbl_vett.get("tabcol_colbg_tbar").setBackground(col);
				}
			}
		});
		btn_vett.get("tabcol_colfg_btntb").addActionListener(new ActionListener() {
			// Text colour of toolbar buttons, stored under colfg_btntb and painted on both sides
			// of its label like every other colour.
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_fontsize_tbar").requestFocusInWindow();
				Color col = JColorChooser.showDialog(null, "Scegli il colore del testo dei bottoni della toolbar", lbl_vett.get("tabcol_colfg_btntb").getBackground());
				if (col != null) {
					lbl_vett.get("tabcol_colfg_btntb").setText(Globs.chartocolor(col));
					lbl_vett.get("tabcol_colfg_btntb").setForeground(col);
					lbl_vett.get("tabcol_colfg_btntb").setBackground(col);
				}
			}
		});
		btn_vett.get("tabcol_colbg_btntb").addActionListener(new ActionListener() {
			// Background of toolbar buttons, saved as tabcol_colbg_btntb unless its label still
			// shows the marker.
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_fontsize_tbar").requestFocusInWindow();
				Color col = JColorChooser.showDialog(null, "Scegli il colore dei bottoni della toolbar", lbl_vett.get("tabcol_colbg_btntb").getBackground());
				if (col != null) {
					lbl_vett.get("tabcol_colbg_btntb").setText(Globs.chartocolor(col));
					lbl_vett.get("tabcol_colbg_btntb").setForeground(col);
					lbl_vett.get("tabcol_colbg_btntb").setBackground(col);
				}
			}
		});
		btn_vett.get("tabcol_fontname_tree").addActionListener(new ActionListener() {
			// Tree font; the name goes to the tree name label and the size to
			// tabcol_fontsize_tree, the field the two tree colour handlers below also focus.
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_fontsize_tree").requestFocusInWindow();
				String strfont = lbl_vett.get("tabcol_fontname_tree").getText();
				String dimfont = txt_vett.get("tabcol_fontsize_tree").getText();
				Font font = JFontChooser.showDialog("Scegli il Font per il testo dei rami del Treeview", strfont, dimfont);
				if (font != null) {
					lbl_vett.get("tabcol_fontname_tree").setText(font.getFontName());
					txt_vett.get("tabcol_fontsize_tree").setText(String.valueOf(font.getSize()));
				}
			}
		});		
		btn_vett.get("tabcol_colfg_tree").addActionListener(new ActionListener() {
			// Tree text colour, seeded from its label background, which is the default background
			// when the label shows the marker.
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_fontsize_tree").requestFocusInWindow();
				Color col = JColorChooser.showDialog(null, "Scegli il colore del carattere dei rami del Treeview", lbl_vett.get("tabcol_colfg_tree").getBackground());
				if (col != null) {
					lbl_vett.get("tabcol_colfg_tree").setText(Globs.chartocolor(col));
					lbl_vett.get("tabcol_colfg_tree").setForeground(col);
					lbl_vett.get("tabcol_colfg_tree").setBackground(col);
				}
			}
		});
		btn_vett.get("tabcol_colbg_tree").addActionListener(new ActionListener() {
			// Tree background colour, same handler shape as the toolbar colours.
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_fontsize_tree").requestFocusInWindow();
				Color col = JColorChooser.showDialog(null, "Scegli il colore dello sfondo del Treeview", lbl_vett.get("tabcol_colbg_tree").getBackground());
				if (col != null) {
					lbl_vett.get("tabcol_colbg_tree").setText(Globs.chartocolor(col));
					lbl_vett.get("tabcol_colbg_tree").setForeground(col);
					lbl_vett.get("tabcol_colbg_tree").setBackground(col);
				}
			}
		});

		btn_vett.get("tabcol_fontname_list").addActionListener(new ActionListener() {
			// List font; the two list colours and the two selected-row colours that follow all
			// focus tabcol_fontsize_list.
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_fontsize_list").requestFocusInWindow();
				String strfont = lbl_vett.get("tabcol_fontname_list").getText();
				String dimfont = txt_vett.get("tabcol_fontsize_list").getText();
				Font font = JFontChooser.showDialog("Scegli il Font per le Liste", strfont, dimfont);
				if (font != null) {
					lbl_vett.get("tabcol_fontname_list").setText(font.getFontName());
					txt_vett.get("tabcol_fontsize_list").setText(String.valueOf(font.getSize()));
				}
			}
		});		
		btn_vett.get("tabcol_colfg_list").addActionListener(new ActionListener() {
			// Text colour of list rows, stored as colfg_list.
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_fontsize_list").requestFocusInWindow();
				Color col = JColorChooser.showDialog(null, "Scegli il colore del carattere delle Liste", lbl_vett.get("tabcol_colfg_list").getBackground());
				if (col != null) {
					lbl_vett.get("tabcol_colfg_list").setText(Globs.chartocolor(col));
					lbl_vett.get("tabcol_colfg_list").setForeground(col);
					lbl_vett.get("tabcol_colfg_list").setBackground(col);
				}
			}
		});
		btn_vett.get("tabcol_colbg_list").addActionListener(new ActionListener() {
			// Background of lists, stored as colbg_list.
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_fontsize_list").requestFocusInWindow();
				Color col = JColorChooser.showDialog(null, "Scegli il colore dello sfondo delle Liste", lbl_vett.get("tabcol_colbg_list").getBackground());
				if (col != null) {
					lbl_vett.get("tabcol_colbg_list").setText(Globs.chartocolor(col));
					lbl_vett.get("tabcol_colbg_list").setForeground(col);
					lbl_vett.get("tabcol_colbg_list").setBackground(col);
				}
			}
		});

		btn_vett.get("tabcol_colbg_listfocus").addActionListener(new ActionListener() {
			// Background of selected list rows; its foreground partner below is stored as
			// colfg_listfocus and follows the same marker rule when saved.
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_fontsize_list").requestFocusInWindow();
				Color col = JColorChooser.showDialog(null, "Scegli il colore dello sfondo delle righe  quando sono selezionate", lbl_vett.get("tabcol_colbg_listfocus").getBackground());
				if (col != null) {
					lbl_vett.get("tabcol_colbg_listfocus").setText(Globs.chartocolor(col));
					lbl_vett.get("tabcol_colbg_listfocus").setForeground(col);
					lbl_vett.get("tabcol_colbg_listfocus").setBackground(col);
				}
			}
		});
		btn_vett.get("tabcol_colfg_listfocus").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_fontsize_list").requestFocusInWindow();
				Color col = JColorChooser.showDialog(null, "Scegli il colore del carattere delle righe  quando sono selezionate", lbl_vett.get("tabcol_colfg_listfocus").getBackground());
				if (col != null) {
					lbl_vett.get("tabcol_colfg_listfocus").setText(Globs.chartocolor(col));
					lbl_vett.get("tabcol_colfg_listfocus").setForeground(col);
					lbl_vett.get("tabcol_colfg_listfocus").setBackground(col);
				}
			}
		});

		btn_vett.get("tabcol_fontname_grid").addActionListener(new ActionListener() {
			// Grid font; every grid colour handler that follows focuses tabcol_fontsize_grid
			// before opening its chooser.
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_fontsize_grid").requestFocusInWindow();
				String strfont = lbl_vett.get("tabcol_fontname_grid").getText();
				String dimfont = txt_vett.get("tabcol_fontsize_grid").getText();
				Font font = JFontChooser.showDialog("Scegli il Font per le Griglie", strfont, dimfont);
				if (font != null) {
					lbl_vett.get("tabcol_fontname_grid").setText(font.getFontName());
					txt_vett.get("tabcol_fontsize_grid").setText(String.valueOf(font.getSize()));
				}
			}
		});		
		btn_vett.get("tabcol_colfg_grid").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_fontsize_grid").requestFocusInWindow();
				Color col = JColorChooser.showDialog(null, "Scegli il colore del carattere delle Griglie", lbl_vett.get("tabcol_colfg_grid").getBackground());
				if (col != null) {
					lbl_vett.get("tabcol_colfg_grid").setText(Globs.chartocolor(col));
					lbl_vett.get("tabcol_colfg_grid").setForeground(col);
					lbl_vett.get("tabcol_colfg_grid").setBackground(col);
				}
			}
		});
		btn_vett.get("tabcol_colbg_grid").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_fontsize_grid").requestFocusInWindow();
				Color col = JColorChooser.showDialog(null, "Scegli il colore dello sfondo delle Liste", lbl_vett.get("tabcol_colbg_grid").getBackground());
				if (col != null) {
					lbl_vett.get("tabcol_colbg_grid").setText(Globs.chartocolor(col));
					lbl_vett.get("tabcol_colbg_grid").setForeground(col);
					lbl_vett.get("tabcol_colbg_grid").setBackground(col);
				}
			}
		});

		btn_vett.get("tabcol_colbg_gridfocus").addActionListener(new ActionListener() {
			// Background of selected grid rows; the foreground partner below uses the same handler
			// shape.
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_fontsize_grid").requestFocusInWindow();
				Color col = JColorChooser.showDialog(null, "Scegli il colore dello sfondo delle righe quando sono selezionate", lbl_vett.get("tabcol_colbg_gridfocus").getBackground());
				if (col != null) {
					lbl_vett.get("tabcol_colbg_gridfocus").setText(Globs.chartocolor(col));
					lbl_vett.get("tabcol_colbg_gridfocus").setForeground(col);
					lbl_vett.get("tabcol_colbg_gridfocus").setBackground(col);
				}
			}
		});
		btn_vett.get("tabcol_colfg_gridfocus").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_fontsize_grid").requestFocusInWindow();
				Color col = JColorChooser.showDialog(null, "Scegli il colore del carattere delle righe quando sono selezionate", lbl_vett.get("tabcol_colfg_gridfocus").getBackground());
				if (col != null) {
					lbl_vett.get("tabcol_colfg_gridfocus").setText(Globs.chartocolor(col));
					lbl_vett.get("tabcol_colfg_gridfocus").setForeground(col);
					lbl_vett.get("tabcol_colfg_gridfocus").setBackground(col);
				}
			}
		});
		btn_vett.get("tabcol_colbg_gridcellfocus").addActionListener(new ActionListener() {
			// Background of the focused grid cell; the text and border colours of that cell follow
			// with the same shape.
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_fontsize_grid").requestFocusInWindow();
				Color col = JColorChooser.showDialog(null, "Scegli il colore dello sfondo delle celle quando sono selezionate", lbl_vett.get("tabcol_colbg_gridcellfocus").getBackground());
				if (col != null) {
					lbl_vett.get("tabcol_colbg_gridcellfocus").setText(Globs.chartocolor(col));
					lbl_vett.get("tabcol_colbg_gridcellfocus").setForeground(col);
					lbl_vett.get("tabcol_colbg_gridcellfocus").setBackground(col);
				}
			}
		});
		btn_vett.get("tabcol_colfg_gridcellfocus").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_fontsize_grid").requestFocusInWindow();
				Color col = JColorChooser.showDialog(null, "Scegli il colore del carattere delle celle quando sono selezionate", lbl_vett.get("tabcol_colfg_gridcellfocus").getBackground());
				if (col != null) {
					lbl_vett.get("tabcol_colfg_gridcellfocus").setText(Globs.chartocolor(col));
					lbl_vett.get("tabcol_colfg_gridcellfocus").setForeground(col);
					lbl_vett.get("tabcol_colfg_gridcellfocus").setBackground(col);
				}
			}
		});
		btn_vett.get("tabcol_colbd_gridcellfocus").addActionListener(new ActionListener() {
			// Border colour of the focused grid cell, shown on the grid tab beside the two cell
			// colours.
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_fontsize_grid").requestFocusInWindow();
				Color col = JColorChooser.showDialog(null, "Scegli il colore del bordo delle celle quando sono selezionate", lbl_vett.get("tabcol_colbd_gridcellfocus").getBackground());
				if (col != null) {
					lbl_vett.get("tabcol_colbd_gridcellfocus").setText(Globs.chartocolor(col));
					lbl_vett.get("tabcol_colbd_gridcellfocus").setForeground(col);
					lbl_vett.get("tabcol_colbd_gridcellfocus").setBackground(col);
				}
			}
		});
		btn_vett.get("tabcol_fontname_btn").addActionListener(new ActionListener() {
			// Button font; the name label and size field belong to the buttons tab.
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_fontsize_btn").requestFocusInWindow();
				String strfont = lbl_vett.get("tabcol_fontname_btn").getText();
				String dimfont = txt_vett.get("tabcol_fontsize_btn").getText();
				Font font = JFontChooser.showDialog("Scegli il Font per i Bottoni", strfont, dimfont);
				if (font != null) {
					lbl_vett.get("tabcol_fontname_btn").setText(font.getFontName());
					txt_vett.get("tabcol_fontsize_btn").setText(String.valueOf(font.getSize()));
				}
			}
		});
		btn_vett.get("tabcol_colfg_btn").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_fontsize_btn").requestFocusInWindow();
				Color col = JColorChooser.showDialog(null, "Scegli il colore del carattere dei Bottoni", lbl_vett.get("tabcol_colfg_btn").getBackground());
				if (col != null) {
					lbl_vett.get("tabcol_colfg_btn").setText(Globs.chartocolor(col));
					lbl_vett.get("tabcol_colfg_btn").setForeground(col);
					lbl_vett.get("tabcol_colfg_btn").setBackground(col);
				}
			}
		});
		btn_vett.get("tabcol_colbg_btn").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_fontsize_btn").requestFocusInWindow();
				Color col = JColorChooser.showDialog(null, "Scegli il colore dello sfondo dei Bottoni", lbl_vett.get("tabcol_colbg_btn").getBackground());
				if (col != null) {
					lbl_vett.get("tabcol_colbg_btn").setText(Globs.chartocolor(col));
					lbl_vett.get("tabcol_colbg_btn").setForeground(col);
					lbl_vett.get("tabcol_colbg_btn").setBackground(col);
				}
			}
		});
		btn_vett.get("tabcol_colbd_btntxt").addActionListener(new ActionListener() {
			// Border colour of text buttons; focus goes to the border width field beside it rather
			// than a font size field, the width checkDati limits to 5.
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_dimbd_btntxt").requestFocusInWindow();
				Color col = JColorChooser.showDialog(null, "Scegli il colore del bordo dei Bottoni (Con Testo)", lbl_vett.get("tabcol_colbd_btntxt").getBackground());
				if (col != null) {
					lbl_vett.get("tabcol_colbd_btntxt").setText(Globs.chartocolor(col));
					lbl_vett.get("tabcol_colbd_btntxt").setForeground(col);
					lbl_vett.get("tabcol_colbd_btntxt").setBackground(col);
				}
			}
		});
		btn_vett.get("tabcol_colbd_btnimg").addActionListener(new ActionListener() {
			// Border colour of image-only buttons, focusing the second border width field.
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_dimbd_btnimg").requestFocusInWindow();
				Color col = JColorChooser.showDialog(null, "Scegli il colore del bordo dei Bottoni (Con Sola Immagine)", lbl_vett.get("tabcol_colbd_btnimg").getBackground());
				if (col != null) {
					lbl_vett.get("tabcol_colbd_btnimg").setText(Globs.chartocolor(col));
					lbl_vett.get("tabcol_colbd_btnimg").setForeground(col);
					lbl_vett.get("tabcol_colbd_btnimg").setBackground(col);
				}
			}
		});
		btn_vett.get("tabcol_fontname_label").addActionListener(new ActionListener() {
			// Label font; the label colour handlers that follow share its size field for focus.
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_fontsize_label").requestFocusInWindow();
				String strfont = lbl_vett.get("tabcol_fontname_label").getText();
				String dimfont = txt_vett.get("tabcol_fontsize_label").getText();
				Font font = JFontChooser.showDialog("Scegli il Font per le Etichette di testo", strfont, dimfont);
				if (font != null) {
					lbl_vett.get("tabcol_fontname_label").setText(font.getFontName());
					txt_vett.get("tabcol_fontsize_label").setText(String.valueOf(font.getSize()));
				}
			}
		});
		btn_vett.get("tabcol_colfg_label").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_fontsize_label").requestFocusInWindow();
				Color col = JColorChooser.showDialog(null, "Scegli il colore del carattere delle Etichette di testo", lbl_vett.get("tabcol_colfg_label").getBackground());
				if (col != null) {
					lbl_vett.get("tabcol_colfg_label").setText(Globs.chartocolor(col));
					lbl_vett.get("tabcol_colfg_label").setForeground(col);
					lbl_vett.get("tabcol_colfg_label").setBackground(col);
				}
			}
		});
		btn_vett.get("tabcol_colbg_label").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_fontsize_label").requestFocusInWindow();
				Color col = JColorChooser.showDialog(null, "Scegli il colore dello sfondo delle Etichette di testo", lbl_vett.get("tabcol_colbg_label").getBackground());
				if (col != null) {
					lbl_vett.get("tabcol_colbg_label").setText(Globs.chartocolor(col));
					lbl_vett.get("tabcol_colbg_label").setForeground(col);
					lbl_vett.get("tabcol_colbg_label").setBackground(col);
				}
			}
		});
		btn_vett.get("tabcol_fontname_field").addActionListener(new ActionListener() {
			// Font of editable fields; the field colours and the focused-field background that
			// follow focus tabcol_fontsize_field.
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_fontsize_field").requestFocusInWindow();
				String strfont = lbl_vett.get("tabcol_fontname_field").getText();
				String dimfont = txt_vett.get("tabcol_fontsize_field").getText();
				Font font = JFontChooser.showDialog("Scegli il Font per i Campi Editabili", strfont, dimfont);
				if (font != null) {
					lbl_vett.get("tabcol_fontname_field").setText(font.getFontName());
					txt_vett.get("tabcol_fontsize_field").setText(String.valueOf(font.getSize()));
				}
			}
		});
		btn_vett.get("tabcol_colfg_field").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_fontsize_field").requestFocusInWindow();
				Color col = JColorChooser.showDialog(null, "Scegli il colore del carattere dei Campi Editabili", lbl_vett.get("tabcol_colfg_field").getBackground());
				if (col != null) {
					lbl_vett.get("tabcol_colfg_field").setText(Globs.chartocolor(col));
					lbl_vett.get("tabcol_colfg_field").setForeground(col);
					lbl_vett.get("tabcol_colfg_field").setBackground(col);
				}
			}
		});
		btn_vett.get("tabcol_colbg_field").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_fontsize_field").requestFocusInWindow();
				Color col = JColorChooser.showDialog(null, "Scegli il colore dello sfondo dei Campi Editabili", lbl_vett.get("tabcol_colbg_field").getBackground());
				if (col != null) {
					lbl_vett.get("tabcol_colbg_field").setText(Globs.chartocolor(col));
					lbl_vett.get("tabcol_colbg_field").setForeground(col);
					lbl_vett.get("tabcol_colbg_field").setBackground(col);
				}
			}
		});
		btn_vett.get("tabcol_colbg_fieldfocus").addActionListener(new ActionListener() {
			// Background of an editable field while it has focus, stored as colbg_fieldfocus.
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_fontsize_field").requestFocusInWindow();
				Color col = JColorChooser.showDialog(null, "Scegli il colore dei Campi Editabili quando sono selezionati", lbl_vett.get("tabcol_colbg_fieldfocus").getBackground());
				if (col != null) {
					lbl_vett.get("tabcol_colbg_fieldfocus").setText(Globs.chartocolor(col));
					lbl_vett.get("tabcol_colbg_fieldfocus").setForeground(col);
					lbl_vett.get("tabcol_colbg_fieldfocus").setBackground(col);
				}
			}
		});
		btn_vett.get("tabcol_fontname_cmb").addActionListener(new ActionListener() {
			// Combo font; combo text, background and focused background that follow focus
			// tabcol_fontsize_cmb.
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_fontsize_cmb").requestFocusInWindow();
				String strfont = lbl_vett.get("tabcol_fontname_cmb").getText();
				String dimfont = txt_vett.get("tabcol_fontsize_cmb").getText();
				Font font = JFontChooser.showDialog("Scegli il Font per i ComboBox", strfont, dimfont);
				if (font != null) {
					lbl_vett.get("tabcol_fontname_cmb").setText(font.getFontName());
					txt_vett.get("tabcol_fontsize_cmb").setText(String.valueOf(font.getSize()));
				}
			}
		});
		btn_vett.get("tabcol_colfg_cmb").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_fontsize_cmb").requestFocusInWindow();
				Color col = JColorChooser.showDialog(null, "Scegli il colore del carattere dei ComboBox", lbl_vett.get("tabcol_colfg_cmb").getBackground());
				if (col != null) {
					lbl_vett.get("tabcol_colfg_cmb").setText(Globs.chartocolor(col));
					lbl_vett.get("tabcol_colfg_cmb").setForeground(col);
					lbl_vett.get("tabcol_colfg_cmb").setBackground(col);
				}
			}
		});
		btn_vett.get("tabcol_colbg_cmb").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_fontsize_cmb").requestFocusInWindow();
				Color col = JColorChooser.showDialog(null, "Scegli il colore dello sfondo dei ComboBox", lbl_vett.get("tabcol_colbg_cmb").getBackground());
				if (col != null) {
					lbl_vett.get("tabcol_colbg_cmb").setText(Globs.chartocolor(col));
					lbl_vett.get("tabcol_colbg_cmb").setForeground(col);
					lbl_vett.get("tabcol_colbg_cmb").setBackground(col);
				}
			}
		});
		btn_vett.get("tabcol_colbg_cmbfocus").addActionListener(new ActionListener() {
			// Background of a focused combo, stored as colbg_cmbfocus.
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_fontsize_cmb").requestFocusInWindow();
				Color col = JColorChooser.showDialog(null, "Scegli il colore dei ComboBox quando sono selezionati", lbl_vett.get("tabcol_colbg_cmbfocus").getBackground());
				if (col != null) {
					lbl_vett.get("tabcol_colbg_cmbfocus").setText(Globs.chartocolor(col));
					lbl_vett.get("tabcol_colbg_cmbfocus").setForeground(col);
					lbl_vett.get("tabcol_colbg_cmbfocus").setBackground(col);
				}
			}
		});
		btn_vett.get("tabcol_fontname_border").addActionListener(new ActionListener() {
			// Font of panel titles; the one title colour handler below shares its size field.
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_fontsize_border").requestFocusInWindow();
				String strfont = lbl_vett.get("tabcol_fontname_border").getText();
				String dimfont = txt_vett.get("tabcol_fontsize_border").getText();
				Font font = JFontChooser.showDialog("Scegli il Font per i titoli dei riquadri", strfont, dimfont);
				if (font != null) {
					lbl_vett.get("tabcol_fontname_border").setText(font.getFontName());
					txt_vett.get("tabcol_fontsize_border").setText(String.valueOf(font.getSize()));
				}
			}
		});
		btn_vett.get("tabcol_colfg_border").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_fontsize_border").requestFocusInWindow();
				Color col = JColorChooser.showDialog(null, "Scegli il colore per i titoli dei riquadri", lbl_vett.get("tabcol_colfg_border").getBackground());
				if (col != null) {
					lbl_vett.get("tabcol_colfg_border").setText(Globs.chartocolor(col));
					lbl_vett.get("tabcol_colfg_border").setForeground(col);
					lbl_vett.get("tabcol_colfg_border").setBackground(col);
				}
			}
		});
		btn_vett.get("tabcol_fontname_tabs").addActionListener(new ActionListener() {
			// Tab page font; the tab text colour and both tab backgrounds focus
			// tabcol_fontsize_tabs.
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_fontsize_tabs").requestFocusInWindow();
				String strfont = lbl_vett.get("tabcol_fontname_tabs").getText();
				String dimfont = txt_vett.get("tabcol_fontsize_tabs").getText();
				Font font = JFontChooser.showDialog("Scegli il Font per i Tabpage", strfont, dimfont);
				if (font != null) {
					lbl_vett.get("tabcol_fontname_tabs").setText(font.getFontName());
					txt_vett.get("tabcol_fontsize_tabs").setText(String.valueOf(font.getSize()));
				}
			}
		});
		btn_vett.get("tabcol_colfg_tabs").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_fontsize_tabs").requestFocusInWindow();
				Color col = JColorChooser.showDialog(null, "Scegli il colore del carattere dei Tabpage", lbl_vett.get("tabcol_colfg_tabs").getBackground());
				if (col != null) {
					lbl_vett.get("tabcol_colfg_tabs").setText(Globs.chartocolor(col));
					lbl_vett.get("tabcol_colfg_tabs").setForeground(col);
					lbl_vett.get("tabcol_colfg_tabs").setBackground(col);
				}
			}
		});
		btn_vett.get("tabcol_colbg_tabs").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_fontsize_tabs").requestFocusInWindow();
				Color col = JColorChooser.showDialog(null, "Scegli il colore dello sfondo dei Tabpage", lbl_vett.get("tabcol_colbg_tabs").getBackground());
				if (col != null) {
					lbl_vett.get("tabcol_colbg_tabs").setText(Globs.chartocolor(col));
					lbl_vett.get("tabcol_colbg_tabs").setForeground(col);
					lbl_vett.get("tabcol_colbg_tabs").setBackground(col);
				}
			}
		});
		btn_vett.get("tabcol_colbg_tabsel").addActionListener(new ActionListener() {
			// Background of the selected tab, kept apart from colbg_tabs, which colours the tabs
			// not selected.
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_fontsize_tabs").requestFocusInWindow();
				Color col = JColorChooser.showDialog(null, "Scegli il colore dello sfondo del Tabpage selezionato", lbl_vett.get("tabcol_colbg_tabsel").getBackground());
				if (col != null) {
					lbl_vett.get("tabcol_colbg_tabsel").setText(Globs.chartocolor(col));
					lbl_vett.get("tabcol_colbg_tabsel").setForeground(col);
					lbl_vett.get("tabcol_colbg_tabsel").setBackground(col);
				}
			}
		});
		btn_vett.get("tabcol_fontname_menu").addActionListener(new ActionListener() {
			// Menu font; the two menu colour handlers focus the same size field.
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_fontsize_menu").requestFocusInWindow();
				String strfont = lbl_vett.get("tabcol_fontname_menu").getText();
				String dimfont = txt_vett.get("tabcol_fontsize_menu").getText();
				Font font = JFontChooser.showDialog("Scegli il Font per i Menù a Tendina", strfont, dimfont);
				if (font != null) {
					lbl_vett.get("tabcol_fontname_menu").setText(font.getFontName());
					txt_vett.get("tabcol_fontsize_menu").setText(String.valueOf(font.getSize()));
				}
			}
		});
		btn_vett.get("tabcol_colfg_menu").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_fontsize_menu").requestFocusInWindow();
				Color col = JColorChooser.showDialog(null, "Scegli il colore del carattere dei Menù a Tendina", lbl_vett.get("tabcol_colfg_menu").getBackground());
				if (col != null) {
					lbl_vett.get("tabcol_colfg_menu").setText(Globs.chartocolor(col));
					lbl_vett.get("tabcol_colfg_menu").setForeground(col);
					lbl_vett.get("tabcol_colfg_menu").setBackground(col);
				}
			}
		});
		btn_vett.get("tabcol_colbg_menu").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_fontsize_menu").requestFocusInWindow();
				Color col = JColorChooser.showDialog(null, "Scegli il colore dello sfondo dei Menù a Tendina", lbl_vett.get("tabcol_colbg_menu").getBackground());
				if (col != null) {
					lbl_vett.get("tabcol_colbg_menu").setText(Globs.chartocolor(col));
					lbl_vett.get("tabcol_colbg_menu").setForeground(col);
					lbl_vett.get("tabcol_colbg_menu").setBackground(col);
				}
			}
		});
		
		
		btn_vett.get("tabcol_colfg_valpos").addActionListener(new ActionListener() {
			// Text colour for positive values; this and the three handlers after it, which sit on
			// the last tab, move focus to tabcol_fontsize_menu.
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_fontsize_menu").requestFocusInWindow();
				Color col = JColorChooser.showDialog(null, "Scegli il colore del carattere dei valori positivi", lbl_vett.get("tabcol_colfg_valpos").getBackground());
				if (col != null) {
					lbl_vett.get("tabcol_colfg_valpos").setText(Globs.chartocolor(col));
					lbl_vett.get("tabcol_colfg_valpos").setForeground(col);
					lbl_vett.get("tabcol_colfg_valpos").setBackground(col);
				}
			}
		});
		btn_vett.get("tabcol_colbg_valpos").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_fontsize_menu").requestFocusInWindow();
				Color col = JColorChooser.showDialog(null, "Scegli il colore dello sfondo dei valori positivi", lbl_vett.get("tabcol_colbg_valpos").getBackground());
				if (col != null) {
					lbl_vett.get("tabcol_colbg_valpos").setText(Globs.chartocolor(col));
					lbl_vett.get("tabcol_colbg_valpos").setForeground(col);
					lbl_vett.get("tabcol_colbg_valpos").setBackground(col);
				}
			}
		});
		btn_vett.get("tabcol_colfg_valneg").addActionListener(new ActionListener() {
			// Text colour for negative values, paired with the negative background handler below.
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_fontsize_menu").requestFocusInWindow();
				Color col = JColorChooser.showDialog(null, "Scegli il colore del carattere dei valori negativi", lbl_vett.get("tabcol_colfg_valneg").getBackground());
				if (col != null) {
					lbl_vett.get("tabcol_colfg_valneg").setText(Globs.chartocolor(col));
					lbl_vett.get("tabcol_colfg_valneg").setForeground(col);
					lbl_vett.get("tabcol_colfg_valneg").setBackground(col);
				}
			}
		});
		btn_vett.get("tabcol_colbg_valneg").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabcol_fontsize_menu").requestFocusInWindow();
				Color col = JColorChooser.showDialog(null, "Scegli il colore dello sfondo dei valori negativi", lbl_vett.get("tabcol_colbg_valneg").getBackground());
				if (col != null) {
					lbl_vett.get("tabcol_colbg_valneg").setText(Globs.chartocolor(col));
					lbl_vett.get("tabcol_colbg_valneg").setForeground(col);
					lbl_vett.get("tabcol_colbg_valneg").setBackground(col);
				}
			}
		});
		
		
		
		/**
		 * JTextfield
		 */
		txt_vett.get("tabcol_utente").addFocusListener(focusListener);
		// Only keyPressed acts. Delete or Backspace empties the whole field at once, since the
		// field is not editable; F2 clicks the user list button; F7 clicks the toolbar's progext
		// button, which opens the user program because this field has focus; Enter moves focus to
		// the program field.
		txt_vett.get("tabcol_utente").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {}

			public void keyTyped(KeyEvent e) {}

			public void keyPressed(KeyEvent e) {
				// Clearing the read-only field this way is the only keyboard edit allowed; a new
				// value can only come from the list.
				if (e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
					txt_vett.get("tabcol_utente").setText("");
				} else if (e.getKeyCode() == KeyEvent.VK_F2) {
					// doClick runs the same list handler as a mouse click, including its focus
					// moves.
					btn_vett.get("tabcol_utente").doClick();
				} else if (e.getKeyCode() == KeyEvent.VK_F7) {
					baseform.getToolBar().btntb_progext.doClick();
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					txt_vett.get("tabcol_progr").requestFocusInWindow();
				}

			}
		});
		txt_vett.get("tabcol_progr").addFocusListener(focusListener);
		// Same key handling for the program field; F7 opens the program management dialog because
		// focus is here.
		txt_vett.get("tabcol_progr").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {}

			public void keyTyped(KeyEvent e) {}

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
					txt_vett.get("tabcol_progr").setText("");
				} else if (e.getKeyCode() == KeyEvent.VK_F2) {
					btn_vett.get("tabcol_progr").doClick();
				} else if (e.getKeyCode() == KeyEvent.VK_F7) {
					baseform.getToolBar().btntb_progext.doClick();
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					// Enter runs checkChiavi, which refuses an empty user name or sends both keys
					// to the check-new toolbar action.
					checkChiavi();
				}
			}
		});
	}
	/**
	 * Focus Listener
	 */
	class MyFocusListener implements FocusListener {
		/**
		 * Only focus loss does anything: it passes the component to settaText, which acts solely
		 * for the program key field with changed text.
		 */
		public MyFocusListener() {
			super();
		}
		public void focusGained(FocusEvent e) {
		}
		public void focusLost(FocusEvent e) {
			// e.getComponent() is never null here, so settaText takes its comparison branch rather
			// than its null branch.
			settaText(e.getComponent());
		}
	}

	
	
	
	/**
	 * Setta tutti i componenti della videata
	 */
	@Override
	public void initialize() {

		/**
		 * Inizializzazione Form Generale
		 */
		ListParams lp = new ListParams(tablename);
		// Builds the list table and the form, then each panel. Every control goes into its map
		// under its column name, and those keys are the ones settaeventi, settacampi and scriviDB
		// look up. The list shows three columns with widths 150, 150 and 300: user, program and
		// the program description.
		lp.PRG_NAME  = progname;
		lp.LARGCOLS   = new Integer[] {150, 150, 300};
		lp.NAME_COLS  = new String[]  {"Nome Utente", "Nome Applicazione", "Descrizione Applicazione"};
		lp.DB_COLS    = new String[]  { "tabcol_utente", "tabcol_progr", "progra_descript" };
		// The LEFT JOIN brings in progra_descript and keeps tabcol rows whose program has no
		// progra row, which then show an empty description.
		lp.JOIN  	  = " LEFT JOIN progra ON tabcol_progr = progra_applic";
		lp.QUERY_COLS = "*";
		lp.WHERE      = "";
		lp.GROUPBY    = "";
		lp.ORDERBY    = " ORDER BY tabcol_utente";
		// gest_table must exist before baseform, which receives it along with a new TBListener
		// that routes toolbar clicks.
		gest_table = new Gest_Table(context, conn, gl, lp, true);
		// The form is built on the same connection and table, so the toolbar's actions and this
		// form read the same rows.
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);

		/**
		 * JPanel KEYS
		 */
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 20), null);
		new MyLabel(panel_keys1, 1, 0, "Utente", 4, null);
		// The user and program fields get their own keys in txt_vett and their list buttons the
		// same keys in btn_vett, which is what settaStato relies on.
		txt_vett.put("tabcol_utente", new MyTextField(panel_keys1, 12, "W040", null));
		// Both key fields are read-only: a value comes only from the list buttons, and the key
		// listeners can only clear them.
		txt_vett.get("tabcol_utente").setEditable(false);
		btn_vett.put("tabcol_utente", new MyButton(panel_keys1, 0, 0, null, null, "Lista Utenti", 0));
		new MyLabel(panel_keys1, 1, 12, "Applicazione", 4, null);
		txt_vett.put("tabcol_progr", new MyTextField(panel_keys1, 12, "W015", null));
		txt_vett.get("tabcol_progr").setEditable(false);
		btn_vett.put("tabcol_progr", new MyButton(panel_keys1, 0, 0, null, null, "Lista Programmi", 10));
		// The description label shares the key tabcol_progr with the field; settacampi first loads
		// the raw column into it, then settaText replaces it.
		lbl_vett.put("tabcol_progr", new MyLabel(panel_keys1, 1, 40, "", null, Globs.LBL_BORD_1));
		
		/**
		 * JPanel DATI
		 */
		baseform.panel_corpo.add(Box.createVerticalStrut(25));

		// Two rows: the form background swatch and the background image path.
		MyPanel panel_form = new MyPanel(baseform.panel_corpo, new GridLayout(2, 1, 0, 0), "Videata Principale");
		MyPanel panel_form_bgcol    = new MyPanel(panel_form, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_form_bgcol, 1, 30, "Colore Sfondo"     , null, null);
		btn_vett.put("tabcol_colbg_form"   , new MyButton(panel_form_bgcol, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_colbg_form"   , new MyLabel(panel_form_bgcol, 1, 30, "", null, Globs.LBL_BORD_1));
		
		MyPanel panel_image_form    = new MyPanel(panel_form, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(  panel_image_form      , 1, 30, "Immagine Sfondo"  , null, null);
		btn_vett.put("tabcol_image_form"	, new MyButton(panel_image_form, 0, 0, null, null, "Seleziona l'Immagine da impostare come sfondo dell'Applicazione", 0));
		// The image path field shares its key with the button that fills it.
		txt_vett.put("tabcol_image_form"	, new MyTextField(panel_image_form, 40, "W256", "Nome dell'l'Immagine da impostare come sfondo dell'Applicazione"));

		/**
		 * TabbedPane
		 */
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, "Center", 1, false, false, false); 
		// Tab indices 0 to 11 created here are the indices panel_tabs.get uses below; renumbering
		// a tab means changing both places.
		baseform.creapaneltabs(0, null, "ToolBar");
		baseform.creapaneltabs(1, null, "TreeView");
		baseform.creapaneltabs(2, null, "Liste");
		baseform.creapaneltabs(3, null, "Griglie");
		baseform.creapaneltabs(4, null, "Bottoni");
		baseform.creapaneltabs(5, null, "Etichette di Testo");
		baseform.creapaneltabs(6, null, "Campi Editabili");
		baseform.creapaneltabs(7, null, "Elenchi a Discesa");
		baseform.creapaneltabs(8, null, "Titoli dei Riquadri");
		baseform.creapaneltabs(9, null, "Schede (TabPage)");
		baseform.creapaneltabs(10, null, "Menù a Tendina");
		baseform.creapaneltabs(11, null, "Altri Colori");
		
		/**
		 * Tabs 0: Toolbar
		 */
		MyPanel panel_tbar = new MyPanel(baseform.panel_tabs.get(0), new GridLayout(4, 1, 0, 0), "Toolbar");
		// Each GridLayout on the tabs has one row per sub-panel added to it; the toolbar tab has
		// four: font, button text colour, button background and toolbar background.
		MyPanel panel_tbar_font = new MyPanel(panel_tbar, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_tbar_font, 1, 30, "Tipo di Carattere Bottoni", null, null);
		btn_vett.put("tabcol_fontname_tbar", new MyButton(panel_tbar_font, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_fontname_tbar", new MyLabel(panel_tbar_font, 1, 30, "", null, Globs.LBL_BORD_1));
		// Every font row pairs a name label with a size field of width 5; the size is written by
		// the font dialog and saved with getInt.
		txt_vett.put("tabcol_fontsize_tbar", new MyTextField(panel_tbar_font, 5, "N002", null));
		
		MyPanel panel_btntb_fgcol    = new MyPanel(panel_tbar, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_btntb_fgcol, 1, 30, "Colore Carattere Bottoni", null, null);
		btn_vett.put("tabcol_colfg_btntb"   , new MyButton(panel_btntb_fgcol, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_colfg_btntb"   , new MyLabel(panel_btntb_fgcol, 1, 30, "", null, Globs.LBL_BORD_1));
		MyPanel panel_btntb_bgcol    = new MyPanel(panel_tbar, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_btntb_bgcol, 1, 30, "Colore Sfondo Bottoni", null, null);
		btn_vett.put("tabcol_colbg_btntb"   , new MyButton(panel_btntb_bgcol, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_colbg_btntb"   , new MyLabel(panel_btntb_bgcol, 1, 30, "", null, Globs.LBL_BORD_1));
		
		MyPanel panel_tbar_bgcol    = new MyPanel(panel_tbar, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_tbar_bgcol, 1, 30, "Colore Sfondo Toolbar", null, null);
		btn_vett.put("tabcol_colbg_tbar"   , new MyButton(panel_tbar_bgcol, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_colbg_tbar"   , new MyLabel(panel_tbar_bgcol, 1, 30, "", null, Globs.LBL_BORD_1));
		
		/**
		 * Tabs 1: Treeview
		 */
		MyPanel panel_tree = new MyPanel(baseform.panel_tabs.get(1), new GridLayout(3, 1, 0, 0), "Treeview");
		
		MyPanel panel_tree_font = new MyPanel(panel_tree, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_tree_font, 1, 30, "Tipo di Carattere", null, null);
		btn_vett.put("tabcol_fontname_tree", new MyButton(panel_tree_font, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_fontname_tree", new MyLabel(panel_tree_font, 1, 30, "", null, Globs.LBL_BORD_1));
		txt_vett.put("tabcol_fontsize_tree", new MyTextField(panel_tree_font, 5, "N002", null));
		MyPanel panel_tree_fgcol    = new MyPanel(panel_tree, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_tree_fgcol, 1, 30, "Colore Carattere", null, null);
		btn_vett.put("tabcol_colfg_tree"   , new MyButton(panel_tree_fgcol, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_colfg_tree"   , new MyLabel(panel_tree_fgcol, 1, 30, "", null, Globs.LBL_BORD_1));
		MyPanel panel_tree_bgcol    = new MyPanel(panel_tree, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_tree_bgcol, 1, 30, "Colore Sfondo"      , null, null);
		btn_vett.put("tabcol_colbg_tree"   , new MyButton(panel_tree_bgcol, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_colbg_tree"   , new MyLabel(panel_tree_bgcol, 1, 30, "", null, Globs.LBL_BORD_1));
		
		/**
		 * Tabs 2: Liste
		 */
		MyPanel panel_list = new MyPanel(baseform.panel_tabs.get(2), new GridLayout(5, 1, 0, 0), "Liste");
		
		MyPanel panel_list_font = new MyPanel(panel_list, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_list_font, 1, 30, "Tipo di Carattere", null, null);
		btn_vett.put("tabcol_fontname_list", new MyButton(panel_list_font, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_fontname_list", new MyLabel(panel_list_font, 1, 30, "", null, Globs.LBL_BORD_1));
		txt_vett.put("tabcol_fontsize_list", new MyTextField(panel_list_font, 5, "N002", null));
		MyPanel panel_list_fgcol    = new MyPanel(panel_list, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_list_fgcol, 1, 30, "Colore Carattere", null, null);
		btn_vett.put("tabcol_colfg_list"   , new MyButton(panel_list_fgcol, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_colfg_list"   , new MyLabel(panel_list_fgcol, 1, 30, "", null, Globs.LBL_BORD_1));
		MyPanel panel_list_bgcol    = new MyPanel(panel_list, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_list_bgcol, 1, 30, "Colore Sfondo"      , null, null);
		btn_vett.put("tabcol_colbg_list"   , new MyButton(panel_list_bgcol, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_colbg_list"   , new MyLabel(panel_list_bgcol, 1, 30, "", null, Globs.LBL_BORD_1));

		MyPanel panel_sellist_bgcol    = new MyPanel(panel_list, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_sellist_bgcol, 1, 30, "Colore Sfondo Riga Selezionata"  , null, null);
		btn_vett.put("tabcol_colbg_listfocus"      , new MyButton(panel_sellist_bgcol, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_colbg_listfocus"      , new MyLabel(panel_sellist_bgcol, 1, 30, "", null, Globs.LBL_BORD_1));
		MyPanel panel_sellist_fgcol    = new MyPanel(panel_list, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_sellist_fgcol, 1, 30, "Colore Testo Riga Selezionata"  , null, null);
		btn_vett.put("tabcol_colfg_listfocus"      , new MyButton(panel_sellist_fgcol, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_colfg_listfocus"      , new MyLabel(panel_sellist_fgcol, 1, 30, "", null, Globs.LBL_BORD_1));
		
		/**
		 * Tabs 3: Griglie
		 */
		MyPanel panel_grid = new MyPanel(baseform.panel_tabs.get(3), new GridLayout(8, 1, 0, 0), "Griglie");
		
		// The grid tab's eight rows are the font, text, background, the two selected-row colours
		// and the three focused-cell colours.
		MyPanel panel_grid_font = new MyPanel(panel_grid, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_grid_font, 1, 30, "Tipo di Carattere", null, null);
		btn_vett.put("tabcol_fontname_grid", new MyButton(panel_grid_font, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_fontname_grid", new MyLabel(panel_grid_font, 1, 30, "", null, Globs.LBL_BORD_1));
		txt_vett.put("tabcol_fontsize_grid", new MyTextField(panel_grid_font, 5, "N002", null));
		MyPanel panel_grid_fgcol    = new MyPanel(panel_grid, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_grid_fgcol, 1, 30, "Colore Carattere", null, null);
		btn_vett.put("tabcol_colfg_grid"   , new MyButton(panel_grid_fgcol, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_colfg_grid"   , new MyLabel(panel_grid_fgcol, 1, 30, "", null, Globs.LBL_BORD_1));
		MyPanel panel_grid_bgcol    = new MyPanel(panel_grid, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_grid_bgcol, 1, 30, "Colore Sfondo"      , null, null);
		btn_vett.put("tabcol_colbg_grid"   , new MyButton(panel_grid_bgcol, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_colbg_grid"   , new MyLabel(panel_grid_bgcol, 1, 30, "", null, Globs.LBL_BORD_1));

		MyPanel panel_selgrid_bgcol    = new MyPanel(panel_grid, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_selgrid_bgcol, 1, 30, "Colore Sfondo Riga Selezionata"  , null, null);
		btn_vett.put("tabcol_colbg_gridfocus"      , new MyButton(panel_selgrid_bgcol, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_colbg_gridfocus"      , new MyLabel(panel_selgrid_bgcol, 1, 30, "", null, Globs.LBL_BORD_1));
		MyPanel panel_selgrid_fgcol    = new MyPanel(panel_grid, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_selgrid_fgcol, 1, 30, "Colore Testo Riga Selezionata"  , null, null);
		btn_vett.put("tabcol_colfg_gridfocus"      , new MyButton(panel_selgrid_fgcol, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_colfg_gridfocus"      , new MyLabel(panel_selgrid_fgcol, 1, 30, "", null, Globs.LBL_BORD_1));

		MyPanel panel_colbg_gridcellfocus    = new MyPanel(panel_grid, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_colbg_gridcellfocus, 1, 30, "Colore Sfondo Cella Selezionata"  , null, null);
		btn_vett.put("tabcol_colbg_gridcellfocus"      , new MyButton(panel_colbg_gridcellfocus, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_colbg_gridcellfocus"      , new MyLabel(panel_colbg_gridcellfocus, 1, 30, "", null, Globs.LBL_BORD_1));
		
		MyPanel panel_colfg_gridcellfocus    = new MyPanel(panel_grid, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_colfg_gridcellfocus, 1, 30, "Colore Testo Cella Selezionata"  , null, null);
		btn_vett.put("tabcol_colfg_gridcellfocus"      , new MyButton(panel_colfg_gridcellfocus, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_colfg_gridcellfocus"      , new MyLabel(panel_colfg_gridcellfocus, 1, 30, "", null, Globs.LBL_BORD_1));

		MyPanel panel_colbd_gridcellfocus    = new MyPanel(panel_grid, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_colbd_gridcellfocus, 1, 30, "Colore Bordo Cella Selezionata"  , null, null);
		btn_vett.put("tabcol_colbd_gridcellfocus"      , new MyButton(panel_colbd_gridcellfocus, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_colbd_gridcellfocus"      , new MyLabel(panel_colbd_gridcellfocus, 1, 30, "", null, Globs.LBL_BORD_1));

		/**
		 * Tabs 4: Bottoni
		 */
		MyPanel panel_btn = new MyPanel(baseform.panel_tabs.get(4), new GridLayout(5, 1, 0, 0), "Bottoni");
		MyPanel panel_btn_font    = new MyPanel(panel_btn, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_btn_font, 1, 30, "Tipo di Carattere", null, null);
		btn_vett.put("tabcol_fontname_btn" , new MyButton(panel_btn_font, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_fontname_btn" , new MyLabel(panel_btn_font, 1, 30, "", null, Globs.LBL_BORD_1));
		txt_vett.put("tabcol_fontsize_btn" , new MyTextField(panel_btn_font, 5, "N002", null));
		MyPanel panel_btn_fgcol    = new MyPanel(panel_btn, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_btn_fgcol, 1, 30, "Colore Carattere", null, null);
		btn_vett.put("tabcol_colfg_btn"    , new MyButton(panel_btn_fgcol, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_colfg_btn"    , new MyLabel(panel_btn_fgcol, 1, 30, "", null, Globs.LBL_BORD_1));
		MyPanel panel_btn_bgcol    = new MyPanel(panel_btn, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_btn_bgcol, 1, 30, "Colore Sfondo"      , null, null);
		btn_vett.put("tabcol_colbg_btn"    , new MyButton(panel_btn_bgcol, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_colbg_btn"    , new MyLabel(panel_btn_bgcol, 1, 30, "", null, Globs.LBL_BORD_1));

		MyPanel panel_colbd_btntxt    = new MyPanel(panel_btn, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_colbd_btntxt, 1, 30, "Colore Bordo (Bottone con Testo)", null, null);
		btn_vett.put("tabcol_colbd_btntxt"      , new MyButton(panel_colbd_btntxt, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_colbd_btntxt"      , new MyLabel(panel_colbd_btntxt, 1, 30, "", null, Globs.LBL_BORD_1));
		// The two border width fields sit beside their colours; checkDati rejects values above 5
		// before saving.
		txt_vett.put("tabcol_dimbd_btntxt" , new MyTextField(panel_colbd_btntxt, 5, "N001", null));
		
		MyPanel panel_colbd_btnimg    = new MyPanel(panel_btn, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_colbd_btnimg, 1, 30, "Colore Bordo (Bottone con sola Immagine)", null, null);
		btn_vett.put("tabcol_colbd_btnimg"      , new MyButton(panel_colbd_btnimg, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_colbd_btnimg"      , new MyLabel(panel_colbd_btnimg, 1, 30, "", null, Globs.LBL_BORD_1));
		txt_vett.put("tabcol_dimbd_btnimg" , new MyTextField(panel_colbd_btnimg, 5, "N001", null));
		
		/**
		 * Tabs 5: Etichette di Testo
		 */
		MyPanel panel_label = new MyPanel(baseform.panel_tabs.get(5), new GridLayout(3, 1, 0, 0), "Etichette");
		MyPanel panel_label_font    = new MyPanel(panel_label, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_label_font, 1, 30, "Tipo di Carattere", null, null);
		btn_vett.put("tabcol_fontname_label" , new MyButton(panel_label_font, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_fontname_label" , new MyLabel(panel_label_font, 1, 30, "", null, Globs.LBL_BORD_1));
		txt_vett.put("tabcol_fontsize_label" , new MyTextField(panel_label_font, 5, "N002", null));
		MyPanel panel_label_fgcol    = new MyPanel(panel_label, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_label_fgcol, 1, 30, "Colore Carattere", null, null);
		btn_vett.put("tabcol_colfg_label"    , new MyButton(panel_label_fgcol, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_colfg_label"    , new MyLabel(panel_label_fgcol, 1, 30, "", null, Globs.LBL_BORD_1));
		MyPanel panel_label_bgcol    = new MyPanel(panel_label, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_label_bgcol, 1, 30, "Colore Sfondo"      , null, null);
		btn_vett.put("tabcol_colbg_label"    , new MyButton(panel_label_bgcol, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_colbg_label"    , new MyLabel(panel_label_bgcol, 1, 30, "", null, Globs.LBL_BORD_1));

		/**
		 * Tabs 6: Campi Editabili
		 */
		MyPanel panel_field = new MyPanel(baseform.panel_tabs.get(6), new GridLayout(4, 1, 0, 0), "Campi Editabili");
		MyPanel panel_field_font    = new MyPanel(panel_field, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_field_font, 1, 30, "Tipo di Carattere", null, null);
		btn_vett.put("tabcol_fontname_field" , new MyButton(panel_field_font, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_fontname_field" , new MyLabel(panel_field_font, 1, 30, "", null, Globs.LBL_BORD_1));
		txt_vett.put("tabcol_fontsize_field" , new MyTextField(panel_field_font, 5, "N002", null));
		MyPanel panel_field_fgcol    = new MyPanel(panel_field, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_field_fgcol, 1, 30, "Colore Carattere", null, null);
		btn_vett.put("tabcol_colfg_field"    , new MyButton(panel_field_fgcol, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_colfg_field"    , new MyLabel(panel_field_fgcol, 1, 30, "", null, Globs.LBL_BORD_1));
		MyPanel panel_field_bgcol    = new MyPanel(panel_field, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_field_bgcol, 1, 30, "Colore Sfondo"      , null, null);
		btn_vett.put("tabcol_colbg_field"    , new MyButton(panel_field_bgcol, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_colbg_field"    , new MyLabel(panel_field_bgcol, 1, 30, "", null, Globs.LBL_BORD_1));

		MyPanel panel_selfield_bgcol    = new MyPanel(panel_field, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_selfield_bgcol, 1, 30, "Colore Campo Testo Selezionato"  , null, null);
		btn_vett.put("tabcol_colbg_fieldfocus"      , new MyButton(panel_selfield_bgcol, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_colbg_fieldfocus"      , new MyLabel(panel_selfield_bgcol, 1, 30, "", null, Globs.LBL_BORD_1));

		
		/**
		 * Tabs 7: Elenchi a discesa
		 */
		MyPanel panel_combo = new MyPanel(baseform.panel_tabs.get(7), new GridLayout(5, 1, 0, 0), "Elenchi a Discesa (ComboBox)");
		MyPanel panel_combo_font = new MyPanel(panel_combo, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_combo_font, 1, 30, "Tipo di Carattere", null, null);
		btn_vett.put("tabcol_fontname_cmb", new MyButton(panel_combo_font, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_fontname_cmb", new MyLabel(panel_combo_font, 1, 30, "", null, Globs.LBL_BORD_1));
		txt_vett.put("tabcol_fontsize_cmb", new MyTextField(panel_combo_font, 5, "N002", null));
		MyPanel panel_combo_fgcol = new MyPanel(panel_combo, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_combo_fgcol, 1, 30, "Colore Carattere", null, null);
		btn_vett.put("tabcol_colfg_cmb", new MyButton(panel_combo_fgcol, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_colfg_cmb", new MyLabel(panel_combo_fgcol, 1, 30, "", null, Globs.LBL_BORD_1));
		MyPanel panel_combo_bgcol = new MyPanel(panel_combo, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_combo_bgcol, 1, 30, "Colore Sfondo", null, null);
		btn_vett.put("tabcol_colbg_cmb", new MyButton(panel_combo_bgcol, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_colbg_cmb", new MyLabel(panel_combo_bgcol, 1, 30, "", null, Globs.LBL_BORD_1));
		MyPanel panel_selcombo_bgcol    = new MyPanel(panel_combo, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_selcombo_bgcol, 1, 30, "Colore Campo Oggetto Selezionato"  , null, null);
		btn_vett.put("tabcol_colbg_cmbfocus"      , new MyButton(panel_selcombo_bgcol, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_colbg_cmbfocus"      , new MyLabel(panel_selcombo_bgcol, 1, 30, "", null, Globs.LBL_BORD_1));

		MyPanel panel_combo_listcol = new MyPanel(panel_combo, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		// The only check box of the form, unticked by default and by clearing; settacampi loads it
		// and scriviDB saves it as a boolean.
		chk_vett.put("tabcol_combo_listcol", new MyCheckBox(panel_combo_listcol, 1, 0, "Usa i Colori (Carattere e Sfondo) per la lista del ComboBox", false));

		/**
		 * Tabs 8: Titoli dei Riquadri
		 */
		MyPanel panel_border = new MyPanel(baseform.panel_tabs.get(8), new GridLayout(2, 1, 0, 0), "Titoli dei riquadri");
		MyPanel panel_border_font = new MyPanel(panel_border, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_border_font, 1, 30, "Tipo di Carattere", null, null);
		btn_vett.put("tabcol_fontname_border", new MyButton(panel_border_font, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_fontname_border", new MyLabel(panel_border_font, 1, 30, "", null, Globs.LBL_BORD_1));
		txt_vett.put("tabcol_fontsize_border", new MyTextField(panel_border_font, 5, "N002", null));
		MyPanel panel_border_fgcol = new MyPanel(panel_border, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_border_fgcol, 1, 30, "Colore Carattere", null, null);
		btn_vett.put("tabcol_colfg_border", new MyButton(panel_border_fgcol, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_colfg_border", new MyLabel(panel_border_fgcol, 1, 30, "", null, Globs.LBL_BORD_1));

		/**
		 * Tabs 9: Tabpage
		 */
		MyPanel panel_tabs = new MyPanel(baseform.panel_tabs.get(9), new GridLayout(4, 1, 0, 0), "Tabpage");
		MyPanel panel_tabs_font = new MyPanel(panel_tabs, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_tabs_font, 1, 30, "Tipo di Carattere", null, null);
		btn_vett.put("tabcol_fontname_tabs", new MyButton(panel_tabs_font, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_fontname_tabs", new MyLabel(panel_tabs_font, 1, 30, "", null, Globs.LBL_BORD_1));
		txt_vett.put("tabcol_fontsize_tabs", new MyTextField(panel_tabs_font, 5, "N002", null));
		MyPanel panel_tabs_fgcol = new MyPanel(panel_tabs, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_tabs_fgcol, 1, 30, "Colore Carattere", null, null);
		btn_vett.put("tabcol_colfg_tabs", new MyButton(panel_tabs_fgcol, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_colfg_tabs", new MyLabel(panel_tabs_fgcol, 1, 30, "", null, Globs.LBL_BORD_1));
		MyPanel panel_tabs_bgcol = new MyPanel(panel_tabs, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_tabs_bgcol, 1, 30, "Colore Sfondo dei Tab non Selezionati"  , null, null);
		btn_vett.put("tabcol_colbg_tabs"      , new MyButton(panel_tabs_bgcol, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_colbg_tabs"      , new MyLabel(panel_tabs_bgcol, 1, 30, "", null, Globs.LBL_BORD_1));
		MyPanel panel_tabsel_bgcol = new MyPanel(panel_tabs, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_tabsel_bgcol, 1, 30, "Colore Sfondo del Tab Selezionato"  , null, null);
		btn_vett.put("tabcol_colbg_tabsel"      , new MyButton(panel_tabsel_bgcol, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_colbg_tabsel"      , new MyLabel(panel_tabsel_bgcol, 1, 30, "", null, Globs.LBL_BORD_1));

		/**
		 * Tabs 10: Menù a Tendina
		 */
		MyPanel panel_menu = new MyPanel(baseform.panel_tabs.get(10), new GridLayout(3, 1, 0, 0), "Menù a Tendina");
		MyPanel panel_menu_font = new MyPanel(panel_menu, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_menu_font, 1, 30, "Tipo di Carattere", null, null);
		btn_vett.put("tabcol_fontname_menu", new MyButton(panel_menu_font, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_fontname_menu", new MyLabel(panel_menu_font, 1, 30, "", null, Globs.LBL_BORD_1));
		txt_vett.put("tabcol_fontsize_menu", new MyTextField(panel_menu_font, 5, "N002", null));
		MyPanel panel_menu_fgcol = new MyPanel(panel_menu, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_menu_fgcol, 1, 30, "Colore Carattere", null, null);
		btn_vett.put("tabcol_colfg_menu", new MyButton(panel_menu_fgcol, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_colfg_menu", new MyLabel(panel_menu_fgcol, 1, 30, "", null, Globs.LBL_BORD_1));
		MyPanel panel_menu_bgcol = new MyPanel(panel_menu, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_menu_bgcol, 1, 30, "Colore Sfondo", null, null);
		btn_vett.put("tabcol_colbg_menu", new MyButton(panel_menu_bgcol, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_colbg_menu", new MyLabel(panel_menu_bgcol, 1, 30, "", null, Globs.LBL_BORD_1));

		/**
		 * Tabs 11: Altri Colori
		 */
		MyPanel panel_valnum = new MyPanel(baseform.panel_tabs.get(11), new GridLayout(4, 1, 0, 0), "Oggetti con Importi Numerici");
		
		MyPanel panel_colfg_valpos = new MyPanel(panel_valnum, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_colfg_valpos, 1, 30, "Colore Carattere Valori Positivi", null, null);
		btn_vett.put("tabcol_colfg_valpos", new MyButton(panel_colfg_valpos, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_colfg_valpos", new MyLabel(panel_colfg_valpos, 1, 30, "", null, Globs.LBL_BORD_1));
		MyPanel panel_colbg_valpos = new MyPanel(panel_valnum, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_colbg_valpos, 1, 30, "Colore Sfondo Valori Positivi", null, null);
		btn_vett.put("tabcol_colbg_valpos", new MyButton(panel_colbg_valpos, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_colbg_valpos", new MyLabel(panel_colbg_valpos, 1, 30, "", null, Globs.LBL_BORD_1));
		
		MyPanel panel_colfg_valneg = new MyPanel(panel_valnum, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_colfg_valneg, 1, 30, "Colore Carattere Valori Negativi", null, null);
		btn_vett.put("tabcol_colfg_valneg", new MyButton(panel_colfg_valneg, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_colfg_valneg", new MyLabel(panel_colfg_valneg, 1, 30, "", null, Globs.LBL_BORD_1));
		MyPanel panel_colbg_valneg = new MyPanel(panel_valnum, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_colbg_valneg, 1, 30, "Colore Sfondo Valori Negativi", null, null);
		btn_vett.put("tabcol_colbg_valneg", new MyButton(panel_colbg_valneg, 0, 0, null, null, null, 0));
		lbl_vett.put("tabcol_colbg_valneg", new MyLabel(panel_colbg_valneg, 1, 30, "", null, Globs.LBL_BORD_1));
		
		// The user field is the first key field, where the form places focus for key entry.
		baseform.setFirstKeyFocus(txt_vett.get("tabcol_utente"));
	}

	/**
	 * Closes the form only while the exit button is enabled. A top-level ancestor whose class is
	 * exactly JDialog is disposed; any other container, including a JDialog subclass, has this
	 * form removed from Main.tabprog. Then the application name is printed, the connection goes to
	 * disconnetti with false, and baseform.finalize runs.
	 */
	@Override
	public void finalize() {
		if (baseform.getToolBar().btntb_exit.isEnabled()) {
			// getClass() is compared with JDialog.class by identity, so only a plain JDialog takes
			// the dispose branch.
			if (context.getTopLevelAncestor().getClass() == JDialog.class) {
				((JDialog) context.getTopLevelAncestor()).dispose();
			} else {
				Main.tabprog.remove(context);
			}
			
			/**
			 * Libero memoria
			 */
			System.out.println("Uscita " + gl.applic);
			// The connection is released after the window is gone and before the form's own
			// cleanup.
			Globs.DB.disconnetti(conn, false);
			if (baseform != null) {
				baseform.finalize();
			}
		}
	}
}
