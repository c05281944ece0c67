/*
 * Maintenance screen for the VAT register table (tabregiva): it lists the records, loads the
 * selected one into form fields, checks the input and writes it back. The constructor opens the
 * company database connection, then initialize builds the Gest_Table list and the Gest_Form with
 * the widgets. settaeventi then wires the listeners, and settacampi loads the selected row. Every
 * widget sits in the inherited maps (txt_vett, cmb_vett, chk_vett, txa_vett, btn_vett, lbl_vett)
 * under its column name, so the same key links layout, loading, enabling and saving. The toolbar
 * events pass through TBListener, which calls checkChiavi, checkDati and scriviDB through the
 * toolbar's esegui. Focus loss and lookup buttons call settaText to refresh the description labels
 * next to the code fields.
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
import program.db.aziendali.Tabprot;
import program.db.aziendali.Tabregiva;
import program.db.generali.Codatt;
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

/**
 * The map keys are tabregiva column names, read as such by settacampi and scriviDB, so renaming a
 * key in initialize means changing it everywhere it is looked up.
 */
public class ges3200  extends Application {

	private static final long serialVersionUID = 1L;
	/**
	 * Passed as the program name to both ListParams and DatabaseActions.
	 */
	private String    progname  = "ges3200";  // nome del programma

	/**
	 * Stays null if the connection fails, because the constructor returns before initialize;
	 * settacampi checks for this and returns early.
	 */
	public Gest_Form baseform = null;

	/**
	 * Table written by scriviDB and listed by Gest_Table through ListParams.
	 */
	private String    tablename = "tabregiva";
	/**
	 * Shared by every lookup, validation and write in this screen; released in finalize through
	 * Globs.DB.disconnetti.
	 */
	public Connection conn = null;

	/**
	 * A single instance serves both the data fields (through baseform.setDatiFocus) and the key
	 * field, so losing focus on any of them refreshes the matching label.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Holds the type combo's selected index, 0 to 3, copied by setTypeRegIva; settaStato reads it
	 * to decide whether the compensation register fields stay enabled.
	 */
	private Integer TYPE_TABREGIVA = 0;

	// costruttore
	public ges3200(Gest_Lancio gl, String args) {
		
		// On a null connection an error box is shown and nothing else is built, so gl, gc and
		// baseform stay unset.
		this.conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (this.conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// gl must be set before initialize, because Gest_Table and Gest_Form receive it there.
		this.gl = gl;
		this.gc = new Gest_Color(gl.applic);

		// inizializza i componenti
		initialize();
		// Colors are applied only after initialize has created the widgets they act on.
		gc.setComponents(this);
		
		// abilita gli eventi
		settaeventi();

		// setta i campi in visualizzazione
		settacampi(Globs.MODE_VIS, true);
	}

	/**
	 * Only indexes 0 to 3 are copied; any other index, such as -1 when nothing is selected, leaves
	 * the previous value unchanged. Called by the combo's action listener and at the start of the
	 * type check in settaStato.
	 */
	private void setTypeRegIva() {
		if (cmb_vett.get("tabregiva_type").getSelectedIndex() == 0)
			TYPE_TABREGIVA = 0;
		else if (cmb_vett.get("tabregiva_type").getSelectedIndex() == 1)
			TYPE_TABREGIVA = 1;
		else if (cmb_vett.get("tabregiva_type").getSelectedIndex() == 2)
			TYPE_TABREGIVA = 2;
		else if (cmb_vett.get("tabregiva_type").getSelectedIndex() == 3)
			TYPE_TABREGIVA = 3;
	}
	
	// settaText
	public void settaText(Component comp) {
		
		// With comp null, all six labels are refreshed, as settacampi does after loading a row.
		// Otherwise only the field equal to comp is looked up, and only if isTextChanged reports
		// an edit, so a plain focus loss does not query the database again.
		if (comp == null		     || (comp.equals(txt_vett.get("tabregiva_protfatt")) && txt_vett.get("tabregiva_protfatt").isTextChanged())) {
			Tabprot.findrecord_obj(conn, txt_vett.get("tabregiva_protfatt"), lbl_vett.get("tabregiva_protfatt"), null);
		}
		if (comp == null		     || (comp.equals(txt_vett.get("tabregiva_protncred")) && txt_vett.get("tabregiva_protncred").isTextChanged())) {
			Tabprot.findrecord_obj(conn, txt_vett.get("tabregiva_protncred"), lbl_vett.get("tabregiva_protncred"), null);
		}
		if (comp == null		     || (comp.equals(txt_vett.get("tabregiva_protpage")) && txt_vett.get("tabregiva_protpage").isTextChanged())) {
			Tabprot.findrecord_obj(conn, txt_vett.get("tabregiva_protpage"), lbl_vett.get("tabregiva_protpage"), null);
		}
		if (comp == null		     || (comp.equals(txt_vett.get("tabregiva_codattivita")) && txt_vett.get("tabregiva_codattivita").isTextChanged())) {
			// The activity code lookup is the only one here called without the company connection.
			Codatt.findrecord_obj(txt_vett.get("tabregiva_codattivita"), lbl_vett.get("tabregiva_codattivita"), null);
		}
		if (comp == null		     || (comp.equals(txt_vett.get("tabregiva_regcompintra")) && txt_vett.get("tabregiva_regcompintra").isTextChanged())) {
			// Compensation registers are looked up in the same tabregiva table this screen edits.
			Tabregiva.findrecord_obj(conn, txt_vett.get("tabregiva_regcompintra"), lbl_vett.get("tabregiva_regcompintra"), null);
		}
		if (comp == null		     || (comp.equals(txt_vett.get("tabregiva_regcomprevch")) && txt_vett.get("tabregiva_regcomprevch").isTextChanged())) {
			Tabregiva.findrecord_obj(conn, txt_vett.get("tabregiva_regcomprevch"), lbl_vett.get("tabregiva_regcomprevch"), null);
		}
	}

	// settaStato
	public void settaStato() {

		// Stato pannelli
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) {
			// Every widget follows baseform.stato_dati except the code field, which follows
			// stato_keys, so the key can be typed only when the form is in key entry.
			entry.getValue().setEnabled( baseform.stato_dati );
		}
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("tabregiva_code") ) {
				entry.getValue().setEnabled( baseform.stato_keys );
			} else
				entry.getValue().setEnabled( baseform.stato_dati );
		}
		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
			entry.getValue().setEnabled( baseform.stato_dati );
		}
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled( baseform.stato_dati );
		}
		for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
			entry.getValue().setEnabled( baseform.stato_dati );
		}
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
			entry.getValue().setEnabled( baseform.stato_dati );
		}

		// i registri di compensazione sono abilitati solo per il tipo 1
		setTypeRegIva();
		// This must run after the loops above, or they would re-enable the fields. For example,
		// type index 2 gives TYPE_TABREGIVA 2, and both compensation fields and buttons are
		// disabled even in edit mode. With index 1 nothing is changed, and they keep the
		// stato_dati value.
		if (TYPE_TABREGIVA != 1) {
			txt_vett.get("tabregiva_regcompintra").setEnabled(false);
			txt_vett.get("tabregiva_regcomprevch").setEnabled(false);
			btn_vett.get("tabregiva_regcompintra").setEnabled(false);
			btn_vett.get("tabregiva_regcomprevch").setEnabled(false);
		}
		
		// Hands all widget maps to the launcher once their enable states are final.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett,
				pnl_vett);
	}

	// settacampi
	public void settacampi(int openmode, boolean settaval) {

		// Covers the case where the constructor stopped after a failed connection.
		if (baseform == null)
			return;
		
		// When setOpenMode returns false, only the enable states are refreshed and the fields keep
		// their current contents.
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret) {
			settaStato();
			return; // se non ritorna true
		}

		try {
			// Reads the row under the table selection; a null row sets puli, so the loops below
			// clear the fields instead of dereferencing it.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row == null)
				baseform.puli = true;

			// Assegnazione campi
			for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				// puli chooses between loading each column by its map key and clearing: text
				// becomes "", combos go to index 0, checkboxes to false.
				if (!baseform.puli)
					entry.getValue().setMyText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			}
			for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				// The stored integer is used directly as the combo index, so the item order in
				// GlobsBase.TABREGIVA_TYPE_ITEMS must match the stored type values.
				if (!baseform.puli)
					entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				else
					entry.getValue().setSelectedIndex(0);
			}
			for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
				if (!baseform.puli)
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				else
					entry.getValue().setSelected(false);
			}
			for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
				if (!baseform.puli)
					entry.getValue().setText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			}

			// Labels are refreshed after the fields are filled, and settaStato then reads the
			// newly loaded type to enable or disable the compensation fields.
			settaText(null);

			settaStato();

		} catch (Exception e) {
			// Even on failure the enable states are recomputed before the error is reported.
			settaStato();
			Globs.gest_errore(context, e, true, true);
		}

	}

	// checkKeys
	public Boolean checkChiavi() {
		String msg = "Campo Obbligatorio";

		// A blank or all-space code is rejected, and focus returns to the code field.
		if (txt_vett.get("tabregiva_code").getText().trim().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("tabregiva_code").requestFocusInWindow();
			return false;
		}

		// The single key value is handed to the toolbar's btntb_checknew action together with
		// gest_table; this method's return value reflects only the blank test above.
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("tabregiva_code").getText());

		// lancia il check delle keys tramite la toolbar
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		return true;

	}

	// checkDati
	public Boolean checkDati() {
		String msg = "Campo Obbligatorio";

		
		// The ventilation flag is accepted only together with type index 2; with any other type
		// the save stops here.
		if (chk_vett.get("tabregiva_ventilaz").isSelected() && cmb_vett.get("tabregiva_type").getSelectedIndex() != 2) {
			Globs.mexbox(context, "Attenzione", "Tipo di registro iva da ventilare errato", JOptionPane.WARNING_MESSAGE);
			chk_vett.get("tabregiva_ventilaz").requestFocusInWindow();
			return false;
		}
		// Checks stop at the first failure, move focus to the offending field and return false.
		// Description and both invoice protocols are required, matching the labels marked with an
		// asterisk; the page protocol and activity code are not checked.
		if (txt_vett.get("tabregiva_descript").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("tabregiva_descript").requestFocusInWindow();
			return false;
		}
		if (txt_vett.get("tabregiva_protfatt").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("tabregiva_protfatt").requestFocusInWindow();
			return false;
		}
		if (txt_vett.get("tabregiva_protncred").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("tabregiva_protncred").requestFocusInWindow();
			return false;
		}

		// The Intra compensation register is optional. If it is filled, it must exist, must differ
		// from the current code ignoring case, and must have a different type. For example, a
		// current register of type 1 with a chosen register of type 1 is rejected, while type 2
		// passes.
		if (!txt_vett.get("tabregiva_regcompintra").getText().isEmpty()) {
			// A null map from getMyHashMapFromRS is treated as no matching record.
			MyHashMap tabregiva = DatabaseActions.getMyHashMapFromRS(Tabregiva.findrecord(conn, txt_vett.get("tabregiva_regcompintra").getText()));
			if (tabregiva == null) {
				Globs.mexbox(context, "Attenzione", "Registro iva di compensazione per Intra non valido!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("tabregiva_regcompintra"));
				return false;
			}
			if (tabregiva.getString("tabregiva_code").equalsIgnoreCase(txt_vett.get("tabregiva_code").getText())) {
				Globs.mexbox(context, "Attenzione","Registro iva di compensazione per Intra non può essere uguale al registro corrente!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("tabregiva_regcompintra"));
				return false;				
			}
			if (tabregiva.getInt("tabregiva_type").equals( cmb_vett.get("tabregiva_type").getSelectedIndex() ) ) { 
				Globs.mexbox(context, "Attenzione","Registro iva di compensazione per Intra non può essere dello stesso tipo del registro corrente!", 
						JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("tabregiva_regcompintra"));
				return false;				
			}
		}

		// Same three rules as the Intra register, applied to the reverse charge compensation
		// register.
		if (!txt_vett.get("tabregiva_regcomprevch").getText().isEmpty()) {
			MyHashMap tabregiva = DatabaseActions.getMyHashMapFromRS(Tabregiva.findrecord(conn, txt_vett.get("tabregiva_regcomprevch").getText()));
			if (tabregiva == null) {
				Globs.mexbox(context, "Attenzione", "Registro iva di compensazione per Reverse Charge non valido!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("tabregiva_regcomprevch"));
				return false;
			}
			if (tabregiva.getString("tabregiva_code").equalsIgnoreCase(txt_vett.get("tabregiva_code").getText())) {
				Globs.mexbox(context, "Attenzione","Registro iva di compensazione per Reverse Charge non può essere uguale al registro corrente!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("tabregiva_regcomprevch"));
				return false;				
			}
			if (tabregiva.getInt("tabregiva_type").equals( cmb_vett.get("tabregiva_type").getSelectedIndex() ) ) { 
				Globs.mexbox(context, "Attenzione","Registro iva di compensazione per Reverse Charge non può essere dello stesso tipo del registro corrente!", 
						JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("tabregiva_regcomprevch"));
				return false;				
			}
		}
		
		return true;
	}

	// scriviDB
	public Boolean scriviDB() {
		boolean ret = false;
		// values collects the columns to write, and where holds the key of the record.
		DatabaseActions tab = new DatabaseActions(context, conn, tablename, progname);

		// dati
		tab.values.put("tabregiva_code", txt_vett.get("tabregiva_code").getText().trim());
		tab.values.put("tabregiva_descript", txt_vett.get("tabregiva_descript").getText());
		// The type is stored as the combo index, the same number settacampi uses to reselect it.
		tab.values.put("tabregiva_type", cmb_vett.get("tabregiva_type").getSelectedIndex());
		tab.values.put("tabregiva_ventilaz", chk_vett.get("tabregiva_ventilaz").isSelected());
		tab.values.put("tabregiva_protfatt", txt_vett.get("tabregiva_protfatt").getText().trim());
		tab.values.put("tabregiva_protncred", txt_vett.get("tabregiva_protncred").getText().trim());
		tab.values.put("tabregiva_protpage", txt_vett.get("tabregiva_protpage").getText().trim());
		// The date and the protocol number are converted by the field itself, through getDateDB
		// and getInt, rather than stored as text.
		tab.values.put("tabregiva_dateboll", txt_vett.get("tabregiva_dateboll").getDateDB());
		tab.values.put("tabregiva_protboll", txt_vett.get("tabregiva_protboll").getInt());
		tab.values.put("tabregiva_liquidiff", chk_vett.get("tabregiva_liquidiff").isSelected());
		tab.values.put("tabregiva_codattivita", txt_vett.get("tabregiva_codattivita").getText());
		tab.values.put("tabregiva_regcompintra", txt_vett.get("tabregiva_regcompintra").getText().trim());
		tab.values.put("tabregiva_regcomprevch", txt_vett.get("tabregiva_regcomprevch").getText().trim());
		tab.values.put("tabregiva_note", txa_vett.get("tabregiva_note").getText());

		tab.where.put("tabregiva_code", txt_vett.get("tabregiva_code").getText().trim());

		// esegue
		ret = tab.insert(Globs.DB_ALL);
		return ret;

	}

	// ActionListener
	private class TBListener implements ActionListener {

		/**
		 * Dispatches on the toolbar button that fired; the buttons not handled here fall through
		 * to the toolbar's own esegui.
		 */
		public void actionPerformed(java.awt.event.ActionEvent event) {
			// ToolBar listener
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				// Esegue il programma esterno per il campo che ha il focus
				if (getCompFocus() == txt_vett.get("tabregiva_protfatt")) {
		    		String params = Globs.DEF_STRING;
		    		if (!txt_vett.get("tabregiva_protfatt").getText().isEmpty())  
		    			params = Gest_Lancio.PAR_TMPKEYS + "=" + "tabprot_code" + "=" + txt_vett.get("tabregiva_protfatt").getText(); 
		    		MyClassLoader.execPrg(context, "ges2270", params, Gest_Lancio.VISMODE_DLG);	
				} else if (getCompFocus() == txt_vett.get("tabregiva_protncred")) {
		    		String params = Globs.DEF_STRING;
		    		if (!txt_vett.get("tabregiva_protncred").getText().isEmpty())  
		    			params = Gest_Lancio.PAR_TMPKEYS + "=" + "tabprot_code" + "=" + txt_vett.get("tabregiva_protncred").getText(); 
		    		MyClassLoader.execPrg(context, "ges2270", params, Gest_Lancio.VISMODE_DLG);					
				} else if (getCompFocus() == txt_vett.get("tabregiva_protpage")) {
		    		String params = Globs.DEF_STRING;
		    		if (!txt_vett.get("tabregiva_protpage").getText().isEmpty())  
		    			params = Gest_Lancio.PAR_TMPKEYS + "=" + "tabprot_code" + "=" + txt_vett.get("tabregiva_protpage").getText(); 
		    		MyClassLoader.execPrg(context, "ges2270", params, Gest_Lancio.VISMODE_DLG);		
				}  else if (getCompFocus() == txt_vett.get("tabregiva_codattivita")) {
		    		MyClassLoader.execPrg(context, "ges1200", "", Gest_Lancio.VISMODE_DLG);			
				}  else if (getCompFocus() == txt_vett.get("tabregiva_regcompintra")) {
		    		MyClassLoader.execPrg(context, "ges3200", "", Gest_Lancio.VISMODE_DLG);	
				}  else if (getCompFocus() == txt_vett.get("tabregiva_regcomprevch")) {
					MyClassLoader.execPrg(context, "ges3200", "", Gest_Lancio.VISMODE_DLG);	
				}
				getCompFocus().requestFocusInWindow();

			} else if (event.getSource() == baseform.getToolBar().btntb_print) {
				// Printing launches lis3200 only in view mode; in other modes the button does
				// nothing here.
				if (baseform.getOpenMode() == Globs.MODE_VIS)
					MyClassLoader.execPrg(context, "lis3200", "", Gest_Lancio.VISMODE_DLG);
			} else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				// Picking a register from the list narrows gest_table to that code and reruns the
				// query in view mode. Single quotes are doubled for the SQL literal, so A'B
				// becomes A''B. An empty selection leaves the table unchanged.
				HashMap<String, String> valoresel = Tabregiva.lista(conn, gl.applic, "Lista tabella dei registri iva", null);
				if (valoresel.size() != 0 && !valoresel.get("tabregiva_code").isEmpty()) {
					gest_table.DB_FILTRO = " @AND tabregiva_code = '"+valoresel.get("tabregiva_code").replace("'", "''")+"'";
					gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
				}
			} else {
				// Only the save button sends the current code as the key list; every other button
				// passes null.
				ArrayList<String> val_keys = null;
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					// chiave del record da salvare
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("tabregiva_code").getText());
				}
				baseform.getToolBar().esegui(ges3200.this, conn, (MyButton) event.getSource(), gest_table, val_keys);
			}
		}
	}

	// settaeventi
	public void settaeventi() {
		// Relies on initialize having filled the widget maps and created baseform.
		baseform.setDatiFocus(focusListener);

		// Each lookup button first focuses its field, then opens the list. A non-empty choice is
		// set through setMyText, and only that field's label is refreshed.
		btn_vett.get("tabregiva_protfatt").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("tabregiva_protfatt").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabprot.lista(conn, gl.applic, "Lista protocolli", null, null);
				if (valoresel.size() != 0 && !valoresel.get("tabprot_code").isEmpty()) {
					txt_vett.get("tabregiva_protfatt").setMyText(valoresel.get("tabprot_code"));
					settaText((Component) txt_vett.get("tabregiva_protfatt"));
				}
			}
		});
		btn_vett.get("tabregiva_protncred").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("tabregiva_protncred").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabprot.lista(conn, gl.applic, "Lista protocolli", null, null);
				if (valoresel.size() != 0 && !valoresel.get("tabprot_code").isEmpty()) {
					txt_vett.get("tabregiva_protncred").setMyText(valoresel.get("tabprot_code"));
					settaText((Component) txt_vett.get("tabregiva_protncred"));
				}
			}
		});
		btn_vett.get("tabregiva_protpage").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("tabregiva_protpage").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabprot.lista(conn, gl.applic, "Lista protocolli", null, null);
				if (valoresel.size() != 0 && !valoresel.get("tabprot_code").isEmpty()) {
					txt_vett.get("tabregiva_protpage").setMyText(valoresel.get("tabprot_code"));
					settaText((Component) txt_vett.get("tabregiva_protpage"));
				}
			}
		});
		btn_vett.get("tabregiva_codattivita").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("tabregiva_codattivita").requestFocusInWindow();
				HashMap<String, String> valoresel = Codatt.lista(gl.applic, "Lista codici attività", null);
				if (valoresel.size() != 0 && !valoresel.get("codatt_code").isEmpty()) {
					txt_vett.get("tabregiva_codattivita").setMyText(valoresel.get("codatt_code"));
					settaText((Component) txt_vett.get("tabregiva_codattivita"));
				}
			}
		});
		
		// The two compensation lookups are wired by Tabregiva.btnrecord_obj, which is also given
		// the description label to update.
		Tabregiva.btnrecord_obj(conn, gl.applic, btn_vett.get("tabregiva_regcompintra"), txt_vett.get("tabregiva_regcompintra"), null, null, lbl_vett.get("tabregiva_regcompintra"));
		Tabregiva.btnrecord_obj(conn, gl.applic, btn_vett.get("tabregiva_regcomprevch"), txt_vett.get("tabregiva_regcomprevch"), null, null, lbl_vett.get("tabregiva_regcomprevch"));

		// Changing the type updates TYPE_TABREGIVA at once, but the compensation fields are
		// enabled or disabled only at the next settaStato.
		cmb_vett.get("tabregiva_type").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setTypeRegIva();
			}
		});
		
		// The key field gets the shared focus listener separately from the data fields registered
		// through setDatiFocus.
		txt_vett.get("tabregiva_code").addFocusListener(focusListener);

		txt_vett.get("tabregiva_code").addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e) {
				// Pressing Enter in the code field runs the key check without waiting for the
				// toolbar.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) { // tasto invio
					checkChiavi();
				}
			}

			public void keyReleased(KeyEvent e) {
			}
		});

		// Links each lookup field with its list button and the toolbar's external program button,
		// whose handling in TBListener depends on which field has focus.
		Globs.gest_event(txt_vett.get("tabregiva_protfatt"), btn_vett.get("tabregiva_protfatt"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("tabregiva_protncred"), btn_vett.get("tabregiva_protncred"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("tabregiva_protpage"), btn_vett.get("tabregiva_protpage"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("tabregiva_codattivita"), btn_vett.get("tabregiva_codattivita"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("tabregiva_regcompintra"), btn_vett.get("tabregiva_regcompintra"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("tabregiva_regcomprevch"), btn_vett.get("tabregiva_regcomprevch"), baseform.getToolBar().btntb_progext);

		
	} // end settaeventi

	// FocusListener
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent arg0) {
		}

		/**
		 * Passing the component lets settaText restrict the lookup to the field that just lost
		 * focus.
		 */
		public void focusLost(FocusEvent arg0) {
			settaText(arg0.getComponent()); // aggiorna il testo di conferma
		}

	}// end MyFocusListener

	/**
	 * Must run before settaeventi and settacampi, because it creates gest_table, baseform and
	 * every widget they look up.
	 */
	public void initialize() {

		// crea le lista per la barra di ricerca in alto
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		// LARGCOLS, NAME_COLS and DB_COLS are parallel arrays of four entries, aligned by index.
		lp.LARGCOLS = new Integer[] { 100, 400, 100, 60 };
		lp.NAME_COLS = new String[] { "Codice ", "Descrizione", "Tipo", "Attività" };
		lp.DB_COLS = new String[] { "tabregiva_code", "tabregiva_descript", "tabregiva_type_desc", "tabregiva_codattivita" };
		// tabregiva_type_desc is not a stored column; it is produced in the query by ConvColumn
		// from tabregiva_type, and the list shows it in the Type column.
		lp.QUERY_COLS = "*, " + ConvColumn.convQueryCol("tabregiva_type","tabregiva_type_desc");
		lp.GROUPBY = "";
		lp.ORDERBY = " ORDER BY tabregiva_code";

		// The table is created before the form because Gest_Form receives it.
		gest_table = new Gest_Table(context, conn, gl, lp, true);


		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);

		// creazione interfaccia grafica
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 15), null);
		new MyLabel(panel_keys1, 1, 15, "Codice Registro", Integer.valueOf(4), null);
		// The only field placed in panel_keys, and the one key that settaStato enables by
		// stato_keys.
		txt_vett.put("tabregiva_code", new MyTextField(panel_keys1, 15, "W010", null));

		baseform.panel_corpo.add(Box.createVerticalStrut(10));
		
		MyPanel panel_datigen = new MyPanel(baseform.panel_corpo, null, null);
		panel_datigen.setLayout(new BoxLayout(panel_datigen, BoxLayout.PAGE_AXIS));		
		
		MyPanel panel_datigen_1 = new MyPanel(panel_datigen, null, "Dati Generali");
		panel_datigen_1.setLayout(new BoxLayout(panel_datigen_1, BoxLayout.PAGE_AXIS));
		{
			
			MyPanel panel_descript = new MyPanel(panel_datigen_1, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
			new MyLabel(panel_descript, 1, 16, "Descrizione *", null, null);
			txt_vett.put("tabregiva_descript", new MyTextField(panel_descript, 75, "W080", null));
			txt_vett.get("tabregiva_descript").setControlloOrtografico(true);
	
			MyPanel panel_type = new MyPanel(panel_datigen_1, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
			new MyLabel(panel_type, 1, 16, "Tipo di registro", null, null);
			// The combo index is what gets saved, so its items come from the shared GlobsBase
			// list.
			cmb_vett.put("tabregiva_type", new MyComboBox(panel_type, 15, GlobsBase.TABREGIVA_TYPE_ITEMS));
	
			panel_type.add(Box.createHorizontalStrut(40));		
			chk_vett.put("tabregiva_liquidiff", new MyCheckBox(panel_type, 1, 
					0, "Liquidazione iva differita", false));
			
			panel_type.add(Box.createHorizontalStrut(40));		
			chk_vett.put("tabregiva_ventilaz", new MyCheckBox(panel_type, 1, 
					0, "Registro Corrispettivi da ventilare", false));
			
			MyPanel panel_codattivita = new MyPanel(panel_datigen_1, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
			new MyLabel(panel_codattivita, 1, 25, "Codice Attività (Atecofin 2007)", Integer.valueOf(2), null);
			txt_vett.put("tabregiva_codattivita", new MyTextField(panel_codattivita, 12, "W010", null));
			// Each lookup row puts its text field, button and label under the same key, as
			// settaText and settaeventi expect.
			btn_vett.put("tabregiva_codattivita", new MyButton(panel_codattivita, 0, 0, null, null, "Lista codici attività", 0));
			lbl_vett.put( "tabregiva_codattivita", new MyLabel(panel_codattivita, 1, 40, "", null, Globs.LBL_BORD_1) );
			
		}

		MyPanel panel_protocolli = new MyPanel(panel_datigen, null, "Protocolli");
		panel_protocolli.setLayout(new BoxLayout(panel_protocolli, BoxLayout.PAGE_AXIS));
		{
			MyPanel panel_protfatt= new MyPanel(panel_protocolli, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
			new MyLabel(panel_protfatt, 1, 25, "Protocollo per fatture *", null, null);
			txt_vett.put("tabregiva_protfatt", new MyTextField(panel_protfatt, 12, "W010", null));
			btn_vett.put("tabregiva_protfatt", new MyButton(panel_protfatt, 0, 0, null, null, "Lista protocolli", 0));
			lbl_vett.put( "tabregiva_protfatt", new MyLabel(panel_protfatt, 1, 40, "", null, Globs.LBL_BORD_1) );

			MyPanel panel_protncred = new MyPanel(panel_protocolli, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
			new MyLabel(panel_protncred, 1, 25, "Protocollo per note di credito *", null, null);
			txt_vett.put("tabregiva_protncred", new MyTextField(panel_protncred, 12, "W010", null));
			btn_vett.put("tabregiva_protncred", new MyButton(panel_protncred, 0, 0, null, null, "Lista protocolli", 0));
			lbl_vett.put( "tabregiva_protncred", new MyLabel(panel_protncred, 1, 40, "", null, Globs.LBL_BORD_1) );
			
			MyPanel panel_protpage = new MyPanel(panel_protocolli, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
			new MyLabel(panel_protpage, 1, 25, "Protocollo numerazione fogli registro", null, null);
			txt_vett.put("tabregiva_protpage", new MyTextField(panel_protpage, 12, "W010", null));
			btn_vett.put("tabregiva_protpage", new MyButton(panel_protpage, 0, 0, null, null, "Lista protocolli", 0));
			lbl_vett.put( "tabregiva_protpage", new MyLabel(panel_protpage, 1, 40, "", null, Globs.LBL_BORD_1) );

		}
		
		MyPanel panel_bollato = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT, 5, 5), "Ultimo documento stampato su registro bollato");
		new MyLabel(panel_bollato, 1, 25, "Data Documento", null, null);
		// The date format field is read with getDateDB, and the N007 field below with getInt, in
		// scriviDB.
		txt_vett.put("tabregiva_dateboll", new MyTextField(panel_bollato, 12, "date", null));
		new MyLabel(panel_bollato, 1, 20, "Numero protocollo", Integer.valueOf(4), null);
		txt_vett.put("tabregiva_protboll", new MyTextField(panel_bollato, 9, "N007", null));

		MyPanel panel_regcomp = new MyPanel(panel_datigen, null, "Registri di Compensazione");
		panel_regcomp.setLayout(new BoxLayout(panel_regcomp, BoxLayout.PAGE_AXIS));
		{
			MyPanel panel_regcompintra = new MyPanel(panel_regcomp, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
			new MyLabel(panel_regcompintra, 1, 25, "Intra", Integer.valueOf(2), null);
			txt_vett.put("tabregiva_regcompintra", new MyTextField(panel_regcompintra, 12, "W010", null));
			btn_vett.put("tabregiva_regcompintra", new MyButton(panel_regcompintra, 0, 0, null, null, "Lista registri iva", 0));
			lbl_vett.put( "tabregiva_regcompintra", new MyLabel(panel_regcompintra, 1, 40, "", null, Globs.LBL_BORD_1) );

			MyPanel panel_regcomprevch = new MyPanel(panel_regcomp, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
			new MyLabel(panel_regcomprevch, 1, 25, "Reverse Charge", Integer.valueOf(2), null);
			txt_vett.put("tabregiva_regcomprevch", new MyTextField(panel_regcomprevch, 12, "W010", null));
			btn_vett.put("tabregiva_regcomprevch", new MyButton(panel_regcomprevch, 0, 0, null, null, "Lista registri iva", 0));
			lbl_vett.put( "tabregiva_regcomprevch", new MyLabel(panel_regcomprevch, 1, 40, "", null, Globs.LBL_BORD_1) );
		}
		
		MyPanel panel_note = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.CENTER, 5, 5), "Annotazioni");
		// Note text saved to tabregiva_note and loaded back by the text area loop in settacampi.
		txa_vett.put("tabregiva_note", new MyTextArea(panel_note, 90, 3, 255, ""));
		txa_vett.get("tabregiva_note").setControlloOrtografico(true);

		// Sets the field that gets focus first when entering a key.
		baseform.setFirstKeyFocus(txt_vett.get("tabregiva_code")); // primo campo chiave a ricevere il focus

	}

	/**
	 * Termina il programma. deve essere richiamata ogni volta che si chiude il programma
	 */
	public void finalize() {

		// Cleanup runs only while the exit button is enabled. The window is closed first, either
		// by disposing the dialog or by removing the tab from Main.tabprog, then the connection is
		// released, and the form is finalized last.
		if (baseform.getToolBar().btntb_exit.isEnabled()) {

			// chiude la finestra
			if (context.getTopLevelAncestor().getClass() == JDialog.class)
				((JDialog) context.getTopLevelAncestor()).dispose();
			else
				Main.tabprog.remove(context);
			System.out.println("Uscita " + gl.applic); // printa uscita
			// disconnette il database
			
			Globs.DB.disconnetti(conn, false);

			// applica il finalize al form
			if (baseform != null)
				baseform.finalize();

		}
	}

}
